/*
 * Shows one catalog page as a zoomable image inside a ViewPager and turns taps on it into product
 * lookups. Both constructors with parameters copy the page and order context into fields and into
 * the fragment arguments, and onCreate reads them back, so a page rebuilt by the system gets the
 * same state. onCreateView checks the page image file, reads its size without decoding pixels,
 * passes region lists to the ZoomImagemView and then loads the image through ImageLoader. Each tap
 * goes through onPostTouch, which turns the touch into percentages of the image and calls
 * buscarProdutoXY: one match opens a product screen or the order item search, several open a
 * product list, and none flashes the group marks.
 */
package br.com.calleria.gui.encarte;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.calleria.R;
import br.com.calleria.bo.EncartesPaginasProdutos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.EncarteImagemBase;
import br.com.calleria.dto.EncartePaginasProdutosBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.gui.pedido.WidgetBuscaProdutos;
import br.com.calleria.interfaces.PostTouchListener;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.PathUtils;
import br.com.calleria.view.ZoomImagemView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class FrmCatalogoV2CatalogoPagina extends Fragment {
	/**
	 * Zoomable page view; its saveScale, matrix and orig sizes feed the tap-to-percentage math in
	 * onPostTouch.
	 */
	private ZoomImagemView ivwImage;
	/**
	 * Full path of the page PNG, built in onCreateView and also sent as IMAGEM to the product
	 * screens opened from a tap.
	 */
	private String fotoSrc;
	private DisplayImageOptions options;
	private ClienteBase cliente;
	private String codCatalogo;
	private String imagem;
	private EncarteImagemBase imageModel;
	private BancoDeDados banco;
	private boolean vendeProduto;
	/**
	 * Pager adapter of the catalog screen, used here only to switch page swiping on and off by
	 * zoom level.
	 */
	private FrmCatalogoV2Catalogo.ViewPagerAdapter adapter;
	/**
	 * Order items handed to WidgetBuscaProdutos when a single product is tapped while selling.
	 */
	private PedidosItens pItens;
	private boolean calcularSt;
    //Parametros
    private String qualEstoque = "0";
    private String codFilial;
    private String codFilialOriginal;
    // PEDIDO_VENDA
    private String codPrazoPag;
    private String nomeTabela;
    private String codTabelaPreco;
    private String numeroPedido;
    private String codClassificacaoPed;
    private int qtdItensPedido;
    private int colunaPreco;
    private double percRetorno;
    private double totalPedido;
    private double saldoLiberadoCliente;
    private double encargos;
    private boolean controlaEstoqueProdutos;
    private String codPromotor;
    private TabelaPrecoCabBase tabelaPrecoCab;
    private PrazoPagBase prazoPagBase;

    /**
     * Duration handed to showHighLight when a tap hits no product.
     */
    private int tempoExibicaoMarcacaoGrupos = 1;
    /**
     * Highlight colour handed to the page view through setHighColor.
     */
    private String corMarcacaoGrupos = "#00d2ff";


	/**
	 * The system re-creates a page with this constructor (device rotation, process restore). Its
	 * state then comes from the arguments that guardarArgumentos saved, read back in onCreate.
	 */
	public FrmCatalogoV2CatalogoPagina() {
	}

	/**
	 * Browsing constructor: calcularSt is forced to true and the order fields (prazo, tabela,
	 * pedido, totals) keep their defaults, which are also what guardarArgumentos stores.
	 */
	public FrmCatalogoV2CatalogoPagina(String imagem, String codCatalogo, ClienteBase cliente, boolean vendeProduto, FrmCatalogoV2Catalogo.ViewPagerAdapter adapter, PedidosItens pItens, String codFilial, int tempoExibicaoMarcacaoGrupos, String corMarcacaoGrupos) {
		this.imagem = imagem;
		this.codCatalogo = codCatalogo;
		try {
			this.cliente = cliente;
		} catch (Exception e) {
			this.cliente = new ClienteBase();
		}
		this.vendeProduto = vendeProduto;
		this.adapter = adapter;
		this.pItens = pItens;
		this.calcularSt = true;
		this.codFilial = codFilial;

        this.tempoExibicaoMarcacaoGrupos = tempoExibicaoMarcacaoGrupos;
        this.corMarcacaoGrupos = corMarcacaoGrupos;
		// Must stay after every assignment, since the arguments are a snapshot of the fields at
		// this moment.
		guardarArgumentos();
	}

    /**
     * Selling constructor: takes the full order context so a tap can add items or open the product
     * list with the same prices, stock and payment terms.
     */
    public FrmCatalogoV2CatalogoPagina(String imagem, String codCatalogo, ClienteBase cliente, boolean vendeProduto, String codFilial, String codFilialOriginal, String codPrazoPag, String nomeTabela, String numeroPedido, String codClassificacaoPed, String qualEstoque, int qtdItensPedido, int colunaPreco, double percRetorno, double totalPedido, double saldoLiberadoCliente, double encargos, FrmCatalogoV2Catalogo.ViewPagerAdapter adapter, PedidosItens pItens, boolean calcularSt, String codTabelaPreco, boolean controlaEstoqueProdutos, String codPromotor, TabelaPrecoCabBase tabelaPrecoCab, PrazoPagBase prazoPagBase, int tempoExibicaoMarcacaoGrupos, String corMarcacaoGrupos) {

        this.imagem = imagem;
        this.codCatalogo = codCatalogo;
        try {
            this.cliente = cliente;
        } catch (Exception e) {
            this.cliente = new ClienteBase();
        }
        this.codFilial = codFilial;
        this.codFilialOriginal = codFilialOriginal;

        this.codPrazoPag = codPrazoPag;
        this.nomeTabela = nomeTabela;
        this.numeroPedido = numeroPedido;
        this.codClassificacaoPed = codClassificacaoPed;
        this.qualEstoque = qualEstoque;
        this.qtdItensPedido = qtdItensPedido;
        this.colunaPreco = colunaPreco;
        this.percRetorno = percRetorno;
        this.totalPedido = totalPedido;
        this.saldoLiberadoCliente = saldoLiberadoCliente;
        this.encargos = encargos;

        this.vendeProduto = vendeProduto;
        this.calcularSt = calcularSt;
        this.adapter = adapter;
        this.pItens = pItens;
        this.codTabelaPreco = codTabelaPreco;
        this.controlaEstoqueProdutos = controlaEstoqueProdutos;
        this.codPromotor = codPromotor;
        this.tabelaPrecoCab = tabelaPrecoCab;
        this.prazoPagBase = prazoPagBase;

        this.tempoExibicaoMarcacaoGrupos = tempoExibicaoMarcacaoGrupos;
        this.corMarcacaoGrupos = corMarcacaoGrupos;
        // Called last so the saved arguments hold all the values assigned above.
        guardarArgumentos();

        Log.i("FrmCatalV2Pag","vende");
    }

	/**
	 * Keeps the page's state in its arguments, which the system hands back to a re-created page.
	 * adapter and pItens cannot go in a Bundle; onCreateView takes them again from the screen.
	 */
	private void guardarArgumentos() {
		Bundle args = new Bundle();
		args.putString("IMAGEM", imagem);
		args.putString("CODCATALOGO", codCatalogo);
		args.putSerializable("CLIENTE", cliente);
		args.putBoolean("VENDE_PRODUTO", vendeProduto);
		args.putBoolean("CALCULAR_ST", calcularSt);
		args.putString("QUAL_ESTOQUE", qualEstoque);
		args.putString("CODFILIAL", codFilial);
		args.putString("CODFILIAL_ORIGINAL", codFilialOriginal);
		args.putString("CODPRAZO", codPrazoPag);
		args.putString("NOME_TABELA", nomeTabela);
		args.putString("CODTABELAPRECO", codTabelaPreco);
		args.putString("NUMERO_PEDIDO", numeroPedido);
		args.putString("CODCLASSIFICACAOPED", codClassificacaoPed);
		args.putInt("QTD_ITENS_PEDIDO", qtdItensPedido);
		args.putInt("COLUNA_PRECO", colunaPreco);
		args.putDouble("PERCENTUAL_RETORNO_CLIENTE", percRetorno);
		args.putDouble("TOTAL_PEDIDO", totalPedido);
		args.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
		args.putDouble("ENCARGOS", encargos);
		args.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
		args.putString("CODPROMOTOR", codPromotor);
		args.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
		args.putSerializable("PRAZOPAG", prazoPagBase);
		args.putInt("TEMPO_EXIBICAO", tempoExibicaoMarcacaoGrupos);
		args.putString("COR_MARCACAO", corMarcacaoGrupos);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments written by guardarArgumentos; on a page without them getArguments
		// returns null and the reads below throw.
		Bundle args = getArguments();
		imagem = args.getString("IMAGEM");
		codCatalogo = args.getString("CODCATALOGO");
		cliente = (ClienteBase) args.getSerializable("CLIENTE");
		vendeProduto = args.getBoolean("VENDE_PRODUTO");
		calcularSt = args.getBoolean("CALCULAR_ST");
		qualEstoque = args.getString("QUAL_ESTOQUE");
		codFilial = args.getString("CODFILIAL");
		codFilialOriginal = args.getString("CODFILIAL_ORIGINAL");
		codPrazoPag = args.getString("CODPRAZO");
		nomeTabela = args.getString("NOME_TABELA");
		codTabelaPreco = args.getString("CODTABELAPRECO");
		numeroPedido = args.getString("NUMERO_PEDIDO");
		codClassificacaoPed = args.getString("CODCLASSIFICACAOPED");
		qtdItensPedido = args.getInt("QTD_ITENS_PEDIDO");
		colunaPreco = args.getInt("COLUNA_PRECO");
		percRetorno = args.getDouble("PERCENTUAL_RETORNO_CLIENTE");
		totalPedido = args.getDouble("TOTAL_PEDIDO");
		saldoLiberadoCliente = args.getDouble("SALDO_CLIENTE");
		encargos = args.getDouble("ENCARGOS");
		controlaEstoqueProdutos = args.getBoolean("CONTROLA_ESTOQUE");
		codPromotor = args.getString("CODPROMOTOR");
		tabelaPrecoCab = (TabelaPrecoCabBase) args.getSerializable("TABELA_PRECO_CAB");
		prazoPagBase = (PrazoPagBase) args.getSerializable("PRAZOPAG");
		tempoExibicaoMarcacaoGrupos = args.getInt("TEMPO_EXIBICAO");
		corMarcacaoGrupos = args.getString("COR_MARCACAO");
	}

	/**
	 * Error dialog for a missing page image; its OK button finishes the host activity, so the
	 * whole catalog screen closes, not just this page.
	 */
	private static void mensagemArquivoComrrompido(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.tituloAlertErro))
				.setMessage(activity.getString(R.string.mensagemConfirmacaoEncarteCorrompido)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).create().show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh database helper per created view; buscarProdutoXY and both region queries use
		// it.
		banco = new BancoDeDados(getActivity().getApplicationContext());
		// A page re-created by the system has neither: the pager it is added to holds the screen's
		// adapter, and the screen builds pItens the same way when selling.
		if (adapter == null)
			adapter = (FrmCatalogoV2Catalogo.ViewPagerAdapter) ((ViewPager) container).getAdapter();
		if (pItens == null && vendeProduto)
			pItens = new PedidosItens(banco, nomeTabela);

		options = ImageTools.DisplayImagemOptions();
		ImageLoaderConfiguration config = ImageTools.ImageLoaderConfiguration(options);

		// The disk and memory caches are emptied on every page creation, so the image is read from
		// the current file instead of a cached copy.
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		// Page file name is the image code plus ".png" in the catalog folder, e.g. image "P01"
		// becomes <folder>P01.png.
		this.fotoSrc = PathUtils.getPastaArquivosEncarte() + imagem + ".png";
		File file = new File(fotoSrc);

		// With no file the page returns no view after showing the dialog, so none of the steps
		// below run.
		if (!file.exists()) {
			mensagemArquivoComrrompido(getActivity());
			return null;
		}
		
		
		// Captura a largura e altura da imagem sem carregar na memória.
		System.gc();
		// inJustDecodeBounds makes decodeFile fill only outWidth and outHeight and return no
		// bitmap, so the page size is known without holding the pixels in memory.
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;

		Bitmap bitmap = BitmapFactory.decodeFile(fotoSrc, bmOptions);

		View rootView = inflater.inflate(R.layout.frm_catalogo_v2_catalogo_pagina_view_pager_item, container, false);
		ivwImage = (ZoomImagemView) rootView.findViewById(R.id.FrmCatalogoV2CatalogoPagina_ViewPager_Imagem);

        // Product regions of this page, scaled with the original height and width (passed in that
        // order).
        ivwImage.setListaItem(EncartesPaginasProdutos.retornarXYByImagem(banco, codCatalogo, imagem, bmOptions.outHeight, bmOptions.outWidth));
        // A second region list, queried with the client, branch, stock choice, price table and
        // selling flag, goes to setListaItemEsgotado.
        ivwImage.setListaItemEsgotado(EncartesPaginasProdutos.retornarXYByImagem(banco, codCatalogo, imagem, cliente.getCodCliente(), codFilial, qualEstoque, bmOptions.outHeight, bmOptions.outWidth, cliente, codTabelaPreco, vendeProduto));


		// Keeps the original pixel size, later passed to buscarProdutoXY as altura and largura.
		imageModel = new EncarteImagemBase();
		imageModel.setHeight(bmOptions.outHeight);
		imageModel.setWidth(bmOptions.outWidth);

		Log.i("Height", String.valueOf(imageModel.getHeight()));
		Log.i("setWidth", String.valueOf(imageModel.getWidth()));
		// Guard needed because a bounds-only decode normally returns null.
		if (bitmap != null) {
			bitmap.recycle();
		}

		// Created on the main thread during onCreateView, so the runnable posted to it runs there
		// and displayImage is called on the UI thread.
		final Handler handler = new Handler();

		Thread thread = new Thread() {
			@Override
			public void run() {
                ivwImage.setHighColor(corMarcacaoGrupos);
				handler.post(new Runnable() {
					public void run() {

						// Loads the page asynchronously into the zoom view with the options from
						// ImageTools.
						ImageLoader.getInstance().displayImage("file:/" + fotoSrc, ivwImage, options, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// The view is made visible whether loading fails or completes.
								ivwImage.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								ivwImage.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
					}
				});
			}
		};
		thread.start();

		// Every touch result from the zoom view reaches onPostTouch.
		ivwImage.setOnPostTouchListener(onPostTouch());

		return rootView;
	}

	/**
	 * Looks up products under a tapped point given as percentages of the page, with the page's
	 * original size. The query base also carries the first row's region so the opened screens can
	 * crop the product from the page image.
	 */
	private void buscarProdutoXY(float percPosicaoX, float percPosicaoY, float altura, float largura) {
		EncartePaginasProdutosBase base = new EncartePaginasProdutosBase();
		base.setImagem(imagem);
		base.setCodCatalogo(codCatalogo);
		base.setPercPosicaoX(percPosicaoX);
		base.setPercPosicaoY(percPosicaoY);
		base.setAltura(altura);
		base.setLargura(largura);

		// retornar filters by client, price table and selling flag as well as by position.
		Cursor retorno = EncartesPaginasProdutos.retornar(banco, base, cliente, codTabelaPreco, vendeProduto);
		retorno.moveToFirst();

		if (retorno.getCount() > 0) {
			Log.i("Produtos", retorno.getString(retorno.getColumnIndexOrThrow("DESCRICAO")));

			// Region coordinates come from the first row only, even when several products match.
			base.setPosicaoX(retorno.getInt(retorno.getColumnIndexOrThrow("POSICAO_X")));
			base.setPosicaoY(retorno.getInt(retorno.getColumnIndexOrThrow("POSICAO_Y")));
			base.setDistanciaX(retorno.getInt(retorno.getColumnIndexOrThrow("DISTANCIA_X")));
			base.setDistanciaY(retorno.getInt(retorno.getColumnIndexOrThrow("DISTANCIA_Y")));

			// One match: without selling it opens the product detail screen at INDEX 0; while
			// selling it goes straight to the order item search for that code.
			if (retorno.getCount() == 1) {
				base.setCodProduto(retorno.getString(retorno.getColumnIndexOrThrow("CODPRODUTO")));
				if (!vendeProduto) {
					Intent intent = new Intent(getActivity(), FrmCatalogoV2CatalogoPaginaProdutoItem.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("IMAGEM", fotoSrc);
					intent.putExtra("PRODUTOS", base);
					intent.putExtra("CLIENTE", cliente);
					intent.putExtra("VENDE_PRODUTO", vendeProduto);
					intent.putExtra("INDEX", 0);
					intent.putExtra("CODTABELAPRECO", codTabelaPreco);
					intent.putExtra("CODCLASSIFICACAOPED", codClassificacaoPed);
					intent.putExtra("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
					startActivity(intent);
				} else {
					// Passes the stored order context; the other literal arguments are fixed for
					// taps on the catalog.
					WidgetBuscaProdutos.buscaProdutoPorCodigo(
							getActivity(),
							banco,
							retorno.getString(retorno.getColumnIndexOrThrow("CODPRODUTO")),
							cliente,
							pItens,
							prazoPagBase,
							qualEstoque,
							saldoLiberadoCliente,
							percRetorno,
							nomeTabela,
							numeroPedido,
							codClassificacaoPed,
							codFilial,
							false,
							0.0,
							calcularSt,
							codTabelaPreco,
							controlaEstoqueProdutos,
							codPromotor,
							999,
							null,
							null,
							tabelaPrecoCab,
                            0,
                            false,
							false
					);
				}
			} else if (retorno.getCount() > 1) {
				// Several matches open the product list; the order extras are added only when
				// selling, so a browsing list receives just the image, client, table and region.
				Intent intent = new Intent(getActivity(), FrmCatalogoV2CatalogoPaginaProduto.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("IMAGEM", fotoSrc);
				intent.putExtra("CLIENTE", cliente);
				intent.putExtra("VENDE_PRODUTO", vendeProduto);
				intent.putExtra("PRODUTOS", base);
				intent.putExtra("CODTABELAPRECO", codTabelaPreco);

				if (vendeProduto) {
					intent.putExtra("CODPRAZO", codPrazoPag);
					intent.putExtra("PERCENTUAL_RETORNO_CLIENTE", percRetorno);
					intent.putExtra("COLUNA_PRECO", colunaPreco);
					intent.putExtra("ENCARGOS", encargos);
					intent.putExtra("SALDO_CLIENTE", saldoLiberadoCliente);
					intent.putExtra("TOTAL_PEDIDO", totalPedido);
					intent.putExtra("NOME_TABELA", nomeTabela);
					intent.putExtra("QUAL_ESTOQUE", qualEstoque);
					intent.putExtra("CODCLASSIFICACAOPED", codClassificacaoPed);
					intent.putExtra("NUMERO_PEDIDO", numeroPedido);
					intent.putExtra("QTD_ITENS_PEDIDO", qtdItensPedido);

					intent.putExtra("CODFILIAL", codFilial);
					intent.putExtra("CODFILIAL_ORIGINAL", codFilialOriginal);

					intent.putExtra("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
					intent.putExtra("CALCULAR_ST", calcularSt);
					intent.putExtra("CODPROMOTOR", codPromotor);
					intent.putExtra("TABELA_PRECO_CAB", tabelaPrecoCab);
					intent.putExtra("PRAZOPAG", prazoPagBase);
				}
				startActivity(intent);
			}
		} else {
			// No match: the group marks flash, and if the point still falls on a registered region
			// (existe), a toast tells the user the product is unavailable.
			ivwImage.showHighLight(tempoExibicaoMarcacaoGrupos);
			if (EncartesPaginasProdutos.existe(banco, base)) {
				Toast.makeText(getActivity(), getString(R.string.toastEncarteEsgotado),

				Toast.LENGTH_LONG).show();
			}
		}

		// Closed on every path that returns normally, including when no rows matched.
		retorno.close();
	}

	private PostTouchListener onPostTouch() {
		return new PostTouchListener() {

			@Override
			public void onPostTouch(View v, MotionEvent event, Matrix matrix, int action) {
				// Swiping pages is allowed only at scale 1 or less, so a zoomed page can be panned
				// without the pager changing page.
				adapter.getViewPager().setEnabled(ivwImage.saveScale <= 1.f);
				// Only a tap (ACAO_TOQUE) runs a product lookup.
				if (action == ZoomImagemView.ACAO_TOQUE) {
					float[] values = new float[9];
					ivwImage.matrix.getValues(values);
					// Android Matrix values 2 and 5 are the x and y translations; negating them
					// gives the offset of the visible area inside the zoomed image.
					float transX = values[2] * -1;
					float transY = values[5] * -1;
					// Converts the touch to unzoomed view coordinates: with scale 2, translation
					// -100 (transX 100) and a tap at x 300, posX = 300/2 + 100/2 = 200.
					float posX = (event.getX() / ivwImage.saveScale) + (transX / ivwImage.saveScale);
					float posY = (event.getY() / ivwImage.saveScale) + (transY / ivwImage.saveScale);
					Log.i("posX", String.valueOf(posX));
					Log.i("posY", String.valueOf(posY));
					// Scales the position by 100 over the view's original size: posX 200, left 0
					// and origHeight 800 give 25. largura is sent as the X percentage and altura
					// as the Y percentage.
					float largura = ((posX + ivwImage.getLeft()) * 100 / ivwImage.origHeight);
					float altura = ((posY + ivwImage.getTop()) * 100 / ivwImage.origWidth);
					buscarProdutoXY(largura, altura, imageModel.getHeight(), imageModel.getWidth());
				}
			}
		};
	}
}
