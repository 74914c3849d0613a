/*
 * Parses one pipe-delimited record of type "105" holding a customer code followed by twelve
 * integer columns, one per month from janeiro to dezembro. setAtributos resets the code to null
 * and every month to 0, finds the type column, then converts each month column in calendar order.
 * The months can only be read through getters; there are no setters.
 */
package br.com.calleria.dto;

public class ClientePositivadoBase {
	
	private String codCliente;
	private int janeiro;
	private int fevereiro;
	private int marco;
	private int abril;
	private int maio;
	private int junho;
	private int julho;
	private int agosto;
	private int setembro;
	private int outubro;
	private int novembro;
	private int dezembro;
	
	
	public String getCodCliente() {
		return codCliente;
	}

	public int getJaneiro() {
		return janeiro;
	}
	public int getFevereiro() {
		return fevereiro;
	}
	public int getMarco() {
		return marco;
	}
	public int getAbril() {
		return abril;
	}
	public int getMaio() {
		return maio;
	}
	public int getJunho() {
		return junho;
	}
	public int getJulho() {
		return julho;
	}
	public int getAgosto() {
		return agosto;
	}
	public int getSetembro() {
		return setembro;
	}
	public int getOutubro() {
		return outubro;
	}
	public int getNovembro() {
		return novembro;
	}
	public int getDezembro() {
		return dezembro;
	}
	
	
	private void setAtributosNull() {
		codCliente = null;
		
		janeiro    = 0;
		fevereiro  = 0;
		marco      = 0;
		abril      = 0;
		maio       = 0;
		junho      = 0;
		julho      = 0;
		agosto     = 0;
		setembro   = 0;
		outubro    = 0;
		novembro   = 0;
		dezembro   = 0;
	}
	
	public void setAtributos(String linha) throws Exception {
		setAtributosNull();
		
		String []partes = linha.split("\\|", -1);

		// Fourteen columns are the type, the customer and twelve months; fifteen add one leading
		// column ahead of the type.
		if((partes.length != 14) && (partes.length != 15)){
			throw new Exception("ClientePositivadoBase: quantidade de colunas inválida!\n"+linha);
		}
		
		int c = 0;		
		if((partes.length == 15) && (partes[0].equals("105"))){
			throw new Exception("ClientePositivadoBase: quantidade de colunas inválida!\n"+linha);
		} else {						
			if(partes.length == 14){
				c = 0;
			} else {
				c = 1; 
			}
			
			if(!partes[c].equals("105")){
				throw new Exception("ClientePositivadoBase: tipo de registro inválido!\n"+linha);			
			}
			
			// Months are filled in calendar order. If a later column fails to parse, codCliente
			// and the earlier months already hold the new line's values.
			codCliente = partes[c+1];
			
			// An empty month column leaves that month at 0. A non-numeric one makes
			// Integer.parseInt throw NumberFormatException, which is not wrapped with the line
			// text. For "105|C1|3||5|..." janeiro is 3, fevereiro 0 and marco 5.
			if(!partes[c+2].equals("")){
				janeiro    = Integer.parseInt(partes[c+2]);	
			}
			if(!partes[c+3].equals("")){
				fevereiro  = Integer.parseInt(partes[c+3]);	
			}
			if(!partes[c+4].equals("")){
				marco      = Integer.parseInt(partes[c+4]);
			}
			if(!partes[c+5].equals("")){
				abril      = Integer.parseInt(partes[c+5]);
			}
			if(!partes[c+6].equals("")){
				maio       = Integer.parseInt(partes[c+6]);
			}
			if(!partes[c+7].equals("")){
				junho      = Integer.parseInt(partes[c+7]);
			}
			if(!partes[c+8].equals("")){
				julho      = Integer.parseInt(partes[c+8]);
			}
			if(!partes[c+9].equals("")){
				agosto     = Integer.parseInt(partes[c+9]);
			}
			if(!partes[c+10].equals("")){
				setembro   = Integer.parseInt(partes[c+10]);
			}
			if(!partes[c+11].equals("")){
				outubro    = Integer.parseInt(partes[c+11]);
			}
			if(!partes[c+12].equals("")){
				novembro   = Integer.parseInt(partes[c+12]);
			}
			if(!partes[c+13].equals("")){
				dezembro   = Integer.parseInt(partes[c+13]);	
			}								
		}			
	}				
}
