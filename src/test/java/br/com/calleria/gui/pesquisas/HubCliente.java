package br.com.calleria.gui.pesquisas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.cliente.FrmClienteSelecionado;

/** The way the user reaches a client's job: the first client of the main menu's list, then the labelled option. */
public final class HubCliente {

	private HubCliente() {
	}

	/** Taps the first client of FrmPrincipal's list; returns the client hub it opens. */
	public static FrmClienteSelecionado abrir(FrmPrincipal principal) {
		ListView clientes = principal.findViewById(R.id.FrmPrincipal_listClientes);
		clientes.performItemClick(clientes.getAdapter().getView(0, null, clientes), 0, clientes.getAdapter().getItemId(0));
		Cenario.seguir(principal, 30);
		FrmClienteSelecionado hub = Cenario.aberta(FrmClienteSelecionado.class);
		assertNotNull("client hub not opened", hub);
		return hub;
	}

	/** Taps the option of the client hub with that title and follows what the app opens. */
	public static Activity tocar(FrmClienteSelecionado hub, String opcao) {
		ViewGroup opcoes = hub.findViewById(R.id.FrmClienteSelecionado_llytOpcoes);
		for (int i = 0; i < opcoes.getChildCount(); i++) {
			View item = opcoes.getChildAt(i);
			TextView titulo = item.findViewById(R.id.FrmClienteSelecionado_listOpcoes_Item_textTitulo);
			if (titulo != null && opcao.equals(titulo.getText().toString())) {
				item.performClick();
				return Cenario.seguir(hub, 40);
			}
		}
		fail("no option '" + opcao + "' for the client");
		return null;
	}
}
