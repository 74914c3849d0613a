package br.com.calleria.bo;
import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

/**
 * Holds the system parameters, defaulted at construction. Most setters are private, so outside
 * code reads these values through the getters and changes only the few that have public setters.
 */
public class Parametros {

	private int releaseWsVendas;
	private int timeOutLeituraCoordenada;
	private int tempoTimerConexaoErro;
	private int tempoTimerConexaoSucesso;
	private int tempoTimerModuloOnline;
	private int tempoLeituraGps;
	private int tempoValidadeLeituraGps;
	private boolean usaFilialProduto;
	private boolean compararPedidosSemelhantes;
	private int diasCompararPedidosSemelhantes;
	private double percentualAvisoPedidoSemelhante;
	private boolean usaSugestaoVenda;
	private boolean usaAbatimentoNoPedido;
	private boolean totalizaPelaQtdVolume;
	private boolean usaFilial;
	private boolean usaFilialTabelaPreco;
	private boolean usaPrazosPagTabelaPreco;
	private boolean usaPromotorNoPedido;
	private boolean usaResponsavelNoPedido;
	private boolean usaTransporadoraNoPedido;
	private boolean usaMotoristaNoPedido;
	private boolean usaVeiculoNoPedido;
	private boolean usaTipoFreteNoPedido;
	private boolean valorMinimoPedidoPorAgrupamentoPedido;
	private boolean usaProdutoCasado;
	private boolean usaClienteLinhaVenda;
	private boolean usaProdutoClassificacao;
	private boolean usaPortador;
	private boolean usaProdutoPromotor;
	private boolean usaRcaComissionado;
	private boolean usaDebitoCreditoCliente;
	private boolean usaPcomPromoPeriodoPrazoPag;
	private boolean usaClientePromotor;
	private boolean validaRcaComissionado;
	private boolean temCatalogo;
	private boolean temEncarte;
	private boolean temCercaVirtual;
	private boolean usarEstoqueContabil;
	private boolean validaProdutoPeloAgrupamentoPedido;
	private boolean validaPrazoDigitado;
	private boolean usaProdutoRelacionado;
	private boolean totalizaPedidoSemArrendondamentoNoItem;
	private boolean usaClassPedFilial;
	private boolean vendaCasadaObrigaVenderTodosProdutos;
	private boolean usarNovasFuncoesWS;
	private boolean calcularStSemArrendondamento;
	private boolean usarCodigoOriginalParaBuscarProduto;
	private boolean utilizaProntaEntrega;
	private boolean usaPesquisaLiteral;
	private boolean utilizaImpressao;
	private boolean exibeComposicaoEmbalagemCompartilhamentoPedido;
	private boolean usaAtualizacao;
	private boolean usaAtualizacaoItens;
	private String usuarioFTP;
	private int delayRotinaImpressao;
	private String tipoLogRegistrar;
	private String msgPadraoCompartilharProdutoWhatsapp;
	private boolean usaPoliticaGuelta;
	private ArrayList<Double> valoresGuelta;
	private double valorGuelta1;
	private double valorGuelta2;
	private boolean validarMultiploPedidoBonificacao;
	private boolean validarDataFaturamentoNoEnvio;
	private int usaPedidoBonificacao;
	private boolean usaTelaAntigaPesquisaPedidos;
	private boolean usaPoliticaDebitoCreditoTroca;
	private boolean usaOutrosMotivoTroca;
	private boolean usaMotivoTroca;
	private boolean usaPrecoOriginalComoPrecoMinimo;
	private boolean usaListaDivulgacao;
	private int validarClienteAntesDeEnviarPedido;
	private int validarCNPJCPFOnlinePreCadastro;
	private double valorLimiteCreditoPedidoPreCadastro;
	private String tipoFreteInvalido;
	private String veiculoInvalida;
	private String transportadoraInvalida;
	private boolean utilizaLimiteCreditoDiarioCliente;
	private int tamanhoMsgCorreio;
	private int utilizaTrocaProdutos;
	private String tituloMarkup;
	private String prazoPagDefaultTabelaPreco1;
	private String prazoPagDefaultTabelaPreco2;
	private String prazoPagDefaultTabelaPreco3;
	private String corPrazoPagDefaultTabelaPreco;
	private String corPrazoPagDefaultTabelaPreco1;
	private String corPrazoPagDefaultTabelaPreco2;
	private String corPrazoPagDefaultTabelaPreco3;
	private boolean habilitaFiltroPorGrupoPcom5;
	private boolean realizaPrecadastroOffline;
	private String textoCompartilharImgTitulo;
	private String textoCompartilharImgSubTitulo;
	private int toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento;
	private String mensagemClienteSemLocalizacaoObrigatoria;
	private String mensagemClienteSemLocalizacaoOpcional;
	private int tamanhoObsPedido;

