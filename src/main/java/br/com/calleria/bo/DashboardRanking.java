/*
 * Stores and reads ranking lists in TB_DASH_RANKING, with rows grouped by the pair of dashboard
 * type and web service name. inserir replaces only the rows of that pair, so rankings stored under
 * other pairs are left alone. retorna returns the rows of one pair as DashboardRankingBase
 * objects.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DashboardRankingBase;

import java.util.ArrayList;
import java.util.List;

public class DashboardRanking {
	private BancoDeDados banco;
	
	public DashboardRanking(BancoDeDados banco){
		this.banco = banco;
	}
	
	public void inserir(String tipoDeDashboard,String webService,String dataHoraAtualizacao,List<DashboardRankingBase> lista){
		// An empty list skips the delete as well, so the old rows of that pair remain.
		if(lista.size()>0){
			this.banco.delete("TB_DASH_RANKING", "  TIPO_DE_DASHBOARD = ?   AND WEBSERVICE    = ? ", tipoDeDashboard,webService);
			for(DashboardRankingBase ranking : lista){
				ContentValues values = new ContentValues();
				values.put("CODIGO", ranking.getCodigo());
				values.put("NOME", ranking.getNome());
				// The quantity goes into VALOR, and retorna maps VALOR back through setQuantidade,
				// so these two places must change together.
				values.put("VALOR", ranking.getQuantidade());
				values.put("POSICAO", ranking.getPosicao());
				values.put("TIPO_DE_DASHBOARD", tipoDeDashboard);
				values.put("TIPO_DE_CONSULTA", ranking.getTipo());
				values.put("WEBSERVICE", webService);
				values.put("DATA_HORA_ATUALIZACAO", dataHoraAtualizacao);
				this.banco.insert("TB_DASH_RANKING", values);
			}
		}
		
		
	}
	public List<DashboardRankingBase> retorna(String tipoDeDashboard,String webService){
		StringBuilder sql = new StringBuilder();
		// The tabs inside the SQL are plain whitespace to the query and change nothing.
		sql.append("SELECT * FROM TB_DASH_RANKING WHERE TIPO_DE_DASHBOARD = ?   AND WEBSERVICE \t\t= ? ");
		List<DashboardRankingBase> lista = new ArrayList<DashboardRankingBase>();
		Cursor c = banco.select(sql,tipoDeDashboard,webService);
		// No ORDER BY is given; each item carries its POSICAO, but the list is not sorted by it.
		if(c.moveToFirst()){
			do{
				DashboardRankingBase ranking = new DashboardRankingBase();
				ranking.setCodigo(c.getString(c.getColumnIndexOrThrow("CODIGO")));
				ranking.setNome(c.getString(c.getColumnIndexOrThrow("NOME")));
				ranking.setQuantidade(c.getDouble(c.getColumnIndexOrThrow("VALOR")));
				ranking.setPosicao(c.getInt(c.getColumnIndexOrThrow("POSICAO")));
				ranking.setTipo(c.getString(c.getColumnIndexOrThrow("TIPO_DE_CONSULTA")));
				lista.add(ranking);
			}while(c.moveToNext());
		}
		return lista;
	}
}
