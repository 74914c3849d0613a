/*
 * Records that the progressive discount of a product applies in a price table. Each row is one
 * CODPRODUTO and CODTABELAPRECO pair held in pComDescProTab. insert writes the pair, delete
 * removes exactly that pair, and check counts it through SQL_CHECK. A product valid in three
 * tables therefore has three rows.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProTab;

/**
 * Price tables a progressive discount product is valid in (record 306, TB_PCOM_DESCPRO_TAB). Both columns form the key, so only insert and delete are overridden.
 */
public class PComDescProTabDAO extends ClasseRelacionamentoDAO {

    /**
     * Null until setpComDescProTab runs, and each method reads both codes from it.
     */
    private PComDescProTab pComDescProTab;

    public PComDescProTabDAO(BancoDeDados bancoDeDados) {
        // The count query takes CODPRODUTO first and CODTABELAPRECO second, which is the order
        // check passes them.
        super("TB_PCOM_DESCPRO_TAB", " Select Count(*) As QTD From TB_PCOM_DESCPRO_TAB Where CODPRODUTO = ? AND CODTABELAPRECO = ? ", bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues valores = new ContentValues();

        valores.put("CODPRODUTO", this.getpComDescProTab().getCodProduto());
        valores.put("CODTABELAPRECO", this.getpComDescProTab().getCodTabelaPreco());

        getBancoDeDados().insert(NOME_TABELA, valores);
    }

    @Override
    public void delete() {
        // Repeats the condition of SQL_CHECK as a literal, with the arguments in the same order,
        // so it removes only that single pair.
        getBancoDeDados().delete(NOME_TABELA, "CODPRODUTO = ? AND CODTABELAPRECO = ?", this.getpComDescProTab().getCodProduto(), this.getpComDescProTab().getCodTabelaPreco());
    }

    @Override
    protected boolean check() {
        Cursor cursor = getBancoDeDados().select(SQL_CHECK, this.getpComDescProTab().getCodProduto(), this.getpComDescProTab().getCodTabelaPreco());
        // COUNT(*) returns one row even when the pair is missing. QTD 0 gives true and QTD 1 gives
        // false.
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
        cursor.close();
        return count <= 0;
    }

    public PComDescProTab getpComDescProTab() {
        return pComDescProTab;
    }

    public void setpComDescProTab(PComDescProTab pComDescProTab) {
        this.pComDescProTab = pComDescProTab;
    }
}
