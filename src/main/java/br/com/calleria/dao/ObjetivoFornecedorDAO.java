/*
 * Saves one supplier objective, held in the objetivo field, into TB_OBJETIVOS_FORNECEDOR through
 * the BancoDeDados given to the constructor. insert writes every column. update rewrites the
 * non-key columns, and delete removes the row. Both find the row by CODFORNECEDOR and ANO_MES,
 * read from the same object. check counts rows with that key through SQL_CHECK. Each operation
 * calls getObjetivo again at run time, so one DAO can serve many rows if the object is swapped
 * between calls.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosFornecedorBase;
import br.com.calleria.util.Formatter;

/**
 * DAO for TB_OBJETIVOS_FORNECEDOR (record 803), one row per supplier and ANO_MES. setObjetivo
 * must be called before any operation.
 */
public class ObjetivoFornecedorDAO extends ClasseDAO {

    /**
     * Shared by SQL_CHECK, update and delete. Arguments follow the placeholder order.
     */
    static String where = "CODFORNECEDOR = ? AND ANO_MES = ? ";

    /**
     * The row being written. It is null until setObjetivo runs, and until then every getObjetivo
     * call below throws NullPointerException.
     */
    private ObjetivosFornecedorBase objetivo;

    /**
     * SQL_CHECK is built once, here, from the value where holds now. If the static field were
     * reassigned later, update and delete would follow the new value but check would not.
     */
    public ObjetivoFornecedorDAO(BancoDeDados bancoDeDados) {
        super("TB_OBJETIVOS_FORNECEDOR", "SELECT COUNT(*) AS QTD FROM TB_OBJETIVOS_FORNECEDOR WHERE " + where, bancoDeDados);
    }

    /**
     * Writes the two key columns along with the data, so a second insert for the same supplier and
     * month depends on the table's own constraints.
     */
    @Override
    public void insert() {
        ContentValues dados = new ContentValues();
        dados.put("CODFORNECEDOR", getObjetivo().getCodFornecedor());
        dados.put("RAZAO_SOCIAL", getObjetivo().getRazaoSocial());
        dados.put("ANO_MES", getObjetivo().getAnoMes());
        dados.put("VENDAS_OBJETIVO", getObjetivo().getVendasObjetivo());
        dados.put("VENDAS_REALIZADO", getObjetivo().getVendasRealizado());
        dados.put("POSITIVACAO_CLIENTES_OBJETIVO", getObjetivo().getPositivacaoClientesObjetivo());
        dados.put("POSITIVACAO_CLIENTES_REALIZADO", getObjetivo().getPositivacaoClientesRealizado());
        dados.put("POSITIVACAO_PRODUTOS_OBJETIVO", getObjetivo().getPositivacaoProdutosObjetivo());
        dados.put("POSITIVACAO_PRODUTOS_REALIZADO", getObjetivo().getPositivacaoProdutosRealizado());
        dados.put("DATAHORA_OBJETIVO_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getObjetivo().getDataHoraObjetivoAtualizacao()));

        getBancoDeDados().insert(NOME_TABELA, dados);
    }

    /**
     * Leaves CODFORNECEDOR and ANO_MES out of the values, so a row can never be moved to another
     * key through this method.
     */
    @Override
    public void update() {
        ContentValues dados = new ContentValues();
        // The key columns only locate the row.
        dados.put("RAZAO_SOCIAL", getObjetivo().getRazaoSocial());
        dados.put("VENDAS_OBJETIVO", getObjetivo().getVendasObjetivo());
        dados.put("VENDAS_REALIZADO", getObjetivo().getVendasRealizado());
        dados.put("POSITIVACAO_CLIENTES_OBJETIVO", getObjetivo().getPositivacaoClientesObjetivo());
        dados.put("POSITIVACAO_CLIENTES_REALIZADO", getObjetivo().getPositivacaoClientesRealizado());
        dados.put("POSITIVACAO_PRODUTOS_OBJETIVO", getObjetivo().getPositivacaoProdutosObjetivo());
        dados.put("POSITIVACAO_PRODUTOS_REALIZADO", getObjetivo().getPositivacaoProdutosRealizado());
        dados.put("DATAHORA_OBJETIVO_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getObjetivo().getDataHoraObjetivoAtualizacao()));

        // The two trailing arguments fill the placeholders of where in order, CODFORNECEDOR first
        // and ANO_MES second. Swapping them would target no row or the wrong one.
        getBancoDeDados().update(NOME_TABELA, dados, where, getObjetivo().getCodFornecedor(), getObjetivo().getAnoMes());
    }

    @Override
    public void delete() {
        // Removes the rows matching both the supplier and the month, so other months of the same
        // supplier stay.
        getBancoDeDados().delete(NOME_TABELA, where, getObjetivo().getCodFornecedor(), getObjetivo().getAnoMes());
    }

    /**
     * Takes the same two key values as update, in the same order, so it checks exactly the row
     * update would change.
     */
    @Override
    protected boolean check() {
        Cursor c = getBancoDeDados()
                .select(SQL_CHECK, getObjetivo().getCodFornecedor(), getObjetivo().getAnoMes());

        // COUNT(*) returns exactly one row even when nothing matches, so moveToFirst always lands
        // on a row. For example, a month already stored gives QTD 1 and check returns false, while
        // a new month gives QTD 0 and check returns true.
        c.moveToFirst();

        // True when no row has this key yet, so checkInsertOrUpdate inserts.
        boolean retorno = (c.getInt(c
                .getColumnIndexOrThrow("QTD")) <= 0);

        // Closed only after QTD is read, because the cursor cannot be read once closed.
        c.close();

        return retorno;
    }

    public ObjetivosFornecedorBase getObjetivo() {
        return objetivo;
    }

    public void setObjetivo(ObjetivosFornecedorBase objetivo) {
        this.objetivo = objetivo;
    }
}
