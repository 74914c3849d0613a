/*
 * Keeps one link between a client and a price table in TB_CLIENTES_TABELASPRECOS, identified by
 * the pair of client code and price table code. A caller first hands in the link DTO with
 * setClienteTabelaPrecoBase, then calls insert, delete or check. Each of those reads both codes
 * from that shared DTO, so calling them before the setter throws NullPointerException. check runs
 * the count query passed to the parent constructor and reports whether the pair is still absent.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteTabelaPrecoBase;

public class ClienteTabelaPrecoDAO extends ClasseRelacionamentoDAO{

    /**
     * Shared by insert, delete and check; it holds both key codes for whichever call comes next.
     */
    private ClienteTabelaPrecoBase clienteTabelaPrecoBase;

    public ClienteTabelaPrecoDAO(BancoDeDados pBancoDeDados) {
        // The count query's two placeholders are client code then price table code, and check
        // binds its arguments in that order.
        super("TB_CLIENTES_TABELASPRECOS",
                "Select Count(*) As QTD From TB_CLIENTES_TABELASPRECOS Where CODCLIENTE = ? AND CODTABELAPRECO = ?", pBancoDeDados);
    }

    @Override
    public void insert() {
        ContentValues cv = new ContentValues();

        cv.put("CODCLIENTE"    ,getClienteTabelaPrecoBase().getCodCliente());
        cv.put("CODTABELAPRECO",getClienteTabelaPrecoBase().getCodTabelaPreco());

        getBancoDeDados().insert(NOME_TABELA, cv);
    }

    @Override
    public void delete() {
        // The array order must match the placeholder order in the where clause: client code first,
        // then price table code.
        String[] chave = new String[]{
                getClienteTabelaPrecoBase().getCodCliente(),
                getClienteTabelaPrecoBase().getCodTabelaPreco()
        };

        this.getBancoDeDados().delete(NOME_TABELA,"CODCLIENTE = ? AND CODTABELAPRECO = ?",chave);
    }

    @Override
    protected boolean check() {
        boolean empty = true;
        // Same order as the count query in the constructor, so the client code fills the first
        // placeholder.
        String[] chave = new String[]{
                getClienteTabelaPrecoBase().getCodCliente(),
                getClienteTabelaPrecoBase().getCodTabelaPreco()
        };
        // fazemos o select para verificar se já existe o registro
        Cursor result = this.getBancoDeDados().select(SQL_CHECK, chave);
        // COUNT(*) without GROUP BY returns exactly one row, so the first row always holds the
        // count.
        result.moveToFirst();
        // QTD must match the alias in the constructor's query, or getColumnIndexOrThrow throws; a
        // count of 1 gives false, a count of 0 gives true.
        int qtd = result.getInt(result.getColumnIndexOrThrow("QTD"));
        // se a quantidade for 0, significa que ainda nao existe
        // o registro, podendo então ser inserido
        empty = qtd <= 0;
        result.close();
        return empty;
    }

    public ClienteTabelaPrecoBase getClienteTabelaPrecoBase(){
        return this.clienteTabelaPrecoBase;
    }

    public void setClienteTabelaPrecoBase(ClienteTabelaPrecoBase pClienteTabelaPrecoBase){
        this.clienteTabelaPrecoBase =  pClienteTabelaPrecoBase;
    }

}
