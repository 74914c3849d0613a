/*
 * Holds one order as plain mutable data: the app-side and ERP-side order numbers, client and RCA
 * codes, a status with its return note, and the lists of item and history records. Every field
 * stays null until its setter runs. No setter checks or copies its argument, and each getter
 * returns the stored reference as is.
 */
package br.com.calleria.dto.retrofit.dto;

import java.util.List;

public class PedidoModels
{
    private String NumeroPedido;
    /**
     * Kept apart from NumeroPedido, so the two numbers can differ and each must be set on its own.
     */
    private String NumeroPedidoERP;
    private String CodCliente;
    private String CodRca;
    private String Status;
    private String ObservacaoRetorno;
    /**
     * getItens and setItens hand over this same List reference, so a caller that changes the
     * returned list changes the list held here. The same holds for Historico.
     */
    private List<PedidoItensModels> Itens;
    private List<PedidoHistoricoModels> Historico;

    public String getNumeroPedidoERP() {
        return NumeroPedidoERP;
    }

    public String getNumeroPedido() {
        return NumeroPedido;
    }

    public String getCodCliente() {
        return CodCliente;
    }

    public String getCodRca() {
        return CodRca;
    }

    public String getStatus() {
        return Status;
    }

    public String getObservacaoRetorno() {
        return ObservacaoRetorno;
    }

    public List<PedidoItensModels> getItens() {
        return Itens;
    }

    public List<PedidoHistoricoModels> getHistorico() {
        return Historico;
    }

    public void setNumeroPedido(String numeroPedido) {
        NumeroPedido = numeroPedido;
    }

    public void setNumeroPedidoERP(String numeroPedidoERP) {
        NumeroPedidoERP = numeroPedidoERP;
    }

    public void setCodCliente(String codCliente) {
        CodCliente = codCliente;
    }

    public void setCodRca(String codRca) {
        CodRca = codRca;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setObservacaoRetorno(String observacaoRetorno) {
        ObservacaoRetorno = observacaoRetorno;
    }

    public void setItens(List<PedidoItensModels> itens) {
        Itens = itens;
    }

    public void setHistorico(List<PedidoHistoricoModels> historico) {
        Historico = historico;
    }
}
