/*
 * Exercises the encarte flow from the Utilitários menu under Robolectric. A server folder is
 * filled with the encarte JSON files and a page image, the screen is opened on a Wi-Fi connection
 * and the offer to fetch is accepted. The tests then drive the grid of encartes, the page viewer
 * and the product screens. The helpers chain: abrirPaginas calls imagemDaPagina and
 * abrirESincronizar, which calls wifi, and tocarNaArea taps the shown page. Tests cover the
 * product area, the quantity kept for the next order, recreating the page screen, an area with two
 * products, the client's price table, and an encarte removed by the module with updates refused
 * off Wi-Fi.
 */
package br.com.calleria.gui.encarte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;
import br.com.calleria.util.PathUtils;

/** E-3..E-6: Utilitários "Encarte" fetches the encartes from party C and opens one page by page. */
@RunWith(RobolectricTestRunner.class)
public class FrmCatalogoV2Test {

	/** One encarte of one page with P001 in an area of it, and the page's image. */
	static final String[] ENCARTE_NO_SERVIDOR = {
			"vendas/Encarte/Encarte.json", "[[\"E1\",\"1\",\"2024-01-01\",\"2099-12-31\",\"ENCARTE DE VERAO\"]]",
			"vendas/Encarte/EncartePaginas.json", "[[\"E1\",\"PAG1\",1,\"PAGINA UM\",3,\"#FF0000\"]]",
			"vendas/Encarte/EncartePaginasProdutos.json", "[[\"E1\",\"P001\",\"PAG1\",10,10,50,50]]",
			"vendas/Encarte/EncartePaginasAgrupamento.json", "[]" };

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	/**
	 * Makes the shadowed ConnectivityManager report an active, connected Wi-Fi network. The last
	 * test shows that a mobile network gets a warning instead of a sync.
	 */
	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Opens "Encarte" with none stored and answers "Sim" to fetch them; returns the encarte screen. */
	static FrmCatalogoV2 abrirESincronizar(FrmPrincipal principal) {
		// Wi-Fi is set before the screen opens, because the fetch is refused on other networks.
		wifi();
		Activity tela = MenuUtilitarios.abrir(principal, "Encarte");
		assertTrue(String.valueOf(tela), tela instanceof FrmCatalogoV2);
		AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pergunta != null && pergunta.isShowing());
		// With nothing stored, the screen asks whether to fetch encartes. The question is checked
		// against its string resource before the positive answer starts the fetch.
		assertEquals(tela.getString(R.string.mensagemConfirmacaoNaoHaEncartes), shadowOf(pergunta).getMessage().toString());
		pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GridView grade = tela.findViewById(R.id.FrmCatalogoV2_GridProdutos);
		// Polls up to 50 rounds until the grid has items. If the fetch never fills it, the loop
		// just ends and the callers' count assertions fail.
		for (int i = 0; i < 50 && (grade.getAdapter() == null || grade.getAdapter().getCount() == 0); i++)
			Cenario.seguir(tela, 5);
		return (FrmCatalogoV2) tela;
	}

	@Test
	public void encarteDoModuloAparecePaginaAPagina() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("", ENCARTE_NO_SERVIDOR);
		// The image must be on the server before the sync. The sync stores it as PAG1.png in the
		// encarte folder, which is asserted below.
		imagemDaPagina();
		FrmCatalogoV2 tela = abrirESincronizar(principal);

		GridView grade = tela.findViewById(R.id.FrmCatalogoV2_GridProdutos);
		assertEquals(1, grade.getAdapter().getCount());
		View item = grade.getAdapter().getView(0, null, grade);
		assertEquals("ENCARTE DE VERAO", ((TextView) item.findViewById(R.id.FrmCatalogoV2GridViewItemTextNome)).getText().toString());
		assertTrue(new File(PathUtils.getPastaArquivosEncarte() + "PAG1.png").isFile());

		// Tapping the item's main layout opens the page viewer. Its pager holds one page, because
		// one page is served.
		item.findViewById(R.id.FrmCatalogoV2LlytPrincipal).performClick();
		Activity paginas = Cenario.seguir(tela, 20);
		assertTrue(String.valueOf(paginas), paginas instanceof FrmCatalogoV2Catalogo);
		ViewPager pager = paginas.findViewById(R.id.FrmCatalogoV2CatalogoSelecionadoViewPager);
		assertEquals(1, pager.getAdapter().getCount());
	}

	/** The page image served, the encarte fetched and its first one opened; returns its pages' screen. */
	static Activity abrirPaginas(FrmPrincipal principal) throws Exception {
		imagemDaPagina();
		FrmCatalogoV2 tela = abrirESincronizar(principal);
		GridView grade = tela.findViewById(R.id.FrmCatalogoV2_GridProdutos);
		// Opens the first encarte of the grid. abrirESincronizar has already waited until the grid
		// has one.
		grade.getAdapter().getView(0, null, grade).findViewById(R.id.FrmCatalogoV2LlytPrincipal).performClick();
		return Cenario.seguir(tela, 40);
	}

	/** The page image the module serves: a 100 x 100 PNG. */
	static void imagemDaPagina() throws Exception {
		// The server serves the image under the page code with no extension. mkdirs creates the
		// folders in case they are missing.
		File arquivo = new File(Cenario.pastaServidor, "vendas/arquivos/Encarte/PAG1");
		arquivo.getParentFile().mkdirs();
		// A blank 100 x 100 RGB image written as PNG with ImageIO. This works because Robolectric
		// tests run on the desktop JVM.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(100, 100, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", arquivo);
	}

	/** A tap inside the page's area (10..60 % of it); returns the screen it opens. */
	static Activity tocarNaArea(Activity paginas) {
		br.com.calleria.view.ZoomImagemView pagina = paginas.findViewById(R.id.FrmCatalogoV2CatalogoPagina_ViewPager_Imagem);
		// 35 % across and 50 % down both fall inside 10..60 %; on a 1000 x 800 view the tap lands
		// at 350, 400. The view must be laid out: with zero size the tap lands at 0, 0, outside
		// the area.
		float x = pagina.getWidth() * 0.35f, y = pagina.getHeight() * 0.5f;
		long t = android.os.SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point, 50 ms apart, make a single tap.
		pagina.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		pagina.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		return Cenario.seguir(paginas, 40);
	}

	@Test
	public void toqueNoProdutoDaPaginaGuardaAQuantidadeParaOProximoPedido() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("", ENCARTE_NO_SERVIDOR);
		Activity paginas = abrirPaginas(principal);

		Activity produto = tocarNaArea(paginas);

		assertTrue(String.valueOf(produto), produto instanceof FrmCatalogoV2CatalogoPaginaProdutoItem);
		assertEquals("PRODUTO TESTE", ((TextView) produto.findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_textDescricao)).getText().toString());

		// Browsing, "+" twice keeps 2 of it for the next order.
		produto.findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItemBtnAdicionar).performClick();
		produto.findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItemBtnAdicionar).performClick();
		// The row keeps P001 with quantity 2 after two "+" taps, and the page code PAG1 as its
		// IMAGEM. A count of 1 shows repeated taps add to the same row instead of adding rows.
		android.database.Cursor proximo = new br.com.calleria.db.BancoDeDados(produto)
				.select("SELECT CODPRODUTO, QUANTIDADE, IMAGEM FROM TB_PRODUTOS_PROXIMO_PEDIDO");
		assertTrue(proximo.moveToFirst());
		assertEquals("P001", proximo.getString(0));
		assertEquals(2, proximo.getInt(1));
		assertEquals("PAG1", proximo.getString(2));
		assertEquals(1, proximo.getCount());
		proximo.close();
	}

	@Test
	public void paginaRecriadaAoGirarOAparelhoContinuaAbrindoOProdutoDaArea() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("", ENCARTE_NO_SERVIDOR);
		Activity paginas = abrirPaginas(principal);

		// Turning the device re-creates the screen, and the page on show from the state the screen saved.
		for (org.robolectric.android.controller.ActivityController<? extends Activity> c : Cenario.abertas)
			if (c.get() == paginas)
				c.recreate();
		// recreate replaces the activity instance, so the new page screen is looked up by class
		// before the tap. The tap must still find the area after the saved state is restored.
		Activity produto = tocarNaArea(Cenario.seguir(Cenario.aberta(FrmCatalogoV2Catalogo.class), 40));

		assertTrue(String.valueOf(produto), produto instanceof FrmCatalogoV2CatalogoPaginaProdutoItem);
		assertEquals("PRODUTO TESTE", ((TextView) produto.findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_textDescricao)).getText().toString());
	}

	@Test
	public void areaDaPaginaComDoisProdutosAbreAGradeComOPrecoDeCada() throws Exception {
		// clone copies the shared static array, so replacing index 5 leaves other tests' data
		// unchanged. Pairs go path then body, so index 5 is the EncartePaginasProdutos body. The
		// new body puts P002 in the same area as P001.
		String[] encarte = ENCARTE_NO_SERVIDOR.clone();
		encarte[5] = "[[\"E1\",\"P001\",\"PAG1\",10,10,50,50],[\"E1\",\"P002\",\"PAG1\",10,10,50,50]]";
		FrmPrincipal principal = MenuUtilitarios.iniciar(br.com.calleria.gui.catalogo.FrmCatalogoTest.PRODUTO_COM_FOTO, encarte);
		Activity paginas = abrirPaginas(principal);

		// The area holds P001 and P002: the grid of both, browsing, with the prices of table T1.
		Activity produtos = tocarNaArea(paginas);
		assertTrue(String.valueOf(produtos), produtos instanceof FrmCatalogoV2CatalogoPaginaProduto);
		GridView itens = produtos.findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_GridViewProduto);
		StringBuilder precos = new StringBuilder();
		for (int i = 0; i < itens.getAdapter().getCount(); i++) {
			View item = itens.getAdapter().getView(i, null, itens);
			precos.append(((TextView) item.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemTextViewCodigo)).getText()).append(' ')
					.append(((TextView) item.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemTextViewPreco)).getText()).append(';');
		}
		// This fixes both order and format: P002 comes first, each code is in parentheses and each
		// price uses a comma.
		assertEquals("(P002) 20,00;(P001) 10,00;", precos.toString());
	}

	@Test
	public void encarteAbertoPeloClienteMostraOPrecoDaTabelaDoCliente() throws Exception {
		// A table T0, listed before the client's own table T1, with P001 at 99,00.
		FrmPrincipal principal = MenuUtilitarios.iniciar(
				"202|T0|P001|99.00|6.00|0|0|99|99|99|99|99|99|99|0|00|0|0|17|12|0|0|0|0|0|0|0|0|0|0|0|0|0|0|2024-01-01 00:00:00\n", ENCARTE_NO_SERVIDOR);
		imagemDaPagina();
		// The sync runs once from Utilitários and its screen is then finished. The encarte is
		// therefore already stored when the client opens it.
		abrirESincronizar(principal).finish();

		// Client C001 opens "Ver Encarte" from its screen, then the page and the product in its area.
		((android.widget.ListView) principal.findViewById(R.id.FrmPrincipal_listClientes)).performItemClick(null, 0, 0);
		Cenario.seguir(principal, 50);
		FrmClienteSelecionado cliente = Cenario.aberta(FrmClienteSelecionado.class);
		android.widget.LinearLayout opcoes = cliente.findViewById(R.id.FrmClienteSelecionado_llytOpcoes);
		// If no option is titled "Ver Encarte", nothing is clicked and the FrmCatalogoV2 check
		// below fails.
		for (int i = 0; i < opcoes.getChildCount(); i++)
			if ("Ver Encarte".equals(((TextView) opcoes.getChildAt(i).findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo)).getText().toString()))
				opcoes.getChildAt(i).performClick();
		Activity encartes = Cenario.seguir(cliente, 50);
		assertTrue(String.valueOf(encartes), encartes instanceof FrmCatalogoV2);
		GridView grade = encartes.findViewById(R.id.FrmCatalogoV2_GridProdutos);
		grade.getAdapter().getView(0, null, grade).findViewById(R.id.FrmCatalogoV2LlytPrincipal).performClick();
		Activity produto = tocarNaArea(Cenario.seguir(encartes, 40));

		assertTrue(String.valueOf(produto), produto instanceof FrmCatalogoV2CatalogoPaginaProdutoItem);
		String preco = ((TextView) produto.findViewById(R.id.FrmCatalogoV2CatalogoPaginaProdutoItem_textPreco)).getText().toString();
		// 10,00 is the price in T1, the client's table, not the 99,00 in T0, even though T0 is
		// listed first in the data.
		assertEquals("10,00", preco);
	}

	@Test
	public void encarteRetiradoDoModuloSaiNaProximaAtualizacaoQueSoCorreNoWifi() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("", ENCARTE_NO_SERVIDOR);
		FrmCatalogoV2 tela = abrirESincronizar(principal);
		GridView grade = tela.findViewById(R.id.FrmCatalogoV2_GridProdutos);
		assertEquals(1, grade.getAdapter().getCount());

		// The module no longer sends the encarte (a second later: rows are kept by the time of the sync that wrote them).
		Thread.sleep(1100);
		// Overwriting Encarte.json with an empty array makes the module stop sending E1.
		java.nio.file.Files.write(new File(Cenario.pastaServidor, "vendas/Encarte/Encarte.json").toPath(), "[]".getBytes());
		tela.findViewById(R.id.FrmCatalogoV2_BtnAtualizar).performClick();
		// Polls until the grid empties, for up to 50 rounds.
		for (int i = 0; i < 50 && grade.getAdapter().getCount() > 0; i++)
			Cenario.seguir(tela, 5);
		assertEquals(0, grade.getAdapter().getCount());

		// On a mobile network the update does not run: a warning, and Ok closes the screen.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network is set, so the same button now warns instead of syncing.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		tela.findViewById(R.id.FrmCatalogoV2_BtnAtualizar).performClick();
		Cenario.seguir(tela, 5);
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tela.getString(R.string.mensagemAtencaoCatalogoNaoAtualizadoSemWifi), shadowOf(aviso).getMessage().toString());
		aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Cenario.seguir(tela, 5);
		// Confirming the warning is what closes the screen.
		assertTrue(tela.isFinishing());
	}
}
