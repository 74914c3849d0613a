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

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;

@RunWith(RobolectricTestRunner.class)
public class FrmPedidoTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void novoPedido() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt"));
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
		Activity ultima = Cenario.seguir(hub, 100);
		System.out.println("ultima: " + ultima);
		if (ShadowDialog.getLatestDialog() != null)
			System.out.println("dialog: " + ShadowDialog.getLatestDialog());
	}
}
