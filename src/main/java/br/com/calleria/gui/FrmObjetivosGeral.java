/*
 * Shows the user's objectives in an expandable list grouped either by month and year or by group
 * description, switched with two radio buttons. onCreate binds the views and the database handle,
 * and must run before any callback. Each radio change loads the chosen grouping in the background,
 * caches it in a field, and then sets the matching adapter on the list from the UI thread. Tapping
 * a child opens the details screen with that objective attached.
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
import br.com.calleria.bo.ObjetivosGeral;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosGeralBase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 
 *         Formulario para exibição dos objetivos - Visão Geral
 * 
 * 
 */

public class FrmObjetivosGeral extends FrmJanelaCustomizada implements
		CompoundButton.OnCheckedChangeListener, ExpandableListView.OnChildClickListener {

	private RadioButton rbPorData;
	private RadioButton rbPorDescricao;
	private ExpandableListView listItens;
	/**
	 * Group label to objectives. Each map stays null until its grouping is first chosen and is
	 * never reloaded while this screen lives.
	 */
	private LinkedHashMap<String, List<ObjetivosGeralBase>> itensData;
	private LinkedHashMap<String, List<ObjetivosGeralBase>> itensDescricao;
	private BancoDeDados banco;
	/**
	 * Built once from the cached maps and reused on later switches.
	 */
	private ObjetivosGeralDataAdapter tAdapterMesAno;
	private ObjetivosGeralGrupoAdapter tAdapterDescricao;
	private TextView titulo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ImageView) super.findViewById(R.id.JanelaCustomizada_icone))
				.setImageResource(R.drawable.ic_objetivos_icone);
		setContentView(R.layout.frm_objetivos_geral);
		titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
		titulo.setText("Objetivos");

		listItens = (ExpandableListView) findViewById(R.id.FrmObjetivosGeral_listData);
		rbPorDescricao = (RadioButton) findViewById(R.id.FrmObjetivosGeral_rbPorDescricao);
		rbPorData = (RadioButton) findViewById(R.id.FrmObjetivosGeral_rbPorMesAno);
		// Locale.setDefault changes the default for the whole process, not just this screen.
		Locale locale = new Locale("pt", "BR");
		Locale.setDefault(locale);

		rbPorData.setOnCheckedChangeListener(this);
		rbPorDescricao.setOnCheckedChangeListener(this);
		listItens.setOnChildClickListener(this);

		banco = BancoDeDados.getInstance(this);

	}

	/**
	 * Moving the selection fires this for both buttons, one unchecked and one checked, so two
	 * tasks run. Both read the same checked state, so they load and show the same grouping.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The Handler is created here on the UI thread, so the posted Runnable runs there; the
		// views may only be changed on that thread. doInBackground loads the data first and then
		// posts the adapter change.
		new WidgetWaitCursor(this, new Handler()) {

			@Override
			protected Void doInBackground(Void... params) {
				// Read once so that the data loaded here and the adapter chosen in the Runnable
				// always agree.
				final boolean porDescricao = rbPorDescricao.isChecked();
				if (buttonView.getId() == R.id.FrmObjetivosGeral_rbPorDescricao
						|| buttonView.getId() == R.id.FrmObjetivosGeral_rbPorMesAno) {
					if (porDescricao) {
						// Only the first selection of a grouping queries the database. Later
						// switches use the cache.
						if (itensDescricao == null) {
							itensDescricao = ObjetivosGeral.getAllByCodGrupo(banco);
						}
					} else if (itensData == null) {
						itensData = ObjetivosGeral.getAllAnoMesQtd(banco);
					}
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (buttonView.getId() == R.id.FrmObjetivosGeral_rbPorDescricao
								|| buttonView.getId() == R.id.FrmObjetivosGeral_rbPorMesAno) {
							if (porDescricao) {
								if (tAdapterDescricao == null) {
									tAdapterDescricao = new ObjetivosGeralGrupoAdapter(
											FrmObjetivosGeral.this,
											itensDescricao);
								}
								listItens.setAdapter(tAdapterDescricao);

							} else {
									if (tAdapterMesAno == null) {
										tAdapterMesAno = new ObjetivosGeralDataAdapter(FrmObjetivosGeral.this, itensData);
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
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		ObjetivosGeralBase objetivo = null;
		// The adapter is chosen from the current radio state, which is the one the last task set
		// on the list.
		if (rbPorDescricao.isChecked()) {
			objetivo = tAdapterDescricao.getChild(groupPosition, childPosition);
		} else {
			objetivo = tAdapterMesAno.getChild(groupPosition, childPosition);
		}

		Intent it = new Intent(this, FrmObjetivoGeraisDetalhes.class);
		final Bundle b = new Bundle();
		b.putSerializable("OBJETIVO", objetivo);
		it.putExtras(b);
		startActivity(it);
		// The click still opens the details screen. It returns false, so it does not report the
		// event as handled.
		return false;

	}
}
