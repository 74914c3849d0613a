/*
 * Parses one pipe-delimited record of type 803 into a supplier's monthly targets: sales, and
 * customer and product coverage, each as target and achieved, plus an update timestamp.
 * setAtributos clears every field, validates the column count and record type, and parses the
 * timestamp before any value is assigned. Then it converts the remaining columns in order. The
 * public setters let the same fields be filled directly without any record parsing.
 */
package br.com.calleria.dto;

import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public class ObjetivosFornecedorBase implements Serializable {
	private static final long serialVersionUID = -7360480088061261075L;

	// 803
	private String codFornecedor;
	private String razaoSocial;
	private String anoMes;
	private double vendasObjetivo;
	private double vendasRealizado;
	private int positivacaoClientesObjetivo;
	private int positivacaoClientesRealizado;
	private int positivacaoProdutosObjetivo;
	private int positivacaoProdutosRealizado;
	private Date dataHoraObjetivoAtualizacao;

	public void setCodFornecedor(String codFornecedor) {
		this.codFornecedor = codFornecedor;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public void setAnoMes(String anoMes) {
		this.anoMes = anoMes;
	}

	public void setVendasObjetivo(double vendasObjetivo) {
		this.vendasObjetivo = vendasObjetivo;
	}

	public void setVendasRealizado(double vendasRealizado) {
		this.vendasRealizado = vendasRealizado;
	}

	public void setPositivacaoClientesObjetivo(int positivacaoClientesObjetivo) {
		this.positivacaoClientesObjetivo = positivacaoClientesObjetivo;
	}

	public void setPositivacaoClientesRealizado(int positivacaoClientesRealizado) {
		this.positivacaoClientesRealizado = positivacaoClientesRealizado;
	}

	public void setPositivacaoProdutosObjetivo(int positivacaoProdutosObjetivo) {
		this.positivacaoProdutosObjetivo = positivacaoProdutosObjetivo;
	}

	public void setPositivacaoProdutosRealizado(int positivacaoProdutosRealizado) {
		this.positivacaoProdutosRealizado = positivacaoProdutosRealizado;
	}

	public void setDataHoraObjetivoAtualizacao(Date dataHoraObjetivoAtualizacao) {
		this.dataHoraObjetivoAtualizacao = dataHoraObjetivoAtualizacao;
	}

	public String getCodFornecedor() {
		return codFornecedor;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public String getAnoMes() {
		return anoMes;
	}

	public double getVendasObjetivo() {
		return vendasObjetivo;
	}

	public double getVendasRealizado() {
		return vendasRealizado;
	}

	public int getPositivacaoClientesObjetivo() {
		return positivacaoClientesObjetivo;
	}

	public int getPositivacaoClientesRealizado() {
		return positivacaoClientesRealizado;
	}

	public int getPositivacaoProdutosObjetivo() {
		return positivacaoProdutosObjetivo;
	}

	public int getPositivacaoProdutosRealizado() {
		return positivacaoProdutosRealizado;
	}

	public Date getDataHoraObjetivoAtualizacao() {
		return dataHoraObjetivoAtualizacao;
	}

	/**
	 * Resetting every field at the start of setAtributos keeps values from an earlier record off
	 * this instance, even when the new parse fails.
	 */
	private void setAtributosNull() {
		this.codFornecedor = null;
		this.razaoSocial = null;
		this.anoMes = null;
		this.vendasObjetivo = 0.0;
		this.vendasRealizado = 0.0;
		this.positivacaoClientesObjetivo = 0;
		this.positivacaoClientesRealizado = 0;
		this.positivacaoProdutosObjetivo = 0;
		this.positivacaoProdutosRealizado = 0;
		this.dataHoraObjetivoAtualizacao = null;
	}

	public void setAtributos(String lDadosRegistro) throws Exception {
		setAtributosNull();
		
		String[] lDados = lDadosRegistro.split("\\|", -1);
		int index = 0;
		// 11 columns are the type, nine data values and the timestamp. 12 columns add a leading
		// column, which must not be "803". With limit -1, "803|...|" that has one trailing pipe
		// splits into 12 columns and is rejected here.
		if ( ((lDados.length != 11) && (lDados.length != 12)) || ((lDados.length == 12) && (lDados[0].equals("803")))) {
			throw new Exception("ObjetivoFornecedorBase: quantidade de colunas inválida!");
		}
		// with 12 columns the record type follows a leading column
		if (lDados.length == 12) {
			index++;
		}
		if ( !lDados[index++].equals("803") ) {
			throw new Exception("ObjetivoFornecedorBase: tipo de registro inválido!");
		}
		
		// The pattern has 19 characters, which is why the timestamp column must be exactly 19
		// characters long.
		DateFormat lDateFormatHora = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");		
		Date lDataHora;
		// Here index points at the first data column, so index+9 is the last column. With 12
		// columns that is lDados[11], and with 11 it is lDados[10].
		if ((lDados[index+9] == null) || (lDados[index+9].equals("")) || (lDados[index+9].length() != 19))
			throw new Exception("ObjetivoFornecedorBase: data/hora da mensagem vazia ou inválida!\n" + lDadosRegistro);
		
		// The timestamp is parsed before any field is assigned, so a malformed timestamp leaves
		// all fields at their cleared values.
		try {
			lDataHora = lDateFormatHora.parse(lDados[index+9]);
		} catch (Exception lEx) {
			throw new Exception("ObjetivoFornecedorBase: data/hora da mensagem inválida!\n" + lDadosRegistro);
		}
		
		// The fields are read in column order, one index step each. A NumberFormatException from a
		// numeric column propagates as is, after the fields before it were already set.
		this.codFornecedor = lDados[index++];
		this.razaoSocial = lDados[index++];
		this.anoMes = lDados[index++];
		// Double.parseDouble accepts only a dot decimal separator, so a comma-formatted amount
		// raises NumberFormatException.
		this.vendasObjetivo = Double.parseDouble(lDados[index++]);
		this.vendasRealizado = Double.parseDouble(lDados[index++]);
		this.positivacaoClientesObjetivo = Integer.parseInt(lDados[index++]);
		this.positivacaoClientesRealizado = Integer.parseInt(lDados[index++]);
		this.positivacaoProdutosObjetivo = Integer.parseInt(lDados[index++]);
		this.positivacaoProdutosRealizado = Integer.parseInt(lDados[index++]);
		// The nine reads above stop before the timestamp column, so the date parsed earlier is
		// stored here.
		this.dataHoraObjetivoAtualizacao = lDataHora;
	}
	
}
