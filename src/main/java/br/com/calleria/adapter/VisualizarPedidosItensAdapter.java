/*
 * Turns each row of an order-items cursor into one list row that shows the description, tags, a
 * markup or CMV indicator, a quantity and price line with taxes, and status icons. getCount takes
 * its size from the cursor, and getView moves the cursor to the requested position and reads every
 * value from named columns. The constructor that is used decides the mode: the first two never
 * show markup and keep a blank price-table header, while the third brings the price table code,
 * database and header that the markup lookup needs. Global parameters from Utilitarios switch most
 * parts of the text on or off, and setImagemProduto adds the product thumbnail in the non-dialog
 * layout.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutCalculos;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;

import java.io.File;

/**
 * Reads the cursor lazily on every getView call rather than copying its rows, so the cursor has to
 * stay open and keep the same rows while the list is shown.
 */
public class VisualizarPedidosItensAdapter extends BaseAdapter {

    /**
     * Shared across rows: getView repositions it with moveToPosition before reading, so its
     * current position always belongs to the row that was built last.
     */
    private Cursor cItensPedido;
    private Context context;
    /**
     * The first two constructors create a blank header, and the third uses the caller's. getView
     * asks it whether CMV is enabled and whether the CMV percentage may be shown as text.
     */
    private TabelaPrecoCabBase tabelaPrecoCab;
    private LayoutInflater inflater;
    /**
     * When true, getView inflates the dialog layout and skips the subdescription, tags, per-item
     * price table tag and thumbnail, whose views it only looks up in the normal layout.
     */
    private boolean isDialog = false;
    /**
     * Gates the markup branch in getView. Only the third constructor can make it true, so
     * codTabelaPreco and banco are always set whenever that branch runs.
     */
    private boolean usaMarkup;
    private String codTabelaPreco;
    private BancoDeDados banco;
    /**
     * Order status. getView treats values below 2 as an open order and compares quantities with
     * stock; any other value is treated as finalized and compared with the attended quantity.
     */
    private int status;

    /**
     * Passed to FrmPedidoInserirProdutosPcom.calculaValorTotalItem when getView turns per-unit ST
     * and IPI values into line totals.
     */
    private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();

    /**
     * Non-dialog adapter without markup. codTabelaPreco and banco stay null, which is allowed
     * because usaMarkup is false.
     */
    public VisualizarPedidosItensAdapter(Cursor cItensPedido, Context context, int status) {
        this.cItensPedido = cItensPedido;
        this.context = context;
        this.usaMarkup = false;
        this.status = status;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tabelaPrecoCab = new TabelaPrecoCabBase();
    }

    /**
     * Same as the first constructor, but isDialog chooses the compact dialog row layout.
     */
    public VisualizarPedidosItensAdapter(Cursor cItensPedido, Context context, int status, boolean isDialog) {
        this.cItensPedido = cItensPedido;
        this.context = context;
        this.usaMarkup = false;
        this.status = status;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tabelaPrecoCab = new TabelaPrecoCabBase();
        this.isDialog = isDialog;
    }

    /**
     * The only constructor that can enable markup. It also supplies the price table code and
     * database that getView needs to look up each item's price table.
     */
    public VisualizarPedidosItensAdapter(Cursor cItensPedido, Context context, String codTabelaPreco, 
    		BancoDeDados banco, int status, TabelaPrecoCabBase tabelaPrecoCab) {
        this.cItensPedido = cItensPedido;
        this.context = context;
        // Markup is enabled only when the global minimum markup percentage is positive. A value of
        // 0 or below keeps the markup branch off for every row.
        this.usaMarkup = Utilitarios.getParametros().getPercentualMarkupMinimo() > 0 ? true : false;
        this.codTabelaPreco = codTabelaPreco;
        this.banco = banco;
        this.status = status; // Status do pedido
        this.tabelaPrecoCab = tabelaPrecoCab;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cItensPedido.getCount();
    }

