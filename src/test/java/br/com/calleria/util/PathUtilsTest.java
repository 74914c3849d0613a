/*
 * Starts the app against the test server with a stray RESTO.txt placed in the IMP folder
 * beforehand. It checks that the import filled the database and left IMP empty. It then builds the
 * export with ArquivoEnvio and unpacks it to check the file names and the text's framing.
 */
package br.com.calleria.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import br.com.calleria.Cenario;
import br.com.calleria.bo.ArquivoEnvio;
import br.com.calleria.db.BancoDeDados;

@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	/**
	 * The start's import (util.ArquivoDados) takes the data zip from the IMP folder, drops what is not a zip there and
	 * leaves the folder empty; the export file (bo.ArquivoEnvio, as the connection builds it) lands in EXP as a
	 * password zip only, with the text file inside.
	 */
	@Test
	public void importacaoLeDaPastaIMPEExportacaoGravaNaPastaEXP() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(context);
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt"));
		// A non-zip file placed in IMP before startup; the empty listing checked below shows that
		// the import removed it as well.
		Files.write(new File(PathUtils.getPastaArquivosIMP() + "RESTO.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
		Cenario.iniciarApp();

		assertTrue(RotinasSegurancaUtils.verificarSeExistemDadosNoBanco(context));
		// Comparing against an empty array also fails if list returns null, which happens when the
		// folder does not exist.
		assertArrayEquals(new String[0], new File(PathUtils.getPastaArquivosIMP()).list());

		new ArquivoEnvio(BancoDeDados.getInstance(context), null, null).gerarArquivo();
		String[] exportados = new File(PathUtils.getPastaArquivosEXP()).list();
		assertEquals(1, exportados.length);
		// One zip whose name is EXPZIP_ followed by eight digits, an underscore and six digits.
		assertTrue(exportados[0], exportados[0].matches("EXPZIP_\\d{8}_\\d{6}\\.zip"));

		// Unpacks into a newly created temporary folder, so the listing below sees only the
		// export's contents.
		File destino = Files.createTempDirectory("exp").toFile();
		Zip.descompactar(PathUtils.getPastaArquivosEXP() + exportados[0], destino.getPath(), "ZIP_PASSWORD_PLACEHOLDER");
		String[] dentro = destino.list();
		assertEquals(1, dentro.length);
		assertTrue(dentro[0], dentro[0].matches("EXP_\\d{8}_\\d{6}\\.txt"));
		String texto = new String(Files.readAllBytes(new File(destino, dentro[0]).toPath()), StandardCharsets.UTF_8);
		// The text must begin with BEGIN, CRLF and a 000 record, and end exactly with END, with no
		// trailing line break.
		assertTrue(texto, texto.startsWith("BEGIN\r\n000|") && texto.endsWith("END"));
	}
}
