/*
 * Android screen that lists rows from a GPS location log, each as one line of text. A click on the
 * search button reads a row limit from the spinner and closes the previous cursor. It then queries
 * through GeoLocalizacaoLog.retornarPesquisa and gives the new cursor to the inner adapter, which
 * formats one row per list line. The activity and the adapter share that cursor, and the activity
 * alone closes it, on each new search and in onDestroy.
 */
package br.com.calleria.gui.pesquisas;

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
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.Date;

public class FrmPesquisaGeolocalizacaoLog extends FrmJanelaCustomizada{
	
	/**
	 * Spinner labels, where each position is turned into a row limit in onClick; selecting the
	 * fourth label passes 0 as the quantity.
	 */
	private final String[] opcoes = {"50", "100", "150", "TUDO"};
	private BancoDeDados banco;
	private ListView listRegistros;
	private ImageButton btnPesquisa;
	private Spinner spnTipoPesquisa;
	private TextView textQuantRegistros;
	private TextView textLegenda;
	private GeoLocalizacaoLogAdapter geoLocalizacaoLogAdapter;
	/**
	 * Replaced on every search; the adapter keeps its own reference to the same object, so the two
	 * must be kept in step.
	 */
	private Cursor cGeoLocalizacaoLog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		banco = BancoDeDados.getInstance(this);
		
		setTituloJanela("GeoLocalização Log", R.drawable.ic_cliente_geolocalizacao_icone);
        setContentView(R.layout.frm_pesquisa_geolocalizacao_log);

        listRegistros = (ListView) findViewById(R.id.FrmPesquisaGeoLocalizacaoLog_listRegistros);
        btnPesquisa = (ImageButton) findViewById(R.id.FrmPesquisaGeoLocalizacaoLog_btnPesquisa);
        spnTipoPesquisa = (Spinner) findViewById(R.id.FrmPesquisaGeoLocalizacaoLog_spnTipoPesquisa);
        textQuantRegistros  = (TextView) findViewById(R.id.FrmPesquisaGeoLocalizacaoLog_textQuantRegistros);
        textLegenda  = (TextView) findViewById(R.id.FrmPesquisaGeoLocalizacaoLog_textLegenda);
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opcoes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnTipoPesquisa.setAdapter(adapter);
        spnTipoPesquisa.setSelected(false);
        
        // Legend showing the three GPS reading parameters taken from Utilitarios.getParametros().
        textLegenda.setText("Dist: "+Utilitarios.getParametros().getDistanciaLeituraGps() +
        					", Tempo: "+Utilitarios.getParametros().getTempoLeituraGps() +
        					", Vali: "+Utilitarios.getParametros().getTempoValidadeLeituraGps());
		
        btnPesquisa.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Maps the spinner position to the limit, e.g. position 1 gives 100; position 3,
				// or any unmatched position such as -1 when nothing is selected, leaves 0.
				int quantidade=0;
				if(spnTipoPesquisa.getSelectedItemPosition()==0) quantidade=50;
				else if(spnTipoPesquisa.getSelectedItemPosition()==1) quantidade=100;
				else if(spnTipoPesquisa.getSelectedItemPosition()==2) quantidade=150;
				else if(spnTipoPesquisa.getSelectedItemPosition()==3) quantidade=0;
				
				// Closes the old cursor before replacing it; the adapter still refers to it until
				// setCursor below, so that call must follow before the list redraws.
				if (cGeoLocalizacaoLog != null) {
					cGeoLocalizacaoLog.close();
				}
				cGeoLocalizacaoLog = GeoLocalizacaoLog.retornarPesquisa(banco,quantidade);
				
				cGeoLocalizacaoLog.moveToFirst();
				
				// The adapter is created and attached only on the first search; later searches
				// swap its cursor and call notifyDataSetChanged to refresh the list.
				if(geoLocalizacaoLogAdapter==null){
					geoLocalizacaoLogAdapter = new GeoLocalizacaoLogAdapter(FrmPesquisaGeolocalizacaoLog.this, cGeoLocalizacaoLog);
					listRegistros.setAdapter(geoLocalizacaoLogAdapter);
				} else {
					geoLocalizacaoLogAdapter.setCursor(cGeoLocalizacaoLog);
					geoLocalizacaoLogAdapter.notifyDataSetChanged();
				}
				// Shows the row count in parentheses, formatted with nfInteiro, e.g. "(150)".
				textQuantRegistros.setText("("+Formatter.nfInteiro.format(cGeoLocalizacaoLog.getCount()) +")");
				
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
	 * Reads rows straight from the cursor by list position; getItem returns null, so callers get
	 * no row object from it.
	 */
	class GeoLocalizacaoLogAdapter extends BaseAdapter {
		LayoutInflater inflator;
		Cursor cGeoLocalizacaoLog;
		
