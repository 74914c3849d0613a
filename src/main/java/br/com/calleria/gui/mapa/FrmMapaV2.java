/*
 * Shows clients on a Google map in one of two modes chosen in onCreate: a single client whose
 * coordinates and details come from the launching Intent's extras, or, when there is no extras
 * bundle and reading it throws, all clients of a group picked from a spinner. onCreate wires the
 * buttons and requests the map asynchronously, and onMapReady then either places the one marker or
 * loads the groups. Picking a group runs carregarClientes, which rebuilds the totals, markers and
 * client picker dialog. Marker taps and picker choices both go through onMarkerClick, which
 * records markerSelected for the external Maps and directions buttons, while getInfoContents fills
 * the info window from the shared detail fields.
 */
package br.com.calleria.gui.mapa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import br.com.calleria.R;
import br.com.calleria.bo.CadastroGeolocalizacao;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GruposClientes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.MarkerBase;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetSpinner;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class FrmMapaV2 extends FragmentActivity implements OnMapReadyCallback,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter {
	
	private Button btnMaps, btnDirections;
	private GoogleMap mMap;
	/**
	 * Coordinates of the single client from the extras; getInfoContents overwrites them with the
	 * coordinates of whichever marker it matches.
	 */
	private double lat, lng;
	private ImageButton btnMarcarCliente;
	/**
	 * True selects group mode. It is set once in onCreate and read by onMapReady and
	 * onMarkerClick.
	 */
	private boolean carregarTodos;
	private Clientes clientes;
	private UiSettings mUiSettings;
	/**
	 * Kept as fields because the spinner listener, the picker runnable and listaClientes read
	 * these cursors after the method that opened them returns.
	 */
	private Cursor cursorGruposClientes, cursorListaClientes;
	private WidgetSpinner spnGrupoClientes;
	private ArrayList<Spanned> listaClientes;
	/**
	 * Passed to the selection widget so onActivityResult can tell whether a group or a client was
	 * chosen.
	 */
	private final int REQUEST_CODE_GRUPOS_CLIENTES = 8001, REQUEST_CODE_FILTRAR_CLIENTE = 8002;
	BancoDeDados bancoDeDados;
	private GruposClientes gruposClientes;
	private SimpleCursorAdapter cursorGruposClientesAdapter;
	/**
	 * Current picker positions, passed as the preselected item when a picker opens. indexCliente
	 * is reset to 0 each time a group loads.
	 */
	private int indexGrupoClientes = 0, indexCliente = 0;
	private AlertDialog aClientes;
	/**
	 * Filled in the same cursor order as listaClientes, so a picker position is also an index into
	 * this list.
	 */
	private ArrayList<MarkerBase> markers = new ArrayList<MarkerBase>();
	/**
	 * Null until a marker is chosen; both external-map buttons refuse to act while it is null.
	 */
	private Marker markerSelected = null;
	
	// Variaveis da janela de informaçao do POI selecionado
	private String codCliente = "", razaoSocial = "", fantasia = "",
			endereco = "", cidade = "", uf = "", cep = "", telefone = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Custom title features must be requested before setContentView adds content, so this call
		// has to stay above it.
		super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.frm_mapa_v2);
		Bundle dados;
		dados = this.getIntent().getExtras();
		try {
			
			// getDouble on a null bundle throws, which sends control to the catch and group mode.
			// A bundle that merely lacks these keys gives 0.0 and null values instead of throwing.
			lat = dados.getDouble("LAT");
			lng = dados.getDouble("LNG");
			
			codCliente = dados.getString("CODCLI");
			razaoSocial = dados.getString("RAZAO");
			fantasia = dados.getString("FANTA");
			endereco = dados.getString("ENDER");
			cidade = dados.getString("CID");
			uf = dados.getString("UF");
			cep = dados.getString("CEP");
			telefone = dados.getString("TELEF");
			
			carregarTodos = false;
			
		} catch (Exception e) {
			// Sem dados de um cliente: carrega todos os clientes do grupo
			carregarTodos = true;
		}
		
		// Only valid after setContentView and the earlier feature request; it puts the custom
		// title layout in place so its title and icon views can be found.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.frm_janela_customizada);
		((TextView) this.findViewById(R.id.JanelaCustomizada_titulo))
				.setText("Mapa");
		((ImageView) this.findViewById(R.id.JanelaCustomizada_icone))
				.setImageResource(R.drawable.ic_cliente_geolocalizacao_icone);
		btnMaps = (Button) findViewById(R.id.frmMapaV2_btnMaps);
		btnDirections = (Button) findViewById(R.id.frmMapaV2_btnDirections);
		
		btnMaps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (markerSelected != null) {
					// A geo URI centred at 0,0 with q=lat,lng asks Maps to show a pin at the
					// selected marker. setPackage limits the Intent to the Google Maps app.
					Uri gmmIntentUri=Uri.parse("geo:0,0?q="+markerSelected.getPosition().latitude+","+markerSelected.getPosition().longitude);
					Intent mapIntent=new Intent(Intent.ACTION_VIEW,gmmIntentUri);
					mapIntent.setPackage("com.google.android.apps.maps");
					
					// When no installed app can handle the Intent, resolveActivity returns null
					// and the tap does nothing.
					if(mapIntent.resolveActivity(getPackageManager())!=null){
						startActivity(mapIntent);
					}
				}else{
					new AlertDialog.Builder(FrmMapaV2.this)
							.setMessage("É necessário selecionar um cliente antes!")
							.setTitle(R.string.tituloAlertAtencao)
							.setPositiveButton("Ok", null).create()
							.show();
				}
				
				
			}
		});
		
