/*
 * Saves the period promotion of one product in one price table, held in pComPromoPeriodo, in
 * TB_PCOM_PROMO_PERIODO keyed by CODTABELAPRECO and CODPRODUTO. getRegistro builds the columns
 * shared by insert and update. insert adds the key, while update, delete and check use it through
 * WHERE and SQL_CHECK. As a ClasseDAOComDataHoraAtualizacao, it declares DATA_HORA_ATUALIZACAO as
 * its time column, forwards the row's times and key to the inherited
 * validarDataHoraUltimaAtualizacao overload, and implements the hook that stamps a time before
 * updating. The promotion object must be set before any call.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.util.Formatter;

import java.util.Date;

/**
 * Data access for TB_PCOM_PROMO_PERIODO (record 203): the period promotion of a product in a price
 * table (commercial policy 1).
 */
public class PComPromoPeriodoDAO extends ClasseDAOComDataHoraAtualizacao {
    /**
     * Null until setpComPromoPeriodo runs. All key values and columns are read from it on each
     * call.
     */
    private PComPromoPeriodoBase pComPromoPeriodo;

    /**
     * One static condition, so the count query, update, delete and time validation all expect
     * CODTABELAPRECO first and CODPRODUTO second.
     */
    private static final String WHERE = "CODTABELAPRECO = ? AND CODPRODUTO = ? ";

    /**
     * Uses "ProcessarTxt" as campoDataHoraAtualizacao. Callers with another value use the second
     * constructor.
     */
    public PComPromoPeriodoDAO(BancoDeDados bancoDeDados) {
        this(bancoDeDados, "ProcessarTxt");
    }

    public PComPromoPeriodoDAO(BancoDeDados bancoDeDados, String campoDataHoraAtualizacao) {
        // Hands the table, the count query, the time column name and campoDataHoraAtualizacao to
        // the base constructor, in that order.
        super("TB_PCOM_PROMO_PERIODO", "SELECT COUNT(*) AS QTD FROM TB_PCOM_PROMO_PERIODO WHERE " + WHERE, "DATA_HORA_ATUALIZACAO", campoDataHoraAtualizacao, bancoDeDados);
    }

    /**
     * Excludes the key so update never changes the table or product of a row. Dates use
     * sdfDateBanco, and the update time uses sdfDateTimeBanco.
     */
    private ContentValues getRegistro() {
        ContentValues registro = new ContentValues();
        registro.put("DATA_INICIO", Formatter.sdfDateBanco.format(getpComPromoPeriodo().getDataInicio()));
        registro.put("DATA_FIM", Formatter.sdfDateBanco.format(getpComPromoPeriodo().getDataFim()));
        registro.put("PRECO", getpComPromoPeriodo().getPreco());
        registro.put("ACRESCIMO", getpComPromoPeriodo().getAcrescimo());
        registro.put("DESCONTO", getpComPromoPeriodo().getDesconto(false));
        registro.put("APLICAR_ENCARGOS", getpComPromoPeriodo().isAplicarEncargos());
        registro.put("APLICAR_RETORNO", getpComPromoPeriodo().isAplicarRetorno());
        registro.put("APLICAR_REAJUSTE", getpComPromoPeriodo().isAplicarReajuste());
        registro.put("DESCONTO_MAXIMO", getpComPromoPeriodo().getDescontoMaximo());
        // A missing update time is omitted rather than written as null, so update leaves the
        // stored time unchanged.
        if (getpComPromoPeriodo().getDataHoraAtualizacao() != null) {
            registro.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getpComPromoPeriodo().getDataHoraAtualizacao()));
        }
        return registro;
    }

    @Override
    public void insert() {
        ContentValues registro = getRegistro();
        // Key columns are appended only on insert.
        registro.put("CODTABELAPRECO", getpComPromoPeriodo().getCodTabelaPreco());
        registro.put("CODPRODUTO", getpComPromoPeriodo().getCodProduto());
        getBancoDeDados().insert(NOME_TABELA, registro);
    }

    @Override
    public void update() {
        getBancoDeDados().update(NOME_TABELA, getRegistro(), WHERE, getpComPromoPeriodo().getCodTabelaPreco(), getpComPromoPeriodo().getCodProduto());
    }

    /**
     * With definirDataHora true, dataHora replaces the object's time before update runs, and
     * getRegistro then writes it. The object keeps that time afterwards.
     */
    @Override
    protected void updateSemValidacaoDataHoraAtualizacao(boolean definirDataHora, Date dataHora) {
        if (definirDataHora) {
            getpComPromoPeriodo().setDataHoraAtualizacao(dataHora);
        }
        update();
    }

    @Override
    public boolean validarDataHoraUltimaAtualizacao() {
        // The key values follow the WHERE placeholder order, so the inherited validation reads the
        // same row that update targets.
        return validarDataHoraUltimaAtualizacao(getpComPromoPeriodo().getDataHoraAtualizacao(), getpComPromoPeriodo().getDataHoraRequisicao(), getpComPromoPeriodo().getConteudoRecebidoQuandoAtualizado(), WHERE, getpComPromoPeriodo().getCodTabelaPreco(), getpComPromoPeriodo().getCodProduto());
    }

    @Override
    public void delete() {
        // Removes the promotion for a single product in a single price table.
        getBancoDeDados().delete(NOME_TABELA, WHERE, getpComPromoPeriodo().getCodTabelaPreco(), getpComPromoPeriodo().getCodProduto());
    }

    @Override
    protected boolean check() {
        Cursor qr = getBancoDeDados().select(SQL_CHECK, getpComPromoPeriodo().getCodTabelaPreco(), getpComPromoPeriodo().getCodProduto());
        // COUNT(*) always gives one row. For example, a product not yet promoted in that table
        // gives QTD 0 and naoExiste is true.
        qr.moveToFirst();
        boolean naoExiste = qr.getInt(qr.getColumnIndexOrThrow("QTD")) <= 0;
        // Released right after the count is read.
        qr.close();
        return naoExiste;
    }

    public PComPromoPeriodoBase getpComPromoPeriodo() {
        return pComPromoPeriodo;
    }

    public void setpComPromoPeriodo(PComPromoPeriodoBase pComPromoPeriodo) {
        this.pComPromoPeriodo = pComPromoPeriodo;
    }
}
