/*
 * Maintains the new-photo flag on TB_PRODUTOS: it clears the flag after a configured number of
 * days and reports whether any product still has it set.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.Calendar;
import java.util.Date;

public class ProdutoFotosNovas {

	public static void atualizarStatus(BancoDeDados banco){
		Calendar dataAtual = Calendar.getInstance();
		dataAtual.setTime(new Date());
		dataAtual.set(dataAtual.get(Calendar.YEAR), dataAtual.get(Calendar.MONTH), dataAtual.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		
		int dias = Utilitarios.getParametros().getExibirGrupoFotosComNovasAlteradasDuranteDias();
		// The cutoff is today at 23:59:59 moved back dias+1 days. For example, with 7 days on the
		// 20th it becomes the 12th at 23:59:59, and products changed at or before then lose the
		// flag.
		dias++;
		
		dataAtual.add(Calendar.DAY_OF_MONTH, (dias * -1));   
		
		String dataLimite = Formatter.sdfDateTimeBanco.format(dataAtual.getTime());

		Object[] args = new Object[1];
		args[0] = String.valueOf(dataLimite);
		
		// The cutoff is bound as formatted text, so the comparison relies on the column using the
		// same date-time format.
		banco.db.execSQL("UPDATE TB_PRODUTOS SET SYS_FOTO_NOVA = '0' WHERE SYS_FOTO_NOVA = 1 AND SYS_FOTO_DATAHORA_ALTERADA <= ? ", args);
		
	}	
	
	public static boolean existeFotosNovas(BancoDeDados banco) {
		String sql = "SELECT COUNT(*) AS CONT FROM TB_PRODUTOS WHERE SYS_FOTO_NOVA  = '1'";
		Cursor result = banco.select(sql);
		// Starting at -1 makes an unreadable count report false.
		int cont = -1;
		if (result.moveToFirst()){
			cont = result.getInt(result.getColumnIndexOrThrow("CONT"));
		}
		return cont > 0;
	}

}
