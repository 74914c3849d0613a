/*
 * Persists return headers in TB_DEVOLUCOES, with one row per order number. A caller sets the DTO
 * with setDevolucao, then calls insert, update, delete or check. Each of these dereferences that
 * field directly, so using them before the setter throws NullPointerException. The return date is
 * stored as text in the pattern yyyy-MM-dd, so any time of day on the DTO's date is not kept.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DevolucaoBase;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

public class DevolucaoDAO extends ClasseDAO{

    /**
     * There is no getter; the four persistence methods read this field directly.
     */
    private DevolucaoBase devolucao;

    public DevolucaoDAO(BancoDeDados bancoDeDados){
        // The row is identified by NUMERO_PEDIDO alone, so the count query filters on that column
        // only.
        super("TB_DEVOLUCOES", "SELECT COUNT(*) AS QTD FROM TB_DEVOLUCOES WHERE NUMERO_PEDIDO = ? ",bancoDeDados);
    }

    @Override
    public void insert(){
        // A new formatter is built on each call; only year, month and day reach the DATA column.
        SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
        ContentValues cv = new ContentValues();
        cv.put("CODCLIENTE", devolucao.getCodCliente());
        cv.put("MOTIVO", devolucao.getMotivo());
        cv.put("NUMERO_NF", devolucao.getNumeroNF());
        cv.put("NUMERO_PEDIDO", devolucao.getNumeroPedido());
        cv.put("RAZAO_SOCIAL", devolucao.getRazaoSocial());
        cv.put("DATA", sdf.format(devolucao.getData()));
        super.getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void update(){
        SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
        // NUMERO_PEDIDO is left out of the values because it is the where key, so update never
        // moves a row to another order number.
        ContentValues cv = new ContentValues();
        cv.put("CODCLIENTE", devolucao.getCodCliente());
        cv.put("MOTIVO", devolucao.getMotivo());
        cv.put("NUMERO_NF", devolucao.getNumeroNF());
        cv.put("RAZAO_SOCIAL", devolucao.getRazaoSocial());
        cv.put("DATA", sdf.format(devolucao.getData()));
        this.getBancoDeDados().update(NOME_TABELA, cv, " NUMERO_PEDIDO = ? ", devolucao.getNumeroPedido());
    }

    @Override
    public void delete(){
        // Removes every row whose order number matches, which is at most one as long as rows are
        // created only when check returns true.
        super.getBancoDeDados().delete(NOME_TABELA, " NUMERO_PEDIDO = ? ", devolucao.getNumeroPedido());
    }

    @Override
    protected boolean check() {
        // The order number is the only bound argument, matching the constructor's single
        // placeholder.
        Cursor result = this.getBancoDeDados().select(SQL_CHECK, devolucao.getNumeroPedido());
        result.moveToFirst();
        int qtd = result.getInt(result.getColumnIndexOrThrow("QTD"));
        // A count of 0 gives true, meaning no return exists yet for this order number.
        boolean empty = qtd <= 0;
        result.close();
        return empty;
    }

    public void setDevolucao(br.com.calleria.dto.DevolucaoBase devolucao){
        this.devolucao = devolucao;
    }
}
