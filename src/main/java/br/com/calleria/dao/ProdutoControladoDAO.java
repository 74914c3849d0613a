/*
 * Keeps per-client entries for a product in TB_PRODUTOS_CONTROLADOS, keyed by CODPRODUTO plus
 * CODCLIENTE, with a description and a validity date. setProdutoControladoBase must run first.
 * insert, update, delete and check read the field directly, so a missing record throws a
 * NullPointerException.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoControladoBase;

public class ProdutoControladoDAO extends ClasseDAO {

    private ProdutoControladoBase produtoControladoBase;
    /**
     * Shared by update and delete so both target the same key; its placeholders must stay in the
     * order product, then client, matching the arguments passed.
     */
    private final String where = "CODPRODUTO = ? AND CODCLIENTE = ? ";

    public ProdutoControladoDAO(BancoDeDados base){
        super("TB_PRODUTOS_CONTROLADOS", "SELECT COUNT(*) AS QTD FROM TB_PRODUTOS_CONTROLADOS WHERE CODPRODUTO = ? AND CODCLIENTE = ? ", base);
    }

    @Override
    public void insert( ) {
        ContentValues c = new ContentValues();

        c.put("CODPRODUTO", produtoControladoBase.getCodProduto());
        c.put("CODCLIENTE", produtoControladoBase.getCodCliente());
        c.put("DESCRICAO", produtoControladoBase.getDescricao());
        c.put("DATA_VALIDADE", produtoControladoBase.getDataValidade());

        getBancoDeDados().insert(NOME_TABELA,c);
    }

    @Override
    public void update( ) {
        ContentValues c = new ContentValues();

        // The key columns go only into the WHERE clause, so update rewrites just the description
        // and the validity date.
        c.put("DESCRICAO", produtoControladoBase.getDescricao());
        c.put("DATA_VALIDADE", produtoControladoBase.getDataValidade());

        getBancoDeDados().update(NOME_TABELA,c, where, produtoControladoBase.getCodProduto(), produtoControladoBase.getCodCliente());
    }

    @Override
    public void delete( ) {
        getBancoDeDados().delete(NOME_TABELA, where, produtoControladoBase.getCodProduto(), produtoControladoBase.getCodCliente());
    }

    @Override
    protected boolean check() {
        // try-with-resources closes the cursor both on return and when getColumnIndexOrThrow
        // throws.
        try (Cursor dados = getBancoDeDados().select(SQL_CHECK, produtoControladoBase.getCodProduto(), produtoControladoBase.getCodCliente())) {
            dados.moveToFirst();

            // COUNT(*) always returns one row; QTD 0 gives true and 1 or more gives false, as in
            // the other DAOs.
            return dados.getInt(dados.getColumnIndexOrThrow("QTD")) <= 0;
        }
    }

    public ProdutoControladoBase getProdutoControladoBase() {
        return produtoControladoBase;
    }

    public void setProdutoControladoBase(ProdutoControladoBase produtoControladoBase) {
        this.produtoControladoBase = produtoControladoBase;
    }
}
