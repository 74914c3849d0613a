/*
 * Stores product-client suggestion pairs in TB_SUGESTOES_PRODUTOS_CLIENTES, where a row is
 * identified by CODPRODUTO together with CODCLIENTE. It extends ClasseRelacionamentoDAO and
 * defines no update, so a pair is only added, removed or checked.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.SugestaoProdutoClienteBase;

public class SugestaoProdutoClienteDAO extends ClasseRelacionamentoDAO {

	private SugestaoProdutoClienteBase sugestaoProdutoCliente;

	public SugestaoProdutoClienteDAO(BancoDeDados bancoDeDados) {
		super("TB_SUGESTOES_PRODUTOS_CLIENTES",
			  "SELECT COUNT(*) AS QTD FROM TB_SUGESTOES_PRODUTOS_CLIENTES WHERE CODPRODUTO = ? AND CODCLIENTE = ? ",
			  bancoDeDados
			  );
	}
	
	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODPRODUTO", 		  getSugestaoProdutoCliente().getCodProduto());
		values.put("CODCLIENTE",		  getSugestaoProdutoCliente().getCodCliente());
		
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void delete() {
		// codProduto is turned into text with String.valueOf. The array order must follow the
		// placeholders: product first, then client.
		String[] idtabelas = { String.valueOf(getSugestaoProdutoCliente().getCodProduto()), getSugestaoProdutoCliente().getCodCliente() };
		getBancoDeDados().delete(NOME_TABELA, "CODPRODUTO = ? AND CODCLIENTE = ?", idtabelas);
	}

	@Override
	protected boolean check() {
		String[] idtabelas = { String.valueOf(getSugestaoProdutoCliente().getCodProduto()), getSugestaoProdutoCliente().getCodCliente() };
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, idtabelas);
		cursor.moveToFirst();
		// True only when no row has this exact pair; the same product paired with another client
		// does not count.
		boolean ok = cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) <= 0;
		cursor.close();
		return ok;
	}

	public SugestaoProdutoClienteBase getSugestaoProdutoCliente() {
		return sugestaoProdutoCliente;
	}

	public void setSugestaoProdutoCliente(SugestaoProdutoClienteBase sugestaoProdutoCliente) {
		this.sugestaoProdutoCliente = sugestaoProdutoCliente;
	}
	
}
