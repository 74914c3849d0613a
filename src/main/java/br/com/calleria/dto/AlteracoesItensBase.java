/*
 * Holds one form field's definition (target table and column, type, size, mask, required flag,
 * check, caption and acceptable values) plus the answer in valor. getHashMapValoresAceitaveis is
 * the only logic: it turns the acceptable-values text into an ordered map from key to label.
 */
package br.com.calleria.dto;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * One field of a form (TB_ALTERACOES_ITENS). valor and chave hold the client's answer when the
 * field is loaded for an existing answer.
 */
public class AlteracoesItensBase implements Serializable {
	private static final long serialVersionUID = 1L;

	private String codAlteracaoItem;
	private String codAlteracao;
	private String tabela;
	private String campo;
	private String chave;
	private String tipo;
	/**
	 * A plain int, so it is 0 until set.
	 */
	private int tamanho;
	private String mascara;
	private boolean obrigatorio;
	private String verificacao;
	private String legenda;
	private String valoresAceitaveis;
	private String valor;

	public AlteracoesItensBase() {
	}

	/**
	 * The acceptable values of a "select" field, kept in VALORES_ACEITAVEIS as
	 * "chave=valor;chave=valor". A pair without "=" uses its text as both key and value. Insertion
	 * order is kept.
	 */
	public LinkedHashMap<String, String> getHashMapValoresAceitaveis() {
		// Always returns a new map, which is empty when there is nothing to parse and never null.
		LinkedHashMap<String, String> mapa = new LinkedHashMap<>();
		if (valoresAceitaveis == null || valoresAceitaveis.trim().length() == 0) {
			return mapa;
		}
		// "A=Ativo; I ;;" gives {A=Ativo, I=I}, because the empty pieces are skipped. A repeated
		// key replaces the earlier value but keeps the earlier position, since re-putting a key in
		// a LinkedHashMap does not move it.
		for (String par : valoresAceitaveis.split(";")) {
			if (par.trim().length() == 0) {
				continue;
			}
			// Only the first "=" splits the pair, so "k=a=b" maps k to "a=b", and a pair starting
			// with "=" gets an empty key.
			int pos = par.indexOf('=');
			if (pos < 0) {
				mapa.put(par.trim(), par.trim());
			} else {
				mapa.put(par.substring(0, pos).trim(), par.substring(pos + 1).trim());
			}
		}
		return mapa;
	}

	public String getCodAlteracaoItem() {
		return codAlteracaoItem;
	}

	public void setCodAlteracaoItem(String codAlteracaoItem) {
		this.codAlteracaoItem = codAlteracaoItem;
	}

	public String getCodAlteracao() {
		return codAlteracao;
	}

	public void setCodAlteracao(String codAlteracao) {
		this.codAlteracao = codAlteracao;
	}

	public String getTabela() {
		return tabela;
	}

	public void setTabela(String tabela) {
		this.tabela = tabela;
	}

	public String getCampo() {
		return campo;
	}

	public void setCampo(String campo) {
		this.campo = campo;
	}

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public int getTamanho() {
		return tamanho;
	}

	public void setTamanho(int tamanho) {
		this.tamanho = tamanho;
	}

	public String getMascara() {
		return mascara;
	}

	public void setMascara(String mascara) {
		this.mascara = mascara;
	}

	public boolean isObrigatorio() {
		return obrigatorio;
	}

	public void setObrigatorio(boolean obrigatorio) {
		this.obrigatorio = obrigatorio;
	}

	public String getVerificacao() {
		return verificacao;
	}

	public void setVerificacao(String verificacao) {
		this.verificacao = verificacao;
	}

	public String getLegenda() {
		return legenda;
	}

	public void setLegenda(String legenda) {
		this.legenda = legenda;
	}

	public String getValoresAceitaveis() {
		return valoresAceitaveis;
	}

	public void setValoresAceitaveis(String valoresAceitaveis) {
		this.valoresAceitaveis = valoresAceitaveis;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
