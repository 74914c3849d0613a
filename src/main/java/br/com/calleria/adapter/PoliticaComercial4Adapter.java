/*
 * Binds a list of policy-4 products into RecyclerView rows. Each row shows the description, a
 * price legend, tags and status icons, and, when batch inclusion is enabled, inline quantity
 * controls. Configuration parameters are read once in the constructor, and onBindViewHolder first
 * resets a recycled row and then fills it in a fixed order. Rows share order state through static
 * maps on FrmPedidoListaProdutos_v2: quantity per product, commercial policy per product, and the
 * batch-selection set. The plus, minus and keypad actions compute a new quantity, write it into
 * the row's field, call vendeItemPcom4 on the owning screen and then refresh its footer.
 */
package br.com.calleria.adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom4;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.exceptions.ProdutoOutraPoliticaException;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.pedido.FrmPedidoListaProdutos;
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

public class PoliticaComercial4Adapter extends RecyclerView.Adapter<PoliticaComercial4Adapter.ViewHolder> {

    /**
     * The owning screen is used as the Context for inflation, dialogs and toasts, and as the
     * source of banco, numeroPedido and nomeTabelaItens. Its vendeItemPcom4 and atualizarRodape
     * methods do the actual sale updates.
     */
    private final FrmPedidoListaProdutos_v2 frmPedidoListaProdutos;
    /**
     * May be null, in which case getItemCount reports zero rows. It is replaced as a whole by
     * setLista or updateList, never edited in place.
     */
    private List<ProdutoListaProdutosPcom4> lista;
    private AcaoEnum acao;
    /**
     * Used for highlighting only when acao is FILTRO. In that case it must be non-null, because
     * setDescricaoSubDescricao calls isEmpty on it.
     */
    private String filtro;
    private final boolean controlaEstoque;
    private final Handler handler;
    /**
     * Compared with "0" in setLegendaPreco whenever isUsarEstoqueContabil is set, so it must be
     * non-null in that configuration.
     */
    private final String qualEstoque;
    private final PoliticaComercial4Adapter.OnItemClickListener listener;
    private final LayoutInflater inflater;
    private final boolean isTablet;
    private final ClienteBase cliente;
    private final boolean calcularST;
    private final boolean exibeIconesPcom0;
    private final boolean exibeFotoListaProdutos;
    private final boolean permiteInclusaoEmLote;
    private final boolean isExibirMultiploListaItens;
    private final boolean exibirEstoque;
    private final boolean isUsarEstoqueContabil;
    /**
     * Zero keeps the layout's own width for the quantity field. Any other value is passed to
     * LinearLayout.LayoutParams, which takes it as a width in pixels.
     */
    private final int tamanhoQuantidadeListaProdutos;
    private final boolean isAceitaVendaProdutoSemEstoque;

    public PoliticaComercial4Adapter(FrmPedidoListaProdutos_v2 context,
                                     List<ProdutoListaProdutosPcom4> lista,
                                     AcaoEnum acao,
                                     String filtro,
                                     boolean controlaEstoque,
                                     Handler handler,
                                     String qualEstoque,
                                     PoliticaComercial4Adapter.OnItemClickListener listener,
                                     ClienteBase cliente,
                                     boolean calcularST) {
        this.frmPedidoListaProdutos = context;
        this.lista = lista;
        this.acao = acao;
        this.filtro = filtro;
        this.controlaEstoque = controlaEstoque;
        this.handler = handler;
        this.qualEstoque = qualEstoque;
        this.listener = listener;
        // Rows are inflated against the screen's context, so they pick up its theme.
        this.inflater = LayoutInflater.from(context);
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Only the size bits of screenLayout are compared, so LARGE and XLARGE count as tablets.
        // For example, SIZE_NORMAL is below SIZE_LARGE, so the device is treated as a phone.
        this.isTablet = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        this.cliente = cliente;
        this.calcularST = calcularST;
        // The parameter flag is negated, so a true value here means the icons are not suppressed.
        // This and the following flags are snapshots taken at construction, so later parameter
        // changes need a new adapter.
        this.exibeIconesPcom0 = !Utilitarios.getParametros().isNaoExibirIconesPcomNaPcom0();
        this.exibeFotoListaProdutos = Utilitarios.getParametros().isExibeFotoListaProdutos();
        // Any positive setting enables batch inclusion, which turns on the inline plus/minus
        // controls in prepararInclusaoLote.
        this.permiteInclusaoEmLote = Utilitarios.getParametros().getPermiteInclusaoEmLote() > 0;
        this.isExibirMultiploListaItens = Utilitarios.getParametros().isExibirMultiploListaItens();
        this.exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
        this.isUsarEstoqueContabil = Utilitarios.getParametros().isUsarEstoqueContabil();
        this.tamanhoQuantidadeListaProdutos = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
        this.isAceitaVendaProdutoSemEstoque = Utilitarios.getParametros().isAceitaVendaProdutoSemEstoque();
    }

