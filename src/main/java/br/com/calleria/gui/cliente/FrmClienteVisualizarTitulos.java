/*
 * Lists the titles that Titulos.retornarTitulosPorCliente returns for the client code received as
 * CODCLIENTE, with their count and the sum of VALOR_ATUALIZADO. The single cursor cTitulos is
 * shared by all three steps. atualizarLista fills it, walks it for the sum and hands it to the
 * adapter. onItemClick moves that same cursor to the tapped row to read the keys passed on.
 * onCreate must bind the views before the first atualizarLista, and onActivityResult runs
 * atualizarLista again so the list matches the database after the title screen returns.
 */
package br.com.calleria.gui.cliente;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.TitulosClienteAdapter;
import br.com.calleria.bo.Titulos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.visualizar.FrmVisualizarTitulo;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

/**
 * The open titles of the client passed as CODCLIENTE (opened from FrmClienteSelecionado), by due
 * date, with their count and total. Tapping one opens FrmVisualizarTitulo as the title search
 * does; with title settlement enabled it is started for a result and the list is reloaded on
 * return.
 */
public class FrmClienteVisualizarTitulos extends FrmJanelaCustomizada implements AdapterView.OnItemClickListener {

	private BancoDeDados banco;
	private Titulos titulos;
	private String codCliente;
	private Cursor cTitulos;
	private ListView listTitulos;
	private TextView textQtdTitulos;
	private TextView textTotal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cliente_visualizar_titulos);
		setTituloJanela("Títulos do Cliente", R.drawable.ic_pesquisar_titulos_icone);

		// CODCLIENTE is required: the extras are read with no null check, and every query of
		// atualizarLista filters by this code.
		codCliente = getIntent().getExtras().getString("CODCLIENTE");
		banco = BancoDeDados.getInstance(this);
		titulos = new Titulos(banco);

		listTitulos = (ListView) findViewById(R.id.FrmClienteVisualizarTitulos_listTitulos);
		textQtdTitulos = (TextView) findViewById(R.id.FrmClienteVisualizarTitulos_textQtdTitulos);
		textTotal = (TextView) findViewById(R.id.FrmClienteVisualizarTitulos_textTotal);
		listTitulos.setOnItemClickListener(this);

		atualizarLista();
	}

	private void atualizarLista() {
		cTitulos = titulos.retornarTitulosPorCliente(codCliente);

		// Adds VALOR_ATUALIZADO over every row before the list is shown. For example, rows of
		// 100,00 and 50,50 give 150,50. With no rows the total stays 0 and the count shows "(0)".
		double total = 0;
		while (cTitulos.moveToNext()) {
			total += cTitulos.getDouble(cTitulos.getColumnIndexOrThrow("VALOR_ATUALIZADO"));
		}
		// The sum left the cursor past its last row, so it is put back before the first row before
		// getCount and the adapter use it.
		cTitulos.moveToPosition(-1);

		textQtdTitulos.setText("(" + cTitulos.getCount() + ")");
		textTotal.setText(Formatter.nfMonetario.format(total));
		listTitulos.setAdapter(new TitulosClienteAdapter(this, cTitulos, banco));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list rows come from this same cursor, so the list position is the cursor row; moving
		// it here changes the row the adapter last pointed at.
		cTitulos.moveToPosition(position);

		Intent i = new Intent(this, FrmVisualizarTitulo.class);
		Bundle bundle = new Bundle();
		bundle.putString("CODCLIENTE", cTitulos.getString(cTitulos.getColumnIndexOrThrow("CODCLIENTE")));
		bundle.putString("CODTITULO", cTitulos.getString(cTitulos.getColumnIndexOrThrow("CODTITULO")));
		i.putExtras(bundle);

		// A result is asked for (request code 1) only when title settlement is enabled, since only
		// then can the next screen change the titles.
		if (Utilitarios.getParametros().isHabilitaBaixaTitulo()) {
			startActivityForResult(i, 1);
		} else {
			startActivity(i);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request and result code, a cancelled return included, and replaces
		// cTitulos with a new cursor and adapter.
		atualizarLista();
	}
}
