/*
 * Writes a single product code into TB_PRODUTOS_FULL through insert, which reads codProduto, so
 * setCodProduto must be called first.
 */
package br.com.calleria.dao;

import android.content.ContentValues;

import br.com.calleria.db.BancoDeDados;

public class ProdutoFullDAO extends ClasseDAO {

    private String codProduto;

    public ProdutoFullDAO(BancoDeDados bancoDeDados) {
        // The check query is empty because check here returns false without querying.
        super("TB_PRODUTOS_FULL", "", bancoDeDados);
    }

    @Override
    public void insert() {

        ContentValues values = new ContentValues();

        // Only CODPRODUTO is written, and every other column is left out of the insert.
        values.put("CODPRODUTO", getCodProduto());

        getBancoDeDados().insert(this.NOME_TABELA, values);
    }

    @Override
    public void update() {

    }

    @Override
    public void delete() {

    }

    @Override
    protected boolean check() {
        return false;
    }

    public String getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

}
