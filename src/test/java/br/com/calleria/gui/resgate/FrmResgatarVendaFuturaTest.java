/*
 * Runs the future-sale redemption flow under Robolectric with real tab hosts. The parameter text
 * imports one 808 sale header and one 809 item line. The tests go from the client's options to the
 * sale list, the redemption screen and the partial-quantity screen. After saving, they check the
 * redemption tables, the export lines and the redemption search. disponivel also asserts that only
 * one item line exists, so every call rechecks the import. The second test follows the available
 * quantity going 10, 0, 0 and back to 10 across redeem, edit and delete.
 */
package br.com.calleria.gui.resgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.pesquisas.FrmPesquisaResgateVendaFutura;
import br.com.calleria.gui.pesquisas.Jornada;
import br.com.calleria.gui.Telas;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;
import br.com.calleria.gui.visualizar.FrmVisualizarResgateVendaFutura;
import br.com.calleria.gui.visualizar.FrmVisualizarVendaFutura;

/** Future-sale redemption (L): the imported 808/809 sale viewed, redeemed in full from the client, exported at the sync, found in the search and viewed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Telas.AbasReais.class, Telas.TabHostReal.class, Telas.TabSpecReal.class})
public class FrmResgatarVendaFuturaTest {

	// The item's 10 units are what disponivel reports and what the redemption takes in full.
	static final String VENDA_FUTURA = "808|VF001|05/01/2024|C001|C1|NORMAL|P30|30 DIAS|F1|BOLETO|ENTREGA EM MARCO|9001|2024-01-05 08:00:00\n"
			+ "809|VF001|1|P001|PRODUTO TESTE|10|9.5|0|||0|0|0|0|0|2024-01-05 08:00:00\n";

	// Sums the available quantity over all item lines. The COUNT(*) in the same query fails the
	// test if a rejected line got in; for example, the extra 809 line with 5 units would make the
	// sum 15.
	private static double disponivel() {
		Cursor c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication())
				.select("SELECT SUM(QUANTIDADE_DISPONIVEL), COUNT(*) FROM TB_VENDAS_FUTURAS_ITENS");
		c.moveToFirst();
		assertEquals("only the valid item line is imported", 1, c.getInt(1));
		double d = c.getDouble(0);
		c.close();
		return d;
	}

	// Counts redemption headers. COUNT(*) returns one row even on an empty table, so 0 comes back
	// instead of an error.
	private static int resgates() {
		Cursor c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).select("SELECT COUNT(*) FROM TB_RESGATE_VENDA_FUTURA");
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void resgateTotalDaVendaFuturaEGravadoEListado() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar(VENDA_FUTURA);

		Jornada.tocarOpcao(Jornada.abrirCliente(principal), "Resgatar Venda Futura");
		FrmResgatarVendaFutura vendas = Cenario.aberta(FrmResgatarVendaFutura.class);
		ListView lista = vendas.findViewById(R.id.FrmResgatarVendaFutura_listPedidos);
		assertEquals(1, lista.getAdapter().getCount());
		Jornada.tocarLinha(lista, 0);
		Jornada.tocarAcao(vendas, "Visualizar");
		FrmVisualizarVendaFutura venda = Cenario.aberta(FrmVisualizarVendaFutura.class);
		assertEquals(1, ((ListView) venda.findViewById(R.id.FrmVisualizarVendaFutura_listItens)).getAdapter().getCount());
		// The view screen opened over the sale list, so the row is tapped again on the list so the
		// next action applies to it.
		Jornada.tocarLinha(lista, 0);
		Jornada.tocarAcao(vendas, "Resgatar");
		FrmResgatarVendaFuturaResgate resgate = Cenario.aberta(FrmResgatarVendaFuturaResgate.class);
		Jornada.esperar();
		ListView itens = resgate.findViewById(R.id.FrmResgatarVendaFuturaResgate_listItens);
		assertEquals(1, itens.getAdapter().getCount());
		// 4 redeemed in part, then the rest in full: one item of the whole 10.
		itens.getAdapter().getView(0, null, itens).performClick();
		Jornada.tocarAcao(resgate, "Resgate Parcial");
		FrmResgatarVendaFuturaResgateParcial parcial = Cenario.aberta(FrmResgatarVendaFuturaResgateParcial.class);
		((EditText) parcial.findViewById(R.id.FrmVendaFuturaResgatarItemParcial_editQuantidade)).setText("4");
		// Inserting 4 and handing the partial screen's result back leaves a partial redemption on
		// the item before the total one.
		parcial.findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btnInserir).performClick();
		Jornada.devolverResultado(resgate, parcial);
		itens.getAdapter().getView(0, null, itens).performClick();
		Jornada.tocarAcao(resgate, "Resgate Total");
		// Only one redeemed line remains after both actions, so Resgate Total took the item whole
		// rather than adding a line beside the 4.
		assertEquals(1, ((ListView) resgate.findViewById(R.id.FrmResgatarVendaFuturaResgate_listItensResgatados)).getAdapter().getCount());
		// The totals bar shows on the items tabs and hides on Capa.
		resgate.getTabHost().setCurrentTabByTag("Itens Resgatados");
		// isShown also requires every parent to be visible, so it follows the tab actually
		// selected.
		assertTrue(resgate.findViewById(R.id.FrmResgatarVendaFuturaResgate_textLegendaDireita).isShown());
		resgate.getTabHost().setCurrentTabByTag("Capa");
		assertFalse(resgate.findViewById(R.id.FrmResgatarVendaFuturaResgate_textLegendaDireita).isShown());
		resgate.findViewById(R.id.FrmResgatarVendaFuturaResgate_btnSalvar).performClick();
		// Finishing after save means the redemption was accepted and the screen closed.
		assertTrue(resgate.isFinishing());

		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		Cursor c = banco.select("SELECT R.CODCLIENTE, R.ENVIAR, I.CODPRODUTO, I.QUANTIDADE_RESGATE, R.NUMERO_RESGATE FROM TB_RESGATE_VENDA_FUTURA R"
				+ " JOIN TB_RESGATE_VENDA_FUTURA_ITENS I ON I.NUMERO_RESGATE = R.NUMERO_RESGATE");
		assertTrue(c.moveToFirst());
		assertEquals("C001", c.getString(0));
		assertEquals(1, c.getInt(1));
		assertEquals("P001", c.getString(2));
		// The quantity is 10, not 4 or 14: the total redemption left the whole quantity on the
		// single item line.
		assertEquals(10, c.getDouble(3), 0.001);
		String numero = c.getString(4);
		// No second joined row exists, so there is exactly one header and one item.
		assertFalse(c.moveToNext());
		c.close();

		boolean cabecalho = false, item = false;
		List<String> linhas = Jornada.exportar();
		for (String l : linhas) {
			// The 032 header must carry the redemption number, sale VF001 and client C001. The 033
			// item must carry the same number and product P001.
			cabecalho |= l.startsWith("032|" + numero + "|VF001|C001|");
			item |= l.startsWith("033|" + numero + "|1|1|P001|");
		}
		assertTrue(linhas.toString(), cabecalho && item);

		MenuUtilitarios.abrir(principal, "Resgate de Vendas Futuras");
		FrmPesquisaResgateVendaFutura pesquisa = Cenario.aberta(FrmPesquisaResgateVendaFutura.class);
		pesquisa.findViewById(R.id.FrmPesquisaResgateVendaFutura_btnPesquisa).performClick();
		ListView resgates = pesquisa.findViewById(R.id.FrmPesquisaResgateVendaFutura_listPedidos);
		assertEquals(1, resgates.getAdapter().getCount());
		resgates.getAdapter().getView(0, null, resgates).findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_llytContainer).performClick();
		Jornada.tocarAcao(pesquisa, "Visualizar");
		FrmVisualizarResgateVendaFutura visualizar = Cenario.aberta(FrmVisualizarResgateVendaFutura.class);
		assertEquals(1, ((ListView) visualizar.findViewById(R.id.FrmVisualizarResgateVendaFutura_listItensResgatados)).getAdapter().getCount());
	}

	@Test
	public void resgateSemItensNaoGravaResgateTotalEsgotaAVendaAlterarMantemEExcluirDevolveAQuantidade() throws Exception {
		// A sale line with an extra column and an item line with a bad update date are rejected by the import.
		FrmPrincipal principal = MenuUtilitarios.iniciar(VENDA_FUTURA
				+ "808|VF002|05/01/2024|C001|C1|NORMAL|P30|30 DIAS|F1|BOLETO||9002|2024-01-05 08:00:00|X\n"
				+ "809|VF001|2|P001|PRODUTO TESTE|5|9.5|0|||0|0|0|0|0|05/01/2024\n");
		// The sum is 10, not 15, so the second 809 line's 5 units were rejected.
		assertEquals(10, disponivel(), 0.001);

		Jornada.tocarOpcao(Jornada.abrirCliente(principal), "Resgatar Venda Futura");
		FrmResgatarVendaFutura vendas = Cenario.aberta(FrmResgatarVendaFutura.class);
		ListView lista = vendas.findViewById(R.id.FrmResgatarVendaFutura_listPedidos);
		assertEquals(1, lista.getAdapter().getCount());
		Jornada.tocarLinha(lista, 0);
		Jornada.tocarAcao(vendas, "Resgatar");
		FrmResgatarVendaFuturaResgate resgate = Cenario.aberta(FrmResgatarVendaFuturaResgate.class);
		Jornada.esperar();
		// Saving with nothing redeemed is refused: the screen stays open and no header is stored.
		resgate.findViewById(R.id.FrmResgatarVendaFuturaResgate_btnSalvar).performClick();
		assertFalse(resgate.isFinishing());
		assertEquals(0, resgates());

		ListView itens = resgate.findViewById(R.id.FrmResgatarVendaFuturaResgate_listItens);
		itens.getAdapter().getView(0, null, itens).performClick();
		Jornada.tocarAcao(resgate, "Resgate Total");
		resgate.findViewById(R.id.FrmResgatarVendaFuturaResgate_btnSalvar).performClick();
		assertTrue(resgate.isFinishing());
		// Redeeming the whole item leaves 0 available.
		assertEquals(0, disponivel(), 0.001);

		// Nothing left to redeem: the sale no longer opens a redemption.
		Jornada.tocarLinha(lista, 0);
		Jornada.tocarAcao(vendas, "Resgatar");
		// With 0 available, no new redemption screen opens, and the latest one is still the
		// finished one.
		assertSame(resgate, Cenario.aberta(FrmResgatarVendaFuturaResgate.class));

		MenuUtilitarios.abrir(principal, "Resgate de Vendas Futuras");
		FrmPesquisaResgateVendaFutura pesquisa = Cenario.aberta(FrmPesquisaResgateVendaFutura.class);
		pesquisa.findViewById(R.id.FrmPesquisaResgateVendaFutura_btnPesquisa).performClick();
		ListView resgatesLista = pesquisa.findViewById(R.id.FrmPesquisaResgateVendaFutura_listPedidos);
		// Changing the redemption and saving it again keeps one item and the sale still used up.
		resgatesLista.getAdapter().getView(0, null, resgatesLista).findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_llytContainer).performClick();
		Jornada.tocarAcao(pesquisa, "Alterar");
		FrmResgatarVendaFuturaResgate alterar = Cenario.aberta(FrmResgatarVendaFuturaResgate.class);
		// Alterar opens a new screen instance loaded with the saved redemption.
		assertNotSame(resgate, alterar);
		Jornada.esperar();
		assertEquals(1, ((ListView) alterar.findViewById(R.id.FrmResgatarVendaFuturaResgate_listItensResgatados)).getAdapter().getCount());
		alterar.findViewById(R.id.FrmResgatarVendaFuturaResgate_btnSalvar).performClick();
		assertTrue(alterar.isFinishing());
		assertEquals(1, resgates());
		// Saving the edit doesn't take the 10 a second time: there is still one header and 0
		// available.
		assertEquals(0, disponivel(), 0.001);
		Jornada.devolverResultado(pesquisa, alterar);

		resgatesLista.getAdapter().getView(0, null, resgatesLista).findViewById(R.id.FrmPesquisaResgateVendaFutura_listResgate_Item_llytContainer).performClick();
		Jornada.tocarAcao(pesquisa, "Excluir");
		// Excluir asks for confirmation first. The positive answer deletes the header and gives
		// the 10 back to the sale.
		Jornada.responder(pesquisa, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, resgates());
		assertEquals(10, disponivel(), 0.001);
	}
}
