/*
 * Keeps the local TB_RELATORIO_GENERIC table of reports. It writes rows built from a
 * RelatorioGenericBase, lists the reports whose start/end window includes today, counts the unseen
 * ones and records when one is viewed. The instance methods act on the report passed to
 * setRelatorio, so that call must come before check, checkObjeto, insert or update. Each written
 * row carries a caller-supplied DATA_HORA_ATUALIZACAO stamp, and delete with that same stamp
 * removes every row not written in the pass. The viewing time stays null until marcarVisualizada
 * sets it, and update clears it again when the new RELATORIO value matches no stored row.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.RelatorioGenericBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.Date;

public class RelatorioGeneric{

    RelatorioGenericBase relatorio;
    private BancoDeDados banco;
    /**
     * Dates are stored as yyyy-MM-dd because SQLite's DATE('now','localtime') yields the same
     * pattern, so the BETWEEN filters can compare them with DATA_INICIO and DATA_FIM as text.
     */
    SimpleDateFormatThreadSafe formatoData = new SimpleDateFormatThreadSafe("yyyy-MM-dd");

    public RelatorioGenericBase getRelatorio() {
        return relatorio;
    }

    public void setRelatorio(RelatorioGenericBase relatorio) {
        this.relatorio = relatorio;
    }

    public RelatorioGeneric(BancoDeDados banco) {
        this.banco = banco;
    }



     /**
      * Returns the reports whose DATA_INICIO..DATA_FIM range includes today's local date, with the
      * cursor already on the first row; the caller reads and closes it. ESPECIFICO_CLIENTE comes
      * back as '0' when null, and VISUALIZACAO is '1' once a viewing time is stored, else '0'.
      */
     public static Cursor retornar(BancoDeDados banco){

         Cursor cursor = banco.select("SELECT  A.CODRELATORIO,                              \t\t\t\t\t\t" +
                 "                    A.TITULO,                                     \t\t\t\t\t\t" +
                 "                    A.RELATORIO,                                 \t\t\t\t\t\t" +
                 "                    A.NOME_ARQUIVO,                              \t\t\t\t\t\t" +
                 "                    A.DATAHORA,                                  \t\t\t\t\t\t" +
                 "                    A.DATA_INICIO,                                \t\t\t\t\t\t" +
                 "                    A.DATA_FIM,                                  \t \t\t\t\t\t\t" +
                 "                A.ATIVO,                                      \t\t\t\t\t\t\t\t" +
                 "            CASE WHEN ESPECIFICO_CLIENTE IS NULL THEN '0' ELSE  ESPECIFICO_CLIENTE  END AS ESPECIFICO_CLIENTE, " +
                 "        CASE WHEN DATA_HORA_VISUALIZACAO IS NULL THEN '0' ELSE  '1' END AS VISUALIZACAO " +

                "FROM TB_RELATORIO_GENERIC A                                    WHERE DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM ");


         cursor.moveToFirst();

         return cursor;


     }

    /**
     * Gives one report's viewing time in the sdfDateTimeBR format. It returns an empty string when
     * the report was never viewed or when the stored value does not parse with sdfDateTimeBanco. A
     * row with this code is expected, since the first row is read without a check.
     */
    public static String retornarDataVisualizacao(BancoDeDados banco, String codigoRelatorio){

        Cursor cursor = banco.select("SELECT                                \t\t\t\t\t\t" +
                        "                                CASE WHEN DATA_HORA_VISUALIZACAO IS NULL THEN '0' ELSE  '1' END AS VISUALIZACAO, " +
                        "        DATA_HORA_VISUALIZACAO AS DATA_HORA_VISUALIZACAO " +
                        "                                 FROM TB_RELATORIO_GENERIC A" +
                        "                                    WHERE CODRELATORIO = ? ",codigoRelatorio);


        cursor.moveToFirst();

        int visu = cursor.getInt(0);
        String dataVisualizacao = cursor.getString(1);

        cursor.close();

        String dataHoraVizualizacao="";
        if(visu == 1){
            try {
                // marcarVisualizada writes the value with sdfDateTimeBanco, so the same formatter
                // reads it back here before it is reformatted for display.
                Date dataHoraVisualizacao = Formatter.sdfDateTimeBanco.parse(dataVisualizacao);
                dataHoraVizualizacao = Formatter.sdfDateTimeBR.format(dataHoraVisualizacao);
            }catch(Exception err){

            }
        }

        return dataHoraVizualizacao;

    }

    /**
     * Counts the reports in today's date window that have no viewing time yet, which are the rows
     * that retornar shows with VISUALIZACAO '0'.
     */
    public int count(){


        Cursor cursor = banco.select("SELECT COUNT(*) AS QTD \t\t\t\t\t\t\t\t" +
                " FROM TB_RELATORIO_GENERIC A                                     WHERE DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM  AND DATA_HORA_VISUALIZACAO IS NULL   ");

        cursor.moveToFirst();

        return cursor.getInt(0);

    }

    public boolean check(){
        Cursor cursor = banco.select("SELECT COUNT(*) AS QTD " +
                "FROM TB_RELATORIO_GENERIC WHERE CODRELATORIO = ? ", getRelatorio().getCodigo());
        cursor.moveToFirst();
        boolean result = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) > 0;
        cursor.close();
        Log.i("Relatorio.check", String.valueOf(result));
        return result;
    }


    /**
     * Tells whether some row already holds exactly the current RELATORIO content; update uses this
     * to decide whether the content is new.
     */
    public boolean checkObjeto(){
        Cursor cursor = banco.select("SELECT COUNT(*) AS QTD " +
                "FROM TB_RELATORIO_GENERIC WHERE RELATORIO = ? ", getRelatorio().getRelatorio());
        cursor.moveToFirst();
        boolean result = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) > 0;
        cursor.close();
        Log.i("Relatorio.check", String.valueOf(result));
        return result;
    }

    public void insert(String dataHoraAtualizacao){
        ContentValues values = new ContentValues();
        values.put("CODRELATORIO", getRelatorio().getCodigo());
        values.put("TITULO", getRelatorio().getTitulo());
        values.put("RELATORIO", getRelatorio().getRelatorio());
        values.put("DATAHORA", formatoData.format(getRelatorio().getDataHora()));
        values.put("NOME_ARQUIVO", getRelatorio().getNomeArquivo());
        values.put("DATA_INICIO", formatoData.format(getRelatorio().getDataInicio()));
        values.put("DATA_FIM", formatoData.format(getRelatorio().getDataFim()));
        values.put("ATIVO", getRelatorio().isAtivo());
        values.put("ESPECIFICO_CLIENTE", getRelatorio().isEspecificoCliente());
        values.put("DATA_HORA_ATUALIZACAO", dataHoraAtualizacao);
        // A new row starts unviewed, so count includes it and retornar reports VISUALIZACAO '0'.
        values.putNull("DATA_HORA_VISUALIZACAO");
        banco.insert("TB_RELATORIO_GENERIC", values);
    }

    public void update(String dataHoraAtualizacao){
        ContentValues values = new ContentValues();
        values.put("TITULO", getRelatorio().getTitulo());
        values.put("RELATORIO", getRelatorio().getRelatorio());
        values.put("DATAHORA", formatoData.format(getRelatorio().getDataHora()));
        values.put("NOME_ARQUIVO", getRelatorio().getNomeArquivo());
        values.put("DATA_INICIO", formatoData.format(getRelatorio().getDataInicio()));
        values.put("DATA_FIM", formatoData.format(getRelatorio().getDataFim()));
        values.put("ATIVO", getRelatorio().isAtivo());
        values.put("ESPECIFICO_CLIENTE", getRelatorio().isEspecificoCliente());

        // This must run before banco.update because it compares against the stored rows. If the
        // RELATORIO text differs from every row, the viewing time is cleared and the report shows
        // as unseen again; unchanged content keeps the old viewing time.
        if(!checkObjeto()){
            values.putNull("DATA_HORA_VISUALIZACAO");
        }

        values.put("DATA_HORA_ATUALIZACAO", dataHoraAtualizacao);

        banco.update("TB_RELATORIO_GENERIC", values, " CODRELATORIO = ?", getRelatorio().getCodigo());
    }



    public void marcarVisualizada(String codigoRelatorio){
        ContentValues values = new ContentValues();
        values.put("DATA_HORA_VISUALIZACAO", Formatter.sdfDateTimeBanco.format(new Date()));
        banco.update("TB_RELATORIO_GENERIC", values, " CODRELATORIO = ?", codigoRelatorio);
    }

    /**
     * Removes every report whose DATA_HORA_ATUALIZACAO differs from the given stamp. After all
     * current reports are inserted or updated with one stamp, this call drops those not written in
     * that pass.
     */
    public void delete(String dataHoraAtualizacao){
        banco.delete("TB_RELATORIO_GENERIC", "DATA_HORA_ATUALIZACAO <> ? ", dataHoraAtualizacao);
    }
}
