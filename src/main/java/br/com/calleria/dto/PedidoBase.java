/*
 * Holds one sales order as a flat set of private fields, each with a getter and a setter, plus a
 * list of PedidoItemBase objects for its lines. setAtributos fills the object from one org.json
 * JSONObject. It walks a fixed sequence of keys and passes each value through the matching setter,
 * turning date text into Date values through parseDate. Last, it builds the item list by handing
 * each element of the Itens array to a new PedidoItemBase. Apart from that, the class runs no
 * checks and derives no values, so every field holds exactly what the JSON or a setter supplied.
 */
package br.com.calleria.dto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable holder created through the implicit no-argument constructor. Until a setter or
 * setAtributos runs, String and Date fields are null, numeric fields are zero and itens is null.
 */
public class PedidoBase {

	/**
	 * First key setAtributos reads, so if the JSON lacks it the exception is thrown before any
	 * field of this object has changed.
	 */
	private String numeroPedido;
	private String codRCA;
	private String codCliente;
	/**
	 * Like every Date field here, it is filled through parseDate, so after a complete setAtributos
	 * run it is never null. Text that does not match the pattern becomes the current time instead
	 * of failing.
	 */
	private Date dataHora;
	private String codClassificacaoPed;
	private String codPrazoPag;
	private String codFormaPag;
	private String descricaoFormaPag;
	private String codTabelaPreco;
	private Date dataFaturamento;
	private String observacoes;
	/**
	 * Read with getDouble. Until set it holds 0.0, which cannot be told apart from a JSON value of
	 * zero.
	 */
	private double saldoDebitoCredito;
	private double totalPedido;
	private double abatimento;
	private String emailCopia1;
	private String emailCopia2;
	private Date dataHoraInicioPed;
	/**
	 * Stored as a raw int; nothing in this class compares or increments it.
	 */
	private int versao;
	/**
	 * Raw int with no meaning attached by this class; any mapping of values to states lives
	 * elsewhere.
	 */
	private int status;
	private String enviar;
	private int percentualRetornoPedido;
	/**
	 * Filled from the key spelled CNPJCPFCliente, not from a key matching the field name.
	 */
	private String cnpjCpfCliente;
	/**
	 * Six separate day counts filled from DiasParcela1 through DiasParcela6 in that order. If one
	 * is missing, the fill stops there and the later ones keep their old values.
	 */
	private int diasParcela1;
	private int diasParcela2;
	private int diasParcela3;
	private int diasParcela4;
	private int diasParcela5;
	private int diasParcela6;
	private String observacoesRetorno;
	private String numeroPedidoERP;
	private String numeroOrdemCompra;
	private double abatimentoDigitado;
	private String codFilial;
	private String codPromotor;
	private Date dataHoraRecebimento;
	private double percentualReajuste;
	/**
	 * Delivery address fields are kept as plain strings with no format check. The CEP value comes
	 * from the key spelled CEPentrega, and the UF value comes from UFEntrega.
	 */
	private String enderecoEntrega;
	private String numeroEntrega;
	private String complementoEntrega;
	private String bairroEntrega;
	private String cepEntrega;
	private String referenciaEntrega;
	private String codCidadeEntrega;
	private String cidadeEntrega;
	private String ufEntrega;
	private String observacoesEntrega;
	private String codEndEntrega;
	private String codPortador;
	private String observacoes2;
	private String situacaoSintegra;
	/**
	 * One of the seven Date fields; like the others, it is never null after a complete
	 * setAtributos run because parseDate always returns a value.
	 */
	private Date dataSituacaoSintegra;
	private String origemPedido;
	private String pedidoOrcamento;
	private Date dataHoraImportacao;
	private String codTipoFrete;
	private String codTransportadora;
	private String observacoes3;
	/**
	 * Tax and freight totals are stored as read and are never recomputed from the items, so they
	 * can disagree with the sum of the lines if the JSON does.
	 */
	private double totalICMS_ST;
	private double totalIPI;
	private double totalICMS_STSoma;
	private String codResponsavelFrete;
	private String codVeiculo;
	private String codMotorista;
	private String emitirRPA;
	private double valorFrete;
	private Date dataVencimentoFrete;
	private String qualEstoque;
	private String numeroPedidoReferencia;
	private String emailEnviado2;
	private String origemDuplicidade;
	private String habilitaCMV;
	/**
	 * The minimum and maximum are stored independently as read; this class does not compare them.
	 */
	private double percentualCMVMedioMinimo;
	private double percentualCMVMedioMaximo;
	private String permiteVisualizarPercentualCMV;
	private String codRCAClone;
	private String numeroCheckin;
	private String descricaoStatusCartao;
	/**
	 * Kept as text alongside the six diasParcela ints; nothing here keeps the two in agreement.
	 */
	private String parcelasPrazoPag;
	private double acrescimoFormaPagamentoPorParcela;
	private double totalAcrescimoFormaPagParaParcelas;
	private double valorTotalDespesasAcessorias;
	private String tipoTributacaoCliente;
	private double saldoTroca;
	private String razaoSocialCliente;
	private String descricaoClassificacaoPed;
	private String descricaoPrazoPag;
	private String codRcaComissionado;
	private String descricaoRcaComissionado;
	/**
	 * Null until setItens runs or a fill reaches its item loop. setAtributos replaces this list
	 * with a new ArrayList and never appends to the old one.
	 */
	private List<PedidoItemBase> itens;
	
