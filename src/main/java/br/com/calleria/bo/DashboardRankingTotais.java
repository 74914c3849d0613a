/*
 * Stores and reads one row of ranking totals per dashboard type in TB_DASH_RANKING_TOTAIS, using
 * the BancoDeDados given to the constructor. inserir replaces the row for a type by deleting and
 * then inserting, so a type keeps a single row as long as all writes go through it. retorna reads
 * that row back into a DashboardRankingTotaisBase.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DashboardRankingTotaisBase;

public class DashboardRankingTotais {
    private BancoDeDados banco;

    public DashboardRankingTotais(BancoDeDados banco){
        this.banco  = banco;
    }

    public void inserir(String tipo, String atualizacao, DashboardRankingTotaisBase base){
        // Deleting this type's rows before the insert keeps one row per dashboard type. Without
        // the delete, each refresh would add another row, and retorna would map only whichever
        // matching row the cursor returns first.
        this.banco.delete("TB_DASH_RANKING_TOTAIS", "  TIPO_DE_DASHBOARD = ? " , tipo);
        ContentValues cv = new ContentValues();
        cv.put("TOTAL_VENDAS", base.getTotalVendas());
        cv.put("CLIENTES_ATENDIDOS", base.getClientesAtendidos());
        cv.put("TOTAL_CLIENTES", base.getTotalClientes());
        cv.put("QUANTIDADE_PEDIDOS", base.getQuantidadePedidos());
        cv.put("MIX_PRODUTOS", base.getMixProdutos());
        cv.put("VALOR_MEDIO_POR_PERIODO", base.getValorMedioPorPeriodo());
        cv.put("MIX_MEDIO_PEDIDO", base.getMixProdutosMedioPorPedido());
        cv.put("VALOR_MAIOR_PEDIDO", base.getValorMaiorPedido());
        cv.put("VALOR_MENOR_PEDIDO", base.getValorMenorPedido());
        cv.put("TIPO_DE_DASHBOARD",  tipo);
        // The atualizacao string is stored as given, so it is compared and read back exactly in
        // the format the caller chose.
        cv.put("DATA_HORA_ATUALIZACAO", atualizacao);
        this.banco.insert("TB_DASH_RANKING_TOTAIS", cv);
    }

    public DashboardRankingTotaisBase retorna(String tipoDeDashboard){
        DashboardRankingTotaisBase base = new DashboardRankingTotaisBase();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM TB_DASH_RANKING_TOTAIS WHERE TIPO_DE_DASHBOARD = ? ");
        Cursor cursor = this.banco.select(sql, tipoDeDashboard);
        // When no row exists for the type, the new DTO is returned with no setter called rather
        // than as null, so callers get its default values instead of a missing result.
        if(cursor.moveToFirst()){
            base.setTotalVendas(cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL_VENDAS")));
            base.setClientesAtendidos(cursor.getInt(cursor.getColumnIndexOrThrow("CLIENTES_ATENDIDOS")));
            base.setTotalClientes(cursor.getInt(cursor.getColumnIndexOrThrow("TOTAL_CLIENTES")));
            base.setQuantidadePedidos(cursor.getInt(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDOS")));
            base.setMixProdutos(cursor.getInt(cursor.getColumnIndexOrThrow("MIX_PRODUTOS")));
            base.setValorMedioPorPeriodo(cursor.getDouble(cursor.getColumnIndexOrThrow("VALOR_MEDIO_POR_PERIODO")));
            base.setMixProdutosMedioPorPedido(cursor.getInt(cursor.getColumnIndexOrThrow("MIX_MEDIO_PEDIDO")));
            base.setValorMaiorPedido(cursor.getDouble(cursor.getColumnIndexOrThrow("VALOR_MAIOR_PEDIDO")));
            base.setValorMenorPedido(cursor.getDouble(cursor.getColumnIndexOrThrow("VALOR_MENOR_PEDIDO")));
        }
        // The cursor is closed on both paths, found and not found, before the DTO is returned.
        cursor.close();
        return base;
    }
}
