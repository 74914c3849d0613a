package br.com.calleria.bo;

import br.com.calleria.util.Formatter;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Every field is written when an item is serialized, so a non-null itemDivergente must itself be
 * serializable or the write fails.
 */
public class PedidosItens implements Serializable {
	private double precoOriginal_7;
	private double acrescimoMaximo;
	private Divergencia itemDivergente;
	private String codProdutoEan13;
	private double acrescimoDescontoSelecionado;
	private int indexPrecoSelecionado;
	private boolean naoCalcularDebitoCredito;
	private boolean calcularCMV;
	private double percentualCMVMedioMinimo;
	private double percentualCMVMedioMaximo;
	private double percentualIRRF;
	/**
	 * Starts as "0" and holds that value until a caller sets another.
	 */
	private String tipoDesc = "0";
	private double bcr = 0.0;
	private double icmsst = 0.0;
	/**
	 * Defaults to the moment the item is created, so an item that never gets a date still carries
	 * one.
	 */
	private Date dataTroca = Calendar.getInstance().getTime();
	private String formulaUn1PUn2;
	private String formulaUn1PPeso;
	private String formulaUn2PUn1;
	private String formulaUn2PPeso;
	private String formulaPesoPUn1;
	private String formulaPesoPUn2;
	private String desenhoTecnicoProduto;
	private String codProdutoOriginal;

	private double percentualDescontoPoliticaComercial;
	private double descontoAcrescimo;
	private double percentualRetorno;
	private String aplicaEncargos;
	private String aplicaRetorno;
	private String aplicaReajuste;

	public void setPrecoOriginal_7(double precoOriginal_7) {
		this.precoOriginal_7 = precoOriginal_7;
	}

	public void setAcrescimoMaximo(double acrescimoMaximo) {
		this.acrescimoMaximo = acrescimoMaximo;
	}

	public void setItemDivergente(Divergencia itemDivergente) {
		this.itemDivergente = itemDivergente;
	}

	public void setCodProdutoEan13(String codProdutoEan13) {
		this.codProdutoEan13 = codProdutoEan13;
	}
	public void setAcrescimoDescontoSelecionado(double acrescimoDescontoSelecionado) {
		this.acrescimoDescontoSelecionado = acrescimoDescontoSelecionado;
	}

	public void setIndexPrecoSelecionado(int indexPrecoSelecionado) {
		this.indexPrecoSelecionado = indexPrecoSelecionado;
	}

	public void setNaoCalcularDebitoCredito(boolean naoCalcularDebitoCredito) {
		this.naoCalcularDebitoCredito = naoCalcularDebitoCredito;
	}

	public void setCalcularCMV(boolean calcularCMV) {
		this.calcularCMV = calcularCMV;
	}

	public void setPercentualCMVMedioMinimo(double percentualCMVMedioMinimo) {
		this.percentualCMVMedioMinimo = percentualCMVMedioMinimo;
	}

	public void setPercentualCMVMedioMaximo(double percentualCMVMedioMaximo) {
		this.percentualCMVMedioMaximo = percentualCMVMedioMaximo;
	}

	public void setPercentualIRRF(double percentualIRRF) {
		this.percentualIRRF = percentualIRRF;
	}

	/**
	 * Keeps the caller's Date instance, so later changes to that object also change this item's
	 * date.
	 */
	public void setDataTroca(Date dataTroca) {
		this.dataTroca = dataTroca;
	}

	public void setBcr(double bcr) {
		this.bcr = bcr;
	}

	public void setIcmsst(double icmsst) {
		this.icmsst = icmsst;
	}

	public void setTipoDesc(String tipoDesc) {
		this.tipoDesc = tipoDesc;
	}

	public void setFormulaUn1PUn2(String formulaUn1PUn2) {
		this.formulaUn1PUn2 = formulaUn1PUn2;
	}

	public void setFormulaUn1PPeso(String formulaUn1PPeso) {
		this.formulaUn1PPeso = formulaUn1PPeso;
	}

	public void setFormulaUn2PUn1(String formulaUn2PUn1) {
		this.formulaUn2PUn1 = formulaUn2PUn1;
	}

	public void setFormulaUn2PPeso(String formulaUn2PPeso) {
		this.formulaUn2PPeso = formulaUn2PPeso;
	}

	public void setFormulaPesoPUn1(String formulaPesoPUn1) {
		this.formulaPesoPUn1 = formulaPesoPUn1;
	}

	public void setFormulaPesoPUn2(String formulaPesoPUn2) {
		this.formulaPesoPUn2 = formulaPesoPUn2;
	}

	public void setDesenhoTecnicoProduto(String desenhoTecnicoProduto) {
		this.desenhoTecnicoProduto = desenhoTecnicoProduto;
	}

	public void setCodProdutoOriginal(String codProdutoOriginal) {
		this.codProdutoOriginal = codProdutoOriginal;
	}

	public void setPercentualDescontoPoliticaComercial(double percentualDescontoPoliticaComercial) {
		this.percentualDescontoPoliticaComercial = percentualDescontoPoliticaComercial;
	}

	// Rounds to the number of decimal places used by the percentage formatter
	public void setDescontoAcrescimo(double valor) {
		// The digit count is read from the shared formatter on every call, so changing that
		// formatter changes how later values are rounded. With 2 fraction digits, pow is 100 and
		// 12.3456 becomes 1234.56, then 1235, then 12.35.
		double pow = Math.pow(10.0, Formatter.nfPerc.getMaximumFractionDigits());
		// Math.round rounds halves toward positive infinity, so a negative value at an exact half
		// moves toward zero rather than away from it.
		this.descontoAcrescimo = Math.round(valor * pow) / pow;
	}
	public double getDescontoAcrescimo() {
		return descontoAcrescimo;
	}
	public void setPercentualRetorno(double percentualRetorno) {
		this.percentualRetorno = percentualRetorno;
	}

	public void setAplicaEncargos(String aplicaEncargos) {
		this.aplicaEncargos = aplicaEncargos;
	}

	public void setAplicaRetorno(String aplicaRetorno) {
		this.aplicaRetorno = aplicaRetorno;
	}

	public void setAplicaReajuste(String aplicaReajuste) {
		this.aplicaReajuste = aplicaReajuste;
	}
}
