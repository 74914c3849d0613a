/*
 * Keeps links between a promotion and its products in TB_PCOM_DESCPROMIX_PROD, taking both codes
 * from the DTO set through the setter. The pair is the whole row, so besides insert there are only
 * delete and an existence check. Both match on the two codes in the order promotion, product.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProMixProdBase;

public class PComDescProMixProdDAO extends ClasseRelacionamentoDAO {

    /**
     * Null until setpComDescProMixProd is called; every operation reads it first.
     */
    private PComDescProMixProdBase pComDescProMixProd;

    public PComDescProMixProdDAO(BancoDeDados bancoDeDados) {
        super("TB_PCOM_DESCPROMIX_PROD", "Select Count(*) As QTD From TB_PCOM_DESCPROMIX_PROD Where CODDESCPROMIX = ? And CODPRODUTO = ?", bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues valores = new ContentValues();

        valores.put("CODDESCPROMIX", this.getpComDescProMixProd().getCodDescProMix());
        valores.put("CODPRODUTO", this.getpComDescProMixProd().getCodProduto());

        getBancoDeDados().insert(NOME_TABELA, valores);
    }

    @Override
    public void delete() {
        String[] idValores = {
                this.getpComDescProMixProd().getCodDescProMix(),
                this.getpComDescProMixProd().getCodProduto()
        };
        // Removes just this product from the promotion; other products linked to the same code
        // stay.
        getBancoDeDados().delete(NOME_TABELA, "CODDESCPROMIX = ? AND CODPRODUTO = ?", idValores);
    }


    @Override
    protected boolean check() {
        String[] idValores = {
                this.getpComDescProMixProd().getCodDescProMix(),
                this.getpComDescProMixProd().getCodProduto()
        };
        Cursor cursor = getBancoDeDados().select(SQL_CHECK, idValores);
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
        cursor.close();
        // Count(*) returns one row even when nothing matches, so the result is true exactly when
        // the count is zero and the link is absent.
        return count<=0;
    }


    public PComDescProMixProdBase getpComDescProMixProd() {
        return pComDescProMixProd;
    }

    public void setpComDescProMixProd(PComDescProMixProdBase pComDescProMixProd) {
        this.pComDescProMixProd = pComDescProMixProd;
    }
}
