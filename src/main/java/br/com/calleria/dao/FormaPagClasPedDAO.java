/*
 * Keeps one link between a payment method and an order classification in TB_FORMASPAG_CLASPED,
 * identified by the pair CODFORMAPAG and CODCLASSIFICACAOPED. A caller sets the DTO with
 * setFormaPagClasPed, then calls insert, delete or check. All three read both codes from that
 * shared DTO. check counts rows with that pair and returns true when there are none.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.FormaPagClasPedBase;

public class FormaPagClasPedDAO extends ClasseRelacionamentoDAO{

    /**
     * Holds both key codes; it must be set before insert, delete or check runs.
     */
    private FormaPagClasPedBase formaPagClasPed;

    public FormaPagClasPedDAO(BancoDeDados pBancoDeDados) {
        // Placeholders come in payment method code, classification code order, and check binds in
        // the same order.
        super("TB_FORMASPAG_CLASPED",
                "Select Count(*) As QTD From TB_FORMASPAG_CLASPED Where CODFORMAPAG = ? And CODCLASSIFICACAOPED = ?", pBancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues cv = new ContentValues();

        cv.put("CODFORMAPAG"         ,getFormaPagClasPed().getCodFormaPag());
        cv.put("CODCLASSIFICACAOPED" ,getFormaPagClasPed().getCodClassificacaoPed());

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void delete() {
        // The array order must match the where clause: payment method code first, then
        // classification code.
        String[] chave = new String[]{
                getFormaPagClasPed().getCodFormaPag(),
                getFormaPagClasPed().getCodClassificacaoPed()
        };

        this.getBancoDeDados().delete(NOME_TABELA,"CODFORMAPAG = ? AND CODCLASSIFICACAOPED = ?",chave);
    }

    @Override
    protected boolean check() {
        boolean empty = true;
        // Built in the same order as the count query's placeholders.
        String[] chave = new String[]{
                getFormaPagClasPed().getCodFormaPag(),
                getFormaPagClasPed().getCodClassificacaoPed()
        };
        // fazemos o select para verificar se já existe o registro
        Cursor result = this.getBancoDeDados().select(SQL_CHECK, chave);
        // COUNT(*) yields a single row, so the first row holds the count.
        result.moveToFirst();
        // QTD must match the alias in the constructor's query; for example, an existing pair gives
        // 1, so check returns false.
        int qtd = result.getInt(result.getColumnIndexOrThrow("QTD"));
        // se a quantidade for 0, significa que ainda nao existe
        // o registro, podendo então ser inserido
        empty = qtd <= 0;
        result.close();
        return empty;
    }

    public FormaPagClasPedBase getFormaPagClasPed(){
        return this.formaPagClasPed;
    }

    public void setFormaPagClasPed(FormaPagClasPedBase pFormaPagClasPed){
        this.formaPagClasPed =  pFormaPagClasPed;
    }

}
