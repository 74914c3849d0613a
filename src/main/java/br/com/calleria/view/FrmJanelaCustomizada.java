/*
 * Base Activity that installs a custom title bar and exposes its text and image views to
 * subclasses. onCreate runs a fixed sequence: it requests the feature, builds the decor, sets the
 * title layout and looks up the views. Subclasses then call setTituloJanela, using the form with a
 * layout when they have not set their content yet. A helper for search fields also shows or hides
 * a clear button.
 */
package br.com.calleria.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calleria.R;

/**
 * Base of the screens with the custom title bar (layout frm_janela_customizada: an icon and a
 * title). The bar is installed in onCreate, before the screen sets its own layout, so titulo and
 * icone (and the ids JanelaCustomizada_titulo / JanelaCustomizada_icone) can be used right after
 * super.onCreate. The theme must allow a window title and have no action bar.
 */
public class FrmJanelaCustomizada extends Activity {

	protected TextView titulo;
	protected ImageView icone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title must be requested before the window's decor is created.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		// setFeatureInt only inflates the title into an installed decor, so the decor is built
		// first. The screen's own setContentView later replaces only the content area.
		getWindow().getDecorView();
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);

		// Looked up after setFeatureInt, because the title views exist only once the title layout
		// is inflated; either is null if that id is missing.
		titulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
		icone = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
	}

	/**
	 * Sets the text and the icon of the title bar.
	 */
	public void setTituloJanela(String tituloJanela, int iconeJanela) {
		// Depends on onCreate having run; titulo and icone are null before it.
		titulo.setText(tituloJanela);
		icone.setImageResource(iconeJanela);
	}

	/**
	 * Sets the screen's layout, then the text and the icon of the title bar.
	 */
	public void setTituloJanela(String tituloJanela, int iconeJanela, int layout) {
		setContentView(layout);
		setTituloJanela(tituloJanela, iconeJanela);
	}

	/**
	 * Search field of a list screen: the remove-filter button is visible only while the field
	 * has text.
	 */
	public void setTextChangeListenerCampoPesquisa(final EditText campoPesquisa, final ImageButton btnRemoverFiltro) {
		campoPesquisa.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field itself rather than s; typing the first character shows the
				// button, and deleting the last one hides it and frees its space.
				if (campoPesquisa.getText().length() > 0) {
					btnRemoverFiltro.setVisibility(View.VISIBLE);
				} else {
					btnRemoverFiltro.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
