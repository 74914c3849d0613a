/*
 * Shows one supplier objective, read from the "OBJETIVO" extra of the launching Intent, as three
 * target/realized pairs: client positivations, product positivations and sales value. Each pair
 * also gets a percentage achieved, and the screen shows the month/year and the last update time.
 * onCreate works in a single pass: it formats the timestamp, colors each realized value and
 * percentage, fills every text view, and last of all resets any pair whose target is zero. That
 * last step must stay after the coloring, because its neutral colors replace the earlier ones. The
 * Intent must carry an extras bundle holding that key, or the cast and dereference fail.
 */
package br.com.calleria.gui.objetivo;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.dto.ObjetivosFornecedorBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.Date;

/**Exibe os detalhes de um objetivo de acordo com o fornecedor.
*/
public class FrmObjetivoFornecedorDetalhes extends FrmJanelaCustomizada
{
    /**
     * The pattern gives day/month/year and a 24-hour time to the second, and it is used only for
     * the update timestamp.
     */
    private SimpleDateFormatThreadSafe brsdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
    /**
     * Assigned once in onCreate from the Intent extra; every value on the screen is read from it.
     */
    private ObjetivosFornecedorBase objetivo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // This runs first because the title and icon views are fetched right afterwards, before
        // setContentView, so they must already exist once the superclass returns.
        super.onCreate(savedInstanceState);

