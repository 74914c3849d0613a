/*
 * Stores attachment rows and moves them through the send queue. cadastrar inserts a row with
 * ENVIAR 1 and STATUS 0, and listaExportacao reads the queued rows into AnexoBase objects for
 * sending. receberConfirmacao then writes the server status and sets ENVIAR 0, so listaExportacao
 * no longer reads the row. deleteAll removes every attachment of a transaction code.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AnexoBase;

import java.util.ArrayList;

/**
 * An attached file of a form or pre-registration, kept in TB_ANEXOS. ARQUIVO is the file name
 * inside the attachments folder and is unique. New rows are queued to send (ENVIAR 1).
 */
public class Anexo {

	private String arquivo;
	private String tipoTransacao;
	private String codTransacao;
	private String codCampo;

	/**
	 * Grava o anexo. A row for the same file is replaced; DATAHORA takes the table default (now).
	 */
	public void cadastrar(BancoDeDados banco) {
		// Deleting by file name before inserting keeps ARQUIVO unique. Recording the same file
		// again resets it to queued with STATUS 0 under the new transaction and field codes.
		banco.delete("TB_ANEXOS", "ARQUIVO = ?", arquivo);

		ContentValues values = new ContentValues();
		values.put("ARQUIVO", arquivo);
		values.put("TIPO_TRANSACAO", tipoTransacao);
		values.put("CODTRANSACAO", codTransacao);
		values.put("CODCAMPO", codCampo);
		values.put("ENVIAR", 1);
		values.put("STATUS", 0);

		banco.insert("TB_ANEXOS", values);
	}

	/**
	 * Exclui todos os anexos da transacao.
	 */
	public static void deleteAll(BancoDeDados banco, String codTransacao) {
		// Matches on CODTRANSACAO alone, so attachments of every transaction type with that code
		// are removed.
		banco.delete("TB_ANEXOS", "CODTRANSACAO = ?", codTransacao);
	}

	/**
	 * Anexos marcados para envio, na ordem em que foram gravados.
	 */
	public static ArrayList<AnexoBase> listaExportacao(BancoDeDados banco) {
		ArrayList<AnexoBase> lista = new ArrayList<>();
		Cursor c = banco.select("SELECT * FROM TB_ANEXOS WHERE ENVIAR = 1 ORDER BY _id");
		while (c.moveToNext()) {
			AnexoBase anexo = new AnexoBase();
			anexo.setArquivo(c.getString(c.getColumnIndexOrThrow("ARQUIVO")));
			anexo.setTipoTransacao(c.getString(c.getColumnIndexOrThrow("TIPO_TRANSACAO")));
			anexo.setCodTransacao(c.getString(c.getColumnIndexOrThrow("CODTRANSACAO")));
			anexo.setCodCampo(c.getString(c.getColumnIndexOrThrow("CODCAMPO")));
			anexo.setEnviar(c.getInt(c.getColumnIndexOrThrow("ENVIAR")));
			anexo.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
			anexo.setDataHora(c.getString(c.getColumnIndexOrThrow("DATAHORA")));
			lista.add(anexo);
		}
		c.close();
		return lista;
	}

	/**
	 * Confirmacao do servidor para um arquivo: grava o status e tira o anexo da fila de envio.
	 */
	public static void receberConfirmacao(BancoDeDados banco, String arquivo, String status) {
		ContentValues values = new ContentValues();
		// trim lets a padded status such as " 2 " store 2. A null or non-numeric status throws
		// before the update, leaving the row queued.
		values.put("STATUS", Integer.parseInt(status.trim()));
		values.put("ENVIAR", 0);
		// An unknown file name matches no row and changes nothing.
		banco.update("TB_ANEXOS", values, "ARQUIVO = ?", arquivo);
	}

	public String getArquivo() {
		return arquivo;
	}

	public void setArquivo(String arquivo) {
		this.arquivo = arquivo;
	}

	public String getTipoTransacao() {
		return tipoTransacao;
	}

	public void setTipoTransacao(String tipoTransacao) {
		this.tipoTransacao = tipoTransacao;
	}

	public String getCodTransacao() {
		return codTransacao;
	}

	public void setCodTransacao(String codTransacao) {
		this.codTransacao = codTransacao;
	}

	public String getCodCampo() {
		return codCampo;
	}

	public void setCodCampo(String codCampo) {
		this.codCampo = codCampo;
	}
}
