/*
 * Helpers that launch the app the way a user would and reach one utility. iniciar delegates to
 * iniciarSem. iniciarSem starts a new process and the server, writes the requested server files,
 * restarts the server if any files were written, and points the app at it. It then trims records
 * out of FULL_0001 and passes the data to importarEIniciar, which adds the extra lines and starts
 * the app up to FrmPrincipal. abrir then opens Utilitários and hands over to tocar, which taps the
 * row whose label matches.
 */
package br.com.calleria.gui.utilitarios;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.stubs.ServidorStandIn;

/**
 * The way the user reaches a utility: the app started with FULL_0001 (plus the given lines before its END) imported
 * through its own import, FrmPrincipal's "Utilitários" button, then the labelled row of FrmUtilitarios.
 */
public final class MenuUtilitarios {

	private MenuUtilitarios() {
	}

	/**
	 * Starts the stand-in and the app with FULL_0001 and the extra records; returns the main menu. arquivosServidor
	 * are pairs of path (in the stand-in's data folder) and content, written before the app starts.
	 */
	public static FrmPrincipal iniciar(String linhasExtras, String... arquivosServidor) throws Exception {
		// An empty array of codes, so FULL_0001 is used whole.
		return iniciarSem(new String[0], linhasExtras, arquivosServidor);
	}

	/** Like iniciar, with the records of those codes (e.g. "803") left out of FULL_0001. */
	public static FrmPrincipal iniciarSem(String[] codigosFora, String linhasExtras, String... arquivosServidor) throws Exception {
		// Several scenes in one test class: the app starts as a new process.
		Cenario.novoProcesso();
		Cenario.iniciarServidor();
		// Reads the arguments in pairs: an odd trailing argument has no partner and is skipped.
		// With five arguments, indices 0–1 and 2–3 are written and index 4 is ignored.
		for (int i = 0; i + 1 < arquivosServidor.length; i += 2) {
			File f = new File(Cenario.pastaServidor, arquivosServidor[i]);
			// Creates nested folders such as vendas/Relatorio before writing into them.
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), arquivosServidor[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		// The server is restarted only when files were written; with no files it keeps the
		// instance started above.
		if (arquivosServidor.length > 0) {
			// config.properties is read when the stand-in starts: start it again on the same port.
			int porta = Cenario.servidor.getPorta();
			Cenario.servidor.stop();
			Cenario.servidor = ServidorStandIn.start(porta, Cenario.pastaServidor);
		}
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		String dados = Cenario.dados("FULL_0001.txt");
		for (String codigo : codigosFora)
			dados = dados.replaceAll("(?m)^" + codigo + "\\|.*\n", "");
		return importarEIniciar(dados, linhasExtras);
	}

	/** Places the data (with the extra records before its END) in the IMP folder and starts the app; returns the main menu. */
	public static FrmPrincipal importarEIniciar(String dados, String linhasExtras) throws Exception {
		// Cuts at the last "END", inserts the extra lines and appends "END\n" again. The data must
		// contain "END": otherwise lastIndexOf gives -1 and substring throws.
		dados = dados.substring(0, dados.lastIndexOf("END")) + Cenario.comPortas(linhasExtras) + "END\n";
		Cenario.colocarArquivoDados("FULL_0001", dados);
		Cenario.iniciarApp();
		// Fails the test at once if startup did not end on the main menu.
		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		assertNotNull("main menu not reached", principal);
		return principal;
	}

	/** From the main menu, opens Utilitários and taps the row with that label; returns the screen opened last. */
	public static Activity abrir(FrmPrincipal principal, String item) {
		principal.findViewById(R.id.FrmPrincipal_btnUtilitarios).performClick();
		Cenario.seguir(principal, 30);
		FrmUtilitarios utilitarios = Cenario.aberta(FrmUtilitarios.class);
		assertNotNull("Utilitários not opened", utilitarios);
		return tocar(utilitarios, item);
	}

	/** Taps the row of FrmUtilitarios with that label and follows what the app opens. */
	public static Activity tocar(FrmUtilitarios utilitarios, String item) {
		ListView lista = utilitarios.findViewById(R.id.FrmUtilitarios_listOpcoes);
		ListAdapter adapter = lista.getAdapter();
		// Compares the label with each adapter item using equals, so the items must be the label
		// strings themselves; the first match wins.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (item.equals(adapter.getItem(i))) {
				// Passes a null view, since only the position and id matter to the click listener.
				lista.performItemClick(null, i, adapter.getItemId(i));
				return Cenario.seguir(utilitarios, 60);
			}
		}
		// Always fails the test when no row matches; the return after it is never reached.
		assertTrue("no row '" + item + "' in Utilitários", false);
		return null;
	}
}
