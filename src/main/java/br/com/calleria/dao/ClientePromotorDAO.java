/*
 * Links client codes to promoter codes in TB_CLIENTES_PROMOTOR, taking both from the
 * ClientePromotorBase set with setClientePromotorBase before insert, delete or check runs.
 * ClasseRelacionamentoDAO receives the table name and the pair-count query, and update is not
 * overridden here.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClientePromotorBase;

public class ClientePromotorDAO extends ClasseRelacionamentoDAO {

    private ClientePromotorBase clientePromotorBase;

    public ClientePromotorDAO(BancoDeDados bd) {
        super(
                "TB_CLIENTES_PROMOTOR"
                , "Select Count(*) As QTD From TB_CLIENTES_PROMOTOR Where CODCLIENTE = ? AND CODPROMOTOR = ?"
                , bd
        );
    }


    @Override
    public void insert() {
        ContentValues cv = new ContentValues();
        cv.put("CODCLIENTE",   getClientePromotorBase().getCodCliente());
        cv.put("CODPROMOTOR", getClientePromotorBase().getCodPromotor());

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void delete() {
        // Both codes bind in placeholder order, client code then promoter code, so only the exact
        // pair is deleted.
        String [] where = new String[2];
        where[0] = getClientePromotorBase().getCodCliente();
        where[1] = getClientePromotorBase().getCodPromotor();

        getBancoDeDados().delete(
                NOME_TABELA,
                "CODCLIENTE = ? AND CODPROMOTOR = ?",
                where
        );
    }

    @Override
    protected boolean check() {
        boolean ret;
        String[] valores = new String[2];
        valores[0] = getClientePromotorBase().getCodCliente();
        valores[1] = getClientePromotorBase().getCodPromotor();

        Cursor cur = getBancoDeDados().select(SQL_CHECK, valores);
        cur.moveToFirst();

        // COUNT(*) yields a single row; the result is true only when this client and promoter pair
        // is absent, e.g. QTD 0 gives true and QTD 1 gives false.
        ret = (cur.getInt(cur.getColumnIndexOrThrow("QTD")) <= 0) ;
        cur.close();
        return ret;
    }

    public ClientePromotorBase getClientePromotorBase() {
        return clientePromotorBase;
    }

    public void setClientePromotorBase(ClientePromotorBase clientePromotorBase) {
        this.clientePromotorBase = clientePromotorBase;
    }
}
