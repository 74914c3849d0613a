/*
 * Loads the item lines of one return from TB_DEVOLUCOES_ITENS by order number into
 * DevolucaoItemBase objects; an order with no items yields an empty list, and the cursor is closed
 * before returning.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DevolucaoItemBase;

import java.util.ArrayList;
import java.util.List;

public class DevolucoesItens {
	
	public static List<DevolucaoItemBase> getByNumeroPedido(BancoDeDados banco, String numeroPedido){
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT * FROM ");
		sql.append(" TB_DEVOLUCOES_ITENS ");
		sql.append(" WHERE ");
		sql.append(" NUMERO_PEDIDO = ? ");
		Cursor cursor = banco.select(sql.toString(), numeroPedido);
		List<DevolucaoItemBase> lista = new ArrayList<DevolucaoItemBase>();
		// The query has no ORDER BY, so items arrive in whatever order SQLite returns them; every
		// row is visited from the start.
		while(cursor.moveToNext()){
			DevolucaoItemBase item = new DevolucaoItemBase();
			item.setCodProduto(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")));
			item.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO")));
			item.setNumeroPedido(cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_PEDIDO")));
			item.setQuantidade(cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE")));
			lista.add(item);
		}
		cursor.close();
		return lista;
	}
	
}
