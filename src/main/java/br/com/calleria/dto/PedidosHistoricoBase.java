/*
 * Holds one order-history entry in plain fields, which PedidosHistoricoDAO reads to build row
 * values and the lookup key.
 */
package br.com.calleria.dto;

import java.util.Date;

public class PedidosHistoricoBase {

    /**
     * Together with numeroPedido and status, this forms the DAO's row key; both ints default to 0
     * if never set.
     */
    int sequencial;
    String numeroPedido;
    String codRca;
    String codCliente;
    /**
     * Must be non-null before the DAO inserts, since it is formatted into the DATAHORA column.
     */
    Date dataHora;
    int status;

    public int getSequencial() {
        return sequencial;
    }

    public void setSequencial(int sequencial) {
        this.sequencial = sequencial;
    }

    public String getNumeroPedido() {
        return numeroPedido;
    }

    public void setNumeroPedido(String numeroPedido) {
        this.numeroPedido = numeroPedido;
    }

    public String getCodRca() {
        return codRca;
    }

    public void setCodRca(String codRca) {
        this.codRca = codRca;
    }

    public String getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
