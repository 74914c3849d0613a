/*
 * Android activity for a sales dashboard with summary cards, a line or bar chart, and two ranking
 * lists (clients and products). Each refresh fetches JSON from the sales-module host, using query
 * strings built from the RCA code, the chosen dates and the current ranking choices. When a fetch
 * fails, the data comes from the local database instead; when it succeeds, the result is stored
 * locally. Network work runs on worker threads, and all widget updates go back through `handler`.
 * A refresh must first copy the dialog choices into the `temp*` fields, then persist them with
 * `atualizaDashboard`, rebuild the query strings with `atualizaParametros*`, and only then fetch.
 */
package br.com.calleria.gui.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetProgressDialog;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The fields below are shared between the UI thread and the worker threads started from the
 * ranking dialogs.
 */
public class FrmDashboard extends FragmentActivity {
	TextView txtTituloGrafico;
	TextView txtTotalVendas;
	TextView txtClientesAtendidos;
	TextView txtQuantidadePedidos;
	TextView txtMixProdutos;
	TextView txtValorMedioPorPedido;
	TextView txtMixProdutosMedioPorPedido;
	TextView txtValorMaiorPedido;
	TextView txtValorMenorPedido;
	TextView txtLegendaRodape;

	LinearLayout llytRankingClientes;
	LinearLayout llytRankingProdutos;
	LinearLayout llytCard3;
	LinearLayout llytCard4;

	ImageButton btnDataInicial;
	ImageButton btnDataFinal;
	ImageButton btnOpcaoGrafico;
	ImageButton btnOpcaoRankingDeClientes;
	ImageButton btnOpcaoRankingDeProdutos;

	EditText edtDataInicial;
	EditText edtDataFinal;

	BancoDeDados banco;
	Parametros parametros;

	BarChart graficoBarra;
	LineChart graficoLinha;

	/**
	 * The value "1" makes `alertGraficos` read the hourly list, and any other value, including
	 * null, makes it read the monthly list. The value is also the key under which dashboard data
	 * is saved and loaded locally, and `recuperaDashboard` overwrites it with the stored value.
	 */
	String tipoDashboard;

	WidgetProgressDialog progress;
	/**
	 * Created on the thread that constructs the activity, which is the main thread, so every
	 * Runnable posted to it runs where views may be touched; `h` refers to the same instance.
	 */
	final Handler handler = new Handler();
	final Handler h = handler;

	/**
	 * Both calendars start at the moment the activity is created. They are only read, by
	 * `calendarToWebService` inside `atualizaParametros*`, to build the date parameters.
	 */
	final Calendar dateInicial = Calendar.getInstance();
	final Calendar dateFinal = Calendar.getInstance();

	/**
	 * These fields hold the current chart and ranking choices: order codes "ASC"/"DESC" and type
	 * codes "1" to "4". `atualizaDashboard` persists them, `recuperaDashboard` restores them, and
	 * `atualizaParametros*` copies them into the query strings.
	 */
	String tempTipoGrafico = "1";
	String tempOrderByClientes = "ASC";
	String tempTipoClientes = "1";
	String tempOrderByProdutos = "ASC";
	String tempTipoProdutos = "1";

	/**
	 * Indexed by the chart's x index in `alertGraficos`, so each position must match the entry at
	 * the same x index in the chart.
	 */
	List<DashboardGraficoHoraBase> listaDashboardGraficoHora = new ArrayList<>();
	List<DashboardGraficoMesesBase> listaDashboardGraficoMeses = new ArrayList<>();

	/**
	 * These start empty and are replaced wholesale by `atualizaParametros*`; `getRanking` and
	 * `getRankingTotais` append their contents to the request URL.
	 */
	StringBuilder paramTotais = new StringBuilder();
	StringBuilder paramCliente = new StringBuilder();
	StringBuilder paramProduto = new StringBuilder();

	/**
	 * Holds the saved screen selections; `atualizaDashboard` overwrites its fields and
	 * `recuperaDashboard` replaces the whole object.
	 */
	DashboardFaturadoBase dados = new DashboardFaturadoBase();

	/**
	 * The views must be looked up after `initializeView` sets the layout, because before that
	 * `findViewById` would return null. `initialize` creates the database and parameter objects
	 * last, and every fetch and local save depends on them.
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

	/**
	 * Metódo que inicia a tela e atribui o layout.
	 */
	private void initializeView() {
		// Android requires window features to be requested before `setContentView`; reversing
		// these two calls makes the framework throw.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.frm_dashboard);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);

		TextView txtTitulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
		txtTitulo.setText("Dashboard");

		ImageView imgIcone = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
		imgIcone.setImageResource(R.drawable.ic_help_icone);

		// Shown and hidden only through posts to `handler`, from the worker threads in the ranking
		// dialogs and from `exibirAlertMensagemErroAtualizar`.
		progress = ProgressBarCreator.getWidgetProgressDialog(this);
	}

