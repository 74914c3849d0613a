/*
 * Serializable holder of one location log entry, stored as strings plus an Integer TipoRegistro
 * and filled and read only through plain accessors. Every field carries Gson's @Expose, so a Gson
 * instance built to skip unannotated fields still writes and reads all nine.
 */
package br.com.calleria.dto;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GeoLocalizacaoLogBase implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization compatible across class changes that would
     * otherwise alter the computed value.
     */
    private static final long serialVersionUID = 423492340L;

    /**
     * Gson's default naming uses the field names as written, so the JSON keys are capitalized,
     * such as CodRca and Latitude, while id stays lowercase.
     */
    @Expose
    private String CodRca;
    @Expose
    private String Latitude;
    @Expose
    private String Longitude;
    @Expose
    private String DataHoraGps;
    @Expose
    private String DataHora;
    /**
     * This is an Integer rather than an int, so it stays null when it is never set.
     */
    @Expose
    private Integer TipoRegistro;
    @Expose
    private String Provider;
    @Expose
    private String NumeroCheckIn;
    @Expose
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setDataHoraGps(String dataHoraGps) {
        DataHoraGps = dataHoraGps;
    }

    public void setDataHora(String dataHora) {
        DataHora = dataHora;
    }

    public void setCodRca(String codRca) {
        CodRca = codRca;
    }

    public void setProvider(String provider) {
        Provider = provider;
    }

    public void setNumeroCheckIn(String numeroCheckIn) {
        NumeroCheckIn = numeroCheckIn;
    }

    public void setTipoRegistro(Integer tipoRegistro) {
        TipoRegistro = tipoRegistro;
    }

    public String getId() {
        return id;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getDataHora() {
        return DataHora;
    }

    public String getCodRca() {
        return CodRca;
    }

    public String getProvider() {
        return Provider;
    }

    public Integer getTipoRegistro() {
        return TipoRegistro;
    }

}
