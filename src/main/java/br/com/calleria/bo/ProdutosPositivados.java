/*
 * For each product, records the year of a sale in the TB_PRODUTOS_POSITIVADOS column named for
 * that sale's month. It inserts the row on the product's first sale and updates that single column
 * afterwards.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

import java.util.Calendar;
import java.util.Date;

public class ProdutosPositivados {
	
	public static void atualizar(Date dataVenda, String codProduto, BancoDeDados banco) {

		ContentValues dados = new ContentValues();
		
		dados.put("CODPRODUTO", codProduto);

		Calendar data = Calendar.getInstance();
		// Calendar.MONTH is zero-based: a sale dated in March gives MONTH 2, so MARCO receives
		// that sale's year.
		data.setTime(dataVenda);
		
		int ano = data.get(Calendar.YEAR);
		
		if (data.get(Calendar.MONTH) == 0) {
			dados.put("JANEIRO", ano);
		} else if (data.get(Calendar.MONTH) == 1) {
			dados.put("FEVEREIRO", ano);
		} else if (data.get(Calendar.MONTH) == 2) {
			dados.put("MARCO", ano);
		} else if (data.get(Calendar.MONTH) == 3) {
			dados.put("ABRIL", ano);
		} else if (data.get(Calendar.MONTH) == 4) {
			dados.put("MAIO", ano);
		} else if (data.get(Calendar.MONTH) == 5) {
			dados.put("JUNHO", ano);
		} else if (data.get(Calendar.MONTH) == 6) {
			dados.put("JULHO", ano);
		} else if (data.get(Calendar.MONTH) == 7) {
			dados.put("AGOSTO", ano);
		} else if (data.get(Calendar.MONTH) == 8) {
			dados.put("SETEMBRO", ano);
		} else if (data.get(Calendar.MONTH) == 9) {
			dados.put("OUTUBRO", ano);
		} else if (data.get(Calendar.MONTH) == 10) {
			dados.put("NOVEMBRO", ano);
		} else if (data.get(Calendar.MONTH) == 11) {
			dados.put("DEZEMBRO", ano);
		}else return;

		Cursor dsProduto = banco.select("SELECT COUNT(*)as cont FROM TB_PRODUTOS_POSITIVADOS WHERE CODPRODUTO=?", codProduto);
		
        int cont =0;
        // COUNT(*) yields a single row, and cont stays 0 only if the cursor is empty.
        if (dsProduto.moveToFirst()) {
           cont = dsProduto.getInt(dsProduto.getColumnIndexOrThrow("cont"));
        }
        
		dsProduto.close();
		
		// An update sets only the chosen month column, plus CODPRODUTO to the same value, so other
		// months keep their years; a later sale in the same month overwrites that month's year.
		if (cont == 0) {
			banco.insert("TB_PRODUTOS_POSITIVADOS",dados);
		} else {
			banco.update("TB_PRODUTOS_POSITIVADOS", dados, "CODPRODUTO=?", codProduto);
		}
	}
	
}
