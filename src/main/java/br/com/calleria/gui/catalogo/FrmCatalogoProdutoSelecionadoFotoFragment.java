/*
 * Fragment that loads the product photo into an ImageView when its view is created and keeps a
 * quantity label in step with the order. The constructor stores all inputs. onCreateView decodes
 * the file, falls back to the default bitmap and then to an error icon, wires the optional tap to
 * the viewer and shows the last known quantity. atualizarImgProdutoNoPedido reads the quantity
 * from the items table. Both paths meet in exibirQuantidadeNoPedido, which can only draw once
 * textNoPedido exists.
 */
package br.com.calleria.gui.catalogo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.calleria.R;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.util.Formatter;

import java.io.File;

/**
 * One photo page of a product in the catalogue pagers (FrmCatalogo_v3_ProdutoSelecionado and the
 * leaflet product screens). It shows the photo file, or the default image when the product has
 * none (usandoPadrao) or the file cannot be read, and, while selling into an order, a marker with
 * the quantity of the product already in that order. The pagers call atualizarImgProdutoNoPedido
 * each time they hand the page out, so the marker follows changes made in the order.
 */
public class FrmCatalogoProdutoSelecionadoFotoFragment extends Fragment {

	private String img;
	private String codProduto;
	private boolean vendeProduto;
	private String numeroPedido;
	/**
	 * The order items table the catalogue sells into (e.g. TB_PEDIDOS_ITENS_TEMP).
	 */
	private String nomeTabelaItens;
	private BancoDeDados banco;
	/**
	 * When true, tapping the photo opens the product's photo viewer.
	 */
	private boolean abrirVisualizacao;
	private Bitmap imagemPadrao;
	private boolean usandoPadrao;

	private double quantidadeNoPedido;
	private TextView textNoPedido;

	/**
	 * Every input is taken as given. A null numeroPedido, nomeTabelaItens or banco turns off the
	 * quantity lookup, and a null img shows the default image.
	 */
	public FrmCatalogoProdutoSelecionadoFotoFragment(String img, String codProduto, boolean vendeProduto, String numeroPedido,
			String nomeTabelaItens, BancoDeDados banco, boolean abrirVisualizacao, Bitmap imagemPadrao, boolean usandoPadrao) {
		this.img = img;
		this.codProduto = codProduto;
		this.vendeProduto = vendeProduto;
		this.numeroPedido = numeroPedido;
		this.nomeTabelaItens = nomeTabelaItens;
		this.banco = banco;
		this.abrirVisualizacao = abrirVisualizacao;
		this.imagemPadrao = imagemPadrao;
		this.usandoPadrao = usandoPadrao;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frm_catalogo_produto_selecionado_foto_fragment, container, false);
		ImageView imgProduto = (ImageView) view.findViewById(R.id.FrmCatalogoProdutoSelecionadoFoto_img);
		textNoPedido = (TextView) view.findViewById(R.id.FrmCatalogoProdutoSelecionadoFoto_textNoPedido);

		Bitmap bitmap = null;
		// Decoding is skipped when the default was chosen or the path is not a regular file.
		// decodeFile returns null for data it cannot read, which then falls through to the
		// default.
		if (!usandoPadrao && img != null && new File(img).isFile()) {
			bitmap = BitmapFactory.decodeFile(img);
		}
		if (bitmap == null)
			bitmap = imagemPadrao;
		// The error icon appears only when neither the file nor imagemPadrao gives a bitmap.
		if (bitmap != null)
			imgProduto.setImageBitmap(bitmap);
		else
			imgProduto.setImageResource(R.drawable.icon_error);

		// Without a product code there is nothing to pass to the viewer, so no tap listener is
		// set.
		if (abrirVisualizacao && codProduto != null) {
			imgProduto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), FrmVisualizarFotoProduto.class);
					intent.putExtra("CODPRODUTO", codProduto);
					startActivity(intent);
				}
			});
		}

		// Shows the quantity read by any earlier atualizarImgProdutoNoPedido call, since that call
		// could not update a view that did not exist yet.
		exibirQuantidadeNoPedido();
		return view;
	}

	/**
	 * Reads again the quantity of the product in the order. Only while selling into an order; it
	 * may run before the page view exists, and the view then shows it when created.
	 */
	public void atualizarImgProdutoNoPedido() {
		if (vendeProduto && numeroPedido != null && nomeTabelaItens != null && banco != null) {
			quantidadeNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, codProduto, nomeTabelaItens);
		} else {
			// Resetting to 0 hides the label when selling is off, so no quantity from an earlier
			// lookup stays visible.
			quantidadeNoPedido = 0;
		}
		exibirQuantidadeNoPedido();
	}

	private void exibirQuantidadeNoPedido() {
		// This check lets the method run before onCreateView; the value waits in
		// quantidadeNoPedido until the view is created.
		if (textNoPedido == null)
			return;
		// For example, 2.5 units in the order shows the label with 2.5 formatted by nfQuantidade,
		// while 0 or a negative value hides the label with GONE and frees its space.
		if (quantidadeNoPedido > 0) {
			textNoPedido.setText("No pedido: " + Formatter.nfQuantidade.format(quantidadeNoPedido));
			textNoPedido.setVisibility(View.VISIBLE);
		} else {
			textNoPedido.setVisibility(View.GONE);
		}
	}
}
