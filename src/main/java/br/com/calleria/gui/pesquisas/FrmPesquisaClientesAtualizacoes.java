/*
 * Shows a searchable list of client update records from the local database, filtered by search
 * type (all, new, or by period) and, when a client code arrives in the intent extras, by that
 * client. The search button copies the dates picked in the calendars into the query dates and
 * calls atualizarLista, which queries ClientesAtualizacoes and posts a runnable that binds the
 * resulting cursor and count to the list adapter. Quick-action items act on a cursor row: they
 * open the edit or view screen, delete one or all records, or mark a record for resending. After a
 * change the list is refreshed, and after a deletion the result is set to 1. The list is queried
 * again in onResume and onActivityResult.
 */
package br.com.calleria.gui.pesquisas;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.ClientesAtualizacoesAdapter;
import br.com.calleria.bo.ClientesAtualizacoes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.enumerator.Modo;
import br.com.calleria.gui.cliente.FrmAtualizarCliente;
import br.com.calleria.interfaces.IFrmApagaPedidos;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;

import java.text.ParseException;
import java.util.Date;

/**
 * Acts as its own listener for the spinner, the search button, both date fields, the list rows and
 * the quick-action menu.
 */
public class FrmPesquisaClientesAtualizacoes extends FrmJanelaCustomizada implements View.OnClickListener, WidgetQuickAction.OnActionItemClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, IFrmApagaPedidos {
	private EditText editDataInicio;
	private EditText editDataFim;
	/**
	 * Used both to write and to read the date fields, so the substring offsets in onClick depend
	 * on this fixed layout: day at characters 0-1, month at 3-4, year from 6 on.
	 */
	private SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
	private Spinner spnTipoPesquisa;
	/**
	 * The index of each entry is the tipoPesquisa value used in onClick, atualizarLista and
	 * getCursor, and index 2 is the entry that shows the calendar row.
	 */
	private final String[] opcoes = {"TODOS", "NOVOS", "POR PERÍODO"};
	private ImageButton btnPesquisa;
	private ListView listAtualizacoes;
	private ClientesAtualizacoesAdapter adapter;
	private TextView textQtdTotal;
	private String codCliente;
	private Handler h;
	private LinearLayout llytCalendario;
	/**
	 * dataInicio and dataFim are the dates the period query uses; they change only when the search
	 * button is pressed.
	 */
	private Date dataInicio;
	private Date dataFim;
	/**
	 * Set by the date pickers; picking a date alone does not change the active search until the
	 * button copies these into dataInicio and dataFim.
	 */
	private Date dataInicioCalendario;
	private Date dataFimCalendario;
	/**
	 * Holds 0, 1 or 2 in the shown code; it selects which ClientesAtualizacoes query
	 * atualizarLista and getCursor run.
	 */
	private int tipoPesquisa;
	private BancoDeDados banco;
	private ClientesAtualizacoes clientesAtualizacoes;
	private Cursor cAtualizacoes;
	/**
	 * Two-element query result: index 0 is the Cursor and index 1 the Integer total. Each query
	 * replaces it, and the posted runnable in atualizarLista reads it.
	 */
	private Object[] res;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is passed on; all other keys are swallowed
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return super.onKeyDown(keyCode, event);
		default:
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display awake while this screen is open.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setTituloJanela("Pesquisar Clientes Atualizações", R.drawable.ic_pesquisar_clientes_atualizacao);
		// Without extras codCliente stays null, and every query then covers all clients instead of
		// one.
		if (this.getIntent().getExtras() != null){
			this.codCliente = this.getIntent().getExtras().getString("CODCLIENTE");
		}

		banco = BancoDeDados.getInstance(this);
		clientesAtualizacoes = new ClientesAtualizacoes(banco);
		// Created on the UI thread, so runnables posted to it touch views safely from the
		// callbacks below.
		h = new Handler();

		this.setContentView(R.layout.frm_pesquisa_clientes_atualizacoes);

		llytCalendario = (LinearLayout) this.findViewById(R.id.FrmPesquisaClientesAtualizacoes_llytCalendario);
		// The calendar row stays hidden until "POR PERÍODO" is selected; the list stays hidden
		// until the first atualizarLista call.
		llytCalendario.setVisibility(View.GONE);

