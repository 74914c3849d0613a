/*
 * Holds an index paired with an AlertDialog and exposes both through plain getters and setters,
 * with no logic of its own.
 */
package br.com.calleria.gui.pedido;

import android.app.AlertDialog;

class PreencherInformacoesAlteracoes {
    int index;
    AlertDialog alert;

    public AlertDialog getAlert() {
        return alert;
    }

    public void setAlert(AlertDialog alert) {
        this.alert = alert;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
