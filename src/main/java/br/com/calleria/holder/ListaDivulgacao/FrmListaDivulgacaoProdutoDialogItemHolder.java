/*
 * Row holder for the list picker in the product dialog. Each row has a name, an item count, and
 * two icons, one for the selected state and one for the unselected state.
 */
package br.com.calleria.holder.ListaDivulgacao;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;

public class FrmListaDivulgacaoProdutoDialogItemHolder extends RecyclerView.ViewHolder {

    public LinearLayout llytContainer;

    public TextView textNome;
    public TextView numeroItens;
    public ImageView iconUnselected;
    public ImageView iconSelected;

    public FrmListaDivulgacaoProdutoDialogItemHolder(View view) {
        super(view);

        // These ids are also used by other row layouts. Lookups run only inside this row's view,
        // so the shared ids do not clash.
        llytContainer = view.findViewById(R.id.ListaDivulgacao_item_llytContainer);

        textNome = view.findViewById(R.id.ListaDivulgacao_item_textNome);
        numeroItens = view.findViewById(R.id.ListaDivulgacao_item_numeroItens);

        iconUnselected = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_icon_unselected);
        iconSelected = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_icon_selected);

    }
}
