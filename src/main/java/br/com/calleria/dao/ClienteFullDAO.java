package br.com.calleria.dao;

import android.content.ContentValues;

import br.com.calleria.db.BancoDeDados;

/**
 * Only insert does any work here: it stores a client code in TB_CLIENTES_FULL. Update and delete
 * do nothing.
 */
public class ClienteFullDAO extends ClasseDAO {
    // Reprentacao do Cliente

	private String codCliente;

	public String getCodCliente() {
		return codCliente;
	}

	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public ClienteFullDAO (BancoDeDados bd)
	{
		super("TB_CLIENTES_FULL", "", bd);
	}

	@Override
	public void insert() {

		ContentValues cv = new ContentValues();

		cv.put("CODCLIENTE", getCodCliente());

		getBancoDeDados().insert(NOME_TABELA, cv);
	}

	@Override
	public void update() {
		// Este método não pode ser acessado nessa classe.
    }

	@Override
	public void delete() {
		// Este método não pode ser acessado nessa classe.
	}

	/**
	 * Always reports false, and no query is run.
	 */
	@Override
	protected boolean check() {
		// Este método não pode ser acessado nessa classe.
		return false;
	}

}
