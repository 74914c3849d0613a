/*
 * Holds one order's authorization entry: order number, status, type, several timestamps and the
 * product involved. All timestamps stay unparsed strings. The only derived value is isCancelado,
 * which is computed from the cancellation timestamp rather than from Status.
 */
package br.com.calleria.dto.retrofit.dto.response;

public class PedidosAutorizacaoModels {
    private String NumeroPedido;
    private String Status;
    private String Tipo;
    private String DataHora;
    private String DataHoraPedido;
    private String DataHoraCancelado;
    private String DataHoraProcessamento;
    private String CodProduto;
    private String DescricaoProduto;

    public String getNumeroPedido() {
        return NumeroPedido;
    }

    public String getStatus() {
        return Status;
    }

    public String getTipo() {
        return Tipo;
    }

    public String getDataHora() {
        return DataHora;
    }

    public String getDataHoraPedido() {
        return DataHoraPedido;
    }

    public String getDataHoraCancelado() {
        return DataHoraCancelado;
    }

    public String getDataHoraProcessamento() {
        return DataHoraProcessamento;
    }

    public String getCodProduto() {
        return CodProduto;
    }

    public String getDescricaoProduto() {
        return DescricaoProduto;
    }

    /**
     * Returns true only when DataHoraCancelado is non-null and non-empty. Null gives false and ""
     * gives false, but even a single space gives true because the text is not trimmed. Status is
     * not consulted, so a cancelled entry may carry any status string.
     */
    public boolean isCancelado() {
        return DataHoraCancelado != null && DataHoraCancelado.length() > 0;
    }

    /**
     * Setters store values verbatim, and nothing is cached, so isCancelado reflects
     * setDataHoraCancelado immediately.
     */
    public void setNumeroPedido(String numeroPedido) {
        NumeroPedido = numeroPedido;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public void setDataHora(String dataHora) {
        DataHora = dataHora;
    }

    public void setDataHoraPedido(String dataHoraPedido) {
        DataHoraPedido = dataHoraPedido;
    }

    public void setDataHoraCancelado(String dataHoraCancelado) {
        DataHoraCancelado = dataHoraCancelado;
    }

    public void setDataHoraProcessamento(String dataHoraProcessamento) {
        DataHoraProcessamento = dataHoraProcessamento;
    }

    public void setCodProduto(String codProduto) {
        CodProduto = codProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        DescricaoProduto = descricaoProduto;
    }
}
