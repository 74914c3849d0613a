/*
 * Holds application settings as a set of plain fields with getters and setters, plus abstract
 * getters for the rounding, tax and increment settings that only a subclass answers. Callers reach
 * the active instance through getDefault, which forwards to Utilitarios.getParametros(). A
 * subclass built in a test fills the plain fields through the setters and returns its own values
 * from the abstract getters. Nothing is loaded or checked in this type: booleans read false, ints
 * 0 and Strings null until a setter runs, and each setter stores its argument as given.
 */
package br.com.calleria.bo;

import br.com.calleria.util.Utilitarios;

/**
 * Base of Parametros: the parameter values that the calculations (util.Calculos,
 * gui.models.ItemListaPrecos) and the screens read through this type, so a test can hand them its
 * own instance instead of the one loaded from TB_PARAMETROS. getDefault returns the loaded one.
 */
public abstract class ParametrosComSuporteTesteUnitarios {

	/**
	 * All fields are private and written only by their setters, and none is final, so anyone
	 * holding the shared instance sees a change as soon as a setter runs.
	 */
	private boolean cancelarPedidoAntesEnviarAlteracao;
	/**
	 * The ...Invalida and ...Invalido Strings are only stored and returned here; nothing in this
	 * type reads their content.
	 */
	private String classPedidoInvalida;
	private boolean compartilharAbrirPedido;
	private boolean considerarClientesClassificacaoPed;
	/**
	 * This is a String, not a date, and it is stored and returned without any parsing here.
	 */
	private String dataValidadeHoraBloqueio;
	/**
	 * The company address parts are Strings, so a value such as empresaNumero keeps any letters or
	 * leading zeros it is given.
	 */
	private String empresaBairro;
	private String empresaNumero;
	private boolean exibirDataFaturamentoComoCaixaDeTexto;
	private boolean exibirFotosProdutosCompartilhamentoPedido;
	private boolean exibirLegendaStatusPedidoBonificacao;
	private boolean exibirPrecoFabrica;
	/**
	 * This is an int rather than a flag, so it can hold more than two values.
	 */
	private int exibirSubDescricaoCliente;
	private String filialInvalida;
	private String formaPagamentoInvalido;
	private boolean habilitaLegendaProdutoEsgotadoEncarte;
	/**
	 * The FTP settings are a host, an int port, a user and a password, all kept in memory in this
	 * object exactly as given.
	 */
	private String hostFTP;
	private boolean imprimirCodigoBarrasReduzidoBoletoProntaEntrega;
	private boolean imprimirReciboBoletoProntaEntrega;
	private String legendaPoliticaComercial6;
	/**
	 * The ...Precadastro mask Strings are returned exactly as stored; nothing here applies them to
	 * any input.
	 */
	private String mascaraCNPJPrecadastro;
	private String mascaraCPFPrecadastro;
	private String mascaraCampoLivre1Precadastro;
	private String mascaraCampoLivre2Precadastro;
	private String mascaraCampoLivre3Precadastro;
	private String mascaraCampoLivre4Precadastro;
	private String mascaraCepPrecadastro;
	private String mascaraFaxPrecadastro;
	private String mascaraTelefone1Precadastro;
	private String mascaraTelefone2Precadastro;
	private String mascaraTelefoneReferencia1Precadastro;
	private String mascaraTelefoneReferencia2Precadastro;
	private String mascaraTelefoneReferencia3Precadastro;
	private String motoristaInvalido;
	private boolean naoConsiderarSaldoDebitoAteDesconto;
	private boolean permiteDigitarEnderecoEntrega;
	/**
	 * permiteVendaAbaixoMarkupMinimoPedido and permiteVendaAbaixoMarkupMinimoProduto are separate
	 * flags, so setting one leaves the other as it was.
	 */
	private boolean permiteVendaAbaixoMarkupMinimoPedido;
	private boolean permiteVendaAbaixoMarkupMinimoProduto;
	private int portaFTP;
	private String portadorInvalido;
	private String prazoPagamentoInvalido;
	private String promotorInvalido;
	/**
	 * This count is an int with no range check, so a negative value is stored as well.
	 */
	private int quantidadeSaltoLinhasNoFinalDocumento;
	private String responsavelInvalido;
	private String senhaFTP;
	/**
	 * solicitarEmailCopia and solicitarEmail2Copia are independent flags.
	 */
	private boolean solicitarEmail2Copia;
	private boolean solicitarEmailCopia;
	private String tabelaInvalida;
	/**
	 * tipoCercaCheckIn and tipoCercaCheckOut are separate ints, and no rule here ties one to the
	 * other.
	 */
	private int tipoCercaCheckIn;
	private int tipoCercaCheckOut;
	private String tipoFreteInvalido;
	private String transportadoraInvalida;
	/**
	 * usaAtualizacao and usaAtualizacaoItens are set separately, and nothing here keeps them in
	 * step.
	 */
	private boolean usaAtualizacao;
	private boolean usaAtualizacaoItens;
	/**
	 * usaDebitoCreditoCliente and utilizaLimiteCreditoDiarioCliente are independent flags.
	 */
	private boolean usaDebitoCreditoCliente;
	private boolean usaProdutoPromotor;
	private String usuarioFTP;
	private boolean utilizaLimiteCreditoDiarioCliente;
	/**
	 * Both validar... settings are ints, not booleans, so each can hold more than two values.
	 */
	private int validarClienteAntesDeEnviarPedido;
	private int validarPedidoAntesDeEnviar;
	private String veiculoInvalida;
	private String rcaComissionadoInvalido;

