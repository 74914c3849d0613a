/*
 * Saves one month's goals and achieved figures from an ObjetivoBase into TB_OBJETIVOS, keyed by
 * ANO_MES. The constructor gives ClasseDAO the table name and a count query on that key, and check
 * runs it to tell whether the month already exists. insert writes every column, while update
 * writes all but the key. Both format the update timestamp with the database date-time pattern,
 * and every operation reads the month through getObjetivo.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivoBase;
import br.com.calleria.util.Formatter;

/**
 * DAO for TB_OBJETIVOS (record 800), one row per ANO_MES. setObjetivo must be called before any
 * operation.
 */
public class ObjetivoDAO extends ClasseDAO {

    /**
     * Shared by SQL_CHECK, update and delete. Arguments follow the placeholder order.
     */
    static String where = "ANO_MES = ? ";

    /**
     * The month being saved. Every operation reads it and throws NullPointerException while it is
     * unset.
     */
    private ObjetivoBase objetivo;

    public ObjetivoDAO(BancoDeDados bancoDeDados) {
        // SQL_CHECK takes a single argument, the ANO_MES bound in check.
        super("TB_OBJETIVOS", "SELECT COUNT(*) AS QTD FROM TB_OBJETIVOS WHERE " + where, bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues dados = new ContentValues();
        // ANO_MES is written only on insert; the other methods only bind it to where.
        dados.put("ANO_MES", getObjetivo().getAnoMes());
        dados.put("NUMERO_DIAS", getObjetivo().getNumeroDias());
        dados.put("QTD_CLIENTES_CARTEIRA", getObjetivo().getQtdClientesCarteira());
        dados.put("QTD_CLIENTES_OBJETIVO", getObjetivo().getQtdClientesObjetivo());
        dados.put("QTD_CLIENTES_REALIZADO", getObjetivo().getQtdClientesRealizado());
        dados.put("QTD_MIX_TABELA", getObjetivo().getQtdMixTabela());
        dados.put("QTD_MIX_OBJETIVO", getObjetivo().getQtdMixObjetivo());
        dados.put("QTD_MIX_REALIZADO", getObjetivo().getQtdMixRealizado());
        dados.put("QTD_PEDIDOS_OBJETIVO", getObjetivo().getQtdPedidosObjetivo());
        dados.put("QTD_PEDIDOS_REALIZADO", getObjetivo().getQtdPedidosRealizado());
        dados.put("TOTAL_VENDAS_OBJETIVO", getObjetivo().getTotalVendasObjetivo());
        dados.put("TOTAL_VENDAS_REALIZADO", getObjetivo().getTotalVendasRealizado());
        dados.put("SALDO_DEBITO_CREDITO", getObjetivo().getSaldoDebitoCredito());
        dados.put("COMISSAO", getObjetivo().getComissao());
        dados.put("DESCONTOS", getObjetivo().getDescontos());
        // Stored as text in the Formatter.sdfDateTimeBanco pattern, the same form Visita uses for
        // DATA_HORA.
        dados.put("DATAHORA_OBJETIVO_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getObjetivo().getDataHoraObjetivoAtualizacao()));

        getBancoDeDados().insert(NOME_TABELA, dados);
    }

    @Override
    public void update() {
        ContentValues dados = new ContentValues();
        // The key columns only locate the row.
        dados.put("NUMERO_DIAS", getObjetivo().getNumeroDias());
        dados.put("QTD_CLIENTES_CARTEIRA", getObjetivo().getQtdClientesCarteira());
        dados.put("QTD_CLIENTES_OBJETIVO", getObjetivo().getQtdClientesObjetivo());
        dados.put("QTD_CLIENTES_REALIZADO", getObjetivo().getQtdClientesRealizado());
        dados.put("QTD_MIX_TABELA", getObjetivo().getQtdMixTabela());
        dados.put("QTD_MIX_OBJETIVO", getObjetivo().getQtdMixObjetivo());
        dados.put("QTD_MIX_REALIZADO", getObjetivo().getQtdMixRealizado());
        dados.put("QTD_PEDIDOS_OBJETIVO", getObjetivo().getQtdPedidosObjetivo());
        dados.put("QTD_PEDIDOS_REALIZADO", getObjetivo().getQtdPedidosRealizado());
        dados.put("TOTAL_VENDAS_OBJETIVO", getObjetivo().getTotalVendasObjetivo());
        dados.put("TOTAL_VENDAS_REALIZADO", getObjetivo().getTotalVendasRealizado());
        dados.put("SALDO_DEBITO_CREDITO", getObjetivo().getSaldoDebitoCredito());
        dados.put("COMISSAO", getObjetivo().getComissao());
        dados.put("DESCONTOS", getObjetivo().getDescontos());
        dados.put("DATAHORA_OBJETIVO_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getObjetivo().getDataHoraObjetivoAtualizacao()));

        // Only the row of this ANO_MES changes. When no such row exists nothing is written, so the
        // insert-or-update choice must come from check.
        getBancoDeDados().update(NOME_TABELA, dados, where, getObjetivo().getAnoMes());
    }

    @Override
    public void delete() {
        // Removes the month's row. A month absent from the table leaves the table unchanged.
        getBancoDeDados().delete(NOME_TABELA, where, getObjetivo().getAnoMes());
    }

    @Override
    protected boolean check() {
        // Binds only ANO_MES, matching the single placeholder in where.
        Cursor c = getBancoDeDados()
                .select(SQL_CHECK, getObjetivo().getAnoMes());

        c.moveToFirst();

        // True when no row has this key yet, so checkInsertOrUpdate inserts.
        boolean retorno = (c.getInt(c
                .getColumnIndexOrThrow("QTD")) <= 0);

        c.close();

        return retorno;
    }

    public ObjetivoBase getObjetivo() {
        return objetivo;
    }

    public void setObjetivo(ObjetivoBase objetivo) {
        this.objetivo = objetivo;
    }
}
