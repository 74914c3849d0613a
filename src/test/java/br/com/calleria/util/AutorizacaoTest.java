/*
 * Checks that an order whose client-restriction request the manager rejected gets that rejection
 * written to its send history. The test starts from a recovered order built by
 * PrinterImprimirPdfV2Test.pedidoRecuperado and writes the manager's answer file on the test
 * server. It flags the client as restricted, runs Autorizacao.podeEnviarPedido with callbacks that
 * do nothing, and then reads back the history rows ending in "negada".
 */
package br.com.calleria.util;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import br.com.calleria.Cenario;
import br.com.calleria.bo.Clientes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.pesquisas.FrmPesquisaRapida;

/** The manager's answer to an order's authorisation requests (Autorizacao.podeEnviarPedido), answered by party D. */
@RunWith(RobolectricTestRunner.class)
public class AutorizacaoTest {

	@After
	public void parar() {
		// JUnit runs this after each test, even a failed one, so no server from the scenario
		// outlives the test.
		Cenario.pararServidor();
	}

	@Test
	public void restricaoNegadaFicaNoHistoricoComoRestricao() throws Exception {
		FrmPesquisaRapida pesquisa = PrinterImprimirPdfV2Test.pedidoRecuperado("000|BloqueiaEnvioPedidoClienteRestrito|2\n");
		BancoDeDados banco = BancoDeDados.getInstance(pesquisa);
		// The manager rejected the client-restriction request (tipo 1) of the order.
		File autorizacoes = new File(Cenario.pastaServidor, "online/Autorizacao/autorizacoes.json");
		autorizacoes.getParentFile().mkdirs();
		// The file holds a single answer: order 42000101, Tipo "1" and Situacao "R", which the
		// test treats as the rejection.
		Files.write(autorizacoes.toPath(), "[{\"NumeroPedido\":\"42000101\",\"Tipo\":\"1\",\"Situacao\":\"R\"}]".getBytes(StandardCharsets.UTF_8));
		ClienteBase cliente = new Clientes(banco).getByCodCliente("C001");
		// The flag is set on the object handed to podeEnviarPedido, so the check sees a restricted
		// client.
		cliente.setRestricaoVenda(true);

		Runnable nada = () -> { };
		// The same empty Runnable fills both callbacks, so the outcome is read only from the
		// database.
		Autorizacao.podeEnviarPedido("C001", "42000101", false, cliente, banco, pesquisa, new Handler(Looper.getMainLooper()), nada, nada);

		StringBuilder historico = new StringBuilder();
		// LIKE '%negada' keeps only statuses ending in "negada". The trailing '|' in the expected
		// string then proves there is exactly one such row.
		Cursor c = banco.select("SELECT STATUS FROM TB_PEDIDOS_HISTORICO_ENVIO WHERE NUMERO_PEDIDO = ? AND STATUS LIKE '%negada'", "42000101");
		while (c.moveToNext())
			historico.append(c.getString(0)).append('|');
		c.close();
		assertEquals("Autorização de cliente com restrição negada|", historico.toString());
	}
}
