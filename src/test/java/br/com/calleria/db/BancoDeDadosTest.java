package br.com.calleria.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BancoDeDadosTest {

	@Test
	public void criaOEsquemaETabelasDinamicas() {
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		int tabelas = banco.getQtdTabelas();
		assertTrue(tabelas > 100);
		Cursor c = banco.select("SELECT COUNT(*) FROM sqlite_master WHERE type IN ('table','view') AND name LIKE 'TB_%'");
		c.moveToFirst();
		assertTrue(c.getInt(0) >= tabelas - 5);
		c.close();
		// The dynamic tables are dropped and created again empty.
		banco.getBancodeDados().execSQL("INSERT INTO TB_RCA (CODRCA, NOME) VALUES ('1', 'X')");
		banco.tabelasDinamicasRecriar();
		c = banco.select("SELECT COUNT(*) FROM TB_RCA");
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
	}
}
