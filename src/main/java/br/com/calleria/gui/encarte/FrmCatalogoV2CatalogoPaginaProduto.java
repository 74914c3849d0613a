/*
 * Shows the products of one catalogue page region in a grid, with pickers for branch, price table,
 * payment term and return percentage. Each change re-runs the product query. The boolean extra
 * "VENDE_PRODUTO" picks the mode. When it is true, the order context comes from extras, the
 * per-item +/- buttons are hidden, and a tap opens the product search for the order. When it is
 * false, a tap opens the image screen and +/- marks quantities for the next order. The loaders
 * fill shared cursors and selected indices, and atualizar reads them on the main thread through
 * handler to query Produtos.getEncarte and feed the ListProdutos adapter. Picker results come back
 * through dialogs or onActivityResult as an "INDEX" with result code 1.
 */
package br.com.calleria.gui.encarte;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.EncartePaginasProdutosBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.gui.pedido.WidgetBuscaProdutos;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetSpinner;
import br.com.calleria.widget.WidgetWaitCursor;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FrmCatalogoV2CatalogoPaginaProduto extends FrmJanelaCustomizada implements View.OnClickListener {

	/**
	 * Shown at the start of onCreate and handed to the WidgetWaitCursor of atualizar;
	 * onActivityResult dismisses it after a product result.
	 */
	private ProgressDialog progress;
	/**
	 * Created in onCreate on the main thread, so every Runnable posted to it (queries, adapter
	 * updates, photo binding, item deletion) runs on the UI thread in posting order.
	 */
	private Handler handler;

	private BancoDeDados banco;
	private ImageButton btnDefinirFilial;
	private ImageButton btnDefinirTabelaPreco;
	private ImageButton btnDefinirRetorno;
	private WidgetSpinner spnPrazo;
	private GridView listaProdutos;
	/**
	 * Built lazily by the first atualizar; later refreshes only swap its cursor.
	 */
	private ListProdutos adapter;
	/**
	 * Replaced on every atualizar; the adapter keeps its own reference, updated through setCursor.
	 */
	private Cursor cProdutos;
	private Cursor cTabelaPreco;
	private Cursor cFilial;
	private Cursor cClassificacaoPed;
	private Cursor cPrazos;
	/**
	 * Sorted return percentages; the return dialog's item index is an index into this list.
	 */
	private List<Double> listaRetorno;
	/**
	 * Set to the tapped grid position; carregaTabelaPreco also uses it as its row counter,
	 * starting from its current value (0 on a fresh instance).
	 */
	int index;

	private EncartePaginasProdutosBase catalogoPaginasProdutosBase;

	private ClienteBase cliente;
	private PrazoPagBase prazoPagBase;
	private boolean vendeProduto;
	/**
	 * From extras in sell mode, otherwise 0 until the user picks a value; passed to the product
	 * query and to the product search.
	 */
	private double percRetorno;
	/**
	 * From extras in sell mode; in browse mode it is read from the selected branch or
	 * order-classification row.
	 */
	private String codFilial;
	private double saldoLiberadoCliente;
	private String nomeTabela;
	private String codTabelaPreco;
	private String qualEstoque;
	private String numeroPedido;
	/**
	 * Only built in sell mode, where it is passed to the product search.
	 */
	private PedidosItens pItens;
	private String codPrazoPag;
	private double totalPedido;
	/**
	 * Only read from extras, so in browse mode it stays false and grid prices never include ST.
	 */
	private boolean calcularSt;
	private String codClassificacaoPed;
	private String codPromotor;
	/**
	 * Only read from extras; when false, stock never makes a row unavailable and the below-minimum
	 * icon can show.
	 */
	private boolean controlaEstoqueProdutos;
	private DisplayImageOptions options;
	/**
	 * Fallback picture for rows whose photo file is missing.
	 */
	private Bitmap imagemPadrao;
	/**
	 * Path of the whole page image, used to crop the fallback picture and sent to the image
	 * screen.
	 */
	private String fotoSrc;
	private TabelaPrecoCabBase tabelaPrecoCab;

	/**
	 * Selection-screen request codes. The image screen uses 20, and any code not listed here that
	 * returns data goes to the product-result branch of onActivityResult, where codes 0 to 5 may
	 * delete an order item.
	 */
	private final int REQUEST_CODE_FILIAL = 8002;
	private final int REQUEST_CODE_TABELAPRECO = 8003;
	private final int REQUEST_CODE_PRAZOS = 8004;
	private final int REQUEST_CODE_CLASSPED = 8005;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_catalogo_v2_catalogo_pagina_produto);
		titulo.setText("Encarte");
		icone.setImageResource(R.drawable.ic_encarte_v2_icone);

		//controle de cursor wait
		progress = ProgressBarCreator.getProgressDialog(this);
		// Dismissed only through the WaitCursor of atualizar and the product-result path, so the
		// first atualizar(0) below is what ends this initial wait.
		progress.show();

		// The extras must be present; every read below uses this bundle without a null check.
		Bundle bundle = getIntent().getExtras();
		banco = new BancoDeDados(this);
		catalogoPaginasProdutosBase = (EncartePaginasProdutosBase) bundle.get("PRODUTOS");
		fotoSrc = bundle.getString("IMAGEM");
		cliente = (ClienteBase) bundle.get("CLIENTE");
		// Bundle.getBoolean returns false when the key is missing, so a missing extra means browse
		// mode.
		vendeProduto = bundle.getBoolean("VENDE_PRODUTO");
		LinearLayout llytMenu = (LinearLayout) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_llytMenu);

		btnDefinirFilial = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_btnDefinirFilial);
		btnDefinirTabelaPreco = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_btnDefinirTabelasPrecos);
		btnDefinirRetorno = (ImageButton) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_btnDefinirRetorno);
		spnPrazo = (WidgetSpinner) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_spnPrazosPagamento);
		listaProdutos = (GridView) findViewById(R.id.FrmCatalogoV2CatalogoPaginaProduto_GridViewProduto);

		options = ImageTools.DisplayImagemOptions();
		// The configuration is built here but only applied at ImageLoader init further down.
		ImageLoaderConfiguration config = ImageTools.ImageLoaderConfiguration(options);

		handler = new Handler();

		// Sell mode takes the whole order context from the caller; none of these fields are set in
		// browse mode.
		if (vendeProduto) {
			// This is overridden by the client check below, which alone decides the menu's final
			// visibility.
			llytMenu.setVisibility(View.GONE);
			codPrazoPag = bundle.getString("CODPRAZO");
			percRetorno = bundle.getDouble("PERCENTUAL_RETORNO_CLIENTE");
			saldoLiberadoCliente = bundle.getDouble("SALDO_CLIENTE");
			totalPedido = bundle.getDouble("TOTAL_PEDIDO");
			nomeTabela = bundle.getString("NOME_TABELA");
			codClassificacaoPed = bundle.getString("CODCLASSIFICACAOPED");
			qualEstoque = bundle.getString("QUAL_ESTOQUE");
			numeroPedido = bundle.getString("NUMERO_PEDIDO");
			codFilial = bundle.getString("CODFILIAL");
			calcularSt = bundle.getBoolean("CALCULAR_ST");
			codTabelaPreco = bundle.getString("CODTABELAPRECO");
			controlaEstoqueProdutos = bundle.getBoolean("CONTROLA_ESTOQUE");
			codPromotor = bundle.getString("CODPROMOTOR");
			tabelaPrecoCab = (TabelaPrecoCabBase) bundle.getSerializable("TABELA_PRECO_CAB");
			prazoPagBase = (PrazoPagBase) bundle.getSerializable("PRAZOPAG");
			// Needs banco and nomeTabela, so it is built after both are set.
			pItens = new PedidosItens(banco, nomeTabela);
		} else {
			// Browse mode starts with an empty payment-term holder; atualizar fills its code and
			// price column from the selected term row.
			prazoPagBase = new PrazoPagBase();
		}

		try {
			// If the extra is missing or cannot be cast, an empty client is used, which shows the
			// menu and lists prazos without a client.
			cliente = (ClienteBase) bundle.get("CLIENTE");
			if (cliente == null)
				cliente = new ClienteBase();
		} catch (Exception e) {
			cliente = new ClienteBase();
		}

		// Whenever a client code exists the menu is hidden, in either mode.
		if (cliente.getCodCliente() != null)
			llytMenu.setVisibility(View.GONE);
		else
			llytMenu.setVisibility(View.VISIBLE);

		// Init must happen before getView calls displayImage. Clearing both caches forces photos
		// to be re-read from disk.
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();

		// In sell mode the branch comes from the extras, so no branch picker is set up.
		if (!vendeProduto)
			carregarFilial();

		// These loaders must run before atualizar(0), because atualizar reads cPrazos,
		// cTabelaPreco and the branch cursors they create. carregaRetorno also needs percRetorno,
		// already set above, to preselect its item.
		carregaTabelaPreco();
		carregarPrazos();
		carregaRetorno();
		carregarImagemPadrao();

		atualizar(0);
		// Set only after the first load, so picker callbacks reload the grid from now on but not
		// during setup.
		segundaVez = true;

	}

	/**
	 * With the default-photo parameter on, the fallback is this product's region of the page
	 * image. For example, position (100, 50) with distances 200 and 150 gives a 200x150 crop
	 * starting at x 100, y 50, which needs an image at least 300 wide and 200 tall. Otherwise the
	 * fallback is the error icon.
	 */
	private void carregarImagemPadrao() {
		//verifica se o parametro esta habilitado para exibir imagem padrao
		if (Utilitarios.getParametros().isEncarteExibirFotoPadraoProdutoSemFoto()) {
			Bitmap imagemEncarteJuntas = BitmapFactory.decodeFile(fotoSrc);
			// Crops this product's region out of the page image, with the X distance as width and
			// the Y distance as height. The region must fit inside the decoded image, or
			// createBitmap throws.
			imagemPadrao = Bitmap.createBitmap(imagemEncarteJuntas, (int) catalogoPaginasProdutosBase.getPosicaoX(),
				(int) catalogoPaginasProdutosBase.getPosicaoY(), (int) catalogoPaginasProdutosBase.getDistanciaX(),
				(int) catalogoPaginasProdutosBase.getDistanciaY());
		}
		//se nao estiver, fica a imagem padrao 
		else
			imagemPadrao = BitmapFactory.decodeResource(getResources(), R.drawable.icon_error);
	}

	/**
	 * Builds the return options: the minimum, the client default, each whole number from
	 * ceil(minimum) up to the maximum, and the maximum, skipping repeats and sorting. With a
	 * minimum of -2.5, a maximum of 3 and a default of 0, the result is -2.5, -2, -1, 0, 1, 2, 3.
	 * When the minimum equals the maximum, the button is hidden and no dialog is built.
	 */
	public void carregaRetorno() {
		listaRetorno = new ArrayList<Double>();
		ArrayList<Spanned> arrastring = new ArrayList<Spanned>();
		double retornoMinimo = Utilitarios.getParametros().getPercentualDescontoRetorno();
		double retornoMaximo = Utilitarios.getParametros().getPercentualAcrescimoRetorno();
		double retornoCliente = Utilitarios.getParametros().getPercentualDefaultRetorno();
		if (retornoMinimo != retornoMaximo) {
			btnDefinirRetorno.setVisibility(View.VISIBLE);
			listaRetorno.add(retornoMinimo);
			// List.contains compares with Double.equals, so 0.0 and the value added later by the
			// loop are treated as the same entry.
			if (!listaRetorno.contains(retornoCliente))
				listaRetorno.add(retornoCliente);
			double x = Math.ceil(retornoMinimo);
			while (x <= retornoMaximo) {
				if (!listaRetorno.contains(x)) {
					listaRetorno.add(x);
				}
				x = x + 1;
			}

			if (!listaRetorno.contains(retornoMaximo))
				listaRetorno.add(retornoMaximo);

			Comparator<Double> comparador = new Comparator<Double>() {

				@Override
				public int compare(Double lhs, Double rhs) {
					return Double.compare(lhs, rhs);
				}
			};

			Collections.sort(listaRetorno, comparador);
			// When percRetorno is not in the list, binarySearch returns a negative value, which
			// leaves no item checked in the dialog.
			int posicao = Collections.binarySearch(listaRetorno, percRetorno, comparador);

			if (listaRetorno.size() > 0) {

				for (Double d : listaRetorno) {

					String item;
					// Zero is shown plain as "0.0%". Positives are blue with a "+" (for example
					// "+1.0%"), and negatives are red, with the minus coming from the number
					// itself.
					if (d == 0.0)
						item = d + "%";
					else {
						String cor;
						if (d > 0)
							cor = "<font color='blue'>" + "+";
						else
							cor = "<font color='red'>";
						item = cor + d + "%" + "</font>";
					}

					arrastring.add(Html.fromHtml(item));
				}
			}

			// Items follow the list order, so the dialog's index maps straight back to
			// listaRetorno in eventoRetorno.
			aRetorno = new AlertDialog.Builder(this)
				.setTitle(R.string.cabecalhoSpinnerPercentualRetorno)
				.setSingleChoiceItems(arrastring.toArray(new Spanned[0]), posicao, eventoRetorno)
				.create();

			btnDefinirRetorno.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					aRetorno.show();
				}
			});
		}
		else {
			btnDefinirRetorno.setVisibility(View.GONE);
		}

	}

	/**
	 * A non-negative index picks that list entry; a negative index (a dialog button code) resets
	 * the return to 0. Either way the grid is reloaded and the dialog closed.
	 */
	private DialogInterface.OnClickListener eventoRetorno = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which >= 0) {
				if (percRetorno != listaRetorno.get(which)) {
					percRetorno = listaRetorno.get(which);
				}
			}
			else {
				percRetorno = 0;
			}

			atualizar(0);

			if (dialog != null)
				dialog.dismiss();

		}

	};

	/**
	 * Two parameter schemes. One uses a branch table picker. The other uses order classifications,
	 * whose selected row supplies CODFILIAL, and the first classification's branch is taken as the
	 * default. With neither scheme on, the button is left as the layout defines it.
	 */
	public void carregarFilial() {
		//Utilizada apenas quando parametros estão configurados dessa forma
		if (Utilitarios.getParametros().isUsaFilial() && Utilitarios.getParametros().isUsaFilialProduto()) {

			cFilial = Filial.getAll(banco);
			final ArrayList filiais = Filial.listaFilial(cFilial);

			btnDefinirFilial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A choice made through the selection screen comes back in onActivityResult
					// under REQUEST_CODE_FILIAL and is applied by eventoFilial.
					WidgetCarregarAlertOuActivityDeSelecao.show(null, filiais, aFilial, REQUEST_CODE_FILIAL, getResources().getString(R.string.cabecalhoSpinnerFilial), "a", FrmCatalogoV2CatalogoPaginaProduto.this, indexFilial);
				}
			});
			btnDefinirFilial.setVisibility(cFilial.getCount() > 0 ? View.VISIBLE : View.GONE);
		}
		//Utilizada quando Parametros do sistema nao estao dessa forma
		else if (Utilitarios.getParametros().isUsaClassPedFilial()) {
			ClassificacaoPed cCom = new ClassificacaoPed(banco);
			cClassificacaoPed = cCom.getAll();
			// The cursor must be on its first row before getString; that row gives the default
			// codFilial.
			cClassificacaoPed.moveToFirst();
			btnDefinirFilial.setVisibility(cClassificacaoPed.getCount() > 0 ? View.VISIBLE : View.GONE);

			if (cClassificacaoPed.getCount() > 0) {
				codFilial = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODFILIAL"));
			}

			final ArrayList listaClassPed = ClassificacaoPed.listaClassPed(cClassificacaoPed);

			aClassPed = new AlertDialog.Builder(this)
				.setTitle(R.string.cabecalhoSpinnerClassificacaoPedido)
				.setSingleChoiceItems((CharSequence[]) listaClassPed.toArray(new Spanned[0]), indexClassPed, eventoClassPed)
				.create();

			btnDefinirFilial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WidgetCarregarAlertOuActivityDeSelecao.show(null, listaClassPed, aClassPed, REQUEST_CODE_CLASSPED, getResources().getString(R.string.cabecalhoSpinnerClassificacaoPedido), "a", FrmCatalogoV2CatalogoPaginaProduto.this, indexClassPed);
				}
			});
			btnDefinirFilial.setVisibility(cClassificacaoPed.getCount() > 0 ? View.VISIBLE : View.GONE);

		}

	}

	private int indexFilial = 0;
	private int indexTabelaPreco = 0;
	private int indexPrazoPag = 0;
	private boolean segundaVez = false;
	int indexClassPed = 0;
	private AlertDialog aFilial;
	private AlertDialog aTabelaPreco;
	private AlertDialog aRetorno;
	private AlertDialog aClassPed;

	/**
	 * Loads all price tables and, in sell mode, preselects the row whose code matches
	 * codTabelaPreco. Otherwise, or when there is no match, indexTabelaPreco stays 0, the first
	 * row.
	 */
	public void carregaTabelaPreco() {

		ArrayList listaTabelaPrecos;
		TabelasPrecos tabelasPrecos;

		if (cliente.getCodCliente() != null)
			btnDefinirTabelaPreco.setVisibility(View.GONE);

		tabelasPrecos = new TabelasPrecos(banco);
		cTabelaPreco = tabelasPrecos.getCodigoAll();
		listaTabelaPrecos = TabelasPrecos.listaTabelaPreco(cTabelaPreco);
		cTabelaPreco.moveToFirst();

		String codTabelaDefault;

		if (vendeProduto)
			codTabelaDefault = codTabelaPreco;
		else
			codTabelaDefault = null;

		if (codTabelaDefault != null)
			for (boolean loop = cTabelaPreco.moveToFirst(); loop; loop = cTabelaPreco.moveToNext()) {
				String codTab = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO"));
				// Each CODTABELAPRECO value must be non-null, or equals throws.
				if (codTab.equals(codTabelaDefault)) {
					indexTabelaPreco = index;
					break;
				}
				index += 1;
			}

		aTabelaPreco = new AlertDialog.Builder(this)
			.setTitle(R.string.cabecalhoSpinnerTabelaPrecos)
			.setSingleChoiceItems((CharSequence[]) listaTabelaPrecos.toArray(new Spanned[0]), indexTabelaPreco, eventoTabelaPreco)
			.create();

		// Final copy so the click listener can capture the list.
		final ArrayList tabelas = listaTabelaPrecos;

		btnDefinirTabelaPreco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WidgetCarregarAlertOuActivityDeSelecao.show(null, tabelas, aTabelaPreco, REQUEST_CODE_TABELAPRECO, getResources().getString(R.string.cabecalhoSpinnerTabelaPrecos), "a", FrmCatalogoV2CatalogoPaginaProduto.this, indexTabelaPreco);
			}
		});
		// Visibility here depends only on whether any table exists, and it replaces the setting
		// made for a client at the top.
		btnDefinirTabelaPreco.setVisibility(cTabelaPreco.getCount() > 0 ? View.VISIBLE : View.GONE);

	}

	/**
	 * Lists all terms when there is no client, or the client's own terms otherwise. The default
	 * code comes from a parameter (no client), from the extras (sell mode), or from the client's
	 * default term. Its cursor position becomes the spinner's selection.
	 */
	public void carregarPrazos() {

		int indexPadrao = 0;
		int posicao = 0;
		boolean achou = false;

		if (cliente.getCodCliente() == null)
			cPrazos = new PrazosPag(banco).getAll(); //prazos vindos sem clientes
		else
			cPrazos = new PrazosPag(banco).getAllByCliente(cliente.getCodCliente(), banco); //prazos vindos do cliente

		String codPrazoPagDefault;

		if (cliente.getCodCliente() == null) {
			codPrazoPagDefault = Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco();
		}
		else if (vendeProduto)
			codPrazoPagDefault = codPrazoPag;
		else
			codPrazoPagDefault = cliente.getCodPrazoPagDefault();

		if (codPrazoPagDefault != null)
			for (boolean loop = cPrazos.moveToFirst(); loop; loop = cPrazos.moveToNext()) {
				String codPrazo = cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG"));
				if (codPrazo.equals(codPrazoPagDefault)) {
					indexPadrao = posicao;
					achou = true;
					break;
				}
				posicao += 1;
			}

		// The spinner is bound to cPrazos itself, so a spinner position is also a cursor position,
		// which atualizar relies on. SimpleCursorAdapter needs an _id column in the cursor.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cPrazos, new String[] {"DESCRICAO"}, new int[] {android.R.id.text1});
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnPrazo.setAdapter(adapter);
		// Falls back to the first term when the default code is null or not found.
		spnPrazo.setSelection(achou ? indexPadrao : 0);

		final ArrayList listaPrazosPag = PrazosPag.listaPrazosPag(cPrazos);

		// A choice made on the selection screen comes back under REQUEST_CODE_PRAZOS.
		// indexPrazoPag, passed here as the current choice, stays 0 until the first such result.
		spnPrazo.setRun(new Runnable() {
			@Override
			public void run() {
				WidgetCarregarAlertOuActivityDeSelecao.show(null, listaPrazosPag, null, REQUEST_CODE_PRAZOS, getResources().getString(R.string.cabecalhoSpinnerPrazoPagamento), "", FrmCatalogoV2CatalogoPaginaProduto.this, indexPrazoPag);
			}
		});

	}

	/**
	 * Stores the chosen table row and reloads once setup is done; onActivityResult calls it with
	 * aTabelaPreco.
	 */
	private DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface di, int i) {

			indexTabelaPreco = i;
			if (segundaVez) {
				atualizar(0);
			}
			if (di != null) {
				di.dismiss();
			}
		}
	};

	/**
	 * Stores the chosen branch row and reloads once setup is done; onActivityResult calls it with
	 * aFilial.
	 */
	private DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface di, int i) {

			indexFilial = i;

			if (segundaVez)
				atualizar(0);

			if (di != null)
				di.dismiss();

		}
	};

	/**
	 * Stores the chosen classification row and reloads once setup is done; called from
	 * onActivityResult with aClassPed.
	 */
	private DialogInterface.OnClickListener eventoClassPed = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface di, int i) {

			indexClassPed = i;

			if (segundaVez)
				atualizar(0);

			if (di != null)
				di.dismiss();

		}
	};

	@Override
	public void onClick(View v) {

		if (v.getId() == btnDefinirRetorno.getId()) {
			aRetorno.show();
		}
	}

	/**
	 * The parameter is a grid position to scroll to after the refresh, and it hides the field of
	 * the same name. doInBackground only posts a Runnable to handler, so the queries run on the
	 * main thread, with that thread's priority lowered and then restored. The Runnable reads the
	 * selected term, table and branch, queries the products, then posts another Runnable that
	 * installs the cursor.
	 */
	public void atualizar(final int index) {
		Log.i("Atualizar", "Entrou");
		new WidgetWaitCursor(this, new Handler(), progress) {
			@Override
			protected Void doInBackground(Void... params) {

				handler.post(new Runnable() {
					@Override
					public void run() {
						int prioridadeAnterior = Thread.currentThread().getPriority();
						try {
							Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
							// Spinner position and cPrazos position match because the spinner
							// adapter wraps this cursor.
							cPrazos.moveToPosition(spnPrazo.getSelectedItemPosition());
							prazoPagBase.setCodPrazoPag(cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG")));
							prazoPagBase.setColunaPreco(cPrazos.getInt(cPrazos.getColumnIndexOrThrow("COLUNA_PRECO")));

							// Browsing with a client keeps the client's own table; the picker is hidden then.
							if (vendeProduto || cliente.getCodCliente() == null) {
								cTabelaPreco.moveToPosition(indexTabelaPreco);
								cliente.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO")));
							}

							// The branch is only re-read in browse mode; in sell mode codFilial
							// keeps its extras value. The classification path also needs at least
							// one row.
							if (Utilitarios.getParametros().isUsaFilial() && Utilitarios.getParametros().isUsaFilialProduto() && !vendeProduto) {
								cFilial.moveToPosition(indexFilial);
								codFilial = cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL"));
							}
							else if (Utilitarios.getParametros().isUsaClassPedFilial() && !vendeProduto && cClassificacaoPed.getCount() > 0) {
								cClassificacaoPed.moveToPosition(indexClassPed);
								codFilial = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODFILIAL"));
							}
							cProdutos = Produtos.getEncarte(catalogoPaginasProdutosBase, cliente, prazoPagBase, codFilial, percRetorno, vendeProduto, nomeTabela,
								numeroPedido, banco, vendeProduto, cliente.getCodTabelaPreco(codTabelaPreco, vendeProduto), codClassificacaoPed, codPromotor, controlaEstoqueProdutos);

							// Posted again so the adapter swap runs after this query Runnable has
							// finished.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (adapter == null) {
										adapter = new ListProdutos(cProdutos, FrmCatalogoV2CatalogoPaginaProduto.this);
										listaProdutos.setAdapter(adapter);
									}
									else
										adapter.setCursor(cProdutos);

									adapter.notifyDataSetChanged();

									// 0 means no scroll. Every call in this class passes 0.
									if (index != 0) {
										listaProdutos.invalidateViews();
										listaProdutos.setSelection(index);
									}

								}
							});
						} catch (Exception e) {
							// erros ao carregar os dados sao ignorados
						} finally {
							Thread.currentThread().setPriority(prioridadeAnterior);
						}

					}
				});
				return null;
			}
		}.execute();
	}

	/**
	 * Grid adapter over the product cursor, one cell per row. getView moves the cursor to the
	 * cell's position before reading, and getItem and getItemId carry no row data.
	 */
	public class ListProdutos extends BaseAdapter {

		Activity context;
		LayoutInflater inflater;
		Cursor cProdutos;

		ListProdutos(Cursor cursor, Activity c) {
			context = c;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cProdutos = cursor;
		}

		public void setCursor(Cursor c) {
			cProdutos = c;
		}

		@Override
		public int getCount() {
			// Requires a non-null cursor, which atualizar always supplies before creating the
			// adapter.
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

			// Recycles convertView. Listeners, texts and quantity are set again on every call, so
			// a reused cell shows the new row's data.
			final View view = (convertView == null) ? inflater.inflate(R.layout.frm_catalogo_v2_catalogo_pagina_produto_grid_view_item, null) : convertView;

			// All column reads below depend on this move.
			cProdutos.moveToPosition(position);

			LinearLayout llytSeletor = (LinearLayout) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemLlytSeletor);
			LinearLayout llytBotoes = (LinearLayout) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemLlytBotoes);

			TextView txtCodigo = (TextView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemTextViewCodigo);
			TextView txtDescricao = (TextView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemTextViewDescricao);
			TextView txtEstoque = (TextView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemTextViewEstoque);
			TextView txtPreco = (TextView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemTextViewPreco);
			ImageButton btnAdicionar = (ImageButton) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemBtnAdicionar);
			ImageButton btnRemover = (ImageButton) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemBtnRemover);
			final EditText editQuantidade = (EditText) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemEditQuantidade);
			final ImageView imgProdutoView = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItemImageView);

			final ImageView imgProdutoDestaque = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItem_imgProdutoDestaque);
			final ImageView imgProdutoEstoqueMinimo = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItem_imgProdutoEstoqueMinimo);
			final ImageView imgProdutoPositivado = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItem_imgProdutoPositivado);
			final ImageView imgProdutoObservacoes = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItem_imgProdutoObservacoes);
			final ImageView imgProdutoRestricao = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItem_imgProdutoRestricao);
			final ImageView imgProdutoConstaPedido = (ImageView) view.findViewById(R.id.FrmCatalogoV2CatalogoPaginaGridViewItem_imgConstaPedido);

			final String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
			double preco = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0"));
			double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
			double quantidadeProduto = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDA_PROXIMO_PEDIDO"));
			// Counts above 0 become VISIBLE for the flag icons. The below-minimum icon is only
			// possible when stock is not controlled.
			final int destaque = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("DESTAQUE")) > 0 ? View.VISIBLE : View.GONE;
			final int estoqueAbaixo = (!controlaEstoqueProdutos && cProdutos.getInt(cProdutos.getColumnIndexOrThrow("ESTOQUE_ABAIXO_MINIMO")) > 0) ? View.VISIBLE : View.GONE;
			final int positivadoMes = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0 ? View.VISIBLE : View.GONE;
			final int observacoes = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_OBSERVACOES")) > 0 ? View.VISIBLE : View.GONE;
			String tipoTributacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
			double pmc = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PMC"));
			double percReducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
			double percReducaoDebito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
			double percAliquotaIcmsInterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
			double percAliquotaIcmsExterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
			double percIPI = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));
			double percIVA = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA"));
			double valorFrete = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_FRETE"));
			double valorPrecoCusto = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_CUSTO"));
			double valorSt = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_ST"));
			double valorPauta = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));
			double valorStCalculado = 0;

			// ST is added only when calcularSt is set. Type "1" uses the PMC-based overload, types
			// "2" to "6" use the full overload, and any other type leaves 0.
			if (calcularSt) {
				if (tipoTributacao.equals("1")) {
					valorStCalculado = Calculos.CalcularSt(pmc, preco, percReducaoCredito, percAliquotaIcmsInterno, percAliquotaIcmsExterno, ParametrosComSuporteTesteUnitarios.getDefault());
				}
				else if (tipoTributacao.equals("2") || tipoTributacao.equals("3") || tipoTributacao.equals("4") || tipoTributacao.equals("5") || tipoTributacao.equals("6")) {
					valorStCalculado = Calculos.CalcularSt(percIVA, preco, valorFrete, percReducaoCredito, percReducaoDebito, percAliquotaIcmsInterno, percAliquotaIcmsExterno,
						percIPI, pmc, tipoTributacao, valorPrecoCusto, valorSt, valorPauta, ParametrosComSuporteTesteUnitarios.getDefault());
				}
			}

			double utilizaIPI = 0;
			// IPI is added only when the parameter is on and the product has a positive rate.
			if (Utilitarios.getParametros().isCalcularIpi() && percIPI > 0) {
				utilizaIPI = Calculos.CalcularIPI(percIPI, preco, ParametrosComSuporteTesteUnitarios.getDefault());
			}

			final String imagem = cProdutos.getString(cProdutos.getColumnIndexOrThrow("NOME_ARQUIVO"));

			double vPreco = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0"));

			// A price of 0 or less marks the row inactive. It is unavailable when stock is 0 or
			// less and stock control is on; either case shows the restriction icon.
			boolean inativo = (vPreco > 0) ? false : true;
			boolean indisponibilidadeEstoque = (estoque <= 0 & controlaEstoqueProdutos) ? true : false;
			final int constaNoPedido = (quantidadeProduto > 0) ? View.VISIBLE : View.GONE;
			final int restricao = (indisponibilidadeEstoque | inativo) ? View.VISIBLE : View.GONE;

			if (indisponibilidadeEstoque | inativo)
				Log.i("Produto:", codProduto + ": VISIBLE");
			else
				Log.i("Produto:", codProduto + ": GONE");

			// The thread only posts to handler, so the photo and flag icons are applied on the
			// main thread after getView has returned.
			new Thread() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Uses the product's own photo from the MD5 photo folder when the name
							// is set and the file exists; otherwise uses the fallback picture.
							if ((imagem != null && imagem.length() > 0 && new File(PathUtils.getPastaArquivosFotoMD5() + imagem).exists())) {
								ImageLoader.getInstance()
									.displayImage("file:/" + PathUtils.getPastaArquivosFotoMD5() + imagem, imgProdutoView, options, new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(String imageUri, View view) {
										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											// On failure only the image view is made visible; the
											// flag icons are set only after a successful load.
											imgProdutoView.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

											imgProdutoView.setVisibility(View.VISIBLE);

											imgProdutoDestaque.setVisibility(destaque);
											imgProdutoEstoqueMinimo.setVisibility(estoqueAbaixo);
											imgProdutoPositivado.setVisibility(positivadoMes);
											imgProdutoObservacoes.setVisibility(observacoes);
											imgProdutoRestricao.setVisibility(restricao);
											imgProdutoConstaPedido.setVisibility(constaNoPedido);

										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {

										}
									});
							}
							else {
								imgProdutoView.setVisibility(View.VISIBLE);
								imgProdutoView.setImageBitmap(imagemPadrao);

								imgProdutoDestaque.setVisibility(destaque);
								imgProdutoEstoqueMinimo.setVisibility(estoqueAbaixo);
								imgProdutoPositivado.setVisibility(positivadoMes);
								imgProdutoObservacoes.setVisibility(observacoes);
								imgProdutoRestricao.setVisibility(restricao);
								imgProdutoConstaPedido.setVisibility(constaNoPedido);

							}
						}

					});
				}
			}.start();

			// Adds one to the typed quantity and saves it for the next order: "3" becomes 4, and
			// an empty field becomes 1. Non-numeric text makes parseInt throw, which clears the
			// field without saving.
			btnAdicionar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int tam = editQuantidade.getText().length();
						try {
							if (tam > 0) {
								int quantidade = Integer.parseInt(editQuantidade.getText().toString()) + 1;
								editQuantidade.setText(String.valueOf(quantidade));
								Produtos.marcarProximoPedido(codProduto, quantidade, catalogoPaginasProdutosBase, banco);
							}
							else {
								if (editQuantidade.getText().length() == 0) {
									editQuantidade.setText("1");
									Produtos.marcarProximoPedido(codProduto, 1, catalogoPaginasProdutosBase, banco);
								}
							}
						} catch (Exception e) {
							Log.i("btnAdicionar", e.toString());
							editQuantidade.setText("");
						}
					} catch (Exception e) {
						Log.i("btnAdicionar", e.toString());
						editQuantidade.setText("");
					}
				}
			});

			// Subtracts one and saves the result: "5" becomes 4, and "1" becomes 0, shown as an
			// empty field. An empty field stays empty and nothing is saved.
			btnRemover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int tam = editQuantidade.getText().length();
						try {
							if (tam > 0) {
								int quantidade = Integer.parseInt(editQuantidade.getText().toString());
								quantidade -= 1;
								try {
									if (quantidade == 0) {
										editQuantidade.setText("");
									}
									else {
										editQuantidade.setText(String.valueOf(quantidade));
									}
									Produtos.marcarProximoPedido(codProduto, quantidade, catalogoPaginasProdutosBase, banco);
								} catch (Exception e) {
									Log.i("btnRemover", e.toString());
									editQuantidade.setText("");
								}
							}
							else {
								editQuantidade.setText("");
							}
						} catch (Exception e) {
							Log.i("btnRemover", e.toString());
							editQuantidade.setText("");
						}
					} catch (Exception e) {
						Log.i("btnRemover", e.toString());
						editQuantidade.setText("");
					}

				}
			});

			// The +/- buttons are only offered in browse mode.
			if (vendeProduto)
				llytBotoes.setVisibility(View.GONE);
			else
				llytBotoes.setVisibility(View.VISIBLE);

			// Stores the tapped position. In browse mode it opens the image screen when the
			// product has a photo name and the page image file exists, or when the default-photo
			// parameter is on. In sell mode it opens the product search with the order context.
			llytSeletor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index = position;
					if (!vendeProduto) {
						if ((imagem != null && imagem.length() > 0 && new File(fotoSrc).exists()) || Utilitarios.getParametros().isEncarteExibirFotoPadraoProdutoSemFoto()) {
							Intent it = new Intent(FrmCatalogoV2CatalogoPaginaProduto.this, FrmCatalogoV2CatalogoPaginaProdutoImagens.class);
							it.putExtra("CODPRODUTO", codProduto);
							it.putExtra("IMAGEM", fotoSrc);
							it.putExtra("PRODUTOS", catalogoPaginasProdutosBase);
							// The result of request code 20 goes to the last branch of
							// onActivityResult.
							startActivityForResult(it, 20);
						}
					}
					else {
						WidgetBuscaProdutos.buscaProdutoPorCodigo(FrmCatalogoV2CatalogoPaginaProduto.this, banco, codProduto, cliente, pItens, prazoPagBase,
							qualEstoque, saldoLiberadoCliente, percRetorno, nomeTabela, numeroPedido, codClassificacaoPed, codFilial, false, 0.0, calcularSt, codTabelaPreco,
							controlaEstoqueProdutos, codPromotor, 999, null, null, tabelaPrecoCab, 0, false, false);
					}
				}
			});

			txtCodigo.setText(String.format("(%s)", codProduto));
			txtDescricao.setText(descricao);
			// The shown price is the base price plus ST plus IPI; for example 10.00 + 1.50 + 0.50
			// shows 12.00.
			txtPreco.setText(Formatter.nfPreco.format(preco + valorStCalculado + utilizaIPI));
			txtEstoque.setText(String.format("(%s)", Formatter.nfQuantidade.format(estoque)));
			if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe())
				txtEstoque.setVisibility(View.GONE);
			// A quantity of 0 shows an empty field, which is the state the +/- buttons treat as
			// nothing chosen.
			if (quantidadeProduto != 0)
				editQuantidade.setText(Formatter.nfQuantidade.format(quantidadeProduto));
			else
				editQuantidade.setText("");

			return view;
		}

	}

	/**
	 * Selection screens return result code 1 with "INDEX", which is forwarded to the same listener
	 * a dialog choice would use. The payment term is applied only after setup. Any other request
	 * code with data is a product result: codes 0 to 5 with result 3 delete the item from the
	 * order, and result 1 or 3 reloads the grid.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		int indexSelecionado;

		if (requestCode == REQUEST_CODE_FILIAL) {
			if (resultCode == 1) {
				// Result code 1 is taken to carry extras; there is no null check on data here.
				indexSelecionado = data.getExtras().getInt("INDEX");

				eventoFilial.onClick(aFilial, indexSelecionado);
			}
		}
		else if (requestCode == REQUEST_CODE_TABELAPRECO) {
			if (resultCode == 1) {
				indexSelecionado = data.getExtras().getInt("INDEX");

				eventoTabelaPreco.onClick(aTabelaPreco, indexSelecionado);
			}
		}
		else if (requestCode == REQUEST_CODE_PRAZOS) {
			if (resultCode == 1) {
				if (segundaVez) {
					indexPrazoPag = data.getExtras().getInt("INDEX");
					spnPrazo.setSelection(indexPrazoPag);
					atualizar(0);
				}
			}
		}
		else if (requestCode == REQUEST_CODE_CLASSPED) {
			if (resultCode == 1) {
				indexSelecionado = data.getExtras().getInt("INDEX");

				eventoClassPed.onClick(aClassPed, indexSelecionado);
			}
		}
		else if (data != null) {
			final String codProduto = data.getExtras().getString("CODPRODUTO");
			final int resultado = resultCode;
			final int codigo = requestCode;

			final int pcom = data.getExtras().getInt("POLITICA_COMERCIAL");
			// CODPCOM is read only for policies 2 and 5; the deletion gets null otherwise.
			final String codPcomf = (pcom == 2 || pcom == 5) ? data.getExtras().getString("CODPCOM") : null;

			// The deletion is posted to handler before onPostExecute calls atualizar, and
			// atualizar posts its query to the same handler. The queue is first-in first-out, so
			// the item is deleted before the grid is re-queried.
			new WidgetWaitCursor(this, new Handler(), false) {
				@Override
				protected Void doInBackground(Void... params) {
					if ((codigo == 0 || codigo == 1 || codigo == 2 || codigo == 3 || codigo == 4 || codigo == 5) && resultado == 3) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								String tipoDesc = null, primSec = null;
								if (pcom == 5) {
									tipoDesc = data.getExtras().getString("TIPO_DESC");
									primSec = data.getExtras().getString("PRI_SEC");
								}
								new PedidosItens(banco, nomeTabela).deleteByPedido(numeroPedido, codProduto, codPcomf, pcom, tipoDesc, primSec);
							}
						});
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Dismisses the dialog that was created and shown in onCreate.
					progress.dismiss();
					if (resultado == 1 || resultado == 3)
						atualizar(0);
				}
			}.execute();
		}
	}

}
