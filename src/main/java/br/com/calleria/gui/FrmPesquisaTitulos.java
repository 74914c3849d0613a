/*
 * Lists títulos in an expandable list grouped either by client or by date, with two radio buttons
 * choosing the grouping. The first check of each button loads that grouping's map through Titulos
 * and keeps its adapter, so later switches only swap adapters, and the three total labels are
 * filled on the first load. Tapping a child row reads the client and título codes from its group's
 * cursor and opens FrmVisualizarTitulo, for a result when the baixa parameter is enabled. A
 * returning result rebuilds the map of the grouping on screen.
 */
package br.com.calleria.gui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Titulos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.LinkedHashMap;
import java.util.Locale;

public class FrmPesquisaTitulos extends FrmJanelaCustomizada implements CompoundButton.OnCheckedChangeListener, ExpandableListView.OnChildClickListener {
	
	private TextView titulo;
	private TextView textTotal;
	private TextView textVencidos;
	private TextView textHaVencer;
	private ExpandableListView listTitulos;
	private RadioButton rbPorData;
	private RadioButton rbPorCliente;
	private Titulos t;
	private BancoDeDados banco;
	/**
	 * Maps each group key to an Object[] whose element 0 is a Cursor over that group's rows;
	 * insertion order gives the group positions that onChildClick indexes.
	 */
	private LinkedHashMap<String, Object[]> itensData;
	/**
	 * Same shape, grouped by client; stays null until the client button is first checked.
	 */
	private LinkedHashMap<String, Object[]> itensCliente;
	/**
	 * Built on the first check of the matching button and reused after that; null until then, like
	 * tAdapterCliente.
	 */
	private TitulosAdapter tAdapterData;
	private TitulosAdapter tAdapterCliente;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView icone = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
		icone.setImageResource(R.drawable.ic_pesquisar_titulos_icone);
		this.setContentView(R.layout.frm_pesquisa_titulos);
		titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
		titulo.setText("Pesquisar Títulos");
		listTitulos = (ExpandableListView) this.findViewById(R.id.FrmPesquisaTitulos_listTitulos);
		rbPorCliente = (RadioButton) this.findViewById(R.id.FrmPesquisaTitulos_rbPorCliente);
		rbPorData = (RadioButton) this.findViewById(R.id.FrmPesquisaTitulos_rbPorData);
		banco = BancoDeDados.getInstance(this);
		t = new Titulos(banco);
		textTotal = (TextView) this.findViewById(R.id.FrmPesquisaTitulos_textTotal);
		textVencidos = (TextView) this.findViewById(R.id.FrmPesquisaTitulos_textVencidos);
		textHaVencer = (TextView) this.findViewById(R.id.FrmPesquisaTitulos_textHaVencer);
		// Sets the process-wide default locale to Brazilian Portuguese, so locale-dependent
		// formatting that reads the default from here on uses comma decimals.
		Locale.setDefault(new Locale("pt", "BR"));
		// Nothing is loaded in onCreate; the list fills only once a radio button is checked and
		// onCheckedChanged runs.
		rbPorData.setOnCheckedChangeListener(this);
		rbPorCliente.setOnCheckedChangeListener(this);
		listTitulos.setOnChildClickListener(this);
	}

	/**
	 * Fires for the button being unchecked and for the one being checked, so one switch can run
	 * this twice; both runs read rbPorCliente.isChecked() rather than isChecked, so they apply the
	 * same final grouping.
	 */
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		new WidgetWaitCursor(this, new Handler()) {
			protected Void doInBackground(Void... params) {
				// Loading and widget updates run inside this Runnable on the thread that owns
				// handler, which is built from a new Handler on the thread calling
				// onCheckedChanged.
				handler.post(new Runnable() {
					public void run() {
						if(buttonView.getId() == R.id.FrmPesquisaTitulos_rbPorCliente || buttonView.getId() == R.id.FrmPesquisaTitulos_rbPorData) {
							if(rbPorCliente.isChecked()) {
								// The map and adapter are built once per grouping; later checks
								// only set the cached adapter again.
								if(tAdapterCliente == null) {
									itensCliente = t.retornarTodosPorCliente();
									tAdapterCliente = new TitulosAdapter(FrmPesquisaTitulos.this, itensCliente, TitulosAdapter.TipoPesquisa.Cliente, banco);
								}
								listTitulos.setAdapter(tAdapterCliente);
							} else {
								if(tAdapterData == null) {
									itensData = t.retornarTodosPorData();
									tAdapterData = new TitulosAdapter(FrmPesquisaTitulos.this, itensData, TitulosAdapter.TipoPesquisa.Data, banco);
								}
								listTitulos.setAdapter(tAdapterData);
							}
							// Totals are written only while the label still reads "0,00", so the
							// first load sets them and switching groupings does not rewrite them.
							if(textTotal.getText().equals("0,00")) {
								textTotal.setText(Formatter.nfMonetario.format(t.getTotal()));
								textVencidos.setText(Formatter.nfMonetario.format(t.getTotalVencido()));
								textHaVencer.setText(Formatter.nfMonetario.format(t.getTotalNaoVencido()));
							}
						}
					}
				});
				return null;
			}
		}.execute();		
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Cursor c;
		if(rbPorCliente.isChecked()) {
			// LinkedHashMap keeps insertion order, so the key array lines groupPosition up with
			// the order the groups were added.
			String[] keys = itensCliente.keySet().toArray(new String[0]);
			c = (Cursor) itensCliente.get(keys[groupPosition])[0];
		} else {
			String[] keys = itensData.keySet().toArray(new String[0]);
			c = (Cursor) itensData.get(keys[groupPosition])[0];			
		}
		// childPosition is the row inside the group's cursor; CODCLIENTE and CODTITULO are read
		// from that row and passed as extras.
		c.moveToPosition(childPosition);
		Intent intent = new Intent(FrmPesquisaTitulos.this, FrmVisualizarTitulo.class);
		Bundle b = new Bundle();
		b.putString("CODCLIENTE", c.getString(c.getColumnIndex("CODCLIENTE")));
		b.putString("CODTITULO", c.getString(c.getColumnIndex("CODTITULO")));
		intent.putExtras(b);
		// Request code 1 routes the return through onActivityResult, which reloads the list;
		// otherwise the screen opens with no result expected.
		if(Utilitarios.getParametros().isHabilitaBaixaTitulo()) {
			startActivityForResult(intent, 1);
		} else {
			startActivity(intent);			
		}
		// Returning false reports the click as not consumed.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No requestCode or resultCode check: every returning result rebuilds the map of the
		// grouping now checked and hands it to the adapter on screen, while the other grouping's
		// cached adapter keeps its earlier map.
		TitulosAdapter adapter = (TitulosAdapter)listTitulos.getExpandableListAdapter();
		if(rbPorCliente.isChecked()) {
			itensCliente = t.retornarTodosPorCliente();
			adapter.atualizar(itensCliente);
		} else {
			itensData = t.retornarTodosPorData();
			adapter.atualizar(itensData);
		}
	}

}
