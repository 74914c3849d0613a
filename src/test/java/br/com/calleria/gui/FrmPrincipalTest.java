/*
 * Robolectric tests of the main menu, plus the iniciar helpers that other test classes reuse to
 * reach the menu. iniciar starts the server, points the app's control at it, publishes FULL_0001
 * after a text substitution and with extra records inserted after its header line, then launches
 * the app and returns the open FrmPrincipal. The tests open each menu entry through botao, and the
 * group choosers through escolher, which finishes the chooser screen and hands its result back to
 * the menu. They check the imported data on each screen, the expired-validity block, the product
 * detail and its photos, filtering in the price table, and group filtering of clients.
 */
package br.com.calleria.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.bo.Parametros;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.catalogo.FrmCatalogoTest;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.conexao.FrmConexao;
import br.com.calleria.gui.pesquisas.FrmPesquisaRapida;
import br.com.calleria.gui.utilitarios.FrmNotificacoesLista;
import br.com.calleria.gui.utilitarios.FrmSobreVoce;
import br.com.calleria.gui.utilitarios.FrmTabelasPrecosV2;
import br.com.calleria.gui.utilitarios.FrmUtilitarios;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;
import br.com.calleria.gui.utilitarios.TabelasPrecos.FrmTabelasPrecosProdutoDetalhe;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.widget.PesquisaWidget;

