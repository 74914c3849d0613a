/*
 * Holds a code and a name parsed from a pipe-delimited record of type 011; no setters exist, so
 * setAtributos is the only way to fill it.
 */
package br.com.calleria.dto;

public class PromotorBase {
	private String codPromotor;
	private String nome;
	
	public PromotorBase() {
		super();
	}
	
	public String getCodPromotor() {
		return codPromotor;
	}
	public String getNome() {
		return nome;
	}
	private void setAtributosNull(){
		codPromotor = null;
		nome = null;
	}
	public void setAtributos(String linha) throws Exception{
		setAtributosNull();
		String[] campos = linha.split("\\|", -1);
		// Accepts 3 columns, or 4 with one leading extra column, the type then sitting second.
		if (campos.length != 3 && campos.length != 4 || campos.length == 4 && campos[0].equals("011")){
			throw new Exception("PromotorBase: quantidade de colunas inválida!\n"+linha);
		}else{
			int indice = (campos.length==4) ? 1 : 0;
			if (!campos[indice].equals("011")) throw new Exception("PromotorBase: tipo de registro inválido!\n"+linha);
			codPromotor = campos[++indice];
			nome = campos[++indice];
		}
	}
}
