/*
 * Lists form changes ("alterações") from the local database, optionally for one client passed in
 * the intent, and lets the user act on each one. A spinner picks between listing all rows and
 * listing a date period, and `atualizarLista` runs the query, rebuilds the adapter and updates the
 * count label. The result cursor is shared by the activity and the `AlteracoesAdapter`: `getView`
 * and both item handlers reposition it, so each reads its row just after moving there. Tapping a
 * row opens a quick-action menu whose entries depend on the row's status. The chosen action opens
 * `FrmAlteracao`, deletes, or re-sends the record, then refreshes the list.
 */
package br.com.calleria.gui.pesquisas;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import br.com.calleria.R;
import br.com.calleria.bo.AlteracaoCliente;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.formulario.FrmAlteracao;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.text.ParseException;
import java.util.Date;

public class FrmPesquisarAlteracoes extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, WidgetQuickAction.OnActionItemClickListener {

	private BancoDeDados banco;
	private ClienteBase cliente;
	/**
	 * Current query result, replaced on every refresh; the adapter holds the same cursor object,
	 * so its row position moves whenever `getView` runs.
	 */
	private Cursor cAlteracoes;
	/**
	 * Spinner positions map directly onto `tipoPesquisa`: index 0 lists everything and index 1
	 * filters by the period between `dataInicio` and `dataFim`.
	 */
	private final String[] opcoes = { "TODOS", "POR PERÍODO" };
	private ImageButton btnPesquisa;
	private Spinner spnTipoPesquisa;
	private LinearLayout llytTipoPesquisa;
	private LinearLayout llytCalendario;
	private ImageButton btnDataInicio;
	private ImageButton btnDataFim;
	/**
	 * Set only from the date picker callbacks. They stay null until the user picks a date, and a
	 * failed parse also leaves them null, which makes a period search show the invalid-period
	 * alert.
	 */
	private Date dataInicio;
	private Date dataFim;
	private ListView listAlteracao;
	/**
	 * Search mode last applied by the search button. Choosing a spinner entry alone does not
	 * change it.
	 */
	private int tipoPesquisa;
	/**
	 * Shared dd/MM/yyyy formatter, used both to build the text shown in the date fields and to
	 * parse it back into `Date` values.
	 */
	private SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
	private AlteracoesAdapter adapter;
	private TextView textQtd;
	private EditText editDataInicio;
	private EditText editDataFim;
	/**
	 * `first` and `top` hold the list's scroll position as saved when a quick action is chosen;
	 * `onClick` restores it with `setSelectionFromTop`.
	 */
	private int first;
	private int top;

	public void onCreate(Bundle savedInstanceState) {

		// The icon and title lookups run before `setContentView`, so they resolve against whatever
		// view hierarchy the superclass `onCreate` has already installed.
		super.onCreate(savedInstanceState);
		icone = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
		icone.setImageResource(R.drawable.ic_formularios_icone);
		titulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
		titulo.setText("Pesquisar Formulários");
		setContentView(R.layout.frm_pesquisa_alteracoes);

		// One database helper serves every query, delete and re-send issued from this screen and
		// its adapter.
		banco = new BancoDeDados(this);

		llytCalendario = (LinearLayout) findViewById(R.id.FrmPesquisaAlteracoes_llytCalendario);
		llytCalendario.setVisibility(View.GONE);

		listAlteracao = (ListView) findViewById(R.id.FrmPesquisaAlteracoes_listPedidos);
		llytTipoPesquisa = (LinearLayout) findViewById(R.id.FrmPesquisaAlteracoes_llytTipoPesquisa);
		textQtd = (TextView) findViewById(R.id.FrmPesquisaAlteracoes_textQtdPedidos);

		spnTipoPesquisa = (Spinner) findViewById(R.id.FrmPesquisaAlteracoes_spnTipoPesquisa);
		btnPesquisa = (ImageButton) findViewById(R.id.FrmPesquisaAlteracoes_btnPesquisa);
		btnPesquisa.setOnClickListener(this);

		btnDataInicio = (ImageButton) findViewById(R.id.FrmPesquisaAlteracoes_btnDataInicio);
		btnDataInicio.setOnClickListener(this);

		btnDataFim = (ImageButton) findViewById(R.id.FrmPesquisaAlteracoes_btnDataFim);
		btnDataFim.setOnClickListener(this);

		editDataInicio = (EditText) findViewById(R.id.FrmPesquisaAlteracoes_editDataInicio);
		editDataFim = (EditText) findViewById(R.id.FrmPesquisaAlteracoes_editDataFim);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opcoes);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spnTipoPesquisa.setAdapter(dataAdapter);
		spnTipoPesquisa.setSelected(false);
		spnTipoPesquisa.setOnItemSelectedListener(this);
		listAlteracao.setOnItemClickListener(this);

