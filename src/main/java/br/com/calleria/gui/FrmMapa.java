/*
 * Shows customer locations on a map page hosted in a WebView, in one of two modes chosen by the
 * launching Intent. With extras present, a single customer is drawn by calling the page's
 * initialize() once it finishes loading. Without extras, a group spinner and a customer-pick
 * button appear, and each group change clears the page and re-adds one marker per customer row.
 * Database cursors feed both the markers and a pick dialog, whose row order ties a dialog index
 * back to a cursor position. The page's JavaScript is driven entirely through
 * loadUrl("javascript:…") calls whose string arguments pass through paraJavaScript.
 */
package br.com.calleria.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.CadastroGeolocalizacao;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GruposClientes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the mark-customer button; the DialogInterface listener body
 * is empty.
 */
public class FrmMapa extends FrmJanelaCustomizada implements DialogInterface.OnClickListener, View.OnClickListener{
	/**
	 * Extras keys written by the static startActivity and read back in onCreate; both sides must
	 * use the same constants.
	 */
	private static final String PARAM_CODCLI = "CODCLI" ;
	private static final String PARAM_ENDERECO = "ENDER" ;
	private static final String PARAM_CIDADE = "CID";
	private static final String PARAM_CEP = "CEP";
	private static final String PARAM_RAZAOSOCIAL = "RAZAO" ;
	private static final String PARAM_FANTASIA = "FANTA";
	private static final String PARAM_TELEFONE = "TELEF" ;
	private static final String PARAM_LATITUDE = "LATD";
	private static final String PARAM_LONGITUDE = "LONTD";

	BancoDeDados bancoDeDados;
	private GruposClientes gruposClientes;
	/**
	 * Row of cursorListaClientes checked in the pick dialog; -1 means no row is checked, and it is
	 * updated each time the user picks a customer.
	 */
	private int indexaCliente = -1;
	private Cursor cursorGruposClientes;
	private Cursor cursorListaClientes;

	WebView pagina;

	private String codCliente;
	private String razaoSocial;
	private String fantasia;
	private String endereco;
	private String cidade;
	private String cep;
	private String telefone;
	private Double latitude;
	private Double longitude;

