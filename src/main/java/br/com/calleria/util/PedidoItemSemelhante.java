/*
 * Measures how closely one product's line in the current order matches the same product's line in
 * an earlier order. A caller fills in the current price and quantity. If the product is found in
 * the earlier order, the caller copies in the earlier values. It then calls comparar to set the
 * two equality flags.
 */
package br.com.calleria.util;

import java.util.Objects;

class PedidoItemSemelhante {

    private String codproduto;
    /**
     * Set to 0.0 by zerarItemAnterior, so an item never matched against an earlier order compares
     * its current values with zero.
     */
    private Double quantidadeAnterior;
    private Double PrecoVendaAnterior;
    private Double quantidadeAtual;
    private Double PrecoVendaAtual;
    private boolean constaPedidoAnterior;
    private boolean quantidadeIgual;
    private boolean PrecoVendaIgual;

    /**
     * Resets the earlier-order side to absent: flags false and earlier values 0.0. The product
     * code and current values are left as they are.
     */
    public void zerarItemAnterior() {
        setConstaPedidoAnterior(false);
        setQuantidadeIgual(false);
        setPrecoVendaIgual(false);
        setQuantidadeAnterior(0.0);
        setPrecoVendaAnterior(0.0);
    }

    /**
     * Objects.equals on Double compares the boxed values, so 2.0 matches 2.0 and null matches
     * null, but null does not match 0.0. constaPedidoAnterior is not read here, so an item missing
     * from the earlier order still gets flags from its 0.0 earlier values.
     */
    public void comparar() {
        setPrecoVendaIgual(Objects.equals(getPrecoVendaAtual(), getPrecoVendaAnterior()));
        setQuantidadeIgual(Objects.equals(getQuantidadeAtual(), getQuantidadeAnterior()));
    }

    /**
     * Starts with the earlier side zeroed; the current price and quantity stay null until they are
     * set.
     */
    public PedidoItemSemelhante() {
        zerarItemAnterior();
    }

    public String getCodproduto() {
        return codproduto;
    }

    public void setCodproduto(String codproduto) {
        this.codproduto = codproduto;
    }

    public Double getQuantidadeAnterior() {
        return quantidadeAnterior;
    }

    public void setQuantidadeAnterior(Double quantidadeAnterior) {
        this.quantidadeAnterior = quantidadeAnterior;
    }

    public Double getPrecoVendaAnterior() {
        return PrecoVendaAnterior;
    }

    public void setPrecoVendaAnterior(Double precoVendaAnterior) {
        PrecoVendaAnterior = precoVendaAnterior;
    }

    public Double getQuantidadeAtual() {
        return quantidadeAtual;
    }

    public void setQuantidadeAtual(Double quantidadeAtual) {
        this.quantidadeAtual = quantidadeAtual;
    }

    public Double getPrecoVendaAtual() {
        return PrecoVendaAtual;
    }

    public void setPrecoVendaAtual(Double precoVendaAtual) {
        PrecoVendaAtual = precoVendaAtual;
    }

    public boolean isConstaPedidoAnterior() {
        return constaPedidoAnterior;
    }

    public void setConstaPedidoAnterior(boolean constaPedidoAnterior) {
        this.constaPedidoAnterior = constaPedidoAnterior;
    }

    public boolean isQuantidadeIgual() {
        return quantidadeIgual;
    }

    public void setQuantidadeIgual(boolean quantidadeIgual) {
        this.quantidadeIgual = quantidadeIgual;
    }

    public boolean isPrecoVendaIgual() {
        return PrecoVendaIgual;
    }

    public void setPrecoVendaIgual(boolean precoVendaIgual) {
        PrecoVendaIgual = precoVendaIgual;
    }
}
