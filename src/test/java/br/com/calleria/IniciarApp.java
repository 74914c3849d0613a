package br.com.calleria;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start example (README): starts the program as Android would. The stand-in servers come up on loopback, the
 * app's own Application and its launcher (gui.FrmSplashScreen) start under Robolectric, and every activity the app
 * opens is followed; each screen's texts and lists are printed. With -Ddados=FILE (a FULL data file, hosts.md 12), the
 * file is placed, zipped, where the app's import finds it. Run: mvn -q test -Dtest=IniciarApp [-Ddados=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		Cenario.iniciarServidor();
		try {
			Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
			// Without -Ddados nothing is placed, and the app starts with no data file.
			String dados = System.getProperty("dados", "");
			if (!dados.isEmpty()) {
				String texto = Cenario.comPortas(new String(Files.readAllBytes(Paths.get(dados)), StandardCharsets.UTF_8));
				Cenario.colocarArquivoDados("FULL_0001", texto);
			}
			Activity ultima = Cenario.iniciarApp();
			// Prints every activity opened, in launch order, including those already finishing.
			for (int i = 0; i < Cenario.abertas.size(); i++)
				mostrar(Cenario.abertas.get(i).get());
			if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
				System.out.println("== diálogo aberto");
				imprimir(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "  ");
			}
			System.out.println("== última tela: " + ultima.getClass().getName());
		} finally {
			Cenario.pararServidor();
		}
	}

	private static void mostrar(Activity activity) {
		System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (fechada)" : "")
				+ " — " + activity.getTitle());
		imprimir(activity.getWindow().getDecorView(), "  ");
	}

	private static void imprimir(View view, String recuo) {
		// A hidden view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			String texto = ((TextView) view).getText().toString().trim();
			if (!texto.isEmpty())
				System.out.println(recuo + (view instanceof EditText ? "[" + texto + "]" : texto));
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> lista = (AdapterView<?>) view;
			System.out.println(recuo + "lista (" + lista.getAdapter().getCount() + "):");
			for (int i = 0; i < lista.getAdapter().getCount(); i++)
				imprimir(lista.getAdapter().getView(i, null, new FrameLayout(view.getContext())), recuo + "  - ");
			return;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				imprimir(((ViewGroup) view).getChildAt(i), recuo);
	}
}