btnDirections.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (markerSelected != null) {
					// The google.navigation scheme opens turn-by-turn directions to the selected
					// marker instead of a map view.
					Uri gmmIntentUri=Uri.parse("google.navigation:q="+markerSelected.getPosition().latitude+","+markerSelected.getPosition().longitude);
					Intent mapIntent=new Intent(Intent.ACTION_VIEW,gmmIntentUri);
					mapIntent.setPackage("com.google.android.apps.maps");
					if(mapIntent.resolveActivity(getPackageManager())!=null){
						startActivity(mapIntent);
					}
				}else{
					new AlertDialog.Builder(FrmMapaV2.this)
							.setMessage("É necessário selecionar um cliente antes!")
							.setTitle(R.string.tituloAlertAtencao)
							.setPositiveButton("Ok", null).create()
							.show();
				}
				
				
			}
		});
		// The map only exists once onMapReady is called, so all marker work waits for that
		// callback.
		carregarGoogleMaps();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/*
	 * @see
	 * com.google.android.gms.maps.OnMapReadyCallback#onMapReady(com.google.
	 * android.gms.maps.GoogleMap)
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		mMap = map;
		mUiSettings = map.getUiSettings();
		mUiSettings.setZoomControlsEnabled(true);
		// The built-in map toolbar is hidden; the layout's own Maps and directions buttons cover
		// that role.
		mUiSettings.setMapToolbarEnabled(false);
		mMap.setOnMarkerClickListener(this);
		
		// In single-client mode the lone marker becomes markerSelected at once, so the buttons
		// work without a tap. It is not added to markers, so getInfoContents finds no match and
		// shows the fields read from the extras.
		if (!carregarTodos) {
			LatLng coordenadas = new LatLng(lat, lng);
			MarkerOptions markerOptions = new MarkerOptions().position(coordenadas);
			
			markerSelected = mMap.addMarker(markerOptions);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					lat, lng), 15));
			
		} else {
			
			// The client picker button is wired only in group mode.
			btnMarcarCliente = (ImageButton) findViewById(R.id.frmMapaV2_btnMarcarCliente);
			btnMarcarCliente.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the client picker over listaClientes with indexCliente preselected. A
					// choice comes back through eventoaCliente, the dialog's listener, or through
					// onActivityResult with REQUEST_CODE_FILTRAR_CLIENTE.
					WidgetCarregarAlertOuActivityDeSelecao.show(null, listaClientes,
							aClientes, REQUEST_CODE_FILTRAR_CLIENTE, getResources().getString(R.string.cabecalhoSpinnerClientesMapa),
							"", FrmMapaV2.this,indexCliente);
					
				}
			});
			
			// Must run before setRun below, because it is what assigns spnGrupoClientes and opens
			// cursorGruposClientes.
			carregarGruposdeClientes();
			spnGrupoClientes.setRun(new Runnable() {
				
				@Override
				public void run() {
					
					// The group list is rebuilt from the cursor each time the spinner is tapped,
					// with indexGrupoClientes preselected.
					WidgetCarregarAlertOuActivityDeSelecao.show(null, GruposClientes
							.listaGrupoClientes(cursorGruposClientes),
							aClientes,
							REQUEST_CODE_GRUPOS_CLIENTES,
							getResources().getString(
									R.string.cabecalhoSpinnerGrupoClientes),
							"", FrmMapaV2.this, indexGrupoClientes);
					
				}
			});
			spnGrupoClientes
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, final int position, long id) {
							// Created on the UI thread inside the listener, so the runnable posted
							// from doInBackground runs back on the main thread, where cursor reads
							// and map calls take place.
							final Handler handler = new Handler();
							

							new AsyncTask<Void, Void, Void>() {
								@Override
								protected void onPreExecute() {
								}
								
								@Override
								protected void onPostExecute(Void arg3) {
								}
								

								@Override
								protected Void doInBackground(Void... arg0) {
									
									handler.post(new Runnable() {
										public void run() {
											
											
										// The spinner position equals the cursor row because the
										// spinner's adapter is a SimpleCursorAdapter over this
										// same cursor.
										cursorGruposClientes.moveToPosition(position);
										String	codGrupoCliente=cursorGruposClientes
													.getString(cursorGruposClientes
															.getColumnIndexOrThrow("CODGRUPOCLIENTE"));
											carregarClientes(codGrupoCliente);
											
											
										}
									});
									
									
									return null;
								}
							}.execute();

							
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
							
						}
					});
		}
		// Set in both modes, so every info window is built by getInfoContents.
		mMap.setInfoWindowAdapter(this);
		
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// In group mode every marker is first reset to red, with its info window hidden and
		// z-index 0, so only the tapped one ends up green.
		if (carregarTodos) {
			for (MarkerBase m : markers) {
				m.getMarker().setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
				m.getMarker().hideInfoWindow();
				((Marker) m.getMarker()).setZIndex(0.0f);
			}
			marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
		}
		marker.showInfoWindow();
		// A z-index of 100 against 0 for the others draws the selected marker on top of
		// overlapping ones.
		marker.setZIndex(100.0f);
		markerSelected = marker;
		// The my-location layer is switched off only when neither fine nor coarse location
		// permission is granted.
		if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			mMap.setMyLocationEnabled(false);
		}
		
		// Returning true consumes the click, so the map does not run its default camera move and
		// info window. The info window was already shown by hand above.
		return true;
	}
	
	private void carregarGoogleMaps() {
		// Obtain the SupportMapFragment and get notified when the map is ready
		// to be used.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frmMapaV2_map);
		// Registers this activity as the callback, which leads to onMapReady.
		mapFragment.getMapAsync(this);
		
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		// Null keeps the default info window frame and uses getInfoContents for its inside.
		return null;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.frm_maps_info_window_layout, null);
		TextView title = ((TextView) infoWindow
				.findViewById(R.id.frmMapsInfoWindow_title));
		TextView nomeFansia = ((TextView) infoWindow
				.findViewById(R.id.frmMapsInfoWindow_nomeFantasia));
		TextView endereco = ((TextView) infoWindow
				.findViewById(R.id.frmMapsInfoWindow_endereco));
		TextView telefone = ((TextView) infoWindow
				.findViewById(R.id.frmMapsInfoWindow_telefone));
		
		// Finds the tapped marker's data by marker id and copies it into the shared fields.
		// Without a match, the fields keep their previous values.
		for (MarkerBase m : markers) {
			if (m.getMarker().getId().equals(marker.getId())) {
				this.codCliente = m.getCodcliente();
				this.razaoSocial = m.getRazaoSocial();
				this.fantasia = m.getNomeFantasia();
				this.endereco = m.getEndereco();
				this.cidade = m.getCidade();
				this.uf = m.getUf();
				this.cep = m.getCep();
				this.lat = m.getLatitude();
				this.lng = m.getLongitude();
				this.telefone = m.getTelefone();
				
			}
		}
		title.setText(this.razaoSocial + " (" + this.codCliente + ")");
		String enderecoTmp = this.endereco;
		// Builds the address line, for example endereco "Rua A, 10", cep "01000-000", cidade
		// "Campinas", uf "SP" gives "Rua A, 10, 01000-000, Campinas - SP". An empty city and uf
		// add nothing.
		String cidadeTmp = this.cidade != null && !this.cidade.equals("") ? this.cidade
				: "";
		cidadeTmp += this.uf != null && !this.uf.equals("") ? " - " + this.uf
				: "";
		enderecoTmp += this.cep != null && !this.cep.equals("") ? ", " + this.cep : "";
		enderecoTmp += cidadeTmp.equals("") ? "" : ", " + cidadeTmp;
		endereco.setText(enderecoTmp);
		telefone.setText(this.telefone);
		nomeFansia.setText(this.fantasia);
		// Rows with no text are removed with GONE so the window shrinks instead of showing blank
		// lines.
		if (enderecoTmp.equals("")) {
			endereco.setVisibility(View.GONE);
		}
		if (this.telefone == null || this.telefone.equals("")) {
			telefone.setVisibility(View.GONE);
		}
		if (this.fantasia == null || this.fantasia.equals("")) {
			nomeFansia.setVisibility(View.GONE);
		}
		return infoWindow;
	}
	
	private void carregarGruposdeClientes() {
		bancoDeDados = BancoDeDados.getInstance(this);
		gruposClientes = new GruposClientes(bancoDeDados);
		// The group and client selection buttons are only made visible in group mode.
		findViewById(R.id.frmMapaV2_llytBotoes).setVisibility(View.VISIBLE);
		spnGrupoClientes = (WidgetSpinner) findViewById(R.id.frmMapaV2_spnGrupoClientes);
		cursorGruposClientes = gruposClientes.getGrupoClienteGeolocalizacao();
		cursorGruposClientesAdapter = new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_item, cursorGruposClientes,
				new String[] { "DESCRICAO" },
				new int[] { android.R.id.text1 });
		cursorGruposClientesAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnGrupoClientes.setAdapter(cursorGruposClientesAdapter);
		// With more than one group row, position 1 is selected and recorded. With a single row the
		// spinner stays at position 0.
		if (cursorGruposClientesAdapter.getCount() > 1) {
			spnGrupoClientes.setSelection(1);
			indexGrupoClientes = 1;
		}
	}
	
	private void carregarClientes(String codGrupoCliente) {
		// Index 0 is shown as the client count, index 1 as clients with coordinates and index 2 as
		// clients without.
		int[] totalizadores = CadastroGeolocalizacao.getGeoLocalizacaoTotalizadores(bancoDeDados, codGrupoCliente);
		indexCliente=0;
		double porcentagemCadastradas = 0, porcentagemNaoCadastradas = 0;
		String qtdCoordenadasCadastradas = String
				.valueOf("0 (0%)");
		String qtdCoordenadasNaoCadastradas = String
				.valueOf("0 (0%)");
		// Example: total 8 with 3 located gives 300/8 = 37.5, rounded to 38, shown as "3 (38%)".
		// The guard avoids dividing by zero and keeps "0 (0%)".
		if (totalizadores[0] > 0 && totalizadores[1] > 0) {
			porcentagemCadastradas = Math.round((double) (totalizadores[1] * 100)
					/ (double) totalizadores[0]);
			qtdCoordenadasCadastradas = String
					.valueOf(totalizadores[1] + " (" + String.format("%.0f", porcentagemCadastradas) + "%)");
		}
		if (totalizadores[0] > 0 && totalizadores[2] > 0) {
			porcentagemNaoCadastradas = Math.round((double) (totalizadores[2] * 100)
					/ (double) totalizadores[0]);
			qtdCoordenadasNaoCadastradas = String
					.valueOf(totalizadores[2] + " (" + String.format("%.0f", porcentagemNaoCadastradas) + "%)");
		}
		((TextView) findViewById(R.id.frmMapaV2_textQtdDeClientes))
				.setText(String.valueOf(totalizadores[0]));
		((TextView) findViewById(R.id.frmMapaV2_textQtdDeCoordenadasCadastradas))
				.setText(qtdCoordenadasCadastradas);
		((TextView) findViewById(R.id.frmMapaV2_textQtdDeCoordenadasNaoCadastradas))
				.setText(qtdCoordenadasNaoCadastradas);
		
		findViewById(R.id.frmMapaV2_llytTotalizadores).setVisibility(View.VISIBLE);
		// carregar clientes
		markers.clear();
		// Markers from the previous group are removed from the map, just as markers.clear()
		// empties the list that mirrors them.
		mMap.clear();
		
		try {
			clientes = new Clientes(bancoDeDados);
			cursorListaClientes = clientes.getClientesListaGeoLocalizacao(codGrupoCliente);
			// listaClientes walks the same cursor, so the marker loop below restarts it with
			// moveToFirst.
			listaClientes = listaClientes();
			
			// The picker dialog is rebuilt for each group with eventoaCliente as its listener and
			// the reset indexCliente preselected.
			aClientes = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerClientesMapa)
					.setSingleChoiceItems(listaClientes.toArray(new Spanned[]{}), indexCliente, eventoaCliente).create();
			boolean ok;
			ok = cursorListaClientes.moveToFirst();
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			
			while (ok) {
				String codCliente = cursorListaClientes.getString(cursorListaClientes
						.getColumnIndexOrThrow("CODCLIENTE"));
				String razaoSocial = cursorListaClientes.getString(cursorListaClientes
						.getColumnIndexOrThrow("RAZAO_SOCIAL"));
				String fantasia = cursorListaClientes.getString(cursorListaClientes
						.getColumnIndexOrThrow("NOME_FANTASIA"));
				String endereco = cursorListaClientes.getString(cursorListaClientes
						.getColumnIndexOrThrow("ENDERECO"));
				String cidade = cursorListaClientes.getString(cursorListaClientes
						.getColumnIndexOrThrow("CIDADE"));
				String uf = cursorListaClientes.getString(cursorListaClientes
						.getColumnIndexOrThrow("UF"));
				String cep = cursorListaClientes.getString(cursorListaClientes
						.getColumnIndexOrThrow("CEP"));
				String telefone = cursorListaClientes.getString(cursorListaClientes
						.getColumnIndexOrThrow("TELEFONE"));
				String latitude = cursorListaClientes.getString(cursorListaClientes
						.getColumnIndexOrThrow("LATITUDE"));
				String longitude = cursorListaClientes.getString(cursorListaClientes
						.getColumnIndexOrThrow("LONGITUDE"));
				
				// Double.parseDouble throws on null or non-numeric coordinates. The catch then
				// shows an error dialog, and markers added before that row stay on the map.
				MarkerBase dados = new MarkerBase(codCliente, razaoSocial, fantasia,
						endereco, cep, cidade, uf, telefone, Double.parseDouble(
										latitude), Double.parseDouble(longitude));
				LatLng coordenadas = new LatLng(dados.getLatitude(), dados.getLongitude());
				Marker marker;
				marker = mMap.addMarker(new MarkerOptions().position(coordenadas));
				dados.setMarker(marker);
				markers.add(dados);
				
				// Each row animates to its own marker, but the bounds animation after the loop
				// replaces these moves.
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						coordenadas, 15));
				ok = cursorListaClientes.moveToNext();
				builder.include(marker.getPosition());
			}
			
			// With no rows nothing was included and build throws IllegalStateException, which the
			// catch reports as an error dialog.
			LatLngBounds bounds = builder.build();

			// Keeps markers at least 200 pixels from the map edges when the camera fits the
			// bounds.
			int padding = 200; // offset from edges of the map in pixels

			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
			mMap.animateCamera(cu);
			
			// Cleared because the previously selected marker was removed with the old group.
			markerSelected = null;
			
		} catch (Exception e) {
			// The message of the cause is preferred over the exception's own message when a cause
			// exists.
			String mensagem = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
			AlertDialog ta = new AlertDialog.Builder(this)
					.setMessage(mensagem).setTitle(R.string.tituloAlertErro)
					.setPositiveButton("Ok", null).create();
			ta.show();
			
		}
	}
	
	private ArrayList<Spanned> listaClientes() {
		// A group with no clients gives an empty list; otherwise the do-while reads every row.
		ArrayList<Spanned> L = new ArrayList<Spanned>();
		if (!cursorListaClientes.moveToFirst()) {
			return L;
		}
		do {
			// Each entry shows the company name, then on a new line the client code in small text,
			// parsed as HTML into a Spanned.
			L.add(Html.fromHtml(cursorListaClientes
					.getString(cursorListaClientes
							.getColumnIndexOrThrow("RAZAO_SOCIAL"))
					+ "<br><small> ("
					+ cursorListaClientes.getString(cursorListaClientes
					.getColumnIndexOrThrow("CODCLIENTE"))
					+ ")</small>"));
		} while (cursorListaClientes.moveToNext());
		return L;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only resultCode 1 counts as a choice; any other result leaves the current selection as
		// it is.
		if (requestCode == REQUEST_CODE_FILTRAR_CLIENTE) {
			if (resultCode == 1) {
				Bundle extras = intent.getExtras();
				indexCliente = extras.getInt("INDEX");
				// Reuses the dialog listener so a choice from the activity follows the same path
				// as a tap in the dialog.
				eventoaCliente.onClick(aClientes, indexCliente);
			}
		} else if (requestCode == REQUEST_CODE_GRUPOS_CLIENTES) {
			if (resultCode == 1) {
				Bundle extras = intent.getExtras();
				indexGrupoClientes = extras.getInt("INDEX");
				// Changing the spinner position fires its item-selected listener, which reloads
				// the clients of the chosen group.
				spnGrupoClientes.setSelection(indexGrupoClientes);
			}
		}
	}
	
	/**
	 * Handles a client choice: it marks the matching marker as a tap would, zooms to it and closes
	 * the picker.
	 */
	private DialogInterface.OnClickListener eventoaCliente = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexCliente = which;
			// Relies on markers and listaClientes sharing the cursor order, so which maps straight
			// to the chosen client's marker.
			Marker marker = markers.get(indexCliente).getMarker();
			onMarkerClick(marker);
			// Zoom level 15 matches the zoom used for the single-client view.
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker
					.getPosition(), 15));
			aClientes.dismiss();
		}
		
	};
}