	/**
	 * Looks up the containers that `preparaRanking` clears and refills with ranking rows.
	 */
	private void initializeLinear() {
		llytRankingClientes = (LinearLayout) findViewById(R.id.FrmDashBoard_llytRankingClientes);
		llytRankingProdutos = (LinearLayout) findViewById(R.id.FrmDashBoard_llytRankingProdutos);
		llytCard3 = (LinearLayout) findViewById(R.id.FrmDashBoard_llytPrincipalCardLinha3);
		llytCard4 = (LinearLayout) findViewById(R.id.FrmDashBoard_llytPrincipalCardLinha4);
	}

	private void initialize() {
		banco = new BancoDeDados(this);
		parametros = Utilitarios.getParametros();
	}

	/**
	 * Configures the line chart as a fixed, non-interactive view with white axis text. Zoom, drag
	 * and double-tap zoom are off, so a tap only selects a point.
	 */
	private void initializeLineChart() {
		graficoLinha = (LineChart) findViewById(R.id.FrmDashBoard_lineCGrafico);
		// The right axis is enabled here, but `refreshLineChart` hides its labels along with the
		// left axis labels.
		graficoLinha.getAxisRight().setEnabled(true);
		graficoLinha.setDescription("");
		graficoLinha.getAxisLeft().setTextColor(getResources().getColor(R.color.branco));
		graficoLinha.getAxisLeft().setDrawGridLines(false);
		graficoLinha.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		graficoLinha.getXAxis().setSpaceBetweenLabels(0);
		graficoLinha.getXAxis().setDrawGridLines(true);
		graficoLinha.getXAxis().setTextColor(getResources().getColor(R.color.branco));
		graficoLinha.setGridBackgroundColor(this.getResources().getColor(R.color.itemGenerico));
		graficoLinha.setScaleEnabled(false);
		graficoLinha.setDragEnabled(false);
		graficoLinha.setDoubleTapToZoomEnabled(false);
		graficoLinha.setPinchZoom(false);
		graficoLinha.setNoDataText("");
		graficoLinha.getPaint(Chart.PAINT_INFO).setColor(getResources().getColor(R.color.branco));
	}

	/**
	 * Configures the bar chart with only a left axis. The axis is formatted as money and starts at
	 * zero, and the chart cannot be scaled or dragged.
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
		graficoBarra.setGridBackgroundColor(this.getResources().getColor(R.color.transparente));
		graficoBarra.setScaleEnabled(false);
		// Formats each left-axis label with `nfMonetario`, the same formatter the summary cards
		// use for monetary values.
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
		graficoBarra.getAxisLeft().setAxisMinValue(0);
	}

	/**
	 * Looks up the card text views that `preparaCards` fills and the footer that
	 * `atualizaDataHora` updates.
	 */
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
	 * Rescales each of the four series to a percentage of its own maximum, so metrics with
	 * different units share one axis. For example, totals of 500, 1000 and 250 become 50, 100 and
	 * 25. It then switches from the bar chart to the line chart, and a tap on a point opens a
	 * dialog with the unscaled values.
	 */
	public void refreshLineChart(ArrayList<Entry> totalVendas, ArrayList<Entry> clientesAtendidos, ArrayList<Entry> quantidadePedidos, ArrayList<Entry> mixProdutos, List<String> legenda) {
		List<ILineDataSet> dataSets = new ArrayList<>();

		// `proportionValues` changes the caller's Entry objects in place, so after this call the
		// lists passed in hold percentages rather than the original values.
		proportionValues(totalVendas);
		proportionValues(clientesAtendidos);
		proportionValues(quantidadePedidos);
		proportionValues(mixProdutos);

		dataSets.add(createLineDataSet(totalVendas, "Total R$", R.color.itemTotalVendas));
		dataSets.add(createLineDataSet(clientesAtendidos, "Clientes Atendidos", R.color.itemClientesAtendidos));
		dataSets.add(createLineDataSet(quantidadePedidos, "Qtd Pedidos", R.color.itemQuantidadePedidos));
		dataSets.add(createLineDataSet(mixProdutos, "Mix Produtos", R.color.itemMixProdutos));

		graficoBarra.setVisibility(View.GONE);
		graficoLinha.setVisibility(View.VISIBLE);
		// `legenda` supplies one x-axis label per x index, so it needs as many labels as each
		// series has positions.
		graficoLinha.setData(new LineData(legenda, dataSets));
		graficoLinha.getLegend().setEnabled(false);
		// Axis labels are hidden because after rescaling the y values are percentages, not the
		// original units.
		graficoLinha.getAxisLeft().setDrawLabels(false);
		graficoLinha.getAxisRight().setDrawLabels(false);
		graficoLinha.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry entry, int i, Highlight highlight) {
				// Removes the highlight that the tap left on the chart before the dialog opens.
				graficoLinha.highlightTouch(null);
				alertGraficos(entry.getXIndex(), "Resumo");
			}

