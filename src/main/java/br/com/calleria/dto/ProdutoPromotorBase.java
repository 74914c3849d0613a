/*
 * Holds a product code paired with a second code, read from a pipe-delimited record of type 215 by
 * setAtributos or set through the two setters.
 */
package br.com.calleria.dto;

public class ProdutoPromotorBase {
private String codProduto;
private String codPromotor;
public ProdutoPromotorBase() {
	super();
}
private void setAtributosNull(){
	codProduto = null;
	codPromotor = null;
}
public void setAtributos(String linha) throws Exception{
	setAtributosNull();
	String[] campos = linha.split("\\|", -1);
	// Accepts 3 columns (type, product, second code) or 4 with one leading extra column; a
	// 4-column line must not carry 215 first, since the type is then expected second.
	if (campos.length != 3 && campos.length != 4 || campos.length == 4 && campos[0].equals("215")){
		throw new Exception("ProdutoPromotorBase: quantidade de colunas inválida!\n"+linha);
	}else{
		int indice = (campos.length==4) ? 1 : 0;
		if (!campos[indice].equals("215")) throw new Exception("ProdutoPromotorBase: tipo de registro inválido!\n"+linha);
		codProduto = campos[++indice];
		codPromotor = campos[++indice];
	}
}
public String getCodProduto() {
	return codProduto;
}
public String getCodPromotor() {
	return codPromotor;
}
public void setCodProduto(String codProduto){
	this.codProduto = codProduto;
}
public void setCodPromotor(String codPromotor){
	this.codPromotor = codPromotor;
}
}
