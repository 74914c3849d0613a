/*
 * Maps one justification object onto TB_JUSTIFICATIVAS rows identified by CODJUSTIFICATIVA,
 * storing its description and type. The object must be set through setJustificativa before insert,
 * update, delete or check, because each takes the code from it.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.JustificativaBase;

public class JustificativaDAO extends ClasseDAO
{
	private JustificativaBase justificativa;
	
	public JustificativaDAO(BancoDeDados banco)
	{
		// The single placeholder is the justification code passed in by check.
		super("TB_JUSTIFICATIVAS", "SELECT COUNT(*) as QTD FROM TB_JUSTIFICATIVAS WHERE CODJUSTIFICATIVA = ? ", banco);
	}
	
	@Override
	public void insert()
	{
		ContentValues values = new ContentValues();

		values.put("CODJUSTIFICATIVA", this.getJustificativa().getCodJustificativa());
		values.put("DESCRICAO", this.getJustificativa().getDescricao());
		values.put("TIPO", this.getJustificativa().getTipo());

		this.getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update()
	{
		ContentValues valores = new ContentValues();

		// Both description and TIPO are rewritten, and the code stays the key that the WHERE
		// clause matches on.
		valores.put("DESCRICAO", this.getJustificativa().getDescricao());
		valores.put("TIPO", this.getJustificativa().getTipo());

		this.getBancoDeDados().update(NOME_TABELA, valores, "CODJUSTIFICATIVA = ? ", this.getJustificativa().getCodJustificativa());
	}

	@Override
	public void delete()
	{
		this.getBancoDeDados().delete(NOME_TABELA, "CODJUSTIFICATIVA = ? ", this.getJustificativa().getCodJustificativa());
	}
	
	@Override
	protected boolean check()
	{
		// Returns true only when the count is zero. Any existing row with the code, such as a
		// count of 1, gives false.
		boolean check = true;
		
		Cursor c = this.getBancoDeDados().select(SQL_CHECK, this.getJustificativa().getCodJustificativa());
		
		c.moveToFirst();
		
		// The count is read before close, since the cursor cannot be read after it.
		int qtd = c.getInt(c.getColumnIndexOrThrow("QTD"));
		if(qtd > 0)
		{
			check = false;
		}

		c.close();
		
		return check;
	}

	public JustificativaBase getJustificativa()
	{
		return justificativa;
	}

	public void setJustificativa(JustificativaBase justificativa)
	{
		this.justificativa = justificativa;
	}
}
