/*
 * Carries one list-to-product link, a list code and a product code, between its Gson JSON keys and
 * the ListaDivulgacaoProduto business object. It converts in both directions.
 */
package br.com.calleria.dto.retrofit.dto;

import br.com.calleria.bo.ListaDivulgacaoProduto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListaDivulgacaoProdutoModel implements Serializable {

    @SerializedName("CodListaDivulgacao")
    private String codListaDivulgacao;

    @SerializedName("CodProduto")
    private String codProduto;


    public ListaDivulgacaoProdutoModel() {
    }

    /**
     * Builds a new business object each call, so changes to the result do not reach this model.
     */
    public ListaDivulgacaoProduto toListaDivulgacaoProduto() {
        ListaDivulgacaoProduto produto = new ListaDivulgacaoProduto();
        produto.setCodListaDivulgacao(codListaDivulgacao);
        produto.setCodProduto(codProduto);
        return produto;
    }


    /**
     * Overwrites both codes from produto, which must not be null, and returns this so it can
     * follow the constructor.
     */
    public ListaDivulgacaoProdutoModel fromListaDivulgacaoProduto(ListaDivulgacaoProduto produto) {
        setCodListaDivulgacao(produto.getCodListaDivulgacao());
        setCodProduto(produto.getCodProduto());
        return this;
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
}
