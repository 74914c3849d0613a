/*
 * Stores percentages in TB_PCOM_DESCPROMIX_PERC, keyed by a promotion code and a minimum quantity,
 * reading every value from the DTO set through the setter. A single promotion code can hold
 * several rows, one per QUANTIDADE_MINIMA. Update rewrites only PERCENTUAL of the row that matches
 * both key columns.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProMixPercBase;

public class PComDescProMixPercDAO extends ClasseDAO {

    /**
     * Null until setpComDescProMixPerc is called; all four operations dereference it.
     */
    private PComDescProMixPercBase pComDescProMixPerc;

    public PComDescProMixPercDAO(BancoDeDados bancoDeDados) {
        super("TB_PCOM_DESCPROMIX_PERC", "Select Count(*) As QTD From TB_PCOM_DESCPROMIX_PERC Where CODDESCPROMIX = ? And QUANTIDADE_MINIMA = ?", bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues valores = new ContentValues();

        valores.put("CODDESCPROMIX", this.getpComDescProMixPerc().getCodDescProMix());
        valores.put("QUANTIDADE_MINIMA", this.getpComDescProMixPerc().getQuantidadeMinima());
        valores.put("PERCENTUAL", this.getpComDescProMixPerc().getPercentual());

        getBancoDeDados().insert(NOME_TABELA, valores);
    }

    @Override
    public void update() {
        ContentValues valores = new ContentValues();

        valores.put("PERCENTUAL", this.getpComDescProMixPerc().getPercentual());

        // The minimum quantity is bound as text via String.valueOf; the array order, code then
        // quantity, must match the placeholders here and in the count query.
        String[] idValores = {
                this.getpComDescProMixPerc().getCodDescProMix(),
                String.valueOf(this.getpComDescProMixPerc().getQuantidadeMinima())
        };
        getBancoDeDados().update(NOME_TABELA, valores, "CODDESCPROMIX = ? AND QUANTIDADE_MINIMA = ?", idValores);
    }

    @Override
    public void delete() {
        String[] idValores = {
                this.getpComDescProMixPerc().getCodDescProMix(),
                String.valueOf(this.getpComDescProMixPerc().getQuantidadeMinima())
        };
        // Removes only the row for this quantity; other quantities under the same code remain.
        getBancoDeDados().delete(NOME_TABELA, "CODDESCPROMIX = ? AND QUANTIDADE_MINIMA = ?", idValores);
    }


    @Override
    protected boolean check() {
        String[] idValores = {
                this.getpComDescProMixPerc().getCodDescProMix(),
                String.valueOf(this.getpComDescProMixPerc().getQuantidadeMinima())
        };
        Cursor cursor = getBancoDeDados().select(SQL_CHECK, idValores);
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
        cursor.close();
        // True only when no row has this code and quantity.
        return count<=0;
    }


    public PComDescProMixPercBase getpComDescProMixPerc() {
        return pComDescProMixPerc;
    }

    public void setpComDescProMixPerc(PComDescProMixPercBase pComDescProMixPerc) {
        this.pComDescProMixPerc = pComDescProMixPerc;
    }
}
