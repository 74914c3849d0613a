/*
 * Base for single-table writers. Each subclass supplies its table name, an existence query, and
 * its own insert, update, delete and check.
 */
package br.com.calleria.dao;

import br.com.calleria.db.BancoDeDados;

/**
 * Abstrai uma classe DAO básica.
 *
 */
abstract class ClasseDAO {

    private BancoDeDados bancoDeDados;
    protected final String NOME_TABELA;
    protected final String SQL_CHECK;

    protected ClasseDAO(String nomeTabela, String sqlCheck, BancoDeDados bancoDeDados) {
        NOME_TABELA = nomeTabela;
        SQL_CHECK = sqlCheck;
        this.bancoDeDados = bancoDeDados;
    }

    /**
     * Subclasses return true when no matching row exists, and both routines below read true as
     * insert.
     */
    protected abstract boolean check();

    public abstract void insert();

    public abstract void update();

    public abstract void delete();

    public void checkInsertOrUpdate() {
        if (check()) {
            insert();
        } else {
            update();
        }
    }

    /**
     * Makes the same choice as checkInsertOrUpdate, but reports true when a row was inserted and
     * false when one was updated.
     */
    public boolean returnInsertOrUpdate() {
        if (check()) {
            insert();
            return true;
        } else {
            update();
            return false;
        }
    }

    public BancoDeDados getBancoDeDados() {
        return bancoDeDados;
    }

    public void setBancoDeDados(BancoDeDados bancoDeDados) {
        this.bancoDeDados = bancoDeDados;
    }
}
