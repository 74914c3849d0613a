package br.com.calleria.bo;

import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An order item that also carries the database handle and the items table name it was read from.
 * This lets the same object both hold the row values and run the query that loads its siblings.
 */
public class PedidosItens implements Serializable {

	private BancoDeDados banco;
	private String nomeTabelaItens;

	/**
	 * Loads every item of order nroPedido from nomeTabelaItens as new PedidosItens objects,
	 * ordered by SEQUENCIAL. The SELECT and the reads below are paired by alias name. Every alias
	 * read with getColumnIndexOrThrow must also appear in the SELECT, or the read throws
	 * IllegalArgumentException. Reordering the SELECT list does not affect the reads.
	 */
	public List<PedidosItens> getListaItensPedidoByPedido(String nroPedido, String orderBy) {

		List<PedidosItens> listPedidoItem = new ArrayList<PedidosItens>();

		StringBuilder sql = new StringBuilder();

		// DISTINCT collapses rows whose selected columns are all identical. Two stored rows that
		// differ only in a column not listed here come back as one item.
		sql.append("SELECT DISTINCT A.NUMERO_PEDIDO 			       AS NUMERO_PEDIDO,");
		sql.append("A.CODPRODUTO 								   AS CODPRODUTO,");
		sql.append("A.CODPRODUTO_ORIGINAL						   AS CODPRODUTO_ORIGINAL,");
		sql.append("A.QUANTIDADE_PEDIDO 						   AS QUANTIDADE_PEDIDO,");
		sql.append("A.PRECO_TABELA 						  	  	   AS PRECO_TABELA,");
		sql.append("A.PRECO_VENDA \t\t\t\t\t\t       	   AS PRECO_VENDA,");
		sql.append("A.PRECO_ORIGINAL 								   AS PRECO_ORIGINAL,");
		sql.append("A.PRECO_ORIGINAL_0 								   AS PRECO_ORIGINAL_0,");
		sql.append("A.PRECO_ORIGINAL_1 								   AS PRECO_ORIGINAL_1,");
		sql.append("A.PRECO_ORIGINAL_2 								   AS PRECO_ORIGINAL_2,");
		sql.append("A.PRECO_ORIGINAL_3 								   AS PRECO_ORIGINAL_3,");
		sql.append("A.PRECO_ORIGINAL_4 								   AS PRECO_ORIGINAL_4,");
		sql.append("A.PRECO_ORIGINAL_5 								   AS PRECO_ORIGINAL_5,");
		sql.append("A.PRECO_ORIGINAL_6 								   AS PRECO_ORIGINAL_6,");
		sql.append("A.PRECO_ORIGINAL_7 								   AS PRECO_ORIGINAL_7,");
		sql.append("A.PRECO_CUSTO 								  	   AS PRECO_CUSTO,");
		sql.append("A.QTD_VOLUME 								   AS QTD_VOLUME,");
		sql.append("A.DATAHORA								           AS DATAHORA,");
		sql.append("A.PESO_BRUTO 								   AS PESO_BRUTO,");
		sql.append("A.DESCONTO_ACRESCIMO 						   AS DESCONTO_ACRESCIMO,");
		sql.append("A.POLITICA_COMERCIAL 						   AS POLITICA_COMERCIAL,");
		sql.append("A.QUANTIDADE_TROCA 						       AS QUANTIDADE_TROCA,");
		sql.append("A.QUANTIDADE_BONIFICACAO 					   AS QUANTIDADE_BONIFICACAO,");
		sql.append("A.PRECO_TROCA 						           AS PRECO_TROCA,");
		sql.append("A.APLICA_ENCARGOS 						       AS APLICA_ENCARGOS,");
		sql.append("A.APLICA_RETORNO 							   AS APLICA_RETORNO,");
		sql.append("A.PERCENTUAL_RETORNO_ITEM					   AS PERCENTUAL_RETORNO_ITEM,");
		sql.append("A.CODCLIENTE                                       AS CODCLIENTE,");

		// This parameter decides the shape of DESCRICAO_PRODUTO. For code 123 and description
		// PARAFUSO the column reads "(123) PARAFUSO" instead of "PARAFUSO". The alias stays the
		// same in both branches, so the reader below needs no change. In SQLite, || yields NULL if
		// either side is NULL, so a missing code or description gives a NULL description in this
		// branch.
		if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
			sql.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO) AS DESCRICAO_PRODUTO,");
		} else {
			sql.append("A.DESCRICAO_PRODUTO                            AS DESCRICAO_PRODUTO,");
		}

		sql.append("A.UND_VENDA 								   AS UND_VENDA,");
		sql.append("A.CODPCOM 								      AS CODPCOM,");
		sql.append("A.AGRUPAMENTO_PEDIDO 						   AS AGRUPAMENTO_PEDIDO,");
		sql.append("A.QUANTIDADE_ATENDIDA 						   AS QUANTIDADE_ATENDIDA,");
		sql.append("A.PERCENTUAL_DESCONTO_POLITICA_COMERCIAL 	   AS PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,");
		sql.append("A.SEQUENCIAL 								   AS SEQUENCIAL,");
		sql.append("A.OBSERVACOES_RETORNO 					       AS OBSERVACOES_RETORNO,");
		sql.append("A.MULTIPLO 								       AS MULTIPLO,");
		sql.append("A.QUANTIDADE_DISPONIVEL 					   AS QUANTIDADE_DISPONIVEL,");
		sql.append("A.TEM_DESENHO_TECNICO 					       AS TEM_DESENHO_TECNICO,");
		sql.append("A.NOME_DESENHO_TECNICO 					       AS NOME_DESENHO_TECNICO,");
		sql.append("A.STATUS_DESENHO_TECNICO 					   AS STATUS_DESENHO_TECNICO, ");
		sql.append("A.DESENHO_TECNICO_PRODUTO 					   AS DESENHO_TECNICO_PRODUTO,");
		sql.append("A.CODCLASSIFICACAOPROD \t\t                   AS CODCLASSIFICACAOPROD, ");
		sql.append("A.DESCRICAO_CLASSIFICACAOPROD \t\t\t       AS DESCRICAO_CLASSIFICACAOPROD,");
		sql.append("A.LARGURA_MM \t\t\t\t\t   \t\t\t   AS LARGURA_MM,");
		sql.append("A.COMPRIMENTO_MM \t\t\t\t\t  \t\t   AS COMPRIMENTO_MM,");
		sql.append("A.ALTURA_MM \t\t\t\t\t  \t\t\t   AS ALTURA_MM,");
		sql.append("A.ESPESSURA_MM \t\t\t\t\t     \t\t   AS ESPESSURA_MM,");
		sql.append("A.FUNDO_MM \t\t\t\t\t \t\t\t   AS FUNDO_MM,");
		sql.append("A.CALCULADO_PESO\t\t\t\t\t      \t\t   AS CALCULADO_PESO,");
		sql.append("A.CALCULADO_UNIDADE_1 \t\t\t\t\t\t   AS CALCULADO_UNIDADE_1,");
		sql.append("A.CALCULADO_UNIDADE_2 \t\t\t\t\t\t   AS CALCULADO_UNIDADE_2, ");
		sql.append("A.CALCULADO_POR \t\t\t\t\t\t\t   AS CALCULADO_POR, ");
		sql.append("A.TIPO_DESCPROMIX \t\t\t\t\t\t\t   AS TIPO_DESCPROMIX, ");
		sql.append("A.COR_FUNDO \t\t\t\t\t\t\t\t   AS COR_FUNDO, ");
		sql.append("A.TIPO_TRIBUTACAO \t\t\t\t\t\t\t   AS TIPO_TRIBUTACAO,");
		sql.append("A.PMC \t\t\t\t\t\t\t\t\t\t   AS PMC,");
		sql.append("A.PERCENTUAL_IPI \t\t\t\t\t\t\t   AS PERCENTUAL_IPI,");
		sql.append("A.PERCENTUAL_REDUCAO \t\t\t\t\t\t   AS PERCENTUAL_REDUCAO,");
		sql.append("A.PERCENTUAL_REDUCAO_DEBITO \t\t\t\t   AS PERCENTUAL_REDUCAO_DEBITO,");
		sql.append("A.PERCENTUAL_ICMS_INTERNO \t\t\t\t\t   AS PERCENTUAL_ICMS_INTERNO,");
		sql.append("A.PERCENTUAL_ICMS_EXTERNO \t\t\t\t\t   AS PERCENTUAL_ICMS_EXTERNO, ");
		sql.append("A.BCR\t\t\t\t\t \t\t\t\t\t   AS BCR,");
		sql.append("A.CREDITO\t\t\t\t\t\t\t\t\t   AS CREDITO,");
		sql.append("A.ICMS_ST\t \t\t\t\t\t                   AS ICMS_ST,");
		sql.append("A.VALOR_PAUTA\t \t\t\t\t\t               AS VALOR_PAUTA,");
		sql.append("A.PERC_CREDITO_ESPECIAL\t \t\t\t\t\t       AS PERC_CREDITO_ESPECIAL,");
		sql.append("A.DESCRICAO_TROCA \t \t\t\t\t\t           AS DESCRICAO_TROCA,");
		sql.append("A.DATA_TROCA \t \t\t\t\t\t               AS DATA_TROCA,");
		sql.append("A.ITEM_DIVERGENTE\t \t\t\t\t\t           AS ITEM_DIVERGENTE, ");
		sql.append("0\t \t\t\t\t       \t\t\t\t\t   AS DESTAQUE, ");
		sql.append("A.PERCENTUAL_IRRF\t\t       \t\t\t\t   AS PERCENTUAL_IRRF, ");
		sql.append("A.CALCULAR_CMV\t\t       \t\t\t\t       AS CALCULAR_CMV, ");
		sql.append("A.PERCENTUAL_CMV_MEDIO_MINIMO \t\t\t\t   AS PERCENTUAL_CMV_MEDIO_MINIMO, ");
		sql.append("A.PERCENTUAL_CMV_MEDIO_MAXIMO\t\t       \t\t   AS PERCENTUAL_CMV_MEDIO_MAXIMO, ");
		sql.append("A.INDEX_PRECO_SELECIONADO \t\t\t\t\t\t   AS INDEX_PRECO_SELECIONADO, ");
		sql.append(" A.PRI_SEC \t\t\t\t\t\t  \t\t\t   AS PRI_SEC,");
		sql.append("A.CODPRODUTO_EAN13 \t\t\t\t\t\t  \t\t   AS CODPRODUTO_EAN13,");
		sql.append("A.CODPRODUTO_DUN \t\t\t\t\t\t  \t\t   AS CODPRODUTO_DUN,");
		sql.append("A.CODPRODUTO_NCM                                   AS CODPRODUTO_NCM, ");
		sql.append("A.ACRESCIMO_MAXIMO                                 AS ACRESCIMO_MAXIMO, ");
		sql.append("A.DESCONTO_MAXIMO                                  AS DESCONTO_MAXIMO, ");
		sql.append("A.PRECO_ANTERIOR                                   AS PRECO_ANTERIOR, ");
		sql.append("A.CODPRODUTO_BONIFICACAO                           AS CODPRODUTO_BONIFICACAO, ");
		sql.append(" A.DESCRICAO_PRODUTO_BONIFICACAO                    AS DESCRICAO_PRODUTO_BONIFICACAO, ");
		sql.append(" A.PESO_BRUTO_PRODUTO_BONIFICACAO                   AS PESO_BRUTO_PRODUTO_BONIFICACAO, ");
		sql.append(" A.PERCENTUAL_REPASSE                               AS PERCENTUAL_REPASSE, ");
		sql.append(" A.PERCENTUAL_MVA_AJUSTADO                          AS PERCENTUAL_MVA_AJUSTADO, ");
		sql.append(" A.PRECO_REPASSE                                    AS PRECO_REPASSE, ");
		sql.append(" A.PRECO_VENDA_ORIGINAL                             AS PRECO_VENDA_ORIGINAL, ");
		sql.append(" A.TROCA_LOTE\t\t\t\t\t\t               AS TROCA_LOTE,");
		sql.append(" A.TROCA_DATA_VALIDADE\t\t\t\t\t\t       AS TROCA_DATA_VALIDADE,");
		sql.append(" A.TROCA_HORA_EMPAC_ENG\t\t\t\t\t\t       AS TROCA_HORA_EMPAC_ENG,");
		sql.append(" A.TROCA_CODMOTIVOTROCA\t\t\t\t\t\t       AS TROCA_CODMOTIVOTROCA,");
		sql.append(" A.TROCA_MOTIVOTROCA\t\t\t\t\t\t           AS TROCA_MOTIVOTROCA,");
		sql.append(" A.TROCA_OBSERVACOES\t\t\t\t\t\t           AS TROCA_OBSERVACOES,");
		// This is the last selected column, so it has no trailing comma. A column added after it
		// needs a comma added here. Every fragment above ends with a comma for the same reason.
		// The tabs and spaces inside the strings are only whitespace to SQLite.
		sql.append(" A.CODTABELAPRECO\t\t\t\t\t\t           AS CODTABELAPRECO");

		sql.append(" FROM ");
		// The table name cannot be bound as a ? parameter, so it is concatenated into the text.
		// Only nroPedido goes through binding.
		sql.append(nomeTabelaItens);
		sql.append(" A ");
		sql.append("  WHERE ");
		sql.append(" A.NUMERO_PEDIDO = ? ");
		// Whatever orderBy holds is spliced in after the NUMERO_PEDIDO filter and before the ORDER
		// BY clause. It must therefore be empty or text that is valid at that point, such as an
		// extra condition starting with AND. The rows always come back sorted by A.SEQUENCIAL,
		// whatever orderBy contains.
		sql.append(orderBy).append(" order by A.SEQUENCIAL ");

		// executa o sql
		Cursor cursor = this.banco.select(sql.toString(), nroPedido);

		// If the order has no rows, moveToFirst is false and the method returns an empty list,
		// never null.
		if (cursor.moveToFirst()) {
			do {
				// Every loaded item gets the same banco and table name as this instance. Items
				// read from one table keep pointing at that table for later queries.
				PedidosItens it = new PedidosItens(this.banco, this.nomeTabelaItens);
				// Text columns are read with getString and numeric ones with getDouble or getInt.
				// The getter must match how the value is used, not how the column happens to be
				// declared, since SQLite converts between the two on read.
				it.setNumeroPedido(cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_PEDIDO")));
				it.setCodProduto(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")));
				it.setCodProdutoOriginal(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO_ORIGINAL")));
				it.setCodProdutoEan13(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO_EAN13")));
				it.setCodProdutoDUN(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO_DUN")));
				it.setCodProdutoNCM(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO_NCM")));
				it.setQuantidadePedido(cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO")));
				it.setPrecoTabela(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_TABELA")));
				it.setPrecoVenda(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_VENDA")));
				it.setPrecoOriginal(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL")));
				it.setPrecoOriginal_0(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_0")));
				it.setPrecoOriginal_1(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_1")));
				it.setPrecoOriginal_2(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_2")));
				it.setPrecoOriginal_3(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_3")));
				it.setPrecoOriginal_4(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_4")));
				it.setPrecoOriginal_5(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_5")));
				it.setPrecoOriginal_6(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_6")));
				it.setPrecoOriginal_7(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_7")));
				it.setPrecoCusto(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_CUSTO")));
				it.setQtdVolume(cursor.getDouble(cursor.getColumnIndexOrThrow("QTD_VOLUME")));
				it.setDataHora(Formatter.convertToDateTime(cursor.getString(cursor.getColumnIndexOrThrow("DATAHORA"))));
				it.setPesoBruto(cursor.getDouble(cursor.getColumnIndexOrThrow("PESO_BRUTO")));
				it.setDescontoAcrescimo(cursor.getDouble(cursor.getColumnIndexOrThrow("DESCONTO_ACRESCIMO")));
				it.setPoliticaComercial(cursor.getInt(cursor.getColumnIndexOrThrow("POLITICA_COMERCIAL")));
				it.setQtdTroca(cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA")));
				it.setQuantidadeBonificacao(cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO")));
				it.setPrecoTroca(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_TROCA")));
				it.setAplicaEncargos(cursor.getString(cursor.getColumnIndexOrThrow("APLICA_ENCARGOS")));
				it.setAplicaRetorno(cursor.getString(cursor.getColumnIndexOrThrow("APLICA_RETORNO")));
				it.setPercentualRetorno(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_RETORNO_ITEM")));
				it.setCodCliente(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE")));
				it.setDescricaoProduto(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
				it.setUndVenda(cursor.getString(cursor.getColumnIndexOrThrow("UND_VENDA")));
				it.setCodPcom(cursor.getString(cursor.getColumnIndexOrThrow("CODPCOM")));
				it.setAgrupamentoPedido(cursor.getString(cursor.getColumnIndexOrThrow("AGRUPAMENTO_PEDIDO")));
				it.setQuantidadePedido(cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_ATENDIDA")));
				it.setPercentualDescontoPoliticaComercial(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL")));
				it.setSequencial(cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCIAL")));
				it.setMultiplo(cursor.getDouble(cursor.getColumnIndexOrThrow("MULTIPLO")));
				it.setTemDesenhoTecnico(cursor.getInt(cursor.getColumnIndexOrThrow("TEM_DESENHO_TECNICO")));
				it.setNomeDesenhoTecnico(cursor.getString(cursor.getColumnIndexOrThrow("NOME_DESENHO_TECNICO")));
				it.setDesenhoTecnicoProduto(cursor.getString(cursor.getColumnIndexOrThrow("DESENHO_TECNICO_PRODUTO")));
				it.setCodClassificacaoProd(cursor.getString(cursor.getColumnIndexOrThrow("CODCLASSIFICACAOPROD")));
				it.setDescricaoClassificacaoProd(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPROD")));
				it.setLarguraMM(cursor.getDouble(cursor.getColumnIndexOrThrow("LARGURA_MM")));
				it.setComprimentoMM(cursor.getDouble(cursor.getColumnIndexOrThrow("COMPRIMENTO_MM")));
				it.setAlturaMM(cursor.getDouble(cursor.getColumnIndexOrThrow("ALTURA_MM")));
				it.setEspessuraMM(cursor.getDouble(cursor.getColumnIndexOrThrow("ESPESSURA_MM")));
				it.setFundoMM(cursor.getDouble(cursor.getColumnIndexOrThrow("FUNDO_MM")));
				it.setCalculadoPeso(cursor.getDouble(cursor.getColumnIndexOrThrow("CALCULADO_PESO")));
				it.setCalculadoUnidade1(cursor.getDouble(cursor.getColumnIndexOrThrow("CALCULADO_UNIDADE_1")));
				it.setCalculadoUnidade2(cursor.getDouble(cursor.getColumnIndexOrThrow("CALCULADO_UNIDADE_2")));
				it.setCalculadoPor(cursor.getString(cursor.getColumnIndexOrThrow("CALCULADO_POR")));
				it.setTipoDesc(cursor.getString(cursor.getColumnIndexOrThrow("TIPO_DESCPROMIX")));
				it.setCorFundo(cursor.getString(cursor.getColumnIndexOrThrow("COR_FUNDO")));
				it.setTipoTributacao(cursor.getString(cursor.getColumnIndexOrThrow("TIPO_TRIBUTACAO")));
				it.setPmc(cursor.getDouble(cursor.getColumnIndexOrThrow("PMC")));
				it.setPercentualIPI(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_IPI")));
				it.setPercentualReducaoCredito(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_REDUCAO")));
				it.setPercentualReducaoDebito(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO")));
				it.setPercentualIcmsInterno(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO")));
				it.setPercentualIcmsExterno(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO")));
				it.setBcr(cursor.getDouble(cursor.getColumnIndexOrThrow("BCR")));
				it.setCredito(cursor.getDouble(cursor.getColumnIndexOrThrow("CREDITO")));
				it.setIcmsst(cursor.getDouble(cursor.getColumnIndexOrThrow("ICMS_ST")));
				it.setDescricaoMotivoTroca(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_TROCA")));
				it.setDataTroca(Formatter.convertToDateTime(cursor.getString(cursor.getColumnIndexOrThrow("DATA_TROCA"))));
				it.setPercentualIRRF(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_IRRF")));
				// Only the exact text "1" turns CALCULAR_CMV on. Any other stored text, such as
				// "0", "S" or "true", reads as false.
				it.setCalcularCMV(cursor.getString(cursor.getColumnIndexOrThrow("CALCULAR_CMV")).equals("1") ? true : false);
				it.setPercentualCMVMedioMinimo(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MINIMO")));
				it.setPercentualCMVMedioMaximo(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MAXIMO")));
				it.setIndexPrecoSelecionado(cursor.getInt(cursor.getColumnIndexOrThrow("INDEX_PRECO_SELECIONADO")));
				it.setPriSec(cursor.getString(cursor.getColumnIndexOrThrow("PRI_SEC")));
				
				// An unrecognized or unreadable ITEM_DIVERGENTE value becomes
				// Divergencia.INDEFINIDA for that item only. Without this, one odd row would abort
				// building the whole list.
				try{
					it.setItemDivergente(Divergencia.retornarPorValor(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_DIVERGENTE"))));
				}catch(Exception ex){
					it.setItemDivergente(Divergencia.INDEFINIDA);
				}
				
				it.setAcrescimoMaximo(cursor.getDouble(cursor.getColumnIndexOrThrow("ACRESCIMO_MAXIMO")));
				it.setDescontoMaximo(cursor.getDouble(cursor.getColumnIndexOrThrow("DESCONTO_MAXIMO")));
				it.setPesoBrutoProdutoBonificado(cursor.getDouble(cursor.getColumnIndexOrThrow("PESO_BRUTO_PRODUTO_BONIFICACAO")));
				it.setCodProdutoBonificacao(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO")));
				it.setDescricaoProdutoBonificacao(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_PRODUTO_BONIFICACAO")));
				it.setPercentualRepasse(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_REPASSE")));
				it.setPercentualMvaAjustado(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO")));
				it.setPrecoRepasse(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_REPASSE")));
				it.setPrecoVendaOriginal(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_VENDA_ORIGINAL")));
				it.setValorPauta(cursor.getDouble(cursor.getColumnIndexOrThrow("VALOR_PAUTA")));
				it.setPercCreditoEspecial(cursor.getDouble(cursor.getColumnIndexOrThrow("PERC_CREDITO_ESPECIAL")));
				it.setTrocaLote(cursor.getString(cursor.getColumnIndexOrThrow("TROCA_LOTE")));
				it.setTrocaDataValidade(cursor.getString(cursor.getColumnIndexOrThrow("TROCA_DATA_VALIDADE")));
				it.setTrocaHoraEmpacotamentoEngarrafamento(cursor.getString(cursor.getColumnIndexOrThrow("TROCA_HORA_EMPAC_ENG")));
				it.setTrocaCodMotivoTroca(cursor.getString(cursor.getColumnIndexOrThrow("TROCA_CODMOTIVOTROCA")));
				it.setTrocaMotivoTroca(cursor.getString(cursor.getColumnIndexOrThrow("TROCA_MOTIVOTROCA")));
				it.setTrocaObservacoes(cursor.getString(cursor.getColumnIndexOrThrow("TROCA_OBSERVACOES")));
				it.setCodTabelaPreco(cursor.getString(cursor.getColumnIndexOrThrow("CODTABELAPRECO")));
				listPedidoItem.add(it);
			} while (cursor.moveToNext());
		}

		return listPedidoItem;
	}

}
