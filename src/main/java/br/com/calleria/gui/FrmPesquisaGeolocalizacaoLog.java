/*
 * Lists geolocation log records from the local database on one screen, with the number of rows
 * chosen in a spinner. The search button turns the spinner position into a row limit, swaps the
 * shared cursor field for a new query result, and passes it to a list adapter that builds one text
 * line per row when the list asks for it. The activity owns the cursor: it closes the previous one
 * before each query and the last one in onDestroy, while the adapter only keeps a reference to it.
 */
package br.com.calleria.gui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.GeoLocalizacaoLog;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.Date;

public class FrmPesquisaGeolocalizacaoLog extends FrmJanelaCustomizada {
	private BancoDeDados banco;
	private Spinner spnTipoPesquisa;
	private ImageButton btnPesquisa;
	/**
	 * The click handler maps spinner positions 0 to 3 onto the limits 50, 100, 150 and 0 by
	 * position, not by parsing these labels, so reordering or adding entries must be matched
	 * there.
	 */
	private final String[] opcoes = {"50","100","150","TUDO"};
	private GeoLocalizacaoLogAdapter geoLocalizacaoLogAdapter;
	/**
	 * Stays null until the first search, which is why both the click handler and onDestroy check
	 * for null before closing it.
	 */
	private Cursor cGeoLocalizacaoLog;
	private ListView listRegistros;
	private TextView textQuantRegistros;
	private TextView textLegenda;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		banco = BancoDeDados.getInstance(this);
		
		setTituloJanela("GeoLocalização Log", R.drawable.ic_cliente_geolocalizacao_icone);
		
		setContentView(R.layout.frm_pesquisa_geolocalizacao_log);
		
