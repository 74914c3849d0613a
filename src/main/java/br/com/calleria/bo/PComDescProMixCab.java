/*
 * Reads the header of a progressive mix discount from TB_PCOM_DESCPROMIX_CAB. Single fields can be
 * read through getCampo, and the value an order already holds in that mix can be summed. The
 * instance method fills a full PComDescProMixCabBase with the database given at construction,
 * while the static helpers take the database per call and close every cursor they open.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProMixCabBase;
import br.com.calleria.util.Formatter;

/**
 * Mix progressive discounts (commercial policy 2, TB_PCOM_DESCPROMIX_CAB): a group of products
 * whose quantities or values are added up in the order to reach the discount steps.
 */
public class PComDescProMixCab {

	/**
	 * Database used by getPComDescProMixCabBase; the static methods ignore it.
	 */
	private final BancoDeDados banco;

	public PComDescProMixCab(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * The header of the mix; with no row the fields stay empty.
	 */
	public PComDescProMixCabBase getPComDescProMixCabBase(String codDescProMix) {
		PComDescProMixCabBase base = new PComDescProMixCabBase();
		Cursor c = banco.select("SELECT * FROM TB_PCOM_DESCPROMIX_CAB WHERE CODDESCPROMIX = ? ", codDescProMix);
		if (c.moveToFirst()) {
			base.setCodDescProMix(c.getString(c.getColumnIndexOrThrow("CODDESCPROMIX")));
			base.setDescricao(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
			base.setTipo(c.getString(c.getColumnIndexOrThrow("TIPO")));
			try {
				base.setDataInicio(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_INICIO"))));
				base.setDataFim(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_FIM"))));
			} catch (Exception e) {
				base.setDataInicio(null);
				base.setDataFim(null);
			}
			// Flags are true only when the stored integer is exactly 1.
			base.setAplicarEncargos(c.getInt(c.getColumnIndexOrThrow("APLICAR_ENCARGOS")) == 1);
			base.setAplicarReajuste(c.getInt(c.getColumnIndexOrThrow("APLICAR_REAJUSTE")) == 1);
		}
		c.close();
		return base;
	}

	/**
	 * The mix type (TIPO); null when the mix does not exist.
	 */
	public static String getTipo(BancoDeDados banco, String codDescProMix) {
		return getCampo(banco, "TIPO", codDescProMix);
	}

	public static String getDescricaoComTipo(BancoDeDados banco, String codDescProMix) {
		return getCampo(banco, "DESCRICAO_COM_TIPO", codDescProMix);
	}

	private static String getCampo(BancoDeDados banco, String campo, String codDescProMix) {
		String valor = null;
		// The column name is concatenated into the SQL, and only the fixed names passed by getTipo
		// and getDescricaoComTipo reach it. getString(0) reads that single selected column.
		Cursor c = banco.select("SELECT " + campo + " FROM TB_PCOM_DESCPROMIX_CAB WHERE CODDESCPROMIX = ? ", codDescProMix);
		if (c.moveToFirst()) {
			valor = c.getString(0);
		}
		c.close();
		return valor;
	}

	/**
	 * Total value (quantity times sale price) of the order's policy 2 items of this mix.
	 */
	public static double getValorTotalItensPedidoPorCodDescProMix(BancoDeDados banco, String nomeTabelaItens, String numeroPedido, String codDescProMix) {
		double total = 0;
		// The item table name is a parameter, so the same sum runs on whichever items table the
		// caller names. Example: items 3 × 10.0 and 1 × 5.5 give 35.5. Only rows with policy '2'
		// and this mix code count. SUM over no rows still returns one row, holding NULL.
		Cursor c = banco.select("SELECT SUM(QUANTIDADE_PEDIDO * PRECO_VENDA) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND POLITICA_COMERCIAL = '2' AND CODPCOM = ? ", numeroPedido, codDescProMix);
		if (c.moveToFirst()) {
			total = c.getDouble(0);
		}
		c.close();
		return total;
	}
}
