/*
 * Holds one item record of four private string fields and a double QuantidadeAtendida, all stored
 * and returned unchanged through their accessors.
 */
package br.com.calleria.dto.retrofit.dto;

public class PedidoItensModels {
    private String NumeroPedido;
    /**
     * Sequencial is text, so ordering by it compares characters, e.g. "10" sorts before "9".
     */
    private String Sequencial;
    private String CodProduto;
    /**
     * Defaults to 0.0 until set, so an unset quantity reads the same as a real zero.
     */
    private double QuantidadeAtendida;
    private String ObservacaoRetorno;

    public String getNumeroPedido() {
        return NumeroPedido;
    }

    public void setNumeroPedido(String numeroPedido) {
        NumeroPedido = numeroPedido;
    }

    public String getSequencial() {
        return Sequencial;
    }

    public void setSequencial(String sequencial) {
        Sequencial = sequencial;
    }

    public String getCodProduto() {
        return CodProduto;
    }

    public void setCodProduto(String codProduto) {
        CodProduto = codProduto;
    }

    public double getQuantidadeAtendida() {
        return QuantidadeAtendida;
    }

    public void setQuantidadeAtendida(double quantidadeAtendida) {
        QuantidadeAtendida = quantidadeAtendida;
    }

    public String getObservacaoRetorno() {
        return ObservacaoRetorno;
    }

    public void setObservacaoRetorno(String observacaoRetorno) {
        ObservacaoRetorno = observacaoRetorno;
    }
}