    /**
     * There is no diffing, so every visible row is rebound after the list is swapped.
     */
    public void setLista(List<ProdutoListaProdutosPcom4> lista) {
        this.lista = lista;
        notifyDataSetChanged();
    }

    /**
     * Unlike setLista, this also changes the filter and action, so the next bind switches between
     * highlighted and plain descriptions.
     */
    public void updateList(List<ProdutoListaProdutosPcom4> lista,
                           String filtro,
                           AcaoEnum acao) {
        this.lista = lista;
        this.filtro = filtro;
        this.acao = acao;
        notifyDataSetChanged();
    }

    @Override
    public PoliticaComercial4Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom4_item, parent, false);
        return new PoliticaComercial4Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PoliticaComercial4Adapter.ViewHolder holder, int position) {
        ProdutoListaProdutosPcom4 produto = lista.get(position);
        // Views are recycled, so icons, tags and the unavailable label left by the previously
        // bound product are hidden before anything is shown again.
        resetIconesTags(holder);

        if (exibeFotoListaProdutos)
            ImageTools.setImagemProduto(frmPedidoListaProdutos, produto.getCodProduto(), produto.getNomeArquivoFoto(), holder.miniaturaContainer, holder.miniatura);

        // The position is read when the click happens rather than captured at bind time, because
        // the row may have moved since. The checks skip clicks on rows being removed or on
        // positions past the end of a list that was replaced.
        holder.llytDescricao.setOnClickListener(view -> {
            if (listener != null) {
                int adapterPosition = holder.getBindingAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < lista.size()) {
                    listener.onItemClick(lista.get(adapterPosition));
                }
            }
        });

        setDescricaoSubDescricao(holder, produto);
        setQtdVendidaTroca(holder, produto);
        setLegendaPreco(holder, produto);
        // The highlight flag is passed as the string "1" or "0".
        CorFundo.AlterarCorFundo(holder.llytCorFundo, holder.llytContainer, frmPedidoListaProdutos, produto.getCorFundo(), produto.isDestaque() ? "1" : "0", true);
        // This runs after AlterarCorFundo has set the row background on llytContainer.
        TextViewCustom.inveterCorFundo(holder.llytContainer, holder.textQtdPedido, frmPedidoListaProdutos);
        setIconesTags(holder, produto);
        // Runs last because in batch mode it hides the quantity badge that setQtdVendidaTroca may
        // just have shown. The quantity is then shown in the editable field instead.
        prepararInclusaoLote(holder, produto);

    }

    @Override
    public int getItemCount() {
        return lista != null ? lista.size() : 0;
    }

    private double getPrecoVenda(String codProduto) {
        if (FrmPedidoListaProdutos.mapProdutoPrecoVendaPedido.containsKey(codProduto))
            return FrmPedidoListaProdutos.mapProdutoPrecoVendaPedido.get(codProduto);
        else
            return 0;
    }

    private String getTabelaDescricao(String codTabela) {
        return FrmPedidoListaProdutos_v2.mapProdutoTabelaPreco.getOrDefault(codTabela, "");
    }

    /**
     * Hides all five tag slots and every status indicator, so each later step only needs to turn
     * views on.
     */
    private void resetIconesTags(PoliticaComercial4Adapter.ViewHolder holder) {
        for (int i = 0; i < holder.tags.length; i++)
            holder.tags[i].setVisibility(View.GONE);

        holder.textIndisponivel.setVisibility(View.GONE);
        holder.imgProdutoObservacoes.setVisibility(View.GONE);
        holder.imgProdutoPositivadoCliente.setVisibility(View.GONE);
        holder.imgProdutoPositivadoMes.setVisibility(View.GONE);
    }

    private void setIconesTags(PoliticaComercial4Adapter.ViewHolder holder, ProdutoListaProdutosPcom4 produto) {
        // When photo, phone layout and batch inclusion are all active, the row keeps every icon
        // and tag hidden, as resetIconesTags left them.
        if ((exibeFotoListaProdutos) && (!isTablet) && (permiteInclusaoEmLote))
            return;

        List<String> tags = new ArrayList<>();

        if (produto.temObs())
            holder.imgProdutoObservacoes.setVisibility(View.VISIBLE);

        if (produto.isPositivadoCliente())
            holder.imgProdutoPositivadoCliente.setVisibility(View.VISIBLE);

        if (produto.isPositivadoMes())
            holder.imgProdutoPositivadoMes.setVisibility(View.VISIBLE);

        // The unavailable label appears when the price is zero or negative, or when stock is zero
        // or below while controlaEstoque is false.
        if (((produto.getEstoque() - 0 <= 0) && (!controlaEstoque)) || (produto.getPreco() <= 0))
            holder.textIndisponivel.setVisibility(View.VISIBLE);

        // Tags arrive as one slash-separated string that must be non-null. For example, "A//C"
        // fills slot 1 with A, hides slot 2 because its segment is empty, fills slot 3 with C, and
        // hides slots 4 and 5 because the array is shorter.
        String[] tagsArray = produto.getTags().split("/");
        for (int i = 0; i < holder.tags.length; i++) {
            if ((i < tagsArray.length) && (!tagsArray[i].isEmpty()))
                LayoutUtils.aplicarTagNaTextView(holder.tags[i], tagsArray[i], frmPedidoListaProdutos, filtro);
            else
                holder.tags[i].setVisibility(View.GONE);
        }
    }

    /**
     * In batch mode, configures the inline quantity controls: selection checkbox, plus and minus
     * buttons, and a quantity field that opens a keypad. Each handler captures this bind's
     * product, so it is re-registered on every bind.
     */
    private void prepararInclusaoLote(ViewHolder holder, ProdutoListaProdutosPcom4 produto) {
        if ((permiteInclusaoEmLote)) {
            // The price is captured at bind time. The plus and minus buttons sell at this price,
            // and it is the keypad's initial value.
            double precof = produto.getPreco();
            holder.textQtdPedido.setVisibility(View.GONE);
            if (exibeFotoListaProdutos && !isTablet) {
                holder.textDescricao.setTextSize(12);
                holder.textSubDescricao.setTextSize(12);
                holder.textPreco.setTextSize(12);
            }

            holder.llytAdicionarItemDireto1.setVisibility(View.VISIBLE);
            holder.llytAdicionarItemDireto0.setVisibility(View.VISIBLE);
            if (tamanhoQuantidadeListaProdutos != 0) {
                holder.editQuantidade.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQuantidadeListaProdutos, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

//          Controle do checkBox para que exibir os produtos que ja fora selecionado
            holder.checkBox.setOnCheckedChangeListener(null);
            // Only the key's presence in the shared map matters, since the stored value is always
            // true. This keeps the checkbox in step with selections made on other rows or before
            // scrolling.
            holder.checkBox.setChecked(FrmPedidoListaProdutos_v2.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(produto.getCodProduto()));

            // Checking adds the product code to the shared selection map and unchecking removes
            // it, so the map is the single record of which products are selected.
            holder.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                Log.i("isChecked",""+isChecked+ "cod:"+produto.getCodProduto());
                if (isChecked) {
                    if (!FrmPedidoListaProdutos_v2.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(produto.getCodProduto())) {
                        FrmPedidoListaProdutos_v2.mapProdutoAdicionarAoPedidoTudoOuNada.put(produto.getCodProduto(), true);
                    }
                } else {
                    FrmPedidoListaProdutos_v2.mapProdutoAdicionarAoPedidoTudoOuNada.remove(produto.getCodProduto());
                }
            });

            holder.btnAdicionar.setOnClickListener(view -> {
                // The same two guards as the keypad path. Products with no price always raise an
                // error dialog, and products with no stock are refused with a toast unless selling
                // without stock is allowed.
                if (produto.getPreco() <= 0) {
                    new AlertDialog.Builder(frmPedidoListaProdutos)
                            .setTitle(R.string.tituloAlertErro)
                            .setMessage(R.string.mensagemAtencaoProdutoIndisponivelVenda)
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                    return;
                } else if (!(produto.getEstoque() - 0 > 0) && !isAceitaVendaProdutoSemEstoque) {
                    Toast.makeText(frmPedidoListaProdutos, "Nâo é permitido a venda de produto sem estoque", Toast.LENGTH_SHORT).show();
                    return;
                }

                double qtd;
                try {
                    // The current quantity is taken as zero when the field is empty. Otherwise the
                    // product is reloaded by code, branch and client and validated against the
                    // field. Any exception during loading or validation also falls back to zero.
                    if (!holder.editQuantidade.getText().toString().isEmpty()) {
                        Produtos produtos = new Produtos(frmPedidoListaProdutos.banco);
                        qtd = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produtos.getByCodigo(produto.getCodProduto(), false, false, FrmPedidoListaProdutos_v2.codFilial, cliente.getCodCliente())[0], holder.editQuantidade, frmPedidoListaProdutos, handler);
                    } else {
                        qtd = 0;
                    }
                } catch (Exception e) {
                    qtd = 0;
                }

                // Steps up by the sales multiple when it is at least one, and by one otherwise.
                // For example, with a quantity of 6 and a multiple of 6 the result is 12; with a
                // multiple of 0.5 the result is 7.
                double valor = produto.getMultiplo() >= 1.0 ? qtd + produto.getMultiplo() : qtd + 1.0;

                // The new quantity is written into the field before the sale call, because
                // vendeItemPcom4 receives the field rather than a number.
                holder.editQuantidade.setText(Formatter.nfQuantidade.format(valor));

                try {
                    // A product already sold under another policy shows the exception's message in
                    // an error dialog. The footer is still refreshed afterwards.
                    frmPedidoListaProdutos.vendeItemPcom4(precof, produto.getCodProduto(), holder.editQuantidade, 0, produto.getCodPromo(), handler);
                } catch (ProdutoOutraPoliticaException e) {
                    new AlertDialog.Builder(frmPedidoListaProdutos)
                            .setTitle(R.string.tituloAlertErro)
                            .setMessage(e.getMessage())
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                }

                frmPedidoListaProdutos.atualizarRodape();
            });

            holder.btnRemover.setOnClickListener(view -> {//ACAO DO BOTAO MENOS QUE CONTROLA A DIMINUICAO DA QUANTIDADE
                double qtd;
                try {
                    if (!holder.editQuantidade.getText().toString().isEmpty()) {
                        Produtos produtos = new Produtos(frmPedidoListaProdutos.banco);
                        qtd = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produtos.getByCodigo(produto.getCodProduto(), false, false, FrmPedidoListaProdutos_v2.codFilial, cliente.getCodCliente())[0], holder.editQuantidade, frmPedidoListaProdutos, handler);
                    } else {
                        qtd = 0;
                    }
                } catch (Exception e) {
                    qtd = 0;
                }

                double valor;

                // A quantity sitting exactly at a non-zero minimum order goes straight to zero
                // instead of stepping down. For example, with a minimum of 10 and a quantity of 10
                // the result is 0; with a quantity of 12 and a multiple of 2 the result is 10.
                if ((qtd == produto.getQtdMinimaPedido()) && (produto.getQtdMinimaPedido() != 0))
                    valor = 0;
                else if (produto.getMultiplo() >= 1.0)
                    valor = qtd - produto.getMultiplo();
                else
                    valor = qtd - 1.0;

                // At zero or below, the field is cleared, this product's item is deleted from the
                // order's item table, and its policy entry is removed from the shared map.
                if (valor <= 0) {
                    holder.editQuantidade.setText("");
                    new PedidosItens(frmPedidoListaProdutos.banco, frmPedidoListaProdutos.nomeTabelaItens).deleteByPedido(frmPedidoListaProdutos.numeroPedido, produto.getCodProduto(), null, 0, null, null);
                    FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.remove(produto.getCodProduto());
                } else if (valor > 0) {
                    holder.editQuantidade.setText(Formatter.nfQuantidade.format(valor));
                    // A positive result is sold again at the bind-time price, using the quantity
                    // just written into the field.
                    frmPedidoListaProdutos.vendeItemPcom4(precof, produto.getCodProduto(), holder.editQuantidade, 0, produto.getCodPromo(), handler);
                } else
                    holder.editQuantidade.setText("");

                frmPedidoListaProdutos.atualizarRodape();
            });

            // Tapping the field opens a virtual keypad instead of direct typing, after the same
            // price and stock guards used by the plus button.
            holder.editQuantidade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (produto.getPreco() <= 0) {
                        new AlertDialog.Builder(frmPedidoListaProdutos)
                                .setTitle(R.string.tituloAlertErro)
                                .setMessage(R.string.mensagemAtencaoProdutoIndisponivelVenda)
                                .setPositiveButton("Ok", null)
                                .create()
                                .show();
                        return;
                    } else if (!(produto.getEstoque() - 0 > 0) && !isAceitaVendaProdutoSemEstoque) {
                        Toast.makeText(frmPedidoListaProdutos, "Nâo é permitido a venda de produto sem estoque", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The keypad starts with the bind-time price in both price arguments. onPost
                    // runs when the user confirms the input.
                    new WidgetTecladoVirtual(frmPedidoListaProdutos, "Quantidade", holder.editQuantidade, precof, precof) {
                        @Override
                        public void onPost() {
                            double preco;

                            try {
                                // A comma decimal separator is converted first, so "12,50" parses
                                // as 12.5. Text that cannot be parsed becomes zero.
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                                preco = 0;
                            }

                            // Written as a negation so that zero, negative values and NaN all fall
                            // back to the product's own price.
                            if (!(preco > 0))
                                preco = produto.getPreco();

                            try {
                                frmPedidoListaProdutos.vendeItemPcom4(preco, produto.getCodProduto(), getEditQuantidade(), 0, produto.getCodPromo(), handler);
                            } catch (ProdutoOutraPoliticaException e) {
                                new AlertDialog.Builder(frmPedidoListaProdutos)
                                        .setTitle(R.string.tituloAlertErro)
                                        .setMessage(e.getMessage())
                                        .setPositiveButton("Ok", null)
                                        .create()
                                        .show();
                            }
                            frmPedidoListaProdutos.atualizarRodape();
                            // The keypad's own onPost runs only after the sale and the footer
                            // refresh.
                            super.onPost();
                        }
                    }.show();
                }
            });

            // Restores the field from the shared quantity map, but only when the product is
            // recorded under policy 4. Otherwise the field is cleared, so a recycled row never
            // keeps another product's quantity.
            if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(produto.getCodProduto())) {
                // Index 0 of the policy entry holds the policy code as text and is parsed as an
                // int here.
                if ((FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(produto.getCodProduto())) && (Integer.parseInt(FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.get(produto.getCodProduto()).get(0)) == 4)) {
                    double qtd = FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(produto.getCodProduto());
                    // Zero shows as an empty field, and any "." the formatter emits is removed, so
                    // a formatted "1.000" is written as "1000".
                    String stringQtd = (qtd == 0) ? "" : String.valueOf(Formatter.nfQuantidade.format(qtd)).replace(".", "");
                    holder.editQuantidade.setText(stringQtd);
                } else
                    holder.editQuantidade.setText("");
            } else
                holder.editQuantidade.setText("");
        }
    }

    /**
     * Builds the price line as HTML: either a "from/to" discount text or the tax-aware legend,
     * followed by an optional multiple and stock suffix.
     */
    private void setLegendaPreco(ViewHolder holder, ProdutoListaProdutosPcom4 produto) {
        StringBuilder linhaPreco = new StringBuilder();
        // The percentage is relative to the table price. For example, a table price of 100 and a
        // price of 80 give a difference of -20 and a percentage of -20, producing the text "De 100
        // por 80 (-20%)" in the formatters' styles.
        double diferenca = produto.getPreco() - produto.getprecoTabela();
        double percentual = (diferenca / produto.getprecoTabela()) * 100;
        // The "from/to" text is used only when the price is below the table price, the product's
        // tax type is "0", IPI calculation is off and the IPI percentage is zero. Every other case
        // goes through carregarLegenda with policy 4.
        if (diferenca < 0.0 && produto.getTipoTributacao().equals("0") && (!Utilitarios.getParametros().isCalcularIpi()) && produto.getPerc_ipi() == 0.0)
            linhaPreco.append("De ").append(Formatter.nfPreco.format(produto.getprecoTabela())).append(" por ").append(Formatter.nfPreco.format(produto.getPreco())).append(" (").append(Formatter.nfPercentualDescontoPromoPeriodoPromoCliente.format(percentual)).append("%)");
        else
            linhaPreco.append(FrmPedidoInserirProdutosPcom.carregarLegenda(produto.getPreco(), produto.getTipoTributacao(),
                    produto.getValorPmc(), produto.getPerc_reducaoCredito(), produto.getPerc_reducaoDebito(),
                    produto.getPerc_icms_interno(), produto.getPerc_icms_externo(), produto.getPerc_ipi(),
                    produto.getPerc_iva(), produto.getValorFrete(), produto.getValorCusto(), calcularST, false, 4,
                    cliente.getTipoTributacao(), produto.getPerc_repasse(), produto.getPerc_iva_ajustado(), produto.getValorSt(), produto.getValorPauta()));

        // A multiple of one or less is not shown, even when the parameter is on.
        boolean possuiMultiplo = isExibirMultiploListaItens && produto.getMultiplo() > 1.0;
        boolean possuiEstoque = exibirEstoque;

        // The suffix is wrapped in parentheses with non-breaking spaces. For example, a multiple
        // of 6 and stock of 40 append "&nbsp;(M=6&nbsp;|&nbsp;E=40)&nbsp;".
        if (possuiMultiplo || possuiEstoque) {
            linhaPreco.append("&nbsp;(");
        }

        if (possuiMultiplo) {
            linhaPreco.append("M=").append(Formatter.nfQuantidade.format(produto.getMultiplo()));
        }

        if (possuiMultiplo && possuiEstoque) {
            linhaPreco.append("&nbsp;").append("|").append("&nbsp;");
        }

        if (possuiEstoque) {
            linhaPreco.append("E=").append(Formatter.nfQuantidade.format(produto.getEstoque() - 0));
            // When accounting stock is in use, both branches append it in red after the regular
            // stock value.
            if (isUsarEstoqueContabil) {
                if (qualEstoque.equals("0"))
                    linhaPreco.append("<font color='red'>").append("&nbsp;&nbsp;").append(Formatter.nfQuantidade.format(produto.getEstoqueContabil())).append("</font>");
                else
                    linhaPreco.append("<font color='red'>").append("&nbsp;&nbsp;").append(Formatter.nfQuantidade.format(produto.getEstoqueContabil() - 0)).append("</font>");
            }
        }

        if (possuiMultiplo || possuiEstoque) {
            linhaPreco.append(")&nbsp;");
        }

        // The text is parsed as HTML, which is why spaces are written as &nbsp; and the accounting
        // stock uses a font tag.
        holder.textPreco.setText(Html.fromHtml(linhaPreco.toString()));
    }

    /**
     * The badge shows the ordered quantity only when the shared maps record this product under
     * policy 4 with the same promotion code at index 1. For example, an entry of ["4", "P1"]
     * against a product whose promotion is "P2" leaves the badge hidden.
     */
    private void setQtdVendidaTroca(ViewHolder holder, ProdutoListaProdutosPcom4 produto) {
        double qtdPedido = 0;

        if ((FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(produto.getCodProduto()))) {
            if ((FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(produto.getCodProduto()))) {
                ArrayList<String> mapa = FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.get(produto.getCodProduto());
                // If the product's promotion code is null, equals returns false and the badge
                // stays hidden.
                if ((Integer.parseInt(mapa.get(0)) == 4) && (mapa.get(1).equals(produto.getCodPromo())))
                    qtdPedido = FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(produto.getCodProduto());
            }
        }

        if (qtdPedido > 0) {
            holder.textQtdPedido.setText(Formatter.nfQuantidade.format(qtdPedido));
            holder.textQtdPedido.setVisibility(View.VISIBLE);
        } else {
            holder.textQtdPedido.setVisibility(View.GONE);
        }
    }

    private void setDescricaoSubDescricao(ViewHolder holder, ProdutoListaProdutosPcom4 produto) {
        // A null or empty sub-description hides its line entirely.
        if (produto.getSubDescricao() == null || produto.getSubDescricao().isEmpty()) {
            holder.textSubDescricao.setVisibility(View.GONE);
        } else {
            holder.textSubDescricao.setVisibility(View.VISIBLE);
        }

        // Highlighting applies only to an active, non-empty filter. In that branch TextViewCustom
        // writes the texts itself, so the plain setText calls are skipped.
        if (acao == AcaoEnum.FILTRO && !filtro.isEmpty()) {
            TextViewCustom.AlterarCorFundo(produto.getDescricao(), holder.textDescricao, filtro, true);
            TextViewCustom.AlterarCorFundo(produto.getSubDescricao(), holder.textSubDescricao, filtro, true);
            TextViewCustom.AlterarCorFundo(produto.getSubDescricao(), holder.textSubDescricao, filtro, true);
        } else {
            holder.textDescricao.setText(produto.getDescricao());
            holder.textSubDescricao.setText(produto.getSubDescricao());
        }
    }

    /**
     * The ViewHolder is an inner, non-static class because its constructor reads the adapter's
     * photo and tablet flags. View lookups happen once per inflated row, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llytContainer;
        LinearLayout llytDescricao;
        LinearLayout llytCorFundo;
        TextView textDescricao;
        TextView textSubDescricao;
        TextView textPreco;
        FrameLayout miniaturaContainer;
        ImageView miniatura;
        TextView textQtdPedido;
        TextView[] tags;
        TextView textIndisponivel;
        ImageView imgProdutoObservacoes;
        ImageView imgProdutoPositivadoCliente;
        ImageView imgProdutoPositivadoMes;
        LinearLayout llytAdicionarItemDireto0;
        LinearLayout llytAdicionarItemDireto1;
        ImageButton btnAdicionar;
        ImageButton btnRemover;
        EditText editQuantidade;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            // Five slots, matching the loops in resetIconesTags and setIconesTags.
            tags = new TextView[5];
            llytContainer = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_llytContainer);
            llytDescricao = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_llytDescricao);
            llytCorFundo = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_codFundo);
            textDescricao = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textDescricao);
            textSubDescricao = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textSubDescricao);
            textPreco = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textPreco);
            textQtdPedido = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textQtdPedido);
            textIndisponivel = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textIndisponivel);
            imgProdutoObservacoes = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_imgProdutoObservacoes);
            imgProdutoPositivadoCliente = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_imgProdutoPositivadoCliente);
            imgProdutoPositivadoMes = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_imgProdutoPositivadoMes);
            tags[0] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag1);
            tags[1] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag2);
            tags[2] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag3);
            tags[3] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag4);
            tags[4] = itemView.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag5);
            miniatura = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e4_miniatura);
            miniaturaContainer = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e4_llytMiniatura);
            llytAdicionarItemDireto0 = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_LlytAdicionarDireto0);
            llytAdicionarItemDireto1 = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_LlytAdicionarDireto1);
            checkBox = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_todosOuNada);
            btnAdicionar = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_btnAdicionar);
            btnRemover = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_btnRemover);
            editQuantidade = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_editQuantidade);

            // The photo layout is fixed when the row is created, since the flags cannot change
            // afterwards. The description area takes the remaining width, with up to two lines on
            // tablets and three on phones.
            if (exibeFotoListaProdutos) {
                miniatura.setVisibility(View.VISIBLE);
                if (isTablet) {
                    textDescricao.setMaxLines(2);
                    textDescricao.setMinLines(1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    params.weight = 1.0f;
                    llytDescricao.setLayoutParams(params);
                } else {
                    textDescricao.setMaxLines(3);
                    textDescricao.setMinLines(1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    params.weight = 1.0f;
                    llytDescricao.setLayoutParams(params);
                }

                // Gives the thumbnail container a selector built from the configured default
                // background colour.
                LayoutUtils.setColorSelector(frmPedidoListaProdutos, miniaturaContainer, LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos());
            }
        }
    }

    // Listener para cliques
    public interface OnItemClickListener {
        /**
         * Called from a description click with the product at the row's current position.
         */
        void onItemClick(ProdutoListaProdutosPcom4 produto);
    }

}
