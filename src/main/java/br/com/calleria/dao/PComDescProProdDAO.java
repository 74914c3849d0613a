/*
 * Saves the validity period and flags of one product with progressive discount, held in
 * pComDescProProd, in TB_PCOM_DESCPRO_PROD keyed by CODPRODUTO. getRegistro supplies the non-key
 * columns. insert adds the product code, and update and delete pass it to where. check counts rows
 * with that code through SQL_CHECK. The product object must be set before use.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProProdBase;
import br.com.calleria.util.Formatter;

/**
 * Data access for TB_PCOM_DESCPRO_PROD (record 303), keyed by CODPRODUTO: the period and flags of a product
 * with progressive discount (commercial policy 3).
 */
public class PComDescProProdDAO extends ClasseDAO {
    private PComDescProProdBase pComDescProProd;

    /**
     * SQL_CHECK spells out the same condition separately, so the two must be kept in agreement.
     */
    String where = "CODPRODUTO = ? ";

    public PComDescProProdDAO(BancoDeDados bancoDeDados) {
        super("TB_PCOM_DESCPRO_PROD", "SELECT COUNT(*) AS QTD FROM TB_PCOM_DESCPRO_PROD WHERE CODPRODUTO = ? ", bancoDeDados);
    }

    /**
     * Excludes CODPRODUTO so an update cannot change which product the row belongs to.
     */
    private ContentValues getRegistro() {
        ContentValues values = new ContentValues();
        values.put("DATA_INICIO", Formatter.sdfDateBanco.format(getpComDescProProd().getDataInicio()));
        values.put("DATA_FIM", Formatter.sdfDateBanco.format(getpComDescProProd().getDataFim()));
        values.put("APLICAR_ENCARGOS", getpComDescProProd().isAplicarEncargos());
        values.put("APLICAR_REAJUSTE", getpComDescProProd().isAplicarReajuste());
        // DESCONTO_AUTOMATICO is written as the text "1" or "0", while the two flags above are
        // passed as booleans.
        values.put("DESCONTO_AUTOMATICO", getpComDescProProd().isDescontoAutomatico() ? "1" : "0");
        return values;
    }

    @Override
    public void insert() {
        ContentValues values = getRegistro();
        // The product code is the only column insert adds to the shared values.
        values.put("CODPRODUTO", getpComDescProProd().getCodProduto());
        getBancoDeDados().insert(NOME_TABELA, values);
    }

    @Override
    public void update() {
        getBancoDeDados().update(NOME_TABELA, getRegistro(), where, getpComDescProProd().getCodProduto());
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(NOME_TABELA, where, getpComDescProProd().getCodProduto());
    }

    @Override
    protected boolean check() {
        Cursor result = getBancoDeDados().select(SQL_CHECK, getpComDescProProd().getCodProduto());
        result.moveToFirst();
        // COUNT(*) always gives one row. For example, a product not yet stored gives QTD 0 and
        // naoExiste is true.
        boolean naoExiste = result.getInt(result.getColumnIndexOrThrow("QTD")) <= 0;
        // Closed right after reading, before the result is returned.
        result.close();
        return naoExiste;
    }

    public PComDescProProdBase getpComDescProProd() {
        return pComDescProProd;
    }

    public void setpComDescProProd(PComDescProProdBase pComDescProProd) {
        this.pComDescProProd = pComDescProProd;
    }
}
