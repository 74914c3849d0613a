/*
 * Checks whether a client holds a valid document for a controlled product. It reads one stored
 * validity date and classifies it into a Status, which is returned in a Resultado together with
 * the raw date text.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.Calendar;
import java.util.Date;

/**
 * Documents that allow a client to buy a controlled product (TB_PRODUTOS_CONTROLADOS, record
 * 221): one row per product and client with the document's validity date (dd/MM/yyyy).
 */
public class ClienteProdutoControlado {

	public enum Status {
		VALIDO, SEM_DOCUMENTO, DOCUMENTO_VENCIDO, DATA_INVALIDA
	}

	/**
	 * Pairs the status with the stored date text; the text is null only for SEM_DOCUMENTO.
	 */
	public static class Resultado {
		private final Status status;
		private final String dataValidade;

		public Resultado(Status status, String dataValidade) {
			this.status = status;
			this.dataValidade = dataValidade;
		}

		public Status getStatus() {
			return status;
		}

		public String getDataValidade() {
			return dataValidade;
		}
	}

	/**
	 * No row gives SEM_DOCUMENTO, an unreadable date DATA_INVALIDA and a date before today
	 * DOCUMENTO_VENCIDO; the document is valid through its validity day.
	 */
	public static Resultado validarDocumento(BancoDeDados banco, String codCliente, String codProduto) {
		String dataValidade = null;
		Cursor c = banco.select("SELECT DATA_VALIDADE FROM TB_PRODUTOS_CONTROLADOS WHERE CODCLIENTE = ? AND CODPRODUTO = ? ", codCliente, codProduto);
		boolean existe = c.moveToFirst();
		if (existe) {
			// If several rows match, only the first one is read.
			dataValidade = c.getString(0);
		}
		c.close();
		if (!existe) {
			return new Resultado(Status.SEM_DOCUMENTO, null);
		}
		Date validade;
		try {
			// The length test requires the full two-digit day and month form, so a 9-character
			// text goes straight to DATA_INVALIDA without being parsed.
			if (dataValidade == null || dataValidade.length() != 10)
				throw new Exception();
			SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
			validade = sdf.parse(dataValidade);
		} catch (Exception e) {
			return new Resultado(Status.DATA_INVALIDA, dataValidade);
		}
		Calendar hoje = Calendar.getInstance();
		// The cutoff is midnight today. A date of today parses to midnight as well, is not before
		// the cutoff, and so stays VALIDO through that day.
		hoje.set(Calendar.HOUR_OF_DAY, 0);
		hoje.set(Calendar.MINUTE, 0);
		hoje.set(Calendar.SECOND, 0);
		hoje.set(Calendar.MILLISECOND, 0);
		if (validade.before(hoje.getTime())) {
			return new Resultado(Status.DOCUMENTO_VENCIDO, dataValidade);
		}
		return new Resultado(Status.VALIDO, dataValidade);
	}
}
