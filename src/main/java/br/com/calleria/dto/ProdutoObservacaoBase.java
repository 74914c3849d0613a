/*
 * Holds one numbered note for a product, parsed from a pipe-delimited record of type 201.
 * setAtributos clears the fields, then accepts 4 columns with the type first, or 5 columns with
 * the type second after one leading column. Product code, number and note text follow the type.
 * Only setAtributos writes the fields.
 */
package br.com.calleria.dto;

public class ProdutoObservacaoBase {

	private String codProduto;
	private String numero;
	private String observacao;

	public String getCodProduto() {return codProduto;}
	public String getNumero() {return numero;}
	public String getObservacao() {return observacao;}

	private void setAtributosNull() {
		codProduto = null;
		numero = null;
		observacao = null;
	}

	public void setAtributos(String atributosCompletos) throws Exception {
		this.setAtributosNull();
		String[] colunas = atributosCompletos.split("\\|", -1);
		if (colunas.length != 4 && colunas.length != 5) {
			throw new Exception("ProdutoObservacaoBase: quantidade de colunas inválida!\n"+atributosCompletos);
		}else {
			int nCol = 0;
			// Five columns with "201" first are rejected in the else branch; otherwise five
			// columns set the offset to 1 and skip the leading column.
			if(colunas.length != 5 || !colunas[0].equals("201")) {
				if(colunas.length != 4) {
					nCol = 1;
				}
				if(!colunas[nCol].equals("201")) {
					throw new Exception("ProdutoObservacaoBase: tipo de registro inválido!\n"+atributosCompletos);
				}else {
					codProduto = colunas[nCol+1];
					numero = colunas[nCol+2];
					observacao = colunas[nCol+3];
				}
			}else {
				throw new Exception("ProdutoObservacaoBase: quantidade de colunas inválida!\n"+atributosCompletos);
			}
		}
	}
}
