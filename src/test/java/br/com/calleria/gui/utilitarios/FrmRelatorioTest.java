package br.com.calleria.gui.utilitarios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import br.com.calleria.util.PathUtils;

/** Utilitários "Relatórios" fetches the report list and PDFs from party C and opens a report. */
@RunWith(RobolectricTestRunner.class)
public class FrmRelatorioTest {

	private static final String LISTA = "[[\"7\",\"RELATORIO DE VENDAS\",\"vendas_7.pdf\",\"01/01/2024\",\"vendas.pdf\",\"01/01/2024\",\"31/12/2099\",\"1\"]]";

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	/** The report sync asks for Wi-Fi. */
	private static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void atualizarBaixaOsRelatoriosDoModuloEAbreOPdf() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("", "vendas/Relatorio/Relatorio.json", LISTA,
				"vendas/arquivos/Relatorio/vendas_7.pdf", "%PDF-1.4 relatorio");
		Activity tela = MenuUtilitarios.abrir(principal, "Relatórios");
		assertTrue(String.valueOf(tela), tela instanceof FrmRelatorio);
		ListView lista = tela.findViewById(R.id.FrmRelatorio_listRelatorios);
		assertEquals(0, lista.getAdapter().getCount());

		wifi();
		tela.findViewById(R.id.FrmRelatorio_BtnAtualizar).performClick();
		Cenario.seguir(tela, 40);

		lista = tela.findViewById(R.id.FrmRelatorio_listRelatorios);
		assertEquals(1, lista.getAdapter().getCount());
		View linha = lista.getAdapter().getView(0, null, lista);
		assertEquals("RELATORIO DE VENDAS", ((TextView) linha.findViewById(R.id.FrmRelatorio_listRelatorios_Item_textTitulo)).getText().toString());
		assertTrue(new File(PathUtils.getPastaArquivosPDF() + "vendas_7.pdf").isFile());

		linha.findViewById(R.id.FrmRelatorio_listRelatorios_Item_llytDescricao).performClick();
		Intent visualizar = shadowOf(tela).getNextStartedActivity();
		assertNotNull(visualizar);
		assertEquals(Intent.ACTION_VIEW, visualizar.getAction());
		assertEquals("application/pdf", visualizar.getType());
		// Through the app's FileProvider, with read permission: the viewer finds the PDF's copy there.
		assertEquals("content://br.com.calleria.provider", visualizar.getData().getScheme() + "://" + visualizar.getData().getAuthority());
		assertTrue((visualizar.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		android.database.Cursor copia = tela.getContentResolver().query(visualizar.getData(), null, null, null, null);
		assertTrue(copia.moveToFirst());
		assertEquals("%PDF-1.4 relatorio".length(), copia.getLong(copia.getColumnIndexOrThrow(android.provider.OpenableColumns.SIZE)));
		copia.close();

		// The module no longer lists it: the next sync (a second later: rows are kept by the time of the sync that
		// wrote them) drops it from the screen.
		Thread.sleep(1100);
		java.nio.file.Files.write(new File(Cenario.pastaServidor, "vendas/Relatorio/Relatorio.json").toPath(), "[]".getBytes());
		tela.findViewById(R.id.FrmRelatorio_BtnAtualizar).performClick();
		Cenario.seguir(tela, 40);
		assertEquals(0, ((ListView) tela.findViewById(R.id.FrmRelatorio_listRelatorios)).getAdapter().getCount());
	}

	@Test
	public void releaseDivergenteOuSemWifiNaoSincroniza() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("", "config.properties", "ReleaseModuloOnLineVendas=38\n",
				"vendas/Relatorio/Relatorio.json", LISTA);
		Activity tela = MenuUtilitarios.abrir(principal, "Relatórios");

		// Without Wi-Fi: a warning, and Ok closes the screen.
		tela.findViewById(R.id.FrmRelatorio_BtnAtualizar).performClick();
		Cenario.seguir(tela, 5);
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alerta != null && alerta.isShowing());
		assertEquals(tela.getString(R.string.mensagemAtencaoCatalogoNaoAtualizadoSemWifi), shadowOf(alerta).getMessage().toString());
		alerta.dismiss();

		// With Wi-Fi, module release 38 against the app's 37: an error, nothing listed.
		wifi();
		tela.findViewById(R.id.FrmRelatorio_BtnAtualizar).performClick();
		Cenario.seguir(tela, 40);
		alerta = ShadowAlertDialog.getLatestAlertDialog();
		String mensagem = shadowOf(alerta).getMessage().toString();
		assertTrue(mensagem, mensagem.contains("37") && mensagem.contains("38"));
		assertEquals(0, ((ListView) tela.findViewById(R.id.FrmRelatorio_listRelatorios)).getAdapter().getCount());
		alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Cenario.seguir(tela, 5);
		assertTrue(tela.isFinishing());
	}
}