	private Spinner sGrupoClientes;
	private Clientes clientes;
	private AlertDialog aClientes;
	/**
	 * Becomes true in onPageFinished; spinner selections that arrive before that are ignored, and
	 * onPageFinished draws the current group itself.
	 */
	private boolean carregada;
	ProgressDialog progress;
	ProgressDialog progressMaker;
	private SimpleCursorAdapter cursorGruposClientesAdapter;
	private ImageButton ibMarcarCliente;
	/**
	 * True selects single-customer mode, false selects the all-customers mode with the group
	 * spinner.
	 */
	private boolean naoCarregarTodos;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_mapa);

		TextView tvJanelaCustomizada_titulo = (TextView)	findViewById(R.id.JanelaCustomizada_titulo);
		tvJanelaCustomizada_titulo.setText("Mapa");

		ImageView ivJanelaCustomizada_icone = (ImageView)	findViewById(R.id.JanelaCustomizada_icone);
		ivJanelaCustomizada_icone.setImageResource(R.drawable.ic_cliente_geolocalizacao_icone);

		Bundle extras = getIntent().getExtras();

		// Only a null extras Bundle reaches the catch: getDouble and getString on missing keys
		// return 0.0 and null instead of throwing, so any non-null Bundle selects single-customer
		// mode.
		try{
			latitude = extras.getDouble(PARAM_LATITUDE);
			longitude = extras.getDouble(PARAM_LONGITUDE);
			codCliente = extras.getString(PARAM_CODCLI);
			razaoSocial = extras.getString(PARAM_RAZAOSOCIAL);
			fantasia = extras.getString(PARAM_FANTASIA);
			endereco = extras.getString(PARAM_ENDERECO);
			cidade = extras.getString(PARAM_CIDADE);
			cep = extras.getString(PARAM_CEP);
			telefone = extras.getString(PARAM_TELEFONE);
			naoCarregarTodos = true;

		}catch(Exception e){
			naoCarregarTodos = false;
		}

		//INICIALIZA O CONTROLE WEBVIEW E CARREGA AS PREFERENCIAS
		pagina = (WebView) findViewById(R.id.FrmMapa_mapa);
		WebSettings webSettings = pagina.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// Kept hidden here; carregarGoogleMaps makes it visible, and onReceivedError hides it
		// again.
		pagina.setVisibility(View.GONE);

		//INICIALIZA O PROGRESSDIALOG
		this.progress = new ProgressDialog(this);
		this.progress.setTitle(getResources().getString(R.string.tituloWaitCursor));
		this.progress.setMessage("Aguarde ou toque em voltar para cancelar...");

		//INICIALIZA O PROGRESSDIALOG
		this.progressMaker = new ProgressDialog(this);
		this.progressMaker.setTitle(getResources().getString(R.string.tituloWaitCursor));
		this.progressMaker.setMessage("Aguarde...");

		// Must run after both progress dialogs exist, because it shows progress and its callbacks
		// use progressMaker.
		carregarGoogleMaps();	

	}

	@Override
	public void onResume(){
		if(this.pagina.equals(null)){
			this.pagina = (WebView) findViewById(R.id.FrmMapa_mapa);
			WebSettings webSettings = pagina.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			pagina.setVisibility(View.GONE);

			carregarGoogleMaps();
		}

		if(this.progress.equals(null)){
			this.progress = new ProgressDialog(this);
			this.progress.setTitle(getResources().getString(R.string.tituloWaitCursor));
			this.progress.setMessage("Aguarde ou toque em voltar para cancelar...");
		}


		if(this.progressMaker.equals(null)){
			this.progressMaker = new ProgressDialog(this);
			this.progressMaker.setTitle(getResources().getString(R.string.tituloWaitCursor));
			this.progressMaker.setMessage("Aguarde...");
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismisses both dialogs so no dialog window outlives the activity.
		this.progress.dismiss();
		this.progressMaker.dismiss(); 
		super.onDestroy();
	}

	//METODOS PRIVADOS
	private void carregarGoogleMaps(){
		try{
			pagina.setVisibility(View.VISIBLE);
			// Back dismisses the wait dialog and closes the screen; returning true for every other
			// key consumes it, so the dialog stays up until the page finishes.
			DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener(){
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK){
						dialog.dismiss();
						finish();

						return false;
					}

					return true;
				}
			};
			this.progress.setOnKeyListener(listener);
			// With cancel and outside-touch disabled, the key listener above is the only way to
			// leave while loading.
			this.progress.setCancelable(false);
			this.progress.setCanceledOnTouchOutside(false);
			this.progress.show();

			
			if(naoCarregarTodos){
				this.pagina.loadUrl(Utilitarios.getParametros().getHostComunicacaoMapaVerCliente());
			}else{
				// The mark button is only wired in all-customers mode, so in single-customer mode
				// it gets no listener.
				ibMarcarCliente = (ImageButton) findViewById(R.id.FrmMapa_btnMarcarCliente);
				ibMarcarCliente.setOnClickListener(this);
				// Clears history, cache and form data so the all-customers page is fetched fresh
				// instead of reused.
				this.pagina.clearHistory();
				this.pagina.clearCache(true);
				this.pagina.clearFormData();
				this.pagina.loadUrl(Utilitarios.getParametros().getHostComunicacaoMapaVerClientes());

				// Must run before the listener is attached below, because it assigns
				// sGrupoClientes and the group cursor.
				carregarGruposdeClientes();
				
				sGrupoClientes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView, View view, final int position,
							long id) {
						// The Handler is created on the UI thread, so the posted Runnable, and the
						// cursor and WebView work inside it, also runs on the UI thread.
						if(carregada){
							final Handler handler = new Handler();
							new AsyncTask<Void, Void, Void>() {
								@Override
								protected void onPreExecute() {
									try{
										progressMaker.show();
									}catch(Exception e){
										//TRATAMENTO DE SEGURANCA
									}
								}

								@Override
								protected Void doInBackground(Void... arg0) {
									handler.post(new Runnable() {
										@Override
										public void run() {								
											// Moves the group cursor to the spinner position so
											// the group code is read from the selected row.
											cursorGruposClientes.moveToPosition(position);
											carregarClientesMapa(cursorGruposClientes.getString(cursorGruposClientes.getColumnIndex("CODGRUPOCLIENTE")),null,pagina);
										}
									});
									return null;
								}
								@Override
								protected void onPostExecute(Void result) {
									try{
										progressMaker.dismiss();
									}catch(Exception e){
										//TRATAMENTO DE SEGURANCA
									}
								}
							}.execute();          	
						}
					}
					public void onNothingSelected(AdapterView<?> arg0) {}
				});
			}
			
			// Set after loadUrl was called, but page callbacks arrive later on the UI thread, so
			// this client still receives them.
			pagina.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loads every link inside this WebView and returns true, so navigation never
					// leaves to another app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
					// Any load error hides the map and shows an alert whose buttons close the
					// screen.
					pagina.setVisibility(View.GONE);
					exibirAlertSemInternet();
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

				@Override
				public void onPageFinished(final WebView view, String url) {

					// An exact match with the all-customers URL draws the group the cursor is
					// currently on; any other finished URL, including the single-customer page,
					// gets initialize().
					if(url.equals(Utilitarios.getParametros().getHostComunicacaoMapaVerClientes())){
						final Handler handler = new Handler();
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected void onPreExecute() {
								try{
									progressMaker.show();
								}catch(Exception e){
									//TRATAMENTO DE SEGURANCA
								}
							}
							@Override
							protected Void doInBackground(Void... arg0) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										// Reads the group code from whatever row the group cursor
										// is positioned on at this moment.
										carregarClientesMapa(cursorGruposClientes.getString(cursorGruposClientes.getColumnIndex("CODGRUPOCLIENTE")),null, view);
									}
								});	
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								try{
									progressMaker.dismiss();
								}catch(Exception e){
									//TRATAMENTO DE SEGURANCA
								}
							}
						}.execute();
					}else{	
						// Address example: endereco "Rua A", cidade "X", cep "123" gives "Rua A,
						// X, 123"; with cidade null it gives "Rua A , 123".
						view.loadUrl(		

								"javascript:initialize("+
										"'"+latitude+"'"+
										",'"+longitude+"'"+
										",'"+paraJavaScript(razaoSocial)+"'" +
										",'"+"("+paraJavaScript(codCliente)+")"+"'" +
										",'"+paraJavaScript(endereco + (cidade == null ? " " : ", "+cidade) + (cep != null ? ", "+ cep : " ")) +"'" +
										",'"+paraJavaScript(telefone) +"'"+
										");"
								);
					}

					// Set for either mode, and the wait dialog is closed once any page finishes.
					carregada = true;
					progress.dismiss();
					super.onPageFinished(view, url);
				}
			}); 
		}catch(Exception e){
			// Shows the cause's message when one exists, otherwise the exception's own message.
			AlertDialog.Builder alerta = new AlertDialog.Builder(this);
			alerta.setMessage(e.getCause() != null ? e.getCause().getMessage() : e.getMessage())
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setPositiveButton("Ok", null)
			.create().show();
		}
	}
	private void exibirAlertSemInternet(){
		// Same rule as the wait dialog: back closes the screen and any other key is consumed.
		DialogInterface.OnKeyListener listeBotao = new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					finish();	
					return false;
				}			

				return true;
			}
		};

		new AlertDialog.Builder(this)
		.setTitle(R.string.tituloAlertErro)
		.setMessage(R.string.mensagemErrorSemConexaoGoogleMaps)
		.setIcon(R.drawable.ic_error)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();										
			}  			
		})
		.setOnKeyListener(listeBotao)
		.create().show();
	}
	private void carregarGruposdeClientes() {
		// Stores the shared database instance in the field that carregarClientesMapa also reads.
		bancoDeDados = BancoDeDados.getInstance(this);
		gruposClientes = new GruposClientes(bancoDeDados);

		//FAZ A APRESENTACAO DOS DADOS DO CONTAINER
		View llBotoes = findViewById(R.id.FrmMapa_llytBotoes);
		llBotoes.setVisibility(View.VISIBLE);

		//CRIA O ADAPTER PARA O SPINNER DE GRUPOS DE CLIENTE
		sGrupoClientes = (Spinner) findViewById(R.id.FrmMapa_spnGrupoClientes);
		// The adapter reads the DESCRICAO column for labels, and spinner positions equal cursor
		// rows, which the selection listener relies on.
		cursorGruposClientes = gruposClientes.getGrupoClienteGeolocalizacao();
		cursorGruposClientesAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cursorGruposClientes, new String[] {"DESCRICAO"}, new int[] {android.R.id.text1});
		cursorGruposClientesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sGrupoClientes.setAdapter(cursorGruposClientesAdapter);

		// With two or more groups the second entry is preselected; with one or none the spinner
		// keeps its default.
		if(cursorGruposClientesAdapter.getCount() > 1){
			sGrupoClientes.setSelection(1);
		}		
	}
	/**
	 * The codCliente parameter hides the field of the same name, and both calls in this file pass
	 * null for it.
	 */
	private void carregarClientesMapa(String codGrupo, String codCliente,final WebView view) {
		// Entry 0 is the total shown in the count label; entries 1 and 2 go to the two coordinate
		// labels below.
		int[] totalizadores = CadastroGeolocalizacao.getGeoLocalizacaoTotalizadores(bancoDeDados, codGrupo);

		String maxCadastrados = "0 (0%)";
		String maxNaoCadastrados = "0 (0%)";

		// Percent example: totals 8 and 3 give 3*100/8 = 37.5, rounded to 38, shown as "3 (38%)";
		// a zero total or zero count keeps "0 (0%)".
		if(totalizadores[0] > 0 && totalizadores[1] > 0){
			maxCadastrados = totalizadores[1] + " (" +  String.format("%.0f",(double) Math.round(((double)totalizadores[1] * 100) / ((double)totalizadores[0]))) + "%)";
		}

		if(totalizadores[0] > 0 && totalizadores[2] > 0){
			maxNaoCadastrados = totalizadores[2] + " (" +  String.format("%.0f",(double) Math.round(((double)totalizadores[2] * 100) / ((double)totalizadores[0]))) + "%)";
		}

		TextView tvQtdClientes = (TextView)	findViewById(R.id.FrmMapa_textQtdDeClientes);
		tvQtdClientes.setText(String.valueOf(totalizadores[0]));

		TextView tvMaxCadastrados = (TextView)	findViewById(R.id.FrmMapa_textQtdDeCoordenadasCadastradas);
		tvMaxCadastrados.setText(maxCadastrados);

		TextView tvMaxNaoCadastrados = (TextView)	findViewById(R.id.FrmMapa_textQtdDeCoordenadasNaoCadastradas);
		tvMaxNaoCadastrados.setText(maxNaoCadastrados);

		//FAZ A APRESENTACAO DOS DADOS DO CONTAINER
		View llTotalizadores = findViewById(R.id.FrmMapa_llytTotalizadores);
		llTotalizadores.setVisibility(View.VISIBLE);

		try{
			clientes = new Clientes(bancoDeDados);
			cursorListaClientes = clientes.getClientesListaGeoLocalizacao(codGrupo);

			// The dialog index equals the cursor row, because listaClientes builds its items in
			// cursor order.
			DialogInterface.OnClickListener dialogClientesLista = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {

					indexaCliente = which;
					cursorListaClientes.moveToPosition(which);
					atualizarCliente(cursorListaClientes);
					aClientes.dismiss();
				}  
			};

			// Rebuilt on every group load, so the list and the checked index match the current
			// cursor.
			aClientes = new AlertDialog.Builder(this)
			.setTitle(R.string.cabecalhoSpinnerClientesMapa)
			.setIcon(R.drawable.ic_empresa_selecionada)
			.setSingleChoiceItems(listaClientes().toArray(new Spanned[]{}), indexaCliente, dialogClientesLista)
			.create();


			// Starts the marker loop; an empty cursor skips the loop but still sends clear, show
			// and centralizar.
			boolean movePrimeiro = cursorListaClientes.moveToFirst();

			// Clears the page's earlier markers so a group change does not stack markers.
			view.loadUrl(				
					"javascript:clear();"
					);

			while(movePrimeiro){

				String cliente = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("CODCLIENTE"));	
				String razao   = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("RAZAO_SOCIAL"));
				String endereco= cursorListaClientes.getString(cursorListaClientes.getColumnIndex("ENDERECO"));
				// Concatenation yields text even when CIDADE or UF is null (for example "null -
				// SP"), so the city part is always added.
				String cidade  =  cursorListaClientes.getString(cursorListaClientes.getColumnIndex("CIDADE")) + " - " + 
						cursorListaClientes.getString(cursorListaClientes.getColumnIndex("UF"));
				String cep  = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("CEP"));
				String telefone  = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("TELEFONE"));
				String latitude = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("LATITUDE"));
				String longitude = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("LONGITUDE"));

				// The last argument is '1' only when the row code equals the codCliente parameter;
				// otherwise each marker gets '0'.
				if(cliente.equals(codCliente)){
					view.loadUrl(		
							"javascript:add("+
									"'"+paraJavaScript(cliente)+"'"+
									",'"+paraJavaScript(razao)+"'"+
									",'("+paraJavaScript(cliente)+")"+"'" +
									",'"+paraJavaScript(endereco + (cidade.equals(null) ? " " : ", "+cidade) + (cep == null ? " " : ", "+ cep)) +"'" +
									",'"+paraJavaScript(telefone) +"'" +
									",'"+paraJavaScript(latitude) +"'" +
									",'"+paraJavaScript(longitude) +"'" +
									",'1'" +
									");"
							);
				}else{
					view.loadUrl(		
							"javascript:add("+
									"'"+paraJavaScript(cliente)+"'"+
									",'"+paraJavaScript(razao)+"'"+
									",'("+paraJavaScript(cliente)+")"+"'" +
									",'"+paraJavaScript(endereco + (cidade.equals(null) ? " " : ", "+cidade) + (cep == null ? " " : ", "+ cep)) +"'" +
									",'"+paraJavaScript(telefone) +"'" +
									",'"+paraJavaScript(latitude) +"'" +
									",'"+paraJavaScript(longitude) +"'" +
									",'0'" +
									");"
							);
				}

				movePrimeiro = cursorListaClientes.moveToNext();
			}

			// show then centralizar run after every add, so the page displays and centers on the
			// full set.
			view.loadUrl(
					"javascript:show();"
					);
			view.loadUrl(
					"javascript:centralizar();"
					);
		}catch(Exception e){
			AlertDialog.Builder alerta = new AlertDialog.Builder(this);
			alerta.setMessage(e.getCause() != null ? e.getCause().getMessage() : e.getMessage())
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setPositiveButton("Ok", null)
			.create().show();
		}

	}
	/**
	 * Expects the cursor already moved to the picked row.
	 */
	private void atualizarCliente(final Cursor cursorListaClientes){
		String cliente = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("CODCLIENTE"));	
		String razao   = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("RAZAO_SOCIAL"));
		String endereco= cursorListaClientes.getString(cursorListaClientes.getColumnIndex("ENDERECO"));
		String cidade  =  cursorListaClientes.getString(cursorListaClientes.getColumnIndex("CIDADE")) + " - " + 
				cursorListaClientes.getString(cursorListaClientes.getColumnIndex("UF"));
		String cep  = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("CEP"));
		String telefone  = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("TELEFONE"));
		String latitude = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("LATITUDE"));
		String longitude = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("LONGITUDE"));

		// Removes that customer's marker, then adds it again flagged '1'; the third argument here
		// is the bare code, without the parentheses used in carregarClientesMapa.
		pagina.loadUrl(		
				"javascript:apagar('"+paraJavaScript(cliente)+"');"
				);

		pagina.loadUrl(		
				"javascript:add("+
						"'"+paraJavaScript(cliente)+"'"+
						",'"+paraJavaScript(razao)+"'"+
						",'" + paraJavaScript(cliente) + "'" +
						",'"+paraJavaScript(endereco + (cidade.equals(null) ? " " : ", "+cidade) + (cep == null ? " " : ", "+ cep)) +"'" +
						",'"+paraJavaScript(telefone) +"'" +
						",'"+paraJavaScript(latitude) +"'" +
						",'"+paraJavaScript(longitude) +"'" +
						",'1'" +
						");"
				);
	}

	/**
	 * Takes any value via String.valueOf, so null becomes the text "null". Characters are copied
	 * unchanged except those listed below.
	 */
	private static String paraJavaScript(Object valor){
		String texto = String.valueOf(valor);
		StringBuilder sb = new StringBuilder(texto.length() + 16);
		for(int i = 0; i < texto.length(); i++){
			char c = texto.charAt(i);
			if(c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029'){
				sb.append(String.format("\\u%04X", (int) c));
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	//METODOS ESTATICOS
	public static void startActivity(Activity activity,double latitude, double longitude,String codCliente,String razaoSocial, String fantasia, String endereco, String cidade,String cep, String telefone){

		Intent it = new Intent(activity,FrmMapa.class);

		Bundle extras = new Bundle();
		extras.putDouble(PARAM_LATITUDE, latitude);	
		extras.putDouble(PARAM_LONGITUDE, longitude);
		extras.putString(PARAM_CODCLI, codCliente);
		extras.putString(PARAM_RAZAOSOCIAL, razaoSocial);
		extras.putString(PARAM_FANTASIA, fantasia);
		extras.putString(PARAM_ENDERECO, endereco);	
		extras.putString(PARAM_CIDADE, cidade);
		extras.putString(PARAM_CEP, cep);
		extras.putString(PARAM_TELEFONE, telefone);

		it.putExtras(extras);

		activity.startActivity(it);
	}

	public void onClick(View view) {
		// aClientes stays null until carregarClientesMapa has built it, so early taps do nothing.
		if(view.getId() == R.id.FrmMapa_btnMarcarCliente && aClientes != null){ 
			aClientes.show();
		}
	}

	public void onClick(DialogInterface dialog, int which) {
	}

	private ArrayList<Spanned> listaClientes(){
		// Returns an empty list for an empty cursor; otherwise it makes one item per row in cursor
		// order.
		if(!cursorListaClientes.moveToPosition(0)) return new ArrayList<Spanned>();
		ArrayList<Spanned> clientes = new ArrayList<Spanned>();

		do{	
			String razaoSocial = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("RAZAO_SOCIAL"));
			String codigoCliente = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("CODCLIENTE"));
			// Each item shows the company name and, on the next line, the code in small text
			// inside parentheses.
			clientes.add(Html.fromHtml(razaoSocial + "<br>" + "<small> ("+ codigoCliente + ")</small>"));
		}while(this.cursorListaClientes.moveToNext());


		return clientes;
	}
}
