/*
 * Shows a sales dashboard for the current RCA: a monthly comparison chart plus totals, client
 * ranking and product ranking, read from the online sales module for a chosen range of whole
 * months. onCreate sets the range to the current month and calls atualizar, which works on a
 * worker thread and posts every view change to the handler h. atualizaGrafico fetches month rows
 * or falls back to the locally saved ones, keeps them in listaDashboardGraficoMeses, and passes
 * them to the line or bar builder picked by tempTipoGrafico. The chart-type dialog and the two
 * month pickers change that shared state and then reload.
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
import android.widget.EditText;
import android.widget.RadioButton;

import br.com.calleria.R;
import br.com.calleria.bo.DashboardGraficoMeses;
import br.com.calleria.bo.Rca;
import br.com.calleria.dto.DashboardGraficoMesesBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.GetJSON;
import br.com.calleria.widget.MonthYearPickerWidget;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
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
 * Screen built on the views, dates, parameters and fetch helpers inherited from FrmDashboard; it
 * answers its own button clicks through onClick.
 */
public class FrmDashboardFaturados extends FrmDashboard implements View.OnClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //Dados Básicos
        graficoBarra.setVisibility(View.GONE);
        txtTituloGrafico.setText("GRÁFICO COMPARATIVO MENSAL");

        //Eventos
        btnDataInicial.setOnClickListener(this);
        btnDataFinal.setOnClickListener(this);
        btnOpcaoGrafico.setOnClickListener(this);
        btnOpcaoRankingDeClientes.setOnClickListener(this);
        btnOpcaoRankingDeProdutos.setOnClickListener(this);

        //atualiza informações
        dateInicial.set(Calendar.DATE, dateInicial.getActualMinimum(Calendar.DATE));
        dateFinal.set(Calendar.DATE, dateFinal.getActualMaximum(Calendar.DATE));

        edtDataInicial.setText(calendarToString(dateInicial, false));
        edtDataFinal.setText(calendarToString(dateFinal, false));

        // Same code that atualizar passes to atualizaDashboard after a refresh that got fresh
        // data.
        tipoDashboard = "0";

        atualizaParametrosRca();
        // true here means that if no block gets fresh data, the saved dashboard is restored and no
        // error alert is shown.
        atualizar(true);
	}

    /**
     * Reloads chart, totals and both rankings off the UI thread, after checking that the online
     * module release matches the system's; isExibeErro picks between restoring saved data and
     * showing an error alert when nothing could be refreshed.
     */
    private void atualizar(final boolean isExibeErro) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The progress dialog and every other view change go through h because this
                    // code runs on the worker thread.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.show();
                        }
                    });
                    // One timestamp is taken up front and passed to every block and to
                    // atualizaDashboard, so everything saved in this pass carries the same time.
                    String novaDataHora = getDataHora();
                    atualizaParametrosRca();

                    // Verifica se a release do módulo on-line confere com a do sistema
                    int releaseModulo = verificarVersao();
					// A positive module release other than the system's ends the screen. The progress
					// dialog is hidden inside this runnable because the return below skips the later hide.
					if (releaseModulo > 0 && releaseModulo != parametros.getReleaseModuloOnLineVendas()){
                        final String tempRelease = String.valueOf(releaseModulo);
                        final String tempReleaseSistema = String.valueOf(parametros.getReleaseModuloOnLineVendas());
                        h.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.hide();
                                        AlertDialog.Builder alertError = new AlertDialog.Builder(FrmDashboardFaturados.this);
                                        alertError.setTitle(R.string.tituloAlertErro);
                                        alertError.setMessage(getResources().getString(R.string.mensagemErrorReleaseDivergenteModuloOnLine, tempRelease, tempReleaseSistema));
                                        alertError.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                FrmDashboardFaturados.this.finish();
                                            }
                                        });
                                        AlertDialog dialog = alertError.create();
                                        dialog.show();
                                    }
                                }

                        );
                        return;
                    }

                    // Every block runs even when an earlier one fails; the screen counts as
                    // refreshed when at least one of the four returns true.
                    boolean isAtualizaTela = atualizaGrafico(h, novaDataHora);
                    if (atualizaTotais(h, novaDataHora, "vendas", "RankingTotais"))
                        isAtualizaTela = true;
                    if (atualizaRankingCliente(h, novaDataHora, "vendas", "RankingClientes"))
                        isAtualizaTela = true;
                    if (atualizaRankingProduto(h, novaDataHora, "vendas", "RankingProdutos"))
                        isAtualizaTela = true;
                    // The new timestamp is recorded whether or not any block got fresh data.
                    atualizaDataHora(h, novaDataHora);

                    // With isExibeErro true, a refresh with fresh data is saved through
                    // atualizaDashboard and a refresh with none restores the saved dashboard; with
                    // false, a refresh with none only raises the error alert.
                    if (isExibeErro) {
                        if (isAtualizaTela)
                            atualizaDashboard(novaDataHora, "0");
                        else
                            recuperaDashboard(h);
                    } else if (!isAtualizaTela)
                        exibirAlertMensagemErroAtualizar(h);

                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.hide();
                        }
                    });
                } catch (Exception e) {
                    // Any other failure is only logged, and the progress dialog is still hidden so
                    // the screen is not left blocked.
                    Log.i("Error Conversão", e.toString());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.hide();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Asks the GraficoVendas endpoint for month rows of this RCA and turns each row into a
     * DashboardGraficoMesesBase; fetch or read failures propagate to the caller.
     */
    private List<DashboardGraficoMesesBase> getGraficoMeses() throws Exception {
        List<DashboardGraficoMesesBase> lista = new ArrayList<DashboardGraficoMesesBase>();
        String parametros_vendas_rankingCliente = "?CodigoRca=" + Rca.getInstance(banco).getCodRca();
        // Only the start month goes in the query; the end date is not sent to this endpoint.
        parametros_vendas_rankingCliente += "&Data=" + calendarToWebService(dateInicial);
        JSONArray jsonArray_innerVendasRankingClientes = GetJSON.readerArray(FrmDashboardFaturados.this.parametros.getHostModuloVendas("vendas", "GraficoVendas", parametros_vendas_rankingCliente));

        // Each element is itself a JSON array; rows that throw JSONException in setAtributos are
        // dropped without notice, so the list may be shorter than the response or empty.
        for(int i = 0; i < jsonArray_innerVendasRankingClientes.length(); i++){
            DashboardGraficoMesesBase obj = new DashboardGraficoMesesBase();
            try {
                obj.setAtributos(jsonArray_innerVendasRankingClientes.getJSONArray(i), tempTipoGrafico);
                lista.add(obj);
            } catch (JSONException e) {
            }
        }
        return lista;
    }

    /**
     * Returns false only when the online fetch fails and the locally saved rows are shown instead;
     * the chart is rebuilt in either case.
     */
    private boolean atualizaGrafico(Handler handler, String novaDataHora){
        boolean isAtualizaTela = true;
        List<DashboardGraficoMesesBase> lista;
        try{
            lista = getGraficoMeses();
            // A failure to save the fresh rows is ignored and still counts as a successful
            // refresh.
            try {
                new DashboardGraficoMeses(banco).inserir(novaDataHora, lista);
            } catch (Exception e) {
            }
        }catch(Exception e){
            // Fallback to the rows saved by an earlier successful fetch.
            lista = new DashboardGraficoMeses(banco).retorna();
            isAtualizaTela = false;
        }
        // The posted runnables read this field when they run, not the local list, so a later call
        // that replaces the field before they run changes what they draw.
        listaDashboardGraficoMeses = lista;
        // Types "2" to "5" draw one measure as bars; "1" or any other value draws the four-line
        // chart.
        if (tempTipoGrafico.equals("2") || tempTipoGrafico.equals("3") || tempTipoGrafico.equals("4") || tempTipoGrafico.equals("5")){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    preparaBarCharGraficoMeses(listaDashboardGraficoMeses);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    preparaLineCharGraficoMeses(listaDashboardGraficoMeses);
                }
            });
        }
        return isAtualizaTela;
    }

    /**
     * Builds four series, one point per month in list order: total sold, clients served, order
     * count and product mix, all on the same x index.
     */
    public void preparaLineCharGraficoMeses(List<DashboardGraficoMesesBase> lista){
        List<String> lables = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        ArrayList<Entry> yVals3 = new ArrayList<Entry>();
        ArrayList<Entry> yVals4 = new ArrayList<Entry>();

        int i = 0;
        for(DashboardGraficoMesesBase vo : lista) {
            // Label is month plus the last two digits of the year, e.g. "2024" gives "24"; getAno
            // must have at least four characters or substring throws.
            lables.add(vo.getMes() + "/" + vo.getAno().substring(2, 4));
            yVals1.add(new Entry((float) vo.getTotalVendas(), i));
            yVals2.add(new Entry(vo.getClientesAtendidos(), i));
            yVals3.add(new Entry(vo.getQuantidadePedidos(), i));
            yVals4.add(new Entry(vo.getMixProdutos(), i));
            i++;
        }
        refreshLineChart(yVals1, yVals2, yVals3, yVals4, lables);
    }

    /**
     * Builds a single bar series for the measure chosen by tempTipoGrafico, then hides the line
     * chart and shows the bar chart.
     */
    public void preparaBarCharGraficoMeses(List<DashboardGraficoMesesBase> lista){
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        double valorBar;
        int idCor = R.color.itemGenerico;
        String legendaGrafico = "";

        int i = 0;
        for(DashboardGraficoMesesBase vo : lista) {
            // Unlike the line chart, the label keeps the full year.
            labels.add(vo.getMes() + "/" + vo.getAno());

            // Reset each month so an unknown type draws zero-height bars.
            valorBar = 0;
            if (tempTipoGrafico.equals("2")) {
                // Scaled to thousands to match the legend, e.g. a total of 125000 draws a bar of
                // 125.
                valorBar = vo.getTotalVendas() / 1000;
            } else if (tempTipoGrafico.equals("3")) {
                valorBar = vo.getClientesAtendidos();
            } else if (tempTipoGrafico.equals("4")) {
                valorBar = vo.getQuantidadePedidos();
            } else if (tempTipoGrafico.equals("5")) {
                valorBar = vo.getMixProdutos();
            }
            entries.add(new BarEntry((float) valorBar, i));
            i++;
        }

        // Legend text and colour follow the same type; with an unknown type they stay empty and
        // itemGenerico.
        if (tempTipoGrafico.equals("2")){
            legendaGrafico = "Total vendido ( x1000)";
            idCor = R.color.itemTotalVendas;
        } else if (tempTipoGrafico.equals("3")) {
            legendaGrafico = "Clientes Atendidos";
            idCor = R.color.itemClientesAtendidos;
        } else if (tempTipoGrafico.equals("4")) {
            legendaGrafico = "Quantidade de vendas";
            idCor = R.color.itemQuantidadePedidos;
        } else if (tempTipoGrafico.equals("5")) {
            legendaGrafico = "Mix Produtos";
            idCor = R.color.itemMixProdutos;
        }

        BarDataSet bardataset = new BarDataSet(entries, legendaGrafico);
        bardataset.setValueTextSize(11);
        bardataset.setValueTypeface(Typeface.DEFAULT);

        // Type "2" is formatted as money and "3" to "5" as integers; the same rule is used for the
        // left axis below.
        bardataset.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                if (tempTipoGrafico.equals("2")) {
                    return Formatter.nfMonetario.format(value);
                } else if (tempTipoGrafico.equals("3")) {
                    return Formatter.nfInteiro.format(value);
                } else if (tempTipoGrafico.equals("4")) {
                    return Formatter.nfInteiro.format(value);
                } else if (tempTipoGrafico.equals("5")) {
                    return Formatter.nfInteiro.format(value);
                }
                return Formatter.nfMonetario.format(value);
            }
        });
        // Up to eight bars get wider spacing, (10 − count) × 10 percent, e.g. 3 bars give 70 and 8
        // bars give 20; with nine or more the library default stays.
        if (entries.size() <= 8) {
            float percentual = 10 - entries.size();
            percentual = percentual * 10;
            bardataset.setBarSpacePercent(percentual);
        }
        bardataset.setBarShadowColor(getResources().getColor(R.color.transparente));
        bardataset.setValueTextColor(getResources().getColor(R.color.branco));
        bardataset.setColor(getResources().getColor(idCor));
        // Values are not drawn on the bars, so the numbers are read from the left axis labels.
        bardataset.setDrawValues(false);
        bardataset.setHighLightColor(getResources().getColor(idCor));
        dataSets.add(bardataset);

        BarData data = new BarData(labels, dataSets);

        graficoLinha.setVisibility(View.GONE);

        graficoBarra.setVisibility(View.GONE);
        graficoBarra.setVisibility(View.VISIBLE);
        graficoBarra.setData(data);
        // Formats each axis label by chart type and logs both the raw and the formatted value.
        graficoBarra.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                Log.i("valor",String.valueOf(value));
                String retorno;
                if (tempTipoGrafico.equals("2")) {
                    retorno = Formatter.nfMonetario.format(value);
                } else if (tempTipoGrafico.equals("3")) {
                    retorno = Formatter.nfInteiro.format(value);
                } else if (tempTipoGrafico.equals("4")) {
                    retorno = Formatter.nfInteiro.format(value);
                } else if (tempTipoGrafico.equals("5")) {
                    retorno = Formatter.nfInteiro.format(value);
                } else {
                    retorno = Formatter.nfMonetario.format(value);
                }
                Log.i("valor",retorno);
                return retorno;
            }
         });
        graficoBarra.getLegend().setTextColor(getResources().getColor(R.color.branco));

        // Tapping a bar clears any highlight on the line chart and opens the detail alert for that
        // bar's x index, which is the month's position in the list.
        graficoBarra.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                graficoLinha.highlightTouch(null);
                alertGraficos(e.getXIndex(), "");
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }


    /**
     * Dispatches by view id to the two month pickers, the two ranking screens or the chart-type
     * dialog; other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == btnDataInicial.getId()) {
            alterarDataInicial();
        } else if (v.getId() == btnDataFinal.getId()) {
            alterarDataFim();
        } else if (v.getId() == btnOpcaoRankingDeProdutos.getId()) {
            rankingDeProdutos("vendas", "RankingProdutos");
        } else if (v.getId() == btnOpcaoRankingDeClientes.getId()) {
            rankingDeClientes("vendas", "RankingClientes");
        } else if (v.getId() == btnOpcaoGrafico.getId()) {
            opcaoGrafico();
        }
    }

    /**
     * Shows a radio dialog preselected with the current chart type; OK stores the new type and
     * rebuilds only the chart, while totals and rankings stay as they are.
     */
    private void opcaoGrafico() {
        View frmDashboardGrafico = getLayoutInflater().inflate(R.layout.frm_dashboard_grafico_opcao, null);
        final RadioButton rbGfLinha = (RadioButton) frmDashboardGrafico.findViewById(R.id.FrmDashBoard_OpcaoGrafico_rbGfLinha);
        final RadioButton rbGfBarraTotal = (RadioButton) frmDashboardGrafico.findViewById(R.id.FrmDashBoard_OpcaoGrafico_rbGfBarraTotal);
        final RadioButton rbGfBarraCA = (RadioButton) frmDashboardGrafico.findViewById(R.id.FrmDashBoard_OpcaoGrafico_rbGfBarraCA);
        final RadioButton rbGfBarraQV = (RadioButton) frmDashboardGrafico.findViewById(R.id.FrmDashBoard_OpcaoGrafico_rbGfBarraQV);
        final RadioButton rbGfBarraMP = (RadioButton) frmDashboardGrafico.findViewById(R.id.FrmDashBoard_OpcaoGrafico_rbGfBarraMP);

        // A type other than "1" to "5" leaves every option unchecked.
        if (tempTipoGrafico.equals("1")) {
            rbGfLinha.setChecked(true);
        } else if (tempTipoGrafico.equals("2")) {
            rbGfBarraTotal.setChecked(true);
        } else if (tempTipoGrafico.equals("3")) {
            rbGfBarraCA.setChecked(true);
        } else if (tempTipoGrafico.equals("4")) {
            rbGfBarraQV.setChecked(true);
        } else if (tempTipoGrafico.equals("5")) {
            rbGfBarraMP.setChecked(true);
        }

        android.app.AlertDialog.Builder alerta = new android.app.AlertDialog.Builder(this);
        alerta.setTitle("Tipo de Gráfico Comparativo");
        alerta.setView(frmDashboardGrafico);
        alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reload runs on a new thread because atualizaGrafico may hit the network;
                // progress is shown and hidden through h.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.show();
                            }
                        });

                        // If no option is checked, tempTipoGrafico keeps its previous value.
                        if (rbGfLinha.isChecked()) {
                            tempTipoGrafico = "1";
                        } else if (rbGfBarraTotal.isChecked()) {
                            tempTipoGrafico = "2";
                        } else if (rbGfBarraCA.isChecked()) {
                            tempTipoGrafico = "3";
                        } else if (rbGfBarraQV.isChecked()) {
                            tempTipoGrafico = "4";
                        } else if (rbGfBarraMP.isChecked()) {
                            tempTipoGrafico = "5";
                        }

                        // A fresh timestamp is used, but unlike atualizar this does not update the
                        // stored refresh time.
                        atualizaGrafico(h, getDataHora());

                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.hide();
                            }
                        });
                    }
                });
                thread.start();
            }
        });
        alerta.setNegativeButton("Cancelar", null);
        alerta.show();
    }

    /**
     * Opens the month/year picker for the end of the range and keeps dateFinal on the last day of
     * the picked month.
     */
    private void alterarDataFim() {
        MonthYearPickerWidget mpw = new MonthYearPickerWidget(this);

        DatePicker.OnDateChangedListener eventMPWChanged = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Moving to day one before changing the month prevents rollover, e.g. from January
                // 31, setting February would otherwise resolve to March 3 and the end would land
                // on March 31.
                dateFinal.set(Calendar.DATE, 1);
                dateFinal.set(Calendar.YEAR, year);
                dateFinal.set(Calendar.MONTH, monthOfYear);
                dateFinal.set(Calendar.DATE, dateFinal.getActualMaximum(Calendar.DATE));
                atualizaParametrosRca();
            }
        };

        // The calendar already changes while the picker moves; only OK writes the text field and
        // reloads.
        DialogInterface.OnClickListener eventOk = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton) {
                edtDataFinal.setText(calendarToString(dateFinal, false));
                atualizaParametrosRca();
                // false: if nothing can be refreshed, an error alert is shown instead of restoring
                // saved data.
                atualizar(false);
            }
        };


        mpw.create(dateFinal.get(Calendar.YEAR), dateFinal.get(Calendar.MONTH), dateFinal.get(Calendar.DATE), eventMPWChanged, eventOk, null);
    }

    /**
     * Opens the month/year picker for the start of the range and keeps dateInicial on day one.
     */
    private void alterarDataInicial() {
        MonthYearPickerWidget mpw = new MonthYearPickerWidget(this);

        DatePicker.OnDateChangedListener eventMPWChanged = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Year and month can be set directly because dateInicial is already on day one
                // from onCreate and from every earlier change, so no month overflow can occur.
                dateInicial.set(Calendar.YEAR, year);
                dateInicial.set(Calendar.MONTH, monthOfYear);
                dateInicial.set(Calendar.DATE, dateInicial.getActualMinimum(Calendar.DATE));
                atualizaParametrosRca();
            }
        };

        DialogInterface.OnClickListener eventOk = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton) {
                edtDataInicial.setText(calendarToString(dateInicial, false));
                atualizaParametrosRca();
                // true: if nothing can be refreshed, the saved dashboard is restored without an
                // alert.
                atualizar(true);
            }
        };

        mpw.create(dateInicial.get(Calendar.YEAR), dateInicial.get(Calendar.MONTH), dateInicial.get(Calendar.DATE), eventMPWChanged, eventOk, null);
    }
}
