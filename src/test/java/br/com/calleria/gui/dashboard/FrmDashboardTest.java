/*
 * Drives the sales dashboards opened from the Utilitários menu under Robolectric. Each test starts
 * the app with a parameter line and the JSON files the sales module serves, opens a dashboard
 * through MenuUtilitarios, and reads its text views and ranking rows. Three tests then stop the
 * server, finish the screen and tap the same menu item again from the FrmUtilitarios screen
 * beneath it. They check that the fresh instance shows what the first one saved: totals, the
 * clients' ranking and the ranking options chosen in the options dialog. The last test makes the
 * module report another release and checks that the screen warns and closes without loading data.
 */
package br.com.calleria.gui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.utilitarios.FrmUtilitarios;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;

/** G-1, G-2: the dashboards of Utilitários show what party C (the sales module) answers, or the copy saved before. */
@RunWith(RobolectricTestRunner.class)
public class FrmDashboardTest {

	/** The stand-in answers the module release 37, the app's own (Parametros' default). */
	private static final String DASHBOARD = "000|HabilitaDashboard|1\n";

	/**
	 * Runs after every test, failing ones included, so the next test does not find the module
	 * still answering.
	 */
	@After
	public void parar() {
		Cenario.pararServidor();
	}

	/**
	 * Reads a view's current text by id. A view that is not a TextView fails the cast, and a
	 * missing id gives a NullPointerException.
	 */
	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the description text of each row of a ranking layout, one per line, so assertions can
	 * look for a "code - name" entry with contains(). An empty layout gives "".
	 */
	private static String ranking(Activity a, int id) {
		LinearLayout l = a.findViewById(id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getChildCount(); i++) {
			// The search is made inside the row itself. Rows without that description view give
			// null and are skipped.
			TextView t = l.getChildAt(i).findViewById(R.id.FrmDashBoard_ListItem_txtDescricao);
			if (t != null)
				sb.append(t.getText()).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void pedidosNaoFaturadosMostraTotaisERankingDoModuloDeVendas() throws Exception {
		// The arguments after the parameter line come in pairs: a server path, then the JSON it
		// answers. The asserts below read the totals row as total 1500,50, 3 sales, 7 of 30
		// clients (7 / 30 = 0,2333, shown as 23,33%) and a largest sale of 900,00.
		FrmPrincipal principal = MenuUtilitarios.iniciar(DASHBOARD,
				"vendas/pedidos/RankingTotais.json", "[[\"1500,50\",7,30,3,1,\"500,17\",1,\"900,00\",\"100,00\"]]",
				"vendas/pedidos/RankingClientes.json", "[[\"C001\",\"CLIENTE TESTE LTDA\",\"1500,50\",\"1\"]]",
				"vendas/pedidos/RankingProdutos.json", "[[\"P001\",\"PRODUTO TESTE\",\"30\",\"1\"]]");

		Activity tela = MenuUtilitarios.abrir(principal, "Pedidos não Faturados");

		assertTrue(String.valueOf(tela), tela instanceof FrmDashboardNaoFaturados);
		// The screen groups thousands with a dot, so 1500,50 shows as 1.500,50. contains() lets
		// the text carry more than the number.
		assertTrue(texto(tela, R.id.FrmDashBoard_txtTotalVendas), texto(tela, R.id.FrmDashBoard_txtTotalVendas).contains("1.500,50"));
		assertEquals("3", texto(tela, R.id.FrmDashBoard_txtQtdVendas));
		// 7 of the 30 clients served.
		assertEquals("7 (23,33%)", texto(tela, R.id.FrmDashBoard_txtClientesAtendidos));
		assertTrue(texto(tela, R.id.FrmDashBoard_txtValorMaiorVenda).contains("900,00"));
		// A clients' ranking row shows the code and the name joined by " - ".
		assertTrue(ranking(tela, R.id.FrmDashBoard_llytRankingClientes), ranking(tela, R.id.FrmDashBoard_llytRankingClientes).contains("C001 - CLIENTE TESTE LTDA"));
		assertTrue(ranking(tela, R.id.FrmDashBoard_llytRankingProdutos).contains("P001 - PRODUTO TESTE"));
	}

	@Test
	public void pedidosFaturadosMostraTotaisDoModuloEGuardaCopiaParaQuandoEleFalta() throws Exception {
		// Only the totals and clients' ranking files are served here. No products' ranking is
		// served.
		FrmPrincipal principal = MenuUtilitarios.iniciar(DASHBOARD,
				"vendas/vendas/RankingTotais.json", "[[\"2750,00\",1,100,5,1,\"550,00\",1,\"1000,00\",\"200,00\"]]",
				"vendas/vendas/RankingClientes.json", "[[\"C001\",\"CLIENTE TESTE LTDA\",\"2750,00\",\"1\"]]");

		Activity tela = MenuUtilitarios.abrir(principal, "Pedidos Faturados");

		assertTrue(String.valueOf(tela), tela instanceof FrmDashboardFaturados);
		assertTrue(texto(tela, R.id.FrmDashBoard_txtTotalVendas), texto(tela, R.id.FrmDashBoard_txtTotalVendas).contains("2.750,00"));
		assertEquals("5", texto(tela, R.id.FrmDashBoard_txtQtdVendas));
		assertTrue(ranking(tela, R.id.FrmDashBoard_llytRankingClientes).contains("C001 - CLIENTE TESTE LTDA"));

		// Without the module the screen shows the totals it saved from the last answer.
		Cenario.pararServidor();
		// Finishing the screen leaves FrmUtilitarios open, and the menu item is tapped again from
		// there. With the server stopped, the values can only come from the copy the first opening
		// saved.
		tela.finish();
		FrmUtilitarios utilitarios = Cenario.aberta(FrmUtilitarios.class);
		Activity deNovo = MenuUtilitarios.tocar(utilitarios, "Pedidos Faturados");
		// A new instance is required, so the values checked below cannot be the ones left in the
		// first screen's views.
		assertTrue(deNovo != tela && deNovo instanceof FrmDashboardFaturados);
		assertTrue(texto(deNovo, R.id.FrmDashBoard_txtTotalVendas), texto(deNovo, R.id.FrmDashBoard_txtTotalVendas).contains("2.750,00"));
		assertTrue(ranking(deNovo, R.id.FrmDashBoard_llytRankingClientes).contains("C001 - CLIENTE TESTE LTDA"));
	}

	@Test
	public void copiaGuardadaDevolveOTipoDoRankingDeProdutosEscolhido() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar(DASHBOARD,
				"vendas/vendas/RankingTotais.json", "[[\"2750,00\",1,100,5,1,\"550,00\",1,\"1000,00\",\"200,00\"]]",
				"vendas/vendas/RankingProdutos.json", "[[\"P001\",\"PRODUTO TESTE\",\"30\",\"1\"]]");
		Activity tela = MenuUtilitarios.abrir(principal, "Pedidos Faturados");

		// Products ranked by clients served (type 2); the clients' ranking keeps type 1. OK saves the choice.
		tipoDoRankingDeProdutos(tela).findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo2).performClick();
		// OK must come after the clicks, because the choice is saved only then. The copy read
		// after the server stops must carry that choice.
		okDoRanking(tela);

		Cenario.pararServidor();
		tela.finish();
		Activity deNovo = MenuUtilitarios.tocar(Cenario.aberta(FrmUtilitarios.class), "Pedidos Faturados");
		assertTrue(deNovo != tela && deNovo instanceof FrmDashboardFaturados);
		// The options dialog is opened again on the new screen. Its type-2 button being checked
		// shows the saved choice came back with the copy.
		assertTrue(((android.widget.RadioButton) tipoDoRankingDeProdutos(deNovo).findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo2)).isChecked());
	}

	@Test
	public void copiaGuardadaDevolveAOrdemEOTipoDoRankingDeClientesEscolhidos() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar(DASHBOARD,
				"vendas/vendas/RankingTotais.json", "[[\"2750,00\",1,100,5,1,\"550,00\",1,\"1000,00\",\"200,00\"]]",
				"vendas/vendas/RankingClientes.json", "[[\"C001\",\"CLIENTE TESTE LTDA\",\"2750,00\",\"1\"]]");
		Activity tela = MenuUtilitarios.abrir(principal, "Pedidos Faturados");

		// Clients ranked in descending order by number of purchases (type 2), one OK.
		android.view.View opcoes = opcoesDoRanking(tela, R.id.FrmDashBoard_btnOpcaoRankingDeClientes);
		// Order and type are set in the same dialog before a single OK, so the copy must keep
		// both.
		opcoes.findViewById(R.id.FrmDashBoard_Opcao_rbPosicaoRankingDescente).performClick();
		opcoes.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo2).performClick();
		okDoRanking(tela);

		Cenario.pararServidor();
		tela.finish();
		Activity deNovo = MenuUtilitarios.tocar(Cenario.aberta(FrmUtilitarios.class), "Pedidos Faturados");
		assertTrue(deNovo != tela && deNovo instanceof FrmDashboardFaturados);
		opcoes = opcoesDoRanking(deNovo, R.id.FrmDashBoard_btnOpcaoRankingDeClientes);
		assertTrue(((android.widget.RadioButton) opcoes.findViewById(R.id.FrmDashBoard_Opcao_rbPosicaoRankingDescente)).isChecked());
		assertTrue(((android.widget.RadioButton) opcoes.findViewById(R.id.FrmDashBoard_Opcao_rbRankingTipo2)).isChecked());
	}

	/** Opens the options of the products' ranking; returns its view. */
	private static android.view.View tipoDoRankingDeProdutos(Activity tela) {
		return opcoesDoRanking(tela, R.id.FrmDashBoard_btnOpcaoRankingDeProdutos);
	}

	/** Opens the options of the ranking of that button; returns its view. */
	private static android.view.View opcoesDoRanking(Activity tela, int botao) {
		// The click must show its dialog at once, because the latest AlertDialog Robolectric
		// recorded is the one taken. A click that shows nothing would return an older dialog's
		// view.
		tela.findViewById(botao).performClick();
		android.app.AlertDialog opcoes = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// This is the dialog's own content view, where the radio buttons are found by id.
		return org.robolectric.Shadows.shadowOf(opcoes).getView();
	}

	/**
	 * Presses the latest dialog's positive button, then waits a second of real time and follows
	 * the screen. Callers stop the server only after this, so what OK started has time to finish.
	 */
	private static void okDoRanking(Activity tela) throws Exception {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Thread.sleep(1000);
		Cenario.seguir(tela, 50);
	}

	@Test
	public void releaseDivergenteDoModuloFechaODashboardSemBuscarDados() throws Exception {
		// The module reports release 38 against the app's 37, so the release check fails.
		// RankingTotais.json is served as well, so an unchanged total shows the data was not
		// fetched.
		FrmPrincipal principal = MenuUtilitarios.iniciar(DASHBOARD, "config.properties", "ReleaseModuloOnLineVendas=38\n",
				"vendas/vendas/RankingTotais.json", "[[\"2750,00\",1,100,5,1,\"550,00\",1,\"1000,00\",\"200,00\"]]");

		Activity tela = MenuUtilitarios.abrir(principal, "Pedidos Faturados");

		assertTrue(tela instanceof FrmDashboardFaturados);
		android.app.AlertDialog alerta = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alerta != null && alerta.isShowing());
		// The message comes from the same string resource, with the module's release first and the
		// app's second.
		assertEquals(tela.getString(R.string.mensagemErrorReleaseDivergenteModuloOnLine, "38", "37"), org.robolectric.Shadows.shadowOf(alerta).getMessage().toString());
		assertTrue(!texto(tela, R.id.FrmDashBoard_txtTotalVendas).contains("2.750"));
		// Pressing OK on the warning is what closes the dashboard.
		alerta.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Cenario.seguir(tela, 5);
		assertTrue(tela.isFinishing());
	}
}
