/*
 * Holds the data of one order item, such as prices, quantities, tax percentages, dimensions,
 * unit-conversion formulas, bonus data and exchange details, in a mutable object. Values arrive
 * either through the individual setters or all at once through setAtributos. setAtributos reads a
 * JSON object key by key, where each key is the field name with its first letter in upper case,
 * and hands each value to the matching setter. Two date fields pass through parseDate, which turns
 * text in the "yyyy-MM-dd HH:mm:ss" layout into a Date and falls back to the current moment when
 * parsing fails. No method derives or cross-checks values, so each getter returns exactly what was
 * last stored.
 */
package br.com.calleria.dto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no constructor of its own, so a new item starts with every double at 0, sequencial at
 * 0, and every String and Date at null until a setter or setAtributos runs.
 */
public class PedidoItemBase {
	
	//propriedades do item do pedido
	private String numeroPedido;
	/**
	 * Position of the item inside its order. This is the only int field, and setAtributos reads it
	 * with getInt; every other numeric field is a double read with getDouble.
	 */
	private int sequencial;
	private String codProduto;
	private String codProdutoOriginal;
	private double precoTabela; // Preço de tabela do produto
	private double precoVenda;
	private double precoOriginal;
	private double precoCusto; // Preço de custo do produto
	/**
	 * When setAtributos fills this field it goes through parseDate. After a successful JSON read
	 * it is therefore never null: text that does not parse leaves the moment of the read here
	 * instead.
	 */
	private Date dataHora;
	private double pesoBruto;
	private double descontoAcrescimo;
	private String politicaComercial;
	private double qtdVolume;
	private double percentualRetornoItem; // Percentual de devolução de mercadoria
	private double quantidadePedido;
	private double quantidadeTroca; // Quantidade de troca de mercadoria
	private double precoTroca;
	private String aplicaRetorno;
	private String aplicaEncargos;
	private String codCliente;
	/**
	 * Unlike the other fields, this name starts with a capital letter. Its setter assigns it
	 * without "this" because the parameter differs only in case, and the JSON key is spelled the
	 * same as the field.
	 */
	private String DescricaoProduto;
	private String undVenda; //Unidade do produto
	private String agrupamentoPedido;
	private String nomeArquivo;
	private String observacoesRetorno; //Observações do retorno de mercadoria
	private double quantidadeAtendida;
	private double multiplo; // Múltiplo de compra do produto
	private String codPCom;

	private double percentualDescontoPoliticaComercial;

	private String temDesenhoTecnico;
	private String nomeDesenhoTecnico;
	private String statusDesenhoTecnico;
	private String codClassificacaoProd;

	/**
	 * Five dimensions in millimetres, read from the keys AlturaMm through FundoMm. Nothing in this
	 * class combines them or checks them against zero.
	 */
	private double alturaMm;
	private double larguraMm;
	private double comprimentoMm;
	private double espessuraMm;
	private double fundoMm;
	private String medidasManual;
	/**
	 * The six formula fields are kept as the text received, and this class never evaluates them.
	 * The calculado fields below are likewise stored only as strings.
	 */
	private String formulaUn1PUn2;
	private String formulaUn1PPeso;
	private String formulaUn2PUn1;
	private String formulaUn2PPeso;
	private String formulaPesoPUn1;
	private String formulaPesoPUn2;
	private String calculadoUn1;
	private String calculadoUn2;
	private String calculadoPeso;
	private String calculadoPor;
	private String tipoDescPromix;
	private String codTabelaPreco;

	private String tipoTributacao;
	private double pmc;
	private double percentualReducao;
	private double percentualIcmsInterno; // Percentual de ICMS interno
	private double percentualIcmsExterno; // Percentual de ICMS externo
	private String bcr;
	private double credito;
	private double icmsSt;
	private String codMotivoTroca;
	/**
	 * Like dataHora, this field is set through parseDate. An unreadable DataTroca value therefore
	 * becomes the time of the read instead of an error.
	 */
	private Date dataTroca;
	private double percentualIpi;
	/**
	 * The explicit 0 equals the default every double field gets, so a new item starts the same
	 * with or without it.
	 */
	private double precoPcom0 = 0;
	private String priSec;

