/*
 * Lists the returns recorded for the client passed in the intent and opens FrmDevolucaoDetalhes
 * for the one tapped, handing it over as a serialized object.
 */
package br.com.calleria.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.calleria.R;
import br.com.calleria.bo.Devolucoes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.DevolucaoBase;

import java.util.List;

public class FrmClienteDevolucoes extends FrmJanelaCustomizada implements AdapterView.OnItemClickListener {

	private ListView listPedidos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// icone and titulo are fields inherited from FrmJanelaCustomizada, set here before the
		// content layout is loaded.
		icone.setImageResource(R.drawable.ic_devolucoes_icone);
		titulo.setText("Devoluções");
		
		setContentView(R.layout.frm_cliente_devolucoes);

		listPedidos = (ListView) findViewById(R.id.FrmClienteDevolucoes_listPedidos);

		Bundle extras = getIntent().getExtras();
		// The intent must carry a ClienteBase under "CLIENTE"; only its code is used for the
		// query.
		ClienteBase cliente = (ClienteBase) extras.getSerializable("CLIENTE");

		// Carregando os dados

		List<DevolucaoBase> devolucoes = Devolucoes.getByCliente(BancoDeDados.getInstance(this), cliente.getCodCliente());

		DevolucoesAdapter adapter = new DevolucoesAdapter(this, devolucoes);
		listPedidos.setAdapter(adapter);
		listPedidos.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int pos, long l) {
		
		// The item comes from the adapter attached to the clicked list, so pos indexes the same
		// list of returns that is shown.
		DevolucoesAdapter adapter = (DevolucoesAdapter) a.getAdapter();
		
		Bundle extras = new Bundle();
		extras.putSerializable("DEVOLUCAO", (DevolucaoBase) adapter.getItem(pos));
		Intent intent = new Intent(FrmClienteDevolucoes.this, FrmDevolucaoDetalhes.class);
		intent.putExtras(extras);
		startActivity(intent);

	}

}
