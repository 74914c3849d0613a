/*
 * Stores a minimum value (VALOR_MINIMO) for each combination of payment term and order grouping in
 * TB_PRAZOSPAG_AGRUPAMENTO. The pair CODPRAZOPAG plus AGRUPAMENTO_PEDIDO acts as the key in every
 * WHERE clause and in the count query. setPrazoAgrupamento must supply the record before insert,
 * update, delete or check is called, since all of them read its getters.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazosPagAgrupamentoBase;

public class PrazosPagAgrupamentoDAO extends ClasseDAO {

    private PrazosPagAgrupamentoBase prazoAgrupamento;

    public PrazosPagAgrupamentoDAO(BancoDeDados bases){
        super("TB_PRAZOSPAG_AGRUPAMENTO", "SELECT COUNT(*) AS QTD FROM TB_PRAZOSPAG_AGRUPAMENTO WHERE CODPRAZOPAG = ? AND AGRUPAMENTO_PEDIDO=? ", bases);
    }

    @Override
    public void insert( ) {
        ContentValues c = new ContentValues();
        c.put("CODPRAZOPAG", getPrazoAgrupamento().getCodPrazoPag());
        c.put("AGRUPAMENTO_PEDIDO", getPrazoAgrupamento().getAgrupamentoPedido());
        c.put("VALOR_MINIMO", getPrazoAgrupamento().getValorMinimo());

        getBancoDeDados().insert(NOME_TABELA,c);
    }

    @Override
    public void update( ) {
        ContentValues c = new ContentValues();
        // Only VALOR_MINIMO is written, because both key columns identify the row through the
        // WHERE clause below.
        c.put("VALOR_MINIMO", getPrazoAgrupamento().getValorMinimo());

        // Both key columns must match: updating term 2 with grouping A leaves the row for term 2
        // with grouping B unchanged.
        getBancoDeDados().update(NOME_TABELA,c, "CODPRAZOPAG = ? and AGRUPAMENTO_PEDIDO=? ", getPrazoAgrupamento().getCodPrazoPag(), getPrazoAgrupamento().getAgrupamentoPedido());

    }

    @Override
    public void delete( ) {
        // The same two-column filter as update, so exactly one combination is removed and the
        // term's other groupings remain.
        getBancoDeDados().delete(NOME_TABELA, "CODPRAZOPAG = ? and AGRUPAMENTO_PEDIDO=? ", getPrazoAgrupamento().getCodPrazoPag(), getPrazoAgrupamento().getAgrupamentoPedido());
    }

    @Override
    protected boolean check() {

        // Bound in the placeholder order, term first and grouping second, so the count refers to
        // the same combination that update and delete target.
        Cursor dados = getBancoDeDados().select(SQL_CHECK, getPrazoAgrupamento().getCodPrazoPag(), getPrazoAgrupamento().getAgrupamentoPedido());

        dados.moveToFirst();

        boolean retorno;

        // The aggregate returns one row in every case; a QTD of 0 means the combination is absent
        // and check() returns true.
        if (dados.getInt(dados.getColumnIndexOrThrow("QTD")) > 0)
            retorno = false;
        else {
            retorno = true;
        }

        dados.close();

        return retorno;
    }

    public PrazosPagAgrupamentoBase getPrazoAgrupamento() {
        return prazoAgrupamento;
    }

    public void setPrazoAgrupamento(PrazosPagAgrupamentoBase prazoAgrupamento) {
        this.prazoAgrupamento = prazoAgrupamento;
    }
}
