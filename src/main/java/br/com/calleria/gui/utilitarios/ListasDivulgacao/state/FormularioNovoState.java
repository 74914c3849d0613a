/*
 * Drives the list form for a list that is not stored yet. Only the form card and the next button
 * are shown, and there is nothing to load. On cancel the activity closes at once when name and
 * description are both blank; otherwise the user is asked first.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao.state;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import br.com.calleria.R;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacaoFormulario;

public class FormularioNovoState implements IListaDivulgacaoState {

    @Override
    public void inicializarCampos(FrmListasDivulgacaoFormulario contexto) {
        contexto.getLayoutHolder().cardForm.setVisibility(View.VISIBLE);
        contexto.getLayoutHolder().info.setVisibility(View.GONE);
        // Save and add-product are hidden in this state, so the only way forward is next.
        contexto.getLayoutHolder().fabSalvar.hide();
        contexto.getLayoutHolder().fabAddProduto.hide();
        contexto.getLayoutHolder().fabEdit.hide();
        contexto.getLayoutHolder().fabNext.show();
    }

    @Override
    public void preencherDados(FrmListasDivulgacaoFormulario contexto) throws Exception {
        // Nenhum dado para preencher
    }

    @Override
    public void cancelar(FrmListasDivulgacaoFormulario contexto) {
        // Both inputs must be empty for an immediate exit. The check uses isEmpty without
        // trimming, so a single space in either field still brings up the dialog.
        if (contexto.getLayoutHolder().textNome.getText().toString().isEmpty() &&
                contexto.getLayoutHolder().textDescricao.getText().toString().isEmpty()) {
            contexto.finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        // Choosing yes closes the activity and loses the typed text; choosing no closes only the
        // dialog.
        builder.setTitle(contexto.getString(R.string.mensagemListaDivulgacaoCancelar))
                .setMessage(contexto.getString(R.string.mensagemListaDivulgacaoCancelarAlteracao))
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        contexto.finish();
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
