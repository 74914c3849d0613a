/*
 * Looks up product classifications. It can list the classifications linked to a product through
 * TB_CLASSIFICACAOPROD_PROD, read one classification into a ClassificacaoProdBase with its
 * customization flags and unit-conversion formula text, or check existence by counting rows. Every
 * method is static, takes the database on each call, and closes its own cursor, except
 * getClassificacaoProdByCodProduto, which returns its cursor open to the caller.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClassificacaoProdBase;

/**
 * Product classifications (TB_CLASSIFICACAOPROD) and the products each one applies to
 * (TB_CLASSIFICACAOPROD_PROD).
 */
public class ClassificacaoProd {

	/**
	 * The classifications of the product, ordered by description.
	 */
	public static Cursor getClassificacaoProdByCodProduto(String codProduto, BancoDeDados banco) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.* FROM TB_CLASSIFICACAOPROD A ");
		// The inner join keeps only classifications that have a link row for the product, so a
		// product with no links gives an empty cursor.
		sql.append(" INNER JOIN TB_CLASSIFICACAOPROD_PROD B ON (B.CODCLASSIFICACAOPROD = A.CODCLASSIFICACAOPROD) ");
		sql.append(" WHERE B.CODPRODUTO = ? ");
		sql.append(" ORDER BY A.DESCRICAO ");
		return banco.select(sql, codProduto);
	}

	/**
	 * The classification with this code; with no such row every field stays empty.
	 */
	public static ClassificacaoProdBase getClassificacaoByCodigo(String codClassificacaoProd, BancoDeDados banco) {
		ClassificacaoProdBase classificacao = new ClassificacaoProdBase();
		Cursor c = banco.select("SELECT * FROM TB_CLASSIFICACAOPROD WHERE CODCLASSIFICACAOPROD = ? ", codClassificacaoProd);
		// Each PERSONALIZA_* flag is true only when its column holds exactly 1; any other value
		// gives false.
		if (c.moveToFirst()) {
			classificacao.setCodClassificacaoProd(c.getString(c.getColumnIndexOrThrow("CODCLASSIFICACAOPROD")));
			classificacao.setDescricao(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
			classificacao.setPersonalizarAltura(c.getInt(c.getColumnIndexOrThrow("PERSONALIZA_ALTURA")) == 1);
			classificacao.setPersonalizarLargura(c.getInt(c.getColumnIndexOrThrow("PERSONALIZA_LARGURA")) == 1);
			classificacao.setPersonalizarComprimento(c.getInt(c.getColumnIndexOrThrow("PERSONALIZA_COMPRIMENTO")) == 1);
			classificacao.setPersonalizarEspessura(c.getInt(c.getColumnIndexOrThrow("PERSONALIZA_ESPESSURA")) == 1);
			classificacao.setPersonalizarFundo(c.getInt(c.getColumnIndexOrThrow("PERSONALIZA_FUNDO")) == 1);
			// The six formula columns are copied as stored text and may be null; nothing in this
			// class evaluates them.
			classificacao.setFormulaUn1PUn2(c.getString(c.getColumnIndexOrThrow("FORMULA_UN1_P_UN2")));
			classificacao.setFormulaUn1PPeso(c.getString(c.getColumnIndexOrThrow("FORMULA_UN1_P_PESO")));
			classificacao.setFormulaUn2PUn1(c.getString(c.getColumnIndexOrThrow("FORMULA_UN2_P_UN1")));
			classificacao.setFormulaUn2PPeso(c.getString(c.getColumnIndexOrThrow("FORMULA_UN2_P_PESO")));
			classificacao.setFormulaPesoPUn1(c.getString(c.getColumnIndexOrThrow("FORMULA_PESO_P_UN1")));
			classificacao.setFormulaPesoPUn2(c.getString(c.getColumnIndexOrThrow("FORMULA_PESO_P_UN2")));
		}
		c.close();
		return classificacao;
	}

	/**
	 * True when the classification is still linked to the product.
	 */
	public static boolean classificacaoPadraoDisponivel(BancoDeDados banco, String codClassificacaoProd, String codProduto) {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_CLASSIFICACAOPROD_PROD WHERE CODCLASSIFICACAOPROD = ? AND CODPRODUTO = ? ", codClassificacaoProd, codProduto);
		// COUNT(*) always returns exactly one row, even when nothing matches, so moveToFirst needs
		// no check here.
		c.moveToFirst();
		boolean disponivel = c.getInt(0) > 0;
		c.close();
		return disponivel;
	}

	/**
	 * True when a classification with this code exists.
	 */
	public static boolean haClassificacaoProd(BancoDeDados banco, String codClassificacaoProd) {
		// This counts rows of TB_CLASSIFICACAOPROD itself, so a classification linked to no
		// product still counts as existing, unlike in classificacaoPadraoDisponivel.
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_CLASSIFICACAOPROD WHERE CODCLASSIFICACAOPROD = ? ", codClassificacaoProd);
		c.moveToFirst();
		boolean existe = c.getInt(0) > 0;
		c.close();
		return existe;
	}
}
