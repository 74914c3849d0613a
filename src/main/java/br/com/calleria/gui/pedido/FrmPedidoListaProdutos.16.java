package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.TabActivity;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProProd;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProProdBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import java.util.ArrayList;
import java.util.HashMap;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Lista dos produtos, cada um com uma lista de politicas comerciais
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	
	/**
	 * Lista com a quantidade já inserida no pedido atual.
	 */
	static HashMap<String, Double>		mapProdutoQuantidadePedido			= new HashMap<String, Double>();

	
	/**
	 * Lista com a quantidade já inserida como troca no pedido atual.
	 */
	static HashMap<String, Double>		mapProdutoQuantidadeTroca			= new HashMap<String, Double>();
	
	/**
	 * Lista com a quantidade já inserida como bonificação no pedido atual.
	 */
	static HashMap<String, Double>		mapProdutoQuantidadeBonificacao             = new HashMap<String, Double>();
	
	/**
	 * Imagem passada ao clique de um produto da lista
	 */
	private static ImageView			imgProdutoConstaPedido;

	 private class PoliticaComercial4Adapter extends BaseAdapter {

			public Object getItem(int i) {
				return null;
			}

			public long getItemId(int i) {
				return i;
			}

			
	 }
	
	/**
	 * Adapter for rows using the pcom3 item layout, backed by a product cursor.
	 */
	private class PoliticaComercial3Adapter extends BaseAdapter {

		private Activity					context;
		private Cursor						cProdutos;
		private int							colunaPreco;
		private double						encargosPrazo;
		private AcaoEnum					acao;
		private String						filtro;
		private LayoutInflater				inflater;
		private boolean						controlaEstoque;

		/**
		 * Charges and price column are read once from the payment term. A different term needs a
		 * new adapter, while setCursor only swaps the rows.
		 */
		private PoliticaComercial3Adapter(Cursor c, Activity context, PrazoPagBase prazoPag, AcaoEnum acao, String filtro, boolean controlaEstoque) {
			this.cProdutos = c;
			this.context = context;
			this.encargosPrazo = prazoPag.getEncargos();
			this.colunaPreco = prazoPag.getColunaPreco();
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			this.acao = acao;
			this.filtro = filtro;
			this.controlaEstoque = controlaEstoque;
		}

		private void setCursor(Cursor c) {
			this.cProdutos = c;
		}

		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			double qtdNoPedido;

			// Recycled views keep the visibility and text of an earlier row, so every view below
			// is set on both branches.
			if (convertView == null) {
				view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom3_item, null);
			} else {
				view = convertView;
			}
			// The cursor is shared by every row, so it must be moved to this position before any
			// column is read.
			cProdutos.moveToPosition(position);
			LinearLayout llytTxt = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_llytDescricao);
			LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_llytContainer);
			TextView textCodigoProduto = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textCodigoProduto);
			TextView textDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textDescricaoProduto);
			TextView textSubDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textSubDescricao);
			TextView textQtdNoPedido = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textQtdPedido);
			TextView textLegenda = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textLegenda);
			ImageButton btnDetalhes = (ImageButton) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_btnDetalhes);
			ImageView imgObservacoes = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoObservacoes);
			ImageView imgPositivadoCliente = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoPositivadoCliente);
			ImageView imgPositivadoMes = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoPositivadoMes);
			TextView textIndisponivel = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom3_Item_textIndisponivel);
			TextView textTag1 = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag1);
			TextView textTag2 = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag2);
			TextView textTag3 = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag3);
			TextView textTag4 = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag4);
			TextView textTag5 = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag5);

			// The cursor must supply these columns; getColumnIndexOrThrow throws
			// IllegalArgumentException if one is absent.
			final String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			String descprincipal = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
			String detalheDescricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));
			final double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
			double multiplo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
			double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
			String tags = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS"));

			ImageView miniatura = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e3_miniatura);
			FrameLayout llytMiniatura = (FrameLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e3_llytMiniatura);
			
			setImagemProduto(codProduto, llytMiniatura, miniatura, textDescricao, textSubDescricao, llytTxt);
			
			try {
				// Counts the order quantity only when the product's first commercial policy parses
				// to 3. A missing entry, a non-numeric value or any other exception gives 0, which
				// hides the quantity badge.
				qtdNoPedido = mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto) 
						&& Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 3 ? 
								mapProdutoQuantidadePedido.get(codProduto) : 0;
			} catch (Exception e) {
				qtdNoPedido = 0;
			} 

			// Legenda com múltiplo e estoque disponível, conforme os parâmetros
			Spanned strMultiploEst = Html.fromHtml("");
			// The multiple is shown only when it is greater than 1, so units sold one by one add
			// no "M=" text.
			boolean exibirMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;
			boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
			
			// The opening parenthesis uses the same condition as the closing one, so the legend
			// stays balanced; with neither flag set the legend stays empty.
			if (exibirMultiplo || exibirEstoque) {
				strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst, Html.fromHtml("&nbsp;("));
			}
			
			if (exibirMultiplo) {
				strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst, 
							Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
			}
			
			// The separator appears only when both parts are present.
			if (exibirMultiplo && exibirEstoque) {
				strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst, Html.fromHtml("&nbsp;|&nbsp;"));
			}
			
			if (exibirEstoque) {
				// When stock is controlled, the shown stock is reduced by what is already in the
				// order, exchange and bonus maps. Example: stock 10, order 3, exchange 1, bonus 0
				// gives "E=6". Each map counts only if the product also has a commercial policy
				// entry; otherwise the raw stock is shown.
				double qtdPedido = controlaEstoqueProdutos ? ((mapProdutoQuantidadePedido.containsKey(codProduto)&& mapProdutoPoliticaComercial.containsKey(codProduto)) ? 
						mapProdutoQuantidadePedido.get(codProduto) : 0.0)
						+ ((mapProdutoQuantidadeTroca.containsKey(codProduto)&& mapProdutoPoliticaComercial.containsKey(codProduto)) ? 
								mapProdutoQuantidadeTroca.get(codProduto) : 0.0)
						+ ((mapProdutoQuantidadeBonificacao.containsKey(codProduto)&& mapProdutoPoliticaComercial.containsKey(codProduto)) ? 
								mapProdutoQuantidadeBonificacao.get(codProduto) : 0.0) : 0.0;
				
				strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst, 
						Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque - qtdPedido)));
										
				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// With qualEstoque "0", the accounting stock is shown unadjusted. Otherwise it
					// is reduced by the same quantity as above. Example: accounting 8, already
					// used 4 gives 4.
					if (qualEstoque.equals("0")) {
						strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst, 
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					} else {
						strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + 
										Formatter.nfQuantidade.format(estoqueContabil - qtdPedido) + "</font>"));
					}
				}
			}
			
			if (exibirMultiplo || exibirEstoque) {
				strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst, Html.fromHtml(")&nbsp;"));
			}
			
			textLegenda.setText(strMultiploEst);
			textCodigoProduto.setText("(" + codProduto + ")");
			textDescricao.setText(descprincipal);
			textSubDescricao.setText(detalheDescricao);

			if (qtdNoPedido > 0) {
				textQtdNoPedido.setText(Formatter.nfQuantidade.format(qtdNoPedido));
				textQtdNoPedido.setVisibility(View.VISIBLE);
			} else {
				textQtdNoPedido.setVisibility(View.GONE);
			}
		
			if (detalheDescricao == null || detalheDescricao.length() == 0) {
				textSubDescricao.setVisibility(View.GONE);
			} else {
				textSubDescricao.setVisibility(View.VISIBLE);
			}
			
			// Highlighting runs only while filtering with a non-empty text. filtro must not be
			// null when acao is FILTRO.
			if (acao == AcaoEnum.FILTRO && !filtro.equals("")) {
				TextViewCustom.AlterarCorFundo(descprincipal, textDescricao, filtro, true);
				TextViewCustom.AlterarCorFundo(detalheDescricao, textSubDescricao, filtro, true);
				TextViewCustom.AlterarCorFundo("(" + codProduto + ")", textCodigoProduto, filtro, true);
			} else {
				textDescricao.setText(descprincipal);
				textSubDescricao.setText(detalheDescricao);
				textCodigoProduto.setText("(" + codProduto + ")");
			}
			
			TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
			// The price table is looked up for each row as it binds, using the client's table for
			// the selected code.
			final TabelaPrecoBase tabPreco = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), codProduto, calcularSt); 
			
			// Any positive observation count shows the icon.
			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
				imgObservacoes.setVisibility(ImageView.VISIBLE);
			} else {
				imgObservacoes.setVisibility(ImageView.GONE);
			}
			
			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
				imgPositivadoMes.setVisibility(ImageView.VISIBLE);
			} else {
				imgPositivadoMes.setVisibility(ImageView.GONE);
			}
			
			if (listaClientesProdutos.contains(codProduto)) {
				imgPositivadoCliente.setVisibility(ImageView.VISIBLE);
			} else {
				imgPositivadoCliente.setVisibility(ImageView.GONE);
			}
			
			// Marked unavailable when stock is zero or negative and the adapter's stock flag is
			// off, or when the price at the payment term's column is zero or less.
			if ((estoque <= 0.00 && !controlaEstoque) || tabPreco.getPreco(colunaPreco) <= 0.00) {
				textIndisponivel.setVisibility(View.VISIBLE);
			} else {
				textIndisponivel.setVisibility(View.GONE);
			}

			LinearLayout llytFundo = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_codFundo);
			// The row background is set from the cursor first, then the quantity badge is inverted
			// against that container.
			CorFundo.AlterarCorFundo(llytFundo, llytContainer, FrmPedidoListaProdutos.this, cProdutos, true);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdNoPedido, context);
			
			TextView[] tags_produtos = new TextView[5];
			tags_produtos[0] = textTag1;
			tags_produtos[1] = textTag2;
			tags_produtos[2] = textTag3;
			tags_produtos[3] = textTag4;
			tags_produtos[4] = textTag5;

			// Up to five "/"-separated tags fill the five views in order. Empty or absent segments
			// hide their view, and segments past the fifth are ignored.
			String[] tags_produto = tags.split("/");
			for (int i = 0; i < 5; i++) {
				if (i < tags_produto.length && !tags_produto[i].isEmpty()) {
					LayoutUtils.aplicarTagNaTextView(tags_produtos[i], tags_produto[i], context, filtro);
				} else {
					tags_produtos[i].setVisibility(View.GONE);
				}
			}

			// The lambda-free listener needs a final copy, because qtdNoPedido is assigned in both
			// the try and the catch.
			final double qtdFinal = qtdNoPedido;
			
			llytTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					// Passes the quantity computed when the row was bound, not a fresh value.
					onItemClickListPCom3(context, position, imgProdutoConstaPedido, qtdFinal);
				}
			});
			
			btnDetalhes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reloads the product at click time and uses the first match for the price
					// dialog.
					ProdutoBase produtoBase = produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0];
					PComDescProProd pCom = new PComDescProProd(banco);
					PComDescProProdBase pComBase = pCom.getPComDescProProdBase(produtoBase.getCodProduto());

					FrmPedidoInserirProdutosPcom3.criarListaPrecos(FrmPedidoListaProdutos.this, produtoBase, tabPreco, banco, colunaPreco, cliente, encargosPrazo, pComBase, calcularSt).show();
				}
			});

			return view;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}

	/**
	 * Lista com os produtos já positivados pelo cliente
	 */
	private ArrayList<String>			listaClientesProdutos				= new ArrayList<String>();
	/**
	 * Indica se calcula a ST
	 */
	private boolean						calcularSt;
	/**
	 * Cliente selecionado para o pedido
	 */
	private ClienteBase cliente;
	/**
	 * Tabela de preço selecionada do cliente para o pedido
	 */
	private String codTabPrecoSelec;
	/**
	 * Filial selecionada para o pedido
	 */
	private String codFilial;
	/**
	 * qual Estoque utilizar
	 */
	private String qualEstoque;
	/**
	 * Objetos para acessar o banco de dados 
	 */
	private BancoDeDados banco;
	private Produtos produtos;
	/**
	 * o controle de estoque
	 */
	private boolean controlaEstoqueProdutos;
	
}
