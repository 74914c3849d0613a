/*
 * Saves and loads the settings of one dashboard, keyed by TIPO_DE_DASHBOARD, in TB_DASH_FATURADOS.
 * inserir deletes any stored row for that type before inserting, so saving the same type again
 * leaves a single row, and retorna copies that row back into a DashboardFaturadoBase. The period,
 * the search and sort choices for the chart and for the client and product rankings, and the
 * update time are all read back with getString.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DashboardFaturadoBase;

public class DashboardFaturado {
	private BancoDeDados banco;
	
	public DashboardFaturado(BancoDeDados banco){
		this.banco = banco;
	}
	
	public void inserir(DashboardFaturadoBase faturado){
		// Deleting first makes the insert below a replacement: after two saves of one type, one
		// row remains, holding the second save's values.
		this.banco.delete("TB_DASH_FATURADOS", "TIPO_DE_DASHBOARD=?", faturado.getTipoDashboard());
		ContentValues values = new ContentValues();
		values.put("DATA_INICIAL", faturado.getDataInicial());
		values.put("DATA_FIM", faturado.getDataFim());
		
		values.put("GRAFICO_TIPO_PESQUISA", faturado.getGraficoTipoPesquisa());
		values.put("GRAFICO_TIPO_ORDENACAO", faturado.getGraficoTipoOrdernacao());
		
		values.put("RANKING_CLIENTES_TIPO_PESQUISA", faturado.getRankingClienteTipoPesquisa());
		values.put("RANKING_CLIENTES_TIPO_ORDENACAO", faturado.getRankingClienteTipoOrdernacao());

		values.put("RANKING_PRODUTOS_TIPO_PESQUISA", faturado.getRankingProdutoTipoPesquisa());
		values.put("RANKING_PRODUTOS_TIPO_ORDENACAO", faturado.getRankingProdutoTipoOrdernacao());
		
		values.put("DATA_HORA_ATUALIZACAO", faturado.getDataAtualizacao());
		values.put("TIPO_DE_DASHBOARD", faturado.getTipoDashboard());
		this.banco.insert("TB_DASH_FATURADOS", values);
	}
	public DashboardFaturadoBase retorna(String tipoDeDashboard){
		// Created up front so that an unknown dashboard type yields an object with every field
		// unset rather than null.
		DashboardFaturadoBase faturado  = new DashboardFaturadoBase();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM TB_DASH_FATURADOS WHERE TIPO_DE_DASHBOARD = ? ");
		Cursor c = banco.select(sql,tipoDeDashboard);
		// Only the first row is read; because inserir keeps one row per type, there is no second
		// row to merge.
		if(c.moveToFirst()){
			faturado.setDataInicial(c.getString(c.getColumnIndexOrThrow("DATA_INICIAL")));
			faturado.setDataFim(c.getString(c.getColumnIndexOrThrow("DATA_FIM")));
			
			
			faturado.setGraficoTipoPesquisa(c.getString(c.getColumnIndexOrThrow("GRAFICO_TIPO_PESQUISA")));
			faturado.setGraficoTipoOrdernacao(c.getString(c.getColumnIndexOrThrow("GRAFICO_TIPO_ORDENACAO")));
			
			faturado.setRankingClienteTipoPesquisa(c.getString(c.getColumnIndexOrThrow("RANKING_CLIENTES_TIPO_PESQUISA")));
			faturado.setRankingClienteTipoOrdernacao(c.getString(c.getColumnIndexOrThrow("RANKING_CLIENTES_TIPO_ORDENACAO")));
			
			faturado.setRankingProdutoTipoPesquisa(c.getString(c.getColumnIndexOrThrow("RANKING_PRODUTOS_TIPO_PESQUISA")));
			faturado.setRankingProdutoTipoOrdernacao(c.getString(c.getColumnIndexOrThrow("RANKING_PRODUTOS_TIPO_ORDENACAO")));
			
			faturado.setDataAtualizacao(c.getString(c.getColumnIndexOrThrow("DATA_HORA_ATUALIZACAO")));
			// The type is read back from the row, so it equals the tipoDeDashboard argument
			// whenever a row was found.
			faturado.setTipoDashboard(c.getString(c.getColumnIndexOrThrow("TIPO_DE_DASHBOARD")));
			
		}
		
		return faturado;
	}
}
