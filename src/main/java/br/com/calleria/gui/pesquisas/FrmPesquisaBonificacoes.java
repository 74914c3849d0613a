/*
 * Lists bonificações from the local database, either all records or those in a date range, and
 * lets the user act on one row through a quick-action menu. The search button turns the spinner
 * choice into a numeric tipoPesquisa. atualizarLista then runs the matching Bonificacao query,
 * installs a new cursor and adapter, and fills the count, total and weight labels. Tapping a row
 * reads its STATUS and ENVIAR columns to choose the actions offered; picking one moves the shared
 * cursor to that row and edits, views, deletes or changes its send flag, and the refresh
 * afterwards restores the saved scroll position.
 */
package br.com.calleria.gui.pesquisas;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.adapter.BonificacaoesAdapter;
import br.com.calleria.bo.Bonificacao;
import br.com.calleria.bo.Clientes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.bonificacao.FrmBonificacao;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own listener for clicks, spinner selection, list taps and quick-action picks, so
 * each callback first checks which view or item fired it.
 */
public class FrmPesquisaBonificacoes extends FrmJanelaCustomizada implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		WidgetQuickAction.OnActionItemClickListener {

	/**
	 * Holds the two date fields; shown only while spinner position 1 is selected, and kept hidden
	 * when a client was passed in.
	 */
	private LinearLayout llytCalendario;
	private LinearLayout llytTipoPesquisa;
	private EditText editDataInicio;
	private EditText editDataFim;
	private ListView listPedidos;
	private TextView textQtdPedidos;
	private TextView textTotal;
	private TextView textEstatistica;
	/**
	 * Bounds for tipoPesquisa 2, written by the date picker listeners and by the button handler;
	 * null until set, or after a date text fails to parse, which makes the period search show an
	 * alert instead of querying.
	 */
	private Date dataInicio, dataFim;
	/**
	 * Cursor of the listing currently shown, replaced on each atualizarLista; the adapter and both
	 * item-click handlers read and move it, so its position is shared state.
	 */
	private Cursor cBonificacao;
	private TextView titulo;
	private Spinner spnTipoPesquisa;

	/**
	 * Used both to write and parse the picked dates and to format today for an empty field, so the
	 * text always has the dd/MM/yyyy shape that onClick slices by fixed offsets.
	 */
	private SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

	private BonificacaoesAdapter adapter;
	private ImageButton btnPesquisa;
	/**
	 * Set only from the CLIENTE intent extra; when present the screen is locked to the all-records
	 * search for this client and the Alterar action reuses it instead of looking the client up.
	 */
	private ClienteBase cliente;
	private int tipoPesquisa;
	private BancoDeDados banco;

	/**
	 * Spinner labels; onClick maps position 0 to tipoPesquisa 0 and position 1 to tipoPesquisa 2.
	 */
	private final String[] opcoes = new String[] { "TODAS", "POR PERÍODO" };

	/**
	 * Saved in onItemClick as the first visible row and the pixel offset of its top, then passed
	 * to setSelectionFromTop after each refresh so the list keeps its place; both start at 0.
	 */
	private int first;
	private int top;

