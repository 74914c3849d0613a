package br.com.calleria.bo;

import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class PedidosItens implements Serializable {
    private BancoDeDados banco;
    /**
     * This name is concatenated into every statement and used to qualify the correlated
     * subqueries, so it must be a plain table identifier.
     */
    private String nomeTabelaItens;

    /**
     * Example: 100.00 at 12.5 gives 100 * 0.875 = 87.50. A negative percentage raises the price,
     * so -10 gives 110.00.
     */
    private double getPrecoPcom2(int numCasasDecis, double precoTabela, double percentualDescontoAplicado) {
        return (Calculos.round((precoTabela * (1 - (percentualDescontoAplicado / 100.0))), numCasasDecis));
    }

    /**
     * Updates only policy 1 items. PRECO_ORIGINAL comes from the promotion period table and
     * PRECO_CUSTO from the price table, and each falls back to 0 when the product has no matching
     * row.
     */
    private void atualizarItensPrecoOriginalPCom1(String numeroPedido, String codTabelaPreco) {
        StringBuilder comandoSQL = new StringBuilder();
        ArrayList<String> parametros = new ArrayList<>();

        comandoSQL.append("UPDATE ");
        comandoSQL.append(nomeTabelaItens);
        comandoSQL.append(" SET ");

        //-- (Início) Valor original --//
        comandoSQL.append(" PRECO_ORIGINAL = COALESCE(( SELECT A.PRECO "
                + "\t\t\t\t               FROM TB_PCOM_PROMO_PERIODO A "
                + "\t\t\t\t               WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t           AND A.CODPRODUTO = ");
        // The outer table name ties the subquery to the item being updated, so each row reads its
        // own product. Parameters are added in the same order as the '?' placeholders appear.
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0) ");
        parametros.add(codTabelaPreco);
        //-- (Término) Valor original --//

        //-- (Início) Custo --//

        comandoSQL.append("  ,  PRECO_CUSTO   "
                + " =  COALESCE(( SELECT A.PRECO_CUSTO "
                + "\t\t\t\t     \t\t    FROM TB_TABELASPRECOS A "
                + "\t\t\t\t    \t\t    WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t \t\t    AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0) ");
        parametros.add(codTabelaPreco);
        //-- (Término) Custo --//

        comandoSQL.append("WHERE NUMERO_PEDIDO = ? AND POLITICA_COMERCIAL IN ( 1 ) ");
        parametros.add(numeroPedido);

        banco.db.execSQL(comandoSQL.toString(), parametros.toArray(new String[0]));
    }

    /**
     * Updates only policy 0 items. Each of the five fields falls back to 0 when the product has no
     * row in the given price table.
     */
    private void atualizarItensCmvPcom0(String numeroPedido, String codTabelaPreco) {
        StringBuilder comandoSQL = new StringBuilder();
        ArrayList<String> parametros = new ArrayList<>();

        comandoSQL.append("UPDATE ");
        comandoSQL.append(nomeTabelaItens);
        comandoSQL.append(" SET ");

        //-- (Início) Percentual IRRF --//
        comandoSQL.append(" PERCENTUAL_IRRF                =  COALESCE(( SELECT A.PERCENTUAL_IRRF "
                + "\t\t\t\t     \t\t         FROM TB_TABELASPRECOS A "
                + "\t\t\t\t    \t\t         WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t \t\t         AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0)");
        parametros.add(codTabelaPreco);
        //-- (Término) Percentual IRRF --//

        //-- (Início) Calcular CMV --//
        comandoSQL.append(",  CALCULAR_CMV \t\t\t\t  =  COALESCE(( SELECT A.CALCULAR_CMV "
                + "\t\t\t\t     \t\t         FROM TB_TABELASPRECOS A "
                + "\t\t\t\t    \t\t      \t WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t \t\t \t     AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0)");
        parametros.add(codTabelaPreco);
        //-- (Término) Calcular CMV --//

        //-- (Início) Não calcular débito/crédito --//
        comandoSQL.append(",  NAO_CALCULAR_DEBITO_CREDITO    =  COALESCE(( SELECT A.NAO_CALCULAR_DEBITO_CREDITO      "
                + "\t\t\t\t     \t\t  \t\t FROM TB_TABELASPRECOS A    "
                + "\t\t\t\t    \t\t   \t     WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t \t\t  \t     AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0)");
        parametros.add(codTabelaPreco);
        //-- (Término) Não calcular débito/crédito --//

        //-- (Início) CMV Médio Máximo --//
        comandoSQL.append(",  PERCENTUAL_CMV_MEDIO_MAXIMO    =  COALESCE(( SELECT A.PERCENTUAL_CMV_MEDIO_MAXIMO "
                + "\t\t\t\t     \t\t   \t\t FROM TB_TABELASPRECOS A "
                + "\t\t\t\t    \t\t  \t\t WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t \t\t  \t\t AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0)");
        parametros.add(codTabelaPreco);
        //-- (Término) CMV Médio Máximo --//

        //-- (Início) CMV Médio Mínimo --//
        comandoSQL.append(",  PERCENTUAL_CMV_MEDIO_MINIMO    =  COALESCE(( SELECT A.PERCENTUAL_CMV_MEDIO_MINIMO "
                + "\t\t\t\t     \t\t  \t\t FROM TB_TABELASPRECOS A "
                + "\t\t\t\t    \t\t   \t\t WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t \t\t  \t\t AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0) ");
        parametros.add(codTabelaPreco);
        //-- (Término) CMV Médio Mínimo --//

        comandoSQL.append("WHERE NUMERO_PEDIDO = ? AND POLITICA_COMERCIAL IN ( 0 ) ");
        parametros.add(numeroPedido);

        banco.db.execSQL(comandoSQL.toString(), parametros.toArray(new String[0]));
    }

    private void atualizarItensCalcularSt(String codTabelaPreco, boolean isCalcularST) {
        StringBuilder comandoSQL = new StringBuilder();
        ArrayList<String> parametros = new ArrayList<>();

        comandoSQL.append("UPDATE ");
        comandoSQL.append(nomeTabelaItens);
        comandoSQL.append(" SET ");

        // Without ST only TIPO_TRIBUTACAO is reset. With ST, every column except TIPO_TRIBUTACAO
        // becomes NULL when the product has no row in the price table.
        if (isCalcularST) {
            comandoSQL.append(" PMC = ( SELECT PMC "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", PERCENTUAL_REDUCAO = ( SELECT PERCENTUAL_REDUCAO_CREDITO "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", PERCENTUAL_REDUCAO_DEBITO = ( SELECT PERCENTUAL_REDUCAO_DEBITO "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", PERCENTUAL_ICMS_INTERNO = ( SELECT PERCENTUAL_ICMS_INTERNO "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", PERCENTUAL_ICMS_EXTERNO = ( SELECT PERCENTUAL_ICMS_EXTERNO "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", PERCENTUAL_IPI = ( SELECT PERCENTUAL_IPI "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", PERCENTUAL_IVA = ( SELECT PERCENTUAL_IVA "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", VALOR_FRETE = ( SELECT VALOR_FRETE "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", TIPO_TRIBUTACAO    = COALESCE(( SELECT TIPO_TRIBUTACAO "
                    + "\t\t\t\t        FROM TB_TABELASPRECOS "
                    + "\t\t\t\t        WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t    AND TB_TABELASPRECOS.CODPRODUTO = ");
            // TIPO_TRIBUTACAO is text, so its fallback is the string '0'.
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ),'0') ");
            parametros.add(codTabelaPreco);
        } else {
            comandoSQL.append(" TIPO_TRIBUTACAO  = '0' ");
        }

        comandoSQL.append("WHERE NUMERO_PEDIDO = ? ");

        banco.db.execSQL(comandoSQL.toString(), parametros.toArray(new String[0]));
    }

    /**
     * All eight level prices and the cost are copied from the price table. With no COALESCE, an
     * item whose product has no row in that table gets NULL in these columns.
     */
    private void atualizarItensPrecoOriginal(String numeroPedido, String codTabelaPreco, int nivelPreco) {
        StringBuilder comandoSQL = new StringBuilder();
        ArrayList<String> parametros = new ArrayList<>();

        comandoSQL.append("UPDATE ");
        comandoSQL.append(nomeTabelaItens);
        comandoSQL.append(" SET ");
        // The level is concatenated into the column name, so nivelPreco 3 reads PRECO_3. Only
        // PRECO_0 to PRECO_7 are read below, so the level must name one of these columns.
        comandoSQL.append(" PRECO_ORIGINAL = ( SELECT PRECO_");
        comandoSQL.append(nivelPreco);
        comandoSQL.append("\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_0 = ( SELECT PRECO_0"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_1 = ( SELECT PRECO_1"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_2 = ( SELECT PRECO_2"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_3 = ( SELECT PRECO_3"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_4 = ( SELECT PRECO_4"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_5 = ( SELECT PRECO_5"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_6 = ( SELECT PRECO_6"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_7 = ( SELECT PRECO_7"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_CUSTO    = ( SELECT PRECO_CUSTO "
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(" WHERE NUMERO_PEDIDO = ? ");
        parametros.add(numeroPedido);

        // Items under policies 1 and 4 are never repriced here. Policy 0 items are also left alone
        // when the price table may be changed per item.
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
            comandoSQL.append("AND POLITICA_COMERCIAL NOT IN (0, 1, 4) ");
        } else {
            comandoSQL.append("AND POLITICA_COMERCIAL NOT IN (1, 4) ");
        }

        banco.db.execSQL(comandoSQL.toString(), parametros.toArray(new String[0]));
    }

    /**
     * The level price is multiplied by precoTabelaOriginal and/or percentualDescontoAplicado,
     * depending on which flags are set. With neither flag set, the level price alone is rounded.
     */
    private double getPrecoPcom0(double precoTabelaOriginal, String codTabelaPreco, int nivelPreco, double percentualDescontoAplicado, int numCasasDecis,
                                 String codProduto, boolean isPrecoValor, boolean isPrecoPercentual) {
        double retorno;

        TabelasPrecos tabelaPreco = new TabelasPrecos(banco);
        TabelaPrecoBase itemTabelaPreco = tabelaPreco.getByTabelaProduto(codTabelaPreco, codProduto, false);

        if (isPrecoValor && isPrecoPercentual) {
            retorno = (Calculos.round((itemTabelaPreco.getPreco(nivelPreco)) * precoTabelaOriginal * percentualDescontoAplicado, numCasasDecis));
        } else if (isPrecoValor && !isPrecoPercentual) {
            retorno = (Calculos.round((itemTabelaPreco.getPreco(nivelPreco)) * precoTabelaOriginal, numCasasDecis));
        } else if (!isPrecoValor && isPrecoPercentual) {
            retorno = (Calculos.round((itemTabelaPreco.getPreco(nivelPreco)) * percentualDescontoAplicado, numCasasDecis));
        } else {
            retorno = Calculos.round(itemTabelaPreco.getPreco(nivelPreco), numCasasDecis);
        }

        return (retorno);
    }

    /**
     * Any exception while reading or rounding the level price yields 0 instead of propagating.
     */
    private double getPrecoOriginalBanco(String codTabelaPreco, int nivelPreco, int numCasasDecis,
                                         String codProduto) {
        double retorno;
        TabelasPrecos tabelaPreco = new TabelasPrecos(banco);
        TabelaPrecoBase itemTabelaPreco = tabelaPreco.getByTabelaProduto(codTabelaPreco, codProduto, false);
        try {
            retorno = Calculos.round(itemTabelaPreco.getPreco(nivelPreco), numCasasDecis);
        } catch (Exception ex) {
            retorno = 0;
        }

        return (retorno);
    }

    /**
     * Atualiza o percentual do desconto da politica comercial no item
     */
    public void atualizarPercentualDescontoPoliticComercialMix(String codPcom, String numeroPedido){
        //Vou buscar as composições da politica
        Cursor cursorComp;
        String what;
        String where = "CODDESCPROMIX_1=? or CODDESCPROMIX_2 =? ";
        cursorComp = banco.select("SELECT * FROM TB_PCOM_DESCPROMIX_COMP WHERE " + where , new String[] {codPcom, codPcom});
        // The set holds the given code plus every code paired with it on either side, so each code
        // is processed exactly once. The given code is processed even when no composition rows
        // exist.
        HashSet<String> hashPCom = new HashSet<String>();
        hashPCom.add(codPcom);
        while (cursorComp.moveToNext()){
            hashPCom.add(cursorComp.getString(cursorComp.getColumnIndexOrThrow("CODDESCPROMIX_1")));
            hashPCom.add(cursorComp.getString(cursorComp.getColumnIndexOrThrow("CODDESCPROMIX_2")));
        }

        // Each selected code is recomputed on its own. Its tier depends on the combined measure of
        // its own items plus the items of codes paired with it in either direction.
        for (String codPcomAtual : hashPCom){
            what = "*";
            where = "a.NUMERO_PEDIDO=? AND (a.CODPCOM=? OR  COALESCE((SELECT COUNT(*) FROM TB_PCOM_DESCPROMIX_COMP "
                    + "WHERE (CODDESCPROMIX_1=? AND CODDESCPROMIX_2 = a.CODPCOM) "
                    + "OR (CODDESCPROMIX_2=? AND CODDESCPROMIX_1 = a.CODPCOM)),0)>0) ";

            Cursor cursor = banco.select("SELECT " + what + " FROM " + nomeTabelaItens + " a WHERE " + where , new String[] {numeroPedido, codPcomAtual, codPcomAtual, codPcomAtual});
            String tipoDescProMix;
            // These totals are reset for every code. Each row adds in the unit set by its own
            // TIPO_DESCPROMIX: quantity, quantity times table price (3 at 10.00 adds 30.00), or
            // quantity times volume.
            double valorCalculo = 0, quantidadePedido, valorComercial = 0;
            while (cursor.moveToNext()){
                tipoDescProMix = cursor.getString(cursor.getColumnIndexOrThrow("TIPO_DESCPROMIX"));
                // A NULL TIPO_DESCPROMIX throws NullPointerException at this switch. Values other
                // than "0", "1" and "2" add nothing.
                switch (tipoDescProMix) {
                    case "0":  //Quantidade
                        valorCalculo += cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
                        break;
                    case "1": //Valor
                        quantidadePedido = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
                        valorComercial = cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_TABELA"));
                        valorCalculo += (quantidadePedido * valorComercial);
                        break;
                    case "2": //Por fardo
                        quantidadePedido = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
                        Produtos prod = new Produtos(banco);
                        ProdutoBase[] dProd = prod.getByCodigo(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), false, false, null, null);
                        // Only the first product returned for the code is used. Example: 4 ordered
                        // with a volume of 12 adds 48.
                        valorCalculo += (quantidadePedido * dProd[0].getQtdVolume());
                        break;
                }
            }
            PComDescProMixPerc desc = new PComDescProMixPerc(banco);
            Cursor desconto = desc.getByDescProMix(codPcomAtual);
            // If no tier is reached, perc stays 1 and percUtil stays 0, so PRECO_VENDA is reset to
            // PRECO_TABELA with no discount.
            double percUtil = 0, perc = 1, valorAnterior = 0, valorAtual;
            while (desconto.moveToNext()){
                valorAtual = desconto.getDouble(desconto.getColumnIndexOrThrow("QUANTIDADE_MINIMA"));
                // With tiers read in ascending QUANTIDADE_MINIMA, the last tier whose minimum is
                // reached wins. For minima 10/20/50 at 5/8/12% and a computed value of 25, the 8%
                // tier applies and perc becomes 0.92. A computed value of 0 never matches, even
                // against a minimum of 0, because it must exceed the previous minimum, which
                // starts at 0.
                if ((valorCalculo > valorAnterior) && (valorCalculo >= valorAtual)){
                    percUtil = desconto.getDouble(desconto.getColumnIndexOrThrow("PERCENTUAL"));
                    perc = 1 - (percUtil / 100);
                }
                valorAnterior = valorAtual;
            }
            // Only rows with this exact CODPCOM and policy '2' are repriced. Items counted only
            // through a composition are updated when their own code comes up in the loop. Example:
            // PRECO_TABELA 20.00 at 8% gives PRECO_VENDA 18.40, DESCONTO_ACRESCIMO -8 and
            // PERCENTUAL_DESCONTO_POLITICA_COMERCIAL 8. The decimal count is concatenated into the
            // SQL, not bound.
            String sql = "UPDATE " + nomeTabelaItens + " SET PRECO_VENDA=round((PRECO_TABELA*?),"+ Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos() +"),DESCONTO_ACRESCIMO=?,PERCENTUAL_DESCONTO_POLITICA_COMERCIAL=? WHERE CODPCOM=? AND NUMERO_PEDIDO=? AND POLITICA_COMERCIAL = '2'";
            banco.db.execSQL(sql, new Object[]{perc, percUtil * -1, percUtil, codPcomAtual, numeroPedido});
            desconto.close();
            cursor.close();
        }
    }

    /**
     * Atualiza o percentual do desconto da politica comercial no item
     */
    public void atualizarPercentualDescontoPoliticComercialMixCasada(String codPCom, String numeroPedido, String codPri, String codSec) {
        // The total is computed once, so every item of the order under this code uses the same
        // tier row.
        double valorTotalPedido = getTotalByPedidoByPCom5ByPriSec(numeroPedido, "0", codPCom, codPri, codSec);
        //-- (Início) Buscar produtos desse pedido --//
        Cursor cursor = banco.select("SELECT * FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO = ? AND POLITICA_COMERCIAL = '5' AND CODPCOM = ?", new String[] {numeroPedido, codPCom});

        if (cursor.moveToFirst()) {
            do {
                String codProduto = cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO"));
                int sequencial = cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCIAL"));

                PComDescProMixCasadaCab pComDescProMixCasadaCab = new PComDescProMixCasadaCab(banco);
                PComDescProMixCasadaCabBase dPComDescProMixCasadaCab = pComDescProMixCasadaCab.getPComDescProMixCasadaCab(codPCom);

                PComDescProMixCasadaPerc pComDescProMixCasadaPerc = new PComDescProMixCasadaPerc(banco);
                PcomDescProMixCasadaPercBase dPcomDescProMixCasadaPerc = pComDescProMixCasadaPerc.getByProdutoPercentualDesconto(codPCom, valorTotalPedido);

                dPComDescProMixCasadaCab.isDescontoAutomatico();
                double perc;

                String priSec = cursor.getString(cursor.getColumnIndexOrThrow("PRI_SEC"));
                // A NULL PRI_SEC is treated as "0", which selects the principal percentage.
                priSec = (priSec == null ? "0" : cursor.getString(cursor.getColumnIndexOrThrow("PRI_SEC")));
                if (priSec.equals("0")) {
                    perc = dPcomDescProMixCasadaPerc.getPercentualDescontoPrincipal();
                } else {
                    perc = dPcomDescProMixCasadaPerc.getPercentualDescontoSecundario();
                }

                //-- (Início) Atualizar percentual de desconto --//
                StringBuilder comandoSql = new StringBuilder();
                ArrayList<String> parametrosSql = new ArrayList<>();

                comandoSql.append("UPDATE ").append(nomeTabelaItens);
                comandoSql.append(" SET ");
                comandoSql.append("\t   PERCENTUAL_DESCONTO_POLITICA_COMERCIAL = ? ");
                // Only the percentage column is written. PRECO_VENDA is not changed here.
                parametrosSql.add(String.valueOf(perc));

                // This makes every following filter start with AND. Together the filters pin a
                // single item by code, product, sequence and order.
                comandoSql.append(" WHERE 1 = 1 ");

                comandoSql.append(" AND    CODPCOM       = ? ");
                parametrosSql.add(codPCom);

                comandoSql.append(" AND    CODPRODUTO    = ? ");
                parametrosSql.add(codProduto);

                comandoSql.append(" AND    SEQUENCIAL    = ? ");
                parametrosSql.add(String.valueOf(sequencial));

                comandoSql.append(" AND    NUMERO_PEDIDO = ? ");
                parametrosSql.add(numeroPedido);

                banco.db.execSQL(comandoSql.toString(), parametrosSql.toArray(new String[0]));
                //-- (Término) Atualizar percentual de desconto --//
            } while (cursor.moveToNext());
        }

        //-- (Término) Buscar produtos desse pedido --//
    }

    public double getValorMaximoAbatimento2Pedido(String numeroPedido) {
        double retorno = 0.0;
        // Each item adds sale price times quantity times its product's PERCENTUAL_ABATIMENTO /
        // 100.0. The .0 keeps SQLite from doing integer division. Example: 2 at 50.00 with 10 adds
        // 10.00. Items whose product is missing from TB_PRODUTOS are dropped by the join.
        String sql = " SELECT SUM(A.PRECO_VENDA * A.QUANTIDADE_PEDIDO * (B.PERCENTUAL_ABATIMENTO/100.0)) AS TOTAL FROM " + nomeTabelaItens + " a, " +
                "         TB_PRODUTOS b WHERE a.NUMERO_PEDIDO = ?   AND a.CODPRODUTO = b.CODPRODUTO ";


        Cursor cursor = banco.select(sql, new String[]{numeroPedido});
        while (cursor.moveToNext()) {
            retorno = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"));
        }
        cursor.close();

        return retorno;
    }

    /**
     *  Retorna a quantidade de itens e a quantidade total do pedido
     * @param numeroPedido número do pedido
     * @return A quantidade de itens está no indice 0 e a quantidade total no indice 1
     */
    public double[] retornarQuantidadeItensPedido(String numeroPedido) {
        double[] retorno = new double[2];

        // SUM(1) counts rows. Three items with quantities 2, 5 and 1 give {3, 8}. An aggregate
        // without GROUP BY always returns one row, so moveToFirst succeeds even for an order with
        // no items.
        String sql = "SELECT SUM(1) AS QTDITENS,SUM(QUANTIDADE_PEDIDO)AS QTDTOTAL FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=?";

        Cursor cursor = banco.select(sql, new String[]{numeroPedido});

        cursor.moveToFirst();
        retorno[0] = cursor.getDouble(cursor.getColumnIndexOrThrow("QTDITENS"));
        retorno[1] = cursor.getDouble(cursor.getColumnIndexOrThrow("QTDTOTAL"));

        cursor.close();

        return retorno;
    }
}
