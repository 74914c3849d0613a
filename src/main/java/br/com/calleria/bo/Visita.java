/*
 * Stores and reads the no-sale and no-visit records in TB_VISITAS and moves them through the send
 * cycle. cadastrar inserts a row with the client's name, CNPJ/CPF and current check-in number, and
 * alterar rewrites the shared columns from valores. enviar and naoEnviar toggle ENVIAR,
 * getParaEnviar feeds the upload, and marcarEnviados moves queued rows from STATUS 0 to 1.
 * receberConfimacao stores the returned status and clears ENVIAR. The listing queries return open
 * cursors grouped by client or by day, and deletion also drops the GPS position stored under the
 * visit code.
 */
package br.com.calleria.bo;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;

import java.io.Serializable;
import java.util.Date;

/**
 * A no-sale (TIPO 0) or no-visit (TIPO 1) record with its reason, kept in TB_VISITAS and keyed by
 * CODVISITA. It is sent as record 010 while ENVIAR is 1 and confirmed by return 010.
 */
public class Visita implements Serializable {
	private static final long serialVersionUID = 1L;

	private String codVisita;
	private String codCliente;
	private int tipo;
	private String codJustificativa;
	private String justificativa;
	private String observacoes;
	private Date dataHora;
	private int status;
	private int enviar;
	private String observacoesRetorno;
	private String razaoSocialCliente;
	private String numeroCheckIn;
	private String cnpjCpf;

	/**
	 * Grava a visita nova, bound to the check-in in progress.
	 */
	public void cadastrar(BancoDeDados banco, ClienteBase cliente) {
		// Name and CNPJ/CPF are copied from the client only when not already set, so values filled
		// in by the caller win.
		if (razaoSocialCliente == null) {
			razaoSocialCliente = cliente.getRazaoSocial();
		}
		if (cnpjCpf == null) {
			cnpjCpf = cliente.getCnpjCpf();
		}
		// Read at insert time, so the visit is tied to whichever check-in CheckIn reports at this
		// moment.
		numeroCheckIn = CheckIn.getNumeroCheckin(banco);

		ContentValues values = valores();
		// CODVISITA is added only on insert because alterar locates the row by it instead of
		// rewriting it.
		values.put("CODVISITA", codVisita);
		values.put("NUMERO_CHECKIN", numeroCheckIn);
		banco.insert("TB_VISITAS", values);
	}

	/**
	 * Regrava a visita existente com o mesmo codigo. Its check-in is kept.
	 */
	public void alterar(BancoDeDados banco) {
		banco.update("TB_VISITAS", valores(), "CODVISITA = ?", codVisita);
	}

	/**
	 * Builds the columns common to insert and update. OBSERVACOES_RETORNO is left out, so a local
	 * edit never overwrites the text stored by receberConfimacao.
	 */
	private ContentValues valores() {
		ContentValues values = new ContentValues();
		values.put("CODCLIENTE", codCliente);
		// TIPO is stored as text, which matches the queries below that compare TIPO = '0'.
		values.put("TIPO", String.valueOf(tipo));
		values.put("CODJUSTIFICATIVA", codJustificativa);
		values.put("JUSTIFICATIVA", justificativa);
		values.put("OBSERVACOES", observacoes);
		values.put("DATA_HORA", Formatter.sdfDateTimeBanco.format(dataHora));
		values.put("STATUS", status);
		values.put("ENVIAR", enviar);
		values.put("RAZAO_SOCIAL_CLIENTE", razaoSocialCliente);
		values.put("CNPJ_CPF", cnpjCpf);
		return values;
	}

