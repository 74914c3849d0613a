/*
 * Records pictures and moves them through the send queue. cadastrar fills this object's type,
 * date, send and check-in fields and writes a replacing row, listaExportacao reads the queued rows
 * into CapturaBase objects, and receberConfirmacao stores the server status and sets ENVIAR 0. The
 * count methods tell callers whether a file on disk or a record still has pictures. The delete
 * methods remove rows by file, by record, or by record and type, and leave the files themselves
 * untouched.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.CapturaBase;
import br.com.calleria.util.Formatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A picture taken for a client, a check-in or a pre-registration, kept in TB_CAPTURAS. REGISTRO
 * holds the code the picture belongs to and IMAGEM the file name inside the capture folder, which
 * is unique. New rows are queued to send (ENVIAR 1) and leave the queue when the server confirms
 * them.
 */
public class Captura implements Serializable {
	private static final long serialVersionUID = 1L;

	private String registro;
	private String imagem;
	/**
	 * Written to and read from the SEQUENCIAL column.
	 */
	private int sequecial;
	private String tipo;
	private String dataHora;
	private boolean enviar;
	private String numeroCheckIn;
	private int status;
	private String dataHoraCheckIn;

	/**
	 * Grava a captura com o tipo numerico (0 cliente, 1 pre-cadastro).
	 */
	public void cadastrar(BancoDeDados banco, short tipo, Date dataHora) {
		// The short becomes its decimal text, so tipo 1 is stored as "1", the same value the
		// String overload receives.
		cadastrar(banco, String.valueOf(tipo), dataHora);
	}

	/**
	 * Grava a captura. A row with the same image name is replaced, so saving the same file again
	 * never duplicates it. The check-in in progress, if any, is bound to the picture.
	 */
	public void cadastrar(BancoDeDados banco, String tipo, Date dataHora) {
		// The fields are set on this object as well as in the row, so after the call the getters
		// return what was stored. dataHora holds the formatted text, not the Date.
		this.tipo = tipo;
		this.dataHora = Formatter.sdfDateTimeBanco.format(dataHora);
		this.enviar = true;
		this.status = 0;
		// This is "" when no check-in is open; the null check below also keeps null out of the
		// column.
		this.numeroCheckIn = CheckIn.getNumeroCheckin(banco);

		// Deleting by image first keeps IMAGEM unique. Recording the same file again resets it to
		// queued with STATUS 0 under the new record and sequence.
		banco.delete("TB_CAPTURAS", "IMAGEM = ?", imagem);

		ContentValues values = new ContentValues();
		values.put("IMAGEM", imagem);
		values.put("REGISTRO", registro);
		values.put("SEQUENCIAL", sequecial);
		values.put("TIPO", tipo);
		values.put("ENVIAR", 1);
		values.put("STATUS", 0);
		values.put("DATAHORA_CAPTURA", this.dataHora);
		values.put("NUMERO_CHECKIN", numeroCheckIn == null ? "" : numeroCheckIn);

		banco.insert("TB_CAPTURAS", values);
	}

	/**
	 * Quantas linhas usam este arquivo. Zero means the file on disk is no longer referenced.
	 */
	public static int countImagem(BancoDeDados banco, String imagem) {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_CAPTURAS WHERE IMAGEM = ?", imagem);
		// COUNT(*) returns exactly one row, so the result of moveToFirst need not be checked; a
		// file with no row gives 0.
		c.moveToFirst();
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		c.close();
		return qtd;
	}

	/**
	 * Quantas capturas existem para o registro (cliente, check-in ou pre-cadastro).
	 */
	public static int countRegistro(BancoDeDados banco, String registro) {
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_CAPTURAS WHERE REGISTRO = ?", registro);
		c.moveToFirst();
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		c.close();
		return qtd;
	}

	/**
	 * Exclui a captura de um arquivo.
	 */
	public static void delete(BancoDeDados banco, String imagem) {
		banco.delete("TB_CAPTURAS", "IMAGEM = ?", imagem);
	}

	/**
	 * Exclui todas as capturas do registro.
	 */
	public static void deleteAll(BancoDeDados banco, String registro) {
		banco.delete("TB_CAPTURAS", "REGISTRO = ?", registro);
	}

	/**
	 * Exclui todas as capturas do registro com o tipo informado.
	 */
	public static void deleteAll(BancoDeDados banco, String registro, String tipo) {
		// Pictures of the same record under another type stay.
		banco.delete("TB_CAPTURAS", "REGISTRO = ? AND TIPO = ?", registro, tipo);
	}

	/**
	 * Capturas marcadas para envio, na ordem em que foram gravadas.
	 */
	public static ArrayList<CapturaBase> listaExportacao(BancoDeDados banco) {
		ArrayList<CapturaBase> lista = new ArrayList<>();
		// _id grows with each insert. A file recorded again moves to the end, because its row was
		// deleted and re-inserted.
		Cursor c = banco.select("SELECT * FROM TB_CAPTURAS WHERE ENVIAR = 1 ORDER BY _id");
		while (c.moveToNext()) {
			CapturaBase captura = new CapturaBase();
			captura.setImagem(c.getString(c.getColumnIndexOrThrow("IMAGEM")));
			captura.setRegistro(c.getString(c.getColumnIndexOrThrow("REGISTRO")));
			captura.setSequecial(c.getInt(c.getColumnIndexOrThrow("SEQUENCIAL")));
			captura.setTipo(c.getString(c.getColumnIndexOrThrow("TIPO")));
			captura.setEnviar(c.getInt(c.getColumnIndexOrThrow("ENVIAR")));
			captura.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
			captura.setDataHora(c.getString(c.getColumnIndexOrThrow("DATAHORA_CAPTURA")));
			captura.setNumeroCheckIn(c.getString(c.getColumnIndexOrThrow("NUMERO_CHECKIN")));
			lista.add(captura);
		}
		c.close();
		return lista;
	}

	/**
	 * Confirmacao do servidor (retorno 045 ou resposta do envio): grava o status e tira a captura
	 * da fila de envio. A non-numeric status throws before anything is written.
	 */
	public static void receberConfirmacao(String imagem, String status, BancoDeDados banco) {
		ContentValues values = new ContentValues();
		// A status of " 3" is stored as 3. An unknown image matches no row and changes nothing.
		values.put("STATUS", Integer.parseInt(status.trim()));
		values.put("ENVIAR", 0);
		banco.update("TB_CAPTURAS", values, "IMAGEM = ?", imagem);
	}

	public String getRegistro() {
		return registro;
	}

	public void setRegistro(String registro) {
		this.registro = registro;
	}

	public String getImagem() {
		return imagem;
	}

	public void setImagem(String imagem) {
		this.imagem = imagem;
	}

	public int getSequecial() {
		return sequecial;
	}

	public void setSequecial(int sequecial) {
		this.sequecial = sequecial;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getDataHora() {
		return dataHora;
	}

	public void setDataHora(String dataHora) {
		this.dataHora = dataHora;
	}

	public boolean isEnviar() {
		return enviar;
	}

	public void setEnviar(boolean enviar) {
		this.enviar = enviar;
	}

	public String getNumeroCheckIn() {
		return numeroCheckIn;
	}

	public void setNumeroCheckIn(String numeroCheckIn) {
		this.numeroCheckIn = numeroCheckIn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDataHoraCheckIn() {
		return dataHoraCheckIn;
	}

	public void setDataHoraCheckIn(String dataHoraCheckIn) {
		this.dataHoraCheckIn = dataHoraCheckIn;
	}
}
