/*
 * Stores and maintains order-history rows in TB_PEDIDOS_HISTORICO for a single
 * PedidosHistoricoBase held by the instance. A row is identified by order number, sequential and
 * status together. setPedidosHistoricoBase must be called before insert, update, delete or check,
 * since each reads that field.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PedidosHistoricoBase;
import br.com.calleria.util.Formatter;

public class PedidosHistoricoDAO extends ClasseDAO {

    /**
     * Shared by the count query, update and delete, so the three always bind their arguments in
     * the same order: order number, sequential, status.
     */
    static String where = " NUMERO_PEDIDO = ? AND SEQUENCIAL = ? AND STATUS = ?";

    public PedidosHistoricoDAO(BancoDeDados bancoDeDados) {
        super("TB_PEDIDOS_HISTORICO", "SELECT COUNT(*) AS QTD FROM TB_PEDIDOS_HISTORICO WHERE " + where, bancoDeDados);
    }

    private PedidosHistoricoBase pedidosHistorico;


    @Override
    public void insert() {

        ContentValues contentValues = new ContentValues();


        contentValues.put("NUMERO_PEDIDO", this.pedidosHistorico.getNumeroPedido());
        contentValues.put("CODRCA", this.pedidosHistorico.getCodRca());
        contentValues.put("SEQUENCIAL", this.pedidosHistorico.getSequencial());
        contentValues.put("CODCLIENTE", this.pedidosHistorico.getCodCliente());
        // The date is stored as text through the shared formatter, so dataHora must be set before
        // inserting.
        contentValues.put("DATAHORA", Formatter.sdfDateTimeBanco.format(this.pedidosHistorico.getDataHora()));
        contentValues.put("STATUS", this.pedidosHistorico.getStatus());

        super.getBancoDeDados().insert(NOME_TABELA, contentValues);
    }


    @Override
    public void update() {

        ContentValues contentValues = new ContentValues();
        // Only ENVIAR is changed; the other DTO fields serve just as the key of the row.
        contentValues.put("ENVIAR", "0");
        super.getBancoDeDados().update(NOME_TABELA, contentValues, where, this.pedidosHistorico.getNumeroPedido(), String.valueOf(this.pedidosHistorico.getSequencial()), String.valueOf(this.pedidosHistorico.getStatus()));
    }

    @Override
    public void delete() {

        super.getBancoDeDados().delete(NOME_TABELA, where, this.pedidosHistorico.getNumeroPedido(), String.valueOf(this.pedidosHistorico.getSequencial()), String.valueOf(this.pedidosHistorico.getStatus()));
    }

//  Retorna true se o registro ainda nao existe

    @Override
    protected boolean check() {

        Cursor cursor = getBancoDeDados().select(SQL_CHECK, this.pedidosHistorico.getNumeroPedido(), String.valueOf(this.pedidosHistorico.getSequencial()), String.valueOf(this.pedidosHistorico.getStatus()));
        cursor.moveToFirst();

        // COUNT(*) always yields exactly one row, so moveToFirst has a row to read even when
        // nothing matches.
        int qtd = cursor.getInt(cursor.getColumnIndex("QTD"));

        boolean ret = qtd <= 0;

        cursor.close();

        return ret;
    }


    /**
     * The DTO is held, not copied, so later changes to it affect the next operation.
     */
    public void setPedidosHistoricoBase(PedidosHistoricoBase pedidosHistoricoBase) {
        this.pedidosHistorico = pedidosHistoricoBase;
    }
}
