/*
 * Provides the user steps shared by this package's tests, run on Robolectric's main looper against
 * the screens and server that Cenario keeps. Most steps click and then call Cenario.seguir on the
 * screen, so the app's response runs before the caller asserts. Dialogs and popups are taken as
 * the latest ones Robolectric recorded, so a step must come right after the action that shows
 * them. iniciar and receberBanco prepare the app and return the main menu, abrirCliente and
 * tocarOpcao lead into the client hub, and exportar reads back the sync's export file.
 */
package br.com.calleria.gui.pesquisas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.bo.ArquivoEnvio;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.Zip;

/**
 * The user's steps the tests of this area share: the client hub reached from the main menu, the quick-action popups,
 * results handed back to the calling screen, and the export file of the sync (bo.ArquivoEnvio).
 */
public final class Jornada {

	private Jornada() {
	}

	/**
	 * As MenuUtilitarios.iniciar, with one text of FULL_0001 changed first (de replaced by para) and the extra
	 * records before its END; returns the main menu.
	 */
	public static FrmPrincipal iniciar(String de, String para, String linhasExtras) throws Exception {
		// The server is started and the app's control pointed at it before the import, so the app
		// started afterward can reach it.
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		String dados = Cenario.dados("FULL_0001.txt");
		// Fails with the searched text as the message when FULL_0001 lacks it, because replace
		// would otherwise change nothing without notice.
		assertTrue(de, dados.contains(de));
		return MenuUtilitarios.importarEIniciar(dados.replace(de, para), linhasExtras);
	}

