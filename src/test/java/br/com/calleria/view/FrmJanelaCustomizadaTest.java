/*
 * Opens two screens through the real menus after a data import and checks the custom title bar
 * each one shows: its title text and the resource id of its icon. The first test also checks that
 * the bar sits outside the content view. The second checks that the search field's remove-filter
 * button follows whether the field holds text. Each test starts the local server, and the @After
 * hook stops it.
 */
package br.com.calleria.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.utilitarios.FrmUtilitarios;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacao;

@RunWith(RobolectricTestRunner.class)
public class FrmJanelaCustomizadaTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	/**
	 * The client screen (first commit) fills the custom title bar before its own setContentView: the bar must still be
	 * there, outside the content, with the screen's title and icon.
	 */
	@Test
	public void telaDoClienteMostraTituloEIconeNaBarraCustomizada() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt"));
		Cenario.iniciarApp();

		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		// The first client row is clicked through the adapter's own view, as a tap would reach the
		// list's listener. This needs at least one client in FULL_0001.
		clientes.performItemClick(clientes.getAdapter().getView(0, null, clientes), 0, 0);
		Cenario.seguir(principal, 100);

		Activity cliente = Cenario.aberta(FrmClienteSelecionado.class);
		assertNotNull(cliente);
		TextView titulo = cliente.findViewById(R.id.JanelaCustomizada_titulo);
		ImageView icone = cliente.findViewById(R.id.JanelaCustomizada_icone);
		assertEquals("Cliente Selecionado", titulo.getText().toString());
		// The shadow records which resource the drawable was created from, so the icon is compared
		// by id and not by pixels.
		assertEquals(R.drawable.ic_cliente_selecionado_icone, shadowOf(icone.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, titulo.getVisibility());
		// The bar is the window's title, not part of the layout the screen set afterwards.
		assertNull(cliente.findViewById(android.R.id.content).findViewById(R.id.JanelaCustomizada_titulo));
		// The screen's own layout must still be loaded after the bar was filled.
		assertNotNull(cliente.findViewById(R.id.FrmClienteSelecionado_llytOpcoes));
	}

	/**
	 * The promotion lists screen, opened from the utilities menu, sets its title and icon after its layout; its search
	 * field shows the remove-filter button only while it holds text.
	 */
	@Test
	public void listasDeDivulgacaoTituloEBotaoDeRemoverFiltro() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt"));
		Cenario.iniciarApp();

		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		principal.findViewById(R.id.FrmPrincipal_btnUtilitarios).performClick();
		Cenario.seguir(principal, 50);
		FrmUtilitarios utilitarios = Cenario.aberta(FrmUtilitarios.class);
		ListView opcoes = utilitarios.findViewById(R.id.FrmUtilitarios_listOpcoes);
		// The option is found by its label, not a fixed position. If no item has that label,
		// posicao stays -1 and the test fails at the click or at assertNotNull.
		int posicao = -1;
		for (int i = 0; i < opcoes.getAdapter().getCount(); i++)
			if ("Listas de Divulgação".equals(opcoes.getAdapter().getItem(i)))
				posicao = i;
		opcoes.performItemClick(opcoes.getAdapter().getView(posicao, null, opcoes), posicao, 0);
		Cenario.seguir(utilitarios, 100);

		FrmListasDivulgacao listas = Cenario.aberta(FrmListasDivulgacao.class);
		assertNotNull(listas);
		assertEquals("Listas de Divulgação", ((TextView) listas.findViewById(R.id.JanelaCustomizada_titulo)).getText().toString());
		ImageView icone = listas.findViewById(R.id.JanelaCustomizada_icone);
		assertEquals(R.drawable.ic_lista_divulgacao_icone, shadowOf(icone.getDrawable()).getCreatedFromResId());

		EditText pesquisa = listas.findViewById(R.id.ListaDivulgacao_editPesquisarFiltrar);
		View remover = listas.findViewById(R.id.ListaDivulgacao_btnRemoverFiltro);
		// No step runs between setText and the assert, so the button has to change within the
		// setText call itself.
		pesquisa.setText("PROMO");
		assertEquals(View.VISIBLE, remover.getVisibility());
		pesquisa.setText("");
		assertEquals(View.GONE, remover.getVisibility());
	}
}
