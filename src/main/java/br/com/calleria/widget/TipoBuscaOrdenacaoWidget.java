/*
 * Shows an AlertDialog built from the frm_dashboard_ranking_opcoes layout, with OK and Cancelar
 * buttons wired to listeners from the caller. The Activity given to the constructor supplies both
 * the layout inflater and the dialog context.
 */
package br.com.calleria.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import br.com.calleria.R;

public class TipoBuscaOrdenacaoWidget {

    Activity context;

    public TipoBuscaOrdenacaoWidget(Activity context) {
        this.context = context;
    }

    public void create(DialogInterface.OnClickListener okListenner,DialogInterface.OnClickListener cancelListenner,  View viewToShow) {
        // A new view is inflated on each call, so no option state carries over between dialogs.
        View view = context.getLayoutInflater().inflate(R.layout.frm_dashboard_ranking_opcoes, null);
        AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setPositiveButton("OK",okListenner);
        alertDialogBuilder.setNegativeButton("Cancelar",cancelListenner);
        alertDialogBuilder.show();

    }
}
