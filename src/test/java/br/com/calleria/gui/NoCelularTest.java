/*
 * Starts the main screen with one alert line and checks every open screen, then touches each
 * main-menu button, the first client row, each Utilitários row and each option of the selected
 * client. Every new screen and newly shown dialog is photographed and checked. Faults gather
 * across the whole walk in one list and are asserted empty only at the end, so a single run
 * reports them all. An entry that should open something and opened neither a screen nor a dialog
 * is itself a fault.
 */
package br.com.calleria.gui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.utilitarios.FrmUtilitarios;

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch: the screens the start opens, each one the main menu
 * opens by its buttons and its client list, then each the Utilitários rows and the client's options open (screens and
 * dialogs). Each shows every control that its code uses with room of its own, on the screen and reached by a touch
 * (NoCelular); each main menu entry and client option opens something.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = {Telas.AbasReais.class, Telas.TabHostReal.class, Telas.TabSpecReal.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoCelularTest {

	// JUnit makes a fresh instance per test, so the list starts empty each time.
	private final List<String> falhas = new ArrayList<>();

	@After
	public void parar() {
		// Runs after each test, pass or fail.
		Cenario.pararServidor();
	}

	@Test
	public void cadaTelaADoisToquesDoInicioCabeNoCelular() throws Exception {
		// An alert, so that the alerts button takes touches.
		FrmPrincipal principal = FrmPrincipalTest.iniciar("012|A1|05/01/2024 08:00:00|PROMOCAO|NOVA PROMOCAO|1|\n");
		// Screens already finishing are skipped.
		for (int i = 0; i < Cenario.abertas.size(); i++)
			if (!Cenario.abertas.get(i).get().isFinishing())
				examinar(Cenario.abertas.get(i).get());

		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		int[] entradas = {R.id.FrmPrincipal_btnTabelaPrecos, R.id.FrmPrincipal_btnSobreVoce, R.id.FrmPrincipal_btnPesquisarPedidos,
				R.id.FrmPrincipal_btnConexao, R.id.FrmPrincipal_btnAlertas, R.id.FrmPrincipal_btnUtilitarios};
		// Each entry must open something; the id's resource name labels its faults.
		for (int id : entradas)
			entrar(principal, principal.findViewById(id), principal.getResources().getResourceEntryName(id), true);
		// Touches the first visible row of the client list.
		entrar(principal, clientes.getChildAt(0), "the client list", true);

		FrmUtilitarios utilitarios = Cenario.aberta(FrmUtilitarios.class);
		ListView opcoes = utilitarios.findViewById(R.id.FrmUtilitarios_listOpcoes);
		// setSelection brings row i into view; a list holds child views only for visible rows, so
		// the child index is i minus the first visible position: row 12 with row 9 first is child
		// 3.
		for (int i = 0; i < opcoes.getCount(); i++) {
			opcoes.setSelection(i);
			Cenario.seguir(utilitarios, 2);
			// Group headers take no action.
			entrar(utilitarios, opcoes.getChildAt(i - opcoes.getFirstVisiblePosition()), "Utilitários " + opcoes.getItemAtPosition(i), false);
		}
		FrmClienteSelecionado cliente = Cenario.aberta(FrmClienteSelecionado.class);
		ViewGroup opcoesCliente = cliente.findViewById(R.id.FrmClienteSelecionado_llytOpcoes);
		for (int i = 0; i < opcoesCliente.getChildCount(); i++) {
			View opcao = opcoesCliente.getChildAt(i);
			// Scrolls the option into view so its centre shows and the touch reaches it.
			opcao.requestRectangleOnScreen(new Rect(0, 0, opcao.getWidth(), opcao.getHeight()), true);
			Cenario.seguir(cliente, 2);
			// Labelled by the first line of the option's text.
			entrar(cliente, opcao, "the client's option " + Telas.texto(opcao).split("\n")[0], true);
		}
		// The message lists every fault, one per line.
		assertEquals(String.join("\n", falhas), 0, falhas.size());
	}

	/** Touches the entry and examines each screen and dialog it opens, then closes them. */
	private void entrar(Activity origem, View entrada, String nome, boolean abreAlgo) throws Exception {
		// Taken before the touch, so only what the touch opened is examined.
		int antes = Cenario.abertas.size();
		Dialog dialogoAntes = ShadowDialog.getLatestDialog();
		NoCelular.tocar(entrada);
		Cenario.seguir(origem, 30);
		for (int i = antes; i < Cenario.abertas.size(); i++)
			examinar(Cenario.abertas.get(i).get());
		Dialog dialogo = ShadowDialog.getLatestDialog();
		// A dialog counts only if it is new and still showing.
		boolean abriuDialogo = dialogo != null && dialogo != dialogoAntes && dialogo.isShowing();
		if (abriuDialogo) {
			NoCelular.foto(dialogo.getWindow().getDecorView(), "dialogo " + nome);
			falhas.addAll(NoCelular.falhas(dialogo, "the dialog of " + nome));
			// Dismissed before the next entry is touched.
			dialogo.dismiss();
		}
		// abreAlgo is false only for the Utilitários rows.
		if (abreAlgo && Cenario.abertas.size() == antes && !abriuDialogo)
			falhas.add("a touch on " + nome + " opened nothing");
	}

	/** Adds the screen's faults; its picture is left in target/telas for a reader. */
	private void examinar(Activity tela) throws Exception {
		// The picture is named by the screen's class, so a screen opened again overwrites its
		// earlier picture.
		NoCelular.foto(tela.getWindow().getDecorView(), tela.getClass().getSimpleName());
		falhas.addAll(NoCelular.falhas(tela));
	}
}
