/*
 * Builds the rows of the client-list group selectors as cursors with _id, CODGRUPOCLIENTE and
 * DESCRICAO. Fixed "show" rows are unioned in front of the table rows, each with an ORDEM that
 * keeps it on top. The screens turn the cursor into a list of descriptions with
 * listaGrupoClientes. The class also answers whether a group has subgroups and looks a group up by
 * its code.
 */
package br.com.calleria.bo;

import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.GrupoClienteBase;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;

/**
 * Grupos de clientes (TB_GRUPOSCLIENTES) e as linhas de seleção da lista de clientes.
 */
public class GruposClientes {

	private BancoDeDados banco;

	public GruposClientes(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * Linhas do seletor de grupos da tela principal. No agrupamento por grupos (0) vêm primeiro
	 * as linhas opcionais (pré-cadastros, positivos, negativos), depois "EXIBIR TODOS OS
	 * CLIENTES" e os grupos. Nos demais agrupamentos: "EXIBIR TODOS OS CLIENTES" e os dias da
	 * semana (VW_DIA_SEMANA_EXTENSO).
	 */
	public Cursor getAllData() {
		StringBuilder sql = new StringBuilder();
		// Agrupamento 0 lists client groups; any other value lists weekdays instead.
		if (Utilitarios.getParametros().getAgrupamentoClientes() == 0) {
			sql.append("SELECT * FROM ( ");
			// primeira tracks whether a UNION ALL separator is needed: the first row written goes
			// without one, and each later row gets one.
			boolean primeira = true;
			// The pre-registration row needs both the HabilitaPedidoPreCadastro parameter above 1
			// and at least one stored pre-registration.
			if (Utilitarios.getParametros().getHabilitaPedidoPreCadastro() > 1 && new PreCadastro(banco).haPrecadastros()) {
				// The fixed _id values -4 to -1 tell the synthetic rows apart, and ORDEM 1 to 5
				// keeps them in this order above the groups, which are sorted by description among
				// themselves.
				sql.append("SELECT -4 AS _id, 'EXIBIR TODOS OS PR\u00c9-CADASTROS' AS CODGRUPOCLIENTE, 'EXIBIR TODOS OS PR\u00c9-CADASTROS' AS DESCRICAO, 1 AS ORDEM ");
				primeira = false;
			}
			if (Clientes.HaPositivados(banco)) {
				sql.append(primeira ? "" : " UNION ALL ");
				sql.append("SELECT -3 AS _id, 'EXIBIR OS CLIENTES POSITIVOS' AS CODGRUPOCLIENTE, 'EXIBIR OS CLIENTES POSITIVOS' AS DESCRICAO, 2 AS ORDEM ");
				primeira = false;
			}
			if (Clientes.HaNegativados(banco)) {
				sql.append(primeira ? "" : " UNION ALL ");
				sql.append("SELECT -2 AS _id, 'EXIBIR OS CLIENTES NEGATIVOS' AS CODGRUPOCLIENTE, 'EXIBIR OS CLIENTES NEGATIVOS' AS DESCRICAO, 3 AS ORDEM ");
				primeira = false;
			}
			sql.append(primeira ? "" : " UNION ALL ");
			// This row is always written, so the UNION ALL after it always has a left side.
			sql.append("SELECT -1 AS _id, 'EXIBIR TODOS OS CLIENTES' AS CODGRUPOCLIENTE, 'EXIBIR TODOS OS CLIENTES' AS DESCRICAO, 4 AS ORDEM ");
			sql.append(" UNION ALL ");
			sql.append("SELECT _id, CODGRUPOCLIENTE, DESCRICAO, 5 AS ORDEM FROM TB_GRUPOSCLIENTES ");
			sql.append(") ORDER BY ORDEM, DESCRICAO COLLATE UNICODE");
		} else {
			// This branch has no ORDER BY, so the row order is whatever the query yields.
			sql.append("SELECT -1 AS _id, 'EXIBIR TODOS OS CLIENTES' AS CODGRUPOCLIENTE, 'EXIBIR TODOS OS CLIENTES' AS DESCRICAO ");
			sql.append(" UNION ALL ");
			// The weekday code serves as both _id and CODGRUPOCLIENTE.
			sql.append("SELECT CODIGO AS _id, CODIGO AS CODGRUPOCLIENTE, DESCRICAO FROM VW_DIA_SEMANA_EXTENSO ");
		}
		return banco.select(sql.toString());
	}

	/**
	 * Grupos que têm clientes com coordenadas, após a linha "EXIBIR TODOS OS CLIENTES".
	 */
	public Cursor getGrupoClienteGeolocalizacao() {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ( ");
		sql.append("SELECT -1 AS _id, 'EXIBIR TODOS OS CLIENTES' AS CODGRUPOCLIENTE, 'EXIBIR TODOS OS CLIENTES' AS DESCRICAO, 0 AS ORDEM ");
		sql.append(" UNION ALL ");
		sql.append("SELECT G._id, G.CODGRUPOCLIENTE, G.DESCRICAO, 1 AS ORDEM FROM TB_GRUPOSCLIENTES G ");
		// A group is listed once if at least one of its clients has a row in
		// TB_CLIENTES_GEOLOCALIZACAO.
		sql.append(" WHERE G.CODGRUPOCLIENTE IN ( SELECT C.CODGRUPOCLIENTE FROM TB_CLIENTES C ");
		sql.append("   INNER JOIN TB_CLIENTES_GEOLOCALIZACAO GEO ON GEO.CODCLIENTE = C.CODCLIENTE ) ");
		sql.append(") ORDER BY ORDEM, DESCRICAO COLLATE UNICODE");
		return banco.select(sql.toString());
	}

	public boolean possuiSubGruposClientes(String codGrupoCliente) {
		// COUNT always yields one row, so moveToFirst has a row to read even for an unknown group.
		Cursor c = banco.select("SELECT COUNT(*) AS QTD FROM TB_GRUPOSCLIENTES_SUBGRUPO WHERE CODGRUPOCLIENTE = ?", codGrupoCliente);
		c.moveToFirst();
		boolean possui = c.getInt(c.getColumnIndexOrThrow("QTD")) > 0;
		c.close();
		return possui;
	}

	/**
	 * Subgrupos do grupo, após a linha "EXIBIR TODOS OS CLIENTES".
	 */
	public Cursor getSubGruposClientes(String codGrupoCliente) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ( ");
		sql.append("SELECT -1 AS _id, 'EXIBIR TODOS OS CLIENTES' AS CODSUBGRUPOCLIENTE, 'EXIBIR TODOS OS CLIENTES' AS DESCRICAO, 0 AS ORDEM ");
		sql.append(" UNION ALL ");
		sql.append("SELECT S._id, S.CODSUBGRUPOCLIENTE, S.DESCRICAO, 1 AS ORDEM FROM TB_SUBGRUPOSCLIENTES S ");
		sql.append(" INNER JOIN TB_GRUPOSCLIENTES_SUBGRUPO GS ON GS.CODSUBGRUPOCLIENTE = S.CODSUBGRUPOCLIENTE ");
		sql.append(" WHERE GS.CODGRUPOCLIENTE = ? ");
		sql.append(") ORDER BY ORDEM, DESCRICAO COLLATE UNICODE");
		return banco.select(sql.toString(), codGrupoCliente);
	}

	/**
	 * Descrições das linhas do cursor, para a lista de seleção. O cursor volta à linha em que estava.
	 */
	public static ArrayList<Spanned> listaGrupoClientes(Cursor cursor) {
		ArrayList<Spanned> itens = new ArrayList<Spanned>();
		// The loop moves the cursor, so its position is saved and restored; an empty cursor gives
		// an empty list.
		int posicao = cursor.getPosition();
		if (cursor.moveToFirst()) {
			do {
				// Descriptions are read as HTML, so markup in them is rendered rather than shown
				// as text.
				itens.add(Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO"))));
			} while (cursor.moveToNext());
		}
		cursor.moveToPosition(posicao);
		return itens;
	}

	/**
	 * Todos os grupos, para os filtros.
	 */
	public static Cursor getAll(BancoDeDados banco) {
		return banco.select("SELECT * FROM TB_GRUPOSCLIENTES ORDER BY DESCRICAO COLLATE UNICODE");
	}

	/**
	 * O grupo do código, ou null.
	 */
	public static GrupoClienteBase getGrupoByCod(BancoDeDados banco, String codGrupoCliente) {
		// Null when no row has this code; when several do, the first one read is used.
		GrupoClienteBase grupo = null;
		Cursor c = banco.select("SELECT * FROM TB_GRUPOSCLIENTES WHERE CODGRUPOCLIENTE = ?", codGrupoCliente);
		if (c.moveToFirst()) {
			grupo = new GrupoClienteBase();
			grupo.setCodGrupoCliente(c.getString(c.getColumnIndexOrThrow("CODGRUPOCLIENTE")));
			grupo.setDescricao(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
		}
		c.close();
		return grupo;
	}
}
