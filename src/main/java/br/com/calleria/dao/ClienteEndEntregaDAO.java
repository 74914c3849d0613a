/*
 * Stores and maintains one delivery address per call in TB_CLIENTES_END_ENTREGA, keyed by
 * CODENDENTREGA, using the record passed to setClienteEndEntregaBase. The methods have no
 * timestamp check, and every value is put without a null check. insert writes the key together
 * with all columns, update rewrites every other column for that key, and delete removes it. check
 * counts rows with that key.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteEndEntregaBase;

public class ClienteEndEntregaDAO extends ClasseDAO {
    private ClienteEndEntregaBase clienteEndEntregaBase;

    /**
     * Private, so callers can only set the record; every operation reads it here and fails if it
     * was never set.
     */
    private ClienteEndEntregaBase getClienteEndEntregaBase() {
        return clienteEndEntregaBase;
    }

    public void setClienteEndEntregaBase(ClienteEndEntregaBase clienteEndEntregaBase) {
        this.clienteEndEntregaBase = clienteEndEntregaBase;
    }

    public ClienteEndEntregaDAO(BancoDeDados bancoDeDados) {
        // Passes only the table name, a count query keyed by CODENDENTREGA and the database
        // wrapper to the superclass.
        super("TB_CLIENTES_END_ENTREGA", "Select Count(*) As QTD From TB_CLIENTES_END_ENTREGA Where CODENDENTREGA = ?", bancoDeDados);
    }

    @Override
    public void insert() {
        // Values are put without null checks, so whatever the getters return, including null for
        // object values, is written as is.
        ContentValues registro = new ContentValues();
        registro.put("CODENDENTREGA", getClienteEndEntregaBase().getCodEndEntrega());
        registro.put("CODCLIENTE", getClienteEndEntregaBase().getCodCliente());
        registro.put("ENDERECO", getClienteEndEntregaBase().getEndereco());
        registro.put("NUMERO", getClienteEndEntregaBase().getNumero());
        registro.put("COMPLEMENTO", getClienteEndEntregaBase().getComplemento());
        registro.put("BAIRRO", getClienteEndEntregaBase().getBairro());
        registro.put("CEP", getClienteEndEntregaBase().getCep());
        registro.put("REFERENCIA", getClienteEndEntregaBase().getReferencia());
        registro.put("CODCIDADE", getClienteEndEntregaBase().getCodCidade());
        registro.put("CIDADE", getClienteEndEntregaBase().getCidade());
        registro.put("UF", getClienteEndEntregaBase().getUf());
        registro.put("OBSERVACOES", getClienteEndEntregaBase().getObservacoes());
        getBancoDeDados().insert(NOME_TABELA, registro);
    }

    @Override
    public void update() {
        ContentValues registro = new ContentValues();
        // CODCLIENTE is rewritten too, so an update can move the address to another client.
        registro.put("CODCLIENTE", getClienteEndEntregaBase().getCodCliente());
        registro.put("ENDERECO", getClienteEndEntregaBase().getEndereco());
        registro.put("NUMERO", getClienteEndEntregaBase().getNumero());
        registro.put("COMPLEMENTO", getClienteEndEntregaBase().getComplemento());
        registro.put("BAIRRO", getClienteEndEntregaBase().getBairro());
        registro.put("CEP", getClienteEndEntregaBase().getCep());
        registro.put("REFERENCIA", getClienteEndEntregaBase().getReferencia());
        registro.put("CODCIDADE", getClienteEndEntregaBase().getCodCidade());
        registro.put("CIDADE", getClienteEndEntregaBase().getCidade());
        registro.put("UF", getClienteEndEntregaBase().getUf());
        registro.put("OBSERVACOES", getClienteEndEntregaBase().getObservacoes());
        // Unlike the client update, this matches on the key alone and overwrites regardless of any
        // update time.
        getBancoDeDados().update(NOME_TABELA, registro, "CODENDENTREGA = ?", getClienteEndEntregaBase().getCodEndEntrega());
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(NOME_TABELA, "CODENDENTREGA = ?", getClienteEndEntregaBase().getCodEndEntrega());
    }

    @Override
    protected boolean check() {
        Cursor qr = getBancoDeDados().select(SQL_CHECK, getClienteEndEntregaBase().getCodEndEntrega());
        qr.moveToFirst();
        // COUNT(*) always yields one row, so this is true exactly when no address with this code
        // is stored yet.
        boolean jaLancado = qr.getInt(qr.getColumnIndexOrThrow("QTD")) <= 0;
        qr.close();
        return jaLancado;
    }

}
