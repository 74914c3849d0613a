/*
 * Adds client credit figures to the fields inherited from RequestAutorizacaoModels. All six extra
 * values are Strings, so any amounts are stored as text exactly as the caller formats them, and
 * nothing here parses or compares them.
 */
package br.com.calleria.dto.retrofit.dto;

/**
 * Inherits setInfo, which fills the shared order, client and RCA fields in one call. The credit
 * fields below are set separately through their own setters.
 */
public class RequestAutorizacaoClienteModels extends RequestAutorizacaoModels
{
    private String LimiteCredito;
    private String LimiteDisponivel;
    private String TitulosPendentes;
    private String PedidosPendentes;
    /**
     * ValorPedido is declared here and again in RequestAutorizacaoProdutoModels rather than in the
     * parent class, so each subtype carries its own copy.
     */
    private String ValorPedido;
    private String ObservacaoCliente;

    public void setLimiteCredito(String limiteCredito) {
        LimiteCredito = limiteCredito;
    }

    public void setLimiteDisponivel(String limiteDisponivel) {
        LimiteDisponivel = limiteDisponivel;
    }

    public void setTitulosPendentes(String titulosPendentes) {
        TitulosPendentes = titulosPendentes;
    }

    public void setPedidosPendentes(String pedidosPendentes) {
        PedidosPendentes = pedidosPendentes;
    }

    public void setValorPedido(String valorPedido) {
        ValorPedido = valorPedido;
    }

    public void setObservacaoCliente(String observacaoCliente) {
        ObservacaoCliente = observacaoCliente;
    }

    public String getLimiteCredito() {
        return LimiteCredito;
    }

    public String getLimiteDisponivel() {
        return LimiteDisponivel;
    }

    public String getTitulosPendentes() {
        return TitulosPendentes;
    }

    public String getPedidosPendentes() {
        return PedidosPendentes;
    }

    public String getValorPedido() {
        return ValorPedido;
    }

    public String getObservacaoCliente() {
        return ObservacaoCliente;
    }
}
