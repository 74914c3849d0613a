/*
 * Parses a type-203 pipe-delimited record for a product's promotional price in a price table over
 * a period. The record also carries surcharge, discount, maximum discount, three flags and a
 * last-update timestamp. Surcharge, discount and maximum discount go through setters inherited
 * from TabelaBase, while the update timestamp lives in this class's own field through overridden
 * accessors. setAtributos resets the parsed fields, accepts thirteen columns or fourteen with one
 * extra leading column, and checks the type. It then reads each column in a fixed order and stores
 * the raw line and request timestamp before validating the final column.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;

import java.io.Serializable;
import java.util.Date;

public class PComPromoPeriodoBase extends TabelaBase implements Serializable {
	
	/**
	 * These two are not cleared by setAtributosNull; setAtributos fills them from its argument and
	 * from the raw line.
	 */
	private String dataHoraRequisicao;
	private String conteudoRecebidoQuandoAtualizado;
	
	private String codTabelaPreco;
	private String codProduto;
	private Date dataInicio;
	private Date dataFim;
	private double preco;
	private boolean aplicarEncargos;
	private boolean aplicarRetorno;
	private boolean aplicarReajuste;
	private Date dataHoraAtualizacao;
	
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
	 * Overridden so the update timestamp is kept in this class's dataHoraAtualizacao field; the
	 * setDataHoraAtualizacao(null) call in setAtributosNull clears that same field.
	 */
	@Override
	public Date getDataHoraAtualizacao() {
		return dataHoraAtualizacao;
	}

	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}

	public String getCodProduto() {
		return codProduto;
	}

	@Override
	public void setDataHoraAtualizacao(Date dataHoraAtualizacao) {
		this.dataHoraAtualizacao = dataHoraAtualizacao;
	}

	public Date getDataInicio() {
		return dataInicio;
	}

	/**
	 * Returns the stored end date passed through Formatter.retornarDataComUltimaHoraMinutoSegundo,
	 * not the raw field.
	 */
	public Date getDataFim() {
		return Formatter.retornarDataComUltimaHoraMinutoSegundo(dataFim);
	}

	public double getPreco() {
		return preco;
	}

	public boolean isAplicarEncargos() {
		return aplicarEncargos;
	}

	public boolean isAplicarRetorno() {
		return aplicarRetorno;
	}

	public boolean isAplicarReajuste() {
		return aplicarReajuste;
	}

	public void setCodTabelaPreco(String codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}

	public void setCodProduto(String codProduto) {
		this.codProduto = codProduto;
	}

	public void setDataInicio(Date dataInicio) {
		this.dataInicio = dataInicio;
	}

	public void setDataFim(Date dataFim) {
		this.dataFim = dataFim;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public void setAplicarEncargos(boolean aplicarEncargos) {
		this.aplicarEncargos = aplicarEncargos;
	}

	public void setAplicarRetorno(boolean aplicarRetorno) {
		this.aplicarRetorno = aplicarRetorno;
	}

	public void setAplicarReajuste(boolean aplicarReajuste) {
		this.aplicarReajuste = aplicarReajuste;
	}

	/**
	 * The price is reset directly, while surcharge, discount and maximum discount are reset
	 * through the inherited setters.
	 */
	private void setAtributosNull() {

		codTabelaPreco = codProduto = null;
		dataFim = dataInicio = null;
		preco = 0;

		setAcrescimo(0.0);
		setDesconto(0.0);
		aplicarEncargos = aplicarRetorno = aplicarReajuste = false;
		
		setDescontoMaximo(0.0);
		
		setDataHoraAtualizacao(null);
	}

	public void setAtributos(String linha, String dataHoraRequisicao) throws Exception {

		setAtributosNull();

		String[] vetorLinha = linha.split("\\|", -1);
		int indice = 0;

		// Aceita a linha com ou sem uma coluna extra antes do tipo de registro
		if ((vetorLinha.length != 13 && vetorLinha.length != 14) || (vetorLinha.length == 14 && vetorLinha[indice++].equals("203")))
			throw new Exception("PComPromoPeriodoBase: quantidade de colunas inv\u00E1lida!");

		if (!vetorLinha[indice].equals("203"))
			throw new Exception("PComPromoPeriodoBase: tipo de registro inv\u00E1lido!");

		// The column order from here is: table code, product code, start date, end date, price,
		// surcharge, discount, three flags, maximum discount, then update timestamp. That makes
		// thirteen columns counting the type.
		indice++;

		codTabelaPreco = vetorLinha[indice++];

		codProduto = vetorLinha[indice++];

		// Date conversion is delegated to Formatter.convertDateTXT, which is given the class name
		// and the whole line; this method applies no ten-character check of its own.
		dataInicio = Formatter.convertDateTXT(vetorLinha[indice++], "PComPromoPeriodoBase", linha);

		dataFim = Formatter.convertDateTXT(vetorLinha[indice++], "PComPromoPeriodoBase", linha);

		// Each numeric column uses Double.parseDouble, so an empty or non-numeric value throws
		// NumberFormatException and the fields after it keep their reset values.
		preco = Double.parseDouble(vetorLinha[indice++]);

		setAcrescimo(Double.parseDouble(vetorLinha[indice++]));

		setDesconto(Double.parseDouble(vetorLinha[indice++]));

		// Each flag is true only for the exact text "1".
		aplicarEncargos = vetorLinha[indice++].equals("1");

		aplicarRetorno = vetorLinha[indice++].equals("1");

		aplicarReajuste = vetorLinha[indice++].equals("1");
		
		setDescontoMaximo(Double.parseDouble(vetorLinha[indice++]));
		
		setConteudoRecebidoQuandoAtualizado(linha);
		
		setDataHoraRequisicao(dataHoraRequisicao);
		
		// The update timestamp must be exactly 19 characters; by this point the raw line and
		// request timestamp are already stored, even if this check throws.
		if (vetorLinha[indice] == null || vetorLinha[indice].equals("") || vetorLinha[indice].length() != 19)
			throw new Exception("PComPromoPeriodoBase: data da ultima atualiza\u00E7\u00E3o do produto vazia ou inv\u00E1lida!\n" + linha);

		Date dataHoraAtualizacao = null;
		try {
			dataHoraAtualizacao = Formatter.sdfDateTimeBanco.parse(vetorLinha[indice]);
		} catch (Exception e) {

			throw new Exception("PComPromoPeriodoBase: data da ultima atualiza\u00E7\u00E3o do produto inv\u00E1lida!\n" + linha);
		}

		setDataHoraAtualizacao(dataHoraAtualizacao);
	}
	
}