	/**
	 * Starts at -1 instead of the zero every other numeric field gets by default, so zero here is
	 * a real value and not the unset state.
	 */
	private long dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos = -1;

	private boolean moduloOnLineAtualizarCliente;
	private boolean moduloOnLineAtualizarTitulo;
	private boolean moduloOnLineAtualizarEstoque;
	private boolean moduloOnLineAtualizarTabelaPreco;
	private boolean moduloOnlineAtualizarEstoqueItens;
	private int permiteInclusaoEmLote;
	private boolean usaClienteTabelaPreco;

	//Quantidade máxima e mínima de foto para check_in
	private  int quantidadeMaximaFotosCheckIn;
	private  int quantidadeMinimaFotosCheckIn;

	//Quantidade máxima e mínima de foto para check_out
	private  int quantidadeMaximaFotosCheckOut;
	private  int quantidadeMinimaFotosCheckOut;

	// Tipo de impressora utilizado
	private int tipoImpressora;

	private int tipoCercaBonificacao;
	private int tipoCercaBonificacaoAlteracao;
	private int tipoCercaCheckIn;
	private int tipoCercaCheckOut;
	private int tipoCercaNaoVendaNaoVisita;
	private int tipoCercaNaoVendaNaoVisitaAlteracao;
	private int tipoCercaPedido;
	private int tipoCercaPedidoAlteracao;

	//Tamanho da observação da justificativa
	private int tamanhoObsJustificativa;

	private int ultimoBackup;

    private int tamanhoQuantidadeListaProdutos;

	private int tecladoNumericoFontSize;
	private int tecladoNumericoPaddingBottom;
	private int tecladoNumericoPaddingLeft;
	private int tecladoNumericoPaddingRight;
	private int tecladoNumericoPaddingTop;

	private int validarPedidoAntesDeEnviar;

    private BancoDeDados banco;

    //Valor de frete
    private double valorFrete;

    /**
     * The banco field is assigned before the two loaders run. System defaults are applied first
     * and carregarValoresDefault second, so any value both of them set keeps the second one.
     */
    public Parametros(BancoDeDados banco) {
        this.banco = banco;
        carregarValoresDefaultSistema();
        carregarValoresDefault();
    }

    // Retorna true se a tabela informada possui ao menos um registro.
	public boolean considerarParametroPorTabela(String src) {
        Cursor cursor = banco.select("SELECT _ID FROM " + src + "   LIMIT 1 ");
		// moveToFirst is false when the result is empty, so an empty table yields false. The
		// cursor is closed before returning on both outcomes.
		boolean retorno = cursor.moveToFirst() ? true : false;
		cursor.close();
		return retorno;
	}

	public int getQuantidadeMaximaFotosCheckIn() {
		return quantidadeMaximaFotosCheckIn;
	}

	/**
	 * The check-in and check-out photo limits are set only from inside this class. The shown code
	 * does not check that the minimum stays at or below the maximum.
	 */
	private void setQuantidadeMaximaFotosCheckIn(int quantidadeMaximaFotosCheckIn) {
		this.quantidadeMaximaFotosCheckIn = quantidadeMaximaFotosCheckIn;
	}

	public int getQuantidadeMinimaFotosCheckIn() {
		return quantidadeMinimaFotosCheckIn;
	}

	private void setQuantidadeMinimaFotosCheckIn(int quantidadeMinimaFotosCheckIn) {
		this.quantidadeMinimaFotosCheckIn = quantidadeMinimaFotosCheckIn;
	}

	public int getQuantidadeMaximaFotosCheckOut() {
		return quantidadeMaximaFotosCheckOut;
	}

