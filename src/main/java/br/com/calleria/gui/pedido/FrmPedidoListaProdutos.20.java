package br.com.calleria.gui.pedido;
import android.app.TabActivity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ProdutoPesquisaFiltroFrmPedido;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private String qualEstoque;
	private ClienteBase cliente;
	/**
	 * These static maps are keyed by product code and shared by every instance of the screen, so
	 * they outlive a single activity.
	 */
	static HashMap<String, String> mapProdutoTabelaPreco = new HashMap<>();

	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	public static HashMap<String, Double> mapProdutoPrecoVendaPedido = new HashMap<>();
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<>();

	private final ArrayList<String> camposEscolhidos = new ArrayList<>();
	private ArrayList<String> listaClientesProdutos = new ArrayList<>();

	private boolean calcularSt;


	/**
	 * Search result adapter: builds each row with the adjusted price, the order quantity, stock
	 * and tags, with the filter text highlighted.
	 */
	private class PesquisaAdapter extends BaseAdapter {
		private Context context;
		private List<ProdutoPesquisaFiltroFrmPedido> lista = new ArrayList<>();

		private LayoutInflater inflater;
		private String filtro;
		private boolean calcularSt;
		private double percentualReajuste;
		private double acrescimo;
		private double retorno;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled. That is why each optional field sets its visibility on both
			// branches, so state from a previous product does not carry over.
			View itemView = convertView;
			if (itemView == null)
				itemView = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pesquisa_item, null);

			ProdutoPesquisaFiltroFrmPedido produto = lista.get(position);

			// Referências dos Componentes

			LinearLayout llytContainer = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytContainer);
			LinearLayout llytDescricao = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytDescricao);
			LinearLayout llytCorFundo = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_corFundo);
			TextView textDescricao = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textDescricao);
			TextView textSubDescricao = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textSubDescricao);
			TextView textObservacoes = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textObservacoes);
			TextView textCodEan13 = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textCodEAN13);
			TextView textPreco = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textPreco);
			TextView textQtdPedido = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textQtdPedido);
			TextView textTabelaPreco = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTabelaPreco);
			ImageView imgProdutoPositivoCliente = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoPositivoCliente);
			ImageView imgProdutoPositivoMes = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoPositivoMes);
			TextView[] textTags = { itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag1),
					itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag2),
					itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag3),
					itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag4),
					itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag5) };

			// Miniatura
			ImageView miniatura = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_miniatura);
			FrameLayout frameMiniatura = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytMiniatura);
			setImagemProduto(produto.getCodProduto(), frameMiniatura, miniatura, textDescricao, textSubDescricao, llytDescricao);

			// Referência aos ícones Pcom
			if (Utilitarios.getParametros().isExibirIconesPcomNaPesquisa()) {
				ImageView imgPcom0 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom0);
				ImageView imgPcom1 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom1);
				ImageView imgPcom2 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom2);
				ImageView imgPcom3 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom3);
				ImageView imgPcom4 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom4);
				ImageView imgPcom5 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom5);
				ImageView imgPcom6 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom6);

				imgPcom0.setVisibility(produto.isPcom0() ? View.VISIBLE : View.GONE);
				imgPcom1.setVisibility(produto.isPcom1() ? View.VISIBLE : View.GONE);
				imgPcom2.setVisibility(produto.isPcom2() ? View.VISIBLE : View.GONE);
				imgPcom3.setVisibility(produto.isPcom3() ? View.VISIBLE : View.GONE);
				imgPcom4.setVisibility(produto.isPcom4() ? View.VISIBLE : View.GONE);
				imgPcom5.setVisibility(produto.isPcom5() ? View.VISIBLE : View.GONE);
				imgPcom6.setVisibility(produto.isPcom6() ? View.VISIBLE : View.GONE);
			}

			// Price pipeline: base price times the adjustment factor, then charges, then either
			// the minimum-price discount or the clamped return. percentualReajuste is a
			// multiplier, not a percentage, so 10.00 * 1.05 gives 10.50; a factor of 0 makes the
			// price 0 and hides the price legend.
			double preco = produto.getPreco() * percentualReajuste;

			if (produto.isAplicarEncargos())
				preco *= ((acrescimo / 100) + 1);

			if (Utilitarios.getParametros().isCarregaPcom0PrecoMinimo()) {
				// The discount is a percentage turned into a factor: 15 gives 15 * -1 / 100 + 1 =
				// 0.85. When this parameter is on, the return is never applied, even for products
				// that allow it.
				double fatorDesconto = produto.getDesconto() * -1 / 100 + 1;
				preco = Calculos.round(preco * fatorDesconto,
						Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
				
			} else if (produto.isAplicarRetorno()) {
				// The return is clamped to the range from minus the product discount up to the
				// product surcharge. With a discount of 15, a return of -20 becomes -15 (factor
				// 0.85). With a surcharge of 5, a return of 8 becomes 5 (factor 1.05). A return of
				// 0 leaves the price unchanged.
				double retornoTmp = retorno;
				if (retornoTmp < 0) {
					double descontoNegativo = produto.getDesconto() * -1;
					if (retornoTmp < descontoNegativo)
						retornoTmp = descontoNegativo;
				} else if (retornoTmp > 0) {
					if (retornoTmp > produto.getAcrescimo())
						retornoTmp = produto.getAcrescimo();
				}

				preco *= ((retornoTmp / 100) + 1);
			}
			
			// Subdescrição
			if (produto.getSubDescricao() != null && produto.getSubDescricao().length() != 0)
				textSubDescricao.setVisibility(View.VISIBLE);
			else
				textSubDescricao.setVisibility(View.GONE);

			// EAN13
			if (camposEscolhidos.contains("EAN-13") && !produto.getCodEan13().isBlank()) {
				textCodEan13.setVisibility(View.VISIBLE);
				TextViewCustom.AlterarCorFundo(produto.getCodEan13(), textCodEan13, filtro, true,
						"EAN-13: ");
			} else {
				textCodEan13.setVisibility(View.GONE);
			}

			// Observações
			if (camposEscolhidos.contains("Observa\u00e7\u00f5es") &&
					!produto.getObservacoes().isBlank()) {
				textObservacoes.setVisibility(View.VISIBLE);

				TextViewCustom.AlterarCorFundo(produto.getObservacoes(), textObservacoes, filtro, false, "Obs: ");
			} else {
				textObservacoes.setVisibility(View.GONE);
			}

			// Descrição
			TextViewCustom.AlterarCorFundo(produto.getSubDescricao(), textSubDescricao, filtro, true);
			TextViewCustom.AlterarCorFundo(produto.getDescricao(), textDescricao, filtro, true);

			// Imagens produto positivo para cliente
			if (listaClientesProdutos.contains(produto.getCodProduto()))
				imgProdutoPositivoCliente.setVisibility(View.VISIBLE);
			else
				imgProdutoPositivoCliente.setVisibility(View.GONE);

			if (produto.isPositivadoMes())
				imgProdutoPositivoMes.setVisibility(View.VISIBLE);
			else
				imgProdutoPositivoMes.setVisibility(View.GONE);

			// Verifica se esse produto foi pedido; se foi, usa o preço de venda do pedido
			double qtdeNoPedido = 0;
			// A product counts as already ordered only when it has an entry in the commercial
			// policy map. The quantity is then read from the quantity map.
			if (mapProdutoPoliticaComercial.containsKey(produto.getCodProduto())) {
				qtdeNoPedido = mapProdutoQuantidadePedido.get(produto.getCodProduto());
			}
			
			// An order price replaces the computed one only when it is positive. A missing entry
			// unboxes null and throws, and the catch then keeps the computed price.
			if (qtdeNoPedido > 0) {
				try {
					double precoNoPedido = mapProdutoPrecoVendaPedido.get(produto.getCodProduto());
					if (precoNoPedido > 0)
						preco = precoNoPedido;
				} catch (Exception e) {
				}
			}
			
			// Preço
			Spanned sPreco;

			// With no positive price the legend is empty, but the multiple and stock suffix below
			// is still appended.
			if (preco > 0) {
				String legendaCalculos = FrmPedidoInserirProdutosPcom.carregarLegenda(
						preco, produto.getTipoTributacao(), produto.getPmc(),
						produto.getPercentualReducaoCredito(), produto.getPercentualReducaoDebito(),
						produto.getPercentualIcmsInterno(), produto.getPercentualIcmsExterno(),
						produto.getPercentualIPI(), produto.getPercentualIVA(), produto.getValorFrete(),
						produto.getPrecoCusto(), calcularSt, false, 0, cliente.getTipoTributacao(),
						produto.getPercentualRepasse(), produto.getPercentualMvaAjustado(),
						produto.getValorStTabela(), produto.getValorPauta());

				sPreco = Html.fromHtml(legendaCalculos);
			} else
				sPreco = Html.fromHtml("");

			boolean exibirMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens()
					&& produto.getMultiplo() > 1;
			boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();

			// The opening and closing parentheses use the same condition, so the suffix is always
			// balanced. Example: " (M=6 | E=10) ".
			if (exibirMultiplo || exibirEstoque)
				sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml("&nbsp;("));

			if (exibirMultiplo)
				sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml(
						"M=" + Formatter.nfQuantidade.format(produto.getMultiplo())));

			if (exibirMultiplo && exibirEstoque)
				sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml("&nbsp;|&nbsp;"));

			if (exibirEstoque) {
				// Shown stock is reduced by the quantity already in this order, but only when both
				// maps hold the product. Stock 12 with 2 ordered shows E=10.
				double temp = 0;
				if (mapProdutoQuantidadePedido.containsKey(produto.getCodProduto()) &&
						mapProdutoPoliticaComercial.containsKey(produto.getCodProduto()))
					temp = mapProdutoQuantidadePedido.get(produto.getCodProduto());

				sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml(
						"E=" + Formatter.nfQuantidade.format(produto.getEstoque() - temp)));

				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// When qualEstoque is "0" the ledger stock is shown as stored. Otherwise it is
					// also reduced by the ordered quantity.
					if (qualEstoque.equals("0")) {
						sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
								+ Formatter.nfQuantidade.format(produto.getEstoqueContabil()) + "</font>"));
					}
					else {
						sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
								+ Formatter.nfQuantidade.format(produto.getEstoqueContabil() - temp) + "</font>"));
					}
				}
			}

			if (exibirMultiplo || exibirEstoque)
				sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml(")&nbsp;"));

			textPreco.setText(sPreco);

			// preenche a quantidade pedida
			if (qtdeNoPedido > 0) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdeNoPedido));
				textQtdPedido.setVisibility(View.VISIBLE);

				// The price table is shown only for items already in the order, and only when
				// per-item tables are allowed.
				if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
					try {
						String tabelaPreco = mapProdutoTabelaPreco.get(produto.getCodProduto());
						if (tabelaPreco != null && !tabelaPreco.isEmpty()) {
							textTabelaPreco.setText(tabelaPreco);
							textTabelaPreco.setVisibility(View.VISIBLE);
						}
						else {
							textTabelaPreco.setVisibility(View.GONE);
						}
					}
					catch (Exception ignore) {
						textTabelaPreco.setVisibility(View.GONE);
					}
				}
				else {
					textTabelaPreco.setVisibility(View.GONE);
				}
			} else {
				textQtdPedido.setVisibility(View.GONE);
				textTabelaPreco.setVisibility(View.GONE);
			}

			// The listener needs a final copy because qtdeNoPedido is reassigned above.
			final double quantidadeJaPedida = qtdeNoPedido;
			llytDescricao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListPesquisa(position, quantidadeJaPedida);
				}
			});

			CorFundo.AlterarCorFundo(llytCorFundo, llytContainer, FrmPedidoListaProdutos.this,
					produto.getCorFundo(), produto.getDestaque(), true);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);

			// Tags are separated by "/" and at most five are shown. Extra tags are ignored, and
			// empty segments or missing positions hide their view.
			String[] arrTags = produto.getTags().split("/");

			for (int i = 0; i < 5; i++) {
				if (i < arrTags.length && !arrTags[i].isEmpty())
					LayoutUtils.aplicarTagNaTextView(textTags[i], arrTags[i], context, filtro);
				else
					textTags[i].setVisibility(View.GONE);
			}

			return itemView;
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the row position, so it changes when the list is filtered.
			return position;
		}
	}

	/**
	 * Adapter for products from earlier orders, backed by a cursor.
	 */
	private class PedidosAnterioresAdapter extends BaseAdapter {

		private Context context;
		private Cursor cProdutos;
		private LayoutInflater inflater;
		private boolean controlaEstoque;

		private PedidosAnterioresAdapter(Context contexto, Cursor cProdutos, boolean controlaEstoque) {
			this.context = contexto;
			this.cProdutos = cProdutos;
			this.controlaEstoque = controlaEstoque;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The count is read from the cursor on every call.
			return this.cProdutos.getCount();
		}
	}
}
