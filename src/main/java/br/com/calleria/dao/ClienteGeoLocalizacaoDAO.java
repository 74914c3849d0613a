/*
 * Keeps one geolocation row per client code in TB_CLIENTES_GEOLOCALIZACAO, reading code, latitude,
 * longitude and update time from the ClienteGeoLocalizacaoBase set through setCliente. Update and
 * delete only touch the client's row when its stored DATA_HORA_ATUALIZACAO compares below the
 * DTO's formatted time, so a row stamped with the same or a later value is left as it is.
 * excluirRegistrosNaoExportados prunes rows against the client codes listed in
 * TB_CLIENTES_GEOLOCALIZACAO_FULL.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteGeoLocalizacaoBase;
import br.com.calleria.util.Formatter;

public class ClienteGeoLocalizacaoDAO extends ClasseDAO {
    private ClienteGeoLocalizacaoBase cliente;

    public ClienteGeoLocalizacaoDAO(BancoDeDados bd) {
        super(
                "TB_CLIENTES_GEOLOCALIZACAO",
                "SELECT COUNT(*) AS QTD FROM TB_CLIENTES_GEOLOCALIZACAO WHERE CODCLIENTE = ? " ,
                bd
        );
    }

    @Override
    public void insert() {
        ContentValues cv = new ContentValues();
        cv.put("CODCLIENTE",            getCliente().getCodCliente());
        cv.put("LATITUDE",              getCliente().getLatitude());
        cv.put("LONGITUDE",             getCliente().getLongitude());

        // A null time leaves DATA_HORA_ATUALIZACAO out of the inserted row.
        if ( getCliente().getDataHoraAtualizacao() != null ) {
            cv.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getCliente().getDataHoraAtualizacao()));
        }

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void update() {
        ContentValues cv = new ContentValues();
        cv.put("LATITUDE",              getCliente().getLatitude());
        cv.put("LONGITUDE",             getCliente().getLongitude());

        if ( getCliente().getDataHoraAtualizacao() != null ) {
            cv.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getCliente().getDataHoraAtualizacao()));
        }

        // The time is formatted again for the where argument, so update and delete expect
        // getDataHoraAtualizacao to be set, even though the values written tolerate null.
        getBancoDeDados().update(
                NOME_TABELA,
                cv,
                "CODCLIENTE = ? AND DATA_HORA_ATUALIZACAO <? ",
                getCliente().getCodCliente()
                ,Formatter.sdfDateTimeBanco.format(getCliente().getDataHoraAtualizacao())
        );
    }

    @Override
    public void delete() {
        getBancoDeDados().delete(
                NOME_TABELA,
                "CODCLIENTE = ? AND DATA_HORA_ATUALIZACAO <? ",
                getCliente().getCodCliente()
                ,Formatter.sdfDateTimeBanco.format(getCliente().getDataHoraAtualizacao())
        );
    }

    @Override
    protected boolean check() {
        boolean ret;

        // Counts rows for this client code alone, without the time condition; true means no row
        // exists yet.
        Cursor cur = getBancoDeDados().select(SQL_CHECK, getCliente().getCodCliente() );

        cur.moveToFirst();
        ret = cur.getInt(cur.getColumnIndexOrThrow("QTD")) <= 0;
        cur.close();

        return ret;
    }

    public void excluirRegistrosNaoExportados() {
        StringBuilder sql = new StringBuilder();
        sql.append(" DELETE FROM " + NOME_TABELA );
        sql.append(" WHERE CODCLIENTE NOT IN ");
        // Removes every row whose client code is missing from the full table; if that table is
        // empty, all rows go, and by SQL NOT IN rules a NULL code in the subquery makes the
        // condition match no row.
        sql.append(" ( SELECT CODCLIENTE FROM TB_CLIENTES_GEOLOCALIZACAO_FULL )");

        // Runs through the db field of BancoDeDados with execSQL, since the statement has no bound
        // arguments.
        getBancoDeDados().db.execSQL(sql.toString());
    }

    public ClienteGeoLocalizacaoBase getCliente() {
        return cliente;
    }

    public void setCliente(ClienteGeoLocalizacaoBase cliente) {
        this.cliente = cliente;
    }
}
