/*
 * Shows a stored list read-only. The editable card is hidden, the info panel appears and only the
 * edit button is offered. The info labels are filled from the list, and the branch, payment term
 * and price table codes are turned into descriptions read from the database. Cancelling just
 * closes the activity.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao.state;

import android.text.Spanned;
import android.view.View;

import br.com.calleria.R;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.exceptions.ListaDivulgacaoException;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListasDivulgacaoFormulario;
import br.com.calleria.util.Utilitarios;

public class FormularioVisualizacaoState implements IListaDivulgacaoState {

    @Override
    public void inicializarCampos(FrmListasDivulgacaoFormulario contexto) {
        // The card and the info panel swap visibility relative to the editing states; edit is the
        // only button shown.
        contexto.getLayoutHolder().cardForm.setVisibility(View.GONE);
        contexto.getLayoutHolder().info.setVisibility(View.VISIBLE);
        contexto.getLayoutHolder().fabSalvar.hide();
        contexto.getLayoutHolder().fabAddProduto.hide();
        contexto.getLayoutHolder().fabEdit.show();
        contexto.getLayoutHolder().fabNext.hide();
    }

    @Override
    public void preencherDados(FrmListasDivulgacaoFormulario contexto) throws Exception {
        // A list without a code cannot be shown, so the exception is thrown before products are
        // reloaded or any label is set.
        if (contexto.getListaDivulgacao().getCodListaDivulgacao() == null) {
            throw new ListaDivulgacaoException(contexto.getString(R.string.mensagemListaDivulgacaoErroListaNaoEncontrada));
        }
        if (contexto.getListaDivulgacao().getCodListaDivulgacao() != null) {
            // Products are reloaded before the info labels are filled.
            contexto.recarregarProdutos();
            contexto.getLayoutHolder().infoTextNome.setText(contexto.getListaDivulgacao().getNome());
            contexto.getLayoutHolder().infoTextDescricao.setText(contexto.getListaDivulgacao().getDescricao());
            if (contexto.getListaDivulgacao().getCodFilial() != null) {
                // The raw code is shown first and is replaced further down by the branch
                // description, or hidden there when there are no branches.
                contexto.getLayoutHolder().infoTextFilial.setText(contexto.getListaDivulgacao().getCodFilial());
                contexto.getLayoutHolder().infoTextFilial.setVisibility(View.VISIBLE);
            } else {
                contexto.getLayoutHolder().infoTextFilial.setVisibility(View.GONE);
            }
            // Both labels start out with the raw codes. The lookups below replace them only when
            // the code is not null; otherwise the value set here stays.
            contexto.getLayoutHolder().infoTextPrazoPag.setText(contexto.getListaDivulgacao().getCodPrazoPag());
            contexto.getLayoutHolder().infoTextTabelaPreco.setText(contexto.getListaDivulgacao().getCodTabelaPreco());
            // Without branches the code comes from an order classification and has no branch
            // row to describe it, so the branch line stays hidden.
            if (contexto.getListaDivulgacao().getCodFilial() != null && Utilitarios.getParametros().isUsaFilial()) {
                // The description is found by matching the list's branch code against every branch
                // row loaded from the database.
                Spanned filialSpanned = Filial.getSpannedFromCodFilial(Filial.getAll(contexto.getBanco()), contexto.getListaDivulgacao().getCodFilial());
                // Styling is lost in toString, each run of whitespace including newlines becomes
                // one space, and the ends are trimmed. For example, "01\n  Main " becomes "01
                // Main".
                contexto.getLayoutHolder().infoTextFilial.setText(filialSpanned.toString().replaceAll("\\s+", " ").replaceAll("\n", "").trim());
                contexto.getLayoutHolder().llytInfoFilial.setVisibility(View.VISIBLE);
            } else {
                contexto.getLayoutHolder().llytInfoFilial.setVisibility(View.GONE);
            }
            if (contexto.getListaDivulgacao().getCodPrazoPag() != null) {
                // The payment term description comes from all PrazosPag rows and is flattened to
                // one line the same way as the branch.
                Spanned prazoPagSpanned = PrazosPag.getSpannedFromCodPrazoPag(new PrazosPag(contexto.getBanco()).getAll(), contexto.getListaDivulgacao().getCodPrazoPag());
                contexto.getLayoutHolder().infoTextPrazoPag.setText(prazoPagSpanned.toString().replaceAll("\\s+", " ").replaceAll("\n", "").trim());
            }
            if (contexto.getListaDivulgacao().getCodTabelaPreco() != null) {
                // The price table is looked up in the list from getCodigoAll and flattened to one
                // line in the same way.
                Spanned tabelaPrecoSpanned = TabelasPrecos.getSpannedFromCodTabelaPreco(new TabelasPrecos(contexto.getBanco()).getCodigoAll(), contexto.getListaDivulgacao().getCodTabelaPreco());
                contexto.getLayoutHolder().infoTextTabelaPreco.setText(tabelaPrecoSpanned.toString().replaceAll("\\s+", " ").replaceAll("\n", "").trim());
            }
        }
    }

    @Override
    public void cancelar(FrmListasDivulgacaoFormulario contexto) {
        // Nothing can be edited in this state, so the activity closes without a confirmation.
        contexto.finish();
    }
}
