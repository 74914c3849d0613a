package br.com.calleria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import br.com.calleria.bo.Parametros;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.stubs.ServidorStandIn;
import br.com.calleria.stubs.ServidorSyncStandIn;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.Zip;

/**
 * The host's part for the tests and the start example: the HTTP stand-in on loopback with its data folder, a data
 * file zipped where the app's import (util.ArquivoDados) looks for it, and the activities the app starts, followed as
 * Android would (explicit and implicit intents, through the manifest).
 */
public final class Cenario {

	/** The password util.ArquivoDados opens the data zips with. */
	public static final String SENHA_ZIP = "<ZIP_PASSWORD>";

	public static ServidorStandIn servidor;
	public static ServidorSyncStandIn servidorSync;
	public static File pastaServidor;
	/**
	 * Only fills ${PORTA_FTP} in comPortas; the shown code starts no server on this port.
	 */
	public static int portaFtp = portaLivre();
	/**
	 * Every controller that lancar built, in launch order; aberta searches it from the end and
	 * proximaIniciada polls each entry for started intents.
	 */
	public static final List<ActivityController<? extends Activity>> abertas = new ArrayList<>();

	/** Where BackupUtils and PathUtils find the database on a device; on the host, a link to Robolectric's data folder. */
	private static final Path DADOS_APP = Paths.get("/data/data/br.com.calleria");
	/** The first folder above the link made for it, removed with the link. */
	private static Path criada;

	private Cenario() {
	}

	/**
	 * Starts the HTTP stand-in (parties A, C and D) and the sync stand-in (party B) on free ports; party A releases any
	 * device as company 001, rep 42, with the sync stand-in as its server.
	 */
	public static ServidorStandIn iniciarServidor() throws Exception {
		// Reset first, so a scene that starts the servers also starts from a fresh app state.
		novoProcesso();
		pastaServidor = Files.createTempDirectory("standin").toFile();
		new File(pastaServidor, "controle").mkdirs();
		new File(pastaServidor, "sync").mkdirs();
		Files.write(new File(pastaServidor, "sync/usuarios.txt").toPath(), "42|1234\n".getBytes(StandardCharsets.UTF_8));
		servidorSync = ServidorSyncStandIn.start(0, pastaServidor);
		Files.write(new File(pastaServidor, "controle/dispositivos.txt").toPath(), ("*|*|1|0|001|127.0.0.1|" + servidorSync.getPorta()
				+ "|4096|30|42|1234|EMPRESA TESTE|0|0|VENDEDOR TESTE\n").getBytes(StandardCharsets.UTF_8));
		servidor = ServidorStandIn.start(0, pastaServidor);
		return servidor;
	}

