/*
 * Exposes five dimensions in millimetres as plain doubles, so formula code can read any classified
 * item without knowing its concrete type.
 */
package br.com.calleria.interfaces;

/**
 * An item that can be classified (ProdutoBase, VendaFuturaItemBase): its measures in mm, which
 * the formulas of a product classification (dto.CalcularFormulaBase) read.
 */
public interface IItemClassificado {

	double getAlturaMM();

	double getLarguraMM();

	double getComprimentoMM();

	double getEspessuraMM();

	double getFundoMM();

}
