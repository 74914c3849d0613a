/*
 * Serializable holder of one last-update Date, read and written through a plain getter and setter
 * that store and return the same reference.
 */
package br.com.calleria.dto;

import java.io.Serializable;
import java.util.Date;

public class EntidadeComDataHoraDeAtualizacao implements Serializable
{
	private Date dataHoraAtualizacao;
	
	public Date getDataHoraAtualizacao()
	{
		return dataHoraAtualizacao;
	}
	
	public void setDataHoraAtualizacao(Date dataHoraAtualizacao)
	{
		this.dataHoraAtualizacao = dataHoraAtualizacao;
	}
}
