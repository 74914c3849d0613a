/*
 * Reads TB_OBJETIVOS. One query only checks whether any row exists. The other returns one summary
 * per month, with the sales difference and percentage computed in SQL.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

public class Objetivos {

    private BancoDeDados banco;

    public Objetivos(BancoDeDados banco){
        this.banco = banco;
    }

    /**
     * True when the query returns at least one row; the cursor is closed before returning.
     */
    public static boolean contemDados(BancoDeDados banco){
        Cursor cursor = banco.select(" SELECT * FROM TB_OBJETIVOS ");

        boolean contemDados = cursor.moveToFirst();

        cursor.close();
        return contemDados;
    }

    /**
     * Returns rows newest first by ANO_MES; the caller closes the cursor.
     */
    public Cursor getByAnoMes(){
        StringBuilder sql = new StringBuilder();
        // Rewrites an ANO_MES value in YYYYMM form as MM/YYYY. SQLite substr counts from 1, so
        // characters 5 and 6 hold the month and characters 1 to 4 the year.
        sql.append(" select SubStr(ANO_MES, 5, 2)||'/'||SubStr(ANO_MES, 1,4) As MES_ANO ,  ");
        sql.append(" NUMERO_DIAS,  ");
        sql.append(" TOTAL_VENDAS_OBJETIVO,  ");
        sql.append(" TOTAL_VENDAS_REALIZADO,  ");
        sql.append(" QTD_CLIENTES_CARTEIRA,  ");
        sql.append(" QTD_CLIENTES_OBJETIVO,  ");
        sql.append(" QTD_CLIENTES_REALIZADO,  ");
        sql.append(" QTD_MIX_TABELA,  ");
        sql.append(" QTD_MIX_OBJETIVO,  ");
        sql.append(" QTD_MIX_REALIZADO,  ");
        sql.append(" SALDO_DEBITO_CREDITO,  ");
        sql.append(" COMISSAO,  ");
        sql.append(" DESCONTOS,  ");

        // Both derived columns are 0 when the objective is not positive, which avoids dividing by
        // zero. With real-valued totals, objective 1000 and realized 1200 give a difference of 200
        // and a percentage of 120.
        sql.append(" (CASE WHEN TOTAL_VENDAS_OBJETIVO > 0 THEN  ");
        sql.append("  (TOTAL_VENDAS_REALIZADO-TOTAL_VENDAS_OBJETIVO) ELSE 0 END) AS VENDAS_DIFERENCA_REAL,  ");

        sql.append(" (CASE WHEN TOTAL_VENDAS_OBJETIVO > 0 THEN   ");
        sql.append("  ((TOTAL_VENDAS_REALIZADO / TOTAL_VENDAS_OBJETIVO)*100) ELSE 0 END) AS VENDAS_PERCENTUAL,   ");

        sql.append(" DATAHORA_OBJETIVO_ATUALIZACAO  ");

        sql.append("from tb_objetivos Order by ANO_MES desc ");

        return this.banco.select(sql.toString());
    }

}
