/*
 * Turns a product cursor into a list of ProdutoPesquisaFiltroFrmPedido objects and draws one row
 * per product in the order product search list. atualizar copies every cursor row into the
 * in-memory list, and getCount, getItem and getView read only that list. getView works out the
 * shown price from the base price, the adjustment multiplier and the acrescimo and retorno
 * percentages. When the product is already in the order, that price is replaced by the one held in
 * the host's static order maps. Rows also read the host's chosen fields, client product list and
 * stock mode, and clicks are sent back to the host.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.ProdutoPesquisaFiltroFrmPedido;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.pedido.FrmPedidoListaProdutos_v2;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Positions map straight to indexes in lista, so the same index means a different product after
 * each rebuild.
 */
public class PesquisaAdapter extends BaseAdapter {

    private final HashMap<String, Integer> mapProdutoPesquisaPoliticaComercialPreferencial = null;
    private final FrmPedidoListaProdutos_v2 host;
    private final Context context;
    /**
     * Snapshot of the cursor built by atualizar; getView never touches the cursor, so the list
     * only changes when atualizar runs.
     */
    private final List<ProdutoPesquisaFiltroFrmPedido> lista = new ArrayList<>();
    /**
     * The cursor must contain every column read in atualizar, because getColumnIndexOrThrow throws
     * IllegalArgumentException for a missing column.
     */
    private Cursor cProdutos;
    private final LayoutInflater inflater;
    private String filtro;
    /**
     * Percentage applied only to products whose APLICAR_ENCARGOS flag is set; 5 becomes a factor
     * of 1.05.
     */
    private final double acrescimo;
    /**
     * Signed percentage for products flagged APLICAR_RETORNO; getView clamps it per product to
     * that product's desconto or acrescimo.
     */
    private final double retorno;
    /**
     * When false, TIPO_TRIBUTACAO is not read and every product gets tax type "0", and the same
     * flag goes to carregarLegenda.
     */
    private final boolean calcularSt;
    /**
     * Held as a multiplier rather than a percentage: the constructor turns 10 into 1.10, -5 into
     * 0.95 and 0 into 1.0.
     */
    private double percentualReajuste;

    public PesquisaAdapter(FrmPedidoListaProdutos_v2 host,
                           Context context,
                           Cursor cProdutos,
                           String filtro,
                           double acrescimo,
                           double retorno,
                           BancoDeDados db,
                           double percentualReajuste,
                           boolean calcularSt) {
        this.host = host;
        this.context = context;
        this.filtro = filtro;
        this.acrescimo = acrescimo;
        this.retorno = retorno;
        this.calcularSt = calcularSt;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArquivoFoto.getProdutosComFoto(db);
        // Division is done in double, so fractional percentages survive, for example 2.5 becomes
        // 1.025.
        this.percentualReajuste = percentualReajuste / 100 + 1;
        this.cProdutos = cProdutos;
        // The list is filled during construction, so the cursor passed in must be non-null and
        // open; moveToFirst resets its position whatever it was.
        atualizar();
    }

    /**
     * The list is rebuilt from the new cursor, but nothing here calls notifyDataSetChanged, so an
     * attached list view keeps showing the old rows until that is called.
     */
    public void setCursor(Cursor cProdutos) {
        this.cProdutos = cProdutos;
        atualizar();
    }

    /**
     * Only stores the highlight text; the list is not rebuilt, and rows pick up the new filter the
     * next time they are drawn.
     */
    public void setFiltro(String filtro) {
        this.filtro = filtro;
    }