    /**
     * No item object is exposed, because rows are built straight from cursor columns. Callers get
     * null for every position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0; the cursor's own row ids are not used.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds a row by reusing or inflating a view, positioning the cursor, reading all columns,
     * and then setting visibility, text and colors. Every optional view gets an explicit
     * visibility in each branch because recycled views keep the state of the row they showed
     * before.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        // Inflates with a null parent, so the root layout parameters of the row XML are not
        // applied against the ListView.
        if (convertView == null) {
            view = this.isDialog
                    ? inflater.inflate(R.layout.frm_pedido_list_itens_item_dialog, null)
                    : inflater.inflate(R.layout.frm_pedido_list_itens_item, null);
        } else {
            view = convertView;
        }
        // Must come before any column read; without it the getters would return values from
        // whatever row the cursor was last on.
        cItensPedido.moveToPosition(position);

        /** ------- DECLARACOES ------- **/
        ImageView imgPoliticaComercial;
        ImageView imgTemDesenhoTecnico;
        ImageView imgProdutoClassificado;
        ImageView imgObservacoesRetorno;
        ImageView imgDivergenciaQtdAtendida;
        LinearLayout llytContainer;
        LinearLayout corFundo;
        LinearLayout llytCmvProdutoAlto, llytCmvProdutoBaixo, llytCmvProdutoMedio;
        TextView textDescricao;
        TextView textSubDescricao;
        TextView textQuantidade;
        TextView textQtdBonificada;
        TextView textMarkup;
        TextView tag1, tag2, tag3, tag4, tag5, tagTabelaPreco;

