/*
 * Plain holder linking codListaDivulgacao to one codProduto with an optional nomeProduto. It can
 * be built empty, with the two codes, or with all three, and is changed through setters.
 */
package br.com.calleria.dto;

public class ListaDivulgacaoProdutoBase {
    private String codListaDivulgacao;
    private String codProduto;
    private String nomeProduto;

    /**
     * Leaves all three fields null for callers that fill them through setters.
     */
    public ListaDivulgacaoProdutoBase(){

    }

    /**
     * Leaves nomeProduto null, so getNomeProduto returns null until setNomeProduto is called.
     */
    public ListaDivulgacaoProdutoBase(String codListaDivulgacao, String codProduto) {
        this.codListaDivulgacao = codListaDivulgacao;
        this.codProduto = codProduto;
    }

    public ListaDivulgacaoProdutoBase(String codListaDivulgacao, String codProduto, String nomeProduto) {
        this.codListaDivulgacao = codListaDivulgacao;
        this.codProduto = codProduto;
        this.nomeProduto = nomeProduto;
    }

    public String getCodListaDivulgacao() {
        return codListaDivulgacao;
    }

    public void setCodListaDivulgacao(String codListaDivulgacao) {
        this.codListaDivulgacao = codListaDivulgacao;
    }

    public String getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }
}
