/*
 * Answers whether and where a client is located by combining two position tables, and counts
 * located clients for a group of the clients map. It also runs the send cycle of positions
 * recorded on the device: cadastrar inserts a row with ENVIAR 1 and STATUS 0, getParaEnviar feeds
 * the upload file, marcarEnviados sets STATUS 1 after the file is written, and receberConfirmacao
 * records the server status and sets ENVIAR 0. Every method works through the BancoDeDados passed
 * to it.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Client positions: the ones registered on the device (TB_CADASTRO_GEOLOCALIZACAO, sent and
 * confirmed by return 040) and the ones the company sent (TB_CLIENTES_GEOLOCALIZACAO). A client
 * counts as located when either table has it.
 */
public class CadastroGeolocalizacao {

	private static final String TODOS = "EXIBIR TODOS OS CLIENTES";

	/**
	 * True when the client has a position in either table.
	 */
	public static boolean ClienteContem(String codCliente, BancoDeDados banco) {
		Cursor c = banco.select(" SELECT CODCLIENTE FROM TB_CADASTRO_GEOLOCALIZACAO WHERE CODCLIENTE = ? "
				+ " UNION SELECT CODCLIENTE FROM TB_CLIENTES_GEOLOCALIZACAO WHERE CODCLIENTE = ? ", codCliente, codCliente);
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}

	/**
	 * Codes of every located client.
	 */
	public static List<String> getAllClientesCadastrados(BancoDeDados banco) {
		List<String> lista = new ArrayList<>();
		// UNION drops duplicates, so a client present in both tables appears once.
		Cursor c = banco.select(" SELECT CODCLIENTE FROM TB_CADASTRO_GEOLOCALIZACAO "
				+ " UNION SELECT CODCLIENTE FROM TB_CLIENTES_GEOLOCALIZACAO ");
		while (c.moveToNext()) {
			lista.add(c.getString(c.getColumnIndexOrThrow("CODCLIENTE")));
		}
		c.close();
		return lista;
	}

	/**
	 * {latitude, longitude} of the client: the latest position registered on the device, else
	 * the one the company sent, else {0,0}.
	 */
	public static double[] getGeoLocalizacao(String codCliente, BancoDeDados banco) {
		double[] localizacao = {0, 0};
		// The newest DATAHORA wins, and the higher _id breaks ties between rows of the same
		// instant.
		Cursor c = banco.select(" SELECT LATITUDE, LONGITUDE FROM TB_CADASTRO_GEOLOCALIZACAO WHERE CODCLIENTE = ? ORDER BY DATAHORA DESC, _id DESC ", codCliente);
		try {
			if (c.moveToFirst()) {
				localizacao[0] = Double.parseDouble(c.getString(c.getColumnIndexOrThrow("LATITUDE")));
				localizacao[1] = Double.parseDouble(c.getString(c.getColumnIndexOrThrow("LONGITUDE")));
				return localizacao;
			}
		} catch (Exception e) {
			// A LATITUDE or LONGITUDE that is null or not a number lands here, and the method
			// falls back to the company's position.
			localizacao[0] = 0;
			localizacao[1] = 0;
		} finally {
			c.close();
		}
		return Clientes.getLocalizacao(codCliente, banco);
	}

	/**
	 * [0] clients of the group, [1] located, [2] not located. The group follows the clients map:
	 * "EXIBIR TODOS OS CLIENTES", a client group code, or with grouping by day a day index.
	 */
	public static int[] getGeoLocalizacaoTotalizadores(BancoDeDados banco, String grupoCliente) {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT COUNT(*) AS TOTAL, ");
		// COM counts the clients of the group found in either position table. COUNT(*) yields one
		// row even when no client matches.
		sql.append(" SUM(CASE WHEN A.CODCLIENTE IN (SELECT CODCLIENTE FROM TB_CADASTRO_GEOLOCALIZACAO ");
		sql.append("                                UNION SELECT CODCLIENTE FROM TB_CLIENTES_GEOLOCALIZACAO) THEN 1 ELSE 0 END) AS COM ");
		sql.append(" FROM TB_CLIENTES A ");
		Cursor c;
		if (grupoCliente == null || grupoCliente.equals(TODOS)) {
			c = banco.select(sql.toString());
		} else if (Utilitarios.getParametros().getAgrupamentoClientes() == 0) {
			// Setting 0 groups clients by group code, so grupoCliente is matched against
			// CODGRUPOCLIENTE.
			sql.append(" WHERE A.CODGRUPOCLIENTE = ? ");
			c = banco.select(sql.toString(), grupoCliente);
		} else {
			// Same day offset as the clients list: today's weekday against the chosen day.
			int dia = Integer.parseInt(grupoCliente) + 1;
			int semana = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			// Calendar numbers days from Sunday 1 to Saturday 7, and dif is how many days ahead
			// the chosen day falls, from 0 to 6. For grupoCliente "2", dia is 3; on a Thursday (5)
			// dif is 7-(5-3)=5, on a Monday (2) it is 1, and on a Tuesday it is 0. A non-numeric
			// grupoCliente throws from parseInt.
			int dif = semana > dia ? 7 - (semana - dia) : dia - semana;
			sql.append(" WHERE A.CODCLIENTE IN (SELECT CODCLIENTE FROM VW_CLIENTES_LISTA_DIA_MAIS_" + dif + ") ");
			c = banco.select(sql.toString());
		}
		int[] totalizadores = new int[3];
		if (c.moveToFirst()) {
			totalizadores[0] = c.getInt(c.getColumnIndexOrThrow("TOTAL"));
			totalizadores[1] = c.getInt(c.getColumnIndexOrThrow("COM"));
			// Example: TOTAL 10 and COM 7 give {10, 7, 3}.
			totalizadores[2] = totalizadores[0] - totalizadores[1];
		}
		c.close();
		return totalizadores;
	}

