package br.com.calleria.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.calleria.Cenario;
import br.com.calleria.R;

@RunWith(RobolectricTestRunner.class)
public class FrmSplashScreenTest {

	@After
	public void parar() {
		Cenario.pararServidor();
	}

	@Test
	public void semDadosBuscaAConexaoImportaOArquivoEAbreOMenuComOsClientes() throws Exception {
		Cenario.iniciarServidor();
		Cenario.apontarControleParaServidor(RuntimeEnvironment.getApplication());
		Cenario.colocarArquivoDados("FULL_0001", Cenario.dados("FULL_0001.txt"));

		Cenario.iniciarApp();

		FrmPrincipal activity = Cenario.aberta(FrmPrincipal.class);
		TextView titulo = activity.findViewById(R.id.JanelaCustomizada_titulo);
		assertTrue(titulo.getText().toString(), titulo.getText().toString().startsWith("42-VENDEDOR"));
		ListView clientes = activity.findViewById(R.id.FrmPrincipal_listClientes);
		assertEquals(1, clientes.getAdapter().getCount());
	}
}
