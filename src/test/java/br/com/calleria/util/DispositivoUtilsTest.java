/*
 * Checks DispositivoUtils against a Robolectric ConnectivityManager whose active network the test
 * swaps between calls. Each case installs a NetworkInfo through rede, then reads the
 * connection-type name and, for some cases, the connected flag. The cases run in order inside one
 * method, and each call to rede overwrites the network set by the previous one. The network must
 * therefore be set again before every assertion that depends on it.
 */
package br.com.calleria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DispositivoUtilsTest {

	/**
	 * Replaces the active network of the shadowed ConnectivityManager; passing null leaves the
	 * device with no active network, which is the last case of the test.
	 */
	private static void rede(Context context, NetworkInfo info) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	/**
	 * Builds a network that is CONNECTED in both its detailed and simple state and marked
	 * available, so only the type and subtype decide the expected name.
	 */
	private static NetworkInfo conectada(int tipo, int subtipo) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, tipo, subtipo, true, NetworkInfo.State.CONNECTED);
	}

	/**
	 * The connection type the screens compare by name: WIFI (catalogue photo download), the slow mobile types (map
	 * confirmation), the fast ones, and "Indefinido" without a connected network (pre-registration offline notice).
	 */
	@Test
	public void tipoDeConexaoPeloNomeQueAsTelasComparam() {
		Context context = RuntimeEnvironment.getApplication();
		rede(context, conectada(ConnectivityManager.TYPE_WIFI, 0));
		assertEquals("WIFI", DispositivoUtils.getTipoVelocidadeConexao(context));
		assertTrue(DispositivoUtils.isConectado(context));

		// lentas and nomes are parallel arrays: index i pairs a subtype with the name expected for
		// it, e.g. index 2 holds NETWORK_TYPE_EDGE and expects "EDGE".
		int[] lentas = {TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE,
				TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_GPRS};
		String[] nomes = {"1xRTT", "CDMA", "EDGE", "EVDO_0", "EVDO_A", "GPRS"};
		for (int i = 0; i < lentas.length; i++) {
			rede(context, conectada(ConnectivityManager.TYPE_MOBILE, lentas[i]));
			assertEquals(nomes[i], DispositivoUtils.getTipoVelocidadeConexao(context));
		}
		rede(context, conectada(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
		assertEquals("LTE", DispositivoUtils.getTipoVelocidadeConexao(context));
		rede(context, conectada(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP));
		assertEquals("HSPAP", DispositivoUtils.getTipoVelocidadeConexao(context));

		// A network that exists but is DISCONNECTED must give the same "Indefinido" and
		// not-connected result as having no network at all (the null case below).
		rede(context, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		assertEquals("Indefinido", DispositivoUtils.getTipoVelocidadeConexao(context));
		assertFalse(DispositivoUtils.isConectado(context));
		rede(context, null);
		assertEquals("Indefinido", DispositivoUtils.getTipoVelocidadeConexao(context));
		assertFalse(DispositivoUtils.isConectado(context));
	}
}
