/*
 * Lists one client's title settlements with their count and summed value, and opens an action menu
 * for each row. onCreate reads the client code and calls atualizarLista, which queries, sums
 * VALOR_BAIXA, rewinds the cursor and installs a new BaixasAdapter that reads the field cBaixas
 * directly. Tapping a row calls abrirMenu, which reloads that settlement into baixaSelecionada and
 * builds its menu; onItemClick then acts on that field. Each action that changes data here, and
 * every return from a started screen, re-runs atualizarLista, so the header and the list come from
 * the same query.
 */
package br.com.calleria.gui.pesquisas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.titulo.FrmBaixaTitulo;
import br.com.calleria.gui.visualizar.FrmVisualizarBaixaTitulo;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

/**
 * The title settlements (baixas) of one client, passed as CODCLIENTE by FrmClienteSelecionado,
 * the most recent first, with their count and total. Each row has the menu of the settlement
 * search (FrmPesquisaBaixaTitulos): change while not transmitted, view, send / do not send / send
 * again, delete. The list is reloaded after every returned screen.
 */
public class FrmPesquisaBaixaTitulosCliente extends FrmJanelaCustomizada implements WidgetQuickAction.OnActionItemClickListener {

	private BancoDeDados banco;
	private String codCliente;
	private Cursor cBaixas;
	private ListView listBaixas;
	private TextView textQtd;
	private TextView textTotal;
	/**
	 * The settlement whose menu is open; set when a row is tapped.
	 */
	private TitulosBaixados baixaSelecionada;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_pesquisa_baixa_titulos_cliente);
		setTituloJanela("Baixas de Títulos do Cliente", R.drawable.ic_baixa_titulo_icone);

		// The intent must carry extras: a null from getExtras() would throw here.
		codCliente = getIntent().getExtras().getString("CODCLIENTE");
		banco = BancoDeDados.getInstance(this);

		listBaixas = (ListView) findViewById(R.id.FrmPesquisaBaixaTitulosCliente_listBaixas);
		textQtd = (TextView) findViewById(R.id.FrmPesquisaBaixaTitulosCliente_textQtd);
		textTotal = (TextView) findViewById(R.id.FrmPesquisaBaixaTitulosCliente_textTotal);

		atualizarLista();
	}

	/**
	 * All the client's settlements, with no date range.
	 */
	private void atualizarLista() {
		cBaixas = TitulosBaixados.getAllByClientes(banco, codCliente, null, null);
		double total = 0;
		// Sums the whole result before the list reads it, so the total covers every row; for
		// example, values 100.00 and 50.50 give 150.50.
		while (cBaixas.moveToNext()) {
			total += cBaixas.getDouble(cBaixas.getColumnIndexOrThrow("VALOR_BAIXA"));
		}
		// Puts the cursor back before its first row, where it was before the summing loop.
		cBaixas.moveToPosition(-1);
		textQtd.setText("(" + cBaixas.getCount() + ")");
		textTotal.setText(Formatter.nfMonetario.format(total));
		// A new adapter is built on every reload because the adapter has no way to take a new
		// cursor; it reads cBaixas, so it sees the query just run.
		listBaixas.setAdapter(new BaixasAdapter(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes whatever the request or result code, so a change screen left without saving
		// still triggers a re-query.
		atualizarLista();
	}

	/**
	 * Builds the menu from the settlement's state in the database at tap time.
	 */
	private void abrirMenu(View v, String numeroBaixa) {
		// Reads the settlement from the database rather than from the row, so the menu follows its
		// state at tap time, not the state when the list was loaded.
		baixaSelecionada = TitulosBaixados.getByCodigo(numeroBaixa, banco);
		int status = baixaSelecionada.getStatus();
		int enviado = baixaSelecionada.getEnviar();

		WidgetQuickAction acoes = new WidgetQuickAction(this);
		// Only status 0 offers a change.
		if (status == 0)
			acoes.addActionItem(new WidgetQuickActionItem(0, "Alterar", getResources().getDrawable(R.drawable.ic_pedido_alterar)));
		acoes.addActionItem(new WidgetQuickActionItem(1, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar)));
		// At most one send option is added, chosen by status and ENVIAR; for example, status 2
		// with ENVIAR 0 gives "Re-enviar" (id 5). An ENVIAR value other than 0 or 1 adds none.
		if (status == 0 && enviado == 1)
			acoes.addActionItem(new WidgetQuickActionItem(2, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
		else if (status == 0 && enviado == 0)
			acoes.addActionItem(new WidgetQuickActionItem(3, "Enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));
		else if (status != 0 && enviado == 1)
			acoes.addActionItem(new WidgetQuickActionItem(4, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
		else if (status != 0 && enviado == 0)
			acoes.addActionItem(new WidgetQuickActionItem(5, "Re-enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));
		acoes.addActionItem(new WidgetQuickActionItem(6, "Excluir", getResources().getDrawable(R.drawable.ic_pedido_excluir)));
		acoes.setOnActionItemClickListener(this);
		acoes.show(v);
	}

	@Override
	public void onItemClick(WidgetQuickAction source, int pos, int actionId) {
		// Copied into a final local so the delete confirmation acts on the settlement chosen here,
		// even if another row is tapped before Ok.
		final TitulosBaixados baixa = baixaSelecionada;
		// Dispatch is by title, not id: ids 2 and 4 share "Não enviar", and "Enviar" and
		// "Re-enviar" share one branch.
		String acao = source.getActionItem(pos).getTitle();

		if (acao.equals("Alterar")) {
			// A change is allowed only while the settlement's client still exists locally;
			// otherwise an error box is shown and nothing opens.
			if (Clientes.haCliente(banco, baixa.getCodCliente())) {
				Intent intent = new Intent(this, FrmBaixaTitulo.class);
				Bundle dados = new Bundle();
				dados.putString(FrmBaixaTitulo.CODIGO_CLIENTE, baixa.getCodCliente());
				dados.putString(FrmBaixaTitulo.CODIGO_TITULO, baixa.getCodTitulo());
				dados.putString(FrmBaixaTitulo.NUMERO_BAIXA, baixa.getNumeroBaixa());
				// ALTERACAO true makes the change screen edit the settlement named by
				// NUMERO_BAIXA.
				dados.putBoolean(FrmBaixaTitulo.ALTERACAO, true);
				intent.putExtras(dados);
				startActivityForResult(intent, 0);
			} else {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (acao.equals("Visualizar")) {
			Intent intent = new Intent(this, FrmVisualizarBaixaTitulo.class);
			Bundle dados = new Bundle();
			dados.putString("CODCLIENTE", baixa.getCodCliente());
			dados.putString("CODTITULO", baixa.getCodTitulo());
			dados.putString("NUMERO_BAIXA", baixa.getNumeroBaixa());
			intent.putExtras(dados);
			startActivityForResult(intent, 0);
		} else if (acao.equals("Enviar") || acao.equals("Re-enviar")) {
			// No screen is started for sending, so onActivityResult will not run and the list is
			// refreshed here.
			TitulosBaixados.enviar(banco, baixa.getNumeroBaixa());
			atualizarLista();
		} else if (acao.equals("Não enviar")) {
			TitulosBaixados.naoEnviar(banco, baixa.getNumeroBaixa());
			atualizarLista();
		} else if (acao.equals("Excluir")) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertConfirmacao)
					.setMessage(getResources().getString(R.string.mensagemConfirmacaoExcluirBaixaTitulo, baixa.getNumeroBaixa()))
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The settlement is deleted only when Ok is pressed; Cancelar leaves
							// it.
							TitulosBaixados.excluir(banco, baixa.getNumeroBaixa());
							atualizarLista();
						}
					}).setNegativeButton("Cancelar", null).create().show();
		}
	}

	/**
	 * One row per settlement, in the row layout of the settlement search by client.
	 */
	private class BaixasAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		BaixasAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return cBaixas.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Moves the shared cursor, the same one getView positions.
			cBaixas.moveToPosition(position);
			return cBaixas.getString(cBaixas.getColumnIndexOrThrow("NUMERO_BAIXA"));
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, not a database key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given.
			View item = convertView == null ? inflater.inflate(R.layout.frm_pesquisa_baixa_titulos_list_baixas_item_cliente, null) : convertView;
			// Must come before any column read, since the cursor is shared by all rows.
			cBaixas.moveToPosition(position);

			TextView textData = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textData);
			TextView textHora = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textHora);
			TextView textValor = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textValor);
			TextView textNumeroBaixa = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textNumeroBaixa);
			TextView textCodTitulo = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textCodTitulo);
			TextView textEnviar = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textEnviar);
			TextView textStatus = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_Status);
			TextView textTipoBaixa = (TextView) item.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textTipoBaixa);

			// Final, so the click listener keeps this row's number after the cursor moves on to
			// other rows.
			final String numeroBaixa = cBaixas.getString(cBaixas.getColumnIndexOrThrow("NUMERO_BAIXA"));
			String dataHora = cBaixas.getString(cBaixas.getColumnIndexOrThrow("DATA_HORA"));
			int status = cBaixas.getInt(cBaixas.getColumnIndexOrThrow("STATUS"));

			// DATA_HORA is yyyy-MM-dd HH:mm:ss, shown as dd/MM/yyyy and the time.
			if (dataHora != null && dataHora.length() >= 10) {
				textData.setText(dataHora.substring(8, 10) + "/" + dataHora.substring(5, 7) + "/" + dataHora.substring(0, 4));
				textHora.setText(dataHora.length() > 11 ? dataHora.substring(11) : "");
			} else {
				textData.setText("");
				textHora.setText("");
			}
			textValor.setText("R$ " + Formatter.nfMonetario.format(cBaixas.getDouble(cBaixas.getColumnIndexOrThrow("VALOR_BAIXA"))));
			textNumeroBaixa.setText(getResources().getString(R.string.textTituloPesquisaBaixaTitulos) + numeroBaixa);
			textCodTitulo.setText(cBaixas.getString(cBaixas.getColumnIndexOrThrow("CODTITULO")));
			// TIPO_BAIXA 0 is shown as partial, and any other value as total.
			textTipoBaixa.setText(cBaixas.getInt(cBaixas.getColumnIndexOrThrow("TIPO_BAIXA")) == 0 ? "BAIXA PARCIAL" : "BAIXA TOTAL");
			// The send marker is hidden only when ENVIAR is 0.
			textEnviar.setVisibility(cBaixas.getInt(cBaixas.getColumnIndexOrThrow("ENVIAR")) == 0 ? View.GONE : View.VISIBLE);
			textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus(status));

			// The listener is set again on every bind because recycled rows keep the previous
			// row's listener.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					abrirMenu(v, numeroBaixa);
				}
			});
			return item;
		}
	}
}
