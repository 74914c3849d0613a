/*
 * Binds product rows from a database cursor into a RecyclerView in one of two modes, chosen by
 * which constructor runs: new suggestions or previous orders. onBindViewHolder moves the cursor to
 * the row and sends it to one of two bind methods. The suggestions bind reads columns through
 * indices cached once in setIndexSugestoes. The previous-orders bind looks each column up by name
 * on every bind. Both modes build a price line with an optional multiple and stock suffix, set
 * status icons and tags, and report a click on the description area through OnItemClickListener
 * with the bound position.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import br.com.calleria.R;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.LayoutCalculos;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter para exibir produtos tanto no modo sugestões novas
 * (campos extras MOTIVO_*, PESO, etc.) quanto no modo pedidos anteriores
 * (campos QUANTIDADE_*, STATUS, PRECO_*, POLITICA_COMERCIAL, etc.).
 *
 * <h3>Uso - Sugestões novas</h3>
 * <pre>
 * PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(
 *     this,
 *     mCursor,
 *     true,
 *     "",                         // classPedQualEstoque
 *     false,                      // calcularSt
 *     cliente,
 *     (OnItemClickListener) position -> { ... }
 * );
 * </pre>
 *
 * <h3>Uso - Pedidos anteriores</h3>
 * <pre>
 * PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(
 *     this,
 *     mCursor,
 *     controlaEstoque,
 *     "",
 *     mapProdutoPoliticaComercial,
 *     mapProdutoQuantidadePedido,
 *     mapProdutoQuantidadeTroca,
 *     mapProdutoQuantidadeBonificacao,
 *     (OnItemClickListener) position -> { ... }
 * );
 * </pre>
 */
public class PedidosSugestoesAdapter extends RecyclerViewCursorAdapter<PedidosSugestoesAdapter.ViewHolder>
{
    /**
     * Static so the static nested ViewHolder can read it while building views. Each constructor
     * overwrites it, so the last adapter created sets it for every adapter, and a constructor must
     * run before onCreateViewHolder.
     */
    private static boolean isTablet;
    /**
     * Read from the parameters in each constructor. It is static for the same reason as isTablet,
     * and ViewHolder reads it to set up the photo layout once per inflated row.
     */
    private static boolean isExibeFotoListaProdutos;

    /**
     * The same cursor given to super. The bind methods read from this reference after
     * onBindViewHolder has positioned it on the row being bound.
     */
    private final  Cursor                                   cProdutos;
    private        Context                                  context;
    private final  LayoutInflater                           inflater;
    private final  CircularProgressDrawable                 progressDrawable;

    // ── Configuração ────────────────────────────────────────────────────
    private final  boolean                                 isPedidosAnteriores;
    /**
     * When true, quantities already in the current order are subtracted from the displayed stock
     * (previous-orders mode only), and a product with zero stock can still avoid the
     * invalid-product icon.
     */
    private final  boolean                                 controlaEstoque;
    /**
     * Compared with "0": when it equals "0", the book stock is shown unreduced; any other value
     * subtracts order quantities in previous-orders mode.
     */
    private final  String                                  classPedQualEstoque;
    /**
     * Taken from the parameters at construction; when true, a second, red book-stock figure
     * follows the E= value.
     */
    private final  boolean                                 usaEstoqueContabil;
    /**
     * Only its keys are used here: containsKey decides whether a product counts as already in the
     * order. That controls the "in order" icon and whether order quantities reduce the stock. It
     * may be null in previous-orders mode, and every use checks for that.
     */
    private final  HashMap<String, ArrayList<String>>      mapProdutoPoliticaComercial;
    /**
     * Quantity per product code, read through getFromMap, so a missing code counts as 0. This map
     * and the next two are never null after construction.
     */
    private final  HashMap<String, Double>                 mapProdutoQuantidadePedido;
    private final  HashMap<String, Double>                 mapProdutoQuantidadeTroca;
    private final  HashMap<String, Double>                 mapProdutoQuantidadeBonificacao;
    /**
     * Reused for every previous-orders bind: it is created lazily and cleared with setLength(0) so
     * text from the previously bound row does not carry over.
     */
    private        StringBuilder                            precoSb;
    private final  ClienteBase                             cliente;
    /**
     * Forwarded unchanged to carregarLegenda when building the suggestion price legend; the
     * previous-orders constructor fixes it to false.
     */
    private final  boolean                                 calcularSt;

    // ── Índices - sugestões novas ───────────────────────────────────────
    private int idxCodProduto, idxDescricao, idxSubDescricao;
    /**
     * These index fields are filled only by setIndexSugestoes, which only the suggestions
     * constructor calls. getColumnIndex gives -1 for a missing column.
     */
    private int idxMotivo1, idxMotivo2, idxMotivo3, idxMotivo4, idxMotivo5;
    private int idxTags;
    private int idxPesoSugestao;
    private int idxPreco, idxEstoque, idxEstoqueContabil, idxMultiplo, idxTipoTributacao;
    private int idxValorPmc;
    private int idxPercReducaoCredito, idxPercReducaoDebito;
    private int idxPercIcmsInterno, idxPercIcmsExterno, idxPercIpi, idxPercIva, idxPercMvaAjustado, idxPercRepasse;
    private int idxValorSt, idxValorPauta;
    private int idxValorFrete, idxValorCusto;
    private int idxNomeArquivoFoto;

    /**
     * May be null; both click handlers check it before calling.
     */
    private final OnItemClickListener clickListener;

