/*
 * Maps one ClassificacaoPedBase, held in classificacaoPed, to a row of TB_CLASSIFICACAOPED keyed
 * by CODCLASSIFICACAOPED. The object must be set with setClassificacaoPed before insert, update,
 * delete or check runs. Each of those reads it through the getter, so a missing object throws
 * NullPointerException. update and delete share the where clause, and check runs the COUNT query
 * handed to the superclass, each with the record's code as the only argument.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClassificacaoPedBase;

public class ClassificacaoPedDAO extends ClasseDAO {
	private ClassificacaoPedBase classificacaoPed;

	/**
	 * Shared by update and delete; its one placeholder takes the held object's
	 * CODCLASSIFICACAOPED.
	 */
	String where = "CODCLASSIFICACAOPED = ? ";

	public ClassificacaoPedDAO(BancoDeDados pBanco) {
		// The count is aliased QTD, and check looks the column up by that name, so renaming the
		// alias here makes check throw.
		super("TB_CLASSIFICACAOPED","SELECT COUNT(*) as QTD FROM TB_CLASSIFICACAOPED WHERE CODCLASSIFICACAOPED = ? ", pBanco);
	}

	@Override
	public void insert() {
		// Writes the key plus twelve data columns; update writes the same twelve without the key.
		ContentValues values = new ContentValues();
		values.put("CODCLASSIFICACAOPED", getClassificacaoPed().getCodClassificacaoPed());
		values.put("DESCRICAO", getClassificacaoPed().getDescricao());
		values.put("QUAL_ESTOQUE", getClassificacaoPed().getQualEstoque());
		values.put("GERA_DEBITO", getClassificacaoPed().isGeraDebito());
		values.put("SALVA_SALDO_NEGATIVO", getClassificacaoPed().isSalvarSaldoNegativo());
		values.put("PERMITE_NAO_ENVIAR", getClassificacaoPed().getPermiteNaoEnviar());
		values.put("SALVA_PEDIDO_ORCAMENTO", getClassificacaoPed().getSalvaPedidoOrcamento());
		values.put("CALCULAR_ST", getClassificacaoPed().isCalcularSt());
		values.put("CONTROLA_ESTOQUE", getClassificacaoPed().isControlaEstoque());
		values.put("ORCAMENTO", getClassificacaoPed().isOrcamento());
		values.put("CODFILIAL", getClassificacaoPed().getCodFilial());
		values.put("TROCA", getClassificacaoPed().isTroca());
		values.put("BLOQUEIA_ALTERAR_PRECO",getClassificacaoPed().isBloqueiaAlterarPreco());
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		values.put("DESCRICAO", getClassificacaoPed().getDescricao());
		values.put("QUAL_ESTOQUE", getClassificacaoPed().getQualEstoque());
		values.put("GERA_DEBITO", getClassificacaoPed().isGeraDebito());
		values.put("SALVA_SALDO_NEGATIVO", getClassificacaoPed().isSalvarSaldoNegativo());
		values.put("PERMITE_NAO_ENVIAR", getClassificacaoPed().getPermiteNaoEnviar());
		values.put("SALVA_PEDIDO_ORCAMENTO", getClassificacaoPed().getSalvaPedidoOrcamento());
		values.put("CALCULAR_ST", getClassificacaoPed().isCalcularSt());
		values.put("CONTROLA_ESTOQUE", getClassificacaoPed().isControlaEstoque());
		values.put("ORCAMENTO", getClassificacaoPed().isOrcamento());
		values.put("CODFILIAL", getClassificacaoPed().getCodFilial());
		values.put("TROCA", getClassificacaoPed().isTroca());
		values.put("BLOQUEIA_ALTERAR_PRECO",
				getClassificacaoPed().isBloqueiaAlterarPreco());
		// The code appears only as the filter argument, not in values, so the row keeps its key
		// and only the other columns change.
		getBancoDeDados().update(NOME_TABELA, values, where, getClassificacaoPed().getCodClassificacaoPed());
	}

	@Override
	public void delete() {		
		getBancoDeDados().delete(NOME_TABELA, where, getClassificacaoPed().getCodClassificacaoPed());
	}

	@Override
	protected boolean check() {
		boolean working = false;
		Cursor result = getBancoDeDados().select(SQL_CHECK, getClassificacaoPed().getCodClassificacaoPed());
		// COUNT(*) with no GROUP BY yields exactly one row, so this always lands on data.
		result.moveToFirst();
		// True only when no row has this code: a count of 0 gives true, a count of 1 gives false.
		working = result.getInt(result.getColumnIndexOrThrow("QTD")) <= 0;
		result.close();
		return working;
	}

	public ClassificacaoPedBase getClassificacaoPed() {
		return this.classificacaoPed;
	}

	public void setClassificacaoPed(ClassificacaoPedBase classificacaoPed) {
		this.classificacaoPed = classificacaoPed;
	}
}
