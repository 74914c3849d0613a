/*
 * Saves one monthly objective per code and group, held in the objetivo field, into
 * TB_OBJETIVOS_GERAL. insert writes all columns, including the key CODIGO, CODGRUPO and ANO_MES.
 * update and delete use that key only to find the row. check counts rows with the same key through
 * SQL_CHECK. The key values always come from the object currently set, so the object decides which
 * row every call affects.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosGeralBase;
import br.com.calleria.util.Formatter;

/**
 * DAO for TB_OBJETIVOS_GERAL (record 804), one row per objective code, group and ANO_MES.
 * setObjetivo must be called before any operation.
 */
public class ObjetivosGeralDAO extends ClasseDAO {

    /**
     * Shared by SQL_CHECK, update and delete. Arguments follow the placeholder order.
     */
    static String where = "CODIGO = ? AND CODGRUPO = ? AND ANO_MES = ? ";

    /**
     * Null until setObjetivo runs. Every method below goes through getObjetivo and would throw
     * NullPointerException before then.
     */
    private ObjetivosGeralBase objetivo;

    /**
     * The count query is built from where at this moment, so check and update use the same CODIGO,
     * CODGRUPO, ANO_MES condition.
     */
    public ObjetivosGeralDAO(BancoDeDados bancoDeDados) {
        super("TB_OBJETIVOS_GERAL", "SELECT COUNT(*) AS QTD FROM TB_OBJETIVOS_GERAL WHERE " + where, bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues dados = new ContentValues();
        dados.put("CODIGO", getObjetivo().getCodigo());
        dados.put("DESCRICAO", getObjetivo().getDescricao());
        dados.put("CODGRUPO", getObjetivo().getCodGrupo());
        dados.put("DESCRICAO_GRUPO", getObjetivo().getDescricaoGrupo());
        dados.put("ANO_MES", getObjetivo().getAnoMes());
        dados.put("OBJETIVO", getObjetivo().getObjetivo());
        dados.put("REALIZADO", getObjetivo().getRealizado());
        // The value from getQuantidadeDecimais goes into NUMERO_DECIMAIS, here and in update
        // alike.
        dados.put("NUMERO_DECIMAIS", getObjetivo().getQuantidadeDecimais());
        dados.put("DATAHORA_OBJETIVO_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getObjetivo().getDataHoraObjetivoAtualizacao()));

        getBancoDeDados().insert(NOME_TABELA, dados);
    }

    /**
     * Descriptions are rewritten too, so a renamed objective or group replaces the stored text on
     * the next update.
     */
    @Override
    public void update() {
        ContentValues dados = new ContentValues();
        // The key columns only locate the row.
        dados.put("DESCRICAO", getObjetivo().getDescricao());
        dados.put("DESCRICAO_GRUPO", getObjetivo().getDescricaoGrupo());
        dados.put("OBJETIVO", getObjetivo().getObjetivo());
        dados.put("REALIZADO", getObjetivo().getRealizado());
        dados.put("NUMERO_DECIMAIS", getObjetivo().getQuantidadeDecimais());
        dados.put("DATAHORA_OBJETIVO_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getObjetivo().getDataHoraObjetivoAtualizacao()));

        // The key values are passed in the placeholder order of where: code, group, then month.
        getBancoDeDados().update(NOME_TABELA, dados, where, getObjetivo().getCodigo(), getObjetivo().getCodGrupo(), getObjetivo().getAnoMes());
    }

    @Override
    public void delete() {
        // Removes a single month of one objective in one group.
        getBancoDeDados().delete(NOME_TABELA, where, getObjetivo().getCodigo(), getObjetivo().getCodGrupo(), getObjetivo().getAnoMes());
    }

    @Override
    protected boolean check() {
        Cursor c = getBancoDeDados()
                .select(SQL_CHECK, getObjetivo().getCodigo(), getObjetivo().getCodGrupo(), getObjetivo().getAnoMes());

        // COUNT(*) returns exactly one row, even for zero matches. QTD 0 makes check return true
        // and QTD 2 would make it return false.
        c.moveToFirst();

        // True when no row has this key yet, so checkInsertOrUpdate inserts.
        boolean retorno = (c.getInt(c
                .getColumnIndexOrThrow("QTD")) <= 0);

        // Closed after the count is read, so no cursor stays open between calls.
        c.close();

        return retorno;
    }

    public ObjetivosGeralBase getObjetivo() {
        return objetivo;
    }

    public void setObjetivo(ObjetivosGeralBase objetivo) {
        this.objetivo = objetivo;
    }
}
