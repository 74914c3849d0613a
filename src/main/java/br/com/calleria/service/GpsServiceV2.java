/*
 * Keeps one location subscription alive for the service's lifetime. onCreate enters the foreground
 * first, then builds the log writer and subscribes, and onDestroy unsubscribes the same callback
 * object. Each delivered batch is walked in order through registrar. registrar overwrites the
 * shared static GPS fields in Utilitarios before inserting the log row, so readers of those fields
 * already see the newest position even if the insert then fails.
 */
package br.com.calleria.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import br.com.calleria.R;
import br.com.calleria.bo.GeoLocalizacaoLog;
import br.com.calleria.bo.Parametros;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.Date;

/**
 * Follows the device's position along the day, started by FrmPrincipal (startForegroundService)
 * when the parameter AtivarGpsInicializacao is on. It goes to the foreground at once with its
 * notification, then asks the fused location provider for updates with the interval, fastest
 * interval and priority of the parameters (IntervalGeolocalizacao, FastestIntervalGeolocalizacao,
 * PriorityGeolocalizacao). Every position is kept in TB_GEOLOCALIZACAO_LOG (through
 * GeoLocalizacaoLog), which the connection sends, and becomes the last reading the app holds in
 * Utilitarios, as LeitorGPS leaves it after a reading.
 */
public class GpsServiceV2 extends Service {

	private static final int ID_NOTIFICACAO = 1001;
	private static final String CANAL_NOTIFICACAO = "br.com.calleria.gps";

	/**
	 * Set in iniciarLeitura just before the request is made; onDestroy checks it for null before
	 * unsubscribing.
	 */
	private FusedLocationProviderClient cliente;
	private GeoLocalizacaoLog geoLocalizacaoLog;

	/**
	 * A single instance is kept so removeLocationUpdates in onDestroy matches the registration. A
	 * result may carry several positions, and each one is logged separately and in order.
	 */
	private final LocationCallback callback = new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult resultado) {
			for (Location location : resultado.getLocations()) {
				registrar(location);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// startForegroundService requires startForeground within a few seconds.
		iniciarPrimeiroPlano();

		geoLocalizacaoLog = new GeoLocalizacaoLog(BancoDeDados.getInstance(this));
		iniciarLeitura();
	}

	/**
	 * The intent is not read, so a null intent on a sticky restart does no harm. After such a
	 * restart onCreate runs again, and that is where reading starts.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Started again (FrmPrincipal opened once more): already reading, keep going. Restarted
		// by the system after being killed.
		return START_STICKY;
	}

	private void iniciarPrimeiroPlano() {
		// Channels exist only from Android 8 (O); on earlier versions NotificationCompat ignores
		// the channel id given to the builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel canal = new NotificationChannel(CANAL_NOTIFICACAO, "Localização", NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(canal);
		}

		Notification notificacao = new NotificationCompat.Builder(this, CANAL_NOTIFICACAO)
				.setSmallIcon(R.drawable.ic_jcom_software_icone_v2)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("Localização ativa")
				.setOngoing(true)
				.build();

		// From Android 10 (Q) the location type is declared with the foreground start, so the
		// service may receive positions while in the foreground.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			startForeground(ID_NOTIFICACAO, notificacao, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
		} else {
			startForeground(ID_NOTIFICACAO, notificacao);
		}
	}

	@SuppressWarnings("MissingPermission")
	private void iniciarLeitura() {
		Parametros parametros = Utilitarios.getParametros(this);
		// The builder takes the priority and the interval in milliseconds. The minimum interval
		// caps how often updates can arrive when other apps request positions more often.
		LocationRequest pedido = new LocationRequest.Builder(parametros.getPriorityGeolocalizacao(), parametros.getIntervalGeolocalizacao())
				.setMinUpdateIntervalMillis(parametros.getFastestIntervalGeolocalizacao())
				.build();

		cliente = LocationServices.getFusedLocationProviderClient(this);
		try {
			// Updates are delivered on the main looper, so registrar and its database insert run
			// on the main thread.
			cliente.requestLocationUpdates(pedido, callback, Looper.getMainLooper());
		} catch (SecurityException e) {
			// Without the location permission there is nothing to follow.
			stopSelf();
		}
	}

	private void registrar(Location location) {
		// The fix time comes from the provider, not the device clock. gpsDataLeitura below holds
		// the moment the reading reached the app, and the gap between the two shows how old the
		// fix was when it arrived.
		Date dataHoraGps = new Date(location.getTime());

		Utilitarios.gpsLatitude = location.getLatitude();
		Utilitarios.gpslongintude = location.getLongitude();
		Utilitarios.gpsAltitude = location.getAltitude();
		Utilitarios.gpsVelocidade = location.getSpeed();
		Utilitarios.gpsPrecisao = location.getAccuracy();
		Utilitarios.gpsRolamento = location.getBearing();
		Utilitarios.gpsData = dataHoraGps;
		Utilitarios.gpsDataLeitura = new Date();

		geoLocalizacaoLog.inserir(location.getLatitude(), location.getLongitude(), dataHoraGps, location.getProvider());
	}

	@Override
	public void onDestroy() {
		if (cliente != null)
			cliente.removeLocationUpdates(callback);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service is only started.
		return null;
	}
}
