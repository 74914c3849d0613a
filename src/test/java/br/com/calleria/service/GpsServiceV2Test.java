/*
 * Checks that once the AtivarGpsInicializacao parameter is "1", reopening the main menu starts
 * GpsServiceV2 and that the service goes into the foreground. The app first starts normally, and
 * the services queued by that start are drained. The parameter is then written to the database
 * before the menu intent is sent again, so the only service left to inspect is the one the
 * reopening started.
 */
package br.com.calleria.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.calleria.Cenario;
import br.com.calleria.bo.Parametros;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.util.Utilitarios;

@RunWith(RobolectricTestRunner.class)
public class GpsServiceV2Test {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void oMenuComGpsNaInicializacaoIniciaOServicoEmPrimeiroPlano() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(app);
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt"));
		Cenario.iniciarApp();
		assertNotNull(Cenario.aberta(FrmPrincipal.class));
		// Each call removes one queued service intent; the loop ends when the queue is empty, so
		// the next call below sees only what the reopening started.
		while (shadowOf(app).getNextStartedService() != null) {
			// services of the first start, with the GPS off
		}

		new Parametros(BancoDeDados.getInstance(app)).insertOuUpdate("AtivarGpsInicializacao", "1");
		// Resets the parameters held by Utilitarios after the database write, before the menu is
		// opened again.
		Utilitarios.setParametros(null);
		Cenario.abrir(new Intent("br.com.calleria.JComDroid.gui.FrmPrincipal"));

		Intent servico = shadowOf(app).getNextStartedService();
		assertNotNull(servico);
		assertEquals(GpsServiceV2.class.getName(), servico.getComponent().getClassName());
		// Builds the service from the very intent the app sent and runs only onCreate.
		GpsServiceV2 gps = Robolectric.buildService(GpsServiceV2.class, servico).create().get();
		// A foreground notification after create() alone means the service calls startForeground
		// during creation.
		assertNotNull(shadowOf(gps).getLastForegroundNotification());
	}
}
