/*
 * Lists the future-sale redemptions stored in the local database, with their count and money
 * total, and lets the user act on each row through a quick-action menu. When a CLIENTE extra is
 * passed, the search controls are hidden and that client's redemptions load at once; otherwise
 * nothing loads until the search button picks "all" or a date period. atualizarLista rebuilds the
 * shared cursor cResgate and its adapter after every change. The quick-action handler positions
 * that cursor on a row before it reads columns, and it sets result 1 after deletions.
 */
package br.com.calleria.gui;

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
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ResgateVendaFutura;
import br.com.calleria.bo.ResgateVendaFuturaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One instance serves as the click listener for the three buttons, the item listener for the list
 * and the selection listener for the spinner, telling them apart by view or id.
 */
public class FrmPesquisaResgateVendaFutura extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener 
{
	private TextView titulo;
	private ClienteBase cliente;

	private PesquisaResgateVendaFuturaAdapter adapter;
	
	/**
	 * Both writes and reads the picked dates, so the text in the date fields and the Date fields
	 * always share the day/month/year layout.
	 */
	private SimpleDateFormat brSdf = new SimpleDateFormat("dd/MM/yyyy");

	private ListView listPedidos;
	private TextView textQtdPedidos;
	private TextView textTotal;
	private TextView textEstatistica;
	private LinearLayout llytTipoPesquisa;
	private LinearLayout llytCalendario;
    private Spinner    spnTipoPesquisa;
    private ImageButton btnPesquisa;
    private ImageButton btnDataInicio;
    private ImageButton btnDataFim;
    private EditText editDataInicio;
    private EditText editDataFim;
	
	/**
	 * Cursor of the current listing, shared by the adapter and the quick-action handler; each call
	 * to atualizarLista replaces it.
	 */
	private Cursor cResgate;
	private BancoDeDados banco;

	/**
	 * Spinner entries: position 0 searches all redemptions, position 1 searches by period.
	 */
	private final String[] opcoes = {"TODAS", "POR PERÍODO"};

	/**
	 * Holds 0 for "all" or 2 for "by period", set from the spinner in onClick; atualizarLista does
	 * nothing for any other value.
	 */
	private int tipoPesquisa;
	/**
	 * Both dates stay null until a date is picked, and a period search is refused while either one
	 * is null.
	 */
	private Date dataInicio;
	private Date dataFim;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		
		// The optional CLIENTE extra limits the "all" listing to that client's code.
		if (bundle != null)
		{
			if (bundle.containsKey("CLIENTE")) cliente = (ClienteBase)bundle.getSerializable("CLIENTE");
		}
		
		((ImageView)super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_pesquisar_pedidos_icone);
		
		titulo = (TextView)super.findViewById(R.id.JanelaCustomizada_titulo);
		titulo.setText("Pesquisar Resgates");
		
		banco = BancoDeDados.getInstance(this);

		setContentView(R.layout.frm_pesquisa_resgate_venda_futura);
		
		llytCalendario = (LinearLayout)findViewById(R.id.FrmPesquisaResgateVendaFutura_llytCalendario);
		// The date row starts hidden and is shown only while spinner position 1 is selected.
		llytCalendario.setVisibility(View.GONE);
		listPedidos = (ListView)findViewById(R.id.FrmPesquisaResgateVendaFutura_listPedidos);
		llytTipoPesquisa = (LinearLayout)findViewById(R.id.FrmPesquisaResgateVendaFutura_llytTipoPesquisa);
		textQtdPedidos = (TextView)findViewById(R.id.FrmPesquisaResgateVendaFutura_textQtdPedidos);
		textTotal = (TextView)findViewById(R.id.FrmPesquisaResgateVendaFutura_textTotal);
		textEstatistica = (TextView)findViewById(R.id.FrmPesquisaResgateVendaFutura_textEstatistica);
		
		spnTipoPesquisa = (Spinner)findViewById(R.id.FrmPesquisaResgateVendaFutura_spnTipoPesquisa);
		
		btnPesquisa = (ImageButton)findViewById(R.id.FrmPesquisaResgateVendaFutura_btnPesquisa);
		btnPesquisa.setOnClickListener(this);
		btnDataInicio = (ImageButton)findViewById(R.id.FrmPesquisaResgateVendaFutura_btnDataInicio);
		btnDataInicio.setOnClickListener(this);
		btnDataFim = (ImageButton)findViewById(R.id.FrmPesquisaResgateVendaFutura_btnDataFim);
		btnDataFim.setOnClickListener(this);
		
