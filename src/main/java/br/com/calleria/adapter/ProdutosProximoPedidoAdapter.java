/*
 * Binds each row of a product cursor into a list item for the next-order product list. For each
 * position, getView reads the cursor columns and takes the order, exchange and bonus quantities
 * from static maps on FrmPedidoListaProdutos_v2. It then fills up to five status icons and picks
 * the product picture from a thumbnail file, a cropped region of a leaflet image, or an error
 * drawable. The host form supplies the image, background, client product list and click handling.
 * The cursor is read but never closed here, and it is shared with the caller.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.gui.pedido.FrmPedidoListaProdutos_v2;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

public class ProdutosProximoPedidoAdapter extends BaseAdapter {

	/**
	 * Single shared row pointer: every column read in getView depends on the moveToPosition call
	 * that comes just before it.
	 */
	private final Cursor cProdutos;
	private final Context context;
	private final FrmPedidoListaProdutos_v2 host;
	private final LayoutInflater inflater;
	/**
	 * When false, the low-stock and out-of-stock icons can be added; when true, neither stock icon
	 * is ever shown.
	 */
	private final boolean controlaEstoque;

	public ProdutosProximoPedidoAdapter(FrmPedidoListaProdutos_v2 host, Context context, Cursor cProdutos, boolean controlaEstoque) {
		this.host = host;
		this.context = context;
		this.cProdutos = cProdutos;
		this.controlaEstoque = controlaEstoque;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//Inicialização da conf. do ImageLoader
		ImageLoaderConfiguration config = ImageTools.ImageLoaderConfiguration(ImageTools.DisplayImagemOptions());
		// Each construction re-initialises the global ImageLoader singleton and empties its disk
		// and memory caches, so images cached by earlier screens are discarded.
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public int getCount() {
		return cProdutos.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Row data is read straight from the cursor in getView, so no item object is exposed here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row id is simply the list position.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		View itemView;
		// A recycled view keeps the state of the row it showed before, which is why every
		// visibility and image below is set explicitly in both branches.
		if (view == null) {
			itemView = inflater.inflate(R.layout.frm_pedido_lista_produtos_proximo_pedido_item, null);
		} else {
			itemView = view;
		}
		// Must run before any getString or getInt below; otherwise the values would come from
		// whatever row the cursor was last on.
		cProdutos.moveToPosition(position);
		
		String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
		String nomeArquivo = cProdutos.getString(cProdutos.getColumnIndexOrThrow("NOME_ARQUIVO"));
		String imagem = cProdutos.getString(cProdutos.getColumnIndexOrThrow("IMAGEM"));
		int posicaoX = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSICAO_X"));
		int posicaoY = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSICAO_Y"));
		int distanciaX = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("DISTANCIA_X"));
		int distanciaY = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("DISTANCIA_Y"));
		double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));

		// The thumbnail path is the thumbnail folder plus NOME_ARQUIVO as stored. The leaflet path
		// is the leaflet folder plus IMAGEM with ".png" appended.
		String imgMiniaturaPath = PathUtils.getPastaArquivosFotoMiniatura() + nomeArquivo;
		String imgEncartePath = PathUtils.getPastaArquivosEncarte() + imagem + ".png";
		boolean fileMiniaturaExists = new File(imgMiniaturaPath).exists();
		boolean fileEncarteExists = new File(imgEncartePath).exists();

		Log.i("NOME_ARQUIVO", fileMiniaturaExists + " AR:" + (nomeArquivo == null ? "" : nomeArquivo) + " COR:" + (imagem == null ? "" : imagem));

		LinearLayout llytDescricao = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_llytDescricao);
		LinearLayout llytContainer = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_llytContainer);
		TextView textDescricao = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_textDescricao);
		TextView textCodigoProduto = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_textCodigoProduto);
		TextView textQtdPedido = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_Item_textQtdPedido);
		TextView textQtdTroca = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_Item_textQtdTroca);
		TextView textQtdBonificacao = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_Item_textQtdBonificacao);
		ImageView miniatura = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_miniatura);
		FrameLayout llytMiniatura = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_llytMiniatura);

		//Atualiza imagem do produto
		host.setImagemProduto(codProduto, llytMiniatura, miniatura, textDescricao, null, llytDescricao);

		//Qtd. pedido
		double qtdPedido = 0;
		try {
			// Any exception in the lookup, such as a null value failing to unbox, is swallowed and
			// leaves the quantity at 0, so that badge is hidden.
			if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.containsKey(codProduto)) {
				qtdPedido = FrmPedidoListaProdutos_v2.mapProdutoQuantidadePedido.get(codProduto);
			}
		} catch (Exception e) {
		}

		//Qtd. troca
		double qtdTroca = 0;
		try {
			if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.containsKey(codProduto)) {
				qtdTroca = FrmPedidoListaProdutos_v2.mapProdutoQuantidadeTroca.get(codProduto);
			}
		} catch (Exception e) {
		}

		//Qtd. bonificação
		double qtdBonificacao = 0;
		try {
			if (FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.containsKey(codProduto)) {
				qtdBonificacao = FrmPedidoListaProdutos_v2.mapProdutoQuantidadeBonificacao.get(codProduto);
			}
		} catch (Exception e) {
		}

		//Qtd. pedido
		if (qtdPedido > 0) {
			textQtdPedido.setText(Formatter.nfQuantidade.format(qtdPedido));
			textQtdPedido.setVisibility(View.VISIBLE);
		} else {
			textQtdPedido.setVisibility(View.GONE);
		}

		//Qtd. troca
		if (qtdTroca > 0) {
			textQtdTroca.setText(Formatter.nfQuantidade.format(qtdTroca));
			textQtdTroca.setVisibility(View.VISIBLE);
		} else {
			textQtdTroca.setVisibility(View.GONE);
		}

		//Qtd. bonificação
		if (qtdBonificacao > 0) {
			textQtdBonificacao.setText(Formatter.nfQuantidade.format(qtdBonificacao));
			textQtdBonificacao.setVisibility(View.VISIBLE);
		} else {
			textQtdBonificacao.setVisibility(View.GONE);
		}

		// Six slots cover every case, because at most five icons are added below and the fill loop
		// therefore never indexes past 4.
		ImageView[] icones = new ImageView[6];
		ImageView icone0 = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone0);
		ImageView icone1 = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone1);
		ImageView icone2 = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone2);
		ImageView icone3 = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone3);
		ImageView icone4 = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone4);
		ImageView icone5 = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone5);
		ImageView imgProduto = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgProduto);
		ImageView imgConstaPedido = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgProdutoConstaPedido);
		LinearLayout corFundo = itemView.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_corFundo);

		icones[0] = icone0;
		icones[1] = icone1;
		icones[2] = icone2;
		icones[3] = icone3;
		icones[4] = icone4;
		icones[5] = icone5;

		//Limpa os icones
		icone0.setVisibility(View.GONE);
		icone1.setVisibility(View.GONE);
		icone2.setVisibility(View.GONE);
		icone3.setVisibility(View.GONE);
		icone4.setVisibility(View.GONE);
		icone5.setVisibility(View.GONE);

		//Atualiza descricao do produto
		textDescricao.setText(cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO")));
		textCodigoProduto.setText(cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO")));

		//Adiciona os icones de status
		ArrayList<Integer> listaIcones = new ArrayList<>();
		// Icons are queued in a fixed order: observations, sold to this client, sold this month,
		// stock alert, out of stock. For example, a product sold this month with low stock gets
		// the month icon in slot 0 and the alert in slot 1.
		if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
			listaIcones.add(R.drawable.ic_list_ler_observacoes);
		}
		if (host.listaClientesProdutos.contains(codProduto)) {
			listaIcones.add(R.drawable.ic_list_produto_positivado_cliente);
		}

		if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
			listaIcones.add(R.drawable.ic_list_produto_positivado_mes);
		}

		//Altera a cor de fundo do item
		CorFundo.AlterarCorFundo(corFundo, llytContainer, host, cProdutos, false);
		//Altera a cor das letras de acordo com a cor de fundo do item
		TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);

		if (!controlaEstoque) {
			// With stock not controlled, stock at or below ESTOQUE_MINIMO adds the alert. For
			// example, a stock of 0 with a minimum of 0 gets both this alert and the out-of-stock
			// icon below.
			if (estoque <= cProdutos.getInt(cProdutos.getColumnIndexOrThrow("ESTOQUE_MINIMO"))) {
				listaIcones.add(R.drawable.ic_list_produto_alerta);
			}
		}

		if (estoque <= 0 && !controlaEstoque) {
			listaIcones.add(R.drawable.ic_list_produto_invalido);
		}

		//Aciona os icones de status na lista em tela
		for (int i = 0; i < listaIcones.size(); i++) {
			icones[i].setImageResource(listaIcones.get(i));
			icones[i].setVisibility(View.VISIBLE);
		}

		//Aciona o icone de produto que consta no mapa de política comercial
		if (FrmPedidoListaProdutos_v2.mapProdutoPoliticaComercial.containsKey(codProduto)){
			imgConstaPedido.setVisibility(View.VISIBLE);
		} else {
			imgConstaPedido.setVisibility(View.GONE);
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes the thumbnail at half its width and height, a quarter of the
		// pixels.
		options.inSampleSize = 2;
		if (fileMiniaturaExists) {
			imgProduto.setImageBitmap(BitmapFactory.decodeFile(imgMiniaturaPath, options));
		} else {
			try {
				// Leaflet fallback: POSICAO_X/Y give the top-left corner and DISTANCIA_X/Y the
				// width and height of the crop. If decodeFile returns null or the region falls
				// outside the bitmap, the exception is caught and the error icon is shown.
				if (Utilitarios.getParametros().isEncarteExibirFotoPadraoProdutoSemFoto() && fileEncarteExists) {
					Bitmap img = BitmapFactory.decodeFile(imgEncartePath);
					imgProduto.setImageBitmap(Bitmap.createBitmap(img, posicaoX, posicaoY, distanciaX, distanciaY));
					imgProduto.setVisibility(View.VISIBLE);
				} else {
					imgProduto.setImageBitmap(BitmapFactory.decodeResource(host.getResources(), R.drawable.icon_error));
					imgProduto.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				imgProduto.setImageBitmap(BitmapFactory.decodeResource(host.getResources(), R.drawable.icon_error));
				imgProduto.setVisibility(View.VISIBLE);
			}

		}

		// The listener is replaced on every bind so that a recycled view reports this row's
		// position, not the one it was created for.
		llytDescricao.setOnClickListener(v -> host.onItemClickListPedidosProximoPedido(position));

		return itemView;
	}

}
