/*
 * Robolectric tests that start the app through FrmPrincipalTest.iniciar, which imports the data
 * file with extra parameter records, and then open the first client of the main menu's list. The
 * helper opcao finds a client option by its visible title and opens it through Telas.abrir, which
 * returns the screen of the requested class. The tests then follow what a user would do: query
 * titles, sales, returns and photos, register a settlement or a non-sale, and find that record
 * again from the client, from Utilitários and from the quick search. Each test starts its own
 * server, and the @After method stops it.
 */
package br.com.calleria.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.cliente.FrmClienteCadastrarCoordenada;
import br.com.calleria.gui.cliente.FrmClienteDetalhes_v2;
import br.com.calleria.gui.cliente.FrmClienteDevolucoes;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.cliente.FrmClienteSelecionadoFoto;
import br.com.calleria.gui.cliente.FrmClienteSelecionadoFotoItem;
import br.com.calleria.gui.cliente.FrmClienteVisualizarTitulos;
import br.com.calleria.gui.pesquisas.FrmPesquisaBaixaTitulos;
import br.com.calleria.gui.pesquisas.FrmPesquisaBaixaTitulosCliente;
import br.com.calleria.gui.pesquisas.FrmPesquisaRapida;
import br.com.calleria.gui.pesquisas.FrmPesquisaVendas;
import br.com.calleria.gui.pesquisas.FrmPesquisaVisitas;
import br.com.calleria.gui.pesquisas.FrmPesquisaVisitasCliente;
import br.com.calleria.gui.utilitarios.FrmNaoVendaVisita;
import br.com.calleria.gui.titulo.FrmBaixaTitulo;
import br.com.calleria.gui.utilitarios.FrmRelatorio;
import br.com.calleria.gui.utilitarios.FrmSintegraConsulta;
import br.com.calleria.gui.utilitarios.FrmUtilitarios;
import br.com.calleria.gui.visualizar.FrmVisualizarBaixaTitulo;
import br.com.calleria.gui.visualizar.FrmVisualizarNaoVendaVisita;
import br.com.calleria.gui.visualizar.FrmVisualizarTitulo;
import br.com.calleria.gui.visualizar.FrmVisualizarVenda;
import br.com.calleria.util.PathUtils;

