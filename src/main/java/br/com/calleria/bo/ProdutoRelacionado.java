/*
 * Builds SQL over TB_PRODUTOS_RELACIONADOS and returns the Cursor from db.select. Both methods
 * build the same PRECO expression: the price column picked by the payment term is rounded, then
 * multiplied by the client's reajuste factor, the term's encargos factor and a bonus factor capped
 * by the price table's ACRESCIMO or discount column. getProdutosRelacionados lists the related
 * products of one product for a chosen relation type. getProdutosCompradosJuntos ranks products
 * related as type '2' to items already in an order and not yet in it. Global parameters from
 * Utilitarios.getParametros() switch joins, columns and filters on and off while the text is
 * built.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProdutoRelacionado {
	
	/**
	 * Lists the products related to codProduto under tipoRelacao, priced from table codTabPreco
	 * and sorted by description. Only these three values are bound; the price column name and
	 * every factor are written into the SQL text. A related product with no row for that table in
	 * TB_TABELASPRECOS is dropped by the inner join.
	 */
	public static Cursor getProdutosRelacionados(BancoDeDados db, String codProduto, String codTabPreco, PrazoPagBase prazoPag, ClienteBase cliente, double bonus,String tipoRelacao) {
		
		// Percentages become multipliers as p/100 + 1: reajuste 10 gives 1.1 and encargos 2.5
		// gives 1.025, so a rounded price of 100 becomes 100 * 1.1 * 1.025 = 112.75 before the
		// bonus factor.
		double encargos = prazoPag.getEncargos();
		double reajuste = cliente.getPercentualReajuste();
				
		//Bonus positivo limita pelo acrescimo; bonus negativo limita pelo desconto
		StringBuilder sql = new StringBuilder();
		sql.append( "SELECT                 ");		
		sql.append( "      A.CODPRODUTO_RELACIONADO, 	");	
		sql.append( "   B.DESCRICAO AS DESCRICAO,       ");
		// Only the stored price is rounded, to the parameter's number of decimals; the product of
		// the factors is not rounded.
		sql.append( " ((ROUND(t.PRECO_").append(prazoPag.getColunaPreco()).append(",").append(Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()).append(") * ").append(((reajuste/100)+1)).append(" * ").append(((encargos/100)+1)).append(")") ;
		sql.append( " * ") ;
		
		// Picks which discount column caps a negative bonus; it is read only in the bonus < 0
		// branch.
		String campoDesconto = Utilitarios.getParametros().isNaoConsiderarSaldoDebitoAteDesconto() ? "DESCONTO_MAXIMO" : "DESCONTO";
		// Checked first: when this parameter is on, bonus is ignored and the factor is 1 -
		// DESCONTO/100, so DESCONTO 5 gives 0.95.
		if(Utilitarios.getParametros().isCarregaPcom0PrecoMinimo()) {
			sql.append(" (((CAST(T.DESCONTO AS FLOAT) *-1 ) /100) + 1) ");
		} else if(bonus > 0) {
			// A positive bonus is capped by ACRESCIMO: with bonus 8, ACRESCIMO 5 gives a factor of
			// 1.05 and ACRESCIMO 12 gives 1.08.
			sql.append("(CAST((CASE WHEN t.ACRESCIMO    > ").append(bonus).append("  THEN  ").append(bonus);
			sql.append(" ELSE (CASE WHEN T.ACRESCIMO < 0 THEN T.ACRESCIMO *-1 ELSE T.ACRESCIMO END) END)  AS FLOAT) / 100.00 + 1.00 ) ");
		} else if(bonus < 0) {
			// A negative bonus is capped by the discount made negative: with bonus -10, a discount
			// of 5 gives -5 and a factor of 0.95, while a discount of 15 gives -15 < -10, so -10
			// is used and the factor is 0.90.
			sql.append("(CAST((CASE WHEN t.").append(campoDesconto).append(" *-1   < ").append(bonus).append("  THEN  ").append(bonus);
			sql.append(" ELSE (CASE WHEN T.").append(campoDesconto).append(" > 0 THEN T.").append(campoDesconto).append(" *-1 ELSE T.").append(campoDesconto).append(" END) END)  AS FLOAT) / 100.00 + 1.00 ) ");
		} else {
			// Reached only when bonus is 0, so the factor appended is 1.0.
			sql.append(((bonus/100)+1));
		}
		
		sql.append( ") 					AS PRECO, ");
		sql.append( "   B.SUBDESCRICAO AS SUBDESCRICAO, ");
		// This column and the F join below sit behind the same parameter and must stay in step, or
		// the select names alias F with no join.
		if (Utilitarios.getParametros().isExibeFotoListaProdutos()) {
			sql.append("       COALESCE(F.NOME_ARQUIVO, '')                                  AS NOME_ARQUIVO_FOTO, ");
		}
		sql.append( "	   B.TAGS AS TAGS ");
		sql.append( " FROM TB_PRODUTOS_RELACIONADOS A ");
		sql.append( " INNER JOIN TB_PRODUTOS B ON A.CODPRODUTO_RELACIONADO = B.CODPRODUTO ");
		if (Utilitarios.getParametros().isExibeFotoListaProdutos()) {
			sql.append(" LEFT  JOIN        TB_PRODUTOS_FOTOS       AS F  ON F.FOTO = B.FOTO AND PRINCIPAL = 1 ");
		}
		sql.append( "INNER JOIN        TB_TABELASPRECOS        AS T  ON A.CODPRODUTO_RELACIONADO = T.CODPRODUTO ");
		sql.append( " WHERE A.CODPRODUTO = ? ");//codProduto
		sql.append( " AND T.CODTABELAPRECO  = ? ");//codTabPreco
		sql.append( " AND A.TIPO_RELACAO  = ? ");//tipoRelacao
		sql.append( " ORDER BY B.DESCRICAO ");
				
		// Argument order must match the placeholders: product, price table, relation type.
		return db.select(sql.toString(), codProduto, codTabPreco, tipoRelacao);
	}
	
	/**
	 * Suggests products bought together with the items of order numeroPedido. Each type '2'
	 * relation whose source product is in the order adds one to PESO, and MOTIVO_1 lists those
	 * source descriptions. If the order holds X and Y and both relate to Z, Z comes back once with
	 * PESO 2 and both descriptions. Targets already in the order are removed by the ITENS left
	 * join plus the null check. Rows sort by PESO descending, then by description.
	 */
	public static Cursor getProdutosCompradosJuntos(BancoDeDados db, String numeroPedido, String tabelaItensPedido, String codTabPreco, PrazoPagBase prazoPag, ClienteBase cliente, double bonus, String codFilial, String codClassificacaoPed) {
		
		double encargos = prazoPag.getEncargos();
		double reajuste = cliente.getPercentualReajuste();
		// Queried once up front, so the NOT EXISTS block and its extra bound value are added only
		// when the client has blocked products.
		boolean haProdutosBloqueados = Clientes.haProdutosBloqueados(db, cliente.getCodCliente());
		// The order number is bound twice: once to find the order's items and once to exclude
		// products already in it.
		String sCodProdutosTabelaItensPedido = numeroPedido;
		
		StringBuilder sql = new StringBuilder();
		sql.append( "SELECT   COUNT(*) AS PESO, ");
		sql.append(" 'Comprado por quem comprou:' || GROUP_CONCAT(C.DESCRICAO, ',') AS MOTIVO_1, ");
		sql.append(" '' AS MOTIVO_2, ");
		sql.append(" '' AS MOTIVO_3, ");
		sql.append(" '' AS MOTIVO_4, ");
		sql.append(" '' AS MOTIVO_5, "); 
		sql.append( "    A.CODPRODUTO_RELACIONADO AS CODPRODUTO, ");
		
		
		
		// Bind values are added in the same order as their placeholders appear in the text; joins
		// come before WHERE, so a new optional join with a placeholder must add its value at the
		// same point.
		List<Object> parametros = new ArrayList<>();
		
		if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
			sql.append( "   ( '(' || B.CODPRODUTO || ') ' ||B.DESCRICAO) as DESCRICAO ,");
		} else {
			sql.append( "   B.DESCRICAO as DESCRICAO ,");
		}

		sql.append( " 	   ((ROUND(t.PRECO_").append(prazoPag.getColunaPreco()).append(",").append(Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()).append(") * ").append(((reajuste/100)+1)).append(" * ").append(((encargos/100)+1)).append(")");
		sql.append( " * ") ;
		// Same price factor as in getProdutosRelacionados; both copies must change together.
		String campoDesconto = Utilitarios.getParametros().isNaoConsiderarSaldoDebitoAteDesconto() ? "DESCONTO_MAXIMO" : "DESCONTO";
		if(Utilitarios.getParametros().isCarregaPcom0PrecoMinimo()) {
			sql.append(" (((CAST(T.DESCONTO AS FLOAT) *-1 ) /100) + 1) ");
		} else if(bonus > 0) {
			sql.append("(CAST((CASE WHEN t.ACRESCIMO    > ").append(bonus).append("  THEN  ").append(bonus);
			sql.append(" ELSE (CASE WHEN T.ACRESCIMO < 0 THEN T.ACRESCIMO *-1 ELSE T.ACRESCIMO END) END)  AS FLOAT) / 100.00 + 1.00 ) ");
		} else if(bonus < 0) {
			sql.append("(CAST((CASE WHEN t.").append(campoDesconto).append(" *-1   < ").append(bonus).append("  THEN  ").append(bonus);
			sql.append(" ELSE (CASE WHEN T.").append(campoDesconto).append(" > 0 THEN T.").append(campoDesconto).append(" *-1 ELSE T.").append(campoDesconto).append(" END) END)  AS FLOAT) / 100.00 + 1.00 ) ");
		} else {
			sql.append(((bonus/100)+1));
		}
		sql.append( ") 					AS PRECO, ");			          	
		//resolva sub_descricao
		if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto()>0)
			sql.append( "       GP.DESCRICAO                 		        		        AS SUBDESCRICAO, ");
		else
			sql.append( "       B.SUBDESCRICAO                 		        		        AS SUBDESCRICAO, ");
		sql.append( "	   B.TAGS AS TAGS, ");
		
		// Stock comes from TB_PRODUTOS_ESTOQUE for the branch when that option is on and codFilial
		// is given, otherwise from TB_PRODUTOS. Either way the reserved quantity is subtracted, so
		// 50 with 8 reserved gives ESTOQUE 42. The same condition guards the Q join below.
		if(Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null) {
			sql.append( "Q.ESTOQUE 			  - Q.ESTOQUE_RESERVADO 							 AS ESTOQUE, Q.ESTOQUE_CONTABIL - Q.ESTOQUE_CONTABIL_RESERVADO 	 AS ESTOQUE_CONTABIL, ");
		} else {		
			sql.append( "B.ESTOQUE - B.ESTOQUE_RESERVADO 										 AS ESTOQUE, B.ESTOQUE_CONTABIL - B.ESTOQUE_CONTABIL_RESERVADO	 AS ESTOQUE_CONTABIL, ");
		}
		sql.append( "	   B.MULTIPLO AS MULTIPLO, ");
			
		// 1 when the Y left join finds the product positivated for the current month and year,
		// else 0.
		sql.append( "     CASE WHEN Y.CODPRODUTO is NULL THEN 0 ELSE 1 END              AS POSITIVADO_MES, ");
		sql.append( "     B.DESTAQUE 																							 AS DESTAQUE, ");
		sql.append( "     B.COR_FUNDO																							 AS COR_FUNDO, ");		
		sql.append( "	   T.PERCENTUAL_IPI AS PERCENTUAL_IPI,");
		sql.append( "	   T.PMC, ");
		sql.append( "	   T.PERCENTUAL_REDUCAO_CREDITO, ");
		sql.append( "	   T.PERCENTUAL_REDUCAO_DEBITO, ");
		sql.append( "	   T.PERCENTUAL_ICMS_INTERNO, ");
		sql.append( "	   T.PERCENTUAL_ICMS_EXTERNO, ");
		sql.append( "	   T.PERCENTUAL_IPI, ");
		sql.append( "	   T.PERCENTUAL_IVA, ");
		sql.append( "	   T.PERCENTUAL_MVA_AJUSTADO, ");
		sql.append( "	   B.PERCENTUAL_REPASSE, ");
		sql.append( "	   T.VALOR_ST, ");
		sql.append( "	   T.VALOR_PAUTA, ");
		sql.append( "	   T.VALOR_FRETE, ");
		sql.append( "	   T.PRECO_CUSTO, ");
		if (Utilitarios.getParametros().isExibeFotoListaProdutos()) {
			sql.append(" COALESCE(F.NOME_ARQUIVO, '')                                  AS NOME_ARQUIVO_FOTO,  ");
		}
		sql.append( "	   T.TIPO_TRIBUTACAO ");
		
		sql.append( " FROM TB_PRODUTOS_RELACIONADOS A ");
		sql.append( " INNER JOIN TB_PRODUTOS B ON A.CODPRODUTO_RELACIONADO = B.CODPRODUTO ");
		sql.append( " INNER JOIN TB_PRODUTOS C ON A.CODPRODUTO = C.CODPRODUTO ");
		if (Utilitarios.getParametros().isExibeFotoListaProdutos()) {
			sql.append(" LEFT  JOIN        TB_PRODUTOS_FOTOS       AS F  ON F.FOTO = B.FOTO AND F.PRINCIPAL = 1 ");
		}
		if(Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null) {
			sql.append("  INNER JOIN TB_PRODUTOS_ESTOQUE AS Q ON B.CODPRODUTO = Q.CODPRODUTO AND Q.CODFILIAL = ?");
			parametros.add(codFilial);
		}
		
		if(Utilitarios.getParametros().isProdutoClassificacaoPed() && codClassificacaoPed != null) {
			// The J join narrows rows only together with the J.CODCLASSIFICACAOPED filter added to
			// WHERE under the same condition.
			sql.append(" INNER JOIN TB_PRODUTOS_CLASPED AS j ON (B.CODPRODUTO_CLASPED = J.CODPRODUTO_CLASPED)");
		}

		if(Utilitarios.getParametros().isUsaClienteLinhaVenda()) {
			// The client code is bound here in the ON clause, so it goes into parametros after
			// codFilial and before the order number, matching its place in the text.
			sql.append("  INNER JOIN TB_CLIENTES_LINHAVENDA LV ON LV.CODCLIENTE = ? AND LV.CODLINHAVENDA = B.CODLINHAVENDA  ");
			parametros.add(cliente.getCodCliente());
		}
		
		// A GP join is always added, with the group table chosen by the parameter, so GP.DESCRICAO
		// in GROUP BY resolves even when SUBDESCRICAO comes from B.
		if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto()==2)
			sql.append("LEFT  JOIN        TB_GRUPOSPRODUTOS_2       AS GP ON B.CODGRUPOPRODUTO_2 = GP.CODGRUPOPRODUTO_2 ");
		else if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto()==3)
			sql.append("LEFT  JOIN        TB_GRUPOSPRODUTOS_3       AS GP ON B.CODGRUPOPRODUTO_3 = GP.CODGRUPOPRODUTO_3 ");
		else
			sql.append("LEFT  JOIN        TB_GRUPOSPRODUTOS         AS GP ON B.CODGRUPOPRODUTO   = GP.CODGRUPOPRODUTO ");
		
		sql.append( "  INNER JOIN        TB_TABELASPRECOS        AS T  ON A.CODPRODUTO_RELACIONADO = T.CODPRODUTO ");
		
		// Verifica se produto relacionado ja nao esta na tabela itens do pedido
		sql.append( " INNER JOIN ").append(tabelaItensPedido).append(" AS I ON I.CODPRODUTO =  A.CODPRODUTO AND  I.NUMERO_PEDIDO = ?  LEFT JOIN        ");
		parametros.add(sCodProdutosTabelaItensPedido);
		
		sql.append(tabelaItensPedido).append("        AS ITENS  ON A.CODPRODUTO_RELACIONADO = ITENS.CODPRODUTO AND ITENS.NUMERO_PEDIDO = ? ");
		sql.append( "LEFT   JOIN  TB_PRODUTOS_POSITIVADOS AS Y  ON B.CODPRODUTO 		  = Y.CODPRODUTO AND Y.");
		parametros.add(sCodProdutosTabelaItensPedido);
		// The month column is chosen by indexing Utilitarios.meses with Calendar.MONTH, which is 0
		// for January, and is compared with the current year; both come from the device clock when
		// the query is built.
		sql.append(Utilitarios.meses[ Calendar.getInstance().get( Calendar.MONTH ) ] ).append( "=" ).append(Calendar.getInstance().get( Calendar.YEAR ));
		
		sql.append( " WHERE T.CODTABELAPRECO  = ? ");//codTabPreco
		parametros.add(codTabPreco);
		
		if(Utilitarios.getParametros().isProdutoClassificacaoPed() && codClassificacaoPed != null) {
			sql.append(" AND J.CODCLASSIFICACAOPED = ? ");
			parametros.add(codClassificacaoPed);
		}
		
		// The relation type is fixed at '2' here, unlike getProdutosRelacionados, which binds it.
		sql.append( " AND A.TIPO_RELACAO  = '2' ");
		sql.append( "  AND ITENS.CODPRODUTO is null ");
		if(haProdutosBloqueados) {
			sql.append(" AND NOT EXISTS ( SELECT * ");
			sql.append("				  	 FROM TB_PRODUTOS_BLOQUEIO CLI ");
			sql.append("				  	 WHERE B.CODPRODUTO    = CLI.CODPRODUTO ");
			sql.append("			   	 		 AND   CLI.CODCLIENTE = ?  )");
			parametros.add(cliente.getCodCliente());
		} 
		// Grouping by the related product folds one row per matching order item into one row,
		// which COUNT(*) and GROUP_CONCAT then summarise.
		sql.append("GROUP BY B.CODPRODUTO, B.DESCRICAO, B.SUBDESCRICAO, B.TAGS, B.ESTOQUE, B.ESTOQUE_RESERVADO, B.ESTOQUE_CONTABIL, B.ESTOQUE_CONTABIL_RESERVADO, ");
		sql.append("B.MULTIPLO, B.DESTAQUE, B.COR_FUNDO, B.PERCENTUAL_REPASSE, T.PMC, T.PERCENTUAL_REDUCAO_CREDITO, T.PERCENTUAL_REDUCAO_DEBITO, T.PERCENTUAL_ICMS_INTERNO, T.PERCENTUAL_ICMS_EXTERNO, ");
		sql.append("T.PERCENTUAL_IPI, T.PERCENTUAL_IVA, T.PERCENTUAL_MVA_AJUSTADO, T.VALOR_ST, T.VALOR_PAUTA, T.VALOR_FRETE, T.PRECO_CUSTO, T.TIPO_TRIBUTACAO, ");
		sql.append("T.PRECO_").append(prazoPag.getColunaPreco()).append(", ").append("T.DESCONTO, T.ACRESCIMO, Y.CODPRODUTO, GP.DESCRICAO ");
		// COLLATE UNICODE orders ties in PESO by description using the collator registered under
		// that name.
		sql.append( " ORDER BY COUNT(*) DESC, B.DESCRICAO COLLATE UNICODE");
		
		// Values go in the order they were added, which must match the placeholders as they appear
		// in the text.
		return db.select(sql.toString(), parametros.toArray(new String[0]));
	}
}
