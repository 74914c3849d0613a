/*
 * Reads and maintains TB_PRODUTOS_FOTOS rows keyed by FOTO, NOME_ARQUIVO and SEQUENCIAL. A static
 * retornar lists every row. An instance wraps a BancoDeDados and works on the ProdutosFotosBase
 * given to setProdutosFotos, which check, insert and update all read, so it must be set before
 * those calls. Each write stamps DATA_HORA_ATUALIZACAO with the caller's value, and delete removes
 * every row whose stamp differs. Calling delete with the stamp used for a whole sync pass
 * therefore drops rows that pass did not write.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutosFotosBase;
import br.com.calleria.util.Formatter;

public class ProdutosFotos {

	private BancoDeDados banco;
	ProdutosFotosBase produtosFotosBase;

	public ProdutosFotosBase getProdutosFotos() {
		return produtosFotosBase;
	}

	public void setProdutosFotos(ProdutosFotosBase produtosFotosBase) {
		this.produtosFotosBase = produtosFotosBase;
	}

	/**
	 * The cursor comes back already moved to its first row, and the result of moveToFirst is
	 * ignored, so an empty table yields a cursor with no current row; the caller must close it.
	 */
	public static Cursor retornar(BancoDeDados db) {

		String sql = "SELECT A.FOTO,"
				+ "                       A.NOME_ARQUIVO,"
				+ "                       A.SEQUENCIAL,"
				+ "                       A.DATA_HORA"
				+ "                FROM TB_PRODUTOS_FOTOS A ";

		Cursor query = db.select(sql);
		query.moveToFirst();
		return query;

	}

	public ProdutosFotos(BancoDeDados banco) {

		this.banco = banco;

	}
	
	public boolean check() {
		
		// SEQUENCIAL is bound as its string form because the select arguments here are strings.
		Cursor q = banco.select("SELECT COUNT(*) AS QTD FROM TB_PRODUTOS_FOTOS WHERE FOTO = ? AND "
				  + "  NOME_ARQUIVO = ?  AND "
				  + "  SEQUENCIAL = ? ", 
				  getProdutosFotos().getFoto(),
				  getProdutosFotos().getNomeArquivo(),
				  String.valueOf(getProdutosFotos().getSequencial()));

		q.moveToFirst();

		// COUNT(*) always returns exactly one row, so the cursor has a row to read; any count
		// above zero means the key already exists.
		boolean exists = (q.getInt(q.getColumnIndexOrThrow("QTD")) > 0) ? true
				: false;
		q.close();
		
    	Log.i("Catalogo.check", String.valueOf(exists));		

		return exists;

	}
	
	public boolean isExisteDados() {
		
		// Counts the whole table with no filter, so any photo row at all makes this true.
		Cursor q = banco.select("SELECT COUNT(*) AS QTD FROM TB_PRODUTOS_FOTOS"); 

		q.moveToFirst();

		boolean exists = (q.getInt(q.getColumnIndexOrThrow("QTD")) > 0) ? true
				: false;
		q.close();
		
    	Log.i("Catalogo.isExisteDados", String.valueOf(exists));		

		return exists;

	}	

	public void insert(String dataHoraAtualizacao) {

		ContentValues values = new ContentValues();
		values.put("FOTO", getProdutosFotos().getFoto());
		values.put("NOME_ARQUIVO", getProdutosFotos().getNomeArquivo());
		values.put("SEQUENCIAL", getProdutosFotos().getSequencial());
		values.put("DATA_HORA", Formatter.sdfDateTimeBanco.format(getProdutosFotos().getDatahora()));
		values.put("PRINCIPAL", getProdutosFotos().isPrincipal());
		values.put("NOVA", getProdutosFotos().isNova());
		values.put("DATA_HORA_ATUALIZACAO", dataHoraAtualizacao);

		// Nothing here checks for duplicates; call check() first to choose between insert and
		// update.
		this.banco.insert("TB_PRODUTOS_FOTOS", values);

	}
	
	public void update(String dataHoraAtualizacao) {

		ContentValues values = new ContentValues();
		values.put("PRINCIPAL", getProdutosFotos().isPrincipal());
		values.put("NOVA", getProdutosFotos().isNova());
		values.put("DATA_HORA", Formatter.sdfDateTimeBanco.format(getProdutosFotos().getDatahora()));
		values.put("DATA_HORA_ATUALIZACAO", dataHoraAtualizacao);
		
		// Only the flags, DATA_HORA and the stamp change, while the three key columns stay as they
		// are; if no row matches, nothing is written and no insert happens.
		this.banco.update("TB_PRODUTOS_FOTOS", values,
						  " FOTO = ? AND "
						+ "NOME_ARQUIVO = ? AND "
						+ "SEQUENCIAL = ? ",
				getProdutosFotos().getFoto(),
				getProdutosFotos().getNomeArquivo(),
				String.valueOf(getProdutosFotos().getSequencial()));

	}

	public void delete(String dataHoraAtualizacao) {

		Log.i("ApagandoFotos", "Apagando lista de fotos no banco de dados"+dataHoraAtualizacao);
		
		// Rows whose DATA_HORA_ATUALIZACAO is NULL survive, because a SQL comparison with NULL is
		// never true.
		this.banco.delete("TB_PRODUTOS_FOTOS", "DATA_HORA_ATUALIZACAO <> ? ", dataHoraAtualizacao);
	}
}
