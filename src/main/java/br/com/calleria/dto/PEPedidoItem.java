/*
 * Represents one order line whose numeric getters return text formatted by shared Formatter
 * instances, while the setters take raw doubles. The description getter truncates its value, and
 * because the fields are public, direct writes bypass the setters.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;

public class PEPedidoItem {
	public String CodProd;
	public String DescricaoProduto;
	public String Cst;
	public String CodUnidade;
	public double Quantidade;
	public double PrecoUnitario;
	public double PrecoTotal;
	public double Aliquota;
	public String NumeroPedido;
	
	public String getCodProd() {
		return CodProd;
	}
	
	public String getDescricaoProduto() {
		// A null description throws NullPointerException here. A 50-character description yields
		// its first 45 characters.
		if (DescricaoProduto.length() > 45) {
			return DescricaoProduto.substring(0,  45);
		}
		return DescricaoProduto;
	}
	
	public String getCst() {
		return Cst;
	}
	
	public String getCodUnidade() {
		return CodUnidade;
	}
	
	public String getQuantidade() {
		// Returns formatted text, not the double, so callers needing arithmetic must read the
		// field directly.
		return Formatter.nfQuantidade.format(Quantidade);
	}
	
	public String getPrecoUnitario() {
		return Formatter.nfMonetario.format(PrecoUnitario);
	}
	
	public String getPrecoTotal() {
		return Formatter.nfMonetario.format(PrecoTotal);
	}
	
	public String getAliquota() {
		// The rate is passed through the integer formatter, so how a fractional rate is shown
		// depends on nfInteiro's rounding.
		return Formatter.nfInteiro.format(Aliquota);
	}

	public String getNumeroPedido() {
		return NumeroPedido;
	}

	public void setNumeroPedido(String value) {
		NumeroPedido = value;
	}

	public void setCodProd(String value) {
		CodProd = value;
	}

	public void setDescricaoProduto(String value) {
		DescricaoProduto = value;
	}

	public void setCst(String value) {
		Cst = value;
	}

	public void setCodUnidade(String value) {
		CodUnidade = value;
	}

	public void setQuantidade(double value) {
		Quantidade = value;
	}

	public void setPrecoUnitario(double value) {
		PrecoUnitario = value;
	}

	public void setPrecoTotal(double value) {
		PrecoTotal = value;
	}

	public void setAliquota(double value) {
		Aliquota = value;
	}
}
