/*
 * Tests the client-data update reached from an outdated client's screen, under Robolectric. Each
 * test starts the app through Jornada with a client flagged for update, opens "Atualizar Dados do
 * Cliente", fills telephone, mobile and e-mail, and saves. The first test checks the recorded
 * update row, the cleared client flag, the file the server received and the listing under
 * "Clientes Atualizações". The second checks that with neither telephone nor mobile, nothing is
 * sent or recorded and the screen stays open.
 */
package br.com.calleria.gui.formulario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmAtualizarCliente;
import br.com.calleria.gui.pesquisas.FrmPesquisaClientesAtualizacoes;
import br.com.calleria.gui.pesquisas.Jornada;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;

/** Client-data update (O-3, O-4): an outdated client's contacts sent to the sales module, recorded and listed. */
@RunWith(RobolectricTestRunner.class)
public class FrmAtualizarClienteTest {

	/**
	 * Stops the server after each test, pass or fail.
	 */
	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void clienteDesatualizadoEnviaOsContatosEGravaAAtualizacao() throws Exception {
		// The client record's "atualizarDados" field set to 1: the client is outdated.
		FrmPrincipal principal = Jornada.iniciar("|C1|0|0|0||2024-01-01 00:00:00", "|C1|0|0|1||2024-01-01 00:00:00", "");

		Jornada.tocarOpcao(Jornada.abrirCliente(principal), "Atualizar Dados do Cliente");
		FrmAtualizarCliente tela = Cenario.aberta(FrmAtualizarCliente.class);
		((EditText) tela.findViewById(R.id.FrmAtualizarCliente_editTelefone)).setText("(27)3222-1111");
		((EditText) tela.findViewById(R.id.FrmAtualizarCliente_editCelular)).setText("(27)98888-7777");
		((EditText) tela.findViewById(R.id.FrmAtualizarCliente_editEmail)).setText("novo@example.com");
		tela.findViewById(R.id.FrmAtualizarCliente_btnSalvar).performClick();
		// Saving is followed by two dialogs, each answered with its positive button. The screen
		// closes only after both.
		Jornada.responder(tela, DialogInterface.BUTTON_POSITIVE);
		Jornada.responder(tela, DialogInterface.BUTTON_POSITIVE);
		assertTrue(tela.isFinishing());

		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		// The recorded update keeps the new telephone and e-mail, with STATUS 2 and ENVIAR 0.
		Cursor c = banco.select("SELECT CODCLIENTE, TELEFONE_ATUALIZADO, EMAIL_ATUALIZADO, STATUS, ENVIAR FROM TB_CLIENTES_ATUALIZACOES");
		assertTrue(c.moveToFirst());
		assertEquals("C001", c.getString(0));
		assertEquals("(27)3222-1111", c.getString(1));
		assertEquals("novo@example.com", c.getString(2));
		assertEquals(2, c.getInt(3));
		assertEquals(0, c.getInt(4));
		c.close();
		// Saving clears the client's ATUALIZAR_DADOS flag, which reads back as "0".
		c = banco.select("SELECT ATUALIZAR_DADOS FROM TB_CLIENTES WHERE CODCLIENTE = 'C001'");
		assertTrue(c.moveToFirst());
		assertEquals("0", c.getString(0));
		c.close();
		// On the server's side, the uploaded update lands in recebidos/MoCliente, and its text
		// carries the new e-mail.
		String recebido = new String(Files.readAllBytes(new File(Cenario.pastaServidor, "recebidos/MoCliente/AtualizarDadosCliente.txt").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(recebido, recebido.contains("novo@example.com"));

		// After the search button is pressed, "Clientes Atualizações" lists the update once.
		MenuUtilitarios.abrir(principal, "Clientes Atualizações");
		FrmPesquisaClientesAtualizacoes pesquisa = Cenario.aberta(FrmPesquisaClientesAtualizacoes.class);
		pesquisa.findViewById(R.id.FrmPesquisaClientesAtualizacoes_btnPesquisa).performClick();
		assertEquals(1, ((ListView) pesquisa.findViewById(R.id.FrmPesquisaClientesAtualizacoes_listAtualizacoes)).getAdapter().getCount());
	}

	@Test
	public void semTelefoneNemCelularNaoEnviaAAtualizacao() throws Exception {
		FrmPrincipal principal = Jornada.iniciar("|C1|0|0|0||2024-01-01 00:00:00", "|C1|0|0|1||2024-01-01 00:00:00", "");

		Jornada.tocarOpcao(Jornada.abrirCliente(principal), "Atualizar Dados do Cliente");
		FrmAtualizarCliente tela = Cenario.aberta(FrmAtualizarCliente.class);
		((EditText) tela.findViewById(R.id.FrmAtualizarCliente_editTelefone)).setText("");
		((EditText) tela.findViewById(R.id.FrmAtualizarCliente_editCelular)).setText("");
		((EditText) tela.findViewById(R.id.FrmAtualizarCliente_editEmail)).setText("novo@example.com");
		tela.findViewById(R.id.FrmAtualizarCliente_btnSalvar).performClick();
		// Only one answer is given here. The missing telephone and mobile stop the save, so the
		// screen stays open.
		Jornada.responder(tela, DialogInterface.BUTTON_POSITIVE);

		assertFalse(tela.isFinishing());
		// Neither the server file nor a TB_CLIENTES_ATUALIZACOES row exists, so nothing was sent
		// or recorded.
		assertFalse(new File(Cenario.pastaServidor, "recebidos/MoCliente/AtualizarDadosCliente.txt").exists());
		Cursor c = BancoDeDados.getInstance(RuntimeEnvironment.getApplication()).select("SELECT COUNT(*) FROM TB_CLIENTES_ATUALIZACOES");
		assertTrue(c.moveToFirst());
		assertEquals(0, c.getInt(0));
		c.close();
	}
}