    // ═════════════════════════════════════════════════════════════════════
    // Interface
    // ═════════════════════════════════════════════════════════════════════
    public interface OnItemClickListener
    {
        /**
         * Receives the adapter position captured when the row was bound, not a value read at click
         * time.
         */
        void onItemClick(int position);
    }

    // ═════════════════════════════════════════════════════════════════════
    // CONSTRUTOR: SUGESTÕES NOVAS
    // ═════════════════════════════════════════════════════════════════════
    public PedidosSugestoesAdapter(Context context, Cursor c, boolean controlaEstoque,
                                  String classPedQualEstoque, boolean calcularSt,
                                  ClienteBase cliente, OnItemClickListener clickListener)
    {
        // The superclass gets the cursor, and its moveToPosition is what onBindViewHolder uses to
        // test that the row exists.
        super(c);
        this.context = context;
        this.cProdutos = c;
        this.controlaEstoque = controlaEstoque;
        this.classPedQualEstoque = classPedQualEstoque;
        this.calcularSt = calcularSt;
        this.cliente = cliente;
        this.mapProdutoPoliticaComercial = new HashMap<>();
        this.mapProdutoQuantidadePedido = new HashMap<>();
        this.mapProdutoQuantidadeTroca = new HashMap<>();
        this.mapProdutoQuantidadeBonificacao = new HashMap<>();
        this.clickListener = clickListener;
        // Used by onCreateViewHolder to inflate each row layout.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Routes every bind to bindSugestoesNovas.
        this.isPedidosAnteriores = false;
        // Masks the size bits of screenLayout and compares them. Both LARGE and XLARGE count as
        // tablet, since XLARGE has the larger value.
        isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        this.usaEstoqueContabil = Utilitarios.getParametros().isUsarEstoqueContabil();
        isExibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();

        progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(30f);
        // The drawable is configured and started here.
        progressDrawable.start();

        // Must run after cProdutos is assigned, because it queries that cursor's columns;
        // bindSugestoesNovas depends on the indices it stores.
        setIndexSugestoes();
    }

    // ═════════════════════════════════════════════════════════════════════
    // CONSTRUTOR: PEDIDOS ANTERIORES
    // ═════════════════════════════════════════════════════════════════════
    public PedidosSugestoesAdapter(Context context,
                                  Cursor c,
                                  boolean controlaEstoque,
                                  String classPedQualEstoque,
                                  HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial,
                                  HashMap<String, Double> mapProdutoQuantidadePedido,
                                  HashMap<String, Double> mapProdutoQuantidadeTroca,
                                  HashMap<String, Double> mapProdutoQuantidadeBonificacao,
                                  OnItemClickListener clickListener)
    {
        super(c);
        this.context = context;
        this.cProdutos = c;
        this.controlaEstoque = controlaEstoque;
        this.classPedQualEstoque = classPedQualEstoque;
        // Kept as given, even if null; the bind code checks it for null before each containsKey.
        this.mapProdutoPoliticaComercial = mapProdutoPoliticaComercial;
        // A null map is replaced by an empty one, so getFromMap and later reads see 0 instead of
        // failing.
        this.mapProdutoQuantidadePedido = mapProdutoQuantidadePedido == null ? new HashMap<>() : mapProdutoQuantidadePedido;
        this.mapProdutoQuantidadeTroca = mapProdutoQuantidadeTroca == null ? new HashMap<>() : mapProdutoQuantidadeTroca;
        this.mapProdutoQuantidadeBonificacao = mapProdutoQuantidadeBonificacao == null ? new HashMap<>() : mapProdutoQuantidadeBonificacao;
        this.clickListener = clickListener;
        // Suggestions-only data: cliente is dereferenced only in bindSugestoesNovas, which this
        // mode never reaches.
        this.cliente = null;
        this.calcularSt = false;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Routes every bind to bindPedidosAnteriores. No column indices are cached in this mode.
        this.isPedidosAnteriores = true;
        isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        this.usaEstoqueContabil = Utilitarios.getParametros().isUsarEstoqueContabil();
        isExibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();

        progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(30f);
        progressDrawable.start();
    }

    // ═════════════════════════════════════════════════════════════════════
    // Leitura segura do cursor - sem índices pré-cacheados
    // ═════════════════════════════════════════════════════════════════════
    private static String nonNull(String s) { return s == null ? "" : s; }

    /**
     * Obtém string do cursor com segurança - sem precisar de índice pré-cacheado
     */
    private static String getStringSafe(Cursor cursor, String columnName)
    {
        // A missing column (index -1) and an SQL NULL both give "". Callers therefore never see
        // null from this method.
        int idx = cursor.getColumnIndex(columnName);
        return (idx >= 0 && !cursor.isNull(idx)) ? cursor.getString(idx) : "";
    }

    /**
     * A missing column or NULL gives 0, so absent quantities and prices drop out of sums and fail
     * the > 0 checks.
     */
    private static double getDoubleSafe(Cursor cursor, String columnName)
    {
        int idx = cursor.getColumnIndex(columnName);
        return (idx >= 0 && !cursor.isNull(idx)) ? cursor.getDouble(idx) : 0;
    }

    /**
     * Tries the cursor's native integer read first. If that throws, it parses the column's text,
     * and if parsing also fails it returns defaultVal. For example, a text value "3" that getInt
     * rejects is parsed to 3, while "abc" gives defaultVal.
     */
    private static int getIntSafe(Cursor cursor, String columnName, int defaultVal)
    {
        int idx = cursor.getColumnIndex(columnName);
        if(idx < 0 || cursor.isNull(idx)) return defaultVal;
        try { return cursor.getInt(idx); }
        catch (Exception e)
        {
            try { return Integer.parseInt(cursor.getString(idx)); }
            catch (Exception ignored) { return defaultVal; }
        }
    }

