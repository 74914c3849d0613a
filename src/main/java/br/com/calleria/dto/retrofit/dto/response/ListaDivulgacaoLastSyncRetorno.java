/*
 * Holds a sync response of status, code and last-sync time as raw strings. getLastSyncDate turns
 * the time into a Date.
 */
package br.com.calleria.dto.retrofit.dto.response;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ListaDivulgacaoLastSyncRetorno {
    private String Retorno;
    private String Codigo;
    private String LastSync;

    public ListaDivulgacaoLastSyncRetorno() {
    }

    public ListaDivulgacaoLastSyncRetorno(String retorno, String codigo, String lastSync) {
        Retorno = retorno;
        Codigo = codigo;
        LastSync = lastSync;
    }

    public String getRetorno() {
        return Retorno;
    }

    public void setRetorno(String retorno) {
        Retorno = retorno;
    }

    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String codigo) {
        Codigo = codigo;
    }

    public String getLastSync() {
        return LastSync;
    }

    public void setLastSync(String lastSync) {
        LastSync = lastSync;
    }

    /**
     * Parses LastSync with the pattern dd/MM/yyyy HH:mm:ss in the default time zone. Any
     * exception, including one from a null or malformed value, yields null instead. A fresh
     * formatter is built on each call, so no state is shared between calls. The formatter is
     * lenient, so out-of-range fields roll over.
     */
    public Date getLastSyncDate() {
        Date returDate;

        try {
            returDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(LastSync);
        } catch (Exception e) {
            returDate = null;
        }

        return returDate;
    }
}