	/**
	 * Wires views and listeners, then loads the list at once only when a client was passed;
	 * otherwise the list stays empty until the search button is pressed. The window icon and title
	 * are looked up through super.findViewById before setContentView installs this screen's
	 * layout.
	 */
	@Override
	public void onCreate(Bundle onSaveInstancesState) {
		super.onCreate(onSaveInstancesState);
		Bundle extra = getIntent().getExtras();
		// The containsKey check lets the screen open without a client; cliente then stays null and
		// searches cover every client.
		if (extra != null && extra.containsKey("CLIENTE")) {
			cliente = (ClienteBase) extra.getSerializable("CLIENTE");
		}
		ImageView icone = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
		icone.setImageResource(R.drawable.ic_pesquisar_pedidos_icone);
		titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
		titulo.setText("Pesquisar Bonificações");
		banco = BancoDeDados.getInstance(this);
		setContentView(R.layout.frm_pesquisa_bonificacacoes);
		llytCalendario = (LinearLayout) findViewById(R.id.FrmPesquisaBonificacoes_llytCalendario);
		llytTipoPesquisa = (LinearLayout) findViewById(R.id.FrmPesquisaBonificacoes_llytTipoPesquisa);
		llytCalendario.setVisibility(View.GONE);
		listPedidos = (ListView) findViewById(R.id.FrmPesquisaBonificacoes_listPedidos);
		textQtdPedidos = (TextView) findViewById(R.id.FrmPesquisaBonificacoes_textQtdPedidos);
		textTotal = (TextView) findViewById(R.id.FrmPesquisaBonificacoes_textTotal);
		textEstatistica = (TextView) findViewById(R.id.FrmPesquisaBonificacoes_textEstatistica);
		spnTipoPesquisa = (Spinner) findViewById(R.id.FrmPesquisaBonificacoes_spnTipoPesquisa);

		btnPesquisa = (ImageButton) findViewById(R.id.FrmPesquisaBonificacoes_btnPesquisa);
		btnPesquisa.setOnClickListener(this);

		editDataInicio = (EditText) findViewById(R.id.FrmPesquisaBonificacoes_editDataInicio);
		editDataInicio.setOnClickListener(this);

		editDataFim = (EditText) findViewById(R.id.FrmPesquisaBonificacoes_editDataFim);
		editDataFim.setOnClickListener(this);

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, opcoes);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTipoPesquisa.setAdapter(spinnerArrayAdapter);
		spnTipoPesquisa.setSelected(false);
		spnTipoPesquisa.setOnItemSelectedListener(this);
		listPedidos.setOnItemClickListener(this);

