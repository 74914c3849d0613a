/*
 * Fills each row of a product list from a cursor for bonus-campaign commercial policy 6. Each row
 * gets a legend made of a price/tax line, the campaign's sold-versus-bonus quantities and an
 * optional multiple/stock suffix. The row's ordered and bonus quantities are taken from static
 * maps on FrmPedidoListaProdutos_v2, but only when that product's recorded policy is 6 with the
 * same bonus code as the row. The host screen supplies the product image, tax settings, client
 * data, the list of products the client already bought, and the click handling. setCursor only
 * swaps the cursor, so the caller must notify the adapter itself before the list redraws.
 */
package br.com.calleria.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.pedido.FrmPedidoListaProdutos_v2;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;

import java.util.ArrayList;

public class PoliticaComercial6Adapter extends BaseAdapter {

    // Variaveis de classe
    private final FrmPedidoListaProdutos_v2 host;
    /**
     * Used for inflating, for the order-quantity colour call and for tag rendering, and handed
     * back to the host when a row is clicked.
     */
    private final Activity context;
    private final LayoutInflater inflater;
    /**
     * Not final because setCursor can replace it; getView moves this shared cursor to each row
     * before reading it.
     */
    private Cursor cProdutos;
    private AcaoEnum acao;
    /**
     * Matching text is highlighted only when acao is FILTRO and this is not empty, so it must be
     * non-null in that case; it is also passed to every tag view.
     */
    private final String filtro;
    /**
     * When true, the "unavailable" label is never shown, whatever the stock.
     */
    private final boolean controlaEstoque;

    public PoliticaComercial6Adapter(
            FrmPedidoListaProdutos_v2 host, Cursor cProdutos, Activity context, AcaoEnum acao, String filtro, boolean controlaEstoque) {
        this.host = host;
        this.cProdutos = cProdutos;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.acao = acao;
        this.filtro = filtro;
        this.controlaEstoque = controlaEstoque;
    }

    /**
     * Does not call notifyDataSetChanged, so visible rows keep the old data until the caller
     * triggers a refresh.
     */
    public void setCursor(Cursor cProdutos) {
        this.cProdutos = cProdutos;
    }

    @Override
    public int getCount() {
        int count = 0;
        // The row count comes straight from the cursor, so a cursor must be set before the list
        // asks for it.
        count = this.cProdutos.getCount();
        return count;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows are read from the cursor inside getView instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if (view == null) {
            // Views are recycled, so every field below is set on both branches (shown or hidden)
            // to clear state left by an earlier row.
            view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom6_item, null);
        }

        // Every cursor read below, including the one inside CorFundo.AlterarCorFundo, relies on
        // the cursor still being on this row.
        cProdutos.moveToPosition(position);

