/*
 * Decides what cancelling does while an existing list configuration is being edited. It compares
 * the stored configuration with the one held by the form. If they match, the form closes right
 * away; if not, the user must confirm first. The form reaches it through
 * IListaDivulgacaoConfigState.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao.state;

import android.app.AlertDialog;
import android.content.DialogInterface;

import br.com.calleria.R;
import br.com.calleria.bo.ListaDivulgacaoConfig;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacaoConfig;

public class ConfigEditState implements IListaDivulgacaoConfigState {
    @Override
    public void cancelar(final FrmListasDivulgacaoConfig contexto) {
        // Recarrega a configuração gravada para comparar com a que está sendo editada
        ListaDivulgacaoConfig config = new ListaDivulgacaoConfig();
        config.setBanco(contexto.getBanco());
        // The bank and the list code from the form are set before get() is called, so the fresh
        // object is filled for this same list.
        config.setCodListaDivulgacao(contexto.getListaDivulgacao().getCodListaDivulgacao());
        config.get();

        // If equalsEdit finds no difference, nothing would be lost, so the form closes without
        // asking.
        if (config.equalsEdit(contexto.getListaDivulgacaoConfig())){
            contexto.finish();
            return;
        }

        // "Sim" finishes the form and drops the edits; "Não" only dismisses the dialog, so editing
        // goes on.
        new AlertDialog.Builder(contexto)
                .setTitle(contexto.getString(R.string.mensagemListaDivulgacaoCancelar))
                .setMessage(contexto.getString(R.string.mensagemListaDivulgacaoCancelarAlteracaoConfig))
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        contexto.finish();
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
}
