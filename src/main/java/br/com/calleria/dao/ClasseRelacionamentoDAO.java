/*
 * Base for writers that only add or remove rows. Subclasses give a table name, an existence query,
 * check, insert and delete, and checkInsert ties them together.
 */
package br.com.calleria.dao;

import br.com.calleria.db.BancoDeDados;

/**
 * Abstrai uma classe DAO básica.
 *
 */
abstract class ClasseRelacionamentoDAO {

    private BancoDeDados bancoDeDados;
    protected final String NOME_TABELA;
    protected final String SQL_CHECK;

    protected ClasseRelacionamentoDAO(String nomeTabela, String sqlCheck, BancoDeDados bancoDeDados) {
        NOME_TABELA = nomeTabela;
        SQL_CHECK = sqlCheck;
        this.bancoDeDados = bancoDeDados;
    }

    public BancoDeDados getBancoDeDados() {
        return bancoDeDados;
    }

    public void setBancoDeDados(BancoDeDados bancoDeDados) {
        this.bancoDeDados = bancoDeDados;
    }

    protected abstract boolean check();

    public abstract void insert();

    public abstract void delete();

    /**
     * Inserts only when check reports the row absent; an existing row is left as is, since no
     * update exists here.
     */
    public void checkInsert() {
        if (check()) {
            insert();
        }
    }
}
