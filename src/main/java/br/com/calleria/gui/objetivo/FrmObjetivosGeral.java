/*
 * Shows the general objectives in one expandable list, grouped either by description or by month
 * and year, with two radio buttons choosing the grouping. Each grouping's data is read from the
 * database once, on the first time it is shown. Its adapter is also built once and reused on later
 * switches. Tapping a child row opens the detail screen with that objective passed as a
 * serializable extra.
 */
package br.com.calleria.gui.objetivo;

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
import br.com.calleria.adapter.ObjetivosGeralDataAdapter;
import br.com.calleria.adapter.ObjetivosGeralGrupoAdapter;
import br.com.calleria.bo.ObjetivosGeral;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosGeralBase;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetWaitCursor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class FrmObjetivosGeral extends FrmJanelaCustomizada implements CompoundButton.OnCheckedChangeListener, ExpandableListView.OnChildClickListener {

	private ExpandableListView listItens;

	private RadioButton       rbPorDescricao;
	private RadioButton       rbPorData;

	/**
	 * Caches for each grouping; null means not loaded yet, so switching back to a grouping already
	 * shown does not query again.
	 */
	private LinkedHashMap<String, List<ObjetivosGeralBase>> itensDescricao;
	private LinkedHashMap<String, List<ObjetivosGeralBase>> itensData;

	/**
	 * Built on first display of their grouping and kept, so the list is not rebuilt on each
	 * switch.
	 */
	private ObjetivosGeralGrupoAdapter tAdapterDescricao;
	private ObjetivosGeralDataAdapter  tAdapterMesAno;

	private TextView titulo;
	
	private BancoDeDados banco;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView icone = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
		icone.setImageResource(R.drawable.ic_objetivos_icone);
		
		super.setContentView(R.layout.frm_objetivos_geral);
		
		this.titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
		this.titulo.setText("Objetivos");

		this.listItens = (ExpandableListView) this.findViewById(R.id.FrmObjetivosGeral_listData);

		this.rbPorDescricao = (RadioButton) this.findViewById(R.id.FrmObjetivosGeral_rbPorDescricao);
		this.rbPorData      = (RadioButton) this.findViewById(R.id.FrmObjetivosGeral_rbPorMesAno);

		// Sets the process-wide default locale to Brazilian Portuguese, so later default-locale
		// formatting anywhere in the app uses it.
		Locale.setDefault(new Locale("pt", "BR"));
        // Both buttons share one listener, so a switch fires it twice: once for the button turned
        // off and once for the one turned on.
        this.rbPorData.setOnCheckedChangeListener(this);
		this.rbPorDescricao.setOnCheckedChangeListener(this);
		this.listItens.setOnChildClickListener(this);

		this.banco = BancoDeDados.getInstance(this);

	}
	
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

		// doInBackground loads the data, then posts the adapter setup to a Handler created here in
		// the checked-change callback, so only that runs on the callback's thread.
		new WidgetWaitCursor(this, new Handler(), false) {

			@Override
			protected Void doInBackground(Void... unused) {

				// The mode comes from rbPorDescricao's current state, not from isChecked, so both
				// callbacks of one switch pick the same grouping; the second finds the cache
				// already filled.
				final boolean porDescricao = rbPorDescricao.isChecked();
				if (buttonView.getId() == rbPorDescricao.getId()
						|| buttonView.getId() == rbPorData.getId()) {
					if(porDescricao){
						if(itensDescricao == null){
							itensDescricao  = ObjetivosGeral.getAllByCodGrupo(banco);
						}
					}else if(itensData == null){
						itensData  = ObjetivosGeral.getAllAnoMesQtd(banco);
					}
				}

				handler.post(new Runnable() {
					public void run() {

						if (buttonView.getId() == rbPorDescricao.getId()
								|| buttonView.getId() == rbPorData.getId()) {
							if(porDescricao){

								// Created on the posted runnable after the load in doInBackground,
								// so itensDescricao is already filled when the adapter receives
								// it.
								if(tAdapterDescricao == null){
									
									tAdapterDescricao       = new ObjetivosGeralGrupoAdapter(FrmObjetivosGeral.this, itensDescricao);
									
								}

								listItens.setAdapter(tAdapterDescricao);

							}else{
								
								if(tAdapterMesAno == null){
									
									tAdapterMesAno      = new ObjetivosGeralDataAdapter(FrmObjetivosGeral.this, itensData);
									
								}

								listItens.setAdapter(tAdapterMesAno);

							}
						}

					}

				});

				return null;

			}

		}.execute();


	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		// Takes the child from the adapter of the grouping now selected, so positions match the
		// list on screen.
		ObjetivosGeralBase objetivoGeralBase = rbPorDescricao.isChecked() 
				? tAdapterDescricao.getChild(groupPosition, childPosition)
						: tAdapterMesAno.getChild(groupPosition, childPosition);

				Intent tela = new Intent(FrmObjetivosGeral.this, FrmObjetivoGeraisDetalhes.class);
				Bundle objeto = new Bundle();
				// The detail screen reads the objective back under the "OBJETIVO" key.
				objeto.putSerializable("OBJETIVO", objetivoGeralBase);
				tela.putExtras(objeto);
	
				startActivity(tela);

		// Returning false does not report the click as consumed.
		return false;
	}

}
