/*
 * Renders each row of an order's item cursor into a list row with the product description, a price
 * line and status icons. getView moves the shared cursor to the requested position and reads every
 * column from that row. It then picks one of three indicator modes: a markup percentage, a CMV
 * percentage or band, or nothing. Next it builds the price text from flags in
 * Utilitarios.getParametros() and appends ST, IPI, a tax-inclusive total and any stock or
 * fulfilment divergence. Finally it sets the policy, note and classification icons; because rows
 * are recycled, each call sets these indicators again.
 */
package br.com.calleria.gui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;

class VisualizarPedidosItensAdapter extends BaseAdapter {
    /**
     * Shared cursor over the item rows; getView repositions it on every call, so reads only see
     * the row being drawn.
     */
    private Cursor cItensPedido;
    private Context context;
    private boolean usaMarkup;
    /**
     * Order status; below 2 the row is checked against available stock, otherwise against the
     * quantity actually served.
     */
    private int status;
    private String codTabelaPreco;
    private BancoDeDados banco;
    private LayoutInflater inflater;
    /**
     * Price table header; its CMV flags decide between the markup mode and the CMV mode in
     * getView.
     */
    private TabelaPrecoCabBase tabelaPrecoCab;

    public VisualizarPedidosItensAdapter(Cursor cItensPedido, Context context, String codTabelaPreco,
                                         BancoDeDados banco, int status, TabelaPrecoCabBase tabelaPrecoCab) {
        super();
        this.cItensPedido = cItensPedido;
        this.context = context;
        // Markup display is possible only when the minimum markup parameter is positive.
        usaMarkup = Utilitarios.getParametros().getPercentualMarkupMinimo() > 0;
        this.codTabelaPreco = codTabelaPreco;
        this.banco = banco;
        this.status = status;
        this.tabelaPrecoCab = tabelaPrecoCab;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Used where no price table is given: markup is turned off, codTabelaPreco and banco stay
     * unset and the header is a fresh TabelaPrecoCabBase, so the markup branch in getView is never
     * taken.
     */
    public VisualizarPedidosItensAdapter(Cursor cItensPedido, Context context, int status) {
        super();
        this.cItensPedido = cItensPedido;
        this.context = context;
        usaMarkup = false;
        this.status = status;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tabelaPrecoCab = new TabelaPrecoCabBase();
    }

    @Override
    public int getCount() {
        return cItensPedido.getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            // Inflated without a parent; a recycled convertView keeps the visibility, text and
            // image left by an earlier row, which is why the indicators below are set explicitly
            // on each call.
            view = inflater.inflate(R.layout.frm_pedido_list_itens_item, null);
        } else {
            view = convertView;
        }

        // Must run before any column read; without it the values would come from whatever row was
        // drawn last.
        cItensPedido.moveToPosition(position);

        ImageView imgPoliticaComercial = (ImageView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgPoliticaComercial);
        ImageView imgTemDesenhoTecnico = (ImageView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgTemDesenhoTecnico);
        ImageView imgProdutoClassificado = (ImageView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgProdutoClassificado);
        ImageView imgObservacoesRetorno = (ImageView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgObservacoesRetorno);
        ImageView imgDivergenciaQtdAtendida = (ImageView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgDivergenciaQtdAtendida);

        LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPedido_listItensPedido_Item_llytContainer);
        LinearLayout corFundo = (LinearLayout) view.findViewById(R.id.FrmPedido_listItensPedido_Item_corFundo);
        TextView textDescricao = (TextView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_textDescricao);
        TextView textQuantidade = (TextView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_textQuantidade);
        TextView textMarkup = (TextView) view.findViewById(R.id.FrmPedido_ListItensPedido_Item_Markup);

