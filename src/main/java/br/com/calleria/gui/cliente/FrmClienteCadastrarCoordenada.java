/*
 * Activity that reads a GPS position for one client and stores it on request. onCreate shows the
 * client and the stored position, wires the three buttons, presets the not-recorded result and
 * starts the first reading. lerGps replaces any running LeitorGPS with a new one that fills a
 * fresh Bundle and calls exibirLeitura when done. exibirLeitura keeps a good reading in leitura
 * and enables Gravar, and gravar writes leitura and finishes. leitor and leitura are the state
 * these steps share.
 */
package br.com.calleria.gui.cliente;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.CadastroGeolocalizacao;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.Date;

/**
 * Records the client's GPS position (TB_CADASTRO_GEOLOCALIZACAO), opened by FrmClienteSelecionado
 * with the client as CLIENTE once the GPS is on. The position is read through LeitorGPS when the
 * screen opens and again on "Ler GPS"; "Gravar" stores the last reading. Result 1 means a position
 * was recorded, 0 (also on back) that none was; FrmClienteSelecionado continues its check-in or
 * check-out flow from that.
 */
public class FrmClienteCadastrarCoordenada extends FrmJanelaCustomizada {

	public static final int RESULTADO_GRAVADO = 1;
	public static final int RESULTADO_NAO_GRAVADO = 0;

	private BancoDeDados banco;
	private ClienteBase cliente;
	private LocationManager locationManager;
	private LeitorGPS leitor;
	/**
	 * The last successful reading, with the keys LeitorGPS writes; null until one arrives.
	 */
	private Bundle leitura;

	private TextView textLatitude;
	private TextView textLongitude;
	private TextView textPrecisao;
	private TextView textDataHora;
	private TextView textSituacao;
	private Button btnGravar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_cliente_cadastrar_coordenada);
		setTituloJanela("Cadastrar Coordenada", R.drawable.ic_cliente_geolocalizacao_icone);

		banco = BancoDeDados.getInstance(this);
		// Precondition: the intent must carry CLIENTE as a ClienteBase, otherwise getExtras may
		// return null and this line throws.
		cliente = (ClienteBase) getIntent().getExtras().getSerializable("CLIENTE");
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		((TextView) findViewById(R.id.FrmClienteCadastrarCoordenada_textCliente)).setText(cliente.getCodCliente() + " - " + cliente.getRazaoSocial());

		// The position on file, if any: the latest recorded on the device or the company's.
		double[] atual = CadastroGeolocalizacao.getGeoLocalizacao(cliente.getCodCliente(), banco);
		TextView textAtual = (TextView) findViewById(R.id.FrmClienteCadastrarCoordenada_textCoordenadaAtual);
		// Only the pair 0, 0 means no stored position; any other pair, even one with a single zero
		// coordinate, is shown.
		if (atual[0] != 0 || atual[1] != 0)
			textAtual.setText(Formatter.nfGeolocalizacao.format(atual[0]) + " / " + Formatter.nfGeolocalizacao.format(atual[1]));
		else
			textAtual.setText("Não cadastrada");

		textLatitude = (TextView) findViewById(R.id.FrmClienteCadastrarCoordenada_textLatitude);
		textLongitude = (TextView) findViewById(R.id.FrmClienteCadastrarCoordenada_textLongitude);
		textPrecisao = (TextView) findViewById(R.id.FrmClienteCadastrarCoordenada_textPrecisao);
		textDataHora = (TextView) findViewById(R.id.FrmClienteCadastrarCoordenada_textDataHora);
		textSituacao = (TextView) findViewById(R.id.FrmClienteCadastrarCoordenada_textSituacao);
		btnGravar = (Button) findViewById(R.id.FrmClienteCadastrarCoordenada_btnGravar);
		Button btnLerGps = (Button) findViewById(R.id.FrmClienteCadastrarCoordenada_btnLerGps);
		Button btnCancelar = (Button) findViewById(R.id.FrmClienteCadastrarCoordenada_btnCancelar);

		// Gravar starts disabled and only exibirLeitura enables it, so nothing can be stored
		// before a position arrives.
		btnGravar.setEnabled(false);
		btnGravar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gravar();
			}
		});
		btnLerGps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lerGps();
			}
		});
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULTADO_NAO_GRAVADO);
				finish();
			}
		});

		// Presetting result 0 covers the back button, which finishes without any listener setting
		// a result.
		setResult(RESULTADO_NAO_GRAVADO);
		// The first reading starts at once, so the user does not have to press Ler GPS.
		lerGps();
	}

	/**
	 * A mandatory reading: a failure or a simulated location shows LeitorGPS's message and keeps
	 * "Gravar" off until a reading succeeds.
	 */
	private void lerGps() {
		// The previous reader is cancelled before a new one replaces it, and Gravar is disabled,
		// so a press during the new reading cannot store the previous one.
		if (leitor != null)
			leitor.cancelar();
		btnGravar.setEnabled(false);
		textSituacao.setText("Obtendo localização...");

		// Each reading gets its own Bundle, captured by the Runnable, so different readers never
		// write into the same one.
		final Bundle dados = new Bundle();
		leitor = new LeitorGPS(new Runnable() {
			@Override
			public void run() {
				exibirLeitura(dados);
			}
		}, this, dados, false, cliente.getCodCliente(), "CADASTRO DE COORDENADA", true, true, locationManager);
		leitor.execute();
	}

	private void exibirLeitura(Bundle dados) {
		// A mandatory reading only runs this action with a position.
		if (!dados.containsKey("LATITUDE")) {
			textSituacao.setText("Localização não obtida");
			return;
		}
		// Keeping the Bundle itself means gravar later stores exactly the values shown here.
		leitura = dados;
		textLatitude.setText(Formatter.nfGeolocalizacao.format(dados.getDouble("LATITUDE")));
		textLongitude.setText(Formatter.nfGeolocalizacao.format(dados.getDouble("LONGITUDE")));
		textPrecisao.setText(Formatter.nfInteiro.format(dados.getFloat("PRECISAO")) + " m");
		Date dataHoraGps = (Date) dados.getSerializable("DATA_HORA_GPS");
		// A reading without DATA_HORA_GPS shows an empty date instead of throwing.
		textDataHora.setText(dataHoraGps == null ? "" : Formatter.sdfDateTimeBR.format(dataHoraGps));
		textSituacao.setText("Localização obtida");
		btnGravar.setEnabled(true);
	}

	private void gravar() {
		// Returns silently when no reading has arrived; the disabled button normally keeps this
		// from happening.
		if (leitura == null)
			return;
		// Stores the values of the displayed reading. Utilitarios.gpsProvider is read at save
		// time, not taken from the Bundle.
		CadastroGeolocalizacao.cadastrar(banco, cliente.getCodCliente(),
				(Date) leitura.getSerializable("DATA_HORA_GPS"),
				leitura.getDouble("LATITUDE"),
				leitura.getDouble("LONGITUDE"),
				leitura.getDouble("ALTITUDE"),
				leitura.getFloat("VELOCIDADE"),
				leitura.getFloat("BUSSULA"),
				leitura.getFloat("PRECISAO"),
				Utilitarios.gpsProvider,
				(Date) leitura.getSerializable("DATAHORA_INICIO"));
		// Result 1 is set before finish so the caller sees that a position was saved.
		setResult(RESULTADO_GRAVADO);
		finish();
	}

	@Override
	protected void onDestroy() {
		// A reader still running is cancelled when the activity is destroyed, as lerGps does
		// before replacing one.
		if (leitor != null)
			leitor.cancelar();
		super.onDestroy();
	}
}