        LinearLayout llytContainer = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_llytContainer);
        LinearLayout llytDescricao = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_llytDescricao);
        LinearLayout codFundo = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_codFundo);
        TextView textDescricaoProduto = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textDescricaoProduto);
        TextView textSubDescricao = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textSubDescricao);
        TextView textLegenda = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textLegenda);
        TextView textQtdPedido = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textQtdPedido);
        TextView textQtdBonificada = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textQtdBonificada);
        ImageView imgObservacoes = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_imgProdutoObservacoes);
        ImageView imgPositivadoCliente = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_imgProdutoPositivadoCliente);
        ImageView imgPositivadoMes = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_imgProdutoPositivadoMes);
        TextView textIndisponivel = view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom6_Item_textIndisponivel);
        TextView textTag1 = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag1);
        TextView textTag2 = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag2);
        TextView textTag3 = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag3);
        TextView textTag4 = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag4);
        TextView textTag5 = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag5);

        // getColumnIndexOrThrow fails on a missing column, so the query feeding this adapter must
        // return every column named here.
        String codBonificacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODBONIFICACAO"));
        final String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
        String descricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
        final String descricaoProdBon = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO_PROD_BON"));
        final boolean exibirDescricaoProdBon = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("EXIBIR_DESCRICAO_PROD_BON")) == 1;
        String tipoTributacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
        cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_FOTOS"));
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
        double valorSt = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_ST"));
        double valorPauta = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));
        String tags = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS"));

        // The trailing &nbsp; keeps a visible space before the campaign text, which a plain space
        // would not reliably give once parsed as HTML.
        Spanned texto1 = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(preco, tipoTributacao, pmc,
                percentualReducaoCredito, percentualReducaoDebito, percentualIcmsInterno, percentualIcmsExterno, percentualIpi,
                percentualIva, valorFrete, precoCusto, host.calcularSt, false, 6, host.cliente.getTipoTributacao(), percentualRepasse, percentualMvaAjustado, valorSt, valorPauta) + "&nbsp;");
        // Appended after the price/tax legend; the resource string receives the sale quantity and
        // bonus quantity, formatted as quantities.
        Spanned texto2 = Html.fromHtml(host.getString(R.string.legendaCampanhaPcom6, Formatter.nfQuantidade.format(quantidadeVenda), Formatter.nfQuantidade.format(quantidadeBonificacao)));
        // TextUtils.concat keeps the HTML spans of both parts, so the result can be cast back to
        // Spanned.
        Spanned textoLegenda = (Spanned) TextUtils.concat(texto1, texto2);

        ImageView img = view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e6_miniatura);
        FrameLayout fLayout = view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e6_llytMiniatura);

        // The host loads the thumbnail and may adjust the description views, so these views are
        // passed in together.
        host.setImagemProduto(codProduto, fLayout, img, textDescricaoProduto, textSubDescricao, llytDescricao);

        double qtdPedidoItem = 0;
        // Policy entries are read as [policy number, bonus code]. For example, ["6","12"] on a row
        // whose CODBONIFICACAO is "12" shows the stored quantity, while ["6","13"] or ["5","12"]
        // leaves it at 0. A non-numeric first entry makes parseInt throw.
        if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(codProduto) &&
                FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(codProduto)) {

            ArrayList<String> politica = FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.get(codProduto);

            if (Integer.parseInt(politica.get(0)) == 6 && politica.get(1).equals(codBonificacao)) {
                qtdPedidoItem = FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(codProduto);
            }
        }

        double qtdBonificadaItem = 0;
        // Same policy and bonus-code check as the ordered quantity, applied to the bonus quantity
        // map.
        if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.containsKey(codProduto) &&
                FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(codProduto)) {

            ArrayList<String> politica = FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.get(codProduto);

            if (Integer.parseInt(politica.get(0)) == 6 && politica.get(1).equals(codBonificacao)) {
                qtdBonificadaItem = FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.get(codProduto);
            }

        }

        // Any positive observation count shows the icon.
        boolean flagObservacoes = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0;
        if (flagObservacoes)
            imgObservacoes.setVisibility(View.VISIBLE);
        else
            imgObservacoes.setVisibility(View.GONE);

        boolean flagPositivadoMes = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0;
        if (flagPositivadoMes) {
            imgPositivadoMes.setVisibility(View.VISIBLE);
        } else {
            imgPositivadoMes.setVisibility(View.GONE);
        }

        // Marks products found in the host's list for this client.
        boolean flagPositivadoCliente = host.listaClientesProdutos.contains(codProduto);
        if (flagPositivadoCliente) {
            imgPositivadoCliente.setVisibility(View.VISIBLE);
        } else {
            imgPositivadoCliente.setVisibility(View.GONE);
        }

        // Example: stock 0 with stock control off shows the label; the same stock with control on
        // hides it.
        if (estoque <= 0 && !controlaEstoque) {
            textIndisponivel.setVisibility(View.VISIBLE);
        } else {
            textIndisponivel.setVisibility(View.GONE);
        }

        // A multiple of 1 or less is never shown, even when the parameter asks for it.
        boolean exibirMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && (multiplo > 1);
        boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();

        Spanned strLegenda = textoLegenda;

        // The suffix takes the form " (M=6 | E=35)"; opening, separator and closing are each added
        // only when the parts around them are present.
        if (exibirMultiplo || exibirEstoque) {
            strLegenda = (Spanned) TextUtils.concat(strLegenda, Html.fromHtml("&nbsp;("));
        }


        if (exibirMultiplo) {
            String strMultiplo = "M=" + Formatter.nfQuantidade.format(multiplo);
            strLegenda = (Spanned) TextUtils.concat(strLegenda, Html.fromHtml(strMultiplo));
        }

        if (exibirMultiplo && exibirEstoque) {
            strLegenda = (Spanned) TextUtils.concat(strLegenda, Html.fromHtml("&nbsp;|&nbsp;"));
        }

        if (exibirEstoque) {

            double qtdReservada = 0;

            // Reserved stock adds the ordered, exchange and bonus quantities held for the product.
            // Here only the product's presence in the policy map is checked, not its policy number
            // or bonus code. Example: stock 50 with 10 ordered, 2 exchanged and 3 bonus shows
            // E=35.
            if (host.controlaEstoqueProdutos) {
                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(codProduto) &&
                        FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(codProduto)) {
                    qtdReservada += FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(codProduto);
                }

                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.containsKey(codProduto) &&
                        FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(codProduto)) {
                    qtdReservada += FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.get(codProduto);
                }

                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.containsKey(codProduto) &&
                        FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(codProduto)) {
                    qtdReservada += FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.get(codProduto);
                }
            }

            String strEstoque = "E=" + Formatter.nfQuantidade.format(estoque - qtdReservada);
            strLegenda = (Spanned) TextUtils.concat(strLegenda, Html.fromHtml(strEstoque));

            if (Utilitarios.getParametros().isUsarEstoqueContabil()) {

                // With qualEstoque "0", the accounting stock is shown in red as is; otherwise the
                // same reserved quantity is taken off it too.
                if (host.qualEstoque.equals("0")) {
                    strLegenda = (Spanned) TextUtils.concat(strLegenda, (Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>")));
                } else {
                    strLegenda = (Spanned) TextUtils.concat(strLegenda, (Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil - qtdReservada) + "</font>")));
                }
            }
        }


        if (exibirMultiplo || exibirEstoque) {
            strLegenda = (Spanned) TextUtils.concat(strLegenda, Html.fromHtml(")&nbsp;"));
        }

        textLegenda.setText(strLegenda);

        textDescricaoProduto.setText(descricao);

        // The bonus-product description shows only when the row's flag column equals 1.
        if (exibirDescricaoProdBon) {
            textSubDescricao.setText(descricaoProdBon);
            textSubDescricao.setVisibility(View.VISIBLE);
        } else {
            textSubDescricao.setVisibility(View.GONE);
        }

        // Zero or negative quantities hide the badge, so products not in the order show no count.
        if (qtdPedidoItem > 0) {
            textQtdPedido.setText(Formatter.nfQuantidade.format(qtdPedidoItem));
            textQtdPedido.setVisibility(View.VISIBLE);
        } else {
            textQtdPedido.setVisibility(View.GONE);
        }

        if (qtdBonificadaItem > 0) {
            textQtdBonificada.setText(Formatter.nfQuantidade.format(qtdBonificadaItem));
            textQtdBonificada.setVisibility(View.VISIBLE);
        } else {
            textQtdBonificada.setVisibility(View.GONE);
        }

        // Runs while the cursor is still on this row, because the background colour is decided
        // from the cursor passed here.
        CorFundo.AlterarCorFundo(codFundo, llytContainer, host, cProdutos, false);

        // In filter mode both descriptions are rewritten with the match highlighted; otherwise
        // plain text is set again, which also removes highlighting left on a recycled view.
        if (acao == AcaoEnum.FILTRO && !filtro.isEmpty()) {
            TextViewCustom.AlterarCorFundo(descricao, textDescricaoProduto, filtro, true);
            TextViewCustom.AlterarCorFundo(descricaoProdBon, textSubDescricao, filtro, true);

        } else {
            textDescricaoProduto.setText(descricao);
            textSubDescricao.setText(descricaoProdBon);

        }
        TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);

        TextView[] tagViews = {textTag1, textTag2, textTag3, textTag4, textTag5};

        // Tags are slash-separated. For example, "A//B" fills tag 1 with A, hides tag 2, fills tag
        // 3 with B and hides tags 4 and 5. Only the first five entries are used.
        String[] tagsArray = tags.split("/");

        for (int i = 0; i < 5; i++) {
            if (i < tagsArray.length && !tagsArray[i].isEmpty())
                LayoutUtils.aplicarTagNaTextView(tagViews[i], tagsArray[i], context, filtro);
            else
                tagViews[i].setVisibility(View.GONE);
        }

        // qtdPedidoItem is reassigned above, so it is not effectively final; this copy lets the
        // lambda capture it.
        final double qtdPedido = qtdPedidoItem;

        // Clicking the description hands the host the row position and the quantity already
        // ordered under this same policy and bonus code.
        llytDescricao.setOnClickListener(v -> host.onItemClickListPCom6(context, position, FrmPedidoListaProdutos_v2.imgProdutoConstaPedido, qtdPedido));

        return view;
    }

}
