/*
 * Stores one change definition in TB_ALTERACOES, keyed by CODALTERACAO. After setAlteracoesBase,
 * the inherited checkInsertOrUpdate calls check, which counts the rows with that code. With none
 * it inserts all six columns; otherwise it updates every column except the key. delete drops the
 * rows with the same code.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlteracoesBase;
import br.com.calleria.util.Formatter;

public class AlteracoesDAO extends ClasseDAO {

    public AlteracoesBase getAlteracoesBase() {
        return alteracoesBase;
    }

    public void setAlteracoesBase(AlteracoesBase alteracoesBase) {
        this.alteracoesBase = alteracoesBase;
    }

    /**
     * Every operation below reads this without a null check, so it must be set first.
     */
    private AlteracoesBase alteracoesBase;

    public AlteracoesDAO(BancoDeDados bancoDeDados) {
        super("TB_ALTERACOES", "SELECT COUNT(*) AS QTD FROM TB_ALTERACOES WHERE CODALTERACAO = ? ", bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues dados = new ContentValues();
        dados.put("CODALTERACAO", getAlteracoesBase().getCodAlteracao());
        dados.put("DESCRICAO", getAlteracoesBase().getDescricao());
        // Both dates go through sdfDateBanco rather than the sdfDateTimeBanco pattern that the
        // alert writer uses for its timestamp.
        dados.put("DATA_INICIO", Formatter.sdfDateBanco.format(getAlteracoesBase().getDataInicio()));
        dados.put("DATA_FIM", Formatter.sdfDateBanco.format(getAlteracoesBase().getDataFim()));
        dados.put("OBRIGATORIO_PEDIDO", getAlteracoesBase().isObrigatorioPedido());
        dados.put("MULTIPLUS", getAlteracoesBase().isMultiplus());

        getBancoDeDados().insert(NOME_TABELA, dados);
    }

    @Override
    public void update() {
        ContentValues dados = new ContentValues();
        // The key column is left out because it only appears in the where clause, so an update
        // never changes which row the record maps to.
        dados.put("DESCRICAO", getAlteracoesBase().getDescricao());
        dados.put("DATA_INICIO", Formatter.sdfDateBanco.format(getAlteracoesBase().getDataInicio()));
        dados.put("DATA_FIM", Formatter.sdfDateBanco.format(getAlteracoesBase().getDataFim()));
        dados.put("OBRIGATORIO_PEDIDO", getAlteracoesBase().isObrigatorioPedido());
        dados.put("MULTIPLUS", getAlteracoesBase().isMultiplus());

        getBancoDeDados().update(NOME_TABELA, dados, "CODALTERACAO = ? ", getAlteracoesBase().getCodAlteracao());
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(NOME_TABELA, "CODALTERACAO = ? ", getAlteracoesBase().getCodAlteracao());
    }

    @Override
    protected boolean check() {
        Cursor c = getBancoDeDados()
                .select(SQL_CHECK, getAlteracoesBase().getCodAlteracao());

        c.moveToFirst();

        // True when no row with this code exists yet, which makes checkInsertOrUpdate insert
        // instead of update.
        boolean retorno = (c.getInt(c
                .getColumnIndexOrThrow("QTD")) <= 0);

        c.close();

        return retorno;

    }
}
