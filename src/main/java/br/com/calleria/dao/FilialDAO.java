/*
 * Persists branches in TB_FILIAL, keyed by CODFILIAL with a DESCRICAO column. A caller sets the
 * branch DTO with setFilial, then calls insert, update, delete or check. All four read the shared
 * DTO through getFilial. check counts rows with the branch code and returns true when none exist.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.FilialBase;

public class FilialDAO extends ClasseDAO {

    private FilialBase filial;

    public FilialDAO(BancoDeDados bancoDeDados){
        // The count query's single placeholder is the branch code bound in check.
        super("TB_FILIAL", "SELECT COUNT(*) AS QTD FROM TB_FILIAL WHERE CODFILIAL = ? ",bancoDeDados);
    }

    @Override
    public void insert(){
        ContentValues cv = new ContentValues();
        // The branch code is written only on insert; afterwards it is used solely as the filter.
        cv.put("CODFILIAL", getFilial().getCodFilial());
        cv.put("DESCRICAO", getFilial().getDescricao());
        this.getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void update() {
        ContentValues cv = new ContentValues();
        // Only the description changes, since the code is the where key.
        cv.put("DESCRICAO", getFilial().getDescricao());
        this.getBancoDeDados().update(NOME_TABELA,cv,"CODFILIAL = ? ",getFilial().getCodFilial());
    }

    @Override
    public void delete(){
        this.getBancoDeDados().delete(NOME_TABELA,"CODFILIAL = ? ",getFilial().getCodFilial());
    }

    @Override
    protected boolean check() {
        // fazemos o select para verificar se já existe o registro
        Cursor result = this.getBancoDeDados().select(SQL_CHECK, getFilial().getCodFilial());
        result.moveToFirst();
        // QTD must match the constructor's alias; a count of 0 returns true, 1 or more returns
        // false.
        int qtd = result.getInt(result.getColumnIndexOrThrow("QTD"));
        // se a quantidade for 0, significa que ainda nao existe
        // o registro, podendo então ser inserido
        boolean empty = qtd <= 0;
        result.close();
        return empty;
    }

    public br.com.calleria.dto.FilialBase getFilial() {
        return filial;
    }

    public void setFilial(br.com.calleria.dto.FilialBase filial) {
        this.filial = filial;
    }

}
