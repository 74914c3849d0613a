/*
 * Searches vendas and shows their count, total and list, opening FrmVisualizarVenda for the row
 * tapped. A spinner picks all sales or a period entered through two date pickers. The search
 * button turns the spinner position into a tipoPesquisa code, and atualizarLista runs the matching
 * Venda query and rebuilds the list adapter. When the intent carries a CLIENTE extra, the search
 * controls are hidden and that client's sales load at once. The scroll position is saved when a
 * row is tapped and restored after each click handled by onClick.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Venda;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FrmPesquisaVendas extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	
	private TextView textQtdPedidos;
	private TextView textTotal;
	private ListView listPedidos;
	private LinearLayout llytTipoPesquisa;
	private LinearLayout llytCalendario;
	private Spinner spnTipoPesquisa;
	private ImageButton btnPesquisa;
	private ImageButton btnDataInicio;
	private ImageButton btnDataFim;
	private EditText editDataInicio;
	private EditText editDataFim;
	private BancoDeDados banco;
	/**
	 * Reads and writes the dd/MM/yyyy text of both date fields, so the picked text and the stored
	 * Date stay in step.
	 */
	private SimpleDateFormat brSdf = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Set by the start picker or by onClick for some codes; null when no start was chosen or its
	 * text could not be parsed. Code 2 needs both this and dataFim.
	 */
	private Date dataInicio;
	private Date dataFim;
	/**
	 * Cursor behind the current list; onItemClick moves it to the tapped row.
	 */
	private Cursor cPedidos;
	/**
	 * Non-null only when the intent passed a CLIENTE; it restricts code 0 to that client's
	 * codCliente.
	 */
	private ClienteBase cliente;
	/**
	 * Spinner entries: position 0 maps to code 0 and position 1 to code 2 in onClick.
	 */
	private final String[] opcoes = { "TODAS", "POR PERÍODO" };
	private VendasAdapter adapter;
	// 0: todas, 2: período, 3: hoje, 4: ontem, 6: esta semana, 7: semana passada, 8: este mês, 9: mês passado
	private int tipoPesquisa;
	/**
	 * Scroll state saved by onItemClick, the adapter position of the first visible row and its
	 * pixel offset from the top; both are 0 until a row is tapped.
	 */
	private int first;
	private int top;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if(b != null && b.containsKey("CLIENTE")) {
			cliente = (ClienteBase) b.getSerializable("CLIENTE");
		}
		icone = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
		icone.setImageResource(R.drawable.ic_pesquisar_pedidos_icone);
		titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
		titulo.setText("Pesquisar Vendas");
		banco = BancoDeDados.getInstance(this);
		setContentView(R.layout.frm_pesquisa_vendas);
		llytCalendario = (LinearLayout) this.findViewById(R.id.FrmPesquisaVendas_llytCalendario);
		// The calendar panel starts hidden; onItemSelected shows it only for spinner position 1.
		llytCalendario.setVisibility(View.GONE);
		listPedidos = (ListView) this.findViewById(R.id.FrmPesquisaVendas_listPedidos);
		llytTipoPesquisa = (LinearLayout) this.findViewById(R.id.FrmPesquisaVendas_llytTipoPesquisa);
		textQtdPedidos = (TextView) this.findViewById(R.id.FrmPesquisaVendas_textQtdPedidos);
		textTotal = (TextView) this.findViewById(R.id.FrmPesquisaVendas_textTotal);
		spnTipoPesquisa = (Spinner) this.findViewById(R.id.FrmPesquisaVendas_spnTipoPesquisa);
		btnPesquisa = (ImageButton) this.findViewById(R.id.FrmPesquisaVendas_btnPesquisa);
		btnPesquisa.setOnClickListener(this);
		btnDataInicio = (ImageButton) this.findViewById(R.id.FrmPesquisaVendas_btnDataInicio);
		btnDataInicio.setOnClickListener(this);
		btnDataFim = (ImageButton) this.findViewById(R.id.FrmPesquisaVendas_btnDataFim);
		btnDataFim.setOnClickListener(this);
		editDataInicio = (EditText) this.findViewById(R.id.FrmPesquisaVendas_editDataInicio);
		editDataFim = (EditText) this.findViewById(R.id.FrmPesquisaVendas_editDataFim);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opcoes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTipoPesquisa.setAdapter(adapter);
		spnTipoPesquisa.setSelected(false);
		spnTipoPesquisa.setOnItemSelectedListener(this);
		listPedidos.setOnItemClickListener(this);
		// With a client the list loads now; without one it stays empty until the search button is
		// pressed.
		if(cliente != null) {
			llytCalendario.setVisibility(View.GONE);
			llytTipoPesquisa.setVisibility(View.GONE);
			tipoPesquisa = 0;
			atualizarLista();
		}
	}
	
	/**
	 * Each branch expects Venda to return an Object[] holding the Cursor at 0, the total as a
	 * Double at 1 and the count as an Integer at 2, then sets the labels and a new adapter over
	 * the cursor. Codes not matched below leave the screen unchanged.
	 */
	public void atualizarLista() {
		if(tipoPesquisa == 0) {
			Object[] dados;
			if(cliente == null) {
				dados = Venda.getTodas(banco);
			} else {
				dados = Venda.getTodas(banco, cliente.getCodCliente());
			}
			cPedidos = (Cursor) dados[0];
			double total = (Double) dados[1]; 
			int qtdPedidos = (Integer) dados[2];
			textQtdPedidos.setText("("+qtdPedidos+")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		} else if (tipoPesquisa == 2 && dataInicio != null && dataFim != null) {
			Object[] dados = Venda.getPorPeriodo(dataInicio, dataFim, banco);
			cPedidos = (Cursor) dados[0];
			double total = (Double) dados[1]; 
			int qtdPedidos = (Integer) dados[2];
			textQtdPedidos.setText("("+qtdPedidos+")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		} else if (tipoPesquisa == 2) {
			new AlertDialog.Builder(this).
			setTitle(R.string.tituloAlertErro).
			setIcon(R.drawable.ic_error).
			setMessage(R.string.mensagemErrorPeriodoInvalido).
			setPositiveButton("Ok", null).
			create().show();
		} else if (tipoPesquisa == 3) {
			// Today: both ends are the current instant.
			Object[] dados = Venda.getPorPeriodo(new Date(), new Date(), banco);
			cPedidos = (Cursor) dados[0];
			double total = (Double) dados[1]; 
			int qtdPedidos = (Integer) dados[2];
			textQtdPedidos.setText("("+qtdPedidos+")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		}else if (tipoPesquisa == 4) {
			// Yesterday: both ends are one day back from now, with the time of day kept.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_YEAR, -1);
			Object[] dados = Venda.getPorPeriodo(cal.getTime(), cal.getTime(), banco);
			cPedidos = (Cursor) dados[0];
			double total = (Double) dados[1]; 
			int qtdPedidos = (Integer) dados[2];
			textQtdPedidos.setText("("+qtdPedidos+")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		} else if (tipoPesquisa == 6) {
			Calendar cal = Calendar.getInstance();
			// DAY_OF_WEEK is 1 on Sunday, so stepping back diaSemana - 1 days lands on Sunday: on
			// a Wednesday (4) it moves back 3. The range runs from there to now.
			int diaSemana = cal.get(Calendar.DAY_OF_WEEK);
			cal.add(Calendar.DAY_OF_YEAR, - (diaSemana - 1));
			Object[] dados = Venda.getPorPeriodo(cal.getTime(), new Date(), banco);
			cPedidos = (Cursor) dados[0];
			double total = (Double) dados[1]; 
			int qtdPedidos = (Integer) dados[2];
			textQtdPedidos.setText("("+qtdPedidos+")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		} else if (tipoPesquisa == 7) {
			Calendar cal = Calendar.getInstance();
			int diaSemana = cal.get(Calendar.DAY_OF_WEEK);
			// Stepping back diaSemana days reaches the Saturday before this week (a Wednesday, 4,
			// moves back 4), and cal2 six days further back is the Sunday that starts last week.
			cal.add(Calendar.DAY_OF_YEAR, - (diaSemana));
			Calendar cal2 = (Calendar) cal.clone();
			cal2.add(Calendar.DAY_OF_YEAR, -6);
			Object[] dados = Venda.getPorPeriodo(cal2.getTime(), cal.getTime(), banco);
			cPedidos = (Cursor) dados[0];
			double total = (Double) dados[1]; 
			int qtdPedidos = (Integer) dados[2];
			textQtdPedidos.setText("("+qtdPedidos+")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		} else if (tipoPesquisa == 8) {
			Calendar cal = Calendar.getInstance();
			int diaMes = cal.get(Calendar.DAY_OF_MONTH);
			// Stepping back diaMes - 1 days reaches day 1 of this month: on day 15 it moves back
			// 14. The range runs from there to now.
			cal.add(Calendar.DAY_OF_YEAR, - (diaMes - 1));
			Object[] dados = Venda.getPorPeriodo(cal.getTime(), new Date(), banco);
			cPedidos = (Cursor) dados[0];
			double total = (Double) dados[1]; 
			int qtdPedidos = (Integer) dados[2];
			textQtdPedidos.setText("("+qtdPedidos+")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		} else if (tipoPesquisa == 9) {
			Calendar cal = Calendar.getInstance();
			int diaMes = cal.get(Calendar.DAY_OF_MONTH);
			cal.add(Calendar.DAY_OF_YEAR, - (diaMes));
			// With a 30-day previous month, cal lands on day 30 and cal2 moves back 29 to day 1,
			// so the range covers that whole month.
			Calendar cal2 = (Calendar) cal.clone();
			// cal now holds the last day of the previous month
			cal2.add(Calendar.DAY_OF_YEAR, - (cal.get(Calendar.DAY_OF_MONTH) - 1));
			Object[] dados = Venda.getPorPeriodo(cal2.getTime(), cal.getTime(), banco);
			cPedidos = (Cursor) dados[0];
			double total = (Double) dados[1]; 
			int qtdPedidos = (Integer) dados[2];
			textQtdPedidos.setText("("+qtdPedidos+")");
			textTotal.setText(Formatter.nfPreco.format(total));
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the period option, position 1, shows the date fields; any other choice hides them.
		if(parent == spnTipoPesquisa) {
			if(spnTipoPesquisa.getSelectedItemPosition() == 1)
				llytCalendario.setVisibility(View.VISIBLE);
			else
				llytCalendario.setVisibility(View.GONE);				
		}
	}

	/**
	 * Required by the interface; clearing the selection changes nothing.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void onClick(View v) {
		// The spinner position becomes a tipoPesquisa code before the reload.
		if(v == btnPesquisa) {
			if(spnTipoPesquisa.getSelectedItemPosition() == 0) {
				tipoPesquisa = 0;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 1) {
				tipoPesquisa = 2;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 2) {
				tipoPesquisa = 3;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 3) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, -1);
				dataInicio = cal.getTime();
				tipoPesquisa = 4;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 4) {
				Calendar cal = Calendar.getInstance();
				int diaSemana = cal.get(Calendar.DAY_OF_WEEK);
				cal.add(Calendar.DAY_OF_YEAR, - (diaSemana - 1));
				dataInicio = cal.getTime();
				tipoPesquisa = 6;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 5) {
				Calendar cal = Calendar.getInstance();
				int diaSemana = cal.get(Calendar.DAY_OF_WEEK);
				cal.add(Calendar.DAY_OF_YEAR, - (diaSemana));
				dataFim = cal.getTime();
				Calendar cal2 = (Calendar) cal.clone();
				cal2.add(Calendar.DAY_OF_YEAR, -6);
				dataInicio = cal2.getTime();
				tipoPesquisa = 7;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 6) {
				Calendar cal = Calendar.getInstance();
				int diaMes = cal.get(Calendar.DAY_OF_MONTH);
				cal.add(Calendar.DAY_OF_YEAR, - (diaMes - 1));
				dataInicio = cal.getTime();
				tipoPesquisa = 8;
			} else if (spnTipoPesquisa.getSelectedItemPosition() == 7) {
				Calendar cal = Calendar.getInstance();
				int diaMes = cal.get(Calendar.DAY_OF_MONTH);
				cal.add(Calendar.DAY_OF_YEAR, - (diaMes));
				Calendar cal2 = (Calendar) cal.clone();
				// cal now holds the last day of the previous month
				cal2.add(Calendar.DAY_OF_YEAR, - (cal.get(Calendar.DAY_OF_MONTH) - 1));
				dataInicio = cal2.getTime();
				dataFim = cal.getTime();
				tipoPesquisa = 9;
			}
			// Runs for every position, so a position with no branch reloads with the code left
			// from the previous search.
			atualizarLista();
		} else {
			if(v.getId() == R.id.FrmPesquisaVendas_btnDataInicio) {
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear from the picker is zero-based, so 1 is added: month 0
						// becomes "01", and day 5 becomes "05".
						String dia = String.format("%02d", dayOfMonth);
						int mes = monthOfYear + 1;
						String meses = String.format("%02d", mes);
						String ano = String.format("%04d", year);
						String data = (dia + "/" + meses + "/" + ano);
						editDataInicio.setText(data);
						// Parsing the same text back keeps dataInicio equal to what the field
						// shows; on failure it becomes null, so a period search then shows the
						// error dialog.
						try {
							dataInicio = brSdf.parse(data);
						} catch (ParseException e) {
							dataInicio = null;
						}
					}
				};
				String dataInicial;
				// An empty field opens the picker on today by formatting now and reading it back
				// below.
				if(editDataInicio.getText().toString().equals("")) {
					dataInicial = brSdf.format(new Date());
				} else {
					dataInicial = editDataInicio.getText().toString();
				}
				// The text is read with brSdf; text it cannot read opens the picker on today.
				// Calendar months are zero-based, as the picker expects.
				Calendar calInicial = Calendar.getInstance();
				try {
					calInicial.setTime(brSdf.parse(dataInicial));
				} catch (ParseException e) {
					// keeps today
				}
				int diaInicial = calInicial.get(Calendar.DAY_OF_MONTH);
				int mesInicial = calInicial.get(Calendar.MONTH);
				int anoInicial = calInicial.get(Calendar.YEAR);
				DatePickerDialog datePicker = new DatePickerDialog(this, listener, anoInicial, mesInicial, diaInicial);
				datePicker.show();
			} else if (v.getId() == R.id.FrmPesquisaVendas_btnDataFim) {
				// Same steps as the start picker, writing editDataFim and dataFim instead.
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String dia = String.format("%02d", dayOfMonth);
						int mes = monthOfYear + 1;
						String meses = String.format("%02d", mes);
						String ano = String.format("%04d", year);
						String data = (dia + "/" + meses + "/" + ano);
						editDataFim.setText(data);
						try {
							dataFim = brSdf.parse(data);
						} catch (ParseException e) {
							dataFim = null;
						}
					}
				};
				String dataInicial;
				if(editDataFim.getText().toString().equals("")) {
					dataInicial = brSdf.format(new Date());
				} else {
					dataInicial = editDataFim.getText().toString();
				}
				Calendar calInicial = Calendar.getInstance();
				try {
					calInicial.setTime(brSdf.parse(dataInicial));
				} catch (ParseException e) {
					// keeps today
				}
				int diaInicial = calInicial.get(Calendar.DAY_OF_MONTH);
				int mesInicial = calInicial.get(Calendar.MONTH);
				int anoInicial = calInicial.get(Calendar.YEAR);
				DatePickerDialog datePicker = new DatePickerDialog(this, listener, anoInicial, mesInicial, diaInicial);
				datePicker.show();
			}
		}
		// Runs after every click, date buttons included, restoring the position saved by the last
		// row tap; before any tap it goes to the top.
		listPedidos.setSelectionFromTop(first, top);
	}
	
	public void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		// The offset is the first visible child's top edge, or 0 when the list shows no child, so
		// coming back lands on the same pixel position.
		View v2 = listPedidos.getChildAt(0);
		first = listPedidos.getFirstVisiblePosition();
		top = (v2 == null) ? 0 : v2.getTop();
		// position is used directly as the cursor row, since the adapter was built over cPedidos;
		// its NUMERO_PEDIDO is passed to the detail screen.
		cPedidos.moveToPosition(position);
		String numeroPedido = cPedidos.getString(cPedidos.getColumnIndex("NUMERO_PEDIDO"));
		Bundle b = new Bundle();
		b.putString("NUMERO_PEDIDO", numeroPedido);
		Intent intent = new Intent(this, FrmVisualizarVenda.class);
		intent.putExtras(b);
		startActivity(intent);
	}

}
