/*
 * Lists, for one product, the promotion mixes whose header dates include today. It joins the
 * mix-product link table to the mix header and to the product's row in the chosen price table, so
 * each row carries mix data with price and tax fields. The returned cursor stays open for the
 * caller to close.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * The mixes a product takes part in (commercial policy 2, TB_PCOM_DESCPROMIX_PROD).
 */
public class PcomDescProMixProd {

	private final BancoDeDados banco;

	public PcomDescProMixProd(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * Every mix valid today that holds the product, one row per mix, with the mix header, the
	 * product's price (price column colunaPreco of the table) and the tax data of the table row.
	 */
	public Cursor getMixesOfProduto(String codTabelaPreco, String codProduto, int colunaPreco) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT C.CODDESCPROMIX, C.DESCRICAO, C.TIPO, C.DATA_INICIO, C.DATA_FIM, C.APLICAR_ENCARGOS, C.APLICAR_REAJUSTE, ");
		// colunaPreco is concatenated into the column name, so 3 reads B.PRECO_3 exposed as PRECO;
		// it must name an existing price column or the query fails.
		sql.append("       B.PRECO_").append(colunaPreco).append(" AS PRECO, ");
		sql.append("       B.PRECO_CUSTO, B.TIPO_TRIBUTACAO, B.PMC, B.PERCENTUAL_REDUCAO_CREDITO, B.PERCENTUAL_REDUCAO_DEBITO, ");
		sql.append("       B.PERCENTUAL_ICMS_INTERNO, B.PERCENTUAL_ICMS_EXTERNO, B.PERCENTUAL_IPI, B.PERCENTUAL_IVA, B.VALOR_FRETE, ");
		sql.append("       B.VALOR_ST, B.VALOR_PAUTA ");
		sql.append("  FROM TB_PCOM_DESCPROMIX_PROD A ");
		sql.append(" INNER JOIN TB_PCOM_DESCPROMIX_CAB C ON (C.CODDESCPROMIX = A.CODDESCPROMIX) ");
		// An inner join on the given price table means a product absent from that table yields no
		// rows at all, not rows with null prices.
		sql.append(" INNER JOIN TB_TABELASPRECOS B ON (B.CODPRODUTO = A.CODPRODUTO AND B.CODTABELAPRECO = ?) ");
		sql.append(" WHERE A.CODPRODUTO = ? ");
		// BETWEEN includes both ends, so a mix starting or ending today still matches.
		sql.append("   AND DATE('now','localtime') BETWEEN C.DATA_INICIO AND C.DATA_FIM ");
		sql.append(" ORDER BY C.DESCRICAO ");
		return banco.select(sql, codTabelaPreco, codProduto);
	}
}