	private void setQuantidadeMaximaFotosCheckOut(int quantidadeMaximaFotosCheckOut) {
		this.quantidadeMaximaFotosCheckOut = quantidadeMaximaFotosCheckOut;
	}

	public int getQuantidadeMinimaFotosCheckOut() {
		return quantidadeMinimaFotosCheckOut;
	}

	private void setQuantidadeMinimaFotosCheckOut(int quantidadeMinimaFotosCheckOut) {
		this.quantidadeMinimaFotosCheckOut = quantidadeMinimaFotosCheckOut;
	}

	/**
	 * Returns the inverse of the stored flag. Storing false makes this return true, so a caller
	 * that sets the field must account for the negation.
	 */
	public boolean isCalcularStSemArrendondamento() {
		return !calcularStSemArrendondamento;
	}

	private void setCalcularStSemArrendondamento(boolean calcularStSemArrendondamento) {
		this.calcularStSemArrendondamento = calcularStSemArrendondamento;
	}

	/**
	 * Each online-module update flag reports true only while isModuloOnlineHabilitado() also
	 * holds. Turning the module off silences all of them without touching the stored flags.
	 */
	public boolean isModuloOnLineAtualizarCliente() {
		return moduloOnLineAtualizarCliente && isModuloOnlineHabilitado();
	}

	private void setModuloOnLineAtualizarCliente(boolean moduloOnLineAtualizarCliente) {
		this.moduloOnLineAtualizarCliente = moduloOnLineAtualizarCliente;
	}

	public boolean isModuloOnLineAtualizarTitulo() {
		return moduloOnLineAtualizarTitulo && isModuloOnlineHabilitado();
	}

	private void setModuloOnLineAtualizarTitulo(boolean moduloOnLineAtualizarTitulo) {
		this.moduloOnLineAtualizarTitulo = moduloOnLineAtualizarTitulo;
	}

	public boolean isModuloOnLineAtualizarEstoque() {
		return moduloOnLineAtualizarEstoque && isModuloOnlineHabilitado();
	}

	private void setModuloOnLineAtualizarEstoque(boolean moduloOnLineAtualizarEstoque) {
		this.moduloOnLineAtualizarEstoque = moduloOnLineAtualizarEstoque;
	}

	public boolean isModuloOnLineAtualizarTabelaPreco() {
		return moduloOnLineAtualizarTabelaPreco && isModuloOnlineHabilitado();
	}

	public int getPermiteInclusaoEmLote() {
		return permiteInclusaoEmLote;
	}

	/*	verifica se o sistema usara o filtro por grupo pcom5 */
	public boolean isHabilitaFiltroPorGrupoPcom5() {
		return habilitaFiltroPorGrupoPcom5;
	}

	public void setHabilitaFiltroPorGrupoPcom5(boolean habilitaFiltroPorGrupoPcom5) {
		this.habilitaFiltroPorGrupoPcom5 = habilitaFiltroPorGrupoPcom5;
	}

	private void setModuloOnLineAtualizarTabelaPreco(boolean moduloOnLineAtualizarTabelaPreco) {
		this.moduloOnLineAtualizarTabelaPreco = moduloOnLineAtualizarTabelaPreco;
	}

	/**
	 * Besides the online module being enabled, this also requires that the parameters from
	 * Utilitarios.getParametros() do not accept the same product more than once per order. That
	 * check reads the shared instance, not necessarily this one.
	 */
	public boolean isModuloOnlineAtualizarEstoqueItens() {
		return moduloOnlineAtualizarEstoqueItens && isModuloOnlineHabilitado() &&
			   !Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido();
	}

	private void setModuloOnlineAtualizarEstoqueItens(boolean moduloOnlineAtualizarEstoqueItens) {
		this.moduloOnlineAtualizarEstoqueItens = moduloOnlineAtualizarEstoqueItens;
	}

	private void setPermiteInclusaoEmLote(int permiteInclusaoEmLote) {
		this.permiteInclusaoEmLote = permiteInclusaoEmLote;
	}

	public String getPrazoPagDefaultTabelaPreco1() {
		return prazoPagDefaultTabelaPreco1;
	}

	private void setPrazoPagDefaultTabelaPreco1(String prazoPagDefaultTabelaPreco1) {
		this.prazoPagDefaultTabelaPreco1 = prazoPagDefaultTabelaPreco1;
	}

