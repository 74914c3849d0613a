/*
 * Copies the columns of one product row from a cursor into fields when the object is built, so
 * reading those fields later does not depend on where the cursor points. The constructor moves the
 * cursor to the given position, then looks up each column by name and reads it as a string, int or
 * double. CALCULAR_CMV is the only value converted, into a boolean. Nothing is calculated here:
 * the CALCULADO_ columns and the columns suffixed _MM are stored exactly as the query returns
 * them.
 */
package br.com.calleria.gui.fabrica.visualizar;

import android.database.Cursor;

public class ProdutoCelulaMP  {
	
	/**
	 * The constructor moves this cursor to the given row and leaves it there, so the caller sees
	 * that position afterwards.
	 */
	Cursor cursorItens;
	protected double qtd;
	protected double qtdBonificacao;
	protected double preco;
	protected double precoCusto;
	protected String descricaoProduto;
	protected double qtdVolume;
	protected double qtdTroca;
	protected String descricaoTroca;
	protected String dataTroca;
	protected double precoTroca;
	protected double precoTabela;
	protected double perc_ipi;
	protected double valorSt;
	protected boolean calcularCMV; // resultado vindo do select deverá ser 1 ou 0
	protected double percentualCmvMedioMinimo;
	protected double percentualCmvMedioMaximo;
	protected double descPcom;
	protected String temDesenhoTecnico;
	protected String nomeDesenhoTecnico;
	protected String statusDesenhoTecnico;
	protected String codClassificacaoProduto;
	protected String descricaoClassificacaoProduto;
	protected String tipoTributacao;
	protected double icmsst;
	/**
	 * This is the only field read with getInt. Every other numeric field is a double, and
	 * CALCULAR_CMV becomes a boolean.
	 */
	protected int politicaComercial;
	protected double qtdDisponivel;
	protected double qtdAtendida;
	protected String codProdutoBonificado;
	protected String codProduto;
	protected String observacoesRetorno;
	protected double largura;
	protected double comprimento;
	protected double altura;
	protected double espessura;
	protected double fundo;
	protected double peso;
	protected double unidade1;
	protected double unidade2;
	
	/**
	 * Every column named in this constructor must be present in the query behind the cursor,
	 * because getColumnIndexOrThrow throws IllegalArgumentException for a missing name. The
	 * position must be a valid row index, from 0 to the cursor's count minus one.
	 */
	public ProdutoCelulaMP(Cursor cursorItens, int position) {
	    this.cursorItens = cursorItens;
	    cursorItens.moveToPosition(position);
	    
	    // Each lookup is by column name, so only the names in the query matter, not the order of
	    // its columns.
	    descricaoProduto = this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));
	    politicaComercial = this.cursorItens.getInt(cursorItens.getColumnIndexOrThrow("POLITICA_COMERCIAL"));
	    // Order, bonus and exchange quantities go into separate fields, and none is added to
	    // another here.
	    qtd = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
	    qtdBonificacao = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
	    preco = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PRECO_VENDA"));
	    precoCusto = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PRECO_CUSTO"));
	    qtdVolume = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QTD_VOLUME"));
	    qtdTroca = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
	    descricaoTroca = this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("DESCRICAO_TROCA"));
	    dataTroca = this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("DATA_TROCA"));
	    precoTroca = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PRECO_TROCA"));
	    precoTabela = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PRECO_TABELA"));
	    perc_ipi = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_IPI"));
	    valorSt = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("ICMS_ST"));
	    // Only the exact text "1" gives true. Values such as "0", "true" or " 1" all give false.
	    calcularCMV = (this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("CALCULAR_CMV")).equals("1"));
	    percentualCmvMedioMinimo = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MINIMO"));	    	
	    percentualCmvMedioMaximo = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MAXIMO"));	    	
	    descPcom = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL"));
	    // Unlike CALCULAR_CMV, the technical-drawing flag, name and status are kept as the raw
	    // text of their columns.
	    temDesenhoTecnico = this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("TEM_DESENHO_TECNICO"));
	    nomeDesenhoTecnico = this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
	    statusDesenhoTecnico = this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("STATUS_DESENHO_TECNICO"));
	    // Classification and product codes are read as strings, not numbers, so they keep whatever
	    // text form the query returns.
	    codClassificacaoProduto = this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("CODCLASSIFICACAOPROD"));
	    descricaoClassificacaoProduto = this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPROD"));
	    tipoTributacao = this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
	    icmsst = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("ICMS_ST"));
	    qtdDisponivel = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"));
	    qtdAtendida = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_ATENDIDA"));
	    codProdutoBonificado = this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO"));
	    codProduto = this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("CODPRODUTO"));
	    observacoesRetorno = this.cursorItens.getString(cursorItens.getColumnIndexOrThrow("OBSERVACOES_RETORNO"));

	    // The five dimension values come from the columns suffixed _MM and are stored without any
	    // unit conversion or rounding.
	    largura = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("LARGURA_MM"));
	    comprimento = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("COMPRIMENTO_MM"));
	    altura = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("ALTURA_MM"));
	    espessura = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("ESPESSURA_MM"));
	    fundo = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("FUNDO_MM"));
	    // Weight and both unit values are read from the CALCULADO_ columns. This class only copies
	    // them and does not derive them from the dimensions above.
	    peso = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("CALCULADO_PESO"));
	    unidade1 = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("CALCULADO_UNIDADE_1"));
	    unidade2 = this.cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("CALCULADO_UNIDADE_2"));

	}
	
}
