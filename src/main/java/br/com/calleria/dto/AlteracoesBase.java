/*
 * Plain holder for a form's code, description, open period and two flags, with getters and setters
 * only.
 */
package br.com.calleria.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * One form of TB_ALTERACOES: the period it is open and whether an order requires it and whether
 * a client may fill it more than once.
 */
public class AlteracoesBase implements Serializable {
	/**
	 * Fixed so that serialized instances stay compatible while the fields do not change.
	 */
	private static final long serialVersionUID = 1L;

	private String codAlteracao;
	private String descricao;
	private Date dataInicio;
	private Date dataFim;
	/**
	 * Both flags are false until they are set.
	 */
	private boolean obrigatorioPedido;
	private boolean multiplus;

	public AlteracoesBase() {
	}

	public String getCodAlteracao() {
		return codAlteracao;
	}

	public void setCodAlteracao(String codAlteracao) {
		this.codAlteracao = codAlteracao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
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

	public boolean isObrigatorioPedido() {
		return obrigatorioPedido;
	}

	public void setObrigatorioPedido(boolean obrigatorioPedido) {
		this.obrigatorioPedido = obrigatorioPedido;
	}

	public boolean isMultiplus() {
		return multiplus;
	}

	public void setMultiplus(boolean multiplus) {
		this.multiplus = multiplus;
	}
}
