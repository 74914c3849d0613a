package br.com.calleria.gui.pesquisas;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's own ShadowTabActivity hands getTabHost() a TabHost that is never the activity's content, so a screen
 * built on TabActivity (FrmBonificacao, FrmResgatarVendaFuturaResgate, FrmPedido) has no window content and no custom
 * title. This shadow implements nothing: TabActivity runs its real code, as on a device.
 */
@Implements(TabActivity.class)
public class ShadowTabActivityReal extends ShadowActivityGroup {
}
