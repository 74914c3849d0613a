/*
 * Shows customers on a Google map in one of two modes chosen from the launching intent. With
 * extras, it shows one marker at the passed coordinates along with that customer's details.
 * Without extras, it offers a spinner of customer groups: picking a group fills the totals panel,
 * the markers and a pick-list dialog from the same cursor. onCreate requests the map, and
 * onMapReady sets up the chosen mode. The markers list, markerSelected and the customer text
 * fields are shared by the click handlers, the info-window builder and the two buttons that hand
 * the selected position to the Google Maps app.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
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
import br.com.calleria.dto.MarkerBase;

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

/**
 * Acts as its own map-ready callback, marker-click listener and info-window adapter, so all map
 * events come back to this instance.
 */
public class FrmMapaV2 extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter {
	
	/**
	 * Null until onMapReady runs, so nothing may touch the map before the asynchronous load
	 * finishes.
	 */
	private GoogleMap mMap;
	private UiSettings mUiSettings;
	private GruposClientes gruposClientes;
	private Clientes clientes;
	private Cursor cursorGruposClientes, cursorListaClientes;
	private SimpleCursorAdapter cursorGruposClientesAdapter;
	private Spinner spnGrupoClientes;
	private ImageButton btnMarcarCliente;
	BancoDeDados bancoDeDados;
	private AlertDialog aClientes;
	/**
	 * The checked row of the customer dialog; -1 means no row is checked, and a previous choice
	 * stays checked when another group is loaded.
	 */
	private int indexaCliente = -1;
	private double lat,lng;
	private Button btnMaps, btnDirections;
	/**
	 * True when the intent had no extras, which switches on the group spinner, the totals and the
	 * red/green highlighting.
	 */
	private boolean carregarTodos;
	/**
	 * Filled in cursor order, so a dialog row index is also an index into this list.
	 */
	private ArrayList<MarkerBase> markers = new ArrayList<MarkerBase>();
	/**
	 * Read by both buttons; while it is null they show a warning instead of opening Maps.
	 */
	private Marker markerSelected = null;
	/**
	 * Fields read by getInfoContents: in single mode they come from the intent, and in group mode
	 * they are overwritten from the clicked marker.
	 */
	private String codCliente = "", razaoSocial = "", fantasia = "", endereco = "", cidade = "", uf = "", cep = "", telefone = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, and the custom title layout is only applied
		// afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.frm_mapa_v2);

