/*
 * Reads and updates period promotions, which fix a product's price in a price table between two
 * dates. getByTabelaPrecoProduto loads today's promotion into a DTO, and haPrazoPagProduto tells
 * whether a payment term may use it. getAllToList lists the tables that hold promotions, and
 * zerarPrecos zeroes a price. Each method runs its own query or update through the database
 * wrapper and closes its cursor before returning.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.util.Formatter;

import java.util.ArrayList;
import java.util.Date;

/**
 * Period promotions (commercial policy 1, TB_PCOM_PROMO_PERIODO): a fixed price of a product in a
 * price table between two dates, optionally limited to some payment terms
 * (TB_PCOM_PROMO_PERIODO_PRAZOSPAG).
 */
public class PComPromoPeriodo {

	private final BancoDeDados banco;

	public PComPromoPeriodo(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * The promotion of the product in the table valid today. When the order classification blocks
	 * price changes (bloqueiaAlterarPreco) the increase and discount limits come back as 0. With no
	 * promotion the fields stay empty (getCodTabelaPreco() is null).
	 */
	public PComPromoPeriodoBase getByTabelaPrecoProduto(String codTabelaPreco, String codProduto, boolean bloqueiaAlterarPreco) {
		PComPromoPeriodoBase promo = new PComPromoPeriodoBase();
		// The period is checked against today's local date with both ends included; if several
		// periods for the pair are valid today, only the first row returned is read.
		Cursor c = banco.select("SELECT * FROM TB_PCOM_PROMO_PERIODO WHERE CODTABELAPRECO = ? AND CODPRODUTO = ? AND DATE('now','localtime') BETWEEN DATA_INICIO AND DATA_FIM ", codTabelaPreco, codProduto);
		if (c.moveToFirst()) {
			promo.setCodTabelaPreco(c.getString(c.getColumnIndexOrThrow("CODTABELAPRECO")));
			promo.setCodProduto(c.getString(c.getColumnIndexOrThrow("CODPRODUTO")));
			// One try covers both dates, so a failure on either one leaves both null.
			try {
				promo.setDataInicio(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_INICIO"))));
				promo.setDataFim(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_FIM"))));
			} catch (Exception e) {
				promo.setDataInicio(null);
				promo.setDataFim(null);
			}
			promo.setPreco(c.getDouble(c.getColumnIndexOrThrow("PRECO")));
			promo.setAplicarEncargos(c.getInt(c.getColumnIndexOrThrow("APLICAR_ENCARGOS")) == 1);
			promo.setAplicarRetorno(c.getInt(c.getColumnIndexOrThrow("APLICAR_RETORNO")) == 1);
			promo.setAplicarReajuste(c.getInt(c.getColumnIndexOrThrow("APLICAR_REAJUSTE")) == 1);
			if (!bloqueiaAlterarPreco) {
				promo.setAcrescimo(c.getDouble(c.getColumnIndexOrThrow("ACRESCIMO")));
				promo.setDesconto(c.getDouble(c.getColumnIndexOrThrow("DESCONTO")));
				promo.setDescontoMaximo(c.getDouble(c.getColumnIndexOrThrow("DESCONTO_MAXIMO")));
			}
		}
		c.close();
		return promo;
	}

	/**
	 * True when the promotion of the product has no payment term restriction or lists this term.
	 */
	public static boolean haPrazoPagProduto(BancoDeDados banco, String codPrazoPag, String codTabelaPreco, String codProduto) {
		// The terms are looked up by table and product only, with no link to the period of the
		// promotion.
		Cursor c = banco.select("SELECT CODPRAZOPAG FROM TB_PCOM_PROMO_PERIODO_PRAZOSPAG WHERE CODTABELAPRECO = ? AND CODPRODUTO = ? ", codTabelaPreco, codProduto);
		// No rows means no restriction, so the result starts true. Otherwise it starts false and
		// becomes true on the first term equal to codPrazoPag: with terms A and B listed, B gives
		// true and C gives false.
		boolean ha = !c.moveToFirst();
		if (!ha) {
			do {
				if (c.getString(0).equals(codPrazoPag)) {
					ha = true;
					break;
				}
			} while (c.moveToNext());
		}
		c.close();
		return ha;
	}

	/**
	 * The price tables that have a period promotion.
	 */
	public static ArrayList<String> getAllToList(BancoDeDados banco) {
		ArrayList<String> lista = new ArrayList<String>();
		// DISTINCT keeps one entry for each table, however many products it promotes.
		Cursor c = banco.select("SELECT DISTINCT CODTABELAPRECO FROM TB_PCOM_PROMO_PERIODO ORDER BY CODTABELAPRECO ");
		if (c.moveToFirst()) {
			do {
				lista.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}

	/**
	 * Sets the promotion price of the product in the table to zero (the sales module no longer
	 * sends it) and stamps the update time.
	 */
	public static void zerarPrecos(BancoDeDados banco, String codTabelaPreco, String codProduto, Date dataHoraAtualizacao) {
		ContentValues valores = new ContentValues();
		valores.put("PRECO", 0);
		valores.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(dataHoraAtualizacao));
		// Every row for the table and product is updated, whatever its dates.
		banco.update("TB_PCOM_PROMO_PERIODO", valores, "CODTABELAPRECO = ? AND CODPRODUTO = ? ", codTabelaPreco, codProduto);
	}
}