		// With a client, the search-type and date controls are hidden, so the all-records listing
		// filtered by this client is the only one offered.
		if (cliente != null) {
			llytCalendario.setVisibility(View.GONE);
			llytTipoPesquisa.setVisibility(View.GONE);
			tipoPesquisa = 0;
			atualizarLista();
		}
	}

	// Tipos de pesquisa: 0 todas, 2 período informado, 3 hoje, 4 ontem, 6 semana atual,
	// 7 semana anterior, 8 mês atual, 9 mês anterior
	public void atualizarLista() {
		// Every branch expects Bonificacao to return an array holding the cursor at index 0, the
		// total value at 1, the record count at 2 and the total weight at 3. Only this branch
		// filters by cliente; the date branches call getPorPeriodo without it.
		if (tipoPesquisa == 0) {
			Object[] result = null;

			if (cliente == null) {
				result = Bonificacao.getTodas(banco);
			} else {
				result = Bonificacao.getTodas(banco, cliente.getCodCliente());
			}
			cBonificacao = (Cursor) result[0];
			double total = (Double) result[1];
			double peso = (Double) result[3];
			int qtd = (Integer) result[2];
			textQtdPedidos.setText("(" + qtd + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new BonificacaoesAdapter(this, cBonificacao);
			listPedidos.setAdapter(adapter);
			textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(peso) + "Kg)");
		} else if (tipoPesquisa == 2) {
			// Both bounds must be set before querying; when either is missing the alert shows and
			// the method returns without replacing the cursor or touching the scroll position.
			if (dataInicio == null || dataFim == null) {
				AlertDialog.Builder alerta = new AlertDialog.Builder(this);
				alerta.setTitle(R.string.tituloAlertDataInvalida);
				alerta.setMessage(R.string.mensagemErrorPeriodoInvalido);
				alerta.setPositiveButton("Ok", null);
				alerta.create();
				alerta.show();
				return;
			}
			Object result[] = Bonificacao.getPorPeriodo(dataInicio, dataFim, banco);
			cBonificacao = (Cursor) result[0];
			double total = (Double) result[1];
			double peso = (Double) result[3];
			int qtd = (Integer) result[2];
			textQtdPedidos.setText("(" + qtd + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new BonificacaoesAdapter(this, cBonificacao);
			listPedidos.setAdapter(adapter);
			textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(peso) + "Kg)");
		} else if (tipoPesquisa == 3) {
			// Today, taken from the current time, is passed as both bounds.
			Object[] result = Bonificacao.getPorPeriodo(new Date(), new Date(), banco);
			cBonificacao = (Cursor) result[0];
			double total = (Double) result[1];
			double peso = (Double) result[3];
			int qtd = (Integer) result[2];
			textQtdPedidos.setText("(" + qtd + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new BonificacaoesAdapter(this, cBonificacao);
			listPedidos.setAdapter(adapter);
			textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(peso) + "Kg)");
		} else if (tipoPesquisa == 4) {
			Calendar calendar = Calendar.getInstance();
			// Moves back one day, so yesterday is passed as both bounds.
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			Object[] result = Bonificacao.getPorPeriodo(calendar.getTime(), calendar.getTime(), banco);
			cBonificacao = (Cursor) result[0];
			double total = (Double) result[1];
			double peso = (Double) result[3];
			int qtd = (Integer) result[2];
			textQtdPedidos.setText("(" + qtd + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new BonificacaoesAdapter(this, cBonificacao);
			listPedidos.setAdapter(adapter);
			textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(peso) + "Kg)");
		} else if (tipoPesquisa == 6) {
			Calendar calendar = Calendar.getInstance();
			// Backs up to Sunday of the current week: Calendar.SUNDAY is 1, so on a Wednesday
			// (DAY_OF_WEEK 4) it subtracts 3 days; the range then runs to now.
			calendar.add(Calendar.DAY_OF_YEAR, -(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
			Object[] result = Bonificacao.getPorPeriodo(calendar.getTime(), new Date(), banco);
			cBonificacao = (Cursor) result[0];
			double total = (Double) result[1];
			double peso = (Double) result[3];
			int qtd = (Integer) result[2];
			textQtdPedidos.setText("(" + qtd + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new BonificacaoesAdapter(this, cBonificacao);
			listPedidos.setAdapter(adapter);
			textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(peso) + "Kg)");
		} else if (tipoPesquisa == 7) {
			Calendar calendar = Calendar.getInstance();
			// Subtracting the whole DAY_OF_WEEK lands on the previous Saturday, e.g. Wednesday (4)
			// minus 4 days; the start is six days before that, the previous Sunday. These locals
			// shadow the dataInicio and dataFim fields, which stay unchanged.
			calendar.add(Calendar.DAY_OF_YEAR, -(calendar.get(Calendar.DAY_OF_WEEK)));
			Calendar dataFim = (Calendar) calendar.clone();
			Calendar dataInicio = (Calendar) calendar.clone();
			dataInicio.add(Calendar.DAY_OF_YEAR, -6);
			Object[] result = Bonificacao.getPorPeriodo(dataInicio.getTime(), dataFim.getTime(), banco);
			cBonificacao = (Cursor) result[0];
			double total = (Double) result[1];
			double peso = (Double) result[3];
			int qtd = (Integer) result[2];
			textQtdPedidos.setText("(" + qtd + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new BonificacaoesAdapter(this, cBonificacao);
			listPedidos.setAdapter(adapter);
			textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(peso) + "Kg)");
		} else if (tipoPesquisa == 8) {
			Calendar calendar = Calendar.getInstance();
			// Subtracts DAY_OF_MONTH minus 1, so on the 15th it goes back 14 days to the 1st; the
			// range runs to now.
			calendar.add(Calendar.DAY_OF_YEAR, -(calendar.get(Calendar.DAY_OF_MONTH) - 1));
			Object[] result = Bonificacao.getPorPeriodo(calendar.getTime(), new Date(), banco);
			cBonificacao = (Cursor) result[0];
			double total = (Double) result[1];
			double peso = (Double) result[3];
			int qtd = (Integer) result[2];
			textQtdPedidos.setText("(" + qtd + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new BonificacaoesAdapter(this, cBonificacao);
			listPedidos.setAdapter(adapter);
			textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(peso) + "Kg)");
		} else if (tipoPesquisa == 9) {
			Calendar dataFim = Calendar.getInstance();
			// Going back DAY_OF_MONTH days lands on the last day of the previous month, e.g. from
			// the 15th back 15 days; the start then goes back that last day's number minus 1, e.g.
			// from the 30th back 29 days to the 1st. These locals also shadow the fields.
			dataFim.add(Calendar.DAY_OF_YEAR, -dataFim.get(Calendar.DAY_OF_MONTH));
			Calendar dataInicio = (Calendar) dataFim.clone();
			dataInicio.add(Calendar.DAY_OF_YEAR, -(dataFim.get(Calendar.DAY_OF_MONTH) - 1));
			Object[] result = Bonificacao.getPorPeriodo(dataInicio.getTime(), dataFim.getTime(), banco);
			cBonificacao = (Cursor) result[0];
			double total = (Double) result[1];
			double peso = (Double) result[3];
			int qtd = (Integer) result[2];
			textQtdPedidos.setText("(" + qtd + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new BonificacaoesAdapter(this, cBonificacao);
			listPedidos.setAdapter(adapter);
			textEstatistica.setText("(Peso: " + Formatter.nfPeso.format(peso) + "Kg)");
		}
		// Runs after every branch except the failed period check, reapplying the position saved by
		// onItemClick; a tipoPesquisa with no branch keeps the old cursor and adapter.
		listPedidos.setSelectionFromTop(first, top);
	}

	/**
	 * Only shows or hides the date fields for the period option; the query runs only when the
	 * search button is pressed.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		if (parent == spnTipoPesquisa) {
			int selectedItem = spnTipoPesquisa.getSelectedItemPosition();
			if (selectedItem == 1) {
				llytCalendario.setVisibility(View.VISIBLE);
			} else {
				llytCalendario.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Serves the search button and both date fields. For the button, spinner positions map to
	 * tipoPesquisa codes 0→0, 1→2, 2→3, 3→4, 4→6, 5→7, 6→8 and 7→9 before the refresh.
	 */
	@Override
	public void onClick(View view) {
		if (view == btnPesquisa) {
			if (spnTipoPesquisa.getSelectedItemPosition() == 0) {
				tipoPesquisa = 0;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 1) {
				tipoPesquisa = 2;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 2) {
				tipoPesquisa = 3;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 3) {
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_YEAR, -1);
				dataInicio = c.getTime();
				tipoPesquisa = 4;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 4) {
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DAY_OF_YEAR, -(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
				dataInicio = calendar.getTime();
				tipoPesquisa = 6;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 5) {
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DAY_OF_YEAR, -(calendar.get(Calendar.DAY_OF_WEEK)));
				dataFim = calendar.getTime();
				// This local shadows the field, so the start date is stored through
				// this.dataInicio.
				Calendar dataInicio = (Calendar) calendar.clone();
				dataInicio.add(Calendar.DAY_OF_YEAR, -6);
				this.dataInicio = dataInicio.getTime();
				tipoPesquisa = 7;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 6) {
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DAY_OF_YEAR, -(calendar.get(Calendar.DAY_OF_MONTH) - 1));
				dataInicio = calendar.getTime();
				tipoPesquisa = 8;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 7) {
				Calendar calendar = Calendar.getInstance();
				// Same last-day-of-previous-month arithmetic as tipoPesquisa 9 in atualizarLista.
				calendar.add(Calendar.DAY_OF_YEAR, -(calendar.get(Calendar.DAY_OF_MONTH)));
				Calendar calendar2 = (Calendar) calendar.clone();
				calendar2.add(Calendar.DAY_OF_YEAR, -(calendar.get(Calendar.DAY_OF_MONTH) - 1));
				dataInicio = calendar2.getTime();
				dataFim = calendar.getTime();
				tipoPesquisa = 9;
			}
			atualizarLista();
		} else if (view.getId() == R.id.FrmPesquisaBonificacoes_editDataInicio) {
			// Writes the picked date back as dd/MM/yyyy text and parses that text into dataInicio;
			// the picker's monthOfYear is 0-based, hence the +1.
			DatePickerDialog.OnDateSetListener ouvinte = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Integer dia = dayOfMonth;
					Integer mes = monthOfYear + 1;
					Integer ano = year;

					String dt = String.format("%02d", dia) + "/" + String.format("%02d", mes) + "/"
							+ String.format("%04d", ano);
					editDataInicio.setText(dt);
					try {
						dataInicio = brSdf.parse(dt);
					} catch (ParseException ex) {
						// Clearing the bound on a parse failure makes a later period search alert
						// instead of using an earlier date.
						dataInicio = null;
					}
				}
			};
			String data = editDataInicio.getText().toString();
			if (data.equals("")) {
				// An empty field opens the picker on today, formatted with the same pattern so the
				// offsets below still apply.
				data = brSdf.format(new Date());
			}
			// The fixed offsets assume the dd/MM/yyyy text written by the listener. Text of any
			// other shape opens the picker on today.
			int dia, mes, ano;
			try {
				// Characters 0–1 hold the day, 3–4 the month (2 and 5 are slashes) and 6 onward
				// the year.
				dia = Integer.parseInt(data.substring(0, 2));
				mes = Integer.parseInt(data.substring(3, 5));
				ano = Integer.parseInt(data.substring(6));
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				Calendar hoje = Calendar.getInstance();
				dia = hoje.get(Calendar.DAY_OF_MONTH);
				mes = hoje.get(Calendar.MONTH) + 1;
				ano = hoje.get(Calendar.YEAR);
			}
			// The month goes back to the picker's 0-based form, e.g. text month 03 opens the
			// picker on index 2.
			DatePickerDialog dateDialog = new DatePickerDialog(FrmPesquisaBonificacoes.this, ouvinte, ano, mes - 1, dia);
			dateDialog.show();
		} else if (view.getId() == R.id.FrmPesquisaBonificacoes_editDataFim) {
			// Mirrors the start-date branch, writing editDataFim and dataFim instead.
			DatePickerDialog.OnDateSetListener ouvinte = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					Integer dia = dayOfMonth;
					Integer mes = monthOfYear + 1;
					Integer ano = year;
					String dt;
					dt = String.format("%02d", dia) + "/" + String.format("%02d", mes) + "/"
							+ String.format("%04d", ano);
					editDataFim.setText(dt);
					try {
						dataFim = brSdf.parse(dt);
					} catch (ParseException ex) {
						dataFim = null;
					}
				}
			};
			String data = editDataFim.getText().toString();
			if (data.equals("")) {
				data = brSdf.format(new Date());
			}
			int dia, mes, ano;
			try {
				dia = Integer.parseInt(data.substring(0, 2));
				mes = Integer.parseInt(data.substring(3, 5));
				ano = Integer.parseInt(data.substring(6));
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				Calendar hoje = Calendar.getInstance();
				dia = hoje.get(Calendar.DAY_OF_MONTH);
				mes = hoje.get(Calendar.MONTH) + 1;
				ano = hoje.get(Calendar.YEAR);
			}
			DatePickerDialog dateDialog = new DatePickerDialog(FrmPesquisaBonificacoes.this, ouvinte, ano, mes - 1, dia);
			dateDialog.show();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Reads STATUS and ENVIAR at the tapped row and builds the menu from them; every item gets the
	 * row position as its id, which arrives as actionId in the quick-action handler.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Saves the scroll state before the menu opens so the refresh after any action returns to
		// the same rows; top is 0 when the list has no children.
		first = listPedidos.getFirstVisiblePosition();
		View v = listPedidos.getChildAt(0);
		top = (v == null) ? 0 : v.getTop();

		// Remembers and restores the cursor position so reading this row leaves the shared cursor
		// where it was.
		int p = cBonificacao.getPosition();
		cBonificacao.moveToPosition(position);
		int enviar = cBonificacao.getInt(cBonificacao.getColumnIndexOrThrow("ENVIAR"));
		int status = cBonificacao.getInt(cBonificacao.getColumnIndexOrThrow("STATUS"));
		if (p != position) {
			cBonificacao.moveToPosition(p);
		}
		WidgetQuickAction quickAction = new WidgetQuickAction(this);
		// Alterar is offered only when STATUS is 0.
		if (status == 0) {
			quickAction.addActionItem(new WidgetQuickActionItem(position, "Alterar", getResources().getDrawable(
					R.drawable.ic_pedido_alterar)));
			quickAction.show(view);
			quickAction.setOnActionItemClickListener(this);
		}
		quickAction.addActionItem(new WidgetQuickActionItem(position, "Visualizar", getResources().getDrawable(
				R.drawable.ic_pedido_visualizar)));
		quickAction.show(view);
		quickAction.setOnActionItemClickListener(this);

		if (status == 0 && Utilitarios.getParametros().getPermiteNaoEnviarPedidoNovo() != 0 && enviar == 1) {
			quickAction.addActionItem(new WidgetQuickActionItem(position, "Não enviar", getResources().getDrawable(
					R.drawable.ic_pedido_nao_enviar)));
			quickAction.show(view);
			quickAction.setOnActionItemClickListener(this);
		} else if (enviar == 0 && status == 0) {
			quickAction.addActionItem(new WidgetQuickActionItem(position, "Enviar", getResources().getDrawable(
					R.drawable.ic_pedido_enviar)));
			quickAction.show(view);
			quickAction.setOnActionItemClickListener(this);
		} else if (status != 0 && enviar == 1) {
			quickAction.addActionItem(new WidgetQuickActionItem(position, "Não enviar", getResources().getDrawable(
					R.drawable.ic_pedido_nao_enviar)));
			quickAction.show(view);
			quickAction.setOnActionItemClickListener(this);
		} else if (status != 0 && enviar == 0) {
			quickAction.addActionItem(new WidgetQuickActionItem(position, "Re-enviar", getResources().getDrawable(
					R.drawable.ic_pedido_enviar)));
			quickAction.show(view);
			quickAction.setOnActionItemClickListener(this);
		}

		// Both delete actions are offered for every row.
		quickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir", getResources().getDrawable(
				R.drawable.ic_pedido_excluir)));
		quickAction.show(view);
		quickAction.setOnActionItemClickListener(this);
		quickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir Todos", getResources().getDrawable(
				R.drawable.ic_pedido_excluir_todos_itens)));
		quickAction.show(view);
		quickAction.setOnActionItemClickListener(this);
	}

	/**
	 * Refreshes on every return regardless of request or result code, so changes made in
	 * FrmBonificacao appear.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		atualizarLista();
	}

	/**
	 * Items are dispatched by title text, so these titles must match those added in onItemClick
	 * exactly. actionId is the list position stored as the item id; moving the cursor there makes
	 * every column read below refer to the tapped row.
	 */
	@Override
	public void onItemClick(WidgetQuickAction source, int pos, int actionId) {

		cBonificacao.moveToPosition(actionId);

		if (source.getActionItem(pos).getTitle().equals("Alterar")) {
			String codCliente = cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("CODCLIENTE"));
			// Editing requires the row's client to exist locally; otherwise an error alert is
			// shown.
			boolean haCliente = Clientes.haCliente(banco, codCliente);
			if (haCliente) {
				// When the system validity check fails, only the expiry alert is shown and the
				// editor is not opened.
				if (!RotinasSegurancaUtils.verificarValidadeSistema(this)) {
					AlertDialog.Builder alerta = new AlertDialog.Builder(this);
					alerta.setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema);
					alerta.setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!");
					alerta.setPositiveButton("Ok", null);
					alerta.create();
					alerta.show();
				} else {
					cBonificacao.moveToPosition(actionId);
					final String codCliente2 = cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("NUMERO_BONIFICACAO"));
					final Bundle params = new Bundle();
					String codCliente3 = "";
					// A client passed to this screen is reused; otherwise the client is loaded by
					// the row's CODCLIENTE.
					if (cliente != null) {
						codCliente3 = cliente.getCodCliente();
						params.putSerializable("CLIENTE", cliente);
					} else {
						Clientes cli = new Clientes(banco);
						ClienteBase clienteBanco = cli.getByCodCliente(cBonificacao.getString(cBonificacao
								.getColumnIndexOrThrow("CODCLIENTE")));
						params.putSerializable("CLIENTE", clienteBanco);
						codCliente3 = clienteBanco.getCodCliente();
					}
					final String codCliente4 = codCliente3;
					// The editor launch is wrapped so it can either run directly or be handed to
					// LeitorGPS.
					Runnable r = new Runnable() {
						@Override
						public void run() {
							params.putBoolean("VISUALIZAR", false);
							params.putBoolean("ALTERAR", true);
							params.putString("NUMERO_BONIFICACAO", codCliente2);
							Intent intent = new Intent(FrmPesquisaBonificacoes.this, FrmBonificacao.class);
							intent.putExtras(params);
							startActivityForResult(intent, 0);
						}
					};
					boolean coletarGPS = false;
					boolean voltarPrecisaoAlta = false;
					boolean verificarCercaVirtual = false;

					// A GPS parameter of 1 or 2 requests a coordinate and 2 also sets
					// voltarPrecisaoAlta; the fence check needs both the virtual fence flag and
					// alteration type 1.
					if (Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 1
							|| Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 2) {
						coletarGPS = true;
					}
					if (Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 2) {
						voltarPrecisaoAlta = true;
					}
					if (Utilitarios.getParametros().isTemCercaVirtual()
							&& Utilitarios.getParametros().getTipoCercaBonificacaoAlteracao() == 1) {
						verificarCercaVirtual = true;
					}

					boolean verificarCerca = false;
					if (verificarCercaVirtual) {
						// Queried only when the fence check is requested.
						verificarCerca = Clientes.verificarGPSCadastrado(codCliente4, true, banco, this);
					}

					// LeitorGPS receives r when GPS is wanted with no fence check, or when the
					// fence check passes.
					if ((verificarCercaVirtual == false && coletarGPS == true)
							|| (verificarCercaVirtual == true && verificarCerca == true)) {
						LeitorGPS leitor = new LeitorGPS(r, this, params, true, codCliente4, "BONIFICAÇÕES", true,
								voltarPrecisaoAlta, null);
						leitor.execute();
					} else {
						// Otherwise the editor opens directly when the virtual fence is off or
						// every flag is false. With the fence on, alteration type 1 and
						// verificarGPSCadastrado false, neither condition holds and this method
						// opens no editor.
						if (Utilitarios.getParametros().isTemCercaVirtual() == false) {
							r.run();
						} else if (coletarGPS == false && voltarPrecisaoAlta == false && verificarCercaVirtual == false) {
							r.run();
						}
					}
				}
			} else {
				AlertDialog.Builder alerta = new AlertDialog.Builder(this);
				alerta.setTitle(R.string.tituloAlertErro);
				alerta.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema);
				alerta.setPositiveButton("Ok", null);
				alerta.create();
				alerta.show();
			}
		} else if (source.getActionItem(pos).getTitle().equals("Excluir")) {
			// Deletion waits for Sim and reads the number from the cursor at that moment, so the
			// cursor must still be on this row; the refresh and setResult(1) follow the delete.
			DialogInterface.OnClickListener ouvinte = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						Bonificacao.delete(
								cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("NUMERO_BONIFICACAO")), banco);
						atualizarLista();
						setResult(1);
					} else {
						dialog.dismiss();
					}
				}
			};
			AlertDialog.Builder alerta = new AlertDialog.Builder(this);
			alerta.setMessage(
					"Deseja excluir a bonificação nº "
							+ cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("NUMERO_BONIFICACAO")))
					.setTitle(R.string.tituloAlertErrorPesquisasExcluirItem).setPositiveButton("Sim", ouvinte)
					.setNegativeButton("Não", ouvinte).create().show();
			// Returns before the refresh at the end because nothing has been deleted yet; the
			// dialog listener refreshes after deleting.
			return;
		} else if (source.getActionItem(pos).getTitle().equals("Não enviar")) {
			// Flag changes fall through to the refresh at the end, so the next tap builds the menu
			// from the new ENVIAR value.
			Bonificacao.marcarNaoEnviar(
					cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("NUMERO_BONIFICACAO")), banco);
		} else if (source.getActionItem(pos).getTitle().equals("Enviar")
				|| source.getActionItem(pos).getTitle().equalsIgnoreCase("Re-enviar")) {
			Bonificacao.marcarEnviar(cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("NUMERO_BONIFICACAO")),
					banco);
		} else if (source.getActionItem(pos).getTitle().equals("Visualizar")) {
			// Opens FrmBonificacao read-only; returning from it triggers the onActivityResult
			// refresh.
			cBonificacao.moveToPosition(actionId);
			String codCliente = cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("NUMERO_BONIFICACAO"));
			Bundle b = new Bundle();
			b.putString("NUMERO_BONIFICACAO", codCliente);
			b.putBoolean("VISUALIZAR", true);
			b.putBoolean("ALTERAR", false);
			Intent i = new Intent(this, FrmBonificacao.class);
			i.putExtras(b);
			startActivityForResult(i, 0);
		} else if (source.getActionItem(pos).getTitle().equals("Excluir Todos")) {
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = li.inflate(R.layout.frm_pesquisa_pedidos_confirmacao_exclusao_todos_pedidos, null);
			final AlertDialog mensagem = new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertConfirmarExcluirTodos)
					.setView(view)
					.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Passes the cursor of the current listing and the key column name to
							// deleteAll, then refreshes and sets result code 1.
							Bonificacao.deleteAll(cBonificacao, banco, "NUMERO_BONIFICACAO");
							atualizarLista();
							setResult(1);
						}
					}).setNegativeButton("Cancelar", null).create();

			CheckBox c = (CheckBox) view.findViewById(R.id.FrmPesquisaPedidos_chkConfirmacaoExcluirTodosPedidos);
			c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
				}
			});
			mensagem.show();
			// Disabled after show because AlertDialog buttons exist only once shown; the checkbox
			// listener enables it only while checked.
			mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			return;
		}
		// Reached after Não enviar, Enviar, Re-enviar, Visualizar and every Alterar path, so the
		// list reflects any change made.
		atualizarLista();
	}
}
