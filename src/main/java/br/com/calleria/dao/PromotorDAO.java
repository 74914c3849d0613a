/*
 * Keeps TB_PROMOTOR rows, each a code with a name, in step with a PromotorBase set through the
 * setter. insert writes the code and name, update rewrites only NOME for that code, delete removes
 * rows with the code, and check counts them.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PromotorBase;

public class PromotorDAO extends ClasseDAO {

    private PromotorBase promotor;

    public PromotorDAO(BancoDeDados bancoDeDados) {
        super("TB_PROMOTOR", "SELECT COUNT(*) AS QTD FROM TB_PROMOTOR WHERE CODPROMOTOR = ? ", bancoDeDados);
    }

    @Override
    public void insert() {

        ContentValues values = new ContentValues();

        values.put("CODPROMOTOR", getPromotor().getCodPromotor());
        values.put("NOME", getPromotor().getNome());

        getBancoDeDados().insert(this.NOME_TABELA, values);
    }

    @Override
    public void update() {

        ContentValues values = new ContentValues();

        // CODPROMOTOR is left out of values, so an update can rename a promoter but never change
        // its code.
        values.put("NOME", getPromotor().getNome());

        getBancoDeDados().update(NOME_TABELA, values, "CODPROMOTOR = ? ", getPromotor().getCodPromotor());

    }

    @Override
    public void delete() {

        // Removes every row whose CODPROMOTOR equals the code of the set promoter.
        getBancoDeDados().delete(NOME_TABELA, "CODPROMOTOR = ? ", getPromotor().getCodPromotor());

    }

    @Override
    protected boolean check() {

        Cursor cursor = getBancoDeDados().select(SQL_CHECK, getPromotor().getCodPromotor());

        cursor.moveToFirst();

        // COUNT(*) always returns one row. True means no row has this code; false means at least
        // one does.
        boolean naoExiste = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;

        cursor.close();

        return naoExiste;
    }

    public PromotorBase getPromotor() {
        return promotor;
    }

    public void setPromotor(PromotorBase promotor) {
        this.promotor = promotor;
    }
}
