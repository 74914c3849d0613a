/*
 * Exercises CompartilhamentoUtils' share helpers on a Robolectric activity. preparar clears
 * FileProvider's cached roots, creates the app folders and writes a small photo, so every send has
 * a real file behind it. Each step calls one helper and then reads the intent it started through
 * iniciada(). That intent is consumed, so steps must be checked in the order they ran.
 * conteudoDoApp checks that a URI comes from the app's own provider and points at the expected
 * file.
 */
package br.com.calleria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CompartilhamentoUtilsTest {

	private Activity activity;
	private String foto;

	@Before
	public void preparar() throws Exception {
		// FileProvider keeps its roots per authority for the life of the class loader, while Robolectric gives each
		// test a new storage folder: forget the roots of an earlier test.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		// The field is private, so reflection must open it before it can be read.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// setup() runs the activity through create, start and resume, so it can start other
		// activities.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The photo and PDF folders must exist before files are written into them.
		PathUtils.criarPastasDoSistema();
		foto = PathUtils.getPastaArquivosFoto() + "P001.jpg";
		// Only the file's existence matters to the helpers; three bytes are enough.
		Files.write(new File(foto).toPath(), new byte[] {1, 2, 3});
	}

	private Intent iniciada() {
		// Returns the next intent the activity started and removes it from the queue; returns null
		// when nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void conteudoDoApp(Uri uri, String caminho) {
		assertEquals("content", uri.getScheme());
		assertEquals("br.com.calleria.provider", uri.getAuthority());
		// Only the end of the path is checked, because the part before it depends on how the
		// provider maps its root.
		assertTrue(uri.toString(), uri.getPath().endsWith(caminho));
	}

	/**
	 * A product photo goes to the chosen WhatsApp with the message, as a content URI of the app's provider that the
	 * receiver may read; with both WhatsApps the chooser offers both, business first; with none, the photo alone goes to
	 * any app.
	 */
	@Test
	public void fotoDoProdutoParaOWhatsappEscolhido() {
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		shadowOf(activity.getPackageManager()).installPackage(whatsapp);
		// Only the package just installed on the shadow package manager is reported as installed.
		assertTrue(CompartilhamentoUtils.isAppInstalled("com.whatsapp", activity.getPackageManager()));
		assertFalse(CompartilhamentoUtils.isAppInstalled("com.whatsapp.w4b", activity.getPackageManager()));

		CompartilhamentoUtils.enviarWhatsapp(foto, "*PRODUTO* R$ 10,00", activity, "com.whatsapp");
		Intent envio = iniciada();
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("com.whatsapp", envio.getPackage());
		assertEquals("image/*", envio.getType());
		assertEquals("*PRODUTO* R$ 10,00", envio.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue((envio.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		conteudoDoApp(envio.getParcelableExtra(Intent.EXTRA_STREAM), "JComDroid/FOTO/P001.jpg");

		// The first package in the array becomes the chooser's main intent and the rest are
		// offered as initial intents, which gives the order that the assertions below check.
		CompartilhamentoUtils.enviarMultiplasIntents(foto, "msg", activity, new String[] {"com.whatsapp.w4b", "com.whatsapp"});
		Intent escolha = iniciada();
		assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
		Intent primeiro = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp.w4b", primeiro.getPackage());
		Parcelable[] outros = escolha.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, outros.length);
		assertEquals("com.whatsapp", ((Intent) outros[0]).getPackage());
		assertEquals("msg", ((Intent) outros[0]).getStringExtra(Intent.EXTRA_TEXT));

		CompartilhamentoUtils.enviarOutrosApps(foto, activity);
		// The started intent is a chooser; the actual send is inside it as EXTRA_INTENT.
		Intent qualquer = iniciada().getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(qualquer.getPackage());
		// Sending to any app carries only the photo, with no message text.
		assertNull(qualquer.getStringExtra(Intent.EXTRA_TEXT));
		conteudoDoApp(qualquer.getParcelableExtra(Intent.EXTRA_STREAM), "JComDroid/FOTO/P001.jpg");
	}

	/**
	 * A PDF goes out as application/pdf; several files go in one send with the missing ones left out, and with none
	 * left the user is told instead.
	 */
	@Test
	public void arquivosCompartilhadosComOTipoCerto() throws Exception {
		String pdf = PathUtils.getPastaArquivosPDF() + "PEDIDO_1.pdf";
		Files.write(new File(pdf).toPath(), "%PDF".getBytes());
		CompartilhamentoUtils.compartilharArquivo(pdf, activity);
		// A single file also goes through a chooser, with the send wrapped inside it.
		Intent envio = iniciada().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/pdf", envio.getType());
		conteudoDoApp(envio.getParcelableExtra(Intent.EXTRA_STREAM), "JComDroid/PDF/PEDIDO_1.pdf");

		String ausente = PathUtils.getPastaArquivosEncarte() + "NAO_EXISTE.jpg";
		// Three paths, one of them missing, so the send carries 2 URIs.
		CompartilhamentoUtils.compartilharArquivos(new ArrayList<>(Arrays.asList(foto, ausente, pdf)), activity);
		Intent varios = iniciada().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, varios.getAction());
		// A photo and a PDF together are sent with the wildcard type.
		assertEquals("*/*", varios.getType());
		ArrayList<Uri> uris = varios.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, uris.size());

		CompartilhamentoUtils.compartilharArquivos(new ArrayList<>(Arrays.asList(ausente)), activity);
		// When no file exists, no activity is started and a dialog is shown instead.
		assertNull(iniciada());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
