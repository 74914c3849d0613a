/*
 * Gathers records of nine kinds into one list by running SQL_UNION, a UNION ALL of nine SELECTs
 * over the order, bonus, pre-registration, outgoing mail, visit, settled title, client alteration,
 * future-sale rescue and client update tables. Each branch maps its table onto one shared column
 * layout and keeps a row when its date falls in a window or it is still pending. argumentos
 * supplies the two window dates once per branch. getDiaStatus0EnviarUnionBonificacao returns the
 * sorted union plus totals from a second pass over the same union and a pairs query on TB_PEDIDOS;
 * getCount counts the union for today.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;

import java.util.ArrayList;
import java.util.Date;

/**
 * The quick search: one list of the records of every kind that belong to the period (today on
 * the screen) or are still pending (STATUS 0 or queued to send). TIPO tells the kind: 1 order,
 * 2 bonus, 3 pre-registration, 4 outgoing message, 5 no-sale/no-visit, 6 title settlement, 7 form
 * answer, 8 future-sale rescue, 9 client update. NUMERO_PEDIDO holds each record's number and the
 * CAMPO columns its data, in the layout the quick search screen reads (CAMPO1 client, CAMPO2
 * name, CAMPO3 date, CAMPO7 value, CAMPO9 remarks, ...). PESO is the order weight (for
 * no-sale/no-visit rows, their TIPO).
 */
public class PesquisaRapida {

	/**
	 * Number of SELECT branches in SQL_UNION; each branch has exactly two ? placeholders, so
	 * argumentos builds 2 × 9 = 18 values. Adding or removing a branch without changing this puts
	 * the placeholders and the bind values out of step.
	 */
	private static final int QUANTIDADE_TIPOS = 9;

