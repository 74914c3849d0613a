/*
 * Shows the hourly-sales version of the dashboard: a bar chart of sales per hour for one chosen
 * day, plus totals and client and product rankings. onCreate hides the end-date controls, the line
 * chart and two cards, then starts a refresh. The refresh runs on a worker thread. It checks the
 * module version, fetches each data source under one shared timestamp, and posts every view change
 * through the handler. If the hourly fetch fails, the chart falls back to rows stored earlier in
 * the local table. Confirming a new day in the date dialog runs the refresh again, and a failed
 * refresh then shows an alert.
 */
package br.com.calleria.gui.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import br.com.calleria.R;
import br.com.calleria.bo.DashboardGraficoHora;
import br.com.calleria.bo.Rca;
import br.com.calleria.dto.DashboardGraficoHoraBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.GetJSON;
import br.com.calleria.widget.DayMonthYearPickerWidget;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Uses the charts, date fields, handler h, progress dialog, parametros and banco inherited from
 * FrmDashboard, and handles its own button clicks.
 */
public class FrmDashboardNaoFaturados extends FrmDashboard implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the bar chart is used here, so the inherited line chart stays hidden from the
        // start.
        graficoLinha.setVisibility(View.GONE);

        txtTituloGrafico.setText("GRÁFICO DE VENDAS POR HORA");

        //oculta componentes de data final
        edtDataFinal.setVisibility(View.GONE);
        btnDataFinal.setVisibility(View.GONE);

        //oculta botões para mostrar os gráficos linhas
        btnOpcaoGrafico.setVisibility(View.GONE);

        //oculta os card 3 e 4
        llytCard3.setVisibility(View.GONE);
        llytCard4.setVisibility(View.GONE);

        //adiciona evento no botão que exibe os dados
        btnDataInicial.setOnClickListener(this);
        // Both ranking buttons query the same "pedidos" module and ranking names that the refresh
        // uses.
        btnOpcaoRankingDeClientes.setOnClickListener(this);
        btnOpcaoRankingDeProdutos.setOnClickListener(this);

        //recebe a data inicial
        edtDataInicial.setText(calendarToString(dateInicial, true));

        // Same type code that atualizar passes to atualizaDashboard after a successful refresh.
        tipoDashboard = "1";

        atualizaParametrosDashboard();

        // true selects the startup behaviour: a failed refresh restores the saved dashboard
        // instead of showing an alert.
        atualizar(true);
    }


    /**
     * Runs a full refresh off the UI thread. isExibirErro decides what happens when no source
     * could be refreshed: true restores the saved dashboard, false shows the update error alert.
     */
    private void atualizar(final boolean isExibirErro) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Progress show and hide calls go through h because the worker thread must not
                    // touch views directly.
                    h.post(new Runnable() {
                        public void run() {
                            progress.show();
                        }
                    });

                    // Read once so the chart, totals, rankings and saved dashboard all share the
                    // same timestamp.
                    String dataHora = getDataHora();
                    boolean isAtualizado = false;

                    /* Atualiza os parêmetros do Dashboard */
                    atualizaParametrosDashboard();

                    /* Verifica a versão */
                    int temp = verificarVersao();

                    // A positive version other than the system's release shows the error dialog
                    // and stops before any data is fetched. Ok closes the screen. The progress is
                    // hidden inside that posted Runnable because the finally path is skipped.
                    if (temp > 0) {
                        if (temp != parametros.getReleaseModuloOnLineVendas()) {
                            final String tempRelease = String.valueOf(temp);
                            final String tempReleaseSistema = String.valueOf(parametros.getReleaseModuloOnLineVendas());

                            h.post(new Runnable() {
                                public void run() {
                                    progress.hide();

                                    final AlertDialog.Builder alert = new AlertDialog.Builder(FrmDashboardNaoFaturados.this);
                                    alert.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(getResources().getString(R.string.mensagemErrorReleaseDivergenteModuloOnLine, tempRelease, tempReleaseSistema)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });

                                    alert.create().show();
                                }
                            });

                            return;
                        }
                    }

                    //Atualiza gráfico de vendas por hora
                    isAtualizado = atualizaGrafico(h, dataHora);

                    //Atualiza os totais, ranking de clientes e produtos
                    if (atualizaTotais(h, dataHora, "pedidos", "RankingTotais")) isAtualizado = true;
                    if (atualizaRankingCliente(h, dataHora, "pedidos", "RankingClientes"))
                        isAtualizado = true;
                    if (atualizaRankingProduto(h, dataHora, "pedidos", "RankingProdutos"))
                        isAtualizado = true;

                    //atualizaDataHora
                    atualizaDataHora(h, dataHora);

                    // On startup, a success saves the dashboard under dataHora and type "1", and a
                    // total failure restores the saved one.
                    if (isExibirErro) {
                        if (isAtualizado){
                            atualizaDashboard(dataHora, "1");
                        }else{
                            recuperaDashboard(h);
                        }
                    }else {
                        // After a date change, nothing is restored. The user only sees an alert
                        // when every source failed.
                        if (!isAtualizado) exibirAlertMensagemErroAtualizar(h);
                    }

                    h.post(new Runnable() {
                        public void run() {
                            progress.hide();
                        }
                    });
                } catch (Exception error) {
                    // Any unexpected failure is only logged, and the progress is hidden with no
                    // message to the user.
                    Log.i("Error Conversão", error.toString());

                    h.post(new Runnable() {
                        public void run() {
                            progress.hide();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Criar uma lista do DashboardGraficoHoraBase
     *
     * @return List DashboardGraficoHoraBase
     * @throws Exception
     */
    private List<DashboardGraficoHoraBase> getGraficoHoras() throws Exception {

        // An empty JSON array yields an empty list, and the chart then has no bars.
        List<DashboardGraficoHoraBase> lista = new ArrayList<>();

        //Parâmetros do Web Service
        String param1 = "?CodigoRCA=" + Rca.codRCA;
        // Only the start date is sent, because this screen queries a single day.
        String param2 = "&Data=" + calendarToWebService(dateInicial);

        // Network or parse errors from readerArray propagate to atualizaGrafico, which then falls
        // back to stored rows.
        JSONArray jsonArray = GetJSON.readerArray(parametros.getHostModuloVendas("pedidos", "GraficoVendas", (param1 + param2)));

        for (int i = 0; i < jsonArray.length(); i++) {
            DashboardGraficoHoraBase obj = new DashboardGraficoHoraBase();
            try {
                // tempTipoGrafico is passed so each row is parsed for the current chart type. A
                // row that throws JSONException is dropped and the loop goes on.
                obj.setAtributos(jsonArray.getJSONArray(i),tempTipoGrafico);
                lista.add(obj);

            } catch (JSONException e) {
                // Vai para a próxima linha
            }
        }
        return lista;
    }


    /**
     * Gráfico de barras com as vendas por hora
     *
     * @param handler
     * @param tempo
     * @return boolean
     */
    private boolean atualizaGrafico(Handler handler, String tempo) {

        List<DashboardGraficoHoraBase> lista;
        // Stays true even when saving to the table fails. Only a failed fetch counts as not
        // updated.
        boolean isAtualizado = true;

        try {
            lista = getGraficoHoras();

            try {
                //Gravar a lista na tabela
                new DashboardGraficoHora(banco).inserir(tempo, lista);
            } catch (Exception e) {
                //Problemas na gravação, retorna para a exibição do registro no banco.
            }

        } catch (Exception e) {
            // The fetch failed, so the chart shows whatever rows were stored by an earlier
            // successful fetch.
            isAtualizado = false;
            lista = new DashboardGraficoHora(banco).retorna();
        }

        //Carrega a lista com os dados
        listaDashboardGraficoHora = lista;

        // The list is kept in the field before posting so the UI thread can draw it.
        handler.post(new Runnable() {
            public void run() {
                preparaBarCharGraficoMeses(listaDashboardGraficoHora);
            }
        });

        return isAtualizado;
    }

    /**
     * Popula grafico do tipo Bar
     *
     * @param lista
     */
    public void preparaBarCharGraficoMeses(List<DashboardGraficoHoraBase> lista) {

        // Builds one bar per row, in list order. The x index is the row position and the label is
        // the hour followed by "h".
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        BarDataSet barDataSet;
        int i=0;

        ArrayList<BarEntry> entries = new ArrayList<>();

        for (DashboardGraficoHoraBase obj : lista) {

            double data = 0.0;

            labels.add(obj.getHora() + "h");

            // Scaled to thousands to match the legend, so a total of 2500 is drawn as a bar of
            // height 2.5.
            data = (obj.getTotalVendas() / 1000.0);

            entries.add(new BarEntry((float) data, i));
            i++;

        }

        barDataSet = new BarDataSet(entries, "Total vendido ( x1000)");
        barDataSet.setValueTextSize(11f);
        barDataSet.setValueTypeface(Typeface.DEFAULT);

        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return Formatter.nfMonetario.format(value);
            }
        });

        // Few bars get wider gaps: 3 bars give (10 - 3) * 10 = 70 percent, 8 bars give 20 percent.
        // With 9 or more bars the library default spacing is kept.
        if (entries.size() <= 8) {
            int indice = (10 - entries.size()) * 10;
            barDataSet.setBarSpacePercent(indice);
        }

        barDataSet.setBarShadowColor(getResources().getColor(R.color.transparente));
        barDataSet.setValueTextColor(getResources().getColor(R.color.branco));
        barDataSet.setColor(getResources().getColor(R.color.itemTotalVendas));
        barDataSet.setDrawValues(false);
        barDataSet.setHighLightColor(getResources().getColor(R.color.itemTotalVendas));
        dataSets.add(barDataSet);

        BarData barData = new BarData(labels, dataSets);

        graficoLinha.setVisibility(View.GONE);
        graficoBarra.setVisibility(View.VISIBLE);

        graficoBarra.setData(barData);
        graficoBarra.getLegend().setTextColor(getResources().getColor(R.color.branco));

        // Tapping a bar clears any highlight on the hidden line chart and opens the "Resumo"
        // dialog for that bar's x index.
        graficoBarra.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int i, Highlight highlight) {
                graficoLinha.highlightTouch(null);
                alertGraficos(e.getXIndex(), "Resumo");
            }

            @Override
            public void onNothingSelected() {

            }
        });

    }

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id.
		if (v.getId() == btnDataInicial.getId()){
			alterarDataInicial();
		
		}else if (v.getId() == btnDataFinal.getId()){
		
		
		}else if (v.getId() == btnOpcaoRankingDeProdutos.getId()){
			rankingDeProdutos("pedidos", "RankingProdutos");
		
		}else if (v.getId() == btnOpcaoRankingDeClientes.getId()){
			rankingDeClientes("pedidos", "RankingClientes");
		}
	}
		
	/**
	 * Evento de alteração de data inicial, 
	 * para atualizar os dados dos gráficos.
	 */
	private void alterarDataInicial() {

		// Each change in the picker writes straight into dateInicial, so the shared calendar
		// already holds the new day before the dialog is confirmed.
		DayMonthYearPickerWidget datePicker = new DayMonthYearPickerWidget(this);
		DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				dateInicial.set(Calendar.YEAR, year);
				dateInicial.set(Calendar.MONTH, monthOfYear);
				dateInicial.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				atualizaParametrosDashboard();
			}
		};
		
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On confirm, the shown text is updated and a refresh runs with false, so a
				// failure shows an alert instead of restoring saved data.
				edtDataInicial.setText(calendarToString(dateInicial, true));
				atualizaParametrosDashboard();
				atualizar(false);
				
			}
		};
		
		// The picker opens on the day currently held in dateInicial.
		datePicker.create(dateInicial.get(Calendar.YEAR), dateInicial.get(Calendar.MONTH), dateInicial.get(Calendar.DAY_OF_MONTH), onDateChangedListener, onClickListener, null);
	}
}
