/*
 * Records, per client, the year of a given emission date in the TB_CLIENTES_POSITIVADOS column
 * named for that date's month. atualizar picks one of twelve month columns from the Calendar
 * month. It inserts a row when the client has none; otherwise it updates only CODCLIENTE and that
 * month, so the other month columns keep their earlier years.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

import java.util.Calendar;
import java.util.Date;

public class ClientesPositivados {
	
	public static void atualizar (Date emissao, String codCliente, BancoDeDados banco){
		
		ContentValues values = new ContentValues();
		values.put("CODCLIENTE", codCliente);
		
		// Calendar.getInstance uses the default time zone, so the month and year follow local
		// time; for an emission in March of year Y, MARCO is set to Y.
		Calendar c = Calendar.getInstance();
		c.setTime(emissao);
		int anoEmiss = c.get(Calendar.YEAR);
		
		if (c.get(Calendar.MONTH) == Calendar.JANUARY)
			values.put("JANEIRO", anoEmiss);
		else if (c.get(Calendar.MONTH) == Calendar.FEBRUARY)
			values.put("FEVEREIRO", anoEmiss);
		else if (c.get(Calendar.MONTH) == Calendar.MARCH)
			values.put("MARCO", anoEmiss);
		else if (c.get(Calendar.MONTH) == Calendar.APRIL)
			values.put("ABRIL", anoEmiss);
		else if (c.get(Calendar.MONTH) == Calendar.MAY)
			values.put("MAIO", anoEmiss);
		else if (c.get(Calendar.MONTH) == Calendar.JUNE)
			values.put("JUNHO", anoEmiss);
		else if (c.get(Calendar.MONTH) == Calendar.JULY)
			values.put("JULHO", anoEmiss);
		else if (c.get(Calendar.MONTH) == Calendar.AUGUST)
			values.put("AGOSTO", anoEmiss);
		else if (c.get(Calendar.MONTH) == Calendar.SEPTEMBER)
			values.put("SETEMBRO", anoEmiss);
		else if (c.get(Calendar.MONTH) == Calendar.OCTOBER)
			values.put("OUTUBRO", anoEmiss);
		else if (c.get(Calendar.MONTH) == Calendar.NOVEMBER)
			values.put("NOVEMBRO", anoEmiss);
		else if (c.get(Calendar.MONTH) == Calendar.DECEMBER)
			values.put("DEZEMBRO", anoEmiss);
		else
			return;
		
		// count stays 0 when the COUNT cursor has no row, which leads to an insert.
		int count = 0;
		
		Cursor cur = banco.select("SELECT COUNT(*)as cont FROM TB_CLIENTES_POSITIVADOS WHERE CODCLIENTE=?",codCliente);
		if (cur.moveToFirst()){
			count = cur.getInt(cur.getColumnIndexOrThrow("cont"));	
		}
		cur.close();
		
		// When there are no rows, the insert creates the client's row with only this month filled;
		// otherwise the update leaves the other month columns untouched.
		if (count==0)	
			banco.insert("TB_CLIENTES_POSITIVADOS", values);
		else
			banco.update("TB_CLIENTES_POSITIVADOS",	values, "CODCLIENTE=?",	codCliente);
	}
}
