/*
 * Reads and writes rows of TB_PCOM_DESCPROMIX_CASADA_PERC for one DTO held in a field. The caller
 * sets the DTO, then calls insert, update, delete or check, and each reads the current DTO through
 * the getter. A row is identified by four columns: the casada code, the principal sale total, the
 * secondary sale percentage and the secondary sale quantity. The shared where clause matches them
 * in that order, and update changes only the two discount percentages, never the key columns.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;

public class PComDescProMixCasadaPercDAO extends ClasseDAO {

    /**
     * Shared by the count query built in the constructor and by update and delete, so every key
     * array below must list its four values in this clause's order. Each numeric column and its
     * bound value are cast to the same decimal type, so a stored 10 and the text 10.0 that
     * String.valueOf(10.0) produces compare as numbers and match, instead of being compared as
     * different text.
     */
    static String where = " CODDESCPROMIXCASADA = ?  AND CAST(VALOR_TOTAL_VENDA_PRINCIPAL AS DECIMAL(11,6)) = CAST(? AS DECIMAL(11,6))  " +
            "AND CAST(PERCENTUAL_VENDA_SECUNDARIO AS DECIMAL(11,6)) = CAST(? AS DECIMAL(11,6)) "+
            " AND CAST(QTD_VENDA_SECUNDARIO \t     AS DECIMAL(11,4)) = CAST(? AS DECIMAL(11,4)) ";
    /**
     * Stays null until setpComDescProMixCasadaPerc is called; every operation dereferences it, so
     * calling one first throws a NullPointerException.
     */
    private PcomDescProMixCasadaPercBase pComDescProMixPerc;

     public PComDescProMixCasadaPercDAO(BancoDeDados bancoDeDados) {
        // The count query reuses the where clause, so check binds the same four values as update
        // and delete.
        super("TB_PCOM_DESCPROMIX_CASADA_PERC","Select Count(*) As QTD From TB_PCOM_DESCPROMIX_CASADA_PERC Where " + where, bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues valores = new ContentValues();

        valores.put("CODDESCPROMIXCASADA", this.getPcomDescProMixCasadaPercBase().getCodDescProMixCasada());
        valores.put("VALOR_TOTAL_VENDA_PRINCIPAL", this.getPcomDescProMixCasadaPercBase().getValorTotalVendaPrincipal());
        valores.put("PERCENTUAL_VENDA_SECUNDARIO", this.getPcomDescProMixCasadaPercBase().getPercentualVendaSecundario());
        valores.put("PERCENTUAL_DESCONTO_PRINCIPAL", this.getPcomDescProMixCasadaPercBase().getPercentualDescontoPrincipal());
        valores.put("PERCENTUAL_DESCONTO_SECUNDARIO", this.getPcomDescProMixCasadaPercBase().getPercentualDescontoSecundario());
        valores.put("QTD_VENDA_SECUNDARIO", this.getPcomDescProMixCasadaPercBase().getQtdVendaSecundario());

        getBancoDeDados().insert(NOME_TABELA, valores);
    }

    @Override
    public void update() {
        ContentValues valores = new ContentValues();

        valores.put("PERCENTUAL_DESCONTO_PRINCIPAL", this.getPcomDescProMixCasadaPercBase().getPercentualDescontoPrincipal());
        valores.put("PERCENTUAL_DESCONTO_SECUNDARIO", this.getPcomDescProMixCasadaPercBase().getPercentualDescontoSecundario());

        // The three numeric key values are bound as text through String.valueOf; the casts in the
        // where clause turn them back into numbers for the comparison.
        String[] idValores = {
                this.getPcomDescProMixCasadaPercBase().getCodDescProMixCasada(),
                String.valueOf(this.getPcomDescProMixCasadaPercBase().getValorTotalVendaPrincipal()),
                String.valueOf(this.getPcomDescProMixCasadaPercBase().getPercentualVendaSecundario()),
                String.valueOf(this.getPcomDescProMixCasadaPercBase().getQtdVendaSecundario())
        };
        getBancoDeDados().update(NOME_TABELA, valores, PComDescProMixCasadaPercDAO.where , idValores);
    }

    @Override
    public void delete() {
        String[] idValores = {
                this.getPcomDescProMixCasadaPercBase().getCodDescProMixCasada(),
                String.valueOf(this.getPcomDescProMixCasadaPercBase().getValorTotalVendaPrincipal()),
                String.valueOf(this.getPcomDescProMixCasadaPercBase().getPercentualVendaSecundario()),
                String.valueOf(this.getPcomDescProMixCasadaPercBase().getQtdVendaSecundario())
        };
        getBancoDeDados().delete(NOME_TABELA, PComDescProMixCasadaPercDAO.where, idValores);
    }

    @Override
    protected boolean check() {
        String[] idValores = {
                this.getPcomDescProMixCasadaPercBase().getCodDescProMixCasada(),
                String.valueOf(this.getPcomDescProMixCasadaPercBase().getValorTotalVendaPrincipal()),
                String.valueOf(this.getPcomDescProMixCasadaPercBase().getPercentualVendaSecundario()),
                String.valueOf(this.getPcomDescProMixCasadaPercBase().getQtdVendaSecundario())
        };
        Cursor cursor = getBancoDeDados().select(SQL_CHECK, idValores);
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
        cursor.close();
        // Count(*) always yields exactly one row, so moveToFirst lands on it; the result is true
        // only when no row has this key.
        return count<=0;
    }


    public PcomDescProMixCasadaPercBase getPcomDescProMixCasadaPercBase() {
        return pComDescProMixPerc;
    }

    public void setpComDescProMixCasadaPerc(PcomDescProMixCasadaPercBase pComDescProMixPerc) {
        this.pComDescProMixPerc = pComDescProMixPerc;
    }
}
