/*
 * Applies the same stamp-and-sweep sync to TB_CATALOGO_PAGINAS, where a page is identified by its
 * catalog code plus its image name. A caller sets an EncartePaginasBase, check picks insert or
 * update, both writes stamp DATA_HORA_ATUALIZACAO with atualizacao, and delete removes pages not
 * stamped in that pass. retornar lists one catalog's pages in page order. isExisteImagem asks
 * whether any page in any catalog uses a given image.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.EncartePaginasBase;

public class EncartesPaginas {
    /**
     * The page that check, insert and update act on; it is dereferenced directly, so it must be
     * set first.
     */
    EncartePaginasBase catalogoPaginas;
    private BancoDeDados banco;

    public EncartePaginasBase getCatalogoPaginas() {
        return catalogoPaginas;
    }

    public void setCatalogoPaginas(EncartePaginasBase catalogoPaginas) {
        this.catalogoPaginas = catalogoPaginas;
    }

    public EncartesPaginas(BancoDeDados banco) {
        this.banco = banco;
    }

    public static Cursor retornar(BancoDeDados banco, String codigo) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT A.CODCATALOGO, ");
        sql.append("        B.IMAGEM, ");
        sql.append("        B.TITULO, ");
        sql.append("        B.NUMERO_PAGINA, ");
        sql.append("       B.TEMPO_EXIBICAO, ");
        sql.append("        B.COR_MARCACAO ");
        sql.append(" FROM TB_CATALOGO A ");
        // The inner join returns pages only when their catalog row exists in TB_CATALOGO.
        sql.append("     INNER JOIN   TB_CATALOGO_PAGINAS B ON (A.CODCATALOGO = B.CODCATALOGO ) ");
        sql.append("      WHERE A.CODCATALOGO = ? ");
        sql.append("     ORDER BY B.NUMERO_PAGINA ");
        Cursor cursor = banco.select(sql, codigo);
        // The cursor is returned positioned on its first page, or past the end when there are
        // none; the caller must close it.
        cursor.moveToFirst();
        return cursor;
    }

    public boolean check() {
        boolean ok = false;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) AS QTD FROM TB_CATALOGO_PAGINAS ");
        sql.append(" WHERE CODCATALOGO = ? ");
        // A page is matched on CODCATALOGO plus IMAGEM, so the same image used in two catalogs
        // counts as two separate pages.
        sql.append(" AND   IMAGEM      = ? ");
        Cursor c = this.banco.select(sql.toString(), getCatalogoPaginas().getCodCatalogo(), getCatalogoPaginas().getImagem());
        c.moveToFirst();
        if (c.getInt(c.getColumnIndexOrThrow("QTD")) > 0) {
            ok = true;
        }
        c.close();
        Log.i("CatalogosPaginas.check", String.valueOf(ok));
        return ok;
    }

    /**
     * Unlike check, no catalog code is used here: the result is true if any stored page in any
     * catalog has this image name.
     */
    public static boolean isExisteImagem(String imagem, BancoDeDados banco) {
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT COUNT(*) AS QTD FROM TB_CATALOGO_PAGINAS ");
        sql.append(" WHERE ");
        sql.append(" IMAGEM = ? ");
        Cursor c = banco.select(sql.toString(), imagem);
        c.moveToFirst();
        boolean ok = false;
        if (c.getInt(c.getColumnIndexOrThrow("QTD")) > 0) {
            ok = true;
        }
        c.close();
        Log.i("CatalogosPaginas.isExisteImagem", String.valueOf(ok));
        return ok;
    }

    public void insert(String atualizacao) {
        ContentValues cv = new ContentValues();
        cv.put("CODCATALOGO", getCatalogoPaginas().getCodCatalogo());
        cv.put("IMAGEM", getCatalogoPaginas().getImagem());
        cv.put("NUMERO_PAGINA", getCatalogoPaginas().getNumeroPagina());
        cv.put("TITULO", getCatalogoPaginas().getTitulo());
        cv.put("DATA_HORA_ATUALIZACAO", atualizacao);
        // The TEMPO_EXIBICAO column is filled from getTempoExibicaoMarcacao, in both insert and
        // update.
        cv.put("TEMPO_EXIBICAO", getCatalogoPaginas().getTempoExibicaoMarcacao());
        cv.put("COR_MARCACAO", getCatalogoPaginas().getCorMarcacao());
        this.banco.insert("TB_CATALOGO_PAGINAS", cv);
        Log.i("CatalogosPaginas.insert", String.valueOf(atualizacao));
    }

    public void update(String atualizacao) {
        ContentValues cv = new ContentValues();
        cv.put("NUMERO_PAGINA", getCatalogoPaginas().getNumeroPagina());
        cv.put("TITULO", getCatalogoPaginas().getTitulo());
        cv.put("DATA_HORA_ATUALIZACAO", atualizacao);
        cv.put("TEMPO_EXIBICAO", getCatalogoPaginas().getTempoExibicaoMarcacao());
        cv.put("COR_MARCACAO", getCatalogoPaginas().getCorMarcacao());
        // CODCATALOGO and IMAGEM are not in the values because they form the WHERE key, so a page
        // whose image changes is matched as a new page instead of updated.
        this.banco.update("TB_CATALOGO_PAGINAS", cv, "CODCATALOGO = ? AND IMAGEM = ?", getCatalogoPaginas().getCodCatalogo(), getCatalogoPaginas().getImagem());
        Log.i("CatalogosPaginas.update", String.valueOf(atualizacao));
    }

    public void delete(String atualizacao) {
        // Deletes every page whose stamp differs from atualizacao, so it belongs after all page
        // writes of the same pass; an earlier call would drop pages still to be written.
        this.banco.delete("TB_CATALOGO_PAGINAS", "DATA_HORA_ATUALIZACAO <> ?", atualizacao);
        Log.i("CatalogosPaginas.delete", String.valueOf(atualizacao));
    }
}
