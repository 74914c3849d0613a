/*
 * Records that a product (CODPRODUTO) is blocked for a client (CODCLIENTE) as one row per pair in
 * TB_PRODUTOS_BLOQUEIO. The object given to setProdutoBloqueio supplies both codes to insert,
 * delete and check. It must therefore be set before those are called.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoBloqueioBase;

public class ProdutoBloqueioDAO extends ClasseRelacionamentoDAO{

    private ProdutoBloqueioBase produtoBloqueio;

    public ProdutoBloqueioDAO(BancoDeDados bases){
        super("TB_PRODUTOS_BLOQUEIO", "Select Count(*) As QTD From TB_PRODUTOS_BLOQUEIO  Where CODPRODUTO = ? AND CODCLIENTE = ?", bases);
    }

    @Override
    public void insert() {
        ContentValues c = new ContentValues();
        c.put("CODPRODUTO", getProdutoBloqueio().getCodProduto());
        // The row holds nothing but the product and client codes, so a block is either present or
        // absent.
        c.put("CODCLIENTE", getProdutoBloqueio().getCodCliente());

        getBancoDeDados().insert(NOME_TABELA,c);
    }

    @Override
    public void delete() {
        // Both codes must match, so lifting a block for one client keeps the same product blocked
        // for other clients.
        getBancoDeDados().delete(NOME_TABELA, "CODPRODUTO = ? AND CODCLIENTE = ?", getProdutoBloqueio().getCodProduto(), getProdutoBloqueio().getCodCliente());
    }

    @Override
    protected boolean check() {
        // Arguments follow the placeholder order, product first and then client.
        Cursor dados = getBancoDeDados().select(SQL_CHECK, getProdutoBloqueio().getCodProduto(), getProdutoBloqueio().getCodCliente());
        dados.moveToFirst();

        boolean retorno;

        // COUNT(*) always yields a row; QTD 0 returns true, meaning this product is not yet
        // blocked for this client.
        if (dados.getInt(dados.getColumnIndexOrThrow("QTD")) > 0)
            retorno = false;
        else {
            retorno = true;
        }

        dados.close();

        return retorno;
    }

    public ProdutoBloqueioBase getProdutoBloqueio() {
        return produtoBloqueio;
    }

    public void setProdutoBloqueio(ProdutoBloqueioBase produtoBloqueio) {
        this.produtoBloqueio = produtoBloqueio;
    }
}
