/*
 * Carries the result of a validation: a success flag, an error title and message, and an optional
 * listener for the error dialog's button.
 */
package br.com.calleria.gui.pedido;

import android.content.Context;
import android.content.DialogInterface;

class ResultadoValidacao {
    boolean sucesso;
    String tituloErro;
    String mensagemErro;
    DialogInterface.OnClickListener onClickListener;

    /**
     * Leaves onClickListener null.
     */
    public ResultadoValidacao(boolean sucesso, String tituloErro, String mensagemErro) {
        this.sucesso = sucesso;
        this.tituloErro = tituloErro;
        this.mensagemErro = mensagemErro;
    }

    public ResultadoValidacao(boolean sucesso, String tituloErro, String mensagemErro, DialogInterface.OnClickListener onClickListener) {
        this.sucesso = sucesso;
        this.tituloErro = tituloErro;
        this.mensagemErro = mensagemErro;
        this.onClickListener = onClickListener;
    }

    /**
     * Resolves both strings from resource ids through the given Context at construction time. No
     * listener is set.
     */
    public ResultadoValidacao(boolean sucesso, int tituloErroId, int mensagemErroId, Context context) {
        this.sucesso = sucesso;
        this.tituloErro = context.getResources().getString(tituloErroId);
        this.mensagemErro = context.getResources().getString(mensagemErroId);
    }

    /**
     * True only when both title and message are non-null. This does not depend on sucesso, and a
     * listener alone does not count.
     */
    public boolean mostrarDialog() {
        return tituloErro != null && mensagemErro != null;
    }
}
