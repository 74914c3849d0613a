/*
 * Drives the client screen's Atualizar option against a test server and checks what the refresh
 * stores for client C001. Each test starts the server and points the app at it. It serves a full
 * data file with two extra 000 settings for the online module, starts the app and taps the first
 * client of the main list. The file vendas/registros.txt on the server then states what the module
 * holds. The helper atualizar taps the option and polls the stored client until a condition holds
 * or 20 seconds pass. A renamed record updates the client, and an empty file leaves it marked
 * inactive with its name, group and subgroup.
 */
package br.com.calleria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
import br.com.calleria.bo.Clientes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;

/** The client refresh of the client screen (Atualizar -> ModuloOnLine.atualizarCliente), answered by party C. */
@RunWith(RobolectricTestRunner.class)
public class ModuloOnLineTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void atualizarClienteTrazOClienteDoModuloEMarcaInativoOQueOModuloNaoTem() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(context);
		String dados = Cenario.dados("FULL_0001.txt");
		// Both settings are inserted right after the "FULL" header line, ahead of every record of
		// the file.
		Cenario.colocarArquivoDados("FULL_0001", dados.replace("FULL\n", "FULL\n000|ModuloOnLineHabilitado|1\n000|TempoTimerModuloOnline|0\n"));
		Cenario.iniciarApp();
		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		ListView lista = principal.findViewById(R.id.FrmPrincipal_listClientes);
		// The view for position 0 is built fresh just to satisfy performItemClick. The tests then
		// read C001, so the first listed client is expected to be C001.
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		// The cast expects the screen reached from the tap to be the client screen.
		FrmClienteSelecionado tela = (FrmClienteSelecionado) Cenario.seguir(principal, 50);

		// The module has the client under a new name.
		String registro = dados.substring(dados.indexOf("\n100|C001|") + 1);
		// indexOf finds the record line starting with "100|C001|", and +1 skips its leading
		// newline. The line is then cut at the next newline and prefixed with "A|". For example
		// "100|C001|…CLIENTE TESTE LTDA…" becomes "A|100|C001|…CLIENTE NOVO LTDA…".
		registro = "A|" + registro.substring(0, registro.indexOf('\n')).replace("CLIENTE TESTE LTDA", "CLIENTE NOVO LTDA");
		File registros = new File(Cenario.pastaServidor, "vendas/registros.txt");
		registros.getParentFile().mkdirs();
		Files.write(registros.toPath(), (registro + "\n").getBytes(StandardCharsets.UTF_8));
		// This is the same BancoDeDados instance for the application context, so it reads what the
		// refresh stored.
		Clientes clientes = new Clientes(BancoDeDados.getInstance(context));
		ClienteBase cliente = atualizar(tela, clientes, c -> c.getRazaoSocial().equals("CLIENTE NOVO LTDA"));
		assertFalse(cliente.isInativo());

		// The module no longer has it: the client is kept, marked inactive.
		Files.write(registros.toPath(), new byte[0]);
		// The name still reads "CLIENTE NOVO LTDA" afterwards, which shows the row was kept and
		// flagged rather than deleted.
		cliente = atualizar(tela, clientes, ClienteBase::isInativo);
		assertEquals("CLIENTE NOVO LTDA", cliente.getRazaoSocial());
	}

	/** A client the module no longer has is marked inactive and keeps its group (GC1) and its empty subgroup. */
	@Test
	public void clienteMarcadoInativoGuardaGrupoESubgrupo() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(context);
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt").replace("FULL\n", "FULL\n000|ModuloOnLineHabilitado|1\n000|TempoTimerModuloOnline|0\n"));
		Cenario.iniciarApp();
		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		ListView lista = principal.findViewById(R.id.FrmPrincipal_listClientes);
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		FrmClienteSelecionado tela = (FrmClienteSelecionado) Cenario.seguir(principal, 50);
		File registros = new File(Cenario.pastaServidor, "vendas/registros.txt");
		registros.getParentFile().mkdirs();
		// The file is empty from the start, so C001 goes inactive straight from the data of the
		// full file, with no rename first.
		Files.write(registros.toPath(), new byte[0]);
		BancoDeDados banco = BancoDeDados.getInstance(context);
		atualizar(tela, new Clientes(banco), ClienteBase::isInativo);
		Cursor c = banco.select("SELECT CODGRUPOCLIENTE, CODSUBGRUPOCLIENTE FROM TB_CLIENTES WHERE CODCLIENTE = 'C001'");
		assertTrue(c.moveToFirst());
		// A NULL subgroup would give "GC1|null" here, so the expected "GC1|" requires an empty
		// string to be stored.
		assertEquals("GC1|", c.getString(0) + "|" + c.getString(1));
		c.close();
	}

	/** Taps Atualizar on the client screen and waits (up to 20 s) for the stored client to meet the condition. */
	private static ClienteBase atualizar(Activity tela, Clientes clientes, java.util.function.Predicate<ClienteBase> condicao) {
		ViewGroup opcoes = tela.findViewById(R.id.FrmClienteSelecionado_llytOpcoes);
		View atualizar = null;
		StringBuilder titulos = new StringBuilder();
		// Every title is gathered so that a failed search lists them all. If several are titled
		// "Atualizar", the last one is kept.
		for (int i = 0; i < opcoes.getChildCount(); i++) {
			TextView titulo = opcoes.getChildAt(i).findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo);
			titulos.append(titulo.getText()).append('|');
			if (titulo.getText().toString().equals("Atualizar"))
				atualizar = opcoes.getChildAt(i);
		}
		assertTrue(titulos.toString(), atualizar != null);
		atualizar.performClick();
		// This sets a 20000 ms deadline. The condition is checked before each wait, so a client
		// that already matches returns at once.
		long fim = System.currentTimeMillis() + 20000;
		ClienteBase cliente = clientes.getByCodCliente("C001");
		while (!condicao.test(cliente) && System.currentTimeMillis() < fim) {
			Cenario.seguir(tela, 5);
			cliente = clientes.getByCodCliente("C001");
		}
		// The message shows the name and the inactive flag, so a timeout reports the state
		// reached.
		assertTrue(cliente.getRazaoSocial() + " inativo=" + cliente.isInativo(), condicao.test(cliente));
		return cliente;
	}
}
