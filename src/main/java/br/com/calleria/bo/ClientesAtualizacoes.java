/*
 * Reads and maintains rows of TB_CLIENTES_ATUALIZACOES through a BancoDeDados handle. The instance
 * getters join each update row to its client in TB_CLIENTES using one shared base SELECT. They
 * return a six-slot array: slot 0 holds the result cursor, left open for the caller; slot 1 holds
 * an Integer from a separate COUNT query; slots 2 to 5 stay null. The static helpers take their
 * own database handle. They delete rows or set the ENVIAR flag by NUMERO_ATUALIZACAO, and
 * bulk-delete from a cursor while posting progress to a dialog through a Handler. They also test
 * whether rows exist and copy rows into ClienteAtualizacaoBase objects; listaExportacao collects
 * every row with ENVIAR = 1.
 */
package br.com.calleria.bo;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteAtualizacaoBase;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.ArrayList;
import java.util.Date;

public class ClientesAtualizacoes extends ClienteAtualizacaoBase{

	/**
	 * Database used only by the instance query methods; the static methods receive their own
	 * handle as a parameter.
	 */
	private BancoDeDados banco;
	
	public ClientesAtualizacoes(BancoDeDados banco){
		this.banco = banco;
	}
	
	/**
	 * Each date is formatted as yyyy-MM-dd and extended to 00:00:00 on the first day and 23:59:59
	 * on the last, so the text BETWEEN covers both whole days; with dataInicial equal to dataFinal
	 * it returns that single day.
	 */
	public Object[] getPorPeriodo(Date dataInicial, Date dataFinal, String codCliente){

		Object[] r = new Object[6];
		SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
		
		// The list filters on B.CODCLIENTE through the join, while the count below reads
		// TB_CLIENTES_ATUALIZACOES alone. An update row with no matching TB_CLIENTES row is
		// therefore counted in r[1] but absent from the cursor.
		r[0] =  banco.select(getSelectBasePesquisa() + " WHERE B.CODCLIENTE=? AND A.DATAHORA BETWEEN ? AND ?  ORDER BY NUMERO_ATUALIZACAO DESC", codCliente, sdf.format(dataInicial)+ " 00:00:00", sdf.format(dataFinal)+ " 23:59:59");
		
		Cursor cQtd = banco.select("SELECT COUNT(*) as QTD_TOTAL FROM TB_CLIENTES_ATUALIZACOES A WHERE A.CODCLIENTE = ? AND A.DATAHORA BETWEEN ? AND ? ", codCliente, sdf.format(dataInicial)+ " 00:00:00", sdf.format(dataFinal)+ " 23:59:59");
		// COUNT(*) always yields exactly one row, and moveToFirst is required to position the
		// cursor on it before getInt can read the value.
		cQtd.moveToFirst();
		r[1] = cQtd.getInt(cQtd.getColumnIndexOrThrow("QTD_TOTAL"));
		
		return r;										

	} 
	
	public Object[] getPorPeriodo(Date dataInicial, Date dataFinal){

		Object[] r = new Object[6];
		SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
		
		// Same date window as the overload above, across all clients.
		r[0] = banco.select(getSelectBasePesquisa() + " WHERE A.DATAHORA BETWEEN ? AND ?  ORDER BY A.NUMERO_ATUALIZACAO DESC", sdf.format(dataInicial)+ " 00:00:00", sdf.format(dataFinal)+ " 23:59:59");
		
		Cursor cQtd = banco.select("SELECT COUNT(*) as QTD_TOTAL FROM TB_CLIENTES_ATUALIZACOES A WHERE  A.DATAHORA BETWEEN ? AND ? ", sdf.format(dataInicial)+ " 00:00:00", sdf.format(dataFinal)+ " 23:59:59");
		cQtd.moveToFirst();
		r[1] = cQtd.getInt(cQtd.getColumnIndexOrThrow("QTD_TOTAL"));
		
		return r;										

	}
	
