package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DevolucaoItemBase;

/**
 * Return line items keyed by the pair NUMERO_PEDIDO, CODPRODUTO: one row per product within a
 * returned order.
 */
public class DevolucaoItemDAO extends ClasseDAO {

    private DevolucaoItemBase devolucao;

    public DevolucaoItemDAO(BancoDeDados bancoDeDados){
        super("TB_DEVOLUCOES_ITENS", "SELECT COUNT(*) AS QTD FROM TB_DEVOLUCOES_ITENS WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? ",bancoDeDados);
    }

    @Override
    public void insert(){
        // setDevolucaoItem must be called first; the field is used directly and is null until
        // then.
        ContentValues cv = new ContentValues();
        cv.put("CODPRODUTO", devolucao.getCodProduto());
        cv.put("DESCRICAO", devolucao.getDescricao());
        cv.put("QUANTIDADE", devolucao.getQuantidade());
        cv.put("NUMERO_PEDIDO", devolucao.getNumeroPedido());
        super.getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void update(){
        ContentValues cv = new ContentValues();
        // The key columns are written back with the same values used in the WHERE clause, so an
        // update never moves the item to another order or product.
        cv.put("CODPRODUTO", devolucao.getCodProduto());
        cv.put("DESCRICAO", devolucao.getDescricao());
        cv.put("QUANTIDADE", devolucao.getQuantidade());
        cv.put("NUMERO_PEDIDO", devolucao.getNumeroPedido());
        this.getBancoDeDados().update(NOME_TABELA, cv, " NUMERO_PEDIDO = ? AND CODPRODUTO = ?", devolucao.getNumeroPedido(), devolucao.getCodProduto());
    }

    @Override
    public void delete(){
        super.getBancoDeDados().delete(NOME_TABELA, " NUMERO_PEDIDO = ? AND CODPRODUTO = ?", devolucao.getNumeroPedido(), devolucao.getCodProduto());
    }

    @Override
    protected boolean check() {
        // The arguments follow the placeholder order: order number, then product code.
        Cursor result = this.getBancoDeDados().select(SQL_CHECK, devolucao.getNumeroPedido(), devolucao.getCodProduto());
        result.moveToFirst();
        int qtd = result.getInt(result.getColumnIndexOrThrow("QTD"));
        // se a quantidade for 0, significa que ainda nao existe
        // o registro, podendo então ser inserido
        boolean empty = qtd <= 0;
        result.close();
        return empty;
    }

    public void setDevolucaoItem(br.com.calleria.dto.DevolucaoItemBase devolucao){
        this.devolucao = devolucao;
    }
}
