package br.com.calleria.bo;

import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Builds the SQL query that lists the items of an order, including the bonus lines,
// and runs it through the database handle.
public class PedidosItens implements Serializable {

	private BancoDeDados banco;
	/**
	 * Concatenated into the SQL text, not bound, because a table name cannot be a ? parameter. It
	 * must hold a plain table name.
	 */
	private String nomeTabelaItens;

	/**
	 * Shorthand that passes PoliticaComercial.TODAS.
	 */
	public Cursor getByPedido(String numeroPedido) {
		return getByPedido(numeroPedido, PoliticaComercial.TODAS);
	}

	/**
	 * Returns the order's items plus one extra line per item whose bonus product differs from the
	 * item itself, sorted by SEQUENCIAL.
	 */
	public Cursor getByPedido(String numeroPedido, PoliticaComercial politicaComercial) {
		// Values are bound in the order their ? marks appear: order number, optional policy, then
		// the same pair again for the bonus branch. For policy code 3 this gives [numero, "3",
		// numero, "3"]; for code -1 it gives [numero, numero].
		List<String> params = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		
		// The union is wrapped so the final ORDER BY sorts the combined rows, not just the second
		// SELECT.
		builder.append("SELECT pitens.* from (") ;
		
		// Both SELECTs feed a UNION ALL, so they must yield the same number of columns in the same
		// order. Any column added or moved here must be matched in the bonus branch.
		builder.append(" SELECT DISTINCT A.NUMERO_PEDIDO 						AS NUMERO_PEDIDO,")
				.append("A.CODPRODUTO 									AS CODPRODUTO,")
				.append("A.CODPRODUTO_ORIGINAL							AS CODPRODUTO_ORIGINAL,")
				.append("A.QUANTIDADE_PEDIDO 							AS QUANTIDADE_PEDIDO,")
				.append("A.PRECO_TABELA 								  	AS PRECO_TABELA,")
				.append("A.PRECO_VENDA 							       	AS PRECO_VENDA,")
				.append("A.PRECO_ORIGINAL 								AS PRECO_ORIGINAL,")
				.append("A.PRECO_CUSTO 								  	AS PRECO_CUSTO,")
				.append("A.QTD_VOLUME 									AS QTD_VOLUME,")
				.append("A.DATAHORA										AS DATAHORA,")
				.append("A.PESO_BRUTO 									AS PESO_BRUTO,")
				.append("A.DESCONTO_ACRESCIMO 							AS DESCONTO_ACRESCIMO,")
				.append("A.POLITICA_COMERCIAL 							AS POLITICA_COMERCIAL,")
				.append("COALESCE(A.QUANTIDADE_TROCA,0)               	AS QUANTIDADE_TROCA,")
				.append("A.PRECO_TROCA 							        AS PRECO_TROCA,")
				.append("A.APLICA_ENCARGOS 							    AS APLICA_ENCARGOS,")
				.append("A.APLICA_RETORNO 								AS APLICA_RETORNO,")
				.append("A.PERCENTUAL_RETORNO_ITEM						AS PERCENTUAL_RETORNO_ITEM,")
				.append("A.CODCLIENTE                                       AS CODCLIENTE,");
				
		if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
			// With the flag on, code 123 and description "PARAFUSO" give "(123) PARAFUSO".
			builder.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO) AS DESCRICAO_PRODUTO,");
		} else {
			builder.append("A.DESCRICAO_PRODUTO                            AS DESCRICAO_PRODUTO,");
		}
				builder.append("A.UND_VENDA 									AS UND_VENDA,")
				.append("A.CODPCOM 									    AS CODPCOM,")
				.append("A.AGRUPAMENTO_PEDIDO 							AS AGRUPAMENTO_PEDIDO,")
				.append("A.QUANTIDADE_ATENDIDA 							AS QUANTIDADE_ATENDIDA,")
				.append("A.PERCENTUAL_DESCONTO_POLITICA_COMERCIAL 		AS PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,")
				.append("A.SEQUENCIAL 									AS SEQUENCIAL,")
				.append("A.OBSERVACOES_RETORNO 							AS OBSERVACOES_RETORNO,")
				.append("A.MULTIPLO 									AS MULTIPLO,")
				.append("A.QUANTIDADE_DISPONIVEL 						AS QUANTIDADE_DISPONIVEL,")
				.append("A.TEM_DESENHO_TECNICO 							AS TEM_DESENHO_TECNICO,")
				.append("A.NOME_DESENHO_TECNICO 							AS NOME_DESENHO_TECNICO,")
				.append("A.STATUS_DESENHO_TECNICO 						AS STATUS_DESENHO_TECNICO, ")
				.append("A.DESENHO_TECNICO_PRODUTO 						AS DESENHO_TECNICO_PRODUTO,")
				.append("A.CODCLASSIFICACAOPROD 		                       AS CODCLASSIFICACAOPROD, ")
				.append("A.DESCRICAO_CLASSIFICACAOPROD 			           AS DESCRICAO_CLASSIFICACAOPROD,")
				.append("A.LARGURA_MM 					   			 		   AS LARGURA_MM,")
				.append("A.COMPRIMENTO_MM 					  		       AS COMPRIMENTO_MM,")
				.append("A.ALTURA_MM 					  					   AS ALTURA_MM,")
				.append("A.ESPESSURA_MM 					     		       AS ESPESSURA_MM,")
				.append("A.FUNDO_MM 					 				           AS FUNDO_MM,")
				.append("A.CALCULADO_PESO						      		   AS CALCULADO_PESO,")
				.append("A.CALCULADO_UNIDADE_1 							AS CALCULADO_UNIDADE_1,")
				.append("A.CALCULADO_UNIDADE_2 							AS CALCULADO_UNIDADE_2, ")
				.append("A.CALCULADO_POR 								   AS CALCULADO_POR, ")
				.append("A.TIPO_DESCPROMIX 							       AS TIPO_DESCPROMIX, ")
				.append("A.COR_FUNDO 									   AS COR_FUNDO, ")
				.append("A.TIPO_TRIBUTACAO 							       AS TIPO_TRIBUTACAO,")
				.append("A.PMC 									           AS PMC,")
				.append("A.PERCENTUAL_IPI 							       AS PERCENTUAL_IPI,")
				.append("A.PERCENTUAL_REDUCAO 							AS PERCENTUAL_REDUCAO,")
				.append("A.PERCENTUAL_REDUCAO_DEBITO 					   AS PERCENTUAL_REDUCAO_DEBITO,")
				.append("A.PERCENTUAL_ICMS_INTERNO 						AS PERCENTUAL_ICMS_INTERNO,")
				.append("A.PERCENTUAL_ICMS_EXTERNO 						AS PERCENTUAL_ICMS_EXTERNO, ")
				.append("A.BCR											   AS BCR,")
				.append("A.CREDITO											   AS CREDITO,")
				.append("A.ICMS_ST	 				                   AS ICMS_ST,")
				.append("A.VALOR_PAUTA	 				              AS VALOR_PAUTA,")
				.append("A.PERC_CREDITO_ESPECIAL	 				    AS PERC_CREDITO_ESPECIAL,")
				.append("A.DESCRICAO_TROCA 						           AS DESCRICAO_TROCA,")
				.append("A.DATA_TROCA 					              AS DATA_TROCA,")
				.append("A.ITEM_DIVERGENTE						       AS ITEM_DIVERGENTE,")
				.append(" 0											 	   AS DESTAQUE,")
				.append("A.PERCENTUAL_IRRF							    AS PERCENTUAL_IRRF,")
				.append("A.CALCULAR_CMV							 	   AS CALCULAR_CMV,")
				.append("A.PERCENTUAL_CMV_MEDIO_MINIMO 					   AS PERCENTUAL_CMV_MEDIO_MINIMO,")
				.append("A.PERCENTUAL_CMV_MEDIO_MAXIMO						   AS PERCENTUAL_CMV_MEDIO_MAXIMO,")
				.append("A.INDEX_PRECO_SELECIONADO 								   AS INDEX_PRECO_SELECIONADO, ")
				.append(" 	   A.PRI_SEC 									   AS PRI_SEC,")
				.append("A.CODPRODUTO_EAN13 									   AS CODPRODUTO_EAN13,")
				.append("A.CODPRODUTO_DUN 									   AS CODPRODUTO_DUN,")
				.append("A.CODPRODUTO_NCM                                   AS CODPRODUTO_NCM,")
				.append("A.PRECO_VENDA_ORIGINAL                             AS PRECO_VENDA_ORIGINAL,")
				.append("A.QUANTIDADE_BONIFICACAO                           AS QUANTIDADE_BONIFICACAO,");

		if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
			builder.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO)        AS DESCRICAO_PRODUTO_ORIGEM,");
		} else {
			builder.append("A.DESCRICAO_PRODUTO                            AS DESCRICAO_PRODUTO_ORIGEM,");
		}
				builder.append("A.CODPRODUTO 								   AS CODPRODUTO_ORIGEM,")
				.append("A.CODPRODUTO_BONIFICACAO 								   AS CODPRODUTO_BONIFICACAO, ")
				.append(" A.QUANTIDADE_PEDIDO								   AS QUANTIDADE_PEDIDO_ITEM_ORIGEM,")
				.append("A.TROCA_LOTE											       AS TROCA_LOTE, ")
				.append("A.TROCA_DATA_VALIDADE									   AS TROCA_DATA_VALIDADE, ")
				.append("A.TROCA_HORA_EMPAC_ENG									   AS TROCA_HORA_EMPAC_ENG, ")
				.append("A.TROCA_CODMOTIVOTROCA									   AS TROCA_CODMOTIVOTROCA, ")
				.append("A.TROCA_MOTIVOTROCA									       AS TROCA_MOTIVOTROCA, ")
				.append("A.TROCA_OBSERVACOES									       AS TROCA_OBSERVACOES, ")
				.append("A.CODTABELAPRECO										       AS CODTABELAPRECO, ");
				// This column exists only when the flag is on. The bonus branch adds it under the
				// same flag, which keeps the column counts equal.
				if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
				// With no matching price table header, the label falls back to "TABELA " plus the
				// code.
				builder.append("COALESCE(t.descricao, 'TABELA ' || A.CODTABELAPRECO) AS DESCRICAO_TABPRECO, ");
				}
				builder.append("COALESCE(P.SUBDESCRICAO, '')				AS SUBDESCRICAO_PRODUTO, ")
				.append("COALESCE(P.TAGS, '')								AS TAGS ");

			builder.append(" FROM ").append(nomeTabelaItens)
				.append(" A ")
				.append(" LEFT JOIN TB_PRODUTOS P ON A.CODPRODUTO = P.CODPRODUTO ");
				if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
				builder.append(" LEFT JOIN TB_TABELASPRECOS_CAB T ON T.CODTABELAPRECO = A.CODTABELAPRECO ");
				}
				builder.append("    WHERE A.NUMERO_PEDIDO   =  ? ");

		params.add(numeroPedido);

		// Code -1 skips the policy filter. Any other code restricts rows to that policy.
		if (politicaComercial.getCodigo() != -1) {
			builder.append(" AND   A.POLITICA_COMERCIAL = ? ");
			params.add(Integer.toString(politicaComercial.getCodigo()));
		}
		
		// Bonus products come in as extra lines with zeroed prices and taxes
		builder.append(" union all ") ;
		
		// Bonus line: product data comes from the bonus product C, the quantity is the origin
		// item's bonus quantity, and prices and discounts are 0.0.
		builder.append("SELECT DISTINCT A.NUMERO_PEDIDO 						AS NUMERO_PEDIDO,")
				.append("C.CODPRODUTO 									AS CODPRODUTO,")
				.append("C.CODPRODUTO_ORIGINAL							AS CODPRODUTO_ORIGINAL,")
				.append("A.QUANTIDADE_BONIFICACAO							AS QUANTIDADE_PEDIDO,")
				.append("0.0         	  								  	AS PRECO_TABELA,")
				.append("0.0         							       	AS PRECO_VENDA,")
				.append("0.0          								AS PRECO_ORIGINAL,")
				.append("0.0         								  	AS PRECO_CUSTO,")
				.append("C.QTD_VOLUME 									AS QTD_VOLUME,")
				.append("A.DATAHORA										AS DATAHORA,")
				.append("C.PESO_BRUTO 									AS PESO_BRUTO,")
				.append("0.0                 							AS DESCONTO_ACRESCIMO,")
				.append("A.POLITICA_COMERCIAL 							AS POLITICA_COMERCIAL,")
				.append("0.0                                             	AS QUANTIDADE_TROCA,")
				.append("0.0					                  			AS PRECO_TROCA,")
				.append("'0' 										     		AS APLICA_ENCARGOS,'0'											    AS APLICA_RETORNO,")
				.append("0.0                     						AS PERCENTUAL_RETORNO_ITEM,")
				.append("A.CODCLIENTE                                       AS CODCLIENTE,");
				
		// This mirrors the first branch's flag, so both branches format DESCRICAO_PRODUTO the same
		// way.
		if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
			builder.append("('('||C.CODPRODUTO||') '||A.DESCRICAO_PRODUTO_BONIFICACAO) AS DESCRICAO_PRODUTO,");
		} else {
			builder.append("A.DESCRICAO_PRODUTO_BONIFICACAO                            AS DESCRICAO_PRODUTO,");
		}
				builder.append("C.UND_VENDA 									AS UND_VENDA,")
				.append("A.CODPCOM 									    AS CODPCOM,")
				.append("C.AGRUPAMENTO_PEDIDO 							AS AGRUPAMENTO_PEDIDO,")
				.append("A.QUANTIDADE_ATENDIDA 							AS QUANTIDADE_ATENDIDA,")
				.append("A.PERCENTUAL_DESCONTO_POLITICA_COMERCIAL 		AS PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,")
				.append("A.SEQUENCIAL 									AS SEQUENCIAL,")
				.append("A.OBSERVACOES_RETORNO 							AS OBSERVACOES_RETORNO,")
				.append("A.MULTIPLO 									AS MULTIPLO,")
				.append("A.QUANTIDADE_DISPONIVEL 						AS QUANTIDADE_DISPONIVEL,")
				.append("A.TEM_DESENHO_TECNICO 							AS TEM_DESENHO_TECNICO,")
				.append("A.NOME_DESENHO_TECNICO 							AS NOME_DESENHO_TECNICO,")
				.append("A.STATUS_DESENHO_TECNICO 						AS STATUS_DESENHO_TECNICO, ")
				.append("A.DESENHO_TECNICO_PRODUTO 						AS DESENHO_TECNICO_PRODUTO,")
				.append("A.CODCLASSIFICACAOPROD 		                       AS CODCLASSIFICACAOPROD, ")
				.append("A.DESCRICAO_CLASSIFICACAOPROD 			           AS DESCRICAO_CLASSIFICACAOPROD,")
				.append("A.LARGURA_MM 					   			 		   AS LARGURA_MM,")
				.append("A.COMPRIMENTO_MM 					  		       AS COMPRIMENTO_MM,")
				.append("A.ALTURA_MM 					  					   AS ALTURA_MM,")
				.append("A.ESPESSURA_MM 					     		       AS ESPESSURA_MM,")
				.append("A.FUNDO_MM 					 				           AS FUNDO_MM,")
				.append("A.CALCULADO_PESO						      		   AS CALCULADO_PESO,")
				.append("A.CALCULADO_UNIDADE_1 							AS CALCULADO_UNIDADE_1,")
				.append("A.CALCULADO_UNIDADE_2 							AS CALCULADO_UNIDADE_2, ")
				.append("A.CALCULADO_POR 								   AS CALCULADO_POR, ")
				.append("A.TIPO_DESCPROMIX 							       AS TIPO_DESCPROMIX, ")
				.append("A.COR_FUNDO 									   AS COR_FUNDO, ")
				.append("'0'                                               AS TIPO_TRIBUTACAO,0			                                       AS PMC,0			                               AS PERCENTUAL_IPI,0			                               AS PERCENTUAL_REDUCAO,0                                           AS PERCENTUAL_REDUCAO_DEBITO,0 			                               AS PERCENTUAL_ICMS_INTERNO,0 			                               AS PERCENTUAL_ICMS_EXTERNO, 0    											       AS BCR,0       									       AS CREDITO,0       	 				                   AS ICMS_ST,0			 				                               AS VALOR_PAUTA,0			 				                               AS PERC_CREDITO_ESPECIAL,''               			 			           AS DESCRICAO_TROCA,null        			 			               AS DATA_TROCA,'0'                             			 			           AS ITEM_DIVERGENTE, '0'			 						       AS DESTAQUE, 0                                                     AS PERCENTUAL_IRRF, '0'                                            AS CALCULAR_CMV, 0                                             AS PERCENTUAL_CMV_MEDIO_MINIMO, 0                                                                        AS PERCENTUAL_CMV_MEDIO_MAXIMO, 0                                       			   AS INDEX_PRECO_SELECIONADO, 	   1                                 			 		 	   AS PRI_SEC,C.CODPRODUTO_EAN13 									   AS CODPRODUTO_EAN13,C.CODPRODUTO_DUN 									   AS CODPRODUTO_DUN,C.CODPRODUTO_NCM                                   AS CODPRODUTO_NCM, 0.0                                                AS PRECO_VENDA_ORIGINAL, A.QUANTIDADE_BONIFICACAO                           AS QUANTIDADE_BONIFICACAO,");
		if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
				// The origin columns still describe the item that grants the bonus, not the bonus
				// product.
				builder.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO)        AS DESCRICAO_PRODUTO_ORIGEM,");
		} else {
				builder.append("A.DESCRICAO_PRODUTO                            AS DESCRICAO_PRODUTO_ORIGEM,");
		}
				builder.append("A.CODPRODUTO 								   AS CODPRODUTO_ORIGEM,")
				.append("'' 								   					   AS CODPRODUTO_BONIFICACAO, ").append(" A.QUANTIDADE_PEDIDO								   AS QUANTIDADE_PEDIDO_ITEM_ORIGEM,")
				.append("A.TROCA_LOTE											       AS TROCA_LOTE, ")
				.append("A.TROCA_DATA_VALIDADE									   AS TROCA_DATA_VALIDADE, ")
				.append("A.TROCA_HORA_EMPAC_ENG									   AS TROCA_HORA_EMPAC_ENG, ")
				.append("A.TROCA_CODMOTIVOTROCA									   AS TROCA_CODMOTIVOTROCA, ")
				.append("A.TROCA_MOTIVOTROCA									       AS TROCA_MOTIVOTROCA, ")
				.append("A.TROCA_OBSERVACOES									       AS TROCA_OBSERVACOES, ")
				.append("A.CODTABELAPRECO										       AS CODTABELAPRECO, ");
				// Added under the same flag as in the first branch, keeping both SELECTs the same
				// width. The label here draws its code from B rather than from A.
				if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
					builder.append("COALESCE(t.descricao, 'TABELA ' || B.CODTABELAPRECO) AS DESCRICAO_TABPRECO, ");
				}
				builder.append("COALESCE(C.SUBDESCRICAO, '')				AS SUBDESCRICAO_PRODUTO, ")
				.append("COALESCE(C.TAGS, '')								AS TAGS ");

			// The INNER JOIN drops items with no bonus product, or whose bonus code has no row in
			// TB_PRODUTOS. Only those items produce a bonus line.
			builder.append(" FROM ").append(nomeTabelaItens)
				.append(" A ")
				.append(" INNER JOIN TB_PRODUTOS C ON C.CODPRODUTO  =  A.CODPRODUTO_BONIFICACAO  ")
				.append("   LEFT JOIN TB_PEDIDOS_ITENS B ")
				.append("    ON A.NUMERO_PEDIDO       =  B.NUMERO_PEDIDO ")
				.append("   AND A.CODPRODUTO      =  B.CODPRODUTO ")
				.append("   AND A.SEQUENCIAL      =  B.SEQUENCIAL ");
				if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
				builder.append(" LEFT JOIN TB_TABELASPRECOS_CAB T ON T.CODTABELAPRECO = B.CODTABELAPRECO ");
				}
				// A second copy of the order number is bound for this placeholder. The params list
				// was filled to match.
				builder.append(" WHERE A.NUMERO_PEDIDO   =  ? ");

		params.add(numeroPedido);

		if (politicaComercial.getCodigo() != -1) {
			builder.append(" AND   A.POLITICA_COMERCIAL = ? ");
			params.add(Integer.toString(politicaComercial.getCodigo()));
		}
		// An item whose bonus product is itself gets no separate bonus line.
		builder.append(" AND  A.CODPRODUTO <> C.CODPRODUTO ") ;
				builder.append(" ) pitens ") ;
		// A bonus line keeps its origin item's SEQUENCIAL, so it sorts next to that item. The
		// order between the two lines is not fixed by this clause.
		builder.append(" order by pitens.SEQUENCIAL ") ;
		

		// The cursor from banco.select goes straight to the caller.
		return banco.select(builder.toString(), params.toArray(new String[0]));
	}

}
