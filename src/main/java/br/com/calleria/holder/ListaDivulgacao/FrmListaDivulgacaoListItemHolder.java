/*
 * Row holder for the RecyclerView of lists. The constructor resolves the row's name, description
 * and code texts, its background container, and a configuration area with four badge texts that an
 * adapter can fill for each bound item.
 */
package br.com.calleria.holder.ListaDivulgacao;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;

public class FrmListaDivulgacaoListItemHolder extends RecyclerView.ViewHolder {

    public LinearLayout container;

    public TextView textNome;
    public TextView textDescricao;
    public TextView textCodigo;
    public LinearLayout corDeFundo;
    public LinearLayout llytConfig;
    public TextView badgePrazoPag;
    public TextView badgeFilial;
    public TextView badgeTabelaPreco;
    public TextView badgeQtdProdutos;
    public TextView textNumeroItens;

    /**
     * super(view) stores the row as itemView, which RecyclerView reuses for other positions. An
     * adapter must reset every field it changes on each bind, or values from an earlier item stay
     * visible in the reused row.
     */
    public FrmListaDivulgacaoListItemHolder(View view) {
        super(view);

        container = view.findViewById(R.id.ListaDivulgacao_item_llytContainer);

        textNome = view.findViewById(R.id.ListaDivulgacao_item_textNome);
        textDescricao = view.findViewById(R.id.ListaDivulgacao_item_textDescricao);
        textCodigo = view.findViewById(R.id.ListaDivulgacao_item_textCodigoProduto);
        corDeFundo = view.findViewById(R.id.ListaDivulgacao_item_corDeFundo);

        llytConfig = view.findViewById(R.id.ListaDivulgacao_item_llyt_config);
        badgePrazoPag = view.findViewById(R.id.ListaDivulgacao_item_badgePrazoPag);
        badgeFilial = view.findViewById(R.id.ListaDivulgacao_item_badgeFilial);
        badgeTabelaPreco = view.findViewById(R.id.ListaDivulgacao_item_badgeTabelaPreco);
        badgeQtdProdutos = view.findViewById(R.id.ListaDivulgacao_item_badgeQtdProdutos);

    }
}
