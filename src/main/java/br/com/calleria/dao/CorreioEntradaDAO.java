/*
 * Stores inbox messages in TB_CORREIO_ENTRADA, one row per message code. A caller sets the message
 * DTO with setCorreioEntrada, then calls insert, update, delete or check. All four read that
 * shared DTO and find the row by CODMENSAGEM. Both timestamps are written as text through
 * Formatter.sdfDateTimeBanco, so every stored date follows that one formatter's pattern. check
 * returns true when no row with the code exists yet.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.CorreioEntradaBase;
import br.com.calleria.util.Formatter;

public class CorreioEntradaDAO extends ClasseDAO {

    /**
     * Read by every persistence method; it must be set before any of them runs.
     */
    private CorreioEntradaBase correioEntrada;

    public br.com.calleria.dto.CorreioEntradaBase getCorreioEntrada() {
        return correioEntrada;
    }

    public void setCorreioEntrada(br.com.calleria.dto. CorreioEntradaBase correioentrada) {
        this.correioEntrada = correioentrada;
    }

    public CorreioEntradaDAO(BancoDeDados bancoDeDados){
        // The single placeholder is the message code, which check binds from the current DTO.
        super("TB_CORREIO_ENTRADA", "SELECT COUNT(*) AS QTD FROM TB_CORREIO_ENTRADA WHERE CODMENSAGEM = ? ",bancoDeDados);
    }

    @Override
    public void insert(){
        ContentValues cv = new ContentValues();

        // CODMENSAGEM is written only on insert; update, delete and check use it solely as the row
        // filter.
        cv.put("CODMENSAGEM", getCorreioEntrada().getCodMensagem());
        // Dates are stored as formatted text, not as numbers, so queries that compare them depend
        // on the formatter's pattern sorting correctly as text.
        cv.put("DATAHORA_MENSAGEM", Formatter.sdfDateTimeBanco.format(getCorreioEntrada().getDataHoraMensagem()));
        cv.put("REMETENTE", getCorreioEntrada().getRemetente());
        cv.put("MENSAGEM", getCorreioEntrada().getMensagem());
        cv.put("LIDA", getCorreioEntrada().getLida());
        cv.put("DATAHORA_LIDA", Formatter.sdfDateTimeBanco.format(getCorreioEntrada().getDataHoraLida()));
        cv.put("PRIORIDADE", getCorreioEntrada().getPrioridade());

        this.getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void update(){
        // Every column except the key is rewritten from the current DTO rather than merged with
        // the stored row, so the DTO must carry all fields, not just changed ones.
        ContentValues cv = new ContentValues();

        cv.put("DATAHORA_MENSAGEM", Formatter.sdfDateTimeBanco.format(getCorreioEntrada().getDataHoraMensagem()));
        cv.put("REMETENTE", getCorreioEntrada().getRemetente());
        cv.put("MENSAGEM", getCorreioEntrada().getMensagem());
        cv.put("LIDA", getCorreioEntrada().getLida());
        cv.put("DATAHORA_LIDA", Formatter.sdfDateTimeBanco.format(getCorreioEntrada().getDataHoraLida()));
        cv.put("PRIORIDADE", getCorreioEntrada().getPrioridade());

        // The message code is the only where argument, so at most the rows sharing that code are
        // changed.
        this.getBancoDeDados().update(NOME_TABELA,cv,"CODMENSAGEM = ? ",getCorreioEntrada().getCodMensagem());
    }

    @Override
    public void delete(){
        this.getBancoDeDados().delete(NOME_TABELA,"CODMENSAGEM = ? ",getCorreioEntrada().getCodMensagem());
    }

    @Override
    protected boolean check() {
        // fazemos o select para verificar se já existe o registro
        Cursor result = this.getBancoDeDados().select(SQL_CHECK, getCorreioEntrada().getCodMensagem());
        result.moveToFirst();
        // QTD is the alias from the constructor's query; a count of 0 makes check return true, any
        // positive count false.
        int qtd = result.getInt(result.getColumnIndexOrThrow("QTD"));
        // se a quantidade for 0, significa que ainda nao existe
        // o registro, podendo então ser inserido
        boolean empty = qtd <= 0;
        result.close();
        return empty;
    }

}
