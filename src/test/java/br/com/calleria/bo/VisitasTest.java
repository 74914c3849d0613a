/*
 * Checks the check-in rules for visits and the round trip of the upload records through the
 * server's return file. Each test starts the app with check-in enabled and creates records through
 * the bo classes. It exports them with FrmPedidoTest.exportar and reads their state back with SQL
 * on the same BancoDeDados. The second test also writes an IMP_ return file and runs
 * ArquivoRetorno through processarRetorno, which collects what the check reports. naoVenda gives
 * both tests a visit tied to the open check-in.
 */
package br.com.calleria.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.calleria.Cenario;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlteracoesBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.enumerator.FrmClienteSelecionadoFotoEnum;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.pedido.FrmPedidoTest;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;
import br.com.calleria.util.ArquivoRetorno;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

/**
 * The rules the visit jobs rest on: what an open check-in allows and what its cancelling takes with it, and the
 * round trip of the upload records bo.ArquivoEnvio writes (001 with its position, 010, 011, 020, 030/031, 032/033,
 * 046/047, 040, 041, 050) through the server's return file (IMP_, hosts.md 12.5).
 */
@RunWith(RobolectricTestRunner.class)
public class VisitasTest {

	/**
	 * One client record (100) for C002, appended to the start data so the one-open-check-in rule
	 * has a second client to test against.
	 */
	private static final String CLIENTE_2 = "100|C002|OUTRO CLIENTE LTDA|OUTRO|RUA B 2|CENTRO|VITORIA|ES|29000000|2733330000||MARIA|27999990000|o@example.com|11222333000262|ISENTO|1000.00|0|01/01/2020|01/01/2024|GC1|T1|P30|F1|0|0|7|1|1|2||0||01/01/2020|0|0|0|0|0|0||C1|0|0|0||2024-01-01 00:00:00\n";

	/**
	 * Runs after every test, even a failed one, so the next test can start its own server.
	 */
	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void checkInAbertoPrendeAsTransacoesDoAtendimentoEOCancelamentoLevaAsSuas() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|HabilitaCheckInCheckOut|1\n" + CLIENTE_2);
		BancoDeDados banco = BancoDeDados.getInstance(principal);
		ClienteBase c1 = new Clientes(banco).getByCodCliente("C001");
		ClienteBase c2 = new Clientes(banco).getByCodCliente("C002");
		CheckIn checkIn1 = new CheckIn(banco, c1);
		CheckIn checkIn2 = new CheckIn(banco, c2);
		// With no open check-in the number is an empty string, not null.
		assertEquals("", CheckIn.getNumeroCheckin(banco));

		checkIn1.efetuarCheckIn();
		String numero = checkIn1.getNumeroCheckInInCheckIn();
		// The instance's number and the database-wide open check-in are the same right after the
		// check-in.
		assertEquals(numero, CheckIn.getNumeroCheckin(banco));
		// One open check-in at a time: the other client sees it and whose it is.
		assertTrue(checkIn1.existeCheckInMesmoCliente());
		assertFalse(checkIn1.existeCheckInOutroCliente());
		assertTrue(checkIn2.existeCheckInOutroCliente());
		// The other client's view gives C001's company name as the holder of the open check-in,
		// while it has no number of its own.
		assertEquals("CLIENTE TESTE LTDA", checkIn2.getRazaoSocialCheckIn());
		assertNull(checkIn2.getNumeroCheckInInCheckIn());

		// A não venda in the visit closes the order to it; no order was registered, so more não venda may follow.
		assertTrue(CheckIn.podeRegistrarPedido(banco, numero));
		String codVisita = naoVenda(banco, c1);
		// naoVenda's visit is stamped with the open check-in's number, which is what lets the
		// cancel find it.
		assertEquals(numero, Visita.getByCodigo(codVisita, banco).getNumeroCheckIn());
		assertFalse(CheckIn.podeRegistrarPedido(banco, numero));
		assertTrue(CheckIn.podeRegistrarNaoVenda(banco, numero));
		// A type 3 reading with the visit code as its reference, stored so the cancel can be shown
		// to remove it.
		GeoLocalizacao geo = new GeoLocalizacao(3, 0, banco);
		geo.registrarPedido(new Date(), -40.3128, -20.3155, codVisita, "C001", "", 0, 0, 0, 5, "gps", new Date());
		GeoLocalizacao.cadastrar(geo, banco, true, 3);