	/**
	 * The parameters loaded from the database (Utilitarios.getParametros()).
	 */
	public static ParametrosComSuporteTesteUnitarios getDefault() {
		// Nothing is cached: every call asks Utilitarios.getParametros() again, so the result is
		// whatever instance it holds at the moment of the call.
		return Utilitarios.getParametros();
	}

	/**
	 * The rounding and tax settings from here down to getPercentualIncrementoAcrescimoDesconto
	 * have no field in this base; each subclass supplies them, which lets a test return fixed
	 * values.
	 */
	public abstract int getCasasDecimaisArrendondamentoIPI();

	public abstract int getCasasDecimaisArrendondamentoSt();

	public abstract int getCasasDecimaisArrendondamentoStBase();

	public abstract int getCasasDecimaisArrendondamentoStCredito();

	/**
	 * The number of decimal places for discount percentages, supplied by the subclass.
	 */
	public abstract int getCasasDecimaisPercentualDesconto();

	/**
	 * The number of decimal places for product prices, supplied by the subclass.
	 */
	public abstract int getNumeroCasasDecimaisPrecoProdutos();

	/**
	 * Both booleans come from the subclass, and this base gives them no default.
	 */
	public abstract boolean isCalculaSTComPrecoCusto();

	public abstract boolean isCalcularIpi();

	/**
	 * This is the only source of getIncremento, so overriding it changes both methods.
	 */
	public abstract double getPercentualIncrementoAcrescimoDesconto();

	/**
	 * Step between the percentages offered for increase or discount.
	 */
	public double getIncremento() {
		// The value is passed on unchanged: a subclass returning 0.5 here makes getIncremento
		// return 0.5 too.
		return getPercentualIncrementoAcrescimoDesconto();
	}

	/**
	 * Getters return the last value set, with no copy or conversion; setters accept any value,
	 * including null for Strings.
	 */
	public boolean isCancelarPedidoAntesEnviarAlteracao() {
		return cancelarPedidoAntesEnviarAlteracao;
	}

	public void setCancelarPedidoAntesEnviarAlteracao(boolean cancelarPedidoAntesEnviarAlteracao) {
		this.cancelarPedidoAntesEnviarAlteracao = cancelarPedidoAntesEnviarAlteracao;
	}

	public String getClassPedidoInvalida() {
		return classPedidoInvalida;
	}

	/**
	 * Passing null returns the field to the state it has before any call to the setter.
	 */
	public void setClassPedidoInvalida(String classPedidoInvalida) {
		this.classPedidoInvalida = classPedidoInvalida;
	}

	public boolean isCompartilharAbrirPedido() {
		return compartilharAbrirPedido;
	}

	public void setCompartilharAbrirPedido(boolean compartilharAbrirPedido) {
		this.compartilharAbrirPedido = compartilharAbrirPedido;
	}

	public boolean isConsiderarClientesClassificacaoPed() {
		return considerarClientesClassificacaoPed;
	}

	public void setConsiderarClientesClassificacaoPed(boolean considerarClientesClassificacaoPed) {
		this.considerarClientesClassificacaoPed = considerarClientesClassificacaoPed;
	}

