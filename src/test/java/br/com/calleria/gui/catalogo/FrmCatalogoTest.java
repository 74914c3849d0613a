/*
 * Robolectric tests of the photo catalogue. Each test seeds the app through
 * MenuUtilitarios.iniciar with import lines plus the path and body pairs the server answers,
 * places the photo files under Cenario.pastaServidor, runs "Atualizar Catálogo" on a simulated
 * Wi-Fi connection, then opens "Catálogo" from Utilitários. The order matters: the photo list and
 * files must be on the server before the update, and the update must report success before the
 * catalogue can list the product. The helpers are static and mostly non-private, so the encarte
 * tests can reuse PRODUTO_COM_FOTO. The @After hook stops the server after every test.
 */
package br.com.calleria.gui.catalogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.utilitarios.FrmUtilitarios;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;

/** E-1, E-2: the photos come from party C through "Atualizar Catálogo"; "Catálogo" then shows the product, opens and shares it. */
@RunWith(RobolectricTestRunner.class)
public class FrmCatalogoTest {

	/** A second product, with photo key FOTO2, its price in table T1 and its stock in branch 1. */
	public static final String PRODUTO_COM_FOTO =
			"200|P002|P002|PRODUTO COM FOTO|UN|CX|1.5|N|12|A|G1|A|100|0|1|0|100|0||FOTO2||0||0|0|0|0|0|||||1|7890000000001|||0|0||01/01/2030||SUB|0|2024-01-01 00:00:00\n"
					+ "202|T1|P002|20.00|12.00|0|0|20|20|20|20|20|20|20|0|00|0|0|17|12|0|0|0|0|0|0|0|0|0|0|0|0|0|0|2024-01-01 00:00:00\n"
					+ "210|P002|1|50|50|2024-01-01 00:00:00\n";

	/** The photo of P002: a small JPEG. */
	static byte[] foto() throws Exception {
		// The image is an all-black 40 x 40 picture, encoded in memory by the JDK's ImageIO, which
		// is available because Robolectric runs on the desktop JVM.
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", bytes);
		// Each call encodes afresh, so the name from nomeFoto matches the bytes written by
		// colocarFotoNoServidor only while the JPEG encoding gives the same bytes every time.
		return bytes.toByteArray();
	}

	/** Its file name, as the module names photos: the MD5 of its content. */
	static String nomeFoto() throws Exception {
		// The 16-byte MD5 becomes 32 hex characters, is upper-cased and gets ".jpg", a
		// 36-character name.
		return new String(Hex.encodeHex(DigestUtils.md5(foto()))).toUpperCase() + ".jpg";
	}

	/** The stand-in's answer to Foto/Foto: one main photo of FOTO2. */
	public static String[] fotosNoServidor() throws Exception {
		// The result is one path and body pair in the form iniciar takes after the import text;
		// the row links the key FOTO2, carried in P002's record, to the file name above.
		return new String[] { "vendas/Foto/Foto.json", "[[\"FOTO2\",\"" + nomeFoto() + "\",\"1\",\"01/01/2024 08:00:00\",\"1\"]]" };
	}

	/** The photo's files on the stand-in (FotoDownloadImagem, full size and thumbnail). */
	public static void colocarFotoNoServidor() throws Exception {
		// The same bytes go into both folders, so both the full-size download and the thumbnail
		// download find the file; mkdirs creates any missing folders.
		for (String pasta : new String[] { "vendas/arquivos/Foto/", "vendas/arquivos/Foto/miniatura/" }) {
			File arquivo = new File(Cenario.pastaServidor, pasta + nomeFoto());
			arquivo.getParentFile().mkdirs();
			Files.write(arquivo.toPath(), foto());
		}
	}

	/**
	 * This replaces the active network on the shadow ConnectivityManager with a connected Wi-Fi
	 * one; the encarte tests show an update refused on a mobile network.
	 */
	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** "Atualizar Catálogo" on Wi-Fi and its Conectar button; returns Utilitários. */
	public static FrmUtilitarios atualizarCatalogo(FrmPrincipal principal) {
		wifi();
		Activity atualizar = MenuUtilitarios.abrir(principal, "Atualizar Catálogo");
		// The message names the activity that actually opened when it is not the update screen.
		assertTrue(String.valueOf(atualizar), atualizar instanceof FrmCatalogoAtualizar);
		atualizar.findViewById(R.id.FrmCatalogoAtualizarBtnConectar).performClick();
		// The loop checks up to 50 times, calling Cenario.seguir between checks, and stops once
		// the success text appears anywhere in the window's view tree; the bound keeps a stalled
		// download from hanging the test.
		for (int i = 0; i < 50 && !textos(atualizar.getWindow().getDecorView()).contains("Conexão Realizada com Sucesso!"); i++)
			Cenario.seguir(atualizar, 10);
		// The whole text dump becomes the assertion message, so a failure shows what the progress
		// screen was saying.
		String andamento = textos(atualizar.getWindow().getDecorView());
		assertTrue(andamento, andamento.contains("Conexão Realizada com Sucesso!"));
		// Finishing the update screen brings Utilitários back to the front, and Cenario.aberta
		// fetches that screen for the caller.
		atualizar.finish();
		return Cenario.aberta(FrmUtilitarios.class);
	}

