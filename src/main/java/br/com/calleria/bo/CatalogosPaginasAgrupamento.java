/*
 * Stores titled rectangular regions of catalog page images and finds the ones under a touched
 * point. Each row holds a catalog code, an image, a title and a rectangle given by its corner
 * POSICAO_X/POSICAO_Y and its size DISTANCIA_X/DISTANCIA_Y. Syncing follows the same order as the
 * other catalog tables: set the object, call check, then insert or update with a shared stamp, and
 * finally delete rows that carry any other stamp. retornar is a static hit test that reads the
 * point from a CatalogoPaginasProdutosBase.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.CatalogoPaginasAgrupamentoBase;
import br.com.calleria.dto.CatalogoPaginasProdutosBase;

import java.util.ArrayList;
import java.util.List;

public class CatalogosPaginasAgrupamento {
    CatalogoPaginasAgrupamentoBase catalogoPaginasAgrupamento;
    private BancoDeDados banco;
    public CatalogoPaginasAgrupamentoBase getCatalogoPaginasAgrupamento() {
        return catalogoPaginasAgrupamento;
    }
    public void setCatalogoPaginasAgrupamento(CatalogoPaginasAgrupamentoBase catalogoPaginasAgrupamento) {
        this.catalogoPaginasAgrupamento = catalogoPaginasAgrupamento;
    }
    public CatalogosPaginasAgrupamento(BancoDeDados banco) {
        this.banco = banco;
    }

    /**
     * Returns every region of the given catalog and image whose rectangle contains the point,
     * edges included, since BETWEEN is inclusive. For example, POSICAO_X 100 and DISTANCIA_X 50
     * accept an X from 100 through 150. The Y test works the same way, and a point must pass both.
     * The point values are bound as text and cast to integers in SQL.
     */
    public static List<CatalogoPaginasAgrupamentoBase> retornar(BancoDeDados banco, CatalogoPaginasProdutosBase catalogo) {
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ");
        sql.append("       A.CODCATALOGO,  ");
        sql.append("       A.IMAGEM,       ");
        sql.append("       A.TITULO,       ");
        sql.append("       A.POSICAO_X,    ");
        sql.append("       A.POSICAO_Y,    ");
        sql.append("       A.DISTANCIA_X,  ");
        sql.append("       A.DISTANCIA_Y  ");
        sql.append(" FROM TB_CATALOGO_PAGINAS_AGRUPAMENTO A ");
        sql.append(" WHERE A.CODCATALOGO = ? ");
        sql.append(" AND   A.IMAGEM = ? ");
        sql.append(" AND CAST(? AS INT ) BETWEEN CAST(A.POSICAO_X AS INT ) AND (A.POSICAO_X + A.DISTANCIA_X )  ");
        sql.append(" AND CAST(? AS INT ) BETWEEN CAST(A.POSICAO_Y AS INT ) AND (A.POSICAO_Y + A.DISTANCIA_Y )  ");


        Log.i(" catalogo.getCodCatalogo()", catalogo.getCodCatalogo());
        Log.i(" catalogo.getImagem()", catalogo.getImagem());
        Log.i(" catalogo.getPosicaoX()", String.valueOf(catalogo.getPosicaoX()));
        Log.i(" catalogo.getPosicaoY()", String.valueOf(catalogo.getPosicaoY()));

        Cursor c = banco.select(sql.toString(), catalogo.getCodCatalogo(),
                catalogo.getImagem(), String.valueOf(catalogo.getPosicaoX()),
                String.valueOf(catalogo.getPosicaoY()));

        List<CatalogoPaginasAgrupamentoBase> lista = new ArrayList<CatalogoPaginasAgrupamentoBase>();
        // The cursor starts before the first row, so moveToNext reads every row. With no match the
        // list comes back empty, and the cursor is still closed.
        while (c.moveToNext()) {
            CatalogoPaginasAgrupamentoBase obj = new CatalogoPaginasAgrupamentoBase();
            obj.setCodCatalogo(c.getString(c.getColumnIndex("CODCATALOGO")));
            obj.setImagem(c.getString(c.getColumnIndex("IMAGEM")));
            obj.setTitulo(c.getString(c.getColumnIndex("TITULO")));
            obj.setPosicaoX(c.getInt(c.getColumnIndex("POSICAO_X")));
            obj.setPosicaoY(c.getInt(c.getColumnIndex("POSICAO_Y")));
            obj.setDistanciaX(c.getInt(c.getColumnIndex("DISTANCIA_X")));
            obj.setDistanciaY(c.getInt(c.getColumnIndex("DISTANCIA_Y")));
            lista.add(obj);
        }
        c.close();

        return lista;
    }
    /**
     * Compares all seven columns, so a region moved or resized by even one unit is reported absent
     * and counts as a new region.
     */
    public boolean check() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append("COUNT(*) AS QTD ");
        sql.append("FROM TB_CATALOGO_PAGINAS_AGRUPAMENTO ");
        sql.append("WHERE CODCATALOGO = ? ");
        sql.append("AND   IMAGEM      = ? ");
        sql.append("AND   TITULO      = ? ");
        sql.append("AND   POSICAO_X   = ? ");
        sql.append("AND   POSICAO_Y   = ? ");
        sql.append("AND   DISTANCIA_X = ? ");
        sql.append("AND   DISTANCIA_Y = ? ");

        Cursor c = banco.select(sql, getCatalogoPaginasAgrupamento().getCodCatalogo(),
                        getCatalogoPaginasAgrupamento().getImagem(),
                        getCatalogoPaginasAgrupamento().getTitulo(),
                        String.valueOf(getCatalogoPaginasAgrupamento().getPosicaoX()),
                        String.valueOf(getCatalogoPaginasAgrupamento().getPosicaoY()),
                        String.valueOf(getCatalogoPaginasAgrupamento().getDistanciaX()),
                        String.valueOf(getCatalogoPaginasAgrupamento().getDistanciaY()));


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
        values.put("CODCATALOGO", getCatalogoPaginasAgrupamento().getCodCatalogo());
        values.put("IMAGEM", getCatalogoPaginasAgrupamento().getImagem());
        values.put("TITULO", getCatalogoPaginasAgrupamento().getTitulo());
        values.put("POSICAO_X", getCatalogoPaginasAgrupamento().getPosicaoX());
        values.put("POSICAO_Y", getCatalogoPaginasAgrupamento().getPosicaoY());
        values.put("DISTANCIA_X", getCatalogoPaginasAgrupamento().getDistanciaX());
        values.put("DISTANCIA_Y", getCatalogoPaginasAgrupamento().getDistanciaY());
        values.put("DATA_HORA_ATUALIZACAO", data);
        banco.insert("TB_CATALOGO_PAGINAS_AGRUPAMENTO", values);
    }


    /**
     * Only TITULO and the stamp change. The other six columns form the key, matching the ones
     * check compares, so the row check finds is exactly the row updated.
     */
    public void update(String data) {

        ContentValues values = new ContentValues();
        values.put("DATA_HORA_ATUALIZACAO", data);
        values.put("TITULO", getCatalogoPaginasAgrupamento().getTitulo());
        banco.update("TB_CATALOGO_PAGINAS_AGRUPAMENTO",
                values,
                "     CODCATALOGO = ? "
                        + " AND IMAGEM      = ? "
                        + " AND POSICAO_X   = ? "
                        + " AND POSICAO_Y   = ? "
                        + " AND DISTANCIA_X = ? "
                        + " AND DISTANCIA_Y = ? ",
                getCatalogoPaginasAgrupamento().getCodCatalogo(),
                getCatalogoPaginasAgrupamento().getImagem(),
                String.valueOf(getCatalogoPaginasAgrupamento().getPosicaoX()),
                String.valueOf(getCatalogoPaginasAgrupamento().getPosicaoY()),
                String.valueOf(getCatalogoPaginasAgrupamento().getDistanciaX()),
                String.valueOf(getCatalogoPaginasAgrupamento().getDistanciaY()));
    }

    /**
     * Removes regions of all catalogs whose stamp differs from data, including the old row of any
     * region whose rectangle changed.
     */
    public void delete(String data) {
        banco.delete("TB_CATALOGO_PAGINAS_AGRUPAMENTO", "DATA_HORA_ATUALIZACAO <> ?", data);
    }
}
