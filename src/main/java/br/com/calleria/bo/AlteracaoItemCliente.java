/*
 * Holds one answer to a form field, identified by field code and answer number, and gravar writes
 * it, replacing any earlier row for that pair. The setters must be called before gravar, since it
 * reads the fields directly. getByNumeroAlteracao reads back all answers of one answer number as
 * an open cursor.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;

import java.util.Date;

/**
 * One answered field of a client's form (TB_CLIENTES_ALTERACOES_ITENS), keyed by the field code
 * and the answer number.
 */
public class AlteracaoItemCliente {

	private BancoDeDados banco;
	private String numeroAlteracao;
	private String codAlteracaoItem;
	private String valor;
	private String chave;

	public AlteracaoItemCliente(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * Grava a resposta, replacing an earlier answer of the same field.
	 */
	public void gravar() {
		// Deleting first keeps at most one row per field and answer number, so saving the same
		// field twice leaves only the second value.
		banco.delete("TB_CLIENTES_ALTERACOES_ITENS", "CODALTERACAOITEM = ? AND NUMERO_ALTERACAO = ?", codAlteracaoItem, numeroAlteracao);

		ContentValues values = new ContentValues();
		values.put("CODALTERACAOITEM", codAlteracaoItem);
		values.put("NUMERO_ALTERACAO", numeroAlteracao);
		values.put("DATAHORA", Formatter.sdfDateTimeBanco.format(new Date()));
		// A null value or key is stored as "", which is the same value AlteracaoItem.get yields
		// for a null.
		values.put("VALOR", valor == null ? "" : valor);
		values.put("CHAVE", chave == null ? "" : chave);
		banco.insert("TB_CLIENTES_ALTERACOES_ITENS", values);
	}

	public String getNumeroAlteracao() {
		return numeroAlteracao;
	}

	public void setNumeroAlteracao(String numeroAlteracao) {
		this.numeroAlteracao = numeroAlteracao;
	}

	public String getCodAlteracaoItem() {
		return codAlteracaoItem;
	}

	public void setCodAlteracaoItem(String codAlteracaoItem) {
		this.codAlteracaoItem = codAlteracaoItem;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	/**
	 * Os campos respondidos de uma resposta, for the upload file.
	 */
	public static Cursor getByNumeroAlteracao(BancoDeDados banco, String numeroAlteracao) {
		return banco.select("SELECT * FROM TB_CLIENTES_ALTERACOES_ITENS WHERE NUMERO_ALTERACAO = ? ORDER BY CODALTERACAOITEM", numeroAlteracao);
	}
}
