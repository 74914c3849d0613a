/*
 * Reads and updates TB_TITULOS rows through a BancoDeDados handle. It groups titles by client or
 * by due date, sums VALOR_ATUALIZADO on either side of the current local date, and maps a single
 * row into a TituloBase. The static methods take the handle as an argument and flip the EXCLUIDO
 * flag together with a timestamp. Instance methods use the handle given at construction, and every
 * read except ClienteContem skips rows with EXCLUIDO=1. The grouping methods store Cursors from
 * nested queries inside their result rows and leave them open for the caller to read and close.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TituloBase;
import br.com.calleria.util.Formatter;

import java.util.LinkedHashMap;

public class Titulos extends TituloBase {
	/**
	 * Used by every instance method; the static methods ignore it and use the handle passed to
	 * them.
	 */
	private BancoDeDados bancoDeDados;

	public Titulos(BancoDeDados bancoDeDados) {
		super();
		this.bancoDeDados = bancoDeDados;
	}

	/**
	 * Soft delete: rows stay in the table but disappear from every EXCLUIDO=0 read in this class,
	 * while ClienteContem still sees them.
	 */
	public static void marcarTodosExcluidosPorCliente(String codCliente, String dataHoraAtualizacao,
			BancoDeDados dados) {
		String sql = "UPDATE TB_TITULOS SET EXCLUIDO=1,DATA_HORA_ATUALIZACAO=? WHERE CODCLIENTE=?";
		dados.db.execSQL(sql, new Object[] { dataHoraAtualizacao, codCliente });
	}

	/**
	 * Restores a single title, so after a client-wide exclusion the other titles of that client
	 * stay hidden.
	 */
	public static void desmarcarTituloExcluido(String codTitulo, String dataHoraAtualizacao, BancoDeDados dados) {
		String sql = "UPDATE TB_TITULOS SET EXCLUIDO=0,DATA_HORA_ATUALIZACAO=?  WHERE CODTITULO=?";
		dados.db.execSQL(sql, new Object[] { dataHoraAtualizacao, codTitulo });
	}

	/**
	 * moveToFirst is false on an empty cursor, so the result is true when at least one row exists
	 * for the client, excluded or not.
	 */
	public static boolean ClienteContem(BancoDeDados dados, String codCliente) {
		String sql = "SELECT * FROM TB_TITULOS WHERE CODCLIENTE=? ";
		Cursor cursor = dados.select(sql, codCliente);
		boolean r = cursor.moveToFirst();
		cursor.close();
		return r;
	}

	public LinkedHashMap<String, Object[]> retornarTodosPorCliente() {
		LinkedHashMap<String, Object[]> r = new LinkedHashMap<String, Object[]>();

		// The join drops titles whose client is missing from TB_CLIENTES, and the LinkedHashMap
		// keeps the RAZAO_SOCIAL ordering of the query.
		String sql = "SELECT A.CODCLIENTE AS CODCLIENTE,B.RAZAO_SOCIAL AS RAZAO_SOCIAL,SUM(VALOR_ATUALIZADO)AS TOTAL FROM TB_TITULOS A,TB_CLIENTES B where A.CODCLIENTE=B.CODCLIENTE and A.EXCLUIDO=0 GROUP BY A.CODCLIENTE,B.RAZAO_SOCIAL ORDER BY B.RAZAO_SOCIAL";
		Cursor cursor = bancoDeDados.select(sql);
		while (cursor.moveToNext()) {
			// Layout: 0 open detail cursor, 1 name, 2 total, 3 client code, 4 overdue sum, 5
			// not-yet-due sum. Example: 100 due yesterday and 50 due tomorrow give 150, 100 and
			// 50.
			Object[] row = new Object[6];
			String codCliente = cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE"));
			row[0] = retornarTitulosPorCliente(codCliente);
			row[1] = cursor.getString(cursor.getColumnIndexOrThrow("RAZAO_SOCIAL"));
			row[2] = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"));
			row[3] = cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE"));
			row[4] = getTotalVencidoPorCliente(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE")));
			row[5] = getTotalNaoVencidoPorCliente(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE")));
			// Keyed by client code, so a second grouped row with the same code but another
			// RAZAO_SOCIAL replaces the first.
			r.put(codCliente, row);
		}
		cursor.close();
		return r;
	}

	/**
	 * Returns an open cursor sorted by due date; it is also the detail cursor stored in each
	 * retornarTodosPorCliente row.
	 */
	public Cursor retornarTitulosPorCliente(String codigoCliente) {
		String sql = "SELECT CODTITULO,CODCLIENTE,DATA_EMISSAO,FORMA_PAG,VALOR_ATUALIZADO,DATA_VENCIMENTO FROM TB_TITULOS WHERE CODCLIENTE = ? and EXCLUIDO=0 ORDER BY DATA_VENCIMENTO";
		return bancoDeDados.select(sql, codigoCliente);
	}

	public LinkedHashMap<String, Object[]> retornarTodosPorData() {
		LinkedHashMap<String, Object[]> r = new LinkedHashMap<String, Object[]>();
		// The correlated subquery plays the same role as the join above, keeping only titles of
		// known clients; each row carries the count and sum for one due date.
		String sql = "SELECT a.DATA_VENCIMENTO,COUNT(*) AS QTD,SUM(a.VALOR_ATUALIZADO)AS TOTAL FROM TB_TITULOS a "
				+ "WHERE a.CODCLIENTE in (SELECT DISTINCT CODCLIENTE FROM TB_CLIENTES b WHERE b.CODCLIENTE=a.CODCLIENTE) and a.EXCLUIDO=0  GROUP BY a.DATA_VENCIMENTO ORDER BY a.DATA_VENCIMENTO";
		Cursor cursor = bancoDeDados.select(sql);
		while (cursor.moveToNext()) {
			Object[] row = new Object[3];
			String dataVencimento = cursor.getString(cursor.getColumnIndexOrThrow("DATA_VENCIMENTO"));
			// A detail cursor is opened for each date and stays open inside the map.
			row[0] = retornarTitulosPorData(dataVencimento);
			row[1] = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
			row[2] = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"));
			r.put(dataVencimento, row);
		}
		cursor.close();
		return r;
	}

	private Cursor retornarTitulosPorData(String dataVencimento) {
		String sql = "SELECT  a.CODTITULO,a.DATA_EMISSAO,a.VALOR_ATUALIZADO,a.DATA_VENCIMENTO, b.RAZAO_SOCIAL,b.CODCLIENTE "
				+ "FROM TB_TITULOS a,TB_CLIENTES b   "
				+ "WHERE a.DATA_VENCIMENTO = ? AND a.CODCLIENTE = b.CODCLIENTE and a.EXCLUIDO=0 ORDER BY DATA_VENCIMENTO ";
		return bancoDeDados.select(sql, dataVencimento);
	}

	public double getTotalVencido() {
		// DATE('now','localtime') yields YYYY-MM-DD text, so this comparison orders correctly only
		// when DATA_VENCIMENTO is stored in that format.
		String sql = " SELECT SUM(VALOR_ATUALIZADO) AS TOTAL FROM TB_TITULOS WHERE DATA_VENCIMENTO < DATE('now','localtime') and EXCLUIDO=0";
		Cursor cursor = bancoDeDados.select(sql);
		cursor.moveToFirst();
		double r = cursor.getDouble(0);
		cursor.close();
		return r;
	}

	public double getTotalNaoVencido() {
		// Using >= puts a title due today in this sum rather than the overdue one. Titles with a
		// NULL due date fall in neither sum but are still counted by getTotal.
		String sql = " SELECT SUM(VALOR_ATUALIZADO) AS TOTAL FROM TB_TITULOS WHERE DATA_VENCIMENTO >= DATE('now','localtime') and EXCLUIDO=0";
		Cursor cursor = bancoDeDados.select(sql);
		cursor.moveToFirst();
		double r = cursor.getDouble(0);
		cursor.close();
		return r;
	}

	public double getTotal() {
		String sql = " SELECT SUM(VALOR_ATUALIZADO) AS TOTAL FROM TB_TITULOS WHERE EXCLUIDO=0";
		Cursor cursor = bancoDeDados.select(sql);
		cursor.moveToFirst();
		double r = cursor.getDouble(0);
		cursor.close();
		return r;
	}

	public double getTotalVencidoPorCliente(String codigoCliente) {
		// Same date split as getTotalVencido, narrowed to one client; it is used for row[4] above.
		String sql = " SELECT SUM(VALOR_ATUALIZADO) AS TOTAL FROM TB_TITULOS WHERE DATA_VENCIMENTO < DATE('now','localtime') and CODCLIENTE = ? and EXCLUIDO=0";
		Cursor cursor = bancoDeDados.select(sql, codigoCliente);
		cursor.moveToFirst();
		double r = cursor.getDouble(0);
		cursor.close();
		return r;
	}

	public double getTotalNaoVencidoPorCliente(String codigoCliente) {
		String sql = " SELECT SUM(VALOR_ATUALIZADO) AS TOTAL FROM TB_TITULOS WHERE DATA_VENCIMENTO >= DATE('now','localtime')and CODCLIENTE = ? and EXCLUIDO=0";
		Cursor cursor = bancoDeDados.select(sql, codigoCliente);
		cursor.moveToFirst();
		double r = cursor.getDouble(0);
		cursor.close();
		return r;
	}

	public double getTotalPorCliente(String codigoCliente) {
		String sql = " SELECT SUM(VALOR_ATUALIZADO) AS TOTAL FROM TB_TITULOS WHERE CODCLIENTE = ? and EXCLUIDO=0";
		Cursor cursor = bancoDeDados.select(sql, codigoCliente);
		cursor.moveToFirst();
		double r = cursor.getDouble(0);
		cursor.close();
		return r;
	}

	/**
	 * Expects an existing, non-excluded title with this code, since the cursor position is read
	 * right after moveToFirst.
	 */
	public TituloBase getByCodigo(String codigoTitulo) {
		String sql = " SELECT * FROM TB_TITULOS WHERE CODTITULO = ? and EXCLUIDO=0";
		Cursor cursor = bancoDeDados.select(sql, codigoTitulo);
		cursor.moveToFirst();
		TituloBase titulo = new TituloBase();
		titulo.setCodCliente(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE")));
		titulo.setCodTitulo(cursor.getString(cursor.getColumnIndexOrThrow("CODTITULO")));
		titulo.setIdentificacao(cursor.getString(cursor.getColumnIndexOrThrow("IDENTIFICACAO")));
		// A missing or unparseable date becomes null instead of aborting the whole read.
		try {
			titulo.setDataEmissao(Formatter.sdfDateBanco.parse(cursor.getString(cursor.getColumnIndexOrThrow("DATA_EMISSAO"))));
		} catch (Exception e) {
			titulo.setDataEmissao(null);
		}
		try {
			titulo.setDataVencimento(Formatter.sdfDateBanco.parse(cursor.getString(cursor.getColumnIndexOrThrow("DATA_VENCIMENTO"))));
		} catch (Exception e) {
			titulo.setDataVencimento(null);
		}
		titulo.setFormaPag(cursor.getString(cursor.getColumnIndexOrThrow("FORMA_PAG")));
		titulo.setValorAtualizado(cursor.getDouble(cursor.getColumnIndexOrThrow("VALOR_ATUALIZADO")));
		titulo.setValorTotal(cursor.getDouble(cursor.getColumnIndexOrThrow("VALOR_TOTAL")));
		titulo.setObservacoes(cursor.getString(cursor.getColumnIndexOrThrow("OBSERVACOES")));
		titulo.setQrCode(cursor.getString(cursor.getColumnIndexOrThrow("QRCODE")));
		titulo.setLinhaDigitavel(cursor.getString(cursor.getColumnIndexOrThrow("LINHA_DIGITAVEL")));
		cursor.close();
		return titulo;
	}
}
