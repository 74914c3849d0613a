/*
 * Pairs a principal product with a secondary product in TB_PRODUTOS_CASADO, one row per ordered
 * pair. setProdutoCasado provides the pair that insert, delete and check read, so it must be
 * called first. check() tells whether the pair is still absent.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoCasadoBase;

public class ProdutoCasadoDAO extends ClasseRelacionamentoDAO {

    private ProdutoCasadoBase produtoCasado;

    public ProdutoCasadoDAO(BancoDeDados bases){
        super("TB_PRODUTOS_CASADO", "Select Count(*) As QTD From TB_PRODUTOS_CASADO Where CODPRODUTO_PRINCIPAL = ? AND CODPRODUTO_SECUNDARIO = ?", bases);
    }

    @Override
    public void insert() {
        ContentValues c = new ContentValues();
        c.put("CODPRODUTO_PRINCIPAL", getProdutoCasado().getCodProdutoPrincipal());
        // The two columns are distinct, so the pair (10, 20) and the pair (20, 10) are different
        // rows.
        c.put("CODPRODUTO_SECUNDARIO", getProdutoCasado().getCodProdutoSecundario());

        getBancoDeDados().insert(NOME_TABELA,c);
    }

    @Override
    public void delete() {
        // Deletes only the row whose principal and secondary codes both match, leaving the
        // principal's other pairings in place.
        getBancoDeDados().delete(NOME_TABELA, "CODPRODUTO_PRINCIPAL = ? AND CODPRODUTO_SECUNDARIO = ?",
                getProdutoCasado().getCodProdutoPrincipal(), getProdutoCasado().getCodProdutoSecundario());
    }

    @Override
    protected boolean check() {
        // Principal is bound first and secondary second, matching the order of the placeholders in
        // the count query.
        Cursor dados = getBancoDeDados().select( SQL_CHECK, getProdutoCasado().getCodProdutoPrincipal(), getProdutoCasado().getCodProdutoSecundario() );

        dados.moveToFirst();

        boolean retorno;

        // The count query always returns one row; a QTD of 0 yields true and any positive count
        // yields false.
        if (dados.getInt(dados.getColumnIndexOrThrow("QTD")) > 0)
            retorno = false;
        else {
            retorno = true;
        }

        dados.close();

        return retorno;
    }

    public ProdutoCasadoBase getProdutoCasado() {
        return produtoCasado;
    }

    public void setProdutoCasado(ProdutoCasadoBase produtoCasado) {
        this.produtoCasado = produtoCasado;
    }
}
