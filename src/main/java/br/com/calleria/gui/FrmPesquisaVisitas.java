/*
 * Lists the recorded "não venda/não visita" entries from the local database in an expandable list.
 * The entries are grouped either by client or by date, depending on which radio button is checked.
 * Switching the buttons loads a header cursor into an activity field and installs the matching
 * adapter, which queries each group's child rows again on every call. Binding a child row attaches
 * an EventoClick. A tap on the row opens a quick-action menu built from the entry's status and
 * send flag, whose EventoActionItem edits, views, toggles sending or deletes the entry. The shared
 * groupPosition field tells atualizarLista which group to collapse and re-expand so its rows are
 * rebound after a change.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Visita;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.Utilitarios;

/**
 * Inherits titulo and icone from FrmJanelaCustomizada, which onCreate fills in.
 */
public class FrmPesquisaVisitas extends FrmJanelaCustomizada {

	private BancoDeDados banco;
	private RadioButton rbPorCliente, rbPorData;
	private ExpandableListView listaItens;
	/**
	 * Header cursors, one per grouping; the adapters read them through these fields, so each must
	 * be assigned before its adapter is installed, as onCheck does.
	 */
	private Cursor cCabecalhoClientes, cCabecalhoDatas;
	private LayoutInflater inflater;
	/**
	 * Group of the row bound most recently, or -1 right after the grouping is switched.
	 */
	private int indexSelecionado = -1;
	private View vSelecionada;
	/**
	 * Shared with EventoClick and EventoActionItem: set on every row bind and again on every tap,
	 * and read by atualizarLista() to pick the group to refresh.
	 */
	private int groupPosition;
	private int childPosition;
	private boolean isLastChild;

