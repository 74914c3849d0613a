package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.adapter.PedidosSugestoesAdapter;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoSugestaoCliente;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetSpinner;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Order screen hosted in tabs. This part fills the suggestions panel: a spinner of options over a
 * RecyclerView of products, with an empty-state text and a progress bar.
 */
@SuppressWarnings("deprecation")
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher,
        AdapterView.OnItemSelectedListener {
    private double opRetorno;

    private BancoDeDados banco;
    private ClienteBase cliente;
    public Pedidos pedido;
    private PrazoPagBase prazoPagBase;

    private boolean classPedCalcularSt;
    private boolean classPedControlaEstoque;
    private String classPedQualEstoque;
    private String codClassificacaoPedSelecionado;
    private String codFilialOriginal;
    private String codTabelaPrecoSelecionada;
    private String nomeTabelaPedidosItens;
    private String numeroPedido;
    private List<Object[]> listaSpinnerPedidosAnteriores;

    public WidgetSpinner spinPedidoSugestoes;
    private RecyclerView listPedidosSugestoes;
    private TextView textSemSugestoes;
    public ImageButton infoPedidoSugestoes;
    private ProgressBar progressBarSugestoes;
    private LinearLayout llytSpinSugestoes;
    private ArrayList<Spanned> listaOpcoesSugestoes;

    private Cursor cProdutosPedidosSugestoesCliente;
    private Cursor cProdutosPedidosAnteriores;
    private Cursor cProdutosSugestoes;


    /**
     * Sets up the suggestions panel views on first use, then rebuilds the options spinner when its
     * contents change. It shows a message instead of options while the header check asks to skip
     * suggestions.
     */
    private void carregarOpcoesSugestoes() {
        // Views are looked up lazily so this method can run many times. The divider decoration
        // sits inside the null check so it is added only once; adding it again would stack
        // dividers.
        if (textSemSugestoes == null) {
            textSemSugestoes = (TextView) findViewById(R.id.FrmPedido_textSemSugestao);
        }

        if (listPedidosSugestoes == null) {
            listPedidosSugestoes = (RecyclerView) findViewById(R.id.FrmPedido_listPedidoSugestoes);
            DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
            // Divider height is one density-independent pixel rounded to whole pixels, e.g.
            // density 2.75 gives 3 px, and density 1.0 gives 1 px.
            drawable.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1));

            decoration.setDrawable(drawable);
            listPedidosSugestoes.addItemDecoration(decoration);
        }

        if (progressBarSugestoes == null)
            progressBarSugestoes = (ProgressBar) findViewById(R.id.FrmPedido_progressBarSugestoes);

        if (llytSpinSugestoes == null)
            llytSpinSugestoes = (LinearLayout) findViewById(R.id.FrmPedido_llytSpinPedidoSugestoes);

        if (infoPedidoSugestoes == null) {
            infoPedidoSugestoes = (ImageButton) findViewById(R.id.FrmPedido_btnInfoSugestoes);
            infoPedidoSugestoes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder sb = new StringBuilder();
                    // The text is built on each click from the current parameters, so weight and
                    // label changes show without rebuilding the button.
                    sb.append("Esta rotina utiliza o histórico de vendas para o cliente e outros parâmetros para sugerir produtos de forma inteligente.\n\n");
                    sb.append("Cada produto recebe uma pontuação de acordo com diferentes critérios:\n\n");
                    sb.append("● Sugeridos pela empresa: ")
                            .append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoSugeridoCliente())
                            .append(" pontos.\n");

                    sb.append("● ")
                            .append(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo0())
                            .append(" : ")
                            .append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoRelacionadoTipo0())
                            .append(" pontos.\n");

                    sb.append("● ")
                            .append(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo1())
                            .append(" : ")
                            .append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoRelacionadoTipo1())
                            .append(" pontos.\n");

                    sb.append("● ")
                            .append(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo2())
                            .append(" : ")
                            .append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoRelacionadoTipo2())
                            .append(" pontos.\n");

                    // Recurring sales add the weight once per order, counted over the number of
                    // recent orders given by the parameter.
                    sb.append("● Venda recorrente: ")
                            .append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoPedidoAnterior())
                            .append(" pontos para cada pedido dos últimos ")
                            .append(Utilitarios.getParametros().getQtdPedidosConsideradosAoSugerirProdutos())
                            .append(".\n\n");

                    sb.append("A lista exibe os produtos ordenados do maior para o menor ponto, ajudando identificar rapidamente os itens mais relevantes para o cliente.");

                    new AlertDialog.Builder(FrmPedido.this)
                            .setTitle("Sugestões de venda")
                            .setMessage(sb.toString())
                            .setPositiveButton("OK", null)
                            .show();
                }
            });
        }

        // When this returns true, no suggestions are loaded; the panel only shows the
        // incomplete-header message and hides the spinner row and progress bar.
        boolean pularSugestoes = VerificarCapa(false);

        if (pularSugestoes) {
            textSemSugestoes.setVisibility(View.VISIBLE);
            listPedidosSugestoes.setVisibility(View.GONE);
            textSemSugestoes.setText(getString(R.string.legendaFrmPedidoSemSugestaoCapaIncompleta));

            progressBarSugestoes.setVisibility(View.GONE);
            llytSpinSugestoes.setVisibility(View.GONE);

            // Resetting to null guarantees that the next call with a complete header sees a
            // difference and rebuilds the spinner.
            listaOpcoesSugestoes = null;
            return;
        }

        // The current selection is read before the adapter is replaced, because the new adapter
        // holds new Spanned objects and the old selection would otherwise be lost.
        Spanned item = null;

        if (spinPedidoSugestoes != null && spinPedidoSugestoes.getSelectedItem() != null)
            item = (Spanned) spinPedidoSugestoes.getSelectedItem();

        ArrayList<Spanned> listaAtualizada = listaOpcoesSugestoes();

        // The spinner and its adapter are rebuilt only when the freshly built options differ from
        // the current ones, so repeated calls with an unchanged list leave the spinner and its
        // selection untouched.
        if (!listaAtualizada.equals(listaOpcoesSugestoes)) {
            listaOpcoesSugestoes = listaAtualizada;
            spinPedidoSugestoes = (WidgetSpinner) findViewById(R.id.FrmPedido_spinPedidoSugestoes);
            spinPedidoSugestoes.setOnItemSelectedListener(this);

            ArrayAdapter<Spanned> spinPedidosAnterioresAdapter = new ArrayAdapter<Spanned>(this,
                android.R.layout.simple_spinner_item, listaOpcoesSugestoes);
            spinPedidosAnterioresAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinPedidoSugestoes.setAdapter(spinPedidosAnterioresAdapter);

            if (item != null) {
                int index = -1;

                // The index stays -1 when the previous text is no longer among the options.
                for (int i = 0; i < listaOpcoesSugestoes.size(); i++) {
                    // Matches by plain text, since the previous item and the new entries are
                    // different Spanned instances.
                    if (listaOpcoesSugestoes.get(i).toString().equals(item.toString())) {
                        index = i;
                        break;
                    }
                }

                if (index >= 0)
                    spinPedidoSugestoes.setSelection(index);

                else if (listaOpcoesSugestoes.isEmpty())
                    spinPedidoSugestoes.setSelection(0);

            } else
                carregarListaSugestoes(0, false);

            final int SELECIONAR_MESES = 1300;

            WidgetCarregarAlertOuActivityDeSelecao.spinner(listaOpcoesSugestoes, spinPedidoSugestoes,
                SELECIONAR_MESES, getString(R.string.cabecalhoSpinnerSugestoes), "", this);
        }
    }

    /**
     * With updateOpcoes set, the options are refreshed first, so position refers to the new list.
     */
    private void carregarListaSugestoes(int position, boolean updateOpcoes) {
        if (updateOpcoes)
            carregarOpcoesSugestoes();

        // Negative positions are clamped to 0, e.g. -1 loads the first option.
        position = position > 0 ? position : 0;
        carregarListaProdutosSugeridos(position);
    }

    /**
     * Synchronous variant of carregarListaProdutosPedidosAnteriores; it queries and binds on the
     * calling thread.
     */
    @SuppressWarnings("unused")
    private void carregarListaProdutosPedidosAnteriores_old(int position) {
        Produtos produto = new Produtos(banco);
        cProdutosPedidosAnteriores = produto.getPedidosAntigos(
            position > 0 ? String.valueOf(listaSpinnerPedidosAnteriores.get(position)[0]) : null,
            prazoPagBase, opRetorno, cliente.getPercentualReajuste(),
            classPedCalcularSt, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true),
            codFilialOriginal, cliente.getCodCliente());

        HashMap<String, ArrayList<String>> codProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco,
            nomeTabelaPedidosItens, numeroPedido);

        HashMap<String, Double> codProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco,
            nomeTabelaPedidosItens, numeroPedido);

        HashMap<String, Double> codProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco,
            nomeTabelaPedidosItens, numeroPedido);

        HashMap<String, Double> codProdutoQuantidadeBonificacao = PedidosItens.getCodProdutoQuantidadeBonificacao(banco,
            nomeTabelaPedidosItens, numeroPedido);

        PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this,
            cProdutosPedidosAnteriores, classPedControlaEstoque, classPedQualEstoque,
            codProdutoPoliticaComercial, codProdutoQuantidadePedido, codProdutoQuantidadeTroca,
            codProdutoQuantidadeBonificacao, new PedidosSugestoesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onItemClickListPedidosAnteriores(position);
                }
            });

        textSemSugestoes.setVisibility(View.GONE);
        llytSpinSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.VISIBLE);

        listPedidosSugestoes.setAdapter(adapter);
        listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));

        // Positive positions refer to a specific previous order; position 0 covers the product mix
        // of all of them.
        if (position > 0) {
            double totalPedido = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[3]));
            double ipiPedido = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[5]));

            Date dt;

            try {
                dt = Formatter.sdfDateTimeBanco.parse(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[4]));

            } catch (ParseException e) {
                dt = new Date();
            }

            String sPedido = "N\u00BA Pedido ..: %s\n";
            String aux = String.format(sPedido, listaSpinnerPedidosAnteriores.get(position)[0]);

            String sDtHora = "Data .......: %s\n";
            aux += String.format(sDtHora, Formatter.sdfDateTimeBR.format(dt));

            String sPrazo = "Prazo Pag ..: %s\n";
            aux += String.format(sPrazo, listaSpinnerPedidosAnteriores.get(position)[1]);

            String sForma = "Forma Pag ..: %s\n";
            aux += String.format(sForma, listaSpinnerPedidosAnteriores.get(position)[2]);

            if (Utilitarios.getParametros().isCalcularIpi() && ipiPedido > 0) {
                String s1 = "SubTotal ...: %s\n";
                aux += String.format(s1, Formatter.nfMonetario.format(totalPedido));

                String s2 = "IPI ........: %s\n";
                aux += String.format(s2, Formatter.nfMonetario.format(ipiPedido));

                totalPedido += ipiPedido;
            }

            String s3 = "Total ......: %s";
            aux += String.format(s3, Formatter.nfMonetario.format(totalPedido));
        } else {
            String s = "Mix de Produtos .: %s";
            String aux = String.format(s, Formatter.nfInteiro.format(cProdutosPedidosAnteriores.getCount()));
        }
    }

    /**
     * Loads products from previous orders on a worker thread and shows them on the main thread.
     * Position 0 passes a null order number; a positive position selects that row of
     * listaSpinnerPedidosAnteriores.
     */
    private void carregarListaProdutosPedidosAnteriores(int position) {
        // Cria um Executor com um único thread
        final ExecutorService executor = Executors.newSingleThreadExecutor();

        // Garantir que o Runnable sempre rode na main thread
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        // Before the background work starts, the progress bar replaces the list and the empty
        // message. The spinner row stays visible.
        progressBarSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.GONE);
        textSemSugestoes.setVisibility(View.GONE);
        llytSpinSugestoes.setVisibility(View.VISIBLE);

        executor.execute(() -> {

            Produtos produto = new Produtos(banco);
            cProdutosPedidosAnteriores = produto.getPedidosAntigos(
                position > 0 ? String.valueOf(listaSpinnerPedidosAnteriores.get(position)[0]) : null,
                prazoPagBase, opRetorno, cliente.getPercentualReajuste(),
                classPedCalcularSt, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true),
                codFilialOriginal, cliente.getCodCliente());

            HashMap<String, ArrayList<String>> codProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco,
                nomeTabelaPedidosItens, numeroPedido);

            HashMap<String, Double> codProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco,
                nomeTabelaPedidosItens, numeroPedido);

            HashMap<String, Double> codProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco,
                nomeTabelaPedidosItens, numeroPedido);

            HashMap<String, Double> codProdutoQuantidadeBonificacao = PedidosItens.getCodProdutoQuantidadeBonificacao(banco,
                    nomeTabelaPedidosItens, numeroPedido);

            // Row columns used: [0] order number, [1] payment term, [2] payment method, [3] total,
            // [4] date in database format, [5] IPI. A null total or IPI becomes the text "null"
            // and makes parseDouble throw NumberFormatException.
            if (position > 0) {
                double totalPedido = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[3]));
                double ipiPedido = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[5]));

                Date dt;

                try {
                    // An unparsable date falls back to the current date instead of failing.
                    dt = Formatter.sdfDateTimeBanco.parse(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[4]));

                } catch (ParseException e) {
                    dt = new Date();
                }

                String sPedido = "N\u00BA Pedido ..: %s\n";
                String aux = String.format(sPedido, listaSpinnerPedidosAnteriores.get(position)[0]);

                String sDtHora = "Data .......: %s\n";
                aux += String.format(sDtHora, Formatter.sdfDateTimeBR.format(dt));

                String sPrazo = "Prazo Pag ..: %s\n";
                aux += String.format(sPrazo, listaSpinnerPedidosAnteriores.get(position)[1]);

                String sForma = "Forma Pag ..: %s\n";
                aux += String.format(sForma, listaSpinnerPedidosAnteriores.get(position)[2]);

                // IPI is listed separately only when it is enabled and positive, and it is then
                // added to the total, e.g. subtotal 100.00 plus IPI 5.00 shows a total of 105.00.
                if (Utilitarios.getParametros().isCalcularIpi() && ipiPedido > 0) {
                    String s1 = "SubTotal ...: %s\n";
                    aux += String.format(s1, Formatter.nfMonetario.format(totalPedido));

                    String s2 = "IPI ........: %s\n";
                    aux += String.format(s2, Formatter.nfMonetario.format(ipiPedido));

                    totalPedido += ipiPedido;
                }

                String s3 = "Total ......: %s";
                aux += String.format(s3, Formatter.nfMonetario.format(totalPedido));
            } else {
                String s = "Mix de Produtos .: %s";
                String aux = String.format(s, Formatter.nfInteiro.format(cProdutosPedidosAnteriores.getCount()));
            }

            mainHandler.post(() -> {
                progressBarSugestoes.setVisibility(View.GONE);

                // A null cursor or one with no rows shows the no-suggestions message and hides the
                // spinner row.
                if (cProdutosPedidosAnteriores != null && cProdutosPedidosAnteriores.getCount() != 0) {
                    PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this,
                        cProdutosPedidosAnteriores, classPedControlaEstoque, classPedQualEstoque,
                        codProdutoPoliticaComercial, codProdutoQuantidadePedido, codProdutoQuantidadeTroca,
                        codProdutoQuantidadeBonificacao, i -> onItemClickListPedidosAnteriores(i));

                    textSemSugestoes.setVisibility(View.GONE);
                    llytSpinSugestoes.setVisibility(View.VISIBLE);
                    listPedidosSugestoes.setVisibility(View.VISIBLE);

                    // Inside the lambda, this is the activity, so the adapter and layout manager
                    // get the activity as context.
                    listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));
                    listPedidosSugestoes.setAdapter(adapter);

                } else {
                    textSemSugestoes.setVisibility(View.VISIBLE);
                    llytSpinSugestoes.setVisibility(View.GONE);

                    textSemSugestoes.setText(R.string.legendaFrmPedidoSemSugestao);
                    listPedidosSugestoes.setVisibility(View.GONE);
                }
            });
        });
    }

    /**
     * Queries the suggested products for the option at position in listaOpcoesSugestoes on a
     * worker thread, then builds the list on the main thread. The position must be a valid index
     * when the list is not empty.
     */
    private void carregarListaProdutosSugeridos(int position) {
        // Cria um Executor com um único thread
        final ExecutorService executor = Executors.newSingleThreadExecutor();

        // Garantir que o Runnable sempre rode na main thread
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        progressBarSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.GONE);
        textSemSugestoes.setVisibility(View.GONE);
        llytSpinSugestoes.setVisibility(View.VISIBLE);

        executor.execute(() -> {

            // A null or empty options list skips the query and leaves the cursor null, which shows
            // the no-suggestions message.
            if (listaOpcoesSugestoes != null && !listaOpcoesSugestoes.isEmpty()) {
                String opcao = listaOpcoesSugestoes.get(position).toString();

                // The option's text itself is passed to the query as the selected criterion.
                cProdutosSugestoes = ProdutoSugestaoCliente.getProdutosSugestoes(banco, numeroPedido,
                    nomeTabelaPedidosItens, codTabelaPrecoSelecionada, prazoPagBase, cliente, opRetorno,
                    pedido.getCodFilial(), codClassificacaoPedSelecionado, opcao);

            } else
                cProdutosSugestoes = null;

            // Views are touched only inside this posted block, on the main looper. The cursor
            // field is written on the worker before the post.
            mainHandler.post(() -> {
                progressBarSugestoes.setVisibility(View.GONE);

                if (cProdutosSugestoes != null && cProdutosSugestoes.getCount() != 0) {
                    PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this,
                        cProdutosSugestoes, classPedControlaEstoque, classPedQualEstoque,
                        classPedCalcularSt, cliente, i -> onItemClickListPedidosSugestoes(i));

                    textSemSugestoes.setVisibility(View.GONE);
                    llytSpinSugestoes.setVisibility(View.VISIBLE);
                    listPedidosSugestoes.setVisibility(View.VISIBLE);

                    listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));
                    listPedidosSugestoes.setAdapter(adapter);

                } else {
                    textSemSugestoes.setVisibility(View.VISIBLE);
                    llytSpinSugestoes.setVisibility(View.GONE);

                    textSemSugestoes.setText(R.string.legendaFrmPedidoSemSugestao);
                    listPedidosSugestoes.setVisibility(View.GONE);
                }
            });
        });
    }

    /**
     * Loads the client's suggested products and binds them on the calling thread.
     */
    @SuppressWarnings("unused")
    private void carregarListaProdutosSugeridosCliente_old() {
        cProdutosPedidosSugestoesCliente = ProdutoSugestaoCliente.getProdutosSugestoesCliente(banco,
            numeroPedido, nomeTabelaPedidosItens, codTabelaPrecoSelecionada, prazoPagBase,
            cliente, opRetorno, pedido.getCodFilial(), codClassificacaoPedSelecionado);

        PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this,
            cProdutosPedidosSugestoesCliente, classPedControlaEstoque, classPedQualEstoque,
            classPedCalcularSt, cliente, new PedidosSugestoesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onItemClickListPedidosSugestoesClientes(position);
                }
            });

        textSemSugestoes.setVisibility(View.GONE);
        llytSpinSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.VISIBLE);

        listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));
        listPedidosSugestoes.setAdapter(adapter);
    }

}
