/*
 * Stores and removes client and sales-line pairs in TB_CLIENTES_LINHAVENDA, using the
 * ClienteLinhaVendaBase given to setClienteLinhaVendaBase, which must be set before insert, delete
 * or check is called. The table name and the pair-count query go to ClasseRelacionamentoDAO, and
 * no update is defined here.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteLinhaVendaBase;

public class ClienteLinhaVendaDAO extends ClasseRelacionamentoDAO {

    private ClienteLinhaVendaBase clienteLinhaVenda;

    public ClienteLinhaVendaDAO(BancoDeDados bd) {
        super(
                "TB_CLIENTES_LINHAVENDA"
                , "Select Count(*) As QTD From TB_CLIENTES_LINHAVENDA Where CODCLIENTE = ? AND CODLINHAVENDA = ?"
                , bd
        );
    }

    @Override
    public void insert() {
        ContentValues cv = new ContentValues();
        cv.put("CODCLIENTE",   getClienteLinhaVendaBase().getCodCliente());
        cv.put("CODLINHAVENDA", getClienteLinhaVendaBase().getCodLinhaVenda());

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void delete() {
        // Placeholder order matters: the client code binds to CODCLIENTE and the sales-line code
        // to CODLINHAVENDA.
        String [] where = new String[2];
        where[0] = getClienteLinhaVendaBase().getCodCliente();
        where[1] = getClienteLinhaVendaBase().getCodLinhaVenda();

        getBancoDeDados().delete(
                NOME_TABELA,
                "CODCLIENTE = ? AND CODLINHAVENDA = ?",
                where
        );
    }

    @Override
    protected boolean check() {
        boolean ret;
        String[] valores = new String[2];
        valores[0] = getClienteLinhaVendaBase().getCodCliente();
        valores[1] = getClienteLinhaVendaBase().getCodLinhaVenda();

        Cursor cur = getBancoDeDados().select(SQL_CHECK, valores);
        cur.moveToFirst();

        // The count query yields exactly one row; check is true only when the pair is not stored,
        // for example QTD 0 gives true and QTD 1 gives false.
        ret = (cur.getInt(cur.getColumnIndexOrThrow("QTD")) <= 0) ;
        cur.close();
        return ret;
    }

    public ClienteLinhaVendaBase getClienteLinhaVendaBase() {
        return clienteLinhaVenda;
    }

    public void setClienteLinhaVendaBase(ClienteLinhaVendaBase clienteLinhaVenda) {
        this.clienteLinhaVenda = clienteLinhaVenda;
    }
}
