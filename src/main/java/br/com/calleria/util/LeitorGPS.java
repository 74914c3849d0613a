/*
 * Reads one device position asynchronously, then runs a follow-up action with the position stored
 * in the shared Bundle. execute posts iniciar to the handler. iniciar either reuses a recent
 * last-known fix or registers a listener and a timeout. Whichever comes first (a fix, provider
 * disabled, or timeout) calls concluir or falhar, and the finalizado flag ensures only one outcome
 * is delivered. Both paths release the listener, the timeout and the progress dialog before
 * writing results, and the coordinates are also copied into Utilitarios statics.
 */
package br.com.calleria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Parametros;
import br.com.calleria.db.BancoDeDados;

import java.util.Date;

/**
 * Leitura da posição do aparelho (LocationManager) antes de uma transação (pedido, bonificação,
 * não venda, check-in, conexão). A posição vai para o Bundle dos dados (LATITUDE, LONGITUDE,
 * ALTITUDE, VELOCIDADE, BUSSULA, PRECISAO, DATA_HORA_GPS, DATAHORA_INICIO) e, quando o cliente
 * tem cerca virtual e a posição fica fora dela, JUSTIFICATIVA_OBRIGATORIA = true. Depois a ação
 * é executada na thread principal.
 * <p>
 * Sem posição (GPS desligado ou tempo esgotado) o Bundle recebe TIMEOUT "0" (desligado) ou "1"
 * (tempo esgotado): com leitura obrigatória, ou quando há ação de erro, a ação não roda; sem
 * obrigatoriedade a ação roda sem coordenadas.
 */
public class LeitorGPS {

	private final Runnable acao;
	private final Runnable acaoErro;
	private final Handler handler;
	private final Activity activity;
	private final Bundle dados;
	private final boolean verificarCerca;
	private final String codCliente;
	private final String nomeRotina;
	private final boolean exibirMensagens;
	private final boolean obrigatorio;
	private LocationManager locationManager;

	private ProgressDialog progressDialog;
	private LocationListener listener;
	private Runnable timeout;
	/**
	 * Set by the first outcome or by cancelar; later callbacks see it and return, so acao or
	 * acaoErro runs at most once per execute.
	 */
	private boolean finalizado;
	/**
	 * Records when iniciar started; it is stored as DATAHORA_INICIO on both success and failure.
	 */
	private Date dataHoraInicio;

	/**
	 * @param verificarCerca  confere a posição com a cerca virtual do cliente
	 * @param exibirMensagens mostra o aviso de falha de leitura
	 * @param obrigatorio     sem coordenada (ou com localização simulada) a ação não roda
	 */
	public LeitorGPS(Runnable acao, Activity activity, Bundle dados, boolean verificarCerca, String codCliente, String nomeRotina,
					 boolean exibirMensagens, boolean obrigatorio, LocationManager locationManager) {
		this.acao = acao;
		// There is no error action here, so falhar decides through obrigatorio and the messages
		// alone.
		this.acaoErro = null;
		this.handler = new Handler(Looper.getMainLooper());
		this.activity = activity;
		this.dados = dados == null ? new Bundle() : dados;
		this.verificarCerca = verificarCerca;
		this.codCliente = codCliente;
		this.nomeRotina = nomeRotina;
		this.exibirMensagens = exibirMensagens;
		this.obrigatorio = obrigatorio;
		this.locationManager = locationManager;
	}

	/**
	 * Leitura da conexão: em qualquer falha roda acaoErro, com TIMEOUT no Bundle.
	 */
	public LeitorGPS(Runnable acao, Handler handler, Activity activity, Bundle dados, Runnable acaoErro, boolean obrigatorio,
					 LocationManager locationManager, int tipoRegistro) {
		this.acao = acao;
		this.acaoErro = acaoErro;
		this.handler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
		this.activity = activity;
		this.dados = dados == null ? new Bundle() : dados;
		this.verificarCerca = false;
		this.codCliente = null;
		this.nomeRotina = "CONEXÃO";
		this.exibirMensagens = false;
		this.obrigatorio = obrigatorio;
		this.locationManager = locationManager;
		// The registration type is written into the Bundle up front, so it is present whatever the
		// outcome.
		this.dados.putInt("TIPO_REGISTRO", tipoRegistro);
	}

