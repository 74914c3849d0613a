package br.com.calleria.gui.bonificacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import br.com.calleria.gui.pesquisas.FrmPesquisaBonificacoes;
import br.com.calleria.gui.pesquisas.Jornada;
import br.com.calleria.gui.Telas;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;

/** Bonus orders (M): created from the client, saved, exported at the sync, listed in the search and viewed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Telas.AbasReais.class, Telas.TabHostReal.class, Telas.TabSpecReal.class})
public class FrmBonificacaoTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	private static void inserir(FrmBonificacao bonificacao, int botao) {
		Jornada.tocarLinha(bonificacao.findViewById(R.id.FrmBonificacao_listProdutos), 0);
		Cenario.seguir(bonificacao, 20);
		FrmBonificacaoInseiriItem item = Cenario.aberta(FrmBonificacaoInseiriItem.class);
		item.findViewById(botao).performClick();
		item.findViewById(R.id.FrmBonificacaoInserirItem_btnInserir).performClick();
		if (!item.isFinishing())
			Jornada.responder(item, DialogInterface.BUTTON_POSITIVE);
		assertTrue(item.isFinishing());
		Jornada.devolverResultado(bonificacao, item);
	}

	@Test
	public void novaBonificacaoComUmItemEGravadaExportadaEListada() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|UsaPedidoBonificacao|1\n");

		Jornada.tocarOpcao(Jornada.abrirCliente(principal), "Nova Bonificação");
		FrmBonificacao bonificacao = Cenario.aberta(FrmBonificacao.class);
		ListView produtos = bonificacao.findViewById(R.id.FrmBonificacao_listProdutos);
		assertEquals(1, produtos.getAdapter().getCount());
		Jornada.tocarLinha(produtos, 0);
		Cenario.seguir(bonificacao, 20);
		FrmBonificacaoInseiriItem item = Cenario.aberta(FrmBonificacaoInseiriItem.class);
		item.findViewById(R.id.FrmBonificacaoInserirItem_btn3).performClick();
		item.findViewById(R.id.FrmBonificacaoInserirItem_btnInserir).performClick();
		assertTrue(item.isFinishing());
		Jornada.devolverResultado(bonificacao, item);
		assertEquals(1, ((ListView) bonificacao.findViewById(R.id.FrmBonificacao_listItensPedido)).getAdapter().getCount());
		((EditText) bonificacao.findViewById(R.id.FrmBonificacao_editObservacoes)).setText("BRINDE|FEIRA");
		bonificacao.findViewById(R.id.FrmBonificacao_btnSalvar).performClick();
		assertTrue(bonificacao.isFinishing());

		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		Cursor c = banco.select("SELECT NUMERO_BONIFICACAO, CODCLIENTE, ENVIAR, OBSERVACOES FROM TB_BONIFICACOES");
		assertTrue(c.moveToFirst());
		String numero = c.getString(0);
		assertEquals("C001", c.getString(1));
		assertEquals(1, c.getInt(2));
		assertEquals("BRINDE/FEIRA", c.getString(3));
		c.close();

		List<String> linhas = Jornada.exportar();
		String cabecalho = null, itemExportado = null;
		for (String l : linhas) {
			if (l.startsWith("030|"))
				cabecalho = l;
			if (l.startsWith("031|"))
				itemExportado = l;
		}
		assertTrue(linhas.toString(), cabecalho != null && cabecalho.startsWith("030|" + numero + "|C001|") && cabecalho.endsWith("|BRINDE/FEIRA"));
		assertTrue(linhas.toString(), itemExportado != null && itemExportado.startsWith("031|" + numero + "|P001|3"));

		MenuUtilitarios.abrir(principal, "Bonificações");
		FrmPesquisaBonificacoes pesquisa = Cenario.aberta(FrmPesquisaBonificacoes.class);
		pesquisa.findViewById(R.id.FrmPesquisaBonificacoes_btnPesquisa).performClick();
		ListView lista = pesquisa.findViewById(R.id.FrmPesquisaBonificacoes_listPedidos);
		assertEquals(1, lista.getAdapter().getCount());
		Jornada.tocarLinha(lista, 0);
		Jornada.tocarAcao(pesquisa, "Visualizar");
		FrmBonificacao visualizar = Cenario.aberta(FrmBonificacao.class);
		assertTrue(visualizar != bonificacao);
		assertEquals(numero, ((TextView) visualizar.findViewById(R.id.FrmBonificacao_textNumeroBonificacao)).getText().toString());
		assertEquals(1, ((ListView) visualizar.findViewById(R.id.FrmBonificacao_listItensPedido)).getAdapter().getCount());
	}

	@Test
	public void semItensNaoGravaMesmoProdutoSomaENaoEnviarFicaForaDaExportacao() throws Exception {
		FrmPrincipal principal = MenuUtilitarios.iniciar("000|UsaPedidoBonificacao|1\n000|PermiteNaoEnviarPedidoNovo|2\n");
		Jornada.tocarOpcao(Jornada.abrirCliente(principal), "Nova Bonificação");
		FrmBonificacao bonificacao = Cenario.aberta(FrmBonificacao.class);
		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());

		bonificacao.findViewById(R.id.FrmBonificacao_btnSalvar).performClick();
		assertFalse(bonificacao.isFinishing());
		Cursor c = banco.select("SELECT COUNT(*) FROM TB_BONIFICACOES");
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();

		inserir(bonificacao, R.id.FrmBonificacaoInserirItem_btn3);
		inserir(bonificacao, R.id.FrmBonificacaoInserirItem_btn2);
		assertEquals(1, ((ListView) bonificacao.findViewById(R.id.FrmBonificacao_listItensPedido)).getAdapter().getCount());
		bonificacao.findViewById(R.id.FrmBonificacao_btnSalvar).performClick();
		assertTrue(bonificacao.isFinishing());

		c = banco.select("SELECT B.ENVIAR, I.QUANTIDADE FROM TB_BONIFICACOES B JOIN TB_BONIFICACOES_ITENS I ON I.NUMERO_BONIFICACAO = B.NUMERO_BONIFICACAO");
		assertTrue(c.moveToFirst());
		assertEquals(0, c.getInt(0));
		assertEquals(5, c.getDouble(1), 0.001);
		assertFalse(c.moveToNext());
		c.close();
		for (String l : Jornada.exportar())
			assertFalse(l, l.startsWith("030|") || l.startsWith("031|"));
	}
}
