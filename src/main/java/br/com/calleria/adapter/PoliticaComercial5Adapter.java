/*
 * Fills the rows of a RecyclerView product list for commercial policy 5 from a list of
 * ProdutoListaProdutosPcom5 items. Each bind first hides every icon and tag, then fills the
 * description, the stock legend and the quantity already in the order, plus the background colour
 * and the icons and tags. Icons and tags use a price looked up in the client's preferred price
 * table. Tapping the description area passes the current item to OnItemClickListener, and tapping
 * the details button prices the product again and shows the price list dialog built by
 * FrmPedidoInserirProdutosPcom5. Order quantities are read from static maps on
 * FrmPedidoListaProdutos_v2, so those maps must be filled before rows are bound. setLista and
 * updateList replace the data and redraw every row.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom5;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom5;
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

public class PoliticaComercial5Adapter extends RecyclerView.Adapter<PoliticaComercial5Adapter.ViewHolder> {

    /**
     * Rows being shown; the adapter keeps the reference it is given. getItemCount treats null as
     * empty, but onBindViewHolder and the click handler read it directly.
     */
    private List<ProdutoListaProdutosPcom5> lista;
    /**
     * Together with filtro, decides whether the description text is highlighted. filtro must be
     * non-null whenever acao is FILTRO, because setinfoProduto calls isEmpty on it.
     */
    private AcaoEnum acao;
    private String filtro;
    /**
     * When true, the legend shows stock minus the quantities already used in the order. When
     * false, a product with no stock is marked unavailable.
     */
    private final boolean controlaEstoque;
    private final Handler handler;
    /**
     * Chooses how accounting stock is shown in the legend: "0" shows the raw value, and any other
     * value subtracts the quantities already used. It must be non-null when both accounting stock
     * and stock display are on.
     */
    private final String qualEstoque;

    private final LayoutInflater inflater;
    private final FrmPedidoListaProdutos_v2 frmPedidoListaProdutos;
    private final boolean isTablet;
    private final ClienteBase cliente;
    private final boolean calcularST;
    /**
     * Its price column picks which price of a TabelaPrecoBase is used, and its encargos are passed
     * on to the price calculation on click.
     */
    PrazoPagBase prazoPagBase;
    private String codTabPrecoSelec;
    /**
     * These four display flags are read once from the global parameters in the constructor, so a
     * parameter change only shows in a new adapter.
     */
    private final boolean exibeFotoListaProdutos;
    private final boolean isExibirMultiploListaItens;
    private final boolean exibirEstoque;
    private final boolean isUsarEstoqueContabil;
    /**
     * May be null; the description click handler checks it before calling.
     */
    private final OnItemClickListener listener;

    // Interface para callback
    public interface OnItemClickListener {
        void onItemClick(ProdutoListaProdutosPcom5 content);
    }

    public PoliticaComercial5Adapter(FrmPedidoListaProdutos_v2 frmPedidoListaProdutos, List<ProdutoListaProdutosPcom5> lista, AcaoEnum acao,
                                     String filtro, boolean controlaEstoque, Handler handler, String qualEstoque,
                                     OnItemClickListener listener, ClienteBase clienteBase, boolean calcularST,
                                     PrazoPagBase prazoPagBase, String codTabPrecoSelec) {
        this.frmPedidoListaProdutos = frmPedidoListaProdutos;
        this.lista = lista;
        this.acao = acao;
        this.filtro = filtro;
        this.controlaEstoque = controlaEstoque;
        this.handler = handler;
        this.qualEstoque = qualEstoque;
        this.listener = listener;
        this.inflater = LayoutInflater.from(frmPedidoListaProdutos);
        // Masks the size bits of screenLayout and compares them with LARGE, so only LARGE and
        // XLARGE screens count as tablets; the ViewHolder uses this to choose how many lines the
        // description may take.
        this.isTablet = (frmPedidoListaProdutos.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        this.cliente = clienteBase;
        this.calcularST = calcularST;
        this.prazoPagBase = prazoPagBase;
        this.codTabPrecoSelec = codTabPrecoSelec;
        this.exibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();
        this.isExibirMultiploListaItens = Utilitarios.getParametros().isExibirMultiploListaItens();
        this.exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
        this.isUsarEstoqueContabil = Utilitarios.getParametros().isUsarEstoqueContabil();
    }

    /**
     * Swaps the whole list and rebinds every row through notifyDataSetChanged, with no item-level
     * animations.
     */
    public void setLista(List<ProdutoListaProdutosPcom5> novaLista) {
        this.lista = novaLista;
        notifyDataSetChanged();
    }

    /**
     * Also replaces filtro and acao, so the highlighting in rebound rows matches the search that
     * produced the new list.
     */
    public void updateList(List<ProdutoListaProdutosPcom5> newLista, String filtro, AcaoEnum acao) {
        this.lista = newLista;
        this.filtro = filtro;
        this.acao = acao;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params of the root are resolved.
        View view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom5_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProdutoListaProdutosPcom5 produto = lista.get(position);
        // Holders are recycled and setIconesTags only makes views visible, so without this reset a
        // row would keep the icons of the product it showed before.
        resetIconesTags(holder);
        if (exibeFotoListaProdutos) {
            ImageTools.setImagemProduto(frmPedidoListaProdutos, produto.getCodProduto(), produto.getNomeArquivoFoto(), holder.miniaturaContainer, holder.miniatura);
        }

        // Configura o clique global no layout (descrição)
        holder.llytDescricao.setOnClickListener(v -> {
            // The position is read at click time instead of using the captured produto, because
            // the list may have been replaced since binding. The checks skip NO_POSITION and
            // positions past the end of a shorter list.
            if (listener != null) {
                int currentPosition = holder.getBindingAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION && currentPosition < lista.size()) {
                    listener.onItemClick(lista.get(currentPosition));
                }
            }
        });

        setinfoProduto(holder, produto);
        setLegendaEstoque(holder, produto);
        setQtdVendida(holder, produto);

        // The highlight flag is passed as the string "1" or "0".
        CorFundo.AlterarCorFundo(holder.llytCorFundo, holder.llytContainer, frmPedidoListaProdutos, produto.getCorFundo(), produto.isDestaque() ? "1" : "0", true);
        // Must run after AlterarCorFundo, since it adapts the quantity badge to the background
        // colour just set on llytContainer.
        TextViewCustom.inveterCorFundo(holder.llytContainer, holder.textQtdNoPedido, frmPedidoListaProdutos);

        TabelasPrecos tabelasPrecos = new TabelasPrecos(frmPedidoListaProdutos.banco);
        // This runs a price table query on every bind, using the adapter's cliente and
        // codTabPrecoSelec. The result is used only to mark the row unavailable, so it must be
        // non-null.
        TabelaPrecoBase tabelaPrecoBasePreferencia = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), produto.getCodProduto(), calcularST);
        setIconesTags(holder, produto, tabelaPrecoBasePreferencia);

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabelasPrecos tabelasPrecos = new TabelasPrecos(frmPedidoListaProdutos.banco);
                // Queried again at click time and through the form's current cliente rather than
                // the adapter's field, so the dialog uses the state at the moment of the tap.
                TabelaPrecoBase tabelaPrecoBase = tabelasPrecos.getByTabelaProduto(frmPedidoListaProdutos.cliente.getCodTabelaPreco(codTabPrecoSelec, true), produto.getCodProduto(), calcularST);

                ProdutoBase produtoBase = new ProdutoBase();
                produtoBase.setCodProduto(produto.getCodProduto());
                produtoBase.setDescricao(produto.getDescricao());

                // The bundle promotion header for this row's codPromoCasada provides the flags
                // that decide whether encargos and price adjustment apply to the table value. It
                // must be found, since its methods are called without a check.
                PComDescProMixCasadaCabBase pComDescProMixCasadaCabBase = frmPedidoListaProdutos.pComDescProMixCasadaCab.getPComDescProMixCasadaCab(produto.getCodPromoCasada());
                // Starts from the table price in the payment term's column, then lets
                // calcularValorTabela apply client, charges and promotion rules.
                double valorTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(tabelaPrecoBase.getPreco(prazoPagBase.getColunaPreco()), cliente, prazoPagBase.getEncargos(), pComDescProMixCasadaCabBase.isAplicarEncargos(), pComDescProMixCasadaCabBase.isAplicarReajuste());
                FrmPedidoInserirProdutosPcom5.criarListaPrecos(frmPedidoListaProdutos, produtoBase, tabelaPrecoBase, frmPedidoListaProdutos.banco, produto.getCodPromoCasada(), produto.getPriSec(), pComDescProMixCasadaCabBase, valorTabela, prazoPagBase.getColunaPreco(), prazoPagBase.getEncargos(), cliente).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows instead of failing.
        return lista != null ? lista.size() : 0;
    }

    /**
     * The map key is the product code joined directly to priSec by string concatenation. The
     * quantity counts only when the policy entry's first element parses to 5 and its second
     * element equals this row's codPromoCasada, so the same product added under another policy or
     * promotion shows no badge here.
     */
    private void setQtdVendida(ViewHolder holder, ProdutoListaProdutosPcom5 produto) {
        double qtdPedido = 0;
        double totalQtdPedido = 0;

        if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(produto.getCodProduto()+produto.getPriSec()) && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(produto.getCodProduto()+produto.getPriSec())) {
            ArrayList<String> listPcom = FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.get(produto.getCodProduto()+produto.getPriSec());
            if(Integer.parseInt(listPcom.get(0)) == 5 && listPcom.get(1).equals(produto.getCodPromoCasada())) {
                qtdPedido = FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(produto.getCodProduto()+produto.getPriSec());
            }
        }

        totalQtdPedido = qtdPedido;

        // Zero, including the case where no matching entry was found, hides the badge instead of
        // showing "0".
        if (totalQtdPedido > 0) {
            holder.textQtdNoPedido.setText(Formatter.nfQuantidade.format(totalQtdPedido));
            holder.textQtdNoPedido.setVisibility(View.VISIBLE);
        } else {
            holder.textQtdNoPedido.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all five tag views, the unavailable label and the three icons; onBindViewHolder calls
     * it before anything else sets visibility.
     */
    private void resetIconesTags(ViewHolder holder) {
        for (int i = 0; i < holder.tags.length; i++) {
            holder.tags[i].setVisibility(View.GONE);
        }
        holder.textIndisponivel.setVisibility(View.GONE);
        holder.imgProdutoObservacoes.setVisibility(View.GONE);
        holder.imgProdutoPositivadoCliente.setVisibility(View.GONE);
        holder.imgProdutoPositivadoMes.setVisibility(View.GONE);
    }

    private void setIconesTags(ViewHolder holder, ProdutoListaProdutosPcom5 produto, TabelaPrecoBase tabelaPrecoBasePreferencia) {
        new ArrayList<>();
        if (produto.temObs()) {
            holder.imgProdutoObservacoes.setVisibility(View.VISIBLE);
        }
        if (produto.isPositivadoCliente()) {
            holder.imgProdutoPositivadoCliente.setVisibility(View.VISIBLE);
        }
        if (produto.isPositivadoMes()) {
            holder.imgProdutoPositivadoMes.setVisibility(View.VISIBLE);
        }
        // The row is unavailable when stock is zero or negative and stock is not controlled, or
        // when the preferred table has no positive price in the payment term's column.
        if ((produto.getEstoque() <= 0 && !controlaEstoque) || (tabelaPrecoBasePreferencia.getPreco(prazoPagBase.getColunaPreco()) <= 0)) {
            holder.textIndisponivel.setVisibility(View.VISIBLE);
        }
        // Tags come as one "/"-separated string and fill at most the five slots. For "A//B" the
        // split gives ["A","","B"], so slot 0 shows A, slot 1 is hidden, slot 2 shows B and slots
        // 3 and 4 are hidden. Extra tags past five are ignored, and getTags must not return null.
        String[] tags = produto.getTags().split("/");
        for (int i = 0; i < holder.tags.length; i++) {
            if (i < tags.length && !tags[i].isEmpty()) {
                // filtro is passed so that matching text inside a tag can be highlighted too.
                LayoutUtils.aplicarTagNaTextView(holder.tags[i], tags[i], frmPedidoListaProdutos, filtro);
            } else {
                holder.tags[i].setVisibility(View.GONE);
            }
        }
    }

    private void setLegendaEstoque(ViewHolder holder, ProdutoListaProdutosPcom5 produto) {
        StringBuilder legenda = new StringBuilder();
        boolean isPrimeiro = true;
        boolean imprimirAbrirParenteses = false;
        // A multiple of 1 or less is not shown, since it puts no restriction on quantity.
        boolean imprimirMultiplo = isExibirMultiploListaItens && produto.getMultiplo() > 1;
        // The parentheses wrap the whole legend and are added only if at least one part will
        // appear. With multiple 6, stock 50, 10 already ordered and stock controlled, the text is
        // "&nbsp;(M=6&nbsp;|&nbsp;E=40)&nbsp;", with the numbers formatted by nfQuantidade.
        if (imprimirMultiplo || exibirEstoque) {
            imprimirAbrirParenteses = true;
        }
        if (imprimirAbrirParenteses) {
            legenda.append("&nbsp;(");
        }
        if (imprimirMultiplo) {
            legenda.append("M=").append(Formatter.nfQuantidade.format(produto.getMultiplo()));
            isPrimeiro = false;
        }
        // The separator goes in only when a multiple was written and stock follows it.
        if (!isPrimeiro && exibirEstoque) {
            legenda.append("&nbsp;|&nbsp;");
        }
        if (exibirEstoque) {
            double valor = 0;
            // valor adds the quantities already in the order, in exchanges and in bonuses. Each is
            // looked up by product code alone, without priSec, and only if the product also has a
            // policy entry. When controlaEstoque is false, valor stays 0 and no E= part is
            // written.
            if (controlaEstoque) {
                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(produto.getCodProduto()) && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(produto.getCodProduto())) {
                    valor += FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(produto.getCodProduto());
                }
                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.containsKey(produto.getCodProduto()) && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(produto.getCodProduto())) {
                    valor += FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.get(produto.getCodProduto());
                }
                if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.containsKey(produto.getCodProduto()) && FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(produto.getCodProduto())) {
                    valor += FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.get(produto.getCodProduto());
                }
                // Remaining stock is not clamped, so it can show negative when more is ordered
                // than is in stock.
                legenda.append("E=").append(Formatter.nfQuantidade.format(produto.getEstoque() - valor));
            }
            if (isUsarEstoqueContabil) {
                // Accounting stock is shown in red after the regular stock. With qualEstoque "0"
                // it is the raw figure; otherwise valor is subtracted, which has no effect when
                // controlaEstoque is false.
                if (qualEstoque.equals("0")) {
                    legenda.append("<font color='red'>&nbsp;&nbsp;").append(Formatter.nfQuantidade.format(produto.getEstoqueContabil())).append("</font>");
                } else {
                    legenda.append("<font color='red'>&nbsp;&nbsp;").append(Formatter.nfQuantidade.format(produto.getEstoqueContabil() - valor)).append("</font>");
                }
            }
        }
        if (imprimirAbrirParenteses) {
            legenda.append(")&nbsp;");
        }
        // Html.fromHtml is needed so the &nbsp; entities and the red font tag render instead of
        // showing as text.
        holder.textLegenda.setText(Html.fromHtml(legenda.toString()));
    }

    private void setinfoProduto(ViewHolder holder, ProdutoListaProdutosPcom5 produto) {
        // A null or empty sub-description hides its view so it takes no space.
        if (produto.getSubDescricao() != null && !produto.getSubDescricao().isEmpty()) {
            holder.textSubDescricao.setVisibility(View.VISIBLE);
        } else {
            holder.textSubDescricao.setVisibility(View.GONE);
        }

        // Highlighting applies only while filtering with non-empty text; otherwise the plain texts
        // are set directly.
        if (acao == AcaoEnum.FILTRO && !filtro.isEmpty()) {
            TextViewCustom.AlterarCorFundo(produto.getDescricao(), holder.textDescricao, filtro, true);
            TextViewCustom.AlterarCorFundo(produto.getSubDescricao(), holder.textSubDescricao, filtro, true);
            TextViewCustom.AlterarCorFundo(produto.getSubDescricao(), holder.textSubDescricao, filtro, true);
        } else {
            holder.textDescricao.setText(produto.getDescricao());
            holder.textSubDescricao.setText(produto.getSubDescricao());
        }
        // The product code is shown in parentheses, for example (123).
        holder.textCodigoProduto.setText("(" + produto.getCodProduto() + ")");
    }

    /**
     * An inner, non-static class so it can read the adapter's exibeFotoListaProdutos and isTablet.
     * Its layout changes run once per created holder, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Five slots, one for each tag view in the layout; setIconesTags and resetIconesTags loop
         * over this length.
         */
        TextView[] tags = new TextView[5];
        LinearLayout llytContainer;
        LinearLayout llytDescricao;
        LinearLayout llytCorFundo;
        TextView textDescricao, textSubDescricao;
        TextView textCodigoProduto;
        TextView textQtdNoPedido;
        TextView textLegenda;
        TextView textIndisponivel;
        ImageButton btn;
        ImageView imgProdutoObservacoes, imgProdutoPositivadoCliente, imgProdutoPositivadoMes;
        ImageView miniatura;
        FrameLayout miniaturaContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            llytContainer = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_llytContainer);
            llytDescricao = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_llytDescricao);
            llytCorFundo = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_codFundo);
            textDescricao = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textDescricaoProduto);
            textSubDescricao = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textSubDescricao);
            textCodigoProduto = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textCodigoProduto);
            textQtdNoPedido = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textQtdPedido);
            textLegenda = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textLegenda);
            textIndisponivel = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom5_Item_textIndisponivel);
            btn = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_btnDetalhes);
            imgProdutoObservacoes = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoObservacoes);
            imgProdutoPositivadoCliente = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoPositivadoCliente);
            imgProdutoPositivadoMes = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoPositivadoMes);
            tags[0] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag1);
            tags[1] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag2);
            tags[2] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag3);
            tags[3] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag4);
            tags[4] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag5);
            miniatura = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e5_miniatura);
            miniaturaContainer = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e5_llytMiniatura);

            // With a photo, the description gets weight 1 so it fills the width left beside the
            // thumbnail. It may wrap to 2 lines on tablets and 3 on phones.
            if (exibeFotoListaProdutos) {
                miniatura.setVisibility(View.VISIBLE);
                if (isTablet) {
                    textDescricao.setMaxLines(2);
                    textDescricao.setMinLines(1);
                    LinearLayout.LayoutParams descricaoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    descricaoParams.weight = 1;
                    llytDescricao.setLayoutParams(descricaoParams);
                } else {
                    textDescricao.setMaxLines(3);
                    textDescricao.setMinLines(1);
                    LinearLayout.LayoutParams descricaoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    descricaoParams.weight = 1;
                    llytDescricao.setLayoutParams(descricaoParams);
                }
                // Sets a background selector on the thumbnail frame, using the default photo
                // background colour from LayoutCalculos.
                LayoutUtils.setColorSelector(frmPedidoListaProdutos, miniaturaContainer, LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos());
            }
        }
    }
}
