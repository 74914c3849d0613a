/*
 * Describes this device and this app install for a token request. The only constructor fills every
 * field at once. It draws on the global parameters, the Rca instance, device utilities and the app
 * and database version values, so an instance needs a BancoDeDados handle to be built. Numeric
 * version values become Strings through String.valueOf, while Release stays an int.
 */
package br.com.calleria.dto.retrofit.dto;

import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.DispositivoUtils;
import br.com.calleria.util.Utilitarios;

public class RequestTokenModels
{
    private String CodRca;
    private String CodEmpresa;
    private String Imei;
    private String Mac;
    private String VersaoCode;
    private String VersaoName;
    private String VersaoDb;
    /**
     * The only non-String field, copied from the parameters' getReleaseWsVendas value.
     */
    private int Release;

    public void setCodRca(String codRca) {
        CodRca = codRca;
    }

    public void setCodEmpresa(String codEmpresa) {
        CodEmpresa = codEmpresa;
    }

    public void setImei(String imei) {
        Imei = imei;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public void setVersaoCode(String versaoCode) {
        VersaoCode = versaoCode;
    }

    public void setVersaoName(String versaoName) {
        VersaoName = versaoName;
    }

    public void setVersaoDb(String versaoDb) {
        VersaoDb = versaoDb;
    }

    public void setRelease(int release) {
        Release = release;
    }

    public String getCodRca() {
        return CodRca;
    }

    public String getCodEmpresa() {
        return CodEmpresa;
    }

    public String getImei() {
        return Imei;
    }

    public String getMac() {
        return Mac;
    }

    public String getVersaoCode() {
        return VersaoCode;
    }

    public String getVersaoName() {
        return VersaoName;
    }

    public String getVersaoDb() {
        return VersaoDb;
    }

    public int getRelease() {
        return Release;
    }

    /**
     * Field order matters only in that each value is read independently. No step depends on an
     * earlier setter, so the calls could run in any order.
     */
    public RequestTokenModels(BancoDeDados dados)
    {
        setCodEmpresa(Utilitarios.getParametros().getCodigoEmpresa());
        setCodRca(Rca.getInstance(dados).getCodRca());
        // The IMEI and the MAC address are both read through the context held by dados, so dados
        // must be non-null and carry a usable context.
        setImei(DispositivoUtils.getImei(dados.getContext()));
        setMac(DispositivoUtils.getMacAddress(dados.getContext()));
        // String.valueOf turns the numeric version code into text; for example, 42 becomes "42".
        setVersaoCode(String.valueOf(AppJCom.getCurrentVersionCode()));
        setVersaoName(AppJCom.getCurrentVersionName());
        // The database version comes from a static method of BancoDeDados, not from the dados
        // instance passed in.
        setVersaoDb(String.valueOf(BancoDeDados.getDB_VERSION()));
        setRelease(Utilitarios.getParametros().getReleaseWsVendas());
    }
}
