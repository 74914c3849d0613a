/*
 * Reads and updates received messages in TB_CORREIO_ENTRADA through the BancoDeDados handle passed
 * to the constructor. getAll returns a live Cursor, newest message first. The two counts split
 * rows by the LIDA flag, where 0 is unread and 1 is read. getByCodigo copies one row into a fresh
 * instance whose fields come from CorreioEntradaBase. marcarComoLida sets the flag and stamps the
 * read time, and excluirTodasLidas removes every row whose flag is 1.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.CorreioEntradaBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.Date;

public class CorreioEntrada extends CorreioEntradaBase {
	private BancoDeDados banco;
	public CorreioEntrada(BancoDeDados banco) {
		this.banco = banco;
	}
	/**
	 * The cursor is returned still open, so the caller owns it and must close it.
	 */
	public Cursor getAll(){
		return banco.select("SELECT * " +
							" FROM TB_CORREIO_ENTRADA " +
							" ORDER BY DATAHORA_MENSAGEM DESC ");
	}
	
	public int getCountNaoLidas(){
		Cursor c = banco.select("SELECT COUNT(*) AS CONT " +
							" FROM TB_CORREIO_ENTRADA " +
							" WHERE LIDA = 0 ");
		// COUNT(*) always yields exactly one row, so moveToFirst has a row to land on; an empty
		// table gives 0.
		c.moveToFirst();
		int cont = c.getInt(c.getColumnIndexOrThrow("CONT"));
		c.close();
		return cont;
	}
	
	/**
	 * Same query as getCountNaoLidas but for LIDA = 1; a row holding any other LIDA value falls
	 * into neither count.
	 */
	public int getCountLidas(){
		Cursor c = banco.select("SELECT COUNT(*) AS CONT " +
							" FROM TB_CORREIO_ENTRADA " +
							" WHERE LIDA = 1 ");
		c.moveToFirst();
		int cont = c.getInt(c.getColumnIndexOrThrow("CONT"));
		c.close();
		return cont;
	}
	
	public CorreioEntrada getByCodigo(String codMensagem){
		// Built before the query so that an unknown code still returns an object, with every field
		// at its default, rather than null.
		CorreioEntrada e  = new CorreioEntrada(banco);
		Cursor c =  banco.select("SELECT * " +
								" FROM TB_CORREIO_ENTRADA " +
								" WHERE CODMENSAGEM = ? ",codMensagem);
		if(!c.moveToFirst()){
			c.close();
			return e;
		}
		e.setCodMensagem(c.getString(c.getColumnIndexOrThrow("CODMENSAGEM")));
		try{
			// Each date is parsed on its own. If DATAHORA_MENSAGEM cannot be parsed,
			// it falls back to the current time.
			e.setDataHoraMensagem(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATAHORA_MENSAGEM"))));
		}catch (Exception err) {
			e.setDataHoraMensagem(new Date());
		}
		try{
			e.setDataHoraLida(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATAHORA_LIDA"))));
		}catch (Exception err) {
			// Unread messages have no read timestamp; it stays unset.
		}
		// Only a stored 1 reads as true; 0 or any other integer reads as false.
		e.setLida(c.getInt(c.getColumnIndexOrThrow("LIDA")) == 1?true:false);
		e.setMensagem(c.getString(c.getColumnIndexOrThrow("MENSAGEM")));
		e.setPrioridade(c.getString(c.getColumnIndexOrThrow("PRIORIDADE")));
		e.setRemetente(c.getString(c.getColumnIndexOrThrow("REMETENTE")));
		c.close();
		return e;
	}
	
	public void excluirPorCodigo(String codMensagem){
		banco.delete("TB_CORREIO_ENTRADA", "CODMENSAGEM = ?", codMensagem);
	}
	
	public void excluirTodasLidas(){
		banco.delete("TB_CORREIO_ENTRADA", "LIDA=?", "1");
	}
	
	public void marcarComoLida(String codMensagem){
		ContentValues values = new ContentValues();
		values.put("LIDA", 1);
		// If this pattern differs from what Formatter.sdfDateBanco parses, getByCodigo's catch
		// leaves the read time unset.
		values.put("DATAHORA_LIDA", new SimpleDateFormatThreadSafe("yyyy-MM-dd HH:mm:ss").format(new Date()));
		banco.update("TB_CORREIO_ENTRADA", values, "CODMENSAGEM = ? ",codMensagem);
	}
	
}
