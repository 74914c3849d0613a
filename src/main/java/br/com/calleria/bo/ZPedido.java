/*
 * Holds one order's data in memory: its number, the RCA and ClienteBase it belongs to, and its
 * PrazoPagBase, FormaPagBase, ClassificacaoPedBase and TabelaPrecoBase. It also carries totals,
 * abatimento values, dates and six diasParcela values. The three-argument constructor takes a new
 * order number from the database through Utilitarios, using the RCA's code. It then stores the RCA
 * and client and copies the last-backup value from the stored parameters. All other fields are set
 * through setters, and ZPedidoDAO reads several getters to insert the order row.
 */
package br.com.calleria.bo;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClassificacaoPedBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.FormaPagBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Utilitarios;

import java.util.Date;

public class ZPedido {

	/**
	 * Neither constructor fills this, even though the main constructor receives a BancoDeDados, so
	 * callers must use setBanco if they need it later.
	 */
	private BancoDeDados banco;
	/**
	 * Filled by the main constructor from Utilitarios.retornarCadastroGeral, and written by
	 * ZPedidoDAO as NUMERO_PEDIDO.
	 */
	private String numeroPedido;
	private Rca rca;
	private double saldoDebitoCredito;
	/**
	 * ZPedidoDAO does not read this field; it always writes ENVIAR as 1 on insert.
	 */
	private int enviar;
	private double abatimento;
	private int status;
	private ClienteBase cliente;
	private Date dataHora;
	private Date dataFaturamento;
	private String observacoes;
	private PrazoPagBase prazoPag;
	private ClassificacaoPedBase classificacaoPed;
	private FormaPagBase formaPag;
	private TabelaPrecoBase tabelaPreco;
	private String emailCopia1;
	private String emailCopia2;
	/**
	 * ZPedidoDAO writes DATAHORA_INICIO_PED from the current clock, not from this field.
	 */
	private Date dataHoraInicioPed;
	private int percentualRetorno;
	private double totalPedido;
	private int diasParcela1;
	private int diasParcela2;
	private int diasParcela3;
	private int diasParcela4;
	private int diasParcela5;
	private int diasParcela6;
	private String numeroOrdemCompra;
	/**
	 * Copied once at construction from the parameters' value and written by ZPedidoDAO as
	 * ULTIMO_BACKUP.
	 */
	private int ultimoBackup;
	private double abatimentoDigitado;
	private int versao;
	private String observacoesRetorno;

	public String getNumeroPedido() {
		return numeroPedido;
	}

	public BancoDeDados getBanco() {
		return banco;
	}

	public void setBanco(BancoDeDados banco) {
		this.banco = banco;
	}

	public Rca getRca() {
		return rca;
	}

	public void setRca(Rca rca) {
		this.rca = rca;
	}

	public ClienteBase getCliente() {
		return cliente;
	}

	public void setCliente(ClienteBase cliente) {
		this.cliente = cliente;
	}

	public ClassificacaoPedBase getClassificacaoPed() {
		return classificacaoPed;
	}

	public void setClassificacaoPed(ClassificacaoPedBase classificacaoPed) {
		this.classificacaoPed = classificacaoPed;
	}

	public PrazoPagBase getPrazoPag() {
		return prazoPag;
	}

	public void setPrazoPag(PrazoPagBase prazoPag) {
		this.prazoPag = prazoPag;
	}

	public FormaPagBase getFormaPag() {
		return formaPag;
	}

	public void setFormaPag(FormaPagBase formaPag) {
		this.formaPag = formaPag;
	}

	public TabelaPrecoBase getTabelaPreco() {
		return tabelaPreco;
	}

	public void setTabelaPreco(TabelaPrecoBase tabelaPreco) {
		this.tabelaPreco = tabelaPreco;
	}

