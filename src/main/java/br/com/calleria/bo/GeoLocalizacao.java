/*
 * Records a GPS reading tied to a transaction and queues it for upload. An instance is built with
 * the record type and the new/change flag. One of the registrar entry points then fills its fields
 * and works out the distance to the client's stored position. The static cadastrar writes these
 * fields as one TB_GEOLOCALIZACAO row, first removing an earlier row of the same reference and
 * type. Upload reads the queued rows with getParaEnviar and marks them with marcarEnviados;
 * receberConfirmacao then stores the returned status and takes each row off the queue.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.widget.TextView;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.Date;

/**
 * The GPS position read when a transaction is registered, kept in TB_GEOLOCALIZACAO. TIPO_REGISTRO
 * tells the transaction (1 order, 2 bonus, 3 no-sale/no-visit, 4 pre-registration, 5 connection,
 * 7 check-in, 8 check-out) and NUMERO_REFERENCIA its number; NOVO_ALTERACAO is 0 for a new record
 * and 1 for a change. When the client has a stored position the distance to it and the virtual
 * fence are recorded too. Rows are sent while ENVIAR is 1 and confirmed by return 041.
 */
public class GeoLocalizacao {

	/**
	 * Used by registrar to look up the client's stored position.
	 */
	private BancoDeDados banco;
	private int tipoRegistro;
	private int novoAlteracao;

	private String numeroReferencia;
	private String codCliente;
	private Date dataHoraGps;
	private double latitude;
	private double longitude;
	private double altitude;
	private double velocidade;
	private double bussula;
	private double precisao;
	private String provider;
	private Date dataHoraInicioLeitura;
	private Date dataHoraFinalLeitura;
	private String justificativa;
	private boolean temCerca;
	private int tamanhoCerca;
	private double latitudeCliente;
	private double longitudeCliente;
	private int distanciaCoordenada;

	/**
	 * cadastrar writes the tipoRegistro it is given, not the one kept here; only novoAlteracao is
	 * taken from the instance.
	 */
	public GeoLocalizacao(int tipoRegistro, int novoAlteracao, BancoDeDados banco) {
		this.tipoRegistro = tipoRegistro;
		this.novoAlteracao = novoAlteracao;
		this.banco = banco;
	}

	/**
	 * Registra a leitura de uma transacao de um cliente (pedido, bonificacao, visita, check-in).
	 */
	public void registrarPedido(Date dataHoraGps, double longitude, double latitude, String numeroReferencia, String codCliente,
			String justificativa, double altitude, double velocidade, double bussula, double precisao, String provider, Date dataHoraInicio) {
		registrar(dataHoraGps, longitude, latitude, numeroReferencia, codCliente, justificativa, altitude, velocidade, bussula, precisao, provider, dataHoraInicio);
	}

	/**
	 * Registra a leitura de um pre-cadastro: the record is its own reference and has no stored
	 * position to compare with.
	 */
	public void registrarPreCadastro(Date dataHoraGps, double longitude, double latitude, String codPreCadastro,
			double altitude, double velocidade, double bussula, double precisao, String provider, Date dataHoraInicio) {
		registrar(dataHoraGps, longitude, latitude, codPreCadastro, codPreCadastro, "", altitude, velocidade, bussula, precisao, provider, dataHoraInicio);
	}

	/**
	 * Registra a leitura feita ao conectar, with no client and no reference.
	 */
	public void registrarConexao(double longitude, double latitude, Date dataHoraGps, double altitude, double velocidade,
			double bussula, double precisao, String provider, Date dataHoraInicio) {
		registrar(dataHoraGps, longitude, latitude, "", "", "", altitude, velocidade, bussula, precisao, provider, dataHoraInicio);
	}