		listAtualizacoes = (ListView) findViewById(R.id.FrmPesquisaClientesAtualizacoes_listAtualizacoes);
		listAtualizacoes.setOnItemClickListener(this);
		listAtualizacoes.setVisibility(View.GONE);

		textQtdTotal = (TextView) this.findViewById(R.id.FrmPesquisaClientesAtualizacoes_textQtdAtualizacoes);

		spnTipoPesquisa = (Spinner) this.findViewById(R.id.FrmPesquisaClientesAtualizacoes_spnTipoPesquisa);
		btnPesquisa = (ImageButton) this.findViewById(R.id.FrmPesquisaClientesAtualizacoes_btnPesquisa);
		editDataInicio = (EditText) this.findViewById(R.id.FrmPesquisaClientesAtualizacoes_editDataInicio);
		editDataFim = (EditText) this.findViewById(R.id.FrmPesquisaClientesAtualizacoes_editDataFim);

		spnTipoPesquisa.setOnItemSelectedListener(this);
		btnPesquisa.setOnClickListener(this);
		editDataInicio.setOnClickListener(this);
		editDataFim.setOnClickListener(this);

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_item, opcoes);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_custom_dropdown_item);
		spnTipoPesquisa.setAdapter(arrayAdapter);
		spnTipoPesquisa.setSelected(false);

		// Starting at 0 makes the first onResume list every record.
		tipoPesquisa = 0;
	}

	public void onClick(View view) {
		// The pending calendar dates become the query dates only here, so a period search uses the
		// dates that were picked before the button was pressed.
		if (view == btnPesquisa) {
			dataInicio = dataInicioCalendario;
			dataFim = dataFimCalendario;

				// The spinner position is copied straight into tipoPesquisa before the list is
				// refreshed.
				if (spnTipoPesquisa.getSelectedItemPosition() == 0) {
					tipoPesquisa = 0;
					atualizarLista();
				} else if (spnTipoPesquisa.getSelectedItemPosition() == 1) {
					tipoPesquisa = 1;
					atualizarLista();

				} else if (spnTipoPesquisa.getSelectedItemPosition() == 2) {
					tipoPesquisa = 2;
					atualizarLista();
				}
		} else if (view.getId() == R.id.FrmPesquisaClientesAtualizacoes_editDataInicio) {
			DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months are zero-based, so one is added, and each part is
					// zero-padded to match the dd/MM/yyyy layout that brSdf parses.
					String dia = String.format("%02d", day);
					String mes = String.format("%02d", (month + 1));
					String ano = String.format("%04d", year);
					editDataInicio.setText(dia + "/" + mes + "/" + ano);
					try {
						dataInicioCalendario = brSdf.parse(dia + "/" + mes + "/" + ano);
					} catch (ParseException e) {
						dataInicioCalendario = null;
					}
				}
			};

			String data;
			// An empty field opens the picker on today's date; otherwise it opens on the date
			// already in the field.
			if (editDataInicio.getText().toString().equals("")) {
				data = brSdf.format(new Date());
			} else {
				data = editDataInicio.getText().toString();
			}
			// Reads the day, month and year back from their fixed positions and subtracts one from
			// the month, because DatePickerDialog takes a zero-based month.
			int dia = Integer.parseInt(data.substring(0, 2));
			int mes = Integer.parseInt(data.substring(3, 5)) - 1;
			int ano = Integer.parseInt(data.substring(6));

			DatePickerDialog mDateTimePicker = new DatePickerDialog(this, mDateSetListener, ano, mes, dia);
			mDateTimePicker.show();
		} else if (view.getId() == R.id.FrmPesquisaClientesAtualizacoes_editDataFim) {
			DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// Same conversion as for the start date, storing the parsed value in
					// dataFimCalendario and leaving it null if parsing fails.
					String dia = String.format("%02d", day);
					String mes = String.format("%02d", (month + 1));
					String ano = String.format("%04d", year);
					editDataFim.setText(dia + "/" + mes + "/" + ano);
					try {
						dataFimCalendario = brSdf.parse(dia + "/" + mes + "/" + ano);
					} catch (ParseException e) {
						dataFimCalendario = null;
					}
				}
			};

			String data;
			// As for the start field, an empty end field opens the picker on today's date.
			if (editDataFim.getText().toString().equals("")) {
				data = brSdf.format(new Date());
			} else {
				data = editDataFim.getText().toString();
			}
			int dia = Integer.parseInt(data.substring(0, 2));
			int mes = Integer.parseInt(data.substring(3, 5)) - 1;
			int ano = Integer.parseInt(data.substring(6));

			DatePickerDialog mDateTimePicker = new DatePickerDialog(this, mDateSetListener, ano, mes, dia);
			mDateTimePicker.show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == spnTipoPesquisa) {
			// Only position 2, the period search, needs the date inputs.
			if (spnTipoPesquisa.getSelectedItemPosition() == 2) {
				llytCalendario.setVisibility(View.VISIBLE);
			} else {
				llytCalendario.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recreates the handler if it is missing, because atualizarLista posts to it.
		if (h == null){
			h = new Handler();
		}
		// Runs the current query on every resume, so the list appears right after onCreate and is
		// refreshed on returning from FrmAtualizarCliente.
		if (tipoPesquisa >= 0) {
			atualizarLista();
		}
	}

	public void onItemClick(WidgetQuickAction source, int pos, int actionId) {
		// The cursor row is taken from the third argument, the action item from the second
		cAtualizacoes.moveToPosition(actionId);
		// Kept in final locals so the delete dialog's listener can still use them after the cursor
		// is replaced by a refresh.
		final String numeroAtualizacao = cAtualizacoes.getString(cAtualizacoes.getColumnIndexOrThrow("NUMERO_ATUALIZACAO"));
		final String codCliente = cAtualizacoes.getString(cAtualizacoes.getColumnIndexOrThrow("CODCLIENTE"));
		cAtualizacoes.getInt(cAtualizacoes.getColumnIndexOrThrow("STATUS"));

		if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Alterar")) {
			Intent intent = new Intent(this, FrmAtualizarCliente.class);
			System.out.println(Build.VERSION.SDK_INT);
			Bundle bundle = new Bundle();
			bundle.putString("NUMERO_ATUALIZACAO", numeroAtualizacao);
			bundle.putSerializable("CODCLIENTE", codCliente);
			// The same screen opens in ALTERAR mode here and in VISUALIZAR mode in the
			// "Visualizar" branch.
			bundle.putSerializable("MODO", Modo.ALTERAR);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Excluir")) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					if (i == DialogInterface.BUTTON_POSITIVE) {
						// Deletes the record, refreshes the list and sets result 1 so the calling
						// screen can tell that something was removed.
						ClientesAtualizacoes.delete(numeroAtualizacao, banco);
						atualizarLista();
						FrmPesquisaClientesAtualizacoes.this.setResult(1);
					} else {
						dialogInterface.dismiss();
					}
				}
			};
			new AlertDialog.Builder(this).setMessage("Deseja excluir a atualização nº " + numeroAtualizacao).setPositiveButton("Sim", listener).setNegativeButton("Não", listener).create().show();

		} else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Re-enviar")) {
			// Stores the value "1" through marcarEnviar for this record, then refreshes so the
			// list reflects it.
			ClientesAtualizacoes.marcarEnviar(banco, numeroAtualizacao, "1");
			atualizarLista();
		} else if (source.getActionItem(pos).getTitle().equalsIgnoreCase("Visualizar")) {
			Intent intent = new Intent(this, FrmAtualizarCliente.class);
			System.out.println(Build.VERSION.SDK_INT);
			Bundle bundle = new Bundle();
			bundle.putString("NUMERO_ATUALIZACAO", numeroAtualizacao);
			bundle.putSerializable("CODCLIENTE", codCliente);
			bundle.putSerializable("MODO", Modo.VISUALIZAR);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (source.getActionItem(pos).getTitle().equals("Excluir Todos")) {
			final LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewDialog = li.inflate(R.layout.frm_pesquisa_pedidos_confirmacao_exclusao_todos_pedidos, null);
			// The "Continuar" button stays disabled until the confirmation checkbox in the
			// inflated view is ticked.
			final AlertDialog mensagem = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertConfirmarExcluirTodos).setView(viewDialog).setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					final Handler handler = new Handler();
					final ProgressDialog pDialog = new ProgressDialog(FrmPesquisaClientesAtualizacoes.this);
					pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					// The progress maximum is the row count of the cursor now shown; deleteAll
					// gets the dialog and a handler so it can report progress from the worker
					// thread.
					pDialog.setMax(cAtualizacoes.getCount());
					pDialog.setProgress(0);
					pDialog.setMessage("Processando 0 de " + cAtualizacoes.getCount());
					pDialog.show();
					// The bulk deletion runs off the UI thread, and its completion is posted back
					// through a handler created on the UI thread.
					new Thread() {
						public void run() {
							ClientesAtualizacoes.deleteAll(cAtualizacoes, banco, "NUMERO_ATUALIZACAO", pDialog, handler);
							// Refreshes the list, sets result 1 and closes the progress dialog on
							// the UI thread after deleteAll returns.
							handler.post(new Runnable() {
								public void run() {
									atualizarLista();
									FrmPesquisaClientesAtualizacoes.this.setResult(1);
									pDialog.dismiss();
								}
							});
						}
					}.start();
				}
			}).setNegativeButton("Cancelar", null).create();
			CheckBox checkConfirmarExcluirTodosPedidos = (CheckBox) viewDialog.findViewById(R.id.FrmPesquisaPedidos_chkConfirmacaoExcluirTodosPedidos);
			// The confirm button is only enabled while the confirmation box is checked
			checkConfirmarExcluirTodosPedidos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					mensagem.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(b);
				}
			});
			mensagem.show();
			// Runs after show() because AlertDialog only returns its buttons once the dialog has
			// been shown.
			mensagem.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		}
	}

	/**
	 * Tapping a row does nothing here; row actions come through the quick-action callback.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes whatever the request or result code is.
		atualizarLista();
	}

	public void atualizarLista() {
		listAtualizacoes.setVisibility(View.VISIBLE);
		if (tipoPesquisa == 0) {
			if (codCliente == null){
				res = clientesAtualizacoes.getTodos();
			} else {
				res = clientesAtualizacoes.getTodos(codCliente);
			}
		} else if (tipoPesquisa == 1) {
			if (codCliente == null){
				res = clientesAtualizacoes.getNovos();
			} else {
				res = clientesAtualizacoes.getNovos(codCliente);
			}
		} else if (tipoPesquisa == 2) {
			// A period search needs both dates; otherwise an alert is posted and the method
			// returns, leaving res and the list as they were.
			if (dataInicio != null && dataFim != null) {
				if (codCliente == null){
					res = clientesAtualizacoes.getPorPeriodo(dataInicio, dataFim);
				} else {
					res = clientesAtualizacoes.getPorPeriodo(dataInicio, dataFim, codCliente);
				}
			} else {
				h.post(new Runnable() {
					public void run() {
						new AlertDialog.Builder(FrmPesquisaClientesAtualizacoes.this).setTitle(R.string.tituloAlertDataInvalida).setMessage(R.string.mensagemErrorPeriodoInvalido).setPositiveButton("Ok", null).create().show();
					}
				});
				return;
			}
		}
		// The first call builds the adapter with the cursor, the database and the handler; later
		// calls only hand the new cursor to the existing adapter.
		h.post(new Runnable() {
			public void run() {
				cAtualizacoes = (Cursor) res[0];
				// Shows the total from res[1] in parentheses, for example "(12)".
				textQtdTotal.setText(String.format("(%d)", (Integer) res[1]));
				if (adapter == null) {
					adapter = new ClientesAtualizacoesAdapter(FrmPesquisaClientesAtualizacoes.this, cAtualizacoes, banco, h);
					listAtualizacoes.setAdapter(adapter);
				} else {
					adapter.atualizarLista(cAtualizacoes);
				}
			}
		});
	}

	/**
	 * Runs the same query that atualizarLista would choose, but without checking the dates. It
	 * overwrites res and returns its cursor, or null if reading res[0] throws.
	 */
	public Cursor getCursor() {
		if (tipoPesquisa == 0) {
			if (codCliente == null){
				res = clientesAtualizacoes.getTodos();
			} else {
				res = clientesAtualizacoes.getTodos(codCliente);
			}
		} else if (tipoPesquisa == 1) {
			if (codCliente == null){
				res = clientesAtualizacoes.getNovos();
			} else {
				res = clientesAtualizacoes.getNovos(codCliente);
			}
		} else if (tipoPesquisa == 2) {
			if (codCliente == null){
				res = clientesAtualizacoes.getPorPeriodo(dataInicio, dataFim);
			} else {
				res = clientesAtualizacoes.getPorPeriodo(dataInicio, dataFim, codCliente);
			}
		}
		try {
			return (Cursor) res[0];
		} catch (Exception e) {
			return null;
		}
	}
}