    /**
     * Looks up a product's quantity. A null map, a null code or an absent key all give 0, so the
     * three order maps can be summed without checks.
     */
    private static double getFromMap(HashMap<String, Double> map, String codigoProduto)
    {
        if(map != null && codigoProduto != null)
        {
            Double valor = map.get(codigoProduto);
            return valor != null ? valor : 0;
        }
        return 0;
    }

    // ═════════════════════════════════════════════════════════════════════
    // Bind genérico - roteia por modo
    // ═════════════════════════════════════════════════════════════════════
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View view = inflater.inflate(R.layout.frm_pedido_sugestoes_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * A null from the superclass moveToPosition leaves the holder untouched for that bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        Cursor cursor = moveToPosition(position);
        if(cursor == null) return;

        // The bind methods read only from cProdutos, so it is moved to the same row here before
        // either bind method runs.
        cProdutos.moveToPosition(position);

        if(isPedidosAnteriores) bindPedidosAnteriores(holder, position);
        else                    bindSugestoesNovas(holder, position);
    }

    // ═════════════════════════════════════════════════════════════════════
    // bind: PEDIDOS ANTERIORES
    // ═════════════════════════════════════════════════════════════════════
    private void bindPedidosAnteriores(ViewHolder holder, int position)
    {
        // Fields are read by column name on every call, so a cursor without a column simply gets
        // "", 0 or the given default.
        String codProduto = getStringSafe(cProdutos, "CODPRODUTO");
        String descricao = getStringSafe(cProdutos, "DESCRICAO");
        String subdescricao = getStringSafe(cProdutos, "SUBDESCRICAO");
        String tags = getStringSafe(cProdutos, "TAGS");
        String dataHoraPreco = getStringSafe(cProdutos, "DATAHORA");
        double estoque = getDoubleSafe(cProdutos, "ESTOQUE");
        double estoqueContabil = getDoubleSafe(cProdutos, "ESTOQUE_CONTABIL");
        double multiplic = getDoubleSafe(cProdutos, "MULTIPLO");
        double quantidadePedido = getDoubleSafe(cProdutos, "QUANTIDADE_PEDIDO");
        double quantidadeTroca = getDoubleSafe(cProdutos, "QUANTIDADE_TROCA");
        double quantidadeAtendida = getDoubleSafe(cProdutos, "QUANTIDADE_ATENDIDA");
        double quantidadeDisponivel = getDoubleSafe(cProdutos, "QUANTIDADE_DISPONIVEL");
        double precoPedido = getDoubleSafe(cProdutos, "PRECO_VENDA");
        double precoTroca = getDoubleSafe(cProdutos, "PRECO_TROCA");
        double precoAtual = getDoubleSafe(cProdutos, "PRECO_ATUAL");
        double ipiAtual = getDoubleSafe(cProdutos, "PERCENTUAL_IPI");
        double ipiPedido = getDoubleSafe(cProdutos, "PEDIDO_PERCENTUAL_IPI");
        // Defaults to -1 when missing. -1 matches no icon case in setIconePcom and fails the >= 0
        // test, so no price-policy text is appended.
        int politicaComercial = getIntSafe(cProdutos, "POLITICA_COMERCIAL", -1);
        int status = getIntSafe(cProdutos, "STATUS", 0);
        String nomeArquivoFoto = isExibeFotoListaProdutos ? getStringSafe(cProdutos, "NOME_ARQUIVO_FOTO") : "";

        // IPI is applied only when the parameter enables it and the percentage is positive; the
        // order rate and the current rate are checked separately.
        boolean usaIpi    = Utilitarios.getParametros().isCalcularIpi() && ipiPedido > 0;
        boolean usaIpiAtu = Utilitarios.getParametros().isCalcularIpi() && ipiAtual  > 0;

        // Rows are recycled, so elements used only in the other mode or by a previous row are
        // hidden or reset first.
        holder.textMotivoSugestao.setVisibility(View.GONE);
        resetIcones(holder);
        holder.textDescricao.setText(nonNull(descricao));

        if(!nonNull(subdescricao).isEmpty())
        {
            holder.textSubDescricao.setText(nonNull(subdescricao));
            holder.textSubDescricao.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.textSubDescricao.setVisibility(View.GONE);
        }

        // Imagem
        if(isExibeFotoListaProdutos) ImageTools.setImagemProduto(context, codProduto, nomeArquivoFoto, holder.miniaturaContainer, holder.miniatura);

        // After this line precoPedido includes IPI. Both the price text and the invalid-product
        // icon check below use this gross value.
        if(usaIpi) precoPedido += Calculos.CalcularIPI(ipiPedido, precoPedido, ParametrosComSuporteTesteUnitarios.getDefault());
        holder.imgTroca.setVisibility(quantidadeTroca > 0 ? View.VISIBLE : View.GONE);

        if(precoSb == null) precoSb = new StringBuilder();
        precoSb.setLength(0);

        // The quantity × price = total text is built only for positive order quantities. For
        // example, quantity 3 and price 4.5 produce the formatted 3, " x ", 4.5, " = " and the
        // total 13.5, each through its Formatter.
        if(quantidadePedido > 0)
        {
            precoSb.append(Formatter.nfQuantidade.format(quantidadePedido))
                   .append(" x ")
                   .append(Formatter.nfPreco.format(precoPedido))
                   .append(" = ")
                   .append(Formatter.nfPreco.format(quantidadePedido * precoPedido));
            if(usaIpi) precoSb.append(" (IPI:").append(Formatter.nfPerc.format(ipiPedido)).append("%)");

            // Policy values 0 and 1 append the current price in parentheses, with its own IPI when
            // that applies. Other non-negative values append " SobConsulta", and negative values
            // such as the -1 default append nothing.
            if(politicaComercial == 0 || politicaComercial == 1)
            {
                precoSb.append(" (");
                if(usaIpiAtu) precoAtual += Calculos.CalcularIPI(ipiAtual, precoAtual, ParametrosComSuporteTesteUnitarios.getDefault());
                precoSb.append(Formatter.nfPreco.format(precoAtual));
                if(usaIpiAtu) precoSb.append(" IPI:").append(Formatter.nfPerc.format(ipiAtual)).append("%");
                precoSb.append(")");
            }
            else if(politicaComercial >= 0) precoSb.append(" SobConsulta");

            // The date text is appended only when DATAHORA is present and passed through
            // Formatter.convertDate.
            if(!TextUtils.isEmpty(dataHoraPreco)) precoSb.append(" [").append(Formatter.convertDate(dataHoraPreco)).append("]");
        }

        StringBuilder estoqueMultiplo = new StringBuilder();
        // The multiple is shown only when the parameter allows it and it exceeds 1, so a multiple
        // of 1 or a missing column (0) adds nothing.
        boolean multiploExibir = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplic > 1;
        boolean estoqueExibir = Utilitarios.getParametros().isExibirEstoqueListaItens();
        // Text is built as HTML so the &nbsp; entities and the red font tag render. The opening
        // "(" and the closing ")" further down use the same condition, so they always pair.
        if(multiploExibir || estoqueExibir) estoqueMultiplo.append("&nbsp;(");
        if(multiploExibir) estoqueMultiplo.append("M=").append(Formatter.nfQuantidade.format(multiplic));
        if(multiploExibir && estoqueExibir) estoqueMultiplo.append("&nbsp;|&nbsp;");

        if(estoqueExibir)
        {
            double emPedido = 0;
            // Order quantities reduce the stock only when stock control is on and the product is a
            // key of the policy map.
            if(controlaEstoque && mapProdutoPoliticaComercial != null && mapProdutoPoliticaComercial.containsKey(codProduto))
            {
                emPedido = getFromMap(mapProdutoQuantidadePedido, codProduto)
                           + getFromMap(mapProdutoQuantidadeTroca, codProduto)
                           + getFromMap(mapProdutoQuantidadeBonificacao, codProduto);
            }

            // For example, stock 10 with order 2, exchange 1 and bonus 0 for a product in the
            // order shows E=7. If the product is not in the order, it shows E=10.
            estoqueMultiplo.append("E=").append(Formatter.nfQuantidade.format(estoque - emPedido));
            if(usaEstoqueContabil)
            {
                // String.valueOf turns a null classPedQualEstoque into "null", so null takes the
                // subtracting branch. With "0", book stock is shown as stored. Otherwise the three
                // map quantities are subtracted when controlaEstoque is true, and nothing is
                // subtracted when it is false.
                double estoqueContabilFinal = String.valueOf(classPedQualEstoque).equals("0")
                        ? estoqueContabil
                        : estoqueContabil - (controlaEstoque
                        ? getFromMap(mapProdutoQuantidadePedido, codProduto)
                        + getFromMap(mapProdutoQuantidadeTroca, codProduto)
                        + getFromMap(mapProdutoQuantidadeBonificacao, codProduto) : 0);
                estoqueMultiplo.append("  <font color='red'>&nbsp;&nbsp;")
                              .append(Formatter.nfQuantidade.format(estoqueContabilFinal))
                              .append("</font>");
            }
        }

        if(multiploExibir || estoqueExibir) estoqueMultiplo.append(")&nbsp;");
        Spanned final2 = Html.fromHtml(estoqueMultiplo.toString());

        // Below status 2, the ordered quantity is compared with the available quantity and a
        // shortfall is shown in braces. From status 2 up, it is compared with the fulfilled
        // quantity and shown in brackets. For example, ordered 5 with 3 available at status 1
        // appends " {3}" and shows the divergence icon.
        if(status < 2)
        {
            if(quantidadePedido > quantidadeDisponivel)
            {
                precoSb.append(" {").append(Formatter.nfQuantidade.format(quantidadeDisponivel)).append("}");
                holder.imgQtdDivergente.setVisibility(View.VISIBLE);
            }
            else holder.imgQtdDivergente.setVisibility(View.GONE);
        }
        else
        {
            if(quantidadePedido > quantidadeAtendida)
            {
                precoSb.append(" [").append(Formatter.nfQuantidade.format(quantidadeAtendida)).append("]");
                holder.imgQtdDivergente.setVisibility(View.VISIBLE);
            }
            else holder.imgQtdDivergente.setVisibility(View.GONE);
        }

        // An empty builder means no quantity line and no divergence, so the row shows only the
        // multiple and stock span. Otherwise the plain text and the span are joined with a space,
        // keeping the span's styling.
        if(precoSb.length() == 0) holder.textPreco.setText(final2);
        else holder.textPreco.setText(TextUtils.concat(precoSb.toString(), " ", final2));

        ArrayList<Integer> icones = new ArrayList<>(2);
        // The invalid-product icon is added unless both hold: stock is controlled or positive, and
        // the gross order price is positive. For example, with control off, stock 0 and price 12,
        // the icon is shown.
        if((controlaEstoque || estoque > 0) && precoPedido > 0) {}
        else icones.add(R.drawable.ic_list_produto_invalido);

        // Bounded by the holder's icon count so a longer list cannot index past imgIcones.
        for(int i = 0; i < Math.min(icones.size(), holder.imgIcones.length); i++)
        {
            holder.imgIcones[i].setImageResource(icones.get(i));
            holder.imgIcones[i].setVisibility(View.VISIBLE);
        }

        if(mapProdutoPoliticaComercial != null && mapProdutoPoliticaComercial.containsKey(codProduto))
            holder.imgProdutoConstaPedido.setVisibility(View.VISIBLE);
        else
            holder.imgProdutoConstaPedido.setVisibility(View.GONE);

        // Shows the icon for policy values 0 to 6 and hides it for any other value.
        setIconePcom(holder.imgPoliticaComercial, politicaComercial);

        // Quantities in the current order come from the maps, not the cursor, so each badge
        // reflects what has been typed into the order so far and is hidden at 0.
        double qtdPedido = getFromMap(mapProdutoQuantidadePedido, codProduto);
        double qtdTroca = getFromMap(mapProdutoQuantidadeTroca, codProduto);
        double qtdBonificacao = getFromMap(mapProdutoQuantidadeBonificacao, codProduto);

        if(qtdPedido > 0)
        {
            holder.textQtdPedido.setText(Formatter.nfQuantidade.format(qtdPedido));
            holder.textQtdPedido.setVisibility(View.VISIBLE);
        }
        else holder.textQtdPedido.setVisibility(View.GONE);

        if(qtdTroca > 0)
        {
            holder.textQtdTroca.setText(Formatter.nfQuantidade.format(qtdTroca));
            holder.textQtdTroca.setVisibility(View.VISIBLE);
        }
        else holder.textQtdTroca.setVisibility(View.GONE);

        if(qtdBonificacao > 0)
        {
            holder.textQtdBonif.setText(Formatter.nfQuantidade.format(qtdBonificacao));
            holder.textQtdBonif.setVisibility(View.VISIBLE);
        }
        else holder.textQtdBonif.setVisibility(View.GONE);

        // A new listener is set on each bind so it captures this row's position; the previous
        // listener of the recycled view is replaced.
        holder.llytDescricao.setOnClickListener(v ->
        {
            if(clickListener != null) clickListener.onItemClick(position);
        });

        // Receives cProdutos still positioned on this row, so it reads the current product's data.
        CorFundo.AlterarCorFundo(holder.llytCorFundo, holder.llytContainer, context, cProdutos, true);
        TextViewCustom.inveterCorFundo(holder.llytContainer, holder.textQtdPedido, context);
        // A null weight leaves the fifth tag view to the tag data alone.
        setTextTags(holder.textTags, tags, null);
    }

