/*
 * Carries, as plain strings, a return value, a client code, company and trade names, city, state,
 * a redo-permission value and an information text. It has only a no-arg constructor plus setters
 * and getters with no validation or conversion. Every field therefore starts null until set, and
 * flag-like values such as PermiteRedigitar keep whatever text the setter received.
 */
package br.com.calleria.bo;

public class PreCadastroExisteBase {

	private String Retorno;
	private String CodCliente;
	private String RazaoSocial;
	private String NomeFantasia;
	private String Cidade;
	private String Uf;
	private String PermiteRedigitar;
	private String Informacao;
	
	/**
	 * super() only runs Object's constructor, so no field gets a default value.
	 */
	public PreCadastroExisteBase(){
		super();
	}

	public void setRetorno(String retorno) {
		Retorno = retorno;
	}

	public void setCodCliente(String codCliente) {
		CodCliente = codCliente;
	}

	public void setRazaoSocial(String razaoSocial) {
		RazaoSocial = razaoSocial;
	}

	public void setNomeFantasia(String nomeFantasia) {
		NomeFantasia = nomeFantasia;
	}

	public void setCidade(String cidade) {
		Cidade = cidade;
	}

	public void setUf(String uf) {
		Uf = uf;
	}

	public void setPermiteRedigitar(String permiteRedigitar) {
		PermiteRedigitar = permiteRedigitar;
	}

	public void setInformacao(String informacao) {
		Informacao = informacao;
	}

	public String getRetorno() {
		return Retorno;
	}

	public String getCodCliente() {
		return CodCliente;
	}

	public String getRazaoSocial() {
		return RazaoSocial;
	}

	public String getNomeFantasia() {
		return NomeFantasia;
	}

	public String getCidade() {
		return Cidade;
	}

	public String getUf() {
		return Uf;
	}

	public String getPermiteRedigitar() {
		return PermiteRedigitar;
	}

	public String getInformacao() {
		return Informacao;
	}
	
	
	
}
