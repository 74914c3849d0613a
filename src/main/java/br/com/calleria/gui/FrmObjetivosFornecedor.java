/*
 * Lists supplier objectives in an expandable list grouped either by supplier or by year-month,
 * chosen with two radio buttons. A change on either button runs a WidgetWaitCursor that, the first
 * time a grouping is chosen, queries the database and builds its adapter, then posts setAdapter;
 * later switches reuse the cached adapter. Tapping a child opens FrmObjetivoFornecedorDetalhes
 * with that child's ObjetivosFornecedorBase as a serializable extra. onCreate sets no adapter; the
 * first one is set when a radio button changes.
 */
package br.com.calleria.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ObjetivosFornecedor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosFornecedorBase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class FrmObjetivosFornecedor extends FrmJanelaCustomizada implements CompoundButton.OnCheckedChangeListener, ExpandableListView.OnChildClickListener {
	private BancoDeDados banco;
	private TextView titulo;
	private ExpandableListView listObjetivos;
	private RadioButton rbPorFornecedor;
	private RadioButton rbPorMesAno;

	/**
	 * Query results kept with their adapters; each map is filled once, when its grouping is first
	 * selected.
	 */
	private LinkedHashMap<String, List<ObjetivosFornecedorBase>> itensAnoMes;
	private LinkedHashMap<String, List<ObjetivosFornecedorBase>> itensFornecedor;

	/**
	 * Built in the background on first use and then reused; onChildClick picks between them by
	 * which button is checked.
	 */
	private ObjetivoFornecedorAdapter tAdapterMesAno;
	private ObjetivoFornecedorAdapter tAdapterFornecedor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView icone = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
		icone.setImageResource(R.drawable.ic_objetivos_icone);
		setContentView(R.layout.frm_objetivos_fornecedor);
		
		titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
		titulo.setText("Obj. por Fornecedor");

		this.listObjetivos = (ExpandableListView) findViewById(R.id.FrmObjetivosFornecedor_listTitulos);
		this.rbPorFornecedor = (RadioButton) findViewById(R.id.FrmObjetivosFornecedor_rbPorFornecedor);
		this.rbPorMesAno = (RadioButton) findViewById(R.id.FrmObjetivosFornecedor_rbPorMesAno);
		
		// Changes the default locale for the whole process, so any default-locale formatting done
		// afterwards, here or on other screens, uses pt-BR.
		Locale.setDefault(new Locale("pt", "BR"));

		// Listeners are attached after setContentView, so a checked state set by the layout itself
		// triggers no query.
		this.rbPorMesAno.setOnCheckedChangeListener(this);
		this.rbPorFornecedor.setOnCheckedChangeListener(this);
		this.listObjetivos.setOnChildClickListener(this);
		
		this.banco = BancoDeDados.getInstance(this);
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		// Read on the UI thread before the task starts, so the task loads the grouping checked at
		// callback time, whichever button fired it.
		final boolean porFornecedor = rbPorFornecedor.isChecked();
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... params) {
				// The query runs here; only setAdapter is posted to a Handler created on the UI
				// thread.
				if (buttonView.getId() == R.id.FrmObjetivosFornecedor_rbPorFornecedor || buttonView.getId() == R.id.FrmObjetivosFornecedor_rbPorMesAno) {
					final ObjetivoFornecedorAdapter adapter;
					if (porFornecedor) {
						// Null means this grouping has not been loaded yet; the first load also
						// fills itensFornecedor.
						if (tAdapterFornecedor == null) {
							itensFornecedor = ObjetivosFornecedor.getAllFornecedor(banco);
							tAdapterFornecedor = new ObjetivoFornecedorAdapter(FrmObjetivosFornecedor.this, itensFornecedor, ObjetivoFornecedorAdapter.TipoPesquisa.Fornecedor);
						}
						adapter = tAdapterFornecedor;
					}
					else {
						if (tAdapterMesAno == null) {
							itensAnoMes = ObjetivosFornecedor.getAllAnoMesQtd(banco);
							tAdapterMesAno = new ObjetivoFornecedorAdapter(FrmObjetivosFornecedor.this, itensAnoMes, ObjetivoFornecedorAdapter.TipoPesquisa.AnoMes);
						}
						adapter = tAdapterMesAno;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							listObjetivos.setAdapter(adapter);
						}
					});
				}
				return(null);
			}
		}.execute();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Takes the adapter of the grouping now shown, so the group and child positions refer to
		// the data on screen.
		ObjetivoFornecedorAdapter adapter = (this.rbPorFornecedor.isChecked() ? this.tAdapterFornecedor : this.tAdapterMesAno);
		ObjetivosFornecedorBase objetivoFornecedorBase = adapter.getChild(groupPosition, childPosition);

		Intent frmDetalhes = new Intent(this, FrmObjetivoFornecedorDetalhes.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("OBJETIVO", objetivoFornecedorBase);
		frmDetalhes.putExtras(bundle);
		startActivity(frmDetalhes);
		
		// Returning false reports the click as not consumed.
		return false;
	}
}
