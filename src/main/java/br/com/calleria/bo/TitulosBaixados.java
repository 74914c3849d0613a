/*
 * Stores settlements of titles in TB_TITULOS_BAIXADOS and serves every query made on them. Each
 * instance is a plain holder whose fields valores maps to columns for both insert and update,
 * while getByCodigo maps a row back but leaves titulo unset. The static queries answer existence
 * checks, period totals and per-client or per-day groupings, all sharing the date filter that
 * periodo builds. The upload cycle reads getParaEnviar, then calls marcarEnviados, and
 * receberConfimacao later stores the returned status and clears ENVIAR.
 */
package br.com.calleria.bo;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TituloBase;
import br.com.calleria.util.Formatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A settlement (baixa) registered for a title, partial (TIPO_BAIXA 0) or total (1), kept in
 * TB_TITULOS_BAIXADOS and keyed by NUMERO_BAIXA. It is sent as record 011 while ENVIAR is 1 and
 * confirmed by return 011.
 */
public class TitulosBaixados implements Serializable {
	private static final long serialVersionUID = 1L;

	private String numeroBaixa;
	private String codTitulo;
	private String codRCA;
	private String codCliente;
	private double valorJuros;
	private double valorMulta;
	private double valorBaixa;
	private double acrescimos;
	private double descontos;
	private String formaRecebimento;
	private String observacoes;
	private Date dataHora;
	private int status;
	private int enviar;
	private String observacoesRetorno;
	private String razaoSocialCliente;
	private int tipoBaixa;
	private String cnpjCpf;
	/**
	 * Source of the TITULO_ snapshot columns written by valores. getByCodigo never fills it, so a
	 * settlement loaded from the table has null here.
	 */
	private TituloBase titulo;

	/**
	 * Grava a baixa nova, with the title's data as it was at settlement and the check-in in
	 * progress.
	 */
	public static void insert(BancoDeDados banco, TitulosBaixados baixa) {
		// valores supplies every column except the key and the check-in number, which only insert
		// adds. The check-in number is read at the moment of insertion.
		ContentValues values = valores(baixa);
		values.put("NUMERO_BAIXA", baixa.getNumeroBaixa());
		values.put("NUMERO_CHECKIN", CheckIn.getNumeroCheckin(banco));
		banco.insert("TB_TITULOS_BAIXADOS", values);
	}

	/**
	 * Regrava a baixa com o mesmo numero.
	 */
	public static void update(BancoDeDados banco, TitulosBaixados baixa) {
		// Uses valores without NUMERO_CHECKIN, so the check-in stored at insert is kept. When
		// titulo is null, the TITULO_ columns also keep their stored values, because valores omits
		// them.
		banco.update("TB_TITULOS_BAIXADOS", valores(baixa), "NUMERO_BAIXA = ?", baixa.getNumeroBaixa());
	}

