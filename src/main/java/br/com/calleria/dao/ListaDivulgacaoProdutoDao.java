/*
 * Reads and writes the product links of one distribution list. selectAllFromIdLista lists a list's
 * products with their descriptions. insert, update, delete and check act on the single link held
 * in listaDivulgacaoProdutoBase. The shared WHERE takes the list code and the product code, in
 * that order, and the constructor hands ClasseDAO the table name and a count query built from it.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ListaDivulgacaoProdutoBase;

/**
 * Works on TB_LISTA_DIVULGACAO_PRODUTO, the products of a distribution list. A row is identified
 * by the list code and the product code. The base must be set before insert, update, delete or
 * check.
 */
public class ListaDivulgacaoProdutoDao extends ClasseDAO {
    /**
     * Bare condition without the WHERE keyword, shared by the count query, update and delete.
     */
    static String WHERE = " CODLISTADIVULGACAO = ? AND CODPRODUTO = ? ";
    /**
     * Holds the link that every write and check method reads. While it is null those methods throw
     * NullPointerException.
     */
    private ListaDivulgacaoProdutoBase listaDivulgacaoProdutoBase;

    public ListaDivulgacaoProdutoDao(BancoDeDados banco) {
        // SQL_CHECK reuses WHERE, so check must bind the list code first and the product code
        // second.
        super("TB_LISTA_DIVULGACAO_PRODUTO", "SELECT COUNT(*) AS QTD FROM TB_LISTA_DIVULGACAO_PRODUTO WHERE " + WHERE, banco);
    }

    /**
     * Os produtos da lista, com a descricao do produto como NOMEPRODUTO (empty when the product
     * is no longer in TB_PRODUTOS), in the order they were added.
     */
    public Cursor selectAllFromIdLista(String codListaDivulgacao) {
        // The LEFT JOIN keeps links whose product is missing from TB_PRODUTOS, and COALESCE gives
        // them an empty name instead of NULL.
        String query =
                "SELECT " +
                "    A.CODLISTADIVULGACAO            AS CODLISTADIVULGACAO," +
                "    A.CODPRODUTO                    AS CODPRODUTO," +
                "    COALESCE(B.DESCRICAO, '')       AS NOMEPRODUTO" +
                "  FROM " + NOME_TABELA + " A" +
                "  LEFT JOIN TB_PRODUTOS B ON B.CODPRODUTO = A.CODPRODUTO" +
                " WHERE A.CODLISTADIVULGACAO = ?" +
                " ORDER BY A._id";

        return this.getBancoDeDados().select(query, String.valueOf(codListaDivulgacao));
    }

    @Override
    public void insert() {
        ContentValues values = new ContentValues();
        values.put("CODLISTADIVULGACAO", listaDivulgacaoProdutoBase.getCodListaDivulgacao());
        values.put("CODPRODUTO", listaDivulgacaoProdutoBase.getCodProduto());
        // No existence test happens here; calling check first avoids a second row for the same
        // pair.
        this.getBancoDeDados().insert(NOME_TABELA, values);
    }

    @Override
    public void update() {
        // Both columns are the key, so an existing row already holds these values.
        ContentValues values = new ContentValues();
        values.put("CODLISTADIVULGACAO", listaDivulgacaoProdutoBase.getCodListaDivulgacao());
        values.put("CODPRODUTO", listaDivulgacaoProdutoBase.getCodProduto());
        this.getBancoDeDados().update(NOME_TABELA, values, WHERE, listaDivulgacaoProdutoBase.getCodListaDivulgacao(), listaDivulgacaoProdutoBase.getCodProduto());
    }

    @Override
    public void delete() {
        // Arguments follow the placeholder order of WHERE: list code, then product code.
        this.getBancoDeDados().delete(NOME_TABELA, WHERE, listaDivulgacaoProdutoBase.getCodListaDivulgacao(), listaDivulgacaoProdutoBase.getCodProduto());
    }

    /**
     * As in ClasseDAO, true means the link is not stored yet.
     */
    @Override
    public boolean check() {
        Cursor c = this.getBancoDeDados().select(SQL_CHECK, listaDivulgacaoProdutoBase.getCodListaDivulgacao(), listaDivulgacaoProdutoBase.getCodProduto());
        c.moveToFirst();
        // Only a count of zero means absent. A pair stored twice (QTD 2) also returns false.
        boolean retorno = c.getInt(c.getColumnIndexOrThrow("QTD")) <= 0;
        c.close();
        return retorno;
    }

    public ListaDivulgacaoProdutoBase getListaDivulgacaoProdutoBase() {
        return listaDivulgacaoProdutoBase;
    }

    public void setListaDivulgacaoProdutoBase(ListaDivulgacaoProdutoBase listaDivulgacaoProdutoBase) {
        this.listaDivulgacaoProdutoBase = listaDivulgacaoProdutoBase;
    }
}
