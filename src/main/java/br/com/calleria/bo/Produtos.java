/*
 * Builds the product cursors of the order, catalogue, leaflet and price-table screens as
 * parameterized SQLite text. It also keeps the stock reserve, photo flags and next-order marks of
 * TB_PRODUTOS up to date. Each list method grows a StringBuilder and a params list side by side:
 * every helper fragment appends its ? marks and pushes the matching values at once, so fragments
 * must be appended in the order they appear in the SQL. Prices are SQL expressions in which
 * increase, charges and return factors computed in Java are written as literals.
 * Utilitarios.getParametros() decides which filters and columns go in. The cursors returned stay
 * open for the caller to close; the single-value lookups close their own.
 */
package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.EncartePaginasProdutosBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Products (TB_PRODUTOS, record 200) and the product lists of the order, catalogue, leaflet and
 * price-table screens. Each commercial policy has its own list: 0 the price table
 * (TB_TABELASPRECOS), 1 the period promotion (TB_PCOM_PROMO_PERIODO), 2 the mix discount
 * (TB_PCOM_DESCPROMIX_*), 3 the quantity discount (TB_PCOM_DESCPRO_*), 4 the client promotion
 * (TB_PCOM_PROMO_CLIENTE_*), 5 the combo (TB_PCOM_DESCPROMIX_CASADA_*) and 6 the bonus
 * (TB_PCOM_BONIFICACAO). Every list keeps to the products of the price table and to the filters
 * of the order: order classification, branch, client sales line, promotor and the products
 * blocked for the client.
 */
public class Produtos {

	/** Group code that stands for every group. */
	public static final String TODOS_GRUPOS = "EXIBIR TODOS OS PRODUTOS";

	/**
	 * Used by the instance list methods. The static methods take the database as an argument
	 * instead and need no instance.
	 */
	private final BancoDeDados banco;

	public Produtos(BancoDeDados banco) {
		this.banco = banco;
	}

	// ========================================================================================
	// Pieces shared by the lists. Every ? appended is followed by its value in params, in the
	// order the marks appear in the text.
	// ========================================================================================

	/** Stock comes from TB_PRODUTOS_ESTOQUE only when products have branches and one was given. */
	static boolean porFilial(String codFilial) {
		// Both conditions must hold. With the parameter off, a branch code such as "01" is
		// ignored; with it on, a null or empty code is ignored too. In either case stock comes
		// from the product's own columns.
		return Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null && codFilial.length() > 0;
	}

	private static boolean temValor(String valor) {
		// Only null and "" count as empty. A blank " " counts as a value and turns into a filter.
		return valor != null && valor.length() > 0;
	}

	/**
	 * The conditions (on the product alias B) that keep a product in the lists of an order:
	 * classification of the order, stock row of the branch, sales line and promotor of the client,
	 * and not blocked for the client.
	 */
	static String filtrosProduto(List<String> params, String codCliente, String codClassPed, String codFilial, String codPromotor, boolean haProdBloqueado) {
		// Each active filter appends exactly one ? and pushes its value at once, so params follow
		// the fragment order: classification, branch, sales line, promotor, block. With only the
		// branch and block active, params gains codFilial and then codCliente.
		StringBuilder sql = new StringBuilder();
		// Both the parameter and a code are needed. With no code the list is not narrowed at all,
		// rather than emptied.
		if (Utilitarios.getParametros().isProdutoClassificacaoPed() && temValor(codClassPed)) {
			sql.append(" AND EXISTS (SELECT 1 FROM TB_PRODUTOS_CLASPED J WHERE J.CODPRODUTO_CLASPED = B.CODPRODUTO_CLASPED AND J.CODCLASSIFICACAOPED = ?) ");
			params.add(codClassPed);
		}
		// A product needs a stock row for the branch, even one with zero stock. Products with no
		// row for that branch drop out of every list filtered this way.
		if (porFilial(codFilial)) {
			sql.append(" AND EXISTS (SELECT 1 FROM TB_PRODUTOS_ESTOQUE QF WHERE QF.CODPRODUTO = B.CODPRODUTO AND QF.CODFILIAL = ?) ");
			params.add(codFilial);
		}
		// The product's sales line must be one of the client's. With the parameter on, a client
		// without any line in TB_CLIENTES_LINHAVENDA gets no products.
		if (Utilitarios.getParametros().isUsaClienteLinhaVenda() && temValor(codCliente)) {
			sql.append(" AND EXISTS (SELECT 1 FROM TB_CLIENTES_LINHAVENDA LV WHERE LV.CODCLIENTE = ? AND LV.CODLINHAVENDA = B.CODLINHAVENDA) ");
			params.add(codCliente);
		}
		if (Utilitarios.getParametros().isUsaPromotorClienteProduto() && temValor(codPromotor)) {
			sql.append(" AND EXISTS (SELECT 1 FROM TB_PRODUTOS_PROMOTOR PR WHERE PR.CODPRODUTO = B.CODPRODUTO AND PR.CODPROMOTOR = ?) ");
			params.add(codPromotor);
		}
		// The caller says whether the client has blocked products. When it has none, the NOT
		// EXISTS subquery is left out entirely.
		if (haProdBloqueado && temValor(codCliente)) {
			sql.append(" AND NOT EXISTS (SELECT 1 FROM TB_PRODUTOS_BLOQUEIO CLI WHERE CLI.CODPRODUTO = B.CODPRODUTO AND CLI.CODCLIENTE = ?) ");
			params.add(codCliente);
		}
		return sql.toString();
	}

	/** Filter on the product group (CODGRUPOPRODUTO, _2 or _3 by tipoGrupo); none for every group. */
	static String filtroGrupo(List<String> params, String codGrupo, String tipoGrupo) {
		if (!temValor(codGrupo) || TODOS_GRUPOS.equals(codGrupo)) {
			return "";
		}
		params.add(codGrupo);
		// tipoGrupo is pasted onto the column name. Null or "" gives CODGRUPOPRODUTO, "_2" gives
		// CODGRUPOPRODUTO_2 and "_3" gives CODGRUPOPRODUTO_3.
		return " AND B.CODGRUPOPRODUTO" + (tipoGrupo == null ? "" : tipoGrupo) + " = ? ";
	}

	/** Filter on a text typed by the user: code, description, sub-description, EAN or tags. */
	private static String filtroTexto(List<String> params, String filtro) {
		if (!temValor(filtro)) {
			return "";
		}
		// The text is wrapped in %, so "caf" matches anywhere inside a field. A % or _ typed by
		// the user also acts as a LIKE wildcard. SQLite's LIKE ignores case only for ASCII
		// letters.
		String like = "%" + filtro + "%";
		// Five copies of the same pattern, one for each LIKE mark in the text below.
		for (int i = 0; i < 5; i++) {
			params.add(like);
		}
		return " AND (B.CODPRODUTO LIKE ? OR B.DESCRICAO LIKE ? OR B.SUBDESCRICAO LIKE ? OR B.CODPRODUTO_EAN13 LIKE ? OR B.TAGS LIKE ?) ";
	}

	/** The stock expression: of the branch or of the product, less what open orders reserve. */
	private static String estoque(List<String> params, String codFilial, String campo) {
		// Each call by branch pushes codFilial once, so a query that uses the expression three
		// times needs three copies in params. A product with no row for the branch counts as 0
		// through IFNULL.
		if (porFilial(codFilial)) {
			params.add(codFilial);
			return "IFNULL((SELECT Q." + campo + " - Q." + campo + "_RESERVADO FROM TB_PRODUTOS_ESTOQUE Q WHERE Q.CODPRODUTO = B.CODPRODUTO AND Q.CODFILIAL = ? LIMIT 1), 0)";
		}
		// Without a branch, the stock is the product's own less its reserve: ESTOQUE 10 and
		// ESTOQUE_RESERVADO 3 give 7.
		return "(B." + campo + " - B." + campo + "_RESERVADO)";
	}

