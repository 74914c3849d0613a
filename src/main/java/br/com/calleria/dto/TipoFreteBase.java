/*
 * Parses a pipe-delimited freight-type record of type "023" into five fields that callers read or
 * overwrite through plain accessors. setAtributos first resets every field to null or zero, then
 * checks the column count and record type. It then fills the fields left to right, converting the
 * flag to an int and the two amounts to doubles.
 */
package br.com.calleria.dto;

public class TipoFreteBase
{
	private String codTipoFrete;
	private String descricao;
	private int calcularFrete;
	private double percentualFrete;
	private double valorMinimoPedido;

	public String getCodTipoFrete()
	{
		return codTipoFrete;
	}

	public void setCodTipoFrete(String codTipoFrete)
	{
		this.codTipoFrete = codTipoFrete;
	}

	public String getDescricao()
	{
		return descricao;
	}

	public void setDescricao(String descricao)
	{
		this.descricao = descricao;
	}

	public int getCalcularFrete()
	{
		return calcularFrete;
	}

	public void setCalcularFrete(int calcularFrete)
	{
		this.calcularFrete = calcularFrete;
	}

	public double getPercentualFrete()
	{
		return percentualFrete;
	}

	public void setPercentualFrete(double percentualFrete)
	{
		this.percentualFrete = percentualFrete;
	}

	public double getValorMinimoPedido()
	{
		return valorMinimoPedido;
	}

	public void setValorMinimoPedido(double valorMinimoPedido)
	{
		this.valorMinimoPedido = valorMinimoPedido;
	}

	private void setAtributosNull()
	{
		codTipoFrete = null;
		descricao = null;
		calcularFrete = 0;
		percentualFrete = 0;
		valorMinimoPedido = 0;
	}

	/*
	 * Layout de importacao para a tabela tipo_frete (registro 023)
	 * 
	 * 0 - Tipo de registro [3] OBRIGATORIO
	 * 1 - Codigo TipoFrete [10] OBRIGATORIO
	 * 2 - Descricao [40] OPCIONAL
	 * 3 - Calcular frete [1] OBRIGATORIO
	 * 4 - Percentual frete [15, 2] OPCIONAL - Se não for enviado, usar '0'
	 * 5 - Valor minimo pedido [15, 2] OPCIONAL - Se não for enviado, usar '0'
	 */

	public void setAtributos(String linhaRegistro) throws Exception
	{
		setAtributosNull();

		// The -1 limit keeps trailing empty strings, so "023|F1||1||" still yields 6 columns, with
		// both amounts blank, instead of being cut short.
		String[] linha = linhaRegistro.split("\\|", -1);

		if ((linha.length != 6 && linha.length != 7) || (linha.length == 7 && linha[0].equals("023")))
			throw new Exception("TipoFreteBase: quantidade de colunas inválida!\n" + linhaRegistro);

		int nc = (linha.length == 6 ? 0 : 1);
		if (!linha[nc].equals("023")) throw new Exception("TipoFreteBase: tipo de registro inválido!\n" + linhaRegistro);
		codTipoFrete = linha[1 + nc];
		descricao = linha[2 + nc];
		// A blank or non-integer flag throws NumberFormatException; by then the code and
		// description already hold this line's values.
		calcularFrete = Integer.parseInt(linha[3 + nc]);
		// A blank amount becomes 0; otherwise the text must use a dot, so " 2.5 " parses to 2.5
		// while "2,5" throws.
		percentualFrete = linha[4 + nc].trim().isEmpty() ? 0 : Double.parseDouble(linha[4 + nc]);
		valorMinimoPedido = linha[5 + nc].trim().isEmpty() ? 0 : Double.parseDouble(linha[5 + nc]);
	}
}
