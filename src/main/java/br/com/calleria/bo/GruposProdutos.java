/*
 * Builds the group and offer lists of the product screens, one set per commercial policy. Each
 * policy method builds a FROM ... WHERE fragment over the product alias B, adding each
 * placeholder's value to a shared params list in placeholder order. The shared Produtos filters
 * then add their own clauses and values at the end. grupos wraps the fragment in an IN subquery
 * over the group table, and the combo methods wrap it in an IN over the offer header table. A
 * group or offer is therefore listed only when it has products that pass every filter.
 */
package br.com.calleria.bo;

import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.List;

/**
 * Product groups (TB_GRUPOSPRODUTOS, _2 and _3, records 104 to 106) and the group and offer
 * lists of the order, catalogue, bonus and price-table screens. A group list has only the groups
 * that have products in the list the screen will show (the same rules as Produtos.getPcomN), after
 * a first row Produtos.TODOS_GRUPOS that stands for every group.
 */
public class GruposProdutos {

	/**
	 * Only static members; no instance is ever created.
	 */
	private GruposProdutos() {
	}

	/**
	 * A null client passes a null code to the product filters.
	 */
	private static String codCliente(ClienteBase cliente) {
		return cliente == null ? null : cliente.getCodCliente();
	}

	/**
	 * Only "_2" and "_3" are kept; null, "" or any other value selects the base group table and
	 * columns, so only these fixed suffixes are ever appended to table and column names.
	 */
	private static String tipo(String tipoGrupo) {
		return "_2".equals(tipoGrupo) || "_3".equals(tipoGrupo) ? tipoGrupo : "";
	}

	/**
	 * The groups (table TB_GRUPOSPRODUTOS plus tipoGrupo) of the products that produtos selects: a
	 * FROM ... WHERE over the product alias B whose values are already in params.
	 */
	private static Cursor grupos(BancoDeDados banco, String tipoGrupo, String produtos, List<String> params) {
		// With tipoGrupo "_2" the query reads TB_GRUPOSPRODUTOS_2 and compares CODGRUPOPRODUTO_2
		// on both sides; the result column keeps the name CODGRUPOPRODUTO for every suffix.
		String t = tipo(tipoGrupo);
		StringBuilder sql = new StringBuilder();
		// The fixed first row has _id 0 and ORDEM 0, so it stays first whatever the group
		// descriptions are.
		sql.append("SELECT 0 AS _id, '").append(Produtos.TODOS_GRUPOS).append("' AS CODGRUPOPRODUTO, '").append(Produtos.TODOS_GRUPOS).append("' AS DESCRICAO, 0 AS ORDEM ");
		sql.append(" UNION ALL ");
		sql.append("SELECT G._id AS _id, G.CODGRUPOPRODUTO").append(t).append(" AS CODGRUPOPRODUTO, G.DESCRICAO AS DESCRICAO, 1 AS ORDEM ");
		sql.append("  FROM TB_GRUPOSPRODUTOS").append(t).append(" G ");
		// The IN removes duplicates, so a group with many matching products appears once; grupos
		// adds no values of its own, so params must already match the fragment's placeholders in
		// order.
		sql.append(" WHERE G.CODGRUPOPRODUTO").append(t).append(" IN (SELECT B.CODGRUPOPRODUTO").append(t).append(" ").append(produtos).append(") ");
		sql.append(" ORDER BY ORDEM, DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/** Groups of the price table's products (policy 0). */
	public static Cursor getAllPCom0Grupo(BancoDeDados banco, ClienteBase cliente, String codTabelaPreco, String codClassPed, String tipoGrupo, String codPromotor,
										  String codFilial, boolean haProdBloqueado) {
		List<String> params = new ArrayList<>();
		// The table code is added first because its placeholder sits in the join, ahead of every
		// placeholder that filtrosProduto appends.
		params.add(codTabelaPreco);
		String produtos = " FROM TB_PRODUTOS B INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = B.CODPRODUTO AND T.CODTABELAPRECO = ?) WHERE 1 = 1 "
				+ Produtos.filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado);
		return grupos(banco, tipoGrupo, produtos, params);
	}

	/** Groups of the products with a period promotion valid today in the table (policy 1). */
	public static Cursor getAllPCom1Grupo(BancoDeDados banco, ClienteBase cliente, String codTabelaPreco, String codClassPed, String codFilial, String tipoGrupo,
										  String codPromotor, PrazoPagBase prazoPag, boolean haProdBloqueado) {
		List<String> params = new ArrayList<>();
		params.add(codTabelaPreco);
		String produtos = " FROM TB_PCOM_PROMO_PERIODO A INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) "
				+ " INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = A.CODTABELAPRECO) "
				+ " WHERE A.CODTABELAPRECO = ? AND DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM ";
		// The order of concatenation is the order of the values: the table, then the payment-term
		// filter's values, then the product filters' values.
		produtos += Produtos.filtroPrazoPromoPeriodo(params, prazoPag);
		produtos += Produtos.filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado);
		return grupos(banco, tipoGrupo, produtos, params);
	}

