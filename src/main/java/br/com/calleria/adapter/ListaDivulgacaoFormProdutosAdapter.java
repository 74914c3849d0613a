/*
 * Binds a list of price-table products into RecyclerView rows, and switches every row between a
 * list layout and a grid layout by view mode. The mode held in modoVisualizacao is returned as the
 * view type and handed to onCreateViewHolder, so setModoVisualizacao plus its full refresh
 * rebuilds holders in the new layout. Each bind fills the description, with the filter text
 * highlighted during a FILTRO action, along with the code and stock. It also sets the displayed
 * price and a tax legend from FrmPedidoInserirProdutosPcom.carregarLegendaPartes, and loads the
 * thumbnail through setImagemProduto unless list mode hides photos. Global parameters from
 * Utilitarios.getParametros are read again on every bind.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.bo.ProdutosTabelaPrecos;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.enumerator.Acao;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacaoFormulario;
import br.com.calleria.holder.ListaDivulgacao.FrmListaDivulgacaoProdutosItemHolder;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.TextViewCustom;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

public class ListaDivulgacaoFormProdutosAdapter extends RecyclerView.Adapter<FrmListaDivulgacaoProdutosItemHolder> {
    /**
     * Held by reference; positions given to onBindViewHolder, getCodItem and getItem index
     * straight into this list.
     */
    private ArrayList<ProdutosTabelaPrecos> produtos;
    private Context context;
    private Acao acao;
    private String filtro;
    /**
     * Starts in grid mode; getItemViewType returns this value, so it picks the layout for every
     * holder created.
     */
    private int modoVisualizacao = FrmListasDivulgacaoFormulario.MODO_GRID;
    private ListaDivulgacao listaDivulgacao;
    private PrazoPagBase prazosPagBase1, prazosPagBase2, prazosPagBase3;

    public ListaDivulgacaoFormProdutosAdapter(Context context, Acao acao, String filtro, ArrayList<ProdutosTabelaPrecos> produtos, ListaDivulgacao listaDivulgacao, PrazoPagBase prazosPagBaseCodigoPadrao, PrazoPagBase prazosPagBase1, PrazoPagBase prazosPagBase2) {
        this.context = context;
        this.acao = acao;
        this.filtro = filtro;
        this.produtos = produtos;
        this.listaDivulgacao = listaDivulgacao;

    }

    /**
     * acao and filtro stay null here; the bind check tests acao == FILTRO first, so filtro.equals
     * is not reached while acao is null.
     */
    public ListaDivulgacaoFormProdutosAdapter(Context context, ArrayList<ProdutosTabelaPrecos> produtos) {
        this.context = context;
        this.produtos = produtos;
    }

    @Override
    public FrmListaDivulgacaoProdutosItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int layout;
        // viewType is modoVisualizacao from getItemViewType. Only MODO_LISTA selects the list layout; any
        // other value gets the default layout.
        if (viewType == FrmListasDivulgacaoFormulario.MODO_LISTA) {
            layout = R.layout.frm_listas_divulgacao_produtos_list_item_lista;
        } else {
            layout = R.layout.frm_listas_divulgacao_produtos_list_item;
        }
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new FrmListaDivulgacaoProdutosItemHolder(view);
    }

    @Override
    public void onBindViewHolder(FrmListaDivulgacaoProdutosItemHolder holder, int position) {
        ProdutosTabelaPrecos bo = produtos.get(position);


        // Both selection icons are hidden on each bind, so a recycled holder does not carry an
        // icon from an earlier row.
        holder.iconSelected.setVisibility(View.GONE);
        holder.iconUnselected.setVisibility(View.GONE);

        if (this.acao == Acao.FILTRO && !this.filtro.equals(""))
            TextViewCustom.AlterarCorFundo(bo.getDescricao(), holder.textDescricao, this.filtro, true);
        else
            holder.textDescricao.setText(bo.getDescricao());


        holder.textCodigoProduto.setText(String.format("#%s", bo.getCodProduto()));
        holder.textEstoque.setText("(" + Formatter.nfQuantidade.format(bo.getEstoque()) + ")");

        if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe())
            holder.textEstoque.setVisibility(View.GONE);

        // The rounded price is written back into the product object, so the list keeps it and
        // later getPreco calls return the rounded value.
        if (Utilitarios.getParametros().isCarregaPcom0PrecoMinimo())
            bo.setPreco(Calculos.round(bo.getPreco(), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()));

        FrmPedidoInserirProdutosPcom.LegendaPrecoPartes partes = FrmPedidoInserirProdutosPcom.carregarLegendaPartes(
                bo.getPreco(),
                bo.getTipoTributacao(),
                bo.getValorPmc(),
                bo.getPercReducaoCredito(),
                bo.getPercReducaoDebito(),
                bo.getPercIcmsInterno(),
                bo.getPercIcmsExterno(),
                bo.getPercIpi(),
                bo.getPercIva(),
                bo.getValorFrete(),
                bo.getValorCusto(),
                true,
                false,
                0,
                bo.getValorStTabela(),
                bo.getValorPauta()
        );

        String precoBase = partes.getPrecoBase();
        String legendaValores = partes.getLegendaValores();
        String precoTotal = partes.getPrecoTotal();

        // A blank or whitespace-only total counts as absent, and the base price is displayed
        // instead.
        boolean temPrecoTotal = precoTotal != null && !precoTotal.trim().isEmpty();

        String precoExibicao = temPrecoTotal ? precoTotal : precoBase;
        holder.textPreco.setText(precoExibicao);

        // --- concatena cálculos se houver ---
        String legendaCompleta = (legendaValores != null ? legendaValores : "")
                + (precoTotal != null ? precoTotal : "");

        boolean legendaVazia = legendaCompleta.trim().isEmpty();

        // With base B, legend values V and total T, textPreco shows T and the tribute line becomes
        // B followed by V, so T is not repeated; with no total, textPreco shows B and the line
        // shows V alone.
        if (temPrecoTotal && !legendaVazia) {
            legendaCompleta = precoBase + legendaValores;
        }

        String textoFinal = legendaCompleta.trim();
        // Visibility follows legendaVazia, computed before the rebuild, so a blank legend plus
        // blank total hides the tribute line.
        if (!legendaVazia) {
            holder.textPrecoTributos.setText(textoFinal);
            holder.textPrecoTributos.setVisibility(View.VISIBLE);
        } else {
            holder.textPrecoTributos.setVisibility(View.GONE);
        }


        boolean exibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();

        if (this.modoVisualizacao == FrmListasDivulgacaoFormulario.MODO_LISTA && !exibeFotoListaProdutos) {
            //se o parametro FOTO EXIBIR NA LISTA DE PRODUTOS estiver em nao sera oculto o campo da foto na visualizacao em
            //lista
            holder.imgContainer.setVisibility(View.GONE);
        } else {
            // In grid mode the photo is shown whatever the photo parameter says.
            holder.imgContainer.setVisibility(View.VISIBLE);
            setImagemProduto(context, bo.getNomeArquivoFoto(), holder.imgProduto);
        }

    }


    @Override
    public int getItemCount() {
        return produtos.size();
    }

    public String getCodItem(int position) {
        return produtos.get(position).getCodProduto();
    }

    public ProdutosTabelaPrecos getItem(int position) {
        return produtos.get(position);
    }

    /**
     * Clearing first cancels any pending load on a recycled ImageView, so an earlier row's image
     * cannot arrive late; a null or empty name leaves the model null, which Glide draws with the
     * fallback drawable, and an unreadable file shows the error drawable.
     */
    public static void setImagemProduto(Context context, String nomeArquivoFoto, ImageView imgProduto) {

        Glide.with(context).clear(imgProduto);

        File arquivoFoto = null;
        if (nomeArquivoFoto != null && !nomeArquivoFoto.isEmpty()) {
            arquivoFoto = new File(PathUtils.getPastaArquivosFotoMiniatura(), nomeArquivoFoto);
        }

        Glide.with(context)
                .load(arquivoFoto)
                .placeholder(R.drawable.sem_imagem_ngb_g)
                .error(R.drawable.sem_imagem_ngb_g)
                .fallback(R.drawable.sem_imagem_ngb_g)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(imgProduto);
    }

    /**
     * Any int is accepted; only MODO_LISTA gives the list layout, every other value the grid
     * layout.
     */
    public void setModoVisualizacao(int modoVisualizacao) {
        this.modoVisualizacao = modoVisualizacao;

        // Notifica o RecyclerView que os layouts precisam ser redesenhados
        notifyDataSetChanged();
    }

    /**
     * Every position returns the same type, so all rows share one layout at a time, and a mode
     * change makes RecyclerView create holders of the new type.
     */
    @Override
    public int getItemViewType(int position) {
        return modoVisualizacao;
    }
}
