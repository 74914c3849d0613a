/*
 * Keeps one row per product code in TB_PRODUTOS_POSITIVADOS, with twelve month columns from
 * JANEIRO to DEZEMBRO, in step with a ProdutoPositivadoBase set through the setter. insert and
 * update build their values the same way, putting a month in only when its value is above zero.
 * insert also writes CODPRODUTO, while update uses the code only to select the row. delete removes
 * every row with that product code, and check counts them.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoPositivadoBase;

public class ProdutoPositivadoDAO extends ClasseDAO {

    /**
     * Read by insert, update, delete and check, so it must be set before any of them is called.
     */
    private ProdutoPositivadoBase produtoPositivado;

    public ProdutoPositivadoDAO(BancoDeDados bancoDeDados) {
        super("TB_PRODUTOS_POSITIVADOS", "SELECT COUNT(*) AS QTD FROM TB_PRODUTOS_POSITIVADOS WHERE CODPRODUTO = ? ", bancoDeDados);
    }

    @Override
    public void insert() {

        ContentValues values = new ContentValues();

        // CODPRODUTO is always written, even when every month is zero or below.
        values.put("CODPRODUTO", getProdutoPositivado().getCodProduto());

        // Months with a value of zero or less are left out of the insert. For example, janeiro 0
        // and fevereiro 5 yield values holding only CODPRODUTO and FEVEREIRO.
        if (getProdutoPositivado().getJaneiro() > 0) {
            values.put("JANEIRO", getProdutoPositivado().getJaneiro());
        }

        if (getProdutoPositivado().getFevereiro() > 0) {
            values.put("FEVEREIRO", getProdutoPositivado().getFevereiro());
        }

        if (getProdutoPositivado().getMarco() > 0) {
            values.put("MARCO", getProdutoPositivado().getMarco());
        }

        if (getProdutoPositivado().getAbril() > 0) {
            values.put("ABRIL", getProdutoPositivado().getAbril());
        }

        if (getProdutoPositivado().getMaio() > 0) {
            values.put("MAIO", getProdutoPositivado().getMaio());
        }

        if (getProdutoPositivado().getJunho() > 0) {
            values.put("JUNHO", getProdutoPositivado().getJunho());
        }

        if (getProdutoPositivado().getJulho() > 0) {
            values.put("JULHO", getProdutoPositivado().getJulho());
        }

        if (getProdutoPositivado().getAgosto() > 0) {
            values.put("AGOSTO", getProdutoPositivado().getAgosto());
        }

        if (getProdutoPositivado().getSetembro() > 0) {
            values.put("SETEMBRO", getProdutoPositivado().getSetembro());
        }

        if (getProdutoPositivado().getOutubro() > 0) {
            values.put("OUTUBRO", getProdutoPositivado().getOutubro());
        }

        if (getProdutoPositivado().getNovembro() > 0) {
            values.put("NOVEMBRO", getProdutoPositivado().getNovembro());
        }

        if (getProdutoPositivado().getDezembro() > 0) {
            values.put("DEZEMBRO", getProdutoPositivado().getDezembro());
        }

        // The new row gets CODPRODUTO plus only the months that passed their test.
        getBancoDeDados().insert(this.NOME_TABELA, values);
    }

    @Override
    public void update() {

        // Unlike insert, the product code is not put in values, so an update never changes it.
        ContentValues values = new ContentValues();

        // A month at zero or below is skipped rather than written, so its stored value stays as it
        // was. With marco 0 and abril 2, only ABRIL is overwritten and an earlier MARCO value
        // survives.
        if (getProdutoPositivado().getJaneiro() > 0) {
            values.put("JANEIRO", getProdutoPositivado().getJaneiro());
        }

        if (getProdutoPositivado().getFevereiro() > 0) {
            values.put("FEVEREIRO", getProdutoPositivado().getFevereiro());
        }

        if (getProdutoPositivado().getMarco() > 0) {
            values.put("MARCO", getProdutoPositivado().getMarco());
        }

        if (getProdutoPositivado().getAbril() > 0) {
            values.put("ABRIL", getProdutoPositivado().getAbril());
        }

        if (getProdutoPositivado().getMaio() > 0) {
            values.put("MAIO", getProdutoPositivado().getMaio());
        }

        if (getProdutoPositivado().getJunho() > 0) {
            values.put("JUNHO", getProdutoPositivado().getJunho());
        }

        if (getProdutoPositivado().getJulho() > 0) {
            values.put("JULHO", getProdutoPositivado().getJulho());
        }

        if (getProdutoPositivado().getAgosto() > 0) {
            values.put("AGOSTO", getProdutoPositivado().getAgosto());
        }

        if (getProdutoPositivado().getSetembro() > 0) {
            values.put("SETEMBRO", getProdutoPositivado().getSetembro());
        }

        if (getProdutoPositivado().getOutubro() > 0) {
            values.put("OUTUBRO", getProdutoPositivado().getOutubro());
        }

        if (getProdutoPositivado().getNovembro() > 0) {
            values.put("NOVEMBRO", getProdutoPositivado().getNovembro());
        }

        if (getProdutoPositivado().getDezembro() > 0) {
            values.put("DEZEMBRO", getProdutoPositivado().getDezembro());
        }

        // The product code binds to the single CODPRODUTO placeholder, so every row holding that
        // code receives the same month values.
        getBancoDeDados().update(NOME_TABELA, values, "CODPRODUTO = ? ", getProdutoPositivado().getCodProduto());
    }

    @Override
    public void delete() {
        // Removes every row with this product code, whatever its month values.
        getBancoDeDados().delete(NOME_TABELA, "CODPRODUTO = ? ", getProdutoPositivado().getCodProduto());
    }

    @Override
    protected boolean check() {

        // The product code binds to the CODPRODUTO placeholder. The check matches only
        // when that code equals a stored code.
        Cursor cursor = getBancoDeDados().select(SQL_CHECK, getProdutoPositivado().getCodProduto());

        cursor.moveToFirst();

        // COUNT(*) always returns one row. True means QTD is 0 and the code is absent; false means
        // at least one row holds it.
        boolean naoExiste = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;

        cursor.close();

        return naoExiste;

    }

    public ProdutoPositivadoBase getProdutoPositivado() {
        return produtoPositivado;
    }

    public void setProdutoPositivado(ProdutoPositivadoBase produtoPositivado) {
        this.produtoPositivado = produtoPositivado;
    }
}
