/*
 * Parses a pipe-delimited record of type "808" into order number, sale date, client, code and
 * description pairs for classification, payment term and payment form, notes, ERP order number and
 * update timestamp. Fields are public and are also exposed through accessors. setAtributos resets
 * all fields through the public setAtributosNull and checks the column count and type. It parses
 * both dates before assigning anything, then copies the text columns.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;

import java.text.DateFormat;
import java.util.Date;

public class VendaFuturaBase
{
	/**
	 * Public, so callers can read and write these fields without going through the accessors.
	 */
	public String numeroPedido;
	public Date data;
	public String codCliente;
	public String observacao;
	public String numeroPedidoERP;
	public Date dataHoraAtualizacao;
	public String codClassificacaoPed;
	public String codPrazoPag;
	public String codFormaPag;
	public String ClassificacaoPed;
	public String PrazoPag;
	public String FormaPag;
	

	public String getCodClassificacaoPed() {
		return codClassificacaoPed;
	}

	public void setCodClassificacaoPed(String codClassificacaoPed) {
		this.codClassificacaoPed = codClassificacaoPed;
	}

	public String getCodPrazoPag() {
		return codPrazoPag;
	}

	public void setCodPrazoPag(String codPrazoPag) {
		this.codPrazoPag = codPrazoPag;
	}

	public String getCodFormaPag() {
		return codFormaPag;
	}

	public void setCodFormaPag(String codFormaPag) {
		this.codFormaPag = codFormaPag;
	}

	public String getClassificacaoPed() {
		return ClassificacaoPed;
	}

	public void setClassificacaoPed(String classificacaoPed) {
		ClassificacaoPed = classificacaoPed;
	}

	public String getPrazoPag() {
		return PrazoPag;
	}

	public void setPrazoPag(String prazoPag) {
		PrazoPag = prazoPag;
	}

	public String getFormaPag() {
		return FormaPag;
	}

	public void setFormaPag(String formaPag) {
		FormaPag = formaPag;
	}

	public String getNumeroPedido() {
		return numeroPedido;
	}

	public void setNumeroPedido(String numeroPedido) {
		this.numeroPedido = numeroPedido;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getCodCliente() {
		return codCliente;
	}

	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getNumeroPedidoERP() {
		return numeroPedidoERP;
	}

	public void setNumeroPedidoERP(String numeroPedidoERP) {
		this.numeroPedidoERP = numeroPedidoERP;
	}

	public Date getDataHoraAtualizacao() {
		return dataHoraAtualizacao;
	}

	public void setDataHoraAtualizacao(Date dataHoraAtualizacao) {
		this.dataHoraAtualizacao = dataHoraAtualizacao;
	}

	/**
	 * Public, unlike the reset in the other record classes; setAtributos calls it before parsing
	 * so no earlier values survive.
	 */
	public void setAtributosNull()
	{
		this.numeroPedido = null;
		this.data = null;
		this.codCliente = null;
		this.observacao = null;
		this.numeroPedidoERP = null;
		this.dataHoraAtualizacao = null;
		this.codClassificacaoPed = null;
		this.codPrazoPag = null;
		this.codFormaPag = null;
		this.ClassificacaoPed = null;
		this.PrazoPag = null;
		this.FormaPag = null;

	}

	/**
	 * Layout de importacao para a tabela venda_futura
	 * 
	 * 0 - Tipo de registro [3] OBRIGATORIO
	 * 1 - numeroPedido [20] OBRIGATORIO
	 * 2 - data [10] OBRIGATORIO - dd/mm/yyyy 
	 * 3 - codCliente [20] OBRIGATORIO
	 * 4 - codClassificacaoPed
	 * 5 - ClassificacaoPed
	 * 6 - codPrazoPag
	 * 7 - PrazoPag
	 * 8 - codFormaPag
	 * 9 - FormaPag
	 * 10 - observacao [256] OPCIONAL
	 * 11 - numeroPedidoERP[20] OBRIGATORIO
	 * 12 - dataHoraAtualizacao[19] OBRIGATORIO
	 */
	public void setAtributos(String linhaRegistro) throws Exception
	{
		
		// Holds the line for the error messages raised during the date checks; it is the same
		// string as linhaRegistro.
		String registroLido = linhaRegistro;
		
		setAtributosNull();

		String[] linha = linhaRegistro.split("\\|", -1);

		// Accepts 13 columns, or 14 when an extra leading column precedes "808"; with 14 columns
		// and "808" first, the extra column trails and the line is rejected.
		if ((linha.length != 13 && linha.length != 14) || (linha.length == 14 && linha[0].equals("808")))
			throw new Exception("VendaFuturaBase: quantidade de colunas inválida!\n" + linhaRegistro);

		int nc = (linha.length == 13 ? 0 : 1);
		if (!linha[nc].equals("808")) throw new Exception("VendaFuturaBase: tipo de registro inválido!\n" + linhaRegistro);
		
		DateFormat formatoData = Formatter.sdfDateBR;
		// Reads column 12; this local shadows the field data, so the field writes below go through
		// this.data.
		String data = linha[12 + nc];
		
		if (data == null || data.equals("") || linha[12 + nc].length() != 19)
		{
			throw new Exception("VendaFuturaBase: data da venda vazia ou inválida!\n" + registroLido);
		}
		
		Date d = null;
		try {
			// Column 2 is checked only by this parse with the shared Formatter.sdfDateBR; it gets
			// no separate length check.
			d = formatoData.parse(linha[2 + nc]);
		} catch (Exception e) {
			throw new Exception("VendaFuturaBase: data da venda do cliente inválida!\n" + registroLido);
		}

		// The update timestamp in column 12 must be 19 characters long and must parse with the
		// shared Formatter.sdfDateTimeBanco.
		DateFormat formatoDataAtualizacao = Formatter.sdfDateTimeBanco;
		String dataAtualizacaoConvertida = linha[12 + nc];
		
		if (dataAtualizacaoConvertida == null || dataAtualizacaoConvertida.equals("") || linha[12 + nc].length() != 19)
		{
			throw new Exception("VendaFuturaBase: data da ultima atualização da venda vazia ou inválida!\n" + registroLido);
		}
		
		Date dA = null;
		try
		{
			dA = formatoDataAtualizacao.parse(linha[12 + nc]);
		}
		catch (Exception e)
		{
			// Rewrapping drops the parse exception's cause and keeps only the message and the full
			// line.
			throw new Exception("VendaFuturaBase: data da ultima atualização da venda inválida!\n" + registroLido);
		}

		// Reached only after both dates parse, and no step from here on can throw, so a line
		// either fills every field or leaves them all reset.
		this.numeroPedido = linha[nc + 1];
		this.data = d;
		this.codCliente = linha[nc + 3];
		// Codes and descriptions alternate in the line, code first, so columns 4 to 9 map to the
		// classification, term and form pairs.
		this.codClassificacaoPed = linha[nc + 4];
		this.ClassificacaoPed = linha[nc + 5];
		this.codPrazoPag = linha[nc + 6];
		this.PrazoPag = linha[nc + 7];		
		this.codFormaPag = linha[nc + 8];		
		this.FormaPag = linha[nc + 9];
		this.observacao = linha[nc + 10];
		// Copied even when blank; the layout marks it mandatory, but nothing here checks it.
		this.numeroPedidoERP = linha[nc + 11];
		this.dataHoraAtualizacao = dA;
	}
}
