/*
 * Maps one customer group object, set through setGrupoCliente, onto rows of TB_GRUPOSCLIENTES
 * identified by CODGRUPOCLIENTE. The object must be set before insert, update, delete or check,
 * because each of them reads the group code, and insert and update also read the description.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.GrupoClienteBase;

public class GrupoClienteDAO extends ClasseDAO
{
	private GrupoClienteBase grupoCliente;
	
	public GrupoClienteDAO(BancoDeDados banco)
	{
		// The count query has a single placeholder, the group code, which check supplies.
		super("TB_GRUPOSCLIENTES", "SELECT COUNT(*) AS QTD FROM TB_GRUPOSCLIENTES WHERE CODGRUPOCLIENTE = ? ", banco);
	}

	@Override
	public void insert()
	{
		ContentValues values = new ContentValues();
		values.put("CODGRUPOCLIENTE", this.getGrupoCliente().getCodGrupoCliente());
		values.put("DESCRICAO", this.getGrupoCliente().getDescricao());
		
		this.getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update()
	{
		ContentValues values = new ContentValues();
		// Only the description is written, because the code is the key the WHERE clause matches
		// on.
		values.put("DESCRICAO", this.getGrupoCliente().getDescricao());
		
		this.getBancoDeDados().update(NOME_TABELA, values, "CODGRUPOCLIENTE = ? ", this.getGrupoCliente().getCodGrupoCliente());
	}

	@Override
	public void delete()
	{
		this.getBancoDeDados().delete(NOME_TABELA, "CODGRUPOCLIENTE = ? ", this.getGrupoCliente().getCodGrupoCliente());
	}

	@Override
	protected boolean check()
	{
		// Starts as true and turns false once the count shows the code already exists. For
		// example, a QTD of 1 returns false and a QTD of 0 returns true.
		boolean check = true;
		Cursor c = getBancoDeDados().select(SQL_CHECK, this.getGrupoCliente().getCodGrupoCliente());
		
		c.moveToFirst();
		
		// QTD is read before close, since a closed cursor can no longer be read.
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		if(qtd > 0)
		{
			check = false;
		}
		
		c.close();
		
		return check;
	}

	public GrupoClienteBase getGrupoCliente()
	{
		return grupoCliente;
	}

	public void setGrupoCliente(GrupoClienteBase grupoCliente)
	{
		this.grupoCliente = grupoCliente;
	}
}
