/*
 * Searches sales and shows them in a list with the order count and summed total. A customer passed
 * as the CLIENTE extra limits the search to all of that customer's sales and hides the search
 * controls; otherwise the user picks a type in the spinner and presses search. onClick maps the
 * spinner position to a numeric search code and sets the date fields, then atualizarLista queries
 * Venda for that code and rebuilds the adapter over the returned cursor. The two date buttons open
 * pickers that write dd/MM/yyyy text into the date boxes. Tapping a sale opens FrmVisualizarVenda
 * and saves the scroll position, which the next click restores.
 */
package br.com.calleria.gui.pesquisas;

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
import br.com.calleria.adapter.VendasAdapter;
import br.com.calleria.bo.Venda;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.visualizar.FrmVisualizarVenda;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class FrmPesquisaVendas extends FrmJanelaCustomizada implements View.OnClickListener,
																	   AdapterView.OnItemClickListener,
																	   AdapterView.OnItemSelectedListener {
	private ListView listPedidos;
	private BancoDeDados banco;
	/**
	 * Cursor of the current result, replaced together with the adapter on each search; onItemClick
	 * reads the tapped sale's number from it.
	 */
	private Cursor cPedidos;
	private LinearLayout llytTipoPesquisa;
	private TextView textQtdPedidos;
	private TextView textTotal;
	private Spinner spnTipoPesquisa;
	private EditText editDataInicio;
	private EditText editDataFim;
	private ImageButton btnPesquisa;
	private ImageButton btnDataInicio;
	private ImageButton btnDataFim;	
	/**
	 * Parses and formats the dd/MM/yyyy text of the date boxes.
	 */
	private SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
	private LinearLayout llytCalendario;	
	/**
	 * Spinner entries: in onClick, position 0 maps to search code 0 and position 1 to code 2.
	 */
	private final String[] opcoes = new String[]{"TODAS", "POR PERÍODO"};
	/**
	 * Search code read by atualizarLista: 0 all sales, 2 typed period, 3 today, 4 yesterday, 6
	 * this week, 7 last week, 8 this month, 9 last month.
	 */
	private int tipoPesquisa;
	private Date dataInicio, dataFim;
	/**
	 * Scroll state saved by onItemClick: the first visible row and its top offset in pixels, both
	 * 0 until a sale is opened.
	 */
	private int first, top;	
	/**
	 * Set only from the CLIENTE extra; when non-null, code 0 lists only this customer's sales.
	 */
	private ClienteBase cliente;
	private VendasAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b = getIntent().getExtras();
		
		// Extras may be absent; without CLIENTE the list stays empty until a search runs.
		if (b != null && b.containsKey("CLIENTE"))
			cliente = (ClienteBase)b.getSerializable("CLIENTE");
		
		icone = (ImageView)super.findViewById(R.id.JanelaCustomizada_icone);
		icone.setImageResource(R.drawable.ic_pesquisar_pedidos_icone);
        
        titulo = (TextView)super.findViewById(R.id.JanelaCustomizada_titulo);
        titulo.setText("Pesquisar Vendas");
        
        banco = BancoDeDados.getInstance(this);
        
		setContentView(R.layout.frm_pesquisa_vendas);
		
		llytCalendario = (LinearLayout)findViewById(R.id.FrmPesquisaVendas_llytCalendario);
		llytCalendario.setVisibility(View.GONE);
		
		listPedidos = (ListView)findViewById(R.id.FrmPesquisaVendas_listPedidos);
		llytTipoPesquisa = (LinearLayout)findViewById(R.id.FrmPesquisaVendas_llytTipoPesquisa);
		textQtdPedidos = (TextView)findViewById(R.id.FrmPesquisaVendas_textQtdPedidos);
		textTotal = (TextView)findViewById(R.id.FrmPesquisaVendas_textTotal);
		
		spnTipoPesquisa = (Spinner)findViewById(R.id.FrmPesquisaVendas_spnTipoPesquisa);
		
		btnPesquisa = (ImageButton)findViewById(R.id.FrmPesquisaVendas_btnPesquisa);
		btnPesquisa.setOnClickListener(this);
		
		btnDataInicio = (ImageButton)findViewById(R.id.FrmPesquisaVendas_btnDataInicio);
		btnDataInicio.setOnClickListener(this);
		
		btnDataFim = (ImageButton)findViewById(R.id.FrmPesquisaVendas_btnDataFim);
		btnDataFim.setOnClickListener(this);
		
		editDataInicio = (EditText)findViewById(R.id.FrmPesquisaVendas_editDataInicio);
		editDataFim = (EditText)findViewById(R.id.FrmPesquisaVendas_editDataFim);
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, opcoes);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spnTipoPesquisa.setAdapter(spinnerArrayAdapter);
		spnTipoPesquisa.setSelected(false);		
		spnTipoPesquisa.setOnItemSelectedListener(this);
		
		listPedidos.setOnItemClickListener(this);
		
		// With a fixed customer, the controls are hidden and the list is loaded at once with code
		// 0.
		if (cliente != null) {
			llytCalendario.setVisibility(View.GONE);
			llytTipoPesquisa.setVisibility(View.GONE);
			
			tipoPesquisa = 0;
			this.atualizarLista();
		}
	}
	
	public void atualizarLista() {
		if (tipoPesquisa == 0) {
			// A null cliente lists every sale; otherwise only the sales with its customer code are
			// listed.
			Object[] objetos = cliente == null ? Venda.getTodas(banco) : Venda.getTodas(banco, cliente.getCodCliente());
			
			// Every branch reads the same triple from Venda: element 0 is the cursor, 1 the total
			// as a Double, 2 the count as an Integer.
			cPedidos = (Cursor)objetos[0];
			double total = (Double)objetos[1];
			int qtdPedidos = (Integer)objetos[2];
			
			textQtdPedidos.setText("(" + qtdPedidos + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		}
		else if (tipoPesquisa == 2) {
			// An empty or unparseable date box leaves its field null. The search then stops after
			// the alert, and the previous list stays on screen.
			if ((dataInicio == null) || (dataFim == null)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setTitle(R.string.tituloAlertDataInvalida)
				 	   .setMessage(R.string.mensagemErrorPeriodoInvalido)
				 	   .setPositiveButton("Ok", null);
				
				AlertDialog alert = builder.create();
				alert.show();
				
				return;
			}
			
			Object[] objetos = Venda.getPorPeriodo(dataInicio, dataFim, banco);
			cPedidos = (Cursor)objetos[0];
			double total = (Double)objetos[1];
			int qtdPedidos = (Integer)objetos[2];
			
			textQtdPedidos.setText("(" + qtdPedidos + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		}
		else if (tipoPesquisa == 3) {
			// Today is passed as both the start and the end of the period.
			Object[] objetos = Venda.getPorPeriodo(new Date(), new Date(), banco);
			cPedidos = (Cursor)objetos[0];
			double total = (Double)objetos[1];
			int qtdPedidos = (Integer)objetos[2];
			
			textQtdPedidos.setText("(" + qtdPedidos + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		}
		else if (tipoPesquisa == 4) {
			Calendar cal = Calendar.getInstance();
			// Adding to DAY_OF_YEAR carries across month and year ends, so on the first of a month
			// this lands on the last day of the previous month.
			cal.add(Calendar.DAY_OF_YEAR, -1);
			
			Object[] objetos = Venda.getPorPeriodo(cal.getTime(), cal.getTime(), banco);
			cPedidos = (Cursor)objetos[0];
			double total = (Double)objetos[1];
			int qtdPedidos = (Integer)objetos[2];
			
			textQtdPedidos.setText("(" + qtdPedidos + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		}
		else if (tipoPesquisa == 6) {
			Calendar cal = Calendar.getInstance();
			// DAY_OF_WEEK is 1 for Sunday, so going back DAY_OF_WEEK - 1 days lands on this week's
			// Sunday. On a Wednesday (4) it goes back 3 days; on a Sunday it stays put.
			cal.add(Calendar.DAY_OF_YEAR, -cal.get(Calendar.DAY_OF_WEEK) + 1);
			
			Object[] objetos = Venda.getPorPeriodo(cal.getTime(), new Date(), banco);
			cPedidos = (Cursor)objetos[0];
			double total = (Double)objetos[1];
			int qtdPedidos = (Integer)objetos[2];
			
			textQtdPedidos.setText("(" + qtdPedidos + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		}
		else if (tipoPesquisa == 7) {
			Calendar cal1 = Calendar.getInstance();
			// Going back the full DAY_OF_WEEK reaches the Saturday before this week's Sunday, and
			// six more days back (cal2) reaches the Sunday that opens that week. On Wednesday the
			// 15th this gives the 5th to the 11th.
			cal1.add(Calendar.DAY_OF_YEAR, -cal1.get(Calendar.DAY_OF_WEEK));
			
			Calendar cal2 = (Calendar)cal1.clone();
			cal2.add(Calendar.DAY_OF_YEAR, -6);
			
			Object[] objetos = Venda.getPorPeriodo(cal2.getTime(), cal1.getTime(), banco);
			cPedidos = (Cursor)objetos[0];
			double total = (Double)objetos[1];
			int qtdPedidos = (Integer)objetos[2];
			
			textQtdPedidos.setText("(" + qtdPedidos + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		}
		else if (tipoPesquisa == 8) {
			Calendar cal = Calendar.getInstance();
			// Going back DAY_OF_MONTH - 1 days reaches the first of the month; on the 15th it goes
			// back 14 days.
			cal.add(Calendar.DAY_OF_YEAR, -cal.get(Calendar.DAY_OF_MONTH) + 1);
			
			Object[] objetos = Venda.getPorPeriodo(cal.getTime(), new Date(), banco);
			cPedidos = (Cursor)objetos[0];
			double total = (Double)objetos[1];
			int qtdPedidos = (Integer)objetos[2];
			
			textQtdPedidos.setText("(" + qtdPedidos + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		}
		else if (tipoPesquisa == 9) {
			Calendar cal1 = Calendar.getInstance();
			// cal1 goes back its own DAY_OF_MONTH days to the last day of the previous month.
			cal1.add(Calendar.DAY_OF_YEAR, -cal1.get(Calendar.DAY_OF_MONTH));
			
			Calendar cal2 = (Calendar)cal1.clone();
			// cal1.get here returns the new day, which is that month's length, so going back one
			// less reaches its first day. On the 15th after a 28-day month, cal1 is the 28th and
			// cal2 the 1st of that month.
			cal2.add(Calendar.DAY_OF_YEAR, -cal1.get(Calendar.DAY_OF_MONTH) + 1);
			
			Object[] objetos = Venda.getPorPeriodo(cal2.getTime(), cal1.getTime(), banco);
			cPedidos = (Cursor)objetos[0];
			double total = (Double)objetos[1];
			int qtdPedidos = (Integer)objetos[2];
			
			textQtdPedidos.setText("(" + qtdPedidos + ")");
			textTotal.setText(Formatter.nfPreco.format(total));
			
			adapter = new VendasAdapter(this, cPedidos, banco);
			listPedidos.setAdapter(adapter);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Verificando qual item foi selecionado
		if (arg0 == spnTipoPesquisa) {
			int posicao = spnTipoPesquisa.getSelectedItemPosition();
			
			// Only the period entry at position 1 shows the date boxes.
			if (posicao == 1)
				llytCalendario.setVisibility(View.VISIBLE);
			else
				llytCalendario.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}

	@Override
	public void onClick(View v) {
		// The search button is matched by reference, the date buttons by view id.
		if (v == btnPesquisa) {
			// Preset ranges also overwrite dataInicio and dataFim. A later period search (code 2)
			// reads these fields again from the date boxes. atualizarLista
			// recomputes each preset range itself.
			if (spnTipoPesquisa.getSelectedItemPosition() == 0) 	// Todas
				tipoPesquisa = 0;			
			else if (spnTipoPesquisa.getSelectedItemPosition() == 1) { // Por período
				tipoPesquisa = 2;		
				try {
					// Both boxes are reread on every period search, so typed edits take effect
					// without the picker. A failed parse stores null, which atualizarLista reports
					// with an alert.
					dataInicio = brSdf.parse(editDataInicio.getText().toString());
				} catch (ParseException e) {
					dataInicio = null;
				}
				try {
					dataFim = brSdf.parse(editDataFim.getText().toString());
				} catch (ParseException e) {
					dataFim = null;
				}
			}
			else if (spnTipoPesquisa.getSelectedItemPosition() == 2) {	// Hoje
				tipoPesquisa = 3;
			}
			else if (spnTipoPesquisa.getSelectedItemPosition() == 3) {	// Ontem
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, -1);
				dataInicio = cal.getTime();
				
				tipoPesquisa = 4;
			}
			else if (spnTipoPesquisa.getSelectedItemPosition() == 4) { // Esta semana
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, -cal.get(Calendar.DAY_OF_WEEK) + 1);
				dataInicio = cal.getTime();
				
				tipoPesquisa = 6;
			}			
			else if (spnTipoPesquisa.getSelectedItemPosition() == 5) { // Semana passada
				Calendar cal1 = Calendar.getInstance();
				cal1.add(Calendar.DAY_OF_YEAR, -cal1.get(Calendar.DAY_OF_WEEK));
				dataFim = cal1.getTime();
				
				Calendar cal2 = (Calendar)cal1.clone();
				cal2.add(Calendar.DAY_OF_YEAR, -6);
				dataInicio = cal2.getTime();
				
				tipoPesquisa = 7;
			}			
			else if (spnTipoPesquisa.getSelectedItemPosition() == 6) { // Este mês
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, -cal.get(Calendar.DAY_OF_MONTH) + 1);
				dataInicio = cal.getTime();
				
				tipoPesquisa = 8;
			}			
			else if (spnTipoPesquisa.getSelectedItemPosition() == 7) { // Mês passado
				Calendar cal1 = Calendar.getInstance();
				cal1.add(Calendar.DAY_OF_YEAR, -cal1.get(Calendar.DAY_OF_MONTH));
				
				Calendar cal2 = (Calendar)cal1.clone();
				cal2.add(Calendar.DAY_OF_YEAR, -cal1.get(Calendar.DAY_OF_MONTH) + 1);
				dataInicio = cal2.getTime();				
				
				dataFim = cal1.getTime();
				
				tipoPesquisa = 9;
			}
			
			this.atualizarLista();
		}
		else if (v.getId() == R.id.FrmPesquisaVendas_btnDataInicio) {
			// Writes the picked date into both the box and the field. DatePicker months are
			// 0-based, so day 5 with monthOfYear 2 becomes 05/03/ followed by the four-digit year.
			DatePickerDialog.OnDateSetListener dateSetListenerInicio = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String s = "";
					
					s += String.format("%02d", dayOfMonth) + "/";
					s += String.format("%02d", monthOfYear + 1) + "/";
					s += String.format("%04d", year);
					
					editDataInicio.setText(s);
					
					try {
						dataInicio = brSdf.parse(s);
					} catch (ParseException e) {
						dataInicio = null;
					}
				}
			};
			
			int day, month, year;
			String s;
			
			// The picker opens on the typed date, or on today if the box is empty or not in
			// dd/MM/yyyy form. Characters 0-1
			// are the day, 3-4 the month (minus 1 for the picker's 0-based month), and 6 onward
			// the year.
			if (editDataInicio.getText().toString().equals("")) {
				s = brSdf.format(new Date());
			}
			else s = editDataInicio.getText().toString();
			if (!s.matches("\\d{2}/\\d{2}/\\d{4}")) s = brSdf.format(new Date());
			
			day = Integer.parseInt(s.substring(0, 2));
			month = Integer.parseInt(s.substring(3, 5)) - 1;
			year = Integer.parseInt(s.substring(6));			
			
			new DatePickerDialog(this, dateSetListenerInicio, year, month, day).show();
		}
		else if (v.getId() == R.id.FrmPesquisaVendas_btnDataFim) {
			// Works like the start-date listener, but fills editDataFim and dataFim.
			DatePickerDialog.OnDateSetListener dateSetListenerFim = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String s = "";
					
					s += String.format("%02d", dayOfMonth) + "/";
					s += String.format("%02d", monthOfYear + 1) + "/";
					s += String.format("%04d", year);
					
					editDataFim.setText(s);
					
					try {
						dataFim = brSdf.parse(s);
					} catch (ParseException e) {
						dataFim = null;
					}
				}
			};
			
			int day, month, year;
			String s;
			
			// Falls back to today, as for the start date, when the box is empty or not in
			// dd/MM/yyyy form.
			if (editDataFim.getText().toString().equals("")) {
				s = brSdf.format(new Date());
			}
			else s = editDataFim.getText().toString();
			if (!s.matches("\\d{2}/\\d{2}/\\d{4}")) s = brSdf.format(new Date());
			
			day = Integer.parseInt(s.substring(0, 2));
			month = Integer.parseInt(s.substring(3, 5)) - 1;
			year = Integer.parseInt(s.substring(6));			
			
			new DatePickerDialog(this, dateSetListenerFim, year, month, day).show();
		}
		
		// Runs after every click, date buttons included, and puts the list back at the row and
		// offset that onItemClick saved.
		listPedidos.setSelectionFromTop(first, top);			
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, 
			View view, 
			int position,
			long id) {
		
		// Saved before leaving so the next click on this screen can restore the scroll; with no
		// child views the offset is taken as 0.
		first = listPedidos.getFirstVisiblePosition();
		View v = listPedidos.getChildAt(0);
		top = (v == null) ? 0 : v.getTop();
		
		String nPedido;
		
		// The list position is used directly as the cursor row, since the adapter is built over
		// cPedidos. getColumnIndexOrThrow throws if the cursor has no NUMERO_PEDIDO column.
		cPedidos.moveToPosition(position);
		int index = cPedidos.getColumnIndexOrThrow("NUMERO_PEDIDO");
		nPedido = cPedidos.getString(index);		
		
		Bundle bundle = new Bundle();
		bundle.putString("NUMERO_PEDIDO", nPedido);        
		Intent intent = new Intent(this, FrmVisualizarVenda.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}	
}
