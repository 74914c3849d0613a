/*
 * Reads and updates products of client promotions in TB_PCOM_PROMO_CLIENTE_PROD. It loads one
 * product's price and limits as a DTO, returns every promotion holding a product as a cursor
 * joined to the headers, and writes a zero price.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.util.Formatter;

import java.util.Date;

/**
 * Products of a client promotion (commercial policy 4, TB_PCOM_PROMO_CLIENTE_PROD).
 */
public class PComPromoCliProd {

	/**
	 * The price of the product in the promotion. When the order classification blocks price
	 * changes the increase and discount limits come back as 0. With no row the fields stay empty.
	 */
	public static PComPromoClienteProdBase getByClienteCab(BancoDeDados banco, String codPromo, String codProduto, boolean bloqueiaAlterarPreco) {
		PComPromoClienteProdBase prod = new PComPromoClienteProdBase();
		Cursor c = banco.select("SELECT * FROM TB_PCOM_PROMO_CLIENTE_PROD WHERE CODPROMO = ? AND CODPRODUTO = ? ", codPromo, codProduto);
		if (c.moveToFirst()) {
			prod.setCodPromo(c.getString(c.getColumnIndexOrThrow("CODPROMO")));
			prod.setCodProduto(c.getString(c.getColumnIndexOrThrow("CODPRODUTO")));
			// PRECO is read whatever the value of bloqueiaAlterarPreco; only the three limits
			// depend on it.
			prod.setPreco(c.getDouble(c.getColumnIndexOrThrow("PRECO")));
			if (!bloqueiaAlterarPreco) {
				prod.setAcrescimo(c.getDouble(c.getColumnIndexOrThrow("ACRESCIMO")));
				prod.setDesconto(c.getDouble(c.getColumnIndexOrThrow("DESCONTO")));
				prod.setDescontoMaximo(c.getDouble(c.getColumnIndexOrThrow("DESCONTO_MAXIMO")));
			}
		}
		c.close();
		return prod;
	}

	/**
	 * Every client promotion holding the product: its description, period and flags
	 * (TB_PCOM_PROMO_CLIENTE_CAB) with the product's PRECO in it.
	 */
	public static Cursor getPromoCliByCodProduto(BancoDeDados banco, String codProduto) {
		// The cursor stays open for the caller to close; a product that is in no promotion gives
		// an empty cursor.
		return banco.select("SELECT A.CODPROMO, A.DESCRICAO, A.DATA_INICIO, A.DATA_FIM, A.APLICAR_ENCARGOS, A.APLICAR_RETORNO, A.APLICAR_REAJUSTE, B.PRECO "
				+ "  FROM TB_PCOM_PROMO_CLIENTE_CAB A "
				+ " INNER JOIN TB_PCOM_PROMO_CLIENTE_PROD B ON (B.CODPROMO = A.CODPROMO) "
				+ " WHERE B.CODPRODUTO = ? "
				+ " ORDER BY A.DESCRICAO ", codProduto);
	}

	/**
	 * Sets PRECO to 0 for the promotion and product and stamps DATA_HORA_ATUALIZACAO in the
	 * database date-time format; the row is kept, not deleted.
	 */
	public static void zerarPrecos(BancoDeDados banco, String codPromo, String codProduto, Date dataHoraAtualizacao) {
		ContentValues valores = new ContentValues();
		valores.put("PRECO", 0);
		valores.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(dataHoraAtualizacao));
		// When no row matches, the update changes nothing.
		banco.update("TB_PCOM_PROMO_CLIENTE_PROD", valores, "CODPROMO = ? AND CODPRODUTO = ? ", codPromo, codProduto);
	}
}
