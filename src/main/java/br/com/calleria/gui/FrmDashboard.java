/*
 * Drives a sales dashboard screen that shows summary cards, client and product rankings, and a
 * line or bar chart over a chosen period. Ranking and totals requests run on worker threads. Each
 * one builds a query from the shared selection fields and fetches a JSON array through Parametros
 * and GetJSON. A successful result is saved in the local database; when the fetch throws, the rows
 * last saved for the current dashboard type are shown instead. Every screen update is posted
 * through the handler h so it runs on the UI thread. The ranking dialogs keep a fixed order: read
 * the radio buttons into the temp fields, store the filter snapshot, rebuild the query builders,
 * then fetch and render.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.DashboardFaturado;
import br.com.calleria.bo.DashboardRanking;
import br.com.calleria.bo.DashboardRankingTotais;
import br.com.calleria.bo.Parametros;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DashboardFaturadoBase;
import br.com.calleria.dto.DashboardGraficoHoraBase;
import br.com.calleria.dto.DashboardGraficoMesesBase;
import br.com.calleria.dto.DashboardRankingBase;
import br.com.calleria.dto.DashboardRankingTotaisBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.GetJSON;
import br.com.calleria.util.ListComparator;
import br.com.calleria.util.Utilitarios;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FrmDashboard extends FragmentActivity {

    /**
     * Database helper created in initialize and handed to every table class used here (Rca,
     * DashboardFaturado, DashboardRanking, DashboardRankingTotais) for caching and snapshots.
     */
    BancoDeDados banco;
    /**
     * Source of the sales-module requests; it stays null until initialize runs at the end of
     * onCreate, and none of the earlier initialisation steps use it.
     */
    Parametros parametros;
    /**
     * Progress dialog shown and hidden through h by the ranking workers;
     * exibirAlertMensagemErroAtualizar also hides it before showing its error dialog.
     */
    WidgetProgressDialog progress;

    /**
     * Created while the activity object is constructed, so it is bound to the main thread's looper
     * and runnables posted to it may touch views even when posted from the worker threads.
     */
    final Handler h = new Handler();
    /**
     * Both calendars start at the moment the activity is created, and the parameter builders
     * format them as the period sent to the server; final fixes only the reference, not the
     * calendar's contents.
     */
    final Calendar dateInicial = Calendar.getInstance();
    final Calendar dateFinal = Calendar.getInstance();
    /**
     * The two ranking containers receive one inflated row per ranking item in preparaRanking.
     */
    LinearLayout llytRankingClientes, llytRankingProdutos, llytCard3, llytCard4;
    TextView txtTituloGrafico, txtTotalVendas, txtClientesAtendidos, txtQuantidadePedidos, txtMixProdutos, txtLegendaRodape;
    TextView txtMixProdutosMedioPorPedido, txtValorMaiorPedido, txtValorMenorPedido, txtValorMedioPorPedido;
    ImageButton btnOpcaoRankingDeClientes, btnOpcaoRankingDeProdutos, btnOpcaoGrafico, btnDataInicial, btnDataFinal;
    EditText edtDataInicial, edtDataFinal;
    LineChart graficoLinha;
    BarChart graficoBarra;

    /**
     * Current chart, client and product selections: the ordering fields hold "ASC" or "DESC" and
     * the type fields hold "1" to "4". They start at ASC and 1, are overwritten by
     * recuperaDashboard and by the option dialogs, and are read by atualizaDashboard and the
     * parameter builders.
     */
    String tempTipoGrafico = "1";
    String tempOrderByClientes = "ASC";
    String tempTipoClientes = "1";
    String tempOrderByProdutos = "ASC";
    String tempTipoProdutos = "1";

    /**
     * Selects which cached snapshot is read and written; alertGraficos treats "1" as the hourly
     * series and any other value, null included, as the monthly one.
     */
    String tipoDashboard;
    /**
     * The list indexes must match the X indexes of the line chart, because alertGraficos looks up
     * a tapped point's real values by that index.
     */
    List<DashboardGraficoHoraBase> listaDashboardGraficoHora = new ArrayList<DashboardGraficoHoraBase>();
    List<DashboardGraficoMesesBase> listaDashboardGraficoMeses = new ArrayList<DashboardGraficoMesesBase>();

    /**
     * Query strings for the three requests. Each parameter builder replaces them with a fresh
     * StringBuilder rather than appending, and the fetch methods send their text as is. They
     * therefore stay empty until atualizaParametrosDashboard or atualizaParametrosRca runs.
     */
    StringBuilder paramTotais = new StringBuilder();
    StringBuilder paramCliente = new StringBuilder();
    StringBuilder paramProduto = new StringBuilder();

    /**
     * Filter snapshot persisted by atualizaDashboard and replaced by the stored copy in
     * recuperaDashboard.
     */
    DashboardFaturadoBase dados = new DashboardFaturadoBase();

    /**
     * The order matters. initializeView must run first, because the window feature request has to
     * precede setContentView and every later findViewById needs the inflated layout. initialize
     * comes last and opens the database.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeView();
        initializeLinear();
        initializeTextView();
        initializeLineChart();
        initializeBarChart();
        initializeImageButtom();
        initializeEditText();
        initialize();
    }

    private void initializeView() {
        // Android requires window features to be requested before any content is added, hence this
        // call precedes setContentView; the custom title layout is applied only after the content
        // is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.frm_dashboard);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);
        ((TextView) findViewById(R.id.JanelaCustomizada_titulo)).setText("Dashboard");
        ((ImageView) findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_help_icone);

        // The dialog is only built here; the ranking workers show it later.
        progress = new WidgetProgressDialog(FrmDashboard.this);
        progress.setMessage(R.string.mensagemInformacaoAguardeProcessamento);
    }

    private void initializeLinear() {
        llytRankingClientes = (LinearLayout) findViewById(R.id.FrmDashBoard_llytRankingClientes);
        llytRankingProdutos = (LinearLayout) findViewById(R.id.FrmDashBoard_llytRankingProdutos);

        llytCard3 = (LinearLayout) findViewById(R.id.FrmDashBoard_llytPrincipalCardLinha3);
        llytCard4 = (LinearLayout) findViewById(R.id.FrmDashBoard_llytPrincipalCardLinha4);
    }

    private void initialize() {
        // The database is opened before Rca so its constructor can use it. The Rca object itself
        // is not kept; afterwards only the static Rca.codRCA is read, by the parameter builders.
        banco = new BancoDeDados(this);
        // Any failure while building Rca is ignored so the screen still opens; the builders then
        // read whatever Rca.codRCA holds.
        try {
            new Rca(banco);
        } catch (Exception e) {
        }
        parametros = Utilitarios.getParametros();
    }

    private void initializeLineChart() {
        graficoLinha = (LineChart) findViewById(R.id.FrmDashBoard_lineCGrafico);
        // The right axis is enabled, yet refreshLineChart hides the labels of both Y axes because
        // the plotted values are percentages rather than real amounts.
        graficoLinha.getAxisRight().setEnabled(true);

        graficoLinha.setDescription("");

        graficoLinha.getAxisLeft().setTextColor(getResources().getColor(R.color.branco));
        graficoLinha.getAxisLeft().setDrawGridLines(false);

        graficoLinha.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        graficoLinha.getXAxis().setSpaceBetweenLabels(0);
        graficoLinha.getXAxis().setDrawGridLines(true);
        graficoLinha.getXAxis().setTextColor(getResources().getColor(R.color.branco));

        graficoLinha.setGridBackgroundColor(getResources().getColor(R.color.itemGenerico));
        // Scaling, dragging and zooming are disabled so a touch only selects a point, which opens
        // the summary dialog wired in refreshLineChart.
        graficoLinha.setScaleEnabled(false);
        graficoLinha.setDragEnabled(false);
        graficoLinha.setDoubleTapToZoomEnabled(false);
        graficoLinha.setPinchZoom(false);
        // The empty no-data text keeps an empty chart blank instead of showing a message.
        graficoLinha.setNoDataText("");
        graficoLinha.getPaint(Chart.PAINT_INFO).setColor(getResources().getColor(R.color.branco));
    }

    /**
     * Same setup pattern as the line chart, but with the right axis off, no X grid lines and a
     * money formatter on the left axis.
     */
    public void initializeBarChart() {
        graficoBarra = (BarChart) findViewById(R.id.FrmDashBoard_barCGrafico);

        graficoBarra.getAxisRight().setEnabled(false);

        graficoBarra.setDescription("");

        graficoBarra.getAxisLeft().setTextColor(getResources().getColor(android.R.color.white));
        graficoBarra.getAxisLeft().setDrawGridLines(false);

        graficoBarra.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        graficoBarra.getXAxis().setSpaceBetweenLabels(0);
        graficoBarra.getXAxis().setDrawGridLines(false);
        graficoBarra.getXAxis().setTextColor(getResources().getColor(android.R.color.white));

        graficoBarra.setGridBackgroundColor(getResources().getColor(R.color.transparente));
        graficoBarra.setScaleEnabled(false);
        // Left axis labels use nfMonetario, so bar heights read as amounts of money.
        graficoBarra.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return Formatter.nfMonetario.format(value);
            }
        });
        graficoBarra.setDragEnabled(false);
        graficoBarra.setDoubleTapToZoomEnabled(false);
        graficoBarra.setPinchZoom(false);
        graficoBarra.setDrawBarShadow(false);
        graficoBarra.setNoDataText("");
        graficoBarra.getPaint(Chart.PAINT_INFO).setColor(getResources().getColor(android.R.color.white));
        // Fixing the minimum at 0 keeps bars anchored at zero instead of at the smallest value.
        graficoBarra.getAxisLeft().setAxisMinValue(0);
    }

    private void initializeTextView() {
        txtTituloGrafico = (TextView) findViewById(R.id.FrmDashBoard_txtTituloGrafico);

        txtTotalVendas = (TextView) findViewById(R.id.FrmDashBoard_txtTotalVendas);
        txtClientesAtendidos = (TextView) findViewById(R.id.FrmDashBoard_txtClientesAtendidos);
        txtQuantidadePedidos = (TextView) findViewById(R.id.FrmDashBoard_txtQtdVendas);
        txtMixProdutos = (TextView) findViewById(R.id.FrmDashBoard_txtMixProdutos);

        txtValorMedioPorPedido = (TextView) findViewById(R.id.FrmDashBoard_txtValorMedioPorVenda);
        txtMixProdutosMedioPorPedido = (TextView) findViewById(R.id.FrmDashBoard_txtMixMedioDeProdutos);
        txtValorMaiorPedido = (TextView) findViewById(R.id.FrmDashBoard_txtValorMaiorVenda);
        txtValorMenorPedido = (TextView) findViewById(R.id.FrmDashBoard_txtValorMenorVenda);

        txtLegendaRodape = (TextView) findViewById(R.id.FrmDashBoard_txtLegendaRodape);
    }

    private void initializeImageButtom() {
        btnDataInicial = (ImageButton) findViewById(R.id.FrmDashBoard_btnDataInicio);
        btnDataFinal = (ImageButton) findViewById(R.id.FrmDashBoard_btnDataFim);
        btnOpcaoGrafico = (ImageButton) findViewById(R.id.FrmDashBoard_btnOpcaoGrafico);
        btnOpcaoRankingDeClientes = (ImageButton) findViewById(R.id.FrmDashBoard_btnOpcaoRankingDeClientes);
        btnOpcaoRankingDeProdutos = (ImageButton) findViewById(R.id.FrmDashBoard_btnOpcaoRankingDeProdutos);
    }

    private void initializeEditText() {
        edtDataInicial = (EditText) findViewById(R.id.FrmDashBoard_editDataInicio);
        edtDataFinal = (EditText) findViewById(R.id.FrmDashBoard_editDataFim);
    }

    /**
     * Each series is normalised separately to a 0 to 100 scale of its own maximum before plotting,
     * so sales totals and small counts share one chart; the entry lists are modified in place.
     * meses supplies the X labels, and a tapped point opens alertGraficos with its X index.
     */
    public void refreshLineChart(ArrayList<Entry> entriesTotal, ArrayList<Entry> entriesClientes, ArrayList<Entry> entriesQuantidades, ArrayList<Entry> entriesMixProduto, List<String> meses) {

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        proportionValues(entriesTotal);
        proportionValues(entriesClientes);
        proportionValues(entriesQuantidades);
        proportionValues(entriesMixProduto);
        dataSets.add(createLineDataSet(entriesTotal, "Total R$", R.color.itemTotalVendas));
        dataSets.add(createLineDataSet(entriesClientes, "Clientes Atendidos", R.color.itemClientesAtendidos));
        dataSets.add(createLineDataSet(entriesQuantidades, "Qtd Pedidos", R.color.itemQuantidadePedidos));
        dataSets.add(createLineDataSet(entriesMixProduto, "Mix Produtos", R.color.itemMixProdutos));

        // Only one chart is visible at a time, so this method hides the bar chart.
        graficoBarra.setVisibility(View.GONE);
        graficoLinha.setVisibility(View.VISIBLE);
        graficoLinha.setData(new LineData(meses, dataSets));
        graficoLinha.getLegend().setEnabled(false);
        // The labels are hidden because, after proportionValues, the Y values are percentages;
        // alertGraficos shows the real figures instead.
        graficoLinha.getAxisLeft().setDrawLabels(false);
        graficoLinha.getAxisRight().setDrawLabels(false);
        graficoLinha.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                // Clears the highlight on the tapped point before the dialog opens.
                graficoLinha.highlightTouch(null);
                alertGraficos(entry.getXIndex(), "Resumo");
            }

            @Override
            public void onNothingSelected() {
            }
        });
        graficoLinha.invalidate();
        // Animates along the X axis over 1000 milliseconds after invalidate has requested a
        // redraw.
        graficoLinha.animateX(1000);
    }

    /**
     * Shows the real totals behind a chart point. position must be a valid index into the list
     * chosen by tipoDashboard; the lookup is not guarded, so an index outside that list throws.
     */
    public void alertGraficos(int position, String titulo){
        View view = getLayoutInflater().inflate(R.layout.frm_dashboard_resumo_totais_por_mes, null);
        TextView txtTotal, txtClientesAtendidos, txtQuantidadeDeVendas, txtMixDeProdutos;
        double total = 0;
        int clientesAtendidos = 0, quantidadeDeVendas = 0, mixDeProdutos = 0;
        txtTotal = (TextView) view.findViewById(R.id.FrmDashboard_Resumo_txtTotal);
        txtClientesAtendidos = (TextView) view.findViewById(R.id.FrmDashboard_Resumo_txtClientesAtendidos);
        txtQuantidadeDeVendas = (TextView) view.findViewById(R.id.FrmDashboard_Resumo_txtQtdDeVendas);
        txtMixDeProdutos = (TextView) view.findViewById(R.id.FrmDashboard_Resumo_txtMixDeProdutos);

        // The constant comes first so that a null tipoDashboard falls through to the monthly list
        // rather than throwing.
        if ("1".equals(tipoDashboard)) {
            DashboardGraficoHoraBase dado = listaDashboardGraficoHora.get(position);
            total = dado.getTotalVendas();
            clientesAtendidos = dado.getClientesAtendidos();
            quantidadeDeVendas = dado.getQuantidadePedidos();
            mixDeProdutos = dado.getMixProdutos();
        } else{
            DashboardGraficoMesesBase dado = listaDashboardGraficoMeses.get(position);
            total = dado.getTotalVendas();
            clientesAtendidos = dado.getClientesAtendidos();
            quantidadeDeVendas = dado.getQuantidadePedidos();
            mixDeProdutos = dado.getMixProdutos();
        }

        // Only the total is formatted as a price; the three counts are shown as plain integers.
        txtTotal.setText(Formatter.nfPreco.format(total));
        txtClientesAtendidos.setText(String.valueOf(clientesAtendidos));
        txtQuantidadeDeVendas.setText(String.valueOf(quantidadeDeVendas));
        txtMixDeProdutos.setText(String.valueOf(mixDeProdutos));

        AlertDialog.Builder builder = new AlertDialog.Builder(FrmDashboard.this);
        builder.setIcon(R.drawable.ic_informacao);
        builder.setTitle(titulo);
        builder.setView(view);
        // A null listener simply dismisses the dialog.
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    /**
     * cor is a color resource id, resolved with getResources().getColor and applied to the line,
     * circles, fill and highlight alike, so each series keeps a single color; point values are not
     * drawn.
     */
    private LineDataSet createLineDataSet(ArrayList<Entry> entries, String label, int cor) {
        LineDataSet dataSet = new LineDataSet(entries, label);

        dataSet.setColor(getResources().getColor(cor));
        dataSet.setCircleColor(getResources().getColor(cor));
        dataSet.setDrawValues(false);
        dataSet.setFillColor(getResources().getColor(cor));
        dataSet.setHighLightColor(getResources().getColor(cor));

        return dataSet;
    }

    // Converte os valores em percentual do maior valor e restaura a ordem pelo eixo X
    private void proportionValues(ArrayList<Entry> entriesTotal) {
        // The first sort puts the largest value at index 0 so it can be the divisor, and the
        // second sort restores the X order the chart expects. Example: values 50, 200 and 100 at X
        // 0, 1 and 2 become 25, 100 and 50 at the same X positions. On an empty list get(0)
        // throws; the exception is caught and the list is left as it was.
        try {
            Collections.sort(entriesTotal, new ListComparator("mVal", false));
            float highValue = entriesTotal.get(0).getVal();
            for (Entry item : entriesTotal) {
                float val = item.getVal();
                // Each value is rescaled in place; these are the same Entry objects later handed
                // to the data sets.
                item.setVal(val * 100 / highValue);
            }
            Collections.sort(entriesTotal, new ListComparator("mXIndex", true));
        } catch (Exception e) {
        }
    }

    /**
     * Timestamp stored as the update time with each snapshot and ranking. A new SimpleDateFormat
     * is built on each call, using the device's default time zone and locale.
     */
    public String getDataHora() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return format.format(new Date());
    }

    /**
     * Posts through the given handler, so it can be called from a worker thread; dt is shown
     * exactly as given after the fixed prefix.
     */
    public void atualizaDataHora(Handler h, final String dt) {
        h.post(new Runnable() {
            @Override
            public void run() {
                txtLegendaRodape.setText("Última atualização: " + dt);
            }
        });
    }

    /**
     * Records the current filters under type tp and saves them with DashboardFaturado. The dates
     * are taken straight from the two edit texts as displayed, and chart ordering is always stored
     * as "ASC". The ranking workers call this after atualizaOrderByTipo*, so the saved snapshot
     * holds the new selections.
     */
    public void atualizaDashboard(String dt, String tp) {
        dados.setDataAtualizacao(dt);
        dados.setDataInicial(edtDataInicial.getText().toString());
        dados.setDataFim(edtDataFinal.getText().toString());
        dados.setGraficoTipoPesquisa(tempTipoGrafico);
        dados.setRankingClienteTipoOrdernacao(tempOrderByClientes);
        dados.setRankingClienteTipoPesquisa(tempTipoClientes);
        dados.setRankingProdutoTipoOrdernacao(tempOrderByProdutos);
        dados.setRankingProdutoTipoPesquisa(tempTipoProdutos);
        dados.setGraficoTipoOrdernacao("ASC");
        dados.setTipoDashboard(tp);
        DashboardFaturado table = new DashboardFaturado(banco);
        table.inserir(dados);
    }

    /**
     * Loads the snapshot stored for the current tipoDashboard and copies it back into the edit
     * texts and temp fields, then takes tipoDashboard from the record itself. It ends by posting
     * the offline warning, so that warning appears on every call.
     */
    public void recuperaDashboard(Handler h) {
        DashboardFaturado table = new DashboardFaturado(banco);
        dados = table.retorna(tipoDashboard);

        edtDataInicial.setText(dados.getDataInicial());
        edtDataFinal.setText(dados.getDataFim());

        tempTipoGrafico = dados.getGraficoTipoPesquisa();
        tempOrderByClientes = dados.getRankingClienteTipoOrdernacao();
        tempTipoClientes = dados.getRankingClienteTipoPesquisa();
        tempOrderByProdutos = dados.getRankingProdutoTipoOrdernacao();
        tempTipoProdutos = dados.getRankingProdutoTipoPesquisa();

        tipoDashboard = dados.getTipoDashboard();

        // The alert is posted through h, so this method can be called from a worker thread.
        exibirAlertMensagemErroAtualizarPrimeira(h);
    }

    /**
     * Returns true only when the server answered; false means cached totals were shown instead. In
     * both cases the cards are refreshed through h. A failure to save fresh data is ignored and
     * does not change the result.
     */
    public boolean atualizaTotais(Handler h, String dt, String primeiroParam, String segundoParam) {
        DashboardRankingTotaisBase dashboard;
        boolean valida = true;
        try {
            // Any exception from the request or the parsing takes the cache path below; the same
            // tipoDashboard key is used both to read and to write.
            dashboard = getRankingTotais(primeiroParam, segundoParam, paramTotais);
        } catch (Exception e) {
            DashboardRankingTotais table = new DashboardRankingTotais(banco);
            dashboard = table.retorna(tipoDashboard);
            valida = false;
        }
        // Só grava no banco os dados vindos do servidor
        if (valida) {
            try {
                DashboardRankingTotais table = new DashboardRankingTotais(banco);
                table.inserir(tipoDashboard, dt, dashboard);
            } catch (Exception e) {
            }
        }

        // Copied into a final local so that the posted runnable can capture it.
        final DashboardRankingTotaisBase rankingTotais = dashboard;
        h.post(new Runnable() {
            @Override
            public void run() {
                preparaCards(rankingTotais);
            }
        });

        return valida;
    }

    /**
     * Returns -1 when the request or parsing fails, 0 for an empty array, and otherwise the
     * integer parsed from the first element; a response whose first element is 12 yields 12. A
     * parse failure other than JSONException, such as NumberFormatException, escapes to the outer
     * catch and also yields -1.
     */
    public int verificarVersao() {
        String lalala = parametros.getHostModuloVendas("versao", "RetornaRelease", "");
        int retorno = -1;
        try {
            JSONArray jsonArray = GetJSON.readerArray(lalala);
            retorno = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    retorno = Integer.parseInt(jsonArray.get(0).toString());
                    continue;
                } catch (JSONException e) {
                }
                retorno = -1;
            }

            return retorno;
        } catch (Exception e) {
            retorno = -1;
        }
        return retorno;
    }

    /**
     * Product-ranking counterpart of atualizaTotais: it fetches with paramProduto and
     * tempTipoProdutos, caches under tipoDashboard plus webservice, and renders into the product
     * container. It returns false when the cached list was used, and the caller then shows the
     * connection error.
     */
    public boolean atualizaRankingProduto(Handler h, String dt, String parametro, String webservice) {
        List<DashboardRankingBase> dashboard;
        boolean valida = true;
        try {
            // webservice also serves as the cache key, so each endpoint keeps its own stored
            // ranking.
            dashboard = getRanking(parametro, webservice, paramProduto, tempTipoProdutos);
        } catch (Exception e) {
            DashboardRanking table = new DashboardRanking(banco);
            dashboard = table.retorna(tipoDashboard, webservice);
            valida = false;
        }
        if (valida) {
            try {
                DashboardRanking table = new DashboardRanking(banco);
                table.inserir(tipoDashboard, webservice, dt, dashboard);
            } catch (Exception e) {
            }
        }

        final List<DashboardRankingBase> rankingProdutos = dashboard;
        h.post(new Runnable() {
            @Override
            public void run() {
                preparaRanking(rankingProdutos, llytRankingProdutos);
            }
        });

        return valida;
    }

    /**
     * Same flow as atualizaRankingProduto, but with paramCliente, tempTipoClientes and the client
     * container; both share the DashboardRanking table and are told apart by the webservice key.
     */
    public boolean atualizaRankingCliente(Handler h, String dt, String parametro, String webservice) {
        List<DashboardRankingBase> dashboard;
        boolean valida = true;
        try {
            dashboard = getRanking(parametro, webservice, paramCliente, tempTipoClientes);
        } catch (Exception e) {
            DashboardRanking table = new DashboardRanking(banco);
            dashboard = table.retorna(tipoDashboard, webservice);
            valida = false;
        }
        if (valida) {
            try {
                DashboardRanking table = new DashboardRanking(banco);
                table.inserir(tipoDashboard, webservice, dt, dashboard);
            } catch (Exception e) {
            }
        }

        final List<DashboardRankingBase> rankingClientes = dashboard;
        h.post(new Runnable() {
            @Override
            public void run() {
                preparaRanking(rankingClientes, llytRankingClientes);
            }
        });

        return valida;
    }

    /**
     * Sends param's text, together with parametro and webservice, through getHostModuloVendas and
     * parses the reply as a JSON array of row arrays; tipo is passed to every row. A row that
     * raises JSONException is skipped, so the list can be shorter than the reply. Network or
     * top-level parse errors propagate to the caller, which then falls back to the cache.
     */
    private List<DashboardRankingBase> getRanking(String parametro, String webservice, StringBuilder param, String tipo) throws Exception {
        List<DashboardRankingBase> rankingList = new ArrayList<DashboardRankingBase>();
        JSONArray jsonArray = GetJSON.readerArray(parametros.getHostModuloVendas(parametro, webservice, param.toString()));
        for (int i = 0; i < jsonArray.length(); i++) {
            DashboardRankingBase ranking = new DashboardRankingBase();
            try {
                ranking.setAtributos(jsonArray.getJSONArray(i), tipo);
                rankingList.add(ranking);
            } catch (JSONException e1) {
            }
        }

        return rankingList;
    }

    /**
     * Reads only the first row of the reply. If that row is missing or malformed, the
     * JSONException is printed and an unfilled DashboardRankingTotaisBase is returned without
     * throwing, so the caller handles it like any other reply.
     */
    private DashboardRankingTotaisBase getRankingTotais(String parametro, String webservice, StringBuilder param) throws Exception {
        DashboardRankingTotaisBase ranking = new DashboardRankingTotaisBase();
        JSONArray jsonArray = GetJSON.readerArray(parametros.getHostModuloVendas(parametro, webservice, param.toString()));
        try {
            ranking.setAtributos(jsonArray.getJSONArray(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ranking;
    }

    /**
     * Must run on the UI thread; the callers post it through h. Removing the old views first means
     * repeated refreshes replace the list instead of appending to it.
     */
    private void preparaRanking(List<DashboardRankingBase> listaDashboardRankingBase, LinearLayout llyt) {
        llyt.removeAllViews();
        LayoutInflater layoutInflater = getLayoutInflater();
        if (listaDashboardRankingBase.size() > 0) {
            for (DashboardRankingBase item : listaDashboardRankingBase) {

                LinearLayout layoutItem = (LinearLayout) layoutInflater.inflate(R.layout.frm_dashboard_ranking_list_item, null);
                ((TextView) layoutItem.findViewById(R.id.FrmDashBoard_ListItem_txtDescricao)).setText(item.getDescricao());
                // Type "1" rows show the quantity as a price and every other type as an integer;
                // getTipo must not return null here.
                if (item.getTipo().equals("1")) {
                    ((TextView) layoutItem.findViewById(R.id.FrmDashBoard_ListItem_txtValor)).setText(Formatter.nfPreco.format(item.getQuantidade()));
                } else {
                    ((TextView) layoutItem.findViewById(R.id.FrmDashBoard_ListItem_txtValor)).setText(Formatter.nfInteiro.format(item.getQuantidade()));
                }

                llyt.addView(layoutItem);
            }
        } else {
            // An empty list shows the placeholder row instead, so the container is never left
            // blank.
            LinearLayout layoutVazio = (LinearLayout) layoutInflater.inflate(R.layout.frm_dashboard_ranking_list_vazio, null);
            llyt.addView(layoutVazio);
        }
    }

    /**
     * Fills the eight summary cards from one totals object; callers run it on the UI thread
     * through h.
     */
    public void preparaCards(DashboardRankingTotaisBase rankingTotais) {
        // Calculando o percentual de clientes atendidos
        double clientesAtendidos = 0;
        // If the calculation throws, the percentage stays 0 and the suffix below is omitted.
        // Example: 30 clients served out of 120 gives 30 * 100 / 120 = 25, so the card shows the
        // served count followed by 25 formatted with nfPerc and a percent sign.
        try {
            clientesAtendidos = rankingTotais.getClientesAtendidos()*100 / rankingTotais.getTotalClientes();
        } catch (Exception e) {
        }

        txtTotalVendas.setText("R$ " + Formatter.nfMonetario.format(rankingTotais.getTotalVendas()));
        String clientesAtendidosStr = "";
        // Zero, whether real or left over from a failed calculation, shows no percentage at all.
        if (clientesAtendidos > 0) {
            clientesAtendidosStr = " (" + Formatter.nfPerc.format(clientesAtendidos) + "%)";
        }
        txtClientesAtendidos.setText(Formatter.nfInteiro.format(rankingTotais.getClientesAtendidos()) + clientesAtendidosStr);
        txtQuantidadePedidos.setText(Formatter.nfInteiro.format(rankingTotais.getQuantidadePedidos()));
        txtMixProdutos.setText(Formatter.nfInteiro.format(rankingTotais.getMixProdutos()));

        txtValorMedioPorPedido.setText(Formatter.nfMonetario.format(rankingTotais.getValorMedioPorPeriodo()));
        txtMixProdutosMedioPorPedido.setText(Formatter.nfInteiro.format(rankingTotais.getMixProdutosMedioPorPedido()));
        txtValorMaiorPedido.setText(Formatter.nfMonetario.format(rankingTotais.getValorMaiorPedido()));
        txtValorMenorPedido.setText(Formatter.nfMonetario.format(rankingTotais.getValorMenorPedido()));
    }

    /**
     * comDia chooses between day/month/year and month/year text. Calendar.MONTH is zero-based, so
     * 1 is added: MONTH 0 becomes "1" before padding. Each part goes through Formatter.padLeft
     * with '0', to width 2, or width 4 for the year.
     */
    public String calendarToString(Calendar calendar, Boolean comDia){
        String dia = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String mes = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String ano = String.valueOf(calendar.get(Calendar.YEAR));

        if(comDia) {
            return Formatter.padLeft(dia, 2, '0') + "/" + Formatter.padLeft(mes, 2, '0') + "/" + Formatter.padLeft(ano, 4, '0');
        }
        return Formatter.padLeft(mes, 2, '0') + "/" + Formatter.padLeft(ano, 4, '0');
    }

    /**
     * Uses the same parts as calendarToString but orders them year, month, day with no separators.
     * This is the form the parameter builders send as Data, DataInicio and DataFinal.
     */
    public String calendarToWebService(Calendar calendar){

        String dia = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String mes = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String ano = String.valueOf(calendar.get(Calendar.YEAR));

        return Formatter.padLeft(ano, 4, '0') +  Formatter.padLeft(mes, 2, '0') + Formatter.padLeft(dia, 2, '0');
    }

    /**
     * Warning posted by recuperaDashboard after it loads stored data; unlike
     * exibirAlertMensagemErroAtualizar, it leaves the progress dialog alone.
     */
    public void exibirAlertMensagemErroAtualizarPrimeira(Handler h) {
        h.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(FrmDashboard.this);
                builder.setTitle(R.string.tituloAlertAtencao)
                        .setIcon(R.drawable.ic_alerta)
                        .setMessage(R.string.mensagemAtencaoSemConexaoOffLine)
                        .setPositiveButton("Ok", null)
                        .create().show();
            }
        });
    }

    /**
     * Hides the progress dialog and then shows the error, both in one posted runnable, so they
     * happen in that order on the UI thread.
     */
    public void exibirAlertMensagemErroAtualizar(Handler h) {
        h.post(new Runnable() {
            @Override
            public void run() {
                progress.hide();
                AlertDialog.Builder builder = new AlertDialog.Builder(FrmDashboard.this);
                builder.setTitle(R.string.tituloAlertErro)
                        .setIcon(R.drawable.ic_error)
                        .setMessage(R.string.mensagemErrorSemConexaoSupervisor)
                        .setPositiveButton("Ok", null)
                        .create().show();
            }
        });
    }

    /**
     * Copies the dialog's choices into the product fields. If no radio in a group is checked, the
     * previous value is kept; the checks run in order, so the first checked button wins.
     */
    public void atualizaOrderByTipoProduto(RadioButton rbPosicaoRankingCrescente, RadioButton rbPosicaoRankingDescente, RadioButton rbRankingTipo1, RadioButton rbRankingTipo2, RadioButton rbRankingTipo3, RadioButton rbRankingTipo4){
        if (rbPosicaoRankingCrescente.isChecked()) {
            tempOrderByProdutos = "ASC";
        } else if (rbPosicaoRankingDescente.isChecked()) {
            tempOrderByProdutos = "DESC";
        }
        if (rbRankingTipo1.isChecked()) {
            tempTipoProdutos = "1";
        } else if (rbRankingTipo2.isChecked()) {
            tempTipoProdutos = "2";
        } else if (rbRankingTipo3.isChecked()) {
            tempTipoProdutos = "3";
        } else if (rbRankingTipo4.isChecked()) {
            tempTipoProdutos = "4";
        }
    }

    /**
     * Client counterpart of atualizaOrderByTipoProduto; the client dialog hides option 4, so here
     * the type normally ends up as "1" to "3".
     */
    public void atualizaOrderByTipoCliente(RadioButton rbPosicaoRankingCrescente, RadioButton rbPosicaoRankingDescente, RadioButton rbRankingTipo1, RadioButton rbRankingTipo2, RadioButton rbRankingTipo3, RadioButton rbRankingTipo4){
        if (rbPosicaoRankingCrescente.isChecked()) {
            tempOrderByClientes = "ASC";
        } else if (rbPosicaoRankingDescente.isChecked()) {
            tempOrderByClientes = "DESC";
        }
        if (rbRankingTipo1.isChecked()) {
            tempTipoClientes = "1";
        } else if (rbRankingTipo2.isChecked()) {
            tempTipoClientes = "2";
        } else if (rbRankingTipo3.isChecked()) {
            tempTipoClientes = "3";
        } else if (rbRankingTipo4.isChecked()) {
            tempTipoClientes = "4";
        }
    }

    /**
     * Opens the client-ranking options dialog, preset from the current fields. OK starts a worker
     * that updates the fields, saves the snapshot, rebuilds the queries, fetches the ranking and
     * shows the connection error on failure; Cancel changes nothing.
     */
    public void rankingDeClientes(final String parametro, final String webservice) {
        View view = getLayoutInflater().inflate(R.layout.frm_dashboard_ranking_opcoes, null);
        final RadioButton rbPosicaoRankingCrescente = (RadioButton) view.findViewById(R.id.FrmDashBoard_Opcao_rbPosicaoRankingCrescente);
        final RadioButton rbPosicaoRankingDescente = (RadioButton) view.findViewById(R.id.FrmDashBoard_Opcao_rbPosicaoRankingDescente);
        final RadioButton rbRankingTipo1 = (RadioButton) view.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo1);
        final RadioButton rbRankingTipo2 = (RadioButton) view.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo2);
        final RadioButton rbRankingTipo3 = (RadioButton) view.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo3);
        final RadioButton rbRankingTipo4 = (RadioButton) view.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo4);

        rbRankingTipo1.setText(" Total de Compras (R$)");
        rbRankingTipo2.setText(" Quantidade de Compras");
        rbRankingTipo3.setText(" Mix de Produtos");
        // Option 4 is hidden and unchecked because client rankings offer only three types.
        rbRankingTipo4.setVisibility(View.GONE);
        rbRankingTipo4.setChecked(false);

        // A stored value other than ASC or DESC, or outside "1" to "3", leaves its group with
        // nothing preselected.
        if (tempOrderByClientes.equals("ASC")) {
            rbPosicaoRankingCrescente.setChecked(true);
        } else if (tempOrderByClientes.equals("DESC")) {
            rbPosicaoRankingDescente.setChecked(true);
        }
        if (tempTipoClientes.equals("1")) {
            rbRankingTipo1.setChecked(true);
        } else if (tempTipoClientes.equals("2")) {
            rbRankingTipo2.setChecked(true);
        } else if (tempTipoClientes.equals("3")) {
            rbRankingTipo3.setChecked(true);
        }

        AlertDialog.Builder alerta = new AlertDialog.Builder(FrmDashboard.this);
        alerta.setIcon(R.drawable.ic_confirmacao);
        alerta.setTitle("Tipo");
        alerta.setView(view);
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Network and database work run off the UI thread; every view change inside goes
                // through h.post.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.show();
                                }
                            });

                            String dateTime = getDataHora();

                            // This must come before atualizaDashboard and the parameter builders,
                            // because they read tempTipoClientes and tempOrderByClientes into the
                            // stored state and the query string.
                            atualizaOrderByTipoCliente(rbPosicaoRankingCrescente, rbPosicaoRankingDescente, rbRankingTipo1, rbRankingTipo2, rbRankingTipo3, rbRankingTipo4);

                            atualizaDashboard(dateTime, tipoDashboard);

                            // Only "rca" and "dashboard" rebuild the queries; any other parametro
                            // reuses the query strings built on an earlier call.
                            if (parametro.equals("rca")) {
                                atualizaParametrosRca();
                            }
                            if (parametro.equals("dashboard")) {
                                atualizaParametrosDashboard();
                            }

                            // A false result means cached data was rendered; the error dialog also
                            // hides the progress dialog.
                            if(!atualizaRankingCliente(h, dateTime, parametro, webservice)){
                                exibirAlertMensagemErroAtualizar(h);
                            }

                            // This runnable is queued after the one that renders the ranking, so
                            // the list is drawn before the progress dialog goes away.
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.hide();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }).start();
            }
        });
        alerta.setNegativeButton("Cancelar", null);
        alerta.show();
    }

    /**
     * Product counterpart of rankingDeClientes, with all four ranking types shown; after OK the
     * flow is the same, using atualizaOrderByTipoProduto and atualizaRankingProduto.
     */
    public void rankingDeProdutos(final String parametro, final String webservice) {
        View view = getLayoutInflater().inflate(R.layout.frm_dashboard_ranking_opcoes, null);
        final RadioButton rbPosicaoRankingCrescente = (RadioButton) view.findViewById(R.id.FrmDashBoard_Opcao_rbPosicaoRankingCrescente);
        final RadioButton rbPosicaoRankingDescente = (RadioButton) view.findViewById(R.id.FrmDashBoard_Opcao_rbPosicaoRankingDescente);
        final RadioButton rbRankingTipo1 = (RadioButton) view.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo1);
        final RadioButton rbRankingTipo2 = (RadioButton) view.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo2);
        final RadioButton rbRankingTipo3 = (RadioButton) view.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo3);
        final RadioButton rbRankingTipo4 = (RadioButton) view.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo4);

        rbRankingTipo1.setText(" Total de Vendas");
        rbRankingTipo2.setText(" Clientes Atendidos");
        rbRankingTipo3.setText(" Quantidade de Vendas");
        rbRankingTipo4.setText(" Quantidade de Vendida");

        if (tempOrderByProdutos.equals("ASC")) {
            rbPosicaoRankingCrescente.setChecked(true);
        } else if (tempOrderByProdutos.equals("DESC")) {
            rbPosicaoRankingDescente.setChecked(true);
        }
        // A stored type outside "1" to "4" leaves no type preselected; atualizaOrderByTipoProduto
        // then keeps the old value unless the user picks one.
        if (tempTipoProdutos.equals("1")) {
            rbRankingTipo1.setChecked(true);
        } else if (tempTipoProdutos.equals("2")) {
            rbRankingTipo2.setChecked(true);
        } else if (tempTipoProdutos.equals("3")) {
            rbRankingTipo3.setChecked(true);
        } else if (tempTipoProdutos.equals("4")) {
            rbRankingTipo4.setChecked(true);
        }

        AlertDialog.Builder alerta = new AlertDialog.Builder(FrmDashboard.this);
        alerta.setTitle("Tipo");
        alerta.setIcon(R.drawable.ic_confirmacao);
        alerta.setView(view);
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.show();
                                }
                            });

                            String dateTime = getDataHora();

                            // This must come before atualizaDashboard and the parameter builders,
                            // because they read tempTipoProdutos and tempOrderByProdutos into the
                            // stored state and the query string.
                            atualizaOrderByTipoProduto(rbPosicaoRankingCrescente, rbPosicaoRankingDescente, rbRankingTipo1, rbRankingTipo2, rbRankingTipo3, rbRankingTipo4);

                            atualizaDashboard(dateTime, tipoDashboard);

                            // Same dispatch as in rankingDeClientes: other parametro values keep
                            // the previous query strings.
                            if (parametro.equals("rca")) {
                                atualizaParametrosRca();
                            }
                            if (parametro.equals("dashboard")) {
                                atualizaParametrosDashboard();
                            }

                            if(!atualizaRankingProduto(h, dateTime, parametro, webservice)){
                                exibirAlertMensagemErroAtualizar(h);
                            }

                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.hide();
                                }
                            });
                        } catch (Exception e) {
                        }

                    }
                }).start();
            }
        });
        alerta.setNegativeButton("Cancelar", null);
        alerta.show();
    }

    /**
     * Builds single-day queries: every request sends Data taken from dateInicial only, and the
     * ranking queries add the current type and order. Example: with tempTipoClientes "2" and
     * tempOrderByClientes "DESC", the client query ends with &PesquisarPor=2&OrderBy=DESC.
     */
    public void atualizaParametrosDashboard(){
        // Totais
        paramTotais = new StringBuilder();
        // The totals query sends only the RCA code and the date, with no type or order.
        paramTotais.append("?CodigoRCA=" + Rca.codRCA);
        paramTotais.append("&Data=" + calendarToWebService(dateInicial));

        // Ranking de Clientes
        paramCliente = new StringBuilder();
        paramCliente.append("?CodigoRCA=" + Rca.codRCA);
        paramCliente.append("&Data=" + calendarToWebService(dateInicial));
        paramCliente.append("&PesquisarPor=" + tempTipoClientes);
        paramCliente.append("&OrderBy=" + tempOrderByClientes);

        // Ranking de Produto
        paramProduto = new StringBuilder();
        paramProduto.append("?CodigoRCA=" + Rca.codRCA);
        paramProduto.append("&Data=" + calendarToWebService(dateInicial));
        paramProduto.append("&PesquisarPor=" + tempTipoProdutos);
        paramProduto.append("&OrderBy=" + tempOrderByProdutos);
    }

    /**
     * Period variant of atualizaParametrosDashboard: each query sends DataInicio from dateInicial
     * and DataFinal from dateFinal, both in calendarToWebService form, instead of a single Data.
     */
    public void atualizaParametrosRca(){
        // Totais
        paramTotais = new StringBuilder();
        paramTotais.append("?CodigoRCA=" + Rca.codRCA);
        paramTotais.append("&DataInicio=" + calendarToWebService(dateInicial));
        paramTotais.append("&DataFinal=" + calendarToWebService(dateFinal));

        // Ranking de Clientes
        paramCliente = new StringBuilder();
        paramCliente.append("?CodigoRCA=" + Rca.codRCA);
        paramCliente.append("&DataInicio=" + calendarToWebService(dateInicial));
        paramCliente.append("&DataFinal=" + calendarToWebService(dateFinal));
        paramCliente.append("&PesquisarPor=" + tempTipoClientes);
        paramCliente.append("&OrderBy=" + tempOrderByClientes);

        // Ranking de Produto
        paramProduto = new StringBuilder();
        paramProduto.append("?CodigoRCA=" + Rca.codRCA);
        paramProduto.append("&DataInicio=" + calendarToWebService(dateInicial));
        paramProduto.append("&DataFinal=" + calendarToWebService(dateFinal));
        paramProduto.append("&PesquisarPor=" + tempTipoProdutos);
        paramProduto.append("&OrderBy=" + tempOrderByProdutos);
    }
}
