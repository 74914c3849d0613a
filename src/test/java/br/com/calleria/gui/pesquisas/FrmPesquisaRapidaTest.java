/*
 * Follows a client update made while the app server is down: the form saves it anyway, and its row
 * in TB_CLIENTES_ATUALIZACOES is checked to be kept for sending. The main menu's quick search then
 * lists that row. The list's quick-action popup reopens the update with the typed phone and then
 * deletes it, after which the table must be empty.
 */
package br.com.calleria.gui.pesquisas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmAtualizarCliente;

/**
 * Quick search (S-2): a client update the sales module could not take (server down) is kept to be sent at the sync
 * (O-3's failure branch) and is listed by the quick search of the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FrmPesquisaRapidaTest {

	/**
	 * Stops the server that Jornada.iniciar started, also when the test fails before its own stop.
	 */
	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void atualizacaoNaoEnviadaFicaParaASincronizacaoEApareceNaPesquisaRapida() throws Exception {
		// Starts with one 0 of the C1 record text in FULL_0001 turned into 1 and no extra records,
		// and returns the main menu.
		FrmPrincipal principal = Jornada.iniciar("|C1|0|0|0||2024-01-01 00:00:00", "|C1|0|0|1||2024-01-01 00:00:00", "");
		Jornada.tocarOpcao(Jornada.abrirCliente(principal), "Atualizar Dados do Cliente");
		FrmAtualizarCliente tela = Cenario.aberta(FrmAtualizarCliente.class);
		((EditText) tela.findViewById(R.id.FrmAtualizarCliente_editCelular)).setText("(27)98888-7777");
		((EditText) tela.findViewById(R.id.FrmAtualizarCliente_editEmail)).setText("novo@example.com");
		// The server is stopped only after the form is filled, so the save cannot reach it and
		// takes the failure branch.
		Cenario.servidor.stop();
		tela.findViewById(R.id.FrmAtualizarCliente_btnSalvar).performClick();
		Jornada.responder(tela, DialogInterface.BUTTON_POSITIVE);
		// The save shows two dialogs in turn; both are answered positively, after which the form
		// closes.
		Jornada.responder(tela, DialogInterface.BUTTON_POSITIVE);
		assertTrue(tela.isFinishing());

		// A kept update is expected to carry STATUS 0 and ENVIAR 1, with the new phone stored in
		// CELULAR_ATUALIZADO.
		Cursor c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication())
				.select("SELECT STATUS, ENVIAR, CELULAR_ATUALIZADO FROM TB_CLIENTES_ATUALIZACOES");
		assertTrue(c.moveToFirst());
		assertEquals(0, c.getInt(0));
		assertEquals(1, c.getInt(1));
		assertEquals("(27)98888-7777", c.getString(2));
		c.close();

		// The quick search opens from btnPesquisarPedidos; its list and its counter "(1)" both
		// show the one kept update.
		principal.findViewById(R.id.FrmPrincipal_btnPesquisarPedidos).performClick();
		Cenario.seguir(principal, 30);
		FrmPesquisaRapida rapida = Cenario.aberta(FrmPesquisaRapida.class);
		ListView lista = rapida.findViewById(R.id.FrmPesquisaRapida_listPedidos);
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("(1)", ((TextView) rapida.findViewById(R.id.FrmPesquisaRapida_textQtdPedidos)).getText().toString());

		// Its quick actions: Alterar opens the update with what was typed; Excluir removes it.
		lista.getAdapter().getView(0, null, lista).findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_llytItem).performClick();
		Jornada.tocarAcao(rapida, "Alterar");
		FrmAtualizarCliente alterar = Cenario.aberta(FrmAtualizarCliente.class);
		// Alterar opens a new FrmAtualizarCliente, not the closed one, filled from the kept row.
		assertNotSame(tela, alterar);
		assertEquals("(27)98888-7777", ((EditText) alterar.findViewById(R.id.FrmAtualizarCliente_editCelular)).getText().toString());
		// The row is tapped again so a popup offers Excluir; tocarAcao always reads the latest
		// popup.
		lista.getAdapter().getView(0, null, lista).findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_llytItem).performClick();
		Jornada.tocarAcao(rapida, "Excluir");
		// Excluir asks for confirmation; after Ok, both the adapter and the table are empty.
		Jornada.responder(rapida, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, lista.getAdapter().getCount());
		c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).select("SELECT COUNT(*) FROM TB_CLIENTES_ATUALIZACOES");
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
	}
}
