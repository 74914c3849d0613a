/*
 * Parses one pipe-delimited record of type 804 into a monthly general target: item and group codes
 * and descriptions, month, target, achieved, decimal count and update timestamp. setAtributos
 * resets the fields, checks the column count and type, and parses the timestamp before it copies
 * the other columns in order. The public setters allow the same fields to be set without a record.
 */
package br.com.calleria.dto;

import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public class ObjetivosGeralBase implements Serializable {
	private static final long serialVersionUID = -6686943209460707144L;

	// 804
	private String codigo;
	private String descricao;
	private String codGrupo;
	private String descricaoGrupo;
	private String anoMes;
	private double objetivo;
	private double realizado;
	private int quantidadeDecimais;
	private Date dataHoraObjetivoAtualizacao;

	public void setDataHoraObjetivoAtualizacao(Date dataHoraObjetivoAtualizacao) {
		this.dataHoraObjetivoAtualizacao = dataHoraObjetivoAtualizacao;
	}

	public String getAnoMes() {
		return anoMes;
	}

	public Date getDataHoraObjetivoAtualizacao() {
		return dataHoraObjetivoAtualizacao;
	}

	private void setAtributosNull() {
		this.codigo = null;
		this.descricao = null;
		this.codGrupo = null;
		this.descricaoGrupo = null;
		this.anoMes = null;
		this.objetivo = 0.0;
		this.realizado = 0.0;
		this.quantidadeDecimais = 0;
		this.dataHoraObjetivoAtualizacao = null;
	}

	public void setAtributos(String lDadosRegistro) throws Exception {
		setAtributosNull();
		
		String[] lDados = lDadosRegistro.split("\\|", -1);
		int index = 0;
		// 10 columns are the type, eight data values and the timestamp. 11 columns add a leading
		// column, which must not be "804".
		if ( ((lDados.length != 10) && (lDados.length != 11)) || ((lDados.length == 11) && (lDados[0].equals("804")))) {
			throw new Exception("ObjetivoGeralBase: quantidade de colunas inválida!");
		}
		// with 11 columns the record type follows a leading column
		if (lDados.length == 11) {
			index++;
		}
		if ( !lDados[index++].equals("804") ) {
			throw new Exception("ObjetivoGeralBase: tipo de registro inválido!");
		}
		
		// The timestamp sits at offset 8 from the first data column, the last column, and must be
		// 19 characters long to match the pattern. With 10 columns, index is 1 here and the
		// timestamp is lDados[9].
		DateFormat lDateFormatHora = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");		
		Date lDataHora;
		if ((lDados[index+7] == null) || (lDados[index+8].equals("")) || (lDados[index+8].length() != 19))
			throw new Exception("ObjetivoGeralBase: data/hora da mensagem vazia ou inválida!\n" + lDadosRegistro);
		
		// The timestamp is parsed before any field is assigned, so an invalid timestamp leaves
		// every field cleared.
		try {
			lDataHora = lDateFormatHora.parse(lDados[index+8]);
		} catch (Exception lEx) {
			throw new Exception("ObjetivoGeralBase: data/hora da mensagem inválida!\n" + lDadosRegistro);
		}
		
		// Each assignment consumes one column in record order. A numeric parse failure throws
		// after the string fields were already set.
		this.codigo = lDados[index++];
		this.descricao = lDados[index++];
		this.codGrupo = lDados[index++];
		this.descricaoGrupo = lDados[index++];
		this.anoMes = lDados[index++];
		this.objetivo = Double.parseDouble(lDados[index++]);
		this.realizado = Double.parseDouble(lDados[index++]);
		this.quantidadeDecimais = Integer.parseInt(lDados[index++]);		
		// The loop of reads ends before the timestamp column, so the parsed date is stored here.
		this.dataHoraObjetivoAtualizacao = lDataHora;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getCodGrupo() {
		return codGrupo;
	}

	public void setCodGrupo(String codGrupo) {
		this.codGrupo = codGrupo;
	}

	public double getObjetivo() {
		return objetivo;
	}

	public void setObjetivo(double objetivo) {
		this.objetivo = objetivo;
	}

	public double getRealizado() {
		return realizado;
	}

	public void setRealizado(double realizado) {
		this.realizado = realizado;
	}

	public String getDescricaoGrupo() {
		return descricaoGrupo;
	}

	public void setDescricaoGrupo(String descricaoGrupo) {
		this.descricaoGrupo = descricaoGrupo;
	}

	public int getQuantidadeDecimais() {
		return quantidadeDecimais;
	}

	public void setQuantidadeDecimais(int quantidadeDecimais) {
		this.quantidadeDecimais = quantidadeDecimais;
	}

	public void setAnoMes(String anoMes) {
		this.anoMes = anoMes;
	}

}
