/*
 * Keeps one link between a payment method and a payment term in TB_FORMASPAG_PRAZOSPAG, identified
 * by the pair CODFORMAPAG and CODPRAZOPAG. A caller sets the DTO with setFormaPagPrazoPag, then
 * calls insert, delete or check. All three read both codes from that shared DTO. check counts rows
 * with the pair and returns true when the pair is absent.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.FormaPagPrazoPagBase;

public class FormaPagPrazoPagDAO extends ClasseRelacionamentoDAO{

    /**
     * Holds both key codes for whichever of insert, delete or check is called next.
     */
    private FormaPagPrazoPagBase formaPagPrazoPag;

    public FormaPagPrazoPagDAO(BancoDeDados pBancoDeDados) {
        // Placeholders come in payment method code, term code order, and check binds in the same
        // order.
        super("TB_FORMASPAG_PRAZOSPAG",
                "Select Count(*) As QTD From TB_FORMASPAG_PRAZOSPAG Where CODFORMAPAG = ? And CODPRAZOPAG = ?", pBancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues cv = new ContentValues();

        cv.put("CODFORMAPAG"    ,getFormaPagPrazoPag().getCodFormaPag());
        cv.put("CODPRAZOPAG"    ,getFormaPagPrazoPag().getCodPrazoPag());

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void delete() {
        // The array order must match the where clause: payment method code first, then term code.
        String[] chave = new String[]{
                getFormaPagPrazoPag().getCodFormaPag(),
                getFormaPagPrazoPag().getCodPrazoPag()
        };

        this.getBancoDeDados().delete(NOME_TABELA,"CODFORMAPAG = ? AND CODPRAZOPAG = ?",chave);
    }

    @Override
    protected boolean check() {
        boolean empty = true;
        // Built in the same order as the count query's placeholders.
        String[] chave = new String[]{
                getFormaPagPrazoPag().getCodFormaPag(),
                getFormaPagPrazoPag().getCodPrazoPag()
        };
        // fazemos o select para verificar se já existe o registro
        Cursor result = this.getBancoDeDados().select(SQL_CHECK, chave);
        // A COUNT(*) query returns one row, so the first row holds the count.
        result.moveToFirst();
        // QTD must match the constructor's alias; a count of 0 makes check return true.
        int qtd = result.getInt(result.getColumnIndexOrThrow("QTD"));
        // se a quantidade for 0, significa que ainda nao existe
        // o registro, podendo então ser inserido
        empty = qtd <= 0;
        result.close();
        return empty;
    }

    public FormaPagPrazoPagBase getFormaPagPrazoPag(){
        return this.formaPagPrazoPag;
    }

    public void setFormaPagPrazoPag(FormaPagPrazoPagBase pFormaPagPrazoPag){
        this.formaPagPrazoPag =  pFormaPagPrazoPag;
    }

}
