/*
 * Helpers shared by the gui tests for driving screens under Robolectric. The abrir method runs a
 * user action, lets the app proceed through Cenario.seguir, and returns the newest screen of the
 * requested class opened since the action. The tocar and acao methods tap list rows and
 * quick-action items. The texto and titulo methods read what a screen shows, and achar finds a
 * text in a view tree. The three empty shadow classes are meant to be listed in a test's @Config,
 * as FrmUtilitariosTest does.
 */
package br.com.calleria.gui;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import br.com.calleria.Cenario;
import br.com.calleria.R;

/** Opening a screen from its hub and reading what it shows, for the hub tests of gui. */
public final class Telas {

	/**
	 * The framework's own TabActivity and TabHost in place of Robolectric's shadows (whose getTabHost() gives a TabHost
	 * outside the window), for the screens built on tabs (FrmVisualizarVenda, ...).
	 */
	@Implements(TabActivity.class)
	public static class AbasReais extends ShadowActivityGroup {
	}

	/**
	 * Pairs with AbasReais: declaring an empty shadow for TabHost takes the place of Robolectric's
	 * own shadow of it.
	 */
	@Implements(TabHost.class)
	public static class TabHostReal extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecReal {
	}

	private Telas() {
	}

	/** Runs the hub's action, follows what the app opens and returns the screen of that class it opened. */
	static <T extends Activity> T abrir(Activity hub, Runnable acao, Class<T> classe) {
		// Counting before the action marks where the screens opened by this action start in
		// Cenario.abertas.
		int antes = Cenario.abertas.size();
		acao.run();
		Cenario.seguir(hub, 50);
		// The search runs from newest to oldest and stops at the count taken before. A screen of
		// the same class opened earlier can therefore never be returned.
		for (int i = Cenario.abertas.size() - 1; i >= antes; i--)
			if (classe.isInstance(Cenario.abertas.get(i).get()))
				return classe.cast(Cenario.abertas.get(i).get());
		throw new AssertionError(classe.getSimpleName() + " not opened");
	}

	/** Taps the list row (or the first part of it that takes taps) as the user would. */
	static void tocar(View linha) {
		View alvo = clicavel(linha);
		if (alvo == null)
			throw new AssertionError("row takes no tap");
		alvo.performClick();
	}

	private static View clicavel(View v) {
		// Depth-first and row first: the row itself if it has a click listener, otherwise the
		// first descendant in child order that has one; null when none does.
		if (v.hasOnClickListeners())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View achado = clicavel(((ViewGroup) v).getChildAt(i));
				if (achado != null)
					return achado;
			}
		return null;
	}

	/** Taps the item with that title in the quick-action menu (widget.WidgetQuickAction) the app showed last. */
	public static void acao(String titulo) {
		View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View item = achar(menu, titulo);
		// On failure the menu's whole text goes into the message, to show which actions were
		// offered.
		if (item == null) {
			StringBuilder sb = new StringBuilder();
			juntar(menu, sb);
			throw new AssertionError("no action " + titulo + " in " + sb);
		}
		((View) item.getParent()).performClick();
	}

	/** The text view showing that text under v, or null. */
	public static View achar(View v, String texto) {
		if (v instanceof TextView && texto.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View achado = achar(((ViewGroup) v).getChildAt(i), texto);
				if (achado != null)
					return achado;
			}
		return null;
	}

	/** The window title of a FrmJanelaCustomizada screen. */
	static String titulo(Activity tela) {
		TextView titulo = tela.findViewById(R.id.JanelaCustomizada_titulo);
		// A screen without the custom title view gives "", so assertEquals on the title fails with
		// a readable difference instead of a NullPointerException.
		return titulo == null ? "" : titulo.getText().toString();
	}

	/** All the text the screen shows, list rows included (each adapter row is built as the list would build it). */
	static String texto(Activity tela) {
		return texto(tela.getWindow().getDecorView());
	}

	/** All the text the view shows. */
	static String texto(View v) {
		StringBuilder sb = new StringBuilder();
		juntar(v, sb);
		return sb.toString();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void juntar(View v, StringBuilder sb) {
		// An invisible or gone view is skipped together with its whole subtree, so hidden blocks
		// never add text.
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		// Adapter rows are built fresh with getView(i, null, parent) rather than read from
		// laid-out children, so every row counts even if the list was never measured.
		if (v instanceof AdapterView) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++)
				juntar(a.getView(i, null, (ViewGroup) v), sb);
			// Returning here stops the descent into the children the list already laid out, which
			// would add the same rows a second time.
			return;
		}
		if (v instanceof RecyclerView) {
			RecyclerView.Adapter a = ((RecyclerView) v).getAdapter();
			for (int i = 0; a != null && i < a.getItemCount(); i++) {
				// A RecyclerView is treated the same way: one holder is created and bound per
				// position, with that position's view type.
				RecyclerView.ViewHolder h = a.createViewHolder((ViewGroup) v, a.getItemViewType(i));
				a.bindViewHolder(h, i);
				juntar(h.itemView, sb);
			}
			return;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				juntar(((ViewGroup) v).getChildAt(i), sb);
	}
}
