/*
 * Builds the delivery-address list for one client in a single UNION query. The result starts with
 * an optional placeholder row for typing an address, followed by the client's stored addresses,
 * each with two display columns joined from its parts.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;

/**
 * Endereços de entrega do cliente (TB_CLIENTES_END_ENTREGA) para o seletor do pedido, com as
 * colunas de exibição ENDERECO_NUMERO e COMPLEMENTO_ENDERECO.
 */
public class ClienteEnderecoEntrega {

	/**
	 * Com permiteDigitar, a primeira linha tem CODENDENTREGA vazio: o endereço é digitado. Com
	 * habilitaEnderecoEntrega, seguem os endereços cadastrados do cliente.
	 */
	public static Cursor getEnderecoByCliente(BancoDeDados banco, String codCliente, boolean permiteDigitar, boolean habilitaEnderecoEntrega) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ( ");
		// The placeholder lists the same columns in the same order as the stored-address select,
		// because UNION ALL pairs columns by position.
		sql.append("SELECT -1 AS _id, '' AS CODENDENTREGA, ? AS CODCLIENTE, '' AS ENDERECO, '' AS NUMERO, '' AS COMPLEMENTO, ");
		sql.append(" '' AS BAIRRO, '' AS CEP, '' AS REFERENCIA, '' AS CODCIDADE, '' AS CIDADE, '' AS UF, '' AS OBSERVACOES, ");
		sql.append(" 'DIGITAR ENDERE\u00c7O' AS ENDERECO_NUMERO, '' AS COMPLEMENTO_ENDERECO, 0 AS ORDEM ");
		// Each flag is bound as '1' or '0', so a false flag empties its branch instead of needing
		// a second SQL variant.
		sql.append(" WHERE ? = '1' ");
		sql.append(" UNION ALL ");
		sql.append("SELECT _id, CODENDENTREGA, CODCLIENTE, ENDERECO, NUMERO, COMPLEMENTO, BAIRRO, CEP, REFERENCIA, CODCIDADE, CIDADE, UF, OBSERVACOES, ");
		// IFNULL turns missing parts into empty text; without it, one NULL part would make the
		// whole concatenation NULL.
		sql.append(" IFNULL(ENDERECO,'') || ', ' || IFNULL(NUMERO,'') AS ENDERECO_NUMERO, ");
		sql.append(" IFNULL(COMPLEMENTO,'') || ' - ' || IFNULL(BAIRRO,'') || ' - ' || IFNULL(CIDADE,'') || '/' || IFNULL(UF,'') AS COMPLEMENTO_ENDERECO, 1 AS ORDEM ");
		sql.append(" FROM TB_CLIENTES_END_ENTREGA WHERE CODCLIENTE = ? AND ? = '1' ");
		// ORDEM 0 keeps the placeholder first, and stored addresses follow, sorted by their
		// ENDERECO_NUMERO text.
		sql.append(") ORDER BY ORDEM, ENDERECO_NUMERO");
		// Arguments follow the four ? marks in order: client code, typing flag, client code,
		// stored-address flag.
		return banco.select(sql.toString(), codCliente, permiteDigitar ? "1" : "0", codCliente, habilitaEnderecoEntrega ? "1" : "0");
	}
}
