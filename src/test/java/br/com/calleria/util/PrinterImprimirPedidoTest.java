/*
 * Tests Imprimir on a recovered order of the order search using Robolectric Bluetooth shadows. The
 * first test pairs one printer and keeps the bytes written to its serial socket on a reader
 * thread. It taps Imprimir and picks the first entry of the chooser, then polls until the
 * receipt's code line arrives or 20 seconds pass, and checks the header and lines. The second test
 * swaps in AdaptadorQueNaoLiga with Bluetooth off and checks that the chooser still lists the
 * paired printer instead of the screen waiting forever.
 */
package br.com.calleria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import br.com.calleria.Cenario;
import br.com.calleria.gui.pesquisas.FrmPesquisaRapida;

/**
 * Imprimir on an order of the order search: the paired printer chosen (Utilitarios.imprimirPedido) gets the receipt
 * (PrinterImprimirPedido through the Datecs printer API) over its Bluetooth serial connection.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterImprimirPedidoTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void imprimirPedidoEnviaOReciboAImpressoraEscolhida() throws Exception {
		// UtilizaImpressao enables printing, and EmpresaNomeRazaoSocial supplies the name expected
		// as the receipt header.
		FrmPesquisaRapida pesquisa = PrinterImprimirPdfV2Test.pedidoRecuperado("000|UtilizaImpressao|1\n000|EmpresaNomeRazaoSocial|EMPRESA TESTE\n");

		// A printer paired with the device; what the app writes to its serial socket is kept.
		Application app = RuntimeEnvironment.getApplication();
		// Both Bluetooth permissions are granted up front so the app's Bluetooth calls are not
		// refused.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice impressora = adaptador.getRemoteDevice("00:01:90:AA:BB:CC");
		shadowOf(impressora).setName("DPP-250");
		shadowOf(adaptador).setEnabled(true);
		// Exactly one bonded device is set, so the first chooser entry is this printer.
		shadowOf(adaptador).setBondedDevices(Collections.singleton(impressora));
		// 00001101-0000-1000-8000-00805F9B34FB is the standard Bluetooth Serial Port Profile UUID.
		BluetoothSocket socket = impressora.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		InputStream impresso = shadowOf(socket).getOutputStreamSink();
		ByteArrayOutputStream recebido = new ByteArrayOutputStream();
		// read blocks, so draining happens on its own thread. The buffer is shared with the
		// polling loop and guarded by locking on it in both places.
		Thread leitor = new Thread(() -> {
			byte[] b = new byte[1024];
			try {
				// The loop ends when read returns -1 or 0. An IOException also ends it once the
				// connection closes.
				for (int n; (n = impresso.read(b)) > 0;) {
					synchronized (recebido) {
						recebido.write(b, 0, n);
					}
				}
			} catch (IOException e) {
				// the printer's connection ended
			}
		});
		// As a daemon thread it cannot keep the JVM alive if the stream never closes.
		leitor.setDaemon(true);
		leitor.start();

		PrinterImprimirPdfV2Test.acao(pesquisa, "Imprimir").performClick();
		// Idling the main looper runs the work posted by the click, so the printer chooser exists
		// before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		String texto = "";
		long fim = System.currentTimeMillis() + 20000;
		// The wait ends on the order's code line, which the assertion below also requires.
		// ISO-8859-1 maps each byte to one character, so control bytes survive the decoding.
		while (!texto.contains("C001.C1.P30.F1.42000101") && System.currentTimeMillis() < fim) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			synchronized (recebido) {
				texto = new String(recebido.toByteArray(), StandardCharsets.ISO_8859_1);
			}
		}
		// The receipt must open with ESC @ twice, followed by the company name.
		assertTrue(texto, texto.startsWith("\u001b@\u001b@ EMPRESA TESTE\n"));
		// 2x10,00 is the quantity times the unit price, and 2 × 10,00 gives the TOTAL of 20,00.
		assertTrue(texto, texto.contains(" CLIENTE TESTE LTDA ") && texto.contains(" P001 PRODUTO TESTE\n") && texto.contains(" 2x10,00 ")
				&& texto.contains(" TOTAL: 20,00\n") && texto.contains(" C001.C1.P30.F1.42000101\n"));
	}

	/** A Bluetooth adapter that accepts being turned on but stays off; a screen spinning on it fails instead of hanging. */
	@Implements(BluetoothAdapter.class)
	public static class AdaptadorQueNaoLiga extends ShadowBluetoothAdapter {
		/**
		 * This counts isEnabled calls on this shadow instance.
		 */
		private int consultas;

		@Implementation
		@Override
		protected boolean enable() {
			// enable() reports success without turning the adapter on, so isEnabled keeps
			// returning the false set by the test.
			return true;
		}

		@Implementation
		@Override
		protected boolean isEnabled() {
			// On the 1001st query this throws AssertionError, so a screen that polls forever fails
			// the test instead of hanging.
			if (++consultas > 1000)
				throw new AssertionError("the screen keeps polling an adapter that does not come on");
			return super.isEnabled();
		}
	}

	/** Imprimir with Bluetooth off on an adapter that never comes on: the wait ends and the paired printers are offered. */
	@Test
	@Config(shadows = AdaptadorQueNaoLiga.class)
	public void imprimirComBluetoothQueNaoLigaNaoTravaATela() throws Exception {
		FrmPesquisaRapida pesquisa = PrinterImprimirPdfV2Test.pedidoRecuperado("000|UtilizaImpressao|1\n");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice impressora = adaptador.getRemoteDevice("00:01:90:AA:BB:CC");
		shadowOf(impressora).setName("DPP-250");
		// With the adapter off, the screen has to try enabling it before it can offer printers.
		shadowOf(adaptador).setEnabled(false);
		shadowOf(adaptador).setBondedDevices(Collections.singleton(impressora));

		PrinterImprimirPdfV2Test.acao(pesquisa, "Imprimir").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first chooser item must be the printer's name, which shows the wait ended and the
		// list was built.
		assertEquals("DPP-250", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
	}
}