	/**
	 * Shared by the three public entry points; it overwrites every field, so an instance holds
	 * only its latest reading.
	 */
	private void registrar(Date dataHoraGps, double longitude, double latitude, String numeroReferencia, String codCliente,
			String justificativa, double altitude, double velocidade, double bussula, double precisao, String provider, Date dataHoraInicio) {
		this.dataHoraGps = dataHoraGps;
		this.longitude = longitude;
		this.latitude = latitude;
		this.numeroReferencia = numeroReferencia;
		this.codCliente = codCliente;
		// A null justification is stored as an empty string, which retornaJustificativa then
		// skips.
		this.justificativa = justificativa == null ? "" : justificativa;
		this.altitude = altitude;
		this.velocidade = velocidade;
		this.bussula = bussula;
		this.precisao = precisao;
		this.provider = provider;
		this.dataHoraInicioLeitura = dataHoraInicio;
		// The end of the reading is taken as the moment it is registered.
		this.dataHoraFinalLeitura = new Date();

		// The client's stored position, when there is one, gives the distance and the fence.
		this.temCerca = false;
		this.tamanhoCerca = 0;
		this.latitudeCliente = 0;
		this.longitudeCliente = 0;
		this.distanciaCoordenada = 0;
		// An empty code, as in a connection reading, skips the look-up and leaves the fence fields
		// at their reset values.
		if (codCliente != null && codCliente.length() > 0) {
			double[] cliente = Clientes.getLocalizacao(codCliente, banco);
			// A stored position of exactly 0,0 counts as none; index 0 is taken as latitude and
			// index 1 as longitude.
			if (cliente[0] != 0 || cliente[1] != 0) {
				latitudeCliente = cliente[0];
				longitudeCliente = cliente[1];
				// The distance is computed whenever a position exists; temCerca only reflects
				// whether the virtual-fence parameter is on.
				temCerca = Utilitarios.getParametros().isTemCercaVirtual();
				tamanhoCerca = Utilitarios.getParametros().getTamanhoCerca();
				float[] distancia = new float[1];
				Location.distanceBetween(latitude, longitude, latitudeCliente, longitudeCliente, distancia);
				// distanceBetween puts the distance in metres into distancia[0], rounded here to
				// the nearest whole metre: 152.6 becomes 153.
				distanciaCoordenada = Math.round(distancia[0]);
			}
		}
	}

	/**
	 * Mostra a leitura no texto de depuracao.
	 */
	public void debug(TextView textDebug) {
		// Without a debug view this does nothing.
		if (textDebug == null) {
			return;
		}
		textDebug.setText("Lat: " + latitude + " Lng: " + longitude
				+ " Prec: " + precisao + " Prov: " + provider
				+ " GPS: " + (dataHoraGps == null ? "" : Formatter.sdfDateTimeBR.format(dataHoraGps))
				+ (temCerca ? " Dist: " + distanciaCoordenada + "/" + tamanhoCerca : ""));
	}

	/**
	 * Grava a leitura. A reading registered again for the same reference and type replaces the
	 * earlier one, so a changed record keeps a single position.
	 */
	public static void cadastrar(GeoLocalizacao geo, BancoDeDados banco, boolean enviar, int tipoRegistro) {
		// Only readings with a reference replace earlier ones; connection readings, whose
		// reference is empty, add a new row each time.
		if (geo.numeroReferencia != null && geo.numeroReferencia.length() > 0) {
			banco.delete("TB_GEOLOCALIZACAO", "NUMERO_REFERENCIA = ? AND TIPO_REGISTRO = ?", geo.numeroReferencia, String.valueOf(tipoRegistro));
		}

		ContentValues values = new ContentValues();
		// This number is the key that receberConfirmacao later matches against the confirmation.
		values.put("NUMERO_REGISTRO", Utilitarios.retornarCadastroGeral(banco, null));
		values.put("NUMERO_REFERENCIA", geo.numeroReferencia);
		values.put("CODRCA", Rca.getInstance(banco).getCodRca());
		values.put("TIPO_REGISTRO", tipoRegistro);
		// A missing timestamp is written as the current time.
		values.put("DATAHORA_GPS", Formatter.sdfDateTimeBanco.format(geo.dataHoraGps == null ? new Date() : geo.dataHoraGps));
		values.put("LATITUDE", String.valueOf(geo.latitude));
		values.put("LONGITUDE", String.valueOf(geo.longitude));
		values.put("CODCLIENTE", geo.codCliente);
		values.put("TEM_CERCA", geo.temCerca ? 1 : 0);
		values.put("TAMANHO_CERCA", geo.tamanhoCerca);
		values.put("LATITUDE_CLIENTE", String.valueOf(geo.latitudeCliente));
		values.put("LONGITUDE_CLIENTE", String.valueOf(geo.longitudeCliente));
		values.put("DISTANCIA_COORDENADA", geo.distanciaCoordenada);
		values.put("JUSTIFICATIVA", geo.justificativa);
		values.put("NOVO_ALTERACAO", geo.novoAlteracao);
		// STATUS starts at 0; marcarEnviados sets it to 1 after upload, and receberConfirmacao
		// writes the returned status.
		values.put("STATUS", 0);
		// A row written with enviar false is never returned by getParaEnviar.
		values.put("ENVIAR", enviar ? 1 : 0);
		values.put("DATAHORA_INICIO_LEITURA", Formatter.sdfDateTimeBanco.format(geo.dataHoraInicioLeitura == null ? new Date() : geo.dataHoraInicioLeitura));
		values.put("DATAHORA_FINAL_LEITURA", Formatter.sdfDateTimeBanco.format(geo.dataHoraFinalLeitura == null ? new Date() : geo.dataHoraFinalLeitura));
		values.put("PROVIDER", geo.provider);
		values.put("ALTITUDE", geo.altitude);
		values.put("PRECISAO", geo.precisao);
		values.put("VELOCIDADE", geo.velocidade);
		values.put("BUSSULA", geo.bussula);
		values.put("DATAHORA", Formatter.sdfDateTimeBanco.format(new Date()));
		// Links the reading to the current check-in number, as GeoLocalizacaoLog does for its
		// rows.
		values.put("NUMERO_CHECKIN", CheckIn.getNumeroCheckin(banco));

		banco.insert("TB_GEOLOCALIZACAO", values);
	}

