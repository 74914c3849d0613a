/*
 * Screen that lists TitulosBaixados records between two dates picked from date dialogs, grouped in
 * an expandable list either by client or by day, depending on which radio button is checked. The
 * date pickers and the radio buttons all lead to atualizarLista, which queries a header cursor and
 * installs a fresh ClienteAdapter or DataAdapter. Each adapter fills the count and total labels
 * and queries each group's rows into its own reusable child cursor when the list asks for them.
 * Binding a row attaches an EventoClick, which opens a quick-action menu; EventoActionItem carries
 * out the chosen action by editing, viewing, flagging for sending or deleting the record, then
 * refreshing the list. Nothing loads until both dates have been chosen.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.TitulosBaixados;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FrmPesquisaBaixaTitulos extends FrmJanelaCustomizada {
	private ExpandableListView listaItens;
	private BancoDeDados banco;
	private ImageButton btnDtInicial, btnDtFinal;
	private EditText editInicial, editFinal;
	private Cursor cCabecalhoClientes, cCabecalhoDatas;
	private RadioButton rbPorCliente, rbPorData;
	private TextView txtTotal, txtQtdTotal;
	private LayoutInflater inflater;
	/**
	 * Group of the most recently bound row, set by EventoClick's constructor; -1 means none, and
	 * atualizarLista resets it to -1 whenever a grouping radio button is checked.
	 */
	private int indexSelecionado = -1;
	/**
	 * Day/month/year pattern used both to build and to parse the date-field text, so the substring
	 * offsets in the click handlers depend on it.
	 */
	private SimpleDateFormat brSDF = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Group of the last row bound, also set by EventoClick; atualizarLista re-expands it, and the
	 * delete confirmation uses it to pick which groups to collapse and refresh.
	 */
	private int groupPosition;
	/**
	 * Range bounds, set only from a date picker's choice and never from text typed into the
	 * fields; while either is null, no query runs.
	 */
	private Date dataInicioCalendario, dataFimCalendario;
	/**
	 * Shared by both radio buttons, so switching the grouping rebuilds the list with the other
	 * adapter.
	 */
	private CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			atualizarLista();
			
		}
	};

	/**
	 * Binds the views and listeners; the list stays empty here because no range has been picked
	 * yet.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_pesquisa_baixa_titulos);

		banco = BancoDeDados.getInstance(this);
		titulo.setText("Baixa de Títulos");
		icone.setImageResource(R.drawable.ic_pesquisar_titulos_icone);

		rbPorCliente = (RadioButton) findViewById(R.id.FrmPesquisaBaixaTitulos_rbPorCliente);
		rbPorData = (RadioButton) findViewById(R.id.FrmPesquisaBaixaTitulos_rbPorData);
		
		rbPorCliente.setOnCheckedChangeListener(onCheck);
		rbPorData.setOnCheckedChangeListener(onCheck);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listaItens = (ExpandableListView) findViewById(R.id.FrmPesquisaBaixaTitulos_list);

		btnDtInicial = (ImageButton) findViewById(R.id.FrmPesquisaBaixaTitulos_btnDataInicio);
		btnDtFinal = (ImageButton) findViewById(R.id.FrmPesquisaBaixaTitulos_btnDataFim);

		editInicial = (EditText) findViewById(R.id.FrmPesquisaBaixaTitulos_editDataInicio);
		editFinal = (EditText) findViewById(R.id.FrmPesquisaBaixaTitulos_editDataFim);

		txtTotal = (TextView) findViewById(R.id.FrmPesquisaBaixaTitulos_textTotal);
		txtQtdTotal = (TextView) findViewById(R.id.FrmPesquisaBaixaTitulos_textQtdPedidos);

		btnDtInicial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, so one is added; for example, day 5
						// and monthOfYear 2 give "05/03/" followed by the four-digit year.
						String texto = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + String.format("%04d", year);

						editInicial.setText(texto);

						try {
							// Parsing the text just built stores the chosen day at midnight; on
							// failure the bound becomes null, which stops atualizarLista from
							// querying.
							dataInicioCalendario = brSDF.parse(texto);
						} catch (ParseException e) {
							dataInicioCalendario = null;
						}

						atualizarLista();
					}
				};

				String texto;

				// With the field empty, the dialog opens on today's date, formatted with the same
				// pattern so the offsets below still apply.
				if (editInicial.getText().toString().equals(""))
					texto = brSDF.format(new Date());
				else
					texto = editInicial.getText().toString();

				// Offsets assume dd/MM/yyyy text: characters 0-1 are the day, 3-4 the month (made
				// zero-based again for the dialog), and 6 onward the year.
				int dia = Integer.parseInt(texto.substring(0, 2));
				int mes = Integer.parseInt(texto.substring(3, 5)) - 1;
				int ano = Integer.parseInt(texto.substring(6));

				DatePickerDialog dialog = new DatePickerDialog(FrmPesquisaBaixaTitulos.this, listener, ano, mes, dia);
				dialog.show();
			}
		});

		btnDtFinal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Same as the start picker, but it writes the end field and
						// dataFimCalendario.
						String texto = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + String.format("%04d", year);

						editFinal.setText(texto);

						try {
							dataFimCalendario = brSDF.parse(texto);
						} catch (ParseException e) {
							dataFimCalendario = null;
						}

						atualizarLista();
					}
				};

				String texto;

				// As with the start button, the dialog opens on today when the field is empty,
				// otherwise on the date the field holds.
				if (editFinal.getText().toString().equals(""))
					texto = brSDF.format(new Date());
				else
					texto = editFinal.getText().toString();

				int dia = Integer.parseInt(texto.substring(0, 2));
				int mes = Integer.parseInt(texto.substring(3, 5)) - 1;
				int ano = Integer.parseInt(texto.substring(6));

				DatePickerDialog dialog = new DatePickerDialog(FrmPesquisaBaixaTitulos.this, listener, ano, mes, dia);
				dialog.show();
			}
		});
	}

	/**
	 * FrmBaixaTitulo and FrmVisualizarBaixaTitulo are both started with request code 0; whatever
	 * code or result comes back, the list is reloaded so changes show up.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		atualizarLista();
	}

	/**
	 * Refreshes one group's rows in place: collapsing and re-expanding makes the list ask the
	 * adapter again for that group's children. It also collapses the last bound group, and does
	 * nothing until both dates are set.
	 */
	private void atualizarLista(int position) {
		if (dataInicioCalendario == null || dataFimCalendario == null)
			return;

		listaItens.collapseGroup(groupPosition);
		listaItens.collapseGroup(position);

		// expandGroup can fail when position lies past the current group count; that failure is
		// ignored.
		try {
			listaItens.expandGroup(position);
		} catch (Exception e) {
		}
	}

	/**
	 * Reloads the header cursor for the checked grouping and installs a new adapter, whose
	 * constructor refreshes the totals. The cursor must be assigned before the adapter is built,
	 * because the constructor reads its count.
	 */
	private void atualizarLista() {
		if (rbPorCliente.isChecked()) {
			if (dataInicioCalendario != null && dataFimCalendario != null) {
				cCabecalhoClientes = TitulosBaixados.getAllDistinctClientes(banco, dataInicioCalendario, dataFimCalendario);
				listaItens.setAdapter(new ClienteAdapter());
			}

			indexSelecionado = -1;
		} else if (rbPorData.isChecked()) {
			if (dataInicioCalendario != null && dataFimCalendario != null) {
				cCabecalhoDatas = TitulosBaixados.getAllDistinctData(banco, dataInicioCalendario, dataFimCalendario);
				listaItens.setAdapter(new DataAdapter());
			}

			indexSelecionado = -1;
		}

		// Both branches above reset indexSelecionado to -1, so this expands only when neither
		// radio button is checked.
		if (indexSelecionado != -1)
			listaItens.expandGroup(indexSelecionado);

		// Reopens the group of the last bound row so the user keeps their place after a reload; a
		// position that no longer exists is ignored.
		if (dataInicioCalendario != null && dataFimCalendario != null) {
			try {
				listaItens.expandGroup(groupPosition);
			} catch (Exception e) {
			}

			try {
				listaItens.expandGroup(groupPosition);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Groups come from cCabecalhoClientes, one row per client with CODCLIENTE and RAZAO_SOCIAL;
	 * children are that client's records in the date range. cItens holds child rows for only one
	 * group at a time: every getChildrenCount, getChild and getChildView call closes it and
	 * queries again for the group asked for, so it always matches the latest call.
	 */
	private class ClienteAdapter extends BaseExpandableListAdapter {
		private Cursor cItens;

		/**
		 * Shows the number of client groups in parentheses and the overall total in range,
		 * formatted as money; for example, three clients show "(3)".
		 */
		public ClienteAdapter() {
			if (dataInicioCalendario != null && dataFimCalendario != null) {
				double total = TitulosBaixados.TotalBaixasGeral(banco, dataInicioCalendario, dataFimCalendario);

				txtQtdTotal.setText("(" + cCabecalhoClientes.getCount() + ")");
				txtTotal.setText(String.valueOf(Formatter.nfMonetario.format(total)));
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			cCabecalhoClientes.moveToPosition(groupPosition);

			String codCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndex("CODCLIENTE"));

			if (dataInicioCalendario != null && dataFimCalendario != null) {
				if (cItens != null)
					cItens.close();
				cItens = TitulosBaixados.getAllByClientes(banco, codCliente, dataInicioCalendario, dataFimCalendario);
			}

			cItens.moveToPosition(childPosition);

			return cItens.getString(cItens.getColumnIndex("CODVISITA"));
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;

			if (convertView == null)
				view = inflater.inflate(R.layout.frm_pesquisa_baixa_titulos_list_baixas_item_cliente, null);

			// Queries again for this group's client, since an earlier call may have left cItens
			// loaded for a different group.
			cCabecalhoClientes.moveToPosition(groupPosition);

			String codCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndex("CODCLIENTE"));

			if (dataInicioCalendario != null && dataFimCalendario != null) {
				if (cItens != null)
					cItens.close();
				cItens = TitulosBaixados.getAllByClientes(banco, codCliente, dataInicioCalendario, dataFimCalendario);
			}

			cItens.moveToPosition(childPosition);

			TextView textData = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textData);
			TextView textHora = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textHora);
			TextView textValor = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textValor);
			TextView textNumeroBaixa = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_textNumeroBaixa);
			ImageView imgEnviar = (ImageView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_imgEnviar);
			ImageView imgStatus = (ImageView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Cliente_imgStatus);
			TextView textTipoBaixa = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixas_Item_Cliente_textTipoBaixa);
			
			// TIPO_BAIXA 0 is shown as partial; any other value is shown as total.
			int tipoBaixa = cItens.getInt(cItens.getColumnIndex("TIPO_BAIXA"));
			
			textTipoBaixa.setText(tipoBaixa == 0 ? "Parcial" : "Total");

			String dataHora = cItens.getString(cItens.getColumnIndex("DATA_HORA"));
			String titulo = cItens.getString(cItens.getColumnIndex("CODTITULO"));
			String valorBaixa = Formatter.nfMonetario.format(cItens.getDouble(cItens.getColumnIndex("VALOR_BAIXA")));
			String numeroBaixa = cItens.getString(cItens.getColumnIndex("NUMERO_BAIXA"));
			int enviar = cItens.getInt(cItens.getColumnIndex("ENVIAR"));
			int status = cItens.getInt(cItens.getColumnIndex("STATUS"));

			// DATA_HORA is read as yyyy-MM-dd followed by the time from index 11; characters 8-9,
			// 5-6 and 0-3 are rearranged into dd/MM/yyyy.
			String hora = dataHora.substring(11);
			String data = dataHora.substring(8, 10) + "/" + dataHora.substring(5, 7) + "/" + dataHora.substring(0, 4);
			// Today's date from sdfDateBanco is reordered the same way, so a record from today
			// shows only its time and older ones show the date.
			String hoje = Formatter.sdfDateBanco.format(new Date());
			String dataHoje = hoje.substring(8, 10) + "/" + hoje.substring(5, 7) + "/" + hoje.substring(0, 4);

			textData.setText(data.equals(dataHoje) ? hora : data);
			textHora.setText(valorBaixa);
			textValor.setText(titulo);
			textNumeroBaixa.setText(numeroBaixa);

			// ENVIAR 0 hides the send icon; any other value shows it.
			if (enviar == 0)
				imgEnviar.setVisibility(ImageView.GONE);
			else {
				imgEnviar.setVisibility(ImageView.VISIBLE);

				imgEnviar.setImageResource(R.drawable.ic_list_enviar_proxima_conexao);
			}

			// STATUS picks one of ten icons by index, so it must lie between 0 and 9; any other
			// value throws ArrayIndexOutOfBoundsException.
			int[] iStatus = { R.drawable.ic_list_status0, R.drawable.ic_list_status1, R.drawable.ic_list_status2, R.drawable.ic_list_status3, R.drawable.ic_list_status4, R.drawable.ic_list_status5, R.drawable.ic_list_status6, R.drawable.ic_list_status7, R.drawable.ic_list_status8, R.drawable.ic_list_status9, };

			imgStatus.setImageResource(iStatus[status]);

			// Creating the EventoClick here records this row's group as the selected one during
			// binding, not when the row is clicked.
			view.setOnClickListener(new EventoClick(numeroBaixa, groupPosition, childPosition, isLastChild));

			return view;
		}

		/**
		 * Counting needs the group's rows, so cItens is closed and replaced by them here as well.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			cCabecalhoClientes.moveToPosition(groupPosition);

			String codCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndex("CODCLIENTE"));

			if (cItens != null)
				cItens.close();

			cItens = TitulosBaixados.getAllByClientes(banco, codCliente, dataInicioCalendario, dataFimCalendario);

			return cItens.getCount();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return cCabecalhoClientes.getCount();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;

			if (convertView == null)
				view = inflater.inflate(R.layout.frm_pesquisa_baixa_titulos_list_baixas_cabecalho_cliente, null);

			TextView textCliente = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Cabecalho_Cliente_textCliente);
			TextView textCodigoCliente = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Cabecalho_Cliente_textCodigoCliente);

			cCabecalhoClientes.moveToPosition(groupPosition);

			String cliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndex("RAZAO_SOCIAL"));
			String codCliente = cCabecalhoClientes.getString(cCabecalhoClientes.getColumnIndex("CODCLIENTE"));
			int qtdPedidos = cCabecalhoClientes.getInt(cCabecalhoClientes.getColumnIndex("QTD"));

			textCliente.setText(cliente);
			textCodigoCliente.setText(codCliente);

			return view;
		}

		/**
		 * All ids returned are 0, so stable ids are declared false.
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * Reloads the client headers before the base notification, so a deletion that empties a
		 * client removes its group from getGroupCount.
		 */
		@Override
		public void notifyDataSetChanged() {			
			cCabecalhoClientes = TitulosBaixados.getAllDistinctClientes(banco, dataInicioCalendario, dataFimCalendario);

			super.notifyDataSetChanged();
		}
	}

	/**
	 * Groups come from cCabecalhoDatas, one row per day with a DATA column; children are that
	 * day's records, which carry their own client code and name. As in ClienteAdapter, cItens is
	 * closed and queried again for the requested group on each call.
	 */
	private class DataAdapter extends BaseExpandableListAdapter {
		private Cursor cItens;

		/**
		 * Same labels as ClienteAdapter, but the count is the number of distinct days.
		 */
		public DataAdapter() {
			if (dataInicioCalendario != null && dataFimCalendario != null) {
				double total = TitulosBaixados.TotalBaixasGeral(banco, dataInicioCalendario, dataFimCalendario);

				txtQtdTotal.setText("(" + cCabecalhoDatas.getCount() + ")");
				txtTotal.setText(String.valueOf(Formatter.nfMonetario.format(total)));
			}
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			cCabecalhoDatas.moveToPosition(groupPosition);

			String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndex("DATA"));

			if (cItens != null)
				cItens.close();
			// The first ten characters of DATA, the yyyy-MM-dd part, select the day's records; the
			// child query takes only that day, not the picked range.
			cItens = TitulosBaixados.getAllBytData(banco, data.substring(0, 10));

			cItens.moveToPosition(childPosition);

			return cItens.getString(cItens.getColumnIndex("CODVISITA"));
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;

			if (convertView == null)
				view = inflater.inflate(R.layout.frm_pesquisa_baixa_titulos_list_baixas_item_data, null);

			TextView textValor = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_textValor);
			TextView textNumeroBaixa = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_textNumeroBaixa);
			TextView textCodCliente = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_textCodCliente);
			TextView textRazaoSocial = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_textRazaoSocial);
			TextView textTipoBaixa = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_textTipoBaixa);
			ImageView imgEnviar = (ImageView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_imgEnviar);
			ImageView imgStatus = (ImageView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Item_Data_imgStatus);

			cCabecalhoDatas.moveToPosition(groupPosition);

			String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndex("DATA"));

			if (cItens != null)
				cItens.close();
			cItens = TitulosBaixados.getAllBytData(banco, data.substring(0, 10));

			cItens.moveToPosition(childPosition);

			String valor = Formatter.nfMonetario.format(cItens.getDouble(cItens.getColumnIndex("VALOR_BAIXA")));
			String numeroBaixa = cItens.getString(cItens.getColumnIndex("NUMERO_BAIXA"));
			String codCliente = cItens.getString(cItens.getColumnIndex("CODCLIENTE"));
			String razaoSocial = cItens.getString(cItens.getColumnIndex("RAZAO_SOCIAL"));
			int enviar = cItens.getInt(cItens.getColumnIndex("ENVIAR"));
			int status = cItens.getInt(cItens.getColumnIndex("STATUS"));
			int tipoBaixa = cItens.getInt(cItens.getColumnIndex("TIPO_BAIXA"));
			
			textTipoBaixa.setText(tipoBaixa == 0 ? "Parcial" : "Total");
			textValor.setText(valor);
			textNumeroBaixa.setText(numeroBaixa);
			textCodCliente.setText(codCliente);
			textRazaoSocial.setText(razaoSocial);

			if (enviar == 0)
				imgEnviar.setVisibility(ImageView.GONE);
			else {
				imgEnviar.setVisibility(ImageView.VISIBLE);
				imgEnviar.setImageResource(R.drawable.ic_list_enviar_proxima_conexao);
			}

			int[] iStatus = { R.drawable.ic_list_status0, R.drawable.ic_list_status1, R.drawable.ic_list_status2, R.drawable.ic_list_status3, R.drawable.ic_list_status4, R.drawable.ic_list_status5, R.drawable.ic_list_status6, R.drawable.ic_list_status7, R.drawable.ic_list_status8, R.drawable.ic_list_status9 };
			imgStatus.setImageResource(iStatus[status]);

			view.setOnClickListener(new EventoClick(numeroBaixa, groupPosition, childPosition, isLastChild));

			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			cCabecalhoDatas.moveToPosition(groupPosition);

			String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndex("DATA"));
			if (cItens != null)
				cItens.close();
			cItens = TitulosBaixados.getAllBytData(banco, data.substring(0, 10));

			return cItens.getCount();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return cCabecalhoDatas.getCount();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;

			if (convertView == null)
				view = inflater.inflate(R.layout.frm_pesquisa_baixa_titulos_list_baixas_cabecalho_data, null);

			TextView textData = (TextView) view.findViewById(R.id.FrmPesquisaBaixaTitulos_listBaixaTitulos_Cabecalho_Data_textData);

			cCabecalhoDatas.moveToPosition(groupPosition);

			String data = cCabecalhoDatas.getString(cCabecalhoDatas.getColumnIndex("DATA"));
			int qtdPedidos = cCabecalhoDatas.getInt(cCabecalhoDatas.getColumnIndex("QTD"));

			// DATA is read as yyyy-MM-dd: from index 8 on is the day, then the month and year are
			// appended, giving dd/MM/yyyy.
			String dataDDMMYYYY = data.substring(8) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4);

			textData.setText(dataDDMMYYYY);

			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * Reloads the day headers when a range is set, then notifies and also invalidates, so the
		 * list rebuilds every group view from the new cursor.
		 */
		@Override
		public void notifyDataSetChanged() {
			if(dataInicioCalendario != null && dataFimCalendario != null)
				cCabecalhoDatas = TitulosBaixados.getAllDistinctData(banco, dataInicioCalendario, dataFimCalendario);
			
			super.notifyDataSetChanged();
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Holds the NUMERO_BAIXA of the bound row; the record itself is loaded from the database only
	 * when clicked, so the menu reflects its current status and send flag.
	 */
	private class EventoClick implements View.OnClickListener {
		private String codigo;

		/**
		 * Runs while a row is being bound, and overwrites the activity's indexSelecionado and
		 * groupPosition with that row's group; childPosition and isLastChild are not kept.
		 */
		public EventoClick(String codigo, int groupPosition, int childPosition, boolean isLastChild) {
			this.codigo = codigo;
			indexSelecionado = groupPosition;
			FrmPesquisaBaixaTitulos.this.groupPosition = groupPosition;
		}

		public void onClick(View v) {
			WidgetQuickAction action = new WidgetQuickAction(FrmPesquisaBaixaTitulos.this);

			TitulosBaixados baixas = TitulosBaixados.getByCodigo(codigo, banco);

			// Alterar is offered only while status is 0.
			if (baixas.getStatus() == 0)
				action.addActionItem(new WidgetQuickActionItem(0, "Alterar", getResources().getDrawable(R.drawable.ic_pedido_alterar)));

			action.addActionItem(new WidgetQuickActionItem(1, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar)));

			int status = baixas.getStatus();
			int enviar = baixas.getEnviar();

			// One send option is added when enviar is 0 or 1. With status 0, enviar 1 gives Não
			// enviar and enviar 0 gives Enviar. With any other status, enviar 1 gives Não enviar
			// and enviar 0 gives Re-enviar. Other enviar values add none.
			if (status == 0 && enviar == 1)
				action.addActionItem(new WidgetQuickActionItem(2, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
			else if (enviar == 0 && status == 0)
				action.addActionItem(new WidgetQuickActionItem(3, "Enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));
			else if (status != 0 && enviar == 1)
				action.addActionItem(new WidgetQuickActionItem(4, "Não enviar", getResources().getDrawable(R.drawable.ic_pedido_nao_enviar)));
			else if (status != 0 && enviar == 0)
				action.addActionItem(new WidgetQuickActionItem(5, "Re-enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));

			action.addActionItem(new WidgetQuickActionItem(6, "Excluir", getResources().getDrawable(R.drawable.ic_pedido_excluir)));

			// The fetched record goes to the handler, so every action uses the values read at
			// click time.
			action.setOnActionItemClickListener(new EventoActionItem(baixas));

			action.show(v);
		}
	}

	/**
	 * Chooses the action by the item's title text, not by its actionId, so the titles must match
	 * those added in EventoClick; both Não enviar ids lead to the same branch.
	 */
	private class EventoActionItem implements WidgetQuickAction.OnActionItemClickListener {
		private TitulosBaixados titulo;

		public EventoActionItem(TitulosBaixados titulo) {
			this.titulo = titulo;
		}

		@Override
		public void onItemClick(WidgetQuickAction widget, int pos, int actionId) {
			if (widget.getActionItem(pos).getTitle().equals("Alterar")) {
				// Editing needs the client to still exist; otherwise an error dialog is shown and
				// no screen opens.
				if (Clientes.haCliente(banco, titulo.getCodCliente())) {
					Intent intent = new Intent(FrmPesquisaBaixaTitulos.this, FrmBaixaTitulo.class);
					Bundle bundle = new Bundle();

					bundle.putString("CODCLIENTE", titulo.getCodCliente());
					bundle.putString("CODTITULO", titulo.getCodTitulo());
					bundle.putString("NUMERO_BAIXA", titulo.getNumeroBaixa());
					// Carries the same three keys as Visualizar, plus ALTERACAO set to true.
					bundle.putBoolean("ALTERACAO", true);

					intent.putExtras(bundle);

					startActivityForResult(intent, 0);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(FrmPesquisaBaixaTitulos.this);
					builder.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema).setPositiveButton("Ok", null);

					AlertDialog alert = builder.create();

					alert.show();
				}
			} else if (widget.getActionItem(pos).getTitle().equals("Visualizar")) {
				Intent intent = new Intent(FrmPesquisaBaixaTitulos.this, FrmVisualizarBaixaTitulo.class);

				Bundle bundle = new Bundle();

				bundle.putString("CODCLIENTE", titulo.getCodCliente());
				bundle.putString("CODTITULO", titulo.getCodTitulo());
				bundle.putString("NUMERO_BAIXA", titulo.getNumeroBaixa());

				intent.putExtras(bundle);

				startActivityForResult(intent, 0);
			} else if (widget.getActionItem(pos).getTitle().equals("Enviar") || widget.getActionItem(pos).getTitle().equals("Re-enviar")) {
				// After the send flag changes, the list is rebuilt so the icon and the next menu
				// reflect it.
				TitulosBaixados.enviar(banco, titulo.getNumeroBaixa());

				atualizarLista();
			} else if (widget.getActionItem(pos).getTitle().equals("Não enviar")) {
				TitulosBaixados.naoEnviar(banco, titulo.getNumeroBaixa());

				atualizarLista();
			} else if (widget.getActionItem(pos).getTitle().equals("Excluir")) {
				// Runs only after the user confirms with Ok; Cancelar closes the dialog without
				// deleting.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Neighbour flags are computed before deletion, while the group count
						// still includes this group; for example, group 2 of 5 has both
						// neighbours, while a lone group 0 has none.
						boolean expandirAcimaAtual = (groupPosition > 0);
						boolean expandirAbaixoAtual = (groupPosition < (listaItens.getExpandableListAdapter().getGroupCount() - 1));

						// If this is the group's last row and the next group is collapsed, the
						// group is collapsed first, since it disappears once the headers are
						// reloaded.
						if (listaItens.getExpandableListAdapter().getChildrenCount(groupPosition) == 1 && !listaItens.isGroupExpanded(groupPosition + 1))
							listaItens.collapseGroup(groupPosition);

						// Deletion is followed by notifyDataSetChanged, which in both adapters
						// reloads the header cursor, so the group count drops if this was the
						// group's last row.
						TitulosBaixados.excluir(banco, titulo.getNumeroBaixa());

						((BaseExpandableListAdapter) listaItens.getExpandableListAdapter()).notifyDataSetChanged();

						// Expanded neighbours are collapsed and re-expanded through
						// atualizarLista(int), so their children are queried again after the
						// change.
						if (expandirAcimaAtual && listaItens.isGroupExpanded(groupPosition - 1))
							atualizarLista(groupPosition - 1);

						if (expandirAbaixoAtual && listaItens.isGroupExpanded(groupPosition + 1))
							atualizarLista(groupPosition + 1);
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(FrmPesquisaBaixaTitulos.this);
				builder.setTitle(R.string.tituloAlertConfirmacao).setMessage(getResources().getString(R.string.mensagemConfirmacaoExcluirBaixaTitulo, titulo.getNumeroBaixa())).setPositiveButton("Ok", listener).setNegativeButton("Cancelar", null).setIcon(R.drawable.ic_confirmacao);

				AlertDialog alert = builder.create();

				alert.show();
			}

		}
	}
}
