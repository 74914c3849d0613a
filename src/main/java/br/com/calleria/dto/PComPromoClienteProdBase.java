/*
 * Parses a type-206 pipe-delimited record giving a product's price within a promotion, plus
 * surcharge, discount and maximum discount, which it stores through setters inherited from
 * TabelaBase. setAtributos also records the caller's request timestamp and the raw line. It then
 * validates and parses a 19-character update timestamp from the last column with
 * Formatter.sdfDateTimeBanco. Eight columns are expected, or nine with one extra leading column.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;

import java.io.Serializable;
import java.util.Date;

public class PComPromoClienteProdBase extends TabelaBase implements Serializable {

	private String codPromo;
	private String codProduto;
	private double preco;
	private String dataHoraRequisicao;
	private String conteudoRecebidoQuandoAtualizado;
	private Date dataHoraAtualizacao;

	public void setCodPromo(String codPromo) {
		this.codPromo = codPromo;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public String getCodPromo() {
		return codPromo;
	}

	public String getCodProduto() {
		return codProduto;
	}

	public double getPreco() {
		return preco;
	}

	public String getDataHoraRequisicao() {
		return dataHoraRequisicao;
	}

	public void setDataHoraRequisicao(String dataHoraRequisicao) {
		this.dataHoraRequisicao = dataHoraRequisicao;
	}

	public String getConteudoRecebidoQuandoAtualizado() {
		return conteudoRecebidoQuandoAtualizado;
	}

	public void setConteudoRecebidoQuandoAtualizado(String conteudoRecebidoQuandoAtualizado) {
		this.conteudoRecebidoQuandoAtualizado = conteudoRecebidoQuandoAtualizado;
	}

	/**
	 * This public reset runs at the start of setAtributos. It does not clear dataHoraRequisicao or
	 * conteudoRecebidoQuandoAtualizado, so after an early failure those still hold the previous
	 * line's values.
	 */
	public void setAtributosNull() {

		setCodPromo(null);
		setCodProduto(null);
		setPreco(0.0);
		setAcrescimo(0.0);
		setDesconto(0.0);
		setDescontoMaximo(0.0);
		setDataHoraAtualizacao(null);
	}

	public void setAtributos(String linha, String dataHoraRequisicao) throws Exception {
		setAtributosNull();

		String[] vetorLinha = linha.split("\\|", -1);
		int indice = 0;

		// Aceita a linha com ou sem uma coluna extra antes do tipo de registro
		if ((vetorLinha.length != 8 && vetorLinha.length != 9) || (vetorLinha.length == 9 && vetorLinha[indice++].equals("206")))
			throw new Exception("PComPromoClienteProdBase: quantidade de colunas inv\u00E1lida!\n" + linha);

		if (!vetorLinha[indice].equals("206"))
			throw new Exception("PComPromoClienteProdBase: tipo de registro inv\u00E1lido!\n" + linha);

		indice++;

		this.setCodPromo(vetorLinha[indice++]);
		this.setCodProduto(vetorLinha[indice]);

		indice++;
		// Each numeric column goes through Double.parseDouble. An empty or non-numeric column
		// throws NumberFormatException, and the later fields stay at their reset values.
		this.setPreco(Double.parseDouble(vetorLinha[indice]));

		indice++;
		this.setAcrescimo(Double.parseDouble(vetorLinha[indice]));

		indice++;
		this.setDesconto(Double.parseDouble(vetorLinha[indice]));

		indice++;
		this.setDescontoMaximo(Double.parseDouble(vetorLinha[indice]));

		indice++;
		// The request timestamp and raw line are stored before the update timestamp is checked, so
		// they hold this line's values even when that check throws.
		this.setDataHoraRequisicao(dataHoraRequisicao);

		this.setConteudoRecebidoQuandoAtualizado(linha);

		// The last column must be exactly 19 characters before it reaches the parser. Any parse
		// error is rethrown with the line and without the original cause.
		if (vetorLinha[indice] == null || vetorLinha[indice].equals("") || vetorLinha[indice].length() != 19)
			throw new Exception("PComPromoClienteProdBase: data da ultima atualiza\u00E7\u00E3o do produto vazia ou inv\u00E1lida!\n" + linha);

		Date dataHoraAtualizacao = null;
		try {
			dataHoraAtualizacao = Formatter.sdfDateTimeBanco.parse(vetorLinha[indice]);
		} catch (Exception e) {

			throw new Exception("PComPromoClienteProdBase: data da ultima atualiza\u00E7\u00E3o do produto inv\u00E1lida!\n" + linha);
		}

		this.setDataHoraAtualizacao(dataHoraAtualizacao);
	}

}
