package br.com.calleria.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.calleria.Cenario;
import br.com.calleria.R;
import br.com.calleria.gui.FrmPrincipal;
import br.com.calleria.gui.utilitarios.FrmTabelasPrecosV2;
import br.com.calleria.gui.utilitarios.TabelasPrecos.FrmTabelasPrecosProdutoDetalhe;

/**
 * Prices of a product under the commercial policies, with the data of FULL_PRECOS.txt imported by the app: table T1
 * (P001 at 10,00, P002 at 20,00), term P30 with 5% encargos, client C001 with 10% reajuste, a period promotion of
 * P001 at 9,50 (encargos and reajuste) valid today and one of P002 that ended in 2020, the mix M1 (5% from 10, 8%
 * from 20), the quantity discount of P001 (5% from 10, 10% from 20) and the client promotion PR1 of P001 at 9,00.
 */
@RunWith(RobolectricTestRunner.class)
public class PoliticasComerciaisTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	private static void iniciarComDados() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_PRECOS.txt"));
		Cenario.iniciarApp();
	}

	@Test
	public void tabelaDePrecosMostraOProdutoEmCadaPolitica() throws Exception {
		iniciarComDados();
		FrmPrincipal principal = Cenario.aberta(FrmPrincipal.class);
		principal.findViewById(R.id.FrmPrincipal_btnTabelaPrecos).performClick();
		Cenario.seguir(principal, 50);
		FrmTabelasPrecosV2 tabela = Cenario.aberta(FrmTabelasPrecosV2.class);
		assertNotNull(tabela);
		ListView lista = tabela.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos);
		View item = lista.getAdapter().getView(0, null, new FrameLayout(tabela));
		imprimir(item, "  ");
		item.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_llytContainer).performClick();
		Cenario.seguir(tabela, 50);
		FrmTabelasPrecosProdutoDetalhe detalhe = Cenario.aberta(FrmTabelasPrecosProdutoDetalhe.class);
		assertNotNull(detalhe);
		imprimir(detalhe.getWindow().getDecorView(), "  ");
	}

	private static void imprimir(View view, String recuo) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			String texto = ((TextView) view).getText().toString().trim();
			if (!texto.isEmpty())
				System.out.println(recuo + texto + "   #" + nome(view));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				imprimir(((ViewGroup) view).getChildAt(i), recuo);
	}

	private static String nome(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}
}
