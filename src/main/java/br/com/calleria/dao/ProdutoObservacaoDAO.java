/*
 * Keeps rows of TB_PRODUTOS_OBSERVACOES, each identified by a product code together with a NUMERO,
 * in step with a ProdutoObservacaoBase set beforehand. insert writes all three columns, update
 * rewrites only the OBSERVACOES text, delete removes the row, and check counts the rows with that
 * key. update, delete and check each rebuild the same two-value key in the same order.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoObservacaoBase;

public class ProdutoObservacaoDAO extends ClasseDAO {

    private ProdutoObservacaoBase produtoObservacao;

    public ProdutoObservacaoDAO(BancoDeDados bancoDeDados) {
        super("TB_PRODUTOS_OBSERVACOES", "Select Count(*) As QTD From TB_PRODUTOS_OBSERVACOES Where CODPRODUTO = ? AND NUMERO = ?", bancoDeDados);
    }

    @Override
    public void insert() {

        ContentValues values = new ContentValues();

        values.put("CODPRODUTO", getProdutoObservacao().getCodProduto());
        values.put("NUMERO", getProdutoObservacao().getNumero());
        values.put("OBSERVACOES", getProdutoObservacao().getObservacao());

        getBancoDeDados().insert(this.NOME_TABELA, values);
    }

    @Override
    public void update() {

        ContentValues values = new ContentValues();

        values.put("OBSERVACOES", getProdutoObservacao().getObservacao());

        // The key is rebuilt as text. NUMERO goes through String.valueOf, so a number 3 binds as
        // "3". The order must match the where clause: CODPRODUTO first, then NUMERO.
        String[] params = new String[2];
        params[0] = getProdutoObservacao().getCodProduto();
        params[1] = String.valueOf(getProdutoObservacao().getNumero());

        getBancoDeDados().update(NOME_TABELA, values, "CODPRODUTO = ? AND NUMERO = ?", params);
    }

    @Override
    public void delete() {

        // Same key as update, so delete removes exactly the rows that update would rewrite.
        String[] params = new String[2];
        params[0] = getProdutoObservacao().getCodProduto();
        params[1] = String.valueOf(getProdutoObservacao().getNumero());

        getBancoDeDados().delete(NOME_TABELA, "CODPRODUTO = ? AND NUMERO = ?", params);
    }

    @Override
    protected boolean check() {

        String[] params = new String[2];
        params[0] = getProdutoObservacao().getCodProduto();
        params[1] = String.valueOf(getProdutoObservacao().getNumero());

        Cursor cursor = getBancoDeDados().select(SQL_CHECK, params);

        cursor.moveToFirst();

        // COUNT(*) returns exactly one row. A QTD of 0 makes check return true, meaning there is
        // no such product and number; any positive count returns false.
        boolean naoExiste = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;

        cursor.close();

        return naoExiste;
    }

    public ProdutoObservacaoBase getProdutoObservacao() {
        return produtoObservacao;
    }

    public void setProdutoObservacao(ProdutoObservacaoBase produtoObservacao) {
        this.produtoObservacao = produtoObservacao;
    }

}
