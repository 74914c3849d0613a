package br.com.calleria.gui.mapa;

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
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.ArrayList;

/**
 * Map screen shown in a WebView. It shows either one client passed in the Intent or all geolocated
 * clients of a selected group, with totals and a client picker.
 */
public class FrmMapa extends FrmJanelaCustomizada implements View.OnClickListener, android.content.DialogInterface.OnClickListener {
	
	/**
	 * -1 means no item is checked when the client list dialog is first built.
	 */
	private int indexaCliente = -1;

	private AlertDialog aClientes;

	BancoDeDados bancoDeDados;
	private Clientes clientes;
	private Cursor cursorListaClientes; 
	
	private GruposClientes gruposClientes;
	private Cursor cursorGruposClientes;
    private SimpleCursorAdapter cursorGruposClientesAdapter;
    
	private Spinner spnGrupoClientes;
	private ImageButton btnMarcarCliente;
	
	/**
	 * These keys are shared by startActivity, which writes them, and onCreate, which reads them.
	 * Both sides must keep them identical.
	 */
	private static final String PARAM_LATITUDE   = "LATD";
	private static final String PARAM_LONGITUDE  = "LONTD";
	private static final String PARAM_CODCLI     = "CODCLI";
	private static final String PARAM_RAZAOSOCIAL= "RAZAO";
	private static final String PARAM_FANTASIA   = "FANTA";
	private static final String PARAM_ENDERECO   = "ENDER";
	private static final String PARAM_CIDADE     = "CID";
	private static final String PARAM_CEP        = "CEP";
	private static final String PARAM_TELEFONE   = "TELEF";

