/*
 * Keeps the items of a change definition in TB_ALTERACOES_ITENS, where the pair CODALTERACAOITEM
 * and CODALTERACAO identifies a row. One static where clause feeds the existence query, update and
 * delete, and each call binds the item code first and the change code second. Set the item with
 * setAlteracoesItensBase before using the inherited checkInsertOrUpdate. It inserts all twelve
 * columns for a new pair, or updates the ten non-key columns of an existing one.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlteracoesItensBase;

public class AlteracoesItensDAO extends ClasseDAO {

    /**
     * Placeholder order is item code, then change code; swapping the arguments in any call would
     * match a different pair or none at all.
     */
    static String where = "CODALTERACAOITEM = ?  AND CODALTERACAO = ? ";

    public AlteracoesItensBase getAlteracoesItensBase() {
        return alteracoesItensBase;
    }

    public void setAlteracoesItensBase(AlteracoesItensBase alteracoesItensBase) {
        this.alteracoesItensBase = alteracoesItensBase;
    }

    private AlteracoesItensBase alteracoesItensBase;

    public AlteracoesItensDAO(BancoDeDados bancoDeDados) {
        // The existence query is built from the same where text, so changing the key here changes
        // check, update and delete together.
        super("TB_ALTERACOES_ITENS", "SELECT COUNT(*) AS QTD FROM TB_ALTERACOES_ITENS WHERE " + where, bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues dados = new ContentValues();
        dados.put("CODALTERACAOITEM", getAlteracoesItensBase().getCodAlteracaoItem());
        dados.put("CODALTERACAO", getAlteracoesItensBase().getCodAlteracao());
        dados.put("TABELA", getAlteracoesItensBase().getTabela());
        dados.put("CAMPO", getAlteracoesItensBase().getCampo());
        dados.put("CHAVE", getAlteracoesItensBase().getChave());
        dados.put("TIPO", getAlteracoesItensBase().getTipo());
        dados.put("TAMANHO", getAlteracoesItensBase().getTamanho());
        dados.put("MASCARA", getAlteracoesItensBase().getMascara());
        dados.put("OBRIGATORIO", getAlteracoesItensBase().isObrigatorio());
        dados.put("VERIFICACAO", getAlteracoesItensBase().getVerificacao());
        dados.put("LEGENDA", getAlteracoesItensBase().getLegenda());
        dados.put("VALORES_ACEITAVEIS", getAlteracoesItensBase().getValoresAceitaveis());

        getBancoDeDados().insert(NOME_TABELA, dados);
    }

    @Override
    public void update() {
        ContentValues dados = new ContentValues();
        // Both key columns are omitted because they select the row rather than being changed.
        dados.put("TABELA", getAlteracoesItensBase().getTabela());
        dados.put("CAMPO", getAlteracoesItensBase().getCampo());
        dados.put("CHAVE", getAlteracoesItensBase().getChave());
        dados.put("TIPO", getAlteracoesItensBase().getTipo());
        dados.put("TAMANHO", getAlteracoesItensBase().getTamanho());
        dados.put("MASCARA", getAlteracoesItensBase().getMascara());
        dados.put("OBRIGATORIO", getAlteracoesItensBase().isObrigatorio());
        dados.put("VERIFICACAO", getAlteracoesItensBase().getVerificacao());
        dados.put("LEGENDA", getAlteracoesItensBase().getLegenda());
        dados.put("VALORES_ACEITAVEIS", getAlteracoesItensBase().getValoresAceitaveis());

        getBancoDeDados().update(NOME_TABELA, dados, where, getAlteracoesItensBase().getCodAlteracaoItem(), getAlteracoesItensBase().getCodAlteracao());
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(NOME_TABELA, where, getAlteracoesItensBase().getCodAlteracaoItem(), getAlteracoesItensBase().getCodAlteracao());
    }

    @Override
    protected boolean check() {
        Cursor c = getBancoDeDados()
                .select(SQL_CHECK, getAlteracoesItensBase().getCodAlteracaoItem(), getAlteracoesItensBase().getCodAlteracao());

        c.moveToFirst();

        boolean retorno = (c.getInt(c
                .getColumnIndexOrThrow("QTD")) <= 0);

        c.close();

        return retorno;

    }

}