	// Retorna todas as atualizações do cliente informado
	public Object[] getTodos(String codCliente){

		Object[] r = new Object[6];
		
		// No date filter: every update of the client, newest NUMERO_ATUALIZACAO first.
		r[0] = banco.select(getSelectBasePesquisa() + " WHERE B.CODCLIENTE = ?  ORDER BY NUMERO_ATUALIZACAO DESC",codCliente);
		
		Cursor cQtd = banco.select(" SELECT COUNT(*) as QTD_TOTAL FROM TB_CLIENTES_ATUALIZACOES WHERE  CODCLIENTE=? ",codCliente);
		cQtd.moveToFirst();
		r[1] = cQtd.getInt(cQtd.getColumnIndexOrThrow("QTD_TOTAL"));
		
		return r;
	}
	
	// Retorna todos os clientes com atualizações
	public Object[] getTodos(){

		Object[] r = new Object[6];
			
		// The base SELECT ends in a space, so ORDER BY can be appended directly.
		r[0] = banco.select(getSelectBasePesquisa() + " ORDER BY NUMERO_ATUALIZACAO DESC");
		
		Cursor cQtd = banco.select(" SELECT COUNT(*) as QTD_TOTAL FROM TB_CLIENTES_ATUALIZACOES ");
		cQtd.moveToFirst();
		r[1] = cQtd.getInt(cQtd.getColumnIndexOrThrow("QTD_TOTAL"));
		
		return r;
	}
	
	public Object[] getNovos(){

		Object[] r = new Object[6];
		
		
				
		// "WHERE" is appended with no leading space; this works only because getSelectBasePesquisa
		// ends with a trailing space.
		r[0] = banco.select(getSelectBasePesquisa() + "WHERE A.STATUS = 0  ORDER BY A.NUMERO_ATUALIZACAO DESC");
		
		Cursor cQtd = banco.select(" SELECT COUNT(*) as QTD_TOTAL FROM TB_CLIENTES_ATUALIZACOES A WHERE A.STATUS = 0");
		cQtd.moveToFirst();
		r[1] = cQtd.getInt(cQtd.getColumnIndexOrThrow("QTD_TOTAL"));
				
		return r;
	}
	
	public Object[] getNovos(String codCliente){

		Object[] r = new Object[6];
		
		
				
		// Combines the STATUS = 0 filter with the client filter; the count uses A.CODCLIENTE,
		// which the join makes equal to B.CODCLIENTE for listed rows.
		r[0] = banco.select(getSelectBasePesquisa() + "WHERE A.STATUS = 0 AND  B.CODCLIENTE = ? ORDER BY A.NUMERO_ATUALIZACAO DESC", codCliente);
		
		Cursor cQtd = banco.select(" SELECT COUNT(*) as QTD_TOTAL FROM TB_CLIENTES_ATUALIZACOES A WHERE A.STATUS = 0 AND  A.CODCLIENTE = ?",codCliente);
		cQtd.moveToFirst();
		r[1] = cQtd.getInt(cQtd.getColumnIndexOrThrow("QTD_TOTAL"));
				
		return r;
	}
	
	//Retorna a base do select para todas as buscas de clientes com atualização
	private String getSelectBasePesquisa(){
		// The embedded tabs and spaces are plain SQL whitespace. DATAHORA is selected twice under
		// the same alias. The string must keep its trailing space because every caller appends
		// WHERE or ORDER BY straight after it.
		return "SELECT A.CODCLIENTE           \t\t\t    \t\t\t\t     "+
				"\t\t\tAS CODCLIENTE,               \t   B.RAZAO_SOCIAL        "+
				"\t\t\t   \t\t\t\t\t    \t\t\tAS RAZAO_SOCIAL,             \t   A.DATAHORA\t\t\t\t\t\t\t\t    "+
				"\t\t\t\t\t\tAS DATAHORA,                 \t   A.NUMERO_ATUALIZACAO       \t\t\t\t\t\t\t  "+
				"      \t\tAS NUMERO_ATUALIZACAO,       \t   A.STATUS                                                            "+
				"\tAS STATUS,                   \t   A.ENVIAR\t\t\t\t\t\t\t     \t\t\t\t   \t\t\t\tAS ENVIAR,                   "+
				"\t   A.OBSERVACOES_RETORNO               \t\t\t\t\t     \t\t\tAS OBSERVACOES_RETORNO,      "+
				"\t   A.DATAHORA\t\t\t\t\t\t\t\t    \t\t\t            AS DATAHORA,      "+
				"\t   B.CNPJ_CPF\t\t\t\t\t\t\t\t    \t\t\t            AS CNPJ_CPF_CLIENTE "+
				"        FROM TB_CLIENTES_ATUALIZACOES A INNER JOIN TB_CLIENTES B ON B.CODCLIENTE = A.CODCLIENTE ";
	}
	
