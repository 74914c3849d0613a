/*
 * Keeps per-month figures, keyed by ANO and MES, in TB_DASH_RCA_ULT_12_MES. inserir replaces the
 * whole table with a new list, stamping every row with one update time, and retorna reads all rows
 * back into DashboardGraficoMesesBase objects. The table holds one snapshot at a time, whatever
 * the TIPO_DE_CONSULTA of its rows.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DashboardGraficoMesesBase;

import java.util.ArrayList;
import java.util.List;

public class DashboardGraficoMeses {
	private BancoDeDados banco;
	
	public DashboardGraficoMeses(BancoDeDados banco){
		this.banco = banco;
	}
	
	public void inserir(String dataHoraAtualizacao,List<DashboardGraficoMesesBase> lista){
		// An empty list skips both the delete and the inserts, so the stored months stay as they
		// were.
		if(lista.size()>0){
			Log.i("DashboardGraficoMeses.inserir.delete", "TB_DASH_RCA_ULT_12_MES");
			// Rows of every TIPO_DE_CONSULTA are removed before the new ones go in; a list of 12
			// entries leaves exactly 12 rows.
			this.banco.delete("TB_DASH_RCA_ULT_12_MES", null);
			for(DashboardGraficoMesesBase vendas : lista){
				ContentValues values = new ContentValues();
				values.put("ANO", vendas.getAno());
				values.put("MES", vendas.getMes());
				values.put("TOTAL_VENDAS", vendas.getTotalVendas());
				values.put("CLIENTES_ATENDIDOS", vendas.getClientesAtendidos());
				values.put("QUANTIDADE_PEDIDOS", vendas.getQuantidadePedidos());
				values.put("MIX_PRODUTOS", vendas.getMixProdutos());
				values.put("TIPO_DE_CONSULTA", vendas.getTipo());
				values.put("DATA_HORA_ATUALIZACAO", dataHoraAtualizacao);
				this.banco.insert("TB_DASH_RCA_ULT_12_MES", values);
			}
		}
	}
	public List<DashboardGraficoMesesBase> retorna(){
		StringBuilder sql = new StringBuilder();
		// No ORDER BY is given, so the months are not sorted by ANO and MES on the way out.
		sql.append("SELECT * FROM TB_DASH_RCA_ULT_12_MES ");
		List<DashboardGraficoMesesBase> lista = new ArrayList<DashboardGraficoMesesBase>();
		Cursor c = banco.select(sql);
		// An empty table yields an empty list, never null.
		if(c.moveToFirst()){
			do{
				DashboardGraficoMesesBase vendas = new DashboardGraficoMesesBase();
				vendas.setAno(c.getString(c.getColumnIndexOrThrow("ANO")));
				vendas.setMes(c.getString(c.getColumnIndexOrThrow("MES")));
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
