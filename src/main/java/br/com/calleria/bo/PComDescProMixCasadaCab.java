/*
 * Loads the header of a combined mix discount from TB_PCOM_DESCPROMIX_CASADA_CAB into a
 * PComDescProMixCasadaCabBase. It uses the database given at construction. A missing code yields a
 * base with default fields instead of null.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import br.com.calleria.util.Formatter;

/**
 * Combined mixes (commercial policy 5, TB_PCOM_DESCPROMIX_CASADA_CAB): buying the main products
 * gives a discount on the secondary ones.
 */
public class PComDescProMixCasadaCab {

	private final BancoDeDados banco;

	public PComDescProMixCasadaCab(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * The header of the combined mix; with no row the fields stay empty and the type is null.
	 */
	public PComDescProMixCasadaCabBase getPComDescProMixCasadaCab(String codDescProMixCasada) {
		PComDescProMixCasadaCabBase base = new PComDescProMixCasadaCabBase();
		Cursor c = banco.select("SELECT * FROM TB_PCOM_DESCPROMIX_CASADA_CAB WHERE CODDESCPROMIXCASADA = ? ", codDescProMixCasada);
		if (c.moveToFirst()) {
			// Only the first row with this code is read.
			base.setCodDescProMixCasado(c.getString(c.getColumnIndexOrThrow("CODDESCPROMIXCASADA")));
			base.setDescricao(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
			// One try covers both dates, so a bad DATA_FIM also clears DATA_INICIO.
			try {
				base.setDataInicio(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_INICIO"))));
				base.setDataFim(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_FIM"))));
			} catch (Exception e) {
				base.setDataInicio(null);
				base.setDataFim(null);
			}
			base.setCodPri(c.getString(c.getColumnIndexOrThrow("COR_PRI")));
			base.setCodSec(c.getString(c.getColumnIndexOrThrow("COR_SEC")));
			base.setAplicarEncargos(c.getInt(c.getColumnIndexOrThrow("APLICAR_ENCARGOS")) == 1);
			base.setAplicarReajuste(c.getInt(c.getColumnIndexOrThrow("APLICAR_REAJUSTE")) == 1);
			// DESCONTO_AUTOMATICO is read as text and compared with "1". A NULL or any other value
			// gives false.
			base.setDescontoAutomatico("1".equals(c.getString(c.getColumnIndexOrThrow("DESCONTO_AUTOMATICO"))));
			base.setTipo(c.getString(c.getColumnIndexOrThrow("TIPO")));
		}
		c.close();
		return base;
	}
}
