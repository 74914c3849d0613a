/*
 * Lists future-sale redemptions from the local database, either all of them (or only one client's,
 * when a client arrives as an intent extra) or those inside a chosen date range, with their count
 * and money total. The search button turns the spinner choice into tipoPesquisa, and
 * atualizarLista runs the matching ResgateVendaFutura query and binds a new adapter to the shared
 * cursor cResgate. Row actions reach eventoToolTip through that adapter. It moves the same cursor
 * to the chosen row, then edits, views, deletes, changes send status or deletes everything in the
 * background. Afterwards it reloads the list, as does every return from a started screen.
 */
package br.com.calleria.gui.pesquisas;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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
import br.com.calleria.adapter.PesquisaResgateVendaFuturaAdapter;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ResgateVendaFutura;
import br.com.calleria.bo.ResgateVendaFuturaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.gui.resgate.FrmResgatarVendaFuturaResgate;
import br.com.calleria.gui.visualizar.FrmVisualizarResgateVendaFutura;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

public class FrmPesquisaResgateVendaFutura extends FrmJanelaCustomizada implements View.OnClickListener, 
	AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	
	private TextView  		 titulo;

	private BancoDeDados     banco;
	private ClienteBase			cliente;
	private PesquisaResgateVendaFuturaAdapter 	adapter;
	/**
	 * Holds 0 for the unfiltered query and 2 for the date-range query; any other value makes
	 * atualizarLista do nothing.
	 */
	private int      		 tipoPesquisa;
	/**
	 * Cursor from the last query, shared by the adapter, the row actions and the delete-all
	 * worker; each refresh replaces it.
	 */
	private Cursor			 cResgate;

	private TextView		 textQtdPedidos, textTotal, textEstatistica;    
	private LinearLayout   	 llytCalendario, llytTipoPesquisa;

	private ImageButton  	 btnPesquisa, btnDataInicio, btnDataFim;
	private Spinner	  		 spnTipoPesquisa;
    private EditText 		 editDataInicio, editDataFim;
	
    private ListView	     listPedidos;
    
	/**
	 * Both formats today's date as the picker's default and parses the dd/MM/yyyy text built by
	 * the date listeners.
	 */
	private SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
    
	/**
	 * Stay null until a date is picked, or return to null if parsing fails; either case blocks the
	 * period search.
	 */
	private Date             dataInicio, dataFim;
	
	/**
	 * The spinner position indexes this array: 0 searches all, 1 shows the date fields and maps to
	 * tipoPesquisa 2.
	 */
	private final String[] opcoes = new String[]{"TODAS", "POR PERÍODO"};	
	
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		// A serialized ClienteBase under the CLIENTE key locks the screen to that client.
		Bundle bnd = getIntent().getExtras();
		if(bnd != null) {
			if(bnd.containsKey("CLIENTE")) {
				this.cliente = (ClienteBase) bnd.getSerializable("CLIENTE");
			}
		}					
    	
		((ImageView)super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_pesquisar_pedidos_icone);
        titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
        titulo.setText("Pesquisar Resgates");

    	banco = BancoDeDados.getInstance(this);

    	setContentView(R.layout.frm_pesquisa_resgate_venda_futura);    

        llytCalendario = (LinearLayout) findViewById(R.id.FrmPesquisaResgateVendaFutura_llytCalendario);
        llytCalendario.setVisibility(View.GONE);

        listPedidos = (ListView) findViewById(R.id.FrmPesquisaResgateVendaFutura_listPedidos);        
    	llytTipoPesquisa = (LinearLayout) findViewById(R.id.FrmPesquisaResgateVendaFutura_llytTipoPesquisa);
    	textQtdPedidos = (TextView) findViewById(R.id.FrmPesquisaResgateVendaFutura_textQtdPedidos);    
    	textTotal = (TextView) findViewById(R.id.FrmPesquisaResgateVendaFutura_textTotal);    
    	textEstatistica = (TextView) findViewById(R.id.FrmPesquisaResgateVendaFutura_textEstatistica);    

        spnTipoPesquisa = (Spinner) findViewById(R.id.FrmPesquisaResgateVendaFutura_spnTipoPesquisa);

        btnPesquisa = (ImageButton) findViewById(R.id.FrmPesquisaResgateVendaFutura_btnPesquisa);
        btnPesquisa.setOnClickListener(this);
        btnDataInicio = (ImageButton) findViewById(R.id.FrmPesquisaResgateVendaFutura_btnDataInicio);
        btnDataInicio.setOnClickListener(this);
        btnDataFim = (ImageButton) findViewById(R.id.FrmPesquisaResgateVendaFutura_btnDataFim);
        btnDataFim.setOnClickListener(this);

        editDataInicio = (EditText) findViewById(R.id.FrmPesquisaResgateVendaFutura_editDataInicio);
        editDataFim = (EditText) findViewById(R.id.FrmPesquisaResgateVendaFutura_editDataFim);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opcoes);	    	
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);	
		spnTipoPesquisa.setAdapter(dataAdapter);
		spnTipoPesquisa.setSelected(false);
		spnTipoPesquisa.setOnItemSelectedListener(this);	

		listPedidos.setOnItemClickListener(this);
		
		// With a client, the type and date controls are hidden and the client's list loads at
		// once. Without one, the list stays empty until the search button is pressed.
		if(cliente != null) {
			llytCalendario.setVisibility(View.GONE);
			llytTipoPesquisa.setVisibility(View.GONE);
			tipoPesquisa = 0;
			atualizarLista();
		}
    }

    /**
     * Both queries return the same array: the cursor at index 0, the total as a Double at 1 and
     * the row count as an Integer at 2. The casts unbox them, so that layout is required.
     */
    public void atualizarLista() {
			if(tipoPesquisa == 0) {
				Object obj[];
				// The client's code narrows the all-records query when the screen was opened for
				// one client.
				if(cliente == null) {
					obj = ResgateVendaFutura.getTodas(banco);
				} else {
					obj = ResgateVendaFutura.getTodas(banco, cliente.getCodCliente());
				}
				cResgate = (Cursor) obj[0];
				double dblTotal  = (Double)obj[1];
				int qtdPedidos = (Integer)obj[2];
				textQtdPedidos.setText("(" + qtdPedidos + ")");
				textTotal.setText(Formatter.nfPreco.format(dblTotal));
				// Passing eventoToolTip lets the adapter send each row's quick-action taps back to
				// this activity.
				adapter = new PesquisaResgateVendaFuturaAdapter(this, cResgate, banco, eventoToolTip);
				listPedidos.setAdapter(adapter);
			} else if(tipoPesquisa == 2) {
				// With a missing or unparseable date, only an alert is shown; the previous list,
				// count and total stay on screen.
				if(dataInicio == null || dataFim == null) {
					AlertDialog mensagem = new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertDataInvalida)
					.setMessage(R.string.mensagemErrorPeriodoInvalido)
					.setPositiveButton("Ok", null)
					.create();						
					mensagem.show();
				} else {
					Object obj[] = ResgateVendaFutura.getPorPeriodo(dataInicio, dataFim, banco);
					this.cResgate = (Cursor) obj[0];					
					double dblTotal  = (Double)obj[1];
					int qtdPedidos   = (Integer)obj[2];
					textQtdPedidos.setText("(" + qtdPedidos + ")");
					textTotal.setText(Formatter.nfPreco.format(dblTotal));
					adapter = new PesquisaResgateVendaFuturaAdapter(this, cResgate, banco, eventoToolTip);
					listPedidos.setAdapter(adapter);					
				}
			}
    }

	/**
	 * Only the spinner is handled here, and only position 1 shows the calendar row; position 0
	 * hides it.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(parent == spnTipoPesquisa) {
			int item = spnTipoPesquisa.getSelectedItemPosition();
			if(item == 1) {
				llytCalendario.setVisibility(View.VISIBLE);
			} else {
				llytCalendario.setVisibility(View.GONE);
			}
		}
	}
	
	public void onNothingSelected(AdapterView<?> arg0) {		
	}

	public void onClick(View v) {		
		if(v == btnPesquisa) {
			// Spinner position 1 becomes tipoPesquisa 2, so the query branch depends on this
			// mapping, not on the raw position.
			if(spnTipoPesquisa.getSelectedItemPosition() == 0) {
				tipoPesquisa = 0;
			} else if(spnTipoPesquisa.getSelectedItemPosition() == 1) {
				tipoPesquisa = 2;
			}
			atualizarLista();
		} else if(v.getId() == R.id.FrmPesquisaResgateVendaFutura_btnDataInicio) {
			DatePickerDialog.OnDateSetListener listenerDialog = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			    		// DatePicker months are zero-based, so one is added, and each part is
			    		// zero-padded to keep the fixed dd/MM/yyyy layout that the substring
			    		// parsing below relies on.
			    		String data =  String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear+1)) + "/" + String.format("%04d", year);
			    		editDataInicio.setText(data);
			    		try {
							dataInicio = brSdf.parse(data);
						} catch (ParseException e) {
							dataInicio = null;							
						}	        	
			    	}						
			};
			// An empty field falls back to today. The text is then split by fixed offsets:
			// characters 0-1 give the day, 3-4 the month minus one for the zero-based picker, and
			// 6 onward the year.
			String dataAtual = editDataInicio.getText().toString().equals("") ? brSdf.format(new Date()) : editDataInicio.getText().toString();
			int dia = Integer.parseInt(dataAtual.substring(0, 2));
			int mes = Integer.parseInt(dataAtual.substring(3, 5)) -1;
			int ano = Integer.parseInt(dataAtual.substring(6));
			DatePickerDialog dialog = new DatePickerDialog(this, listenerDialog, ano, mes, dia);
			dialog.show();			
		} else if(v.getId() == R.id.FrmPesquisaResgateVendaFutura_btnDataFim) {
			DatePickerDialog.OnDateSetListener listenerDialog = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			    		String data =  String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + String.format("%04d", year);
			    		editDataFim.setText(data);
			    		try {
							dataFim = brSdf.parse(data);
						} catch (ParseException e) {
							dataFim = null;
						}	        	
			    	}						
			};
			// Same fixed-offset split as for the start date; the field's own text, or today's
			// date, seeds the picker.
			String dataAtual = editDataFim.getText().toString().equals("") ? brSdf.format(new Date()) : editDataFim.getText().toString();
			int dia = Integer.parseInt(dataAtual.substring(0, 2));
			int mes = Integer.parseInt(dataAtual.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dataAtual.substring(6));
			DatePickerDialog dialog = new DatePickerDialog(this, listenerDialog, ano, mes, dia);
			dialog.show();			
		}
	}


	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		listPedidos.getChildAt(0);
		cResgate.getPosition();		
		// Moves the shared cursor to the tapped row so later cursor reads see that record.
		cResgate.moveToPosition(position);
	}
	
	/**
	 * Reloads on every return from a started screen, whatever the request or result code, so edits
	 * made there show up.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		atualizarLista();
	}
	
	public WidgetQuickAction.OnActionItemClickListener eventoToolTip = new WidgetQuickAction.OnActionItemClickListener() {			
		@Override
		public void onItemClick(WidgetQuickAction source, int pos, int actionId) {
			// actionId is used as the cursor row, so every branch below reads the record that was
			// tapped.
			cResgate.moveToPosition(actionId);
			// Título da ação escolhida
			String titulo = source.getActionItem(pos).getTitle();
				
			if(titulo.equals("Alterar")) {
				String codCliente = cResgate.getString(cResgate.getColumnIndexOrThrow("CODCLIENTE"));
				// Editing is only offered for a client still in the database; otherwise an error
				// alert is shown and the list is still refreshed at the end.
				if (Clientes.haCliente(banco, codCliente)) {
					cResgate.moveToPosition(actionId);
					String numero = cResgate.getString(cResgate.getColumnIndexOrThrow("NUMERO_RESGATE"));
					Bundle bnd = new Bundle();
					bnd.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
					// The ALTERAR flag and the redemption number open the redemption screen in
					// edit mode on this record, with the client passed in full.
					bnd.putBoolean("ALTERAR", true);
					bnd.putString("NUMERO", numero);
					Intent intent = new Intent(FrmPesquisaResgateVendaFutura.this, FrmResgatarVendaFuturaResgate.class);
					intent.putExtras(bnd);
					startActivityForResult(intent, 0);
				} else {
					AlertDialog mensagem = new AlertDialog.Builder(FrmPesquisaResgateVendaFutura.this)
							.setTitle(R.string.tituloAlertErro)
							.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
							.setPositiveButton("Ok", null)
							.create();
					mensagem.show();							
				}		
				
			} else if(titulo.equals("Excluir")){
				// These values are copied into finals because the confirm callback runs later,
				// after refreshes may have replaced or moved cResgate.
				final String numeroResgateExcluir = cResgate.getString(cResgate.getColumnIndexOrThrow("NUMERO_RESGATE"));
				final int statusResgateExcluir = cResgate.getInt(cResgate.getColumnIndexOrThrow("STATUS"));
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						if(id == DialogInterface.BUTTON_POSITIVE) {
							// The resgate number and status were read from the tapped row when the action
							// was chosen.
							ResgateVendaFutura.excluir(numeroResgateExcluir, 
																  		  statusResgateExcluir, 
																  		  banco);
							// Drawing files are removed after the database delete, using the
							// redemption number as the lookup key, and then the list is reloaded.
							excluirDesenhos(numeroResgateExcluir);
							atualizarLista();
							// Result code 1 tells the caller that records were removed.
							setResult(1);
						} else {
							dialog.dismiss();
						}
					}
				};
				// The dialog is built right away, so the cursor is still on the tapped row when
				// the number is read for the message.
				AlertDialog alert = new AlertDialog.Builder(FrmPesquisaResgateVendaFutura.this)
                    .setMessage("Deseja excluir o resgate nº " + cResgate.getString(cResgate.getColumnIndexOrThrow("NUMERO_RESGATE")))
                    .setTitle(R.string.tituloAlertErrorPesquisasExcluirItem)
                    .setPositiveButton("Sim", listener)
                    .setNegativeButton("Não", listener)
                    .create();
				alert.show();
				// Returns early so the shared refresh at the end does not run before the user
				// confirms; the refresh happens in the listener instead.
				return;
				
			} else if(titulo.equals("Não enviar")) {
				// Send-status changes fall through to the final atualizarLista call, so the row's
				// new state shows at once.
				ResgateVendaFutura.marcarNaoEnviar(cResgate.getString(cResgate.getColumnIndexOrThrow("NUMERO_RESGATE")), banco);
			} else if(titulo.equals("Enviar") || titulo.equalsIgnoreCase("Re-enviar")) {
				ResgateVendaFutura.marcarEnviar(cResgate.getString(cResgate.getColumnIndexOrThrow("NUMERO_RESGATE")), banco);
			} else if(titulo.equals("Visualizar")) {
				cResgate.moveToPosition(actionId);
				String numero = cResgate.getString(cResgate.getColumnIndexOrThrow("NUMERO_RESGATE"));
				Bundle bnd = new Bundle();
				bnd.putString("NUMERO", numero);
				Intent intent =  new Intent(FrmPesquisaResgateVendaFutura.this, FrmVisualizarResgateVendaFutura.class);
				intent.putExtras(bnd);
				// Request code 0 only serves to get onActivityResult, which reloads the list on
				// return.
				startActivityForResult(intent, 0);							
			} else if(titulo.equals("Excluir Todos")) {
				LayoutInflater factory = LayoutInflater.from(FrmPesquisaResgateVendaFutura.this);
				final View textEntryView = factory.inflate(R.layout.frm_pesquisa_pedidos_confirmacao_exclusao_todos_pedidos, null);
				final AlertDialog mensagem = new AlertDialog.Builder(FrmPesquisaResgateVendaFutura.this)
					.setTitle(R.string.tituloAlertConfirmarExcluirTodos)
					.setView(textEntryView)						
					.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The Handler is created on the UI thread, so its posted refresh and
							// dismiss run there while deleteAll works on the worker thread.
							final Handler handler = new Handler();
							final ProgressDialog pDialog = new ProgressDialog(FrmPesquisaResgateVendaFutura.this);
							pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							// The progress maximum is the current cursor's row count, so the bar
							// counts every listed record, not only one page.
							pDialog.setMax(cResgate.getCount());
							pDialog.setProgress(0);
							pDialog.setMessage("Processando "  + 0 + " de " + cResgate.getCount());
							pDialog.show();			
							final Thread t = new Thread() {
								public void run() {
									// Deletion walks the whole shared cursor using the
									// NUMERO_RESGATE column as the key, and reports progress
									// through pDialog and the handler.
									ResgateVendaFutura.deleteAll(cResgate, banco, "NUMERO_RESGATE", pDialog, handler);
									handler.post(new Runnable() {
										public void run() {
											atualizarLista();
											setResult(1);
											pDialog.dismiss();
										}
									});
								}									
							};
							t.start();							
						}
					})
					.setNegativeButton("Cancelar", null)
					.create();
				CheckBox chkMarcaTodos = (CheckBox)textEntryView.findViewById(R.id.FrmPesquisaPedidos_chkConfirmacaoExcluirTodosPedidos); 
				chkMarcaTodos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The Continuar button is enabled only while the confirmation box is
						// checked.
						mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
					}
				});
				mensagem.show();
				// The button exists only after show, so it is disabled here; this forces the user
				// to tick the box before deleting everything.
				mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				// Returns so nothing is refreshed until the background deletion ends.
				return;
			}
			// Reached after Alterar, Visualizar and the send-status actions to show the current
			// database state.
			atualizarLista();
		}
	};

	/**
	 * Looks up the redemption's items by its number and deletes, for each one, the drawing file
	 * named in NOME_DESENHO_TECNICO from the drawings folder. A file already gone is skipped.
	 */
	public void excluirDesenhos(String numeroPedido) {
		 Cursor cursor = ResgateVendaFuturaItem.getByDesenho(banco, numeroPedido, "TB_RESGATE_VENDA_FUTURA_ITENS");
			  // moveToFirst returns false on an empty result, so no files are touched when there
			  // are no items.
			  boolean temRegistro = cursor.moveToFirst();
			  while(temRegistro)
			  {
				  String nomeDesenho = cursor.getString(cursor.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
				  File arquivo = new File(PathUtils.getPastaArquivosDesenho() + nomeDesenho);
				  if (arquivo.exists())
					  arquivo.delete();
				  temRegistro = cursor.moveToNext();
		      }
		 }
}