		Bundle extras = getIntent().getExtras();
		// When the activity starts without extras, extras is null and the first getDouble throws,
		// which the catch turns into group mode. Missing keys in a non-null bundle give 0.0 or
		// null instead.
		try{
			lat = extras.getDouble("LAT");
			lng = extras.getDouble("LNG");
			this.codCliente = extras.getString("CODCLI");
			this.razaoSocial = extras.getString("RAZAO");
			this.fantasia = extras.getString("FANTA");
			this.endereco = extras.getString("ENDER");
			this.cidade = extras.getString("CID");
			this.uf = extras.getString("UF");
			this.cep = extras.getString("CEP");
			this.telefone = extras.getString("TELEF");
			carregarTodos = false;
		} catch(Exception e){
			// Reached only on a failure, normally the null bundle.
			carregarTodos = true;
		}

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);
		((TextView) findViewById(R.id.JanelaCustomizada_titulo)).setText("Mapa");
		((ImageView) findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_cliente_geolocalizacao_icone);
		
		btnMaps = (Button) findViewById(R.id.frmMapaV2_btnMaps);
		btnDirections = (Button) findViewById(R.id.frmMapaV2_btnDirections);

		btnMaps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerSelected!=null){
					// The geo URI centred at 0,0 with q=lat,lng makes Maps search for that point,
					// e.g. "geo:0,0?q=-23.5,-46.6".
					Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + markerSelected.getPosition().latitude + "," + markerSelected.getPosition().longitude);
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					mapIntent.setPackage("com.google.android.apps.maps");
					// If the Maps app is not installed, resolveActivity returns null and the click
					// does nothing.
					if (mapIntent.resolveActivity(getPackageManager()) != null) {
						startActivity(mapIntent);
					}
				} else {
					new AlertDialog.Builder(FrmMapaV2.this)
						.setMessage("É necessário selecionar um cliente antes!")
						.setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null)
						.create().show();
				}
			}
		});
		
		btnDirections.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerSelected!=null){
					// google.navigation starts turn-by-turn directions from the current location
					// to the marker.
					Uri gmmIntentUri = Uri.parse("google.navigation:q=" + markerSelected.getPosition().latitude + "," + markerSelected.getPosition().longitude);
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
					mapIntent.setPackage("com.google.android.apps.maps");
					if (mapIntent.resolveActivity(getPackageManager()) != null) {
						startActivity(mapIntent);
					}
				} else {
					new AlertDialog.Builder(FrmMapaV2.this)
						.setMessage("É necessário selecionar um cliente antes!")
						.setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null)
						.create().show();
				}
			}
		});
		
		// The rest of the setup continues in onMapReady once the fragment delivers the map.
		carregarGoogleMaps();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		this.mMap=googleMap;
		mUiSettings = mMap.getUiSettings();

		mUiSettings.setZoomControlsEnabled(true);
		// Hides the built-in map toolbar; the two buttons above open Maps instead.
		mUiSettings.setMapToolbarEnabled(false);

		mMap.setOnMarkerClickListener(this);
		
		// In single mode the one marker is preselected, so both buttons work without a click.
		if (!carregarTodos){
			LatLng sendLatAndLong = new LatLng(lat, this.lng);

			MarkerOptions sendMarkerOptions = new MarkerOptions()
				.position(sendLatAndLong);

			markerSelected = mMap.addMarker(sendMarkerOptions);
			
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, this.lng), 15));
			
		} else {
			btnMarcarCliente = (ImageButton) findViewById(R.id.frmMapaV2_btnMarcarCliente);

			btnMarcarCliente.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (aClientes != null) {
						aClientes.show();
					}
				}
			});
			
			// Assigns spnGrupoClientes, so it must run before the listener is attached on the next
			// statement.
			carregarGruposdeClientes();
			
			spnGrupoClientes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// onItemSelected runs on the main thread, so this Handler posts back to it.
					// The background task only posts, which means carregarClientes, with its view
					// and map calls, still runs on the main thread.
					final Handler handler = new Handler();
					// The spinner adapter is backed by this same cursor, so position is also the
					// cursor row.
					cursorGruposClientes.moveToPosition(position);
					final String codGrupoSelecionado = cursorGruposClientes.getString(cursorGruposClientes.getColumnIndex("CODGRUPOCLIENTE"));

					new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() { }

						@Override
						protected Void doInBackground(Void... voids) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									carregarClientes(codGrupoSelecionado);
								}
							});
							return null;
						}

						@Override
						protected void onPostExecute(Void aVoid) { }
					}.execute();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		// Set in both modes, so every marker's info window is built by getInfoContents.
		mMap.setInfoWindowAdapter(this);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// Only group mode recolours: every marker goes back to red at z-index 0, then the clicked
		// one turns green.
		if (carregarTodos){
			for (MarkerBase markerBase : markers){
				markerBase.getMarker().setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
				markerBase.getMarker().hideInfoWindow();
				markerBase.getMarker().setZIndex(0);
			}
			marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
		}

		marker.showInfoWindow();
		// A z-index of 100 draws the selected marker above the others, which are at 0.
		marker.setZIndex(100);
		markerSelected = marker;

		mMap.setMyLocationEnabled(false);
		// Returning true consumes the click, so the map skips its default camera move and info
		// window; the window was shown explicitly above.
		return true;
	}

	/**
	 * Info-window clicks are not handled.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	private void carregarGoogleMaps(){

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.frmMapaV2_map);
		// getMapAsync calls onMapReady on the main thread once the map is available.
		mapFragment.getMapAsync(this);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null keeps the default window frame and fills it with getInfoContents.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View v = getLayoutInflater().inflate(R.layout.frm_maps_info_window_layout, null);

		final TextView txtTitulo = (TextView) v.findViewById(R.id.frmMapsInfoWindow_title);
		final TextView txtNomeFantasia = (TextView) v.findViewById(R.id.frmMapsInfoWindow_nomeFantasia);
		final TextView txtEndereco = (TextView) v.findViewById(R.id.frmMapsInfoWindow_endereco);
		final TextView txtTelefone = (TextView) v.findViewById(R.id.frmMapsInfoWindow_telefone);

		// Matches by marker id. In single mode the list is empty, so the intent's values stay in
		// the fields.
		for (MarkerBase markerBase : markers){
			if (markerBase.getMarker().getId().equals(marker.getId())){
				this.codCliente = markerBase.getCodcliente();
				this.razaoSocial = markerBase.getRazaoSocial();
				this.fantasia = markerBase.getNomeFantasia();
				this.endereco = markerBase.getEndereco();
				this.cidade = markerBase.getCidade();
				this.uf = markerBase.getUf();
				this.cep = markerBase.getCep();
				this.lat = markerBase.getLatitude();
				this.lng = markerBase.getLongitude();
				this.telefone = markerBase.getTelefone();

			}
		}

		txtTitulo.setText(this.razaoSocial + " (" + this.codCliente + ")");
		// Joins the city and state only when present, e.g. "Campinas" and "SP" give "Campinas -
		// SP", and an empty city with "SP" gives " - SP".
		String cidade_uf = (this.cidade != null && !this.cidade.equals("") ?this.cidade : "");
		cidade_uf = cidade_uf + (this.uf != null && !this.uf.equals("") ? " - " + this.uf : "");
		// Example: "Rua A" with postal code "13000-000" and "Campinas - SP" gives "Rua A,
		// 13000-000, Campinas - SP".
		String enderecoFormatado = this.endereco + (this.cep != null && !this.cep.equals("") ? ", " + this.cep : "");
		enderecoFormatado = enderecoFormatado + (cidade_uf.equals("") ? "" : ", " + cidade_uf);

		txtEndereco.setText(enderecoFormatado);
		txtTelefone.setText(this.telefone);
		txtNomeFantasia.setText(this.fantasia);

		// Empty lines are hidden so the window shrinks to the data it has.
		if (enderecoFormatado.equals("")){
			txtEndereco.setVisibility(View.GONE);
		}
		if (this.telefone == null || this.telefone.equals("")){
			txtTelefone.setVisibility(View.GONE);
		}
		if (this.fantasia == null || this.fantasia.equals("")){
			txtNomeFantasia.setVisibility(View.GONE);
		}

		return v;
	}
	
	private void carregarGruposdeClientes() {
		
		// Also used later by carregarClientes, which relies on this call having run first.
		bancoDeDados = BancoDeDados.getInstance(this);

		gruposClientes =  new GruposClientes(bancoDeDados);

		// The button and spinner row is shown only in group mode.
		findViewById(R.id.frmMapaV2_llytBotoes).setVisibility(View.VISIBLE);
		spnGrupoClientes = (Spinner) findViewById(R.id.frmMapaV2_spnGrupoClientes);
		
		cursorGruposClientes = gruposClientes.getGrupoClienteGeolocalizacao();

		cursorGruposClientesAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cursorGruposClientes, new String[]{"DESCRICAO"}, new int[]{android.R.id.text1});
		cursorGruposClientesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnGrupoClientes.setAdapter(cursorGruposClientesAdapter);
		// With more than one group, the row at index 1 is selected rather than the first row.
		if (cursorGruposClientesAdapter.getCount()>1){
			spnGrupoClientes.setSelection(1);
		}
	}
	
	private void carregarClientes(String codGrupo) {
		
		String codGrupoCliente = codGrupo;
		
		// Indexes are read as: [0] customers in the group, [1] with coordinates and [2] without.
		int[] geoLocalizacaoTotalizadores = CadastroGeolocalizacao.getGeoLocalizacaoTotalizadores(bancoDeDados, codGrupoCliente);
		
		String qtdeCoordenadasCadastradas = "0 (0%)", qtdeCoordenadasNaoCadastradas = "0 (0%)";
		double calc;
		
		// The [0]>0 test avoids dividing by zero. Example: 3 of 7 gives 42.857, which rounds to "3
		// (43%)"; a zero count keeps "0 (0%)".
		if (geoLocalizacaoTotalizadores[0]>0 && geoLocalizacaoTotalizadores[1]>0){
			calc = (geoLocalizacaoTotalizadores[1]*100.0)/(double) (geoLocalizacaoTotalizadores[0]);				
			qtdeCoordenadasCadastradas = geoLocalizacaoTotalizadores[1] + " (" + String.format("%.0f",(double) Math.round(calc)) + "%)"; 
		}
		
		if (geoLocalizacaoTotalizadores[0]>0 && geoLocalizacaoTotalizadores[2]>0){
			calc = (geoLocalizacaoTotalizadores[2]*100.0)/(double) (geoLocalizacaoTotalizadores[0]);
			qtdeCoordenadasNaoCadastradas = geoLocalizacaoTotalizadores[2] + " (" + String.format("%.0f",(double) Math.round(calc)) + "%)";
		}
		
		
		((TextView) findViewById(R.id.frmMapaV2_textQtdDeClientes)).setText(geoLocalizacaoTotalizadores[0] + "");
		((TextView) findViewById(R.id.frmMapaV2_textQtdDeCoordenadasCadastradas)).setText(qtdeCoordenadasCadastradas);
		((TextView) findViewById(R.id.frmMapaV2_textQtdDeCoordenadasNaoCadastradas)).setText(qtdeCoordenadasNaoCadastradas);

		findViewById(R.id.frmMapaV2_llytTotalizadores).setVisibility(View.VISIBLE);

		// Resets the list so that indexes match the new group's cursor; mMap.clear below removes
		// the old markers from the map.
		markers.clear();

		try {
			clientes = new Clientes(bancoDeDados);
			
			cursorListaClientes = clientes.getClientesListaGeoLocalizacao(codGrupoCliente);
			
			DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// which is the dialog row, which is the cursor row, which is the index in
					// markers, because all three come from the same cursor in the same order.
					indexaCliente = which;
					
					Marker marker2 = markers.get(indexaCliente).getMarker();
					// Reuses the marker-click logic so that a dialog pick highlights the marker
					// exactly as a tap would.
					onMarkerClick(marker2);

					float zoom = (float) 15.0;
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker2.getPosition(), zoom));

					aClientes.dismiss();
				}
			};

			// listaClientes walks the cursor to its end, which is why moveToFirst is called again
			// afterwards.
			aClientes = new AlertDialog.Builder(this)
				.setTitle(R.string.cabecalhoSpinnerClientesMapa)
				.setIcon(R.drawable.ic_empresa_selecionada)
				.setSingleChoiceItems(listaClientes().toArray(new Spanned[]{}), indexaCliente, o)
				.create();
			
			boolean envio = cursorListaClientes.moveToFirst();

			// Clears the map before new markers are added.
			mMap.clear();

			LatLngBounds.Builder builder = new LatLngBounds.Builder();

			while(envio) {
				String codigoCliente = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("CODCLIENTE"));
				String razao = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("RAZAO_SOCIAL"));
				String nomeFantasia = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("NOME_FANTASIA"));
				String enderecoCliente = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("ENDERECO"));
				String cidadeCliente = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("CIDADE"));
				String ufCliente = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("UF"));
				String cepCliente = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("CEP"));
				String telefoneCliente = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("TELEFONE"));
				String latitude = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("LATITUDE"));
				String longitude = cursorListaClientes.getString(cursorListaClientes.getColumnIndex("LONGITUDE"));

				MarkerBase markerBase =
					new MarkerBase(codigoCliente,
						razao,
						nomeFantasia,
						enderecoCliente,
						cepCliente,
						cidadeCliente,
						ufCliente,
						telefoneCliente,
						Double.parseDouble(latitude),
						Double.parseDouble(longitude));

				LatLng sendLatAndLong = new LatLng(markerBase.getLatitude(), markerBase.getLongitude());

				MarkerOptions sendMarkerOptions = new MarkerOptions()
					.position(sendLatAndLong);

				Marker marker = mMap.addMarker(sendMarkerOptions);

				markerBase.setMarker(marker);

				markers.add(markerBase);

				// Each marker briefly moves the camera, but the bounds animation after the loop
				// replaces these moves.
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sendLatAndLong, 15));

				envio = cursorListaClientes.moveToNext();

				// The marker's position was fixed when it was added, so advancing the cursor first
				// does not change what is included.
				builder.include(marker.getPosition());
			}

			// With no rows, nothing was included and build throws IllegalStateException, which the
			// catch shows as an error dialog.
			LatLngBounds bounds = builder.build();
			int padding = 200; // offset from edges of the map in pixels

			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

			mMap.animateCamera(cu);

			// Clears any earlier choice so that the buttons require a pick from the new group.
			markerSelected = null;

		} catch (Exception e){
			// A bad coordinate string that makes Double.parseDouble throw also ends here. The
			// cause's message is preferred when there is one.
			new AlertDialog.Builder(this)
				.setMessage(e.getCause() != null ? e.getCause().getMessage() : e.getMessage())
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setPositiveButton("Ok", null)
				.create().show();
		}
	}
	
	/**
	 * Builds one dialog label per cursor row, in cursor order, and leaves the cursor past its last
	 * row.
	 */
	private ArrayList<Spanned> listaClientes(){
		// On an empty cursor, the list is returned empty.
		boolean temRegistro = this.cursorListaClientes.moveToPosition(0);
		
		ArrayList<Spanned> list = new ArrayList<Spanned>();
		while (temRegistro) {
			// The company name goes on the first line, with the customer code in small text below
			// it, e.g. "ACME<br><small> (123)</small>".
			list.add(Html.fromHtml(this.cursorListaClientes.getString(this.cursorListaClientes.getColumnIndex("RAZAO_SOCIAL")) + "<br><small> (" + this.cursorListaClientes.getString(this.cursorListaClientes.getColumnIndex("CODCLIENTE")) + ")</small>"));
			temRegistro = this.cursorListaClientes.moveToNext();
		}
		
		return list;
	}
}
