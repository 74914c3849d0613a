/*
 * Holds one history record of five private string fields, each reachable only through its getter
 * and setter. Nothing converts DataHora or Status, so both keep whatever text the caller sets and
 * start as null.
 */
package br.com.calleria.dto.retrofit.dto;

public class PedidoHistoricoModels {
    private String CodHistorico;
    private String NumeroPedido;
    private String CodRca;
    private String DataHora;
    private String Status;

    public String getCodHistorico() {
        return CodHistorico;
    }

    public void setCodHistorico(String codHistorico) {
        CodHistorico = codHistorico;
    }

    public String getNumeroPedido() {
        return NumeroPedido;
    }

    public void setNumeroPedido(String numeroPedido) {
        NumeroPedido = numeroPedido;
    }

    public String getCodRca() {
        return CodRca;
    }

    public void setCodRca(String codRca) {
        CodRca = codRca;
    }

    public String getDataHora() {
        return DataHora;
    }

    public void setDataHora(String dataHora) {
        DataHora = dataHora;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
