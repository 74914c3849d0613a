/*
 * Adapter that fills one row per product in an order product list and lets the user add, remove or
 * type quantities for each row under a single value of politicaComercial, 0 or 1. Configuration
 * flags are read once in the constructor from Utilitarios.getParametros(). onBindViewHolder runs
 * the per-row helpers in a fixed order: reset, thumbnail, click listener, texts, quantities, price
 * legend, background, icons and tags, then the batch-inclusion controls. Order state is shared
 * through static maps on FrmPedidoListaProdutos_v2, keyed by product code. Rows read those maps to
 * show what is already ordered, and changes go back through the screen's
 * vendeItemPcom0/vendeItemPcom1, atualizarRodape and a direct delete on PedidosItens.
 */
package br.com.calleria.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.exceptions.PrecoAbaixoPermitidoException;
import br.com.calleria.exceptions.PrecoAcimaPermitidoException;
import br.com.calleria.exceptions.ProdutoOutraPoliticaException;
import br.com.calleria.exceptions.SemLimiteCreditoClienteException;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.pedido.FrmPedidoListaProdutos_v2;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.LayoutCalculos;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import br.com.calleria.widget.WidgetTecladoVirtual;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Row holders are recycled, so every bind must set or reset each view it touches. Each bind also
 * attaches fresh listeners, which capture the product and precoVenda of that bind.
 */
public class PoliticaComercial0e1Adapter extends RecyclerView.Adapter<PoliticaComercial0e1Adapter.ViewHolder> {

    // ========================================
    // Interfaces e Classes Internas
    // ========================================

    public interface OnItemClickListener {
        /**
         * Called from the description area's click handler with the product at the holder's
         * position at click time, not its position at bind time.
         */
        void onItemClick(ProdutoListaProdutosPcom0e1 produto);
    }

