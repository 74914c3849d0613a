/*
 * Maps one ClassificacaoProdBase, held in classificacaoProdBase, to a row of TB_CLASSIFICACAOPROD
 * keyed by CODCLASSIFICACAOPROD. insert and update build the same column set: the description,
 * five PERSONALIZA flags and six FORMULA columns. update and delete write the key filter inline,
 * while check runs the count query given to the constructor. All four read the field directly, so
 * it must be set with setClassificacaoProdBase first, or they throw NullPointerException.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClassificacaoProdBase;

public class ClassificacaoProdDAO extends ClasseDAO {

	public ClassificacaoProdDAO(BancoDeDados pBanco) {
		// The QTD alias is the column name check reads; both must change together.
		super("TB_CLASSIFICACAOPROD",
				"SELECT COUNT(*) as QTD FROM TB_CLASSIFICACAOPROD WHERE CODCLASSIFICACAOPROD = ? ",pBanco);

	}

	/**
	 * Read directly, not through its getter, by every persistence method below.
	 */
	private ClassificacaoProdBase classificacaoProdBase;

	public ClassificacaoProdBase getClassificacaoProdBase() {
		return classificacaoProdBase;
	}

	public void setClassificacaoProdBase(ClassificacaoProdBase classificacaoProdBase) {
		this.classificacaoProdBase = classificacaoProdBase;
	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("CODCLASSIFICACAOPROD", classificacaoProdBase.getCodClassificacaoProd());
		values.put("DESCRICAO", classificacaoProdBase.getDescricao());
		values.put("PERSONALIZA_ALTURA", classificacaoProdBase.isPersonalizarAltura());
		values.put("PERSONALIZA_LARGURA", classificacaoProdBase.isPersonalizarLargura());
		values.put("PERSONALIZA_COMPRIMENTO", classificacaoProdBase.isPersonalizarComprimento());
		values.put("PERSONALIZA_ESPESSURA", classificacaoProdBase.isPersonalizarEspessura());
		values.put("PERSONALIZA_FUNDO", classificacaoProdBase.isPersonalizarFundo());
		values.put("FORMULA_UN1_P_UN2", classificacaoProdBase.getFormulaUn1PUn2());
		values.put("FORMULA_UN1_P_PESO", classificacaoProdBase.getFormulaUn1PPeso());
		values.put("FORMULA_UN2_P_UN1", classificacaoProdBase.getFormulaUn2PUn1());
		values.put("FORMULA_UN2_P_PESO", classificacaoProdBase.getFormulaUn2PPeso());
		values.put("FORMULA_PESO_P_UN1", classificacaoProdBase.getFormulaPesoPUn1());
		values.put("FORMULA_PESO_P_UN2", classificacaoProdBase.getFormulaPesoPUn2());
		getBancoDeDados().insert(NOME_TABELA, values);
	}		

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		// Unlike the update in ClassificacaoPedDAO, the key is also placed in values. Because the
		// filter matches that same code, the key is rewritten with its current value.
		values.put("CODCLASSIFICACAOPROD", classificacaoProdBase.getCodClassificacaoProd());
		values.put("DESCRICAO", classificacaoProdBase.getDescricao());
		values.put("PERSONALIZA_ALTURA", classificacaoProdBase.isPersonalizarAltura());
		values.put("PERSONALIZA_LARGURA", classificacaoProdBase.isPersonalizarLargura());
		values.put("PERSONALIZA_COMPRIMENTO", classificacaoProdBase.isPersonalizarComprimento());
		values.put("PERSONALIZA_ESPESSURA", classificacaoProdBase.isPersonalizarEspessura());
		values.put("PERSONALIZA_FUNDO", classificacaoProdBase.isPersonalizarFundo());
		values.put("FORMULA_UN1_P_UN2", classificacaoProdBase.getFormulaUn1PUn2());
		values.put("FORMULA_UN1_P_PESO", classificacaoProdBase.getFormulaUn1PPeso());
		values.put("FORMULA_UN2_P_UN1", classificacaoProdBase.getFormulaUn2PUn1());
		values.put("FORMULA_UN2_P_PESO", classificacaoProdBase.getFormulaUn2PPeso());
		values.put("FORMULA_PESO_P_UN1", classificacaoProdBase.getFormulaPesoPUn1());
		values.put("FORMULA_PESO_P_UN2", classificacaoProdBase.getFormulaPesoPUn2());
		// This filter text matches delete and the WHERE of SQL_CHECK, so all three address the
		// same row.
		getBancoDeDados().update(NOME_TABELA,values,"CODCLASSIFICACAOPROD = ? ",classificacaoProdBase.getCodClassificacaoProd());		
	}
	
	@Override
	public void delete() {
		getBancoDeDados().delete(NOME_TABELA, "CODCLASSIFICACAOPROD = ? ", classificacaoProdBase.getCodClassificacaoProd());
	}
	
	@Override
	protected boolean check() {
		boolean working = false;
		// The single argument fills the query's one placeholder.
		Cursor result = getBancoDeDados().select(SQL_CHECK, classificacaoProdBase.getCodClassificacaoProd());
		result.moveToFirst();
		// A count of 0 yields true; any existing row yields false.
		working = result.getInt(result.getColumnIndexOrThrow("QTD")) <= 0;
		result.close();
		return working;
	}
}
