/*
 * Keeps TB_PRODUTOS in step with product records. A caller sets one ProdutoBase, then calls
 * insert, update, delete or the validation, and each one builds its SQL from that product's
 * fields. getRegistro turns the product into the column set they share, and insert adds the
 * CODPRODUTO key to it. The two update paths differ only in whether the stored
 * DATA_HORA_ATUALIZACAO must be older. check tells the superclass whether the key is absent, and
 * excluirRegistrosNaoExportados prunes the table against TB_PRODUTOS_FULL.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.util.Formatter;

import java.util.Date;

/**
 * Data access for TB_PRODUTOS (record 200). Every operation reads the product last passed to
 * setProduto, so it must be set before calling any of them.
 */
public class ProdutoDAO extends ClasseDAOComDataHoraAtualizacao {
    /**
     * Null until setProduto is called. getRegistro reads it afresh on each call, so changes made
     * to the product before an operation are what gets written.
     */
    private ProdutoBase produto;

    public ProdutoDAO(BancoDeDados bancoDeDados) {
        // Passes "ProcessarTxt" as campoDataHoraAtualizacao, so the two constructors differ only
        // in that value.
        this(bancoDeDados, "ProcessarTxt");
    }

    public ProdutoDAO(BancoDeDados bancoDeDados, String campoDataHoraAtualizacao) {
        // The check query has a single placeholder, which check binds to CODPRODUTO, and
        // DATA_HORA_ATUALIZACAO is the timestamp column name handed to the superclass.
        super("TB_PRODUTOS", "SELECT COUNT(*) AS QTD FROM TB_PRODUTOS WHERE CODPRODUTO = ? ", "DATA_HORA_ATUALIZACAO", campoDataHoraAtualizacao, bancoDeDados);
    }

