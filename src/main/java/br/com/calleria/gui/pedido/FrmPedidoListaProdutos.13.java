package br.com.calleria.gui.pedido;

import android.app.Activity;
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
import br.com.calleria.bo.Produtos;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import java.util.ArrayList;
import java.util.HashMap;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private ClienteBase cliente;
	private static ImageView imgProdutoConstaPedido;
	private Produtos produtos;
	/**
	 * These static maps are keyed by product code and are shared by every instance of the screen.
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
	static HashMap<String, Double> mapProdutoQuantidadeBonificacao = new HashMap<String, Double>();
	private String qualEstoque;
	private boolean controlaEstoqueProdutos;
	private ArrayList<String> listaClientesProdutos = new ArrayList<String>();
	private boolean calcularSt;
	
	/**
	 * This list adapter reads product rows for commercial policy 6 straight from a cursor, and
	 * getCount follows the cursor's row count.
	 */
	private class PoliticaComercial6Adapter extends BaseAdapter {

		private Cursor cProdutos;
		private Activity context;
		private LayoutInflater inflater;
		private AcaoEnum acao;
		private String filtro;
		private boolean controlaEstoque;
		
		PoliticaComercial6Adapter(Cursor cProdutos, Activity activity, AcaoEnum acao, String filtro, boolean controlaEstoque) {
			this.cProdutos = cProdutos;
			this.context = activity;
			this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			this.acao = acao;
			this.filtro = filtro;
			this.controlaEstoque = controlaEstoque;
		}

		@SuppressWarnings("unused")
		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
		}

		public int getCount() {
			return cProdutos.getCount();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Rows are recycled, so every view below is set or hidden on each pass, or it would
			// keep the previous product's state.
			if (v == null) {
				v = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom6_item, null);
			}

			// The cursor must be on this row before any column is read. CorFundo.AlterarCorFundo
			// further down also receives the cursor at this position.
			cProdutos.moveToPosition(position);

			LinearLayout llytContainer = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_llytContainer);
			LinearLayout llytDescricao = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_llytDescricao);
			LinearLayout codFundo = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_codFundo);
			TextView textDescricao = ((TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textDescricaoProduto));
			TextView textSubDescricao = ((TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textSubDescricao));
			TextView textLegenda = ((TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textLegenda));
			TextView textQtdPedido = ((TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textQtdPedido));
			TextView textQtdBonificada = ((TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textQtdBonificada));
			ImageView imgObservacoes = ((ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_imgProdutoObservacoes));
			ImageView imgPositivadoCliente = ((ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_imgProdutoPositivadoCliente));
			ImageView imgPositivadoMes = ((ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_imgProdutoPositivadoMes));
			TextView textIndisponivel = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom6_Item_textIndisponivel);
			TextView textTag1 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag1);
			TextView textTag2 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag2);
			TextView textTag3 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag3);
			TextView textTag4 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag4);
			TextView textTag5 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag5);

			String codBonificacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODBONIFICACAO"));
			String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
			String descricaoProdBon = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO_PROD_BON"));
			// Only the value 1 shows the bonus product description; any other value hides it.
			boolean exibirDescricaoProdBon = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("EXIBIR_DESCRICAO_PROD_BON")) == 1 ? true : false;
			String tipoTributacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
			@SuppressWarnings("unused")
			int qtdFotos = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_FOTOS"));
			double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
			double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
			double multiplo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
			double preco = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO"));
			double pmc = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PMC"));
			double quantidadeVenda = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_VENDA"));
			double quantidadeBonificacao = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
			double percentualReducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
			double percentualReducaoDebito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
			double percentualIcmsInterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
			double percentualIcmsExterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
			double percentualIpi = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));
			double percentualIva = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA"));
			double valorFrete = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_FRETE"));
			double precoCusto = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_CUSTO"));
			double percentualMvaAjustado = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO"));
			double percentualRepasse = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REPASSE"));
			double valorST = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_ST"));
			double valorPauta = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));
			String tags = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS"));

			// The trailing non-breaking space separates the tax legend from the campaign text of
			// sale and bonus quantities that follows.
			Spanned legenda = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(preco, tipoTributacao, pmc, percentualReducaoCredito, percentualReducaoDebito,
					percentualIcmsInterno, percentualIcmsExterno, percentualIpi, percentualIva, valorFrete, precoCusto, calcularSt, false, 6, cliente.getTipoTributacao(),
					percentualRepasse, percentualMvaAjustado, valorST, valorPauta) + "&nbsp;");
			Spanned legendaCompleta = (Spanned) TextUtils.concat(legenda,
					Html.fromHtml(getString(R.string.legendaCampanhaPcom6, Formatter.nfQuantidade.format(quantidadeVenda), Formatter.nfQuantidade.format(quantidadeBonificacao))));

			ImageView miniatura = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e6_miniatura);
			FrameLayout llytMiniatura = (FrameLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e6_llytMiniatura);
			setImagemProduto(codProduto, llytMiniatura, miniatura, textDescricao, textSubDescricao, llytDescricao);

			// Quantities only count when the product is in the order under this same policy 6 bonus
			double qtdNoPedido = 0.0;
			// Order and bonus quantities appear only when the product's policy entry is policy 6
			// and its bonus code matches this row. Entry index 0 holds the policy number and index
			// 1 the bonus code. mapProdutoPoliticaComercial must be assigned before rows are
			// bound, and a non-numeric index 0 throws NumberFormatException.
			if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
				ArrayList<String> produtoPoliticaComercial = mapProdutoPoliticaComercial.get(codProduto);
				if (Integer.parseInt(produtoPoliticaComercial.get(0)) == 6 && produtoPoliticaComercial.get(1).equals(codBonificacao)) {
					qtdNoPedido = mapProdutoQuantidadePedido.get(codProduto);
				}
			}

			double qtdBonificada = 0.0;
			if (mapProdutoQuantidadeBonificacao.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
				ArrayList<String> produtoPoliticaComercial = mapProdutoPoliticaComercial.get(codProduto);
				if (Integer.parseInt(produtoPoliticaComercial.get(0)) == 6 && produtoPoliticaComercial.get(1).equals(codBonificacao)) {
					qtdBonificada = mapProdutoQuantidadeBonificacao.get(codProduto);
				}
			}

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
				imgObservacoes.setVisibility(View.VISIBLE);
			} else {
				imgObservacoes.setVisibility(View.GONE);
			}

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
				imgPositivadoMes.setVisibility(View.VISIBLE);
			} else {
				imgPositivadoMes.setVisibility(View.GONE);
			}

			if (listaClientesProdutos.contains(codProduto)) {
				imgPositivadoCliente.setVisibility(View.VISIBLE);
			} else {
				imgPositivadoCliente.setVisibility(View.GONE);
			}


			// The unavailable label is hidden whenever this adapter's stock-control flag is set,
			// even at zero stock.
			if (estoque > 0 || controlaEstoque) {
				textIndisponivel.setVisibility(View.GONE);
			} else {
				textIndisponivel.setVisibility(View.VISIBLE);
			}

			// A multiple of 1 or less is never shown, even when the parameter is on.
			boolean hasMultiplos = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;

			boolean hasEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
			
			// The open bracket here and the close bracket below test the same condition, so the
			// suffix stays balanced, for example "(M=12 | E=35)".
			if (hasMultiplos || hasEstoque) {
				legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta, Html.fromHtml("&nbsp;("));
			}
			
			if (hasMultiplos) {
				legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta, Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
			}

			if (hasMultiplos && hasEstoque) {
				legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta, Html.fromHtml("&nbsp;|&nbsp;"));
			}
			
			// Unlike the quantities above, these deductions need only some policy entry for the
			// product, not a policy 6 match. With stock 50, order 10, exchange 2 and bonus 3, the
			// legend shows E=35.
			double qtdIndisponivel = 0.0;
			if (hasEstoque) {
				if (controlaEstoqueProdutos) {
					if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						qtdIndisponivel += mapProdutoQuantidadePedido.get(codProduto);
					}
					if (mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						qtdIndisponivel += mapProdutoQuantidadeTroca.get(codProduto);
					}
					if (mapProdutoQuantidadeBonificacao.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						qtdIndisponivel += mapProdutoQuantidadeBonificacao.get(codProduto);
					}
				}
				legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta, Html.fromHtml("E=" + Formatter.nfQuantidade.format((estoque - qtdIndisponivel))));

				// When qualEstoque is "0", the red accounting stock is shown as read. Otherwise it
				// is reduced by the same committed quantity as E. qualEstoque must not be null
				// here.
				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					if (qualEstoque.equals("0")) {
						legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					} else {
						legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil - qtdIndisponivel) + "</font>"));
					}
				}
			}

			if (hasMultiplos || hasEstoque) {
				legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta, Html.fromHtml(")&nbsp;"));
			}

			textLegenda.setText(legendaCompleta);
			textDescricao.setText(descricao);
			
			if (exibirDescricaoProdBon) {
				textSubDescricao.setText(descricaoProdBon);
				textSubDescricao.setVisibility(View.VISIBLE);
			} else {
				textSubDescricao.setVisibility(View.GONE);			
			}

			// The click listener is an anonymous class and can only capture a final local.
			final double qtdNoPedidoFinal = qtdNoPedido;
			if (qtdNoPedidoFinal > 0) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdNoPedidoFinal));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else {
				textQtdPedido.setVisibility(View.GONE);
			}

			if (qtdBonificada > 0) {
				textQtdBonificada.setText(Formatter.nfQuantidade.format(qtdBonificada));
				textQtdBonificada.setVisibility(View.VISIBLE);
			} else {
				textQtdBonificada.setVisibility(View.GONE);
			}

			CorFundo.AlterarCorFundo(codFundo, llytContainer, FrmPedidoListaProdutos.this, cProdutos, false);

			// filtro must not be null. The else branch puts back plain text, which clears any
			// highlight left on a recycled row.
			if (acao == AcaoEnum.FILTRO && !filtro.equals("")) {
				TextViewCustom.AlterarCorFundo(descricao, textDescricao, filtro, true);
				TextViewCustom.AlterarCorFundo(descricaoProdBon, textSubDescricao, filtro, true);
			} else {
				textDescricao.setText(descricao);
				textSubDescricao.setText(descricaoProdBon);
			}

			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);
			
			//TAGS
			TextView[] listaTags = { textTag1, textTag2, textTag3, textTag4, textTag5 };
			// At most five tags are shown and extra parts are ignored. String.split drops trailing
			// empty parts, and an empty middle part, as in "A//B", hides that slot. TAGS must not
			// be null.
			String[] partesTags = tags.split("/");
			
			for(int i = 0; i < listaTags.length; i++){
				if(i<partesTags.length && !partesTags[i].isEmpty()){
					LayoutUtils.aplicarTagNaTextView(listaTags[i], partesTags[i], context, filtro);
				}else{
					listaTags[i].setVisibility(View.GONE);
				}
			}
			
			// The listener is set again on every bind, so a recycled row reports its current
			// position and quantity.
			llytDescricao.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onItemClickListPCom6(context, position, imgProdutoConstaPedido, qtdNoPedidoFinal);
				}
			});
			
			return v;
		}
	}
}
