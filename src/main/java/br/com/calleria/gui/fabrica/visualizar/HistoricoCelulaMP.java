/*
 * Reads one history row from a cursor into fields. It moves to the given position and formats the
 * DATAHORA column with Formatter.convertDateTime. It splits that text into a ten-character date
 * and the trimmed remainder as time, then copies the status, sub-description and status-code
 * columns as text.
 */
package br.com.calleria.gui.fabrica.visualizar;

import android.database.Cursor;

import br.com.calleria.util.Formatter;

public class HistoricoCelulaMP  {

	Cursor cursorItens;
	protected String data;
	protected String hora;
	protected String status;
	protected String descricao;
	protected String codStatus;
	
	public HistoricoCelulaMP(Cursor cursorItens, int position) {
	    this.cursorItens = cursorItens;
	    cursorItens.moveToPosition(position);

	    String dataHora = Formatter.convertDateTime(cursorItens.getString(cursorItens.getColumnIndexOrThrow("DATAHORA")));
	    // The formatted text must have at least ten characters, or substring throws.
	    this.data = dataHora.substring(0,10).trim();
	    this.hora = dataHora.substring(10).trim();
	    this.status = cursorItens.getString(cursorItens.getColumnIndexOrThrow("STATUS"));
	    this.descricao = cursorItens.getString(cursorItens.getColumnIndexOrThrow("SUBDESCRICAO"));
	    this.codStatus = cursorItens.getString(cursorItens.getColumnIndexOrThrow("CODSTATUS"));
	}
	
}
