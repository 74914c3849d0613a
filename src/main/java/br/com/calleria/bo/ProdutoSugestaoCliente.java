/*
 * Builds and runs SQLite queries that recommend products to add to a client's open order, and
 * derives the filter labels that narrow that list. getProdutosSugestoes merges weighted candidate
 * rows from several sources: the client's suggestion table, three kinds of product relations to
 * items already in the order, and products from the client's recent orders. It sums the weights
 * per product and returns a priced Cursor ordered by weight. getFiltrosSugestoes repeats the same
 * merge, reads which sources and product groups occur, and turns them into Spanned labels whose
 * texts are the values getProdutosSugestoes tests origemFiltro against.
 * getProdutosSugestoesCliente returns only the client's own suggestions, priced the same way and
 * with the same columns. All three read their switches from Utilitarios.getParametros() and bind
 * values through a String list whose order must follow the ? marks in the SQL text.
 */
package br.com.calleria.bo;

import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds only static methods and no state, so each call builds its SQL from scratch using the
 * current parameters and the current date.
 */
public class ProdutoSugestaoCliente
{
    /**
     * Returns one row per suggested product not yet in order pNumPedido, priced for the given
     * price table, payment term, client and discount. pTabela names the table that holds the
     * order's items and is spliced into the SQL text. origemFiltro narrows the result to one
     * suggestion source or one product group, or to nothing when it is "TODAS SUGESTÕES".
     */
    public static Cursor getProdutosSugestoes(BancoDeDados pBD, String pNumPedido, String pTabela, String pTabelaPreco, PrazoPagBase prazoPag, ClienteBase cliente, double pDesconto, String codFilial,
                                              String codClassificacaoPed, String origemFiltro)
    {
        double encargosPrazo = prazoPag.getEncargos();
        double percReajuste = cliente.getPercentualReajuste();

        // Decides further down whether the NOT EXISTS clause against TB_PRODUTOS_BLOQUEIO is
        // added, along with its extra bound parameter.
        boolean usaBloqueio = Clientes.haProdutosBloqueados(pBD, cliente.getCodCliente());

        // Turns a percentage into a multiplier, for example encargos of 2 give 1.02 and 0 gives
        // 1.0, so a term without charges leaves the price unchanged.
        encargosPrazo = (encargosPrazo / 100) + 1;

        // Same conversion for the client's readjustment, for example 5 becomes 1.05 and -3 becomes
        // 0.97.
        percReajuste = (percReajuste / 100) + 1;
        // The payment term chooses which PRECO_ column of TB_TABELASPRECOS is read; the same
        // column name must reappear in the GROUP BY further down.
        String colunaPrecoTab = "PRECO_" + prazoPag.getColunaPreco();

        StringBuilder sSQL = new StringBuilder();
        // Every ? appended to sSQL is followed by one params.add, in text order, because the list
        // is bound by position; moving a join or clause without moving its add shifts every later
        // value.
        List<String> params = new ArrayList<>();

        // Each product can arrive from several UNION branches, so weights are summed and the five
        // reason columns are reduced with MAX: each branch writes text into only its own reason
        // column and '' into the rest, and MAX returns that text whenever any branch supplied it.
        sSQL.append("SELECT  SUM(A.PESO) AS PESO, MAX(A.MOTIVO_1) AS MOTIVO_1, MAX(A.MOTIVO_2) AS MOTIVO_2, MAX(A.MOTIVO_3) AS MOTIVO_3, MAX(A.MOTIVO_4) AS MOTIVO_4, MAX(A.MOTIVO_5) AS MOTIVO_5, " +
                     "     B.CODPRODUTO AS CODPRODUTO, ");

        // When enabled, the code is shown in brackets before the description, for example "(123)
        // PRODUCT" for code 123.
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) { sSQL.append("   ( '('" + " || B.CODPRODUTO || ') ' || " + "B.DESCRICAO) as DESCRICAO ,"); }
        else sSQL.append("   B.DESCRICAO as DESCRICAO ,");
        // PRECO is the rounded table price times the readjustment and charge multipliers, then
        // times the discount factor appended below; with price 10.00, readjustment 5 and charges 2
        // it is 10 * 1.05 * 1.02 = 10.71 before the factor.
        sSQL.append("       ((ROUND(t." + colunaPrecoTab + "," + Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos() + ") * " + percReajuste + " * " + encargosPrazo + ") * ");

        // Chooses the column read only by the negative-discount branch below. That branch caps the
        // discount at the smaller size of the requested one and the column: with pDesconto -5 a
        // column value of 10 gives -5, so the factor is 0.95, and a value of 3 gives -3, so the
        // factor is 0.97.
        String colunaDescAcrescimo = Utilitarios.getParametros().isNaoConsiderarSaldoDebitoAteDesconto() ? "DESCONTO_MAXIMO" : "DESCONTO";

        // This setting overrides pDesconto and applies the table's DESCONTO directly, so a
        // DESCONTO of 10 gives (-10 / 100) + 1 = 0.9.
        if (Utilitarios.getParametros().isCarregaPcom0PrecoMinimo())
        {
            sSQL.append(" (((CAST(T.DESCONTO AS FLOAT) *-1 ) /100) + 1) ");
        }
        else if (pDesconto > 0)
        {
            // Markup case: the factor uses pDesconto when ACRESCIMO is above it, and otherwise the
            // absolute ACRESCIMO. With pDesconto 5, ACRESCIMO 8 gives 1.05, 3 gives 1.03 and -4
            // gives 1.04.
            sSQL.append("(CAST((CASE WHEN t.ACRESCIMO    > ").append(pDesconto).append("  THEN  ").append(pDesconto).append(" ELSE (CASE WHEN T.ACRESCIMO < 0 THEN T.ACRESCIMO *-1 ELSE T.ACRESCIMO END) END)  AS FLOAT) / 100.00 + 1.00 ) ");
        }
        else if (pDesconto < 0)
        {
            // O desconto vem negativo!
            sSQL.append("(CAST((CASE WHEN t.").append(colunaDescAcrescimo).append(" *-1   < ").append(pDesconto).append("  THEN  ").append(pDesconto).append(" ELSE (CASE WHEN T.").append(colunaDescAcrescimo).append(" > 0 THEN T.").append(colunaDescAcrescimo).append(" *-1 ELSE T.").append(colunaDescAcrescimo).append(" END) END)  AS FLOAT) / 100.00 + 1.00 ) ");
        }
        else
        {
            // With no discount this appends the literal 1.0, so the price keeps only readjustment
            // and charges.
            sSQL.append((pDesconto / 100) + 1);
        }

        // Closes the outer bracket opened with the price expression, so the discount factor
        // multiplies the whole product.
        sSQL.append(") \t\t\t\t AS PRECO, ");

