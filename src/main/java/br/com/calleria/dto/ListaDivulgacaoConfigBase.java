/*
 * Plain holder for the five codes of a list setting, with equality by value. Each constructor
 * fills a larger subset of the fields and leaves the rest null. equals and hashCode cover every
 * code, while equalsEdit leaves out the list code.
 */
package br.com.calleria.dto;

import java.util.Objects;

public class ListaDivulgacaoConfigBase {

    private String codListaDivulgacao;
    private String codPrazosPag;
    private String codFilial;
    private String codTabela;
    /**
     * ListaDivulgacaoConfigDao's insert and update write only the other four codes, so they do not
     * store this one.
     */
    private String codCliente;

    public ListaDivulgacaoConfigBase() {
    }

    public ListaDivulgacaoConfigBase(String codListaDivulgacao) {
        this.codListaDivulgacao = codListaDivulgacao;
    }

    public ListaDivulgacaoConfigBase(String codListaDivulgacao, String codPrazosPag, String codFilial, String codTabela) {
        this.codListaDivulgacao = codListaDivulgacao;
        this.codPrazosPag = codPrazosPag;
        this.codFilial = codFilial;
        this.codTabela = codTabela;
    }

    public ListaDivulgacaoConfigBase(String codListaDivulgacao, String codPrazosPag, String codFilial, String codTabela, String codCliente) {
        this.codListaDivulgacao = codListaDivulgacao;
        this.codPrazosPag = codPrazosPag;
        this.codFilial = codFilial;
        this.codTabela = codTabela;
        this.codCliente = codCliente;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class test means a ListaDivulgacaoConfig never equals a plain
        // ListaDivulgacaoConfigBase with the same codes. The subclass's banco field is not
        // compared.
        if (o == null || getClass() != o.getClass()) return false;
        ListaDivulgacaoConfigBase that = (ListaDivulgacaoConfigBase) o;
        return
                Objects.equals(codListaDivulgacao, that.codListaDivulgacao) &&
                Objects.equals(codPrazosPag, that.codPrazosPag) &&
                Objects.equals(codFilial, that.codFilial) &&
                Objects.equals(codTabela, that.codTabela) &&
                Objects.equals(codCliente, that.codCliente);
    }

    /**
     * Compares the settings while ignoring which list they belong to. For example, list 1 and list
     * 9, both with prazo 30, filial 2, tabela 5 and the same cliente, match here but not under
     * equals.
     */
    public boolean equalsEdit(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ListaDivulgacaoConfigBase that = (ListaDivulgacaoConfigBase) o;
        return

                Objects.equals(codPrazosPag, that.codPrazosPag) &&
                        Objects.equals(codFilial, that.codFilial) &&
                        Objects.equals(codTabela, that.codTabela) &&
                        Objects.equals(codCliente, that.codCliente);
    }



    @Override
    public int hashCode() {
        // Built from all five fields, like equals. Because it includes the list code, two objects
        // that match under equalsEdit can still hash differently.
        return Objects.hash(codListaDivulgacao, codPrazosPag, codFilial, codTabela, codCliente);
    }

    @Override
    public String toString() {
        return "ListaDivulgacaoConfigBase{" +
                "codListaDivulgacao='" + codListaDivulgacao + '\'' +
                ", codPrazosPag='" + codPrazosPag + '\'' +
                ", codFilial='" + codFilial + '\'' +
                ", codTabela='" + codTabela + '\'' +
                ", codCliente='" + codCliente + '\'' +
                '}';
    }
}
