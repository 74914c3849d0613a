package br.com.calleria.bo;

import android.graphics.Color;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.Date;

/**
 * Accessors for the app's configuration flags, guelta values, product list
 * settings and contact-data rules, plus the helper that computes the cutoff
 * time for items updated by the online module.
 */
public class Parametros {
	private double valorGuelta1;
	private double valorGuelta2;
	private boolean usaPoliticaGuelta;
	private boolean exibirNaCapaEncargosPrazoPag;
	private boolean exibirObservacoesRetornoTelaPesquisa;
	private boolean permiteCancelarPedidoEnviado;

	private boolean usaListaDivulgacao;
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
	
	private boolean usaPoliticaDebitoCreditoTroca;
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
	private boolean usarNovasFuncoesWS;
	private boolean usaTelaAntigaPesquisaPedidos;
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

	/**
	 * Uses the same "R$ " prefix and Formatter.nfPreco format as getValoresGueltaFormatado, so
	 * single values and list entries display identically.
	 */
	public String getValorGuelta1_formatado() {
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

	/**
	 * This list is stored and returned by reference, so changes made by a caller are visible
	 * through this object.
	 */
	private ArrayList<Double> valoresGuelta;
	public ArrayList<Double> getValoresGuelta() {
		return valoresGuelta;
	}
	public void setValoresGuelta(ArrayList<Double> valoresGuelta) {
		this.valoresGuelta = valoresGuelta;
	}
	/**
	 * Produces one "R$ "-prefixed string per guelta value, keeping the list order. An empty list
	 * gives an empty array. setValoresGuelta must have been called with a non-null list first,
	 * because size() is called on it directly.
	 */
	public String[] getValoresGueltaFormatado() {
		String[] ret = new String[valoresGuelta.size()];
		int i = 0;
		// Each element is unboxed from Double to double, so a null entry in the list throws here.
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
	/**
	 * The field is assigned before the recalculation. The calculation reads the day count through
	 * Utilitarios.getParametros(), so it only sees the new value when that call returns this
	 * object.
	 */
	private void setQuantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine(int quantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine) {
		this.quantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine = quantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine;
		dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos = calcularDataMaximaParaItensAtualizadosPeloModuloOnLine();
	}

	/**
	 * -1 means the value has not been computed yet, and only that value makes the getter compute
	 * it. A 0 produced by a failed calculation is kept as it is until the setter runs again.
	 */
	private long dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos = -1;//Será calculado juntamente com o set da quantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine
	/**
	 * Computes the value lazily on first access and caches it. Later calls return the cached value
	 * even if the replication time changes, until the day-count setter recalculates.
	 */
	public long getDataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos() {
		if (dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos == -1) {
			dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos = calcularDataMaximaParaItensAtualizadosPeloModuloOnLine();
		}

		return dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos;
	}

	/**
	 * Returns the last replication time plus the configured number of days, in epoch milliseconds.
	 * For example, with 3 days the result is that parsed time plus 259,200,000 ms. Any failure
	 * returns 0, including a parse error or a missing replication time.
	 */
	private long calcularDataMaximaParaItensAtualizadosPeloModuloOnLine() {
		try {
			// The text must match Formatter.sdfDateTimeBR exactly. Otherwise parse throws and the
			// method falls back to 0.
			Date dataHoraUltimaReplicacao = Formatter.sdfDateTimeBR.parse(getDataHoraUltimaReplicacao());
			// 3600000 * 24 = 86,400,000 is evaluated in int arithmetic and fits well below
			// Integer.MAX_VALUE.
			final long milisegundosDoultimoDia = 3600000 * 24;
			// The day count is read through Utilitarios.getParametros() rather than from this
			// field. An int times a long is computed as a long, so a large day count cannot
			// overflow int here.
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

	/**
	 * The stored value is in the range 0..100 and is scaled by 10 on the way out, so callers
	 * receive 0..1000. For example, a stored 7 gives 70 and a stored 100 gives 1000.
	 */
	public int getListaDivulgacaoMaxProdutos() {
		return listaDivulgacaoMaxProdutos*10;
	}

	/**
	 * Clamps the input to the range 0..100 before storing it. For example, 150 is stored as 100
	 * (read back as 1000), and -5 is stored as 0 (read back as 0).
	 */
	public void setListaDivulgacaoMaxProdutos(int listaDivulgacaoMaxProdutos) {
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

	/**
	 * Validates again on every read, because the field starts as null before any setter call. Any
	 * value that Color.parseColor rejects is returned as an empty string, so callers get either a
	 * parseable color or "".
	 */
	public String getCorFundoFotoListaProdutos() {
		try {
			// The result is discarded; the call only serves as a validity check that throws on bad
			// input.
			Color.parseColor(corFundoFotoListaProdutos);
		} catch (Exception ex) {
			return "";
		}
		return corFundoFotoListaProdutos;
	}

	/**
	 * Stores the value only if Color.parseColor accepts it, for example "#RRGGBB" or "#AARRGGBB".
	 * Anything else, including null, is replaced by an empty string instead of being kept.
	 */
	public void setCorFundoFotoListaProdutos(String corFundoFotoListaProdutos) {
		try {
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
}
