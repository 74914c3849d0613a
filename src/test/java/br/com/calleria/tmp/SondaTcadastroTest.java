package br.com.calleria.tmp;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.calleria.R;

@RunWith(RobolectricTestRunner.class)
public class SondaTcadastroTest {
	public static class Aba extends TabActivity {
		@Override
		public void onCreate(Bundle b) {
			setTheme(R.style.JanelaCustomizada);
			super.onCreate(b);
			System.out.println("SONDA decor antes=" + getWindow().peekDecorView());
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			System.out.println("SONDA has=" + getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
			LayoutInflater.from(this).inflate(R.layout.frm_bonificacao, getTabHost().getTabContentView(), true);
			System.out.println("SONDA has2=" + getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE) + " tc=" + getWindow().findViewById(android.R.id.title));
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);
			System.out.println("SONDA titulo=" + findViewById(R.id.JanelaCustomizada_titulo)+" icone="+findViewById(R.id.JanelaCustomizada_icone));
		}
	}

	@Test
	public void sonda() {
		Robolectric.buildActivity(Aba.class).setup();
	}
}
