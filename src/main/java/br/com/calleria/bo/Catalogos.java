/*
 * Keeps TB_CATALOGO in step with incoming catalog data and lists the catalogs valid today. A
 * caller sets the CatalogoBase with setCatalogo and calls check to see whether its code is stored.
 * It then calls insert or update, each stamping DATA_HORA_ATUALIZACAO with the given string, and
 * delete then drops every row whose stamp differs. If one stamp string is used for a whole pass,
 * only rows written in that pass remain.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.CatalogoBase;

import java.text.SimpleDateFormat;

public class Catalogos {
    /**
     * Unset after construction, and check, insert and update dereference it, so calling them
     * before setCatalogo throws a NullPointerException.
     */
    CatalogoBase catalogo;
    /**
     * Writes dates as yyyy-MM-dd, the same text form SQLite's DATE() returns, so retornar can
     * compare them as strings with BETWEEN.
     */
    SimpleDateFormat formatoData = new SimpleDateFormat("yyyy-MM-dd");
    private BancoDeDados banco;


    public CatalogoBase getCatalogo() {
        return catalogo;
    }

    public void setCatalogo(CatalogoBase catalogo) {
        this.catalogo = catalogo;
    }

    public Catalogos(BancoDeDados banco) {
        this.banco = banco;
    }


    /**
     * Returns the catalogs whose date range includes today's local date, each paired with the
     * image of its page number 1; the inner join leaves out a catalog that has no page 1.
     */
    public static Cursor retornar(BancoDeDados banco) {
        Cursor c = banco.select("SELECT A.CODCATALOGO, " +
                "                      A.ATIVO, " +
                "                      A.DATA_INICIO, " +
                "                      A.DATA_FIM, " +
                "                      A.NOME, " +
                "                      A.DATA_HORA_ATUALIZACAO, " +
                "                      B.IMAGEM " +
                "               FROM TB_CATALOGO A " +
                "               INNER JOIN  TB_CATALOGO_PAGINAS B ON (A.CODCATALOGO = B.CODCATALOGO AND B.NUMERO_PAGINA = 1)  " +
                "                WHERE DATE('NOW', 'localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM ");
        // The cursor comes back on its first row, or past the end when nothing matched; the caller
        // owns it and must close it.
        c.moveToFirst();
        return c;
    }


    /**
     * COUNT(*) always yields one row, so moveToFirst succeeds even when the code is absent, and
     * QTD is then 0.
     */
    public boolean check() {
        String sql = "SELECT COUNT(*) AS QTD FROM TB_CATALOGO WHERE CODCATALOGO = ?";

        Cursor c = banco.select(sql, getCatalogo().getCodigo());
        c.moveToFirst();

        int qtd = c.getInt(c.getColumnIndex("QTD"));
        boolean retorno = false;

        if (qtd > 0) {
            retorno = true;
        }
        c.close();

        Log.i("Catalogo.check", String.valueOf(retorno));

        return retorno;
    }

    public boolean isExisteDados() {
        String sql = "SELECT COUNT(*) AS QTD FROM TB_CATALOGO";

        Cursor c = banco.select(sql);
        c.moveToFirst();

        int qtd = c.getInt(c.getColumnIndex("QTD"));
        boolean retorno = false;

        if (qtd > 0) {
            retorno = true;
        }
        c.close();

        Log.i("Catalogo.isExisteDados", String.valueOf(retorno));

        return retorno;
    }

    public void insert(String data) {

        ContentValues values = new ContentValues();
        values.put("CODCATALOGO", getCatalogo().getCodigo());
        values.put("ATIVO", getCatalogo().isAtivo());
        values.put("DATA_INICIO", formatoData.format(getCatalogo().getDataInicio()));
        values.put("DATA_FIM", formatoData.format(getCatalogo().getDataFim()));
        values.put("NOME", getCatalogo().getNome());
        values.put("DATA_HORA_ATUALIZACAO", data);

        banco.insert("TB_CATALOGO", values);

    }


    /**
     * CODCATALOGO is the key in the where clause and is not rewritten.
     */
    public void update(String data) {

        ContentValues values = new ContentValues();
        values.put("ATIVO", getCatalogo().isAtivo());
        values.put("DATA_INICIO", formatoData.format(getCatalogo().getDataInicio()));
        values.put("DATA_FIM", formatoData.format(getCatalogo().getDataFim()));
        values.put("NOME", getCatalogo().getNome());
        values.put("DATA_HORA_ATUALIZACAO", data);

        banco.update("TB_CATALOGO", values, " CODCATALOGO = ?", getCatalogo().getCodigo());

    }

    public void delete(String data) {
        banco.delete("TB_CATALOGO", "DATA_HORA_ATUALIZACAO <> ? ", data);
    }
}
