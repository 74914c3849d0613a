/*
 * Row holder for the product RecyclerView. The constructor resolves the row container, the product
 * image and its surrounding container, the description, product code, price, textPrecoTributos and
 * stock texts, and a selected icon and an unselected icon.
 */
package br.com.calleria.holder.ListaDivulgacao;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;

public class FrmListaDivulgacaoProdutosItemHolder extends RecyclerView.ViewHolder {

    public LinearLayout llytContainer;

    public ImageView imgProduto;
    public RelativeLayout imgContainer;

    public TextView textDescricao;
    public TextView textCodigoProduto;
    public TextView textPreco;
    public TextView textPrecoTributos;
    public TextView textEstoque;

    public ImageView iconSelected;
    public ImageView iconUnselected;

    /**
     * super(view) keeps the row as itemView, which RecyclerView reuses across positions. Binding
     * code therefore has to set the image, the texts and the state of both icons on every bind, or
     * a recycled row can show data or the selection of a previous product.
     */
    public FrmListaDivulgacaoProdutosItemHolder(View view) {
        super(view);

        llytContainer = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_llytContainer);

        imgProduto = view.findViewById(R.id.FrmListaDivulgacaoProdutos_img);
        imgContainer = view.findViewById(R.id.FrmListaDivulgacaoProdutos_imgContainer);

        textDescricao = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_textDescricao);
        textCodigoProduto = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_textCodigoProduto);
        textPreco = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_textPreco);
        textPrecoTributos = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_textPrecoTributos);
        textEstoque = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_textEstoque);

        iconSelected = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_icon_selected);
        iconUnselected = view.findViewById(R.id.FrmListaDivulgacaoProdutos_item_icon_unselected);
    }
}
