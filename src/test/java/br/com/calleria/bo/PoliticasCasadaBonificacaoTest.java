package br.com.calleria.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.Telas;
import br.com.calleria.gui.pedido.FrmPedidoListaProdutos_v2;
import br.com.calleria.gui.pedido.FrmPedidoTest;
import br.com.calleria.gui.pesquisas.Jornada;
import br.com.calleria.gui.utilitarios.FrmTabelasPrecosV2;
import br.com.calleria.gui.utilitarios.TabelasPrecos.FrmTabelasPrecosProdutoDetalhe;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

/**
 * Policies 5 (combo) and 6 (bonus) come only in the full database the server generates (EEXPSQLITE): a SQLITE zip
 * in the IMP folder that util.ArquivoDados hands to BackupUtils.restaurarBancoDeDados at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Telas.AbasReais.class, Telas.TabHostReal.class, Telas.TabSpecReal.class})
public class PoliticasCasadaBonificacaoTest {

	@After
	public void parar() throws Exception {
		Cenario.pararServidor();
		Cenario.desligarPastaDoBancoDoDispositivo();
	}

	@Test
	public void bancoRecebidoTrazComboEBonificacaoAoPedidoEATabelaDePrecos() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(context);
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_PRECOS.txt"));
		Cenario.iniciarApp();
		PedidosLog.registrar(1, "", "DO APARELHO", BancoDeDados.getInstance(context));

		// The server's database: the app's schema and data of FULL_PRECOS, without the device's own rows, with
		// the combo CC1 for C001 (type 0, by value: P001 main, P002 secondary; from a main total of 100 with at
		// least one secondary item worth 10% of it, 10% off the main and 20% off the secondary) and the bonus B1
		// (10 of P001 give 1 of P002, with encargos).
		// The next start takes it in and keeps the device's own rows.
		Jornada.receberBanco("casada_bonificacao.sql");
		assertFalse(new File(PathUtils.getPastaArquivosIMP() + Utilitarios.getNomeBancoDados()).exists());
		BancoDeDados banco = BancoDeDados.getInstance(context);
		Cursor log = banco.select("SELECT OBSERVACOES FROM TB_PEDIDOS_LOG WHERE OBSERVACOES = 'DO APARELHO'");
		assertEquals(1, log.getCount());
		log.close();

		// The combo lists both sides for its client only.
		ClienteBase outro = new ClienteBase();
		outro.setCodCliente("C002");
		Produtos produtos = new Produtos(banco);
		Cursor c5outro = produtos.getPcom5("T1", outro, "CC1", false, null, "", null, null, "");
		assertEquals(0, c5outro.getCount());
		c5outro.close();

		// 5 in the order's entry screens (the table price with the term's encargos): the secondary item at 21,00
		// with no main yet; then the main, 10,50 below the total of 100 and 9,45 (10% off) from it.
		FrmPedidoListaProdutos_v2 listaProdutos = FrmPedidoTest.abrirListaProdutos(FrmPedidoTest.novoPedido());
		String abaCombo = Utilitarios.getParametros().getLegendaPoliticaComercial5();
		Activity itemSecundario = FrmPedidoTest.tocarProduto(listaProdutos, abaCombo, R.id.FrmPedidoListaProdutos_listProdutosPCom5, 1,
				R.id.FrmPedidoListaProdutos_listPCom5_Item_llytDescricao);
		assertEquals(List.of("21,00"), FrmPedidoTest.precos(itemSecundario, R.id.FrmPedidoInserirProdutosPCom5_editQuantidade,
				R.id.FrmPedidoInserirProdutosPCom5_editPreco, "1"));
		itemSecundario.findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnInserir).performClick();
		Cenario.seguir(itemSecundario, 20);
		FrmPedidoTest.devolver(itemSecundario, listaProdutos);
		Activity itemPrincipal = FrmPedidoTest.tocarProduto(listaProdutos, abaCombo, R.id.FrmPedidoListaProdutos_listProdutosPCom5, 0,
				R.id.FrmPedidoListaProdutos_listPCom5_Item_llytDescricao);
		assertEquals(List.of("10,50", "9,45"), FrmPedidoTest.precos(itemPrincipal, R.id.FrmPedidoInserirProdutosPCom5_editQuantidade,
				R.id.FrmPedidoInserirProdutosPCom5_editPreco, "9", "10"));
		itemPrincipal.findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnCancelar).performClick();
		Cenario.seguir(listaProdutos, 20);
		// 6: the bonus item at the table price with encargos, each 10 of P001 giving 1 of P002.
		Activity itemBonificado = FrmPedidoTest.tocarProduto(listaProdutos, Utilitarios.getParametros().getLegendaPoliticaComercial6(),
				R.id.FrmPedidoListaProdutos_listProdutosPCom6, 0, R.id.FrmPedidoListaProdutos_listPCom6_Item_llytDescricao);
		assertEquals(List.of("10,50"), FrmPedidoTest.precos(itemBonificado, R.id.FrmPedidoInserirProdutosPCom6_editQuantidade,
				R.id.FrmPedidoInserirProdutosPCom6_editPreco, "20"));
		itemBonificado.findViewById(R.id.FrmPedidoInserirProdutosPCom6_btnInserir).performClick();
		Cenario.seguir(itemBonificado, 20);
		assertTrue(FrmPedidoTest.mensagem(), itemBonificado.isFinishing());
		assertEquals("P001|20.00|10.50|P002|2.00", FrmPedidoTest.valor(banco, "SELECT CODPRODUTO || '|' || PRINTF('%.2f', QUANTIDADE_PEDIDO) || '|' || PRINTF('%.2f', PRECO_VENDA) "
				+ "|| '|' || CODPRODUTO_BONIFICACAO || '|' || PRINTF('%.2f', QUANTIDADE_BONIFICACAO) FROM TB_PEDIDOS_ITENS WHERE POLITICA_COMERCIAL = 6"));

		// The price table's detail of P001: the combo card with the main side's price and encargos, the bonus card.
		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		principal.findViewById(R.id.FrmPrincipal_btnTabelaPrecos).performClick();
		Cenario.seguir(principal, 50);
		FrmTabelasPrecosV2 tabela = Cenario.aberta(FrmTabelasPrecosV2.class);
		ListView lista = tabela.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos);
		View item = lista.getAdapter().getView(1, null, new FrameLayout(tabela));
		assertEquals("P001", ((TextView) item.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textCodigoProduto)).getText().toString().trim());
		item.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_llytContainer).performClick();
		Cenario.seguir(tabela, 50);
		FrmTabelasPrecosProdutoDetalhe detalhe = Cenario.aberta(FrmTabelasPrecosProdutoDetalhe.class);
		assertEquals(View.VISIBLE, detalhe.findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytPcom5).getVisibility());
		List<String> combo = PoliticasComerciaisTest.textos(detalhe.findViewById(R.id.FrmTablasPrecosProdutosDetalhes_Pcom5TableContainer));
		assertTrue(combo.toString(), combo.containsAll(List.of("COMBO UM", "Principal", "100,00", "9,45")));
		assertEquals(View.VISIBLE, detalhe.findViewById(R.id.FrmTablasPrecosProdutosDetalhes_llytPcom6).getVisibility());
		List<String> bonus = PoliticasComerciaisTest.textos(detalhe.findViewById(R.id.FrmTablasPrecosProdutosDetalhes_Pcom6TableContainer));
		assertTrue(bonus.toString(), bonus.containsAll(List.of("B1", "(P002) PRODUTO DOIS", "10,50")));
	}

	/**
	 * A combo main item over its stock (60 of P001, stock 50) with the warning on (AvisarQuantidadeNaoAtendida),
	 * taken in with "Ok": the band is recalculated with the new item in the main total, as without the warning (10%
	 * off the main, 20% off the secondary), and the item keeps the combo's flags (CC1 applies no reajuste).
	 */
	@Test
	public void comboAcimaDoEstoqueConfirmadoGuardaOsDescontosDaFaixa() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(context);
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_PRECOS.txt").replace("000|DataValidade|", "000|AvisarQuantidadeNaoAtendida|1\n000|DataValidade|"));
		Cenario.iniciarApp();
		Jornada.receberBanco("casada_bonificacao.sql");
		FrmPedidoListaProdutos_v2 listaProdutos = FrmPedidoTest.abrirListaProdutos(FrmPedidoTest.novoPedido());
		String abaCombo = Utilitarios.getParametros().getLegendaPoliticaComercial5();
		Activity itemSecundario = FrmPedidoTest.tocarProduto(listaProdutos, abaCombo, R.id.FrmPedidoListaProdutos_listProdutosPCom5, 1,
				R.id.FrmPedidoListaProdutos_listPCom5_Item_llytDescricao);
		FrmPedidoTest.precos(itemSecundario, R.id.FrmPedidoInserirProdutosPCom5_editQuantidade, R.id.FrmPedidoInserirProdutosPCom5_editPreco, "1");
		itemSecundario.findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnInserir).performClick();
		Cenario.seguir(itemSecundario, 20);
		FrmPedidoTest.devolver(itemSecundario, listaProdutos);
		Activity itemPrincipal = FrmPedidoTest.tocarProduto(listaProdutos, abaCombo, R.id.FrmPedidoListaProdutos_listProdutosPCom5, 0,
				R.id.FrmPedidoListaProdutos_listPCom5_Item_llytDescricao);
		FrmPedidoTest.precos(itemPrincipal, R.id.FrmPedidoInserirProdutosPCom5_editQuantidade, R.id.FrmPedidoInserirProdutosPCom5_editPreco, "60");
		itemPrincipal.findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnInserir).performClick();
		Cenario.seguir(itemPrincipal, 20);
		assertTrue(FrmPedidoTest.mensagem(), FrmPedidoTest.mensagem().endsWith(": " + itemPrincipal.getString(R.string.mensagemErrorQuantidadeAcimaEstoque)));
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		Cenario.seguir(itemPrincipal, 20);
		assertEquals("P001|60.00|10.00|1|0;P002|1.00|20.00|1|0", FrmPedidoTest.valor(BancoDeDados.getInstance(context), "SELECT GROUP_CONCAT(CODPRODUTO || '|' "
				+ "|| PRINTF('%.2f', QUANTIDADE_PEDIDO) || '|' || PRINTF('%.2f', PERCENTUAL_DESCONTO_POLITICA_COMERCIAL) || '|' || APLICA_ENCARGOS || '|' || APLICA_REAJUSTE, ';') "
				+ "FROM (SELECT * FROM TB_PEDIDOS_ITENS WHERE POLITICA_COMERCIAL = 5 ORDER BY CODPRODUTO)"));
	}

	/**
	 * A combo main quantity typed with the decimal comma (9,6 of P001 at 10,50, a main total of 100,80 with one
	 * secondary item in the order) reaches the band, so the automatic price is 10% off, as with 10.
	 */
	@Test
	public void quantidadeComVirgulaDaOPrecoDaFaixa() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(context);
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_PRECOS.txt"));
		Cenario.iniciarApp();
		Jornada.receberBanco("casada_bonificacao.sql");
		FrmPedidoListaProdutos_v2 listaProdutos = FrmPedidoTest.abrirListaProdutos(FrmPedidoTest.novoPedido());
		String abaCombo = Utilitarios.getParametros().getLegendaPoliticaComercial5();
		Activity itemSecundario = FrmPedidoTest.tocarProduto(listaProdutos, abaCombo, R.id.FrmPedidoListaProdutos_listProdutosPCom5, 1,
				R.id.FrmPedidoListaProdutos_listPCom5_Item_llytDescricao);
		FrmPedidoTest.precos(itemSecundario, R.id.FrmPedidoInserirProdutosPCom5_editQuantidade, R.id.FrmPedidoInserirProdutosPCom5_editPreco, "1");
		itemSecundario.findViewById(R.id.FrmPedidoInserirProdutosPCom5_btnInserir).performClick();
		Cenario.seguir(itemSecundario, 20);
		FrmPedidoTest.devolver(itemSecundario, listaProdutos);
		Activity itemPrincipal = FrmPedidoTest.tocarProduto(listaProdutos, abaCombo, R.id.FrmPedidoListaProdutos_listProdutosPCom5, 0,
				R.id.FrmPedidoListaProdutos_listPCom5_Item_llytDescricao);
		assertEquals(List.of("9,45"), FrmPedidoTest.precos(itemPrincipal, R.id.FrmPedidoInserirProdutosPCom5_editQuantidade,
				R.id.FrmPedidoInserirProdutosPCom5_editPreco, "9,6"));
	}
}
