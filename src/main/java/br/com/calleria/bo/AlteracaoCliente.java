/*
 * Holds one client answer in memory and moves it to and from TB_CLIENTES_ALTERACOES. The caller
 * sets the number, client, form and reference, and gravar then writes the header with ENVIAR 1 and
 * STATUS "0". getParaEnviar lists the queued rows for the upload, marcarEnviados moves them to
 * STATUS 1, and receberConfirmacao applies the return and clears ENVIAR. reenviar puts a row back
 * in the queue, and delete removes the answer together with its items.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlteracoesBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.Date;

/**
 * A client's answer to a form (TB_CLIENTES_ALTERACOES), numbered by NUMERO_ALTERACAO, with its
 * fields in TB_CLIENTES_ALTERACOES_ITENS. NUMERO_REFERENCIA holds the order that asked for it.
 * Saving queues it to send (ENVIAR 1, STATUS "0"); return 046 brings the status, the remarks and
 * the company's number.
 */
public class AlteracaoCliente {

	/**
	 * Used by gravar and get, and shared by the objects that get builds.
	 */
	private BancoDeDados banco;
	private String numeroAlteracao;
	private String codCliente;
	private AlteracoesBase alteracao;
	private String numeroReferencia;
	private Date dataHora;
	private String enviar;
	/**
	 * Read as an integer, although gravar writes it as the text "0".
	 */
	private int status;
	private String observacaoRetorno;
	private String numeroAlteracaoErp;

	public AlteracaoCliente(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * Grava o cabecalho da resposta, replacing an earlier save of the same number. The client's
	 * name and document and the check-in in progress are stored with it.
	 */
	public void gravar() {
		// Deleting first makes a second save of the same number and client replace the row instead
		// of adding a duplicate. The rows in TB_CLIENTES_ALTERACOES_ITENS are not touched here.
		banco.delete("TB_CLIENTES_ALTERACOES", "NUMERO_ALTERACAO = ? AND CODCLIENTE = ?", numeroAlteracao, codCliente);

		// A client that is not found gives an empty name and document instead of failing.
		ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);

		ContentValues values = new ContentValues();
		values.put("NUMERO_ALTERACAO", numeroAlteracao);
		values.put("CODRCA", Rca.getInstance(banco).getCodRca());
		values.put("CODCLIENTE", codCliente);
		// alteracao must be set before calling, since its code, description and dates are read
		// here.
		values.put("CODALTERACAO", alteracao.getCodAlteracao());
		values.put("DESCRICAO", alteracao.getDescricao());
		values.put("DATA_INICIO", Formatter.sdfDateBanco.format(alteracao.getDataInicio()));
		values.put("DATA_FIM", Formatter.sdfDateBanco.format(alteracao.getDataFim()));
		// DATAHORA is the save time. getTodas and getPorPeriodo order and filter by it.
		values.put("DATAHORA", Formatter.sdfDateTimeBanco.format(new Date()));
		// Queues the row for the next upload. ENVIAR is stored as a number while STATUS goes in as
		// text, and the queries that read them cast both.
		values.put("ENVIAR", 1);
		values.put("STATUS", "0");
		values.put("RAZAO_SOCIAL_CLIENTE", cliente == null ? "" : cliente.getRazaoSocial());
		values.put("CNPJ_CPF", cliente == null ? "" : cliente.getCnpjCpf());
		// A missing reference is stored as empty, which existePedidoAlteracao treats as having no
		// order.
		values.put("NUMERO_REFERENCIA", numeroReferencia == null ? "" : numeroReferencia);
		values.put("NUMERO_CHECKIN", CheckIn.getNumeroCheckin(banco));
		banco.insert("TB_CLIENTES_ALTERACOES", values);
	}

