package br.com.calleria.gui.resgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.pesquisas.FrmPesquisaResgateVendaFutura;
import br.com.calleria.gui.pesquisas.Jornada;
import br.com.calleria.gui.pesquisas.ShadowTabActivityReal;
import br.com.calleria.gui.utilitarios.MenuUtilitarios;

/** Future-sale redemption (L): the imported 808/809 sale redeemed in full from the client and found in the search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTabActivityReal.class)
public class FrmResgatarVendaFuturaTest {

	static final String VENDA_FUTURA = "808|VF001|05/01/2024|C001|C1|NORMAL|P30|30 DIAS|F1|BOLETO|ENTREGA EM MARCO|9001|2024-01-05 08:00:00\n"
			+ "809|VF001|1|P001|PRODUTO TESTE|10|9.5|0|||0|0|0|0|0|2024-01-05 08:00:00\n";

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
		Jornada.tocarAcao(vendas, "Resgatar");
		FrmResgatarVendaFuturaResgate resgate = Cenario.aberta(FrmResgatarVendaFuturaResgate.class);
		Jornada.esperar();
		ListView itens = resgate.findViewById(R.id.FrmResgatarVendaFuturaResgate_listItens);
		assertEquals(1, itens.getAdapter().getCount());
		itens.getAdapter().getView(0, null, itens).performClick();
		Jornada.tocarAcao(resgate, "Resgate Total");
		assertEquals(1, ((ListView) resgate.findViewById(R.id.FrmResgatarVendaFuturaResgate_listItensResgatados)).getAdapter().getCount());
		resgate.findViewById(R.id.FrmResgatarVendaFuturaResgate_btnSalvar).performClick();
		assertTrue(resgate.isFinishing());

		BancoDeDados banco = BancoDeDados.getInstance(RuntimeEnvironment.getApplication());
		Cursor c = banco.select("SELECT R.CODCLIENTE, R.ENVIAR, I.CODPRODUTO, I.QUANTIDADE_RESGATE FROM TB_RESGATE_VENDA_FUTURA R"
				+ " JOIN TB_RESGATE_VENDA_FUTURA_ITENS I ON I.NUMERO_RESGATE = R.NUMERO_RESGATE");
		assertTrue(c.moveToFirst());
		assertEquals("C001", c.getString(0));
		assertEquals(1, c.getInt(1));
		assertEquals("P001", c.getString(2));
		assertEquals(10, c.getDouble(3), 0.001);
		c.close();

		MenuUtilitarios.abrir(principal, "Resgate de Vendas Futuras");
		FrmPesquisaResgateVendaFutura pesquisa = Cenario.aberta(FrmPesquisaResgateVendaFutura.class);
		pesquisa.findViewById(R.id.FrmPesquisaResgateVendaFutura_btnPesquisa).performClick();
		assertEquals(1, ((ListView) pesquisa.findViewById(R.id.FrmPesquisaResgateVendaFutura_listPedidos)).getAdapter().getCount());
	}
}
