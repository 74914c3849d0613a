/*
 * Drives the list form while an already stored list is being edited. The activity calls these
 * methods and passes itself as contexto; the state keeps no fields and reads and writes everything
 * through it. The editable card is shown with the save and add-product buttons, and the stored
 * list's fields and products are loaded into it. Cancelling reloads the stored record and compares
 * it with what is on screen, then either leaves at once or asks for confirmation.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao.state;

import android.app.AlertDialog;
import android.view.View;

import br.com.calleria.R;
import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.exceptions.ListaDivulgacaoException;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacaoFormulario;

public class FormularioEditState implements IListaDivulgacaoState {

    @Override
    public void inicializarCampos(FrmListasDivulgacaoFormulario contexto) {
        // Same layout as the draft state: the form card is visible and the info panel is gone,
        // save and add-product are offered, and edit and next are hidden.
        contexto.getLayoutHolder().cardForm.setVisibility(View.VISIBLE);
        contexto.getLayoutHolder().info.setVisibility(View.GONE);
        contexto.getLayoutHolder().fabSalvar.show();
        contexto.getLayoutHolder().fabAddProduto.show();
        contexto.getLayoutHolder().fabEdit.hide();
        contexto.getLayoutHolder().fabNext.hide();
    }

    @Override
    public void preencherDados(FrmListasDivulgacaoFormulario contexto) throws Exception {
        // A list with no code has never been stored, so there is nothing to edit; the exception
        // stops the method before any products or fields are loaded.
        if (contexto.getListaDivulgacao().getCodListaDivulgacao() == null) {
            throw new ListaDivulgacaoException(contexto.getString(R.string.mensagemListaDivulgacaoErroListaNaoEncontrada));
        }
        contexto.recarregarProdutos();
        contexto.getLayoutHolder().textNome.setText(contexto.getListaDivulgacao().getNome());
        contexto.getLayoutHolder().textDescricao.setText(contexto.getListaDivulgacao().getDescricao());
        // Branch, payment term and price table go in as raw codes, unlike the view state, which
        // turns them into descriptions.
        contexto.getLayoutHolder().textFilial.setText(contexto.getListaDivulgacao().getCodFilial());
        contexto.getLayoutHolder().textPrazoPag.setText(contexto.getListaDivulgacao().getCodPrazoPag());
        contexto.getLayoutHolder().textTabelaPrecos.setText(contexto.getListaDivulgacao().getCodTabelaPreco());
    }

    @Override
    public void cancelar(FrmListasDivulgacaoFormulario contexto) {
        // A separate object bound to the activity's database is read by code, giving the stored
        // version to compare against without touching the one on screen.
        ListaDivulgacao listaDb = new ListaDivulgacao(contexto.getBanco());
        listaDb.setCodListaDivulgacao(contexto.getListaDivulgacao().getCodListaDivulgacao());
        listaDb.get();
        ListaDivulgacao listaCurrent = contexto.getListaDivulgacao();
        // Only name and description are copied from the inputs into the in-memory list before the
        // comparison.
        listaCurrent.setNome(contexto.getLayoutHolder().textNome.getText().toString());
        listaCurrent.setDescricao(contexto.getLayoutHolder().textDescricao.getText().toString());

        // The activity closes without asking only when equalsEdit finds both versions alike and no
        // products are pending. A renamed list or a single newly added product both lead to the
        // dialog.
        if (listaDb.equalsEdit(listaCurrent) && !contexto.temProdutosPendentes()) {
            contexto.finish();
            return;
        }

        // The positive button closes the activity and drops the changes; the negative one only
        // closes the dialog, so the form stays open.
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        builder.setTitle(contexto.getString(R.string.mensagemListaDivulgacaoCancelar))
                .setMessage("Existem alterações não salvas que serão perdidas. Deseja realmente sair?")
                .setPositiveButton("Sim, sair", (dialog, which) -> contexto.finish())
                .setNegativeButton("Não", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}