	WebView pagina;
	ProgressDialog progress, progressMaker;
	private Double latitude, longitude;
	private String codCliente, razaoSocial, fantasia, endereco, cidade, cep, telefone;
	private boolean carregada, naoCarregarTodos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frm_mapa);
		
		//Título e ícone da janela
		((TextView)findViewById(R.id.JanelaCustomizada_titulo)).setText("Mapa");
    	((ImageView)findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_cliente_geolocalizacao_icone);
    	
    	//Bundle dos dados do cliente para plotar no mapa
    	Bundle extras = getIntent().getExtras();
    	// The mode depends only on whether the Intent carries extras. With no extras, getExtras()
    	// returns null, the first read throws, and the screen falls back to the all-clients map. A
    	// missing key inside a present Bundle does not throw; getDouble gives 0.0 and getString
    	// gives null.
    	try{
	    	latitude     = extras.getDouble(PARAM_LATITUDE);
	    	longitude    = extras.getDouble(PARAM_LONGITUDE);
	    	codCliente   = extras.getString(PARAM_CODCLI);
	    	razaoSocial  = extras.getString(PARAM_RAZAOSOCIAL);
	    	fantasia     = extras.getString(PARAM_FANTASIA);
	    	endereco     = extras.getString(PARAM_ENDERECO);
	    	cidade       = extras.getString(PARAM_CIDADE);
	    	cep          = extras.getString(PARAM_CEP);
	    	telefone     = extras.getString(PARAM_TELEFONE);
	    	
	    	naoCarregarTodos = true;
    	} catch (Exception e) {
    		naoCarregarTodos = false;
    	}
    	
    	//Objeto do webView
    	pagina = (WebView) findViewById(R.id.FrmMapa_mapa);
    	//Habilita Java script
    	pagina.getSettings().setJavaScriptEnabled(true);
        //Permite Zoom
        pagina.getSettings().setSupportZoom(true);
        //Inibe visibilidade do mapa
        pagina.setVisibility(View.GONE);
    	
    	//progress
    	progress = ProgressBarCreator.getProgressDialog(this);
		progress.setMessage("Aguarde ou toque em voltar para cancelar...");
    	
		//progressMaker
		progressMaker = ProgressBarCreator.getProgressDialog(this);
		
		//Carrega Google Maps
		carregarGoogleMaps();
	}
	
	@Override
	public void onResume(){
		
		if(pagina.equals(null)){
			//Objeto do webView
	    	pagina = (WebView) findViewById(R.id.FrmMapa_mapa);
	    	//Habilita Java script
	    	pagina.getSettings().setJavaScriptEnabled(true);
	        //Permite Zoom
	        pagina.getSettings().setSupportZoom(true);
	        //Inibe visibilidade do mapa
	        pagina.setVisibility(View.GONE);
	    	
			//Carrega Google Maps
			carregarGoogleMaps();
		}
		
		if(progress.equals(null)){
    		//progress
			progress = ProgressBarCreator.getProgressDialog(this);
    		progress.setMessage("Aguarde ou toque em voltar para cancelar...");
		}
		
		if(progressMaker.equals(null)){
    		//progressMaker
			progressMaker = ProgressBarCreator.getProgressDialog(this);
			progressMaker.setMessage(getString(R.string.aguarde));
		}

		super.onResume();
	}
	
	/**
	 * Both dialogs belong to this activity's window and are dismissed before it is destroyed, so
	 * no window outlives it.
	 */
	protected void onDestroy() {
		
		//Destroi o progress
		progress.dismiss();
		
		//Destroi o progressMaker
		progressMaker.dismiss();
		
		super.onDestroy();
	}
	
	private void carregarGoogleMaps(){
		
		try{
			//Habilita visibilidade do mapa
	    	pagina.setVisibility(View.VISIBLE);
	    	
	    	//Listener do botão back
			DialogInterface.OnKeyListener on = new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back dismisses the dialog and closes the screen. Every other key returns
					// true and is consumed, so it has no effect while loading.
					switch (keyCode){
						case KeyEvent.KEYCODE_BACK:
							dialog.dismiss();
							finish();
							return false;
	                   }return true;
	               }
		        };
	        //progress
	        progress.setOnKeyListener(on);
	        // Because the dialog is not cancelable, the key listener above is the only way to
	        // leave it.
	        progress.setCancelable(false);
	        progress.setCanceledOnTouchOutside(false);
	        progress.show();
    	
	        // Single-client mode shows one page. All-clients mode also wires the mark button and
	        // the group spinner, whose listener depends on spnGrupoClientes set in
	        // carregarGruposdeClientes.
	        if(naoCarregarTodos){
	        	//Carrega a página do mapa do cliente
	        	pagina.loadUrl(Utilitarios.getParametros().getHostComunicacaoMapaVerCliente());

	        } else {
	        	//Botao de Marcar Cliente
	        	btnMarcarCliente = (ImageButton) findViewById(R.id.FrmMapa_btnMarcarCliente);
	        	btnMarcarCliente.setOnClickListener(this);
	        	
	        	//Carrega a página do mapa dos clientes
	        	pagina.clearHistory();
	        	// true also deletes the cache files on disk, not only the in-memory cache.
	        	pagina.clearCache(true);
	        	pagina.clearFormData();
	        	pagina.loadUrl(Utilitarios.getParametros().getHostComunicacaoMapaVerClientes());
	        	
	        	//Carrega a lista de Grupos de Clientes
	        	carregarGruposdeClientes();
	        	
	        	//Implementa o listener para a seleção de grupo
	        	spnGrupoClientes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					Handler handler;
	    			@Override
	    			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    				//Carrega o grupo de clientes no mapa
	    				if (carregada){
	    					handler = new Handler();
	    					new AsyncTask<Void, Void, Void>() {
	    						//Exibe o progress durante a execução do processo em background
	    						@Override
	    			            protected void onPreExecute() {
	    							try{
	    			            		progressMaker.show();
	    							} catch(Exception e){
	    								
	    							}
	    			            }
	    						//Processo em background
	    						@Override
	    						protected Void doInBackground(Void... params) {
	    							// doInBackground only posts the work. The handler was created
	    							// on the main thread, so carregarClientes runs there, which
	    							// the WebView and findViewById calls require.
	    							handler.post(new Runnable() {
	    								public void run() {
	    									cursorGruposClientes.moveToPosition(spnGrupoClientes.getSelectedItemPosition());
	    						    		String codGrupoCliente = cursorGruposClientes.getString(cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE"));
	    									carregarClientes(codGrupoCliente, null, pagina);
	    								}
	    						    });
	    							return null;
	    			            }
	    						//Depois de executado o processo, esconde o progress
	    			            @Override
	    						protected void onPostExecute(Void result) {
	    							try{
	    		    					progressMaker.dismiss();
	    							} catch(Exception e){
	    								
	    							}
	    						}
	    					}.execute();
	    				} 
	    			}
	    			@Override
	    			public void onNothingSelected(AdapterView<?> parent) {
	
	    			} 
	    		});
	        }
        	pagina.setWebViewClient(new WebViewClient() {
        		
        		@Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL in the same view and returning true keeps navigation inside
                    // the WebView rather than handing it to another app.
                    view.loadUrl(url);
                    return true;
                }
        		
        		//Exibe Alert sem conexão e fecha a tela
        		@Override
        	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	        // The map is hidden before the no-connection alert, whose OK and Back both
        	        // finish the activity.
        	        pagina.setVisibility(View.GONE);
        	        exibirAlertSemInternet();
        	        super.onReceivedError(view, errorCode, description, failingUrl);
        	    } 
        		//Plota os clientes 
        		@Override
                public void onPageFinished(WebView view, String url) {
        			 // Comparing against the all-clients URL tells the two modes apart. Any other
        			 // finished page, including redirects, takes the single-client branch and
        			 // calls initialize.
        			 if (url.equals(Utilitarios.getParametros().getHostComunicacaoMapaVerClientes())){
        				 final Handler handler = new Handler();
	                	 new AsyncTask<Void, Void, Void>() {
		    					//Exibe o progress durante a execução do processo em background
		    					@Override
		    		            protected void onPreExecute() {
		    						try{
		    		            		progressMaker.show();
									} catch(Exception e){
										
									}
		    		            }
		    					//Processo em background
		    					@Override
		    					protected Void doInBackground(Void... params) {
		    						handler.post(new Runnable() {
		    							public void run() {
		    					    		String codGrupoCliente = cursorGruposClientes.getString(cursorGruposClientes.getColumnIndexOrThrow("CODGRUPOCLIENTE"));
		    								carregarClientes(codGrupoCliente, null, view);
		    							}
		    					    });
		    						return null;
		    		            }
		    					//Depois de executado o processo, esconde o progress
		    		            @Override
		    					protected void onPostExecute(Void result) {
		    						try{
		    							progressMaker.dismiss();
			    					} catch(Exception e){
			    						
			    					}
		    					}
	    					}.execute();
        			 } else {
        		        // Passes the single client from the Intent extras to the page's initialize
        		        // function. Text fields are escaped for a single-quoted JS string.
        		        view.loadUrl("javascript:initialize('" + latitude + "','" + longitude + "','" + escaparJs(razaoSocial) + "','" + "(" + escaparJs(codCliente) + ")','" + escaparJs(endereco) + (cidade == null?" ":", ") + escaparJs(cidade) + (cep != null?", ":" ") + escaparJs(cep) + "','" + escaparJs(telefone) + "');");
        			 }
        			// Set after either page finishes, which enables reloading on group selection.
        			carregada = true;
        			progress.dismiss();
                    super.onPageFinished(view, url);
        		}
    			});
		} catch(Exception e){
			// The cause's message is preferred when the exception wraps another one.
			new AlertDialog.Builder(this).setMessage((e.getCause() != null ? e.getCause() : e).getMessage()).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null).create().show();
		}
	}
	
	//Exibe mensagem sem internet
	private void exibirAlertSemInternet(){
		//Listener do botão back
		DialogInterface.OnKeyListener on = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode){
					case KeyEvent.KEYCODE_BACK:
						dialog.dismiss();
						finish();
						return false;
	               }return true;
	           }
	        };
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);            
		builder.setTitle(R.string.tituloAlertErrorSemConexaoGoogleMaps).setMessage(R.string.mensagemErrorSemConexaoGoogleMaps).setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setOnKeyListener(on).create().show();
	}
	
	//Método para carregar o spinner de grupos de clientes
	private void carregarGruposdeClientes(){
		//Abertura do banco de dados
		bancoDeDados = BancoDeDados.getInstance(this);
		//Cria o objeto grupo de clientes
		gruposClientes = new GruposClientes(bancoDeDados);
		//Mostra a parte inferior do mapa
		findViewById(R.id.FrmMapa_llytBotoes).setVisibility(View.VISIBLE);
		//Spinner de grupos de clientes
		spnGrupoClientes = (Spinner) findViewById(R.id.FrmMapa_spnGrupoClientes);
		//Carrega o cursor de grupos de clientes com geolocalização
		cursorGruposClientes = gruposClientes.getGrupoClienteGeolocalizacao();
		//Adapter do cursor de grupos de clientes com geolocalização
		cursorGruposClientesAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cursorGruposClientes, new String[]{"DESCRICAO"}, new int[] { android.R.id.text1});
		cursorGruposClientesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//Seta o adapter no spinner de grupos de clientes
		spnGrupoClientes.setAdapter(cursorGruposClientesAdapter);
		// When there is more than one group, the second row is selected. With zero or one row the
		// spinner keeps its default.
		if (cursorGruposClientesAdapter.getCount() > 1){
			spnGrupoClientes.setSelection(1);
		}
	}
	
	//Método para carregar todos os clientes com geolocalização
	private void carregarClientes(String codGrupo, String codClienteSelecionado, WebView view){
		String qtdDeCoordenadasCadastradas = "0 (0%)", qtdDeCoordenadasNaoCadastradas = "0 (0%)";
		//Totalizadores: [0] total de clientes, [1] com geolocalização, [2] sem geolocalização
		int totalizadores[] = CadastroGeolocalizacao.getGeoLocalizacaoTotalizadores(bancoDeDados, codGrupo);
		
		//Totalizador de clientes com geolocalização
		if (totalizadores[0] > 0 && totalizadores[1] > 0){
			// Rounded share of the total, for example 7 of 9 gives 77.78, rounded to 78 and shown
			// as "7 (78%)". The totalizadores[0] > 0 guard keeps the "0 (0%)" default instead of
			// dividing by zero.
			qtdDeCoordenadasCadastradas = totalizadores[1] + " (" + String.format("%.0f", (double)Math.round(((double)totalizadores[1]*100/(double)totalizadores[0]))) +"%)";
		}
		//Totalizador sem clientes com geolocalização
		if (totalizadores[0] > 0 && totalizadores[2] > 0){
			qtdDeCoordenadasNaoCadastradas = totalizadores[2] + " (" + String.format("%.0f", (double)Math.round(((double)totalizadores[2]*100/(double)totalizadores[0]))) +"%)";
		}
		
		//Qtd. de clientes
		((TextView)findViewById(R.id.FrmMapa_textQtdDeClientes)).setText(String.valueOf(totalizadores[0]));
		//Qtd. de coordenadas cadastradas
		((TextView)findViewById(R.id.FrmMapa_textQtdDeCoordenadasCadastradas)).setText(qtdDeCoordenadasCadastradas);
		//Qtd. de coordenadas não cadastradas
		((TextView)findViewById(R.id.FrmMapa_textQtdDeCoordenadasNaoCadastradas)).setText(qtdDeCoordenadasNaoCadastradas);
		//Exibe a parte de cima
		findViewById(R.id.FrmMapa_llytTotalizadores).setVisibility(View.VISIBLE);
		try {
			//Clientes
			clientes = new Clientes(bancoDeDados);
			//Lista Clientes
			cursorListaClientes = clientes.getClientesListaGeoLocalizacao(codGrupo);
			//Listener da seleção de cliente
		    DialogInterface.OnClickListener op = new DialogInterface.OnClickListener() {
		    	
		    	@Override
				public void onClick(DialogInterface dialog, int i) {
		    		// The chosen index is kept in a field, so the next dialog built in
		    		// carregarClientes opens with the same item checked, even after the group
		    		// changes.
		    		indexaCliente = i;
		    		cursorListaClientes.moveToPosition(indexaCliente);
		    		atualizarCliente(cursorListaClientes);
		    		aClientes.dismiss();
				}
			};
			//Lista de clientes do Spinner
			aClientes = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerClientesMapa)
					 .setIcon(R.drawable.ic_empresa_selecionada)
					 .setSingleChoiceItems(listaClientes().toArray(new Spanned[0]),
							 indexaCliente, op).create();
			
			// An empty cursor makes moveToFirst return false. The loop is then skipped, but
			// clear/show/centralizar still run, so the map ends up with no markers.
			boolean cr = cursorListaClientes.moveToFirst();
			//Executa o clear (Limpa os Markers)
			view.loadUrl("javascript:clear();");
			while (cr) {
				//Carregamento dos dados do cliente
				String codigo = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("CODCLIENTE"));
				String razaoSocial = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("RAZAO_SOCIAL"));
				String endereco = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("ENDERECO"));
				// City and UF are joined as "City - UF". Because of this concatenation the value
				// is never null, even when the column is null.
				String cidade = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("CIDADE")) + " - " + cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("UF"));
				String cep = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("CEP"));
				String telefone = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("TELEFONE"));
				String latitude = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("LATITUDE"));
				String logitude = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("LONGITUDE"));
				//Parametros para colocar os clientes no mapa
				if (codigo.equals(codClienteSelecionado))				
					view.loadUrl("javascript:add('" + escaparJs(codigo) + "','" + escaparJs(razaoSocial) + "','(" + escaparJs(codigo) + ")','" + escaparJs(endereco) + (cidade == null?" ":", ") + escaparJs(cidade) + (cep == null?" ":", ") + escaparJs(cep) + "','" + escaparJs(telefone) + "','" + escaparJs(latitude) + "','" + escaparJs(logitude) + "','1');");
				else
					view.loadUrl("javascript:add('" + escaparJs(codigo) + "','" + escaparJs(razaoSocial) + "','(" + escaparJs(codigo) + ")','" + escaparJs(endereco) + (cidade == null?" ":", ") + escaparJs(cidade) + (cep == null?" ":", ") + escaparJs(cep) + "','" + escaparJs(telefone) + "','" + escaparJs(latitude) + "','" + escaparJs(logitude) + "','0');");
				cr = cursorListaClientes.moveToNext();
			}
			//Exibe todos os Markers
			view.loadUrl("javascript:show();");
			//Centraliza os Markers
			view.loadUrl("javascript:centralizar();");
		} catch (Exception e) {
			new AlertDialog.Builder(this).setMessage((e.getCause() != null ? e.getCause() : e).getMessage()).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null).create().show();
		}
	}
	
	//Método para atualizar o cliente
	private void atualizarCliente(Cursor cursor){
		//Carregamento dos dados do cliente
		String codigo = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("CODCLIENTE"));
		String razaoSocial = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("RAZAO_SOCIAL"));
		String endereco = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("ENDERECO"));
		String cidade = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("CIDADE")) + " - " + cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("UF"));
		String cep = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("CEP"));
		String telefone = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("TELEFONE"));
		String latitude = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("LATITUDE"));
		String logitude = cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("LONGITUDE"));
	    //Apaga o Marker atual do cliente
	    pagina.loadUrl("javascript:apagar('" + escaparJs(codigo) + "');");
    	//Seta o novo Marker selecionado
		pagina.loadUrl("javascript:add('" + escaparJs(codigo) + "','" + escaparJs(razaoSocial) + "','" + escaparJs(codigo) + "','" + escaparJs(endereco) + (cidade == null?" ":", ") + escaparJs(cidade) + (cep != null?", ":" ") + escaparJs(cep) + "','" + escaparJs(telefone) + "','" + escaparJs(latitude) + "','" + escaparJs(logitude) + "','1');");
	}
	
	//Escapa o texto para uso dentro de uma string JavaScript entre aspas simples
	private static String escaparJs(String texto){
		// Backslashes are doubled first, so the backslashes added for quotes and newlines are not
		// doubled again. Example: D'Agua becomes D\'Agua. A null input becomes the text "null".
		return String.valueOf(texto).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	/**
	 * Método para iniciar a Activity
	 * @param activity
	 * @param latitude
	 * @param longitude
	 */
	public static void startActivity(Activity activity, double latitude, double longitude, String codCliente, String razaoSocial, String fantasia, String endereco, String cidade, String cep, String telefone){
        //Intent da Activity Mapa
        Intent intent = new Intent(activity, FrmMapa.class);
        //Bundle para passar os parametros da localização
        Bundle bundle = new Bundle();
        // The presence of this Bundle is what puts FrmMapa into single-client mode.
        bundle.putDouble(PARAM_LATITUDE, latitude);
        bundle.putDouble(PARAM_LONGITUDE, longitude);
        bundle.putString(PARAM_CODCLI, codCliente);
        bundle.putString(PARAM_RAZAOSOCIAL, razaoSocial);
        bundle.putString(PARAM_FANTASIA, fantasia);
        bundle.putString(PARAM_ENDERECO, endereco);
        bundle.putString(PARAM_CIDADE, cidade);
        bundle.putString(PARAM_CEP, cep);
        bundle.putString(PARAM_TELEFONE, telefone);
        //Coloca o Bundle no Intent
        intent.putExtras(bundle);
        //Dispara a Activity Mapa
        activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
	    	// The mark-client button is the only view handled; it opens the dialog built in
	    	// carregarClientes.
	    	case R.id.FrmMapa_btnMarcarCliente:
	    		//Exibe a lista de clientes;
	    		if (aClientes != null)
	    			aClientes.show();
		}
	}
	
	//Método para listar os clientes no spinner
	private ArrayList<Spanned> listaClientes(){
		
		if (!cursorListaClientes.moveToPosition(0)) return new ArrayList<Spanned>();
		
		ArrayList<Spanned> itemsArray = new ArrayList<Spanned>();
		// The do-while reads row 0 before testing; an empty cursor has already returned an empty
		// list above.
		do {
			itemsArray.add(Html.fromHtml(cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("RAZAO_SOCIAL")) + "<br><small> (" + cursorListaClientes.getString(cursorListaClientes.getColumnIndexOrThrow("CODCLIENTE")) + ")</small>"));
		} while (cursorListaClientes.moveToNext());
		return itemsArray;
	}

	/**
	 * Required by DialogInterface.OnClickListener; no dialog routes clicks here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