	/**
	 * Removes the row whose NUMERO_ATUALIZACAO matches, with the value bound as a parameter.
	 */
	public static void delete (String numero_atualizacao, BancoDeDados banco){
		banco.delete("TB_CLIENTES_ATUALIZACOES", "NUMERO_ATUALIZACAO = ?", numero_atualizacao);
	}
	
	/**
	 * Overwrites ENVIAR for one row; listaExportacao later selects exactly the rows whose ENVIAR
	 * equals 1.
	 */
	public static void marcarEnviar(BancoDeDados banco, String numero_atualizacao, String enviar){
		ContentValues values = new ContentValues();
		values.put("ENVIAR", enviar);
		
		banco.update("TB_CLIENTES_ATUALIZACOES", values, "NUMERO_ATUALIZACAO = ?", numero_atualizacao);
	}
	
	/**
	 * Starts at the cursor's first row. Rows qualify when the cursor has no TIPO column or TIPO is
	 * 9; among those, only rows with ENVIAR 0 and STATUS above 1 are deleted. nome_coluna names
	 * the column holding the update number. The progress step is posted for every visited row,
	 * deleted or not. An empty cursor posts nothing.
	 */
	public static void deleteAll(final Cursor cAtualizacoes, BancoDeDados banco, String nome_coluna, final ProgressDialog pDialog, Handler handler){

		if (cAtualizacoes.moveToFirst()){

			int idx_tipo;

			do{				
				idx_tipo = cAtualizacoes.getColumnIndex("TIPO");
				
				// getColumnIndex returns -1 for a missing column, and the short-circuit skips
				// reading TIPO in that case; STATUS and ENVIAR must exist or getColumnIndexOrThrow
				// throws.
				if (idx_tipo < 0 || cAtualizacoes.getInt(cAtualizacoes.getColumnIndexOrThrow("TIPO")) == 9){
					
					String numero_atualizacao = cAtualizacoes.getString(cAtualizacoes.getColumnIndex(nome_coluna));
					int status = cAtualizacoes.getInt(cAtualizacoes.getColumnIndexOrThrow("STATUS"));
					int enviar = cAtualizacoes.getInt(cAtualizacoes.getColumnIndexOrThrow("ENVIAR"));
					
					
					if (enviar == 0 && status > 1)
						banco.delete("TB_CLIENTES_ATUALIZACOES", " NUMERO_ATUALIZACAO = ? ", numero_atualizacao);
				}
				
				// The dialog change runs on the Handler's thread. Progress is read when each
				// Runnable runs, so the dialog counts up by one per post; for example, the third
				// post on a dialog starting at 0 shows "Processando 3 de N", where N is the
				// cursor's row count.
				handler.post(new Runnable() {	
					
					public void run() {
						pDialog.setProgress(pDialog.getProgress()+1);
						pDialog.setMessage("Processando " + pDialog.getProgress() + " de " + cAtualizacoes.getCount());
					}
				});
			}while(cAtualizacoes.moveToNext());
		}
	}

	
	/**
	 * "WHERE 1 = 1" lets the optional client filter be appended with AND; with a null codCliente
	 * the method reports whether the table has any row at all.
	 */
	public static boolean contem(BancoDeDados banco, String codCliente){
		boolean r = false;
		String arCampos = " SELECT * "+
				" FROM TB_CLIENTES_ATUALIZACOES A "+
				"  WHERE 1 = 1 ";
		
		ArrayList<String> ar = new ArrayList<String>();
		
		if (codCliente != null){
			arCampos += " AND A.CODCLIENTE = ? ";
			ar.add(codCliente);
		}
				
		Cursor c = banco.select(arCampos, ar.toArray(new String[0]));
		r = c.moveToFirst();
		c.close();
				return r;
	}
	
