/*
 * Stores the position readings taken along the day and hands them to the connection in batches.
 * inserir writes each reading as unsent. retornar reads the oldest unsent rows as
 * GeoLocalizacaoLogBase objects, and the caller marks each sent row with update so that the next
 * retornar call moves on to the following batch. retornarPesquisa lists the readings for display,
 * whatever their send state.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.GeoLocalizacaoLogBase;
import br.com.calleria.util.Formatter;

import java.util.ArrayList;
import java.util.Date;

/**
 * The positions read along the day, kept in TB_GEOLOCALIZACAO_LOG. ENVIADO "0" marks the rows the
 * connection still has to send; they are sent in batches until none is left.
 */
public class GeoLocalizacaoLog {

	/**
	 * Rows handed to one send.
	 */
	private static final int QUANTIDADE_POR_ENVIO = 100;

	private BancoDeDados banco;

	public GeoLocalizacaoLog(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * The next batch of rows not yet sent, oldest first.
	 */
	public ArrayList<GeoLocalizacaoLogBase> retornar() {
		ArrayList<GeoLocalizacaoLogBase> lista = new ArrayList<>();
		// A null ENVIADO counts as unsent; if update is not called after a send, the same rows
		// come back on the next call.
		Cursor c = banco.select("SELECT * FROM TB_GEOLOCALIZACAO_LOG WHERE COALESCE(ENVIADO,'0') = '0' ORDER BY _id LIMIT " + QUANTIDADE_POR_ENVIO);
		// The current RCA code is read once and put on every row; it is not stored in the table.
		String codRca = Rca.getInstance(banco).getCodRca();
		while (c.moveToNext()) {
			GeoLocalizacaoLogBase log = new GeoLocalizacaoLogBase();
			log.setId(c.getString(c.getColumnIndexOrThrow("_id")));
			log.setCodRca(codRca);
			log.setLatitude(c.getString(c.getColumnIndexOrThrow("LATITUDE")));
			log.setLongitude(c.getString(c.getColumnIndexOrThrow("LONGITUDE")));
			log.setDataHoraGps(c.getString(c.getColumnIndexOrThrow("DATAHORA_GPS")));
			log.setDataHora(c.getString(c.getColumnIndexOrThrow("DATAHORA")));
			log.setProvider(c.getString(c.getColumnIndexOrThrow("PROVIDER")));
			log.setTipoRegistro(c.getInt(c.getColumnIndexOrThrow("TIPO_REGISTRO")));
			log.setNumeroCheckIn(c.getString(c.getColumnIndexOrThrow("NUMERO_CHECKIN")));
			lista.add(log);
		}
		c.close();
		return lista;
	}

	/**
	 * Grava ENVIADO ("1" once sent) na linha do registro.
	 */
	public void update(String enviado, GeoLocalizacaoLogBase log) {
		ContentValues values = new ContentValues();
		values.put("ENVIADO", enviado);
		// Matches by the _id that retornar copied into the object.
		banco.update("TB_GEOLOCALIZACAO_LOG", values, "_id = ?", log.getId());
	}

	/**
	 * The latest readings, the most recent first; quantidade 0 returns all of them.
	 */
	public static Cursor retornarPesquisa(BancoDeDados banco, int quantidade) {
		// A quantidade of 0 or less drops the LIMIT, while 20 appends " LIMIT 20"; readings with
		// the same GPS time are ordered newest _id first.
		return banco.select("SELECT * FROM TB_GEOLOCALIZACAO_LOG ORDER BY DATAHORA_GPS DESC, _id DESC" + (quantidade > 0 ? " LIMIT " + quantidade : ""));
	}

	/**
	 * Grava uma leitura do GPS, waiting to be sent (ENVIADO "0"), tied to the open check-in if any.
	 */
	public void inserir(double latitude, double longitude, Date dataHoraGps, String provider) {
		ContentValues values = new ContentValues();
		values.put("LATITUDE", String.valueOf(latitude));
		values.put("LONGITUDE", String.valueOf(longitude));
		values.put("DATAHORA_GPS", Formatter.sdfDateTimeBanco.format(dataHoraGps == null ? new Date() : dataHoraGps));
		values.put("DATAHORA", Formatter.sdfDateTimeBanco.format(new Date()));
		values.put("PROVIDER", provider);
		values.put("ENVIADO", "0");
		// Log readings are always written with TIPO_REGISTRO 0.
		values.put("TIPO_REGISTRO", 0);
		values.put("NUMERO_CHECKIN", CheckIn.getNumeroCheckin(banco));
		banco.insert("TB_GEOLOCALIZACAO_LOG", values);
	}
}
