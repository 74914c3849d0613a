package br.com.calleria.gui.pedido;

import android.app.TabActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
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
import java.util.HashMap;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static maps shared by every instance of this screen, keyed by product code. The three
	 * quantity maps hold the order, exchange and bonus quantities per product.
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
	static HashMap<String, Double> mapProdutoQuantidadeBonificacao = new HashMap<String, Double>();

	private ArrayList<String> listaClientesProdutos = new ArrayList<String>();

	/**
	 * Adapter for the product list that reads every row straight from a cursor; the row count is
	 * the cursor's count and the item id is the position.
	 */
	private class ProdutosProximoPedidoAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private Cursor cProdutos;
		private boolean controlaEstoque;

		private ProdutosProximoPedidoAdapter(Context context, Cursor cProdutos, boolean controlaEstoque) {
			this.context = context;
			this.cProdutos = cProdutos;
			this.controlaEstoque = controlaEstoque;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Runs every time an adapter is built. The shared ImageLoader caches are emptied so
			// images are read again from the files on disk.
			ImageLoaderConfiguration config = ImageTools.ImageLoaderConfiguration(ImageTools.DisplayImagemOptions());
			ImageLoader.getInstance().init(config);

			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();

		}

		/**
		 * Views are recycled, so every visibility and image set here must be set again on each
		 * call. Otherwise a row would keep the state of an earlier product.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.frm_pedido_lista_produtos_proximo_pedido_item, null);
			}

			// The cursor has to be on this row before any column is read.
			cProdutos.moveToPosition(position);
			String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			String nomeArquivo = cProdutos.getString(cProdutos.getColumnIndexOrThrow("NOME_ARQUIVO"));
			String imagemArquivo = cProdutos.getString(cProdutos.getColumnIndexOrThrow("IMAGEM"));
			int posicaoX = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSICAO_X"));
			int posicaoY = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSICAO_Y"));
			int distanciaX = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("DISTANCIA_X"));
			int distanciaY = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("DISTANCIA_Y"));
			double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));

			String caminhoArquivoMiniatura = PathUtils.getPastaArquivosFotoMiniatura() + nomeArquivo;
			String caminhoArquivoEncarte = PathUtils.getPastaArquivosEncarte() + imagemArquivo + ".png";
			boolean miniaturaExiste = new File(caminhoArquivoMiniatura).exists();
			boolean encarteExiste = new File(caminhoArquivoEncarte).exists();

			Log.i("NOME_ARQUIVO",
					miniaturaExiste + " AR:" + ((nomeArquivo == null) ? "" : nomeArquivo) + " COR:" + ((imagemArquivo == null) ? "" : imagemArquivo));

			LinearLayout llytDescricao = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_llytDescricao);
			LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_llytContainer);
			TextView textDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_textDescricao);
			TextView textCodigo = (TextView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_textCodigoProduto);
			TextView textPedido = (TextView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_Item_textQtdPedido);
			TextView textTroca = (TextView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_Item_textQtdTroca);
			TextView textBonificacao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_Item_textQtdBonificacao);
			ImageView imgMiniatura = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_miniatura);
			FrameLayout llytMiniatura = (FrameLayout) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_llytMiniatura);

			setImagemProduto(codProduto, llytMiniatura, imgMiniatura, textDescricao, null, llytDescricao);

			double qtd = 0d;
			try {
				qtd = mapProdutoQuantidadePedido.containsKey(codProduto) ? mapProdutoQuantidadePedido.get(codProduto) : 0d;
			} catch (Exception e) {
			}
			double qtdT = 0d;
			// Presence is checked in the order map, not the exchange map. If a code is only in the
			// order map, get returns null and unboxing throws. The empty catch then leaves the
			// value at 0.
			try {
				qtdT = mapProdutoQuantidadePedido.containsKey(codProduto) ? mapProdutoQuantidadeTroca.get(codProduto) : 0d;
			} catch (Exception e) {
			}
			double qtdB = 0d;
			try {
				qtdB = mapProdutoQuantidadePedido.containsKey(codProduto) ? mapProdutoQuantidadeBonificacao.get(codProduto) : 0d;
			} catch (Exception e) {
			}

			if (qtd > 0d) {
				textPedido.setText(Formatter.nfQuantidade.format(qtd));
				textPedido.setVisibility(View.VISIBLE);
			} else {
				textPedido.setVisibility(View.GONE);
			}
			if (qtdT > 0d) {
				textTroca.setText(Formatter.nfQuantidade.format(qtdT));
				textTroca.setVisibility(View.VISIBLE);
			} else {
				textTroca.setVisibility(View.GONE);
			}
			if (qtdB > 0d) {
				textBonificacao.setText(Formatter.nfQuantidade.format(qtdB));
				textBonificacao.setVisibility(View.VISIBLE);
			} else {
				textBonificacao.setVisibility(View.GONE);
			}

			ImageView imgIcone0 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone0);
			ImageView imgIcone1 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone1);
			ImageView imgIcone2 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone2);
			ImageView imgIcone3 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone3);
			ImageView imgIcone4 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone4);
			ImageView imgIcone5 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone5);
			ImageView imgProduto = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgProduto);
			ImageView imgProdutoConstaPedido = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgProdutoConstaPedido);
			LinearLayout llytFundoCor = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_corFundo);

			ImageView[] listaImagens = { imgIcone0, imgIcone1, imgIcone2, imgIcone3, imgIcone4, imgIcone5 };

			// Clear all six icon slots before filling only the ones this product needs.
			imgIcone0.setVisibility(View.GONE);
			imgIcone1.setVisibility(View.GONE);
			imgIcone2.setVisibility(View.GONE);
			imgIcone3.setVisibility(View.GONE);
			imgIcone4.setVisibility(View.GONE);
			imgIcone5.setVisibility(View.GONE);

			textDescricao.setText(cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO")));
			textCodigo.setText(cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO")));

			ArrayList<Integer> listaIcDrawable = new ArrayList<Integer>();
			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0)
				listaIcDrawable.add(R.drawable.ic_list_ler_observacoes);
			if (listaClientesProdutos.contains(codProduto))
				listaIcDrawable.add(R.drawable.ic_list_produto_positivado_cliente);
			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0)
				listaIcDrawable.add(R.drawable.ic_list_produto_positivado_mes);

			CorFundo.AlterarCorFundo(llytFundoCor, llytContainer, FrmPedidoListaProdutos.this, cProdutos, false);

			TextViewCustom.inveterCorFundo(llytContainer, textPedido, context);

			// The low-stock and out-of-stock icons are only added when controlaEstoque is false.
			if (!controlaEstoque) {
				if (estoque <= cProdutos.getInt(cProdutos.getColumnIndexOrThrow("ESTOQUE_MINIMO")))
					listaIcDrawable.add(R.drawable.ic_list_produto_alerta);
			}
			if (estoque <= 0 && !controlaEstoque)
				listaIcDrawable.add(R.drawable.ic_list_produto_invalido);

			// No more than five icons can be added above, so the six-slot array never overflows.
			for (int i = 0; i < listaIcDrawable.size(); i++) {
				listaImagens[i].setImageResource(listaIcDrawable.get(i));
				listaImagens[i].setVisibility(View.VISIBLE);
			}

			// mapProdutoPoliticaComercial must be set before the list is shown, or this line
			// throws a NullPointerException.
			if (mapProdutoPoliticaComercial.containsKey(codProduto))
				imgProdutoConstaPedido.setVisibility(View.VISIBLE);
			else
				imgProdutoConstaPedido.setVisibility(View.GONE);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes the thumbnail at half its width and height, a quarter of the pixels. For
			// example, a 200x200 file is shown as 100x100.
			options.inSampleSize = 2;

			if (miniaturaExiste)
				imgProduto.setImageBitmap(BitmapFactory.decodeFile(caminhoArquivoMiniatura, options));
			else
				try {
					if (Utilitarios.getParametros().isEncarteExibirFotoPadraoProdutoSemFoto() && encarteExiste) {

						// The flyer image is decoded at full size. The product is then cut out of
						// it using the row's POSICAO and DISTANCIA values.
						Bitmap b = BitmapFactory.decodeFile(caminhoArquivoEncarte);

						// If the crop rectangle falls outside the bitmap, or the file fails to
						// decode, an exception is thrown. The catch below then shows icon_error
						// instead.
						imgProduto.setImageBitmap(Bitmap.createBitmap(b, posicaoX, posicaoY, distanciaY, distanciaX));

						imgProduto.setVisibility(View.VISIBLE);
					} else {
						imgProduto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_error));
						imgProduto.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					imgProduto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_error));
					imgProduto.setVisibility(View.VISIBLE);
				}

			// The listener is set again on every bind, so a recycled row always opens the position
			// it currently shows.
			llytDescricao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onItemClickListPedidosProximoPedido(position);

				}
			});

			return view;
		}

		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

}