		// The `CLIENTE` extra is optional. Without it, `cliente` stays null and every query runs
		// with a null client code, meaning no client filter.
		Bundle params = getIntent().getExtras();

		if (params != null) {

			if (params.containsKey("CLIENTE")) {
				cliente = (ClienteBase) params.getSerializable("CLIENTE");
			}
		}
		// The calendar row is hidden during setup and then made visible here. From then on its
		// visibility follows the spinner choice in `onItemSelected`.
		llytCalendario.setVisibility(View.VISIBLE);
		llytTipoPesquisa.setVisibility(View.VISIBLE);

		// Mode 0 is set before the first load, so the screen opens listing every form change,
		// filtered only by client.
		tipoPesquisa = 0;
		atualizarLista();

	}

	/**
	 * Runs the query for the current mode and swaps in a fresh adapter. In period mode with a
	 * missing date it only shows an alert and leaves the current list and count untouched.
	 */
	public void atualizarLista() {

		if (tipoPesquisa == 0) {

			if (cliente == null) {
				cAlteracoes = AlteracaoCliente.getTodas(banco, null);
			} else {
				cAlteracoes = AlteracaoCliente.getTodas(banco, cliente.getCodCliente());
			}

			// The count label shows the number of returned rows in parentheses; for example, 12
			// rows display as "(12)".
			textQtd.setText(String.format("(%d)", cAlteracoes.getCount()));

			// A new adapter is built around the new cursor rather than updating the old one, so
			// the list always reflects the latest query.
			adapter = new AlteracoesAdapter(this, cAlteracoes, banco);

			listAlteracao.setAdapter(adapter);
		} else if (tipoPesquisa == 1 && dataInicio != null && dataFim != null) {

			if (cliente == null) {
				cAlteracoes = AlteracaoCliente.getPorPeriodo(dataInicio, dataFim, banco, null);
			} else {
				cAlteracoes = AlteracaoCliente.getPorPeriodo(dataInicio, dataFim, banco, cliente.getCodCliente());
			}

			textQtd.setText("(" + cAlteracoes.getCount() + ")");
			adapter = new AlteracoesAdapter(this, cAlteracoes, banco);

			listAlteracao.setAdapter(adapter);
		} else if (tipoPesquisa == 1) {
			// Reached when period mode is active but at least one date was never picked or failed
			// to parse.
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertDataInvalida).setMessage(R.string.mensagemErrorPeriodoInvalido)
					.setPositiveButton("Ok", null).create().show();
		}
	}

	/**
	 * Only shows or hides the date inputs. The search itself waits for the search button, which
	 * copies the spinner position into `tipoPesquisa`.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == spnTipoPesquisa) {

			int opcao = spnTipoPesquisa.getSelectedItemPosition();

			if (opcao == 1) {

				llytCalendario.setVisibility(View.VISIBLE);

			} else {

				llytCalendario.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Reads the tapped row's flags and builds a quick-action menu. Each item carries the row
	 * position, which the action handler later uses to find the row again.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The cursor is moved to the tapped row to read its columns and then returned to where it
		// was, so whichever row the adapter last visited stays current.
		int posAtual = cAlteracoes.getPosition();
		cAlteracoes.moveToPosition(position);

		int enviar = cAlteracoes.getInt(cAlteracoes.getColumnIndexOrThrow("ENVIAR"));
		int status = cAlteracoes.getInt(cAlteracoes.getColumnIndexOrThrow("STATUS"));
		// The row may be edited only when the `VENCIDO` column holds the text "0".
		boolean podeAlterar = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("VENCIDO")).equals("0");

		if (posAtual != position) {
			cAlteracoes.moveToPosition(posAtual);
		}

		// Menu rules: "Alterar" appears only for status 0 rows with `podeAlterar`; "Visualizar"
		// and "Excluir" always appear; "Re-enviar" appears only for a nonzero status whose
		// `ENVIAR` value is 0.
		WidgetQuickAction quickAction = new WidgetQuickAction(this);

		if (status == 0 && podeAlterar) {
			quickAction.addActionItem(new WidgetQuickActionItem(position, "Alterar", getResources().getDrawable(R.drawable.ic_pedido_alterar)));
			quickAction.show(view);
			quickAction.setOnActionItemClickListener(this);
		}

		quickAction.addActionItem(new WidgetQuickActionItem(position, "Visualizar", getResources().getDrawable(R.drawable.ic_pedido_visualizar)));
		quickAction.show(view);
		quickAction.setOnActionItemClickListener(this);

		if ((status != 0 && enviar == 0)) {
			quickAction.addActionItem(new WidgetQuickActionItem(position, "Re-enviar", getResources().getDrawable(R.drawable.ic_pedido_enviar)));
			quickAction.show(view);
			quickAction.setOnActionItemClickListener(this);
		}

		quickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir", getResources().getDrawable(R.drawable.ic_pedido_excluir)));
		quickAction.show(view);
		quickAction.setOnActionItemClickListener(this);
	}

	@Override
	public void onClick(View view) {

		// Copies the spinner position into `tipoPesquisa` before refreshing. A position other than
		// 0 or 1 would leave the previous mode in place.
		if (view == btnPesquisa) {
			if (spnTipoPesquisa.getSelectedItemPosition() == 0) {
				tipoPesquisa = 0;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 1) {
				tipoPesquisa = 1;
			}
			atualizarLista();
		} else if (view.getId() == R.id.FrmPesquisaAlteracoes_btnDataInicio) {

			// Stores the picked start date both as text in the field and as a parsed `Date` for
			// the period query.
			DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The picker reports months from 0, hence the +1. For example, monthOfYear 2
					// with day 7 produces "07/03/" followed by the four-digit year.
					String dt = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1)
							+ "/" + String.format("%04d", year);
					editDataInicio.setText(dt);
					try {
						dataInicio = brSdf.parse(dt);
					} catch (ParseException e) {
						dataInicio = null;
					}
				}
			};

			// Parsing below relies on fixed-width dd/MM/yyyy: day at 0–2, month at 3–5, year from
			// 6. An empty field starts the picker at today. Typed text is normalised through brSdf,
			// and text that does not parse also starts the picker at today.
			String data = "";
			if (editDataInicio.getText().toString().equals("")) {
				data = brSdf.format(new Date());
			} else {
				try {
					data = brSdf.format(brSdf.parse(editDataInicio.getText().toString()));
				} catch (ParseException e) {
					data = brSdf.format(new Date());
				}
			}
			// Subtracting 1 converts the text month back to the picker's 0-based month; a field
			// with "11" at positions 3–5 opens the picker on month index 10.
			int dia = Integer.parseInt(data.substring(0, 2));
			int mes = Integer.parseInt(data.substring(3, 5)) - 1;
			int ano = Integer.parseInt(data.substring(6));

			DatePickerDialog dialog = new DatePickerDialog(this, listener, ano, mes, dia);
			dialog.show();
		} else if (view.getId() == R.id.FrmPesquisaAlteracoes_btnDataFim) {

			DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String dt = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/"
							+ String.format("%04d", year);
					editDataFim.setText(dt);
					try {
						dataFim = brSdf.parse(dt);
					} catch (ParseException e) {
						dataFim = null;
					}
				}
			};

			// Mirrors the start-date logic for the end field: an empty or unparseable field opens
			// the picker at today.
			String data = "";
			if (editDataFim.getText().toString().equals("")) {
				data = brSdf.format(new Date());
			} else {
				try {
					data = brSdf.format(brSdf.parse(editDataFim.getText().toString()));
				} catch (ParseException e) {
					data = brSdf.format(new Date());
				}
			}
			int dia = Integer.parseInt(data.substring(0, 2));
			int mes = Integer.parseInt(data.substring(3, 5)) - 1;
			int ano = Integer.parseInt(data.substring(6));

			DatePickerDialog dialog = new DatePickerDialog(this, listener, ano, mes, dia);
			dialog.show();
		}

        // Runs after every click, including the date buttons, and puts the list back at the scroll
        // position saved by the last quick action.
        listAlteracao.setSelectionFromTop(first, top);
	}

	/**
	 * Handles the chosen quick action. It saves the scroll position, reads the row's keys and
	 * dispatches on the item's title.
	 */
	@Override
	public void onItemClick(WidgetQuickAction source, int pos, int actionId) {

        // The pixel offset of the first visible child lets `setSelectionFromTop` restore a partly
        // scrolled row exactly; with no child the offset is 0.
        first = listAlteracao.getFirstVisiblePosition();
        View v = listAlteracao.getChildAt(0);
        top = (v == null) ? 0 : v.getTop();

		// `actionId` is used as the cursor row here. It matches the row position given as the
		// first argument when the menu items were built in the list click handler.
		cAlteracoes.moveToPosition(actionId);
		final String numeroAlteracao = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("NUMERO_ALTERACAO"));
		String clienteCodigo = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("CODCLIENTE"));
		String codigoAlteracao = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("CODALTERACAO"));

		// Actions are told apart by comparing titles case-insensitively against the same labels
		// used to build the menu, so changing a label in one place requires changing it in the
		// other.
		if (source.getActionItem(pos).getTitle().toUpperCase().equals("Alterar".toUpperCase())) {

			Bundle params = new Bundle();
			params.putString("NUMERO_ALTERACAO", numeroAlteracao);
			params.putString("CODCLIENTE", clienteCodigo);
			params.putString("CODALTERACAO", codigoAlteracao);
			Intent intent = new Intent(this, FrmAlteracao.class);
			intent.putExtras(params);
			// Opens the form in editable mode, identified by number, client code and change code.
			startActivityForResult(intent, 9995);
		} else if (source.getActionItem(pos).getTitle().toUpperCase().equals("Visualizar".toUpperCase())) {

			Bundle params = new Bundle();
			params.putString("NUMERO_ALTERACAO", numeroAlteracao);
			params.putString("CODCLIENTE", clienteCodigo);
			params.putString("CODALTERACAO", codigoAlteracao);
			// Same form opened with the view-only flag set.
			params.putBoolean("VISUALIZACAO", true);

			Intent intent = new Intent(this, FrmAlteracao.class);
			intent.putExtras(params);
			startActivityForResult(intent, 9996);
		} else if (source.getActionItem(pos).getTitle().toUpperCase().equals("Excluir".toUpperCase())) {

			// A change linked to an existing order cannot be deleted; only an error message is
			// shown.
			if (AlteracaoCliente.existePedidoAlteracao(numeroAlteracao, banco)) {
				AlertDialogCreator.AlertErro(this, R.string.mensagemErrorExisteUmPedidoVinculadoEssaAlteracao);
			} else {

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (which == DialogInterface.BUTTON_POSITIVE) {

							// After a confirmed delete, the list is re-queried and result code 1
							// is set for the activity that started this screen.
							AlteracaoCliente.delete(numeroAlteracao, banco);
							atualizarLista();
							setResult(1);

						} else {
							dialog.dismiss();
						}
					}
				};

				new AlertDialog.Builder(this).setMessage("Deseja excluir o formulário nº " + numeroAlteracao)
						.setTitle(R.string.tituloAlertErrorPesquisasExcluirItem).setPositiveButton("Sim", listener).setNegativeButton(
								"Não", listener).create().show();
			}
		}

		else if (source.getActionItem(pos).getTitle().toUpperCase().equals("Re-enviar".toUpperCase())) {

			// Marks the record for sending again and then re-queries, so the row's status and
			// flags redraw.
			AlteracaoCliente.reenviar(numeroAlteracao, banco);

			atualizarLista();
		}
	}

	/**
	 * Binds each cursor row to a list item view showing number, client name, description, date,
	 * send flag and a coloured status badge.
	 */
	class AlteracoesAdapter extends BaseAdapter {

		private Cursor cAlteracoes;
		private LayoutInflater inflater;
		private Context context;
		private SimpleDateFormatThreadSafe brSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

		public AlteracoesAdapter(Context context, Cursor cAlteracoes, BancoDeDados banco) {
			this.cAlteracoes = cAlteracoes;
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return cAlteracoes.getCount();
		}

		/**
		 * Item objects and ids are never used; click handling works from the position against the
		 * cursor instead.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v;

			// A recycled view is reused as is, and every field below is overwritten for the new
			// row.
			if (convertView == null) {
				v = inflater.inflate(R.layout.frm_pesquisa_alteracoes_list_item, null);
			} else {
				v = convertView;
			}

			// Moves the shared cursor, which is why the activity's handlers reposition it before
			// reading any row.
			cAlteracoes.moveToPosition(position);

			// SHAPE
			Drawable status0 = context.getResources().getDrawable(R.drawable.shape_list_status0);
			Drawable status1 = context.getResources().getDrawable(R.drawable.shape_list_status1);
			Drawable status2 = context.getResources().getDrawable(R.drawable.shape_list_status2);
			Drawable status3 = context.getResources().getDrawable(R.drawable.shape_list_status3);
			Drawable status4 = context.getResources().getDrawable(R.drawable.shape_list_status4);
			Drawable status5 = context.getResources().getDrawable(R.drawable.shape_list_status5);
			Drawable status6 = context.getResources().getDrawable(R.drawable.shape_list_status6);
			Drawable status7 = context.getResources().getDrawable(R.drawable.shape_list_status7);
			Drawable status8 = context.getResources().getDrawable(R.drawable.shape_list_status8);
			Drawable status9 = context.getResources().getDrawable(R.drawable.shape_list_status9);
			Drawable status10 = context.getResources().getDrawable(R.drawable.shape_list_status9);

			// `mutate` gives each drawable its own state, so tinting with the configured legend
			// colour does not leak into other uses of the same resource. SRC_IN keeps the shape
			// and replaces its colour.
			status0.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0()), PorterDuff.Mode.SRC_IN);
			status1.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1()), PorterDuff.Mode.SRC_IN);
			status2.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2()), PorterDuff.Mode.SRC_IN);
			status3.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3()), PorterDuff.Mode.SRC_IN);
			status4.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4()), PorterDuff.Mode.SRC_IN);
			status5.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5()), PorterDuff.Mode.SRC_IN);
			status6.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6()), PorterDuff.Mode.SRC_IN);
			status7.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7()), PorterDuff.Mode.SRC_IN);
			status8.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8()), PorterDuff.Mode.SRC_IN);
			status9.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9()), PorterDuff.Mode.SRC_IN);
			status10.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10()), PorterDuff.Mode.SRC_IN);

			TextView textTitulo = (TextView) v.findViewById(R.id.FrmPesquisaAlteracoes_listAlteracoes_Item_textTitulo);
			TextView textRazaoSocial = (TextView) v.findViewById(R.id.FrmPesquisaAlteracoes_listAlteracoes_Item_textRazaoSocial);
			TextView textSubTitulo = (TextView) v.findViewById(R.id.FrmPesquisaAlteracoes_listAlteracoes_Item_textSubTitulo);
			TextView textData = (TextView) v.findViewById(R.id.FrmPesquisaAlteracoes_listAlteracoes_Item_textData);
			TextView textStatus = (TextView) v.findViewById(R.id.FrmPesquisaAlteracoes_listAlteracoes_Item_textStatus);
			TextView textEnviar = (TextView) v.findViewById(R.id.FrmPesquisaAlteracoes_listAlteracoes_Item_textEnviar);
			String razaoSocial = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("RAZAO_SOCIAL_CLIENTE"));
			String tipo = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("DESCRICAO"));
			String codigo = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("NUMERO_ALTERACAO"));
			int status = cAlteracoes.getInt(cAlteracoes.getColumnIndexOrThrow("STATUS"));
			String enviar = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("ENVIAR"));
			String dataPedido = cAlteracoes.getString(cAlteracoes.getColumnIndexOrThrow("DATAHORA"));
			// Threshold for badge text colour, read from a string resource and compared with the
			// badge colour's luminance, which ranges from 0 to 1.
			double limiteLuminosidade = Double.parseDouble(getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));
			textTitulo.setText(getResources().getString(R.string.FrmPesquisaFormularios_txtTitulo) + codigo);
			textTitulo.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_pedido));
			textSubTitulo.setText(tipo);
			textRazaoSocial.setText(razaoSocial);

			Date resultado;

			try {
				// The stored timestamp is converted to dd/MM/yyyy; any failure, including a null
				// value, shows "Erro" instead.
				resultado = Formatter.sdfDateBanco.parse(dataPedido);
				textData.setText(brSDF.format(resultado));
			} catch (Exception e) {
				textData.setText("Erro");
			}

			// The send indicator is shown only when `ENVIAR` is the text "1".
			if ((enviar != null) && (enviar.equals("1"))) {
				textEnviar.setVisibility(View.VISIBLE);
			} else {
				textEnviar.setVisibility(View.GONE);
			}

			// Each status from 0 to 10 gets its own legend text and badge. A status outside that
			// range matches no case, so a recycled view keeps the previous row's badge.
			switch (status) {
				case 0 :
					textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus0());
					textStatus.setBackgroundDrawable(status0);

					// If the threshold were 0.5, a white legend colour (luminance 1.0) gets the
					// dark text colour and black (0.0) gets white text.
					if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0())) > limiteLuminosidade) {
						textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
					} else {
						textStatus.setTextColor(getResources().getColor(R.color.branco));
					}

					break;
				case 1 :

					textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus1());
					textStatus.setBackgroundDrawable(status1);

					if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1())) > limiteLuminosidade) {
						textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
					} else {
						textStatus.setTextColor(getResources().getColor(R.color.branco));
					}

					break;
				case 2 :
					textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus2());
					textStatus.setBackgroundDrawable(status2);

					if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2())) > limiteLuminosidade) {
						textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
					} else {
						textStatus.setTextColor(getResources().getColor(R.color.branco));
					}

					break;

				case 3 :
					textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus3());
					textStatus.setBackgroundDrawable(status3);

					if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3())) > limiteLuminosidade) {
						textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
					} else {
						textStatus.setTextColor(getResources().getColor(R.color.branco));
					}

					break;

				case 4 :
					textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus4());
					textStatus.setBackgroundDrawable(status4);

					if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4())) > limiteLuminosidade) {
						textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
					} else {
						textStatus.setTextColor(getResources().getColor(R.color.branco));
					}

					break;

				case 5 :
					textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus5());
					textStatus.setBackgroundDrawable(status5);

					if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5())) > limiteLuminosidade) {
						textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
					} else {
						textStatus.setTextColor(getResources().getColor(R.color.branco));
					}

					break;

				case 6 :
					textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus6());
					textStatus.setBackgroundDrawable(status6);

					if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6())) > limiteLuminosidade) {
						textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
					} else {
						textStatus.setTextColor(getResources().getColor(R.color.branco));
					}

					break;

				case 7 :
					textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus7());
					textStatus.setBackgroundDrawable(status7);

					if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7())) > limiteLuminosidade) {
						textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
					} else {
						textStatus.setTextColor(getResources().getColor(R.color.branco));
					}

					break;

				case 8 :
					textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus8());
					textStatus.setBackgroundDrawable(status8);

					if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8())) > limiteLuminosidade) {
						textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
					} else {
						textStatus.setTextColor(getResources().getColor(R.color.branco));
					}

					break;

				case 9 :
					textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus9());
					textStatus.setBackgroundDrawable(status9);

					if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9())) > limiteLuminosidade) {
						textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
					} else {
						textStatus.setTextColor(getResources().getColor(R.color.branco));
					}

					break;


				case 10 :
					textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus10());
					textStatus.setBackgroundDrawable(status10);

					if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10())) > limiteLuminosidade) {
						textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
					} else {
						textStatus.setTextColor(getResources().getColor(R.color.branco));
					}

					break;
			}

			return v;

		}
	}

}
