/*
 * Parses a pipe-delimited sale record of type "805" into order, client, classification, payment
 * term, payment form, origin, ERP order, notaFiscal, status, a validity flag and a commission
 * amount. The accessors let callers read or replace each value. setAtributos resets every field,
 * checks the column count and type, and validates and parses the sale date before assigning any
 * field. It then copies the text columns in order and converts the last two.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;

import java.text.DateFormat;
import java.util.Date;

public class VendaBase
{
	private String numeroPedido;
	private Date data;
	private String codCliente;
	private String razaoSocial;
	private String codClassificacaoPed;
	private String classificacaoPed;
	private String codPrazoPag;
	private String prazoPag;
	private String codFormaPag;
	private String formapag;
	/**
	 * Capitalised field name; setObservacao assigns it without this. because the parameter name
	 * differs in case.
	 */
	private String Observacao;
	private String origemPedido;
	private String numeroPedidoERP;
	private String notaFiscal;
	private String status;
	/**
	 * True only when column 16 is exactly "1".
	 */
	private boolean vendaValida;
	/**
	 * Parsed from column 17 with Double.parseDouble, so it uses a dot as the decimal separator.
	 */
	private double valorComissao;

	/**
	 * @return the valorComissao
	 */
	public double getValorComissao() {
		return valorComissao;
	}

	/**
	 * @param valorComissao the valorComissao to set
	 */
	public void setValorComissao(double valorComissao) {
		this.valorComissao = valorComissao;
	}

	public String getNumeroPedido()
	{
		return numeroPedido;
	}

	public Date getData()
	{
		return data;
	}

	public String getCodCliente()
	{
		return codCliente;
	}

	public String getRazaoSocial()
	{
		return razaoSocial;
	}

	public String getCodClassificacaoPed()
	{
		return codClassificacaoPed;
	}

	public String getClassificacaoPed()
	{
		return classificacaoPed;
	}

	public String getCodPrazoPag()
	{
		return codPrazoPag;
	}

	public String getPrazoPag()
	{
		return prazoPag;
	}

	public String getCodFormaPag()
	{
		return codFormaPag;
	}

	public String getFormapag()
	{
		return formapag;
	}

	public String getObservacao()
	{
		return Observacao;
	}

	public String getOrigemPedido()
	{
		return origemPedido;
	}

	public String getNumeroPedidoERP()
	{
		return numeroPedidoERP;
	}

	public String getNotaFiscal()
	{
		return notaFiscal;
	}

	public String getStatus()
	{
		return status;
	}

	public boolean isVendaValida()
	{
		return vendaValida;
	}

	public void setNumeroPedido(String numeroPedido)
	{
		this.numeroPedido = numeroPedido;
	}

	public void setData(Date data)
	{
		this.data = data;
	}

	public void setCodCliente(String codCliente)
	{
		this.codCliente = codCliente;
	}

	public void setRazaoSocial(String razaoSocial)
	{
		this.razaoSocial = razaoSocial;
	}

	public void setCodClassificacaoPed(String codClassificacaoPed)
	{
		this.codClassificacaoPed = codClassificacaoPed;
	}

	public void setClassificacaoPed(String classificacaoPed)
	{
		this.classificacaoPed = classificacaoPed;
	}

	public void setCodPrazoPag(String codPrazoPag)
	{
		this.codPrazoPag = codPrazoPag;
	}

	public void setPrazoPag(String prazoPag)
	{
		this.prazoPag = prazoPag;
	}

	public void setCodFormaPag(String codFormaPag)
	{
		this.codFormaPag = codFormaPag;
	}

	public void setFormapag(String formapag)
	{
		this.formapag = formapag;
	}

	public void setObservacao(String observacao)
	{
		Observacao = observacao;
	}

	public void setOrigemPedido(String origemPedido)
	{
		this.origemPedido = origemPedido;
	}

	public void setNumeroPedidoERP(String numeroPedidoERP)
	{
		this.numeroPedidoERP = numeroPedidoERP;
	}

	public void setNotaFiscal(String notaFiscal)
	{
		this.notaFiscal = notaFiscal;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setVendaValida(boolean vendaValida)
	{
		this.vendaValida = vendaValida;
	}

	/**
	 * Called first by setAtributos, so no values from a previously parsed line survive a new call.
	 */
	private void setAtributosNull()
	{
		numeroPedido = null;
		data = null;
		codCliente = null;
		razaoSocial = null;
		codClassificacaoPed = null;
		classificacaoPed = null;
		codPrazoPag = null;
		prazoPag = null;
		codFormaPag = null;
		formapag = null;
		Observacao = null;
		origemPedido = null;
		numeroPedidoERP = null;
		notaFiscal = null;
		status = null;
		vendaValida = false;
		valorComissao = 0;
	}

	/*
	 * Layout de importacao para vendas (registro 805)
	 * 
	 * 0 - Tipo de registro [3] OBRIGATORIO
	 * 1 - numeroPedido [20] OBRIGATORIO
	 * 2 - data [10] OBRIGATORIO
	 * 3 - codCliente [20] OBRIGATORIO
	 * 4 - razaoSocial [50] OPCIONAL
	 * 5 - codClassificacaoPed [10] OPCIONAL
	 * 6 - classificacaoPed [50] OPCIONAL
	 * 7 - codPrazoPag [20] OPCIONAL
	 * 8 - prazoPag [50] OPCIONAL
	 * 9 - codFormaPag [20] OPCIONAL
	 * 10 - formapag [50] OPCIONAL
	 * 11 - Observacao [100] OPCIONAL
	 * 12 - origemPedido [50] OPCIONAL
	 * 13 - numeroPedidoERP [20] OPCIONAL
	 * 14 - notaFiscal [20] OPCIONAL
	 * 15 - status [100] OPCIONAL
	 * 16 - vendaValida [1] OBRIGATORIO
	 * 17 - Valor Comissão [15, 2] OBRIGATORIO
	 */

	public void setAtributos(String linhaRegistro) throws Exception
	{
		setAtributosNull();

		String[] linha = linhaRegistro.split("\\|", -1);

		// Accepts 18 columns, or 19 when an extra leading column precedes "805"; unlike the date
		// errors, these count and type errors do not include the line.
		if ((linha.length != 18 && linha.length != 19) || (linha.length == 19 && linha[0].equals("805")))
			throw new Exception("VendaBase: quantidade de colunas inválida!");

		// nc is 1 only in the 19-column case, which shifts every later index by one; numeroPedido
		// is then read from linha[2].
		int nc = (linha.length == 18 ? 0 : 1);
		
		if (!linha[nc].equals("805")) throw new Exception("VendaBase: tipo de registro inválido!");
		
		// Uses the shared Formatter.sdfDateBR instead of a new formatter; the text must be exactly
		// 10 characters before it is parsed.
		DateFormat formatoData = Formatter.sdfDateBR;
		String dataVenda = linha[nc + 2];
		if (dataVenda == null || dataVenda.equals("") || linha[nc + 2].length() != 10){
			throw new Exception("VendaBase: data da venda vazia ou inválida!\n"+ linhaRegistro);
		}
		// Parsed before any field is assigned, so a bad date leaves every field at its reset
		// value.
		Date d = null;
		try {
			d = formatoData.parse(linha[nc + 2]);
		} catch (Exception e) {
			// The original parse exception is discarded; only the message and the line remain.
			throw new Exception("VendaBase: data da venda inválida!\n"+ linhaRegistro);
		}

		// Column 1 maps straight to numeroPedido; columns 4 to 15 are copied as text without
		// trimming or length checks.
		numeroPedido = linha[nc + 1];
		data = d;
		codCliente = linha[nc + 3];
		razaoSocial = linha[nc + 4];
		codClassificacaoPed = linha[nc + 5];
		classificacaoPed = linha[nc + 6];
		codPrazoPag = linha[nc + 7];
		prazoPag = linha[nc + 8];
		codFormaPag = linha[nc + 9];
		formapag = linha[nc + 10];
		Observacao = linha[nc + 11];
		origemPedido = linha[nc + 12];
		numeroPedidoERP = linha[nc + 13];
		notaFiscal = linha[nc + 14];
		status = linha[nc + 15];
		// Any other value, including "0", "S" or a blank, gives false and raises no error.
		vendaValida = linha[nc + 16].equals("1");
		// Parsed as is: "12.50" gives 12.5, while "12,50" or a blank throws NumberFormatException
		// after all the text fields and vendaValida are already set.
		valorComissao = Double.parseDouble(linha[nc + 17]);
	}
}
