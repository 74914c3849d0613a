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
@org.robolectric.annotation.Config(shadows = {SondaTpedidoTest.ATab.class, SondaTpedidoTest.AHost.class})
public class SondaTpedidoTest {
	@org.robolectric.annotation.Implements(TabActivity.class)
	public static class ATab extends org.robolectric.shadows.ShadowActivityGroup {}
	@org.robolectric.annotation.Implements(android.widget.TabHost.class)
	public static class AHost extends org.robolectric.shadows.ShadowViewGroup {}

	public static class T extends TabActivity {
		@Override
		public void onContentChanged() {
			System.out.println("SONDA occ");
			try { super.onContentChanged(); } catch (Throwable t) { t.printStackTrace(System.out); }
		}
		@Override
		public void onCreate(Bundle b) {
			super.onCreate(b);
			System.out.println("SONDA feats0=" + getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			System.out.println("SONDA feats1=" + getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
			android.widget.TabHost th = getTabHost();
			System.out.println("SONDA tc=" + th.getTabContentView() + " n=" + th.getChildCount() + " id=" + th.getId() + "/" + android.R.id.tabhost + " tw=" + th.getTabWidget() + " f=" + th.findViewById(android.R.id.tabcontent) + " " + getWindow().getDecorView().findViewById(android.R.id.tabcontent));
			System.out.println("SONDA feats2=" + getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE) + " tc=" + getWindow().findViewById(android.R.id.title) + " cont=" + getWindow().getDecorView());
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);
			System.out.println("SONDA icone=" + findViewById(R.id.JanelaCustomizada_icone));
		}
	}

	@Test
	public void sonda() {
		Robolectric.buildActivity(T.class).setup();
	}
}