	public String getDataValidadeHoraBloqueio() {
		return dataValidadeHoraBloqueio;
	}

	/**
	 * The value is kept as text, so any format is accepted; nothing here checks that it is a date.
	 */
	public void setDataValidadeHoraBloqueio(String dataValidadeHoraBloqueio) {
		this.dataValidadeHoraBloqueio = dataValidadeHoraBloqueio;
	}

	public String getEmpresaBairro() {
		return empresaBairro;
	}

	public void setEmpresaBairro(String empresaBairro) {
		this.empresaBairro = empresaBairro;
	}

	public String getEmpresaNumero() {
		return empresaNumero;
	}

	public void setEmpresaNumero(String empresaNumero) {
		this.empresaNumero = empresaNumero;
	}

	public boolean isExibirDataFaturamentoComoCaixaDeTexto() {
		return exibirDataFaturamentoComoCaixaDeTexto;
	}

	public void setExibirDataFaturamentoComoCaixaDeTexto(boolean exibirDataFaturamentoComoCaixaDeTexto) {
		this.exibirDataFaturamentoComoCaixaDeTexto = exibirDataFaturamentoComoCaixaDeTexto;
	}

	public boolean isExibirFotosProdutosCompartilhamentoPedido() {
		return exibirFotosProdutosCompartilhamentoPedido;
	}

	public void setExibirFotosProdutosCompartilhamentoPedido(boolean exibirFotosProdutosCompartilhamentoPedido) {
		this.exibirFotosProdutosCompartilhamentoPedido = exibirFotosProdutosCompartilhamentoPedido;
	}

	public boolean isExibirLegendaStatusPedidoBonificacao() {
		return exibirLegendaStatusPedidoBonificacao;
	}

	public void setExibirLegendaStatusPedidoBonificacao(boolean exibirLegendaStatusPedidoBonificacao) {
		this.exibirLegendaStatusPedidoBonificacao = exibirLegendaStatusPedidoBonificacao;
	}

	public boolean isExibirPrecoFabrica() {
		return exibirPrecoFabrica;
	}

	public void setExibirPrecoFabrica(boolean exibirPrecoFabrica) {
		this.exibirPrecoFabrica = exibirPrecoFabrica;
	}

	/**
	 * Returns the number exactly as the setter stored it.
	 */
	public int getExibirSubDescricaoCliente() {
		return exibirSubDescricaoCliente;
	}

	/**
	 * Stores any int, including negative values.
	 */
	public void setExibirSubDescricaoCliente(int exibirSubDescricaoCliente) {
		this.exibirSubDescricaoCliente = exibirSubDescricaoCliente;
	}

	public String getFilialInvalida() {
		return filialInvalida;
	}

	public void setFilialInvalida(String filialInvalida) {
		this.filialInvalida = filialInvalida;
	}

	public String getFormaPagamentoInvalido() {
		return formaPagamentoInvalido;
	}

	public void setFormaPagamentoInvalido(String formaPagamentoInvalido) {
		this.formaPagamentoInvalido = formaPagamentoInvalido;
	}

	public boolean isHabilitaLegendaProdutoEsgotadoEncarte() {
		return habilitaLegendaProdutoEsgotadoEncarte;
	}

	public void setHabilitaLegendaProdutoEsgotadoEncarte(boolean habilitaLegendaProdutoEsgotadoEncarte) {
		this.habilitaLegendaProdutoEsgotadoEncarte = habilitaLegendaProdutoEsgotadoEncarte;
	}

	/**
	 * Returns the host String as stored.
	 */
	public String getHostFTP() {
		return hostFTP;
	}

	public void setHostFTP(String hostFTP) {
		this.hostFTP = hostFTP;
	}

	public boolean isImprimirCodigoBarrasReduzidoBoletoProntaEntrega() {
		return imprimirCodigoBarrasReduzidoBoletoProntaEntrega;
	}

	public void setImprimirCodigoBarrasReduzidoBoletoProntaEntrega(boolean imprimirCodigoBarrasReduzidoBoletoProntaEntrega) {
		this.imprimirCodigoBarrasReduzidoBoletoProntaEntrega = imprimirCodigoBarrasReduzidoBoletoProntaEntrega;
	}

	public boolean isImprimirReciboBoletoProntaEntrega() {
		return imprimirReciboBoletoProntaEntrega;
	}

