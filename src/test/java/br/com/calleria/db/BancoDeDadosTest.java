/*
 * Checks that BancoDeDados.getInstance, on a fresh Robolectric database, creates the eight fixed
 * tables, and that tabelasDinamicasRecriar leaves a dynamic table empty.
 */
package br.com.calleria.db;

import static org.junit.Assert.assertEquals;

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
		// The IN list names eight tables, so a count of 8 means every one of them exists, and any
		// missing one lowers the count.
		Cursor c = banco.select("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name IN ('TB_PARAMETROS', 'TB_RCA', 'TB_CLIENTES', 'TB_PRODUTOS', 'TB_PEDIDOS', 'TB_PEDIDOS_ITENS', 'TB_TITULOS', 'TB_VISITAS')");
		c.moveToFirst();
		assertEquals(8, c.getInt(0));
		c.close();
		// The dynamic tables are dropped and created again empty.
		banco.getBancodeDados().execSQL("INSERT INTO TB_GRUPOSCLIENTES (CODGRUPOCLIENTE, DESCRICAO) VALUES ('G1', 'VAREJO')");
		// The row inserted just before must be gone afterwards, so this call has to empty
		// TB_GRUPOSCLIENTES.
		banco.tabelasDinamicasRecriar();
		c = banco.select("SELECT COUNT(*) FROM TB_GRUPOSCLIENTES");
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
	}
}
