/*
 * Keeps the client links of TB_PCOM_DESCPROMIX_CLI, each row pairing a CODDESCPROMIX with a
 * CODCLIENTE, for the DTO set through the setter. Both columns form the key, so the class offers
 * only insert, delete and an existence check, with nothing left to update.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProMixCliBase;

public class PComDescProMixCliDAO extends ClasseRelacionamentoDAO {

    /**
     * Null until setPcomDescProMixCliBase is called, which must happen before any operation.
     */
    private PComDescProMixCliBase pComDescProMixCli;

    public PComDescProMixCliDAO(BancoDeDados bancoDeDados) {
        super("TB_PCOM_DESCPROMIX_CLI", " Select Count(*) As QTD From TB_PCOM_DESCPROMIX_CLI Where CODDESCPROMIX = ? AND CODCLIENTE= ? ", bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues valores = new ContentValues();

        valores.put("CODDESCPROMIX", this.getPcomDescProMixCliBase().getCodPcomDescProMix());
        valores.put("CODCLIENTE", this.getPcomDescProMixCliBase().getCodCliente());

        getBancoDeDados().insert(NOME_TABELA, valores);
    }

    @Override
    public void delete() {
        String[] idValores = {
                this.getPcomDescProMixCliBase().getCodPcomDescProMix(),
                this.getPcomDescProMixCliBase().getCodCliente()
        };
        // Matches on both columns, so only the link between this promotion and this client is
        // removed; other clients of the same promotion stay.
        getBancoDeDados().delete(NOME_TABELA, "CODDESCPROMIX = ? AND CODCLIENTE = ?", idValores);
    }


    @Override
    protected boolean check() {
        String[] idValores = {
                this.getPcomDescProMixCliBase().getCodPcomDescProMix(),
                this.getPcomDescProMixCliBase().getCodCliente()
        };
        Cursor cursor = getBancoDeDados().select(SQL_CHECK, idValores);
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
        cursor.close();
        // Count(*) always returns one row; the result is true only when the pair is absent.
        return count<=0;
    }

    public PComDescProMixCliBase getPcomDescProMixCliBase() {
        return pComDescProMixCli;
    }

    public void setPcomDescProMixCliBase(PComDescProMixCliBase pComDescProMixCab) {
        this.pComDescProMixCli = pComDescProMixCab;
    }
}
