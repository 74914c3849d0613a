/*
 * Static read-only queries over TB_DEVOLUCOES map rows into DevolucaoBase objects, each query
 * taking the BancoDeDados to use. Single lookups by order number, per-client checks and lists, a
 * full list, and two grouped maps (by month/year and by client) all copy the same six columns. A
 * DATA value that fails to parse becomes null instead of aborting the read. Each method closes its
 * cursors before returning. The grouped methods run one outer query for the keys, then one
 * parameterised query per key.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.DevolucaoBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class Devolucoes implements Serializable{
	
	private static final long serialVersionUID = -8912685170668591131L;
	
	/**
	 * True when at least one return exists, because moveToFirst on an empty result is false; the
	 * cursor is closed before the answer is returned.
	 */
	public static boolean contemDados(BancoDeDados banco){
		Cursor cursor = banco.select(" SELECT * FROM TB_DEVOLUCOES ");
		boolean existe = cursor.moveToFirst();
		cursor.close();
		return existe;
	}
	
	public static DevolucaoBase getByNumeroPedido(BancoDeDados banco, String numeroPedido){
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT * FROM ");
		sql.append(" TB_DEVOLUCOES ");
		sql.append(" WHERE ");
		sql.append(" NUMERO_PEDIDO = ? ");
		Cursor cursor = banco.select(sql.toString(), numeroPedido);
		// Only the first matching row is mapped, so any further rows with the same NUMERO_PEDIDO
		// are ignored; null is returned when none match.
		if(cursor.moveToFirst()){
			DevolucaoBase devolucao = new DevolucaoBase();
			Date data;
			try {
				// Parsing here uses sdfDateTimeBanco, while the list methods use sdfDateBanco or a
				// yyyy-MM-dd formatter; a DATA value the pattern rejects lands in the catch and
				// leaves the date null.
				data = Formatter.sdfDateTimeBanco.parse(cursor.getString(cursor.getColumnIndexOrThrow("DATA")));
			} catch (Exception e) {
				data = null;
			}
			devolucao.setData(data);
			devolucao.setMotivo(cursor.getString(cursor.getColumnIndexOrThrow("MOTIVO")));
			devolucao.setNumeroNF(cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_NF")));
			devolucao.setNumeroPedido(cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_PEDIDO")));
			devolucao.setCodCliente(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE")));
			devolucao.setRazaoSocial(cursor.getString(cursor.getColumnIndexOrThrow("RAZAO_SOCIAL")));
			cursor.close();
			return devolucao;
		}else{
			cursor.close();
			return null;
		}
	}
	
	public static boolean clienteContemDevolucoes(BancoDeDados banco, String codCliente){
		StringBuilder sql = new StringBuilder();
		// count(*) always returns exactly one row, even when nothing matches, so the result
		// reduces to whether that count is above zero.
		sql.append(" SELECT coalesce(count(*),0) FROM ");
		sql.append(" TB_DEVOLUCOES ");
		sql.append(" WHERE ");
		sql.append(" CODCLIENTE = ? ");
		Cursor cursor = banco.select(sql.toString(), codCliente);
		boolean existe = false;
		if(cursor.moveToFirst()) {
			existe = cursor.getInt(0) > 0;
		}
		cursor.close();
		return existe;
	}
	
	public static List<DevolucaoBase> getByCliente(BancoDeDados banco, String codCliente){
		List<DevolucaoBase> lista = new ArrayList<DevolucaoBase>();
		// A new formatter is built on each call. SimpleDateFormat-style parse reads only the
		// leading text that fits yyyy-MM-dd, so trailing time text after the date does not make it
		// fail.
		SimpleDateFormatThreadSafe sdfDate = new SimpleDateFormatThreadSafe("yyyy-MM-dd");
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT * FROM ");
		sql.append(" TB_DEVOLUCOES ");
		sql.append(" WHERE ");
		sql.append(" CODCLIENTE = ? ");
		// DATA is sorted as stored text, so newest-first holds as long as values are stored year
		// first.
		sql.append(" ORDER BY DATA DESC ");
		Cursor cursor = banco.select(sql.toString(), codCliente);
		// moveToNext starts before the first row, so every row is visited, and an empty result
		// gives an empty list.
		while(cursor.moveToNext()){
			DevolucaoBase devolucao = new DevolucaoBase();
			Date data;
			try {
				data = sdfDate.parse(cursor.getString(cursor.getColumnIndexOrThrow("DATA")));
			} catch (Exception e) {
				data = null;
			}
			devolucao.setData(data);
			devolucao.setMotivo(cursor.getString(cursor.getColumnIndexOrThrow("MOTIVO")));
			devolucao.setNumeroNF(cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_NF")));
			devolucao.setNumeroPedido(cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_PEDIDO")));
			devolucao.setCodCliente(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE")));
			devolucao.setRazaoSocial(cursor.getString(cursor.getColumnIndexOrThrow("RAZAO_SOCIAL")));
			lista.add(devolucao);
		}
		cursor.close();
		return lista;
	}
	
	public static List<DevolucaoBase> getByAll(BancoDeDados banco){
		List<DevolucaoBase> lista = new ArrayList<DevolucaoBase>();
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT * FROM ");
		sql.append(" TB_DEVOLUCOES ");
		Cursor cursor = banco.select(sql.toString());
		while(cursor.moveToNext()){
			DevolucaoBase devolucao = new DevolucaoBase();
			Date data;
			try {
				data = Formatter.sdfDateBanco.parse(cursor.getString(cursor.getColumnIndexOrThrow("DATA")));
			} catch (Exception e) {
				data = null;
			}
			devolucao.setData(data);
			devolucao.setMotivo(cursor.getString(cursor.getColumnIndexOrThrow("MOTIVO")));
			devolucao.setNumeroNF(cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_NF")));
			devolucao.setNumeroPedido(cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_PEDIDO")));
			devolucao.setCodCliente(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE")));
			devolucao.setRazaoSocial(cursor.getString(cursor.getColumnIndexOrThrow("RAZAO_SOCIAL")));
			lista.add(devolucao);
		}
		cursor.close();
		return lista;
	}
	
	
	/**
	 * Returns a map from an "MM/YYYY" label to that month's returns, newest first within each
	 * month. The LinkedHashMap keeps the months in the order the outer query delivers them.
	 */
	public static LinkedHashMap<String, List<DevolucaoBase>> getByMesAno(BancoDeDados banco) {

        LinkedHashMap<String, List<DevolucaoBase>> map = new LinkedHashMap<String, List<DevolucaoBase>>();
        // mes_ano joins characters 6-7 of DATA with characters 1-4, so a YYYY-MM-DD value gives
        // "MM/YYYY". The WHERE filters on that computed alias, bound once per month.
        StringBuilder sqlPedidos = new StringBuilder(" select  *," +
                "  substr(data,6,2)||'/'||substr(data,1,4) as mes_ano " +
                " from tb_devolucoes " +
                " where mes_ano = ? order by data desc ");

        // ano_mes is only used for ordering. It joins the four-character year with six characters
        // starting at the year's last digit, so for YYYY-MM-DD text the groups still sort by year
        // first and then by month.
        Cursor c = banco.select(" select " +
                " substr(data,6,2)||'/'||substr(data,1,4) as mes_ano " +
                " ,substr(data,1,4)||'/'||substr(data,4,6) as ano_mes " +
                " from tb_devolucoes " +
                " group by mes_ano order by ano_mes desc ");

        while (c.moveToNext()) {
            List<DevolucaoBase> lista = new ArrayList<DevolucaoBase>();
            // c.getString(0) is mes_ano, the first selected column, so each month label drives its
            // own query and produces a list.
            Cursor c2 = banco.select(sqlPedidos.toString(), c.getString(0));
            while (c2.moveToNext()) {
                DevolucaoBase devolucao = new DevolucaoBase();
				Date data;
				try {
					data = Formatter.sdfDateBanco.parse(c2.getString(c2.getColumnIndexOrThrow("DATA")));
				} catch (Exception e) {
					data = null;
				}
				devolucao.setData(data);
				devolucao.setMotivo(c2.getString(c2.getColumnIndexOrThrow("MOTIVO")));
				devolucao.setNumeroNF(c2.getString(c2.getColumnIndexOrThrow("NUMERO_NF")));
				devolucao.setNumeroPedido(c2.getString(c2.getColumnIndexOrThrow("NUMERO_PEDIDO")));
				devolucao.setCodCliente(c2.getString(c2.getColumnIndexOrThrow("CODCLIENTE")));
				devolucao.setRazaoSocial(c2.getString(c2.getColumnIndexOrThrow("RAZAO_SOCIAL")));
				lista.add(devolucao);
            }
            c2.close();
            map.put(c.getString(0), lista);
        }
        c.close();
        return map;
    }
	
	/**
	 * Returns a map from razao social to that client's returns, newest first, with clients in the
	 * order the outer query yields them.
	 */
	public static LinkedHashMap<String, List<DevolucaoBase>> getGropuCliente(BancoDeDados banco) {

        LinkedHashMap<String, List<DevolucaoBase>> map = new LinkedHashMap<String, List<DevolucaoBase>>();
        StringBuilder sqlPedidos = new StringBuilder(" select  * " +
                " from tb_devolucoes " +
                " where codcliente = ? order by data desc ");

        // Grouping by codcliente gives one row per client code, which is then ordered by
        // razao_social.
        Cursor c = banco.select(" select distinct codcliente " +
                " from tb_devolucoes " +
                " group by codcliente order by razao_social ");

        while (c.moveToNext()) {
            List<DevolucaoBase> lista = new ArrayList<DevolucaoBase>();
            Cursor c2 = banco.select(sqlPedidos.toString(), c.getString(0));
            while (c2.moveToNext()) {
                DevolucaoBase devolucao = new DevolucaoBase();
				Date data;
				try {
					data = Formatter.sdfDateBanco.parse(c2.getString(c2.getColumnIndexOrThrow("DATA")));
				} catch (Exception e) {
					data = null;
				}
				devolucao.setData(data);
				devolucao.setMotivo(c2.getString(c2.getColumnIndexOrThrow("MOTIVO")));
				devolucao.setNumeroNF(c2.getString(c2.getColumnIndexOrThrow("NUMERO_NF")));
				devolucao.setNumeroPedido(c2.getString(c2.getColumnIndexOrThrow("NUMERO_PEDIDO")));
				devolucao.setCodCliente(c2.getString(c2.getColumnIndexOrThrow("CODCLIENTE")));
				devolucao.setRazaoSocial(c2.getString(c2.getColumnIndexOrThrow("RAZAO_SOCIAL")));
				lista.add(devolucao);
            }
            c2.close();
            // The key is the razao social of the client's newest return. Two client codes with the
            // same razao social share one key, and put replaces the earlier list with the later
            // one.
            map.put(lista.get(0).getRazaoSocial(), lista);
        }
        c.close();
        return map;
    }
	
}
