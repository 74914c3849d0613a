/*
 * Returns the observation rows of one product from TB_PRODUTOS_OBSERVACOES, ordered by NUMERO,
 * through the BancoDeDados given at construction; the caller closes the cursor.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoObservacaoBase;

public class ProdutosObservacoes extends ProdutoObservacaoBase {

	private BancoDeDados banco;

	public ProdutosObservacoes(BancoDeDados banco) {
		this.banco = banco;
	}

	public Cursor getAllByProduto(String codProduto) {
		return this.banco
				.select("SELECT * FROM TB_PRODUTOS_OBSERVACOES WHERE CODPRODUTO = ? ORDER BY NUMERO", codProduto);
	}
}
