package br.com.calleria.bo;
import br.com.calleria.util.Formatter;

/**
 * Holds parameter values as plain fields. The getters return stored values unchanged, with two
 * exceptions: the two pre-registration indicator strings are padded on read, and setting the
 * replication date also recomputes a derived millisecond limit. No setter validates, trims or
 * converts its input.
 */
public class Parametros {

	private boolean usaClienteTabelaPreco;

	private boolean usaClientePromotor;

	private String legendaCabecalhoSeletorLivre;

	private String legendaSeletorLivre1;
	private String legendaSeletorLivre2;
	private String legendaSeletorLivre3;

	private boolean permiteDuplicarPedido;
	private boolean permiteAlterarPedidoEnviado;
	private boolean utilizaProntaEntrega;
	private boolean carregaPcom0PrecoMinimo;
	private boolean habilitarDataDeTroca;
	private boolean consideraImpostoICMSMarkup;
	private boolean habilitaObservacao1Obrigatoria;
	private boolean habilitaObservacao2Obrigatoria;
	private boolean habilitaObservacao3Obrigatoria;
	private boolean usaPcomPromoPeriodoPrazoPag;

	/**
	 * The decimal-place counts are stored as given, with no range check. Negative or very large
	 * values reach whatever rounding code reads them.
	 */
	private int casasDecimaisArrendondamentoSt;
	private int casasDecimaisPercentualDesconto;
	private int casasDecimaisArrendondamentoStCredito;
	private int casasDecimaisArrendondamentoStBase;

	/**
	 * The date and time fields are kept as raw strings and never parsed in this class, so their
	 * format is whatever the caller supplies.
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
	 * Stored as a single string. Any splitting into individual entries is left to the caller.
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
	/**
	 * Status legends run from 0 to 10, but the colour legends below stop at 8. No colour is held
	 * here for statuses 9 and 10.
	 */
	private String legendaPedidoStatus10;

	/**
	 * Only statuses 0 to 8 have a colour field. A lookup by status number must not assume a colour
	 * exists for every legend.
	 */
	private String corLegendaPedidoStatus0;
	private String corLegendaPedidoStatus1;
	private String corLegendaPedidoStatus2;
	private String corLegendaPedidoStatus3;
	private String corLegendaPedidoStatus4;
	private String corLegendaPedidoStatus5;
	private String corLegendaPedidoStatus6;
	private String corLegendaPedidoStatus7;
	private String corLegendaPedidoStatus8;

	/**
	 * Starts at -1 and keeps that value until setDataHoraUltimaReplicacao runs for the first time.
	 * Readers of this field should treat -1 as "not yet calculated" rather than as a real instant.
	 */
	private long dataMaximaParaItensAtualizadosPeloModuloOnLineEmMilisegundos = -1;

	private String legendaGruposProdutos1;
	private String legendaGruposProdutos2;
	private String legendaGruposProdutos3;

	private String dataHoraUltimaReplicacao;
	private String dataHoraExportacaoDados;

	private String camposObrigatoriosPreCadastro;
	private String camposPreenchimentoAutomaticoPreCadastro;

	/**
	 * Stored as text with no parsing or date check applied here.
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
	 * Private getter, so this flag cannot be read from outside the class.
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
	 * True only when both isUsaAtualizacao and isUsaAtualizacaoItens return true. Because &&
	 * short-circuits, isUsaAtualizacaoItens is never called when isUsaAtualizacao is false.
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
		// The field must be assigned before the recalculation runs, so that any read of
		// dataHoraUltimaReplicacao inside calcularDataMaximaParaItensAtualizadosPeloModuloOnLine
		// sees the new value rather than the previous one. This setter is the only place shown
		// that refreshes the derived millisecond limit, so changing the replication date by any
		// other route would leave the limit stale.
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
		// Padding is applied on every read and the stored field is left as it was set. For
		// example, a stored value of 3 characters comes back as those 3 characters followed by 40
		// '2' characters, giving 43 in all.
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
		// This uses the same 43-position width and '2' fill as getCamposObrigatoriosPreCadastro,
		// so both strings line up position by position. A change to the width or the fill
		// character in one getter should be made in the other as well.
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
	 * Status legends 0 and 1 have public setters, while the setters for the other status legends
	 * are private. Only these two can be changed from outside the class.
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
	 * All colour legend setters are public, unlike most setters in this class, so any caller can
	 * overwrite them after loading.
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

}