	/**
	 * Retorno 040: grava o status do cadastro e o tira da fila de envio.
	 */
	public static void receberConfirmacao(String numeroGeolocalizacao, int status, BancoDeDados banco) {
		ContentValues values = new ContentValues();
		values.put("STATUS", status);
		values.put("ENVIAR", 0);
		banco.update("TB_CADASTRO_GEOLOCALIZACAO", values, "NUMERO_GEOLOCALIZACAO = ?", numeroGeolocalizacao);
	}

	/**
	 * Coordenadas de clientes cadastradas no aparelho marcados para envio (ENVIAR 1), for the upload file.
	 */
	public static Cursor getParaEnviar(BancoDeDados banco) {
		// CAST matches ENVIAR whether it was stored as the integer 1 or the text "1". The caller
		// reads and closes the cursor.
		return banco.select("SELECT * FROM TB_CADASTRO_GEOLOCALIZACAO WHERE CAST(ENVIAR AS INTEGER) = 1 ORDER BY _id");
	}

	/**
	 * After the upload file is written: the rows queued to send with STATUS 0 pass to STATUS 1
	 * (sent), as the upload does for orders.
	 */
	public static void marcarEnviados(BancoDeDados banco) {
		// Rows already confirmed have ENVIAR 0 and are left alone. ENVIAR itself is not changed
		// here, so sent rows stay queued until return 040 arrives.
		banco.db.execSQL("UPDATE TB_CADASTRO_GEOLOCALIZACAO SET STATUS = 1 WHERE CAST(STATUS AS INTEGER) = 0 AND CAST(ENVIAR AS INTEGER) = 1");
	}

	/**
	 * Grava a coordenada lida para o cliente, numbered like every other transaction, queued to
	 * send (ENVIAR 1) with STATUS 0 until return 040 confirms it. The read runs from
	 * dataHoraInicio until now.
	 */
	public static void cadastrar(BancoDeDados banco, String codCliente, Date dataHoraGps, double latitude, double longitude,
								 double altitude, double velocidade, double bussula, double precisao, String provider, Date dataHoraInicio) {
		Date agora = new Date();
		ContentValues values = new ContentValues();
		values.put("NUMERO_GEOLOCALIZACAO", Utilitarios.retornarCadastroGeral(banco, null));
		values.put("CODCLIENTE", codCliente);
		// A null GPS or start time is recorded as now. One agora serves every time column, so
		// DATAHORA and the end of the read carry the same instant.
		values.put("DATAHORA_GPS", Formatter.sdfDateTimeBanco.format(dataHoraGps == null ? agora : dataHoraGps));
		// Coordinates are stored as text, which getGeoLocalizacao parses back with
		// Double.parseDouble.
		values.put("LATITUDE", String.valueOf(latitude));
		values.put("LONGITUDE", String.valueOf(longitude));
		values.put("STATUS", 0);
		values.put("ENVIAR", 1);
		values.put("DATAHORA_INICIO_LEITURA", Formatter.sdfDateTimeBanco.format(dataHoraInicio == null ? agora : dataHoraInicio));
		values.put("DATAHORA_FINAL_LEITURA", Formatter.sdfDateTimeBanco.format(agora));
		values.put("PROVIDER", provider);
		values.put("ALTITUDE", altitude);
		values.put("PRECISAO", precisao);
		values.put("VELOCIDADE", velocidade);
		values.put("BUSSULA", bussula);
		values.put("DATAHORA", Formatter.sdfDateTimeBanco.format(agora));
		// This is "" when no check-in is open.
		values.put("NUMERO_CHECKIN", CheckIn.getNumeroCheckin(banco));
		banco.insert("TB_CADASTRO_GEOLOCALIZACAO", values);
	}
}
