/*
 * Maps one PortadorBase record onto rows of TB_PORTADOR, keyed by CODPORTADOR, with DESCRICAO as
 * the only other column. The caller hands over the record with setPortadorBase and then calls
 * insert, update, delete or check. Each of these reads the code and description from that held
 * record, so calling any of them before the setter throws a NullPointerException.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PortadorBase;

public class PortadorDAO extends ClasseDAO {

    private PortadorBase portadorBase;

    public PortadorDAO(BancoDeDados bases){
        // The count query has a single placeholder, which check() binds to getCodPortador().
        super("TB_PORTADOR", "SELECT COUNT(*) AS QTD FROM TB_PORTADOR WHERE CODPORTADOR = ? ", bases);
    }

    @Override
    public void insert( ) {
        ContentValues c = new ContentValues();
        c.put("CODPORTADOR", getPortadorBase().getCodPortador());
        c.put("DESCRICAO", getPortadorBase().getDescricao());

        getBancoDeDados().insert(NOME_TABELA,c);
    }

    @Override
    public void update( ) {
        ContentValues c = new ContentValues();
        // The code is the key and appears only in the WHERE clause below, so an update can rewrite
        // DESCRICAO but never the code itself.
        c.put("DESCRICAO", getPortadorBase().getDescricao());

        getBancoDeDados().update(NOME_TABELA,c, "CODPORTADOR = ? ", getPortadorBase().getCodPortador());


    }

    @Override
    public void delete( ) {
        getBancoDeDados().delete(NOME_TABELA, "CODPORTADOR = ? ", getPortadorBase().getCodPortador());
    }

    @Override
    protected boolean check() {

        Cursor dados = getBancoDeDados().select(SQL_CHECK, getPortadorBase().getCodPortador());
        // COUNT(*) returns exactly one row even when no row matches, so moveToFirst always lands
        // on a readable QTD.
        dados.moveToFirst();

        boolean retorno;

        // A QTD of 0 makes check() return true, meaning the code is not stored yet; a QTD of 1 or
        // more makes it return false.
        if (dados.getInt(dados.getColumnIndexOrThrow("QTD")) > 0)
            retorno = false;
        else
            retorno = true;

        dados.close();

        return retorno;

    }

    public PortadorBase getPortadorBase() {
        return portadorBase;
    }

    public void setPortadorBase(PortadorBase portadorBase) {
        this.portadorBase = portadorBase;
    }
}
