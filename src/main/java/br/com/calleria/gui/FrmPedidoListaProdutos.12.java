package br.com.calleria.gui;
import android.app.TabActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private Handler handler;
	private ArrayList<String> listaClientesProdutos = new ArrayList<String>();

	/**
	 * Static map from product code to ordered quantity, shared by every instance of this screen.
	 */
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;

	/**
	 * Each row is drawn straight from the cursor, whose row count is the list size.
	 */
	private class ProdutosProximoPedidoAdapter extends BaseAdapter {
		private Context context;
		private Cursor cProdutos;
		private LayoutInflater inflater;
		private boolean controlaEstoque;
		private Handler handler;
		private DisplayImageOptions options;
		private ImageLoaderConfiguration config;
		private void setCursor(Cursor cursor) {
			cProdutos = cursor;
		}
		public ProdutosProximoPedidoAdapter(Context context, Cursor cProdutos, boolean controlaEstoque, Handler handler) {
			this.context = context;
			this.cProdutos = cProdutos;
			this.controlaEstoque = controlaEstoque;
			this.handler = handler;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			options = ImageTools.DisplayImagemOptions();
			config = ImageTools.ImageLoaderConfiguration(options);
			// The shared ImageLoader is set up again and both of its caches are emptied each time
			// an adapter is built.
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
			// Rows are addressed by position alone; no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.frm_pedido_lista_produtos_proximo_pedido_item, null);
			}

			// A recycled view carries no row state, so the cursor is moved to this position and
			// every field is read again.
			cProdutos.moveToPosition(position);

			String CODPRODUTO = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
			String NOME_ARQUIVO = cProdutos.getString(cProdutos.getColumnIndex("NOME_ARQUIVO"));
			String IMAGEM = cProdutos.getString(cProdutos.getColumnIndex("IMAGEM"));
			int POSICAO_X = cProdutos.getInt(cProdutos.getColumnIndex("POSICAO_X"));
			int POSICAO_Y = cProdutos.getInt(cProdutos.getColumnIndex("POSICAO_Y"));
			int qtdeX = cProdutos.getInt(cProdutos.getColumnIndex("DISTANCIA_X"));
			int qtdeY = cProdutos.getInt(cProdutos.getColumnIndex("DISTANCIA_Y"));
			String COR_FUNDO = cProdutos.getString(cProdutos.getColumnIndex("COR_FUNDO"));
			double ESTOQUE = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE"));

			String path = PathUtils.getPastaArquivosFotoMiniatura() + NOME_ARQUIVO;
			String pathEncarte = PathUtils.getPastaArquivosEncarte() + IMAGEM + ".png";

			boolean testeArquivo = new File(path).exists();
			boolean testeEncartes = new File(pathEncarte).exists();
			Log.i("NOME_ARQUIVO", testeArquivo + " AR:" + (NOME_ARQUIVO == null ? "" : NOME_ARQUIVO) + " COR:" + (IMAGEM == null ? "" : IMAGEM));

			LinearLayout llytDescricao = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_llytDescricao);
			LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_llytContainer);

			TextView textDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_textDescricao);
			TextView textCodigoProduto = (TextView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_textCodigoProduto);
			final TextView textQtdPedido = (TextView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_Item_textQtdPedido);
			double qtdPedido = 0d;
			try {
				// A key mapped to a null value fails on unboxing; the catch turns that case into
				// zero as well.
				qtdPedido = mapProdutoQuantidadePedido.containsKey(CODPRODUTO) ? mapProdutoQuantidadePedido.get(CODPRODUTO) : 0d;
			} catch (Exception e) {
				qtdPedido = 0d;
			}
			if (qtdPedido > 0d) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else {
				textQtdPedido.setVisibility(View.GONE);
			}

			// Final copies let the click listener below capture this row's quantity and policy
			// code.
			final double qtdPedidoF = qtdPedido;

			final ImageView imgIcone0 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone0);
			final ImageView imgIcone1 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone1);
			final ImageView imgIcone2 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone2);
			final ImageView imgIcone3 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone3);
			final ImageView imgIcone4 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone4);
			final ImageView imgIcone5 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgIcone5);
			ImageView imgProduto = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgProduto);
			ImageView imgProdutoConstaPedido = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_imgProdutoConstaPedido);
			LinearLayout llytCorFundo = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutosProximoPedido_corFundo);
			final ImageView icones[] = { imgIcone0, imgIcone1, imgIcone2, imgIcone3, imgIcone4, imgIcone5 };
			// Recycled rows keep the previous product's icons, so all six are hidden before this
			// row's icons are shown.
			imgIcone0.setVisibility(View.GONE);
			imgIcone1.setVisibility(View.GONE);
			imgIcone2.setVisibility(View.GONE);
			imgIcone3.setVisibility(View.GONE);
			imgIcone4.setVisibility(View.GONE);
			imgIcone5.setVisibility(View.GONE);
			textDescricao.setText(cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO")));
			textCodigoProduto.setText(cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO")));
			ArrayList<Integer> IdIcones = new ArrayList<Integer>();
			if (cProdutos.getInt(cProdutos.getColumnIndex("OBSERVACOES")) > 0) {
				IdIcones.add(R.drawable.ic_list_ler_observacoes);
			}
			if (listaClientesProdutos.contains(CODPRODUTO))
				IdIcones.add(R.drawable.ic_list_produto_positivado_cliente);
			if (cProdutos.getInt(cProdutos.getColumnIndex("POSITIVADO_MES")) > 0)
				IdIcones.add(R.drawable.ic_list_produto_positivado_mes);

			CorFundo.AlterarCorFundo(llytCorFundo, llytContainer, FrmPedidoListaProdutos.this, cProdutos, false);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);
			// Stock icons are added only when controlaEstoque is false.
			if (!controlaEstoque) {
				// Example: stock 0 with minimum 2 shows both the alert and the invalid icon; stock
				// 1 shows only the alert.
				if (ESTOQUE <= cProdutos.getInt(cProdutos.getColumnIndex("ESTOQUE_MINIMO"))) {
					IdIcones.add(R.drawable.ic_list_produto_alerta);
				}
				if (ESTOQUE <= 0) {
					IdIcones.add(R.drawable.ic_list_produto_invalido);
				}
			}
			// At most five icons can be added above (observations, bought by client, bought this
			// month, low stock, no stock), so the six slots in icones never overflow.
			for (int i = 0; i < IdIcones.size(); i++) {
				icones[i].setImageResource(IdIcones.get(i));
				icones[i].setVisibility(View.VISIBLE);
			}

			// This map is read with no null check, so it must be assigned before the list is
			// drawn.
			if (mapProdutoPoliticaComercial.containsKey(CODPRODUTO)) {
				imgProdutoConstaPedido.setVisibility(View.VISIBLE);
			} else {
				imgProdutoConstaPedido.setVisibility(View.GONE);
			}


			BitmapFactory.Options options = new BitmapFactory.Options();
			// Halves each dimension when decoding, so an 800x600 file becomes 400x300 and uses a
			// quarter of the memory.
			options.inSampleSize = 2;
			if (testeArquivo) {
				Bitmap bitMapFoto = BitmapFactory.decodeFile(path, options);
				imgProduto.setImageBitmap(bitMapFoto);
			} else {
				if (Utilitarios.getParametros().isCatalogoExibirFotoPadraoProdutoSemFoto() && testeEncartes) {
					Bitmap bitMapEncarte = BitmapFactory.decodeFile(pathEncarte, options);
					// The crop coordinates are taken as pixels of the half-size bitmap decoded
					// above.
					bitMapEncarte = Bitmap.createBitmap(bitMapEncarte, POSICAO_X, POSICAO_Y, qtdeY, qtdeX);
					imgProduto.setImageBitmap(bitMapEncarte);
					imgProduto.setVisibility(View.VISIBLE);
				} else {
					imgProduto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_error));
					imgProduto.setVisibility(View.VISIBLE);
				}
			}
			// 999 is kept when the product has no policy entry, its list is empty, or the first
			// entry is not an integer.
			int codPolitica = 999;
			try {
				codPolitica = mapProdutoPoliticaComercial.containsKey(CODPRODUTO) ? Integer.parseInt(mapProdutoPoliticaComercial.get(CODPRODUTO).get(0)) : 999;
			} catch (Exception e) {
				codPolitica = 999;
			}

			final int codigoPolitica = codPolitica;

			llytDescricao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClickListPedidosProximoPedido(position, qtdPedidoF, codigoPolitica);

				}
			});
			return view;
		}
	}

}