        LinearLayout llytCmvAlto = (LinearLayout) view.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoAlto);
        LinearLayout llytCmvBaixo = (LinearLayout) view.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoBaixo);
        LinearLayout llytCmvMedio = (LinearLayout) view.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoMedio);

        textDescricao.setText(cItensPedido.getString(cItensPedido.getColumnIndex("DESCRICAO_PRODUTO")));

        int politicaComercial = cItensPedido.getInt(cItensPedido.getColumnIndex("POLITICA_COMERCIAL"));

        double quantidade = cItensPedido.getDouble(cItensPedido.getColumnIndex("QUANTIDADE_PEDIDO"));
        double preco = cItensPedido.getDouble(cItensPedido.getColumnIndex("PRECO_VENDA"));
        double custo = cItensPedido.getDouble(cItensPedido.getColumnIndex("PRECO_CUSTO"));
        double qtdVolume = cItensPedido.getDouble(cItensPedido.getColumnIndex("QTD_VOLUME"));
        double quantidadeTroca = cItensPedido.getDouble(cItensPedido.getColumnIndex("QUANTIDADE_TROCA"));
        double precoTroca = cItensPedido.getDouble(cItensPedido.getColumnIndex("PRECO_TROCA"));
        double tabelaPreco = cItensPedido.getDouble(cItensPedido.getColumnIndex("PRECO_TABELA"));
        double percentualIpi = cItensPedido.getDouble(cItensPedido.getColumnIndex("PERCENTUAL_IPI"));
        double percentualIcmsInterno = cItensPedido.getDouble(cItensPedido.getColumnIndex("PERCENTUAL_ICMS_INTERNO"));
        double percentualIrrf = cItensPedido.getDouble(cItensPedido.getColumnIndex("PERCENTUAL_IRRF"));
        // CMV is computed only when this column's text is exactly 1.
        boolean calcularCmv = cItensPedido.getString(cItensPedido.getColumnIndex("CALCULAR_CMV")).equals("1");
        double percentualCmvMinimo = cItensPedido.getDouble(cItensPedido.getColumnIndex("PERCENTUAL_CMV_MEDIO_MINIMO"));
        double percentualCmvMaximo = cItensPedido.getDouble(cItensPedido.getColumnIndex("PERCENTUAL_CMV_MEDIO_MAXIMO"));
        double percentualDescontoPCom2 = cItensPedido.getDouble(cItensPedido.getColumnIndex("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL"));

        String temDesenhoTecnico = cItensPedido.getString(cItensPedido.getColumnIndex("TEM_DESENHO_TECNICO"));
        String statusDesenhoTecnico = cItensPedido.getString(cItensPedido.getColumnIndex("STATUS_DESENHO_TECNICO"));
        String codClassificacaoProd = cItensPedido.getString(cItensPedido.getColumnIndex("CODCLASSIFICACAOPROD"));
        String tipoTributacao = cItensPedido.getString(cItensPedido.getColumnIndex("TIPO_TRIBUTACAO"));
        double valorSt = cItensPedido.getDouble(cItensPedido.getColumnIndex("ICMS_ST"));
        double qtdeDisponivel = cItensPedido.getDouble(cItensPedido.getColumnIndex("QUANTIDADE_DISPONIVEL"));
        double quantidadeAtendida = cItensPedido.getDouble(cItensPedido.getColumnIndex("QUANTIDADE_ATENDIDA"));
        // A missing drawing status defaults to 3, so the check near the end compares a non-null
        // value and does not treat it as 0.
        if (statusDesenhoTecnico == null)
            statusDesenhoTecnico = "3";

        // The drawing icon appears only when the flag column holds 1.
        if (temDesenhoTecnico.equals("1") || temDesenhoTecnico.equals("1"))
            imgTemDesenhoTecnico.setVisibility(View.VISIBLE);
        else
            imgTemDesenhoTecnico.setVisibility(View.GONE);


        // Markup mode needs a positive minimum markup, the display flag and a header with CMV off;
        // policy 0 always qualifies, policies 2 and 3 only with their own markup flags, and any
        // other policy falls through to the later branches.
        if (usaMarkup && Utilitarios.getParametros().isExibePercentualMarkup() && !tabelaPrecoCab.isHabilitaCmv()
                && (politicaComercial == 0
                || (politicaComercial == 2
                && Utilitarios.getParametros().isCalcularMarkupPCOM2()
                || (politicaComercial == 3
                && Utilitarios.getParametros().isCalcularMarkupPCOM3())))) {
            // CMV bands are hidden here because a recycled row may still show one.
            llytCmvAlto.setVisibility(View.GONE);
            llytCmvMedio.setVisibility(View.GONE);
            llytCmvBaixo.setVisibility(View.GONE);
            textMarkup.setVisibility(View.VISIBLE);
            TabelasPrecos tpreco = new TabelasPrecos(banco);
            // The minimum markup and internal ICMS come from the price table entry for this
            // product, not from the cursor columns.
            TabelaPrecoBase tp = tpreco.getByTabelaProduto(codTabelaPreco,
                    cItensPedido.getString(cItensPedido.getColumnIndex("CODPRODUTO")), false);
            String strMarkup = "";
            double percMarkup = PedidosItens.getPercentualMarkup(preco, custo, tp.getPercentualIcmsInterno());
            // Whole values drop the decimals: 25.0 becomes 25, while 25.5 stays 25.5; the
            // parameter's markup character is then appended.
            int percAux = (int) percMarkup;

            if ((percMarkup - percAux) == 0)
                strMarkup = "" + percAux;
            else
                strMarkup = "" + percMarkup;

            strMarkup += Utilitarios.getParametros().getCaracterMarkup();
            textMarkup.setText(strMarkup);

            // Positive colour when validarPercentualMarkup accepts the price against the table's
            // minimum markup, negative colour otherwise.
            if (PedidosItens.validarPercentualMarkup(preco, custo, tp.getPercentualMarkupMinimo(), tp.getPercentualIcmsInterno())) {
                textMarkup.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
            } else {
                textMarkup.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
            }
        } else if (tabelaPrecoCab.isHabilitaCmv() && calcularCmv && politicaComercial == 0) {
            // Reached only when the header enables CMV, the product's CALCULAR_CMV is 1 and the
            // policy is 0; the percentage uses the table entry's IRRF and internal ICMS rather
            // than the cursor's own columns.
            TabelasPrecos tpreco = new TabelasPrecos(banco);
            TabelaPrecoBase tp = tpreco.getByTabelaProduto(codTabelaPreco,
                    cItensPedido.getString(cItensPedido.getColumnIndex("CODPRODUTO")), false);
            double percCmv = Calculos.CalcularCMVByPerc(preco, custo, tp.getPercentualIRRF(), tp.getPercentualIcmsInterno());

            // When the header allows it the number itself is shown and coloured; otherwise one of
            // three band layouts is shown instead.
            if (tabelaPrecoCab.isPermiteVisualizarPercentualCmv()) {
                textMarkup.setVisibility(View.VISIBLE);
                llytCmvAlto.setVisibility(View.GONE);
                llytCmvBaixo.setVisibility(View.GONE);
                llytCmvMedio.setVisibility(View.GONE);
                int corFonte = context.getResources().getColor(R.color.branco);
                // Ranges come from the cursor's minimum and maximum: with 30 and 40, a CMV of 35
                // gets corMarkupAbaixoMedio, 25 gets corMarkupAcimaMedio and 45 gets
                // corMarkupAbaixoMinimo; a NaN matches none and keeps white.
                if (percCmv >= percentualCmvMinimo && percCmv <= percentualCmvMaximo) {
                    corFonte = context.getResources().getColor(R.color.corMarkupAbaixoMedio);
                } else if (percCmv < percentualCmvMinimo) {
                    corFonte = context.getResources().getColor(R.color.corMarkupAcimaMedio);
                } else if (percCmv > percentualCmvMaximo) {
                    corFonte = context.getResources().getColor(R.color.corMarkupAbaixoMinimo);
                }
                textMarkup.setText(Formatter.nfPercCMV.format(percCmv) + "%");
                textMarkup.setTextColor(corFonte);
            } else {
                // Same ranges shown as layouts: in range shows the medium band, below the minimum
                // the high band, above the maximum the low band; a NaN leaves all three as they
                // were.
                textMarkup.setVisibility(View.GONE);
                //CMV Médio
                if (percCmv >= percentualCmvMinimo && percCmv <= percentualCmvMaximo) {
                    llytCmvMedio.setVisibility(View.VISIBLE);
                    llytCmvAlto.setVisibility(View.GONE);
                    llytCmvBaixo.setVisibility(View.GONE);
                }
                //CMV Alto
                else if (percCmv < percentualCmvMinimo) {
                    llytCmvMedio.setVisibility(View.GONE);
                    llytCmvAlto.setVisibility(View.VISIBLE);
                    llytCmvBaixo.setVisibility(View.GONE);
                }
                //CMV Baixo
                else if (percCmv > percentualCmvMaximo) {
                    llytCmvMedio.setVisibility(View.GONE);
                    llytCmvAlto.setVisibility(View.GONE);
                    llytCmvBaixo.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Neither mode applies, so every indicator is hidden to clear a recycled row.
            llytCmvMedio.setVisibility(View.GONE);
            llytCmvAlto.setVisibility(View.GONE);
            llytCmvBaixo.setVisibility(View.GONE);
            textMarkup.setVisibility(View.GONE);
        }

        String strPreco = "";
        double valorItem = 0;

        // This mode shows quantity x table price (per volume when totalizing by volume) plus a
        // percentage against the table; valorItem stays 0 here, so any total appended further down
        // holds only the taxes.
        if (Utilitarios.getParametros().isTotalizaPedidoSemArrendondamentoNoItem()) {
            double percDesconto;
            String strDesconto = "";

            double valorDiferenca = preco - tabelaPreco;
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
                valorDiferenca *= qtdVolume;

            // A zero difference, including one caused by a zero volume when totalizing by volume,
            // shows no percentage.
            if (valorDiferenca != 0) {

                // Policies 2 and 3 show their stored discount; others derive it: price 9 against
                // table 10 gives ((9/10)-1)*100 = -10, shown with the formatter's own minus sign,
                // while a non-negative difference gets an explicit plus.
                if (politicaComercial == 2 || politicaComercial == 3)
                    percDesconto = percentualDescontoPCom2;
                else
                    percDesconto = ((preco / tabelaPreco) - 1) * 100.00d;

                strDesconto = " (" + (valorDiferenca >= 0 ? "+" : "") + Formatter.nfPerc.format(percDesconto) + "%)";
            }

            double fator = 1;
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
                fator = qtdVolume;

            strPreco = Formatter.nfQuantidade.format(quantidade) + " x "
                    + Formatter.nfPreco.format(tabelaPreco * fator)
                    + strDesconto;
        } else {
            double precoUnit = 0;
            String strDesconto = "";

            // With the table price shown, the unit is the table price followed by the money
            // difference and the real price: table 10, price 12 and volume 6 totalized by volume
            // give a difference of +12 and a price of 72.
            if (Utilitarios.getParametros().isExibirPrecoTabela()) {
                precoUnit = tabelaPreco;

                double valorDiferenca = preco - tabelaPreco;

                if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
                    valorDiferenca *= qtdVolume;

                if (valorDiferenca != 0) {
                    strDesconto = (valorDiferenca >= 0 ? " (+" : " (") + Formatter.nfPreco.format(valorDiferenca) + ")";

                    if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
                        strDesconto += " " + Formatter.nfPreco.format(preco * qtdVolume);
                    else
                        strDesconto += " " + Formatter.nfPreco.format(preco);
                }
            } else
                precoUnit = preco;

            //Quando for totalizado pela quantidade do volume
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {

                // With trade quantity, the sold part and the trade part are shown separately.
                // valorItem covers the sold part only.
                if (quantidadeTroca > 0) {
                    // The sold part is priced per volume and totalled as price x quantity x
                    // volume, then the unit price and the trade part, quantity x trade price, are
                    // appended in parentheses.
                    strPreco = Formatter.nfQuantidade.format(quantidade) + " x "
                            + Formatter.nfPreco.format(precoUnit * qtdVolume)
                            + strDesconto
                            + " = "
                            + Formatter.nfPreco.format(preco * quantidade * qtdVolume)
                            + " ("
                            + Formatter.nfPreco.format(preco)
                            + ")"
                            + " ("
                            + Formatter.nfQuantidade.format(quantidadeTroca)
                            + " x "
                            + Formatter.nfPreco.format(precoTroca)
                            + " = "
                            + Formatter.nfPreco.format(precoTroca * quantidadeTroca)
                            + ")";

                    valorItem = preco * quantidade * qtdVolume;
                } else {
                    if (Utilitarios.getParametros().isExibirPrecoTabela()) {

                        String strAux = "";

                        // Exact double comparison: equal prices show one value, any difference
                        // shows table/price.
                        if (tabelaPreco == preco)
                            strAux = " (" + Formatter.nfPreco.format(preco) + ")";
                        else
                            strAux = " (" + Formatter.nfPreco.format(tabelaPreco) + "/" + Formatter.nfPreco.format(preco) + ")";

                        strPreco = Formatter.nfQuantidade.format(quantidade) + " x "
                                + Formatter.nfPreco.format(precoUnit * qtdVolume)
                                + strDesconto
                                + " = "
                                + Formatter.nfPreco.format(preco * quantidade * qtdVolume)
                                + strAux;
                    } else {
                        strPreco = Formatter.nfQuantidade.format(quantidade) + " x "
                                + Formatter.nfPreco.format(precoUnit * qtdVolume) + strDesconto + " = "
                                + Formatter.nfPreco.format(preco * quantidade * qtdVolume)
                                + " (" + Formatter.nfPreco.format(preco) + ")";

                    }

                    valorItem = preco * quantidade * qtdVolume;
                }
            } else if (quantidadeTroca > 0) {
                // Without volume totalling the same layout uses the plain unit price and quantity.
                strPreco = Formatter.nfQuantidade.format(quantidade) + " x "
                        + Formatter.nfPreco.format(precoUnit)
                        + strDesconto
                        + " = "
                        + Formatter.nfPreco.format(preco * quantidade) + " ("
                        + Formatter.nfQuantidade.format(quantidadeTroca)
                        + " x "
                        + Formatter.nfPreco.format(precoTroca)
                        + " = "
                        + Formatter.nfPreco.format(precoTroca * quantidadeTroca)
                        + ")";

                valorItem = preco * quantidade;
            } else {
                // The trailing space is removed by the trim before the text is set.
                strPreco = Formatter.nfQuantidade.format(quantidade) + " x "
                        + Formatter.nfPreco.format(precoUnit) + strDesconto + " = "
                        + Formatter.nfPreco.format(preco * quantidade) + " ";

                valorItem = preco * quantidade;
            }
        }

        double totalST = 0;

        // ST is added only for a tax type other than 0 with a positive unit ST; type 3 is labelled
        // as a deduction and every other type as an addition, followed by unit and total ST.
        if (!tipoTributacao.equals("0") && valorSt > 0) {
            totalST = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(valorSt, quantidade, qtdVolume);

            if (tipoTributacao.equals("3"))
                strPreco += " (-ST:";
            else
                strPreco += " (+ST:";
            strPreco += Formatter.NfST.format(valorSt) + " / " + Formatter.NfSTTotal.format(totalST) + ")";
        }

        double totalIpi = 0;
        // IPI is computed on the selling price and appended only if the parameter enables it and
        // both the rate and the resulting value are positive.
        if (Utilitarios.getParametros().isCalcularIpi() && percentualIpi > 0) {
            double valorIpi = Calculos.CalcularIPI(percentualIpi, preco);
            if (valorIpi > 0) {
                totalIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(valorIpi, quantidade, qtdVolume);

                strPreco += " (+IPI:" + Formatter.nfPerc.format(percentualIpi) + "% " + Formatter.NfSTTotal.format(totalIpi) + ")";
            }
        }

        // A tax-inclusive total is appended when any tax exists, except for type 3 without IPI;
        // valorItem 100 with IPI 5 and ST 10 shows 115, and ST is added in even for type 3 when
        // IPI is present.
        if (totalST + totalIpi > 0) {
            if (!(tipoTributacao.equals("3") && totalIpi <= 0))
                strPreco += " " + Formatter.nfPreco.format(valorItem + totalIpi + totalST);
        }


        // Trade units count as requested, so both comparisons below use sold plus trade quantity.
        double quantidadePedida = quantidade + quantidadeTroca;

        // Open orders (status below 2) compare against stock and show the available quantity in
        // braces, with -1 shown as {0}; later statuses compare against the served quantity in
        // brackets. Either mismatch shows the divergence icon, using exact double comparison.
        if (status < 2) {
            if (quantidadePedida > qtdeDisponivel) {
                if (qtdeDisponivel != -1) {
                    strPreco += " {" + Formatter.nfQuantidade.format(cItensPedido.getDouble(cItensPedido.getColumnIndex("QUANTIDADE_DISPONIVEL"))) + "}";
                } else
                    strPreco += " {0}";
                imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
            } else
                imgDivergenciaQtdAtendida.setVisibility(View.GONE);
        } else {
            if (quantidadeAtendida != quantidadePedida) {
                strPreco += " [" + Formatter.nfQuantidade.format(cItensPedido.getDouble(cItensPedido.getColumnIndex("QUANTIDADE_ATENDIDA"))) + "]";
                imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
            } else
                imgDivergenciaQtdAtendida.setVisibility(View.GONE);
        }

        // Placed after the quantity check so a pending drawing (status 0) keeps the divergence
        // icon visible even when the quantities match.
        if (statusDesenhoTecnico.equals("0") && temDesenhoTecnico.equals("1")) {
            imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
        }

        // Trim drops leading and trailing spaces from the assembled pieces before one space is
        // added back.
        textQuantidade.setText(strPreco.trim() + " ");

        // Trade quantity overrides the policy icon; a policy outside 0 to 4 sets no image, leaving
        // whatever a recycled row showed.
        if (quantidadeTroca > 0) {
            imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom0_troca);
        } else {
            if (politicaComercial == 0)
                imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom0);
            else if (politicaComercial == 1)
                imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom1);
            else if (politicaComercial == 2)
                imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom2);
            else if (politicaComercial == 3)
                imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom3);
            else if (politicaComercial == 4)
                imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom4);
        }

        String observacoes = cItensPedido.getString(cItensPedido.getColumnIndex("OBSERVACOES_RETORNO"));

        // Null and empty notes both hide the icon.
        if (observacoes != null && !observacoes.equals(""))
            imgObservacoesRetorno.setVisibility(View.VISIBLE);
        else
            imgObservacoesRetorno.setVisibility(View.GONE);

        if (codClassificacaoProd != null && !codClassificacaoProd.equals(""))
            imgProdutoClassificado.setVisibility(View.VISIBLE);
        else
            imgProdutoClassificado.setVisibility(View.GONE);

        // Called while the cursor still sits on this row, so it sees the same record as the rest
        // of getView.
        CorFundo.AlterarCorFundo(corFundo, llytContainer, context, cItensPedido, true);

        return view;
    }
}
