/*
 * Stores one product code under one list code through ListaDivulgacaoProdutoDao. ListaDivulgacao
 * uses it to load, add, remove and sync products. Instance methods act on this object's two codes
 * and need banco set. The static helpers build a temporary instance with banco for a single insert
 * or delete.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.dao.ListaDivulgacaoProdutoDao;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ListaDivulgacaoProdutoBase;

import java.io.Serializable;
import java.util.ArrayList;

public class ListaDivulgacaoProduto extends ListaDivulgacaoProdutoBase implements Serializable {

    /**
     * Being transient, the handle is not serialized, so a deserialized instance has null banco
     * until setBanco is called; toObject also leaves it null.
     */
    private transient BancoDeDados banco;

    public ListaDivulgacaoProduto() {
    }

    public ListaDivulgacaoProduto(BancoDeDados banco) {
        this.banco = banco;
    }

    public ListaDivulgacaoProduto(String codListaDivulgacao, String codProduto, BancoDeDados banco) {
        super(codListaDivulgacao, codProduto);
        this.banco = banco;
    }

    public Cursor getCursor(String codListaDivulgacao) {
        ListaDivulgacaoProdutoDao listaDao = new ListaDivulgacaoProdutoDao(banco);
        return listaDao.selectAllFromIdLista(codListaDivulgacao);
    }

    /**
     * Copies the cursor's current row into a new instance. Any exception prints its stack trace
     * and returns the partly filled object.
     */
    public ListaDivulgacaoProduto toObject(Cursor cursor) {
        ListaDivulgacaoProduto result = new ListaDivulgacaoProduto();
        try {
            result.setCodListaDivulgacao(cursor.getString(cursor.getColumnIndexOrThrow("CODLISTADIVULGACAO")));
            result.setCodProduto(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")));
            result.setNomeProduto(cursor.getString(cursor.getColumnIndexOrThrow("NOMEPRODUTO")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Performs the same mapping as toObject, returned as the base type.
     */
    public ListaDivulgacaoProdutoBase toBaseObject(Cursor cursor) {
        ListaDivulgacaoProdutoBase result = new ListaDivulgacaoProduto();
        try {
            result.setCodListaDivulgacao(cursor.getString(cursor.getColumnIndexOrThrow("CODLISTADIVULGACAO")));
            result.setCodProduto(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")));
            result.setNomeProduto(cursor.getString(cursor.getColumnIndexOrThrow("NOMEPRODUTO")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Lists the rows stored under this object's list code, mapped through toObject; no rows gives
     * an empty list.
     */
    public ArrayList<ListaDivulgacaoProduto> getLista() {
        ArrayList<ListaDivulgacaoProduto> listaDivulgacao = new ArrayList<>();
        Cursor cursor = getCursor(getCodListaDivulgacao());
        while (cursor.moveToNext()) {
            listaDivulgacao.add(toObject(cursor));
        }
        return listaDivulgacao;
    }

    public void insertOrUpdate() {
        ListaDivulgacaoProdutoDao listaDivulgacaoProdutoDao = new ListaDivulgacaoProdutoDao(banco);
        listaDivulgacaoProdutoDao.setListaDivulgacaoProdutoBase(this);
        listaDivulgacaoProdutoDao.checkInsertOrUpdate();
    }

    /**
     * Hands this object to the DAO and deletes the matching stored row.
     */
    public void remove() {
        ListaDivulgacaoProdutoDao listaDivulgacaoProdutoDao = new ListaDivulgacaoProdutoDao(banco);
        setCodListaDivulgacao(getCodListaDivulgacao());
        setCodProduto(getCodProduto());
        listaDivulgacaoProdutoDao.setListaDivulgacaoProdutoBase(this);
        listaDivulgacaoProdutoDao.delete();
    }

    /**
     * Builds a throwaway instance carrying banco and both codes, then deletes that row.
     */
    public static void remove(BancoDeDados banco, String codLista, String codProduto) {
        ListaDivulgacaoProduto produto = new ListaDivulgacaoProduto(banco);
        produto.setCodListaDivulgacao(codLista);
        produto.setCodProduto(codProduto);
        produto.remove();
    }

    /**
     * Builds a throwaway instance carrying banco and both codes, then inserts or updates that row.
     */
    public static void insertOrUpdate(BancoDeDados banco, String codLista, String codProduto) {
        ListaDivulgacaoProduto produto = new ListaDivulgacaoProduto(banco);
        produto.setCodListaDivulgacao(codLista);
        produto.setCodProduto(codProduto);
        produto.insertOrUpdate();
    }

    /**
     * Overwrites this object's two codes before the check, so the instance keeps the queried codes
     * afterwards.
     */
    public boolean existe(String codListaDivulgacao, String codProduto) {
        setCodListaDivulgacao(codListaDivulgacao);
        setCodProduto(codProduto);
        return existe();
    }

    /**
     * Returns the DAO's check result for this object's codes.
     */
    public boolean existe() {
        ListaDivulgacaoProdutoDao listaDivulgacaoProdutoDao = new ListaDivulgacaoProdutoDao(banco);
        listaDivulgacaoProdutoDao.setListaDivulgacaoProdutoBase(this);
        return listaDivulgacaoProdutoDao.check();
    }

    public BancoDeDados getBanco() {
        return banco;
    }

    public void setBanco(BancoDeDados banco) {
        this.banco = banco;
    }
}
