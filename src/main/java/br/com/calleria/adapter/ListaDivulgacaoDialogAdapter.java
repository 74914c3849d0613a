/*
 * Binds every broadcast list into the product dialog, each row showing the list's name, its
 * product count and whether codProduto is among its product codes. Products are loaded once in the
 * constructor through ListaDivulgacaoAdapter.carregarProdutos, so binds read the loaded codes, not
 * the database.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.holder.ListaDivulgacao.FrmListaDivulgacaoProdutoDialogItemHolder;

import java.util.ArrayList;

/**
 * Rows of the "add product to a list" dialog (FrmListaDivulgacaoProdutoDialog): every list with
 * its product count, marked selected when the product already belongs to it. The dialog toggles
 * membership through getItem(...).getCodigosProdutos(), so the products are loaded here.
 */
public class ListaDivulgacaoDialogAdapter extends RecyclerView.Adapter<FrmListaDivulgacaoProdutoDialogItemHolder> {

	private Context context;
	private ArrayList<ListaDivulgacao> listas;
	/**
	 * The product whose membership each row shows, matched with equals against each list's codes.
	 */
	private String codProduto;

	public ListaDivulgacaoDialogAdapter(Context context, ArrayList<ListaDivulgacao> listas, BancoDeDados banco, String codProduto) {
		this.context = context;
		this.listas = listas;
		this.codProduto = codProduto;
		// Loads the products into the caller's own list objects before the first bind.
		ListaDivulgacaoAdapter.carregarProdutos(banco, listas);
	}

	public ListaDivulgacao getItem(int position) {
		return listas.get(position);
	}

	@Override
	public FrmListaDivulgacaoProdutoDialogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.frm_listas_divulgacao_produto_dialog_item, parent, false);
		return new FrmListaDivulgacaoProdutoDialogItemHolder(view);
	}

	@Override
	public void onBindViewHolder(FrmListaDivulgacaoProdutoDialogItemHolder holder, int position) {
		ListaDivulgacao lista = listas.get(position);
		ArrayList<String> produtos = lista.getCodigosProdutos();

		holder.textNome.setText(lista.getNome());
		holder.numeroItens.setText("(" + produtos.size() + ")");

		// Exactly one of the two icons is visible, so a recycled row never shows both or neither.
		boolean contem = produtos.contains(codProduto);
		holder.iconSelected.setVisibility(contem ? View.VISIBLE : View.GONE);
		holder.iconUnselected.setVisibility(contem ? View.GONE : View.VISIBLE);
	}

	@Override
	public int getItemCount() {
		return listas == null ? 0 : listas.size();
	}
}
