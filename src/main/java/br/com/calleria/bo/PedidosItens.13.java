package br.com.calleria.bo;

import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;

/**
 * Order item data access over the items table named by nomeTabelaItens, which can be the regular
 * or the temporary items table. Every query concatenates that name into its SQL and binds the
 * order number and other values as parameters.
 */
public class PedidosItens implements Serializable {

    private int politicaComercial;

    private BancoDeDados banco;

    private String nomeTabelaItens;


    /*
     * Debit/credit balance of the order: difference between sale price and table price
     * plus the special credit, for items of commercial policies 0, 1 and 4.
     */
    public double getSaldoDebitoByPedido(String numeroPedido) {

        String valorPrecoTabela = "ROUND(CAST(B.PRECO_TABELA AS FLOAT)," + Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos() + ") ";
        // Table price less the price table discount, rounded to the configured decimals. For
        // example, 10.00 with DESCONTO 5 gives 9.50.
        String valorPrecoTabelaComDesconto = "ROUND(CAST(B.PRECO_TABELA AS FLOAT) - (CAST(B.PRECO_TABELA AS FLOAT) * (C.DESCONTO)" + " / 100)," + Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos() + ") ";
        String valorPrecoVenda = " ROUND(CAST(B.PRECO_VENDA  AS FLOAT)," + Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos() + ") ";

        String multiplicador;

        // With volume totalizing each line is also multiplied by QTD_VOLUME. Otherwise the factor
        // is the literal 1 and the totals are price times quantity.
        if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {

            multiplicador = "QTD_VOLUME";

        } else {

            multiplicador = "1";
        }

        // The header table must pair with the items table, so a temporary items table is joined
        // with TB_PEDIDOS_TEMP.
        String tabelaPedido = nomeTabelaItens.contains("TEMP") ? "TB_PEDIDOS_TEMP" : "TB_PEDIDOS";

        StringBuilder sql = new StringBuilder("");
        sql.append("SELECT SUM(VALOR + CREDITO_ESPECIAL)  ");
        sql.append("FROM ( ");
        sql.append("SELECT  ");

        // In this mode a discount up to the price table discount is not a debit. With C.DESCONTO
        // 5, DESCONTO becomes -5. An item at DESCONTO_ACRESCIMO -8 counts PRECO_VENDA -
        // PRECO_TABELA_2, at -3 it counts 0, and any markup above 0 counts PRECO_VENDA -
        // PRECO_TABELA_1.
        if (Utilitarios.getParametros().isNaoConsiderarSaldoDebitoAteDesconto()) {

            sql.append("        CASE WHEN A.DESCONTO_ACRESCIMO  > 0 THEN A.PRECO_VENDA - A.PRECO_TABELA_1 ");
            sql.append("             WHEN A.DESCONTO_ACRESCIMO  < 0  AND A.DESCONTO > A.DESCONTO_ACRESCIMO THEN A.PRECO_VENDA - A.PRECO_TABELA_2 ");
            sql.append("             WHEN A.DESCONTO_ACRESCIMO  < 0  AND A.DESCONTO < A.DESCONTO_ACRESCIMO  THEN 0 ");
            sql.append("             ELSE 0 END  ");
            sql.append("                                                                                                                              AS VALOR, ");

        } else {

            sql.append("         A.PRECO_VENDA - A.PRECO_TABELA_1 ");
            sql.append("                                                                                                             AS VALOR, ");

        }

        // Special credit applies only to policy 0 items: the sale total times
        // PERC_CREDITO_ESPECIAL / 100. For example, 200.00 at 2.5 gives 5.00.
        sql.append("         ROUND( CASE WHEN A.POLITICA_COMERCIAL = 0 THEN A.PRECO_VENDA ");
        sql.append("                 ELSE 0 END ");
        sql.append("                          *  (CAST(A.PERC_CREDITO_ESPECIAL  as FLOAT) /100.0),");
        sql.append(Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        sql.append(")  AS CREDITO_ESPECIAL ");
        sql.append(" FROM (");
        // COALESCE turns a missing price, or a missing price table row for PRECO_TABELA_2, into 0
        // so one item cannot make its VALOR NULL.
        sql.append("SELECT  COALESCE(");
        sql.append(valorPrecoVenda);
        sql.append("  * CAST(B.QUANTIDADE_PEDIDO AS FLOAT) * CAST(");
        sql.append(multiplicador);
        sql.append("   AS FLOAT) ,0)        AS PRECO_VENDA, ");
        sql.append("              COALESCE(");
        sql.append(valorPrecoTabela);
        sql.append(" * CAST(B.QUANTIDADE_PEDIDO AS FLOAT) * CAST(");
        sql.append(multiplicador);
        sql.append(" AS FLOAT) ,0)        AS PRECO_TABELA_1, ");
        sql.append("              COALESCE(");
        sql.append(valorPrecoTabelaComDesconto);
        sql.append(" * CAST(B.QUANTIDADE_PEDIDO AS FLOAT) * CAST(");
        sql.append(multiplicador);
        sql.append(" AS FLOAT) ,0)        AS PRECO_TABELA_2, ");
        sql.append("              B.DESCONTO_ACRESCIMO                                                                                                                       AS DESCONTO_ACRESCIMO ,");
        sql.append("              C.DESCONTO * (-1)                                                                                                                          AS DESCONTO, ");
        sql.append("                B.PERC_CREDITO_ESPECIAL                                                                                                                    AS PERC_CREDITO_ESPECIAL, ");
        sql.append("              B.POLITICA_COMERCIAL                                                                                                                       AS POLITICA_COMERCIAL");
        sql.append(" FROM ");
        sql.append(tabelaPedido);
        sql.append(" A   LEFT JOIN ");
        sql.append(nomeTabelaItens);
        sql.append(" B ON (A.NUMERO_PEDIDO = B.NUMERO_PEDIDO) ");
        // The price table row is matched by product and by the order's CODTABELAPRECO, not by a
        // price table stored on the item.
        sql.append(" LEFT JOIN TB_TABELASPRECOS C ON (B.CODPRODUTO = C.CODPRODUTO  AND A.CODTABELAPRECO = C.CODTABELAPRECO) ");
        sql.append("        WHERE 1=1 ");
        sql.append(" AND   A.NUMERO_PEDIDO = ? ");
        // Because the filters test B, only orders that have qualifying items produce rows. With
        // none, SUM returns NULL instead of 0.
        sql.append(" AND   B.POLITICA_COMERCIAL IN (0, 1, 4) ");
        sql.append("          AND   B.NAO_CALCULAR_DEBITO_CREDITO = '0'");
        sql.append(" ) A ");
        sql.append(" ) B ");

        Cursor cursor = banco.select(sql.toString(), numeroPedido);

        cursor.moveToFirst();

        double debito = cursor.getDouble(0);

        cursor.close();

        // The policy 5 balance comes from a separate query and is added only when this parameter
        // is on.
        if (Utilitarios.getParametros().isCalculaDebitoCreditoPCom5()) {

            return debito + getSaldoDebitoPCOM5ByPedido(numeroPedido);

        } else {

            return debito;
        }
    }

    public double getAbatimento(String numeroPedido) {

        // Sum of exchange price times exchange quantity for the order, with the price cast to
        // numeric(14,4). COALESCE gives 0 when the order has no items.
        String sql = "SELECT coalesce(SUM(cast(PRECO_TROCA as numeric(14,4)) * QUANTIDADE_TROCA),0) AS TOTAL" + " FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? ";

        Cursor cursor = banco.select(sql, numeroPedido);

        cursor.moveToFirst();

        double abatimento = cursor.getDouble(0);

        cursor.close();

        return abatimento;
    }

    /**
     * Same total as getAbatimento, returned with the sign reversed.
     */
    public double getSaldoTrocaByPedido(String numeroPedido) {

        String sql = "SELECT coalesce(SUM(cast(PRECO_TROCA as numeric(14,4)) * QUANTIDADE_TROCA),0) AS TOTAL" + " FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? ";

        Cursor cursor = banco.select(sql, numeroPedido);

        cursor.moveToFirst();

        double troca = cursor.getDouble(0);

        cursor.close();

        // The check keeps a zero total from being returned as -0.0.
        if (troca != 0) {

            return troca * -1;
        }

        return troca;
    }

    public void deleteByPedido(String nPedido, String codProduto, String codPcom, int pCom, String codProduto2, String priSec) {

        // The log text uses the politicaComercial field, not the pCom argument.
        PedidosLog.registrar(1, nPedido, "Excluir item (" + politicaComercial + ") [" + codProduto + "]", banco);

        // A null priSec removes every row of the product in the order, whatever its PRI_SEC.
        if (priSec == null) {

            banco.delete(nomeTabelaItens, "NUMERO_PEDIDO = ? AND CODPRODUTO=? ", nPedido, codProduto);

        } else {

            banco.delete(nomeTabelaItens, "NUMERO_PEDIDO = ? AND CODPRODUTO=? AND PRI_SEC = ? ", nPedido, codProduto, priSec);
        }

        // Mix percentages are recalculated after the delete, so they count only the remaining
        // items. Policy 2 updates the mix and policy 5 updates the paired mix. Other policies need
        // no update.
        if (codPcom != null && !codPcom.equals("")) {

            if (pCom == 2) {
                this.atualizarPercentualDescontoPoliticComercialMix(codPcom, nPedido);
            } else if (pCom == 5) {
                this.atualizarPercentualDescontoPoliticComercialMixCasada(codPcom, nPedido, null, codProduto2);
            }
        }
    }

    public void deleteByPedido(String nPedido, String codProduto, String codPcom, int pCom, int seq, String codProduto2) {

        PedidosLog.registrar(1, nPedido, "Excluir item (" + politicaComercial + ") [" + codProduto + "]", banco);

        // Only the row with this sequence number is removed. Other sequences of the same product
        // stay.
        banco.delete(nomeTabelaItens, "NUMERO_PEDIDO = ? AND CODPRODUTO=? AND SEQUENCIAL=?", nPedido, codProduto, Integer.toString(seq));

        if (codPcom != null && !codPcom.equals("")) {
            if (pCom == 2) {
                this.atualizarPercentualDescontoPoliticComercialMix(codPcom, nPedido);
            } else if (pCom == 5) {
                this.atualizarPercentualDescontoPoliticComercialMixCasada(codPcom, nPedido, null, codProduto2);
            }
        }
    }

    public void deleteByPedido(String nPedido) {

        PedidosLog.registrar(1, nPedido, "Excluir todos os itens [" + nomeTabelaItens + "] (1)", banco);

        banco.delete(nomeTabelaItens, "NUMERO_PEDIDO = ?", nPedido);
    }

    /**
     * Returns -1 when the product is not in the order. If it appears more than once, the first row
     * read is used.
     */
    public int getPoliticaComercial(String nPedido, String codigoProduto) {

        Cursor cursor = banco.select("SELECT POLITICA_COMERCIAL FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?", nPedido, codigoProduto);

        int politicaComercial;

        if (cursor.moveToFirst()) {

            politicaComercial = cursor.getInt(cursor.getColumnIndexOrThrow("POLITICA_COMERCIAL"));

            cursor.close();

            return politicaComercial;
        }

        return -1;
    }

    /**
     * Returns "" when the product is not in the order.
     */
    public String getPCom(String nPedido, String codigoProduto) {

        Cursor cursor = banco.select("SELECT CODPCOM FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?", nPedido, codigoProduto);

        String codPCom;

        if (cursor.moveToFirst()) {

            codPCom = cursor.getString(cursor.getColumnIndexOrThrow("CODPCOM"));

            cursor.close();

            return codPCom;
        }

        return "";
    }

    /**
     * Returns "0" when the product is not in the order.
     */
    public String getTipoDescontoMix(String nPedido, String codigoProduto) {

        Cursor cursor = banco.select("SELECT TIPO_DESCPROMIX FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?", nPedido, codigoProduto);

        String tipoDesc = "0";

        if (cursor.moveToFirst()) {

            tipoDesc = cursor.getString(cursor.getColumnIndexOrThrow("TIPO_DESCPROMIX"));
        }

        cursor.close();

        return tipoDesc;
    }

    /**
     * Sums over every row of the product in the order. Index 0 holds the ordered quantity and
     * index 1 the exchange quantity.
     */
    public double[] getQtdItensPedidoPedido(String nPedido, String codigoProduto) {

        double qtds[] = new double[2];

        Cursor cursor = banco.select("SELECT sum(QUANTIDADE_PEDIDO) as QUANTIDADE_PEDIDO,sum(QUANTIDADE_TROCA)as QUANTIDADE_TROCA FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? ", nPedido, codigoProduto);

        if (cursor.moveToFirst()) {

            qtds[0] = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));

            qtds[1] = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
        }

