/*
 * Drives the list form for a draft, meaning a list that is stored but not finished. It shows the
 * same buttons as editing but fills in only the name, the description and the products. Cancelling
 * always asks whether to leave; leaving deletes the draft locally and sends that deletion on for
 * sync before the activity closes.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao.state;

import android.app.AlertDialog;
import android.view.View;

import br.com.calleria.R;
import br.com.calleria.exceptions.ListaDivulgacaoException;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacaoFormulario;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.command.AutoSyncListaDivulgacaoCommand;

public class FormularioRascunhoState implements IListaDivulgacaoState {

    @Override
    public void inicializarCampos(FrmListasDivulgacaoFormulario contexto) {
        contexto.getLayoutHolder().cardForm.setVisibility(View.VISIBLE);
        contexto.getLayoutHolder().info.setVisibility(View.GONE);
        contexto.getLayoutHolder().fabSalvar.show();
        contexto.getLayoutHolder().fabAddProduto.show();
        contexto.getLayoutHolder().fabEdit.hide();
        contexto.getLayoutHolder().fabNext.hide();
    }

    @Override
    public void preencherDados(FrmListasDivulgacaoFormulario contexto) throws Exception {
        // A draft must already have a code; without one the exception is thrown before products
        // are reloaded.
        if (contexto.getListaDivulgacao().getCodListaDivulgacao() == null) {
            throw new ListaDivulgacaoException(contexto.getString(R.string.mensagemListaDivulgacaoErroListaNaoEncontrada));
        }
        contexto.recarregarProdutos();
        // Only name and description are filled; the branch, payment term and price table inputs
        // are not touched here.
        contexto.getLayoutHolder().textNome.setText(contexto.getListaDivulgacao().getNome());
        contexto.getLayoutHolder().textDescricao.setText(contexto.getListaDivulgacao().getDescricao());
    }

    @Override
    public void cancelar(FrmListasDivulgacaoFormulario contexto) {
        // Unlike the edit state, nothing is compared first, so the confirmation appears on every
        // cancel.
        new AlertDialog.Builder(contexto)
                .setTitle(contexto.getString(R.string.mensagemListaDivulgacaoCancelar))
                .setMessage("Esta lista ainda não foi finalizada. Se você sair agora, ela e os produtos já adicionados serão excluídos. Deseja realmente sair?")
                .setPositiveButton("Sim, excluir", (dialog, which) -> {
                    try {
                        // The local delete runs before the sync command, which gets the list code
                        // and the RCA code. An exception from either step is printed and
                        // swallowed.
                        contexto.getListaDivulgacao().delete();
                        (new AutoSyncListaDivulgacaoCommand(contexto.getBanco(), contexto))
                                .sincronizarDelete(
                                        contexto.getListaDivulgacao().getCodListaDivulgacao(),
                                        contexto.getListaDivulgacao().getCodRca()
                                );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This sits outside the try, so the activity closes even when the delete or
                    // the sync fails.
                    contexto.finish();
                })
                .setNegativeButton("Não", (dialog, which) -> {
                    // Dismissing keeps both the draft and the open form.
                    dialog.dismiss();
                })
                .create()
                .show();
    }
}
