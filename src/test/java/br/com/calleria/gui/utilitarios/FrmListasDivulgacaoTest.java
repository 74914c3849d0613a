/*
 * Robolectric tests that drive the advertising-list screens from the main menu and check each
 * result against the toast shown, the JSON file on the scenario's server, the local database or
 * the intent that was started. Each test starts the app through MenuUtilitarios with configuration
 * records, and sometimes server files, then opens the lists screen and answers its first-run sync
 * prompt before doing anything else. The static helpers do the repeated gestures: picking options
 * in the form, tapping a row's quick action and bringing a screen back to the front. Tests share
 * Cenario's server and its list of open activity controllers, and they read Robolectric's latest
 * dialog and toast.
 */
package br.com.calleria.gui.utilitarios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.Telas;
import br.com.calleria.gui.catalogo.FrmCatalogoTest;
import br.com.calleria.util.PathUtils;
import br.com.calleria.widget.PesquisaWidget;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacao;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacaoFormulario;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListaDivulgacaoProdutoDialog;
import br.com.calleria.gui.utilitarios.TabelasPrecos.FrmTabelasPrecosProdutoDetalhe;

/** F-3, F-4: Utilitários "Listas de Divulgação": the lists kept by party C, shared as text and PDF, and a new list saved and sent. */
@RunWith(RobolectricTestRunner.class)
public class FrmListasDivulgacaoTest {

	/**
	 * Pipe-separated configuration record passed to each test's start; it ends in a newline so
	 * other records can be appended to it, as two tests do.
	 */
	static final String USA_LISTA = "000|UsaListaDivulgacao|1\n";

	@After
	public void parar() {
		// JUnit runs @After even when the test fails, so the server Cenario started is stopped
		// before the next test.
		Cenario.pararServidor();
	}