	/**
	 * A resposta pelo numero, or null when none has it.
	 */
	public AlteracaoCliente get(String numeroAlteracao) {
		// Matches on the number alone, without the client, and reads only the first row.
		Cursor c = banco.select("SELECT * FROM TB_CLIENTES_ALTERACOES WHERE NUMERO_ALTERACAO = ?", numeroAlteracao);
		AlteracaoCliente resposta = null;
		if (c.moveToFirst()) {
			resposta = new AlteracaoCliente(banco);
			resposta.setNumeroAlteracao(c.getString(c.getColumnIndexOrThrow("NUMERO_ALTERACAO")));
			resposta.setCodCliente(c.getString(c.getColumnIndexOrThrow("CODCLIENTE")));
			// The form is read again from TB_ALTERACOES. If it no longer exists, getAlteracao is
			// null, even though the answer row still holds the form's description and dates.
			resposta.setAlteracao(new Alteracao(banco).get(c.getString(c.getColumnIndexOrThrow("CODALTERACAO"))));
			resposta.setNumeroReferencia(c.getString(c.getColumnIndexOrThrow("NUMERO_REFERENCIA")));
			try {
				resposta.setDataHora(Formatter.sdfDateTimeBanco.parse(c.getString(c.getColumnIndexOrThrow("DATAHORA"))));
			} catch (Exception e) {
				resposta.setDataHora(null);
			}
			// ENVIAR is kept here as text, although gravar stored it as a number.
			resposta.setEnviar(c.getString(c.getColumnIndexOrThrow("ENVIAR")));
			resposta.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
			resposta.setObservacaoRetorno(c.getString(c.getColumnIndexOrThrow("OBSERVACOES_RETORNO")));
			resposta.setNumeroAlteracaoErp(c.getString(c.getColumnIndexOrThrow("NUMERO_ALTERACAO_ERP")));
		}
		c.close();
		return resposta;
	}

