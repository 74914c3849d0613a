/*
 * Holds one product code, a related product code and a relation type, parsed from a pipe-delimited
 * record of type 219 or set directly through the setters.
 */
package br.com.calleria.dto;

public class ProdutoRelacionadoBase {
private String codProduto;
private String codProdutoRelacionado;
private String tipoRelacao;
public ProdutoRelacionadoBase() {
	super();
}
private void setAtributosNull(){
	codProduto = null;
	codProdutoRelacionado = null;
	tipoRelacao = null;
}
public void setAtributos(String linha) throws Exception{
	setAtributosNull();
	String[] campos = linha.split("\\|", -1);
	// Accepts 4 columns, or 5 with one leading extra column where the type must be second; these
	// exception messages do not include the offending line, so a caller that logs them must add
	// it.
	if (campos.length != 4 && campos.length != 5 || campos.length == 5 && campos[0].equals("219")){
		throw new Exception("ProdutoRelacionadoBase: quantidade de colunas inválida!");
	}else{
		int indice = (campos.length==5) ? 1 : 0;
		if (!campos[indice].equals("219")) throw new Exception("ProdutoRelacionadoBase: tipo de registro inválido!");
		codProduto = campos[++indice];
		codProdutoRelacionado = campos[++indice];
		// Each value is kept as raw text, so an empty column becomes an empty string rather than
		// null.
		tipoRelacao = campos[++indice];
	}
}
public String getCodProduto() {
	return codProduto;
}
public void setCodProduto(String codProduto){
	this.codProduto = codProduto;
}
public String getCodProdutoRelacionado() {
	return codProdutoRelacionado;
}
public void setCodProdutoRelacionado(String codProdutoRelacionado) {
	this.codProdutoRelacionado = codProdutoRelacionado;
}
public String getTipoRelacao() {
	return tipoRelacao;
}
public void setTipoRelacao(String tipoRelacao) {
	this.tipoRelacao = tipoRelacao;
}
}
