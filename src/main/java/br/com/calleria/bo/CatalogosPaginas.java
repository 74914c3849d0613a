/*
 * Syncs catalog pages in TB_CATALOGO_PAGINAS, where a page is identified by its catalog code
 * together with its image, and lists a catalog's pages. As with the other catalog tables, the
 * caller sets the page with setCatalogoPaginas and uses check to choose between insert and update.
 * It passes the same stamp string to each of them and finally calls delete, which removes pages
 * carrying any other stamp.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.CatalogoPaginasBase;

public class CatalogosPaginas {
    CatalogoPaginasBase catalogoPaginas;
    private BancoDeDados banco;

    public CatalogoPaginasBase getCatalogoPaginas() {
        return catalogoPaginas;
    }

    public void setCatalogoPaginas(CatalogoPaginasBase catalogoPaginas) {
        this.catalogoPaginas = catalogoPaginas;
    }

    public CatalogosPaginas(BancoDeDados banco) {
        this.banco = banco;
    }

    /**
     * Pages come back in NUMERO_PAGINA order. The cursor is left on the first row, or past the end
     * when the catalog has no pages, and the caller must close it.
     */
    public static Cursor retornar(BancoDeDados banco, String codCatalogo) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT A.CODCATALOGO, ");
        sql.append("       B.IMAGEM,  ");
        sql.append("       B.TITULO,  ");
        sql.append("       B.NUMERO_PAGINA  ");
        sql.append("FROM TB_CATALOGO A ");
        sql.append("     INNER JOIN   TB_CATALOGO_PAGINAS B ON (A.CODCATALOGO = B.CODCATALOGO )  ");
        sql.append("     WHERE A.CODCATALOGO = ? ");
        sql.append("     ORDER BY B.NUMERO_PAGINA ");

        Cursor c = banco.select(sql,codCatalogo);
        c.moveToFirst();
        return c;
    }


    /**
     * Matches on catalog code and image only, the same pair that update uses as its key, so a page
     * whose number or title changed still counts as existing.
     */
    public boolean check() {
        String sql = "SELECT COUNT(*) AS QTD FROM TB_CATALOGO_PAGINAS  WHERE CODCATALOGO = ? "
                + " AND   IMAGEM      = ? ";
        Cursor c = banco.select(sql, getCatalogoPaginas().getCodCatalogo(), getCatalogoPaginas().getImagem());
        c.moveToFirst();

        int qtd = c.getInt(c.getColumnIndex("QTD"));
        boolean retorno = false;

        if (qtd > 0) {
            retorno = true;
        }
        c.close();


        Log.i("CatalogosPaginas.check", String.valueOf(retorno));

        return retorno;
    }


    /**
     * Unlike check, this ignores the catalog: a page in any catalog with this image name yields
     * true. It is static and needs no page to be set first.
     */
    public static boolean isExisteImagem(String imagem, BancoDeDados banco) {
        String sql = " SELECT COUNT(*) AS QTD FROM TB_CATALOGO_PAGINAS  WHERE  IMAGEM = ? ";
        Cursor c = banco.select(sql, imagem);
        c.moveToFirst();

        int qtd = c.getInt(c.getColumnIndex("QTD"));
        boolean retorno = false;

        if (qtd > 0) {
            retorno = true;
        }
        c.close();

        Log.i("CatalogosPaginas.isExisteImagem", String.valueOf(retorno));

        return retorno;

    }

    public void insert(String data) {

        ContentValues values = new ContentValues();
        values.put("CODCATALOGO", getCatalogoPaginas().getCodCatalogo());
        values.put("IMAGEM", getCatalogoPaginas().getImagem());
        values.put("NUMERO_PAGINA", getCatalogoPaginas().getNumeroPagina());
        values.put("TITULO", getCatalogoPaginas().getTitulo());
        values.put("DATA_HORA_ATUALIZACAO", data);

        banco.insert("TB_CATALOGO_PAGINAS", values);

        Log.i("CatalogosPaginas.insert", String.valueOf(data));

    }


    /**
     * Rewrites the number, title and stamp of the page keyed by catalog and image. A page whose
     * image changed matches no row here, and check reports it as absent.
     */
    public void update(String data) {

        ContentValues values = new ContentValues();
        values.put("NUMERO_PAGINA", getCatalogoPaginas().getNumeroPagina());
        values.put("TITULO", getCatalogoPaginas().getTitulo());
        values.put("DATA_HORA_ATUALIZACAO", data);

        banco.update("TB_CATALOGO_PAGINAS", values, "CODCATALOGO = ? AND IMAGEM = ?", getCatalogoPaginas().getCodCatalogo(), getCatalogoPaginas().getImagem());

        Log.i("CatalogosPaginas.update", String.valueOf(data));


    }

    /**
     * Deletes pages of every catalog whose stamp differs from data, not just pages of the current
     * page's catalog.
     */
    public void delete(String data) {
        banco.delete("TB_CATALOGO_PAGINAS", "DATA_HORA_ATUALIZACAO <> ?", data);
        Log.i("CatalogosPaginas.delete", String.valueOf(data));
    }
}