	public String getPrazoPagDefaultTabelaPreco2() {
		return prazoPagDefaultTabelaPreco2;
	}

	private void setPrazoPagDefaultTabelaPreco2(String prazoPagDefaultTabelaPreco2) {
		this.prazoPagDefaultTabelaPreco2 = prazoPagDefaultTabelaPreco2;
	}

	public String getPrazoPagDefaultTabelaPreco3() {
		return prazoPagDefaultTabelaPreco3;
	}

	private void setPrazoPagDefaultTabelaPreco3(String prazoPagDefaultTabelaPreco3) {
		this.prazoPagDefaultTabelaPreco3 = prazoPagDefaultTabelaPreco3;
	}

	public String getCorPrazoPagDefaultTabelaPreco() {
		return corPrazoPagDefaultTabelaPreco;
	}

	private void setCorPrazoPagDefaultTabelaPreco(String corPrazoPagDefaultTabelaPreco) {
		this.corPrazoPagDefaultTabelaPreco = corPrazoPagDefaultTabelaPreco;
	}

	public String getCorPrazoPagDefaultTabelaPreco1() {
		return corPrazoPagDefaultTabelaPreco1;
	}

	private void setCorPrazoPagDefaultTabelaPreco1(String corPrazoPagDefaultTabelaPreco1) {
		this.corPrazoPagDefaultTabelaPreco1 = corPrazoPagDefaultTabelaPreco1;
	}

	public String getCorPrazoPagDefaultTabelaPreco2() {
		return corPrazoPagDefaultTabelaPreco2;
	}

	private void setCorPrazoPagDefaultTabelaPreco2(String corPrazoPagDefaultTabelaPreco2) {
		this.corPrazoPagDefaultTabelaPreco2 = corPrazoPagDefaultTabelaPreco2;
	}

	public String getCorPrazoPagDefaultTabelaPreco3() {
		return corPrazoPagDefaultTabelaPreco3;
	}

	private void setCorPrazoPagDefaultTabelaPreco3(String corPrazoPagDefaultTabelaPreco3) {
		this.corPrazoPagDefaultTabelaPreco3 = corPrazoPagDefaultTabelaPreco3;
	}

	public String getmsgPadraoCompartilharProdutoWhatsapp() {
		return msgPadraoCompartilharProdutoWhatsapp;
	}

	private void setmsgPadraoCompartilharProdutoWhatsapp(String msgPadraoCompartilharProdutoWhatsapp) {
		this.msgPadraoCompartilharProdutoWhatsapp = msgPadraoCompartilharProdutoWhatsapp;
	}

	public String getmensagemClienteSemLocalizacaoObrigatoria() {
		return mensagemClienteSemLocalizacaoObrigatoria;
	}

	private void setmensagemClienteSemLocalizacaoObrigatoria(String mensagemClienteSemLocalizacaoObrigatoria) {
		this.mensagemClienteSemLocalizacaoObrigatoria = mensagemClienteSemLocalizacaoObrigatoria;
	}

	public String getmensagemClienteSemLocalizacaoOpcional() {
		return mensagemClienteSemLocalizacaoOpcional;
	}

	private void setmensagemClienteSemLocalizacaoOpcional(String mensagemClienteSemLocalizacaoOpcional) {
		this.mensagemClienteSemLocalizacaoOpcional = mensagemClienteSemLocalizacaoOpcional;
	}

	public boolean isRealizaPrecadastroOffline() {
		return realizaPrecadastroOffline;
	}

	public void setRealizaPrecadastroOffline(boolean realizaPrecadastroOffline) {
		this.realizaPrecadastroOffline = realizaPrecadastroOffline;
	}

	public boolean isExibeComposicaoEmbalagemCompartilhamentoPedido() {
		return exibeComposicaoEmbalagemCompartilhamentoPedido;
	}

	public void setExibeComposicaoEmbalagemCompartilhamentoPedido(boolean exibeComposicaoEmbalagemCompartilhamentoPedido) {
		this.exibeComposicaoEmbalagemCompartilhamentoPedido = exibeComposicaoEmbalagemCompartilhamentoPedido;
	}