	/** Answers the first-run prompt of the lists screen with "Sincronizar". */
	static void sincronizarNaPrimeiraVez(Activity listas) {
		// The prompt must be the latest dialog and still showing; otherwise the test fails here
		// rather than at a later, less clear step.
		AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pergunta != null && pergunta.isShowing());
		pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Cenario.seguir is called after the click so the sync has a chance to run before the
		// caller counts the list rows.
		Cenario.seguir(listas, 40);
	}

	/** Picks the first price table, term and branch of the list form, and saves it. */
	static void salvarComPrimeirasOpcoes(Activity form) {
		// The term, table and branch rows are all picked before saving; a test below leaves the
		// term out and expects the save to be refused.
		escolherPrimeiro(form, R.id.FrmListasDivulgacaoFormulario_llyt_tabelaPreco);
		escolherPrimeiro(form, R.id.FrmListasDivulgacaoFormulario_llyt_prazoPag);
		escolherPrimeiro(form, R.id.FrmListasDivulgacaoFormulario_llyt_filial);
		form.findViewById(R.id.FrmListasDivulgacaoFormulario_fabSalvar).performClick();
		Cenario.seguir(form, 40);
	}

	/**
	 * Taps the picker row and the first item of the choice it shows (a dialog, or the search screen PesquisaWidget
	 * whose pick is handed back to the form as Android would).
	 */
	static void escolherPrimeiro(Activity tela, int linha) {
		// The count of open controllers is taken before the tap, so a search screen that opens can
		// be told apart from a dialog shown on the same screen.
		int antes = Cenario.abertas.size();
		tela.findViewById(linha).performClick();
		Activity aberta = Cenario.seguir(tela, 10);
		if (Cenario.abertas.size() > antes && aberta instanceof PesquisaWidget) {
			ListView itens = aberta.findViewById(R.id.WidgetPesquisar_listClientes);
			// The first row's view is built straight from the adapter and its container is
			// clicked, which does not depend on the ListView having been laid out.
			itens.getAdapter().getView(0, null, itens).findViewById(R.id.WidgetPesquisarItem_listItemLlyContainer).performClick();
			// Picking an item must finish the search screen, or there would be no result to hand
			// back.
			assertTrue(aberta.isFinishing());
			// Robolectric does not pass results between activities by itself; receiveResult gives
			// the form the search screen's result code and intent against the intent that started
			// it.
			shadowOf(tela).receiveResult(aberta.getIntent(), shadowOf(aberta).getResultCode(), shadowOf(aberta).getResultIntent());
		} else {
			AlertDialog escolha = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(escolha);
			// When no screen opened, the choice is item 0 of the latest dialog's list.
			shadowOf(escolha).clickOnItem(0);
		}
		Cenario.seguir(tela, 5);
	}

	/** Taps the row of the lists as the user does (a touch on it), then the action with that title in the popup it shows. */
	static void tocarLinhaEAcao(RecyclerView lista, int posicao, String acao) {
		// findViewByPosition returns null for a row that is not laid out, so the row must be on
		// screen.
		View linha = lista.getLayoutManager().findViewByPosition(posicao);
		// The row's centre in the RecyclerView's coordinates: for a row at left 0, width 400, top
		// 0, height 80, the touch lands at (200, 40).
		float x = linha.getLeft() + linha.getWidth() / 2f, y = linha.getTop() + linha.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point 50 ms apart make a tap, well inside the long-press
		// timeout.
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Telas.acao(acao);
	}

	/** The screen comes back to the front, as after Back on the screen above it. */
	static void voltarPara(Activity tela) {
		// Every controller whose activity is this screen is paused and resumed, which runs the
		// same callbacks as returning to it.
		for (ActivityController<? extends Activity> c : Cenario.abertas)
			if (c.get() == tela)
				c.pause().resume();
		Cenario.seguir(tela, 20);
	}

	@Test
	public void novaListaESalvaEnviadaAoModuloEListada() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar(USA_LISTA);
		Activity listas = MenuUtilitarios.abrir(principal, "Listas de Divulgação");
		// The screen itself is the failure message, so a wrong screen shows its class.
		assertTrue(String.valueOf(listas), listas instanceof FrmListasDivulgacao);
		sincronizarNaPrimeiraVez(listas);

		listas.findViewById(R.id.FABadd).performClick();
		Activity form = Cenario.seguir(listas, 20);
		assertTrue(String.valueOf(form), form instanceof FrmListasDivulgacaoFormulario);
		((EditText) form.findViewById(R.id.FrmListasDivulgacaoFormulario_editNome)).setText("OFERTAS DA SEMANA");
		((EditText) form.findViewById(R.id.FrmListasDivulgacaoFormulario_editDescricao)).setText("SO ESTA SEMANA");
		salvarComPrimeirasOpcoes(form);

		assertEquals(form.getString(R.string.mensagemListaDivulgacaoCriada), ShadowToast.getTextOfLatestToast());
		// The list goes to the module on a thread of its own.
		File noServidor = new File(Cenario.pastaServidor, "vendas/ListaDivulgacao/listas.json");
		String enviadas = "";
		// Polls up to 100 times, letting the form run and then rereading the server's file, and
		// stops as soon as "OFERTAS" appears in it.
		for (int i = 0; i < 100 && !enviadas.contains("OFERTAS"); i++) {
			Cenario.seguir(form, 5);
			enviadas = new String(Files.readAllBytes(noServidor.toPath()), StandardCharsets.UTF_8);
		}
		// The full name is checked only after the loop; on a timeout the file's content is the
		// failure message.
		assertTrue(enviadas, enviadas.contains("OFERTAS DA SEMANA"));

		// Back to the lists screen: it lists the new one.
		voltarPara(listas);
		RecyclerView lista = listas.findViewById(R.id.ListaDivulgacao_listaDeListas);
		// Exactly one row, because no list was seeded on the server for this test.
		assertEquals(1, lista.getAdapter().getItemCount());
	}

	@Test
	public void listaGuardadaNoModuloChegaNaPrimeiraSincronizacaoESeCompartilhaPeloWhatsapp() throws Exception {
		// Server file path followed by its content: one active list whose only product is P001,
		// with table T1, term P30 and branch 1.
		FrmPrincipal principal = MenuUtilitarios.iniciar(USA_LISTA, "vendas/ListaDivulgacao/listas.json",
				"[{\"CodListaDivulgacao\":\"42000100\",\"CodRca\":\"42\",\"Ativo\":true,\"DataCriacao\":\"02/01/2024 10:00:00\","
						+ "\"Nome\":\"PROMO JANEIRO\",\"Descricao\":\"OFERTAS\",\"Cor\":\"#FFFFFF\",\"CodPrazoPag\":\"P30\",\"CodFilial\":\"1\","
						+ "\"CodTabelaPreco\":\"T1\",\"Produtos\":[{\"CodListaDivulgacao\":\"42000100\",\"CodProduto\":\"P001\"}]}]");
		FrmListasDivulgacao listas = (FrmListasDivulgacao) MenuUtilitarios.abrir(principal, "Listas de Divulgação");
		RecyclerView lista = listas.findViewById(R.id.ListaDivulgacao_listaDeListas);
		// Before the prompt is answered the screen shows nothing; the server list arrives only
		// with the sync.
		assertEquals(0, lista.getAdapter().getItemCount());

		sincronizarNaPrimeiraVez(listas);
		assertEquals(1, lista.getAdapter().getItemCount());

		// The device has WhatsApp.
		ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
		ShadowPackageManager pm = shadowOf(listas.getPackageManager());
		pm.addActivityIfNotPresent(whatsapp);
		// The filter matches a plain-text ACTION_SEND in the default category, which is what an
		// implicit share intent is resolved against.
		IntentFilter filtro = new IntentFilter(Intent.ACTION_SEND);
		filtro.addCategory(Intent.CATEGORY_DEFAULT);
		filtro.addDataType("text/plain");
		pm.addIntentFilterForActivity(whatsapp, filtro);

		// "Compartilhar" of the row's quick actions: the list's text, with its product and price, to WhatsApp.
		tocarLinhaEAcao(lista, 0, "Compartilhar");
		Intent envio = shadowOf(listas).getNextStartedActivity();
		AlertDialog erro = ShadowAlertDialog.getLatestAlertDialog();
		// When no activity was started, the latest dialog's message, or an empty one, explains the
		// failure.
		assertNotNull(erro == null ? "" : String.valueOf(shadowOf(erro).getMessage()), envio);
		// Text extra and data string are joined because either may carry the message;
		// String.valueOf turns a missing extra into "null" instead of throwing.
		String texto = String.valueOf(envio.getStringExtra(Intent.EXTRA_TEXT)) + " " + envio.getDataString();
		assertTrue(texto, texto.contains("PRODUTO TESTE"));
	}

	@Test
	public void botaoDoDetalheDaTabelaDePrecosCriaUmaListaComOProduto() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar(USA_LISTA);
		principal.findViewById(R.id.FrmPrincipal_btnTabelaPrecos).performClick();
		FrmTabelasPrecosV2 tabela = (FrmTabelasPrecosV2) Cenario.seguir(principal, 50);
		ListView produtos = tabela.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos);
		// The first product of the price table is opened through its row container, the same way
		// the search rows are clicked above.
		produtos.getAdapter().getView(0, null, produtos).findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_llytContainer).performClick();
		Activity detalhe = Cenario.seguir(tabela, 50);
		assertTrue(String.valueOf(detalhe), detalhe instanceof FrmTabelasPrecosProdutoDetalhe);

		// The "add to list" button shows with the lists in use, and opens the dialog of the lists.
		View adicionar = detalhe.findViewById(R.id.FrmTablasPrecosProdutosDetalhes_BtnIcListaDivulgacao);
		assertEquals(View.VISIBLE, adicionar.getVisibility());
		adicionar.performClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must be the list-product dialog class and showing, not just any dialog.
		assertTrue(String.valueOf(dialogo), dialogo instanceof FrmListaDivulgacaoProdutoDialog && dialogo.isShowing());

		// Its "new list" button: the list saved from the form holds the product.
		dialogo.findViewById(R.id.ListaDivulgacao_add_produto_dialog_addLista).performClick();
		Activity form = Cenario.seguir(detalhe, 20);
		assertTrue(String.valueOf(form), form instanceof FrmListasDivulgacaoFormulario);
		((EditText) form.findViewById(R.id.FrmListasDivulgacaoFormulario_editNome)).setText("OFERTAS");
		salvarComPrimeirasOpcoes(form);
		// The database is read back directly, so the check does not rely on any screen.
		br.com.calleria.bo.ListaDivulgacao salva = new br.com.calleria.bo.ListaDivulgacao(new br.com.calleria.db.BancoDeDados(form));
		java.util.List<br.com.calleria.bo.ListaDivulgacao> salvas = salva.getLista(null, false, false, true);
		assertEquals(1, salvas.size());
		// The fresh object is given the saved list's code before getProdutosBanco, so the products
		// loaded are those of that list.
		salva.setCodListaDivulgacao(salvas.get(0).getCodListaDivulgacao());
		salva.getProdutosBanco();
		// The product whose detail was opened, P001, must be the list's only product.
		assertEquals(Arrays.asList("P001"), salva.getCodigosProdutos());
	}

	@Test
	public void listaSemNomeDeTresLetrasOuSemPrazoNaoESalva() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar(USA_LISTA);
		Activity listas = MenuUtilitarios.abrir(principal, "Listas de Divulgação");
		sincronizarNaPrimeiraVez(listas);
		listas.findViewById(R.id.FABadd).performClick();
		Activity form = Cenario.seguir(listas, 20);
		// Table and branch are picked but the payment term is left out on purpose for the second
		// save attempt.
		escolherPrimeiro(form, R.id.FrmListasDivulgacaoFormulario_llyt_tabelaPreco);
		escolherPrimeiro(form, R.id.FrmListasDivulgacaoFormulario_llyt_filial);

		// A two-letter name: the field tells why, nothing is saved.
		((EditText) form.findViewById(R.id.FrmListasDivulgacaoFormulario_editNome)).setText("AB");
		form.findViewById(R.id.FrmListasDivulgacaoFormulario_fabSalvar).performClick();
		Cenario.seguir(form, 10);
		com.google.android.material.textfield.TextInputLayout nome = form.findViewById(R.id.FrmListasDivulgacaoFormulario_inputNome);
		// The name field's error text carries the reason for the refused save.
		assertEquals("O nome precisa ter pelo menos 3 caracteres.", String.valueOf(nome.getError()));

		// A good name but no payment term chosen: still nothing saved.
		((EditText) form.findViewById(R.id.FrmListasDivulgacaoFormulario_editNome)).setText("OFERTAS");
		form.findViewById(R.id.FrmListasDivulgacaoFormulario_fabSalvar).performClick();
		Cenario.seguir(form, 10);
		// No toast at all was shown, so neither attempt reported a created list.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(0, new br.com.calleria.bo.ListaDivulgacao(new br.com.calleria.db.BancoDeDados(form)).getLista(null, false, false, true).size());
	}

	@Test
	public void classificacaoEscolhidaNoFormularioApareceEFicaComoFilialDaLista() throws Exception {
		// No branches, an order classification of branch 1: the branch row of the form picks classifications.
		FrmPrincipal principal = MenuUtilitarios.iniciarSem(new String[] {"010"}, USA_LISTA + "002|C1|NORMAL|0|0|0|0|0|0|0|0|1|0|0\n");
		Activity listas = MenuUtilitarios.abrir(principal, "Listas de Divulgação");
		sincronizarNaPrimeiraVez(listas);
		listas.findViewById(R.id.FABadd).performClick();
		Activity form = Cenario.seguir(listas, 20);
		((EditText) form.findViewById(R.id.FrmListasDivulgacaoFormulario_editNome)).setText("OFERTAS");
		escolherPrimeiro(form, R.id.FrmListasDivulgacaoFormulario_llyt_filial);
		// The branch row shows the classification's name, not a branch name.
		assertEquals("NORMAL", ((TextView) form.findViewById(R.id.FrmListasDivulgacaoFormulario_textFilial)).getText().toString());

		salvarComPrimeirasOpcoes(form);
		AlertDialog erro = ShadowAlertDialog.getLatestAlertDialog();
		// Passes when no dialog appeared or the latest one is closed; its message is reported
		// otherwise.
		assertTrue(erro == null ? "" : String.valueOf(shadowOf(erro).getMessage()), erro == null || !erro.isShowing());
		java.util.List<br.com.calleria.bo.ListaDivulgacao> salvas =
				new br.com.calleria.bo.ListaDivulgacao(new br.com.calleria.db.BancoDeDados(form)).getLista(null, false, false, true);
		assertEquals(1, salvas.size());
		// The saved list keeps the code of the branch the classification belongs to.
		assertEquals("1", salvas.get(0).getCodFilial());
	}

	@Test
	public void gerarPdfDaListaComAsFotosDoCatalogo() throws Exception {
		// concat adds the list file and its content after the catalogue's photo files; the list's
		// single product is P002.
		FrmPrincipal principal = MenuUtilitarios.iniciar(USA_LISTA + FrmCatalogoTest.PRODUTO_COM_FOTO, concat(FrmCatalogoTest.fotosNoServidor(),
				"vendas/ListaDivulgacao/listas.json", "[{\"CodListaDivulgacao\":\"42000100\",\"CodRca\":\"42\",\"Ativo\":true,"
						+ "\"DataCriacao\":\"02/01/2024 10:00:00\",\"Nome\":\"PROMO JANEIRO\",\"Descricao\":\"OFERTAS\",\"Cor\":\"#FFFFFF\","
						+ "\"CodPrazoPag\":\"P30\",\"CodFilial\":\"1\",\"CodTabelaPreco\":\"T1\","
						+ "\"Produtos\":[{\"CodListaDivulgacao\":\"42000100\",\"CodProduto\":\"P002\"}]}]"));
		FrmCatalogoTest.colocarFotoNoServidor();
		// The catalogue is updated first, and the lists screen is opened from the utilities screen
		// that update returns.
		FrmUtilitarios utilitarios = FrmCatalogoTest.atualizarCatalogo(principal);
		FrmListasDivulgacao listas = (FrmListasDivulgacao) MenuUtilitarios.tocar(utilitarios, "Listas de Divulgação");
		sincronizarNaPrimeiraVez(listas);

		// "Gerar PDF" of the row's quick actions: the PDF is written on a thread of its own, then offered to share.
		tocarLinhaEAcao(listas.findViewById(R.id.ListaDivulgacao_listaDeListas), 0, "Gerar PDF");
		Intent compartilhar = null;
		// Up to 200 rounds: the main looper runs what the PDF thread posted, a 20 ms sleep lets
		// that thread advance, then the started activity is checked.
		for (int i = 0; i < 200 && compartilhar == null; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
			compartilhar = shadowOf(listas).getNextStartedActivity();
		}
		AlertDialog erro = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(erro == null ? "" : String.valueOf(shadowOf(erro).getMessage()), compartilhar);
		assertEquals(Intent.ACTION_CHOOSER, compartilhar.getAction());
		// Only PDFs named after list 42000100 count, and exactly one must exist.
		File[] feitos = new File(PathUtils.getPastaArquivosPDF()).listFiles((d, n) -> n.startsWith("listaDivulgacao_42000100_") && n.endsWith(".pdf"));
		assertEquals(1, feitos.length);
		// The first five bytes must be the PDF header; ISO-8859-1 maps each byte to one character,
		// and a shorter file is padded with zeros and fails.
		byte[] inicio = Arrays.copyOf(Files.readAllBytes(feitos[0].toPath()), 5);
		assertEquals("%PDF-", new String(inicio, StandardCharsets.ISO_8859_1));
	}

	/**
	 * Returns the elements of a followed by those of b: {"x","y"} and "p","q" give
	 * {"x","y","p","q"}; copyOf fills the tail with nulls that arraycopy then overwrites.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
