/*
 * Saves monthly figures for each client code in TB_CLIENTES_POSITIVADOS from the
 * ClientePositivadoBase given to setClientePositivado. Insert and update both write only the
 * months whose value is above zero, so zero or negative months are skipped. On insert, skipped
 * columns receive whatever the table supplies; on update, they keep their stored value. Check,
 * update and delete all match on the client code alone.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClientePositivadoBase;

public class ClientePositivadoDAO extends ClasseDAO {

    /**
     * DTO read by every operation; each operation dereferences it, so it must be set before any of
     * them runs.
     */
    private ClientePositivadoBase clientePositivado;

    public ClientePositivadoDAO(BancoDeDados bd) {
        super(
                "TB_CLIENTES_POSITIVADOS",
                "SELECT COUNT(*)AS QTD FROM TB_CLIENTES_POSITIVADOS WHERE CODCLIENTE = ? ",
                bd
        );
    }

    @Override
    public void insert() {
        ContentValues cv = new ContentValues();
        // CODCLIENTE is always written; it is the key that update, delete and check look up.
        cv.put("CODCLIENTE",            getClientePositivado().getCodCliente());

        // Each month is added only when positive; with janeiro 4 and fevereiro 0, the row gets
        // JANEIRO 4 and no FEVEREIRO value.
        if (getClientePositivado().getJaneiro() > 0){
            cv.put("JANEIRO",        getClientePositivado().getJaneiro());
        }
        if (getClientePositivado().getFevereiro() > 0){
            cv.put("FEVEREIRO",      getClientePositivado().getFevereiro());
        }
        if (getClientePositivado().getMarco() > 0){
            cv.put("MARCO",          getClientePositivado().getMarco());
        }
        if (getClientePositivado().getAbril() > 0){
            cv.put("ABRIL",          getClientePositivado().getAbril());
        }
        if (getClientePositivado().getMaio() > 0){
            cv.put("MAIO",           getClientePositivado().getMaio());
        }
        if (getClientePositivado().getJunho() > 0){
            cv.put("JUNHO",          getClientePositivado().getJunho());
        }
        if (getClientePositivado().getJulho() > 0){
            cv.put("JULHO",          getClientePositivado().getJulho());
        }
        if (getClientePositivado().getAgosto() > 0){
            cv.put("AGOSTO",         getClientePositivado().getAgosto());
        }
        if (getClientePositivado().getSetembro() > 0){
            cv.put("SETEMBRO",       getClientePositivado().getSetembro());
        }
        if (getClientePositivado().getOutubro() > 0){
            cv.put("OUTUBRO",        getClientePositivado().getOutubro());
        }
        if (getClientePositivado().getNovembro() > 0){
            cv.put("NOVEMBRO",       getClientePositivado().getNovembro());
        }
        if (getClientePositivado().getDezembro() > 0){
            cv.put("DEZEMBRO",       getClientePositivado().getDezembro());
        }

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void update() {
        // No CODCLIENTE here: the code picks the row through the where clause and is not itself
        // changed.
        ContentValues cv = new ContentValues();

        // Same positive-only filter as insert, so an update cannot lower a stored month to zero;
        // with marco 0 and abril 2, only ABRIL is set to 2 and MARCO keeps its old value. If every
        // month is zero or less, the set of values is empty.
        if (getClientePositivado().getJaneiro() > 0){
            cv.put("JANEIRO",        getClientePositivado().getJaneiro());
        }
        if (getClientePositivado().getFevereiro() > 0){
            cv.put("FEVEREIRO",      getClientePositivado().getFevereiro());
        }
        if (getClientePositivado().getMarco() > 0){
            cv.put("MARCO",          getClientePositivado().getMarco());
        }
        if (getClientePositivado().getAbril() > 0){
            cv.put("ABRIL",          getClientePositivado().getAbril());
        }
        if (getClientePositivado().getMaio() > 0){
            cv.put("MAIO",           getClientePositivado().getMaio());
        }
        if (getClientePositivado().getJunho() > 0){
            cv.put("JUNHO",          getClientePositivado().getJunho());
        }
        if (getClientePositivado().getJulho() > 0){
            cv.put("JULHO",          getClientePositivado().getJulho());
        }
        if (getClientePositivado().getAgosto() > 0){
            cv.put("AGOSTO",         getClientePositivado().getAgosto());
        }
        if (getClientePositivado().getSetembro() > 0){
            cv.put("SETEMBRO",       getClientePositivado().getSetembro());
        }
        if (getClientePositivado().getOutubro() > 0){
            cv.put("OUTUBRO",        getClientePositivado().getOutubro());
        }
        if (getClientePositivado().getNovembro() > 0){
            cv.put("NOVEMBRO",       getClientePositivado().getNovembro());
        }
        if (getClientePositivado().getDezembro() > 0){
            cv.put("DEZEMBRO",       getClientePositivado().getDezembro());
        }

        // The single placeholder binds the client code, so only that client's rows are updated.
        getBancoDeDados().update(
                NOME_TABELA,
                cv,
                "CODCLIENTE = ? ", getClientePositivado().getCodCliente()
        );
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(
                NOME_TABELA,
                "CODCLIENTE = ? ", getClientePositivado().getCodCliente()
        );
    }

    @Override
    protected boolean check() {
        boolean ret;

        Cursor cur = getBancoDeDados().select(SQL_CHECK, getClientePositivado().getCodCliente() );

        cur.moveToFirst();
        // True when no row for this client code exists, e.g. QTD 0; any stored row makes it false.
        ret = cur.getInt(cur.getColumnIndexOrThrow("QTD")) <= 0;
        cur.close();

        return ret;
    }

    public ClientePositivadoBase getClientePositivado() {
        return clientePositivado;
    }

    public void setClientePositivado(ClientePositivadoBase clientePositivado) {
        this.clientePositivado = clientePositivado;
    }
}
