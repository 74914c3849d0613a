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
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tab screen that lists products. The static maps below hold the current order's quantities per
 * product code, and every row of the adapter reads them.
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/* Variaveis Estaticas */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	/**
	 * Quantities per product code. Being static, they are shared by every instance of this screen.
	 */
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
	static HashMap<String, Double> mapProdutoQuantidadeBonificacao = new HashMap<String, Double>();

	private boolean controlaEstoqueProdutos;

	/**
	 * Compared with "0" to choose which accounting stock figure is shown, so it must be non-null
	 * whenever stock display and accounting stock are both enabled.
	 */
	private String qualEstoque;

	/* ---------------------------------------PEDIDOS ANTERIORES--------------------------------------- */

	private class PedidosAnterioresAdapter extends BaseAdapter {

		private Cursor cProdutos;
		private LayoutInflater inflater;
		private Context context;
		private boolean controlaEstoque;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View itemNew;

			if (convertView == null) {
				itemNew = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pedidos_anteriores, null);
			} else {
				itemNew = convertView;
			}
			double qtdPedidoMapa = 0.0;
			double qtdTrocaMapa = 0.0;
			double qtdBonifMapa = 0.0;

			// Every column read below depends on the cursor sitting on this row.
			// CorFundo.AlterarCorFundo at the end also receives the cursor in this position.
			cProdutos.moveToPosition(position);
			String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
			String subDescricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));
			double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
			double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
			double multiplo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
			double quantidadePedido = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
			double quantidadeTroca = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
			double precoVenda = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_VENDA"));
			// PRECO_TROCA is read into this variable and used as the unit price of the exchange
			// line.
			double quantidadeTrocaTab = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_TROCA"));
			double quantidadeAtendida = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_ATENDIDA"));
			double quantidadeDisponivel = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"));
			// Parsed from a string, so a null or non-numeric value throws NumberFormatException.
			// Values 0 to 6 each select a policy icon.
			int codPoliticaComercial = Integer.parseInt(cProdutos.getString(cProdutos.getColumnIndexOrThrow("POLITICA_COMERCIAL")));
			int status = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("STATUS"));
			double pst = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_ATUAL"));
			double percentualIpi = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));

			double pedidoPercentualIpi = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PEDIDO_PERCENTUAL_IPI"));

			String dataHora = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DATAHORA"));

			/* ocupação de tela */
			Object oLlytDescricao = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytDescricao);
			LinearLayout llytDescricao = (LinearLayout) oLlytDescricao;
			Object oLlytContainer = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytContainer);
			LinearLayout llytContainer = (LinearLayout) oLlytContainer;
			Object oLinearLayoutCorFundo = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_corFundo);
			LinearLayout corFundo = (LinearLayout) oLinearLayoutCorFundo;
			Object otextDescricao = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textDescricao);
			TextView textDescricao = (TextView) otextDescricao;
			Object otextSubDescricao = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textSubDescricao);
			TextView textSubDescricao = (TextView) otextSubDescricao;
			Object otextVenda = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textVenda);
			TextView textVenda = (TextView) otextVenda;
			Object otextTroca = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textTroca);
			TextView textTroca = (TextView) otextTroca;
			Object otextQtdPedido = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textQtdPedido);
			TextView textQtdPedido = (TextView) otextQtdPedido;
			Object otextQtdTroca = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textQtdTroca);
			TextView textQtdTroca = (TextView) otextQtdTroca;
			Object otextQtdBonif = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textQtdBonif);
			TextView textQtdBonif = (TextView) otextQtdBonif;
			Object oimgIcone0 = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone0);
			ImageView imgIcone0 = (ImageView) oimgIcone0;
			Object oimgIcone1 = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone1);
			ImageView imgIcone1 = (ImageView) oimgIcone1;
			Object oimgIcone2 = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone2);
			ImageView imgIcone2 = (ImageView) oimgIcone2;
			Object oimgIcone3 = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone3);
			ImageView imgIcone3 = (ImageView) oimgIcone3;
			Object oimgIcone4 = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone4);
			ImageView imgIcone4 = (ImageView) oimgIcone4;
			Object oimgIcone5 = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone5);
			ImageView imgIcone5 = (ImageView) oimgIcone5;
			Object oimgPoliticaComercial = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgPoliticaComercial);
			ImageView imgPoliticaComercial = (ImageView) oimgPoliticaComercial;
			Object oimgDivergenciaQtdAtendida = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgDivergenciaQtdAtendida);
			ImageView imgDivergenciaQtdAtendida = (ImageView) oimgDivergenciaQtdAtendida;
			Object oimgTroca = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgTroca);
			ImageView imgTroca = (ImageView) oimgTroca;
			Object oimgProdutoConstaPedido = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgProdutoConstaPedido);
			ImageView imgProdutoConstaPedido = (ImageView) oimgProdutoConstaPedido;

			// A recycled row may still show icons from another product, so all six slots are
			// hidden before this row's icons are set. At most four icons are added below, so they
			// always fit.
			ImageView[] imgIcones = { imgIcone0, imgIcone1, imgIcone2, imgIcone3, imgIcone4, imgIcone5 };
			for (int i = 0; i < imgIcones.length; i++) {
				imgIcones[i].setVisibility(View.GONE);
			}

			textDescricao.setText(descricao);
			textSubDescricao.setText(subDescricao);

			/* miniatura produto */
			Object oImageMiniatura = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_miniatura);
			ImageView miniatura = (ImageView) oImageMiniatura;

			Object oFrameLayoutMiniatura = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytMiniatura);
			FrameLayout llytMiniatura = (FrameLayout) oFrameLayoutMiniatura;
			setImagemProduto(codProduto, llytMiniatura, miniatura, textDescricao, textSubDescricao, llytDescricao);

			if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {
				if (subDescricao == null || subDescricao.length() == 0) {
					textSubDescricao.setVisibility(View.GONE);
				} else {
					textSubDescricao.setVisibility(View.VISIBLE);
				}
			} else {
				textSubDescricao.setVisibility(View.GONE);
			}

			// The order's IPI is added to precoVenda before it is shown and before the precoVenda
			// <= 0 test. An item with a zero price therefore still counts as invalid.
			boolean calcularPedidoIpiParametro = Utilitarios.getParametros().isCalcularIpi() && pedidoPercentualIpi > 0.0;
			boolean calcularIpi = Utilitarios.getParametros().isCalcularIpi() && percentualIpi > 0.0;
			if (calcularPedidoIpiParametro) {
				precoVenda += Calculos.CalcularIPI(pedidoPercentualIpi, precoVenda, ParametrosComSuporteTesteUnitarios.getDefault());
			}

			// -1 for a negative exchange quantity, 0 for none, 1 for a positive one. Only 1 shows
			// the exchange icon and text.
			int possuiTroca = -1;
			if (quantidadeTroca > 0) {
				possuiTroca = 1;
			} else if (quantidadeTroca == 0) {
				possuiTroca = 0;
			}

			imgTroca.setVisibility(possuiTroca > 0 ? View.VISIBLE : View.GONE);

			String vendas = "";

			if (quantidadePedido > 0) {
				// Quantity, unit price and total. For example, quantity 3 at 4.50 gives a total of
				// 13.50.
				vendas = Formatter.nfQuantidade.format(quantidadePedido) + " x " + Formatter.nfPreco.format(precoVenda) + " = " + Formatter.nfPreco.format(quantidadePedido * precoVenda);
				if (calcularPedidoIpiParametro) {
					vendas += " (IPI:";
					vendas += Formatter.nfPerc.format(pedidoPercentualIpi);
					vendas += "%)";
				}

				// Only policies 0 and 1 show the current price in parentheses, with the product's
				// own IPI added when it applies. Every other policy shows "SobConsulta" instead.
				if (codPoliticaComercial == 0 || codPoliticaComercial == 1) {
					vendas += " (";

					if (calcularIpi) {
						// pst is changed in place, so from here on it holds the price with IPI
						// included.
						pst = pst + Calculos.CalcularIPI(percentualIpi, pst, ParametrosComSuporteTesteUnitarios.getDefault());
					}

					vendas += Formatter.nfPreco.format(pst);

					if (calcularIpi) {
						vendas += " IPI:";
						vendas += Formatter.nfPerc.format(percentualIpi);
						vendas += "%";
					}

					vendas += ")";

				} else {
					vendas += " SobConsulta";
				}
				if (dataHora != null && dataHora.length() > 0) {
					vendas += " [" + Formatter.convertDate(dataHora) + "]";
				}

			}

			Spanned html = Html.fromHtml("");

			// A multiple of 1 is not worth showing, so it appears only when greater than 1.
			boolean listaItensMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;
			boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
			// Opens the parenthesis that the text set below closes. Both use the same condition,
			// so the parentheses always come in pairs.
			if (listaItensMultiplo || exibirEstoque) {
				html = (Spanned) TextUtils.concat(html, Html.fromHtml("&nbsp;("));
			}

			if (listaItensMultiplo) {
				html = (Spanned) TextUtils.concat(html, Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
			}

			if (listaItensMultiplo && exibirEstoque) {
				html = (Spanned) TextUtils.concat(html, Html.fromHtml("&nbsp;|&nbsp;"));
			}

			if (exibirEstoque) {

				double qtdeReservada = 0.0;
				// Stock already taken by the current order is subtracted only when
				// controlaEstoqueProdutos is set. A quantity counts only if the product code is
				// also a key of mapProdutoPoliticaComercial. For example, stock 30 with order 4
				// and exchange 1 shows E=25.
				if (controlaEstoqueProdutos) {
					if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						qtdeReservada += mapProdutoQuantidadePedido.get(codProduto);
					}

					if (mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						qtdeReservada += mapProdutoQuantidadeTroca.get(codProduto);
					}

					if (mapProdutoQuantidadeBonificacao.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						qtdeReservada += mapProdutoQuantidadeBonificacao.get(codProduto);
					}

				}

				html = (Spanned) TextUtils.concat(html, Html.fromHtml("E=" + Formatter.nfQuantidade.format((estoque - qtdeReservada))));

				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// With "0" the accounting stock is shown as is. Any other value subtracts the
					// same reserved quantity as the regular stock.
					if (qualEstoque.equals("0")) {
						html = (Spanned) TextUtils.concat(html, Html.fromHtml("  <font color='red'>" + "&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					} else {
						html = (Spanned) TextUtils.concat(html,
								Html.fromHtml("  <font color='red'>" + "&nbsp;&nbsp;" + Formatter.nfQuantidade.format((estoqueContabil - qtdeReservada)) + "</font>"));
					}
				}

			}

			textVenda.setText(String.format("%s %s", vendas, (listaItensMultiplo || exibirEstoque) ? (Spanned) TextUtils.concat(html, Html.fromHtml(")&nbsp;")) : html));

			textTroca.setVisibility(possuiTroca > 0 ? View.VISIBLE : View.GONE);

			if (possuiTroca > 0) {
				textTroca.setText(String.format(" (%s x %s = %s)", Formatter.nfQuantidade.format(quantidadeTroca), Formatter.nfPreco.format(quantidadeTrocaTab),
						Formatter.nfPreco.format(quantidadeTroca * quantidadeTrocaTab)));
			}

			ArrayList<Integer> icones = new ArrayList<Integer>();

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
				icones.add(R.drawable.ic_list_ler_observacoes);
			}

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
				icones.add(R.drawable.ic_list_produto_positivado_mes);
			}

			// This uses the adapter's controlaEstoque, which is separate from
			// controlaEstoqueProdutos. ESTOQUE_MINIMO is read as an int.
			if ((!controlaEstoque && estoque <= cProdutos.getInt(cProdutos.getColumnIndexOrThrow("ESTOQUE_MINIMO")))) {
				icones.add(R.drawable.ic_list_produto_alerta);
			}

			if ((estoque <= 0 && !controlaEstoque) || (precoVenda <= 0)) {
				icones.add(R.drawable.ic_list_produto_invalido);
			}

			// Icons fill the slots from the left in the order they were added.
			for (int i = 0; icones.size() > i; i++) {
				imgIcones[i].setImageResource(icones.get(i));
				imgIcones[i].setVisibility(View.VISIBLE);
			}

			if (mapProdutoPoliticaComercial.containsKey(codProduto)) {
				imgProdutoConstaPedido.setVisibility(View.VISIBLE);
			} else {
				imgProdutoConstaPedido.setVisibility(View.GONE);
			}

			if (codPoliticaComercial == 0) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom0);
			} else if (codPoliticaComercial == 1) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom1);
			} else if (codPoliticaComercial == 2) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom2);
			} else if (codPoliticaComercial == 3) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom3);
			} else if (codPoliticaComercial == 4) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom4);
			} else if (codPoliticaComercial == 5) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom5);
			} else if (codPoliticaComercial == 6) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom6);
			}

			// Before status 2 the ordered quantity is compared with the available quantity, shown
			// in braces. From status 2 on it is compared with the served quantity, shown in
			// brackets. Either message replaces the whole text set above, including the multiple
			// and stock part.
			if (status < 2) {
				if (quantidadePedido > quantidadeDisponivel) {
					textVenda.setText(vendas + " {" + Formatter.nfQuantidade.format(quantidadeDisponivel) + "}");
					imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
				}

			} else if (quantidadePedido > quantidadeAtendida) {
				textVenda.setText(vendas + " [" + Formatter.nfQuantidade.format(quantidadeAtendida) + "]");
				imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
			} else {
				imgDivergenciaQtdAtendida.setVisibility(View.GONE);
			}

			// If a key maps to null, unboxing throws, and the quantity falls back to 0.
			try {
				if (mapProdutoQuantidadePedido.containsKey(codProduto)) {
					qtdPedidoMapa = mapProdutoQuantidadePedido.get(codProduto);
				}

			} catch (Exception e) {
				qtdPedidoMapa = 0;
			}

			try {
				if (mapProdutoQuantidadeTroca.containsKey(codProduto)) {
					qtdTrocaMapa = mapProdutoQuantidadeTroca.get(codProduto);
				}

			} catch (Exception e) {
				qtdTrocaMapa = 0;
			}

			try {
				if (mapProdutoQuantidadeBonificacao.containsKey(codProduto)) {
					qtdBonifMapa = mapProdutoQuantidadeBonificacao.get(codProduto);
				}

			} catch (Exception e) {
				qtdBonifMapa = 0;
			}

			if (qtdPedidoMapa > 0) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdPedidoMapa));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else {
				textQtdPedido.setVisibility(View.GONE);
			}

			if (qtdTrocaMapa > 0) {
				textQtdTroca.setText(Formatter.nfQuantidade.format(qtdTrocaMapa));
				textQtdTroca.setVisibility(View.VISIBLE);
			} else {
				textQtdTroca.setVisibility(View.GONE);
			}

			if (qtdBonifMapa > 0) {
				textQtdBonif.setText(Formatter.nfQuantidade.format(qtdBonifMapa));
				textQtdBonif.setVisibility(View.VISIBLE);
			} else {
				textQtdBonif.setVisibility(View.GONE);
			}

			// A new listener is set on every call, so a recycled view reports this row's position
			// rather than the one it was first built for.
			llytDescricao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					onItemClickListPedidosAnteriores(position);
				}
			});

			CorFundo.AlterarCorFundo(corFundo, llytContainer, FrmPedidoListaProdutos.this, cProdutos, false);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);
			return itemNew;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		public int getCount() {
			return 0;
		}
	}

}