	/**
	 * Maps the first matching row, or returns null when none match. STATUS and ENVIAR are not
	 * copied into the object.
	 */
	public static ClienteAtualizacaoBase getbyNumeroAtualizacao(BancoDeDados banco, String numeroAtualizacao){
		
		ArrayList<String> ar = new ArrayList<String>();
		
		String arCampos = " SELECT * "+
				" FROM TB_CLIENTES_ATUALIZACOES A "+
				"  WHERE NUMERO_ATUALIZACAO = ? ";
		
		ar.add(numeroAtualizacao);
				
		Cursor c = banco.select(arCampos, ar.toArray(new String[0]));
		
		if (c.moveToFirst()){
			ClienteAtualizacaoBase ca = new ClienteAtualizacaoBase();
			ca.setNumeroAtualizacao(c.getString(c.getColumnIndexOrThrow("NUMERO_ATUALIZACAO")));
			ca.setCodCliente(c.getString(c.getColumnIndexOrThrow("CODCLIENTE")));
			ca.setCodRCA(c.getString(c.getColumnIndexOrThrow("CODRCA")));
			ca.setTipo(c.getString(c.getColumnIndexOrThrow("TIPO")));
			ca.setTelefoneAnterior(c.getString(c.getColumnIndexOrThrow("TELEFONE_ANTERIOR")));
			ca.setTelefoneAtualizado(c.getString(c.getColumnIndexOrThrow("TELEFONE_ATUALIZADO")));
			ca.setCelularAnterior(c.getString(c.getColumnIndexOrThrow("CELULAR_ANTERIOR")));
			ca.setCelularAtualizado(c.getString(c.getColumnIndexOrThrow("CELULAR_ATUALIZADO")));
			ca.setEmailAnterior(c.getString(c.getColumnIndexOrThrow("EMAIL_ANTERIOR")));
			ca.setEmailAtualizado(c.getString(c.getColumnIndexOrThrow("EMAIL_ATUALIZADO")));
			ca.setDataHora(c.getString(c.getColumnIndexOrThrow("DATAHORA")));
			ca.setObservacoesRetorno(c.getString(c.getColumnIndexOrThrow("OBSERVACOES_RETORNO")));
			
			return ca;
		}else{ 
			return null;
		}
		
	}
	
	/**
	 * Builds one object per row with ENVIAR = 1, in cursor order; it returns an empty list when no
	 * row matches. The cursor is closed before returning.
	 */
	public static ArrayList<ClienteAtualizacaoBase> listaExportacao(BancoDeDados banco){
					
		ArrayList<ClienteAtualizacaoBase> ar = new ArrayList<ClienteAtualizacaoBase>();
		
		String arCampos = " SELECT * "+
				" FROM TB_CLIENTES_ATUALIZACOES "+
				" WHERE ENVIAR = 1 ";
				
		Cursor c = banco.select(arCampos);
		
		if (c.moveToFirst()){
			
			do {
				
				ClienteAtualizacaoBase ca = new ClienteAtualizacaoBase();
				
				ca.setNumeroAtualizacao(c.getString(c.getColumnIndexOrThrow("NUMERO_ATUALIZACAO")));
				ca.setCodCliente(c.getString(c.getColumnIndexOrThrow("CODCLIENTE")));
				ca.setCodRCA(c.getString(c.getColumnIndexOrThrow("CODRCA")));
				ca.setTipo(c.getString(c.getColumnIndexOrThrow("TIPO")));
				ca.setTelefoneAnterior(c.getString(c.getColumnIndexOrThrow("TELEFONE_ANTERIOR")));
				ca.setTelefoneAtualizado(c.getString(c.getColumnIndexOrThrow("TELEFONE_ATUALIZADO")));
				ca.setCelularAnterior(c.getString(c.getColumnIndexOrThrow("CELULAR_ANTERIOR")));
				ca.setCelularAtualizado(c.getString(c.getColumnIndexOrThrow("CELULAR_ATUALIZADO")));
				ca.setEmailAnterior(c.getString(c.getColumnIndexOrThrow("EMAIL_ANTERIOR")));
				ca.setEmailAtualizado(c.getString(c.getColumnIndexOrThrow("EMAIL_ATUALIZADO")));
				ca.setDataHora(c.getString(c.getColumnIndexOrThrow("DATAHORA")));
				ca.setObservacoesRetorno(c.getString(c.getColumnIndexOrThrow("OBSERVACOES_RETORNO")));
				
				ar.add(ca);
				
			} while (c.moveToNext());
		}
		c.close();
		
		return ar;
		
	}

	
}