    public void atualizar() {

        // The list is cleared first, so an empty cursor leaves an empty list.
        lista.clear();
        // moveToFirst returns false on an empty cursor, so the loop body never runs.
        if (cProdutos.moveToFirst()) {
            do {
                String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
                Log.i("CODPRODUTO", codProduto);
                ProdutoPesquisaFiltroFrmPedido produto = new ProdutoPesquisaFiltroFrmPedido();
                // Flags are stored as text and only "1" counts as true. Any other value counts as
                // false, and these columns must not be NULL because equals is called on the
                // returned string.
                produto.setAplicarEncargos(cProdutos.getString(cProdutos.getColumnIndexOrThrow("APLICAR_ENCARGOS")).equals("1"));
                produto.setAplicarRetorno(cProdutos.getString(cProdutos.getColumnIndexOrThrow("APLICAR_RETORNO")).equals("1"));
                produto.setDescontoAutomatico(cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCONTO_AUTOMATICO")).equals("1"));
                produto.setCodProduto(codProduto);
                produto.setDescricao(cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO")));
                produto.setSubDescricao(cProdutos.getString(cProdutos.getColumnIndexOrThrow("SUBDESCRICAO")));
                produto.setPreco(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO")));
                produto.setDestaque(cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESTAQUE")));
                produto.setCorFundo(cProdutos.getString(cProdutos.getColumnIndexOrThrow("COR_FUNDO")));
                // TIPO_TRIBUTACAO is only read when ST is calculated, so a cursor without that
                // column works as long as calcularSt is false.
                if (calcularSt) {
                    produto.setTipoTributacao(cProdutos.getString(cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO")));
                } else {
                    produto.setTipoTributacao("0");
                }
                produto.setPmc(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PMC")));
                produto.setPercentualReducaoCredito(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO")));
                produto.setPercentualReducaoDebito(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO")));
                produto.setPercentualIcmsInterno(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO")));
                produto.setPercentualIcmsExterno(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO")));
                produto.setPercentualRepasse(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REPASSE")));
                produto.setPercentualMvaAjustado(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO")));
                produto.setValorStTabela(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_ST")));
                produto.setValorPauta(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_PAUTA")));
                produto.setPercentualIPI(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI")));
                produto.setPercentualIVA(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA")));
                produto.setValorFrete(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_FRETE")));
                produto.setPrecoCusto(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_CUSTO")));

                produto.setDesconto(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("DESCONTO")));
                produto.setAcrescimo(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ACRESCIMO")));
                produto.setMultiplo(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO")));
                produto.setEstoque(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE")));
                produto.setEstoqueContabil(cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL")));
                // Same rule as the other flags: only "1" marks the product as positivado in the
                // month, and a NULL value here would fail on equals.
                produto.setPositivadoMes(cProdutos.getString(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")).equals("1"));
                produto.setCodEan13(cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO_EAN13")));
                produto.setObservacoes(cProdutos.getString(cProdutos.getColumnIndexOrThrow("OBSERVACOES")));
                produto.setTags(cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS")));

                // The QTD_PCOM columns are read only while this parameter is on, and getView reads
                // the pcom flags under the same parameter, so the two must stay in step.
                if (Utilitarios.getParametros().isExibirIconesPcomNaPesquisa()) {
                    // Policy 0 starts as available for every product; policies 1 to 6 are
                    // available when their count column is greater than zero.
                    boolean isPcom0 = true;
                    boolean isPcom1 = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM1")) > 0;
                    boolean isPcom2 = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM2")) > 0;
                    boolean isPcom3 = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM3")) > 0;
                    boolean isPcom4 = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM4")) > 0;
                    boolean isPcom5 = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM5")) > 0;
                    boolean isPcom6 = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM6")) > 0;
                    /*  Pcom1 altera pela política preferencial   */
                    switch (Utilitarios.getParametros().getPoliticaComercialPreferencial()) {
                        case 0: {
                            isPcom0 = true;
                            isPcom1 = false;
                            isPcom2 = false;
                            isPcom3 = false;
                            isPcom4 = false;
                            isPcom5 = false;
                            isPcom6 = false;
                        }
                        break;

                        case 1: {
                            if (isPcom1) {
                                isPcom0 = false;
                                isPcom2 = false;
                                isPcom3 = false;
                                isPcom4 = false;
                                isPcom5 = false;
                                isPcom6 = false;
                            }
                        }
                        break;

                        case 2: {
                            if (isPcom2) {
                                isPcom0 = false;
                                isPcom1 = false;
                                isPcom3 = false;
                                isPcom4 = false;
                                isPcom5 = false;
                                isPcom6 = false;
                            }
                        }
                        break;

                        case 3: {
                            if (isPcom3) {
                                isPcom0 = false;
                                isPcom1 = false;
                                isPcom2 = false;
                                isPcom4 = false;
                                isPcom5 = false;
                                isPcom6 = false;
                            }
                        }
                        break;

                        case 4: {
                            if (isPcom4) {
                                isPcom0 = false;
                                isPcom1 = false;
                                isPcom2 = false;
                                isPcom3 = false;
                                isPcom5 = false;
                                isPcom6 = false;
                            }
                        }
                        break;

                        case 5: {
                            if (isPcom5) {
                                isPcom0 = false;
                                isPcom1 = false;
                                isPcom2 = false;
                                isPcom3 = false;
                                isPcom4 = false;
                                isPcom6 = false;
                            }
                        }
                        break;
                        case 6: {
                            if (isPcom6) {
                                isPcom0 = false;
                                isPcom1 = false;
                                isPcom2 = false;
                                isPcom3 = false;
                                isPcom4 = false;
                                isPcom5 = false;
                            }
                        }
                    }
                    // The narrowed flags are copied into the product so getView only has to turn
                    // each one into a visibility.
                    produto.setPcom0(isPcom0);
                    produto.setPcom1(isPcom1);
                    produto.setPcom2(isPcom2);
                    produto.setPcom3(isPcom3);
                    produto.setPcom4(isPcom4);
                    produto.setPcom5(isPcom5);
                    produto.setPcom6(isPcom6);
                }

                lista.add(produto);
            } while (cProdutos.moveToNext());
        }
    }

    @Override
    public int getCount() {
        // Counts the snapshot, not the cursor, so rows added to the cursor after the last
        // atualizar are not counted.
        return lista.size();
    }

    @Override
    public ProdutoPesquisaFiltroFrmPedido getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across rebuilds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Views are recycled, so every visibility and text below is set on both branches;
        // otherwise a reused row would keep the previous product's state.
        if (v == null) {
            // Inflated without a parent, so the list view attaches it itself.
            v = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pesquisa_item, null);
        }
        ProdutoPesquisaFiltroFrmPedido produto = lista.get(position);
        LinearLayout llytContainer = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytContainer);
        LinearLayout llytDescricao = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytDescricao);
        LinearLayout corFundo = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_corFundo);
        TextView descricao = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textDescricao);
        TextView subDescricao = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textSubDescricao);
        TextView observacoes = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textObservacoes);
        TextView codEAN13 = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textCodEAN13);
        TextView preco = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textPreco);
        TextView qtdPedido = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textQtdPedido);
        TextView tabela = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTabelaPreco);
        ImageView imgPositivadoParaCliente = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoPositivoCliente);
        ImageView imgPositivado = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoPositivoMes);
        TextView[] textViewTags = new TextView[5];
        textViewTags[0] = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag1);
        textViewTags[1] = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag2);
        textViewTags[2] = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag3);
        textViewTags[3] = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag4);
        textViewTags[4] = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag5);
        ImageView imgMiniatura = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_miniatura);
        FrameLayout llytMiniatura = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytMiniatura);
        // The host picks the thumbnail for this product and may change the description views
        // passed to it, so it runs before the texts are filled.
        host.setImagemProduto(produto.getCodProduto(), llytMiniatura, imgMiniatura, descricao, subDescricao, llytDescricao);

        // Icon views are only looked up and changed while the parameter is on; with it off they
        // keep whatever state the layout or a recycled row gave them.
        if (Utilitarios.getParametros().isExibirIconesPcomNaPesquisa()) {
            ImageView imgPcom0 = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom0);
            ImageView imgPcom1 = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom1);
            ImageView imgPcom2 = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom2);
            ImageView imgPcom3 = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom3);
            ImageView imgPcom4 = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom4);
            ImageView imgPcom5 = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom5);
            ImageView imgPcom6 = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom6);

