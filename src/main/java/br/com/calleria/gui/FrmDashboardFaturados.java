/*
 * Shows a sales dashboard: a monthly comparison chart plus totals, client and product rankings for
 * the current RCA, refreshed from a web service with local storage as a fallback. onCreate fixes
 * the date range to whole months and starts a refresh. Each refresh runs on a worker thread, and
 * every view change, dialog and progress update is posted through the handler h. Chart rows are
 * fetched for the RCA and start date, saved with a timestamp, or read back from the local base
 * when the request fails, then drawn as a line or bar chart according to tempTipoGrafico. The
 * buttons open month pickers or a chart-type dialog that change the shared fields dateInicial,
 * dateFinal and tempTipoGrafico, and each confirmed change triggers a new refresh.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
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
 * Handles clicks for the five dashboard buttons registered in onCreate; the views, dates, handler
 * h, progress dialog and banco it uses are inherited through FrmDashboard.
 */
public class FrmDashboardFaturados extends FrmDashboard implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with the bar chart hidden; preparaBarCharGraficoMeses makes it visible again when
        // a bar type is drawn.
        graficoBarra.setVisibility(View.GONE);
        txtTituloGrafico.setText("GRÁFICO COMPARATIVO MENSAL");

        btnDataInicial.setOnClickListener(this);
        btnDataFinal.setOnClickListener(this);
        btnOpcaoGrafico.setOnClickListener(this);
        btnOpcaoRankingDeClientes.setOnClickListener(this);
        btnOpcaoRankingDeProdutos.setOnClickListener(this);

        // Widens the range to whole months: day 1 of the start month through the last day of the
        // end month, so an end date in February of a leap year becomes the 29th.
        dateInicial.set(Calendar.DAY_OF_MONTH, dateInicial.getActualMinimum(Calendar.DAY_OF_MONTH));
        dateFinal.set(Calendar.DAY_OF_MONTH, dateFinal.getActualMaximum(Calendar.DAY_OF_MONTH));
        edtDataInicial.setText(calendarToString(dateInicial, false));
        edtDataFinal.setText(calendarToString(dateFinal, false));
        tipoDashboard = "0";
        atualizaParametrosRca();
        // Passing true means a refresh in which nothing loads falls back to the stored dashboard
        // instead of showing the error alert.
        atualizar(true);
    }

    /**
     * Runs the whole refresh on a new thread so network and database work stays off the UI thread;
     * views are only touched inside runnables posted to h, and the progress dialog is hidden on
     * each exit path (version dialog, normal end, exception).
     */
    private void atualizar(final boolean isExibeErro) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    h.post(new Runnable() {

                        @Override
                        public void run() {
                            progress.show();
                        }
                    });

                    // Becomes true if any of the four loaders below returns true.
                    boolean alteraDashBoard;

                    //recupera a data e hora
                    String dataHora = getDataHora();

                    //atualiza parametros do Rca
                    atualizaParametrosRca();

                    // Any positive version stops the refresh: the dialog shows that number as the
                    // online version and "0" as the system version, and its Ok button closes the
                    // activity through finish().
                    int versao = verificarVersao();
                    if (versao > 0 && versao != 0) {
                        final String versaoOnline = String.valueOf(versao);
                        final String versaoSistema = String.valueOf(0);
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.hide();
                                new AlertDialog.Builder(FrmDashboardFaturados.this)
                                        .setTitle(R.string.tituloAlertErro)
                                        .setIcon(R.drawable.ic_error)
                                        .setMessage(getResources().getString(R.string.mensagemErrorReleaseDivergenteModuloOnLine, versaoOnline, versaoSistema))
                                        .setPositiveButton("Ok", new
                                                                     DialogInterface.OnClickListener() {
                                                                         public void onClick(DialogInterface dialog, int which) {
                                                                             finish();
                                                                         }
                                                                     })
                                        .create().show();
                            }
                        });

                        // Skips every loader; the posted runnable above already hides the progress
                        // dialog, so no further hide is needed here.
                        return;
                    }

                    // atualizaGrafico returns true only when the web call succeeded; each loader
                    // runs in its own statement, so all four always run even after one has already
                    // set the flag.
                    alteraDashBoard = atualizaGrafico(h, dataHora);
                    if (atualizaTotais(h, dataHora, "vendas", "RankingTotais")) {
                        alteraDashBoard = true;
                    }
                    if (atualizaRankingCliente(h, dataHora, "vendas", "RankingClientes")) {
                        alteraDashBoard = true;
                    }
                    if (atualizaRankingProduto(h, dataHora, "vendas", "RankingProdutos")) {
                        alteraDashBoard = true;
                    }

                    // The timestamp is stored after the loaders whatever their outcome.
                    atualizaDataHora(h, dataHora);

                    // With isExibeErro true, a successful load updates the dashboard and a failed
                    // one restores the stored one; with false, a failed load only shows the error
                    // alert and nothing is restored.
                    if (isExibeErro) {
                        if (alteraDashBoard) {
                            atualizaDashboard(dataHora, "0");
                        } else {
                            recuperaDashboard(h);
                        }
                    } else {
                        if (!alteraDashBoard) {
                            exibirAlertMensagemErroAtualizar(h);
                        }
                    }

                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.hide();
                        }
                    });
                } catch (Exception ex) {
                    // Any exception from the steps above is only logged; the user sees the
                    // progress dialog close and no message.
                    Log.i("Error Conversão", ex.toString());
                    h.post(new Runnable() {

                        @Override
                        public void run() {
                            progress.hide();
                        }
                    });
                }
            }
        });
        t.start();
    }

    /**
     * Builds the query "?CodigoRca=<code>&Data=<start>" from dateInicial alone, so dateFinal does
     * not affect the chart rows. A failure reading the whole array propagates to the caller, which
     * then uses stored rows.
     */
    private List<DashboardGraficoMesesBase> getGraficoMeses() throws Exception {
        List<DashboardGraficoMesesBase> lista = new ArrayList<>();
        String params = "";
        params += "?CodigoRca=" + Rca.codRCA;
        params += "&Data=" + calendarToWebService(dateInicial);
        // The URL comes from parametros for module "vendas" and service "GraficoVendas"; the
        // response is expected to be an array whose elements are themselves arrays.
        JSONArray JSONlista = GetJSON.readerArray(parametros.getHostModuloVendas("vendas", "GraficoVendas", params));
        for (int i = 0; i < JSONlista.length(); i++) {

            DashboardGraficoMesesBase base = new DashboardGraficoMesesBase();
            try {
                // Each row is parsed with the current chart type; a row that throws JSONException
                // is dropped, so the list can be shorter than the response or empty.
                base.setAtributos(JSONlista.getJSONArray(i), tempTipoGrafico);
                lista.add(base);
            } catch (JSONException e) {
            }
        }
        return lista;
    }

    /**
     * Returns true when rows came from the web service, even if saving them locally failed, and
     * false when it fell back to the rows stored by an earlier refresh.
     */
    private boolean atualizaGrafico(Handler h, String dataHora) {
        boolean error = true;
        List<DashboardGraficoMesesBase> lista;
        try {
            lista = getGraficoMeses();
            try {
                DashboardGraficoMeses dgmWS = new DashboardGraficoMeses(banco);
                // Saves the fetched rows under dataHora so a later offline refresh can show them;
                // a failed save is ignored and the fetched rows are still drawn.
                dgmWS.inserir(dataHora, lista);
            } catch (Exception e) {
            }
        } catch (Exception ex) {
            // Fallback when the request or parsing failed: reads whatever rows the local base
            // holds.
            error = false;
            /*TENTA RECUPERAR DADOS DA BASE*/
            DashboardGraficoMeses dgmDAO = new DashboardGraficoMeses(banco);
            lista = dgmDAO.retorna();
        }

        // The posted runnables read this shared field when they run, not the local list.
        listaDashboardGraficoMeses = lista;

        // Types "2" to "5" are single-metric bar charts; "1" and any other value draw the
        // four-series line chart.
        if (tempTipoGrafico.equals("2")
                || tempTipoGrafico.equals("3")
                || tempTipoGrafico.equals("4")
                || tempTipoGrafico.equals("5")
                ) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    preparaBarCharGraficoMeses(listaDashboardGraficoMeses);
                }
            });
        } else {
            h.post(new Runnable() {
                @Override
                public void run() {
                    preparaLineCharGraficoMeses(listaDashboardGraficoMeses);
                }
            });
        }

        return error;
    }

    /**
     * Builds one x label per month as month plus the last two digits of the year, e.g. year "2023"
     * gives "/23", so getAno must have at least four characters or substring throws. All four
     * series use the same index i for each month.
     */
    public void preparaLineCharGraficoMeses(List<DashboardGraficoMesesBase> lista) {
        List<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        ArrayList<Entry> yVals3 = new ArrayList<>();
        ArrayList<Entry> yVals4 = new ArrayList<>();
        int i = 0;
        for (DashboardGraficoMesesBase base : lista) {
            xVals.add(base.getMes() + "/" + base.getAno().substring(2, 4));
            yVals1.add(new Entry((float) (base.getTotalVendas()), i));
            yVals2.add(new Entry((float) base.getClientesAtendidos(), i));
            yVals3.add(new Entry((float) base.getQuantidadePedidos(), i));
            yVals4.add(new Entry((float) base.getMixProdutos(), i));
            i++;
        }
        // refreshLineChart receives the four series in order: total sales, clients served, order
        // count, product mix.
        refreshLineChart(yVals1, yVals2, yVals3, yVals4, xVals);
    }

    /**
     * Draws one series chosen by tempTipoGrafico; unlike the line chart, its labels keep the full
     * year.
     */
    public void preparaBarCharGraficoMeses(List<DashboardGraficoMesesBase> list) {
        List<String> xVals = new ArrayList<>();
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        int x = 0;

        for (DashboardGraficoMesesBase base : list) {
            xVals.add(base.getMes() + "/" + base.getAno());
            double y = 0.0;
            if (tempTipoGrafico.equals("2")) {
                // Total sales are divided by 1000 so the bars match the "x1000" legend set below.
                y = base.getTotalVendas()/1000;
            } else if (tempTipoGrafico.equals("3")) {
                y = base.getClientesAtendidos();
            } else if (tempTipoGrafico.equals("4")) {
                y = base.getQuantidadePedidos();
            } else if (tempTipoGrafico.equals("5")) {
                y = base.getMixProdutos();
            }
            BarEntry v1e1 = new BarEntry((float) y, x);
            valueSet1.add(v1e1);
            x++;
        }

        // Picks color and legend title per type; an unexpected type gets the generic color and an
        // empty title.
        int cor = 0;
        String titulo = "";
        if (tempTipoGrafico.equals("2")) {
            cor = R.color.itemTotalVendas;
            titulo = "Total vendido ( x1000)";
        } else if (tempTipoGrafico.equals("3")) {
            cor = R.color.itemClientesAtendidos;
            titulo = "Clientes Atendidos";
        } else if (tempTipoGrafico.equals("4")) {
            cor = R.color.itemQuantidadePedidos;
            titulo = "Quantidade de vendas";
        } else if (tempTipoGrafico.equals("5")) {
            cor = R.color.itemMixProdutos;
            titulo = "Mix Produtos";
        } else {
            cor = R.color.itemGenerico;
        }
        BarDataSet barDataSet1 = new BarDataSet(valueSet1, titulo);
        barDataSet1.setValueTextSize(11);
        barDataSet1.setValueTypeface(Typeface.DEFAULT);
        // Money format for type "2" and unknown types, integer format for counts; this is the same
        // mapping used by the left axis below.
        barDataSet1.setValueFormatter(new ValueFormatter() {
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
                } else {
                    return Formatter.nfMonetario.format(value);
                }
            }
        });

        // For up to eight bars the gap shrinks as bars are added, (10 - n) * 10 percent: 3 months
        // give 70, 8 months give 20; above eight the library's default spacing is kept.
        if (valueSet1.size() <= 8) {
            barDataSet1.setBarSpacePercent((10 - valueSet1.size()) * 10);
        }
        barDataSet1.setBarShadowColor(getResources().getColor(R.color.transparente));
        barDataSet1.setValueTextColor(getResources().getColor(R.color.branco));
        barDataSet1.setColor(getResources().getColor(cor));
        barDataSet1.setDrawValues(false);
        barDataSet1.setHighLightColor(getResources().getColor(cor));
        dataSets.add(barDataSet1);
        BarData barData = new BarData(xVals, dataSets);

        // Only the bar chart is left visible; the line chart is hidden so the two never overlap.
        graficoLinha.setVisibility(View.GONE);
        graficoBarra.setVisibility(View.GONE);
        graficoBarra.setVisibility(View.VISIBLE);
        graficoBarra.setData(barData);
        // Formats the left axis labels with the same type-based mapping as the bar values, logging
        // each value before and after formatting.
        graficoBarra.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                String valor = "";
                Log.i("valor", String.valueOf(value));
                if (tempTipoGrafico.equals("2")) {
                    valor = Formatter.nfMonetario.format(value);
                } else if (tempTipoGrafico.equals("3")) {
                    valor = Formatter.nfInteiro.format(value);
                } else if (tempTipoGrafico.equals("4")) {
                    valor = Formatter.nfInteiro.format(value);
                } else if (tempTipoGrafico.equals("5")) {
                    valor = Formatter.nfInteiro.format(value);
                } else {
                    valor = Formatter.nfMonetario.format(value);
                }

                Log.i("valor", valor);
                return valor;
            }
        });

        graficoBarra.getLegend().setTextColor(getResources().getColor(R.color.branco));

        // Tapping a bar clears any highlight on the line chart and opens alertGraficos for that
        // month's x index.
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
     * Compares view ids with the five buttons; a click from any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == btnDataInicial.getId()) {
            alterarDataInicial();
        } else if (v.getId() == btnDataFinal.getId()) {
            alterarDataFim();
        } else if (v.getId() == btnOpcaoRankingDeProdutos.getId()) {
            // Uses the same module and service names as the ranking loaders in atualizar.
            rankingDeProdutos("vendas", "RankingProdutos");
        } else if (v.getId() == btnOpcaoRankingDeClientes.getId()) {
            rankingDeClientes("vendas", "RankingClientes");
        } else if (v.getId() == btnOpcaoGrafico.getId()) {
            opcaoGrafico();
        }
    }

    /**
     * Opens a dialog whose radio buttons are preselected from tempTipoGrafico; Ok stores the new
     * type and redraws only the chart on a worker thread, leaving totals and rankings as they
     * were, while Cancel changes nothing.
     */
    private void opcaoGrafico() {
        View frmDashboardGraficoOpcao = getLayoutInflater().inflate(R.layout.frm_dashboard_grafico_opcao, null);

        RadioButton rbGfLinha = (RadioButton) frmDashboardGraficoOpcao.findViewById(R.id.FrmDashBoard_OpcaoGrafico_rbGfLinha);
        RadioButton rbGfBarraTotal = (RadioButton) frmDashboardGraficoOpcao.findViewById(R.id.FrmDashBoard_OpcaoGrafico_rbGfBarraTotal);
        RadioButton rbGfBarraCA = (RadioButton) frmDashboardGraficoOpcao.findViewById(R.id.FrmDashBoard_OpcaoGrafico_rbGfBarraCA);
        RadioButton rbGfBarraQV = (RadioButton) frmDashboardGraficoOpcao.findViewById(R.id.FrmDashBoard_OpcaoGrafico_rbGfBarraQV);
        RadioButton rbGfBarraMP = (RadioButton) frmDashboardGraficoOpcao.findViewById(R.id.FrmDashBoard_OpcaoGrafico_rbGfBarraMP);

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

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Tipo de Gráfico Comparativo");
        alert.setView(frmDashboardGraficoOpcao);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.show();
                            }
                        });
                        // If no button is checked, tempTipoGrafico keeps its previous value.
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


                        // Refetches the chart with a fresh timestamp, because each row is parsed
                        // with the chart type; the success flag is not used here.
                        atualizaGrafico(h, getDataHora());

                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.hide();
                            }
                        });
                    }
                }).start();
            }
        });
        alert.setNegativeButton("Cancelar", null);
        alert.show();
    }

    /**
     * Opens a month-year picker for the end date; each scroll updates dateFinal at once, and Ok
     * writes the field and refreshes with atualizar(false), so a failed refresh shows the error
     * alert.
     */
    private void alterarDataFim() {
        MonthYearPickerWidget mpw = new MonthYearPickerWidget(this);
        DatePicker.OnDateChangedListener onChanged = new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                // The day is set to 1 before year and month so a long month cannot roll over: from
                // the 31st, choosing February would otherwise resolve to early March and end on 31
                // March. After the change the day moves to the new month's last day.
                dateFinal.set(Calendar.DAY_OF_MONTH, 1);
                dateFinal.set(Calendar.YEAR, year);
                dateFinal.set(Calendar.MONTH, monthOfYear);
                dateFinal.set(Calendar.DAY_OF_MONTH, dateFinal.getActualMaximum(Calendar.DAY_OF_MONTH));
                atualizaParametrosRca();
            }
        };

        DialogInterface.OnClickListener confirmDate = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                edtDataFinal.setText(calendarToString(dateFinal, false));
                atualizaParametrosRca();
                atualizar(false);
            }
        };

        // The picker opens on dateFinal's current year, month and day; no cancel listener is
        // given.
        mpw.create(dateFinal.get(Calendar.YEAR), dateFinal.get(Calendar.MONTH), dateFinal.get(Calendar.DATE), onChanged, confirmDate, null);
    }

    /**
     * Same flow as alterarDataFim for the start date, but confirming refreshes with
     * atualizar(true), so a failed refresh restores the stored dashboard without an alert.
     */
    private void alterarDataInicial() {
        MonthYearPickerWidget mpw = new MonthYearPickerWidget(this);
        DatePicker.OnDateChangedListener onChanged = new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                // onCreate and this listener both leave the day at the month's minimum, so setting
                // the year and month here cannot roll into the next month.
                dateInicial.set(Calendar.YEAR, year);
                dateInicial.set(Calendar.MONTH, monthOfYear);
                dateInicial.set(Calendar.DAY_OF_MONTH, dateInicial.getActualMinimum(Calendar.DAY_OF_MONTH));
                atualizaParametrosRca();
            }
        };

        DialogInterface.OnClickListener confirmDate = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                edtDataInicial.setText(calendarToString(dateInicial, false));
                atualizaParametrosRca();
                // The new start date changes the chart query, so the whole dashboard is reloaded.
                atualizar(true);
            }
        };

        // The picker opens on dateInicial's current year, month and day; no cancel listener is
        // given.
        mpw.create(dateInicial.get(Calendar.YEAR), dateInicial.get(Calendar.MONTH), dateInicial.get(Calendar.DATE), onChanged, confirmDate, null);
    }
}
