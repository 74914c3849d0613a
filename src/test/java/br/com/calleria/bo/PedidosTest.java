package br.com.calleria.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.pedido.FrmPedido;
import br.com.calleria.gui.Telas;
import br.com.calleria.gui.pedido.FrmPedidoTest;
import br.com.calleria.util.PathUtils;

/**
 * The status rules a saved order lives by (jobs.md C-8, C-10; hosts.md 12.5): what the server's return file does to
 * it and to the RCA's balance, the online check whether it may still be changed (Pedidos.podeAlterarPedido, party C
 * erppedido/atualizarpedido) and the ERP cancellation that the return file confirms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Telas.AbasReais.class, Telas.TabHostReal.class, Telas.TabSpecReal.class})
public class PedidosTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void retornoAlteracaoOnlineECancelamentoSeguemOStatusDoPedido() throws Exception {
		FrmPedido tela = FrmPedidoTest.abrirNovoPedido();
		FrmPedidoTest.adicionarItem(tela, "PRODUTO", "12");
		FrmPedidoTest.salvar(tela);
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		String numero = FrmPedidoTest.valor(banco, "SELECT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE CODCLIENTE = 'C001'");
		String status = "SELECT STATUS || '|' || ENVIAR || '|' || CANCELADO || '|' || IFNULL(OBSERVACOES_RETORNO, '') FROM TB_PEDIDOS WHERE NUMERO_PEDIDO = ?";
		String saldoRca = "SELECT PRINTF('%.2f', SALDO_DEBITO_CREDITO) FROM TB_RCA";

		// While the saved order waits to be sent, the client hub opens no new order.
		FrmClienteSelecionado hub = Cenario.aberta(FrmClienteSelecionado.class);
		FrmPedidoTest.devolver(tela, hub);
		assertSame(hub, FrmPedidoTest.tocarNovoPedido(hub));
		assertTrue(FrmPedidoTest.mensagem(), FrmPedidoTest.mensagem().contains(hub.getString(R.string.mensagemErrorVocePrecisaEnviarOsPedidosPendentes)));

		// A short 001 record is reported and skipped; accepted (2) the order is no longer sent and the RCA gets
		// ConcedeCreditoNoEnvio (10%) of its 120,00 once; a later status (3) grants nothing more.
		List<String> avisos = FrmPedidoTest.retornar(banco, "IMP\n001|" + numero + "\n001|" + numero + "|2|ACEITO\nEND");
		assertEquals(avisos.toString(), 1, avisos.stream().filter(a -> a.startsWith("Erro no Arquivo de Retorno! Pedido:")).count());
		assertEquals("2|0|0|ACEITO", FrmPedidoTest.valor(banco, status, numero));
		assertEquals("12.00", FrmPedidoTest.valor(banco, saldoRca));
		// Accepted by the server, a new order may be typed, and opening it keeps the saved one, whose 120,00 still
		// takes from the client's free credit (1000,00 less the open title of 100,50).
		Activity nova = FrmPedidoTest.tocarNovoPedido(hub);
		assertTrue(FrmPedidoTest.mensagem(), nova instanceof FrmPedido && nova != tela);
		assertEquals("779,50", ((TextView) nova.findViewById(R.id.FrmPedido_textLiberadoParaNovosPedidos)).getText().toString().replaceAll("[^0-9,]", ""));
		assertEquals("1", FrmPedidoTest.valor(banco, "SELECT COUNT(*) FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ?", numero));
		// A cut (005) sets the quantity served and its note on the item and marks the order as cut.
		FrmPedidoTest.retornar(banco, "IMP\n001|" + numero + "|3|EM SEPARACAO|DOCA 2\n005|" + numero + "|1|P001|10|SEM ESTOQUE|0\nEND");
		assertEquals("3|0|0|EM SEPARACAO DOCA 2", FrmPedidoTest.valor(banco, status, numero));
		assertEquals("10.00|SEM ESTOQUE|1", FrmPedidoTest.valor(banco, "SELECT PRINTF('%.2f', I.QUANTIDADE_ATENDIDA) || '|' || I.OBSERVACOES_RETORNO || '|' || P.TEM_CORTE "
				+ "FROM TB_PEDIDOS_ITENS I JOIN TB_PEDIDOS P ON P.NUMERO_PEDIDO = I.NUMERO_PEDIDO WHERE I.NUMERO_PEDIDO = ?", numero));
		assertEquals("12.00", FrmPedidoTest.valor(banco, saldoRca));

		// May it still be changed? Only with the ERP's status in StatusPermiteAlteracaoPedido (0,1,2), which is
		// then the local one; an order the ERP does not know cannot.
		File erp = new File(Cenario.pastaServidor, "vendas/erppedido/atualizarpedido.json");
		erp.getParentFile().mkdirs();
		Files.write(erp.toPath(), ("[{\"NumeroPedido\":\"" + numero + "\",\"Status\":\"5\",\"ObservacaoRetorno\":\"FATURADO\"}]").getBytes(StandardCharsets.UTF_8));
		assertEquals(Boolean.FALSE, Pedidos.podeAlterarPedido(numero, null, banco, null, null, false)[0]);
		assertEquals("5|0|0|FATURADO", FrmPedidoTest.valor(banco, status, numero));
		Files.write(erp.toPath(), ("[{\"NumeroPedido\":\"" + numero + "\",\"Status\":\"1\",\"ObservacaoRetorno\":\"LIBERADO\"}]").getBytes(StandardCharsets.UTF_8));
		assertEquals(Boolean.TRUE, Pedidos.podeAlterarPedido(numero, null, banco, null, null, false)[0]);
		assertEquals("1|0|0|LIBERADO", FrmPedidoTest.valor(banco, status, numero));
		Object[] desconhecido = Pedidos.podeAlterarPedido("99999999", null, banco, null, null, false);
		assertEquals(Boolean.FALSE, desconhecido[0]);
		assertTrue(String.valueOf(desconhecido[1]), String.valueOf(desconhecido[1]).contains("404"));

		// An ERP cancellation still in process leaves CANCELADO 2; the return file's 9 then cancels it and writes
		// the history. A return file without END is reported and kept for the next connection.
		ClienteBase cliente = new Clientes(banco).getByCodCliente("C001");
		File cancelar = new File(Cenario.pastaServidor, "vendas/erppedido/cancelarpedido.json");
		Files.write(cancelar.toPath(), ("[{\"NumeroPedido\":\"" + numero + "\",\"Status\":\"1\"}]").getBytes(StandardCharsets.UTF_8));
		Pedidos.cancelarPedidoErp(numero, "CLIENTE DESISTIU", banco, null, cliente, null);
		assertEquals("1|0|2|LIBERADO", FrmPedidoTest.valor(banco, status, numero));
		String historico = "SELECT GROUP_CONCAT(STATUS || '|' || SUBDESCRICAO || '|' || CODSTATUS, ';') FROM (SELECT * FROM TB_PEDIDOS_HISTORICO_ENVIO WHERE NUMERO_PEDIDO = ? ORDER BY _id)";
		String digitado = hub.getString(R.string.mensagemInformacaoPedidoDigitado) + "|" + hub.getString(R.string.mensagemInformacaoValorTotal, "120,00") + "|0;Cancelamento do pedido " + numero + " solicitado.|CLIENTE DESISTIU|1";
		assertEquals(digitado, FrmPedidoTest.valor(banco, historico, numero));
		FrmPedidoTest.retornar(banco, "IMP\n001|" + numero + "|9|CANCELADO\nEND");
		assertEquals("9|0|1|CANCELADO", FrmPedidoTest.valor(banco, status, numero));
		assertEquals(digitado + ";" + hub.getString(R.string.mensagemInformacaoPedidoCancelado) + "||1", FrmPedidoTest.valor(banco, historico, numero));

		avisos = FrmPedidoTest.retornar(banco, "IMP\n001|" + numero + "|2|DE NOVO\n");
		assertTrue("return file without END removed", new File(PathUtils.getPastaArquivosIMP() + "IMP_0001.txt").exists());
		assertTrue(avisos.toString(), avisos.stream().anyMatch(a -> a.startsWith("Erro no Arquivo de Retorno!")));
		assertFalse(avisos.toString(), new File(PathUtils.getPastaArquivosIMP() + "ZIPIMP_0001.zip").exists());
	}

	/** After a cut (10 of 12 served), the order's item list, as the price authorization sends it, keeps the 12 ordered. */
	@Test
	public void itensDoPedidoCortadoTrazemAQuantidadePedida() throws Exception {
		FrmPedido tela = FrmPedidoTest.abrirNovoPedido();
		FrmPedidoTest.adicionarItem(tela, "PRODUTO", "12");
		FrmPedidoTest.salvar(tela);
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		String numero = FrmPedidoTest.valor(banco, "SELECT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE CODCLIENTE = 'C001'");
		FrmPedidoTest.retornar(banco, "IMP\n001|" + numero + "|3|EM SEPARACAO\n005|" + numero + "|1|P001|10|SEM ESTOQUE|0\nEND");
		List<PedidosItens> itens = new PedidosItens(banco, "TB_PEDIDOS_ITENS").getListaItensPedidoByPedido(numero, "");
		assertEquals(1, itens.size());
		assertEquals(12, itens.get(0).getQuantidadePedido(), 0.001);
	}
}
