/*
 * Holds one order as a mutable record: order number, date and time, issuer and recipient name,
 * address and tax-identity strings, monetary and tax totals as doubles, and lists of items and
 * installments. Every getter and setter reads or writes one field as given, with no validation,
 * conversion or copying, except getHoraPedido, which trims the stored time on read. No total is
 * computed from another or from the items, so whoever fills the record must keep them consistent.
 */
package br.com.calleria.dto;

import java.util.ArrayList;

public class PEPedidoBase {

	/**
	 * Fields without an access modifier are package-private, so any class in this package can
	 * assign them directly and bypass the setters.
	 */
	String NumeroPedido;
	String DataPedido;
	/**
	 * Stored exactly as passed to setHoraPedido; shortening to HH:mm happens only in the getter.
	 */
	String HoraPedido;

	/**
	 * Issuer data is kept as plain strings, so nothing here formats or checks postal code, phone,
	 * tax id or state code.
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
	 * Recipient fields mirror the issuer group one for one and are equally unchecked.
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

	// Valores totais do pedido
	double Total;
	/**
	 * Each total defaults to 0.0 until set. Total is never derived from freight, insurance,
	 * expenses, discount or product value, and binary doubles can carry rounding error into sums
	 * made elsewhere.
	 */
	double TotalFrete;
	double TotalSeguro;
	double TotalDespesas;
	double TotalDesconto;
	double TotalValorLiquidoProd;

	/**
	 * Tax totals are independent values as well, set one by one and never computed from the items.
	 */
	double TotalICMSBC;
	double TotalICMSValor;
	double TotalICMSSTBC;
	double TotalICMSSTValor;
	double TotalIPIValor;

	/**
	 * Both lists stay null until their setters run, so getItens and getParcelas return null on a
	 * fresh object.
	 */
	private ArrayList<PEPedidoItem> Itens;
	private ArrayList<PEParcelaBase> Parcelas;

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
	 * Returns the same list instance that was stored, so changes a caller makes to it are seen by
	 * every holder of this order.
	 */
	public ArrayList<PEPedidoItem> getItens() {
		return Itens;
	}

	public ArrayList<PEParcelaBase> getParcelas() {
		return Parcelas;
	}

	public void setTotal(double value) {
		Total = value;
	}

	public void setTotalFrete(double value) {
		TotalFrete = value;
	}

	public void setTotalSeguro(double value) {
		TotalSeguro = value;
	}

	public void setTotalDespesas(double value) {
		TotalDespesas = value;
	}

	public void setTotalDesconto(double value) {
		TotalDesconto = value;
	}

	public void setTotalValorLiquidoProd(double value) {
		TotalValorLiquidoProd = value;
	}

	public void setTotalICMSSTValor(double value) {
		TotalICMSSTValor = value;
	}

	/**
	 * Items keep their own NumeroPedido, and setting it here does not update them.
	 */
	public void setNumeroPedido(String value) {
		NumeroPedido = value;
	}

	public void setDataPedido(String value) {
		DataPedido = value;
	}

	public void setEmitenteRazaoSocial(String value) {
		EmitenteRazaoSocial = value;
	}

	public void setEmitenteLagradouro(String value) {
		EmitenteLagradouro = value;
	}

	public void setEmitenteNumero(String value) {
		EmitenteNumero = value;
	}

	public void setEmitenteComplemento(String value) {
		EmitenteComplemento = value;
	}

	public void setEmitenteBairro(String value) {
		EmitenteBairro = value;
	}

	public void setEmitenteCidade(String value) {
		EmitenteCidade = value;
	}

	public void setEmitenteCodEstado(String value) {
		EmitenteCodEstado = value;
	}

	public void setEmitenteCep(String value) {
		EmitenteCep = value;
	}

	public void setEmitenteFone(String value) {
		EmitenteFone = value;
	}

	public void setEmitenteCnpjCpf(String value) {
		EmitenteCnpjCpf = value;
	}

	public void setEmitenteIe(String value) {
		EmitenteIe = value;
	}

	public void setDestinatarioRazaoSocial(String value) {
		DestinatarioRazaoSocial = value;
	}

	public void setDestinatarioLagradouro(String value) {
		DestinatarioLagradouro = value;
	}

	public void setDestinatarioNumero(String value) {
		DestinatarioNumero = value;
	}

	public void setDestinatarioComplemento(String value) {
		DestinatarioComplemento = value;
	}

	public void setDestinatarioBairro(String value) {
		DestinatarioBairro = value;
	}

	public void setDestinatarioCidade(String value) {
		DestinatarioCidade = value;
	}

	public void setDestinatarioCodEstado(String value) {
		DestinatarioCodEstado = value;
	}

	public void setDestinatarioCep(String value) {
		DestinatarioCep = value;
	}

	public void setDestinatarioFone(String value) {
		DestinatarioFone = value;
	}

	public void setDestinatarioCnpjCpf(String value) {
		DestinatarioCnpjCpf = value;
	}

	public void setDestinatarioIe(String value) {
		DestinatarioIe = value;
	}

	public void setTotalICMSBC(double value) {
		TotalICMSBC = value;
	}

	public void setTotalICMSValor(double value) {
		TotalICMSValor = value;
	}

	public void setTotalICMSSTBC(double value) {
		TotalICMSSTBC = value;
	}

	public void setTotalIPIValor(double value) {
		TotalIPIValor = value;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, and also accepts null.
	 */
	public void setItens(ArrayList<PEPedidoItem> itens) {
		Itens = itens;
	}

	public void setParcelas(ArrayList<PEParcelaBase> parcelas) {
		Parcelas = parcelas;
	}

	// Hora no formato HH:mm
	public String getHoraPedido() {
		// Requires a non-null value, otherwise length() throws NullPointerException. For
		// "14:35:20" (eight characters) only the first five are kept, giving "14:35"; a value of
		// five characters or fewer, such as "14:35" or "9:05", is returned unchanged.
		if (HoraPedido.length() > 5)
			return HoraPedido.substring(0, 5);

		return HoraPedido;
	}

	/**
	 * No format check happens here, so the getter's truncation is the only shaping the time
	 * receives.
	 */
	public void setHoraPedido(String value) {
		HoraPedido = value;
	}
}
