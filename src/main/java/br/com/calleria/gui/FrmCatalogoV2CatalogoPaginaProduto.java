/*
 * Shows the products of one catalog page area in a grid, priced for a chosen payment term, branch,
 * price table and return percentage. In browse mode the user marks quantities for a next order;
 * when launched to sell, tapping a product hands it to the order screen. onCreate reads the intent
 * extras, builds the selector dialogs and spinner, prepares the fallback image, then calls
 * atualizar(0). After onCreate, each change of term, return, branch or price table calls atualizar
 * again, which queries Produtos.getEncarte and swaps the resulting cursor into the ListProdutos
 * adapter. Grid cells read their row from the shared cProdutos cursor by position.
 */
package br.com.calleria.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.EncartePaginasProdutosBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FrmCatalogoV2CatalogoPaginaProduto extends FrmJanelaCustomizada implements OnClickListener {

	static HashMap<String, Double> mapProdutoQuantidade = new HashMap<String, Double>();

	private GridView listaProdutos;
	/**
	 * Sorted return percentages offered by aRetorno; a dialog item index maps directly to the same
	 * index here, which eventoRetorno relies on.
	 */
	private List<Double> listaRetorno;
	private ListProdutos adapter;
	private ImageButton btnDefinirRetorno, btnDefinirFilial, btnDefinirTabelaPreco;
	private AlertDialog aRetorno, aFilial, aTabelaPreco;
	private ProgressDialog progress;
	private BancoDeDados banco;

	/**
	 * cProdutos is replaced on every atualizar; the rows of cPrazos line up with spinner positions
	 * and the rows of cTabelaPreco with the price table dialog items, so a selected index is also
	 * a cursor position.
	 */
	private Cursor cProdutos, cPrazos, cTabelaPreco;
	private Bundle params;
	private double encargos, percRetorno;
	private PedidosItens pItens;
	private Handler handler;
	private String numeroPedido, nomeTabela, qualEstoque, codFilial, codTabelaPreco;
	private int qtdItensPedido, colunaPreco;
	private double saldoLiberadoCliente, totalPedido;
	private ClienteBase cliente;
	private PrazoPagBase prazo;
	private LinearLayout llytMenu;
	/**
	 * vendeProduto picks the mode: true means the screen was opened from an order and the extras
	 * read in onCreate describe that order.
	 */
	private boolean vendeProduto, calcularSt;
	private boolean controlaEstoqueProdutos;
	private Spinner spnPrazo;
	private String codPrazoPag, codClassificacaoPed, codFilialOriginal;
	/**
	 * False while onCreate wires listeners, so selection callbacks fired during setup do not
	 * trigger a reload before the explicit atualizar(0) at the end of onCreate.
	 */
	private boolean segundaVez = false;
	private Bitmap imagemPadrao;
	private String fotoSrc;
	int index;

	private ImageLoaderConfiguration config;
	private DisplayImageOptions options;
	private EncartePaginasProdutosBase catalogoPaginasProdutosBase;
	private String codPromotor;
	private TabelaPrecoCabBase tabelaPrecoCab;
	/**
	 * Both start at 0, so the first branch code and the first price table row are used until the
	 * user picks others in the dialogs.
	 */
	private int indexFilial;
	private int indexTabelaPreco;
	private String[] sFilial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_catalogo_v2_catalogo_pagina_produto);
		titulo.setText("Encarte");
		icone.setImageResource(R.drawable.ic_encarte_v2_icone);

		progress = new ProgressDialog(this);
		progress.setTitle(getResources().getString(R.string.tituloWaitCursor));
		progress.setMessage("Aguarde...");
		// Shown before any loading; atualizar hands this same dialog to WidgetWaitCursor, and
		// onActivityResult dismisses it after its own work.
		progress.show();

		params = getIntent().getExtras();
		banco = new BancoDeDados(this);
		catalogoPaginasProdutosBase = (EncartePaginasProdutosBase) params.get("PRODUTOS");
		fotoSrc = params.getString("IMAGEM");
		cliente = (ClienteBase) params.get("CLIENTE");
		prazo = new PrazoPagBase();
		vendeProduto = params.getBoolean("VENDE_PRODUTO");

		llytMenu = (LinearLayout) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_llytMenu);
		btnDefinirFilial = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_btnDefinirFilial);
		btnDefinirTabelaPreco = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_btnDefinirTabelasPrecos);
		btnDefinirRetorno = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_btnDefinirRetorno);
		spnPrazo = (Spinner) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_spnPrazosPagamento);
		listaProdutos = (GridView) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_GridViewProduto);
		options = ImageTools.DisplayImagemOptions();
		config = ImageTools.ImageLoaderConfiguration(options);
		handler = new Handler();

		// Order context is read only in sell mode; in browse mode these fields keep their defaults
		// (null, 0 or false), and pItens is never created.
		if (vendeProduto) {

			// The term, branch and table menu is hidden in sell mode because those values come
			// from the order.
			llytMenu.setVisibility(View.GONE);
			codPrazoPag = params.getString("CODPRAZO");
			percRetorno = params.getDouble("PERCENTUAL_RETORNO_CLIENTE");
			saldoLiberadoCliente = params.getDouble("SALDO_CLIENTE");
			colunaPreco = params.getInt("COLUNA_PRECO");
			encargos = params.getDouble("ENCARGOS");
			totalPedido = params.getDouble("TOTAL_PEDIDO");
			nomeTabela = params.getString("NOME_TABELA");
			codClassificacaoPed = params.getString("CODCLASSIFICACAOPED");
			qualEstoque = params.getString("QUAL_ESTOQUE");
			numeroPedido = params.getString("NUMERO_PEDIDO");
			qtdItensPedido = params.getInt("QTD_ITENS_PEDIDO");
			codFilial = params.getString("CODFILIAL");
			codFilialOriginal = params.getString("CODFILIALORIGINAL");
			calcularSt = params.getBoolean("CALCULAR_ST");
			codTabelaPreco = params.getString("CODTABELAPRECO");
			controlaEstoqueProdutos = params.getBoolean("CONTROLA_ESTOQUE");
			codPromotor = params.getString("CODPROMOTOR");
			tabelaPrecoCab = (TabelaPrecoCabBase) params.getSerializable("TABELA_PRECO_CAB");

			pItens = new PedidosItens(banco, nomeTabela);

		}

		// Reads the client again; a cast failure falls back to a new ClienteBase so the code-null
		// checks below still have an object to test.
		try {
			cliente = (ClienteBase) params.get("CLIENTE");
		} catch (Exception e) {
			cliente = new ClienteBase();
		}

		// With a known client the menu stays hidden; without one the user chooses branch, price
		// table and term.
		if (cliente.getCodCliente() != null) {

			llytMenu.setVisibility(View.GONE);

		} else {

			llytMenu.setVisibility(View.VISIBLE);

		}

		// Initialises the global ImageLoader with this screen's options and clears both of its
		// caches, so product photos are read from disk again.
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();

		// Order matters: sFilial, cTabelaPreco and cPrazos must exist before atualizar reads them,
		// and imagemPadrao must be ready before cells are drawn.
		carregarFilial();
		carregaTabelaPreco();
		carregarPrazos();
		carregaRetorno();
		carregarImagemPadrao();

		atualizar(0);

		segundaVez = true;

	}

	/**
	 * When the parameter is on, crops the product's rectangle out of the page image, with
	 * PosicaoX/Y as the top-left corner and DistanciaX/Y as width and height. For example, (100,
	 * 200, 50, 80) gives a 50x80 bitmap covering x 100 to 149 and y 200 to 279.
	 * Bitmap.createBitmap requires that rectangle to lie inside the decoded page.
	 */
	private void carregarImagemPadrao() {

		if (Utilitarios.getParametros().isCatalogoExibirFotoPadraoProdutoSemFoto()) {

			// Recorta da imagem da página a área ocupada pelo produto
			imagemPadrao = Bitmap.createBitmap(BitmapFactory.decodeFile(fotoSrc), (int) catalogoPaginasProdutosBase.getPosicaoX(), (int) catalogoPaginasProdutosBase.getPosicaoY(), (int) catalogoPaginasProdutosBase.getDistanciaX(), (int) catalogoPaginasProdutosBase.getDistanciaY());

		} else {

			imagemPadrao = BitmapFactory.decodeResource(getResources(), R.drawable.icon_error);

		}

	}

	/**
	 * Builds the return choices: the lower bound, the default, every whole number from ceil(lower)
	 * up to the upper bound, and the upper bound, skipping values already present, then sorted.
	 * Example: lower -2.5, upper 3.5, default 0 gives -2.5, -2, -1, 0, 1, 2, 3, 3.5.
	 */
	public void carregaRetorno() {

		listaRetorno = new ArrayList<Double>();
		double percentualDescontoRetorno = Utilitarios.getParametros().getPercentualDescontoRetorno();
		double percentualAcrescimoRetorno = Utilitarios.getParametros().getPercentualAcrescimoRetorno();
		double percentualDefaultRetorno = Utilitarios.getParametros().getPercentualDefaultRetorno();
		int indice = 0;

		// When the lower and upper bounds are equal there is nothing to choose: the button is
		// hidden and the list stays empty.
		if (percentualDescontoRetorno != percentualAcrescimoRetorno) {

			btnDefinirRetorno.setVisibility(View.VISIBLE);
			listaRetorno.add(percentualDescontoRetorno);

			if (!listaRetorno.contains(percentualDefaultRetorno)) {

				listaRetorno.add(percentualDefaultRetorno);

			}

			for (double i = Math.ceil(percentualDescontoRetorno); i <= percentualAcrescimoRetorno; i++) {

				if (!listaRetorno.contains(i)) {

					listaRetorno.add(i);

				}

			}

			if (!listaRetorno.contains(percentualAcrescimoRetorno)) {

				listaRetorno.add(percentualAcrescimoRetorno);

			}

		} else {

			btnDefinirRetorno.setVisibility(View.GONE);

		}

		Comparator<Double> compareDoubles = new Comparator<Double>() {

			@Override
			public int compare(Double o1, Double o2) {

				return Double.compare(o1, o2);

			}

		};

		Collections.sort(listaRetorno, compareDoubles);
		// Finds percRetorno in the sorted list to pre-check its item; the result is negative when
		// the value is not in the list.
		int binarySearch = Collections.binarySearch(listaRetorno, percRetorno, compareDoubles);

		if (listaRetorno.size() > 0) {

			// Labels use HTML: zero is plain, positive values are blue with a plus sign (2.0 shows
			// as +2.0%), and negative values are red.
			Spanned[] spanner = new Spanned[listaRetorno.size()];

			for (double per : listaRetorno) {

				if (per == 0) {

					spanner[indice] = Html.fromHtml(per + "%");

				} else if (per > 0) {

					spanner[indice] = Html.fromHtml("<font color='blue'>" + "+" + per + "%" + "</font>");

				} else {

					spanner[indice] = Html.fromHtml("<font color='red'>" + per + "%" + "</font>");

				}

				indice++;

			}

			// Items keep the sorted order of listaRetorno, so the index eventoRetorno receives
			// reads the matching percentage.
			aRetorno = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPercentualRetorno).setIcon(R.drawable.ic_retorno).setSingleChoiceItems(spanner, binarySearch, eventoRetorno).create();

			btnDefinirRetorno.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					aRetorno.show();

				}

			});

		} else {

			btnDefinirRetorno.setVisibility(View.GONE);

		}

	}

	/**
	 * Loads every branch code into sFilial; the dialog pre-checks indexFilial, and the button is
	 * hidden when there are no codes.
	 */
	public void carregarFilial() {

		sFilial = new Filial(banco).getCodigoAll();

		aFilial = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerFilial).setIcon(R.drawable.ic_filial).setSingleChoiceItems(sFilial, indexFilial, eventoFilial).create();

		btnDefinirFilial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				aFilial.show();

			}

		});

		btnDefinirFilial.setVisibility(sFilial.length > 0 ? View.VISIBLE : View.GONE);

	}

	/**
	 * The do/while reads the current row before testing moveToNext. An empty cursor gives an
	 * empty list.
	 */
	private ArrayList<Spanned> listaTabelaPreco() {

		boolean temLinha = cTabelaPreco.moveToPosition(0);

		ArrayList<Spanned> arrayTabelaPreco = new ArrayList<Spanned>();

		if (temLinha) {

			do {

				// Each description is parsed as HTML, and items follow cursor row order, so the
				// chosen index is the row atualizar moves to.
				arrayTabelaPreco.add(Html.fromHtml(cTabelaPreco.getString(cTabelaPreco.getColumnIndex("DESCRICAO"))));

			} while (cTabelaPreco.moveToNext());

		}

		return arrayTabelaPreco;

	}

	public void carregaTabelaPreco() {

		final String codCliente = cliente.getCodCliente();

		if (codCliente != null) {

			btnDefinirTabelaPreco.setVisibility(View.GONE);

		}

		TabelasPrecos tPrecos = new TabelasPrecos(banco);
		// The cursor is kept open as a field because atualizar later moves it to indexTabelaPreco
		// to read CODTABELAPRECO.
		cTabelaPreco = tPrecos.getCodigoAll();
		cTabelaPreco.moveToFirst();

		aTabelaPreco = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerTabelaPrecos).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listaTabelaPreco().toArray(new Spanned[0]), indexTabelaPreco, eventoTabelaPreco).create();

		btnDefinirTabelaPreco.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				aTabelaPreco.show();

			}

		});

		// The button is shown only when at least one price table row exists.
		btnDefinirTabelaPreco.setVisibility(cTabelaPreco.getCount() > 0 ? View.VISIBLE : View.GONE);

	}

	/**
	 * Picks the term list and the default code: with no client, all terms and the global price
	 * table default; with a client, that client's terms and either the order's term (sell mode) or
	 * the client's default. It then selects the matching row, or the first row when there is no
	 * match.
	 */
	public void carregarPrazos() {

		int i = 0;
		Boolean selecionouPadraoTabela = false;
		int posicaoPadraoTabela = 0;

		if (cliente.getCodCliente() == null) {

			cPrazos = new PrazosPag(banco).getAll();

		} else {

			cPrazos = new PrazosPag(banco).getAllByCliente(cliente.getCodCliente(), banco);

		}

		String prazoDefaultTabela;

		if (cliente.getCodCliente() == null) {

			prazoDefaultTabela = Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco();

		} else {

			if (vendeProduto) {

				prazoDefaultTabela = codPrazoPag;

			} else {

				prazoDefaultTabela = cliente.getCodPrazoPagDefault();

			}

		}

		if (prazoDefaultTabela != null) {

			boolean primeiro = cPrazos.moveToFirst();
			// Counts rows until CODPRAZOPAG equals the default. For example, a default found on
			// the third row gives i = 2, and the spinner selects position 2.
			while (primeiro) {

				if (cPrazos.getString(cPrazos.getColumnIndex("CODPRAZOPAG")).equals(prazoDefaultTabela)) {

					selecionouPadraoTabela = true;
					posicaoPadraoTabela = i;
					break;

				}
				i++;

				primeiro = cPrazos.moveToNext();

			}

		}

		// Binds DESCRICAO to the spinner text; SimpleCursorAdapter needs the cursor to include an
		// _id column.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cPrazos, new String[] { "DESCRICAO" }, new int[] { android.R.id.text1 });
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spnPrazo.setAdapter(adapter);
		spnPrazo.setSelection(selecionouPadraoTabela ? posicaoPadraoTabela : 0);
		spnPrazo.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Ignores selection events while onCreate is running; afterwards each new term
				// reloads the products.
				if (segundaVez) {

					atualizar(0);

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {


			}

		});

	}

	/**
	 * Stores the chosen percentage, or 0 for a negative index, always reloads the grid, then
	 * closes the dialog.
	 */
	private android.content.DialogInterface.OnClickListener eventoRetorno = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int indice) {

			if (indice >= 0) {

				if (percRetorno != listaRetorno.get(indice)) {

					percRetorno = listaRetorno.get(indice);

				}

			} else {

				percRetorno = 0;

			}

			atualizar(0);
			dialog.dismiss();

		}

	};

	/**
	 * Records the chosen row index, which atualizar uses when no client is set; it reloads only
	 * after setup.
	 */
	private android.content.DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int indice) {

			indexTabelaPreco = indice;

			if (segundaVez) {

				atualizar(0);

			}

			dialog.dismiss();

		}

	};

	/**
	 * Records the chosen branch index into sFilial; atualizar reads it only when branches are
	 * enabled.
	 */
	private android.content.DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int indice) {

				indexFilial = indice;

				if (segundaVez) {

					atualizar(0);

				}

				dialog.dismiss();

			}

		};

	/**
	 * Handles clicks routed to the activity itself; only the return button's id opens its dialog.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == btnDefinirRetorno.getId()) {

			aRetorno.show();

		}

	}

	/**
	 * Runs the query inside WidgetWaitCursor.doInBackground; the inner Runnable is called directly
	 * with run(), so it executes on that same thread. The adapter update is posted to the UI
	 * thread through handler. An exception anywhere in the load leaves the current grid as it was.
	 */
	public void atualizar(final int index) {

		Log.i("Atualizar", "Entrou");

		new WidgetWaitCursor(this, new Handler(), progress) {

			@Override
			protected Void doInBackground(Void... params) {

				new Runnable() {

					@Override
					public void run() {

						try {

							// Lowers the priority of the thread running doInBackground, so the
							// query competes less with UI work.
							Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

							// Reads the selected spinner row into prazo: its term code and the
							// price column that term uses.
							cPrazos.moveToPosition(spnPrazo.getSelectedItemPosition());

							prazo.setCodPrazoPag(cPrazos.getString(cPrazos.getColumnIndex("CODPRAZOPAG")));
							prazo.setColunaPreco(cPrazos.getInt(cPrazos.getColumnIndex("COLUNA_PRECO")));

							// indexTabelaPreco starts at 0, so the first price table is used until
							// the user picks another. When a client is set, the client's own
							// table is kept.
							if (cliente.getCodCliente() == null) {

								cTabelaPreco.moveToPosition(indexTabelaPreco);
								cliente.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO")));

							}

							// With branches enabled, the branch picked in the dialog replaces the
							// CODFILIAL extra for this and later queries.
							if (Utilitarios.getParametros().isUsaFilial()) {

								codFilial = sFilial[indexFilial];

							}

							// The new cursor is stored in the field before the posted runnable
							// reads it, so the UI step always sees this query's result.
							cProdutos = Produtos.getEncarte(catalogoPaginasProdutosBase, cliente, prazo, codFilial, percRetorno, vendeProduto, nomeTabela, numeroPedido, banco, vendeProduto, codTabelaPreco, codClassificacaoPed, codPromotor, controlaEstoqueProdutos);

							handler.post(new Runnable() {

								@Override
								public void run() {

									// The first load creates the adapter; later loads only swap
									// its cursor, and notifyDataSetChanged then redraws the cells.
									if (adapter == null) {

										adapter = new ListProdutos(cProdutos, FrmCatalogoV2CatalogoPaginaProduto.this);
										listaProdutos.setAdapter(adapter);

									} else {

										adapter.setCursor(cProdutos);

									}

									adapter.notifyDataSetChanged();

									// A nonzero index also redraws all visible cells and scrolls
									// to that position; 0 only notifies the adapter.
									if (index != 0) {

										listaProdutos.invalidateViews();
										listaProdutos.setSelection(index);

									}

								}

							});

						} catch (Exception e) {

						}

					}

				}.run();

				return null;

			}

		}.execute();

	}

	/**
	 * Reads the product code and commercial policy from the returned intent; CODPCOM is taken only
	 * for policies 2 and 5, otherwise it is null.
	 */
	@Override
	public void onActivityResult(final int codigo, final int resultado, Intent data) {

		super.onActivityResult(codigo, resultado, data);
		final String codProduto = data.getExtras().getString("CODPRODUTO");
		final int pcom = data.getExtras().getInt("POLITICA_COMERCIAL");
		final String codPcomf = (pcom == 2 || pcom == 5 ? data.getExtras().getString("CODPCOM") : null);

		new WidgetWaitCursor(this, new Handler()) {

			@Override
			protected Void doInBackground(Void... params) {

				// For request codes 0 to 5 returning result 3, deletes the matching order item on
				// the UI thread. Policy 5 also passes TIPO_DESC and PRI_SEC to narrow the
				// deletion.
				if ((codigo == 0 || codigo == 1 || codigo == 2 || codigo == 3 || codigo == 4 || codigo == 5) && resultado == 3) {

					handler.post(new Runnable() {

						@Override
						public void run() {

							String tipoDesc = null;
							String priSec = null;

							if (pcom == 5) {

								tipoDesc = data.getExtras().getString("TIPO_DESC");
								priSec = data.getExtras().getString("PRI_SEC");

							}

							new PedidosItens(banco, nomeTabela).deleteByPedido(numeroPedido, codProduto, codPcomf, pcom, tipoDesc, priSec);

						}

					});

				}

				return null;

			}

			// After the background step, the progress dialog is dismissed and the grid is reloaded
			// for result codes 1 or 3.
			@Override
			protected void onPostExecute(Void result) {

				progress.dismiss();

				if (resultado == 1 || resultado == 3) {

					atualizar(0);

				}

			}

		}.execute();

	}

	/**
	 * Adapter over a cursor where only the position matters: getItem and getItemId return fixed
	 * values, the count comes from the cursor, and setCursor swaps in the rows from a new query.
	 */
	public class ListProdutos extends BaseAdapter {

		LayoutInflater inflater;
		Cursor cProdutos;

		Activity context;

		public ListProdutos(Cursor cursor, Activity context) {

			this.context = context;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cProdutos = cursor;

		}

		public void setCursor(Cursor cursor) {

			cProdutos = cursor;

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

			return 0;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = convertView;

			if (view == null) {

				view = inflater.inflate(R.layout.frm_catalogo_v2_catalogo_pagina_produto_grid_view_item, null);

			}

			// Every read below assumes the shared cursor sits on this cell's row, so the move must
			// come first.
			cProdutos.moveToPosition(position);

			LinearLayout llytSeletor, llytBotoes;
			ImageView imagem, imgProdutoDestaque, imgProdutoEstoqueMinimo, imgProdutoPositivado, imgProdutoObservacoes, imgProdutoRestricao, imgConstaPedido;
			TextView textCodigo, textDescricao, textPreco, textEstoque;
			ImageButton imgBtnAdicionar, imgBtnRemover;
			EditText editQuantidade;
			llytSeletor = (LinearLayout)view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemLlytSeletor);
			llytBotoes = (LinearLayout)view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemLlytBotoes);
			imagem = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemImageView);
			textCodigo = (TextView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemTextViewCodigo);
			textDescricao = (TextView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemTextViewDescricao);
			textEstoque = (TextView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemTextViewEstoque);
			textPreco = (TextView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemTextViewPreco);
			imgBtnAdicionar = (ImageButton) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemBtnAdicionar);
			imgBtnRemover = (ImageButton) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemBtnRemover);
			editQuantidade = (EditText) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemEditQuantidade);
			imgProdutoDestaque = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItem_imgProdutoDestaque);
			imgProdutoEstoqueMinimo = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItem_imgProdutoEstoqueMinimo);
			imgProdutoPositivado = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItem_imgProdutoPositivado);
			imgProdutoObservacoes = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItem_imgProdutoObservacoes);
			imgProdutoRestricao = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItem_imgProdutoRestricao);
			imgConstaPedido = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItem_imgConstaPedido);
			final String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO"));
			double preco = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_PCOM_0"));
			double estoque = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE"));
			double constaPedido = cProdutos.getDouble(cProdutos.getColumnIndex("QUANTIDA_PROXIMO_PEDIDO"));
			int destaque = cProdutos.getInt(cProdutos.getColumnIndex("DESTAQUE")) > 0 ? View.VISIBLE : View.GONE;
			// The below-minimum badge shows only when stock is not controlled; with stock control,
			// out-of-stock products get the restriction badge instead.
			int estoqueAbaixo = (!controlaEstoqueProdutos ? cProdutos.getInt(cProdutos.getColumnIndex("ESTOQUE_ABAIXO_MINIMO")) > 0 ? View.VISIBLE : View.GONE : View.GONE);
			int positivado = cProdutos.getInt(cProdutos.getColumnIndex("POSITIVADO_MES")) > 0 ? View.VISIBLE : View.GONE;
			int observacoes = cProdutos.getInt(cProdutos.getColumnIndex("QTD_OBSERVACOES")) > 0 ? View.VISIBLE : View.GONE;
			String codTributacao = cProdutos.getString(cProdutos.getColumnIndex("TIPO_TRIBUTACAO"));
			double pmcst = cProdutos.getDouble(cProdutos.getColumnIndex("PMC"));
			double redCred = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_CREDITO"));
			double redDeb = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_DEBITO"));
			double interno = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_INTERNO"));
			double externo = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_EXTERNO"));
			double ipi = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IPI"));
			double iva = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IVA"));
			double frete = cProdutos.getDouble(cProdutos.getColumnIndex("VALOR_FRETE"));
			double custo = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_CUSTO"));
			final String imageViewSrc = cProdutos.getString(cProdutos.getColumnIndex("NOME_ARQUIVO"));
			// The restriction badge shows when the price is 0 or less, or when stock is controlled
			// and stock is 0 or less. For example, control on, stock 0 and price 10 gives VISIBLE.
			boolean semPreco = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_PCOM_0")) <= 0.0;
			boolean estoqueNegativo = estoque <= 0.0;
			boolean estoqueBloqueado = controlaEstoqueProdutos & estoqueNegativo;
			int vendePedidoVerificado = constaPedido > 0 ? View.VISIBLE : View.GONE;
			final int produtosSemPreco = estoqueBloqueado || semPreco ? View.VISIBLE : View.GONE;
			double valorStReais = 0.0;

			// ST is added only when calcularSt is set: tax type "1" uses the PMC-based overload,
			// "2" uses the IVA-based one, and any other type adds nothing.
			if (calcularSt) {

				if (codTributacao.equals("1")) {

					valorStReais = Calculos.CalcularSt(pmcst, preco, redCred, interno, externo);

				} else if (codTributacao.equals("2")) {

					valorStReais = Calculos.CalcularSt(iva, preco, frete, redCred, redDeb, interno, externo, ipi, pmcst, codTributacao, custo);

				}

			}

			double valorIPIR = 0.0;

			// IPI is added only when the parameter enables it and the product's IPI rate is
			// positive.
			if (Utilitarios.getParametros().isCalcularIpi()) {

				if (ipi > 0) {

					valorIPIR = Calculos.CalcularIPI(ipi, preco);

				}

			}

			if (produtosSemPreco == View.VISIBLE) {

				Log.i("Produto:", codProduto + ": VISIBLE");

			} else {

				Log.i("Produto:", codProduto + ": GONE");

			}

			// The thread only posts back to handler, so the file check and the ImageLoader call
			// run on the UI thread. With a photo file present, the badges are applied in
			// onLoadingComplete; otherwise the fallback image and the badges are set at once.
			new Thread() {

				@Override
				public void run() {

					handler.post(new Runnable() {

						@Override
						public void run() {

							if ((imageViewSrc != null && imageViewSrc.length() > 0) && new File(PathUtils.getPastaArquivosFotoMD5() + imageViewSrc).exists()) {

								ImageLoader.getInstance().displayImage("file:/" + PathUtils.getPastaArquivosFotoMD5() + imageViewSrc, imagem, options, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

										imagem.setVisibility(View.VISIBLE);

									}

									@Override
									public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

										imagem.setVisibility(View.VISIBLE);
										imgProdutoDestaque.setVisibility(destaque);
										imgProdutoEstoqueMinimo.setVisibility(estoqueAbaixo);
										imgProdutoPositivado.setVisibility(positivado);
										imgProdutoObservacoes.setVisibility(observacoes);
										imgProdutoRestricao.setVisibility(produtosSemPreco);
										imgConstaPedido.setVisibility(vendePedidoVerificado);

									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {

									}

								});

							} else {

								imagem.setVisibility(View.VISIBLE);
								imagem.setImageBitmap(imagemPadrao);

								imgProdutoDestaque.setVisibility(destaque);
								imgProdutoEstoqueMinimo.setVisibility(estoqueAbaixo);
								imgProdutoPositivado.setVisibility(positivado);
								imgProdutoObservacoes.setVisibility(observacoes);
								imgProdutoRestricao.setVisibility(produtosSemPreco);
								imgConstaPedido.setVisibility(vendePedidoVerificado);

							}

						}

					});

				}

			}.start();

			// Adds one to the typed quantity and saves it with marcarProximoPedido: "3" becomes 4,
			// and an empty field becomes 1. If parsing or saving fails, the field is cleared.
			imgBtnAdicionar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					try {

						if (editQuantidade.getText().length() > 0) {

							int quantidade = Integer.parseInt(editQuantidade.getText().toString()) + 1;
							editQuantidade.setText(String.valueOf(quantidade));
							Produtos.marcarProximoPedido(codProduto, quantidade, catalogoPaginasProdutosBase, banco);

						} else if (editQuantidade.getText().length() == 0) {

							editQuantidade.setText("1");
							Produtos.marcarProximoPedido(codProduto, 1, catalogoPaginasProdutosBase, banco);

						}

					} catch (Exception e) {

						Log.i("btnAdicionar", e.toString());
						editQuantidade.setText("");

					}

				}

			});

			// Subtracts one and saves the result: "1" becomes 0, which clears the field but still
			// saves 0. An empty field saves nothing, and a failure clears the field.
			imgBtnRemover.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					try {

						if (editQuantidade.getText().length() > 0) {

							int quantidade = Integer.parseInt(editQuantidade.getText().toString()) - 1;

							if (quantidade == 0) {

								editQuantidade.setText("");

							} else {

								editQuantidade.setText(String.valueOf(quantidade));

							}

							Produtos.marcarProximoPedido(codProduto, quantidade, catalogoPaginasProdutosBase, banco);

						} else {

							editQuantidade.setText("");

						}

					} catch (Exception e) {

						Log.i("btnRemover", e.toString());
						editQuantidade.setText("");

					}

				}

			});

			// The quantity buttons are hidden in sell mode, where tapping the cell adds the
			// product to the order instead.
			if (vendeProduto) {

				llytBotoes.setVisibility(View.GONE);

			} else {

				llytBotoes.setVisibility(View.VISIBLE);

			}

			// In browse mode, opens the product images screen with request code 20. It returns
			// early when the product has no photo name or the page image is missing and the
			// default-photo parameter is off. In sell mode, passes the whole order context to
			// FrmPedido.buscaProdutoPorCodigo.
			llytSeletor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					index = position;

					if (!vendeProduto) {

						if ((imageViewSrc == null || imageViewSrc.length() <= 0) || !new File(fotoSrc).exists()) {

							if (!Utilitarios.getParametros().isCatalogoExibirFotoPadraoProdutoSemFoto()) {

								return;

							}

						}

						Intent frm = new Intent(FrmCatalogoV2CatalogoPaginaProduto.this, FrmCatalogoV2CatalogoPaginaProdutoImagens.class);
						frm.putExtra("CODPRODUTO", codProduto);
						frm.putExtra("IMAGEM", fotoSrc);
						frm.putExtra("PRODUTOS", catalogoPaginasProdutosBase);
						startActivityForResult(frm, 20);

					} else {

						FrmPedido.buscaProdutoPorCodigo(FrmCatalogoV2CatalogoPaginaProduto.this, qtdItensPedido, banco, codProduto, cliente, pItens, colunaPreco, qualEstoque, saldoLiberadoCliente, percRetorno, encargos, nomeTabela, numeroPedido, totalPedido, codClassificacaoPed, codFilial, codFilialOriginal, false, 0.0, calcularSt, codTabelaPreco, controlaEstoqueProdutos, codPromotor, 999, null, codPrazoPag, null, tabelaPrecoCab);

					}

				}

			});

			textCodigo.setText("(" + codProduto + ")");
			textDescricao.setText(descricao);
			// The shown price is the base price plus ST plus IPI; for example, 10.00 + 1.50 + 0.50
			// shows as 12.00 in the nfPreco format.
			textPreco.setText(Formatter.nfPreco.format(preco + valorStReais + valorIPIR));
			textEstoque.setText("(" + Formatter.nfQuantidade.format(estoque) + ")");

			// A zero quantity clears the field.
			if (constaPedido != 0.0) {

				editQuantidade.setText(Formatter.nfQuantidade.format(constaPedido));

			} else {

				editQuantidade.setText("");

			}

			return view;

		}

	}

}