	/**
	 * Columns of the product common to every list: description (with the code before it when the
	 * parameter asks), stock, photo, notes and whether the client bought it this month.
	 */
	private static String colunasProduto(List<String> params, String codFilial) {
		// The only parameters pushed here are the branch codes of the three stock expressions
		// (ESTOQUE, ESTOQUE_CONTABIL and the minimum check), and only when stock is by branch.
		// Everything else is literal text.
		StringBuilder sql = new StringBuilder();
		sql.append(" B.CODPRODUTO AS CODPRODUTO, ");
		// The DESCRICAO column then holds "(123) Item" for product 123. ORDER BY B.DESCRICAO still
		// sorts on the stored description, not on this alias.
		if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
			sql.append(" ('(' || B.CODPRODUTO || ') ' || B.DESCRICAO) AS DESCRICAO, ");
		} else {
			sql.append(" B.DESCRICAO AS DESCRICAO, ");
		}
		// 2 shows the level-2 group name and 3 the level-3 one. Any other positive value shows the
		// first group's name, and 0 or less shows the product's own SUBDESCRICAO. A missing group
		// gives ''.
		int subDescricao = Utilitarios.getParametros().getSubDescricaoComoGrupoProduto();
		if (subDescricao == 2) {
			sql.append(" IFNULL((SELECT GP.DESCRICAO FROM TB_GRUPOSPRODUTOS_2 GP WHERE GP.CODGRUPOPRODUTO_2 = B.CODGRUPOPRODUTO_2), '') AS SUBDESCRICAO, ");
		} else if (subDescricao == 3) {
			sql.append(" IFNULL((SELECT GP.DESCRICAO FROM TB_GRUPOSPRODUTOS_3 GP WHERE GP.CODGRUPOPRODUTO_3 = B.CODGRUPOPRODUTO_3), '') AS SUBDESCRICAO, ");
		} else if (subDescricao > 0) {
			sql.append(" IFNULL((SELECT GP.DESCRICAO FROM TB_GRUPOSPRODUTOS GP WHERE GP.CODGRUPOPRODUTO = B.CODGRUPOPRODUTO), '') AS SUBDESCRICAO, ");
		} else {
			sql.append(" B.SUBDESCRICAO AS SUBDESCRICAO, ");
		}
		sql.append(" B.MULTIPLO AS MULTIPLO, B.QTD_MINIMA_VENDA AS QTD_MINIMA_VENDA, B.ESTOQUE_MINIMO AS ESTOQUE_MINIMO, ");
		sql.append(" B.TAGS AS TAGS, B.COR_FUNDO AS COR_FUNDO, B.DESTAQUE AS DESTAQUE, B.UND_VENDA AS UND_VENDA, B.QTD_VOLUME AS QTD_VOLUME, ");
		sql.append(" B.PERCENTUAL_REPASSE AS PERCENTUAL_REPASSE, ");
		sql.append(estoque(params, codFilial, "ESTOQUE")).append(" AS ESTOQUE, ");
		sql.append(estoque(params, codFilial, "ESTOQUE_CONTABIL")).append(" AS ESTOQUE_CONTABIL, ");
		// 1 when the available stock, computed the same way as ESTOQUE, is below the product's
		// minimum. For example, 4 against a minimum of 5 gives 1.
		sql.append(" CASE WHEN ").append(estoque(params, codFilial, "ESTOQUE")).append(" < B.ESTOQUE_MINIMO THEN 1 ELSE 0 END AS ESTOQUE_ABAIXO_MINIMO, ");
		sql.append(" (SELECT COUNT(*) FROM TB_PRODUTOS_OBSERVACOES X WHERE X.CODPRODUTO = B.CODPRODUTO) AS OBSERVACOES, ");
		// The same count as OBSERVACOES under a second name, so a cursor can be read by either.
		sql.append(" (SELECT COUNT(*) FROM TB_PRODUTOS_OBSERVACOES X WHERE X.CODPRODUTO = B.CODPRODUTO) AS QTD_OBSERVACOES, ");
		// All of the product's notes joined with a space. A product with no notes gets '', since
		// GROUP_CONCAT over no rows yields NULL.
		sql.append(" IFNULL((SELECT GROUP_CONCAT(X.OBSERVACOES, ' ') FROM TB_PRODUTOS_OBSERVACOES X WHERE X.CODPRODUTO = B.CODPRODUTO), '') AS OBS_LISTA, ");
		// Calendar.MONTH indexes Utilitarios.meses; the month column holds the year of the sale.
		sql.append(" CASE WHEN EXISTS (SELECT 1 FROM TB_PRODUTOS_POSITIVADOS PM WHERE PM.CODPRODUTO = B.CODPRODUTO AND PM.")
				.append(Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)]).append(" = ")
				.append(Calendar.getInstance().get(Calendar.YEAR)).append(") THEN 1 ELSE 0 END AS POSITIVADO_MES, ");
		// The main photo comes first, then the lowest sequence. The same file name is exposed
		// again as NOME_ARQUIVO.
		sql.append(" IFNULL((SELECT F.NOME_ARQUIVO FROM TB_PRODUTOS_FOTOS F WHERE F.FOTO = B.FOTO ORDER BY F.PRINCIPAL DESC, F.SEQUENCIAL LIMIT 1), '') AS NOME_ARQUIVO_FOTO, ");
		sql.append(" IFNULL((SELECT F.NOME_ARQUIVO FROM TB_PRODUTOS_FOTOS F WHERE F.FOTO = B.FOTO ORDER BY F.PRINCIPAL DESC, F.SEQUENCIAL LIMIT 1), '') AS NOME_ARQUIVO, ");
		sql.append(" (SELECT COUNT(*) FROM TB_PRODUTOS_FOTOS F WHERE F.FOTO = B.FOTO) AS QTD_FOTOS, ");
		// atualizarProdutoFoto sets this when a photo is new, and atualizarResetarProdutoFoto
		// clears it.
		sql.append(" B.SYS_FOTO_NOVA AS NOVA ");
		return sql.toString();
	}

	/** Tax and cost columns of the price table row (alias T); VALOR_ST only when ST is worked out. */
	private static String colunasTabela(boolean calcularSt) {
		// VALOR_ST is always present, as 0 when ST is not calculated, so readers find the column
		// in both cases.
		return " T.TIPO_TRIBUTACAO AS TIPO_TRIBUTACAO, T.PMC AS PMC, T.PERCENTUAL_REDUCAO_CREDITO AS PERCENTUAL_REDUCAO_CREDITO, "
				+ " T.PERCENTUAL_REDUCAO_DEBITO AS PERCENTUAL_REDUCAO_DEBITO, T.PERCENTUAL_ICMS_INTERNO AS PERCENTUAL_ICMS_INTERNO, "
				+ " T.PERCENTUAL_ICMS_EXTERNO AS PERCENTUAL_ICMS_EXTERNO, T.PERCENTUAL_IPI AS PERCENTUAL_IPI, T.PERCENTUAL_IVA AS PERCENTUAL_IVA, "
				+ " T.PERCENTUAL_MVA_AJUSTADO AS PERCENTUAL_MVA_AJUSTADO, T.VALOR_FRETE AS VALOR_FRETE, T.PRECO_CUSTO AS PRECO_CUSTO, "
				+ (calcularSt ? " T.VALOR_ST AS VALOR_ST, " : " 0 AS VALOR_ST, ")
				+ " T.VALOR_PAUTA AS VALOR_PAUTA ";
	}

	/** A percentage as a factor: 5 gives 1.05, 0 gives 1.0. Java writes it with a dot. */
	private static double fator(double percentual) {
		// The result is pasted into SQL text through Java's double-to-string conversion. A
		// negative percentage reduces the price: fator(-10) gives 0.9.
		return (percentual / 100d) + 1d;
	}

	/** The table price of column colunaPreco, rounded to the decimals of the parameters. */
	private static String precoTabela(int colunaPreco) {
		// The column number goes into the column name: 2 gives T.PRECO_2, which becomes
		// ROUND(T.PRECO_2, 2) with two decimal places.
		return "ROUND(T.PRECO_" + colunaPreco + ", " + Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos() + ")";
	}

	/** The table price of the column of the default term codPrazoPag (column 0 when it is not found). */
	private String precoPrazoPadrao(String codPrazoPag) {
		// PrazosPag is queried each time this runs. A term it does not find gives column 0 through
		// colunaPreco.
		return precoTabela(colunaPreco(PrazosPag.getByCodigo(banco, codPrazoPag)));
	}

	private static int colunaPreco(PrazoPagBase prazoPag) {
		// No term means column 0 here and no charges in encargos, so a missing term prices at
		// T.PRECO_0 with a charges factor of 1.
		return prazoPag == null ? 0 : prazoPag.getColunaPreco();
	}

	private static double encargos(PrazoPagBase prazoPag) {
		return prazoPag == null ? 0 : prazoPag.getEncargos();
	}

	/**
	 * A promotion price (column campo of alias A) with the client's increase, the term's charges
	 * and the return only where the promotion's APLICAR_* flags (of alias flags) say so.
	 */
	private static String precoPromocao(String campo, String flags, double reajuste, double encargos, double retorno) {
		// Each factor applies only where its flag is 1. Example: price 10, increase 5, charges 2,
		// return 3, with flags 1, 1 and 0, gives 10 * 1.05 * 1.02 * 1 = 10.71.
		return "(" + campo
				+ " * (CASE WHEN " + flags + ".APLICAR_REAJUSTE = 1 THEN " + fator(reajuste) + " ELSE 1 END)"
				+ " * (CASE WHEN " + flags + ".APLICAR_ENCARGOS = 1 THEN " + fator(encargos) + " ELSE 1 END)"
				+ " * (CASE WHEN " + flags + ".APLICAR_RETORNO = 1 THEN " + fator(retorno) + " ELSE 1 END))";
	}

	/**
	 * How many offers of policies 1 to 6 the product has today in the table (for the policy icons
	 * of the lists).
	 */
	private static String colunasQtdPcom(List<String> params, String codTabelaPreco, String codCliente) {
		// Pushes three values in text order: the table (policy 1), the client or '' (policy 4),
		// and the table again (policy 6). Policies 2, 3 and 5 are counted for any table and
		// client. Policy 4 is counted only for promotions listing the client; a null client is
		// sent as '' and matches only a client coded ''.
		StringBuilder sql = new StringBuilder();
		sql.append(" (SELECT COUNT(*) FROM TB_PCOM_PROMO_PERIODO P1 WHERE P1.CODPRODUTO = B.CODPRODUTO AND P1.CODTABELAPRECO = ? AND DATE('now','localtime') BETWEEN P1.DATA_INICIO AND P1.DATA_FIM) AS QTD_PCOM1, ");
		params.add(codTabelaPreco);
		sql.append(" (SELECT COUNT(*) FROM TB_PCOM_DESCPROMIX_PROD P2 INNER JOIN TB_PCOM_DESCPROMIX_CAB C2 ON C2.CODDESCPROMIX = P2.CODDESCPROMIX WHERE P2.CODPRODUTO = B.CODPRODUTO AND DATE('now','localtime') BETWEEN C2.DATA_INICIO AND C2.DATA_FIM) AS QTD_PCOM2, ");
		sql.append(" (SELECT COUNT(*) FROM TB_PCOM_DESCPRO_PROD P3 WHERE P3.CODPRODUTO = B.CODPRODUTO AND DATE('now','localtime') BETWEEN P3.DATA_INICIO AND P3.DATA_FIM) AS QTD_PCOM3, ");
		sql.append(" (SELECT COUNT(*) FROM TB_PCOM_PROMO_CLIENTE_PROD P4 INNER JOIN TB_PCOM_PROMO_CLIENTE_CAB C4 ON C4.CODPROMO = P4.CODPROMO INNER JOIN TB_PCOM_PROMO_CLIENTE_CLI L4 ON L4.CODPROMO = P4.CODPROMO AND L4.CODCLIENTE = ? WHERE P4.CODPRODUTO = B.CODPRODUTO AND DATE('now','localtime') BETWEEN C4.DATA_INICIO AND C4.DATA_FIM) AS QTD_PCOM4, ");
		params.add(codCliente == null ? "" : codCliente);
		sql.append(" (SELECT COUNT(*) FROM TB_PCOM_DESCPROMIX_CASADA_PROD P5 INNER JOIN TB_PCOM_DESCPROMIX_CASADA_CAB C5 ON C5.CODDESCPROMIXCASADA = P5.CODDESCPROMIXCASADA WHERE P5.CODPRODUTO = B.CODPRODUTO AND DATE('now','localtime') BETWEEN C5.DATA_INICIO AND C5.DATA_FIM) AS QTD_PCOM5, ");
		sql.append(" (SELECT COUNT(*) FROM TB_PCOM_BONIFICACAO P6 WHERE P6.CODPRODUTO = B.CODPRODUTO AND P6.CODTABELAPRECO = ? AND DATE('now','localtime') BETWEEN P6.DATA_INICIO AND P6.DATA_FIM) AS QTD_PCOM6 ");
		params.add(codTabelaPreco);
		return sql.toString();
	}

	/** Mix (policy 2) and combo (policy 5) offers that are limited to some clients must list this one. */
	static String filtroClienteMix(List<String> params, String tabelaCli, String campo, String alias, String codCliente) {
		// The value is pushed before the fragment is returned because its single ? sits at the end
		// of the fragment. An offer with no client rows is open to everyone; an offer with rows is
		// open only to the listed clients. A null client is sent as '' and sees only the open
		// offers, unless '' itself is listed.
		params.add(codCliente == null ? "" : codCliente);
		return " AND (NOT EXISTS (SELECT 1 FROM " + tabelaCli + " W WHERE W." + campo + " = " + alias + "." + campo + ") "
				+ " OR EXISTS (SELECT 1 FROM " + tabelaCli + " W WHERE W." + campo + " = " + alias + "." + campo + " AND W.CODCLIENTE = ?)) ";
	}

	private static String codCliente(ClienteBase cliente) {
		// A null client gives a null code, so the client-based filters are skipped.
		return cliente == null ? null : cliente.getCodCliente();
	}

	private static double reajuste(ClienteBase cliente) {
		// A null client gives an increase of 0, which is a factor of 1.
		return cliente == null ? 0 : cliente.getPercentualReajuste();
	}

	// ========================================================================================
	// Lists of the order screen, one per commercial policy
	// ========================================================================================

	/**
	 * Policy 0: the products of the price table in the group (every group with
	 * TODOS_GRUPOS), priced at the term's column with the client's increase, the term's charges
	 * and the return percentage (opRetorno); with CarregaPcom0PrecoMinimo the table discount is
	 * taken off. QTD_NO_PEDIDO is the quantity already in the order (items table nomeTabelaItens).
	 */
	public Cursor getPcom0(String codTabelaPreco, ClienteBase cliente, String codGrupo, double opRetorno, PrazoPagBase prazoPag, boolean haProdBloqueado, String codClassPed,
						   String codFilial, boolean calcularSt, String numeroPedido, String nomeTabelaItens, String filtro, String tipoGrupo, String codPromotor) {
		// params follow the text: the branch codes of colunasProduto, the order number of
		// qtdNoPedido, the three values of colunasQtdPcom, the table of the join, then group,
		// product filters and text. The price expressions push nothing. With a branch, an order
		// and a group, the list begins filial, filial, filial, pedido, tabela, cliente, tabela,
		// tabela, grupo.
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ").append(colunasProduto(params, codFilial)).append(", ");
		sql.append(colunasTabela(calcularSt)).append(", ");
		sql.append(precoTabela(colunaPreco(prazoPag))).append(" AS PRECO_TABELA, ");
		sql.append(precoPcom0(prazoPag, reajuste(cliente), opRetorno)).append(" AS PRECO, ");
		sql.append(qtdNoPedido(params, numeroPedido, nomeTabelaItens)).append(" AS QTD_NO_PEDIDO, ");
		sql.append(colunasQtdPcom(params, codTabelaPreco, codCliente(cliente)));
		sql.append(" FROM TB_PRODUTOS B ");
		// The inner join keeps only products the table has, and T supplies the price and tax
		// columns.
		sql.append(" INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = B.CODPRODUTO AND T.CODTABELAPRECO = ?) ");
		params.add(codTabelaPreco);
		// 1 = 1 lets every filter fragment begin with AND, whether or not another came before it.
		sql.append(" WHERE 1 = 1 ");
		sql.append(filtroGrupo(params, codGrupo, tipoGrupo));
		sql.append(filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado));
		sql.append(filtroTexto(params, filtro));
		sql.append(" ORDER BY B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	private static String precoPcom0(PrazoPagBase prazoPag, double reajuste, double retorno) {
		// The term's column times the increase, charges and return factors. Example: T.PRECO_1 of
		// 20 with increase 10, charges 3 and return 0 gives 20 * 1.1 * 1.03 * 1 = 22.66.
		String preco = "(" + precoTabela(colunaPreco(prazoPag)) + " * " + fator(reajuste) + " * " + fator(encargos(prazoPag)) + " * " + fator(retorno) + ")";
		if (Utilitarios.getParametros().isCarregaPcom0PrecoMinimo()) {
			// The table discount comes off after the other factors. CAST to FLOAT keeps an integer
			// DESCONTO of 5 from dividing down to 0, so 22.66 becomes 22.66 * 0.95 = 21.527.
			preco = "(" + preco + " * (1 - CAST(T.DESCONTO AS FLOAT) / 100))";
		}
		return preco;
	}

	/** The quantity of the product in the order, or 0 without an order. */
	private static String qtdNoPedido(List<String> params, String numeroPedido, String nomeTabelaItens) {
		// The table name is pasted into the SQL, so only upper-case letters and underscores are
		// accepted. Anything else, or no order, gives the constant 0 and pushes nothing.
		if (!temValor(numeroPedido) || !temValor(nomeTabelaItens) || !nomeTabelaItens.matches("[A-Z_]+")) {
			return "0";
		}
		params.add(numeroPedido);
		// SUM adds every item line of the product in the order, so two lines of 3 and 2 give 5.
		return "IFNULL((SELECT SUM(I.QUANTIDADE_PEDIDO) FROM " + nomeTabelaItens + " I WHERE I.NUMERO_PEDIDO = ? AND I.CODPRODUTO = B.CODPRODUTO), 0)";
	}

	/**
	 * Policy 1: the period promotions valid today of the price table in the group, at the
	 * promotion price with the increase, charges and return its flags allow. With
	 * UsaPcomPromoPeriodoPrazoPag a promotion limited to some terms needs the order's term.
	 */
	public Cursor getPcom1(String codTabelaPreco, ClienteBase cliente, String codGrupo, double opRetorno, PrazoPagBase prazoPag, boolean haProdBloqueado, String codClassPed,
						   String codFilial, boolean calcularSt, String filtro, double percentualReajuste, String tipoGrupo, String codPromotor) {
		// The increase comes from percentualReajuste, not from the client; the client's code only
		// feeds the filters and counts. params follow the text as in getPcom0: the table of the
		// WHERE comes before the term, group, product and text filters.
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ").append(colunasProduto(params, codFilial)).append(", ");
		sql.append(colunasTabela(calcularSt)).append(", ");
		sql.append(precoTabela(colunaPreco(prazoPag))).append(" AS PRECO_TABELA, ");
		sql.append(precoPromocao("A.PRECO", "A", percentualReajuste, encargos(prazoPag), opRetorno)).append(" AS PRECO, ");
		sql.append(" A.DATA_INICIO AS DATA_INICIO, A.DATA_FIM AS DATA_FIM, ");
		sql.append(colunasQtdPcom(params, codTabelaPreco, codCliente(cliente)));
		sql.append(" FROM TB_PCOM_PROMO_PERIODO A ");
		sql.append(" INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) ");
		// T is joined on the promotion's own table, so the tax columns and PRECO_TABELA come from
		// that table's row.
		sql.append(" INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = A.CODTABELAPRECO) ");
		sql.append(" WHERE A.CODTABELAPRECO = ? ");
		params.add(codTabelaPreco);
		// DATE('now','localtime') gives the device's date as YYYY-MM-DD, compared as text. BETWEEN
		// includes both ends, so a promotion ending today still shows.
		sql.append(" AND DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM ");
		sql.append(filtroPrazoPromoPeriodo(params, prazoPag));
		sql.append(filtroGrupo(params, codGrupo, tipoGrupo));
		sql.append(filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado));
		sql.append(filtroTexto(params, filtro));
		sql.append(" ORDER BY B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	static String filtroPrazoPromoPeriodo(List<String> params, PrazoPagBase prazoPag) {
		// With the parameter off, or with no term, no filter is added. A promotion with no term
		// rows is open to every term; one with rows is open only to the listed terms. The fragment
		// refers to alias A, so it fits only queries that name the promotion A.
		if (!Utilitarios.getParametros().isUsaPcomPromoPeriodoPrazoPag() || prazoPag == null) {
			return "";
		}
		params.add(prazoPag.getCodPrazoPag());
		return " AND (NOT EXISTS (SELECT 1 FROM TB_PCOM_PROMO_PERIODO_PRAZOSPAG PP WHERE PP.CODTABELAPRECO = A.CODTABELAPRECO AND PP.CODPRODUTO = A.CODPRODUTO) "
				+ "  OR EXISTS (SELECT 1 FROM TB_PCOM_PROMO_PERIODO_PRAZOSPAG PP WHERE PP.CODTABELAPRECO = A.CODTABELAPRECO AND PP.CODPRODUTO = A.CODPRODUTO AND PP.CODPRAZOPAG = ?)) ";
	}

	/**
	 * Policy 2: the products of the mix codDescProMix (and of the mixes composed with it,
	 * TB_PCOM_DESCPROMIX_COMP) valid today and open to the client, that the price table sells, in
	 * the group codGrupo.
	 */
	public Cursor getPcom2(String codTabelaPreco, ClienteBase cliente, String codDescProMix, boolean haProdBloqueado, String codClassPed, String codFilial, String codPromotor,
						   String filtro, String codGrupo) {
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		// No price columns come back; each row carries the mix code and the header's TIPO.
		sql.append("SELECT A.CODDESCPROMIX AS CODDESCPROMIX, C.TIPO AS TIPO, ").append(colunasProduto(params, codFilial));
		sql.append(" FROM TB_PCOM_DESCPROMIX_PROD A ");
		sql.append(" INNER JOIN TB_PCOM_DESCPROMIX_CAB C ON (C.CODDESCPROMIX = A.CODDESCPROMIX) ");
		sql.append(" INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) ");
		sql.append(" INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = ?) ");
		params.add(codTabelaPreco);
		sql.append(" WHERE DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM ");
		if (temValor(codDescProMix)) {
			// Matches the mix itself or any mix listed as composed with it in
			// TB_PCOM_DESCPROMIX_COMP. There are two marks, so the code is pushed twice. Without a
			// code, every mix valid today is listed.
			sql.append(" AND (A.CODDESCPROMIX = ? OR A.CODDESCPROMIX IN (SELECT M.CODDESCPROMIX_2 FROM TB_PCOM_DESCPROMIX_COMP M WHERE M.CODDESCPROMIX_1 = ?)) ");
			params.add(codDescProMix);
			params.add(codDescProMix);
		}
		// Alias C is the mix header, whose code the client rows refer to.
		sql.append(filtroClienteMix(params, "TB_PCOM_DESCPROMIX_CLI", "CODDESCPROMIX", "C", codCliente(cliente)));
		// "" picks CODGRUPOPRODUTO, so this list always filters on the first group level.
		sql.append(filtroGrupo(params, codGrupo, ""));
		sql.append(filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado));
		sql.append(filtroTexto(params, filtro));
		sql.append(" ORDER BY B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/**
	 * Policy 3: the products with a quantity discount valid today (TB_PCOM_DESCPRO_PROD) and
	 * steps in TB_PCOM_DESCPRO_PERC (of this table when ConsiderarTabelaPrecoDescPro), that the
	 * price table sells, in the group codGrupo.
	 */
	public Cursor getPcom3(String codTabelaPreco, ClienteBase cliente, boolean haProdBloqueado, String codClassPed, String codFilial, String codPromotor, String filtro,
						   String codGrupo) {
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ").append(colunasProduto(params, codFilial)).append(", ");
		// Dates and flags of the discount row; no price column is built.
		sql.append(" A.DATA_INICIO AS INICIO, A.DATA_FIM AS FIM, A.APLICAR_ENCARGOS AS APLICAR_ENCARGOS, A.APLICAR_REAJUSTE AS APLICAR_REAJUSTE, ");
		sql.append(" A.DESCONTO_AUTOMATICO AS DESCONTO_AUTOMATICO ");
		sql.append(" FROM TB_PCOM_DESCPRO_PROD A ");
		sql.append(" INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) ");
		sql.append(" INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = ?) ");
		params.add(codTabelaPreco);
		sql.append(" WHERE DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM ");
		// At least one step row is needed. With ConsiderarTabelaPrecoDescPro, only steps of the
		// joined table count, T.CODTABELAPRECO being the codTabelaPreco of the join.
		sql.append(" AND EXISTS (SELECT 1 FROM TB_PCOM_DESCPRO_PERC P WHERE P.CODPRODUTO = A.CODPRODUTO ");
		if (Utilitarios.getParametros().isConsiderarTabelaPrecoDescPro()) {
			sql.append(" AND P.CODTABELAPRECO = T.CODTABELAPRECO ");
		}
		sql.append(" ) ");
		sql.append(filtroGrupo(params, codGrupo, ""));
		sql.append(filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado));
		sql.append(filtroTexto(params, filtro));
		sql.append(" ORDER BY B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/**
	 * Policy 4: the products of the client promotion codPromo valid today and listed for the
	 * client, that the price table sells, at the promotion price with what the promotion's flags
	 * allow, in the group codGrupo.
	 */
	public Cursor getPcom4(String codTabelaPreco, ClienteBase cliente, String codPromo, double opRetorno, PrazoPagBase prazoPag, boolean haProdBloqueado, String codClassPed,
						   String codFilial, boolean calcularSt, String codPromotor, String filtro, String codGrupo) {
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.CODPROMO AS CODPROMO, ").append(colunasProduto(params, codFilial)).append(", ");
		sql.append(colunasTabela(calcularSt)).append(", ");
		sql.append(precoTabela(colunaPreco(prazoPag))).append(" AS PRECO_TABELA, ");
		// The flags come from the promotion header C, and the increase from the client. getPcom1,
		// by contrast, receives the increase as an argument.
		sql.append(precoPromocao("A.PRECO", "C", reajuste(cliente), encargos(prazoPag), opRetorno)).append(" AS PRECO ");
		sql.append(" FROM TB_PCOM_PROMO_CLIENTE_PROD A ");
		sql.append(" INNER JOIN TB_PCOM_PROMO_CLIENTE_CAB C ON (C.CODPROMO = A.CODPROMO) ");
		// The inner join on the client list keeps only promotions that name this client. Its ?
		// comes before the table's in the text, so the client is pushed first.
		sql.append(" INNER JOIN TB_PCOM_PROMO_CLIENTE_CLI L ON (L.CODPROMO = A.CODPROMO AND L.CODCLIENTE = ?) ");
		params.add(codCliente(cliente) == null ? "" : codCliente(cliente));
		sql.append(" INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) ");
		sql.append(" INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = ?) ");
		params.add(codTabelaPreco);
		sql.append(" WHERE DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM ");
		// Without a code, every promotion of the client valid today is listed.
		if (temValor(codPromo)) {
			sql.append(" AND A.CODPROMO = ? ");
			params.add(codPromo);
		}
		sql.append(filtroGrupo(params, codGrupo, ""));
		sql.append(filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado));
		sql.append(filtroTexto(params, filtro));
		sql.append(" ORDER BY B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/**
	 * Policy 5: the main and secondary products (PRI_SEC) of the combo codDescProMixCasada valid
	 * today and open to the client, that the price table sells, in the group codGrupo.
	 */
	public Cursor getPcom5(String codTabelaPreco, ClienteBase cliente, String codDescProMixCasada, boolean haProdBloqueado, String codClassPed, String codFilial,
						   String codPromotor, String codGrupo, String filtro) {
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		// PERCENTUAL_ACRESCIMO is read from the combo row; no price column is built here.
		sql.append("SELECT A.CODDESCPROMIXCASADA AS CODDESCPROMIXCASADA, A.PRI_SEC AS PRI_SEC, A.PERCENTUAL_ACRESCIMO AS PERCENTUAL_ACRESCIMO, ");
		sql.append(colunasProduto(params, codFilial));
		sql.append(" FROM TB_PCOM_DESCPROMIX_CASADA_PROD A ");
		sql.append(" INNER JOIN TB_PCOM_DESCPROMIX_CASADA_CAB C ON (C.CODDESCPROMIXCASADA = A.CODDESCPROMIXCASADA) ");
		sql.append(" INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) ");
		sql.append(" INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = ?) ");
		params.add(codTabelaPreco);
		sql.append(" WHERE DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM ");
		if (temValor(codDescProMixCasada)) {
			sql.append(" AND A.CODDESCPROMIXCASADA = ? ");
			params.add(codDescProMixCasada);
		}
		sql.append(filtroClienteMix(params, "TB_PCOM_DESCPROMIX_CASADA_CLI", "CODDESCPROMIXCASADA", "C", codCliente(cliente)));
		sql.append(filtroGrupo(params, codGrupo, ""));
		sql.append(filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado));
		sql.append(filtroTexto(params, filtro));
		// PRI_SEC is sorted first, so the main and the secondary products come out grouped.
		sql.append(" ORDER BY A.PRI_SEC, B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/**
	 * Policy 6: the bonus offers codBonificacao valid today of the price table: the product sold,
	 * the quantities sold and given, and the product given (DESCRICAO_PROD_BON, shown when it is
	 * another product). The price is the table price with what the offer's flags allow.
	 */
	public Cursor getPcom6(String codTabelaPreco, ClienteBase cliente, String codBonificacao, double opRetorno, PrazoPagBase prazoPag, boolean haProdBloqueado, String codClassPed,
						   String codFilial, String codPromotor, boolean calcularSt, String filtro, String codGrupo) {
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT A.CODBONIFICACAO AS CODBONIFICACAO, A.QUANTIDADE_VENDA AS QUANTIDADE_VENDA, A.QUANTIDADE_BONIFICACAO AS QUANTIDADE_BONIFICACAO, ");
		sql.append(" A.CODPRODUTO_BONIFICADO AS CODPRODUTO_BONIFICACAO, IFNULL(BB.DESCRICAO, '') AS DESCRICAO_PROD_BON, ");
		// 1 when the product given is a different one, so its description is shown; 0 when the
		// offer gives more of the same product.
		sql.append(" CASE WHEN A.CODPRODUTO_BONIFICADO <> A.CODPRODUTO THEN 1 ELSE 0 END AS EXIBIR_DESCRICAO_PROD_BON, ");
		sql.append(colunasProduto(params, codFilial)).append(", ");
		sql.append(colunasTabela(calcularSt)).append(", ");
		// The base is the table price of the term's column, not a promotion price, with each
		// factor applied where the offer's flags allow.
		sql.append(precoPromocao(precoTabela(colunaPreco(prazoPag)), "A", reajuste(cliente), encargos(prazoPag), opRetorno)).append(" AS PRECO ");
		sql.append(" FROM TB_PCOM_BONIFICACAO A ");
		sql.append(" INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) ");
		sql.append(" INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = A.CODTABELAPRECO) ");
		// A LEFT JOIN, so an offer whose product given is missing from TB_PRODUTOS still comes
		// back, with '' as its description.
		sql.append(" LEFT JOIN TB_PRODUTOS BB ON (BB.CODPRODUTO = A.CODPRODUTO_BONIFICADO) ");
		sql.append(" WHERE A.CODTABELAPRECO = ? ");
		params.add(codTabelaPreco);
		sql.append(" AND DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM ");
		if (temValor(codBonificacao)) {
			sql.append(" AND A.CODBONIFICACAO = ? ");
			params.add(codBonificacao);
		}
		sql.append(filtroGrupo(params, codGrupo, ""));
		sql.append(filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, haProdBloqueado));
		sql.append(filtroTexto(params, filtro));
		sql.append(" ORDER BY B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/**
	 * The policy 0 list of the whole price table searched by text in the fields the user chose
	 * (Descrição, Subdescrição, Tags, EAN-13, Observações; the code is always searched).
	 */
	public Cursor getByPesquisaTodasPCom_new(PrazoPagBase prazoPag, String pesquisa, String codTabelaPreco, String codCliente, boolean haProdBloqueado, String codClassPed,
											 String codFilial, boolean calcularSt, String codPromotor, ArrayList<String> camposEscolhidos) {
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ").append(colunasProduto(params, codFilial)).append(", B.CODPRODUTO_EAN13 AS CODPRODUTO_EAN13, ");
		sql.append(colunasTabela(calcularSt)).append(", ");
		// Fixed policy 0 values: both flags 1, no automatic discount, PCOM 0, and the table's
		// increase and discount.
		sql.append(" 1 AS APLICAR_ENCARGOS, 1 AS APLICAR_RETORNO, '0' AS DESCONTO_AUTOMATICO, 0 AS PCOM, T.ACRESCIMO AS ACRESCIMO, T.DESCONTO AS DESCONTO, ");
		sql.append(precoTabela(colunaPreco(prazoPag))).append(" AS PRECO_TABELA, ");
		// An increase and return of 0 make those factors 1. Only the term's charges and, with
		// CarregaPcom0PrecoMinimo, the table discount change the price.
		sql.append(precoPcom0(prazoPag, 0, 0)).append(" AS PRECO, ");
		sql.append(colunasQtdPcom(params, codTabelaPreco, codCliente));
		sql.append(" FROM TB_PRODUTOS B ");
		sql.append(" INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = B.CODPRODUTO AND T.CODTABELAPRECO = ?) ");
		params.add(codTabelaPreco);
		sql.append(" WHERE 1 = 1 ");
		if (temValor(pesquisa)) {
			String like = "%" + pesquisa + "%";
			// The code is always searched. Each other field is searched only when its label,
			// accents included, is in camposEscolhidos. A null list searches the code alone, and
			// each extra field adds one more copy of the pattern.
			sql.append(" AND ( B.CODPRODUTO LIKE ? ");
			params.add(like);
			List<String> campos = camposEscolhidos == null ? new ArrayList<String>() : camposEscolhidos;
			if (campos.contains("Descrição")) {
				sql.append(" OR B.DESCRICAO LIKE ? ");
				params.add(like);
			}
			if (campos.contains("Subdescrição")) {
				sql.append(" OR B.SUBDESCRICAO LIKE ? ");
				params.add(like);
			}
			if (campos.contains("Tags")) {
				sql.append(" OR B.TAGS LIKE ? ");
				params.add(like);
			}
			if (campos.contains("EAN-13")) {
				sql.append(" OR B.CODPRODUTO_EAN13 LIKE ? ");
				params.add(like);
			}
			if (campos.contains("Observações")) {
				sql.append(" OR EXISTS (SELECT 1 FROM TB_PRODUTOS_OBSERVACOES X WHERE X.CODPRODUTO = B.CODPRODUTO AND X.OBSERVACOES LIKE ?) ");
				params.add(like);
			}
			sql.append(" ) ");
		}
		// No group filter applies here, so the whole table is searched.
		sql.append(filtrosProduto(params, codCliente, codClassPed, codFilial, codPromotor, haProdBloqueado));
		sql.append(" ORDER BY B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/**
	 * The offers of every policy (or only politicaComercial; 999 or less than 0 for all) for the
	 * product searched by code: its code, EAN-13 or DUN, or every product of that original code
	 * (variosProdutosMesmoCodigo). pCom picks the mix or combo of policies 2 and 5. One row per
	 * offer, PCOM telling the policy and COD_DPM the offer.
	 */
	public Cursor getByPesquisaBuscaProdutoPorCodigo(boolean variosProdutosMesmoCodigo, String pesquisa, PrazoPagBase prazoPag, String codTabelaPreco, ClienteBase cliente,
													 boolean haProdBloqueado, String tipoPesquisa, String codFilial, boolean calcularSt, String valor, int politicaComercial,
													 String pCom, String descricaoFiltro) {
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		String codCliente = codCliente(cliente);
		double reajuste = reajuste(cliente);
		double retorno = Utilitarios.getParametros().getPercentualDefaultRetorno();
		// A negative policy or 999 takes all seven blocks; any other value keeps only the block
		// with that number.
		boolean todas = politicaComercial < 0 || politicaComercial == 999;
		// Per policy: offer code, offer description, mix type, main/secondary, bonus product,
		// dates, the APLICAR_* flags, automatic discount, increase, discount, price and the FROM.
		String t = precoTabela(colunaPreco(prazoPag));
		// The policy 0 price with the client's increase and the default return. Policies 2, 3 and
		// 5 reuse it because they have no price of their own.
		String p0 = precoPcom0(prazoPag, reajuste, retorno);
		// One row per policy, 0 to 6. Each row holds thirteen select expressions in the order of
		// nomes, then at index 13 the FROM and WHERE. The WHERE's ? marks take the table code and,
		// for policy 4, also the client.
		String[][] partes = {
				{"''", "''", "''", "''", "''", "''", "''", "1", "1", "'0'", "T.ACRESCIMO", "T.DESCONTO", p0,
						" FROM TB_PRODUTOS B INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = B.CODPRODUTO AND T.CODTABELAPRECO = ?) WHERE 1 = 1 "},
				{"''", "''", "''", "''", "''", "A.DATA_INICIO", "A.DATA_FIM", "A.APLICAR_ENCARGOS", "A.APLICAR_RETORNO", "'0'", "A.ACRESCIMO", "A.DESCONTO",
						precoPromocao("A.PRECO", "A", reajuste, encargos(prazoPag), retorno),
						" FROM TB_PCOM_PROMO_PERIODO A INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = A.CODTABELAPRECO) "
								+ " WHERE A.CODTABELAPRECO = ? AND DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM "},
				{"A.CODDESCPROMIX", "C.DESCRICAO", "C.TIPO", "''", "''", "C.DATA_INICIO", "C.DATA_FIM", "C.APLICAR_ENCARGOS", "1", "'0'", "T.ACRESCIMO", "T.DESCONTO", p0,
						" FROM TB_PCOM_DESCPROMIX_PROD A INNER JOIN TB_PCOM_DESCPROMIX_CAB C ON (C.CODDESCPROMIX = A.CODDESCPROMIX) INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) "
								+ " INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = ?) WHERE DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM "},
				{"''", "''", "''", "''", "''", "A.DATA_INICIO", "A.DATA_FIM", "A.APLICAR_ENCARGOS", "1", "A.DESCONTO_AUTOMATICO", "T.ACRESCIMO", "T.DESCONTO", p0,
						" FROM TB_PCOM_DESCPRO_PROD A INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) "
								+ " INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = ?) WHERE DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM "},
				{"A.CODPROMO", "C.DESCRICAO", "''", "''", "''", "C.DATA_INICIO", "C.DATA_FIM", "C.APLICAR_ENCARGOS", "C.APLICAR_RETORNO", "'0'", "A.ACRESCIMO", "A.DESCONTO",
						precoPromocao("A.PRECO", "C", reajuste, encargos(prazoPag), retorno),
						" FROM TB_PCOM_PROMO_CLIENTE_PROD A INNER JOIN TB_PCOM_PROMO_CLIENTE_CAB C ON (C.CODPROMO = A.CODPROMO) INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) "
								+ " INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = ?) "
								+ " WHERE DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM AND EXISTS (SELECT 1 FROM TB_PCOM_PROMO_CLIENTE_CLI L WHERE L.CODPROMO = A.CODPROMO AND L.CODCLIENTE = ?) "},
				{"A.CODDESCPROMIXCASADA", "C.DESCRICAO", "C.TIPO", "A.PRI_SEC", "''", "C.DATA_INICIO", "C.DATA_FIM", "C.APLICAR_ENCARGOS", "1", "C.DESCONTO_AUTOMATICO", "T.ACRESCIMO", "T.DESCONTO", p0,
						" FROM TB_PCOM_DESCPROMIX_CASADA_PROD A INNER JOIN TB_PCOM_DESCPROMIX_CASADA_CAB C ON (C.CODDESCPROMIXCASADA = A.CODDESCPROMIXCASADA) INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) "
								+ " INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = ?) WHERE DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM "},
				{"A.CODBONIFICACAO", "''", "''", "''", "A.CODPRODUTO_BONIFICADO", "A.DATA_INICIO", "A.DATA_FIM", "A.APLICAR_ENCARGOS", "A.APLICAR_RETORNO", "'0'", "A.ACRESCIMO", "A.DESCONTO",
						precoPromocao(t, "A", reajuste, encargos(prazoPag), retorno),
						" FROM TB_PCOM_BONIFICACAO A INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = A.CODPRODUTO AND T.CODTABELAPRECO = A.CODTABELAPRECO) "
								+ " WHERE A.CODTABELAPRECO = ? AND DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM "}
		};
		// Every block uses the same thirteen aliases, so the UNION ALL lines up column by column.
		// A block with a different number of columns would make the compound query fail.
		String[] nomes = {"COD_DPM", "DESCRICAO_MIX", "TIPO_DESCPROMIX", "PRI_SEC", "CODPRODUTO_BONIFICACAO", "DATA_INICIO_PROMOCAO", "DATA_FIM_PROMOCAO",
				"APLICAR_ENCARGOS", "APLICAR_RETORNO", "DESCONTO_AUTOMATICO", "ACRESCIMO", "DESCONTO", "PRECO"};
		// The first block chosen opens the query, and every later block is joined with UNION ALL.
		boolean primeira = true;
		for (int pcom = 0; pcom < partes.length; pcom++) {
			if (!todas && pcom != politicaComercial) {
				continue;
			}
			if (!primeira) {
				sql.append(" UNION ALL ");
			}
			primeira = false;
			// PCOM is the loop index, so it equals the row of partes, 0 to 6.
			sql.append("SELECT ").append(pcom).append(" AS PCOM, ");
			for (int i = 0; i < nomes.length; i++) {
				sql.append(partes[pcom][i]).append(" AS ").append(nomes[i]).append(", ");
			}
			// The branch codes of colunasProduto are pushed here, before the table code, because
			// the columns come before the FROM in the text.
			sql.append(colunasProduto(params, codFilial)).append(", ").append(colunasTabela(calcularSt));
			sql.append(partes[pcom][13]);
			params.add(codTabelaPreco);
			// Policy 4's WHERE has a second ? for the client after the table's. A null client is
			// sent as ''.
			if (pcom == 4) {
				params.add(codCliente == null ? "" : codCliente);
			}
			if (pcom == 1) {
				sql.append(filtroPrazoPromoPeriodo(params, prazoPag));
			}
			if (pcom == 2) {
				sql.append(filtroClienteMix(params, "TB_PCOM_DESCPROMIX_CLI", "CODDESCPROMIX", "C", codCliente));
			}
			if (pcom == 5) {
				sql.append(filtroClienteMix(params, "TB_PCOM_DESCPROMIX_CASADA_CLI", "CODDESCPROMIXCASADA", "C", codCliente));
			}
			// The offer code narrows only policies 2 and 5, and only when a single policy is asked
			// for. partes[pcom][0] is the offer code column: A.CODDESCPROMIX or
			// A.CODDESCPROMIXCASADA.
			if ((pcom == 2 || pcom == 5) && !todas && temValor(pCom)) {
				sql.append(" AND ").append(partes[pcom][0]).append(" = ? ");
				params.add(pCom);
			}
			// CODPRODUTO_ORIGINAL matches every product sharing that code. Otherwise the text is
			// tried as product, EAN-13 and DUN code, pushed three times for the three marks.
			if (variosProdutosMesmoCodigo) {
				sql.append(" AND B.CODPRODUTO_ORIGINAL = ? ");
				params.add(pesquisa);
			} else {
				sql.append(" AND (B.CODPRODUTO = ? OR B.CODPRODUTO_EAN13 = ? OR B.CODPRODUTO_DUN = ?) ");
				params.add(pesquisa);
				params.add(pesquisa);
				params.add(pesquisa);
			}
			// Classification and promotor are passed as null, so those two filters never apply to
			// this search.
			sql.append(filtrosProduto(params, codCliente, null, codFilial, null, haProdBloqueado));
		}
		// The ORDER BY follows the last block and sorts the whole union: by policy, then by
		// DESCRICAO, the alias every block shares.
		sql.append(" ORDER BY PCOM, DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/**
	 * The products of the code: the product itself, or every product of that original code
	 * (variosProdutosMesmoCodigo); a numeric search also finds the EAN-13 and DUN codes. With a
	 * branch the stock and reserve are the branch's; callers take the reserve off themselves. An
	 * empty array when nothing matches.
	 */
	public ProdutoBase[] getByCodigo(String codigo, boolean pesquisaInteiro, boolean variosProdutosMesmoCodigo, String codFilial, String codCliente) {
		// The branch join is LEFT, so a product without a row for the branch is still returned,
		// with zero stock and reserve. Its ? sits in the FROM, so codFilial is pushed before the
		// code.
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT B.* ");
		if (porFilial(codFilial)) {
			// The stock of the branch row replaces the product's.
			sql.append(", IFNULL(Q.ESTOQUE, 0) AS ESTOQUE_FILIAL, IFNULL(Q.ESTOQUE_CONTABIL, 0) AS ESTOQUE_CONTABIL_FILIAL, ");
			sql.append(" IFNULL(Q.ESTOQUE_RESERVADO, 0) AS ESTOQUE_RESERVADO_FILIAL, IFNULL(Q.ESTOQUE_CONTABIL_RESERVADO, 0) AS ESTOQUE_CONTABIL_RESERVADO_FILIAL ");
			sql.append(" FROM TB_PRODUTOS B LEFT JOIN TB_PRODUTOS_ESTOQUE Q ON (Q.CODPRODUTO = B.CODPRODUTO AND Q.CODFILIAL = ?) ");
			params.add(codFilial);
		} else {
			sql.append(" FROM TB_PRODUTOS B ");
		}
		if (variosProdutosMesmoCodigo) {
			sql.append(" WHERE B.CODPRODUTO_ORIGINAL = ? ");
			params.add(codigo);
		} else if (pesquisaInteiro) {
			// A whole-number search also matches EAN-13 and DUN codes, so one code value fills
			// three marks.
			sql.append(" WHERE (B.CODPRODUTO = ? OR B.CODPRODUTO_EAN13 = ? OR B.CODPRODUTO_DUN = ?) ");
			params.add(codigo);
			params.add(codigo);
			params.add(codigo);
		} else {
			sql.append(" WHERE B.CODPRODUTO = ? ");
			params.add(codigo);
		}
		sql.append(" ORDER BY B.DESCRICAO ");
		Cursor c = banco.select(sql, params.toArray(new String[0]));
		List<ProdutoBase> lista = new ArrayList<ProdutoBase>();
		while (c.moveToNext()) {
			ProdutoBase produto = lerProduto(c);
			// The branch figures, reserve included, replace the ones lerProduto read from the
			// product row.
			if (porFilial(codFilial)) {
				produto.setEstoque(c.getDouble(c.getColumnIndexOrThrow("ESTOQUE_FILIAL")));
				produto.setEstoqueContabil(c.getDouble(c.getColumnIndexOrThrow("ESTOQUE_CONTABIL_FILIAL")));
				produto.setEstoqueReservado(c.getDouble(c.getColumnIndexOrThrow("ESTOQUE_RESERVADO_FILIAL")));
				produto.setEstoqueContabilReservado(c.getDouble(c.getColumnIndexOrThrow("ESTOQUE_CONTABIL_RESERVADO_FILIAL")));
			}
			lista.add(produto);
		}
		c.close();
		return lista.toArray(new ProdutoBase[0]);
	}

	/** The product of the code, or null. */
	public ProdutoBase getByCodigo(String codigo) {
		// Matches an exact CODPRODUTO only, without branch. With several rows, the first by
		// description wins.
		ProdutoBase[] produtos = getByCodigo(codigo, false, false, null, null);
		return produtos.length == 0 ? null : produtos[0];
	}

	/**
	 * Needs every column of TB_PRODUTOS, as SELECT B.* provides. getColumnIndexOrThrow throws
	 * IllegalArgumentException for any column the cursor lacks.
	 */
	private static ProdutoBase lerProduto(Cursor c) {
		ProdutoBase p = new ProdutoBase();
		p.setCodProduto(c.getString(c.getColumnIndexOrThrow("CODPRODUTO")));
		p.setCodProdutoOriginal(c.getString(c.getColumnIndexOrThrow("CODPRODUTO_ORIGINAL")));
		p.setDescricao(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
		p.setUndVenda(c.getString(c.getColumnIndexOrThrow("UND_VENDA")));
		p.setUndMaster(c.getString(c.getColumnIndexOrThrow("UND_MASTER")));
		p.setPesoBruto(c.getDouble(c.getColumnIndexOrThrow("PESO_BRUTO")));
		p.setPesavel(c.getString(c.getColumnIndexOrThrow("PESAVEL")));
		p.setQtdVolume(c.getDouble(c.getColumnIndexOrThrow("QTD_VOLUME")));
		p.setIndicativoComissao(c.getString(c.getColumnIndexOrThrow("INDICATIVO_COMISSAO")));
		p.setCodGrupoProduto(c.getString(c.getColumnIndexOrThrow("CODGRUPOPRODUTO")));
		p.setAgrupamentoPedido(c.getString(c.getColumnIndexOrThrow("AGRUPAMENTO_PEDIDO")));
		p.setDestaque(c.getString(c.getColumnIndexOrThrow("DESTAQUE")));
		p.setMultiplo(c.getDouble(c.getColumnIndexOrThrow("MULTIPLO")));
		p.setEstoqueMinimo(c.getDouble(c.getColumnIndexOrThrow("ESTOQUE_MINIMO")));
		p.setEstoque(c.getDouble(c.getColumnIndexOrThrow("ESTOQUE")));
		p.setEstoqueContabil(c.getDouble(c.getColumnIndexOrThrow("ESTOQUE_CONTABIL")));
		p.setEstoqueReservado(c.getDouble(c.getColumnIndexOrThrow("ESTOQUE_RESERVADO")));
		p.setEstoqueContabilReservado(c.getDouble(c.getColumnIndexOrThrow("ESTOQUE_CONTABIL_RESERVADO")));
		p.setPercentualAbatimento(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_ABATIMENTO")));
		p.setFoto(c.getString(c.getColumnIndexOrThrow("FOTO")));
		p.setDesenhoTecnico(c.getString(c.getColumnIndexOrThrow("DESENHO_TECNICO")));
		p.setDesenhoTecnicoObrigatorio(c.getString(c.getColumnIndexOrThrow("DESENHO_TECNICO_OBRIGATORIO")));
		p.setCodClassificacaoProdutoPadrao(c.getString(c.getColumnIndexOrThrow("CODCLASSIFICACAOPROD_PADRAO")));
		p.setAlturaMM(c.getDouble(c.getColumnIndexOrThrow("ALTURA_MM")));
		p.setLarguraMM(c.getDouble(c.getColumnIndexOrThrow("LARGURA_MM")));
		p.setComprimentoMM(c.getDouble(c.getColumnIndexOrThrow("COMPRIMENTO_MM")));
		p.setEspessuraMM(c.getDouble(c.getColumnIndexOrThrow("ESPESSURA_MM")));
		p.setFundoMM(c.getDouble(c.getColumnIndexOrThrow("FUNDO_MM")));
		p.setCorFundo(c.getString(c.getColumnIndexOrThrow("COR_FUNDO")));
		p.setCodGrupoProduto2(c.getString(c.getColumnIndexOrThrow("CODGRUPOPRODUTO_2")));
		p.setCodGrupoProduto3(c.getString(c.getColumnIndexOrThrow("CODGRUPOPRODUTO_3")));
		p.setQtdMinimaVenda(c.getDouble(c.getColumnIndexOrThrow("QTD_MINIMA_VENDA")));
		p.setCodProdutoEAN13(c.getString(c.getColumnIndexOrThrow("CODPRODUTO_EAN13")));
		p.setCodProdutoDUN(c.getString(c.getColumnIndexOrThrow("CODPRODUTO_DUN")));
		p.setCodProdutoNCM(c.getString(c.getColumnIndexOrThrow("CODPRODUTO_NCM")));
		p.setQtdMaximaPedido(c.getDouble(c.getColumnIndexOrThrow("QTD_MAXIMA_PEDIDO")));
		p.setPercentualRepasse(c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_REPASSE")));
		p.setCodProdutoCest(c.getString(c.getColumnIndexOrThrow("CODPRODUTO_CEST")));
		p.setTags(c.getString(c.getColumnIndexOrThrow("TAGS")));
		p.setSubdescricao(c.getString(c.getColumnIndexOrThrow("SUBDESCRICAO")));
		p.setControlado(c.getString(c.getColumnIndexOrThrow("CONTROLADO")));
		// A missing or unreadable date is left null instead of failing the read. The update time
		// below follows the same rule.
		try {
			p.setDataValidade(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_VALIDADE"))));
		} catch (Exception e) {
			p.setDataValidade(null);
		}
		try {
			p.setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_HORA_ATUALIZACAO"))));
		} catch (Exception e) {
			p.setDataHoraAtualizacao(null);
		}
		return p;
	}

	/**
	 * The items of the client's earlier orders (of the order numeroPedido, or of all of them when
	 * it is null), newest first, with the price the product has today in the table (PRECO_ATUAL).
	 */
	public Cursor getPedidosAntigos(String numeroPedido, PrazoPagBase prazoPag, double opRetorno, double percentualReajuste, boolean calcularSt, String codTabelaPreco,
									String codFilial, String codCliente) {
		// params, in order: branch codes, table, client, order. The price table is LEFT joined, so
		// items whose product is no longer in the table still come back, with PRECO_ATUAL and
		// PERCENTUAL_IPI set to 0 through IFNULL.
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ").append(colunasProduto(params, codFilial)).append(", ");
		sql.append(" I.NUMERO_PEDIDO AS NUMERO_PEDIDO, P.DATAHORA AS DATAHORA, P.STATUS AS STATUS, I.POLITICA_COMERCIAL AS POLITICA_COMERCIAL, ");
		sql.append(" I.QUANTIDADE_PEDIDO AS QUANTIDADE_PEDIDO, I.QUANTIDADE_ATENDIDA AS QUANTIDADE_ATENDIDA, I.QUANTIDADE_DISPONIVEL AS QUANTIDADE_DISPONIVEL, ");
		sql.append(" I.QUANTIDADE_TROCA AS QUANTIDADE_TROCA, I.PRECO_VENDA AS PRECO_VENDA, I.PRECO_TROCA AS PRECO_TROCA, I.PERCENTUAL_IPI AS PEDIDO_PERCENTUAL_IPI, ");
		sql.append(" IFNULL(T.PERCENTUAL_IPI, 0) AS PERCENTUAL_IPI, ");
		sql.append(" IFNULL(").append(precoPcom0(prazoPag, percentualReajuste, opRetorno)).append(", 0) AS PRECO_ATUAL ");
		sql.append(" FROM TB_PEDIDOS_ITENS I ");
		sql.append(" INNER JOIN TB_PEDIDOS P ON (P.NUMERO_PEDIDO = I.NUMERO_PEDIDO) ");
		sql.append(" INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = I.CODPRODUTO) ");
		sql.append(" LEFT JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = I.CODPRODUTO AND T.CODTABELAPRECO = ?) ");
		params.add(codTabelaPreco);
		// STATUS >= 0 leaves out orders with a negative status. Without an order number, every
		// order of the client is listed.
		sql.append(" WHERE P.CODCLIENTE = ? AND P.STATUS >= 0 ");
		params.add(codCliente);
		if (numeroPedido != null) {
			sql.append(" AND P.NUMERO_PEDIDO = ? ");
			params.add(numeroPedido);
		}
		sql.append(" ORDER BY P.DATAHORA DESC, B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/**
	 * The products marked for the next order (TB_PRODUTOS_PROXIMO_PEDIDO) with the leaflet area they
	 * were marked on, kept to the order's filters; with controlaEstoque only those with stock.
	 */
	public Cursor getProdutoProximoPedido(boolean haProdBloqueado, String codCliente, String codClassPed, String codFilial, String codPromotor, boolean controlaEstoque) {
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ").append(colunasProduto(params, codFilial)).append(", ");
		// The leaflet area each mark was made on, as marcarProximoPedido stores it; these columns
		// are NULL for marks made without an area.
		sql.append(" N.QUANTIDADE AS QUANTIDADE, N.IMAGEM AS IMAGEM, N.POSICAO_X AS POSICAO_X, N.POSICAO_Y AS POSICAO_Y, N.DISTANCIA_X AS DISTANCIA_X, N.DISTANCIA_Y AS DISTANCIA_Y ");
		sql.append(" FROM TB_PRODUTOS_PROXIMO_PEDIDO N ");
		sql.append(" INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = N.CODPRODUTO) ");
		sql.append(" WHERE 1 = 1 ");
		sql.append(filtrosProduto(params, codCliente, codClassPed, codFilial, codPromotor, haProdBloqueado));
		// The stock check comes after the product filters, so its branch code is pushed last, in
		// text order. A product with no stock row for the branch counts as 0 and is left out.
		if (controlaEstoque) {
			sql.append(" AND ").append(estoque(params, codFilial, "ESTOQUE")).append(" > 0 ");
		}
		sql.append(" ORDER BY B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/**
	 * The products of a bonus order: those of the price table in the group, matching the text,
	 * not blocked for the client, priced at the first column with the client's increase.
	 */
	public Cursor getBonificacao(String codTabelaPreco, String codGrupo, String filtro, boolean haProdBloqueado, String codCliente, double percentualReajuste, String codFilial) {
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ").append(colunasProduto(params, codFilial)).append(", ");
		sql.append(colunasTabela(true)).append(", ");
		// Always price column 0 with only the client's increase: no term charges and no return.
		// For example, 8 with an increase of 5 gives 8 * 1.05 = 8.4.
		sql.append(" (").append(precoTabela(0)).append(" * ").append(fator(percentualReajuste)).append(") AS PRECO ");
		sql.append(" FROM TB_PRODUTOS B ");
		sql.append(" INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = B.CODPRODUTO AND T.CODTABELAPRECO = ?) ");
		params.add(codTabelaPreco);
		sql.append(" WHERE 1 = 1 ");
		sql.append(filtroGrupo(params, codGrupo, ""));
		// Classification and promotor are null, so only the branch, sales line and block filters
		// apply.
		sql.append(filtrosProduto(params, codCliente, null, codFilial, null, haProdBloqueado));
		sql.append(filtroTexto(params, filtro));
		sql.append(" ORDER BY B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/** Every product, by description. */
	public static Cursor getAll(BancoDeDados banco) {
		// Static, so it needs no instance; _id comes back with each row.
		return banco.select("SELECT _id, CODPRODUTO, DESCRICAO, COR_FUNDO FROM TB_PRODUTOS ORDER BY DESCRICAO ");
	}

	// ========================================================================================
	// Catalogue, leaflet and price-table screens
	// ========================================================================================

	/**
	 * The catalogue: the products with a photo in the group (every group with TODOS_GRUPOS, the
	 * group column by tipoGrupo), matching the text, kept to the order's filters. PRECO_PCOM_0 is
	 * the price of column colunaPreco with the client's increase, the charges of the term codPrazo
	 * and the return. When selling (vendeProduto) only products of the price table come.
	 */
	public static Cursor getFrmCatalogo(ClienteBase cliente, String codFilial, String codGrupo, String codPrazo, double percRetorno, double percReajuste, int colunaPreco,
										String tipoGrupo, String filtro, boolean vendeProduto, String nomeTabela, String numeroPedido, BancoDeDados banco,
										String codTabelaPreco, String codClassPed, String codPromotor, boolean controlaEstoque) {
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT B._id AS _id, ").append(colunasProduto(params, codFilial)).append(", ");
		sql.append(colunasTabela(true)).append(", ");
		// The price column is given directly and rounded as in precoTabela. The term's charges are
		// looked up in SQL from TB_PRAZOSPAG, and a term that is not found adds none.
		sql.append(" IFNULL(ROUND(T.PRECO_").append(colunaPreco).append(", ").append(Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()).append(")");
		sql.append(" * ").append(fator(percReajuste)).append(" * ").append(fator(percRetorno));
		sql.append(" * (1 + IFNULL((SELECT PZ.ENCARGOS FROM TB_PRAZOSPAG PZ WHERE PZ.CODPRAZOPAG = ?), 0) / 100), 0) AS PRECO_PCOM_0, ");
		// codPrazo's ? comes before the order number's and the table's in the text, so it is
		// pushed here; a null term is sent as ''.
		params.add(codPrazo == null ? "" : codPrazo);
		sql.append(" CASE WHEN EXISTS (SELECT 1 FROM TB_PRODUTOS_PROXIMO_PEDIDO N WHERE N.CODPRODUTO = B.CODPRODUTO) THEN 1 ELSE 0 END AS PROXIMO_PEDIDO, ");
		sql.append(qtdNoPedido(params, numeroPedido, nomeTabela)).append(" AS QTD_NO_PEDIDO ");
		sql.append(" FROM TB_PRODUTOS B ");
		// When selling, only products of the table are kept. When browsing, every product is kept,
		// and a product the table lacks shows a price of 0 through the outer IFNULL.
		sql.append(vendeProduto ? " INNER JOIN " : " LEFT JOIN ");
		sql.append(" TB_TABELASPRECOS T ON (T.CODPRODUTO = B.CODPRODUTO AND T.CODTABELAPRECO = ?) ");
		// Uses the table given, else the client's, else ''. With '' and a LEFT JOIN, every product
		// shows with a price of 0.
		params.add(codTabelaPreco != null ? codTabelaPreco : cliente != null && cliente.getCodTabelaPreco() != null ? cliente.getCodTabelaPreco() : "");
		// Only products with at least one photo row take part.
		sql.append(" WHERE EXISTS (SELECT 1 FROM TB_PRODUTOS_FOTOS F WHERE F.FOTO = B.FOTO) ");
		sql.append(filtroGrupo(params, codGrupo, tipoGrupo));
		// The block filter applies only while selling to a known client that has blocked products.
		sql.append(filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, vendeProduto && cliente != null && Clientes.haProdutosBloqueados(banco, cliente.getCodCliente())));
		sql.append(filtroTexto(params, filtro));
		// Products without stock are dropped only when selling, controlling stock, and the
		// parameter does not allow sales without stock.
		if (vendeProduto && controlaEstoque && !Utilitarios.getParametros().isAceitaVendaProdutoSemEstoque()) {
			sql.append(" AND ").append(estoque(params, codFilial, "ESTOQUE")).append(" > 0 ");
		}
		sql.append(" ORDER BY B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/**
	 * The products of a leaflet area (the area of base on its page; only base's product when it
	 * has one), priced like the catalogue with the term prazoPag, kept to the order's filters.
	 * QUANTIDA_PROXIMO_PEDIDO is the quantity marked for the next order.
	 */
	public static Cursor getEncarte(EncartePaginasProdutosBase base, ClienteBase cliente, PrazoPagBase prazoPag, String codFilial, double percRetorno, boolean vendeProduto,
									String nomeTabela, String numeroPedido, BancoDeDados banco, boolean venderProduto, String codTabelaPreco, String codClassPed,
									String codPromotor, boolean controlaEstoque) {
		List<String> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT B._id AS _id, ").append(colunasProduto(params, codFilial)).append(", ");
		sql.append(colunasTabela(true)).append(", ");
		// Same formula as getPcom0 for the term's column, with the client's increase; 0 when the
		// table lacks the product.
		sql.append(" IFNULL(").append(precoPcom0(prazoPag, reajuste(cliente), percRetorno)).append(", 0) AS PRECO_PCOM_0, ");
		sql.append(" IFNULL((SELECT N.QUANTIDADE FROM TB_PRODUTOS_PROXIMO_PEDIDO N WHERE N.CODPRODUTO = B.CODPRODUTO), 0) AS QUANTIDA_PROXIMO_PEDIDO, ");
		sql.append(qtdNoPedido(params, numeroPedido, nomeTabela)).append(" AS QTD_NO_PEDIDO ");
		sql.append(" FROM TB_CATALOGO_PAGINAS_PRODUTOS A ");
		sql.append(" INNER JOIN TB_PRODUTOS B ON (B.CODPRODUTO = A.CODPRODUTO) ");
		// Both flags must be set to keep only products of the table; otherwise the join is outer.
		sql.append(vendeProduto && venderProduto ? " INNER JOIN " : " LEFT JOIN ");
		sql.append(" TB_TABELASPRECOS T ON (T.CODPRODUTO = B.CODPRODUTO AND T.CODTABELAPRECO = ?) ");
		params.add(codTabelaPreco == null ? "" : codTabelaPreco);
		sql.append(" WHERE A.CODCATALOGO = ? AND A.IMAGEM = ? ");
		params.add(base.getCodCatalogo());
		params.add(base.getImagem());
		// An area tied to one product matches that product alone. Otherwise rows are matched by
		// position and size, which are cast to int first, so 12.7 is compared as "12".
		if (temValor(base.getCodProduto())) {
			sql.append(" AND A.CODPRODUTO = ? ");
			params.add(base.getCodProduto());
		} else {
			sql.append(" AND A.POSICAO_X = ? AND A.POSICAO_Y = ? AND A.DISTANCIA_X = ? AND A.DISTANCIA_Y = ? ");
			params.add(String.valueOf((int) base.getPosicaoX()));
			params.add(String.valueOf((int) base.getPosicaoY()));
			params.add(String.valueOf((int) base.getDistanciaX()));
			params.add(String.valueOf((int) base.getDistanciaY()));
		}
		sql.append(filtrosProduto(params, codCliente(cliente), codClassPed, codFilial, codPromotor, vendeProduto && cliente != null && Clientes.haProdutosBloqueados(banco, cliente.getCodCliente())));
		if (vendeProduto && controlaEstoque && !Utilitarios.getParametros().isAceitaVendaProdutoSemEstoque()) {
			sql.append(" AND ").append(estoque(params, codFilial, "ESTOQUE")).append(" > 0 ");
		}
		// GROUP BY collapses an area that lists the same product more than once into a single row.
		sql.append(" GROUP BY B.CODPRODUTO ORDER BY B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	/**
	 * The price table screen: the products of the table in the group (or the product codProduto,
	 * or the products of the list codProdutos), matching the text. PRECO_PCOM_0 is the price of
	 * the chosen term's column with its charges, PRECO_PCOM_0_1..3 those of the three default
	 * terms (each its own column and charges), all with the return; PRECO_PCOM_1 is the period
	 * promotion price valid today (0 without one); the QTD_* columns count the product's offers
	 * in the other policies.
	 */
	public Cursor getFrmTabelaPreco(String codTabelaPreco, String codGrupo, double encargos, double encargos1, double encargos2, double encargos3, double opRetorno,
									int colunaPreco, String codFilial, String filtro, String codProduto, ArrayList<String> codProdutos) {
		List<String> params = new ArrayList<>();
		// The chosen column's price is built once and reused. The charges arrive as arguments
		// rather than being looked up from the terms.
		String preco = precoTabela(colunaPreco);
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT B._id AS _id, B.PESO_BRUTO AS PESO_BRUTO, ").append(colunasProduto(params, codFilial)).append(", ");
		sql.append(colunasTabela(true)).append(", ");
		// Example: a column price of 50 with charges 2 and return 3 gives 50 * 1.02 * 1.03 =
		// 52.53.
		sql.append(" (").append(preco).append(" * ").append(fator(encargos)).append(" * ").append(fator(opRetorno)).append(") AS PRECO_PCOM_0, ");
		// Each default term has its own column, taken from PrazosPag, and its own charges
		// argument. A default term that is not found falls back to column 0.
		sql.append(" (").append(precoPrazoPadrao(Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco1())).append(" * ").append(fator(encargos1)).append(" * ").append(fator(opRetorno)).append(") AS PRECO_PCOM_0_1, ");
		sql.append(" (").append(precoPrazoPadrao(Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco2())).append(" * ").append(fator(encargos2)).append(" * ").append(fator(opRetorno)).append(") AS PRECO_PCOM_0_2, ");
		sql.append(" (").append(precoPrazoPadrao(Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco3())).append(" * ").append(fator(encargos3)).append(" * ").append(fator(opRetorno)).append(") AS PRECO_PCOM_0_3, ");
		// The promotion price gets the charges and return only where its flags allow, and never
		// the increase. A product without a valid promotion gets 0.
		sql.append(" IFNULL((SELECT A.PRECO * (CASE WHEN A.APLICAR_ENCARGOS = 1 THEN ").append(fator(encargos)).append(" ELSE 1 END)");
		sql.append(" * (CASE WHEN A.APLICAR_RETORNO = 1 THEN ").append(fator(opRetorno)).append(" ELSE 1 END)");
		sql.append(" FROM TB_PCOM_PROMO_PERIODO A WHERE A.CODPRODUTO = B.CODPRODUTO AND A.CODTABELAPRECO = T.CODTABELAPRECO AND DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM), 0) AS PRECO_PCOM_1, ");
		sql.append(" (SELECT COUNT(*) FROM TB_PCOM_DESCPRO_PROD P3 WHERE P3.CODPRODUTO = B.CODPRODUTO AND DATE('now','localtime') BETWEEN P3.DATA_INICIO AND P3.DATA_FIM) AS QTD_DESC_PRO, ");
		sql.append(" (SELECT COUNT(*) FROM TB_PCOM_DESCPROMIX_PROD P2 INNER JOIN TB_PCOM_DESCPROMIX_CAB C2 ON C2.CODDESCPROMIX = P2.CODDESCPROMIX WHERE P2.CODPRODUTO = B.CODPRODUTO AND DATE('now','localtime') BETWEEN C2.DATA_INICIO AND C2.DATA_FIM) AS QTD_DESC_PRO_MIX, ");
		sql.append(" (SELECT COUNT(*) FROM TB_PCOM_PROMO_CLIENTE_PROD P4 INNER JOIN TB_PCOM_PROMO_CLIENTE_CAB C4 ON C4.CODPROMO = P4.CODPROMO WHERE P4.CODPRODUTO = B.CODPRODUTO AND DATE('now','localtime') BETWEEN C4.DATA_INICIO AND C4.DATA_FIM) AS QTD_PROMO_CLI, ");
		sql.append(" (SELECT COUNT(*) FROM TB_PCOM_DESCPROMIX_CASADA_PROD P5 INNER JOIN TB_PCOM_DESCPROMIX_CASADA_CAB C5 ON C5.CODDESCPROMIXCASADA = P5.CODDESCPROMIXCASADA WHERE P5.CODPRODUTO = B.CODPRODUTO AND DATE('now','localtime') BETWEEN C5.DATA_INICIO AND C5.DATA_FIM) AS QTD_COMBO, ");
		sql.append(" (SELECT COUNT(*) FROM TB_PCOM_BONIFICACAO P6 WHERE P6.CODPRODUTO = B.CODPRODUTO AND P6.CODTABELAPRECO = T.CODTABELAPRECO AND DATE('now','localtime') BETWEEN P6.DATA_INICIO AND P6.DATA_FIM) AS QTD_BONIFICACAO ");
		sql.append(" FROM TB_PRODUTOS B ");
		sql.append(" INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = B.CODPRODUTO AND T.CODTABELAPRECO = ?) ");
		params.add(codTabelaPreco);
		sql.append(" WHERE 1 = 1 ");
		// A product code replaces the group filter; the list of codes below can still narrow the
		// result further.
		if (temValor(codProduto)) {
			sql.append(" AND B.CODPRODUTO = ? ");
			params.add(codProduto);
		} else {
			sql.append(filtroGrupo(params, codGrupo, ""));
		}
		if (codProdutos != null) {
			// The list starts with NULL so the parentheses are never empty. An empty list gives IN
			// (NULL), which matches no row, while a null list adds no filter at all.
			sql.append(" AND B.CODPRODUTO IN (NULL ");
			for (String cod : codProdutos) {
				sql.append(", ?");
				params.add(cod);
			}
			sql.append(") ");
		}
		// Only the branch's stock row is required here; the other product filters do not apply on
		// this screen.
		if (porFilial(codFilial)) {
			sql.append(" AND EXISTS (SELECT 1 FROM TB_PRODUTOS_ESTOQUE QF WHERE QF.CODPRODUTO = B.CODPRODUTO AND QF.CODFILIAL = ?) ");
			params.add(codFilial);
		}
		sql.append(filtroTexto(params, filtro));
		sql.append(" ORDER BY B.DESCRICAO ");
		return banco.select(sql, params.toArray(new String[0]));
	}

	// ========================================================================================
	// Stock, photos and the marks for the next order
	// ========================================================================================

	/**
	 * Writes the stock, accounting stock, volume and gross weight the online module returned for
	 * the product. When the check on dataHora fails the last replication time is stored instead of
	 * the server's time, like ProdutosEstoque.
	 */
	public static void atualizarEstoqueProdutoConexao(BancoDeDados banco, double estoque, double estoqueContabil, double qtdVolume, Double pesoBruto, String codProduto,
													  String dataHoraAtualizacao, Date dataHora, String dataHoraRequisicao, String conteudo) {
		// The time is settled before the update. When the check passes, the time given is kept.
		dataHoraAtualizacao = dataHoraValida(banco, codProduto, dataHoraAtualizacao, dataHora, dataHoraRequisicao, conteudo);
		String sql = "UPDATE TB_PRODUTOS SET ESTOQUE = ?, ESTOQUE_CONTABIL = ?, QTD_VOLUME = ?, PESO_BRUTO = ?, DATA_HORA_ATUALIZACAO = ? WHERE CODPRODUTO = ? ";
		// A null gross weight is written as 0.
		Object[] args = {estoque, estoqueContabil, qtdVolume, pesoBruto == null ? 0d : pesoBruto, dataHoraAtualizacao, codProduto};
		banco.db.execSQL(sql, args);
	}

	public static void atualizarEstoqueProdutoConexao(BancoDeDados banco, double estoque, double estoqueContabil, double qtdVolume, double pesoBruto, String codProduto,
													  String dataHoraAtualizacao, Date dataHora, String dataHoraRequisicao, String conteudo) {
		// Boxes the weight and delegates, so both forms share one update.
		atualizarEstoqueProdutoConexao(banco, estoque, estoqueContabil, qtdVolume, Double.valueOf(pesoBruto), codProduto, dataHoraAtualizacao, dataHora, dataHoraRequisicao, conteudo);
	}

	/** Writes the volume and gross weight the online module returned, like the stock above. */
	public static void atualizarQtdVolumePesoBrutoProdutoConexao(BancoDeDados banco, double qtdVolume, Double pesoBruto, String codProduto, String dataHoraAtualizacao,
																 Date dataHora, String dataHoraRequisicao, String conteudo) {
		dataHoraAtualizacao = dataHoraValida(banco, codProduto, dataHoraAtualizacao, dataHora, dataHoraRequisicao, conteudo);
		String sql = "UPDATE TB_PRODUTOS SET QTD_VOLUME = ?, PESO_BRUTO = ?, DATA_HORA_ATUALIZACAO = ? WHERE CODPRODUTO = ? ";
		Object[] args = {qtdVolume, pesoBruto == null ? 0d : pesoBruto, dataHoraAtualizacao, codProduto};
		banco.db.execSQL(sql, args);
	}

	private static String dataHoraValida(BancoDeDados banco, String codProduto, String dataHoraAtualizacao, Date dataHora, String dataHoraRequisicao, String conteudo) {
		// The DAO checks the request time and content against the row. When the check fails, its
		// last replication time is written instead.
		br.com.calleria.dao.ProdutoDAO produtoDAO = new br.com.calleria.dao.ProdutoDAO(banco, "ModuloOnLine");
		if (!produtoDAO.validarDataHoraUltimaAtualizacao(dataHora, dataHoraRequisicao, conteudo, "CODPRODUTO = ? ", codProduto)) {
			return Formatter.sdfDateTimeBanco.format(produtoDAO.getDataHoraUltimaReplicacao());
		}
		return dataHoraAtualizacao;
	}

	/**
	 * Works out the stock that orders typed and not yet confirmed (STATUS 0 or 1, not cancelled)
	 * hold, for the products and for the branch rows, leaving out the order numeroPedido (the one
	 * being edited). Orders on the accounting stock (QUAL_ESTOQUE other than "0") reserve that one.
	 */
	public static void atualizarEstoqueReservado(BancoDeDados banco, String numeroPedido) {
		// Recomputes every reserve from scratch, so rows with no pending order get 0 through
		// IFNULL. Pending means STATUS 0 or 1 and not cancelled; a NULL CANCELADO counts as '0'.
		String pendentes = " FROM TB_PEDIDOS_ITENS I INNER JOIN TB_PEDIDOS P ON (P.NUMERO_PEDIDO = I.NUMERO_PEDIDO) "
				+ " WHERE P.STATUS IN (0, 1) AND IFNULL(P.CANCELADO, '0') = '0' AND P.NUMERO_PEDIDO <> ? ";
		// With no order, '' is sent, so every pending order counts unless one is numbered ''. Each
		// statement has two subqueries, hence two copies.
		String nr = numeroPedido == null ? "" : numeroPedido;
		// Example: pending orders X (physical stock, 5 units) and Y (accounting stock, 2 units) of
		// one product, while editing X, give ESTOQUE_RESERVADO 0 and ESTOQUE_CONTABIL_RESERVADO 2.
		banco.db.execSQL("UPDATE TB_PRODUTOS SET "
				+ " ESTOQUE_RESERVADO = IFNULL((SELECT SUM(I.QUANTIDADE_PEDIDO) " + pendentes + " AND IFNULL(P.QUAL_ESTOQUE, '0') = '0' AND I.CODPRODUTO = TB_PRODUTOS.CODPRODUTO), 0), "
				+ " ESTOQUE_CONTABIL_RESERVADO = IFNULL((SELECT SUM(I.QUANTIDADE_PEDIDO) " + pendentes + " AND IFNULL(P.QUAL_ESTOQUE, '0') <> '0' AND I.CODPRODUTO = TB_PRODUTOS.CODPRODUTO), 0) ",
				new Object[]{nr, nr});
		// Each branch row counts only orders of its own branch, matched through the order's
		// CODFILIAL.
		banco.db.execSQL("UPDATE TB_PRODUTOS_ESTOQUE SET "
				+ " ESTOQUE_RESERVADO = IFNULL((SELECT SUM(I.QUANTIDADE_PEDIDO) " + pendentes + " AND IFNULL(P.QUAL_ESTOQUE, '0') = '0' AND I.CODPRODUTO = TB_PRODUTOS_ESTOQUE.CODPRODUTO AND P.CODFILIAL = TB_PRODUTOS_ESTOQUE.CODFILIAL), 0), "
				+ " ESTOQUE_CONTABIL_RESERVADO = IFNULL((SELECT SUM(I.QUANTIDADE_PEDIDO) " + pendentes + " AND IFNULL(P.QUAL_ESTOQUE, '0') <> '0' AND I.CODPRODUTO = TB_PRODUTOS_ESTOQUE.CODPRODUTO AND P.CODFILIAL = TB_PRODUTOS_ESTOQUE.CODFILIAL), 0) ",
				new Object[]{nr, nr});
	}

	/** Before the photo list is read again: no product has a new photo or a main photo file. */
	public static void atualizarResetarProdutoFoto(BancoDeDados banco) {
		ContentValues valores = new ContentValues();
		// Applies to every product row, since no where clause is given.
		valores.put("SYS_FOTO_NOVA", "0");
		valores.put("SYS_FOTO_ALTERADA", "0");
		valores.put("SYS_FOTO_NOME_ARQUIVO", "");
		banco.update("TB_PRODUTOS", valores, null);
	}

	/**
	 * A photo of the list: the products of that photo code get its file when it is the main one,
	 * and are flagged new (and changed, with the time) when the photo is new.
	 */
	public static void atualizarProdutoFoto(BancoDeDados banco, String foto, String nomeArquivo, boolean nova, boolean principal) {
		ContentValues valores = new ContentValues();
		// A main photo sets the file name; a new photo sets the two flags and the time. With
		// neither, the update is skipped.
		if (principal) {
			valores.put("SYS_FOTO_NOME_ARQUIVO", nomeArquivo);
		}
		if (nova) {
			valores.put("SYS_FOTO_NOVA", "1");
			valores.put("SYS_FOTO_ALTERADA", "1");
			valores.put("SYS_FOTO_DATAHORA_ALTERADA", Formatter.sdfDateTimeBanco.format(new Date()));
		}
		if (valores.size() > 0) {
			// Every product sharing the photo code is updated.
			banco.update("TB_PRODUTOS", valores, "FOTO = ? ", foto);
		}
	}

	/** After the photo files were checked: each product takes the file of its main photo, if any. */
	public static void atualizarProdutoBase(BancoDeDados banco) {
		// Overwrites every product's file name with its first main photo by sequence. A product
		// without a main photo gets ''.
		banco.db.execSQL("UPDATE TB_PRODUTOS SET SYS_FOTO_NOME_ARQUIVO = IFNULL((SELECT F.NOME_ARQUIVO FROM TB_PRODUTOS_FOTOS F "
				+ " WHERE F.FOTO = TB_PRODUTOS.FOTO AND F.PRINCIPAL = 1 ORDER BY F.SEQUENCIAL LIMIT 1), '') ");
	}

	/** True when the file is a photo of some product (the name compared without case). */
	public static boolean fotoPossuiProduto(String nomeArquivo, BancoDeDados banco) {
		// COUNT always returns one row. The join requires a product using the photo code, so a
		// file present only in TB_PRODUTOS_FOTOS does not count.
		Cursor c = banco.select("SELECT COUNT(*) FROM TB_PRODUTOS_FOTOS F INNER JOIN TB_PRODUTOS B ON (B.FOTO = F.FOTO) WHERE UPPER(F.NOME_ARQUIVO) = UPPER(?) ", nomeArquivo);
		c.moveToFirst();
		boolean possui = c.getInt(0) > 0;
		c.close();
		return possui;
	}

	/** How many different photo files are registered. */
	public static int quantidadeFotosDiferentesCadastradas(BancoDeDados banco) {
		Cursor c = banco.select("SELECT COUNT(DISTINCT NOME_ARQUIVO) FROM TB_PRODUTOS_FOTOS ");
		c.moveToFirst();
		int qtd = c.getInt(0);
		c.close();
		return qtd;
	}

	/** True when some product has a price table, so an order can be typed. */
	public static boolean verificarProdutos(BancoDeDados banco) {
		// Counts product and price rows together, so any product in any table makes the result
		// true.
		Cursor c = banco.select("SELECT COUNT(*) FROM TB_PRODUTOS B INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = B.CODPRODUTO) ");
		c.moveToFirst();
		boolean ha = c.getInt(0) > 0;
		c.close();
		return ha;
	}

	/** 1 when the product was sold this month (TB_PRODUTOS_POSITIVADOS), otherwise 0. */
	public static int getPositivadoMes(BancoDeDados banco, String codProduto) {
		// The month column is chosen from Utilitarios.meses by the current month and compared with
		// the current year. A sale in the same month of last year therefore does not count.
		Cursor c = banco.select("SELECT COUNT(*) FROM TB_PRODUTOS_POSITIVADOS WHERE CODPRODUTO = ? AND "
				+ Utilitarios.meses[Calendar.getInstance().get(Calendar.MONTH)] + " = ? ", codProduto, String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		c.moveToFirst();
		int positivado = c.getInt(0) > 0 ? 1 : 0;
		c.close();
		return positivado;
	}

	/** The product's last update (dd/MM/yyyy HH:mm:ss), or "" without one. */
	public static String getDataHoraAtualizacaoBR(BancoDeDados banco, String codProduto) {
		String dataHora = "";
		Cursor c = banco.select("SELECT DATA_HORA_ATUALIZACAO FROM TB_PRODUTOS WHERE CODPRODUTO = ? ", codProduto);
		// A stored text that does not parse is returned as it is, not as "".
		if (c.moveToFirst() && c.getString(0) != null) {
			try {
				dataHora = Formatter.sdfDateTimeBR.format(Formatter.sdfDateTimeBanco.parse(c.getString(0)));
			} catch (Exception e) {
				dataHora = c.getString(0);
			}
		}
		c.close();
		return dataHora;
	}

	/** The product's last update as stored (yyyy-MM-dd HH:mm:ss), or null without one. */
	public static String getDataHoraAtualizacao(BancoDeDados banco, String codProduto) {
		String dataHora = null;
		Cursor c = banco.select("SELECT DATA_HORA_ATUALIZACAO FROM TB_PRODUTOS WHERE CODPRODUTO = ? ", codProduto);
		if (c.moveToFirst()) {
			dataHora = c.getString(0);
		}
		c.close();
		return dataHora;
	}

	/**
	 * True when the product can be sold in the table codTabelaPreco at the price column
	 * colunaPreco under policy modo (0 table, 1 period promotion, 2 mix discount, 3 quantity
	 * discount, 4 client promotion; the offer valid today) and has stock (qualEstoque "0" the
	 * physical one, otherwise the accounting one).
	 */
	public static boolean isDisponivel(BancoDeDados banco, String codProduto, String codTabelaPreco, String colunaPreco, String qualEstoque, int modo) {
		// The column digit is pasted into the column name, so only 0 to 7 is accepted. Anything
		// else, null included, falls back to column 0.
		String coluna = colunaPreco != null && colunaPreco.matches("[0-7]") ? colunaPreco : "0";
		// qualEstoque "0" picks the physical stock. Any other value, null included, picks the
		// accounting stock. Each is taken less its reserve.
		String estoque = "0".equals(qualEstoque) ? "(B.ESTOQUE - B.ESTOQUE_RESERVADO)" : "(B.ESTOQUE_CONTABIL - B.ESTOQUE_CONTABIL_RESERVADO)";
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(*) FROM TB_PRODUTOS B INNER JOIN TB_TABELASPRECOS T ON (T.CODPRODUTO = B.CODPRODUTO AND T.CODTABELAPRECO = ?) ");
		sql.append(" WHERE B.CODPRODUTO = ? AND ").append(estoque).append(" > 0 ");
		switch (modo) {
			case 0:
				// Policies 0, 2 and 3 need a positive table price in the column; policies 1 and 4
				// need a positive promotion price instead.
				sql.append(" AND T.PRECO_").append(coluna).append(" > 0 ");
				break;
			case 1:
				sql.append(" AND EXISTS (SELECT 1 FROM TB_PCOM_PROMO_PERIODO A WHERE A.CODPRODUTO = B.CODPRODUTO AND A.CODTABELAPRECO = T.CODTABELAPRECO AND A.PRECO > 0 AND DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM) ");
				break;
			case 2:
				sql.append(" AND T.PRECO_").append(coluna).append(" > 0 AND EXISTS (SELECT 1 FROM TB_PCOM_DESCPROMIX_PROD A INNER JOIN TB_PCOM_DESCPROMIX_CAB C ON (C.CODDESCPROMIX = A.CODDESCPROMIX) WHERE A.CODPRODUTO = B.CODPRODUTO AND DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM) ");
				break;
			case 3:
				sql.append(" AND T.PRECO_").append(coluna).append(" > 0 AND EXISTS (SELECT 1 FROM TB_PCOM_DESCPRO_PROD A WHERE A.CODPRODUTO = B.CODPRODUTO AND DATE('now','localtime') BETWEEN A.DATA_INICIO AND A.DATA_FIM) ");
				break;
			case 4:
				// Any client's promotion valid today counts here, since no client is given.
				sql.append(" AND EXISTS (SELECT 1 FROM TB_PCOM_PROMO_CLIENTE_PROD A INNER JOIN TB_PCOM_PROMO_CLIENTE_CAB C ON (C.CODPROMO = A.CODPROMO) WHERE A.CODPRODUTO = B.CODPRODUTO AND A.PRECO > 0 AND DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM) ");
				break;
			default:
				// Policies 5, 6 and any other number return false without running a query.
				return false;
		}
		// The table's ? comes first in the text, then the product's.
		Cursor c = banco.select(sql, codTabelaPreco, codProduto);
		c.moveToFirst();
		boolean disponivel = c.getInt(0) > 0;
		c.close();
		return disponivel;
	}

	/** Marks the product for the next order (quantity 1), from the catalogue. */
	public static void marcarProximoPedido(String codProduto, BancoDeDados banco) {
		// Stores quantity 1 and no area; the area columns are left to the table default.
		ContentValues valores = new ContentValues();
		valores.put("CODPRODUTO", codProduto);
		valores.put("QUANTIDADE", 1);
		// Deleting first keeps one mark per product, so marking again replaces the quantity
		// instead of adding a row.
		removerProximoPedido(codProduto, banco);
		banco.insert("TB_PRODUTOS_PROXIMO_PEDIDO", valores);
	}

	/** Marks the product for the next order with the quantity and the leaflet area it was picked on. */
	public static void marcarProximoPedido(String codProduto, int quantidade, EncartePaginasProdutosBase area, BancoDeDados banco) {
		ContentValues valores = new ContentValues();
		valores.put("CODPRODUTO", codProduto);
		valores.put("QUANTIDADE", quantidade);
		// Without an area, only the code and quantity are stored. The position and size are cast
		// to int, so 12.7 is stored as 12.
		if (area != null) {
			valores.put("IMAGEM", area.getImagem());
			valores.put("POSICAO_X", (int) area.getPosicaoX());
			valores.put("POSICAO_Y", (int) area.getPosicaoY());
			valores.put("DISTANCIA_X", (int) area.getDistanciaX());
			valores.put("DISTANCIA_Y", (int) area.getDistanciaY());
		}
		removerProximoPedido(codProduto, banco);
		banco.insert("TB_PRODUTOS_PROXIMO_PEDIDO", valores);
	}

	public static boolean produtoEstaProximoPedido(String codProduto, BancoDeDados banco) {
		Cursor c = banco.select("SELECT COUNT(*) FROM TB_PRODUTOS_PROXIMO_PEDIDO WHERE CODPRODUTO = ? ", codProduto);
		c.moveToFirst();
		boolean esta = c.getInt(0) > 0;
		c.close();
		return esta;
	}

	public static void removerProximoPedido(String codProduto, BancoDeDados banco) {
		banco.delete("TB_PRODUTOS_PROXIMO_PEDIDO", "CODPRODUTO = ? ", codProduto);
	}

	/** When the order screen closes, the marks of the products that went into an order are removed. */
	public static void excluirMarcacaoProximoPedido(BancoDeDados banco) {
		// Removes the marks of every product found in any order with STATUS 0 or more, not only in
		// the order just closed.
		banco.delete("TB_PRODUTOS_PROXIMO_PEDIDO", "CODPRODUTO IN (SELECT I.CODPRODUTO FROM TB_PEDIDOS_ITENS I INNER JOIN TB_PEDIDOS P ON (P.NUMERO_PEDIDO = I.NUMERO_PEDIDO) WHERE P.STATUS >= 0) ");
	}
}
