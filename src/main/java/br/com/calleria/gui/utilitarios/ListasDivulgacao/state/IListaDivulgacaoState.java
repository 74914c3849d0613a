package br.com.calleria.gui.utilitarios.ListasDivulgacao.state;

import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacaoFormulario;

/**
 * Behaviour of the list form for each mode. The activity hands field setup, data loading and
 * cancel to the current state.
 */
public interface IListaDivulgacaoState {

    /**
     * Define a visibilidade e o estado dos botões (fabs) e campos (info/card).
     * @param contexto A activity FrmListasDivulgacaoFormulario.
     */
    void inicializarCampos(FrmListasDivulgacaoFormulario contexto);

    /**
     * Preenche os campos com os dados da lista.
     * @param contexto A activity FrmListasDivulgacaoFormulario.
     */
    void preencherDados(FrmListasDivulgacaoFormulario contexto) throws Exception;

    /**
     * Lida com a ação de cancelar.
     * @param contexto A activity FrmListasDivulgacaoFormulario para mostrar diálogos e chamar o finish().
     */
    void cancelar(FrmListasDivulgacaoFormulario contexto);
}
