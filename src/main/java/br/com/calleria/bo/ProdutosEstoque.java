/*
 * Two static helpers write stock and timestamp columns of TB_PRODUTOS_ESTOQUE through the given
 * database handle. Each one builds a DAO tagged "ModuloOnLine" and asks
 * validarDataHoraUltimaAtualizacao whether the supplied date passes for the matching key in the
 * named table and column. If it does not, the caller's timestamp string is replaced by the DAO's
 * last replication time, formatted with Formatter.sdfDateTimeBanco, before a parameterized UPDATE
 * runs.
 */
package br.com.calleria.bo;

import br.com.calleria.dao.ProdutoDAO;
import br.com.calleria.dao.ProdutoEstoqueDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;

import java.util.Date;

public class ProdutosEstoque {

    public static void atualizarEstoqueProdutoConexao(BancoDeDados banco, double estoqueProduto, double estoqueContabil, String codProduto, String dataHoraAtualizacao, String codFilial, Date dataHora, String tabela, String campo){

        ProdutoEstoqueDAO produtoEstoqueDAO = new ProdutoEstoqueDAO(banco, "ModuloOnLine");

        // The filter binds codProduto and then codFilial, in the same order as its two
        // placeholders; when the check fails, the stored timestamp comes from the last replication
        // instead of the caller.
        if(!produtoEstoqueDAO.validarDataHoraUltimaAtualizacao(dataHora, tabela, campo, "CODPRODUTO=? AND CODFILIAL=?",  codProduto, codFilial)){
            dataHoraAtualizacao = Formatter.sdfDateTimeBanco.format(produtoEstoqueDAO.getDataHoraUltimaReplicacao());
        }

        String sql = "UPDATE TB_PRODUTOS_ESTOQUE SET ESTOQUE =?," +
                "ESTOQUE_CONTABIL=?," +
                "DATAHORA_ATUALIZACAO=? " +
                " WHERE CODPRODUTO=? AND CODFILIAL=? ";
        // The order must match the placeholders: ESTOQUE, ESTOQUE_CONTABIL, DATAHORA_ATUALIZACAO,
        // then the two WHERE keys.
        Object[] args = {estoqueProduto, estoqueContabil, dataHoraAtualizacao, codProduto, codFilial};
        banco.db.execSQL(sql, args);
    }

    public static void atualizarDataHora(BancoDeDados banco, String codProduto, String dataHoraAtualizacao, Date dataHora, String tabela, String campo){

        ProdutoDAO produtoDAO = new ProdutoDAO(banco, "ModuloOnLine");

        if(!produtoDAO.validarDataHoraUltimaAtualizacao(dataHora, tabela, campo, "CODPRODUTO=?",  codProduto)){
            dataHoraAtualizacao = Formatter.sdfDateTimeBanco.format(produtoDAO.getDataHoraUltimaReplicacao());
        }

        // Only CODPRODUTO filters here, so the rows for every CODFILIAL of the product receive the
        // same timestamp.
        String sql = "UPDATE TB_PRODUTOS_ESTOQUE SET DATAHORA_ATUALIZACAO=? " +
                        " WHERE CODPRODUTO=? ";
        Object[] args = {dataHoraAtualizacao, codProduto};
        banco.db.execSQL(sql, args);
    }
}
