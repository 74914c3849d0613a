/*
 * Holds one delivery address of a client with plain getters and setters, with every field kept as
 * text; no field is derived from another and nothing is checked.
 */
package br.com.calleria.dto;

/**
 * Um endereço de entrega do cliente (TB_CLIENTES_END_ENTREGA).
 */
public class ClienteEndEntregaBase {

	/**
	 * codEndEntrega and codCliente are plain text codes with no default, and stay null until set.
	 */
	private String codEndEntrega;
	private String codCliente;
	private String endereco;
	private String numero;
	private String complemento;
	private String bairro;
	/**
	 * cep stays a String, so leading zeros and any punctuation survive exactly as given.
	 */
	private String cep;
	private String referencia;
	/**
	 * The city code and the city name and UF are stored separately, and this class never fills one
	 * from the other. They agree only if the caller sets them together, for example from a
	 * CidadeBase.
	 */
	private String codCidade;
	private String cidade;
	private String uf;
	private String observacoes;

	public String getCodEndEntrega() {
		return codEndEntrega;
	}

	public void setCodEndEntrega(String codEndEntrega) {
		this.codEndEntrega = codEndEntrega;
	}

	public String getCodCliente() {
		return codCliente;
	}

	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getCodCidade() {
		return codCidade;
	}

	public void setCodCidade(String codCidade) {
		this.codCidade = codCidade;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

}
