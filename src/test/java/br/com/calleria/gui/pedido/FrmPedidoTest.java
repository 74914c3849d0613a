package br.com.calleria.gui.pedido;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FrmPedidoTest.AbasReais.class, FrmPedidoTest.TabHostReal.class, FrmPedidoTest.TabSpecReal.class})
public class FrmPedidoTest {

	/** FrmPedido is a TabActivity: the framework's own TabActivity and TabHost run in place of Robolectric's shadows. */
	@Implements(TabActivity.class)
	public static class AbasReais extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class TabHostReal extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecReal {
	}


	@After
	public void parar() {
		Cenario.pararServidor();
	}

	static void mostrarDialogo() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof android.app.AlertDialog)
			System.out.println("dialogo: " + org.robolectric.Shadows.shadowOf((android.app.AlertDialog) d).getTitle() + " / " + org.robolectric.Shadows.shadowOf((android.app.AlertDialog) d).getMessage() + " showing=" + d.isShowing());
		System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void novoPedido() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_PEDIDO.txt"));
		Cenario.iniciarApp();

		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		clientes.performItemClick(clientes.getAdapter().getView(0, null, clientes), 0, clientes.getAdapter().getItemId(0));
		Cenario.seguir(principal, 100);
		FrmClienteSelecionado hub = Cenario.aberta(FrmClienteSelecionado.class);
		assertNotNull(hub);
		ViewGroup opcoes = hub.findViewById(R.id.FrmClienteSelecionado_llytOpcoes);
		for (int i = 0; i < opcoes.getChildCount(); i++) {
			View v = opcoes.getChildAt(i);
			TextView t = v.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo);
			System.out.println("opcao: " + t.getText());
			if (t.getText().toString().equals("Novo Pedido")) {
				v.performClick();
				break;
			}
		}
		FrmPedido pedido = (FrmPedido) Cenario.seguir(hub, 100);
		pedido.findViewById(R.id.FrmPedido_btnAdicionarItem).performClick();
		Activity lista = Cenario.seguir(pedido, 100);
		System.out.println("lista: " + lista);
		mostrarDialogo();
		((android.widget.EditText) lista.findViewById(R.id.FrmPedidoListaProdutos_editPesquisaTodosProdutos)).setText("PRODUTO");
		lista.findViewById(R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos).performClick();
		Cenario.seguir(lista, 100);
		ListView achados = lista.findViewById(R.id.FrmPedidoListaProdutos_listPesquisa);
		System.out.println("achados: " + achados.getAdapter().getCount());
		mostrarDialogo();
		for (String f : new String[] {"codTabPrecoSelec", "codFilial", "codClassPed", "codPromotor", "haProdBloqueado", "cPesquisa", "oldPequisa"}) {
			java.lang.reflect.Field fl = lista.getClass().getDeclaredField(f);
			fl.setAccessible(true);
			Object v = fl.get(lista);
			System.out.println("campo " + f + "=" + (v instanceof android.database.Cursor ? "cursor " + ((android.database.Cursor) v).getCount() : v));
		}
		br.com.calleria.db.BancoDeDados b = br.com.calleria.db.BancoDeDados.getInstance(lista);
		for (String q : new String[] {"SELECT COUNT(*) FROM TB_PRODUTOS", "SELECT COUNT(*) FROM TB_TABELASPRECOS WHERE CODTABELAPRECO='T1'", "SELECT COUNT(*) FROM TB_PRODUTOS_ESTOQUE WHERE CODFILIAL='1'", "SELECT IFNULL(CODPRODUTO_CLASPED,'null') FROM TB_PRODUTOS", "SELECT COUNT(*) FROM TB_PRODUTOS_CLASPED", "SELECT COUNT(*) FROM TB_PRODUTOS_PROMOTOR"}) {
			android.database.Cursor c = b.select(q);
			c.moveToFirst();
			System.out.println("sql " + q + " = " + c.getString(0));
		}
		System.out.println("param " + br.com.calleria.util.Utilitarios.getParametros().isProdutoClassificacaoPed() + " " + br.com.calleria.util.Utilitarios.getParametros().isUsaPromotorClienteProduto() + " " + br.com.calleria.util.Utilitarios.getParametros().isUsaClienteLinhaVenda());
		achados.performItemClick(achados.getAdapter().getView(0, null, achados), 0, 0);
		Activity item = Cenario.seguir(lista, 100);
		System.out.println("item: " + item);
		if (ShadowDialog.getLatestDialog() != null)
			System.out.println("dialog: " + ShadowDialog.getLatestDialog());
	}
}
