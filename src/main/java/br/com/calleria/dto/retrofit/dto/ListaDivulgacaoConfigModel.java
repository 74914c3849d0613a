/*
 * Moves five string codes between Gson JSON, whose capitalized keys the annotations map onto the
 * fields, and a ListaDivulgacaoConfig, copying field by field in either direction.
 */
package br.com.calleria.dto.retrofit.dto;

import br.com.calleria.bo.ListaDivulgacaoConfig;

import com.google.gson.annotations.SerializedName;

public class ListaDivulgacaoConfigModel {
    @SerializedName("CodListaDivulgacao")
    private String codListaDivulgacao;
    /**
     * The JSON key is singular CodPrazoPag while the field and accessors say CodPrazosPag; only
     * this annotation links them, so changing it breaks that value both ways.
     */
    @SerializedName("CodPrazoPag")
    private String codPrazosPag;
    @SerializedName("CodFilial")
    private String codFilial;
    @SerializedName("CodTabela")
    private String codTabela;
    @SerializedName("CodCliente")
    private String codCliente;

    /**
     * Builds a fresh ListaDivulgacaoConfig on each call, so later changes to this model don't
     * reach a config already returned; unset fields carry over as null.
     */
    public ListaDivulgacaoConfig toListaDivulgacaoConfig() {
        ListaDivulgacaoConfig config = new ListaDivulgacaoConfig();
        config.setCodListaDivulgacao(codListaDivulgacao);
        config.setCodPrazosPag(codPrazosPag);
        config.setCodFilial(codFilial);
        config.setCodTabela(codTabela);
        config.setCodCliente(codCliente);
        return config;
    }

    /**
     * Overwrites this instance's fields and returns this, not a new model, so it chains after the
     * constructor; a null config throws NullPointerException at the first getter.
     */
    public ListaDivulgacaoConfigModel fromListaDivulgacaoConfig(ListaDivulgacaoConfig config) {
        setCodListaDivulgacao(config.getCodListaDivulgacao());
        setCodPrazosPag(config.getCodPrazosPag());
        setCodFilial(config.getCodFilial());
        setCodTabela(config.getCodTabela());
        setCodCliente(config.getCodCliente());
        return this;
    }

    public String getCodListaDivulgacao() {
        return codListaDivulgacao;
    }

    public void setCodListaDivulgacao(String codListaDivulgacao) {
        this.codListaDivulgacao = codListaDivulgacao;
    }

    public String getCodPrazosPag() {
        return codPrazosPag;
    }

    public void setCodPrazosPag(String codPrazosPag) {
        this.codPrazosPag = codPrazosPag;
    }

    public String getCodFilial() {
        return codFilial;
    }

    public void setCodFilial(String codFilial) {
        this.codFilial = codFilial;
    }

    public String getCodTabela() {
        return codTabela;
    }

    public void setCodTabela(String codTabela) {
        this.codTabela = codTabela;
    }

    public String getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }
}