	/**
	 * All nine branches must list the same 26 columns in the same order, since UNION ALL pairs
	 * columns by position and takes the names from the first SELECT; slots a kind lacks are filled
	 * with '' or 0. A row is kept when the first ten characters of its date column fall between
	 * the two bound strings (a text comparison), or when STATUS casts to 0 or ENVIAR casts to 1,
	 * so pending records show whatever their date. The CASTs let the flags match whether they are
	 * stored as text or as numbers.
	 */
	private static final String SQL_UNION =
			" SELECT P.NUMERO_PEDIDO AS NUMERO_PEDIDO, "
			+ "        1 AS TIPO, "
			+ "        P.STATUS AS STATUS, "
			+ "        P.ENVIAR AS ENVIAR, "
			+ "        P.CODCLIENTE AS CAMPO1, "
			+ "        P.RAZAO_SOCIAL_CLIENTE AS CAMPO2, "
			+ "        P.DATAHORA AS CAMPO3, "
			+ "        P.DESCRICAO_CLASSIFICACAOPED AS CAMPO4, "
			+ "        P.DESCRICAO_PRAZOPAG AS CAMPO5, "
			+ "        P.DESCRICAO_FORMAPAG AS CAMPO6, "
			+ "        COALESCE(P.TOTAL_PEDIDO,0) AS CAMPO7, "
			+ "        COALESCE(P.TOTAL_PARES,0) AS CAMPO8, "
			+ "        P.OBSERVACOES AS CAMPO9, "
			+ "        COALESCE(P.TEM_CORTE,0) AS CAMPO10, "
			+ "        COALESCE(P.PERMITE_NAO_ENVIAR,0) AS CAMPO11, "
			+ "        COALESCE(P.PEDIDO_BLOQUEADO,0) AS CAMPO12, "
			+ "        P.ORIGEM_PEDIDO AS CAMPO13, "
			+ "        P.NUMERO_PEDIDO_ERP AS CAMPO14, "
			+ "        P.CNPJ_CPF_CLIENTE AS CAMPO15, "
			+ "        COALESCE(P.CANCELADO,0) AS CAMPO16, "
			+ "        P.OBSERVACOES_RETORNO AS CAMPO17, "
			+ "        P.CNPJ_CPF_CLIENTE AS CAMPO18, "
			+ "        COALESCE(P.NUMERO_PEDIDO_REFERENCIA,'') AS NUMERO_PEDIDO_REFERENCIA, "
			+ "        COALESCE(P.ORIGEM_DUPLICIDADE,'N') AS ORIGEM_DUPLICIDADE, "
			+ "        COALESCE(P.PEDIDO_ORCAMENTO,'0') AS PEDIDO_ORCAMENTO, "
			+ "        (SELECT COALESCE(SUM((COALESCE(I.QUANTIDADE_PEDIDO,0)+COALESCE(I.QUANTIDADE_TROCA,0)) * COALESCE(I.PESO_BRUTO,0)),0) FROM TB_PEDIDOS_ITENS I WHERE I.NUMERO_PEDIDO = P.NUMERO_PEDIDO) AS PESO "
			+ " FROM TB_PEDIDOS P WHERE (SUBSTR(P.DATAHORA, 1, 10) BETWEEN ? AND ? OR CAST(P.STATUS AS INTEGER) = 0 OR CAST(P.ENVIAR AS INTEGER) = 1) "
			+ " UNION ALL "
			+ " SELECT B.NUMERO_BONIFICACAO AS NUMERO_PEDIDO, "
			+ "        2 AS TIPO, "
			+ "        B.STATUS AS STATUS, "
			+ "        B.ENVIAR AS ENVIAR, "
			+ "        B.CODCLIENTE AS CAMPO1, "
			+ "        B.RAZAO_SOCIAL AS CAMPO2, "
			+ "        B.DATAHORA AS CAMPO3, "
			+ "        '' AS CAMPO4, "
			+ "        '' AS CAMPO5, "
			+ "        '' AS CAMPO6, "
			+ "        (SELECT COALESCE(SUM(I.QUANTIDADE*I.PRECO),0) FROM TB_BONIFICACOES_ITENS I WHERE I.NUMERO_BONIFICACAO = B.NUMERO_BONIFICACAO) AS CAMPO7, "
			+ "        '' AS CAMPO8, "
			+ "        B.OBSERVACOES AS CAMPO9, "
			+ "        0 AS CAMPO10, "
			+ "        0 AS CAMPO11, "
			+ "        0 AS CAMPO12, "
			+ "        0 AS CAMPO13, "
			+ "        '' AS CAMPO14, "
			+ "        B.CNPJ_CPF AS CAMPO15, "
			+ "        '0' AS CAMPO16, "
			+ "        B.OBSERVACOES_RETORNO AS CAMPO17, "
			+ "        B.CNPJ_CPF AS CAMPO18, "
			+ "        '' AS NUMERO_PEDIDO_REFERENCIA, "
			+ "        '' AS ORIGEM_DUPLICIDADE, "
			+ "        '0' AS PEDIDO_ORCAMENTO, "
			+ "        (SELECT COALESCE(SUM(I.QUANTIDADE*I.PESO_BRUTO),0) FROM TB_BONIFICACOES_ITENS I WHERE I.NUMERO_BONIFICACAO = B.NUMERO_BONIFICACAO) AS PESO "
			+ " FROM TB_BONIFICACOES B WHERE (SUBSTR(B.DATAHORA, 1, 10) BETWEEN ? AND ? OR CAST(B.STATUS AS INTEGER) = 0 OR CAST(B.ENVIAR AS INTEGER) = 1) "
			+ " UNION ALL "
			+ " SELECT C.CODPRECADASTRO AS NUMERO_PEDIDO, "
			+ "        3 AS TIPO, "
			+ "        C.STATUS AS STATUS, "
			+ "        C.ENVIAR AS ENVIAR, "
			+ "        C.NOME_FANTASIA AS CAMPO1, "
			+ "        C.RAZAO_SOCIAL AS CAMPO2, "
			+ "        C.DATA_PRE_CADASTRO AS CAMPO3, "
			+ "        '' AS CAMPO4, "
			+ "        '' AS CAMPO5, "
			+ "        '' AS CAMPO6, "
			+ "        0 AS CAMPO7, "
			+ "        '' AS CAMPO8, "
			+ "        C.OBSERVACOES_RETORNO AS CAMPO9, "
			+ "        0 AS CAMPO10, "
			+ "        0 AS CAMPO11, "
			+ "        0 AS CAMPO12, "
			+ "        0 AS CAMPO13, "
			+ "        '' AS CAMPO14, "
			+ "        C.CNPJ_CPF AS CAMPO15, "
			+ "        '0' AS CAMPO16, "
			+ "        C.OBSERVACOES_RETORNO AS CAMPO17, "
			+ "        C.CNPJ_CPF AS CAMPO18, "
			+ "        '' AS NUMERO_PEDIDO_REFERENCIA, "
			+ "        '' AS ORIGEM_DUPLICIDADE, "
			+ "        '0' AS PEDIDO_ORCAMENTO, "
			+ "        0 AS PESO "
			+ " FROM TB_PRECADASTRO C WHERE (SUBSTR(C.DATA_PRE_CADASTRO, 1, 10) BETWEEN ? AND ? OR CAST(C.STATUS AS INTEGER) = 0 OR CAST(C.ENVIAR AS INTEGER) = 1) "
			+ " UNION ALL "
			+ " SELECT M.CODMENSAGEM AS NUMERO_PEDIDO, "
			+ "        4 AS TIPO, "
			+ "        M.STATUS AS STATUS, "
			+ "        M.ENVIAR AS ENVIAR, "
			+ "        M.MENSAGEM AS CAMPO1, "
			+ "        COALESCE((SELECT D.NOME FROM TB_DESTINATARIOS D WHERE D.CODDESTINATARIO = M.CODDESTINATARIO), M.CODDESTINATARIO) AS CAMPO2, "
			+ "        M.DATA_MENSAGEM || ' ' || COALESCE(M.HORA_MENSAGEM,'') AS CAMPO3, "
			+ "        '' AS CAMPO4, "
			+ "        '' AS CAMPO5, "
			+ "        '' AS CAMPO6, "
			+ "        0 AS CAMPO7, "
			+ "        '' AS CAMPO8, "
			+ "        M.MENSAGEM AS CAMPO9, "
			+ "        0 AS CAMPO10, "
			+ "        0 AS CAMPO11, "
			+ "        0 AS CAMPO12, "
			+ "        0 AS CAMPO13, "
			+ "        '' AS CAMPO14, "
			+ "        '' AS CAMPO15, "
			+ "        '0' AS CAMPO16, "
			+ "        M.OBSERVACOES_RETORNO AS CAMPO17, "
			+ "        '' AS CAMPO18, "
			+ "        '' AS NUMERO_PEDIDO_REFERENCIA, "
			+ "        '' AS ORIGEM_DUPLICIDADE, "
			+ "        '0' AS PEDIDO_ORCAMENTO, "
			+ "        0 AS PESO "
			+ " FROM TB_CORREIO_SAIDA M WHERE (SUBSTR(M.DATA_MENSAGEM, 1, 10) BETWEEN ? AND ? OR CAST(M.STATUS AS INTEGER) = 0 OR CAST(M.ENVIAR AS INTEGER) = 1) "
			+ " UNION ALL "
			+ " SELECT V.CODVISITA AS NUMERO_PEDIDO, "
			+ "        5 AS TIPO, "
			+ "        V.STATUS AS STATUS, "
			+ "        V.ENVIAR AS ENVIAR, "
			+ "        V.CODCLIENTE AS CAMPO1, "
			+ "        V.RAZAO_SOCIAL_CLIENTE AS CAMPO2, "
			+ "        V.DATA_HORA AS CAMPO3, "
			+ "        '' AS CAMPO4, "
			+ "        '' AS CAMPO5, "
			+ "        '' AS CAMPO6, "
			+ "        V.JUSTIFICATIVA AS CAMPO7, "
			+ "        '' AS CAMPO8, "
			+ "        V.OBSERVACOES AS CAMPO9, "
			+ "        0 AS CAMPO10, "
			+ "        0 AS CAMPO11, "
			+ "        0 AS CAMPO12, "
			+ "        0 AS CAMPO13, "
			+ "        '' AS CAMPO14, "
			+ "        V.CNPJ_CPF AS CAMPO15, "
			+ "        '0' AS CAMPO16, "
			+ "        V.OBSERVACOES_RETORNO AS CAMPO17, "
			+ "        V.CNPJ_CPF AS CAMPO18, "
			+ "        '' AS NUMERO_PEDIDO_REFERENCIA, "
			+ "        '' AS ORIGEM_DUPLICIDADE, "
			+ "        '0' AS PEDIDO_ORCAMENTO, "
			+ "        V.TIPO AS PESO "
			+ " FROM TB_VISITAS V WHERE (SUBSTR(V.DATA_HORA, 1, 10) BETWEEN ? AND ? OR CAST(V.STATUS AS INTEGER) = 0 OR CAST(V.ENVIAR AS INTEGER) = 1) "
			+ " UNION ALL "
			+ " SELECT T.NUMERO_BAIXA AS NUMERO_PEDIDO, "
			+ "        6 AS TIPO, "
			+ "        T.STATUS AS STATUS, "
			+ "        T.ENVIAR AS ENVIAR, "
			+ "        T.CODCLIENTE AS CAMPO1, "
			+ "        T.RAZAO_SOCIAL_CLIENTE AS CAMPO2, "
			+ "        T.DATA_HORA AS CAMPO3, "
			+ "        '' AS CAMPO4, "
			+ "        '' AS CAMPO5, "
			+ "        '' AS CAMPO6, "
			+ "        COALESCE(T.VALOR_BAIXA,0) AS CAMPO7, "
			+ "        '' AS CAMPO8, "
			+ "        T.OBSERVACOES AS CAMPO9, "
			+ "        0 AS CAMPO10, "
			+ "        0 AS CAMPO11, "
			+ "        T.CODTITULO AS CAMPO12, "
			+ "        T.TIPO_BAIXA AS CAMPO13, "
			+ "        '' AS CAMPO14, "
			+ "        T.CNPJ_CPF AS CAMPO15, "
			+ "        '0' AS CAMPO16, "
			+ "        T.OBSERVACOES_RETORNO AS CAMPO17, "
			+ "        T.CNPJ_CPF AS CAMPO18, "
			+ "        '' AS NUMERO_PEDIDO_REFERENCIA, "
			+ "        '' AS ORIGEM_DUPLICIDADE, "
			+ "        '0' AS PEDIDO_ORCAMENTO, "
			+ "        0 AS PESO "
			+ " FROM TB_TITULOS_BAIXADOS T WHERE (SUBSTR(T.DATA_HORA, 1, 10) BETWEEN ? AND ? OR CAST(T.STATUS AS INTEGER) = 0 OR CAST(T.ENVIAR AS INTEGER) = 1) "
			+ " UNION ALL "
			+ " SELECT A.NUMERO_ALTERACAO AS NUMERO_PEDIDO, "
			+ "        7 AS TIPO, "
			+ "        A.STATUS AS STATUS, "
			+ "        A.ENVIAR AS ENVIAR, "
			+ "        A.CODCLIENTE AS CAMPO1, "
			+ "        A.RAZAO_SOCIAL_CLIENTE AS CAMPO2, "
			+ "        A.DATAHORA AS CAMPO3, "
			+ "        '' AS CAMPO4, "
			+ "        '' AS CAMPO5, "
			+ "        '' AS CAMPO6, "
			+ "        0 AS CAMPO7, "
			+ "        '' AS CAMPO8, "
			+ "        A.OBSERVACOES_RETORNO AS CAMPO9, "
			+ "        0 AS CAMPO10, "
			+ "        0 AS CAMPO11, "
			+ "        A.CODALTERACAO AS CAMPO12, "
			+ "        (CASE WHEN EXISTS (SELECT 1 FROM TB_PEDIDOS X WHERE COALESCE(A.NUMERO_REFERENCIA,'') <> '' AND X.NUMERO_PEDIDO = A.NUMERO_REFERENCIA) THEN 1 ELSE 0 END) AS CAMPO13, "
			+ "        A.DESCRICAO AS CAMPO14, "
			+ "        A.CNPJ_CPF AS CAMPO15, "
			+ "        '0' AS CAMPO16, "
			+ "        A.OBSERVACOES_RETORNO AS CAMPO17, "
			+ "        A.CNPJ_CPF AS CAMPO18, "
			+ "        '' AS NUMERO_PEDIDO_REFERENCIA, "
			+ "        '' AS ORIGEM_DUPLICIDADE, "
			+ "        '0' AS PEDIDO_ORCAMENTO, "
			+ "        0 AS PESO "
			+ " FROM TB_CLIENTES_ALTERACOES A WHERE (SUBSTR(A.DATAHORA, 1, 10) BETWEEN ? AND ? OR CAST(A.STATUS AS INTEGER) = 0 OR CAST(A.ENVIAR AS INTEGER) = 1) "
			+ " UNION ALL "
			+ " SELECT R.NUMERO_RESGATE AS NUMERO_PEDIDO, "
			+ "        8 AS TIPO, "
			+ "        R.STATUS AS STATUS, "
			+ "        R.ENVIAR AS ENVIAR, "
			+ "        R.CODCLIENTE AS CAMPO1, "
			+ "        R.RAZAO_SOCIAL_CLIENTE AS CAMPO2, "
			+ "        R.DATA AS CAMPO3, "
			+ "        '' AS CAMPO4, "
			+ "        '' AS CAMPO5, "
			+ "        '' AS CAMPO6, "
			+ "        (SELECT COALESCE(SUM(I.QUANTIDADE_RESGATE*I.PRECO),0) FROM TB_RESGATE_VENDA_FUTURA_ITENS I WHERE I.NUMERO_RESGATE = R.NUMERO_RESGATE) AS CAMPO7, "
			+ "        '' AS CAMPO8, "
			+ "        R.OBSERVACAO AS CAMPO9, "
			+ "        0 AS CAMPO10, "
			+ "        0 AS CAMPO11, "
			+ "        R.NUMERO_PEDIDO_ORIGEM AS CAMPO12, "
			+ "        0 AS CAMPO13, "
			+ "        '' AS CAMPO14, "
			+ "        R.CNPJ_CPF AS CAMPO15, "
			+ "        '0' AS CAMPO16, "
			+ "        '' AS CAMPO17, "
			+ "        R.CNPJ_CPF AS CAMPO18, "
			+ "        '' AS NUMERO_PEDIDO_REFERENCIA, "
			+ "        '' AS ORIGEM_DUPLICIDADE, "
			+ "        '0' AS PEDIDO_ORCAMENTO, "
			+ "        0 AS PESO "
			+ " FROM TB_RESGATE_VENDA_FUTURA R WHERE (SUBSTR(R.DATA, 1, 10) BETWEEN ? AND ? OR CAST(R.STATUS AS INTEGER) = 0 OR CAST(R.ENVIAR AS INTEGER) = 1) "
			+ " UNION ALL "
			+ " SELECT U.NUMERO_ATUALIZACAO AS NUMERO_PEDIDO, "
			+ "        9 AS TIPO, "
			+ "        U.STATUS AS STATUS, "
			+ "        U.ENVIAR AS ENVIAR, "
			+ "        U.CODCLIENTE AS CAMPO1, "
			+ "        COALESCE((SELECT K.RAZAO_SOCIAL FROM TB_CLIENTES K WHERE K.CODCLIENTE = U.CODCLIENTE), U.CODCLIENTE) AS CAMPO2, "
			+ "        U.DATAHORA AS CAMPO3, "
			+ "        '' AS CAMPO4, "
			+ "        '' AS CAMPO5, "
			+ "        '' AS CAMPO6, "
			+ "        0 AS CAMPO7, "
			+ "        '' AS CAMPO8, "
			+ "        U.OBSERVACOES_RETORNO AS CAMPO9, "
			+ "        0 AS CAMPO10, "
			+ "        0 AS CAMPO11, "
			+ "        0 AS CAMPO12, "
			+ "        0 AS CAMPO13, "
			+ "        '' AS CAMPO14, "
			+ "        '' AS CAMPO15, "
			+ "        '0' AS CAMPO16, "
			+ "        U.OBSERVACOES_RETORNO AS CAMPO17, "
			+ "        '' AS CAMPO18, "
			+ "        '' AS NUMERO_PEDIDO_REFERENCIA, "
			+ "        '' AS ORIGEM_DUPLICIDADE, "
			+ "        '0' AS PEDIDO_ORCAMENTO, "
			+ "        0 AS PESO "
			+ " FROM TB_CLIENTES_ATUALIZACOES U WHERE (SUBSTR(U.DATAHORA, 1, 10) BETWEEN ? AND ? OR CAST(U.STATUS AS INTEGER) = 0 OR CAST(U.ENVIAR AS INTEGER) = 1) ";

