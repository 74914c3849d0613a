/*
 * Saves the header of one discount mix, held in pComDescProMixCab, in TB_PCOM_DESCPROMIX_CAB.
 * getRegistro builds the columns shared by insert and update. insert adds CODDESCPROMIX to them,
 * while update and delete use that code only to find the row through where. check counts rows with
 * the same code through SQL_CHECK. The header must be set with setpComDescProMixCab before any of
 * these run.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProMixCabBase;
import br.com.calleria.util.Formatter;

/**
 * Data access for TB_PCOM_DESCPROMIX_CAB (record 300), keyed by CODDESCPROMIX: the header of a mix
 * progressive discount (commercial policy 2).
 */
public class PComDescProMixCabDAO extends ClasseDAO {
    private PComDescProMixCabBase pComDescProMixCab;

    /**
     * An instance field, not static. SQL_CHECK repeats this condition as a literal, so a change to
     * the key has to be made in both places.
     */
    String where = "CODDESCPROMIX = ? ";

    public PComDescProMixCabDAO(BancoDeDados bancoDeDados) {
        super("TB_PCOM_DESCPROMIX_CAB", "SELECT COUNT(*) AS QTD FROM TB_PCOM_DESCPROMIX_CAB WHERE CODDESCPROMIX = ? ", bancoDeDados);
    }

    /**
     * Leaves out CODDESCPROMIX so that update never rewrites the key. DATA_INICIO and DATA_FIM use
     * sdfDateBanco, not the date-time formatter used for update stamps in other DAOs.
     */
    private ContentValues getRegistro() {
        ContentValues values = new ContentValues();
        values.put("DESCRICAO", getpComDescProMixCab().getDescricao());
        values.put("DESCRICAO_COM_TIPO", getpComDescProMixCab().getDescricaoComTipo());
        values.put("TIPO", getpComDescProMixCab().getTipo());
        values.put("DATA_INICIO", Formatter.sdfDateBanco.format(getpComDescProMixCab().getDataInicio()));
        values.put("DATA_FIM", Formatter.sdfDateBanco.format(getpComDescProMixCab().getDataFim()));
        values.put("APLICAR_ENCARGOS", getpComDescProMixCab().isAplicarEncargos());
        values.put("APLICAR_REAJUSTE", getpComDescProMixCab().isAplicarReajuste());
        return values;
    }

    @Override
    public void insert() {
        ContentValues values = getRegistro();
        // The key is added after getRegistro, so it appears only in inserted rows.
        values.put("CODDESCPROMIX", getpComDescProMixCab().getCodDescProMix());
        getBancoDeDados().insert(NOME_TABELA, values);
    }

    @Override
    public void update() {
        // The single placeholder in where receives the code from the header object.
        getBancoDeDados().update(NOME_TABELA, getRegistro(), where, getpComDescProMixCab().getCodDescProMix());
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(NOME_TABELA, where, getpComDescProMixCab().getCodDescProMix());
    }

    @Override
    protected boolean check() {
        Cursor result = getBancoDeDados().select(SQL_CHECK, getpComDescProMixCab().getCodDescProMix());
        // COUNT(*) returns one row even when nothing matches. naoExiste is true for a new code
        // (QTD 0) and false for a stored one (QTD 1).
        result.moveToFirst();
        boolean naoExiste = result.getInt(result.getColumnIndexOrThrow("QTD")) <= 0;
        // The cursor is released before returning, once the count is in naoExiste.
        result.close();
        return naoExiste;
    }

    public PComDescProMixCabBase getpComDescProMixCab() {
        return pComDescProMixCab;
    }

    public void setpComDescProMixCab(PComDescProMixCabBase pComDescProMixCab) {
        this.pComDescProMixCab = pComDescProMixCab;
    }
}
