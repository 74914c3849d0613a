/*
 * Keeps relations between two products in TB_PRODUTOS_RELACIONADOS. Each relation is identified by
 * the product, the related product and the TIPO_RELACAO value, all taken from a
 * ProdutoRelacionadoBase set beforehand. insert writes the three columns, delete removes rows
 * matching all three, and check counts such rows. The same two products with a different relation
 * type count as a separate row.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoRelacionadoBase;

public class ProdutoRelacionadoDAO extends ClasseRelacionamentoDAO {

    private ProdutoRelacionadoBase produtoRelacionadoBase;

    public ProdutoRelacionadoDAO(BancoDeDados bancoDeDados) {
        super("TB_PRODUTOS_RELACIONADOS", "SELECT COUNT(*) AS QTD FROM TB_PRODUTOS_RELACIONADOS WHERE " +
                "CODPRODUTO = ? AND " +
                "CODPRODUTO_RELACIONADO = ? AND " +
                "TIPO_RELACAO = ?", bancoDeDados);
    }

    @Override
    public void insert() {

        ContentValues values = new ContentValues();

        values.put("CODPRODUTO", getProdutoRelacionadoBase().getCodProduto());
        values.put("CODPRODUTO_RELACIONADO", getProdutoRelacionadoBase().getCodProdutoRelacionado());
        values.put("TIPO_RELACAO", getProdutoRelacionadoBase().getTipoRelacao());

        getBancoDeDados().insert(this.NOME_TABELA, values);

    }

    @Override
    public void delete() {

        // The three values must be in the same order as the placeholders in the where clause.
        String[] params = new String[3];
        // The product code goes through String.valueOf so it fits in the String array, while the
        // related code and the relation type go in as they are.
        params[0] = String.valueOf(getProdutoRelacionadoBase().getCodProduto());
        params[1] = getProdutoRelacionadoBase().getCodProdutoRelacionado();
        params[2] = getProdutoRelacionadoBase().getTipoRelacao();

        getBancoDeDados().delete(NOME_TABELA, "CODPRODUTO = ? AND " +
                "CODPRODUTO_RELACIONADO = ? AND TIPO_RELACAO = ? ", params);

    }

    @Override
    protected boolean check() {

        String[] params = new String[3];
        // Same three-value key as delete, so check looks at exactly the rows that delete would
        // remove.
        params[0] = String.valueOf(getProdutoRelacionadoBase().getCodProduto());
        params[1] = getProdutoRelacionadoBase().getCodProdutoRelacionado();
        params[2] = getProdutoRelacionadoBase().getTipoRelacao();

        Cursor cursor = getBancoDeDados().select(SQL_CHECK, params);

        cursor.moveToFirst();

        // COUNT(*) yields one row. True means no row matches all three values; false means one or
        // more do.
        boolean naoExiste = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;

        cursor.close();

        return naoExiste;
    }

    public ProdutoRelacionadoBase getProdutoRelacionadoBase() {
        return produtoRelacionadoBase;
    }

    public void setProdutoRelacionadoBase(ProdutoRelacionadoBase produtoRelacionadoBase) {
        this.produtoRelacionadoBase = produtoRelacionadoBase;
    }
}
