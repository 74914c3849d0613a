/*
 * Decides what cancelling does while a new list configuration is being entered. An untouched entry
 * closes the form at once; otherwise a confirmation dialog decides.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao.state;

import android.app.AlertDialog;
import android.content.DialogInterface;

import br.com.calleria.R;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacaoConfig;

public class ConfigNovoState implements IListaDivulgacaoConfigState {
    @Override
    public void cancelar(final FrmListasDivulgacaoConfig contexto) {
        // The entry counts as untouched only when getCodPrazosPag, getCodTabela and getCodFilial
        // are all null; any single value, such as just a filial code, brings up the prompt.
        if ((contexto.getListaDivulgacaoConfig().getCodPrazosPag() == null
                && contexto.getListaDivulgacaoConfig().getCodTabela() == null
                && contexto.getListaDivulgacaoConfig().getCodFilial() == null)){
            contexto.finish();
            return;
        }
        // "Sim" finishes the form and discards the entry; "Não" dismisses the dialog and keeps the
        // form open.
        new AlertDialog.Builder(contexto)
                .setTitle(contexto.getString(R.string.mensagemListaDivulgacaoCancelar))
                .setMessage(contexto.getString(R.string.mensagemListaDivulgacaoCancelarCadastroConfig))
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
