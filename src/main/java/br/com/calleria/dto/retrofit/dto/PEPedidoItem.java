/*
 * Holds one order line as public fields plus accessors. Unlike PENfeItemBase, the setters take
 * doubles directly. The numeric getters return text from static Formatter fields, so a value read
 * back is a formatted string and not the stored double.
 */
package br.com.calleria.dto.retrofit.dto;

import br.com.calleria.util.Formatter;

public class PEPedidoItem {
    /**
     * Fields are public and have no initial values, so strings start null and numbers at 0.0, and
     * direct assignment bypasses the setters.
     */
    public String NumeroPedido;
    public String CodProd;
    public String DescricaoProduto;
    public String Cst;
    public String CodUnidade;
    public double Quantidade;
    public double PrecoUnitario;
    public double PrecoTotal;
    public double Aliquota;

    public String getCodProd() {
        return CodProd;
    }

    /**
     * Returns at most the first 45 characters; if DescricaoProduto was never set it is null and
     * this throws NullPointerException.
     */
    public String getDescricaoProduto() {
        return DescricaoProduto.length() > 45 ? DescricaoProduto.substring(0, 45) : DescricaoProduto;
    }

    public String getCst() {
        return Cst;
    }

    public String getCodUnidade() {
        return CodUnidade;
    }

    public String getQuantidade() {
        return Formatter.nfQuantidade.format(Quantidade);
    }

    public String getPrecoUnitario() {
        return Formatter.nfMonetario.format(PrecoUnitario);
    }

    public String getPrecoTotal() {
        return Formatter.nfMonetario.format(PrecoTotal);
    }

    public String getAliquota() {
        return Formatter.nfInteiro.format(Aliquota);
    }

    public String getNumeroPedido() {
        return NumeroPedido;
    }

    public void setNumeroPedido(String numeroPedido) {
        NumeroPedido = numeroPedido;
    }

    public void setCodProd(String codProd) {
        CodProd = codProd;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        DescricaoProduto = descricaoProduto;
    }

    public void setCst(String cst) {
        Cst = cst;
    }

    public void setCodUnidade(String codUnidade) {
        CodUnidade = codUnidade;
    }

    public void setQuantidade(double quantidade) {
        Quantidade = quantidade;
    }

    public void setPrecoUnitario(double precoUnitario) {
        PrecoUnitario = precoUnitario;
    }

    public void setPrecoTotal(double precoTotal) {
        PrecoTotal = precoTotal;
    }

    public void setAliquota(double aliquota) {
        Aliquota = aliquota;
    }
}