	public void setImprimirReciboBoletoProntaEntrega(boolean imprimirReciboBoletoProntaEntrega) {
		this.imprimirReciboBoletoProntaEntrega = imprimirReciboBoletoProntaEntrega;
	}

	public String getLegendaPoliticaComercial6() {
		return legendaPoliticaComercial6;
	}

	public void setLegendaPoliticaComercial6(String legendaPoliticaComercial6) {
		this.legendaPoliticaComercial6 = legendaPoliticaComercial6;
	}

	public String getMascaraCNPJPrecadastro() {
		return mascaraCNPJPrecadastro;
	}

	public void setMascaraCNPJPrecadastro(String mascaraCNPJPrecadastro) {
		this.mascaraCNPJPrecadastro = mascaraCNPJPrecadastro;
	}

	public String getMascaraCPFPrecadastro() {
		return mascaraCPFPrecadastro;
	}

	public void setMascaraCPFPrecadastro(String mascaraCPFPrecadastro) {
		this.mascaraCPFPrecadastro = mascaraCPFPrecadastro;
	}

	public String getMascaraCampoLivre1Precadastro() {
		return mascaraCampoLivre1Precadastro;
	}

	public void setMascaraCampoLivre1Precadastro(String mascaraCampoLivre1Precadastro) {
		this.mascaraCampoLivre1Precadastro = mascaraCampoLivre1Precadastro;
	}

	public String getMascaraCampoLivre2Precadastro() {
		return mascaraCampoLivre2Precadastro;
	}

	public void setMascaraCampoLivre2Precadastro(String mascaraCampoLivre2Precadastro) {
		this.mascaraCampoLivre2Precadastro = mascaraCampoLivre2Precadastro;
	}

	public String getMascaraCampoLivre3Precadastro() {
		return mascaraCampoLivre3Precadastro;
	}

	public void setMascaraCampoLivre3Precadastro(String mascaraCampoLivre3Precadastro) {
		this.mascaraCampoLivre3Precadastro = mascaraCampoLivre3Precadastro;
	}

	public String getMascaraCampoLivre4Precadastro() {
		return mascaraCampoLivre4Precadastro;
	}

	public void setMascaraCampoLivre4Precadastro(String mascaraCampoLivre4Precadastro) {
		this.mascaraCampoLivre4Precadastro = mascaraCampoLivre4Precadastro;
	}

	public String getMascaraCepPrecadastro() {
		return mascaraCepPrecadastro;
	}

	public void setMascaraCepPrecadastro(String mascaraCepPrecadastro) {
		this.mascaraCepPrecadastro = mascaraCepPrecadastro;
	}

	public String getMascaraFaxPrecadastro() {
		return mascaraFaxPrecadastro;
	}

	public void setMascaraFaxPrecadastro(String mascaraFaxPrecadastro) {
		this.mascaraFaxPrecadastro = mascaraFaxPrecadastro;
	}

	public String getMascaraTelefone1Precadastro() {
		return mascaraTelefone1Precadastro;
	}

	public void setMascaraTelefone1Precadastro(String mascaraTelefone1Precadastro) {
		this.mascaraTelefone1Precadastro = mascaraTelefone1Precadastro;
	}

	public String getMascaraTelefone2Precadastro() {
		return mascaraTelefone2Precadastro;
	}

	public void setMascaraTelefone2Precadastro(String mascaraTelefone2Precadastro) {
		this.mascaraTelefone2Precadastro = mascaraTelefone2Precadastro;
	}

	public String getMascaraTelefoneReferencia1Precadastro() {
		return mascaraTelefoneReferencia1Precadastro;
	}

	public void setMascaraTelefoneReferencia1Precadastro(String mascaraTelefoneReferencia1Precadastro) {
		this.mascaraTelefoneReferencia1Precadastro = mascaraTelefoneReferencia1Precadastro;
	}

	public String getMascaraTelefoneReferencia2Precadastro() {
		return mascaraTelefoneReferencia2Precadastro;
	}

	public void setMascaraTelefoneReferencia2Precadastro(String mascaraTelefoneReferencia2Precadastro) {
		this.mascaraTelefoneReferencia2Precadastro = mascaraTelefoneReferencia2Precadastro;
	}

	public String getMascaraTelefoneReferencia3Precadastro() {
		return mascaraTelefoneReferencia3Precadastro;
	}

	public void setMascaraTelefoneReferencia3Precadastro(String mascaraTelefoneReferencia3Precadastro) {
		this.mascaraTelefoneReferencia3Precadastro = mascaraTelefoneReferencia3Precadastro;
	}

