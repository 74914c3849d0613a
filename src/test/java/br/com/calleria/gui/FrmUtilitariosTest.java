/*
 * Tests that each entry of the Utilitários hub opens its screen and shows the data the app
 * imported. Every test starts the main screen through FrmPrincipalTest.iniciar, passing parameter
 * lines that add to the base data. It then presses the Utilitários button and opens entries by
 * their label through entrada, which delegates to Telas.abrir. Screens are checked with
 * Telas.texto and Telas.titulo. The order-recovery tests first place a JSON file in
 * Cenario.pastaServidor, so that "Recuperar Pedidos" finds it when it connects. After each test
 * the scenario's server is stopped.
 */
package br.com.calleria.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.conexao.FrmConexaoConfiguracoes;
import br.com.calleria.gui.conexao.FrmEnviarPedido;
import br.com.calleria.gui.correio.FrmCorreioEntrada;
import br.com.calleria.gui.correio.FrmCorreioSaida;
import br.com.calleria.gui.dashboard.FrmDashboardFaturados;
import br.com.calleria.gui.dashboard.FrmDashboardNaoFaturados;
import br.com.calleria.gui.devolucao.FrmDevolucaoPesquisa;
import br.com.calleria.gui.mapa.FrmMapaV2;
import br.com.calleria.gui.pedido.FrmPedidosAtualizar;
import br.com.calleria.gui.pesquisas.FrmPesquisaPedidosFiltro;
import br.com.calleria.gui.pesquisas.FrmPesquisaPedidosLista;
import br.com.calleria.gui.pesquisas.FrmPesquisaRapida;
import br.com.calleria.gui.pesquisas.FrmPesquisaResgateVendaFutura;
import br.com.calleria.gui.resgate.FrmResgatarVendaFutura;
import br.com.calleria.gui.pesquisas.FrmPesquisaTitulos;
import br.com.calleria.gui.pesquisas.FrmPesquisaVendas;
import br.com.calleria.gui.utilitarios.FrmNotificacoesLista;
import br.com.calleria.util.PathUtils;
import br.com.calleria.gui.utilitarios.FrmProdutosVendidos;
import br.com.calleria.gui.utilitarios.FrmRelatorio;
import br.com.calleria.gui.utilitarios.FrmSobreSistema;
import br.com.calleria.gui.utilitarios.FrmSobreVoce;
import br.com.calleria.gui.utilitarios.FrmTabelasPrecosV2;
import br.com.calleria.gui.utilitarios.FrmUtilitarios;
import br.com.calleria.gui.visualizar.FrmVisualizarDesenhoTecnico;
import br.com.calleria.gui.visualizar.FrmVisualizarPedido;
import br.com.calleria.gui.visualizar.FrmVisualizarTitulo;
import br.com.calleria.gui.visualizar.FrmVisualizarVenda;
import br.com.calleria.gui.visualizar.FrmVisualizarVendaFutura;

