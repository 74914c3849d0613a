package br.com.calleria.gui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import br.com.calleria.Cenario;
import br.com.calleria.R;

/**
 * The walk from the start on a phone of 360 by 740 dp: every screen the start opens, and each one the main menu opens
 * by a touch on its buttons and its client list, shows each control that its code uses with room of its own, on the
 * screen and reached by a touch (NoCelular).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoCelularTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void cadaTelaAUmToqueDoInicioCabeNoCelular() throws Exception {
		// An alert, so that the alerts button takes touches.
		FrmPrincipal principal = FrmPrincipalTest.iniciar("012|A1|05/01/2024 08:00:00|PROMOCAO|NOVA PROMOCAO|1|\n");
		List<String> falhas = new ArrayList<>();
		for (int i = 0; i < Cenario.abertas.size(); i++)
			if (!Cenario.abertas.get(i).get().isFinishing())
				falhas.addAll(examinar(Cenario.abertas.get(i).get()));

		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		int[] entradas = {R.id.FrmPrincipal_btnUtilitarios, R.id.FrmPrincipal_btnTabelaPrecos, R.id.FrmPrincipal_btnSobreVoce,
				R.id.FrmPrincipal_btnPesquisarPedidos, R.id.FrmPrincipal_btnConexao, R.id.FrmPrincipal_btnAlertas, 0};
		for (int id : entradas) {
			int antes = Cenario.abertas.size();
			NoCelular.tocar(id == 0 ? clientes.getChildAt(0) : principal.findViewById(id));
			Cenario.seguir(principal, 30);
			String entrada = id == 0 ? "the client list" : principal.getResources().getResourceEntryName(id);
			if (Cenario.abertas.size() == antes)
				falhas.add("a touch on " + entrada + " opened nothing");
			for (int i = antes; i < Cenario.abertas.size(); i++) {
				Activity tela = Cenario.abertas.get(i).get();
				falhas.addAll(examinar(tela));
				tela.finish();
			}
		}
		assertEquals(String.join("\n", falhas), 0, falhas.size());
	}

	/** The screen's faults; its picture is left in target/telas for a reader. */
	private static List<String> examinar(Activity tela) throws Exception {
		NoCelular.foto(tela.getWindow().getDecorView(), tela.getClass().getSimpleName());
		return NoCelular.falhas(tela);
	}
}
