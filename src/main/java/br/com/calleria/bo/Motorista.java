/*
 * Queries TB_MOTORISTAS: every row ordered by DESCRICAO, or the description of one CODMOTORISTA.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

public class Motorista {

    public static Cursor getAll(BancoDeDados banco){
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_MOTORISTAS ");
        sql.append("ORDER BY DESCRICAO ");
        return banco.select(sql.toString());
    }

    /**
     * The code is bound as a query parameter. The result is the first column of the first matching
     * row, or "" when none matches.
     */
    public static String getDescricao(BancoDeDados banco, String codMotorista){

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DESCRICAO ");
        sql.append("FROM TB_MOTORISTAS ");
        sql.append("WHERE CODMOTORISTA=? ");
        sql.append("ORDER BY DESCRICAO");

        Cursor dados = banco.select(sql.toString(),codMotorista);

        String result = "";
        if (dados.moveToFirst()){
            result = dados.getString(0);
        }
        return result;
    }

}
