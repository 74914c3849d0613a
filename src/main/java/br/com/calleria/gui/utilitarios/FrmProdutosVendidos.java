/*
 * Reads the whole cursor into a list of ProdutoVendido, summing the quantities as it goes, and
 * closes the cursor. It then hands the list to a RecyclerView adapter and fills the product count,
 * the total and the empty message from that list.
 */
package br.com.calleria.gui.utilitarios;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.adapter.ProdutosVendidosAdapter;
import br.com.calleria.bo.ProdutosVendidosBO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ProdutoVendido;
import br.com.calleria.util.Formatter;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.util.ArrayList;
import java.util.List;

/**
 * The quantity ordered of each product over the orders not yet invoiced (status 0 and 1), as
 * ProdutosVendidosBO totals it, with the number of products and the total quantity. Opened from
 * Utilitários.
 */
public class FrmProdutosVendidos extends FrmJanelaCustomizada {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_produtos_vendidos);
		setTituloJanela("Produtos Vendidos", R.drawable.ic_relatorio_icone);

		List<ProdutoVendido> produtos = new ArrayList<>();
		// Sum of QUANTIDADE over all rows. For example, 2.5 and 3 give 5.5, formatted with
		// nfQuantidade.
		double quantidadeTotal = 0;
		Cursor c = ProdutosVendidosBO.getProdutosVendidos(BancoDeDados.getInstance(this));
		try {
			// Starts before the first row, so an empty cursor skips the loop and leaves the list
			// empty and the total at 0.
			while (c.moveToNext()) {
				ProdutoVendido produto = new ProdutoVendido(
						c.getString(c.getColumnIndexOrThrow("CODPRODUTO")),
						c.getString(c.getColumnIndexOrThrow("DESCRICAO_PRODUTO")),
						c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE")));
				quantidadeTotal += produto.getQuantidade();
				produtos.add(produto);
			}
		} finally {
			// Closed in finally, so the cursor is released even when getColumnIndexOrThrow fails
			// on a missing column.
			c.close();
		}

		RecyclerView lista = (RecyclerView) findViewById(R.id.FrmProdutosVendidos_lista);
		// A RecyclerView lays out no rows without a layout manager.
		lista.setLayoutManager(new LinearLayoutManager(this));
		lista.setAdapter(new ProdutosVendidosAdapter(this, produtos));

		((TextView) findViewById(R.id.FrmProdutosVendidos_textQtdProdutos)).setText("(" + produtos.size() + ")");
		((TextView) findViewById(R.id.FrmProdutosVendidos_textQuantidadeTotal)).setText(Formatter.nfQuantidade.format(quantidadeTotal));
		findViewById(R.id.FrmProdutosVendidos_textSemProdutos).setVisibility(produtos.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
