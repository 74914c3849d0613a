/*
 * Stores product hotspots on catalog page images and finds the products under a touched point,
 * given as a percentage of the page. Each row ties a product code to a rectangle on one image of
 * one catalog. Syncing matches the other catalog tables: set the object, call check, insert or
 * update with a shared stamp, then delete the rows carrying another stamp. retornar builds its
 * query step by step, adding price-table and sale-line filters only when the client has a code.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.CatalogoPaginasProdutosBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.List;

public class CatalogosPaginasProdutos {
    CatalogoPaginasProdutosBase catalogoPaginasProdutos;
    private BancoDeDados banco;

    public CatalogoPaginasProdutosBase getCatalogoPaginasProdutos() {
        return catalogoPaginasProdutos;
    }

    public void setCatalogoPaginasProdutos(CatalogoPaginasProdutosBase catalogoPaginasProdutos) {
        this.catalogoPaginasProdutos = catalogoPaginasProdutos;
    }

    public CatalogosPaginasProdutos(BancoDeDados banco) {
        this.banco = banco;
    }

    /**
     * Joins each hotspot to its product description and sets PROXIMO_PEDIDO to '1' when the
     * product appears in TB_PRODUTOS_PROXIMO_PEDIDO and '0' otherwise. Because that join is a left
     * join, hotspots without such an entry are kept.
     */
    public static Cursor retornar(BancoDeDados banco, CatalogoPaginasProdutosBase catalogo, ClienteBase cliente) {
        // Placeholders are bound by position, so each value is added here in the order its ?
        // appears in the SQL text. For that reason the sale-line join's client code is added
        // before the WHERE values.
        List<String> params = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ");
        sql.append("       A.CODCATALOGO,  ");
        sql.append("       A.CODPRODUTO,   ");
        sql.append("       B.DESCRICAO,    ");
        sql.append("       A.IMAGEM,       ");
        sql.append("       A.POSICAO_X,    ");
        sql.append("       A.POSICAO_Y,    ");
        sql.append("       A.DISTANCIA_X,  ");
        sql.append("       A.DISTANCIA_Y,  ");
        sql.append("       CASE WHEN C.CODPRODUTO IS NULL THEN '0' ELSE '1' END AS PROXIMO_PEDIDO   ");
        sql.append(" FROM TB_CATALOGO_PAGINAS_PRODUTOS A ");
        sql.append(" INNER JOIN TB_PRODUTOS B ON (A.CODPRODUTO = B.CODPRODUTO) ");
        sql.append(" LEFT  JOIN TB_PRODUTOS_PROXIMO_PEDIDO C ON (A.CODPRODUTO = C.CODPRODUTO) ");

        // When the client has a code, only products in the client's price table are returned,
        // through this join plus the filter added after the position tests. Without a code, no
        // price filter applies.
        if (cliente.getCodCliente() != null) {
            sql.append(" INNER JOIN TB_TABELASPRECOS D ON (A.CODPRODUTO = D.CODPRODUTO) ");

            if (Utilitarios.getParametros(banco.getContext()).isUsaClienteLinhaVenda()) {
                sql.append(" INNER JOIN TB_CLIENTES_LINHAVENDA Y ON Y.CODCLIENTE = ? AND Y.CODLINHAVENDA = B.CODLINHAVENDA ");
                params.add(cliente.getCodCliente());
            }
        }
        sql.append(" WHERE A.CODCATALOGO = ? ");
        params.add(catalogo.getCodCatalogo());
        sql.append(" AND   A.IMAGEM = ? ");
        params.add(catalogo.getImagem());
        // Stored rectangles are turned into percentages to compare with the touched point, with X
        // divided by getAltura and Y by getLargura. For example, POSICAO_X 200, DISTANCIA_X 100
        // and altura 1000 give bounds of 20 to 30, so a PercPosicaoX of 25 matches. A zero divisor
        // makes SQLite's division NULL, and then nothing matches.
        sql.append(" AND CAST(? AS INT) BETWEEN CAST(( A.POSICAO_X * 100 / ? ) AS INT) AND ((( A.POSICAO_X + A.DISTANCIA_X ) * 100 / ? )) ");
        params.add(String.valueOf(catalogo.getPercPosicaoX()));
        params.add(String.valueOf(catalogo.getAltura()));
        params.add(String.valueOf(catalogo.getAltura()));
        sql.append(" AND CAST(? AS INT) BETWEEN CAST(( A.POSICAO_Y * 100 / ? ) AS INT) AND ((( A.POSICAO_Y + A.DISTANCIA_Y ) * 100 / ?))");
        params.add(String.valueOf(catalogo.getPercPosicaoY()));
        params.add(String.valueOf(catalogo.getLargura()));
        params.add(String.valueOf(catalogo.getLargura()));

        if (cliente.getCodCliente() != null) {
            sql.append(" AND D.CODTABELAPRECO = ? ");
            params.add(cliente.getCodTabelaPreco());
        }


        Log.i(" catalogo.getCodCatalogo()", catalogo.getCodCatalogo());
        Log.i(" catalogo.getImagem()", catalogo.getImagem());
        Log.i(" catalogo.getPosicaoX()", String.valueOf(catalogo.getPosicaoX()));
        Log.i(" catalogo.getPosicaoY()", String.valueOf(catalogo.getPosicaoY()));
        Log.i(" catalogo.getAltura()", String.valueOf(catalogo.getAltura()));
        Log.i(" catalogo.getLargura()", String.valueOf(catalogo.getLargura()));


        // Unlike the other retornar methods, this cursor is not moved first, so it starts before
        // the first row; the caller must move it and close it.
        Cursor c = banco.select(sql.toString(), params.toArray(new String[0]));
        Log.i("Linhas em CatalogosPaginasProdutos.retornar", String.valueOf(c.getCount()));
        return c;
    }

    /**
     * All seven columns must match, so a hotspot with any changed coordinate or size counts as
     * new.
     */
    public boolean check() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("COUNT(*) AS QTD ");
        sql.append("FROM TB_CATALOGO_PAGINAS_PRODUTOS ");
        sql.append("WHERE CODCATALOGO = ? ");
        sql.append("AND   CODPRODUTO  = ? ");
        sql.append("AND   IMAGEM      = ? ");
        sql.append("AND   POSICAO_X   = ? ");
        sql.append("AND   POSICAO_Y   = ? ");
        sql.append("AND   DISTANCIA_X = ? ");
        sql.append("AND   DISTANCIA_Y = ? ");

        Cursor c = banco.select(sql, getCatalogoPaginasProdutos().getCodCatalogo(),
                getCatalogoPaginasProdutos().getCodProduto(),
                getCatalogoPaginasProdutos().getImagem(),
                String.valueOf(getCatalogoPaginasProdutos().getPosicaoX()),
                String.valueOf(getCatalogoPaginasProdutos().getPosicaoY()),
                String.valueOf(getCatalogoPaginasProdutos().getDistanciaX()),
                String.valueOf(getCatalogoPaginasProdutos().getDistanciaY()));
        c.moveToFirst();
        int qtd = c.getInt(c.getColumnIndex("QTD"));
        boolean retorno = false;
        if (qtd > 0) {
            retorno = true;
        }
        c.close();

        return retorno;
    }

    public void insert(String data) {
        ContentValues values = new ContentValues();
        values.put("CODCATALOGO", getCatalogoPaginasProdutos().getCodCatalogo());
        values.put("CODPRODUTO", getCatalogoPaginasProdutos().getCodProduto());
        values.put("IMAGEM", getCatalogoPaginasProdutos().getImagem());
        values.put("POSICAO_X", getCatalogoPaginasProdutos().getPosicaoX());
        values.put("POSICAO_Y", getCatalogoPaginasProdutos().getPosicaoY());
        values.put("DISTANCIA_X", getCatalogoPaginasProdutos().getDistanciaX());
        values.put("DISTANCIA_Y", getCatalogoPaginasProdutos().getDistanciaY());
        values.put("DATA_HORA_ATUALIZACAO", data);
        banco.insert("TB_CATALOGO_PAGINAS_PRODUTOS", values);
    }


    /**
     * Only the stamp is rewritten, because every other column is part of the key. This just marks
     * an unchanged hotspot as current so that delete keeps it.
     */
    public void update(String data) {

        ContentValues values = new ContentValues();
        values.put("DATA_HORA_ATUALIZACAO", data);
        banco.update("TB_CATALOGO_PAGINAS_PRODUTOS",
                values,
                "     CODCATALOGO = ? "
                        + " AND CODPRODUTO  = ? "
                        + " AND IMAGEM      = ? "
                        + " AND POSICAO_X   = ? "
                        + " AND POSICAO_Y   = ? "
                        + " AND DISTANCIA_X = ? "
                        + " AND DISTANCIA_Y = ? ",
                getCatalogoPaginasProdutos().getCodCatalogo(),
                getCatalogoPaginasProdutos().getCodProduto(),
                getCatalogoPaginasProdutos().getImagem(),
                String.valueOf(getCatalogoPaginasProdutos().getPosicaoX()),
                String.valueOf(getCatalogoPaginasProdutos().getPosicaoY()),
                String.valueOf(getCatalogoPaginasProdutos().getDistanciaX()),
                String.valueOf(getCatalogoPaginasProdutos().getDistanciaY()));
    }

    /**
     * Removes hotspots of every catalog whose stamp differs from data.
     */
    public void delete(String data) {
        banco.delete("TB_CATALOGO_PAGINAS_PRODUTOS", "DATA_HORA_ATUALIZACAO <> ?", data);
    }
}
