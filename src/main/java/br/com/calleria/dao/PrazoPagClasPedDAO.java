/*
 * Keeps the pairing of a payment term (CODPRAZOPAG) with an order classification
 * (CODCLASSIFICACAOPED) in TB_PRAZOSPAG_CLASPED. Each row holds only those two codes, so insert
 * writes both and delete matches both. The pair comes from the object given to setPrazoPagClasPed,
 * which must be set before any other call.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagClasPedBase;

public class PrazoPagClasPedDAO extends ClasseRelacionamentoDAO {

    private PrazoPagClasPedBase prazoPagClasPed;

    public PrazoPagClasPedDAO(BancoDeDados bases){
        // The two placeholders are bound in this order, term first and then classification, by
        // check() below.
        super("TB_PRAZOSPAG_CLASPED", "Select Count(*) As QTD From TB_PRAZOSPAG_CLASPED Where CODPRAZOPAG = ? And CODCLASSIFICACAOPED = ?", bases);
    }

    public void insert( ) {

        ContentValues c = new ContentValues();
        c.put("CODPRAZOPAG", getPrazoPagClasPed().getCodPrazoPag());
        c.put("CODCLASSIFICACAOPED", getPrazoPagClasPed().getCodClassificacaoPed());

        getBancoDeDados().insert(NOME_TABELA,c);
    }

    public void delete( ) {
        // A row is removed only when both codes match; the term on its own does not remove all of
        // its classifications.
        getBancoDeDados().delete(NOME_TABELA, "CODPRAZOPAG = ? AND CODCLASSIFICACAOPED = ?", getPrazoPagClasPed().getCodPrazoPag(), getPrazoPagClasPed().getCodClassificacaoPed());
    }

    @Override
    protected boolean check() {

        boolean retorno;

        Cursor dados = getBancoDeDados().select(SQL_CHECK, getPrazoPagClasPed().getCodPrazoPag(), getPrazoPagClasPed().getCodClassificacaoPed());

        dados.moveToFirst();
        // COUNT(*) always returns a single row, so QTD is always present; a count of 0 gives true
        // and anything above gives false.
        if (dados.getInt(dados.getColumnIndexOrThrow("QTD")) > 0)
            retorno = false;
        else
            retorno = true;

        dados.close();

        return retorno;

    }

    public PrazoPagClasPedBase getPrazoPagClasPed() {
        return prazoPagClasPed;
    }

    public void setPrazoPagClasPed(PrazoPagClasPedBase prazoPagClasPed) {
        this.prazoPagClasPed = prazoPagClasPed;
    }
}