			@Override
			public void onNothingSelected() {
			}
		});
		graficoLinha.invalidate();
		graficoLinha.animateX(1000);
	}

	/**
	 * Shows the raw values for one chart position in a dialog. The `index` must be valid for
	 * whichever list `tipoDashboard` selects, or `get` throws `IndexOutOfBoundsException`.
	 */
	public void alertGraficos(int index, String descricao) {
		View layout = (View) getLayoutInflater().inflate(R.layout.frm_dashboard_resumo_totais_por_mes, null);
		double totalVendas;
		int clientesAtendidos;
		int quantidadePedidos;
		int mixProdutos;

		// Calling `equals` on the literal lets a null `tipoDashboard` fall through to the monthly
		// branch instead of throwing.
		if ("1".equals(tipoDashboard)) {
			DashboardGraficoHoraBase dashboardBase = listaDashboardGraficoHora.get(index);
			totalVendas = dashboardBase.getTotalVendas();
			clientesAtendidos = dashboardBase.getClientesAtendidos();
			quantidadePedidos = dashboardBase.getQuantidadePedidos();
			mixProdutos = dashboardBase.getMixProdutos();
		} else {
			DashboardGraficoMesesBase dashboardBase = listaDashboardGraficoMeses.get(index);
			totalVendas = dashboardBase.getTotalVendas();
			clientesAtendidos = dashboardBase.getClientesAtendidos();
			quantidadePedidos = dashboardBase.getQuantidadePedidos();
			mixProdutos = dashboardBase.getMixProdutos();
		}

		TextView txtTotal = (TextView) layout.findViewById(R.id.FrmDashboard_Resumo_txtTotal);
		txtTotal.setText(Formatter.nfPreco.format(totalVendas));
		TextView txtClientesAtendidos = (TextView) layout.findViewById(R.id.FrmDashboard_Resumo_txtClientesAtendidos);
		txtClientesAtendidos.setText(String.valueOf(clientesAtendidos));
		TextView txtQtdDeVendas = (TextView) layout.findViewById(R.id.FrmDashboard_Resumo_txtQtdDeVendas);
		txtQtdDeVendas.setText(String.valueOf(quantidadePedidos));
		TextView txtMixDeProdutos = (TextView) layout.findViewById(R.id.FrmDashboard_Resumo_txtMixDeProdutos);
		txtMixDeProdutos.setText(String.valueOf(mixProdutos));

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(descricao);
		alert.setView(layout);
		alert.setPositiveButton("Ok", null);
		alert.show();
	}

	/**
	 * Uses one color for the line, circles, fill and highlight so that each metric is recognisable
	 * without the legend, which `refreshLineChart` disables.
	 */
	private LineDataSet createLineDataSet(ArrayList<Entry> listaPrecos, String titulo, int cor) {
		LineDataSet dataSet = new LineDataSet(listaPrecos, titulo);
		dataSet.setColor(getResources().getColor(cor));
		dataSet.setCircleColor(getResources().getColor(cor));
		dataSet.setDrawValues(false);
		dataSet.setFillColor(getResources().getColor(cor));
		dataSet.setHighLightColor(getResources().getColor(cor));

		return dataSet;
	}

	/**
	 * Sorts the entries by value using `ListComparator` on "mVal", then treats the first entry as
	 * the maximum and divides every value by it times 100. Finally it sorts the entries back by
	 * "mXIndex" so they are in x order again. An empty list makes `get(0)` throw, the catch
	 * swallows it, and the list is left unchanged.
	 */
	private void proportionValues(ArrayList<Entry> listaValores) {
		try {
			Collections.sort(listaValores, new ListComparator("mVal", false));
			float valorMaximo = listaValores.get(0).getVal();
			// This is float division, so a maximum of 0 does not throw; entries of 0 become NaN.
			// For example, with a maximum of 40, a value of 10 becomes 10 * 100 / 40 = 25.
			for (Entry entry : listaValores)
				entry.setVal((entry.getVal() * 100) / valorMaximo);
			// Restores ascending x-index order, which the line data set needs to draw the points
			// left to right.
			Collections.sort(listaValores, new ListComparator("mXIndex", true));
		} catch (Exception e) {
		}
	}

	/**
	 * Produces the timestamp used as `dataHora` when saving data locally. A new formatter is
	 * created on each call.
	 */
	public String getDataHora() {
		SimpleDateFormatThreadSafe simpleDateFormat = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
		return simpleDateFormat.format(new Date());
	}

	/**
	 * Metódo que atualiza a data e hora da última atualização.
	 *
	 * @param handler <code>Handler</code> para atualizar o componente a partir de uma thread.
	 * @param dataHora <code>String</code> referente ao data e hora da atualização.
	 */
	public void atualizaDataHora(Handler handler, final String dataHora) {
		// The footer is updated through the handler because callers may run on a worker thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				txtLegendaRodape.setText("Última atualização: " + dataHora);
			}
		});
	}

	/**
	 * Copies the current dates and ranking choices into `dados` and saves them through
	 * `DashboardFaturado`. The chart order is always saved as "ASC". This must run after
	 * `atualizaOrderByTipo*`, or it would store the previous choices.
	 */
	public void atualizaDashboard(String dataHora, String tipoDashboard) {
		dados.setDataAtualizacao(dataHora);
		dados.setDataInicial(edtDataInicial.getText().toString());
		dados.setDataFim(edtDataFinal.getText().toString());
		dados.setGraficoTipoPesquisa(tempTipoGrafico);
		dados.setRankingClienteTipoOrdernacao(tempOrderByClientes);
		dados.setRankingClienteTipoPesquisa(tempTipoClientes);
		dados.setRankingProdutoTipoOrdernacao(tempOrderByProdutos);
		dados.setRankingProdutoTipoPesquisa(tempTipoProdutos);
		dados.setGraficoTipoOrdernacao("ASC");
		dados.setTipoDashboard(tipoDashboard);
		new DashboardFaturado(banco).inserir(dados);
	}

	/**
	 * Loads the record saved for the current `tipoDashboard`, puts its dates back into the edit
	 * texts, and restores every `temp*` field as well as `tipoDashboard`. It then always posts the
	 * warning that offline data is shown.
	 */
	public void recuperaDashboard(Handler handler) {
		DashboardFaturado dashboardFaturado = new DashboardFaturado(banco);
		dados = dashboardFaturado.retorna(tipoDashboard);

		edtDataInicial.setText(dados.getDataInicial());
		edtDataFinal.setText(dados.getDataFim());
		tempTipoGrafico = dados.getGraficoTipoPesquisa();
		tempOrderByClientes = dados.getRankingClienteTipoOrdernacao();
		tempTipoClientes = dados.getRankingClienteTipoPesquisa();
		tempOrderByProdutos = dados.getRankingProdutoTipoOrdernacao();
		tempTipoProdutos = dados.getRankingProdutoTipoPesquisa();
		tipoDashboard = dados.getTipoDashboard();

		exibirAlertMensagemErroAtualizarPrimeira(handler);
	}

	/**
	 * Fetches the totals. Any exception marks the result as failed and loads the locally stored
	 * totals instead. Only server data is saved back, and a failing save is ignored without
	 * changing the return value. The cards are then filled on the UI thread. The return value
	 * tells the caller whether to show the connection error.
	 */
	public boolean atualizaTotais(Handler handler, String dataHora, String controller, String acao) {
		DashboardRankingTotaisBase rankingTotais;
		boolean sucesso = true;

		try {
			rankingTotais = getRankingTotais(controller, acao, paramTotais);
		} catch (Exception e) {
			sucesso = false;
			rankingTotais = new DashboardRankingTotais(banco).retorna(tipoDashboard);
		}

		// Só grava localmente quando os dados vieram do servidor
		if (sucesso) {
			try {
				DashboardRankingTotais dashboardRankingTotais = new DashboardRankingTotais(banco);
				dashboardRankingTotais.inserir(tipoDashboard, dataHora, rankingTotais);
			} catch (Exception e) {
			}
		}

		// A final copy is needed because `rankingTotais` is assigned in two places, so the
		// anonymous Runnable cannot capture it directly.
		final DashboardRankingTotaisBase finalRankingTotais = rankingTotais;
		handler.post(new Runnable() {
			@Override
			public void run() {
				preparaCards(finalRankingTotais);
			}
		});

		return sucesso;
	}

	/**
	 * Returns -1 when the request or parsing fails and 0 when the array is empty. Otherwise it
	 * returns the integer parsed from the first element; for example, ["12"] gives 12. The loop
	 * always reads index 0 and resets the result to -1 before each parse. A non-numeric value
	 * throws `NumberFormatException`, which the outer catch turns into -1.
	 */
	public int verificarVersao() {
		StringBuilder url = new StringBuilder();
		JSONArray json;
		String versaoRecebida;
		int versaoRetorno = -1;

		url.append(parametros.getHostModuloVendas("versao", "RetornaRelease", ""));
		try {
			json = GetJSON.readerArray(url.toString());
			versaoRetorno = 0;
			for (int arrayIndex = 0; arrayIndex < json.length(); arrayIndex++) {
				versaoRetorno = -1;
				try {
					versaoRecebida = json.get(0).toString();
					versaoRetorno = Integer.parseInt(versaoRecebida);
				} catch (JSONException e) {
				}
			}

		} catch (Exception e) {
			versaoRetorno = -1;
		}

		return versaoRetorno;
	}

	/**
	 * Follows the same fetch, fallback and save pattern as `atualizaTotais`, using `paramProduto`
	 * and `tempTipoProdutos`. The local copy is keyed by both `tipoDashboard` and `acao`, so each
	 * ranking keeps its own saved list. The rows end up in `llytRankingProdutos`.
	 */
	public boolean atualizaRankingProduto(Handler handler, String dataHora, String controller, String acao) {
		List<DashboardRankingBase> rankingProdutos;
		boolean sucesso = true;

		try {
			rankingProdutos = getRanking(controller, acao, paramProduto, tempTipoProdutos);
		} catch (Exception e) {
			rankingProdutos = new DashboardRanking(banco).retorna(tipoDashboard, acao);
			sucesso = false;
		}

		if (sucesso) {
			try {
				DashboardRanking dashboardRankingTotais = new DashboardRanking(banco);
				dashboardRankingTotais.inserir(tipoDashboard, acao, dataHora, rankingProdutos);
			} catch (Exception e) {
			}
		}

		final List<DashboardRankingBase> finalRankingProdutos = rankingProdutos;
		handler.post(new Runnable() {
			@Override
			public void run() {
				preparaRanking(finalRankingProdutos, llytRankingProdutos);
			}
		});

		return sucesso;
	}

	/**
	 * This is the client counterpart of `atualizaRankingProduto`. It uses `paramCliente` and
	 * `tempTipoClientes` and fills `llytRankingClientes`.
	 */
	public boolean atualizaRankingCliente(Handler handler, String dataHora, String controller, String acao) {
		List<DashboardRankingBase> rankingClientes;
		boolean sucesso = true;

		try {
			rankingClientes = getRanking(controller, acao, paramCliente, tempTipoClientes);
		} catch (Exception e) {
			sucesso = false;
			rankingClientes = new DashboardRanking(banco).retorna(tipoDashboard, acao);
		}

		if (sucesso) {
			try {
				DashboardRanking dashboardRankingTotais = new DashboardRanking(banco);
				dashboardRankingTotais.inserir(tipoDashboard, acao, dataHora, rankingClientes);
			} catch (Exception e) {
			}
		}

		final List<DashboardRankingBase> finalRankingClientes = rankingClientes;
		handler.post(new Runnable() {
			@Override
			public void run() {
				preparaRanking(finalRankingClientes, llytRankingClientes);
			}
		});

		return sucesso;
	}

	/**
	 * Requests the URL built from controller, `acao` and the query string, and expects an array of
	 * row arrays. A row whose parsing throws `JSONException` is skipped silently, so the list can
	 * be shorter than the response. Failure to read the outer array propagates, and that is what
	 * makes the callers fall back to local data.
	 */
	private List<DashboardRankingBase> getRanking(String controller, String acao, StringBuilder param, String tipoRanking) throws Exception {
		List<DashboardRankingBase> listaResultado = new ArrayList<>();
		JSONArray jsonArray = GetJSON.readerArray(parametros.getHostModuloVendas(controller, acao, param.toString()));

		for (int tamJsonArray = 0; tamJsonArray < jsonArray.length(); tamJsonArray++) {
			DashboardRankingBase dashboardRanking = new DashboardRankingBase();
			try {
				dashboardRanking.setAtributos(jsonArray.getJSONArray(tamJsonArray), tipoRanking);
				listaResultado.add(dashboardRanking);
			} catch (JSONException e) {
			}
		}

		return listaResultado;
	}

	/**
	 * Uses only the first row of the response. If that row is absent or not an array,
	 * `JSONException` is printed and a default-constructed object is returned, so callers still
	 * treat the result as coming from the server.
	 */
	private DashboardRankingTotaisBase getRankingTotais(String controller, String acao, StringBuilder param) throws Exception {
		DashboardRankingTotaisBase totais = new DashboardRankingTotaisBase();
		JSONArray jsonArray = GetJSON.readerArray(parametros.getHostModuloVendas(controller, acao, param.toString()));
		try {
			totais.setAtributos(jsonArray.getJSONArray(0));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return totais;
	}

	/**
	 * Clears the container first so that repeated refreshes replace the rows instead of stacking
	 * them. It adds one inflated row per entry, or a single placeholder row when the list is
	 * empty. It must run on the UI thread, which is why the callers post it through the handler.
	 */
	private void preparaRanking(List<DashboardRankingBase> dados, LinearLayout layout) {
		layout.removeAllViews();

		LayoutInflater inflater = getLayoutInflater();
		if (dados.size() > 0) {
			LinearLayout linhaCabecalho;
			for (DashboardRankingBase list : dados) {
				linhaCabecalho = (LinearLayout) inflater.inflate(R.layout.frm_dashboard_ranking_list_item, null);
				((TextView) linhaCabecalho.findViewById(R.id.FrmDashBoard_ListItem_txtDescricao)).setText(list.getDescricao());

				// Type "1" is formatted with the price format and every other type as an integer.
				if (list.getTipo().equals("1")) {
					((TextView) linhaCabecalho.findViewById(R.id.FrmDashBoard_ListItem_txtValor)).setText(Formatter.nfPreco.format(list.getQuantidade()));
				} else {
					((TextView) linhaCabecalho.findViewById(R.id.FrmDashBoard_ListItem_txtValor)).setText(Formatter.nfInteiro.format(list.getQuantidade()));
				}

				layout.addView(linhaCabecalho);
			}
		} else {
			LinearLayout linhaCabecalho = (LinearLayout) inflater.inflate(R.layout.frm_dashboard_ranking_list_vazio, null);
			layout.addView(linhaCabecalho);
		}
	}

	/**
	 * Método que popula os cards de resumo do dashboard.
	 *
	 * @param rankingTotais <code>DashboardRankingTotaisBase</code> referente ao dados dos cards.
	 */
	public void preparaCards(DashboardRankingTotaisBase rankingTotais) {
		// The 100.0 forces floating-point division; for example, 30 of 120 clients gives 25.0. The
		// catch leaves the value at 0 if the getters throw, and the percentage suffix is added
		// only when the value is greater than 0.
		double clientesAtendidosPercentual = 0;

		try {
			clientesAtendidosPercentual = (rankingTotais.getClientesAtendidos() * 100.0) / rankingTotais.getTotalClientes();
		} catch (Exception e) {}

		txtTotalVendas.setText("R$ " + Formatter.nfMonetario.format(rankingTotais.getTotalVendas()));
		String clientesAtendidos = Formatter.nfInteiro.format(rankingTotais.getClientesAtendidos());
		clientesAtendidos += clientesAtendidosPercentual > 0 ? " (" + Formatter.nfPerc.format(clientesAtendidosPercentual) + "%)" : "";
		txtClientesAtendidos.setText(clientesAtendidos);
		txtQuantidadePedidos.setText(Formatter.nfInteiro.format(rankingTotais.getQuantidadePedidos()));
		txtMixProdutos.setText(Formatter.nfInteiro.format(rankingTotais.getMixProdutos()));
		txtValorMedioPorPedido.setText(Formatter.nfMonetario.format(rankingTotais.getValorMedioPorPeriodo()));
		txtMixProdutosMedioPorPedido.setText(Formatter.nfInteiro.format(rankingTotais.getMixProdutosMedioPorPedido()));
		txtValorMaiorPedido.setText(Formatter.nfMonetario.format(rankingTotais.getValorMaiorPedido()));
		txtValorMenorPedido.setText(Formatter.nfMonetario.format(rankingTotais.getValorMenorPedido()));
	}

	/**
	 * Builds "dd/MM/yyyy", or "MM/yyyy" when `comDia` is false. One is added to the month because
	 * `Calendar.MONTH` is zero-based; day 5 with `Calendar.MONTH` 2 starts the result "05/03/".
	 */
	public String calendarToString(Calendar data, Boolean comDia) {
		StringBuilder sb = new StringBuilder();

		String dia = String.valueOf(data.get(Calendar.DAY_OF_MONTH));
		String mes = String.valueOf(data.get(Calendar.MONTH) + 1);
		String ano = String.valueOf(data.get(Calendar.YEAR));

		if (comDia) sb.append(Formatter.padLeft(dia, 2, '0')).append("/");
		sb.append(Formatter.padLeft(mes, 2, '0')).append("/");
		sb.append(Formatter.padLeft(ano, 4, '0'));

		return sb.toString();
	}

	/**
	 * Builds the compact year-month-day form with no separators for query parameters. For example,
	 * day 5 and `Calendar.MONTH` 2 end the string with "0305".
	 */
	public String calendarToWebService(Calendar data) {
		StringBuilder sb = new StringBuilder();

		String dia = String.valueOf(data.get(Calendar.DAY_OF_MONTH));
		String mes = String.valueOf(data.get(Calendar.MONTH) + 1);
		String ano = String.valueOf(data.get(Calendar.YEAR));

		sb.append(Formatter.padLeft(ano, 4, '0'));
		sb.append(Formatter.padLeft(mes, 2, '0'));
		sb.append(Formatter.padLeft(dia, 2, '0'));

		return sb.toString();
	}

	/**
	 * Posted through the handler so that the dialog is built on the UI thread. `FrmDashboard.this`
	 * is needed as the context because `this` inside the Runnable is the Runnable itself.
	 */
	public void exibirAlertMensagemErroAtualizarPrimeira(Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog alerta = new AlertDialog.Builder(FrmDashboard.this)
						.setTitle(R.string.tituloAlertAtencao)
						.setMessage(R.string.mensagemAtencaoSemConexaoOffLine) // Message that is displayed
						.setPositiveButton("Ok", null).create();
				alerta.show();
			}
		});
	}

	/**
	 * Hides the progress dialog before showing the error, because a failed refresh still reaches
	 * this point while the progress dialog is visible.
	 */
	public void exibirAlertMensagemErroAtualizar(Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progress.hide();
				AlertDialog alerta = new AlertDialog.Builder(FrmDashboard.this)
						.setTitle(R.string.tituloAlertErro)
						.setMessage(R.string.mensagemErrorSemConexaoSupervisor) // Message that is displayed
						.setPositiveButton("Ok", null).create();
				alerta.show();
			}
		});
	}

	/**
	 * Maps the checked radio buttons to codes: "ASC" or "DESC" for the order and "1" to "4" for
	 * the type. When no button in a group is checked, the previous code for that group is kept.
	 */
	public void atualizaOrderByTipoProduto(RadioButton rbCrescente, RadioButton rbDecrescente, RadioButton rbTotalVendas, RadioButton rbClientesAtendidos, RadioButton rbQtdVendas, RadioButton rbQtdVendida) {
		if (rbCrescente.isChecked()) {
			tempOrderByProdutos = "ASC";
		} else if (rbDecrescente.isChecked()) {
			tempOrderByProdutos = "DESC";
		}

		if (rbTotalVendas.isChecked()) {
			tempTipoProdutos = "1";
		} else if (rbClientesAtendidos.isChecked()) {
			tempTipoProdutos = "2";
		} else if (rbQtdVendas.isChecked()) {
			tempTipoProdutos = "3";
		} else if (rbQtdVendida.isChecked()) {
			tempTipoProdutos = "4";
		}
	}

	/**
	 * Same mapping as for products. The type becomes "4" only if `rbNada` is checked, and
	 * `rankingDeClientes` hides and unchecks that button.
	 */
	public void atualizaOrderByTipoCliente(RadioButton rbCrescente, RadioButton rbDecrescente, RadioButton rbTotalCompras, RadioButton rbQtdCompras, RadioButton rbMixDeProdutos, RadioButton rbNada) {
		if (rbCrescente.isChecked()) {
			tempOrderByClientes = "ASC";
		} else if (rbDecrescente.isChecked()) {
			tempOrderByClientes = "DESC";
		}

		if (rbTotalCompras.isChecked()) {
			tempTipoClientes = "1";
		} else if (rbQtdCompras.isChecked()) {
			tempTipoClientes = "2";
		} else if (rbMixDeProdutos.isChecked()) {
			tempTipoClientes = "3";
		} else if (rbNada.isChecked()) {
			tempTipoClientes = "4";
		}
	}

	//region Alérts para ordena os rankings
	public void rankingDeClientes(final String controller, final String acao) {
		// Opens the options dialog with the current client choices pre-selected. Choosing OK
		// refreshes the client ranking on a worker thread; Cancel leaves all state unchanged.
		LayoutInflater layoutInflater = getLayoutInflater();
		View layout = layoutInflater.inflate(R.layout.frm_dashboard_ranking_opcoes, null);

		final RadioButton rbPosicaoRankingCrescente = (RadioButton) layout.findViewById(R.id.FrmDashBoard_Opcao_rbPosicaoRankingCrescente);
		final RadioButton rbPosicaoRankingDecrescente = (RadioButton) layout.findViewById(R.id.FrmDashBoard_Opcao_rbPosicaoRankingDescente);
		final RadioButton rbTotalCompras = (RadioButton) layout.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo1);
		final RadioButton rbQtdCompras = (RadioButton) layout.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo2);
		final RadioButton rbMixDeProdutos = (RadioButton) layout.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo3);
		final RadioButton rbNada = (RadioButton) layout.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo4);

		rbTotalCompras.setText(" Total de Compras (R$)");
		rbQtdCompras.setText(" Quantidade de Compras");
		rbMixDeProdutos.setText(" Mix de Produtos");
		// Hides the fourth type option so that only three client ranking types are offered.
		rbNada.setVisibility(View.GONE);
		rbNada.setChecked(false);

		if (tempOrderByClientes.equals("ASC")) {
			rbPosicaoRankingCrescente.setChecked(true);
		} else if (tempOrderByClientes.equals("DESC")) {
			rbPosicaoRankingDecrescente.setChecked(true);
		}

		// If the stored type is "4", none of the visible type buttons is pre-checked.
		if (tempTipoClientes.equals("1")) {
			rbTotalCompras.setChecked(true);
		} else if (tempTipoClientes.equals("2")) {
			rbQtdCompras.setChecked(true);
		} else if (tempTipoClientes.equals("3")) {
			rbMixDeProdutos.setChecked(true);
		}

		android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
		alert.setTitle("Tipo");
		alert.setView(layout);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The refresh runs on its own thread because Android forbids network access on the
				// main thread and throws `NetworkOnMainThreadException`.
				Thread trd = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							handler.post(new Runnable() {
								@Override
								public void run() {
									progress.show();
								}
							});

							String dataHora = getDataHora();
							// The new radio choices must be copied into the temp fields before the
							// state is stored and the parameters are rebuilt below. Otherwise both
							// would still carry the old ordering and type.
							atualizaOrderByTipoCliente(rbPosicaoRankingCrescente, rbPosicaoRankingDecrescente, rbTotalCompras, rbQtdCompras, rbMixDeProdutos, rbNada);
							atualizaDashboard(dataHora, tipoDashboard);
							// The controller decides which query form is built: "rca" uses a start
							// and end date, and "dashboard" uses one date. Any other value keeps
							// the previous query strings.
							if (controller.equals("rca")) {
								atualizaParametrosRca();
							}
							if (controller.equals("dashboard")) {
								atualizaParametrosDashboard();
							}

							// After a failed fetch, the fallback data has already been posted, and
							// the error dialog is shown on top of it.
							if (!atualizaRankingCliente(handler, dataHora, controller, acao))
								exibirAlertMensagemErroAtualizar(handler);

							handler.post(new Runnable() {
								@Override
								public void run() {
									progress.hide();
								}
							});
						} catch (Exception e) {
						}
					}
				});

				trd.start();
			}
		});
		alert.setNegativeButton("Cancelar", null);
		alert.show();
	}

	/**
	 * This is the product counterpart of `rankingDeClientes`. All four type options are visible
	 * here, so any stored type from "1" to "4" can be pre-checked.
	 */
	public void rankingDeProdutos(final String controller, final String acao) {
		LayoutInflater layoutInflater = getLayoutInflater();
		View layout = layoutInflater.inflate(R.layout.frm_dashboard_ranking_opcoes, null);

		final RadioButton rbPosicaoRankingCrescente = (RadioButton) layout.findViewById(R.id.FrmDashBoard_Opcao_rbPosicaoRankingCrescente);
		final RadioButton rbPosicaoRankingDecrescente = (RadioButton) layout.findViewById(R.id.FrmDashBoard_Opcao_rbPosicaoRankingDescente);
		final RadioButton rbTotalVendas = (RadioButton) layout.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo1);
		final RadioButton rbClienteAtendido = (RadioButton) layout.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo2);
		final RadioButton rbQtdVendas = (RadioButton) layout.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo3);
		final RadioButton rbQtdVendida = (RadioButton) layout.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo4);

		rbTotalVendas.setText(" Total de Vendas");
		rbClienteAtendido.setText(" Clientes Atendidos");
		rbQtdVendas.setText(" Quantidade de Vendas");
		rbQtdVendida.setText(" Quantidade de Vendida");

		if (tempOrderByProdutos.equals("ASC")) {
			rbPosicaoRankingCrescente.setChecked(true);
		} else if (tempOrderByProdutos.equals("DESC")) {
			rbPosicaoRankingDecrescente.setChecked(true);
		}

		if (tempTipoProdutos.equals("1")) {
			rbTotalVendas.setChecked(true);
		} else if (tempTipoProdutos.equals("2")) {
			rbClienteAtendido.setChecked(true);
		} else if (tempTipoProdutos.equals("3")) {
			rbQtdVendas.setChecked(true);
		} else if (tempTipoProdutos.equals("4")) {
			rbQtdVendida.setChecked(true);
		}

		android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
		alert.setTitle("Tipo");
		alert.setView(layout);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Thread trd = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							handler.post(new Runnable() {
								@Override
								public void run() {
									progress.show();
								}
							});

							String dataHora = getDataHora();
							// Must run before atualizaDashboard and atualizaParametros* so the stored
							// state and the rebuilt query use the chosen ordering and type.
							atualizaOrderByTipoProduto(rbPosicaoRankingCrescente, rbPosicaoRankingDecrescente, rbTotalVendas, rbClienteAtendido, rbQtdVendas, rbQtdVendida);
							// Persists the new choices before the fetch, so the stored state
							// matches the query even if the request fails.
							atualizaDashboard(dataHora, tipoDashboard);

							if (controller.equals("rca")) {
								atualizaParametrosRca();
							}
							if (controller.equals("dashboard")) {
								atualizaParametrosDashboard();
							}

							// The product fetch reads `paramProduto`, which the
							// `atualizaParametros*` calls above have just rebuilt.
							if (!atualizaRankingProduto(handler, dataHora, controller, acao))
								exibirAlertMensagemErroAtualizar(handler);

							handler.post(new Runnable() {
								@Override
								public void run() {
									progress.hide();
								}
							});
						} catch (Exception e) {
						}
					}
				});

				trd.start();
			}
		});
		alert.setNegativeButton("Cancelar", null);
		alert.show();
	}
	//endregion

	public void atualizaParametrosDashboard() {
		// The chained assignment makes `param` and the field the same new builder. Every append
		// therefore goes into the field, and repeated calls replace the old query instead of
		// adding to it. The totals query carries only the RCA code and the single date taken from
		// `dateInicial`.
		StringBuilder param = paramTotais = new StringBuilder();
		param.append("?CodigoRCA=" + Rca.getInstance(banco).getCodRca());
		param.append("&Data=" + calendarToWebService(dateInicial));

		param = paramCliente = new StringBuilder();
		param.append("?CodigoRCA=" + Rca.getInstance(banco).getCodRca());
		param.append("&Data=" + calendarToWebService(dateInicial));
		// For example, a ranking by type "2" in descending order ends the query with
		// "&PesquisarPor=2&OrderBy=DESC".
		param.append("&PesquisarPor=" + tempTipoClientes);
		param.append("&OrderBy=" + tempOrderByClientes);

		param = paramProduto = new StringBuilder();
		param.append("?CodigoRCA=" + Rca.getInstance(banco).getCodRca());
		param.append("&Data=" + calendarToWebService(dateInicial));
		param.append("&PesquisarPor=" + tempTipoProdutos);
		param.append("&OrderBy=" + tempOrderByProdutos);

	}

	/**
	 * Rebuilds all three query strings for the date-range endpoints. `DataInicio` comes from
	 * `dateInicial` and `DataFinal` from `dateFinal`, and the ranking strings also carry the
	 * current type and order codes.
	 */
	public void atualizaParametrosRca() {
		StringBuilder param = paramTotais = new StringBuilder();
		param.append("?CodigoRCA=" + Rca.getInstance(banco).getCodRca());
		param.append("&DataInicio=" + calendarToWebService(dateInicial));
		param.append("&DataFinal=" + calendarToWebService(dateFinal));

		param = paramCliente = new StringBuilder();
		param.append("?CodigoRCA=" + Rca.getInstance(banco).getCodRca());
		param.append("&DataInicio=" + calendarToWebService(dateInicial));
		param.append("&DataFinal=" + calendarToWebService(dateFinal));
		param.append("&PesquisarPor=" + tempTipoClientes);
		param.append("&OrderBy=" + tempOrderByClientes);

		param = paramProduto = new StringBuilder();
		param.append("?CodigoRCA=" + Rca.getInstance(banco).getCodRca());
		param.append("&DataInicio=" + calendarToWebService(dateInicial));
		param.append("&DataFinal=" + calendarToWebService(dateFinal));
		param.append("&PesquisarPor=" + tempTipoProdutos);
		param.append("&OrderBy=" + tempOrderByProdutos);
	}
}