	/**
	 * The getters and setters that follow neither copy nor validate; each one returns or stores
	 * the field exactly as it is.
	 */
	public String getNumeroPedido() {
		return numeroPedido;
	}
	
	public String getCodRCA() {
		return codRCA;
	}
	
	public String getCodCliente() {
		return codCliente;
	}
	
	/**
	 * Returns the stored Date instance itself, so a caller that mutates it, for example through
	 * setTime, changes this order's value too.
	 */
	public Date getDataHora() {
		return dataHora;
	}
	
	public String getCodClassificacaoPed() {
		return codClassificacaoPed;
	}
	
	public String getCodPrazoPag() {
		return codPrazoPag;
	}
	
	public String getCodFormaPag() {
		return codFormaPag;
	}
	
	public String getDescricaoFormaPag() {
		return descricaoFormaPag;
	}
	
	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}
	
	public Date getDataFaturamento() {
		return dataFaturamento;
	}
	
	public String getObservacoes() {
		return observacoes;
	}
	
	public double getSaldoDebitoCredito() {
		return saldoDebitoCredito;
	}
	
	public double getTotalPedido() {
		return totalPedido;
	}
	
	public double getAbatimento() {
		return abatimento;
	}
	
	public String getEmailCopia1() {
		return emailCopia1;
	}
	
	public String getEmailCopia2() {
		return emailCopia2;
	}
	
	public Date getDataHoraInicioPed() {
		return dataHoraInicioPed;
	}
	
	public int getVersao() {
		return versao;
	}
	
	public int getStatus() {
		return status;
	}
	
	public String getEnviar() {
		return enviar;
	}
	
	public int getPercentualRetornoPedido() {
		return percentualRetornoPedido;
	}
	
	public String getCnpjCpfCliente() {
		return cnpjCpfCliente;
	}
	
	public int getDiasParcela1() {
		return diasParcela1;
	}
	
	public int getDiasParcela2() {
		return diasParcela2;
	}
	
	public int getDiasParcela3() {
		return diasParcela3;
	}
	
	public int getDiasParcela4() {
		return diasParcela4;
	}
	
	public int getDiasParcela5() {
		return diasParcela5;
	}
	
	public int getDiasParcela6() {
		return diasParcela6;
	}
	
	public String getObservacoesRetorno() {
		return observacoesRetorno;
	}
	
	public String getNumeroPedidoERP() {
		return numeroPedidoERP;
	}
	
	public String getNumeroOrdemCompra() {
		return numeroOrdemCompra;
	}
	
	public double getAbatimentoDigitado() {
		return abatimentoDigitado;
	}
	
	public String getCodFilial() {
		return codFilial;
	}
	
	public String getCodPromotor() {
		return codPromotor;
	}
	
	public Date getDataHoraRecebimento() {
		return dataHoraRecebimento;
	}
	
	public double getPercentualReajuste() {
		return percentualReajuste;
	}
	
	public String getEnderecoEntrega() {
		return enderecoEntrega;
	}
	
	public String getNumeroEntrega() {
		return numeroEntrega;
	}
	
	public String getComplementoEntrega() {
		return complementoEntrega;
	}
	
	public String getBairroEntrega() {
		return bairroEntrega;
	}
	
	public String getCepEntrega() {
		return cepEntrega;
	}
	
	public String getReferenciaEntrega() {
		return referenciaEntrega;
	}
	
	/**
	 * setAtributos fills every field through these same setters, so any logic added to a setter
	 * also runs on each JSON fill. Setters accept null for object fields and any value for
	 * numbers.
	 */
	public void setNumeroPedido(String numeroPedido) {
		this.numeroPedido = numeroPedido;
	}
	
	public void setCodRCA(String codRCA) {
		this.codRCA = codRCA;
	}
	
	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}
	
	/**
	 * Keeps the caller's Date instance, so later changes made to that instance show up in this
	 * order.
	 */
	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}
	
	public void setCodClassificacaoPed(String codClassificacaoPed) {
		this.codClassificacaoPed = codClassificacaoPed;
	}
	
	public void setCodPrazoPag(String codPrazoPag) {
		this.codPrazoPag = codPrazoPag;
	}
	
	public void setCodFormaPag(String codFormaPag) {
		this.codFormaPag = codFormaPag;
	}
	
	public void setDescricaoFormaPag(String descricaoFormaPag) {
		this.descricaoFormaPag = descricaoFormaPag;
	}
	
	public void setCodTabelaPreco(String codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}
	
	public void setDataFaturamento(Date dataFaturamento) {
		this.dataFaturamento = dataFaturamento;
	}
	
	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}
	
	public void setSaldoDebitoCredito(double saldoDebitoCredito) {
		this.saldoDebitoCredito = saldoDebitoCredito;
	}
	
	public void setTotalPedido(double totalPedido) {
		this.totalPedido = totalPedido;
	}
	
	public void setAbatimento(double abatimento) {
		this.abatimento = abatimento;
	}
	
	public void setEmailCopia1(String emailCopia1) {
		this.emailCopia1 = emailCopia1;
	}
	
	public void setEmailCopia2(String emailCopia2) {
		this.emailCopia2 = emailCopia2;
	}
	
	public void setDataHoraInicioPed(Date dataHoraInicioPed) {
		this.dataHoraInicioPed = dataHoraInicioPed;
	}
	
	public void setVersao(int versao) {
		this.versao = versao;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setEnviar(String enviar) {
		this.enviar = enviar;
	}
	
	public void setPercentualRetornoPedido(int percentualRetornoPedido) {
		this.percentualRetornoPedido = percentualRetornoPedido;
	}
	
	public void setCnpjCpfCliente(String cnpjCpfCliente) {
		this.cnpjCpfCliente = cnpjCpfCliente;
	}
	
	/**
	 * Each of the six day setters is independent; none of them checks that later installments fall
	 * after earlier ones.
	 */
	public void setDiasParcela1(int diasParcela1) {
		this.diasParcela1 = diasParcela1;
	}
	
	public void setDiasParcela2(int diasParcela2) {
		this.diasParcela2 = diasParcela2;
	}
	
	public void setDiasParcela3(int diasParcela3) {
		this.diasParcela3 = diasParcela3;
	}
	
	public void setDiasParcela4(int diasParcela4) {
		this.diasParcela4 = diasParcela4;
	}
	
	public void setDiasParcela5(int diasParcela5) {
		this.diasParcela5 = diasParcela5;
	}
	
	public void setDiasParcela6(int diasParcela6) {
		this.diasParcela6 = diasParcela6;
	}
	
	public void setObservacoesRetorno(String observacoesRetorno) {
		this.observacoesRetorno = observacoesRetorno;
	}
	
	public void setNumeroPedidoERP(String numeroPedidoERP) {
		this.numeroPedidoERP = numeroPedidoERP;
	}
	
	public void setNumeroOrdemCompra(String numeroOrdemCompra) {
		this.numeroOrdemCompra = numeroOrdemCompra;
	}
	
	public void setAbatimentoDigitado(double abatimentoDigitado) {
		this.abatimentoDigitado = abatimentoDigitado;
	}
	
	public void setCodFilial(String codFilial) {
		this.codFilial = codFilial;
	}
	
	public void setCodPromotor(String codPromotor) {
		this.codPromotor = codPromotor;
	}
	
	public void setDataHoraRecebimento(Date dataHoraRecebimento) {
		this.dataHoraRecebimento = dataHoraRecebimento;
	}
	
	public void setPercentualReajuste(double percentualReajuste) {
		this.percentualReajuste = percentualReajuste;
	}
	
	public void setEnderecoEntrega(String enderecoEntrega) {
		this.enderecoEntrega = enderecoEntrega;
	}
	
	public void setNumeroEntrega(String numeroEntrega) {
		this.numeroEntrega = numeroEntrega;
	}
	
	public void setComplementoEntrega(String complementoEntrega) {
		this.complementoEntrega = complementoEntrega;
	}
	
	public void setBairroEntrega(String bairroEntrega) {
		this.bairroEntrega = bairroEntrega;
	}
	
	public void setCepEntrega(String cepEntrega) {
		this.cepEntrega = cepEntrega;
	}
	
	public void setReferenciaEntrega(String referenciaEntrega) {
		this.referenciaEntrega = referenciaEntrega;
	}
	
	public String getCodCidadeEntrega() {
		return codCidadeEntrega;
	}
	
	public void setCodCidadeEntrega(String codCidadeEntrega) {
		this.codCidadeEntrega = codCidadeEntrega;
	}
	
	public String getCidadeEntrega() {
		return cidadeEntrega;
	}
	
	public void setCidadeEntrega(String cidadeEntrega) {
		this.cidadeEntrega = cidadeEntrega;
	}
	
	public String getUfEntrega() {
		return ufEntrega;
	}
	
	public void setUfEntrega(String ufEntrega) {
		this.ufEntrega = ufEntrega;
	}
	
	public String getObservacoesEntrega() {
		return observacoesEntrega;
	}
	
	public void setObservacoesEntrega(String observacoesEntrega) {
		this.observacoesEntrega = observacoesEntrega;
	}
	
	public String getCodEndEntrega() {
		return codEndEntrega;
	}
	
	public void setCodEndEntrega(String codEndEntrega) {
		this.codEndEntrega = codEndEntrega;
	}
	
	public String getCodPortador() {
		return codPortador;
	}
	
	public void setCodPortador(String codPortador) {
		this.codPortador = codPortador;
	}
	
	public String getObservacoes2() {
		return observacoes2;
	}
	
	public void setObservacoes2(String observacoes2) {
		this.observacoes2 = observacoes2;
	}
	
	public String getSituacaoSintegra() {
		return situacaoSintegra;
	}
	
	public void setSituacaoSintegra(String situacaoSintegra) {
		this.situacaoSintegra = situacaoSintegra;
	}
	
	public Date getDataSituacaoSintegra() {
		return dataSituacaoSintegra;
	}
	
	public void setDataSituacaoSintegra(Date dataSituacaoSintegra) {
		this.dataSituacaoSintegra = dataSituacaoSintegra;
	}
	
	public String getOrigemPedido() {
		return origemPedido;
	}
	
	public void setOrigemPedido(String origemPedido) {
		this.origemPedido = origemPedido;
	}
	
	public String getPedidoOrcamento() {
		return pedidoOrcamento;
	}
	
	public void setPedidoOrcamento(String pedidoOrcamento) {
		this.pedidoOrcamento = pedidoOrcamento;
	}
	
	public Date getDataHoraImportacao() {
		return dataHoraImportacao;
	}
	
	public void setDataHoraImportacao(Date dataHoraImportacao) {
		this.dataHoraImportacao = dataHoraImportacao;
	}
	
	public String getCodTipoFrete() {
		return codTipoFrete;
	}
	
	public void setCodTipoFrete(String codTipoFrete) {
		this.codTipoFrete = codTipoFrete;
	}
	
	public String getCodTransportadora() {
		return codTransportadora;
	}
	
	public void setCodTransportadora(String codTransportadora) {
		this.codTransportadora = codTransportadora;
	}
	
	public String getObservacoes3() {
		return observacoes3;
	}
	
	public void setObservacoes3(String observacoes3) {
		this.observacoes3 = observacoes3;
	}
	
	public double getTotalICMS_ST() {
		return totalICMS_ST;
	}
	
	public void setTotalICMS_ST(double totalICMS_ST) {
		this.totalICMS_ST = totalICMS_ST;
	}
	
	public double getTotalIPI() {
		return totalIPI;
	}
	
	public void setTotalIPI(double totalIPI) {
		this.totalIPI = totalIPI;
	}
	
	public double getTotalICMS_STSoma() {
		return totalICMS_STSoma;
	}
	
	public void setTotalICMS_STSoma(double totalICMS_STSoma) {
		this.totalICMS_STSoma = totalICMS_STSoma;
	}
	
	public String getCodResponsavelFrete() {
		return codResponsavelFrete;
	}
	
	public void setCodResponsavelFrete(String codResponsavelFrete) {
		this.codResponsavelFrete = codResponsavelFrete;
	}
	
	public String getCodVeiculo() {
		return codVeiculo;
	}
	
	public void setCodVeiculo(String codVeiculo) {
		this.codVeiculo = codVeiculo;
	}
	
	public String getCodMotorista() {
		return codMotorista;
	}
	
	public void setCodMotorista(String codMotorista) {
		this.codMotorista = codMotorista;
	}
	
	public String getEmitirRPA() {
		return emitirRPA;
	}
	
	public void setEmitirRPA(String emitirRPA) {
		this.emitirRPA = emitirRPA;
	}
	
	public double getValorFrete() {
		return valorFrete;
	}
	
	public void setValorFrete(double valorFrete) {
		this.valorFrete = valorFrete;
	}
	
	public Date getDataVencimentoFrete() {
		return dataVencimentoFrete;
	}
	
	public void setDataVencimentoFrete(Date dataVencimentoFrete) {
		this.dataVencimentoFrete = dataVencimentoFrete;
	}
	
	public String getQualEstoque() {
		return qualEstoque;
	}
	
	public void setQualEstoque(String qualEstoque) {
		this.qualEstoque = qualEstoque;
	}
	
	public String getNumeroPedidoReferencia() {
		return numeroPedidoReferencia;
	}
	
	public void setNumeroPedidoReferencia(String numeroPedidoReferencia) {
		this.numeroPedidoReferencia = numeroPedidoReferencia;
	}
	
	public String getEmailEnviado2() {
		return emailEnviado2;
	}
	
	public void setEmailEnviado2(String emailEnviado2) {
		this.emailEnviado2 = emailEnviado2;
	}
	
	public String getOrigemDuplicidade() {
		return origemDuplicidade;
	}
	
	public void setOrigemDuplicidade(String origemDuplicidade) {
		this.origemDuplicidade = origemDuplicidade;
	}
	
	public String getHabilitaCMV() {
		return habilitaCMV;
	}
	
	public void setHabilitaCMV(String habilitaCMV) {
		this.habilitaCMV = habilitaCMV;
	}
	
	public double getPercentualCMVMedioMinimo() {
		return percentualCMVMedioMinimo;
	}
	
	public void setPercentualCMVMedioMinimo(double percentualCMVMedioMinimo) {
		this.percentualCMVMedioMinimo = percentualCMVMedioMinimo;
	}
	
	public double getPercentualCMVMedioMaximo() {
		return percentualCMVMedioMaximo;
	}
	
	public void setPercentualCMVMedioMaximo(double percentualCMVMedioMaximo) {
		this.percentualCMVMedioMaximo = percentualCMVMedioMaximo;
	}
	
	public String getPermiteVisualizarPercentualCMV() {
		return permiteVisualizarPercentualCMV;
	}
	
	public void setPermiteVisualizarPercentualCMV(
			String permiteVisualizarPercentualCMV) {
		this.permiteVisualizarPercentualCMV = permiteVisualizarPercentualCMV;
	}
	
	public String getCodRCAClone() {
		return codRCAClone;
	}
	
	public void setCodRCAClone(String codRCAClone) {
		this.codRCAClone = codRCAClone;
	}
	
	public String getNumeroCheckin() {
		return numeroCheckin;
	}
	
	public void setNumeroCheckin(String numeroCheckin) {
		this.numeroCheckin = numeroCheckin;
	}
	
	public String getDescricaoStatusCartao() {
		return descricaoStatusCartao;
	}
	
	public void setDescricaoStatusCartao(String descricaoStatusCartao) {
		this.descricaoStatusCartao = descricaoStatusCartao;
	}
	
	public String getParcelasPrazoPag() {
		return parcelasPrazoPag;
	}
	
	public void setParcelasPrazoPag(String parcelasPrazoPag) {
		this.parcelasPrazoPag = parcelasPrazoPag;
	}
	
	public double getAcrescimoFormaPagamentoPorParcela() {
		return acrescimoFormaPagamentoPorParcela;
	}
	
	public void setAcrescimoFormaPagamentoPorParcela(
			double acrescimoFormaPagamentoPorParcela) {
		this.acrescimoFormaPagamentoPorParcela = acrescimoFormaPagamentoPorParcela;
	}
	
	public double getTotalAcrescimoFormaPagParaParcelas() {
		return totalAcrescimoFormaPagParaParcelas;
	}
	
	public void setTotalAcrescimoFormaPagParaParcelas(
			double totalAcrescimoFormaPagParaParcelas) {
		this.totalAcrescimoFormaPagParaParcelas = totalAcrescimoFormaPagParaParcelas;
	}
	
	public double getValorTotalDespesasAcessorias() {
		return valorTotalDespesasAcessorias;
	}
	
	public void setValorTotalDespesasAcessorias(
			double valorTotalDespesasAcessorias) {
		this.valorTotalDespesasAcessorias = valorTotalDespesasAcessorias;
	}
	
	public String getTipoTributacaoCliente() {
		return tipoTributacaoCliente;
	}
	
	public void setTipoTributacaoCliente(String tipoTributacaoCliente) {
		this.tipoTributacaoCliente = tipoTributacaoCliente;
	}
	
	public double getSaldoTroca() {
		return saldoTroca;
	}
	
	public void setSaldoTroca(double saldoTroca) {
		this.saldoTroca = saldoTroca;
	}
	
	public String getRazaoSocialCliente() {
		return razaoSocialCliente;
	}
	
	public void setRazaoSocialCliente(String razaoSocialCliente) {
		this.razaoSocialCliente = razaoSocialCliente;
	}
	
	public String getDescricaoClassificacaoPed() {
		return descricaoClassificacaoPed;
	}
	
	public void setDescricaoClassificacaoPed(String descricaoClassificacaoPed) {
		this.descricaoClassificacaoPed = descricaoClassificacaoPed;
	}
	
	public String getDescricaoPrazoPag() {
		return descricaoPrazoPag;
	}
	
	public void setDescricaoPrazoPag(String descricaoPrazoPag) {
		this.descricaoPrazoPag = descricaoPrazoPag;
	}
	
	public String getCodRcaComissionado() {
		return codRcaComissionado;
	}
	
	public void setCodRcaComissionado(String codRcaComissionado) {
		this.codRcaComissionado = codRcaComissionado;
	}
	
	public String getDescricaoRcaComissionado() {
		return descricaoRcaComissionado;
	}
	
	public void setDescricaoRcaComissionado(String descricaoRcaComissionado) {
		this.descricaoRcaComissionado = descricaoRcaComissionado;
	}
	
	/**
	 * Returns the live list, so items added or removed through it change this order directly.
	 */
	public List<PedidoItemBase> getItens() {
		return itens;
	}
	
	/**
	 * Stores the reference as given. Null is accepted, and getItens will then return null.
	 */
	public void setItens(List<PedidoItemBase> itens) {
		this.itens = itens;
	}

	/**
	 * Fills this object from one JSON order, reading keys in the order written below. Each key is
	 * read with a get* call that throws JSONException when the key is absent, so every key listed
	 * is required. The first missing or unreadable key stops the run. Fields set before it keep
	 * their new values, and fields after it keep whatever they held before. The object can
	 * therefore end up half-updated, and the failure is thrown to the caller as a
	 * JSONException.
	 */
	public void setAtributos(JSONObject jsonObject) throws JSONException {
		// JSON failures and date-parse failures are caught together, so JSONException is the only
		// checked exception callers see. The rethrown exception carries only the message of the
		// original, not the original exception itself.
		try {
			// Keys are case-sensitive and must match the text here exactly, including the
			// irregular spellings used further down.
			setNumeroPedido(jsonObject.getString("NumeroPedido"));
			setCodRCA(jsonObject.getString("CodRCA"));
			setCodCliente(jsonObject.getString("CodCliente"));
			// getString runs before parseDate, so an absent DataHora key throws. Only text that is
			// present but unparsable reaches parseDate's fallback.
			setDataHora(parseDate(jsonObject.getString("DataHora")));
			setCodClassificacaoPed(jsonObject.getString("CodClassificacaoPed"));
			setCodPrazoPag(jsonObject.getString("CodPrazoPag"));
			setCodFormaPag(jsonObject.getString("CodFormaPag"));
			setDescricaoFormaPag(jsonObject.getString("DescricaoFormaPag"));
			setCodTabelaPreco(jsonObject.getString("CodTabelaPreco"));
			setDataFaturamento(parseDate(jsonObject.getString("DataFaturamento")));
			setObservacoes(jsonObject.getString("Observacoes"));
			// getDouble accepts any JSON number, so an integer value such as 150 is stored as
			// 150.0.
			setSaldoDebitoCredito(jsonObject.getDouble("SaldoDebitoCredito"));
			setTotalPedido(jsonObject.getDouble("TotalPedido"));
			setAbatimento(jsonObject.getDouble("Abatimento"));
			setEmailCopia1(jsonObject.getString("EmailCopia1"));
			setEmailCopia2(jsonObject.getString("EmailCopia2"));
			setRazaoSocialCliente(jsonObject.getString("RazaoSocialCliente"));
			setDescricaoClassificacaoPed(jsonObject.getString("DescricaoClassificacaoPed"));
			setDescricaoPrazoPag(jsonObject.getString("DescricaoPrazoPag"));
			setDescricaoFormaPag(jsonObject.getString("DescricaoFormaPag"));
			setDataHoraInicioPed(parseDate(jsonObject.getString("DataHoraInicioPed")));
			// Versao and Status are read with getInt rather than getString, so they are expected
			// as JSON numbers rather than as text.
			setVersao(jsonObject.getInt("Versao"));
			setStatus(jsonObject.getInt("Status"));
			setEnviar(jsonObject.getString("Enviar"));
			setPercentualRetornoPedido(jsonObject.getInt("PercentualRetornoPedido"));
			setCnpjCpfCliente(jsonObject.getString("CNPJCPFCliente"));
			// The six DiasParcela keys are read strictly in order; if DiasParcela4 is absent,
			// installments 1 to 3 are already updated and 4 to 6 are not.
			setDiasParcela1(jsonObject.getInt("DiasParcela1"));
			setDiasParcela2(jsonObject.getInt("DiasParcela2"));
			setDiasParcela3(jsonObject.getInt("DiasParcela3"));
			setDiasParcela4(jsonObject.getInt("DiasParcela4"));
			setDiasParcela5(jsonObject.getInt("DiasParcela5"));
			setDiasParcela6(jsonObject.getInt("DiasParcela6"));
			setObservacoesRetorno(jsonObject.getString("ObservacoesRetorno"));
			setNumeroPedidoERP(jsonObject.getString("NumeroPedidoERP"));
			setNumeroOrdemCompra(jsonObject.getString("NumeroOrdemCompra"));
			setAbatimentoDigitado(jsonObject.getDouble("AbatimentoDigitado"));
			setCodFilial(jsonObject.getString("CodFilial"));
			setCodPromotor(jsonObject.getString("CodPromotor"));
			// Same pattern as the other dates: an absent key throws, while present but bad text
			// becomes the current time.
			setDataHoraRecebimento(parseDate(jsonObject.getString("DataHoraRecebimento")));
			setPercentualReajuste(jsonObject.getDouble("PercentualReajuste"));
			setEnderecoEntrega(jsonObject.getString("EnderecoEntrega"));
			setNumeroEntrega(jsonObject.getString("NumeroEntrega"));
			setComplementoEntrega(jsonObject.getString("ComplementoEntrega"));
			setBairroEntrega(jsonObject.getString("BairroEntrega"));
			// This key's spelling differs from the field name; renaming it on either side breaks
			// the match.
			setCepEntrega(jsonObject.getString("CEPentrega"));
			setReferenciaEntrega(jsonObject.getString("ReferenciaEntrega"));
			setCodCidadeEntrega(jsonObject.getString("CodCidadeEntrega"));
			setCidadeEntrega(jsonObject.getString("CidadeEntrega"));
			setUfEntrega(jsonObject.getString("UFEntrega"));
			setObservacoesEntrega(jsonObject.getString("ObservacoesEntrega"));
			setCodEndEntrega(jsonObject.getString("CodEndEntrega"));
			setCodPortador(jsonObject.getString("CodPortador"));
			setObservacoes2(jsonObject.getString("Observacoes2"));
			setSituacaoSintegra(jsonObject.getString("SituacaoSintegra"));
			setDataSituacaoSintegra(parseDate(jsonObject.getString("DataSituacaoSintegra")));
			setOrigemPedido(jsonObject.getString("OrigemPedido"));
			setPedidoOrcamento(jsonObject.getString("PedidoOrcamento"));
			setDataHoraImportacao(parseDate(jsonObject.getString("DataHoraImportacao")));
			setCodTipoFrete(jsonObject.getString("CodTipoFrete"));
			setCodTransportadora(jsonObject.getString("CodTransportadora"));
			setObservacoes3(jsonObject.getString("Observacoes3"));
			// The three tax totals are read as given; nothing below recomputes them from the
			// items.
			setTotalICMS_ST(jsonObject.getDouble("TotalICMS_ST"));
			setTotalIPI(jsonObject.getDouble("TotalIPI"));
			setTotalICMS_STSoma(jsonObject.getDouble("TotalICMS_STSoma"));
			setCodResponsavelFrete(jsonObject.getString("CodResponsavelFrete"));
			setCodVeiculo(jsonObject.getString("CodVeiculo"));
			setCodMotorista(jsonObject.getString("CodMotorista"));
			setEmitirRPA(jsonObject.getString("EmitirRPA"));
			setValorFrete(jsonObject.getDouble("ValorFrete"));
			setDataVencimentoFrete(parseDate(jsonObject.getString("DataVencimentoFrete")));
			setQualEstoque(jsonObject.getString("QualEstoque"));
			setNumeroPedidoReferencia(jsonObject.getString("NumeroPedidoReferencia"));
			setEmailEnviado2(jsonObject.getString("EmailEnviado2"));
			setOrigemDuplicidade(jsonObject.getString("OrigemDuplicidade"));
			setHabilitaCMV(jsonObject.getString("HabilitaCMV"));
			setPercentualCMVMedioMinimo(jsonObject.getDouble("PercentualCMVMedioMinimo"));
			setPercentualCMVMedioMaximo(jsonObject.getDouble("PercentualCMVMedioMaximo"));
			setPermiteVisualizarPercentualCMV(jsonObject.getString("PermiteVisualizarPercentualCMV"));
			setCodRCAClone(jsonObject.getString("CodRCAClone"));
			setNumeroCheckin(jsonObject.getString("NumeroCheckin"));
			setDescricaoStatusCartao(jsonObject.getString("DescricaoStatusCartao"));
			setParcelasPrazoPag(jsonObject.getString("ParcelasPrazoPag"));
			setAcrescimoFormaPagamentoPorParcela(jsonObject.getDouble("AcrescimoFormaPagamentoPorParcela"));
			setTotalAcrescimoFormaPagParaParcelas(jsonObject.getDouble("TotalAcrescimoFormaPagParaParcelas"));
			setValorTotalDespesasAcessorias(jsonObject.getDouble("ValorTotalDespesasAcessorias"));
			setTipoTributacaoCliente(jsonObject.getString("TipoTributacaoCliente"));
			setSaldoTroca(jsonObject.getDouble("SaldoTroca"));
			setCodRcaComissionado(jsonObject.getString("CodRcaComissionado"));
			setDescricaoRcaComissionado(jsonObject.getString("DescricaoRcaComissionado"));
			// Items are read last, so a missing or non-array Itens key fails only after every
			// scalar field above has already been overwritten.
			JSONArray ja = jsonObject.getJSONArray("Itens");
			// Items are collected in a local list and handed to setItens only after the loop
			// finishes. With three elements and a bad second one, the first new item is discarded
			// and itens keeps its previous value.
			List<PedidoItemBase> itens = new ArrayList<>();
			// An empty Itens array produces an empty list, not null.
			for (int i = 0; i < ja.length(); i++) {
				// getJSONObject throws if an element is not a JSON object, and that stops the
				// whole fill.
				JSONObject jo = ja.getJSONObject(i);
				PedidoItemBase itemBase = new PedidoItemBase();
				// Each element fills its own new PedidoItemBase, and the items keep the order of
				// the array.
				itemBase.setAtributos(jo);
				itens.add(itemBase);
			}
			// Reached only if every item filled, so itens is replaced all at once or not at all.
			setItens(itens);
		} catch (JSONException | ParseException e) {
			// Failures are rethrown as JSONException, so the caller can tell a complete fill from a
			// partial one.
			throw new JSONException(e.getMessage());
		}
	}
	
	/**
	 * Turns text of the form year-month-day hour:minute:second into a Date, interpreted in the
	 * JVM's default time zone. A new SimpleDateFormat is built on each call because instances of
	 * that class keep state during parsing and cannot be shared between threads.
	 */
	private Date parseDate(String textoData) throws ParseException {
    	// Any exception, including a ParseException or a null argument, is caught here, so this
    	// method returns a Date in every case despite its throws clause.
    	try {
    		// parse reads from the start of the text and can ignore trailing characters, so extra
    		// text after the seconds still parses, while text with only a date part fails.
    		// Leniency is on by default, so out-of-range parts roll over rather than failing;
    		// month 13 becomes January of the next year.
    		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(textoData);
    	} catch (Exception e) {
			// The fallback is the current time at the call, so a malformed date becomes the moment
			// setAtributos ran and cannot later be told apart from a real timestamp.
			return new Date();
		}
    }
	
}
