/*
 * Links clients to a client promotion, one row per CODPROMO and CODCLIENTE pair held in
 * pComPromoClienteCli. insert writes the pair, delete removes exactly that pair, and check counts
 * it through SQL_CHECK. A promotion for five clients is stored as five rows.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComPromoClienteCliBase;

/**
 * Clients of a client promotion (record 205, TB_PCOM_PROMO_CLIENTE_CLI). Both columns form the key, so only insert and delete are overridden.
 */
public class PComPromoClienteCliDAO extends ClasseRelacionamentoDAO {

    /**
     * Null until setpComPromoClienteCli runs. Both key values are read from it on each call.
     */
    private PComPromoClienteCliBase pComPromoClienteCli;

    public PComPromoClienteCliDAO(BancoDeDados bancoDeDados) {
        // The placeholders take CODPROMO then CODCLIENTE, the order used by check and delete.
        super("TB_PCOM_PROMO_CLIENTE_CLI", " Select Count(*) As QTD From TB_PCOM_PROMO_CLIENTE_CLI Where CODPROMO = ? AND CODCLIENTE = ? ", bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues valores = new ContentValues();

        valores.put("CODPROMO", this.getpComPromoClienteCli().getCodPromo());
        valores.put("CODCLIENTE", this.getpComPromoClienteCli().getCodCliente());

        getBancoDeDados().insert(NOME_TABELA, valores);
    }

    @Override
    public void delete() {
        // The condition is written again here, as in SQL_CHECK, so only the one client leaves the
        // promotion.
        getBancoDeDados().delete(NOME_TABELA, "CODPROMO = ? AND CODCLIENTE = ?", this.getpComPromoClienteCli().getCodPromo(), this.getpComPromoClienteCli().getCodCliente());
    }

    @Override
    protected boolean check() {
        Cursor cursor = getBancoDeDados().select(SQL_CHECK, this.getpComPromoClienteCli().getCodPromo(), this.getpComPromoClienteCli().getCodCliente());
        // COUNT(*) returns one row even when the pair is absent. For example, QTD 0 yields true.
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
        cursor.close();
        return count <= 0;
    }

    public PComPromoClienteCliBase getpComPromoClienteCli() {
        return pComPromoClienteCli;
    }

    public void setpComPromoClienteCli(PComPromoClienteCliBase pComPromoClienteCli) {
        this.pComPromoClienteCli = pComPromoClienteCli;
    }
}
