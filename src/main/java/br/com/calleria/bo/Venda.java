/*
 * Read access to invoiced sales: counts that tell whether any exist, lists carrying each order's
 * item total, and loading one sale into the inherited VendaBase fields. The list methods share
 * SQL_LISTA and pass their cursor through montarResultado, which sums the totals and rewinds it,
 * so callers read it from the start and are left to close it.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.VendaBase;
import br.com.calleria.util.Formatter;

import java.text.ParseException;
import java.util.Date;

/**
 * Vendas faturadas vindas do ERP (TB_VENDAS, registro 805) com os totais dos itens
 * (TB_VENDAS_ITENS, registro 806).
 */
public class Venda extends VendaBase {

	/**
	 * TOTAL_PEDIDO is computed per sale by a correlated subquery over its items, and IFNULL turns
	 * a sale with no items into 0. Example: items 2 × 10.00 and 1 × 5.50 give 25.50.
	 */
	private static final String SQL_LISTA = "SELECT V.*, "
			+ " IFNULL((SELECT SUM(I.QUANTIDADE * I.PRECO) FROM TB_VENDAS_ITENS I WHERE I.NUMERO_PEDIDO = V.NUMERO_PEDIDO), 0) AS TOTAL_PEDIDO "
			+ " FROM TB_VENDAS V ";

	public static boolean contemDados(BancoDeDados banco) {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_VENDAS");
		// COUNT(*) always returns one row, so the result needs no emptiness check.
		c.moveToFirst();
		boolean contem = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
		c.close();
		return contem;
	}

	public static boolean contemDados(BancoDeDados banco, String codCliente) {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_VENDAS WHERE CODCLIENTE = ?", codCliente);
		c.moveToFirst();
		boolean contem = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
		c.close();
		return contem;
	}

	/**
	 * [cursor das vendas, total (Double), quantidade (Integer)].
	 */
	public static Object[] getTodas(BancoDeDados banco) {
		return montarResultado(banco.select(SQL_LISTA + " ORDER BY V.DATA DESC, V.NUMERO_PEDIDO DESC"));
	}

	public static Object[] getTodas(BancoDeDados banco, String codCliente) {
		return montarResultado(banco.select(SQL_LISTA + " WHERE V.CODCLIENTE = ? ORDER BY V.DATA DESC, V.NUMERO_PEDIDO DESC", codCliente));
	}

	/**
	 * Vendas cuja data cai entre os dois dias, inclusive.
	 */
	public static Object[] getPorPeriodo(Date dataInicio, Date dataFim, BancoDeDados banco) {
		// DATE() on both sides drops any time of day, so a sale late on the end day still falls
		// inside the range.
		return montarResultado(banco.select(SQL_LISTA + " WHERE DATE(V.DATA) BETWEEN DATE(?) AND DATE(?) ORDER BY V.DATA DESC, V.NUMERO_PEDIDO DESC",
				Formatter.sdfDateBanco.format(dataInicio), Formatter.sdfDateBanco.format(dataFim)));
	}

	private static Object[] montarResultado(Cursor cursor) {
		double total = 0;
		// Sums TOTAL_PEDIDO over every row, giving the grand total for exactly the sales in this
		// cursor.
		if (cursor.moveToFirst()) {
			do {
				total += cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL_PEDIDO"));
			} while (cursor.moveToNext());
		}
		// Rewinds to before the first row, so the caller's first moveToNext lands on row 0. The
		// cursor stays open and closing it becomes the caller's job.
		cursor.moveToPosition(-1);
		return new Object[] { cursor, Double.valueOf(total), Integer.valueOf(cursor.getCount()) };
	}

	/**
	 * A venda do número dado, ou null.
	 */
	public static Venda getByNumeroPedido(String numeroPedido, BancoDeDados banco) {
		Venda venda = null;
		Cursor c = banco.select("SELECT * FROM TB_VENDAS WHERE NUMERO_PEDIDO = ?", numeroPedido);
		if (c.moveToFirst()) {
			venda = new Venda();
			venda.setNumeroPedido(c.getString(c.getColumnIndexOrThrow("NUMERO_PEDIDO")));
			try {
				// DATA is parsed with date and time. A null or malformed value leaves the date
				// null instead of failing the load.
				venda.setData(Formatter.sdfDateTimeBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA"))));
			} catch (ParseException | NullPointerException e) {
				venda.setData(null);
			}
			venda.setCodCliente(c.getString(c.getColumnIndexOrThrow("CODCLIENTE")));
			venda.setRazaoSocial(c.getString(c.getColumnIndexOrThrow("RAZAO_SOCIAL")));
			venda.setCodClassificacaoPed(c.getString(c.getColumnIndexOrThrow("CODCLASSIFICACAOPED")));
			venda.setClassificacaoPed(c.getString(c.getColumnIndexOrThrow("CLASSIFICACAOPED")));
			venda.setCodPrazoPag(c.getString(c.getColumnIndexOrThrow("CODPRAZOPAG")));
			venda.setPrazoPag(c.getString(c.getColumnIndexOrThrow("PRAZOPAG")));
			venda.setCodFormaPag(c.getString(c.getColumnIndexOrThrow("CODFORMAPAG")));
			venda.setFormapag(c.getString(c.getColumnIndexOrThrow("FORMAPAG")));
			venda.setObservacao(c.getString(c.getColumnIndexOrThrow("OBSERVACAO")));
			venda.setOrigemPedido(c.getString(c.getColumnIndexOrThrow("ORIGEM_PEDIDO")));
			venda.setNumeroPedidoERP(c.getString(c.getColumnIndexOrThrow("NUMERO_PEDIDO_ERP")));
			venda.setNotaFiscal(c.getString(c.getColumnIndexOrThrow("NUMERO_NF")));
			venda.setStatus(c.getString(c.getColumnIndexOrThrow("STATUS")));
			// VENDA_VALIDA is stored as an integer, and only 1 counts as valid.
			venda.setVendaValida(c.getInt(c.getColumnIndexOrThrow("VENDA_VALIDA")) == 1);
			venda.setValorComissao(c.getDouble(c.getColumnIndexOrThrow("VALOR_COMISSAO")));
		}
		c.close();
		return venda;
	}
}
