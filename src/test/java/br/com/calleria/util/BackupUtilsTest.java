/*
 * Checks that a connection answered with status 9 uploads a backup zip to the FTP server. The test
 * starts the FTP server, points the app at it by inserting credential records into FULL_0001,
 * starts the app, and writes a device row for the main server. It then taps Conectar from the main
 * menu and waits for a known progress line. After that it expects exactly one zip under 001/42 on
 * the FTP side, and that zip must contain the app database. parar undoes the server, the FTP
 * server and the database folder change in every case.
 */
package br.com.calleria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.conexao.FrmConexao;
import br.com.calleria.stubs.ServidorFtpStandIn;

/**
 * The backup the connection makes when party A answers status 9 (util.Conexao -> BackupUtils.criarBKP and
 * enviarArquivoFTP), stored on the backup FTP server (party E) that the 000 records HostFTP/PortaFTP/UsuarioFTP/
 * SenhaFTP point at.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupUtilsTest {

	private ServidorFtpStandIn ftp;

	@After
	public void parar() throws Exception {
		Cenario.pararServidor();
		if (ftp != null)
			ftp.stop();
		// Undoes ligarPastaDoBancoDoDispositivo, which the test calls first.
		Cenario.desligarPastaDoBancoDoDispositivo();
	}

	@Test
	public void conexaoComStatus9EnviaOBackupAoFtp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Cenario.ligarPastaDoBancoDoDispositivo();
		// A fresh temporary folder per run, so listFiles below sees only this run's upload.
		File pastaFtp = Files.createTempDirectory("ftp").toFile();
		ftp = ServidorFtpStandIn.start(Cenario.portaFtp, pastaFtp, "backup42", "senha42");

		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(context);
		// Inserts the user and password records just before the PortaFTP record. If FULL_0001
		// lacked that text, replace would change nothing and the login would fail.
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt")
				.replace("000|PortaFTP|", "000|UsuarioFTP|backup42\n000|SenhaFTP|senha42\n000|PortaFTP|"));
		Cenario.iniciarApp();
		// The 001 and 42 in this row match the folder checked below.
		Files.write(new File(Cenario.pastaServidor, "controle/dispositivos.txt").toPath(),
				"*|*|9|0|001|127.0.0.1|5051|4096|30|42|1234|EMPRESA TESTE|0|0|VENDEDOR TESTE\n".getBytes(StandardCharsets.UTF_8));
		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		principal.findViewById(R.id.FrmPrincipal_btnConexao).performClick();
		FrmConexao conexao = (FrmConexao) Cenario.seguir(principal, 5);
		conexao.findViewById(R.id.FrmConexao_btnConectar).performClick();
		// Blocks until the connection screen shows that line; the upload has to be done by then
		// for the check below.
		WsFVTest.esperarLinha(conexao, "Definindo Parâmetros de Conexão");

		// listFiles returns null when the folder was never created, that is, when nothing was
		// uploaded.
		File[] enviados = new File(pastaFtp, "001/42").listFiles();
		// Maps null to 0, so a missing upload fails this assertion instead of throwing a
		// NullPointerException.
		assertEquals(1, enviados == null ? 0 : enviados.length);
		// The zip is encrypted, so it is opened with the password the app uses for backups.
		try (ZipFile zip = new ZipFile(enviados[0], "Dba@0333".toCharArray())) {
			StringBuilder nomes = new StringBuilder();
			for (FileHeader h : zip.getFileHeaders())
				nomes.append(h.getFileName()).append('\n');
			// Appending "\n" forces a whole-name match, so an entry that merely starts with the
			// database name does not pass.
			assertTrue(nomes.toString(), nomes.toString().contains(Utilitarios.getNomeBancoDados() + "\n"));
		}
	}
}
