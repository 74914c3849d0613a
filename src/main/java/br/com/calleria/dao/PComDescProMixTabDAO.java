/*
 * Keeps links between a promotion and price tables in TB_PCOM_DESCPROMIX_TAB for the DTO set
 * through the setter. Each row is just the pair CODDESCPROMIX, CODTABELAPRECO, so there are
 * insert, delete and an existence check but no update.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProMixTabBase;

public class PComDescProMixTabDAO extends ClasseRelacionamentoDAO {

    /**
     * Null until setPComDescProMixTab is called; each operation reads it first.
     */
    private PComDescProMixTabBase pComDescProMixTab;

    public PComDescProMixTabDAO(BancoDeDados bancoDeDados) {
        super("TB_PCOM_DESCPROMIX_TAB", " Select Count(*) As QTD From TB_PCOM_DESCPROMIX_TAB Where CODDESCPROMIX = ? AND CODTABELAPRECO = ? ", bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues valores = new ContentValues();

        valores.put("CODDESCPROMIX", this.getPComDescProMixTab().getCodPcomDescProMix());
        valores.put("CODTABELAPRECO", this.getPComDescProMixTab().getCodTabelaPreco());

        getBancoDeDados().insert(NOME_TABELA, valores);
    }

    @Override
    public void delete() {
        String[] idValores = {
                this.getPComDescProMixTab().getCodPcomDescProMix(),
                this.getPComDescProMixTab().getCodTabelaPreco()
        };
        // Both columns must match, so the promotion stays linked to its other price tables.
        getBancoDeDados().delete(NOME_TABELA, "CODDESCPROMIX = ? AND CODTABELAPRECO = ?", idValores);
    }


    @Override
    protected boolean check() {
        String[] idValores = {
                this.getPComDescProMixTab().getCodPcomDescProMix(),
                this.getPComDescProMixTab().getCodTabelaPreco()
        };
        Cursor cursor = getBancoDeDados().select(SQL_CHECK, idValores);
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
        cursor.close();
        // True only when this promotion and this price table are not yet linked.
        return count<=0;
    }

    public PComDescProMixTabBase getPComDescProMixTab() {
        return pComDescProMixTab;
    }

    public void setPComDescProMixTab(PComDescProMixTabBase pComDescProMixTab) {
        this.pComDescProMixTab = pComDescProMixTab;
    }
}
