/*
 * Lists the non-sale and non-visit records of one customer and lets the user act on each one; the
 * customer code comes from the launching Intent under CODCLIENTE. The list reads the shared cursor
 * cItens, which atualizarLista re-queries and rebinds on creation, on resume and after each
 * change. Tapping a row opens a quick-action menu built by EventoClick from the visit's current
 * status and send flag. EventoActionItem dispatches the chosen entry by its title to edit, view,
 * send, unsend or delete, and the list keeps its scroll position through first and top.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Visita;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.Utilitarios;

public class FrmPesquisaVisitasCliente extends FrmJanelaCustomizada {

	private BancoDeDados banco;
	/**
	 * Cursor read directly by ListaAdapter; it is swapped for a fresh query on every refresh and
	 * closed in onDestroy.
	 */
	private Cursor cItens;
	private LayoutInflater inflater;
	/**
	 * Scroll position saved in onItemClick and restored by atualizarLista; both start at 0, so the
	 * first display begins at the top.
	 */
	private int first = 0, top = 0;
	private String codCliente;
	private ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_pesquisa_visitas_cliente);

		banco = BancoDeDados.getInstance(this);

		titulo.setText("Não Venda/Visita");
		icone.setImageResource(R.drawable.ic_buscar_icone);
		
		Bundle extras = getIntent().getExtras();
		codCliente = extras.getString("CODCLIENTE");
		
		// This cursor becomes the previous one in the first atualizarLista call and is closed
		// there.
		cItens = Visita.getAllByClientes(banco, codCliente);

		list = (ListView) findViewById(R.id.FrmPesquisaVisitasCliente_list);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		atualizarLista();
	}

	/**
	 * 
	 * Método que atualiza a lista com os dados do Banco.
	 * 
	 */
	private void atualizarLista() {
		// The old cursor is closed only after the new adapter is set, and only when the query
		// returned a different object, so the cursor now in use is never closed.
		Cursor anterior = cItens;
		cItens = Visita.getAllByClientes(banco, codCliente);
		list.setAdapter(new ListaAdapter());
		list.setSelectionFromTop(first, top);
		if (anterior != null && anterior != cItens) {
			anterior.close();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-queries on return from the edit or view screens, so their changes appear in the list.
		this.atualizarLista();

	}

	@Override
	protected void onDestroy() {
		if (cItens != null) {
			cItens.close();
		}
		super.onDestroy();
	}

	/**
	 * Binds rows straight from cItens by position; rows are identified by the CODVISITA captured
	 * in each row's click listener rather than through getItem or getItemId.
	 */
	private class ListaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cItens.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// A recycled row view is reused and only its contents are rebound.
			if (view == null) {
				view = inflater.inflate(R.layout.frm_pesquisa_visitas_cliente_list_item, null);
			}
			// The cursor must be moved to this row before any column is read.
			cItens.moveToPosition(position);

			TextView textData = (TextView) view.findViewById(R.id.FrmPesquisaVisitasCliente_listVisitas_Item_Cliente_textData);
			TextView textHora = (TextView) view.findViewById(R.id.FrmPesquisaVisitasCliente_listVisitas_Item_Cliente_textHora);
			TextView textJustificativa = (TextView) view.findViewById(R.id.FrmPesquisaVisitasCliente_listVisitas_Item_Cliente_textJustificativa);
			TextView textCodigoVisita = (TextView) view.findViewById(R.id.FrmPesquisaVisitasCliente_listVisitas_Item_Cliente_textCodigoVisita);
			ImageView imgEnviar = (ImageView) view.findViewById(R.id.FrmPesquisaVisitasCliente_listVisitas_Item_Cliente_imgEnviar);
			ImageView imgStatus = (ImageView) view.findViewById(R.id.FrmPesquisaVisitasCliente_listVisitas_Item_Cliente_imgStatus);
			ImageView imgTipo = (ImageView) view.findViewById(R.id.FrmPesquisaVisitasCliente_listVisitas_Item_Cliente_imgTipo);

			String dataHora = cItens.getString(cItens.getColumnIndex("DATA_HORA"));
			String justificativa = cItens.getString(cItens.getColumnIndex("JUSTIFICATIVA"));
			String codVisita = cItens.getString(cItens.getColumnIndex("CODVISITA"));
			int enviar = cItens.getInt(cItens.getColumnIndex("ENVIAR"));
			int status = cItens.getInt(cItens.getColumnIndex("STATUS"));
			String tipo = cItens.getString(cItens.getColumnIndex("TIPO"));

			// DATA_HORA is read as year-month-day followed by the time: characters 0–3 give the
			// year, 5–6 the month and 8–9 the day, rearranged as day/month/year, and everything
			// from index 10 on, trimmed, is the time.
			String hora = dataHora.substring(10).trim();
			String data = dataHora.substring(8, 10) + "/" + dataHora.substring(5, 7) + "/" + dataHora.substring(0, 4);

			textData.setText(data);
			textHora.setText(hora);
			textJustificativa.setText(justificativa);
			textCodigoVisita.setText(codVisita);

			// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
			if (enviar == 0) {

				imgEnviar.setVisibility(View.INVISIBLE);

			} else {

				imgEnviar.setVisibility(View.VISIBLE);
				imgEnviar.setImageResource(R.drawable.ic_list_enviar_proxima_conexao);

			}

			// TIPO "0" gets the non-sale icon; any other value gets the non-visit icon.
			if (tipo.equals("0")) {
				imgTipo.setImageResource(R.drawable.ic_justificativa_nao_venda_icone);
			} else {
				imgTipo.setImageResource(R.drawable.ic_justificativa_nao_visita_icone);
			}

			final int icones[] = new int[] { R.drawable.ic_list_status0, R.drawable.ic_list_status1, R.drawable.ic_list_status2, R.drawable.ic_list_status3, R.drawable.ic_list_status4, R.drawable.ic_list_status5, R.drawable.ic_list_status6, R.drawable.ic_list_status7, R.drawable.ic_list_status8, R.drawable.ic_list_status9 };

			// STATUS indexes this ten-entry table, so it must lie between 0 and 9.
			imgStatus.setImageResource(icones[status]);

			// The listener is replaced on every bind because views are recycled and must carry the
			// current row's code.
			view.setOnClickListener(new EventoClick(codVisita));

			return view;
		}

	}

	private class EventoClick implements View.OnClickListener {

		private String codigo;

		public EventoClick(String codigoVisita) {
			codigo = codigoVisita;
		}

		@Override
		public void onClick(View source) {

			WidgetQuickAction quickAction = new WidgetQuickAction(FrmPesquisaVisitasCliente.this);

			// Reloads the visit from the database so the menu reflects its current state rather
			// than the cursor's.
			Visita visita = Visita.getByCodigo(codigo, banco);

			if (visita.getStatus() == 0) {
				quickAction.addActionItem(new WidgetQuickActionItem(0, "Alterar", getResources().getDrawable(R.drawable.ic_pedido_alterar)));
			}

			quickAction.addActionItem(new WidgetQuickActionItem(1, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar)));

			int status, enviar;

			status = visita.getStatus();
			enviar = visita.getEnviar();

			// Status is split into zero and nonzero and the send flag into 0 and 1; for example,
			// status 3 with flag 0 yields "Re-enviar". A flag other than 0 or 1 adds no send
			// entry.
			if (status == 0 && enviar == 1) {
				quickAction.addActionItem(new WidgetQuickActionItem(2, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
			} else if (enviar == 0 && status == 0) {
				quickAction.addActionItem(new WidgetQuickActionItem(3, "Enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));
			} else if (status != 0 && enviar == 1) {
				quickAction.addActionItem(new WidgetQuickActionItem(4, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
			} else if (status != 0 && enviar == 0) {
				quickAction.addActionItem(new WidgetQuickActionItem(5, "Re-enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));
			}

			quickAction.addActionItem(new WidgetQuickActionItem(6, "Excluir", getResources().getDrawable(R.drawable.ic_pedido_excluir)));

			// The handler matches entries by title, not id, so these titles must stay identical to
			// the strings compared in onItemClick; ids 2 and 4 are handled alike.
			quickAction.setOnActionItemClickListener(new EventoActionItem(visita));

			quickAction.show(source);

		}

	}

	private class EventoActionItem implements WidgetQuickAction.OnActionItemClickListener {

		private Visita visita;

		public EventoActionItem(Visita v) {
			visita = v;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(WidgetQuickAction source, int pos, int actionId) {

			// Captures the scroll position before any action, so the following refresh returns to
			// the same rows.
			first = list.getFirstVisiblePosition();
			View v = list.getChildAt(0);
			top = (v == null) ? 0 : v.getTop();

			if (source.getActionItem(pos).getTitle().equals("Alterar")) {

				final Bundle params = new Bundle();

				int gConfiguracoesCoordenadas = 0;
				boolean gConfiguracoesCoordenadaObrigatoria = false;
				boolean temCercaVirtual = Utilitarios.getParametros().isTemCercaVirtual();

				// Setting 1 or 2 enables recording coordinates; 2 also makes them mandatory.
				if (Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 1 || Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2) {
					gConfiguracoesCoordenadas = 1;
				}

				if (Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2) {
					gConfiguracoesCoordenadaObrigatoria = true;
				}

				// Opens the edit screen. The extras are filled in when it runs, into the same
				// params bundle that is also handed to LeitorGPS.
				Runnable runnabled = new Runnable() {

					@Override
					public void run() {
						Intent intent;
						intent = new Intent(FrmPesquisaVisitasCliente.this, FrmNaoVendaVisita.class);

						params.putString("CODCLIENTE", visita.getCodCliente());
						params.putString("CODVISITA", visita.getCodVisita());
						params.putBoolean("ALTERACAO", true);

						intent.putExtras(params);

						startActivityForResult(intent, 0);
					}
				};

				// && binds tighter than ||. A GPS reading is taken when there is no virtual fence
				// and coordinates are enabled, or when there is a fence and this screen's customer
				// has a registered location.
				if (!temCercaVirtual && gConfiguracoesCoordenadas != 0 || temCercaVirtual && Clientes.verificarGPSCadastrado(codCliente, true, banco, FrmPesquisaVisitasCliente.this)) {

					// The customer's stored location, as two values, goes to LeitorGPS along with
					// the runnable and params.
					double[] gps = Clientes.getLocalizacao(codCliente, banco, FrmPesquisaVisitasCliente.this);
					new LeitorGPS(runnabled, new Handler(), FrmPesquisaVisitasCliente.this, params, true, gps[0], gps[1], "NÃO VENDA/NÃO VISITA", true, gConfiguracoesCoordenadaObrigatoria, null).execute();

				} else if (!temCercaVirtual) {

					// Reached with no virtual fence and coordinate recording off, so the edit
					// screen opens without a GPS reading.
					runnabled.run();

				} else if (gConfiguracoesCoordenadas == 0 && !gConfiguracoesCoordenadaObrigatoria && !temCercaVirtual) {
					runnabled.run();
				}

			} else if (source.getActionItem(pos).getTitle().equals("Visualizar")) {

				Intent intent = new Intent(FrmPesquisaVisitasCliente.this, FrmVisualizarNaoVendaVisita.class);
				Bundle bundle = new Bundle();

				bundle.putString("CODVISITA", visita.getCodVisita());

				intent.putExtras(bundle);

				startActivityForResult(intent, 0);

			} else if (source.getActionItem(pos).getTitle().equals("Enviar") || source.getActionItem(pos).getTitle().equals("Re-enviar")) {

				// Marks the visit to be sent, then refreshes so the row's send icon updates.
				Visita.enviar(banco, visita.getCodVisita());

				atualizarLista();
			}

			else if (source.getActionItem(pos).getTitle().equals("Não enviar")) {

				// Clears the send mark and refreshes the row.
				Visita.naoEnviar(banco, visita.getCodVisita());

				atualizarLista();

			} else if (source.getActionItem(pos).getTitle().equals("Excluir")) {

				// Deletion runs only on "Sim"; "Não" has no listener and just dismisses the
				// dialog.
				DialogInterface.OnClickListener listenerExcluir = new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Visita.excluir(banco, visita.getCodVisita());

						atualizarLista();
					}
				};

				new AlertDialog.Builder(FrmPesquisaVisitasCliente.this).setTitle(R.string.tituloAlertConfirmacao).setMessage(getResources().getString(R.string.mensagemConfirmacaoExcluirVisita, visita.getCodVisita())).setPositiveButton("Sim", listenerExcluir).setNegativeButton("Não", null).setIcon(R.drawable.ic_confirmacao).create().show();

			}

		}
	}

}
