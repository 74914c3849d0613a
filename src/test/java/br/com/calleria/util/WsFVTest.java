/*
 * Drives the connection screen from the main menu and checks how party A's validation reply steers
 * it. With status 1 the device's settings are fetched, stored and used to connect. With status 2
 * the screen reports the block and leaves the stored settings alone. The helpers poll the screen's
 * progress list and read each row as "title: subtitle", so the asserts are on what the user sees.
 */
package br.com.calleria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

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
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.conexao.FrmConexao;

/** Party A's validation (WsFV.validarConexao) as the connection screen runs it when Conectar is pressed. */
@RunWith(RobolectricTestRunner.class)
public class WsFVTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void conexaoLiberadaTrazAConfiguracaoDoControle() throws Exception {
		FrmConexao conexao = abrirConexao("*|*|1|0|001|127.0.0.1|5052|2048|30|42|1234|EMPRESA TESTE|0|0|VENDEDOR TESTE\n");
		conexao.findViewById(R.id.FrmConexao_btnConectar).performClick();

		// Status 1: the device's settings come again from party A, are stored (TB_CONFIG_CONNECT) and used.
		esperarLinha(conexao, "Conectando em 127.0.0.1:5052");
		// The settings are read back from the database, so the asserts prove the reply was stored
		// and not only shown.
		ConfiguracoesConexao config = new ConfiguracoesConexao(BancoDeDados.getInstance(conexao));
		config.carregarConfiguracoes();
		assertEquals(5052, config.getPorta());
		assertEquals(2048, config.getBloco());
	}

	@Test
	public void conexaoBloqueadaNoControleNaoSincroniza() throws Exception {
		// This is the same line with status 2 and port 5053, so a stored port of 5053 would show
		// that the blocked reply was applied anyway.
		FrmConexao conexao = abrirConexao("*|*|2|0|001|127.0.0.1|5053|2048|30|42|1234|EMPRESA TESTE|0|0|VENDEDOR TESTE\n");
		ConfiguracoesConexao config = new ConfiguracoesConexao(BancoDeDados.getInstance(conexao));
		config.carregarConfiguracoes();
		// The port is taken before the click, to compare with the port after the block.
		int porta = config.getPorta();
		conexao.findViewById(R.id.FrmConexao_btnConectar).performClick();

		String linhas = esperarLinha(conexao, "Conexão Bloqueada");
		assertTrue(linhas, linhas.contains("Conexão Bloqueada: " + conexao.getString(R.string.mensagemConexaoStatus2)));
		// No "Conectando" row appears: a blocked validation stops before the connect step.
		assertFalse(linhas, linhas.contains("Conectando em"));
		config.carregarConfiguracoes();
		assertEquals(porta, config.getPorta());
	}

	/** The app with the data imported, then party A's reply for this device, then Conexão from the main menu. */
	private static FrmConexao abrirConexao(String dispositivo) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(context);
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt"));
		Cenario.iniciarApp();
		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		// The file is written after the app has started, so this reply only applies to requests
		// made to party A from here on.
		Files.write(new File(Cenario.pastaServidor, "controle/dispositivos.txt").toPath(), dispositivo.getBytes(StandardCharsets.UTF_8));
		principal.findViewById(R.id.FrmPrincipal_btnConexao).performClick();
		// The cast holds only if seguir returns the connection screen; otherwise a
		// ClassCastException fails the test.
		Activity aberta = Cenario.seguir(principal, 5);
		return (FrmConexao) aberta;
	}

	/** Waits (up to 30 s) for the progress list to hold a row of that title; returns the list's rows. */
	static String esperarLinha(Activity activity, String titulo) {
		return esperarLinha(activity, R.id.FrmConexao_llytAndamento, titulo);
	}

	/** The same for the progress list of that id (the connection rows of FrmConexao and FrmPedidosAtualizar). */
	static String esperarLinha(Activity activity, int lista, String titulo) {
		ViewGroup andamento = activity.findViewById(lista);
		// The deadline is in wall-clock time, 30000 ms from now.
		long fim = System.currentTimeMillis() + 30000;
		String texto = "";
		while (System.currentTimeMillis() < fim) {
			// Each pass lets the activity advance, then rebuilds the rows from scratch. That way
			// texto is always the latest snapshot, and the error shows what the list last held.
			Cenario.seguir(activity, 5);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < andamento.getChildCount(); i++) {
				TextView t = andamento.getChildAt(i).findViewById(R.id.FrmConexao_listAndamento_Item_textTitulo);
				TextView s = andamento.getChildAt(i).findViewById(R.id.FrmConexao_listAndamento_Item_textSubTitulo);
				sb.append(t.getText()).append(": ").append(s.getText()).append('\n');
			}
			texto = sb.toString();
			if (texto.contains(titulo + ": "))
				return texto;
		}
		throw new AssertionError("sem \"" + titulo + "\" em:\n" + texto);
	}
}
