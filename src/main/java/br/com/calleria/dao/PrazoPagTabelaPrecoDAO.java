/*
 * Links a payment term (CODPRAZOPAG) to a price table (CODTABELAPRECO) in
 * TB_PRAZOSPAG_TABELASPRECOS, one row per pair. setPrazoPagTabelaPrecoBase must be called first,
 * because insert, delete and check read both codes from the held object. check() reports whether
 * the pair is still absent.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagTabelaPrecoBase;

public class PrazoPagTabelaPrecoDAO extends ClasseRelacionamentoDAO {

    private PrazoPagTabelaPrecoBase prazoPagTabelaPrecoBase;

    public PrazoPagTabelaPrecoDAO(BancoDeDados bases){
        super("TB_PRAZOSPAG_TABELASPRECOS", "Select Count(*) As QTD From TB_PRAZOSPAG_TABELASPRECOS Where CODPRAZOPAG = ? And CODTABELAPRECO = ?", bases );
    }

    @Override
    public void insert() {
        ContentValues c = new ContentValues();
        c.put("CODPRAZOPAG", getPrazoPagTabelaPrecoBase().getCodPrazoPag());
        // The row is made up of the two codes alone, so no other column needs to be filled in.
        c.put("CODTABELAPRECO", getPrazoPagTabelaPrecoBase().getCodTabelaPreco());

        getBancoDeDados().insert(NOME_TABELA,c);
    }

    @Override
    public void delete() {
        // The filter names both columns, so only the exact pair is deleted; other price tables
        // linked to the same term stay.
        getBancoDeDados().delete(NOME_TABELA, "CODPRAZOPAG = ? AND CODTABELAPRECO = ?", getPrazoPagTabelaPrecoBase().getCodPrazoPag(), getPrazoPagTabelaPrecoBase().getCodTabelaPreco());
    }

    @Override
    protected boolean check() {
        // The arguments match the placeholder order of the count query, term first and price table
        // second.
        Cursor dados = getBancoDeDados().select( SQL_CHECK, getPrazoPagTabelaPrecoBase().getCodPrazoPag(), getPrazoPagTabelaPrecoBase().getCodTabelaPreco() );

        dados.moveToFirst();

        boolean retorno;

        // COUNT(*) yields one row even with no match, so QTD is always readable; 0 gives true and
        // any higher count gives false.
        if (dados.getInt(dados.getColumnIndexOrThrow("QTD")) > 0)
            retorno = false;
        else {
            retorno = true;
        }

        dados.close();

        return retorno;
    }

    public PrazoPagTabelaPrecoBase getPrazoPagTabelaPrecoBase() {
        return prazoPagTabelaPrecoBase;
    }

    public void setPrazoPagTabelaPrecoBase(PrazoPagTabelaPrecoBase prazoPagTabelaPrecoBase) {
        this.prazoPagTabelaPrecoBase = prazoPagTabelaPrecoBase;
    }
}
