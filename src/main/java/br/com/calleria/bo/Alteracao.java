/*
 * Reads forms, and where a client stands on them, with SQL against TB_ALTERACOES and
 * TB_CLIENTES_ALTERACOES. Dates are compared as text against HOJE, so the results depend on
 * DATA_INICIO and DATA_FIM being stored as yyyy-MM-dd; a form is open when its range contains
 * today. The instance methods use the database given to the constructor, while the static checks
 * take it as an argument and close their cursors before returning. The methods that return a
 * Cursor leave closing it to the caller.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlteracoesBase;
import br.com.calleria.util.Formatter;

/**
 * The forms the company publishes (TB_ALTERACOES) and how the client's answers
 * (TB_CLIENTES_ALTERACOES) stand against them. A form is open from DATA_INICIO to DATA_FIM;
 * OBRIGATORIO_PEDIDO "1" makes an order wait for it and MULTIPLUS "1" lets a client answer it
 * more than once.
 */
public class Alteracao {

	/**
	 * Today as the forms' dates are stored (yyyy-MM-dd).
	 */
	private static final String HOJE = " date('now','localtime') ";

	private BancoDeDados banco;

	public Alteracao(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * O formulario pelo codigo, or null when none has it.
	 */
	public AlteracoesBase get(String codAlteracao) {
		Cursor c = banco.select("SELECT * FROM TB_ALTERACOES WHERE CODALTERACAO = ?", codAlteracao);
		AlteracoesBase alteracao = null;
		// Only the first row is read, and a code that matches nothing returns null.
		if (c.moveToFirst()) {
			alteracao = new AlteracoesBase();
			alteracao.setCodAlteracao(c.getString(c.getColumnIndexOrThrow("CODALTERACAO")));
			alteracao.setDescricao(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
			// An unparsable or NULL date leaves the field null instead of failing the whole read.
			try {
				alteracao.setDataInicio(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_INICIO"))));
			} catch (Exception e) {
				alteracao.setDataInicio(null);
			}
			try {
				alteracao.setDataFim(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_FIM"))));
			} catch (Exception e) {
				alteracao.setDataFim(null);
			}
			// Any value other than "1", NULL included, reads as false.
			alteracao.setObrigatorioPedido("1".equals(c.getString(c.getColumnIndexOrThrow("OBRIGATORIO_PEDIDO"))));
			alteracao.setMultiplus("1".equals(c.getString(c.getColumnIndexOrThrow("MULTIPLUS"))));
		}
		c.close();
		return alteracao;
	}

	/**
	 * The client's list of forms: first the forms open today that can still be answered (never
	 * answered, or MULTIPLUS) with RESPONDIDO "0" and QUANTIDADE the answers so far, then every
	 * answer already given with RESPONDIDO "1". VENCIDO is "1" past DATA_FIM. With obrigatoria
	 * only the forms an order requires are listed.
	 */
	public Cursor getAll(String codCliente, boolean obrigatoria) {
		// This filter applies only to the first branch. The second branch checks the same flag
		// with COALESCE through the left join, so when obrigatoria is set, answers to a form no
		// longer in TB_ALTERACOES drop out.
		String filtro = obrigatoria ? " AND A.OBRIGATORIO_PEDIDO = '1' " : "";
		// The three codCliente arguments fill the placeholders in order: the QUANTIDADE count, the
		// NOT EXISTS test and the WHERE of the answers branch. Both branches select the same
		// columns in the same order, as UNION ALL requires. ORDER BY puts RESPONDIDO '0' before
		// '1', so open forms come first; for example, a MULTIPLUS form answered twice appears once
		// as open with QUANTIDADE 2 and twice as answered.
		return banco.select(
				" SELECT A.CODALTERACAO, A.DESCRICAO, A.DATA_INICIO, A.DATA_FIM, COALESCE(A.MULTIPLUS,'0') AS MULTIPLUS, "
				+ "        '' AS NUMERO_ALTERACAO, NULL AS DATA_RESPOSTA, 0 AS ENVIAR, 0 AS STATUS, "
				+ "        (SELECT COUNT(*) FROM TB_CLIENTES_ALTERACOES B WHERE B.CODALTERACAO = A.CODALTERACAO AND B.CODCLIENTE = ?) AS QUANTIDADE, "
				+ "        '0' AS RESPONDIDO, "
				+ "        (CASE WHEN " + HOJE + " > A.DATA_FIM THEN '1' ELSE '0' END) AS VENCIDO "
				+ "   FROM TB_ALTERACOES A "
				+ "  WHERE " + HOJE + " BETWEEN A.DATA_INICIO AND A.DATA_FIM " + filtro
				+ "    AND (COALESCE(A.MULTIPLUS,'0') = '1' OR NOT EXISTS (SELECT 1 FROM TB_CLIENTES_ALTERACOES B WHERE B.CODALTERACAO = A.CODALTERACAO AND B.CODCLIENTE = ?)) "
				+ " UNION ALL "
				+ " SELECT B.CODALTERACAO, B.DESCRICAO, B.DATA_INICIO, B.DATA_FIM, COALESCE(A.MULTIPLUS,'0') AS MULTIPLUS, "
				+ "        B.NUMERO_ALTERACAO, B.DATAHORA AS DATA_RESPOSTA, B.ENVIAR, B.STATUS, "
				+ "        0 AS QUANTIDADE, '1' AS RESPONDIDO, "
				+ "        (CASE WHEN " + HOJE + " > B.DATA_FIM THEN '1' ELSE '0' END) AS VENCIDO "
				+ "   FROM TB_CLIENTES_ALTERACOES B LEFT JOIN TB_ALTERACOES A ON A.CODALTERACAO = B.CODALTERACAO "
				+ "  WHERE B.CODCLIENTE = ? " + (obrigatoria ? " AND COALESCE(A.OBRIGATORIO_PEDIDO,'0') = '1' " : "")
				+ " ORDER BY RESPONDIDO, DESCRICAO, DATA_RESPOSTA DESC ",
				codCliente, codCliente, codCliente);
	}

	/**
	 * The forms open today that the client never answered.
	 */
	public Cursor getAllSemResponder(String codCliente, boolean obrigatoria) {
		// Unlike getAll, this leaves out a MULTIPLUS form that was already answered, because the
		// NOT EXISTS test applies to every form.
		String filtro = obrigatoria ? " AND A.OBRIGATORIO_PEDIDO = '1' " : "";
		return banco.select(
				" SELECT A.*, '0' AS RESPONDIDO FROM TB_ALTERACOES A "
				+ "  WHERE " + HOJE + " BETWEEN A.DATA_INICIO AND A.DATA_FIM " + filtro
				+ "    AND NOT EXISTS (SELECT 1 FROM TB_CLIENTES_ALTERACOES B WHERE B.CODALTERACAO = A.CODALTERACAO AND B.CODCLIENTE = ?) "
				+ "  ORDER BY A.DESCRICAO ", codCliente);
	}

	/**
	 * True when the client answered any form.
	 */
	public static boolean clienteContem(BancoDeDados banco, String codCliente) {
		// Only existence matters: the first row decides, and the cursor is closed at once.
		Cursor c = banco.select("SELECT * FROM TB_CLIENTES_ALTERACOES WHERE CODCLIENTE = ?", codCliente);
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	/**
	 * How many forms required by orders are open today and not yet answered by the client.
	 */
	public static int isObrigatoriaPedente(BancoDeDados banco, String codCliente) {
		// This is getAllSemResponder's filter with obrigatoria set, but counted instead of listed;
		// COUNT(*) always yields one row.
		Cursor c = banco.select(" SELECT COUNT(*) AS QTD FROM TB_ALTERACOES A "
				+ " WHERE A.OBRIGATORIO_PEDIDO = '1' AND " + HOJE + " BETWEEN A.DATA_INICIO AND A.DATA_FIM "
				+ "   AND NOT EXISTS (SELECT 1 FROM TB_CLIENTES_ALTERACOES B WHERE B.CODALTERACAO = A.CODALTERACAO AND B.CODCLIENTE = ?) ", codCliente);
		c.moveToFirst();
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		c.close();
		return qtd;
	}

	/**
	 * Code of the first pending required form, or null when none is pending.
	 */
	public static String getCodAlteracaoPendenteObrigatoria(BancoDeDados banco, String codCliente) {
		// Ordered by DESCRICAO, so the form returned is the alphabetically first pending one, in
		// the same order that getAllSemResponder lists them.
		Cursor c = banco.select(" SELECT A.CODALTERACAO FROM TB_ALTERACOES A "
				+ " WHERE A.OBRIGATORIO_PEDIDO = '1' AND " + HOJE + " BETWEEN A.DATA_INICIO AND A.DATA_FIM "
				+ "   AND NOT EXISTS (SELECT 1 FROM TB_CLIENTES_ALTERACOES B WHERE B.CODALTERACAO = A.CODALTERACAO AND B.CODCLIENTE = ?) "
				+ " ORDER BY A.DESCRICAO ", codCliente);
		String codAlteracao = null;
		if (c.moveToFirst()) {
			codAlteracao = c.getString(c.getColumnIndexOrThrow("CODALTERACAO"));
		}
		c.close();
		return codAlteracao;
	}
}