	private static int portaLivre() {
		try (java.net.ServerSocket livre = new java.net.ServerSocket(0)) {
			return livre.getLocalPort();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * What a new process of the app would start with: the static state the app keeps between screens (the chosen
	 * database and company, the loaded parameters, the logged rep) goes back to its initial values. Test classes run
	 * in JVMs of their own (pom.xml); this covers several scenes in one class.
	 */
	public static void novoProcesso() throws Exception {
		Utilitarios.codEmpresa = "";
		Utilitarios.codRca = "";
		Utilitarios.empresa = "";
		Utilitarios.NOME_BANCO_DADOS = "";
		Utilitarios.encerrarSistema = false;
		Utilitarios.atualizarFormularioPrincipal = false;
		Utilitarios.iniciouSistema = false;
		Utilitarios.listaEmpresas = new ArrayList<>();
		Utilitarios.setParametros(null);
		// Set through reflection with access forced, which clears any rep held from an earlier
		// scene.
		Field rca = Rca.class.getDeclaredField("instance");
		rca.setAccessible(true);
		rca.set(null, null);
		abertas.clear();
	}

	/**
	 * The app's data folder where BackupUtils and PathUtils look for it, as on a device; the path is one for the whole
	 * host, so a link another test JVM holds is waited for (and one left by a broken run replaced).
	 */
	public static void ligarPastaDoBancoDoDispositivo() throws Exception {
		// Polls every 200 ms for at most 600 rounds, which is 120 s; NOFOLLOW_LINKS counts a
		// dangling link as present. Whatever is still there after the wait is deleted below and
		// replaced.
		for (int i = 0; i < 600 && Files.exists(DADOS_APP, LinkOption.NOFOLLOW_LINKS); i++)
			Thread.sleep(200);
		// Walks up to the first existing ancestor and leaves criada on the highest missing folder:
		// if /data exists but /data/data does not, criada is /data/data. When the parent already
		// exists, criada keeps its earlier value.
		for (Path p = DADOS_APP.getParent(); !Files.exists(p); p = p.getParent())
			criada = p;
		Files.createDirectories(DADOS_APP.getParent());
		Files.deleteIfExists(DADOS_APP);
		// Points at this JVM's Robolectric data directory, which desligarPastaDoBancoDoDispositivo
		// checks before deleting the link.
		Files.createSymbolicLink(DADOS_APP, RuntimeEnvironment.getApplication().getDataDir().toPath());
	}

	/** Removes the link of ligarPastaDoBancoDoDispositivo (if it is this JVM's) and the folders made for it. */
	public static void desligarPastaDoBancoDoDispositivo() throws Exception {
		// A link that points elsewhere belongs to another JVM and is left alone.
		if (Files.isSymbolicLink(DADOS_APP) && Files.readSymbolicLink(DADOS_APP).equals(RuntimeEnvironment.getApplication().getDataDir().toPath()))
			Files.delete(DADOS_APP);
		// Deletes each folder from the link's parent up to criada; deleteIfExists throws
		// DirectoryNotEmptyException if something else was put in one of them.
		for (Path p = DADOS_APP.getParent(); criada != null && p.startsWith(criada); p = p.getParent())
			Files.deleteIfExists(p);
		criada = null;
	}

	public static void pararServidor() {
		if (servidor != null)
			servidor.stop();
		try {
			if (servidorSync != null)
				servidorSync.stop();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		// Cleared so that comPortas afterwards puts 0 for ${PORTA}.
		servidor = null;
		servidorSync = null;
	}

	/** A data file of src/test/resources/dados with the stand-in's port in place of ${PORTA}. */
	public static String dados(String recurso) throws Exception {
		// The resource must exist; a missing one gives a null stream, and readAllBytes then throws
		// NullPointerException.
		try (InputStream in = Cenario.class.getResourceAsStream("/dados/" + recurso)) {
			return comPortas(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The text with the stand-ins' ports in place of ${PORTA} (HTTP) and ${PORTA_FTP}. */
	public static String comPortas(String texto) {
		return texto.replace("${PORTA}", servidor == null ? "0" : String.valueOf(servidor.getPorta())).replace("${PORTA_FTP}", String.valueOf(portaFtp));
	}

	/** Zips the text as NOME.txt in NOME.zip, with the data password, into the app's IMP folder. */
	public static File colocarArquivoDados(String nome, String texto) throws Exception {
		// The app's folders are created first so the IMP folder exists when the zip is written.
		PathUtils.criarPastaRaizDoSistema();
		PathUtils.criarPastasDoSistema();
		// Written in a fresh temporary folder so the text file is named exactly NOME.txt.
		File txt = new File(Files.createTempDirectory("dados").toFile(), nome + ".txt");
		Files.write(txt.toPath(), texto.getBytes(StandardCharsets.UTF_8));
		// The IMP folder path is joined by plain concatenation, so getPastaArquivosIMP must end
		// with a separator.
		File zip = new File(PathUtils.getPastaArquivosIMP() + nome + ".zip");
		Zip.compactar(zip.getPath(), SENHA_ZIP, txt.getPath());
		return zip;
	}

	/** Points the app's control web services (party A) at the stand-in before the app holds any data. */
	public static void apontarControleParaServidor(Context context) {
		new Parametros(BancoDeDados.getInstance(context))
				.insertOuUpdate("HostComunicacaoWebServices", "http://127.0.0.1:" + servidor.getPorta() + "/controle_usuarios");
	}

	/** Starts the launcher activity of the manifest and follows what the app opens; returns the last one opened. */
	public static Activity iniciarApp() {
		Context context = RuntimeEnvironment.getApplication();
		abertas.clear();
		// The device's storage: 4 GB free, internal and external.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		// setPackage limits resolution to this app's own launcher activity.
		Intent lancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		return abrir(lancador);
	}

	/** Opens the activity the intent resolves to and follows every activity the app starts after it. */
	public static Activity abrir(Intent intent) {
		Activity ultima = lancar(intent);
		// Follows until 200 quiet rounds of about 20 ms each have passed.
		return seguir(ultima, 200);
	}

	/** The activity of that class the app opened last, or null. */
	public static <T extends Activity> T aberta(Class<T> classe) {
		for (int i = abertas.size() - 1; i >= 0; i--)
			if (classe.isInstance(abertas.get(i).get()))
				return classe.cast(abertas.get(i).get());
		return null;
	}

	/** Runs the main looper, waiting for background work, and opens each activity the app starts. */
	public static Activity seguir(Activity ultima, int rodadas) {
		// Each round drains the main looper and then checks for a newly started activity; the 20
		// ms sleep gives background threads time to post their results.
		for (int i = 0; i < rodadas; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent proxima = proximaIniciada();
			if (proxima != null) {
				ultima = lancar(proxima);
				// A launch restarts the count, so seguir returns only after about 200 rounds in
				// which no activity was started.
				i = 0;
				continue;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return ultima;
	}

	private static Intent proximaIniciada() {
		// getNextStartedActivity removes the intent it returns, so each start is launched only
		// once; the application's queue is checked before each activity's.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent != null)
			return intent;
		for (ActivityController<? extends Activity> c : new ArrayList<>(abertas)) {
			intent = shadowOf(c.get()).getNextStartedActivity();
			if (intent != null)
				return intent;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Activity lancar(Intent intent) {
		Context context = RuntimeEnvironment.getApplication();
		ComponentName componente = intent.getComponent();
		// An implicit intent is resolved through the package manager, which Robolectric fills from
		// the manifest. The component is set on a copy, so the caller's intent is left unchanged.
		if (componente == null) {
			ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
			if (info == null)
				throw new IllegalStateException("No activity for " + intent);
			componente = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			intent = new Intent(intent).setComponent(componente);
		}
		try {
			Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(componente.getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(classe, intent);
			// Recorded before setup, so the controller is listed even if setup throws.
			abertas.add(controller);
			System.out.println("[app] abre " + classe.getName());
			// setup takes the activity through create, start and resume and makes it visible.
			controller.setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
