/*
 * Stores rows of TB_PCOM_DESCPROMIX_CASADA_PROD from the DTO set through the setter, and every
 * operation reads that DTO back through the getter. A row is keyed by the casada code, the product
 * code and PRI_SEC, all bound as strings in the where clause's order. PERCENTUAL_ACRESCIMO is the
 * only column update changes.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProMixCasadaProdBase;

public class PComDescProMixCasadaProdDAO extends ClasseDAO {

    /**
     * Used by the count query, update and delete alike, so the three key arrays must keep this
     * order: casada code, product code, PRI_SEC. Because PRI_SEC is part of the key, the same
     * product can have one row per PRI_SEC value under one casada code.
     */
    static String where = "CODDESCPROMIXCASADA = ? AND CODPRODUTO = ? AND PRI_SEC = ? ";
    /**
     * Null until setpComDescProMixCasadaProdBase is called; any operation called before the setter
     * throws a NullPointerException.
     */
    private PComDescProMixCasadaProdBase pComDescProMixCasadaProdBase;

    public PComDescProMixCasadaProdDAO(BancoDeDados bancoDeDados) {
        super("TB_PCOM_DESCPROMIX_CASADA_PROD","Select Count(*) As QTD From TB_PCOM_DESCPROMIX_CASADA_PROD Where " + where, bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues valores = new ContentValues();

        valores.put("CODDESCPROMIXCASADA", this.getpComDescProMixCasadaProdBase().getCodDescProMixCasada());
        valores.put("CODPRODUTO", this.getpComDescProMixCasadaProdBase().getCodProduto());
        valores.put("PRI_SEC", this.getpComDescProMixCasadaProdBase().getPriSec());
        valores.put("PERCENTUAL_ACRESCIMO", this.getpComDescProMixCasadaProdBase().getPercentualAcrescimo());

        getBancoDeDados().insert(NOME_TABELA, valores);
    }

    @Override
    public void update() {
        ContentValues valores = new ContentValues();

        valores.put("PERCENTUAL_ACRESCIMO", this.getpComDescProMixCasadaProdBase().getPercentualAcrescimo());

        // The key columns are left out of valores, so an update never moves a row to another key;
        // changing a key takes a delete followed by an insert.
        String[] idValores = {
                this.getpComDescProMixCasadaProdBase().getCodDescProMixCasada(),
                this.getpComDescProMixCasadaProdBase().getCodProduto(),
                this.getpComDescProMixCasadaProdBase().getPriSec()
        };
        getBancoDeDados().update(NOME_TABELA, valores, PComDescProMixCasadaProdDAO.where , idValores);
    }

    @Override
    public void delete() {
        String[] idValores = {
                this.getpComDescProMixCasadaProdBase().getCodDescProMixCasada(),
                this.getpComDescProMixCasadaProdBase().getCodProduto(),
                this.getpComDescProMixCasadaProdBase().getPriSec()
        };
        getBancoDeDados().delete(NOME_TABELA, PComDescProMixCasadaProdDAO.where, idValores);
    }

    @Override
    protected boolean check() {
        String[] idValores = {
                this.getpComDescProMixCasadaProdBase().getCodDescProMixCasada(),
                this.getpComDescProMixCasadaProdBase().getCodProduto(),
                this.getpComDescProMixCasadaProdBase().getPriSec()
        };
        Cursor cursor = getBancoDeDados().select(SQL_CHECK, idValores);
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
        cursor.close();
        // Returns true only when the count is zero, that is, when no row with this key exists.
        return count<=0;
    }

    public PComDescProMixCasadaProdBase getpComDescProMixCasadaProdBase() {
        return pComDescProMixCasadaProdBase;
    }

    public void setpComDescProMixCasadaProdBase(PComDescProMixCasadaProdBase pComDescProMixCasadaProdBase) {
        this.pComDescProMixCasadaProdBase = pComDescProMixCasadaProdBase;
    }
}
