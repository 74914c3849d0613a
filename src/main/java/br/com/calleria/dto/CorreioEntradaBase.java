/*
 * Parses one pipe-delimited inbox message record of type "009" into a code, a timestamp, a sender,
 * the text and a priority. Lines whose date and time arrive in separate columns are first rebuilt
 * into the single-column layout. The code then picks the column offset, chooses a date pattern
 * from the timestamp's length and parses it. The read flag is forced to false, and the read time
 * is copied from the message time.
 */
package br.com.calleria.dto;

import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.text.DateFormat;
import java.util.Date;

public class CorreioEntradaBase {

	private String	codMensagem;
	private Date	dataHoraMensagem;	
	private String	remetente;				
	private String	mensagem;
	private Boolean	lida;
	private Date	dataHoraLida;
	private String	prioridade;
	
	public void setCodMensagem(String codMensagem) {
		this.codMensagem = codMensagem;
	}
	public void setDataHoraMensagem(Date dataHoraMensagem) {
		this.dataHoraMensagem = dataHoraMensagem;
	}
	public void setRemetente(String remetente) {
		this.remetente = remetente;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	public void setLida(Boolean lida) {
		this.lida = lida;
	}
	public void setDataHoraLida(Date dataHoraLida) {
		this.dataHoraLida = dataHoraLida;
	}
	public void setPrioridade(String prioridade) {
		this.prioridade = prioridade;
	}
	
	
	public String getCodMensagem() {
		return codMensagem;
	}
	public Date getDataHoraMensagem() {
		return dataHoraMensagem;
	}
	public String getRemetente() {
		return remetente;
	}
	public String getMensagem() {
		return mensagem;
	}
	public Boolean getLida() {
		return lida;
	}
	public Date getDataHoraLida() {
		return dataHoraLida;
	}
	public String getPrioridade() {
		return prioridade;
	}
	
	private void setAtributosNull() {
		codMensagem 	  = null;
		dataHoraMensagem  = null;
		remetente	      = null;
		lida			  = false;
		dataHoraLida  	  = null;
		prioridade 		  = null;
	}
	
	public void setAtributos(String linha) throws Exception {
		setAtributosNull();
		
		String []partes = linha.split("\\|",-1);
		
		// Neste caso a dataHora da mensagem está separada em 2 partes, uma com a data e outra com a hora
		if((partes[0].equals("009")) && (partes.length == 7)) {
			String []partesNew = new String[6];
			
			partesNew[0] = partes[0];
			partesNew[1] = partes[1];
			
			// A 10-character date and the time "1430" become date + " " + "14:30", which is 16
			// characters and later selects dd/MM/yyyy HH:mm. A time such as "14:30:00" is joined
			// as is, giving 19 characters.
			if(partes[3].length() == 4) {
				partesNew[2] = (partes[2] + " " + partes[3].substring(0,2) + ":" + partes[3].substring(2)).trim();
			} else {
				partesNew[2] = (partes[2] + " " + partes[3]).trim();
			}				
			
			partesNew[3] = partes[4];
			partesNew[4] = partes[5];
			partesNew[5] = partes[6];
			partes = partesNew;
		} else if(partes.length == 8) {
			String []partesNew = new String[7];
			partesNew[0] = partes[0];
			partesNew[1] = partes[1];
			partesNew[2] = partes[2];
			
			if(partes[4].length() == 4) {
				partesNew[3] = (partes[3] + " " + partes[4].substring(0,2) + ":" + partes[4].substring(2)).trim();
			} else {
				partesNew[3] = (partes[3] + " " + partes[4]).trim();
			}				
			
			partesNew[4] = partes[5];
			partesNew[5] = partes[6];
			partesNew[6] = partes[7];
			partes = partesNew;
		}
					
		// Accepted shapes are six columns with the type at index 0, or seven whose first column is
		// not "009". An eight-column line starting with "009" merges to seven and is rejected
		// here.
		if(!((partes.length == 6) || ((partes.length == 7) && !(partes[0].equals("009"))))){
			throw new Exception("CorreioEntradaBase: quantidade de colunas inválida!\n"+linha);
		}
		
		int c = 0;		
		if(partes.length == 6){
			c = 0;
		} else {
			c = 1; 
		}
		
		if(!partes[c].equals("009")){
			throw new Exception("CorreioEntradaBase: tipo de registro inválido!\n"+linha);			
		}					
		
		DateFormat sdf = null;
		// The pattern is chosen from the timestamp length alone. Any other length, empty included,
		// leaves sdf null and throws below; a new formatter is built on every call.
		if(partes[c+2].length() == 19){
			sdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
		} else if(partes[c+2].length() == 16){
			sdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm");		
		} else {
			sdf = null;
		}
		
		Date dataHoraMensagem = null;			
		if((partes[c+2] == null) || (partes[c+2].equals("")) || (sdf == null)) {				
			throw new Exception("CorreioEntradaBase: data/hora da mensagem vazia ou inválida!\n"+linha);
		} else {
			try {
				dataHoraMensagem = sdf.parse(partes[c+2]);
			} catch (Exception e) { 				
				throw new Exception("CorreioEntradaBase: data/hora da mensagem inválida!\n"+linha);
			} 	
		}
		// Fields are assigned only after the timestamp parses, so on failure no column of the new
		// line is stored.
		this.codMensagem	 = partes[c+1];
		this.dataHoraMensagem= dataHoraMensagem;		
		this.remetente   	 = partes[c+3];
		this.mensagem		 = partes[c+4];
		this.prioridade      = partes[c+5];
		this.lida 			 = false; // Sempre setado como false
		this.dataHoraLida    = dataHoraMensagem; // Sempre igual a dataHoraMensagem
	}	
}