		// Cancelling the check-in removes it with the visit and the position registered in it.
		assertTrue(checkIn1.podeCancelar());
		CheckIn.apagarCheckin(banco, numero, numero, FrmClienteSelecionadoFotoEnum.CHECKIN);
		assertFalse(checkIn1.existeCheckInMesmoCliente());
		assertFalse(checkIn2.existeCheckInOutroCliente());
		assertNull(Visita.getByCodigo(codVisita, banco));
		// No reading tied to the cancelled check-in's number is left.
		assertEquals("0", FrmPedidoTest.valor(banco, "SELECT COUNT(*) FROM TB_GEOLOCALIZACAO WHERE NUMERO_CHECKIN = ?", numero));

		// A check-out closes the visit and queues it again with its time.
		checkIn2.efetuarCheckIn();
		String numero2 = checkIn2.getNumeroCheckInInCheckIn();
		checkIn2.efetuarCheckOut(numero2);
		assertFalse(checkIn2.existeCheckInMesmoCliente());
		String arquivo = FrmPedidoTest.exportar(banco);
		// Record 050 must have the check-in number, C002 and two date-times in dd/MM/yyyy
		// HH:mm:ss. The (?s) flag lets .* cross the \r\n line breaks.
		assertTrue(arquivo, arquivo.matches("(?s).*\r\n050\\|" + numero2 + "\\|C002\\|\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\|\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\r\n.*"));
	}

	/**
	 * Creates one record of each uploaded kind, exports them once and feeds the server's return
	 * file back. It then checks that each row has its status and has left the queue, so a second
	 * export carries none of them.
	 */
	@Test
	public void retornoDoServidorConfirmaOsRegistrosEnviadosQueNaoSaemDeNovo() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|HabilitaCheckInCheckOut|1\n");
		BancoDeDados banco = BancoDeDados.getInstance(principal);
		ClienteBase cliente = new Clientes(banco).getByCodCliente("C001");
		CheckIn checkIn = new CheckIn(banco, cliente);
		checkIn.efetuarCheckIn();
		String numeroCheckIn = checkIn.getNumeroCheckInInCheckIn();
		String codVisita = naoVenda(banco, cliente);
		GeoLocalizacao geo = new GeoLocalizacao(3, 0, banco);
		geo.registrarPedido(new Date(), -40.3128, -20.3155, codVisita, "C001", "", 0, 0, 0, 5, "gps", new Date());
		GeoLocalizacao.cadastrar(geo, banco, true, 3);
		// The reading's number is looked up through the visit code stored as its reference.
		String numeroGeo = FrmPedidoTest.valor(banco, "SELECT NUMERO_REGISTRO FROM TB_GEOLOCALIZACAO WHERE NUMERO_REFERENCIA = ?", codVisita);
		CorreioSaida mensagem = new CorreioSaida(banco);
		mensagem.setCodMensagem("M900");
		mensagem.setCodDestinatario("D1");
		mensagem.setDataMensagem(new Date());
		mensagem.setHoraMensagem("10:00");
		mensagem.setMensagem("OI");
		mensagem.setRemetente("42");
		// ENVIAR 1 queues the message for upload; after the return file it must read 0.
		mensagem.setEnviar(1);
		mensagem.inserirAlterar();
		TitulosBaixados baixa = new TitulosBaixados();
		baixa.setNumeroBaixa("B900");
		baixa.setCodTitulo("T1");
		baixa.setCodCliente("C001");
		baixa.setCodRCA("42");
		baixa.setValorBaixa(50);
		baixa.setEnviar(1);
		TitulosBaixados.insert(banco, baixa);

		ResgateVendaFutura resgate = new ResgateVendaFutura();
		resgate.setNumeroResgate("R900");
		resgate.setNumeroPedidoOrigem("000100");
		resgate.setData(new Date());
		resgate.setCodCliente("C001");
		resgate.setStatus("0");
		resgate.setEnviar(1);
		ResgateVendaFutura.insert(banco, resgate);
		ResgateVendaFuturaItem item = new ResgateVendaFuturaItem();
		item.setNumeroResgate("R900");
		item.setSequencialResgate(1);
		item.setSequencial(1);
		item.setCodProduto("P001");
		item.setQuantidadeResgate(2.0);
		item.setPreco(10);
		// The item is inserted with the same origin order number as its header.
		ResgateVendaFuturaItem.insert(banco, item, "000100");
		AlteracoesBase formulario = new AlteracoesBase();
		formulario.setCodAlteracao("F1");
		formulario.setDescricao("PESQUISA");
		formulario.setDataInicio(new Date());
		formulario.setDataFim(new Date());
		AlteracaoCliente resposta = new AlteracaoCliente(banco);
		resposta.setNumeroAlteracao("A900");
		resposta.setCodCliente("C001");
		resposta.setAlteracao(formulario);
		resposta.gravar();
		AlteracaoItemCliente campo = new AlteracaoItemCliente(banco);
		campo.setNumeroAlteracao("A900");
		campo.setCodAlteracaoItem("1");
		campo.setValor("SIM");
		campo.gravar();

		Bonificacao bonificacao = new Bonificacao();
		bonificacao.setNumeroBonificacao("BN900");
		bonificacao.setCodCliente("C001");
		bonificacao.setDataHora(new Date());
		bonificacao.setEnviar(1);
		BonificacaoItem brinde = new BonificacaoItem();
		brinde.setNumeroBonificacao("BN900");
		brinde.setSequencial(1);
		brinde.setCodProduto("P001");
		brinde.setQuantidade(3);
		// The bonus items are keyed by product code in the list map.
		bonificacao.getListaItens().put("P001", brinde);
		Bonificacao.gravar(banco, bonificacao, cliente);

		// The coordinates are passed in the opposite order from the GeoLocalizacao calls.
		CadastroGeolocalizacao.cadastrar(banco, "C001", new Date(), -20.3155, -40.3128, 0, 0, 0, 5, "gps", new Date());
		String numeroCoordenada = FrmPedidoTest.valor(banco, "SELECT NUMERO_GEOLOCALIZACAO FROM TB_CADASTRO_GEOLOCALIZACAO");

		// An order saved with its reading (type 1), as FrmPedido leaves it.
		android.content.ContentValues pedido = new android.content.ContentValues();
		// The order row is inserted directly, queued (ENVIAR 1) with STATUS 0, so only its reading
		// comes from app code.
		pedido.put("NUMERO_PEDIDO", "000900");
		pedido.put("CODCLIENTE", "C001");
		pedido.put("ENVIAR", 1);
		pedido.put("STATUS", 0);
		banco.insert("TB_PEDIDOS", pedido);
		// A type 1 reading with the order number as reference, which export 001 picks up.
		GeoLocalizacao geoPedido = new GeoLocalizacao(1, 0, banco);
		geoPedido.registrarPedido(new Date(), -40.5, -20.5, "000900", "C001", "", 0, 0, 0, 5, "gps", new Date());
		GeoLocalizacao.cadastrar(geoPedido, banco, true, 1);
		String numeroGeoPedido = FrmPedidoTest.valor(banco, "SELECT NUMERO_REGISTRO FROM TB_GEOLOCALIZACAO WHERE NUMERO_REFERENCIA = '000900'");

		String primeiro = FrmPedidoTest.exportar(banco);
		// The visit record carries the position read for it (lon, lat at start and end).
		assertTrue(primeiro, primeiro.contains("\r\n010|" + codVisita + "|C001|0|J1|"));
		// Longitude and latitude appear once for the start of the visit and again for its end.
		assertTrue(primeiro, primeiro.contains("|-40.3128|-20.3155|-40.3128|-20.3155|"));
		// [^\r]* keeps the match inside the 001 line of order 000900, which must carry its own
		// reading twice.
		assertTrue(primeiro, primeiro.matches("(?s).*\r\n001\\|000900\\|[^\r]*\\|-40.5\\|-20.5\\|-40.5\\|-20.5\\|[^\r]*\r\n.*"));
		// Each record must begin a line of the first export.
		for (String registro : new String[] { "011|B900|", "020|M900|", "030|BN900|C001|", "031|BN900|P001|3|", "032|R900|000100|C001|", "033|R900|1|1|P001|2|10,", "046|A900|42|C001|F1|", "047|A900|1|SIM|",
				"040|" + numeroCoordenada + "|C001|", "041|" + numeroGeo + "|", "050|" + numeroCheckIn + "|" })
			assertTrue(registro, primeiro.contains("\r\n" + registro));

		// The server's answer, with a short record it reports and skips, and a non-numeric status it reports.
		File imp = new File(PathUtils.getPastaArquivosIMP() + "IMP_0001.txt");
		// The file sits between IMP and END, one record per line with the record code, the
		// record's number and the answer. The checks below expect two error reports from it.
		Files.write(imp.toPath(), ("IMP\n010|" + codVisita + "|2|RECEBIDA\n011|B900|3|OK\n011|B901\n020|M900|x|LIDA\n041|" + numeroGeo
				+ "|2\n041|" + numeroGeo + "|X\n050|" + numeroCheckIn + "|1\n030|BN900|2|OK\n032|R900|2\n046|A900|2|OK|ERP9\n041|" + numeroGeoPedido + "|2\n040|" + numeroCoordenada + "|2\nEND").getBytes(StandardCharsets.UTF_8));
		List<String> avisos = processarRetorno(banco);
		// A return file that is processed is deleted.
		assertFalse("return file kept", imp.exists());
		assertEquals(avisos.toString(), 2, avisos.stream().filter(a -> a.contains("Erro") || a.contains("ERRO")).count());

		// The 010 line's status and text go to STATUS and OBSERVACOES_RETORNO, and ENVIAR drops to
		// 0.
		assertEquals("2|0|RECEBIDA", FrmPedidoTest.valor(banco, "SELECT STATUS || '|' || ENVIAR || '|' || OBSERVACOES_RETORNO FROM TB_VISITAS WHERE CODVISITA = ?", codVisita));
		assertEquals("3|0", FrmPedidoTest.valor(banco, "SELECT STATUS || '|' || ENVIAR FROM TB_TITULOS_BAIXADOS WHERE NUMERO_BAIXA = 'B900'"));
		assertEquals("2|0|LIDA", FrmPedidoTest.valor(banco, "SELECT STATUS || '|' || ENVIAR || '|' || OBSERVACOES_RETORNO FROM TB_CORREIO_SAIDA WHERE CODMENSAGEM = 'M900'"));
		assertEquals("2|0", FrmPedidoTest.valor(banco, "SELECT STATUS || '|' || ENVIAR FROM TB_GEOLOCALIZACAO WHERE NUMERO_REGISTRO = ?", numeroGeo));
		assertEquals("2|0", FrmPedidoTest.valor(banco, "SELECT STATUS || '|' || ENVIAR FROM TB_BONIFICACOES WHERE NUMERO_BONIFICACAO = 'BN900'"));
		assertEquals("2|0", FrmPedidoTest.valor(banco, "SELECT STATUS || '|' || ENVIAR FROM TB_RESGATE_VENDA_FUTURA WHERE NUMERO_RESGATE = 'R900'"));
		// The fifth field of the 046 line, ERP9, is stored as NUMERO_ALTERACAO_ERP.
		assertEquals("2|0|ERP9", FrmPedidoTest.valor(banco, "SELECT STATUS || '|' || ENVIAR || '|' || NUMERO_ALTERACAO_ERP FROM TB_CLIENTES_ALTERACOES WHERE NUMERO_ALTERACAO = 'A900'"));
		assertEquals("2|0", FrmPedidoTest.valor(banco, "SELECT STATUS || '|' || ENVIAR FROM TB_CADASTRO_GEOLOCALIZACAO WHERE NUMERO_GEOLOCALIZACAO = ?", numeroCoordenada));
		// A confirmed check-in can no longer be cancelled.
		assertFalse(checkIn.podeCancelar());

		String segundo = FrmPedidoTest.exportar(banco);
		assertEquals(segundo, "BEGIN", segundo.substring(0, 5));
		// No line from 010 to 059 is left in the second export, only the BEGIN and END frame
		// around whatever else remains queued.
		assertFalse(segundo, segundo.matches("(?s).*\r\n0[1-5]\\d\\|.*"));
		assertTrue(segundo, segundo.endsWith("\r\nEND"));

		// A return file without its END is reported and kept for the next connection.
		Files.write(imp.toPath(), ("IMP\n010|" + codVisita + "|4\n").getBytes(StandardCharsets.UTF_8));
		avisos = processarRetorno(banco);
		assertTrue("return file without END removed", imp.exists());
		assertTrue(avisos.toString(), avisos.stream().anyMatch(a -> a.startsWith("Erro no Arquivo de Retorno!")));
	}

	/**
	 * Saves a type 0 visit with justification J1, queued for upload, for the given client. Its
	 * code comes from Utilitarios.retornarCadastroGeral, and cadastrar links it to the open
	 * check-in.
	 */
	private static String naoVenda(BancoDeDados banco, ClienteBase cliente) {
		Visita visita = new Visita();
		visita.setCodVisita(Utilitarios.retornarCadastroGeral(banco, "42"));
		visita.setCodCliente(cliente.getCodCliente());
		visita.setCodJustificativa("J1");
		visita.setJustificativa("CLIENTE FECHADO");
		visita.setObservacoes("");
		visita.setDataHora(new Date());
		visita.setTipo(0);
		visita.setEnviar(1);
		visita.cadastrar(banco, cliente);
		return visita.getCodVisita();
	}

	/** Runs the app's check of the IMP folder as a connection does; returns what it reported. */
	private static List<String> processarRetorno(BancoDeDados banco) {
		List<String> avisos = new ArrayList<>();
		// Each report is kept as its title and subtitle joined by a space.
		ArquivoRetorno.executarVerificacao(banco, (titulo, subTitulo, situacao, tipo) -> avisos.add(titulo + " " + subTitulo),
				new Handler(Looper.getMainLooper()));
		// Runs what was posted to the main looper's handler, so every report is in the list before
		// it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return avisos;
	}
}
