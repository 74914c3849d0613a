/*
 * Persists recipients in TB_DESTINATARIOS, keyed by CODDESTINATARIO with a NOME column. A caller
 * sets the recipient DTO with setDestinatario, then calls insert, update, delete or check. Each
 * reads the code and name from that shared DTO. check counts rows with the code and returns true
 * when there are none.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DestinatarioBase;

public class DestinatarioDAO extends ClasseDAO {

    private DestinatarioBase destinatario;

    public DestinatarioDAO(BancoDeDados bancoDeDados){
        // The count query's alias QTD is what check later looks up by name.
        super("TB_DESTINATARIOS", "SELECT COUNT(*) as QTD FROM TB_DESTINATARIOS WHERE CODDESTINATARIO = ? ",bancoDeDados);
    }

    @Override
    public void insert(){
        ContentValues cv = new ContentValues();
        // The code is written only here; afterwards it serves solely as the key for update, delete
        // and check.
        cv.put("CODDESTINATARIO", getDestinatario().getCodDestinatario());
        cv.put("NOME", getDestinatario().getNome());
        this.getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void update(){
        ContentValues cv = new ContentValues();
        // Only the name is updated, because the code is the filter and stays fixed.
        cv.put("NOME", getDestinatario().getNome());
        this.getBancoDeDados().update(NOME_TABELA,cv,"CODDESTINATARIO = ?",getDestinatario().getCodDestinatario());
    }

    @Override
    public void delete(){
        this.getBancoDeDados().delete(NOME_TABELA,"CODDESTINATARIO = ?",getDestinatario().getCodDestinatario());
    }

    @Override
    protected boolean check() {
        // fazemos o select para verificar se já existe o registro
        Cursor result = this.getBancoDeDados().select(SQL_CHECK, getDestinatario().getCodDestinatario());
        result.moveToFirst();
        // Throws if the alias in the constructor's query is renamed; a count of 2 would still give
        // false, since any positive count means the code exists.
        int qtd = result.getInt(result.getColumnIndexOrThrow("QTD"));
        // se a quantidade for 0, significa que ainda nao existe
        // o registro, podendo então ser inserido
        boolean empty = qtd <= 0;
        result.close();
        return empty;
    }

    public br.com.calleria.dto.DestinatarioBase getDestinatario(){
        return destinatario;
    }

    public void setDestinatario(br.com.calleria.dto.DestinatarioBase destinatario){
        this.destinatario = destinatario;
    }

}