	/**
	 * true quando o GPS está ligado; desligado, avisa o usuário e oferece abrir as configurações.
	 */
	public static boolean validarGpsDesabilitado(LocationManager locationManager, final Activity activity) {
		LocationManager lm = locationManager != null ? locationManager
				: (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// When no LocationManager is passed, the Activity's location service is used; a missing
		// service counts as disabled.
		if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
			return true;
		new AlertDialog.Builder(activity)
				.setTitle(R.string.tituloAlertErro)
				.setMessage(R.string.mensagemErrorGPSDesabilitado)
				.setPositiveButton("Configurações", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancelar", null)
				.create().show();
		return false;
	}

	private String escolherProvider(Parametros parametros) {
		// Parameter value 1 always uses the network provider, 2 prefers GPS and falls back to
		// network when GPS is off, and any other value uses GPS.
		switch (parametros.getProviderLeituraGps()) {
			case 1:
				return LocationManager.NETWORK_PROVIDER;
			case 2:
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
					return LocationManager.GPS_PROVIDER;
				return LocationManager.NETWORK_PROVIDER;
			default:
				return LocationManager.GPS_PROVIDER;
		}
	}

	/** Inicia a leitura; a ação (ou a de erro) roda ao fim, na thread principal. */
	public void execute() {
		// Starting through the handler keeps iniciar, the dialog and the listener on the handler's
		// thread, which is the main looper unless another handler was passed.
		handler.post(new Runnable() {
			@Override
			public void run() {
				iniciar();
			}
		});
	}

	@SuppressWarnings("MissingPermission")
	private void iniciar() {
		// Reset so the same reader can run again after an earlier outcome or cancelar.
		finalizado = false;
		dataHoraInicio = new Date();
		dados.putSerializable("DATAHORA_INICIO", dataHoraInicio);

		if (locationManager == null)
			locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

		Parametros parametros = Utilitarios.getParametros(activity);
		final String provider = escolherProvider(parametros);
		Utilitarios.gpsProvider = provider;

		// A disabled provider fails at once with reason "0", before any dialog is shown.
		if (locationManager == null || !locationManager.isProviderEnabled(provider)) {
			falhar("0");
			return;
		}

		try {
			// Uma leitura recente (dentro do tempo de validade, em segundos) é aproveitada
			Location ultima = locationManager.getLastKnownLocation(provider);
			long validadeMs = parametros.getTempoValidadeLeituraGps() * 1000L;
			// With a validity of 60 s (validadeMs 60000), a fix taken 45 s ago is reused at once;
			// a validity of zero or less disables reuse.
			if (ultima != null && validadeMs > 0 && System.currentTimeMillis() - ultima.getTime() <= validadeMs) {
				concluir(ultima);
				return;
			}

			progressDialog = ProgressBarCreator.getProgressDialog(activity);
			progressDialog.setMessage("Obtendo localização (" + nomeRotina + ")...");
			progressDialog.show();

			listener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					concluir(location);
				}

				@Override
				public void onStatusChanged(String p, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String p) {
				}

				@Override
				public void onProviderDisabled(String p) {
					falhar("0");
				}
			};
			// Updates arrive on the main looper with no minimum interval, and the first one ends
			// the reading through concluir.
			locationManager.requestLocationUpdates(provider, 0L, (float) parametros.getDistanciaLeituraGps(), listener, Looper.getMainLooper());

			timeout = new Runnable() {
				@Override
				public void run() {
					falhar("1");
				}
			};
			int tempoLeitura = parametros.getTempoLeituraGps();
			// A reading time of zero or less falls back to 30000 ms; when the time runs out,
			// falhar reports reason "1".
			handler.postDelayed(timeout, tempoLeitura > 0 ? tempoLeitura : 30000);
		} catch (SecurityException e) {
			falhar("0");
		}
	}

