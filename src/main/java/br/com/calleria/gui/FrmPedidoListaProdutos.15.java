package br.com.calleria.gui;
import android.app.TabActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import br.com.calleria.widget.WidgetTecladoVirtual;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mostra lista de produtos
 * 
 */

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener 
{
	// lista de produtos na politica selecionada
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	// lista de produtos e quantidades no pedido ativo
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
	// lista de produtos e quantidades com troca ativa no pedido ativo
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
	//lista de produtos do tipo tudo ou nada
	static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();
	
	private BancoDeDados banco;
	private ClienteBase cliente;
	private String numeroPedido;
	private String codFilial;
	private Handler handler;
	private ArrayList<String> listaClientesProdutos = new ArrayList<String>();
	private String qualEstoque;
	private String nomeTabelaItens;
		
	// trava para controle de estoque
	private boolean controlaEstoqueProdutos;
	// se true, calcula ICMS ST
	private boolean calcularSt;
	// verifica se o acesso é via tab.
	private boolean isTable=false;
	
	/**
	 * Adapter da lista de Produtos para politica comercial 4
	 * 
	 */
	
	private class PoliticaComercial4Adapter extends BaseAdapter 
	{

		private ClienteAdapter.Acao acao;

		private String filtro;
		private Cursor cProdutos;
		private LayoutInflater inflater;
		private Context context;
		private boolean controlaEstoque;
		private Handler handler;


		/**
		 * Builds one row of the policy 4 product list: the price legend, the quantity already in
		 * the order, the status icons and, in batch mode, the add/remove controls, which write to
		 * the order straight away.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			final int p = position;
			final View view;

			if (convertView == null) 
			{
				view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom4_item, null);
			}
			else 
			{
				view = convertView;
			}

			// Move the cursor to this row before any column is read. Every getString/getDouble
			// below reads the current cursor row, so this must come first.
			cProdutos.moveToPosition(position);

			LinearLayout llytDescricao = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_llytDescricao);
			LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_llytContainer);

			TextView textDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textDescricao);
			TextView textSubDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textSubDescricao);
			TextView textQtdPedido = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textQtdPedido);
			TextView textPreco = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textPreco);

			ImageView imgIcone0 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgIcone0);
			ImageView imgIcone1 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgIcone1);
			ImageView imgIcone2 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgIcone2);
			ImageView imgIcone3 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgIcone3);
			ImageView imgIcone4 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgIcone4);
			ImageView imgIcone5 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgIcone5);
			ImageView imgProdutoComFoto = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgProdutoComFoto);
			ImageView imgProdutoConstaPedido = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgProdutoConstaPedido);
			
			final ImageView[] imgsIcones = new ImageView[]{ imgIcone0, imgIcone1, imgIcone2, imgIcone3, imgIcone4, imgIcone5 };

			// Row views are recycled, so every icon slot is hidden first. The loop further down
			// shows again only the icons that apply to this product.
			imgIcone0.setVisibility(View.GONE);
			imgIcone1.setVisibility(View.GONE);
			imgIcone2.setVisibility(View.GONE);
			imgIcone3.setVisibility(View.GONE);
			imgIcone4.setVisibility(View.GONE);
			imgIcone5.setVisibility(View.GONE);

			final String descricao = cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO"));
			final String subDescricao = cProdutos.getString(cProdutos.getColumnIndex("SUBDESCRICAO"));

			// The subdescription is shown only when the parameter is above 0 and the text is
			// non-empty.
			if(Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0)
			{
				if(subDescricao != null && subDescricao.length() != 0)
				{
					textSubDescricao.setVisibility(View.VISIBLE);
				}
				else
				{
					textSubDescricao.setVisibility(View.GONE);
				}
			}
			else
			{
				textSubDescricao.setVisibility(View.GONE);
			}

			// Highlighting applies only to a non-empty filter under the FILTRO action. Otherwise
			// the plain text is set.
			if(acao == ClienteAdapter.Acao.FILTRO && !filtro.equals(""))
			{
				TextViewCustom.AlterarCorFundo(descricao, textDescricao, filtro, true);
				TextViewCustom.AlterarCorFundo(subDescricao, textSubDescricao, filtro, true);
			}
			else
			{
				textDescricao.setText(descricao);
				textSubDescricao.setText(subDescricao);
			}

			final String codPromo = cProdutos.getString(cProdutos.getColumnIndex("CODPROMO"));
			final String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
			String tipoTributacao = cProdutos.getString(cProdutos.getColumnIndex("TIPO_TRIBUTACAO"));
			final double preco = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO"));
			final double pmc = cProdutos.getDouble(cProdutos.getColumnIndex("PMC"));
			double percReducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_CREDITO"));
			double percReducaoDebito = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_DEBITO"));
			double percIcmsInterno = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_INTERNO"));
			double percIcmsExterno = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_EXTERNO"));
			double percIpi = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IPI"));
			double percIva = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IVA"));
			double valorFrete = cProdutos.getDouble(cProdutos.getColumnIndex("VALOR_FRETE"));
			final double multiplo = cProdutos.getDouble(cProdutos.getColumnIndex("MULTIPLO"));
			final double estoque = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE"));
			double precoCusto = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_CUSTO"));
			double qtdMinimaPedido = cProdutos.getDouble(cProdutos.getColumnIndex("QTD_MINIMA_VENDA"));
			double precoTabela = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_TABELA"));
			double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE_CONTABIL"));
			// A negative difference means the sale price is below the table price. Example: table
			// 10.00 and price 8.00 give difPreco -2.00 and percentualDesconto -20.
			double difPreco = preco - precoTabela;

			double percentualDesconto = (difPreco / precoTabela) * 100;

			Spanned spandLegenda;

			// verifica se preço a vista está menor do que o preço de tabela
			if(difPreco < 0 && tipoTributacao.equals("0") && Utilitarios.getParametros().isCalcularIpi() == false && percIpi == 0)
			{
				// The "De ... por ..." legend is used only for tax type "0" with no IPI. Every
				// other case falls back to the policy 4 legend built by carregarLegenda.
				String precos = "De "+Formatter.nfPreco.format(precoTabela)+" por "+Formatter.nfPreco.format(preco);
				precos += " ("+Formatter.nfPercentualDescontoPromoPeriodoPromoCliente.format(percentualDesconto)+"%)";

				spandLegenda = Html.fromHtml(precos);
			}
			else
			{
				spandLegenda = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(preco, tipoTributacao, pmc, percReducaoCredito, percReducaoDebito, percIcmsInterno, 
						percIcmsExterno, percIpi, percIva, valorFrete, precoCusto, calcularSt, false, 4));
			}

			// verifica se produto já está no pedido
			double quantidadeNoPedido = 0;

			// The product counts as already in the order only when it is also in the policy map,
			// under policy 4, with the same promo code. The same product under another policy or
			// promo gets neither the mark nor a quantity here.
			if(mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto))
			{
				ArrayList<String> aPoliticaComercial = mapProdutoPoliticaComercial.get(codProduto);

				// Index 0 holds the policy number as text and index 1 the promo code.
				if(Integer.parseInt(aPoliticaComercial.get(0)) == 4 && aPoliticaComercial.get(1).equals(codPromo))
				{
					imgProdutoConstaPedido.setVisibility(View.VISIBLE);

					quantidadeNoPedido = mapProdutoQuantidadePedido.get(codProduto);
				}
				else
				{
					imgProdutoConstaPedido.setVisibility(View.GONE);
				}
			}
			else
			{
				imgProdutoConstaPedido.setVisibility(View.GONE);
			}

			boolean exibirMultiplo = false;

			if(Utilitarios.getParametros().isExibirMultiploListaItens())
			{
				if(multiplo > 1)
				{
					exibirMultiplo = true;
				}
			}

			boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();

			// The opening "(" and the closing ")" below use the same condition, so they always
			// balance. The separator appears only when both parts are shown.
			if(exibirMultiplo || exibirEstoque)
			{
				spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml("&nbsp;("));
			}

			if(exibirMultiplo)
			{
				String strMultiplo = "M=" + Formatter.nfQuantidade.format(multiplo);
				spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml(strMultiplo));
			}

			if(exibirMultiplo && exibirEstoque)
			{
				spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml("&nbsp;|&nbsp;"));
			}

			if(exibirEstoque)
			{
				double qtdEstoqueReservado = 0;

				// Reserved quantities are subtracted only when stock control is on. Example: stock
				// 50, 10 in the order and 5 in exchange shows E=35. With control off it shows
				// E=50.
				if(controlaEstoqueProdutos)
				{
					// soma as quantidades ja reservadas no pedido e na troca
					if(mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto))
					{
						qtdEstoqueReservado = qtdEstoqueReservado + mapProdutoQuantidadePedido.get(codProduto);
					}

					if(mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto))
					{
						qtdEstoqueReservado = qtdEstoqueReservado + mapProdutoQuantidadeTroca.get(codProduto);
					}			
				}

				String strEstoque = "E=" + Formatter.nfQuantidade.format(estoque - qtdEstoqueReservado);
				spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml(strEstoque));

				//EstoqueTablet (calculo estoque contabil - estoque)
				if(Utilitarios.getParametros().isUsarEstoqueContabil())
				{
					// When qualEstoque is "0", the accounting stock is shown as is. Any other
					// value subtracts the same reserved quantity.
					if(qualEstoque.equals("0"))
					{
						String strEstoqueContabil = "  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>";
						spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml(strEstoqueContabil));
					}
					else
					{
						String strEstoqueContabil = "  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil - qtdEstoqueReservado) + "</font>";
						spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml(strEstoqueContabil));
					}
				}
			}

			if(exibirMultiplo || exibirEstoque)
			{
				spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml(")&nbsp;"));
			}

			textPreco.setText(spandLegenda);

			if(quantidadeNoPedido > 0)
			{
				textQtdPedido.setText(Formatter.nfQuantidade.format(quantidadeNoPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			}
			else
			{
				textQtdPedido.setVisibility(View.GONE);
			}

			// Copy for capture by the click listener, which needs a final value.
			final double quantidadeNoPedidoFinal = quantidadeNoPedido;

			llytDescricao.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onItemClickListPCom4(p, quantidadeNoPedidoFinal);
				}

			});


			// Batch inclusion controls appear only in tab access with the parameter on. The plain
			// quantity label is hidden because the edit field shows the quantity instead.
			if (Utilitarios.getParametros().isPermiteInclusaoEmLote()==true && isTable==true )
			{

				textQtdPedido.setVisibility(View.GONE);
				CheckBox todosOuNada = (CheckBox) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_todosOuNada);
				LinearLayout LlytAdicionarDireto0 = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_LlytAdicionarDireto0);
				LinearLayout LlytAdicionarDireto1 = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_LlytAdicionarDireto1);
				LlytAdicionarDireto0.setVisibility(View.VISIBLE);
				LlytAdicionarDireto1.setVisibility(View.VISIBLE);
				ImageButton btnAdicionar = (ImageButton) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_btnAdicionar);
				ImageButton btnRemover = (ImageButton) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_btnRemover);

				final EditText editQuantidade = (EditText) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_editQuantidade);

				int tamanho = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
				// A size of 0 keeps the width from the layout.
				if (tamanho!= 0 )
				{
					editQuantidade.setLayoutParams(new LinearLayout.LayoutParams(tamanho,ViewGroup.LayoutParams.WRAP_CONTENT));
				}

				final String codProdutoFinal=codProduto;

				// Detach the listener before restoring the checked state. A recycled view still
				// carries the previous row's listener, and setChecked would otherwise fire it and
				// mark or unmark that other product.
				todosOuNada.setOnCheckedChangeListener(null);
				todosOuNada.setChecked(mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProdutoFinal));

				todosOuNada.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
						Log.i("isChecked",isChecked+"cod:"+codProdutoFinal);

						// The map is used as a set. The value is always true, and only the
						// presence of the key means the product is marked.
						if(isChecked){ //se selecionado adiciona o item para os marcados
							if(mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProdutoFinal)==false){
								mapProdutoAdicionarAoPedidoTudoOuNada.put(codProdutoFinal, true);
								Log.i("isChecked.add",String.valueOf(isChecked));
							}
						}

						else //se deselecionar remove o item dos marcados.
						{	
							if(mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProdutoFinal)==true){
								mapProdutoAdicionarAoPedidoTudoOuNada.remove(codProdutoFinal);
								Log.i("isChecked.remove",String.valueOf(isChecked));
							}
						}
					}

				});

				final double precoFinal=preco;
				final String codPromoFinal=codPromo;

				btnAdicionar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						double quantidade=0;

						// Any failure while reading or validating the typed quantity is treated as
						// 0, so the button still steps from zero.
						try
						{
							if (editQuantidade.getText().toString().length()>0)
							{ 
								Produtos p=new Produtos(banco);

								quantidade=FrmPedidoInserirProdutosPcom.ValidarQuantidade(p.getByCodigo(codProdutoFinal, false, false,codFilial,cliente.getCodCliente())[0], editQuantidade, FrmPedidoListaProdutos.this, handler);	
							}

						}

						catch (Exception e)
						{
							quantidade=0;
						}

						// From an empty or invalid field, the first tap jumps to the minimum sale
						// quantity when one is set. Otherwise each tap adds one multiple. Example
						// with minimum 12 and multiple 6: empty gives 12, then 18, 24. With
						// minimum 0: 6, 12.
						if (quantidade==0 && qtdMinimaPedido!=0)
						{
							quantidade=quantidade+qtdMinimaPedido;
						} 
						else
						{
							quantidade=quantidade+multiplo;
						}

						editQuantidade.setText(Formatter.nfQuantidade.format(quantidade));

						vendeItemPcom4(precoFinal, codProdutoFinal, editQuantidade, 0.0, false,codPromoFinal, handler);	
						atualizarRodape();
					}
				});
				btnRemover.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0)
					{
						double quantidade=0;

						try
						{
							if (editQuantidade.getText().toString().length()>0)
							{ 
								Produtos p=new Produtos(banco);

								quantidade=FrmPedidoInserirProdutosPcom.ValidarQuantidade(p.getByCodigo(codProdutoFinal, false, false,codFilial,cliente.getCodCliente())[0], editQuantidade, FrmPedidoListaProdutos.this, handler);
							}
						}

						catch (Exception e)
						{
							quantidade=0;
						}

						double quantidade2=0;

						// At the minimum, one removal goes straight to zero instead of going below
						// the minimum. Example with minimum 12 and multiple 6: 18 becomes 12, then
						// 12 becomes 0 and the item is deleted.
						if (quantidade==qtdMinimaPedido && qtdMinimaPedido!=0 )
						{
							quantidade2=0;							
						}
						else
						{	
							quantidade2=quantidade-multiplo;
						}					


						if (quantidade2==0) //remove todo o item do pedido se chegou a quantidade 0
						{   editQuantidade.setText(Formatter.nfQuantidade.format(quantidade-multiplo));
						PedidosItens aux=new PedidosItens(banco, nomeTabelaItens);
						aux.deleteByPedido(numeroPedido, codProdutoFinal, null,0,null,null);
						// Dropping the product from the policy map makes the "already in the
						// order" checks fail for it on the next bind.
						mapProdutoPoliticaComercial.remove(codProdutoFinal);

						}
						else
						{	
							// A negative result only clears the field. Nothing is sold or deleted.
							if (quantidade2>0)
							{
								editQuantidade.setText(Formatter.nfQuantidade.format(quantidade-multiplo)); 
								vendeItemPcom4(precoFinal, codProdutoFinal, editQuantidade, 0.0, false,codPromoFinal, handler);		
							} 
							else
							{
								editQuantidade.setText("");
							}
						}	

						atualizarRodape();
					}
				});

				// Cria o clique para o EditQuantidade
			final double precoTeclado=preco;
			// Confirming the virtual keyboard sells the typed quantity and refreshes the footer
			// before the keyboard's own onPost runs.
			View.OnClickListener abrirTeclado=new View.OnClickListener() {
				
				public void onClick(View v){
					WidgetTecladoVirtual tecladoVirtual=new WidgetTecladoVirtual(FrmPedidoListaProdutos.this, "Quantidade", editQuantidade){

						@Override
						public void onPost()
						{
							FrmPedidoListaProdutos.this.vendeItemPcom4(precoTeclado, codProdutoFinal, getEditQuantidade(), 0.0, false, codPromoFinal, PoliticaComercial4Adapter.this.handler);
							atualizarRodape();

							super.onPost();
						}
					};
					tecladoVirtual.show();	

				}
			};

			editQuantidade.setOnClickListener(abrirTeclado);



			// Atualiza o edit quantidade caso o item ja exista no pedido
			if(mapProdutoQuantidadePedido.containsKey(codProdutoFinal) && mapProdutoPoliticaComercial.containsKey(codProdutoFinal))
			{
				ArrayList<String> aPoliticaComercial = mapProdutoPoliticaComercial.get(codProdutoFinal);

				if(Integer.parseInt(aPoliticaComercial.get(0)) == 4)
				{
					double qtdProduto = mapProdutoQuantidadePedido.get(codProdutoFinal);

					if(qtdProduto != 0)
					{
						editQuantidade.setText(String.valueOf(Formatter.nfQuantidade.format(qtdProduto)).replace(".", ""));
					}
					else
					{
						editQuantidade.setText("");
					}
				}
				else
				{
					editQuantidade.setText("");
				}

			}
			else
			{
				editQuantidade.setText("");
			} 

			}

			if(cProdutos.getInt(cProdutos.getColumnIndex("QTD_FOTOS")) > 0)
			{
				imgProdutoComFoto.setVisibility(View.VISIBLE);
			}
			else
			{
				imgProdutoComFoto.setVisibility(View.GONE);
			}

			ArrayList<Integer> listaIcones = new ArrayList<Integer>();

			if(cProdutos.getInt(cProdutos.getColumnIndex("OBSERVACOES")) > 0)
			{
				listaIcones.add(R.drawable.ic_list_ler_observacoes);
			}

			if(listaClientesProdutos.contains(codProduto))
			{
				listaIcones.add(R.drawable.ic_list_produto_positivado_cliente);
			}

			if(cProdutos.getInt(cProdutos.getColumnIndex("POSITIVADO_MES")) > 0)
			{
				listaIcones.add(R.drawable.ic_list_produto_positivado_mes);
			}

			if(cProdutos.getInt(cProdutos.getColumnIndex("DESTAQUE")) == 1)
			{
				listaIcones.add(R.drawable.ic_list_produto_destaque);
			}

			// The low-stock and invalid marks look at stock only when this adapter's
			// controlaEstoque flag is false. A price of 0 or less marks the product invalid in
			// every case.
			if(controlaEstoque == false)
			{
				if(estoque <= cProdutos.getInt(cProdutos.getColumnIndex("ESTOQUE_MINIMO")))
				{
					listaIcones.add(R.drawable.ic_list_produto_alerta);
				}
			}

			if((estoque <= 0 && controlaEstoque == false) || cProdutos.getDouble(cProdutos.getColumnIndex("PRECO")) <= 0)
			{
				listaIcones.add(R.drawable.ic_list_produto_invalido);
			}

			// Each condition above adds at most one icon and there are six conditions, so the list
			// never holds more than the six slots in imgsIcones.
			for(int x = 0; x < listaIcones.size(); x++)
			{
				imgsIcones[x].setImageResource(listaIcones.get(x));
				imgsIcones[x].setVisibility(View.VISIBLE);
			}

			// Background colors are applied last, after all content of the row is set.
			CorFundo.AlterarCorFundo((LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_codFundo), llytContainer, FrmPedidoListaProdutos.this, cProdutos, true);
			TextViewCustom.inveterCorFundo(llytContainer,textQtdPedido, context);

			return view;
		}

	}

}
