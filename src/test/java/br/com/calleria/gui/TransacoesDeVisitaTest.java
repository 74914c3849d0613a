/*
 * Acceptance tests for the visit jobs. Each test starts the app through MenuUtilitarios.iniciar
 * with parameter lines that switch features on, reaches a client through Jornada or a hub entry
 * through MenuUtilitarios.abrir, and acts on the screens as a user. It then checks the tables with
 * FrmPedidoTest.valor and the upload text with FrmPedidoTest.exportar. Screens are found with
 * Cenario.aberta, and results between screens are handed back by hand with receiveResult (in
 * voltar, escolherDestinatario and the inbox test). The GPS is driven through Robolectric's
 * location manager in gpsLe and posicao. The server the scenario starts is stopped after every
 * test.
 */
package br.com.calleria.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.cliente.FrmClienteCadastrarCoordenada;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;
import br.com.calleria.gui.cliente.FrmClienteSelecionadoFoto;
import br.com.calleria.gui.correio.FrmCorreioEntrada;
import br.com.calleria.gui.correio.FrmCorreioEntradaMensagem;
import br.com.calleria.gui.correio.FrmCorreioSaida;
import br.com.calleria.gui.correio.FrmCorreioSaidaMensagem;
import br.com.calleria.gui.pedido.FrmPedidoTest;
import br.com.calleria.gui.pesquisas.FrmPesquisaRapida;
import br.com.calleria.gui.pesquisas.FrmPesquisaTitulos;
import br.com.calleria.gui.pesquisas.FrmPesquisaVisitas;
import br.com.calleria.gui.pesquisas.Jornada;
import br.com.calleria.gui.titulo.FrmBaixaTitulo;
import br.com.calleria.gui.utilitarios.FrmNaoVendaVisita;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;
import br.com.calleria.gui.visualizar.FrmVisualizarTitulo;
import br.com.calleria.util.PathUtils;
import br.com.calleria.widget.PesquisaWidget;

/**
 * The visit jobs as the user does them, each from the screen that serves it with the data the app imported:
 * check-in and check-out with their GPS readings (Robolectric's location manager), the client's coordinate, a não
 * venda, a title settlement and an outgoing message, each saved by its screen and then written by bo.ArquivoEnvio
 * into the upload file the next connection sends (hosts.md 12.6); the incoming mail. Then the rules the screens hold:
 * mandatory reading, virtual fence and check-in photos, the checks before saving a visit, a settlement or a message.
 */
@RunWith(RobolectricTestRunner.class)
public class TransacoesDeVisitaTest {

	/**
	 * Runs after every test, even a failing one, so one test's server is never left running for
	 * the next.
	 */
	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void checkInECheckOutLeemOGpsEGravamOAtendimentoESuasPosicoesQueSaemNoArquivoDeEnvio() throws Exception {
		// Under these parameters both check-in and check-out read the GPS, so the test answers
		// each tap with gpsLe before it queries the tables.
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|HabilitaCheckInCheckOut|1\n000|GravarCoordenadaGpsCheckIn|1\n000|GravarCoordenadaGpsCheckOut|1\n");
		FrmClienteSelecionado cliente = Jornada.abrirCliente(principal);

		Jornada.tocarOpcao(cliente, "Check-in");
		gpsLe(cliente);

		BancoDeDados banco = BancoDeDados.getInstance(cliente);
		// Only an open visit has a null DATAHORA_CHECKOUT. Its number links the visit to its
		// readings through NUMERO_REFERENCIA.
		String numeroCheckIn = FrmPedidoTest.valor(banco, "SELECT NUMERO_CHECKIN FROM TB_CHECKIN WHERE CODCLIENTE = 'C001' AND DATAHORA_CHECKOUT IS NULL");
		assertNotNull("no open check-in", numeroCheckIn);
		// The stored reading is the position gpsLe simulated, with TIPO_REGISTRO 7 for the
		// check-in reading.
		assertEquals("-20.3155|-40.3128|7", FrmPedidoTest.valor(banco, "SELECT LATITUDE || '|' || LONGITUDE || '|' || TIPO_REGISTRO FROM TB_GEOLOCALIZACAO WHERE NUMERO_REFERENCIA = ?", numeroCheckIn));
		// With the visit open the client offers its transactions (and the cancelling of the check-in).
		assertNotNull(Jornada.opcao(cliente, "Não Venda/Visita"));
		// The label is matched as written, including its trailing space.
		assertNotNull(Jornada.opcao(cliente, "Cancelar Check-in "));

		// The exported text must hold the check-in line (050, number, client) after a CRLF, a
		// reading line carrying the number and type 7, and the coordinates.
		String arquivo = FrmPedidoTest.exportar(banco);
		assertTrue(arquivo, arquivo.contains("\r\n050|" + numeroCheckIn + "|C001|"));
		assertTrue(arquivo, arquivo.contains("|" + numeroCheckIn + "|7|"));
		assertTrue(arquivo, arquivo.contains("|-20.3155|-40.3128|"));

		// Check-out: confirmed, read again, the visit closes and goes once more with its end time.
		Jornada.tocarOpcao(cliente, "Check-out");
		// Check-out asks for confirmation first; the reading starts only after the positive
		// button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		gpsLe(cliente);
		// One reading of type 8, the check-out's, under the same check-in number.
		assertEquals("1", FrmPedidoTest.valor(banco, "SELECT COUNT(*) FROM TB_GEOLOCALIZACAO WHERE NUMERO_REFERENCIA = ? AND TIPO_REGISTRO = 8", numeroCheckIn));
		assertNull(FrmPedidoTest.valor(banco, "SELECT NUMERO_CHECKIN FROM TB_CHECKIN WHERE DATAHORA_CHECKOUT IS NULL"));
		// With no visit open the client offers Check-in again.
		assertNotNull(Jornada.opcao(cliente, "Check-in"));
		arquivo = FrmPedidoTest.exportar(banco);
		// With (?s) the pattern spans lines. The check-in line must now end right before a CRLF
		// with two date-times shaped dd/dd/dddd dd:dd:dd, the start and the end of the visit.
		assertTrue(arquivo, arquivo.matches("(?s).*\r\n050\\|" + numeroCheckIn + "\\|C001\\|[0-9/]{10} [0-9:]{8}\\|[0-9/]{10} [0-9:]{8}\r\n.*"));
	}