	/**
	 * Shared by both radio buttons; it ignores isChecked and rebuilds from whichever button is
	 * checked now.
	 */
	private CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (rbPorCliente.isChecked()) {
				cCabecalhoClientes = Visita.getAllDistinctClientes(banco);
				listaItens.setAdapter(new ClienteAdapter());
				indexSelecionado = -1;
			} else if (rbPorData.isChecked()) {
				cCabecalhoDatas = Visita.getAllDistinctData(banco);
				listaItens.setAdapter(new DataAdapter());
				indexSelecionado = -1;
			}
			// Both branches above reset indexSelecionado to -1, so a group is expanded here only
			// when neither button is checked.
			if(indexSelecionado != -1) {
				listaItens.expandGroup(indexSelecionado);
			}
		}
	};

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.frm_pesquisa_visitas);

		// One shared database object used by every query and update in this screen.
		banco = BancoDeDados.getInstance(this);
		titulo.setText("Não Venda/Visitas");
		icone.setImageResource(R.drawable.ic_buscar_icone);

		rbPorCliente = (RadioButton) findViewById(R.id.FrmPesquisaVisitas_rbPorCliente);
		rbPorData = (RadioButton) findViewById(R.id.FrmPesquisaVisitas_rbPorData);
		// The list gets an adapter only through onCheck, so it stays empty until a button changes
		// state; onCheck also uses listaItens, which is assigned below.
		rbPorCliente.setOnCheckedChangeListener(onCheck);
		rbPorData.setOnCheckedChangeListener(onCheck);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listaItens = (ExpandableListView) findViewById(R.id.FrmPesquisaVisitas_listVisitas);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every screen started here with request code 0, whatever the result; it rebinds
		// the last tapped group so edits made there show up.
		atualizarLista();
	}

	/**
	 * Collapsing and then expanding makes the list ask the adapter for this group's rows again; an
	 * exception from expandGroup is ignored, leaving the group collapsed.
	 */
	private void atualizarLista(int position) {
		listaItens.collapseGroup(position);
		try {
			listaItens.expandGroup(position);
		} catch (Exception e) {
		}
	}

	/**
	 * Uses groupPosition, which is the group of the row tapped or bound most recently.
	 */
	private void atualizarLista() {
		listaItens.collapseGroup(groupPosition);
		try {
			listaItens.expandGroup(groupPosition);
		} catch (Exception e) {
		}
	}

	private class ClienteAdapter extends BaseExpandableListAdapter {

		/**
		 * Child-row cursor for a single group at a time; each call below closes it and queries
		 * again, so it is valid only until the next adapter call.
		 */
		private Cursor cItens;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Looks up the client code of the header row, then queries that client's visits and
			// returns the CODVISITA of the requested child.
			cCabecalhoClientes.moveToPosition(groupPosition);
			String codCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndex("CODCLIENTE"));
			if (cItens != null) {
				cItens.close();
			}
			cItens = Visita.getAllByClientes(banco, codCliente);
			cItens.moveToPosition(childPosition);
			return cItens.getString(cItens.getColumnIndex("CODVISITA"));
		}

		@Override
		public long getChildId(int arg0, int arg1) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup arg4) {
			View item = convertView;
			if (convertView == null) {
				item = inflater.inflate(R.layout.frm_pesquisa_visitas_list_visitas_item_cliente, null);
			}

			// getChildrenCount may have replaced cItens for another group since the last call, so
			// the rows are queried again for this group.
			cCabecalhoClientes.moveToPosition(groupPosition);
			String codCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndex("CODCLIENTE"));
			if (cItens != null) {
				cItens.close();
			}
			cItens = Visita.getAllByClientes(banco, codCliente);
			cItens.moveToPosition(childPosition);

			TextView textData = (TextView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_textData);
			TextView textHora = (TextView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_textHora);
			TextView textJustificativa = (TextView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_textJustificativa);
			TextView textCodigoVisita = (TextView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_textCodigoVisita);
			ImageView imgEnviar = (ImageView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_imgEnviar);
			ImageView imgStatus = (ImageView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_imgStatus);
			ImageView imgTipo = (ImageView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Cliente_imgTipo);

			String dataHora = cItens.getString(cItens.getColumnIndex("DATA_HORA"));
			String justificativa = cItens.getString(cItens.getColumnIndex("JUSTIFICATIVA"));
			String codVisita = cItens.getString(cItens.getColumnIndex("CODVISITA"));
			int enviar = cItens.getInt(cItens.getColumnIndex("ENVIAR"));
			int status = cItens.getInt(cItens.getColumnIndex("STATUS"));
			String tipo = cItens.getString(cItens.getColumnIndex("TIPO"));

			// The column is read as "yyyy-MM-dd HH:mm...": index 11 onward is the time, and 0–4,
			// 5–7 and 8–10 give year, month and day, shown as dd/MM/yyyy.
			String hora = dataHora.substring(11);

			textData.setText(dataHora.substring(8, 10) + "/" + dataHora.substring(5, 7) + "/" + dataHora.substring(0, 4));
			textHora.setText(hora);
			textJustificativa.setText(justificativa);
			textCodigoVisita.setText(codVisita);

			// ENVIAR 0 hides the send icon; any other value shows it.
			if (enviar == 0) {
				imgEnviar.setVisibility(View.GONE);
			} else {
				imgEnviar.setVisibility(View.VISIBLE);
				imgEnviar.setImageResource(R.drawable.ic_list_enviar_proxima_conexao);
			}
			// TIPO "0" gets the não-venda icon; every other value gets the não-visita icon.
			if (tipo.equals("0")) {
				imgTipo.setImageResource(R.drawable.ic_justificativa_nao_venda_icone);
			} else {
				imgTipo.setImageResource(R.drawable.ic_justificativa_nao_visita_icone);
			}

			int[] img = { R.drawable.ic_list_status0, R.drawable.ic_list_status1, R.drawable.ic_list_status2, R.drawable.ic_list_status3, R.drawable.ic_list_status4,
					R.drawable.ic_list_status5, R.drawable.ic_list_status6, R.drawable.ic_list_status7, R.drawable.ic_list_status8, R.drawable.ic_list_status9 };

			// STATUS indexes the ten icons directly, so only values 0 to 9 are valid; any other
			// value throws ArrayIndexOutOfBoundsException.
			imgStatus.setImageResource(img[status]);
			// Creating the listener also updates the activity's shared position fields, as its
			// constructor shows.
			item.setOnClickListener(new EventoClick(codVisita, groupPosition, childPosition, isLastChild));

			return item;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The list calls this to size each group, and each call runs a new query, so counts
			// are current after a delete.
			cCabecalhoClientes.moveToPosition(groupPosition);
			String codCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndex("CODCLIENTE"));
			if (cItens != null) {
				cItens.close();
			}
			cItens = Visita.getAllByClientes(banco, codCliente);
			return cItens.getCount();
		}

		@Override
		public Object getGroup(int arg0) {
			return null;
		}

		@Override
		public int getGroupCount() {
			// One group per row of the header cursor.
			return cCabecalhoClientes.getCount();
		}

		@Override
		public long getGroupId(int arg0) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup arg3) {
			View item = convertView;
			if (convertView == null) {
				item = inflater.inflate(R.layout.frm_pesquisa_visitas_list_visitas_cabecalho_cliente, null);
			}

			TextView textCliente = (TextView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Cliente_textCliente);
			TextView textCodigoCliente = (TextView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Cliente_textCodigoCliente);

			cCabecalhoClientes.moveToPosition(groupPosition);
			String cliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndex("RAZAO_SOCIAL"));
			String codigoCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndex("CODCLIENTE"));
			cCabecalhoClientes.getInt(cCabecalhoClientes.getColumnIndex("QTD"));
			textCliente.setText(cliente);

			textCodigoCliente.setText(codigoCliente);

			return item;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			// Children are not selectable through the list, so taps reach the click listener that
			// getChildView sets on each row view.
			return false;
		}

		@Override
		public void notifyDataSetChanged() {
			// The header cursor is queried again before notifying, so the group count reflects
			// deletions; EventoActionItem relies on this after Excluir.
			cCabecalhoClientes = Visita.getAllDistinctClientes(banco);
			super.notifyDataSetChanged();
		}
	}

	private class DataAdapter extends BaseExpandableListAdapter {

		private Cursor cItens;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			cCabecalhoDatas.moveToPosition(groupPosition);
			String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndex("DATA"));
			if (cItens != null) {
				cItens.close();
			}
			// Only the first 10 characters ("yyyy-MM-dd") of DATA are passed to the query, so DATA
			// must be at least that long.
			cItens = Visita.getAllBytData(banco, data.substring(0, 10));
			cItens.moveToPosition(childPosition);
			return cItens.getString(cItens.getColumnIndex("CODVISITA"));
		}

		@Override
		public long getChildId(int arg0, int arg1) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup arg4) {
			View item = convertView;
			if (convertView == null) {
				item = inflater.inflate(R.layout.frm_pesquisa_visitas_list_visitas_item_data, null);
			}

			TextView textJustificativa = (TextView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_textJustificativa);
			TextView textCodigoVisita = (TextView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_textCodigoVisita);
			TextView textCodigoCliente = (TextView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_textCodCliente);
			TextView textRazaoSocial = (TextView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_textRazaoSocial);
			TextView textHora = (TextView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_textHora);
			ImageView imgEnviar = (ImageView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_imgEnviar);
			ImageView imgStatus = (ImageView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_imgStatus);
			ImageView imgTipo = (ImageView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Item_Data_imgTipo);

			cCabecalhoDatas.moveToPosition(groupPosition);
			String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndex("DATA"));
			if (cItens != null) {
				cItens.close();
			}
			cItens = Visita.getAllBytData(banco, data.substring(0, 10));
			cItens.moveToPosition(childPosition);

			String tipo = cItens.getString(cItens.getColumnIndex("TIPO"));
			// This query returns the timestamp as DATAHORA, not DATA_HORA as in the client
			// grouping; index 11 onward is the time.
			String hora = cItens.getString(cItens.getColumnIndex("DATAHORA")).substring(11);
			String justificativa = cItens.getString(cItens.getColumnIndex("JUSTIFICATIVA"));
			String codVisita = cItens.getString(cItens.getColumnIndex("CODVISITA"));
			String codCliente = cItens.getString(cItens.getColumnIndex("CODCLIENTE"));
			String razaoSocial = cItens.getString(cItens.getColumnIndex("RAZAO_SOCIAL"));
			int enviar = cItens.getInt(cItens.getColumnIndex("ENVIAR"));
			int status = cItens.getInt(cItens.getColumnIndex("STATUS"));

			textJustificativa.setText(justificativa);
			textCodigoVisita.setText(codVisita);
			textCodigoCliente.setText(codCliente);
			textRazaoSocial.setText(razaoSocial);
			textHora.setText(hora);
			if (enviar == 0) {
				imgEnviar.setVisibility(View.GONE);
			} else {
				imgEnviar.setVisibility(View.VISIBLE);
				imgEnviar.setImageResource(R.drawable.ic_list_enviar_proxima_conexao);
			}
			if (tipo.equals("0")) {
				imgTipo.setImageResource(R.drawable.ic_justificativa_nao_venda_icone);
			} else {
				imgTipo.setImageResource(R.drawable.ic_justificativa_nao_visita_icone);
			}

			int[] img = { R.drawable.ic_list_status0, R.drawable.ic_list_status1, R.drawable.ic_list_status2, R.drawable.ic_list_status3, R.drawable.ic_list_status4,
					R.drawable.ic_list_status5, R.drawable.ic_list_status6, R.drawable.ic_list_status7, R.drawable.ic_list_status8, R.drawable.ic_list_status9 };

			imgStatus.setImageResource(img[status]);
			item.setOnClickListener(new EventoClick(codVisita, groupPosition, childPosition, isLastChild));

			return item;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			cCabecalhoDatas.moveToPosition(groupPosition);
			String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndex("DATA"));
			if (cItens != null) {
				cItens.close();
			}
			cItens = Visita.getAllBytData(banco, data.substring(0, 10));
			return cItens.getCount();
		}

		@Override
		public Object getGroup(int arg0) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return cCabecalhoDatas.getCount();
		}

		@Override
		public long getGroupId(int arg0) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup arg3) {
			View item = convertView;
			if (convertView == null) {
				item = inflater.inflate(R.layout.frm_pesquisa_visitas_list_visitas_cabecalho_data, null);
			}

			TextView textData = (TextView) item.findViewById(R.id.FrmPesquisaVisitas_listVisitas_Cabecalho_Data_textData);

			cCabecalhoDatas.moveToPosition(groupPosition);
			String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndex("DATA"));
			cCabecalhoDatas.getInt(cCabecalhoDatas.getColumnIndex("QTD"));
			// For a 10-character "yyyy-MM-dd" value, substring(8) is the day, giving dd/MM/yyyy;
			// anything after the day would also be shown.
			textData.setText(data.substring(8) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4));

			return item;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return false;
		}

		@Override
		public void notifyDataSetChanged() {
			// Besides querying the header rows again and notifying a change, this adapter also
			// signals that its data has been invalidated.
			cCabecalhoDatas = Visita.getAllDistinctData(banco);
			super.notifyDataSetChanged();
			notifyDataSetInvalidated();
		}
	}

	private class EventoActionItem implements WidgetQuickAction.OnActionItemClickListener {

		private Visita visita;
		/**
		 * Reads groupPosition when the menu listener is created, which is inside onClick right
		 * after it was set from the tapped row.
		 */
		private int grupo = groupPosition;

		public EventoActionItem(Visita visita) {
			this.visita = visita;
		}

		@Override
		public void onItemClick(WidgetQuickAction parent, int position, int actionId) {

			// The menu items are matched by title, so these strings must stay equal to the ones
			// EventoClick adds.
			if (parent.getActionItem(position).getTitle().equals("Alterar")) {

				// Editing is allowed only when the entry's client still exists; otherwise an error
				// dialog is shown.
				boolean statusCliente = Clientes.haCliente(banco, visita.getCodCliente());

				if (statusCliente) {
					// The GPS parameter turns the GPS read on when it is 1 or 2, and makes it
					// forced when it is 2.
					boolean gpsNovo = Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 1
							|| Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2;
					boolean gpsNovoForcar = Utilitarios.getParametros().getGravarCoordenadaGpsNaoVendaVisita() == 2;

					// A virtual fence applies to this edit only when the fence is enabled and its
					// type for this case is 1.
					boolean usarCercaVirtual = Utilitarios.getParametros().isTemCercaVirtual()
							&& Utilitarios.getParametros().getTipoCercaNaoVendaNaoVisitaAlteracao() == 1;

					// The same Bundle is given to LeitorGPS and later becomes the intent extras,
					// so whatever it holds when proximoPasso runs goes to FrmNaoVendaVisita.
					final Bundle params = new Bundle();
					final Runnable proximoPasso = new Runnable() {
						public void run() {
							Intent tela = new Intent(FrmPesquisaVisitas.this, FrmNaoVendaVisita.class);
							params.putString("CODCLIENTE", visita.getCodCliente());
							params.putString("CODVISITA", visita.getCodVisita());
							params.putBoolean("ALTERACAO", true);
							tela.putExtras(params);
							startActivityForResult(tela, 0);
						}
					};

					// GPS is read when there is no fence for this edit and GPS is on, or when the
					// fence applies and the client has GPS registered. For example, with the fence
					// enabled, type 2 and the parameter 0, the third branch opens the form
					// directly. With the fence applying but no GPS registered, no branch runs and
					// no form opens.
					if ((!usarCercaVirtual && gpsNovo) || (usarCercaVirtual && Clientes.verificarGPSCadastrado(visita.getCodCliente(), true, banco, FrmPesquisaVisitas.this))) {
						// The client's stored coordinates are passed to LeitorGPS as
						// latitude/longitude indices 0 and 1.
						double[] coordenadas = Clientes.getLocalizacao(visita.getCodCliente(), banco, FrmPesquisaVisitas.this);
						LeitorGPS leitorGPS = new LeitorGPS(proximoPasso, new Handler(), FrmPesquisaVisitas.this, params, true, coordenadas[0], coordenadas[1], "NÃO VENDA/NÃO VISITA", true,
								gpsNovoForcar, null);
						leitorGPS.execute();
					} else if (!Utilitarios.getParametros().isTemCercaVirtual()) {
						proximoPasso.run();
					} else if (!usarCercaVirtual && !gpsNovo && !gpsNovoForcar) {
						proximoPasso.run();
					}

				} else {
					// Shown when the entry's client no longer exists.
					new AlertDialog.Builder(FrmPesquisaVisitas.this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
							.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema).setPositiveButton("Ok", null).create().show();
				}

			} else if (parent.getActionItem(position).getTitle().equals("Visualizar")) {
				Intent telaVisualizar = new Intent(FrmPesquisaVisitas.this, FrmVisualizarNaoVendaVisita.class);
				Bundle bundle = new Bundle();
				bundle.putString("CODVISITA", visita.getCodVisita());
				telaVisualizar.putExtras(bundle);
				startActivityForResult(telaVisualizar, 0);
			} else if (parent.getActionItem(position).getTitle().equals("Enviar") || parent.getActionItem(position).getTitle().equals("Re-enviar")) {
				// Both send titles change the same flag; refreshing the tapped group rebinds its
				// icons.
				Visita.enviar(banco, visita.getCodVisita());
				atualizarLista();
			} else if (parent.getActionItem(position).getTitle().equals("Não enviar")) {
				Visita.naoEnviar(banco, visita.getCodVisita());
				atualizarLista();
			} else if (parent.getActionItem(position).getTitle().equals("Excluir")) {
				DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Positions may have changed while the dialog was open, so the tapped
						// row's group is restored first.
						FrmPesquisaVisitas.this.groupPosition = grupo;
						// Both flags use the group count from before the delete; for group 2 of 5,
						// temAnterior is true and temProximo is true because 2 < 4.
						boolean temAnterior = groupPosition > 0 ? true : false;
						boolean temProximo = groupPosition < listaItens.getExpandableListAdapter().getGroupCount() - 1 ? true : false;

						// A group whose only child is being deleted disappears after the re-query,
						// so it is collapsed first unless the next group is expanded.
						if (listaItens.getExpandableListAdapter().getChildrenCount(groupPosition) == 1 && !listaItens.isGroupExpanded(groupPosition + 1)) {
							listaItens.collapseGroup(groupPosition);
						}

						// After the delete, the adapter's notifyDataSetChanged queries the headers
						// again, and any expanded neighbour groups are collapsed and re-expanded
						// to rebind their rows.
						Visita.excluir(banco, visita.getCodVisita());
						((BaseExpandableListAdapter) listaItens.getExpandableListAdapter()).notifyDataSetChanged();

						if (temAnterior && listaItens.isGroupExpanded(groupPosition - 1))
							atualizarLista(groupPosition - 1);
						if (temProximo && listaItens.isGroupExpanded(groupPosition + 1))
							atualizarLista(groupPosition + 1);

					}
				};
				new AlertDialog.Builder(FrmPesquisaVisitas.this).setTitle(R.string.tituloAlertConfirmacao).setMessage(getResources().getString(R.string.mensagemConfirmacaoExcluirVisita, visita.getCodVisita()))
						.setPositiveButton("Ok", o).setNegativeButton("Cancelar", null).setIcon(R.drawable.ic_confirmacao).create().show();
			}
		}
	}

	private class EventoClick implements View.OnClickListener {
		private String codigo;
		private int grupo;

		/**
		 * This runs while the adapter binds a row in getChildView, not on click, so the
		 * activity-wide positions and indexSelecionado hold the row bound most recently;
		 * onClick sets groupPosition again from the tapped row.
		 */
		public EventoClick(String codigo, int groupPosition, int childPosition, boolean isLastChild) {
			this.codigo = codigo;
			this.grupo = groupPosition;
			indexSelecionado = groupPosition;
			FrmPesquisaVisitas.this.groupPosition = groupPosition;
			FrmPesquisaVisitas.this.childPosition = childPosition;
			FrmPesquisaVisitas.this.isLastChild = isLastChild;
		}

		@Override
		public void onClick(View v) {
			// A new menu is built on each tap from the entry's current database state, not from
			// the row that was bound.
			WidgetQuickAction qa = new WidgetQuickAction(FrmPesquisaVisitas.this);
			vSelecionada = v;
			FrmPesquisaVisitas.this.groupPosition = grupo;
			// getStatus and getEnviar of this lookup decide which actions are offered.
			Visita visita = Visita.getByCodigo(codigo, banco);

			// Editing is offered only while STATUS is 0.
			if (visita.getStatus() == 0) {
				qa.addActionItem(new WidgetQuickActionItem(0, "Alterar", getResources().getDrawable(R.drawable.ic_pedido_alterar)));
			}

			qa.addActionItem(new WidgetQuickActionItem(1, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar)));

			int status = visita.getStatus();
			int enviar = visita.getEnviar();

			// The options are: status 0 with flag 1 gets "Não enviar"; status 0 with flag 0 gets
			// "Enviar"; any other status with flag 1 gets "Não enviar"; and any other status with
			// flag 0 gets "Re-enviar". A flag other than 0 or 1 adds no send option.
			if (status == 0 && enviar == 1) {
				qa.addActionItem(new WidgetQuickActionItem(2, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
			} else if (enviar == 0 && status == 0) {
				qa.addActionItem(new WidgetQuickActionItem(3, "Enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));
			} else if (status != 0 && enviar == 1) {
				qa.addActionItem(new WidgetQuickActionItem(4, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
			} else if (status != 0 && enviar == 0) {
				qa.addActionItem(new WidgetQuickActionItem(5, "Re-enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));
			}

			// Visualizar and Excluir are always offered; the listener keeps this visit for
			// whichever item is chosen.
			qa.addActionItem(new WidgetQuickActionItem(6, "Excluir", getResources().getDrawable(R.drawable.ic_pedido_excluir)));
			qa.setOnActionItemClickListener(new EventoActionItem(visita));
			qa.show(v);
		}
	}

}
