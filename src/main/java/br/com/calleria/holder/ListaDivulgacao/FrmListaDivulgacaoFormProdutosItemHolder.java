/*
 * Caches a product row's container, description text and product code text for a RecyclerView
 * list; the base constructor stores the row view and the three lookups run once per created row.
 */
package br.com.calleria.holder.ListaDivulgacao;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;

public class FrmListaDivulgacaoFormProdutosItemHolder extends RecyclerView.ViewHolder {
    public LinearLayout llytContainer;
    public TextView textDescricao;
    public TextView textCodigoProduto;

    public FrmListaDivulgacaoFormProdutosItemHolder(View view) {
        super(view);
        llytContainer = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_llytContainer);
        textDescricao = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_textDescricao);
        textCodigoProduto = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_textCodigoProduto);
    }
}
