/*
 * Holds the title, the RecyclerView of lists and the add-list button of a dialog layout, all found
 * once from the given view. Because the class extends RecyclerView.ViewHolder, super(view) keeps
 * that view as itemView.
 */
package br.com.calleria.holder.ListaDivulgacao;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;

public class FrmListaDivulgacaoProdutoDialogHolder extends RecyclerView.ViewHolder{

    public TextView title;
    public RecyclerView lista;
    public Button btnAddLista;

    public FrmListaDivulgacaoProdutoDialogHolder(View view) {
        super(view);

        title = view.findViewById(R.id.ListaDivulgacao_add_produto_dialog_title);
        lista = view.findViewById(R.id.ListaDivulgacao_add_produto_dialog_lista);
        btnAddLista = view.findViewById(R.id.ListaDivulgacao_add_produto_dialog_addLista);

    }
}