/** Utilitários, reached from the main menu's button: each of its entries opens its screen with the imported data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Telas.AbasReais.class, Telas.TabHostReal.class, Telas.TabSpecReal.class})
public class FrmUtilitariosTest {

	/** Parameters that list the optional entries, one notification from the company, a future sale and a title not yet due. */
	private static final String EXTRAS = "000|HabilitaDashboard|1\n000|ExibirTelaProdutosVendidos|1\n"
			+ "007|T2|C001|NF 124/1|01/01/2024|31/12/2099|49.50|49.50|BOLETO|||2379001|2024-01-01 00:00:00\n"
			+ "012|A1|05/01/2024 08:00:00|PROMOCAO|NOVA PROMOCAO|1|\n"
			+ "808|VF001|05/01/2024|C001|C1|NORMAL|P30|30 DIAS|F1|BOLETO|ENTREGA EM MARCO|9001|2024-01-05 08:00:00\n"
			+ "809|VF001|1|P001|PRODUTO TESTE|10|9.5|0||||0|0|0|0|0|2024-01-05 08:00:00\n"
			+ "106|C001|-20.3155|-40.3128|2024-01-01 00:00:00\n";

	// JUnit runs this after every test, passed or failed, so the server the scenario started never
	// outlives its test.
	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void cadaEntradaAbreSuaTelaComOsDadosImportados() throws Exception {
		// Every entry below is found by its exact label in the hub's list. An entry the imported
		// parameters do not enable makes entrada fail with "no entry".
		FrmPrincipal principal = FrmPrincipalTest.iniciar(EXTRAS);
		// The click runs inside Telas.abrir, so only a FrmUtilitarios opened by this click is
		// returned.
		FrmUtilitarios util = Telas.abrir(principal, () -> principal.findViewById(R.id.FrmPrincipal_btnUtilitarios).performClick(), FrmUtilitarios.class);
		assertEquals("Utilitários", Telas.titulo(util));

		// Each check opens one entry from the same hub. Telas.abrir only looks at screens opened
		// after its own action, so a screen left open by an earlier line cannot answer for a later
		// entry.
		assertTrue(Telas.texto(entrada(util, "Pedidos não Faturados", FrmDashboardNaoFaturados.class)).contains("GRÁFICO DE VENDAS POR HORA"));
		assertEquals("Dashboard", Telas.titulo(entrada(util, "Pedidos Faturados", FrmDashboardFaturados.class)));
		assertEquals("Pesquisa Rápida", Telas.titulo(entrada(util, "Rápida", FrmPesquisaRapida.class)));
		assertTrue(Telas.texto(entrada(util, "Relatório de Produtos Vendidos", FrmProdutosVendidos.class)).contains("Não há produtos vendidos"));
		assertTrue(Telas.texto(entrada(util, "Devoluções", FrmDevolucaoPesquisa.class)).contains("CLIENTE TESTE LTDA"));
		assertEquals("Relatórios", Telas.titulo(entrada(util, "Relatórios", FrmRelatorio.class)));
		assertTrue(Telas.texto(entrada(util, "Entrada", FrmCorreioEntrada.class)).contains("BEM-VINDO"));
		assertTrue(Telas.texto(entrada(util, "Notificações", FrmNotificacoesLista.class)).contains("NOVA PROMOCAO"));
		assertTrue(Telas.texto(entrada(util, "Tabelas de preços", FrmTabelasPrecosV2.class)).contains("PRODUTO TESTE"));
		assertTrue(Telas.texto(entrada(util, "Sobre você", FrmSobreVoce.class)).contains("VENDEDOR TESTE"));
		assertTrue(Telas.texto(entrada(util, "Sobre o sistema", FrmSobreSistema.class)).contains("31/12/2029"));
		String conexao = Telas.texto(entrada(util, "Configurações", FrmConexaoConfiguracoes.class));
		// The screen text is the assertion message, so a failure prints everything the
		// configuration screen showed.
		assertTrue(conexao, conexao.contains("001") && conexao.contains("127.0.0.1"));

		assertEquals("Correio Saída", Telas.titulo(entrada(util, "Saída", FrmCorreioSaida.class)));
		assertEquals("Pesquisar Resgates", Telas.titulo(entrada(util, "Resgate de Vendas Futuras", FrmPesquisaResgateVendaFutura.class)));

		// The clients on the map: on a slow mobile network the user confirms first.
		FrmMapaV2 mapa = Telas.abrir(util, () -> {
			// The map entry is tapped by hand rather than through entrada, because the
			// confirmation dialog must be answered inside the same action, before Telas.abrir
			// looks for FrmMapaV2.
			ListView opcoes = util.findViewById(R.id.FrmUtilitarios_listOpcoes);
			for (int i = 0; i < opcoes.getAdapter().getCount(); i++)
				if ("Ver Clientes no Mapa".equals(opcoes.getAdapter().getItem(i)))
					opcoes.performItemClick(null, i, i);
			// The app is given time to show the confirmation before its positive button is
			// pressed; without it getLatestDialog could still be an older dialog.
			Cenario.seguir(util, 20);
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}, FrmMapaV2.class);
		assertEquals("Mapa", Telas.titulo(mapa));

		// Future sales: the sale awaiting redemption, and its view.
		FrmResgatarVendaFutura futuras = entrada(util, "Vendas Futuras", FrmResgatarVendaFutura.class);
		// This screen searches only when its button is pressed. The follow-up lets the result
		// reach the list before it is counted.
		futuras.findViewById(R.id.FrmResgatarVendaFutura_btnPesquisa).performClick();
		Cenario.seguir(futuras, 50);
		ListView listFuturas = futuras.findViewById(R.id.FrmResgatarVendaFutura_listPedidos);
		// One row: VF001, built from the 808 and 809 lines of EXTRAS.
		assertEquals(1, listFuturas.getAdapter().getCount());
		// The row view is built from the adapter and passed to performItemClick, as a real tap
		// would pass it. The quick-action "Visualizar" is tapped in the same action, so
		// FrmVisualizarVendaFutura opens inside Telas.abrir.
		View linha = listFuturas.getAdapter().getView(0, null, listFuturas);
		FrmVisualizarVendaFutura futura = Telas.abrir(futuras, () -> {
			listFuturas.performItemClick(linha, 0, 0);
			Telas.acao("Visualizar");
		}, FrmVisualizarVendaFutura.class);
		assertTrue(Telas.texto(futura).contains("VF001"));

		// Titles: the open titles of the client with their totals (all, overdue, not yet due), and the title itself.
		FrmPesquisaTitulos titulos = entrada(util, "Títulos", FrmPesquisaTitulos.class);
		assertTrue(Telas.texto(titulos).contains("CLIENTE TESTE LTDA"));
		// Worked totals: 150,00 = 100,50 overdue (T1, due 31/01/2024) + 49,50 not yet due (T2 of
		// EXTRAS, due 31/12/2099). The values are shown with a decimal comma.
		assertEquals("150,00|100,50|49,50", String.join("|", ((TextView) titulos.findViewById(R.id.FrmPesquisaTitulos_textTotal)).getText(),
				((TextView) titulos.findViewById(R.id.FrmPesquisaTitulos_textVencidos)).getText(), ((TextView) titulos.findViewById(R.id.FrmPesquisaTitulos_textHaVencer)).getText()));
		ExpandableListView listTitulos = titulos.findViewById(R.id.FrmPesquisaTitulos_listTitulos);
		// Child rows only take flat positions once their group is expanded. Position 0 is then the
		// client's group header and position 1 its first title, T1.
		listTitulos.expandGroup(0);
		FrmVisualizarTitulo titulo = Telas.abrir(titulos, () -> listTitulos.performItemClick(null, 1, 1), FrmVisualizarTitulo.class);
		String textoTitulo = Telas.texto(titulo);
		assertTrue(textoTitulo, textoTitulo.contains("T1") && textoTitulo.contains("31/01/2024") && textoTitulo.contains("100,50"));

		// Sales: all of them, then the sale.
		FrmPesquisaVendas vendas = entrada(util, "Vendas", FrmPesquisaVendas.class);
		vendas.findViewById(R.id.FrmPesquisaVendas_btnPesquisa).performClick();
		// As with future sales, the list fills only after the button and the follow-up.
		Cenario.seguir(vendas, 50);
		ListView listVendas = vendas.findViewById(R.id.FrmPesquisaVendas_listPedidos);
		assertEquals(1, listVendas.getAdapter().getCount());
		// The period fields sit in the calendar row, hidden for the "all" search.
		assertFalse(vendas.findViewById(R.id.FrmPesquisaVendas_editDataInicio).isShown());
		// FrmVisualizarVenda is built on tabs, so this step relies on the Telas tab shadows named
		// in @Config.
		FrmVisualizarVenda venda = Telas.abrir(vendas, () -> listVendas.performItemClick(null, 0, 0), FrmVisualizarVenda.class);
		assertTrue(Telas.texto(venda).contains("CLIENTE TESTE LTDA"));
	}

	@Test
	public void pesquisaDeVendasPorPeriodoUsaAsDatasDigitadas() throws Exception {
		// Empty parameters: only the base data, which holds the single sale.
		FrmPrincipal principal = FrmPrincipalTest.iniciar("");
		FrmUtilitarios util = Telas.abrir(principal, () -> principal.findViewById(R.id.FrmPrincipal_btnUtilitarios).performClick(), FrmUtilitarios.class);
		FrmPesquisaVendas vendas = entrada(util, "Vendas", FrmPesquisaVendas.class);
		((android.widget.Spinner) vendas.findViewById(R.id.FrmPesquisaVendas_spnTipoPesquisa)).setSelection(1);
		// Selection 1 is the search type that takes typed dates. The follow-up lets the screen
		// react to the change before the fields are filled.
		Cenario.seguir(vendas, 5);
		// The one sale is of 05/01/2024; February holds none.
		((TextView) vendas.findViewById(R.id.FrmPesquisaVendas_editDataInicio)).setText("01/02/2024");
		((TextView) vendas.findViewById(R.id.FrmPesquisaVendas_editDataFim)).setText("29/02/2024");
		vendas.findViewById(R.id.FrmPesquisaVendas_btnPesquisa).performClick();
		Cenario.seguir(vendas, 50);
		// No dialog, or none showing, means the typed dates passed the screen's checks. The empty
		// list then shows they narrowed the search rather than being refused.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(0, ((ListView) vendas.findViewById(R.id.FrmPesquisaVendas_listPedidos)).getAdapter().getCount());
	}

	@Test
	public void pedidosRecuperadosDoServidorAparecemNaPesquisaDePedidosENaSuaVisualizacao() throws Exception {
		// These parameters allow order recovery and the online module. The file below must be in
		// place before Conectar is pressed.
		FrmPrincipal principal = FrmPrincipalTest.iniciar("000|PermiteRecuperarPedidos|1\n000|ModuloOnLineHabilitado|1\n000|ModuloOnLineSalvarEnviar|1\n");
		File pedidosDoServidor = new File(Cenario.pastaServidor, "vendas/pedidos/atualizarpedidos.json");
		// The parent folders are created first, since Files.copy fails when the target's folder is
		// missing. It also fails when the file already exists.
		pedidosDoServidor.getParentFile().mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/dados/pedidos_atualizarpedidos.json")) {
			Files.copy(in, pedidosDoServidor.toPath());
		}
		FrmUtilitarios util = Telas.abrir(principal, () -> principal.findViewById(R.id.FrmPrincipal_btnUtilitarios).performClick(), FrmUtilitarios.class);

		FrmPedidosAtualizar recuperar = entrada(util, "Recuperar Pedidos", FrmPedidosAtualizar.class);
		recuperar.findViewById(R.id.FrmRecuperarPedidosConexaoBtnConectar).performClick();
		// Connecting and importing take several steps. The assertion prints the screen's text if
		// the success message is absent.
		Cenario.seguir(recuperar, 100);
		assertTrue(Telas.texto(recuperar), Telas.texto(recuperar).contains("Conexão Realizada com Sucesso!"));

		FrmPesquisaPedidosFiltro filtro = entrada(util, "Pedidos", FrmPesquisaPedidosFiltro.class);
		// The filter's search button opens the order list with the filter left as it starts.
		FrmPesquisaPedidosLista pedidos = Telas.abrir(filtro, () -> filtro.findViewById(R.id.FrmPesquisaPedidosFiltro_fabPesquisar).performClick(), FrmPesquisaPedidosLista.class);
		ListView lista = pedidos.findViewById(R.id.FrmPesquisaPedidosLista_listPedidos);
		// A single row: order 4200001 from the JSON resource.
		assertEquals(1, lista.getAdapter().getCount());
		// This list's row is tapped through its own click listener (Telas.tocar), not through
		// performItemClick. The quick action then opens the order view inside Telas.abrir.
		View linha = lista.getAdapter().getView(0, null, lista);
		assertTrue(Telas.texto(pedidos), Telas.texto(pedidos).contains("CLIENTE TESTE LTDA"));
		FrmVisualizarPedido pedido = Telas.abrir(pedidos, () -> {
			Telas.tocar(linha);
			Telas.acao("Visualizar");
		}, FrmVisualizarPedido.class);
		String texto = Telas.texto(pedido);
		// Number, client, total 95,00 and one item all come from the JSON resource.
		assertTrue(texto, texto.contains("4200001") && texto.contains("CLIENTE TESTE LTDA") && texto.contains("Total: 95,00") && texto.contains("Itens: 1"));
		// No quote row for this order: the quote block, with its validity date, stays hidden.
		assertFalse(pedido.findViewById(R.id.FrmVisualizarPedido_textDataValidade).isShown());

		// The item's technical drawing, kept in the drawings folder.
		Files.write(new File(PathUtils.getPastaArquivosDesenho() + "4200001_1.png").toPath(),
				Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4//8/AAX+Av4N70a4AAAAAElFTkSuQmCC"));
		// The item row is built and passed to the item click, so "Desenho" looks for the drawing
		// of item 1 of 4200001. That matches the file name written just above.
		ListView itens = pedido.findViewById(R.id.FrmVisualizarPedido_listItensPedido);
		View item = itens.getAdapter().getView(0, null, itens);
		FrmVisualizarDesenhoTecnico desenho = Telas.abrir(pedido, () -> {
			itens.performItemClick(item, 0, 0);
			Telas.acao("Desenho");
		}, FrmVisualizarDesenhoTecnico.class);
		// A visible image means the screen found the file in the drawings folder.
		assertEquals(View.VISIBLE, desenho.findViewById(R.id.FrmVisualizarDesenhoTecnico_imgDesenho).getVisibility());

		// Sending it now from the list: the send screen connects to the company server.
		FrmEnviarPedido enviar = Telas.abrir(pedidos, () -> {
			// The row is built again and tapped to bring the quick actions up once more, this time
			// for "Enviar Agora".
			Telas.tocar(lista.getAdapter().getView(0, null, lista));
			Telas.acao("Enviar Agora");
		}, FrmEnviarPedido.class);
		// The send screen connects in steps; the follow-up lets it reach its connecting message.
		Cenario.seguir(enviar, 50);
		assertEquals(enviar.getString(R.string.textTituloActivityEnviarPedidoDefault), Telas.titulo(enviar));
		assertTrue(Telas.texto(enviar), Telas.texto(enviar).contains("Conectando em 127.0.0.1"));
	}

	@Test
	public void umPedidoIncompletoDoServidorNaoEGravadoEOsOutrosSim() throws Exception {
		FrmPrincipal principal = FrmPrincipalTest.iniciar("000|PermiteRecuperarPedidos|1\n000|ModuloOnLineHabilitado|1\n000|ModuloOnLineSalvarEnviar|1\n");
		// The resource is read as text so it can be parsed twice. The two JSONArray parses give
		// two separate copies of the first order: one is altered, the other stays complete.
		String json = new String(Files.readAllBytes(Paths.get(getClass().getResource("/dados/pedidos_atualizarpedidos.json").toURI())), StandardCharsets.UTF_8);
		// The same order under another number, without one of its keys, sent before the complete one.
		JSONObject incompleto = new JSONArray(json).getJSONObject(0);
		// A new number keeps the two orders apart in TB_PEDIDOS.
		incompleto.put("NumeroPedido", "4200002");
		incompleto.remove("Observacoes3");
		File pedidosDoServidor = new File(Cenario.pastaServidor, "vendas/pedidos/atualizarpedidos.json");
		pedidosDoServidor.getParentFile().mkdirs();
		// The incomplete order comes first in the array. This shows that dropping it does not stop
		// the complete order after it.
		Files.write(pedidosDoServidor.toPath(), new JSONArray().put(incompleto).put(new JSONArray(json).getJSONObject(0)).toString().getBytes(StandardCharsets.UTF_8));
		FrmUtilitarios util = Telas.abrir(principal, () -> principal.findViewById(R.id.FrmPrincipal_btnUtilitarios).performClick(), FrmUtilitarios.class);

		FrmPedidosAtualizar recuperar = entrada(util, "Recuperar Pedidos", FrmPedidosAtualizar.class);
		recuperar.findViewById(R.id.FrmRecuperarPedidosConexaoBtnConectar).performClick();
		Cenario.seguir(recuperar, 100);
		// The connection still reports success although one order was not written.
		assertTrue(Telas.texto(recuperar), Telas.texto(recuperar).contains("Conexão Realizada com Sucesso!"));
		Cursor c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).select("SELECT NUMERO_PEDIDO FROM TB_PEDIDOS");
		// Exactly one row, 4200001: the incomplete 4200002 was skipped and the complete one after
		// it was stored.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("4200001", c.getString(0));
		// The cursor is closed here because the database instance is shared and outlives the test.
		c.close();
	}

	/** Taps the entry with that label and returns the screen it opens. */
	static <T extends Activity> T entrada(FrmUtilitarios util, String rotulo, Class<T> classe) {
		// Labels are compared with equals against the adapter's items, so the text must match
		// exactly, including accents.
		ListView lista = util.findViewById(R.id.FrmUtilitarios_listOpcoes);
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			if (rotulo.equals(lista.getAdapter().getItem(i))) {
				// The loop index is copied into a final local so the lambda can capture it.
				final int posicao = i;
				// The first matching label wins; the click passes no view, only the position and
				// the same value as id.
				return Telas.abrir(util, () -> lista.performItemClick(null, posicao, posicao), classe);
			}
		// Reached when no item equals the label, for instance an entry the parameters did not
		// enable.
		throw new AssertionError("no entry " + rotulo);
	}
}
