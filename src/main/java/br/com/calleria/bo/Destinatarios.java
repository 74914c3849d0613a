/*
 * Exposes a raw query over every row of TB_DESTINATARIOS through the BancoDeDados passed at
 * construction; the caller owns the returned Cursor and must close it.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DestinatarioBase;

public class Destinatarios extends DestinatarioBase {

    private BancoDeDados banco;

    public Destinatarios(BancoDeDados banco) {
        this.banco = banco;
    }

    public Cursor getAll() {
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT * FROM TB_DESTINATARIOS");
        return this.banco.select(sql.toString());
    }
}
