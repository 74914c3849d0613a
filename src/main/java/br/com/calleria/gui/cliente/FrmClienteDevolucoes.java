/*
 * Lists the returns (devoluções) recorded for one client, whose code comes from the serialized
 * "CLIENTE" extra, using an adapter over the list loaded from the local database. Tapping a row
 * passes that row's return object under "DEVOLUCAO" to the return-details screen.
 */
package br.com.calleria.gui.cliente;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.calleria.R;
import br.com.calleria.adapter.DevolucoesAdapter;
import br.com.calleria.bo.Devolucoes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.DevolucaoBase;
import br.com.calleria.gui.devolucao.FrmDevolucaoDetalhes;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.List;

public class FrmClienteDevolucoes extends FrmJanelaCustomizada implements AdapterView.OnItemClickListener {

	private ListView listPedidos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		icone.setImageResource(R.drawable.ic_devolucoes_icone);
		titulo.setText("Devoluções");
		setContentView(R.layout.frm_cliente_devolucoes);
		
		listPedidos = (ListView) findViewById(R.id.FrmClienteDevolucoes_listPedidos);
		
		ClienteBase cliente = (ClienteBase) getIntent().getExtras().getSerializable("CLIENTE");

		// The list is loaded once, when the activity is created.
		List<DevolucaoBase> pedidos = Devolucoes.getByCliente(BancoDeDados.getInstance(this), cliente.getCodCliente());
		DevolucoesAdapter devolucoesAdapter = new DevolucoesAdapter(this, pedidos);
		listPedidos.setAdapter(devolucoesAdapter);

		listPedidos.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int posicao,
			long id) {

		// Reads the item back through the list's own adapter. The position therefore maps to the
		// same list the adapter was built with, and the cast holds because onCreate installs this
		// adapter.
		DevolucoesAdapter adapter = (DevolucoesAdapter) adapterView.getAdapter();
		Bundle bundle = new Bundle();		
		bundle.putSerializable("DEVOLUCAO", (DevolucaoBase) adapter.getItem(posicao));
		Intent i = new Intent(this, FrmDevolucaoDetalhes.class);
		i.putExtras(bundle);
		startActivity(i);
		
	}
	
	
	
}
