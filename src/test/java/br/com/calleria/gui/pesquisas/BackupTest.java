/*
 * Exercises the Utilitários backup screen under Robolectric in two round trips: a local backup
 * that is then restored, and a backup copied to a local FTP server, deleted on the device and
 * restored from the server. Each test links the device database folder through Cenario, starts the
 * app with configuration records and opens FrmUtilitarios from the menu. It then taps the screen's
 * options and answers the dialogs they raise with Jornada.responder. A restore is judged by
 * emptying TB_DEVOLUCOES after the backup and counting its rows once the restore is done.
 */
package br.com.calleria.gui.pesquisas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.utilitarios.FrmUtilitarios;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;
import br.com.calleria.stubs.ServidorFtpStandIn;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

/** Backup and restore (S-3) from Utilitários: the database copied to a backup file, to the backup FTP server, and brought back. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	/**
	 * Only the cloud test sets this, so it stays null in the local test and the teardown checks it
	 * before stopping.
	 */
	private ServidorFtpStandIn ftp;

	/**
	 * Runs after every test, also a failing one, so neither the servers nor the linked database
	 * folder carry over to the next test.
	 */
	@After
	public void parar() throws Exception {
		Cenario.pararServidor();
		if (ftp != null)
			ftp.stop();
		Cenario.desligarPastaDoBancoDoDispositivo();
	}

	/**
	 * Counts TB_DEVOLUCOES through the app's own database singleton. The data holds one row, so a
	 * restore shows as the count going from 0 back to 1.
	 */
	private static int devolucoes() {
		Cursor c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).select("SELECT COUNT(*) FROM TB_DEVOLUCOES");
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void backupDoBancoERestauracaoLocal() throws Exception {
		Cenario.ligarPastaDoBancoDoDispositivo();
		// Starts the app with one configuration record, HabilitaRestauraBKP set to 1, and returns
		// the main menu.
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|HabilitaRestauraBKP|1\n");
		MenuUtilitarios.abrir(principal, "Backup");
		FrmUtilitarios utilitarios = Cenario.aberta(FrmUtilitarios.class);
		// Opening the screen makes the backup; following the screen lets that work finish, so its
		// message is the latest toast.
		Cenario.seguir(utilitarios, 30);
		assertEquals(utilitarios.getString(R.string.mensagemInformacaoBackupRealizado), ShadowToast.getTextOfLatestToast());

		// Rows are deleted through the raw db handle after the backup, so only the restore can
		// bring the count back.
		BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).db.execSQL("DELETE FROM TB_DEVOLUCOES");
		assertEquals(0, devolucoes());

		// Ticks the confirmation checkbox of the restore dialog before pressing its positive
		// button, as the user does.
		MenuUtilitarios.tocar(utilitarios, "Restaurar");
		AlertDialog confirmacao = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) confirmacao.findViewById(R.id.FrmUtilitarios_chkConfirmacaoRestore)).setChecked(true);
		Jornada.responder(utilitarios, DialogInterface.BUTTON_POSITIVE);
		AlertDialog escolha = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView arquivos = escolha.getListView();
		// Only the backup made above is offered; its row is tapped through its own view and Ok
		// picks it.
		assertEquals(1, arquivos.getAdapter().getCount());
		arquivos.performItemClick(arquivos.getAdapter().getView(0, null, arquivos), 0, 0);
		Jornada.responder(utilitarios, DialogInterface.BUTTON_POSITIVE);
		Cenario.seguir(utilitarios, 30);
		// Answers the dialog shown once the restore has run; the screen then finishes with
		// RESULT_OK and sets Utilitarios.encerrarSistema.
		Jornada.responder(utilitarios, DialogInterface.BUTTON_POSITIVE);

		assertTrue(utilitarios.isFinishing());
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(utilitarios).getResultCode());
		assertTrue(Utilitarios.encerrarSistema);
		assertEquals(1, devolucoes());
	}

	/** Taps the row of the backup chooser shown last and its Ok. */
	private static void escolherPrimeiro(Activity tela) {
		AlertDialog escolha = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView arquivos = escolha.getListView();
		assertEquals(1, arquivos.getAdapter().getCount());
		arquivos.performItemClick(arquivos.getAdapter().getView(0, null, arquivos), 0, 0);
		Jornada.responder(tela, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void copiaParaANuvemExcluiALocalERestauraDaNuvem() throws Exception {
		Cenario.ligarPastaDoBancoDoDispositivo();
		// Besides HabilitaRestauraBKP, sets CodigoEmpresa to 001 and the FTP user and password
		// that the server started below accepts.
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|HabilitaRestauraBKP|1\n000|CodigoEmpresa|001\n000|UsuarioFTP|backup42\n000|SenhaFTP|senha42\n");
		File pastaFtp = Files.createTempDirectory("ftp").toFile();
		// The FTP server serves a fresh temp folder on Cenario.portaFtp; it is kept in the field
		// so the teardown stops it.
		ftp = ServidorFtpStandIn.start(Cenario.portaFtp, pastaFtp, "backup42", "senha42");
		MenuUtilitarios.abrir(principal, "Backup");
		FrmUtilitarios utilitarios = Cenario.aberta(FrmUtilitarios.class);
		Cenario.seguir(utilitarios, 30);

		MenuUtilitarios.tocar(utilitarios, "Copiar Backup para Nuvem");
		escolherPrimeiro(utilitarios);
		Cenario.seguir(utilitarios, 50);
		assertEquals(utilitarios.getString(R.string.mensagemInformacaoEnviarBackup), ShadowToast.getTextOfLatestToast());
		// The upload is expected under 001/42 in the served folder, 001 matching CodigoEmpresa.
		// listFiles returns null when that folder was never made, which is counted as zero.
		File[] naNuvem = new File(pastaFtp, "001/42").listFiles();
		assertEquals(1, naNuvem == null ? 0 : naNuvem.length);

		MenuUtilitarios.tocar(utilitarios, "Excluir Arquivos de Backup");
		AlertDialog excluir = (AlertDialog) ShadowDialog.getLatestDialog();
		excluir.getListView().performItemClick(excluir.getListView().getAdapter().getView(0, null, excluir.getListView()), 0, 0);
		Jornada.responder(utilitarios, DialogInterface.BUTTON_POSITIVE);
		assertEquals(utilitarios.getString(R.string.mensagemInformacaoExcluirArquivosBackup), ShadowToast.getTextOfLatestToast());
		// Only .zip files in the backup folder count as local backups here; with none left, the
		// restore below can only draw on the server.
		File[] locais = new File(PathUtils.getPastaArquivosBKP()).listFiles((d, n) -> n.endsWith(".zip"));
		assertEquals(0, locais == null ? 0 : locais.length);

		BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).db.execSQL("DELETE FROM TB_DEVOLUCOES");
		MenuUtilitarios.tocar(utilitarios, "Restaurar Backup da Nuvem");
		AlertDialog confirmacao = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) confirmacao.findViewById(R.id.FrmUtilitarios_chkConfirmacaoRestore)).setChecked(true);
		Jornada.responder(utilitarios, DialogInterface.BUTTON_POSITIVE);
		// The screen is followed after confirming so the server's backups are listed before the
		// chooser is read.
		Cenario.seguir(utilitarios, 50);
		escolherPrimeiro(utilitarios);
		Cenario.seguir(utilitarios, 50);
		Jornada.responder(utilitarios, DialogInterface.BUTTON_POSITIVE);

		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(utilitarios).getResultCode());
		assertEquals(1, devolucoes());
	}
}
