/*
 * Reads every row of TB_MOTIVOS_TROCA and turns each DESCRICAO, read as HTML, into a Spanned item.
 * An "other reason" entry from the string resources can be appended.
 */
package br.com.calleria.bo;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;

import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

public class MotivoTroca {

    public static Cursor getMotivosTrocas(BancoDeDados banco) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_MOTIVOS_TROCA ");
        return banco.select(sql.toString());
    }

    /**
     * An empty cursor adds nothing from the table. The extra entry is added last, and only when
     * isAcao is true and the usaOutrosMotivoTroca parameter is on.
     */
    public static ArrayList<Spanned> listaMotivosTroca(Cursor dados, boolean isAcao, Context c) {
        ArrayList<Spanned> result = new ArrayList<Spanned>();
        if (dados.moveToFirst()) {
            dados.moveToPosition(0);
            do {
                result.add(Html.fromHtml(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO"))));
            } while (dados.moveToNext());
        }
        if (isAcao && Utilitarios.getParametros().isUsaOutrosMotivoTroca()) {
            result.add(Html.fromHtml(c.getString(R.string.textTrocaClasPedOutroMotivo)));
        }
        return result;
    }
}
