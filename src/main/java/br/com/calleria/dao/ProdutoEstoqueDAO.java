/*
 * Stores one stock row per product and branch in TB_PRODUTOS_ESTOQUE, reading the
 * ProdutosEstoqueBase last given to setProdutosEstoqueBase. The WHERE constant is the key
 * condition shared by the check query, update, delete and the timestamp validation. Unlike the
 * product table, update here has no timestamp condition, so the timestamp-free update only stamps
 * the record when asked and then reuses update.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutosEstoqueBase;
import br.com.calleria.util.Formatter;

import java.util.Date;

/**
 * Data access for TB_PRODUTOS_ESTOQUE (record 210), one row per product and branch.
 */
public class ProdutoEstoqueDAO extends ClasseDAOComDataHoraAtualizacao {
    private ProdutosEstoqueBase produtosEstoqueBase;

    /**
     * Parameter order matters: every caller passes the product code first and the branch code
     * second.
     */
    private static final String WHERE = "CODPRODUTO = ? AND CODFILIAL = ? ";

    public ProdutoEstoqueDAO(BancoDeDados bancoDeDados) {
        this(bancoDeDados, "ProcessarTxt");
    }

    public ProdutoEstoqueDAO(BancoDeDados bancoDeDados, String campoDataHoraAtualizacao) {
        // The timestamp column here is DATAHORA_ATUALIZACAO, without the underscore that the
        // product and price tables use.
        super("TB_PRODUTOS_ESTOQUE", "SELECT COUNT(*) AS QTD FROM TB_PRODUTOS_ESTOQUE WHERE " + WHERE, "DATAHORA_ATUALIZACAO", campoDataHoraAtualizacao, bancoDeDados);
    }

    private ContentValues getRegistro() {
        ContentValues registro = new ContentValues();
        registro.put("ESTOQUE", getProdutosEstoqueBase().getEstoque());
        registro.put("ESTOQUE_CONTABIL", getProdutosEstoqueBase().getEstoqueContabil());
        // With no timestamp set, the column is left out, so an update keeps the stored value.
        if (getProdutosEstoqueBase().getDataHoraAtualizacao() != null) {
            registro.put("DATAHORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getProdutosEstoqueBase().getDataHoraAtualizacao()));
        }
        return registro;
    }

    @Override
    public void insert() {
        ContentValues registro = getRegistro();
        // Both key columns are added only on insert, since update and delete use them in the
        // condition.
        registro.put("CODPRODUTO", getProdutosEstoqueBase().getCodProduto());
        registro.put("CODFILIAL", getProdutosEstoqueBase().getCodFilial());
        getBancoDeDados().insert(NOME_TABELA, registro);
    }

    @Override
    public void update() {
        getBancoDeDados().update(NOME_TABELA, getRegistro(), WHERE, getProdutosEstoqueBase().getCodProduto(), getProdutosEstoqueBase().getCodFilial());
    }

    @Override
    protected void updateSemValidacaoDataHoraAtualizacao(boolean definirDataHora, Date dataHora) {
        if (definirDataHora) {
            getProdutosEstoqueBase().setDataHoraAtualizacao(dataHora);
        }
        update();
    }

    @Override
    public boolean validarDataHoraUltimaAtualizacao() {
        return validarDataHoraUltimaAtualizacao(getProdutosEstoqueBase().getDataHoraAtualizacao(), getProdutosEstoqueBase().getDataHoraRequisicao(), getProdutosEstoqueBase().getConteudoRecebidoQuandoAtualizado(), WHERE, getProdutosEstoqueBase().getCodProduto(), getProdutosEstoqueBase().getCodFilial());
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(NOME_TABELA, WHERE, getProdutosEstoqueBase().getCodProduto(), getProdutosEstoqueBase().getCodFilial());
    }

    @Override
    protected boolean check() {
        Cursor qr = getBancoDeDados().select(SQL_CHECK, getProdutosEstoqueBase().getCodProduto(), getProdutosEstoqueBase().getCodFilial());
        qr.moveToFirst();
        // COUNT(*) returns one row even when nothing matches, so QTD is 0 and the method returns
        // true.
        boolean naoExiste = qr.getInt(qr.getColumnIndexOrThrow("QTD")) <= 0;
        qr.close();
        return naoExiste;
    }

    public ProdutosEstoqueBase getProdutosEstoqueBase() {
        return produtosEstoqueBase;
    }

    public void setProdutosEstoqueBase(ProdutosEstoqueBase produtosEstoqueBase) {
        this.produtosEstoqueBase = produtosEstoqueBase;
    }
}
