/*
 * Drives the real app against the test server that Cenario starts. The data file is patched so the
 * client's credit limit and a return item's quantity need thousands separators, then the formatted
 * texts are read from the client screen, its financial dialog and the return's details. The
 * helpers opcao and texto find option rows and read TextView contents. The server started inside
 * the test is stopped in parar after every test, including a failing one.
 */
package br.com.calleria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmClienteDevolucoes;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.devolucao.FrmDevolucaoDetalhes;

@RunWith(RobolectricTestRunner.class)
public class FormatterTest {

	/**
	 * Runs after each test, so a failing assertion does not leave the server running into the next
	 * test.
	 */
	@After
	public void parar() {
		Cenario.pararServidor();
	}

	/**
	 * The client screen's money values (credit limit, open titles, balance) and a return's date and item quantity are
	 * shown in the Brazilian formats: dot for thousands, comma for decimals, dd/MM/yyyy.
	 */
	@Test
	public void telasDoClienteMostramValoresDatasEQuantidadesNoFormatoBrasileiro() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		// The first replace turns the limit 1000.00 into 12345.6 and the second turns the item
		// quantity 2 into 1250.5. Both patterns must match the data file exactly; otherwise the
		// text stays unchanged and the asserts below fail on the old values.
		String dados = Cenario.dados("FULL_0001.txt")
				.replace("|ISENTO|1000.00|", "|ISENTO|12345.6|")
				.replace("802|000100|P001|PRODUTO TESTE|2", "802|000100|P001|PRODUTO TESTE|1250.5");
		Cenario.colocarArquivoDados("FULL_0001", dados);
		Cenario.iniciarApp();

		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		// Clicks the first client row through the adapter's own view; Cenario.seguir then lets the
		// next screen open before it is fetched.
		clientes.performItemClick(clientes.getAdapter().getView(0, null, clientes), 0, 0);
		Cenario.seguir(principal, 100);
		FrmClienteSelecionado cliente = Cenario.aberta(FrmClienteSelecionado.class);

		// 12 345,60 of limit less 100,50 of the open title
		assertEquals("12.245,10", texto(cliente, R.id.FrmClienteSelecionado_textLiberadoParaNovosPedidos));
		cliente.findViewById(R.id.FrmClienteSelecionado_llytFinanceiro).performClick();
		// The tap on the financial block shows a dialog, fetched as the most recent one shown.
		Dialog financeiro = ShadowDialog.getLatestDialog();
		assertEquals("12.345,60", texto(financeiro.findViewById(R.id.FrmClienteSelecionadoFinanceiro_textLimiteCredito)));
		assertEquals("100,50", texto(financeiro.findViewById(R.id.FrmClienteSelecionadoFinanceiro_textTitulosPendentes)));
		// The data has no pending orders, and zero is still shown with two decimals, as "0,00".
		assertEquals("0,00", texto(financeiro.findViewById(R.id.FrmClienteSelecionadoFinanceiro_textPedidosPendentes)));
		financeiro.dismiss();

		opcao(cliente, "Pesquisar Devoluções").performClick();
		Cenario.seguir(cliente, 100);
		FrmClienteDevolucoes devolucoes = Cenario.aberta(FrmClienteDevolucoes.class);
		ListView pedidos = devolucoes.findViewById(R.id.FrmClienteDevolucoes_listPedidos);
		pedidos.performItemClick(pedidos.getAdapter().getView(0, null, pedidos), 0, 0);
		Cenario.seguir(devolucoes, 100);

		FrmDevolucaoDetalhes detalhes = Cenario.aberta(FrmDevolucaoDetalhes.class);
		assertNotNull(detalhes);
		assertEquals("05/01/2024", texto(detalhes, R.id.FrmDevolucaoDetalhes_textData));
		ListView itens = detalhes.findViewById(R.id.FrmDevolucaoDetalhes_listItens);
		View item = itens.getAdapter().getView(0, null, itens);
		// The quantity keeps only the decimals it has ("1.250,5" for 1250.5), while the money
		// values above always show two.
		assertEquals("1.250,5", texto(item.findViewById(R.id.FrmDevolucaoDetalhes_list_Item_textQuantidade)));
	}

	/**
	 * Finds the option row whose title text equals titulo exactly. If no row matches, it throws an
	 * AssertionError naming the missing title, so the test fails with a readable message instead
	 * of a NullPointerException.
	 */
	private static View opcao(Activity cliente, String titulo) {
		ViewGroup opcoes = (LinearLayout) cliente.findViewById(R.id.FrmClienteSelecionado_llytOpcoes);
		for (int i = 0; i < opcoes.getChildCount(); i++) {
			View linha = opcoes.getChildAt(i);
			if (titulo.equals(texto(linha.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo))))
				return linha;
		}
		throw new AssertionError("Sem a opção " + titulo);
	}

	private static String texto(Activity activity, int id) {
		return texto(activity.findViewById(id));
	}

	/**
	 * Casts directly: an id that does not belong to a TextView fails with ClassCastException.
	 */
	private static String texto(View view) {
		return ((TextView) view).getText().toString();
	}
}
