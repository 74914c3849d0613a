/*
 * Robolectric tests of the app's start through the splash screen against a local server. With the
 * full data file published, the splash imports it and opens the main menu. Without a file, it
 * opens the connection screen and flags that a full file is needed. A device entry edited on the
 * server sends the splash to the connection settings first. One test checks that an empty stock
 * column in a product record is stored as 0.
 */
package br.com.calleria.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.bo.Parametros;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.conexao.FrmConexao;
import br.com.calleria.gui.conexao.FrmConexaoConfiguracoes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class FrmSplashScreenTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void semDadosBuscaAConexaoImportaOArquivoEAbreOMenuComOsClientes() throws Exception {
		// The server is started and the app's control pointed at it before the app launches, so
		// the splash finds the file there.
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt"));

		Cenario.iniciarApp();

		FrmPrincipal activity = Cenario.aberta(FrmPrincipal.class);
		TextView titulo = activity.findViewById(R.id.JanelaCustomizada_titulo);
		// The window title has to start with the salesperson's code and name.
		assertTrue(titulo.getText().toString(), titulo.getText().toString().startsWith("42-VENDEDOR"));
		ListView clientes = activity.findViewById(R.id.FrmPrincipal_listClientes);
		// The plain data file holds exactly one client.
		assertEquals(1, clientes.getAdapter().getCount());
	}

	@Test
	public void umProdutoSemEstoqueContabilNaoLevaODoProdutoAnterior() throws Exception {
		// A second product after P001 (contábil stock 100), with its contábil stock column (16) empty.
		String p001 = "200|P001|P001|PRODUTO TESTE|UN|CX|1.5|N|12|A|G1|A|100|0|1|0|100|0||||0||0|0|0|0|0|||||1|7890000000000|||0|0||01/01/2030||SUB|0|2024-01-01 00:00:00";
		// The P001 record is replaced by itself followed by a copy for P002 in which "|0|1|0|100|"
		// becomes "|0|1|0||", leaving only P002's contábil stock empty.
		FrmPrincipalTest.iniciar("", p001, p001 + "\n" + p001.replace("P001", "P002").replace("|0|1|0|100|", "|0|1|0||"));

		Cursor c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).select("SELECT CODPRODUTO, ESTOQUE_CONTABIL FROM TB_PRODUTOS ORDER BY CODPRODUTO");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// P001 keeps its own stock of 100.
		assertEquals(100, c.getDouble(1), 0);
		c.moveToNext();
		assertEquals("P002", c.getString(0));
		// If the import reused the previous row's value, P002 would read 100 here instead of 0.
		assertEquals(0, c.getDouble(1), 0);
		c.close();
	}

	@Test
	public void semArquivoDeDadosAbreAConexaoEPedeOArquivoCompleto() throws Exception {
		// No data file is published in this test, only the server and the control setup.
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());

		Cenario.iniciarApp();

		assertNotNull(Cenario.aberta(FrmConexao.class));
		assertNull(Cenario.aberta(FrmPrincipal.class));
		// ArquivoFullProximaConexao is set to 1. The default "0" makes a missing parameter fail
		// the check.
		assertEquals("1", new Parametros(BancoDeDados.getInstance(RuntimeEnvironment.getApplication())).getValorByNome("ArquivoFullProximaConexao", "0"));
	}

	@Test
	public void conexaoManualAbreAsConfiguracoesComASenhaEDepoisAConexao() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Path dispositivos = new File(Cenario.pastaServidor, "controle/dispositivos.txt").toPath();
		// The device line's "*|*|1|0|" is rewritten as "*|*|1|1|" in the server's dispositivos.txt
		// before the app starts, which in this test sends the splash to the settings.
		Files.write(dispositivos, new String(Files.readAllBytes(dispositivos), StandardCharsets.UTF_8).replace("*|*|1|0|", "*|*|1|1|").getBytes(StandardCharsets.UTF_8));

		Cenario.iniciarApp();
		FrmSplashScreen splash = Cenario.aberta(FrmSplashScreen.class);

		FrmConexaoConfiguracoes configuracoes = Cenario.aberta(FrmConexaoConfiguracoes.class);
		assertNotNull(configuracoes);
		assertNull(Cenario.aberta(FrmConexao.class));
		// The fields are found by their position inside the content view's first child and its own
		// first child, so any change to the settings layout breaks these indexes.
		ViewGroup campos = (ViewGroup) ((ViewGroup) configuracoes.findViewById(android.R.id.content)).getChildAt(0);
		campos = (ViewGroup) campos.getChildAt(0);
		// Fields sit at odd indexes with their labels between them, and the password field is at
		// index 13.
		EditText senha = (EditText) campos.getChildAt(13);
		// The password field is shown on this path.
		assertEquals(View.VISIBLE, senha.getVisibility());
		// The manual device types its own server.
		((EditText) campos.getChildAt(1)).setText("001");
		((EditText) campos.getChildAt(3)).setText("127.0.0.1");
		((EditText) campos.getChildAt(5)).setText(String.valueOf(Cenario.servidorSync.getPorta()));
		((EditText) campos.getChildAt(7)).setText("4096");
		((EditText) campos.getChildAt(9)).setText("30");
		((EditText) campos.getChildAt(11)).setText("42");
		// The password is typed last, before saving.
		senha.setText("1234");
		((ViewGroup) campos.getChildAt(14)).getChildAt(0).performClick();
		// Saving the settings finishes that screen.
		assertTrue(configuracoes.isFinishing());

		// The result goes back to the splash as Android hands it on finish().
		shadowOf(splash).receiveResult(configuracoes.getIntent(), shadowOf(configuracoes).getResultCode(), shadowOf(configuracoes).getResultIntent());
		// Lets the splash act on the result. It must then open the connection screen.
		Cenario.seguir(splash, 50);
		assertNotNull(Cenario.aberta(FrmConexao.class));
	}
}
