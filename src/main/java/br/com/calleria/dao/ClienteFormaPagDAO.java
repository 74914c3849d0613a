/*
 * Stores and removes links between a client code and a payment-form code in TB_CLIENTES_FORMASPAG.
 * Both codes come from the ClienteFormaPagBase given to setClienteFormaPag, which must be set
 * before insert, delete or check runs. The table name and the pair-count query are handed to
 * ClasseRelacionamentoDAO, and update is not overridden here.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteFormaPagBase;

public class ClienteFormaPagDAO extends ClasseRelacionamentoDAO {

    private ClienteFormaPagBase clienteFormaPag;

    public ClienteFormaPagDAO(BancoDeDados bd) {
        super(
                "TB_CLIENTES_FORMASPAG"
                , "Select Count(*) As QTD From TB_CLIENTES_FORMASPAG Where CODCLIENTE = ? AND CODFORMAPAG = ?"
                , bd
        );
    }

    @Override
    public void insert() {
        ContentValues cv = new ContentValues();
        cv.put("CODCLIENTE",  getClienteFormaPag().getCodCliente());
        cv.put("CODFORMAPAG", getClienteFormaPag().getCodFormaPag());

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void delete() {
        // The array order follows the placeholders: client code first, payment-form code second.
        String [] where = new String[2];
        where[0] = getClienteFormaPag().getCodCliente();
        where[1] = getClienteFormaPag().getCodFormaPag();

        getBancoDeDados().delete(
                NOME_TABELA,
                "CODCLIENTE = ? AND CODFORMAPAG = ?",
                where
        );
    }

    @Override
    protected boolean check() {
        boolean ret;
        String[] valores = new String[2];
        valores[0] = getClienteFormaPag().getCodCliente();
        valores[1] = getClienteFormaPag().getCodFormaPag();

        Cursor cur = getBancoDeDados().select(SQL_CHECK, valores);
        cur.moveToFirst();

        // COUNT(*) always returns one row, so moveToFirst has a row to read; the result is true
        // only when the pair is absent, e.g. QTD 0 gives true and QTD 1 gives false.
        ret = (cur.getInt(cur.getColumnIndexOrThrow("QTD")) <= 0) ;
        cur.close();
        return ret;
    }

    public ClienteFormaPagBase getClienteFormaPag() {
        return clienteFormaPag;
    }

    public void setClienteFormaPag(ClienteFormaPagBase clienteFormaPag) {
        this.clienteFormaPag = clienteFormaPag;
    }
}
