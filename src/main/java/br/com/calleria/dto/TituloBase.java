/*
 * Parses a pipe-delimited record of type "007" into client, identification, issue and due dates,
 * total and updated amounts, payment form, notes, qrCode, linhaDigitavel and update timestamp.
 * setAtributos resets the parsed fields and checks the column count and record type. It validates
 * and parses all three dates before assigning anything, then copies the text columns and converts
 * both amounts. Finally it stores the caller's request timestamp string and the raw line itself,
 * so the received content is kept alongside the parsed values.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.text.DateFormat;
import java.util.Date;

public class TituloBase
{
	private String codTitulo;
	private String codCliente;
	private String identificacao;
	private Date dataEmissao;
	private Date dataVencimento;
	private Double valorTotal;
	private Double valorAtualizado;
	private String formaPag;
	private String observacoes;
	private String qrCode;
	private String linhaDigitavel;
	private Date dataHoraAtualziacao;
	

	/**
	 * Set from the caller's argument to setAtributos, not parsed from the line.
	 */
	private String dataHoraRequisicao;
	/**
	 * The full raw line passed to the last setAtributos call that got through every parse.
	 */
	private String conteudoRecebidoQuandoAtualizado;
	
	public void setCodTitulo(String codTitulo){
		this.codTitulo = codTitulo;
	}
	
	public void setCodCliente(String codCliente){
		this.codCliente = codCliente;
	}

	public void setIdentificacao(String identificacao){
		this.identificacao = identificacao;
	}
	
	public void setDataEmissao(Date dataEmissao){
		this.dataEmissao = dataEmissao;
	}
	
	public void setDataVencimento(Date dataVencimento){
		this.dataVencimento = dataVencimento;
	}

	public void setValorTotal(Double valorTotal){
		this.valorTotal = valorTotal;
	}

	public void setValorAtualizado(Double valorAtualizado){
		this.valorAtualizado = valorAtualizado;
	}

	
	public void setFormaPag(String formaPag){
		this.formaPag = formaPag;
	}

	public void setObservacoes(String observacoes){
		this.observacoes = observacoes;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getLinhaDigitavel() {
		return linhaDigitavel;
	}

	public void setLinhaDigitavel(String linhaDigitavel) {
		this.linhaDigitavel = linhaDigitavel;
	}
	
	public void setDataHoraAtualizacao(Date dataHoraAtualziacao){
		this.dataHoraAtualziacao = dataHoraAtualziacao;
	}
	

	public void setDataHoraRequisicao(String dataHoraRequisicao) {
		this.dataHoraRequisicao = dataHoraRequisicao;
	}
	
	public void setConteudoRecebidoQuandoAtualizado(String conteudoRecebidoQuandoAtualizado){
		this.conteudoRecebidoQuandoAtualizado = conteudoRecebidoQuandoAtualizado;
	}

	public String getCodTitulo(){
		return codTitulo;
	}
	
	public String getCodCliente(){
		return codCliente;
	}
	
	
	public String getIdentificacao(){
		return identificacao;
	}
	
	public Date getDataEmissao(){
		return dataEmissao;
	}
	
	public Date getDataVencimento(){
		return dataVencimento;
	}

	public Double getValorTotal(){
		return valorTotal;
	}
	public Double getValorAtualizado(){
		return valorAtualizado;
	}
	
	public String getFormaPag() {
		return formaPag;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public Date  getDataHoraAtualizacao(){
		return dataHoraAtualziacao;
	}
	
	public String getDataHoraRequisicao(){
		return dataHoraRequisicao;
	}
	
	public String getConteudoRecebidoQuandoAtualizado(){
		return conteudoRecebidoQuandoAtualizado ;
	}
	
	/**
	 * Clears every parsed field but not dataHoraRequisicao or conteudoRecebidoQuandoAtualizado,
	 * which keep their previous values if the parse then fails.
	 */
	private void setAtributosNull()
	{
		codTitulo = null;
		codCliente = null;
		identificacao = null;
		dataEmissao = null;
		dataVencimento = null;
		// Both amounts reset to 0.0 rather than null, so right after a reset the Double getters
		// return 0.0.
		valorTotal = valorAtualizado = 0.;
		formaPag = null;
		observacoes = null;
		qrCode = null;
		linhaDigitavel = null;
		dataHoraAtualziacao = null;
	}

	/*
	 * Layout de importacao para a tabela titulo (registro 007)
	 * codTitulo|codCliente|identificacao|dataEmissao|dataVencimento|valorTotal|valorAtualizado|formaPag|observacoes|qrCode|linhaDigitavel|dataHoraAtualizacao
	 * 
	 * 0 - Tipo de registro [3] OBRIGATORIO
	 * 1 - Codigo Titulo [20] OBRIGATORIO
	 * 2 - CodCliente [15] OBRIGATORIO
	 * 3 - Identificacao [20] OBRIGATORIO - Digitos Verificadores [10] OBRIGATORIO - Não pode ser nulo
	 * 4 - DataEmissao [10] OBRIGATORIO
	 * 5 - DataVencimento [10] OBRIGATORIO
	 * 6 - ValorTotal [20] OBRIGATORIO
	 * 7 - ValorAtualizado [20] OBRIGATORIO
	 * 8 - Forma de Pagamento OBRIGATORIO
	 * 9 - Observacoes [100] OPCIONAL
	 * 10 - QRCode OPCIONAL
	 * 11 - LinhaDigitavel OPCIONAL
	 * 12 - dataHoraAtualizacao [19] OBRIGATORIO
	 */

	public void setAtributos(String linhaRegistro, String dataHoraRequisicao) throws Exception
	{
		setAtributosNull();

		String[] linha = linhaRegistro.split("\\|", -1);

		// Accepts 13 columns, or 14 when a leading column precedes "007"; unlike the date errors
		// below, these two errors omit the line.
		if ((linha.length != 13 && linha.length != 14) || (linha.length == 14 && linha[0].equals("007")))
			throw new Exception("TituloBase: quantidade de colunas inválida!");

		int nc = (linha.length == 13 ? 0 : 1);
		
		if (!linha[nc].equals("007")) throw new Exception("TituloBase: tipo de registro inválido!");
		
		// A new formatter per call with pattern dd/MM/yyyy, used for both the issue and the due
		// date.
		DateFormat formatoData = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
		String dataE = linha[nc + 4];
		// Requires exactly 10 characters before parsing, so "1/2/2024" (8 characters) is rejected
		// without reaching parse.
		if (dataE == null || dataE.equals("") || linha[nc + 4].length() != 10){
			throw new Exception("TituloBase: data de emissão vazia ou inválida!\n"+ linhaRegistro);
		}
		Date dE = null;
		try {
			dE = formatoData.parse(linha[nc + 4]);
		} catch (Exception e) {
			throw new Exception("TituloBase: data de emissão inválida!\n"+ linhaRegistro);
		}
	
		String dataV = linha[nc + 5];
		if (dataV == null || dataV.equals("") || linha[nc + 5].length() != 10){
			throw new Exception("TituloBase: data de vencimento vazia ou inválida!\n"+ linhaRegistro);
		}
		Date dV = null;
		try {
			dV = formatoData.parse(linha[nc + 5]);
		} catch (Exception e) {
			throw new Exception("TituloBase: data de vencimento inválida!\n"+ linhaRegistro);
		}
		
		// The update timestamp uses the shared Formatter.sdfDateTimeBanco and must be exactly 19
		// characters long.
		DateFormat formatoDataAtualizacao = Formatter.sdfDateTimeBanco;
		String dataA = linha[nc + 12];
		if (dataA == null || dataA.equals("") || linha[nc + 12].length() != 19){
			throw new Exception("TituloBase: data de atualização vazia ou inválida!\n"+ linhaRegistro);
		}
		Date dA = null;
		try {
			dA = formatoDataAtualizacao.parse(linha[nc + 12]);
		} catch (Exception e) {
			throw new Exception("TituloBase: data de atualização inválida!\n"+ linhaRegistro);
		}
		
		// Reached only after all three dates parse, so a bad date leaves every parsed field at its
		// reset value.
		codTitulo = linha[nc + 1];
		codCliente = linha[nc + 2];
		identificacao = linha[nc + 3];
		dataEmissao = dE;
		dataVencimento = dV;
		// Commas become dots, so "1500,75" parses to 1500.75. A blank value throws, and so does a
		// grouped value such as "1.500,75", which becomes "1.500.75". Either failure comes after
		// the text fields and dates above are already set.
		valorTotal = Double.parseDouble(linha[nc + 6].replace(",", "."));
		valorAtualizado = Double.parseDouble(linha[nc + 7].replace(",", "."));
		formaPag = linha[nc+8];
		observacoes = linha[nc + 9];
		qrCode = linha[nc + 10];
		linhaDigitavel = linha[nc + 11];
		dataHoraAtualziacao = dA;
		
		// Stored last, so these two change only when the whole line has parsed.
		this.setDataHoraRequisicao(dataHoraRequisicao);
		this.setConteudoRecebidoQuandoAtualizado(linhaRegistro);
	}
}
