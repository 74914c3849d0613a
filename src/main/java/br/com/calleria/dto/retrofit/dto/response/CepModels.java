/*
 * Holds an address record whose string getters normalize on every read: each one upper-cases,
 * trims and strips accents from its raw field. The setters and the public fields keep the value
 * exactly as given. Retorno is passed through untouched and carries the status block shared with
 * other responses.
 */
package br.com.calleria.dto.retrofit.dto.response;

import java.text.Normalizer;

public class CepModels {
    /**
     * Public fields can be read directly, which skips the normalization the getters apply.
     */
    public String Cep;
    public String Uf;
    public String CodIbge;
    public String Cidade;
    public String Bairro;
    public String TipoLogradouro;
    public String Logradouro;
    public String Complemento;
    public String Local;
    public String Area;
    public RetornoBase Retorno;

    /**
     * Each getter dereferences its field, so a null value throws NullPointerException, and
     * toUpperCase follows the default locale.
     */
    public String getCep() {
        return removerAcentos(Cep.toUpperCase().trim());
    }

    public String getUf() {
        return removerAcentos(Uf.toUpperCase().trim());
    }

    public String getCodIbge() {
        return removerAcentos(CodIbge.toUpperCase().trim());
    }

    public String getCidade() {
        return removerAcentos(Cidade.toUpperCase().trim());
    }

    public String getBairro() {
        return removerAcentos(Bairro.toUpperCase().trim());
    }

    public String getTipoLogradouro() {
        return removerAcentos(TipoLogradouro.toUpperCase().trim());
    }

    public String getLogradouro() {
        return removerAcentos(Logradouro.toUpperCase().trim());
    }

    public String getComplemento() {
        return removerAcentos(Complemento.toUpperCase().trim());
    }

    public String getLocal() {
        return removerAcentos(Local.toUpperCase().trim());
    }

    public String getArea() {
        return removerAcentos(Area.toUpperCase().trim());
    }

    public RetornoBase getRetorno() {
        return Retorno;
    }

    public void setCep(String cep) {
        Cep = cep;
    }

    public void setUf(String uf) {
        Uf = uf;
    }

    public void setCodIbge(String codIbge) {
        CodIbge = codIbge;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public void setBairro(String bairro) {
        Bairro = bairro;
    }

    public void setTipoLogradouro(String tipoLogradouro) {
        TipoLogradouro = tipoLogradouro;
    }

    public void setLogradouro(String logradouro) {
        Logradouro = logradouro;
    }

    public void setComplemento(String complemento) {
        Complemento = complemento;
    }

    public void setLocal(String local) {
        Local = local;
    }

    public void setArea(String area) {
        Area = area;
    }

    public void setRetorno(RetornoBase retorno) {
        Retorno = retorno;
    }

    /**
     * NFD splits accented letters into a base letter plus a combining mark, and the regex then
     * drops every non-ASCII character. For example, getCidade turns " São Paulo " into "SÃO PAULO"
     * and then into "SAO PAULO". Characters with no ASCII base letter vanish instead of being
     * replaced.
     */
    public static String removerAcentos(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }
}
