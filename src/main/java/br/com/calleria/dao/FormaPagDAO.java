/*
 * Persists payment methods in TB_FORMASPAG, keyed by CODFORMAPAG, with a description and two value
 * columns. A caller sets the DTO with setFormaPag, then calls insert, update, delete or check. All
 * four read the shared DTO through getFormaPag. check counts rows with the payment method code and
 * returns true when there are none.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.FormaPagBase;

public class FormaPagDAO extends ClasseDAO {

    /**
     * Read by every persistence method; if it is unset, those methods throw NullPointerException.
     */
    private FormaPagBase formaPag;

    public FormaPagDAO(BancoDeDados bancoDeDados){
        // The single placeholder is the payment method code, which check binds from the DTO.
        super("TB_FORMASPAG", "SELECT COUNT(*) AS QTD FROM TB_FORMASPAG WHERE CODFORMAPAG = ? ",bancoDeDados);
    }

    @Override
    public void insert(){
        ContentValues cv = new ContentValues();

        // The code is written only on insert; update, delete and check use it solely as the
        // filter.
        cv.put("CODFORMAPAG", getFormaPag().getCodFormaPag());
        cv.put("DESCRICAO", getFormaPag().getDescricao());
        cv.put("VALOR_MINIMO_PEDIDO", getFormaPag().getValorMinimoPedido());
        cv.put("VALOR_BOLETO_POR_PARCELA", getFormaPag().getValorBoletoPorParcela());

        this.getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void update(){
        // The three non-key columns are all rewritten from the DTO, so the DTO must carry their
        // current values, not just the ones that changed.
        ContentValues cv = new ContentValues();

        cv.put("DESCRICAO", getFormaPag().getDescricao());
        cv.put("VALOR_MINIMO_PEDIDO", getFormaPag().getValorMinimoPedido());
        cv.put("VALOR_BOLETO_POR_PARCELA", getFormaPag().getValorBoletoPorParcela());

        // Filtering by code alone matches at most one row, provided rows are inserted only when
        // check returns true.
        this.getBancoDeDados().update(NOME_TABELA,cv,"CODFORMAPAG = ? ",getFormaPag().getCodFormaPag());
    }

    @Override
    public void delete(){
        this.getBancoDeDados().delete(NOME_TABELA,"CODFORMAPAG = ? ",getFormaPag().getCodFormaPag());
    }

    @Override
    protected boolean check() {
        // fazemos o select para verificar se já existe o registro
        Cursor result = this.getBancoDeDados().select(SQL_CHECK, getFormaPag().getCodFormaPag());
        result.moveToFirst();
        // QTD is the constructor's alias; a count of 0 returns true, a count of 1 returns false.
        int qtd = result.getInt(result.getColumnIndexOrThrow("QTD"));
        // se a quantidade for 0, significa que ainda nao existe
        // o registro, podendo então ser inserido
        boolean empty = qtd <= 0;
        result.close();
        return empty;
    }

    public br.com.calleria.dto.FormaPagBase getFormaPag() {
        return formaPag;
    }

    public void setFormaPag(br.com.calleria.dto.FormaPagBase formapag) {
        this.formaPag = formapag;
    }
}
