/*
 * Stores and removes client and payment-term pairs in TB_CLIENTES_PRAZOSPAG, reading both codes
 * from the ClientePrazoPagBase set with setClientePrazoPag. That object must be present before
 * insert, delete or check runs. The table name and pair-count query go to ClasseRelacionamentoDAO,
 * and no update is defined here.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClientePrazoPagBase;

public class ClientePrazoPagDAO extends ClasseRelacionamentoDAO {

    private ClientePrazoPagBase clientePrazoPag;

    public ClientePrazoPagDAO(BancoDeDados bd) {
        super(
                "TB_CLIENTES_PRAZOSPAG"
                , "Select Count(*) As QTD From TB_CLIENTES_PRAZOSPAG Where CODCLIENTE = ? AND CODPRAZOPAG = ?"
                , bd
        );
    }

    @Override
    public void insert() {
        ContentValues cv = new ContentValues();
        cv.put("CODCLIENTE", getClientePrazoPag().getCodCliente());
        cv.put("CODPRAZOPAG", getClientePrazoPag().getCodPrazoPag());

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void delete() {
        // The array order follows the placeholders: client code first, payment-term code second.
        String [] where = new String[2];
        where[0] = getClientePrazoPag().getCodCliente();
        where[1] = getClientePrazoPag().getCodPrazoPag();

        getBancoDeDados().delete(
                NOME_TABELA,
                "CODCLIENTE = ? AND CODPRAZOPAG = ?",
                where
        );
    }

    @Override
    protected boolean check() {
        boolean ret;
        String[] valores = new String[2];
        valores[0] = getClientePrazoPag().getCodCliente();
        valores[1] = getClientePrazoPag().getCodPrazoPag();

        Cursor cur = getBancoDeDados().select(SQL_CHECK, valores);
        cur.moveToFirst();

        // The count query returns one row, so moveToFirst always has a row to read; the answer is
        // true only when the pair is not yet stored.
        ret = (cur.getInt(cur.getColumnIndexOrThrow("QTD")) <= 0) ;
        cur.close();
        return ret;
    }

    public ClientePrazoPagBase getClientePrazoPag() {
        return clientePrazoPag;
    }

    public void setClientePrazoPag(ClientePrazoPagBase clientePrazoPag) {
        this.clientePrazoPag = clientePrazoPag;
    }
}
