/*
 * Carries a client's code, available balance and sale restriction as read from a JSON response.
 * SerializedName pins each JSON key, so renaming a Java field does not change the wire format.
 */
package br.com.calleria.dto.retrofit.dto.response;

import com.google.gson.annotations.SerializedName;

public class ClienteSaldoRestricaoModels {
    @SerializedName("CodCliente")
    public String CodCliente;
    @SerializedName("SaldoDisponivel")
    public double SaldoDisponivel;
    @SerializedName("RestricaoVenda")
    public String RestricaoVenda;

    /**
     * The no-argument constructor leaves every field at its default, ready to be filled by setters
     * or by Gson.
     */
    public ClienteSaldoRestricaoModels() {
    }

    public ClienteSaldoRestricaoModels(String codCliente, double saldoDisponivel, String restricaoVenda) {
        this.CodCliente = codCliente;
        this.SaldoDisponivel = saldoDisponivel;
        this.RestricaoVenda = restricaoVenda;
    }

    public String getCodCliente() {
        return CodCliente;
    }

    public void setCodCliente(String codCliente) {
        this.CodCliente = codCliente;
    }

    public double getSaldoDisponivel() {
        return SaldoDisponivel;
    }


    public void setSaldoDisponivel(double saldoDisponivel) {
        this.SaldoDisponivel = saldoDisponivel;
    }

    public String getRestricaoVenda() {
        return RestricaoVenda;
    }

    public void setRestricaoVenda(String restricaoVenda) {
        this.RestricaoVenda = restricaoVenda;
    }

    @Override
    public String toString() {
        return "ClienteSaldoRestricaoModels{" + "CodCliente='" + CodCliente + '\'' + ", SaldoDisponivel=" + SaldoDisponivel + ", RestricaoVenda='" + RestricaoVenda + '\'' + '}';
    }

}
