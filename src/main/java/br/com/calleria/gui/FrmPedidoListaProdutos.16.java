package br.com.calleria.gui;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProProd;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProProdBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, OnClickListener, AdapterView.OnItemClickListener
{
	private BancoDeDados banco;
	
	private static ImageView imgProdutoConstaPedido;

	private	String numeroPedido;

	private int qtdItensPedido;	

	private double saldoLiberadoCliente;
	private double totalPedido;

	private Produtos produtos;
	
	/**
	 * Static maps are shared by every instance and keyed by product code. Element 0 of each policy
	 * list holds the commercial policy number as text.
	 */
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
    static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
    static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	private String codTabPrecoSelec;
	private ClienteBase cliente;
	private String qualEstoque;
	private boolean controlaEstoqueProdutos;
	
	private String nomeTabelaItens;
	
	private boolean calcularSt;
	private String codFilial;
	
	private int colunaPreco;

	/**
	 * Lists the products of commercial policy 3 straight from a cursor. getItem and getItemId are
	 * not used for identity.
	 */
	private class PoliticaComercial3Adapter extends BaseAdapter
	{
		private Context context;
		private Cursor cProdutos;
		private LayoutInflater inflater;
		private double encargosPrazo;
		private String codTabelaPreco;
		private int colunaPreco;
		
		/**
		 * Only swaps the reference. The caller must still refresh the list for rows to change.
		 */
		private void setCursor(Cursor cProdutos){
			this.cProdutos = cProdutos;
		}
		
		public PoliticaComercial3Adapter(
				Cursor cProdutos, 
				Context context, 
				double encargosPrazo, 
				String codTabelaPreco, 
				int colunaPreco)
		{
			this.cProdutos = cProdutos;
			this.context = context;
			this.encargosPrazo = encargosPrazo;
			this.codTabelaPreco = codTabelaPreco;
			this.colunaPreco = colunaPreco;
			inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{	
			return cProdutos.getCount();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v;
			// Views are recycled, so every visibility below is set in both branches. Otherwise a
			// previous row's state would show through.
			if(convertView == null)
			  v = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom3_item, null);
			else
			  v = convertView;
			
			// The cursor must sit on this row before any column is read.
			cProdutos.moveToPosition(position);
			
			final LinearLayout llytDescricao = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_llytDescricao);
			final LinearLayout llytContainer = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_llytContainer);
			TextView textCodigoProduto = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textCodigoProduto);
			TextView textDescricaoProduto = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textDescricaoProduto);
			TextView textSubDescricao = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textSubDescricao);
			TextView textQtdPedido = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textQtdPedido);
			TextView textLegenda = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textLegenda);
			final ImageButton btnDetalhes = (ImageButton) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_btnDetalhes);
			final ImageView imgProdutoConstaPedido = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoConstaPedido);
			ImageView imgProdutoComFoto = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoComFoto);
			
			final String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));			
			String descricao = cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO"));
			final String subDescricao = cProdutos.getString(cProdutos.getColumnIndex("SUBDESCRICAO"));
			final boolean aplicarEncargos;
			// A null APLICAR_ENCARGOS counts as false.
			if(cProdutos.getString(cProdutos.getColumnIndex("APLICAR_ENCARGOS")) != null){
				aplicarEncargos = cProdutos.getString(cProdutos.getColumnIndex("APLICAR_ENCARGOS")).equals("1") ? true : false;		
			}else{
				aplicarEncargos = false;
			}
			final boolean descontoAutomatico = cProdutos.getString(cProdutos.getColumnIndex("DESCONTO_AUTOMATICO")).equals("1") ? true : false;
			final double estoque = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE"));
			final double multiplo = cProdutos.getDouble(cProdutos.getColumnIndex("MULTIPLO"));
			final double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE_CONTABIL"));
			double qtdNoPedido = 0D;
			try
			{
				// Counts as "in the order" only when the product has entries in both maps and its
				// commercial policy is 3. A null policy map, empty list or non-numeric policy
				// raises an exception that is swallowed, so the quantity stays 0.
				qtdNoPedido = (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) ? 
								(Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 3 ? 
								mapProdutoQuantidadePedido.get(codProduto) : 
								0D) : 
								0D;
			}
			catch(Exception e)
			{}
			final double qtdNoPedidoFinal = qtdNoPedido;


			Spanned sCodigoProduto = Html.fromHtml("");
			// A multiple of 1 or less is never shown.
			boolean possuiMultiplo = (Utilitarios.getParametros().isExibirMultiploListaItens()) && multiplo > 1;
			boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
			// The legend is wrapped in parentheses only when something goes inside. With multiple
			// 6 and stock 5 it reads " (M=6 | E=5) ".
			if (possuiMultiplo || exibirEstoque)
				sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
						Html.fromHtml("&nbsp;("));
			if (possuiMultiplo)
				sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
						Html.fromHtml("M="
								+ Formatter.nfQuantidade.format(multiplo)));
			if (possuiMultiplo && exibirEstoque)
				sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
						Html.fromHtml("&nbsp;|&nbsp;"));
			if (exibirEstoque)
			{
                // Shown stock is reduced by what this order already holds, both sale and exchange,
                // but only when stock control is on. For example, stock 10, 3 ordered and 2 in
                // exchange shows E=5.
                double qtdReservada = 0D;

                if (controlaEstoqueProdutos)
				{
                    // Unlike the quantity badge, this subtraction applies for any policy present
                    // in the map, not just policy 3.
                    if(mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)){
                        qtdReservada += mapProdutoQuantidadePedido.get(codProduto);
                    }

                    if (mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
                        qtdReservada += mapProdutoQuantidadeTroca.get(codProduto);
                    }
                }

				sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
						Html.fromHtml("E="
								+ Formatter.nfQuantidade.format(estoque-qtdReservada)));
				
				if(Utilitarios.getParametros().isUsarEstoqueContabil()){
					// With qualEstoque "0" the accounting stock is shown as stored. Any other
					// value subtracts the reserved quantity too.
					if(qualEstoque.equals("0")){
						sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
								+ Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					}else{
						sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
								+ Formatter.nfQuantidade.format(estoqueContabil-qtdReservada) + "</font>"));
					}
				}
			}
			if (possuiMultiplo || exibirEstoque)
				sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
						Html.fromHtml(")&nbsp;"));
			textLegenda.setText(sCodigoProduto);
			
			final String codigoProduto;
			textCodigoProduto.setText((codigoProduto = codProduto));
			textDescricaoProduto.setText(descricao);
			textSubDescricao.setText(subDescricao);
			if (qtdNoPedido > 0){
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdNoPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			}else{
				textQtdPedido.setVisibility(View.GONE);
			}
			
			// The subdescription shows only when the parameter is positive and the text is
			// non-empty.
			if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0){
				if (subDescricao == null || subDescricao.length() == 0)
					textSubDescricao.setVisibility(View.GONE);
				else
					textSubDescricao.setVisibility(View.VISIBLE);					
			}else{
				textSubDescricao.setVisibility(View.GONE);
			}			
			
			// Stays "Erro" when INICIO or FIM is null or not in yyyy-MM-dd form.
			String periodo = "Erro";
			try{
				SimpleDateFormat sdfSQL = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdfUser = new SimpleDateFormat("dd/MM/yyyy");
				periodo = (sdfUser.format(sdfSQL.parse(cProdutos.getString(cProdutos.getColumnIndex("INICIO"))))) + " a " + (sdfUser.format(sdfSQL.parse(cProdutos.getString(cProdutos.getColumnIndex("FIM")))));				
			}catch(Exception e){}			
			
			final String periodoPromocao = periodo;
			
			
			// The price table is looked up again on every row render. The click handlers below
			// reuse this row's result.
			final TabelaPrecoBase tabela = new TabelasPrecos(banco).getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), codigoProduto, calcularSt);

			// Same policy-3 test as the badge quantity, but without requiring a quantity in the
			// order map.
			if (mapProdutoPoliticaComercial.keySet().contains(codProduto) && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 3) {
                imgProdutoConstaPedido.setVisibility(View.VISIBLE);

            }else{
                imgProdutoConstaPedido.setVisibility(View.GONE);
            }

			if(cProdutos.getInt(cProdutos.getColumnIndex("QTD_FOTOS")) > 0){
				imgProdutoComFoto.setVisibility(View.VISIBLE);				
			}else{
				imgProdutoComFoto.setVisibility(View.GONE);
			}
			
			LinearLayout llytCodFundo = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_codFundo);
			CorFundo.AlterarCorFundo(llytCodFundo, llytContainer, FrmPedidoListaProdutos.this,cProdutos, true);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);

			OnClickListener clickDetalhes = new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final ProdutoBase produto = produtos.getByCodigo(codigoProduto, false, false, codFilial, cliente.getCodCliente())[0];
					// The checks run in order and each one stops on failure: order grouping,
					// policy conflict, item limit, then price. The item screen opens only after
					// all of them pass.
					if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && !FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido())){
						new AlertDialog.Builder(FrmPedidoListaProdutos.this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
						.setPositiveButton("Ok", null)
						.create().show();
						return;
					}
					PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaItens);
					boolean produtoConstaPedido = false;
					int politicaComercial = pedidosItens.getPoliticaComercial(numeroPedido, codigoProduto);

					// A non-negative policy means the product is already in this order. Under
					// another policy it cannot be added here. Under policy 3 it is being edited.
					if(politicaComercial >= 0){
						if(politicaComercial != 3){
							String mensagem = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
							new AlertDialog.Builder(FrmPedidoListaProdutos.this)
							.setTitle(R.string.tituloAlertAtencao)
							.setIcon(R.drawable.ic_atencao)
							.setPositiveButton("Ok", null)
							.setMessage(mensagem)
							.create().show();
							return;
						}
						produtoConstaPedido = true;
					}

					// The item limit applies only to products not yet in the order, so existing
					// items can still be edited at the limit.
					if(!produtoConstaPedido && qtdItensPedido >= Utilitarios.getParametros().getNumeroItensPedido()){
						FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(FrmPedidoListaProdutos.this);
						return;
					}

					// A zero or negative price in the chosen column makes the product unavailable.
					double preco = tabela.getPreco(FrmPedidoListaProdutos.this.colunaPreco);
					if (preco <= 0){
						new AlertDialog.Builder(FrmPedidoListaProdutos.this)
						.setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null)
						.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
						.create().show();
						return;
					}
										
					double[] qtds = pedidosItens.getQtdItensPedidoPedido(numeroPedido, produto.getCodProduto());
					
					Intent itProduto = new Intent(FrmPedidoListaProdutos.this, FrmPedidoInserirProdutosPcom3.class);
					Bundle params = getIntent().getExtras();
					params.putSerializable("PRODUTO", produto);
					// The client travels only as CODCLIENTE below.
					params.remove("CLIENTE");
					params.putSerializable("TABELAPRECO", tabela);
					params.putString("QUAL_ESTOQUE", qualEstoque);
					params.putString("NUMERO_PEDIDO", numeroPedido);
					params.putString("CODCLIENTE", cliente.getCodCliente());
					params.putDouble("TOTAL_PEDIDO", totalPedido);
					params.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(banco, codigoProduto));
					params.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
					params.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
					// This quantity is read from the order table, not from the static map used for
					// the badge.
					params.putDouble("QTD_NO_PEDIDO", qtds[0]);
					params.putString("NOME_TABELA", nomeTabelaItens);
                    params.putString("PERIODO_PROMOCAO", periodoPromocao);
                    params.putBoolean("APLICAR_ENCARGOS", aplicarEncargos);
                    params.putBoolean("DESCONTO_AUTOMATICO", descontoAutomatico);
                    params.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
                    params.putBoolean("CALCULAR_ST", calcularSt);

					// The flag is set only when the badge quantity is positive. Otherwise the key
					// is absent.
					if (qtdNoPedidoFinal > 0){
						params.putBoolean("ALTERAR_QUANTIDADE", true);
					}
					params.putString("CODFILIAL", codFilial);

					// The local variable of the same name shadows the static field, hence the
					// qualified name. The field holds the icon of the row last opened.
					FrmPedidoListaProdutos.imgProdutoConstaPedido = imgProdutoConstaPedido;

					itProduto.putExtras(params);
					startActivityForResult(itProduto, 3);
				}
			};
			llytDescricao.setOnClickListener(clickDetalhes);
			btnDetalhes.setOnClickListener(clickDetalhes);
			// This replaces the listener set just above. The button shows the price list, while
			// the description area opens the item screen.
			btnDetalhes.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final ProdutoBase produto = produtos.getByCodigo(codigoProduto, false, false, codFilial, cliente.getCodCliente())[0];
					PComDescProProdBase pComDescProProdBase =
							new PComDescProProd(banco).getPComDescProProdBase(produto.getCodProduto());

					FrmPedidoInserirProdutosPcom3.criarListaPrecos(FrmPedidoListaProdutos.this, 
							produto, 
							tabela, 
							banco,
							colunaPreco,
							cliente,
							encargosPrazo,
							pComDescProProdBase,
							null,
							calcularSt).show();
				}
			});
			return v;
		}
	}

	private class PoliticaComercial4Adapter extends BaseAdapter
	{

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
	
	}	
}
