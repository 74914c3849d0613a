/*
 * Keeps links between a product and a promoter in TB_PRODUTOS_PROMOTOR. Each link is a CODPRODUTO
 * and CODPROMOTOR pair taken from a ProdutoPromotorBase set beforehand. insert adds the pair,
 * delete removes rows with that exact pair, and check counts them. delete and check build the same
 * two-element argument array in the same order.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoPromotorBase;

public class ProdutoPromotorDAO extends ClasseRelacionamentoDAO {

    private ProdutoPromotorBase produtoPromotorBase;

    public ProdutoPromotorDAO(BancoDeDados bancoDeDados) {
        super("TB_PRODUTOS_PROMOTOR", "Select Count(*) As QTD From TB_PRODUTOS_PROMOTOR Where "
                + "CODPRODUTO = ? AND CODPROMOTOR = ?", bancoDeDados);
    }

    @Override
    public void insert() {

        ContentValues values = new ContentValues();

        values.put("CODPRODUTO", getProdutoPromotorBase().getCodProduto());
        values.put("CODPROMOTOR", getProdutoPromotorBase().getCodPromotor());

        getBancoDeDados().insert(this.NOME_TABELA, values);

    }

    @Override
    public void delete() {

        // Argument order follows the where clause, with the product code first and the promoter
        // code second; swapping them would match a different pair.
        String[] params = new String[2];
        params[0] = getProdutoPromotorBase().getCodProduto();
        params[1] = getProdutoPromotorBase().getCodPromotor();

        getBancoDeDados().delete(NOME_TABELA, "CODPRODUTO = ? AND CODPROMOTOR = ?", params);

    }

    @Override
    protected boolean check() {

        String[] params = new String[2];
        params[0] = getProdutoPromotorBase().getCodProduto();
        params[1] = getProdutoPromotorBase().getCodPromotor();

        Cursor cursor = getBancoDeDados().select(SQL_CHECK, params);

        cursor.moveToFirst();

        // COUNT(*) returns one row. A QTD of 0 yields true, meaning the pair is not yet stored; 1
        // or more yields false.
        boolean naoExiste = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;

        cursor.close();

        return naoExiste;
    }

    public ProdutoPromotorBase getProdutoPromotorBase() {
        return produtoPromotorBase;
    }

    public void setProdutoPromotorBase(ProdutoPromotorBase produtoPromotorBase) {
        this.produtoPromotorBase = produtoPromotorBase;
    }
}
