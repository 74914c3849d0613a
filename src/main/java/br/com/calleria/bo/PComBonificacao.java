/*
 * Looks up one bonus policy row by product, price table and bonus code, and copies it into a
 * PComBonificacaoBase. A base is always returned, even when no row matches, so callers cannot use
 * null to detect a missing policy.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComBonificacaoBase;
import br.com.calleria.util.Formatter;

/**
 * Bonus policies (commercial policy 6, TB_PCOM_BONIFICACAO).
 */
public class PComBonificacao {

	/**
	 * The bonus policy of the product in the table; with no row the fields stay empty.
	 */
	public static PComBonificacaoBase getPComBonificacao(BancoDeDados banco, String codProduto, String codTabelaPreco, String codBonificacao) {
		PComBonificacaoBase base = new PComBonificacaoBase();
		Cursor c = banco.select("SELECT * FROM TB_PCOM_BONIFICACAO WHERE CODPRODUTO = ? AND CODTABELAPRECO = ? AND CODBONIFICACAO = ? ", codProduto, codTabelaPreco, codBonificacao);
		// Only the first matching row is read. Any further rows with the same three codes are
		// ignored.
		if (c.moveToFirst()) {
			base.setCodBonificacao(c.getString(c.getColumnIndexOrThrow("CODBONIFICACAO")));
			base.setCodProduto(c.getString(c.getColumnIndexOrThrow("CODPRODUTO")));
			base.setCodTabelaPreco(c.getString(c.getColumnIndexOrThrow("CODTABELAPRECO")));
			// Both dates share one try, so a failure on DATA_FIM also clears DATA_INICIO. The base
			// ends up with both dates or neither.
			try {
				base.setDataInicio(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_INICIO"))));
				base.setDataFim(Formatter.sdfDateBanco.parse(c.getString(c.getColumnIndexOrThrow("DATA_FIM"))));
			} catch (Exception e) {
				base.setDataInicio(null);
				base.setDataFim(null);
			}
			base.setAcrescimo(c.getDouble(c.getColumnIndexOrThrow("ACRESCIMO")));
			base.setDesconto(c.getDouble(c.getColumnIndexOrThrow("DESCONTO")));
			base.setDescontoMaximo(c.getDouble(c.getColumnIndexOrThrow("DESCONTO_MAXIMO")));
			base.setQuantidadeVenda(c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_VENDA")));
			base.setQuantidadeBonificacao(c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO")));
			// Each flag is true only when the stored value is exactly 1. Zero, other numbers or
			// NULL give false.
			base.setAplicarEncargos(c.getInt(c.getColumnIndexOrThrow("APLICAR_ENCARGOS")) == 1);
			base.setAplicarRetorno(c.getInt(c.getColumnIndexOrThrow("APLICAR_RETORNO")) == 1);
			base.setAplicarReajuste(c.getInt(c.getColumnIndexOrThrow("APLICAR_REAJUSTE")) == 1);
			base.setCodProdutoBonificado(c.getString(c.getColumnIndexOrThrow("CODPRODUTO_BONIFICADO")));
		}
		c.close();
		return base;
	}
}
