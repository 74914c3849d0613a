/*
 * Holds the identity of a company and rep and converts it to and from JSON under the same four
 * keys, so the output of toJson can be read back by fromJson. It also derives the local SQLite
 * file name for that pair.
 */
package br.com.calleria.util;

import org.json.JSONException;
import org.json.JSONObject;

public class EmpresaInfo {
    private String codEmpresa;
    private String codRca;
    private String nomeFantasia;
    private String nomeUsuario;


    public EmpresaInfo(String codEmpresa, String codRca, String nomeFantasia, String nomeUsuario) {
        this.codEmpresa = codEmpresa;
        this.codRca = codRca;
        this.nomeFantasia = nomeFantasia;
        this.nomeUsuario = nomeUsuario;
    }


    public String getCodEmpresa() {
        return codEmpresa;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public String getCodRca() {
        return codRca;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public String getNomeBanco() {
        // One file per company and rep pair: codEmpresa "12" and codRca "7" give "12_7.sqlite3".
        return codEmpresa + "_" + codRca + ".sqlite3";
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("codEmpresa", codEmpresa);
        json.put("codRca", codRca);
        json.put("nomeFantasia", nomeFantasia);
        json.put("nomeUsuario", nomeUsuario);
        return json;
    }

    /**
     * getString throws a JSONException when any of the four keys is missing.
     */
    public static EmpresaInfo fromJson(JSONObject json) throws JSONException {
        return new EmpresaInfo(
                json.getString("codEmpresa"),
                json.getString("codRca"),
                json.getString("nomeFantasia"),
                json.getString("nomeUsuario")
        );
    }
}
