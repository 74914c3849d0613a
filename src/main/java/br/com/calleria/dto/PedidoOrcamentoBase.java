/*
 * Carries one order or quote as a plain mutable bean: string identifiers, a set of boolean
 * conditions, int terms, free-text fields, send options, a status and a validity date. It does no
 * parsing or checking, unlike the line-parsing classes beside it. Each field is reached only
 * through its own getter and setter, and no setter touches any other field, so callers may fill
 * fields in any order and leave any of them unset.
 */
package br.com.calleria.dto;

import java.util.Date;

public class PedidoOrcamentoBase {
	
	/**
	 * String fields start null and stay null until set, so getters on a fresh instance return null
	 * and callers must allow for that.
	 */
	private String numeroPedido;
		private String codCliente;
		private String cnpjCpfCliente;
		/**
		 * Boolean flags start false, so a flag that was never set reads the same as one set to
		 * false.
		 */
		private boolean freteInclusoPrecoProduto;
		private boolean precoMaterialRetiradaFabrica;
		private boolean descargaMecanizadaContaEmpresa;
		private boolean descargaMecanizadaContaCliente;
		private boolean guardaPaletesContaCliente;
		private boolean devolucaoPaletesContaCliente;
		/**
		 * The explicit = 0 matches Java's int default, so a term left unset cannot be told apart
		 * from one deliberately set to 0.
		 */
		private int prazoInicio = 0;
		private int prazoExecucao = 0;
		private int alimentacaoConta = 0;
		/**
		 * Kept as a String, unlike the int terms around it, so no numeric range applies.
		 */
		private String medicao;
		private int pagamentoEm = 0;
		private boolean fornecimentoPoPedraContaCliente;
		private boolean nivelamentoTerraContaCliente;
		private boolean variacaoFinalObraInclusaPreco;
		private boolean orcamentoPedenteAvaliacaoLocal;
		private boolean terraVegetalPlantioFornecimentoGrama;
		private boolean hidroSanitarioGuardaFerramentaRefeitorioContaCliente;
		private String outros1;
		private String outros2;
		/**
		 * The email and fax send options are Strings, while enviar below is a boolean; setting one
		 * does not change the other.
		 */
		private String enviarOrcamentoEmail;
	private String enviarOrcamentoFax;
	/**
	 * Free text, with no fixed set of values enforced here.
	 */
	private String status;
	private boolean enviar;
	private String codRca;
	private String localEntrega;
	private String obra;
	private String observacao;
	/**
	 * The only Date field; it holds a reference, not a formatted value.
	 */
	private Date dataValidade;
	/**
	 * Stored as text, unlike the int prazoInicio and prazoExecucao.
	 */
	private String prazoEntrega;
	/**
	 * Does nothing beyond the field initialisers, so a new instance has null strings and date,
	 * false flags and zero ints.
	 */
	public PedidoOrcamentoBase() {
			
	}
	public String getNumeroPedido() {
		return numeroPedido;
	}
	/**
	 * Setters store whatever they receive, null or empty included, with no trimming or format
	 * check on order, client or tax number.
	 */
	public void setNumeroPedido(String numeroPedido) {
		this.numeroPedido = numeroPedido;
	}
	public String getCodCliente() {
		return codCliente;
	}
	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}
	public String getCnpjCpfCliente() {
		return cnpjCpfCliente;
	}
	public void setCnpjCpfCliente(String cnpjCpfCliente) {
		this.cnpjCpfCliente = cnpjCpfCliente;
	}
	public boolean isFreteInclusoPrecoProduto() {
		return freteInclusoPrecoProduto;
	}
	/**
	 * Boolean setters never derive one flag from another; descargaMecanizadaContaEmpresa and
	 * descargaMecanizadaContaCliente, for instance, can both be true at once.
	 */
	public void setFreteInclusoPrecoProduto(boolean freteInclusoPrecoProduto) {
		this.freteInclusoPrecoProduto = freteInclusoPrecoProduto;
	}
	public boolean isPrecoMaterialRetiradaFabrica() {
		return precoMaterialRetiradaFabrica;
	}
	public void setPrecoMaterialRetiradaFabrica(boolean precoMaterialRetiradaFabrica) {
		this.precoMaterialRetiradaFabrica = precoMaterialRetiradaFabrica;
	}
	public boolean isDescargaMecanizadaContaEmpresa() {
		return descargaMecanizadaContaEmpresa;
	}
	public void setDescargaMecanizadaContaEmpresa(boolean descargaMecanizadaContaEmpresa) {
		this.descargaMecanizadaContaEmpresa = descargaMecanizadaContaEmpresa;
	}
	public boolean isDescargaMecanizadaContaCliente() {
		return descargaMecanizadaContaCliente;
	}
	public void setDescargaMecanizadaContaCliente(boolean descargaMecanizadaContaCliente) {
		this.descargaMecanizadaContaCliente = descargaMecanizadaContaCliente;
	}
	public boolean isGuardaPaletesContaCliente() {
		return guardaPaletesContaCliente;
	}
	public void setGuardaPaletesContaCliente(boolean guardaPaletesContaCliente) {
		this.guardaPaletesContaCliente = guardaPaletesContaCliente;
	}
	public boolean isDevolucaoPaletesContaCliente() {
		return devolucaoPaletesContaCliente;
	}
	public void setDevolucaoPaletesContaCliente(boolean devolucaoPaletesContaCliente) {
		this.devolucaoPaletesContaCliente = devolucaoPaletesContaCliente;
	}
	public int getPrazoInicio() {
		return prazoInicio;
	}
	/**
	 * Accepts any int, negative values included, because no range is checked.
	 */
	public void setPrazoInicio(int prazoInicio) {
		this.prazoInicio = prazoInicio;
	}
	public int getPrazoExecucao() {
		return prazoExecucao;
	}
	public void setPrazoExecucao(int prazoExecucao) {
		this.prazoExecucao = prazoExecucao;
	}
	public int getAlimentacaoConta() {
		return alimentacaoConta;
	}
	public void setAlimentacaoConta(int alimentacaoConta) {
		this.alimentacaoConta = alimentacaoConta;
	}
	public String getMedicao() {
		return medicao;
	}
	public void setMedicao(String medicao) {
		this.medicao = medicao;
	}
	public int getPagamentoEm() {
		return pagamentoEm;
	}
	public void setPagamentoEm(int pagamentoEm) {
		this.pagamentoEm = pagamentoEm;
	}
	public boolean isFornecimentoPoPedraContaCliente() {
		return fornecimentoPoPedraContaCliente;
	}
	public void setFornecimentoPoPedraContaCliente(boolean fornecimentoPoPedraContaCliente) {
		this.fornecimentoPoPedraContaCliente = fornecimentoPoPedraContaCliente;
	}
	public boolean isNivelamentoTerraContaCliente() {
		return nivelamentoTerraContaCliente;
	}
	public void setNivelamentoTerraContaCliente(boolean nivelamentoTerraContaCliente) {
		this.nivelamentoTerraContaCliente = nivelamentoTerraContaCliente;
	}
	public boolean isVariacaoFinalObraInclusaPreco() {
		return variacaoFinalObraInclusaPreco;
	}
	public void setVariacaoFinalObraInclusaPreco(boolean variacaoFinalObraInclusaPreco) {
		this.variacaoFinalObraInclusaPreco = variacaoFinalObraInclusaPreco;
	}
	public boolean isOrcamentoPedenteAvaliacaoLocal() {
		return orcamentoPedenteAvaliacaoLocal;
	}
	public void setOrcamentoPedenteAvaliacaoLocal(boolean orcamentoPedenteAvaliacaoLocal) {
		this.orcamentoPedenteAvaliacaoLocal = orcamentoPedenteAvaliacaoLocal;
	}
	public boolean isTerraVegetalPlantioFornecimentoGrama() {
		return terraVegetalPlantioFornecimentoGrama;
	}
	public void setTerraVegetalPlantioFornecimentoGrama(boolean terraVegetalPlantioFornecimentoGrama) {
		this.terraVegetalPlantioFornecimentoGrama = terraVegetalPlantioFornecimentoGrama;
	}
	public boolean isHidroSanitarioGuardaFerramentaRefeitorioContaCliente() {
		return hidroSanitarioGuardaFerramentaRefeitorioContaCliente;
	}
	public void setHidroSanitarioGuardaFerramentaRefeitorioContaCliente(
			boolean hidroSanitarioGuardaFerramentaRefeitorioContaCliente) {
		this.hidroSanitarioGuardaFerramentaRefeitorioContaCliente = hidroSanitarioGuardaFerramentaRefeitorioContaCliente;
	}
	public String getOutros1() {
		return outros1;
	}
	public void setOutros1(String outros1) {
		this.outros1 = outros1;
	}
	public String getOutros2() {
		return outros2;
	}
	public void setOutros2(String outros2) {
		this.outros2 = outros2;
	}
	public String getEnviarOrcamentoEmail() {
		return enviarOrcamentoEmail;
	}
	public void setEnviarOrcamentoEmail(String enviarOrcamentoEmail) {
		this.enviarOrcamentoEmail = enviarOrcamentoEmail;
	}
	public String getEnviarOrcamentoFax() {
		return enviarOrcamentoFax;
	}
	public void setEnviarOrcamentoFax(String enviarOrcamentoFax) {
		this.enviarOrcamentoFax = enviarOrcamentoFax;
	}
	/**
	 * The status is replaced as a whole; no rule between one value and the next is checked.
	 */
	public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
				this.status = status;
		}
		public boolean isEnviar() {
				return enviar;
		}
		/**
		 * enviar is an independent flag; setting it does not fill the email or fax fields.
		 */
		public void setEnviar(boolean enviar) {
				this.enviar = enviar;
		}
		public String getCodRca() {
				return codRca;
		}
		public void setCodRca(String codRca) {
				this.codRca = codRca;
		}
		public String getLocalEntrega() {
				return localEntrega;
		}
		public void setLocalEntrega(String localEntrega) {
				this.localEntrega = localEntrega;
		}
		public String getObra() {
				return obra;
		}
		public void setObra(String obra) {
				this.obra = obra;
		}
		public String getObservacao() {
				return observacao;
		}
		public void setObservacao(String observacao) {
				this.observacao = observacao;
		}
		/**
		 * Returns the stored Date object itself, so a caller that changes it through its mutators
		 * changes this bean's value too.
		 */
		public Date getDataValidade() {
				return dataValidade;
		}
		/**
		 * Keeps the caller's Date instance rather than a copy, so later changes to that instance
		 * show through getDataValidade.
		 */
		public void setDataValidade(Date dataValidade) {
				this.dataValidade = dataValidade;
		}
		public String getPrazoEntrega() {
				return prazoEntrega;
		}
		public void setPrazoEntrega(String prazoEntrega) {
				this.prazoEntrega = prazoEntrega;
		}

}