        // Any positive setting shows the joined group's description as SUBDESCRICAO; the value 2,
        // 3 or other decides which group table GP refers to in the join further down.
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) sSQL.append("       GP.DESCRICAO                 " + " \t\t        \t\t\t        AS SUBDESCRICAO, ");
        else sSQL.append("       B.SUBDESCRICAO                 " + " \t\t        \t\t\t        AS SUBDESCRICAO, ");

        sSQL.append("\t   B.TAGS AS TAGS, ");

        // Stock is net of reserved quantity. It is read from the per-branch table Q only when
        // branch stock is enabled and a branch code was given, and that same condition adds the Q
        // join.
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null) sSQL.append("Q.ESTOQUE " + " \t\t  - Q.ESTOQUE_RESERVADO " + "\t\t\t AS ESTOQUE, " + "Q.ESTOQUE_CONTABIL" + " - Q.ESTOQUE_CONTABIL_RESERVADO " + "\t AS ESTOQUE_CONTABIL, ");
        else sSQL.append("B.ESTOQUE " + " - B.ESTOQUE_RESERVADO " + " \t\t\t\t\t\t AS ESTOQUE, " + "B.ESTOQUE_CONTABIL" + " - B.ESTOQUE_CONTABIL_RESERVADO" + "\t AS ESTOQUE_CONTABIL, ");

        // POSITIVADO_MES is 1 when the product has a TB_PRODUTOS_POSITIVADOS row matching the
        // current month and year, and 0 otherwise, through the LEFT JOIN on Y further down.
        sSQL.append("\t   B.MULTIPLO AS MULTIPLO, " +
                    "     CASE WHEN Y.CODPRODUTO is NULL THEN 0 ELSE 1 END " + "             AS POSITIVADO_MES, " +
                    "     B.DESTAQUE " + " \t\t\t\t\t\t\t\t\t\t\t\t     AS DESTAQUE, " + "     B.COR_FUNDO" + "\t\t\t\t\t\t\t\t\t\t\t\t     AS COR_FUNDO, " + "\t   T.PMC, " + "\t   T.PERCENTUAL_REDUCAO_CREDITO, " + "\t   T.PERCENTUAL_REDUCAO_DEBITO, " + "\t   T.PERCENTUAL_ICMS_INTERNO, " + "\t   T.PERCENTUAL_ICMS_EXTERNO, " + "\t   T.PERCENTUAL_IPI, " + "\t   T.PERCENTUAL_IVA, " + "\t   T.PERCENTUAL_MVA_AJUSTADO, " + "\t   B.PERCENTUAL_REPASSE, " + "\t   T.VALOR_ST, " + "\t   T.VALOR_PAUTA, " + "\t   T.VALOR_FRETE, " + "\t   T.PRECO_CUSTO, ");

        // This column needs the F join, which is added under the same setting; the two must stay
        // switched together.
        if (Utilitarios.getParametros().isExibeFotoListaProdutos())
        {
            sSQL.append(" COALESCE(F.NOME_ARQUIVO, '')" + " \t\t\t\t\t\t\t\t\t AS NOME_ARQUIVO_FOTO, ");
        }

        // The last selected column carries no trailing comma, so conditional columns go before it.
        sSQL.append("\t   T.TIPO_TRIBUTACAO ");

        // Opens derived table A. Every UNION ALL branch must yield the same eight columns in the
        // same order: code, origin tag, weight and five reason texts.
        sSQL.append(" FROM  ( SELECT X.CODPRODUTO " +
                    "                                                               AS CODPRODUTO, " +
                    "           'SUGESTAO CLIENTE' " + "                                                                 AS ORIGEM, ");
        // Company suggestions get the configured weight once per TB_SUGESTOES_PRODUTOS_CLIENTES
        // row, not multiplied by a count, and fill only MOTIVO_1.
        sSQL.append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoSugeridoCliente()).append("  AS PESO, " +
                                                                                                       "                 'Sugestão da empresa' " + "                                                    AS MOTIVO_1, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_2, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_3, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_4, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_5 " +
                                                                                                       "   FROM TB_SUGESTOES_PRODUTOS_CLIENTES X " +
                                                                                                       "   WHERE X.CODCLIENTE = ? ");
        params.add(cliente.getCodCliente());
        // Type 2 relations are always included. Each product related to items already in the order
        // gets weight times the number of matching order items, and MOTIVO_2 lists those items'
        // descriptions.
        sSQL.append("   UNION ALL " +
                    "   SELECT Y.CODPRODUTO_RELACIONADO " + "                                                " + " AS CODPRODUTO, " + "          'RELACIONADO 2'" + "                                                           AS ORIGEM, ");
        sSQL.append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoRelacionadoTipo2()).append(" * COUNT(*)  AS PESO, " +
                                                                                                       "                 ''" + "                                                                         AS MOTIVO_1, " +
                                                                                                       "          'Vendido junto com: ' || GROUP_CONCAT(ITENS.DESCRICAO_PRODUTO, ',')  AS MOTIVO_2, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_3, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_4, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_5 " +
                                                                                                       "   FROM TB_PRODUTOS_RELACIONADOS Y " +
                                                                                                       "   INNER JOIN ");
        // The inner join to the order's item table limits relations to products already in
        // pNumPedido; grouping by the related code merges several triggering items into one row.
        sSQL.append(pTabela).append(" AS ITENS ON Y.CODPRODUTO = ITENS.CODPRODUTO AND ITENS.NUMERO_PEDIDO = ? " +
                                    "   WHERE Y.TIPO_RELACAO = '2' " + "   GROUP BY Y.CODPRODUTO_RELACIONADO ");
        params.add(pNumPedido);

        // Recent-order sales are added only when the count of past orders is positive; a setting
        // of 0 drops the branch and its two parameters together.
        if (Utilitarios.getParametros().getQtdPedidosConsideradosAoSugerirProdutos() > 0)
        {
            sSQL.append("   UNION ALL " +
                        "   SELECT Z.CODPRODUTO " + "                                                AS CODPRODUTO, " +
                        "          'VENDA RECORRENTE'" + "                                          AS ORIGEM, ");
            // Weight is multiplied by the number of item rows found, so a weight of 10 and 2 rows
            // gives 20, and MOTIVO_3 reads like "Venda recorrente, 2x nos últimos 5 pedidos".
            sSQL.append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoPedidoAnterior()).append(" * COUNT(*)  AS PESO, " +
                                                                                                          "                 ''" + "                                                              AS MOTIVO_1, " +
                                                                                                          "          ''" + "                                                              AS MOTIVO_2, " +
                                                                                                          "          'Venda recorrente, ' || COUNT(*) || 'x nos últimos ");
            // The inner subquery keeps the client's newest orders by DATAHORA, up to the
            // configured count, and their items are grouped per product.
            sSQL.append(Utilitarios.getParametros().getQtdPedidosConsideradosAoSugerirProdutos()).append(" pedidos'" + "                        AS MOTIVO_3, " +
                                                                                                         "          ''" + "                                                              AS MOTIVO_4, " +
                                                                                                         "          ''" + "                                                              AS MOTIVO_5 " +
                                                                                                         "   FROM TB_PEDIDOS_ITENS Z " +
                                                                                                         "   INNER JOIN (SELECT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE CODCLIENTE = ? ORDER BY DATAHORA DESC LIMIT ?) W ON W.NUMERO_PEDIDO = Z.NUMERO_PEDIDO " +
                                                                                                         "   GROUP BY Z.CODPRODUTO ");
            // These two values fill the CODCLIENTE and LIMIT marks of the subquery, in that order;
            // the count goes as text because the list only holds Strings.
            params.add(cliente.getCodCliente());
            params.add(String.valueOf(Utilitarios.getParametros().getQtdPedidosConsideradosAoSugerirProdutos()));
        }

        // Type 0 relations are optional. When present they fill only MOTIVO_4, prefixed with the
        // configured singular legend.
        if (Utilitarios.getParametros().isSugerirProdutosRelacionadoTipo0())
        {
            sSQL.append("   UNION ALL " +
                        "   SELECT Y.CODPRODUTO_RELACIONADO " + "                                        AS CODPRODUTO, " +
                        "          'RELACIONADO 0'" + "                                                AS ORIGEM, ");
            sSQL.append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoRelacionadoTipo0()).append(" * COUNT(*)  AS PESO, " +
                                                                                                            "                 ''" + "                                                              AS MOTIVO_1, " +
                                                                                                            "          ''" + "                                                              AS MOTIVO_2, " +
                                                                                                            "          ''" + "                                                              AS MOTIVO_3, " +
                                                                                                            "          '");
            // The legend text is spliced inside a SQL string literal, followed by the descriptions
            // of the triggering order items.
            sSQL.append(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo0Singular()).append(": ' || GROUP_CONCAT(ITENS.DESCRICAO_PRODUTO, ',')          AS MOTIVO_4, " +
                                                                                                        "          ''" + "                                                              AS MOTIVO_5 " +
                                                                                                        "   FROM TB_PRODUTOS_RELACIONADOS Y " +
                                                                                                        "   INNER JOIN ");
            sSQL.append(pTabela).append(" AS ITENS ON Y.CODPRODUTO = ITENS.CODPRODUTO AND ITENS.NUMERO_PEDIDO = ? " +
                                        "   WHERE Y.TIPO_RELACAO = '0' " + "   GROUP BY Y.CODPRODUTO_RELACIONADO ");
            params.add(pNumPedido);
        }

        // Type 1 relations are optional and fill only MOTIVO_5, in the same way as type 0.
        if (Utilitarios.getParametros().isSugerirProdutosRelacionadoTipo1())
        {
            sSQL.append("   UNION ALL " +
                        "   SELECT Y.CODPRODUTO_RELACIONADO " + "                                        AS CODPRODUTO, " +
                        "          'RELACIONADO 1'" + "                                                AS ORIGEM, ");
            sSQL.append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoRelacionadoTipo1()).append(" * COUNT(*)  AS PESO, " +
                                                                                                            "                 ''" + "                                                              AS MOTIVO_1, " +
                                                                                                            "          ''" + "                                                              AS MOTIVO_2, " +
                                                                                                            "          ''" + "                                                              AS MOTIVO_3, " +
                                                                                                            "          ''" + "                                                              AS MOTIVO_4, " +
                                                                                                            "          '");
            sSQL.append(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo1Singular()).append(": ' || GROUP_CONCAT(ITENS.DESCRICAO_PRODUTO, ',')          AS MOTIVO_5 " +
                                                                                                        "   FROM TB_PRODUTOS_RELACIONADOS Y " +
                                                                                                        "   INNER JOIN ");
            sSQL.append(pTabela).append(" AS ITENS ON Y.CODPRODUTO = ITENS.CODPRODUTO AND ITENS.NUMERO_PEDIDO = ? " +
                                        "   WHERE Y.TIPO_RELACAO = '1' " + "   GROUP BY Y.CODPRODUTO_RELACIONADO ");
            params.add(pNumPedido);
        }

        // Closes A. The inner join drops any suggested code that has no TB_PRODUTOS row.
        sSQL.append("  )                  AS A " + "  INNER JOIN TB_PRODUTOS      B ON A.CODPRODUTO = B.CODPRODUTO ");

        // Provides only the main photo for NOME_ARQUIVO_FOTO; as a LEFT JOIN it keeps products
        // without a photo, whose name the COALESCE turns into ''.
        if (Utilitarios.getParametros().isExibeFotoListaProdutos())
        {
            sSQL.append(" LEFT  JOIN        TB_PRODUTOS_FOTOS       AS F  ON F.FOTO = B.FOTO AND F.PRINCIPAL = 1 ");
        }

        // Restricts the result to products that have a stock row for the given branch; the marker
        // is bound to codFilial.
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null)
        {
            sSQL.append("  INNER JOIN TB_PRODUTOS_ESTOQUE AS Q ON B.CODPRODUTO = Q.CODPRODUTO AND Q.CODFILIAL = ?");
            params.add(codFilial);
        }

        // Joins the order-classification table; the matching code filter is added to WHERE under
        // the same condition. SQLite reads the aliases j and J as the same.
        if (Utilitarios.getParametros().isProdutoClassificacaoPed() && codClassificacaoPed != null)
        {
            sSQL.append(" INNER JOIN TB_PRODUTOS_CLASPED AS j ON (B.CODPRODUTO_CLASPED = J.CODPRODUTO_CLASPED)");
        }

        // Keeps only products whose sales line is linked to this client.
        if (Utilitarios.getParametros().isUsaClienteLinhaVenda())
        {
            sSQL.append("  INNER JOIN TB_CLIENTES_LINHAVENDA LV ON LV.CODCLIENTE = ? AND LV.CODLINHAVENDA = B.CODLINHAVENDA  ");
            params.add(cliente.getCodCliente());
        }

        // The group table joined as GP depends on the setting: 2 and 3 use the second and third
        // group tables, any other value the main one. It is a LEFT JOIN, so products without a
        // group stay.
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() == 2) sSQL.append("LEFT  JOIN        TB_GRUPOSPRODUTOS_2       AS GP ON B.CODGRUPOPRODUTO_2 = GP.CODGRUPOPRODUTO_2 ");
        else if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() == 3)
            sSQL.append("LEFT  JOIN        TB_GRUPOSPRODUTOS_3       AS GP ON B.CODGRUPOPRODUTO_3 = GP.CODGRUPOPRODUTO_3 ");
        else sSQL.append("LEFT  JOIN        TB_GRUPOSPRODUTOS         AS GP ON B.CODGRUPOPRODUTO   = GP.CODGRUPOPRODUTO ");

        // The inner join to the price table drops products with no price row; WHERE below narrows
        // it to one price table.
        sSQL.append("  INNER JOIN        TB_TABELASPRECOS        AS T  ON A.CODPRODUTO = T.CODPRODUTO ");

        // LEFT JOIN to the order's own items, used with the ITENS.CODPRODUTO is null test below so
        // that products already in the order are left out.
        sSQL.append("  LEFT JOIN ").append(pTabela).append(" AS ITENS ON ITENS.CODPRODUTO =  A.CODPRODUTO AND  " + "ITENS.NUMERO_PEDIDO = ?");
        params.add(pNumPedido);

        // Calendar.MONTH is 0-based and indexes Utilitarios.meses to pick the month column of
        // TB_PRODUTOS_POSITIVADOS; that column must hold the current year for a match.
        sSQL.append("LEFT   JOIN  TB_PRODUTOS_POSITIVADOS AS Y  ON B.CODPRODUTO \t\t  = Y.CODPRODUTO AND Y.");
        sSQL.append(Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)]).append("=").append(Calendar.getInstance().get(Calendar.YEAR));

        // The first marker of WHERE follows all the join markers above, so its value is added only
        // after theirs.
        sSQL.append("  WHERE T.CODTABELAPRECO  = ?");
        params.add(pTabelaPreco);

        if (Utilitarios.getParametros().isProdutoClassificacaoPed() && codClassificacaoPed != null)
        {
            sSQL.append(" AND J.CODCLASSIFICACAOPED = ? ");
            params.add(codClassificacaoPed);
        }

        // Keeps only suggestions for which the LEFT JOIN found no item in the current order.
        sSQL.append("  AND ITENS.CODPRODUTO is null ");

        // Excludes products blocked for this client, and only when the client has any block rows
        // at all.
        if (usaBloqueio)
        {
            sSQL.append(" AND NOT EXISTS ( SELECT * " + " \t\t\t\t  " + "\t FROM TB_PRODUTOS_BLOQUEIO CLI " + "\t\t\t\t  " +
                        "\t WHERE B.CODPRODUTO    = CLI.CODPRODUTO " + "\t\t\t   " + "\t\t AND   CLI.CODCLIENTE = ?  )");
            params.add(cliente.getCodCliente());
        }

        // The known origin labels add nothing to WHERE, because they are tested in HAVING below.
        // Any other non-"TODAS SUGESTÕES" value is taken as a product group description matched
        // against GP.
        if (!origemFiltro.equals("TODAS SUGESTÕES"))
        {
            if (origemFiltro.equals("SUGESTÃO DA EMPRESA")) { sSQL.append(""); }
            else if (origemFiltro.equals("VENDA RECORRENTE")) { sSQL.append(""); }
            else if (origemFiltro.equals(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo0().toUpperCase())) { sSQL.append(""); }
            else if (origemFiltro.equals(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo1().toUpperCase())) { sSQL.append(""); }
            else if (origemFiltro.equals(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo2().toUpperCase())) { sSQL.append(""); }
            else
            {
                // Group descriptions must match exactly as GP stores them.
                sSQL.append(" AND GP.DESCRICAO = ? ");
                params.add(origemFiltro);
            }
        }
        // Collapses A's several rows per product into one. The other keys are the joined columns
        // the select reads, each having one value per product.
        sSQL.append("GROUP BY B.CODPRODUTO, ");
        sSQL.append("B.DESCRICAO, B.SUBDESCRICAO, B.TAGS, B.ESTOQUE, B.ESTOQUE_RESERVADO, B.ESTOQUE_CONTABIL, B.ESTOQUE_CONTABIL_RESERVADO, ");
        sSQL.append("B.MULTIPLO, B.DESTAQUE, B.COR_FUNDO, B.PERCENTUAL_REPASSE, ");
        sSQL.append("T.PMC, T.PERCENTUAL_REDUCAO_CREDITO, T.PERCENTUAL_REDUCAO_DEBITO, T.PERCENTUAL_ICMS_INTERNO, T.PERCENTUAL_ICMS_EXTERNO, T.PERCENTUAL_IPI, ");
        sSQL.append("T.PERCENTUAL_IVA, T.PERCENTUAL_MVA_AJUSTADO, T.VALOR_ST, T.VALOR_PAUTA, T.VALOR_FRETE, T.PRECO_CUSTO, T.TIPO_TRIBUTACAO, ");
        // Uses the same price column as colunaPrecoTab, so a change to one must be made in the
        // other.
        sSQL.append("T.PRECO_").append(prazoPag.getColunaPreco()).append(", ");
        sSQL.append("T.DESCONTO, T.ACRESCIMO, Y.CODPRODUTO, GP.DESCRICAO ");

        // Drops products whose summed weight is below the minimum. For example, with a minimum of
        // 60 a company suggestion weighted 50 is dropped, but the same product also bought twice
        // at weight 10 reaches 70 and stays.
        sSQL.append("HAVING SUM(A.PESO) >= " + " ");
        sSQL.append(Utilitarios.getParametros().getSugerirProdutosPesoMinimoProduto());

        // Origin filters test the aggregated reason column that only that source fills: MOTIVO_1
        // for company suggestions, MOTIVO_3 for recent sales, and MOTIVO_4, MOTIVO_5 and MOTIVO_2
        // for relation types 0, 1 and 2.
        if (!origemFiltro.equals("TODAS SUGESTÕES"))
        {
            if (origemFiltro.equals("SUGESTÃO DA EMPRESA")) sSQL.append(" AND MAX(A.MOTIVO_1) <> '' ");
            else if (origemFiltro.equals("VENDA RECORRENTE")) sSQL.append(" AND MAX(A.MOTIVO_3) <> '' ");
            else if (origemFiltro.equals(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo0().toUpperCase()))
                sSQL.append(" AND MAX(A.MOTIVO_4) <> '' ");
            else if (origemFiltro.equals(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo1().toUpperCase()))
                sSQL.append(" AND MAX(A.MOTIVO_5) <> '' ");
            else if (origemFiltro.equals(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo2().toUpperCase()))
                sSQL.append(" AND MAX(A.MOTIVO_2) <> '' ");
        }

        // Highest combined weight first.
        sSQL.append("  ORDER BY SUM(A.PESO) DESC");

        // The bound values go as a String array in the same order as the ? marks.
        return pBD.select(sSQL.toString(), params.toArray(new String[0]));
    }

    /**
     * Runs the same weighted merge as getProdutosSugestoes and returns the labels a caller can
     * offer as origemFiltro. The list holds "TODAS SUGESTÕES", then one label per source found,
     * then the distinct group descriptions; it is empty when no product qualifies.
     */
    public static ArrayList<Spanned> getFiltrosSugestoes(BancoDeDados pBD, String pNumPedido, String pTabela, String pTabelaPreco, ClienteBase cliente,
                                                         String codFilial, String codClassificacaoPed)
    {
        // As in getProdutosSugestoes, this only decides whether the blocked-product clause is
        // added.
        boolean usaBloqueio = Clientes.haProdutosBloqueados(pBD, cliente.getCodCliente());

        StringBuilder sSQL = new StringBuilder();
        List<String> params = new ArrayList<>();

        // GROUP_CONCAT lists every origin tag that reached a product, for example "SUGESTAO
        // CLIENTE,VENDA RECORRENTE"; the group description defaults to '' so products without a
        // group give an empty text rather than null.
        sSQL.append("SELECT  SUM(A.PESO) AS PESO, GROUP_CONCAT(A.ORIGEM, ',') AS ORIGEM, " +
                    "     B.CODPRODUTO AS CODPRODUTO, " +
                    "       COALESCE(GP.DESCRICAO,'') AS DESCRICAO_GRUPO ");

        // The derived table, its branches and their parameters repeat those of
        // getProdutosSugestoes; keep both in step so the labels match what the listing can return.
        sSQL.append(" FROM  ( SELECT X.CODPRODUTO " +
                    "                                                               AS CODPRODUTO, " +
                    "           'SUGESTAO CLIENTE' " + "                                                                 AS ORIGEM, ");
        sSQL.append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoSugeridoCliente()).append("  AS PESO, " +
                                                                                                       "                 'Sugestão da empresa' " + "                                                    AS MOTIVO_1, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_2, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_3, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_4, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_5 " +
                                                                                                       "   FROM TB_SUGESTOES_PRODUTOS_CLIENTES X " +
                                                                                                       "   WHERE X.CODCLIENTE = ? ");
        params.add(cliente.getCodCliente());
        sSQL.append("   UNION ALL " +
                    "   SELECT Y.CODPRODUTO_RELACIONADO " + "                                                " + " AS CODPRODUTO, " + "          'RELACIONADO 2'" + "                                                           AS ORIGEM, ");
        sSQL.append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoRelacionadoTipo2()).append(" * COUNT(*)  AS PESO, " +
                                                                                                       "                 ''" + "                                                                         AS MOTIVO_1, " +
                                                                                                       "          'Vendido junto com: ' || GROUP_CONCAT(ITENS.DESCRICAO_PRODUTO, ',')  AS MOTIVO_2, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_3, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_4, " +
                                                                                                       "          ''" + "                                                                         AS MOTIVO_5 " +
                                                                                                       "   FROM TB_PRODUTOS_RELACIONADOS Y " +
                                                                                                       "   INNER JOIN ");
        sSQL.append(pTabela).append(" AS ITENS ON Y.CODPRODUTO = ITENS.CODPRODUTO AND ITENS.NUMERO_PEDIDO = ? " +
                                    "   WHERE Y.TIPO_RELACAO = '2' " + "   GROUP BY Y.CODPRODUTO_RELACIONADO ");
        params.add(pNumPedido);

        // Same rule as the listing: with no past orders counted, this branch and its two
        // parameters are left out.
        if (Utilitarios.getParametros().getQtdPedidosConsideradosAoSugerirProdutos() > 0)
        {
            sSQL.append("   UNION ALL " +
                        "   SELECT Z.CODPRODUTO " + "                                                AS CODPRODUTO, " +
                        "          'VENDA RECORRENTE'" + "                                          AS ORIGEM, ");
            sSQL.append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoPedidoAnterior()).append(" * COUNT(*)  AS PESO, " +
                                                                                                          "                 ''" + "                                                              AS MOTIVO_1, " +
                                                                                                          "          ''" + "                                                              AS MOTIVO_2, " +
                                                                                                          "          'Venda recorrente, ' || COUNT(*) || 'x nos últimos ");
            sSQL.append(Utilitarios.getParametros().getQtdPedidosConsideradosAoSugerirProdutos()).append(" pedidos'" + "                        AS MOTIVO_3, " +
                                                                                                         "          ''" + "                                                              AS MOTIVO_4, " +
                                                                                                         "          ''" + "                                                              AS MOTIVO_5 " +
                                                                                                         "   FROM TB_PEDIDOS_ITENS Z " +
                                                                                                         "   INNER JOIN (SELECT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE CODCLIENTE = ? ORDER BY DATAHORA DESC LIMIT ?) W ON W.NUMERO_PEDIDO = Z.NUMERO_PEDIDO " +
                                                                                                         "   GROUP BY Z.CODPRODUTO ");
            params.add(cliente.getCodCliente());
            params.add(String.valueOf(Utilitarios.getParametros().getQtdPedidosConsideradosAoSugerirProdutos()));
        }

        // Optional type 0 branch, added under the same setting as in the listing.
        if (Utilitarios.getParametros().isSugerirProdutosRelacionadoTipo0())
        {
            sSQL.append("   UNION ALL " +
                        "   SELECT Y.CODPRODUTO_RELACIONADO " + "                                        AS CODPRODUTO, " +
                        "          'RELACIONADO 0'" + "                                                AS ORIGEM, ");
            sSQL.append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoRelacionadoTipo0()).append(" * COUNT(*)  AS PESO, " +
                                                                                                            "                 ''" + "                                                              AS MOTIVO_1, " +
                                                                                                            "          ''" + "                                                              AS MOTIVO_2, " +
                                                                                                            "          ''" + "                                                              AS MOTIVO_3, " +
                                                                                                            "          '");
            sSQL.append(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo0Singular()).append(": ' || GROUP_CONCAT(ITENS.DESCRICAO_PRODUTO, ',')          AS MOTIVO_4, " +
                                                                                                        "          ''" + "                                                              AS MOTIVO_5 " +
                                                                                                        "   FROM TB_PRODUTOS_RELACIONADOS Y " +
                                                                                                        "   INNER JOIN ");
            sSQL.append(pTabela).append(" AS ITENS ON Y.CODPRODUTO = ITENS.CODPRODUTO AND ITENS.NUMERO_PEDIDO = ? " +
                                        "   WHERE Y.TIPO_RELACAO = '0' " + "   GROUP BY Y.CODPRODUTO_RELACIONADO ");
            params.add(pNumPedido);
        }

        // Optional type 1 branch, added under the same setting as in the listing.
        if (Utilitarios.getParametros().isSugerirProdutosRelacionadoTipo1())
        {
            sSQL.append("   UNION ALL " +
                        "   SELECT Y.CODPRODUTO_RELACIONADO " + "                                        AS CODPRODUTO, " +
                        "          'RELACIONADO 1'" + "                                                AS ORIGEM, ");
            sSQL.append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoRelacionadoTipo1()).append(" * COUNT(*)  AS PESO, " +
                                                                                                            "                 ''" + "                                                              AS MOTIVO_1, " +
                                                                                                            "          ''" + "                                                              AS MOTIVO_2, " +
                                                                                                            "          ''" + "                                                              AS MOTIVO_3, " +
                                                                                                            "          ''" + "                                                              AS MOTIVO_4, " +
                                                                                                            "          '");
            sSQL.append(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo1Singular()).append(": ' || GROUP_CONCAT(ITENS.DESCRICAO_PRODUTO, ',')          AS MOTIVO_5 " +
                                                                                                        "   FROM TB_PRODUTOS_RELACIONADOS Y " +
                                                                                                        "   INNER JOIN ");
            sSQL.append(pTabela).append(" AS ITENS ON Y.CODPRODUTO = ITENS.CODPRODUTO AND ITENS.NUMERO_PEDIDO = ? " +
                                        "   WHERE Y.TIPO_RELACAO = '1' " + "   GROUP BY Y.CODPRODUTO_RELACIONADO ");
            params.add(pNumPedido);
        }

        // From here on, the joins and WHERE conditions are those of the listing, so the labels
        // come from the same set of qualifying products.
        sSQL.append("  )                  AS A " + "  INNER JOIN TB_PRODUTOS      B ON A.CODPRODUTO = B.CODPRODUTO ");

        if (Utilitarios.getParametros().isExibeFotoListaProdutos())
        {
            sSQL.append(" LEFT  JOIN        TB_PRODUTOS_FOTOS       AS F  ON F.FOTO = B.FOTO AND F.PRINCIPAL = 1 ");
        }

        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null)
        {
            sSQL.append("  INNER JOIN TB_PRODUTOS_ESTOQUE AS Q ON B.CODPRODUTO = Q.CODPRODUTO AND Q.CODFILIAL = ?");
            params.add(codFilial);
        }

        if (Utilitarios.getParametros().isProdutoClassificacaoPed() && codClassificacaoPed != null)
        {
            sSQL.append(" INNER JOIN TB_PRODUTOS_CLASPED AS j ON (B.CODPRODUTO_CLASPED = J.CODPRODUTO_CLASPED)");
        }

        if (Utilitarios.getParametros().isUsaClienteLinhaVenda())
        {
            sSQL.append("  INNER JOIN TB_CLIENTES_LINHAVENDA LV ON LV.CODCLIENTE = ? AND LV.CODLINHAVENDA = B.CODLINHAVENDA  ");
            params.add(cliente.getCodCliente());
        }

        // The group table chosen here decides which descriptions become group labels, using the
        // same setting the listing uses for GP.
        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() == 2) sSQL.append("LEFT  JOIN        TB_GRUPOSPRODUTOS_2       AS GP ON B.CODGRUPOPRODUTO_2 = GP.CODGRUPOPRODUTO_2 ");
        else if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() == 3)
            sSQL.append("LEFT  JOIN        TB_GRUPOSPRODUTOS_3       AS GP ON B.CODGRUPOPRODUTO_3 = GP.CODGRUPOPRODUTO_3 ");
        else sSQL.append("LEFT  JOIN        TB_GRUPOSPRODUTOS         AS GP ON B.CODGRUPOPRODUTO   = GP.CODGRUPOPRODUTO ");

        sSQL.append("  INNER JOIN        TB_TABELASPRECOS        AS T  ON A.CODPRODUTO = T.CODPRODUTO ");

        // Anti-join partner of the ITENS.CODPRODUTO is null test, so products already in the order
        // produce no labels.
        sSQL.append("  LEFT JOIN ").append(pTabela).append(" AS ITENS ON ITENS.CODPRODUTO =  A.CODPRODUTO AND  " + "ITENS.NUMERO_PEDIDO = ?");
        params.add(pNumPedido);

        // Mirrors the listing's positivated join, keyed on the current month column and year.
        sSQL.append("LEFT   JOIN  TB_PRODUTOS_POSITIVADOS AS Y  ON B.CODPRODUTO \t\t  = Y.CODPRODUTO AND Y.");
        sSQL.append(Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)]).append("=").append(Calendar.getInstance().get(Calendar.YEAR));

        sSQL.append("  WHERE T.CODTABELAPRECO  = ?");
        params.add(pTabelaPreco);

        if (Utilitarios.getParametros().isProdutoClassificacaoPed() && codClassificacaoPed != null)
        {
            sSQL.append(" AND J.CODCLASSIFICACAOPED = ? ");
            params.add(codClassificacaoPed);
        }

        // Same exclusion of products already in the order as in the listing.
        sSQL.append("  AND ITENS.CODPRODUTO is null ");

        if (usaBloqueio)
        {
            sSQL.append(" AND NOT EXISTS ( SELECT * " + " \t\t\t\t  " + "\t FROM TB_PRODUTOS_BLOQUEIO CLI " + "\t\t\t\t  " +
                        "\t WHERE B.CODPRODUTO    = CLI.CODPRODUTO " + "\t\t\t   " + "\t\t AND   CLI.CODCLIENTE = ?  )");
            params.add(cliente.getCodCliente());
        }

        // One row per product and group description, so each row carries that product's origin
        // list and its single group text.
        sSQL.append(" GROUP BY ");
        sSQL.append(" B.CODPRODUTO, ");
        sSQL.append(" COALESCE(GP.DESCRICAO,'')");

        // The same minimum weight as the listing, so a source only gets a label when at least one
        // product from it passes the threshold.
        sSQL.append("HAVING SUM(A.PESO) >= " + " ");
        sSQL.append(Utilitarios.getParametros().getSugerirProdutosPesoMinimoProduto());

        sSQL.append("  ORDER BY SUM(A.PESO) DESC ");

        // Reads all rows into two parallel lists and then closes the cursor; a null cursor leaves
        // both lists empty.
        Cursor c = pBD.select(sSQL.toString(), params.toArray(new String[0]));

        ArrayList<Spanned> arraFiltros = new ArrayList<>();
        ArrayList<String> arraDescGrupos = new ArrayList<>();
        ArrayList<String> arraOrigens = new ArrayList<>();

        if (c != null)
        {
            while (c.moveToNext())
            {
                // The column index is looked up by alias, so the DESCRICAO_GRUPO and ORIGEM
                // aliases in the select must not change.
                String descGrupo = c.getString(c.getColumnIndex("DESCRICAO_GRUPO"));
                arraDescGrupos.add(descGrupo);

                String origem = c.getString(c.getColumnIndex("ORIGEM"));
                arraOrigens.add(origem);
            }

            c.close();
        }

        // With no qualifying rows even "TODAS SUGESTÕES" is left out, and the empty list is
        // returned.
        if (!arraOrigens.isEmpty())
        {
            // The catch-all label always comes first when there is any suggestion.
            arraFiltros.add(0, Html.fromHtml("TODAS SUGESTÕES"));

            // Each source gets at most one label, added on the first row whose origin list
            // contains its tag. The order of the loops fixes the label order: company suggestion,
            // type 0, type 1, type 2, then recent sales.
            for (String filtro : arraOrigens)
            {
                if (filtro.contains("SUGESTAO CLIENTE"))
                {
                    // The tag "SUGESTAO CLIENTE" is shown as "SUGESTÃO DA EMPRESA", which is the
                    // exact text getProdutosSugestoes tests for.
                    arraFiltros.add(Html.fromHtml("SUGESTÃO DA EMPRESA"));
                    break;
                }
            }

            for (String filtro : arraOrigens)
            {
                if (filtro.contains("RELACIONADO 0"))
                {
                    // Relation labels use the upper-cased plural legends, the same texts
                    // getProdutosSugestoes upper-cases when matching origemFiltro.
                    arraFiltros.add(Html.fromHtml(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo0().toUpperCase()));
                    break;
                }
            }

            for (String filtro : arraOrigens)
            {
                if (filtro.contains("RELACIONADO 1"))
                {
                    arraFiltros.add(Html.fromHtml(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo1().toUpperCase()));
                    break;
                }
            }

            for (String filtro : arraOrigens)
            {
                if (filtro.contains("RELACIONADO 2"))
                {
                    arraFiltros.add(Html.fromHtml(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo2().toUpperCase()));
                    break;
                }
            }

            for (String filtro : arraOrigens)
            {
                if (filtro.contains("VENDA RECORRENTE"))
                {
                    // This text doubles as the origin tag and as the filter value.
                    arraFiltros.add(Html.fromHtml("VENDA RECORRENTE"));
                    break;
                }
            }

            // Group descriptions follow the source labels; empty descriptions are skipped, and the
            // contains check compares against the labels already added.
            for (String filtro : arraDescGrupos)
            {
                if (!arraFiltros.contains(Html.fromHtml(filtro)))
                {
                    if (!filtro.isEmpty())
                        arraFiltros.add(Html.fromHtml(filtro));
                }
            }

            return arraFiltros;
        }
        else return arraFiltros;
    }

    /**
     * Lists every product in the client's own suggestion table that is not yet in the order,
     * priced like getProdutosSugestoes and ordered by description. It has no weights, no threshold
     * and no origin filter.
     */
    public static Cursor getProdutosSugestoesCliente(BancoDeDados pBD, String pNumPedido, String pTabela, String pTabelaPreco, PrazoPagBase prazoPag, ClienteBase cliente,
                                                     double pDesconto, String codFilial, String codClassificacaoPed)
    {
        // The readjustment, charge and price-column set-up repeats that of getProdutosSugestoes,
        // so both methods price a product alike.
        double encargosPrazo = prazoPag.getEncargos();
        double percReajuste = cliente.getPercentualReajuste();

        boolean usaBloqueio = Clientes.haProdutosBloqueados(pBD, cliente.getCodCliente());

        encargosPrazo = (encargosPrazo / 100) + 1;

        percReajuste = (percReajuste / 100) + 1;
        String colunaPrecoTab = "PRECO_" + prazoPag.getColunaPreco();

        StringBuilder sSQL = new StringBuilder();
        List<String> params = new ArrayList<>();

        // Fixed weight 0 and empty reason columns give the same column set as
        // getProdutosSugestoes, so one reader can handle either cursor; DISTINCT removes
        // duplicates the joins could produce.
        sSQL.append("SELECT DISTINCT  0 AS PESO, '' AS MOTIVO_1, '' AS MOTIVO_2, '' AS MOTIVO_3, '' AS MOTIVO_4, '' AS MOTIVO_5, " +
                    "     A.CODPRODUTO AS CODPRODUTO, ");

        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) { sSQL.append("   ( '('" + " || B.CODPRODUTO || ') ' || " + "B.DESCRICAO) as DESCRICAO ,"); }
        else sSQL.append("   B.DESCRICAO as DESCRICAO ,");
        // Same price formula as getProdutosSugestoes, including the discount factor branches that
        // follow.
        sSQL.append("       ((ROUND(t." + colunaPrecoTab + "," + Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos() + ") * " + percReajuste + " * " + encargosPrazo + ") * ");

        // Read only by the negative-discount branch, which caps the discount at the smaller of
        // pDesconto and this column.
        String colunaDescAcrescimo = Utilitarios.getParametros().isNaoConsiderarSaldoDebitoAteDesconto() ? "DESCONTO_MAXIMO" : "DESCONTO";

        if (Utilitarios.getParametros().isCarregaPcom0PrecoMinimo())
        {
            sSQL.append(" (((CAST(T.DESCONTO AS FLOAT) *-1 ) /100) + 1) ");
        }
        else if (pDesconto > 0)
        {
            sSQL.append("(CAST((CASE WHEN t.ACRESCIMO    > ").append(pDesconto).append("  THEN  ").append(pDesconto).append(" ELSE (CASE WHEN T.ACRESCIMO < 0 THEN T.ACRESCIMO *-1 ELSE T.ACRESCIMO END) END)  AS FLOAT) / 100.00 + 1.00 ) ");
        }
        else if (pDesconto < 0)
        {
            // O desconto vem negativo!
            sSQL.append("(CAST((CASE WHEN t.").append(colunaDescAcrescimo).append(" *-1   < ").append(pDesconto).append("  THEN  ").append(pDesconto).append(" ELSE (CASE WHEN T.").append(colunaDescAcrescimo).append(" > 0 THEN T.").append(colunaDescAcrescimo).append(" *-1 ELSE T.").append(colunaDescAcrescimo).append(" END) END)  AS FLOAT) / 100.00 + 1.00 ) ");
        }
        else
        {
            // With no discount the factor is the literal 1.0.
            sSQL.append((pDesconto / 100) + 1);
        }

        sSQL.append(") \t\t\t\t AS PRECO, ");

        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) sSQL.append("       GP.DESCRICAO                 " + " \t\t        \t\t\t        AS SUBDESCRICAO, ");
        else sSQL.append("       B.SUBDESCRICAO                 " + " \t\t        \t\t\t        AS SUBDESCRICAO, ");

        sSQL.append("\t   B.TAGS AS TAGS, ");

        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null) sSQL.append("Q.ESTOQUE " + " \t\t  - Q.ESTOQUE_RESERVADO " + "\t\t\t AS ESTOQUE, " + "Q.ESTOQUE_CONTABIL" + " - Q.ESTOQUE_CONTABIL_RESERVADO " + "\t AS ESTOQUE_CONTABIL, ");
        else sSQL.append("B.ESTOQUE " + " - B.ESTOQUE_RESERVADO " + " \t\t\t\t\t\t AS ESTOQUE, " + "B.ESTOQUE_CONTABIL" + " - B.ESTOQUE_CONTABIL_RESERVADO" + "\t AS ESTOQUE_CONTABIL, ");

        sSQL.append("\t   B.MULTIPLO AS MULTIPLO, " +
                    "     CASE WHEN Y.CODPRODUTO is NULL THEN 0 ELSE 1 END " + "             AS POSITIVADO_MES, " +
                    "     B.DESTAQUE " + " \t\t\t\t\t\t\t\t\t\t\t\t     AS DESTAQUE, " + "     B.COR_FUNDO" + "\t\t\t\t\t\t\t\t\t\t\t\t     AS COR_FUNDO, " + "\t   T.PMC, " + "\t   T.PERCENTUAL_REDUCAO_CREDITO, " + "\t   T.PERCENTUAL_REDUCAO_DEBITO, " + "\t   T.PERCENTUAL_ICMS_INTERNO, " + "\t   T.PERCENTUAL_ICMS_EXTERNO, " + "\t   T.PERCENTUAL_IPI, " + "\t   T.PERCENTUAL_IVA, " + "\t   T.PERCENTUAL_MVA_AJUSTADO, " + "\t   B.PERCENTUAL_REPASSE, " + "\t   T.VALOR_ST, " + "\t   T.VALOR_PAUTA, " + "\t   T.VALOR_FRETE, " + "\t   T.PRECO_CUSTO, ");

        if (Utilitarios.getParametros().isExibeFotoListaProdutos())
        {
            sSQL.append(" COALESCE(F.NOME_ARQUIVO, '')" + " \t\t\t\t\t\t\t\t\t AS NOME_ARQUIVO_FOTO, ");
        }

        sSQL.append("\t   T.TIPO_TRIBUTACAO ");

        // Reads the suggestion table directly, so there is no UNION and no weighting; the client
        // filter is applied in WHERE.
        sSQL.append(" FROM TB_SUGESTOES_PRODUTOS_CLIENTES A " + "   INNER JOIN TB_PRODUTOS B ON A.CODPRODUTO = B.CODPRODUTO ");

        if (Utilitarios.getParametros().isExibeFotoListaProdutos())
        {
            sSQL.append(" LEFT  JOIN        TB_PRODUTOS_FOTOS       AS F  ON F.FOTO = B.FOTO AND F.PRINCIPAL = 1 ");
        }

        // The branch stock join and its marker are added under the same condition as the ESTOQUE
        // column above.
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null)
        {
            sSQL.append("  INNER JOIN TB_PRODUTOS_ESTOQUE AS Q ON B.CODPRODUTO = Q.CODPRODUTO AND Q.CODFILIAL = ?");
            params.add(codFilial);
        }

        if (Utilitarios.getParametros().isProdutoClassificacaoPed() && codClassificacaoPed != null)
        {
            sSQL.append(" INNER JOIN TB_PRODUTOS_CLASPED AS j ON (B.CODPRODUTO_CLASPED = J.CODPRODUTO_CLASPED)");
        }

        if (Utilitarios.getParametros().isUsaClienteLinhaVenda())
        {
            sSQL.append("  INNER JOIN TB_CLIENTES_LINHAVENDA LV ON LV.CODCLIENTE = ? AND LV.CODLINHAVENDA = B.CODLINHAVENDA  ");
            params.add(cliente.getCodCliente());
        }

        if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() == 2) sSQL.append("LEFT  JOIN        TB_GRUPOSPRODUTOS_2       AS GP ON B.CODGRUPOPRODUTO_2 = GP.CODGRUPOPRODUTO_2 ");
        else if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() == 3)
            sSQL.append("LEFT  JOIN        TB_GRUPOSPRODUTOS_3       AS GP ON B.CODGRUPOPRODUTO_3 = GP.CODGRUPOPRODUTO_3 ");
        else sSQL.append("LEFT  JOIN        TB_GRUPOSPRODUTOS         AS GP ON B.CODGRUPOPRODUTO   = GP.CODGRUPOPRODUTO ");

        sSQL.append("  INNER JOIN        TB_TABELASPRECOS        AS T  ON A.CODPRODUTO = T.CODPRODUTO ");

        // As in the other methods, this join and the is null test below leave out products already
        // in the order.
        sSQL.append("  LEFT JOIN ").append(pTabela).append(" AS ITENS ON ITENS.CODPRODUTO =  A.CODPRODUTO AND  " + "ITENS.NUMERO_PEDIDO = ?");
        params.add(pNumPedido);

        // Sets POSITIVADO_MES from the current month's column and year.
        sSQL.append("LEFT   JOIN  TB_PRODUTOS_POSITIVADOS AS Y  ON B.CODPRODUTO \t\t  = Y.CODPRODUTO AND Y.");
        sSQL.append(Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)]).append("=").append(Calendar.getInstance().get(Calendar.YEAR));

        sSQL.append("  WHERE T.CODTABELAPRECO  = ?");
        params.add(pTabelaPreco);

        if (Utilitarios.getParametros().isProdutoClassificacaoPed() && codClassificacaoPed != null)
        {
            sSQL.append(" AND J.CODCLASSIFICACAOPED = ? ");
            params.add(codClassificacaoPed);
        }

        // The client filter comes after the classification marker, so its value is added after
        // that one.
        sSQL.append("  AND ITENS.CODPRODUTO is null " + " " + "  AND A.CODCLIENTE  = ?");
        params.add(cliente.getCodCliente());

        if (usaBloqueio)
        {
            sSQL.append(" AND NOT EXISTS ( SELECT * " + " \t\t\t\t  " + "\t FROM TB_PRODUTOS_BLOQUEIO CLI " + "\t\t\t\t  " +
                        "\t WHERE B.CODPRODUTO    = CLI.CODPRODUTO " + "\t\t\t   " + "\t\t AND   CLI.CODCLIENTE = ?  )");
            params.add(cliente.getCodCliente());
        }

        // COLLATE UNICODE is Android's locale-aware SQLite collation, which sorts accented
        // descriptions by letter rather than by byte value.
        sSQL.append("  ORDER BY B.DESCRICAO COLLATE UNICODE");

        // The parameters are bound in the order they were added, which follows the ? marks above.
        return pBD.select(sSQL.toString(), params.toArray(new String[0]));
    }
}