	/** The products of the mixes (policy 2) valid today open to the client that the table sells. */
	private static String produtosPcom2(List<String> params, String codTabelaPreco, ClienteBase cliente, String codClassPed, String codPromotor, String codFilial,
										String codDescProMix, boolean haProdBloqueado) {
		// Shared by the mix list and the mix group list, so both apply the same filters; the table
		// code goes first for the join's placeholder.
		params.add(codTabelaPreco);
		String produtos = " FROM TB_PCOM_DESCPROMIX_PROD A INNER JOIN TB_PCOM_DESCPROMIX_CAB C ON (C.CODDESCPROMIX = A.CODDESCPROMIX) "
				+ " INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) "
				+ " INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = ?) "
				+ " WHERE DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM ";
		// With no mix code, every valid mix is included. With one, its own products count, and so
		// do those of the mixes linked to it in TB_PCOM_DESCPROMIX_COMP as CODDESCPROMIX_2; the
		// same code is bound to both placeholders.
		if (codDescProMix != null && codDescProMix.length() > 0) {
			produtos += " AND (A.CODDESCPROMIX = ? OR A.CODDESCPROMIX IN (SELECT M.CODDESCPROMIX_2 FROM TB_PCOM_DESCPROMIX_COMP M WHERE M.CODDESCPROMIX_1 = ?)) ";
			params.add(codDescProMix);
			params.add(codDescProMix);
		}
		// The client filter is applied against the mix header alias C.
		produtos += Produtos.filtroClienteMix(params, "TB_PCOM_DESCPROMIX_CLI", "CODDESCPROMIX", "C", codCliente(cliente));
		produtos += Produtos.filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado);
		return produtos;
	}

	/** The mixes (policy 2) valid today, open to the client, with products the table sells. */
	public static Cursor getAllPCom2Combo(BancoDeDados banco, String codTabelaPreco, ClienteBase cliente, String codClassPed, String codPromotor, String codFilial,
										  boolean haProdBloqueado) {
		List<String> params = new ArrayList<>();
		// Passing null as the mix code lists every mix that still has a product after the filters.
		String produtos = produtosPcom2(params, codTabelaPreco, cliente, codClassPed, codPromotor, codFilial, null, haProdBloqueado);
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT X._id AS _id, X.CODDESCPROMIX AS CODDESCPROMIX, X.DESCRICAO AS DESCRICAO, X.DESCRICAO_COM_TIPO AS DESCRICAO_COM_TIPO, X.TIPO AS TIPO, ");
		sql.append("       X.DATA_INICIO AS DATA_INICIO, X.DATA_FIM AS DATA_FIM, X.APLICAR_ENCARGOS AS APLICAR_ENCARGOS, X.APLICAR_REAJUSTE AS APLICAR_REAJUSTE ");
		sql.append("  FROM TB_PCOM_DESCPROMIX_CAB X ");
		// Each header appears once, however many of its products match; the outer query adds no
		// placeholder, so params come only from the fragment.
		sql.append(" WHERE X.CODDESCPROMIX IN (SELECT A.CODDESCPROMIX ").append(produtos).append(") ");
		sql.append(" ORDER BY X.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/** Groups of the products of the mix codDescProMix (policy 2). */
	public static Cursor getAllPCom2Grupo(BancoDeDados banco, String codTabelaPreco, ClienteBase cliente, String codClassPed, String codPromotor, String codFilial,
										  String codDescProMix, boolean haProdBloqueado) {
		List<String> params = new ArrayList<>();
		String produtos = produtosPcom2(params, codTabelaPreco, cliente, codClassPed, codPromotor, codFilial, codDescProMix, haProdBloqueado);
		// Mix groups always come from the base group table.
		return grupos(banco, "", produtos, params);
	}

	/** Groups of the products with a quantity discount valid today (policy 3). */
	public static Cursor getAllPCom3Grupo(BancoDeDados banco, ClienteBase cliente, String codTabelaPreco, String codClassPed, String tipoGrupo, String codPromotor,
										  String codFilial, boolean haProdBloqueado) {
		List<String> params = new ArrayList<>();
		params.add(codTabelaPreco);
		// A product counts only with at least one percentage row in TB_PCOM_DESCPRO_PERC; with the
		// isConsiderarTabelaPrecoDescPro parameter on, that row must also belong to the chosen
		// table.
		String produtos = " FROM TB_PCOM_DESCPRO_PROD A INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) "
				+ " INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = ?) "
				+ " WHERE DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM "
				+ " AND EXISTS (SELECT 1 FROM TB_PCOM_DESCPRO_PERC P WHERE P.CODPRODUTO = A.CODPRODUTO "
				+ (Utilitarios.getParametros().isConsiderarTabelaPrecoDescPro() ? " AND P.CODTABELAPRECO = T.CODTABELAPRECO " : "") + ") "
				+ Produtos.filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado);
		return grupos(banco, tipoGrupo, produtos, params);
	}

	/** The products of the client promotions (policy 4) valid today listed for the client. */
	private static String produtosPcom4(List<String> params, String codTabelaPreco, ClienteBase cliente, String codClassPed, String codPromotor, String codFilial,
										String codPromo, boolean haProdBloqueado) {
		// The client code comes first because the client join precedes the table join in the
		// fragment; a null client is bound as an empty string.
		params.add(codCliente(cliente) == null ? "" : codCliente(cliente));
		params.add(codTabelaPreco);
		String produtos = " FROM TB_PCOM_PROMO_CLIENTE_PROD A INNER JOIN TB_PCOM_PROMO_CLIENTE_CAB C ON (C.CODPROMO = A.CODPROMO) "
				+ " INNER JOIN TB_PCOM_PROMO_CLIENTE_CLI L ON (L.CODPROMO = A.CODPROMO AND L.CODCLIENTE = ?) "
				+ " INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) "
				+ " INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = ?) "
				+ " WHERE DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM ";
		// With a promotion code only that promotion's products count; otherwise every valid
		// promotion of the client does.
		if (codPromo != null && codPromo.length() > 0) {
			produtos += " AND A.CODPROMO = ? ";
			params.add(codPromo);
		}
		produtos += Produtos.filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado);
		return produtos;
	}

	/** The client promotions (policy 4) valid today for the client, with products the table sells. */
	public static Cursor getAllPCom4Combo(BancoDeDados banco, ClienteBase cliente, String codTabelaPreco, String codClassPed, String codFilial, String codPromotor,
										  boolean haProdBloqueado) {
		List<String> params = new ArrayList<>();
		// No promotion code is passed, so every promotion of the client with a matching product is
		// listed once.
		String produtos = produtosPcom4(params, codTabelaPreco, cliente, codClassPed, codPromotor, codFilial, null, haProdBloqueado);
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT X._id AS _id, X.CODPROMO AS CODPROMO, X.DESCRICAO AS DESCRICAO, X.DATA_INICIO AS DATA_INICIO, X.DATA_FIM AS DATA_FIM, ");
		sql.append("       X.APLICAR_ENCARGOS AS APLICAR_ENCARGOS, X.APLICAR_RETORNO AS APLICAR_RETORNO, X.APLICAR_REAJUSTE AS APLICAR_REAJUSTE ");
		sql.append("  FROM TB_PCOM_PROMO_CLIENTE_CAB X ");
		sql.append(" WHERE X.CODPROMO IN (SELECT A.CODPROMO ").append(produtos).append(") ");
		sql.append(" ORDER BY X.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/** Groups of the products of the client promotion codPromo (policy 4). */
	public static Cursor getAllPCom4Grupo(BancoDeDados banco, String codTabelaPreco, ClienteBase cliente, String codClassPed, String codPromotor, String codFilial,
										  String codPromo, boolean haProdBloqueado) {
		List<String> params = new ArrayList<>();
		String produtos = produtosPcom4(params, codTabelaPreco, cliente, codClassPed, codPromotor, codFilial, codPromo, haProdBloqueado);
		// Client promotion groups always come from the base group table.
		return grupos(banco, "", produtos, params);
	}

	/** The products of the combos (policy 5) valid today open to the client that the table sells. */
	private static String produtosPcom5(List<String> params, String codTabelaPreco, ClienteBase cliente, String codClassPed, String codPromotor, String codFilial,
										String codDescProMixCasada, boolean haProdBloqueado) {
		// Same pattern as the mixes, with TB_PCOM_DESCPROMIX_CASADA_CLI as the client filter
		// table.
		params.add(codTabelaPreco);
		String produtos = " FROM TB_PCOM_DESCPROMIX_CASADA_PROD A INNER JOIN TB_PCOM_DESCPROMIX_CASADA_CAB C ON (C.CODDESCPROMIXCASADA = A.CODDESCPROMIXCASADA) "
				+ " INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) "
				+ " INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = ?) "
				+ " WHERE DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM ";
		if (codDescProMixCasada != null && codDescProMixCasada.length() > 0) {
			produtos += " AND A.CODDESCPROMIXCASADA = ? ";
			params.add(codDescProMixCasada);
		}
		produtos += Produtos.filtroClienteMix(params, "TB_PCOM_DESCPROMIX_CASADA_CLI", "CODDESCPROMIXCASADA", "C", codCliente(cliente));
		produtos += Produtos.filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado);
		return produtos;
	}

	/** The combos (policy 5) valid today, open to the client, with products the table sells. */
	public static Cursor getAllPCom5Combo(BancoDeDados banco, String codTabelaPreco, ClienteBase cliente, String codClassPed, String codPromotor, String codFilial,
										  boolean haProdBloqueado) {
		List<String> params = new ArrayList<>();
		// No combo code is passed, so every valid combo with a matching product is listed once.
		String produtos = produtosPcom5(params, codTabelaPreco, cliente, codClassPed, codPromotor, codFilial, null, haProdBloqueado);
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT X._id AS _id, X.CODDESCPROMIXCASADA AS CODDESCPROMIXCASADA, X.DESCRICAO AS DESCRICAO, X.DATA_INICIO AS DATA_INICIO, X.DATA_FIM AS DATA_FIM, ");
		sql.append("       X.COR_PRI AS COR_PRI, X.COR_SEC AS COR_SEC, X.APLICAR_ENCARGOS AS APLICAR_ENCARGOS, X.APLICAR_REAJUSTE AS APLICAR_REAJUSTE, ");
		sql.append("       X.DESCONTO_AUTOMATICO AS DESCONTO_AUTOMATICO, X.TIPO AS TIPO ");
		sql.append("  FROM TB_PCOM_DESCPROMIX_CASADA_CAB X ");
		sql.append(" WHERE X.CODDESCPROMIXCASADA IN (SELECT A.CODDESCPROMIXCASADA ").append(produtos).append(") ");
		sql.append(" ORDER BY X.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/** Groups of the products of the combo codDescProMixCasada (policy 5). */
	public static Cursor getAllPCom5Grupo(BancoDeDados banco, String codTabelaPreco, ClienteBase cliente, String codClassPed, String codPromotor, String codFilial,
										  String codDescProMixCasada, boolean haProdBloqueado) {
		List<String> params = new ArrayList<>();
		String produtos = produtosPcom5(params, codTabelaPreco, cliente, codClassPed, codPromotor, codFilial, codDescProMixCasada, haProdBloqueado);
		return grupos(banco, "", produtos, params);
	}

	/** The products of the bonus offers (policy 6) valid today in the table. */
	private static String produtosPcom6(List<String> params, String codTabelaPreco, ClienteBase cliente, String codClassPed, String codPromotor, String codFilial,
										String codBonificacao, boolean haProdBloqueado) {
		// The table code is bound in WHERE, and the join to TB_TABELASPRECOS uses the offer's own
		// table column.
		params.add(codTabelaPreco);
		String produtos = " FROM TB_PCOM_BONIFICACAO A INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) "
				+ " INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = A.CODTABELAPRECO) "
				+ " WHERE A.CODTABELAPRECO = ? AND DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM ";
		if (codBonificacao != null && codBonificacao.length() > 0) {
			produtos += " AND A.CODBONIFICACAO = ? ";
			params.add(codBonificacao);
		}
		produtos += Produtos.filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado);
		return produtos;
	}

	/** The bonus offers (policy 6) valid today in the table, with their description (TB_PCOM_BONIFICACAO_CAB). */
	public static Cursor getAllPCom6Combo(BancoDeDados banco, String codTabelaPreco, ClienteBase cliente, String codClassPed, String codPromotor, String codFilial,
										  boolean haProdBloqueado) {
		List<String> params = new ArrayList<>();
		// The list is read from TB_PCOM_BONIFICACAO itself, with the header table only joined for
		// descriptions.
		String produtos = produtosPcom6(params, codTabelaPreco, cliente, codClassPed, codPromotor, codFilial, null, haProdBloqueado);
		StringBuilder sql = new StringBuilder();
		// One row per offer: GROUP BY folds its product rows together and MIN(_id) gives it a
		// single _id. An offer with no header row shows its code as the description, so offer B1
		// with three product rows and no header gives one row described "B1".
		sql.append("SELECT MIN(Y._id) AS _id, Y.CODBONIFICACAO AS CODBONIFICACAO, IFNULL(X.DESCRICAO, Y.CODBONIFICACAO) AS DESCRICAO ");
		sql.append("  FROM TB_PCOM_BONIFICACAO Y ");
		sql.append("  LEFT JOIN TB_PCOM_BONIFICACAO_CAB X ON (X.CODBONIFICACAO = Y.CODBONIFICACAO) ");
		sql.append(" WHERE Y.CODBONIFICACAO IN (SELECT A.CODBONIFICACAO ").append(produtos).append(") ");
		sql.append(" GROUP BY Y.CODBONIFICACAO, X.DESCRICAO ");
		sql.append(" ORDER BY DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/** Groups of the products of the bonus offer codBonificacao (policy 6). */
	public static Cursor getAllPCom6Grupo(BancoDeDados banco, String codTabelaPreco, ClienteBase cliente, String codClassPed, String codPromotor, String codFilial,
										  String codBonificacao, boolean haProdBloqueado) {
		List<String> params = new ArrayList<>();
		String produtos = produtosPcom6(params, codTabelaPreco, cliente, codClassPed, codPromotor, codFilial, codBonificacao, haProdBloqueado);
		return grupos(banco, "", produtos, params);
	}

	/** Groups of the products that some price table sells (price-table screens). */
	public static Cursor getAllTabelaPreco(BancoDeDados banco) {
		// The fragment has no placeholder, so the parameter list is empty.
		return grupos(banco, "", " FROM TB_PRODUTOS B WHERE EXISTS (SELECT 1 FROM TB_TABELASPRECOS T WHERE T.CODPRODUTO = B.CODPRODUTO) ", new ArrayList<String>());
	}

	/** Groups of the products a bonus order of the client may take (not blocked for the client). */
	public static Cursor getAllBonificacao(BancoDeDados banco, String codCliente) {
		List<String> params = new ArrayList<>();
		// Only the client code and its blocking flag filter here; classification, branch and
		// promoter are passed as null.
		String produtos = " FROM TB_PRODUTOS B WHERE EXISTS (SELECT 1 FROM TB_TABELASPRECOS T WHERE T.CODPRODUTO = B.CODPRODUTO) "
				+ Produtos.filtrosProduto(params, codCliente, null, null, null, Clientes.haProdutosBloqueados(banco, codCliente));
		return grupos(banco, "", produtos, params);
	}

	/** Groups (by tipoGrupo) of the products with a photo, for the catalogue. */
	public static Cursor getAllComProdutosComFoto(BancoDeDados banco, String tipoGrupo, String codCliente, String codClassPed, String codFilial) {
		List<String> params = new ArrayList<>();
		// Products count when their FOTO matches a row of TB_PRODUTOS_FOTOS; blocked products are
		// not filtered here.
		String produtos = " FROM TB_PRODUTOS B WHERE EXISTS (SELECT 1 FROM TB_PRODUTOS_FOTOS F WHERE F.FOTO = B.FOTO) "
				+ Produtos.filtrosProduto(params, codCliente, codClassPed, codFilial, null, false);
		return grupos(banco, tipoGrupo, produtos, params);
	}

	/**
	 * The three look-ups differ only in table and code column, one per group level.
	 */
	public static String getGrupoByCodigo1(BancoDeDados banco, String codGrupo) {
		return getDescricao(banco, "TB_GRUPOSPRODUTOS", "CODGRUPOPRODUTO", codGrupo);
	}

	public static String getGrupoByCodigo2(BancoDeDados banco, String codGrupo) {
		return getDescricao(banco, "TB_GRUPOSPRODUTOS_2", "CODGRUPOPRODUTO_2", codGrupo);
	}

	public static String getGrupoByCodigo3(BancoDeDados banco, String codGrupo) {
		return getDescricao(banco, "TB_GRUPOSPRODUTOS_3", "CODGRUPOPRODUTO_3", codGrupo);
	}

	/** The description of the group, or null when the code is unknown. */
	private static String getDescricao(BancoDeDados banco, String tabela, String campo, String codGrupo) {
		String descricao = null;
		// Table and column come only from the fixed names in the three callers, and the code
		// itself is bound; if the code repeats, the first row read is used.
		Cursor c = banco.select("SELECT DESCRICAO FROM " + tabela + " WHERE " + campo + " = ? ", codGrupo);
		if (c.moveToFirst()) {
			descricao = c.getString(0);
		}
		c.close();
		return descricao;
	}

	/** The DESCRICAO of every row of a group cursor, in its order. */
	public static ArrayList<Spanned> listaGrupoProdutos(Cursor result) {
		ArrayList<Spanned> grupos = new ArrayList<Spanned>();
		// A null or empty cursor gives an empty list; unlike GruposClientes.listaGrupoClientes,
		// this leaves the cursor past its last row.
		if (result != null && result.moveToFirst()) {
			do {
				grupos.add(Html.fromHtml(result.getString(result.getColumnIndexOrThrow("DESCRICAO"))));
			} while (result.moveToNext());
		}
		return grupos;
	}

	/** True when the group table of that suffix ("", "_2" or "_3") has groups used by products. */
	public static boolean isDadosGrupoProduto(BancoDeDados banco, String tipoGrupo) {
		String t = tipo(tipoGrupo);
		// Counts the groups referenced by at least one product; an unrecognised suffix checks the
		// base table, as in tipo.
		Cursor c = banco.select("SELECT COUNT(*) FROM TB_GRUPOSPRODUTOS" + t + " G WHERE EXISTS (SELECT 1 FROM TB_PRODUTOS B WHERE B.CODGRUPOPRODUTO" + t + " = G.CODGRUPOPRODUTO" + t + ") ");
		c.moveToFirst();
		boolean ha = c.getInt(0) > 0;
		c.close();
		return ha;
	}
}
