/*
 * Holds twelve monthly integer counts for one product code, filled by parsing a pipe-delimited
 * line whose record type is 207. setAtributos first zeroes every field, then reads the type, the
 * product code and the months January to December in column order; an empty month column leaves
 * that month at zero.
 */
package br.com.calleria.dto;

public class ProdutoPositivadoBase {
private String codProduto;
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
public ProdutoPositivadoBase() {
	super();
}
public String getCodProduto() {
	return codProduto;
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
/**
 * Resets all fields so a reused instance keeps nothing from an earlier line; empty month columns
 * rely on this to read as zero.
 */
private void setAtributosNull(){
	codProduto = null;
	janeiro = 0;
	fevereiro = 0;
	marco = 0;
	abril = 0;
	maio = 0;
	julho = 0;
	junho = 0;
	agosto = 0;
	setembro = 0;
	outubro = 0;
	novembro = 0;
	dezembro = 0;
}
public void setAtributos(String linha) throws Exception{
	setAtributosNull();
	// The limit -1 keeps trailing empty columns, so 207|P1|5 followed by eleven empty month
	// columns still splits into 14 fields.
	String[] campos = linha.split("\\|", -1);
	// Accepts 14 columns, or 15 with one leading extra column; a 15-column line starting with 207
	// is rejected because its type must then sit in the second column.
	if (campos.length != 14 && campos.length != 15 || campos.length == 15 && campos[0].equals("207")){
		throw new Exception("ProdutoPositivadoBase: quantidade de colunas inválida!\n"+linha);
	}else{
		int indice = (campos.length==15) ? 1 : 0;
		if (!campos[indice].equals("207")) throw new Exception("ProdutoPositivadoBase: tipo de registro inválido!\n"+linha);
		codProduto = campos[++indice];
		// Non-numeric text makes Integer.parseInt throw NumberFormatException out of this method,
		// leaving earlier months set and later ones at zero.
		if (!campos[++indice].equals("")) janeiro = Integer.parseInt(campos[indice]);
		if (!campos[++indice].equals("")) fevereiro = Integer.parseInt(campos[indice]);
		if (!campos[++indice].equals("")) marco = Integer.parseInt(campos[indice]);
		if (!campos[++indice].equals("")) abril = Integer.parseInt(campos[indice]);
		if (!campos[++indice].equals("")) maio = Integer.parseInt(campos[indice]);
		if (!campos[++indice].equals("")) junho = Integer.parseInt(campos[indice]);
		if (!campos[++indice].equals("")) julho = Integer.parseInt(campos[indice]);
		if (!campos[++indice].equals("")) agosto = Integer.parseInt(campos[indice]);
		if (!campos[++indice].equals("")) setembro = Integer.parseInt(campos[indice]);
		if (!campos[++indice].equals("")) outubro = Integer.parseInt(campos[indice]);
		if (!campos[++indice].equals("")) novembro = Integer.parseInt(campos[indice]);
		if (!campos[++indice].equals("")) dezembro = Integer.parseInt(campos[indice]);
	}
}
}
