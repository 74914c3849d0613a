/*
 * Saves the header of one client promotion, held in pComPromoClienteCab, in
 * TB_PCOM_PROMO_CLIENTE_CAB keyed by CODPROMO. getRegistro builds the columns shared by insert and
 * update. insert adds CODPROMO, while update and delete only use it to find the row through where.
 * check counts rows with that code through SQL_CHECK. The header must be set before any call.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.util.Formatter;

/**
 * Data access for TB_PCOM_PROMO_CLIENTE_CAB (record 204), keyed by CODPROMO.
 */
public class PComPromoClienteCabDAO extends ClasseDAO {
    private PComPromoClienteCabBase pComPromoClienteCab;

    /**
     * SQL_CHECK repeats this condition as a literal rather than building on this field.
     */
    String where = "CODPROMO = ? ";

    public PComPromoClienteCabDAO(BancoDeDados bancoDeDados) {
        super("TB_PCOM_PROMO_CLIENTE_CAB", "SELECT COUNT(*) AS QTD FROM TB_PCOM_PROMO_CLIENTE_CAB WHERE CODPROMO = ? ", bancoDeDados);
    }

    /**
     * Omits CODPROMO so an update keeps the promotion code fixed. The dates use sdfDateBanco and
     * the three flags are passed as booleans.
     */
    private ContentValues getRegistro() {
        ContentValues values = new ContentValues();
        values.put("DESCRICAO", getpComPromoClienteCab().getDescricao());
        values.put("DATA_INICIO", Formatter.sdfDateBanco.format(getpComPromoClienteCab().getDataInicio()));
        values.put("DATA_FIM", Formatter.sdfDateBanco.format(getpComPromoClienteCab().getDataFim()));
        values.put("APLICAR_ENCARGOS", getpComPromoClienteCab().isAplicarEncargos());
        values.put("APLICAR_RETORNO", getpComPromoClienteCab().isAplicarRetorno());
        values.put("APLICAR_REAJUSTE", getpComPromoClienteCab().isAplicarReajuste());
        return values;
    }

    @Override
    public void insert() {
        ContentValues values = getRegistro();
        // Adds the key to the shared columns only for insert.
        values.put("CODPROMO", getpComPromoClienteCab().getCodPromo());
        getBancoDeDados().insert(NOME_TABELA, values);
    }

    @Override
    public void update() {
        // where has one placeholder, filled with the promotion code from the header object.
        getBancoDeDados().update(NOME_TABELA, getRegistro(), where, getpComPromoClienteCab().getCodPromo());
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(NOME_TABELA, where, getpComPromoClienteCab().getCodPromo());
    }

    @Override
    protected boolean check() {
        Cursor result = getBancoDeDados().select(SQL_CHECK, getpComPromoClienteCab().getCodPromo());
        // COUNT(*) yields one row even for an unknown code. QTD 0 makes naoExiste true and QTD 1
        // makes it false.
        result.moveToFirst();
        boolean naoExiste = result.getInt(result.getColumnIndexOrThrow("QTD")) <= 0;
        // The cursor is closed before returning, after the count is read.
        result.close();
        return naoExiste;
    }

    public PComPromoClienteCabBase getpComPromoClienteCab() {
        return pComPromoClienteCab;
    }

    public void setpComPromoClienteCab(PComPromoClienteCabBase pComPromoClienteCab) {
        this.pComPromoClienteCab = pComPromoClienteCab;
    }
}