	/**
	 * The fence justifications recorded for the reference, one per line; empty when none.
	 */
	public static StringBuilder retornaJustificativa(BancoDeDados banco, String numeroReferencia) {
		StringBuilder sb = new StringBuilder();
		// COALESCE makes null and empty justifications both skipped; rows come back in insertion
		// order.
		Cursor c = banco.select("SELECT JUSTIFICATIVA FROM TB_GEOLOCALIZACAO WHERE NUMERO_REFERENCIA = ? AND COALESCE(JUSTIFICATIVA,'') <> '' ORDER BY _id", numeroReferencia);
		while (c.moveToNext()) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(c.getString(c.getColumnIndexOrThrow("JUSTIFICATIVA")));
		}
		c.close();
		return sb;
	}

	/**
	 * Exclui as leituras da transacao.
	 */
	public static void deleteNumeroReferencia(String numeroReferencia, BancoDeDados banco) {
		// Removes the readings of every record type that share this reference.
		banco.delete("TB_GEOLOCALIZACAO", "NUMERO_REFERENCIA = ?", numeroReferencia);
	}

	/**
	 * Retorno 041: grava o status da leitura e a tira da fila de envio.
	 */
	public static void receberConfirmacao(String numeroRegistro, int status, BancoDeDados banco) {
		ContentValues values = new ContentValues();
		values.put("STATUS", status);
		// Clearing ENVIAR keeps the row out of later getParaEnviar and marcarEnviados calls.
		values.put("ENVIAR", 0);
		banco.update("TB_GEOLOCALIZACAO", values, "NUMERO_REGISTRO = ?", numeroRegistro);
	}

	public void setJustificativa(String justificativa) {
		this.justificativa = justificativa;
	}

	public String getJustificativa() {
		return justificativa;
	}

	/**
	 * Leituras de GPS das transacoes marcados para envio (ENVIAR 1), for the upload file.
	 */
	public static Cursor getParaEnviar(BancoDeDados banco) {
		// The CAST matches the flag whether it was stored as a number or as text.
		return banco.select("SELECT * FROM TB_GEOLOCALIZACAO WHERE CAST(ENVIAR AS INTEGER) = 1 ORDER BY _id");
	}

	/**
	 * After the upload file is written: the rows queued to send with STATUS 0 pass to STATUS 1
	 * (sent), as the upload does for orders.
	 */
	public static void marcarEnviados(BancoDeDados banco) {
		// Only queued rows still at STATUS 0 move to 1, so a status already written by
		// receberConfirmacao is kept, since that call also cleared ENVIAR.
		banco.db.execSQL("UPDATE TB_GEOLOCALIZACAO SET STATUS = 1 WHERE CAST(STATUS AS INTEGER) = 0 AND CAST(ENVIAR AS INTEGER) = 1");
	}
}
