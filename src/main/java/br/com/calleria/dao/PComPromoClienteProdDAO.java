/*
 * Saves the price, markup and discounts of one product in one client promotion, held in
 * pComPromoClienteProd, in TB_PCOM_PROMO_CLIENTE_PROD keyed by CODPROMO and CODPRODUTO. Besides
 * insert, update, delete and check, it fills in the hooks of ClasseDAOComDataHoraAtualizacao. It
 * names DATA_HORA_ATUALIZACAO as the time column, passes the row's times and key to the inherited
 * validarDataHoraUltimaAtualizacao overload, and offers updateSemValidacaoDataHoraAtualizacao to
 * stamp a time and then update. Every method reads the key from the same object, which must be set
 * first.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.util.Formatter;

import java.util.Date;

/**
 * Data access for TB_PCOM_PROMO_CLIENTE_PROD (record 206): the price of a product in a client
 * promotion (commercial policy 4).
 */
public class PComPromoClienteProdDAO extends ClasseDAOComDataHoraAtualizacao {
    private PComPromoClienteProdBase pComPromoClienteProd;

    /**
     * Static and final, so SQL_CHECK, update, delete and the time validation all share one
     * condition and one argument order: CODPROMO, then CODPRODUTO.
     */
    private static final String WHERE = "CODPROMO = ? AND CODPRODUTO = ? ";

    /**
     * Passes "ProcessarTxt" as campoDataHoraAtualizacao. The second constructor accepts any other
     * value.
     */
    public PComPromoClienteProdDAO(BancoDeDados bancoDeDados) {
        this(bancoDeDados, "ProcessarTxt");
    }

    public PComPromoClienteProdDAO(BancoDeDados bancoDeDados, String campoDataHoraAtualizacao) {
        // The base constructor receives the table name, the count query, the time column name and
        // campoDataHoraAtualizacao, in that order.
        super("TB_PCOM_PROMO_CLIENTE_PROD", "SELECT COUNT(*) AS QTD FROM TB_PCOM_PROMO_CLIENTE_PROD WHERE " + WHERE, "DATA_HORA_ATUALIZACAO", campoDataHoraAtualizacao, bancoDeDados);
    }

    /**
     * Holds only non-key columns, so update cannot move a row to another promotion or product.
     */
    private ContentValues getRegistro() {
        ContentValues registro = new ContentValues();
        registro.put("PRECO", getpComPromoClienteProd().getPreco());
        registro.put("ACRESCIMO", getpComPromoClienteProd().getAcrescimo());
        registro.put("DESCONTO", getpComPromoClienteProd().getDesconto(false));
        registro.put("DESCONTO_MAXIMO", getpComPromoClienteProd().getDescontoMaximo());
        // Without an update time the column is left out of the values rather than sent as null, so
        // an update does not touch the time already stored.
        if (getpComPromoClienteProd().getDataHoraAtualizacao() != null) {
            registro.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getpComPromoClienteProd().getDataHoraAtualizacao()));
        }
        return registro;
    }

    @Override
    public void insert() {
        // The two key columns are added only here, after the shared values.
        ContentValues registro = getRegistro();
        registro.put("CODPROMO", getpComPromoClienteProd().getCodPromo());
        registro.put("CODPRODUTO", getpComPromoClienteProd().getCodProduto());
        getBancoDeDados().insert(NOME_TABELA, registro);
    }

    @Override
    public void update() {
        getBancoDeDados().update(NOME_TABELA, getRegistro(), WHERE, getpComPromoClienteProd().getCodPromo(), getpComPromoClienteProd().getCodProduto());
    }

    /**
     * When definirDataHora is true, the given time is stored on the held object first, so
     * getRegistro inside update sends it. When false, the object's own time is sent, if it has
     * one. The object keeps the new time after the call.
     */
    @Override
    protected void updateSemValidacaoDataHoraAtualizacao(boolean definirDataHora, Date dataHora) {
        if (definirDataHora) {
            getpComPromoClienteProd().setDataHoraAtualizacao(dataHora);
        }
        update();
    }

    @Override
    public boolean validarDataHoraUltimaAtualizacao() {
        // Passes update time, request time and received content, plus WHERE with the key in
        // placeholder order, so the inherited check inspects the same row update would change.
        return validarDataHoraUltimaAtualizacao(getpComPromoClienteProd().getDataHoraAtualizacao(), getpComPromoClienteProd().getDataHoraRequisicao(), getpComPromoClienteProd().getConteudoRecebidoQuandoAtualizado(), WHERE, getpComPromoClienteProd().getCodPromo(), getpComPromoClienteProd().getCodProduto());
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(NOME_TABELA, WHERE, getpComPromoClienteProd().getCodPromo(), getpComPromoClienteProd().getCodProduto());
    }

    @Override
    protected boolean check() {
        Cursor qr = getBancoDeDados().select(SQL_CHECK, getpComPromoClienteProd().getCodPromo(), getpComPromoClienteProd().getCodProduto());
        // COUNT(*) returns one row even for zero matches. QTD 0 makes naoExiste true and QTD 1
        // makes it false.
        qr.moveToFirst();
        boolean naoExiste = qr.getInt(qr.getColumnIndexOrThrow("QTD")) <= 0;
        // Closed after the count is copied, before returning.
        qr.close();
        return naoExiste;
    }

    public PComPromoClienteProdBase getpComPromoClienteProd() {
        return pComPromoClienteProd;
    }

    public void setpComPromoClienteProd(PComPromoClienteProdBase pComPromoClienteProd) {
        this.pComPromoClienteProd = pComPromoClienteProd;
    }
}
