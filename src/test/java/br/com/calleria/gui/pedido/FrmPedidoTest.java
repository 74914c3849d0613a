package br.com.calleria.gui.pedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import br.com.calleria.Cenario;
import br.com.calleria.gui.Telas;
import br.com.calleria.R;
import br.com.calleria.adapter.PesquisaAdapter;
import br.com.calleria.bo.ArquivoEnvio;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.util.ArquivoRetorno;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.Zip;

/**
 * The order job (jobs.md C-1, C-2, C-7): from the main menu the client is opened, "Novo Pedido" opens FrmPedido as
 * the app opens it, an item is added through the product list and the policy-0 entry screen, and the order is saved;
 * then the upload file (bo.ArquivoEnvio, hosts.md 12.6) carries it and the server's return file (util.ArquivoRetorno,
 * hosts.md 12.5) sets its status. Data: FULL_PEDIDO.txt (FULL_0001 with an order classification, 002, and the
 * product's classification code, which TB_PRODUTOS_CLASPED links to it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Telas.AbasReais.class, Telas.TabHostReal.class, Telas.TabSpecReal.class})
public class FrmPedidoTest {

	/** The zip password util.ArquivoRetorno opens ZIPIMP_ files with, and the one bo.ArquivoEnvio writes with. */
	static final String SENHA_RETORNO = "ZIP_PASSWORD";
	static final String SENHA_ENVIO = "ZIP_PASSWORD_PLACEHOLDER";

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void novoPedidoComItemESalvoVaiNoArquivoDeEnvioEORetornoDaSeuStatus() throws Exception {
		FrmPedido pedido = abrirNovoPedido("FULL_PEDIDO.txt", "000|AceitaPrazoDigitado|1\n");
		// Typed due dates are accepted: their rows are on the Prazos tab.
		pedido.getTabHost().setCurrentTabByTag("Prazos");
		assertTrue(pedido.findViewById(R.id.FrmPedido_llytPrazoDigitado1).isShown());
		adicionarItem(pedido, "PRODUTO", "12");
		// The footer with the order total sits below the tabs, so it shows on Itens too.
		pedido.getTabHost().setCurrentTabByTag("Itens");
		assertTrue(pedido.findViewById(R.id.FrmPedido_textLegendaDireita).isShown());
		salvar(pedido);
		assertTrue("order screen closed after saving", pedido.isFinishing());

		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		String numero = valor(banco, "SELECT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE CODCLIENTE = 'C001'");
		assertEquals("42|C1|P30|F1|T1|0|1|120.00", valor(banco, "SELECT CODRCA || '|' || CODCLASSIFICACAOPED || '|' || CODPRAZOPAG || '|' || CODFORMAPAG || '|' "
				+ "|| CODTABELAPRECO || '|' || STATUS || '|' || ENVIAR || '|' || PRINTF('%.2f', TOTAL_PEDIDO) FROM TB_PEDIDOS WHERE NUMERO_PEDIDO = ?", numero));
		assertEquals("P001|12.00|10.00", valor(banco, "SELECT CODPRODUTO || '|' || PRINTF('%.2f', QUANTIDADE_PEDIDO) || '|' || PRINTF('%.2f', PRECO_VENDA) FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ?", numero));
		assertEquals(pedido.getString(R.string.mensagemInformacaoPedidoDigitado) + "|" + pedido.getString(R.string.mensagemInformacaoValorTotal, "120,00") + "|0|1", valor(banco, "SELECT STATUS || '|' || SUBDESCRICAO || '|' || CODSTATUS || '|' || ENVIAR "
				+ "FROM TB_PEDIDOS_HISTORICO_ENVIO WHERE NUMERO_PEDIDO = ?", numero));

		String envio = exportar(banco);
		// 001: number, RCA, client, date, classification, term, payment form, table, billing date, obs, balance, total
		assertTrue(envio, envio.matches("(?s).*\r\n001\\|" + numero + "\\|42\\|C001\\|[^|]+\\|C1\\|P30\\|F1\\|T1\\|[^|]+\\|\\|0,00\\|120,00\\|.*"));
		// 002: number, product, original code, quantity, table price, sale price
		assertTrue(envio, envio.contains("\r\n002|" + numero + "|P001|P001|12|10,00|10,00|"));
		assertEquals("1", valor(banco, "SELECT STATUS FROM TB_PEDIDOS WHERE NUMERO_PEDIDO = ?", numero));

		List<String> avisos = retornar(banco, "IMP\n001|" + numero + "|2|RECEBIDO|LOTE 7\nEND");
		assertEquals("2|0|RECEBIDO LOTE 7", valor(banco, "SELECT STATUS || '|' || ENVIAR || '|' || OBSERVACOES_RETORNO FROM TB_PEDIDOS WHERE NUMERO_PEDIDO = ?", numero));
		assertFalse(avisos.toString(), avisos.stream().anyMatch(a -> a.startsWith("Erro")));
	}

	/**
	 * What stops an item and a save: the client's free credit (limit 1000,00 less the open title of 100,50) refuses an
	 * item of 900,00; the payment term's minimum order value (50,00) and the grouping minimum of the term (100,00,
	 * TB_PRAZOSPAG_AGRUPAMENTO) refuse saving orders below them, and the screen stays open with nothing saved. The entry
	 * screen tells of stock below its minimum and of the quantity already in the order only when they apply.
	 */
	@Test
	public void limiteDeCreditoEValoresMinimosBarramItemESalvamento() throws Exception {
		FrmPedido pedido = abrirNovoPedido();
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("899,50", ((TextView) pedido.findViewById(R.id.FrmPedido_textLiberadoParaNovosPedidos)).getText().toString().replaceAll("[^0-9,]", ""));
		// On the Capa tab the credit shows; the price table has no CMV, so its row is hidden and the CMV text with it.
		pedido.getTabHost().setCurrentTabByTag("Capa");
		assertTrue(pedido.findViewById(R.id.FrmPedido_textLiberadoParaNovosPedidos).isShown());
		assertFalse(pedido.findViewById(R.id.FrmPedido_textCMVPedido).isShown());

		Activity item = adicionarItem(pedido, "PRODUTO", "90");
		assertFalse("item over the free credit accepted", item.isFinishing());
		// Stock 100 over its minimum 0 and not yet in the order: neither notice shows.
		assertFalse(item.findViewById(R.id.FrmPedidoInserirProdutosPCom1_textEstoqueAbaixoDoMinimo).isShown());
		assertFalse(item.findViewById(R.id.FrmPedidoInserirProdutosPCom1_textProdutoNoPedido).isShown());
		assertEquals(item.getString(R.string.tituloAlertErrorClienteSemLimite) + ": " + item.getString(R.string.mensagemErrorClienteLimiteCreditoAtingido), mensagem());
		item.findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnCancelar).performClick();
		voltarAoPedido(item, pedido);

		adicionarItem(pedido, "PRODUTO", "2");
		salvar(pedido);
		assertFalse(pedido.isFinishing());
		assertTrue(mensagem(), mensagem().contains("insuficiente para o prazo de pagamento"));

		TextView noPedido = adicionarItem(pedido, "PRODUTO", "6").findViewById(R.id.FrmPedidoInserirProdutosPCom1_textProdutoNoPedido);
		assertTrue(noPedido.isShown());
		assertEquals(pedido.getString(R.string.mensagemInformacaoItemNoPedido, "2"), noPedido.getText().toString());
		salvar(pedido);
		assertFalse(pedido.isFinishing());
		assertTrue(mensagem(), mensagem().startsWith(pedido.getString(R.string.tituloAlertErrorValorInvalidoAgrupamento) + ": "));
		assertEquals("0", valor(banco, "SELECT COUNT(*) FROM TB_PEDIDOS_HISTORICO_ENVIO"));
	}

	/** With sales without stock accepted (AceitaVendaProdutoSemEstoque 1), a product with no stock is taken into the order. */
	@Test
	public void vendaSemEstoqueAceitaLevaOProdutoSemEstoqueAoPedido() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_PEDIDO.txt")
				.replace("000|DataValidade|", "000|AceitaVendaProdutoSemEstoque|1\n000|DataValidade|")
				.replace("210|P001|1|50|50|", "210|P001|1|0|0|"));
		Cenario.iniciarApp();
		assertTrue(mensagem(), adicionarItem(novoPedido(), "PRODUTO", "2").isFinishing());
	}

	/**
	 * A product without stock while AceitaVendaProdutoSemEstoque allows its sale: the policy-0 list's "+" (batch
	 * inclusion on) puts one unit in the order instead of refusing it.
	 */
	@Test
	public void semEstoqueAceitoOMaisDaListaPoeOItemNoPedido() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_PEDIDO.txt").replace("|G1|A|100|0|1|0|100|", "|G1|A|0|0|1|0|0|").replace("210|P001|1|50|50|", "210|P001|1|0|0|")
				.replace("000|PermiteDuplicarPedido|1", "000|PermiteDuplicarPedido|1\n000|PermiteInclusaoEmLote|1\n000|AceitaVendaProdutoSemEstoque|1"));
		Cenario.iniciarApp();
		FrmPedidoListaProdutos_v2 lista = abrirListaProdutos(novoPedido());
		lista.getTabHost().setCurrentTabByTag(Utilitarios.getParametros().getLegendaPoliticaComercial0());
		Cenario.seguir(lista, 20);
		RecyclerView produtos = lista.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0);
		RecyclerView.ViewHolder holder = produtos.getAdapter().createViewHolder(produtos, produtos.getAdapter().getItemViewType(0));
		produtos.getAdapter().bindViewHolder(holder, 0);
		View linha = holder.itemView;
		linha.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_btnAdicionar).performClick();
		Cenario.seguir(lista, 20);
		assertEquals("1", ((EditText) linha.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_editQuantidade)).getText().toString());
		assertTrue(String.valueOf(FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial), FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey("P001"));
	}

	/**
	 * Editing an unsent order (C-9, C-10): the client's "Pesquisar Pedidos", "Pesquisar", the order's quick action
	 * "Alterar" reopen it in FrmPedido; a new quantity saved rewrites the same order and adds an "altered" history row.
	 * Once sent, it is no longer offered for change, but "Duplicar" saves a copy under a new number.
	 */
	@Test
	public void alterarPedidoNaoEnviadoRegravaOMesmoPedidoComSeuHistorico() throws Exception {
		FrmPedido pedido = abrirNovoPedido();
		adicionarItem(pedido, "PRODUTO", "12");
		salvar(pedido);
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		String numero = valor(banco, "SELECT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE CODCLIENTE = 'C001'");
		FrmClienteSelecionado hub = Cenario.aberta(FrmClienteSelecionado.class);
		devolver(pedido, hub);

		Activity filtro = tocarOpcao(hub, "Pesquisar Pedidos");
		filtro.findViewById(R.id.FrmPesquisaPedidosFiltro_fabPesquisar).performClick();
		Activity lista = Cenario.seguir(filtro, 50);
		ListView pedidos = lista.findViewById(R.id.FrmPesquisaPedidosLista_listPedidos);
		assertEquals(1, pedidos.getAdapter().getCount());
		pedidos.getAdapter().getView(0, null, pedidos).findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_llytItem).performClick();
		Telas.acao("Alterar");
		Activity aberta = Cenario.seguir(lista, 50);
		assertTrue(mensagem(), aberta instanceof FrmPedido && aberta != pedido);
		FrmPedido alteracao = (FrmPedido) aberta;

		adicionarItem(alteracao, "PRODUTO", "15");
		salvar(alteracao);
		assertTrue(mensagem(), alteracao.isFinishing());
		assertEquals(numero + "|150.00|1", valor(banco, "SELECT GROUP_CONCAT(NUMERO_PEDIDO) || '|' || PRINTF('%.2f', SUM(TOTAL_PEDIDO)) || '|' || SUM(ENVIAR) FROM TB_PEDIDOS"));
		assertEquals("P001|15.00", valor(banco, "SELECT GROUP_CONCAT(CODPRODUTO) || '|' || PRINTF('%.2f', SUM(QUANTIDADE_PEDIDO)) FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ?", numero));
		String historico = "SELECT GROUP_CONCAT(STATUS || '|' || SUBDESCRICAO, ';') FROM (SELECT * FROM TB_PEDIDOS_HISTORICO_ENVIO WHERE NUMERO_PEDIDO = ? ORDER BY _id)";
		assertEquals(pedido.getString(R.string.mensagemInformacaoPedidoDigitado) + "|" + pedido.getString(R.string.mensagemInformacaoValorTotal, "120,00") + ";"
				+ pedido.getString(R.string.mensagemInformacaoPedidoAlterado) + "|" + pedido.getString(R.string.mensagemInformacaoValorAlterado, "150,00"), valor(banco, historico, numero));

		// Once sent it can no longer be altered (PermiteAlterarPedidoEnviado off), but "Duplicar" copies it under a
		// new number, with a history of its own.
		exportar(banco);
		filtro.findViewById(R.id.FrmPesquisaPedidosFiltro_fabPesquisar).performClick();
		lista = Cenario.seguir(filtro, 50);
		pedidos = lista.findViewById(R.id.FrmPesquisaPedidosLista_listPedidos);
		pedidos.getAdapter().getView(0, null, pedidos).findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_llytItem).performClick();
		assertEquals(null, Telas.achar(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Alterar"));
		Telas.acao("Duplicar");
		aberta = Cenario.seguir(lista, 50);
		assertTrue(mensagem(), aberta instanceof FrmPedido && aberta != alteracao);
		salvar((FrmPedido) aberta);
		assertTrue(mensagem(), aberta.isFinishing());
		String copia = valor(banco, "SELECT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE NUMERO_PEDIDO <> ?", numero);
		assertEquals("150.00|15.00", valor(banco, "SELECT PRINTF('%.2f', P.TOTAL_PEDIDO) || '|' || PRINTF('%.2f', I.QUANTIDADE_PEDIDO) FROM TB_PEDIDOS P "
				+ "JOIN TB_PEDIDOS_ITENS I ON I.NUMERO_PEDIDO = P.NUMERO_PEDIDO WHERE P.NUMERO_PEDIDO = ?", copia));
		assertEquals(pedido.getString(R.string.mensagemInformacaoPedidoDuplicado) + "|" + pedido.getString(R.string.mensagemInformacaoValorTotal, "150,00"), valor(banco, historico, copia));
	}

	/**
	 * "Pesquisar Pedidos" of the product list (C-2): not offered on the client's first order; once that order is
	 * sent, the next order's tab picks it through the spinner's search, lists its item as it was sold, shows its
	 * summary in the toast, and the item's tap opens its entry screen.
	 */
	@Test
	public void pesquisarPedidosListaOsItensDoPedidoAnterior() throws Exception {
		FrmPedido pedido = abrirNovoPedido();
		FrmPedidoListaProdutos_v2 lista = abrirListaProdutos(pedido);
		lista.getTabHost().setCurrentTabByTag("Pesquisar Pedidos");
		Cenario.seguir(lista, 20);
		assertFalse("Pesquisar Pedidos".equals(lista.getTabHost().getCurrentTabTag()));
		lista.onBackPressed();
		Cenario.seguir(lista, 20);
		devolver(lista, pedido);
		adicionarItem(pedido, "PRODUTO", "12");
		salvar(pedido);
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		String numero = valor(banco, "SELECT NUMERO_PEDIDO FROM TB_PEDIDOS");
		exportar(banco);
		FrmClienteSelecionado hub = Cenario.aberta(FrmClienteSelecionado.class);
		devolver(pedido, hub);

		lista = abrirListaProdutos((FrmPedido) tocarNovoPedido(hub));
		lista.getTabHost().setCurrentTabByTag("Pesquisar Pedidos");
		Cenario.seguir(lista, 20);
		lista.findViewById(R.id.FrmPedidoListaProdutos_spnPedidosAnteriores).performClick();
		Activity busca = Cenario.seguir(lista, 20);
		ListView opcoes = busca.findViewById(R.id.WidgetPesquisar_listClientes);
		View opcao = opcoes.getAdapter().getView(1, null, opcoes);
		assertTrue(((TextView) opcao.findViewById(R.id.WidgetPesquisarItem_listItemTextView)).getText().toString().contains(numero));
		opcao.findViewById(R.id.WidgetPesquisarItem_listItemLlyContainer).performClick();
		devolver(busca, lista);
		Cenario.seguir(lista, 50);
		ListView itens = lista.findViewById(R.id.FrmPedidoListaProdutos_listPedidosAnteriores);
		View linha = itens.getAdapter().getView(0, null, itens);
		assertEquals(1, itens.getAdapter().getCount());
		assertEquals("PRODUTO TESTE", ((TextView) linha.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textDescricao)).getText().toString());
		String vendido = ((TextView) linha.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textVenda)).getText().toString();
		assertTrue(vendido, vendido.startsWith("12 x 10,00 = 120,00"));
		String resumo = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.FrmPedidoListaProdutos_textToastSpinnerPedidosAnteriores)).getText().toString();
		assertTrue(resumo, resumo.contains(numero) && resumo.contains("30 DIAS") && resumo.contains("BOLETO") && resumo.endsWith("120,00"));
		linha.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytDescricao).performClick();
		Activity item = Cenario.seguir(lista, 50);
		assertTrue(String.valueOf(item), item instanceof FrmPedidoInserirProdutosPcom0);
	}

	/**
	 * An order classification that blocks price changes (002's last field): tapping the item's price says so. With
	 * batch inclusion on (PermiteInclusaoEmLote), "Adicionar todos os produtos" opens with each product's minimum
	 * quantity ticked and the quantity row hidden; unticking it shows the quantity field.
	 */
	@Test
	public void classificacaoQueBloqueiaOPrecoAvisaAoTocarNoPreco() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_PEDIDO.txt").replace("002|C1|NORMAL|0|0|0|0|0|0|0|0||0|0", "002|C1|NORMAL|0|0|0|0|0|0|0|0||0|1")
				.replace("000|PermiteDuplicarPedido|1", "000|PermiteDuplicarPedido|1\n000|PermiteInclusaoEmLote|1"));
		Cenario.iniciarApp();
		FrmPedidoListaProdutos_v2 lista = abrirListaProdutos(novoPedido());
		lista.getTabHost().setCurrentTabByTag(Utilitarios.getParametros().getLegendaPoliticaComercial0());
		Cenario.seguir(lista, 20);
		lista.findViewById(R.id.FrmPedidoListaProdutos_btnAdicionarTodosProdutos).performClick();
		Dialog todos = ShadowDialog.getLatestDialog();
		CheckBox minima = todos.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_chkQtdMinima);
		View quantidade = todos.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_editQuantidade);
		assertTrue(minima.isChecked());
		assertFalse(quantidade.isShown());
		minima.performClick();
		assertTrue(quantidade.isShown());
		todos.dismiss();
		((EditText) lista.findViewById(R.id.FrmPedidoListaProdutos_editPesquisaTodosProdutos)).setText("PRODUTO");
		lista.findViewById(R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos).performClick();
		Cenario.seguir(lista, 20);
		ListView achados = lista.findViewById(R.id.FrmPedidoListaProdutos_listPesquisa);
		achados.getAdapter().getView(0, null, achados).findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytDescricao).performClick();
		Activity item = Cenario.seguir(lista, 50);
		item.findViewById(R.id.FrmPedidoInserirProdutosPCom1_editPreco).performClick();
		String texto = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertEquals(item.getString(R.string.mensagemErrorClassPedNaoPermiteAlterarPrecoProduto), texto);
		assertFalse(texto, texto.contains("%"));
	}

	/**
	 * A client with commissioned reps on its table (records 033 and 111) and the picks as dialogs
	 * (QuantidadeRegistroAbrirBuscaNaSelecao 10): after the price table is picked, the rep's dialog lists the reps and
	 * the one tapped is the one the order takes.
	 */
	@Test
	public void trocaDeTabelaListaOsRcasComissionadosDoCliente() throws Exception {
		FrmPedido pedido = abrirNovoPedido("FULL_PEDIDO.txt", "000|PermiteAlterarTabelaPreco|1\n000|QuantidadeRegistroAbrirBuscaNaSelecao|10\n",
				"033|R1|REP UM\n033|R2|REP DOIS\n111|C001|T1|R1\n111|C001|T1|R2\n");
		pedido.getTabHost().setCurrentTabByTag("Capa");
		pedido.findViewById(R.id.FrmPedido_llytTabelaPreco).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Cenario.seguir(pedido, 20);
		pedido.findViewById(R.id.FrmPedido_llytRcaComissionado).performClick();
		AlertDialog reps = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("[REP DOIS, REP UM]", java.util.Arrays.toString(shadowOf(reps).getItems()));
		shadowOf(reps).clickOnItem(1);
		assertEquals("REP UM", ((TextView) pedido.findViewById(R.id.FrmPedido_textRcaComissionado)).getText().toString());
	}

	/** The product search carries the pauta value of the price table (3,50), not its ST value (0,50). */
	@Test
	public void pesquisaTrazOValorDePautaDaTabela() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_PEDIDO.txt").replace("|0|0|0|0|0|0|0|0|0|0|0|0|0|0|2024-01-01 00:00:00", "|0|0|0|0|0|0|0|0|0|0|0|0.50|3.50|0|2024-01-01 00:00:00"));
		Cenario.iniciarApp();
		PesquisaAdapter achados = pesquisar(abrirListaProdutos(novoPedido()), "PRODUTO");
		assertEquals(1, achados.getCount());
		assertEquals(3.5, achados.getItem(0).getValorPauta(), 0.001);
	}

	/** A search that finds nothing, handed to the search list, empties it. */
	@Test
	public void pesquisaSemResultadoEsvaziaALista() throws Exception {
		FrmPedidoListaProdutos_v2 lista = abrirListaProdutos(abrirNovoPedido());
		PesquisaAdapter achados = pesquisar(lista, "PRODUTO");
		assertEquals(1, achados.getCount());
		achados.setCursor(BancoDeDados.getInstance(lista).select("SELECT CODPRODUTO FROM TB_PRODUTOS WHERE DESCRICAO LIKE ?", "%NADA%"));
		assertEquals(0, achados.getCount());
	}

	// ------------------------------------------------------------------------------------------
	// The job's steps, as the user takes them
	// ------------------------------------------------------------------------------------------

	/** Imports FULL_PEDIDO through the splash, opens client C001 from the menu and its "Novo Pedido". */
	public static FrmPedido abrirNovoPedido() throws Exception {
		return abrirNovoPedido("FULL_PEDIDO.txt");
	}

	/** Imports that data file (with these 000 parameter lines) through the splash, opens client C001 from the menu and its "Novo Pedido". */
	public static FrmPedido abrirNovoPedido(String dados, String... parametros) throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados(dados).replace("000|DataValidade|", String.join("", parametros) + "000|DataValidade|"));
		Cenario.iniciarApp();
		return novoPedido();
	}

	/** From the main menu, client C001 and its "Novo Pedido". */
	public static FrmPedido novoPedido() {
		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		clientes.performItemClick(clientes.getAdapter().getView(0, null, clientes), 0, clientes.getAdapter().getItemId(0));
		Cenario.seguir(principal, 50);
		FrmClienteSelecionado hub = Cenario.aberta(FrmClienteSelecionado.class);
		assertNotNull(hub);
		Activity aberta = tocarNovoPedido(hub);
		assertTrue(mensagem(), aberta instanceof FrmPedido);
		return (FrmPedido) aberta;
	}

	/** Taps "Novo Pedido" on the client hub and follows what the app opens; returns the last screen opened. */
	public static Activity tocarNovoPedido(FrmClienteSelecionado hub) {
		return tocarOpcao(hub, "Novo Pedido");
	}

	/** Taps the client hub's option with that title and follows what the app opens; returns the last screen opened. */
	static Activity tocarOpcao(FrmClienteSelecionado hub, String nome) {
		ViewGroup opcoes = hub.findViewById(R.id.FrmClienteSelecionado_llytOpcoes);
		for (int i = 0; i < opcoes.getChildCount(); i++) {
			View opcao = opcoes.getChildAt(i);
			TextView titulo = opcao.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo);
			if (titulo.getText().toString().equals(nome))
				opcao.performClick();
		}
		return Cenario.seguir(hub, 50);
	}

	/**
	 * "Adicionar item": searches the product list, taps the found product and types the quantity in the policy-0
	 * entry screen ("Inserir"), then goes back to the order. Returns the entry screen.
	 */
	public static Activity adicionarItem(FrmPedido pedido, String pesquisa, String quantidade) {
		Activity lista = abrirListaProdutos(pedido);
		((EditText) lista.findViewById(R.id.FrmPedidoListaProdutos_editPesquisaTodosProdutos)).setText(pesquisa);
		lista.findViewById(R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos).performClick();
		Cenario.seguir(lista, 20);
		ListView achados = lista.findViewById(R.id.FrmPedidoListaProdutos_listPesquisa);
		assertEquals(1, achados.getAdapter().getCount());
		achados.getAdapter().getView(0, null, achados).findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytDescricao).performClick();
		Activity item = Cenario.seguir(lista, 50);
		assertTrue(String.valueOf(item), item instanceof FrmPedidoInserirProdutosPcom0);
		((EditText) item.findViewById(R.id.FrmPedidoInserirProdutosPCom1_editQuantidade)).setText(quantidade);
		item.findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnInserir).performClick();
		Cenario.seguir(item, 20);
		if (!item.isFinishing())
			return item;
		devolver(item, lista);
		lista.onBackPressed();
		Cenario.seguir(lista, 20);
		devolver(lista, pedido);
		Cenario.seguir(pedido, 20);
		return item;
	}

	/** Types the text in the product list's search and taps its filter; the list of what it found. */
	static PesquisaAdapter pesquisar(FrmPedidoListaProdutos_v2 lista, String texto) {
		((EditText) lista.findViewById(R.id.FrmPedidoListaProdutos_editPesquisaTodosProdutos)).setText(texto);
		lista.findViewById(R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos).performClick();
		Cenario.seguir(lista, 20);
		return (PesquisaAdapter) ((ListView) lista.findViewById(R.id.FrmPedidoListaProdutos_listPesquisa)).getAdapter();
	}

	/** "Adicionar item" on the order's Itens tab: the product list it opens. */
	public static FrmPedidoListaProdutos_v2 abrirListaProdutos(FrmPedido pedido) {
		pedido.getTabHost().setCurrentTabByTag("Itens");
		pedido.findViewById(R.id.FrmPedido_btnAdicionarItem).performClick();
		Activity lista = Cenario.seguir(pedido, 50);
		assertTrue(mensagem(), lista instanceof FrmPedidoListaProdutos_v2);
		return (FrmPedidoListaProdutos_v2) lista;
	}

	/**
	 * Opens the product list's tab with that legend and taps the description of the product at that position of its
	 * list (idLista); returns the screen the app opens.
	 */
	public static Activity tocarProduto(FrmPedidoListaProdutos_v2 lista, String aba, int idLista, int posicao, int idDescricao) {
		lista.getTabHost().setCurrentTabByTag(aba);
		Cenario.seguir(lista, 20);
		View produtos = lista.findViewById(idLista);
		View linha;
		if (produtos instanceof RecyclerView) {
			((RecyclerView) produtos).scrollToPosition(posicao);
			Cenario.seguir(lista, 10);
			linha = ((RecyclerView) produtos).findViewHolderForAdapterPosition(posicao).itemView;
		} else
			linha = ((ListView) produtos).getAdapter().getView(posicao, null, (ListView) produtos);
		linha.findViewById(idDescricao).performClick();
		return Cenario.seguir(lista, 50);
	}

	/** Types each quantity in the entry screen; the prices it shows for them. */
	public static List<String> precos(Activity item, int idQuantidade, int idPreco, String... quantidades) {
		List<String> precos = new ArrayList<>();
		for (String quantidade : quantidades) {
			((EditText) item.findViewById(idQuantidade)).setText(quantidade);
			Cenario.seguir(item, 5);
			precos.add(((EditText) item.findViewById(idPreco)).getText().toString());
		}
		return precos;
	}

	/** From an entry screen that stays open (after its "Cancelar") back through the product list to the order. */
	public static void voltarAoPedido(Activity item, FrmPedido pedido) {
		Activity lista = Cenario.aberta(FrmPedidoListaProdutos_v2.class);
		Cenario.seguir(item, 10);
		devolver(item, lista);
		lista.onBackPressed();
		Cenario.seguir(lista, 20);
		devolver(lista, pedido);
		Cenario.seguir(pedido, 20);
	}

	/** "Salvar" on the order screen's Capa tab. */
	public static void salvar(FrmPedido pedido) {
		pedido.getTabHost().setCurrentTabByTag("Capa");
		pedido.findViewById(R.id.FrmPedido_btnSalvar).performClick();
		Cenario.seguir(pedido, 50);
	}

	/** Hands the result of the finished activity to the one that started it, as Android does. */
	public static void devolver(Activity filha, Activity pai) {
		assertTrue(filha + " finished", filha.isFinishing());
		shadowOf(pai).receiveResult(filha.getIntent(), shadowOf(filha).getResultCode(), shadowOf(filha).getResultIntent());
	}

	/** Title and message of the alert on screen, or "". */
	public static String mensagem() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (!(d instanceof AlertDialog) || !d.isShowing())
			return "";
		return shadowOf((AlertDialog) d).getTitle() + ": " + shadowOf((AlertDialog) d).getMessage();
	}

	// ------------------------------------------------------------------------------------------
	// The server's side: the upload file and the return file
	// ------------------------------------------------------------------------------------------

	/** Runs the upload export as a connection does and returns the text of the EXPZIP_ it leaves in the EXP folder. */
	public static String exportar(BancoDeDados banco) throws Exception {
		File pasta = new File(PathUtils.getPastaArquivosEXP());
		for (File f : pasta.listFiles())
			f.delete();
		assertTrue(new ArquivoEnvio(banco, null, null).gerarArquivo());
		File[] zips = pasta.listFiles((d, nome) -> nome.startsWith("EXPZIP_"));
		assertEquals(1, zips.length);
		File destino = Files.createTempDirectory("exp").toFile();
		Zip.descompactar(zips[0].getPath(), destino.getPath(), SENHA_ENVIO);
		File[] txt = destino.listFiles();
		assertEquals(1, txt.length);
		return new String(Files.readAllBytes(txt[0].toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Places the text as IMP_0001.txt in ZIPIMP_0001.zip in the IMP folder, runs the app's check of that folder as a
	 * connection does, and returns what it reported.
	 */
	public static List<String> retornar(BancoDeDados banco, String texto) throws Exception {
		File txt = new File(Files.createTempDirectory("imp").toFile(), "IMP_0001.txt");
		Files.write(txt.toPath(), texto.getBytes(StandardCharsets.UTF_8));
		Zip.compactar(PathUtils.getPastaArquivosIMP() + "ZIPIMP_0001.zip", SENHA_RETORNO, txt.getPath());
		List<String> avisos = new ArrayList<>();
		ArquivoRetorno.executarVerificacao(banco, (titulo, subTitulo, situacao, tipo) -> avisos.add(titulo + " " + subTitulo),
				new Handler(Looper.getMainLooper()));
		shadowOf(Looper.getMainLooper()).idle();
		return avisos;
	}

	public static String valor(BancoDeDados banco, String sql, String... args) {
		Cursor c = banco.select(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
