/*
 * Loads every return through Devolucoes.getGropuCliente as a map of groups to lists. It counts the
 * returns for the header and shows them in an expandable list, with a message in place of the list
 * when the map is empty. The adapter is kept in a field so that onChildClick can take the tapped
 * DevolucaoBase from it and pass it, as Serializable DEVOLUCAO, to FrmDevolucaoDetalhes.
 */
package br.com.calleria.gui.devolucao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.DevolucaoClienteAdapter;
import br.com.calleria.bo.Devolucoes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DevolucaoBase;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * All the returns (TB_DEVOLUCOES) grouped by client, opened from Utilitários. Tapping a return
 * opens its details (FrmDevolucaoDetalhes) with the return as DEVOLUCAO, as the client's returns
 * screen does.
 */
public class FrmDevolucaoPesquisa extends FrmJanelaCustomizada implements ExpandableListView.OnChildClickListener {

	private DevolucaoClienteAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_devolucao_pesquisa);
		setTituloJanela("Devoluções", R.drawable.ic_devolucoes_icone);

		ExpandableListView listDevolucoes = (ExpandableListView) findViewById(R.id.FrmDevolucaoPesquisa_listDevolucoes);
		TextView textQtd = (TextView) findViewById(R.id.FrmDevolucaoPesquisa_textQtd);

		LinkedHashMap<String, List<DevolucaoBase>> devolucoes = Devolucoes.getGropuCliente(BancoDeDados.getInstance(this));
		// The header counts returns, not groups: three groups holding 2, 1 and 4 returns show
		// "(7)".
		int quantidade = 0;
		for (List<DevolucaoBase> lista : devolucoes.values()) {
			quantidade += lista.size();
		}
		textQtd.setText("(" + quantidade + ")");

		adapter = new DevolucaoClienteAdapter(this, devolucoes);
		listDevolucoes.setAdapter(adapter);
		listDevolucoes.setOnChildClickListener(this);

		// With no returns a message replaces the empty list.
		findViewById(R.id.FrmDevolucaoPesquisa_textSemDevolucoes).setVisibility(devolucoes.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Bundle bundle = new Bundle();
		// The group and child positions from the click go straight to the adapter, which was built
		// from the same map, so they name the tapped return.
		bundle.putSerializable("DEVOLUCAO", adapter.getChild(groupPosition, childPosition));
		Intent i = new Intent(this, FrmDevolucaoDetalhes.class);
		i.putExtras(bundle);
		startActivity(i);
		// Returning true marks the click as handled.
		return true;
	}
}
