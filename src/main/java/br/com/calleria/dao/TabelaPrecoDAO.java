/*
 * Writes the rows of TB_TABELASPRECOS, one per price table and product, from the TabelaPrecoBase
 * last given to setTabelaPreco. getRegistro maps the record's prices, percentages and flags into
 * the column set that insert and update share, and insert adds the two key columns. The WHERE
 * constant keys the check query, update, delete and the timestamp validation. update overwrites by
 * key with no timestamp condition, so the timestamp-free update only stamps the record first when
 * asked.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Formatter;

import java.util.Date;

/**
 * Data access for TB_TABELASPRECOS (record 202), one row per price table and product.
 */
public class TabelaPrecoDAO extends ClasseDAOComDataHoraAtualizacao {
    /**
     * Null until setTabelaPreco is called, and every method reads it, so it must be set first.
     */
    private TabelaPrecoBase tabelaPreco;

    /**
     * The table code comes first and the product code second, and swapping the arguments would
     * match the wrong row or none.
     */
    private static final String WHERE = "CODTABELAPRECO = ? AND CODPRODUTO = ? ";

    public TabelaPrecoDAO(BancoDeDados bancoDeDados) {
        this(bancoDeDados, "ProcessarTxt");
    }

    public TabelaPrecoDAO(BancoDeDados bancoDeDados, String campoDataHoraAtualizacao) {
        super("TB_TABELASPRECOS", "SELECT COUNT(*) AS QTD FROM TB_TABELASPRECOS WHERE " + WHERE, "DATA_HORA_ATUALIZACAO", campoDataHoraAtualizacao, bancoDeDados);
    }

    private ContentValues getRegistro() {
        ContentValues registro = new ContentValues();
        // PRECO_0 to PRECO_7 are eight separate columns, each filled from its own getter.
        registro.put("PRECO_0", getTabelaPreco().getPreco0());
        registro.put("PRECO_1", getTabelaPreco().getPreco1());
        registro.put("PRECO_2", getTabelaPreco().getPreco2());
        registro.put("PRECO_3", getTabelaPreco().getPreco3());
        registro.put("PRECO_4", getTabelaPreco().getPreco4());
        registro.put("PRECO_5", getTabelaPreco().getPreco5());
        registro.put("PRECO_6", getTabelaPreco().getPreco6());
        registro.put("PRECO_7", getTabelaPreco().getPreco7());
        registro.put("PRECO_CUSTO", getTabelaPreco().getPrecoCusto());
        registro.put("ACRESCIMO", getTabelaPreco().getAcrescimo());
        registro.put("DESCONTO", getTabelaPreco().getDesconto(false));
        registro.put("PERCENTUAL_MARKUP_MINIMO", getTabelaPreco().getPercentualMarkupMinimo());
        registro.put("TIPO_TRIBUTACAO", getTabelaPreco().getTipoTributacao());
        registro.put("PMC", getTabelaPreco().getPmc());
        registro.put("PERCENTUAL_REDUCAO_CREDITO", getTabelaPreco().getPercentualReducaoCredito());
        registro.put("PERCENTUAL_ICMS_INTERNO", getTabelaPreco().getPercentualIcmsInterno());
        registro.put("PERCENTUAL_ICMS_EXTERNO", getTabelaPreco().getPercentualIcmsExterno());
        registro.put("PERCENTUAL_IPI", getTabelaPreco().getPercentualIPI());
        registro.put("PERCENTUAL_IVA", getTabelaPreco().getPercentualIVA());
        registro.put("VALOR_FRETE", getTabelaPreco().getValorFrete());
        registro.put("PERCENTUAL_IRRF", getTabelaPreco().getPercentualIRRF());
        // Booleans are stored as the text "1" for true and "0" for false, so readers must compare
        // against those strings.
        registro.put("CALCULAR_CMV", getTabelaPreco().isCalcularCMV() ? "1" : "0");
        registro.put("PERCENTUAL_CMV_MEDIO_MINIMO", getTabelaPreco().getPercentualCMVMedioMinimo());
        registro.put("PERCENTUAL_CMV_MEDIO_MAXIMO", getTabelaPreco().getPercentualCMVMedioMaximo());
        registro.put("NAO_CALCULAR_DEBITO_CREDITO", getTabelaPreco().isNaoCalcularDebitoCredito() ? "1" : "0");
        registro.put("PERCENTUAL_REDUCAO_DEBITO", getTabelaPreco().getPercentualReducaoDebito());
        registro.put("DESCONTO_MAXIMO", getTabelaPreco().getDescontoMaximo());
        registro.put("PERCENTUAL_MVA_AJUSTADO", getTabelaPreco().getPercentualMvaAjustado());
        registro.put("VALOR_ST", getTabelaPreco().getValorSt());
        registro.put("VALOR_PAUTA", getTabelaPreco().getValorPauta());
        registro.put("PERC_CREDITO_ESPECIAL", getTabelaPreco().getPercCreditoEspecial());
        // Left out when null, so an update without a timestamp keeps the stored one.
        if (getTabelaPreco().getDataHoraAtualizacao() != null) {
            registro.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getTabelaPreco().getDataHoraAtualizacao()));
        }
        return registro;
    }

    @Override
    public void insert() {
        ContentValues registro = getRegistro();
        // The key columns are written only on insert, because update and delete name them in the
        // condition instead.
        registro.put("CODTABELAPRECO", getTabelaPreco().getCodTabelaPreco());
        registro.put("CODPRODUTO", getTabelaPreco().getCodProduto());
        getBancoDeDados().insert(NOME_TABELA, registro);
    }

    @Override
    public void update() {
        getBancoDeDados().update(NOME_TABELA, getRegistro(), WHERE, getTabelaPreco().getCodTabelaPreco(), getTabelaPreco().getCodProduto());
    }

    @Override
    protected void updateSemValidacaoDataHoraAtualizacao(boolean definirDataHora, Date dataHora) {
        // Setting the time before update makes getRegistro include it among the written columns.
        if (definirDataHora) {
            getTabelaPreco().setDataHoraAtualizacao(dataHora);
        }
        update();
    }

    @Override
    public boolean validarDataHoraUltimaAtualizacao() {
        return validarDataHoraUltimaAtualizacao(getTabelaPreco().getDataHoraAtualizacao(), getTabelaPreco().getDataHoraRequisicao(), getTabelaPreco().getConteudoRecebidoQuandoAtualizado(), WHERE, getTabelaPreco().getCodTabelaPreco(), getTabelaPreco().getCodProduto());
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(NOME_TABELA, WHERE, getTabelaPreco().getCodTabelaPreco(), getTabelaPreco().getCodProduto());
    }

    @Override
    protected boolean check() {
        Cursor qr = getBancoDeDados().select(SQL_CHECK, getTabelaPreco().getCodTabelaPreco(), getTabelaPreco().getCodProduto());
        qr.moveToFirst();
        // COUNT(*) yields one row even when the pair is absent, so QTD is 0 and the result is
        // true, meaning the pair is not stored.
        boolean naoExiste = qr.getInt(qr.getColumnIndexOrThrow("QTD")) <= 0;
        qr.close();
        return naoExiste;
    }

    public TabelaPrecoBase getTabelaPreco() {
        return tabelaPreco;
    }

    public void setTabelaPreco(TabelaPrecoBase tabelaPreco) {
        this.tabelaPreco = tabelaPreco;
    }
}
