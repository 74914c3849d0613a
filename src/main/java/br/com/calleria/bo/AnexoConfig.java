/*
 * Reads the attachment field definitions of a transaction type into AnexoConfigBase objects
 * ordered by field code, using the database handed to the constructor for every query.
 */
package br.com.calleria.bo;

import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.AnexoConfigBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the attachment fields configured for a transaction type (TB_ANEXOS_CONFIG).
 */
public class AnexoConfig {

	private BancoDeDados banco;

	public AnexoConfig(BancoDeDados banco) {
		this.banco = banco;
	}

	/**
	 * Os campos de anexo do tipo de transacao, na ordem do codigo do campo.
	 */
	public List<AnexoConfigBase> listarPorTipoTransacao(String tipoTransacao) {
		List<AnexoConfigBase> lista = new ArrayList<>();
		// A type with no configuration gives an empty list. OBRIGATORIO is copied as stored text,
		// without converting it to a boolean.
		Cursor c = banco.select("SELECT * FROM TB_ANEXOS_CONFIG WHERE TIPO_TRANSACAO = ? ORDER BY CODCAMPO", tipoTransacao);
		while (c.moveToNext()) {
			AnexoConfigBase anexo = new AnexoConfigBase();
			anexo.setTipoTransacao(c.getString(c.getColumnIndexOrThrow("TIPO_TRANSACAO")));
			anexo.setCodCampo(c.getString(c.getColumnIndexOrThrow("CODCAMPO")));
			anexo.setNome(c.getString(c.getColumnIndexOrThrow("NOME")));
			anexo.setTipo(c.getString(c.getColumnIndexOrThrow("TIPO")));
			anexo.setLegenda(c.getString(c.getColumnIndexOrThrow("LEGENDA")));
			anexo.setObrigatorio(c.getString(c.getColumnIndexOrThrow("OBRIGATORIO")));
			lista.add(anexo);
		}
		c.close();
		return lista;
	}
}
