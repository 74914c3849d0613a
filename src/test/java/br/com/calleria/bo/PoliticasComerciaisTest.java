package br.com.calleria.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.Telas;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.pedido.FrmPedido;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.pedido.FrmPedidoListaProdutos_v2;
import br.com.calleria.gui.pedido.FrmPedidoTest;
import br.com.calleria.gui.utilitarios.FrmTabelasPrecosV2;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;
import br.com.calleria.gui.utilitarios.TabelasPrecos.FrmTabelasPrecosProdutoDetalhe;
import br.com.calleria.util.Utilitarios;

/**
 * Prices of a product under the commercial policies, with FULL_PRECOS.txt imported by the app: table T1 (P001 at
 * 10,00, P002 at 20,00), term P30 with 5% encargos, client C001 with 10% reajuste, the order classification C1 of
 * both products, a period promotion of P001 at 9,60 (encargos and reajuste) valid until 2099 and one of P002 that
 * ended in 2020, the mix M1 (type 0, by quantity: 4% from 10, 7,5% from 20, encargos), the quantity discount of P001
 * (5% from 10, 12,5% from 20) and the client promotion PR1 of P001 at 9,00 (encargos and reajuste) for C001.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Telas.AbasReais.class, Telas.TabHostReal.class, Telas.TabSpecReal.class})
public class PoliticasComerciaisTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	private static void iniciarComDados() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_PRECOS.txt"));
		Cenario.iniciarApp();
	}

	/** The policy-0 product query of the order reads the app's database: both products of table T1. */
	@Test
	public void produtosDaPoliticaZeroSaemDaTabelaDePrecos() throws Exception {
		iniciarComDados();
		Cursor produtos = new ProdutosPedidos().getPcom0("T1", "EXIBIR TODOS OS PRODUTOS", 0, 0, 0, "0", false, "C001", 0, null, null);
		assertEquals(2, produtos.getCount());
		produtos.close();
	}

	@Test
	public void tabelaDePrecosMostraOProdutoEmCadaPolitica() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		// The default terms of the list: P30 and P60 (2% encargos, price column 1, where P001 costs 12,00). No promo lists.
		FrmPrincipal principal = MenuUtilitarios.importarEIniciar(Cenario.dados("FULL_PRECOS.txt").replace("202|T1|P001|10.00|6.00|0|0|10|", "202|T1|P001|10.00|6.00|0|0|12|"),
				"003|P60|60 DIAS|0|0|2|1|60|0\n000|PrazoPagDefaultTabelaPreco1|P30\n000|PrazoPagDefaultTabelaPreco2|P60\n000|UsaListaDivulgacao|0\n");
		principal.findViewById(R.id.FrmPrincipal_btnTabelaPrecos).performClick();
		Cenario.seguir(principal, 50);
		FrmTabelasPrecosV2 tabela = Cenario.aberta(FrmTabelasPrecosV2.class);
		ListView lista = tabela.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos);
		assertEquals(2, lista.getAdapter().getCount());
		View dois = lista.getAdapter().getView(0, null, new FrameLayout(tabela));
		assertEquals("P002", texto(dois, R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textCodigoProduto));
		assertEquals("21,00", texto(dois, R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textPreco));
		// P002's promotion ended in 2020: no policy 1 mark.
		assertEquals(View.GONE, dois.findViewById(R.id.FrmTabelasPrecos_pcom1).getVisibility());
		View item = lista.getAdapter().getView(1, null, new FrameLayout(tabela));
		assertEquals("P001", texto(item, R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textCodigoProduto));
		assertEquals("10,50", texto(item, R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textPreco));
		// Each default term's price from its own column, with its encargos.
		assertEquals("10,50", texto(item, R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textPreco1));
		assertEquals("12,24", texto(item, R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textPreco2));
		assertEquals(View.VISIBLE, item.findViewById(R.id.FrmTabelasPrecos_pcom1).getVisibility());
		item.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_llytContainer).performClick();
		Cenario.seguir(tabela, 50);

		FrmTabelasPrecosProdutoDetalhe detalhe = Cenario.aberta(FrmTabelasPrecosProdutoDetalhe.class);
		assertNotNull(detalhe);
		assertFalse(detalhe.isFinishing());
		// The promo lists are not in use: no "add to list" button.
		assertEquals(View.GONE, detalhe.findViewById(R.id.FrmTablasPrecosProdutosDetalhes_BtnIcListaDivulgacao).getVisibility());
		// 0: table price with the term's encargos; 1: promotion price with encargos.
		assertEquals("10,50", texto(detalhe, R.id.FrmTablasPrecosProdutosDetalhes_textValuePcom0));
		assertEquals("10,08", texto(detalhe, R.id.FrmTablasPrecosProdutosDetalhes_textValuePcom1));
		// 2: one card for the mix, each step off the table price, with encargos.
		List<String> mix = textos(detalhe.findViewById(R.id.FrmTablasPrecosProdutosDetalhes_pcom2TableContainer));
		assertEquals(1, mix.stream().filter("MIX UM"::equals).count());
		assertTrue(mix.toString(), mix.containsAll(List.of("10,08", "9,71")));
		// 3: quantity discount steps off the table price (no encargos in this offer).
		List<String> quantidade = textos(detalhe.findViewById(R.id.FrmTablasPrecosProdutosDetalhes_pcom3TableContainer));
		assertTrue(quantidade.toString(), quantidade.containsAll(List.of("9,50", "8,75")));
		// 4: client promotion with encargos.
		List<String> cliente = textos(detalhe.findViewById(R.id.FrmTablasPrecosProdutosDetalhes_pcom4TableContainer));
		assertTrue(cliente.toString(), cliente.containsAll(List.of("PROMO CLIENTE", "9,45")));
		// 5 and 6: no combo or bonus offer for the product.
		assertEquals(View.GONE, detalhe.findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytPcom5).getVisibility());
		assertEquals(View.GONE, detalhe.findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytPcom6).getVisibility());
	}

	@Test
	public void precosDoPedidoSeguemEncargosReajusteEPeriodoDasPromocoes() throws Exception {
		iniciarComDados();
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		ClienteBase cliente = new Clientes(banco).getByCodCliente("C001");
		PrazoPagBase prazo = PrazosPag.getByCodigo(banco, "P30");
		Produtos produtos = new Produtos(banco);

		// 0: every product of the table, with the client's reajuste and the term's encargos.
		Map<String, Double> pcom0 = precos(produtos.getPcom0("T1", cliente, Produtos.TODOS_GRUPOS, 0, prazo, false, null, "", false, null, null, null, "", null));
		assertEquals(2, pcom0.size());
		assertEquals(11.55, pcom0.get("P001"), 0.001);
		assertEquals(23.10, pcom0.get("P002"), 0.001);
		assertEquals(11.55, FrmPedidoInserirProdutosPcom.calcularValorTabela(10, cliente, prazo.getEncargos(), true, true), 0.001);
		assertEquals(10.50, FrmPedidoInserirProdutosPcom.calcularValorTabela(10, cliente, prazo.getEncargos(), true, false), 0.001);

		// 1: only the promotion still in its period, with what its flags apply.
		Map<String, Double> pcom1 = precos(produtos.getPcom1("T1", cliente, Produtos.TODOS_GRUPOS, 0, prazo, false, null, "", false, null, cliente.getPercentualReajuste(), "", null));
		assertEquals(1, pcom1.size());
		assertEquals(9.60 * 1.10 * 1.05, pcom1.get("P001"), 0.001);
		assertEquals(9.60, new PComPromoPeriodo(banco).getByTabelaPrecoProduto("T1", "P001", false).getPreco(), 0.001);
		assertEquals(null, new PComPromoPeriodo(banco).getByTabelaPrecoProduto("T1", "P002", false).getCodTabelaPreco());

		// 4: the client promotion for its client only.
		Map<String, Double> pcom4 = precos(produtos.getPcom4("T1", cliente, null, 0, prazo, false, null, "", false, null, null, ""));
		assertEquals(9.00 * 1.10 * 1.05, pcom4.get("P001"), 0.001);
		ClienteBase outro = new ClienteBase();
		outro.setCodCliente("C002");
		assertTrue(precos(produtos.getPcom4("T1", outro, null, 0, prazo, false, null, "", false, null, null, "")).isEmpty());
	}

	/**
	 * Policies 3 and 2 as the order's product list offers them (C001, "Adicionar item"): each tab lists P001 and its
	 * entry screen prices the quantity typed by the step it reaches, off the table price: the quantity discount (no
	 * encargos) 5% from 10 and 12,5% from 20; the mix M1 (by quantity, with encargos) 4% from 10 and 7,5% from 20.
	 * An order with the quantity discount's item saves ("Salvar") and goes into the upload file.
	 */
	@Test
	public void descontosPorQuantidadeEMixSaoPorFaixaSobreOPrecoDeTabela() throws Exception {
		FrmPedido pedido = FrmPedidoTest.abrirNovoPedido("FULL_PRECOS.txt");
		FrmPedidoListaProdutos_v2 lista = FrmPedidoTest.abrirListaProdutos(pedido);
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());

		// 3: the steps; an item keeps a percentage (its DESCONTO_ACRESCIMO, negative) only within its step.
		Activity quantidade = FrmPedidoTest.tocarProduto(lista, Utilitarios.getParametros().getLegendaPoliticaComercial3(),
				R.id.FrmPedidoListaProdutos_listProdutosPCom3, 0, R.id.FrmPedidoListaProdutos_listPCom3_Item_llytDescricao);
		assertEquals(List.of("10,00", "9,50", "8,75"), FrmPedidoTest.precos(quantidade, R.id.FrmPedidoInserirProdutosPCom3_editQuantidade,
				R.id.FrmPedidoInserirProdutosPCom3_editPreco, "9", "10", "25"));
		assertFalse(PComDescProPerc.validarPedidoItemTemPercentualValido(banco, "P001", "T1", 15, -12.5));
		quantidade.findViewById(R.id.FrmPedidoInserirProdutosPCom3_btnInserir).performClick();
		FrmPedidoTest.voltarAoPedido(quantidade, pedido);
		FrmPedidoTest.salvar(pedido);
		assertTrue(FrmPedidoTest.mensagem(), pedido.isFinishing());
		String numero = FrmPedidoTest.valor(banco, "SELECT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE CODCLIENTE = 'C001'");
		assertEquals("25.00|8.75|0", FrmPedidoTest.valor(banco, "SELECT PRINTF('%.2f', QUANTIDADE_PEDIDO) || '|' || PRINTF('%.2f', PRECO_VENDA) || '|' || ITEM_DIVERGENTE FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ?", numero));
		String envio = FrmPedidoTest.exportar(banco);
		assertTrue(envio, envio.contains("\r\n002|" + numero + "|P001|P001|25|10,00|8,75|"));

		// 2: in the next order, the mix's item goes in at its step's price.
		FrmClienteSelecionado hub = Cenario.aberta(FrmClienteSelecionado.class);
		FrmPedidoTest.devolver(pedido, hub);
		lista = FrmPedidoTest.abrirListaProdutos((FrmPedido) FrmPedidoTest.tocarNovoPedido(hub));
		Activity mix = FrmPedidoTest.tocarProduto(lista, Utilitarios.getParametros().getLegendaPoliticaComercial2(),
				R.id.FrmPedidoListaProdutos_listProdutosPCom2, 0, R.id.FrmPedidoListaProdutos_listPCom2_Item_llytDescricao);
		assertEquals(List.of("10,50", "10,08", "9,71"), FrmPedidoTest.precos(mix, R.id.FrmPedidoInserirProdutosPCom2_editQuantidade,
				R.id.FrmPedidoInserirProdutosPCom2_editPreco, "9", "10", "20"));
		mix.findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnInserir).performClick();
		Cenario.seguir(mix, 20);
		assertTrue(FrmPedidoTest.mensagem(), mix.isFinishing());
		assertEquals("P001|20.00|9.71", FrmPedidoTest.valor(banco, "SELECT CODPRODUTO || '|' || PRINTF('%.2f', QUANTIDADE_PEDIDO) || '|' || PRINTF('%.2f', PRECO_VENDA) FROM TB_PEDIDOS_ITENS WHERE POLITICA_COMERCIAL = 2"));
	}

	private static Map<String, Double> precos(Cursor c) {
		Map<String, Double> precos = new LinkedHashMap<>();
		while (c.moveToNext())
			precos.put(c.getString(c.getColumnIndexOrThrow("CODPRODUTO")), c.getDouble(c.getColumnIndexOrThrow("PRECO")));
		c.close();
		return precos;
	}

	private static String texto(View raiz, int id) {
		return ((TextView) raiz.findViewById(id)).getText().toString().trim();
	}

	private static String texto(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	/** The texts of the view and of all the views inside it, in order. */
	static List<String> textos(View view) {
		List<String> lista = new ArrayList<>();
		if (view instanceof TextView)
			lista.add(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				lista.addAll(textos(((ViewGroup) view).getChildAt(i)));
		return lista;
	}
}
