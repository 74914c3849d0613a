package br.com.calleria.bo;
import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads order items from the table named by nomeTabelaItens through banco.
 */
public class PedidosItens implements Serializable {

    private BancoDeDados banco;

	private String nomeTabelaItens;

	// Returns the items of an order, with the bonus items as extra rows, ordered by sequence
	public Cursor getByListaPedido(String cod, String codFilial) {

        // Every column of the first SELECT needs a counterpart at the same position in the second.
        // Adding, removing or reordering a column in only one branch makes the UNION ALL fail.
        StringBuilder sql = new StringBuilder();
        List<String> param = new ArrayList<String>();
        sql.append("SELECT pitens.* from (");
        sql.append(" SELECT A.NUMERO_PEDIDO 														AS NUMERO_PEDIDO,");
        sql.append("A.CODPRODUTO 																	AS CODPRODUTO,");
        sql.append("A.CODPRODUTO_ORIGINAL															AS CODPRODUTO_ORIGINAL,");
        sql.append("A.QUANTIDADE_PEDIDO 															AS QUANTIDADE_PEDIDO,");
        sql.append("A.QUANTIDADE_BONIFICACAO														AS QUANTIDADE_BONIFICACAO,");
        sql.append("A.CODPRODUTO_BONIFICACAO														AS CODPRODUTO_BONIFICACAO,");
        sql.append("A.PRECO_TABELA 																	AS PRECO_TABELA,");
        sql.append("A.PRECO_VENDA 																	AS PRECO_VENDA,");
        sql.append("A.PRECO_ORIGINAL 																AS PRECO_ORIGINAL,");
        sql.append("A.PRECO_CUSTO 																	AS PRECO_CUSTO,");
        sql.append("A.QTD_VOLUME 																	AS QTD_VOLUME,");
        sql.append("A.DATAHORA																		AS DATAHORA,");
        sql.append("A.PESO_BRUTO 																	AS PESO_BRUTO,");
        sql.append("A.DESCONTO_ACRESCIMO 															AS DESCONTO_ACRESCIMO,");
        sql.append("A.POLITICA_COMERCIAL 															AS POLITICA_COMERCIAL,");
        sql.append("A.QUANTIDADE_TROCA 																AS QUANTIDADE_TROCA,");
        sql.append("A.PRECO_TROCA 																	AS PRECO_TROCA,");
        sql.append("A.APLICA_ENCARGOS 																AS APLICA_ENCARGOS,");
        sql.append("A.APLICA_RETORNO 																AS APLICA_RETORNO,");
        sql.append("A.PERCENTUAL_RETORNO_ITEM														AS PERCENTUAL_RETORNO_ITEM,");
        sql.append("A.CODCLIENTE                                    								AS CODCLIENTE,");
        // With the flag on, product 123 described as "PARAFUSO" comes out as "(123) PARAFUSO". The
        // same flag shapes DESCRICAO_PRODUTO_ORIGEM and the bonus branch, so all of them switch
        // together.
        if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            sql.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO) 								AS DESCRICAO_PRODUTO,");
        else
            sql.append("A.DESCRICAO_PRODUTO                            								AS DESCRICAO_PRODUTO,");
        sql.append("A.UND_VENDA 																	AS UND_VENDA,");
        sql.append("A.CODPCOM 																		AS CODPCOM,");
        sql.append("A.AGRUPAMENTO_PEDIDO 															AS AGRUPAMENTO_PEDIDO,");
        sql.append("A.QUANTIDADE_ATENDIDA 															AS QUANTIDADE_ATENDIDA,");
        sql.append("A.PERCENTUAL_DESCONTO_POLITICA_COMERCIAL 										AS PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,");
        sql.append("A.SEQUENCIAL 																	AS SEQUENCIAL,");
        sql.append("A.OBSERVACOES_RETORNO 															AS OBSERVACOES_RETORNO,");
        sql.append("A.MULTIPLO 																		AS MULTIPLO,");
        sql.append("A.QUANTIDADE_DISPONIVEL 														AS QUANTIDADE_DISPONIVEL,");
        sql.append("A.TEM_DESENHO_TECNICO 															AS TEM_DESENHO_TECNICO,");
        sql.append("A.NOME_DESENHO_TECNICO 															AS NOME_DESENHO_TECNICO,");
        sql.append("A.STATUS_DESENHO_TECNICO 														AS STATUS_DESENHO_TECNICO, ");
        sql.append("A.DESENHO_TECNICO_PRODUTO 														AS DESENHO_TECNICO_PRODUTO,");
        sql.append("A.CODCLASSIFICACAOPROD 		                        							AS CODCLASSIFICACAOPROD, ");
        sql.append("A.DESCRICAO_CLASSIFICACAOPROD 													AS DESCRICAO_CLASSIFICACAOPROD,");
        sql.append("A.LARGURA_MM 																   		AS LARGURA_MM,");
        sql.append("A.COMPRIMENTO_MM 																  		AS COMPRIMENTO_MM,");
        sql.append("A.ALTURA_MM 																  		AS ALTURA_MM,");
        sql.append("A.ESPESSURA_MM 																     		AS ESPESSURA_MM,");
        sql.append("A.FUNDO_MM 																 			AS FUNDO_MM,");
        sql.append("A.CALCULADO_PESO																      		AS CALCULADO_PESO,");
        sql.append("A.CALCULADO_UNIDADE_1 																      	AS CALCULADO_UNIDADE_1,");
        sql.append("A.CALCULADO_UNIDADE_2 																      	AS CALCULADO_UNIDADE_2, ");
        sql.append("A.CALCULADO_POR 									       								AS CALCULADO_POR, ");
        sql.append("A.TIPO_DESCPROMIX 									    								AS TIPO_DESCPROMIX, ");
        sql.append("A.COR_FUNDO 									    								    AS COR_FUNDO, ");
        sql.append("A.TIPO_TRIBUTACAO 									    								AS TIPO_TRIBUTACAO,");
        sql.append("A.PMC 												   								AS PMC,");
        sql.append("A.PERCENTUAL_IPI 								    			   					AS PERCENTUAL_IPI,");
        sql.append("A.PERCENTUAL_REDUCAO 									    		              		AS PERCENTUAL_REDUCAO,");
        sql.append("A.PERCENTUAL_REDUCAO_DEBITO  								    			       		AS PERCENTUAL_REDUCAO_DEBITO,");
        sql.append("A.PERCENTUAL_ICMS_INTERNO 								    			       			AS PERCENTUAL_ICMS_INTERNO,");
        sql.append("A.PERCENTUAL_ICMS_EXTERNO 								    			       			AS PERCENTUAL_ICMS_EXTERNO,");
        sql.append(" A.BCR											 								    	AS BCR,");
        sql.append("A.CREDITO 											       				     			AS CREDITO,");
        sql.append("A.ICMS_ST 											 			                       	AS ICMS_ST,");
        sql.append("A.VALOR_PAUTA 											 		                       	AS VALOR_PAUTA,");
        sql.append("A.PERC_CREDITO_ESPECIAL 								    			                AS PERC_CREDITO_ESPECIAL,");
        sql.append("A.DESCRICAO_TROCA 											 							AS DESCRICAO_TROCA,");
        sql.append("A.DATA_TROCA 											 						    	AS DATA_TROCA,");
        sql.append("A.ITEM_DIVERGENTE 											 			                AS ITEM_DIVERGENTE,");
        sql.append(" '0' 											 			                            AS DESTAQUE,");
        sql.append(" A.PERCENTUAL_IRRF    							                                        AS PERCENTUAL_IRRF,");
        sql.append(" A.CALCULAR_CMV    							                                            AS CALCULAR_CMV,");
        sql.append(" A.PERCENTUAL_CMV_MEDIO_MINIMO    							                                AS PERCENTUAL_CMV_MEDIO_MINIMO,");
        sql.append(" A.PERCENTUAL_CMV_MEDIO_MAXIMO    							                                AS PERCENTUAL_CMV_MEDIO_MAXIMO, ");
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            sql.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO)								AS DESCRICAO_PRODUTO_ORIGEM,");
        else
            sql.append("A.DESCRICAO_PRODUTO                            								AS DESCRICAO_PRODUTO_ORIGEM,");
        sql.append("A.CODPRODUTO 																	AS CODPRODUTO_ORIGEM");
        // A null codFilial drops this column, the branch join and its parameter together. All
        // three must stay under the same condition.
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null) {
            sql.append(",CASE WHEN B.CODPRODUTO IS NULL THEN '0' ELSE '1' END     					AS DISPONIVEL_FILIAL ");
        }
        sql.append(",A.QUANTIDADE_PEDIDO															AS QUANTIDADE_PEDIDO_ITEM_ORIGEM");
        sql.append(",A.TROCA_LOTE																	AS TROCA_LOTE");
        sql.append(",A.TROCA_DATA_VALIDADE															AS TROCA_DATA_VALIDADE");
        sql.append(",A.TROCA_HORA_EMPAC_ENG															AS TROCA_HORA_EMPAC_ENG");
        sql.append(",A.TROCA_CODMOTIVOTROCA															AS TROCA_CODMOTIVOTROCA");
        sql.append(",A.TROCA_MOTIVOTROCA															AS TROCA_MOTIVOTROCA");
        sql.append(",A.TROCA_OBSERVACOES															AS TROCA_OBSERVACOES");
        sql.append(",A.CODTABELAPRECO																AS CODTABELAPRECO");
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
            // When the price table has no header row, the description falls back to the code, e.g.
            // "TABELA 5".
            sql.append(",COALESCE(t.descricao, 'TABELA ' || A.CODTABELAPRECO)						AS DESCRICAO_TABPRECO");
        }
        // The product join is a LEFT JOIN, so an item whose product is not in TB_PRODUTOS still
        // appears. COALESCE turns the missing text into an empty string instead of null.
        sql.append(",COALESCE(P.SUBDESCRICAO, '')													AS SUBDESCRICAO_PRODUTO ");
        sql.append(",COALESCE(P.TAGS, '')															AS TAGS ");
        if (Utilitarios.getParametros().isExibeFotoListaProdutos()){
            sql.append(",COALESCE(F.NOME_ARQUIVO, '')                                  				AS NOME_ARQUIVO_FOTO ");
        }

        sql.append(" FROM ");
        // A table name can't be bound as a ? parameter, so it is spliced into the text.
        // nomeTabelaItens must hold a table name before any query runs.
        sql.append(nomeTabelaItens);
        sql.append(" A ");

        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null) {
            sql.append("LEFT JOIN TB_PRODUTOS_ESTOQUE B ON A.CODPRODUTO = B.CODPRODUTO ");
            // The branch filter sits in the ON clause, not the WHERE, so items with no stock row
            // for the branch still come back with DISPONIVEL_FILIAL '0'.
            sql.append(" AND CODFILIAL = ? ");
            // Parameters must follow the order of the ? marks in the final SQL. When the branch
            // join is used the list is [codFilial, cod, cod], otherwise [cod, cod]. Moving this
            // join after the WHERE would bind codFilial to the order number.
            param.add(codFilial);
        }

        sql.append(" LEFT JOIN TB_PRODUTOS P ON A.CODPRODUTO = P.CODPRODUTO ");

        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
            sql.append(" LEFT JOIN TB_TABELASPRECOS_CAB T ON T.CODTABELAPRECO = A.CODTABELAPRECO ");
        }
        if (Utilitarios.getParametros().isExibeFotoListaProdutos()){
            sql.append(
                    " LEFT  JOIN        TB_PRODUTOS_FOTOS       AS F  ON F.FOTO = P.FOTO AND PRINCIPAL = 1 ");
        }

        sql.append(" WHERE NUMERO_PEDIDO=?");
        param.add(cod);
        sql.append(" union all ");
        // Bonus items: one extra row per item whose bonus product differs from the ordered one
        sql.append(" SELECT A.NUMERO_PEDIDO 														AS NUMERO_PEDIDO,");
        sql.append("B.CODPRODUTO 																	AS CODPRODUTO,");
        sql.append("B.CODPRODUTO_ORIGINAL															AS CODPRODUTO_ORIGINAL,");
        // On a bonus row the bonus quantity becomes the ordered, served and available quantity,
        // and prices, discounts and exchange values are fixed at zero. Totals summed over this
        // cursor therefore add no value for bonus rows.
        sql.append("A.QUANTIDADE_BONIFICACAO 														AS QUANTIDADE_PEDIDO,");
        sql.append("0                       														AS QUANTIDADE_BONIFICACAO,");
        sql.append("0                       														AS CODPRODUTO_BONIFICACAO,");
        sql.append("0                       														AS PRECO_TABELA,");
        sql.append("0                       														AS PRECO_VENDA,");
        sql.append("0                       														AS PRECO_ORIGINAL,");
        sql.append("0                       														AS PRECO_CUSTO,");
        sql.append("B.QTD_VOLUME 																	AS QTD_VOLUME,");
        sql.append("NULL    																		AS DATAHORA,");
        sql.append("B.PESO_BRUTO 																	AS PESO_BRUTO,");
        sql.append("0                    															AS DESCONTO_ACRESCIMO,");
        // Every bonus row carries the constant 6 here instead of the item's own value.
        sql.append("6 				                    											AS POLITICA_COMERCIAL,");
        sql.append("0                 																AS QUANTIDADE_TROCA,");
        sql.append("0                																AS PRECO_TROCA,");
        sql.append("A.APLICA_ENCARGOS 																AS APLICA_ENCARGOS,");
        sql.append("A.APLICA_RETORNO 																AS APLICA_RETORNO,");
        sql.append("0                       														AS PERCENTUAL_RETORNO_ITEM,");
        sql.append("A.CODCLIENTE                                    								AS CODCLIENTE,");
        // The bonus row's description comes from the item's own DESCRICAO_PRODUTO_BONIFICACAO,
        // while the code comes from the bonus product B.
        if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            sql.append("('('||B.CODPRODUTO||') '||A.DESCRICAO_PRODUTO_BONIFICACAO)					AS DESCRICAO_PRODUTO,");
        else
            sql.append("A.DESCRICAO_PRODUTO_BONIFICACAO                            					AS DESCRICAO_PRODUTO,");
        sql.append("B.UND_VENDA 																	AS UND_VENDA,");
        sql.append("A.CODPCOM 																		AS CODPCOM,");
        sql.append("B.AGRUPAMENTO_PEDIDO 															AS AGRUPAMENTO_PEDIDO,");
        sql.append("A.QUANTIDADE_BONIFICACAO	        	    									AS QUANTIDADE_ATENDIDA,");
        sql.append("0                                       										AS PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,");
        // The bonus row keeps the sequence of its source item, so sorting by SEQUENCIAL puts the
        // two rows together. SQL doesn't fix which of the two comes first.
        sql.append("A.SEQUENCIAL 																	AS SEQUENCIAL,");
        sql.append("A.OBSERVACOES_RETORNO 															AS OBSERVACOES_RETORNO,");
        sql.append("B.MULTIPLO 																		AS MULTIPLO,");
        sql.append("A.QUANTIDADE_BONIFICACAO 														AS QUANTIDADE_DISPONIVEL,");
        sql.append("A.TEM_DESENHO_TECNICO 															AS TEM_DESENHO_TECNICO,");
        sql.append("A.NOME_DESENHO_TECNICO 															AS NOME_DESENHO_TECNICO,");
        sql.append("A.STATUS_DESENHO_TECNICO 														AS STATUS_DESENHO_TECNICO, ");
        sql.append("A.DESENHO_TECNICO_PRODUTO 														AS DESENHO_TECNICO_PRODUTO,");
        sql.append("A.CODCLASSIFICACAOPROD 		                        							AS CODCLASSIFICACAOPROD, ");
        sql.append("A.DESCRICAO_CLASSIFICACAOPROD 													AS DESCRICAO_CLASSIFICACAOPROD,");
        sql.append("A.LARGURA_MM 																   		AS LARGURA_MM,");
        sql.append("A.COMPRIMENTO_MM 																  		AS COMPRIMENTO_MM,");
        sql.append("A.ALTURA_MM 																  		AS ALTURA_MM,");
        sql.append("A.ESPESSURA_MM 																     		AS ESPESSURA_MM,");
        sql.append("A.FUNDO_MM 																 			AS FUNDO_MM,");
        sql.append("A.CALCULADO_PESO																     	AS CALCULADO_PESO,");
        sql.append("A.CALCULADO_UNIDADE_1 																      	AS CALCULADO_UNIDADE_1,");
        sql.append("A.CALCULADO_UNIDADE_2 																      	AS CALCULADO_UNIDADE_2, ");
        sql.append("A.CALCULADO_POR 									       								AS CALCULADO_POR, ");
        sql.append("A.TIPO_DESCPROMIX 									    								AS TIPO_DESCPROMIX, ");
        sql.append("A.COR_FUNDO 									    								    AS COR_FUNDO, ");
        sql.append("A.TIPO_TRIBUTACAO 									    								AS TIPO_TRIBUTACAO,");
        sql.append("A.PMC 												   								AS PMC,");
        sql.append("A.PERCENTUAL_IPI 								    			   					AS PERCENTUAL_IPI,");
        sql.append("A.PERCENTUAL_REDUCAO 									    		              		AS PERCENTUAL_REDUCAO,");
        sql.append("A.PERCENTUAL_REDUCAO_DEBITO  								    			       		AS PERCENTUAL_REDUCAO_DEBITO,");
        sql.append("A.PERCENTUAL_ICMS_INTERNO 								    			       			AS PERCENTUAL_ICMS_INTERNO,");
        sql.append("A.PERCENTUAL_ICMS_EXTERNO 								    			       			AS PERCENTUAL_ICMS_EXTERNO,");
        sql.append(" A.BCR											 			                       			AS BCR,");
        sql.append("A.CREDITO 											       				     			AS CREDITO,");
        sql.append("A.ICMS_ST 											 			                       	AS ICMS_ST,");
        sql.append("A.VALOR_PAUTA 											 		                       	AS VALOR_PAUTA,");
        sql.append("A.PERC_CREDITO_ESPECIAL 								    			                AS PERC_CREDITO_ESPECIAL,");
        sql.append("A.DESCRICAO_TROCA 											 							AS DESCRICAO_TROCA,");
        sql.append("A.DATA_TROCA 											 						    	AS DATA_TROCA,");
        sql.append("A.ITEM_DIVERGENTE 											 			                AS ITEM_DIVERGENTE,");
        sql.append(" '0' 											 			                            AS DESTAQUE,");
        sql.append(" A.PERCENTUAL_IRRF    							                                        AS PERCENTUAL_IRRF,");
        sql.append(" A.CALCULAR_CMV    							                                            AS CALCULAR_CMV,");
        sql.append(" A.PERCENTUAL_CMV_MEDIO_MINIMO    							                                AS PERCENTUAL_CMV_MEDIO_MINIMO,");
        sql.append(" A.PERCENTUAL_CMV_MEDIO_MAXIMO    							                                AS PERCENTUAL_CMV_MEDIO_MAXIMO, ");
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            sql.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO)								AS DESCRICAO_PRODUTO_ORIGEM,");
        else
            sql.append("A.DESCRICAO_PRODUTO                            								AS DESCRICAO_PRODUTO_ORIGEM,");
        // CODPRODUTO_ORIGEM and DESCRICAO_PRODUTO_ORIGEM always come from the ordered item (A), so
        // a bonus row can be traced back to the item that generated it.
        sql.append("A.CODPRODUTO 																	AS CODPRODUTO_ORIGEM");
        // In this branch B is the bonus product from the inner join and can never be null, so
        // DISPONIVEL_FILIAL is always '1' on bonus rows. The column is still added under the same
        // condition as in the first SELECT because UNION ALL needs both SELECTs to have the same
        // columns in the same order.
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null) {
            sql.append(",CASE WHEN B.CODPRODUTO IS NULL THEN '0' ELSE '1' END     					AS DISPONIVEL_FILIAL ");
        }
        // In both branches this is the source item's ordered quantity, which on bonus rows differs
        // from QUANTIDADE_PEDIDO.
        sql.append(",A.QUANTIDADE_PEDIDO															AS QUANTIDADE_PEDIDO_ITEM_ORIGEM");
        sql.append(",A.TROCA_LOTE																	AS TROCA_LOTE");
        sql.append(",A.TROCA_DATA_VALIDADE															AS TROCA_DATA_VALIDADE");
        sql.append(",A.TROCA_HORA_EMPAC_ENG															AS TROCA_HORA_EMPAC_ENG");
        sql.append(",A.TROCA_CODMOTIVOTROCA															AS TROCA_CODMOTIVOTROCA");
        sql.append(",A.TROCA_MOTIVOTROCA															AS TROCA_MOTIVOTROCA");
        sql.append(",A.TROCA_OBSERVACOES															AS TROCA_OBSERVACOES");
        sql.append(",A.CODTABELAPRECO																AS CODTABELAPRECO");
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
            sql.append(",COALESCE(t.descricao, 'TABELA ' || A.CODTABELAPRECO)						AS DESCRICAO_TABPRECO");
        }
        // In the bonus branch the subdescription and tags come from the bonus product, not the
        // ordered one.
        sql.append(",COALESCE(B.SUBDESCRICAO, '')													AS SUBDESCRICAO_PRODUTO");
        sql.append(",COALESCE(B.TAGS, '')															AS TAGS ");
        if (Utilitarios.getParametros().isExibeFotoListaProdutos()){
            sql.append(",COALESCE(F.NOME_ARQUIVO, '')                                  				AS NOME_ARQUIVO_FOTO ");
        }

        sql.append(" FROM ");
        // The inner join means an item whose CODPRODUTO_BONIFICACAO matches no row in TB_PRODUTOS,
        // including a null code, gets no bonus row.
        sql.append(	nomeTabelaItens + " A inner join TB_PRODUTOS B on B.CODPRODUTO = A.CODPRODUTO_BONIFICACAO ");
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
            sql.append(" LEFT JOIN TB_TABELASPRECOS_CAB T ON T.CODTABELAPRECO = A.CODTABELAPRECO ");
        }
        if (Utilitarios.getParametros().isExibeFotoListaProdutos()){
            sql.append(
                    " LEFT  JOIN        TB_PRODUTOS_FOTOS       AS F  ON F.FOTO = B.FOTO AND F.PRINCIPAL = 1 ");
        }

        sql.append(" WHERE NUMERO_PEDIDO=?");
        param.add(cod);
        // An item whose bonus product is the ordered product itself gets no extra row. Its bonus
        // stays only in QUANTIDADE_BONIFICACAO of the item's own row.
        sql.append(" AND A.CODPRODUTO <> B.CODPRODUTO ");
        sql.append(") pitens ");
        // The ordering applies to the combined result of both branches, which is why the union is
        // wrapped as pitens.
        sql.append(" order by pitens.SEQUENCIAL ");

        // This method doesn't close the cursor, so the caller has to.
        return banco.select(sql.toString(), param.toArray(new String[param.size()]));

    }
	
	// Método responsável por retornar quantidade de itens por pedido
		public int getByQtdItemPedido(String cod) {

            // Only rows stored in the items table are counted. Bonus rows produced by
            // getByListaPedido are not included.
            StringBuilder sql = new StringBuilder();
			sql.append(" SELECT COUNT(*) AS QTD ");
			sql.append(" FROM ");
			sql.append(nomeTabelaItens);
			sql.append(" A ");
			sql.append(" WHERE NUMERO_PEDIDO=? ");

            Cursor cursor;
			int result = 0;
			cursor = banco.select(sql.toString(), cod);
			// An empty cursor leaves the count at 0.
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			// The cursor is closed here because only the number is returned.
			cursor.close();
			return result;
		}

}
