/*
 * Parses one pipe-delimited record of type 807 into a daily target: item code and description,
 * group code and description, day, target, achieved, decimal count and update timestamp.
 * setAtributos resets the fields, checks the column count and type, and parses the timestamp
 * before it copies the other columns in order. The public setters let callers fill or adjust the
 * same fields without going through the record format.
 */
package br.com.calleria.dto;

import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;

public class ObjetivosDiarioBase implements Serializable {
	private static final long serialVersionUID = -2081037126465057282L;

	// 807
	private String codigo;
	private String descricao;
	private String codGrupo;
	private String descricaoGrupo;
	private String anoMesDia;
	private double objetivo;
	private double realizado;
	private int quantidadeDecimais;
	private Date dataHoraObjetivoAtualizacao;

	public void setDataHoraObjetivoAtualizacao(Date dataHoraObjetivoAtualizacao) {
		this.dataHoraObjetivoAtualizacao = dataHoraObjetivoAtualizacao;
	}

	public String getAnoMesDia() {
		return anoMesDia;
	}

	public Date getDataHoraObjetivoAtualizacao() {
		return dataHoraObjetivoAtualizacao;
	}

	private void setAtributosNull() {
		this.codigo = null;
		this.descricao = null;
		this.codGrupo = null;
		this.descricaoGrupo = null;
		this.anoMesDia = null;
		this.objetivo = 0.0;
		this.realizado = 0.0;
		this.quantidadeDecimais = 0;
		this.dataHoraObjetivoAtualizacao = null;
	}

	public void setAtributos(String lDadosRegistro) throws Exception {
		setAtributosNull();
		
		String[] lDados = lDadosRegistro.split("\\|", -1);
		int index = 0;
		// 10 columns are the type, eight data values and the timestamp. 11 columns add one leading
		// column, which must not equal "807".
		if ( ((lDados.length != 10) && (lDados.length != 11)) || ((lDados.length == 11) && (lDados[0].equals("807")))) {
			throw new Exception("ObjetivoDiarioBase: quantidade de colunas inválida!");
		}
		// with 11 columns the record type follows a leading column
		if (lDados.length == 11) {
			index++;
		}
		if ( !lDados[index++].equals("807") ) {
			throw new Exception("ObjetivoDiarioBase: tipo de registro inválido!");
		}
		
		// The timestamp column is at offset 8 from the first data column, which is the last
		// column. With 11 columns, index is 2 here and the timestamp is lDados[10].
		DateFormat lDateFormatHora = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");		
		Date lDataHora;
		if ((lDados[index+7] == null) || (lDados[index+8].equals("")) || (lDados[index+8].length() != 19))
			throw new Exception("ObjetivoDiarioBase: data/hora da mensagem vazia ou inválida!\n" + lDadosRegistro);
		
		// The timestamp is parsed before any field is set, so a bad timestamp leaves every field
		// cleared. The exception carries the raw record.
		try {
			lDataHora = lDateFormatHora.parse(lDados[index+8]);
		} catch (Exception lEx) {
			throw new Exception("ObjetivoDiarioBase: data/hora da mensagem inválida!\n" + lDadosRegistro);
		}
		
		// index now points at the first data column, and each assignment consumes one column. A
		// parse failure in objetivo, realizado or quantidadeDecimais throws after the string
		// fields were already filled.
		this.codigo = lDados[index++];
		this.descricao = lDados[index++];
		this.codGrupo = lDados[index++];
		this.descricaoGrupo = lDados[index++];
		this.anoMesDia = lDados[index++];
		this.objetivo = Double.parseDouble(lDados[index++]);
		this.realizado = Double.parseDouble(lDados[index++]);
		this.quantidadeDecimais = Integer.parseInt(lDados[index++]);		
		// The eight assignments above end just before the timestamp column, so the date parsed
		// earlier is stored here.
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

	public void setAnoMesDia(String anoMesDia) {
		this.anoMesDia = anoMesDia;
	}

}
