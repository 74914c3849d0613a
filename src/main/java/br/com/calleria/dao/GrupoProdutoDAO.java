/*
 * Maps one product group object, held in grupoProduto, onto TB_GRUPOSPRODUTOS rows identified by
 * CODGRUPOPRODUTO. The object must be set before insert, update, delete or check, because each
 * reads the group code from it.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.GrupoProdutoBase;

public class GrupoProdutoDAO extends ClasseDAO
{
	public GrupoProdutoBase grupoProduto;
	
	public GrupoProdutoDAO(BancoDeDados banco)
	{
		// The query's one placeholder is the product group code, which check supplies.
		super("TB_GRUPOSPRODUTOS", "SELECT COUNT(*) AS QTD  FROM TB_GRUPOSPRODUTOS WHERE CODGRUPOPRODUTO = ? ", banco);
	}
	
	@Override
	public void insert()
	{
		ContentValues values = new ContentValues();
		values.put("CODGRUPOPRODUTO", this.getGrupoProduto().getCodGrupoProduto());
		values.put("DESCRICAO", this.getGrupoProduto().getDescricao());
		
		this.getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update()
	{
		ContentValues values = new ContentValues();
		// DESCRICAO is the only column rewritten, and the code selects the row.
		values.put("DESCRICAO", this.getGrupoProduto().getDescricao());
		
		this.getBancoDeDados().update(NOME_TABELA, values, "CODGRUPOPRODUTO = ? ", this.getGrupoProduto().getCodGrupoProduto());
	}

	@Override
	public void delete()
	{
		this.getBancoDeDados().delete(NOME_TABELA, "CODGRUPOPRODUTO = ? ", this.getGrupoProduto().getCodGrupoProduto());
	}
	
	@Override
	protected boolean check()
	{
		// Starts as true and becomes false when QTD is positive, so a code that is already stored
		// yields false.
		boolean check = true;
		Cursor c = this.getBancoDeDados().select(SQL_CHECK, this.getGrupoProduto().getCodGrupoProduto());
		
		c.moveToFirst();
		
		// QTD must be read while the cursor is still open.
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		
		if(qtd > 0)
		{
			check = false;
		}

		c.close();
		
		return check;
	}

	public GrupoProdutoBase getGrupoProduto()
	{
		return grupoProduto;
	}

	public void setGrupoProduto(GrupoProdutoBase grupoProduto)
	{
		this.grupoProduto = grupoProduto;
	}
	
}
