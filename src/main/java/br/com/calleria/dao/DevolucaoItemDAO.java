/*
 * Persists return line items in TB_DEVOLUCOES_ITENS, keyed by the pair of order number and product
 * code. A caller sets the item DTO with setDevolucaoItem, then calls insert, update, delete or
 * check. All four read the field directly and bind the key in order-number-then-product order.
 * check counts rows matching that pair and returns true when there are none.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DevolucaoItemBase;

public class DevolucaoItemDAO extends ClasseDAO {

    private DevolucaoItemBase devolucaoItem;

    public DevolucaoItemDAO(BancoDeDados bancoDeDados){
        // Placeholders come in order-number, product-code order, and check passes its arguments in
        // the same order.
        super("TB_DEVOLUCOES_ITENS", "SELECT COUNT(*) AS QTD FROM TB_DEVOLUCOES_ITENS WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? ",bancoDeDados);
    }

    @Override
    public void insert(){
        ContentValues cv = new ContentValues();
        cv.put("CODPRODUTO", devolucaoItem.getCodProduto());
        cv.put("DESCRICAO", devolucaoItem.getDescricao());
        cv.put("QUANTIDADE", devolucaoItem.getQuantidade());
        cv.put("NUMERO_PEDIDO", devolucaoItem.getNumeroPedido());
        super.getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void update(){
        // Key columns are included in the values, but they equal the where arguments, so the row's
        // key is rewritten with the same codes and stays unchanged.
        ContentValues cv = new ContentValues();
        cv.put("CODPRODUTO", devolucaoItem.getCodProduto());
        cv.put("DESCRICAO", devolucaoItem.getDescricao());
        cv.put("QUANTIDADE", devolucaoItem.getQuantidade());
        cv.put("NUMERO_PEDIDO", devolucaoItem.getNumeroPedido());
        // Both key parts must match, so one product line of one order is updated rather than all
        // lines of that order.
        this.getBancoDeDados().update(NOME_TABELA, cv, " NUMERO_PEDIDO = ? AND CODPRODUTO = ?", devolucaoItem.getNumeroPedido(), devolucaoItem.getCodProduto());
    }

    @Override
    public void delete(){
        // Deleting by both columns removes a single product line and leaves the order's other
        // items in place.
        super.getBancoDeDados().delete(NOME_TABELA, " NUMERO_PEDIDO = ? AND CODPRODUTO = ?", devolucaoItem.getNumeroPedido(), devolucaoItem.getCodProduto());
    }

    @Override
    protected boolean check() {
        // Argument order must follow the placeholders: order number first, then product code.
        Cursor result = this.getBancoDeDados().select(SQL_CHECK, devolucaoItem.getNumeroPedido(), devolucaoItem.getCodProduto());
        result.moveToFirst();
        // For example, if that product already exists on that order, COUNT gives 1 and check
        // returns false.
        int qtd = result.getInt(result.getColumnIndexOrThrow("QTD"));
        // se a quantidade for 0, significa que ainda nao existe
        // o registro, podendo então ser inserido
        boolean empty = qtd <= 0;
        result.close();
        return empty;
    }

    public void setDevolucaoItem(br.com.calleria.dto.DevolucaoItemBase devolucaoItem){
        this.devolucaoItem = devolucaoItem;
    }
}
