/*
 * Keeps rows of TB_PRODUTOS_FOTOS_NOVAS, each identified by the pair FOTO and NOME_ARQUIVO, in
 * step with a ProdutoFotosNovasBase given through the setter. Each database method reads that
 * object when it is called, so it must be set first. insert stores the photo, file name and
 * status, update rewrites only STATUS for the matching pair, and check counts the rows that hold
 * the pair.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoFotosNovasBase;

public class ProdutoFotoNovasDAO extends ClasseDAO {

    /**
     * Holds the record that insert, update and check all read; it stays null until the setter is
     * called.
     */
    private ProdutoFotosNovasBase produtosFotosNovasBase;

    public ProdutoFotosNovasBase getProdutosFotosNovasBase() {
        return produtosFotosNovasBase;
    }

    public void setProdutosFotosNovasBase(ProdutoFotosNovasBase produtosFotosNovasBase) {
        this.produtosFotosNovasBase = produtosFotosNovasBase;
    }

    public ProdutoFotoNovasDAO(BancoDeDados bancoDeDados) {
        super("TB_PRODUTOS_FOTOS_NOVAS", "SELECT COUNT(*) as QTD FROM TB_PRODUTOS_FOTOS_NOVAS WHERE  FOTO = ? AND NOME_ARQUIVO = ? ", bancoDeDados);
    }

    @Override
    public void insert() {

        ContentValues values = new ContentValues();

        values.put("FOTO", getProdutosFotosNovasBase().getFoto());
        values.put("NOME_ARQUIVO", getProdutosFotosNovasBase().getNomeArquivo());
        values.put("STATUS", getProdutosFotosNovasBase().getStatus());

        getBancoDeDados().insert(this.NOME_TABELA, values);
    }

    @Override
    public void update() {

        ContentValues values = new ContentValues();

        values.put("STATUS", getProdutosFotosNovasBase().getStatus());

        // Only STATUS changes. FOTO and NOME_ARQUIVO bind in that order to the two placeholders,
        // so only rows holding that exact pair are rewritten.
        getBancoDeDados().update(NOME_TABELA, values, " FOTO = ? AND  NOME_ARQUIVO = ? ",getProdutosFotosNovasBase().getFoto(),
        getProdutosFotosNovasBase().getNomeArquivo());

    }

    @Override
    public void delete() {

    }

    @Override
    protected boolean check() {

        Cursor cursor = getBancoDeDados().select(SQL_CHECK, getProdutosFotosNovasBase().getFoto(), getProdutosFotosNovasBase().getNomeArquivo());

        cursor.moveToFirst();

        // COUNT(*) always returns one row, so moveToFirst lands on it. A count of 0 gives true,
        // meaning no row holds this pair; a count of 1 or more gives false.
        boolean naoExiste = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;

        cursor.close();

        return naoExiste;
    }
}
