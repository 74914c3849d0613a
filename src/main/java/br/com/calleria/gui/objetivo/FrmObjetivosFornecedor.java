/*
 * Lists supplier objectives in an expandable list grouped either by supplier or by year-month,
 * chosen with two radio buttons. onCreate only binds views and listeners, so nothing loads until a
 * button's checked state changes. onCheckedChanged then loads the chosen grouping once on a
 * background task, keeps its map and adapter in fields, and reuses that adapter on later switches.
 * onChildClick reads the tapped item from the adapter of the checked button and opens
 * FrmObjetivoFornecedorDetalhes with it serialized under OBJETIVO.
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
import br.com.calleria.adapter.ObjetivoFornecedorAdapter;
import br.com.calleria.bo.ObjetivosFornecedor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ObjetivosFornecedorBase;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetWaitCursor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class FrmObjetivosFornecedor extends FrmJanelaCustomizada implements CompoundButton.OnCheckedChangeListener,
    ExpandableListView.OnChildClickListener {

    private TextView titulo;
    private ExpandableListView listObjetivos;
    private ObjetivoFornecedorAdapter tAdapterMesAno;
    private ObjetivoFornecedorAdapter tAdapterFornecedor;
    private RadioButton rbPorFornecedor;
    private RadioButton rbPorMesAno;
    private BancoDeDados banco;

    /**
     * Group maps kept alongside the adapters built from them; each is filled on the first
     * selection of its grouping.
     */
    private LinkedHashMap<String, List<ObjetivosFornecedorBase>> itensFornecedor;
    private LinkedHashMap<String, List<ObjetivosFornecedorBase>> itensAnoMes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_objetivos_icone);
        setContentView(R.layout.frm_objetivos_fornecedor);
        titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
        titulo.setText("Obj. por Fornecedor");
        listObjetivos = (ExpandableListView) findViewById(R.id.FrmObjetivosFornecedor_listTitulos);
        rbPorFornecedor = (RadioButton) findViewById(R.id.FrmObjetivosFornecedor_rbPorFornecedor);
        rbPorMesAno = (RadioButton) findViewById(R.id.FrmObjetivosFornecedor_rbPorMesAno);
        // Changes the default locale for the whole process, not just this screen.
        Locale.setDefault(new Locale("pt", "BR"));
        rbPorMesAno.setOnCheckedChangeListener(this);
        rbPorFornecedor.setOnCheckedChangeListener(this);
        listObjetivos.setOnChildClickListener(this);
        banco = BancoDeDados.getInstance(this);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // doInBackground runs the query and adapter creation, then posts only setAdapter to the
        // thread of the Handler created here.
        final boolean porFornecedor = (rbPorFornecedor.getId() == buttonView.getId()) == isChecked;
        new WidgetWaitCursor(this, new Handler()) {

            @Override
            protected Void doInBackground(Void... params) {
                // Switching buttons fires this listener for both of them. Both calls work out
                // the same checked button and pick the same adapter, and the cache below
                // skips a second query.
                if ((FrmObjetivosFornecedor.this.rbPorFornecedor.getId() == buttonView.getId())
                    || (FrmObjetivosFornecedor.this.rbPorMesAno.getId() == buttonView.getId())) {
                    final ObjetivoFornecedorAdapter adapter;
                    if (porFornecedor) {
                        // Built only on the first selection; later switches reuse the cached
                        // adapter without querying again.
                        if (tAdapterFornecedor == null) {
                            itensFornecedor = ObjetivosFornecedor.getAllFornecedor(banco);
                            tAdapterFornecedor = new ObjetivoFornecedorAdapter(FrmObjetivosFornecedor.this,
                                itensFornecedor, ObjetivoFornecedorAdapter.TipoPesquisa.Fornecedor);
                        }
                        adapter = tAdapterFornecedor;
                    } else {

                        if (tAdapterMesAno == null) {
                            itensAnoMes = ObjetivosFornecedor.getAllAnoMesQtd(banco);
                            tAdapterMesAno = new ObjetivoFornecedorAdapter(FrmObjetivosFornecedor.this,
                                itensAnoMes, ObjetivoFornecedorAdapter.TipoPesquisa.AnoMes);
                        }
                        adapter = tAdapterMesAno;
                    }
                    handler.post(new Runnable() {

                        public void run() {
                            listObjetivos.setAdapter(adapter);
                        }
                    });
                }
                return null;
            }

        }.execute();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Relies on the checked button's adapter having already been built by onCheckedChanged.
        ObjetivoFornecedorAdapter tAdapterObjetivoFornecedor;
        if (rbPorFornecedor.isChecked()) {
            tAdapterObjetivoFornecedor = tAdapterFornecedor;
        } else {
            tAdapterObjetivoFornecedor = tAdapterMesAno;
        }
        ObjetivosFornecedorBase objetivo = tAdapterObjetivoFornecedor.getChild(groupPosition, childPosition);
        Intent intent = new Intent(this, FrmObjetivoFornecedorDetalhes.class);
        Bundle params = new Bundle();
        params.putSerializable("OBJETIVO", objetivo);
        intent.putExtras(params);
        startActivity(intent);
        // Returns false so the click is reported as not handled.
        return false;
    }
}