    /**
     * Inner (non-static) class, so its constructor can read the adapter's exibeFotoListaProdutos,
     * isTablet and frmPedidoListaProdutos. Those final fields are assigned in the adapter
     * constructor, before any holder can be created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llytContainer, llytDescricao, llytCorFundo;
        /**
         * Five slots, filled in order by setIconesTags from the product's slash-separated tags.
         * Any tags past the fifth are not shown.
         */
        TextView[] tags = new TextView[5];
        TextView textDescricao;
        TextView textSubDescricao;
        TextView textPreco;
        TextView textQtdPedido;
        TextView textQtdTroca;
        TextView textIndisponivel;
        TextView textTagTabelaPreco;
        /**
         * Nine slots, which is exactly the most setIconesTags can collect: three status icons plus
         * six policy icons. The display loop there therefore never runs past this array.
         */
        ImageView[] icones = new ImageView[9];
        ImageView miniatura;
        FrameLayout miniaturaContainer;
        LinearLayout llytAdicionarItemDireto0, llytAdicionarItemDireto1;
        EditText editQuantidade;
        CheckBox checkBox;
        ImageButton btnAdicionar, btnRemover;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llytContainer = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_llytContainer);
            llytDescricao = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_llytDescricao);
            llytCorFundo = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_codFundo);
            textDescricao = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textDescricao);
            textSubDescricao = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textSubDescricao);
            textPreco = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textPreco);
            textQtdPedido = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textQtdPedido);
            textQtdTroca = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textQtdTroca);
            textIndisponivel = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textIndisponivel);
            icones[0] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone0);
            icones[1] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone1);
            icones[2] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone2);
            icones[3] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone3);
            icones[4] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone4);
            icones[5] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone5);
            icones[6] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone6);
            icones[7] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone7);
            icones[8] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone8);
            tags[0] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag1);
            tags[1] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag2);
            tags[2] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag3);
            tags[3] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag4);
            tags[4] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag5);
            textTagTabelaPreco = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_tagTabelaPreco);
            miniatura = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_miniatura);
            miniaturaContainer = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_llytMiniatura);
            llytAdicionarItemDireto0 = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_LlytAdicionarDireto0);
            llytAdicionarItemDireto1 = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_LlytAdicionarDireto1);
            checkBox = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_todosOuNada);
            btnAdicionar = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_btnAdicionar);
            btnRemover = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_btnRemover);
            editQuantidade = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_editQuantidade);

            // Done once per holder rather than per bind, because the flags are final. Both
            // branches give the description block weight 1 with wrapped width. They differ only in
            // the line cap: 2 lines on large screens, 3 otherwise.
            if(exibeFotoListaProdutos) {
                miniatura.setVisibility(View.VISIBLE);
                if(isTablet) {
                    textDescricao.setMaxLines(2);
                    textDescricao.setMinLines(1);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1;
                    llytDescricao.setLayoutParams(layoutParams);
                } else {
                    textDescricao.setMaxLines(3);
                    textDescricao.setMinLines(1);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1;
                    llytDescricao.setLayoutParams(layoutParams);
                }

                // Applies the configured default photo background to the thumbnail frame. Because
                // this happens only when photos are enabled, holders without photos keep the
                // layout's own background.
                LayoutUtils.setColorSelector(frmPedidoListaProdutos, miniaturaContainer, LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos());
            }
        }
    }

    // ========================================
    // Atributos e Construtor
    // ========================================

    final FrmPedidoListaProdutos_v2 frmPedidoListaProdutos;
    /**
     * Can be null, in which case getItemCount reports 0 rows. It is replaced through setLista or
     * updateList, and each of them rebinds every visible row.
     */
    private List<ProdutoListaProdutosPcom0e1> lista;
    /**
     * Together with filtro, decides in setDescricaoSubDescricao whether search matches are
     * highlighted. Only AcaoEnum.FILTRO triggers highlighting.
     */
    private AcaoEnum acao;
    /**
     * Must be non-null whenever acao is FILTRO, because its isEmpty() is called in that case. It
     * is also passed to aplicarTagNaTextView for every shown tag.
     */
    private String filtro;
    /**
     * Used only in the unavailable-label test. A product with no stock is flagged when this is
     * false.
     */
    private final boolean controlaEstoque;
    /**
     * Matched against the first entry in mapProdutoPoliticaComercial to decide whether an order
     * entry belongs to this list. It also picks vendeItemPcom0 (for 0) or vendeItemPcom1 (for 1).
     * Any other value sends nothing to the order.
     */
    final int politicaComercial;
    final Handler handler;
    /**
     * Compared with "0" only when stock and accounting stock are both displayed, so it must be
     * non-null in that case.
     */
    private final String qualEstoque;
    private final OnItemClickListener listener;
    private final LayoutInflater inflater;
    private final boolean isTablet;
    /**
     * Must be non-null for binding, because getTipoTributacao is read for every price legend.
     * getCodCliente is read when the add or remove buttons validate a quantity.
     */
    private final ClienteBase cliente;
    private final boolean calcularST;
    private final boolean isPermiteAlterarTabelaPrecoPorItem;
    private final boolean exibeIconesPcom0;
    private final boolean exibeFotoListaProdutos;
    private final boolean permiteInclusaoEmLote;
    private final int politicaComercialPreferencial;
    private final boolean isCalcularIpi;
    private final boolean isExibirMultiploListaItens;
    private final boolean exibirEstoque;
    private final boolean isUsarEstoqueContabil;
    private final int tamanhoQuantidadeListaProdutos;
    final boolean isAceitaVendaProdutoSemEstoque;

    /**
     * Stores the caller's list reference as-is. Later changes to that list appear only after a
     * notify call or a rebind.
     */
    public PoliticaComercial0e1Adapter(FrmPedidoListaProdutos_v2 frmPedidoListaProdutos, List<ProdutoListaProdutosPcom0e1> lista, AcaoEnum acao, String filtro, boolean controlaEstoque, int politicaComercial, Handler handler, String qualEstoque, OnItemClickListener listener, ClienteBase cliente, boolean calcularST) {
        this.frmPedidoListaProdutos = frmPedidoListaProdutos;
        this.lista = lista;
        this.acao = acao;
        this.filtro = filtro;
        this.controlaEstoque = controlaEstoque;
        this.politicaComercial = politicaComercial;
        this.handler = handler;
        this.qualEstoque = qualEstoque;
        this.listener = listener;
        this.inflater = LayoutInflater.from(frmPedidoListaProdutos);
        // Masks the screen-size bits of screenLayout. Sizes LARGE and XLARGE count as tablet.
        this.isTablet = (frmPedidoListaProdutos.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        this.cliente = cliente;
        this.calcularST = calcularST;
        // All parameter-derived fields are read once here. A parameter changed while the adapter
        // lives has no effect until a new adapter is built.
        this.isPermiteAlterarTabelaPrecoPorItem = Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem();
        this.exibeIconesPcom0 = !Utilitarios.getParametros().isNaoExibirIconesPcomNaPcom0();
        this.exibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();
        // Any positive value turns on the quantity field, the plus/minus buttons and the
        // all-or-nothing checkbox in prepararInclusaoLote.
        this.permiteInclusaoEmLote = Utilitarios.getParametros().getPermiteInclusaoEmLote() > 0;
        this.politicaComercialPreferencial = Utilitarios.getParametros().getPoliticaComercialPreferencial();
        this.isCalcularIpi = Utilitarios.getParametros().isCalcularIpi();
        this.isExibirMultiploListaItens = Utilitarios.getParametros().isExibirMultiploListaItens();
        this.exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
        this.isUsarEstoqueContabil = Utilitarios.getParametros().isUsarEstoqueContabil();
        this.tamanhoQuantidadeListaProdutos = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
        this.isAceitaVendaProdutoSemEstoque = Utilitarios.getParametros().isAceitaVendaProdutoSemEstoque();
    }

    /**
     * Replaces only the data, keeping the current filter and action, and redraws every row.
     */
    public void setLista(List<ProdutoListaProdutosPcom0e1> lista) {
        this.lista = lista;
        notifyDataSetChanged();
    }

    // ========================================
    // Metodos Públicos
    // ========================================

    /**
     * Atualiza a lista de produtos exibida
     */
    public void updateList(List<ProdutoListaProdutosPcom0e1> novaLista, String filtro, AcaoEnum acao) {
        // Unlike setLista, this also swaps filter and action, so highlighting follows the new
        // search state on the full redraw below.
        this.lista = novaLista;
        this.filtro = filtro;
        this.acao = acao;
        notifyDataSetChanged();
    }

    // ========================================
    // Metodos do Adapter
    // ========================================

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params are resolved.
        View itemView = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom0e1_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item at this position is read from the list reference held right now.
        ProdutoListaProdutosPcom0e1 produto = lista.get(position);
        // Is -1 unless the product is already in the order under this adapter's policy. Later code
        // falls back to produto.getPreco() whenever this is not positive.
        double precoVenda = getPrecoVenda(produto.getCodProduto());

        // Has to run first: a recycled holder may still show icons, tags or the unavailable label
        // from the product it showed before.
        resetIconesTags(holder);
        // Miniatura
        if (exibeFotoListaProdutos) {
            // Loads the photo for this product code into the thumbnail views on every bind,
            // because the holder may have shown another product.
            ImageTools.setImagemProduto(frmPedidoListaProdutos, produto.getCodProduto(), produto.getNomeArquivoFoto(),
                    holder.miniaturaContainer, holder.miniatura);
        }

        // Event Listeners
        holder.llytDescricao.setOnClickListener(v -> {
            // The position is read at click time and bounds-checked against the current list. This
            // way the click still maps to the right product, or to nothing, after the list was
            // replaced or shortened.
            if (listener != null) {
                int adapterPosition = holder.getBindingAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < lista.size()) {
                    listener.onItemClick(lista.get(adapterPosition));
                }
            }
        });

        // Conteúdo
        setDescricaoSubDescricao(holder, produto);
        // Must run before prepararInclusaoLote, which hides textQtdPedido again when batch
        // inclusion is on.
        setQtdVendidaTroca(holder, produto);
        // Passes the order price so the legend can show the price already used in the order
        // instead of the list price.
        setLegendaPreco(holder, produto, precoVenda);

        // Cor de fundo
        boolean isPoliticaDiferente = politicaComercial != politicaComercialPreferencial;
        // Row background depends on the product's color, its highlight flag (sent as "1" or "0"),
        // and whether this list's policy differs from the preferred one.
        CorFundo.AlterarCorFundo(holder.llytCorFundo, holder.llytContainer, frmPedidoListaProdutos,
                produto.getCorFundo(),
                produto.isDestaque() ? "1" : "0",
                isPoliticaDiferente
        );
        // Adjusts the quantity badge against the row container; it runs after the background
        // change above, which it relies on.
        TextViewCustom.inveterCorFundo(holder.llytContainer, holder.textQtdPedido, frmPedidoListaProdutos);

        // Ícones e tags
        setIconesTags(holder, produto);

        // Configuração de inclusão em lote
        prepararInclusaoLote(holder, produto, precoVenda);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return (lista != null) ? lista.size() : 0;
    }

    // ========================================
    // Metodos Utilitarios
    // ========================================

    /**
     * Retorna a quantidade de um produto para uma política comercial específica
     */
    private double getQuantidade(Map<String, Double> mapa, String codProduto) {
        // Returns the mapped quantity only when the product is in both maps and the first policy
        // entry parses to this adapter's politicaComercial; otherwise 0. Example: the product is
        // ordered under policy "1" and this adapter is policy 0, so the row shows 0. A null or
        // empty policy list also gives 0.
        if (mapa.containsKey(codProduto) && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(codProduto)) {
            List<String> politicaList = FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.get(codProduto);

            if (politicaList != null && !politicaList.isEmpty()) {
                int politicaDoProduto = Integer.parseInt(politicaList.get(0));

                if (politicaDoProduto == politicaComercial) {
                    return mapa.get(codProduto);
                }
            }
        }
        return 0;
    }

    /**
     * Retorna o preço de venda de um produto
     */
    private double getPrecoVenda(String codProduto) {
        // Uses the same membership and policy test as getQuantidade, but reads the price map.
        // Every exception, such as a missing price, a null policy list or a non-numeric policy, is
        // swallowed and turned into the -1 result.
        try {
            if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(codProduto) &&
                    FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(codProduto)) {

                int politicaDoProduto = Integer.parseInt(FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.get(codProduto).get(0));

                if (politicaDoProduto == politicaComercial) {
                    return FrmPedidoListaProdutos_v2.mapProdutoPrecoVendaPedido.get(codProduto);
                }
            }
        } catch (Exception ignored) {
        }
        // Is -1 when the product has no order price for this policy. Callers test for > 0 and then
        // use the list price instead.
        return -1;
    }

    /**
     * Retorna a descrição da tabela de preço
     */
    private String getTabelaDescricao(String codProduto) {
        // An empty string means no price table has been picked for the product, and setIconesTags
        // then hides the table tag.
        return FrmPedidoListaProdutos_v2.mapProdutoTabelaPreco.getOrDefault(codProduto, "");
    }

    /**
     * Hides every tag slot, every icon slot and the unavailable label, so setIconesTags only has
     * to show what applies to this product.
     */
    private void resetIconesTags(ViewHolder holder) {
        for (int i = 0; i < holder.tags.length; i++) {
            holder.tags[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < holder.icones.length; i++) {
            holder.icones[i].setVisibility(View.GONE);
        }
        holder.textIndisponivel.setVisibility(View.GONE);
    }

    private void setIconesTags(ViewHolder holder, ProdutoListaProdutosPcom0e1 produto) {
        // The block is skipped only when all three hold: photos are shown, the screen is not
        // large, and batch inclusion is on. In that layout the row keeps everything
        // resetIconesTags hid, and textTagTabelaPreco is not touched.
        if ((!(exibeFotoListaProdutos && !isTablet) || !permiteInclusaoEmLote)) {
            // Icons are placed in slot order as they are added: status icons first, then policy
            // icons. An icon's on-screen position therefore depends on which earlier icons apply.
            List<Integer> icones = new ArrayList<>();

            // Ícones de status
            if (produto.temObs()) {
                icones.add(R.drawable.ic_list_ler_observacoes);
            }
            if (produto.isPositivadoCliente()) {
                icones.add(R.drawable.ic_list_produto_positivado_cliente);
            }
            if (produto.isPositivadoMes()) {
                icones.add(R.drawable.ic_list_produto_positivado_mes);
            }

            // Ícones de política comercial
            if (politicaComercial == 0 && exibeIconesPcom0) {
                if (produto.temPcom1()) {
                    icones.add(R.drawable.ic_list_pcom1);
                }
                if (produto.temPcom2()) {
                    icones.add(R.drawable.ic_list_pcom2);
                }
                if (produto.temPcom3()) {
                    icones.add(R.drawable.ic_list_pcom3);
                }
                if (produto.temPcom4()) {
                    icones.add(R.drawable.ic_list_pcom4);
                }
                if (produto.temPcom5()) {
                    icones.add(R.drawable.ic_list_pcom5);
                }
                if (produto.temPcom6()) {
                    icones.add(R.drawable.ic_list_pcom6);
                }
            }

            // Indisponibilidade
            if ((produto.getEstoque() <= 0 && !controlaEstoque) || produto.getPreco() <= 0) {
                holder.textIndisponivel.setVisibility(View.VISIBLE);
            }

            // Exibir ícones
            for (int i = 0; i < icones.size(); i++) {
                holder.icones[i].setImageResource(icones.get(i));
                holder.icones[i].setVisibility(View.VISIBLE);
            }

            // Tags
            String[] tags = produto.getTags().split("/");
            for (int i = 0; i < holder.tags.length; i++) {
                if (i < tags.length && !tags[i].isEmpty()) {
                    LayoutUtils.aplicarTagNaTextView(holder.tags[i], tags[i], frmPedidoListaProdutos, filtro);
                } else {
                    holder.tags[i].setVisibility(View.GONE);
                }
            }

            // Tabela de preço
            if (isPermiteAlterarTabelaPrecoPorItem) {
                String descTabela = getTabelaDescricao(produto.getCodProduto());
                if (!descTabela.isEmpty()) {
                    holder.textTagTabelaPreco.setVisibility(View.VISIBLE);
                    holder.textTagTabelaPreco.setText(descTabela);
                } else {
                    holder.textTagTabelaPreco.setVisibility(View.GONE);
                }
            }

        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "NewApi"})
    private void prepararInclusaoLote(ViewHolder holder, ProdutoListaProdutosPcom0e1 produto, double precoVenda) {
        // Runs on every bind when batch inclusion is on. It replaces all listeners so they act on
        // this product, and it sets the quantity field from the order maps at the end.
        if (permiteInclusaoEmLote) {

            // List price, kept as the fallback for the remove button when the order price is not
            // positive.
            double preco = produto.getPreco();

            // Ocultar texto de quantidade
            holder.textQtdPedido.setVisibility(View.GONE);

            // Ajustar tamanhos de texto
            if (exibeFotoListaProdutos && !isTablet) {
                // setTextSize with one argument uses scaled pixels. These sizes are set only under
                // this condition and are not restored elsewhere in this adapter.
                holder.textDescricao.setTextSize(12);
                holder.textSubDescricao.setTextSize(12);
                holder.textPreco.setTextSize(12);
            }

            holder.llytAdicionarItemDireto1.setVisibility(View.VISIBLE);
            holder.llytAdicionarItemDireto0.setVisibility(View.VISIBLE);

            // Configurar largura do campo de quantidade
            if (tamanhoQuantidadeListaProdutos != 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        tamanhoQuantidadeListaProdutos, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.editQuantidade.setLayoutParams(layoutParams);
            }

            // Check Box
            holder.checkBox.setOnCheckedChangeListener(null);
            // Checked state is just whether the product code is a key; the stored value is always
            // true.
            holder.checkBox.setChecked(FrmPedidoListaProdutos_v2.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(produto.getCodProduto()));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Log.i("isChecked", isChecked + "cod:" + produto.getCodProduto());
                // Checking adds the key once; unchecking removes it. A product's all-or-nothing
                // mark thus lives only in the shared map, not in the row.
                if (isChecked) {
                    if (!FrmPedidoListaProdutos_v2.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(produto.getCodProduto())) {
                        FrmPedidoListaProdutos_v2.mapProdutoAdicionarAoPedidoTudoOuNada.put(produto.getCodProduto(), true);
                    }
                } else {
                    FrmPedidoListaProdutos_v2.mapProdutoAdicionarAoPedidoTudoOuNada.remove(produto.getCodProduto());
                }
            });

            // Botão adicionar
            holder.btnAdicionar.setOnClickListener(v -> {
                // Local copy because the captured precoVenda cannot be reassigned inside the
                // lambda, and the price may be replaced by the list price below.
                double precoPedido = precoVenda;
                // Price is checked before stock, and either failure returns before the field or
                // the order changes.
                if (produto.getPreco() <= 0) {
                    new AlertDialog.Builder(frmPedidoListaProdutos)
                            .setTitle(R.string.tituloAlertErro)
                            .setMessage(R.string.mensagemAtencaoProdutoIndisponivelVenda)
                            .setPositiveButton("Ok", null)
                            .create().show();
                    return;
                }

                // Blocks when stock is not above zero, unless the parameter allows selling without
                // stock.
                if (!(produto.getEstoque() > 0) && !isAceitaVendaProdutoSemEstoque) {
                    Toast.makeText(frmPedidoListaProdutos, "Nâo é permitido a venda de produto sem estoque", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Lógica de incremento
                double quantidade = 0;
                // Current quantity comes from the field, validated against the product loaded from
                // the database for this branch and client. An empty field, or any failure in
                // loading or validating, starts the step from 0.
                try {
                    if (!holder.editQuantidade.getText().toString().isEmpty()) {
                        quantidade = FrmPedidoInserirProdutosPcom.ValidarQuantidade(new Produtos(frmPedidoListaProdutos.banco).getByCodigo(produto.getCodProduto(), false, false, FrmPedidoListaProdutos_v2.codFilial, cliente.getCodCliente())[0], holder.editQuantidade, frmPedidoListaProdutos, handler);
                    }
                } catch (Exception e) {
                    quantidade = 0;
                }

                // Step is the product's multiple when it is at least 1, else 1. Example: field 12
                // and multiple 6 give 18; multiple 0.5 makes the step 1, giving 13.
                if (produto.getMultiplo() >= 1) {
                    quantidade += produto.getMultiplo();
                } else {
                    quantidade += 1;
                }

                quantidade += 0;
                // Written back before the sale call, because vendeItemPcom0/1 receive the EditText
                // itself, not the number.
                holder.editQuantidade.setText(Formatter.nfQuantidade.format(quantidade));
                // Uses the order price when it is positive, else the list price captured at bind
                // time.
                if (!(precoPedido > 0)) {
                    precoPedido = preco;
                }
                // Policy 0 uses the overload with the extra true argument. Here its price-range
                // and other-policy exceptions become error dialogs and the credit-limit one is
                // ignored. Policy 1 uses the shorter overload with no handling in this method.
                if (politicaComercial == 0) {
                    try {
                        frmPedidoListaProdutos.vendeItemPcom0(precoPedido,
                                produto.getCodProduto(), holder.editQuantidade, 0.0, handler, true);
                    } catch (SemLimiteCreditoClienteException e) {
                        // ignorado
                    } catch (PrecoAbaixoPermitidoException e) {
                        new AlertDialog.Builder(frmPedidoListaProdutos)
                                .setTitle(R.string.tituloAlertErro)
                                .setMessage(R.string.mensagemAtencaoPrecoAbaixoPermitido)
                                .setPositiveButton("Ok", null)
                                .create().show();

                    } catch (PrecoAcimaPermitidoException e) {
                        new AlertDialog.Builder(frmPedidoListaProdutos)
                                .setTitle(R.string.tituloAlertErro)
                                .setMessage(R.string.mensagemAtencaoPrecoAcimaPermitido)
                                .setPositiveButton("Ok", null)
                                .create().show();
                    } catch (ProdutoOutraPoliticaException e) {
                        new AlertDialog.Builder(frmPedidoListaProdutos)
                                .setTitle(R.string.tituloAlertErro)
                                .setMessage(e.getMessage())
                                .setPositiveButton("Ok", null)
                                .create().show();
                    }
                } else if (politicaComercial == 1) {
                    frmPedidoListaProdutos.vendeItemPcom1(precoPedido,
                            produto.getCodProduto(), holder.editQuantidade, 0.0, handler);
                }
                // Runs after every path that reaches the sale call, including when one of the
                // caught exceptions was raised, so the footer is always refreshed.
                frmPedidoListaProdutos.atualizarRodape();
            });

            // Botão remover
            holder.btnRemover.setOnClickListener(v -> {
                // Same field reading as the add button, with one difference: there are no price or
                // stock guards, so removing works even for unavailable products.
                double precoPedido = precoVenda;
                double quantidade = 0D;
                try {
                    if (!holder.editQuantidade.getText().toString().isEmpty()) {
                        quantidade = FrmPedidoInserirProdutosPcom.ValidarQuantidade(new Produtos(frmPedidoListaProdutos.banco).getByCodigo(produto.getCodProduto(), false, false, FrmPedidoListaProdutos_v2.codFilial, cliente.getCodCliente())[0], holder.editQuantidade, frmPedidoListaProdutos, handler);
                    }
                } catch (Exception e) {
                    quantidade = 0;
                }

                // Lógica de decremento
                double novaQuantidade;
                // At a non-zero minimum, one tap drops straight to 0; otherwise it subtracts the
                // multiple or 1. Example: minimum 12, multiple 6: a field of 12 becomes 0, and a
                // field of 18 becomes 12.
                if (quantidade == produto.getQtdMinimaPedido() && produto.getQtdMinimaPedido() != 0) {
                    novaQuantidade = 0;
                } else if (produto.getMultiplo() >= 1) {
                    novaQuantidade = quantidade - produto.getMultiplo();
                } else {
                    novaQuantidade = quantidade - 1;
                }

                // At or below zero, the field is cleared and the item is deleted from the order
                // table by order number and product code. Its policy entry is also removed, so
                // getQuantidade and getPrecoVenda stop matching it under any policy.
                if (novaQuantidade <= 0) {
                    holder.editQuantidade.setText("");
                    new PedidosItens(frmPedidoListaProdutos.banco, frmPedidoListaProdutos.nomeTabelaItens)
                            .deleteByPedido(frmPedidoListaProdutos.numeroPedido, produto.getCodProduto(), null, 0, null, null);

                    FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.remove(produto.getCodProduto());
                } else if (novaQuantidade > 0) {
                    // Same price fallback as the add button: the order price if it is positive,
                    // otherwise the list price.
                    if (!(precoPedido > 0)) {
                        precoPedido = preco;
                    }
                    holder.editQuantidade.setText(Formatter.nfQuantidade.format(novaQuantidade));
                    if (politicaComercial == 0) {
                        // Uses the shorter overload for both policies; unlike the add button, no
                        // price dialogs are handled here.
                        frmPedidoListaProdutos.vendeItemPcom0(precoPedido, produto.getCodProduto(), holder.editQuantidade, 0.0, handler);
                    } else if (politicaComercial == 1) {
                        frmPedidoListaProdutos.vendeItemPcom1(precoPedido, produto.getCodProduto(), holder.editQuantidade, 0.0, handler);
                    }
                } else {
                    holder.editQuantidade.setText("");
                }
                // Refreshes the footer on every branch, including after a deletion.
                frmPedidoListaProdutos.atualizarRodape();
            });

            // Campo de quantidade
            holder.editQuantidade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same two guards as the add button, applied before the keypad opens.
                    if (produto.getPreco() <= 0) {
                        new AlertDialog.Builder(frmPedidoListaProdutos)
                                .setTitle(R.string.tituloAlertErro)
                                .setMessage(R.string.mensagemAtencaoProdutoIndisponivelVenda)
                                .setPositiveButton("Ok", null)
                                .create().show();
                        return;
                    }
                    if (!(produto.getEstoque() > 0) && !isAceitaVendaProdutoSemEstoque) {
                        Toast.makeText(frmPedidoListaProdutos, "Nâo é permitido a venda de produto sem estoque", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Opens the keypad on this row's quantity field, passing the list price and
                    // the order price (which may be -1).
                    WidgetTecladoVirtual tecladoVirtual = new WidgetTecladoVirtual(frmPedidoListaProdutos, "Quantidade", holder.editQuantidade, preco, precoVenda) {
                        @Override
                        public void onPost() {
                            double novoPreco = 0;
                            try {
                                // Accepts a comma as the decimal mark, so "12,50" parses as 12.5.
                                // Any parse failure leaves 0.
                                novoPreco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception ignored) {
                            }

                            // A non-positive or unparsable typed price falls back to the list
                            // price, not to the order price the add button would use.
                            if (!(novoPreco > 0)) novoPreco = produto.getPreco();

                            // Both policies call the overload with the extra true argument here,
                            // and each shows the same dialogs for the price-range and other-policy
                            // exceptions.
                            if (politicaComercial == 0) {
                                try {
                                    frmPedidoListaProdutos.vendeItemPcom0(novoPreco,
                                            produto.getCodProduto(), getEditQuantidade(), 0.0, handler, true);
                                } catch (SemLimiteCreditoClienteException e) {
                                    // ignorado
                                } catch (PrecoAbaixoPermitidoException e) {
                                    new AlertDialog.Builder(frmPedidoListaProdutos)
                                            .setTitle(R.string.tituloAlertErro)
                                            .setMessage(R.string.mensagemAtencaoPrecoAbaixoPermitido)
                                            .setPositiveButton("Ok", null)
                                            .create().show();

                                } catch (PrecoAcimaPermitidoException e) {
                                    new AlertDialog.Builder(frmPedidoListaProdutos)
                                            .setTitle(R.string.tituloAlertErro)
                                            .setMessage(R.string.mensagemAtencaoPrecoAcimaPermitido)
                                            .setPositiveButton("Ok", null)
                                            .create().show();
                                } catch (ProdutoOutraPoliticaException e) {
                                    new AlertDialog.Builder(frmPedidoListaProdutos)
                                            .setTitle(R.string.tituloAlertErro)
                                            .setMessage(e.getMessage())
                                            .setPositiveButton("Ok", null)
                                            .create().show();
                                }
                            } else if (politicaComercial == 1) {
                                try {
                                    frmPedidoListaProdutos.vendeItemPcom1(novoPreco,
                                            produto.getCodProduto(), getEditQuantidade(), 0.0, handler, true);
                                } catch (SemLimiteCreditoClienteException e) {
                                    // ignorado
                                } catch (PrecoAbaixoPermitidoException e) {
                                    new AlertDialog.Builder(frmPedidoListaProdutos)
                                            .setTitle(R.string.tituloAlertErro)
                                            .setMessage(R.string.mensagemAtencaoPrecoAbaixoPermitido)
                                            .setPositiveButton("Ok", null)
                                            .create().show();

                                } catch (PrecoAcimaPermitidoException e) {
                                    new AlertDialog.Builder(frmPedidoListaProdutos)
                                            .setTitle(R.string.tituloAlertErro)
                                            .setMessage(R.string.mensagemAtencaoPrecoAcimaPermitido)
                                            .setPositiveButton("Ok", null)
                                            .create().show();
                                } catch (ProdutoOutraPoliticaException e) {
                                    new AlertDialog.Builder(frmPedidoListaProdutos)
                                            .setTitle(R.string.tituloAlertErro)
                                            .setMessage(e.getMessage()).setPositiveButton("Ok", null).create().show();
                                }
                            }
                            // The footer is refreshed after the sale attempt, and the base onPost
                            // runs last.
                            frmPedidoListaProdutos.atualizarRodape();
                            super.onPost();
                        }
                    };
                    tecladoVirtual.show();
                }
            });

            // The field is filled only when the product is in the order under this list's policy.
            // Otherwise it is emptied, so a recycled holder does not keep another product's
            // quantity.
            if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(produto.getCodProduto()) &&
                    FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(produto.getCodProduto()) &&
                    Integer.parseInt(FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.get(produto.getCodProduto()).get(0)) == politicaComercial) {
                double quantidade = FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(produto.getCodProduto());
                // A zero quantity shows as an empty field, and every '.' character is stripped
                // from the formatted number before it is displayed.
                holder.editQuantidade.setText(quantidade == 0 ? "" : Formatter.nfQuantidade.format(quantidade).replace(".", ""));


            } else {
                holder.editQuantidade.setText("");
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setLegendaPreco(ViewHolder holder, ProdutoListaProdutosPcom0e1 produto, double precoVenda) {
        StringBuilder desc = new StringBuilder();
        // Only for policy 1 rows with IPI calculation off, a zero IPI rate and tipoTributacao "0"
        // (which must be non-null). In that case, a price below the table price is shown as a "De
        // ... por ..." discount line.
        if (politicaComercial == 1 && !isCalcularIpi && produto.getPerc_ipi() == 0 && produto.getTipoTributacao().equals("0")) {
            // Both prices are rounded through the nfPreco format and parsed back. The replace
            // calls turn text such as 1.234,50 into 1234.50, so the difference is taken at
            // displayed precision.
            double desconto = (Double.parseDouble(Formatter.nfPreco.format(produto.getPreco()).replace(".", "").replace(",", ".")) - Double.parseDouble(Formatter.nfPreco.format(produto.getPrecoTabela()).replace(".", "").replace(",", ".")));
            // Is negative for a discount. Example: price 9.00 and table 10.00 give a difference of
            // -1 and a percentage of -10.
            double percentual = (desconto / produto.getPrecoTabela()) * 100;
            if (desconto < 0D) {
                desc.append("De ").append(Formatter.nfPreco.format(produto.getPrecoTabela())).append(" por ").append(Formatter.nfPreco.format(produto.getPreco())).append(" (").append(Formatter.nfPercentualDescontoPromoPeriodoPromoCliente.format(percentual)).append("%)");
            } else {
                // With no discount, the standard legend is built from the order price when
                // positive, else the list price.
                desc.append(FrmPedidoInserirProdutosPcom.carregarLegenda(produto, (precoVenda > 0) ? precoVenda : produto.getPreco(), calcularST, false, politicaComercial, cliente.getTipoTributacao()));
            }
        } else {
            desc.append(FrmPedidoInserirProdutosPcom.carregarLegenda(produto, (precoVenda > 0) ? precoVenda : produto.getPreco(), calcularST, false, politicaComercial, cliente.getTipoTributacao()));
        }

        // A multiple of 1 or less is never shown, even with the parameter on.
        boolean isExibirMultiplo = isExibirMultiploListaItens && produto.getMultiplo() > 1;
        // The suffix is built as HTML, with &nbsp; entities and a red font tag, and then passed
        // through Html.fromHtml. With both flags on, it reads like "(M=6 | E=40)".
        if (isExibirMultiplo || exibirEstoque) desc.append("&nbsp;(");
        if (isExibirMultiplo) desc.append("M=").append(Formatter.nfQuantidade.format(produto.getMultiplo()));
        if (isExibirMultiplo && exibirEstoque) desc.append("&nbsp;").append("|").append("&nbsp;");
        if (exibirEstoque) {
            desc.append("E=").append(Formatter.nfQuantidade.format(produto.getEstoque() - 0));
            // When accounting stock is in use, its value follows the regular stock in a red font
            // inside the same parentheses.
            if (isUsarEstoqueContabil) {
                if (qualEstoque.equals("0")) {
                    desc.append("<font color='red'>&nbsp;&nbsp;").append(Formatter.nfQuantidade.format(produto.getEstoqueContabil())).append("</font>");
                } else {
                    desc.append("<font color='red'>&nbsp;&nbsp;").append(Formatter.nfQuantidade.format(produto.getEstoqueContabil() - 0)).append("</font>");
                }
            }
        }
        if (isExibirMultiplo || exibirEstoque) desc.append(")&nbsp;");
        // The text is parsed as HTML so the &nbsp; entities and the font tag render. Any markup
        // characters in the legend text are interpreted too.
        holder.textPreco.setText(Html.fromHtml(desc.toString()));
    }

    private void setQtdVendidaTroca(ViewHolder holder, ProdutoListaProdutosPcom0e1 produto) {
        // Both values go through getQuantidade, so amounts recorded under another policy count as
        // 0 here.
        double quantidade = getQuantidade(FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido, produto.getCodProduto());
        double qtdeTrocaAtual = getQuantidade(FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca, produto.getCodProduto());

        // Quantidade de pedido
        if (quantidade > 0) {
            holder.textQtdPedido.setText(Formatter.nfQuantidade.format(quantidade));
            holder.textQtdPedido.setVisibility(View.VISIBLE);
        } else {
            holder.textQtdPedido.setVisibility(View.GONE);
        }

        // Quantidade de troca
        if (qtdeTrocaAtual > 0) {
            holder.textQtdTroca.setText(Formatter.nfQuantidade.format(qtdeTrocaAtual));
            holder.textQtdTroca.setVisibility(View.VISIBLE);
        } else {
            holder.textQtdTroca.setVisibility(View.GONE);
        }
    }

    private void setDescricaoSubDescricao(ViewHolder holder, ProdutoListaProdutosPcom0e1 produto) {
        // A null or empty subdescription hides its line, so rows without one stay compact.
        if (produto.getSubDescricao() != null && !produto.getSubDescricao().isEmpty()) {
            holder.textSubDescricao.setVisibility(View.VISIBLE);
        } else {
            holder.textSubDescricao.setVisibility(View.GONE);
        }
        // Highlighting is applied only for a filter action with a non-empty term. In the other
        // branch, setting plain text replaces any highlight a recycled holder still carries.
        if (acao == AcaoEnum.FILTRO && !filtro.isEmpty()) {
            // Destaque de busca na descrição
            TextViewCustom.AlterarCorFundo(produto.getDescricao(), holder.textDescricao, filtro, true);
            TextViewCustom.AlterarCorFundo(produto.getSubDescricao(), holder.textSubDescricao, filtro, true);
            TextViewCustom.AlterarCorFundo(produto.getSubDescricao(), holder.textSubDescricao, filtro, true);
        } else {
            holder.textDescricao.setText(produto.getDescricao());
            holder.textSubDescricao.setText(produto.getSubDescricao());
        }
    }
}
