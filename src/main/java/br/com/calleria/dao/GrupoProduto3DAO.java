/*
 * Maps one level-3 product group object, held in grupoProduto, onto TB_GRUPOSPRODUTOS_3 rows
 * identified by CODGRUPOPRODUTO_3. The object must be set before any write or check, because every
 * method takes its code from it.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.GrupoProduto3Base;

public class GrupoProduto3DAO extends ClasseDAO
{
	public GrupoProduto3Base grupoProduto;
	
	public GrupoProduto3DAO(BancoDeDados banco)
	{
		// The single placeholder takes the level-3 group code from check.
		super("TB_GRUPOSPRODUTOS_3", "SELECT COUNT(*) AS QTD  FROM TB_GRUPOSPRODUTOS_3 WHERE CODGRUPOPRODUTO_3 = ? ", banco);
	}
	
	@Override
	public void insert()
	{
		ContentValues values = new ContentValues();
		values.put("CODGRUPOPRODUTO_3", this.getGrupoProduto().getCodGrupoProduto());
		values.put("DESCRICAO", this.getGrupoProduto().getDescricao());
		
		this.getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update()
	{
		ContentValues values = new ContentValues();
		// Only the description is updated. The code is used to find the row.
		values.put("DESCRICAO", this.getGrupoProduto().getDescricao());
		
		this.getBancoDeDados().update(NOME_TABELA, values, "CODGRUPOPRODUTO_3 = ? ", this.getGrupoProduto().getCodGrupoProduto());
	}
	
	@Override
	public void delete()
	{
		this.getBancoDeDados().delete(NOME_TABELA, "CODGRUPOPRODUTO_3 = ? ", this.getGrupoProduto().getCodGrupoProduto());
	}
	
	@Override
	protected boolean check()
	{
		// Returns true when the count is 0 and false for any higher count. For example, a count of
		// 2 also gives false.
		boolean check = true;
		
		Cursor c = this.getBancoDeDados().select(SQL_CHECK, this.getGrupoProduto().getCodGrupoProduto());
		
		c.moveToFirst();
		
		// QTD is taken before close.
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		if(qtd > 0)
		{
			check = false;
		}

		c.close();
		
		return check;
	}

	public GrupoProduto3Base getGrupoProduto()
	{
		return grupoProduto;
	}

	public void setGrupoProduto(GrupoProduto3Base grupoProduto)
	{
		this.grupoProduto = grupoProduto;
	}
	
}
