/*
 * Stores links between a product classification code and a product code in
 * TB_CLASSIFICACAOPROD_PROD, using the pair as the key. insert, delete and check all read the held
 * classificacaoProdProdutoBase, which must be set first. The two codes are always passed
 * classification first, product second, matching the placeholder order.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClassificacaoProdProdutoBase;

public class ClassificacaoProdProdutoDAO extends ClasseRelacionamentoDAO {
	private ClassificacaoProdProdutoBase classificacaoProdProdutoBase;

	public ClassificacaoProdProdutoDAO(BancoDeDados pBanco) {
		super("TB_CLASSIFICACAOPROD_PROD",
				"SELECT COUNT(*) as QTD FROM TB_CLASSIFICACAOPROD_PROD WHERE CODCLASSIFICACAOPROD = ?  AND CODPRODUTO = ? ",
				pBanco);

	}

	public ClassificacaoProdProdutoBase getClassificacaoProdProdutoBase() {
		return classificacaoProdProdutoBase;
	}

	public void setClassificacaoProdProdutoBase(
			ClassificacaoProdProdutoBase classificacaoProdProdutoBase) {
		this.classificacaoProdProdutoBase = classificacaoProdProdutoBase;
	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODCLASSIFICACAOPROD", classificacaoProdProdutoBase.getCodClassificacaoProd());
		values.put("CODPRODUTO", classificacaoProdProdutoBase.getCodProduto());
		getBancoDeDados().insert(NOME_TABELA, values);
	}	

	@Override
	public void delete() {
		// The argument order must follow the filter: the classification code, then the product
		// code.
		getBancoDeDados().delete(NOME_TABELA,"CODCLASSIFICACAOPROD = ? AND CODPRODUTO = ? ", classificacaoProdProdutoBase.getCodClassificacaoProd(), classificacaoProdProdutoBase.getCodProduto());
	}
	
	@Override
	protected boolean check() {
		boolean working = false;
		// Swapping these arguments would count the pair with the codes reversed, giving a wrong
		// answer for this link.
		Cursor result = getBancoDeDados().select(SQL_CHECK, classificacaoProdProdutoBase.getCodClassificacaoProd(), classificacaoProdProdutoBase.getCodProduto());
		result.moveToFirst();
		// True only when the pair is absent: a count of 0 gives true, 1 gives false.
		working = result.getInt(result.getColumnIndexOrThrow("QTD")) <= 0;
		result.close();
		return working;
	}
}
