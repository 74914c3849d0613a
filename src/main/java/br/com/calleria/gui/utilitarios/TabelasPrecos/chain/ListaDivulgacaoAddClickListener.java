/*
 * Click listener that opens the add-to-list dialog for its handler's product. It reads the
 * handler's context and product code at tap time and takes the dialog title from string resources.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.view.View;

import br.com.calleria.R;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.FrmListaDivulgacaoProdutoDialog;

class ListaDivulgacaoAddClickListener implements View.OnClickListener {

    final ListaDivulgacaoHandler handler;

    ListaDivulgacaoAddClickListener( final ListaDivulgacaoHandler handler ) {
        this.handler = handler;
    }

    @Override
    public void onClick( View aView ) {
        FrmListaDivulgacaoProdutoDialog.showDialog( handler.context, handler.context.getResources().getString( R.string.mensagemListaDivulgacaoAddProdutoDialogTitulo ), handler.codProduto );
    }
}
