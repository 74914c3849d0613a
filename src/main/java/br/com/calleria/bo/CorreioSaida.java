/*
 * Holds one outgoing message and persists it to TB_CORREIO_SAIDA through the BancoDeDados handle
 * given at construction. Callers fill the fields with the setters and call inserirAlterar, which
 * checks for the CODMENSAGEM and then updates or inserts the same full set of columns; getByCodigo
 * does the reverse, copying a row into a new instance. ENVIAR flags a message for sending and
 * STATUS tracks its progress, while the static helpers let other code mark delivery or delete
 * without building an instance. deleteAll walks a cursor, removing finished messages and posting
 * one progress tick per row to a dialog through a Handler.
 */
package br.com.calleria.bo;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.Date;

public class CorreioSaida {
	private BancoDeDados banco;
	private String codMensagem,codDestinatario,mensagem,remetente;
	private Date dataMensagem;
	private String horaMensagem;
	private int enviar;
	private int status;//0 = aguardando envio,1 = enviado,2 = entregue
	private String observacoesRetorno;
	/**
	 * Used for DATA_MENSAGEM, which keeps only the date; the time of day is stored separately as
	 * the horaMensagem string.
	 */
	private SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
	public CorreioSaida(BancoDeDados banco) {
		this.banco = banco;
	}
	public String getObservacoesRetorno() {
		return observacoesRetorno;
	}
	public void setObservacoesRetorno(String observacoesRetorno) {
		this.observacoesRetorno = observacoesRetorno;
	}
	public String getCodMensagem() {
		return codMensagem;
	}
	public void setCodMensagem(String codMensagem) {
		this.codMensagem = codMensagem;
	}
	public String getCodDestinatario() {
		return codDestinatario;
	}
	public void setCodDestinatario(String codDestinatario) {
		this.codDestinatario = codDestinatario;
	}
	public Date getDataMensagem() {
		return dataMensagem;
	}
	public void setDataMensagem(Date dataMensagem) {
		this.dataMensagem = dataMensagem;
	}
	public String getHoraMensagem() {
		return horaMensagem;
	}
	public void setHoraMensagem(String horaMensagem) {
		this.horaMensagem = horaMensagem;
	}
	public String getRemetente() {
		return remetente;
	}
	public void setRemetente(String remetente) {
		this.remetente = remetente;
	}
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	public int getEnviar() {
		return enviar;
	}
	public void setEnviar(int enviar) {
		this.enviar = enviar;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Cursor getAll(){
		// Inner join with TB_DESTINATARIOS, so a message whose CODDESTINATARIO has no matching
		// recipient row is not listed. No ORDER BY is given, and the cursor stays open for the
		// caller to close.
		return banco.select("SELECT a.CODMENSAGEM, a.STATUS, a.MENSAGEM, a._id, a.ENVIAR, a.STATUS, a.DATA_MENSAGEM, a.HORA_MENSAGEM,a.OBSERVACOES_RETORNO, b.NOME, b.CODDESTINATARIO " +
							" FROM TB_CORREIO_SAIDA a,TB_DESTINATARIOS b WHERE a.CODDESTINATARIO = b.CODDESTINATARIO ");
	}
	public void inserirAlterar(){
		// CODMENSAGEM decides the branch: a code already in the table is overwritten in place, a
		// new code adds a row.
		if(registroExiste())
			alterar();
		else
			inserir();
	}
	private void inserir(){
		ContentValues values = new ContentValues();
		values.put("CODDESTINATARIO", this.getCodDestinatario());
		values.put("CODMENSAGEM", this.getCodMensagem());
		values.put("ENVIAR", this.getEnviar());
		values.put("HORA_MENSAGEM", this.getHoraMensagem());
		values.put("MENSAGEM", this.getMensagem());
		values.put("REMETENTE", this.getRemetente());
		values.put("STATUS", this.getStatus());
		// Only the yyyy-MM-dd part of dataMensagem is written, so any time held in the Date is
		// dropped.
		values.put("DATA_MENSAGEM", sdf.format(this.getDataMensagem()));
		values.put("OBSERVACOES_RETORNO", this.getObservacoesRetorno());
		this.banco.insert("TB_CORREIO_SAIDA", values);
	}
	private void alterar(){
		ContentValues values = new ContentValues();
		values.put("CODDESTINATARIO", this.getCodDestinatario());
		values.put("CODMENSAGEM", this.getCodMensagem());
		values.put("ENVIAR", this.getEnviar());
		values.put("HORA_MENSAGEM", this.getHoraMensagem());
		values.put("MENSAGEM", this.getMensagem());
		values.put("REMETENTE", this.getRemetente());
		values.put("STATUS", this.getStatus());
		values.put("DATA_MENSAGEM", sdf.format(this.getDataMensagem()));
		values.put("OBSERVACOES_RETORNO", this.getObservacoesRetorno());
		// Rewrites every column, CODMENSAGEM included, with the instance's current values; String
		// fields never set are written as null and int fields as 0.
		this.banco.update("TB_CORREIO_SAIDA", values, "CODMENSAGEM=?",this.getCodMensagem());
	}
	/**
	 * Changes only ENVIAR; STATUS and the other columns keep their values.
	 */
	public void marcarEnviar(String codMensagem){
		ContentValues values = new ContentValues();
		values.put("ENVIAR", 1);
		this.banco.update("TB_CORREIO_SAIDA", values, "CODMENSAGEM=?",codMensagem);
	}
	public void marcarNaoEnviar(String codMensagem){
		ContentValues values = new ContentValues();
		values.put("ENVIAR", 0);
		this.banco.update("TB_CORREIO_SAIDA", values, "CODMENSAGEM=?",codMensagem);
	}
	
	
	private boolean registroExiste(){
		Cursor c = this.banco.select("SELECT * FROM TB_CORREIO_SAIDA WHERE CODMENSAGEM=? ", this.getCodMensagem());
		// Any count above zero counts as existing, so several rows with one code are treated the
		// same as one.
		if(c.getCount()>0){
			return true;
		}else{
			return false;
		}
	}
	
	
	public CorreioSaida getByCodigo(String codigo){
		CorreioSaida e = new CorreioSaida(banco);
		Cursor c =  banco.select("SELECT * " +
								" FROM TB_CORREIO_SAIDA " +
								" WHERE CODMENSAGEM = ? ",codigo);

		c.moveToFirst();
		e.setCodMensagem(c.getString(c.getColumnIndexOrThrow("CODMENSAGEM")));
		e.setCodDestinatario(c.getString(c.getColumnIndexOrThrow("CODDESTINATARIO")));
		e.setEnviar(c.getInt(c.getColumnIndexOrThrow("ENVIAR")));
		// Hour and date share one try: if the date fails to parse, the hour already read is kept
		// and only the date falls back to now.
		try{
			e.setHoraMensagem(c.getString(c.getColumnIndexOrThrow("HORA_MENSAGEM")));
			e.setDataMensagem(sdf.parse(c.getString(c.getColumnIndexOrThrow("DATA_MENSAGEM"))));
		}catch (Exception err) {
			e.setDataMensagem(new Date());
		}
		e.setMensagem(c.getString(c.getColumnIndexOrThrow("MENSAGEM")));
		e.setRemetente(c.getString(c.getColumnIndexOrThrow("REMETENTE")));
		e.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
		e.setObservacoesRetorno(c.getString(c.getColumnIndexOrThrow("OBSERVACOES_RETORNO")));
		return e;
	}
	
	public void excluir(String codMensagem){
		banco.delete("TB_CORREIO_SAIDA", "CODMENSAGEM=?",codMensagem);
	}
	
	/**
	 * Static form of excluir for callers, such as deleteAll, that hold a database handle but no
	 * instance.
	 */
	public static void excluir(String codMensagem,BancoDeDados banco){
		banco.delete("TB_CORREIO_SAIDA", "CODMENSAGEM=?",codMensagem);
	}
	
	public void excluirTodos(){
		// No filter is passed, so the call targets every row of TB_CORREIO_SAIDA.
		banco.delete("TB_CORREIO_SAIDA", null);
	}
	
	/**
	 * Sets STATUS to 2 (delivered) and clears ENVIAR in one update, which also makes the row match
	 * the deletion test in deleteAll.
	 */
	public static void marcarComoEntregue(String codMensagem,BancoDeDados banco,String observacoesRetorno){
		ContentValues values = new ContentValues();
		values.put("STATUS", 2);
		values.put("ENVIAR", 0);
		values.put("OBSERVACOES_RETORNO", observacoesRetorno);
		banco.update("TB_CORREIO_SAIDA", values, "CODMENSAGEM=?",codMensagem);
	}
	/**
	 * Views are touched only through handler.post, so the loop itself changes no view; the handler
	 * decides which thread applies each tick. The posted runnables call cMensagens.getCount later,
	 * so the caller must keep the cursor open until they have run.
	 */
	public static void deleteAll(final Cursor cMensagens,final BancoDeDados banco,final String colunaCodMensagem,final ProgressDialog pDialog,final Handler handler){
		if(cMensagens.moveToFirst()){
			do{
				int tipo = 4;//sem coluna TIPO, a mensagem é tratada como tipo 4
				if(cMensagens.getColumnIndex("TIPO")>=0)
					tipo = cMensagens.getInt(cMensagens.getColumnIndex("TIPO"));
				
				// Rows with any other TIPO are not deleted but still advance the progress count.
				if(tipo == 4){
					// The code column is named by the caller through colunaCodMensagem, so the
					// cursor may come from a query that labels it differently.
					String codMensagem = cMensagens.getString(cMensagens.getColumnIndex(colunaCodMensagem));
					int status = cMensagens.getInt(cMensagens.getColumnIndexOrThrow("STATUS"));
					// For example ENVIAR 0 with STATUS 2 is deleted, while ENVIAR 0 with STATUS 0
					// or ENVIAR 1 with STATUS 2 is kept.
					if(cMensagens.getInt(cMensagens.getColumnIndexOrThrow("ENVIAR"))==0 && status>0){//0 = mensagens ja enviadas,1 = mensagens para serem enviadas
						excluir(codMensagem,banco);
					}
				}
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Progress is read back from the dialog and raised by one, so it counts on
						// from whatever the caller set: a 10-row cursor starting at 0 ends on
						// Processando 10 de 10.
						pDialog.setProgress(pDialog.getProgress()+1);
						pDialog.setMessage("Processando "+pDialog.getProgress()+" de "+cMensagens.getCount());
					}
				});
			}while(cMensagens.moveToNext());
		}
	}
}
