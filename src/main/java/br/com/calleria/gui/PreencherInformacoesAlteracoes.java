/*
 * Holds an AlertDialog paired with an int index through plain getters and setters, with no other
 * behavior.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;

class PreencherInformacoesAlteracoes {

    AlertDialog alert;
    public AlertDialog getAlert(){
        return alert;
    }

    public void setAlert(AlertDialog alert){
        this.alert = alert;
    }

    int index;
    public int getIndex(){
        return index;
    }

    public void setIndex(int index){
        this.index = index;
    }
}