	@Test
	public void checkInComLeituraObrigatoriaRecusaGpsDesligadoESimuladoForaDaCercaPedeJustificativaECancelarApaga() throws Exception {
		// The virtual fence is switched on with TamanhoCerca 100. The 106 line gives C001 the
		// registered position the fence is measured from.
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|HabilitaCheckInCheckOut|1\n000|GravarCoordenadaGpsCheckIn|2\n000|TemCercaVirtual|1\n000|TamanhoCerca|100\n"
				+ "106|C001|-20.3155|-40.3128|2024-01-01 00:00:00\n");
		FrmClienteSelecionado cliente = Jornada.abrirCliente(principal);
		BancoDeDados banco = BancoDeDados.getInstance(cliente);
		// Permissions are granted here because this test drives the location manager itself, step
		// by step, instead of through gpsLe.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager gps = (LocationManager) cliente.getSystemService(Context.LOCATION_SERVICE);

		// With the GPS provider off, the check-in stops at the disabled-GPS message.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Jornada.tocarOpcao(cliente, "Check-in");
		assertEquals(cliente.getString(R.string.mensagemErrorGPSDesabilitado), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Jornada.tocarOpcao(cliente, "Check-in");
		// The same position as the client's, inside the fence, is still refused because it is
		// marked as mock.
		Location simulada = posicao(-20.3155, -40.3128);
		simulada.setMock(true);
		shadowOf(gps).simulateLocation(simulada);
		Cenario.seguir(cliente, 20);
		assertEquals("Localização simulada não é aceita para CHECK IN.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refusal leaves no check-in row.
		assertEquals("0", FrmPedidoTest.valor(banco, "SELECT COUNT(*) FROM TB_CHECKIN"));

		// A fresh fix (reused by the reading) about 1.1 km from the client's registered position, outside its 100 m
		// fence: no check-in without a reason.
		shadowOf(gps).simulateLocation(posicao(-20.3255, -40.3128));
		Jornada.tocarOpcao(cliente, "Check-in");
		AlertDialog justificativa = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button stays disabled until a reason is typed.
		assertFalse(justificativa.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		((EditText) justificativa.findViewById(R.id.FrmClienteSelecionado_editJustificativaCercaVirtual)).setText("PORTARIA DO CONDOMINIO");
		assertTrue(justificativa.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		justificativa.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Cenario.seguir(cliente, 20);
		String numeroCheckIn = FrmPedidoTest.valor(banco, "SELECT NUMERO_CHECKIN FROM TB_CHECKIN WHERE CODCLIENTE = 'C001'");
		assertNotNull("no check-in after the justification", numeroCheckIn);
		// Worked values: fence on (1), size 100, a distance of 0.01 degree of latitude (about 1112
		// m) that the assertion expects to divide to 11, and the typed reason.
		assertEquals("1|100|11|PORTARIA DO CONDOMINIO", FrmPedidoTest.valor(banco,
				"SELECT TEM_CERCA || '|' || TAMANHO_CERCA || '|' || (DISTANCIA_COORDENADA / 100) || '|' || JUSTIFICATIVA FROM TB_GEOLOCALIZACAO WHERE NUMERO_REFERENCIA = ? AND TIPO_REGISTRO = 7", numeroCheckIn));

		// Cancelling asks a ticked confirmation and takes the check-in away with its reading.
		Jornada.tocarOpcao(cliente, "Cancelar Check-in ");
		AlertDialog cancelar = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm button waits for the checkbox to be ticked.
		assertFalse(cancelar.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		cancelar.findViewById(R.id.FrmClienteSelecionado_chkConfirmacao).performClick();
		cancelar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Cenario.seguir(cliente, 20);
		// Both counts are 0: the check-in row and its reading are gone.
		assertEquals("0|0", FrmPedidoTest.valor(banco, "SELECT (SELECT COUNT(*) FROM TB_CHECKIN) || '|' || (SELECT COUNT(*) FROM TB_GEOLOCALIZACAO WHERE NUMERO_REFERENCIA = ?)", numeroCheckIn));
		assertNotNull(Jornada.opcao(cliente, "Check-in"));
	}

	@Test
	public void checkInComFotoObrigatoriaSoDeixaFazerCheckOutDepoisDaFoto() throws Exception {
		// At least one photo per check-in, at most five per client.
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|HabilitaCheckInCheckOut|1\n000|QuantidadeMinimaFotosCheckIn|1\n000|QuantidadeMaximaFotosCliente|5\n");
		FrmClienteSelecionado cliente = Jornada.abrirCliente(principal);
		BancoDeDados banco = BancoDeDados.getInstance(cliente);
		Jornada.tocarOpcao(cliente, "Check-in");
		String numeroCheckIn = FrmPedidoTest.valor(banco, "SELECT NUMERO_CHECKIN FROM TB_CHECKIN WHERE DATAHORA_CHECKOUT IS NULL");
		// The photo screen opens by itself right after the check-in. Its REGISTRO extra carries
		// the check-in number.
		FrmClienteSelecionadoFoto fotos = Cenario.aberta(FrmClienteSelecionadoFoto.class);
		assertNotNull("check-in photos not asked", fotos);
		assertEquals(numeroCheckIn, fotos.getIntent().getStringExtra("REGISTRO"));

		// Back without the photo: the check-out sends back to the photos and the visit stays open.
		voltar(fotos, cliente);
		Jornada.tocarOpcao(cliente, "Check-out");
		// A different instance proves check-out opened the photo screen again instead of closing
		// the visit.
		assertTrue("check-out did not ask the missing photo", fotos != Cenario.aberta(FrmClienteSelecionadoFoto.class));
		fotos = Cenario.aberta(FrmClienteSelecionadoFoto.class);
		assertEquals(numeroCheckIn, FrmPedidoTest.valor(banco, "SELECT NUMERO_CHECKIN FROM TB_CHECKIN WHERE DATAHORA_CHECKOUT IS NULL"));

		// The camera app writes the picture where the screen asked and answers OK.
		fotos.findViewById(R.id.FrmClienteSelecionadoTirarFoto_btnFoto).performClick();
		// The camera request asks for image capture with a content Uri as output; the Uri's last
		// segment names the file.
		org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(fotos).getNextStartedActivityForResult();
		shadowOf(fotos).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		android.net.Uri destino = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		assertEquals("content", destino.getScheme());
		// The file goes into PathUtils' capture folder under that last segment. A 40 by 30 bitmap
		// compressed at quality 90 gives a real JPEG.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(PathUtils.getPastaArquivosCaptura() + destino.getLastPathSegment())) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(fotos).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		Cenario.seguir(fotos, 20);
		// One capture row, with both REGISTRO and NUMERO_CHECKIN set to the check-in number.
		assertEquals("1", FrmPedidoTest.valor(banco, "SELECT COUNT(*) FROM TB_CAPTURAS WHERE REGISTRO = ? AND NUMERO_CHECKIN = ?", numeroCheckIn, numeroCheckIn));

		voltar(fotos, cliente);
		Jornada.tocarOpcao(cliente, "Check-out");
		// With the photo taken, check-out reaches its confirmation and the visit closes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Cenario.seguir(cliente, 20);
		assertNull(FrmPedidoTest.valor(banco, "SELECT NUMERO_CHECKIN FROM TB_CHECKIN WHERE DATAHORA_CHECKOUT IS NULL"));
	}

	@Test
	public void coordenadaDoClienteLidaNoGpsEGravadaSaiNoArquivoDeEnvio() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|CadastrarCoordenadaGpsCliente|2\n");
		FrmClienteSelecionado cliente = Jornada.abrirCliente(principal);
		Jornada.tocarOpcao(cliente, "Cadastrar Coordenada do GPS");
		FrmClienteCadastrarCoordenada coordenada = Cenario.aberta(FrmClienteCadastrarCoordenada.class);
		assertNotNull("coordinate screen not opened", coordenada);
		// Gravar stays disabled until a reading arrives.
		assertFalse(coordenada.findViewById(R.id.FrmClienteCadastrarCoordenada_btnGravar).isEnabled());
		gpsLe(coordenada);
		coordenada.findViewById(R.id.FrmClienteCadastrarCoordenada_btnGravar).performClick();
		// Gravar closes the screen. voltar then hands its result to the client screen, which
		// rebuilds its options.
		assertTrue("coordinate screen not closed", coordenada.isFinishing());
		voltar(coordenada, cliente);
		// The client now has its position: the option leaves the list.
		assertNull(Jornada.opcao(cliente, "Cadastrar Coordenada do GPS"));

		BancoDeDados banco = BancoDeDados.getInstance(cliente);
		// ENVIAR = 1 marks the coordinate for the upload file.
		String numero = FrmPedidoTest.valor(banco, "SELECT NUMERO_GEOLOCALIZACAO FROM TB_CADASTRO_GEOLOCALIZACAO WHERE CODCLIENTE = 'C001' AND ENVIAR = 1");
		assertNotNull("coordinate not saved", numero);
		String arquivo = FrmPedidoTest.exportar(banco);
		// The 040 line carries number, client, a date-time, then latitude and longitude.
		assertTrue(arquivo, arquivo.matches("(?s).*\r\n040\\|" + numero + "\\|C001\\|[0-9/]{10} [0-9:]{8}\\|-20.3155\\|-40.3128\\|.*"));
	}

	@Test
	public void naoVendaGravaAVisitaComAJustificativaQueSaiNoArquivoDeEnvio() throws Exception {
		// With this parameter the não venda tap starts a GPS reading, so gpsLe follows the tap.
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|GravarCoordenadaGpsNaoVendaVisita|1\n");
		FrmClienteSelecionado cliente = Jornada.abrirCliente(principal);

		Jornada.tocarOpcao(cliente, "Não Venda/Visita");
		gpsLe(cliente);
		FrmNaoVendaVisita tela = Cenario.aberta(FrmNaoVendaVisita.class);
		assertNotNull("FrmNaoVendaVisita not opened", tela);
		// The code shown on the form keys the later query and the export line.
		String codVisita = ((TextView) tela.findViewById(R.id.FrmNaoVenda_textIdentificacao)).getText().toString();
		tela.findViewById(R.id.FrmNaoVenda_cbNaoVenda).performClick();
		tela.findViewById(R.id.FrmNaoVenda_llytJustificativa).performClick();
		AlertDialog justificativas = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the list is J1, CLIENTE FECHADO, as the row check below shows.
		justificativas.getListView().performItemClick(null, 0, 0);
		((EditText) tela.findViewById(R.id.FrmNaoVenda_editObservacoes)).setText("FECHADO|VOLTAR\nAMANHA");
		tela.findViewById(R.id.FrmNaoVenda_btnSalvar).performClick();
		assertTrue("visit form not closed", tela.isFinishing());

		BancoDeDados banco = BancoDeDados.getInstance(tela);
		// TIPO 0 means não venda. The observation is stored changed: the pipe, the export's field
		// separator, becomes a slash, and the line break becomes a space.
		assertEquals("C001|0|J1|CLIENTE FECHADO|FECHADO/VOLTAR AMANHA|1",
				FrmPedidoTest.valor(banco, "SELECT CODCLIENTE || '|' || TIPO || '|' || CODJUSTIFICATIVA || '|' || JUSTIFICATIVA || '|' || OBSERVACOES || '|' || ENVIAR FROM TB_VISITAS WHERE CODVISITA = ?", codVisita));

		String arquivo = FrmPedidoTest.exportar(banco);
		assertTrue(arquivo, arquivo.contains("\r\n010|" + codVisita + "|C001|0|J1|FECHADO/VOLTAR AMANHA|"));
		// The position read before the form opened goes with the visit (longitude, latitude at start and end).
		assertTrue(arquivo, arquivo.contains("|-40.3128|-20.3155|-40.3128|-20.3155|"));
		// After the export the visit's STATUS reads 1.
		assertEquals("1", FrmPedidoTest.valor(banco, "SELECT STATUS FROM TB_VISITAS WHERE CODVISITA = ?", codVisita));
	}

	@Test
	public void naoVendaExigeTipoEJustificativaDoTipoEAAlteracaoRegravaAMesmaVisita() throws Exception {
		// This adds justification J2, SEM LIMITE, which the form offers only for não visita (TIPO
		// 1).
		FrmPrincipal principal = MenuUtilitarios.iniciar("013|J2|SEM LIMITE|1\n");
		FrmClienteSelecionado cliente = Jornada.abrirCliente(principal);
		Jornada.tocarOpcao(cliente, "Não Venda/Visita");
		FrmNaoVendaVisita tela = Cenario.aberta(FrmNaoVendaVisita.class);
		String codVisita = ((TextView) tela.findViewById(R.id.FrmNaoVenda_textIdentificacao)).getText().toString();

		// With nothing chosen, the missing type is the first error reported.
		salvarVisitaRecusada(tela, R.string.mensagemErrorTipoNaoSelecionado);
		// The justification list waits for the type.
		tela.findViewById(R.id.FrmNaoVenda_llytJustificativa).performClick();
		// The justification list refuses to open before a type is chosen.
		assertEquals(tela.getString(R.string.mensagemErrorTipoNaoVendaNaoSelecionado), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		tela.findViewById(R.id.FrmNaoVenda_cbNaoVenda).performClick();
		salvarVisitaRecusada(tela, R.string.mensagemErrorJustificativaNaoSelecionada);
		escolherJustificativa(tela, "CLIENTE FECHADO");
		// Switching to não visita drops the não venda justification; only the não visita ones are offered.
		tela.findViewById(R.id.FrmNaoVenda_cbNaoVisita).performClick();
		// The two checkboxes exclude each other, and the justification text returns to its
		// default.
		assertFalse(((android.widget.CheckBox) tela.findViewById(R.id.FrmNaoVenda_cbNaoVenda)).isChecked());
		assertEquals(tela.getString(R.string.textPadraoJustificativa), ((TextView) tela.findViewById(R.id.FrmNaoVenda_textJustificativa)).getText().toString());
		salvarVisitaRecusada(tela, R.string.mensagemErrorJustificativaNaoSelecionada);
		escolherJustificativa(tela, "SEM LIMITE");
		tela.findViewById(R.id.FrmNaoVenda_btnSalvar).performClick();
		assertTrue("visit form not closed", tela.isFinishing());
		BancoDeDados banco = BancoDeDados.getInstance(tela);
		// TIPO 1 is não visita, with J2.
		assertEquals("1|J2", FrmPedidoTest.valor(banco, "SELECT TIPO || '|' || CODJUSTIFICATIVA FROM TB_VISITAS WHERE CODVISITA = ?", codVisita));

		// The visit search of Utilitários lists it under its client; Alterar shows it and rewrites it under its own code.
		FrmPesquisaVisitas busca = (FrmPesquisaVisitas) MenuUtilitarios.abrir(principal, "Não Venda/Visita");
		ExpandableListView lista = busca.findViewById(R.id.FrmPesquisaVisitas_listVisitas);
		// One group, the client, holding the single visit.
		assertEquals(1, lista.getExpandableListAdapter().getGroupCount());
		lista.expandGroup(0);
		// The child view is built by the adapter and clicked, which brings up the action popup.
		lista.getExpandableListAdapter().getChildView(0, 0, true, null, lista).performClick();
		Jornada.tocarAcao(busca, "Alterar");
		tela = Cenario.aberta(FrmNaoVendaVisita.class);
		assertEquals(codVisita, ((TextView) tela.findViewById(R.id.FrmNaoVenda_textIdentificacao)).getText().toString());
		assertTrue(((android.widget.CheckBox) tela.findViewById(R.id.FrmNaoVenda_cbNaoVisita)).isChecked());
		assertEquals("SEM LIMITE", ((TextView) tela.findViewById(R.id.FrmNaoVenda_textJustificativa)).getText().toString());
		tela.findViewById(R.id.FrmNaoVenda_cbNaoVenda).performClick();
		escolherJustificativa(tela, "CLIENTE FECHADO");
		tela.findViewById(R.id.FrmNaoVenda_btnSalvar).performClick();
		assertTrue("edited visit form not closed", tela.isFinishing());
		// Still one row: Alterar rewrote the same CODVISITA instead of adding another.
		assertEquals("1", FrmPedidoTest.valor(banco, "SELECT COUNT(*) FROM TB_VISITAS"));
		assertEquals("0|J1", FrmPedidoTest.valor(banco, "SELECT TIPO || '|' || CODJUSTIFICATIVA FROM TB_VISITAS WHERE CODVISITA = ?", codVisita));
	}

	@Test
	public void excluirUmaVisitaNaPesquisaRapidaApagaAVisitaDaLinhaTocada() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("");
		// Two visits for the same client; their codes let the test tell the rows apart.
		String primeira = naoVenda(principal), segunda = naoVenda(principal);

		principal.findViewById(R.id.FrmPrincipal_btnPesquisarPedidos).performClick();
		Cenario.seguir(principal, 30);
		FrmPesquisaRapida rapida = Cenario.aberta(FrmPesquisaRapida.class);
		ListView lista = rapida.findViewById(R.id.FrmPesquisaRapida_listPedidos);
		assertEquals(2, lista.getAdapter().getCount());
		// The user taps the row of the second visit and deletes it.
		int tocada = segunda.equals(((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_textNumeroPedido)).getText().toString()) ? 0 : 1;
		// The tap goes to the row's container, the view that opens the action popup.
		lista.getAdapter().getView(tocada, null, lista).findViewById(R.id.FrmPesquisaRapida_listPedidos_Item_llytItem).performClick();
		// The list draws the other row while the action popup is up.
		lista.getAdapter().getView(1 - tocada, null, lista);
		Jornada.tocarAcao(rapida, "Excluir");
		// Excluir asks for confirmation; the positive answer deletes the visit.
		Jornada.responder(rapida, android.content.DialogInterface.BUTTON_POSITIVE);

		BancoDeDados banco = BancoDeDados.getInstance(rapida);
		// GROUP_CONCAT over the one remaining row gives just the first code.
		assertEquals(primeira, FrmPedidoTest.valor(banco, "SELECT GROUP_CONCAT(CODVISITA) FROM TB_VISITAS"));
	}

	@Test
	public void baixaDeTituloGravaOsValoresQueSaemNoArquivoDeEnvio() throws Exception {
		// This parameter makes the title view offer "Registrar Baixa", which abrirBaixa checks is
		// visible.
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|HabilitaBaixaTitulo|1\n");
		FrmPesquisaTitulos titulos = (FrmPesquisaTitulos) MenuUtilitarios.abrir(principal, "Títulos");
		assertNotNull("FrmPesquisaTitulos not opened", titulos);
		FrmBaixaTitulo baixa = abrirBaixa(titulos);

		// The number shown on the form keys the settlement row and its export line.
		String numeroBaixa = ((TextView) baixa.findViewById(R.id.FrmBaixaTitulo_textNumeroBaixa)).getText().toString();
		// Item 0 of the form-of-payment list is DINHEIRO, as the stored row shows.
		baixa.findViewById(R.id.FrmBaixaTitulo_rdTipoBaixaTotal).performClick();
		baixa.findViewById(R.id.FrmBaixaTitulo_llytFormaRecebimento).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		((EditText) baixa.findViewById(R.id.FrmBaixaTitulo_textJuros)).setText("2,50");
		((EditText) baixa.findViewById(R.id.FrmBaixaTitulo_textDescontos)).setText("1");
		((EditText) baixa.findViewById(R.id.FrmBaixaTitulo_textValorBaixa)).setText("102,00");
		baixa.findViewById(R.id.FrmBaixaTitulo_btnSalvar).performClick();
		assertTrue("settlement form not closed", baixa.isFinishing());

		BancoDeDados banco = BancoDeDados.getInstance(baixa);
		// VALOR_BAIXA cast to REAL prints 102.0; ENVIAR 1 queues it for upload.
		assertEquals("T1|C001|DINHEIRO|102.0|1",
				FrmPedidoTest.valor(banco, "SELECT CODTITULO || '|' || CODCLIENTE || '|' || FORMA_RECEBIMENTO || '|' || CAST(VALOR_BAIXA AS REAL) || '|' || ENVIAR FROM TB_TITULOS_BAIXADOS WHERE NUMERO_BAIXA = ?", numeroBaixa));

		String arquivo = FrmPedidoTest.exportar(banco);
		// Worked amount: 100,50 updated value + 2,50 interest − 1,00 discount = 102,00. The
		// charges left empty are written as 0,00, and the typed 1 as 1,00.
		assertTrue(arquivo, arquivo.contains("\r\n011|" + numeroBaixa + "|T1|42|C001|2,50|0,00|0,00|1,00|102,00|DINHEIRO|"));

		// Alterar (as the settlements search opens it) shows the saved values and sends the settlement again.
		Cenario.abrir(new Intent(baixa, FrmBaixaTitulo.class).putExtra("CODCLIENTE", "C001").putExtra("CODTITULO", "T1")
				.putExtra("NUMERO_BAIXA", numeroBaixa).putExtra("ALTERACAO", true));
		// Opened with ALTERACAO and NUMERO_BAIXA, the form loads the saved row.
		FrmBaixaTitulo alterar = Cenario.aberta(FrmBaixaTitulo.class);
		assertEquals("2,50|1,00|102,00|DINHEIRO", ((TextView) alterar.findViewById(R.id.FrmBaixaTitulo_textJuros)).getText() + "|"
				+ ((TextView) alterar.findViewById(R.id.FrmBaixaTitulo_textDescontos)).getText() + "|" + ((TextView) alterar.findViewById(R.id.FrmBaixaTitulo_textValorBaixa)).getText()
				+ "|" + ((TextView) alterar.findViewById(R.id.FrmBaixaTitulo_textFormaRecebimento)).getText());
		((EditText) alterar.findViewById(R.id.FrmBaixaTitulo_textValorBaixa)).setText("1103,00");
		alterar.findViewById(R.id.FrmBaixaTitulo_btnSalvar).performClick();
		assertTrue("edited settlement not saved", alterar.isFinishing());
		// One row only, now 1103.0, with ENVIAR back at 1 and STATUS 0.
		assertEquals("1|1103.0|1|0", FrmPedidoTest.valor(banco, "SELECT COUNT(*) || '|' || MAX(CAST(VALOR_BAIXA AS REAL)) || '|' || MAX(ENVIAR) || '|' || MAX(STATUS) FROM TB_TITULOS_BAIXADOS"));
		// The export line carries the same number with the new amount.
		assertTrue(FrmPedidoTest.exportar(banco).contains("\r\n011|" + numeroBaixa + "|T1|42|C001|2,50|0,00|0,00|1,00|1103,00|DINHEIRO|"));
	}

	@Test
	public void baixaDeTituloRecusaValoresForaDaRegraEOTituloPagoPorInteiroNaoOfereceOutraBaixa() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|HabilitaBaixaTitulo|1\n");
		FrmPesquisaTitulos titulos = (FrmPesquisaTitulos) MenuUtilitarios.abrir(principal, "Títulos");
		FrmBaixaTitulo baixa = abrirBaixa(titulos);
		BancoDeDados banco = BancoDeDados.getInstance(baixa);

		// The checks run in a fixed order: settlement type, form of payment, amount, fine, charges
		// against the amount, and the discount. Each refusal is shown by its dialog before the
		// next field is filled.
		salvarRecusado(baixa, R.string.mensagemErrorFrmBaixaTituloValorInvalidoTipoRecebimento);
		baixa.findViewById(R.id.FrmBaixaTitulo_rdTipoBaixaParcial).performClick();
		salvarRecusado(baixa, R.string.mensagemErrorFrmBaixaTituloValorInvalidoFormaRecebimento);
		baixa.findViewById(R.id.FrmBaixaTitulo_llytFormaRecebimento).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		salvarRecusado(baixa, R.string.mensagemErrorFrmBaixaTituloValorInvalidoValorBaixa);
		((EditText) baixa.findViewById(R.id.FrmBaixaTitulo_textMulta)).setText("1x");
		((EditText) baixa.findViewById(R.id.FrmBaixaTitulo_textValorBaixa)).setText("5");
		// "1x" is not a number, so the fine is refused even though an amount is set.
		salvarRecusado(baixa, R.string.mensagemErrorFrmBaixaTituloValorInvalidoMulta);
		// Interest, fine and additions above the amount paid, and a discount above the title's updated value (100.50).
		((EditText) baixa.findViewById(R.id.FrmBaixaTitulo_textMulta)).setText("3");
		((EditText) baixa.findViewById(R.id.FrmBaixaTitulo_textAcrescimos)).setText("2,01");
		// Worked: fine 3 + additions 2,01 = 5,01, above the 5 paid, so it is refused. With
		// additions of 2 the charges total 5,00 and the next check is reached.
		salvarRecusado(baixa, R.string.mensagemErrorFrmBaixaTituloValorBaixaAbaixoEncargos);
		((EditText) baixa.findViewById(R.id.FrmBaixaTitulo_textAcrescimos)).setText("2");
		((EditText) baixa.findViewById(R.id.FrmBaixaTitulo_textDescontos)).setText("100,51");
		// 100,51 exceeds the title's 100,50.
		salvarRecusado(baixa, R.string.mensagemErrorFrmBaixaTituloValorDescontoAcimaDoPermitido);
		assertEquals("0", FrmPedidoTest.valor(banco, "SELECT COUNT(*) FROM TB_TITULOS_BAIXADOS"));

		// A partial settlement keeps the title open to another; a total one closes it.
		((EditText) baixa.findViewById(R.id.FrmBaixaTitulo_textDescontos)).setText("");
		// Saved as a partial settlement of 5 in CHEQUE.
		baixa.findViewById(R.id.FrmBaixaTitulo_btnSalvar).performClick();
		assertTrue("partial settlement not saved", baixa.isFinishing());
		assertEquals("0|CHEQUE|5.0", FrmPedidoTest.valor(banco, "SELECT TIPO_BAIXA || '|' || FORMA_RECEBIMENTO || '|' || CAST(VALOR_BAIXA AS REAL) FROM TB_TITULOS_BAIXADOS"));
		// The title stays open. A total settlement pays the remaining 100,50 − 5 = 95,50 in
		// DINHEIRO.
		baixa = abrirBaixa(titulos);
		baixa.findViewById(R.id.FrmBaixaTitulo_rdTipoBaixaTotal).performClick();
		baixa.findViewById(R.id.FrmBaixaTitulo_llytFormaRecebimento).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		((EditText) baixa.findViewById(R.id.FrmBaixaTitulo_textValorBaixa)).setText("95,50");
		baixa.findViewById(R.id.FrmBaixaTitulo_btnSalvar).performClick();
		assertTrue("total settlement not saved", baixa.isFinishing());
		// onChildClick with group 0 and child 0 reopens the title view, whose Registrar Baixa
		// container is now GONE.
		titulos.onChildClick(null, null, 0, 0, 0);
		Cenario.seguir(titulos, 20);
		assertEquals(View.GONE, Cenario.aberta(FrmVisualizarTitulo.class).findViewById(R.id.FrmVisualizarTitulo_llytRegistrarBaixaContainer).getVisibility());
	}

	@Test
	public void mensagemDeSaidaGravadaSaiNoArquivoDeEnvio() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("");
		FrmCorreioSaida saida = (FrmCorreioSaida) MenuUtilitarios.abrir(principal, "Saída");
		assertNotNull("FrmCorreioSaida not opened", saida);
		saida.findViewById(R.id.FrmCorreioSaida_btnNova).performClick();
		Cenario.seguir(saida, 20);
		FrmCorreioSaidaMensagem mensagem = Cenario.aberta(FrmCorreioSaidaMensagem.class);
		assertNotNull("FrmCorreioSaidaMensagem not opened", mensagem);

		// A recipient is picked before saving. The pipe in the typed text comes out as a slash in
		// the export.
		escolherDestinatario(mensagem);
		((EditText) mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_editMensagem)).setText("PEDIDO|URGENTE");
		mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_btnSalvar).performClick();
		assertTrue("message form not closed", mensagem.isFinishing());

