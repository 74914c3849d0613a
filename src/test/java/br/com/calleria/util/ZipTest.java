/*
 * Round-trips files through the Zip helpers in temporary folders: a password-protected data zip,
 * and a backup holding the database beside a folder of pictures. Each case writes its inputs with
 * arquivo and extracts into a fresh directory, so output from an earlier step can't satisfy a
 * later assert. Contents are compared as UTF-8 text.
 */
package br.com.calleria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.lingala.zip4j.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZipTest {

	private static File arquivo(File pasta, String nome, String texto) throws Exception {
		File f = new File(pasta, nome);
		// Creating the parent folders lets names with a subfolder, such as sub/foto2.jpg, be
		// written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), texto.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static String ler(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * A data zip is encrypted, opens with its password and gives the file back unchanged; with another password
	 * nothing of the file comes out.
	 */
	@Test
	public void zipComSenhaVoltaIgualSoComASenhaCerta() throws Exception {
		File origem = Files.createTempDirectory("zip").toFile();
		// Accented letters and CRLF line ends check that the bytes come back unchanged, not
		// re-encoded or with converted line ends.
		String conteudo = "FULL\r\n001|42|VENDEDOR TESTE|ÁÇÃ\r\nEND";
		File txt = arquivo(origem, "FULL_0001.txt", conteudo);
		String zip = new File(origem, "FULL_0001.zip").getPath();
		Zip.compactar(zip, "senha1", txt.getPath());
		assertTrue(new ZipFile(zip).isEncrypted());

		File certa = Files.createTempDirectory("certa").toFile();
		Zip.descompactar(zip, certa.getPath(), "senha1");
		assertEquals(conteudo, ler(new File(certa, "FULL_0001.txt")));

		File errada = Files.createTempDirectory("errada").toFile();
		Zip.descompactar(zip, errada.getPath(), "senha2");
		File extraido = new File(errada, "FULL_0001.txt");
		// This passes whether the wrong password leaves no file or a file with other content.
		assertFalse(extraido.exists() && ler(extraido).equals(conteudo));

		// Zipping again under the same name replaces the old zip instead of adding to it.
		Zip.compactar(zip, "senha1", arquivo(origem, "FULL_0001.txt", "novo").getPath());
		File outra = Files.createTempDirectory("outra").toFile();
		Zip.descompactar(zip, outra.getPath(), "senha1");
		assertEquals("novo", ler(new File(outra, "FULL_0001.txt")));
	}

	/**
	 * A backup holds the database at its root and a folder beside it: the full restore lists only the root file, the
	 * database-only restore extracts just the database; a wrong password restores nothing.
	 */
	@Test
	public void backupRestauraOBancoDaRaizDoZip() throws Exception {
		File origem = Files.createTempDirectory("bkp").toFile();
		File banco = arquivo(origem, "jcomsoft.sqlite3", "BANCO");
		File pasta = new File(origem, "CAPTURA");
		arquivo(pasta, "foto1.jpg", "F1");
		arquivo(pasta, "sub/foto2.jpg", "F2");
		// The zip goes under a bkp folder that does not exist yet, so the call is expected to
		// create it.
		String zip = new File(origem, "bkp/BKP_001.zip").getPath();
		Zip.compactarBackup(zip, "s", true, banco, pasta);

		File completo = Files.createTempDirectory("completo").toFile();
		List<String> raiz = Zip.descompactarBKP(zip, completo.getPath(), "s");
		// Only the root entry is listed, yet the nested picture is extracted too, as the next
		// assert shows.
		assertEquals(Arrays.asList("jcomsoft.sqlite3"), raiz);
		assertEquals("F2", ler(new File(completo, "CAPTURA/sub/foto2.jpg")));

		File soBanco = Files.createTempDirectory("sobanco").toFile();
		String caminho = Zip.descompactarSomenteBanco(zip, soBanco.getPath(), "s");
		assertEquals(new File(soBanco, "jcomsoft.sqlite3").getPath(), caminho);
		assertEquals("BANCO", ler(new File(caminho)));
		// The folder holds just the database: nothing from CAPTURA came out.
		assertEquals(Arrays.asList("jcomsoft.sqlite3"), Arrays.asList(soBanco.list()));

		// Any exception counts as the expected refusal. Returning normally reaches the
		// AssertionError, which is an Error and not an Exception, so the catch below does not
		// swallow it.
		try {
			Zip.descompactarSomenteBanco(zip, Files.createTempDirectory("errada").toFile().getPath(), "x");
			throw new AssertionError("restored with a wrong password");
		} catch (Exception esperado) {
			// zip4j refuses the password (or the data fails its check)
		}
	}
}
