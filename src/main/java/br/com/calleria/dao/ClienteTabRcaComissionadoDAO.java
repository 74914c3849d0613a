/*
 * Keeps three-part links of client code, price-table code and CODRCA_COMISSIONADO code in
 * TB_CLIENTE_TAB_RCA_COMISSIONADO, reading all three from the ClienteTabRcaComissionadoBase set
 * beforehand. Insert writes the triple. Delete and check both match on all three columns, so rows
 * that share only the client and price table are left alone. ClasseRelacionamentoDAO receives the
 * table name and count query.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteTabRcaComissionadoBase;

public class ClienteTabRcaComissionadoDAO extends ClasseRelacionamentoDAO {

    private ClienteTabRcaComissionadoBase clienteTabRcaComissionadoBase;

    public ClienteTabRcaComissionadoDAO(BancoDeDados bd) {
        super(
                "TB_CLIENTE_TAB_RCA_COMISSIONADO",
                "SELECT COUNT(*) AS QTD FROM TB_CLIENTE_TAB_RCA_COMISSIONADO WHERE CODCLIENTE = ? AND CODTABELAPRECO = ? AND CODRCA_COMISSIONADO = ? " ,
                bd
        );
    }

    @Override
    public void insert() {
        ContentValues cv = new ContentValues();
        cv.put("CODCLIENTE",   getClienteTabRcaComissionadoBase().getCodCliente());
        cv.put("CODTABELAPRECO", getClienteTabRcaComissionadoBase().getCodTabelaPreco());
        cv.put("CODRCA_COMISSIONADO", getClienteTabRcaComissionadoBase().getCodRcaComissionado());

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void delete() {

        // Arguments are passed one by one rather than in an array; their order must match the
        // placeholders: client, price table, then CODRCA_COMISSIONADO.
        getBancoDeDados().delete(
                NOME_TABELA,
                "CODCLIENTE = ? AND CODTABELAPRECO = ? AND CODRCA_COMISSIONADO = ? ",
                getClienteTabRcaComissionadoBase().getCodCliente(),
                getClienteTabRcaComissionadoBase().getCodTabelaPreco(),
                getClienteTabRcaComissionadoBase().getCodRcaComissionado()
        );
    }

    @Override
    protected boolean check() {
        boolean ret;

        Cursor cur = getBancoDeDados().select(SQL_CHECK, getClienteTabRcaComissionadoBase().getCodCliente(), getClienteTabRcaComissionadoBase().getCodTabelaPreco(), getClienteTabRcaComissionadoBase().getCodRcaComissionado() );

        cur.moveToFirst();
        // True only when this exact triple is absent; a stored row with the same client and price
        // table but another CODRCA_COMISSIONADO still gives QTD 0 and so true.
        ret = cur.getInt(cur.getColumnIndexOrThrow("QTD")) <= 0;
        cur.close();

        return ret;
    }

    public ClienteTabRcaComissionadoBase getClienteTabRcaComissionadoBase() {
        return clienteTabRcaComissionadoBase;
    }

    public void setClienteTabRcaComissionadoBase(ClienteTabRcaComissionadoBase clienteTabRcaComissionadoBase) {
        this.clienteTabRcaComissionadoBase = clienteTabRcaComissionadoBase;
    }
}
