/*
 * Holds one item line that takes numbers in as text and gives them back as text. The numeric
 * setters parse with Double.parseDouble into doubles, and the getters pass those through static
 * Formatter fields. Strings start empty and numbers at 0.0, so a fresh item reads without nulls.
 */
package br.com.calleria.dto.retrofit.dto;

import br.com.calleria.util.Formatter;

public class PENfeItemBase {

    String CodNota = "";

    String DescricaoProduto = "";
    String Cst = "";

    String Cfop = "";
    String CodUnidade = "";
    double Quantidade = 0d;
    double PrecoUnitario = 0d;
    double PrecoTotal = 0d;
    double Aliquota = 0d;

    public void setCodNota(String codNota) {
        CodNota = codNota;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        DescricaoProduto = descricaoProduto;
    }

    public void setCst(String cst) {
        Cst = cst;
    }

    public void setCfop(String cfop) {
        Cfop = cfop;
    }

    public void setCodUnidade(String codUnidade) {
        CodUnidade = codUnidade;
    }

    /**
     * Double.parseDouble accepts "2.5" but throws NumberFormatException for "2,5" or "" and
     * NullPointerException for null; the three numeric setters below behave the same.
     */
    public void setQuantidade(String quantidade) {
        Quantidade = Double.parseDouble(quantidade);
    }

    public void setPrecoUnitario(String precoUnitario) {
        PrecoUnitario = Double.parseDouble(precoUnitario);
    }

    public void setPrecoTotal(String precoTotal) {
        PrecoTotal = Double.parseDouble(precoTotal);
    }

    public void setAliquota(String aliquota) {
        Aliquota = Double.parseDouble(aliquota);
    }

    /**
     * Returns at most 45 characters, e.g. a 60-character description yields characters 0 to 44;
     * after setDescricaoProduto(null) this throws.
     */
    public String getDescricaoProduto() {
        return DescricaoProduto.length() > 45 ? DescricaoProduto.substring(0, 45) : DescricaoProduto;
    }

    public String getCst() {
        return Cst;
    }

    public String getCfop() {
        return Cfop;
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
}
