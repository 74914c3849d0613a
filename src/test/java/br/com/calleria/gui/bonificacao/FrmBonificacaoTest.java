/*
 * Drives the bonus-order screens end to end under Robolectric. Each test boots the main screen
 * from setup lines, opens a client, creates a bonus through FrmBonificacao and its item screen,
 * and then checks the result in the database (TB_BONIFICACOES and its items), in the export lines
 * and in the search screens. The inserir helper holds the shared sequence for adding one item.
 * After each test the scenario's server is stopped, so no test depends on another's state.
 */
package br.com.calleria.gui.bonificacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.pesquisas.FrmPesquisaRapida;
import br.com.calleria.gui.pesquisas.FrmPesquisaBonificacoes;
import br.com.calleria.gui.pesquisas.Jornada;
import br.com.calleria.gui.Telas;
import br.com.calleria.gui.utilitarios.FrmNaoVendaVisita;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;

/** Bonus orders (M): created from the client, saved, exported at the sync, listed in the search and viewed, shared from the quick search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Telas.AbasReais.class, Telas.TabHostReal.class, Telas.TabSpecReal.class})
public class FrmBonificacaoTest {

	// Runs after every test, whether it passed or failed, so the server started for the scenario
	// never carries over into the next test.
	@After
	public void parar() {
		Cenario.pararServidor();
	}

	// Touches the first product, presses a quantity button on the item screen and inserts, then
	// hands the item screen's result back to the bonus form. The `botao` argument picks the digit,
	// so passing btn3 and then btn2 builds a quantity of 3 and then of 2.
	private static void inserir(FrmBonificacao bonificacao, int botao) {
		Jornada.tocarLinha(bonificacao.findViewById(R.id.FrmBonificacao_listProdutos), 0);
		Cenario.seguir(bonificacao, 20);
		FrmBonificacaoInseiriItem item = Cenario.aberta(FrmBonificacaoInseiriItem.class);
		item.findViewById(botao).performClick();
		item.findViewById(R.id.FrmBonificacaoInserirItem_btnInserir).performClick();
		// Insertion can leave the item screen open behind a dialog. When that happens, the
		// positive answer is given, so that both paths end with the screen finishing.
		if (!item.isFinishing())
			Jornada.responder(item, DialogInterface.BUTTON_POSITIVE);
		assertTrue(item.isFinishing());
		Jornada.devolverResultado(bonificacao, item);
	}

	@Test
	public void novaBonificacaoComUmItemEGravadaExportadaEListada() throws Exception {
		// Setup lines for the scenario. The first two names enable bonus orders and order sharing,
		// which the last part of this test relies on.
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|UsaPedidoBonificacao|1\n000|CompartilharPedido|1\n013|J2|SEM LIMITE|1\n");

		FrmClienteSelecionado hub = Jornada.abrirCliente(principal);
		Jornada.tocarOpcao(hub, "Nova Bonificação");
		FrmBonificacao bonificacao = Cenario.aberta(FrmBonificacao.class);
		ListView produtos = bonificacao.findViewById(R.id.FrmBonificacao_listProdutos);
		// The scenario's data offers exactly one product, so row 0 is always that product.
		assertEquals(1, produtos.getAdapter().getCount());
		Jornada.tocarLinha(produtos, 0);
		Cenario.seguir(bonificacao, 20);
		FrmBonificacaoInseiriItem item = Cenario.aberta(FrmBonificacaoInseiriItem.class);
		item.findViewById(R.id.FrmBonificacaoInserirItem_btn3).performClick();
		item.findViewById(R.id.FrmBonificacaoInserirItem_btnInserir).performClick();
		assertTrue(item.isFinishing());
		Jornada.devolverResultado(bonificacao, item);
		assertEquals(1, ((ListView) bonificacao.findViewById(R.id.FrmBonificacao_listItensPedido)).getAdapter().getCount());
		((EditText) bonificacao.findViewById(R.id.FrmBonificacao_editObservacoes)).setText("BRINDE|FEIRA");
		bonificacao.findViewById(R.id.FrmBonificacao_btnSalvar).performClick();
		assertTrue(bonificacao.isFinishing());

		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		Cursor c = banco.select("SELECT NUMERO_BONIFICACAO, CODCLIENTE, ENVIAR, OBSERVACOES FROM TB_BONIFICACOES");
		assertTrue(c.moveToFirst());
		String numero = c.getString(0);
		assertEquals("C001", c.getString(1));
		// With this setup a saved bonus is flagged to be sent (ENVIAR 1), which is why it shows up
		// in the export below.
		assertEquals(1, c.getInt(2));
		assertEquals("BRINDE/FEIRA", c.getString(3));
		c.close();

		// The export lines are scanned for the last 030 header and the last 031 item line. The
		// header must start with the stored number and client C001, and the item must carry P001
		// with quantity 3.
		List<String> linhas = Jornada.exportar();
		String cabecalho = null, itemExportado = null;
		for (String l : linhas) {
			if (l.startsWith("030|"))
				cabecalho = l;
			if (l.startsWith("031|"))
				itemExportado = l;
		}
		assertTrue(linhas.toString(), cabecalho != null && cabecalho.startsWith("030|" + numero + "|C001|") && cabecalho.endsWith("|BRINDE/FEIRA"));
		assertTrue(linhas.toString(), itemExportado != null && itemExportado.startsWith("031|" + numero + "|P001|3"));

		MenuUtilitarios.abrir(principal, "Bonificações");
		FrmPesquisaBonificacoes pesquisa = Cenario.aberta(FrmPesquisaBonificacoes.class);
		pesquisa.findViewById(R.id.FrmPesquisaBonificacoes_btnPesquisa).performClick();
		ListView lista = pesquisa.findViewById(R.id.FrmPesquisaBonificacoes_listPedidos);
		assertEquals(1, lista.getAdapter().getCount());
		Jornada.tocarLinha(lista, 0);
		Jornada.tocarAcao(pesquisa, "Visualizar");
		FrmBonificacao visualizar = Cenario.aberta(FrmBonificacao.class);
		// Viewing opens a fresh FrmBonificacao instance; the finished creation screen is not
		// reused.
		assertTrue(visualizar != bonificacao);
		assertEquals(numero, ((TextView) visualizar.findViewById(R.id.FrmBonificacao_textNumeroBonificacao)).getText().toString());
		assertEquals(1, ((ListView) visualizar.findViewById(R.id.FrmBonificacao_listItensPedido)).getAdapter().getCount());
		// View mode shows the stored observations as text; the edit box sits in the hidden llytNovoAlterar.
		assertTrue(visualizar.findViewById(R.id.FrmBonificacao_textObservacoes).isShown());
		assertFalse(visualizar.findViewById(R.id.FrmBonificacao_editObservacoes).isShown());

		// A não visita (its type, 1, kept where the quick search keeps weights) beside it in the quick search: the
		// weight is the bonus's alone (3 x 1,5 kg), and the bonus row shares the bonus's PDF.
		Jornada.tocarOpcao(hub, "Não Venda/Visita");
		FrmNaoVendaVisita visita = Cenario.aberta(FrmNaoVendaVisita.class);
		visita.findViewById(R.id.FrmNaoVenda_cbNaoVisita).performClick();
		visita.findViewById(R.id.FrmNaoVenda_llytJustificativa).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		visita.findViewById(R.id.FrmNaoVenda_btnSalvar).performClick();
		assertTrue(visita.isFinishing());
		principal.findViewById(R.id.FrmPrincipal_btnPesquisarPedidos).performClick();
		Cenario.seguir(principal, 30);
		FrmPesquisaRapida rapida = Cenario.aberta(FrmPesquisaRapida.class);
		ListView rapidas = rapida.findViewById(R.id.FrmPesquisaRapida_listPedidos);
		assertEquals(2, rapidas.getAdapter().getCount());
		assertEquals("(4,500Kg)", ((TextView) rapida.findViewById(R.id.FrmPesquisaRapida_textEstatistica)).getText().toString());
		// Row 1 is the bonus row. Its layout is built straight from the adapter and clicked, and
		// then the "Compartilhar" action is chosen.
		rapidas.getAdapter().getView(1, null, rapidas).findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_llytItem).performClick();
		Telas.acao("Compartilhar");
		// The started activity wraps the actual send intent in EXTRA_INTENT. The shared stream's
		// text must contain the bonus number.
		Intent envio = shadowOf(rapida).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertTrue(String.valueOf(envio.getExtras()), String.valueOf(envio.getExtras().get(Intent.EXTRA_STREAM)).contains(numero));
	}

	@Test
	public void semItensNaoGravaMesmoProdutoSomaENaoEnviarFicaForaDaExportacao() throws Exception {
		// With this setup, a new bonus is saved with ENVIAR 0, as the join below checks.
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|UsaPedidoBonificacao|1\n000|PermiteNaoEnviarPedidoNovo|2\n");
		Jornada.tocarOpcao(Jornada.abrirCliente(principal), "Nova Bonificação");
		FrmBonificacao bonificacao = Cenario.aberta(FrmBonificacao.class);
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());

		// Saving with no items keeps the form open and writes no row.
		bonificacao.findViewById(R.id.FrmBonificacao_btnSalvar).performClick();
		assertFalse(bonificacao.isFinishing());
		Cursor c = banco.select("SELECT COUNT(*) FROM TB_BONIFICACOES");
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();

		inserir(bonificacao, R.id.FrmBonificacaoInserirItem_btn3);
		inserir(bonificacao, R.id.FrmBonificacaoInserirItem_btn2);
		// Two insertions of the same product merge into one row: 3 + 2 gives the quantity of 5
		// asserted below.
		assertEquals(1, ((ListView) bonificacao.findViewById(R.id.FrmBonificacao_listItensPedido)).getAdapter().getCount());
		bonificacao.findViewById(R.id.FrmBonificacao_btnSalvar).performClick();
		assertTrue(bonificacao.isFinishing());

		c = banco.select("SELECT B.ENVIAR, I.QUANTIDADE FROM TB_BONIFICACOES B JOIN TB_BONIFICACOES_ITENS I ON I.NUMERO_BONIFICACAO = B.NUMERO_BONIFICACAO");
		assertTrue(c.moveToFirst());
		assertEquals(0, c.getInt(0));
		assertEquals(5, c.getDouble(1), 0.001);
		// The join yields only one row, so no second item line was stored.
		assertFalse(c.moveToNext());
		c.close();
		// Because ENVIAR is 0, neither a 030 header nor a 031 item line may appear in any exported
		// line.
		for (String l : Jornada.exportar())
			assertFalse(l, l.startsWith("030|") || l.startsWith("031|"));
	}

	/** A bonus exported and then marked "Não enviar" is removed by "Excluir Todos" of the bonus search. */
	@Test
	public void excluirTodosRemoveABonificacaoEnviadaENaoMaisPendente() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|UsaPedidoBonificacao|1\n");
		Jornada.tocarOpcao(Jornada.abrirCliente(principal), "Nova Bonificação");
		FrmBonificacao bonificacao = Cenario.aberta(FrmBonificacao.class);
		inserir(bonificacao, R.id.FrmBonificacaoInserirItem_btn3);
		bonificacao.findViewById(R.id.FrmBonificacao_btnSalvar).performClick();
		assertTrue(bonificacao.isFinishing());
		// The bonus is exported before being marked, so the test covers a bonus that was already
		// sent and is no longer pending.
		Jornada.exportar();

		MenuUtilitarios.abrir(principal, "Bonificações");
		FrmPesquisaBonificacoes pesquisa = Cenario.aberta(FrmPesquisaBonificacoes.class);
		pesquisa.findViewById(R.id.FrmPesquisaBonificacoes_btnPesquisa).performClick();
		ListView lista = pesquisa.findViewById(R.id.FrmPesquisaBonificacoes_listPedidos);
		Jornada.tocarLinha(lista, 0);
		Jornada.tocarAcao(pesquisa, "Não enviar");
		Jornada.tocarLinha(lista, 0);
		Jornada.tocarAcao(pesquisa, "Excluir Todos");
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.FrmPesquisaPedidos_chkConfirmacaoExcluirTodosPedidos)).performClick();
		// The confirmation checkbox in the dialog is ticked first; only then is the positive
		// answer given, after which the table must be empty.
		Jornada.responder(pesquisa, DialogInterface.BUTTON_POSITIVE);

		Cursor c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).select("SELECT COUNT(*) FROM TB_BONIFICACOES");
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
	}

	@Test
	public void precoApagadoNaTeclaLimparNaoInsereOItem() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|UsaPedidoBonificacao|1\n");
		Jornada.tocarOpcao(Jornada.abrirCliente(principal), "Nova Bonificação");
		FrmBonificacao bonificacao = Cenario.aberta(FrmBonificacao.class);
		Jornada.tocarLinha(bonificacao.findViewById(R.id.FrmBonificacao_listProdutos), 0);
		Cenario.seguir(bonificacao, 20);
		FrmBonificacaoInseiriItem item = Cenario.aberta(FrmBonificacaoInseiriItem.class);
		// Focus decides which field the keypad buttons act on. Limpar empties the price, and digit
		// 3 then goes into the quantity.
		item.findViewById(R.id.FrmBonificacaoInserirItem_editPreco).requestFocus();
		item.findViewById(R.id.FrmBonificacaoInserirItem_btnLimpar).performClick();
		item.findViewById(R.id.FrmBonificacaoInserirItem_editQuantidade).requestFocus();
		item.findViewById(R.id.FrmBonificacaoInserirItem_btn3).performClick();
		item.findViewById(R.id.FrmBonificacaoInserirItem_btnInserir).performClick();
		// With the price erased, insertion is refused and the item screen stays open, even though
		// the quantity is 3.
		assertFalse(item.isFinishing());
	}
}
