/*
 * Stores cities in TB_CIDADES keyed by CODCIDADE. check counts the rows with the code. When the
 * count is 0, the inherited checkInsertOrUpdate inserts code, name and UF; otherwise it updates
 * the name and UF of the existing row.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.CidadeBase;

public class CidadeDAO extends ClasseDAO {

    public CidadeBase getCidadeBase() {
        return cidadeBase;
    }

    public void setCidadeBase(CidadeBase cidadeBase) {
        this.cidadeBase = cidadeBase;
    }

    /**
     * Must be set through setCidadeBase before insert, update, delete or check, because each
     * dereferences it directly.
     */
    private CidadeBase cidadeBase;

    public CidadeDAO(BancoDeDados bancoDeDados) {
        super("TB_CIDADES", "SELECT COUNT(*) AS QTD FROM TB_CIDADES WHERE CODCIDADE = ? ", bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues dados = new ContentValues();
        dados.put("CODCIDADE", getCidadeBase().getCodCidade());
        dados.put("NOME", getCidadeBase().getNome());
        dados.put("UF", getCidadeBase().getUf());

        getBancoDeDados().insert(NOME_TABELA, dados);

    }

    @Override
    public void update() {
        ContentValues dados = new ContentValues();
        dados.put("NOME", getCidadeBase().getNome());
        dados.put("UF", getCidadeBase().getUf());

        // CODCIDADE only selects the row, so an update can never change a city's code.
        getBancoDeDados().update(NOME_TABELA, dados, "CODCIDADE = ? ", getCidadeBase().getCodCidade());
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(NOME_TABELA, "CODCIDADE = ? ", getCidadeBase().getCodCidade());
    }

    @Override
    protected boolean check() {
        Cursor c = getBancoDeDados()
                .select(SQL_CHECK, getCidadeBase().getCodCidade());

        c.moveToFirst();

        // A count of 0 returns true, meaning the city is new.
        boolean retorno = (c.getInt(c
                .getColumnIndexOrThrow("QTD")) <= 0);

        c.close();

        return retorno;

    }
}