	/**
	 * Each resource is released only if it is still held and is then cleared, and exceptions from
	 * resources already released are swallowed, so repeated calls do nothing more.
	 */
	private void encerrarLeitura() {
		if (listener != null && locationManager != null) {
			try {
				locationManager.removeUpdates(listener);
			} catch (Exception e) {
				// leitura já encerrada
			}
		}
		listener = null;
		if (timeout != null)
			handler.removeCallbacks(timeout);
		timeout = null;
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// janela já fechada
			}
		}
	}

	/** Interrompe a leitura em andamento; nenhuma ação roda. */
	public void cancelar() {
		// Setting finalizado before the teardown makes any callback still queued, such as a fix or
		// the timeout, return without running an action.
		finalizado = true;
		encerrarLeitura();
	}

	private boolean isLocalizacaoSimulada(Location location) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			return location.isMock();
		return location.isFromMockProvider();
	}

	private void concluir(Location location) {
		if (finalizado)
			return;
		finalizado = true;
		encerrarLeitura();

		// A simulated location is rejected only when the reading is mandatory: TIMEOUT becomes
		// "1", acaoErro runs directly on the current thread, and acao never runs.
		if (obrigatorio && isLocalizacaoSimulada(location)) {
			dados.putString("TIMEOUT", "1");
			avisarErro("Localização simulada não é aceita para " + nomeRotina + ".");
			if (acaoErro != null)
				acaoErro.run();
			return;
		}

		dados.putDouble("LATITUDE", location.getLatitude());
		dados.putDouble("LONGITUDE", location.getLongitude());
		dados.putDouble("ALTITUDE", location.getAltitude());
		dados.putFloat("VELOCIDADE", location.getSpeed());
		dados.putFloat("BUSSULA", location.getBearing());
		dados.putFloat("PRECISAO", location.getAccuracy());
		dados.putSerializable("DATA_HORA_GPS", new Date(location.getTime()));
		dados.putSerializable("DATAHORA_INICIO", dataHoraInicio);

		Utilitarios.gpsLatitude = location.getLatitude();
		Utilitarios.gpslongintude = location.getLongitude();
		Utilitarios.gpsAltitude = location.getAltitude();
		Utilitarios.gpsVelocidade = location.getSpeed();
		Utilitarios.gpsPrecisao = location.getAccuracy();
		Utilitarios.gpsRolamento = location.getBearing();

		// Client coordinates of (0, 0) mean no stored location, so no distance is recorded and
		// justification stays false; with a fence of 100 and a distance of 150 metres, foraDaCerca
		// is true.
		if (verificarCerca && codCliente != null && Utilitarios.getParametros(activity).isTemCercaVirtual()) {
			double[] cliente = Clientes.getLocalizacao(codCliente, BancoDeDados.getInstance(activity));
			boolean foraDaCerca = false;
			if (cliente[0] != 0 || cliente[1] != 0) {
				float[] distancia = new float[1];
				Location.distanceBetween(location.getLatitude(), location.getLongitude(), cliente[0], cliente[1], distancia);
				foraDaCerca = distancia[0] > Utilitarios.getParametros(activity).getTamanhoCerca();
				dados.putFloat("DISTANCIA_CLIENTE", distancia[0]);
			}
			dados.putBoolean("JUSTIFICATIVA_OBRIGATORIA", foraDaCerca);
		}

		// acao is posted rather than run, so it starts only after this callback returns.
		handler.post(acao);
	}

	private void falhar(String motivo) {
		if (finalizado)
			return;
		finalizado = true;
		encerrarLeitura();
		dados.putString("TIMEOUT", motivo);
		dados.putSerializable("DATAHORA_INICIO", dataHoraInicio);

		// An error action takes precedence over obrigatorio: it is posted, and acao is skipped.
		if (acaoErro != null) {
			handler.post(acaoErro);
			return;
		}
		// For a mandatory reading with no error action, only the message appears (the disabled-GPS
		// text for "0", the not-located text otherwise), and no action runs.
		if (obrigatorio) {
			avisarErro(activity.getString("0".equals(motivo) ? R.string.mensagemErrorGPSDesabilitado : R.string.mensagemErrorGPSNaoConseguiuLocalizar));
			return;
		}
		// Leitura não obrigatória: a transação segue sem coordenadas
		handler.post(acao);
	}

	private void avisarErro(final String mensagem) {
		// A message appears when exibirMensagens or obrigatorio is set, and the dialog is posted
		// so it opens on the handler's thread.
		if (!exibirMensagens && !obrigatorio)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialogCreator.AlertErro(activity, mensagem);
			}
		});
	}
}
