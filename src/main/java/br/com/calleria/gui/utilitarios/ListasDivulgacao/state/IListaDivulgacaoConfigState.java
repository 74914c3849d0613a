/*
 * Cancel contract that each configuration form state implements, given the form as its context.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao.state;

import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacaoConfig;

public interface IListaDivulgacaoConfigState {
    void cancelar(FrmListasDivulgacaoConfig contexto);
}
