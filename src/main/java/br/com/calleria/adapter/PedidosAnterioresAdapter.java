/*
 * Binds each row of a product cursor to an inflated list item and returns the row view for a list.
 * getView moves the shared cursor to the requested position and reads its columns. It then asks
 * the host screen for the thumbnail and builds a line of the form "qty x price = total", with IPI,
 * the current price, the date, the multiple and the stock. It picks status icons and shows the
 * quantities already in the current order, read from static maps on FrmPedidoListaProdutos_v2. A
 * click on a row's description goes back to the host with the row position, and the cursor must
 * stay open and unchanged while the list is shown.
 */
package br.com.calleria.adapter;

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
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.gui.pedido.FrmPedidoListaProdutos_v2;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;

import java.util.ArrayList;

public class PedidosAnterioresAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private final FrmPedidoListaProdutos_v2 host;
    /**
     * Read by position on every getView call and counted by getCount; this adapter never closes
     * it, so whoever created it keeps ownership of its lifetime.
     */
    private final Cursor cProdutos;
    /**
     * When false, rows get the minimum-stock alert and, for stock at or below zero, the invalid
     * icon; it is separate from host.controlaEstoqueProdutos, which decides whether current-order
     * quantities are subtracted from the shown stock.
     */
    private final boolean controlaEstoque;

    public PedidosAnterioresAdapter(FrmPedidoListaProdutos_v2 host, Context context, Cursor cProdutos, boolean controlaEstoque) {

        this.host = host;
        this.context = context;
        this.cProdutos = cProdutos;
        this.controlaEstoque = controlaEstoque;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Retorna a quantidade de itens
     */
    public int getCount() {
        // The row count follows the cursor directly, so replacing or requerying the cursor changes
        // what the list sees without any other bookkeeping here.
        return cProdutos.getCount();
    }

    /**
     * Nao retorna item; sempre null.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * Usa a posicao como id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Monta cada item que sera exibido na tela
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // Recycled views are reused as they are, so every widget state set below must be reset on
        // each call, or a row would show leftovers from the row previously bound to the view.
        if (convertView == null)
            vi = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pedidos_anteriores, null);

        // Every column read below comes from the cursor's current row, so this must run before any
        // of them; all rows share the same cursor instance.
        cProdutos.moveToPosition(position);

        String codProduto       =     cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
        String descricao        =     cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
        String subDescricao     =     cProdutos.getString(cProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));
        double estoque          =     cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
        double estoqueContabil  =     cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
        double multiplo         =     cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
        double qtdPedido        =     cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
        double qtdTroca         =     cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
        double preco            =     cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_VENDA"));
        double precoTroca       =     cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_TROCA"));
        double qtdAtendida      =     cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_ATENDIDA"));
        double qtdDisponivel    =     cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"));
        // The policy column is read as text and parsed, so a null or non-numeric value throws
        // NumberFormatException and the row cannot be built.
        int politicaComercial   =     Integer.parseInt(cProdutos.getString(cProdutos.getColumnIndexOrThrow("POLITICA_COMERCIAL")));
        int status              =     cProdutos.getInt(cProdutos.getColumnIndexOrThrow("STATUS"));
        double preco_vendaAtual =     cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_ATUAL"));
        double perc_ipi         =     cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));
        double ped_perc_ipi     =     cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PEDIDO_PERCENTUAL_IPI"));
        String datahora         =     cProdutos.getString(cProdutos.getColumnIndexOrThrow("DATAHORA"));

        LinearLayout llytDescricao        = (LinearLayout) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytDescricao);
        LinearLayout llytContainer        = (LinearLayout) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytContainer);
        LinearLayout corFundo             = (LinearLayout) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_corFundo);

        TextView textDescricao            = (TextView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textDescricao);
        TextView textSubDescricao         = (TextView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textSubDescricao);
        TextView textVenda                = (TextView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textVenda);
        TextView textTroca                = (TextView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textTroca);

        TextView textQtdPedido              = (TextView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textQtdPedido);
        TextView textQtdTroca             = (TextView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textQtdTroca);
        TextView textQtdBonif          = (TextView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textQtdBonif);



        ImageView imgIcone0               = (ImageView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone0);
        ImageView imgIcone1               = (ImageView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone1);
        ImageView imgIcone2               = (ImageView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone2);
        ImageView imgIcone3               = (ImageView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone3);
        ImageView imgIcone4               = (ImageView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone4);
        ImageView imgIcone5               = (ImageView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone5);
        ImageView imgPoliticaComercial    = (ImageView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgPoliticaComercial);
        ImageView imgDivergenciaQtdAtendida    = (ImageView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgDivergenciaQtdAtendida);
        ImageView imgTroca             = (ImageView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgTroca);
        ImageView imgProdutoConstaPedido    = (ImageView) vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgProdutoConstaPedido);

        // Slots are filled in order from listaIcones further down; at most four icons can be
        // added, so six slots are enough.
        ImageView[] icones  = new ImageView[6];
        icones[0] = imgIcone0;
        icones[1] = imgIcone1;
        icones[2] = imgIcone2;
        icones[3] = imgIcone3;
        icones[4] = imgIcone4;
        icones[5] = imgIcone5;

        // All slots start hidden so that a recycled view drops icons from its previous row; only
        // the first listaIcones.size() are shown again later.
        imgIcone0   .setVisibility(View.GONE);
        imgIcone1   .setVisibility(View.GONE);
        imgIcone2   .setVisibility(View.GONE);
        imgIcone3   .setVisibility(View.GONE);
        imgIcone4   .setVisibility(View.GONE);
        imgIcone5   .setVisibility(View.GONE);

        textDescricao       .setText(descricao);
        textSubDescricao    .setText(subDescricao);

        ImageView miniatura = vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_miniatura);
        FrameLayout llytMiniatura = vi.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytMiniatura);



        // The host receives the description views together with the thumbnail views, so it can
        // change their layout depending on the image it sets.
        this.host.setImagemProduto(codProduto, llytMiniatura, miniatura,  textDescricao, textSubDescricao, llytDescricao);

        // The subdescription is shown only when the parameter is above zero and the text is
        // non-null and non-empty; otherwise it is always hidden.
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {
            if (subDescricao == null || subDescricao.length() == 0) {
                textSubDescricao.setVisibility(View.GONE);
            } else {
                textSubDescricao.setVisibility(View.VISIBLE);
            }
        } else {
            textSubDescricao.setVisibility(View.GONE);
        }

        // Tratar IPI
        boolean bAplicarIPIPedido = false, bAplicarIPIProduto = false;

        // Two separate flags are kept: the order's own IPI percent adjusts the historical price,
        // while the product's current percent adjusts the current price shown in parentheses.
        if (Utilitarios.getParametros().isCalcularIpi() && ped_perc_ipi > 0) {
            bAplicarIPIPedido = true;
        }

        if (Utilitarios.getParametros().isCalcularIpi() && perc_ipi > 0) {
            bAplicarIPIProduto = true;
        }

        if (bAplicarIPIPedido) {
            // From here on preco includes the IPI amount, which feeds totalPedido and the preco <=
            // 0 invalid-icon test further down.
            preco += Calculos.CalcularIPI(ped_perc_ipi, preco, ParametrosComSuporteTesteUnitarios.getDefault());
        }

        boolean bProdutoBonificadoOuTroca = false;

        // Only an exchange quantity sets this flag; the bonus quantity does not affect it.
        if (qtdTroca > 0) {
            bProdutoBonificadoOuTroca = true;
        }

        imgTroca.setVisibility(bProdutoBonificadoOuTroca ? View.VISIBLE : View.GONE);

        String sTextoPedido = "";
        if (qtdPedido > 0) {
            double totalPedido = qtdPedido * preco;

            // For example, qtdPedido 3 and an adjusted preco of 2.5 give totalPedido 7.5, and the
            // three values are formatted with the quantity and price formatters around " x " and "
            // = ".
            sTextoPedido = Formatter.nfQuantidade.format(qtdPedido) + " x " + Formatter.nfPreco.format(preco) + " = " + Formatter.nfPreco.format(totalPedido);

            if (bAplicarIPIPedido) {
                sTextoPedido += " (IPI:"
                        + Formatter.nfPerc.format(ped_perc_ipi) + "%)";
            }

            // Policies 0 and 1 show the current sale price, with the product IPI added when it
            // applies, in parentheses; any other policy shows " SobConsulta" instead.
            if (politicaComercial == 0 || politicaComercial == 1) {
                sTextoPedido += " (";

                double precoValor = preco_vendaAtual;

                if (bAplicarIPIProduto) {
                    precoValor += Calculos.CalcularIPI(perc_ipi, precoValor, ParametrosComSuporteTesteUnitarios.getDefault());
                }

                sTextoPedido += Formatter.nfPreco.format(precoValor);

                if (bAplicarIPIProduto) {
                    sTextoPedido += " IPI:" + Formatter.nfPerc.format(perc_ipi) + "%";
                }

                sTextoPedido += ")";
            } else {
                sTextoPedido += " SobConsulta";
            }

            // The date is appended in brackets only when the column is non-null and non-empty,
            // converted by Formatter.convertDate.
            if (datahora != null && datahora.length() > 0) {
                sTextoPedido += " [" + Formatter.convertDate(datahora) + "]";
            }
        } else {
            // With no ordered quantity the line stays empty, but the multiple and stock suffix
            // built below can still be shown.
            sTextoPedido = "";
        }

        Spanned sText = Html.fromHtml("");

        // The multiple is shown only when the parameter enables it and the value is greater than
        // 1, so a multiple of 1 or 0 is never displayed.
        boolean bExibirMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;
        boolean bExibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
        double qtdNoPedido;

        // The opening parenthesis is added only when at least one part follows; the matching
        // closing one is added when the text is set.
        if (bExibirMultiplo || bExibirEstoque) {
            sText = (Spanned) TextUtils.concat(sText, Html.fromHtml("&nbsp;("));
        }

        if (bExibirMultiplo) {
            sText = (Spanned) TextUtils.concat(sText, Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
        }

        if (bExibirMultiplo && bExibirEstoque) {
            sText = (Spanned) TextUtils.concat(sText, Html.fromHtml("&nbsp;|&nbsp;"));
        }

        // Shown stock is estoque minus what the current order already holds; for example, estoque
        // 10 with 2 ordered, 1 exchanged and 0 bonus gives E=7. Each quantity counts only when the
        // product also has an entry in mapProdutoPoliticaComercial.
        if (bExibirEstoque) {
            qtdNoPedido = 0;

            // Desconta do estoque o que ja consta no pedido atual
            if (host.controlaEstoqueProdutos) {
                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(codProduto)
                        && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(codProduto)) {
                    qtdNoPedido += FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(codProduto);
                }

                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.containsKey(codProduto)
                        && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(codProduto)) {
                    qtdNoPedido += FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.get(codProduto);
                }

                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.containsKey(codProduto)
                        && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(codProduto)) {
                    qtdNoPedido += FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.get(codProduto);
                }
            }

            sText = (Spanned) TextUtils.concat(sText, Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque - qtdNoPedido)));

            // The accounting stock is appended in red; when host.qualEstoque is "0" the raw value
            // is shown, otherwise qtdNoPedido is subtracted from it, as is done for the regular
            // stock.
            if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
                if (host.qualEstoque.equals("0")) {
                    double estoqueFinal = estoqueContabil;
                    sText = (Spanned) TextUtils.concat(sText, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueFinal) + "</font>"));
                } else {
                    double estoqueFinal = estoqueContabil - qtdNoPedido;
                    sText = (Spanned) TextUtils.concat(sText, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueFinal) + "</font>"));
                }
            }
        }

        // The text is composed with %s, so the order line comes first, then a space, then the
        // optional parenthesised multiple/stock suffix, which is closed here.
        textVenda.setText(String.format("%s %s", sTextoPedido, (bExibirMultiplo || bExibirEstoque) ? (Spanned) TextUtils.concat(sText, Html.fromHtml(")&nbsp;")) : sText));

        textTroca.setVisibility(bProdutoBonificadoOuTroca ? View.VISIBLE : View.GONE);

        if (bProdutoBonificadoOuTroca) {
            // The exchange line uses its own exchange price, so the order's IPI adjustment applied
            // to preco has no effect on it.
            textTroca.setText(String.format(" (%s x %s = %s)",
                    Formatter.nfQuantidade.format(qtdTroca),
                    Formatter.nfPreco.format(precoTroca),
                    Formatter.nfPreco.format(qtdTroca * precoTroca))
            );
        }

        // Icons are collected in this order and shown in the first slots, so the order of the
        // checks below sets their order on screen.
        ArrayList<Integer> listaIcones = new ArrayList<Integer>();

        if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
            listaIcones.add(R.drawable.ic_list_ler_observacoes);
        }

        if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
            listaIcones.add(R.drawable.ic_list_produto_positivado_mes);
        }

        if (!controlaEstoque) {
            // The minimum stock column is read as an int and compared with the double stock, so a
            // stock equal to the minimum also raises the alert.
            if (estoque <= cProdutos.getInt(cProdutos.getColumnIndexOrThrow("ESTOQUE_MINIMO"))) {
                listaIcones.add(R.drawable.ic_list_produto_alerta);
            }
        }

        // preco here already includes the order IPI, so a row is marked invalid when that adjusted
        // price is not positive, or when stock is zero or negative and stock control is off.
        if ((estoque <= 0 && !controlaEstoque) || preco <= 0) {
            listaIcones.add(R.drawable.ic_list_produto_invalido);
        }



        for (int i = 0; i < listaIcones.size(); i++) {
            icones[i].setImageResource(listaIcones.get(i));
            icones[i].setVisibility(View.VISIBLE);
        }

        // The mark appears when the product has an entry in the static policy map, which holds the
        // products of the order being edited.
        if (FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(codProduto)) {
            imgProdutoConstaPedido.setVisibility(View.VISIBLE);
        } else {
            imgProdutoConstaPedido.setVisibility(View.GONE);
        }

        // Only policies 0 to 6 set an image; any other value leaves whatever image the recycled
        // view already holds.
        if (politicaComercial == 0) {
            imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom0);
        } else if (politicaComercial == 1) {
            imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom1);
        } else if (politicaComercial == 2) {
            imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom2);
        } else if (politicaComercial == 3) {
            imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom3);
        } else if (politicaComercial == 4) {
            imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom4);
        } else if (politicaComercial == 5) {
            imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom5);
        } else if (politicaComercial == 6) {
            imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom6);
        }

        // This replaces the text set above, keeping only the order line. With status below 2 the
        // ordered quantity is compared with the available one, for example 5 ordered and 3
        // available gives a "{3}" suffix. From status 2 on it is compared with the attended
        // quantity in square brackets. The divergence icon appears only when the ordered quantity
        // is larger.
        if (status < 2) {
            if (qtdPedido > qtdDisponivel) {
                textVenda.setText(sTextoPedido + " {"
                        + Formatter.nfQuantidade.format(qtdDisponivel) + "}");

                imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
            } else {
                imgDivergenciaQtdAtendida.setVisibility(View.GONE);
            }
        } else {
            if (qtdPedido > qtdAtendida) {
                textVenda.setText(sTextoPedido + " [" + Formatter.nfQuantidade.format(qtdAtendida) + "]");

                imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
            } else {
                imgDivergenciaQtdAtendida.setVisibility(View.GONE);
            }
        }

        // Each lookup is wrapped so that any failure while reading the map, such as unboxing a
        // null value, leaves the quantity at 0 instead of breaking the row.
        double qtdPed = 0;
        try {
            if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(codProduto)) {
                qtdPed = FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(codProduto);
            }
        } catch (Exception e) {
            qtdPed = 0;
        }
        double qtdTrc = 0;
        try {
            if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.containsKey(codProduto)) {
                qtdTrc = FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.get(codProduto);
            }
        } catch (Exception e) {
            qtdTrc = 0;
        }
        double qtdBonif = 0;
        try {
            if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.containsKey(codProduto)) {
                qtdBonif = FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.get(codProduto);
            }
        } catch (Exception e) {
            qtdBonif = 0;
        }

        // Each badge is shown only for a positive quantity and is hidden otherwise, which also
        // clears values left on a recycled view.
        if (qtdPed > 0) {
            textQtdPedido.setText(Formatter.nfQuantidade.format(qtdPed));
            textQtdPedido.setVisibility(View.VISIBLE);
        } else {
            textQtdPedido.setVisibility(View.GONE);
        }

        if (qtdTrc > 0) {
            textQtdTroca.setText(Formatter.nfQuantidade.format(qtdTrc));
            textQtdTroca.setVisibility(View.VISIBLE);
        } else {
            textQtdTroca.setVisibility(View.GONE);
        }

        if (qtdBonif > 0) {
            textQtdBonif.setText(Formatter.nfQuantidade.format(qtdBonif));
            textQtdBonif.setVisibility(View.VISIBLE);
        } else {
            textQtdBonif.setVisibility(View.GONE);
        }


        // The lambda captures the final position, so the host gets the adapter position of this
        // row even after the cursor has moved on to other rows.
        llytDescricao.setOnClickListener(v -> host.onItemClickListPedidosAnteriores(position));

        // The background is chosen from the cursor at its current row, so this call must stay
        // before any later cursor movement; the ordered-quantity badge then gets its colours
        // adjusted over that background.
        CorFundo.AlterarCorFundo(corFundo, llytContainer, host, cProdutos, false);
        TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);


        return vi;
    }

}
