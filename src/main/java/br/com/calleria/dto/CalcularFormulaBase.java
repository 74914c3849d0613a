/*
 * Keeps three linked amounts (unit 1, unit 2 and weight) for one item and recomputes the other two
 * whenever one is set, by evaluating the classification's formulas with a small recursive-descent
 * parser. Each setter stores its amount, then calls calcular twice with that amount in its slot
 * and 0 in the other two. calcular normalises the text and hands it to Expressao, whose fator
 * reads item measures through medida by reflection. State lives only in the three amount fields,
 * so callers set one amount and then read the three getters.
 */
package br.com.calleria.dto;

import android.content.Context;

import br.com.calleria.interfaces.IItemClassificado;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Converts between the first unit, the second unit and the weight of a classified item with the
 * six formulas of its product classification. A formula is an arithmetic expression (+ - * / and
 * parentheses) over numbers and the names ALTURA, LARGURA, COMPRIMENTO, ESPESSURA, FUNDO (the
 * item's measures in mm), UN1, UN2 and PESO (the amount being converted). Setting one amount
 * computes the other two; an empty formula gives 0.
 */
public class CalcularFormulaBase {

	private final ClassificacaoProdBase classificacaoProd;
	private final IItemClassificado item;
	private final Context context;
	private double unidade1;
	private double unidade2;
	private double peso;

	public CalcularFormulaBase(ClassificacaoProdBase classificacaoProd, IItemClassificado item, Context context) {
		this.classificacaoProd = classificacaoProd;
		this.item = item;
		this.context = context;
	}

	public double getUnidade1() {
		return unidade1;
	}

	public double getUnidade2() {
		return unidade2;
	}

	public double getPeso() {
		return peso;
	}

	public Context getContext() {
		return context;
	}

	public void setUnidade1(double unidade1) {
		this.unidade1 = unidade1;
		// The known amount goes in the UN1 slot and the others as 0, so a formula here that names
		// UN2 or PESO sees 0. Example: formulaUn1PUn2 "un1 * 2,5" and setUnidade1(4) give unidade2
		// 10. If a formula is invalid, the IllegalArgumentException leaves unidade1 already
		// updated and the later fields unchanged.
		this.unidade2 = calcular(classificacaoProd.getFormulaUn1PUn2(), unidade1, 0, 0);
		this.peso = calcular(classificacaoProd.getFormulaUn1PPeso(), unidade1, 0, 0);
	}

	public void setUnidade2(double unidade2) {
		this.unidade2 = unidade2;
		this.unidade1 = calcular(classificacaoProd.getFormulaUn2PUn1(), 0, unidade2, 0);
		this.peso = calcular(classificacaoProd.getFormulaUn2PPeso(), 0, unidade2, 0);
	}

	public void setPeso(double peso) {
		this.peso = peso;
		this.unidade1 = calcular(classificacaoProd.getFormulaPesoPUn1(), 0, 0, peso);
		this.unidade2 = calcular(classificacaoProd.getFormulaPesoPUn2(), 0, 0, peso);
	}

	private double calcular(String formula, double un1, double un2, double peso) {
		if (formula == null || formula.trim().length() == 0)
			return 0;
		// Upper-casing makes names case-insensitive, commas become decimal points and spaces are
		// removed, so "Altura * 0,5" is parsed as "ALTURA*0.5".
		String expressao = formula.toUpperCase(Locale.ROOT).replace(",", ".").replace(" ", "");
		return new Expressao(expressao, un1, un2, peso).avaliar();
	}

	/**
	 * Reads a measure of the item through its getter (ProdutoBase, VendaFuturaItemBase and the
	 * rescue items all name them getAlturaMM, getLarguraMM and so on).
	 */
	private double medida(String nomeGetter) {
		if (item == null)
			return 0;
		try {
			// getMethod finds public methods only; a missing getter, a failing call or a value
			// that is not a Number all end in the catch and count as 0.
			Method metodo = item.getClass().getMethod(nomeGetter);
			Object valor = metodo.invoke(item);
			return valor == null ? 0 : ((Number) valor).doubleValue();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Recursive descent over the formula text.
	 */
	private class Expressao {
		private final String texto;
		private final double un1;
		private final double un2;
		private final double peso;
		private int pos;

		Expressao(String texto, double un1, double un2, double peso) {
			this.texto = texto;
			this.un1 = un1;
			this.un2 = un2;
			this.peso = peso;
		}

		double avaliar() {
			double valor = soma();
			// Text left over after a complete sum, such as the ")" in "2)", makes the whole
			// formula invalid.
			if (pos < texto.length())
				throw new IllegalArgumentException("Fórmula inválida: " + texto);
			return valor;
		}

		private double soma() {
			double valor = produto();
			while (pos < texto.length()) {
				char c = texto.charAt(pos);
				if (c == '+') { pos++; valor += produto(); }
				else if (c == '-') { pos++; valor -= produto(); }
				else break;
			}
			return valor;
		}

		private double produto() {
			double valor = fator();
			while (pos < texto.length()) {
				char c = texto.charAt(pos);
				if (c == '*') { pos++; valor *= fator(); }
				else if (c == '/') {
					pos++;
					double divisor = fator();
					// Division by zero yields 0 instead of Infinity or NaN, so "UN1/ESPESSURA" on
					// an item with no thickness gives 0.
					valor = divisor == 0 ? 0 : valor / divisor;
				}
				else break;
			}
			return valor;
		}

		private double fator() {
			if (pos >= texto.length())
				throw new IllegalArgumentException("Fórmula inválida: " + texto);
			char c = texto.charAt(pos);
			if (c == '-') { pos++; return -fator(); }
			if (c == '+') { pos++; return fator(); }
			if (c == '(') {
				pos++;
				double valor = soma();
				// A group with no closing parenthesis is still accepted and ends where soma stops.
				if (pos < texto.length() && texto.charAt(pos) == ')')
					pos++;
				return valor;
			}
			int inicio = pos;
			if (Character.isDigit(c) || c == '.') {
				while (pos < texto.length() && (Character.isDigit(texto.charAt(pos)) || texto.charAt(pos) == '.'))
					pos++;
				return Double.parseDouble(texto.substring(inicio, pos));
			}
			while (pos < texto.length() && (Character.isLetterOrDigit(texto.charAt(pos)) || texto.charAt(pos) == '_'))
				pos++;
			String nome = texto.substring(inicio, pos);
			// A _MM suffix is dropped, so ALTURA_MM and ALTURA read the same measure.
			if (nome.endsWith("_MM"))
				nome = nome.substring(0, nome.length() - 3);
			switch (nome) {
				case "ALTURA": return medida("getAlturaMM");
				case "LARGURA": return medida("getLarguraMM");
				case "COMPRIMENTO": return medida("getComprimentoMM");
				case "ESPESSURA": return medida("getEspessuraMM");
				case "FUNDO": return medida("getFundoMM");
				case "UN1": case "UNIDADE1": return un1;
				case "UN2": case "UNIDADE2": return un2;
				case "PESO": return peso;
				default: throw new IllegalArgumentException("Fórmula inválida: " + texto);
			}
		}
	}
}
