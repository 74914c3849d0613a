/*
 * Checks the four objective screens of Utilitários against the 800, 803, 804 and 807 records of
 * the imported data. Each test starts the app through MenuUtilitarios, opens a screen by its menu
 * title and reads views straight off the expandable list adapter or off the detail screen that
 * tocarPrimeiroItem opens. The last test starts without the 803 and 807 records and checks that
 * the menu hides the screens whose tables are empty. texto and tocarPrimeiroItem are shared by the
 * detail tests.
 */
package br.com.calleria.gui.objetivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;

/** G-3..G-6: the objective screens of Utilitários show the 800/803/804/807 records of the imported FULL file. */
@RunWith(RobolectricTestRunner.class)
public class FrmObjetivosTest {

	@After
	public void parar() {
		// Cenario's server is stopped after each test, whether or not the test's start-up used it.
		Cenario.pararServidor();
	}

	private static String texto(Activity a, int id) {
		// A missing id fails with a NullPointerException and a view of another type with a
		// ClassCastException, not with an assertion.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Checks the radio button, then taps the first child of the first group; returns the detail screen opened. */
	private static Activity tocarPrimeiroItem(Activity tela, int radio, int lista) {
		((RadioButton) tela.findViewById(radio)).setChecked(true);
		// seguir runs the screen on after the check so the list reflects the chosen radio button
		// before its adapter is read.
		Cenario.seguir(tela, 20);
		ExpandableListView list = tela.findViewById(lista);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertNotNull(adapter);
		// Each screen's data gives exactly one group, so group 0, child 0 is the only item the
		// checks expect.
		assertEquals(1, adapter.getGroupCount());
		list.expandGroup(0);
		Cenario.seguir(tela, 5);
		// Clicks on an expandable list go by flat position, so the packed position of group 0,
		// child 0 is converted; with group 0 expanded at the top this is 1, the row just under its
		// header.
		int posicao = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		// The click passes a null view and id 0; the screen's own click handling opens the detail.
		list.performItemClick(null, posicao, 0);
		// Returns the activity seguir reports as opened next; callers check its type.
		return Cenario.seguir(tela, 20);
	}

	@Test
	public void objetivosMostraOMesComObjetivoERealizado() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("");
		Activity tela = MenuUtilitarios.abrir(principal, "Objetivos");

		assertTrue(tela instanceof FrmObjetivos);
		ExpandableListView list = tela.findViewById(R.id.FrmObjetivos_listObjetivos);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		// Group and child views are built straight from the adapter with no layout pass, so their
		// texts are exactly what the adapter binds.
		android.view.View cabecalho = adapter.getGroupView(0, false, null, list);
		assertEquals("01/2024", ((TextView) cabecalho.findViewById(R.id.FrmObjetivos_listObjetivos_Cabecalho_textAnoMes)).getText().toString());
		android.view.View item = adapter.getChildView(0, 0, true, null, list);
		String objetivo = ((TextView) item.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textVendasObjetivo)).getText().toString();
		String realizado = ((TextView) item.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textVendasRealizado)).getText().toString();
		// contains ignores the currency symbol and decimals of the formatted values; the dot is
		// the thousands separator.
		assertTrue(objetivo, objetivo.contains("50.000"));
		assertTrue(realizado, realizado.contains("4.000"));
		// 4 000 sold against 50 000 is 8 % of the target, and 46 000 short.
		String percentual = ((TextView) item.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textPercentual)).getText().toString();
		// startsWith lets the percentage carry decimals and a sign after the 8.
		assertTrue(percentual, percentual.startsWith("8"));
		String diferenca = ((TextView) item.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textDiferenca)).getText().toString();
		assertTrue(diferenca, diferenca.contains("46.000"));
		assertEquals("22", ((TextView) item.findViewById(R.id.FrmObjetivos_listObjetivos_Item_textDias)).getText().toString());
	}

	@Test
	public void objetivosPorFornecedorAbreODetalheDoFornecedor() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("");
		Activity tela = MenuUtilitarios.abrir(principal, "Objetivos por Fornecedor");
		assertTrue(tela instanceof FrmObjetivosFornecedor);

		// The radio button and list ids are the supplier screen's own; tocarPrimeiroItem asserts
		// the single group before tapping.
		Activity detalhe = tocarPrimeiroItem(tela, R.id.FrmObjetivosFornecedor_rbPorFornecedor, R.id.FrmObjetivosFornecedor_listTitulos);

		// String.valueOf prints the screen that did open, or null, when the detail screen is not
		// the one expected.
		assertTrue(String.valueOf(detalhe), detalhe instanceof FrmObjetivoFornecedorDetalhes);
		assertEquals("FORNECEDOR", texto(detalhe, R.id.FrmObjetivosFornecedorDetalhes_textRazaoSocial));
		assertTrue(texto(detalhe, R.id.FrmObjetivosFornecedorDetalhes_textVendasObjetivo).contains("1.000"));
		assertTrue(texto(detalhe, R.id.FrmObjetivosFornecedorDetalhes_textVendasRealizado).contains("200"));
		assertEquals("10", texto(detalhe, R.id.FrmObjetivosFornecedorDetalhes_textClientesObjetivo));
		assertEquals("4", texto(detalhe, R.id.FrmObjetivosFornecedorDetalhes_textProdutosRealizado));
	}

	@Test
	public void objetivosGeraisAbreODetalheDoIndicador() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("");
		Activity tela = MenuUtilitarios.abrir(principal, "Objetivos Gerais");
		assertTrue(tela instanceof FrmObjetivosGeral);

		Activity detalhe = tocarPrimeiroItem(tela, R.id.FrmObjetivosGeral_rbPorDescricao, R.id.FrmObjetivosGeral_listData);

		assertTrue(String.valueOf(detalhe), detalhe instanceof FrmObjetivoGeraisDetalhes);
		assertEquals("VENDAS", texto(detalhe, R.id.FrmObjetivosGeraisDetalhes_textDescricao));
		assertEquals("GERAL", texto(detalhe, R.id.FrmObjetivosGeraisDetalhes_textGrupo));
		assertTrue(texto(detalhe, R.id.FrmObjetivosGeraisDetalhes_textObjetivo), texto(detalhe, R.id.FrmObjetivosGeraisDetalhes_textObjetivo).contains("1.000"));
		assertTrue(texto(detalhe, R.id.FrmObjetivosGeraisDetalhes_textRealizado).contains("250"));
		// An objective of 1 000 with 250 done is 25 %, so the percentage must start with 25.
		assertTrue(texto(detalhe, R.id.FrmObjetivosGeraisDetalhes_textPercentual), texto(detalhe, R.id.FrmObjetivosGeraisDetalhes_textPercentual).startsWith("25"));
	}

	@Test
	public void objetivosDiariosAbreODetalheDoDia() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("");
		Activity tela = MenuUtilitarios.abrir(principal, "Objetivos Diários");
		assertTrue(tela instanceof FrmObjetivosDiario);

		Activity detalhe = tocarPrimeiroItem(tela, R.id.FrmObjetivosDiario_rbPorDescricao, R.id.FrmObjetivosDiario_listData);

		assertTrue(String.valueOf(detalhe), detalhe instanceof FrmObjetivosDiarioDetalhes);
		assertEquals("VENDAS DIA", texto(detalhe, R.id.FrmObjetivosDiarioDetalhes_textDescricao));
		assertTrue(texto(detalhe, R.id.FrmObjetivosDiarioDetalhes_textObjetivoMensal), texto(detalhe, R.id.FrmObjetivosDiarioDetalhes_textObjetivoMensal).contains("100"));
		assertTrue(texto(detalhe, R.id.FrmObjetivosDiarioDetalhes_textRealizadoMensal).contains("25"));
		android.widget.LinearLayout dias = detalhe.findViewById(R.id.FrmObjetivosDiarioDetalhes_llytItensSemana);
		// Only that the week layout holds at least one child view is checked, not what those
		// children show.
		assertTrue(dias.getChildCount() > 0);
	}

	@Test
	public void utilitariosListaCadaTelaDeObjetivosSoQuandoSuaTabelaTemDados() throws Exception {
		// iniciarSem starts without the 803 and 807 records, so their tables are empty.
		FrmPrincipal principal = MenuUtilitarios.iniciarSem(new String[] { "803", "807" }, "");
		principal.findViewById(R.id.FrmPrincipal_btnUtilitarios).performClick();
		Cenario.seguir(principal, 30);
		android.widget.ListView opcoes = Cenario.aberta(br.com.calleria.gui.utilitarios.FrmUtilitarios.class).findViewById(R.id.FrmUtilitarios_listOpcoes);
		java.util.List<Object> itens = new java.util.ArrayList<>();
		// The menu entries are compared as adapter items, so each must equal the exact title
		// string.
		for (int i = 0; i < opcoes.getAdapter().getCount(); i++)
			itens.add(opcoes.getAdapter().getItem(i));

		assertTrue(itens.toString(), itens.contains("Objetivos") && itens.contains("Objetivos Gerais"));
		// With those two record types missing, the supplier and daily screens are absent while the
		// two others stay listed.
		assertTrue(itens.toString(), !itens.contains("Objetivos por Fornecedor") && !itens.contains("Objetivos Diários"));
	}
}