        cursor.close();

        return qtds;
    }

    /**
     * Returns "" when the product is not in the order.
     */
    public String getTabelaPrecoVendida(String nPedido, String codigoProduto) {

        Cursor cursor = banco.select("SELECT CODTABELAPRECO FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? ", nPedido, codigoProduto);

        if (cursor.moveToFirst()) {

            return cursor.getString(cursor.getColumnIndexOrThrow("CODTABELAPRECO"));
        }

        return "";
    }

    public double[] getQtdItensPedidoPedidoSequencial(String nPedido, String codigoProduto, String sequencial) {

        double qtds[] = new double[2];

        Cursor cursor = banco.select("SELECT sum(QUANTIDADE_PEDIDO) as QUANTIDADE_PEDIDO,sum(QUANTIDADE_TROCA)as QUANTIDADE_TROCA FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND SEQUENCIAL = ? ", nPedido, codigoProduto, sequencial);

        if (cursor.moveToFirst()) {

            qtds[0] = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));

            qtds[1] = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
        }

        cursor.close();

        return qtds;
    }

    /**
     * Reads a single row, so with several sequences of the product only the first one read is
     * returned.
     */
    public double getQuantidadePorPedido(String nPedido, String codigoProduto) {

        Cursor cursor = banco.select("SELECT QUANTIDADE_PEDIDO FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?  ", nPedido, codigoProduto);

        double quantidade = 0d;

        if (cursor.moveToFirst()) {

            quantidade = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));

            cursor.close();

            return quantidade;
        }

        return quantidade;
    }

    public double getQuantidadePorPedidoGrupoMix(String nPedido, String codigoPCom, String codigoProduto) {

        // Types '0' and '1' count sale units and type '2' counts quantity times QTD_VOLUME, so 3
        // boxes of 12 count as 36. Any other type counts 0.
        StringBuilder sql = new StringBuilder(" SELECT  SUM(CASE WHEN TIPO_DESCPROMIX = '0' THEN QUANTIDADE_PEDIDO ");
        sql.append(" \t      WHEN TIPO_DESCPROMIX = '1' THEN QUANTIDADE_PEDIDO ");
        sql.append(" \t      WHEN TIPO_DESCPROMIX = '2' THEN (QUANTIDADE_PEDIDO * QTD_VOLUME) ELSE 0 END) AS QTD ");
        sql.append(" FROM ");
        sql.append(nomeTabelaItens);
        sql.append("  \t\t   WHERE NUMERO_PEDIDO  = ? ");
        sql.append("\t\t\t   AND   CODPCOM \t\t  = ? ");
        sql.append("\t\t\t  ");

        // A non-null product is excluded, so the sum covers only the other items of the group.
        if (codigoProduto != null) {

            sql.append(" AND   CODPRODUTO <> ? ");
            sql.append("\t\t\t  ");
        }

        Cursor cursor = codigoProduto != null ? banco.select(sql.toString(), nPedido, codigoPCom, codigoProduto) : banco.select(sql.toString(), nPedido, codigoPCom);

        double quantidade = 0d;

        if (cursor.moveToFirst()) {

            quantidade = cursor.getDouble(cursor.getColumnIndexOrThrow("QTD"));

            cursor.close();

            return quantidade;
        }

        return quantidade;
    }


    public double getQuantidadePorPedidoGrupoMixComposto(String nPedido, String codigoPCom, String codigoProduto) {

        StringBuilder sql = new StringBuilder(" SELECT  SUM(CASE WHEN TIPO_DESCPROMIX = '0' THEN QUANTIDADE_PEDIDO ");
        sql.append(" \t      WHEN TIPO_DESCPROMIX = '1' THEN QUANTIDADE_PEDIDO ");
        sql.append(" \t      WHEN TIPO_DESCPROMIX = '2' THEN (QUANTIDADE_PEDIDO * QTD_VOLUME) ELSE 0 END) AS QTD ");
        sql.append(" FROM ");
        sql.append(nomeTabelaItens);
        sql.append(" a   WHERE NUMERO_PEDIDO = ? ");
        sql.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t \t ");
        // An item counts if its CODPCOM is the given one, or if TB_PCOM_DESCPROMIX_COMP pairs it
        // with the given one in either column order.
        sql.append("AND (   A.CODPCOM= ?\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  ");
        sql.append("\t     OR  COALESCE((SELECT COUNT(*) \t\t\t\t\t\t\t\t\t\t\t ");
        sql.append("\t \t\t\t\t\t   FROM TB_PCOM_DESCPROMIX_COMP \t\t\t\t\t\t\t ");
        sql.append("\t \t\t\t\t\t   WHERE (CODDESCPROMIX_1 = ?\t\t\t\t ");
        sql.append("\t\t\t\t\t \t\t\t\t\t      AND CODDESCPROMIX_2 = a.CODPCOM) \t\t\t\t\t\t\t ");
        sql.append("\t\t\t\t\t\t\t  OR (CODDESCPROMIX_2 = ? AND CODDESCPROMIX_1 = A.CODPCOM\t ");
        sql.append("\t\t\t\t\t\t\t)),0)\t>\t0) \t\t\t\t\t\t\t\t\t\t\t ");

        Cursor cursor;

        if (codigoProduto != null) {

            sql.append(" AND CODPRODUTO <> ? ");
            sql.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t ");

            // The same code fills the three CODPCOM placeholders in order, followed by the product
            // excluded.
            cursor = banco.select(sql.toString(), nPedido, codigoPCom, codigoPCom, codigoPCom, codigoProduto);

        } else {
            cursor = banco.select(sql.toString(), nPedido, codigoPCom, codigoPCom, codigoPCom);
        }

        double quantidade = 0d;

        if (cursor.moveToFirst()) {

            quantidade = cursor.getDouble(cursor.getColumnIndexOrThrow("QTD"));

            cursor.close();

            return quantidade;
        }

        return quantidade;
    }

    public double getQuantidadePorPedidoProdutoPcom3(String nPedido, String codigoProduto) {

        // Only policy 3 rows are summed, across all sequences of the product.
        Cursor cursor = banco.select("SELECT sum(QUANTIDADE_PEDIDO)AS QTD FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND POLITICA_COMERCIAL=3 ", nPedido, codigoProduto);

        double quantidade = 0d;

        if (cursor.moveToFirst()) {

            quantidade = cursor.getDouble(cursor.getColumnIndexOrThrow("QTD"));

            cursor.close();

            return quantidade;
        }

        return quantidade;
    }

}