    // ═════════════════════════════════════════════════════════════════════
    // bind: SUGESTÕES NOVAS
    // ═════════════════════════════════════════════════════════════════════
    private void bindSugestoesNovas(ViewHolder holder, int position)
    {
        // Reads through the cached indices from setIndexSugestoes, so the cursor must have the
        // columns that method looks up.
        String codProduto = cProdutos.getString(idxCodProduto);
        String descricao = cProdutos.getString(idxDescricao);
        String subdescricao = cProdutos.getString(idxSubDescricao);
        String motivo1 = cProdutos.getString(idxMotivo1);
        String motivo2 = cProdutos.getString(idxMotivo2);
        String motivo3 = cProdutos.getString(idxMotivo3);
        String motivo4 = cProdutos.getString(idxMotivo4);
        String motivo5 = cProdutos.getString(idxMotivo5);
        String tags = cProdutos.getString(idxTags);
        // The weight text is followed by " pontos" and later shown in the fifth tag view.
        String pesoSugestao = cProdutos.getString(idxPesoSugestao) + " pontos";
        double preco = cProdutos.getDouble(idxPreco);
        double estoque = cProdutos.getDouble(idxEstoque);
        double estoqueContabil = cProdutos.getDouble(idxEstoqueContabil);
        double multiplic = cProdutos.getDouble(idxMultiplo);
        String tipoTributacao = cProdutos.getString(idxTipoTributacao);
        double pmc = cProdutos.getDouble(idxValorPmc);
        double perReducaoCredito = cProdutos.getDouble(idxPercReducaoCredito);
        double perReducaoDebito = cProdutos.getDouble(idxPercReducaoDebito);
        double perIcmsInterno = cProdutos.getDouble(idxPercIcmsInterno);
        double perIcmsExterno = cProdutos.getDouble(idxPercIcmsExterno);
        double perIpi = cProdutos.getDouble(idxPercIpi);
        double perIva = cProdutos.getDouble(idxPercIva);
        double perMvaAjustado = cProdutos.getDouble(idxPercMvaAjustado);
        double perRepasse = cProdutos.getDouble(idxPercRepasse);
        double valorSt = cProdutos.getDouble(idxValorSt);
        double valorPauta = cProdutos.getDouble(idxValorPauta);
        double valorFrete = cProdutos.getDouble(idxValorFrete);
        double valorCusto = cProdutos.getDouble(idxValorCusto);
        // The photo file name is read only when photos are shown; otherwise "" is passed nowhere,
        // since the image call is skipped too.
        String nomeArquivoFoto = isExibeFotoListaProdutos ? cProdutos.getString(idxNomeArquivoFoto) : "";

        // The policy and "in order" icons belong only to previous-orders mode and are hidden for
        // recycled rows.
        holder.imgProdutoConstaPedido.setVisibility(View.GONE);
        holder.imgPoliticaComercial.setVisibility(View.GONE);

        resetIcones(holder);
        holder.textDescricao.setText(descricao);

        if(!nonNull(subdescricao).isEmpty())
        {
            holder.textSubDescricao.setText(nonNull(subdescricao));
            holder.textSubDescricao.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.textSubDescricao.setVisibility(View.GONE);
        }

        // Blank and whitespace-only motives are dropped. If none remain, the motive view is
        // hidden.
        setMotivosSugestao(holder.textMotivoSugestao, motivo1, motivo2, motivo3, motivo4, motivo5);
        if(isExibeFotoListaProdutos) ImageTools.setImagemProduto(context, codProduto, nomeArquivoFoto, holder.miniaturaContainer, holder.miniatura);

        if(!nonNull(subdescricao).isEmpty())
        {
            holder.textSubDescricao.setText(nonNull(subdescricao));
            holder.textSubDescricao.setVisibility(View.VISIBLE);
        }
        else holder.textSubDescricao.setVisibility(View.GONE);

        // Builds the price legend as an HTML string from the row's tax fields. cliente must be
        // non-null here, since its tax type is read; the suggestions constructor supplies it.
        String s = FrmPedidoInserirProdutosPcom.carregarLegenda(preco, tipoTributacao, pmc, perReducaoCredito, perReducaoDebito,
                                                                perIcmsInterno, perIcmsExterno, perIpi, perIva,
                                                                valorFrete, valorCusto, calcularSt, false, 0,
                                                                cliente.getTipoTributacao(), perRepasse, perMvaAjustado, valorSt, valorPauta);

        Spanned legenda = Html.fromHtml(s);
        // Appends the multiple and stock suffix after the parsed legend, keeping the legend's own
        // spans.
        Spanned final2 = appendMultiploEstoque(legenda, multiplic, estoque, estoqueContabil);
        holder.textPreco.setText(final2);

        // Icons for this mode use the row's raw PRECO, with no IPI added.
        setIconesProduto(holder, estoque, preco);

        // Order quantity badges come only from previous-orders mode and are hidden here.
        holder.textQtdPedido.setVisibility(View.GONE);
        holder.textQtdTroca.setVisibility(View.GONE);
        holder.textQtdBonif.setVisibility(View.GONE);

        holder.llytDescricao.setOnClickListener(v ->
        {
            if(clickListener != null) clickListener.onItemClick(position);
        });

        CorFundo.AlterarCorFundo(holder.llytCorFundo, holder.llytContainer, context, cProdutos, true);
        TextViewCustom.inveterCorFundo(holder.llytContainer, holder.textQtdPedido, context);
        // Passes the weight text so the fifth tag view shows it, overriding any fifth tag from
        // TAGS.
        setTextTags(holder.textTags, tags, pesoSugestao);
    }