/** The selected client, opened from the main menu's client list: each of its query entries opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Telas.AbasReais.class, Telas.TabHostReal.class, Telas.TabSpecReal.class})
public class FrmClienteSelecionadoTest {

	// JUnit runs this after every test, whether it passed or failed, so the server started in
	// FrmPrincipalTest.iniciar never outlives its test.
	@After
	public void parar() {
		Cenario.pararServidor();
	}

	// The three extra records set the parameters CadastrarCoordenadaGpsCliente,
	// HabilitaEnviarFotosCliente and HabilitaVisualizacaoSintegra to 1, so those options are
	// listed. String.replace swaps every "|ISENTO|" in the data file, not only the first one.
	@Test
	public void cadaConsultaDoClienteAbreSuaTelaComOsDadosDoCliente() throws Exception {
		// The client gets a state registration, so Sintegra is offered (ES with an IE).
		FrmPrincipal principal = FrmPrincipalTest.iniciar("000|CadastrarCoordenadaGpsCliente|1\n000|HabilitaEnviarFotosCliente|1\n"
				+ "000|HabilitaVisualizacaoSintegra|1\n", "|ISENTO|", "|0812345678|");
		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		// Position 0 is the only client in the imported list, so the click opens that client's
		// screen.
		FrmClienteSelecionado cliente = Telas.abrir(principal, () -> clientes.performItemClick(null, 0, 0), FrmClienteSelecionado.class);

		FrmClienteVisualizarTitulos titulos = opcao(cliente, "Pesquisar Títulos", FrmClienteVisualizarTitulos.class);
		// The amount is shown with a comma as the decimal separator, as 100,50.
		assertTrue(Telas.texto(titulos).contains("100,50"));
		ListView listTitulos = titulos.findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos);
		// Clicking the first title opens its detail screen, which must show the due date.
		FrmVisualizarTitulo titulo = Telas.abrir(titulos, () -> listTitulos.performItemClick(null, 0, 0), FrmVisualizarTitulo.class);
		assertTrue(Telas.texto(titulo).contains("31/01/2024"));

		FrmPesquisaVendas vendas = opcao(cliente, "Pesquisar Vendas", FrmPesquisaVendas.class);
		ListView listVendas = vendas.findViewById(R.id.FrmPesquisaVendas_listPedidos);
		// The data file holds exactly one order for this client.
		assertEquals(1, listVendas.getAdapter().getCount());
		FrmVisualizarVenda venda = Telas.abrir(vendas, () -> listVendas.performItemClick(null, 0, 0), FrmVisualizarVenda.class);
		assertEquals("Visualizar Venda", Telas.titulo(venda));

		assertTrue(Telas.texto(opcao(cliente, "Pesquisar Devoluções", FrmClienteDevolucoes.class)).contains("AVARIA"));
		FrmClienteDetalhes_v2 cadastro = opcao(cliente, "Ver Cadastro", FrmClienteDetalhes_v2.class);
		assertEquals("Cadastro do Cliente", Telas.titulo(cadastro));
		assertTrue(Telas.texto(cadastro).contains("RUA A 1"));
		// ES: the query goes by the CNPJ.
		assertTrue(Telas.texto(opcao(cliente, "Ver Sintegra", FrmSintegraConsulta.class)).contains("11222333000181"));
		// The coordinate screen identifies the client by its name.
		assertTrue(Telas.texto(opcao(cliente, "Cadastrar Coordenada do GPS", FrmClienteCadastrarCoordenada.class)).contains("CLIENTE TESTE LTDA"));
		// A photo of the client: the camera app writes it where the screen asked, then the grid opens it.
		FrmClienteSelecionadoFoto fotos = opcao(cliente, "Fotografar", FrmClienteSelecionadoFoto.class);
		// The remaining steps stand in for the camera app, which does not run under Robolectric.
		assertEquals("Fotografias", Telas.titulo(fotos));
		// The button only starts an ACTION_IMAGE_CAPTURE intent, and the shadow keeps that intent
		// instead of launching it.
		fotos.findViewById(R.id.FrmClienteSelecionadoTirarFoto_btnFoto).performClick();
		Intent camera = Shadows.shadowOf(fotos).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen picks the output URI, and after the result it reads the file from that same
		// place.
		Uri destino = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A real 40 by 30 JPEG is encoded with ImageIO so that the file decodes as an image when
		// the grid loads it.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// The URI is a content URI, so the file is written under
		// PathUtils.getPastaArquivosCaptura, named after the URI's last path segment.
		assertEquals("content", destino.getScheme());
		Files.write(new File(PathUtils.getPastaArquivosCaptura(), destino.getLastPathSegment()).toPath(), jpeg.toByteArray());
		// The result carries no data Intent, so the screen has to rely on the output URI it chose
		// itself.
		Shadows.shadowOf(fotos).receiveResult(camera, Activity.RESULT_OK, null);
		// Lets the screen's pending work run before the database is queried.
		Cenario.seguir(fotos, 50);
		// The capture is looked up by its image file name, and REGISTRO must hold the client's
		// code, C001.
		Cursor capturas = BancoDeDados.getInstance(fotos).select("SELECT REGISTRO FROM TB_CAPTURAS WHERE IMAGEM = ?", destino.getLastPathSegment());
		// moveToFirst returns false when no row matches, and that produces the failure message.
		assertTrue("capture not recorded", capturas.moveToFirst());
		assertEquals("C001", capturas.getString(0));
		capturas.close();
		GridView grade = fotos.findViewById(R.id.FrmClienteSelecionadoTirarFoto_gridView);
		assertEquals(1, grade.getAdapter().getCount());
		// The cell is built directly from the adapter so that its container view can be clicked.
		View foto = grade.getAdapter().getView(0, null, grade);
		FrmClienteSelecionadoFotoItem item = Telas.abrir(fotos, () -> foto.findViewById(R.id.FrmClienteSelecionadoFotoItem_llytContainer).performClick(), FrmClienteSelecionadoFotoItem.class);
		assertEquals("Fotografia", Telas.titulo(item));
		// Relatórios is opened from the same client screen, after the photo screens.
		assertEquals("Relatórios", Telas.titulo(opcao(cliente, "Relatórios", FrmRelatorio.class)));
	}

	@Test
	public void aBaixaDeUmTituloApareceNasBaixasDoClienteENaSuaVisualizacao() throws Exception {
		// HabilitaBaixaTitulo set to 1 is what lets the title screen offer the settlement entry.
		FrmPrincipal principal = FrmPrincipalTest.iniciar("000|HabilitaBaixaTitulo|1\n");
		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		FrmClienteSelecionado cliente = Telas.abrir(principal, () -> clientes.performItemClick(null, 0, 0), FrmClienteSelecionado.class);
		FrmClienteVisualizarTitulos titulos = opcao(cliente, "Pesquisar Títulos", FrmClienteVisualizarTitulos.class);
		ListView listTitulos = titulos.findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos);
		FrmVisualizarTitulo titulo = Telas.abrir(titulos, () -> listTitulos.performItemClick(null, 0, 0), FrmVisualizarTitulo.class);

		// The settlement screen is reached from the detail of the first title.
		FrmBaixaTitulo baixa = Telas.abrir(titulo, () -> titulo.findViewById(R.id.FrmVisualizarTitulo_llytRegistrarBaixa).performClick(), FrmBaixaTitulo.class);
		((RadioButton) baixa.findViewById(R.id.FrmBaixaTitulo_rdTipoBaixaTotal)).setChecked(true);
		// This tap opens a chooser dialog, and its first item is taken as the form of payment,
		// which the view later shows as DINHEIRO.
		baixa.findViewById(R.id.FrmBaixaTitulo_llytFormaRecebimento).performClick();
		Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		((EditText) baixa.findViewById(R.id.FrmBaixaTitulo_textValorBaixa)).setText("100,50");
		// The screen finishes only when saving succeeds, so isFinishing confirms the settlement
		// was stored.
		baixa.findViewById(R.id.FrmBaixaTitulo_btnSalvar).performClick();
		assertTrue(baixa.isFinishing());

		// Back to the menu, the client again: it now lists its settlements.
		FrmClienteSelecionado deNovo = Telas.abrir(principal, () -> clientes.performItemClick(null, 0, 0), FrmClienteSelecionado.class);
		// The client screen is opened again so that its list reflects the new settlement.
		FrmPesquisaBaixaTitulosCliente baixas = opcao(deNovo, "Pesquisar Baixa de Títulos", FrmPesquisaBaixaTitulosCliente.class);
		assertTrue(Telas.texto(baixas).contains("BAIXA TOTAL"));
		ListView listBaixas = baixas.findViewById(R.id.FrmPesquisaBaixaTitulosCliente_listBaixas);
		// The row is built from the adapter so that it can be clicked without a layout pass.
		View linha = listBaixas.getAdapter().getView(0, null, listBaixas);
		FrmVisualizarBaixaTitulo visualizar = Telas.abrir(baixas, () -> {
			// Clicking the row shows a menu of actions, and Telas.acao picks the one titled
			// Visualizar.
			linha.performClick();
			Telas.acao("Visualizar");
		}, FrmVisualizarBaixaTitulo.class);
		String texto = Telas.texto(visualizar);
		// Passing the text as the message shows the whole screen when either part is missing.
		assertTrue(texto, texto.contains("100,50") && texto.contains("DINHEIRO"));

		// Utilitários lists it among the settlements of every client.
		FrmUtilitarios util = Telas.abrir(principal, () -> principal.findViewById(R.id.FrmPrincipal_btnUtilitarios).performClick(), FrmUtilitarios.class);
		// FrmUtilitariosTest.entrada opens the Utilitários entry with that title.
		FrmPesquisaBaixaTitulos todas = FrmUtilitariosTest.entrada(util, "Baixa de Títulos", FrmPesquisaBaixaTitulos.class);
		// The start and end dates are both set to today, the day the settlement was saved.
		hoje(todas.findViewById(R.id.FrmPesquisaBaixaTitulos_editDataInicio));
		hoje(todas.findViewById(R.id.FrmPesquisaBaixaTitulos_editDataFim));
		((ExpandableListView) todas.findViewById(R.id.FrmPesquisaBaixaTitulos_list)).expandGroup(0);
		// A group's rows show only once it is expanded, so group 0 is expanded before the text is
		// read.
		assertTrue(Telas.texto(todas), Telas.texto(todas).contains("100,50"));
		// After switching to grouping by date, group 0 is expanded again before reading, and it
		// must now show the client's name.
		todas.findViewById(R.id.FrmPesquisaBaixaTitulos_rbPorData).performClick();
		((ExpandableListView) todas.findViewById(R.id.FrmPesquisaBaixaTitulos_list)).expandGroup(0);
		assertTrue(Telas.texto(todas), Telas.texto(todas).contains("CLIENTE TESTE LTDA"));
	}

	// The empty extras keep the data file's parameters as they are.
	@Test
	public void aNaoVendaApareceNasVisitasDoClienteENaSuaVisualizacao() throws Exception {
		FrmPrincipal principal = FrmPrincipalTest.iniciar("");
		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		FrmClienteSelecionado cliente = Telas.abrir(principal, () -> clientes.performItemClick(null, 0, 0), FrmClienteSelecionado.class);
		FrmNaoVendaVisita visita = opcao(cliente, "Não Venda/Visita", FrmNaoVendaVisita.class);
		// Checking the non-sale box comes before choosing the reason.
		visita.findViewById(R.id.FrmNaoVenda_cbNaoVenda).performClick();
		// This opens a dialog listing the reasons, and the next line picks its first entry, which
		// the view later shows as CLIENTE FECHADO.
		visita.findViewById(R.id.FrmNaoVenda_llytJustificativa).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// As with the settlement, the screen finishing shows that the visit was stored.
		visita.findViewById(R.id.FrmNaoVenda_btnSalvar).performClick();
		assertTrue(visita.isFinishing());

		FrmClienteSelecionado deNovo = Telas.abrir(principal, () -> clientes.performItemClick(null, 0, 0), FrmClienteSelecionado.class);
		FrmPesquisaVisitasCliente visitas = opcao(deNovo, "Pesquisar Não Venda/Visita", FrmPesquisaVisitasCliente.class);
		ListView listVisitas = visitas.findViewById(R.id.FrmPesquisaVisitasCliente_list);
		// Exactly one visit is listed, the one saved just above.
		assertEquals(1, listVisitas.getAdapter().getCount());
		View linha = listVisitas.getAdapter().getView(0, null, listVisitas);
		// The row click shows a menu, and Visualizar opens the detail.
		FrmVisualizarNaoVendaVisita visualizar = Telas.abrir(visitas, () -> {
			linha.performClick();
			Telas.acao("Visualizar");
		}, FrmVisualizarNaoVendaVisita.class);
		String texto = Telas.texto(visualizar);
		assertTrue(texto, texto.contains("CLIENTE FECHADO") && texto.contains("CLIENTE TESTE LTDA"));

		// Utilitários lists it among the visits of every client.
		FrmUtilitarios util = Telas.abrir(principal, () -> principal.findViewById(R.id.FrmPrincipal_btnUtilitarios).performClick(), FrmUtilitarios.class);
		FrmPesquisaVisitas todas = FrmUtilitariosTest.entrada(util, "Não Venda/Visita", FrmPesquisaVisitas.class);
		// The list is grouped by date, and its first group is expanded so its rows show up in the
		// text.
		todas.findViewById(R.id.FrmPesquisaVisitas_rbPorData).performClick();
		((ExpandableListView) todas.findViewById(R.id.FrmPesquisaVisitas_listVisitas)).expandGroup(0);
		assertTrue(Telas.texto(todas), Telas.texto(todas).contains("CLIENTE FECHADO"));

		// Today's records of the main menu's quick search hold the visit too.
		FrmPesquisaRapida rapida = Telas.abrir(principal, () -> principal.findViewById(R.id.FrmPrincipal_btnPesquisarPedidos).performClick(), FrmPesquisaRapida.class);
		// The quick search lists today's records, so the visit saved in this test has to be among
		// them.
		String hoje = Telas.texto(rapida);
		assertTrue(hoje, hoje.contains("CLIENTE TESTE LTDA"));
		ListView listRapida = rapida.findViewById(R.id.FrmPesquisaRapida_listPedidos);
		View linhaRapida = listRapida.getAdapter().getView(0, null, listRapida);
		FrmVisualizarNaoVendaVisita daRapida = Telas.abrir(rapida, () -> {
			// The click goes to the item container inside the row, which is the view that shows
			// the action menu.
			linhaRapida.findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_llytItem).performClick();
			Telas.acao("Visualizar");
		}, FrmVisualizarNaoVendaVisita.class);
		assertTrue(Telas.texto(daRapida).contains("CLIENTE FECHADO"));
	}

	/** Taps the date field and confirms the picker on today's date. */
	private static void hoje(View campo) {
		// The click opens a DatePickerDialog, and confirming it keeps its preset date.
		campo.performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's queued tasks so the picked date reaches the screen before the
		// next step.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the client's option with that title and returns the screen it opens. */
	private static <T extends Activity> T opcao(FrmClienteSelecionado cliente, String titulo, Class<T> classe) {
		// Only the options the parameters enable are added as children of this layout, so a
		// disabled option is simply not found.
		LinearLayout opcoes = cliente.findViewById(R.id.FrmClienteSelecionado_llytOpcoes);
		for (int i = 0; i < opcoes.getChildCount(); i++) {
			View v = opcoes.getChildAt(i);
			// Each row is matched on the exact text of its title view.
			if (titulo.equals(((TextView) v.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo)).getText().toString()))
				return Telas.abrir(cliente, v::performClick, classe);
		}
		// Fails the test and names the option that is missing.
		throw new AssertionError("no option " + titulo);
	}
}
