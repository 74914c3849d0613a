/*
 * Maintains numbered client notes in TB_CLIENTES_OBSERVACOES, keyed by client code plus NUMERO,
 * from the ClienteObservacaoBase set with setClienteObservacao. Insert writes all three columns,
 * update rewrites only the note text of the matching key, and delete and check use the same
 * two-part key.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteObservacaoBase;

public class ClienteObservacaoDAO extends ClasseDAO {

    private ClienteObservacaoBase clienteObservacao;

    public ClienteObservacaoDAO(BancoDeDados bd) {
        super(
                "TB_CLIENTES_OBSERVACOES"
                , "Select Count(*) QTD From TB_CLIENTES_OBSERVACOES Where CODCLIENTE = ? AND NUMERO = ?"
                , bd
        );
    }

    @Override
    public void insert() {
        ContentValues cv = new ContentValues();
        cv.put("CODCLIENTE", getClienteObservacao().getCodCliente());
        // NUMERO is written here as the DTO returns it, while the where clauses below bind it as
        // text through String.valueOf, since their argument arrays are String[].
        cv.put("NUMERO",     getClienteObservacao().getNumero());
        cv.put("OBSERVACOES",   getClienteObservacao().getObservacao());

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void update() {
        ContentValues cv = new ContentValues();
        // Only OBSERVACOES changes; the key columns stay as they are, so rows of other clients or
        // numbers are untouched.
        cv.put("OBSERVACOES",  getClienteObservacao().getObservacao());

        // For client C1 and note number 2, the arguments are {"C1", "2"}, matching CODCLIENTE and
        // NUMERO in that order.
        String [] where = new String[2];
        where[0] = getClienteObservacao().getCodCliente();
        where[1] = String.valueOf(getClienteObservacao().getNumero());

        getBancoDeDados().update(
                NOME_TABELA,
                cv,
                "CODCLIENTE = ? AND NUMERO = ?", where
        );
    }

    @Override
    public void delete() {
        String [] where = new String[2];
        where[0] = getClienteObservacao().getCodCliente();
        where[1] = String.valueOf(getClienteObservacao().getNumero());

        getBancoDeDados().delete(
                NOME_TABELA
                ,"CODCLIENTE = ? AND NUMERO = ?"
                , where
        );
    }

    @Override
    protected boolean check() {
        boolean ret;
        String[] valores = new String[2];
        valores[0] = getClienteObservacao().getCodCliente();
        valores[1] = String.valueOf(getClienteObservacao().getNumero());

        Cursor cur = getBancoDeDados().select(SQL_CHECK, valores);
        cur.moveToFirst();

        // Returns true when no note with this client and number exists.
        ret = (cur.getInt(cur.getColumnIndexOrThrow("QTD")) <= 0) ;
        cur.close();
        return ret;
    }

    public ClienteObservacaoBase getClienteObservacao() {
        return clienteObservacao;
    }

    public void setClienteObservacao(ClienteObservacaoBase clienteObservacao) {
        this.clienteObservacao = clienteObservacao;
    }
}
