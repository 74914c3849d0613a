/*
 * Saves attachment field settings in TB_ANEXOS_CONFIG, one row per pair of TIPO_TRANSACAO and
 * CODCAMPO. After setArquivoConfigBase, the inherited checkInsertOrUpdate uses the row count from
 * check to choose. It either inserts all six columns or updates the four non-key ones. delete
 * removes the row for the same pair.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AnexoConfigBase;

public class AnexoConfigDAO extends ClasseDAO {

    /**
     * Only update and delete use this. The constructor cannot pass an instance field to super, so
     * SQL_CHECK repeats this condition literally, and both must be edited together.
     */
    String where = " TIPO_TRANSACAO = ? AND CODCAMPO = ? ";

    /**
     * Every operation reads this through its getter with no null check, so it has to be set before
     * any of them run.
     */
    private AnexoConfigBase arquivoConfigBase;

    public AnexoConfigDAO(BancoDeDados bancoDeDados) {
        super("TB_ANEXOS_CONFIG", "SELECT COUNT(*) AS QTD FROM TB_ANEXOS_CONFIG WHERE TIPO_TRANSACAO = ? AND CODCAMPO = ? ", bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues dados = new ContentValues();
        dados.put("TIPO_TRANSACAO", getArquivoConfigBase().getTipoTransacao());
        dados.put("CODCAMPO", getArquivoConfigBase().getCodCampo());
        dados.put("NOME", getArquivoConfigBase().getNome());
        dados.put("TIPO", getArquivoConfigBase().getTipo());
        dados.put("LEGENDA", getArquivoConfigBase().getLegenda());
        dados.put("OBRIGATORIO", getArquivoConfigBase().getObrigatorio());

        getBancoDeDados().insert(NOME_TABELA, dados);
    }

    @Override
    public void update() {
        ContentValues dados = new ContentValues();
        dados.put("NOME", getArquivoConfigBase().getNome());
        dados.put("TIPO", getArquivoConfigBase().getTipo());
        dados.put("LEGENDA", getArquivoConfigBase().getLegenda());
        dados.put("OBRIGATORIO", getArquivoConfigBase().getObrigatorio());

        getBancoDeDados().update(NOME_TABELA, dados, where, getArquivoConfigBase().getTipoTransacao(), getArquivoConfigBase().getCodCampo());
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(NOME_TABELA, where, getArquivoConfigBase().getTipoTransacao(), getArquivoConfigBase().getCodCampo());
    }

    @Override
    protected boolean check() {
        Cursor c = getBancoDeDados()
                .select(SQL_CHECK, getArquivoConfigBase().getTipoTransacao(), getArquivoConfigBase().getCodCampo());

        c.moveToFirst();

        // True when no row has this transaction type and field code, which tells the base class to
        // insert.
        boolean retorno = (c.getInt(c
                .getColumnIndexOrThrow("QTD")) <= 0);

        c.close();

        return retorno;

    }

    public AnexoConfigBase getArquivoConfigBase() {
        return arquivoConfigBase;
    }

    public void setArquivoConfigBase(AnexoConfigBase arquivoConfigBase) {
        this.arquivoConfigBase = arquivoConfigBase;
    }
}
