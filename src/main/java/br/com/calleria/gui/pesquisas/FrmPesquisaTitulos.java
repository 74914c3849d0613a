/*
 * Shows titles in an expandable list, grouped either by customer or by date, and two radio buttons
 * switch between the groupings. Each grouping is loaded from Titulos once and kept in its own
 * adapter, so switching back reuses the cached map. Tapping a child row reads the customer and
 * title codes from that group's cursor and opens FrmVisualizarTitulo. When isHabilitaBaixaTitulo
 * is set, that screen opens for a result and onActivityResult reloads the grouping on screen. The
 * totals for all, overdue and not-yet-due titles are filled on the first load.
 */
package br.com.calleria.gui.pesquisas;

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
import br.com.calleria.adapter.TitulosAdapter;
import br.com.calleria.bo.Titulos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.visualizar.FrmVisualizarTitulo;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetWaitCursor;

import java.util.LinkedHashMap;
import java.util.Locale;

public class FrmPesquisaTitulos extends FrmJanelaCustomizada implements
		CompoundButton.OnCheckedChangeListener, ExpandableListView.OnChildClickListener {
	/**
	 * Business object over the shared database that supplies both groupings and the three totals.
	 */
	private Titulos t;
	private BancoDeDados banco;
	private RadioButton rbPorCliente;
	private RadioButton rbPorData;
	private ExpandableListView listTitulos;
	private TextView textTotal;
	private TextView textVencidos;
	private TextView textHaVencer;
	private TextView titulo;
	/**
	 * Maps each group key to an Object[] whose element 0 is that group's child Cursor; insertion
	 * order gives the group positions used in onChildClick.
	 */
	private LinkedHashMap<String, Object[]> itensCliente;
	private LinkedHashMap<String, Object[]> itensData;
	private TitulosAdapter tAdapterCliente;
	private TitulosAdapter tAdapterData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((ImageView)super.findViewById(R.id.JanelaCustomizada_icone))
				.setImageResource(R.drawable.ic_pesquisar_titulos_icone);
        
		setContentView(R.layout.frm_pesquisa_titulos);        
        
        titulo = (TextView)super.findViewById(R.id.JanelaCustomizada_titulo);
        titulo.setText("Pesquisar T\u00edtulos");
        
        listTitulos = (ExpandableListView)findViewById(R.id.FrmPesquisaTitulos_listTitulos);
        rbPorCliente = (RadioButton)findViewById(R.id.FrmPesquisaTitulos_rbPorCliente);
        rbPorData = (RadioButton)findViewById(R.id.FrmPesquisaTitulos_rbPorData);
        
        banco = BancoDeDados.getInstance(this);
        t = new Titulos(banco);
        
        textTotal = (TextView)findViewById(R.id.FrmPesquisaTitulos_textTotal);
        textVencidos = (TextView)findViewById(R.id.FrmPesquisaTitulos_textVencidos);
        textHaVencer = (TextView)findViewById(R.id.FrmPesquisaTitulos_textHaVencer);
        
        // Changes the JVM-wide default locale, which affects every later default-locale formatting
        // in the app.
        Locale.setDefault(new Locale("pt", "BR"));
        
        rbPorData.setOnCheckedChangeListener(this);
        rbPorCliente.setOnCheckedChangeListener(this);
        
        // The listeners are registered first, so checking the customer button here fires
        // onCheckedChanged and loads the first grouping.
        rbPorCliente.setChecked(true);
        listTitulos.setOnChildClickListener(this);
        listTitulos.setChildDivider(getResources().getDrawable(R.drawable.selector_list_item));
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		// The Handler belongs to the UI thread that calls this listener, so the posted Runnable
		// runs on that thread, database reads included, and may touch the views.
		new WidgetWaitCursor(this, new Handler(), false) {

			@Override
			protected Void doInBackground(Void... params) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Toggling fires this once for each button, one unchecked and one checked.
						// Each pass reads which button is checked now, so the second pass only
						// sets the same cached adapter again.
						if (buttonView.getId() == R.id.FrmPesquisaTitulos_rbPorCliente || buttonView.getId() == R.id.FrmPesquisaTitulos_rbPorData) {
							if(rbPorCliente.isChecked()){
								if(tAdapterCliente == null){
									itensCliente = t.retornarTodosPorCliente();
									tAdapterCliente = new TitulosAdapter(FrmPesquisaTitulos.this, itensCliente, TitulosAdapter.TipoPesquisa.Cliente, banco);
								}
								listTitulos.setAdapter(tAdapterCliente);			
							}else{
								if(tAdapterData == null){
									itensData = t.retornarTodosPorData();
									tAdapterData = new TitulosAdapter(FrmPesquisaTitulos.this, itensData, TitulosAdapter.TipoPesquisa.Data, banco);
								}
								listTitulos.setAdapter(tAdapterData);	
							}						
							
							// Totals are only loaded once
							if(textTotal.getText().equals("0,00")){				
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

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		Cursor c;
		
		if(rbPorCliente.isChecked())
			c = (Cursor)itensCliente.get(itensCliente.keySet().toArray(new String[0])[groupPosition])[0];
		else
			c = (Cursor)itensData.get(itensData.keySet().toArray(new String[0])[groupPosition])[0];
		
		c.moveToPosition(childPosition);
		
        Intent i = new Intent(this, FrmVisualizarTitulo.class);
        Bundle bundle = new Bundle();
        bundle.putString("CODCLIENTE", c.getString(c.getColumnIndexOrThrow("CODCLIENTE")));
        bundle.putString("CODTITULO", c.getString(c.getColumnIndexOrThrow("CODTITULO")));        
        i.putExtras(bundle);
        
        // Request code 1 brings control back to onActivityResult once the title screen closes.
        if(Utilitarios.getParametros().isHabilitaBaixaTitulo()){
        	startActivityForResult(i, 1);
        }else{
        	startActivity(i);
        }
        
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request or result code reloads only the grouping on screen into the adapter already
		// set. The other cached adapter and the three totals keep their earlier values.
		TitulosAdapter adapter = (TitulosAdapter)listTitulos.getExpandableListAdapter();
		boolean porCliente = rbPorCliente.isChecked();
		
		if(porCliente) {
			itensCliente = t.retornarTodosPorCliente();
			adapter.atualizar(itensCliente);
		} else {
			itensData = t.retornarTodosPorData();
			adapter.atualizar(itensData);
		}
	}

}
