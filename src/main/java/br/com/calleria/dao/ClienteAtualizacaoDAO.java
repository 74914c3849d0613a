/*
 * Persists a ClienteAtualizacaoBase in TB_CLIENTES_ATUALIZACOES, one row per NUMERO_ATUALIZACAO.
 * By its columns, each row holds a client's phone, mobile and email before and after a change,
 * with representative code, type, timestamp, status, return remarks and an ENVIAR value.
 * setClienteAtualizacao must run before insert, update, delete or check. All four read the object
 * through the getter and address the row by the same update number.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteAtualizacaoBase;

public class ClienteAtualizacaoDAO extends ClasseDAO {
	private ClienteAtualizacaoBase clienteAtualizacao;

	public ClienteAtualizacaoDAO(BancoDeDados pBanco) {
		// The count is aliased AS QTD, the name check reads back; the other column names must stay
		// in step with the table.
		super("TB_CLIENTES_ATUALIZACOES","SELECT COUNT(*) AS QTD FROM TB_CLIENTES_ATUALIZACOES WHERE NUMERO_ATUALIZACAO = ?", pBanco);
	}

	@Override
	public void insert() {
		// Writes fourteen columns including the key; update writes the other thirteen.
		ContentValues values = new ContentValues();
		values.put("NUMERO_ATUALIZACAO", getClienteAtualizacao().getNumeroAtualizacao());
		values.put("CODCLIENTE", getClienteAtualizacao().getCodCliente());
		values.put("CODRCA", getClienteAtualizacao().getCodRCA());
		values.put("TIPO", getClienteAtualizacao().getTipo());
		values.put("TELEFONE_ANTERIOR", getClienteAtualizacao().getTelefoneAnterior());
		values.put("TELEFONE_ATUALIZADO", getClienteAtualizacao().getTelefoneAtualizado());
		values.put("CELULAR_ANTERIOR", getClienteAtualizacao().getCelularAnterior());
		values.put("CELULAR_ATUALIZADO", getClienteAtualizacao().getCelularAtualizado());
		values.put("EMAIL_ANTERIOR", getClienteAtualizacao().getEmailAnterior());
		values.put("EMAIL_ATUALIZADO", getClienteAtualizacao().getEmailAtualizado());
		values.put("DATAHORA", getClienteAtualizacao().getDataHora());
		values.put("STATUS", getClienteAtualizacao().getStatus());
		values.put("OBSERVACOES_RETORNO", getClienteAtualizacao().getObservacoesRetorno());
		values.put("ENVIAR", getClienteAtualizacao().getEnviar());
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		values.put("CODCLIENTE", getClienteAtualizacao().getCodCliente());
		values.put("CODRCA", getClienteAtualizacao().getCodRCA());
		values.put("TIPO", getClienteAtualizacao().getTipo());
		values.put("TELEFONE_ANTERIOR", getClienteAtualizacao().getTelefoneAnterior());
		values.put("TELEFONE_ATUALIZADO", getClienteAtualizacao().getTelefoneAtualizado());
		values.put("CELULAR_ANTERIOR", getClienteAtualizacao().getCelularAnterior());
		values.put("CELULAR_ATUALIZADO", getClienteAtualizacao().getCelularAtualizado());
		values.put("EMAIL_ANTERIOR", getClienteAtualizacao().getEmailAnterior());
		values.put("EMAIL_ATUALIZADO", getClienteAtualizacao().getEmailAtualizado());
		values.put("DATAHORA", getClienteAtualizacao().getDataHora());
		values.put("STATUS", getClienteAtualizacao().getStatus());
		values.put("OBSERVACOES_RETORNO", getClienteAtualizacao().getObservacoesRetorno());
		values.put("ENVIAR", getClienteAtualizacao().getEnviar());
		// The update number is only the filter argument, so it is never changed by an update.
		getBancoDeDados().update(NOME_TABELA, values, "NUMERO_ATUALIZACAO = ?", getClienteAtualizacao().getNumeroAtualizacao());
	}

	@Override
	public void delete() {
		// Uses the same filter text as update, so both act on exactly the rows check counts.
		getBancoDeDados().delete(NOME_TABELA, "NUMERO_ATUALIZACAO = ?",  getClienteAtualizacao().getNumeroAtualizacao());

	}

	@Override
	protected boolean check() {
		boolean working = false;
		Cursor result = getBancoDeDados().select(SQL_CHECK, getClienteAtualizacao().getNumeroAtualizacao());
		// A COUNT query always returns one row, so moveToFirst cannot leave the cursor empty.
		result.moveToFirst();
		// True only when no row carries this update number: a count of 0 gives true, a count of 1
		// gives false.
		working = result.getInt(result.getColumnIndexOrThrow("QTD")) <= 0;
		result.close();
		return working;
	}

	public ClienteAtualizacaoBase getClienteAtualizacao() {
		return this.clienteAtualizacao;
	}

	public void setClienteAtualizacao(ClienteAtualizacaoBase clienteAtualizacao) {
		this.clienteAtualizacao = clienteAtualizacao;
	}
}
