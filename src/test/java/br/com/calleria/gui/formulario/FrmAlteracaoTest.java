/*
 * Drives the form screens under Robolectric the way a user would: each test loads formularios.sql
 * through Jornada, reaches FrmAlteracao from the client hub, the Utilitários search or a saved
 * order, fills it and saves, then checks database rows and upload file lines. The static helpers
 * chain in order: abrirFormulario returns the open form, escolher drives the choice picker and
 * hands its result back to that form, and salvar taps save and reports the alert left on screen.
 * The steps share the app's BancoDeDados singleton and Cenario's setup, which parar undoes after
 * every test.
 */
package br.com.calleria.gui.formulario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.Telas;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.pedido.FrmPedido;
import br.com.calleria.gui.pedido.FrmPedidoTest;
import br.com.calleria.gui.pesquisas.FrmPesquisarAlteracoes;
import br.com.calleria.gui.pesquisas.Jornada;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;
import br.com.calleria.widget.PesquisaWidget;

/**
 * Forms (O-1, O-2): they come only in the full database the server sends (formularios.sql: the form F1 with a required
 * e-mail and a required choice). Filled from the client hub, found again in Utilitários' search, sent in the upload file;
 * one the orders require is asked for before an order is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Telas.AbasReais.class, Telas.TabHostReal.class, Telas.TabSpecReal.class})
public class FrmAlteracaoTest {

	@After
	public void parar() throws Exception {
		// Both undo steps run after every test, whatever the test started, so a failing test still
		// leaves the next one with the server stopped.
		Cenario.pararServidor();
		Cenario.desligarPastaDoBancoDoDispositivo();
	}

	/** The client hub's "Formulários" and the form F1 in its list; returns the form screen. */
	static FrmAlteracao abrirFormulario(FrmPrincipal principal) {
		FrmClienteSelecionado hub = Jornada.abrirCliente(principal);
		Jornada.tocarOpcao(hub, "Formulários");
		// Cenario.aberta gives null when no screen of that class was opened, so a null here means
		// the hub's option led somewhere else.
		FrmAlteracoes lista = Cenario.aberta(FrmAlteracoes.class);
		assertNotNull("form list not opened", lista);
		ListView linhas = lista.findViewById(R.id.FrmAlteracoes_listAlteracoes);
		// formularios.sql holds the single form F1, so the list must have exactly one row; a
		// second form in that data would make this helper fail before its tap.
		assertEquals(1, linhas.getAdapter().getCount());
		Jornada.tocarLinha(linhas, 0);
		// The tap only starts FrmAlteracao; seguir has to run the list on before aberta can find
		// the new screen.
		Cenario.seguir(lista, 20);
		FrmAlteracao formulario = Cenario.aberta(FrmAlteracao.class);
		assertNotNull("form not opened", formulario);
		return formulario;
	}

	/** Picks the option of the form's choice on the selection screen it opens. */
	static void escolher(FrmAlteracao formulario, int opcao) {
		// The choice field is a layout that opens a PesquisaWidget picker, so the click goes to
		// its llytSpinner container.
		formulario.findViewById(R.id.FrmAlteracaoItem_llytSpinner).performClick();
		Cenario.seguir(formulario, 20);
		PesquisaWidget selecao = Cenario.aberta(PesquisaWidget.class);
		ListView opcoes = selecao.findViewById(R.id.WidgetPesquisar_listClientes);
		// The row is built straight from the adapter at index opcao and its container clicked,
		// with no layout pass; the first test picks index 1 and expects RUIM with code R in the
		// export, the second picks 0 and later reads BOM.
		opcoes.getAdapter().getView(opcao, null, opcoes).findViewById(R.id.WidgetPesquisarItem_listItemLlyContainer).performClick();
		// The picker finishes on the tap; devolverResultado passes its result back to the form,
		// without which the choice would still count as empty on save.
		Jornada.devolverResultado(formulario, selecao);
	}

	/** "Salvar"; returns the message of the alert it left, or "". */
	static String salvar(FrmAlteracao formulario) {
		formulario.findViewById(R.id.FrmAlteracao_fabSalvar).performClick();
		Cenario.seguir(formulario, 10);
		// A finishing form means the save passed, so an empty string stands for success; otherwise
		// the latest alert dialog holds the validation message.
		return formulario.isFinishing() ? "" : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void formularioDoClienteExigeOsCamposObrigatoriosEVaiNoArquivoDeEnvio() throws Exception {
		MenuUtilitarios.iniciar("");
		FrmAlteracao formulario = abrirFormulario(Jornada.receberBanco("formularios.sql"));
		EditText email = formulario.findViewById(R.id.FrmAlteracaoItem_edit);
		// The e-mail starts with the client's own.
		assertEquals("c@example.com", email.getText().toString());
		// The three refused saves walk the validation order: empty required e-mail, then a value
		// that is not an e-mail, then the still-empty required choice; each message only appears
		// once the check before it passes.
		email.setText("");
		assertEquals(formulario.getString(R.string.textAlterarCampoObrigatorio, "E-mail do comprador"), salvar(formulario));
		email.setText("comprador");
		assertEquals(formulario.getString(R.string.textAlterarCampoInvalido, "E-mail do comprador"), salvar(formulario));
		email.setText("comprador@example.com");
		assertEquals(formulario.getString(R.string.textAlterarCampoObrigatorio, "Atendimento"), salvar(formulario));
		escolher(formulario, 1);
		assertEquals("", salvar(formulario));

		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		// The saved form is found by client C001 and form code F1; its number links the header
		// line to the item lines of the export.
		String numero = FrmPedidoTest.valor(banco, "SELECT NUMERO_ALTERACAO FROM TB_CLIENTES_ALTERACOES WHERE CODCLIENTE = 'C001' AND CODALTERACAO = 'F1'");
		assertNotNull("form not saved", numero);
		List<String> linhas = Jornada.exportar();
		// The 046 line is the form header with number, RCA 42, client and form code; the pipes are
		// escaped because | is alternation in a Java regex.
		assertTrue(linhas.toString(), linhas.stream().anyMatch(l -> l.matches("046\\|" + numero + "\\|42\\|C001\\|F1\\|.*")));
		// Each 047 line is one answered item: number, item code, value and a last field, empty for
		// the e-mail and R for the choice picked at position 1.
		assertTrue(linhas.toString(), linhas.contains("047|" + numero + "|1|comprador@example.com|"));
		assertTrue(linhas.toString(), linhas.contains("047|" + numero + "|2|RUIM|R"));
	}

	@Test
	public void pesquisaDeFormulariosAlteraVisualizaReenviaEExclui() throws Exception {
		MenuUtilitarios.iniciar("");
		FrmPrincipal principal = Jornada.receberBanco("formularios.sql");
		FrmAlteracao formulario = abrirFormulario(principal);
		escolher(formulario, 0);
		assertEquals("", salvar(formulario));
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		// No WHERE clause is needed because this test saves only one form.
		String numero = FrmPedidoTest.valor(banco, "SELECT NUMERO_ALTERACAO FROM TB_CLIENTES_ALTERACOES");

		FrmPesquisarAlteracoes busca = (FrmPesquisarAlteracoes) MenuUtilitarios.abrir(principal, "Formulários");
		ListView linhas = busca.findViewById(R.id.FrmPesquisaAlteracoes_listPedidos);
		assertEquals(1, linhas.getAdapter().getCount());
		// acao taps the first row and then the named quick action; the list has one row, the form
		// just saved.
		acao(busca, "Alterar");
		FrmAlteracao alterar = Cenario.aberta(FrmAlteracao.class);
		assertEquals("BOM", ((TextView) alterar.findViewById(R.id.FrmAlteracaoItem_textValorSpinner)).getText().toString());
		((EditText) alterar.findViewById(R.id.FrmAlteracaoItem_edit)).setText("novo@example.com");
		assertEquals("", salvar(alterar));
		// One query checks two things: the header count stays 1, so Alterar rewrote the existing
		// form instead of adding one, and item 1 holds the new e-mail.
		assertEquals("1|novo@example.com", FrmPedidoTest.valor(banco, "SELECT (SELECT COUNT(*) FROM TB_CLIENTES_ALTERACOES) || '|' || VALOR "
				+ "FROM TB_CLIENTES_ALTERACOES_ITENS WHERE NUMERO_ALTERACAO = ? AND CODALTERACAOITEM = 1", numero));

		acao(busca, "Visualizar");
		FrmAlteracao visualizar = Cenario.aberta(FrmAlteracao.class);
		assertEquals("novo@example.com", ((TextView) visualizar.findViewById(R.id.FrmAlteracaoItem_textValor)).getText().toString());
		// Visualizar opens the same screen read-only: the value shows in textValor instead of the
		// edit field and the save button is gone.
		assertEquals(View.GONE, visualizar.findViewById(R.id.FrmAlteracao_fabSalvar).getVisibility());

		// Sent and confirmed by the server's return, it can be queued again.
		Jornada.exportar();
		// The return text starts with IMP and ends with END, and its 046 line gives this form
		// status 2.
		FrmPedidoTest.retornar(banco, "IMP\n046|" + numero + "|2|RECEBIDO|E1\nEND");
		// The search is run again so the row is reloaded with the returned status before its
		// action is tapped.
		busca.findViewById(R.id.FrmPesquisaAlteracoes_btnPesquisa).performClick();
		acao(busca, "Re-enviar");
		// Re-enviar keeps the returned STATUS 2 and sets ENVIAR back to 1.
		assertEquals("2|1", FrmPedidoTest.valor(banco, "SELECT STATUS || '|' || ENVIAR FROM TB_CLIENTES_ALTERACOES"));

		acao(busca, "Excluir");
		// Excluir asks for confirmation first, answered here with the positive button.
		Jornada.responder(busca, DialogInterface.BUTTON_POSITIVE);
		// The header and its items are both removed, so neither table keeps rows of the deleted
		// form.
		assertEquals("0|0", FrmPedidoTest.valor(banco, "SELECT (SELECT COUNT(*) FROM TB_CLIENTES_ALTERACOES) || '|' || COUNT(*) FROM TB_CLIENTES_ALTERACOES_ITENS"));
		// The same ListView now reports no rows, so the search refreshes its list after deleting.
		assertEquals(0, linhas.getAdapter().getCount());
	}

	/** C-7: an order of a client with a form the orders require is saved only once the form is filled for it. */
	@Test
	public void formularioObrigatorioEPreenchidoAntesDeGravarOPedido() throws Exception {
		// importarEIniciar loads FULL_PEDIDO.txt first so there is a product to order;
		// receberBanco then loads the forms, and the UPDATE has no WHERE, so every form becomes
		// required for orders.
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		MenuUtilitarios.importarEIniciar(Cenario.dados("FULL_PEDIDO.txt"), "");
		FrmPrincipal principal = Jornada.receberBanco("formularios.sql", "UPDATE TB_ALTERACOES SET OBRIGATORIO_PEDIDO = '1'");
		FrmPedido pedido = (FrmPedido) FrmPedidoTest.tocarNovoPedido(Jornada.abrirCliente(principal));
		FrmPedidoTest.adicionarItem(pedido, "PRODUTO", "12");
		FrmPedidoTest.salvar(pedido);
		// Saving the order opens the form instead of closing the order screen, which stays open
		// until the form's result comes back.
		FrmAlteracao formulario = Cenario.aberta(FrmAlteracao.class);
		assertNotNull("required form not asked", formulario);
		assertFalse(pedido.isFinishing());
		escolher(formulario, 0);
		assertEquals("", salvar(formulario));
		// Handing the form's result to the order completes its save; without this step the order
		// screen would stay open.
		Jornada.devolverResultado(pedido, formulario);
		assertTrue("order not saved after the form", pedido.isFinishing());
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		// The form's reference number equals the order number, tying the form to the order it was
		// filled for.
		assertEquals(FrmPedidoTest.valor(banco, "SELECT NUMERO_PEDIDO FROM TB_PEDIDOS"), FrmPedidoTest.valor(banco, "SELECT NUMERO_REFERENCIA FROM TB_CLIENTES_ALTERACOES"));
	}

	// Taps the search's first row, which opens its quick actions, then the action with that label;
	// every use here has a single row.
	private static void acao(FrmPesquisarAlteracoes busca, String acao) {
		Jornada.tocarLinha(busca.findViewById(R.id.FrmPesquisaAlteracoes_listPedidos), 0);
		Jornada.tocarAcao(busca, acao);
	}
}