        /** ------- ATRIBUICOES ------- **/
        imgPoliticaComercial = (ImageView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgPoliticaComercial);
        imgTemDesenhoTecnico = (ImageView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgTemDesenhoTecnico);
        imgProdutoClassificado = (ImageView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgProdutoClassificado);
        imgObservacoesRetorno = (ImageView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgObservacoesRetorno);
        imgDivergenciaQtdAtendida = (ImageView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgDivergenciaQtdAtendida);
        llytContainer = (LinearLayout) view.findViewById(R.id.FrmPedido_listItensPedido_Item_llytContainer);
        corFundo = (LinearLayout) view.findViewById(R.id.FrmPedido_listItensPedido_Item_corFundo);
        textDescricao = (TextView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_textDescricao);
        textSubDescricao = (TextView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_textSubDescricao);
        textQuantidade = (TextView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_textQuantidade);
        textQtdBonificada = (TextView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_Item_textQtdBonificada);
        textMarkup = (TextView) view.findViewById(R.id.FrmPedido_ListItensPedido_Item_Markup);
        llytCmvProdutoAlto = (LinearLayout) view.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoAlto);
        llytCmvProdutoBaixo = (LinearLayout) view.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoBaixo);
        llytCmvProdutoMedio = (LinearLayout) view.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoMedio);
        tag1 = (TextView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_tag1);
        tag2 = (TextView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_tag2);
        tag3 = (TextView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_tag3);
        tag4 = (TextView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_tag4);
        tag5 = (TextView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_tag5);
        tagTabelaPreco = (TextView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_tagTabelaPreco);

        // The description is read for both layouts, while the remaining text fields below exist
        // only in the non-dialog layout.
        textDescricao.setText(cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
        if (!this.isDialog) {
            //SubDescrição
            String subDescricao = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("SUBDESCRICAO_PRODUTO"));
            // An empty subdescription collapses its view so the description is not followed by a
            // blank line.
            if (subDescricao.isEmpty()) {
                textSubDescricao.setVisibility(View.GONE);
            } else {
                textSubDescricao.setVisibility(View.VISIBLE);
                textSubDescricao.setText(subDescricao);
            }
            // Tags
            String tags = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("TAGS"));
            TextView tagViews[] = {tag1, tag2, tag3, tag4, tag5};
            // Up to five tags come from a slash-separated column. For "A//C" tag1 shows A, tag2 is
            // hidden because its part is empty, tag3 shows C, and tag4 and tag5 are hidden.
            // String.split drops trailing empty parts, and parts after the fifth are ignored.
            String[] arTags = tags.split("/");
            for (int index = 0; index < 5; index++) {
                if (index < arTags.length && !arTags[index].isEmpty()) {
                    LayoutUtils.aplicarTagNaTextView(tagViews[index], arTags[index], context, "");
                } else {
                    tagViews[index].setVisibility(View.GONE);
                }
            }

            // Tabela de Preço (Por item)
            if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
                tagTabelaPreco.setVisibility(View.VISIBLE);
                tagTabelaPreco.setText(cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("DESCRICAO_TABPRECO")));
            } else {
                tagTabelaPreco.setVisibility(View.GONE);
            }
        }

        // region Preenchimento das variaveis
        int politicaComercial = cItensPedido.getInt(cItensPedido.getColumnIndexOrThrow("POLITICA_COMERCIAL"));
        // All numeric values come from named columns. getColumnIndexOrThrow raises an exception if
        // the query lacks any of them, so every query fed to this adapter must supply the full
        // column set.
        double quantidade = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
        double qtdBonificada = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
        double precoVenda = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PRECO_VENDA"));
        double precoCusto = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PRECO_CUSTO"));
        double qtdVolume = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("QTD_VOLUME"));
        double qtdTroca = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
        double precoTroca = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PRECO_TROCA"));
        double precoTabela = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PRECO_TABELA"));
        double percentualIpi = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PERCENTUAL_IPI"));
        double percentualStPedido = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("ICMS_ST"));
        // CMV is computed for an item only when its CALCULAR_CMV column holds exactly "1".
        boolean podeCalcularCmv = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("CALCULAR_CMV")).equals("1");
        double percentualCmvMedioMinimo = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MINIMO"));
        double percentualCmvMedioMaximo = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MAXIMO"));
        double percentualDescontoPoliticaComercial = cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL"));
        String temDesenhoTecnico = cItensPedido.getString
                (cItensPedido.getColumnIndexOrThrow("TEM_DESENHO_TECNICO"));
        String statusDesenhoTecnico = cItensPedido.getString
                (cItensPedido.getColumnIndexOrThrow("STATUS_DESENHO_TECNICO"));
        String codClassificacaoProd = cItensPedido.getString
                (cItensPedido.getColumnIndexOrThrow("CODCLASSIFICACAOPROD"));
        String tipoTributacaoItem = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
        double qtdDisponivel = cItensPedido.getDouble
                (cItensPedido.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"));
        double qtdAtendido = cItensPedido.getDouble
                (cItensPedido.getColumnIndexOrThrow("QUANTIDADE_ATENDIDA"));
        String codProdutoBonificacao = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO"));
        String codProduto = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("CODPRODUTO"));

        // A null drawing status becomes "3". It is then safe to compare at the end of the quantity
        // section, and only status "0" triggers the drawing warning there.
        if (statusDesenhoTecnico == null)
            statusDesenhoTecnico = "3";
        // endregion

        /** ------- PROCESSAMENTOS ------- **/
        // ------- Desenho Técnico -------
        if (temDesenhoTecnico.equals("1"))
            imgTemDesenhoTecnico.setVisibility(View.VISIBLE);
        else
            imgTemDesenhoTecnico.setVisibility(View.GONE);
        // ------- / Desenho Técnico -------

        // ------- Markup / CMV -------
        if (usaMarkup &&
                Utilitarios.getParametros().isExibePercentualMarkup() &&
                !tabelaPrecoCab.isHabilitaCmv() &&
                (politicaComercial == 0 ||
                        (politicaComercial == 2 && Utilitarios.getParametros().isCalcularMarkupPCOM2())
                        || (politicaComercial == 3 && Utilitarios.getParametros().isCalcularMarkupPCOM3()))) {
            // Markup mode needs markup enabled, the display parameter on, CMV disabled in the
            // header, and a commercial policy of 0, or of 2 or 3 with the matching parameter. In
            // this mode the CMV squares are hidden and the text view shows the markup.
            llytCmvProdutoAlto.setVisibility(View.GONE);
            llytCmvProdutoMedio.setVisibility(View.GONE);
            llytCmvProdutoBaixo.setVisibility(View.GONE);
            textMarkup.setVisibility(View.VISIBLE);
            // The item's price table is fetched from the database for every row that is built,
            // using the code from the third constructor and this row's product code.
            TabelasPrecos mTabelasPrecos = new TabelasPrecos(banco);
            TabelaPrecoBase tabelaPreco = mTabelasPrecos.getByTabelaProduto(
                    codTabelaPreco,
                    cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("CODPRODUTO")),
                    false
            );
            // The markup is computed from the sale price, the cost price and the table's internal
            // ICMS percentage, all through PedidosItens.
            double markup = PedidosItens.getPercentualMarkup(precoVenda, precoCusto, tabelaPreco.getPercentualIcmsInterno());
            // A whole markup drops its decimals: 25.0 is shown as "25" and 25.5 stays "25.5". For
            // -3.5 the fractional part is -0.5, so it keeps its decimals too.
            double markupDecimal = markup - (int) markup;
            String markupText = markupDecimal == 0 ? (int) markup + "" : markup + "";
            markupText += Utilitarios.getParametros().getCaracterMarkup();
            textMarkup.setText(markupText);
            // The text is colored as positive when the markup passes validation against the
            // table's minimum markup, and as negative otherwise.
            if (PedidosItens.validarPercentualMarkup(
                    precoVenda,
                    precoCusto,
                    tabelaPreco.getPercentualMarkupMinimo(),
                    tabelaPreco.getPercentualIcmsInterno()
            )) {
                textMarkup.setTextColor(context.getResources().getColor(R.color.monetario_positivo));
            } else {
                textMarkup.setTextColor(context.getResources().getColor(R.color.monetario_negativo));
            }
        } else if (tabelaPrecoCab.isHabilitaCmv() && podeCalcularCmv && politicaComercial == 0) {
            double cmv = 0;
            // Tax type "3" computes CMV with an ST percentage of 0; every other type uses the
            // order's ICMS_ST percentage.
            if (tipoTributacaoItem.equals("3")) {
                //Não considerar ST no cálculo de CMV do item.
                cmv = Calculos.CalcularCMVByValue(precoVenda, precoCusto, 0);
            } else {
                cmv = Calculos.CalcularCMVByValue(precoVenda, precoCusto, percentualStPedido);
            }

            // The header decides the form: the percentage as colored text, or only a colored
            // square chosen from three layouts.
            if (tabelaPrecoCab.isPermiteVisualizarPercentualCmv()){
                //Exibe texto com o percentual de CMV (se necessário)
                textMarkup.setVisibility(View.VISIBLE);
                llytCmvProdutoAlto.setVisibility(View.GONE);
                llytCmvProdutoBaixo.setVisibility(View.GONE);
                llytCmvProdutoMedio.setVisibility(View.GONE);

                // White remains only when no comparison below holds, which happens only if cmv is
                // NaN.
                int corTextoCmv = context.getResources().getColor(R.color.branco);

                // Bands: with a minimum of 30 and a maximum of 40, a CMV of 35 gets the medium
                // color, 25 (below the minimum) gets the "acima" color, and 45 (above the maximum)
                // gets the "abaixo mínimo" color. Both bounds count as medium.
                if (cmv >= percentualCmvMedioMinimo && cmv <= percentualCmvMedioMaximo)
                    corTextoCmv = context.getResources().getColor(R.color.corMarkupAbaixoMedio);
                else if (cmv < percentualCmvMedioMinimo)
                    corTextoCmv = context.getResources().getColor(R.color.corMarkupAcimaMedio);
                else if (cmv > percentualCmvMedioMaximo)
                    corTextoCmv = context.getResources().getColor(R.color.corMarkupAbaixoMinimo);

                textMarkup.setText(Formatter.nfPercCMV.format(cmv) + "%");
                textMarkup.setTextColor(corTextoCmv);

            } else {
                //Exibe quadrado com a cor do percentual de CMV
                textMarkup.setVisibility(View.GONE);
                // Same three bands as the text mode: within range shows the medium square, below
                // the minimum the high square, and above the maximum the low square.
                if (cmv >= percentualCmvMedioMinimo && cmv <= percentualCmvMedioMaximo) {
                    llytCmvProdutoMedio.setVisibility(View.VISIBLE);
                    llytCmvProdutoAlto.setVisibility(View.GONE);
                    llytCmvProdutoBaixo.setVisibility(View.GONE);
                } else if (cmv < percentualCmvMedioMinimo) {
                    llytCmvProdutoMedio.setVisibility(View.GONE);
                    llytCmvProdutoAlto.setVisibility(View.VISIBLE);
                    llytCmvProdutoBaixo.setVisibility(View.GONE);
                } else if (cmv > percentualCmvMedioMaximo) {
                    llytCmvProdutoMedio.setVisibility(View.GONE);
                    llytCmvProdutoAlto.setVisibility(View.GONE);
                    llytCmvProdutoBaixo.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // No markup or CMV applies, so every indicator is collapsed and none of a recycled
            // row's indicators remain.
            llytCmvProdutoMedio.setVisibility(View.GONE);
            llytCmvProdutoAlto.setVisibility(View.GONE);
            llytCmvProdutoBaixo.setVisibility(View.GONE);
            textMarkup.setVisibility(View.GONE);
        }
        // ------- / Markup / CMV -------

        String quantidadeSt = "";
        // Accumulators for the quantity line. Both tax totals stay 0 unless their section below
        // runs, which keeps the grand-total test false.
        double valorDaStEmTodoQuantidade = 0;
        String quantidadeIpi = "";
        double valorDoIpiEmTodoQuantidade = 0;
        double valorDaQuantidade = 0;

        // ------- ST -------
        // ------- Inclui o valor do ST no campo de texto -------
        if (Utilitarios.getParametros().isTotalizaPedidoSemArrendondamentoNoItem()) {
            // In this mode the line shows the table price with the deviation as a percentage.
            double variacaoPreco = (precoVenda - precoTabela);
            // With volume totalization the price difference is scaled to the whole volume, so the
            // sign and zero test reflect the packed price.
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
                variacaoPreco = variacaoPreco * qtdVolume;
            }
            String percentual = "";
            // The percentage is shown only when the sale price differs from the table price.
            // Policies 2 and 3 show the stored policy discount; the others derive it from the
            // ratio, e.g. a table price of 10 and a sale price of 9 give (0.9 - 1) * 100 = -10. A
            // "+" prefix is added only for a positive difference.
            if (variacaoPreco != 0) {
                if (politicaComercial == 2 || politicaComercial == 3) {
                    percentual = percentualDescontoPoliticaComercial + "";
                } else {
                    percentual = "" + ((precoVenda / precoTabela) - 1)  * 100;
                }
                // The percentage is kept as Java double text and parsed back with Double.valueOf
                // before formatting, so it must always hold a plain number.
                percentual = " (" + (variacaoPreco >= 0 ? "+" : "") + Formatter.nfPerc.format(Double.valueOf(percentual)) + "%)";
            }
            // The unit multiplier is 1 unless prices are totalized by volume, in which case it is
            // QTD_VOLUME.
            double qtd = 1;
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
                qtd = qtdVolume;
            }
            // The line reads "quantity x table price (±percent%)". With quantity 3, table price 10
            // and sale price 9 it shows 3 x 10 with (-10%).
            quantidadeSt = Formatter.nfQuantidade.format(quantidade) + " x " +
                    Formatter.nfPreco.format(precoTabela * qtd) +
                    percentual;

            // The line value uses the sale price even though the text shows the table price: 9 * 3
            // * 1 = 27 in the example above.
            valorDaQuantidade = precoVenda * quantidade * qtd;
        } else {
            String percentual = "";
            double precoExibido;
            // When the table price is shown, the absolute difference and the effective sale price
            // follow it: a table price of 10 and a sale price of 12 add " (+2) 12". The sale price
            // is multiplied by the volume when volume totalization is on.
            if (Utilitarios.getParametros().isExibirPrecoTabela()) {
                double variacaoPreco = precoVenda - precoTabela;
                if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
                    variacaoPreco = variacaoPreco * qtdVolume;
                }
                if (variacaoPreco != 0) {
                    percentual = variacaoPreco >= 0 ? " (+" : " (";
                    percentual += Formatter.nfPreco.format(variacaoPreco) + ")";
                    if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
                        percentual += " " + Formatter.nfPreco.format(precoVenda * qtdVolume);
                    } else {
                        percentual += " " + Formatter.nfPreco.format(precoVenda);
                    }
                }
                precoExibido = precoTabela;
            } else {
                precoExibido = precoVenda;
            }
            // Volume totalization: prices are multiplied by QTD_VOLUME, and the unit sale price is
            // added in parentheses after the total.
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {
                // When exchanged quantity exists, the exchange sub-line "exchange quantity x
                // exchange price = total" is appended inside parentheses. The exchange value is
                // not added to valorDaQuantidade.
                if (qtdTroca > 0) { //Caso seja o pedido original de uma troca, preencher corretamente o campo
                    quantidadeSt = Formatter.nfQuantidade.format(quantidade) + " x " +
                            Formatter.nfPreco.format(precoExibido * qtdVolume) + percentual +
                            " = " + Formatter.nfPreco.format(precoVenda * quantidade * qtdVolume) +
                            " (" + Formatter.nfPreco.format(precoVenda) + ")" +
                            " (" + Formatter.nfQuantidade.format(qtdTroca) + " x " +
                            Formatter.nfPreco.format(precoTroca) + " = " +
                            Formatter.nfPreco.format(precoTroca * qtdTroca) + ")";
                    valorDaQuantidade = precoVenda * quantidade * qtdVolume;
                } else {
                    if (Utilitarios.getParametros().isExibirPrecoTabela()) {
                        String abreViews;
                        // Equal prices show a single unit price; otherwise both are shown as
                        // "table/sale".
                        if (precoTabela == precoVenda) {
                            abreViews = " (" + Formatter.nfPreco.format(precoVenda) + ")";
                        } else {
                            abreViews = " (" + Formatter.nfPreco.format(precoTabela) + "/" + Formatter.nfPreco.format(precoVenda) + ")";
                        }
                        quantidadeSt = Formatter.nfQuantidade.format(quantidade) + " x " +
                                Formatter.nfPreco.format(precoExibido * qtdVolume) + percentual +
                                " = " + Formatter.nfPreco.format(precoVenda * quantidade * qtdVolume) + abreViews;
                    } else {
                        quantidadeSt = Formatter.nfQuantidade.format(quantidade) + " x " +
                                Formatter.nfPreco.format(precoExibido * qtdVolume) + percentual +
                                " = " + Formatter.nfPreco.format(precoVenda * quantidade * qtdVolume) + " (" + Formatter.nfPreco.format(precoVenda) + ")";
                    }
                    valorDaQuantidade = precoVenda * quantidade * qtdVolume;
                }
            } else if (qtdTroca > 0) { //Caso seja o pedido original de uma troca, preencher corretamente o campo
                quantidadeSt = Formatter.nfQuantidade.format(quantidade) + " x " +
                        Formatter.nfPreco.format(precoExibido) + percentual +
                        " = " + Formatter.nfPreco.format(precoVenda * quantidade) +
                        " (" + Formatter.nfQuantidade.format(qtdTroca) + " x " +
                        Formatter.nfPreco.format(precoTroca) + " = " +
                        Formatter.nfPreco.format(precoTroca * qtdTroca) + ")";
                valorDaQuantidade = precoVenda * quantidade;
            } else {
                // Plain form "quantity x price = total ", where the price is the table or the sale
                // price depending on the parameter and the total always uses the sale price.
                valorDaQuantidade = precoVenda * quantidade;
                quantidadeSt = Formatter.nfQuantidade.format(quantidade) + " x " +
                        Formatter.nfPreco.format(precoExibido) + percentual +
                        " = " + Formatter.nfPreco.format(valorDaQuantidade) + " ";
            }
        }

        // ST applies only for tax types other than "0" and a positive percentage. Types "3" and
        // "5" are labelled as deducted, "7" as unchanged, and every other type as added, followed
        // by the percentage and the line's ST total.
        if (!tipoTributacaoItem.equals("0") && percentualStPedido > 0) {
            valorDaStEmTodoQuantidade = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(percentualStPedido, quantidade,
                    qtdVolume, parametrosComSuporteTesteUnitarios);
            if (tipoTributacaoItem.equals("3") || tipoTributacaoItem.equals("5")) {
                quantidadeSt += " (-ST:"; // Reduziram do valor
            } else if (tipoTributacaoItem.equals("7")) {
                // Não altera o valor
                quantidadeSt += " (ST:";
            } else {
                // Adicionaram ao valor
                quantidadeSt += " (+ST:";
            }
            quantidadeSt += Formatter.NfST.format(percentualStPedido) + " / " +
                    Formatter.NfSTTotal.format(valorDaStEmTodoQuantidade) + ")";
        }
        // IPI is added only when the parameter is on, the item has a positive percentage and the
        // computed per-unit value is positive. That value is turned into a line total and appended
        // as "(+IPI: percent% total)".
        if (Utilitarios.getParametros().isCalcularIpi()) {
            if (percentualIpi > 0) {
                double valorDoIpi = Calculos.CalcularIPI(percentualIpi, precoVenda, ParametrosComSuporteTesteUnitarios.getDefault());
                if (valorDoIpi > 0) {
                    valorDoIpiEmTodoQuantidade = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(valorDoIpi, quantidade, qtdVolume, parametrosComSuporteTesteUnitarios);
                    quantidadeIpi += " (+IPI:";
                    quantidadeIpi += Formatter.nfPerc.format(percentualIpi) + "% " + Formatter.NfSTTotal.format(valorDoIpiEmTodoQuantidade) + ")";
                    quantidadeSt += quantidadeIpi;
                }
            }
        }
        // The grand total is appended only when some tax exists. For types 3, 5 and 7, ST alone
        // does not trigger it; only an IPI amount does. The sum is valorDaQuantidade + IPI + ST.
        if (valorDoIpiEmTodoQuantidade + valorDaStEmTodoQuantidade > 0 &&
                ((!tipoTributacaoItem.equals("3") &&
                        !tipoTributacaoItem.equals("5") &&
                        !tipoTributacaoItem.equals("7")) || valorDoIpiEmTodoQuantidade > 0)
        ) {
            // Example: a line value of 100, ST of 7 and IPI of 5 on tax type "1" append 112.
            quantidadeSt += " " + Formatter.nfPreco.format(valorDaQuantidade + valorDoIpiEmTodoQuantidade + valorDaStEmTodoQuantidade);
        }
        // ------- / Inclui o valor do ST no campo de texto -------
        double quantidadeTotal = quantidade + qtdTroca;
        // For an open order, the requested plus exchanged quantity is checked against stock. With
        // 8 requested, 2 exchanged and 9 available, 10 > 9 appends " {9}" and shows the warning
        // icon. An available value of -1 is shown as " {0}".
        if (status < 2) { //Aberto

            if (quantidadeTotal > qtdDisponivel) {
                if (qtdDisponivel != -1) {
                    quantidadeSt += " {" +
                            Formatter.nfQuantidade.format(
                                    cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"))) +
                            "}";
                } else {
                    quantidadeSt += " {0}";
                }
                imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
            } else {
                imgDivergenciaQtdAtendida.setVisibility(View.GONE);
            }
        } else { //Finalizado, exibir quantidade definida na integração
            // For a finalized order, any difference between the attended quantity and the total
            // raises the warning. Policy 6 counts the bonus quantity too, and is checked only when
            // the sale price is non-zero, so a zero-price policy 6 item never warns here.
            if ((qtdAtendido != quantidadeTotal && politicaComercial != 6) ||
                    (qtdAtendido != quantidadeTotal + qtdBonificada &&
                            precoVenda != 0 &&
                            politicaComercial == 6)
            ) {
                quantidadeSt += " [" +
                        Formatter.nfQuantidade.format(
                                cItensPedido.getDouble(cItensPedido.getColumnIndexOrThrow("QUANTIDADE_ATENDIDA"))) +
                        "]";
                imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
            } else {
                imgDivergenciaQtdAtendida.setVisibility(View.GONE);
            }
        }

        // A technical drawing in status "0" forces the warning icon visible, even if the quantity
        // checks above hid it. The string concatenation turns a null flag into "null", which never
        // equals "1".
        if (
                statusDesenhoTecnico.equals("0") &&
                        ("" + temDesenhoTecnico).equals("1")) {
            imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
        }
        // Zero-price items under policy 5 or 6 discard the whole computed line and show only
        // "total quantity x" the bonus label. Every line is trimmed and then ends in a single
        // space.
        textQuantidade.setText((((politicaComercial == 5 || politicaComercial == 6) &&
                precoVenda == 0) ?
                Formatter.nfQuantidade.format(quantidadeTotal) + " x " + context.getResources().getString(R.string.textPedidoItemBonificado)
                : quantidadeSt).trim() + " ");

        // ------- / ST -------

        // ------- Imagens -------
        if (qtdTroca > 0) {
            // As informacoes da troca se sobrepoem as outras informacoes
            imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom0_troca);
        } else {
            // Each commercial policy code from 0 to 6 has its own icon; codes outside that range
            // set no image here.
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
        }
        // Quantidade bonificada a mais
        if (qtdBonificada > 0 && codProdutoBonificacao.equals(codProduto)) {
            textQtdBonificada.setVisibility(View.VISIBLE);
            textQtdBonificada.setText(Formatter.nfQuantidade.format(qtdBonificada));
        } else {
            textQtdBonificada.setVisibility(View.GONE);
        }
        String observacoesRetorno = cItensPedido.getString(cItensPedido.getColumnIndexOrThrow("OBSERVACOES_RETORNO"));
        // A null or empty return observation hides its icon; any other text shows it.
        if (observacoesRetorno == null || observacoesRetorno.equals("")) {
            imgObservacoesRetorno.setVisibility(View.GONE);
        } else {
            imgObservacoesRetorno.setVisibility(View.VISIBLE);
        }
        // Classificacao do produto
        if (codClassificacaoProd == null || codClassificacaoProd.equals("")) {
            imgProdutoClassificado.setVisibility(View.GONE);
        } else {
            imgProdutoClassificado.setVisibility(View.VISIBLE);
        }
        // ------- / Imagens -------

        // ------- Imagem do produto -------
        if (!this.isDialog) {
            // These views are looked up only in the non-dialog layout, which is the only one that
            // gets a thumbnail.
            ImageView imgMiniaturaProduto;
            FrameLayout llytMiniaturaProduto;
            LinearLayout llytDescricao;
            /* Instanciando as Views */
            imgMiniaturaProduto = (ImageView) view.findViewById(R.id.FrmPedido_listItensPedido_Item_miniatura);
            llytMiniaturaProduto = (FrameLayout) view.findViewById(R.id.FrmPedido_listItensPedido_Item_llytMiniatura);
            llytDescricao = (LinearLayout) view.findViewById(R.id.FrmPedido_listItensPedido_Item_llytDescricao);
            setImagemProduto(codProduto, llytMiniaturaProduto, imgMiniaturaProduto, textDescricao, llytDescricao);
            // ------- / Imagem do produto -------
        }
        // ------- Cor de fundo e Cor da borda -------
        CorFundo.AlterarCorFundo(corFundo, llytContainer, context, cItensPedido, true);
        // ------- / Cor de fundo e Cor da borda -------
        return view;
    }

    /* ***** CONFIGURAR IMAGEM DO PRODUTO ***** **/
    public void setImagemProduto(final String codProduto, FrameLayout llytMiniaturaProduto,
                                 ImageView imgMiniaturaProduto,
                                 TextView textDescricao, LinearLayout llytDescricao) {

        // The whole thumbnail section depends on the global photo parameter. When it is off, the
        // image is collapsed and the description keeps the layout's own settings.
        if (Utilitarios.getParametros().isExibeFotoListaProdutos()) {
            imgMiniaturaProduto.setVisibility(View.VISIBLE);

            // Large and extra-large screens limit the description to 2 lines and smaller ones to
            // 3. Both give the description container weight 1 so it fills the width left by the
            // thumbnail.
            int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                textDescricao.setMaxLines(2);
                textDescricao.setMinLines(1);
                android.widget.LinearLayout.LayoutParams mldescricao = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
                mldescricao.weight = 1.0f;
                llytDescricao.setLayoutParams(mldescricao);
            } else {
                textDescricao.setMaxLines(3);
                textDescricao.setMinLines(1);
                android.widget.LinearLayout.LayoutParams mldescricao = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
                mldescricao.weight = 1.0f;
                llytDescricao.setLayoutParams(mldescricao);
            }

            // Tapping the thumbnail opens the product photo screen with the product code in the
            // "CODPRODUTO" extra. codProduto is final so the listener can capture it.
            llytMiniaturaProduto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CODPRODUTO", codProduto);
                    Intent it = new Intent(context, FrmVisualizarFotoProduto.class);
                    it.putExtras(bundle);
                    context.startActivity(it);
                }
            });
            // Only the first thumbnail path is used. An empty list makes path[0] throw, and the
            // catch then shows the default no-image resource; a path to a file that does not exist
            // leaves the image as it was.
            try {
                String[] path = ArquivoFoto.getProdutosComFotoMiniaturaSrc(BancoDeDados.getInstance(context),
                        codProduto).toArray(new String[0]);
                /* Definindo a imagem do produto */
                Bitmap bmpMiniaturaFotoProduto;
                File imgFile = new File(path[0]);
                if (imgFile.exists()) {
                    bmpMiniaturaFotoProduto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    imgMiniaturaProduto.setImageBitmap(bmpMiniaturaFotoProduto);
                }
            } catch (Exception e) {
                imgMiniaturaProduto.setImageResource(LayoutCalculos.getInstance().getDefaultSemImagemResource());
            }
            // The thumbnail container gets a selector built on the default photo background color,
            // whether or not a bitmap was loaded.
            LayoutUtils.setColorSelector(context, llytMiniaturaProduto, LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos());
        } else {
            // With photos disabled only the image view is collapsed; the container and its click
            // handling are left as they are.
            imgMiniaturaProduto.setVisibility(View.GONE);
        }
    }
}
