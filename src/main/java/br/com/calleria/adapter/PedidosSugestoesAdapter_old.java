/*
 * Binds the rows of a product Cursor into list items for an order screen, in one of two modes
 * fixed by the constructor. getView reuses item views through ViewHolder, moves the shared cursor
 * to the requested position and hands off to one of two binders. bindPedidosAnteriores reads
 * columns by name on every call and defaults null or missing values. bindSugestoesNovas reads
 * through column indices cached once by setIndexSugestoes. Both fill the description, thumbnail, a
 * price line with a multiple/stock fragment, icons, tags and a click handler that reports the
 * position to the listener. Because getItem and getView both move the one cursor, each bind reads
 * whatever row was moved to last.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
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

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutCalculos;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PedidosSugestoesAdapter_old extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Row source for every item. Its position is changed by getItem and getView, so any read of it
     * is only meaningful right after one of those moves.
     */
    private final Cursor cProdutos;
    private final boolean controlaEstoque;
    /**
     * Compared against "0" to decide whether the accounting stock figure is shown as stored or
     * reduced by the quantities already entered.
     */
    private final String classPedQualEstoque;

    /**
     * Keyed by product code. Only key presence is read here: it marks a product as already in the
     * order, which shows the presence icon and makes stock subtract committed quantities.
     */
    private final HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
    /**
     * Quantity already entered per product code. It is read through getFromMap, so an absent code
     * counts as 0.
     */
    private final HashMap<String, Double> mapProdutoQuantidadePedido;
    private final HashMap<String, Double> mapProdutoQuantidadeTroca;
    private final HashMap<String, Double> mapProdutoQuantidadeBonificacao;

    /**
     * Fixed by the constructor that was used. Selects which binder getView calls for every row.
     */
    private final boolean isPedidosAnteriores;
    private final boolean isExibeFotoListaProdutos;
    /**
     * True when the screen size class is LARGE or above. It only changes how many lines the
     * description may take when thumbnails are shown.
     */
    private final boolean isTablet;
    /**
     * Read once from the parameters at construction. A change to the parameter afterwards does not
     * affect rows bound by this adapter.
     */
    private final boolean usaEstoqueContabil;

    // Informacoes de sugestoes
    private final ClienteBase cliente;
    /**
     * Passed straight to the price legend builder in the suggestion mode.
     */
    private final boolean calcularSt;
    /**
     * The idx* fields are column positions filled by setIndexSugestoes, and only the suggestion
     * constructor calls it. In the previous-orders mode they stay at the int default of 0 and are
     * never read.
     */
    private int idxCodProduto;
    private int idxDescricao;
    private int idxSubDescricao;
    private int idxMotivo1;
    private int idxMotivo2;
    private int idxMotivo3;
    private int idxMotivo4;
    private int idxMotivo5;
    private int idxTags;
    private int idxPesoSugestao;
    private int idxPreco;
    private int idxEstoque;
    private int idxEstoqueContabil;
    private int idxMultiplo;
    private int idxTipoTributacao;
    private int idxValorPmc;
    private int idxPercReducaoCredito;
    private int idxPercReducaoDebito;
    private int idxPercIcmsInterno;
    private int idxPercIcmsExterno;
    private int idxPercIpi;
    private int idxPercIva;
    private int idxPercMvaAjustado;
    private int idxPercRepasse;
    private int idxValorSt;
    private int idxValorPauta;
    private int idxValorFrete;
    private int idxValorCusto;

    /**
     * Can be null. Both click handlers check it before calling.
     */
    private final OnItemClickListener clickListener;

    /**
     * Receives the adapter position of the row whose description area was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Construtor para uso em pedidos anteriores
     */
    public PedidosSugestoesAdapter_old(Context context,
                                       Cursor cProdutos,
                                       boolean controlaEstoque,
                                       String classPedQualEstoque,
                                       HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial,
                                       HashMap<String, Double> mapProdutoQuantidadePedido,
                                       HashMap<String, Double> mapProdutoQuantidadeTroca,
                                       HashMap<String, Double> mapProdutoQuantidadeBonificacao,
                                       OnItemClickListener listener) {
        this.context = context;
        this.cProdutos = cProdutos;
        this.controlaEstoque = controlaEstoque;
        this.classPedQualEstoque = classPedQualEstoque;
        this.mapProdutoPoliticaComercial = mapProdutoPoliticaComercial;
        // A null map is replaced by an empty one, so the stored maps are never null.
        this.mapProdutoQuantidadePedido = mapProdutoQuantidadePedido == null ? new HashMap<>() : mapProdutoQuantidadePedido;
        this.mapProdutoQuantidadeTroca = mapProdutoQuantidadeTroca == null ? new HashMap<>() : mapProdutoQuantidadeTroca;
        this.mapProdutoQuantidadeBonificacao = mapProdutoQuantidadeBonificacao == null ? new HashMap<>() : mapProdutoQuantidadeBonificacao;
        this.clickListener = listener;

        // No client in this mode. Only bindSugestoesNovas reads cliente, and that binder is never
        // used with this constructor.
        this.cliente = null;
        this.calcularSt = false;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isPedidosAnteriores = true;
        // screenLayout holds several flags, so the mask keeps only the size class before the
        // comparison. Both LARGE and XLARGE count as tablet.
        this.isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        this.usaEstoqueContabil = Utilitarios.getParametros().isUsarEstoqueContabil();
        this.isExibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();

        // nao precisa setIndexSugestoes() pois usa colunas proprias
    }

    /**
     * Construtor para sugestoes novas
     */
    public PedidosSugestoesAdapter_old(Context context,
                                       Cursor cProdutos,
                                       boolean controlaEstoque,
                                       String classPedQualEstoque,
                                       boolean calcularSt,
                                       ClienteBase cliente,
                                       OnItemClickListener listener) {
        this.context = context;
        this.cProdutos = cProdutos;
        this.controlaEstoque = controlaEstoque;
        this.classPedQualEstoque = classPedQualEstoque;
        this.calcularSt = calcularSt;
        this.cliente = cliente;
        this.clickListener = listener;

        // Suggestions start with empty maps, so no product appears as already ordered and no
        // committed quantity is ever found.
        this.mapProdutoPoliticaComercial = new HashMap<>();
        this.mapProdutoQuantidadePedido = new HashMap<>();
        this.mapProdutoQuantidadeTroca = new HashMap<>();
        this.mapProdutoQuantidadeBonificacao = new HashMap<>();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isPedidosAnteriores = false;
        this.isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        this.usaEstoqueContabil = Utilitarios.getParametros().isUsarEstoqueContabil();
        this.isExibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();

        // Must run after cProdutos is assigned, since it reads column positions from that cursor.
        // bindSugestoesNovas relies on these indices for every read.
        this.setIndexSugestoes();
    }


    @Override
    public int getCount() {
        return cProdutos.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the cursor itself, not a copy of the row. A caller must read the columns before
        // anything else moves the cursor.
        cProdutos.moveToPosition(position);
        return cProdutos;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the cursor's contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A new view is inflated only when there is none to recycle. A recycled view carries its
        // ViewHolder in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.frm_pedido_sugestoes_item, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cursor must be on this row before binding, because both binders read the current row
        // without taking a position.
        cProdutos.moveToPosition(position);

        if (isPedidosAnteriores) {
            bindPedidosAnteriores(viewHolder, position);
        } else {
            bindSugestoesNovas(viewHolder, position);
        }
        return convertView;
    }


    /**
     * Builds the row for a product from an earlier order. The price line holds "quantity x price =
     * total", the current price or "SobConsulta", the date, a divergence marker and the
     * multiple/stock fragment. Badges show the quantities already entered for this product in the
     * current order.
     */
    private void bindPedidosAnteriores(ViewHolder vh, int position) {
        // Dados do produto
        String codProduto      = getStringSafe(cProdutos, "CODPRODUTO");
        String descricao       = getStringSafe(cProdutos, "DESCRICAO");
        String subDescricao    = getStringSafe(cProdutos, "SUBDESCRICAO");
        String tags            = getStringSafe(cProdutos, "TAGS");
        String dataHora        = getStringSafe(cProdutos, "DATAHORA");
        double estoque         = getDoubleSafe(cProdutos, "ESTOQUE");
        double estoqueContabil = getDoubleSafe(cProdutos, "ESTOQUE_CONTABIL");
        double multiplo        = getDoubleSafe(cProdutos, "MULTIPLO");

        // Dados dos itens de um pedido
        double quantidadePedido       = getDoubleSafe(cProdutos, "QUANTIDADE_PEDIDO");
        double quantidadeTroca        = getDoubleSafe(cProdutos, "QUANTIDADE_TROCA");
        double quantidadePedidoAtendida = getDoubleSafe(cProdutos, "QUANTIDADE_ATENDIDA");
        double quantidadeDisponivel   = getDoubleSafe(cProdutos, "QUANTIDADE_DISPONIVEL");
        double precoPraticado         = getDoubleSafe(cProdutos, "PRECO_VENDA");
        double precoTroca             = getDoubleSafe(cProdutos, "PRECO_TROCA");
        double precoAtual             = getDoubleSafe(cProdutos, "PRECO_ATUAL");
        double percentualIpi          = getDoubleSafe(cProdutos, "PERCENTUAL_IPI");
        double percentualIpiPraticado = getDoubleSafe(cProdutos, "PEDIDO_PERCENTUAL_IPI");
        // Defaults to -1 when the column is absent or null. That value adds no policy text to the
        // header and hides the policy icon.
        int politicaComercial      = getIntSafe(cProdutos, "POLITICA_COMERCIAL", -1);
        int status                 = getIntSafe(cProdutos, "STATUS", 0);

        // Recycled views may still show icons from a previous row, so every slot is hidden before
        // this row adds its own.
        resetIcones(vh);

        vh.textDescricao.setText(nonNull(descricao));
        if (!nonNull(subDescricao).isEmpty()) {
            vh.textSubDescricao.setText(nonNull(subDescricao));
            vh.textSubDescricao.setVisibility(View.VISIBLE);
        } else {
            vh.textSubDescricao.setVisibility(View.GONE);
        }

        this.setImagemProduto(codProduto, vh.miniaturaContainer, vh.miniatura, vh.textDescricao, vh.llytDescricao);

        // IPI applies only when the parameter is on and the rate is positive. The rate stored on
        // the order and the current catalogue rate are checked separately.
        boolean ipiPraticadoNoPedido = Utilitarios.getParametros().isCalcularIpi() && percentualIpiPraticado > 0;
        boolean ipiAtualCadastro = Utilitarios.getParametros().isCalcularIpi() && percentualIpi > 0;

        if (ipiPraticadoNoPedido) {
            // From here on precoPraticado includes IPI. The header's unit price and total, and the
            // invalid-price check further down, all use this gross value.
            precoPraticado = precoPraticado + Calculos.CalcularIPI(percentualIpiPraticado, precoPraticado, ParametrosComSuporteTesteUnitarios.getDefault());
        }

        vh.imgTroca.setVisibility(quantidadeTroca > 0 ? View.VISIBLE : View.GONE);

        StringBuilder sb = new StringBuilder(64);

        // Cabecalho: Qtd x Preco = Total (Preco atual / SobConsulta / Data)
        if (quantidadePedido > 0) {
            sb.append(Formatter.nfQuantidade.format(quantidadePedido))
              .append(" x ")
              .append(Formatter.nfPreco.format(precoPraticado))
              .append(" = ")
              .append(Formatter.nfPreco.format(quantidadePedido * precoPraticado));

            if (ipiPraticadoNoPedido) {
                sb.append(" (IPI:").append(Formatter.nfPerc.format(percentualIpiPraticado)).append("%)");
            }

            // Tratar politica comercial
            if (politicaComercial == 0 || politicaComercial == 1) {
                sb.append(" (");
                if (ipiAtualCadastro) {
                    precoAtual = precoAtual + Calculos.CalcularIPI(percentualIpi, precoAtual,  ParametrosComSuporteTesteUnitarios.getDefault());
                }
                sb.append(Formatter.nfPreco.format(precoAtual));
                if (ipiAtualCadastro) {
                    sb.append(" IPI:").append(Formatter.nfPerc.format(percentualIpi)).append("%");
                }
                sb.append(")");
            } else if (politicaComercial >= 0) {
                sb.append(" SobConsulta");
            }

            // getStringSafe returns "" for a null column, so the date suffix is added only when a
            // value exists.
            if (!TextUtils.isEmpty(dataHora)) {
                sb.append(" [").append(Formatter.convertDate(dataHora)).append("]");
            }
        }

        // Linha de multiplo e estoque
        final StringBuilder txt = new StringBuilder();

        final boolean exibirMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;
        final boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();

        // The parentheses wrap the fragment only when the multiple or the stock is shown. With a
        // multiple of 6 and stock 10, the fragment is "&nbsp;(M=6&nbsp;|&nbsp;E=10)&nbsp;", with
        // numbers formatted by nfQuantidade.
        if (exibirMultiplo || exibirEstoque) {
            txt.append("&nbsp;(");
        }

        // Multiplo
        if (exibirMultiplo) {
            txt.append("M=").append(Formatter.nfQuantidade.format(multiplo));
        }

        if (exibirMultiplo && exibirEstoque) {
            txt.append("&nbsp;|&nbsp;");
        }

        // Estoque
        if (exibirEstoque) {
            // Committed quantity is subtracted only when stock is controlled and the product is
            // already in the order. With stock 10 and 3 ordered, 1 exchanged and 0 bonus, the
            // fragment shows E=6.
            double qtdComprometida = 0;

            if (controlaEstoque && mapProdutoPoliticaComercial != null && mapProdutoPoliticaComercial.containsKey(codProduto)) {
                qtdComprometida += 0 + getFromMap(mapProdutoQuantidadePedido, codProduto)
                        + getFromMap(mapProdutoQuantidadeTroca, codProduto)
                        + getFromMap(mapProdutoQuantidadeBonificacao, codProduto);
            }

            txt.append("E=").append(Formatter.nfQuantidade.format(estoque - qtdComprometida));

            if (usaEstoqueContabil) {
                // String.valueOf turns a null setting into "null", so only a literal "0" shows the
                // stored figure. Otherwise, with stock control on, the entered quantities are
                // subtracted: 8 accounting units with 3 ordered gives 5.
                double qtdContabil = "0".equals(String.valueOf(classPedQualEstoque)) ? estoqueContabil
                        : estoqueContabil - (controlaEstoque
                        ? getFromMap(mapProdutoQuantidadePedido, codProduto)
                        + getFromMap(mapProdutoQuantidadeTroca, codProduto)
                        + getFromMap(mapProdutoQuantidadeBonificacao, codProduto) : 0);
                txt.append("  <font color='red'>&nbsp;&nbsp;")
                   .append(Formatter.nfQuantidade.format(qtdContabil))
                   .append("</font>");
            }
        }

        if (exibirMultiplo || exibirEstoque) {
            txt.append(")&nbsp;");
        }

        // Converts the fragment so that &nbsp; and the red font tag render as styled text. When
        // neither part is shown the string is empty.
        Spanned itemTxt = Html.fromHtml(txt.toString());

        // Divergencia com a quantidade disponivel: {QTD}
        if (status < 2) {
            if (quantidadePedido > quantidadeDisponivel) {
                sb.append(" {").append(Formatter.nfQuantidade.format(quantidadeDisponivel)).append("}");
                vh.imgQtdDivergente.setVisibility(View.VISIBLE);
            } else {
                vh.imgQtdDivergente.setVisibility(View.GONE);
            }
        } else {
            // Divergencia com a quantidade atendida: [QTD]
            if (quantidadePedido > quantidadePedidoAtendida) {
                sb.append(" [").append(Formatter.nfQuantidade.format(quantidadePedidoAtendida)).append("]");
                vh.imgQtdDivergente.setVisibility(View.VISIBLE);
            } else {
                vh.imgQtdDivergente.setVisibility(View.GONE);
            }
        }

        // With no header, only the fragment is shown. Otherwise the plain header and the styled
        // fragment are joined with a space, keeping the fragment's styling.
        if (sb.length() == 0) {
            vh.textPreco.setText(itemTxt);
        } else {
            vh.textPreco.setText(TextUtils.concat(sb.toString(), " ", itemTxt));
        }

        // Icones de produto invalido
        ArrayList<Integer> array = new ArrayList<>(2);
        // The product is flagged invalid when it has no stock while stock is not controlled, or
        // when its price, after any IPI, is not positive.
        if (((estoque <= 0 && !controlaEstoque) || precoPraticado <= 0)) {
            array.add(R.drawable.ic_list_produto_invalido);
        }

        // Caps the loop at the holder's icon slots, so extra icons would be dropped rather than
        // overflow the array.
        int maxIcones = Math.min(array.size(), vh.imgIcones.length);
        for (int i = 0; i < maxIcones; i++) {
            vh.imgIcones[i].setImageResource(array.get(i));
            vh.imgIcones[i].setVisibility(View.VISIBLE);
        }

        // Produto ja consta no pedido
        if (mapProdutoPoliticaComercial != null && mapProdutoPoliticaComercial.containsKey(codProduto)) {
            vh.imgProdutoConstaPedido.setVisibility(View.VISIBLE);
        } else {
            vh.imgProdutoConstaPedido.setVisibility(View.GONE);
        }

        // Politica comercial
        setIconePcom(vh.imgPoliticaComercial, politicaComercial);

        // Quantidades ja lancadas no pedido
        double qtdPed = getFromMap(mapProdutoQuantidadePedido, codProduto);
        double qtdTr = getFromMap(mapProdutoQuantidadeTroca, codProduto);
        double qtdBo = getFromMap(mapProdutoQuantidadeBonificacao, codProduto);

        if (qtdPed > 0) {
            vh.textQtdPedido.setText(Formatter.nfQuantidade.format(qtdPed));
            vh.textQtdPedido.setVisibility(View.VISIBLE);
        } else {
            vh.textQtdPedido.setVisibility(View.GONE);
        }
        if (qtdTr > 0) {
            vh.textQtdTroca.setText(Formatter.nfQuantidade.format(qtdTr));
            vh.textQtdTroca.setVisibility(View.VISIBLE);
        } else {
            vh.textQtdTroca.setVisibility(View.GONE);
        }
        if (qtdBo > 0) {
            vh.textQtdBonif.setText(Formatter.nfQuantidade.format(qtdBo));
            vh.textQtdBonif.setVisibility(View.VISIBLE);
        } else {
            vh.textQtdBonif.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled view reports the position it is
        // showing now, not the one it was first bound to.
        vh.llytDescricao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });

        // Receives the cursor still positioned on this row, so the background is chosen from the
        // row being bound.
        CorFundo.AlterarCorFundo(vh.llytCorFundo, vh.llytContainer, context, cProdutos, true);
        TextViewCustom.inveterCorFundo(vh.llytContainer, vh.textQtdPedido, context);
        // Previous-order rows pass no suggestion weight, so only the split tags fill the slots.
        setTextTags(vh.textTags, tags, null);
    }


    /**
     * Builds the row for a suggested product. It reads the current row through the cached indices,
     * shows the suggestion reasons, and builds the price line from the legend helper plus the
     * multiple/stock fragment without any committed quantity. Quantity badges are always hidden.
     */
    private void bindSugestoesNovas(ViewHolder holder, int position) {
        String codProduto      = cProdutos.getString(idxCodProduto);
        String descricao       = cProdutos.getString(idxDescricao);
        String subDescricao    = cProdutos.getString(idxSubDescricao);
        String motivo1         = cProdutos.getString(idxMotivo1);
        String motivo2         = cProdutos.getString(idxMotivo2);
        String motivo3         = cProdutos.getString(idxMotivo3);
        String motivo4         = cProdutos.getString(idxMotivo4);
        String motivo5         = cProdutos.getString(idxMotivo5);
        String tags            = cProdutos.getString(idxTags);
        String pesoSugestao    = cProdutos.getString(idxPesoSugestao);

        double preco             = cProdutos.getDouble(idxPreco);
        double estoque           = cProdutos.getDouble(idxEstoque);
        double estoqueContabil   = cProdutos.getDouble(idxEstoqueContabil);
        double multiplo          = cProdutos.getDouble(idxMultiplo);
        String tipoTributacao    = cProdutos.getString(idxTipoTributacao);
        double valorPmc          = cProdutos.getDouble(idxValorPmc);
        double percReducaoCredito = cProdutos.getDouble(idxPercReducaoCredito);
        double percReducaoDebito  = cProdutos.getDouble(idxPercReducaoDebito);
        double percIcmsInterno    = cProdutos.getDouble(idxPercIcmsInterno);
        double percIcmsExterno    = cProdutos.getDouble(idxPercIcmsExterno);
        double percIpi            = cProdutos.getDouble(idxPercIpi);
        double percIva            = cProdutos.getDouble(idxPercIva);
        double percMvaAjustado    = cProdutos.getDouble(idxPercMvaAjustado);
        double percRepasse        = cProdutos.getDouble(idxPercRepasse);
        double valorSt            = cProdutos.getDouble(idxValorSt);
        double valorPauta         = cProdutos.getDouble(idxValorPauta);
        double valorFrete         = cProdutos.getDouble(idxValorFrete);
        double valorCusto         = cProdutos.getDouble(idxValorCusto);

        // Nao se aplica politica comercial e itens ja no pedido em sugestoes
        holder.imgProdutoConstaPedido.setVisibility(View.GONE);
        holder.imgPoliticaComercial.setVisibility(View.GONE);

        resetIcones(holder);

        holder.textDescricao.setText(descricao);
        if (!nonNull(subDescricao).isEmpty()) {
            holder.textSubDescricao.setText(nonNull(subDescricao));
            holder.textSubDescricao.setVisibility(View.VISIBLE);
        } else {
            holder.textSubDescricao.setVisibility(View.GONE);
        }

        setMotivosSugestao(holder.textMotivoSugestao, motivo1, motivo2, motivo3, motivo4, motivo5);
        setImagemProduto(codProduto, holder.miniaturaContainer, holder.miniatura, holder.textDescricao, holder.llytDescricao);

        if (!nonNull(subDescricao).isEmpty()) {
            holder.textSubDescricao.setText(nonNull(subDescricao));
            holder.textSubDescricao.setVisibility(View.VISIBLE);
        } else {
            holder.textSubDescricao.setVisibility(View.GONE);
        }

        // The legend is returned as HTML and depends on the client's tax type, so this mode needs
        // a non-null cliente. Reading the client's tax type on every bind means the client must
        // stay valid while the list is shown.
        String precosTxt = FrmPedidoInserirProdutosPcom.carregarLegenda(preco, tipoTributacao, valorPmc,
                percReducaoCredito, percReducaoDebito,
                percIcmsInterno, percIcmsExterno, percIpi, percIva, valorFrete, valorCusto, calcularSt,
                false, 0,
                cliente.getTipoTributacao(), percRepasse, percMvaAjustado,
                valorSt, valorPauta);

        Spanned spanned = Html.fromHtml(precosTxt);
        // Adds the multiple/stock fragment after the legend. The fragment is built from Spanned
        // pieces so the legend's styling is kept.
        spanned = appendMultiploEstoque(spanned, multiplo, estoque, estoqueContabil);
        holder.textPreco.setText(spanned);

        // Stock and price come straight from the cursor here. No IPI is added before the
        // invalid-product check.
        setIconesProduto(holder, estoque, preco);

        // Suggestions never carry quantities already entered, so all three badges are hidden,
        // including on recycled views.
        holder.textQtdPedido.setVisibility(View.GONE);
        holder.textQtdTroca.setVisibility(View.GONE);
        holder.textQtdBonif.setVisibility(View.GONE);

        holder.llytDescricao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (clickListener != null) clickListener.onItemClick(position);
            }
        });

        CorFundo.AlterarCorFundo(holder.llytCorFundo, holder.llytContainer, context, cProdutos, true);
        TextViewCustom.inveterCorFundo(holder.llytContainer, holder.textQtdPedido, context);
        // Passing the suggestion weight makes it overwrite the last tag slot after the split tags
        // are applied.
        setTextTags(holder.textTags, tags, pesoSugestao);
    }


    /**
     * Resolves each column position once, so bindSugestoesNovas avoids name lookups on every row.
     * getColumnIndex gives -1 for an absent column. Note that the PESO column feeds the weight,
     * PMC feeds valorPmc and PRECO_CUSTO feeds valorCusto.
     */
    private void setIndexSugestoes() {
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
    }


    // Helpers gerais

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Returns "" when the column is absent or the value is null, so callers never get null from
     * this helper.
     */
    private static String getStringSafe(Cursor c, String column) {
        int idx = c.getColumnIndex(column);
        if (idx < 0 || c.isNull(idx)) {
            return "";
        }
        return c.getString(idx);
    }

    /**
     * Returns 0 when the column is absent or null, which makes missing quantities and prices count
     * as zero in every check above.
     */
    private static double getDoubleSafe(Cursor c, String column) {
        int idx = c.getColumnIndex(column);
        if (idx < 0 || c.isNull(idx)) {
            return 0;
        }
        return c.getDouble(idx);
    }

    /**
     * If getInt throws, the value is read as a string and parsed. When parsing also fails, or the
     * column is absent or null, the caller's default is returned.
     */
    private static int getIntSafe(Cursor c, String column, int def) {
        int idx = c.getColumnIndex(column);
        if (idx < 0 || c.isNull(idx)) {
            return def;
        }
        try {
            return c.getInt(idx);
        } catch (Exception e) {
            try {
                return Integer.parseInt(c.getString(idx));
            } catch (Exception ignored) {
                return def;
            }
        }
    }

    /**
     * A null map, a null key or an absent key all give 0, so the sums in the stock arithmetic
     * never meet a null.
     */
    private static double getFromMap(HashMap<String, Double> map, String key) {
        if (map == null || key == null) {
            return 0;
        }
        Double value = map.get(key);
        return value == null ? 0 : value;
    }


    /**
     * Policies 0 through 6 each map to their own drawable and make the icon visible. Any other
     * value, including the -1 default, hides it.
     */
    private void setIconePcom(ImageView imgPcom, int politicaComercial) {
        if (imgPcom == null) return;

        int drawableId;
        switch (politicaComercial) {
            case 0: drawableId = R.drawable.ic_list_pcom0; break;
            case 1: drawableId = R.drawable.ic_list_pcom1; break;
            case 2: drawableId = R.drawable.ic_list_pcom2; break;
            case 3: drawableId = R.drawable.ic_list_pcom3; break;
            case 4: drawableId = R.drawable.ic_list_pcom4; break;
            case 5: drawableId = R.drawable.ic_list_pcom5; break;
            case 6: drawableId = R.drawable.ic_list_pcom6; break;
            default:
                imgPcom.setVisibility(View.GONE);
                return;
        }

        imgPcom.setImageResource(drawableId);
        imgPcom.setVisibility(View.VISIBLE);
    }

    /**
     * Splits the tag text on "/" and fills the slots in order. Blank pieces, slots beyond the
     * pieces and pieces beyond the slots are dropped or hidden. For example, "A//B" gives slot 0
     * "A", slot 1 hidden, slot 2 "B" and slots 3 and 4 hidden.
     */
    private void setTextTags(TextView[] tags, String tag, String pesoSugestao) {
        if (tags == null) return;

        final String[] tagsSplit = nonNull(tag).split("/");
        for (int i = 0; i < tags.length; i++) {
            if (i < tagsSplit.length) {
                String t = tagsSplit[i];
                if (!TextUtils.isEmpty(t)) {
                    LayoutUtils.aplicarTagNaTextView(tags[i], t, context, "");
                } else {
                    tags[i].setVisibility(View.GONE);
                }
            } else {
                tags[i].setVisibility(View.GONE);
            }
        }

        // A weight, when given, is applied to the last slot after the loop, replacing any tag that
        // slot received.
        if (pesoSugestao != null) {
            LayoutUtils.aplicarTagNaTextView(tags[tags.length - 1], pesoSugestao, context, "");
        }
    }

    private void setMotivosSugestao(TextView textMotivoSugestao, String motivoSugestao1, String motivoSugestao2, String motivoSugestao3, String motivoSugestao4, String motivoSugestao5) {
        // The view is hidden only when all five reasons are null or empty. Otherwise the non-blank
        // ones are joined as a Portuguese list.
        if (nonNull(motivoSugestao1).isEmpty() && nonNull(motivoSugestao2).isEmpty() && nonNull(motivoSugestao3).isEmpty() && nonNull(motivoSugestao4).isEmpty() && nonNull(motivoSugestao5).isEmpty()) {
            textMotivoSugestao.setVisibility(View.GONE);
        } else {
            textMotivoSugestao.setVisibility(View.VISIBLE);

            List<String> motivos = new ArrayList<>();

            if (motivoSugestao1 != null && !motivoSugestao1.trim().isEmpty()) {
                motivos.add(motivoSugestao1);
            }
            if (motivoSugestao2 != null && !motivoSugestao2.trim().isEmpty()) {
                motivos.add(motivoSugestao2);
            }
            if (motivoSugestao3 != null && !motivoSugestao3.trim().isEmpty()) {
                motivos.add(motivoSugestao3);
            }
            if (motivoSugestao4 != null && !motivoSugestao4.trim().isEmpty()) {
                motivos.add(motivoSugestao4);
            }
            if (motivoSugestao5 != null && !motivoSugestao5.trim().isEmpty()) {
                motivos.add(motivoSugestao5);
            }

            // Construir a string final com base na quantidade de motivos
            String textMotivo = motivos.size() == 1
                    ? motivos.get(0)
                    : motivos.size() == 2
                    ? motivos.get(0) + " e " + motivos.get(1)
                    : motivos.size() == 3
                    ? motivos.get(0) + ", " + motivos.get(1) + " e " + motivos.get(2)
                    : motivos.size() == 4
                    ? motivos.get(0) + ", " + motivos.get(1) + ", " + motivos.get(2) + " e " + motivos.get(3)
                    : motivos.size() == 5
                    ? motivos.get(0) + ", " + motivos.get(1) + ", " + motivos.get(2) + ", " + motivos.get(3) + " e " + motivos.get(4)
                    : ""; // Caso nenhum motivo seja fornecido

            // Definir o texto no TextView
            textMotivoSugestao.setText(textMotivo);
        }
    }

    /**
     * Hides all six icon slots so that a recycled view starts with no icons.
     */
    private void resetIcones(ViewHolder holder) {
        for (ImageView icon : holder.imgIcones) {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * At most one icon is ever added here, so only slot 0 can be filled.
     */
    private void setIconesProduto(ViewHolder holder, double estoque, double preco) {
        ArrayList<Integer> array = new ArrayList<>();
        if ((estoque <= 0 && !controlaEstoque) || preco <= 0) {
            array.add(R.drawable.ic_list_produto_invalido);
        }
        for (int i = 0; i < array.size(); i++) {
            holder.imgIcones[i].setImageResource(array.get(i));
            holder.imgIcones[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Produces the same "(M=… | E=…)" fragment as the previous-order binder but with no committed
     * quantity subtracted. When neither the multiple nor the stock is enabled, base is returned
     * unchanged. Each piece is converted on its own and concatenated so the base's spans survive.
     */
    private Spanned appendMultiploEstoque(Spanned base, double multiplo, double estoque, double estoqueContabil) {
        final boolean exibirMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;
        final boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();

        if (!exibirMultiplo && !exibirEstoque) {
            return base;
        }

        Spanned dados = Html.fromHtml("&nbsp;(");

        if (exibirMultiplo) {
            Spanned tempMultiplo = Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo));
            dados = (Spanned) TextUtils.concat(dados, tempMultiplo);
        }

        if (exibirMultiplo && exibirEstoque) {
            Spanned tempEspaco = Html.fromHtml("&nbsp;|&nbsp;");
            dados = (Spanned) TextUtils.concat(dados, tempEspaco);
        }

        if (exibirEstoque) {
            Spanned tempEstoque = Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque - 0));
            dados = (Spanned) TextUtils.concat(dados, tempEstoque);

            if (usaEstoqueContabil) {
                double valorEstoqueContabil = estoqueContabil - 0; // quantidadeComprometida
                // The red accounting figure is appended only when accounting stock is enabled in
                // the parameters read at construction.
                Spanned tempEstoqueContabil = Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(classPedQualEstoque.equals("0") ? estoqueContabil : valorEstoqueContabil) + "</font>");
                dados = (Spanned) TextUtils.concat(dados, tempEstoqueContabil);
            }
        }

        Spanned tempFechamento = Html.fromHtml(")&nbsp;");
        dados = (Spanned) TextUtils.concat(dados, tempFechamento);

        return (Spanned) TextUtils.concat(base, dados);
    }

    /**
     * When photos are enabled, shows the thumbnail and gives the description a weight with 2 lines
     * on tablets or 3 on phones. Tapping the thumbnail opens the photo screen with CODPRODUTO in
     * the extras. The first thumbnail path is loaded through Glide, showing a spinner while it
     * loads and the default image on error. When photos are off, only the thumbnail view is
     * hidden.
     */
    public void setImagemProduto(String codProduto, FrameLayout llytMiniatura, ImageView miniatura,
                                 TextView textDescricao, LinearLayout llytDescricao) {
        if (isExibeFotoListaProdutos) {
            miniatura.setVisibility(View.VISIBLE);
            textDescricao.setMaxLines(isTablet ? 2 : 3);
            textDescricao.setMinLines(1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            llytDescricao.setLayoutParams(params);
            llytMiniatura.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CODPRODUTO", codProduto);
                    Intent intent = new Intent(context, FrmVisualizarFotoProduto.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            try {
                BancoDeDados bd = BancoDeDados.getInstance(context);
                // Only the first thumbnail found for the product is loaded. Any further paths are
                // ignored.
                String[] thumbsCarregar = ArquivoFoto.getProdutosComFotoMiniaturaSrc(bd, codProduto).toArray(new String[]{});
                if (thumbsCarregar.length > 0) {
                    File file = new File(thumbsCarregar[0]);

                    CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
                    circularProgressDrawable.setStrokeWidth(5f);
                    circularProgressDrawable.setCenterRadius(30f);
                    circularProgressDrawable.start();

                    Glide.with(context)
                            .load(file)
                            .placeholder(circularProgressDrawable)
                            .error(LayoutCalculos.getInstance().getDefaultSemImagemResource())
                            .into(miniatura);
                } else {
                    // Clearing first cancels a Glide load started for the row this view showed
                    // before, so it cannot replace the default image set next.
                    Glide.with(context).clear(miniatura);
                    miniatura.setImageResource(LayoutCalculos.getInstance().getDefaultSemImagemResource());
                }
            } catch (Exception e) {
                miniatura.setImageResource(LayoutCalculos.getInstance().getDefaultSemImagemResource());
            }

            LayoutUtils.setColorSelector(
                    context,
                    llytMiniatura,
                    LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos()
            );


        } else {
            miniatura.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each child view once per inflated item. The five tag views and the six icon slots
     * are also grouped into arrays so the binders can loop over them by index.
     */
    static class ViewHolder {
        final LinearLayout llytDescricao, llytContainer, llytCorFundo;
        final TextView textDescricao, textSubDescricao, textMotivoSugestao, textTag1, textTag2, textTag3, textTag4, textTag5;
        final TextView[] textTags;
        final TextView textPreco, textQtdPedido, textQtdTroca, textQtdBonif;
        final ImageView imgIcone0, imgIcone1, imgIcone2, imgIcone3, imgIcone4, imgIcone5, imgPoliticaComercial, imgQtdDivergente, imgTroca, imgProdutoConstaPedido;
        final ImageView miniatura;
        final ImageView[] imgIcones;
        final FrameLayout miniaturaContainer;

        ViewHolder(View view) {
            llytDescricao = view.findViewById(R.id.FrmPedido_listSugestoes_Item_llytDescricao);
            llytContainer = view.findViewById(R.id.FrmPedido_listSugestoes_Item_llytContainer);
            llytCorFundo = view.findViewById(R.id.FrmPedido_listSugestoes_Item_corFundo);
            textDescricao = view.findViewById(R.id.FrmPedido_listSugestoes_Item_textDescricao);
            textSubDescricao = view.findViewById(R.id.FrmPedido_listSugestoes_Item_textSubDescricao);
            textMotivoSugestao = view.findViewById(R.id.FrmPedido_listSugestoes_Item_textMotivoSugestao);
            textTag1 = view.findViewById(R.id.FrmPedido_listSugestoes_Item_tag1);
            textTag2 = view.findViewById(R.id.FrmPedido_listSugestoes_Item_tag2);
            textTag3 = view.findViewById(R.id.FrmPedido_listSugestoes_Item_tag3);
            textTag4 = view.findViewById(R.id.FrmPedido_listSugestoes_Item_tag4);
            textTag5 = view.findViewById(R.id.FrmPedido_listSugestoes_Item_tag5);
            textTags = new TextView[]{textTag1, textTag2, textTag3, textTag4, textTag5};
            textPreco = view.findViewById(R.id.FrmPedido_listSugestoes_Item_textVenda);
            textQtdPedido = view.findViewById(R.id.FrmPedido_listSugestoes_Item_textQtdPedido);
            textQtdTroca = view.findViewById(R.id.FrmPedido_listSugestoes_Item_textQtdTroca);
            textQtdBonif = view.findViewById(R.id.FrmPedido_listSugestoes_Item_textQtdBonif);
            imgIcone0 = view.findViewById(R.id.FrmPedido_listSugestoes_Item_imgIcone0);
            imgIcone1 = view.findViewById(R.id.FrmPedido_listSugestoes_Item_imgIcone1);
            imgIcone2 = view.findViewById(R.id.FrmPedido_listSugestoes_Item_imgIcone2);
            imgIcone3 = view.findViewById(R.id.FrmPedido_listSugestoes_Item_imgIcone3);
            imgIcone4 = view.findViewById(R.id.FrmPedido_listSugestoes_Item_imgIcone4);
            imgIcone5 = view.findViewById(R.id.FrmPedido_listSugestoes_Item_imgIcone5);
            imgIcones = new ImageView[]{imgIcone0, imgIcone1, imgIcone2, imgIcone3, imgIcone4, imgIcone5};
            imgPoliticaComercial = view.findViewById(R.id.FrmPedido_listSugestoes_Item_imgPoliticaComercial);
            imgQtdDivergente = view.findViewById(R.id.FrmPedido_listSugestoes_Item_imgDivergenciaQtdAtendida);
            imgTroca = view.findViewById(R.id.FrmPedido_listSugestoes_Item_imgTroca);
            imgProdutoConstaPedido = view.findViewById(R.id.FrmPedido_listSugestoes_Item_imgProdutoConstaPedido);
            miniatura = view.findViewById(R.id.FrmPedido_listSugestoes_Item_miniatura);
            miniaturaContainer = view.findViewById(R.id.FrmPedido_listSugestoes_Item_llytMiniatura);
        }
    }
}
