/*
 * Holds a type-311 record: a code and five double figures, filled by the setters or by parsing one
 * pipe-delimited line. setAtributos resets every field, then reads the columns in a fixed order
 * that matches the getters' order, converting all but the code to double.
 */
package br.com.calleria.dto;

public class PcomDescProMixCasadaPercBase {
	
	/**
	 * Fields have package access, so code in this package can change them without going through
	 * the setters.
	 */
	String codDescProMixCasada;
	double valorTotalVendaPrincipal;
	double percentualVendaSecundario;
	double percentualDescontoPrincipal;
	double percentualDescontoSecundario;
	double qtdVendaSecundario;
	
	public String getCodDescProMixCasada() {
		return codDescProMixCasada;
	}
	
	// Valor total da venda sobre a linha principal. 
	public double getValorTotalVendaPrincipal() {
		return valorTotalVendaPrincipal;
	}
	
	// Percentual da venda sobre a linha secundária.
	public double getPercentualVendaSecundario() {
		return percentualVendaSecundario;
	}
	
	// Desconto que deve ser aplicado no valor total da venda da linha principal.  
	public double getPercentualDescontoPrincipal() {
		return percentualDescontoPrincipal;
	}
	
	// Desconto que deve ser aplicado no valor total da venda da linha secundária.
	public double getPercentualDescontoSecundario() {
		return percentualDescontoSecundario;
	}
	
	// Quantidade somada de produtos da linhas secundárias. 
	public double getQtdVendaSecundario() {
		return qtdVendaSecundario;
	}
	
	public void setCodDescProMixCasada(String codDescProMixCasada) {
		this.codDescProMixCasada = codDescProMixCasada;
	}
	
	public void setValorTotalVendaPrincipal(double valorTotalVendaPrincipal) {
		this.valorTotalVendaPrincipal = valorTotalVendaPrincipal;
	}
	
	public void setPercentualVendaSecundario(double percentualVendaSecundario) {
		this.percentualVendaSecundario = percentualVendaSecundario;
	}
	
	public void setPercentualDescontoPrincipal(double percentualDescontoPrincipal) {
		this.percentualDescontoPrincipal = percentualDescontoPrincipal;
	}
	
	public void setPercentualDescontoSecundario(double percentualDescontoSecundario) {
		this.percentualDescontoSecundario = percentualDescontoSecundario;
	}
	
	public void setQtdVendaSecundario(double qtdVendaSecundario) {
		this.qtdVendaSecundario = qtdVendaSecundario;
	}
	
	
	/**
	 * Sets the code to null and each number to 0.0, which is what any field not yet reached keeps
	 * when parsing stops early.
	 */
	private void setAtributosNull() {
		codDescProMixCasada = null;
		valorTotalVendaPrincipal = 0d;
		percentualVendaSecundario = 0d;
		percentualDescontoPrincipal = 0d;
		percentualDescontoSecundario = 0d;
		qtdVendaSecundario = 0d;
	}
	
	/**
	 * Accepts 7 columns with the type first, or 8 with one leading column; an 8-column line
	 * starting with "311" is rejected. "311|C|1000|30|5|2|4" yields code C, total 1000.0,
	 * secondary percentage 30.0, discounts 5.0 and 2.0, and quantity 4.0.
	 */
	public void setAtributos(String atributos) throws Exception {
		setAtributosNull();
		int indice = 0;
		String[] linha = atributos.split("\\|",-1);
		if ((linha.length != 7 && linha.length != 8) || (linha.length == 8 && linha[0].equals("311")))
			throw new Exception("PcomDescProMixCasadaPercBase: quantidade de colunas inválida!");
		indice = 0;
		if (linha.length != 7) indice = 1;					
		if (!linha[indice].equals("311")) 
			throw new Exception("PcomDescProMixCasadaPercBase: tipo de registro inválido!");
		indice ++;
		codDescProMixCasada = linha[indice];
		indice++;
		// Double.parseDouble throws NumberFormatException on an empty column or a comma decimal
		// such as "12,5". Fields parsed before it keep their values, and later ones stay 0.0.
		valorTotalVendaPrincipal = Double.parseDouble(linha[indice]); 
		indice++;
		percentualVendaSecundario = Double.parseDouble(linha[indice]); 
		indice++;
		percentualDescontoPrincipal = Double.parseDouble(linha[indice]); 
		indice++;
		percentualDescontoSecundario = Double.parseDouble(linha[indice]); 
		indice++;
		qtdVendaSecundario = Double.parseDouble(linha[indice]);
	}

}
