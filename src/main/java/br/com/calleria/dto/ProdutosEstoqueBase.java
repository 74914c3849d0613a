/*
 * Holds stock figures for one product at one branch, parsed from a pipe-delimited record of type
 * 210 together with the time of the request that fetched it. setAtributos checks the column count
 * and type, reads product, branch, two stock numbers and a last-update timestamp, and also keeps
 * the raw line and the request time string.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;

import java.util.Date;

public class ProdutosEstoqueBase {
	private String codProduto;
	private String codFilial;
	private double estoque;
	private double estoqueContabil;
	private Date dataHoraAtualizacao;
	
	private String dataHoraRequisicao;
	private String conteudoRecebidoQuandoAtualizado;
	
	
	
	public Date getDataHoraAtualizacao() {
		return dataHoraAtualizacao;
	}
	public void setDataHoraAtualizacao(Date dataHoraAtualizacao) {
		this.dataHoraAtualizacao = dataHoraAtualizacao;
	}
	public String getCodProduto() {
		return codProduto;
	}
	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}
	public String getCodFilial() {
		return codFilial;
	}
	public void setCodFilial(String codFilial) {
		this.codFilial = codFilial;
	}
	public double getEstoque() {
		return estoque;
	}
	public void setEstoque(double estoque) {
		this.estoque = estoque;
	}
	public double getEstoqueContabil() {
		return estoqueContabil;
	}
	public void setEstoqueContabil(double estoqueContabil) {
		this.estoqueContabil = estoqueContabil;
	}
	public String getDataHoraRequisicao() {
		return dataHoraRequisicao;
	}
	public String getConteudoRecebidoQuandoAtualizado() {
		return conteudoRecebidoQuandoAtualizado;
	}
	public void setDataHoraRequisicao(String dataHoraRequisicao) {
		this.dataHoraRequisicao = dataHoraRequisicao;
	}
	public void setConteudoRecebidoQuandoAtualizado(
			String conteudoRecebidoQuandoAtualizado) {
		this.conteudoRecebidoQuandoAtualizado = conteudoRecebidoQuandoAtualizado;
	}
	/**
	 * Clears only the four parsed values; the update date, request time and raw line keep their
	 * previous values until setAtributos reaches them.
	 */
	private void setAtributosNull(){
		codProduto = null;
		codFilial = null;
		estoque = 0;
		estoqueContabil = 0;
	}
	public void setAtributos(String linha, String dataHoraRequisicao) throws Exception{
		setAtributosNull();
		
		String[] campos = linha.split("\\|", -1);
		// Accepts 6 columns, or 7 with one leading extra column whose type must then be second.
		if (campos.length != 6 && campos.length != 7 || campos.length == 7 && campos[0].equals("210")){
			throw new Exception("ProdutosEstoqueBase: quantidade de colunas inválida!");
		}else{
			int indice = (campos.length==7) ? 1 : 0;
			if (!campos[indice].equals("210")) throw new Exception("ProdutosEstoqueBase: tipo de registro inválido!");
			setCodProduto(campos[++indice]);
			setCodFilial(campos[++indice]);
			// Both stock columns are required: an empty or non-numeric value makes
			// Double.parseDouble throw NumberFormatException out of this method.
			setEstoque(Double.parseDouble(campos[++indice]));
			setEstoqueContabil(Double.parseDouble(campos[++indice]));
			
			// The raw line and request time are stored before the date is checked, so they stay
			// set even when the date is rejected.
			setConteudoRecebidoQuandoAtualizado(linha);
			setDataHoraRequisicao(dataHoraRequisicao);
			
			Date dahora;
			// The pre-increment moves to the last column, the timestamp, which must be exactly 19
			// characters before parsing is attempted.
			if ( campos[++indice]==null || campos[indice].equals("") || (campos[indice].length() != 19) ) 				
				throw new Exception("ProdutoBase: data da ultima atualização do produto vazia ou inválida!\n"+linha);			
			else 			
				try{
					dahora = Formatter.sdfDateTimeBanco.parse(campos[indice]);						
				}catch(Exception e){					
					throw new Exception("ProdutoBase: data da ultima atualização do produto inválida!\n"+linha);				
				}
			
			setDataHoraAtualizacao(dahora);
		}
	}
}
