/*
 * Robolectric test of returns. With no import lines added, it opens the client's "Pesquisar
 * Devoluções" through Jornada, selects the only entry and checks that the details show reason
 * AVARIA with one item. It then opens Utilitários "Devoluções" and checks that the count label and
 * the first group each hold one return.
 */
package br.com.calleria.gui.devolucao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmClienteDevolucoes;
import br.com.calleria.gui.pesquisas.Jornada;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;

/** Returns (N): the imported 801/802 records, reached from the client and from Utilitários. */
@RunWith(RobolectricTestRunner.class)
public class FrmDevolucaoTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void devolucoesDoClienteEDeTodosAbremOsDetalhesComOsItens() throws Exception {
		// Empty import text: the single return both screens show is already in the data iniciar
		// loads.
		FrmPrincipal principal = MenuUtilitarios.iniciar("");

		Jornada.tocarOpcao(Jornada.abrirCliente(principal), "Pesquisar Devoluções");
		FrmClienteDevolucoes doCliente = Cenario.aberta(FrmClienteDevolucoes.class);
		ListView pedidos = doCliente.findViewById(R.id.FrmClienteDevolucoes_listPedidos);
		assertEquals(1, pedidos.getAdapter().getCount());
		pedidos.performItemClick(null, 0, 0);
		// The details screen opens only after Cenario.seguir lets the list screen run.
		Cenario.seguir(doCliente, 20);
		FrmDevolucaoDetalhes detalhes = Cenario.aberta(FrmDevolucaoDetalhes.class);
		assertEquals("AVARIA", ((TextView) detalhes.findViewById(R.id.FrmDevolucaoDetalhes_textMotivo)).getText().toString());
		assertEquals(1, ((ListView) detalhes.findViewById(R.id.FrmDevolucaoDetalhes_listItens)).getAdapter().getCount());

		MenuUtilitarios.abrir(principal, "Devoluções");
		FrmDevolucaoPesquisa todas = Cenario.aberta(FrmDevolucaoPesquisa.class);
		assertNotNull(todas);
		// The count label puts the number in parentheses.
		assertEquals("(1)", ((TextView) todas.findViewById(R.id.FrmDevolucaoPesquisa_textQtd)).getText().toString());
		ExpandableListView lista = todas.findViewById(R.id.FrmDevolucaoPesquisa_listDevolucoes);
		// Group 0 of the expandable list holds the one return as its only child.
		assertEquals(1, lista.getExpandableListAdapter().getChildrenCount(0));
	}
}
