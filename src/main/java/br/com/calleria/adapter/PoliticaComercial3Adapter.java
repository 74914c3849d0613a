/*
 * Shows one row per product in an order screen's product list and fills each row on bind from the
 * product record, several static quantity maps on FrmPedidoListaProdutos_v2, and a price table
 * read from the form's database. Each bind runs in a fixed order: it clears the row's indicators,
 * loads the optional thumbnail, wires the description click, fills the texts, stock legend and
 * in-order quantity, then the background and the tag and unavailability indicators. The details
 * button opens a price-list dialog built from the price table looked up during that bind. Display
 * flags come from the app parameters once, in the constructor, while the list, filter and action
 * can be swapped later through setLista or updateList.
 */
package br.com.calleria.adapter;

import android.content.res.Configuration;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProProd;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProProdBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom3;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom3;
import br.com.calleria.gui.pedido.FrmPedidoListaProdutos_v2;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.LayoutCalculos;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter whose flag fields are read by the inner ViewHolder at construction time, so the
 * flags must be set before any holder is created.
 */
public class PoliticaComercial3Adapter extends RecyclerView.Adapter<PoliticaComercial3Adapter.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows; it is replaced wholesale rather
     * than edited in place.
     */
    private List<ProdutoListaProdutosPcom3> lista;
    private final LayoutInflater inflater;
    /**
     * Chooses between the two description line limits applied in the ViewHolder when thumbnails
     * are shown.
     */
    private final boolean isTablet;
    /**
     * The parameter flags here are read once per adapter instance.
     */
    private final boolean exibeFotoListaProdutos;
    private final boolean isExibirMultiploListaItens;
    private final boolean exibirEstoque;
    private final boolean isUsarEstoqueContabil;
    private final Handler handler;
    /**
     * In the accounting-stock part of the legend, "0" shows the raw value and any other value
     * subtracts the quantities already in the order.
     */
    private final String qualEstoque;
    /**
     * When true the legend shows stock minus order quantities; when false a stock of zero or less
     * marks the row unavailable.
     */
    private final boolean controlaEstoque;
    /**
     * Used both to highlight matching text in the descriptions and when rendering the tags.
     */
    private String filtro;

    private AcaoEnum acao;
    private final OnItemClickListener listener;
    private final FrmPedidoListaProdutos_v2 frmPedidoListaProdutos;
    /**
     * Supplies the price column used to read prices and, on the details click, the charges passed
     * to the dialog.
     */
    PrazoPagBase prazoPagBase;
    private final ClienteBase cliente;
    /**
     * Passed to the client's table-code lookup on every bind to pick the price table.
     */
    private String codTabPrecoSelec;
    private final boolean calcularST;

    public PoliticaComercial3Adapter(FrmPedidoListaProdutos_v2 context, List<ProdutoListaProdutosPcom3> lista, AcaoEnum acao, String filtro, boolean controlaEstoque, Handler handler, String qualEstoque, OnItemClickListener listener,
                                     ClienteBase cliente, boolean calcularST, PrazoPagBase prazoPagBase, String codTabPrecoSelec) {
        this.frmPedidoListaProdutos = context;
        this.lista = lista;
        this.acao = acao;
        this.filtro = filtro;
        this.controlaEstoque = controlaEstoque;
        this.handler = handler;
        this.qualEstoque = qualEstoque;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);

        //Usado para verificar tablet ou smartphone
        this.isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        this.cliente = cliente;
        this.calcularST = calcularST;
        this.prazoPagBase = prazoPagBase;
        this.codTabPrecoSelec = codTabPrecoSelec;

        this.exibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();
        this.isExibirMultiploListaItens = Utilitarios.getParametros().isExibirMultiploListaItens();
        this.exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
        this.isUsarEstoqueContabil = Utilitarios.getParametros().isUsarEstoqueContabil();
    }

    /**
     * Full refresh with a new list while keeping the current filter and action.
     */
    public void setLista(List<ProdutoListaProdutosPcom3> lista) {
        this.lista = lista;
        notifyDataSetChanged();
    }

    /**
     * Also updates the filter and action so the highlight rules in setinfoProduto follow the new
     * list.
     */
    public void updateList(List<ProdutoListaProdutosPcom3> newList, String filtro, AcaoEnum acao) {
        this.lista = newList;
        this.filtro = filtro;
        this.acao = acao;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom3_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProdutoListaProdutosPcom3 produto = lista.get(position);

        // Holders are recycled, and setIconesTags only turns indicators on, so without this reset
        // a row would keep icons left over from the product it showed before.
        resetIconesTags(holder);

        // Exibição de miniatura (opcional)
        if (exibeFotoListaProdutos) {
            // The image view itself was made visible when the holder was created, under the same
            // flag.
            ImageTools.setImagemProduto(frmPedidoListaProdutos,
                    produto.getCodProduto(),
                    produto.getNomeArquivoFoto(),
                    holder.miniaturaContainer,
                    holder.miniatura
            );
        }

        // The position is read when the click happens, not taken from the bind, because the row
        // may have moved since; the bounds check skips clicks on a stale position after the list
        // shrank.
        holder.llytDescricao.setOnClickListener(v -> {
            if (listener != null) {
                int position1 = holder.getBindingAdapterPosition();
                if (position1 != RecyclerView.NO_POSITION && position1 < lista.size()) {
                    listener.onItemClick(lista.get(position1));
                }
            }
        });

        setinfoProduto(holder, produto);
        setLegendaEstoque(holder, produto);
        setQtdVendida(holder, produto);

        // The highlight flag is passed as the string "1" or "0".
        CorFundo.AlterarCorFundo(holder.llytCorFundo, holder.llytContainer, frmPedidoListaProdutos, produto.getCorFundo(), produto.isDestaque() ? "1" : "0", true);
        // Runs after the background change so that it works on the container's newly set colour.
        TextViewCustom.inveterCorFundo(holder.llytContainer, holder.textQtdNoPedido, frmPedidoListaProdutos);

        ProdutoBase produtoBase = new ProdutoBase();
        produtoBase.setCodProduto(produto.getCodProduto());
        produtoBase.setDescricao(produto.getDescricao());

        // This database lookup runs on every bind; its result drives the unavailability check and
        // is captured by the details button below.
        TabelasPrecos tabelasPrecos = new TabelasPrecos(frmPedidoListaProdutos.banco);
        TabelaPrecoBase tabela = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), produto.getCodProduto(), calcularST);
        setIconesTags(holder, produto, tabela);

        // The listener is replaced on each bind, so it always refers to the product and price
        // table of the current row.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The discount data is only fetched when the button is pressed, not during
                // binding.
                PComDescProProd pComDescProProd = new PComDescProProd(frmPedidoListaProdutos.banco);
                PComDescProProdBase pComDescProProdBase = pComDescProProd.getPComDescProProdBase(produto.getCodProduto());

                ProdutoBase produtoBase = new ProdutoBase();
                produtoBase.setCodProduto(produto.getCodProduto());
                produtoBase.setDescricao(produto.getDescricao());

                // The price column and charges are read from prazoPagBase at click time, so a
                // change to that field after binding is picked up.
                FrmPedidoInserirProdutosPcom3.criarListaPrecos(frmPedidoListaProdutos, produtoBase, tabela, frmPedidoListaProdutos.banco, prazoPagBase.getColunaPreco(), cliente, prazoPagBase.getEncargos(), pComDescProProdBase, calcularST).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view rather than an exception.
        return lista != null ? lista.size() : 0;
    }

    /**
     * Shows the quantity only when the product is in both maps and the first entry of its policy
     * list parses to 3. For example, a policy list starting with "3" and a quantity of 12 shows
     * 12, while one starting with "1" hides the badge.
     */
    private void setQtdVendida(ViewHolder holder, ProdutoListaProdutosPcom3 itemListaProduto) {
        double qtd = 0;
        // Any failure, such as a non-numeric or missing policy entry, leaves the quantity at zero
        // so the badge is hidden.
        try{
            if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(itemListaProduto.getCodProduto())
                    && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(itemListaProduto.getCodProduto())
                    && Integer.parseInt(FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.get(itemListaProduto.getCodProduto()).get(0)) == 3) {
                qtd = FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(itemListaProduto.getCodProduto());
            }
        }catch (Exception e){
            qtd = 0;
        }
        // Zero or negative quantities hide the badge.
        if (qtd > 0) {
            holder.textQtdNoPedido.setText(Formatter.nfQuantidade.format(qtd));
            holder.textQtdNoPedido.setVisibility(View.VISIBLE);
        }else {
            holder.textQtdNoPedido.setVisibility(View.GONE);
        }
    }

    private void resetIconesTags(ViewHolder holder) {
        // Covers all five tag slots created by the ViewHolder.
        for (int i = 0; i< holder.tags.length; i++){
            holder.tags[i].setVisibility(View.GONE);
        }
        holder.textIndisponivel.setVisibility(View.GONE);
        holder.imgProdutoObservacoes.setVisibility(View.GONE);
        holder.imgProdutoPositivadoCliente.setVisibility(View.GONE);
        holder.imgProdutoPositivadoMes.setVisibility(View.GONE);
    }

    private void setIconesTags(ViewHolder holder, ProdutoListaProdutosPcom3 itemListaProduto, TabelaPrecoBase tabelaPrecoBase) {
        List<String> tags = new ArrayList<>();
        if (itemListaProduto.temObs()) {
            holder.imgProdutoObservacoes.setVisibility(View.VISIBLE);
        }

        if (itemListaProduto.isPositivadoCliente()) {
            holder.imgProdutoPositivadoCliente.setVisibility(View.VISIBLE);
        }

        if (itemListaProduto.isPositivadoMes()) {
            holder.imgProdutoPositivadoMes.setVisibility(View.VISIBLE);
        }

        // The row is marked unavailable when stock is zero or less with stock control off, or when
        // the price in the selected column is zero or less. For example, stock 5 with price 0
        // still shows as unavailable.
        if ((itemListaProduto.getEstoque() <= 0 && !controlaEstoque) || tabelaPrecoBase.getPreco(prazoPagBase.getColunaPreco()) <= 0) {
            holder.textIndisponivel.setVisibility(View.VISIBLE);
        }

        // Tags are separated by "/" and fill the slots in order; empty segments hide their slot
        // and segments past the fifth are ignored. For example "A//B" shows A in slot 1, hides
        // slot 2, shows B in slot 3 and hides slots 4 and 5.
        String[] tagProduto = itemListaProduto.getTags().split("/");
        for (int i =0; i< holder.tags.length; i++) {
            if (i < tagProduto.length && !tagProduto[i].isEmpty()) {
                LayoutUtils.aplicarTagNaTextView(holder.tags[i], tagProduto[i], frmPedidoListaProdutos, filtro);
            } else {
                holder.tags[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds an HTML legend. For example, with multiple 6, stock 10 and 4 already in the order, it
     * becomes "&nbsp;(M=6&nbsp;|&nbsp;E=6)&nbsp;", with numbers formatted by nfQuantidade. If
     * neither part is shown, the legend is empty.
     */
    private void setLegendaEstoque(ViewHolder holder, ProdutoListaProdutosPcom3 itemListaProduto) {
        StringBuilder legenda = new StringBuilder();
        // A multiple of 1 or less is treated as no multiple and left out of the legend.
        boolean exibirMultiplo = isExibirMultiploListaItens && itemListaProduto.getMultiplo() > 1;

        if (exibirMultiplo || exibirEstoque) {
            legenda.append("&nbsp;(");
        }

        if (exibirMultiplo) {
            legenda.append("M=").append(Formatter.nfQuantidade.format(itemListaProduto.getMultiplo()));
        }

        if (exibirMultiplo && exibirEstoque) {
            legenda.append("&nbsp;|&nbsp;");
        }

        if (exibirEstoque) {
            // Sums the order, exchange and bonus quantities, each counted only when the product
            // also has a policy entry. With stock 20, order 5, exchange 2 and bonus 1 the legend
            // shows E=12. With stock control off this stays zero.
            double valorPed = 0;
            if (controlaEstoque) {
                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(itemListaProduto.getCodProduto())
                        && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(itemListaProduto.getCodProduto())) {
                    valorPed += FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(itemListaProduto.getCodProduto());
                }

                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.containsKey(itemListaProduto.getCodProduto())
                        && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(itemListaProduto.getCodProduto())) {
                    valorPed += FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.get(itemListaProduto.getCodProduto());
                }

                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.containsKey(itemListaProduto.getCodProduto())
                        && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(itemListaProduto.getCodProduto())) {

                    valorPed += FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.get(itemListaProduto.getCodProduto());
                }

                legenda.append("E=").append(Formatter.nfQuantidade.format(itemListaProduto.getEstoque() - valorPed));
            }

            if (isUsarEstoqueContabil) {
                // Because valorPed is zero when stock control is off, the non-"0" branch then also
                // shows the raw accounting stock.
                if (qualEstoque.equals("0")) {
                    legenda.append("<font color='red'>&nbsp;&nbsp;")
                            .append(Formatter.nfQuantidade.format(itemListaProduto.getEstoqueContabil()))
                            .append("</font>");
                } else {
                    legenda.append("<font color='red'>&nbsp;&nbsp;")
                            .append(Formatter.nfQuantidade.format(itemListaProduto.getEstoqueContabil() - valorPed))
                            .append("</font>");
                }
            }
        }
        if (exibirMultiplo || exibirEstoque) {
            legenda.append(")&nbsp;");
        }
        // Parsed as HTML so that the &nbsp; entities and the font colour take effect instead of
        // showing as literal text.
        holder.textLegenda.setText(Html.fromHtml(legenda.toString()));
    }

    private void setinfoProduto(ViewHolder holder, ProdutoListaProdutosPcom3 itemListaProduto) {
        // A null or empty sub-description hides its line.
        if (itemListaProduto.getSubDescricao() != null && !itemListaProduto.getSubDescricao().isEmpty()) {
            holder.textSubDescricao.setVisibility(View.VISIBLE);
        } else {
            holder.textSubDescricao.setVisibility(View.GONE);
        }

        // Highlighting only happens for a filter action with a non-empty filter; otherwise the
        // plain descriptions are set.
        if (acao == AcaoEnum.FILTRO && !filtro.isEmpty()) {
            TextViewCustom.AlterarCorFundo(itemListaProduto.getDescricao(), holder.textDescricao, filtro, true);
            TextViewCustom.AlterarCorFundo(itemListaProduto.getSubDescricao(), holder.textSubDescricao, filtro, true);
            TextViewCustom.AlterarCorFundo(itemListaProduto.getSubDescricao(), holder.textSubDescricao, filtro, true);
        } else {
            holder.textDescricao.setText(itemListaProduto.getDescricao());
            holder.textSubDescricao.setText(itemListaProduto.getSubDescricao());
        }
        // The code is shown in parentheses, for example "(123)".
        holder.textCodigoProduto.setText("(" + itemListaProduto.getCodProduto() + ")");
    }

    /**
     * Receives the item at the row's current position when the description area is clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(ProdutoListaProdutosPcom3 itemCompleto);
    }

    /**
     * Inner class so the constructor can read the adapter's isTablet and exibeFotoListaProdutos
     * flags.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llytContainer, llytDescricao, llytCorFundo;
        TextView textDescricao, textSubDescricao, textCodigoProduto, textQtdNoPedido,
                textLegenda, textIndisponivel;
        /**
         * Five tag slots; setIconesTags shows at most this many tags.
         */
        TextView[] tags = new TextView[5];

        ImageButton btn;
        ImageView imgProdutoObservacoes, imgProdutoPositivadoCliente, imgProdutoPositivadoMes,
                miniatura;
        FrameLayout miniaturaContainer;

        public ViewHolder(View view) {
            super(view);

            llytContainer = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_llytContainer);
            llytDescricao = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_llytDescricao);
            llytCorFundo = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_codFundo);
            textDescricao = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textDescricaoProduto);
            textSubDescricao = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textSubDescricao);
            textCodigoProduto = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textCodigoProduto);
            textQtdNoPedido = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textQtdPedido);
            textLegenda = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textLegenda);
            textIndisponivel = view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom3_Item_textIndisponivel);

            btn = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_btnDetalhes);

            imgProdutoObservacoes = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoObservacoes);
            imgProdutoPositivadoCliente = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoPositivadoCliente);
            imgProdutoPositivadoMes = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoPositivadoMes);

            tags[0] = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag1);
            tags[1] = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag2);
            tags[2] = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag3);
            tags[3] = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag4);;
            tags[4] = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag5);

            miniatura = view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e3_miniatura);
            miniaturaContainer = view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e3_llytMiniatura);

            // Layout changes are made once per holder, when it is created, rather than on every
            // bind.
            if (exibeFotoListaProdutos) {
                miniatura.setVisibility(View.VISIBLE);
                // Tablets get at most two description lines and phones three, in both cases with a
                // minimum of one.
                if (isTablet) {
                    textDescricao.setMaxLines(2);
                    textDescricao.setMinLines(1);
                    // Weight 1 lets the description area take the width left over beside the
                    // thumbnail.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    params.weight = 1.0f;
                    llytDescricao.setLayoutParams(params);
                } else {
                    textDescricao.setMaxLines(3);
                    textDescricao.setMinLines(1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    params.weight = 1.0f;
                    llytDescricao.setLayoutParams(params);
                }
                // The thumbnail container gets a default background colour through a colour
                // selector.
                int cor = LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos();
                LayoutUtils.setColorSelector(frmPedidoListaProdutos, miniaturaContainer, cor);
            }
        }
    }
}
