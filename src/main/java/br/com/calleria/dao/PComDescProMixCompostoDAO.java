/*
 * Keeps rows of TB_PCOM_DESCPROMIX_COMP from the DTO set through the setter, each row linking two
 * promotion codes as CODDESCPROMIX_1 and CODDESCPROMIX_2. Both columns form the key, so the class
 * offers only insert, delete and an existence check.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProMixCompostoBase;

public class PComDescProMixCompostoDAO extends ClasseRelacionamentoDAO {

    /**
     * Null until setPComDescProMixCompostoBase is called; each operation reads it first.
     */
    private PComDescProMixCompostoBase pComDescProMixComposto;

    public PComDescProMixCompostoDAO(BancoDeDados bancoDeDados) {
        // The two columns are matched by position: for a row stored as (A, B), a DTO holding (B,
        // A) does not match it, so check reports the pair absent and delete leaves that row in
        // place.
        super("TB_PCOM_DESCPROMIX_COMP", " Select Count(*) As QTD From TB_PCOM_DESCPROMIX_COMP Where CODDESCPROMIX_1 = ? AND CODDESCPROMIX_2= ? ", bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues valores = new ContentValues();

        valores.put("CODDESCPROMIX_1", this.getPComDescProMixComposto().getCodPcomDescProMix1());
        valores.put("CODDESCPROMIX_2", this.getPComDescProMixComposto().getCodPcomDescProMix2());

        getBancoDeDados().insert(NOME_TABELA, valores);
    }

    @Override
    public void delete() {
        String[] idValores = {
                this.getPComDescProMixComposto().getCodPcomDescProMix1(),
                this.getPComDescProMixComposto().getCodPcomDescProMix2()
        };
        getBancoDeDados().delete(NOME_TABELA, "CODDESCPROMIX_1 = ? AND CODDESCPROMIX_2 = ?", idValores);
    }


    @Override
    protected boolean check() {
        String[] idValores = {
                this.getPComDescProMixComposto().getCodPcomDescProMix1(),
                this.getPComDescProMixComposto().getCodPcomDescProMix2()
        };
        Cursor cursor = getBancoDeDados().select(SQL_CHECK, idValores);
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
        cursor.close();
        // True only when no row has this exact ordered pair.
        return count<=0;
    }

    public PComDescProMixCompostoBase getPComDescProMixComposto() {
        return pComDescProMixComposto;
    }

    public void setPComDescProMixCompostoBase(PComDescProMixCompostoBase pComDescProMixCab) {
        this.pComDescProMixComposto = pComDescProMixCab;
    }
}
