/*
 * Maps a group–subgroup link object onto TB_GRUPOSCLIENTES_SUBGRUPO, where a row is identified by
 * the pair of subgroup code and group code rather than by one code. The object must be set through
 * setGrupoClienteSubgrupoBase before insert, update, delete or check. Each of them binds the two
 * codes in the same order, subgroup first and group second.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.GrupoClienteSubgrupoBase;

public class GrupoClienteSubgrupoDAO extends ClasseDAO
{
	private GrupoClienteSubgrupoBase grupoClienteSubgrupoBase;

	public GrupoClienteSubgrupoDAO(BancoDeDados banco)
	{
		// Placeholder order is subgroup code and then group code, and the arguments in check
		// follow that order.
		super("TB_GRUPOSCLIENTES_SUBGRUPO", "SELECT COUNT(*) AS QTD FROM TB_GRUPOSCLIENTES_SUBGRUPO WHERE CODSUBGRUPOCLIENTE = ? AND CODGRUPOCLIENTE = ? ", banco);
	}
	
	@Override
	public void insert()
	{
		ContentValues values = new ContentValues();
		
		values.put("CODSUBGRUPOCLIENTE", this.getGrupoClienteSubgrupoBase().getCodSubGrupoCliente());
		values.put("CODGRUPOCLIENTE", this.getGrupoClienteSubgrupoBase().getCodGrupoCliente());
		
		this.getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update()
	{
		ContentValues values = new ContentValues();
		
		// The two values written are the same two codes the WHERE clause matches on, so the
		// matched row keeps its key.
		values.put("CODSUBGRUPOCLIENTE", this.getGrupoClienteSubgrupoBase().getCodSubGrupoCliente());
		values.put("CODGRUPOCLIENTE", this.getGrupoClienteSubgrupoBase().getCodGrupoCliente());
		
		this.getBancoDeDados().update(NOME_TABELA, values, "CODSUBGRUPOCLIENTE = ? AND  CODGRUPOCLIENTE = ?", this.getGrupoClienteSubgrupoBase().getCodSubGrupoCliente(), this.getGrupoClienteSubgrupoBase().getCodGrupoCliente());
	}

	@Override
	public void delete()
	{
		// The arguments must follow the placeholder order, subgroup first and then group, or the
		// wrong pair is matched.
		this.getBancoDeDados().delete(NOME_TABELA, "CODSUBGRUPOCLIENTE = ? AND CODGRUPOCLIENTE = ? ", this.getGrupoClienteSubgrupoBase().getCodSubGrupoCliente(), this.getGrupoClienteSubgrupoBase().getCodGrupoCliente());
	}

	@Override
	protected boolean check()
	{
		// Returns true only when no row has this exact pair. A row with the same subgroup under
		// another group does not count.
		boolean check = true;
		
		Cursor c = this.getBancoDeDados().select(SQL_CHECK, this.getGrupoClienteSubgrupoBase().getCodSubGrupoCliente(), this.getGrupoClienteSubgrupoBase().getCodGrupoCliente());
		
		c.moveToFirst();
		
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		if(qtd > 0)
		{
			check = false;
		}
		
		// The cursor is closed after QTD has been read.
		c.close();
		
		return check;
	}

	public GrupoClienteSubgrupoBase getGrupoClienteSubgrupoBase()
	{
		return grupoClienteSubgrupoBase;
	}

	public void setGrupoClienteSubgrupoBase(GrupoClienteSubgrupoBase grupoClienteSubgrupoBase)
	{
		this.grupoClienteSubgrupoBase = grupoClienteSubgrupoBase;
	}

}
