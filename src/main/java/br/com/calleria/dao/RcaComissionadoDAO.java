/*
 * Keeps TB_RCA_COMISSIONADO rows, each a code with a DESCRICAO, in step with an
 * RcaComissionadoBase set through the setter. insert, update, delete and check all read that
 * object, so it must be set first. insert writes both columns, update rewrites DESCRICAO for the
 * code, delete removes rows with the code, and check counts them.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.RcaComissionadoBase;

public class RcaComissionadoDAO extends ClasseDAO {

    private RcaComissionadoBase rcaComissionadoBase;

    public RcaComissionadoDAO(BancoDeDados bancoDeDados) {
        super("TB_RCA_COMISSIONADO", "SELECT COUNT(*) AS QTD FROM TB_RCA_COMISSIONADO WHERE CODRCA_COMISSIONADO = ? ", bancoDeDados);
    }

    @Override
    public void insert() {

        ContentValues values = new ContentValues();

        values.put("CODRCA_COMISSIONADO", getRcaComissionadoBase().getCodRcaComissionado());
        values.put("DESCRICAO", getRcaComissionadoBase().getDescricao());

        getBancoDeDados().insert(this.NOME_TABELA, values);
    }

    @Override
    public void update() {

        ContentValues values = new ContentValues();

        // Only DESCRICAO is written; the code is used only to pick the row through the where
        // clause.
        values.put("DESCRICAO", getRcaComissionadoBase().getDescricao());

        getBancoDeDados().update(NOME_TABELA, values, "CODRCA_COMISSIONADO = ? ", getRcaComissionadoBase().getCodRcaComissionado());
    }

    @Override
    public void delete() {

        getBancoDeDados().delete(NOME_TABELA, "CODRCA_COMISSIONADO = ? ", getRcaComissionadoBase().getCodRcaComissionado());

    }

    @Override
    protected boolean check() {

        Cursor cursor = getBancoDeDados().select(SQL_CHECK, getRcaComissionadoBase().getCodRcaComissionado());

        cursor.moveToFirst();

        // COUNT(*) returns exactly one row, so moveToFirst lands on it. A QTD of 0 yields true,
        // and 1 or more yields false.
        boolean naoExiste = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;

        cursor.close();

        return naoExiste;
    }

    public RcaComissionadoBase getRcaComissionadoBase() {
        return rcaComissionadoBase;
    }

    public void setRcaComissionadoBase(RcaComissionadoBase rcaComissionadoBase) {
        this.rcaComissionadoBase = rcaComissionadoBase;
    }

}