    // ═════════════════════════════════════════════════════════════════════
    // Configuração de índices do cursor - APENAS SUGESTÕES NOVAS
    // (Pedidos anteriores NÃO pré-cacheia índices - usa getColumnIndex em runtime)
    // ═════════════════════════════════════════════════════════════════════
    private void setIndexSugestoes()
    {
        // Caches each column index once for bindSugestoesNovas. Any column the cursor lacks is
        // stored as -1.
        idxCodProduto = cProdutos.getColumnIndex("CODPRODUTO");
        idxDescricao = cProdutos.getColumnIndex("DESCRICAO");
        idxSubDescricao = cProdutos.getColumnIndex("SUBDESCRICAO");
        idxMotivo1 = cProdutos.getColumnIndex("MOTIVO_1");
        idxMotivo2 = cProdutos.getColumnIndex("MOTIVO_2");
        idxMotivo3 = cProdutos.getColumnIndex("MOTIVO_3");
        idxMotivo4 = cProdutos.getColumnIndex("MOTIVO_4");
        idxMotivo5 = cProdutos.getColumnIndex("MOTIVO_5");
        idxTags = cProdutos.getColumnIndex("TAGS");
        idxPesoSugestao = cProdutos.getColumnIndex("PESO");
        idxPreco = cProdutos.getColumnIndex("PRECO");
        idxEstoque = cProdutos.getColumnIndex("ESTOQUE");
        idxEstoqueContabil = cProdutos.getColumnIndex("ESTOQUE_CONTABIL");
        idxMultiplo = cProdutos.getColumnIndex("MULTIPLO");
        idxTipoTributacao = cProdutos.getColumnIndex("TIPO_TRIBUTACAO");
        idxValorPmc = cProdutos.getColumnIndex("PMC");
        idxPercReducaoCredito = cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_CREDITO");
        idxPercReducaoDebito = cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_DEBITO");
        idxPercIcmsInterno = cProdutos.getColumnIndex("PERCENTUAL_ICMS_INTERNO");
        idxPercIcmsExterno = cProdutos.getColumnIndex("PERCENTUAL_ICMS_EXTERNO");
        idxPercIpi = cProdutos.getColumnIndex("PERCENTUAL_IPI");
        idxPercIva = cProdutos.getColumnIndex("PERCENTUAL_IVA");
        idxPercMvaAjustado = cProdutos.getColumnIndex("PERCENTUAL_MVA_AJUSTADO");
        idxPercRepasse = cProdutos.getColumnIndex("PERCENTUAL_REPASSE");
        idxValorSt = cProdutos.getColumnIndex("VALOR_ST");
        idxValorPauta = cProdutos.getColumnIndex("VALOR_PAUTA");
        idxValorFrete = cProdutos.getColumnIndex("VALOR_FRETE");
        idxValorCusto = cProdutos.getColumnIndex("PRECO_CUSTO");
        idxNomeArquivoFoto = cProdutos.getColumnIndex("NOME_ARQUIVO_FOTO");
    }