		BancoDeDados banco = BancoDeDados.getInstance(mensagem);
		String codMensagem = FrmPedidoTest.valor(banco, "SELECT CODMENSAGEM FROM TB_CORREIO_SAIDA WHERE ENVIAR = 1");
		assertNotNull("message not saved", codMensagem);

		String arquivo = FrmPedidoTest.exportar(banco);
		// The 020 line carries the message code and recipient D1, the code shown as SUPERVISOR.
		assertTrue(arquivo, arquivo.contains("\r\n020|" + codMensagem + "|D1|"));
		// The text closes the line, right before CRLF.
		assertTrue(arquivo, arquivo.contains("|42|PEDIDO/URGENTE\r\n"));
	}

	@Test
	public void mensagemExigeTextoEDestinatarioAlterarRegravaAMesmaEAEntregueSoSeVe() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("");
		FrmCorreioSaida saida = (FrmCorreioSaida) MenuUtilitarios.abrir(principal, "Saída");
		saida.findViewById(R.id.FrmCorreioSaida_btnNova).performClick();
		Cenario.seguir(saida, 20);
		FrmCorreioSaidaMensagem mensagem = Cenario.aberta(FrmCorreioSaidaMensagem.class);
		// Saving empty reports the missing text first, then the missing recipient.
		mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_btnSalvar).performClick();
		assertEquals("\u00c9 preciso digitar algum texto para salvar a mensagem!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_editMensagem)).setText("PRIMEIRA");
		mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_btnSalvar).performClick();
		assertEquals("\u00c9 preciso selecionar o destinat\u00e1rio para salvar a mensagem!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused save leaves the form open.
		assertFalse(mensagem.isFinishing());
		escolherDestinatario(mensagem);
		mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_btnSalvar).performClick();
		BancoDeDados banco = BancoDeDados.getInstance(mensagem);
		String codMensagem = FrmPedidoTest.valor(banco, "SELECT CODMENSAGEM FROM TB_CORREIO_SAIDA");

		// Alterar from the outbox opens the message and saves it again under its code.
		saida = (FrmCorreioSaida) MenuUtilitarios.abrir(principal, "Saída");
		acaoDaMensagem(saida, "Alterar");
		mensagem = Cenario.aberta(FrmCorreioSaidaMensagem.class);
		assertEquals("PRIMEIRA", ((EditText) mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_editMensagem)).getText().toString());
		assertEquals("SUPERVISOR", ((TextView) mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_textDestinatario)).getText().toString());
		((EditText) mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_editMensagem)).setText("SEGUNDA");
		mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_btnSalvar).performClick();
		assertTrue(mensagem.isFinishing());
		assertEquals("1|SEGUNDA|D1", FrmPedidoTest.valor(banco, "SELECT COUNT(*) || '|' || MAX(MENSAGEM) || '|' || MAX(CODDESTINATARIO) FROM TB_CORREIO_SAIDA WHERE CODMENSAGEM = ?", codMensagem));

		// Once the server confirms it (return 020) the message can only be seen.
		br.com.calleria.bo.CorreioSaida.marcarComoEntregue(codMensagem, banco, "LIDA");
		saida = (FrmCorreioSaida) MenuUtilitarios.abrir(principal, "Saída");
		acaoDaMensagem(saida, "Visualizar");
		mensagem = Cenario.aberta(FrmCorreioSaidaMensagem.class);
		// Save is disabled and the block with the return observations shows.
		assertFalse(mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_btnSalvar).isEnabled());
		assertEquals(View.VISIBLE, mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_llytObservacoesRetorno).getVisibility());
	}

	@Test
	public void correioDeEntradaAbreNaPartidaSoDeixaSairDepoisDeLidoELerMarcaAMensagem() throws Exception {
		// Nothing is tapped: the inbox opens at start because the base data holds one unread
		// message, M1.
		MenuUtilitarios.iniciar("");
		FrmCorreioEntrada entrada = Cenario.aberta(FrmCorreioEntrada.class);
		assertNotNull("inbox not opened at start with unread mail", entrada);
		TextView situacao = entrada.findViewById(R.id.FrmCorreioEntrada_textStatusMensagens);
		assertEquals("1 Mensagens, 1 não lidas", situacao.getText().toString());
		// Back is consumed (true) and, with unread mail, shows the warning with the count 1.
		assertTrue(entrada.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(entrada.getString(R.string.mensagemAtencaoHaMensagensNaoLidas, 1), shadowOf(aviso).getMessage().toString());

		ListView lista = entrada.findViewById(R.id.FrmCorreioEntrada_listMensagens);
		tocarAcao(entrada, lista, "Visualizar");
		FrmCorreioEntradaMensagem mensagem = Cenario.aberta(FrmCorreioEntradaMensagem.class);
		assertNotNull("message not opened", mensagem);
		assertEquals("BEM-VINDO", ((TextView) mensagem.findViewById(R.id.FrmCorreioEntradaMensagem_textMensagem)).getText().toString());
		BancoDeDados banco = BancoDeDados.getInstance(mensagem);
		// Viewing marks the message read: LIDA 1 and a read time.
		assertEquals("1", FrmPedidoTest.valor(banco, "SELECT LIDA FROM TB_CORREIO_ENTRADA WHERE CODMENSAGEM = 'M1' AND DATAHORA_LIDA IS NOT NULL"));

		// The result is handed back by hand, and the inbox recounts its unread messages.
		shadowOf(entrada).receiveResult(new Intent(entrada, FrmCorreioEntradaMensagem.class), shadowOf(mensagem).getResultCode(), shadowOf(mensagem).getResultIntent());
		assertEquals("1 Mensagens, 0 não lidas", situacao.getText().toString());
		entrada.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The latest dialog is still the old warning, so this Back showed no new warning.
		assertTrue("warned again with all mail read", aviso == ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Taps the first row of the list and the action of that title in the menu it pops up. */
	private static void tocarAcao(Activity tela, ListView lista, String acao) {
		// populateItems lays out the rows so that getChildAt(0) exists for the item click.
		shadowOf(lista).populateItems();
		lista.performItemClick(lista.getChildAt(0), 0, lista.getAdapter().getItemId(0));
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View item = comTexto(menu, acao);
		assertNotNull("no action '" + acao + "'", item);
		((View) item.getParent()).performClick();
		// Lets the screen the action opened start before the caller looks for it.
		Cenario.seguir(tela, 20);
	}

	/** Taps the first message of the outbox and the action of that title in the menu it pops up. */
	private static void acaoDaMensagem(FrmCorreioSaida saida, String acao) {
		tocarAcao(saida, saida.findViewById(R.id.FrmCorreioSaida_listMensagens), acao);
	}

	/**
	 * Depth-first; returns the first text view whose whole text equals the given one, or null.
	 */
	private static View comTexto(View view, String texto) {
		if (view instanceof TextView && texto.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View achado = comTexto(((android.view.ViewGroup) view).getChildAt(i), texto);
				if (achado != null)
					return achado;
			}
		return null;
	}

	/** The recipient is picked on the selection screen the message form opens for a result. */
	private static void escolherDestinatario(FrmCorreioSaidaMensagem mensagem) {
		// The recipient area opens PesquisaWidget; the follow-up lets it start.
		mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_llytDestinatarios).performClick();
		Cenario.seguir(mensagem, 20);
		PesquisaWidget selecao = Cenario.aberta(PesquisaWidget.class);
		assertNotNull("recipient selection not opened", selecao);
		ListView destinatarios = selecao.findViewById(R.id.WidgetPesquisar_listClientes);
		destinatarios.getAdapter().getView(0, null, destinatarios).findViewById(R.id.WidgetPesquisarItem_listItemLlyContainer).performClick();
		// The selection's result is handed to the message form by hand, which fills the recipient.
		shadowOf(mensagem).receiveResult(new Intent(mensagem, PesquisaWidget.class), shadowOf(selecao).getResultCode(), shadowOf(selecao).getResultIntent());
		assertEquals("SUPERVISOR", ((TextView) mensagem.findViewById(R.id.FrmCorreioSaidaMensagem_textDestinatario)).getText().toString());
	}

	/** From the titles search, the first title, its view and "Registrar Baixa", as the user settles a title. */
	public static FrmBaixaTitulo abrirBaixa(FrmPesquisaTitulos titulos) {
		// onChildClick is called with null views for group 0, child 0, the client's first title.
		titulos.onChildClick(null, null, 0, 0, 0);
		Cenario.seguir(titulos, 20);
		FrmVisualizarTitulo visualizar = Cenario.aberta(FrmVisualizarTitulo.class);
		assertNotNull("FrmVisualizarTitulo not opened", visualizar);
		// Fails early when settlements are not offered for this title.
		assertEquals(View.VISIBLE, visualizar.findViewById(R.id.FrmVisualizarTitulo_llytRegistrarBaixaContainer).getVisibility());
		visualizar.findViewById(R.id.FrmVisualizarTitulo_llytRegistrarBaixa).performClick();
		Cenario.seguir(visualizar, 20);
		FrmBaixaTitulo baixa = Cenario.aberta(FrmBaixaTitulo.class);
		assertNotNull("FrmBaixaTitulo not opened", baixa);
		return baixa;
	}

	/**
	 * Pressing save must show exactly this message and leave the form open.
	 */
	private static void salvarVisitaRecusada(Activity tela, int mensagem) {
		tela.findViewById(R.id.FrmNaoVenda_btnSalvar).performClick();
		assertEquals(tela.getString(mensagem), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(tela.isFinishing());
	}

	/** Saves a não venda visit for the first client of the main menu; returns its code. */
	private static String naoVenda(FrmPrincipal principal) {
		// Each call opens the first client of the main menu afresh, so it can be called again for
		// a second visit.
		Jornada.tocarOpcao(Jornada.abrirCliente(principal), "Não Venda/Visita");
		FrmNaoVendaVisita tela = Cenario.aberta(FrmNaoVendaVisita.class);
		String codVisita = ((TextView) tela.findViewById(R.id.FrmNaoVenda_textIdentificacao)).getText().toString();
		tela.findViewById(R.id.FrmNaoVenda_cbNaoVenda).performClick();
		escolherJustificativa(tela, "CLIENTE FECHADO");
		tela.findViewById(R.id.FrmNaoVenda_btnSalvar).performClick();
		assertTrue("visit form not closed", tela.isFinishing());
		return codVisita;
	}

	/** Opens the justification list of the visit form and picks the one with that text (the only one of the type). */
	private static void escolherJustificativa(Activity tela, String descricao) {
		tela.findViewById(R.id.FrmNaoVenda_llytJustificativa).performClick();
		AlertDialog justificativas = (AlertDialog) ShadowDialog.getLatestDialog();
		// Exactly one justification is offered for the chosen type, so item 0 is the one named.
		assertEquals(1, justificativas.getListView().getAdapter().getCount());
		justificativas.getListView().performItemClick(null, 0, 0);
		assertEquals(descricao, ((TextView) tela.findViewById(R.id.FrmNaoVenda_textJustificativa)).getText().toString());
	}

	/**
	 * Same check as salvarVisitaRecusada, for the settlement form's save button.
	 */
	private static void salvarRecusado(Activity tela, int mensagem) {
		tela.findViewById(R.id.FrmBaixaTitulo_btnSalvar).performClick();
		assertEquals(tela.getString(mensagem), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(tela.isFinishing());
	}

	/** The user leaves the screen with Back; the screen that opened it gets its result. */
	private static void voltar(Activity tela, Activity anterior) {
		// onBackPressed finishes the screen. The Intent that started it and its result go to the
		// earlier screen through receiveResult.
		tela.onBackPressed();
		shadowOf(anterior).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
		Cenario.seguir(anterior, 20);
	}

	/** The device's GPS, on and allowed, gives its position to the reading the screen started. */
	public static void gpsLe(Activity tela) {
		// The position is C001's registered one in the fence test, so ordinary readings land at
		// the client.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager gps = (LocationManager) tela.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(gps).simulateLocation(posicao(-20.3155, -40.3128));
		Cenario.seguir(tela, 20);
	}

	private static Location posicao(double latitude, double longitude) {
		Location posicao = new Location(LocationManager.GPS_PROVIDER);
		posicao.setLatitude(latitude);
		posicao.setLongitude(longitude);
		// An accuracy of 5 metres, timed now, makes a current fix.
		posicao.setAccuracy(5);
		posicao.setTime(System.currentTimeMillis());
		return posicao;
	}
}