	public String getMotoristaInvalido() {
		return motoristaInvalido;
	}

	public void setMotoristaInvalido(String motoristaInvalido) {
		this.motoristaInvalido = motoristaInvalido;
	}

	public boolean isNaoConsiderarSaldoDebitoAteDesconto() {
		return naoConsiderarSaldoDebitoAteDesconto;
	}

	public void setNaoConsiderarSaldoDebitoAteDesconto(boolean naoConsiderarSaldoDebitoAteDesconto) {
		this.naoConsiderarSaldoDebitoAteDesconto = naoConsiderarSaldoDebitoAteDesconto;
	}

	public boolean isPermiteDigitarEnderecoEntrega() {
		return permiteDigitarEnderecoEntrega;
	}

	public void setPermiteDigitarEnderecoEntrega(boolean permiteDigitarEnderecoEntrega) {
		this.permiteDigitarEnderecoEntrega = permiteDigitarEnderecoEntrega;
	}

	public boolean isPermiteVendaAbaixoMarkupMinimoPedido() {
		return permiteVendaAbaixoMarkupMinimoPedido;
	}

	public void setPermiteVendaAbaixoMarkupMinimoPedido(boolean permiteVendaAbaixoMarkupMinimoPedido) {
		this.permiteVendaAbaixoMarkupMinimoPedido = permiteVendaAbaixoMarkupMinimoPedido;
	}

	public boolean isPermiteVendaAbaixoMarkupMinimoProduto() {
		return permiteVendaAbaixoMarkupMinimoProduto;
	}

	public void setPermiteVendaAbaixoMarkupMinimoProduto(boolean permiteVendaAbaixoMarkupMinimoProduto) {
		this.permiteVendaAbaixoMarkupMinimoProduto = permiteVendaAbaixoMarkupMinimoProduto;
	}

	/**
	 * Returns the port as an int, which is 0 before any set.
	 */
	public int getPortaFTP() {
		return portaFTP;
	}

	/**
	 * Stores any int as the port with no range check.
	 */
	public void setPortaFTP(int portaFTP) {
		this.portaFTP = portaFTP;
	}

	public String getPortadorInvalido() {
		return portadorInvalido;
	}

	public void setPortadorInvalido(String portadorInvalido) {
		this.portadorInvalido = portadorInvalido;
	}

	public String getPrazoPagamentoInvalido() {
		return prazoPagamentoInvalido;
	}

	public void setPrazoPagamentoInvalido(String prazoPagamentoInvalido) {
		this.prazoPagamentoInvalido = prazoPagamentoInvalido;
	}

	public String getPromotorInvalido() {
		return promotorInvalido;
	}

	public void setPromotorInvalido(String promotorInvalido) {
		this.promotorInvalido = promotorInvalido;
	}

	/**
	 * Returns the count as set, which may be negative.
	 */
	public int getQuantidadeSaltoLinhasNoFinalDocumento() {
		return quantidadeSaltoLinhasNoFinalDocumento;
	}

	public void setQuantidadeSaltoLinhasNoFinalDocumento(int quantidadeSaltoLinhasNoFinalDocumento) {
		this.quantidadeSaltoLinhasNoFinalDocumento = quantidadeSaltoLinhasNoFinalDocumento;
	}

	public String getResponsavelInvalido() {
		return responsavelInvalido;
	}

	public void setResponsavelInvalido(String responsavelInvalido) {
		this.responsavelInvalido = responsavelInvalido;
	}

	/**
	 * Returns the stored password String itself.
	 */
	public String getSenhaFTP() {
		return senhaFTP;
	}

	/**
	 * Replaces the stored password with the value given, including null.
	 */
	public void setSenhaFTP(String senhaFTP) {
		this.senhaFTP = senhaFTP;
	}

	public boolean isSolicitarEmail2Copia() {
		return solicitarEmail2Copia;
	}

	public void setSolicitarEmail2Copia(boolean solicitarEmail2Copia) {
		this.solicitarEmail2Copia = solicitarEmail2Copia;
	}

	public boolean isSolicitarEmailCopia() {
		return solicitarEmailCopia;
	}

	public void setSolicitarEmailCopia(boolean solicitarEmailCopia) {
		this.solicitarEmailCopia = solicitarEmailCopia;
	}

