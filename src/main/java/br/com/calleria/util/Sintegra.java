/*
 * Checks a client against the Espírito Santo Sintegra web page and records the outcome in three
 * flags, all computed once in the constructor. The constructor shows a non-cancelable progress
 * dialog, then decides whether a connection is needed and present, runs the lookup, and decides
 * whether the state makes a positive result mandatory. Callers read the flags through the getters
 * and must call terminate to close the dialog. The lookup posts the client's CNPJ, scrapes the
 * returned HTML with formatter, and writes the status and consultation date into the caller's
 * Bundle. Clients outside ES always get conectado and consultou true and estadoObrigatorio false.
 */
package br.com.calleria.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import br.com.calleria.dto.ClienteBase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Sintegra {

    /**
     * Created and shown in the constructor; it stays on screen until terminate dismisses it.
     */
    private ProgressDialog progress;
    boolean conectado;
    boolean consultou;
    boolean estadoObrigatorio;


    Context context;
    ClienteBase cliente;
    Bundle params;


    public Sintegra(ClienteBase cliente,
                    Context context,
                    Bundle params) {
        this.context = context;
        this.params = params;
        progress = ProgressBarCreator.getProgressDialog(context);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();

        // All three checks run synchronously, in this order, before the constructor returns; the
        // UF is uppercased so "es" also matches.
        conectado = conectado(cliente.getUf().toUpperCase(),context);
        consultou = consultar(cliente.getUf().toUpperCase(), cliente.getCnpjCpf(),cliente.getIeRg(),context);
        estadoObrigatorio = estadoObrigatorio(cliente.getUf().toUpperCase(),context);
    }

    public void terminate() {
        progress.dismiss();
    }

    public boolean isConectado() {
        return conectado;
    }

    public boolean isConsultou() {
        return consultou;
    }

    public boolean isEstadoObrigatorio() {
        return estadoObrigatorio;
    }

    /**
     * Returns false only when the ES web lookup actually runs and does not report HABILITADO;
     * every skipped case counts as passing.
     */
    private boolean consultar(String UF,String cnpjCpf, String IERG,Context context) {


        // Strips CNPJ punctuation, so "12.345.678/0001-90" becomes "12345678000190" before
        // validation and posting.
        cnpjCpf = cnpjCpf.replace(".","")
                .replace("-","")
                .replace("/","");

        //Consulta somente se habilitada nos parametros e o cliente tiver CNPJ valido e IE informada
        if (Utilitarios.getParametros().isHabilitaConsultaSintegra()
                && Calculos.validarCNPJ(cnpjCpf)
                && IERG != null && !IERG.equals("") && !IERG.equals("ISENTO")
                //Validar somente cliente juridico

            ) {

            // Only ES has a lookup; for any other state the checks above can all pass and the
            // method still falls through to true.
            if (UF.equals("ES"))
                return sintegraES(cnpjCpf);


        }

        return true;
    }

    /**
     * True only for ES when the parameters forbid selling to clients not enabled in Sintegra,
     * meaning a failed consultation must block the sale.
     */
    private boolean estadoObrigatorio(String UF,Context context) {

        if (UF.equals("ES")) {

            return !Utilitarios.getParametros().isPermiteVendaClientesNaoHabilitadoSintegra();

        }

        return false;
    }

    /**
     * A live connection is required only when the ES lookup is enabled; otherwise the result is
     * true without checking the device.
     */
    private boolean conectado(String UF,Context context) {
        if (UF.equals("ES") && Utilitarios.getParametros().isHabilitaConsultaSintegra())
            return DispositivoUtils.isConectado(context);

        return true;
    }




    /**
     * The inscription field is sent empty, so the search is by CNPJ alone. Any failure while
     * posting or reading sets sb to null, which skips both Bundle writes and leaves situacao
     * empty, so the method returns false.
     */
    private boolean sintegraES(String cnpj) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost("https://www.sintegra.es.gov.br/resultado.php");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("num_cnpj", cnpj));
        nameValuePairs.add(new BasicNameValuePair("num_ie", ""));
        nameValuePairs.add(new BasicNameValuePair("botao", "Consultar"));


        StringBuilder sb = new StringBuilder();
        try {
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "ISO-8859-1"));
            HttpResponse response = httpClient.execute(post);

            response.setHeader("Content-Type", "text/html; charset=ISO_8859_1");
            // Line breaks are dropped while reading, so the whole page becomes one string and
            // markers can match across what were separate lines.
            BufferedReader bR = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), StandardCharsets.ISO_8859_1));
            try {
                String line = "";
                while ((line = bR.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                bR.close();
            }
        } catch (Exception ex) {
            sb = null;
        }

        //Pega os dados
        StringBuilder situacaoabs = new StringBuilder();
        StringBuilder situacao = new StringBuilder();


        if (sb != null) {

            try {
                // Two passes: the first cuts the block between the status label and the date
                // label, the second cuts from "valor" to "/td/" inside that already filtered text.
                // If a marker is missing, substring throws and the status becomes NAO HABILITADO.
                situacaoabs.append(formatter(sb, "Situa\u00e7\u00e3o Cadastral Vigente", "Data desta Situa\u00e7\u00e3o Cadastral:"));
                situacao.append(formatter(situacaoabs, "valor", "/td/"));
            } catch (Exception e) {
                situacao.append("NAO HABILITADO");
            }
            params.putString("SITUACAO_SINTEGRA", situacao.toString());


            StringBuilder situacaoAbsDataConsulta = new StringBuilder();
            StringBuilder situacaoDataConsulta = new StringBuilder();

            try {

                // With a null end marker the first pass keeps everything after "Data da Consulta:"
                // up to the end of the page.
                situacaoAbsDataConsulta.append(formatter(sb, "Data da Consulta:", null));
                situacaoDataConsulta.append(formatter(situacaoAbsDataConsulta, "/bnbspb", "/b/td/tr/"));

            } catch (Exception e) {
                // This fallback is Date.toString() text, which the dd/MM/yyyy parse below rejects,
                // so the stored date ends up as the current date anyway.
                situacaoDataConsulta.append(new Date());
            }


            SimpleDateFormatThreadSafe formatador = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
            Date data;
            try {
                data = formatador.parse(situacaoDataConsulta.toString());
            } catch (Exception e) {
                data = new Date();
            }

            // Stored in the database date-time format, not as the scraped dd/MM/yyyy text.
            params.putString("DATA_SITUACAO_SINTEGRA", Formatter.sdfDateTimeBanco.format(data));
        }

        // Only the exact text HABILITADO passes; NAO HABILITADO, an empty result or any other
        // scraped status returns false.
        if (situacao.toString().equals("HABILITADO"))
            return true;
        else
            return false;


    }

    /**
     * Cuts sb from just after the first occurrence of inicio up to the first occurrence of fim, or
     * to the end when fim is null, then keeps only ASCII letters, digits, dots, spaces and
     * slashes. Example: sb "ab<i>X-Y</i>cd", inicio "ab", fim "cd" gives the slice "<i>X-Y</i>"
     * and the result "iXY/i". Because brackets, quotes and accented letters are dropped, markup
     * collapses into plain words and slashes. If fim is absent or lies before the start, substring
     * throws.
     */
    private String formatter(StringBuilder sb, String inicio, String fim) {
        StringBuilder sbsitnormal = new StringBuilder();

        if (fim == null) {
            sbsitnormal.append(sb.substring(sb.indexOf(inicio) + inicio.length()));
        } else {
            sbsitnormal.append(sb.substring(sb.indexOf(inicio) + inicio.length(), sb.indexOf(fim)));
        }

        Pattern p = Pattern.compile("[A-Za-z0-9. /]");
        StringBuilder sbOut = new StringBuilder();


        Matcher m = p.matcher(sbsitnormal.toString());


        while (m.find())
            sbOut.append(sbsitnormal.substring(m.start(), m.end()));

        return sbOut.toString();
    }


}
