package br.com.calleria.bo;
import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.Date;

/**
 * One order item row. It also runs lookups against the item table named by nomeTabelaItens, which
 * is joined into the SQL text while all filter values go as bound parameters.
 */
public class PedidosItens implements Serializable {
	
	// Lendo os dados do produto...
	public PedidosItens getPedidoItemByPedidoProduto(String numeroPedido, String codProduto){
		
		// The result shares this object's database and table, so it can run its own lookups. When
		// no row matches it comes back with only those two set.
		PedidosItens pedidoItens = new PedidosItens(banco, nomeTabelaItens);
		
		Cursor dados = banco.select(" SELECT * FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?",
				numeroPedido,
				codProduto
		);
		
		if(dados.moveToFirst())
		{
			pedidoItens.setAgrupamentoPedido(dados.getString(dados.getColumnIndexOrThrow("AGRUPAMENTO_PEDIDO")));
			pedidoItens.setAplicaEncargos(dados.getString(dados.getColumnIndexOrThrow("APLICA_ENCARGOS")));
			pedidoItens.setAplicaRetorno(dados.getString(dados.getColumnIndexOrThrow("APLICA_RETORNO")));
			pedidoItens.setCodCliente(dados.getString(dados.getColumnIndexOrThrow("CODCLIENTE")));
			pedidoItens.setCodPcom(dados.getString(dados.getColumnIndexOrThrow("CODPCOM")));
			pedidoItens.setCodProduto(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO")));
			pedidoItens.setCodProdutoNCM(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_NCM")));
			pedidoItens.setCodProdutoEan13(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_EAN13")));
			pedidoItens.setCodProdutoDUN(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_DUN")));
			pedidoItens.setCodProdutoOriginal(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_ORIGINAL")));
			try
			{
				// A NULL or unparseable DATAHORA becomes the current time instead of failing the
				// whole read.
				Date dataHora = Formatter.sdfDateTimeBanco.parse(dados.getString(dados.getColumnIndexOrThrow("DATAHORA")));
				pedidoItens.setDataHora(dataHora);
			}
			catch (Exception e)
			{
				pedidoItens.setDataHora(new Date());
			}
			pedidoItens.setDescontoAcrescimo(dados.getDouble(dados.getColumnIndexOrThrow("DESCONTO_ACRESCIMO")));
			pedidoItens.setDescricaoProduto(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
			pedidoItens.setNumeroPedido(dados.getString(dados.getColumnIndexOrThrow("NUMERO_PEDIDO")));
			pedidoItens.setPercentualDescontoPoliticaComercial(dados.getDouble(dados.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL")));
			pedidoItens.setPercentualRetorno(dados.getInt(dados.getColumnIndexOrThrow("PERCENTUAL_RETORNO_ITEM")));
			pedidoItens.setPesoBruto(dados.getDouble(dados.getColumnIndexOrThrow("PESO_BRUTO")));
			pedidoItens.setPoliticaComercial(dados.getInt(dados.getColumnIndexOrThrow("POLITICA_COMERCIAL")));
			pedidoItens.setPrecoCusto(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_CUSTO")));
			pedidoItens.setPrecoOriginal(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_ORIGINAL")));
			pedidoItens.setPrecoTabela(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_TABELA")));
			pedidoItens.setPrecoTroca(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_TROCA")));
			pedidoItens.setPrecoVenda(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_VENDA")));
			pedidoItens.setQtdTroca(dados.getDouble(dados.getColumnIndexOrThrow("QUANTIDADE_TROCA")));
			pedidoItens.setQtdVolume(dados.getDouble(dados.getColumnIndexOrThrow("QTD_VOLUME")));
			pedidoItens.setQuantidadePedido(dados.getDouble(dados.getColumnIndexOrThrow("QUANTIDADE_PEDIDO")));
			pedidoItens.setSequencial(dados.getInt(dados.getColumnIndexOrThrow("SEQUENCIAL")));
			pedidoItens.setUndVenda(dados.getString(dados.getColumnIndexOrThrow("UND_VENDA")));
			pedidoItens.setMultiplo(dados.getDouble(dados.getColumnIndexOrThrow("MULTIPLO")));
			pedidoItens.setTipoDesc(dados.getString(dados.getColumnIndexOrThrow("TIPO_DESCPROMIX")));
			pedidoItens.setCodMotivoTroca(dados.getString(dados.getColumnIndexOrThrow("CODMOTIVOTROCA")));
			pedidoItens.setDescricaoMotivoTroca(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_TROCA")));
			pedidoItens.setIndexPrecoSelecionado(dados.getInt(dados.getColumnIndexOrThrow("INDEX_PRECO_SELECIONADO")));
			pedidoItens.setAcrescimoDescontoSelecionado(dados.getInt(dados.getColumnIndexOrThrow("DESCONTO_ACRESCIMO_SELECIONADO")));
			pedidoItens.setPesoBrutoProdutoBonificado(dados.getDouble(dados.getColumnIndexOrThrow("PESO_BRUTO_PRODUTO_BONIFICACAO")));
			pedidoItens.setCodProdutoBonificacao(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO")));
			pedidoItens.setDescricaoProdutoBonificacao(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_PRODUTO_BONIFICACAO")));
			pedidoItens.setPercentualRepasse(dados.getDouble(dados.getColumnIndexOrThrow("PERCENTUAL_REPASSE")));
			pedidoItens.setPercentualMvaAjustado(dados.getDouble(dados.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO")));
			pedidoItens.setPrecoRepasse(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_REPASSE")));
			pedidoItens.setPrecoVendaOriginal(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_VENDA_ORIGINAL")));
			pedidoItens.setPrecoVendaProdutoBonificacao(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_VENDA_PRODUTO_BONIFICACAO")));
			pedidoItens.setPrecoOriginalProdutoBonificacao(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_ORIGINAL_PRODUTO_BONIFICACAO")));
			pedidoItens.setValorPauta(dados.getDouble(dados.getColumnIndexOrThrow("VALOR_PAUTA")));
			pedidoItens.setPercCreditoEspecial(dados.getDouble(dados.getColumnIndexOrThrow("PERC_CREDITO_ESPECIAL")));
			pedidoItens.setTrocaLote(dados.getString(dados.getColumnIndexOrThrow("TROCA_LOTE")));
			pedidoItens.setTrocaDataValidade(dados.getString(dados.getColumnIndexOrThrow("TROCA_DATA_VALIDADE")));
			pedidoItens.setTrocaHoraEmpacotamentoEngarrafamento(dados.getString(dados.getColumnIndexOrThrow("TROCA_HORA_EMPAC_ENG")));
			pedidoItens.setTrocaCodMotivoTroca(dados.getString(dados.getColumnIndexOrThrow("TROCA_CODMOTIVOTROCA")));
			pedidoItens.setTrocaMotivoTroca(dados.getString(dados.getColumnIndexOrThrow("TROCA_MOTIVOTROCA")));
			pedidoItens.setTrocaObservacoes(dados.getString(dados.getColumnIndexOrThrow("TROCA_OBSERVACOES")));
			pedidoItens.setCodTabelaPreco(dados.getString(dados.getColumnIndexOrThrow("CODTABELAPRECO")));
			try
			{
				// DATA_TROCA falls back to the current time the same way.
				Date dataHora = Formatter.sdfDateTimeBanco.parse(dados.getString(dados.getColumnIndexOrThrow("DATA_TROCA")));
				pedidoItens.setDataTroca(dataHora);
			}
			catch (Exception e)
			{
				pedidoItens.setDataTroca(new Date());
			}
		}
		
		return pedidoItens;
	}
	
	/**
	 * Reads more columns than the two-key overload: classification, measurements, conversion
	 * formulas, guelta and automatic discount.
	 */
	public PedidosItens getPedidoItemByPedidoProduto(String numeroPedido, String codProduto, int sequencial){
		
		PedidosItens pedidoItens = new PedidosItens(banco, nomeTabelaItens);
		
		Cursor dados = banco.select(" SELECT * FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? AND SEQUENCIAL = ? ",
				numeroPedido,
				codProduto,
				String.valueOf(sequencial)
		);
		
		if(dados.moveToFirst())
		{
			pedidoItens.setAgrupamentoPedido(dados.getString(dados.getColumnIndexOrThrow("AGRUPAMENTO_PEDIDO")));
			pedidoItens.setAplicaEncargos(dados.getString(dados.getColumnIndexOrThrow("APLICA_ENCARGOS")));
			pedidoItens.setAplicaRetorno(dados.getString(dados.getColumnIndexOrThrow("APLICA_RETORNO")));
			pedidoItens.setCodCliente(dados.getString(dados.getColumnIndexOrThrow("CODCLIENTE")));
			pedidoItens.setCodPcom(dados.getString(dados.getColumnIndexOrThrow("CODPCOM")));
			pedidoItens.setCodProduto(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO")));
			pedidoItens.setCodProdutoNCM(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_NCM")));
			pedidoItens.setCodProdutoEan13(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_EAN13")));
			pedidoItens.setCodProdutoDUN(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_DUN")));
			pedidoItens.setCodProdutoOriginal(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_ORIGINAL")));
			try
			{
				Date dataHora = Formatter.sdfDateTimeBanco.parse(dados.getString(dados.getColumnIndexOrThrow("DATAHORA")));
				pedidoItens.setDataHora(dataHora);
			}
			catch (Exception e)
			{
				pedidoItens.setDataHora(new Date());
			}
			pedidoItens.setDescontoAcrescimo(dados.getDouble(dados.getColumnIndexOrThrow("DESCONTO_ACRESCIMO")));
			pedidoItens.setDescricaoProduto(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
			pedidoItens.setNumeroPedido(dados.getString(dados.getColumnIndexOrThrow("NUMERO_PEDIDO")));
			pedidoItens.setPercentualDescontoPoliticaComercial(dados.getDouble(dados.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL")));
			pedidoItens.setPercentualRetorno(dados.getInt(dados.getColumnIndexOrThrow("PERCENTUAL_RETORNO_ITEM")));
			pedidoItens.setPesoBruto(dados.getDouble(dados.getColumnIndexOrThrow("PESO_BRUTO")));
			pedidoItens.setPoliticaComercial(dados.getInt(dados.getColumnIndexOrThrow("POLITICA_COMERCIAL")));
			pedidoItens.setPrecoCusto(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_CUSTO")));
			pedidoItens.setPrecoOriginal(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_ORIGINAL")));
			pedidoItens.setPrecoTabela(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_TABELA")));
			pedidoItens.setPrecoTroca(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_TROCA")));
			pedidoItens.setPrecoVenda(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_VENDA")));
			pedidoItens.setQtdTroca(dados.getDouble(dados.getColumnIndexOrThrow("QUANTIDADE_TROCA")));
			pedidoItens.setQtdVolume(dados.getDouble(dados.getColumnIndexOrThrow("QTD_VOLUME")));
			pedidoItens.setQuantidadePedido(dados.getDouble(dados.getColumnIndexOrThrow("QUANTIDADE_PEDIDO")));
			pedidoItens.setSequencial(dados.getInt(dados.getColumnIndexOrThrow("SEQUENCIAL")));
			pedidoItens.setUndVenda(dados.getString(dados.getColumnIndexOrThrow("UND_VENDA")));
			pedidoItens.setMultiplo(dados.getDouble(dados.getColumnIndexOrThrow("MULTIPLO")));
			pedidoItens.setTipoDesc(dados.getString(dados.getColumnIndexOrThrow("TIPO_DESCPROMIX")));
			pedidoItens.setCodMotivoTroca(dados.getString(dados.getColumnIndexOrThrow("CODMOTIVOTROCA")));
			pedidoItens.setDescricaoMotivoTroca(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_TROCA")));
			pedidoItens.setIndexPrecoSelecionado(dados.getInt(dados.getColumnIndexOrThrow("INDEX_PRECO_SELECIONADO")));
			pedidoItens.setAcrescimoDescontoSelecionado(dados.getInt(dados.getColumnIndexOrThrow("DESCONTO_ACRESCIMO_SELECIONADO")));
			pedidoItens.setPesoBrutoProdutoBonificado(dados.getDouble(dados.getColumnIndexOrThrow("PESO_BRUTO_PRODUTO_BONIFICACAO")));
			pedidoItens.setCodProdutoBonificacao(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO")));
			pedidoItens.setDescricaoProdutoBonificacao(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_PRODUTO_BONIFICACAO")));
			pedidoItens.setPercentualRepasse(dados.getDouble(dados.getColumnIndexOrThrow("PERCENTUAL_REPASSE")));
			pedidoItens.setPercentualMvaAjustado(dados.getDouble(dados.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO")));
			pedidoItens.setPrecoRepasse(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_REPASSE")));
			pedidoItens.setPrecoVendaOriginal(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_VENDA_ORIGINAL")));
			pedidoItens.setPrecoVendaProdutoBonificacao(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_VENDA_PRODUTO_BONIFICACAO")));
			pedidoItens.setPrecoOriginalProdutoBonificacao(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_ORIGINAL_PRODUTO_BONIFICACAO")));
			// These columns may be absent from some item tables. The first missing one throws and
			// the rest of this block is skipped, so later fields keep their defaults while earlier
			// ones stay set.
			try
			{
				pedidoItens.setCodClassificacaoProd(dados.getString(dados.getColumnIndexOrThrow("CODCLASSIFICACAOPROD")));
				pedidoItens.setDescricaoClassificacaoProd(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPROD")));
				pedidoItens.setAlturaMM(dados.getDouble(dados.getColumnIndexOrThrow("ALTURA_MM")));
				pedidoItens.setLarguraMM(dados.getDouble(dados.getColumnIndexOrThrow("LARGURA_MM")));
				pedidoItens.setComprimentoMM(dados.getDouble(dados.getColumnIndexOrThrow("COMPRIMENTO_MM")));
				pedidoItens.setEspessuraMM(dados.getDouble(dados.getColumnIndexOrThrow("ESPESSURA_MM")));
				pedidoItens.setFundoMM(dados.getDouble(dados.getColumnIndexOrThrow("FUNDO_MM")));
				// Only the text "1" means manual measurements; a NULL value throws here and also
				// skips the remaining fields of the block.
				pedidoItens.setMedidasManual(dados.getString(dados.getColumnIndexOrThrow("MEDIDAS_MANUAL")).equals("1"));
				pedidoItens.setFormulaUn1PUn2(dados.getString(dados.getColumnIndexOrThrow("FORMULA_UN1_P_UN2")));
				pedidoItens.setFormulaUn1PPeso(dados.getString(dados.getColumnIndexOrThrow("FORMULA_UN1_P_PESO")));
				pedidoItens.setFormulaUn2PUn1(dados.getString(dados.getColumnIndexOrThrow("FORMULA_UN2_P_UN1")));
				pedidoItens.setFormulaUn2PPeso(dados.getString(dados.getColumnIndexOrThrow("FORMULA_UN2_P_PESO")));
				pedidoItens.setFormulaPesoPUn1(dados.getString(dados.getColumnIndexOrThrow("FORMULA_PESO_P_UN1")));
				pedidoItens.setFormulaPesoPUn2(dados.getString(dados.getColumnIndexOrThrow("FORMULA_PESO_P_UN2")));
				pedidoItens.setCalculadoUnidade1(dados.getDouble(dados.getColumnIndexOrThrow("CALCULADO_UNIDADE_1")));
				pedidoItens.setCalculadoUnidade2(dados.getDouble(dados.getColumnIndexOrThrow("CALCULADO_UNIDADE_2")));
				pedidoItens.setCalculadoPeso(dados.getDouble(dados.getColumnIndexOrThrow("CALCULADO_PESO")));
				pedidoItens.setCalculadoPor(dados.getString(dados.getColumnIndexOrThrow("CALCULADO_POR")));
			}
			catch (Exception e)
			{
			}
			pedidoItens.setValorPauta(dados.getDouble(dados.getColumnIndexOrThrow("VALOR_PAUTA")));
			pedidoItens.setPercCreditoEspecial(dados.getDouble(dados.getColumnIndexOrThrow("PERC_CREDITO_ESPECIAL")));
			try
			{
				Date dataHora = Formatter.sdfDateTimeBanco.parse(dados.getString(dados.getColumnIndexOrThrow("DATA_TROCA")));
				pedidoItens.setDataTroca(dataHora);
			}
			catch (Exception e)
			{
				pedidoItens.setDataTroca(new Date());
			}
			try
			{
				// A missing column leaves the unit value at 0.
				pedidoItens.setValorGuelta(dados.getDouble(dados.getColumnIndexOrThrow("VALOR_GUELTA_UN")));
			}
			catch (Exception e)
			{
				pedidoItens.setValorGuelta(0);
			}
			try
			{
				// Only "1" gives true, yet a missing column or NULL value falls back to true, not
				// false.
				pedidoItens.setDescontoAutomatico(dados.getString(dados.getColumnIndexOrThrow("DESCONTO_AUTOMATICO")).equals("1"));
			}
			catch (Exception e)
			{
				pedidoItens.setDescontoAutomatico(true);
			}
		}
		
		return pedidoItens;
	}
	
	/**
	 * Takes the grouping from the item with the lowest SEQUENCIAL. An order with no items, or a
	 * NULL grouping, gives "" rather than null.
	 */
	public String getAgrupamentoPedido(String numeroPedido){
		Cursor dados = banco.select("SELECT AGRUPAMENTO_PEDIDO FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? ORDER BY SEQUENCIAL ASC LIMIT 1 ",
				numeroPedido
		);
		
		String agrupamento;
		
		if(dados.moveToFirst())
		{
			agrupamento = dados.getString(dados.getColumnIndexOrThrow("AGRUPAMENTO_PEDIDO"));
		}
		else
		{
			agrupamento = "";
		}
		
		dados.close();
		
		return (agrupamento == null) ? "" : agrupamento;
	}
	
	private BancoDeDados banco;
	private String nomeTabelaItens;
	private double quantidadeBonificacao;
	private String corFundo;
	private boolean naoUsaLimiteCredito;
	
	/**
	 * The highlighted-product colour from the parameters wins only when the item is under a
	 * commercial policy, the parameter enables it and the order type is not 5; otherwise the given
	 * colour is kept.
	 */
	public void setCorFundo(String corFundo, boolean isPoliticaComercial, int tipoPedido)
	{
		// Produto destacado usa a cor de fundo dos parâmetros, exceto no tipo de pedido 5
		if(isPoliticaComercial && (Utilitarios.getParametros().isAlteraCorProdutoDestacado() && (tipoPedido != 5)))
		    this.corFundo = Utilitarios.getParametros().getCorFundoProdutoDestacado();
		else
			this.corFundo = corFundo;
	}
	
	public boolean isNaoUsaLimiteCredito() {
		return naoUsaLimiteCredito;
	}
	
	public void setNaoUsaLimiteCredito(boolean naoUsaLimiteCredito) {
		this.naoUsaLimiteCredito = naoUsaLimiteCredito;
	}
	
	public double getQuantidadeBonificacao() {
		return quantidadeBonificacao;
	}

	public void setQuantidadeBonificacao(double quantidadeBonificacao) {
		this.quantidadeBonificacao = quantidadeBonificacao;
	}
	
	/**
	 * Sums, over the order's items with POLITICA_COMERCIAL 5 and DESCONTO_AUTOMATICO 0, quantity ×
	 * multiplier × (selling price − table price net of the policy discount). With table 10.00, 5%,
	 * sale 9.80, quantity 4 and multiplier 1: 10.00 − 0.50 = 9.50, 9.80 − 9.50 = 0.30, 4 × 0.30 =
	 * 1.20.
	 */
	public double getSaldoDebitoPCOM5ByPedido(String numeroPedido){
		
		double resultado;
		
		/** A.QUANTIDADE_PEDIDO * FREMESSA **/
		String quantidadePedidoXFremesssa = "1";
		if(Utilitarios.getParametros().isTotalizaPelaQtdVolume()){
			quantidadePedidoXFremesssa = "QTD_VOLUME";
		}
		
		nomeTabelaItens.contains("TEMP");
		
		// The CAST to FLOAT keeps the percentage division in real arithmetic, so an integer-stored
		// percentage does not truncate the discount to zero.
		String sql = ""
			+ " SELECT "
			+ " 	SUM(VALOR)  "
			+ " FROM ( "
			+ " 	SELECT "
			+" 		A.QUANTIDADE_PEDIDO * " + quantidadePedidoXFremesssa + " * "
			+ " 	ROUND((A.PRECO_VENDA - (A.PRECO_TABELA - ROUND((A.PRECO_TABELA *  CAST(A.PERCENTUAL_DESCONTO_POLITICA_COMERCIAL AS FLOAT) / 100) ,"+Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()+"))), "+Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()+")  "
			+ " 		AS VALOR FROM "
			+ " 	"+ this.nomeTabelaItens + " A "
			+ "	  WHERE 1=1 "
			+ "	  AND   A.NUMERO_PEDIDO = ? "
			+ "	  AND   A.POLITICA_COMERCIAL = '5' "
			+ "	  AND   A.DESCONTO_AUTOMATICO = '0' "
			+ " ) ";
			
		Cursor c = banco.select(
				sql,
				numeroPedido
		);
		
		// An aggregate always returns one row; with no matching items SUM is NULL, which getDouble
		// reads as 0.
		c.moveToFirst();
		
		resultado = c.getDouble(0);
		
		c.close();
		
		return resultado;
	}
	
	/**
	 * Percentage of the selling price over the table price: table 10 and sale 11 give 10, sale 9
	 * gives −10. A table price of 0 yields Infinity or NaN.
	 */
	private static double calculaAcrescimoDesconto(double precoTabela, double precoVenda){
		return ((precoVenda - precoTabela)/precoTabela) * 100;
	}
}