	private double quantidadeBonificacao;
	private String codProdutoBonificado;
	private double percentualRepasse;
	private double percentualMvaAjustado;
	private double precoRepasse;
	private double precoVendaOriginal;
	private double valorGueltaUn;
	private double precoVendaProdutoBonificacao;
	private double precoOriginalProdutoBonificacao;
	private double valorPauta;
	private double percCreditoEspecial;

	//Propriedades de informações de trocas do cliente
	private String trocaLote;
	/**
	 * Unlike dataTroca, this validity date stays a String. No layout is enforced and no fallback
	 * applies, and the same holds for the other troca text fields.
	 */
	private String trocaDataValidade;
	private String trocaHoraEmpacEng;
	private String trocaCodMotivoTroca;
	private String trocaMotivoTroca;
	private String trocaObservacoes;
	/**
	 * Each getter returns its field as stored, with no conversion or default applied.
	 */
	public String getNumeroPedido() {
		return numeroPedido;
	}
	public int getSequencial() {
		return sequencial;
	}
	public String getCodProduto() {
		return codProduto;
	}
	public String getCodProdutoOriginal() {
		return codProdutoOriginal;
	}
	public double getPrecoTabela() {
		return precoTabela;
	}
	public double getPrecoVenda() {
		return precoVenda;
	}
	public double getPrecoOriginal() {
		return precoOriginal;
	}
	public double getPrecoCusto() {
		return precoCusto;
	}
	/**
	 * Returns the stored Date object itself, so a caller that changes the returned Date also
	 * changes this item.
	 */
	public Date getDataHora() {
		return dataHora;
	}
	public double getPesoBruto() {
		return pesoBruto;
	}
	public double getDescontoAcrescimo() {
		return descontoAcrescimo;
	}
	public String getPoliticaComercial() {
		return politicaComercial;
	}
	public double getQtdVolume() {
		return qtdVolume;
	}
	public double getPercentualRetornoItem() {
		return percentualRetornoItem;
	}
	public double getQuantidadePedido() {
		return quantidadePedido;
	}
	public double getQuantidadeTroca() {
		return quantidadeTroca;
	}
	public double getPrecoTroca() {
		return precoTroca;
	}
	public String getAplicaRetorno() {
		return aplicaRetorno;
	}
	public String getAplicaEncargos() {
		return aplicaEncargos;
	}
	public String getCodCliente() {
		return codCliente;
	}
	public String getUndVenda() {
		return undVenda;
	}
	public String getAgrupamentoPedido() {
		return agrupamentoPedido;
	}
	public String getNomeArquivo() {
		return nomeArquivo;
	}
	public String getObservacoesRetorno() {
		return observacoesRetorno;
	}
	public double getQuantidadeAtendida() {
		return quantidadeAtendida;
	}
	public double getMultiplo() {
		return multiplo;
	}
	public double getPercentualDescontoPoliticaComercial() {
		return percentualDescontoPoliticaComercial;
	}
	public String getTemDesenhoTecnico() {
		return temDesenhoTecnico;
	}
	public String getNomeDesenhoTecnico() {
		return nomeDesenhoTecnico;
	}
	public String getStatusDesenhoTecnico() {
		return statusDesenhoTecnico;
	}
	public String getCodClassificacaoProd() {
		return codClassificacaoProd;
	}
	public double getAlturaMm() {
		return alturaMm;
	}
	public double getLarguraMm() {
		return larguraMm;
	}
	public double getComprimentoMm() {
		return comprimentoMm;
	}
	public double getEspessuraMm() {
		return espessuraMm;
	}
	public double getFundoMm() {
		return fundoMm;
	}
	public String getMedidasManual() {
		return medidasManual;
	}
	public String getFormulaUn1PUn2() {
		return formulaUn1PUn2;
	}
	public String getFormulaUn1PPeso() {
		return formulaUn1PPeso;
	}
	public String getFormulaUn2PUn1() {
		return formulaUn2PUn1;
	}
	public String getFormulaUn2PPeso() {
		return formulaUn2PPeso;
	}
	public String getFormulaPesoPUn1() {
		return formulaPesoPUn1;
	}
	public String getFormulaPesoPUn2() {
		return formulaPesoPUn2;
	}
	public String getCalculadoUn1() {
		return calculadoUn1;
	}
	public String getCalculadoUn2() {
		return calculadoUn2;
	}
	public String getCalculadoPeso() {
		return calculadoPeso;
	}
	public String getCalculadoPor() {
		return calculadoPor;
	}
	public String getTipoDescPromix() {
		return tipoDescPromix;
	}
	public String getTipoTributacao() {
		return tipoTributacao;
	}
	public double getPmc() {
		return pmc;
	}
	public double getPercentualReducao() {
		return percentualReducao;
	}
	public double getPercentualIcmsInterno() {
		return percentualIcmsInterno;
	}
	public double getPercentualIcmsExterno() {
		return percentualIcmsExterno;
	}
	public String getBcr() {
		return bcr;
	}
	public double getCredito() {
		return credito;
	}
	public double getIcmsSt() {
		return icmsSt;
	}
	public String getCodMotivoTroca() {
		return codMotivoTroca;
	}
	public Date getDataTroca() {
		return dataTroca;
	}
	public double getPercentualIpi() {
		return percentualIpi;
	}
	public double getPrecoPcom0() {
		return precoPcom0;
	}
	public String getPriSec() {
		return priSec;
	}
	public double getQuantidadeBonificacao() {
		return quantidadeBonificacao;
	}
	public String getCodProdutoBonificado() {
		return codProdutoBonificado;
	}
	public double getPercentualRepasse() {
		return percentualRepasse;
	}
	public double getPercentualMvaAjustado() {
		return percentualMvaAjustado;
	}
	public double getPrecoRepasse() {
		return precoRepasse;
	}
	public double getPrecoVendaOriginal() {
		return precoVendaOriginal;
	}
	public double getValorGueltaUn() {
		return valorGueltaUn;
	}
	public double getPrecoVendaProdutoBonificacao() {
		return precoVendaProdutoBonificacao;
	}
	public double getPrecoOriginalProdutoBonificacao() {
		return precoOriginalProdutoBonificacao;
	}
	public double getValorPauta() {
		return valorPauta;
	}
	public double getPercCreditoEspecial() {
		return percCreditoEspecial;
	}
	public String getTrocaLote() {
		return trocaLote;
	}
	public String getTrocaDataValidade() {
		return trocaDataValidade;
	}
	public String getTrocaHoraEmpacEng() {
		return trocaHoraEmpacEng;
	}
	public String getTrocaCodMotivoTroca() {
		return trocaCodMotivoTroca;
	}
	public String getTrocaMotivoTroca() {
		return trocaMotivoTroca;
	}
	public String getTrocaObservacoes() {
		return trocaObservacoes;
	}
	/**
	 * Setters store their argument unchanged. None of them validates, rounds or updates a related
	 * field, so related prices and quantities stay consistent only if callers keep them so.
	 */
	public void setNumeroPedido(String numeroPedido) {
		this.numeroPedido = numeroPedido;
	}
	public void setSequencial(int sequencial) {
		this.sequencial = sequencial;
	}
	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}
	public void setCodProdutoOriginal(String codProdutoOriginal) {
		this.codProdutoOriginal = codProdutoOriginal;
	}
	public void setPrecoTabela(double precoTabela) {
		this.precoTabela = precoTabela;
	}
	/**
	 * Setting the sale price leaves precoVendaOriginal, precoOriginal and precoTabela untouched.
	 * Each one has to be set on its own.
	 */
	public void setPrecoVenda(double precoVenda) {
		this.precoVenda = precoVenda;
	}
	public void setPrecoOriginal(double precoOriginal) {
		this.precoOriginal = precoOriginal;
	}
	public void setPrecoCusto(double precoCusto) {
		this.precoCusto = precoCusto;
	}
	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}
	public void setPesoBruto(double pesoBruto) {
		this.pesoBruto = pesoBruto;
	}
	public void setDescontoAcrescimo(double descontoAcrescimo) {
		this.descontoAcrescimo = descontoAcrescimo;
	}
	public void setPoliticaComercial(String politicaComercial) {
		this.politicaComercial = politicaComercial;
	}
	public void setQtdVolume(double qtdVolume) {
		this.qtdVolume = qtdVolume;
	}
	public void setPercentualRetornoItem(double percentualRetornoItem) {
		this.percentualRetornoItem = percentualRetornoItem;
	}
	public void setQuantidadePedido(double quantidadePedido) {
		this.quantidadePedido = quantidadePedido;
	}
	public void setQuantidadeTroca(double quantidadeTroca) {
		this.quantidadeTroca = quantidadeTroca;
	}
	public void setPrecoTroca(double precoTroca) {
		this.precoTroca = precoTroca;
	}
	public void setAplicaRetorno(String aplicaRetorno) {
		this.aplicaRetorno = aplicaRetorno;
	}
	public void setAplicaEncargos(String aplicaEncargos) {
		this.aplicaEncargos = aplicaEncargos;
	}
	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}
	public void setUndVenda(String undVenda) {
		this.undVenda = undVenda;
	}
	public void setAgrupamentoPedido(String agrupamentoPedido) {
		this.agrupamentoPedido = agrupamentoPedido;
	}
	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}
	public void setObservacoesRetorno(String observacoesRetorno) {
		this.observacoesRetorno = observacoesRetorno;
	}
	public void setQuantidadeAtendida(double quantidadeAtendida) {
		this.quantidadeAtendida = quantidadeAtendida;
	}
	public void setMultiplo(double multiplo) {
		this.multiplo = multiplo;
	}
	public void setCodPCom(String codPCom) {
		this.codPCom = codPCom;
	}
	public void setPercentualDescontoPoliticaComercial(double percentualDescontoPoliticaComercial) {
		this.percentualDescontoPoliticaComercial = percentualDescontoPoliticaComercial;
	}
	public void setTemDesenhoTecnico(String temDesenhoTecnico) {
		this.temDesenhoTecnico = temDesenhoTecnico;
	}
	public void setNomeDesenhoTecnico(String nomeDesenhoTecnico) {
		this.nomeDesenhoTecnico = nomeDesenhoTecnico;
	}
	public void setStatusDesenhoTecnico(String statusDesenhoTecnico) {
		this.statusDesenhoTecnico = statusDesenhoTecnico;
	}
	public void setCodClassificacaoProd(String codClassificacaoProd) {
		this.codClassificacaoProd = codClassificacaoProd;
	}
	public void setAlturaMm(double alturaMm) {
		this.alturaMm = alturaMm;
	}
	public void setLarguraMm(double larguraMm) {
		this.larguraMm = larguraMm;
	}
	public void setComprimentoMm(double comprimentoMm) {
		this.comprimentoMm = comprimentoMm;
	}
	public void setEspessuraMm(double espessuraMm) {
		this.espessuraMm = espessuraMm;
	}
	public void setFundoMm(double fundoMm) {
		this.fundoMm = fundoMm;
	}
	public void setMedidasManual(String medidasManual) {
		this.medidasManual = medidasManual;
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
	public void setCalculadoUn1(String calculadoUn1) {
		this.calculadoUn1 = calculadoUn1;
	}
	public void setCalculadoUn2(String calculadoUn2) {
		this.calculadoUn2 = calculadoUn2;
	}
	public void setCalculadoPeso(String calculadoPeso) {
		this.calculadoPeso = calculadoPeso;
	}
	public void setCalculadoPor(String calculadoPor) {
		this.calculadoPor = calculadoPor;
	}
	public void setTipoDescPromix(String tipoDescPromix) {
		this.tipoDescPromix = tipoDescPromix;
	}
	public void setTipoTributacao(String tipoTributacao) {
		this.tipoTributacao = tipoTributacao;
	}
	public void setPmc(double pmc) {
		this.pmc = pmc;
	}
	public void setPercentualReducao(double percentualReducao) {
		this.percentualReducao = percentualReducao;
	}
	public void setPercentualIcmsInterno(double percentualIcmsInterno) {
		this.percentualIcmsInterno = percentualIcmsInterno;
	}
	public void setPercentualIcmsExterno(double percentualIcmsExterno) {
		this.percentualIcmsExterno = percentualIcmsExterno;
	}
	public void setBcr(String bcr) {
		this.bcr = bcr;
	}
	public void setCredito(double credito) {
		this.credito = credito;
	}
	public void setIcmsSt(double icmsSt) {
		this.icmsSt = icmsSt;
	}
	public void setCodMotivoTroca(String codMotivoTroca) {
		this.codMotivoTroca = codMotivoTroca;
	}
	public void setDataTroca(Date dataTroca) {
		this.dataTroca = dataTroca;
	}
	public void setPercentualIpi(double percentualIpi) {
		this.percentualIpi = percentualIpi;
	}
	public void setPrecoPcom0(double precoPcom0) {
		this.precoPcom0 = precoPcom0;
	}
	public void setPriSec(String priSec) {
		this.priSec = priSec;
	}
	public void setQuantidadeBonificacao(double quantidadeBonificacao) {
		this.quantidadeBonificacao = quantidadeBonificacao;
	}
	public void setCodProdutoBonificado(String codProdutoBonificado) {
		this.codProdutoBonificado = codProdutoBonificado;
	}
	public void setPercentualRepasse(double percentualRepasse) {
		this.percentualRepasse = percentualRepasse;
	}
	public void setPercentualMvaAjustado(double percentualMvaAjustado) {
		this.percentualMvaAjustado = percentualMvaAjustado;
	}
	public void setPrecoRepasse(double precoRepasse) {
		this.precoRepasse = precoRepasse;
	}
	public void setPrecoVendaOriginal(double precoVendaOriginal) {
		this.precoVendaOriginal = precoVendaOriginal;
	}
	public void setValorGueltaUn(double valorGueltaUn) {
		this.valorGueltaUn = valorGueltaUn;
	}
	public void setPrecoVendaProdutoBonificacao(double precoVendaProdutoBonificacao) {
		this.precoVendaProdutoBonificacao = precoVendaProdutoBonificacao;
	}
	public void setPrecoOriginalProdutoBonificacao(double precoOriginalProdutoBonificacao) {
		this.precoOriginalProdutoBonificacao = precoOriginalProdutoBonificacao;
	}
	public void setValorPauta(double valorPauta) {
		this.valorPauta = valorPauta;
	}
	public String getDescricaoProduto() {
		return DescricaoProduto;
	}
	public void setDescricaoProduto(String descricaoProduto) {
		DescricaoProduto = descricaoProduto;
	}
	//Cor do fundo do produto
	private String CorFundo;
	public String getCorFundo() {
		return CorFundo;
	}
	public void setCorFundo(String corFundo) {
		CorFundo = corFundo;
	}
	public void setPercCreditoEspecial(double percCreditoEspecial) {
		this.percCreditoEspecial = percCreditoEspecial;
	}
	public void setTrocaLote(String trocaLote) {
		this.trocaLote = trocaLote;
	}
	public void setTrocaDataValidade(String trocaDataValidade) {
		this.trocaDataValidade = trocaDataValidade;
	}
	public void setTrocaHoraEmpacEng(String trocaHoraEmpacEng) {
		this.trocaHoraEmpacEng = trocaHoraEmpacEng;
	}
	public void setTrocaCodMotivoTroca(String trocaCodMotivoTroca) {
		this.trocaCodMotivoTroca = trocaCodMotivoTroca;
	}
	public void setTrocaMotivoTroca(String trocaMotivoTroca) {
		this.trocaMotivoTroca = trocaMotivoTroca;
	}
	public void setTrocaObservacoes(String trocaObservacoes) {
		this.trocaObservacoes = trocaObservacoes;
	}
	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}
	public void setCodTabelaPreco(String codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}
	
	/**
	 * Copies one JSON item into this object by calling the setters in a fixed order, one key per
	 * field. Keys are case-sensitive and every one is required, because getString, getInt and
	 * getDouble throw JSONException for an absent key, which ends the read at that key.
	 */
	public void setAtributos(JSONObject jo) throws JSONException {
		// Setters run in order, so a failure leaves a split object. For example, if PesoBruto is
		// missing, the nine setters from NumeroPedido through DataHora have already run: those
		// fields hold the new values, while PesoBruto and every later field keep what they held
		// before.
		try {
			setNumeroPedido(jo.getString("NumeroPedido"));
			setSequencial(jo.getInt("Sequencial"));
			setCodProduto(jo.getString("CodProduto"));
			setCodProdutoOriginal(jo.getString("CodProdutoOriginal"));
			setPrecoTabela(jo.getDouble("PrecoTabela"));
			setPrecoVenda(jo.getDouble("PrecoVenda"));
			setPrecoOriginal(jo.getDouble("PrecoOriginal"));
			setPrecoCusto(jo.getDouble("PrecoCusto"));
			// A malformed date string cannot stop the read at this step. parseDate replaces it
			// with the current time, so here only a missing DataHora key raises.
			setDataHora(parseDate(jo.getString("DataHora")));
			setPesoBruto(jo.getDouble("PesoBruto"));
			setDescontoAcrescimo(jo.getDouble("DescontoAcrescimo"));
			setPoliticaComercial(jo.getString("PoliticaComercial"));
			setQtdVolume(jo.getDouble("QtdVolume"));
			setPercentualRetornoItem(jo.getDouble("PercentualRetornoItem"));
			setQuantidadePedido(jo.getDouble("QuantidadePedido"));
			setQuantidadeTroca(jo.getDouble("QuantidadeTroca"));
			setPrecoTroca(jo.getDouble("PrecoTroca"));
			setAplicaRetorno(jo.getString("AplicaRetorno"));
			setAplicaEncargos(jo.getString("AplicaEncargos"));
			setCodCliente(jo.getString("CodCliente"));
			// The key matches the capitalised field name exactly, the same as CorFundo further
			// down.
			setDescricaoProduto(jo.getString("DescricaoProduto"));
			setUndVenda(jo.getString("UndVenda"));
			setAgrupamentoPedido(jo.getString("AgrupamentoPedido"));
			setNomeArquivo(jo.getString("NomeArquivo"));
			setObservacoesRetorno(jo.getString("ObservacoesRetorno"));
			setQuantidadeAtendida(jo.getDouble("QuantidadeAtendida"));
			setMultiplo(jo.getDouble("Multiplo"));
			setCodPCom(jo.getString("CodPCom"));
			setPercentualDescontoPoliticaComercial(jo.getDouble("PercentualDescontoPoliticaComercial"));
			setTemDesenhoTecnico(jo.getString("TemDesenhoTecnico"));
			setNomeDesenhoTecnico(jo.getString("NomeDesenhoTecnico"));
			setStatusDesenhoTecnico(jo.getString("StatusDesenhoTecnico"));
			setCodClassificacaoProd(jo.getString("CodClassificacaoProd"));
			setAlturaMm(jo.getDouble("AlturaMm"));
			setLarguraMm(jo.getDouble("LarguraMm"));
			setComprimentoMm(jo.getDouble("ComprimentoMm"));
			setEspessuraMm(jo.getDouble("EspessuraMm"));
			setFundoMm(jo.getDouble("FundoMm"));
			setMedidasManual(jo.getString("MedidasManual"));
			setFormulaUn1PUn2(jo.getString("FormulaUn1PUn2"));
			setFormulaUn1PPeso(jo.getString("FormulaUn1PPeso"));
			setFormulaUn2PUn1(jo.getString("FormulaUn2PUn1"));
			setFormulaUn2PPeso(jo.getString("FormulaUn2PPeso"));
			setFormulaPesoPUn1(jo.getString("FormulaPesoPUn1"));
			setFormulaPesoPUn2(jo.getString("FormulaPesoPUn2"));
			setCalculadoUn1(jo.getString("CalculadoUn1"));
			setCalculadoUn2(jo.getString("CalculadoUn2"));
			setCalculadoPeso(jo.getString("CalculadoPeso"));
			setCalculadoPor(jo.getString("CalculadoPor"));
			setTipoDescPromix(jo.getString("TipoDescPromix"));
			setCorFundo(jo.getString("CorFundo"));
			setTipoTributacao(jo.getString("TipoTributacao"));
			setPmc(jo.getDouble("Pmc"));
			setPercentualReducao(jo.getDouble("PercentualReducao"));
			setPercentualIcmsInterno(jo.getDouble("PercentualIcmsInterno"));
			setPercentualIcmsExterno(jo.getDouble("PercentualIcmsExterno"));
			setBcr(jo.getString("Bcr"));
			setCredito(jo.getDouble("Credito"));
			setIcmsSt(jo.getDouble("IcmsSt"));
			setCodMotivoTroca(jo.getString("CodMotivoTroca"));
			// This is the second and last value read through parseDate. These two date keys are
			// the only ones whose content, once present, cannot cause an exception.
			setDataTroca(parseDate(jo.getString("DataTroca")));
			setPercentualIpi(jo.getDouble("PercentualIpi"));
			setPrecoPcom0(jo.getDouble("PrecoPcom0"));
			setPriSec(jo.getString("PriSec"));
			setQuantidadeBonificacao(jo.getDouble("QuantidadeBonificacao"));
			setCodProdutoBonificado(jo.getString("CodProdutoBonificado"));
			setPercentualRepasse(jo.getDouble("PercentualRepasse"));
			setPercentualMvaAjustado(jo.getDouble("PercentualMvaAjustado"));
			setPrecoRepasse(jo.getDouble("PrecoRepasse"));
			setPrecoVendaOriginal(jo.getDouble("PrecoVendaOriginal"));
			setValorGueltaUn(jo.getDouble("ValorGueltaUn"));
			setPrecoVendaProdutoBonificacao(jo.getDouble("PrecoVendaProdutoBonificacao"));
			setPrecoOriginalProdutoBonificacao(jo.getDouble("PrecoOriginalProdutoBonificacao"));
			setValorPauta(jo.getDouble("ValorPauta"));
			setPercCreditoEspecial(jo.getDouble("PercCreditoEspecial"));
			setTrocaLote(jo.getString("TrocaLote"));
			// Read as plain text, so any layout is accepted as is, unlike DataTroca, which is
			// parsed.
			setTrocaDataValidade(jo.getString("TrocaDataValidade"));
			setTrocaHoraEmpacEng(jo.getString("TrocaHoraEmpacEng"));
			setTrocaCodMotivoTroca(jo.getString("TrocaCodMotivoTroca"));
			setTrocaMotivoTroca(jo.getString("TrocaMotivoTroca"));
			setTrocaObservacoes(jo.getString("TrocaObservacoes"));
			// Read last, so when only this key is missing, every other field has already been
			// overwritten with the new values.
			setCodTabelaPreco(jo.getString("CodTabelaPreco"));

		} catch (JSONException | ParseException e) {
			// The exception is printed and rethrown, so callers learn that the read
			// stopped early and the object is only partly filled.
			e.printStackTrace();
			// Wrapping both caught types in a JSONException keeps the method's throws clause to a
			// single type. Only the message text carries over to the new exception.
			throw new JSONException(e.getMessage());
		}
	}
	
    /**
     * Converts text in the layout year-month-day hours:minutes:seconds, on a 24-hour clock, into a
     * Date in the JVM's default time zone. Any exception, including one from a null argument or
     * from text that does not match, is caught. Callers then get the current time and cannot tell
     * a parsed value from a fallback.
     */
    private Date parseDate(String valor) throws ParseException {
        try {
            // A fresh SimpleDateFormat is built on each call because that class keeps mutable
            // state while parsing and must not be shared across threads. Parsing is lenient by
            // default, so a month of 13 rolls into January of the next year instead of failing.
            // Text after the seconds is also ignored, so a trailing ".123" fraction is simply
            // dropped.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(valor);
        } catch (Exception e) {
            // Because this fallback is taken for every error, text that holds only the date part
            // without the time also ends up here and yields the current moment.
            return new Date(); // Retorna a data atual em caso de erro
        }
    }

}