		public GeoLocalizacaoLogAdapter(Context context, Cursor cGeoLocalizacaoLog){
			inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.cGeoLocalizacaoLog = cGeoLocalizacaoLog;
			
		}

		@Override
		public int getCount() {
			return cGeoLocalizacaoLog.getCount();
		}
		
		public void setCursor(Cursor cGeoLocalizacaoLog){
			this.cGeoLocalizacaoLog = cGeoLocalizacaoLog;
		}

		@Override
		public Object getItem(int posicao) {
			return null;
		}

		@Override
		public long getItemId(int posicao) {
			return posicao;
		}

		@Override
		public View getView(int posicao, View convertView, ViewGroup arg2) {
			View v;
			// A recycled row view is reused; a new one is inflated only when convertView is null.
			View ViewLinha = convertView;
			if(ViewLinha==null){
				v = inflator.inflate(R.layout.frm_pesquisa_geolocalizacao_log_list_item, null);
				ViewLinha=v;
			}
			
			// The shared cursor is moved to the requested row before any column is read.
			cGeoLocalizacaoLog.moveToPosition(posicao);
						
			double latitude = Double.parseDouble(cGeoLocalizacaoLog.getString(cGeoLocalizacaoLog.getColumnIndexOrThrow("LATITUDE")));
			double longitude = Double.parseDouble(cGeoLocalizacaoLog.getString(cGeoLocalizacaoLog.getColumnIndexOrThrow("LONGITUDE")));
			String provider = cGeoLocalizacaoLog.getString(cGeoLocalizacaoLog.getColumnIndexOrThrow("PROVIDER"));
			// Any error reading TIPO_REGISTRO leaves 0, so the row is still drawn.
			int tipoRegistro = 0;
			try{
				tipoRegistro = cGeoLocalizacaoLog.getInt(cGeoLocalizacaoLog.getColumnIndexOrThrow("TIPO_REGISTRO"));
			}catch (Exception e) {
			}
			
			String enviado = cGeoLocalizacaoLog.getString(cGeoLocalizacaoLog.getColumnIndexOrThrow("ENVIADO"));
			
			
			// If DATAHORA_GPS cannot be parsed, the current time is shown instead.
			Date date;
			try{
				date = Formatter.sdfDateTimeBanco.parse(cGeoLocalizacaoLog.getString(cGeoLocalizacaoLog.getColumnIndexOrThrow("DATAHORA_GPS")));
			}catch (Exception e) {
				date = new Date();
			}
			String hoje = 		Formatter.sdfDateBR.format(new Date());
			String dataRegistro = Formatter.sdfDateBR.format(date);
			String hora = Formatter.sdfTimeSecBR.format(date);
			String dataHora = Formatter.sdfDateTimeBR.format(date); 
			// A record dated today shows only its time with seconds; any other date shows the full
			// date and time.
			String textoData = hoje.equals(dataRegistro) ? hora :  dataHora;
			
			TextView textLinha = (TextView)ViewLinha.findViewById(R.id.FrmPesquisaGeoLocalizacaoLog_listGeolocalizacao_Item_textLinha);
			
			// Builds e.g. "<time> la: <lat> lo: <lon> G 1 S": commas become dots in the
			// coordinates, the provider shows only its first letter in upper case, and ENVIADO "0"
			// prints N while any other value prints S.
			String texto = 
					String.format("%s la: %s lo: %s %s %d %s",  textoData, 
							  Formatter.nfGeolocalizacao.format(latitude).replace(",", "."),
							  Formatter.nfGeolocalizacao.format(longitude).replace(",", "."),
							  String.valueOf(provider).substring(0,1).toUpperCase(),
							  (Integer)tipoRegistro,
							  enviado.equals("0") ? "N" : "S"
							  );
			textLinha.setText(texto);
			return ViewLinha;
			
		}
	}

}
