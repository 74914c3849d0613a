/*
 * Builds and runs the SQL queries that list products for an order, each method reading from a
 * different price source: a numbered price table, a dated period promotion, a client promotion, a
 * promomix discount or a DescPro discount. Each method builds its SELECT in a StringBuilder and
 * fills a list of bind values in the same order as the '?' placeholders it appends. It then passes
 * both to the select of the shared BancoDeDados held in the one field and returns the Cursor.
 * Flags read from Utilitarios.getParametros() decide which columns, extra tables and exclusion
 * subqueries appear. The getPoliticaComercialPreferencial value either removes products covered by
 * another active policy or, where it is 0, empties some of the listings.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProdutosPedidos  {
    /**
     * Database helper that every query in this class runs through; it is set once in the
     * constructor and never reassigned.
     */
    private BancoDeDados banco;

    /**
     * Takes the shared BancoDeDados instance for the application context, so every ProdutosPedidos
     * object uses the same database helper.
     */
    public ProdutosPedidos() {
        this.banco = BancoDeDados.getInstance(AppJCom.getContext());
    }

    /**
     * Lists the products of price table pCodTabelaPreco, priced from its PRECO_<pNumTabela>
     * column, optionally limited to one product group. The three percentages come in as plain
     * percentages and become multipliers on the next lines. The cursor is returned unpositioned.
     */
    public Cursor getPcom0(String pCodTabelaPreco, String pCodGrupoProduto, double percentRetorno, int pNumTabela, double percentual,String pTipoEstoque,boolean bloquearBloqueio,String pCodCliente,double percentualBase,String pCodClassificacaoPed, String codFilial) {
        // Turns each percentage into a multiplier. For example, percentRetorno 5 becomes 1.05,
        // percentual 10 becomes 1.1 and percentualBase 0 becomes 1.0, so a table price of 100 is
        // listed as 100 × 1.0 × 1.1 × 1.05 = 115.5.
        percentRetorno = (percentRetorno / 100d) + 1;
        percentual = (percentual / 100d) + 1;
        percentualBase = (percentualBase / 100d) + 1;

        StringBuilder sSql = new StringBuilder();


        sSql.append("SELECT " + ""
                + " p.CODPRODUTO AS CODPRODUTO, ");
        // With the parameter on, the code is put before the description; product 123 "ARROZ" shows
        // as "(123) ARROZ". Ordering still uses the plain p.DESCRICAO.
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
            sSql.append("   ( '(' || p.CODPRODUTO || ') ' ||p.DESCRICAO) as DESCRICAO ,");
        }else {
            sSql.append("   p.DESCRICAO as DESCRICAO ,");
        }
        // pNumTabela is spliced into the column name, so 2 reads T.PRECO_2. The multipliers go in
        // as literal numbers rather than bound values. The GROUP BY below must name the same
        // PRECO_<n> column or the query changes shape.
        sSql.append("       ((t.PRECO_" + pNumTabela + " * " + percentualBase + " * " + percentual + ")*" + percentRetorno + ") as PRECO, ");
        sSql.append("       p.ESTOQUE_MINIMO AS ESTOQUE_MINIMO, ");

        // Stock comes from the per-branch table q only when branch stock is enabled and codFilial
        // is given; otherwise it comes from the product row. pTipoEstoque "0" picks physical
        // ESTOQUE and any other value picks ESTOQUE_CONTABIL. pTipoEstoque must not be null,
        // because equals is called on it.
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial!=null) {
            if (pTipoEstoque.equals("0")) {
                sSql.append("q.ESTOQUE AS ESTOQUE, ");
            } else {
                sSql.append("q.ESTOQUE_CONTABIL AS ESTOQUE, ");
            }
        }else {
            if (pTipoEstoque.equals("0")) {
                sSql.append("p.ESTOQUE AS ESTOQUE, ");
            } else {
                sSql.append("p.ESTOQUE_CONTABIL AS ESTOQUE, ");
            }
        }
        // The counts are over the LEFT JOIN rows of Y and X, so a product with no positivado row
        // for this month or no observation row gets 0 instead of being dropped.
        sSql.append("       Coalesce(Count(Y.CODPRODUTO), 0) AS POSITIVADO_MES, ");
        sSql.append("       Coalesce(Count(X.CODPRODUTO), 0) as OBSERVACOES, ");

        sSql.append("       p.DESTAQUE AS DESTAQUE ");
        sSql.append("FROM TB_PRODUTOS AS P ");
        // The extra comma-joined tables j and q are added under exactly the same conditions that
        // later append their join predicates and bind values. If the two checks drift apart, the
        // query either references an alias that is not in FROM or cross-joins a whole table.
        if (Utilitarios.getParametros().isProdutoClassificacaoPed() && pCodClassificacaoPed!=null) {
            sSql.append(" ,TB_PRODUTOS_CLASPED AS j ");
        }
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial!=null) {
            sSql.append(" ,TB_PRODUTOS_ESTOQUE AS q ");
        }
        sSql.append("INNER JOIN ");
        sSql.append("   TB_TABELASPRECOS AS T ON P.CODPRODUTO = T.CODPRODUTO ");
        sSql.append("LEFT OUTER JOIN ");
        sSql.append("   TB_PRODUTOS_OBSERVACOES AS X ON P.CODPRODUTO = X.CODPRODUTO ");
        sSql.append("LEFT OUTER JOIN ");
        sSql.append("   TB_PRODUTOS_POSITIVADOS AS Y ON P.CODPRODUTO = Y.CODPRODUTO AND ");
        // Calendar.MONTH is zero-based (January is 0), so it indexes Utilitarios.meses directly to
        // choose the column of Y for the current month. A positivado row counts only when that
        // column equals the current year, which is appended as a literal.
        sSql.append("Y." + Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)]);
        sSql.append(" = ");
        sSql.append(Calendar.getInstance().get(Calendar.YEAR));
        sSql.append(" WHERE T.CODTABELAPRECO = ?");

        if (!pCodGrupoProduto.equals("EXIBIR TODOS OS PRODUTOS")) {
            sSql.append("  AND P.CODGRUPOPRODUTO = ? ");
        }
        // When set, drops every product listed in TB_PRODUTOS_BLOQUEIO for pCodCliente; its
        // placeholder is filled by the third bind value.
        if(bloquearBloqueio){
            sSql.append(" AND ");
            sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PRODUTOS_BLOQUEIO WHERE CODCLIENTE=?) ");
        }


        // Values are added in the order their placeholders appear so far: table code, then group
        // if filtered, then client if blocking. The policy, classification and branch clauses that
        // follow append their own values afterwards, in step with their SQL.
        List<String> sParamns=new <String>ArrayList();
        sParamns.add(pCodTabelaPreco);
        if (!pCodGrupoProduto.equals("EXIBIR TODOS OS PRODUTOS")) {
            sParamns.add(pCodGrupoProduto);
        }
        if(bloquearBloqueio){
            sParamns.add(pCodCliente);
        }

        // Each preferential-policy value removes from this price-table listing the products
        // currently covered by another active source: 1 removes period promotions, 2 promomix
        // discounts, 3 DescPro discounts and 4 client promotions. Value 0 removes nothing here.
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==1){
            sSql.append(" AND ");
            sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_PROMO_PERIODO f WHERE f.CODPRODUTO=P.CODPRODUTO AND DATE('now') BETWEEN f.DATA_INICIO AND f.DATA_FIM ) ");
        }
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==2){
            // For policy 2, a client-specific promomix check takes precedence over a price-table
            // one, and without either flag any promomix active today excludes the product. Only
            // the first two variants bind a value, either pCodCliente or pCodTabelaPreco.
            if (Utilitarios.getParametros().isConsiderarCodClienteDescProMix()) {
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g,TB_PCOM_DESCPROMIX_CLI h WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND (DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM) AND h.CODDESCPROMIX = g.CODDESCPROMIX AND h.CODCLIENTE=? ) ");
                sParamns.add(pCodCliente);
            } else if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescProMix()) {
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g,TB_PCOM_DESCPROMIX_TAB h WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND (DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM) and h.CODDESCPROMIX = g.CODDESCPROMIX and h.CODTABELAPRECO=? ) ");
                sParamns.add(pCodTabelaPreco);
            }else{
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM ) ");

            }

        }
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==3){
            // For policy 3, DescPro exclusions can be limited to discounts linked to this price
            // table, which binds pCodTabelaPreco again; otherwise any DescPro active today
            // excludes the product.
            if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescPro()) {
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPRO_PROD f,TB_PCOM_DESCPRO_TAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND (DATE('now') BETWEEN f.DATA_INICIO AND f.DATA_FIM) AND f.CODPRODUTO=g.CODPRODUTO AND g.CODTABELAPRECO=? ) ");
                sParamns.add(pCodTabelaPreco);
            }else{
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PCOM_DESCPRO_PROD WHERE CODPRODUTO=P.CODPRODUTO AND DATE('now') BETWEEN DATA_INICIO AND DATA_FIM ) ");
            }
        }

        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==4){
            sSql.append(" AND ");
            sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PCOM_PROMO_CLIENTE_PROD f,TB_PCOM_PROMO_CLIENTE_CAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODPROMO = g.CODPROMO AND DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM ) ");
        }

        // Limits products to the order classification pCodClassificacaoPed by matching
        // CODPRODUTO_CLASPED against the j table added to FROM above, under the same condition.
        if (Utilitarios.getParametros().isProdutoClassificacaoPed() && pCodClassificacaoPed!=null) {
            sSql.append(" and p.CODPRODUTO_CLASPED = j.CODPRODUTO_CLASPED AND ");
            sSql.append(" j.CODCLASSIFICACAOPED = ? ");
            sParamns.add(pCodClassificacaoPed);
        }
        // Ties the per-branch stock row to the product and to codFilial, so each product yields at
        // most the rows of that branch.
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial!=null) {

            sSql.append(" and q.CODPRODUTO = p.CODPRODUTO AND ");
            sSql.append(" q.CODFILIAL = ? ");
            sParamns.add(codFilial);
        }

        // Grouping folds the extra rows produced by the X and Y joins back into one row per
        // product, which is what makes the COUNT columns meaningful. The result is sorted by the
        // plain description.
        sSql.append(" Group by P.CODPRODUTO, ")
            .append("   P.DESCRICAO, ")
            .append("   T.PRECO_" + pNumTabela + ", ")
            .append("   P.ESTOQUE_MINIMO, ")
            .append("   P.ESTOQUE, ")
            .append("   P.DESTAQUE ")
            .append(" ORDER BY p.DESCRICAO ");


        Cursor cursor = null;
        // The select helper takes an array, so the list is converted. Its length must equal the
        // number of '?' in the SQL.
        String paramns[] =(String[])sParamns.toArray(new String[0]);
        cursor = banco.select(sSql.toString(),
                paramns);

        // Returned without moving to the first row; the caller is expected to position it, unlike
        // getPcom1 and getPcom1Filtro.
        return cursor;

    }



    /**
     * Lists products of period promotions in TB_PCOM_PROMO_PERIODO for price table pCodTabelaPreco
     * that are valid today, priced from the promotion's own PRECO instead of a price-table column.
     * The cursor is returned already on its first row.
     */
    public Cursor getPcom1(String pCodTabelaPreco, double percentRetorno, int pNumTabela, double percentual,String pTipoEstoque,boolean bloquearBloqueio,String pCodCliente,String pCodClassificacaoPed, String codFilial) {
        percentRetorno = (percentRetorno / 100d) + 1;
        percentual = (percentual / 100d) + 1;
        StringBuilder sSql = new StringBuilder();


        sSql.append("SELECT p.CODPRODUTO as CODPRODUTO, ");
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
            sSql.append("   ( '(' || p.CODPRODUTO || ') ' ||p.DESCRICAO) as DESCRICAO ,");
        }else {
            sSql.append("   p.DESCRICAO as DESCRICAO ,");
        }

        // Each multiplier applies only when its promotion flag equals 1. For example, with preco
        // 50, percentual 10 (1.1) and percentRetorno 4 (1.04), both flags on give 50 × 1.1 × 1.04
        // = 57.2, and only the retorno flag on gives 52.0.
        sSql.append("       (case  when a.aplicar_encargos==1  then a.preco * "+ percentual +" else a.preco end)*(case  when a.aplicar_retorno==1 then "+percentRetorno+" else 1 end) as  PRECO, ");
        sSql.append("       p.ESTOQUE_MINIMO AS ESTOQUE_MINIMO, ");

        // Here the branch-stock choice depends only on the parameter, not on codFilial being
        // present, so codFilial is bound whenever branch stock is enabled.
        if (Utilitarios.getParametros().isUsaFilialProduto()) {
            if (pTipoEstoque.equals("0")) {
                sSql.append("q.ESTOQUE AS ESTOQUE, ");
            } else {
                sSql.append("q.ESTOQUE_CONTABIL AS ESTOQUE, ");
            }
        }else {
            if (pTipoEstoque.equals("0")) {
                sSql.append("p.ESTOQUE AS ESTOQUE, ");
            } else {
                sSql.append("p.ESTOQUE_CONTABIL AS ESTOQUE, ");
            }
        }

        sSql.append("       Coalesce(Count(Y.CODPRODUTO), 0) AS POSITIVADO_MES, ");
        sSql.append("       Coalesce(Count(X.CODPRODUTO), 0) as OBSERVACOES, ");
        sSql.append("       p.DESTAQUE AS DESTAQUE ");
        sSql.append(" FROM TB_PRODUTOS AS P  ");
        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            sSql.append(" ,TB_PRODUTOS_CLASPED AS j ");
        }
        if (Utilitarios.getParametros().isUsaFilialProduto()) {
            sSql.append(" ,TB_PRODUTOS_ESTOQUE AS q ");
        }
        sSql.append(" INNER JOIN TB_PCOM_PROMO_PERIODO AS A ON A.CODPRODUTO = P.CODPRODUTO ");
        sSql.append(" LEFT  JOIN TB_PRODUTOS_OBSERVACOES AS X ON P.CODPRODUTO = X.CODPRODUTO ");
        sSql.append(" LEFT  JOIN TB_PRODUTOS_POSITIVADOS AS Y ON P.CODPRODUTO = Y.CODPRODUTO AND ");
        sSql.append("Y." + Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)])         ;
        sSql.append(" = ");
        sSql.append(Calendar.getInstance().get(Calendar.YEAR));
        sSql.append(" WHERE A.CODTABELAPRECO = ? ");
        // Only promotions whose start and end dates include SQLite's current date DATE('now') are
        // listed, so the stored dates must be in its YYYY-MM-DD text form for BETWEEN to compare
        // correctly.
        sSql.append(" AND DATE('now') BETWEEN A.DATA_INICIO AND A.DATA_FIM  ");
        if(bloquearBloqueio){
            sSql.append(" AND ");
            sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PRODUTOS_BLOQUEIO WHERE CODCLIENTE=?) ");
        }
        List<String> sParamns=new <String>ArrayList();
        sParamns.add(pCodTabelaPreco);
        if(bloquearBloqueio){
            sParamns.add(pCodCliente);
        }
        // With policy 0 the always-false 1<>1 empties the result, so period promotions are listed
        // only when a preferential policy is set. Policy 1 adds no exclusion here because this
        // listing is itself the period-promotion source.
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==0){
            sSql.append(" AND ");
            sSql.append(" 1<>1 ");
        }
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==2){
            if (Utilitarios.getParametros().isConsiderarCodClienteDescProMix()) {
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g,TB_PCOM_DESCPROMIX_CLI h WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND (DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM) AND h.CODDESCPROMIX = g.CODDESCPROMIX AND h.CODCLIENTE=? ) ");
                sParamns.add(pCodCliente);
            } else if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescProMix()) {
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g,TB_PCOM_DESCPROMIX_TAB h WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND (DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM) and h.CODDESCPROMIX = g.CODDESCPROMIX and h.CODTABELAPRECO=? ) ");
                sParamns.add(pCodTabelaPreco);
            }else{
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM ) ");

            }

        }
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==3){
            if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescPro()) {
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPRO_PROD f,TB_PCOM_DESCPRO_TAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND (DATE('now') BETWEEN f.DATA_INICIO AND f.DATA_FIM) AND f.CODPRODUTO=g.CODPRODUTO AND g.CODTABELAPRECO=? ) ");
                sParamns.add(pCodTabelaPreco);
            }else{
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PCOM_DESCPRO_PROD WHERE CODPRODUTO=P.CODPRODUTO AND DATE('now') BETWEEN DATA_INICIO AND DATA_FIM ) ");
            }
        }

        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==4){
            sSql.append(" AND ");
            sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PCOM_PROMO_CLIENTE_PROD f,TB_PCOM_PROMO_CLIENTE_CAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODPROMO = g.CODPROMO AND DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM ) ");
        }

        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            sSql.append(" and p.CODPRODUTO_CLASPED = j.CODPRODUTO_CLASPED AND ");
            sSql.append(" j.CODCLASSIFICACAOPED = ? ");
            sParamns.add(pCodClassificacaoPed);
        }
        if (Utilitarios.getParametros().isUsaFilialProduto()) {

            sSql.append(" and q.CODPRODUTO = p.CODPRODUTO AND ");
            sSql.append(" q.CODFILIAL = ? ");
            sParamns.add(codFilial);
        }

        // The promotion's price and both flags are grouped too, so a product in two active
        // promotions with different prices or flags appears once per combination.
        sSql.append(" GROUP BY P.CODPRODUTO, ")
            .append("   P.DESCRICAO, ")
            .append("   P.DESTAQUE, ")
            .append("   A.PRECO, ")
            .append("   A.APLICAR_ENCARGOS, ")
            .append("   A.APLICAR_RETORNO, ")
            .append("   P.ESTOQUE_MINIMO,  ")
            .append("   P.ESTOQUE ")
            .append(" ORDER BY p.DESCRICAO ");



        Cursor cursor = null;
        String paramns[] =(String[])sParamns.toArray(new String[0]);
        cursor = banco.select(sSql.toString(),
                paramns);
        // Callers get the cursor already on its first row when there is one. On an empty result
        // moveToFirst returns false and the cursor has no current row.
        cursor.moveToFirst();
        return cursor;
    }
    /**
     * Same listing as getPcom0, additionally limited to descriptions containing filtroDescricao;
     * price, stock, exclusion and grouping rules match getPcom0.
     */
    public Cursor getPcom0Filtro(String pCodTabelaPreco, String pCodGrupoProduto, double percentRetorno, int pNumTabela, double percentual,String filtroDescricao, String pTipoEstoque,boolean bloquearBloqueio,String pCodCliente,double percentualBase,String pCodClassificacaoPed, String codFilial) {
        percentRetorno = (percentRetorno / 100d) + 1;
        percentual = (percentual / 100d) + 1;
        percentualBase = (percentualBase / 100d) + 1;

        StringBuilder sSql = new StringBuilder();


        sSql.append("SELECT p.CODPRODUTO AS CODPRODUTO, ");
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
            sSql.append("   ( '(' || p.CODPRODUTO || ') ' ||p.DESCRICAO) as DESCRICAO ,");
        }else {
            sSql.append("   p.DESCRICAO as DESCRICAO ,");
        }
        sSql.append("       ((t.PRECO_" + pNumTabela + " * " + percentualBase + " * " + percentual + ")*" + percentRetorno + ") as PRECO, ");
        sSql.append("       p.ESTOQUE_MINIMO AS ESTOQUE_MINIMO, ");

        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial!=null) {
            if (pTipoEstoque.equals("0")) {
                sSql.append("q.ESTOQUE AS ESTOQUE, ");
            } else {
                sSql.append("q.ESTOQUE_CONTABIL AS ESTOQUE, ");
            }
        }else {
            if (pTipoEstoque.equals("0")) {
                sSql.append("p.ESTOQUE AS ESTOQUE, ");
            } else {
                sSql.append("p.ESTOQUE_CONTABIL AS ESTOQUE, ");
            }
        }
        sSql.append("       Coalesce(Count(Y.CODPRODUTO), 0) AS POSITIVADO_MES, ");
        sSql.append("       Coalesce(Count(X.CODPRODUTO), 0) as OBSERVACOES, ");

        sSql.append("       p.DESTAQUE AS DESTAQUE ");
        sSql.append("FROM TB_PRODUTOS AS P ");
        if (Utilitarios.getParametros().isProdutoClassificacaoPed() && pCodClassificacaoPed!=null) {
            sSql.append(" ,TB_PRODUTOS_CLASPED AS j ");
        }
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial!=null) {
            sSql.append(" ,TB_PRODUTOS_ESTOQUE AS q ");
        }
        sSql.append("INNER JOIN ");
        sSql.append("   TB_TABELASPRECOS AS T ON P.CODPRODUTO = T.CODPRODUTO ");
        sSql.append("LEFT OUTER JOIN ");
        sSql.append("   TB_PRODUTOS_OBSERVACOES AS X ON P.CODPRODUTO = X.CODPRODUTO ");
        sSql.append("LEFT OUTER JOIN ");
        sSql.append("   TB_PRODUTOS_POSITIVADOS AS Y ON P.CODPRODUTO = Y.CODPRODUTO AND ");
        sSql.append("Y." + Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)]);
        sSql.append(" = ");
        sSql.append(Calendar.getInstance().get(Calendar.YEAR));
        sSql.append(" WHERE T.CODTABELAPRECO = ?");

        if (!pCodGrupoProduto.equals("EXIBIR TODOS OS PRODUTOS")) {
            sSql.append("  AND P.CODGRUPOPRODUTO = ? ");
        }
        if(bloquearBloqueio){
            sSql.append(" AND ");
            sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PRODUTOS_BLOQUEIO WHERE CODCLIENTE=?) ");
        }
        // The LIKE placeholder follows the blocking clause, so its pattern is added after
        // pCodCliente below. Moving either clause means moving its bind value too.
        sSql.append("  AND P.DESCRICAO LIKE ? ");


        List<String> sParamns=new <String>ArrayList();
        sParamns.add(pCodTabelaPreco);
        if (!pCodGrupoProduto.equals("EXIBIR TODOS OS PRODUTOS")) {
            sParamns.add(pCodGrupoProduto);
        }
        if(bloquearBloqueio){
            sParamns.add(pCodCliente);
        }
        // Wraps the filter for a substring match; "ARR" becomes "%ARR%" and matches any
        // description that contains it. SQLite's LIKE ignores ASCII letter case.
        sParamns.add("%" + filtroDescricao + "%");

        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==1){
            sSql.append(" AND ");
            sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_PROMO_PERIODO f WHERE f.CODPRODUTO=P.CODPRODUTO AND DATE('now') BETWEEN f.DATA_INICIO AND f.DATA_FIM ) ");
        }
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==2){
            if (Utilitarios.getParametros().isConsiderarCodClienteDescProMix()) {
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g,TB_PCOM_DESCPROMIX_CLI h WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND (DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM) AND h.CODDESCPROMIX = g.CODDESCPROMIX AND h.CODCLIENTE=? ) ");
                sParamns.add(pCodCliente);
            } else if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescProMix()) {
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g,TB_PCOM_DESCPROMIX_TAB h WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND (DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM) and h.CODDESCPROMIX = g.CODDESCPROMIX and h.CODTABELAPRECO=? ) ");
                sParamns.add(pCodTabelaPreco);
            }else{
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM ) ");

            }

        }
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==3){
            if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescPro()) {
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPRO_PROD f,TB_PCOM_DESCPRO_TAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND (DATE('now') BETWEEN f.DATA_INICIO AND f.DATA_FIM) AND f.CODPRODUTO=g.CODPRODUTO AND g.CODTABELAPRECO=? ) ");
                sParamns.add(pCodTabelaPreco);
            }else{
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PCOM_DESCPRO_PROD WHERE CODPRODUTO=P.CODPRODUTO AND DATE('now') BETWEEN DATA_INICIO AND DATA_FIM ) ");
            }
        }

        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==4){
            sSql.append(" AND ");
            sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PCOM_PROMO_CLIENTE_PROD f,TB_PCOM_PROMO_CLIENTE_CAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODPROMO = g.CODPROMO AND DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM ) ");
        }

        if (Utilitarios.getParametros().isProdutoClassificacaoPed() && pCodClassificacaoPed!=null) {
            sSql.append(" and p.CODPRODUTO_CLASPED = j.CODPRODUTO_CLASPED AND ");
            sSql.append(" j.CODCLASSIFICACAOPED = ? ");
            sParamns.add(pCodClassificacaoPed);
        }
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial!=null) {

            sSql.append(" and q.CODPRODUTO = p.CODPRODUTO AND ");
            sSql.append(" q.CODFILIAL = ? ");
            sParamns.add(codFilial);
        }

        sSql.append(" Group by P.CODPRODUTO, ")
            .append("   P.DESCRICAO, ")
            .append("   T.PRECO_" + pNumTabela + ", ")
            .append("   P.ESTOQUE_MINIMO, ")
            .append("   P.ESTOQUE, ")
            .append("   P.DESTAQUE ")
            .append(" ORDER BY p.DESCRICAO ");


        Cursor cursor = null;
        String paramns[] =(String[])sParamns.toArray(new String[0]);
        cursor = banco.select(sSql.toString(),
                paramns);

        return cursor;
    }

    /**
     * Same listing as getPcom1, limited to descriptions containing filtroDescricao. It appends no
     * preferential-policy clause, so its rows do not depend on getPoliticaComercialPreferencial,
     * and policy 0 does not empty it as it does getPcom1.
     */
    public Cursor getPcom1Filtro(String pCodTabelaPreco, double percentRetorno, int pNumTabela, double percentual,String filtroDescricao,String pTipoEstoque,boolean bloquearBloqueio,String pCodCliente,String pCodClassificacaoPed, String codFilial) {
        percentRetorno = (percentRetorno / 100d) + 1;
        percentual = (percentual / 100d) + 1;
        StringBuilder sSql = new StringBuilder();


        sSql.append("SELECT p.CODPRODUTO as CODPRODUTO, ");
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
            sSql.append("   ( '(' || p.CODPRODUTO || ') ' ||p.DESCRICAO) as DESCRICAO ,");
        }else {
            sSql.append("   p.DESCRICAO as DESCRICAO ,");
        }

        sSql.append("       (case  when a.aplicar_encargos==1  then a.preco * "+ percentual +" else a.preco end)*(case  when a.aplicar_retorno==1 then "+percentRetorno+" else 1 end) as  PRECO, ");
        sSql.append("       p.ESTOQUE_MINIMO AS ESTOQUE_MINIMO, ");

        if (Utilitarios.getParametros().isUsaFilialProduto()) {
            if (pTipoEstoque.equals("0")) {
                sSql.append("q.ESTOQUE AS ESTOQUE, ");
            } else {
                sSql.append("q.ESTOQUE_CONTABIL AS ESTOQUE, ");
            }
        }else {
            if (pTipoEstoque.equals("0")) {
                sSql.append("p.ESTOQUE AS ESTOQUE, ");
            } else {
                sSql.append("p.ESTOQUE_CONTABIL AS ESTOQUE, ");
            }
        }

        sSql.append("       Coalesce(Count(Y.CODPRODUTO), 0) AS POSITIVADO_MES, ");
        sSql.append("       Coalesce(Count(X.CODPRODUTO), 0) as OBSERVACOES, ");
        sSql.append("       p.DESTAQUE AS DESTAQUE ");
        sSql.append(" FROM TB_PRODUTOS AS P  ");
        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            sSql.append(" ,TB_PRODUTOS_CLASPED AS j ");
        }
        if (Utilitarios.getParametros().isUsaFilialProduto()) {
            sSql.append(" ,TB_PRODUTOS_ESTOQUE AS q ");
        }
        sSql.append(" INNER JOIN TB_PCOM_PROMO_PERIODO AS A ON A.CODPRODUTO = P.CODPRODUTO ");
        sSql.append(" LEFT  JOIN TB_PRODUTOS_OBSERVACOES AS X ON P.CODPRODUTO = X.CODPRODUTO ");
        sSql.append(" LEFT  JOIN TB_PRODUTOS_POSITIVADOS AS Y ON P.CODPRODUTO = Y.CODPRODUTO AND ");
        sSql.append("Y." + Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)])         ;
        sSql.append(" = ");
        sSql.append(Calendar.getInstance().get(Calendar.YEAR));
        sSql.append(" WHERE A.CODTABELAPRECO = ? ");
        sSql.append(" AND DATE('now') BETWEEN A.DATA_INICIO AND A.DATA_FIM  ");
        // Here the LIKE comes before the blocking clause, so the bind order is table code,
        // pattern, then client. This is the reverse of getPcom0Filtro.
        sSql.append("  AND P.DESCRICAO LIKE ? ");
        if(bloquearBloqueio){
            sSql.append(" AND ");
            sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PRODUTOS_BLOQUEIO WHERE CODCLIENTE=?) ");
        }
        List<String> sParamns=new <String>ArrayList();
        sParamns.add(pCodTabelaPreco);
        sParamns.add("%" + filtroDescricao + "%");
        if(bloquearBloqueio){
            sParamns.add(pCodCliente);
        }

        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            sSql.append(" and p.CODPRODUTO_CLASPED = j.CODPRODUTO_CLASPED AND ");
            sSql.append(" j.CODCLASSIFICACAOPED = ? ");
            sParamns.add(pCodClassificacaoPed);
        }
        if (Utilitarios.getParametros().isUsaFilialProduto()) {

            sSql.append(" and q.CODPRODUTO = p.CODPRODUTO AND ");
            sSql.append(" q.CODFILIAL = ? ");
            sParamns.add(codFilial);
        }

        sSql.append(" GROUP BY P.CODPRODUTO, ")
            .append("   P.DESCRICAO, ")
            .append("   P.DESTAQUE, ")
            .append("   A.PRECO, ")
            .append("   A.APLICAR_ENCARGOS, ")
            .append("   A.APLICAR_RETORNO, ")
            .append("   P.ESTOQUE_MINIMO,  ")
            .append("   P.ESTOQUE ")
            .append(" ORDER BY p.DESCRICAO ");



        Cursor cursor = null;
        String paramns[] =(String[])sParamns.toArray(new String[0]);
        cursor = banco.select(sSql.toString(),
                paramns);
        cursor.moveToFirst();
        return cursor;
    }


    /**
     * Lists the products of client promotion pCodPromocao whose header is valid today. The price
     * comes from the promotion item T.preco, and the encargos and retorno flags come from the
     * header A. pCodTabelaPreco is bound only by the policy 2 and 3 exclusions.
     */
    public Cursor getPcom4(String pCodTabelaPreco,String pCodPromocao, double percentRetorno, int pNumTabela, double percentual,String pTipoEstoque,boolean bloquearBloqueio,String pCodCliente,String pCodClassificacaoPed, String codFilial) {
        percentRetorno = (percentRetorno / 100d) + 1;
        percentual = (percentual / 100d) + 1;

        StringBuilder sSql = new StringBuilder();

        sSql.append("SELECT " + ""
                + " p.CODPRODUTO AS CODPRODUTO, ");
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
            sSql.append("   ( '(' || p.CODPRODUTO || ') ' ||p.DESCRICAO) as DESCRICAO ,");
        }else {
            sSql.append("   p.DESCRICAO as DESCRICAO ,");
        }
        sSql.append("       (case  when A.aplicar_encargos==1  then t.preco * "+ percentual +" else t.preco end)*(case  when a.aplicar_retorno==1 then "+percentRetorno+" else 1 end) as  PRECO, ");
        sSql.append("       p.ESTOQUE_MINIMO AS ESTOQUE_MINIMO, ");

        if (Utilitarios.getParametros().isUsaFilialProduto()) {
            if (pTipoEstoque.equals("0")) {
                sSql.append("q.ESTOQUE AS ESTOQUE, ");
            } else {
                sSql.append("q.ESTOQUE_CONTABIL AS ESTOQUE, ");
            }
        }else {
            if (pTipoEstoque.equals("0")) {
                sSql.append("p.ESTOQUE AS ESTOQUE, ");
            } else {
                sSql.append("p.ESTOQUE_CONTABIL AS ESTOQUE, ");
            }
        }

        sSql.append("       Coalesce(Count(Y.CODPRODUTO), 0) AS POSITIVADO_MES, ");
        sSql.append("       Coalesce(Count(X.CODPRODUTO), 0) as OBSERVACOES, ");

        sSql.append("       p.DESTAQUE AS DESTAQUE ");
        sSql.append(" FROM TB_PRODUTOS AS P ");
        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            sSql.append(" ,TB_PRODUTOS_CLASPED AS j ");
        }
        if (Utilitarios.getParametros().isUsaFilialProduto()) {
            sSql.append(" ,TB_PRODUTOS_ESTOQUE AS q ");
        }
        sSql.append(" INNER JOIN ");
        sSql.append("   TB_PCOM_PROMO_CLIENTE_PROD AS T ON P.CODPRODUTO = T.CODPRODUTO ");
        sSql.append(" LEFT OUTER JOIN ");
        // Although A is LEFT-joined, the WHERE test on A.DATA_INICIO and A.DATA_FIM fails for
        // items without a matching header, because BETWEEN on NULL is not true. Such items are
        // therefore never listed.
        sSql.append("   TB_PCOM_PROMO_CLIENTE_CAB AS A ON T.CODPROMO = A.CODPROMO ");
        sSql.append(" LEFT OUTER JOIN ");
        sSql.append("   TB_PRODUTOS_OBSERVACOES AS X ON P.CODPRODUTO = X.CODPRODUTO ");
        sSql.append("LEFT OUTER JOIN ");
        sSql.append("   TB_PRODUTOS_POSITIVADOS AS Y ON P.CODPRODUTO = Y.CODPRODUTO AND ");
        sSql.append(" Y." + Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)]);
        sSql.append(" = ");
        sSql.append(Calendar.getInstance().get(Calendar.YEAR));
        // The promotion code is the first bind value, followed by the client when blocking is on,
        // then any values from the policy, classification and branch clauses in that order.
        sSql.append(" WHERE  T.CODPROMO = ? ");
        sSql.append(" AND DATE('now') BETWEEN A.DATA_INICIO AND A.DATA_FIM  ");

        if(bloquearBloqueio){
            sSql.append(" AND ");
            sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PRODUTOS_BLOQUEIO WHERE CODCLIENTE=?) ");
        }

        List<String> sParamns=new <String>ArrayList();
        sParamns.add(pCodPromocao);
        if(bloquearBloqueio){
            sParamns.add(pCodCliente);
        }

        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==1){
            sSql.append(" AND ");
            sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_PROMO_PERIODO f WHERE f.CODPRODUTO=P.CODPRODUTO AND DATE('now') BETWEEN f.DATA_INICIO AND f.DATA_FIM ) ");
        }
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==2){
            if (Utilitarios.getParametros().isConsiderarCodClienteDescProMix()) {
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g,TB_PCOM_DESCPROMIX_CLI h WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND (DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM) AND h.CODDESCPROMIX = g.CODDESCPROMIX AND h.CODCLIENTE=? ) ");
                sParamns.add(pCodCliente);
            } else if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescProMix()) {
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g,TB_PCOM_DESCPROMIX_TAB h WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND (DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM) and h.CODDESCPROMIX = g.CODDESCPROMIX and h.CODTABELAPRECO=? ) ");
                sParamns.add(pCodTabelaPreco);
            }else{
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM ) ");

            }

        }
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==3){
            if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescPro()) {
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPRO_PROD f,TB_PCOM_DESCPRO_TAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND (DATE('now') BETWEEN f.DATA_INICIO AND f.DATA_FIM) AND f.CODPRODUTO=g.CODPRODUTO AND g.CODTABELAPRECO=? ) ");
                sParamns.add(pCodTabelaPreco);
            }else{
                sSql.append(" AND ");
                sSql.append(" P.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PCOM_DESCPRO_PROD WHERE CODPRODUTO=P.CODPRODUTO AND DATE('now') BETWEEN DATA_INICIO AND DATA_FIM ) ");
            }
        }

        // Policy 0 empties the listing, as in getPcom1. Policy 4 adds no exclusion here because
        // client promotions are this listing's own source.
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==0){
            sSql.append(" AND ");
            sSql.append(" 1<>1  ");
        }

        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            sSql.append(" and p.CODPRODUTO_CLASPED = j.CODPRODUTO_CLASPED AND ");
            sSql.append(" j.CODCLASSIFICACAOPED = ? ");
            sParamns.add(pCodClassificacaoPed);
        }
        if (Utilitarios.getParametros().isUsaFilialProduto()) {

            sSql.append(" and q.CODPRODUTO = p.CODPRODUTO AND ");
            sSql.append(" q.CODFILIAL = ? ");
            sParamns.add(codFilial);
        }

        // Groups on T.PRECO, the promotion item's price, so a product in several items of the same
        // promotion with different prices can appear more than once.
        sSql.append(" Group by P.CODPRODUTO, ")
            .append("   P.DESCRICAO, ")
            .append("   T.PRECO, ")
            .append("   P.ESTOQUE_MINIMO, ")
            .append("   P.ESTOQUE, ")
            .append("   P.DESTAQUE ")
            .append(" ORDER BY p.DESCRICAO ");

        Cursor cursor = null;
        String paramns[] =(String[])sParamns.toArray(new String[0]);
        cursor = banco.select(sSql.toString(),
                paramns);

        return cursor;
    }

    // Products of a promomix discount that are present in the given price table
    public Cursor getPcom2(String codDescPromix, String pCodTabela, String pCodCliente, boolean bloquearPorCliente, String pCodClassificacaoPed) {

        // Returns only code and description, with no price or stock, for products of promomix
        // codDescPromix. With policy 0 the result is empty, and policy 2 adds no exclusion because
        // promomix is this listing's own source.
        StringBuilder sSql = new StringBuilder();

        sSql.append("SELECT DISTINCT CODPRODUTO");
        sSql.append("  ,DESCRICAO ");
        sSql.append(" FROM TB_PRODUTOS p  ");
        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            sSql.append(" ,TB_PRODUTOS_CLASPED AS j ");
        }
        // The promomix code and then the price-table code fill the first two placeholders, in that
        // order, before any blocking or policy value.
        sSql.append("WHERE p.CODPRODUTO IN ");
        sSql.append("(SELECT CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD WHERE CODDESCPROMIX=?) ");
        sSql.append(" AND p.CODPRODUTO IN ");
        sSql.append(" (SELECT CODPRODUTO FROM TB_TABELASPRECOS WHERE CODTABELAPRECO=?) ");

        if (bloquearPorCliente) {
            sSql.append(" AND ");
            sSql.append(" CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PRODUTOS_BLOQUEIO WHERE CODCLIENTE=?) ");
        }
        List<String> sParamns=new <String>ArrayList();
        sParamns.add(codDescPromix);
        sParamns.add(pCodTabela);
        if (bloquearPorCliente) {
            sParamns.add(pCodCliente);
        }

        // Exclusions follow the same policy numbering as the other listings: 1 removes period
        // promotions, 3 DescPro discounts and 4 client promotions active today.
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==1){
            sSql.append(" AND ");
            sSql.append(" p.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_PROMO_PERIODO f WHERE f.CODPRODUTO=P.CODPRODUTO AND DATE('now') BETWEEN f.DATA_INICIO AND f.DATA_FIM ) ");
        }
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==0){
            sSql.append(" AND ");
            sSql.append(" 1<>1 ");
        }

        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==3){
            if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescPro()) {
                sSql.append(" AND ");
                sSql.append(" p.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPRO_PROD f,TB_PCOM_DESCPRO_TAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND (DATE('now') BETWEEN f.DATA_INICIO AND f.DATA_FIM) AND f.CODPRODUTO=g.CODPRODUTO AND g.CODTABELAPRECO=? ) ");
                sParamns.add(pCodTabela);
            }else{
                sSql.append(" AND ");
                sSql.append(" p.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PCOM_DESCPRO_PROD WHERE CODPRODUTO=P.CODPRODUTO AND DATE('now') BETWEEN DATA_INICIO AND DATA_FIM ) ");
            }
        }

        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==4){
            sSql.append(" AND ");
            sSql.append(" p.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PCOM_PROMO_CLIENTE_PROD f,TB_PCOM_PROMO_CLIENTE_CAB g WHERE f.CODPRODUTO=P.CODPRODUTO AND f.CODPROMO = g.CODPROMO AND DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM ) ");
        }

        // Classification filtering binds pCodClassificacaoPed last, matching the position of its
        // placeholder at the end of the WHERE clause.
        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            sSql.append(" and p.CODPRODUTO_CLASPED = j.CODPRODUTO_CLASPED AND ");
            sSql.append(" j.CODCLASSIFICACAOPED = ? ");
            sParamns.add(pCodClassificacaoPed);
        }

        // Sorted by description; DISTINCT above keeps one row per product even when the j join
        // would repeat it.
        sSql.append(" order by descricao ");


        Cursor cursor = null;
        String paramns[] =(String[])sParamns.toArray(new String[0]);
        cursor = banco.select(sSql.toString(),
                paramns);

        return cursor;

    }

    // Products with a DescPro discount valid today, with its start and end dates
    public Cursor getPcom3(String pCodTabela, String pCodCliente, boolean bloquearPorCliente, String pCodClassificacaoPed) {

        // Joins products to DescPro rows active today, so a product appears once for each distinct
        // active date range, with its dates returned as INICIO and FIM. Policy 0 empties it, and
        // policy 3 adds no exclusion because DescPro is this listing's own source.
        StringBuilder sSql = new StringBuilder();

        sSql.append(" SELECT DISTINCT a.CODPRODUTO,b.DATA_INICIO as INICIO,b.DATA_FIM AS FIM,a.DESCRICAO  ");
            sSql.append(" FROM ");
            sSql.append(" TB_PRODUTOS a,TB_PCOM_DESCPRO_PROD b ");
            // The table link c is added only when DescPro discounts are tied to price tables. Its
            // predicate and second bind value are added further down under the same flag.
            if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescPro()) {
                sSql.append(" ,TB_PCOM_DESCPRO_TAB c ");
            }
            if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
                sSql.append(" ,TB_PRODUTOS_CLASPED AS j ");
            }
            sSql.append(" WHERE ");
            sSql.append(" a.CODPRODUTO=b.CODPRODUTO ");
            sSql.append(" and ");
            // Keeps only products present in price table pCodTabela; this is the first bind value.
            sSql.append(" a.CODPRODUTO IN(SELECT CODPRODUTO FROM TB_TABELASPRECOS WHERE CODTABELAPRECO=?) ");
            sSql.append(" and ");
            sSql.append(" date('now') between b.DATA_INICIO and b.DATA_FIM ");


        List<String> sParamns=new <String>ArrayList();
        sParamns.add(pCodTabela);
            // Binds pCodTabela a second time for c.CODTABELAPRECO. The value is added before the
            // SQL that holds its placeholder, which is safe only because nothing is bound between
            // them.
            if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescPro()) {

                sParamns.add(pCodTabela);
                sSql.append(" and ");
                sSql.append(" c.CODTABELAPRECO = ?  ");
                sSql.append(" and ");
                sSql.append(" c.CODPRODUTO = a.CODPRODUTO  ");
            }

        // Blocking binds pCodCliente right after the table code or codes, matching the placeholder
        // order built up so far.
        if(bloquearPorCliente){
            sSql.append(" AND ");
            sSql.append(" a.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PRODUTOS_BLOQUEIO WHERE CODCLIENTE=?) ");
            sParamns.add(pCodCliente);
        }

        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==1){
            sSql.append(" AND ");
            sSql.append(" a.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_PROMO_PERIODO f WHERE f.CODPRODUTO=a.CODPRODUTO AND DATE('now') BETWEEN f.DATA_INICIO AND f.DATA_FIM ) ");
        }
        // Policy 2 follows the same precedence as elsewhere: a client link first, then a
        // price-table link, otherwise any active promomix.
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==2){
            if (Utilitarios.getParametros().isConsiderarCodClienteDescProMix()) {
                sSql.append(" AND ");
                sSql.append(" a.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g,TB_PCOM_DESCPROMIX_CLI h WHERE f.CODPRODUTO=a.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND (DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM) AND h.CODDESCPROMIX = g.CODDESCPROMIX AND h.CODCLIENTE=? ) ");
                sParamns.add(pCodCliente);
            } else if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescProMix()) {
                sSql.append(" AND ");
                sSql.append(" a.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g,TB_PCOM_DESCPROMIX_TAB h WHERE f.CODPRODUTO=a.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND (DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM) and h.CODDESCPROMIX = g.CODDESCPROMIX and h.CODTABELAPRECO=? ) ");
                sParamns.add(pCodTabela);
            }else{
                sSql.append(" AND ");
                sSql.append(" a.CODPRODUTO NOT IN (SELECT DISTINCT f.CODPRODUTO FROM TB_PCOM_DESCPROMIX_PROD f,TB_PCOM_DESCPROMIX_CAB g WHERE f.CODPRODUTO=a.CODPRODUTO AND f.CODDESCPROMIX=g.CODDESCPROMIX AND DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM ) ");

            }

        }
        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==0){
            sSql.append(" AND ");
            sSql.append(" 1<>1 ");
        }

        if(Utilitarios.getParametros().getPoliticaComercialPreferencial()==4){
            sSql.append(" AND ");
            sSql.append(" a.CODPRODUTO NOT IN (SELECT DISTINCT CODPRODUTO FROM TB_PCOM_PROMO_CLIENTE_PROD f,TB_PCOM_PROMO_CLIENTE_CAB g WHERE f.CODPRODUTO=a.CODPRODUTO AND f.CODPROMO = g.CODPROMO AND DATE('now') BETWEEN g.DATA_INICIO AND g.DATA_FIM ) ");
        }

        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            sSql.append(" and a.CODPRODUTO_CLASPED = j.CODPRODUTO_CLASPED AND ");
            sSql.append(" j.CODCLASSIFICACAOPED = ? ");
            sParamns.add(pCodClassificacaoPed);
        }
        // Sorted by product description. DISTINCT in the SELECT removes duplicates that the c or j
        // joins would otherwise add.
        sSql.append(" order by descricao ");

        Cursor cursor = null;
        String paramns[] =(String[])sParamns.toArray(new String[0]);
        cursor = banco.select(sSql.toString(),
                paramns);

        return cursor;

    }


}
