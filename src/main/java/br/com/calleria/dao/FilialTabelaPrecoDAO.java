/*
 * Keeps one link between a branch and a price table in TB_FILIAIS_TABELASPRECOS, identified by the
 * pair of branch code and price table code. A caller sets the link DTO with
 * setFilialTabelaPrecoBase, then calls insert, delete or check. Each reads both codes from that
 * shared DTO, so calling them before the setter throws NullPointerException. check counts rows
 * matching the pair through the constructor's query and returns true when the pair is absent.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.FilialTabelaPrecoBase;

public class FilialTabelaPrecoDAO extends ClasseRelacionamentoDAO {

    /**
     * Holds both key codes for whichever of insert, delete or check is called next.
     */
    private FilialTabelaPrecoBase filialTabelaPrecoBase;

    public FilialTabelaPrecoDAO(BancoDeDados pBancoDeDados) {
        // Placeholders come in branch code, price table code order, and check binds in the same
        // order.
        super("TB_FILIAIS_TABELASPRECOS",
                "Select Count(*) As QTD From TB_FILIAIS_TABELASPRECOS Where CODFILIAL = ? And CODTABELAPRECO = ?", pBancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues cv = new ContentValues();

        cv.put("CODFILIAL"     ,getFilialTabelaPrecoBase().getCodFilial());
        cv.put("CODTABELAPRECO",getFilialTabelaPrecoBase().getCodTabelaPreco());

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void delete() {
        // The array order must match the where clause: branch code first, then price table code.
        String[] chave = new String[]{
                getFilialTabelaPrecoBase().getCodFilial(),
                getFilialTabelaPrecoBase().getCodTabelaPreco()
        };

        this.getBancoDeDados().delete(NOME_TABELA,"CODFILIAL = ? AND CODTABELAPRECO = ?",chave);
    }

    @Override
    protected boolean check() {
        boolean empty = true;
        // Built in the same order as the count query's placeholders.
        String[] chave = new String[]{
                getFilialTabelaPrecoBase().getCodFilial(),
                getFilialTabelaPrecoBase().getCodTabelaPreco()
        };
        // fazemos o select para verificar se já existe o registro
        Cursor result = this.getBancoDeDados().select(SQL_CHECK, chave);
        // A COUNT(*) query returns one row, so the first row holds the count.
        result.moveToFirst();
        // QTD is the alias from the constructor's query; a count of 0 makes check return true, a
        // count of 1 makes it false.
        int qtd = result.getInt(result.getColumnIndexOrThrow("QTD"));
        // se a quantidade for 0, significa que ainda nao existe
        // o registro, podendo então ser inserido
        empty = qtd <= 0;
        result.close();
        return empty;
    }

    public FilialTabelaPrecoBase getFilialTabelaPrecoBase(){
        return this.filialTabelaPrecoBase;
    }

    public void setFilialTabelaPrecoBase(FilialTabelaPrecoBase pFilialTabelaPrecoBase){
        this.filialTabelaPrecoBase =  pFilialTabelaPrecoBase;
    }

}
