/*
 * Pairs an Android EditText with the AlteracoesItensBase record it edits, keeping both in
 * package-visible fields.
 */
package br.com.calleria.gui;

import android.widget.EditText;

import br.com.calleria.dto.AlteracoesItensBase;

 class ItemEdit {

	EditText editText;
	AlteracoesItensBase alteracaoItemBase;

	public ItemEdit(final EditText editText, final AlteracoesItensBase alteracaoItemBase) {
		super();
		this.editText = editText;
		this.alteracaoItemBase = alteracaoItemBase;
	}

}
