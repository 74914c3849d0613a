/*
 * Shows one objective's month in detail: a header with the monthly objective, realized value,
 * percentage and month/year taken from the launching intent, then a list of day rows broken by
 * weekly subtotal rows and closed by a month total row. onCreate reads the extras, binds the views
 * and starts a worker thread that runs preencherLista. That method queries the days and builds
 * every row view off the main thread, then attaches each one by posting addView through the
 * Handler created in onCreate. Posts run in the order they are queued, so rows appear in cursor
 * order and the progress dialog closes only after the last row is added. getViewSemana and
 * getViewMes build the total rows and share the nf formatter with the day rows.
 */
package br.com.calleria.gui.objetivo;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ObjetivosDiario;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosDiarioBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class FrmObjetivosDiarioDetalhes extends FrmJanelaCustomizada {

    /**
     * Extra keys the launching intent must supply; ANO_MES is read as four year digits followed by
     * the month, and the two doubles are read with getDouble, so a missing one comes through as 0
     * and the header then treats the month as having no objective.
     */
    public static final String PARAM_ANO_MES = "ANO_MES";
    public static final String PARAM_CODGRUPO = "CODGRUPO";
    public static final String PARAM_CODIGO = "CODIGO";
    public static final String PARAM_DESCRICAO = "DESC";
    public static final String PARAM_DESCRICAO_GRUPO = "DESC_GRUPO";
    public static final String PARAM_OBJETIVO_MES = "OBJETIVO_MES";
    public static final String PARAM_REALIZADO_MES = "REALIZADO_MES";

    private BancoDeDados banco;

    private TextView textDataHoraReplicacao;
    private TextView textObjetivoMensal;
    private TextView textRealizadoMensal;
    private TextView textData;
    private TextView textDescricao;
    private TextView textGrupo;
    private TextView textPercentual;
    /**
     * Container that receives, in order, day rows, weekly subtotal rows and the month total row;
     * it is only changed inside runnables posted to the main-thread Handler.
     */
    private LinearLayout lista;

    private String paramAnoMes;
    private String paramCodGrupo;
    private String paramCodigo;
    private String paramDescricao;
    private String paramDescricaoGrupo;
    private double paramObjetivoMes;
    private double paramRealizadoMes;

    /**
     * This formatter is shared by the daily rows and the total rows. Its fraction
     * digits are set again before each use because every daily row applies its own
     * NUMERO_DECIMAIS.
     */
    private NumberFormat nf = NumberFormat.getInstance(new Locale("pt", "BR"));
    /**
     * Decimal places for the header and total rows, set by the worker at the start of
     * preencherLista before any of them are formatted; day rows use their own NUMERO_DECIMAIS
     * instead.
     */
    private int numCasasDecimais;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The dialog is shown before the worker starts and dismissed by the worker's last post, so
        // it stays up while the query runs and the rows are queued.
        final ProgressDialog progressDialog = ProgressBarCreator.getProgressDialog(this);
        progressDialog.show();

        ((TextView) super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Objetivo");
        ((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_objetivos_icone);

        setContentView(R.layout.frm_objetivos_diario_detalhes);

        Bundle extras = getIntent().getExtras();
        paramAnoMes = extras.getString(PARAM_ANO_MES);
        paramCodGrupo = extras.getString(PARAM_CODGRUPO);
        paramCodigo = extras.getString(PARAM_CODIGO);
        paramDescricao = extras.getString(PARAM_DESCRICAO);
        paramDescricaoGrupo = extras.getString(PARAM_DESCRICAO_GRUPO);
        paramObjetivoMes = extras.getDouble(PARAM_OBJETIVO_MES);
        paramRealizadoMes = extras.getDouble(PARAM_REALIZADO_MES);

        banco = BancoDeDados.getInstance(this);

        textDataHoraReplicacao = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textDataHoraUltimaAtualizacao);
        textObjetivoMensal = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textObjetivoMensal);
        textRealizadoMensal = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textRealizadoMensal);
        textData = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textData);
        textDescricao = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textDescricao);
        textGrupo = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textGrupo);
        textPercentual = (TextView) findViewById(R.id.FrmObjetivosDiarioDetalhes_textPercentualMensal);
        lista = (LinearLayout) findViewById(R.id.FrmObjetivosDiarioDetalhes_llytItensSemana);

        textDataHoraReplicacao.setText(Utilitarios.getParametros().getDataHoraUltimaReplicacao());

        // Created on the main thread, so every post from the worker runs there, in the order
        // posted.
        final Handler handler = new Handler();

        final Thread thread = new Thread() {
            public void run() {
                preencherLista(handler);
                // Queued after all of preencherLista's posts, including when the query fails and
                // it returns early, so the dismiss comes after the rows.
                handler.post(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        };
        thread.start();
    }


    /**
     * Runs on the worker thread: fixes the decimal places, posts the header fill, then walks the
     * cursor building day rows, emitting a week subtotal after each Saturday and a month total at
     * the end. Views are inflated and filled here but attached only through handler posts.
     */
    private void preencherLista(Handler handler) {

        // Calcula param CasasDecimais
        numCasasDecimais = ObjetivosDiario.getCasasDecimaisSemanaAno(banco, paramAnoMes, paramCodGrupo, paramCodigo);
        handler.post(new Runnable() {
            public void run() {
                // A local formatter, so the main thread never touches the nf field that the worker
                // keeps reconfiguring for each row.
                NumberFormat nf = NumberFormat.getInstance(new Locale("pt", "BR"));
                nf.setMaximumFractionDigits(numCasasDecimais);
                nf.setMinimumFractionDigits(numCasasDecimais);

                textObjetivoMensal.setText(nf.format(paramObjetivoMes));
                textRealizadoMensal.setText(nf.format(paramRealizadoMes));
                textGrupo.setText(paramDescricaoGrupo);
                textDescricao.setText(paramDescricao);

                // Turns year-month into month/year, e.g. 202403 gives 03, then /, then 2024, which
                // is 03/2024.
                StringBuilder sb = new StringBuilder();
                int inicio = 0;
                int tamanhoAno = 4;
                sb.append(paramAnoMes.substring(inicio + tamanhoAno));
                sb.append("/");
                sb.append(paramAnoMes.substring(inicio, inicio + tamanhoAno));
                textData.setText(sb.toString());

                // A zero monthly objective, which is also what a missing extra yields, skips the
                // division and shows 0 in the neutral color.
                if (paramObjetivoMes == 0) {
                    textRealizadoMensal.setTextColor(getResources().getColor(R.color.monetario_neutro));
                    textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
                    textPercentual.setText(Formatter.nfPercentualObjetivo.format(0.0));

                } else {
                    // Ratio of realized to objective, e.g. 80 over 100 gives 0.8, colored negative
                    // and shown as 80 after scaling; a ratio of 1 or more is colored positive, and
                    // a NaN ratio fails both comparisons and gets the neutral color.
                    double percentual = paramRealizadoMes / paramObjetivoMes;

                    if (percentual >= 1) {
                        textRealizadoMensal.setTextColor(getResources().getColor(R.color.monetario_positivo));
                        textPercentual.setTextColor(getResources().getColor(R.color.monetario_positivo));

                    } else if (percentual < 1) {
                        textRealizadoMensal.setTextColor(getResources().getColor(R.color.monetario_negativo));
                        textPercentual.setTextColor(getResources().getColor(R.color.monetario_negativo));

                    } else {
                        textRealizadoMensal.setTextColor(getResources().getColor(R.color.monetario_neutro));
                        textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
                    }

                    percentual = percentual * 100;
                    textPercentual.setText(Formatter.nfPercentualObjetivo.format(percentual));
                }
            }
        });

        Cursor c;

        // If the query throws, the method returns with only the header posted; the list stays
        // empty and the caller still dismisses the dialog.
        try {
            c = ObjetivosDiario.getAllByAnoMesGrupo(banco, paramAnoMes, paramCodGrupo, paramCodigo);

        } catch (Exception e) {
            return;
        }

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Parses ANO_MES_DIA as yyyyMMdd only to learn the weekday that decides where a week ends.
        SimpleDateFormatThreadSafe dateFormat = new SimpleDateFormatThreadSafe("yyyyMMdd");
        final Calendar calendario = GregorianCalendar.getInstance();
        int diaSemana;
        // Week totals restart after each Saturday row; month totals add up every row.
        double totalObjetivoSemana = 0;
        double totalRealizadoSemana = 0;
        double totalObjetivoMes = 0;
        double totalRealizadoMes = 0;
        String anoMesDia;

        try {
        while (c.moveToNext()) {
            anoMesDia = c.getString(c.getColumnIndexOrThrow("ANO_MES_DIA"));
            // Left at -1 when the date does not parse, so that row never closes a week, though its
            // values still count toward the totals.
            diaSemana = -1;
            try {
                calendario.setTime(dateFormat.parse(anoMesDia));
                diaSemana = calendario.get(Calendar.DAY_OF_WEEK);
            } catch (Exception e) {
            }
            // Inflated with no parent here on the worker thread and attached later on the main
            // thread.
            final View convertView = inflater.inflate(R.layout.frm_objetivos_diario_detalhes_list_item, null);

            // Even and odd DIA_SEMANA_ORIGINAL values alternate between the two background colors.
            if (c.getInt(c.getColumnIndexOrThrow("DIA_SEMANA_ORIGINAL")) % 2 == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.objetivo_diario_cor1));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.objetivo_diario_cor2));
            }

            ObjetivosDiarioBase detalhes = new ObjetivosDiarioBase();
            detalhes.setAnoMesDia(anoMesDia);
            detalhes.setDescricaoGrupo(c.getString(c.getColumnIndexOrThrow("DESCRICAO_GRUPO")));
            detalhes.setCodGrupo(c.getString(c.getColumnIndexOrThrow("CODGRUPO")));
            detalhes.setObjetivo(c.getDouble(c.getColumnIndexOrThrow("OBJETIVO")));
            detalhes.setQuantidadeDecimais(c.getInt(c.getColumnIndexOrThrow("NUMERO_DECIMAIS")));
            detalhes.setRealizado(c.getDouble(c.getColumnIndexOrThrow("REALIZADO")));

            // The shared formatter is reset to this row's NUMERO_DECIMAIS, so a row with 2 formats
            // 1500 as 1.500,00 in pt-BR while a row with 0 gives 1.500.
            nf.setMaximumFractionDigits(detalhes.getQuantidadeDecimais());
            nf.setMinimumFractionDigits(detalhes.getQuantidadeDecimais());

            TextView textData = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textData);
            try {
                // Shows the day of month and the weekday name, e.g. 20240315 gives 15 followed by
                // the DIA_SEMANA text; a null or too short date throws and the cell reads
                // Indisponível.
                textData.setText(new StringBuilder().append(detalhes.getAnoMesDia().substring(6)).append(", ")
                    .append(c.getString(c.getColumnIndexOrThrow("DIA_SEMANA"))).toString());

            } catch (Exception e) {
                textData.setText("Indisponível");
            }

            TextView textObjetivo = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textObjetivo);
            // Zero or negative values are left blank rather than formatted.
            textObjetivo.setText(detalhes.getObjetivo() > 0 ? nf.format(detalhes.getObjetivo()) : "");

            TextView textRealizado = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textRealizado);
            textRealizado.setText(detalhes.getRealizado() > 0 ? nf.format(detalhes.getRealizado()) : "");

            TextView textPercentual = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textPercentual);

            // Day percentage only for a positive objective; with realized 0 the ratio is 0, so the
            // value is colored negative but the percentage cell stays blank because of the
            // percentual > 0 test.
            if (detalhes.getObjetivo() > 0) {
                double percentual = detalhes.getRealizado() / detalhes.getObjetivo();

                if (percentual >= 1) {
                    textRealizado.setTextColor(getResources().getColor(R.color.monetario_positivo));
                    textPercentual.setTextColor(getResources().getColor(R.color.monetario_positivo));

                } else if (percentual < 1) {
                    textRealizado.setTextColor(getResources().getColor(R.color.monetario_negativo));
                    textPercentual.setTextColor(getResources().getColor(R.color.monetario_negativo));

                } else {
                    textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
                    textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
                }

                percentual = percentual * 100;
                textPercentual.setText(percentual > 0 ? Formatter.nfPercentualObjetivo.format(percentual) + "%" : "");

            } else {
                textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
                textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
                textPercentual.setText("");
            }

            // The view is final and fully filled before posting, and the worker does not touch it
            // afterwards.
            handler.post(new Runnable() {
                public void run() {
                    lista.addView(convertView);
                }
            });

            // Totals add the raw values, including zero or negative ones that the row showed
            // blank.
            totalObjetivoSemana = totalObjetivoSemana + detalhes.getObjetivo();
            totalObjetivoMes = totalObjetivoMes + detalhes.getObjetivo();

            totalRealizadoSemana = totalRealizadoSemana + detalhes.getRealizado();
            totalRealizadoMes = totalRealizadoMes + detalhes.getRealizado();

            // A Saturday row closes the week: its subtotal row is posted right after it and the
            // week sums restart. Days after the last Saturday of the month get no subtotal row,
            // only the month total.
            if (diaSemana == Calendar.SATURDAY) {
                final View semanaView = getViewSemana(totalObjetivoSemana, totalRealizadoSemana, inflater);
                handler.post(new Runnable() {
                    public void run() {
                        lista.addView(semanaView);
                    }
                });
                totalObjetivoSemana = 0;
                totalRealizadoSemana = 0;
            }
        }
        } finally {
            // The cursor is closed whether the loop finishes or throws.
            c.close();
        }

        // Posted last, so the month total is the final row in the list.
        final View semanaView = getViewMes(totalObjetivoMes, totalRealizadoMes, inflater);
        handler.post(new Runnable() {
            public void run() {
                lista.addView(semanaView);
            }
        });
    }

    /**
     * Builds the month total row on the worker thread with the month's decimal places. Unlike the
     * week row it always prints both totals, even 0, and shows 0% when the objective is not
     * positive.
     */
    private View getViewMes(double totalObjetivo, double totalRealizado, LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.frm_objetivos_diario_detalhes_list_item, null);

        convertView.setBackgroundColor(getResources().getColor(R.color.objetivo_diario_total_semana_background));

        nf.setMaximumFractionDigits(numCasasDecimais);
        nf.setMinimumFractionDigits(numCasasDecimais);

        TextView textData = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textData);
        TextView textObjetivo = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textObjetivo);
        TextView textRealizado = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textRealizado);
        TextView textPercentual = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textPercentual);

        textData.setText("MÊS");
        textObjetivo.setText(nf.format(totalObjetivo));
        textRealizado.setText(nf.format(totalRealizado));

        // E.g. objective 1000 and realized 1200 give 1.2, the positive color and 120 followed by
        // %.
        if (totalObjetivo > 0) {
            double percentual = totalRealizado / totalObjetivo;

            if (percentual >= 1) {
                textRealizado.setTextColor(getResources().getColor(R.color.monetario_positivo));
                textPercentual.setTextColor(getResources().getColor(R.color.monetario_positivo));

            } else if (percentual < 1) {
                textRealizado.setTextColor(getResources().getColor(R.color.monetario_negativo));
                textPercentual.setTextColor(getResources().getColor(R.color.monetario_negativo));

            } else {
                textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
                textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
            }

            percentual = percentual * 100;
            textPercentual.setText(Formatter.nfPercentualObjetivo.format(percentual) + "%");

        } else {
            textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
            textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
            textPercentual.setText(Formatter.nfPercentualObjetivo.format(0) + "%");
        }

        return convertView;
    }

    /**
     * Builds a week subtotal row; zero or negative totals are blanked like day values, and with no
     * positive objective the percentage cell is empty and the colors neutral.
     */
    private View getViewSemana(double totalObjetivo, double totalRealizado, LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.frm_objetivos_diario_detalhes_list_item, null);

        convertView.setBackgroundColor(getResources().getColor(R.color.objetivo_diario_total_semana_background));

        nf.setMaximumFractionDigits(numCasasDecimais);
        nf.setMinimumFractionDigits(numCasasDecimais);

        TextView textData = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textData);
        TextView textObjetivo = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textObjetivo);
        TextView textRealizado = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textRealizado);
        TextView textPercentual = (TextView) convertView.findViewById(R.id.FrmObjetivosDiarioDetalhes_list_item_textPercentual);

        textData.setText("SEMANA");
        textObjetivo.setText(totalObjetivo > 0 ? nf.format(totalObjetivo) : "");
        textRealizado.setText(totalRealizado > 0 ? nf.format(totalRealizado) : "");

        if (totalObjetivo > 0) {
            double percentual = totalRealizado / totalObjetivo;

            if (percentual >= 1) {
                textRealizado.setTextColor(getResources().getColor(R.color.monetario_positivo));
                textPercentual.setTextColor(getResources().getColor(R.color.monetario_positivo));

            } else if (percentual < 1) {
                textRealizado.setTextColor(getResources().getColor(R.color.monetario_negativo));
                textPercentual.setTextColor(getResources().getColor(R.color.monetario_negativo));

            } else {
                textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
                textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
            }

            percentual = percentual * 100;
            textPercentual.setText(Formatter.nfPercentualObjetivo.format(percentual) + "%");

        } else {
            textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
            textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
            textPercentual.setText("");
        }

        return convertView;
    }
}