    // ═════════════════════════════════════════════════════════════════════
    // Helpers - visuais
    // ═════════════════════════════════════════════════════════════════════
    private void setIconePcom(ImageView iv, int indicePcom)
    {
        // Each value from 0 to 6 maps to its own drawable. Any other value, including -1, hides
        // the view and returns before the resource is set.
        if(iv == null) return;
        int res;
        switch(indicePcom)
        {
            case 0: res = R.drawable.ic_list_pcom0; break;
            case 1: res = R.drawable.ic_list_pcom1; break;
            case 2: res = R.drawable.ic_list_pcom2; break;
            case 3: res = R.drawable.ic_list_pcom3; break;
            case 4: res = R.drawable.ic_list_pcom4; break;
            case 5: res = R.drawable.ic_list_pcom5; break;
            case 6: res = R.drawable.ic_list_pcom6; break;
            default: iv.setVisibility(View.GONE); return;
        }
        iv.setImageResource(res);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * A null array is ignored. Otherwise each of the tag views is filled from one slash-separated
     * part of sTags, in order.
     */
    private void setTextTags(TextView[] tags, String sTags, String pesoSugestao)
    {
        if(tags != null)
        {
            // nonNull turns null into "". Splitting "" gives one empty part, so every view is
            // hidden. "A//B" gives A, an empty part and B: the first and third views get tags,
            // while the second and every view past the third are hidden.
            String[] tagVetor = nonNull(sTags).split("/");
            for(int i = 0; i < tags.length; i++)
            {
                if(i < tagVetor.length)
                {
                    String tag = tagVetor[i];
                    if(!TextUtils.isEmpty(tag)) LayoutUtils.aplicarTagNaTextView(tags[i], tag, context, "");
                    else tags[i].setVisibility(View.GONE);
                }
                else tags[i].setVisibility(View.GONE);
            }
            // Index 4 is the fifth tag view, so the weight replaces whatever the tag loop did to
            // that view. This requires at least five views, which ViewHolder provides.
            if(pesoSugestao != null) LayoutUtils.aplicarTagNaTextView(tags[4], pesoSugestao, context, "");
        }
    }

    /**
     * Accepts any number of motives and keeps the non-blank ones, trimmed, in their given order.
     */
    private void setMotivosSugestao(TextView textView, String... motivos)
    {
        List<String> motivosValidos = new ArrayList<>();
        for(String motivo : motivos) if(motivo != null && !motivo.trim().isEmpty()) motivosValidos.add(motivo.trim());

        if(motivosValidos.isEmpty())
        {
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setVisibility(View.VISIBLE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        for(int i = 0; i < motivosValidos.size(); i++)
        {
            // Each motive gets a bullet and a normal-style span covering just that item. For
            // example, motives "A" and " B " become "● A", a newline, then "● B", with no trailing
            // newline.
            String item = "● " + motivosValidos.get(i);
            int start = ssb.length();
            ssb.append(item);
            int end = ssb.length();
            ssb.setSpan(new StyleSpan(Typeface.NORMAL), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(i < motivosValidos.size() - 1) ssb.append("\n");
        }

        textView.setText(ssb);
        // The typeface is reset explicitly because the view may be a recycled one.
        textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }

    /**
     * Hides all six icon views so icons from a previously bound row do not remain; each bind calls
     * this before adding its own icons.
     */
    private void resetIcones(ViewHolder holder)
    {
        for(ImageView icone : holder.imgIcones) icone.setVisibility(View.GONE);
    }

    /**
     * Uses the same validity rule as the previous-orders bind. The list holds at most one icon, so
     * only the first icon view is ever used.
     */
    private void setIconesProduto(ViewHolder holder, double estoque, double preco)
    {
        List<Integer> icones = new ArrayList<>();
        if((controlaEstoque || estoque > 0) && preco > 0) {}
        else icones.add(R.drawable.ic_list_produto_invalido);

        for(int i = 0; i < icones.size(); i++)
        {
            holder.imgIcones[i].setImageResource(icones.get(i));
            holder.imgIcones[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the legend unchanged when neither the multiple nor the stock is shown. Otherwise it
     * appends a parenthesised HTML suffix such as M=6 | E=10, with the book stock in red when
     * enabled.
     */
    private Spanned appendMultiploEstoque(Spanned spanLegendaPcom, double multiplic,
                                          double estoque, double estoqueContabil)
    {
        boolean multiploExibir = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplic > 1;
        boolean estoqueExibir = Utilitarios.getParametros().isExibirEstoqueListaItens();
        if(!multiploExibir && !estoqueExibir) return spanLegendaPcom;

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Only the appended text is parsed as HTML at the end so the &nbsp; entities and the font
        // tag take effect. The legend keeps its own spans.
        ssb.append("&nbsp;(");
        if(multiploExibir) ssb.append("M=").append(Formatter.nfQuantidade.format(multiplic));
        if(multiploExibir && estoqueExibir) ssb.append("&nbsp;|&nbsp;");
        if(estoqueExibir)
        {
            // emPedido is 0 in this mode, so E= shows the stock as read from the cursor.
            double emPedido = 0;
            ssb.append("E=").append(Formatter.nfQuantidade.format(estoque - emPedido));
            if(usaEstoqueContabil)
            {
                // classPedQualEstoque is dereferenced directly here, so it must be non-null when
                // stock and book stock are both shown. Both branches give estoqueContabil, because
                // emPedido is 0.
                double estoqueContabilFinal = classPedQualEstoque.equals("0")
                                              ? estoqueContabil : estoqueContabil - emPedido;
                ssb.append("  <font color='red'>&nbsp;&nbsp;")
                   .append(Formatter.nfQuantidade.format(estoqueContabilFinal)).append("</font>");
            }
        }
        ssb.append(")&nbsp;");
        // A new builder copies the legend, so the Spanned passed in is not modified, and the
        // parsed suffix follows it.
        return new SpannableStringBuilder(spanLegendaPcom).append(Html.fromHtml(ssb.toString()));
    }

    // ═════════════════════════════════════════════════════════════════════
    // ViewHolder
    // ═════════════════════════════════════════════════════════════════════
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Looks up all row views once per inflated layout so binds can reuse them without further
         * findViewById calls.
         */
        final LinearLayout llytDescricao, llytContainer, llytCorFundo;
        final TextView textDescricao, textSubDescricao, textMotivoSugestao;
        final TextView textTag1, textTag2, textTag3, textTag4, textTag5;
        /**
         * Tag views in layout order: index 4 is tag5, which setTextTags also uses for the
         * suggestion weight.
         */
        final TextView[] textTags;
        final TextView textPreco;
        final TextView textQtdPedido, textQtdTroca, textQtdBonif;
        final ImageView imgIcone0, imgIcone1, imgIcone2, imgIcone3, imgIcone4, imgIcone5;
        /**
         * Six icon views in order. resetIcones hides them all, and the binds fill them from index
         * 0.
         */
        final ImageView[] imgIcones;
        final ImageView imgPoliticaComercial;
        final ImageView imgQtdDivergente;
        final ImageView imgTroca;
        final ImageView imgProdutoConstaPedido;
        final ImageView miniatura;
        final FrameLayout miniaturaContainer;

        ViewHolder(View v)
        {
            super(v);

            llytDescricao = v.findViewById(R.id.FrmPedido_listSugestoes_Item_llytDescricao);
            llytContainer = v.findViewById(R.id.FrmPedido_listSugestoes_Item_llytContainer);
            llytCorFundo = v.findViewById(R.id.FrmPedido_listSugestoes_Item_corFundo);
            textDescricao = v.findViewById(R.id.FrmPedido_listSugestoes_Item_textDescricao);
            textSubDescricao = v.findViewById(R.id.FrmPedido_listSugestoes_Item_textSubDescricao);
            textMotivoSugestao = v.findViewById(R.id.FrmPedido_listSugestoes_Item_textMotivoSugestao);

            textTag1 = v.findViewById(R.id.FrmPedido_listSugestoes_Item_tag1);
            textTag2 = v.findViewById(R.id.FrmPedido_listSugestoes_Item_tag2);
            textTag3 = v.findViewById(R.id.FrmPedido_listSugestoes_Item_tag3);
            textTag4 = v.findViewById(R.id.FrmPedido_listSugestoes_Item_tag4);
            textTag5 = v.findViewById(R.id.FrmPedido_listSugestoes_Item_tag5);
            textTags = new TextView[] {textTag1, textTag2, textTag3, textTag4, textTag5};

            textPreco = v.findViewById(R.id.FrmPedido_listSugestoes_Item_textVenda);

            textQtdPedido = v.findViewById(R.id.FrmPedido_listSugestoes_Item_textQtdPedido);
            textQtdTroca = v.findViewById(R.id.FrmPedido_listSugestoes_Item_textQtdTroca);
            textQtdBonif = v.findViewById(R.id.FrmPedido_listSugestoes_Item_textQtdBonif);

            imgIcone0 = v.findViewById(R.id.FrmPedido_listSugestoes_Item_imgIcone0);
            imgIcone1 = v.findViewById(R.id.FrmPedido_listSugestoes_Item_imgIcone1);
            imgIcone2 = v.findViewById(R.id.FrmPedido_listSugestoes_Item_imgIcone2);
            imgIcone3 = v.findViewById(R.id.FrmPedido_listSugestoes_Item_imgIcone3);
            imgIcone4 = v.findViewById(R.id.FrmPedido_listSugestoes_Item_imgIcone4);
            imgIcone5 = v.findViewById(R.id.FrmPedido_listSugestoes_Item_imgIcone5);
            imgIcones = new ImageView[] {imgIcone0, imgIcone1, imgIcone2, imgIcone3, imgIcone4, imgIcone5};

            imgPoliticaComercial = v.findViewById(R.id.FrmPedido_listSugestoes_Item_imgPoliticaComercial);
            imgQtdDivergente = v.findViewById(R.id.FrmPedido_listSugestoes_Item_imgDivergenciaQtdAtendida);
            imgTroca = v.findViewById(R.id.FrmPedido_listSugestoes_Item_imgTroca);
            imgProdutoConstaPedido = v.findViewById(R.id.FrmPedido_listSugestoes_Item_imgProdutoConstaPedido);

            miniatura = v.findViewById(R.id.FrmPedido_listSugestoes_Item_miniatura);
            miniaturaContainer = v.findViewById(R.id.FrmPedido_listSugestoes_Item_llytMiniatura);

            // Runs once per created holder and reads the static flag, so it depends on an adapter
            // constructor having set it. With photos on, the description gets weight 1 and at most
            // 2 lines on tablets or 3 otherwise, and the thumbnail is made visible.
            if(isExibeFotoListaProdutos)
            {
                textDescricao.setMaxLines(isTablet ? 2 : 3);
                textDescricao.setMinLines(1);
                LinearLayout.LayoutParams lpDescricao = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
                lpDescricao.weight = 1;
                llytDescricao.setLayoutParams(lpDescricao);
                miniatura.setVisibility(View.VISIBLE);
                LayoutUtils.setColorSelector(v.getContext(), miniaturaContainer,
                                             LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos());
            }
        }
    }
}
