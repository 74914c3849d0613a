/*
 * Holds one order's header data as a mutable bean shaped like PENfeBase, plus order number, date
 * and time, a list of PEPedidoItem lines and a list of PEParcelaBase entries. Setters store values
 * as given and getters return them, except getHoraPedido, which trims the stored time to its first
 * five characters. Unset strings and lists read as null and totals as 0.0, and nothing derives
 * Total or the tax totals from Itens. The one call order that matters is that setHoraPedido must
 * run with a non-null value before getHoraPedido is called.
 */
package br.com.calleria.dto.retrofit.dto;

import java.util.ArrayList;

/**
 * Scalar fields are package-private and reachable directly from this package, while Itens and
 * Parcelas are private and reachable only through their accessors.
 */
public class PEPedidoBase {

    /**
     * Order number and date are strings kept in the caller's format, so leading zeros such as
     * "00123" are preserved.
     */
    String NumeroPedido;
    String DataPedido;

    /**
     * Issuer group: unlike PENfeBase it has no company code field and holds a CnpjCpf field in
     * place of a Cnpj one.
     */
    String EmitenteRazaoSocial;
    String EmitenteLagradouro;
    String EmitenteNumero;
    String EmitenteComplemento;
    String EmitenteBairro;
    String EmitenteCidade;
    String EmitenteCodEstado;
    String EmitenteCep;
    String EmitenteFone;
    String EmitenteCnpjCpf;
    String EmitenteIe;
    /**
     * Recipient group: unlike PENfeBase it includes Numero and Complemento and has no client code
     * field.
     */
    String DestinatarioRazaoSocial;
    String DestinatarioLagradouro;
    String DestinatarioNumero;
    String DestinatarioComplemento;
    String DestinatarioBairro;
    String DestinatarioCidade;
    String DestinatarioCodEstado;
    String DestinatarioCep;
    String DestinatarioFone;
    String DestinatarioCnpjCpf;
    String DestinatarioIe;
    /**
     * Totals default to 0.0, so an unset total and a real zero look the same, and binary rounding
     * means a sum like 0.1 + 0.2 comes out as 0.30000000000000004.
     */
    double TotalICMSBC;
    double TotalICMSValor;
    double TotalICMSSTBC;
    double TotalIPIValor;
    double TotalFrete;
    double TotalSeguro;
    double TotalDespesas;
    double TotalDesconto;
    double TotalValorLiquidoProd;
    double TotalICMSSTValor;
    /**
     * Total is stored as set; no method checks it against the other totals or against Itens.
     */
    double Total;
    /**
     * HoraPedido has no initial value, so it stays null until setHoraPedido runs.
     */
    String HoraPedido;
    /**
     * Lists stay null until set, so callers have to null-check them before iterating.
     */
    private ArrayList<PEPedidoItem> Itens;
    private ArrayList<PEParcelaBase> Parcelas;

    /**
     * Getters return fields unchanged; only getHoraPedido alters its value.
     */
    public double getTotal() {
        return Total;
    }

    public double getTotalFrete() {
        return TotalFrete;
    }

    public double getTotalSeguro() {
        return TotalSeguro;
    }

    public double getTotalDespesas() {
        return TotalDespesas;
    }

    public double getTotalDesconto() {
        return TotalDesconto;
    }

    public double getTotalValorLiquidoProd() {
        return TotalValorLiquidoProd;
    }

    public double getTotalICMSSTValor() {
        return TotalICMSSTValor;
    }

    public String getNumeroPedido() {
        return NumeroPedido;
    }

    public String getDataPedido() {
        return DataPedido;
    }

    public String getEmitenteRazaoSocial() {
        return EmitenteRazaoSocial;
    }

    public String getEmitenteNumero() {
        return EmitenteNumero;
    }

    public String getEmitenteComplemento() {
        return EmitenteComplemento;
    }

    public String getEmitenteBairro() {
        return EmitenteBairro;
    }

    public String getEmitenteCidade() {
        return EmitenteCidade;
    }

    public String getEmitenteCodEstado() {
        return EmitenteCodEstado;
    }

    public String getEmitenteCep() {
        return EmitenteCep;
    }

    public String getEmitenteFone() {
        return EmitenteFone;
    }

    public String getEmitenteCnpjCpf() {
        return EmitenteCnpjCpf;
    }

    public String getEmitenteIe() {
        return EmitenteIe;
    }

    public String getEmitenteLagradouro() {
        return EmitenteLagradouro;
    }

    public String getDestinatarioRazaoSocial() {
        return DestinatarioRazaoSocial;
    }

    public String getDestinatarioLagradouro() {
        return DestinatarioLagradouro;
    }

    public String getDestinatarioNumero() {
        return DestinatarioNumero;
    }

    public String getDestinatarioComplemento() {
        return DestinatarioComplemento;
    }

    public String getDestinatarioBairro() {
        return DestinatarioBairro;
    }

    public String getDestinatarioCidade() {
        return DestinatarioCidade;
    }

    public String getDestinatarioCodEstado() {
        return DestinatarioCodEstado;
    }

    public String getDestinatarioCep() {
        return DestinatarioCep;
    }

    public String getDestinatarioFone() {
        return DestinatarioFone;
    }

    public String getDestinatarioCnpjCpf() {
        return DestinatarioCnpjCpf;
    }

    public String getDestinatarioIe() {
        return DestinatarioIe;
    }

    public double getTotalICMSBC() {
        return TotalICMSBC;
    }

    public double getTotalICMSValor() {
        return TotalICMSValor;
    }

