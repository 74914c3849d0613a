package br.com.calleria.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.utilitarios.FrmTabelasPrecosV2;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;
import br.com.calleria.gui.utilitarios.TabelasPrecos.FrmTabelasPrecosProdutoDetalhe;

/**
 * Prices of a product under the commercial policies, with FULL_PRECOS.txt imported by the app: table T1 (P001 at
 * 10,00, P002 at 20,00), term P30 with 5% encargos, client C001 with 10% reajuste, a period promotion of P001 at
 * 9,60 (encargos and reajuste) valid until 2099 and one of P002 that ended in 2020, the mix M1 (4% from 10, 7,5%
 * from 20, encargos), the quantity discount of P001 (5% from 10, 12,5% from 20) and the client promotion PR1 of
 * P001 at 9,00 (encargos and reajuste) for C001.
 */
@RunWith(RobolectricTestRunner.class)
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

	@Test
	public void descontosPorQuantidadeEMixSaoPorFaixaSobreOPrecoDeTabela() throws Exception {
		iniciarComDados();
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		ClienteBase cliente = new Clientes(banco).getByCodCliente("C001");
		Produtos produtos = new Produtos(banco);

		// 3: the product with steps; the step the quantity reaches gives the percentage.
		Cursor c3 = produtos.getPcom3("T1", cliente, false, null, "", null, null, "");
		assertEquals(1, c3.getCount());
		assertEquals(0, PComDescProPerc.calcularPercentualDesconto(banco, 9, "P001", "T1"), 0.001);
		assertEquals(5, PComDescProPerc.calcularPercentualDesconto(banco, 10, "P001", "T1"), 0.001);
		assertEquals(12.5, PComDescProPerc.calcularPercentualDesconto(banco, 25, "P001", "T1"), 0.001);
		assertTrue(PComDescProPerc.validarPedidoItemTemPercentualValido(banco, "P001", "T1", 25, 12.5));
		assertFalse(PComDescProPerc.validarPedidoItemTemPercentualValido(banco, "P001", "T1", 15, 12.5));
		// The order screen takes each step's percentage off the PRECO of the step rows.
		Cursor passos = new PComDescProPerc(banco).getByProduto("T1", "P001", 0);
		List<Double> precos3 = new ArrayList<>();
		while (passos.moveToNext())
			precos3.add(PComDescProPerc.calcularPrecoVenda(passos.getDouble(passos.getColumnIndexOrThrow("PRECO")),
					passos.getDouble(passos.getColumnIndexOrThrow("PERCENTUAL"))));
		assertEquals(List.of(9.5, 8.75), precos3);

		// 2: the mix lists its product; its steps, taken off the PRECO of the rows, as the order screen does.
		Cursor c2 = produtos.getPcom2("T1", cliente, "M1", false, null, "", null, null, "");
		assertEquals(1, c2.getCount());
		Cursor faixas = new PComDescProMixPerc(banco).getByProdutoMix("M1", "T1", "P001", 0);
		List<Double> precos2 = new ArrayList<>();
		while (faixas.moveToNext())
			precos2.add(faixas.getDouble(faixas.getColumnIndexOrThrow("PRECO"))
					* (1 - faixas.getDouble(faixas.getColumnIndexOrThrow("PERCENTUAL")) / 100));
		assertEquals(9.60, precos2.get(0), 0.001);
		assertEquals(9.25, precos2.get(1), 0.001);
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

	private static List<String> textos(View view) {
		List<String> lista = new ArrayList<>();
		if (view instanceof TextView)
			lista.add(((TextView) view).getText().toString().trim());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				lista.addAll(textos(((ViewGroup) view).getChildAt(i)));
		return lista;
	}
}
