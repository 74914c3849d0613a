/*
 * Plain holder of a city's code, name and state with getters and setters only; codCidade is the
 * same kind of code that ClienteEndEntregaBase also carries.
 */
package br.com.calleria.dto;

/**
 * Uma cidade de TB_CIDADES (código, nome e UF).
 */
public class CidadeBase {

	private String codCidade;
	private String nome;
	private String uf;

	public String getCodCidade() {
		return codCidade;
	}

	public void setCodCidade(String codCidade) {
		this.codCidade = codCidade;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

}