	public boolean isCompararPedidosSemelhantes() {
		return compararPedidosSemelhantes;
	}

	public void setCompararPedidosSemelhantes(boolean compararPedidosSemelhantes) {
		this.compararPedidosSemelhantes = compararPedidosSemelhantes;
	}

	/*  padrao de dias que deseja comparar o pedido */
	public int getDiasCompararPedidosSemelhantes() {
		return diasCompararPedidosSemelhantes;
	}

	public void setDiasCompararPedidosSemelhantes(int diasCompararPedidosSemelhantes) {
		this.diasCompararPedidosSemelhantes = diasCompararPedidosSemelhantes;
	}

	public double getPercentualAvisoPedidoSemelhante() {
		return percentualAvisoPedidoSemelhante;
	}

	public void setPercentualAvisoPedidoSemelhante(double percentualAvisoPedidoSemelhante) {
		this.percentualAvisoPedidoSemelhante = percentualAvisoPedidoSemelhante;
	}

    /**
     * Public, unlike most setters here, so other code can change usaClassPedFilial after
     * construction.
     */
    public void setUsaClassPedFilial(boolean UsaClassPedFilial) {
        this.usaClassPedFilial = UsaClassPedFilial;

    }

    public int getDelayRotinaImpressao() {
        return delayRotinaImpressao;
    }

    public void setDelayRotinaImpressao(int delayRotinaImpressao) {
        this.delayRotinaImpressao = delayRotinaImpressao;
    }

    public double getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(double valorFrete) {
        this.valorFrete = valorFrete;
    }

    public BancoDeDados getBanco() {
        return banco;
    }

    /**
     * Only swaps the database reference. Values already loaded are not reloaded, and later calls
     * to considerarParametroPorTabela query the new database.
     */
    public void setBanco(BancoDeDados banco) {
        this.banco = banco;
    }

    /**
     * Sets every feature flag listed here to false. The date fields get placeholder text and the
     * release numbers get fixed values, giving a complete baseline before carregarValoresDefault
     * runs.
     */
    private void carregarValoresDefaultSistema() {
        setBloqueadoUpdate(false);
        setBloqueadoDataValidade(false);
        setConsiderarTabelaPrecoDescProMix(false);
        setConsiderarCodClienteDescProMix(false);
        setConsiderarCodClienteDescProMixCasada(false);
        setConsiderarTabelaPrecoDescPro(false);
        setBloqueaProdutosPorCliente(false);
        setUsaAbatimentoNoPedido(false);
        setUsaFilial(false);
        setUsaFilialProduto(false);
        setUsaPrazosPagTabelaPreco(false);
        setUsaPromotorNoPedido(false);
        setUsaTipoFreteNoPedido(false);
        setUsaTransporadoraNoPedido(false);
        setUsaMotoristaNoPedido(false);
        setUsaVeiculoNoPedido(false);
        setUsaResponsavelNoPedido(false);
        setProdutoClassificacaoPed(false);
        setValorMinimoPedidoPorAgrupamentoPedido(false);
        setUsaProdutoCasado(false);
        setUsaProdutoRelacionado(false);
        setUsaProdutoClassificacao(false);
        setUsaClienteLinhaVenda(false);
        setUsaPortador(false);
        setUsaRcaComissionado(false);
        setValidaRcaComissionado(false);
        setTemCatalogo(false);
        setTemEncarte(false);
        setUsaClientePromotor(false);
        setUsaProdutoPromotor(false);
        setUsaDebitoCreditoCliente(false);
        setUsarEstoqueContabil(false);
        setConexaoCompletaObrigatoria(false);
        // These hold display text rather than a date-time. Code that reads them must not assume
        // the value is parseable as a date.
        setDataHoraUltimaReplicacao("Indisponível");
        setDataHoraExportacaoDados("Indisponível");
        setReleaseSistema(0);
        // The online sales module release starts at 37 and the web service release at 9. The
        // system release starts at 0, so the three numbers are independent of each other.
        setReleaseModuloOnLineVendas(37);
        // Assigned directly to the field, not through a setter like the other values in this
        // method.
        releaseWsVendas = 9;
        // Stored as a day/month/year string, so comparing it to a date requires parsing it in that
        // order.
        setDataValidade("31/12/2029");
    }

}
