package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;

/**
 * Parameters are stored as string pairs in TB_PARAMETROS, keyed by NOME. The cached flag and day
 * fields below change only through their private setters.
 */
public class Parametros {

    private BancoDeDados banco;

    private boolean consideraImpostoICMSSTCMV;
    private int gravarCoordenadaGpsCheckIn;
    private int gravarCoordenadaGpsCheckOut;
    private boolean habilitaCheckInCheckOut;
    private int apagarPdfPedidosDigitadosAposDias;


    // Reads a parameter from TB_PARAMETROS; when it is missing, the default value
    // (if not null) is stored and returned.
    public String getValorByNome(String nome, String defaultValue) {
        String valor;
        Cursor cursor = banco.select("SELECT VALOR FROM TB_PARAMETROS WHERE NOME=?", nome);
        // A null default writes nothing and returns null, so every later call with that name
        // queries the table again.
        if (cursor.getCount() == 0) {
            if (defaultValue != null) {
                insertOuUpdate(nome, defaultValue);
            }
            valor = defaultValue;
        } else {
            // If several rows share the name, only the first one returned is read.
            cursor.moveToFirst();
            valor = cursor.getString(0);
        }
        cursor.close();
        return valor;
    }

    public void insertOuUpdate(String nome, String valor) {

        Cursor cursor = banco.select("SELECT VALOR FROM TB_PARAMETROS WHERE NOME=?", nome);
        ContentValues values = new ContentValues();
        values.put("NOME", nome);
        values.put("VALOR", valor);

        // The row count decides between insert and update, so repeated calls with one name keep a
        // single row. The update rewrites every row whose NOME matches.
        if (cursor.getCount() == 0) {
            banco.insert("TB_PARAMETROS", values);
        } else {
            banco.update("TB_PARAMETROS", values, "NOME = ?", nome);
        }
        cursor.close();
    }

    public int getApagarPdfPedidosDigitadosAposDias() {
        return apagarPdfPedidosDigitadosAposDias;
    }

    private void setApagarPdfPedidosDigitadosAposDias(int apagarPdfPedidosDigitadosAposDias) {
        this.apagarPdfPedidosDigitadosAposDias = apagarPdfPedidosDigitadosAposDias;
    }

    public boolean isHabilitaCheckInCheckOut() {
        return habilitaCheckInCheckOut;
    }

    private void setHabilitaCheckInCheckOut(boolean habilitaCheckInCheckOut) {
        this.habilitaCheckInCheckOut = habilitaCheckInCheckOut;
    }

    public int getGravarCoordenadaGpsCheckIn() {
        return this.gravarCoordenadaGpsCheckIn;
    }

    private void setGravarCoordenadaGpsCheckIn(int gravarCoordenadaGpsCheckIn) {
        this.gravarCoordenadaGpsCheckIn = gravarCoordenadaGpsCheckIn;
    }

    public boolean isConsideraImpostoICMSSTCMV() {
        return consideraImpostoICMSSTCMV;
    }

    private void setConsideraImpostoICMSSTCMV(boolean consideraImpostoICMSSTCMV) {
        this.consideraImpostoICMSSTCMV = consideraImpostoICMSSTCMV;
    }

    public int getGravarCoordenadaGpsCheckOut() {
        return this.gravarCoordenadaGpsCheckOut;
    }

    private void setGravarCoordenadaGpsCheckOut(int gravarCoordenadaGpsCheckOut) {
        this.gravarCoordenadaGpsCheckOut = gravarCoordenadaGpsCheckOut;
    }

}
