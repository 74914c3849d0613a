/*
 * Runs LeitorGPS on a bare activity with a shadowed LocationManager. The cases are GPS off, no fix
 * before the reading time ends, a received fix, a repeated fix and a simulated (mock) fix; a last
 * case runs a full check-in through the app. Each reading writes its result into a fresh Bundle
 * and, when it hands control back, runs the shared acao. The acoes counter accumulates across
 * readings within one test, so each assert compares against the running total. Messages are taken
 * from the latest alert dialog.
 */
package br.com.calleria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LeitorGPSTest {

	private Activity activity;
	private LocationManager lm;
	/**
	 * Counts the runs of acao. JUnit builds a new test instance for each test, so the count starts
	 * at 0 in every test.
	 */
	private final AtomicInteger acoes = new AtomicInteger();
	private final Runnable acao = acoes::incrementAndGet;

	@Before
	public void preparar() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Switches location on and sets both the GPS and the network provider to the same state.
	 */
	private void ligar(boolean gps) {
		ShadowLocationManager s = shadowOf(lm);
		s.setLocationEnabled(true);
		s.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		s.setProviderEnabled(LocationManager.NETWORK_PROVIDER, gps);
	}

	/**
	 * Starts a reading into a fresh Bundle and idles the main looper once, so whatever LeitorGPS
	 * posts right away is processed. Results that wait for a fix or for time to pass appear only
	 * after further looper steps.
	 */
	private Bundle ler(boolean obrigatorio) {
		Bundle dados = new Bundle();
		new LeitorGPS(acao, activity, dados, false, null, "PEDIDO", true, obrigatorio, lm).execute();
		shadowOf(Looper.getMainLooper()).idle();
		return dados;
	}

	/**
	 * Returns null when no alert was shown or the latest one is no longer showing, so an alert
	 * dismissed in an earlier step is not read again.
	 */
	private static String mensagem() {
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		return alerta == null || !alerta.isShowing() ? null : shadowOf(alerta).getMessage().toString();
	}

	private static Location posicao(boolean simulada) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(-20.3155);
		l.setLongitude(-40.3128);
		l.setAccuracy(8f);
		l.setTime(1000L); // an old fix: never taken as a recent reading
		l.setMock(simulada);
		return l;
	}

	/**
	 * GPS off: an optional reading lets the transaction go on without coordinates, a mandatory one stops it with the
	 * "GPS off" message. No fix within the reading time: the mandatory reading stops with the "could not locate" one.
	 */
	@Test
	public void semPosicaoSoAObrigatoriaBloqueia() {
		ligar(false);
		Bundle opcional = ler(false);
		// With GPS off, the optional reading ran acao (count 0 to 1), marked TIMEOUT "0" and
		// stored no coordinates.
		assertEquals(1, acoes.get());
		assertEquals("0", opcional.getString("TIMEOUT"));
		assertFalse(opcional.containsKey("LATITUDE"));

		Bundle obrigatoria = ler(true);
		// The mandatory reading leaves the count at 1 because acao is not run. Its alert is
		// dismissed afterwards, so the next mensagem call only sees newer dialogs.
		assertEquals(1, acoes.get());
		assertEquals("0", obrigatoria.getString("TIMEOUT"));
		assertEquals(activity.getString(R.string.mensagemErrorGPSDesabilitado), mensagem());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		ligar(true);
		Bundle semFix = ler(true);
		// Moving the clock 6 seconds ahead lets the reading's time run out. TIMEOUT "1" tells this
		// case apart from the "0" written when GPS is off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(1, acoes.get());
		assertEquals("1", semFix.getString("TIMEOUT"));
		assertEquals(activity.getString(R.string.mensagemErrorGPSNaoConseguiuLocalizar), mensagem());
	}

	/**
	 * With GPS on the reading waits for the fix and hands it to the transaction; a simulated (mock) position is refused
	 * when the reading is mandatory.
	 */
	@Test
	public void posicaoRecebidaSeguePosicaoSimuladaNaoAceitaQuandoObrigatoria() {
		ligar(true);
		Bundle dados = ler(true);
		// Before any fix arrives, the reading is still waiting and acao has not run.
		assertEquals(0, acoes.get());
		shadowOf(lm).simulateLocation(posicao(false));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, acoes.get());
		assertEquals(-20.3155, dados.getDouble("LATITUDE"), 1e-9);
		assertEquals(-40.3128, dados.getDouble("LONGITUDE"), 1e-9);
		assertEquals(8f, dados.getFloat("PRECISAO"), 0f);
		// A reading that got a fix leaves TIMEOUT unset.
		assertNull(dados.getString("TIMEOUT"));
		// The reading is over: a later fix runs nothing again.
		shadowOf(lm).simulateLocation(posicao(false));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(1, acoes.get());
		assertNull(mensagem());

		Bundle simulada = ler(true);
		shadowOf(lm).simulateLocation(posicao(true));
		shadowOf(Looper.getMainLooper()).idle();
		// The mock fix keeps the count at 1 and writes no coordinates; the refusal is shown only
		// in the alert checked below.
		assertEquals(1, acoes.get());
		assertFalse(simulada.containsKey("LATITUDE"));
		assertTrue(mensagem(), mensagem().contains("simulada"));
	}

	/**
	 * The client's check-in reads the position through the GPS and records it with its accuracy, speed and bearing.
	 */
	@Test
	public void checkInGravaAPosicaoLida() throws Exception {
		// The server is started before the try, so the finally block stops it whatever happens
		// afterwards.
		Cenario.iniciarServidor();
		try {
			Cenario.apontarControleParaServidor(activity);
			Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt")
					.replaceFirst("FULL\r?\n", "FULL\n000|HabilitaCheckInCheckOut|1\n000|GravarCoordenadaGpsCheckIn|1\n"));
			Cenario.iniciarApp();
			FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
			ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
			clientes.performItemClick(clientes.getAdapter().getView(0, null, clientes), 0, 0);
			Cenario.seguir(principal, 100);
			FrmClienteSelecionado cliente = Cenario.aberta(FrmClienteSelecionado.class);
			// The check-in reads from the client screen's own LocationManager, so that service is
			// shadowed here rather than the lm prepared in preparar.
			LocationManager gps = (LocationManager) cliente.getSystemService(Context.LOCATION_SERVICE);
			shadowOf(gps).setLocationEnabled(true);
			shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

			ViewGroup opcoes = cliente.findViewById(R.id.FrmClienteSelecionado_llytOpcoes);
			// Clicks every option row titled "Check-in".
			for (int i = 0; i < opcoes.getChildCount(); i++) {
				View linha = opcoes.getChildAt(i);
				if ("Check-in".equals(((TextView) linha.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo)).getText().toString()))
					linha.performClick();
			}
			// Lets the check-in start and begin waiting before the fix is delivered.
			Cenario.seguir(cliente, 20);
			Location fix = posicao(false);
			fix.setSpeed(2.5f);
			fix.setBearing(90f);
			shadowOf(gps).simulateLocation(fix);
			Cenario.seguir(cliente, 50);

			// The stored row is looked up by client code C001; the bearing is read from the
			// BUSSULA column.
			Cursor c = BancoDeDados.getInstance(activity).select("SELECT * FROM TB_GEOLOCALIZACAO WHERE CODCLIENTE = ?", "C001");
			assertTrue(c.moveToFirst());
			assertEquals(-20.3155, c.getDouble(c.getColumnIndexOrThrow("LATITUDE")), 1e-6);
			assertEquals(-40.3128, c.getDouble(c.getColumnIndexOrThrow("LONGITUDE")), 1e-6);
			assertEquals(8.0, c.getDouble(c.getColumnIndexOrThrow("PRECISAO")), 1e-6);
			assertEquals(2.5, c.getDouble(c.getColumnIndexOrThrow("VELOCIDADE")), 1e-6);
			assertEquals(90.0, c.getDouble(c.getColumnIndexOrThrow("BUSSULA")), 1e-6);
			c.close();
		} finally {
			Cenario.pararServidor();
		}
	}
}