	private static ContentValues valores(TitulosBaixados baixa) {
		ContentValues values = new ContentValues();
		values.put("CODTITULO", baixa.getCodTitulo());
		values.put("CODRCA", baixa.getCodRCA());
		values.put("CODCLIENTE", baixa.getCodCliente());
		values.put("VALOR_JUROS", baixa.getValorJuros());
		values.put("VALOR_MULTA", baixa.getValorMulta());
		values.put("VALOR_BAIXA", baixa.getValorBaixa());
		values.put("ACRESCIMOS", baixa.getAcrescimos());
		values.put("DESCONTOS", baixa.getDescontos());
		values.put("FORMA_RECEBIMENTO", baixa.getFormaRecebimento());
		values.put("OBSERVACOES", baixa.getObservacoes());
		// A settlement without dataHora is stamped with the current time.
		// DATA_HORA_ULT_ATUALIZACAO is always the current time, so every insert and update
		// refreshes it.
		values.put("DATA_HORA", Formatter.sdfDateTimeBanco.format(baixa.getDataHora() == null ? new Date() : baixa.getDataHora()));
		values.put("DATA_HORA_ULT_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(new Date()));
		values.put("STATUS", baixa.getStatus());
		values.put("ENVIAR", baixa.getEnviar());
		values.put("RAZAO_SOCIAL_CLIENTE", baixa.getRazaoSocialCliente());
		values.put("TIPO_BAIXA", baixa.getTipoBaixa());
		values.put("CNPJ_CPF", baixa.getCnpjCpf());
		TituloBase titulo = baixa.getTitulo();
		// Without a title the snapshot columns are left out of the ContentValues entirely, rather
		// than being written as null.
		if (titulo != null) {
			// Title dates are stored date-only, unlike DATA_HORA, which keeps the time. A null
			// date is stored as null instead of being formatted.
			values.put("TITULO_DATA_EMISSAO", titulo.getDataEmissao() == null ? null : Formatter.sdfDateBanco.format(titulo.getDataEmissao()));
			values.put("TITULO_DATA_VENCIMENTO", titulo.getDataVencimento() == null ? null : Formatter.sdfDateBanco.format(titulo.getDataVencimento()));
			values.put("TITULO_FORMA_PAG", titulo.getFormaPag());
			values.put("TITULO_VALOR_TOTAL", titulo.getValorTotal());
			values.put("TITULO_VALOR_ATUALIZADO", titulo.getValorAtualizado());
			values.put("TITULO_OBSERVACOES", titulo.getObservacoes());
		}
		return values;
	}

	/**
	 * A baixa pelo numero, or null when none has it.
	 */
	public static TitulosBaixados getByCodigo(String numeroBaixa, BancoDeDados banco) {
		Cursor c = banco.select("SELECT * FROM TB_TITULOS_BAIXADOS WHERE NUMERO_BAIXA = ?", numeroBaixa);
		TitulosBaixados baixa = null;
		// Only the first row is mapped; NUMERO_BAIXA is used as the unique key throughout this
		// class.
		if (c.moveToFirst()) {
			baixa = new TitulosBaixados();
			baixa.setNumeroBaixa(c.getString(c.getColumnIndexOrThrow("NUMERO_BAIXA")));
			baixa.setCodTitulo(c.getString(c.getColumnIndexOrThrow("CODTITULO")));
			baixa.setCodRCA(c.getString(c.getColumnIndexOrThrow("CODRCA")));
			baixa.setCodCliente(c.getString(c.getColumnIndexOrThrow("CODCLIENTE")));
			baixa.setValorJuros(c.getDouble(c.getColumnIndexOrThrow("VALOR_JUROS")));
			baixa.setValorMulta(c.getDouble(c.getColumnIndexOrThrow("VALOR_MULTA")));
			baixa.setValorBaixa(c.getDouble(c.getColumnIndexOrThrow("VALOR_BAIXA")));
			baixa.setAcrescimos(c.getDouble(c.getColumnIndexOrThrow("ACRESCIMOS")));
			baixa.setDescontos(c.getDouble(c.getColumnIndexOrThrow("DESCONTOS")));
			baixa.setFormaRecebimento(c.getString(c.getColumnIndexOrThrow("FORMA_RECEBIMENTO")));
			baixa.setObservacoes(c.getString(c.getColumnIndexOrThrow("OBSERVACOES")));
			// A null or malformed DATA_HORA leaves dataHora null instead of aborting the load.
			// Saving that object again through update then stamps DATA_HORA with the current time.
			try {
				baixa.setDataHora(Formatter.sdfDateTimeBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_HORA"))));
			} catch (Exception e) {
				baixa.setDataHora(null);
			}
			baixa.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
			baixa.setEnviar(c.getInt(c.getColumnIndexOrThrow("ENVIAR")));
			// OBSERVACOES_RETORNO is read here but never written by valores; only
			// receberConfimacao sets it.
			baixa.setObservacoesRetorno(c.getString(c.getColumnIndexOrThrow("OBSERVACOES_RETORNO")));
			baixa.setRazaoSocialCliente(c.getString(c.getColumnIndexOrThrow("RAZAO_SOCIAL_CLIENTE")));
			baixa.setTipoBaixa(c.getInt(c.getColumnIndexOrThrow("TIPO_BAIXA")));
			baixa.setCnpjCpf(c.getString(c.getColumnIndexOrThrow("CNPJ_CPF")));
		}
		c.close();
		return baixa;
	}

	/**
	 * True when the client has any settlement.
	 */
	public static boolean clienteContem(BancoDeDados banco, String codCliente) {
		Cursor c = banco.select("SELECT * FROM TB_TITULOS_BAIXADOS WHERE CODCLIENTE = ?", codCliente);
		// moveToFirst is true exactly when at least one row matches, so the query works as an
		// existence test.
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	/**
	 * True when the title has any settlement.
	 */
	public static boolean tituloBaixado(BancoDeDados banco, String codTitulo) {
		Cursor c = banco.select("SELECT * FROM TB_TITULOS_BAIXADOS WHERE CODTITULO = ?", codTitulo);
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	/**
	 * True when the title has a total settlement.
	 */
	public static boolean tituloBaixadoCompleto(BancoDeDados banco, String codTitulo) {
		Cursor c = banco.select("SELECT * FROM TB_TITULOS_BAIXADOS WHERE CODTITULO = ? AND TIPO_BAIXA = 1", codTitulo);
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	/**
	 * Tipo da ultima baixa do titulo (0 parcial, 1 total), -1 when it has none.
	 */
	public static int tituloBaixadoTipo(BancoDeDados banco, String codTitulo) {
		// The newest settlement wins by DATA_HORA, with _id breaking ties between settlements
		// stamped with the same value.
		Cursor c = banco.select("SELECT TIPO_BAIXA FROM TB_TITULOS_BAIXADOS WHERE CODTITULO = ? ORDER BY DATA_HORA DESC, _id DESC", codTitulo);
		int tipo = -1;
		if (c.moveToFirst()) {
			tipo = c.getInt(c.getColumnIndexOrThrow("TIPO_BAIXA"));
		}
		c.close();
		return tipo;
	}

	/**
	 * Condition on DATA_HORA for the period, whole days included. Without both dates every row
	 * passes.
	 */
	private static String periodo(Date dataInicio, Date dataFim, ArrayList<String> args) {
		// Both dates must be present. If either is missing, the filter is dropped entirely, not
		// half-applied, and no arguments are added.
		if (dataInicio == null || dataFim == null) {
			return " 1 = 1 ";
		}
		// Appends its bind values to the caller's list, covering the start day from midnight
		// through the last second of the end day. Any value the caller binds before this condition
		// must already be in the list.
		args.add(Formatter.sdfDateBanco.format(dataInicio) + " 00:00:00");
		args.add(Formatter.sdfDateBanco.format(dataFim) + " 23:59:59");
		return " DATA_HORA BETWEEN ? AND ? ";
	}

	/**
	 * Soma de VALOR_BAIXA no periodo.
	 */
	public static double TotalBaixasGeral(BancoDeDados banco, Date dataInicio, Date dataFim) {
		ArrayList<String> args = new ArrayList<>();
		// periodo runs while the SQL string is built, which Java evaluates before the next
		// argument, so args is filled by the time toArray copies it. COALESCE returns 0 for an
		// empty period instead of null.
		Cursor c = banco.select("SELECT COALESCE(SUM(VALOR_BAIXA), 0) AS TOTAL FROM TB_TITULOS_BAIXADOS WHERE " + periodo(dataInicio, dataFim, args), args.toArray(new String[0]));
		// An aggregate without GROUP BY always returns exactly one row, so moveToFirst cannot
		// miss.
		c.moveToFirst();
		double total = c.getDouble(c.getColumnIndexOrThrow("TOTAL"));
		c.close();
		return total;
	}

	/**
	 * One row per client in the period with QTD and TOTAL (sum of VALOR_BAIXA), clients by name.
	 */
	public static Cursor getAllDistinctClientes(BancoDeDados banco, Date dataInicio, Date dataFim) {
		ArrayList<String> args = new ArrayList<>();
		// MAX chooses a single name per client when its rows differ in RAZAO_SOCIAL_CLIENTE.
		// CODCLIENTE breaks ties between equal names.
		return banco.select(" SELECT CODCLIENTE, MAX(RAZAO_SOCIAL_CLIENTE) AS RAZAO_SOCIAL, COUNT(*) AS QTD, COALESCE(SUM(VALOR_BAIXA), 0) AS TOTAL "
				+ " FROM TB_TITULOS_BAIXADOS WHERE " + periodo(dataInicio, dataFim, args)
				+ " GROUP BY CODCLIENTE ORDER BY RAZAO_SOCIAL, CODCLIENTE ", args.toArray(new String[0]));
	}

	/**
	 * One row per day (DATA as yyyy-MM-dd) in the period with QTD and TOTAL, the most recent day
	 * first.
	 */
	public static Cursor getAllDistinctData(BancoDeDados banco, Date dataInicio, Date dataFim) {
		ArrayList<String> args = new ArrayList<>();
		// Grouping on the first ten characters of DATA_HORA gives one row per day, and sorting
		// that text descending puts the latest day first.
		return banco.select(" SELECT SUBSTR(DATA_HORA, 1, 10) AS DATA, COUNT(*) AS QTD, COALESCE(SUM(VALOR_BAIXA), 0) AS TOTAL "
				+ " FROM TB_TITULOS_BAIXADOS WHERE " + periodo(dataInicio, dataFim, args)
				+ " GROUP BY SUBSTR(DATA_HORA, 1, 10) ORDER BY DATA DESC ", args.toArray(new String[0]));
	}

	/**
	 * As baixas do cliente no periodo, a mais recente primeiro. CODVISITA repeats NUMERO_BAIXA
	 * for the list code that reads the row code under that name.
	 */
	public static Cursor getAllByClientes(BancoDeDados banco, String codCliente, Date dataInicio, Date dataFim) {
		ArrayList<String> args = new ArrayList<>();
		// codCliente is added before periodo appends its dates, matching the order of the
		// placeholders in the SQL.
		args.add(codCliente);
		return banco.select(" SELECT *, RAZAO_SOCIAL_CLIENTE AS RAZAO_SOCIAL, NUMERO_BAIXA AS CODVISITA FROM TB_TITULOS_BAIXADOS "
				+ " WHERE CODCLIENTE = ? AND " + periodo(dataInicio, dataFim, args)
				+ " ORDER BY DATA_HORA DESC, NUMERO_BAIXA DESC ", args.toArray(new String[0]));
	}

	/**
	 * As baixas do dia (yyyy-MM-dd), a mais recente primeiro.
	 */
	public static Cursor getAllBytData(BancoDeDados banco, String data) {
		// data must have the same ten-character form that getAllDistinctData returns in DATA,
		// since it is compared against the same SUBSTR.
		return banco.select(" SELECT *, RAZAO_SOCIAL_CLIENTE AS RAZAO_SOCIAL, NUMERO_BAIXA AS CODVISITA FROM TB_TITULOS_BAIXADOS "
				+ " WHERE SUBSTR(DATA_HORA, 1, 10) = ? ORDER BY DATA_HORA DESC, NUMERO_BAIXA DESC ", data);
	}

	/**
	 * Sets ENVIAR so the settlement enters the next upload; naoEnviar takes it back out. Neither
	 * method touches STATUS.
	 */
	public static void enviar(BancoDeDados banco, String numeroBaixa) {
		ContentValues values = new ContentValues();
		values.put("ENVIAR", 1);
		banco.update("TB_TITULOS_BAIXADOS", values, "NUMERO_BAIXA = ?", numeroBaixa);
	}

	public static void naoEnviar(BancoDeDados banco, String numeroBaixa) {
		ContentValues values = new ContentValues();
		values.put("ENVIAR", 0);
		banco.update("TB_TITULOS_BAIXADOS", values, "NUMERO_BAIXA = ?", numeroBaixa);
	}

	public static void excluir(BancoDeDados banco, String numeroBaixa) {
		banco.delete("TB_TITULOS_BAIXADOS", "NUMERO_BAIXA = ?", numeroBaixa);
	}

	/**
	 * Exclui as baixas (TIPO 6 of the quick search) already sent and no longer queued (ENVIAR 0,
	 * STATUS above 0), advancing the dialog once per row through the handler.
	 */
	public static void deleteAll(final Cursor cBaixas, BancoDeDados banco, String nomeColuna, final ProgressDialog pDialog, Handler handler) {
		// Walks the whole cursor from its first row; an empty cursor deletes nothing and posts no
		// progress.
		if (cBaixas.moveToFirst()) {
			do {
				// A cursor without a TIPO column is treated as holding only settlements. In a
				// mixed cursor, only rows with TIPO 6 are considered.
				if (cBaixas.getColumnIndex("TIPO") < 0 || cBaixas.getInt(cBaixas.getColumnIndexOrThrow("TIPO")) == 6) {
					String numeroBaixa = cBaixas.getString(cBaixas.getColumnIndex(nomeColuna));
					int status = cBaixas.getInt(cBaixas.getColumnIndexOrThrow("STATUS"));
					// Deletes only rows with ENVIAR 0 and STATUS above 0. Rows still queued, or
					// never sent (STATUS 0), stay in the table.
					if (cBaixas.getInt(cBaixas.getColumnIndexOrThrow("ENVIAR")) == 0 && status > 0) {
						excluir(banco, numeroBaixa);
					}
				}
				// Progress is posted for every row, deleted or not, so the dialog ends at the
				// cursor's count. The update runs on the handler's thread while this loop carries
				// on.
				handler.post(new Runnable() {
					@Override
					public void run() {
						pDialog.setProgress(pDialog.getProgress() + 1);
						pDialog.setMessage("Processando " + pDialog.getProgress() + " de " + cBaixas.getCount());
					}
				});
			} while (cBaixas.moveToNext());
		}
	}

	/**
	 * Retorno 011: [1] numero da baixa, [2] status, [3] observacoes (optional). The settlement
	 * leaves the send queue.
	 */
	public static void receberConfimacao(BancoDeDados banco, String[] item) {
		ContentValues values = new ContentValues();
		// item[2] must parse as an integer after trimming; otherwise NumberFormatException escapes
		// before any update. When item[3] is absent, the return notes are cleared.
		values.put("STATUS", Integer.parseInt(item[2].trim()));
		values.put("OBSERVACOES_RETORNO", item.length > 3 ? item[3] : "");
		// Clearing ENVIAR takes the row out of what getParaEnviar returns.
		values.put("ENVIAR", 0);
		// A settlement number that matches no row updates nothing, and no error is raised.
		banco.update("TB_TITULOS_BAIXADOS", values, "NUMERO_BAIXA = ?", item[1]);
	}

	public String getNumeroBaixa() {
		return numeroBaixa;
	}

	public void setNumeroBaixa(String numeroBaixa) {
		this.numeroBaixa = numeroBaixa;
	}

	public String getCodTitulo() {
		return codTitulo;
	}

	public void setCodTitulo(String codTitulo) {
		this.codTitulo = codTitulo;
	}

	public String getCodRCA() {
		return codRCA;
	}

	public void setCodRCA(String codRCA) {
		this.codRCA = codRCA;
	}

	public String getCodCliente() {
		return codCliente;
	}

	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public double getValorJuros() {
		return valorJuros;
	}

	public void setValorJuros(double valorJuros) {
		this.valorJuros = valorJuros;
	}

	public double getValorMulta() {
		return valorMulta;
	}

	public void setValorMulta(double valorMulta) {
		this.valorMulta = valorMulta;
	}

	public double getValorBaixa() {
		return valorBaixa;
	}

	public void setValorBaixa(double valorBaixa) {
		this.valorBaixa = valorBaixa;
	}

	public double getAcrescimos() {
		return acrescimos;
	}

	public void setAcrescimos(double acrescimos) {
		this.acrescimos = acrescimos;
	}

	public double getDescontos() {
		return descontos;
	}

	public void setDescontos(double descontos) {
		this.descontos = descontos;
	}

	public String getFormaRecebimento() {
		return formaRecebimento;
	}

	public void setFormaRecebimento(String formaRecebimento) {
		this.formaRecebimento = formaRecebimento;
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

	public int getTipoBaixa() {
		return tipoBaixa;
	}

	public void setTipoBaixa(int tipoBaixa) {
		this.tipoBaixa = tipoBaixa;
	}

	public String getCnpjCpf() {
		return cnpjCpf;
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	public TituloBase getTitulo() {
		return titulo;
	}

	public void setTitulo(TituloBase titulo) {
		this.titulo = titulo;
	}

	/**
	 * Baixas de titulos marcados para envio (ENVIAR 1), for the upload file.
	 */
	public static Cursor getParaEnviar(BancoDeDados banco) {
		// CAST matches ENVIAR whether it is stored as text or as an integer. Rows come in _id
		// order.
		return banco.select("SELECT * FROM TB_TITULOS_BAIXADOS WHERE CAST(ENVIAR AS INTEGER) = 1 ORDER BY _id");
	}

	/**
	 * After the upload file is written: the rows queued to send with STATUS 0 pass to STATUS 1
	 * (sent), as the upload does for orders.
	 */
	public static void marcarEnviados(BancoDeDados banco) {
		// Executes SQL directly on banco.db. Only queued rows still at STATUS 0 move to 1, so rows
		// already answered by a return keep their status. Calling this before the queued rows are
		// written would mark rows that were never in the file.
		banco.db.execSQL("UPDATE TB_TITULOS_BAIXADOS SET STATUS = 1 WHERE CAST(STATUS AS INTEGER) = 0 AND CAST(ENVIAR AS INTEGER) = 1");
	}
}