	public String getTabelaInvalida() {
		return tabelaInvalida;
	}

	public void setTabelaInvalida(String tabelaInvalida) {
		this.tabelaInvalida = tabelaInvalida;
	}

	/**
	 * Returns the int as set.
	 */
	public int getTipoCercaCheckIn() {
		return tipoCercaCheckIn;
	}

	/**
	 * Stores any int, and no check ties it to tipoCercaCheckOut.
	 */
	public void setTipoCercaCheckIn(int tipoCercaCheckIn) {
		this.tipoCercaCheckIn = tipoCercaCheckIn;
	}

	public int getTipoCercaCheckOut() {
		return tipoCercaCheckOut;
	}

	public void setTipoCercaCheckOut(int tipoCercaCheckOut) {
		this.tipoCercaCheckOut = tipoCercaCheckOut;
	}

	public String getTipoFreteInvalido() {
		return tipoFreteInvalido;
	}

	public void setTipoFreteInvalido(String tipoFreteInvalido) {
		this.tipoFreteInvalido = tipoFreteInvalido;
	}

	public String getTransportadoraInvalida() {
		return transportadoraInvalida;
	}

	public void setTransportadoraInvalida(String transportadoraInvalida) {
		this.transportadoraInvalida = transportadoraInvalida;
	}

	/**
	 * Returns the flag as last set.
	 */
	public boolean isUsaAtualizacao() {
		return usaAtualizacao;
	}

	public void setUsaAtualizacao(boolean usaAtualizacao) {
		this.usaAtualizacao = usaAtualizacao;
	}

	public boolean isUsaAtualizacaoItens() {
		return usaAtualizacaoItens;
	}

	public void setUsaAtualizacaoItens(boolean usaAtualizacaoItens) {
		this.usaAtualizacaoItens = usaAtualizacaoItens;
	}

	public boolean isUsaDebitoCreditoCliente() {
		return usaDebitoCreditoCliente;
	}

	public void setUsaDebitoCreditoCliente(boolean usaDebitoCreditoCliente) {
		this.usaDebitoCreditoCliente = usaDebitoCreditoCliente;
	}

	public boolean isUsaProdutoPromotor() {
		return usaProdutoPromotor;
	}

	public void setUsaProdutoPromotor(boolean usaProdutoPromotor) {
		this.usaProdutoPromotor = usaProdutoPromotor;
	}

	public String getUsuarioFTP() {
		return usuarioFTP;
	}

	public void setUsuarioFTP(String usuarioFTP) {
		this.usuarioFTP = usuarioFTP;
	}

	public boolean isUtilizaLimiteCreditoDiarioCliente() {
		return utilizaLimiteCreditoDiarioCliente;
	}

	public void setUtilizaLimiteCreditoDiarioCliente(boolean utilizaLimiteCreditoDiarioCliente) {
		this.utilizaLimiteCreditoDiarioCliente = utilizaLimiteCreditoDiarioCliente;
	}

	/**
	 * Returns the int as set.
	 */
	public int getValidarClienteAntesDeEnviarPedido() {
		return validarClienteAntesDeEnviarPedido;
	}

	public void setValidarClienteAntesDeEnviarPedido(int validarClienteAntesDeEnviarPedido) {
		this.validarClienteAntesDeEnviarPedido = validarClienteAntesDeEnviarPedido;
	}

	/**
	 * Follows the same rules as getValidarClienteAntesDeEnviarPedido: the int is returned as set.
	 */
	public int getValidarPedidoAntesDeEnviar() {
		return validarPedidoAntesDeEnviar;
	}

	public void setValidarPedidoAntesDeEnviar(int validarPedidoAntesDeEnviar) {
		this.validarPedidoAntesDeEnviar = validarPedidoAntesDeEnviar;
	}

	public String getVeiculoInvalida() {
		return veiculoInvalida;
	}

	public void setVeiculoInvalida(String veiculoInvalida) {
		this.veiculoInvalida = veiculoInvalida;
	}
	/**
	 * Returns the String as last stored by setRcaComissionadoInvalido.
	 */
	public String getRcaComissionadoInvalido() {
		return rcaComissionadoInvalido;
	}

	/**
	 * Stores the value as given with no check, like the other setters.
	 */
	public void setRcaComissionadoInvalido(String rcaComissionadoInvalido) {
		this.rcaComissionadoInvalido = rcaComissionadoInvalido;
	}

}
