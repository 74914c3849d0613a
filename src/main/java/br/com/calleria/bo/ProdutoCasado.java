/*
 * Lists the secondary products linked to a primary product in TB_PRODUTOS_CASADO as "(code)
 * description" strings. Only those that Produtos.isDisponivel accepts for the given collection,
 * situation and product type are kept.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

import java.util.ArrayList;
import java.util.List;

public class ProdutoCasado {


	public static List<String> getProdutosCasados(BancoDeDados banco,
			String produtoPai, String codColecao, String codSituacao,
			String codTipoProduto) {
		String sql = "SELECT "
				+ "     A.CODPRODUTO_SECUNDARIO, \t"
				+ "   B.DESCRICAO AS DESCRICAO "
				+ "FROM TB_PRODUTOS_CASADO A, "
				+ "    TB_PRODUTOS B "
				+ "WHERE A.CODPRODUTO_SECUNDARIO = B.CODPRODUTO "
				+ "  AND A.CODPRODUTO_PRINCIPAL = ? ";
		Cursor resultado = banco.select(sql, produtoPai);

		List<String> produtos = new ArrayList<String>();
		// moveToNext from the start visits every row, and an empty result gives an empty list.
		while (resultado.moveToNext()) {
			String codProduto = resultado.getString(resultado
					.getColumnIndexOrThrow("CODPRODUTO_SECUNDARIO"));
			String linhaTexto = "("
					+ codProduto
					+ ") "
					+ resultado.getString(resultado
							.getColumnIndexOrThrow("DESCRICAO"));

			// Availability is tried with the last argument 0 through 4 in order, stopping at the
			// first true, so a product passes if any of the five calls accepts it.
			boolean existeProduto = Produtos.isDisponivel(banco, codProduto, codColecao, codSituacao, codTipoProduto, 0);
			if (!existeProduto)
				existeProduto = Produtos.isDisponivel(banco, codProduto, codColecao, codSituacao, codTipoProduto, 1);
			if (!existeProduto)
				existeProduto = Produtos.isDisponivel(banco, codProduto, codColecao, codSituacao, codTipoProduto, 2);
			if (!existeProduto)
				existeProduto = Produtos.isDisponivel(banco, codProduto, codColecao, codSituacao, codTipoProduto, 3);
			if (!existeProduto)
				existeProduto = Produtos.isDisponivel(banco, codProduto, codColecao, codSituacao, codTipoProduto, 4);
			
						
			// Checking the label with contains skips repeats, so a secondary product linked twice
			// appears once; list order follows the cursor.
			if (existeProduto && !produtos.contains(linhaTexto)){
				produtos.add(linhaTexto);
			}

		}
		resultado.close();
		return produtos;
	}

}
