/*
 * Keeps per-hour figures in TB_DASH_VENDAS_POR_HORA. inserir swaps the whole table for a new list,
 * stamping every row with the same update time, and retorna reads every row back into
 * DashboardGraficoHoraBase objects. The table holds one snapshot at a time, whatever the
 * TIPO_DE_CONSULTA of its rows.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DashboardGraficoHoraBase;

import java.util.ArrayList;
import java.util.List;

public class DashboardGraficoHora {
	private BancoDeDados banco;
	
	public DashboardGraficoHora(BancoDeDados banco){
		this.banco = banco;
	}
	
	public void inserir(String dataHoraAtualizacao,List<DashboardGraficoHoraBase> lista){
		// An empty list skips both the delete and the inserts, so the stored rows stay as they
		// were.
		if(lista.size()>0){
			Log.i("DashboardGraficoMeses.inserir.delete", "TB_DASH_VENDAS_POR_HORA");
			// Rows of every TIPO_DE_CONSULTA are removed before the new ones go in; a list of 24
			// entries leaves exactly 24 rows.
			this.banco.delete("TB_DASH_VENDAS_POR_HORA", null);
			for(DashboardGraficoHoraBase vendas : lista){
				ContentValues values = new ContentValues();
				values.put("HORA", vendas.getHora());
				values.put("TOTAL_VENDAS", vendas.getTotalVendas());
				values.put("CLIENTES_ATENDIDOS", vendas.getClientesAtendidos());
				values.put("QUANTIDADE_PEDIDOS", vendas.getQuantidadePedidos());
				values.put("MIX_PRODUTOS", vendas.getMixProdutos());
				values.put("TIPO_DE_CONSULTA", vendas.getTipo());
				values.put("DATA_HORA_ATUALIZACAO", dataHoraAtualizacao);
				this.banco.insert("TB_DASH_VENDAS_POR_HORA", values);
			}
		}
	}
	public List<DashboardGraficoHoraBase> retorna(){
		StringBuilder sql = new StringBuilder();
		// No ORDER BY is given, so rows come back in the database's order and are not sorted by
		// HORA.
		sql.append("SELECT * FROM TB_DASH_VENDAS_POR_HORA ");
		List<DashboardGraficoHoraBase> lista = new ArrayList<DashboardGraficoHoraBase>();
		Cursor c = banco.select(sql);
		// An empty table yields an empty list, never null.
		if(c.moveToFirst()){
			do{
				DashboardGraficoHoraBase vendas = new DashboardGraficoHoraBase();
				vendas.setHora(c.getString(c.getColumnIndexOrThrow("HORA")));
				vendas.setTotalVendas(c.getDouble(c.getColumnIndexOrThrow("TOTAL_VENDAS")));
				vendas.setClientesAtendidos(c.getInt(c.getColumnIndexOrThrow("CLIENTES_ATENDIDOS")));
				vendas.setQuantidadePedidos(c.getInt(c.getColumnIndexOrThrow("QUANTIDADE_PEDIDOS")));
				vendas.setMixProdutos(c.getInt(c.getColumnIndexOrThrow("MIX_PRODUTOS")));
				vendas.setTipo(c.getString(c.getColumnIndexOrThrow("TIPO_DE_CONSULTA")));
				lista.add(vendas);
			}while(c.moveToNext());
		}
		return lista;
	}
}
