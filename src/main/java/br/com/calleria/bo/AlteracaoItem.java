/*
 * Builds the list of form fields for one form code, pairing each field with the answer saved under
 * a given answer number or, when there is none, with the client's current value read from the
 * table and column the field names. get runs one joined query over TB_ALTERACOES_ITENS and
 * TB_CLIENTES_ALTERACOES_ITENS and calls valorAtual for each unanswered row. texto turns every
 * null text into "", so the returned items hold no null strings.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AlteracoesItensBase;

import java.util.ArrayList;

/**
 * The fields of a form (TB_ALTERACOES_ITENS) with the client's answer to them.
 */
public class AlteracaoItem {

	private BancoDeDados banco;

	public AlteracaoItem(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * The form's fields in code order. Each carries the value and key answered under
	 * numeroAlteracao; a field never answered there starts with the client's current value of
	 * the column it changes (TABELA.CAMPO for the client), when that can be read.
	 */
	public ArrayList<AlteracoesItensBase> get(String codAlteracao, String codCliente, String numeroAlteracao) {
		ArrayList<AlteracoesItensBase> lista = new ArrayList<>();
		// The answer number sits in the join condition, not in WHERE, so fields with no answer
		// under that number still come back, with null B columns. RESPONDIDO tells these apart
		// from an answer whose VALOR is null.
		Cursor c = banco.select(" SELECT A.*, B.VALOR AS VALOR_RESPOSTA, B.CHAVE AS CHAVE_RESPOSTA, "
				+ "        (CASE WHEN B.CODALTERACAOITEM IS NULL THEN 0 ELSE 1 END) AS RESPONDIDO "
				+ "   FROM TB_ALTERACOES_ITENS A "
				+ "   LEFT JOIN TB_CLIENTES_ALTERACOES_ITENS B ON B.CODALTERACAOITEM = A.CODALTERACAOITEM AND B.NUMERO_ALTERACAO = ? "
				+ "  WHERE A.CODALTERACAO = ? "
				+ "  ORDER BY CAST(A.CODALTERACAOITEM AS INTEGER), A.CODALTERACAOITEM ", numeroAlteracao, codAlteracao);
		// Rows arrive in numeric code order, so codes 2 and 10 come as 2, 10 rather than the text
		// order 10, 2. The second sort key breaks ties among codes that cast to the same number.
		while (c.moveToNext()) {
			AlteracoesItensBase item = new AlteracoesItensBase();
			item.setCodAlteracaoItem(c.getString(c.getColumnIndexOrThrow("CODALTERACAOITEM")));
			item.setCodAlteracao(c.getString(c.getColumnIndexOrThrow("CODALTERACAO")));
			item.setTabela(c.getString(c.getColumnIndexOrThrow("TABELA")));
			item.setCampo(c.getString(c.getColumnIndexOrThrow("CAMPO")));
			item.setTipo(c.getString(c.getColumnIndexOrThrow("TIPO")));
			item.setTamanho(c.getInt(c.getColumnIndexOrThrow("TAMANHO")));
			item.setMascara(texto(c.getString(c.getColumnIndexOrThrow("MASCARA"))));
			// OBRIGATORIO is true only for the text "1"; null or any other value gives false.
			item.setObrigatorio("1".equals(c.getString(c.getColumnIndexOrThrow("OBRIGATORIO"))));
			item.setVerificacao(texto(c.getString(c.getColumnIndexOrThrow("VERIFICACAO"))));
			item.setLegenda(texto(c.getString(c.getColumnIndexOrThrow("LEGENDA"))));
			item.setValoresAceitaveis(texto(c.getString(c.getColumnIndexOrThrow("VALORES_ACEITAVEIS"))));
			if (c.getInt(c.getColumnIndexOrThrow("RESPONDIDO")) == 1) {
				item.setValor(texto(c.getString(c.getColumnIndexOrThrow("VALOR_RESPOSTA"))));
				item.setChave(texto(c.getString(c.getColumnIndexOrThrow("CHAVE_RESPOSTA"))));
			} else {
				item.setValor(valorAtual(item.getTabela(), item.getCampo(), codCliente));
				item.setChave("");
			}
			lista.add(item);
		}
		c.close();
		return lista;
	}

	/**
	 * The client's current value of TABELA.CAMPO. Names that are not plain identifiers, a table
	 * without CODCLIENTE or any read error give an empty value.
	 */
	private String valorAtual(String tabela, String campo, String codCliente) {
		// Table and column names are joined into the SQL because they cannot be bound as ?
		// parameters. Only names made of letters, digits and underscore go on, so "CLI-X" or a
		// null argument gives "".
		if (tabela == null || campo == null || codCliente == null
				|| !tabela.matches("[A-Za-z0-9_]+") || !campo.matches("[A-Za-z0-9_]+")) {
			return "";
		}
		try {
			Cursor c = banco.select("SELECT " + campo + " AS VALOR FROM " + tabela + " WHERE CODCLIENTE = ?", codCliente);
			String valor = "";
			if (c.moveToFirst()) {
				valor = texto(c.getString(c.getColumnIndexOrThrow("VALOR")));
			}
			c.close();
			return valor;
		} catch (Exception e) {
			return "";
		}
	}

	private static String texto(String valor) {
		return valor == null ? "" : valor;
	}
}
