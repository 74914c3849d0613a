/*
 * Keeps the sales app's configuration in one object. The constructor fills every value with a
 * default. carregarParametros then reads the NOME/VALOR rows of TB_PARAMETROS into a map and lets
 * each name it finds replace its default. It also turns many flags on or off depending on whether
 * a related table holds any rows. The rest of the app reads the result through the getters, and
 * the private setters are fed only by the two default loaders and carregarParametros.
 * getValorByNome and insertOuUpdate read and write single rows, and carregarParametros can end by
 * deleting old orders, old GPS log rows or the whole database.
 */
package br.com.calleria.bo;
import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import br.com.calleria.R;
import br.com.calleria.enumerator.PriorityGeolocalizacaoEnum;
import br.com.calleria.util.AppJCom;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import br.com.calleria.util.Formatter;
import java.util.HashMap;
import android.util.Log;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.LogOnline;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import java.util.Calendar;
import java.util.Date;
import android.graphics.Color;

/**
 * Holds the system parameters, defaulted at construction. Most setters are private, so outside
 * code reads these values through the getters and changes only the few that have public setters.
 *
 * Holds every configurable parameter of the app in one object. carregarValoresDefault gives each
 * one a starting value before any stored configuration is applied.
 *
 * Parameters are stored as string pairs in TB_PARAMETROS, keyed by NOME. The cached flag and day
 * fields below change only through their private setters.
 *
 * System parameters, loaded from the TB_PARAMETROS table and from the tables that flag
 * optional features, each value applied to its setter.
 *
 * Holds parameter values as plain fields. The getters return stored values unchanged, with two
 * exceptions: the two pre-registration indicator strings are padded on read, and setting the
 * replication date also recomputes a derived millisecond limit. No setter validates, trims or
 * converts its input.
 *
 * These are system parameters exposed through getters, with setters kept private. A few getters
 * derive values instead of returning the field: the company code, the logo code, the module URLs,
 * the web services host and the city/UF/CEP line.
 *
 * System parameters: flag and value accessors, the checks on sign-in password and order
 * validation, and the routines that decide when typed orders or the local database should
 * be purged.
 *
 * Holds the sales-app parameter settings. Every setter is private, so values can only be filled
 * from inside this class. Several getters do not return the stored field as is: they combine it
 * with another setting or, for the validity-date block, reread it from the database.
 *
 * Holds the system parameters. Every setter is private except setMaximoPedidosSemEnviarPorCliente,
 * so the other values can only be assigned from inside this class. Several getters return a
 * derived value instead of the stored field, so read through the getters rather than the fields.
 *
 * Holds the app's configuration values. Almost every setter is private, so values change only from
 * inside this class. The cleanup methods delete rows through banco.db, so banco must be set before
 * any of them runs.
 *
 * Accessors for the app's configuration flags, guelta values, product list
 * settings and contact-data rules, plus the helper that computes the cutoff
 * time for items updated by the online module.
 *
 * Holds configuration values. Most accessors are plain, but some apply rules or convert units. The
 * web services host getter adds a scheme, the attachment and timer getters scale units, per-item
 * price table changes depend on the branch price table flag, and isUsaPercentuaisPreDefinidos
 * queries the database.
 */
public class Parametros extends ParametrosComSuporteTesteUnitarios {

	/**
	 * Assigned directly in carregarValoresDefaultSistema, without going through its setter. The
	 * ReleaseWsVendas row later replaces it through setReleaseWsVendas.
	 */
	private int releaseWsVendas;
	/**
	 * Defaults to 90 and is replaced by the TimeOutLeituraCoordenada row. Its getter returns the
	 * value unscaled, unlike the timer fields below.
	 */
	private int timeOutLeituraCoordenada;
	/**
	 * Stored in seconds. getTempoTimerConexaoErro multiplies it by 1000, so the default 10 is read
	 * as 10000.
	 */
	private int tempoTimerConexaoErro;
	/**
	 * Stored in seconds. The getter returns milliseconds, so the default 30 comes back as 30000.
	 */
	private int tempoTimerConexaoSucesso;
	/**
	 * Stored in seconds. The default 10 is read as 10000 through getTempoTimerModuloOnline.
	 */
	private int tempoTimerModuloOnline;
	/**
	 * Stored in seconds. getTempoLeituraGps returns milliseconds, so the default 5 is read as
	 * 5000.
	 */
	private int tempoLeituraGps;
	/**
	 * Defaults to 15 and, unlike tempoLeituraGps, is returned without any unit conversion.
	 */
	private int tempoValidadeLeituraGps;
	/**
	 * Set by carregarParametros to whether TB_PRODUTOS_ESTOQUE holds at least one row.
	 */
	private boolean usaFilialProduto;
	/**
	 * Off by default. Only a CompararPedidosSemelhantes value of exactly "1" turns it on.
	 */
	private boolean compararPedidosSemelhantes;
	/**
	 * Day window for comparing similar orders. It defaults to 7 and is parsed as an int from
	 * DiasCompararPedidosSemelhantes.
	 */
	private int diasCompararPedidosSemelhantes;
	/**
	 * Warning percentage for similar orders. It defaults to 80 and is parsed without comma
	 * replacement, so the stored text must use a dot.
	 */
	private double percentualAvisoPedidoSemelhante;
	/**
	 * Defaults to true, and the UsaSugestaoVenda row can turn it off.
	 */
	private boolean usaSugestaoVenda;
	/**
	 * True when TB_PRODUTOS has any row with PERCENTUAL_ABATIMENTO above zero.
	 */
	private boolean usaAbatimentoNoPedido;
	private boolean totalizaPelaQtdVolume;
	/**
	 * Reflects whether TB_FILIAL has rows. It is recomputed on every carregarParametros call, not
	 * read from TB_PARAMETROS.
	 */
	private boolean usaFilial;
	/**
	 * Comes from row presence in TB_FILIAIS_TABELASPRECOS. While true,
	 * isPermiteAlterarTabelaPrecoPorItem returns false whatever its own flag holds.
	 */
	private boolean usaFilialTabelaPreco;
	/**
	 * Comes from row presence in TB_PRAZOSPAG_TABELASPRECOS.
	 */
	private boolean usaPrazosPagTabelaPreco;
	/**
	 * Comes from row presence in TB_PROMOTOR.
	 */
	private boolean usaPromotorNoPedido;
	/**
	 * Comes from row presence in TB_RESPONSAVEL_FRETE. It falls back to false when that query
	 * throws.
	 */
	private boolean usaResponsavelNoPedido;
	/**
	 * Comes from row presence in TB_TRANSPORTADORAS.
	 */
	private boolean usaTransporadoraNoPedido;
	/**
	 * Comes from row presence in TB_MOTORISTAS.
	 */
	private boolean usaMotoristaNoPedido;
	/**
	 * Comes from row presence in TB_VEICULOS.
	 */
	private boolean usaVeiculoNoPedido;
	/**
	 * Comes from row presence in TB_TIPO_FRETE.
	 */
	private boolean usaTipoFreteNoPedido;
	/**
	 * Comes from row presence in TB_PRAZOSPAG_AGRUPAMENTO, not from a parameter row.
	 */
	private boolean valorMinimoPedidoPorAgrupamentoPedido;
	/**
	 * Comes from row presence in TB_PRODUTOS_CASADO.
	 */
	private boolean usaProdutoCasado;
	/**
	 * Comes from row presence in TB_CLIENTES_LINHAVENDA.
	 */
	private boolean usaClienteLinhaVenda;
	/**
	 * True when some product in TB_PRODUTOS has a non-null, non-empty CODCLASSIFICACAOPROD_PADRAO.
	 */
	private boolean usaProdutoClassificacao;
	/**
	 * Comes from row presence in TB_PORTADOR.
	 */
	private boolean usaPortador;
	/**
	 * Comes from row presence in TB_PRODUTOS_PROMOTOR.
	 */
	private boolean usaProdutoPromotor;
	/**
	 * Comes from row presence in TB_RCA_COMISSIONADO. It has a public setter, so outside code can
	 * also change it.
	 */
	private boolean usaRcaComissionado;
	/**
	 * True when any client in TB_CLIENTES has DEBITO_CREDITO_CLIENTE equal to '1'.
	 */
	private boolean usaDebitoCreditoCliente;
	/**
	 * Comes from row presence in TB_PCOM_PROMO_PERIODO_PRAZOSPAG.
	 */
	private boolean usaPcomPromoPeriodoPrazoPag;
	/**
	 * Comes from row presence in TB_CLIENTES_PROMOTOR. Its getter is private, so it is read
	 * through isUsaPromotorCliente and isUsaPromotorClienteProduto.
	 */
	private boolean usaClientePromotor;
	/**
	 * Loaded from the ValidaRcaComissionado row. The two-argument isValidaRcaComissionado also
	 * requires usaRcaComissionado and a client-level check.
	 */
	private boolean validaRcaComissionado;
	/**
	 * Comes from row presence in TB_PRODUTOS_FOTOS.
	 */
	private boolean temCatalogo;
	/**
	 * Comes from row presence in TB_CATALOGO.
	 */
	private boolean temEncarte;
	/**
	 * Taken from the TemCercaVirtual parameter, not from a table probe.
	 */
	private boolean temCercaVirtual;
	/**
	 * True when TB_CLASSIFICACAOPED has a row with QUAL_ESTOQUE equal to '1'.
	 */
	private boolean usarEstoqueContabil;
	private boolean validaProdutoPeloAgrupamentoPedido;
	/**
	 * Loaded from ValidaPrazoDigitado. It is separate from the int aceitaPrazoDigitado.
	 */
	private boolean validaPrazoDigitado;
	private boolean usaProdutoRelacionado;
	/**
	 * Loaded from TotalizaPedidoSemArrendondamentoNoItem and off by default.
	 */
	private boolean totalizaPedidoSemArrendondamentoNoItem;
	/**
	 * True when TB_CLASSIFICACAOPED has a row with a non-null, non-empty CODFILIAL. Its setter is
	 * public.
	 */
	private boolean usaClassPedFilial;
	private boolean vendaCasadaObrigaVenderTodosProdutos;
	/**
	 * Defaults to true, and the UsarNovasFuncoesWS row can switch it off.
	 */
	private boolean usarNovasFuncoesWS;
	/**
	 * The stored flag is the opposite of what isCalcularStSemArrendondamento returns.
	 */
	private boolean calcularStSemArrendondamento;
	private boolean usarCodigoOriginalParaBuscarProduto;
	/**
	 * Loaded from UtilizaProntaEntrega and off by default.
	 */
	private boolean utilizaProntaEntrega;
	private boolean usaPesquisaLiteral;
	/**
	 * Loaded from UtilizaImpressao. When true it also makes isCompartilharPedido return true.
	 */
	private boolean utilizaImpressao;
	private boolean exibeComposicaoEmbalagemCompartilhamentoPedido;
	private boolean usaAtualizacao;
	private boolean usaAtualizacaoItens;
	private String usuarioFTP;
	/**
	 * Defaults to 250 and is returned unscaled. The DelayRotinaImpressao row replaces it.
	 */
	private int delayRotinaImpressao;
	/**
	 * Defaults to "0". Its getter is package-private, so only br.com.calleria.bo classes read it.
	 */
	private String tipoLogRegistrar;
	/**
	 * Defaults to a string resource and is replaced by the MsgPadraoCompartilharProdutoWhatsapp
	 * row.
	 */
	private String msgPadraoCompartilharProdutoWhatsapp;
	/**
	 * Off by default. carregarParametros switches it on once valoresGuelta holds more than its
	 * leading zero entry.
	 */
	private boolean usaPoliticaGuelta;
    /**
     * Guelta values as a list. The defaults leave it with one entry of 0, not empty, so reading
     * index 0 works straight after the defaults are loaded.
     *
	 * This list is stored and returned by reference, so changes made by a caller are visible
	 * through this object.
     */
	private ArrayList<Double> valoresGuelta;
	/**
	 * Parsed with commas turned into dots. Text that cannot be parsed resets it to 0.0 instead of
	 * stopping the load.
	 */
	private double valorGuelta1;
	/**
	 * Same parsing and fallback as valorGuelta1, from the ValorGuelta2 row.
	 */
	private double valorGuelta2;
	/**
	 * Defaults to true and can be cleared by the ValidarMultiploPedidoBonificacao row.
	 */
	private boolean validarMultiploPedidoBonificacao;
	/**
	 * Defaults to true and can be cleared by the ValidarDataFaturamentoNoEnvio row.
	 */
	private boolean validarDataFaturamentoNoEnvio;
	/**
	 * Int mode from UsaPedidoBonificacao, default 0, returned as is by its getter.
	 */
	private int usaPedidoBonificacao;
	private boolean usaTelaAntigaPesquisaPedidos;
	private boolean usaPoliticaDebitoCreditoTroca;
	private boolean usaOutrosMotivoTroca;
	private boolean usaMotivoTroca;
	private boolean usaPrecoOriginalComoPrecoMinimo;
	private boolean usaListaDivulgacao;
	/**
	 * carregarParametros forces it to 1 whenever the order-validation level is nonzero, whatever
	 * was stored.
	 */
	private int validarClienteAntesDeEnviarPedido;
	/**
	 * Normalised to 0 or 1 on load, so any nonzero stored number becomes 1. The getter returns 0
	 * when pre-registration is offline or the online module is off.
	 */
	private int validarCNPJCPFOnlinePreCadastro;
	/**
	 * Defaults to 0 and is read with comma-to-dot conversion. The getter is package-private.
	 */
	private double valorLimiteCreditoPedidoPreCadastro;
	/**
	 * Error text, default from a string resource, replaced by the TipoFreteInvalido row.
	 */
	private String tipoFreteInvalido;
	private String veiculoInvalida;
	private String transportadoraInvalida;
	private boolean utilizaLimiteCreditoDiarioCliente;
	/**
	 * Defaults to 256 and is replaced by the TamanhoMsgCorreio row.
	 */
	private int tamanhoMsgCorreio;
	/**
	 * A value above 0 makes carregarParametros raise quantidadeIncrementoTransacao to at least 2.
	 */
	private int utilizaTrocaProdutos;
	/**
	 * Defaults to "Markup" and is replaced by the TituloMarkup row.
	 */
	private String tituloMarkup;
	/**
	 * The numbered default payment-term fields all start as empty strings and are overridden by
	 * rows of the same name.
	 */
	private String prazoPagDefaultTabelaPreco1;
	private String prazoPagDefaultTabelaPreco2;
	private String prazoPagDefaultTabelaPreco3;
	/**
	 * The colour fields for the default payment terms also start empty and are stored as plain
	 * strings without validation.
	 */
	private String corPrazoPagDefaultTabelaPreco;
	private String corPrazoPagDefaultTabelaPreco1;
	private String corPrazoPagDefaultTabelaPreco2;
	private String corPrazoPagDefaultTabelaPreco3;
	/**
	 * Defaults to true. Only a HabilitaFiltroPorGrupoPcom5 value of "1" keeps it on once that row
	 * exists.
	 */
	private boolean habilitaFiltroPorGrupoPcom5;
	/**
	 * While true, getValidarCNPJCPFOnlinePreCadastro returns 0 whatever is configured.
	 */
	private boolean realizaPrecadastroOffline;
	/**
	 * Title text for shared images. The default comes from a string resource, replaced by the
	 * TextoCompartilharImgTitulo row.
	 */
	private String textoCompartilharImgTitulo;
	private String textoCompartilharImgSubTitulo;
	/**
	 * Tolerance in minutes added to the device time in isValidaDataHoraEquipamento. 999 switches
	 * that check off.
	 */
	private int toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento;
	/**
	 * Confirmation text used when a location is mandatory. The default comes from a string
	 * resource.
	 */
	private String mensagemClienteSemLocalizacaoObrigatoria;
	/**
	 * Confirmation text used when a location is optional. The default comes from a string
	 * resource.
	 */
	private String mensagemClienteSemLocalizacaoOpcional;
	/**
	 * Defaults to 256 and is replaced by the TamanhoObsPedido row.
	 */
	private int tamanhoObsPedido;

	//Será calculado juntamente com o set da quantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine
	/**
	 * Starts at -1 instead of the zero every other numeric field gets by default, so zero here is
	 * a real value and not the unset state.
	 *
	 * Starts at -1 and keeps that value until setDataHoraUltimaReplicacao runs for the first time.
	 * Readers of this field should treat -1 as "not yet calculated" rather than as a real instant.
	 *
	 * -1 means the value has not been computed yet, and only that value makes the getter compute
	 * it. A 0 produced by a failed calculation is kept as it is until the setter runs again.
	 */
	private long dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos = -1;

	/**
	 * The module-online update flags below default to true but are read through getters that also
	 * require the online module to be enabled.
	 */
	private boolean moduloOnLineAtualizarCliente;
	private boolean moduloOnLineAtualizarTitulo;
	private boolean moduloOnLineAtualizarEstoque;
	private boolean moduloOnLineAtualizarTabelaPreco;
	/**
	 * Also requires that a product may not appear twice in an order, checked through
	 * Utilitarios.getParametros().
	 */
	private boolean moduloOnlineAtualizarEstoqueItens;
	/**
	 * Int setting, default 0, returned unchanged.
	 */
	private int permiteInclusaoEmLote;
	/**
	 * Comes from row presence in TB_CLIENTES_TABELASPRECOS. Its getter is package-private.
	 */
	private boolean usaClienteTabelaPreco;

	//Quantidade máxima e mínima de foto para check_in
	private  int quantidadeMaximaFotosCheckIn;
	/**
	 * Minimum check-in photo count, default 0. Any value above 0 also makes
	 * isHabilitaEnviarFotosCliente return true.
	 */
	private  int quantidadeMinimaFotosCheckIn;

	//Quantidade máxima e mínima de foto para check_out
	private  int quantidadeMaximaFotosCheckOut;
	/**
	 * Minimum check-out photo count, default 0, returned unchanged.
	 */
	private  int quantidadeMinimaFotosCheckOut;

	// Tipo de impressora utilizado
	private int tipoImpressora;

	/**
	 * The fence type fields all start at 0 and are replaced by TipoCerca rows of the same name.
	 */
	private int tipoCercaBonificacao;
	private int tipoCercaBonificacaoAlteracao;
	private int tipoCercaCheckIn;
	private int tipoCercaCheckOut;
	private int tipoCercaNaoVendaNaoVisita;
	private int tipoCercaNaoVendaNaoVisitaAlteracao;
	/**
	 * Fence type for orders. It has a separate field for changes to an order, loaded from
	 * TipoCercaPedidoAlteracao.
	 */
	private int tipoCercaPedido;
	private int tipoCercaPedidoAlteracao;

	//Tamanho da observação da justificativa
	private int tamanhoObsJustificativa;

	/**
	 * Int taken from the UltimoBackup row, separate from the dataHoraUltimoBKP text.
	 */
	private int ultimoBackup;

    /**
     * Defaults to 0 and is replaced by TamanhoQuantidadeListaProdutos.
     */
    private int tamanhoQuantidadeListaProdutos;

	/**
	 * The on-screen keypad defaults are font size 30, top and bottom padding 20, and left and
	 * right padding 38, each replaceable by its row.
	 */
	private int tecladoNumericoFontSize;
	private int tecladoNumericoPaddingBottom;
	private int tecladoNumericoPaddingLeft;
	private int tecladoNumericoPaddingRight;
	private int tecladoNumericoPaddingTop;

	/**
	 * Raw validation level. The public isValidarPedidoAntesDeEnviar filters it by the online
	 * module and the pending-order rule.
	 */
	private int validarPedidoAntesDeEnviar;

    /**
     * Must be set before carregarValoresDefault runs, because one default is read through this
     * object's context. If it is still null at that point, loading the defaults throws a
     * NullPointerException.
     *
     * This is used only to build ConfiguracoesConexao in the fallbacks for the company code and
     * the module hosts. It must be assigned before any of those run.
     *
     * Used and reassigned by isBloqueadoDataValidade. It must be non-null before that method runs.
     *
     * Source for the connection settings that getNumeroItensPedido and isUsuarioTestes load on
     * every call.
     */
    private BancoDeDados banco;

    //Valor de frete
    private double valorFrete;

    /**
     * Only defaults are loaded here. Nothing from TB_PARAMETROS is applied until
     * carregarParametros runs. The system defaults go first, then the general ones.
     */
    public Parametros(BancoDeDados banco) {
        this.banco = banco;
        carregarValoresDefaultSistema();
        carregarValoresDefault();
    }

    // Retorna true se a tabela informada possui ao menos um registro.
	public boolean considerarParametroPorTabela(String src) {
        // The table name is concatenated into the SQL and only _ID is selected, so the table must
        // have an _ID column. Any row at all makes the result true.
        Cursor cursor = banco.select("SELECT _ID FROM " + src + "   LIMIT 1 ");
		boolean retorno = cursor.moveToFirst() ? true : false;
		cursor.close();
		return retorno;
	}

	public int getQuantidadeMaximaFotosCheckIn() {
		return quantidadeMaximaFotosCheckIn;
	}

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
	 * Inverts the stored flag. With the default false, or any stored value other than "1", this
	 * returns true. A stored "1" makes it return false.
	 */
	public boolean isCalcularStSemArrendondamento() {
		return !calcularStSemArrendondamento;
	}

	private void setCalcularStSemArrendondamento(boolean calcularStSemArrendondamento) {
		this.calcularStSemArrendondamento = calcularStSemArrendondamento;
	}

	/**
	 * Each module-online update getter ANDs its own flag, default true, with
	 * isModuloOnlineHabilitado. With the module off, which is the default, they all return false
	 * whatever the flag holds.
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

	/**
	 * Public, unlike most setters. carregarParametros sets it only when the
	 * HabilitaFiltroPorGrupoPcom5 row exists.
	 */
	public void setHabilitaFiltroPorGrupoPcom5(boolean habilitaFiltroPorGrupoPcom5) {
		this.habilitaFiltroPorGrupoPcom5 = habilitaFiltroPorGrupoPcom5;
	}

	private void setModuloOnLineAtualizarTabelaPreco(boolean moduloOnLineAtualizarTabelaPreco) {
		this.moduloOnLineAtualizarTabelaPreco = moduloOnLineAtualizarTabelaPreco;
	}

	/**
	 * The product-repeat test reads Utilitarios.getParametros(), not this instance. The answer
	 * depends on whichever object that call returns.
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

	/**
	 * Returns the sharing message text unchanged, either the resource default or the stored row.
	 */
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

	/**
	 * Public setter. carregarParametros overwrites it from RealizaPrecadastroOffline when that row
	 * exists.
	 */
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
     * Public setter. carregarParametros sets it from the CODFILIAL probe on TB_CLASSIFICACAOPED on
     * every load.
     */
    public void setUsaClassPedFilial(boolean UsaClassPedFilial) {
        this.usaClassPedFilial = UsaClassPedFilial;

    }

    /**
     * Returned unscaled, with a default of 250.
     */
    public int getDelayRotinaImpressao() {
        return delayRotinaImpressao;
    }

    public void setDelayRotinaImpressao(int delayRotinaImpressao) {
        this.delayRotinaImpressao = delayRotinaImpressao;
    }

    /**
     * Any nonzero freight value makes isHabilitaNaCapaPedidoValorFrete return false.
     */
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
     * carregarParametros, isBloqueadoDataValidade and isUsaPercentuaisPreDefinidos each replace
     * banco with BancoDeDados.getInstance. A value set here lasts only until one of them runs.
     */
    public void setBanco(BancoDeDados banco) {
        this.banco = banco;
    }

    /**
     * Resets the values later derived from tables or system state: the table-driven flags to
     * false, both timestamps to "Indisponível", and the release numbers and validity date to fixed
     * starting values.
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
        // "Indisponível" is not a date, so the setter's recalculation falls into its catch. The
        // millisecond limit is 0 until a real timestamp is stored.
        setDataHoraUltimaReplicacao("Indisponível");
        setDataHoraExportacaoDados("Indisponível");
        setReleaseSistema(0);
        // The setter also derives releaseModuloOnLine as 4 plus this value, so 37 gives 41.
        setReleaseModuloOnLineVendas(37);
        // Written to the field directly. ReleaseWsVendas in TB_PARAMETROS replaces it.
        releaseWsVendas = 9;
        // Kept as text. Nothing here parses it, and carregarParametros replaces it verbatim from
        // DataValidade.
        setDataValidade("31/12/2029");
    }
	
	/**
	 * Gives every general parameter its starting value. Many texts and colours are read from
	 * Android resources through AppJCom.getContext(), so that context must be usable whenever a
	 * Parametros is built.
	 */
	private void carregarValoresDefault(){
		setAceitaVendaClienteRestrito(false);
		setAceitaVendaProdutoSemEstoque(false);
		// Int defaults of 0 here mean the feature level is off until a stored row supplies another
		// number.
		setAceitaVendaPrecoForaPermitido(0);
		setBloqueiaEnvioPedidoClienteRestrito(0);
		setBloqueaLimiteCredito(true);
		setConcedeCreditoMomentoVenda(false);
		setControlaEstoqueDosProdutos(0);
        // Default rounding precision is 2 for ST and the discount percentage, and 6 for IPI, ST
        // credit and ST base. Each can be replaced by its own row.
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
		// Level 0 means no validation before sending. A nonzero stored level later also forces
		// client validation.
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
		// Master switch for the online module. Several getters AND their own flag with it.
		setModuloOnLineHabilitado(false);
		setHabilitaBaixaTitulo(false);
		setObrigarUsarPortadorDefault(false);
		setAvisarQuantidadeNaoAtendida(false);
		// Stored false, so isCalcularStSemArrendondamento returns true by default.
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
		// Filtering by the pcom5 group starts enabled.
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
		// An empty status list splits into one empty piece. That piece fails parseInt and is
		// skipped, so the status getters return empty lists.
		setStatusPermiteAlteracaoPedido("");
		setStatusPermiteCancelarPedido("");
		setTituloMarkup("Markup");
		setLegendaMarkup("Percentual de markup do pedido");
		setCaracterMarkup("%");
		// Multiplier applied to markup figures elsewhere, stored as a double, default 100.0.
		setPercentualMultiplicacaoMarkup(100.0);
		setValidarCNPJCPFOnlinePreCadastro(0);
		setPermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois(false);
		// Day count, default 7, read through a package-private getter.
		setExibirGrupoFotosComNovasAlteradasDuranteDias(7);
		// Legends for commercial policies 0 to 6, replaceable one by one by
		// LegendaPoliticaComercial rows.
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
		// Seconds. The geolocation interval getters multiply by 1000, so 5 and 2 are read as 5000
		// and 2000.
		setIntervalGeolocalizacao(5);
		setFastestIntervalGeolocalizacao(2);
		// Stores the enum ordinal. getPriorityGeolocalizacao converts it back through
		// PriorityGeolocalizacaoEnum.integerToLocationRequest.
		setPriorityGeolocalizacao(PriorityGeolocalizacaoEnum.HIGH_ACCURACY.ordinal());
		// Each day holds "start,end" windows separated by ';'. This default parses into a single
		// window {"00:00","23:59"}.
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
		// Pre-registration input masks all start empty and are replaced by their Mascara rows.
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
		// Pre-registration starts enabled.
		setHabilitarPreCadastro(true);
		setExibirSubDescricaoCliente(0);
		setBuscarProdutosComoInterger(true);
		setPermiteDuplicarPedido(false);
		setDebugGeoProcessamento(false);
		setExibirDataFaturamentoComoCaixaDeTexto(false);
		setQuantidadeRegistroAbrirBuscaNaSelecao(0);
		// The local host starts empty and is replaced by HostLocal.
		setHostLocal("");

		// The validation error texts come from string resources, so they follow the app's
		// resources until a TB_PARAMETROS row supplies other text.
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

		// One character per pre-registration field. The getter pads a shorter stored value on the
		// right with '2' up to 43 characters.
		setCamposObrigatoriosPreCadastro("1111111111111111111111111111111111111111222");
		// Same layout as the mandatory-field string, for automatic filling. It is padded the same
		// way on read.
		setCamposPreenchimentoAutomaticoPreCadastro("1111111111111111111111111111111111111111111");

		setLegendaCampoLivre1PreCad("Campo Livre");
		setLegendaCampoLivre2PreCad("Campo Livre");
		setLegendaCampoLivre3PreCad("Campo Livre");
		setLegendaCampoLivre4PreCad("Campo Livre");

		// Order status legends 0 to 10 come from string resources.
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

		// Colours are kept as the strings that getResources().getString returns for the colour
		// resource ids, not as ints.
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

		// The legends for change and non-visit statuses 2 and 3 start as "Indefinido".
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
		// An empty company code makes getCodigoEmpresa load the code from the connection settings
		// on each call.
		setCodigoEmpresa("");
		// An empty logo code makes getCodigoEmpresaLogo fall back to getCodigoEmpresa.
		setCodigoEmpresaLogo("");
		setCorFundoProdutoDestacado("#4F4F4F");
		setCorTituloAbertoNegativo("#1E90FF");
		setLegendaTituloAbertoNegativo("ABERTO");
		// An empty online host makes getHostModuloOnline and getHostModuloVendas use the server
		// from the connection settings.
		setHostComunicacaoOnLine("");
		setFormatoOrdemAtendimento("0");
		setTipoLogRegistrar("0");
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

		// Comma-separated list of UF codes offered in pre-registration, replaceable by
		// RelacaoUFPrecadastro.
		setRelacaoUFPrecadastro("AC,AL,AP,AM,BA,CE,DF,ES,GO,MA,MT,MS,MG,PA,PB,PR,PE,PI,RJ,RN,RS,RO,RR,SC,SP,SE,TO");

		setLegendaGruposProdutos1(banco.getContext().getResources().getString(R.string.cabecalhoSpinnerGrupoProdutos));
		setLegendaGruposProdutos2("Indefinido");
		setLegendaGruposProdutos3("Indefinido");

		// The restore and last-backup timestamps start empty and are filled from
		// DataHoraRestauracao and UltimoBKP.
		setDataHoraRestauracao("");
		setDataHoraUltimoBKP("");

		// Default legends for the three order observation fields.
		setLegendaObservacoes1("Observações do pedido");
		setLegendaObservacoes2("Observações interna");
		setLegendaObservacoes3("Observações da nota");

		// The pre-registration default codes start empty. Their getters are package-private.
		setCodigoTabelaPrecoPedidoPreCadastro("");
        setCodigoClassificacaoPedPedidoPreCadastro("");
        setCodigoPrazoPagPedidoPreCadastro("");
        setCodigoFormaPagPedidoPreCadastro("");

		// Default colours for the two products in a combined discount promotion.
		setCodigoCorPcomDescProMixCasadaProd1("#FFFF00");
		setCodigoCorPcomDescProMixCasadaProd2("#F26D36");

		setFiltroCaracteresBasicos("");
		setFiltroCaracteresAcentuados("");
		setFiltroCaracteresEspeciais("");

		setLegendaCampoEmail1("E-Mail 1");
		setLegendaCampoEmail2("E-Mail 2");

		// Company identity fields start empty. getEmpresaCidadeUfCep returns "" while city, UF and
		// CEP are all empty.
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

        // Sales-module online hosts, main and backup, stored as given. Their getters do not add a
        // scheme.
        setHostComunicacaoModuloVendasOnlineBkp("http://online.sales-backup.example/ws_vendas_v9/");
        setHostComunicacaoModuloVendasOnline("http://online.sales-main.example/ws_vendas_v9/");

        // Time of day for the validity block, as text.
        setDataValidadeHoraBloqueio("23:59");

        //*******************************************************************************************
		//*** INICIO INTEGER DEFAULT ***************************************************************
        //*******************************************************************************************

		setDataValidadePedido(7);

        // From here to the matching end marker, the defaults are ints.
        setHabilitaPedidoPreCadastro(0);
		setArquivoFullProximaConexao(0);
		setAceitaPrazoDigitado(0);
		// 999 disables database deletion. getApagarBancoDeDadosAposDias and
		// verificarDataValidadeBanco both test for it.
		setApagarBancoDeDadosAposDias(999);
		// 999 disables the device clock check in isValidaDataHoraEquipamento.
		setToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento(999);
        // 999 disables deleting typed orders in both getApagarPedidosDigitadosAposDias and
        // apagarPedidosAntigos.
        setApagarPedidosDigitadosAposDias(999);
		// PDFs of typed orders use a separate day count, default 7.
		setApagarPdfPedidosDigitadosAposDias(7);
		// GPS log rows older than 30 days are deleted when the cleanup runs. 999 would disable
		// that.
		setApagarGeoLocalizacaoLogAposDias(30);
		setDestacaClienteNegativoAposDias(30);
        setMemoriaPrincipalLivre(16);
        // Two price decimals by default. carregarParametros clamps any stored value into the range
        // 2 to 6.
        setNumeroCasasDecimaisPrecoProdutos(2);
        // Item limit per order, default 128. getNumeroItensPedido returns the test limit instead
        // for test users.
        setNumeroItensPedido(128);

        // The return percentages start at 0. Their getters return 0 while carregaPcom0PrecoMinimo
        // is on.
        setPercentualAcrescimoRetorno(0d);
        setPercentualDefaultRetorno(0d);
        setPercentualDescontoRetorno(0d);

        setValorLimiteCreditoPedidoPreCadastro(0d);

		setTamanhoMsgCorreio(256);
        // Observation size limit, default 256.
        setTamanhoObsPedido(256);

        // Order search window in days. A stored value below 1 is raised to 1.
        setPesquisarPedidosAteDias(30);

        setUltimoBackup(0);
		setTamanhoEmailCopia(128);

		// Keypad and separator paddings. These are plain ints returned unchanged.
		setTecladoNumericoPaddingTop(20);
		setTecladoNumericoPaddingBottom(20);
		setTecladoNumericoPaddingLeft(38);
		setTecladoNumericoPaddingRight(38);
		setTecladoNumericoFontSize(30);
		setSeparadorPaddingLeftRight(10);
		setSeparadorPaddingTecladoVirtual(40);
		// 0 leaves the transaction increment as configured. A positive value forces it to at least
		// 2 after loading.
		setUtilizaTrocaProdutos(0);

		setConcedeCreditoNoEnvio(0d);
        setPercentualPrecoReal(0d);
        setPercentualMarkupMinimo(0d);
        // Exchange reduction percentage cap, default 999.
        setPercentualMaximoAbatimentoNaTroca(999);
        // Port used in every sales-module and online-module URL built by the host getters.
        setPortaComunicacaoModuloVendas(8088);
        // -1 as the preferred commercial policy default, replaceable by
        // PoliticaComercialPreferencial.
        setPoliticaComercialPreferencial(-1);
        // Block sizes for validation items (32) and GPS log rows (10).
        setQtdItensBlocoValidacao(32);
        setQtdItensBlocoGeoLocalizacaoLog(10);

		setProviderLeituraGps(2);

		setAgrupamentoClientes(0);
		setUsaPedidoBonificacao(0);
		setTamanhoObsJustificativa(256);
        // -200 is the sentinel that makes getPercentualMarkupMedio return the minimum markup
        // instead.
        setPercentualMarkupMedio(-200d);
        // Seconds. getModuloVendasTimeOut(true) returns 30000 and getModuloVendasTimeOut(false)
        // returns 30.
        setModuloVendasTimeOut(30);

		// Fence size default, 15.
		setTamanhoCerca(15);
        setTipoCercaPedido(0);
        setTipoCercaBonificacao(0);
        setTipoCercaNaoVendaNaoVisita(0);
        setTipoCercaPedidoAlteracao(0);
        setTipoCercaBonificacaoAlteracao(0);
        setTipoCercaNaoVendaNaoVisitaAlteracao(0);
        setTipoCercaCheckIn(0);
        setTipoCercaCheckOut(0);

        setQuantidadeMinimaFotosCheckIn(0);
        setQuantidadeMinimaFotosCheckOut(0);

        // Up to 10 photos at check-in and at check-out by default. The minimums above start at 0.
        setQuantidadeMaximaFotosCheckIn(10);
        setQuantidadeMaximaFotosCheckOut(10);

		setTamanhoFonteDesenhoTecnico(20);
		// Printer column count, default 29.
		setQuantidadeColunaImpressora(29);
		setTipoImpressora(0);
		setTimeOutLeituraCoordenada(90);

		// GPS recording modes all start at 0. For orders, getCadastraCoordenadaGpsPedido is true
		// only for 1 or 2.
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
		// Distance for GPS readings, default 15, returned unscaled.
		setDistanciaLeituraGps(15);
		setTempoValidadeLeituraGps(15);
		// Minimum characters for filtering, default 3.
		setQuantidadeCaracteresFiltro(3);

		// Increment step, default 1.0. getPercentualIncrementoAcrescimoDesconto returns it only
		// while the return surcharge is above 0, and 1 otherwise.
		setPercentualIncrementoAcrescimoDesconto(1.0);
		setPercentualToleranciaArrendodamento(0.5d);
		// Transaction increment, default 1. Product exchange raises it to 2 after loading.
		setQuantidadeIncrementoTransacao(1);

		//*******************************************************************************************
		//*** FIM DOUBLE DEFAULT *******************************************************************
		//*******************************************************************************************

		//*******************************************************************************************
		//*** INICIO INTERGER DEFAULT 2 ************************************************************
		//*******************************************************************************************
		setTamanhoQuantidadeListaProdutos(0);
        // Maximum unsent orders overall, default 999.
        setMaximoPedidosSemEnviar(999);
        // Per-client unsent limit, default 999. Enabling validation may lower it to 1, and the
        // pending-sum rule may reset it to 999.
        setMaximoPedidosSemEnviarPorCliente(999);
        setCadastrarCoordenadaGpsCliente(0);
        // Pre-registration photos: at most 10 and at least 1. Client photos are capped at 999.
        setQuantidadeMaximaFotosPreCadastro(10);
        setQuantidadeMinimaFotosPreCadastro(1);
        setQuantidadeMaximaFotosCliente(999);

		setSubDescricaoComoGrupoProduto(0);

		setUsuarioFTP("backupapp");
		setPortaFTP(21021);
		setHostFTP("000.sales-main.example");
		setSenhaFTP("FTP_PASSWORD_PLACEHOLDER");

		setExibirBotaoPrecoNoProdutoDoCatalogo(false);
		// Default WhatsApp sharing text from resources.
		setmsgPadraoCompartilharProdutoWhatsapp(AppJCom.getContext().getString(R.string.msgPadraoCompartilharProdutoWhatsapp));
		// No fixed freight by default, so the freight flag on the order header is not suppressed.
		setValorFrete(0d);

		setLegendaTotalFormaPagamentoParaParcelas("Emissão de boletos");
		setCompartilhamentoPedidoExibirDespesasAcessorias(false);
		setCompartilhamentoPedidoSomarAcrescimoParcelaTotalPedido(false);
		setCompartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido(false);

		/*****************************Confirmacoes*****************************/
		setmensagemClienteSemLocalizacaoObrigatoria(AppJCom.getContext().getString(R.string.mensagemConfirmacaoClienteSemLocalizacao1));
		// Confirmation texts for clients without a location, from resources, replaceable by
		// MensagemClienteSemLocalizacao rows.
		setmensagemClienteSemLocalizacaoOpcional(AppJCom.getContext().getString(R.string.mensagemConfirmacaoClienteSemLocalizacao2));

		// Off by default. When its row exists, it also decides the two stock-display flags.
		setConsideraEstoqueMasNaoExibe(false);
		/*****************************Guelta***********************************/
		setUsaPoliticaGuelta(false);

		// Both guelta values start at 0.
		setValorGuelta1(0d);
		setValorGuelta2(0d);

		// The guelta policy flag is switched on only when this list grows past its single leading
		// 0.
		setValoresGuelta(new java.util.ArrayList<Double>());
		// Added on the field after the setter stored the new list, so the list passed to
		// setValoresGuelta now holds the 0.
		valoresGuelta.add(0d);

		// The setter also recomputes the millisecond limit from the current replication timestamp.
		setQuantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine(30);

        setEconomizarEspacoImpressaoPedidos(true);
        setExibirObservacoesRetornoTelaPesquisa(true);
        setUsaPoliticaDebitoCreditoTroca(false);
        setCalculaDebitoCreditoPCom5(false);
        setExibirNaCapaEncargosPrazoPag(false);
        setRealizaPrecadastroOffline(false);
        // Packaging composition is shown when sharing an order by default.
        setExibeComposicaoEmbalagemCompartilhamentoPedido(true);
        setCompararPedidosSemelhantes(false);
        // Similar-order comparison defaults to a 7-day window and an 80% warning threshold.
        setDiasCompararPedidosSemelhantes(7);
        setPercentualAvisoPedidoSemelhante(80d);
        // Default print delay of 250, kept in the unit its callers use.
        setDelayRotinaImpressao(250);
        setPermiteCancelarPedidoEnviado(false);
        setUsaListaDivulgacao(true);
        setListaDivulgacaPesquisaFiltroPorDescricaoProduto(false);
        setListaDivulgacaPesquisaFiltroPorCodigoProduto(false);
        setListaDivulgacaoExibeEstoque(true);
        setListaDivulgacaoConsideraEstoque(true);
        // The setter keeps 99 within 0 to 100, and the getter returns ten times it, 990.
        setListaDivulgacaoMaxProdutos(99);
        setExibeFotoListaProdutos(false);
        // An empty string fails Color.parseColor, so the setter stores "".
        setCorFundoFotoListaProdutos("");
        setConsideraSomaPedidosPendentesValorMinimo(false);
        setPermiteGerarNovoPedidoComCortes(false);
        setCodigoClassificacaoPedPedidoCortes("");
        setPermiteRecuperarPedidos(true);
        // The default cap on marked search items is 999. An invalid stored value falls back to 30
        // instead.
        setNumeroMaximoItensMarcadosWidgetPesquisa(999);
        setNaoExibirTributacaoCompartilhamentoPedidos(false);
        setNaoExibirIconesPcomNaPcom0(false);
        setUsarNovasFuncoesWS(true);
        // Package name used when sharing by e-mail, replaceable by CompartilharEmailPackage.
        setCompartilharEmailPackage("com.google.android.gm");
        setCompartilharEmailAssunto("");
        setCompartilharEmailTexto("");
        setBloquearDigitacaoDadosContatoClienteIncompleto(false);
        setBloquearDigitacaoDadosContatoClienteDesatualizado(false);
        // Pre-filling outdated client contact data starts on. The two blocking flags start off.
        setPrePreencherDadosContatoClienteDesatualizado(true);
		setExibePrecoUnCatalogo(true);
		setUsaTelaAntigaPesquisaPedidos(false);

		// Changing the price table per item starts off. It stays off anyway while branch price
		// tables exist.
		setPermiteAlterarTabelaPrecoPorItem(false);
		// Legends for related product types 0 to 2 come from resources. The Singular getters pass
		// them through Formatter.removerPluralFrase.
		setLegendaProdutoRelacionadoTipo0(AppJCom.getContext().getString(R.string.legendaProdutoRelacionadoTipo0));
		setLegendaProdutoRelacionadoTipo1(AppJCom.getContext().getString(R.string.legendaProdutoRelacionadoTipo1));
		setLegendaProdutoRelacionadoTipo2(AppJCom.getContext().getString(R.string.legendaProdutoRelacionadoTipo2));

		// 0 means isVerificaQtdMediaItensPedido returns false, so the average-items check is off.
		setQtdMediaItensPedido(0f);
		setAvisarPedidosSugestoes(false);
		// Sales suggestions consider 10 past orders. Only related type 2 is suggested by default,
		// with the weights set below.
		setQtdPedidosConsideradosAoSugerirProdutos(10);
		setSugerirProdutosRelacionadoTipo0(false);
		setSugerirProdutosRelacionadoTipo1(false);
		setSugerirProdutosRelacionadoTipo2(true);
		// Suggestion weights are previous order 5, related types 10 each and client suggestion
		// 100. The minimum product weight is 1.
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
		// In megabytes. getTamanhoMaximoArquivoAnexo returns 10 × 1048576 = 10485760 bytes.
		setTamanhoMaximoArquivoAnexo(10);
		// Connection timers in seconds: success 30, error 10 and online module 10, returned in
		// milliseconds.
		setTempoTimerConexaoSucesso(30);
		setTempoTimerConexaoErro(10);
		setTempoTimerModuloOnline(10);

		// Colours for shared list images come from resources and are stored as strings.
		setCorCompartilharImgFundo(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFundo));
		setCorCompartilharImgFundoImg(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFundoImg));
		setCorCompartilharImgFundoPreco(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFundoPreco));
		setCorCompartilharImgFundoRodape(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFundoRodape));
		setCorCompartilharImgFonteProduto(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFonteProduto));
		setCorCompartilharImgFonteProdutoSubdescricao(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFonteProdutoSubdescricao));
		setCorCompartilharImgFontePreco(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFontePreco));
		setCorCompartilharImgFontePrecoTributos(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFontePrecoTributos));
		setCorCompartilharImgFonteGeral(AppJCom.getContext().getResources().getString(R.color.frmListaDivulgacao_CompartilharImg_CorFonteGeral));

		// Title and subtitle of the shared image, from resources.
		setTextoCompartilharImgTitulo(AppJCom.getContext().getResources().getString(R.string.frmListasDivulgacao_foto_titulo));
		setTextoCompartilharImgSubTitulo(AppJCom.getContext().getResources().getString(R.string.frmListasDivulgacao_foto_subTitulo));
		// Price is shown on shared images by default.
		setExibePrecoCompartilharImg(true);
		setLimparBarraPesquisaPedido(false);
	}

    private boolean consideraImpostoICMSSTCMV;
    private int gravarCoordenadaGpsCheckIn;
    private int gravarCoordenadaGpsCheckOut;
    private boolean habilitaCheckInCheckOut;
    private int apagarPdfPedidosDigitadosAposDias;


    // Reads a parameter from TB_PARAMETROS; when it is missing, the default value
    // (if not null) is stored and returned.
    public String getValorByNome(String nome, String defaultValue) {
        // A missing name with a non-null default writes the default through insertOuUpdate, which
        // repeats the lookup. A null default writes nothing and returns null.
        String valor;
        Cursor cursor = banco.select("SELECT VALOR FROM TB_PARAMETROS WHERE NOME=?", nome);
        if (cursor.getCount() == 0) {
            if (defaultValue != null) {
                insertOuUpdate(nome, defaultValue);
            }
            valor = defaultValue;
        } else {
            // Only the first matching row is read when several rows share the name.
            cursor.moveToFirst();
            valor = cursor.getString(0);
        }
        cursor.close();
        return valor;
    }

    public void insertOuUpdate(String nome, String valor) {

        // Checks for the name first. Absent means insert a NOME/VALOR pair, and present means
        // update every row with that NOME. The check and the write are separate statements.
        Cursor cursor = banco.select("SELECT VALOR FROM TB_PARAMETROS WHERE NOME=?", nome);
        ContentValues values = new ContentValues();
        values.put("NOME", nome);
        values.put("VALOR", valor);

        if (cursor.getCount() == 0) {
            banco.insert("TB_PARAMETROS", values);
        } else {
            banco.update("TB_PARAMETROS", values, "NOME = ?", nome);
        }
        cursor.close();
    }

    /**
     * Day count for PDF deletion, returned as stored. No purge routine in this class reads it.
     */
    public int getApagarPdfPedidosDigitadosAposDias() {
        return apagarPdfPedidosDigitadosAposDias;
    }

    private void setApagarPdfPedidosDigitadosAposDias(int apagarPdfPedidosDigitadosAposDias) {
        this.apagarPdfPedidosDigitadosAposDias = apagarPdfPedidosDigitadosAposDias;
    }

    /**
     * Loaded from HabilitaCheckInCheckOut and off by default.
     */
    public boolean isHabilitaCheckInCheckOut() {
        return habilitaCheckInCheckOut;
    }

    private void setHabilitaCheckInCheckOut(boolean habilitaCheckInCheckOut) {
        this.habilitaCheckInCheckOut = habilitaCheckInCheckOut;
    }

    /**
     * Int mode read from GravarCoordenadaGpsCheckIn. The getter returns it unchanged.
     */
    public int getGravarCoordenadaGpsCheckIn() {
        return this.gravarCoordenadaGpsCheckIn;
    }

    private void setGravarCoordenadaGpsCheckIn(int gravarCoordenadaGpsCheckIn) {
        this.gravarCoordenadaGpsCheckIn = gravarCoordenadaGpsCheckIn;
    }

    public boolean isConsideraImpostoICMSSTCMV() {
        return consideraImpostoICMSSTCMV;
    }

    private void setConsideraImpostoICMSSTCMV(boolean consideraImpostoICMSSTCMV) {
        this.consideraImpostoICMSSTCMV = consideraImpostoICMSSTCMV;
    }

    public int getGravarCoordenadaGpsCheckOut() {
        return this.gravarCoordenadaGpsCheckOut;
    }

    private void setGravarCoordenadaGpsCheckOut(int gravarCoordenadaGpsCheckOut) {
        this.gravarCoordenadaGpsCheckOut = gravarCoordenadaGpsCheckOut;
    }

    /**
     * Loads stored values over the defaults. Most flags are true only for a stored value of
     * exactly "1". Numbers go through Integer.parseInt or Double.parseDouble, and a malformed
     * number throws out of the method except inside the few shown try/catch blocks. Later
     * assignments override earlier ones, so statement order matters.
     */
    public void carregarParametros(boolean apagarPedidosAntigosGeoLocalizacaoLogAntigosVerificarDataValidade) {

        // Replaces banco with the shared instance for the application context. An instance given
        // to the constructor or setBanco is not used from here on.
        this.banco = BancoDeDados.getInstance(AppJCom.getContext());

        // Busca todos os parâmetros
        Cursor dados = banco.select("SELECT * FROM TB_PARAMETROS");
        // Names and values are trimmed, so " 1 " counts as "1". If two rows share a name, the
        // later one in cursor order wins in the map.
        HashMap<String, String> valoresParametros = new HashMap<>();
        while (dados.moveToNext())
            valoresParametros.put(dados.getString(dados.getColumnIndexOrThrow("NOME")).trim(), dados.getString(dados.getColumnIndexOrThrow("VALOR")).trim());

        // Preenche internamente se existe atualização e se está bloqueado o uso para ajustar data de validade.
        if (valoresParametros.get("BloqueadoUpdate") != null)
            setBloqueadoUpdate(valoresParametros.get("BloqueadoUpdate").equals("1"));
        // Fills the in-memory block flag. isBloqueadoDataValidade rereads the table itself on each
        // call.
        if (valoresParametros.get("BloqueadoDataValidade") != null)
            setBloqueadoDataValidade(valoresParametros.get("BloqueadoDataValidade").equals("1"));
        // Stored number. getArquivoFullProximaConexao still returns 1 whenever a full connection
        // is mandatory.
        if (valoresParametros.get("ArquivoFullProximaConexao") != null)
            setArquivoFullProximaConexao(Integer.parseInt(valoresParametros.get("ArquivoFullProximaConexao")));

        //usa estoque contabil se existir classificação com QUAL_ESTOQUE igual a '1'
        Cursor dados2 = banco.select("SELECT * FROM TB_CLASSIFICACAOPED WHERE QUAL_ESTOQUE='1' ");
        // moveToFirst is true only when the query returned a row. Each flag in this run of probes
        // means that table, or its filtered rows, is not empty.
        setUsarEstoqueContabil(dados2.moveToFirst());
        dados2.close();

        Cursor dados3 = banco.select("SELECT * FROM TB_ALTERACOES ");
        // Row presence of TB_ALTERACOES is passed to setUsaAtualizacao. isUsaAtualizacaoCadastral
        // requires this and the items probe below.
        setUsaAtualizacao(dados3.moveToFirst());
        dados3.close();

        Cursor dados4 = banco.select("SELECT * FROM TB_ALTERACOES_ITENS ");
        // Row presence of TB_ALTERACOES_ITENS is passed to setUsaAtualizacaoItens.
        setUsaAtualizacaoItens(dados4.moveToFirst());
        dados4.close();

        Cursor dados5 = banco.select("SELECT * FROM TB_PCOM_PROMO_PERIODO_PRAZOSPAG ");
        setUsaPcomPromoPeriodoPrazoPag(dados5.moveToFirst());
        dados5.close();

        Cursor dados6 = banco.select("SELECT * FROM TB_PCOM_DESCPROMIX_TAB ");
        // The promotion probes set which discount tables are considered: by price table, by client
        // and by client for combined sales.
        setConsiderarTabelaPrecoDescProMix(dados6.moveToFirst());
        dados6.close();

        Cursor dados7 = banco.select("SELECT * FROM TB_PCOM_DESCPROMIX_CLI");
        setConsiderarCodClienteDescProMix(dados7.moveToFirst());
        dados7.close();

        Cursor dados7A = banco.select("SELECT * FROM TB_PCOM_DESCPROMIX_CASADA_CLI");
        setConsiderarCodClienteDescProMixCasada(dados7A.moveToFirst());
        dados7A.close();

        Cursor dados8 = banco.select("SELECT * FROM TB_PCOM_DESCPRO_TAB ");
        setConsiderarTabelaPrecoDescPro(dados8.moveToFirst());
        dados8.close();

        Cursor dados9 = banco.select("SELECT * FROM TB_PRODUTOS_BLOQUEIO ");
        // Any blocking row makes the product-per-client block flag true.
        setBloqueaProdutosPorCliente(dados9.moveToFirst());
        dados9.close();

        //Usa abatimento no pedido
        Cursor dados10 = banco.select("SELECT * FROM TB_PRODUTOS WHERE PERCENTUAL_ABATIMENTO > 0  ");
        // Only products with a positive reduction percentage count, so a table full of zeros
        // leaves the flag off.
        setUsaAbatimentoNoPedido(dados10.moveToFirst());
        dados10.close();

        Cursor dados11 = banco.select("SELECT * FROM TB_FILIAL  ");
        setUsaFilial(dados11.moveToFirst());
        dados11.close();

        Cursor dados12 = banco.select("SELECT * FROM TB_PRODUTOS_ESTOQUE  ");
        setUsaFilialProduto(dados12.moveToFirst());
        dados12.close();

        Cursor dados13 = banco.select("SELECT * FROM TB_CLASSIFICACAOPED WHERE CODFILIAL IS NOT NULL AND CODFILIAL !=''  ");
        // Calls the public setter. Rows with an empty CODFILIAL do not count.
        setUsaClassPedFilial(dados13.moveToFirst());
        dados13.close();

        Cursor dados14= banco.select("SELECT * FROM TB_PRAZOSPAG_TABELASPRECOS  ");
        setUsaPrazosPagTabelaPreco(dados14.moveToFirst());
        dados14.close();

        Cursor dados15= banco.select("SELECT * FROM TB_PROMOTOR  ");
        setUsaPromotorNoPedido(dados15.moveToFirst());
        dados15.close();

        Cursor dados16= banco.select("SELECT * FROM TB_TIPO_FRETE  ");
        setUsaTipoFreteNoPedido(dados16.moveToFirst());
        dados16.close();

        Cursor dadosTransportadora= banco.select("SELECT * FROM TB_TRANSPORTADORAS  ");
        setUsaTransporadoraNoPedido(dadosTransportadora.moveToFirst());
        dadosTransportadora.close();

        Cursor dadosmotorista= banco.select("SELECT * FROM TB_MOTORISTAS  ");
        setUsaMotoristaNoPedido(dadosmotorista.moveToFirst());
        dadosmotorista.close();

        Cursor dadosVeiculo= banco.select("SELECT * FROM TB_VEICULOS  ");
        setUsaVeiculoNoPedido(dadosVeiculo.moveToFirst());
        dadosVeiculo.close();

        // Only this probe is wrapped. If the select throws, the flag is set to false and loading
        // goes on.
        try {
            Cursor dadosResponsavel = banco.select("SELECT * FROM TB_RESPONSAVEL_FRETE  ");
            setUsaResponsavelNoPedido(dadosResponsavel.moveToFirst());
            dadosResponsavel.close();
        }catch (Exception e) {
            setUsaResponsavelNoPedido(false);
        }

        Cursor dados17= banco.select("SELECT * FROM TB_PRODUTOS_CLASPED ");
        // Row presence of TB_PRODUTOS_CLASPED decides the product-by-classification flag.
        setProdutoClassificacaoPed(dados17.moveToFirst());
        dados17.close();

        Cursor dados18= banco.select("SELECT * FROM TB_PRAZOSPAG_AGRUPAMENTO ");
        // Row presence of TB_PRAZOSPAG_AGRUPAMENTO decides the minimum-order-by-grouping flag.
        setValorMinimoPedidoPorAgrupamentoPedido(dados18.moveToFirst());
        dados18.close();

        Cursor dados19= banco.select("SELECT * FROM TB_PRODUTOS_CASADO ");
        setUsaProdutoCasado(dados19.moveToFirst());
        dados19.close();

        Cursor dados20= banco.select("SELECT * FROM TB_PRODUTOS_RELACIONADOS ");
        setUsaProdutoRelacionado(dados20.moveToFirst());
        dados20.close();

        Cursor dados21= banco.select("SELECT * FROM TB_PRODUTOS WHERE CODCLASSIFICACAOPROD_PADRAO IS NOT NULL AND CODCLASSIFICACAOPROD_PADRAO <> '' ");
        // Needs a non-null, non-empty default classification on at least one product.
        setUsaProdutoClassificacao(dados21.moveToFirst());
        dados21.close();

        Cursor dados22= banco.select("SELECT * FROM TB_CLIENTES_LINHAVENDA");
        setUsaClienteLinhaVenda(dados22.moveToFirst());
        dados22.close();

        Cursor dados26= banco.select("SELECT * FROM TB_PRODUTOS_FOTOS ");
        setTemCatalogo(dados26.moveToFirst());
        dados26.close();

        Cursor dados27= banco.select("SELECT * FROM TB_PORTADOR ");
        setUsaPortador(dados27.moveToFirst());
        dados27.close();

        Cursor dados28= banco.select("SELECT * FROM TB_RCA_COMISSIONADO ");
        setUsaRcaComissionado(dados28.moveToFirst());
        dados28.close();

        Cursor dados29= banco.select("SELECT * FROM TB_CATALOGO");
        setTemEncarte(dados29.moveToFirst());
        dados29.close();

        Cursor dados30= banco.select("SELECT * FROM TB_CLIENTES_TABELASPRECOS ");
        setUsaClienteTabelaPreco(dados30.moveToFirst());
        dados30.close();

        Cursor dados31= banco.select("SELECT * FROM TB_MOTIVOS_TROCA ");
        setUsaMotivoTroca(dados31.moveToFirst());
        dados31.close();

        // Read from the parameter map, unlike usaMotivoTroca just above, which depends on
        // TB_MOTIVOS_TROCA rows.
        if (valoresParametros.get("UsaOutrosMotivoTroca") != null)
            setUsaOutrosMotivoTroca(valoresParametros.get("UsaOutrosMotivoTroca").equals("1"));

        Cursor dados32= banco.select("SELECT * FROM TB_CLIENTES_PROMOTOR ");
        setUsaClientePromotor(dados32.moveToFirst());
        dados32.close();

        Cursor dados33= banco.select("SELECT * FROM TB_PRODUTOS_PROMOTOR ");
        setUsaProdutoPromotor(dados33.moveToFirst());
        dados33.close();

        Cursor dados34= banco.select("SELECT * FROM TB_CLIENTES WHERE DEBITO_CREDITO_CLIENTE = '1' ");
        // Only clients flagged with DEBITO_CREDITO_CLIENTE = '1' turn this on.
        setUsaDebitoCreditoCliente(dados34.moveToFirst());
        dados34.close();

        Cursor dados35= banco.select("SELECT * FROM TB_CLIENTES_END_ENTREGA ");
        // Any delivery address row enables delivery addresses.
        setHabilitaEnderecoEntrega(dados35.moveToFirst());
        dados35.close();

        // These go through considerarParametroPorTabela, which selects _ID, so each named table
        // needs an _ID column.
        setConsiderarClientesClassificacaoPed(considerarParametroPorTabela("TB_CLIENTES_CLASPED"));
        setConsiderarClientesFormasPag(considerarParametroPorTabela("TB_CLIENTES_FORMASPAG"));
        setConsiderarClientesPrazosPag(considerarParametroPorTabela("TB_CLIENTES_PRAZOSPAG"));
        setConsiderarFormasPagClassPed(considerarParametroPorTabela("TB_FORMASPAG_CLASPED"));
        setConsiderarPrazosPagClassPed(considerarParametroPorTabela("TB_PRAZOSPAG_CLASPED"));
        setConsiderarFormasPagPrazosPag(considerarParametroPorTabela("TB_FORMASPAG_PRAZOSPAG"));

        // The non-sale/non-visit option appears only when TB_JUSTIFICATIVAS has rows.
        setExibirNaoVendaNaoVisita(considerarParametroPorTabela("TB_JUSTIFICATIVAS"));

        // While this is true, isPermiteAlterarTabelaPrecoPorItem returns false.
        setUsaFilialTabelaPreco(considerarParametroPorTabela("TB_FILIAIS_TABELASPRECOS"));
        //Dados da sincronização e configuração do sistema.
        if (valoresParametros.get("DataHoraUltimaReplicacao") != null)
            setDataHoraUltimaReplicacao(valoresParametros.get("DataHoraUltimaReplicacao"));
        // The export timestamp is copied as text. Unlike the replication timestamp, its setter
        // derives nothing.
        if (valoresParametros.get("DataHoraExportacaoDados") != null)
            setDataHoraExportacaoDados(valoresParametros.get("DataHoraExportacaoDados"));

        //Pega o release do sistema.
        if (valoresParametros.get("ReleaseSistema") == null) {
            // First run with no stored release. The installed versionCode is saved to
            // TB_PARAMETROS. If the package lookup throws, the release becomes 0 and nothing is
            // saved.
            try {
                PackageInfo pinfo = banco.getContext().getPackageManager().getPackageInfo(banco.getContext().getPackageName(), 0);
                int versionNumber = pinfo.versionCode;
                setReleaseSistema(versionNumber);
                insertOuUpdate("ReleaseSistema", Integer.toString(getReleaseSistema()));
            }catch (Exception erro){
                setReleaseSistema(0);
            }
        }else{
            // A release is stored, so the installed versionCode is read, with 0 if the lookup
            // fails, for comparison.
            int versionNumber;
            try {
                PackageInfo pinfo = banco.getContext().getPackageManager().getPackageInfo(banco.getContext().getPackageName(), 0);
                versionNumber = pinfo.versionCode;
            }catch (Exception erro){
                versionNumber = 0;
            }
            // The stored release is applied first, then possibly replaced by the installed one.
            setReleaseSistema(Integer.parseInt(valoresParametros.get("ReleaseSistema")));
            // The installed version wins when it is newer, or when it reads as 0 while the stored
            // one is positive. Stored 120 with installed 121 becomes 121, resets BloqueadoUpdate
            // and saves 121. Stored 121 with installed 120 stays 121.
            if (versionNumber > getReleaseSistema() || (versionNumber == 0 && getReleaseSistema() > 0)){
                setReleaseSistema(versionNumber);
                //Libera novo acesso ao UPDATE.
                banco.db.execSQL("UPDATE TB_PARAMETROS SET VALOR='0' WHERE NOME='BloqueadoUpdate'");
                insertOuUpdate("ReleaseSistema", Integer.toString(getReleaseSistema()));
            }
        }

        if (valoresParametros.get("AceitaVendaClienteRestrito") != null)
            setAceitaVendaClienteRestrito(valoresParametros.get("AceitaVendaClienteRestrito").equals("1"));

        if (valoresParametros.get("BloqueiaEnvioPedidoClienteRestrito") != null)
            setBloqueiaEnvioPedidoClienteRestrito(Integer.parseInt(valoresParametros.get("BloqueiaEnvioPedidoClienteRestrito")));

        // Enabling order validation with no MaximoPedidosSemEnviarPorCliente row lowers the
        // per-client limit from 999 to 1. The pending-sum rule later in this method can put it
        // back to 999.
        if (valoresParametros.get("ValidarPedidoAntesDeEnviar") != null) {
            setValidarPedidoAntesDeEnviar(Integer.parseInt(valoresParametros.get("ValidarPedidoAntesDeEnviar")));
            if (getValidarPedidoAntesDeEnviar() > 0 && valoresParametros.get("MaximoPedidosSemEnviarPorCliente") == null)
                setMaximoPedidosSemEnviarPorCliente(1);
        }

        // Int level, not a flag. The value is copied as parsed.
        if (valoresParametros.get("AceitaVendaPrecoForaPermitido") != null)
            setAceitaVendaPrecoForaPermitido(Integer.parseInt(valoresParametros.get("AceitaVendaPrecoForaPermitido")));

        if (valoresParametros.get("AceitaVendaProdutoSemEstoque") != null)
            setAceitaVendaProdutoSemEstoque(valoresParametros.get("AceitaVendaProdutoSemEstoque").equals("1"));

        if (valoresParametros.get("BloqueaLimiteCredito") != null)
            setBloqueaLimiteCredito(valoresParametros.get("BloqueaLimiteCredito").equals("1"));

        if (valoresParametros.get("ConcedeCreditoMomentoVenda") != null)
            setConcedeCreditoMomentoVenda(valoresParametros.get("ConcedeCreditoMomentoVenda").equals("1"));

        if (valoresParametros.get("ControlaEstoqueDosProdutos") != null)
            setControlaEstoqueDosProdutos(Integer.parseInt(valoresParametros.get("ControlaEstoqueDosProdutos")));

        // Rounding precision counts are copied as parsed. No range is enforced here.
        if (valoresParametros.get("CasasDecimaisArrendondamentoIPI") != null)
            setCasasDecimaisArrendondamentoIPI(Integer.parseInt(valoresParametros.get("CasasDecimaisArrendondamentoIPI")));

        if (valoresParametros.get("CasasDecimaisArrendondamentoSt") != null)
            setCasasDecimaisArrendondamentoSt(Integer.parseInt(valoresParametros.get("CasasDecimaisArrendondamentoSt")));

        if (valoresParametros.get("CasasDecimaisPercentualDesconto") != null)
            setCasasDecimaisPercentualDesconto(Integer.parseInt(valoresParametros.get("CasasDecimaisPercentualDesconto")));

        if (valoresParametros.get("CasasDecimaisArrendondamentoStCredito") != null)
            setCasasDecimaisArrendondamentoStCredito(Integer.parseInt(valoresParametros.get("CasasDecimaisArrendondamentoStCredito")));

        if (valoresParametros.get("CasasDecimaisArrendondamentoStBase") != null)
            setCasasDecimaisArrendondamentoStBase(Integer.parseInt(valoresParametros.get("CasasDecimaisArrendondamentoStBase")));

        if (valoresParametros.get("DesabilitaTabelaPrecoMinimoMaximo") != null)
            setDesabilitaTabelaPrecoMinimoMaximo(valoresParametros.get("DesabilitaTabelaPrecoMinimoMaximo").equals("1"));

        if (valoresParametros.get("DesabilitaTrocaPrazosTabelaPreco") != null)
            setDesabilitaTrocaPrazosTabelaPreco(valoresParametros.get("DesabilitaTrocaPrazosTabelaPreco").equals("1"));

        // Legend texts are copied verbatim, including empty strings.
        if (valoresParametros.get("LegendaNaoVisitaStatus2") != null)
            setLegendaNaoVisitaStatus2(valoresParametros.get("LegendaNaoVisitaStatus2"));

        if (valoresParametros.get("LegendaNaoVisitaStatus3") != null)
            setLegendaNaoVisitaStatus3(valoresParametros.get("LegendaNaoVisitaStatus3"));

        if (valoresParametros.get("LegendaAlteracaoStatus2") != null)
            setLegendaAlteracaoStatus2(valoresParametros.get("LegendaAlteracaoStatus2"));

        if (valoresParametros.get("LegendaAlteracaoStatus3") != null)
            setLegendaAlteracaoStatus3(valoresParametros.get("LegendaAlteracaoStatus3"));

        if (valoresParametros.get("ExibeCodigoProdutoAntesDescricao") != null)
            setExibeCodigoProdutoAntesDescricao(valoresParametros.get("ExibeCodigoProdutoAntesDescricao").equals("1"));

        if (valoresParametros.get("PermiteNaoEnviarPedidoNovo") != null)
            setPermiteNaoEnviarPedidoNovo(Integer.parseInt(valoresParametros.get("PermiteNaoEnviarPedidoNovo")));

        if (valoresParametros.get("AlteraCorProdutoDestacado") != null)
            setAlteraCorProdutoDestacado(valoresParametros.get("AlteraCorProdutoDestacado").equals("1"));

        if (valoresParametros.get("SeJuridicaInscricaoEstadualObrigatorio") != null)
            setSeJuridicaInscricaoEstadualObrigatorio(valoresParametros.get("SeJuridicaInscricaoEstadualObrigatorio").equals("1"));

        if (valoresParametros.get("SePessoaFisicaDataNascimentoObrigatorio") != null)
            setSePessoaFisicaDataNascimentoObrigatorio(valoresParametros.get("SePessoaFisicaDataNascimentoObrigatorio").equals("1"));

        if (valoresParametros.get("UsaPrecoOriginalComoPrecoMinimo") != null)
            setUsaPrecoOriginalComoPrecoMinimo(valoresParametros.get("UsaPrecoOriginalComoPrecoMinimo").equals("1"));

        if (valoresParametros.get("UsarCodigoOriginalParaBuscarProduto") != null)
            setUsarCodigoOriginalParaBuscarProduto(valoresParametros.get("UsarCodigoOriginalParaBuscarProduto").equals("1"));

        // E-mail copy requests, first and second. The get-prefixed getters further down return the
        // same values.
        if (valoresParametros.get("SolicitarEmailCopia") != null)
            setSolicitarEmailCopia(valoresParametros.get("SolicitarEmailCopia").equals("1"));

        if (valoresParametros.get("SolicitarEmail2Copia") != null)
            setSolicitarEmail2Copia(valoresParametros.get("SolicitarEmail2Copia").equals("1"));

        if (valoresParametros.get("HabilitaConsultaSintegra") != null)
            setHabilitaConsultaSintegra(valoresParametros.get("HabilitaConsultaSintegra").equals("1"));

        if (valoresParametros.get("HabilitaEnviarFotosPreCadastro") != null)
            setHabilitaEnviarFotosPreCadastro(valoresParametros.get("HabilitaEnviarFotosPreCadastro").equals("1"));

        if (valoresParametros.get("HabilitaEnviarFotosCliente") != null)
            setHabilitaEnviarFotosCliente(valoresParametros.get("HabilitaEnviarFotosCliente").equals("1"));

        if (valoresParametros.get("HabilitaLegendaProdutoEsgotadoEncarte") != null)
            setHabilitaLegendaProdutoEsgotadoEncarte(valoresParametros.get("HabilitaLegendaProdutoEsgotadoEncarte").equals("1"));

        if (valoresParametros.get("HabilitaVisualizacaoSintegra") != null)
            setHabilitaVisualizacaoSintegra(valoresParametros.get("HabilitaVisualizacaoSintegra").equals("1"));

        if (valoresParametros.get("PermiteVendaClientesNaoHabilitadoSintegra") != null)
            setPermiteVendaClientesNaoHabilitadoSintegra(valoresParametros.get("PermiteVendaClientesNaoHabilitadoSintegra").equals("1"));

        if (valoresParametros.get("UtilizaImpressao") != null)
            setUtilizaImpressao(valoresParametros.get("UtilizaImpressao").equals("1"));

        if (valoresParametros.get("TotalizaPelaQtdVolume") != null)
            setTotalizaPelaQtdVolume(valoresParametros.get("TotalizaPelaQtdVolume").equals("1"));

        if (valoresParametros.get("ExibirPrecoTabela") != null)
            setExibirPrecoTabela(valoresParametros.get("ExibirPrecoTabela").equals("1"));

        // When true, getArquivoFullProximaConexao returns 1 regardless of its stored value.
        if (valoresParametros.get("ConexaoCompletaObrigatoria") != null)
            setConexaoCompletaObrigatoria(valoresParametros.get("ConexaoCompletaObrigatoria").equals("1"));

        if (valoresParametros.get("ValidaProdutoPeloAgrupamentoPedido") != null)
            setValidaProdutoPeloAgrupamentoPedido(valoresParametros.get("ValidaProdutoPeloAgrupamentoPedido").equals("1"));

        if (valoresParametros.get("ValidaPrazoDigitado") != null)
            setValidaPrazoDigitado(valoresParametros.get("ValidaPrazoDigitado").equals("1"));

        if (valoresParametros.get("ExigirSenhaParaEntrarSistema") != null)
            setExigirSenhaParaEntrarSistema(valoresParametros.get("ExigirSenhaParaEntrarSistema").equals("1"));

        if (valoresParametros.get("ExibirPesquisarPedidosNaListaDeProdutos") != null)
            setExibirPesquisarPedidosNaListaDeProdutos(valoresParametros.get("ExibirPesquisarPedidosNaListaDeProdutos").equals("1"));

        if (valoresParametros.get("ExibirCaixaDeDesconto") != null)
            setExibirCaixaDeDesconto(valoresParametros.get("ExibirCaixaDeDesconto").equals("1"));

        if (valoresParametros.get("TotalizaPedidoSemArrendondamentoNoItem") != null)
            setTotalizaPedidoSemArrendondamentoNoItem(valoresParametros.get("TotalizaPedidoSemArrendondamentoNoItem").equals("1"));

        if (valoresParametros.get("PermiteAlterarPrecoDoProdutoNaTroca") != null)
            setPermiteAlterarPrecoDoProdutoNaTroca(valoresParametros.get("PermiteAlterarPrecoDoProdutoNaTroca").equals("1"));

        // The module-online sub-flags are read here, but their getters still require
        // ModuloOnLineHabilitado, which is loaded further down.
        if (valoresParametros.get("ModuloOnLineSalvarEnviar") != null)
            setModuloOnLineSalvarEnviar(valoresParametros.get("ModuloOnLineSalvarEnviar").equals("1"));

        if (valoresParametros.get("ModuloOnLineValidarSalvarEnviar") != null)
            setModuloOnLineValidarSalvarEnviar(valoresParametros.get("ModuloOnLineValidarSalvarEnviar").equals("1"));

        if (valoresParametros.get("ModuloOnLineAtualizaQtdVolumePesoBruto") != null)
            setModuloOnLineAtualizaQtdVolumePesoBruto(valoresParametros.get("ModuloOnLineAtualizaQtdVolumePesoBruto").equals("1"));

        if (valoresParametros.get("ModuloOnLineAtualizarCliente") != null)
            setModuloOnLineAtualizarCliente(valoresParametros.get("ModuloOnLineAtualizarCliente").equals("1"));

        if (valoresParametros.get("ModuloOnLineAtualizarTitulo") != null)
            setModuloOnLineAtualizarTitulo(valoresParametros.get("ModuloOnLineAtualizarTitulo").equals("1"));

        if (valoresParametros.get("ModuloOnLineAtualizarEstoque") != null)
            setModuloOnLineAtualizarEstoque(valoresParametros.get("ModuloOnLineAtualizarEstoque").equals("1"));

        if (valoresParametros.get("ModuloOnLineAtualizarTabelaPreco") != null)
            setModuloOnLineAtualizarTabelaPreco(valoresParametros.get("ModuloOnLineAtualizarTabelaPreco").equals("1"));

        if (valoresParametros.get("ModuloOnlineAtualizarEstoqueItens") != null)
            setModuloOnlineAtualizarEstoqueItens(valoresParametros.get("ModuloOnlineAtualizarEstoqueItens").equals("1"));

        if (valoresParametros.get("HabilitaBaixaTitulo") != null)
            setHabilitaBaixaTitulo(valoresParametros.get("HabilitaBaixaTitulo").equals("1"));

        if (valoresParametros.get("ObrigarUsarPortadorDefault") != null)
            setObrigarUsarPortadorDefault(valoresParametros.get("ObrigarUsarPortadorDefault").equals("1"));

        if (valoresParametros.get("AvisarQuantidadeNaoAtendida") != null)
            setAvisarQuantidadeNaoAtendida(valoresParametros.get("AvisarQuantidadeNaoAtendida").equals("1"));

        if (valoresParametros.get("CalcularMarkupInvertido") != null)
            setCalcularMarkupInvertido(valoresParametros.get("CalcularMarkupInvertido").equals("1"));

        if (valoresParametros.get("CalcularMarkupPCOM2") != null)
            setCalcularMarkupPCOM2(valoresParametros.get("CalcularMarkupPCOM2").equals("1"));

        if (valoresParametros.get("CalcularMarkupPCOM3") != null)
            setCalcularMarkupPCOM3(valoresParametros.get("CalcularMarkupPCOM3").equals("1"));

        if (valoresParametros.get("CancelarPedidoAntesEnviarAlteracao") != null)
            setCancelarPedidoAntesEnviarAlteracao(valoresParametros.get("CancelarPedidoAntesEnviarAlteracao").equals("1"));

        if (valoresParametros.get("CompartilhamentoPedidoModoPaisagem") != null)
            setCompartilhamentoPedidoModoPaisagem(valoresParametros.get("CompartilhamentoPedidoModoPaisagem").equals("1"));

        if (valoresParametros.get("HabilitaDashboard") != null)
            setHabilitaDashboard(valoresParametros.get("HabilitaDashboard").equals("1"));

        // The stored flag is copied as read. The getter inverts it, so "1" makes
        // isCalcularStSemArrendondamento false.
        if (valoresParametros.get("CalcularStSemArrendondamento") != null)
            setCalcularStSemArrendondamento(valoresParametros.get("CalcularStSemArrendondamento").equals("1"));

        if (valoresParametros.get("ExibePercentualMarkup") != null)
            setExibePercentualMarkup(valoresParametros.get("ExibePercentualMarkup").equals("1"));

        // Int mode for registering client GPS coordinates.
        if (valoresParametros.get("CadastrarCoordenadaGpsCliente") != null)
            setCadastrarCoordenadaGpsCliente(Integer.parseInt(valoresParametros.get("CadastrarCoordenadaGpsCliente")));

        if (valoresParametros.get("TemCercaVirtual") != null)
            setTemCercaVirtual(valoresParametros.get("TemCercaVirtual").equals("1"));

        if (valoresParametros.get("PermiteAlterarForaDaCerca") != null)
            setPermiteAlterarForaDaCerca(valoresParametros.get("PermiteAlterarForaDaCerca").equals("1"));

        if (valoresParametros.get("AtivarGpsInicializacao") != null)
            setAtivarGpsInicializacao(valoresParametros.get("AtivarGpsInicializacao").equals("1"));

        // When true, getControlaEstoqueDosProdutos returns 0. Getters that consult
        // Utilitarios.getParametros() also turn online validation and item stock updates off.
        if (valoresParametros.get("AceitaProdutoMaisDeUmaVezNoPedido") != null)
            setAceitaProdutoMaisDeUmaVezNoPedido(valoresParametros.get("AceitaProdutoMaisDeUmaVezNoPedido").equals("1"));

        if (valoresParametros.get("ExibePrecoProdutoCatalago") != null)
            setExibePrecoProdutoCatalago(valoresParametros.get("ExibePrecoProdutoCatalago").equals("1"));

        if (valoresParametros.get("ExibeEstoqueProdutoCatalago") != null)
            setExibeEstoqueProdutoCatalago(valoresParametros.get("ExibeEstoqueProdutoCatalago").equals("1"));

        if (valoresParametros.get("ExibeCatalagoEncarteDentroPedido") != null)
            setExibeCatalagoEncarteDentroPedido(valoresParametros.get("ExibeCatalagoEncarteDentroPedido").equals("1"));

        if (valoresParametros.get("HabilitaObservacoes2") != null)
            setHabilitaObservacoes2(valoresParametros.get("HabilitaObservacoes2").equals("1"));

        if (valoresParametros.get("PermiteDigitarEnderecoEntrega") != null)
            setPermiteDigitarEnderecoEntrega(valoresParametros.get("PermiteDigitarEnderecoEntrega").equals("1"));

        if (valoresParametros.get("HabilitaObservacoes3") != null)
            setHabilitaObservacoes3(valoresParametros.get("HabilitaObservacoes3").equals("1"));

        if (valoresParametros.get("HabilitaObservacao1Obrigatoria") != null)
            setHabilitaObservacao1Obrigatoria(valoresParametros.get("HabilitaObservacao1Obrigatoria").equals("1"));

        if (valoresParametros.get("HabilitaObservacao2Obrigatoria") != null)
            setHabilitaObservacao2Obrigatoria(valoresParametros.get("HabilitaObservacao2Obrigatoria").equals("1"));

        if (valoresParametros.get("HabilitaObservacao3Obrigatoria") != null)
            setHabilitaObservacao3Obrigatoria(valoresParametros.get("HabilitaObservacao3Obrigatoria").equals("1"));

        if (valoresParametros.get("ExibirFotosProdutosCompartilhamentoPedido") != null)
            setExibirFotosProdutosCompartilhamentoPedido(valoresParametros.get("ExibirFotosProdutosCompartilhamentoPedido").equals("1"));

        if (valoresParametros.get("ExibirLegendaStatusPedidoBonificacao") != null)
            setExibirLegendaStatusPedidoBonificacao(valoresParametros.get("ExibirLegendaStatusPedidoBonificacao").equals("1"));

        if (valoresParametros.get("ExibirDataFaturamentoComoCaixaDeTexto") != null)
            setExibirDataFaturamentoComoCaixaDeTexto(valoresParametros.get("ExibirDataFaturamentoComoCaixaDeTexto").equals("1"));

        if (valoresParametros.get("QuantidadeSaltoLinhasNoFinalDocumento") != null)
            setQuantidadeSaltoLinhasNoFinalDocumento(Integer.parseInt(valoresParametros.get("QuantidadeSaltoLinhasNoFinalDocumento")));

        // Clamped from below to 1, so a stored 0 or negative number becomes 1 day.
        if (valoresParametros.get("PesquisarPedidosAteDias") != null)
            setPesquisarPedidosAteDias(Math.max(Integer.parseInt(valoresParametros.get("PesquisarPedidosAteDias")), 1));

        // Read from the rows with the V2 suffix. Getters pad the value to 43 characters with '2'.
        if (valoresParametros.get("CamposObrigatoriosPreCadastroV2") != null)
            setCamposObrigatoriosPreCadastro(valoresParametros.get("CamposObrigatoriosPreCadastroV2"));

        if (valoresParametros.get("CamposPreenchimentoAutomaticoPreCadastroV2") != null)
            setCamposPreenchimentoAutomaticoPreCadastro(valoresParametros.get("CamposPreenchimentoAutomaticoPreCadastroV2"));

        // Kept as text. No parsing or checking of the date happens on load.
        if (valoresParametros.get("DataValidade") != null)
            setDataValidade(valoresParametros.get("DataValidade"));

        if (valoresParametros.get("DataValidadeHoraBloqueio") != null)
            setDataValidadeHoraBloqueio(valoresParametros.get("DataValidadeHoraBloqueio"));

        // Days of order validity, parsed as an int.
        if (valoresParametros.get("DataValidadePedido") != null)
            setDataValidadePedido(Integer.parseInt(valoresParametros.get("DataValidadePedido")));

        if (valoresParametros.get("LegendaCampoLivre1PreCad") != null)
            setLegendaCampoLivre1PreCad(valoresParametros.get("LegendaCampoLivre1PreCad"));

        if (valoresParametros.get("LegendaCampoLivre2PreCad") != null)
            setLegendaCampoLivre2PreCad(valoresParametros.get("LegendaCampoLivre2PreCad"));

        if (valoresParametros.get("LegendaCampoLivre3PreCad") != null)
            setLegendaCampoLivre3PreCad(valoresParametros.get("LegendaCampoLivre3PreCad"));

        if (valoresParametros.get("LegendaCampoLivre4PreCad") != null)
            setLegendaCampoLivre4PreCad(valoresParametros.get("LegendaCampoLivre4PreCad"));

        // Status legends 2, 0 and 1 are applied here. The rest follow after the company fields.
        if (valoresParametros.get("LegendaPedidoStatus2") != null)
            setLegendaPedidoStatus2(valoresParametros.get("LegendaPedidoStatus2"));

        if (valoresParametros.get("LegendaPedidoStatus0") != null)
            setLegendaPedidoStatus0(valoresParametros.get("LegendaPedidoStatus0"));

        if (valoresParametros.get("LegendaPedidoStatus1") != null)
            setLegendaPedidoStatus1(valoresParametros.get("LegendaPedidoStatus1"));

        if (valoresParametros.get("CorFundoProdutoDestacado") != null)
            setCorFundoProdutoDestacado(valoresParametros.get("CorFundoProdutoDestacado"));

        // Also returned by the private getHostComunicacaoModuloVendas, so this one value sets both
        // the online-module host and the sales-module host.
        if (valoresParametros.get("HostComunicacaoOnLine") != null)
            setHostComunicacaoOnLine(valoresParametros.get("HostComunicacaoOnLine"));

        // A separate host kept only for its own public getter. None of the URL builders here read
        // it.
        if (valoresParametros.get("HostComunicacaoModuloVendasOnline") != null)
             setHostComunicacaoModuloVendasOnline(valoresParametros.get("HostComunicacaoModuloVendasOnline"));

        if (valoresParametros.get("HostLocal") != null)
            setHostLocal(valoresParametros.get("HostLocal"));

        // Stored error texts replace the resource defaults one by one.
        if (valoresParametros.get("FilialInvalida") != null)
            setFilialInvalida(valoresParametros.get("FilialInvalida"));

        if (valoresParametros.get("ClassPedidoInvalida") != null)
            setClassPedidoInvalida(valoresParametros.get("ClassPedidoInvalida"));

        if (valoresParametros.get("TabelaInvalida") != null)
            setTabelaInvalida(valoresParametros.get("TabelaInvalida"));

        if (valoresParametros.get("PrazoPagamentoInvalido") != null)
            setPrazoPagamentoInvalido(valoresParametros.get("PrazoPagamentoInvalido"));

        if (valoresParametros.get("FormaPagamentoInvalido") != null)
            setFormaPagamentoInvalido(valoresParametros.get("FormaPagamentoInvalido"));

        if (valoresParametros.get("PortadorInvalido") != null)
            setPortadorInvalido(valoresParametros.get("PortadorInvalido"));

        if (valoresParametros.get("PromotorInvalido") != null)
            setPromotorInvalido(valoresParametros.get("PromotorInvalido"));

        if (valoresParametros.get("TipoFreteInvalido") != null)
            setTipoFreteInvalido(valoresParametros.get("TipoFreteInvalido"));

        if (valoresParametros.get("ResponsavelInvalido") != null)
            setResponsavelInvalido(valoresParametros.get("ResponsavelInvalido"));

        if (valoresParametros.get("TransportadoraInvalida") != null)
            setTransportadoraInvalida(valoresParametros.get("TransportadoraInvalida"));

        if (valoresParametros.get("VeiculoInvalida") != null)
            setVeiculoInvalida(valoresParametros.get("VeiculoInvalida"));

        if (valoresParametros.get("MotoristaInvalido") != null)
            setMotoristaInvalido(valoresParametros.get("MotoristaInvalido"));

        if (valoresParametros.get("HostComunicacaoWebServices") != null)
            setHostComunicacaoWebServices(valoresParametros.get("HostComunicacaoWebServices"));

        if (valoresParametros.get("Cor1DesenhoTecnico") != null)
            setCor1DesenhoTecnico(valoresParametros.get("Cor1DesenhoTecnico"));

        if (valoresParametros.get("Cor2DesenhoTecnico") != null)
            setCor2DesenhoTecnico(valoresParametros.get("Cor2DesenhoTecnico"));

        if (valoresParametros.get("Cor3DesenhoTecnico") != null)
            setCor3DesenhoTecnico(valoresParametros.get("Cor3DesenhoTecnico"));

        if (valoresParametros.get("Cor4DesenhoTecnico") != null)
            setCor4DesenhoTecnico(valoresParametros.get("Cor4DesenhoTecnico"));

        if (valoresParametros.get("Cor5DesenhoTecnico") != null)
            setCor5DesenhoTecnico(valoresParametros.get("Cor5DesenhoTecnico"));

        if (valoresParametros.get("Cor6DesenhoTecnico") != null)
            setCor6DesenhoTecnico(valoresParametros.get("Cor6DesenhoTecnico"));

        if (valoresParametros.get("Cor7DesenhoTecnico") != null)
            setCor7DesenhoTecnico(valoresParametros.get("Cor7DesenhoTecnico"));

        if (valoresParametros.get("Cor8DesenhoTecnico") != null)
            setCor8DesenhoTecnico(valoresParametros.get("Cor8DesenhoTecnico"));

        if (valoresParametros.get("Cor9DesenhoTecnico") != null)
            setCor9DesenhoTecnico(valoresParametros.get("Cor9DesenhoTecnico"));

        // Replaces the full UF list when the row exists, with no check of its contents.
        if (valoresParametros.get("RelacaoUFPrecadastro") != null)
            setRelacaoUFPrecadastro(valoresParametros.get("RelacaoUFPrecadastro"));

        if (valoresParametros.get("LegendaGruposProdutos1") != null)
            setLegendaGruposProdutos1(valoresParametros.get("LegendaGruposProdutos1"));

        if (valoresParametros.get("LegendaGruposProdutos2") != null)
            setLegendaGruposProdutos2(valoresParametros.get("LegendaGruposProdutos2"));

        if (valoresParametros.get("LegendaGruposProdutos3") != null)
            setLegendaGruposProdutos3(valoresParametros.get("LegendaGruposProdutos3"));

        if (valoresParametros.get("DataHoraRestauracao") != null)
            setDataHoraRestauracao(valoresParametros.get("DataHoraRestauracao"));

        // The row is named UltimoBKP, not DataHoraUltimoBKP.
        if (valoresParametros.get("UltimoBKP") != null)
            setDataHoraUltimoBKP(valoresParametros.get("UltimoBKP"));

        if (valoresParametros.get("LegendaObservacoes1") != null)
            setLegendaObservacoes1(valoresParametros.get("LegendaObservacoes1"));

        if (valoresParametros.get("LegendaObservacoes2") != null)
            setLegendaObservacoes2(valoresParametros.get("LegendaObservacoes2"));

        if (valoresParametros.get("LegendaObservacoes3") != null)
            setLegendaObservacoes3(valoresParametros.get("LegendaObservacoes3"));

        // Default codes for orders from pre-registered clients.
        if (valoresParametros.get("CodigoTabelaPrecoPedidoPreCadastro") != null)
            setCodigoTabelaPrecoPedidoPreCadastro(valoresParametros.get("CodigoTabelaPrecoPedidoPreCadastro"));

        if (valoresParametros.get("CodigoClassificacaoPedPedidoPreCadastro") != null)
            setCodigoClassificacaoPedPedidoPreCadastro(valoresParametros.get("CodigoClassificacaoPedPedidoPreCadastro"));

        if (valoresParametros.get("CodigoPrazoPagPedidoPreCadastro") != null)
            setCodigoPrazoPagPedidoPreCadastro(valoresParametros.get("CodigoPrazoPagPedidoPreCadastro"));

        if (valoresParametros.get("CodigoCorPcomDescProMixCasadaProd1") != null)
            setCodigoCorPcomDescProMixCasadaProd1(valoresParametros.get("CodigoCorPcomDescProMixCasadaProd1"));

        if (valoresParametros.get("CodigoCorPcomDescProMixCasadaProd2") != null)
            setCodigoCorPcomDescProMixCasadaProd2(valoresParametros.get("CodigoCorPcomDescProMixCasadaProd2"));

        // Character filter strings, copied verbatim.
        if (valoresParametros.get("FiltroCaracteresBasicos") != null)
            setFiltroCaracteresBasicos(valoresParametros.get("FiltroCaracteresBasicos"));

        if (valoresParametros.get("FiltroCaracteresAcentuados") != null)
            setFiltroCaracteresAcentuados(valoresParametros.get("FiltroCaracteresAcentuados"));

        if (valoresParametros.get("FiltroCaracteresEspeciais") != null)
            setFiltroCaracteresEspeciais(valoresParametros.get("FiltroCaracteresEspeciais"));

        if (valoresParametros.get("LegendaCampoEmail1") != null)
            setLegendaCampoEmail1(valoresParametros.get("LegendaCampoEmail1"));

        if (valoresParametros.get("LegendaCampoEmail2") != null)
            setLegendaCampoEmail2(valoresParametros.get("LegendaCampoEmail2"));

        // Company identity rows. Several feed getEmpresaCidadeUfCep.
        if (valoresParametros.get("EmpresaNomeRazaoSocial") != null)
            setEmpresaNomeRazaoSocial(valoresParametros.get("EmpresaNomeRazaoSocial"));

        if (valoresParametros.get("EmpresaEndereco") != null)
            setEmpresaEndereco(valoresParametros.get("EmpresaEndereco"));

        if (valoresParametros.get("EmpresaCidade") != null)
            setEmpresaCidade(valoresParametros.get("EmpresaCidade"));

        if (valoresParametros.get("EmpresaUf") != null)
            setEmpresaUf(valoresParametros.get("EmpresaUf"));

        if (valoresParametros.get("EmpresaCep") != null)
            setEmpresaCep(valoresParametros.get("EmpresaCep"));

        if (valoresParametros.get("EmpresaBairro") != null)
            setEmpresaBairro(valoresParametros.get("EmpresaBairro"));

        if (valoresParametros.get("EmpresaComplemento") != null)
            setEmpresaComplemento(valoresParametros.get("EmpresaComplemento"));

        if (valoresParametros.get("EmpresaNumero") != null)
            setEmpresaNumero(valoresParametros.get("EmpresaNumero"));

        if (valoresParametros.get("EmpresaCep") != null)
            setEmpresaCep(valoresParametros.get("EmpresaCep"));

        if (valoresParametros.get("EmpresaTelefone") != null)
            setEmpresaTelefone(valoresParametros.get("EmpresaTelefone"));

        if (valoresParametros.get("EmpresaBairro") != null)
            setEmpresaBairro(valoresParametros.get("EmpresaBairro"));

        if (valoresParametros.get("EmpresaCnpj") != null)
            setEmpresaCnpj(valoresParametros.get("EmpresaCnpj"));

        if (valoresParametros.get("EmpresaIe") != null)
            setEmpresaIe(valoresParametros.get("EmpresaIe"));

        // Default payment method code for pre-registration orders, read through a package-private
        // getter.
        if (valoresParametros.get("CodigoFormaPagPedidoPreCadastro") != null)
            setCodigoFormaPagPedidoPreCadastro(valoresParametros.get("CodigoFormaPagPedidoPreCadastro"));

        if (valoresParametros.get("LegendaPedidoStatus3") != null)
            setLegendaPedidoStatus3(valoresParametros.get("LegendaPedidoStatus3"));

        if (valoresParametros.get("LegendaPedidoStatus4") != null)
            setLegendaPedidoStatus4(valoresParametros.get("LegendaPedidoStatus4"));

        if (valoresParametros.get("LegendaPedidoStatus5") != null)
            setLegendaPedidoStatus5(valoresParametros.get("LegendaPedidoStatus5"));

        if (valoresParametros.get("LegendaPedidoStatus6") != null)
            setLegendaPedidoStatus6(valoresParametros.get("LegendaPedidoStatus6"));

        if (valoresParametros.get("LegendaPedidoStatus7") != null)
            setLegendaPedidoStatus7(valoresParametros.get("LegendaPedidoStatus7"));

        if (valoresParametros.get("LegendaPedidoStatus8") != null)
            setLegendaPedidoStatus8(valoresParametros.get("LegendaPedidoStatus8"));

        if (valoresParametros.get("LegendaPedidoStatus9") != null)
            setLegendaPedidoStatus9(valoresParametros.get("LegendaPedidoStatus9"));

        if (valoresParametros.get("LegendaPedidoStatus10") != null)
            setLegendaPedidoStatus10(valoresParametros.get("LegendaPedidoStatus10"));

        // Status colours from the table replace the resource colours as plain strings.
        if (valoresParametros.get("CorLegendaPedidoStatus0") != null)
            setCorLegendaPedidoStatus0(valoresParametros.get("CorLegendaPedidoStatus0"));

        if (valoresParametros.get("CorLegendaPedidoStatus1") != null)
            setCorLegendaPedidoStatus1(valoresParametros.get("CorLegendaPedidoStatus1"));

        if (valoresParametros.get("CorLegendaPedidoStatus2") != null)
            setCorLegendaPedidoStatus2(valoresParametros.get("CorLegendaPedidoStatus2"));

        if (valoresParametros.get("CorLegendaPedidoStatus3") != null)
            setCorLegendaPedidoStatus3(valoresParametros.get("CorLegendaPedidoStatus3"));

        if (valoresParametros.get("CorLegendaPedidoStatus4") != null)
            setCorLegendaPedidoStatus4(valoresParametros.get("CorLegendaPedidoStatus4"));

        if (valoresParametros.get("CorLegendaPedidoStatus5") != null)
            setCorLegendaPedidoStatus5(valoresParametros.get("CorLegendaPedidoStatus5"));

        if (valoresParametros.get("CorLegendaPedidoStatus6") != null)
            setCorLegendaPedidoStatus6(valoresParametros.get("CorLegendaPedidoStatus6"));

        if (valoresParametros.get("CorLegendaPedidoStatus7") != null)
            setCorLegendaPedidoStatus7(valoresParametros.get("CorLegendaPedidoStatus7"));

        if (valoresParametros.get("CorLegendaPedidoStatus8") != null)
            setCorLegendaPedidoStatus8(valoresParametros.get("CorLegendaPedidoStatus8"));

        if (valoresParametros.get("CorLegendaPedidoStatus9") != null)
            setCorLegendaPedidoStatus9(valoresParametros.get("CorLegendaPedidoStatus9"));

        if (valoresParametros.get("CorLegendaPedidoStatus10") != null)
            setCorLegendaPedidoStatus10(valoresParametros.get("CorLegendaPedidoStatus10"));

        // Default payment terms per price table and their colours are copied as text.
        if (valoresParametros.get("PrazoPagDefaultTabelaPreco") != null)
            setPrazoPagDefaultTabelaPreco(valoresParametros.get("PrazoPagDefaultTabelaPreco"));

        if (valoresParametros.get("PrazoPagDefaultTabelaPreco1") != null)
            setPrazoPagDefaultTabelaPreco1(valoresParametros.get("PrazoPagDefaultTabelaPreco1"));

        if (valoresParametros.get("PrazoPagDefaultTabelaPreco2") != null)
            setPrazoPagDefaultTabelaPreco2(valoresParametros.get("PrazoPagDefaultTabelaPreco2"));

        if (valoresParametros.get("PrazoPagDefaultTabelaPreco3") != null)
            setPrazoPagDefaultTabelaPreco3(valoresParametros.get("PrazoPagDefaultTabelaPreco3"));

        if (valoresParametros.get("CorPrazoPagDefaultTabelaPreco") != null)
            setCorPrazoPagDefaultTabelaPreco(valoresParametros.get("CorPrazoPagDefaultTabelaPreco"));

        if (valoresParametros.get("CorPrazoPagDefaultTabelaPreco1") != null)
            setCorPrazoPagDefaultTabelaPreco1(valoresParametros.get("CorPrazoPagDefaultTabelaPreco1"));

        if (valoresParametros.get("CorPrazoPagDefaultTabelaPreco2") != null)
            setCorPrazoPagDefaultTabelaPreco2(valoresParametros.get("CorPrazoPagDefaultTabelaPreco2"));

        if (valoresParametros.get("CorPrazoPagDefaultTabelaPreco3") != null)
            setCorPrazoPagDefaultTabelaPreco3(valoresParametros.get("CorPrazoPagDefaultTabelaPreco3"));

        // An empty stored code still leads the getter to the connection settings.
        if (valoresParametros.get("CodigoEmpresa") != null)
            setCodigoEmpresa(valoresParametros.get("CodigoEmpresa"));

        // An empty stored logo code still makes the getter fall back to the company code.
        if (valoresParametros.get("CodigoEmpresaLogo") != null)
            setCodigoEmpresaLogo(valoresParametros.get("CodigoEmpresaLogo"));

        if (valoresParametros.get("CorTituloAbertoNegativo") != null)
            setCorTituloAbertoNegativo(valoresParametros.get("CorTituloAbertoNegativo"));

        if (valoresParametros.get("LegendaTituloAbertoNegativo") != null)
            setLegendaTituloAbertoNegativo(valoresParametros.get("LegendaTituloAbertoNegativo"));

        if (valoresParametros.get("FormatoOrdemAtendimento") != null)
            setFormatoOrdemAtendimento(valoresParametros.get("FormatoOrdemAtendimento"));

        if (valoresParametros.get("TipoLogRegistrar") != null)
            setTipoLogRegistrar(valoresParametros.get("TipoLogRegistrar"));

        // Client grouping mode, parsed as an int.
        if (valoresParametros.get("AgrupamentoClientes") != null)
            setAgrupamentoClientes(Integer.parseInt(valoresParametros.get("AgrupamentoClientes")));

        // Seconds, scaled only when the caller asks getModuloVendasTimeOut for milliseconds.
        if (valoresParametros.get("ModuloVendasTimeOut") != null)
            setModuloVendasTimeOut(Integer.parseInt(valoresParametros.get("ModuloVendasTimeOut")));

        if (valoresParametros.get("UsaPedidoBonificacao") != null)
            setUsaPedidoBonificacao(Integer.parseInt(valoresParametros.get("UsaPedidoBonificacao")));

        if (valoresParametros.get("AceitaPrazoDigitado") != null)
            setAceitaPrazoDigitado(Integer.parseInt(valoresParametros.get("AceitaPrazoDigitado")));

        // 999 disables database deletion. Any other number counts days from the last replication.
        if (valoresParametros.get("ApagarBancoDeDadosAposDias") != null)
            setApagarBancoDeDadosAposDias(Integer.parseInt(valoresParametros.get("ApagarBancoDeDadosAposDias")));

        // Minutes added to the device clock in isValidaDataHoraEquipamento. 999 disables that
        // check.
        if (valoresParametros.get("ToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento") != null)
            setToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento(Integer.parseInt(valoresParametros.get("ToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento")));

        // Days before typed orders are deleted. 999 disables it.
        if (valoresParametros.get("ApagarPedidosDigitadosAposDias") != null)
            setApagarPedidosDigitadosAposDias(Integer.parseInt(valoresParametros.get("ApagarPedidosDigitadosAposDias")));

        if (valoresParametros.get("ApagarPdfPedidosDigitadosAposDias") != null)
            setApagarPdfPedidosDigitadosAposDias(Integer.parseInt(valoresParametros.get("ApagarPdfPedidosDigitadosAposDias")));

        // Days before GPS log rows are deleted. 999 disables it.
        if (valoresParametros.get("ApagarGeoLocalizacaoLogAposDias") != null)
            setApagarGeoLocalizacaoLogAposDias(Integer.parseInt(valoresParametros.get("ApagarGeoLocalizacaoLogAposDias")));

        if (valoresParametros.get("QtdItensBlocoValidacao") != null)
            setQtdItensBlocoValidacao(Integer.parseInt(valoresParametros.get("QtdItensBlocoValidacao")));

        if (valoresParametros.get("QtdItensBlocoGeoLocalizacaoLog") != null)
            setQtdItensBlocoGeoLocalizacaoLog(Integer.parseInt(valoresParametros.get("QtdItensBlocoGeoLocalizacaoLog")));

        if (valoresParametros.get("ProviderLeituraGps") != null)
            setProviderLeituraGps(Integer.parseInt(valoresParametros.get("ProviderLeituraGps")));

        if (valoresParametros.get("TamanhoObsJustificativa") != null)
            setTamanhoObsJustificativa(Integer.parseInt(valoresParametros.get("TamanhoObsJustificativa")));

        // The setter also derives releaseModuloOnLine as 4 plus this value.
        if (valoresParametros.get("ReleaseModuloOnLineVendas") != null)
            setReleaseModuloOnLineVendas(Integer.parseInt(valoresParametros.get("ReleaseModuloOnLineVendas")));

        if (valoresParametros.get("ReleaseWsVendas") != null)
            setReleaseWsVendas(Integer.parseInt(valoresParametros.get("ReleaseWsVendas")));

        // Read before the increment rule near the end of the loading sequence, which depends on
        // it.
        if (valoresParametros.get("UtilizaTrocaProdutos") != null)
            setUtilizaTrocaProdutos(Integer.parseInt(valoresParametros.get("UtilizaTrocaProdutos")));

        if (valoresParametros.get("DestacaClienteNegativoAposDias") != null)
            setDestacaClienteNegativoAposDias(Integer.parseInt(valoresParametros.get("DestacaClienteNegativoAposDias")));

        if (valoresParametros.get("MemoriaPrincipalLivre") != null)
            setMemoriaPrincipalLivre(Integer.parseInt(valoresParametros.get("MemoriaPrincipalLivre")));

        // Master switch that gates every module-online getter and the order and CNPJ/CPF
        // validations.
        if (valoresParametros.get("ModuloOnLineHabilitado") != null)
            setModuloOnLineHabilitado(valoresParametros.get("ModuloOnLineHabilitado").equals("1"));

        if (valoresParametros.get("PortaComunicacaoModuloVendas") != null)
            setPortaComunicacaoModuloVendas(Integer.parseInt(valoresParametros.get("PortaComunicacaoModuloVendas")));

        if (valoresParametros.get("PoliticaComercialPreferencial") != null)
            setPoliticaComercialPreferencial(Integer.parseInt(valoresParametros.get("PoliticaComercialPreferencial")));

        // Número de casas decimais dos preços, limitado entre 2 e 6.
        if (valoresParametros.get("NumeroCasasDecimaisPrecoProdutos") != null) {
            // A non-numeric value throws NumberFormatException and stops the load here.
            int casas = Integer.parseInt(valoresParametros.get("NumeroCasasDecimaisPrecoProdutos"));
            // Clamped to 2..6: 1 becomes 2, 4 stays 4 and 9 becomes 6. The result later sets
            // Formatter.nfPreco's fraction digits.
            setNumeroCasasDecimaisPrecoProdutos(casas >= 2 ? Math.min(casas, 6) : 2);
        }

        if (valoresParametros.get("TamanhoEmailCopia") != null)
            setTamanhoEmailCopia(Integer.parseInt(valoresParametros.get("TamanhoEmailCopia")));

        if (valoresParametros.get("NumeroItensPedido") != null)
            setNumeroItensPedido(Integer.parseInt(valoresParametros.get("NumeroItensPedido")));

        // These decimals accept a comma or a dot, so "2,5" becomes 2.5.
        if (valoresParametros.get("PercentualAcrescimoRetorno") != null)
            setPercentualAcrescimoRetorno(Double.parseDouble(valoresParametros.get("PercentualAcrescimoRetorno").replace(',', '.')));

        if (valoresParametros.get("PercentualDefaultRetorno") != null)
            setPercentualDefaultRetorno(Double.parseDouble(valoresParametros.get("PercentualDefaultRetorno").replace(',', '.')));

        if (valoresParametros.get("PercentualDescontoRetorno") != null)
            setPercentualDescontoRetorno(Double.parseDouble(valoresParametros.get("PercentualDescontoRetorno").replace(',', '.')));

        if (valoresParametros.get("ValorLimiteCreditoPedidoPreCadastro") != null)
            setValorLimiteCreditoPedidoPreCadastro(Double.parseDouble(valoresParametros.get("ValorLimiteCreditoPedidoPreCadastro").replace(',', '.')));

        // Fence size in the unit its users expect, parsed as an int.
        if (valoresParametros.get("TamanhoCerca") != null)
            setTamanhoCerca(Integer.parseInt(valoresParametros.get("TamanhoCerca")));

        if (valoresParametros.get("TamanhoMsgCorreio") != null)
            setTamanhoMsgCorreio(Integer.parseInt(valoresParametros.get("TamanhoMsgCorreio")));

        if (valoresParametros.get("TamanhoObsPedido") != null)
            setTamanhoObsPedido(Integer.parseInt(valoresParametros.get("TamanhoObsPedido")));

        if (valoresParametros.get("TecladoNumericoPaddingLeft") != null)
            setTecladoNumericoPaddingLeft(Integer.parseInt(valoresParametros.get("TecladoNumericoPaddingLeft")));

        if (valoresParametros.get("TecladoNumericoPaddingTop") != null)
            setTecladoNumericoPaddingTop(Integer.parseInt(valoresParametros.get("TecladoNumericoPaddingTop")));

        if (valoresParametros.get("TecladoNumericoPaddingRight") != null)
            setTecladoNumericoPaddingRight(Integer.parseInt(valoresParametros.get("TecladoNumericoPaddingRight")));

        if (valoresParametros.get("TecladoNumericoPaddingBottom") != null)
            setTecladoNumericoPaddingBottom(Integer.parseInt(valoresParametros.get("TecladoNumericoPaddingBottom")));

        if (valoresParametros.get("TecladoNumericoFontSize") != null)
            setTecladoNumericoFontSize(Integer.parseInt(valoresParametros.get("TecladoNumericoFontSize")));

        if (valoresParametros.get("SeparadorPaddingLeftRight") != null)
            setSeparadorPaddingLeftRight(Integer.parseInt(valoresParametros.get("SeparadorPaddingLeftRight")));

        if (valoresParametros.get("SeparadorPaddingTecladoVirtual") != null)
            setSeparadorPaddingTecladoVirtual(Integer.parseInt(valoresParametros.get("SeparadorPaddingTecladoVirtual")));

        // Cap on the exchange reduction percentage, parsed as an int.
        if (valoresParametros.get("PercentualMaximoAbatimentoNaTroca") != null)
            setPercentualMaximoAbatimentoNaTroca(Integer.parseInt(valoresParametros.get("PercentualMaximoAbatimentoNaTroca")));

        if (valoresParametros.get("QuantidadeColunaImpressora") != null)
            setQuantidadeColunaImpressora(Integer.parseInt(valoresParametros.get("QuantidadeColunaImpressora")));

        // Photo limits for pre-registration and clients.
        if (valoresParametros.get("QuantidadeMaximaFotosPreCadastro") != null)
            setQuantidadeMaximaFotosPreCadastro(Integer.parseInt(valoresParametros.get("QuantidadeMaximaFotosPreCadastro")));

        if (valoresParametros.get("QuantidadeMinimaFotosPreCadastro") != null)
            setQuantidadeMinimaFotosPreCadastro(Integer.parseInt(valoresParametros.get("QuantidadeMinimaFotosPreCadastro")));

        if (valoresParametros.get("QuantidadeMaximaFotosCliente") != null)
            setQuantidadeMaximaFotosCliente(Integer.parseInt(valoresParametros.get("QuantidadeMaximaFotosCliente")));

        if (valoresParametros.get("TipoImpressora") != null)
            setTipoImpressora(Integer.parseInt(valoresParametros.get("TipoImpressora")));

        if (valoresParametros.get("AlturaDesenhoTecnico") != null)
            setAlturaDesenhoTecnico(Integer.parseInt(valoresParametros.get("AlturaDesenhoTecnico")));

        if (valoresParametros.get("SubDescricaoComoGrupoProduto") != null)
            setSubDescricaoComoGrupoProduto(Integer.parseInt(valoresParametros.get("SubDescricaoComoGrupoProduto")));

        if (valoresParametros.get("LarguraDesenhoTecnico") != null)
            setLarguraDesenhoTecnico(Integer.parseInt(valoresParametros.get("LarguraDesenhoTecnico")));

        // Parsed with Double.parseDouble as is, with no comma replacement, so these four values
        // must use a dot.
        if (valoresParametros.get("ConcedeCreditoNoEnvio") != null)
            setConcedeCreditoNoEnvio(Double.parseDouble(valoresParametros.get("ConcedeCreditoNoEnvio")));

        if (valoresParametros.get("PercentualPrecoReal") != null)
            setPercentualPrecoReal(Double.parseDouble(valoresParametros.get("PercentualPrecoReal")));

        if (valoresParametros.get("PercentualMarkupMinimo") != null)
            setPercentualMarkupMinimo(Double.parseDouble(valoresParametros.get("PercentualMarkupMinimo")));

        // A stored -200 keeps the fallback to the minimum markup.
        if (valoresParametros.get("PercentualMarkupMedio") != null)
            setPercentualMarkupMedio(Double.parseDouble(valoresParametros.get("PercentualMarkupMedio")));

        if (valoresParametros.get("UltimoBackup") != null)
            setUltimoBackup(Integer.parseInt(valoresParametros.get("UltimoBackup")));

        // Fence types per operation. The change variants are read further down.
        if (valoresParametros.get("TipoCercaPedido") != null)
            setTipoCercaPedido(Integer.parseInt(valoresParametros.get("TipoCercaPedido")));

        if (valoresParametros.get("TipoCercaBonificacao") != null)
            setTipoCercaBonificacao(Integer.parseInt(valoresParametros.get("TipoCercaBonificacao")));

        if (valoresParametros.get("TipoCercaNaoVendaNaoVisita") != null)
            setTipoCercaNaoVendaNaoVisita(Integer.parseInt(valoresParametros.get("TipoCercaNaoVendaNaoVisita")));

        if (valoresParametros.get("TipoCercaCheckIn") != null)
            setTipoCercaCheckIn(Integer.parseInt(valoresParametros.get("TipoCercaCheckIn")));

        if (valoresParametros.get("TipoCercaCheckOut") != null)
            setTipoCercaCheckOut(Integer.parseInt(valoresParametros.get("TipoCercaCheckOut")));

        // A minimum check-in photo count above 0 also turns on isHabilitaEnviarFotosCliente.
        if (valoresParametros.get("QuantidadeMinimaFotosCheckIn") != null)
            setQuantidadeMinimaFotosCheckIn(Integer.parseInt(valoresParametros.get("QuantidadeMinimaFotosCheckIn")));

        if (valoresParametros.get("QuantidadeMaximaFotosCheckIn") != null)
            setQuantidadeMaximaFotosCheckIn(Integer.parseInt(valoresParametros.get("QuantidadeMaximaFotosCheckIn")));

        if (valoresParametros.get("QuantidadeMinimaFotosCheckOut") != null)
            setQuantidadeMinimaFotosCheckOut(Integer.parseInt(valoresParametros.get("QuantidadeMinimaFotosCheckOut")));

        if (valoresParametros.get("QuantidadeMaximaFotosCheckOut") != null)
            setQuantidadeMaximaFotosCheckOut(Integer.parseInt(valoresParametros.get("QuantidadeMaximaFotosCheckOut")));

        // Loaded from NaoConsiderarSaldoDebitoAteDesconto as a "1" flag.
        if (valoresParametros.get("NaoConsiderarSaldoDebitoAteDesconto") != null)
            setNaoConsiderarSaldoDebitoAteDesconto(valoresParametros.get("NaoConsiderarSaldoDebitoAteDesconto").equals("1"));

        if (valoresParametros.get("TipoCercaPedidoAlteracao") != null)
            setTipoCercaPedidoAlteracao(Integer.parseInt(valoresParametros.get("TipoCercaPedidoAlteracao")));

        if (valoresParametros.get("TipoCercaBonificacaoAlteracao") != null)
            setTipoCercaBonificacaoAlteracao(Integer.parseInt(valoresParametros.get("TipoCercaBonificacaoAlteracao")));

        if (valoresParametros.get("TipoCercaNaoVendaNaoVisitaAlteracao") != null)
            setTipoCercaNaoVendaNaoVisitaAlteracao(Integer.parseInt(valoresParametros.get("TipoCercaNaoVendaNaoVisitaAlteracao")));

        if (valoresParametros.get("TamanhoFonteDesenhoTecnico") != null)
            setTamanhoFonteDesenhoTecnico(Integer.parseInt(valoresParametros.get("TamanhoFonteDesenhoTecnico")));

        // Coordinate read timeout, parsed as an int and returned unscaled.
        if (valoresParametros.get("TimeOutLeituraCoordenada") != null)
            setTimeOutLeituraCoordenada(Integer.parseInt(valoresParametros.get("TimeOutLeituraCoordenada")));

        // Values 1 or 2 make getCadastraCoordenadaGpsPedido true. Other values make it false.
        if (valoresParametros.get("GravarCoordenadaGpsPedido") != null)
            setGravarCoordenadaGpsPedido(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsPedido")));

        if (valoresParametros.get("GravarCoordenadaGpsBonificacao") != null)
            setGravarCoordenadaGpsBonificacao(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsBonificacao")));

        if (valoresParametros.get("GravarCoordenadaGpsNaoVendaVisita") != null)
            setGravarCoordenadaGpsNaoVendaVisita(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsNaoVendaVisita")));

        if (valoresParametros.get("GravarCoordenadaGpsPreCadastro") != null)
            setGravarCoordenadaGpsPreCadastro(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsPreCadastro")));

        if (valoresParametros.get("GravarCoordenadaGpsConexao") != null)
            setGravarCoordenadaGpsConexao(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsConexao")));

        if (valoresParametros.get("GravarCoordenadaGpsCheckIn") != null)
            setGravarCoordenadaGpsCheckIn(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsCheckIn")));

        if (valoresParametros.get("GravarCoordenadaGpsCheckOut") != null)
            setGravarCoordenadaGpsCheckOut(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsCheckOut")));

        if (valoresParametros.get("VendaCasadaObrigaVenderTodosProdutos") != null)
            setVendaCasadaObrigaVenderTodosProdutos(valoresParametros.get("VendaCasadaObrigaVenderTodosProdutos").equals("1"));

        if (valoresParametros.get("ReceberBancoDados") != null)
            setReceberBancoDados(valoresParametros.get("ReceberBancoDados").equals("1"));

        if (valoresParametros.get("ExibeGrupoClientePrincipal") != null)
            setExibeGrupoClientePrincipal(valoresParametros.get("ExibeGrupoClientePrincipal").equals("1"));

        if (valoresParametros.get("ExibeGrupoProdutoPrincipal") != null)
            setExibeGrupoProdutoPrincipal(valoresParametros.get("ExibeGrupoProdutoPrincipal").equals("1"));

        if (valoresParametros.get("HabilitaNaCapaPedidoEmitirRPA") != null)
            setHabilitaNaCapaPedidoEmitirRPA(valoresParametros.get("HabilitaNaCapaPedidoEmitirRPA").equals("1"));

        if (valoresParametros.get("CompartilharAbrirPedido") != null)
            setCompartilharAbrirPedido(valoresParametros.get("CompartilharAbrirPedido").equals("1"));

        if (valoresParametros.get("UtilizaLimiteCreditoDiarioCliente") != null)
            setUtilizaLimiteCreditoDiarioCliente(valoresParametros.get("UtilizaLimiteCreditoDiarioCliente").equals("1"));

        if (valoresParametros.get("HabilitaNaCapaPedidoValorFrete") != null)
            setHabilitaNaCapaPedidoValorFrete(valoresParametros.get("HabilitaNaCapaPedidoValorFrete").equals("1"));

        if (valoresParametros.get("HabilitaNaCapaPedidoDataVencimentoFrete") != null)
            setHabilitaNaCapaPedidoDataVencimentoFrete(valoresParametros.get("HabilitaNaCapaPedidoDataVencimentoFrete").equals("1"));

        if (valoresParametros.get("ExibirObservacaoClientesAntesTransacao") != null)
            setExibirObservacaoClientesAntesTransacao(valoresParametros.get("ExibirObservacaoClientesAntesTransacao").equals("1"));

        // Seconds. The getter returns milliseconds.
        if (valoresParametros.get("TempoLeituraGps") != null)
            setTempoLeituraGps(Integer.parseInt(valoresParametros.get("TempoLeituraGps")));

        if (valoresParametros.get("QuantidadeCaracteresFiltro") != null)
            setQuantidadeCaracteresFiltro(Integer.parseInt(valoresParametros.get("QuantidadeCaracteresFiltro")));

        // The increment step and rounding tolerance accept a comma decimal separator.
        if (valoresParametros.get("PercentualIncrementoAcrescimoDesconto") != null)
            setPercentualIncrementoAcrescimoDesconto(Double.parseDouble(valoresParametros.get("PercentualIncrementoAcrescimoDesconto").replace(",", ".")));

        if (valoresParametros.get("PercentualToleranciaArrendodamento") != null)
            setPercentualToleranciaArrendodamento(Double.parseDouble(valoresParametros.get("PercentualToleranciaArrendodamento").replace(",", ".")));

        // Validity of a GPS reading, returned unscaled.
        if (valoresParametros.get("TempoValidadeLeituraGps") != null)
            setTempoValidadeLeituraGps(Integer.parseInt(valoresParametros.get("TempoValidadeLeituraGps")));

        if (valoresParametros.get("DistanciaLeituraGps") != null)
            setDistanciaLeituraGps(Integer.parseInt(valoresParametros.get("DistanciaLeituraGps")));

        if (valoresParametros.get("GravarCoordenadasGps") != null)
            setGravarCoordenadasGps(valoresParametros.get("GravarCoordenadasGps").equals("1"));

        if (valoresParametros.get("ExibeParesRodape") != null)
            setExibeParesRodape(valoresParametros.get("ExibeParesRodape").equals("1"));

        if (valoresParametros.get("EncarteExibirFotoPadraoProdutoSemFoto") != null)
            setEncarteExibirFotoPadraoProdutoSemFoto(valoresParametros.get("EncarteExibirFotoPadraoProdutoSemFoto").equals("1"));

        if (valoresParametros.get("ExibirEncarteComoPadraoDentroPedido") != null)
            setExibirEncarteComoPadraoDentroPedido(valoresParametros.get("ExibirEncarteComoPadraoDentroPedido").equals("1"));

        if (valoresParametros.get("PermiteAlterarTabelaPreco") != null)
            setPermiteAlterarTabelaPreco(valoresParametros.get("PermiteAlterarTabelaPreco").equals("1"));

        // Int mode, copied as parsed.
        if (valoresParametros.get("PermiteInclusaoEmLote") != null)
            setPermiteInclusaoEmLote(Integer.parseInt(valoresParametros.get("PermiteInclusaoEmLote")));

        if (valoresParametros.get("HabilitaFiltroPorGrupoPcom5") != null)
            setHabilitaFiltroPorGrupoPcom5(valoresParametros.get("HabilitaFiltroPorGrupoPcom5").equals("1"));

        if (valoresParametros.get("ExibirMultiploListaItens") != null)
            setExibirMultiploListaItens(valoresParametros.get("ExibirMultiploListaItens").equals("1"));

        if (valoresParametros.get("ExibirEstoqueListaItens") != null)
            setExibirEstoqueListaItens(valoresParametros.get("ExibirEstoqueListaItens").equals("1"));

        if (valoresParametros.get("NaoExibirPedidoPreCadastroClienteExistente") != null)
            setNaoExibirPedidoPreCadastroClienteExistente(valoresParametros.get("NaoExibirPedidoPreCadastroClienteExistente").equals("1"));

        if (valoresParametros.get("ValidarMultiploPedidoBonificacao") != null)
            setValidarMultiploPedidoBonificacao(valoresParametros.get("ValidarMultiploPedidoBonificacao").equals("1"));

        if (valoresParametros.get("PreencherCorFundo") != null)
            setPreencherCorFundo(valoresParametros.get("PreencherCorFundo").equals("1"));

        if (valoresParametros.get("HabilitaRestauraBKP") != null)
            setHabilitaRestauraBKP(valoresParametros.get("HabilitaRestauraBKP").equals("1"));

        if (valoresParametros.get("CompartilharPedido") != null)
            setCompartilharPedido(valoresParametros.get("CompartilharPedido").equals("1"));

        if (valoresParametros.get("CompartilharEncarte") != null)
            setCompartilharEncarte(valoresParametros.get("CompartilharEncarte").equals("1"));

        if (valoresParametros.get("CalculaSTComPrecoCusto") != null)
            setCalculaSTComPrecoCusto(valoresParametros.get("CalculaSTComPrecoCusto").equals("1"));

        if (valoresParametros.get("CalcularIpi") != null)
            setCalcularIpi(valoresParametros.get("CalcularIpi").equals("1"));

        if (valoresParametros.get("ConsideraImpostoNoLimiteCredito") != null)
            setConsideraImpostoNoLimiteCredito(valoresParametros.get("ConsideraImpostoNoLimiteCredito").equals("1"));

        if (valoresParametros.get("ConsideraImpostoNoPrazoPagFormaPag") != null)
            setConsideraImpostoNoPrazoPagFormaPag(valoresParametros.get("ConsideraImpostoNoPrazoPagFormaPag").equals("1"));

        if (valoresParametros.get("CarregaPcom0PrecoMinimo") != null)
            setCarregaPcom0PrecoMinimo(valoresParametros.get("CarregaPcom0PrecoMinimo").equals("1"));

        if (valoresParametros.get("HabilitarDataDeTroca") != null)
            setHabilitarDataDeTroca(valoresParametros.get("HabilitarDataDeTroca").equals("1"));

        // Int level for blocking sends over the credit limit.
        if (valoresParametros.get("BloqueiaEnvioPedidoLimiteCreditoAtingido") != null)
            setBloqueiaEnvioPedidoLimiteCreditoAtingido(Integer.parseInt(valoresParametros.get("BloqueiaEnvioPedidoLimiteCreditoAtingido")));

        if (valoresParametros.get("PermiteAlterarPedidoEnviado") != null)
            setPermiteAlterarPedidoEnviado(valoresParametros.get("PermiteAlterarPedidoEnviado").equals("1"));

        if (valoresParametros.get("PermiteDuplicarPedido") != null)
            setPermiteDuplicarPedido(valoresParametros.get("PermiteDuplicarPedido").equals("1"));

        if (valoresParametros.get("UtilizaProntaEntrega") != null)
            setUtilizaProntaEntrega(valoresParametros.get("UtilizaProntaEntrega").equals("1"));

        if (valoresParametros.get("ImprimirCodigoBarrasReduzidoBoletoProntaEntrega") != null)
            setImprimirCodigoBarrasReduzidoBoletoProntaEntrega(valoresParametros.get("ImprimirCodigoBarrasReduzidoBoletoProntaEntrega").equals("1"));

        if (valoresParametros.get("ImprimirReciboBoletoProntaEntrega") != null)
            setImprimirReciboBoletoProntaEntrega(valoresParametros.get("ImprimirReciboBoletoProntaEntrega").equals("1"));

        // Kept as comma-separated text. The getters parse it and skip any piece that is not an
        // integer.
        if (valoresParametros.get("StatusPermiteAlteracaoPedido") != null)
            setStatusPermiteAlteracaoPedido(valoresParametros.get("StatusPermiteAlteracaoPedido"));

        if (valoresParametros.get("StatusPermiteCancelarPedido") != null)
            setStatusPermiteCancelarPedido(valoresParametros.get("StatusPermiteCancelarPedido"));

        if (valoresParametros.get("TituloMarkup") != null)
            setTituloMarkup(valoresParametros.get("TituloMarkup"));

        if (valoresParametros.get("LegendaMarkup") != null)
            setLegendaMarkup(valoresParametros.get("LegendaMarkup"));

        if (valoresParametros.get("CaracterMarkup") != null)
            setCaracterMarkup(valoresParametros.get("CaracterMarkup"));

        // No comma replacement here, so the value needs a dot decimal separator.
        if (valoresParametros.get("PercentualMultiplicacaoMarkup") != null)
            setPercentualMultiplicacaoMarkup(Double.parseDouble(valoresParametros.get("PercentualMultiplicacaoMarkup")));

        // Any nonzero stored value becomes 1, so -1, 2 and 5 all end up as 1.
        if (valoresParametros.get("ValidarCNPJCPFOnlinePreCadastro") != null){
            setValidarCNPJCPFOnlinePreCadastro(Integer.parseInt(valoresParametros.get("ValidarCNPJCPFOnlinePreCadastro")));
            if (getValidarCNPJCPFOnlinePreCadastro() != 0)
                setValidarCNPJCPFOnlinePreCadastro(1);
        }

        if (valoresParametros.get("PermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois") != null)
            setPermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois(valoresParametros.get("PermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois").equals("1"));

        if (valoresParametros.get("ExibirGrupoFotosComNovasAlteradasDuranteDias") != null)
            setExibirGrupoFotosComNovasAlteradasDuranteDias(Integer.parseInt(valoresParametros.get("ExibirGrupoFotosComNovasAlteradasDuranteDias")));

        if (valoresParametros.get("DebugGeoProcessamento") != null)
            setDebugGeoProcessamento(valoresParametros.get("DebugGeoProcessamento").equals("1"));

        if (valoresParametros.get("BuscarProdutosComoInteger") != null)
            setBuscarProdutosComoInterger(valoresParametros.get("BuscarProdutosComoInteger").equals("1"));

        if (valoresParametros.get("HabilitarPreCadastro") != null)
            setHabilitarPreCadastro(valoresParametros.get("HabilitarPreCadastro").equals("1"));

        if (valoresParametros.get("LegendaPoliticaComercial0") != null)
            setLegendaPoliticaComercial0(valoresParametros.get("LegendaPoliticaComercial0"));

        if (valoresParametros.get("LegendaPoliticaComercial1") != null)
            setLegendaPoliticaComercial1(valoresParametros.get("LegendaPoliticaComercial1"));

        if (valoresParametros.get("LegendaPoliticaComercial2") != null)
            setLegendaPoliticaComercial2(valoresParametros.get("LegendaPoliticaComercial2"));

        if (valoresParametros.get("LegendaPoliticaComercial3") != null)
            setLegendaPoliticaComercial3(valoresParametros.get("LegendaPoliticaComercial3"));

        if (valoresParametros.get("LegendaPoliticaComercial4") != null)
            setLegendaPoliticaComercial4(valoresParametros.get("LegendaPoliticaComercial4"));

        if (valoresParametros.get("LegendaPoliticaComercial5") != null)
            setLegendaPoliticaComercial5(valoresParametros.get("LegendaPoliticaComercial5"));

        if (valoresParametros.get("LegendaPoliticaComercial6") != null)
            setLegendaPoliticaComercial6(valoresParametros.get("LegendaPoliticaComercial6"));

        if (valoresParametros.get("OcultarSaldoDebitoCredito") != null)
            setOcultarSaldoDebitoCredito(valoresParametros.get("OcultarSaldoDebitoCredito").equals("1"));

        // Intervals in seconds. The getters multiply by 1000.
        if (valoresParametros.get("IntervalGeolocalizacao") != null)
            setIntervalGeolocalizacao(Integer.parseInt(valoresParametros.get("IntervalGeolocalizacao")));

        if (valoresParametros.get("FastestIntervalGeolocalizacao") != null)
            setFastestIntervalGeolocalizacao(Integer.parseInt(valoresParametros.get("FastestIntervalGeolocalizacao")));

        // Stored number later converted by PriorityGeolocalizacaoEnum in the getter.
        if (valoresParametros.get("PriorityGeolocalizacao") != null)
            setPriorityGeolocalizacao(Integer.parseInt(valoresParametros.get("PriorityGeolocalizacao")));

        // Reading hours per weekday, as "HH:mm,HH:mm" windows joined by ';'. For example,
        // "08:00,12:00;13:00,18:00" yields two windows.
        if (valoresParametros.get("HorarioLeituraSegundaFeira") != null)
            setHorarioLeituraSegundaFeira(valoresParametros.get("HorarioLeituraSegundaFeira"));

        if (valoresParametros.get("HorarioLeituraTercaFeira") != null)
            setHorarioLeituraTercaFeira(valoresParametros.get("HorarioLeituraTercaFeira"));

        if (valoresParametros.get("HorarioLeituraQuartaFeira") != null)
            setHorarioLeituraQuartaFeira(valoresParametros.get("HorarioLeituraQuartaFeira"));

        if (valoresParametros.get("HorarioLeituraQuintaFeira") != null)
            setHorarioLeituraQuintaFeira(valoresParametros.get("HorarioLeituraQuintaFeira"));

        if (valoresParametros.get("HorarioLeituraSextaFeira") != null)
            setHorarioLeituraSextaFeira(valoresParametros.get("HorarioLeituraSextaFeira"));

        if (valoresParametros.get("HorarioLeituraSabado") != null)
            setHorarioLeituraSabado(valoresParametros.get("HorarioLeituraSabado"));

        if (valoresParametros.get("HorarioLeituraDomingo") != null)
            setHorarioLeituraDomingo(valoresParametros.get("HorarioLeituraDomingo"));

        if (valoresParametros.get("LegendaCabecalhoSeletorLivre") != null)
            setLegendaCabecalhoSeletorLivre(valoresParametros.get("LegendaCabecalhoSeletorLivre"));

        if (valoresParametros.get("LegendaSeletorLivre1") != null)
            setLegendaSeletorLivre1(valoresParametros.get("LegendaSeletorLivre1"));

        if (valoresParametros.get("LegendaSeletorLivre2") != null)
            setLegendaSeletorLivre2(valoresParametros.get("LegendaSeletorLivre2"));

        if (valoresParametros.get("LegendaSeletorLivre3") != null)
            setLegendaSeletorLivre3(valoresParametros.get("LegendaSeletorLivre3"));

        // Pre-registration masks copied verbatim.
        if (valoresParametros.get("MascaraCNPJPrecadastro") != null)
            setMascaraCNPJPrecadastro(valoresParametros.get("MascaraCNPJPrecadastro"));

        if (valoresParametros.get("MascaraCPFPrecadastro") != null)
            setMascaraCPFPrecadastro(valoresParametros.get("MascaraCPFPrecadastro"));

        if (valoresParametros.get("MascaraCepPrecadastro") != null)
            setMascaraCepPrecadastro(valoresParametros.get("MascaraCepPrecadastro"));

        if (valoresParametros.get("MascaraFaxPrecadastro") != null)
            setMascaraFaxPrecadastro(valoresParametros.get("MascaraFaxPrecadastro"));

        if (valoresParametros.get("MascaraTelefone1Precadastro") != null)
            setMascaraTelefone1Precadastro(valoresParametros.get("MascaraTelefone1Precadastro"));

        if (valoresParametros.get("MascaraTelefone2Precadastro") != null)
            setMascaraTelefone2Precadastro(valoresParametros.get("MascaraTelefone2Precadastro"));

        if (valoresParametros.get("MascaraTelefoneReferencia1Precadastro") != null)
            setMascaraTelefoneReferencia1Precadastro(valoresParametros.get("MascaraTelefoneReferencia1Precadastro"));

        if (valoresParametros.get("MascaraTelefoneReferencia2Precadastro") != null)
            setMascaraTelefoneReferencia2Precadastro(valoresParametros.get("MascaraTelefoneReferencia2Precadastro"));

        if (valoresParametros.get("MascaraTelefoneReferencia3Precadastro") != null)
            setMascaraTelefoneReferencia3Precadastro(valoresParametros.get("MascaraTelefoneReferencia3Precadastro"));

        if (valoresParametros.get("MascaraCampoLivre1Precadastro") != null)
            setMascaraCampoLivre1Precadastro(valoresParametros.get("MascaraCampoLivre1Precadastro"));

        if (valoresParametros.get("MascaraCampoLivre2Precadastro") != null)
            setMascaraCampoLivre2Precadastro(valoresParametros.get("MascaraCampoLivre2Precadastro"));

        if (valoresParametros.get("MascaraCampoLivre3Precadastro") != null)
            setMascaraCampoLivre3Precadastro(valoresParametros.get("MascaraCampoLivre3Precadastro"));

        if (valoresParametros.get("MascaraCampoLivre4Precadastro") != null)
            setMascaraCampoLivre4Precadastro(valoresParametros.get("MascaraCampoLivre4Precadastro"));

        // Int mode for showing the client subdescription.
        if (valoresParametros.get("ExibirSubDescricaoCliente") != null)
            setExibirSubDescricaoCliente(Integer.parseInt(valoresParametros.get("ExibirSubDescricaoCliente")));

        if (valoresParametros.get("QuantidadeRegistroAbrirBuscaNaSelecao") != null)
            setQuantidadeRegistroAbrirBuscaNaSelecao(Integer.parseInt(valoresParametros.get("QuantidadeRegistroAbrirBuscaNaSelecao")));

        if (valoresParametros.get("ConsideraImpostoICMSMarkup") != null)
            setConsideraImpostoICMSMarkup(valoresParametros.get("ConsideraImpostoICMSMarkup").equals("1"));

        if (valoresParametros.get("ConsideraImpostoICMSSTCMV") != null)
            setConsideraImpostoICMSSTCMV(valoresParametros.get("ConsideraImpostoICMSSTCMV").equals("1"));

        if (valoresParametros.get("HabilitaCheckInCheckOut") != null)
            setHabilitaCheckInCheckOut(valoresParametros.get("HabilitaCheckInCheckOut").equals("1"));

        if (valoresParametros.get("PermiteVendaAbaixoMarkupMinimoProduto") != null)
            setPermiteVendaAbaixoMarkupMinimoProduto(valoresParametros.get("PermiteVendaAbaixoMarkupMinimoProduto").equals("1"));

        if (valoresParametros.get("PermiteVendaAbaixoMarkupMinimoPedido") != null)
            setPermiteVendaAbaixoMarkupMinimoPedido(valoresParametros.get("PermiteVendaAbaixoMarkupMinimoPedido").equals("1"));

        if (valoresParametros.get("ExibirPrecoFabrica") != null)
            setExibirPrecoFabrica(valoresParametros.get("ExibirPrecoFabrica").equals("1"));

        // Int mode for pre-registration orders.
        if (valoresParametros.get("HabilitaPedidoPreCadastro") != null)
            setHabilitaPedidoPreCadastro(Integer.parseInt(valoresParametros.get("HabilitaPedidoPreCadastro")));

        if (valoresParametros.get("LegendaTroca") != null)
            setLegendaTroca(valoresParametros.get("LegendaTroca"));

        if (valoresParametros.get("LegendaTrocar") != null)
            setLegendaTrocar(valoresParametros.get("LegendaTrocar"));

        if (valoresParametros.get("DigitarObsPedidoObrigatorio") != null)
            setDigitarObsPedidoObrigatorio(valoresParametros.get("DigitarObsPedidoObrigatorio").equals("1"));

        // Read before the exchange rule below, which may raise it.
        if (valoresParametros.get("QuantidadeIncrementoTransacao") != null)
            setQuantidadeIncrementoTransacao(Integer.parseInt(valoresParametros.get("QuantidadeIncrementoTransacao")));

        if (valoresParametros.get("TamanhoQuantidadeListaProdutos") != null)
            setTamanhoQuantidadeListaProdutos(Integer.parseInt(valoresParametros.get("TamanhoQuantidadeListaProdutos")));

        // Global unsent-order limit, read through a package-private getter.
        if (valoresParametros.get("MaximoPedidosSemEnviar") != null)
            setMaximoPedidosSemEnviar(Integer.parseInt(valoresParametros.get("MaximoPedidosSemEnviar")));

        // An explicit per-client limit overrides the 1 set earlier for validation.
        if (valoresParametros.get("MaximoPedidosSemEnviarPorCliente") != null)
            setMaximoPedidosSemEnviarPorCliente(Integer.parseInt(valoresParametros.get("MaximoPedidosSemEnviarPorCliente")));

        // Runs after the increment is read, so product exchange forces at least 2. Exchange 1 with
        // increment 1 gives 2, and an increment of 3 stays 3.
        if ((getUtilizaTrocaProdutos()>0) && (getQuantidadeIncrementoTransacao() < 2))
            setQuantidadeIncrementoTransacao(2);

        if (valoresParametros.get("UsuarioFTP") != null)
            setUsuarioFTP(valoresParametros.get("UsuarioFTP"));

        if (valoresParametros.get("PortaFTP") != null)
            setPortaFTP(Integer.parseInt(valoresParametros.get("PortaFTP")));

        if (valoresParametros.get("HostFTP") != null)
            setHostFTP(valoresParametros.get("HostFTP"));

        if (valoresParametros.get("SenhaFTP") != null)
            setSenhaFTP(valoresParametros.get("SenhaFTP"));

        if (valoresParametros.get("ExibirBotaoPrecoNoProdutoDoCatalogo") != null)
            setExibirBotaoPrecoNoProdutoDoCatalogo(valoresParametros.get("ExibirBotaoPrecoNoProdutoDoCatalogo").equals("1"));

        if (valoresParametros.get("MsgPadraoCompartilharProdutoWhatsapp") != null)
            setmsgPadraoCompartilharProdutoWhatsapp(valoresParametros.get("MsgPadraoCompartilharProdutoWhatsapp"));

        // Parsed without comma replacement. A nonzero value suppresses the freight flag on the
        // order header.
        if (valoresParametros.get("ValorFrete") != null)
            setValorFrete(Double.parseDouble(valoresParametros.get("ValorFrete")));

        if (valoresParametros.get("LegendaTotalFormaPagamentoParaParcelas") != null)
            setLegendaTotalFormaPagamentoParaParcelas(valoresParametros.get("LegendaTotalFormaPagamentoParaParcelas"));

        if (valoresParametros.get("CompartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido") != null)
            setCompartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido(valoresParametros.get("CompartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido").equals("1"));

        if (valoresParametros.get("CompartilhamentoPedidoSomarAcrescimoParcelaTotalPedido") != null)
            setCompartilhamentoPedidoSomarAcrescimoParcelaTotalPedido(valoresParametros.get("CompartilhamentoPedidoSomarAcrescimoParcelaTotalPedido").equals("1"));

        if (valoresParametros.get("CompartilhamentoPedidoExibirDespesasAcessorias") != null)
            setCompartilhamentoPedidoExibirDespesasAcessorias(valoresParametros.get("CompartilhamentoPedidoExibirDespesasAcessorias").equals("1"));

        if (valoresParametros.get("MensagemClienteSemLocalizacaoObrigatoria") != null)
            setmensagemClienteSemLocalizacaoObrigatoria(valoresParametros.get("MensagemClienteSemLocalizacaoObrigatoria"));

        if (valoresParametros.get("MensagemClienteSemLocalizacaoOpcional") != null)
            setmensagemClienteSemLocalizacaoOpcional(valoresParametros.get("MensagemClienteSemLocalizacaoOpcional"));

        // One row sets three flags. "1" turns ConsideraEstoqueMasNaoExibe on, and both
        // stock-display flags are true only for "0". Any other value, such as "2", turns all three
        // off. This overrides the ExibirEstoqueListaItens and ExibeEstoqueProdutoCatalago rows
        // read earlier.
        if (valoresParametros.get("ConsideraEstoqueMasNaoExibe") != null){
            setConsideraEstoqueMasNaoExibe(valoresParametros.get("ConsideraEstoqueMasNaoExibe").equals("1"));
            //Exibe o estoque somente quando o parâmetro ConsideraEstoqueMasNaoExibe for "0".
            setExibirEstoqueListaItens(valoresParametros.get("ConsideraEstoqueMasNaoExibe").equals("0"));
            setExibeEstoqueProdutoCatalago(valoresParametros.get("ConsideraEstoqueMasNaoExibe").equals("0"));
        }

        // A parse failure here resets the value to 0.0 instead of stopping the load.
        if (valoresParametros.get("ValorGuelta1") !=null)
            try {
                setValorGuelta1(Double.parseDouble(valoresParametros.get("ValorGuelta1").replace(",", ".")));
            } catch (Exception e) {
                setValorGuelta1(0.0);
            }

        if (valoresParametros.get("ValorGuelta2") !=null)
            try {
                setValorGuelta2(Double.parseDouble(valoresParametros.get("ValorGuelta2").replace(",", ".")));
            } catch (Exception e) {
                setValorGuelta2(0.0);
            }

        // Valores de Guelta separado por barra ex : 0/50/10
        if (valoresParametros.get("ValoresGuelta") != null){
            // Rebuilds the list from scratch. Index 0 holds 0.0, then each '/'-separated value is
            // appended with commas turned into dots and spaces removed. For example, "10/ 5,5/x"
            // gives [0.0, 10.0, 5.5], with "x" skipped.
            valoresGuelta = new ArrayList<>();
            //A posição 0 fica com o valor zerado.
            valoresGuelta.add(0.0);
            //usa um spliter para receber cada item separadamente.
            String[] stGuelta = valoresParametros.get("ValoresGuelta").split("/");
            if (stGuelta.length>0)
                for (String teste : stGuelta)
                    try {
                        // An entry that fails to parse is dropped without affecting the others.
                        valoresGuelta.add(Double.parseDouble(teste.replace(",", ".").replace(" ","")));
                    }catch (Exception erro){
                        //Ignora o valor de guelta com erro.
                    }
        }

        // Only ever switches the policy on. More than one entry, meaning at least one valid
        // configured value, makes it true. Otherwise it keeps its earlier value.
        if (valoresGuelta.size()>1)
            setUsaPoliticaGuelta(true);

        // The setter recomputes the millisecond limit with the new day count.
        if (valoresParametros.get("QuantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine") != null)
            setQuantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine(Integer.parseInt(valoresParametros.get("QuantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine")));

        if (valoresParametros.get("EconomizarEspacoImpressaoPedidos") != null)
            setEconomizarEspacoImpressaoPedidos(valoresParametros.get("EconomizarEspacoImpressaoPedidos").equals("1"));

        if (valoresParametros.get("ExibirObservacoesRetornoTelaPesquisa") != null)
            setExibirObservacoesRetornoTelaPesquisa(valoresParametros.get("ExibirObservacoesRetornoTelaPesquisa").equals("1"));

        if (valoresParametros.get("UsaPoliticaDebitoCreditoTroca") != null)
            setUsaPoliticaDebitoCreditoTroca(valoresParametros.get("UsaPoliticaDebitoCreditoTroca").equals("1"));

        if (valoresParametros.get("CalculaDebitoCreditoPCom5") != null)
            setCalculaDebitoCreditoPCom5(valoresParametros.get("CalculaDebitoCreditoPCom5").equals("1"));

        if (valoresParametros.get("ExibirNaCapaEncargosPrazoPag") != null)
            setExibirNaCapaEncargosPrazoPag(valoresParametros.get("ExibirNaCapaEncargosPrazoPag").equals("1"));

        // Offline pre-registration makes getValidarCNPJCPFOnlinePreCadastro return 0.
        if (valoresParametros.get("RealizaPrecadastroOffline") != null)
            setRealizaPrecadastroOffline(valoresParametros.get("RealizaPrecadastroOffline").equals("1"));

        if (valoresParametros.get("ExibeComposicaoEmbalagemCompartilhamentoPedido") != null)
            setExibeComposicaoEmbalagemCompartilhamentoPedido(valoresParametros.get("ExibeComposicaoEmbalagemCompartilhamentoPedido").equals("1"));

        if (valoresParametros.get("CompararPedidosSemelhantes") != null)
            setCompararPedidosSemelhantes(valoresParametros.get("CompararPedidosSemelhantes").equals("1"));

        if (valoresParametros.get("DiasCompararPedidosSemelhantes") != null)
            setDiasCompararPedidosSemelhantes(Integer.parseInt((valoresParametros.get("DiasCompararPedidosSemelhantes"))));

        // No comma replacement for this percentage.
        if (valoresParametros.get("PercentualAvisoPedidoSemelhante") != null)
            setPercentualAvisoPedidoSemelhante(Double.parseDouble((valoresParametros.get("PercentualAvisoPedidoSemelhante"))));

        // DataValidade is applied a second time with the same row value.
        if (valoresParametros.get("DataValidade") != null)
            setDataValidade(valoresParametros.get("DataValidade"));

        //Se valida o pedido antes de enviar, valida também o cliente.
        if (getValidarPedidoAntesDeEnviar() !=0)
            setValidarClienteAntesDeEnviarPedido(1);

        // Print delay, copied as parsed.
        if (valoresParametros.get("DelayRotinaImpressao") != null)
            setDelayRotinaImpressao(Integer.parseInt(valoresParametros.get("DelayRotinaImpressao")));

        if (valoresParametros.get("PermiteCancelarPedidoEnviado") != null)
            setPermiteCancelarPedidoEnviado(valoresParametros.get("PermiteCancelarPedidoEnviado").equals("1"));

        //Busca o último número de pedido do RCA para inserir no parâmetro caso ele não exista (somando 100)
        try {
            // With no NumeroPedido row, it is seeded with the last six characters of the RCA's
            // last order number plus 100. For example, "0000123456" gives 123456, so "123556" is
            // stored.
            if (valoresParametros.get("NumeroPedido") == null){
                Rca rca = new Rca(banco);
                long numeroUltPedidoLog = Long.parseLong(rca.getNumeroUltPedido().substring(rca.getNumeroUltPedido().length() - 6));
                insertOuUpdate("NumeroPedido", Long.toString(numeroUltPedidoLog + 100));
            }else{
                //Se o número informado no TB_PARAMETROS for menor que o último número de pedido do RCA, reescreve o número
                Rca rca = new Rca(banco);
                // Only the last six characters of the RCA number are compared with the stored
                // number.
                long numeroUltPedidoLog = Long.parseLong(rca.getNumeroUltPedido().substring(rca.getNumeroUltPedido().length() - 6));
                // When the RCA number is 999999, the stored number is left alone. Otherwise a
                // stored number below it is raised to that number plus 100.
                if (!Long.toString(numeroUltPedidoLog).equals("999999")){
                    if (Long.parseLong(valoresParametros.get("NumeroPedido")) < numeroUltPedidoLog)
                        insertOuUpdate("NumeroPedido", Long.toString(numeroUltPedidoLog + 100));
                }
            }

        }catch (Exception erro){
            //Ignora
        }

        // Applies the clamped decimal count to the shared price formatter, which the guelta
        // formatting getters also use.
        Formatter.nfPreco.setMaximumFractionDigits(getNumeroCasasDecimaisPrecoProdutos());

        if (valoresParametros.get("UsaListaDivulgacao") != null)
            setUsaListaDivulgacao(valoresParametros.get("UsaListaDivulgacao").equals("1"));

        if (valoresParametros.get("ListaDivulgacaPesquisaFiltroPorDescricaoProduto") != null)
            setListaDivulgacaPesquisaFiltroPorDescricaoProduto(valoresParametros.get("ListaDivulgacaPesquisaFiltroPorDescricaoProduto").equals("1"));

        if (valoresParametros.get("ListaDivulgacaPesquisaFiltroPorCodigoProduto") != null)
            setListaDivulgacaPesquisaFiltroPorCodigoProduto(valoresParametros.get("ListaDivulgacaPesquisaFiltroPorCodigoProduto").equals("1"));

        if (valoresParametros.get("ListaDivulgacaoExibeEstoque") != null)
            setListaDivulgacaoExibeEstoque(valoresParametros.get("ListaDivulgacaoExibeEstoque").equals("1"));

        if (valoresParametros.get("ListaDivulgacaoConsideraEstoque") != null)
            setListaDivulgacaoConsideraEstoque(valoresParametros.get("ListaDivulgacaoConsideraEstoque").equals("1"));

        // The setter keeps the value between 0 and 100.
        if (valoresParametros.get("ListaDivulgacaoMaxProdutos") != null)
            setListaDivulgacaoMaxProdutos(Integer.parseInt(valoresParametros.get("ListaDivulgacaoMaxProdutos")));

        if (valoresParametros.get("ExibeFotoListaProdutos") != null)
            setExibeFotoListaProdutos(valoresParametros.get("ExibeFotoListaProdutos").equals("1"));

        // The setter checks the colour with Color.parseColor and stores "" for an invalid one.
        if (valoresParametros.get("CorFundoFotoListaProdutos") != null)
            setCorFundoFotoListaProdutos(valoresParametros.get("CorFundoFotoListaProdutos"));

        // Without its own row, the per-client limit is reset to 999, undoing the 1 set for
        // validation. While this flag is true, isValidarPedidoAntesDeEnviar returns 0.
        if (valoresParametros.get("ConsideraSomaPedidosPendentesValorMinimo") != null){
            setConsideraSomaPedidosPendentesValorMinimo(valoresParametros.get("ConsideraSomaPedidosPendentesValorMinimo").equals("1"));
            //Sem o parâmetro MaximoPedidosSemEnviarPorCliente, assume 999.
            if (valoresParametros.get("MaximoPedidosSemEnviarPorCliente") == null)
                setMaximoPedidosSemEnviarPorCliente(999);
        }

        if (valoresParametros.get("PermiteGerarNovoPedidoComCortes") != null)
            setPermiteGerarNovoPedidoComCortes(valoresParametros.get("PermiteGerarNovoPedidoComCortes").equals("1"));

        if (valoresParametros.get("CodigoClassificacaoPedPedidoCortes") != null)
            setCodigoClassificacaoPedPedidoCortes(valoresParametros.get("CodigoClassificacaoPedPedidoCortes"));

        if (valoresParametros.get("PermiteRecuperarPedidos") != null)
            setPermiteRecuperarPedidos(valoresParametros.get("PermiteRecuperarPedidos").equals("1"));

        // Non-integer text, including an empty string, falls back to 30, not to the default 999.
        if (valoresParametros.get("NumeroMaximoItensMarcadosWidgetPesquisa") != null)
            try {
                setNumeroMaximoItensMarcadosWidgetPesquisa(Integer.parseInt(valoresParametros.get("NumeroMaximoItensMarcadosWidgetPesquisa")));
            }catch (NumberFormatException erro){
                //Valor vazio ou inválido: usa o padrão.
                setNumeroMaximoItensMarcadosWidgetPesquisa(30);
            }

        if (valoresParametros.get("NaoExibirTributacaoCompartilhamentoPedidos") != null)
            setNaoExibirTributacaoCompartilhamentoPedidos(valoresParametros.get("NaoExibirTributacaoCompartilhamentoPedidos").equals("1"));

        if (valoresParametros.get("NaoExibirIconesPcomNaPcom0") != null)
            setNaoExibirIconesPcomNaPcom0(valoresParametros.get("NaoExibirIconesPcomNaPcom0").equals("1"));

        if (valoresParametros.get("UsarNovasFuncoesWS") != null)
            setUsarNovasFuncoesWS(valoresParametros.get("UsarNovasFuncoesWS").equals("1"));

        if (valoresParametros.get("CompartilharEmailPackage") != null)
            setCompartilharEmailPackage(valoresParametros.get("CompartilharEmailPackage"));

        if (valoresParametros.get("CompartilharEmailAssunto") != null)
            setCompartilharEmailAssunto(valoresParametros.get("CompartilharEmailAssunto"));

        if (valoresParametros.get("CompartilharEmailTexto") != null)
            setCompartilharEmailTexto(valoresParametros.get("CompartilharEmailTexto"));

        if (valoresParametros.get("BloquearDigitacaoDadosContatoClienteIncompleto") != null)
            setBloquearDigitacaoDadosContatoClienteIncompleto(valoresParametros.get("BloquearDigitacaoDadosContatoClienteIncompleto").equals("1"));

        if (valoresParametros.get("BloquearDigitacaoDadosContatoClienteDesatualizado") != null)
            setBloquearDigitacaoDadosContatoClienteDesatualizado(valoresParametros.get("BloquearDigitacaoDadosContatoClienteDesatualizado").equals("1"));

        if (valoresParametros.get("PrePreencherDadosContatoClienteDesatualizado") != null)
            setPrePreencherDadosContatoClienteDesatualizado(valoresParametros.get("PrePreencherDadosContatoClienteDesatualizado").equals("1"));

        if (valoresParametros.get("ExibePrecoUnCatalogo") != null)
            setExibePrecoUnCatalogo(valoresParametros.get("ExibePrecoUnCatalogo").equals("1"));

        if (valoresParametros.get("UsaTelaAntigaPesquisaPedidos") != null)
            setUsaTelaAntigaPesquisaPedidos(valoresParametros.get("UsaTelaAntigaPesquisaPedidos").equals("1"));

        // This flag is still overridden to false by the getter while branch price tables exist.
        if (valoresParametros.get("PermiteAlterarTabelaPrecoPorItem") != null)
            setPermiteAlterarTabelaPrecoPorItem(valoresParametros.get("PermiteAlterarTabelaPrecoPorItem").equals("1"));

        if (valoresParametros.get("LegendaProdutoRelacionadoTipo0") != null)
            setLegendaProdutoRelacionadoTipo0(valoresParametros.get("LegendaProdutoRelacionadoTipo0"));

        if (valoresParametros.get("LegendaProdutoRelacionadoTipo1") != null)
            setLegendaProdutoRelacionadoTipo1(valoresParametros.get("LegendaProdutoRelacionadoTipo1"));

        if (valoresParametros.get("LegendaProdutoRelacionadoTipo2") != null)
            setLegendaProdutoRelacionadoTipo2(valoresParametros.get("LegendaProdutoRelacionadoTipo2"));

        if (valoresParametros.get("AvisarPedidosSugestoes") != null)
            setAvisarPedidosSugestoes(valoresParametros.get("AvisarPedidosSugestoes").equals("1"));

        // Parsed as a float. Any value above 0 enables the average-items check.
        if (valoresParametros.get("QtdMediaItensPedido") != null)
            setQtdMediaItensPedido(Float.parseFloat(valoresParametros.get("QtdMediaItensPedido")));

        if (valoresParametros.get("QtdPedidosConsideradosAoSugerirProdutos") != null)
            setQtdPedidosConsideradosAoSugerirProdutos(Integer.parseInt(valoresParametros.get("QtdPedidosConsideradosAoSugerirProdutos")));

        if (valoresParametros.get("SugerirProdutosRelacionadoTipo0") != null)
            setSugerirProdutosRelacionadoTipo0(valoresParametros.get("SugerirProdutosRelacionadoTipo0").equals("1"));

        if (valoresParametros.get("SugerirProdutosRelacionadoTipo1") != null)
            setSugerirProdutosRelacionadoTipo1(valoresParametros.get("SugerirProdutosRelacionadoTipo1").equals("1"));

        if (valoresParametros.get("SugerirProdutosRelacionadoTipo2") != null)
            setSugerirProdutosRelacionadoTipo2(valoresParametros.get("SugerirProdutosRelacionadoTipo2").equals("1"));

        if (valoresParametros.get("SugerirProdutosPesoProdutoPedidoAnterior") != null)
            setSugerirProdutosPesoProdutoPedidoAnterior(Integer.parseInt(valoresParametros.get("SugerirProdutosPesoProdutoPedidoAnterior")));

        if (valoresParametros.get("SugerirProdutosPesoProdutoRelacionadoTipo0") != null)
            setSugerirProdutosPesoProdutoRelacionadoTipo0(Integer.parseInt(valoresParametros.get("SugerirProdutosPesoProdutoRelacionadoTipo0")));

        if (valoresParametros.get("SugerirProdutosPesoProdutoRelacionadoTipo1") != null)
            setSugerirProdutosPesoProdutoRelacionadoTipo1(Integer.parseInt(valoresParametros.get("SugerirProdutosPesoProdutoRelacionadoTipo1")));

        if (valoresParametros.get("SugerirProdutosPesoProdutoRelacionadoTipo2") != null)
            setSugerirProdutosPesoProdutoRelacionadoTipo2(Integer.parseInt(valoresParametros.get("SugerirProdutosPesoProdutoRelacionadoTipo2")));

        if (valoresParametros.get("SugerirProdutosPesoProdutoSugeridoCliente") != null)
            setSugerirProdutosPesoProdutoSugeridoCliente(Integer.parseInt(valoresParametros.get("SugerirProdutosPesoProdutoSugeridoCliente")));

        if (valoresParametros.get("UsaSugestaoVenda") != null)
            setUsaSugestaoVenda(valoresParametros.get("UsaSugestaoVenda").equals("1"));

        if (valoresParametros.get("SugerirProdutosPesoMinimoProduto") != null)
            setSugerirProdutosPesoMinimoProduto(Integer.parseInt(valoresParametros.get("SugerirProdutosPesoMinimoProduto")));

        if (valoresParametros.get("ExibirIconesPcomNaPesquisa") != null)
            setExibirIconesPcomNaPesquisa(valoresParametros.get("ExibirIconesPcomNaPesquisa").equals("1"));

        if (valoresParametros.get("UsaPesquisaLiteral") != null)
            setUsaPesquisaLiteral(valoresParametros.get("UsaPesquisaLiteral").equals("1"));

        if (valoresParametros.get("PermiteImagensGaleriaPrecadastro") != null)
            setPermiteImagensGaleriaPrecadastro(valoresParametros.get("PermiteImagensGaleriaPrecadastro").equals("1"));

        if (valoresParametros.get("ValidarDataFaturamentoNoEnvio") != null)
            setValidarDataFaturamentoNoEnvio(valoresParametros.get("ValidarDataFaturamentoNoEnvio").equals("1"));

        if (valoresParametros.get("ExibirTelaProdutosVendidos") != null)
            setExibirTelaProdutosVendidos(valoresParametros.get("ExibirTelaProdutosVendidos").equals("1"));

        // Megabytes. The getter converts them to bytes.
        if (valoresParametros.get("TamanhoMaximoArquivoAnexo") != null)
            setTamanhoMaximoArquivoAnexo(Integer.parseInt(valoresParametros.get("TamanhoMaximoArquivoAnexo")));

        if (valoresParametros.get("ValidaRcaComissionado") != null)
            setValidaRcaComissionado(valoresParametros.get("ValidaRcaComissionado").equals("1"));

        // Timer seconds, returned in milliseconds by their getters.
        if (valoresParametros.get("TempoTimerConexaoSucesso") != null)
            setTempoTimerConexaoSucesso(Integer.parseInt(valoresParametros.get("TempoTimerConexaoSucesso")));

        if (valoresParametros.get("TempoTimerConexaoErro") != null)
            setTempoTimerConexaoErro(Integer.parseInt(valoresParametros.get("TempoTimerConexaoErro")));

        if (valoresParametros.get("TempoTimerModuloOnline") != null)
            setTempoTimerModuloOnline(Integer.parseInt(valoresParametros.get("TempoTimerModuloOnline")));

        // Shared-image colours from the table replace the resource colours as strings.
        if (valoresParametros.get("CorCompartilharImgFundo") != null)
            setCorCompartilharImgFundo(valoresParametros.get("CorCompartilharImgFundo"));

        if (valoresParametros.get("CorCompartilharImgFundoImg") != null)
            setCorCompartilharImgFundoImg(valoresParametros.get("CorCompartilharImgFundoImg"));

        if (valoresParametros.get("CorCompartilharImgFundoPreco") != null)
            setCorCompartilharImgFundoPreco(valoresParametros.get("CorCompartilharImgFundoPreco"));

        if (valoresParametros.get("CorCompartilharImgFundoRodape") != null)
            setCorCompartilharImgFundoRodape(valoresParametros.get("CorCompartilharImgFundoRodape"));

        if (valoresParametros.get("CorCompartilharImgFonteProduto") != null)
            setCorCompartilharImgFonteProduto(valoresParametros.get("CorCompartilharImgFonteProduto"));

        if (valoresParametros.get("CorCompartilharImgFonteProdutoSubdescricao") != null)
            setCorCompartilharImgFonteProdutoSubdescricao(valoresParametros.get("CorCompartilharImgFonteProdutoSubdescricao"));

        if (valoresParametros.get("CorCompartilharImgFontePreco") != null)
            setCorCompartilharImgFontePreco(valoresParametros.get("CorCompartilharImgFontePreco"));

        if (valoresParametros.get("CorCompartilharImgFontePrecoTributos") != null)
            setCorCompartilharImgFontePrecoTributos(valoresParametros.get("CorCompartilharImgFontePrecoTributos"));

        if (valoresParametros.get("CorCompartilharImgFonteGeral") != null)
            setCorCompartilharImgFonteGeral(valoresParametros.get("CorCompartilharImgFonteGeral"));

        if (valoresParametros.get("TextoCompartilharImgTitulo") != null)
            setTextoCompartilharImgTitulo(valoresParametros.get("TextoCompartilharImgTitulo"));

        if (valoresParametros.get("TextoCompartilharImgSubTitulo") != null)
            setTextoCompartilharImgSubTitulo(valoresParametros.get("TextoCompartilharImgSubTitulo"));

        if (valoresParametros.get("ExibePrecoCompartilharImg") != null)
            setExibePrecoCompartilharImg(valoresParametros.get("ExibePrecoCompartilharImg").equals("1"));

        if (valoresParametros.get("LimparBarraPesquisaPedido") != null)
            setLimparBarraPesquisaPedido(valoresParametros.get("LimparBarraPesquisaPedido").equals("1"));

        // Cleanup runs only on request and only after every day count and timestamp above has been
        // loaded.
        if (apagarPedidosAntigosGeoLocalizacaoLogAntigosVerificarDataValidade) {
            // Deletes order items and then orders older than the configured day count.
            apagarPedidosAntigos();
            // Deletes GPS log rows older than the configured day count.
            apagarGeoLocalizacaoLogAntigos();
            // May delete the whole database when the replication date plus the day count has
            // passed.
            verificarDataValidadeBanco();
        }
    }

	/**
	 * Header and option legends for the free selector, replaced by their rows.
	 */
	private String legendaCabecalhoSeletorLivre;

	private String legendaSeletorLivre1;
	private String legendaSeletorLivre2;
	private String legendaSeletorLivre3;

	private boolean permiteDuplicarPedido;
	private boolean permiteAlterarPedidoEnviado;
	private boolean carregaPcom0PrecoMinimo;
	private boolean habilitarDataDeTroca;
	private boolean consideraImpostoICMSMarkup;
	private boolean habilitaObservacao1Obrigatoria;
	private boolean habilitaObservacao2Obrigatoria;
	private boolean habilitaObservacao3Obrigatoria;

	/**
	 * Rounding precision counts for ST, discount percentage, ST credit and ST base.
	 */
	private int casasDecimaisArrendondamentoSt;
	private int casasDecimaisPercentualDesconto;
	private int casasDecimaisArrendondamentoStCredito;
	private int casasDecimaisArrendondamentoStBase;

	/**
	 * Timestamps copied as text from UltimoBKP and DataHoraRestauracao.
	 */
	private String dataHoraUltimoBKP;
	private String dataHoraRestauracao;

	private String cor1DesenhoTecnico;
	private String cor2DesenhoTecnico;
	private String cor3DesenhoTecnico;
	private String cor4DesenhoTecnico;
	private String cor5DesenhoTecnico;
	private String cor6DesenhoTecnico;
	private String cor7DesenhoTecnico;
	private String cor8DesenhoTecnico;
	private String cor9DesenhoTecnico;
	/**
	 * Comma-separated UF codes offered in pre-registration.
	 */
	private String relacaoUFPrecadastro;

	private String legendaPedidoStatus0;
	private String legendaPedidoStatus1;
	private String legendaPedidoStatus2;
	private String legendaPedidoStatus3;
	private String legendaPedidoStatus4;
	private String legendaPedidoStatus5;
	private String legendaPedidoStatus6;
	private String legendaPedidoStatus7;
	private String legendaPedidoStatus8;
	private String legendaPedidoStatus9;
	private String legendaPedidoStatus10;

	private String corLegendaPedidoStatus0;
	private String corLegendaPedidoStatus1;
	private String corLegendaPedidoStatus2;
	private String corLegendaPedidoStatus3;
	private String corLegendaPedidoStatus4;
	private String corLegendaPedidoStatus5;
	private String corLegendaPedidoStatus6;
	private String corLegendaPedidoStatus7;
	private String corLegendaPedidoStatus8;

	private String legendaGruposProdutos1;
	private String legendaGruposProdutos2;
	private String legendaGruposProdutos3;

	/**
	 * Text parsed with the pattern dd/MM/yyyy HH:mm:ss by the database purge and clock checks. It
	 * holds "Indisponível" until loaded.
	 */
	private String dataHoraUltimaReplicacao;
	private String dataHoraExportacaoDados;

	/**
	 * Raw indicator strings. Only the getters pad them to 43.
	 */
	private String camposObrigatoriosPreCadastro;
	private String camposPreenchimentoAutomaticoPreCadastro;

	/**
	 * Validity date as text, default "31/12/2029".
	 */
	private String dataValidade;

	private String legendaCampoLivre1PreCad;
	private String legendaCampoLivre2PreCad;
	private String legendaCampoLivre3PreCad;
	private String legendaCampoLivre4PreCad;

	/**
	 * Package-private, unlike most getters here, so it can only be read from within
	 * br.com.calleria.bo.
	 */
	boolean isUsaClienteTabelaPreco() {
		return usaClienteTabelaPreco;
	}

	private void setUsaClienteTabelaPreco(boolean usaClienteTabelaPreco) {
		this.usaClienteTabelaPreco = usaClienteTabelaPreco;
	}

	/**
	 * Private. It is exposed only through isUsaPromotorCliente and isUsaPromotorClienteProduto.
	 */
	private boolean isUsaClientePromotor() {
		return this.usaClientePromotor;
	}

	private void setUsaClientePromotor(boolean usaClientePromotor) {
		this.usaClientePromotor = usaClientePromotor;
	}

	public String getLegendaCabecalhoSeletorLivre() {
		return legendaCabecalhoSeletorLivre;
	}

	private void setLegendaCabecalhoSeletorLivre(
			String legendaCabecalhoSeletorLivre) {
		this.legendaCabecalhoSeletorLivre = legendaCabecalhoSeletorLivre;
	}

	public String getLegendaSeletorLivre1() {
		return legendaSeletorLivre1;
	}

	private void setLegendaSeletorLivre1(String legendaSeletorLivre1) {
		this.legendaSeletorLivre1 = legendaSeletorLivre1;
	}

	public String getLegendaSeletorLivre2() {
		return legendaSeletorLivre2;
	}

	private void setLegendaSeletorLivre2(String legendaSeletorLivre2) {
		this.legendaSeletorLivre2 = legendaSeletorLivre2;
	}

	public String getLegendaSeletorLivre3() {
		return legendaSeletorLivre3;
	}

	private void setLegendaSeletorLivre3(String legendaSeletorLivre3) {
		this.legendaSeletorLivre3 = legendaSeletorLivre3;
	}

	public boolean isPermiteDuplicarPedido() {
		return permiteDuplicarPedido;
	}

	private void setPermiteDuplicarPedido(boolean permiteDuplicarPedido) {
		this.permiteDuplicarPedido = permiteDuplicarPedido;
	}

	public boolean isPermiteAlterarPedidoEnviado() {
		return permiteAlterarPedidoEnviado;
	}

	private void setPermiteAlterarPedidoEnviado(
			boolean permiteAlterarPedidoEnviado) {
		this.permiteAlterarPedidoEnviado = permiteAlterarPedidoEnviado;
	}

	public boolean isUtilizaProntaEntrega() {
		return utilizaProntaEntrega;
	}

	private void setUtilizaProntaEntrega(boolean utilizaProntaEntrega) {
		this.utilizaProntaEntrega = utilizaProntaEntrega;
	}

	public boolean isCarregaPcom0PrecoMinimo() {
		return carregaPcom0PrecoMinimo;
	}

	private void setCarregaPcom0PrecoMinimo(boolean carregaPcom0PrecoMinimo) {
		this.carregaPcom0PrecoMinimo = carregaPcom0PrecoMinimo;
	}

	public boolean isHabilitarDataDeTroca() {
		return habilitarDataDeTroca;
	}

	private void setHabilitarDataDeTroca(boolean habilitarDataDeTroca) {
		this.habilitarDataDeTroca = habilitarDataDeTroca;
	}

	public boolean isConsideraImpostoICMSMarkup() {
		return consideraImpostoICMSMarkup;
	}

	private void setConsideraImpostoICMSMarkup(
			boolean consideraImpostoICMSMarkup) {
		this.consideraImpostoICMSMarkup = consideraImpostoICMSMarkup;
	}

	public boolean isHabilitaObservacao1Obrigatoria() {
		return habilitaObservacao1Obrigatoria;
	}

	private void setHabilitaObservacao1Obrigatoria(
			boolean habilitaObservacao1Obrigatoria) {
		this.habilitaObservacao1Obrigatoria = habilitaObservacao1Obrigatoria;
	}

	public boolean isHabilitaObservacao2Obrigatoria() {
		return habilitaObservacao2Obrigatoria;
	}

	private void setHabilitaObservacao2Obrigatoria(
			boolean habilitaObservacao2Obrigatoria) {
		this.habilitaObservacao2Obrigatoria = habilitaObservacao2Obrigatoria;
	}

	public boolean isHabilitaObservacao3Obrigatoria() {
		return habilitaObservacao3Obrigatoria;
	}

	private void setHabilitaObservacao3Obrigatoria(
			boolean habilitaObservacao3Obrigatoria) {
		this.habilitaObservacao3Obrigatoria = habilitaObservacao3Obrigatoria;
	}

	/**
	 * Both must hold. carregarParametros passes row presence of TB_ALTERACOES and
	 * TB_ALTERACOES_ITENS to setUsaAtualizacao and setUsaAtualizacaoItens.
	 */
	public boolean isUsaAtualizacaoCadastral() {
		return this.isUsaAtualizacao() && this.isUsaAtualizacaoItens();
	}

	public boolean isUsaPcomPromoPeriodoPrazoPag() {
		return usaPcomPromoPeriodoPrazoPag;
	}

	private void setUsaPcomPromoPeriodoPrazoPag(
			boolean usaPcomPromoPeriodoPrazoPag) {
		this.usaPcomPromoPeriodoPrazoPag = usaPcomPromoPeriodoPrazoPag;
	}

	public int getCasasDecimaisArrendondamentoSt() {
		return casasDecimaisArrendondamentoSt;
	}

	private void setCasasDecimaisArrendondamentoSt(
			int casasDecimaisArrendondamentoSt) {
		this.casasDecimaisArrendondamentoSt = casasDecimaisArrendondamentoSt;
	}

	public int getCasasDecimaisPercentualDesconto() {
		return casasDecimaisPercentualDesconto;
	}

	private void setCasasDecimaisPercentualDesconto(
			int casasDecimaisPercentualDesconto) {
		this.casasDecimaisPercentualDesconto = casasDecimaisPercentualDesconto;
	}

	public int getCasasDecimaisArrendondamentoStCredito() {
		return casasDecimaisArrendondamentoStCredito;
	}

	private void setCasasDecimaisArrendondamentoStCredito(
			int casasDecimaisArrendondamentoStCredito) {
		this.casasDecimaisArrendondamentoStCredito = casasDecimaisArrendondamentoStCredito;
	}

	public int getCasasDecimaisArrendondamentoStBase() {
		return casasDecimaisArrendondamentoStBase;
	}

	private void setCasasDecimaisArrendondamentoStBase(
			int casasDecimaisArrendondamentoStBase) {
		this.casasDecimaisArrendondamentoStBase = casasDecimaisArrendondamentoStBase;
	}

	public String getDataHoraRestauracao() {
		return dataHoraRestauracao;
	}

	private void setDataHoraRestauracao(String dataHoraRestauracao) {
		this.dataHoraRestauracao = dataHoraRestauracao;
	}

	public String getDataHoraUltimoBKP() {
		return dataHoraUltimoBKP;
	}

	private void setDataHoraUltimoBKP(String dataHoraUltimoBKP) {
		this.dataHoraUltimoBKP = dataHoraUltimoBKP;
	}

	public String getCor1DesenhoTecnico() {
		return cor1DesenhoTecnico;
	}

	private void setCor1DesenhoTecnico(String cor1DesenhoTecnico) {
		this.cor1DesenhoTecnico = cor1DesenhoTecnico;
	}

	public String getCor2DesenhoTecnico() {
		return cor2DesenhoTecnico;
	}

	private void setCor2DesenhoTecnico(String cor2DesenhoTecnico) {
		this.cor2DesenhoTecnico = cor2DesenhoTecnico;
	}

	public String getCor3DesenhoTecnico() {
		return cor3DesenhoTecnico;
	}

	private void setCor3DesenhoTecnico(String cor3DesenhoTecnico) {
		this.cor3DesenhoTecnico = cor3DesenhoTecnico;
	}

	public String getCor4DesenhoTecnico() {
		return cor4DesenhoTecnico;
	}

	private void setCor4DesenhoTecnico(String cor4DesenhoTecnico) {
		this.cor4DesenhoTecnico = cor4DesenhoTecnico;
	}

	public String getCor5DesenhoTecnico() {
		return cor5DesenhoTecnico;
	}

	private void setCor5DesenhoTecnico(String cor5DesenhoTecnico) {
		this.cor5DesenhoTecnico = cor5DesenhoTecnico;
	}

	public String getCor6DesenhoTecnico() {
		return cor6DesenhoTecnico;
	}

	private void setCor6DesenhoTecnico(String cor6DesenhoTecnico) {
		this.cor6DesenhoTecnico = cor6DesenhoTecnico;
	}

	public String getCor7DesenhoTecnico() {
		return cor7DesenhoTecnico;
	}

	private void setCor7DesenhoTecnico(String cor7DesenhoTecnico) {
		this.cor7DesenhoTecnico = cor7DesenhoTecnico;
	}

	public String getCor8DesenhoTecnico() {
		return cor8DesenhoTecnico;
	}

	private void setCor8DesenhoTecnico(String cor8DesenhoTecnico) {
		this.cor8DesenhoTecnico = cor8DesenhoTecnico;
	}

	public String getCor9DesenhoTecnico() {
		return cor9DesenhoTecnico;
	}

	private void setCor9DesenhoTecnico(String cor9DesenhoTecnico) {
		this.cor9DesenhoTecnico = cor9DesenhoTecnico;
	}

	public String getRelacaoUFPrecadastro() {
		return relacaoUFPrecadastro;
	}

	private void setRelacaoUFPrecadastro(String relacaoUFPrecadastro) {
		this.relacaoUFPrecadastro = relacaoUFPrecadastro;
	}

	public String getLegendaGruposProdutos1() {
		return legendaGruposProdutos1;
	}

	private void setLegendaGruposProdutos1(String legendaGruposProdutos1) {
		this.legendaGruposProdutos1 = legendaGruposProdutos1;
	}

	public String getLegendaGruposProdutos2() {
		return legendaGruposProdutos2;
	}

	private void setLegendaGruposProdutos2(String legendaGruposProdutos2) {
		this.legendaGruposProdutos2 = legendaGruposProdutos2;
	}

	public String getLegendaGruposProdutos3() {
		return legendaGruposProdutos3;
	}

	private void setLegendaGruposProdutos3(String legendaGruposProdutos3) {
		this.legendaGruposProdutos3 = legendaGruposProdutos3;
	}

	public String getDataHoraUltimaReplicacao() {
		return dataHoraUltimaReplicacao;
	}

	private void setDataHoraUltimaReplicacao(String dataHoraUltimaReplicacao) {
		this.dataHoraUltimaReplicacao = dataHoraUltimaReplicacao;
		// Recomputes the millisecond limit each time the timestamp changes. Text that does not
		// parse as a date gives 0.
		this.dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos = this
				.calcularDataMaximaParaItensAtualizadosPeloModuloOnLine();
	}

	public String getDataHoraExportacaoDados() {
		return dataHoraExportacaoDados;
	}

	private void setDataHoraExportacaoDados(String dataHoraExportacaoDados) {
		this.dataHoraExportacaoDados = dataHoraExportacaoDados;
	}

	/**
	 * @return os indicadores dos campos obrigatórios do pré-cadastro,
	 *         completados à direita com '2' até 43 posições.
	 */
	public String getCamposObrigatoriosPreCadastro() {
		// Example: a stored "111" comes back as "111" followed by forty '2' characters.
		return Formatter.padRight(this.camposObrigatoriosPreCadastro, 43, '2');
	}

	private void setCamposObrigatoriosPreCadastro(
			String camposObrigatoriosPreCadastro) {
		this.camposObrigatoriosPreCadastro = camposObrigatoriosPreCadastro;
	}

	/**
	 * @return os indicadores de preenchimento automático do pré-cadastro,
	 *         completados à direita com '2' até 43 posições.
	 * */
	public String getCamposPreenchimentoAutomaticoPreCadastro() {
		return Formatter.padRight(this.camposPreenchimentoAutomaticoPreCadastro,
				43, '2');
	}

	private void setCamposPreenchimentoAutomaticoPreCadastro(
			String camposPreenchimentoAutomaticoPreCadastro) {
		this.camposPreenchimentoAutomaticoPreCadastro = camposPreenchimentoAutomaticoPreCadastro;
	}

	public String getDataValidade() {
		return dataValidade;
	}

	private void setDataValidade(String dataValidade) {
		this.dataValidade = dataValidade;
	}

	public String getLegendaCampoLivre1PreCad() {
		return legendaCampoLivre1PreCad;
	}

	private void setLegendaCampoLivre1PreCad(String legendaCampoLivre1PreCad) {
		this.legendaCampoLivre1PreCad = legendaCampoLivre1PreCad;
	}

	public String getLegendaCampoLivre2PreCad() {
		return legendaCampoLivre2PreCad;
	}

	private void setLegendaCampoLivre2PreCad(String legendaCampoLivre2PreCad) {
		this.legendaCampoLivre2PreCad = legendaCampoLivre2PreCad;
	}

	public String getLegendaCampoLivre3PreCad() {
		return legendaCampoLivre3PreCad;
	}

	private void setLegendaCampoLivre3PreCad(String legendaCampoLivre3PreCad) {
		this.legendaCampoLivre3PreCad = legendaCampoLivre3PreCad;
	}

	public String getLegendaCampoLivre4PreCad() {
		return legendaCampoLivre4PreCad;
	}

	private void setLegendaCampoLivre4PreCad(String legendaCampoLivre4PreCad) {
		this.legendaCampoLivre4PreCad = legendaCampoLivre4PreCad;
	}

	public String getLegendaPedidoStatus2() {
		return legendaPedidoStatus2;
	}

	private void setLegendaPedidoStatus2(String legendaPedidoStatus2) {
		this.legendaPedidoStatus2 = legendaPedidoStatus2;
	}

	public String getLegendaPedidoStatus0() {
		return legendaPedidoStatus0;
	}

	/**
	 * Public, like the status 1 setter, while the other status legend setters are private.
	 */
	public void setLegendaPedidoStatus0(String legendaPedidoStatus0) {
		this.legendaPedidoStatus0 = legendaPedidoStatus0;
	}

	public String getLegendaPedidoStatus1() {
		return legendaPedidoStatus1;
	}

	public void setLegendaPedidoStatus1(String legendaPedidoStatus1) {
		this.legendaPedidoStatus1 = legendaPedidoStatus1;
	}

	public String getLegendaPedidoStatus3() {
		return legendaPedidoStatus3;
	}

	private void setLegendaPedidoStatus3(String legendaPedidoStatus3) {
		this.legendaPedidoStatus3 = legendaPedidoStatus3;
	}

	public String getLegendaPedidoStatus4() {
		return legendaPedidoStatus4;
	}

	private void setLegendaPedidoStatus4(String legendaPedidoStatus4) {
		this.legendaPedidoStatus4 = legendaPedidoStatus4;
	}

	public String getLegendaPedidoStatus5() {
		return legendaPedidoStatus5;
	}

	private void setLegendaPedidoStatus5(String legendaPedidoStatus5) {
		this.legendaPedidoStatus5 = legendaPedidoStatus5;
	}

	public String getLegendaPedidoStatus6() {
		return legendaPedidoStatus6;
	}

	private void setLegendaPedidoStatus6(String legendaPedidoStatus6) {
		this.legendaPedidoStatus6 = legendaPedidoStatus6;
	}

	public String getLegendaPedidoStatus7() {
		return legendaPedidoStatus7;
	}

	private void setLegendaPedidoStatus7(String legendaPedidoStatus7) {
		this.legendaPedidoStatus7 = legendaPedidoStatus7;
	}

	public String getLegendaPedidoStatus8() {
		return legendaPedidoStatus8;
	}

	private void setLegendaPedidoStatus8(String legendaPedidoStatus8) {
		this.legendaPedidoStatus8 = legendaPedidoStatus8;
	}

	public String getLegendaPedidoStatus9() {
		return legendaPedidoStatus9;
	}

	private void setLegendaPedidoStatus9(String legendaPedidoStatus9) {
		this.legendaPedidoStatus9 = legendaPedidoStatus9;
	}

	public String getLegendaPedidoStatus10() {
		return legendaPedidoStatus10;
	}

	private void setLegendaPedidoStatus10(String legendaPedidoStatus10) {
		this.legendaPedidoStatus10 = legendaPedidoStatus10;
	}

	public String getCorLegendaPedidoStatus0() {
		return corLegendaPedidoStatus0;
	}

	/**
	 * The status colour setters are public, so outside code can recolour legends after loading.
	 */
	public void setCorLegendaPedidoStatus0(String corLegendaPedidoStatus0) {
		this.corLegendaPedidoStatus0 = corLegendaPedidoStatus0;
	}

	public String getCorLegendaPedidoStatus1() {
		return corLegendaPedidoStatus1;
	}

	public void setCorLegendaPedidoStatus1(String corLegendaPedidoStatus1) {
		this.corLegendaPedidoStatus1 = corLegendaPedidoStatus1;
	}

	public String getCorLegendaPedidoStatus2() {
		return corLegendaPedidoStatus2;
	}

	public void setCorLegendaPedidoStatus2(String corLegendaPedidoStatus2) {
		this.corLegendaPedidoStatus2 = corLegendaPedidoStatus2;
	}

	public String getCorLegendaPedidoStatus3() {
		return corLegendaPedidoStatus3;
	}

	public void setCorLegendaPedidoStatus3(String corLegendaPedidoStatus3) {
		this.corLegendaPedidoStatus3 = corLegendaPedidoStatus3;
	}

	public String getCorLegendaPedidoStatus4() {
		return corLegendaPedidoStatus4;
	}

	public void setCorLegendaPedidoStatus4(String corLegendaPedidoStatus4) {
		this.corLegendaPedidoStatus4 = corLegendaPedidoStatus4;
	}

	public String getCorLegendaPedidoStatus5() {
		return corLegendaPedidoStatus5;
	}

	public void setCorLegendaPedidoStatus5(String corLegendaPedidoStatus5) {
		this.corLegendaPedidoStatus5 = corLegendaPedidoStatus5;
	}

	public String getCorLegendaPedidoStatus6() {
		return corLegendaPedidoStatus6;
	}

	public void setCorLegendaPedidoStatus6(String corLegendaPedidoStatus6) {
		this.corLegendaPedidoStatus6 = corLegendaPedidoStatus6;
	}

	public String getCorLegendaPedidoStatus7() {
		return corLegendaPedidoStatus7;
	}

	public void setCorLegendaPedidoStatus7(String corLegendaPedidoStatus7) {
		this.corLegendaPedidoStatus7 = corLegendaPedidoStatus7;
	}

	public String getCorLegendaPedidoStatus8() {
		return corLegendaPedidoStatus8;
	}

	public void setCorLegendaPedidoStatus8(String corLegendaPedidoStatus8) {
		this.corLegendaPedidoStatus8 = corLegendaPedidoStatus8;
	}
    private boolean aceitaVendaClienteRestrito;
    private int aceitaVendaPrecoForaPermitido;
    private boolean aceitaVendaProdutoSemEstoque;
    private boolean bloqueaLimiteCredito;
    private boolean bloqueadoUpdate;
    private int bloqueiaEnvioPedidoClienteRestrito;
    private String codigoClassificacaoPedPedidoPreCadastro;
    private String codigoCorPcomDescProMixCasadaProd1;
    private String codigoCorPcomDescProMixCasadaProd2;
    private String codigoEmpresa;
    private String codigoEmpresaLogo;
    private String codigoFormaPagPedidoPreCadastro;
    private String codigoPrazoPagPedidoPreCadastro;
    private String codigoTabelaPrecoPedidoPreCadastro;
    private boolean concedeCreditoMomentoVenda;
    private boolean conexaoCompletaObrigatoria;
    private boolean considerarTabelaPrecoDescPro;
    private boolean considerarTabelaPrecoDescProMix;
    private String corFundoProdutoDestacado;
    private String corLegendaPedidoStatus10;
    private String corLegendaPedidoStatus9;
    private String corTituloAbertoNegativo;
    private boolean desabilitaTabelaPrecoMinimoMaximo;
    private boolean desabilitaTrocaPrazosTabelaPreco;
    private String empresaEndereco;
    private String empresaNomeRazaoSocial;
    private String empresaTelefone;
    private boolean exibeCodigoProdutoAntesDescricao;
    private boolean exibePercentualMarkup;
    private boolean exibirPesquisarPedidosNaListaDeProdutos;
    private String filtroCaracteresAcentuados;
    private String filtroCaracteresBasicos;
    private String filtroCaracteresEspeciais;
    private String formatoOrdemAtendimento;
    private boolean habilitaEnderecoEntrega;
    private String hostComunicacaoOnLine;
    private String hostComunicacaoWebServices;
    private String legendaCampoEmail1;
    private String legendaCampoEmail2;
    private String legendaNaoVisitaStatus2;
    private String legendaNaoVisitaStatus3;
    private String legendaObservacoes2;
    private String legendaTituloAbertoNegativo;
    private int permiteNaoEnviarPedidoNovo;
    private String prazoPagDefaultTabelaPreco;

    public String getCorLegendaPedidoStatus9() {
        return corLegendaPedidoStatus9;
    }

    public void setCorLegendaPedidoStatus9(String corLegendaPedidoStatus9) {
        this.corLegendaPedidoStatus9 = corLegendaPedidoStatus9;
    }

    public String getCorLegendaPedidoStatus10() {
        return corLegendaPedidoStatus10;
    }

    public void setCorLegendaPedidoStatus10(String corLegendaPedidoStatus10) {
        this.corLegendaPedidoStatus10 = corLegendaPedidoStatus10;
    }

    public String getPrazoPagDefaultTabelaPreco() {
        return prazoPagDefaultTabelaPreco;
    }

    private void setPrazoPagDefaultTabelaPreco(String prazoPagDefaultTabelaPreco) {
        this.prazoPagDefaultTabelaPreco = prazoPagDefaultTabelaPreco;
    }

    /**
     * Retorna o código da empresa. Se o valor estiver em branco ele é
     * recuperado pela classe ConfiguracoesConexao.
     * @return String
     */
    public String getCodigoEmpresa() {
        // Falls back on every call when the field is null or empty. A new ConfiguracoesConexao
        // over banco is built and loaded each time, so banco must be set.
        if (codigoEmpresa != null && codigoEmpresa.length() > 0) {
            return codigoEmpresa;
        } else {
            ConfiguracoesConexao conexao = new ConfiguracoesConexao(banco);
            conexao.carregarConfiguracoes();
            return conexao.getCodEmpresa();
        }
    }

    public String getCodigoEmpresaLogo() {
        // An empty logo code returns the company code, which may in turn come from the connection
        // settings.
        if (codigoEmpresaLogo != null && codigoEmpresaLogo.length() > 0) {
            return codigoEmpresaLogo;
        } else {
            return getCodigoEmpresa();
        }
    }

    private void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    private void setCodigoEmpresaLogo(String codigoEmpresaLogo) {
        this.codigoEmpresaLogo = codigoEmpresaLogo;
    }

    public String getCorTituloAbertoNegativo() {
        return corTituloAbertoNegativo;
    }

    private void setCorTituloAbertoNegativo(String corTituloAbertoNegativo) {
        this.corTituloAbertoNegativo = corTituloAbertoNegativo;
    }

    public String getLegendaTituloAbertoNegativo() {
        return legendaTituloAbertoNegativo;
    }

    public void setLegendaTituloAbertoNegativo(String legendaTituloAbertoNegativo) {
        this.legendaTituloAbertoNegativo = legendaTituloAbertoNegativo;
    }

    /**
     * Package-private, so only br.com.calleria.bo classes read the log type.
     */
    String getTipoLogRegistrar() {
        return tipoLogRegistrar;
    }

    private void setTipoLogRegistrar(String tipoLogRegistrar) {
        this.tipoLogRegistrar = tipoLogRegistrar;
    }

    public String getHostComunicacaoOnLine() {
        return hostComunicacaoOnLine;
    }

    private void setHostComunicacaoOnLine(String hostComunicacaoOnLine) {
        this.hostComunicacaoOnLine = hostComunicacaoOnLine;
    }

    /**
     * Retorna o endereço no formato "http://[servidor]:[porta]".
     * Se tem HostComunicacaoOnLine utiliza o do parâmetro,
     * caso contrário utiliza o servidor das configurações de conexão.
     * @return
     * String
     */
    public String getHostModuloOnline() {
        // Busca o servidor nas configurações de conexão
        ConfiguracoesConexao conexao = new ConfiguracoesConexao(banco);
        // The connection settings are loaded even when the parameter host will be used.
        conexao.carregarConfiguracoes();
        String servidor = conexao.getServidor();
        return "http://" + ((getHostComunicacaoOnLine().length() > 0 ? getHostComunicacaoOnLine() : servidor)) + ":" + getPortaComunicacaoModuloVendas();
    }

    /**
     * Retorna o servidor, podendo ser o host de comunicação do módulo de vendas ou o servidor
     * cadastrado nas configurações de conexão.
     * @return
     * String
     */
    public String getHostModuloVendas() {
        // Busca o servidor nas configurações de conexão
        ConfiguracoesConexao conexao = new ConfiguracoesConexao(banco);
        // The settings are loaded on every call, even when the parameter host wins.
        conexao.carregarConfiguracoes();
        String servidor = conexao.getServidor();
        // Se houver host de comunicação do módulo de vendas, ele tem prioridade.
        if (getHostComunicacaoModuloVendas().length() > 0) {
            // getHostComunicacaoModuloVendas returns hostComunicacaoOnLine, so this is the same
            // host used by getHostModuloOnline.
            return getHostComunicacaoModuloVendas();
        }
        return servidor;
    }

    /**
     * Método getHostModuloVendas - Retorna uma String com o link completo para o servidor do módulo de vendas.
     * @param controlador - String
     * @param metodo - String
     * @param complemento - String
     * @return link - String
     */
    public String getHostModuloVendas(String controlador, String metodo, String complemento) {
        // Resolves the host first, then delegates to the four-argument form.
        return getHostModuloVendas(getHostModuloVendas(), controlador, metodo, complemento);
    }

    /**
     * Método getHostModuloVendas - Retorna o link completo para o servidor informado, com porta, "/vendas/",
     * controlador, método e complemento.
     * @return String
     */
    public String getHostModuloVendas(String hostModuloVendas, String controlador, String metodo, String complemento) {
        return "http://" + hostModuloVendas + ":" + getPortaComunicacaoModuloVendas() + "/" + "vendas" + "/" + controlador + "/" + metodo + complemento;
    }

    /**
     * Método getHostModuloVendasRetroFit - Retorna o link base para o servidor através do hostModuloVendas, porta e "/vendas/".
     * @return String
     */
    public String getHostModuloVendasRetroFit() {
        return "http://" + getHostModuloVendas() + ":" + getPortaComunicacaoModuloVendas() + "/" + "vendas" + "/";
    }

    /**
     * Método getHostModuloVendasRetroFit - Retorna o link base para o servidor informado, porta e "/vendas/".
     * @return String
     */
    public String getHostModuloVendasRetroFit(String servidor) {
        // Same base URL, but for a server the caller names instead of the resolved host.
        return "http://" + servidor + ":" + getPortaComunicacaoModuloVendas() + "/" + "vendas" + "/";
    }

    public String getCorFundoProdutoDestacado() {
        return corFundoProdutoDestacado;
    }

    private void setCorFundoProdutoDestacado(String corFundoProdutoDestacado) {
        this.corFundoProdutoDestacado = corFundoProdutoDestacado;
    }

    public String getFormatoOrdemAtendimento() {
        return formatoOrdemAtendimento;
    }

    private void setFormatoOrdemAtendimento(String formatoOrdemAtendimento) {
        this.formatoOrdemAtendimento = formatoOrdemAtendimento;
    }

    public String getLegendaNaoVisitaStatus2() {
        return legendaNaoVisitaStatus2;
    }

    private void setLegendaNaoVisitaStatus2(String legendaNaoVisitaStatus2) {
        this.legendaNaoVisitaStatus2 = legendaNaoVisitaStatus2;
    }

    public String getLegendaNaoVisitaStatus3() {
        return legendaNaoVisitaStatus3;
    }

    private void setLegendaNaoVisitaStatus3(String legendaNaoVisitaStatus3) {
        this.legendaNaoVisitaStatus3 = legendaNaoVisitaStatus3;
    }

    public String getLegendaObservacoes2() {
        return legendaObservacoes2;
    }

    private void setLegendaObservacoes2(String legendaObservacoes2) {
        this.legendaObservacoes2 = legendaObservacoes2;
    }

    /**
     * Package-private getters for the pre-registration default codes.
     */
    String getCodigoTabelaPrecoPedidoPreCadastro() {
        return codigoTabelaPrecoPedidoPreCadastro;
    }

    private void setCodigoTabelaPrecoPedidoPreCadastro(String codigoTabelaPrecoPedidoPreCadastro) {
        this.codigoTabelaPrecoPedidoPreCadastro = codigoTabelaPrecoPedidoPreCadastro;
    }

    String getCodigoClassificacaoPedPedidoPreCadastro() {
        return codigoClassificacaoPedPedidoPreCadastro;
    }

    private void setCodigoClassificacaoPedPedidoPreCadastro(String codigoClassificacaoPedPedidoPreCadastro) {
        this.codigoClassificacaoPedPedidoPreCadastro = codigoClassificacaoPedPedidoPreCadastro;
    }

    public String getCodigoCorPcomDescProMixCasadaProd1() {
        return codigoCorPcomDescProMixCasadaProd1;
    }

    private void setCodigoCorPcomDescProMixCasadaProd1(String codigoCorPcomDescProMixCasadaProd1) {
        this.codigoCorPcomDescProMixCasadaProd1 = codigoCorPcomDescProMixCasadaProd1;
    }

    public String getCodigoCorPcomDescProMixCasadaProd2() {
        return codigoCorPcomDescProMixCasadaProd2;
    }

    private void setCodigoCorPcomDescProMixCasadaProd2(String codigoCorPcomDescProMixCasadaProd2) {
        this.codigoCorPcomDescProMixCasadaProd2 = codigoCorPcomDescProMixCasadaProd2;
    }

    public String getFiltroCaracteresBasicos() {
        return filtroCaracteresBasicos;
    }

    private void setFiltroCaracteresBasicos(String filtroCaracteresBasicos) {
        this.filtroCaracteresBasicos = filtroCaracteresBasicos;
    }

    public String getFiltroCaracteresAcentuados() {
        return filtroCaracteresAcentuados;
    }

    private void setFiltroCaracteresAcentuados(String filtroCaracteresAcentuados) {
        this.filtroCaracteresAcentuados = filtroCaracteresAcentuados;
    }

    public String getFiltroCaracteresEspeciais() {
        return filtroCaracteresEspeciais;
    }

    private void setFiltroCaracteresEspeciais(String filtroCaracteresEspeciais) {
        this.filtroCaracteresEspeciais = filtroCaracteresEspeciais;
    }

    public String getLegendaCampoEmail1() {
        return legendaCampoEmail1;
    }

    private void setLegendaCampoEmail1(String legendaCampoEmail1) {
        this.legendaCampoEmail1 = legendaCampoEmail1;
    }

    public String getLegendaCampoEmail2() {
        return legendaCampoEmail2;
    }

    private void setLegendaCampoEmail2(String legendaCampoEmail2) {
        this.legendaCampoEmail2 = legendaCampoEmail2;
    }

    String getCodigoPrazoPagPedidoPreCadastro() {
        return codigoPrazoPagPedidoPreCadastro;
    }

    private void setCodigoPrazoPagPedidoPreCadastro(String codigoPrazoPagPedidoPreCadastro) {
        this.codigoPrazoPagPedidoPreCadastro = codigoPrazoPagPedidoPreCadastro;
    }

    String getCodigoFormaPagPedidoPreCadastro() {
        return codigoFormaPagPedidoPreCadastro;
    }

    private void setCodigoFormaPagPedidoPreCadastro(String codigoFormaPagPedidoPreCadastro) {
        this.codigoFormaPagPedidoPreCadastro = codigoFormaPagPedidoPreCadastro;
    }

    public String getHostComunicacaoWebServices() {
        if (hostComunicacaoWebServices.length() >= 7
            && !hostComunicacaoWebServices.substring(0, 7).equalsIgnoreCase("http://")) {
            return "http://" + hostComunicacaoWebServices;
        } else if (hostComunicacaoWebServices.length() < 7) {
            return "http://" + hostComunicacaoWebServices;
        }
        return hostComunicacaoWebServices;
    }

    private void setHostComunicacaoWebServices(String hostComunicacaoWebServices) {
        this.hostComunicacaoWebServices = hostComunicacaoWebServices;
    }

    /**
     * Always returns an empty string, as does the plural variant below.
     */
    public String getHostComunicacaoMapaVerCliente() {
        return "";
    }

    public String getHostComunicacaoMapaVerClientes() {
        return "";
    }

    public String getEmpresaNomeRazaoSocial() {
        return empresaNomeRazaoSocial;
    }

    private void setEmpresaNomeRazaoSocial(String empresaNomeRazaoSocial) {
        this.empresaNomeRazaoSocial = empresaNomeRazaoSocial;
    }

    public String getEmpresaEndereco() {
        return empresaEndereco;
    }

    private void setEmpresaEndereco(String empresaEndereco) {
        this.empresaEndereco = empresaEndereco;
    }

    public String getEmpresaCidadeUfCep() {
        // Examples: city "C", UF "U" and CEP "9" give "C-U,9". Without a UF the result is "C,9".
        // All three empty give "". An empty city with a CEP still gives ",9".
        if (getEmpresaCidade().isEmpty() && getEmpresaUf().isEmpty() && getEmpresaCep().isEmpty()) {
            return "";
        } else {
            if (getEmpresaUf().isEmpty()) {
                return getEmpresaCidade()+ "," + getEmpresaCep();
            } else {
                return getEmpresaCidade() + "-" + getEmpresaUf() + "," + getEmpresaCep();
            }
        }
    }

    public String getEmpresaTelefone() {
        return empresaTelefone;
    }

    private void setEmpresaTelefone(String empresaTelefone) {
        this.empresaTelefone = empresaTelefone;
    }

    public boolean isVendaCasadaObrigaVenderTodosProdutos() {
        return vendaCasadaObrigaVenderTodosProdutos;
    }

    private void setVendaCasadaObrigaVenderTodosProdutos(boolean vendaCasadaObrigaVenderTodosProdutos) {
        this.vendaCasadaObrigaVenderTodosProdutos = vendaCasadaObrigaVenderTodosProdutos;
    }

    public boolean isExibirPesquisarPedidosNaListaDeProdutos() {
        return exibirPesquisarPedidosNaListaDeProdutos;
    }

    private void setExibirPesquisarPedidosNaListaDeProdutos(boolean exibirPesquisarPedidosNaListaDeProdutos) {
        this.exibirPesquisarPedidosNaListaDeProdutos = exibirPesquisarPedidosNaListaDeProdutos;
    }

    public boolean isBloqueadoUpdate() {
        return bloqueadoUpdate;
    }

    private void setBloqueadoUpdate(boolean bloqueadoUpdate) {
        this.bloqueadoUpdate = bloqueadoUpdate;
    }

    public boolean isConsiderarTabelaPrecoDescProMix() {
        return considerarTabelaPrecoDescProMix;
    }

    private void setConsiderarTabelaPrecoDescProMix(boolean considerarTabelaPrecoDescProMix) {
        this.considerarTabelaPrecoDescProMix = considerarTabelaPrecoDescProMix;
    }

    public boolean isConsiderarTabelaPrecoDescPro() {
        return considerarTabelaPrecoDescPro;
    }

    private void setConsiderarTabelaPrecoDescPro(boolean considerarTabelaPrecoDescPro) {
        this.considerarTabelaPrecoDescPro = considerarTabelaPrecoDescPro;
    }

    public boolean isUsarEstoqueContabil() {
        return usarEstoqueContabil;
    }

    private void setUsarEstoqueContabil(boolean usarEstoqueContabil) {
        this.usarEstoqueContabil = usarEstoqueContabil;
    }

    public boolean isTotalizaPedidoSemArrendondamentoNoItem() {
        return totalizaPedidoSemArrendondamentoNoItem;
    }

    private void setTotalizaPedidoSemArrendondamentoNoItem(boolean totalizaPedidoSemArrendondamentoNoItem) {
        this.totalizaPedidoSemArrendondamentoNoItem = totalizaPedidoSemArrendondamentoNoItem;
    }

    public boolean isAceitaVendaClienteRestrito() {
        return aceitaVendaClienteRestrito;
    }

    private void setAceitaVendaClienteRestrito(boolean aceitaVendaClienteRestrito) {
        this.aceitaVendaClienteRestrito = aceitaVendaClienteRestrito;
    }

    public int getBloqueiaEnvioPedidoClienteRestrito() {
        return bloqueiaEnvioPedidoClienteRestrito;
    }

    private void setBloqueiaEnvioPedidoClienteRestrito(int bloqueiaEnvioPedidoClienteRestrito) {
        this.bloqueiaEnvioPedidoClienteRestrito = bloqueiaEnvioPedidoClienteRestrito;
    }

    public int getAceitaVendaPrecoForaPermitido() {
        return aceitaVendaPrecoForaPermitido;
    }

    private void setAceitaVendaPrecoForaPermitido(int aceitaVendaPrecoForaPermitido) {
        this.aceitaVendaPrecoForaPermitido = aceitaVendaPrecoForaPermitido;
    }

    public boolean isAceitaVendaProdutoSemEstoque() {
        return aceitaVendaProdutoSemEstoque;
    }

    private void setAceitaVendaProdutoSemEstoque(boolean aceitaVendaProdutoSemEstoque) {
        this.aceitaVendaProdutoSemEstoque = aceitaVendaProdutoSemEstoque;
    }

    public boolean isBloqueaLimiteCredito() {
        return bloqueaLimiteCredito;
    }

    private void setBloqueaLimiteCredito(boolean bloqueaLimiteCredito) {
        this.bloqueaLimiteCredito = bloqueaLimiteCredito;
    }

    public boolean isConcedeCreditoMomentoVenda() {
        return concedeCreditoMomentoVenda;
    }

    private void setConcedeCreditoMomentoVenda(boolean concedeCreditoMomentoVenda) {
        this.concedeCreditoMomentoVenda = concedeCreditoMomentoVenda;
    }

    public boolean isDesabilitaTabelaPrecoMinimoMaximo() {
        return desabilitaTabelaPrecoMinimoMaximo;
    }

    private void setDesabilitaTabelaPrecoMinimoMaximo(boolean desabilitaTabelaPrecoMinimoMaximo) {
        this.desabilitaTabelaPrecoMinimoMaximo = desabilitaTabelaPrecoMinimoMaximo;
    }

    public boolean isDesabilitaTrocaPrazosTabelaPreco() {
        return desabilitaTrocaPrazosTabelaPreco;
    }

    private void setDesabilitaTrocaPrazosTabelaPreco(boolean desabilitaTrocaPrazosTabelaPreco) {
        this.desabilitaTrocaPrazosTabelaPreco = desabilitaTrocaPrazosTabelaPreco;
    }

    public boolean isExibeCodigoProdutoAntesDescricao() {
        return exibeCodigoProdutoAntesDescricao;
    }

    private void setExibeCodigoProdutoAntesDescricao(boolean exibeCodigoProdutoAntesDescricao) {
        this.exibeCodigoProdutoAntesDescricao = exibeCodigoProdutoAntesDescricao;
    }

    public boolean isHabilitaEnderecoEntrega() {
        return habilitaEnderecoEntrega;
    }

    private void setHabilitaEnderecoEntrega(boolean habilitaEnderecoEntrega) {
        this.habilitaEnderecoEntrega = habilitaEnderecoEntrega;
    }

    public boolean isExibePercentualMarkup() {
        return exibePercentualMarkup;
    }

    private void setExibePercentualMarkup(boolean exibePercentualMarkup) {
        this.exibePercentualMarkup = exibePercentualMarkup;
    }

    public int getPermiteNaoEnviarPedidoNovo() {
        return permiteNaoEnviarPedidoNovo;
    }

    private void setPermiteNaoEnviarPedidoNovo(int permiteNaoEnviarPedidoNovo) {
        this.permiteNaoEnviarPedidoNovo = permiteNaoEnviarPedidoNovo;
    }

    public boolean isTotalizaPelaQtdVolume() {
        return totalizaPelaQtdVolume;
    }

    private void setTotalizaPelaQtdVolume(boolean totalizaPelaQtdVolume) {
        this.totalizaPelaQtdVolume = totalizaPelaQtdVolume;
    }

    public boolean isConexaoCompletaObrigatoria() {
        return conexaoCompletaObrigatoria;
    }

    private void setConexaoCompletaObrigatoria(boolean conexaoCompletaObrigatoria) {
        this.conexaoCompletaObrigatoria = conexaoCompletaObrigatoria;
    }

    public boolean isUsaPrecoOriginalComoPrecoMinimo() {
        return usaPrecoOriginalComoPrecoMinimo;
    }

    private void setUsaPrecoOriginalComoPrecoMinimo(boolean usaPrecoOriginalComoPrecoMinimo) {
        this.usaPrecoOriginalComoPrecoMinimo = usaPrecoOriginalComoPrecoMinimo;
    }

    private boolean alteraCorProdutoDestacado;
    private boolean exibeCatalagoEncarteDentroPedido = false;
    private boolean permiteAlterarForaDaCerca;
    private boolean aceitaProdutoMaisDeUmaVezNoPedido;
    private boolean exibePrecoProdutoCatalago;
    private boolean exibeEstoqueProdutoCatalago;
    private boolean moduloOnLineHabilitado;
    private int apagarPedidosDigitadosAposDias;
    private boolean sePessoaFisicaDataNascimentoObrigatorio;
    private boolean seJuridicaInscricaoEstadualObrigatorio;
    private boolean exibirCaixaDeDesconto;
    private boolean produtoClassificacaoPed;
    private boolean bloqueaProdutosPorCliente;
    private boolean permiteAlterarPrecoDoProdutoNaTroca;
    private boolean considerarCodClienteDescProMix;
    private boolean considerarCodClienteDescProMixCasada;
    private boolean exibirPrecoTabela;
    private boolean habilitaBaixaTitulo;
    private boolean obrigarUsarPortadorDefault;
    private boolean avisarQuantidadeNaoAtendida;
    private boolean calcularMarkupInvertido;
    private boolean compartilhamentoPedidoModoPaisagem;
    private boolean habilitaDashboard;
    private boolean moduloOnLineSalvarEnviar;
    private boolean moduloOnLineValidarSalvarEnviar;
    private boolean moduloOnLineAtualizaQtdVolumePesoBruto;
    private boolean ativarGpsInicializacao;
    private boolean habilitaObservacoes2;
    private boolean habilitaObservacoes3;
    private boolean habilitaConsultaSintegra;
    private boolean habilitaVisualizacaoSintegra;
    private boolean permiteVendaClientesNaoHabilitadoSintegra;
    private int apagarBancoDeDadosAposDias;

    public boolean isUsarCodigoOriginalParaBuscarProduto() {
        return usarCodigoOriginalParaBuscarProduto;
    }

    private void setUsarCodigoOriginalParaBuscarProduto(boolean usarCodigoOriginalParaBuscarProduto) {
        this.usarCodigoOriginalParaBuscarProduto = usarCodigoOriginalParaBuscarProduto;
    }

    public boolean isUtilizaImpressao() {
        return utilizaImpressao;
    }

    private void setUtilizaImpressao(boolean utilizaImpressao) {
        this.utilizaImpressao = utilizaImpressao;
    }

    public boolean isValidaPrazoDigitado() {
        return validaPrazoDigitado;
    }

    private void setValidaPrazoDigitado(boolean validaPrazoDigitado) {
        this.validaPrazoDigitado = validaPrazoDigitado;
    }

    public boolean isAceitaProdutoMaisDeUmaVezNoPedido() {
        return aceitaProdutoMaisDeUmaVezNoPedido;
    }

    private void setAceitaProdutoMaisDeUmaVezNoPedido(boolean value) {
        aceitaProdutoMaisDeUmaVezNoPedido = value;
    }

    public boolean isExibePrecoProdutoCatalago() {
        return exibePrecoProdutoCatalago;
    }

    private void setExibePrecoProdutoCatalago(boolean exibePrecoProdutoCatalago) {
        this.exibePrecoProdutoCatalago = exibePrecoProdutoCatalago;
    }

    public boolean isExibeEstoqueProdutoCatalago() {
        return exibeEstoqueProdutoCatalago;
    }

    private void setExibeEstoqueProdutoCatalago(boolean exibeEstoqueProdutoCatalago) {
        this.exibeEstoqueProdutoCatalago = exibeEstoqueProdutoCatalago;
    }

    /**
     * Only for the fixed code tested here is the connection configuration loaded. A password is
     * then demanded only if the flag is on and the stored password is not null. Any other code
     * uses the flag alone, and a null codRep throws.
     */
    public boolean isExigirSenhaParaEntrarSistema(String codRep) {
        if (codRep.equals("000000000000000")) {
            // Only demand the password when one is configured for the connection.
            ConfiguracoesConexao config = new ConfiguracoesConexao(banco);
            config.carregarConfiguracoes();
            return isExigirSenhaParaEntrarSistema() && config.getSenha() != null;
        } else {
            return isExigirSenhaParaEntrarSistema();
        }
    }

    /**
     * Same values as isSolicitarEmailCopia and isSolicitarEmail2Copia, under get-prefixed names.
     */
    public boolean getSolicitarEmailCopia() {
        return isSolicitarEmailCopia();
    }

    public boolean getSolicitarEmail2Copia() {
        return isSolicitarEmail2Copia();
    }

    /**
     * Returns an int level. It is 0 while pending orders count toward the minimum, 0 while the
     * online module is off, and otherwise the configured level. For example, module on, rule off
     * and level 2 give 2.
     */
    public int isValidarPedidoAntesDeEnviar() {
        if (isConsideraSomaPedidosPendentesValorMinimo()) {
            return 0;
        } else if (isModuloOnLineHabilitado()) {
            return getValidarPedidoAntesDeEnviar();
        } else {
            return 0;
        }
    }




    public boolean isSePessoaFisicaDataNascimentoObrigatorio() {
        return this.sePessoaFisicaDataNascimentoObrigatorio;
    }

    private void setSePessoaFisicaDataNascimentoObrigatorio(boolean sePessoaFisicaDataNascimentoObrigatorio) {
        this.sePessoaFisicaDataNascimentoObrigatorio = sePessoaFisicaDataNascimentoObrigatorio;
    }

    public boolean isSeJuridicaInscricaoEstadualObrigatorio() {
        return this.seJuridicaInscricaoEstadualObrigatorio;
    }

    private void setSeJuridicaInscricaoEstadualObrigatorio(boolean seJuridicaInscricaoEstadualObrigatorio) {
        this.seJuridicaInscricaoEstadualObrigatorio = seJuridicaInscricaoEstadualObrigatorio;
    }


    public boolean isExibirCaixaDeDesconto() {
        return exibirCaixaDeDesconto;
    }

    private void setExibirCaixaDeDesconto(boolean exibirCaixaDeDesconto) {
        this.exibirCaixaDeDesconto = exibirCaixaDeDesconto;
    }

    public boolean isUsaAbatimentoNoPedido() {
        return usaAbatimentoNoPedido;
    }

    private void setUsaAbatimentoNoPedido(boolean usaAbatimentoNoPedido) {
        this.usaAbatimentoNoPedido = usaAbatimentoNoPedido;
    }

    /**
     * Returns the same field as isModuloOnLineHabilitado, under a different capitalisation.
     */
    public boolean isModuloOnlineHabilitado() {
        return moduloOnLineHabilitado;
    }

    public boolean isExibeCatalagoEncarteDentroPedido() {
        return exibeCatalagoEncarteDentroPedido;
    }

    private void setExibeCatalagoEncarteDentroPedido(boolean value) {
        exibeCatalagoEncarteDentroPedido = value;
    }


    public boolean isValidaProdutoPeloAgrupamentoPedido() {
        return validaProdutoPeloAgrupamentoPedido;
    }

    private void setValidaProdutoPeloAgrupamentoPedido(boolean validaProdutoPeloAgrupamentoPedido) {
        this.validaProdutoPeloAgrupamentoPedido = validaProdutoPeloAgrupamentoPedido;
    }

    public boolean isProdutoClassificacaoPed() {
        return this.produtoClassificacaoPed;
    }

    private void setProdutoClassificacaoPed(boolean usaProdutoPorClassificacaoPedido) {
        this.produtoClassificacaoPed = usaProdutoPorClassificacaoPedido;
    }

    /**
     * Package-private. It is set from TB_PRODUTOS_BLOQUEIO row presence.
     */
    boolean isBloqueaProdutosPorCliente() {
        return bloqueaProdutosPorCliente;
    }

    private void setBloqueaProdutosPorCliente(boolean bloqueaProdutosPorCliente) {
        this.bloqueaProdutosPorCliente = bloqueaProdutosPorCliente;
    }


    public boolean isUsaFilial() {
        return usaFilial;
    }

    public boolean isUsaClassPedFilial() {
        return usaClassPedFilial;
    }

    private void setUsaFilial(boolean usaFilial) {
        this.usaFilial = usaFilial;
    }

    public boolean isUsaPromotorNoPedido() {
        return usaPromotorNoPedido;
    }

    private void setUsaPromotorNoPedido(boolean usaPromotorNoPedido) {
        this.usaPromotorNoPedido = usaPromotorNoPedido;
    }

    public boolean isPermiteAlterarPrecoDoProdutoNaTroca() {
        return permiteAlterarPrecoDoProdutoNaTroca;
    }

    private void setPermiteAlterarPrecoDoProdutoNaTroca(boolean usaInformarPrecoTrocaPedido) {
        this.permiteAlterarPrecoDoProdutoNaTroca = usaInformarPrecoTrocaPedido;
    }


    public boolean isAlteraCorProdutoDestacado() {
        return alteraCorProdutoDestacado;
    }

    private void setAlteraCorProdutoDestacado(boolean alteraCorProdutoDestacado) {
        this.alteraCorProdutoDestacado = alteraCorProdutoDestacado;
    }

    public boolean isConsiderarCodClienteDescProMix() {
        return considerarCodClienteDescProMix;
    }

    public boolean isConsiderarCodClienteDescProMixCasada() {
        return considerarCodClienteDescProMixCasada;
    }

    private void setConsiderarCodClienteDescProMix(boolean consModoPermiteIndicarPrioridadeDesconto) {
        this.considerarCodClienteDescProMix = consModoPermiteIndicarPrioridadeDesconto;
    }

    private void setConsiderarCodClienteDescProMixCasada(boolean considerarCodClienteDescProMixCasada) {
        this.considerarCodClienteDescProMixCasada = considerarCodClienteDescProMixCasada;
    }

    public boolean isExibirPrecoTabela() {
        return exibirPrecoTabela;
    }

    private void setExibirPrecoTabela(boolean exibirPrecoTabela) {
        this.exibirPrecoTabela = exibirPrecoTabela;
    }

    public boolean isHabilitaBaixaTitulo() {
        return habilitaBaixaTitulo;
    }

    private void setHabilitaBaixaTitulo(boolean habilitaBaixaTitulo) {
        this.habilitaBaixaTitulo = habilitaBaixaTitulo;
    }

    /**
     * Package-private, like the other getters declared without a modifier.
     */
    boolean isObrigarUsarPortadorDefault() {
        return obrigarUsarPortadorDefault;
    }

    private void setObrigarUsarPortadorDefault(boolean obrigarUsarPortadorDefault) {
        this.obrigarUsarPortadorDefault = obrigarUsarPortadorDefault;
    }

    public boolean isAvisarQuantidadeNaoAtendida() {
        return avisarQuantidadeNaoAtendida;
    }

    private void setAvisarQuantidadeNaoAtendida(boolean verificarQuantidadeNaoAtendida) {
        this.avisarQuantidadeNaoAtendida = verificarQuantidadeNaoAtendida;
    }

    boolean isCalcularMarkupInvertido() {
        return calcularMarkupInvertido;
    }

    private void setCalcularMarkupInvertido(boolean calcularMarkupInvertido) {
        this.calcularMarkupInvertido = calcularMarkupInvertido;
    }

    public boolean isCompartilhamentoPedidoModoPaisagem() {
        return compartilhamentoPedidoModoPaisagem;
    }

    private void setCompartilhamentoPedidoModoPaisagem(boolean compartilhamentoPedidoModoPaisagem) {
        this.compartilhamentoPedidoModoPaisagem = compartilhamentoPedidoModoPaisagem;
    }

    public boolean isHabilitaDashboard() {
        return habilitaDashboard;
    }

    private void setHabilitaDashboard(boolean habilitaDashboard) {
        this.habilitaDashboard = habilitaDashboard;
    }


    public boolean isValorMinimoPedidoPorAgrupamentoPedido() {
        return valorMinimoPedidoPorAgrupamentoPedido;
    }

    private void setValorMinimoPedidoPorAgrupamentoPedido(boolean verificarPedMinimoClienteAgrupamentoPedido) {
        this.valorMinimoPedidoPorAgrupamentoPedido = verificarPedMinimoClienteAgrupamentoPedido;
    }

    public boolean isModuloOnLineSalvarEnviar() {
        return moduloOnLineSalvarEnviar && isModuloOnLineHabilitado();
    }

    private void setModuloOnLineSalvarEnviar(boolean moduloOnLineSalvarEnviar) {
        this.moduloOnLineSalvarEnviar = moduloOnLineSalvarEnviar;
    }

    public boolean isModuloOnLineValidarSalvarEnviar() {
        return moduloOnLineValidarSalvarEnviar && isModuloOnLineHabilitado() && !Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido();
    }

    private void setModuloOnLineValidarSalvarEnviar(boolean moduloOnLineValidarSalvarEnviar) {
        this.moduloOnLineValidarSalvarEnviar = moduloOnLineValidarSalvarEnviar;
    }

    boolean isModuloOnLineAtualizaQtdVolumePesoBruto() {
        return moduloOnLineAtualizaQtdVolumePesoBruto && isModuloOnLineHabilitado();
    }

    private void setModuloOnLineAtualizaQtdVolumePesoBruto(boolean moduloOnLineAtualizaQtdVolumePesoBruto) {
        this.moduloOnLineAtualizaQtdVolumePesoBruto = moduloOnLineAtualizaQtdVolumePesoBruto;
    }

    public boolean isTemCercaVirtual() {
        return temCercaVirtual;
    }

    private void setTemCercaVirtual(boolean temCercaVirtual) {
        this.temCercaVirtual = temCercaVirtual;
    }

    public boolean isPermiteAlterarForaDaCerca() {
        return permiteAlterarForaDaCerca;
    }

    private void setPermiteAlterarForaDaCerca(boolean permiteAlterarForaDaCerca) {
        this.permiteAlterarForaDaCerca = permiteAlterarForaDaCerca;
    }

    public boolean isAtivarGpsInicializacao() {
        return ativarGpsInicializacao;
    }

    private void setAtivarGpsInicializacao(boolean ativarGpsInicializacao) {
        this.ativarGpsInicializacao = ativarGpsInicializacao;
    }

    public boolean isUsaProdutoCasado() {
        return usaProdutoCasado;
    }

    private void setUsaProdutoCasado(boolean usaProdutoCasado) {
        this.usaProdutoCasado = usaProdutoCasado;
    }

    public boolean isUsaProdutoClassificacao() {
        return usaProdutoClassificacao;
    }

    private void setUsaProdutoClassificacao(boolean usaProdutoClassificacao) {
        this.usaProdutoClassificacao = usaProdutoClassificacao;
    }

    public boolean isUsaClienteLinhaVenda() {
        return usaClienteLinhaVenda;
    }

    private void setUsaClienteLinhaVenda(boolean usaClienteLinhaVenda) {
        this.usaClienteLinhaVenda = usaClienteLinhaVenda;
    }

    public boolean isUsaPortador() {
        return usaPortador;
    }

    private void setUsaPortador(boolean usaPortador) {
        this.usaPortador = usaPortador;
    }

    public boolean isUsaRcaComissionado() {
        return this.usaRcaComissionado;
    }

    /**
     * Both flags come from Utilitarios.getParametros(), not this object. RcaComissionado then
     * checks the client's code against the banco passed in, and only all three together give true.
     * A null cliente throws once both flags pass.
     */
    public boolean isValidaRcaComissionado(BancoDeDados banco, ClienteBase cliente){
        if(!Utilitarios.getParametros().isUsaRcaComissionado()){ return false; }
        if(!Utilitarios.getParametros().isValidaRcaComissionado()){ return false; }

        if (RcaComissionado.usaRcaComissionadoCliente(banco,cliente.getCodCliente())){
            return true;
        }else {
            return false;
        }
    }


    public boolean isValidaRcaComissionado() {
        return validaRcaComissionado;
    }

    /**
     * Public setter. carregarParametros overwrites it from ValidaRcaComissionado when that row
     * exists.
     */
    public void setValidaRcaComissionado(boolean habilitado) {
        this.validaRcaComissionado = habilitado;
    }

    public void setUsaRcaComissionado(boolean usaRcaComissionado) {
        this.usaRcaComissionado = usaRcaComissionado;
    }

    public boolean isHabilitaObservacoes2() {
        return habilitaObservacoes2;
    }

    private void setHabilitaObservacoes2(boolean habilitaObservacoes2) {
        this.habilitaObservacoes2 = habilitaObservacoes2;
    }

    public boolean isHabilitaObservacoes3() {
        return habilitaObservacoes3;
    }

    private void setHabilitaObservacoes3(boolean habilitaObservacoes3) {
        this.habilitaObservacoes3 = habilitaObservacoes3;
    }

    public boolean isHabilitaConsultaSintegra() {
        return habilitaConsultaSintegra;
    }

    private void setHabilitaConsultaSintegra(boolean habilitaConsultaSintegra) {
        this.habilitaConsultaSintegra = habilitaConsultaSintegra;
    }

    public boolean isHabilitaVisualizacaoSintegra() {
        return habilitaVisualizacaoSintegra;
    }

    private void setHabilitaVisualizacaoSintegra(boolean habilitaVisualizacaoSintegra) {
        this.habilitaVisualizacaoSintegra = habilitaVisualizacaoSintegra;
    }

    public boolean isPermiteVendaClientesNaoHabilitadoSintegra() {
        return permiteVendaClientesNaoHabilitadoSintegra;
    }

    private void setPermiteVendaClientesNaoHabilitadoSintegra(boolean permiteVendaClientesNaoHabilitadoSintegra) {
        this.permiteVendaClientesNaoHabilitadoSintegra = permiteVendaClientesNaoHabilitadoSintegra;
    }

    public boolean isTemCatalogo() {
        return temCatalogo;
    }

    private void setTemCatalogo(boolean temCatalogo) {
        this.temCatalogo = temCatalogo;
    }

    public boolean isTemEncarte() {
        return temEncarte;
    }

    private void setTemEncarte(boolean temEncarte) {
        this.temEncarte = temEncarte;
    }

    /**
     * Returns whether any order is older than the cutoff, not the day count. The cutoff is
     * midnight today minus N days, so N = 10 on 20 March counts orders before 10 March 00:00.
     */
    public boolean getApagarPedidosDigitadosAposDias() {
        // 999 disables the purge.
        if (this.apagarPedidosDigitadosAposDias == 999) {
            return false;
        }

        Calendar dataExclusao = Calendar.getInstance();
        // Truncates to midnight first so the cutoff does not depend on the time of the call. The
        // milliseconds field is not reset.
        dataExclusao.set(dataExclusao.get(Calendar.YEAR), dataExclusao.get(Calendar.MONTH), dataExclusao.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        dataExclusao.add(Calendar.DAY_OF_YEAR, this.apagarPedidosDigitadosAposDias * -1);

        String sql =
                " SELECT COUNT(*) AS QTD " +
                        " FROM TB_PEDIDOS  " +
                        " WHERE DATAHORA < ? ";

        // The cutoff is formatted with Formatter.sdfDateTimeBanco, so DATAHORA is compared in that
        // text form.
        Cursor cur = banco.db.rawQuery(sql, new String[]{Formatter.sdfDateTimeBanco.format(dataExclusao.getTime())});

        cur.moveToFirst();
        int count = cur.getInt(cur.getColumnIndexOrThrow("QTD"));

        Log.i("QdtDelPedsDigiAposDias", String.valueOf(count));
        return count > 0;
    }

    private void setApagarPedidosDigitadosAposDias(int apagarPedidosDigitadosAposDias) {
        this.apagarPedidosDigitadosAposDias = apagarPedidosDigitadosAposDias;
    }


    /**
     * True once the last replication date plus N days, at 23:59:59, has passed. For example,
     * replication 01/03 10:00 with N = 5 gives a cutoff of 06/03 23:59:59, and from 07/03 it
     * returns true and writes a log entry.
     */
    public boolean getApagarBancoDeDadosAposDias() {
        // 999 disables the purge.
        if (this.apagarBancoDeDadosAposDias == 999) {
            return false;
        }

        SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
        Date dtUltAbertura;

        try {
            dtUltAbertura = sdf.parse(getDataHoraUltimaReplicacao());
        } catch (Exception e) {
            // An unparsable replication date, such as "Indisponível", uses now. For N of 0 or more
            // the result is then false.
            dtUltAbertura = new Date();

        }

        Calendar dataExclusao = Calendar.getInstance();
        dataExclusao.setTime(dtUltAbertura);
        dataExclusao.add(Calendar.DAY_OF_YEAR, this.apagarBancoDeDadosAposDias);
        // The day is added before the time is set, so the cutoff lands at the end of the target
        // day.
        dataExclusao.set(dataExclusao.get(Calendar.YEAR), dataExclusao.get(Calendar.MONTH), dataExclusao.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

        Calendar dataAparelho = Calendar.getInstance();
        if (dataExclusao.compareTo(dataAparelho) < 0) {

            String codRca;

            try {
                // A failure to read the RCA code puts the error text in its place in the log. It
                // does not change the decision.
                codRca = Rca.getInstance(banco).getCodRca();
            } catch (Exception e) {
                codRca = "Erro ao recuperar codrca. Erro: " + e.getMessage();
            }

            LogOnline logOnline = new LogOnline();
            // Writes the RCA code, replication date, day count and both compared dates before
            // returning true.
            logOnline.gravar(banco.getContext(), "Delete Banco " + "codrca=" + codRca + " | DataReplicacaoBanco= " + getDataHoraUltimaReplicacao() + " | apagarBancoDeDadosAposDias= " + this.apagarBancoDeDadosAposDias + " | DataComparacao=" + dataExclusao.getTime() + " | DataAparelho= " + Calendar.getInstance().getTime(), null);
            return true;
        }
        return false;
    }

    private boolean gravarCoordenadasGps;
    private boolean naoExibirPedidoPreCadastroClienteExistente;
    private boolean digitarObsPedidoObrigatorio;
    private boolean exibirObservacaoClientesAntesTransacao;
    private boolean bloqueadoDataValidade;
    private boolean receberBancoDados;
    private boolean compartilharPedido;
    private boolean exibeGrupoProdutoPrincipal;
    private boolean exibeGrupoClientePrincipal;
    private boolean encarteExibirFotoPadraoProdutoSemFoto;
    private boolean exibirEncarteComoPadraoDentroPedido;
    private boolean compartilharEncarte;
    private boolean calculaSTComPrecoCusto;
    private boolean habilitaRestauraBKP;
    private boolean exibeParesRodape;
    private boolean habilitaNaCapaPedidoValorFrete;
    private boolean habilitaNaCapaPedidoDataVencimentoFrete;
    private boolean habilitaNaCapaPedidoEmitirRPA;
    private int politicaComercialPreferencial;
    private int dataValidadePedido;
    private int destacaClienteNegativoAposDias;
    private int gravarCoordenadaGpsConexao;
    private int gravarCoordenadaGpsPreCadastro;
    private int gravarCoordenadaGpsNaoVendaVisita;
    private int gravarCoordenadaGpsBonificacao;
    private int gravarCoordenadaGpsPedido;
    private int bloqueiaEnvioPedidoLimiteCreditoAtingido;
    private boolean exibirEstoqueListaItens;
    private boolean exibirMultiploListaItens;
    private int alturaDesenhoTecnico;
    private int larguraDesenhoTecnico;
    private int moduloVendasTimeOut;
    private int qtdItensBlocoValidacao;
    private int qtdItensBlocoGeoLocalizacaoLog;
    private int quantidadeColunaImpressora;
    private int arquivoFullProximaConexao;
    private int aceitaPrazoDigitado;
    private int providerLeituraGps;
    private int tamanhoEmailCopia;
    private int controlaEstoqueDosProdutos;
    private int releaseSistema;
    private int releaseModuloOnLine;
    private int releaseModuloOnLineVendas;


    private void setApagarBancoDeDadosAposDias(int apagarBancoDeDadosAposDias) {
        this.apagarBancoDeDadosAposDias = apagarBancoDeDadosAposDias;
    }

    /**
     * True only when device time plus the tolerance in minutes is still before the last
     * replication, and 999 returns false. With replication at 10:00 and tolerance 30, a device at
     * 09:20 gives 09:50 and true, while 09:40 gives 10:10 and false. An unparsable date uses now,
     * so it is false for a non-negative tolerance.
     */
    public boolean isValidaDataHoraEquipamento() {
        boolean valido = false;
        // a tolerance of 999 turns the check off
        if (this.toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento != 999) {
            Date dataUltimaReplicacao;
            SimpleDateFormatThreadSafe df = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
            try {
                dataUltimaReplicacao = df.parse(getDataHoraUltimaReplicacao());
            } catch (Exception e) {
                dataUltimaReplicacao = new Date();
            }
            Calendar dataRep = Calendar.getInstance();
            dataRep.setTime(dataUltimaReplicacao);

            Calendar dataEquipamento = Calendar.getInstance();
            dataEquipamento.add(Calendar.MINUTE, getToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento());

            long datareplicacao = dataRep.getTimeInMillis();
            long dataequipamento = dataEquipamento.getTimeInMillis();
            Log.i("datarep", Formatter.sdfDateTimeBR.format(datareplicacao));
            Log.i("dataEqi", Formatter.sdfDateTimeBR.format(dataequipamento));
            if (dataequipamento < datareplicacao) {
                valido = true;
            }
        }
        return valido;
    }

    public boolean isReceberBancoDados() {
        return this.receberBancoDados;
    }

    private void setReceberBancoDados(boolean receberBancoDados) {
        this.receberBancoDados = receberBancoDados;
    }


    public boolean isExibeGrupoClientePrincipal() {
        return exibeGrupoClientePrincipal;
    }

    private void setExibeGrupoClientePrincipal(boolean exibeGrupoClientePrincipal) {
        this.exibeGrupoClientePrincipal = exibeGrupoClientePrincipal;
    }

    public boolean isExibeGrupoProdutoPrincipal() {
        return exibeGrupoProdutoPrincipal;
    }

    private void setExibeGrupoProdutoPrincipal(boolean exibeGrupoProdutoPrincipal) {
        this.exibeGrupoProdutoPrincipal = exibeGrupoProdutoPrincipal;
    }

    public boolean isHabilitaNaCapaPedidoEmitirRPA() {
        return habilitaNaCapaPedidoEmitirRPA;
    }

    private void setHabilitaNaCapaPedidoEmitirRPA(boolean habilitaNaCapaPedidoEmitirRPA) {
        this.habilitaNaCapaPedidoEmitirRPA = habilitaNaCapaPedidoEmitirRPA;
    }

    public boolean isHabilitaNaCapaPedidoDataVencimentoFrete() {
        return habilitaNaCapaPedidoDataVencimentoFrete;
    }

    private void setHabilitaNaCapaPedidoDataVencimentoFrete(boolean habilitaNaCapaPedidoDataVencimentoFrete) {
        this.habilitaNaCapaPedidoDataVencimentoFrete = habilitaNaCapaPedidoDataVencimentoFrete;
    }

    public boolean isExibirObservacaoClientesAntesTransacao() {
        return exibirObservacaoClientesAntesTransacao;
    }

    private void setExibirObservacaoClientesAntesTransacao(boolean exibirObservacaoClientesAntesTransacao) {
        this.exibirObservacaoClientesAntesTransacao = exibirObservacaoClientesAntesTransacao;
    }

    public boolean isHabilitaNaCapaPedidoValorFrete() {
        // Offered only while no fixed freight is configured. ValorFrete 0 keeps the stored flag,
        // and any other value returns false.
        return habilitaNaCapaPedidoValorFrete && getValorFrete() == 0;
    }

    private void setHabilitaNaCapaPedidoValorFrete(boolean habilitaNaCapaPedidoValorFrete) {
        this.habilitaNaCapaPedidoValorFrete = habilitaNaCapaPedidoValorFrete;
    }

    public boolean isGravarCoordenadasGps() {
        return gravarCoordenadasGps;
    }

    private void setGravarCoordenadasGps(boolean gravarCoordenadasGps) {
        this.gravarCoordenadasGps = gravarCoordenadasGps;
    }

    public boolean isExibeParesRodape() {
        return exibeParesRodape;
    }

    private void setExibeParesRodape(boolean exibeParesRodape) {
        this.exibeParesRodape = exibeParesRodape;
    }

    public boolean isEncarteExibirFotoPadraoProdutoSemFoto() {
        return encarteExibirFotoPadraoProdutoSemFoto;
    }

    private void setEncarteExibirFotoPadraoProdutoSemFoto(boolean encarteExibirFotoPadraoProdutoSemFoto) {
        this.encarteExibirFotoPadraoProdutoSemFoto = encarteExibirFotoPadraoProdutoSemFoto;
    }

    public boolean isExibirEncarteComoPadraoDentroPedido() {
        return exibirEncarteComoPadraoDentroPedido;
    }

    private void setExibirEncarteComoPadraoDentroPedido(boolean exibirEncarteComoPadraoDentroPedido) {
        this.exibirEncarteComoPadraoDentroPedido = exibirEncarteComoPadraoDentroPedido;
    }


    /**
     * Only product code "0" consults the flag. Every other code returns true, and a null code
     * throws.
     */
    public boolean isPermiteAlterarTabelaPreco(String produtoCodigo) {
        if (produtoCodigo.equals("0")) {
            return isPermiteAlterarTabelaPreco();
        }
        return true;
    }

    public boolean isExibirMultiploListaItens() {
        return exibirMultiploListaItens;
    }

    private void setExibirMultiploListaItens(boolean exibirMultiploListaItens) {
        this.exibirMultiploListaItens = exibirMultiploListaItens;
    }

    public boolean isExibirEstoqueListaItens() {
        return exibirEstoqueListaItens;
    }

    private void setExibirEstoqueListaItens(boolean exibirEstoqueListaItens) {
        this.exibirEstoqueListaItens = exibirEstoqueListaItens;
    }

    public boolean isNaoExibirPedidoPreCadastroClienteExistente() {
        return naoExibirPedidoPreCadastroClienteExistente;
    }

    private void setNaoExibirPedidoPreCadastroClienteExistente(boolean naoExibirPedidoPreCadastroClienteExistente) {
        this.naoExibirPedidoPreCadastroClienteExistente = naoExibirPedidoPreCadastroClienteExistente;
    }

    public boolean isValidarMultiploPedidoBonificacao() {
        return validarMultiploPedidoBonificacao;
    }

    private void setValidarMultiploPedidoBonificacao(boolean validarMultiploPedidoBonificacao) {
        this.validarMultiploPedidoBonificacao = validarMultiploPedidoBonificacao;
    }

    public boolean isHabilitaRestauraBKP() {
        return habilitaRestauraBKP;
    }

    private void setHabilitaRestauraBKP(boolean habilitaRestauraBKP) {
        this.habilitaRestauraBKP = habilitaRestauraBKP;
    }

    public boolean isDigitarObsPedidoObrigatorio() {
        return digitarObsPedidoObrigatorio;
    }

    private void setDigitarObsPedidoObrigatorio(boolean digitarObsPedidoObrigatorio) {
        this.digitarObsPedidoObrigatorio = digitarObsPedidoObrigatorio;
    }

    // Reads the current value straight from the parameters table
    public boolean isBloqueadoDataValidade() {
        // Fetches the shared instance through the current banco's context and rereads all of
        // TB_PARAMETROS on every call. A missing row leaves the cached value unchanged.
        banco = BancoDeDados.getInstance(banco.getContext());
        Cursor cursorConf = banco.select("SELECT * FROM TB_PARAMETROS");
        HashMap<String, String> parametros = new HashMap<>();
        while (cursorConf.moveToNext()) {
            String chave = cursorConf.getString(cursorConf.getColumnIndexOrThrow("NOME"));
            String valor = cursorConf.getString(cursorConf.getColumnIndexOrThrow("VALOR"));
            parametros.put(chave, valor);
        }
        if (parametros.get("BloqueadoDataValidade") != null) {
            // Only exactly "1" blocks. Untrimmed values are compared as stored, unlike in
            // carregarParametros.
            bloqueadoDataValidade = parametros.get("BloqueadoDataValidade").equals("1");
        }
        return this.bloqueadoDataValidade;
    }

    private void setBloqueadoDataValidade(boolean bloqueadoDataValidade) {
        this.bloqueadoDataValidade = bloqueadoDataValidade;
    }

    public boolean isCompartilharPedido() {
        // Also true whenever printing is enabled, even with sharing off.
        return compartilharPedido || isUtilizaImpressao();
    }

    private void setCompartilharPedido(boolean compartilharPedido) {
        this.compartilharPedido = compartilharPedido;
    }

    public boolean isCompartilharEncarte() {
        return compartilharEncarte;
    }

    private void setCompartilharEncarte(boolean compartilharEncarte) {
        this.compartilharEncarte = compartilharEncarte;
    }

    public int getBloqueiaEnvioPedidoLimiteCreditoAtingido() {
        return bloqueiaEnvioPedidoLimiteCreditoAtingido;
    }

    private void setBloqueiaEnvioPedidoLimiteCreditoAtingido(int bloqueiaEnvioPedidoLimiteCreditoAtingido) {
        this.bloqueiaEnvioPedidoLimiteCreditoAtingido = bloqueiaEnvioPedidoLimiteCreditoAtingido;
    }

    public boolean isCalculaSTComPrecoCusto() {
        return calculaSTComPrecoCusto;
    }

    private void setCalculaSTComPrecoCusto(boolean calculaSTComPrecoCusto) {
        this.calculaSTComPrecoCusto = calculaSTComPrecoCusto;
    }

    public boolean isUsaTipoFreteNoPedido() {
        return usaTipoFreteNoPedido;
    }

    private void setUsaTipoFreteNoPedido(boolean usaTipoFreteNoPedido) {
        this.usaTipoFreteNoPedido = usaTipoFreteNoPedido;
    }

    public boolean isUsaTransporadoraNoPedido() {
        return usaTransporadoraNoPedido;
    }

    private void setUsaTransporadoraNoPedido(boolean usaTransporadoraNoPedido) {
        this.usaTransporadoraNoPedido = usaTransporadoraNoPedido;
    }

    public boolean isUsaVeiculoNoPedido() {
        return usaVeiculoNoPedido;
    }

    private void setUsaVeiculoNoPedido(boolean usaVeiculoNoPedido) {
        this.usaVeiculoNoPedido = usaVeiculoNoPedido;
    }

    public boolean isUsaMotoristaNoPedido() {
        return usaMotoristaNoPedido;
    }

    private void setUsaMotoristaNoPedido(boolean usaMotoristaNoPedido) {
        this.usaMotoristaNoPedido = usaMotoristaNoPedido;
    }

    public boolean isUsaResponsavelNoPedido() {
        return usaResponsavelNoPedido;
    }

    private void setUsaResponsavelNoPedido(boolean usaResponsavelNoPedido) {
        this.usaResponsavelNoPedido = usaResponsavelNoPedido;
    }

    public int getUsaPedidoBonificacao() {
        return this.usaPedidoBonificacao;
    }

    private void setUsaPedidoBonificacao(int usaPedidoBonificacao) {
        this.usaPedidoBonificacao = usaPedidoBonificacao;
    }

    public int getAlturaDesenhoTecnico() {
        return alturaDesenhoTecnico;
    }

    private void setAlturaDesenhoTecnico(int alturaDesenhoTecnico) {
        this.alturaDesenhoTecnico = alturaDesenhoTecnico;
    }

    public int getLarguraDesenhoTecnico() {
        return larguraDesenhoTecnico;
    }

    private void setLarguraDesenhoTecnico(int larguraDesenhoTecnico) {
        this.larguraDesenhoTecnico = larguraDesenhoTecnico;
    }

    public int getTimeOutLeituraCoordenada() {
        return timeOutLeituraCoordenada;
    }

    private void setTimeOutLeituraCoordenada(int timeOutLeituraCoordenada) {
        this.timeOutLeituraCoordenada = timeOutLeituraCoordenada;
    }

    public boolean getCadastraCoordenadaGpsPedido() {
        // Modes 1 and 2 both mean the coordinate is recorded. Any other value, including the
        // default 0, gives false.
        return gravarCoordenadaGpsPedido == 1 || gravarCoordenadaGpsPedido == 2;
    }

    public int getGravarCoordenadaGpsPedido() {
        return gravarCoordenadaGpsPedido;
    }

    private void setGravarCoordenadaGpsPedido(int gravarCoordenadaGpsPedido) {
        this.gravarCoordenadaGpsPedido = gravarCoordenadaGpsPedido;
    }

    public int getGravarCoordenadaGpsBonificacao() {
        return gravarCoordenadaGpsBonificacao;
    }

    private void setGravarCoordenadaGpsBonificacao(int gravarCoordenadaGpsBonificacao) {
        this.gravarCoordenadaGpsBonificacao = gravarCoordenadaGpsBonificacao;
    }

    public int getGravarCoordenadaGpsNaoVendaVisita() {
        return gravarCoordenadaGpsNaoVendaVisita;
    }

    private void setGravarCoordenadaGpsNaoVendaVisita(int gravarCoordenadaGpsNaoVendaVisita) {
        this.gravarCoordenadaGpsNaoVendaVisita = gravarCoordenadaGpsNaoVendaVisita;
    }

    public int getGravarCoordenadaGpsPreCadastro() {
        return gravarCoordenadaGpsPreCadastro;
    }

    private void setGravarCoordenadaGpsPreCadastro(int gravarCoordenadaGpsPreCadastro) {
        this.gravarCoordenadaGpsPreCadastro = gravarCoordenadaGpsPreCadastro;
    }

    public int getGravarCoordenadaGpsConexao() {
        return gravarCoordenadaGpsConexao;
    }

    private void setGravarCoordenadaGpsConexao(int gravarCoordenadaGpsConexao) {
        this.gravarCoordenadaGpsConexao = gravarCoordenadaGpsConexao;
    }


    public int getQuantidadeColunaImpressora() {
        return quantidadeColunaImpressora;
    }

    private void setQuantidadeColunaImpressora(int quantidadeColunaImpressora) {
        this.quantidadeColunaImpressora = quantidadeColunaImpressora;
    }


    public int getTipoImpressora() {
        return tipoImpressora;
    }

    private void setTipoImpressora(int tipoImpressora) {
        this.tipoImpressora = tipoImpressora;
    }

    public int getArquivoFullProximaConexao() {
        // A mandatory full connection forces 1 whatever was stored.
        if (isConexaoCompletaObrigatoria()) {
            return 1;
        }
        return arquivoFullProximaConexao;
    }

    private void setArquivoFullProximaConexao(int arquivoFullProximaConexao) {
        this.arquivoFullProximaConexao = arquivoFullProximaConexao;
    }


    public int getReleaseModuloOnLine() {
        return this.releaseModuloOnLine;
    }

    public int getReleaseModuloOnLineVendas() {
        return releaseModuloOnLineVendas;
    }

    private void setReleaseModuloOnLineVendas(int releaseModuloOnLineVendas) {
        this.releaseModuloOnLineVendas = releaseModuloOnLineVendas;
        // Each call also sets releaseModuloOnLine to four more than the sales release, so 37 gives
        // 41.
        this.releaseModuloOnLine = 4 + releaseModuloOnLineVendas;
    }

    public int getReleaseSistema() {
        return this.releaseSistema;
    }

    private void setReleaseSistema(int releaseSistema) {
        this.releaseSistema = releaseSistema;
    }

    public int getModuloVendasTimeOut(boolean msegundos) {
        // true multiplies by 1000, so the default 30 comes back as 30000. false returns 30.
        return this.moduloVendasTimeOut * (msegundos ? 1000 : 1);
    }

    private void setModuloVendasTimeOut(int modulovendasTimeOut) {
        this.moduloVendasTimeOut = modulovendasTimeOut;
    }


    public int getQtdItensBlocoValidacao() {
        return qtdItensBlocoValidacao;
    }

    private void setQtdItensBlocoValidacao(int qtdItensBlocoValidacao) {
        this.qtdItensBlocoValidacao = qtdItensBlocoValidacao;
    }

    int getQtdItensBlocoGeoLocalizacaoLog() {
        return qtdItensBlocoGeoLocalizacaoLog;
    }

    private void setQtdItensBlocoGeoLocalizacaoLog(int qtdItensBlocoGeoLocalizacaoLog) {
        this.qtdItensBlocoGeoLocalizacaoLog = qtdItensBlocoGeoLocalizacaoLog;
    }

    public int getProviderLeituraGps() {
        return providerLeituraGps;
    }

    private void setProviderLeituraGps(int providerLeituraGps) {
        this.providerLeituraGps = providerLeituraGps;
    }

    public int getControlaEstoqueDosProdutos() {
        // Stock control reads as 0 whenever a product may appear more than once in an order.
        return isAceitaProdutoMaisDeUmaVezNoPedido() ? 0 : controlaEstoqueDosProdutos;
    }

    private void setControlaEstoqueDosProdutos(int controlaEstoqueDosProdutos) {
        this.controlaEstoqueDosProdutos = controlaEstoqueDosProdutos;
    }

    public int getUtilizaTrocaProdutos() {
        return utilizaTrocaProdutos;
    }

    private void setUtilizaTrocaProdutos(int utilizaTrocaProdutos) {
        this.utilizaTrocaProdutos = utilizaTrocaProdutos;
    }

    public int getPoliticaComercialPreferencial() {
        return politicaComercialPreferencial;
    }

    private void setPoliticaComercialPreferencial(int politicaComercialPreferencial) {
        this.politicaComercialPreferencial = politicaComercialPreferencial;
    }

    public int getDataValidadePedido() {
        return dataValidadePedido;
    }

    private void setDataValidadePedido(int dataValidadePedido) {
        this.dataValidadePedido = dataValidadePedido;
    }

    public int getTamanhoEmailCopia() {
        return tamanhoEmailCopia;
    }

    private void setTamanhoEmailCopia(int tamanhoEmailCopia) {
        this.tamanhoEmailCopia = tamanhoEmailCopia;
    }

    public int getAceitaPrazoDigitado() {
        return aceitaPrazoDigitado;
    }

    private void setAceitaPrazoDigitado(int aceitaPrazoDigitado) {
        this.aceitaPrazoDigitado = aceitaPrazoDigitado;
    }

    public int getDestacaClienteNegativoAposDias() {
        return destacaClienteNegativoAposDias;
    }

    private void setDestacaClienteNegativoAposDias(int destacaClienteNegativoAposDias) {
        this.destacaClienteNegativoAposDias = destacaClienteNegativoAposDias;
    }
    /**
     * Price decimals, item limit, free memory and search window, each set through its own private
     * setter.
     */
    private int numeroCasasDecimaisPrecoProdutos, numeroItensPedido, memoriaPrincipalLivre,
            pesquisarPedidosAteDias;
    private int agrupamentoClientes;
    private int apagarGeoLocalizacaoLogAposDias;
    private int cadastrarCoordenadaGpsCliente;
    private int casasDecimaisArrendondamentoIPI;
    private double concedeCreditoNoEnvio;
    private int distanciaLeituraGps;
    private boolean exigirSenhaParaEntrarSistema;
    private boolean habilitaEnviarFotosCliente;
    private boolean habilitaEnviarFotosPreCadastro;
    private int habilitaPedidoPreCadastro;
    private String hostLocal;
    private String legendaObservacoes1;
    private String legendaObservacoes3;
    private int maximoPedidosSemEnviar;
    private int maximoPedidosSemEnviarPorCliente;
    private double percentualAcrescimoRetorno;
    private double percentualDefaultRetorno;
    private double percentualDescontoRetorno;
    private double percentualIncrementoAcrescimoDesconto;
    private double percentualMarkupMedio;
    private double percentualMarkupMinimo;
    private int percentualMaximoAbatimentoNaTroca;
    private double percentualPrecoReal;
    private double percentualToleranciaArrendodamento;
    private boolean permiteAlterarTabelaPreco;
    private int portaComunicacaoModuloVendas;
    private boolean preencherCorFundo;
    private int quantidadeCaracteresFiltro;
    private int quantidadeIncrementoTransacao;
    private int quantidadeMaximaFotosCliente;
    private int quantidadeMaximaFotosPreCadastro;
    private int quantidadeMinimaFotosPreCadastro;
    private int separadorPaddingLeftRight;
    private int separadorPaddingTecladoVirtual;
    private int subDescricaoComoGrupoProduto;
    private int tamanhoCerca;
    private int tamanhoFonteDesenhoTecnico;

    public int getMemoriaPrincipalLivre() {
        return memoriaPrincipalLivre;
    }

    private void setMemoriaPrincipalLivre(int memoriaPrincipalLivre) {
        this.memoriaPrincipalLivre = memoriaPrincipalLivre;
    }

    public int getNumeroCasasDecimaisPrecoProdutos() {
        return numeroCasasDecimaisPrecoProdutos;
    }

    private void setNumeroCasasDecimaisPrecoProdutos(int numeroCasasDecimaisPrecoProdutos) {
        this.numeroCasasDecimaisPrecoProdutos = numeroCasasDecimaisPrecoProdutos;
    }

    public int getNumeroItensPedido() {
        // Loads the connection settings on every call. A test user gets the test item limit
        // instead of the configured one, which defaults to 128.
        ConfiguracoesConexao conexao = new ConfiguracoesConexao(banco);
        conexao.carregarConfiguracoes();

        if (conexao.isUsuarioTeste())
            return conexao.getQtdMaximaItensTeste();

        return numeroItensPedido;
    }

    private void setNumeroItensPedido(int numeroItensPedido) {
        this.numeroItensPedido = numeroItensPedido;
    }

    public boolean isUsuarioTestes() {
        // Also reloads the connection settings on each call, so the answer follows the stored
        // configuration.
        ConfiguracoesConexao conexao = new ConfiguracoesConexao(banco);
        conexao.carregarConfiguracoes();

        return conexao.isUsuarioTeste();
    }

    public int getTamanhoMsgCorreio() {
        return tamanhoMsgCorreio;
    }

    private void setTamanhoMsgCorreio(int tamanhoMsgCorreio) {
        this.tamanhoMsgCorreio = tamanhoMsgCorreio;
    }

    public int getTamanhoObsPedido() {
        return tamanhoObsPedido;
    }

    private void setTamanhoObsPedido(int tamanhoObsPedido) {
        this.tamanhoObsPedido = tamanhoObsPedido;
    }

    public int getTecladoNumericoPaddingLeft() {
        return tecladoNumericoPaddingLeft;
    }

    private void setTecladoNumericoPaddingLeft(int tecladoNumericoPaddingLeft) {
        this.tecladoNumericoPaddingLeft = tecladoNumericoPaddingLeft;
    }

    public int getTecladoNumericoPaddingTop() {
        return tecladoNumericoPaddingTop;
    }

    private void setTecladoNumericoPaddingTop(int tecladoNumericoPaddingTop) {
        this.tecladoNumericoPaddingTop = tecladoNumericoPaddingTop;
    }

    public int getTecladoNumericoPaddingRight() {
        return tecladoNumericoPaddingRight;
    }

    private void setTecladoNumericoPaddingRight(int tecladoNumericoPaddingRight) {
        this.tecladoNumericoPaddingRight = tecladoNumericoPaddingRight;
    }

    public int getTecladoNumericoPaddingBottom() {
        return tecladoNumericoPaddingBottom;
    }

    private void setTecladoNumericoPaddingBottom(int tecladoNumericoPaddingBottom) {
        this.tecladoNumericoPaddingBottom = tecladoNumericoPaddingBottom;
    }

    public int getTecladoNumericoFontSize() {
        return tecladoNumericoFontSize;
    }

    private void setTecladoNumericoFontSize(int tecladoNumericoFontSize) {
        this.tecladoNumericoFontSize = tecladoNumericoFontSize;
    }

    public int getSeparadorPaddingLeftRight() {
        return separadorPaddingLeftRight;
    }

    private void setSeparadorPaddingLeftRight(int separadorPaddingLeftRight) {
        this.separadorPaddingLeftRight = separadorPaddingLeftRight;
    }

    public int getSeparadorPaddingTecladoVirtual() {
        return separadorPaddingTecladoVirtual;
    }

    private void setSeparadorPaddingTecladoVirtual(int separadorPaddingTecladoVirtual) {
        this.separadorPaddingTecladoVirtual = separadorPaddingTecladoVirtual;
    }

    public int getPercentualMaximoAbatimentoNaTroca() {
        return percentualMaximoAbatimentoNaTroca;
    }

    private void setPercentualMaximoAbatimentoNaTroca(int percentualMaximoAbatimentoNaTroca) {
        this.percentualMaximoAbatimentoNaTroca = percentualMaximoAbatimentoNaTroca;
    }

    /**
     * Package-private, so only classes in br.com.calleria.bo can read this value.
     */
    int getPesquisarPedidosAteDias() {
        return pesquisarPedidosAteDias;
    }

    private void setPesquisarPedidosAteDias(int pesquisarPedidosAteDias) {
        this.pesquisarPedidosAteDias = pesquisarPedidosAteDias;
    }

    public int getAgrupamentoClientes() {
        return agrupamentoClientes;
    }

    private void setAgrupamentoClientes(int agrupamentoClientes) {
        this.agrupamentoClientes = agrupamentoClientes;
    }

    public int getUltimoBackup() {
        return ultimoBackup;
    }

    private void setUltimoBackup(int ultimoBackup) {
        this.ultimoBackup = ultimoBackup;
    }

    public int getTamanhoObsJustificativa() {
        return tamanhoObsJustificativa;
    }

    private void setTamanhoObsJustificativa(int tamanhoObsJustificativa) {
        this.tamanhoObsJustificativa = tamanhoObsJustificativa;
    }

    public int getTamanhoCerca() {
        return tamanhoCerca;
    }

    private void setTamanhoCerca(int tamanhoCerca) {
        this.tamanhoCerca = tamanhoCerca;
    }

    public int getQuantidadeIncrementoTransacao() {
        return quantidadeIncrementoTransacao;
    }

    private void setQuantidadeIncrementoTransacao(int quantidadeIncrementoTransacao) {
        this.quantidadeIncrementoTransacao = quantidadeIncrementoTransacao;
    }

    public int getTamanhoQuantidadeListaProdutos() {
        return tamanhoQuantidadeListaProdutos;
    }

    private void setTamanhoQuantidadeListaProdutos(int tamanhoQuantidadeListaProdutos) {
        this.tamanhoQuantidadeListaProdutos = tamanhoQuantidadeListaProdutos;
    }

    /**
     * Limite de pedidos gerados e não enviados.
     */
    int getMaximoPedidosSemEnviar() {
        return maximoPedidosSemEnviar;
    }

    private void setMaximoPedidosSemEnviar(int maximoPedidosSemEnviar) {
        this.maximoPedidosSemEnviar = maximoPedidosSemEnviar;
    }

    public int getMaximoPedidosSemEnviarPorCliente() {
        return maximoPedidosSemEnviarPorCliente;
    }

    public void setMaximoPedidosSemEnviarPorCliente(int maximoPedidosSemEnviarPorCliente) {
        this.maximoPedidosSemEnviarPorCliente = maximoPedidosSemEnviarPorCliente;
    }

    public int getTamanhoFonteDesenhoTecnico() {
        return tamanhoFonteDesenhoTecnico;
    }

    /**
     * Tamanho para exibir a fonte dos desenhos tecnicos.
     */
    private void setTamanhoFonteDesenhoTecnico(int tamanhoFonteDesenhoTecnico) {
        this.tamanhoFonteDesenhoTecnico = tamanhoFonteDesenhoTecnico;
    }

    public int getCadastrarCoordenadaGpsCliente() {
        return cadastrarCoordenadaGpsCliente;
    }

    private void setCadastrarCoordenadaGpsCliente(int cadastrarCoordenadaGpsCliente) {
        this.cadastrarCoordenadaGpsCliente = cadastrarCoordenadaGpsCliente;
    }

    public int getTempoLeituraGps() {
        // Seconds to milliseconds, so 5 becomes 5000.
        return tempoLeituraGps * 1000;
    }

    private void setTempoLeituraGps(int tempoLeituraGps) {
        this.tempoLeituraGps = tempoLeituraGps;
    }

    public int getQuantidadeCaracteresFiltro() {
        return quantidadeCaracteresFiltro;
    }

    private void setQuantidadeCaracteresFiltro(int quantidadeCaracteresFiltro) {
        this.quantidadeCaracteresFiltro = quantidadeCaracteresFiltro;
    }

    public int getTempoValidadeLeituraGps() {
        return tempoValidadeLeituraGps;
    }

    private void setTempoValidadeLeituraGps(int tempoValidadeLeituraGps) {
        this.tempoValidadeLeituraGps = tempoValidadeLeituraGps;
    }

    public int getDistanciaLeituraGps() {
        return distanciaLeituraGps;
    }

    private void setDistanciaLeituraGps(int distanciaLeituraGps) {
        this.distanciaLeituraGps = distanciaLeituraGps;
    }

    public int getHabilitaPedidoPreCadastro() {
        return habilitaPedidoPreCadastro;
    }

    private void setHabilitaPedidoPreCadastro(int habilitaPedidoPreCadastro) {
        this.habilitaPedidoPreCadastro = habilitaPedidoPreCadastro;
    }

    public double getPercentualAcrescimoRetorno() {
        // Zeroed while PCOM0 minimum-price loading is on, as are the default and discount return
        // percentages.
        if (isCarregaPcom0PrecoMinimo())
            return 0;
        return percentualAcrescimoRetorno;
    }

    private void setPercentualAcrescimoRetorno(double percentualAcrescimoRetorno) {
        this.percentualAcrescimoRetorno = percentualAcrescimoRetorno;
    }

    public double getPercentualDefaultRetorno() {
        if (isCarregaPcom0PrecoMinimo())
            return 0;
        return percentualDefaultRetorno;
    }

    private void setPercentualDefaultRetorno(double percentualDefaultRetorno) {
        this.percentualDefaultRetorno = percentualDefaultRetorno;
    }

    /**
     * Package-private, so only classes in br.com.calleria.bo can read this limit.
     */
    double getValorLimiteCreditoPedidoPreCadastro() {
        return valorLimiteCreditoPedidoPreCadastro;
    }

    private void setValorLimiteCreditoPedidoPreCadastro(double valorLimiteCreditoPedidoPreCadastro) {
        this.valorLimiteCreditoPedidoPreCadastro = valorLimiteCreditoPedidoPreCadastro;
    }

    public int getCasasDecimaisArrendondamentoIPI() {
        return casasDecimaisArrendondamentoIPI;
    }

    private void setCasasDecimaisArrendondamentoIPI(int casasDecimaisArrendondamentoIPI) {
        this.casasDecimaisArrendondamentoIPI = casasDecimaisArrendondamentoIPI;
    }

    public double getPercentualDescontoRetorno() {
        if (isCarregaPcom0PrecoMinimo())
            return 0;
        // Always returns a non-positive value. A positive stored value is negated and written
        // back, so 5.0 becomes -5.0 in the field and later calls return -5.0 unchanged.
        double valor = percentualDescontoRetorno;
        if (valor > 0) {
            valor *= -1;
            percentualDescontoRetorno = valor;
        }
        return valor;
    }

    private void setPercentualDescontoRetorno(double percentualDescontoRetorno) {
        this.percentualDescontoRetorno = percentualDescontoRetorno;
    }

    public double getConcedeCreditoNoEnvio() {
        return concedeCreditoNoEnvio;
    }

    private void setConcedeCreditoNoEnvio(double concedeCreditoNoEnvio) {
        this.concedeCreditoNoEnvio = concedeCreditoNoEnvio;
    }

    public double getPercentualPrecoReal() {
        return percentualPrecoReal;
    }

    private void setPercentualPrecoReal(double percentualPrecoReal) {
        this.percentualPrecoReal = percentualPrecoReal;
    }

    public double getPercentualMarkupMinimo() {
        return percentualMarkupMinimo;
    }

    private void setPercentualMarkupMinimo(double percentualMarkupMinimo) {
        this.percentualMarkupMinimo = percentualMarkupMinimo;
    }

    public double getPercentualMarkupMedio() {
        // Examples: no PercentualMarkupMedio row with a minimum of 12.5 gives 12.5, and a stored
        // 15 gives 15.
        double valor = percentualMarkupMedio;
        if(valor == -200d){ // Se não for utilizar, não é necessario informar, automaticamente já esta como markup minimo.
            valor = getPercentualMarkupMinimo();
        }
        return valor;
    }

    private void setPercentualMarkupMedio(double percentualMarkupMedio) {
        this.percentualMarkupMedio = percentualMarkupMedio;
    }

    public double getPercentualIncrementooAcrescimoDesconto() {
        // Same value as getPercentualIncrementoAcrescimoDesconto, under a second name.
        return getPercentualIncrementoAcrescimoDesconto();
    }

    /**
     * Package-private, so only classes in br.com.calleria.bo can read this tolerance.
     */
    double getPercentualToleranciaArrendodamento() {
        return percentualToleranciaArrendodamento;
    }

    private void setPercentualToleranciaArrendodamento(double percentualToleranciaArrendodamento) {
        this.percentualToleranciaArrendodamento = percentualToleranciaArrendodamento;
    }

    public String getLegendaObservacoes1() {
        return legendaObservacoes1;
    }

    private void setLegendaObservacoes1(String legendaObservacoes1) {
        this.legendaObservacoes1 = legendaObservacoes1;
    }

    public String getLegendaObservacoes3() {
        return legendaObservacoes3;
    }

    private void setLegendaObservacoes3(String legendaObservacoes3) {
        this.legendaObservacoes3 = legendaObservacoes3;
    }

    public String getHostLocal() {
        return hostLocal;
    }

    private void setHostLocal(String hostLocal) {
        this.hostLocal = hostLocal;
    }

    public boolean isHabilitaEnviarFotosPreCadastro() {
        return habilitaEnviarFotosPreCadastro;
    }

    private void setHabilitaEnviarFotosPreCadastro(boolean habilitaEnviarFotosPreCadastro) {
        this.habilitaEnviarFotosPreCadastro = habilitaEnviarFotosPreCadastro;
    }

    public int getQuantidadeMaximaFotosPreCadastro() {
        return quantidadeMaximaFotosPreCadastro;
    }

    private void setQuantidadeMaximaFotosPreCadastro(int quantidadeMaximaFotosPreCadastro) {
        this.quantidadeMaximaFotosPreCadastro = quantidadeMaximaFotosPreCadastro;
    }

    public int getQuantidadeMinimaFotosPreCadastro() {
        return quantidadeMinimaFotosPreCadastro;
    }

    private void setQuantidadeMinimaFotosPreCadastro(int quantidadeMinimaFotosPreCadastro) {
        this.quantidadeMinimaFotosPreCadastro = quantidadeMinimaFotosPreCadastro;
    }

    public boolean isModuloOnLineHabilitado() {
        return moduloOnLineHabilitado;
    }

    private void setModuloOnLineHabilitado(boolean moduloOnLineHabilitado) {
        this.moduloOnLineHabilitado = moduloOnLineHabilitado;
    }

    public boolean isHabilitaEnviarFotosCliente() {
        // Also true when at least one check-in photo is required.
        return habilitaEnviarFotosCliente || quantidadeMinimaFotosCheckIn > 0;
    }

    private void setHabilitaEnviarFotosCliente(boolean habilitaEnviarFotosCliente) {
        this.habilitaEnviarFotosCliente = habilitaEnviarFotosCliente;
    }

    public int getQuantidadeMaximaFotosCliente() {
        return quantidadeMaximaFotosCliente;
    }

    private void setQuantidadeMaximaFotosCliente(int quantidadeMaximaFotosCliente) {
        this.quantidadeMaximaFotosCliente = quantidadeMaximaFotosCliente;
    }

    private boolean isExigirSenhaParaEntrarSistema() {
        // Private. Callers use the overload that takes the representative code.
        return exigirSenhaParaEntrarSistema;
    }

    private void setExigirSenhaParaEntrarSistema(boolean exigirSenhaParaEntrarSistema) {
        this.exigirSenhaParaEntrarSistema = exigirSenhaParaEntrarSistema;
    }

    public boolean isUsaFilialProduto() {
        return usaFilialProduto;
    }

    private void setUsaFilialProduto(boolean usaFilialProduto) {
        this.usaFilialProduto = usaFilialProduto;
    }

    public boolean isUsaPrazosPagTabelaPreco() {
        return usaPrazosPagTabelaPreco;
    }

    private void setUsaPrazosPagTabelaPreco(boolean usaPrazosPagTabelaPreco) {
        this.usaPrazosPagTabelaPreco = usaPrazosPagTabelaPreco;
    }

    public boolean isPermiteAlterarTabelaPreco() {
        return permiteAlterarTabelaPreco;
    }

    private void setPermiteAlterarTabelaPreco(boolean permiteAlterarTabelaPreco) {
        this.permiteAlterarTabelaPreco = permiteAlterarTabelaPreco;
    }

    public boolean isPreencherCorFundo() {
        return preencherCorFundo;
    }

    private void setPreencherCorFundo(boolean preencherCorFundo) {
        this.preencherCorFundo = preencherCorFundo;
    }

    private String getHostComunicacaoModuloVendas() {
        // Private, and it returns hostComunicacaoOnLine, not hostComunicacaoModuloVendasOnline.
        return hostComunicacaoOnLine;
    }

    public int getSubDescricaoComoGrupoProduto() {
        return subDescricaoComoGrupoProduto;
    }

    private void setSubDescricaoComoGrupoProduto(int subDescricaoComoGrupoProduto) {
        this.subDescricaoComoGrupoProduto = subDescricaoComoGrupoProduto;
    }

    private int getToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento() {
        // Private. Only isValidaDataHoraEquipamento reads the tolerance.
        return toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento;
    }

    private void setToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento(int toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento) {
        this.toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento = toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento;
    }

    private int getApagarGeoLocalizacaoLogAposDias() {
        return apagarGeoLocalizacaoLogAposDias;
    }

    private void setApagarGeoLocalizacaoLogAposDias(int apagarGeoLocalizacaoLogAposDias) {
        this.apagarGeoLocalizacaoLogAposDias = apagarGeoLocalizacaoLogAposDias;
    }

    public int getPortaComunicacaoModuloVendas() {
        return portaComunicacaoModuloVendas;
    }

    private void setPortaComunicacaoModuloVendas(int portaComunicacaoModuloVendas) {
        this.portaComunicacaoModuloVendas = portaComunicacaoModuloVendas;
    }

    public double getPercentualIncrementoAcrescimoDesconto() {
        // Reads the raw surcharge field, not getPercentualAcrescimoRetorno. A surcharge of 0 gives
        // 1, and a surcharge of 2.0 with increment 0.5 gives 0.5.
        if(percentualAcrescimoRetorno > 0) {
            return percentualIncrementoAcrescimoDesconto;
        }

        return 1;
    }

    private void setPercentualIncrementoAcrescimoDesconto(double percentualIncrementoAcrescimoDesconto) {
        this.percentualIncrementoAcrescimoDesconto = percentualIncrementoAcrescimoDesconto;
    }

    public boolean isUsaPromotorClienteProduto(){
        // Requires both client-promoter and product-promoter data to be present.
        return this.isUsaClientePromotor() && this.isUsaProdutoPromotor();
    }
    public boolean isUsaPromotorCliente() {
        return isUsaClientePromotor();
    }
    /**
     * Markup, tax, geolocation and legend settings, each filled by its private setter.
     */
    private boolean buscarProdutosComoInterger;
    private boolean calcularIpi;
    private boolean calcularMarkupPCOM2;
    private boolean calcularMarkupPCOM3;
    private String caracterMarkup;
    private boolean consideraImpostoNoLimiteCredito;
    private boolean consideraImpostoNoPrazoPagFormaPag;
    private boolean debugGeoProcessamento;
    private String empresaCep;
    private String empresaCidade;
    private String empresaCnpj;
    private String empresaComplemento;
    private String empresaIe;
    private String empresaUf;
    private int exibirGrupoFotosComNovasAlteradasDuranteDias;
    private int fastestIntervalGeolocalizacao;
    private boolean habilitarPreCadastro;
    private String horarioLeituraDomingo;
    private String horarioLeituraQuartaFeira;
    private String horarioLeituraQuintaFeira;
    private String horarioLeituraSabado;
    private String horarioLeituraSegundaFeira;
    private String horarioLeituraSextaFeira;
    private String horarioLeituraTercaFeira;
    private String hostComunicacaoModuloVendasOnline;
    private int intervalGeolocalizacao;
    private String legendaAlteracaoStatus2;
    private String legendaAlteracaoStatus3;
    private String legendaMarkup;
    private String legendaPoliticaComercial0;
    private String legendaPoliticaComercial1;
    private String legendaPoliticaComercial2;
    private String legendaPoliticaComercial3;
    private String legendaPoliticaComercial4;
    private String legendaPoliticaComercial5;
    private String legendaTroca;
    private String legendaTrocar;
    private boolean ocultarSaldoDebitoCredito;
    private double percentualMultiplicacaoMarkup;
    private boolean permiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois;
    private int priorityGeolocalizacao;
    private int quantidadeRegistroAbrirBuscaNaSelecao;
    private String statusPermiteAlteracaoPedido;
    private String statusPermiteCancelarPedido;


    // region Gets and Sets
    public String getLegendaAlteracaoStatus2() {
        return legendaAlteracaoStatus2;
    }

    private void setLegendaAlteracaoStatus2(String legendaAlteracaoStatus2) {
        this.legendaAlteracaoStatus2 = legendaAlteracaoStatus2;
    }

    public String getLegendaAlteracaoStatus3() {
        return legendaAlteracaoStatus3;
    }

    private void setLegendaAlteracaoStatus3(String legendaAlteracaoStatus3) {
        this.legendaAlteracaoStatus3 = legendaAlteracaoStatus3;
    }

    public boolean isUsaMotivoTroca() {
        return usaMotivoTroca;
    }

    private void setUsaMotivoTroca(boolean usaMotivoTroca) {
        this.usaMotivoTroca = usaMotivoTroca;
    }

    public boolean isUsaOutrosMotivoTroca() {
        return usaOutrosMotivoTroca;
    }

    public void setUsaOutrosMotivoTroca(boolean usaOutrosMotivoTroca) {
        this.usaOutrosMotivoTroca = usaOutrosMotivoTroca;
    }

    // 999 desativa a limpeza
    private void apagarPedidosAntigos() {
        // Items go first because their subquery selects order numbers from TB_PEDIDOS. Deleting
        // the orders first would leave that subquery empty and the items in place. Both statements
        // use the same midnight-minus-N cutoff.
        if (apagarPedidosDigitadosAposDias!= 999) {
            Calendar data = Calendar.getInstance();
            int _ano = data.get(Calendar.YEAR);
            int _mes = data.get(Calendar.MONTH);
            int _dia = data.get(Calendar.DATE);
            data.set(_ano, _mes, _dia, 0, 0, 0);
            data.add(Calendar.DAY_OF_YEAR, this.apagarPedidosDigitadosAposDias * -1);
            // Removes the items of every order older than the cutoff.
            this.banco.db.execSQL("DELETE FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO in (SELECT DISTINCT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE DATAHORA < ?)",
                    new String[]{Formatter.sdfDateTimeBanco.format(data.getTime())});
            // Then removes the orders themselves, with the same cutoff text.
            this.banco.db.execSQL("DELETE FROM TB_PEDIDOS WHERE DATAHORA < ? ",
                    new String[]{Formatter.sdfDateTimeBanco.format(data.getTime())});
        }
    }

    private void apagarGeoLocalizacaoLogAntigos() {
        // Same midnight-minus-N cutoff as the order purge, applied to DATAHORA_GPS.
        if (this.apagarGeoLocalizacaoLogAposDias != 999) {
            Calendar data = Calendar.getInstance();
            int _ano = data.get(Calendar.YEAR);
            int _mes = data.get(Calendar.MONTH);
            int _dia = data.get(Calendar.DATE);
            data.set(_ano, _mes, _dia, 0, 0, 0);
            data.add(Calendar.DAY_OF_YEAR, this.getApagarGeoLocalizacaoLogAposDias() * -1);
            this.banco.db.execSQL("DELETE FROM TB_GEOLOCALIZACAO_LOG WHERE DATAHORA_GPS < ?",
                    new String[]{Formatter.sdfDateTimeBanco.format(data.getTime())});
        }
 }

    private void verificarDataValidadeBanco() {
        // The getter also writes the log entry when it decides to delete. Only then is
        // bancoDeDadosApagar called.
        if (this.apagarBancoDeDadosAposDias != 999 && this.getApagarBancoDeDadosAposDias()) {
            this.banco.bancoDeDadosApagar();
        }


    }

    public boolean isPermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois() {
        return permiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois;
    }

    private void setPermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois(boolean permiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois) {
        this.permiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois = permiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois;
    }

    public boolean isDebugGeoProcessamento() {
        return debugGeoProcessamento;
    }

    private void setDebugGeoProcessamento(boolean debugGeoProcessamento) {
        this.debugGeoProcessamento = debugGeoProcessamento;
    }

    public boolean isHabilitarPreCadastro() {
        return habilitarPreCadastro;
    }

    private void setHabilitarPreCadastro(boolean habilitarPreCadastro) {
        this.habilitarPreCadastro = habilitarPreCadastro;
    }

    public String getHostComunicacaoModuloVendasOnline() {
        return hostComunicacaoModuloVendasOnline;
    }

    private void setHostComunicacaoModuloVendasOnline(String hostComunicacaoModuloVendasOnline) {
        this.hostComunicacaoModuloVendasOnline = hostComunicacaoModuloVendasOnline;
    }

    public String getTituloMarkup() {
        return tituloMarkup;
    }

    private void setTituloMarkup(String tituloMarkup) {
        this.tituloMarkup = tituloMarkup;
    }

    public String getLegendaMarkup() {
        return legendaMarkup;
    }

    private void setLegendaMarkup(String legendaMarkup) {
        this.legendaMarkup = legendaMarkup;
    }

    public String getCaracterMarkup() {
        return caracterMarkup;
    }

    private void setCaracterMarkup(String caracterMarkup) {
        this.caracterMarkup = caracterMarkup;
    }

    double getPercentualMultiplicacaoMarkup() {
        return percentualMultiplicacaoMarkup;
    }

    private void setPercentualMultiplicacaoMarkup(double percentualMultiplicacaoMarkup) {
        this.percentualMultiplicacaoMarkup = percentualMultiplicacaoMarkup;
    }

    public int getValidarCNPJCPFOnlinePreCadastro() {
        // Offline pre-registration wins and gives 0. Otherwise the stored 0 or 1 is returned only
        // while the online module is on.
        if (realizaPrecadastroOffline) {
            return 0;
        } else {
            if (moduloOnLineHabilitado) {
                return validarCNPJCPFOnlinePreCadastro;
            } else {
                return 0;
            }
        }

    }

    private void setValidarCNPJCPFOnlinePreCadastro(int validarCNPJCPFOnlinePreCadastro) {
        this.validarCNPJCPFOnlinePreCadastro = validarCNPJCPFOnlinePreCadastro;
    }

    int getExibirGrupoFotosComNovasAlteradasDuranteDias() {
        return exibirGrupoFotosComNovasAlteradasDuranteDias;
    }

    private void setExibirGrupoFotosComNovasAlteradasDuranteDias(int exibirGrupoFotosComNovasAlteradasDuranteDias) {
        this.exibirGrupoFotosComNovasAlteradasDuranteDias = exibirGrupoFotosComNovasAlteradasDuranteDias;
    }

    public String getLegendaPoliticaComercial0() {
        return legendaPoliticaComercial0;
    }

    private void setLegendaPoliticaComercial0(String legendaPoliticaComercial0) {
        this.legendaPoliticaComercial0 = legendaPoliticaComercial0;
    }

    public String getLegendaPoliticaComercial1() {
        return legendaPoliticaComercial1;
    }

    private void setLegendaPoliticaComercial1(String legendaPoliticaComercial1) {
        this.legendaPoliticaComercial1 = legendaPoliticaComercial1;
    }

    public String getLegendaPoliticaComercial2() {
        return legendaPoliticaComercial2;
    }

    private void setLegendaPoliticaComercial2(String legendaPoliticaComercial2) {
        this.legendaPoliticaComercial2 = legendaPoliticaComercial2;
    }

    public String getLegendaPoliticaComercial3() {
        return legendaPoliticaComercial3;
    }

    private void setLegendaPoliticaComercial3(String legendaPoliticaComercial3) {
        this.legendaPoliticaComercial3 = legendaPoliticaComercial3;
    }

    public String getLegendaPoliticaComercial4() {
        return legendaPoliticaComercial4;
    }

    private void setLegendaPoliticaComercial4(String legendaPoliticaComercial4) {
        this.legendaPoliticaComercial4 = legendaPoliticaComercial4;
    }

    public String getLegendaPoliticaComercial5() {
        return legendaPoliticaComercial5;
    }

    private void setLegendaPoliticaComercial5(String legendaPoliticaComercial5) {
        this.legendaPoliticaComercial5 = legendaPoliticaComercial5;
    }

    public boolean isOcultarSaldoDebitoCredito() {
        return ocultarSaldoDebitoCredito;
    }

    private void setOcultarSaldoDebitoCredito(boolean ocultarSaldoDebitoCredito) {
        this.ocultarSaldoDebitoCredito = ocultarSaldoDebitoCredito;
    }

    public int getIntervalGeolocalizacao() {
        // Seconds to milliseconds, so 5 becomes 5000, as in the fastest-interval getter.
        return intervalGeolocalizacao * 1000;
    }

    private void setIntervalGeolocalizacao(int intervalGeolocalizacao) {
        this.intervalGeolocalizacao = intervalGeolocalizacao;
    }

    public int getFastestIntervalGeolocalizacao() {
        return fastestIntervalGeolocalizacao * 1000;
    }

    private void setFastestIntervalGeolocalizacao(int fastestIntervalGeolocalizacao) {
        this.fastestIntervalGeolocalizacao = fastestIntervalGeolocalizacao;
    }

    public int getPriorityGeolocalizacao() {
        // Converts the stored number through PriorityGeolocalizacaoEnum instead of returning it.
        return PriorityGeolocalizacaoEnum.integerToLocationRequest(priorityGeolocalizacao);
    }

    private void setPriorityGeolocalizacao(int priorityGeolocalizacao) {
        this.priorityGeolocalizacao = priorityGeolocalizacao;
    }

    private ArrayList<String[]> getHorarioLeitura(String horarios) {
        ArrayList<String[]> _retorno;
        _retorno = new ArrayList<String[]>();
        // Windows split on ';', each split on ','. A window without a comma comes back as a
        // one-element array, "" gives one window {""}, and null throws before the loop.
        for (String horario : horarios.split(";")) {
            try {
                _retorno.add(horario.split(","));
            }catch (Exception e){
                // Em caso de erro, considera 00:00 a 23:59
                _retorno.add(new String[]{"00:00","23:59"});
            }

        }

        return _retorno;

    }

    public ArrayList<String[]> getHorarioLeituraSegundaFeira() {
        return getHorarioLeitura(horarioLeituraSegundaFeira);
    }

    private void setHorarioLeituraSegundaFeira(String horarioLeituraSegundaFeira) {
        this.horarioLeituraSegundaFeira = horarioLeituraSegundaFeira;
    }

    public ArrayList<String[]> getHorarioLeituraTercaFeira() {
        return getHorarioLeitura(horarioLeituraTercaFeira);
    }

    private void setHorarioLeituraTercaFeira(String horarioLeituraTercaFeira) {
        this.horarioLeituraTercaFeira = horarioLeituraTercaFeira;
    }

    public ArrayList<String[]> getHorarioLeituraQuartaFeira() {
        return getHorarioLeitura(horarioLeituraQuartaFeira);
    }

    private void setHorarioLeituraQuartaFeira(String horarioLeituraQuartaFeira) {
        this.horarioLeituraQuartaFeira = horarioLeituraQuartaFeira;
    }

    public ArrayList<String[]> getHorarioLeituraQuintaFeira() {
        return getHorarioLeitura(horarioLeituraQuintaFeira);
    }

    private void setHorarioLeituraQuintaFeira(String horarioLeituraQuintaFeira) {
        this.horarioLeituraQuintaFeira = horarioLeituraQuintaFeira;
    }

    public ArrayList<String[]> getHorarioLeituraSextaFeira() {
        return getHorarioLeitura(horarioLeituraSextaFeira);
    }

    private void setHorarioLeituraSextaFeira(String horarioLeituraSextaFeira) {
        this.horarioLeituraSextaFeira = horarioLeituraSextaFeira;
    }

    public ArrayList<String[]> getHorarioLeituraSabado() {
        return getHorarioLeitura(horarioLeituraSabado);
    }

    private void setHorarioLeituraSabado(String horarioLeituraSabado) {
        this.horarioLeituraSabado = horarioLeituraSabado;
    }

    public ArrayList<String[]> getHorarioLeituraDomingo() {
        return getHorarioLeitura(horarioLeituraDomingo);
    }

    private void setHorarioLeituraDomingo(String horarioLeituraDomingo) {
        this.horarioLeituraDomingo = horarioLeituraDomingo;
    }

    public ArrayList<Integer> getStatusPermiteAlteracaoPedido() {
        ArrayList<Integer> _retorno;
        _retorno = new ArrayList<Integer>();
        // Example: "1,3,x" gives [1, 3]. Pieces with spaces such as " 3" also fail parseInt and
        // are skipped.
        for (String _status : statusPermiteAlteracaoPedido.split(",")) {
            try {
                _retorno.add(Integer.parseInt(_status));
            } catch (Exception e) {

            }

        }

        return _retorno;
    }

    public ArrayList<Integer> getStatusPermiteCancelarPedido() {
        ArrayList<Integer> _retorno;
        _retorno = new ArrayList<Integer>();
        // Same parsing as the change list, for the statuses that allow cancelling an order.
        for (String _status : statusPermiteCancelarPedido.split(",")) {
            try {
                _retorno.add(Integer.parseInt(_status));
            } catch (Exception e) {

            }
        }

        return _retorno;
    }

    private void setStatusPermiteAlteracaoPedido(String statusPermiteAlteracaoPedido) {
        this.statusPermiteAlteracaoPedido = statusPermiteAlteracaoPedido;
    }

    private void setStatusPermiteCancelarPedido(String statusPermiteCancelarPedido) {
        this.statusPermiteCancelarPedido = statusPermiteCancelarPedido;
    }

    public int getQuantidadeRegistroAbrirBuscaNaSelecao() {
        return quantidadeRegistroAbrirBuscaNaSelecao;
    }

    private void setQuantidadeRegistroAbrirBuscaNaSelecao(int quantidadeRegistroAbrirBuscaNaSelecao) {
        this.quantidadeRegistroAbrirBuscaNaSelecao = quantidadeRegistroAbrirBuscaNaSelecao;
    }

    public boolean isCalcularIpi() {
        return calcularIpi;
    }

    private void setCalcularIpi(boolean calcularIpi) {
        this.calcularIpi = calcularIpi;
    }

    public boolean isConsideraImpostoNoLimiteCredito() {
        return consideraImpostoNoLimiteCredito;
    }

    private void setConsideraImpostoNoLimiteCredito(boolean consideraImpostoNoLimiteCredito) {
        this.consideraImpostoNoLimiteCredito = consideraImpostoNoLimiteCredito;
    }

    public boolean isConsideraImpostoNoPrazoPagFormaPag() {
        return consideraImpostoNoPrazoPagFormaPag;
    }

    private void setConsideraImpostoNoPrazoPagFormaPag(boolean consideraImpostoNoPrazoPagFormaPag) {
        this.consideraImpostoNoPrazoPagFormaPag = consideraImpostoNoPrazoPagFormaPag;
    }

    public int getTipoCercaPedido() {
        return tipoCercaPedido;
    }

    private void setTipoCercaPedido(int tipoCercaPedido) {
        this.tipoCercaPedido = tipoCercaPedido;
    }

    public int getTipoCercaBonificacao() {
        return tipoCercaBonificacao;
    }

    private void setTipoCercaBonificacao(int tipoCercaBonificacao) {
        this.tipoCercaBonificacao = tipoCercaBonificacao;
    }

    public int getTipoCercaNaoVendaNaoVisita() {
        return tipoCercaNaoVendaNaoVisita;
    }

    private void setTipoCercaNaoVendaNaoVisita(int tipoCercaNaoVendaNaoVisita) {
        this.tipoCercaNaoVendaNaoVisita = tipoCercaNaoVendaNaoVisita;
    }

    public int getTipoCercaPedidoAlteracao() {
        return tipoCercaPedidoAlteracao;
    }

    private void setTipoCercaPedidoAlteracao(int tipoCercaPedidoAlteracao) {
        this.tipoCercaPedidoAlteracao = tipoCercaPedidoAlteracao;
    }

    public int getTipoCercaBonificacaoAlteracao() {
        return tipoCercaBonificacaoAlteracao;
    }

    private void setTipoCercaBonificacaoAlteracao(int tipoCercaBonificacaoAlteracao) {
        this.tipoCercaBonificacaoAlteracao = tipoCercaBonificacaoAlteracao;
    }

    public int getTipoCercaNaoVendaNaoVisitaAlteracao() {
        return tipoCercaNaoVendaNaoVisitaAlteracao;
    }

    private void setTipoCercaNaoVendaNaoVisitaAlteracao(int tipoCercaNaoVendaNaoVisitaAlteracao) {
        this.tipoCercaNaoVendaNaoVisitaAlteracao = tipoCercaNaoVendaNaoVisitaAlteracao;
    }

    public String getLegendaTroca() {
        return legendaTroca;
    }

    private void setLegendaTroca(String legendaTroca) {
        this.legendaTroca = legendaTroca;
    }

    public String getLegendaTrocar() {
        return legendaTrocar;
    }

    private void setLegendaTrocar(String legendaTrocar) {
        this.legendaTrocar = legendaTrocar;
    }

    public boolean isBuscarProdutosComoInterger() {
        return buscarProdutosComoInterger;
    }

    private void setBuscarProdutosComoInterger(boolean buscarProdutosComoInterger) {
        this.buscarProdutosComoInterger = buscarProdutosComoInterger;
    }

    String getEmpresaCnpj() {
        return empresaCnpj;
    }

    private void setEmpresaCnpj(String empresaCnpj) {
        this.empresaCnpj = empresaCnpj;
    }

    String getEmpresaIe() {
        return empresaIe;
    }

    private void setEmpresaIe(String empresaIe) {
        this.empresaIe = empresaIe;
    }

    public boolean isCalcularMarkupPCOM0() {
        // Reads the minimum markup through Utilitarios.getParametros(). It is true only when that
        // value is above 0, which also gates PCOM2 and PCOM3.
        return Utilitarios.getParametros().getPercentualMarkupMinimo() > 0;
    }

    public boolean isCalcularMarkupPCOM2() {
        return (Utilitarios.getParametros().getPercentualMarkupMinimo() > 0) && this.calcularMarkupPCOM2;
    }

    private void setCalcularMarkupPCOM2(boolean calcularMarkupPCOM2) {
        this.calcularMarkupPCOM2 = calcularMarkupPCOM2;
    }

    public boolean isCalcularMarkupPCOM3() {
        return (Utilitarios.getParametros().getPercentualMarkupMinimo() > 0) && this.calcularMarkupPCOM3;
    }

    private void setCalcularMarkupPCOM3(boolean calcularMarkupPCOM3) {
        this.calcularMarkupPCOM3 = calcularMarkupPCOM3;
    }

    /**
     * Private. It is used only to build getEmpresaCidadeUfCep.
     */
    private String getEmpresaCidade() {
        return empresaCidade;
    }

    private void setEmpresaCidade(String empresaCidade) {
        this.empresaCidade = empresaCidade;
    }

    String getEmpresaCep() {
        return empresaCep;
    }

    private void setEmpresaCep(String empresaCep) {
        this.empresaCep = empresaCep;
    }

    String getEmpresaComplemento() {
        return empresaComplemento;
    }

    private void setEmpresaComplemento(String empresaComplemento) {
        this.empresaComplemento = empresaComplemento;
    }

    String getEmpresaUf() {
        return empresaUf;
    }

    private void setEmpresaUf(String empresaUf) {
        this.empresaUf = empresaUf;
    }

    public int getReleaseWsVendas() {
        return releaseWsVendas;
    }

    private void setReleaseWsVendas(int releaseWsVendas) {
        this.releaseWsVendas = releaseWsVendas;
    }


    // endregion Gets and Sets


	private boolean exibirNaCapaEncargosPrazoPag;
	private boolean exibirObservacoesRetornoTelaPesquisa;
	private boolean permiteCancelarPedidoEnviado;
	private boolean listaDivulgacaPesquisaFiltroPorDescricaoProduto;
	private boolean listaDivulgacaPesquisaFiltroPorCodigoProduto;
	private boolean listaDivulgacaoExibeEstoque;
	private boolean listaDivulgacaoConsideraEstoque;
	private int listaDivulgacaoMaxProdutos;
	private boolean considerarClientesFormasPag;
	private boolean considerarClientesPrazosPag;
	private boolean considerarFormasPagClassPed;
	private boolean considerarPrazosPagClassPed;
	private boolean considerarFormasPagPrazosPag;

	private boolean exibirBotaoPrecoNoProdutoDoCatalogo;
	private boolean consideraEstoqueMasNaoExibe;

	private boolean exibirNaoVendaNaoVisita;
	private boolean permiteRecuperarPedidos;
	private boolean calculaDebitoCreditoPCom5;

	//lista de produtos
	private boolean exibeFotoListaProdutos;
	private String corFundoFotoListaProdutos;

	private boolean permiteGerarNovoPedidoComCortes;
	private String codigoClassificacaoPedPedidoCortes;
	private boolean consideraSomaPedidosPendentesValorMinimo;

	private int numeroMaximoItensMarcadosWidgetPesquisa;

	private boolean naoExibirTributacaoCompartilhamentoPedidos;//Mostra/Não mostra 'Tributação' no layout
	private boolean naoExibirIconesPcomNaPcom0;
	private String compartilharEmailPackage;
	private String CompartilharEmailAssunto;
	private String CompartilharEmailTexto;

	private String legendaTotalFormaPagamentoParaParcelas;

	private boolean compartilhamentoPedidoExibirDespesasAcessorias;
	private boolean compartilhamentoPedidoSomarAcrescimoParcelaTotalPedido;
	private boolean compartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido;
	
	private boolean bloquearDigitacaoDadosContatoClienteIncompleto;
	private boolean	bloquearDigitacaoDadosContatoClienteDesatualizado;
	private boolean	PrePreencherDadosContatoClienteDesatualizado;
	
	private boolean economizarEspacoImpressaoPedidos;
	
	public boolean isConsiderarClientesFormasPag() {
		return considerarClientesFormasPag;
	}

	public void setConsiderarClientesFormasPag(boolean considerarClientesFormasPag) {
		this.considerarClientesFormasPag = considerarClientesFormasPag;
	}

	public boolean isConsiderarClientesPrazosPag() {
		return considerarClientesPrazosPag;
	}

	public void setConsiderarClientesPrazosPag(boolean considerarClientesPrazosPag) {
		this.considerarClientesPrazosPag = considerarClientesPrazosPag;
	}

	public boolean isConsiderarFormasPagClassPed() {
		return considerarFormasPagClassPed;
	}

	public void setConsiderarFormasPagClassPed(boolean considerarFormasPagClassPed) {
		this.considerarFormasPagClassPed = considerarFormasPagClassPed;
	}

	public boolean isConsiderarPrazosPagClassPed() {
		return considerarPrazosPagClassPed;
	}

	public void setConsiderarPrazosPagClassPed(boolean considerarPrazosPagClassPed) {
		this.considerarPrazosPagClassPed = considerarPrazosPagClassPed;
	}

	public boolean isConsiderarFormasPagPrazosPag() {
		return considerarFormasPagPrazosPag;
	}

	public void setConsiderarFormasPagPrazosPag(boolean considerarFormasPagPrazosPag) {
		this.considerarFormasPagPrazosPag = considerarFormasPagPrazosPag;
	}

	public boolean isExibirNaoVendaNaoVisita() {
		return exibirNaoVendaNaoVisita;
	}

	public void setExibirNaoVendaNaoVisita(boolean exibirNaoVendaNaoVisita) {
		this.exibirNaoVendaNaoVisita = exibirNaoVendaNaoVisita;
	}

	public boolean isExibirBotaoPrecoNoProdutoDoCatalogo() {
		return exibirBotaoPrecoNoProdutoDoCatalogo;
	}

	public void setExibirBotaoPrecoNoProdutoDoCatalogo(boolean exibirBotaoPrecoNoProdutoDoCatalogo) {
		this.exibirBotaoPrecoNoProdutoDoCatalogo = exibirBotaoPrecoNoProdutoDoCatalogo;
	}

	public String getLegendaTotalFormaPagamentoParaParcelas() {
		return legendaTotalFormaPagamentoParaParcelas;
	}

	public void setLegendaTotalFormaPagamentoParaParcelas(String legendaTotalFormaPagamentoParaParcelas) {
		this.legendaTotalFormaPagamentoParaParcelas = legendaTotalFormaPagamentoParaParcelas;
	}

	public boolean isCompartilhamentoPedidoExibirDespesasAcessorias() {
		return compartilhamentoPedidoExibirDespesasAcessorias;
	}

	public void setCompartilhamentoPedidoExibirDespesasAcessorias(boolean compartilhamentoPedidoExibirDespesasAcessorias) {
		this.compartilhamentoPedidoExibirDespesasAcessorias = compartilhamentoPedidoExibirDespesasAcessorias;
	}

	public boolean isCompartilhamentoPedidoSomarAcrescimoParcelaTotalPedido() {
		return compartilhamentoPedidoSomarAcrescimoParcelaTotalPedido;
	}

	public void setCompartilhamentoPedidoSomarAcrescimoParcelaTotalPedido(boolean compartilhamentoPedidoSomarAcrescimoParcelaTotalPedido) {
		this.compartilhamentoPedidoSomarAcrescimoParcelaTotalPedido = compartilhamentoPedidoSomarAcrescimoParcelaTotalPedido;
	}

	public boolean isCompartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido() {
		return compartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido;
	}

	public void setCompartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido(boolean compartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido) {
		this.compartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido = compartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido;
	}

	public boolean isConsideraEstoqueMasNaoExibe() {
		return consideraEstoqueMasNaoExibe;
	}

	public void setConsideraEstoqueMasNaoExibe(boolean consideraEstoqueMasNaoExibe) {
		this.consideraEstoqueMasNaoExibe = consideraEstoqueMasNaoExibe;
	}

	public double getValorGuelta1() {
		return valorGuelta1;
	}

	public String getValorGuelta1_formatado() {
		// Uses the shared nfPreco, whose fraction digits carregarParametros sets from the price
		// decimal count.
		return "R$ " + Formatter.nfPreco.format(valorGuelta1);
	}

	public String getValorGuelta2_formatado() {
		return "R$ " + Formatter.nfPreco.format(valorGuelta2);
	}

	public void setValorGuelta1(double valorGuelta1) {
		this.valorGuelta1 = valorGuelta1;
	}

	public double getValorGuelta2() {
		return valorGuelta2;
	}

	public void setValorGuelta2(double valorGuelta2) {
		this.valorGuelta2 = valorGuelta2;
	}

	public boolean isUsaPoliticaGuelta() {
		return usaPoliticaGuelta;
	}

	public void setUsaPoliticaGuelta(boolean usaPoliticaGuelta) {
		this.usaPoliticaGuelta = usaPoliticaGuelta;
	}
	public ArrayList<Double> getValoresGuelta() {
		// Returns the live list, so additions by a caller change what this object holds.
		return valoresGuelta;
	}
	public void setValoresGuelta(ArrayList<Double> valoresGuelta) {
		this.valoresGuelta = valoresGuelta;
	}
	public String[] getValoresGueltaFormatado() {
		// One formatted entry per list element, including the leading 0. [0.0, 10.0] gives two
		// strings, each prefixed "R$ ".
		String[] ret = new String[valoresGuelta.size()];
		int i = 0;
		for (double item : valoresGuelta) {
			ret[i] = "R$ " + Formatter.nfPreco.format(item);
			i++;
		}
		return ret;
	}

	private int quantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine;
	public int getQuantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine() {
		return quantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine;
	}
	private void setQuantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine(int quantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine) {
		// Recomputes the millisecond limit with the new day count.
		this.quantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine = quantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine;
		dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos = calcularDataMaximaParaItensAtualizadosPeloModuloOnLine();
	}
	public long getDataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos() {
		// Computes only while the field still holds -1. A stored 0 from a failed calculation is
		// returned as it is.
		if (dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos == -1) {
			dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos = calcularDataMaximaParaItensAtualizadosPeloModuloOnLine();
		}

		return dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos;
	}

	private long calcularDataMaximaParaItensAtualizadosPeloModuloOnLine() {
		// Adds the day count, read from Utilitarios.getParametros(), to the last replication time.
		// Replication 01/03 10:00 with 30 days gives 31/03 10:00 in milliseconds. Any failure,
		// including an unparsable date, returns 0.
		try {
			Date dataHoraUltimaReplicacao = Formatter.sdfDateTimeBR.parse(getDataHoraUltimaReplicacao());
			// 86400000 milliseconds per day. The multiplication by the day count is done in long
			// because this constant is long.
			final long milisegundosDoultimoDia = 3600000 * 24;
			final long ajustePorcentual = Utilitarios.getParametros().getQuantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine() * milisegundosDoultimoDia; 
			return dataHoraUltimaReplicacao.getTime() + ajustePorcentual;
		} catch (Exception ex) {
			return 0;
		}
	}

	public boolean isEconomizarEspacoImpressaoPedidos() {
		return economizarEspacoImpressaoPedidos;
	}

	public void setEconomizarEspacoImpressaoPedidos(boolean economizarEspacoImpressaoPedidos) {
		this.economizarEspacoImpressaoPedidos = economizarEspacoImpressaoPedidos;
	}

	public boolean isUsaPoliticaDebitoCreditoTroca() {
		return usaPoliticaDebitoCreditoTroca;
	}

	public void setUsaPoliticaDebitoCreditoTroca(boolean usaPoliticaDebitoCreditoTroca) {
		this.usaPoliticaDebitoCreditoTroca = usaPoliticaDebitoCreditoTroca;
	}
	
	public boolean isCalculaDebitoCreditoPCom5() {
		return calculaDebitoCreditoPCom5;
	}

	public void setCalculaDebitoCreditoPCom5(boolean calculaDebitoCreditoPCom5) {
		this.calculaDebitoCreditoPCom5 = calculaDebitoCreditoPCom5;
	}

	public boolean isExibirNaCapaEncargosPrazoPag() {
		return exibirNaCapaEncargosPrazoPag;
	}

	public void setExibirNaCapaEncargosPrazoPag(boolean exibirNaCapaEncargosPrazoPag) {
		this.exibirNaCapaEncargosPrazoPag = exibirNaCapaEncargosPrazoPag;
	}

	public boolean isExibirObservacoesRetornoTelaPesquisa() {
		return exibirObservacoesRetornoTelaPesquisa;
	}

	public void setExibirObservacoesRetornoTelaPesquisa(boolean exibirObservacoesRetornoTelaPesquisa) {
		this.exibirObservacoesRetornoTelaPesquisa = exibirObservacoesRetornoTelaPesquisa;
	}
	
	public boolean isPermiteCancelarPedidoEnviado() {
		return permiteCancelarPedidoEnviado;
	}

	public void setPermiteCancelarPedidoEnviado(boolean permiteCancelarPedidoEnviado) {
		this.permiteCancelarPedidoEnviado = permiteCancelarPedidoEnviado;
	}

	public boolean isUsaListaDivulgacao() {
		return usaListaDivulgacao;
	}

	public void setUsaListaDivulgacao(boolean usaListaDivulgacao) {
		this.usaListaDivulgacao = usaListaDivulgacao;
	}

	public boolean isListaDivulgacaPesquisaFiltroPorDescricaoProduto() {
		return listaDivulgacaPesquisaFiltroPorDescricaoProduto;
	}

	public void setListaDivulgacaPesquisaFiltroPorDescricaoProduto(boolean listaDivulgacaPesquisaFiltroPorDescricaoProduto) {
		this.listaDivulgacaPesquisaFiltroPorDescricaoProduto = listaDivulgacaPesquisaFiltroPorDescricaoProduto;
	}

	public boolean isListaDivulgacaPesquisaFiltroPorCodigoProduto() {
		return listaDivulgacaPesquisaFiltroPorCodigoProduto;
	}

	public void setListaDivulgacaPesquisaFiltroPorCodigoProduto(boolean listaDivulgacaPesquisaFiltroPorCodigoProduto) {
		this.listaDivulgacaPesquisaFiltroPorCodigoProduto = listaDivulgacaPesquisaFiltroPorCodigoProduto;
	}

	public boolean isListaDivulgacaoExibeEstoque() {
		return listaDivulgacaoExibeEstoque;
	}

	public void setListaDivulgacaoExibeEstoque(boolean listaDivulgacaoExibeEstoque) {
		this.listaDivulgacaoExibeEstoque = listaDivulgacaoExibeEstoque;
	}

	public boolean isListaDivulgacaoConsideraEstoque() {
		return listaDivulgacaoConsideraEstoque;
	}

	public void setListaDivulgacaoConsideraEstoque(boolean listaDivulgacaoConsideraEstoque) {
		this.listaDivulgacaoConsideraEstoque = listaDivulgacaoConsideraEstoque;
	}

	public int getListaDivulgacaoMaxProdutos() {
		// Ten times the stored value, so 99 gives 990. The setter keeps the stored value within 0
		// to 100, so the result lies within 0 to 1000.
		return listaDivulgacaoMaxProdutos*10;
	}

	public void setListaDivulgacaoMaxProdutos(int listaDivulgacaoMaxProdutos) {
		// Out-of-range values are clamped, not rejected: 150 becomes 100 and -5 becomes 0.
		if (listaDivulgacaoMaxProdutos>100) {
			listaDivulgacaoMaxProdutos=100;
		}
		if (listaDivulgacaoMaxProdutos<0) {
			listaDivulgacaoMaxProdutos=0;
		}
		this.listaDivulgacaoMaxProdutos = listaDivulgacaoMaxProdutos;
	}

	public boolean isExibeFotoListaProdutos() {
		return exibeFotoListaProdutos;
	}

	public void setExibeFotoListaProdutos(boolean exibeFotoListaProdutos) {
		this.exibeFotoListaProdutos = exibeFotoListaProdutos;
	}

	public String getCorFundoFotoListaProdutos() {
		try {
			// Checked again on read, and a value that fails Color.parseColor comes back as "".
			Color.parseColor(corFundoFotoListaProdutos);
		} catch (Exception ex) {
			return "";
		}
		return corFundoFotoListaProdutos;
	}

	public void setCorFundoFotoListaProdutos(String corFundoFotoListaProdutos) {
		try {
			// Only a value that Color.parseColor accepts is kept. Anything else, including null,
			// is stored as "".
			Color.parseColor(corFundoFotoListaProdutos);
			this.corFundoFotoListaProdutos = corFundoFotoListaProdutos;
		} catch (Exception ex) {
			this.corFundoFotoListaProdutos="";
		}
	}

	public boolean isConsideraSomaPedidosPendentesValorMinimo() {
		return consideraSomaPedidosPendentesValorMinimo;
	}

	public void setConsideraSomaPedidosPendentesValorMinimo(boolean consideraSomaPedidosPendentesValorMinimo) {
		this.consideraSomaPedidosPendentesValorMinimo = consideraSomaPedidosPendentesValorMinimo;
	}

	public boolean isPermiteGerarNovoPedidoComCortes() {
		return permiteGerarNovoPedidoComCortes;
	}

	public void setPermiteGerarNovoPedidoComCortes(boolean permiteGerarNovoPedidoComCortes) {
		this.permiteGerarNovoPedidoComCortes = permiteGerarNovoPedidoComCortes;
	}

	public String getCodigoClassificacaoPedPedidoCortes() {
		return codigoClassificacaoPedPedidoCortes;
	}

	public void setCodigoClassificacaoPedPedidoCortes(String codigoClassificacaoPedPedidoCortes) {
		this.codigoClassificacaoPedPedidoCortes = codigoClassificacaoPedPedidoCortes;
	}

	public boolean isPermiteRecuperarPedidos() {
		return permiteRecuperarPedidos;
	}

	public void setPermiteRecuperarPedidos(boolean permiteRecuperarPedidos) {
		this.permiteRecuperarPedidos = permiteRecuperarPedidos;
	}

	public int getNumeroMaximoItensMarcadosWidgetPesquisa() {
		return numeroMaximoItensMarcadosWidgetPesquisa;
	}

	public void setNumeroMaximoItensMarcadosWidgetPesquisa(int numeroMaximoItensMarcadosWidgetPesquisa) {
		this.numeroMaximoItensMarcadosWidgetPesquisa = numeroMaximoItensMarcadosWidgetPesquisa;
	}

	public boolean isNaoExibirTributacaoCompartilhamentoPedidos() {
		return naoExibirTributacaoCompartilhamentoPedidos;
	}

	public void setNaoExibirTributacaoCompartilhamentoPedidos(boolean isNaoExibirTributacaoCompartilhamentoPedidos) {
		this.naoExibirTributacaoCompartilhamentoPedidos = isNaoExibirTributacaoCompartilhamentoPedidos;
	}

	public boolean isNaoExibirIconesPcomNaPcom0() {
		return naoExibirIconesPcomNaPcom0;
	}

	public void setNaoExibirIconesPcomNaPcom0(boolean naoExibirIconesPcomNaPcom0) {
		this.naoExibirIconesPcomNaPcom0 = naoExibirIconesPcomNaPcom0;
	}

	public boolean isUsarNovasFuncoesWS() {
		return usarNovasFuncoesWS;
	}

	public void setUsarNovasFuncoesWS(boolean usarNovasFuncoesWS) {
		this.usarNovasFuncoesWS = usarNovasFuncoesWS;
	}

	public boolean isUsaTelaAntigaPesquisaPedidos() {
		return usaTelaAntigaPesquisaPedidos;
	}

	public void setUsaTelaAntigaPesquisaPedidos(boolean usaTelaAntigaPesquisaPedidos) {
		this.usaTelaAntigaPesquisaPedidos = usaTelaAntigaPesquisaPedidos;
	}

	public String getCompartilharEmailPackage() {
		return compartilharEmailPackage;
	}

	public void setCompartilharEmailPackage(String compartilharEmailPackage) {
		this.compartilharEmailPackage = compartilharEmailPackage;
	}

	public String getCompartilharEmailAssunto() {
		return CompartilharEmailAssunto;
	}

	public void setCompartilharEmailAssunto(String compartilharEmailAssunto) {
		CompartilharEmailAssunto = compartilharEmailAssunto;
	}

	public String getCompartilharEmailTexto() {
		return CompartilharEmailTexto;
	}

	public void setCompartilharEmailTexto(String compartilharEmailTexto) {
		CompartilharEmailTexto = compartilharEmailTexto;
	}

	public boolean isBloquearDigitacaoDadosContatoClienteIncompleto() {
		return bloquearDigitacaoDadosContatoClienteIncompleto;
	}

	public void setBloquearDigitacaoDadosContatoClienteIncompleto(boolean bloquearDigitacaoDadosContatoClienteIncompleto) {
		this.bloquearDigitacaoDadosContatoClienteIncompleto = bloquearDigitacaoDadosContatoClienteIncompleto;
	}

	public boolean isBloquearDigitacaoDadosContatoClienteDesatualizado() {
		return bloquearDigitacaoDadosContatoClienteDesatualizado;
	}

	public void setBloquearDigitacaoDadosContatoClienteDesatualizado(boolean bloquearDigitacaoDadosContatoClienteDesatualizado) {
		this.bloquearDigitacaoDadosContatoClienteDesatualizado = bloquearDigitacaoDadosContatoClienteDesatualizado;
	}

	public boolean isPrePreencherDadosContatoClienteDesatualizado() {
		return PrePreencherDadosContatoClienteDesatualizado;
	}

	public void setPrePreencherDadosContatoClienteDesatualizado(boolean prePreencherDadosContatoClienteDesatualizado) {
		PrePreencherDadosContatoClienteDesatualizado = prePreencherDadosContatoClienteDesatualizado;
	}

	private String legendaProdutoRelacionadoTipo0;
	private String legendaProdutoRelacionadoTipo1;
	private String legendaProdutoRelacionadoTipo2;
	private float qtdMediaItensPedido;
	private boolean avisarPedidosSugestoes;
	private int qtdPedidosConsideradosAoSugerirProdutos;
	private boolean sugerirProdutosRelacionadoTipo0;
	private boolean sugerirProdutosRelacionadoTipo1;
	private boolean sugerirProdutosRelacionadoTipo2;
	private int sugerirProdutosPesoProdutoPedidoAnterior;
	private int sugerirProdutosPesoProdutoRelacionadoTipo0;
	private int sugerirProdutosPesoProdutoRelacionadoTipo1;
	private int sugerirProdutosPesoProdutoRelacionadoTipo2;
	private boolean permiteImagensGaleriaPrecadastro;
	private int sugerirProdutosPesoProdutoSugeridoCliente;
	private int sugerirProdutosPesoMinimoProduto;
	private boolean exibirIconesPcomNaPesquisa;
	private String hostComunicacaoWebServicesBkp;
	private String hostComunicacaoModuloVendasOnlineBkp;
	private boolean exibirTelaProdutosVendidos;
	private int tamanhoMaximoArquivoAnexo;
    private boolean exibePrecoUnCatalogo;
	private boolean exibePrecoCompartilharImg;
	private String corCompartilharImgFundo;
	private String corCompartilharImgFundoImg;
	private String corCompartilharImgFundoPreco;
	private String corCompartilharImgFundoRodape;
	private String corCompartilharImgFonteProduto;
	private String corCompartilharImgFonteProdutoSubdescricao;
	private String corCompartilharImgFontePreco;
	private String corCompartilharImgFontePrecoTributos;
	private String corCompartilharImgFonteGeral;
	private boolean limparBarraPesquisaPedido;
	private boolean permiteAlterarTabelaPrecoPorItem;

	public boolean isExibePrecoUnCatalogo() {
		return exibePrecoUnCatalogo;
	}

	public void setExibePrecoUnCatalogo(boolean exibePrecoUnCatalogo) {
		 this.exibePrecoUnCatalogo = exibePrecoUnCatalogo;
	}

	public String getHostComunicacaoModuloVendasOnlineBkp() {
		return hostComunicacaoModuloVendasOnlineBkp;
	}

	public void setHostComunicacaoModuloVendasOnlineBkp(
			String hostComunicacaoModuloVendasOnlineBkp) {
		this.hostComunicacaoModuloVendasOnlineBkp = hostComunicacaoModuloVendasOnlineBkp;
	}

	public String getHostComunicacaoWebServicesBkp() {
		if (hostComunicacaoWebServicesBkp.length() > 7 && !hostComunicacaoWebServicesBkp.substring(0, 7).equalsIgnoreCase("http://"))
			return "http://" + hostComunicacaoWebServicesBkp;
		if (hostComunicacaoWebServicesBkp.length() < 7)
			return "http://" + hostComunicacaoWebServicesBkp;
		return hostComunicacaoWebServicesBkp;
	}

	public void setHostComunicacaoWebServicesBkp(
			String hostComunicacaoWebServicesBkp) {
		this.hostComunicacaoWebServicesBkp = hostComunicacaoWebServicesBkp;
	}

	public boolean isUsaPercentuaisPreDefinidos(String codigoProduto) {
		// Replaces banco with the shared instance before querying.
		banco = BancoDeDados.getInstance(AppJCom.getContext());
		// Não existe para nenhum produto OU Existe para aquele produto
		StringBuilder sql = new StringBuilder().append("SELECT * FROM ( " +
				"SELECT CODPERC FROM TB_PERCENTUAIS WHERE CODPERC NOT IN (SELECT DISTINCT CODPERC FROM TB_PERCENTUAIS_PROD) " +
				"UNION ALL " +
				"SELECT DISTINCT CODPERC FROM TB_PERCENTUAIS_PROD WHERE CODPRODUTO = ? " +
				") ");
		// True when any percentage code applies. That covers codes with no product restriction in
		// TB_PERCENTUAIS_PROD and codes listed for this product.
		Cursor cs = banco.select(sql, codigoProduto);

		boolean retorno = cs.moveToFirst();

		cs.close();

		return retorno;
	}

	public boolean isPermiteAlterarTabelaPrecoPorItem() {
		// Branch price tables take precedence, so per-item changes are off whenever
		// TB_FILIAIS_TABELASPRECOS has rows.
		if (isUsaFilialTabelaPreco())
			return false;
		else
			return permiteAlterarTabelaPrecoPorItem;
	}

	public void setPermiteAlterarTabelaPrecoPorItem(
			boolean permiteAlterarTabelaPrecoPorItem) {
		this.permiteAlterarTabelaPrecoPorItem = permiteAlterarTabelaPrecoPorItem;
	}

	public boolean isUsaProdutoRelacionado() {
		return usaProdutoRelacionado;
	}

	public void setUsaProdutoRelacionado(boolean usaProdutoRelacionado) {
		this.usaProdutoRelacionado = usaProdutoRelacionado;
	}

	public String getLegendaProdutoRelacionadoTipo0() {
		return legendaProdutoRelacionadoTipo0;
	}

	public String getLegendaProdutoRelacionadoTipo0Singular() {
		// The legend with Formatter.removerPluralFrase applied, as is the type 1 singular.
		return Formatter.removerPluralFrase(legendaProdutoRelacionadoTipo0);
	}

	public String getLegendaProdutoRelacionadoTipo1Singular() {
		return Formatter.removerPluralFrase(legendaProdutoRelacionadoTipo1);
	}

	public void setLegendaProdutoRelacionadoTipo0(String legendaProdutoRelacionadoTipo0) {
		this.legendaProdutoRelacionadoTipo0 = legendaProdutoRelacionadoTipo0;
	}

	public String getLegendaProdutoRelacionadoTipo1() {
		return legendaProdutoRelacionadoTipo1;
	}

	public void setLegendaProdutoRelacionadoTipo1(String legendaProdutoRelacionadoTipo1) {
		this.legendaProdutoRelacionadoTipo1 = legendaProdutoRelacionadoTipo1;
	}

	public float getQtdMediaItensPedido() {
		return qtdMediaItensPedido;
	}

	public void setQtdMediaItensPedido(float qtdMediaItensPedido) {
		this.qtdMediaItensPedido = qtdMediaItensPedido;
	}

	public boolean isVerificaQtdMediaItensPedido(){
		// True only for a positive average. The default 0 disables the check.
		return qtdMediaItensPedido > 0;
	}

	public boolean isAvisarPedidosSugestoes() {
		return avisarPedidosSugestoes;
	}

	public void setAvisarPedidosSugestoes(boolean avisarPedidosSugestoes) {
		this.avisarPedidosSugestoes = avisarPedidosSugestoes;
	}

	public String getLegendaProdutoRelacionadoTipo2() {
		return legendaProdutoRelacionadoTipo2;
	}

	public void setLegendaProdutoRelacionadoTipo2(String legendaProdutoRelacionadoTipo2) {
		this.legendaProdutoRelacionadoTipo2 = legendaProdutoRelacionadoTipo2;
	}

	public int getQtdPedidosConsideradosAoSugerirProdutos() {
		return qtdPedidosConsideradosAoSugerirProdutos;
	}

	public void setQtdPedidosConsideradosAoSugerirProdutos(int qtdPedidosConsideradosAoSugerirProdutos) {
		this.qtdPedidosConsideradosAoSugerirProdutos = qtdPedidosConsideradosAoSugerirProdutos;
	}

	public boolean isSugerirProdutosRelacionadoTipo0() {
		return sugerirProdutosRelacionadoTipo0;
	}

	public void setSugerirProdutosRelacionadoTipo0(boolean sugerirProdutosRelacionadoTipo0) {
		this.sugerirProdutosRelacionadoTipo0 = sugerirProdutosRelacionadoTipo0;
	}

	public boolean isSugerirProdutosRelacionadoTipo1() {
		return sugerirProdutosRelacionadoTipo1;
	}

	public void setSugerirProdutosRelacionadoTipo1(boolean sugerirProdutosRelacionadoTipo1) {
		this.sugerirProdutosRelacionadoTipo1 = sugerirProdutosRelacionadoTipo1;
	}

	public boolean isExibirIconesPcomNaPesquisa() {
		return exibirIconesPcomNaPesquisa;
	}

	public boolean isSugerirProdutosRelacionadoTipo2() {
		return sugerirProdutosRelacionadoTipo2;
	}

	public void setSugerirProdutosRelacionadoTipo2(boolean sugerirProdutosRelacionadoTipo2) {
		this.sugerirProdutosRelacionadoTipo2 = sugerirProdutosRelacionadoTipo2;
	}

	public int getSugerirProdutosPesoProdutoPedidoAnterior() {
		return sugerirProdutosPesoProdutoPedidoAnterior;
	}

	public void setSugerirProdutosPesoProdutoPedidoAnterior(
			int sugerirProdutosPesoProdutoPedidoAnterior) {
		this.sugerirProdutosPesoProdutoPedidoAnterior = sugerirProdutosPesoProdutoPedidoAnterior;
	}

	public int getSugerirProdutosPesoProdutoRelacionadoTipo0() {
		return sugerirProdutosPesoProdutoRelacionadoTipo0;
	}

	public void setSugerirProdutosPesoProdutoRelacionadoTipo0(
			int sugerirProdutosPesoProdutoRelacionadoTipo0) {
		this.sugerirProdutosPesoProdutoRelacionadoTipo0 = sugerirProdutosPesoProdutoRelacionadoTipo0;
	}

	public int getSugerirProdutosPesoProdutoRelacionadoTipo1() {
		return sugerirProdutosPesoProdutoRelacionadoTipo1;
	}

	public void setSugerirProdutosPesoProdutoRelacionadoTipo1(
			int sugerirProdutosPesoProdutoRelacionadoTipo1) {
		this.sugerirProdutosPesoProdutoRelacionadoTipo1 = sugerirProdutosPesoProdutoRelacionadoTipo1;
	}

	public int getSugerirProdutosPesoProdutoRelacionadoTipo2() {
		return sugerirProdutosPesoProdutoRelacionadoTipo2;
	}

	public void setSugerirProdutosPesoProdutoRelacionadoTipo2(
			int sugerirProdutosPesoProdutoRelacionadoTipo2) {
		this.sugerirProdutosPesoProdutoRelacionadoTipo2 = sugerirProdutosPesoProdutoRelacionadoTipo2;
	}

	public int getSugerirProdutosPesoProdutoSugeridoCliente() {
		return sugerirProdutosPesoProdutoSugeridoCliente;
	}

	public void setSugerirProdutosPesoProdutoSugeridoCliente(
			int sugerirProdutosPesoProdutoSugeridoCliente) {
		this.sugerirProdutosPesoProdutoSugeridoCliente = sugerirProdutosPesoProdutoSugeridoCliente;
	}

	public boolean isUsaSugestaoVenda() {
		return usaSugestaoVenda;
	}

	public void setUsaSugestaoVenda(boolean usaSugestaoVenda) {
		this.usaSugestaoVenda = usaSugestaoVenda;
	}

	public int getSugerirProdutosPesoMinimoProduto() {
		return sugerirProdutosPesoMinimoProduto;
	}

	public void setSugerirProdutosPesoMinimoProduto(
			int sugerirProdutosPesoMinimoProduto) {
		this.sugerirProdutosPesoMinimoProduto = sugerirProdutosPesoMinimoProduto;
	}

	public void setExibirIconesPcomNaPesquisa(boolean exibirIconesPcomNaPesquisa) {
		this.exibirIconesPcomNaPesquisa = exibirIconesPcomNaPesquisa;
	}

	public boolean isUsaPesquisaLiteral() {
		return usaPesquisaLiteral;
	}

	public void setUsaPesquisaLiteral(boolean usaPesquisaLiteral) {
		this.usaPesquisaLiteral = usaPesquisaLiteral;
	}

	public boolean isPermiteImagensGaleriaPrecadastro() {
		return permiteImagensGaleriaPrecadastro;
	}
	
	public void setPermiteImagensGaleriaPrecadastro(
			boolean permiteImagensGaleriaPrecadastro) {
		this.permiteImagensGaleriaPrecadastro = permiteImagensGaleriaPrecadastro;
	}

	public boolean isValidarDataFaturamentoNoEnvio() {
		return validarDataFaturamentoNoEnvio;
	}

	public void setValidarDataFaturamentoNoEnvio(boolean validarDataFaturamentoNoEnvio) {
		this.validarDataFaturamentoNoEnvio = validarDataFaturamentoNoEnvio;
	}

    public boolean isExibirTelaProdutosVendidos() {
        return exibirTelaProdutosVendidos;
    }

    public void setExibirTelaProdutosVendidos(boolean exibirTelaProdutosVendidos) {
         this.exibirTelaProdutosVendidos = exibirTelaProdutosVendidos;
    }

	public long getTamanhoMaximoArquivoAnexo() {
		try {
			// Megabytes to bytes, computed in long because of the L suffix, so 10 gives 10485760.
			return tamanhoMaximoArquivoAnexo * 1048576L;
		} catch (Exception ex){
			return 10485760L; // coloca como limite padrão = 10MB
		}
	}

	public String getTamanhoMaximoArquivoAnexoMsg() {
		// Builds the message from the configured megabytes, not the converted byte count.
		return "O arquivo não pode ser maior que " + tamanhoMaximoArquivoAnexo +" MB.";
	}

	public void setTamanhoMaximoArquivoAnexo(int tamanhoMaximoArquivoAnexo) {
		this.tamanhoMaximoArquivoAnexo = tamanhoMaximoArquivoAnexo;
	}

	public int getTempoTimerConexaoSucesso() {
		// Seconds to milliseconds, so 30 becomes 30000.
		return tempoTimerConexaoSucesso * 1000;
	}

	public void setTempoTimerConexaoSucesso(int tempoTimerConexaoSucesso) {
		this.tempoTimerConexaoSucesso = tempoTimerConexaoSucesso;
	}

	public int getTempoTimerConexaoErro() {
		return tempoTimerConexaoErro * 1000;
	}

	public void setTempoTimerConexaoErro(int tempoTimerConexaoErro) {
		this.tempoTimerConexaoErro = tempoTimerConexaoErro;
	}

	public int getTempoTimerModuloOnline() {
		return tempoTimerModuloOnline * 1000;
	}

	public void setTempoTimerModuloOnline(int tempoTimerModuloOnline) {
		this.tempoTimerModuloOnline = tempoTimerModuloOnline;
	}

	public String getCorCompartilharImgFundo() {
		return corCompartilharImgFundo;
	}

	public void setCorCompartilharImgFundo(String corCompartilharImgFundo) {
		this.corCompartilharImgFundo = corCompartilharImgFundo;
	}
	
	public String getCorCompartilharImgFundoImg() {
		return corCompartilharImgFundoImg;
	}

	public void setCorCompartilharImgFundoImg(String corCompartilharImgFundoImg) {
		this.corCompartilharImgFundoImg = corCompartilharImgFundoImg;
	}

	public String getCorCompartilharImgFundoPreco() {
		return corCompartilharImgFundoPreco;
	}

	public void setCorCompartilharImgFundoPreco(String corCompartilharImgFundoPreco) {
		this.corCompartilharImgFundoPreco = corCompartilharImgFundoPreco;
	}

	public String getCorCompartilharImgFundoRodape() {
		return corCompartilharImgFundoRodape;
	}

	public void setCorCompartilharImgFundoRodape(
			String corCompartilharImgFundoRodape) {
		this.corCompartilharImgFundoRodape = corCompartilharImgFundoRodape;
	}

	public String getCorCompartilharImgFonteProduto() {
		return corCompartilharImgFonteProduto;
	}

	public void setCorCompartilharImgFonteProduto(
			String corCompartilharImgFonteProduto) {
		this.corCompartilharImgFonteProduto = corCompartilharImgFonteProduto;
	}


	public String getCorCompartilharImgFonteProdutoSubdescricao() {
		return corCompartilharImgFonteProdutoSubdescricao;
	}

	public void setCorCompartilharImgFonteProdutoSubdescricao(
			String corCompartilharImgFonteProdutoSubdescricao) {
		this.corCompartilharImgFonteProdutoSubdescricao = corCompartilharImgFonteProdutoSubdescricao;
	}

	public String getCorCompartilharImgFontePreco() {
		return corCompartilharImgFontePreco;
	}

	public void setCorCompartilharImgFontePreco(String corCompartilharImgFontePreco) {
		this.corCompartilharImgFontePreco = corCompartilharImgFontePreco;
	}

	public String getCorCompartilharImgFontePrecoTributos() {
		return corCompartilharImgFontePrecoTributos;
	}

	public void setCorCompartilharImgFontePrecoTributos(
			String corCompartilharImgFontePrecoTributos) {
		this.corCompartilharImgFontePrecoTributos = corCompartilharImgFontePrecoTributos;
	}

	public String getCorCompartilharImgFonteGeral() {
		return corCompartilharImgFonteGeral;
	}

	public void setCorCompartilharImgFonteGeral(String corCompartilharImgFonteGeral) {
		this.corCompartilharImgFonteGeral = corCompartilharImgFonteGeral;
	}

	public String getTextoCompartilharImgSubTitulo() {
		return textoCompartilharImgSubTitulo;
	}

	public void setTextoCompartilharImgSubTitulo(
			String textoCompartilharImgSubTitulo) {
		this.textoCompartilharImgSubTitulo = textoCompartilharImgSubTitulo;
	}

	public String getTextoCompartilharImgTitulo() {
		return textoCompartilharImgTitulo;
	}

	public void setTextoCompartilharImgTitulo(String textoCompartilharImgTitulo) {
		this.textoCompartilharImgTitulo = textoCompartilharImgTitulo;
	}

	
	public boolean isExibePrecoCompartilharImg() {
		return exibePrecoCompartilharImg;
	}

	public void setExibePrecoCompartilharImg(boolean exibePrecoCompartilharImg) {
		this.exibePrecoCompartilharImg = exibePrecoCompartilharImg;
	}

	public boolean isUsaFilialTabelaPreco() {
		return usaFilialTabelaPreco;
	}

	public void setUsaFilialTabelaPreco(boolean usaFilialTabelaPreco) {
		this.usaFilialTabelaPreco = usaFilialTabelaPreco;
	}

	public boolean isLimparBarraPesquisaPedido() {
		return limparBarraPesquisaPedido;
	}

	public void setLimparBarraPesquisaPedido(boolean limparBarraPesquisaPedido) {
		this.limparBarraPesquisaPedido = limparBarraPesquisaPedido;
	}

    public String getLegendaPedidoStatus(int status) {
        // Statuses 0 to 10 map to their legends. Any other status returns its number as text, so
        // 12 gives "12".
        switch (status) {
            case 0:
                return getLegendaPedidoStatus0();
            case 1:
                return getLegendaPedidoStatus1();
            case 2:
                return getLegendaPedidoStatus2();
            case 3:
                return getLegendaPedidoStatus3();
            case 4:
                return getLegendaPedidoStatus4();
            case 5:
                return getLegendaPedidoStatus5();
            case 6:
                return getLegendaPedidoStatus6();
            case 7:
                return getLegendaPedidoStatus7();
            case 8:
                return getLegendaPedidoStatus8();
            case 9:
                return getLegendaPedidoStatus9();
            case 10:
                return getLegendaPedidoStatus10();
        }
        return String.valueOf(status);
    }
}