	/**
	 * A visita pelo codigo, or null when none has it.
	 */
	public static Visita getByCodigo(String codVisita, BancoDeDados banco) {
		Cursor c = banco.select("SELECT * FROM TB_VISITAS WHERE CODVISITA = ?", codVisita);
		Visita visita = null;
		if (c.moveToFirst()) {
			visita = new Visita();
			visita.setCodVisita(c.getString(c.getColumnIndexOrThrow("CODVISITA")));
			visita.setCodCliente(c.getString(c.getColumnIndexOrThrow("CODCLIENTE")));
			visita.setTipo(c.getInt(c.getColumnIndexOrThrow("TIPO")));
			visita.setCodJustificativa(c.getString(c.getColumnIndexOrThrow("CODJUSTIFICATIVA")));
			visita.setJustificativa(c.getString(c.getColumnIndexOrThrow("JUSTIFICATIVA")));
			visita.setObservacoes(c.getString(c.getColumnIndexOrThrow("OBSERVACOES")));
			// A missing or unreadable DATA_HORA does not fail the lookup; the visit is returned
			// with a null date.
			try {
				visita.setDataHora(Formatter.sdfDateTimeBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_HORA"))));
			} catch (Exception e) {
				visita.setDataHora(null);
			}
			visita.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
			visita.setEnviar(c.getInt(c.getColumnIndexOrThrow("ENVIAR")));
			visita.setObservacoesRetorno(c.getString(c.getColumnIndexOrThrow("OBSERVACOES_RETORNO")));
			visita.setRazaoSocialCliente(c.getString(c.getColumnIndexOrThrow("RAZAO_SOCIAL_CLIENTE")));
			visita.setNumeroCheckIn(c.getString(c.getColumnIndexOrThrow("NUMERO_CHECKIN")));
			visita.setcnpjCpf(c.getString(c.getColumnIndexOrThrow("CNPJ_CPF")));
		}
		c.close();
		return visita;
	}

	/**
	 * True when the client has any visit record.
	 */
	public static boolean clienteContem(BancoDeDados banco, String codCliente) {
		Cursor c = banco.select("SELECT * FROM TB_VISITAS WHERE CODCLIENTE = ?", codCliente);
		// Only whether a first row exists matters; none of the selected columns are read.
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	/**
	 * One row per client with its counts: QTD in total, QTD_NAOVENDA (TIPO 0) and QTD_NAOVISITA
	 * (TIPO 1), clients by name.
	 */
	public static Cursor getAllDistinctClientes(BancoDeDados banco) {
		// QTD_NAOVISITA counts every TIPO other than '0', not only 1. Example: a client with rows
		// of TIPO 0, 0 and 1 gives QTD 3, QTD_NAOVENDA 2 and QTD_NAOVISITA 1. MAX picks one stored
		// name for the group.
		return banco.select(" SELECT CODCLIENTE, MAX(RAZAO_SOCIAL_CLIENTE) AS RAZAO_SOCIAL, COUNT(*) AS QTD, "
				+ " SUM(CASE WHEN TIPO = '0' THEN 1 ELSE 0 END) AS QTD_NAOVENDA, "
				+ " SUM(CASE WHEN TIPO = '0' THEN 0 ELSE 1 END) AS QTD_NAOVISITA "
				+ " FROM TB_VISITAS GROUP BY CODCLIENTE ORDER BY RAZAO_SOCIAL, CODCLIENTE ");
	}

	/**
	 * One row per day (DATA as yyyy-MM-dd) with the same counts, the most recent day first.
	 */
	public static Cursor getAllDistinctData(BancoDeDados banco) {
		// The first ten characters of DATA_HORA are its date part, so all visits of one day fall
		// into one group and the text order DATA DESC is also chronological.
		return banco.select(" SELECT SUBSTR(DATA_HORA, 1, 10) AS DATA, COUNT(*) AS QTD, "
				+ " SUM(CASE WHEN TIPO = '0' THEN 1 ELSE 0 END) AS QTD_NAOVENDA, "
				+ " SUM(CASE WHEN TIPO = '0' THEN 0 ELSE 1 END) AS QTD_NAOVISITA "
				+ " FROM TB_VISITAS GROUP BY SUBSTR(DATA_HORA, 1, 10) ORDER BY DATA DESC ");
	}

	/**
	 * As visitas do cliente, a mais recente primeiro.
	 */
	public static Cursor getAllByClientes(BancoDeDados banco, String codCliente) {
		// CODVISITA DESC breaks ties between visits with the same DATA_HORA. RAZAO_SOCIAL repeats
		// the stored name under the alias the grouped query also uses.
		return banco.select(" SELECT *, RAZAO_SOCIAL_CLIENTE AS RAZAO_SOCIAL FROM TB_VISITAS WHERE CODCLIENTE = ? ORDER BY DATA_HORA DESC, CODVISITA DESC ", codCliente);
	}

	/**
	 * As visitas do dia (yyyy-MM-dd), a mais recente primeiro.
	 */
	public static Cursor getAllBytData(BancoDeDados banco, String data) {
		// data must have the same form as the first ten characters of DATA_HORA. DATAHORA is an
		// extra alias of the full timestamp.
		return banco.select(" SELECT *, RAZAO_SOCIAL_CLIENTE AS RAZAO_SOCIAL, DATA_HORA AS DATAHORA FROM TB_VISITAS WHERE SUBSTR(DATA_HORA, 1, 10) = ? ORDER BY DATA_HORA DESC, CODVISITA DESC ", data);
	}

	/**
	 * Marca a visita para envio.
	 */
	public static void enviar(BancoDeDados banco, String codVisita) {
		ContentValues values = new ContentValues();
		values.put("ENVIAR", 1);
		banco.update("TB_VISITAS", values, "CODVISITA = ?", codVisita);
	}

	/**
	 * Tira a visita da fila de envio.
	 */
	public static void naoEnviar(BancoDeDados banco, String codVisita) {
		ContentValues values = new ContentValues();
		values.put("ENVIAR", 0);
		banco.update("TB_VISITAS", values, "CODVISITA = ?", codVisita);
	}

	/**
	 * Exclui a visita e a posicao GPS gravada com ela.
	 */
	public static void excluir(BancoDeDados banco, String codVisita) {
		banco.delete("TB_VISITAS", "CODVISITA = ?", codVisita);
		// The GPS row is found by the visit code used as its reference number.
		GeoLocalizacao.deleteNumeroReferencia(codVisita, banco);
	}

	/**
	 * Exclui as visitas (TIPO 5 of the quick search) already sent and no longer queued (ENVIAR 0,
	 * STATUS above 0), advancing the dialog once per row through the handler.
	 */
	public static void deleteAll(final Cursor cVisitas, BancoDeDados banco, String nomeColuna, final ProgressDialog pDialog, Handler handler) {
		if (cVisitas.moveToFirst()) {
			do {
				// Without a TIPO column every row is a candidate. With one, only rows of TIPO 5
				// are, so rows of other kinds in the same cursor are never deleted here.
				if (cVisitas.getColumnIndex("TIPO") < 0 || cVisitas.getInt(cVisitas.getColumnIndexOrThrow("TIPO")) == 5) {
					// nomeColuna names the column holding the visit code, since the caller's
					// cursor may expose it under its own alias.
					String codVisita = cVisitas.getString(cVisitas.getColumnIndex(nomeColuna));
					int status = cVisitas.getInt(cVisitas.getColumnIndexOrThrow("STATUS"));
					// Rows still queued (ENVIAR 1) or not yet sent (STATUS 0) are kept; only the
					// rest pass to excluir.
					if (cVisitas.getInt(cVisitas.getColumnIndexOrThrow("ENVIAR")) == 0 && status > 0) {
						excluir(banco, codVisita);
					}
				}
				// A progress step is posted for every row, deleted or not, so the dialog ends at
				// the cursor's count. The dialog updates run on the handler's thread while this
				// loop goes on.
				handler.post(new Runnable() {
					@Override
					public void run() {
						pDialog.setProgress(pDialog.getProgress() + 1);
						pDialog.setMessage("Processando " + pDialog.getProgress() + " de " + cVisitas.getCount());
					}
				});
			} while (cVisitas.moveToNext());
		}
	}

	/**
	 * Retorno 010: [1] codigo da visita, [2] status, [3] observacoes (optional). The visit leaves
	 * the send queue. A non-numeric status throws before anything is written.
	 */
	public static void receberConfimacao(BancoDeDados banco, String[] item) {
		ContentValues values = new ContentValues();
		// Parsed before the update, so a bad status leaves the row untouched. An item with fewer
		// than three elements also throws here.
		values.put("STATUS", Integer.parseInt(item[2].trim()));
		// A return without observations stores an empty text, replacing any earlier return text.
		values.put("OBSERVACOES_RETORNO", item.length > 3 ? item[3] : "");
		values.put("ENVIAR", 0);
		banco.update("TB_VISITAS", values, "CODVISITA = ?", item[1]);
	}

	public String getCodVisita() {
		return codVisita;
	}

	public void setCodVisita(String codVisita) {
		this.codVisita = codVisita;
	}

	public String getCodCliente() {
		return codCliente;
	}

	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public String getCodJustificativa() {
		return codJustificativa;
	}

	public void setCodJustificativa(String codJustificativa) {
		this.codJustificativa = codJustificativa;
	}

	public String getJustificativa() {
		return justificativa;
	}

	public void setJustificativa(String justificativa) {
		this.justificativa = justificativa;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getEnviar() {
		return enviar;
	}

	public void setEnviar(int enviar) {
		this.enviar = enviar;
	}

	public String getObservacoesRetorno() {
		return observacoesRetorno;
	}

	public void setObservacoesRetorno(String observacoesRetorno) {
		this.observacoesRetorno = observacoesRetorno;
	}

	public String getRazaoSocialCliente() {
		return razaoSocialCliente;
	}

	public void setRazaoSocialCliente(String razaoSocialCliente) {
		this.razaoSocialCliente = razaoSocialCliente;
	}

	public String getNumeroCheckIn() {
		return numeroCheckIn;
	}

	public void setNumeroCheckIn(String numeroCheckIn) {
		this.numeroCheckIn = numeroCheckIn;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public void setcnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	/**
	 * Registros de nao venda/nao visita marcados para envio (ENVIAR 1), for the upload file.
	 */
	public static Cursor getParaEnviar(BancoDeDados banco) {
		// The CAST matches rows whether ENVIAR was stored as a number or as text. Ordering by _id
		// keeps the upload in insertion order.
		return banco.select("SELECT * FROM TB_VISITAS WHERE CAST(ENVIAR AS INTEGER) = 1 ORDER BY _id");
	}

	/**
	 * After the upload file is written: the rows queued to send with STATUS 0 pass to STATUS 1
	 * (sent), as the upload does for orders.
	 */
	public static void marcarEnviados(BancoDeDados banco) {
		// Rows already past STATUS 0, such as those confirmed by return 010, keep their status.
		// The statement runs on banco.db directly, not through update.
		banco.db.execSQL("UPDATE TB_VISITAS SET STATUS = 1 WHERE CAST(STATUS AS INTEGER) = 0 AND CAST(ENVIAR AS INTEGER) = 1");
	}
}
