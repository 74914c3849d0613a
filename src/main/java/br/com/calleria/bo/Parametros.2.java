package br.com.calleria.bo;

import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.enumerator.PriorityGeolocalizacaoEnum;
import br.com.calleria.util.AppJCom;

import java.util.ArrayList;

/**
 * Holds every configurable parameter of the app in one object. carregarValoresDefault gives each
 * one a starting value before any stored configuration is applied.
 */
public class Parametros {

    /**
     * Guelta values as a list. The defaults leave it with one entry of 0, not empty, so reading
     * index 0 works straight after the defaults are loaded.
     */
    private ArrayList<Double> valoresGuelta;
    /**
     * Must be set before carregarValoresDefault runs, because one default is read through this
     * object's context. If it is still null at that point, loading the defaults throws a
     * NullPointerException.
     */
    private BancoDeDados banco;
	
	/**
	 * Assigns a default to every parameter. Many defaults are read from Android resources through
	 * AppJCom.getContext(), so the application context must already be available. Strings are
	 * resolved once, in the locale active at that moment. A later locale change does not update
	 * them until this runs again.
	 */
	private void carregarValoresDefault(){
		setAceitaVendaClienteRestrito(false);
		setAceitaVendaProdutoSemEstoque(false);
		setAceitaVendaPrecoForaPermitido(0);
		setBloqueiaEnvioPedidoClienteRestrito(0);
		setBloqueaLimiteCredito(true);
		setConcedeCreditoMomentoVenda(false);
		setControlaEstoqueDosProdutos(0);
        // Rounding precision differs per tax figure: ST rounds to 2 decimal places, while IPI, ST
        // credit and ST base keep 6. Changing one does not change the others.
        setCasasDecimaisArrendondamentoSt(2);
        setCasasDecimaisArrendondamentoIPI(6);
        setCasasDecimaisArrendondamentoStCredito(6);
        setCasasDecimaisArrendondamentoStBase(6);
        setCasasDecimaisPercentualDesconto(2);
		setDesabilitaTabelaPrecoMinimoMaximo(false);
		setDesabilitaTrocaPrazosTabelaPreco(false);
		setExibeCodigoProdutoAntesDescricao(false);
		setPermiteNaoEnviarPedidoNovo(0);
		setTotalizaPelaQtdVolume(false);
		setUsaPrecoOriginalComoPrecoMinimo(false);
		setUsarCodigoOriginalParaBuscarProduto(false);
		setUtilizaImpressao(false);
		setValidaPrazoDigitado(false);
		setExibirPesquisarPedidosNaListaDeProdutos(true);
		setExigirSenhaParaEntrarSistema(false);
		setValidaProdutoPeloAgrupamentoPedido(false);
		setSePessoaFisicaDataNascimentoObrigatorio(false);
        setSeJuridicaInscricaoEstadualObrigatorio(false);
		setExibirCaixaDeDesconto(false);
		setAlteraCorProdutoDestacado(false);
		setPermiteAlterarPrecoDoProdutoNaTroca(true);
		setExibirPrecoTabela(false);
		setTotalizaPedidoSemArrendondamentoNoItem(false);
		setValidarPedidoAntesDeEnviar(0);
		setValidarClienteAntesDeEnviarPedido(0);
		setModuloOnLineSalvarEnviar(true);
		setModuloOnLineValidarSalvarEnviar(true);
		setModuloOnLineAtualizarCliente(true);
		setModuloOnLineAtualizarTitulo(true);
		setModuloOnLineAtualizarEstoque(true);
		setModuloOnLineAtualizarTabelaPreco(true);
		setModuloOnlineAtualizarEstoqueItens(true);
		setModuloOnLineAtualizaQtdVolumePesoBruto(true);
		setModuloOnLineHabilitado(false);
		setHabilitaBaixaTitulo(false);
		setObrigarUsarPortadorDefault(false);
		setAvisarQuantidadeNaoAtendida(false);
		setCalcularStSemArrendondamento(false);
		// Markup
        setExibePercentualMarkup(true);
        setCalcularMarkupInvertido(false);
		setCalcularMarkupPCOM2(false);
		setCalcularMarkupPCOM3(false);
		// Fim Markup
		setTemCercaVirtual(false);
		setPermiteAlterarForaDaCerca(false);
		setAtivarGpsInicializacao(false);
		setAceitaProdutoMaisDeUmaVezNoPedido(false);
		setExibePrecoProdutoCatalago(true);
		setExibeEstoqueProdutoCatalago(true);
		setExibeCatalagoEncarteDentroPedido(true);
		setHabilitaDashboard(false);
		setCompartilhamentoPedidoModoPaisagem(false);
		setCompartilharAbrirPedido(false);
		setHabilitaFiltroPorGrupoPcom5(true);
		setVendaCasadaObrigaVenderTodosProdutos(false);
		setSolicitarEmailCopia(false);
		setSolicitarEmail2Copia(false);
		setHabilitaConsultaSintegra(false);
		setHabilitaVisualizacaoSintegra(false);
		setPermiteVendaClientesNaoHabilitadoSintegra(false);
		setReceberBancoDados(false);
		setExibeGrupoClientePrincipal(false);
		setExibeGrupoProdutoPrincipal(false);
		setHabilitaNaCapaPedidoEmitirRPA(false);
		setHabilitaNaCapaPedidoValorFrete(false);
		setHabilitaNaCapaPedidoDataVencimentoFrete(false);
        setExibirObservacaoClientesAntesTransacao(false);
        setHabilitaObservacao1Obrigatoria(false);
        setHabilitaObservacao2Obrigatoria(false);
        setHabilitaObservacao3Obrigatoria(false);
		setHabilitaObservacoes2(false);
		setHabilitaObservacoes3(false);
		setGravarCoordenadasGps(true);
		setExibeParesRodape(false);
		setDigitarObsPedidoObrigatorio(false);
		setEncarteExibirFotoPadraoProdutoSemFoto(true);
		setExibirEncarteComoPadraoDentroPedido(true);
		setPermiteAlterarTabelaPreco(false);
		setPermiteInclusaoEmLote(0);
		setExibirMultiploListaItens(false);
		setExibirEstoqueListaItens(false);
		setNaoExibirPedidoPreCadastroClienteExistente(true);
		setValidarMultiploPedidoBonificacao(true);
		setPreencherCorFundo(false);
		setHabilitaRestauraBKP(true);
		setCompartilharPedido(false);
		setCompartilharEncarte(false);
		setCalculaSTComPrecoCusto(false);
		setHabilitaEnviarFotosPreCadastro(false);
		setHabilitaEnviarFotosCliente(false);
		setHabilitaLegendaProdutoEsgotadoEncarte(true);
		setCalcularIpi(false);
		setConsideraImpostoNoLimiteCredito(true);
		setConsideraImpostoNoPrazoPagFormaPag(true);
		setCarregaPcom0PrecoMinimo(false);
		setUsaClienteTabelaPreco(false);
		setUsaMotivoTroca(false);
		setUsaOutrosMotivoTroca(false);
		setConsideraImpostoICMSMarkup(false);
		setConsideraImpostoICMSSTCMV(false);
		setPermiteVendaAbaixoMarkupMinimoProduto(false);
		setPermiteVendaAbaixoMarkupMinimoPedido(false);
		setExibirPrecoFabrica(false);
		setHabilitarDataDeTroca(false);
		setBloqueiaEnvioPedidoLimiteCreditoAtingido(0);
        setPermiteAlterarPedidoEnviado(false);
		setUtilizaProntaEntrega(false);
        setImprimirCodigoBarrasReduzidoBoletoProntaEntrega(false);
        setImprimirReciboBoletoProntaEntrega(false);
		setPermiteDigitarEnderecoEntrega(true);
		setUtilizaLimiteCreditoDiarioCliente(false);
		setExibirFotosProdutosCompartilhamentoPedido(false);
		setExibirLegendaStatusPedidoBonificacao(false);
		setQuantidadeSaltoLinhasNoFinalDocumento(0);
		setStatusPermiteAlteracaoPedido("");
		setStatusPermiteCancelarPedido("");
		setTituloMarkup("Markup");
		setLegendaMarkup("Percentual de markup do pedido");
		setCaracterMarkup("%");
		setPercentualMultiplicacaoMarkup(100.0);
		setValidarCNPJCPFOnlinePreCadastro(0);
		setPermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois(false);
		setExibirGrupoFotosComNovasAlteradasDuranteDias(7);
		setLegendaPoliticaComercial0("Normal");
		setLegendaPoliticaComercial1("Promoção");
		setLegendaPoliticaComercial2("Desconto Progressivo no Mix");
		setLegendaPoliticaComercial3("Desconto Progressivo");
		setLegendaPoliticaComercial4("Promoção do Cliente");
		setLegendaPoliticaComercial5("Combo");
		setLegendaPoliticaComercial6("Bonificação");
		setOcultarSaldoDebitoCredito(false);
		setCancelarPedidoAntesEnviarAlteracao(false);
		setHabilitaCheckInCheckOut(false);
		// The regular interval (5) is above the fastest interval (2). Keep the fastest at or below
		// the regular one when changing either.
		setIntervalGeolocalizacao(5);
		setFastestIntervalGeolocalizacao(2);
		// Stores the enum's ordinal, not its name. Reordering or inserting constants in
		// PriorityGeolocalizacaoEnum changes which priority a saved number refers to.
		setPriorityGeolocalizacao(PriorityGeolocalizacaoEnum.HIGH_ACCURACY.ordinal());
		// Each day uses a "start,end" pair in HH:mm, split on the comma. The default spans the
		// whole day, from 00:00 to 23:59, for all seven days.
		setHorarioLeituraSegundaFeira("00:00,23:59");
		setHorarioLeituraTercaFeira("00:00,23:59");
		setHorarioLeituraQuartaFeira("00:00,23:59");
		setHorarioLeituraQuintaFeira("00:00,23:59");
		setHorarioLeituraSextaFeira("00:00,23:59");
		setHorarioLeituraSabado("00:00,23:59");
		setHorarioLeituraDomingo("00:00,23:59");
		setLegendaCabecalhoSeletorLivre("Seleção Livre");
		setLegendaSeletorLivre1("Seleção Livre 1");
		setLegendaSeletorLivre2("Seleção Livre 2");
		setLegendaSeletorLivre3("Seleção Livre 3");
		setMascaraCPFPrecadastro("");
		setMascaraCNPJPrecadastro("");
		setMascaraCepPrecadastro("");
		setMascaraTelefone1Precadastro("");
		setMascaraTelefone2Precadastro("");
		setMascaraFaxPrecadastro("");
		setMascaraTelefoneReferencia1Precadastro("");
		setMascaraTelefoneReferencia2Precadastro("");
		setMascaraTelefoneReferencia3Precadastro("");
		setMascaraCampoLivre1Precadastro("");
		setMascaraCampoLivre2Precadastro("");
		setMascaraCampoLivre3Precadastro("");
		setMascaraCampoLivre4Precadastro("");
		setHabilitarPreCadastro(true);
		setExibirSubDescricaoCliente(0);
		setBuscarProdutosComoInterger(true);
		setPermiteDuplicarPedido(false);
		setDebugGeoProcessamento(false);
		setExibirDataFaturamentoComoCaixaDeTexto(false);
		setQuantidadeRegistroAbrirBuscaNaSelecao(0);
		setHostLocal("");

		// Validation messages come from string resources. They are copied as text at load time, so
		// they do not follow later resource or locale changes.
		setFilialInvalida(AppJCom.getContext().getString(R.string.mensagemErrorFilialInvalida));
		setClassPedidoInvalida(AppJCom.getContext().getString(R.string.mensagemErrorClassificacaoInvalido));
		setTabelaInvalida(AppJCom.getContext().getString(R.string.mensagemErrorTabelaInvalido));
		setPrazoPagamentoInvalido(AppJCom.getContext().getString(R.string.mensagemErrorPrazoInvalido));
		setFormaPagamentoInvalido(AppJCom.getContext().getString(R.string.mensagemErrorFormaInvalido));
		setPortadorInvalido(AppJCom.getContext().getString(R.string.mensagemErrorPortadorInvalido));
		setPromotorInvalido(AppJCom.getContext().getString(R.string.mensagemErrorPromotor));
		setRcaComissionadoInvalido(AppJCom.getContext().getString(R.string.mensagemErrorRcaComissionadoInvalido));
		setTipoFreteInvalido(AppJCom.getContext().getString(R.string.mensagemErrorTipoFreteInvalido));
		setResponsavelInvalido(AppJCom.getContext().getString(R.string.mensagemErrorResponsavelFreteInvalido));
		setTransportadoraInvalida(AppJCom.getContext().getString(R.string.mensagemErrorTransportadoraInvalido));
		setVeiculoInvalida(AppJCom.getContext().getString(R.string.mensagemErrorVeiculoInvalido));
		setMotoristaInvalido(AppJCom.getContext().getString(R.string.mensagemErrorMotoristaInvalido));

		// Both strings are 43 characters long by default. They are kept as text, so changing the
		// length of one does not change the other.
		setCamposObrigatoriosPreCadastro("1111111111111111111111111111111111111111222");
		setCamposPreenchimentoAutomaticoPreCadastro("1111111111111111111111111111111111111111111");

		setLegendaCampoLivre1PreCad("Campo Livre");
		setLegendaCampoLivre2PreCad("Campo Livre");
		setLegendaCampoLivre3PreCad("Campo Livre");
		setLegendaCampoLivre4PreCad("Campo Livre");

		// Status legends 0 through 10 pair with the colours 0 through 10 below. Adding a status
		// means adding both a legend and a colour, or the two sets fall out of step.
		setLegendaPedidoStatus0(AppJCom.getContext().getString(R.string.FrmPesquisaRapida_txtStatus0));
		setLegendaPedidoStatus1(AppJCom.getContext().getString(R.string.FrmPesquisaRapida_txtStatus1));
		setLegendaPedidoStatus2(AppJCom.getContext().getString(R.string.FrmPesquisaRapida_txtStatus2));
		setLegendaPedidoStatus3(AppJCom.getContext().getString(R.string.FrmPesquisaRapida_txtStatus3));
		setLegendaPedidoStatus4(AppJCom.getContext().getString(R.string.FrmPesquisaRapida_txtStatus4));
		setLegendaPedidoStatus5(AppJCom.getContext().getString(R.string.FrmPesquisaRapida_txtStatus5));
		setLegendaPedidoStatus6(AppJCom.getContext().getString(R.string.FrmPesquisaRapida_txtStatus6));
		setLegendaPedidoStatus7(AppJCom.getContext().getString(R.string.FrmPesquisaRapida_txtStatus7));
		setLegendaPedidoStatus8(AppJCom.getContext().getString(R.string.FrmPesquisaRapida_txtStatus8));
		setLegendaPedidoStatus9(AppJCom.getContext().getString(R.string.FrmPesquisaRapida_txtStatus9));
        setLegendaPedidoStatus10(AppJCom.getContext().getString(R.string.FrmPesquisaRapida_txtStatus10));

		// The colour resource is read with getString, so the colour is kept as text, not as a
		// packed int. Anything using it has to parse the string.
		setCorLegendaPedidoStatus0(AppJCom.getContext().getResources().getString(R.color.shape_list_status0));
		setCorLegendaPedidoStatus1(AppJCom.getContext().getResources().getString(R.color.shape_list_status1));
		setCorLegendaPedidoStatus2(AppJCom.getContext().getResources().getString(R.color.shape_list_status2));
		setCorLegendaPedidoStatus3(AppJCom.getContext().getResources().getString(R.color.shape_list_status3));
		setCorLegendaPedidoStatus4(AppJCom.getContext().getResources().getString(R.color.shape_list_status4));
		setCorLegendaPedidoStatus5(AppJCom.getContext().getResources().getString(R.color.shape_list_status5));
		setCorLegendaPedidoStatus6(AppJCom.getContext().getResources().getString(R.color.shape_list_status6));
		setCorLegendaPedidoStatus7(AppJCom.getContext().getResources().getString(R.color.shape_list_status7));
		setCorLegendaPedidoStatus8(AppJCom.getContext().getResources().getString(R.color.shape_list_status8));
		setCorLegendaPedidoStatus9(AppJCom.getContext().getResources().getString(R.color.shape_list_status9));
        setCorLegendaPedidoStatus10(AppJCom.getContext().getResources().getString(R.color.shape_list_status10));

		setLegendaAlteracaoStatus2("Indefinido");
		setLegendaAlteracaoStatus3("Indefinido");
		setLegendaNaoVisitaStatus2("Indefinido");
		setLegendaNaoVisitaStatus3("Indefinido");

		setPrazoPagDefaultTabelaPreco("");
		setPrazoPagDefaultTabelaPreco1("");
		setPrazoPagDefaultTabelaPreco2("");
		setPrazoPagDefaultTabelaPreco3("");

		setCorPrazoPagDefaultTabelaPreco("");
		setCorPrazoPagDefaultTabelaPreco1("");
		setCorPrazoPagDefaultTabelaPreco2("");
		setCorPrazoPagDefaultTabelaPreco3("");
		setCodigoEmpresa("");
		setCodigoEmpresaLogo("");
		// Colours written directly in code are plain "#RRGGBB" strings. Unlike the resource-based
		// colours above, they do not follow theme or resource changes.
		setCorFundoProdutoDestacado("#4F4F4F");
		setCorTituloAbertoNegativo("#1E90FF");
		setLegendaTituloAbertoNegativo("ABERTO");
		setHostComunicacaoOnLine("");
		setFormatoOrdemAtendimento("0");
		setTipoLogRegistrar("0");
		// Backup host comes first, then the main host, for the user-control web service. These two
		// defaults have no trailing slash, while the sales-module pair below ends with one. Code
		// that appends paths has to cope with both forms.
		setHostComunicacaoWebServicesBkp("http://online.sales-backup.example/controle_usuarios_ws_v7");
		setHostComunicacaoWebServices("http://online.sales-main.example/controle_usuarios_ws_v8");
		setCor1DesenhoTecnico("#000000");
		setCor2DesenhoTecnico("#CDC5BF");
		setCor3DesenhoTecnico("#FF0000");
		setCor4DesenhoTecnico("#FF8C00");
		setCor5DesenhoTecnico("#FFFF00");
		setCor6DesenhoTecnico("#0000FF");
		setCor7DesenhoTecnico("#0000CD");
		setCor8DesenhoTecnico("#7CFC00");
		setCor9DesenhoTecnico("#228B22");

		// Comma-separated list of the 26 Brazilian state codes plus DF, 27 entries in all.
		// Dropping a code removes that UF from the list built from this value.
		setRelacaoUFPrecadastro("AC,AL,AP,AM,BA,CE,DF,ES,GO,MA,MT,MS,MG,PA,PB,PR,PE,PI,RJ,RN,RS,RO,RR,SC,SP,SE,TO");

		// This default is read through banco's context instead of AppJCom, which is why banco must
		// already be set.
		setLegendaGruposProdutos1(banco.getContext().getResources().getString(R.string.cabecalhoSpinnerGrupoProdutos));
		setLegendaGruposProdutos2("Indefinido");
		setLegendaGruposProdutos3("Indefinido");

		setDataHoraRestauracao("");
		setDataHoraUltimoBKP("");

		setLegendaObservacoes1("Observações do pedido");
		setLegendaObservacoes2("Observações interna");
		setLegendaObservacoes3("Observações da nota");

		setCodigoTabelaPrecoPedidoPreCadastro("");
        setCodigoClassificacaoPedPedidoPreCadastro("");
        setCodigoPrazoPagPedidoPreCadastro("");
        setCodigoFormaPagPedidoPreCadastro("");

		setCodigoCorPcomDescProMixCasadaProd1("#FFFF00");
		setCodigoCorPcomDescProMixCasadaProd2("#F26D36");

		setFiltroCaracteresBasicos("");
		setFiltroCaracteresAcentuados("");
		setFiltroCaracteresEspeciais("");

		setLegendaCampoEmail1("E-Mail 1");
		setLegendaCampoEmail2("E-Mail 2");

		setEmpresaNomeRazaoSocial("");
		setEmpresaEndereco("");
		setEmpresaCidade("");
		setEmpresaUf("");
        setEmpresaCep("");
        setEmpresaTelefone("");
		setEmpresaBairro("");
		setEmpresaComplemento("");
        setEmpresaCnpj("");
        setEmpresaIe("");
		setEmpresaNumero("");

		setLegendaTroca("Troca");
		setLegendaTrocar("Trocar");

        // Sales-module hosts, backup first, then main. Both end with "/", unlike the web-service
        // hosts above.
        setHostComunicacaoModuloVendasOnlineBkp("http://online.sales-backup.example/ws_vendas_v9/");
        setHostComunicacaoModuloVendasOnline("http://online.sales-main.example/ws_vendas_v9/");

        // Time of day in HH:mm.
        setDataValidadeHoraBloqueio("23:59");

        //*******************************************************************************************
		//*** INICIO INTEGER DEFAULT ***************************************************************
        //*******************************************************************************************

		setDataValidadePedido(7);

        // Many of the integer settings below are mode selectors where 0 is the default choice.
        // Their other values are interpreted by the code that reads them.
        setHabilitaPedidoPreCadastro(0);
		setArquivoFullProximaConexao(0);
		setAceitaPrazoDigitado(0);
		setApagarBancoDeDadosAposDias(999);
		setToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento(999);
        setApagarPedidosDigitadosAposDias(999);
		setApagarPdfPedidosDigitadosAposDias(7);
		setApagarGeoLocalizacaoLogAposDias(30);
		setDestacaClienteNegativoAposDias(30);
        setMemoriaPrincipalLivre(16);
        setNumeroCasasDecimaisPrecoProdutos(2);
        setNumeroItensPedido(128);

        setPercentualAcrescimoRetorno(0d);
        setPercentualDefaultRetorno(0d);
        setPercentualDescontoRetorno(0d);

        setValorLimiteCreditoPedidoPreCadastro(0d);

		setTamanhoMsgCorreio(256);
        setTamanhoObsPedido(256);

        setPesquisarPedidosAteDias(30);

        // 0 as the default means no backup has been recorded yet.
        setUltimoBackup(0);
		setTamanhoEmailCopia(128);

		setTecladoNumericoPaddingTop(20);
		setTecladoNumericoPaddingBottom(20);
		setTecladoNumericoPaddingLeft(38);
		setTecladoNumericoPaddingRight(38);
		setTecladoNumericoFontSize(30);
		setSeparadorPaddingLeftRight(10);
		setSeparadorPaddingTecladoVirtual(40);
		setUtilizaTrocaProdutos(0);

		setConcedeCreditoNoEnvio(0d);
        setPercentualPrecoReal(0d);
        setPercentualMarkupMinimo(0d);
        setPercentualMaximoAbatimentoNaTroca(999);
        setPortaComunicacaoModuloVendas(8088);
        setPoliticaComercialPreferencial(-1);
        setQtdItensBlocoValidacao(32);
        setQtdItensBlocoGeoLocalizacaoLog(10);

		setProviderLeituraGps(2);

		setAgrupamentoClientes(0);
		setUsaPedidoBonificacao(0);
		setTamanhoObsJustificativa(256);
        setPercentualMarkupMedio(-200d);
        setModuloVendasTimeOut(30);

		setTamanhoCerca(15);
        setTipoCercaPedido(0);
        setTipoCercaBonificacao(0);
        setTipoCercaNaoVendaNaoVisita(0);
        setTipoCercaPedidoAlteracao(0);
        setTipoCercaBonificacaoAlteracao(0);
        setTipoCercaNaoVendaNaoVisitaAlteracao(0);
        setTipoCercaCheckIn(0);
        setTipoCercaCheckOut(0);

        // Check-in and check-out photo counts default to a minimum of 0 and a maximum of 10. Keep
        // each minimum at or below its maximum.
        setQuantidadeMinimaFotosCheckIn(0);
        setQuantidadeMinimaFotosCheckOut(0);

        setQuantidadeMaximaFotosCheckIn(10);
        setQuantidadeMaximaFotosCheckOut(10);

		setTamanhoFonteDesenhoTecnico(20);
		setQuantidadeColunaImpressora(29);
		setTipoImpressora(0);
		setTimeOutLeituraCoordenada(90);

		setGravarCoordenadaGpsPedido(0);
		setGravarCoordenadaGpsBonificacao(0);
		setGravarCoordenadaGpsNaoVendaVisita(0);
		setGravarCoordenadaGpsPreCadastro(0);
        setGravarCoordenadaGpsConexao(0);
		setGravarCoordenadaGpsCheckIn(0);
		setGravarCoordenadaGpsCheckOut(0);

		setAlturaDesenhoTecnico(0);
		setLarguraDesenhoTecnico(0);

		//*******************************************************************************************
		//*** FIM INTEGER DEFAULT ******************************************************************
		//*******************************************************************************************

		//*******************************************************************************************
		//*** INICIO BOOLEAN DEFAULT ***************************************************************
		//*******************************************************************************************

		setNaoConsiderarSaldoDebitoAteDesconto(false);

		//*******************************************************************************************
		//*** FIM BOOLEAN DEFAULT ******************************************************************
		//*******************************************************************************************

		//*******************************************************************************************
		//*** INICIO DOUBLE DEFAULT ****************************************************************
		//*******************************************************************************************

		setTempoLeituraGps(5);
		setDistanciaLeituraGps(15);
		setTempoValidadeLeituraGps(15);
		setQuantidadeCaracteresFiltro(3);

		setPercentualIncrementoAcrescimoDesconto(1.0);
		setPercentualToleranciaArrendodamento(0.5d);
		setQuantidadeIncrementoTransacao(1);

		//*******************************************************************************************
		//*** FIM DOUBLE DEFAULT *******************************************************************
		//*******************************************************************************************

		//*******************************************************************************************
		//*** INICIO INTERGER DEFAULT 2 ************************************************************
		//*******************************************************************************************
		setTamanhoQuantidadeListaProdutos(0);
        setMaximoPedidosSemEnviar(999);
        setMaximoPedidosSemEnviarPorCliente(999);
        setCadastrarCoordenadaGpsCliente(0);
        // Pre-registration photos default to at least 1 and at most 10, so at least one photo is
        // required by default. The minimum must not exceed the maximum.
        setQuantidadeMaximaFotosPreCadastro(10);
        setQuantidadeMinimaFotosPreCadastro(1);
        setQuantidadeMaximaFotosCliente(999);

		setSubDescricaoComoGrupoProduto(0);

		// Default FTP connection settings. The port is 21021, not the usual FTP port 21.
		setUsuarioFTP("backupapp");
		setPortaFTP(21021);
		setHostFTP("000.sales-main.example");
		setSenhaFTP("FTP_PASSWORD_PLACEHOLDER");

		setExibirBotaoPrecoNoProdutoDoCatalogo(false);
		// The default share message comes from a string resource, read once at load time like the
		// other resource texts.
		setmsgPadraoCompartilharProdutoWhatsapp(AppJCom.getContext().getString(R.string.msgPadraoCompartilharProdutoWhatsapp));
		setValorFrete(0d);

		setLegendaTotalFormaPagamentoParaParcelas("Emissão de boletos");
		setCompartilhamentoPedidoExibirDespesasAcessorias(false);
		setCompartilhamentoPedidoSomarAcrescimoParcelaTotalPedido(false);
		setCompartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido(false);

		/*****************************Confirmacoes*****************************/
		setmensagemClienteSemLocalizacaoObrigatoria(AppJCom.getContext().getString(R.string.mensagemConfirmacaoClienteSemLocalizacao1));
		setmensagemClienteSemLocalizacaoOpcional(AppJCom.getContext().getString(R.string.mensagemConfirmacaoClienteSemLocalizacao2));

		setConsideraEstoqueMasNaoExibe(false);
		/*****************************Guelta***********************************/
		setUsaPoliticaGuelta(false);

		// Both guelta values start at zero, alongside the single 0 entry placed in the list below.
		setValorGuelta1(0d);
		setValorGuelta2(0d);

		// The list has to be created through the setter before the add on the next line. Adding
		// first would touch a null or stale list. Calling this method again replaces the list
		// rather than adding a second 0.
		setValoresGuelta(new java.util.ArrayList<Double>());
		valoresGuelta.add(0d);

		setQuantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine(30);

        setEconomizarEspacoImpressaoPedidos(true);
        setExibirObservacoesRetornoTelaPesquisa(true);
        setUsaPoliticaDebitoCreditoTroca(false);
        setCalculaDebitoCreditoPCom5(false);
        setExibirNaCapaEncargosPrazoPag(false);
        setRealizaPrecadastroOffline(false);
        setExibeComposicaoEmbalagemCompartilhamentoPedido(true);
        setCompararPedidosSemelhantes(false);
        // Similar-order comparison looks back 7 days. It warns at 80 percent similarity, and only
        // if comparison is turned on (off by default).
        setDiasCompararPedidosSemelhantes(7);
        setPercentualAvisoPedidoSemelhante(80d);
        setDelayRotinaImpressao(250);
        setPermiteCancelarPedidoEnviado(false);
        setUsaListaDivulgacao(true);
        setListaDivulgacaPesquisaFiltroPorDescricaoProduto(false);
        setListaDivulgacaPesquisaFiltroPorCodigoProduto(false);
        setListaDivulgacaoExibeEstoque(true);
        setListaDivulgacaoConsideraEstoque(true);
        // At most 99 products per divulgation list by default.
        setListaDivulgacaoMaxProdutos(99);
        setExibeFotoListaProdutos(false);
        setCorFundoFotoListaProdutos("");
        setConsideraSomaPedidosPendentesValorMinimo(false);
        setPermiteGerarNovoPedidoComCortes(false);
        setCodigoClassificacaoPedPedidoCortes("");
        setPermiteRecuperarPedidos(true);
        setNumeroMaximoItensMarcadosWidgetPesquisa(999);
        setNaoExibirTributacaoCompartilhamentoPedidos(false);
        setNaoExibirIconesPcomNaPcom0(false);
        setUsarNovasFuncoesWS(true);
        // Android package name of the Gmail app, used as the default target for email sharing.
        // Subject and body default to empty.
        setCompartilharEmailPackage("com.google.android.gm");
        setCompartilharEmailAssunto("");
        setCompartilharEmailTexto("");
        setBloquearDigitacaoDadosContatoClienteIncompleto(false);
        setBloquearDigitacaoDadosContatoClienteDesatualizado(false);
        setPrePreencherDadosContatoClienteDesatualizado(true);
		setExibePrecoUnCatalogo(true);
		setUsaTelaAntigaPesquisaPedidos(false);

		setPermiteAlterarTabelaPrecoPorItem(false);
		setLegendaProdutoRelacionadoTipo0(AppJCom.getContext().getString(R.string.legendaProdutoRelacionadoTipo0));
		setLegendaProdutoRelacionadoTipo1(AppJCom.getContext().getString(R.string.legendaProdutoRelacionadoTipo1));
		setLegendaProdutoRelacionadoTipo2(AppJCom.getContext().getString(R.string.legendaProdutoRelacionadoTipo2));

		// The average item count starts at 0f. It is a float, unlike the integer counts around it.
		setQtdMediaItensPedido(0f);
		setAvisarPedidosSugestoes(false);
		setQtdPedidosConsideradosAoSugerirProdutos(10);
		setSugerirProdutosRelacionadoTipo0(false);
		setSugerirProdutosRelacionadoTipo1(false);
		setSugerirProdutosRelacionadoTipo2(true);
		setSugerirProdutosPesoProdutoPedidoAnterior(5);
		setSugerirProdutosPesoProdutoRelacionadoTipo0(10);
		setSugerirProdutosPesoProdutoRelacionadoTipo1(10);
		setSugerirProdutosPesoProdutoRelacionadoTipo2(10);
		setSugerirProdutosPesoProdutoSugeridoCliente(100);

		setUsaSugestaoVenda(true);
		setSugerirProdutosPesoMinimoProduto(1);
		setExibirIconesPcomNaPesquisa(false);
		setUsaPesquisaLiteral(false);
		setPermiteImagensGaleriaPrecadastro(true);
		setValidarDataFaturamentoNoEnvio(true);
		setExibirTelaProdutosVendidos(false);
		// Attachment size limit, file and connection timers are plain integers. Their units are
		// fixed by the code that reads them.
		setTamanhoMaximoArquivoAnexo(10);
		setTempoTimerConexaoSucesso(30);
		setTempoTimerConexaoErro(10);
		setTempoTimerModuloOnline(10);

		// Share-image colours are read from colour resources as text, like the status colours.
		// Consumers must parse them the same way.
		setCorCompartilharImgFundo(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFundo));
		setCorCompartilharImgFundoImg(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFundoImg));
		setCorCompartilharImgFundoPreco(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFundoPreco));
		setCorCompartilharImgFundoRodape(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFundoRodape));
		setCorCompartilharImgFonteProduto(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFonteProduto));
		setCorCompartilharImgFonteProdutoSubdescricao(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFonteProdutoSubdescricao));
		setCorCompartilharImgFontePreco(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFontePreco));
		setCorCompartilharImgFontePrecoTributos(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFontePrecoTributos));
		setCorCompartilharImgFonteGeral(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFonteGeral));

		setTextoCompartilharImgTitulo(AppJCom.getContext().getResources().getString(R.string.frmListasDivulgacao_foto_titulo));
		setTextoCompartilharImgSubTitulo(AppJCom.getContext().getResources().getString(R.string.frmListasDivulgacao_foto_subTitulo));
		setExibePrecoCompartilharImg(true);
		setLimparBarraPesquisaPedido(false);
	}
}