		listRegistros = (ListView) findViewById(R.id.FrmPesquisaGeoLocalizacaoLog_listRegistros);
		btnPesquisa = (ImageButton) findViewById(R.id.FrmPesquisaGeoLocalizacaoLog_btnPesquisa);
		spnTipoPesquisa = (Spinner) findViewById(R.id.FrmPesquisaGeoLocalizacaoLog_spnTipoPesquisa);
		textQuantRegistros = (TextView) findViewById(R.id.FrmPesquisaGeoLocalizacaoLog_textQuantRegistros);
		textLegenda = (TextView) findViewById(R.id.FrmPesquisaGeoLocalizacaoLog_textLegenda);
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opcoes);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTipoPesquisa.setAdapter(spinnerArrayAdapter);
		spnTipoPesquisa.setSelected(false);

		// The GPS distance, time and validity parameters are read once at creation, so the legend
		// is not refreshed by later searches.
		textLegenda.setText("Dist: "
				+ Utilitarios.getParametros().getDistanciaLeituraGps() 
				+ ", Tempo: "
				+ Utilitarios.getParametros().getTempoLeituraGps()
				+ ", Vali: "
				+ Utilitarios.getParametros().getTempoValidadeLeituraGps());
		
		btnPesquisa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 0 = TUDO (sem limite de registros)
				int quantRegistros = 0;
				
				// Any position outside 0 to 3 (for example -1 when nothing is selected) leaves
				// quantRegistros at 0, the no-limit value.
				if (spnTipoPesquisa.getSelectedItemPosition() == 0){
					quantRegistros = 50;
				} else if (spnTipoPesquisa.getSelectedItemPosition() == 1){
					quantRegistros = 100;
				} else if (spnTipoPesquisa.getSelectedItemPosition() == 2){
					quantRegistros = 150;
				} else if (spnTipoPesquisa.getSelectedItemPosition() == 3){
					quantRegistros = 0;
				}
				
				// The adapter still points at this old cursor until setCursor below, which runs in
				// the same click handler on the UI thread.
				if (cGeoLocalizacaoLog != null) {
					cGeoLocalizacaoLog.close();
				}
				cGeoLocalizacaoLog = GeoLocalizacaoLog.retornarPesquisa(banco, quantRegistros);
				cGeoLocalizacaoLog.moveToFirst();
				// Only the first search creates the adapter; later ones swap its cursor and
				// notify, so the ListView asks getCount again and rebinds the visible rows.
				if(geoLocalizacaoLogAdapter == null){
					geoLocalizacaoLogAdapter = new GeoLocalizacaoLogAdapter(FrmPesquisaGeolocalizacaoLog.this, cGeoLocalizacaoLog);
					listRegistros.setAdapter(geoLocalizacaoLogAdapter);
				} else {
					geoLocalizacaoLogAdapter.setCursor(cGeoLocalizacaoLog);
					geoLocalizacaoLogAdapter.notifyDataSetChanged();
				}
				// A query returning 150 rows shows "(150)" through the integer formatter.
				textQuantRegistros.setText("(" + Formatter.nfInteiro.format(cGeoLocalizacaoLog.getCount()) + ")");
			}
		});
	}

	@Override
	public void onDestroy() {
		if (cGeoLocalizacaoLog != null) {
			cGeoLocalizacaoLog.close();
		}
		super.onDestroy();
	}

	/**
	 * Each getView moves the shared cursor to the requested row and reads its columns, so the
	 * cursor must stay open while the list is on screen.
	 */
	class GeoLocalizacaoLogAdapter extends BaseAdapter {
		LayoutInflater inflator;
		Cursor cGeoLocalizacaoLog;
		
		public  GeoLocalizacaoLogAdapter(Context context, Cursor cGeoLocalizacaoLog){
			inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.cGeoLocalizacaoLog = cGeoLocalizacaoLog;
		}
 
		@Override
		public int getCount() {
			return cGeoLocalizacaoLog.getCount();
		}
		
		@Override
		public Object getItem(int position) {
			// No item object is exposed; row data is only reachable through the cursor by
			// position.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		public void setCursor(Cursor cGeoLocalizacaoLog){
			this.cGeoLocalizacaoLog = cGeoLocalizacaoLog;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled views are reused; every displayed field is set again below, so no text from
			// a previous row remains.
			if(view == null){
				view = inflator.inflate(R.layout.frm_pesquisa_geolocalizacao_log_list_item, null);
			}

			this.cGeoLocalizacaoLog.moveToPosition(position);
			
			double latitude = Double.parseDouble(this.cGeoLocalizacaoLog.getString(this.cGeoLocalizacaoLog.getColumnIndex("LATITUDE")));
			double longitude = Double.parseDouble(this.cGeoLocalizacaoLog.getString(this.cGeoLocalizacaoLog.getColumnIndex("LONGITUDE")));
			String  provider = this.cGeoLocalizacaoLog.getString(this.cGeoLocalizacaoLog.getColumnIndex("PROVIDER"));
			int  tipoRegistro = 0;
			
			// If TIPO_REGISTRO cannot be read, the exception is ignored and the row shows type 0.
			try {
				tipoRegistro = this.cGeoLocalizacaoLog.getInt(this.cGeoLocalizacaoLog.getColumnIndex("TIPO_REGISTRO"));
			} catch (Exception e) {
			}
		
			String  enviado = this.cGeoLocalizacaoLog.getString(this.cGeoLocalizacaoLog.getColumnIndex("ENVIADO"));
			Date dataHora;
			// An unparseable DATAHORA_GPS falls back to the current time, so that row is shown as
			// a time from today.
			try {
				dataHora = Formatter.sdfDateTimeBanco.parse(this.cGeoLocalizacaoLog.getString(this.cGeoLocalizacaoLog.getColumnIndex("DATAHORA_GPS")));
			} catch (Exception e) {
				dataHora = new Date();
			}
			String dataAtual = Formatter.sdfDateBR.format(new Date());
			String dataRegistro = Formatter.sdfDateBR.format(dataHora);
			String horaRegistro = Formatter.sdfTimeSecBR.format(dataHora);
			String dataHoraRegistro = Formatter.sdfDateTimeBR.format(dataHora);
			
			// SE DATA DO REGISTRO É A MESMA DATA ATUAL, ENTAO EXIBE SOMENTE A HORA
			String dataHoraExibida = dataHoraRegistro;
			// Both days go through the same formatter, so a record from today shows only its time,
			// and an older one shows full date and time.
			if (dataAtual.equals(dataRegistro)){
				dataHoraExibida = horaRegistro;
			}
			
			// Decimal commas are replaced with dots, the provider is cut to its first letter in
			// upper case ("gps" gives "G"), and ENVIADO "0" shows "N" while any other value shows
			// "S".
			String linha = dataHoraExibida 
					+ " la: " + Formatter.nfGeolocalizacao.format(latitude).replace(",",".")
					+ " lo: " + Formatter.nfGeolocalizacao.format(longitude).replace(",",".")
					+ " " + (String.valueOf(provider).substring(0,1)).toUpperCase()
					+ " " + tipoRegistro
					+ " " + (enviado.equals("0") ? "N":"S");
			
			TextView textLinha = (TextView) view.findViewById(R.id.FrmPesquisaGeoLocalizacaoLog_listGeolocalizacao_Item_textLinha);
			textLinha.setText(linha);
			
			return view;
		}
	}
	
}
