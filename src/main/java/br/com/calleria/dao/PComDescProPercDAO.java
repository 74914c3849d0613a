/*
 * Stores percentages in TB_PCOM_DESCPRO_PERC, keyed by product code, minimum quantity and price
 * table code, with no promotion code in the key. The caller sets the DTO, and insert, update,
 * delete and check then read it through the getter. Update rewrites only PERCENTUAL, so changing
 * any key column takes a delete and an insert.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProPercBase;

public class PComDescProPercDAO extends ClasseDAO {

    /**
     * Null until setpComDescProPerc is called; each operation dereferences it.
     */
    private PComDescProPercBase pComDescProPerc;

    public PComDescProPercDAO(BancoDeDados bancoDeDados) {
        // Placeholders run product, minimum quantity, price table, and the key arrays in update,
        // delete and check bind in that order. The same product and quantity under two price
        // tables are therefore two rows.
        super("TB_PCOM_DESCPRO_PERC", "Select Count(*) As QTD From TB_PCOM_DESCPRO_PERC Where CODPRODUTO = ? And QUANTIDADE_MINIMA = ?  AND CODTABELAPRECO = ? ", bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues valores = new ContentValues();

        valores.put("CODPRODUTO", this.getpComDescProPerc().getCodProduto());
        valores.put("QUANTIDADE_MINIMA", this.getpComDescProPerc().getQuantidadeMinima());
        valores.put("PERCENTUAL", this.getpComDescProPerc().getPercentual());
        valores.put("CODTABELAPRECO", this.getpComDescProPerc().getCodTabelaPreco());

        getBancoDeDados().insert(NOME_TABELA, valores);
    }

    @Override
    public void update() {
        ContentValues valores = new ContentValues();

        valores.put("PERCENTUAL", this.getpComDescProPerc().getPercentual());

        // The minimum quantity is bound as text through String.valueOf; the two codes are already
        // strings.
        String[] idValores = {
                this.getpComDescProPerc().getCodProduto(),
                String.valueOf(this.getpComDescProPerc().getQuantidadeMinima()),
                this.getpComDescProPerc().getCodTabelaPreco()
        };
        getBancoDeDados().update(NOME_TABELA, valores, "CODPRODUTO = ? AND QUANTIDADE_MINIMA = ? AND CODTABELAPRECO = ? ", idValores);
    }

    @Override
    public void delete() {
        String[] idValores = {
                this.getpComDescProPerc().getCodProduto(),
                String.valueOf(this.getpComDescProPerc().getQuantidadeMinima()),
                this.getpComDescProPerc().getCodTabelaPreco()
        };
        getBancoDeDados().delete(NOME_TABELA, "CODPRODUTO = ? AND QUANTIDADE_MINIMA = ? AND CODTABELAPRECO = ? ", idValores);
    }


    @Override
    protected boolean check() {
        String[] idValores = {
                this.getpComDescProPerc().getCodProduto(),
                String.valueOf(this.getpComDescProPerc().getQuantidadeMinima()),
                this.getpComDescProPerc().getCodTabelaPreco()
        };
        Cursor cursor = getBancoDeDados().select(SQL_CHECK, idValores);
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
        cursor.close();
        // True only when no row has this product, quantity and price table.
        return count<=0;
    }


    public PComDescProPercBase getpComDescProPerc() {
        return pComDescProPerc;
    }

    public void setpComDescProPerc(PComDescProPercBase pComDescProPerc) {
        this.pComDescProPerc = pComDescProPerc;
    }
}
