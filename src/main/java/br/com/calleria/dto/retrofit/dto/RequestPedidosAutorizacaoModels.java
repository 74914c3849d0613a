/*
 * Identifies an order for an authorization lookup by a key, the order number, the RCA, client and
 * company codes, and a type. Each value is held as text without validation, and fields stay null
 * until their setters run.
 */
package br.com.calleria.dto.retrofit.dto;

public class RequestPedidosAutorizacaoModels
{
    /**
     * Nothing here derives Chave from the other identifiers, so the caller must set it explicitly.
     */
    private String Chave;
    private String NumeroPedido;
    private String CodRca;
    private String CodCliente;
    private String CodEmpresa;
    private String Tipo;

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getChave() {
        return Chave;
    }

    public void setChave(String chave) {
        Chave = chave;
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

    public String getCodCliente() {
        return CodCliente;
    }

    public void setCodCliente(String codCliente) {
        CodCliente = codCliente;
    }

    public String getCodEmpresa() {
        return CodEmpresa;
    }

    public void setCodEmpresa(String codEmpresa) {
        CodEmpresa = codEmpresa;
    }
}
