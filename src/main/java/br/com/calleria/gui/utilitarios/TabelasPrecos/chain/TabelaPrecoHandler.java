/*
 * Each handler holds at most one successor. A chain is built by calling conectaCom on each
 * returned link, and calling verificar on the first handler walks the links in order. A link that
 * returns without calling verificarProximo stops the walk there.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.view.View;

/**
 * One link of the chain that fills FrmTabelasPrecosProdutoDetalhe. Each handler does its part in
 * verificar() and hands over to the next one linked with conectaCom().
 */
public abstract class TabelaPrecoHandler {

    /**
     * Null marks the last link.
     */
    private TabelaPrecoHandler proximo;

    /**
     * Links the next handler and returns it, so the calls can be chained.
     */
    public TabelaPrecoHandler conectaCom(TabelaPrecoHandler proximo) {
        // A second call replaces the successor instead of inserting after it.
        this.proximo = proximo;
        return proximo;
    }

    public abstract boolean verificar() throws Exception;

    /**
     * Runs the next handler; the end of the chain returns true.
     */
    protected boolean verificarProximo() throws Exception {
        if (proximo == null) {
            return true;
        }
        return proximo.verificar();
    }

    /**
     * Shows the view when the condition holds and hides it otherwise; returns the condition. A
     * null condition counts as false.
     */
    protected boolean verificarVisibilidade(View view, Boolean condicao) {
        // Guards the unboxing of the Boolean, so a null condition cannot throw here.
        boolean visivel = condicao != null && condicao;
        // A null view is skipped, but the condition is still returned, so the handler still
        // decides on it.
        if (view != null) {
            view.setVisibility(visivel ? View.VISIBLE : View.GONE);
        }
        return visivel;
    }
}