	public void setNumeroPedido(String numeroPedido) {
		this.numeroPedido = numeroPedido;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public Date getDataFaturamento() {
		return dataFaturamento;
	}

	public void setDataFaturamento(Date dataFaturamento) {
		this.dataFaturamento = dataFaturamento;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public double getSaldoDebitoCredito() {
		return saldoDebitoCredito;
	}

	public void setSaldoDebitoCredito(double saldoDebitoCredito) {
		this.saldoDebitoCredito = saldoDebitoCredito;
	}

	public double getTotalPedido() {
		return totalPedido;
	}

	public void setTotalPedido(double totalPedido) {
		this.totalPedido = totalPedido;
	}

	public double getAbatimento() {
		return abatimento;
	}

	public void setAbatimento(double abatimento) {
		this.abatimento = abatimento;
	}

	public String getEmailCopia1() {
		return emailCopia1;
	}

	public void setEmailCopia1(String emailCopia1) {
		this.emailCopia1 = emailCopia1;
	}

	public String getEmailCopia2() {
		return emailCopia2;
	}

	public void setEmailCopia2(String emailCopia2) {
		this.emailCopia2 = emailCopia2;
	}

	public Date getDataHoraInicioPed() {
		return dataHoraInicioPed;
	}

	public void setDataHoraInicioPed(Date dataHoraInicioPed) {
		this.dataHoraInicioPed = dataHoraInicioPed;
	}

	public int getVersao() {
		return versao;
	}

	public void setVersao(int versao) {
		this.versao = versao;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getEnviar() {
		return enviar;
	}

	public void setEnviar(int enviar) {
		this.enviar = enviar;
	}

	public int getPercentualRetorno() {
		return percentualRetorno;
	}

	public void setPercentualRetorno(int percentualRetorno) {
		this.percentualRetorno = percentualRetorno;
	}

	public int getDiasParcela1() {
		return diasParcela1;
	}

	public void setDiasParcela1(int diasParcela1) {
		this.diasParcela1 = diasParcela1;
	}

	public int getDiasParcela2() {
		return diasParcela2;
	}

	public void setDiasParcela2(int diasParcela2) {
		this.diasParcela2 = diasParcela2;
	}

	public int getDiasParcela3() {
		return diasParcela3;
	}

	public void setDiasParcela3(int diasParcela3) {
		this.diasParcela3 = diasParcela3;
	}

	public int getDiasParcela4() {
		return diasParcela4;
	}

	public void setDiasParcela4(int diasParcela4) {
		this.diasParcela4 = diasParcela4;
	}

	public int getDiasParcela5() {
		return diasParcela5;
	}

	public void setDiasParcela5(int diasParcela5) {
		this.diasParcela5 = diasParcela5;
	}

	public int getDiasParcela6() {
		return diasParcela6;
	}

	public void setDiasParcela6(int diasParcela6) {
		this.diasParcela6 = diasParcela6;
	}

	public String getNumeroOrdemCompra() {
		return numeroOrdemCompra;
	}

	public void setNumeroOrdemCompra(String numeroOrdemCompra) {
		this.numeroOrdemCompra = numeroOrdemCompra;
	}

	public int getUltimoBackup() {
		return ultimoBackup;
	}

	public void setUltimoBackup(int ultimoBackup) {
		this.ultimoBackup = ultimoBackup;
	}

	public double getAbatimentoDigitado() {
		return abatimentoDigitado;
	}

	public void setAbatimentoDigitado(double abatimentoDigitado) {
		this.abatimentoDigitado = abatimentoDigitado;
	}

	public String getObservacoesRetorno() {
		return observacoesRetorno;
	}

	public void setObservacoesRetorno(String observacoesRetorno) {
		this.observacoesRetorno = observacoesRetorno;
	}

	/**
	 * Requires non-null banco and rca. The order number is fetched first through rca.getCodRca(),
	 * so a failure there throws before any field is set. Exceptions from the number or parameter
	 * lookups propagate to the caller.
	 */
	public ZPedido(BancoDeDados banco, ClienteBase cliente, Rca rca) throws Exception{
		
		this.setNumeroPedido(Utilitarios.retornarCadastroGeral(banco, rca.getCodRca()));
		this.setRca(rca);
		this.setCliente(cliente);
		// The parameters are read through the database's context, and the int is copied, so later
		// parameter changes do not reach this order.
		this.setUltimoBackup(Utilitarios.getParametros(banco.getContext()).getUltimoBackup());
	}

	public ZPedido(String numeroPedido) {
	}

}