	/** Presses the button of the alert dialog shown last (DialogInterface.BUTTON_POSITIVE, ...) and follows. */
	public static void responder(Activity tela, int botao) {
		AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialogo);
		dialogo.getButton(botao).performClick();
		Cenario.seguir(tela, 30);
	}

	/** Taps the first client of FrmPrincipal's list; returns the client hub it opens. */
	public static FrmClienteSelecionado abrirCliente(FrmPrincipal principal) {
		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		// Passes the adapter's item id, so a listener that uses the id gets the same value a real
		// tap gives.
		clientes.performItemClick(clientes.getAdapter().getView(0, null, clientes), 0, clientes.getAdapter().getItemId(0));
		Cenario.seguir(principal, 30);
		FrmClienteSelecionado hub = Cenario.aberta(FrmClienteSelecionado.class);
		assertNotNull("client hub not opened", hub);
		return hub;
	}

	/** Taps the option of the client hub with that title and follows what the app opens. */
	public static Activity tocarOpcao(FrmClienteSelecionado hub, String opcao) {
		View item = opcao(hub, opcao);
		// fail throws, so the click below only runs for a found option.
		if (item == null)
			fail("no option '" + opcao + "' for the client");
		item.performClick();
		return Cenario.seguir(hub, 40);
	}

	/** The option of the client hub with that title, or null when the hub does not show it. */
	public static View opcao(Activity hub, String opcao) {
		ViewGroup opcoes = hub.findViewById(R.id.FrmClienteSelecionado_llytOpcoes);
		// Scans the hub's option rows in order and compares each title exactly; the first match
		// wins, and rows without a title view are skipped.
		for (int i = 0; i < opcoes.getChildCount(); i++) {
			View item = opcoes.getChildAt(i);
			TextView titulo = item.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo);
			if (titulo != null && opcao.equals(titulo.getText().toString()))
				return item;
		}
		return null;
	}

	/** Taps the row of a list as the user does (the row's own view). */
	public static void tocarLinha(ListView lista, int posicao) {
		// Builds the row through the adapter with no recycled view, then clicks it with the
		// adapter's id, as a touch would.
		View linha = lista.getAdapter().getView(posicao, null, lista);
		lista.performItemClick(linha, posicao, lista.getAdapter().getItemId(posicao));
	}

	/** Taps the action with that title in the quick-action popup shown last; follows what the app opens. */
	public static void tocarAcao(Activity tela, String acao) {
		// The popup is the latest one recorded for the application, whichever screen showed it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no quick-action popup", popup);
		View alvo = procurar(popup.getContentView(), acao);
		assertNotNull("no action '" + acao + "'", alvo);
		alvo.performClick();
		Cenario.seguir(tela, 30);
	}

	/**
	 * Searches depth-first for a TextView whose text equals the title. When that label's parent is
	 * clickable, the parent is returned, so the row that handles taps gets the click. For example,
	 * a clickable row holding an icon and the label "Excluir" gives the row.
	 */
	private static View procurar(View v, String texto) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View filho = g.getChildAt(i);
				if (filho instanceof TextView && texto.equals(((TextView) filho).getText().toString()))
					return g.isClickable() ? g : filho;
				View achado = procurar(filho, texto);
				if (achado != null)
					return achado;
			}
		}
		return null;
	}

	/** Lets a second of device time pass (layout passes and the selection callbacks of spinners run). */
	public static void esperar() {
		// Advances the main looper's clock by one second, running the tasks posted with delays up
		// to that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Hands the result the called screen finished with back to the screen that started it for a result. */
	public static void devolverResultado(Activity chamadora, Activity chamada) {
		ShadowActivity sc = shadowOf(chamada);
		// receiveResult pairs the called screen's own start intent with the request the caller
		// made, so its onActivityResult sees that request with the called screen's result code and
		// data.
		shadowOf(chamadora).receiveResult(chamada.getIntent(), sc.getResultCode(), sc.getResultIntent());
		Cenario.seguir(chamadora, 20);
	}

	/**
	 * The full database the server sends ("Receber banco de dados completo"): the app's database as it stands, with
	 * the statements of the data resource and the extra ones run on it, zipped as SQLITE_0001.zip into IMP. The next
	 * start takes it in (util.ArquivoDados, BackupUtils.restaurarBancoDeDados) once the device's company is picked;
	 * returns the main menu. Tests that call it unlink the device path after them.
	 */
	public static FrmPrincipal receberBanco(String recurso, String... extras) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The statements run on a copy in a fresh temp folder under the app's database name; the
		// live database is left as it is until the app restores the copy.
		File servidor = new File(Files.createTempDirectory("sqlite").toFile(), Utilitarios.getNomeBancoDados());
		Files.copy(context.getDatabasePath(Utilitarios.getNomeBancoDados()).toPath(), servidor.toPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(servidor.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// The resource is split at ";\n" and blank pieces are skipped, so a trailing separator or
		// an empty line adds no statement; each extra is run as one whole statement.
		for (String sql : Cenario.dados(recurso).split(";\n"))
			if (!sql.isBlank())
				db.execSQL(sql);
		for (String sql : extras)
			db.execSQL(sql);
		db.close();
		// Zipped with Cenario.SENHA_ZIP into the IMP folder under the name SQLITE_0001.zip.
		Zip.compactar(PathUtils.getPastaArquivosIMP() + "SQLITE_0001.zip", Cenario.SENHA_ZIP, servidor.getPath());
		Cenario.ligarPastaDoBancoDoDispositivo();
		Cenario.iniciarApp();
		// The start shows a chooser; clicking its first item picks the company, and following the
		// first opened screen lets the import and restore run.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Cenario.seguir(Cenario.abertas.get(0).get(), 200);
		Cenario.desligarPastaDoBancoDoDispositivo();
		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		assertNotNull("main menu not reached after the database", principal);
		return principal;
	}

	/** Runs the sync's export (bo.ArquivoEnvio, all records marked to send) and returns the lines of the file it zipped. */
	public static List<String> exportar() throws Exception {
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		new ArquivoEnvio(banco, null, null).gerarArquivo();
		// Takes the EXPZIP_ files of the EXP folder, sorts them by name and unzips the last one
		// into a fresh temp folder.
		File[] zips = new File(PathUtils.getPastaArquivosEXP()).listFiles((d, n) -> n.startsWith("EXPZIP_"));
		assertNotNull(zips);
		Arrays.sort(zips);
		File pasta = Files.createTempDirectory("exp").toFile();
		Zip.descompactar(zips[zips.length - 1].getPath(), pasta.getPath() + File.separator, "ZIP_PASSWORD_PLACEHOLDER");
		File[] txt = pasta.listFiles();
		assertNotNull(txt);
		// Reads the first file of that folder as UTF-8 and splits it at CRLF, so each element is
		// one record line.
		return Arrays.asList(new String(Files.readAllBytes(txt[0].toPath()), StandardCharsets.UTF_8).split("\r\n"));
	}
}
