/*
 * Writes one alert into TB_ALERTAS, with CHAVE as the row key. A caller stores the alert with
 * setAlerta and then runs an inherited routine such as checkInsertOrUpdate. There, check counts
 * the rows that have that CHAVE. If there are none, insert adds a row; otherwise update rewrites
 * every column of the matching row. delete removes the rows that have the same CHAVE.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlertaBase;
import br.com.calleria.util.Formatter;

public class AlertaDAO extends ClasseDAO {
    /**
     * Must be set before insert, update, delete or check runs; each reads it through getAlerta, so
     * a null here throws on the first getter call.
     */
    private AlertaBase alerta;

    public AlertaDAO(BancoDeDados bancoDeDados) {
        super("TB_ALERTAS", "SELECT COUNT(*) as QTD FROM TB_ALERTAS WHERE  CHAVE = ? ", bancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues dados = new ContentValues();
        dados.put("CODALERTA", getAlerta().getCodAlerta());
        dados.put("DATA_HORA", Formatter.sdfDateTimeBanco.format(getAlerta().getDataHora()));
        dados.put("TITULO", getAlerta().getTitulo());
        dados.put("TEXTO", getAlerta().getTexto());
        dados.put("LIDO", getAlerta().getLido());
        dados.put("TIPO", getAlerta().getTipo());
        dados.put("CHAVE", getAlerta().getChave());

        getBancoDeDados().insert(NOME_TABELA, dados);

    }

    @Override
    public void update() {
        ContentValues dados = new ContentValues();
        dados.put("CODALERTA", getAlerta().getCodAlerta());
        dados.put("DATA_HORA", Formatter.sdfDateTimeBanco.format(getAlerta().getDataHora()));
        dados.put("TITULO", getAlerta().getTitulo());
        dados.put("TEXTO", getAlerta().getTexto());
        dados.put("LIDO", getAlerta().getLido());
        dados.put("TIPO", getAlerta().getTipo());
        dados.put("CHAVE", getAlerta().getChave());

        // CHAVE is also among the values, but the where clause matches that same key, so the key
        // column is rewritten with its own value.
        getBancoDeDados().update(NOME_TABELA, dados, "CHAVE = ? ", getAlerta().getChave());

    }

    @Override
    public void delete() {
        getBancoDeDados().delete(NOME_TABELA, "CHAVE = ? ", getAlerta().getChave());
    }

    @Override
    protected boolean check() {
        Cursor c = getBancoDeDados()
                .select(SQL_CHECK, getAlerta().getChave());

        c.moveToFirst();

        // COUNT(*) yields exactly one row, so moveToFirst lands on it; a count of 0 returns true,
        // which the base class reads as insert.
        boolean retorno = (c.getInt(c
                .getColumnIndexOrThrow("QTD")) <= 0);

        c.close();

        return retorno;

    }

    private AlertaBase getAlerta() {
        return alerta;
    }

    public void setAlerta(AlertaBase alerta) {
        this.alerta = alerta;
    }
}
