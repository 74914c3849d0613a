package br.com.calleria.bo;

import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Order-item queries that total values, quantities and counts for an order,
 * optionally filtered by product, commercial policy, tax situation or IPI.
 */
public class PedidosItens implements Serializable {

    /**
     * Each query concatenates nomeTabelaItens into its SQL and runs through banco, so both must be
     * set before any method is called.
     */
    private String nomeTabelaItens;
    private BancoDeDados banco;
    private String numeroPedido;

    public double getTotalByPedido(String numeroPedido)
    {
        Cursor cursor;
        String sql;

        // With this flag the total is rebuilt from PRECO_TABELA and the percentage in
        // DESCONTO_ACRESCIMO, instead of using the stored PRECO_VENDA. Example: PRECO_TABELA 10,
        // DESCONTO_ACRESCIMO -5 and QUANTIDADE_PEDIDO 3 give 10 × 0.95 × 3 = 28.5. The .0 in 100.0
        // keeps an integer percentage from being divided as an integer, which would make 5/100
        // equal 0.
        if(Utilitarios.getParametros().isTotalizaPedidoSemArrendondamentoNoItem())
        {
            // When isTotalizaPelaQtdVolume is on, each row is also multiplied by QTD_VOLUME.
            // COALESCE makes an order without items total 0 instead of NULL.
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    "SELECT coalesce(SUM(PRECO_TABELA * (1+(DESCONTO_ACRESCIMO/100.0)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " :
                    "SELECT coalesce(SUM(PRECO_TABELA * (1+(DESCONTO_ACRESCIMO/100.0)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " );
        }
        else
        {
            // Without the flag, the stored PRECO_VENDA is summed, cast to NUMERIC(14,4) before the
            // multiplication.
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    "SELECT coalesce(SUM(cast(PRECO_VENDA as numeric(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " :
                    "SELECT coalesce(SUM(cast(PRECO_VENDA as numeric(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? ");
        }

        cursor = banco.select(sql , new String[]{numeroPedido});

        // Returns 0.0 when the cursor has no row.
        if (cursor.moveToFirst()) {
            double totalByPedido = cursor.getDouble(0);
            cursor.close();
            return totalByPedido;
        }
        return 0.0;
    }

    public double getTotalByPedidoProduto(String pedido, String produto)
    {
        Cursor cursor;
        String sql;

        // Uses the same two switches as getTotalByPedido, restricted to one product and to rows
        // whose NAO_USA_LIMITE_CREDITO is '0'.
        if(Utilitarios.getParametros().isTotalizaPedidoSemArrendondamentoNoItem())
        {
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    " SELECT COALESCE(SUM(PRECO_TABELA * (1+(DESCONTO_ACRESCIMO/100.0)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0)  FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? " +
                            "   AND CODPRODUTO    = ? AND NAO_USA_LIMITE_CREDITO='0'" :
                    " SELECT COALESCE(SUM(PRECO_TABELA * (1+(DESCONTO_ACRESCIMO/100.0)) * QUANTIDADE_PEDIDO),0)  FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? " +
                            "   AND CODPRODUTO    = ? AND NAO_USA_LIMITE_CREDITO='0'");
        }
        else
        {
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    " SELECT COALESCE(SUM(CAST(PRECO_VENDA AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0)  FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? " +
                            "   AND CODPRODUTO    = ? AND NAO_USA_LIMITE_CREDITO='0'" :
                    " SELECT COALESCE(SUM(CAST(PRECO_VENDA AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0)  FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? " +
                            "   AND CODPRODUTO    = ? AND NAO_USA_LIMITE_CREDITO='0'");
        }

        cursor = banco.select(sql , new String[]{pedido, produto});

        if (cursor.moveToFirst()) {
            double totalByPedido = cursor.getDouble(0);
            cursor.close();
            return totalByPedido;
        }
        return 0.0;
    }

    public double getTotalByPedidoByPCom(String pedido, String pCom)
    {
        Cursor cursor;
        String sql;

        if(Utilitarios.getParametros().isTotalizaPedidoSemArrendondamentoNoItem())
        {
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    "SELECT coalesce(SUM(PRECO_TABELA * (1+(DESCONTO_ACRESCIMO/100.0)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND POLITICA_COMERCIAL=?" :
                    "SELECT coalesce(SUM(PRECO_TABELA * (1+(DESCONTO_ACRESCIMO/100.0)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND POLITICA_COMERCIAL=? " );
        }
        else
        {
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    "SELECT coalesce(SUM(cast(PRECO_VENDA as numeric(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND POLITICA_COMERCIAL=?" :
                    "SELECT coalesce(SUM(cast(PRECO_VENDA as numeric(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND POLITICA_COMERCIAL=?");
        }

        cursor = banco.select(sql , new String[]{pedido, pCom});

        if (cursor.moveToFirst()) {
            double totalByPedido = cursor.getDouble(0);
            cursor.close();
            return totalByPedido;
        }
        return 0.0;
    }

    /**
     * True when at least one item of the order has POLITICA_COMERCIAL 5.
     */
    public boolean isContemPcom5Principal(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = "SELECT COUNT(*) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND POLITICA_COMERCIAL = 5 ";

        cursor = banco.select(sql , new String[]{pedido});

        if (cursor.moveToFirst()) {
            int temPCom5 = cursor.getInt(0);
            return (temPCom5 > 0);
        }

        return false;
    }

    /**
     * True when at least one item has ITEM_DIVERGENTE greater than zero.
     */
    public boolean isContemItemDivergente(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = "SELECT COUNT(*) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND ITEM_DIVERGENTE  > 0 ";

        cursor = banco.select(sql , new String[]{pedido});

        if (cursor.moveToFirst()) {
            int itemDivergente = cursor.getInt(0);
            return (itemDivergente > 0);
        }

        return false;
    }

    public ArrayList<String> getCodMixCasadaPcom5(String pedido, String tipoDescPromix)
    {
        ArrayList<String> codPCom5 = new ArrayList<>();

        Cursor cursor;
        String sql;

        // DISTINCT returns each CODPCOM once. An order without matching items yields an empty
        // list, never null.
        sql = "SELECT DISTINCT CODPCOM FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND POLITICA_COMERCIAL = '5' AND TIPO_DESCPROMIX = ? " +
              " ";

        cursor = banco.select(sql , new String[]{pedido, tipoDescPromix});

        if (cursor.moveToFirst())
            do
            {
                String acm = cursor.getString(0);
                codPCom5.add(acm);
            }
            while (cursor.moveToNext());

        return codPCom5;
    }

    /**
     * Totals the policy 5 items of one order that have the given PRI_SEC and CODPCOM. When
     * codProdutoFrete is not null, rows of that product are left out.
     */
    public double getTotalByPedidoByPCom5ByPriSec(String pedido, String priSec, String pCom5, String codProdutoFrete, String tipo)
    {
        Cursor cursor;
        String colunas = "";
        String condicoes = "";
        String campoFrete = "";

        // tipo "0" sums the original price, any other value sums the quantity
        if(tipo.equals("0"))
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
                colunas = "SELECT  COALESCE(SUM(PRECO_ORIGINAL * QUANTIDADE_PEDIDO * QTD_VOLUME), 0) ";
            else
                colunas = "SELECT  COALESCE(SUM(PRECO_ORIGINAL * QUANTIDADE_PEDIDO),0) ";
        else
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
                colunas = "SELECT  COALESCE(SUM( QUANTIDADE_PEDIDO * QTD_VOLUME), 0) ";
            else
                colunas = "SELECT  COALESCE(SUM(QUANTIDADE_PEDIDO),0) ";

        condicoes = " FROM " + nomeTabelaItens +
                    " WHERE NUMERO_PEDIDO = ? \t\t";
        campoFrete = " AND PRI_SEC = ?  \t\t\t";
        condicoes = condicoes + (campoFrete) +
        " AND POLITICA_COMERCIAL = '5' " +
        " AND CODPCOM = ?              ";
        if(codProdutoFrete != null)
            condicoes = condicoes + " AND CODPRODUTO <> ?  ";

        String sql = colunas + condicoes;
        // The bind array must follow the placeholder order: pedido, priSec, pCom5, then
        // codProdutoFrete only when its condition was appended. The same order applies in
        // getQtdByPedidoByPCom5ByPriSec.
        if (codProdutoFrete == null)
            cursor = banco.select(sql , new String[]{pedido, priSec, pCom5});
        else
            cursor = banco.select(sql , new String[]{pedido, priSec,pCom5, codProdutoFrete});

        if (cursor.moveToFirst())
        {
            double sumByPedidoByPCom5ByPriSec = cursor.getDouble(0);
            cursor.close();
            return sumByPedidoByPCom5ByPriSec;
        }
        return 0.0;
    }

    /**
     * The SUM branches have no COALESCE, so when no rows match the query yields NULL rather than
     * 0.
     */
    public double getQtdByPedidoByPCom5ByPriSec(String pedido, String priSec, String pCom5, String codProdutoFrete, String tipo)
    {
        Cursor cursor;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT  ");
        // tipo "0" counts the items, any other value sums the quantity
        if (tipo.equals("0"))
            sql.append(" COUNT(*) \t\t\t\tAS QTD\t\t");
        else
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
                sql.append(" SUM(QUANTIDADE_PEDIDO * QTD_VOLUME) \t\t\t\tAS QTD\t\t");
            else
                sql.append(" SUM(QUANTIDADE_PEDIDO) \t\t\t\tAS QTD\t\t");
        sql.append(" FROM ").append(nomeTabelaItens);
        sql.append(" WHERE NUMERO_PEDIDO = ? \t\t\t\t AND PRI_SEC = ?  \t\t\t\t\t AND POLITICA_COMERCIAL = '5' \t\t AND CODPCOM = ?\t\t\t\t\t\t");
        if (codProdutoFrete != null)
            sql.append(" AND CODPRODUTO <> ? ");

        if (codProdutoFrete == null)
            cursor = banco.select(sql , new String[]{pedido, priSec, pCom5});
        else
            cursor = banco.select(sql , new String[]{pedido, priSec,pCom5, codProdutoFrete});

        if (cursor.moveToFirst())
        {
            double qtd = cursor.getDouble(0);
            cursor.close();
            return qtd;
        }
        return 0.0;
    }


    public double getTotalByPedidoPrecoTabela(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
               "SELECT COALESCE(SUM(CAST(PRECO_TABELA AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " :
               "SELECT COALESCE(SUM(CAST(PRECO_TABELA AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " );


        cursor = banco.select(sql , new String[]{pedido});

        // An aggregate query without GROUP BY returns one row even when nothing matches, so the
        // result of moveToFirst is not checked. The same holds for the aggregate queries below.
        cursor.moveToFirst();

        double totalTabela  = cursor.getDouble(0);
        cursor.close();
        return totalTabela;
    }

    public double getTotalByPedidoICMSSTASomar(String pedido)
    {
        Cursor cursor;
        String sql;

        // TIPO_TRIBUTACAO codes are split across three methods: {0,1,2,4,6} here, {3,5} in
        // getTotalByPedidoICMSSTASubtrair and {7} in getTotalByPedidoICMSSTAMostrarSomente. Keep
        // the lists disjoint, or an item's ICMS_ST lands in two totals.
        sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
               "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND TIPO_TRIBUTACAO IN ('0','1','2','4','6')" :
               "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ?  AND TIPO_TRIBUTACAO IN ('0','1','2','4','6') " );

        cursor = banco.select(sql , new String[]{pedido});

        cursor.moveToFirst();

        double retorno;

        try
        {
            retorno = cursor.getDouble(0);
        }
        catch (Exception e)
        {
            retorno = 0.0;
        }

        cursor.close();
        return retorno;
    }

    public double getTotalByPedidoICMSSTASubtrair(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND TIPO_TRIBUTACAO IN ('3','5')" :
                "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ?  AND TIPO_TRIBUTACAO IN ('3','5') " );

        cursor = banco.select(sql , new String[]{pedido});

        cursor.moveToFirst();

        double retorno;

        try
        {
            retorno = cursor.getDouble(0);
        }
        catch (Exception e)
        {
            retorno = 0.0;
        }

        cursor.close();
        return retorno;
    }

    public double getTotalByPedidoICMSSTAMostrarSomente(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND TIPO_TRIBUTACAO IN ('7')" :
                "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ?  AND TIPO_TRIBUTACAO IN ('7') " );

        cursor = banco.select(sql , new String[]{pedido});

        cursor.moveToFirst();

        double retorno;

        try
        {
            retorno = cursor.getDouble(0);
        }
        catch (Exception e)
        {
            retorno = 0.0;
        }

        cursor.close();
        return retorno;
    }

    public double getTotalByPedidoICMSSTASomarProduto(String pedido, String produto)
    {
        Cursor cursor;
        String sql;

        // There is no SUM here, so the result is the value of one matching row. When the product
        // appears on several rows of the order, only one of them counts. Codes 3 and 5 are
        // included here, although the order-level Somar total leaves them out.
        sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                "SELECT COALESCE(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME,0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND TIPO_TRIBUTACAO IN ('0','1','2','3','4','5','6') AND CODPRODUTO = ? AND NAO_USA_LIMITE_CREDITO = '0'" :
                "SELECT COALESCE(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO, 0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ?  AND TIPO_TRIBUTACAO IN ('0','1','2','3','4','5','6') AND CODPRODUTO = ? AND NAO_USA_LIMITE_CREDITO = '0'" );

        cursor = banco.select(sql , new String[]{pedido, produto});

        cursor.moveToFirst();

        double retorno;

        try
        {
            // When no row matches, the cursor is empty and getDouble throws. The catch turns that
            // case into 0.0.
            retorno = cursor.getDouble(0);
        }
        catch (Exception e)
        {
            retorno = 0.0;
        }

        cursor.close();
        return retorno;
    }

    public double getTotalByPedidoICMSSTTotal(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
               "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " :
               "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " );

        cursor = banco.select(sql , new String[]{pedido});

        cursor.moveToFirst();

        double totalIPI = cursor.getDouble(0);
        cursor.close();
        return totalIPI;
    }

    public double getTotalByPedidoIPI(String pedido)
    {
        // With IPI calculation off, the method returns 0 without querying.
        if (Utilitarios.getParametros().isCalcularIpi())
        {
            Cursor cursor;
            String sql;

            // The cast wraps the per-unit IPI, before it is multiplied by the quantity. Example:
            // PRECO_VENDA 10 and PERCENTUAL_IPI 7.5 give 0.75 per unit, and QUANTIDADE_PEDIDO 4
            // then gives 3.
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                   "SELECT COALESCE(SUM(CAST(PRECO_VENDA * (PERCENTUAL_IPI/100.0) AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " :
                   "SELECT COALESCE(SUM(CAST(PRECO_VENDA * (PERCENTUAL_IPI/100.0) AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " );

            cursor = banco.select(sql , new String[]{pedido});

            cursor.moveToFirst();

            double totalIPI = cursor.getDouble(0);
            cursor.close();
            return totalIPI;
        }
        return 0;
    }

    public double getTotalByPedidoIPIPorProduto(String pedido, String produto)
    {
        if (Utilitarios.getParametros().isCalcularIpi())
        {
            Cursor cursor;
            String sql;

            // This is not a SUM: it expects the product to be on the order and returns the value
            // of one matching row.
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    "SELECT COALESCE(CAST(PRECO_VENDA * (PERCENTUAL_IPI/100.0) AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME,0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND CODPRODUTO = ? AND NAO_USA_LIMITE_CREDITO='0'" :
                    "SELECT COALESCE(CAST(PRECO_VENDA * (PERCENTUAL_IPI/100.0) AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO,0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND CODPRODUTO = ? AND NAO_USA_LIMITE_CREDITO='0'");

            cursor = banco.select(sql , new String[]{pedido, produto});
            cursor.moveToFirst();

            double totalIPI = cursor.getDouble(0);
            cursor.close();
            return totalIPI;
        }
        return 0;
    }

    public int getTipoTributacao(String pedido)
    {
        Cursor cursor;
        String sql;

        // There is no ORDER BY, so when items carry several non-zero codes the method returns
        // whichever comes first. An order with only code '0', or with no items, leaves the cursor
        // empty, and the catch returns 0.
        sql = "SELECT DISTINCT TIPO_TRIBUTACAO FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND TIPO_TRIBUTACAO <> '0' " ;

        try{
            cursor = banco.select(sql , new String[]{pedido});

            cursor.moveToFirst();

            int tipoTrib = cursor.getInt(0);
            cursor.close();

            return tipoTrib;
        }catch(Exception e)
        {
            return 0;
        }


    }

    /**
     * Records pPedido in numeroPedido as a side effect. Unlike the totals above, QTD_VOLUME is
     * always applied, whatever isTotalizaPelaQtdVolume says. SUM without COALESCE yields NULL for
     * an order with no items.
     */
    public double getTotalByPedidoPares(String pPedido)
    {
        this.numeroPedido = pPedido;
        Cursor cursor;
        String sql;

        sql =  "SELECT SUM(A.QUANTIDADE_PEDIDO * A.QTD_VOLUME) AS VALOR FROM " + nomeTabelaItens  + "  A WHERE A.NUMERO_PEDIDO = ?  " ;

        cursor = banco.select(sql , new String[]{pPedido});

        cursor.moveToFirst();

        double totalPares = cursor.getDouble(0);
        cursor.close();

        return totalPares;
    }

    public double getTotalItensParesMixByPedido(String pPedido)
    {

        Cursor cursor;
        String sql;

        // Only rows with AGRUPAMENTO_PEDIDO '1' are summed.
        sql =   "SELECT SUM(A.QUANTIDADE_PEDIDO * A.QTD_VOLUME) AS VALOR FROM " + nomeTabelaItens  + "  A WHERE A.NUMERO_PEDIDO = ? AND A.AGRUPAMENTO_PEDIDO = '1' " ;

        cursor = banco.select(sql , new String[]{pPedido});

        cursor.moveToFirst();

        double totalItensMix = cursor.getDouble(0);
        cursor.close();

        return totalItensMix;
    }

    /**
     * Runs the same query as getTotalByPedidoPares but leaves numeroPedido unchanged.
     */
    double getTotalItensByPedido(String pPedido)
    {

        Cursor cursor;
        String sql;

        sql =  "SELECT SUM(A.QUANTIDADE_PEDIDO * A.QTD_VOLUME) AS VALOR FROM " + nomeTabelaItens  + "  A WHERE A.NUMERO_PEDIDO = ? " ;

        cursor = banco.select(sql , new String[]{pPedido});

        cursor.moveToFirst();

        double totalItensPedido = cursor.getDouble(0);
        cursor.close();

        return totalItensPedido;
    }

    public int getTotalItensByPCom(String pPedido, String pCom)
    {

        Cursor cursor;
        String sql;

        // Counts rows, not quantities, so an item with quantity 10 counts as 1.
        sql =  "SELECT COUNT(*) AS VALOR FROM " + nomeTabelaItens  + "  A WHERE A.NUMERO_PEDIDO = ? AND A.POLITICA_COMERCIAL = ? " ;

        cursor = banco.select(sql, new String[]{pPedido, pCom});

        cursor.moveToFirst();

        int totalItensPCom = cursor.getInt(0);
        cursor.close();

        return totalItensPCom;
    }
}
