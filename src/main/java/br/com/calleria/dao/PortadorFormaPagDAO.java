/*
 * Stores and removes links between a CODPORTADOR and a CODFORMAPAG in TB_PORTADOR_FORMASPAG, where
 * each row is nothing but that pair. setPortadorFormasPagBase must run first, because insert,
 * delete and check all read both codes from the held object. check() counts rows matching the
 * pair, so the caller can tell whether the link already exists.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PortadorFormaPagBase;

public class PortadorFormaPagDAO extends ClasseRelacionamentoDAO{

    private PortadorFormaPagBase portadorFormasPagBase;

    public PortadorFormaPagDAO(BancoDeDados base){
        super("TB_PORTADOR_FORMASPAG", "Select Count(*) As QTD From TB_PORTADOR_FORMASPAG Where CODPORTADOR = ? AND CODFORMAPAG = ?", base);
    }

    @Override
    public void insert( ) {
        ContentValues c = new ContentValues();
        c.put("CODPORTADOR", getPortadorFormasPagBase().getCodPortador());
        c.put("CODFORMAPAG", getPortadorFormasPagBase().getCodFormaPag());

        getBancoDeDados().insert(NOME_TABELA,c);
    }

    @Override
    public void delete( ) {
        // Both codes must match, so deleting the pair (1, 3) leaves the pair (1, 4) in place.
        getBancoDeDados().delete(NOME_TABELA, "CODPORTADOR = ? AND CODFORMAPAG = ?", getPortadorFormasPagBase().getCodPortador(), getPortadorFormasPagBase().getCodFormaPag());
    }

    public PortadorFormaPagBase getPortadorFormasPagBase() {
        return portadorFormasPagBase;
    }

    public void setPortadorFormasPagBase(PortadorFormaPagBase portadorFormasPagBase) {
        this.portadorFormasPagBase = portadorFormasPagBase;
    }

    @Override
    protected boolean check() {

        boolean retorno;

        // The arguments follow the order of the query's placeholders, CODPORTADOR first and
        // CODFORMAPAG second; swapping them would count a different pair.
        Cursor dados = getBancoDeDados().select(SQL_CHECK, getPortadorFormasPagBase().getCodPortador(), getPortadorFormasPagBase().getCodFormaPag());

        dados.moveToFirst();
        // The aggregate always yields one row, so reading QTD is safe here; a result of true means
        // the pair is not yet stored.
        if (dados.getInt(dados.getColumnIndexOrThrow("QTD")) > 0)
            retorno = false;
        else
            retorno = true;

        dados.close();

        return retorno;
    }
}
