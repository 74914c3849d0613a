/*
 * Shows one general objective read from the "OBJETIVO" Intent extra: the target and realized
 * amounts, description, group, month/year, update time and percentage achieved. The objective sets
 * its own number of decimal places, and these are applied to a pt-BR NumberFormat before any
 * amount is formatted. The ratio is computed only when the target is nonzero, so a zero target
 * goes straight to neutral colors and a formatted 0. Otherwise the realized value and the
 * percentage share one color, positive at or above 100% and negative below it.
 */
package br.com.calleria.gui.objetivo;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.dto.ObjetivosGeralBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**Exibe os detalhes de um objetivo geral
*/
public class FrmObjetivoGeraisDetalhes extends FrmJanelaCustomizada
{
    /**
     * Day/month/year and 24-hour time to the second, used only for the update timestamp.
     */
    private SimpleDateFormatThreadSafe brsdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
    /**
     * pt-BR conventions put a comma before the decimals and a dot between thousands. onCreate
     * changes its digit counts per objective.
     */
    private NumberFormat nf = NumberFormat.getInstance(new Locale("pt", "BR"));
    private ObjetivosGeralBase objetivo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Recupera os componentes do layout padrão e define os valores intrínsecos da janela.
        ((TextView) super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Objetivo");
        ((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_objetivos_icone);
        //Define o id do leaout da janela para R.layout.frm_objetivos_geral_detalhes
        setContentView(R.layout.frm_objetivos_geral_detalhes);

        //Recupera o objetivo
        objetivo = (ObjetivosGeralBase) this.getIntent().getExtras().getSerializable("OBJETIVO");

        //Formatação da casas decimais do objetivo
        nf.setMaximumFractionDigits(objetivo.getQuantidadeDecimais());
        // Setting the minimum and maximum to the same count fixes the decimals: with 2, a value of
        // 5 prints as 5,00 and 5.678 as 5,68.
        nf.setMinimumFractionDigits(objetivo.getQuantidadeDecimais());

        //Componentes do layout
        TextView textObjetivo = (TextView) this.findViewById(R.id.FrmObjetivosGeraisDetalhes_textObjetivo);
        TextView textRealizado = (TextView) this.findViewById(R.id.FrmObjetivosGeraisDetalhes_textRealizado);
        TextView textDataHoraAtualizacao = (TextView) this.findViewById(R.id.FrmObjetivosGeraisDetalhes_textDataHoraAtualizacao);
        TextView textData = (TextView) this.findViewById(R.id.FrmObjetivosGeraisDetalhes_textData);
        TextView textDescricao = (TextView) this.findViewById(R.id.FrmObjetivosGeraisDetalhes_textDescricao);
        TextView textGrupo = (TextView) this.findViewById(R.id.FrmObjetivosGeraisDetalhes_textGrupo);
        TextView textPercentual = (TextView) this.findViewById(R.id.FrmObjetivosGeraisDetalhes_textPercentual);

        //Converte a data e hora de atualização do objetivo para string
        String dataHoraTexto = "Indispon\u00edvel";
        // A null date keeps the placeholder, and a formatting exception below restores the same
        // text.
        Date d = objetivo.getDataHoraObjetivoAtualizacao();

        if (d != null)
        {
            try
            {
                dataHoraTexto = brsdf.format(objetivo.getDataHoraObjetivoAtualizacao());
            }
            catch (Exception ex)
            {
                dataHoraTexto = "Indispon\u00edvel";
            }
        }

        //Popula os textos do layout de acordo com o objetivo atual.
        textObjetivo.setText(nf.format(objetivo.getObjetivo()));
        textRealizado.setText(nf.format(objetivo.getRealizado()));
        textDataHoraAtualizacao.setText(dataHoraTexto);
        textDescricao.setText(objetivo.getDescricao());
        textGrupo.setText(objetivo.getDescricaoGrupo());

        //Formata o ano e mês para o formato MM/YYYY
        String data = objetivo.getAnoMes();
        // A six-character value laid out as YYYYMM becomes MM/YYYY. A value shorter than four
        // characters throws here.
        data = data.substring(4) + "/" + data.substring(0, 4);
        textData.setText(data);

        // This is checked before dividing, so a zero target never produces Infinity or NaN on
        // screen.
        if (objetivo.getObjetivo() == 0.0)
        {
            textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
            textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
            textPercentual.setText(Formatter.nfPercentualObjetivo.format(0.0));
        }
        else
        {
            //Cálculo da porcentagem
            double porcentagem = objetivo.getRealizado() / objetivo.getObjetivo();

            //Define a cor de acordo com o valor da porcentagem
            if (porcentagem >= 1.0)
            {
                // Reaching the target exactly, for example 200 realized on 200, gives 1.0 and
                // counts as achieved.
                textRealizado.setTextColor(getResources().getColor(R.color.monetario_positivo));
                textPercentual.setTextColor(getResources().getColor(R.color.monetario_positivo));
            }
            else if (porcentagem < 1.0)
            {
                textRealizado.setTextColor(getResources().getColor(R.color.monetario_negativo));
                textPercentual.setTextColor(getResources().getColor(R.color.monetario_negativo));
            }
            else
            {
                textRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
                textPercentual.setTextColor(getResources().getColor(R.color.monetario_neutro));
            }

            // The ratio is scaled only after the color test, which compares against 1.0, so 0.42
            // is displayed as 42.
            porcentagem *= 100.0;
            textPercentual.setText(Formatter.nfPercentualObjetivo.format(porcentagem));
        }
    }
}