		editDataInicio = (EditText)findViewById(R.id.FrmPesquisaResgateVendaFutura_editDataInicio);
		editDataFim = (EditText)findViewById(R.id.FrmPesquisaResgateVendaFutura_editDataFim);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opcoes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTipoPesquisa.setAdapter(adapter);
		spnTipoPesquisa.setSelected(false);
		spnTipoPesquisa.setOnItemSelectedListener(this);
		
		listPedidos.setOnItemClickListener(this);
		
		// With a client, the only search is "all" for that client, so the controls are hidden and
		// the list loads at once; without one, the list stays empty until the search button is
		// pressed.
		if (cliente != null)
		{
			llytCalendario.setVisibility(View.GONE);
			llytTipoPesquisa.setVisibility(View.GONE);
			tipoPesquisa = 0;
			atualizarLista();
		}		
	}
	
    /**
     * Each query returns an Object array holding the cursor, the Double total and the Integer
     * count, in that order; the labels and a new adapter, wired to eventoToolTip, are built from
     * it.
     */
    public void atualizarLista()
    {
    	if (tipoPesquisa == 0)
    	{
    		Object[] objects = null;
    		
    		if (cliente == null) objects = ResgateVendaFutura.getTodas(banco);
    		else                 objects = ResgateVendaFutura.getTodas(banco, cliente.getCodCliente());
    		
    		cResgate = (Cursor)objects[0];
    		
    		double total = (Double)objects[1];
    		int    qtd   = (Integer)objects[2];
    		
    		textQtdPedidos.setText("("+qtd+")");
	    	textTotal.setText(Formatter.nfPreco.format(total));    	
	    	
	   	    adapter = new PesquisaResgateVendaFuturaAdapter(this, cResgate, banco, eventoToolTip);
	   	    listPedidos.setAdapter(adapter);
    	}
    	else if (tipoPesquisa == 2)
    	{
    		// If either date is missing, an error alert is shown and the list, labels and cursor
    		// keep their previous values.
    		if (dataInicio == null || dataFim == null)
    		{
    			new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(R.string.mensagemErrorPeriodoInvalido)
				.setPositiveButton("Ok", null)
				.create().show();
    		}
    		else
    		{
    		
	    		// The period query receives no client code.
	    		Object[] objects = ResgateVendaFutura.getPorPeriodo(dataInicio, dataFim, banco);
	   		    cResgate = (Cursor)objects[0];
	   		    
	   		    double total = (Double)objects[1];
	   		    int    qtd   = (Integer)objects[2];
	   		    
	   		    textQtdPedidos.setText("("+qtd+")");
	   	    	textTotal.setText(Formatter.nfPreco.format(total));   		    
	   		    
	   		    adapter = new PesquisaResgateVendaFuturaAdapter(this, cResgate, banco, eventoToolTip);
	   		    listPedidos.setAdapter(adapter);
    		}
    	}
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		if(parent == spnTipoPesquisa)
		{
		  // Position 1 ("POR PERÍODO") shows the date row; any other position hides it.
		  if (spnTipoPesquisa.getSelectedItemPosition() == 1) llytCalendario.setVisibility(View.VISIBLE);
		                                             else llytCalendario.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{
		
	}

	@Override
	public void onClick(View v) 
	{
		if (v == btnPesquisa)
		{
			// Spinner position 1 maps to type 2, the value atualizarLista checks for a period
			// search.
			if (spnTipoPesquisa.getSelectedItemPosition() == 0) tipoPesquisa = 0;
			else if (spnTipoPesquisa.getSelectedItemPosition() == 1) tipoPesquisa = 2;
				
			atualizarLista();
		}
	    else if (v.getId() == R.id.FrmPesquisaResgateVendaFutura_btnDataInicio)
	    {
	    	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener()
	    	{
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
				{
					// DatePicker months are zero-based, so 1 is added; for example, day 5,
					// monthOfYear 0 gives "05/01/" followed by the four-digit year.
					String data = String.format("%02d", dayOfMonth)+"/"+String.format("%02d", monthOfYear+1)+"/"+String.format("%04d", year);
					editDataInicio.setText(data);
					
					try
					{
					    // On a parse failure the start date becomes null, which makes a later
					    // period search show the invalid-period alert.
					    dataInicio = brSdf.parse(data);
					}
					catch(ParseException ex)
					{
						dataInicio = null;
					}
				}
			};
			
			String data = "";
			
			// The picker opens on the date already in the field, or on today when the field is
			// empty.
			if (editDataInicio.getText().toString().equals("")) data = brSdf.format(new Date());
			else                                                data = editDataInicio.getText().toString();
			
			// Offsets follow the dd/MM/yyyy layout: 0–2 is the day, 3–5 the month and 6 onward the
			// year; the month is turned back to zero-based for DatePickerDialog.
			int dia = Integer.parseInt(data.substring(0, 2));
			int mes = Integer.parseInt(data.substring(3, 5)) - 1;
			int ano = Integer.parseInt(data.substring(6));
			
			new DatePickerDialog(this, onDateSetListener, ano, mes, dia).show();
	    }		
	    else if (v.getId() == R.id.FrmPesquisaResgateVendaFutura_btnDataFim)
	    {
	    	// Same flow as the start date, but it fills editDataFim and dataFim.
	    	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener()
	    	{
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
				{
					String data = String.format("%02d", dayOfMonth)+"/"+String.format("%02d", monthOfYear+1)+"/"+String.format("%04d", year);
					editDataFim.setText(data);
					
					try
					{
					    dataFim = brSdf.parse(data);
					}
					catch(ParseException ex)
					{
						dataFim = null;
					}
				}
			};
			
			String data = "";
			
			if (editDataFim.getText().toString().equals("")) data = brSdf.format(new Date());
			else                                             data = editDataFim.getText().toString();
			
			int dia = Integer.parseInt(data.substring(0, 2));
			int mes = Integer.parseInt(data.substring(3, 5)) - 1;
			int ano = Integer.parseInt(data.substring(6));
			
			new DatePickerDialog(this, onDateSetListener, ano, mes, dia).show();
	    }			
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) 
	{
		listPedidos.getChildAt(0);
		cResgate.getPosition();
		
		// Moves the shared cursor to the tapped row.
		cResgate.moveToPosition(posicao);
	}	
	
	/**
	 * The adapter calls this listener with actionId used as the cursor row and pos as the index of
	 * the chosen menu item, whose title selects the action.
	 */
	public WidgetQuickAction.OnActionItemClickListener eventoToolTip = new WidgetQuickAction.OnActionItemClickListener()
    {
		@Override
		public void onItemClick(WidgetQuickAction source, int pos, int actionId) 
		{
			// The cursor must be placed on the row first, because every branch reads that row's
			// columns.
			cResgate.moveToPosition(actionId);
			
			if (source.getActionItem(pos).getTitle().equals("Alterar"))
			{
				String codCliente = cResgate.getString(cResgate.getColumnIndex("CODCLIENTE"));
				
			    // Editing opens only if the redemption's client is still in the local client
			    // table; the editor gets the client, the ALTERAR flag and the redemption number,
			    // and onActivityResult reloads the list when it returns.
			    if (Clientes.haCliente(banco, codCliente))
			    {
					cResgate.moveToPosition(actionId);
					
					String numero = cResgate.getString(cResgate.getColumnIndex("NUMERO_RESGATE"));
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
					bundle.putBoolean("ALTERAR", true);
					bundle.putString("NUMERO", numero);
					
                    Intent intent = new Intent(FrmPesquisaResgateVendaFutura.this, FrmResgatarVendaFuturaResgate.class);
                    
					intent.putExtras(bundle);

					startActivityForResult(intent, 0);   
				}
			    else
			    {
					new AlertDialog.Builder(FrmPesquisaResgateVendaFutura.this)
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
					.setPositiveButton("Ok", null)
					.create().show();
				}
			}
			else if (source.getActionItem(pos).getTitle().equals("Excluir"))
			{
				// On "Sim" the redemption is deleted by number and status, its drawing files are
				// removed, the list is reloaded and result 1 tells the caller that data changed.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						if (which == DialogInterface.BUTTON_POSITIVE)
						{
							ResgateVendaFutura.excluir(cResgate.getString(cResgate.getColumnIndex("NUMERO_RESGATE"))
								                  , cResgate.getInt(cResgate.getColumnIndex("STATUS"))
									              , banco);

							excluirDesenhos(cResgate.getString(cResgate.getColumnIndex("NUMERO_RESGATE")));
								
							atualizarLista();
								
							setResult(1);
						}
						else
						{
							dialog.dismiss();
						}
					}
				};
				
				new AlertDialog.Builder(FrmPesquisaResgateVendaFutura.this)
				.setMessage("Deseja excluir o resgate nº "+cResgate.getString(cResgate.getColumnIndex("NUMERO_RESGATE")))
				.setTitle(R.string.tituloAlertConfirmacao)
				.setIcon(R.drawable.ic_confirmacao)
				.setPositiveButton("Sim", listener)
				.setNegativeButton("Não", listener)
				.create().show();
				
				// The list is refreshed by the dialog after confirmation
				return;
			}
			else if (source.getActionItem(pos).getTitle().equals("Não enviar"))
			{
				// Marking the row, like marking it for sending below, falls through to the
				// atualizarLista call at the end so its new state is shown.
				ResgateVendaFutura.marcarNaoEnviar(cResgate.getString(cResgate.getColumnIndex("NUMERO_RESGATE")), banco);
			}
			else if((source.getActionItem(pos).getTitle().equals("Enviar")) || (source.getActionItem(pos).getTitle().equalsIgnoreCase("Re-enviar")))
			{
				ResgateVendaFutura.marcarEnviar(cResgate.getString(cResgate.getColumnIndex("NUMERO_RESGATE")), banco);
			}
			else if (source.getActionItem(pos).getTitle().equals("Visualizar"))
			{
				// Opens the read-only view of the redemption by number; the list is reloaded when
				// that screen returns.
				cResgate.moveToPosition(actionId);
				
				String numero = cResgate.getString(cResgate.getColumnIndex("NUMERO_RESGATE"));

				Bundle bundle = new Bundle();
				bundle.putString("NUMERO", numero);
				
                Intent intent = new Intent(FrmPesquisaResgateVendaFutura.this, FrmVisualizarResgateVendaFutura.class);
                
				intent.putExtras(bundle);

				startActivityForResult(intent, 0);   
			}
			else if (source.getActionItem(pos).getTitle().equals("Excluir Todos"))
			{
				// Deleting everything needs a confirmation dialog whose positive button stays
				// disabled until the checkbox in the inflated view is checked.
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.frm_pesquisa_pedidos_confirmacao_exclusao_todos_pedidos, null);

			    final AlertDialog mensagem = new AlertDialog.Builder(FrmPesquisaResgateVendaFutura.this)
				.setTitle(R.string.tituloAlertConfirmacao)
				.setIcon(R.drawable.ic_confirmacao)
				.setView(view)
				.setPositiveButton("Continuar", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						// The Handler is created on the UI thread, so the work posted from the
						// background thread (progress updates and the final reload) runs on the UI
						// thread.
						final Handler handler = new Handler();
						final ProgressDialog pDialog = new ProgressDialog(FrmPesquisaResgateVendaFutura.this);
						
						pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				        // The progress bar counts one step per row of the current cursor, and
				        // deleteAll walks that cursor.
				        pDialog.setMax(cResgate.getCount());
				        pDialog.setProgress(0);
				        pDialog.setMessage("Processando 0 de "+cResgate.getCount());
						pDialog.show();
						
						new Thread()
						{
							public void run()
							{
								ResgateVendaFutura.deleteAll(cResgate, banco, "NUMERO_RESGATE", pDialog, handler);
						
								handler.post(new Runnable() 
								{
		                            @Override
		                            public void run() 
		                            {
		                            	atualizarLista();
		                            		
										setResult(1);
										
							            pDialog.dismiss();
		                            }
		                        });
							}
						}.start();												
					}
				})
				.setNegativeButton("Cancelar", null)
				.create();
				
			    CheckBox chkConfirmacaoExcluirTodosPedidos = (CheckBox)view.findViewById(R.id.FrmPesquisaPedidos_chkConfirmacaoExcluirTodosPedidos);
			    chkConfirmacaoExcluirTodosPedidos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			    {
					@Override
					public void onCheckedChanged(CompoundButton btn, boolean checked) 
					{
						mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(checked);
					}
				});
			    
			    mensagem.show();
			    // The button is disabled after show(), because the dialog's buttons are only built
			    // when it is shown.
			    mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			    return;
			}
			
			// Reached after the branches that do not return early, so the list reflects the change
			// just made.
			atualizarLista();
		}
    };
    

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		// Any return from the edit or view screens reloads the list, whatever the result code.
		atualizarLista();
	}    
	
	/**
	 * Deletes the drawing file named on each item row of the given redemption number, skipping
	 * names whose file is not present.
	 */
	public void excluirDesenhos(String numeroPedido)
	{
		Cursor cDesenhos = ResgateVendaFuturaItem.getByDesenho(banco, numeroPedido, "TB_RESGATE_VENDA_FUTURA_ITENS");
		cDesenhos.moveToFirst();

		while (!cDesenhos.isAfterLast())
		{
			String nomeDesenhoTecnico = cDesenhos.getString(cDesenhos.getColumnIndex("NOME_DESENHO_TECNICO"));

			// The file name is appended to the folder path as-is, with no separator added.
			File desenho = new File(PathUtils.getPastaArquivosDesenho()+nomeDesenhoTecnico);

			if (desenho.exists()) desenho.delete();

			cDesenhos.moveToNext();
		}		
	}
}
