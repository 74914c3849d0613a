package br.com.calleria.dao;

/**
 * Code and message pair answered by the geolocation-log service (service/GeoLocalizacaoService).
 * Same shape as dto.retrofit.dto.response.RetornoBase; both stay null until set.
 */
public class RetornoBase {
    private String Codigo;
    private String Retorno;

    public RetornoBase() {
    }

    public RetornoBase(String codigo, String retorno) {
        Codigo = codigo;
        Retorno = retorno;
    }

    public String getCodigo() {
        return Codigo;
    }

    public String getRetorno() {
        return Retorno;
    }

    public void setRetorno(String retorno) {
        this.Retorno = retorno;
    }

    public void setCodigo(String codigo) {
        this.Codigo = codigo;
    }
}
