/*
 * Parses one pipe-delimited record of type 800 into monthly target-versus-achieved totals and an
 * update timestamp. setAtributos first resets every field. It then checks the column count and
 * record type, and validates and parses the timestamp in the last column. Only after that does it
 * convert the remaining columns in order into strings, ints and doubles. There are no setters, so
 * repeated calls on the same instance replace all values.
 */
package br.com.calleria.dto;

import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.text.DateFormat;
import java.util.Date;

public class ObjetivoBase {

	// 800
	private String anoMes;
	private int numeroDias;
	private int qtdClientesCarteira;
	private int qtdClientesObjetivo;
	private int qtdClientesRealizado;
	private int qtdMixTabela;
	private int qtdMixObjetivo;
	private int qtdMixRealizado;
	private int qtdPedidosObjetivo;
	private int qtdPedidosRealizado;
	private double totalVendasObjetivo;
	private double totalVendasRealizado;
	private double saldoDebitoCredito;
	private double comissao;
	private double descontos;
	private Date dataHoraObjetivoAtualizacao;
	
	public String getAnoMes() {
		return anoMes;
	}
	public int getNumeroDias() {
		return numeroDias;
	}
	public int getQtdClientesCarteira() {
		return qtdClientesCarteira;
	}
	public int getQtdClientesObjetivo() {
		return qtdClientesObjetivo;
	}
	public int getQtdClientesRealizado() {
		return qtdClientesRealizado;
	}
	public int getQtdMixTabela() {
		return qtdMixTabela;
	}
	public int getQtdMixObjetivo() {
		return qtdMixObjetivo;
	}
	public int getQtdMixRealizado() {
		return qtdMixRealizado;
	}
	public int getQtdPedidosObjetivo() {
		return qtdPedidosObjetivo;
	}
	public int getQtdPedidosRealizado() {
		return qtdPedidosRealizado;
	}
	public double getTotalVendasObjetivo() {
		return totalVendasObjetivo;
	}
	public double getTotalVendasRealizado() {
		return totalVendasRealizado;
	}
	public double getSaldoDebitoCredito() {
		return saldoDebitoCredito;
	}	
	public double getComissao() {
		return comissao;
	}
	public double getDescontos() {
		return descontos;
	}
	public Date getDataHoraObjetivoAtualizacao() {
		return dataHoraObjetivoAtualizacao;
	}
	
	/**
	 * Zeroing every field here means no value from an earlier call on this instance survives a new
	 * parse, even a failed one.
	 */
	private void setAtributosNull() {
		this.anoMes = null;
		this.numeroDias = 0;
		this.qtdClientesCarteira = 0;
		this.qtdClientesObjetivo = 0;
		this.qtdClientesRealizado = 0;
		this.qtdMixTabela = 0;
		this.qtdMixObjetivo = 0;
		this.qtdMixRealizado = 0;
		this.qtdPedidosObjetivo = 0;
		this.qtdPedidosRealizado = 0;
		this.totalVendasObjetivo = 0.0;
		this.totalVendasRealizado = 0.0;
		this.saldoDebitoCredito = 0.0;
		this.comissao = 0.0;
		this.descontos = 0.0;
		this.dataHoraObjetivoAtualizacao = null;
	}

	public void setAtributos(String lDadosRegistro) throws Exception {
		setAtributosNull();
		
		String[] lDados = lDadosRegistro.split("\\|", -1);
		int index = 0;
		// 17 columns are the type, 15 data values and the timestamp. 18 columns add one leading
		// column, which must not itself be "800".
		if ( ((lDados.length != 17) && (lDados.length != 18)) || ((lDados.length == 18) && (lDados[0].equals("800")))) {
			throw new Exception("ObjetivoBase: quantidade de colunas inválida!");
		}
		// with 18 columns the record type follows a leading column
		if (lDados.length == 18) {
			index++;
		}
		if ( !lDados[index++].equals("800") ) {
			throw new Exception("ObjetivoBase: tipo de registro inválido!");
		}
		
		// A new formatter is built on every call, and its pattern is 19 characters long. That is
		// why the length check below requires 19.
		DateFormat lDateFormatHora = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");		
		Date lDataHora;
		// The timestamp is read before index advances, at offset 15 from the first data column,
		// which is always the last column. With 17 columns, index is 1 here, so it reads
		// lDados[16].
		if ((lDados[index+15] == null) || (lDados[index+15].equals("")) || (lDados[index+15].length() != 19))
			throw new Exception("ObjetivoBase: data/hora da mensagem vazia ou inválida!\n" + lDadosRegistro);
		
		// Parsing the timestamp before any field is assigned means a bad timestamp leaves every
		// field at its cleared value.
		try {
			lDataHora = lDateFormatHora.parse(lDados[index+15]);
		} catch (Exception lEx) {
			throw new Exception("ObjetivoBase: data/hora da mensagem inválida!\n" + lDadosRegistro);
		}
		
		// The columns are assigned strictly in record order, with index moving one step per
		// column. A NumberFormatException from a later column escapes unwrapped and leaves the
		// earlier fields already set.
		this.anoMes = lDados[index++];
		this.numeroDias = Integer.parseInt(lDados[index++]);
		this.qtdClientesCarteira = Integer.parseInt(lDados[index++]);
		this.qtdClientesObjetivo = Integer.parseInt(lDados[index++]);
		this.qtdClientesRealizado = Integer.parseInt(lDados[index++]);
		this.qtdMixTabela = Integer.parseInt(lDados[index++]);
		this.qtdMixObjetivo = Integer.parseInt(lDados[index++]);
		this.qtdMixRealizado = Integer.parseInt(lDados[index++]);
		this.qtdPedidosObjetivo = Integer.parseInt(lDados[index++]);
		this.qtdPedidosRealizado = Integer.parseInt(lDados[index++]);
		// Double.parseDouble only accepts a dot as the decimal separator, whatever the default
		// locale is.
		this.totalVendasObjetivo = Double.parseDouble(lDados[index++]);
		this.totalVendasRealizado = Double.parseDouble(lDados[index++]);
		this.saldoDebitoCredito = Double.parseDouble(lDados[index++]);
		this.comissao = Double.parseDouble(lDados[index++]);
		this.descontos = Double.parseDouble(lDados[index++]);
		// The assignments above stop just before the timestamp column, so the value parsed earlier
		// is stored here instead of re-reading the column.
		this.dataHoraObjetivoAtualizacao = lDataHora;
	}
}
