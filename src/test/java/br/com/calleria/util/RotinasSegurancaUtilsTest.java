/*
 * Exercises the security routines against the app's own database after a data file is imported
 * through the local server. One test follows the validity-date block from being set, through
 * sticking and shutting the price tables, to its release by a full import. The other covers the
 * two checks that ask for the full file at the next connection: late record dates and a missing
 * table. Each test starts the server and imports FULL_0001 before its asserts, and the @After hook
 * stops the server even when a test fails.
 */
package br.com.calleria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.bo.Parametros;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.utilitarios.FrmTabelasPrecosV2;

@RunWith(RobolectricTestRunner.class)
public class RotinasSegurancaUtilsTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	/**
	 * No data before the first import, data after it. The validity date holds up to its blocking hour; once expired
	 * the block sticks even with a new date until a full import clears it, and the main menu's price tables refuse to
	 * open meanwhile. A missing date does not release the system.
	 */
	@Test
	public void validadeVencidaBloqueiaAteNovaImportacao() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This runs before any server or import, so false here is the empty-database case.
		assertFalse(RotinasSegurancaUtils.verificarSeExistemDadosNoBanco(context));

		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(context);
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt"));
		Cenario.iniciarApp();
		assertTrue(RotinasSegurancaUtils.verificarSeExistemDadosNoBanco(context));

		Parametros parametros = new Parametros(BancoDeDados.getInstance(context));
		// The flag is read back as text: "0" is unblocked and "1" is blocked, as the later asserts
		// show.
		assertEquals("0", parametros.getValorByNome("BloqueadoDataValidade", null));
		assertTrue(RotinasSegurancaUtils.verificarValidadeSistema("31/12/2029", context));

		// Tomorrow at 00:00 is still ahead; today at 00:00 has passed.
		Calendar dia = Calendar.getInstance();
		dia.add(Calendar.DAY_OF_MONTH, 1);
		String amanha = Formatter.sdfDateBR.format(dia.getTime());
		// Stepping the same Calendar back one day keeps the time of day, so the two strings differ
		// only in the date.
		dia.add(Calendar.DAY_OF_MONTH, -1);
		String hoje = Formatter.sdfDateBR.format(dia.getTime());
		parametros.insertOuUpdate("DataValidadeHoraBloqueio", "00:00");
		assertTrue(RotinasSegurancaUtils.verificarValidadeSistema(amanha, context));
		assertEquals("0", parametros.getValorByNome("BloqueadoDataValidade", null));
		// The failing check is what stores the flag, so the next assert sees "1" only because this
		// call wrote it.
		assertFalse(RotinasSegurancaUtils.verificarValidadeSistema(hoje, context));
		assertEquals("1", parametros.getValorByNome("BloqueadoDataValidade", null));

		// The block sticks with a valid date, and the price tables stay closed.
		assertFalse(RotinasSegurancaUtils.verificarValidadeSistema("31/12/2029", context));
		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		principal.findViewById(R.id.FrmPrincipal_btnTabelaPrecos).performClick();
		Cenario.seguir(principal, 20);
		// This is the latest dialog of any kind, so it relies on the click being the last thing
		// that opened one.
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alerta.isShowing());
		assertEquals(context.getString(R.string.tituloAlertErrorDataValidadeExpiradaSistema), shadowOf(alerta).getTitle().toString());
		// Null from Cenario.aberta means the price-table screen never opened behind the alert.
		assertNull(Cenario.aberta(FrmTabelasPrecosV2.class));

		// A full import, at the next start, releases it; an absent date never does.
		Cenario.colocarArquivoDados("FULL_0002", Cenario.dados("FULL_0001.txt"));
		// The same data goes under a new name, FULL_0002, so this start sees a new full file and
		// not one already imported.
		Cenario.iniciarApp();
		// The first connection listed the device's company: the user picks it.
		AlertDialog empresas = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Selecione a Empresa", shadowOf(empresas).getTitle().toString());
		shadowOf(empresas).clickOnItem(0);
		Cenario.seguir(Cenario.abertas.get(0).get(), 200);
		// The zip is gone from the import folder once the import has taken it.
		assertFalse(new File(PathUtils.getPastaArquivosIMP() + "FULL_0002.zip").exists());
		assertEquals("0", parametros.getValorByNome("BloqueadoDataValidade", null));
		assertTrue(RotinasSegurancaUtils.verificarValidadeSistema(context));
		assertFalse(RotinasSegurancaUtils.verificarValidadeSistema("", context));
	}

	/**
	 * The checks that make the next connection ask for the full file: records updated after the allowed limit, and,
	 * at the start, a missing table, which is created again; a complete, current database is left alone.
	 */
	@Test
	public void bancoComTabelaFaltandoOuRegistroPosteriorPedeArquivoCompleto() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(context);
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt"));
		Cenario.iniciarApp();
		BancoDeDados banco = BancoDeDados.getInstance(context);
		Parametros parametros = new Parametros(banco);
		// After a clean import no full file is pending.
		assertEquals("0", parametros.getValorByNome("ArquivoFullProximaConexao", null));

		// A complete database leaves the flag at "0" and its data in place.
		RotinasSegurancaUtils.verificaIntegridadeBancoDeDados(context);
		assertEquals("0", parametros.getValorByNome("ArquivoFullProximaConexao", null));
		assertTrue(RotinasSegurancaUtils.verificarSeExistemDadosNoBanco(context));

		// Records updated later than the last replication (05/01/2024 08:00) plus the allowed days (30) are listed by
		// table, so the connection asks for the full file.
		assertTrue(RotinasSegurancaUtils.listarTabelasComRegistrosComDataUltimaAtualizacaoInvalida(context).isEmpty());
		// 05/01/2024 08:00 plus 30 days is 04/02/2024 08:00, so a record stamped exactly at the
		// limit still passes.
		banco.getBancodeDados().execSQL("UPDATE TB_PRODUTOS SET DATA_HORA_ATUALIZACAO = '2024-02-04 08:00:00'");
		assertTrue(RotinasSegurancaUtils.listarTabelasComRegistrosComDataUltimaAtualizacaoInvalida(context).isEmpty());
		// One second past the limit is enough to list TB_PRODUTOS, and no other table shows up in
		// the map.
		banco.getBancodeDados().execSQL("UPDATE TB_PRODUTOS SET DATA_HORA_ATUALIZACAO = '2024-02-04 08:00:01'");
		assertEquals(Collections.singletonMap("TB_PRODUTOS", 1),
				RotinasSegurancaUtils.listarTabelasComRegistrosComDataUltimaAtualizacaoInvalida(context));

		// Dropping a table that the integrity check knows about sets ArquivoFullProximaConexao to
		// "1".
		banco.getBancodeDados().execSQL("DROP TABLE TB_CLIENTES_ALTERACOES");
		RotinasSegurancaUtils.verificaIntegridadeBancoDeDados(context);
		assertEquals("1", parametros.getValorByNome("ArquivoFullProximaConexao", null));
		// This query succeeds only because the check created the table again, and close() releases
		// what the query opened.
		banco.select("SELECT COUNT(*) FROM TB_CLIENTES_ALTERACOES").close();
	}
}