        //Recupera os componentes do layout padrão e define os valores intrínsecos da janela.
        ((TextView) super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Obj. por Fornecedor");
        ((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_objetivos_icone);
        //Define o id do leaout da janela para R.layout.frm_objetivos_fornecedor_detalhes
        setContentView(R.layout.frm_objetivos_fornecedor_detalhes);

        //Recupera o objetivo
        objetivo = (ObjetivosFornecedorBase) this.getIntent().getExtras().getSerializable("OBJETIVO");

        //Componentes do layout
        TextView textClientesObjetivo = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textClientesObjetivo);
        TextView textClientesRealizado = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textClientesRealizado);
        TextView textDataHoraAtualizacao = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textDataHoraAtualizacao);
        TextView textProdutosObjetivo = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textProdutosObjetivo);
        TextView textProdutosRealizado = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textProdutosRealizado);
        TextView textCodigoFornecedor = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textCodigoFornecedor);
        TextView textRazaoSocial = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textRazaoSocial);
        TextView textVendasObjetivo = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textVendasObjetivo);
        TextView textVendasRealizado = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textVendasRealizado);
        TextView textMesAno = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textMesAno);
        TextView textVendasPorcentagem = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textVendasPorcentagem);
        TextView textClientesPorcentagem = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textClientesPorcentagem);
        TextView textProdutosPorcentagem = (TextView) this.findViewById(R.id.FrmObjetivosFornecedorDetalhes_textProdutosPorcentagem);

        //Converte a data e hora de atualização do objetivo para string
        String dataHoraTexto = "Indispon\u00edvel";
        // A null date skips formatting and keeps the placeholder text assigned just above.
        Date d = objetivo.getDataHoraObjetivoAtualizacao();

        if (d != null)
        {
            try
            {
                // Any exception from the formatter is caught below, so a bad date never stops the
                // screen from opening.
                dataHoraTexto = brsdf.format(objetivo.getDataHoraObjetivoAtualizacao());
            }
            catch (Exception ex)
            {
                // The same placeholder as for a missing date, so a failed format and an absent
                // date look identical to the user.
                dataHoraTexto = "Indispon\u00edvel";
            }
        }

        //Verifica o total da positivações de clientes e define a cor do objetivo
        if (objetivo.getPositivacaoClientesRealizado() >= objetivo.getPositivacaoClientesObjetivo())
        {
            // Reaching the target exactly counts as achieved: 10 realized against 10 targeted
            // takes this branch. The zero-target block at the end may still replace this color.
            textClientesRealizado.setTextColor(getResources().getColor(R.color.monetario_positivo));
        }
        else if (objetivo.getPositivacaoClientesRealizado() < objetivo.getPositivacaoClientesObjetivo())
        {
            textClientesRealizado.setTextColor(getResources().getColor(R.color.monetario_negativo));
        }
        else
        {
            textClientesRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
        }

        //Verifica o total da positivações de produtos e define a cor do objetivo
        if (objetivo.getPositivacaoProdutosRealizado() >= objetivo.getPositivacaoProdutosObjetivo())
        {
            // Products follow the same rule as clients and turn positive once the count reaches
            // its target.
            textProdutosRealizado.setTextColor(getResources().getColor(R.color.monetario_positivo));
        }
        else if (objetivo.getPositivacaoProdutosRealizado() < objetivo.getPositivacaoProdutosObjetivo())
        {
            textProdutosRealizado.setTextColor(getResources().getColor(R.color.monetario_negativo));
        }
        else
        {
            textProdutosRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
        }

        //Verifica o total do objetivo e define a cor do objetivo
        if (objetivo.getVendasRealizado() >= objetivo.getVendasObjetivo())
        {
            // The sales value uses the same comparison; a zero sales target is reset to neutral
            // further down.
            textVendasRealizado.setTextColor(getResources().getColor(R.color.monetario_positivo));
        }
        else if (objetivo.getVendasRealizado() < objetivo.getVendasObjetivo())
        {
            textVendasRealizado.setTextColor(getResources().getColor(R.color.monetario_negativo));
        }
        else
        {
            textVendasRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
        }

        //Formata o ano e mês para o formato MM/YYYY
        String mesAnoTexto = objetivo.getAnoMes().substring(4) + "/" + objetivo.getAnoMes().substring(0, 4);

        //Cálculo da porcentagem
        double vendasPorcentagem = objetivo.getVendasRealizado() / objetivo.getVendasObjetivo();
        // Both counts are cast to double so the division keeps the fraction: 3 of 4 clients gives
        // 0.75, where int division would give 0. With a zero target, double division yields
        // Infinity or NaN instead of throwing.
        double positivacaoClientesPorcentagem = ((double) objetivo.getPositivacaoClientesRealizado()) / ((double) objetivo.getPositivacaoClientesObjetivo());
        double positivacaoProdutosPorcentagem = ((double) objetivo.getPositivacaoProdutosRealizado()) / ((double) objetivo.getPositivacaoProdutosObjetivo());

        //Define a cor de acordo com o valor da porcentagem
        if (vendasPorcentagem >= 1.0)
            textVendasPorcentagem.setTextColor(getResources().getColor(R.color.monetario_positivo));
        else if (vendasPorcentagem < 1.0)
            textVendasPorcentagem.setTextColor(getResources().getColor(R.color.monetario_negativo));
        else
            textVendasPorcentagem.setTextColor(getResources().getColor(R.color.monetario_neutro));

        // With 0 realized on a 0 target the quotient is NaN, which fails both comparisons and
        // falls to the neutral branch. With 5 on 0 it is Infinity and turns positive until the
        // zero-target block resets it.
        if (positivacaoClientesPorcentagem >= 1.0)
            textClientesPorcentagem.setTextColor(getResources().getColor(R.color.monetario_positivo));
        else if (positivacaoClientesPorcentagem < 1.0)
            textClientesPorcentagem.setTextColor(getResources().getColor(R.color.monetario_negativo));
        else
            textClientesPorcentagem.setTextColor(getResources().getColor(R.color.monetario_neutro));

        if (positivacaoProdutosPorcentagem >= 1.0)
            textProdutosPorcentagem.setTextColor(getResources().getColor(R.color.monetario_positivo));
        else if (positivacaoProdutosPorcentagem < 1.0)
            textProdutosPorcentagem.setTextColor(getResources().getColor(R.color.monetario_negativo));
        else
            textProdutosPorcentagem.setTextColor(getResources().getColor(R.color.monetario_neutro));

        //Popula os textos do layout de acordo com o objetivo atual.
        textClientesObjetivo.setText(Integer.toString(objetivo.getPositivacaoClientesObjetivo()));
        // Counts are shown as plain integers, while the two sales values below go through the
        // monetary formatter.
        textClientesRealizado.setText(Integer.toString(objetivo.getPositivacaoClientesRealizado()));
        textDataHoraAtualizacao.setText(dataHoraTexto);
        textCodigoFornecedor.setText(objetivo.getCodFornecedor());
        textProdutosObjetivo.setText(Integer.toString(objetivo.getPositivacaoProdutosObjetivo()));
        textProdutosRealizado.setText(Integer.toString(objetivo.getPositivacaoProdutosRealizado()));
        textRazaoSocial.setText(objetivo.getRazaoSocial());
        textVendasObjetivo.setText(Formatter.nfMonetario.format(objetivo.getVendasObjetivo()));
        textVendasRealizado.setText(Formatter.nfMonetario.format(objetivo.getVendasRealizado()));
        textMesAno.setText(mesAnoTexto);

        //Caso o objetivo seja 0 iremos definir como neutro
        if (objetivo.getVendasObjetivo() == 0.0)
        {
            // A zero sales target makes the earlier ratio meaningless, so the text becomes a
            // formatted zero with a percent sign. Both the percentage and the realized value turn
            // neutral, overriding the colors chosen above.
            textVendasPorcentagem.setText(Formatter.nfMonetario.format(0.0) + "%");
            textVendasPorcentagem.setTextColor(getResources().getColor(R.color.monetario_neutro));
            textVendasRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
        }
        else
        {
            // The ratio is scaled only here, after coloring, which compared it against 1.0: 750
            // realized on a 1000 target gives 0.75 and is shown as 75 with the percent sign.
            textVendasPorcentagem.setText(Formatter.nfPercentualObjetivo.format(vendasPorcentagem * 100.0) + "%");
        }

        if (objetivo.getPositivacaoProdutosObjetivo() == 0)
        {
            // A product target of 0 would otherwise display the Infinity or NaN from the division,
            // so this replaces the text and both colors.
            textProdutosPorcentagem.setText(Formatter.nfMonetario.format(0.0) + "%");
            textProdutosPorcentagem.setTextColor(getResources().getColor(R.color.monetario_neutro));
            textProdutosRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
        }
        else
        {
            // The product ratio is scaled by 100 for display, for example 0.5 becomes 50 followed
            // by the percent sign.
            textProdutosPorcentagem.setText(Formatter.nfPercentualObjetivo.format(positivacaoProdutosPorcentagem * 100.0) + "%");
        }

        if (objetivo.getPositivacaoClientesObjetivo() == 0)
        {
            // A zero client target gets the same reset as products: a zero percentage and neutral
            // colors on both views.
            textClientesPorcentagem.setText(Formatter.nfMonetario.format(0.0) + "%");
            textClientesPorcentagem.setTextColor(getResources().getColor(R.color.monetario_neutro));
            textClientesRealizado.setTextColor(getResources().getColor(R.color.monetario_neutro));
        }
        else
        {
            // Here the client target is nonzero, so the ratio computed earlier is finite and is
            // shown times 100.
            textClientesPorcentagem.setText(Formatter.nfPercentualObjetivo.format(positivacaoClientesPorcentagem * 100.0) + "%");
        }
    }
}
