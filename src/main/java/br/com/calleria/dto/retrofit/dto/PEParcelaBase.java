/*
 * Holds one entry of four fields and serves as the element type of the Parcelas lists in PENfeBase
 * and PEPedidoBase; accessors store and return values unchanged.
 */
package br.com.calleria.dto.retrofit.dto;

public class PEParcelaBase {
    String NumeroPedido;
    String DtVencimento;
    /**
     * Defaults to 0.0 until setValor is called.
     */
    double Valor;
    String TipoDocumento;

    public void setNumeroPedido(String numeroPedido) {
        NumeroPedido = numeroPedido;
    }

    public void setDtVencimento(String dtVencimento) {
        DtVencimento = dtVencimento;
    }

    public void setValor(double valor) {
        Valor = valor;
    }

    public void setTipoDocumento(String tipoDocumento) {
        TipoDocumento = tipoDocumento;
    }

    public String getNumeroPedido() {
        return NumeroPedido;
    }

    public String getDtVencimento() {
        return DtVencimento;
    }

    public double getValor() {
        return Valor;
    }

    public String getTipoDocumento() {
        return TipoDocumento;
    }
}
