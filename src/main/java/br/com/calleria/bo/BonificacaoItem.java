/*
 * Holds one bonus item and offers two static helpers. getByPedidoComFotos returns an open cursor
 * over a bonus's items joined with product codes and the main product photo, which the caller
 * reads and closes. getItensValidacao turns an ordered map of items into the text lines of the
 * online quantity check. Besides the saved item data, the fields hold itemDivergente and
 * quantidadeDisponivel, which belong to that check.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * One item of a bonus (TB_BONIFICACOES_ITENS). Bonificacao saves and loads the items; here are the
 * item itself and the item queries used to print and validate a bonus.
 */
public class BonificacaoItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String numeroBonificacao;
	private int sequencial;
	private String codProduto;
	private double quantidade;
	private double preco;
	private String descricao;
	private double pesoBruto;
	private double quantidadeDisponivel;
	/**
	 * Set by the online validation: 1 when the available quantity differs from the requested.
	 */
	private int itemDivergente;
	private boolean validouQtd;

	/**
	 * Itens da bonificacao com o codigo EAN/NCM e o arquivo da foto principal do produto, na
	 * ordem em que foram lancados.
	 */
	public static Cursor getByPedidoComFotos(BancoDeDados banco, String numeroBonificacao) {
		// The derived table D keeps, for each FOTO, only the principal photo rows whose
		// DATA_HORA_ATUALIZACAO is the latest for that FOTO, so an older principal photo is not
		// joined. The LEFT JOINs keep every item even when its product or photo row is missing;
		// EAN13 and NCM then come back as "" and ARQUIVO_FOTO as null.
		return banco.select(" SELECT A.CODPRODUTO AS CODPRODUTO, "
				+ " COALESCE(C.CODPRODUTO_EAN13, '') AS CODPRODUTO_EAN13, "
				+ " COALESCE(C.CODPRODUTO_NCM, '') AS CODPRODUTO_NCM, "
				+ " A.DESCRICAO AS DESCRICAO, A.QUANTIDADE AS QUANTIDADE, A.PRECO AS PRECO, "
				+ " D.NOME_ARQUIVO AS ARQUIVO_FOTO, A.PESO_BRUTO AS PESO_BRUTO, A.SEQUENCIAL AS SEQUENCIAL "
				+ " FROM TB_BONIFICACOES_ITENS A "
				+ " LEFT JOIN TB_PRODUTOS C ON C.CODPRODUTO = A.CODPRODUTO "
				+ " LEFT JOIN (SELECT * FROM TB_PRODUTOS_FOTOS F WHERE F.PRINCIPAL = 1 AND F.DATA_HORA_ATUALIZACAO = (SELECT MAX(G.DATA_HORA_ATUALIZACAO) FROM TB_PRODUTOS_FOTOS G WHERE G.FOTO = F.FOTO AND G.PRINCIPAL = 1)) D ON D.FOTO = C.FOTO "
				+ " WHERE A.NUMERO_BONIFICACAO = ? "
				+ " ORDER BY A._id ", numeroBonificacao);
	}

	/**
	 * The item lines of the online validation, "codProduto|quantidade" one per line in the map's
	 * order, like the order items.
	 */
	public static StringBuilder getItensValidacao(LinkedHashMap<String, BonificacaoItem> itens) {
		// An empty map gives an empty builder.
		StringBuilder linhas = new StringBuilder();
		for (BonificacaoItem item : itens.values()) {
			// The separator goes before every line but the first, so there is no trailing
			// separator. Items P1 with quantity 2 and P2 with quantity 5 give "P1|" followed by 2
			// formatted by nfQuantidade, then the separator, then "P2|" followed by 5 formatted
			// the same way.
			if (linhas.length() > 0) {
				linhas.append(System.getProperty("line.separator"));
			}
			linhas.append(item.getCodProduto());
			linhas.append("|");
			linhas.append(Formatter.nfQuantidade.format(item.getQuantidade()));
		}
		return linhas;
	}

	public String getNumeroBonificacao() {
		return numeroBonificacao;
	}

	public void setNumeroBonificacao(String numeroBonificacao) {
		this.numeroBonificacao = numeroBonificacao;
	}

	public int getSequencial() {
		return sequencial;
	}

	public void setSequencial(int sequencial) {
		this.sequencial = sequencial;
	}

	public String getCodProduto() {
		return codProduto;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	public double getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}

	public double getPreco() {
		return preco;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public double getPesoBruto() {
		return pesoBruto;
	}

	public void setPesoBruto(double pesoBruto) {
		this.pesoBruto = pesoBruto;
	}

	public double getQuantidadeDisponivel() {
		return quantidadeDisponivel;
	}

	public void setQuantidadeDisponivel(double quantidadeDisponivel) {
		this.quantidadeDisponivel = quantidadeDisponivel;
	}

	public int getItemDivergente() {
		return itemDivergente;
	}

	public void setItemDivergente(int itemDivergente) {
		this.itemDivergente = itemDivergente;
	}

	public boolean isValidouQtd() {
		return validouQtd;
	}

	public void setValidouQtd(boolean validouQtd) {
		this.validouQtd = validouQtd;
	}
}
