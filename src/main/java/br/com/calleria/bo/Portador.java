/*
 * Looks up carriers linked to a payment method, using the database handle given at construction.
 * The single query narrows to a default carrier when a parameter demands it. When that narrowing
 * finds nothing, it falls back to the broader list.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

public class Portador {
	
	BancoDeDados banco;

	public Portador(BancoDeDados banco) {
		this.banco = banco;
	}
	
	public Cursor getPortadorByFormaPag(String codFormaPag, String codPortadorDefault){
		ArrayList<String> argumentos = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.CODPORTADOR AS CODPORTADOR, \t\t     " +
					"\tA.DESCRICAO AS DESCRICAO \t\t " +
					"FROM TB_PORTADOR A, \t\t\t\t  " +
					"TB_PORTADOR_FORMASPAG B \t\t " +
					"WHERE A.CODPORTADOR = B.CODPORTADOR \t\t " +
					"AND   B.CODFORMAPAG = ? ");
		argumentos.add(codFormaPag);
		
		// Narrowing applies only when the setting is on and the default code is neither null nor
		// empty. Arguments are added in the same order as their placeholders.
		if (Utilitarios.getParametros().isObrigarUsarPortadorDefault() && codPortadorDefault != null && !codPortadorDefault.equals("") ){
			argumentos.add(codPortadorDefault);
			sql.append("\t\t AND   B.CODPORTADOR = ? ");
		}
		
		sql.append("\t\t ORDER BY DESCRICAO");
				
		Cursor result = this.banco.select(sql, (String[])argumentos.toArray(new String[]{}));
		// A non-empty result is returned open to the caller.
		if (result.getCount() > 0){
			return result;
		}
		
		// When nothing matched, the query is rebuilt without the default-carrier filter, so every
		// carrier of the payment method is listed; for example, when the default is not linked to
		// it.
		argumentos.clear();
		sql = new StringBuilder();
		sql.append("SELECT A.CODPORTADOR AS CODPORTADOR, \t\t     " +
		"\tA.DESCRICAO AS DESCRICAO \t\t " +
		"FROM TB_PORTADOR A, \t\t\t\t  " +
		"TB_PORTADOR_FORMASPAG B \t\t " +
		"WHERE A.CODPORTADOR = B.CODPORTADOR \t\t " +
		"AND   B.CODFORMAPAG = ? ");
		argumentos.add(codFormaPag);
		
		return this.banco.select(sql, (String[])argumentos.toArray(new String[]{}));
		
	}

}
