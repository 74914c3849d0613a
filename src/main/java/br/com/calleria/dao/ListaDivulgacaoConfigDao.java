/*
 * Runs the SQL for TB_LISTA_DIVULGACAO_CONFIG through the BancoDeDados given to the constructor,
 * filtering by CODLISTADIVULGACAO. insert, update, delete and check read their values from the
 * object set by setListaDivulgacaoConfigBase, so that setter must be called first or they fail on
 * a null reference. selectFromIdLista and deleteAll need no such object.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ListaDivulgacaoConfigBase;

public class ListaDivulgacaoConfigDao extends ClasseDAO {
    /**
     * Shared filter with one placeholder, used by update, delete and the count query built in the
     * constructor. selectFromIdLista declares its own local version that includes the WHERE
     * keyword.
     */
    static String WHERE = " CODLISTADIVULGACAO = ? ";
    private ListaDivulgacaoConfigBase listaDivulgacaoConfigBase;
    public ListaDivulgacaoConfigDao(BancoDeDados banco) {
        // The count query carries the alias QTD that check reads, and its single placeholder is
        // bound to the list code.
        super("TB_LISTA_DIVULGACAO_CONFIG", "SELECT COUNT(*) AS QTD FROM TB_LISTA_DIVULGACAO_CONFIG WHERE " + WHERE, banco);
    }

    /**
     * Busca todos as Configurações de uma Lista de Divulgacao
     * @param codListaDivulgacao id da lista de divulgacao
     * @return objeto Cursor com todas as configurações da lista de divulgacao
     */
    public Cursor selectFromIdLista(String codListaDivulgacao) {
        final String WHERE = "  WHERE CODLISTADIVULGACAO = ?";
        String query =
                "SELECT " +
                "   CODLISTADIVULGACAO     AS CODLISTADIVULGACAO," +
                "    CODPRAZOPAG            AS CODPRAZOPAG," +
                "    CODFILIAL              AS CODFILIAL," +
                "    CODTABELA              AS CODTABELA" +
                "  FROM  " +
                NOME_TABELA +
                WHERE;

        // um codigo nulo continua buscando pelo texto "null", sem lancar erro no bind
        return this.getBancoDeDados().select(query, String.valueOf(codListaDivulgacao));
    }

    @Override
    public void insert() {
        ContentValues values = new ContentValues();
        values.put("CODLISTADIVULGACAO", listaDivulgacaoConfigBase.getCodListaDivulgacao() );
        values.put("CODPRAZOPAG", listaDivulgacaoConfigBase.getCodPrazosPag() );
        values.put("CODFILIAL", listaDivulgacaoConfigBase.getCodFilial() );
        values.put("CODTABELA", listaDivulgacaoConfigBase.getCodTabela() );
        this.getBancoDeDados().insert(NOME_TABELA, values);
    }

    @Override
    public void update() {
        ContentValues values = new ContentValues();
        values.put("CODLISTADIVULGACAO", listaDivulgacaoConfigBase.getCodListaDivulgacao() );
        values.put("CODPRAZOPAG", listaDivulgacaoConfigBase.getCodPrazosPag() );
        values.put("CODFILIAL", listaDivulgacaoConfigBase.getCodFilial() );
        values.put("CODTABELA", listaDivulgacaoConfigBase.getCodTabela() );
        // The key column is written with the same value it is matched on, so the row keeps its
        // code; every row with that code is updated.
        this.getBancoDeDados().update(NOME_TABELA, values, WHERE, listaDivulgacaoConfigBase.getCodListaDivulgacao());
    }

    @Override
    public void delete() {
        this.getBancoDeDados().delete(NOME_TABELA, WHERE, listaDivulgacaoConfigBase.getCodListaDivulgacao());
    }

    /**
     * Empties the whole table through the raw database handle, with no filter and no config object
     * needed.
     */
    public void deleteAll() {
        String query = "DELETE FROM " + NOME_TABELA;
        this.getBancoDeDados().db.execSQL(query);
    }

    @Override
    public boolean check() {
        // COUNT(*) always yields one row, so moving to the first row before reading QTD is enough.
        Cursor c = this.getBancoDeDados().select(SQL_CHECK, listaDivulgacaoConfigBase.getCodListaDivulgacao());
        c.moveToFirst();
        int qtd = c.getInt(c.getColumnIndexOrThrow("QTD") );
        c.close();
        // True only when no row has the code: a count of 0 gives true and a count of 1 gives
        // false.
        return qtd <= 0;
    }

    public ListaDivulgacaoConfigBase getListaDivulgacaoConfigBase() {
        return listaDivulgacaoConfigBase;
    }

    public void setListaDivulgacaoConfigBase(ListaDivulgacaoConfigBase listaDivulgacaoConfigBase) {
        this.listaDivulgacaoConfigBase = listaDivulgacaoConfigBase;
    }
}