	/**
	 * Formats both dates once with Formatter.sdfDateBanco and appends the pair nine times, giving
	 * start, end, start, end, … in the order the branches' placeholders appear, so every kind
	 * shares the same window.
	 */
	private static String[] argumentos(Date dataInicio, Date dataFim) {
		String inicio = Formatter.sdfDateBanco.format(dataInicio);
		String fim = Formatter.sdfDateBanco.format(dataFim);
		ArrayList<String> args = new ArrayList<>();
		for (int i = 0; i < QUANTIDADE_TIPOS; i++) {
			args.add(inicio);
			args.add(fim);
		}
		return args.toArray(new String[0]);
	}

	/**
	 * [0] the cursor, most recent first; [1] total of the orders (Double); [2] number of records
	 * (Integer); [3] total weight (Double); [4] pairs of the orders (Double); [5] pairs of the mix
	 * (Double).
	 */
	public static Object[] getDiaStatus0EnviarUnionBonificacao(Date dataInicio, Date dataFim, BancoDeDados banco) {
		// Built once and shared by both union queries, each of which has 18 placeholders.
		String[] args = argumentos(dataInicio, dataFim);
		Object[] retorno = new Object[6];
		// The cursor is returned open; the caller owns it and must close it. CAMPO3 holds each
		// kind's date text (for messages, date and time joined by a space), so newest-first is a
		// text sort; ties fall back to TIPO ascending, then record number descending.
		retorno[0] = banco.select(" SELECT * FROM ( " + SQL_UNION + " ) ORDER BY CAMPO3 DESC, TIPO, NUMERO_PEDIDO DESC ", args);
		// TOTAL adds CAMPO7 only for orders, because in other branches CAMPO7 holds a bonus or
		// rescue value, a settled amount or the visit's justification text. PESO adds only orders
		// and bonuses, since visit rows carry V.TIPO in PESO.
		Cursor x = banco.select(" SELECT COUNT(*) AS QTD, "
				+ " COALESCE(SUM(CASE WHEN TIPO = 1 THEN CAMPO7 ELSE 0 END), 0) AS TOTAL, "
				+ " COALESCE(SUM(CASE WHEN TIPO IN (1, 2) THEN PESO ELSE 0 END), 0) AS PESO "
				+ " FROM ( " + SQL_UNION + " ) ", args);
		// An aggregate without GROUP BY always yields one row, so moveToFirst succeeds even when
		// the union is empty; COUNT gives 0 and the COALESCEs turn empty sums into 0.
		x.moveToFirst();
		retorno[1] = x.getDouble(x.getColumnIndexOrThrow("TOTAL"));
		retorno[2] = x.getInt(x.getColumnIndexOrThrow("QTD"));
		// Order rows weigh (QUANTIDADE_PEDIDO + QUANTIDADE_TROCA) × PESO_BRUTO per item, so 2
		// ordered plus 1 exchanged at 0.5 gives 1.5; bonus rows weigh QUANTIDADE × PESO_BRUTO, and
		// null values count as 0.
		retorno[3] = x.getDouble(x.getColumnIndexOrThrow("PESO"));
		x.close();
		// Pair totals need a separate query because the union carries TOTAL_PARES in CAMPO8 but
		// has no column for TOTAL_PARES_MIX. It reads only TB_PEDIDOS with the same filter as the
		// order branch, so it binds a single date pair rather than argumentos.
		String inicio = Formatter.sdfDateBanco.format(dataInicio);
		String fim = Formatter.sdfDateBanco.format(dataFim);
		Cursor p = banco.select(" SELECT COALESCE(SUM(TOTAL_PARES), 0) AS PARES, COALESCE(SUM(TOTAL_PARES_MIX), 0) AS PARES_MIX FROM TB_PEDIDOS "
				+ " WHERE SUBSTR(DATAHORA, 1, 10) BETWEEN ? AND ? OR CAST(STATUS AS INTEGER) = 0 OR CAST(ENVIAR AS INTEGER) = 1 ", inicio, fim);
		p.moveToFirst();
		// COALESCE makes both sums 0 when no order matches, so retorno[4] and retorno[5] are
		// always Double values.
		retorno[4] = p.getDouble(p.getColumnIndexOrThrow("PARES"));
		retorno[5] = p.getDouble(p.getColumnIndexOrThrow("PARES_MIX"));
		p.close();
		return retorno;
	}

	/**
	 * How many records the quick search lists today.
	 */
	public static int getCount(BancoDeDados banco) {
		// Today is both start and end, so the window is a single day, yet pending rows from any
		// date still count: three orders dated today plus an unsent bonus from an earlier day give
		// 4. COUNT(*) returns one row even when nothing matches, so moveToFirst always finds it.
		Date hoje = new Date();
		Cursor c = banco.select(" SELECT COUNT(*) AS QTD FROM ( " + SQL_UNION + " ) ", argumentos(hoje, hoje));
		c.moveToFirst();
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		c.close();
		return qtd;
	}
}
