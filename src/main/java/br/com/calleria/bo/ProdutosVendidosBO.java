/*
 * Sums the ordered quantity per product across the items of orders whose STATUS is 0 or 1,
 * returning one row per product and sorted by code; the caller closes the cursor.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

public class ProdutosVendidosBO {

	public static Cursor getProdutosVendidos(BancoDeDados banco) {
		// The grouping also uses DESCRICAO_PRODUTO, so one code stored under two descriptions
		// gives two rows.
		String sql = "SELECT "
                   + "    CODPRODUTO, "
                   + "    DESCRICAO_PRODUTO, "
                   + "    SUM(QUANTIDADE_PEDIDO) AS QUANTIDADE "
                   + "FROM TB_PEDIDOS_ITENS A "
                   + " INNER JOIN TB_PEDIDOS B ON A.NUMERO_PEDIDO = B.NUMERO_PEDIDO "
                   + "WHERE B.STATUS IN (0,1) "
                   + "GROUP BY CODPRODUTO, DESCRICAO_PRODUTO "
                   + "ORDER BY CODPRODUTO ";
		
		return banco.select(sql);
	}
}