/** The main menu, reached through the splash with the data file imported: each of its entries opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class FrmPrincipalTest {

	/** A second client group, ATACADO, with the subgroups SUB UM and SUB DOIS and a client in each. */
	private static final String GRUPOS = "006|GC2|ATACADO\n120|SG1|SUB UM\n120|SG2|SUB DOIS\n121|GC2|SG1\n121|GC2|SG2\n"
			+ "100|C002|OUTRO CLIENTE LTDA|OUTRO|RUA B 2|CENTRO|VITORIA|ES|29000000|2733330000||MARIA|27999990000|o@example.com|11222333000262|ISENTO|1000.00|0|01/01/2020|01/01/2024|GC2|T1|P30|F1|0|0|7|1|1|2||0||01/01/2020|0|0|0|0|0|0||C1|0|0|0|SG1|2024-01-01 00:00:00\n"
			+ "100|C003|TERCEIRO CLIENTE LTDA|TERCEIRO|RUA C 3|CENTRO|VITORIA|ES|29000000|2733330000||ANA|27999990000|t@example.com|11222333000343|ISENTO|1000.00|0|01/01/2020|01/01/2024|GC2|T1|P30|F1|0|0|7|1|1|3||0||01/01/2020|0|0|0|0|0|0||C1|0|0|0|SG2|2024-01-01 00:00:00\n";

	/**
	 * Stops the server that iniciar started, after every test, including a failing one.
	 */
	@After
	public void parar() {
		Cenario.pararServidor();
	}

	/** Starts the stand-in and the app with FULL_0001 and the extra records after its header; returns the main menu. */
	static FrmPrincipal iniciar(String extras) throws Exception {
		// Delegates with no text substitution.
		return iniciar(extras, "", "");
	}

	/** The same, with one text of the data file replaced by another. */
	static FrmPrincipal iniciar(String extras, String de, String para) throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		// replace runs before the insertion, so the substitution never touches the extras.
		// replaceFirst reads its second argument as a replacement pattern, so extras must not
		// contain $ or backslashes. The extras go right after the first "FULL\n".
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt").replace(de, para).replaceFirst("FULL\n", "FULL\n" + extras));
		Cenario.iniciarApp();
		// aberta gives null when that screen is not open, which the next line turns into a clear
		// failure.
		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		assertNotNull("main menu not reached", principal);
		return principal;
	}

	@Test
	public void cadaEntradaAbreSuaTelaComOsDadosImportados() throws Exception {
		// Adds a record whose text NOVA PROMOCAO the alerts screen has to list.
		FrmPrincipal principal = iniciar("012|A1|05/01/2024 08:00:00|PROMOCAO|NOVA PROMOCAO|1|\n");

		assertTrue(Telas.texto(botao(principal, R.id.FrmPrincipal_btnTabelaPrecos, FrmTabelasPrecosV2.class)).contains("PRODUTO TESTE"));
		assertTrue(Telas.texto(botao(principal, R.id.FrmPrincipal_btnSobreVoce, FrmSobreVoce.class)).contains("VENDEDOR TESTE"));
		assertEquals("Pesquisa Rápida", Telas.titulo(botao(principal, R.id.FrmPrincipal_btnPesquisarPedidos, FrmPesquisaRapida.class)));
		assertTrue(Telas.texto(botao(principal, R.id.FrmPrincipal_btnAlertas, FrmNotificacoesLista.class)).contains("NOVA PROMOCAO"));
		// The connection screen shows the local address that the app was pointed at.
		assertTrue(Telas.texto(botao(principal, R.id.FrmPrincipal_btnConexao, FrmConexao.class)).contains("127.0.0.1"));
		assertEquals("Utilitários", Telas.titulo(botao(principal, R.id.FrmPrincipal_btnUtilitarios, FrmUtilitarios.class)));

		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		// The client list is checked last, after every button screen has been opened.
		FrmClienteSelecionado cliente = Telas.abrir(principal, () -> clientes.performItemClick(null, 0, 0), FrmClienteSelecionado.class);
		assertTrue(Telas.texto(cliente).contains("CLIENTE TESTE LTDA"));
	}

	@Test
	public void comAValidadeVencidaAsTabelasDePrecosNaoAbrem() throws Exception {
		// The DataValidade parameter in the data file is swapped for a date in the past.
		FrmPrincipal principal = iniciar("", "000|DataValidade|31/12/2029", "000|DataValidade|01/01/2020");

		principal.findViewById(R.id.FrmPrincipal_btnTabelaPrecos).performClick();
		// Lets the click's work run. A screen opening here would fail the next assertion.
		Cenario.seguir(principal, 20);

		assertNull(Cenario.aberta(FrmTabelasPrecosV2.class));
		AlertDialog aviso = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog is found through the Robolectric shadow, and its message has to mention
		// expirada.
		assertTrue(Shadows.shadowOf(aviso).getMessage().toString().contains("expirada"));
		// The block is also saved as the BloqueadoDataValidade parameter. The default "0" makes a
		// missing parameter fail the check.
		assertEquals("1", new Parametros(BancoDeDados.getInstance(principal)).getValorByNome("BloqueadoDataValidade", "0"));
	}

	@Test
	public void aTabelaDePrecosAbreODetalheDoProdutoESuasFotos() throws Exception {
		// A product with a photo, downloaded by "Atualizar Catálogo" as the catalogue job does it.
		FrmPrincipal principal = MenuUtilitarios.iniciar(FrmCatalogoTest.PRODUTO_COM_FOTO, FrmCatalogoTest.fotosNoServidor());
		// The photo file is placed on the server before the catalogue update downloads it.
		FrmCatalogoTest.colocarFotoNoServidor();
		FrmCatalogoTest.atualizarCatalogo(principal);

		FrmTabelasPrecosV2 tabelas = botao(principal, R.id.FrmPrincipal_btnTabelaPrecos, FrmTabelasPrecosV2.class);
		ListView produtos = tabelas.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos);
		// The row is found by its text because the list order is not fixed. posicao stays -1 when
		// the product is missing, and the last match wins.
		int posicao = -1;
		for (int i = 0; i < produtos.getAdapter().getCount(); i++)
			if (Telas.texto(produtos.getAdapter().getView(i, null, produtos)).contains("PRODUTO COM FOTO"))
				posicao = i;
		assertTrue("P002 not listed", posicao >= 0);
		final int p002 = posicao;
		// Calls the screen's item handler directly with the position found.
		FrmTabelasPrecosProdutoDetalhe detalhe = Telas.abrir(tabelas, () -> tabelas.onItemClickListTabelasPreco(p002), FrmTabelasPrecosProdutoDetalhe.class);
		assertTrue(Telas.texto(detalhe), Telas.texto(detalhe).contains("PRODUTO COM FOTO"));

		FrmVisualizarFotoProduto fotos = Telas.abrir(detalhe, () -> detalhe.findViewById(R.id.FrmTablasPrecosProdutosDetalhes_imagem).performClick(), FrmVisualizarFotoProduto.class);
		// The title carries the product's code, P002.
		assertEquals("Fotos do Produto P002", Telas.titulo(fotos));
		assertEquals(View.VISIBLE, fotos.findViewById(R.id.FrmVisualizarFotoProduto_pager).getVisibility());
	}

	@Test
	public void aTabelaDePrecosFiltraDeNovoDepoisDeUmFiltroSemProdutos() throws Exception {
		FrmTabelasPrecosV2 tabelas = botao(iniciar(""), R.id.FrmPrincipal_btnTabelaPrecos, FrmTabelasPrecosV2.class);
		ListView produtos = tabelas.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos);
		EditText filtro = tabelas.findViewById(R.id.FrmTabelasPrecos_editPesquisarFiltrar);

		filtro.setText("XYZ");
		tabelas.findViewById(R.id.FrmTabelasPrecos_btnFiltrar).performClick();
		// A filter with no match leaves an adapter with zero rows.
		assertEquals(0, produtos.getAdapter().getCount());

		// The filter reruns the query, so an empty list does not stop the next one.
		filtro.setText("PRODUTO");
		tabelas.findViewById(R.id.FrmTabelasPrecos_btnFiltrar).performClick();
		assertTrue(Telas.texto(produtos), Telas.texto(produtos).contains("PRODUTO TESTE"));
	}

	@Test
	public void filtrarELocalizarDepoisDeVoltarDosSeletoresDeGrupo() throws Exception {
		// GRUPOS adds the group ATACADO and its two subgroups, with one client in each.
		FrmPrincipal principal = iniciar(GRUPOS);
		// Choosing ATACADO limits the list to that group's clients before the search.
		escolher(principal, R.id.FrmPrincipal_spnGrupoClientes, "ATACADO");
		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		EditText pesquisa = principal.findViewById(R.id.FrmPrincipal_editPesquisaClientes);

		// Each chooser left with Back: the group and subgroup chosen stay.
		escolher(principal, R.id.FrmPrincipal_spnGrupoClientes, null);
		pesquisa.setText("TERCEIRO");
		// Searching leaves the typed text in place and moves the selection to the matching row,
		// here index 1, rather than filtering the list.
		principal.findViewById(R.id.FrmPrincipal_btnPesquisaClientes).performClick();
		assertEquals("TERCEIRO", pesquisa.getText().toString());
		assertEquals(1, clientes.getSelectedItemPosition());

		// Choosing SUB UM and then backing out of both choosers must keep that choice when
		// filtering.
		escolher(principal, R.id.FrmPrincipal_spnSubGrupoClientes, "SUB UM");
		escolher(principal, R.id.FrmPrincipal_spnGrupoClientes, null);
		escolher(principal, R.id.FrmPrincipal_spnSubGrupoClientes, null);
		principal.findViewById(R.id.FrmPrincipal_btnFiltraClientes).performClick();
		String lista = Telas.texto(clientes);
		// Only the SUB UM client may remain: neither the SUB DOIS client nor the first group's
		// client.
		assertTrue(lista, lista.contains("OUTRO CLIENTE LTDA") && !lista.contains("TERCEIRO") && !lista.contains("CLIENTE TESTE"));
	}

	/** Taps the spinner, then on the chooser it opens the row with that text, or Back when null; the result goes back as Android hands it. */
	private static void escolher(FrmPrincipal principal, int spinner, String item) {
		// The spinner opens a PesquisaWidget chooser rather than a dropdown.
		PesquisaWidget selecao = Telas.abrir(principal, () -> principal.findViewById(spinner).performClick(), PesquisaWidget.class);
		ListView itens = selecao.findViewById(R.id.WidgetPesquisar_listClientes);
		// Every row whose text contains the item is clicked. A null item skips the loop.
		for (int i = 0; item != null && i < itens.getAdapter().getCount(); i++)
			if (Telas.texto(itens.getAdapter().getView(i, null, itens)).contains(item))
				itens.getAdapter().getView(i, null, itens).findViewById(R.id.WidgetPesquisarItem_listItemLlyContainer).performClick();
		if (item == null)
			selecao.onBackPressed();
		// Either path has to finish the chooser, or no result can be handed back.
		assertTrue(selecao.isFinishing());
		// The chooser's own intent, result code and result data are delivered to the menu by hand.
		Shadows.shadowOf(principal).receiveResult(selecao.getIntent(), Shadows.shadowOf(selecao).getResultCode(), Shadows.shadowOf(selecao).getResultIntent());
		// Lets the menu process the result before the caller continues.
		Cenario.seguir(principal, 10);
	}

	private static <T extends android.app.Activity> T botao(FrmPrincipal principal, int id, Class<T> classe) {
		// Clicks the view with that id on the menu and returns the screen of that class that it
		// opens.
		return Telas.abrir(principal, () -> principal.findViewById(id).performClick(), classe);
	}
}