	/** The texts the screen shows, in order. */
	static String textos(View v) {
		// The walk is depth first, with a view's own text before its children's; a layout with
		// labels "A" and "B" yields "A | B | ". Views that are neither text views nor groups add
		// nothing.
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(textos(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	@After
	public void parar() {
		// Stopping the server after each test keeps it from outliving the test that started it.
		Cenario.pararServidor();
	}

	@Test
	public void fotosBaixadasDoModuloMostramOProdutoNoCatalogoEAbremODetalhe() throws Exception {
		// QuantidadeCaracteresFiltro=5 sets the minimum checked by the filter below; the product
		// lines come after the parameter lines in the same import text.
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|ExibePrecoProdutoCatalago|1\n000|QuantidadeCaracteresFiltro|5\n" + PRODUTO_COM_FOTO, fotosNoServidor());
		// The files are written after iniciar and before the update that downloads them.
		colocarFotoNoServidor();
		FrmUtilitarios utilitarios = atualizarCatalogo(principal);

		Activity catalogo = MenuUtilitarios.tocar(utilitarios, "Catálogo");
		assertTrue(String.valueOf(catalogo), catalogo instanceof FrmCatalogo);
		Cenario.seguir(catalogo, 20);
		GridView grade = catalogo.findViewById(R.id.FrmCatalogo_gridProdutos);
		assertEquals(1, grade.getAdapter().getCount());

		// A filter of 4 characters, under the parameters' minimum of 5: refused with that minimum.
		((TextView) catalogo.findViewById(R.id.FrmCatalogo_editPesquisarFiltrar)).setText("FOTO");
		// "FOTO" has 4 characters, one under the minimum of 5, so the click shows a warning
		// instead of filtering.
		catalogo.findViewById(R.id.FrmCatalogo_btnFiltrar).performClick();
		android.app.AlertDialog aviso = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso != null && aviso.isShowing());
		// The expected text is the resource string formatted with the parameter value as the text
		// "5".
		assertEquals(catalogo.getString(R.string.mensagemErrorMinimoCaracteresFiltro, "5"), shadowOf(aviso).getMessage().toString());
		// The warning is dismissed so that it does not cover the grid before the tap below.
		aviso.dismiss();

		// performItemClick needs an item view, so a new view for position 0 is built from the
		// adapter.
		grade.performItemClick(grade.getAdapter().getView(0, null, grade), 0, 0);
		// Cenario.seguir returns the activity that ends up in front after the catalogue runs; here
		// it is the product screen.
		Activity produto = Cenario.seguir(catalogo, 20);
		assertTrue(String.valueOf(produto), produto instanceof FrmCatalogo_v3_ProdutoSelecionado);
		assertEquals("PRODUTO COM FOTO", ((TextView) produto.findViewById(R.id.FrmCatalogoProdutoSelecionado_textDescricao)).getText().toString());
		String preco = ((TextView) produto.findViewById(R.id.FrmCatalogoProdutoSelecionado_textPreco)).getText().toString();
		// The T1 price 20.00 shows with a decimal comma as 20,00; contains also accepts a currency
		// prefix.
		assertTrue(preco, preco.contains("20,00"));

		// With WhatsApp on the device, its button sends the product's photo to it.
		shadowOf(produto.getPackageManager()).installPackage(pacote("com.whatsapp"));
		produto.findViewById(R.id.FrmCatalogoProdutoSelecionado_btnWhatsapp).performClick();
		// getNextStartedActivity gives the intent the screen asked to start, or null if it started
		// none.
		Intent envio = shadowOf(produto).getNextStartedActivity();
		assertNotNull(envio);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("com.whatsapp", envio.getPackage());
		Uri foto = envio.getParcelableExtra(Intent.EXTRA_STREAM);
		// Only the ".jpg" ending of the shared Uri is checked, not its folder.
		assertTrue(String.valueOf(foto), String.valueOf(foto).endsWith(".jpg"));
	}

	@Test
	public void prazoPadraoForaDosPrazosAindaMostraOsProdutos() throws Exception {
		// The parameters' default term P99 is not among the terms (only P30): the first term is used.
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|PrazoPagDefaultTabelaPreco|P99\n" + PRODUTO_COM_FOTO, fotosNoServidor());
		colocarFotoNoServidor();
		Activity catalogo = MenuUtilitarios.tocar(atualizarCatalogo(principal), "Catálogo");
		assertTrue(String.valueOf(catalogo), catalogo instanceof FrmCatalogo);
		Cenario.seguir(catalogo, 20);
		GridView grade = catalogo.findViewById(R.id.FrmCatalogo_gridProdutos);
		// A null adapter means the grid was never filled, so it gets its own message before the
		// count is read.
		assertNotNull("grid never loaded", grade.getAdapter());
		assertEquals(1, grade.getAdapter().getCount());
	}

	/**
	 * The package name is set on both the package and its ApplicationInfo, so the shadow package
	 * manager lists the app under that name.
	 */
	static PackageInfo pacote(String nome) {
		PackageInfo info = new PackageInfo();
		info.packageName = nome;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = nome;
		return info;
	}

	@Test
	public void catalogoSemFotosAvisaENaoAbre() throws Exception {
		// No server answers are given and no update runs, so no photos are stored before
		// "Catálogo" is tapped.
		FrmPrincipal principal = MenuUtilitarios.iniciar(PRODUTO_COM_FOTO);
		Activity tela = MenuUtilitarios.abrir(principal, "Catálogo");

		// The screen in front is still Utilitários, which shows that the catalogue did not open.
		assertTrue(String.valueOf(tela), tela instanceof FrmUtilitarios);
		android.app.AlertDialog aviso = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso != null && aviso.isShowing());
		assertEquals(tela.getString(R.string.mensagemInformacaoCatalogoSemFotos), shadowOf(aviso).getMessage().toString());
	}
}