            // Each policy flag set in atualizar maps straight to one icon's visibility.
            imgPcom0.setVisibility(produto.isPcom0() ? View.VISIBLE : View.GONE);
            imgPcom1.setVisibility(produto.isPcom1() ? View.VISIBLE : View.GONE);
            imgPcom2.setVisibility(produto.isPcom2() ? View.VISIBLE : View.GONE);
            imgPcom3.setVisibility(produto.isPcom3() ? View.VISIBLE : View.GONE);
            imgPcom4.setVisibility(produto.isPcom4() ? View.VISIBLE : View.GONE);
            imgPcom5.setVisibility(produto.isPcom5() ? View.VISIBLE : View.GONE);
            imgPcom6.setVisibility(produto.isPcom6() ? View.VISIBLE : View.GONE);
        }

        // Price build-up example: base 100 with a 10% adjustment gives 110, and with encargos and
        // acrescimo 5 it gives 110 × 1.05 = 115.5.
        double precoProduto = produto.getPreco() * percentualReajuste;
        if (produto.isAplicarEncargos()) {
            precoProduto *= acrescimo / 100 + 1;
        }

        // In this mode the product's own desconto is applied as a factor of 1 − desconto/100 and
        // rounded to the configured decimals, and retorno is ignored. Example: 115.5 with desconto
        // 10 gives 115.5 × 0.9 = 103.95.
        if (Utilitarios.getParametros().isCarregaPcom0PrecoMinimo()) {
            double desconto = produto.getDesconto();
            desconto *= -1;
            desconto /= 100;
            desconto += 1;
            precoProduto = Calculos.round(precoProduto * desconto, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        } else {
            // The retorno is clamped to the product's limits. Retorno −15 with desconto 10 becomes
            // −10, a factor of 0.90. Retorno 8 with acrescimo 5 becomes 5, a factor of 1.05.
            // Retorno 0 gives a factor of 1. This branch does not round.
            if (produto.isAplicarRetorno()) {
                double percentual = retorno;
                if (retorno < 0 && (retorno < produto.getDesconto() * -1)) {
                    percentual = produto.getDesconto() * -1;
                } else if (retorno > 0 && retorno > produto.getAcrescimo()) {
                    percentual = produto.getAcrescimo();
                }
                percentual = (percentual / 100.0) + 1;
                precoProduto *= percentual;
            }
        }

        // The sub-description line is hidden when the text is null or empty.
        if ((produto.getSubDescricao() != null) && !produto.getSubDescricao().isEmpty()) {
            subDescricao.setVisibility(View.VISIBLE);
        } else {
            subDescricao.setVisibility(View.GONE);
        }

        // Thanks to short-circuit evaluation, the EAN is only checked with isBlank when the host
        // chose that field. It must be non-null in that case, and the text is passed with the
        // filter so matches can be highlighted after the label.
        if (host.camposEscolhidos.contains("EAN-13") && !produto.getCodEan13().isBlank()) {
            codEAN13.setVisibility(View.VISIBLE);
            TextViewCustom.AlterarCorFundo(produto.getCodEan13(), codEAN13, filtro, true, "EAN-13: ");
        } else {
            codEAN13.setVisibility(View.GONE);
        }

        // Same pattern as the EAN line: shown only when the host chose the field and the product
        // has a non-blank note.
        if (host.camposEscolhidos.contains("Observações") && !produto.getObservacoes().isBlank()) {
            observacoes.setVisibility(View.VISIBLE);
            TextViewCustom.AlterarCorFundo(produto.getObservacoes(), observacoes, filtro, false, "Obs: ");
        } else {
            observacoes.setVisibility(View.GONE);
        }

        // Description and sub-description are always passed with the current filter, which is why
        // setFiltro takes effect on redraw.
        TextViewCustom.AlterarCorFundo(produto.getSubDescricao(), subDescricao, filtro, true);
        TextViewCustom.AlterarCorFundo(produto.getDescricao(), descricao, filtro, true);

        // Marks products found in the host's list for the current client.
        if (host.listaClientesProdutos.contains(produto.getCodProduto())) {
            imgPositivadoParaCliente.setVisibility(View.VISIBLE);
        } else {
            imgPositivadoParaCliente.setVisibility(View.GONE);
        }

        if (produto.isPositivadoMes()) {
            imgPositivado.setVisibility(View.VISIBLE);
        } else {
            imgPositivado.setVisibility(View.GONE);
        }

        // Zero means the product is not in the order; both the price override and the quantity
        // badge below depend on this value.
        double quantidadePedido = 0;

        // The quantity is taken only when the product has an entry in the static policy map. These
        // maps live on the host and are shared by every row, so changes to the order show up on
        // the next redraw.
        if (FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(produto.getCodProduto())) {
            quantidadePedido = FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(produto.getCodProduto());
        }

        // For a product already ordered, the order's selling price replaces the computed one, but
        // only when it is positive.
        if (quantidadePedido > 0) {
            try {
                double precoPedido = FrmPedidoListaProdutos_v2.mapProdutoPrecoVendaPedido.get(produto.getCodProduto());

                if (precoPedido > 0) {
                    precoProduto = precoPedido;
                }
            } catch (Exception e) {
                // Se não encontrar mantém o preço do produto
            }
        }

        // Starts empty, so a price of zero or less shows no price legend, while the multiple and
        // stock suffix can still be added after it.
        Spanned spanned = Html.fromHtml("");

        if (precoProduto > 0) {
            // The price and the product's tax fields go to carregarLegenda, which returns HTML
            // that is parsed into styled text for the price line.
            spanned = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(
                    precoProduto,
                    produto.getTipoTributacao(),
                    produto.getPmc(),
                    produto.getPercentualReducaoCredito(),
                    produto.getPercentualReducaoDebito(),
                    produto.getPercentualIcmsInterno(),
                    produto.getPercentualIcmsExterno(),
                    produto.getPercentualIPI(),
                    produto.getPercentualIVA(),
                    produto.getValorFrete(),
                    produto.getPrecoCusto(),
                    calcularSt,
                    false,
                    0,
                    host.cliente.getTipoTributacao(),
                    produto.getPercentualRepasse(),
                    produto.getPercentualMvaAjustado(),
                    produto.getValorStTabela(),
                    produto.getValorPauta()));
        }

        // A multiple of 1 or less is never shown, even with the parameter on.
        boolean exibeMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && (produto.getMultiplo() > 1);
        boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();

        // Multiple and stock share one pair of parentheses. Example: multiple 12 and stock 30 with
        // 6 ordered gives "(M=12 | E=24)".
        if (exibeMultiplo || exibirEstoque) {
            spanned = (Spanned) TextUtils.concat(spanned, Html.fromHtml("&nbsp;("));
        }

        if (exibeMultiplo) {
            Spanned mult = Html.fromHtml("M=" + Formatter.nfQuantidade.format(produto.getMultiplo()));
            spanned = (Spanned) TextUtils.concat(spanned, mult);
        }

        if (exibeMultiplo && exibirEstoque) {
            spanned = (Spanned) TextUtils.concat(spanned, Html.fromHtml("&nbsp;|&nbsp;"));
        }
        if (exibirEstoque) {
            double qtdEstoque = 0;

            // Ordered units are taken off the shown stock only when the product is in both static
            // maps; otherwise the raw stock is shown.
            if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(produto.getCodProduto()) && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(produto.getCodProduto())) {
                qtdEstoque = FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(produto.getCodProduto());
            }

            Spanned estoque = Html.fromHtml("E=" + Formatter.nfQuantidade.format(produto.getEstoque() - qtdEstoque));
            spanned = (Spanned) TextUtils.concat(spanned, estoque);

            // Accounting stock is appended in red. When host.qualEstoque is "0" it is shown as
            // stored; for any other value the ordered quantity is subtracted, as for the regular
            // stock.
            if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
                Spanned contabil;
                if (host.qualEstoque.equals("0")) {
                    contabil = Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(produto.getEstoqueContabil()) + "</font>");
                } else {
                    contabil = Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(produto.getEstoqueContabil() - qtdEstoque) + "</font>");
                }
                spanned = (Spanned) TextUtils.concat(spanned, contabil);
            }
        }

        // The closing parenthesis is added only if an opening one was written above.
        if (exibeMultiplo || exibirEstoque) {
            preco.setText((Spanned) TextUtils.concat(spanned, Html.fromHtml(")&nbsp;")));
        } else {
            preco.setText(spanned);
        }

        // The quantity badge and the per-item price table appear only for ordered products. The
        // table shows only when the parameter allows per-item tables and the map holds a non-empty
        // name; a failed lookup hides it.
        if (quantidadePedido > 0) {
            qtdPedido.setText(Formatter.nfQuantidade.format(quantidadePedido));
            qtdPedido.setVisibility(View.VISIBLE);
            if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
                try {
                    String tabelaPedidoItem = FrmPedidoListaProdutos_v2.mapProdutoTabelaPreco.get(produto.getCodProduto());
                    if (tabelaPedidoItem != null && !tabelaPedidoItem.isEmpty()) {
                        tabela.setText(tabelaPedidoItem);
                        tabela.setVisibility(View.VISIBLE);
                    } else {
                        tabela.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    tabela.setVisibility(View.GONE);
                }
            } else {
                tabela.setVisibility(View.GONE);
            }
        } else {
            qtdPedido.setVisibility(View.GONE);
            tabela.setVisibility(View.GONE);
        }
        // The lambda needs an effectively final copy. Setting a new listener on every bind makes a
        // recycled row report its current position and quantity.
        double finalQuantidadePedido = quantidadePedido;
        llytDescricao.setOnClickListener(view -> {
            host.onItemClickListPesquisa(position, finalQuantidadePedido);
        });
        // The background colour comes from the product's colour and highlight values, and then the
        // quantity text colour is set against that container.
        CorFundo.AlterarCorFundo(corFundo, llytContainer, host, produto.getCorFundo(), produto.getDestaque(), true);
        TextViewCustom.inveterCorFundo(llytContainer, qtdPedido, context);

        // Tags
        String[] aTag = produto.getTags().split("/");
        for (int i = 0; i < 5; i++) {
            if (i < aTag.length && !aTag[i].isEmpty()) {
                LayoutUtils.aplicarTagNaTextView(textViewTags[i], aTag[i], context, filtro);
            } else {
                textViewTags[i].setVisibility(View.GONE);
            }
        }

        return v;
    }
}