    public double getTotalICMSSTBC() {
        return TotalICMSSTBC;
    }

    public double getTotalIPIValor() {
        return TotalIPIValor;
    }

    /**
     * Returns the stored list itself, so changes made through the result alter this order's items.
     */
    public ArrayList<PEPedidoItem> getItens() {
        return Itens;
    }

    public ArrayList<PEParcelaBase> getParcelas() {
        return Parcelas;
    }

    /**
     * Setters assign without validation, so negative or NaN amounts are stored as given.
     */
    public void setTotal(double total) {
        Total = total;
    }

    public void setTotalFrete(double totalFrete) {
        TotalFrete = totalFrete;
    }

    public void setTotalSeguro(double totalSeguro) {
        TotalSeguro = totalSeguro;
    }

    public void setTotalDespesas(double totalDespesas) {
        TotalDespesas = totalDespesas;
    }

    public void setTotalDesconto(double totalDesconto) {
        TotalDesconto = totalDesconto;
    }

    public void setTotalValorLiquidoProd(double totalValorLiquidoProd) {
        TotalValorLiquidoProd = totalValorLiquidoProd;
    }

    public void setTotalICMSSTValor(double totalICMSSTValor) {
        TotalICMSSTValor = totalICMSSTValor;
    }

    public void setNumeroPedido(String numeroPedido) {
        NumeroPedido = numeroPedido;
    }

    public void setDataPedido(String dataPedido) {
        DataPedido = dataPedido;
    }

    public void setEmitenteRazaoSocial(String emitenteRazaoSocial) {
        EmitenteRazaoSocial = emitenteRazaoSocial;
    }

    public void setEmitenteLagradouro(String emitenteLagradouro) {
        EmitenteLagradouro = emitenteLagradouro;
    }

    public void setEmitenteNumero(String emitenteNumero) {
        EmitenteNumero = emitenteNumero;
    }

    public void setEmitenteComplemento(String emitenteComplemento) {
        EmitenteComplemento = emitenteComplemento;
    }

    public void setEmitenteBairro(String emitenteBairro) {
        EmitenteBairro = emitenteBairro;
    }

    public void setEmitenteCidade(String emitenteCidade) {
        EmitenteCidade = emitenteCidade;
    }

    public void setEmitenteCodEstado(String emitenteCodEstado) {
        EmitenteCodEstado = emitenteCodEstado;
    }

    public void setEmitenteCep(String emitenteCep) {
        EmitenteCep = emitenteCep;
    }

    public void setEmitenteFone(String emitenteFone) {
        EmitenteFone = emitenteFone;
    }

    public void setEmitenteCnpjCpf(String emitenteCnpjCpf) {
        EmitenteCnpjCpf = emitenteCnpjCpf;
    }

    public void setEmitenteIe(String emitenteIe) {
        EmitenteIe = emitenteIe;
    }

    public void setDestinatarioRazaoSocial(String destinatarioRazaoSocial) {
        DestinatarioRazaoSocial = destinatarioRazaoSocial;
    }

    public void setDestinatarioLagradouro(String destinatarioLagradouro) {
        DestinatarioLagradouro = destinatarioLagradouro;
    }

    public void setDestinatarioNumero(String destinatarioNumero) {
        DestinatarioNumero = destinatarioNumero;
    }

    public void setDestinatarioComplemento(String destinatarioComplemento) {
        DestinatarioComplemento = destinatarioComplemento;
    }

    public void setDestinatarioBairro(String destinatarioBairro) {
        DestinatarioBairro = destinatarioBairro;
    }

    public void setDestinatarioCidade(String destinatarioCidade) {
        DestinatarioCidade = destinatarioCidade;
    }

    public void setDestinatarioCodEstado(String destinatarioCodEstado) {
        DestinatarioCodEstado = destinatarioCodEstado;
    }

    public void setDestinatarioCep(String destinatarioCep) {
        DestinatarioCep = destinatarioCep;
    }

    public void setDestinatarioFone(String destinatarioFone) {
        DestinatarioFone = destinatarioFone;
    }

    public void setDestinatarioCnpjCpf(String destinatarioCnpjCpf) {
        DestinatarioCnpjCpf = destinatarioCnpjCpf;
    }

    public void setDestinatarioIe(String destinatarioIe) {
        DestinatarioIe = destinatarioIe;
    }

    public void setTotalICMSBC(double totalICMSBC) {
        TotalICMSBC = totalICMSBC;
    }

    public void setTotalICMSValor(double totalICMSValor) {
        TotalICMSValor = totalICMSValor;
    }

    public void setTotalICMSSTBC(double totalICMSSTBC) {
        TotalICMSSTBC = totalICMSSTBC;
    }

    public void setTotalIPIValor(double totalIPIValor) {
        TotalIPIValor = totalIPIValor;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list are visible here.
     */
    public void setItens(ArrayList<PEPedidoItem> itens) {
        Itens = itens;
    }

    public void setParcelas(ArrayList<PEParcelaBase> parcelas) {
        Parcelas = parcelas;
    }

    /**
     * Keeps only the first five characters of the stored time, so "14:30:59" becomes "14:30" and
     * "9:05" is returned as is; a null HoraPedido makes length() throw NullPointerException.
     */
    public String getHoraPedido() {
        return HoraPedido.length() > 5 ? HoraPedido.substring(0, 5) : HoraPedido;
    }

    /**
     * Stored untruncated, so the field keeps the full value while the getter returns the shortened
     * form.
     */
    public void setHoraPedido(String horaPedido) {
        HoraPedido = horaPedido;
    }
}
