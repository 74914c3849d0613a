/*
 * Answers the price queries of order entry from TB_TABELASPRECOS and its header and client tables:
 * which tables a client may use, the full price row of a product in a table, and the descriptions
 * shown in lists. Most methods are static and take the database, while getCodigoAll and
 * getByTabelaProduto use the instance's. The only write, zerarPrecos, keeps the row but clears its
 * eight prices. Cursor-returning methods leave closing to the caller; the list and boolean methods
 * close their own.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Formatter;

import java.util.ArrayList;
import java.util.Date;

/**
 * Price tables (TB_TABELASPRECOS, record 202: one row per table and product; headers in
 * TB_TABELASPRECOS_CAB, record 214; tables of each client in TB_CLIENTES_TABELASPRECOS, record 109).
 */
public class TabelasPrecos {

	private final BancoDeDados banco;

	public TabelasPrecos(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * Every table code that has products.
	 */
	public Cursor getCodigoAll() {
		// DISTINCT is needed because the table holds one row per product, so each code would
		// otherwise repeat once for every product.
		return banco.select("SELECT DISTINCT CODTABELAPRECO FROM TB_TABELASPRECOS ORDER BY CODTABELAPRECO ");
	}

	public TabelaPrecoBase getByTabelaProduto(String codTabelaPreco, String codProduto, boolean calcularSt) {
		// Shorthand that never blocks price changes, so the increase and discount limits are
		// always read.
		return getByTabelaProduto(codTabelaPreco, codProduto, calcularSt, false);
	}

	/**
	 * The row of the product in the table. With calcularSt false the tax substitution values of the
	 * row (VALOR_ST) are not carried; when the order classification blocks price changes the
	 * increase and discount limits come back as 0. With no row the fields stay empty
	 * (getCodTabelaPreco() is null).
	 */
	public TabelaPrecoBase getByTabelaProduto(String codTabelaPreco, String codProduto, boolean calcularSt, boolean bloqueiaAlterarPreco) {
		TabelaPrecoBase tabela = new TabelaPrecoBase();
		// Only the first row that matches the table and product is read.
		Cursor c = banco.select("SELECT * FROM TB_TABELASPRECOS WHERE CODTABELAPRECO = ? AND CODPRODUTO = ? ", codTabelaPreco, codProduto);
		if (c.moveToFirst()) {
			tabela.setCodTabelaPreco(c.getString(c.getColumnIndexOrThrow("CODTABELAPRECO")));
			tabela.setCodProduto(c.getString(c.getColumnIndexOrThrow("CODPRODUTO")));
			tabela.setPreco0(c.getDouble(c.getColumnIndexOrThrow("PRECO_0")));
			tabela.setPreco1(c.getDouble(c.getColumnIndexOrThrow("PRECO_1")));
			tabela.setPreco2(c.getDouble(c.getColumnIndexOrThrow("PRECO_2")));
			tabela.setPreco3(c.getDouble(c.getColumnIndexOrThrow("PRECO_3")));
			tabela.setPreco4(c.getDouble(c.getColumnIndexOrThrow("PRECO_4")));
			tabela.setPreco5(c.getDouble(c.getColumnIndexOrThrow("PRECO_5")));
			tabela.setPreco6(c.getDouble(c.getColumnIndexOrThrow("PRECO_6")));
			tabela.setPreco7(c.getDouble(c.getColumnIndexOrThrow("PRECO_7")));
			tabela.setPrecoCusto(c.getDouble(c.getColumnIndexOrThrow("PRECO_CUSTO")));
			// Skipping these setters is what leaves the three limits at their initial value when
			// changes are blocked.
			if (!bloqueiaAlterarPreco) {
				tabela.setAcrescimo(c.getDouble(c.getColumnIndexOrThrow("ACRESCIMO")));
				tabela.setDesconto(c.getDouble(c.getColumnIndexOrThrow("DESCONTO")));
				tabela.setDescontoMaximo(c.getDouble(c.getColumnIndexOrThrow("DESCONTO_MAXIMO")));
			}
			tabela.setPercentualMarkupMinimo(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_MARKUP_MINIMO")));
			tabela.setTipoTributacao(c.getString(c.getColumnIndexOrThrow("TIPO_TRIBUTACAO")));
			tabela.setPmc(c.getDouble(c.getColumnIndexOrThrow("PMC")));
			tabela.setPercentualReducaoCredito(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO")));
			tabela.setPercentualReducaoDebito(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO")));
			tabela.setPercentualIcmsInterno(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO")));
			tabela.setPercentualIcmsExterno(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO")));
			tabela.setPercentualIPI(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_IPI")));
			tabela.setPercentualIVA(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_IVA")));
			tabela.setValorFrete(c.getDouble(c.getColumnIndexOrThrow("VALOR_FRETE")));
			tabela.setPercentualIRRF(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_IRRF")));
			// Text flags count as true only for "1"; NULL or any other text is false.
			tabela.setCalcularCMV("1".equals(c.getString(c.getColumnIndexOrThrow("CALCULAR_CMV"))));
			tabela.setPercentualCMVMedioMinimo(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MINIMO")));
			tabela.setPercentualCMVMedioMaximo(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MAXIMO")));
			tabela.setNaoCalcularDebitoCredito("1".equals(c.getString(c.getColumnIndexOrThrow("NAO_CALCULAR_DEBITO_CREDITO"))));
			tabela.setPercentualMvaAjustado(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO")));
			if (calcularSt) {
				tabela.setValorSt(c.getDouble(c.getColumnIndexOrThrow("VALOR_ST")));
			}
			tabela.setValorPauta(c.getDouble(c.getColumnIndexOrThrow("VALOR_PAUTA")));
			tabela.setPercCreditoEspecial(c.getDouble(c.getColumnIndexOrThrow("PERC_CREDITO_ESPECIAL")));
			try {
				// Any failure, including a NULL column or text not in the database date-time
				// format, leaves the date null instead of failing the whole read.
				tabela.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_HORA_ATUALIZACAO"))));
			} catch (Exception e) {
				tabela.setDataHoraAtualizacao(null);
			}
		}
		c.close();
		return tabela;
	}

	/**
	 * The tables an order of the client may use, with their description and minimum value (the header's, or the code
	 * when the table has no header). A pre-registration (origemPedido "1") or no client sees every
	 * table; a client listed in TB_CLIENTES_TABELASPRECOS sees those tables, any other client its
	 * default table.
	 */
	public static Cursor getDescricaoAll(BancoDeDados banco, String origemPedido, String codCliente) {
		StringBuilder sql = new StringBuilder();
		// IFNULL keeps tables that have no header: a table "05" without a header is listed as "05"
		// with a minimum of 0. DISTINCT collapses the product rows to one per table.
		sql.append("SELECT DISTINCT A.CODTABELAPRECO AS CODTABELAPRECO, IFNULL(B.DESCRICAO, A.CODTABELAPRECO) AS DESCRICAO, IFNULL(B.VALOR_MINIMO, 0) AS VALOR_MINIMO ");
		sql.append("  FROM TB_TABELASPRECOS A ");
		sql.append("  LEFT JOIN TB_TABELASPRECOS_CAB B ON (B.CODTABELAPRECO = A.CODTABELAPRECO) ");
		// Returns early with no filter and no bound arguments.
		if (codCliente == null || "1".equals(origemPedido)) {
			sql.append(" ORDER BY DESCRICAO ");
			return banco.select(sql);
		}
		// Example: a client with rows for tables 01 and 03 sees both, even if its default is 02; a
		// client with no rows sees only the default from TB_CLIENTES. The same code is bound three
		// times, once for each placeholder.
		sql.append(" WHERE A.CODTABELAPRECO IN (SELECT CODTABELAPRECO FROM TB_CLIENTES_TABELASPRECOS WHERE CODCLIENTE = ?) ");
		sql.append("    OR (NOT EXISTS (SELECT 1 FROM TB_CLIENTES_TABELASPRECOS WHERE CODCLIENTE = ?) ");
		sql.append("        AND A.CODTABELAPRECO IN (SELECT CODTABELAPRECO FROM TB_CLIENTES WHERE CODCLIENTE = ?)) ");
		sql.append(" ORDER BY DESCRICAO ");
		return banco.select(sql, codCliente, codCliente, codCliente);
	}

	/**
	 * True when the client's default table has products. With considerarClientesTabelas any table
	 * of the client in TB_CLIENTES_TABELASPRECOS that has products also counts.
	 */
	public static boolean validarTabelaPadraoTemNoClientesTabelas(String codCliente, BancoDeDados banco, boolean considerarClientesTabelas) {
		StringBuilder sql = new StringBuilder();
		// COUNT(*) counts product rows, so any qualifying table with at least one product makes
		// the result positive; a client missing from TB_CLIENTES counts 0 unless the second clause
		// matches.
		sql.append("SELECT COUNT(*) FROM TB_TABELASPRECOS WHERE CODTABELAPRECO IN (SELECT CODTABELAPRECO FROM TB_CLIENTES WHERE CODCLIENTE = ?) ");
		if (considerarClientesTabelas) {
			sql.append(" OR CODTABELAPRECO IN (SELECT CODTABELAPRECO FROM TB_CLIENTES_TABELASPRECOS WHERE CODCLIENTE = ?) ");
		}
		// The bound arguments must match the placeholders: two when the OR clause was added, one
		// otherwise.
		Cursor c = considerarClientesTabelas ? banco.select(sql, codCliente, codCliente) : banco.select(sql, codCliente);
		c.moveToFirst();
		// Read by position because the count has no alias.
		boolean valido = c.getInt(0) > 0;
		c.close();
		return valido;
	}

	public static ArrayList<String> getAllToList(BancoDeDados banco) {
		ArrayList<String> lista = new ArrayList<String>();
		// Same query as getCodigoAll, but read into a list and closed here.
		Cursor c = banco.select("SELECT DISTINCT CODTABELAPRECO FROM TB_TABELASPRECOS ORDER BY CODTABELAPRECO ");
		if (c.moveToFirst()) {
			do {
				lista.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}

	/**
	 * Sets every price of the product in the table to zero (the sales module no longer sends it)
	 * and stamps the update time.
	 */
	public static void zerarPrecos(BancoDeDados banco, String codTabelaPreco, String codProduto, Date dataHoraAtualizacao) {
		ContentValues valores = new ContentValues();
		// Indices 0 to 7 set PRECO_0 through PRECO_7; every other column, costs and limits
		// included, stays as it was.
		for (int i = 0; i <= 7; i++) {
			valores.put("PRECO_" + i, 0);
		}
		// dataHoraAtualizacao must be non-null, since format is called on it.
		valores.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(dataHoraAtualizacao));
		banco.update("TB_TABELASPRECOS", valores, "CODTABELAPRECO = ? AND CODPRODUTO = ? ", codTabelaPreco, codProduto);
	}

	/**
	 * The description of each table of the cursor (DESCRICAO when the cursor has it, otherwise the
	 * code).
	 */
	public static ArrayList<Spanned> listaTabelaPreco(Cursor result) {
		ArrayList<Spanned> tabelas = new ArrayList<Spanned>();
		// A null or empty cursor gives an empty list; otherwise the cursor ends past its last row
		// and is not closed here.
		if (result != null && result.moveToFirst()) {
			do {
				// The text is parsed as HTML, so markup in a description is rendered and entities
				// are decoded.
				tabelas.add(Html.fromHtml(getDescricao(result)));
			} while (result.moveToNext());
		}
		return tabelas;
	}

	public static Spanned getSpannedFromCodTabelaPreco(Cursor result, String codTabelaPreco) {
		// A linear scan from the first row. On a match the cursor stays on that row; with no
		// match, a null code or a null cursor the result is null.
		if (result != null && codTabelaPreco != null && result.moveToFirst()) {
			do {
				if (codTabelaPreco.equals(result.getString(result.getColumnIndexOrThrow("CODTABELAPRECO")))) {
					return Html.fromHtml(getDescricao(result));
				}
			} while (result.moveToNext());
		}
		return null;
	}

	private static String getDescricao(Cursor result) {
		// getColumnIndex returns -1 when the column is absent, as in the cursors from
		// getCodigoAll, and then the table code is used instead.
		int indice = result.getColumnIndex("DESCRICAO");
		return indice >= 0 ? result.getString(indice) : result.getString(result.getColumnIndexOrThrow("CODTABELAPRECO"));
	}
}
