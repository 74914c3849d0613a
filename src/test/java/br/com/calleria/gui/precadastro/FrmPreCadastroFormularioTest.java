/*
 * Drives the pre-registration screens end to end under Robolectric, one user journey per test.
 * Each test starts the main screen from parameter lines, and where needed from server files. It
 * opens the form through the list screen's Novo button, fills it and saves it. It then checks the
 * TB_PRECADASTRO rows, the list adapter and the lines Jornada.exportar returns. preencher always
 * ends by tapping save, so a test tells success by isFinishing and failure by a row count that
 * hasn't changed. Camera, gallery and document picks are played by reading the started intent and
 * handing a result back through receiveResult.
 */
package br.com.calleria.gui.precadastro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import java.util.List;
import java.util.Map;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.pesquisas.FrmPesquisaPreCadastro;
import br.com.calleria.gui.pesquisas.Jornada;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;
import br.com.calleria.util.PathUtils;

/** Pre-registration of a new client (K): the form opened from Utilitários, its checks, the record and its export. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the attachment preview decodes image files: Robolectric's legacy graphics can't on SDK 35
public class FrmPreCadastroFormularioTest {

	/** Pre-registration on; only the company name (first flag) is required, every field shown. */
	static final String PARAMETROS = "000|HabilitarPreCadastro|1\n000|CamposObrigatoriosPreCadastroV2|1" + "0".repeat(42) + "\n";

	/**
	 * Runs after every test, passed or failed, so the next test doesn't inherit this one's server,
	 * device database folder or FileProvider roots.
	 */
	@After
	public void parar() throws Exception {
		Cenario.pararServidor();
		Cenario.desligarPastaDoBancoDoDispositivo();
		// FileProvider keeps its roots per authority for the life of the class loader, while Robolectric gives each
		// test a new storage folder: forget this test's roots.
		Field raizes = FileProvider.class.getDeclaredField("sCache");
		// setAccessible is needed because sCache isn't public, and get(null) works because it is
		// static. If the roots stayed cached, a later test's getUriForFile would match its files
		// against roots under the old storage folder. It would then throw IllegalArgumentException
		// for files outside those roots.
		raizes.setAccessible(true);
		((Map<?, ?>) raizes.get(null)).clear();
	}

	/**
	 * Goes from the menu to the list and then to Novo, and returns the form. Each assertNotNull
	 * stops the test at the step that didn't open, instead of failing later with a
	 * NullPointerException.
	 */
	private static FrmPreCadastroFormulario abrirNovo(FrmPrincipal principal) {
		MenuUtilitarios.abrir(principal, "Pré-cadastro");
		FrmPesquisaPreCadastro lista = Cenario.aberta(FrmPesquisaPreCadastro.class);
		assertNotNull(lista);
		lista.findViewById(R.id.FrmPreCadastro_btnNovo).performClick();
		Cenario.seguir(lista, 30);
		FrmPreCadastroFormulario formulario = Cenario.aberta(FrmPreCadastroFormulario.class);
		assertNotNull(formulario);
		return formulario;
	}

	/**
	 * Types only the company name and the CNPJ, leaves every other field as it was, and taps save.
	 * The form stays open when a check fails, so the caller reads the outcome from isFinishing or
	 * from quantidade.
	 */
	private static void preencher(FrmPreCadastroFormulario f, String razao, String cnpj) {
		((EditText) f.findViewById(R.id.FrmPreCadastroFormulario_editRazaoSocial)).setText(razao);
		((EditText) f.findViewById(R.id.FrmPreCadastroFormulario_editCnpj)).setText(cnpj);
		f.findViewById(R.id.FrmPreCadastroFormulario_fabSalvar).performClick();
		Cenario.seguir(f, 10);
	}

	/**
	 * COUNT(*) always returns exactly one row, so moveToFirst succeeds and an empty table gives 0
	 * instead of an error.
	 */
	private static int quantidade() {
		Cursor c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).select("SELECT COUNT(*) FROM TB_PRECADASTRO");
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void novoPreCadastroEGravadoListadoEExportado() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar(PARAMETROS);
		FrmPreCadastroFormulario formulario = abrirNovo(principal);
		((EditText) formulario.findViewById(R.id.FrmPreCadastroFormulario_editNomeFantasia)).setText("MERCADINHO");
		// The CNPJ is typed with its mask. Its check digits are valid: the mod-11 rule gives 6 and
		// then 1, and the next test relies on that when it changes the last digit.
		preencher(formulario, "MERCADO NOVO LTDA", "11.444.777/0001-61");
		// Finishing means every check passed and the form closed itself after saving.
		assertTrue(formulario.isFinishing());

		Cursor c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication())
				.select("SELECT RAZAO_SOCIAL, NOME_FANTASIA, CNPJ_CPF, ENVIAR FROM TB_PRECADASTRO");
		assertTrue(c.moveToFirst());
		assertEquals("MERCADO NOVO LTDA", c.getString(0));
		assertEquals("MERCADINHO", c.getString(1));
		// The CNPJ is stored as the 14 digits alone, without the dots, slash and hyphen of the
		// mask.
		assertEquals("11444777000161", c.getString(2));
		// A new record starts with ENVIAR at 1, so the export picks it up; the "Não enviar" test
		// shows the opposite case.
		assertEquals(1, c.getInt(3));
		c.close();

		FrmPesquisaPreCadastro lista = Cenario.aberta(FrmPesquisaPreCadastro.class);
		Jornada.devolverResultado(lista, formulario);
		// Once the form's result reaches the list, the list holds exactly the one saved record.
		assertEquals(1, ((ListView) lista.findViewById(R.id.FrmPreCadastro_listPreCadastro)).getAdapter().getCount());

		List<String> linhas = Jornada.exportar();
		boolean exportado = false;
		for (String l : linhas)
			exportado |= l.startsWith("004|MERCADO NOVO LTDA|MERCADINHO|");
		assertTrue(linhas.toString(), exportado);
		c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).select("SELECT STATUS FROM TB_PRECADASTRO");
		assertTrue(c.moveToFirst());
		assertEquals("marked as sent by the export", 1, c.getInt(0));
		c.close();
	}

	@Test
	public void semRazaoSocialCnpjInvalidoOuDeClienteExistenteNaoGrava() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar(PARAMETROS);
		FrmPreCadastroFormulario formulario = abrirNovo(principal);

		// An empty company name puts the error text on its field and saves nothing. The form stays
		// open, so the next attempts run on the same screen.
		preencher(formulario, "", "11.444.777/0001-61");
		assertEquals("Campo obrigatório", ((EditText) formulario.findViewById(R.id.FrmPreCadastroFormulario_editRazaoSocial)).getError().toString());
		// This differs from the accepted 11.444.777/0001-61 only in its last check digit. The
		// mod-11 rule requires 1 there, so 2 fails.
		preencher(formulario, "MERCADO NOVO LTDA", "11.444.777/0001-62");
		// This number passes the mod-11 rule, with check digits 8 and 1. Its refusal shows only as
		// the open form and the row count of zero below.
		preencher(formulario, "MERCADO NOVO LTDA", "11.222.333/0001-81");

		// These two assertions cover all three attempts: if any attempt had saved, the form would
		// be finishing and the count would be 1.
		assertFalse(formulario.isFinishing());
		assertEquals(0, quantidade());
	}

	/** Online checking on: party C's check of the document, then party D's CNPJ and CEP look-ups; photos asked. */
	static final String ONLINE = PARAMETROS + "000|ModuloOnLineHabilitado|1\n000|ValidarCNPJCPFOnlinePreCadastro|1\n000|HabilitaEnviarFotosPreCadastro|1\n";

	/** Types the document in the look-up dialog the new form opens with and confirms it. */
	private static void consultar(FrmPreCadastroFormulario f, String documento) {
		// The new form opens with the look-up dialog, so the latest dialog is taken as that one.
		// After the card's Ok, the latest dialog is the look-up asked again.
		AlertDialog consulta = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) consulta.findViewById(R.id.FrmPreCadastroFormulario_editCnpjCpf)).setText(documento);
		consulta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Cenario.seguir(f, 20);
	}

	/**
	 * Reads any TextView, EditText included, as a plain String for assertEquals.
	 */
	private static String texto(FrmPreCadastroFormulario f, int id) {
		return ((TextView) f.findViewById(id)).getText().toString();
	}

	@Test
	public void consultaOnlineMostraClienteExistentePreencheCnpjECepEGravaComFoto() throws Exception {
		// After the parameters, iniciar takes pairs of a server path and the content served at
		// that path. Here they are the client check, the CNPJ look-up and the CEP look-up.
		FrmPrincipal principal = MenuUtilitarios.iniciar(ONLINE,
				"vendas/precadastro/retornarClienteSeExistir.json", Cenario.dados("precadastro/retornarClienteSeExistir.json"),
				"online/cnpj/GetDadosEmpresav3.json", Cenario.dados("precadastro/GetDadosEmpresav3.json"),
				"online/cep/GetDadosCep.json", Cenario.dados("precadastro/GetDadosCep.json"));
		FrmPreCadastroFormulario formulario = abrirNovo(principal);

		// A CNPJ the server knows as another rep's client: its card, and Ok asks again.
		consultar(formulario, "12.345.678/0001-95");
		// The card becomes the latest dialog. It shows the existing client's company name and
		// client group from the served file.
		AlertDialog cartao = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("CLIENTE DE OUTRO LTDA", ((TextView) cartao.findViewById(R.id.FrmPreCadastroClienteExistente_textRazaoSocial)).getText().toString());
		assertEquals("VENDEDOR 7", ((TextView) cartao.findViewById(R.id.FrmPreCadastroClienteExistente_textGrupoClientes)).getText().toString());
		cartao.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Cenario.seguir(formulario, 10);

		// A new CNPJ fills the form from the Receita's data; the CEP then fills the address.
		consultar(formulario, "11.444.777/0001-61");
		// The second CNPJ matches no known client, so no card appears and the look-up fills the
		// company name and city at once.
		assertEquals("MERCADO NOVO LTDA", texto(formulario, R.id.FrmPreCadastroFormulario_editRazaoSocial));
		assertEquals("VITORIA", texto(formulario, R.id.FrmPreCadastroFormulario_editCidade));
		((EditText) formulario.findViewById(R.id.FrmPreCadastroFormulario_editCep)).setText("29100000");
		formulario.findViewById(R.id.FrmPreCadastroFormulario_btnBuscarCep).performClick();
		Cenario.seguir(formulario, 20);
		// The CEP look-up overrides the city the CNPJ look-up set, from VITORIA to VILA VELHA, and
		// also fills the district.
		assertEquals("VILA VELHA", texto(formulario, R.id.FrmPreCadastroFormulario_editCidade));
		assertEquals("PRAIA DA COSTA", texto(formulario, R.id.FrmPreCadastroFormulario_editBairro));

		// Without its photo the record is not saved; the camera writes one where the form asked.
		formulario.findViewById(R.id.FrmPreCadastroFormulario_fabSalvar).performClick();
		Cenario.seguir(formulario, 20);
		// With photos asked, save refuses while no photo has been taken, and the row count stays
		// 0.
		assertEquals(0, quantidade());
		formulario.findViewById(R.id.FrmPreCadastroFormulario_fabFoto).performClick();
		// Item 0 of the source dialog is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(formulario).getNextStartedActivityForResult();
		// startActivityForResult is recorded in both of Robolectric's started-activity queues.
		// This call drains the plain queue, so a later getNextStartedActivity doesn't return the
		// camera intent.
		shadowOf(formulario).getNextStartedActivity();
		Uri destino = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", destino.getScheme());
		try (OutputStream out = new FileOutputStream(new File(PathUtils.getPastaArquivosTMP(), destino.getLastPathSegment()))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera returns no data, so the result Intent is empty and the form reads the file it
		// asked for at EXTRA_OUTPUT. The request intent is passed back so the result is matched to
		// the form's request.
		shadowOf(formulario).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		Cenario.seguir(formulario, 20);
		formulario.findViewById(R.id.FrmPreCadastroFormulario_fabSalvar).performClick();
		Cenario.seguir(formulario, 20);
		// With the photo present, the same save now succeeds and closes the form.
		assertTrue(formulario.isFinishing());

		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		// For each pre-registration, the subquery counts the capture rows whose REGISTRO is its
		// code. A count of 1 means the photo was tied to this record.
		Cursor c = banco.select("SELECT P.CNPJ_CPF, P.CIDADE, (SELECT COUNT(*) FROM TB_CAPTURAS WHERE REGISTRO = P.CODPRECADASTRO) FROM TB_PRECADASTRO P");
		assertTrue(c.moveToFirst());
		assertEquals("11444777000161", c.getString(0));
		assertEquals("VILA VELHA", c.getString(1));
		assertEquals(1, c.getInt(2));
		c.close();
		boolean exportado = false;
		for (String l : Jornada.exportar())
			exportado |= l.startsWith("004|MERCADO NOVO LTDA|MERCADINHO|AVENIDA DO MAR|");
		assertTrue(exportado);
	}

	/** The attachment fields come in the full database the server sends (formularios.sql: a required PDF; here also a required image). */
	@Test
	public void anexoObrigatorioEscolhidoEGravadoComOPreCadastro() throws Exception {
		MenuUtilitarios.iniciar(PARAMETROS);
		// receberBanco loads the full database script plus one extra INSERT: a required image
		// field with CODCAMPO '2'. It returns the main screen that abrirNovo starts from.
		FrmPreCadastroFormulario formulario = abrirNovo(Jornada.receberBanco("formularios.sql", "INSERT INTO TB_ANEXOS_CONFIG "
				+ "(TIPO_TRANSACAO, CODCAMPO, NOME, TIPO, LEGENDA, OBRIGATORIO) VALUES ('PRECADASTRO', '2', 'FACHADA', 'IMAGEM', 'Foto da fachada', '1')"));
		preencher(formulario, "MERCADO NOVO LTDA", "11.444.777/0001-61");
		// Saving with the required attachments empty shows this resource message and stores
		// nothing.
		assertEquals(formulario.getString(R.string.mensagemErrorAnexoObrigatorioPrecadastro), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, quantidade());
		// The layout holds one child per attachment field. Child 0 opens the PDF picker and child
		// 1 opens the image choice.
		LinearLayout campos = formulario.findViewById(R.id.FrmPreCadastroFormulario_llytAnexarArquivos);

		// The document picker hands back the PDF the user chose.
		campos.getChildAt(0).findViewById(R.id.FrmPreCadastroFormularioAnexos_frameImg).performClick();
		ShadowActivity.IntentForResult seletor = shadowOf(formulario).getNextStartedActivityForResult();
		shadowOf(formulario).getNextStartedActivity();
		// The PDF field's picker asks only for application/pdf.
		assertEquals("application/pdf", seletor.intent.getType());
		File pdf = new File(Files.createTempDirectory("docs").toFile(), "contrato.pdf");
		// The smallest content that starts with the PDF header and ends with the %%EOF marker. Its
		// bytes are compared with the stored copy at the end.
		Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
		shadowOf(formulario).receiveResult(seletor.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
		Cenario.seguir(formulario, 10);

		// The image field: the camera app writes its shot through the content:// address the form gives it ...
		View fachada = campos.getChildAt(1);
		ImageView preview = fachada.findViewById(R.id.FrmPreCadastroFormularioAnexos_imgAnexo);
		fachada.findViewById(R.id.FrmPreCadastroFormularioAnexos_frameImg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(formulario).getNextStartedActivityForResult();
		shadowOf(formulario).getNextStartedActivity();
		try (OutputStream out = formulario.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(formulario).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		Cenario.seguir(formulario, 10);
		// Width 40 equals the JPEG just written, so the preview decoded the captured file.
		assertEquals(40, preview.getDrawable().getIntrinsicWidth());

		// ... and the gallery, chosen instead, hands back a PNG through its content:// address: shown, then saved.
		fachada.findViewById(R.id.FrmPreCadastroFormularioAnexos_frameImg).performClick();
		// Item 1 of the same dialog is the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		seletor = shadowOf(formulario).getNextStartedActivityForResult();
		shadowOf(formulario).getNextStartedActivity();
		assertEquals("image/*", seletor.intent.getType());
		File png = new File(formulario.getCacheDir(), "fachada.png");
		try (OutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// getUriForFile accepts only files under the provider's configured roots, and the cache
		// folder is one of them here. With a stale root cache from an earlier test it would throw,
		// which parar prevents.
		Uri galeria = FileProvider.getUriForFile(formulario, "br.com.calleria.provider", png);
		shadowOf(formulario).receiveResult(seletor.intent, Activity.RESULT_OK, new Intent().setData(galeria));
		Cenario.seguir(formulario, 10);
		// The width changes from 40 to 16, so a new pick for the field replaces the shown image
		// instead of adding a second one.
		assertEquals(16, preview.getDrawable().getIntrinsicWidth());

		formulario.findViewById(R.id.FrmPreCadastroFormulario_fabSalvar).performClick();
		Cenario.seguir(formulario, 10);
		assertTrue(formulario.isFinishing());
		// ORDER BY CODCAMPO puts field 1, the PDF, before field 2, the image, for the two reads
		// below.
		Cursor c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).select("SELECT A.ARQUIVO, A.CODCAMPO FROM TB_ANEXOS A, TB_PRECADASTRO P "
				+ "WHERE A.TIPO_TRANSACAO = 'PRECADASTRO' AND A.CODTRANSACAO = P.CODPRECADASTRO ORDER BY A.CODCAMPO");
		assertTrue("attachment not recorded", c.moveToFirst());
		assertEquals("1", c.getString(1));
		// ARQUIVO is a file name inside the attachments folder. The stored file must match the
		// chosen PDF byte for byte.
		assertTrue(Arrays.equals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(PathUtils.getPastaArquivosAnexo(), c.getString(0)).toPath())));
		assertTrue("image attachment not recorded", c.moveToNext());
		assertEquals("2", c.getString(1));
		// The same check holds for the PNG: identical bytes show it is stored as picked, not
		// re-encoded.
		assertTrue(Arrays.equals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(PathUtils.getPastaArquivosAnexo(), c.getString(0)).toPath())));
		c.close();
	}

	/**
	 * Selects the first row of the list and then the action with that title. Every action in this
	 * test reaches the record this way.
	 */
	private static void acao(FrmPesquisaPreCadastro lista, String acao) {
		ListView linhas = lista.findViewById(R.id.FrmPreCadastro_listPreCadastro);
		Jornada.tocarLinha(linhas, 0);
		Jornada.tocarAcao(lista, acao);
	}

	@Test
	public void alterarNaoDuplicaNaoEnviarFicaForaDaExportacaoEExcluirApaga() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar(PARAMETROS);
		FrmPreCadastroFormulario formulario = abrirNovo(principal);
		preencher(formulario, "MERCADO NOVO LTDA", "11.444.777/0001-61");
		FrmPesquisaPreCadastro lista = Cenario.aberta(FrmPesquisaPreCadastro.class);
		Jornada.devolverResultado(lista, formulario);

		acao(lista, "Alterar");
		FrmPreCadastroFormulario alterar = Cenario.aberta(FrmPreCadastroFormulario.class);
		EditText razao = alterar.findViewById(R.id.FrmPreCadastroFormulario_editRazaoSocial);
		assertEquals("MERCADO NOVO LTDA", razao.getText().toString());
		// Same CNPJ with a new company name: this edits the opened record.
		preencher(alterar, "MERCADO NOVO E BOM LTDA", "11.444.777/0001-61");
		assertTrue(alterar.isFinishing());
		Jornada.devolverResultado(lista, alterar);
		// Still one row, so saving the edit updated the record instead of inserting a second one.
		assertEquals(1, quantidade());
		Cursor c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).select("SELECT RAZAO_SOCIAL FROM TB_PRECADASTRO");
		c.moveToFirst();
		assertEquals("MERCADO NOVO E BOM LTDA", c.getString(0));
		c.close();

		// After "Não enviar", the export holds no 004 line at all; in the first test, 004 was the
		// register that carried the record.
		acao(lista, "Não enviar");
		for (String l : Jornada.exportar())
			assertFalse(l, l.startsWith("004|"));

		acao(lista, "Excluir");
		// Excluir removes both the database row and the list's adapter row, with no confirmation
		// answered here.
		assertEquals(0, quantidade());
		assertEquals(0, ((ListView) lista.findViewById(R.id.FrmPreCadastro_listPreCadastro)).getAdapter().getCount());
	}
}
