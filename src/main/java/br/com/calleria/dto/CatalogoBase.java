/*
 * Holds a catalog's code, active flag, validity dates and name with plain accessors, with the same
 * fields as EncarteBase. Nothing is validated, so either date may be null and a new instance is
 * inactive.
 */
package br.com.calleria.dto;

import java.util.Date;

/**
 * One catalog of TB_CATALOGO, as bo.Catalogos stores it.
 */
public class CatalogoBase {

	private String codigo;
	private boolean ativo;
	private Date dataInicio;
	private Date dataFim;
	private String nome;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public Date getDataInicio() {
		return dataInicio;
	}

	public void setDataInicio(Date dataInicio) {
		this.dataInicio = dataInicio;
	}

	public Date getDataFim() {
		return dataFim;
	}

	public void setDataFim(Date dataFim) {
		this.dataFim = dataFim;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