	/**
	 * True when there is any answer, of the client or, with a null client, of anyone.
	 */
	public static boolean contem(BancoDeDados banco, String codCliente) {
		// A single row is enough, so only moveToFirst is checked.
		Cursor c = codCliente == null
				? banco.select("SELECT * FROM TB_CLIENTES_ALTERACOES")
				: banco.select("SELECT * FROM TB_CLIENTES_ALTERACOES WHERE CODCLIENTE = ?", codCliente);
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	/**
	 * VENCIDO is "1" once today, as yyyy-MM-dd, is past the DATA_FIM copied into the answer, so it
	 * follows the form's range as it was when the answer was saved.
	 */
	private static final String SELECT_RESPOSTAS = " SELECT *, (CASE WHEN date('now','localtime') > DATA_FIM THEN '1' ELSE '0' END) AS VENCIDO "
			+ " FROM TB_CLIENTES_ALTERACOES ";

	/**
	 * Todas as respostas (do cliente, when given), the most recent first.
	 */
	public static Cursor getTodas(BancoDeDados banco, String codCliente) {
		if (codCliente == null) {
			return banco.select(SELECT_RESPOSTAS + " ORDER BY DATAHORA DESC, NUMERO_ALTERACAO DESC ");
		}
		return banco.select(SELECT_RESPOSTAS + " WHERE CODCLIENTE = ? ORDER BY DATAHORA DESC, NUMERO_ALTERACAO DESC ", codCliente);
	}

	/**
	 * As respostas do periodo (do cliente, when given), whole days included.
	 */
	public static Cursor getPorPeriodo(Date dataInicio, Date dataFim, BancoDeDados banco, String codCliente) {
		// The bounds cover whole days: a range from one day to the next runs from the first day at
		// 00:00:00 to the next at 23:59:59. The text comparison relies on DATAHORA sharing this
		// yyyy-MM-dd layout followed by the time.
		SimpleDateFormatThreadSafe safe = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
		String data1 = safe.format(dataInicio) + " 00:00:00";
		String data2 = safe.format(dataFim) + " 23:59:59";
		if (codCliente == null) {
			return banco.select(SELECT_RESPOSTAS + " WHERE DATAHORA BETWEEN ? AND ? ORDER BY DATAHORA DESC, NUMERO_ALTERACAO DESC ", data1, data2);
		}
		return banco.select(SELECT_RESPOSTAS + " WHERE DATAHORA BETWEEN ? AND ? AND CODCLIENTE = ? ORDER BY DATAHORA DESC, NUMERO_ALTERACAO DESC ", data1, data2, codCliente);
	}

	/**
	 * True when the order that asked for this answer is still stored.
	 */
	public static boolean existePedidoAlteracao(String numeroAlteracao, BancoDeDados banco) {
		// The join checks that the reference points to a stored order. An empty or NULL reference
		// never matches.
		Cursor c = banco.select(" SELECT 1 FROM TB_CLIENTES_ALTERACOES A, TB_PEDIDOS B "
				+ " WHERE A.NUMERO_ALTERACAO = ? AND COALESCE(A.NUMERO_REFERENCIA,'') <> '' AND B.NUMERO_PEDIDO = A.NUMERO_REFERENCIA ", numeroAlteracao);
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	/**
	 * Exclui a resposta com os seus campos.
	 */
	public static void delete(String numeroAlteracao, BancoDeDados banco) {
		// The items are removed along with the header, and both deletes match on the number alone.
		banco.delete("TB_CLIENTES_ALTERACOES_ITENS", "NUMERO_ALTERACAO = ?", numeroAlteracao);
		banco.delete("TB_CLIENTES_ALTERACOES", "NUMERO_ALTERACAO = ?", numeroAlteracao);
	}

	/**
	 * Coloca a resposta de novo na fila de envio.
	 */
	public static void reenviar(String numeroAlteracao, BancoDeDados banco) {
		ContentValues values = new ContentValues();
		// Only ENVIAR changes. STATUS stays as the last return left it, so marcarEnviados only
		// moves it again if it is 0.
		values.put("ENVIAR", 1);
		banco.update("TB_CLIENTES_ALTERACOES", values, "NUMERO_ALTERACAO = ?", numeroAlteracao);
	}

	/**
	 * Retorno 046: numero da resposta, status, observacoes e numero no ERP. The answer leaves the
	 * send queue.
	 */
	public static void receberConfirmacao(String numeroAlteracao, String status, String observacoesRetorno, String numeroAlteracaoErp, BancoDeDados banco) {
		ContentValues values = new ContentValues();
		values.put("STATUS", status);
		values.put("OBSERVACOES_RETORNO", observacoesRetorno);
		values.put("NUMERO_ALTERACAO_ERP", numeroAlteracaoErp);
		// Clearing ENVIAR takes the answer out of getParaEnviar, so it is not uploaded again
		// unless reenviar is called.
		values.put("ENVIAR", 0);
		banco.update("TB_CLIENTES_ALTERACOES", values, "NUMERO_ALTERACAO = ?", numeroAlteracao);
	}

	public String getNumeroAlteracao() {
		return numeroAlteracao;
	}

	public void setNumeroAlteracao(String numeroAlteracao) {
		this.numeroAlteracao = numeroAlteracao;
	}

	public String getCodCliente() {
		return codCliente;
	}

	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public AlteracoesBase getAlteracao() {
		return alteracao;
	}

	public void setAlteracao(AlteracoesBase alteracao) {
		this.alteracao = alteracao;
	}

	public String getNumeroReferencia() {
		return numeroReferencia;
	}

	public void setNumeroReferencia(String numeroReferencia) {
		this.numeroReferencia = numeroReferencia;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public String getEnviar() {
		return enviar;
	}

	public void setEnviar(String enviar) {
		this.enviar = enviar;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getObservacaoRetorno() {
		return observacaoRetorno;
	}

	public void setObservacaoRetorno(String observacaoRetorno) {
		this.observacaoRetorno = observacaoRetorno;
	}

	public String getNumeroAlteracaoErp() {
		return numeroAlteracaoErp;
	}

	public void setNumeroAlteracaoErp(String numeroAlteracaoErp) {
		this.numeroAlteracaoErp = numeroAlteracaoErp;
	}

	/**
	 * Respostas de formularios marcados para envio (ENVIAR 1), for the upload file.
	 */
	public static Cursor getParaEnviar(BancoDeDados banco) {
		// CAST lets ENVIAR match whether it was stored as 1 or as "1". Ordering by _id sends
		// answers in the order their rows were inserted.
		return banco.select("SELECT * FROM TB_CLIENTES_ALTERACOES WHERE CAST(ENVIAR AS INTEGER) = 1 ORDER BY _id");
	}

	/**
	 * After the upload file is written: the rows queued to send with STATUS 0 pass to STATUS 1
	 * (sent), as the upload does for orders.
	 */
	public static void marcarEnviados(BancoDeDados banco) {
		// Only rows that are still queued and at STATUS 0 move to 1, so answers whose status a
		// return has already set keep it. This should run after the rows from getParaEnviar are
		// written, since it changes those same queued rows.
		banco.db.execSQL("UPDATE TB_CLIENTES_ALTERACOES SET STATUS = 1 WHERE CAST(STATUS AS INTEGER) = 0 AND CAST(ENVIAR AS INTEGER) = 1");
	}
}
