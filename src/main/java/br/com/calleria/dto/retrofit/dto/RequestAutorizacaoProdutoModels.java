/*
 * Adds the details of one product line to the common authorization request. It places the table
 * price, the sale price and the minimum price of a product side by side, together with its price
 * table, quantity and order value. The caller sets every value as a String, usually alongside the
 * inherited fields that setInfo fills. Nothing here computes, parses or compares these values.
 */
package br.com.calleria.dto.retrofit.dto;

public class RequestAutorizacaoProdutoModels extends RequestAutorizacaoModels
{
    private String CodProduto;
    private String CodTabelaPreco;
    private String DescricaoProduto;
    /**
     * PrecoTabela, PrecoVenda and PrecoMinimo are independent strings, and nothing here enforces
     * any ordering between them.
     */
    private String PrecoTabela;
    private String PrecoVenda;
    private String PrecoMinimo;
    private String QtdVenda;
    /**
     * This is a separate field from the ValorPedido in RequestAutorizacaoClienteModels, because
     * the parent class does not declare it.
     */
    private String ValorPedido;

    public void setCodProduto(String codProduto) {
        CodProduto = codProduto;
    }

    public void setCodTabelaPreco(String codTabelaPreco) {
        CodTabelaPreco = codTabelaPreco;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        DescricaoProduto = descricaoProduto;
    }

    public void setPrecoTabela(String precoTabela) {
        PrecoTabela = precoTabela;
    }

    public void setPrecoVenda(String precoVenda) {
        PrecoVenda = precoVenda;
    }

    public void setPrecoMinimo(String precoMinimo) {
        PrecoMinimo = precoMinimo;
    }

    public void setQtdVenda(String qtdVenda) {
        QtdVenda = qtdVenda;
    }

    public void setValorPedido(String valorPedido) {
        ValorPedido = valorPedido;
    }

    public String getCodProduto() {
        return CodProduto;
    }

    public String getCodTabelaPreco() {
        return CodTabelaPreco;
    }

    public String getDescricaoProduto() {
        return DescricaoProduto;
    }

    public String getPrecoTabela() {
        return PrecoTabela;
    }

    public String getPrecoVenda() {
        return PrecoVenda;
    }

    public String getPrecoMinimo() {
        return PrecoMinimo;
    }

    public String getQtdVenda() {
        return QtdVenda;
    }

    public String getValorPedido() {
        return ValorPedido;
    }
}
