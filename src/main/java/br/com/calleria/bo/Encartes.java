/*
 * Keeps TB_CATALOGO in step with incoming catalogs and lists the catalogs valid today. A caller
 * sets an EncarteBase with setCatalogo, then uses check to choose between insert and update,
 * stamping each write with the same atualizacao string. delete then removes every catalog whose
 * stamp differs, that is, those not written in that pass. The static retornar joins each current
 * catalog to its first page's image.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.EncarteBase;
import br.com.calleria.util.Formatter;

public class Encartes {
    /**
     * The catalog that check, insert and update work on; they dereference it directly, so it must
     * be set before any of them is called.
     */
    EncarteBase catalogo;
    private BancoDeDados banco;

    public EncarteBase getCatalogo() {
        return catalogo;
    }

    public void setCatalogo(EncarteBase catalogo) {
        this.catalogo = catalogo;
    }

    public Encartes(BancoDeDados banco) {
        this.banco = banco;
    }

    public static Cursor retornar(BancoDeDados banco) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT A.CODCATALOGO, ");
        sql.append("                      A.ATIVO, ");
        sql.append("                      A.DATA_INICIO, ");
        sql.append("                      A.DATA_FIM, ");
        sql.append("                      A.NOME, ");
        sql.append("                      A.DATA_HORA_ATUALIZACAO, ");
        sql.append("                      B.IMAGEM ");
        sql.append("               FROM TB_CATALOGO A ");
        // Joining only NUMERO_PAGINA = 1 gives one row per catalog that has a page 1, and drops
        // catalogs without one.
        sql.append("               INNER JOIN  TB_CATALOGO_PAGINAS B ON (A.CODCATALOGO = B.CODCATALOGO AND B.NUMERO_PAGINA = 1)  ");
        // DATE('now','localtime') yields year-first text, so the BETWEEN is a text comparison that
        // relies on DATA_INICIO and DATA_FIM being stored in the same layout; both bounds are
        // inclusive.
        sql.append("                WHERE DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM ");
        Cursor cursor = banco.select(sql.toString());
        // The cursor comes back already on its first row, or past the end when no catalog is
        // current; the caller must close it.
        cursor.moveToFirst();
        return cursor;
    }

    public boolean check() {
        boolean ok = false;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) AS QTD FROM TB_CATALOGO WHERE CODCATALOGO = ?");
        // COUNT(*) always returns one row, so moveToFirst is expected to succeed and the QTD value
        // decides the result.
        Cursor c = this.banco.select(sql.toString(), getCatalogo().getCodigo());
        c.moveToFirst();
        if (c.getInt(c.getColumnIndexOrThrow("QTD")) > 0) {
            ok = true;
        }
        c.close();
        Log.i("Catalogo.check", String.valueOf(ok));
        return ok;
    }

    public boolean isExisteDados() {
        boolean ok = false;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) AS QTD FROM TB_CATALOGO");
        Cursor c = this.banco.select(sql.toString());
        c.moveToFirst();
        if (c.getInt(c.getColumnIndexOrThrow("QTD")) > 0) {
            ok = true;
        }
        c.close();
        Log.i("Catalogo.isExisteDados", String.valueOf(ok));
        return ok;
    }

    public void insert(String atualizacao) {
        ContentValues cv = new ContentValues();
        cv.put("CODCATALOGO", getCatalogo().getCodigo());
        cv.put("ATIVO", getCatalogo().isAtivo());
        cv.put("DATA_INICIO", Formatter.sdfDateBanco.format(getCatalogo().getDataInicio()));
        cv.put("DATA_FIM", Formatter.sdfDateBanco.format(getCatalogo().getDataFim()));
        cv.put("NOME", getCatalogo().getNome());
        cv.put("DATA_HORA_ATUALIZACAO", atualizacao);
        this.banco.insert("TB_CATALOGO", cv);
    }

    public void update(String atualizacao) {
        ContentValues cv = new ContentValues();
        cv.put("ATIVO", getCatalogo().isAtivo());
        cv.put("DATA_INICIO", Formatter.sdfDateBanco.format(getCatalogo().getDataInicio()));
        cv.put("DATA_FIM", Formatter.sdfDateBanco.format(getCatalogo().getDataFim()));
        cv.put("NOME", getCatalogo().getNome());
        cv.put("DATA_HORA_ATUALIZACAO", atualizacao);
        // CODCATALOGO is left out of the values because it is the match key; an update for a code
        // not yet stored changes nothing.
        this.banco.update("TB_CATALOGO", cv, " CODCATALOGO = ?", getCatalogo().getCodigo());
    }

    public void delete(String atualizacao) {
        // Removes every catalog not stamped with this atualizacao, so it must run after all
        // inserts and updates of the pass, or catalogs still to be written would be deleted.
        this.banco.delete("TB_CATALOGO", "DATA_HORA_ATUALIZACAO <> ? ", atualizacao);
    }
}
