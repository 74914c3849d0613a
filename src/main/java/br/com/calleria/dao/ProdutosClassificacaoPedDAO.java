/*
 * Keeps links between a product and an order classification in TB_PRODUTOS_CLASPED, taken from a
 * ProdutosClassificacaoPedBase set beforehand. insert writes the pair, delete removes rows with
 * that exact pair, and check counts them. All three read the same object, so it must be set first.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutosClassificacaoPedBase;

public class ProdutosClassificacaoPedDAO extends ClasseRelacionamentoDAO {

    private ProdutosClassificacaoPedBase prodClassPed;

    public ProdutosClassificacaoPedDAO(BancoDeDados bancoDeDados) {
        super("TB_PRODUTOS_CLASPED", " Select Count(*) As QTD From TB_PRODUTOS_CLASPED Where "
                + "CODPRODUTO_CLASPED = ? AND CODCLASSIFICACAOPED = ? ", bancoDeDados);

    }

    @Override
    public void insert() {

        ContentValues values = new ContentValues();

        // The DTO's product code goes into the CODPRODUTO_CLASPED column, which is also the column
        // named in delete's where clause and in the check query.
        values.put("CODPRODUTO_CLASPED", getProdutoClassificacaoPedBase().getCodProduto());
        values.put("CODCLASSIFICACAOPED", getProdutoClassificacaoPedBase().getCodClassificacaoPed());

        getBancoDeDados().insert(NOME_TABELA, values);

    }

    @Override
    public void delete() {

        String[] params = new String[2];
        params[0] = getProdutoClassificacaoPedBase().getCodProduto();
        params[1] = getProdutoClassificacaoPedBase().getCodClassificacaoPed();

        getBancoDeDados().delete(NOME_TABELA, "CODPRODUTO_CLASPED = ? AND CODCLASSIFICACAOPED = ?", params);
    }

    @Override
    protected boolean check() {

        // Order matters: the product code binds to CODPRODUTO_CLASPED and the classification code
        // to CODCLASSIFICACAOPED.
        String[] params = new String[2];
        params[0] = getProdutoClassificacaoPedBase().getCodProduto();
        params[1] = getProdutoClassificacaoPedBase().getCodClassificacaoPed();

        Cursor cursor = getBancoDeDados().select(SQL_CHECK, params);

        cursor.moveToFirst();

        // COUNT(*) returns one row. A QTD of 0 returns true, and any positive count returns false.
        boolean naoExiste = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;

        cursor.close();

        return naoExiste;
    }

    public ProdutosClassificacaoPedBase getProdutoClassificacaoPedBase() {
        return prodClassPed;
    }

    public void setProdutoClassificacaoPedBase(ProdutosClassificacaoPedBase prodClassPed) {
        this.prodClassPed = prodClassPed;
    }
}
