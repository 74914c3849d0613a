/*
 * Stores sale items in TB_VENDAS_ITENS from the VendaItemBase last passed to setVendaItem. It
 * extends ClasseDAO and has no timestamp handling. insert writes the order number and product code
 * along with the item data, while update and delete find the row by that pair.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.VendaItemBase;

/**
 * DAO for TB_VENDAS_ITENS, keyed by NUMERO_PEDIDO and CODPRODUTO. setVendaItem must be called
 * before any operation.
 */
public class VendaItemDAO extends ClasseDAO {

	/**
	 * Null until setVendaItem is called, and every operation reads it.
	 */
	private VendaItemBase vendaItem;

	public VendaItemDAO(BancoDeDados bancoDeDados) {
		super("TB_VENDAS_ITENS", "SELECT COUNT(*) AS QTD FROM TB_VENDAS_ITENS WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? ", bancoDeDados);
	}

	@Override
	protected boolean check() {
		// The arguments follow the placeholder order of the check query, order number first and
		// product code second.
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, getVendaItem().getNumeroPedido(), getVendaItem().getCodProduto());
		cursor.moveToFirst();
		int qtd = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
		cursor.close();
		// True when the item is not stored yet.
		return qtd <= 0;
	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("NUMERO_PEDIDO", getVendaItem().getNumeroPedido());
		values.put("CODPRODUTO", getVendaItem().getCodProduto());
		values.put("PRODUTO", getVendaItem().getProduto());
		values.put("QUANTIDADE", getVendaItem().getQuantidade());
		values.put("PRECO", getVendaItem().getPreco());
		values.put("PERCENTUAL_COMISSAO", getVendaItem().getPercentualComissao());
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		// Only non-key columns are set, because the row is found by NUMERO_PEDIDO and CODPRODUTO,
		// so neither can be changed through update.
		ContentValues values = new ContentValues();
		values.put("PRODUTO", getVendaItem().getProduto());
		values.put("QUANTIDADE", getVendaItem().getQuantidade());
		values.put("PRECO", getVendaItem().getPreco());
		values.put("PERCENTUAL_COMISSAO", getVendaItem().getPercentualComissao());
		getBancoDeDados().update(NOME_TABELA, values, "NUMERO_PEDIDO = ? AND CODPRODUTO = ? ", getVendaItem().getNumeroPedido(), getVendaItem().getCodProduto());
	}

	@Override
	public void delete() {
		getBancoDeDados().delete(NOME_TABELA, "NUMERO_PEDIDO = ? AND CODPRODUTO = ? ", getVendaItem().getNumeroPedido(), getVendaItem().getCodProduto());
	}

	public VendaItemBase getVendaItem() {
		return vendaItem;
	}

	public void setVendaItem(VendaItemBase vendaItem) {
		this.vendaItem = vendaItem;
	}
}