    /**
     * The columns the record carries, shared by insert and both updates. The photo columns
     * (SYS_FOTO_*) belong to the photo download and the reserved stock is worked out locally, so
     * neither is written here.
     */
    private ContentValues getRegistro() {
        ContentValues registro = new ContentValues();
        registro.put("CODPRODUTO_ORIGINAL", getProduto().getCodProdutoOriginal());
        registro.put("DESCRICAO", getProduto().getDescricao());
        registro.put("UND_VENDA", getProduto().getUndVenda());
        registro.put("UND_MASTER", getProduto().getUndMaster());
        registro.put("PESO_BRUTO", getProduto().getPesoBruto());
        registro.put("PESAVEL", getProduto().getPesavel());
        registro.put("QTD_VOLUME", getProduto().getQtdVolume());
        registro.put("INDICATIVO_COMISSAO", getProduto().getIndicativoComissao());
        registro.put("CODGRUPOPRODUTO", getProduto().getCodGrupoProduto());
        registro.put("AGRUPAMENTO_PEDIDO", getProduto().getAgrupamentoPedido());
        registro.put("ESTOQUE", getProduto().getEstoque());
        registro.put("DESTAQUE", getProduto().getDestaque());
        registro.put("MULTIPLO", getProduto().getMultiplo());
        registro.put("ESTOQUE_MINIMO", getProduto().getEstoqueMinimo());
        registro.put("ESTOQUE_CONTABIL", getProduto().getEstoqueContabil());
        registro.put("PERCENTUAL_ABATIMENTO", getProduto().getPercentualAbatimento());
        registro.put("CODPRODUTO_CLASPED", getProduto().getCodProdutoCodClassificacaoPed());
        registro.put("FOTO", getProduto().getFoto());
        registro.put("DESENHO_TECNICO", getProduto().getDesenhoTecnico());
        registro.put("DESENHO_TECNICO_OBRIGATORIO", getProduto().getDesenhoTecnicoObrigatorio());
        registro.put("CODCLASSIFICACAOPROD_PADRAO", getProduto().getCodClassificacaoProdutoPadrao());
        registro.put("ALTURA_MM", getProduto().getAlturaMM());
        registro.put("LARGURA_MM", getProduto().getLarguraMM());
        registro.put("COMPRIMENTO_MM", getProduto().getComprimentoMM());
        registro.put("ESPESSURA_MM", getProduto().getEspessuraMM());
        registro.put("FUNDO_MM", getProduto().getFundoMM());
        registro.put("COR_FUNDO", getProduto().getCorFundo());
        registro.put("CODGRUPOPRODUTO_2", getProduto().getCodGrupoProduto2());
        registro.put("CODGRUPOPRODUTO_3", getProduto().getCodGrupoProduto3());
        registro.put("CODLINHAVENDA", getProduto().getCodLinhaVenda());
        registro.put("QTD_MINIMA_VENDA", getProduto().getQtdMinimaVenda());
        registro.put("CODPRODUTO_EAN13", getProduto().getCodProdutoEAN13());
        registro.put("CODPRODUTO_DUN", getProduto().getCodProdutoDUN());
        registro.put("CODPRODUTO_NCM", getProduto().getCodProdutoNCM());
        registro.put("QTD_MAXIMA_PEDIDO", getProduto().getQtdMaximaPedido());
        registro.put("PERCENTUAL_REPASSE", getProduto().getPercentualRepasse());
        registro.put("CODPRODUTO_CEST", getProduto().getCodProdutoCest());
        registro.put("DATA_VALIDADE", Formatter.sdfDateBanco.format(getProduto().getDataValidade()));
        registro.put("TAGS", getProduto().getTags());
        registro.put("SUBDESCRICAO", getProduto().getSubdescricao());
        registro.put("CONTROLADO", getProduto().getControlado());
        // When there is no timestamp, the column is left out, so an update keeps the stored
        // DATA_HORA_ATUALIZACAO and an insert writes no value for it.
        if (getProduto().getDataHoraAtualizacao() != null) {
            registro.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getProduto().getDataHoraAtualizacao()));
        }
        return registro;
    }

    @Override
    public void insert() {
        ContentValues registro = getRegistro();
        // The key is added only here, because both updates use CODPRODUTO in their WHERE clause
        // and never rewrite it.
        registro.put("CODPRODUTO", getProduto().getCodProduto());
        getBancoDeDados().insert(NOME_TABELA, registro);
    }

    /**
     * Updates by CODPRODUTO only when the stored DATA_HORA_ATUALIZACAO is older than the product's,
     * the same text comparison ClienteDAO uses.
     */
    @Override
    public void update() {
        // The product's timestamp is formatted into the condition, so it must be set. If the
        // stored timestamp equals the product's, it is not older, so no row matches and the call
        // changes nothing.
        getBancoDeDados().update(NOME_TABELA, getRegistro(), "CODPRODUTO = ? AND DATA_HORA_ATUALIZACAO <? ", getProduto().getCodProduto(), Formatter.sdfDateTimeBanco.format(getProduto().getDataHoraAtualizacao()));
    }

    @Override
    protected void updateSemValidacaoDataHoraAtualizacao(boolean definirDataHora, Date dataHora) {
        // Stamping first makes getRegistro include the new time among the written columns.
        if (definirDataHora) {
            getProduto().setDataHoraAtualizacao(dataHora);
        }
        // There is no timestamp condition here, so the row with this CODPRODUTO is overwritten
        // however recent its stored time is. If no row has the code, nothing changes.
        getBancoDeDados().update(NOME_TABELA, getRegistro(), "CODPRODUTO = ? ", getProduto().getCodProduto());
    }

    @Override
    public boolean validarDataHoraUltimaAtualizacao() {
        // Hands the product's timestamps, the content received and the CODPRODUTO key condition to
        // the superclass overload, which decides the result.
        return validarDataHoraUltimaAtualizacao(getProduto().getDataHoraAtualizacao(), getProduto().getDataHoraRequisicao(), getProduto().getConteudoRecebidoQuandoAtualizado(), "CODPRODUTO = ? ", getProduto().getCodProduto());
    }

    /**
     * Deletes the product only when its stored timestamp is older than the product's.
     */
    @Override
    public void delete() {
        // Follows the same rule as update, so a stored row with an equal or newer timestamp
        // survives.
        getBancoDeDados().delete(NOME_TABELA, "CODPRODUTO = ? AND DATA_HORA_ATUALIZACAO <? ", getProduto().getCodProduto(), Formatter.sdfDateTimeBanco.format(getProduto().getDataHoraAtualizacao()));
    }

    /**
     * True when no row with this CODPRODUTO exists.
     */
    @Override
    protected boolean check() {
        // COUNT(*) always yields exactly one row, so moveToFirst lands on it even when the code is
        // absent, and QTD is then 0.
        Cursor qr = getBancoDeDados().select(SQL_CHECK, getProduto().getCodProduto());
        qr.moveToFirst();
        boolean naoExiste = qr.getInt(qr.getColumnIndexOrThrow("QTD")) <= 0;
        qr.close();
        return naoExiste;
    }

    public ProdutoBase getProduto() {
        return produto;
    }

    public void setProduto(ProdutoBase produto) {
        this.produto = produto;
    }

    /**
     * After a FULL file: removes the products absent from TB_PRODUTOS_FULL.
     */
    public void excluirRegistrosNaoExportados() {
        // Runs raw SQL on the underlying db instead of going through the delete wrapper. If
        // TB_PRODUTOS_FULL is empty, every product is removed, so that table must be filled before
        // this runs.
        getBancoDeDados().db.execSQL("DELETE FROM TB_PRODUTOS " +
                "WHERE CODPRODUTO NOT IN (SELECT CODPRODUTO FROM TB_PRODUTOS_FULL) ");
    }
}
