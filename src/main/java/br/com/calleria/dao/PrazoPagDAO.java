/*
 * Persists PrazoPagBase records in TB_PRAZOSPAG, keyed by CODPRAZOPAG. Besides the key, each row
 * carries a description, a minimum order value, a minimum item count, charges, a price column, a
 * number of installments and a credit-limit flag. setPrazoPag supplies the record that insert,
 * update, delete and check all read. If it was never set, they fail with a NullPointerException.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;

public class PrazoPagDAO extends ClasseDAO {

    private PrazoPagBase prazoPag;

    public PrazoPagDAO(BancoDeDados bases){
        super("TB_PRAZOSPAG", "SELECT COUNT(*) AS QTD FROM TB_PRAZOSPAG WHERE CODPRAZOPAG = ? ", bases);
    }

    @Override
    public void insert( ) {
        ContentValues c = new ContentValues();

        c.put("CODPRAZOPAG", getPrazoPag().getCodPrazoPag());
        c.put("DESCRICAO", getPrazoPag().getDescricao());
        c.put("VALOR_MINIMO_PEDIDO", getPrazoPag().getValorMinimoPedido());
        c.put("QTD_MINIMA_ITENS", getPrazoPag().getQtdMinimaItens());
        c.put("ENCARGOS", getPrazoPag().getEncargos());
        c.put("COLUNA_PRECO", getPrazoPag().getColunaPreco());
        c.put("PARCELAS", getPrazoPag().getParcelas());
        // insert writes the key plus seven other columns, and update below writes the same seven,
        // so a new column has to be added to both lists.
        c.put("NAO_USA_LIMITE_CREDITO", getPrazoPag().isNaoUsaLimiteCredito());

        getBancoDeDados().insert(NOME_TABELA,c);
    }

    @Override
    public void update( ) {
        ContentValues c = new ContentValues();

        c.put("DESCRICAO", getPrazoPag().getDescricao());
        c.put("VALOR_MINIMO_PEDIDO", getPrazoPag().getValorMinimoPedido());
        c.put("QTD_MINIMA_ITENS", getPrazoPag().getQtdMinimaItens());
        c.put("ENCARGOS", getPrazoPag().getEncargos());
        c.put("COLUNA_PRECO", getPrazoPag().getColunaPreco());
        c.put("PARCELAS", getPrazoPag().getParcelas());
        c.put("NAO_USA_LIMITE_CREDITO", getPrazoPag().isNaoUsaLimiteCredito());

        // The key is used only in the WHERE clause, so this update changes every column except
        // CODPRAZOPAG.
        getBancoDeDados().update(NOME_TABELA,c, "CODPRAZOPAG = ? ", getPrazoPag().getCodPrazoPag());

    }

    @Override
    public void delete( ) {
        getBancoDeDados().delete(NOME_TABELA, "CODPRAZOPAG = ? ", getPrazoPag().getCodPrazoPag());
    }

    @Override
    protected boolean check() {

        // The query binds only the key, so check() looks at whether the code exists and ignores
        // whether the other fields differ.
        Cursor dados = getBancoDeDados().select(SQL_CHECK, getPrazoPag().getCodPrazoPag());
        dados.moveToFirst();

        boolean retorno;

        // For example, a stored code gives a QTD of 1, and check() returns false; an unknown code
        // gives 0, and it returns true.
        if (dados.getInt(dados.getColumnIndexOrThrow("QTD")) > 0)
            retorno = false;
        else
            retorno = true;

        dados.close();

        return retorno;

    }

    public PrazoPagBase getPrazoPag() {
        return prazoPag;
    }

    public void setPrazoPag(PrazoPagBase prazoPag) {
        this.prazoPag = prazoPag;
    }
}
