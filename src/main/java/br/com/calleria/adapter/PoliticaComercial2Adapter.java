/*
 * Binds a list of commercial-policy products to RecyclerView rows, one product per row. Each row
 * shows the description and code, an optional photo, up to five tags, status icons, an HTML stock
 * legend and the quantity already in the order. Display flags are read from the global parameters
 * once, in the constructor. Stock and quantity figures come from the static maps on
 * FrmPedidoListaProdutos_v2. Each bind looks up the product's price table, which feeds the
 * "unavailable" check and the price-list dialog opened by the row button. Tapping the description
 * area reports the product to the OnItemClickListener.
 */
package br.com.calleria.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProMixCabBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom2;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom2;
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
import java.util.Objects;

public class PoliticaComercial2Adapter extends RecyclerView.Adapter<PoliticaComercial2Adapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final FrmPedidoListaProdutos_v2 frmPedidoListaProdutos;
    private final OnItemClickListener listener;
    /**
     * Supplies the price column and the encargos used in the unavailable check and the dialog; it
     * must not be null when a row is bound or clicked.
     */
    PrazoPagBase prazoPagBase;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<ProdutoListaProdutosPcom2> lista;
    private AcaoEnum acao;
    /**
     * Used only for highlighting; it must be non-null whenever acao is FILTRO, because
     * setinfoProduto calls isEmpty on it.
     */
    private String filtro;
    private final boolean controlaEstoque;
    private final Handler handler;
    /**
     * The value "0" makes the accounting stock appear without subtracting reserved quantities; any
     * other value subtracts them.
     */
    private final String qualEstoque;
    private final boolean isTablet;
    private final ClienteBase cliente;
    private final boolean calcularST;
    /**
     * Passed to cliente.getCodTabelaPreco on every bind to choose the price table.
     */
    private String codTabPrecoSelec;
    /**
     * These four flags are a snapshot of the parameters at construction; later parameter changes
     * need a new adapter.
     */
    private final boolean exibeFotoListaProdutos;
    private final boolean isExibirMultiploListaItens;
    private final boolean exibirEstoque;
    private final boolean isUsarEstoqueContabil;


    /**
     * Called with the item at the row's current adapter position when the description area is
     * tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(ProdutoListaProdutosPcom2 produto);
    }

    public PoliticaComercial2Adapter(FrmPedidoListaProdutos_v2 frmPedidoListaProdutos, List<ProdutoListaProdutosPcom2> produtosList,
                                     AcaoEnum acao, String filtro, boolean controlaEstoque, Handler handler, String qualEstoque,
                                     OnItemClickListener listener, ClienteBase cliente, boolean calcularST, PrazoPagBase prazoPagBase, String codTabPrecoSelec) {
        this.frmPedidoListaProdutos = frmPedidoListaProdutos;
        this.lista = produtosList;
        this.acao = acao;
        this.filtro = filtro;
        this.controlaEstoque = controlaEstoque;
        this.handler = handler;
        this.qualEstoque = qualEstoque;
        this.listener = listener;
        this.inflater = LayoutInflater.from(frmPedidoListaProdutos);
        // Masks the screen size class; LARGE and XLARGE screens count as tablets, while SMALL and
        // NORMAL do not.
        isTablet = (frmPedidoListaProdutos.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        this.cliente = cliente;
        this.calcularST = calcularST;
        this.prazoPagBase = prazoPagBase;
        this.codTabPrecoSelec = codTabPrecoSelec;
        exibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();
        isExibirMultiploListaItens = Utilitarios.getParametros().isExibirMultiploListaItens();
        exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
        isUsarEstoqueContabil = Utilitarios.getParametros().isUsarEstoqueContabil();
    }

    /**
     * Keeps the given list reference without copying it and redraws every row; the filter and
     * action stay unchanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setLista(List<ProdutoListaProdutosPcom2> lista) {
        this.lista = lista;
        this.notifyDataSetChanged();
    }

    /**
     * Also replaces filtro and acao, which decide in setinfoProduto whether descriptions are
     * highlighted.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateList(List<ProdutoListaProdutosPcom2> newList, String filtro, AcaoEnum acao) {
        this.lista = newList;
        this.filtro = filtro;
        this.acao = acao;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom2_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProdutoListaProdutosPcom2 produto = this.lista.get(position);
        // Holders are recycled and setIconesTags only turns indicators on, so everything is hidden
        // first to clear the previous product's state.
        resetIconesTags(holder);

        if (exibeFotoListaProdutos) {
            ImageTools.setImagemProduto(frmPedidoListaProdutos, produto.getCodProduto(), produto.getNomeArquivoFoto(), holder.miniaturaContainer, holder.miniatura);
        }

        // The position is read when the click happens rather than captured at bind time, and it is
        // bounds-checked in case the list was replaced by a shorter one before the layout
        // refreshed.
        holder.llytDescricao.setOnClickListener(view -> {
            if (listener != null) {
                int adapterPosition = holder.getBindingAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < lista.size()) {
                    listener.onItemClick(this.lista.get(adapterPosition));
                }
            }
        });

        setinfoProduto(holder, produto);
        setLegendaEstoque(holder, produto);
        setQtdVendida(holder, produto);
        // The destaque flag is passed as the string "1" or "0".
        CorFundo.AlterarCorFundo(holder.llytCorFundo, holder.llytContainer, frmPedidoListaProdutos, produto.getCorFundo(), produto.isDestaque() ? "1" : "0", true);
        TextViewCustom.inveterCorFundo(holder.llytContainer, holder.textQtdNoPedido, frmPedidoListaProdutos);

        // Runs a database lookup on every bind; the resulting table is shared by the unavailable
        // check and the button's click handler below.
        TabelasPrecos tabelas = new TabelasPrecos(frmPedidoListaProdutos.banco);
        TabelaPrecoBase tabela = tabelas.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), produto.getCodProduto(), calcularST);

        setIconesTags(holder, produto, tabela);

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TIPO comes from whichever row the screen's cGruposPcom2 cursor points to at
                // click time, not at bind time, so that cursor must still be open and positioned.
                String TIPO = frmPedidoListaProdutos.cGruposPcom2.getString(frmPedidoListaProdutos.cGruposPcom2.getColumnIndexOrThrow("TIPO"));
                PComDescProMixCabBase pComDescProMixCabBase = new PComDescProMixCab(frmPedidoListaProdutos.banco).getPComDescProMixCabBase(produto.getCodDescProMix());
                // The dialog receives a ProdutoBase with only the code and description filled in.
                ProdutoBase itemProduto = new ProdutoBase();
                itemProduto.setCodProduto(produto.getCodProduto());
                itemProduto.setDescricao(produto.getDescricao());
                FrmPedidoInserirProdutosPcom2.criarListaPrecos(frmPedidoListaProdutos, itemProduto, tabela, frmPedidoListaProdutos.banco, prazoPagBase.getColunaPreco(), cliente, prazoPagBase.getEncargos(), pComDescProMixCabBase, TIPO, produto.getCodDescProMix(), calcularST).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        if (this.lista != null) {
            return this.lista.size();
        } else {
            return 0;
        }
    }

    @SuppressLint("SetTextI18n")
    private void setQtdVendida(ViewHolder holder, ProdutoListaProdutosPcom2 produto) {
        // A quantity is shown only when the product is in both maps, its policy info has type 2 at
        // index 0, and the mix code at index 1 equals this row's code. For example, info
        // ["2","M10"] on a row with code M10 and an ordered quantity of 3 shows 3. Info
        // ["1","M10"] hides the badge. A non-numeric type throws NumberFormatException.
        double quantidadeJaPedida = 0.0;
        if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(produto.getCodProduto()) && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey((produto.getCodProduto()))) {
            ArrayList<String> politicaComercialInfo = FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.get(produto.getCodProduto());
            int tipoPolitica = Integer.parseInt((Objects.requireNonNull(politicaComercialInfo)).get(0));
            String codigoProdutoMix = politicaComercialInfo.get(1);
            if (tipoPolitica == 2 && codigoProdutoMix.equals(produto.getCodDescProMix()))
                quantidadeJaPedida = Objects.requireNonNull(FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(produto.getCodProduto()));
        }

        // Zero or negative quantities hide the badge.
        if (quantidadeJaPedida > 0.0) {
            holder.textQtdNoPedido.setText(Formatter.nfQuantidade.format(quantidadeJaPedida));
            holder.textQtdNoPedido.setVisibility(View.VISIBLE);
        } else {
            holder.textQtdNoPedido.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all five tag views and the four indicators before a fresh bind.
     */
    private void resetIconesTags(ViewHolder holder) {
        for (int i = 0; i < holder.tags.length; i++) {
            holder.tags[i].setVisibility(View.GONE);
        }
        holder.textIndisponivel.setVisibility(GONE);
        holder.imgProdutoObservacoes.setVisibility(GONE);
        holder.imgProdutoPositivadoCliente.setVisibility(GONE);
        holder.imgProdutoPositivadoMes.setVisibility(GONE);
    }

    private void setIconesTags(ViewHolder holder, ProdutoListaProdutosPcom2 produto, TabelaPrecoBase tabela) {
        if (produto.temObs()) {
            holder.imgProdutoObservacoes.setVisibility(VISIBLE);
        }
        if (produto.isPositivadoCliente()) {
            holder.imgProdutoPositivadoCliente.setVisibility(VISIBLE);
        }
        if (produto.isPositivadoMes()) {
            holder.imgProdutoPositivadoMes.setVisibility(VISIBLE);
        }
        // The row is marked unavailable when stock is zero or less while stock is not controlled,
        // or when the price in the payment term's column is zero or less. For example, stock 0
        // with controlaEstoque false is unavailable, while stock 0 with controlaEstoque true and
        // price 12.5 is not.
        if ((produto.getEstoque() <= 0 && !controlaEstoque) || tabela.getPreco(prazoPagBase.getColunaPreco()) <= 0) {
            holder.textIndisponivel.setVisibility(VISIBLE);
        }

        // Tags are separated by "/". For "A//B", slot 0 shows A, slot 1 is hidden, slot 2 shows B,
        // and slots 3 and 4 are hidden; tags beyond the fifth are ignored.
        String[] arrayTags = produto.getTags().split("/");

        for (int i = 0; i < holder.tags.length; i++) {
            if (i < arrayTags.length && !arrayTags[i].isEmpty()) {
                LayoutUtils.aplicarTagNaTextView(holder.tags[i], arrayTags[i], frmPedidoListaProdutos, filtro);
            } else {
                holder.tags[i].setVisibility(GONE);
            }
        }
    }

    /**
     * Builds an HTML legend with the multiple and stock inside parentheses. For example, multiple
     * 6 with stock 10 and 4 reserved, all display flags on and accounting stock off, gives "(M=6 |
     * E=6)" padded with non-breaking spaces.
     */
    private void setLegendaEstoque(ViewHolder holder, ProdutoListaProdutosPcom2 produto) {
        StringBuilder sbLegendaEstoque = new StringBuilder();
        // A multiple of 1 or less is never shown.
        boolean exibirParenteses = isExibirMultiploListaItens && produto.getMultiplo() > 1;
        if (exibirParenteses || exibirEstoque) {
            sbLegendaEstoque.append("&nbsp;(");
        }

        if (exibirParenteses) {
            sbLegendaEstoque.append("M=").append(Formatter.nfQuantidade.format(produto.getMultiplo()));
        }

        if (exibirParenteses && exibirEstoque) {
            sbLegendaEstoque.append("&nbsp;|&nbsp;");
        }

        if (exibirEstoque) {
            // The reserved amount is the sum of the ordered, exchange and bonus quantities; each
            // is added only when the product also has an entry in the policy map.
            double quantidadeReservada = 0.0;
            if (controlaEstoque) {
                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(produto.getCodProduto()) && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(produto.getCodProduto()))
                    quantidadeReservada += Objects.requireNonNull(FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(produto.getCodProduto()));
                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.containsKey(produto.getCodProduto()) && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(produto.getCodProduto()))
                    quantidadeReservada += Objects.requireNonNull(FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.get(produto.getCodProduto()));
                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.containsKey(produto.getCodProduto()) && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(produto.getCodProduto()))
                    quantidadeReservada += Objects.requireNonNull(FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.get(produto.getCodProduto()));

                // Shows the available stock, e.g. 10 − 4 = 6.
                sbLegendaEstoque.append("E=").append(Formatter.nfQuantidade.format(produto.getEstoque() - quantidadeReservada));
            }

            // Accounting stock is drawn in red. When controlaEstoque is false, quantidadeReservada
            // stays 0, so nothing is subtracted whatever qualEstoque holds.
            if (isUsarEstoqueContabil) {
                if (qualEstoque.equals("0"))
                    sbLegendaEstoque.append("<font color='red'>" + "&nbsp;&nbsp;").append(Formatter.nfQuantidade.format(produto.getEstoqueContabil())).append("</font>");
                else
                    sbLegendaEstoque.append("<font color='red'>" + "&nbsp;&nbsp;").append(Formatter.nfQuantidade.format(produto.getEstoqueContabil() - quantidadeReservada)).append("</font>");
            }
        }

        if (exibirParenteses || exibirEstoque) {
            sbLegendaEstoque.append(")&nbsp;");
        }

        // fromHtml turns the non-breaking-space entities and font tags into styled text.
        holder.textLegenda.setText(Html.fromHtml(sbLegendaEstoque.toString()));
    }

    @SuppressLint("SetTextI18n")
    private void setinfoProduto(ViewHolder holder, ProdutoListaProdutosPcom2 produto) {
        if (produto.getSubDescricao() != null && !produto.getSubDescricao().isEmpty()) {
            holder.textSubDescricao.setVisibility(View.VISIBLE);
        } else {
            holder.textSubDescricao.setVisibility(View.GONE);
        }
        // In filter mode, the matched text is highlighted by TextViewCustom instead of being set
        // as plain text.
        if (acao == AcaoEnum.FILTRO && !filtro.isEmpty()) {
            TextViewCustom.AlterarCorFundo(produto.getDescricao(), holder.textDescricao, filtro, true);
            TextViewCustom.AlterarCorFundo(produto.getSubDescricao(), holder.textSubDescricao, filtro, true);
            TextViewCustom.AlterarCorFundo(produto.getSubDescricao(), holder.textSubDescricao, filtro, true);
        } else {
            holder.textDescricao.setText(produto.getDescricao());
            holder.textSubDescricao.setText(produto.getSubDescricao());
        }
        // Example: code 123 is displayed as "(123)".
        holder.textCodigoProduto.setText("(" + produto.getCodProduto() + ")");
    }


    /**
     * Non-static so it can read the adapter's exibeFotoListaProdutos and isTablet flags; all views
     * are looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llytContainer;
        LinearLayout llytDescricao;
        LinearLayout llytCorFundo;
        TextView textDescricao;
        TextView textSubDescricao;
        TextView textIndisponivel;
        /**
         * Five tag slots; both resetIconesTags and setIconesTags loop over this array's length, so
         * resizing it changes how many tags can show.
         */
        TextView[] tags = new TextView[5];
        TextView textCodigoProduto;
        TextView textLegenda;
        TextView textQtdNoPedido;
        ImageButton btn;
        ImageView imgProdutoObservacoes;
        ImageView imgProdutoPositivadoCliente;
        ImageView imgProdutoPositivadoMes;
        ImageView miniatura;
        FrameLayout miniaturaContainer;

        public ViewHolder(View view) {
            super(view);
            llytContainer = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_llytContainer);
            llytDescricao = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_llytDescricao);
            llytCorFundo = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_codFundo);
            textDescricao = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textDescricaoProduto);
            textSubDescricao = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textSubDescricao);
            textCodigoProduto = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textCodigoProduto);
            textQtdNoPedido = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textQtdPedido);
            textLegenda = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textLegenda);
            textIndisponivel = view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom2_Item_textIndisponivel);
            btn = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_btnDetalhes);
            imgProdutoObservacoes = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoObservacoes);
            imgProdutoPositivadoCliente = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoPositivadoCliente);
            imgProdutoPositivadoMes = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoPositivadoMes);
            textIndisponivel = view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom2_Item_textIndisponivel);
            tags[0] = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag1);
            tags[1] = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag2);
            tags[2] = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag3);
            tags[3] = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag4);
            tags[4] = view.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag5);
            miniatura = view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e2_miniatura);
            miniaturaContainer = view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e2_llytMiniatura);


            // Because the flags are final, the photo layout is set once per holder instead of on
            // every bind. The description box gets weight 1 so it fills the width left beside the
            // photo, showing up to 2 lines on tablets and 3 on phones.
            if (exibeFotoListaProdutos) {
                miniatura.setVisibility(VISIBLE);
                if (isTablet) {
                    textDescricao.setMaxLines(2);
                    textDescricao.setMinLines(1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.weight = 1.0f;
                    llytDescricao.setLayoutParams(params);
                } else {
                    textDescricao.setMaxLines(3);
                    textDescricao.setMinLines(1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.weight = 1.0f;
                    llytDescricao.setLayoutParams(params);
                }

                // Applies the default photo background colour from LayoutCalculos to the photo
                // container's selector.
                LayoutUtils.setColorSelector(frmPedidoListaProdutos, miniaturaContainer, LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos());

            }
        }
    }
}
