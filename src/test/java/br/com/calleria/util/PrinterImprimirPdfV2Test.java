/*
 * Covers sharing an order as a PDF. pedidoRecuperado brings up the app with extra 000 parameter
 * records and serves a recovered order from the server's atualizarpedidos.json with its date moved
 * to today. It then runs Recuperar Pedidos and opens the order search. acao taps the order's row
 * and finds a titled entry in the popup menu it shows. The tests read the PDF written to the PDF
 * folder with OpenPDF and check the share intent. Both helpers are package-level so
 * PrinterImprimirPedidoTest reuses them.
 */
package br.com.calleria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.pedido.FrmPedidosAtualizar;
import br.com.calleria.gui.pesquisas.FrmPesquisaRapida;

/** Compartilhar on an order of the order search: the order's PDF (PrinterImprimirPdfV2 on OpenPDF) handed to a share app. */
@RunWith(RobolectricTestRunner.class)
public class PrinterImprimirPdfV2Test {

	@Before
	public void esquecerRaizes() throws Exception {
		// FileProvider keeps its roots per authority for the life of the class loader, while Robolectric gives each
		// test a new storage folder: forget the roots of an earlier test.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void compartilharPedidoGeraOPdfDoPedido() throws Exception {
		FrmPesquisaRapida pesquisa = pedidoRecuperado("000|CompartilharPedido|1\n");
		acao(pesquisa, "Compartilhar").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The PDF is named after the order number plus ".PDF".
		File pdf = new File(PathUtils.getPastaArquivosPDF() + "42000101.PDF");
		byte[] bytes = Files.readAllBytes(pdf.toPath());
		// The first five bytes must be the PDF header; they are decoded as ISO-8859-1 so that each
		// byte maps to one character.
		assertEquals("%PDF-", new String(bytes, 0, 5, StandardCharsets.ISO_8859_1));
		PdfReader leitor = new PdfReader(bytes);
		// The whole order must fit on one page; the text of that page is then searched for the
		// client's and the product's names.
		assertEquals(1, leitor.getNumberOfPages());
		String texto = new PdfTextExtractor(leitor).getTextFromPage(1);
		leitor.close();
		assertTrue(texto, texto.contains("CLIENTE TESTE LTDA") && texto.contains("PRODUTO TESTE"));

		// The share goes through a chooser: the started intent carries the actual ACTION_SEND
		// intent in EXTRA_INTENT.
		Intent escolha = shadowOf(pesquisa).getNextStartedActivity();
		Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		// The stream extra's text must end with the PDF's name, which ties what is shared to the
		// file checked above.
		assertTrue(String.valueOf(envio.getExtras()), String.valueOf(envio.getExtras().get(Intent.EXTRA_STREAM)).endsWith("42000101.PDF"));
	}

	@Test
	public void comTotalizacaoPorVolumeAComposicaoDaEmbalagemMostraOPrecoDaUnidade() throws Exception {
		FrmPesquisaRapida pesquisa = pedidoRecuperado("000|CompartilharPedido|1\n000|TotalizaPelaQtdVolume|1\n");
		acao(pesquisa, "Compartilhar").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// P001 at 10.00 a unit in packages of 12: the price is already per unit, so the breakdown shows 10,00.
		PdfReader leitor = new PdfReader(Files.readAllBytes(new File(PathUtils.getPastaArquivosPDF() + "42000101.PDF").toPath()));
		String texto = new PdfTextExtractor(leitor).getTextFromPage(1);
		leitor.close();
		// The breakdown line must carry the unit price as it is, not divided by the 12 units of
		// the package.
		assertTrue(texto, texto.contains("un: R$ 10,00"));
	}

	/**
	 * The app with the data imported (extra 000 records first), order 42000101 of today recovered from party C
	 * (Utilitários > Recuperar Pedidos, pedidos/atualizarpedidos), and the order search of the main menu showing it.
	 */
	static FrmPesquisaRapida pedidoRecuperado(String registros000) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(context);
		// registros000 is inserted right after the "FULL\n" header, so each record in it must end
		// with "\n", as the callers' strings do.
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt").replace("FULL\n", "FULL\n" + registros000));
		String json;
		try (InputStream in = PrinterImprimirPdfV2Test.class.getResourceAsStream("/dados/atualizarpedidos.json")) {
			json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		File pedidos = new File(Cenario.pastaServidor, "vendas/pedidos/atualizarpedidos.json");
		pedidos.getParentFile().mkdirs();
		// Replaces every occurrence of the fixed date in the JSON with today's date, in the same
		// yyyy-MM-dd form.
		Files.write(pedidos.toPath(), json.replace("2024-01-05", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).getBytes(StandardCharsets.UTF_8));
		Cenario.iniciarApp();

		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		principal.findViewById(R.id.FrmPrincipal_btnUtilitarios).performClick();
		Activity utilitarios = Cenario.seguir(principal, 50);
		ListView opcoes = utilitarios.findViewById(R.id.FrmUtilitarios_listOpcoes);
		int posicao = 0;
		// Finds the option by its text, so a change in its position in the list does not break the
		// test.
		while (!"Recuperar Pedidos".equals(opcoes.getAdapter().getItem(posicao)))
			posicao++;
		opcoes.performItemClick(opcoes.getAdapter().getView(posicao, null, opcoes), posicao, posicao);
		FrmPedidosAtualizar recuperar = (FrmPedidosAtualizar) Cenario.seguir(utilitarios, 50);
		recuperar.findViewById(R.id.FrmRecuperarPedidosConexaoBtnConectar).performClick();
		// Waits for the success line in the connection's progress list, so the recovered order is
		// stored before the search opens.
		WsFVTest.esperarLinha(recuperar, R.id.FrmRecuperarPedidosConexaoLlytAndamento, "Conexão Realizada com Sucesso!");

		principal.findViewById(R.id.FrmPrincipal_btnPesquisarPedidos).performClick();
		return (FrmPesquisaRapida) Cenario.seguir(principal, 50);
	}

	/** Taps the order's row of the search and returns the action of that title in the menu it pops up. */
	static View acao(FrmPesquisaRapida pesquisa, String titulo) {
		ListView lista = pesquisa.findViewById(R.id.FrmPesquisaRapida_listPedidos);
		View linha = lista.getAdapter().getView(0, null, lista);
		linha.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_llytItem).performClick();
		// The order's menu is a PopupWindow, fetched as the latest one the application shadow
		// recorded.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup itens = (ViewGroup) menu.getContentView();
		return procurar(itens, titulo);
	}

	/**
	 * Searches depth-first for a TextView whose text equals titulo and returns its parent, the row
	 * that takes the click. The first match in child order wins, and null means no match.
	 */
	private static View procurar(View view, String titulo) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(titulo))
			return (View) view.getParent();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = procurar(((ViewGroup) view).getChildAt(i), titulo);
				if (v != null)
					return v;
			}
		}
		return null;
	}
}
