/*
 * Lets the user pick which products belong to a distribution list, showing each product with
 * prices from the list's own price table in a grid or list layout. onCreate loads the list named
 * by the CODLISTADIVULGACAO extra and seeds the shared produtosSelecionados codes from the
 * caller's extra or, failing that, from the list's stored products. It also reads the charges of
 * three default payment terms, builds the return-percentage dialog and fills the product-group
 * spinner. Choosing a group or a new return percentage calls atualizar, which queries products
 * again and builds a new adapter. The adapter toggles codes in produtosSelecionados up to a
 * configured maximum; the save button persists and syncs the list, while back hands the unsaved
 * selection to the caller.
 */
package br.com.calleria.gui.utilitarios.ListasDivulgacao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.ListaDivulgacao;
import br.com.calleria.bo.ListaDivulgacaoProduto;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosTabelaPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.enumerator.Acao;
import br.com.calleria.exceptions.ListaDivulgacaoNumeroMaximoProdutosException;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.utilitarios.ListasDivulgacao.command.AutoSyncListaDivulgacaoCommand;
import br.com.calleria.holder.ListaDivulgacao.FrmListaDivulgacaoProdutosHolder;
import br.com.calleria.holder.ListaDivulgacao.FrmListaDivulgacaoProdutosItemHolder;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.RecyclerViewSpacingDecoration;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.TextViewCustom;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetWaitCursor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FrmListasDivulgacaoProdutos extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Key used both to read the starting selection in onCreate and to return the selection in
	 * onBackPressed.
	 */
	public static final String	EXTRA_PRODUTOS_SELECIONADOS	= "PRODUTOS_SELECIONADOS";
	private BancoDeDados				banco;
	/**
	 * cProdutos is replaced on every product reload. cGrupoProdutos backs the group spinner and
	 * must sit on the spinner's selected row before CODGRUPOPRODUTO is read from it.
	 */
	private Cursor						cProdutos, cGrupoProdutos,	cClassificacaoPed;
	private FrmListaDivulgacaoProdutosHolder	layoutHolder;
	private int											indexTabelaPreco			= 0;
	private int											indexPrazoPag				= 0;
	private int											indexFilial					= 0;
	private int											indexClassPed				= 0;
	/**
	 * Index of the chosen group, passed to the selection widget as the current choice and updated
	 * from onActivityResult.
	 */
	private int											indexGrupoProduto			= 0;
	/**
	 * Result code set after the list is saved and synced, just before finish.
	 */
	public static final int						RESULT_FINALIZAR_LISTA	= 100;
	/**
	 * Charges of the default payment terms for price tables 1 to 3, fed to the product query; each
	 * is 0 when its term lookup returns null.
	 */
	private double										percentualEncargos1, percentualEncargos2, percentualEncargos3;
	private PrazoPagBase									prazosPagBase1, prazosPagBase2, prazosPagBase3;
	private final static int					REQUEST_CODE_TABELAPRECO	= 8001;
	private final static int					REQUEST_CODE_PRAZOSPAG	= 8002;
	private final static int					REQUEST_CODE_FILIAL		= 8003;
	private final static int					REQUEST_CODE_GRUPOPRODUTOS	= 8004;
	private final static int					REQUEST_CODE_CLASSPED	= 8005;
	/**
	 * Sorted return percentages offered by the dialog; opRetorno holds the chosen one and is
	 * passed to the product query.
	 */
	private ArrayList<Double>					listaPRetorno;
	private double										opRetorno;
	private DialogInterface.OnClickListener	eventoRetorno		= new DialogInterface.OnClickListener()		{
																		public void onClick(DialogInterface dialog, int which) {
																			// A non-negative which is a list item; products
																			// reload only when the chosen value differs from the
																			// current one, so re-picking the same item does
																			// nothing. A negative which, as Android uses for
																			// dialog buttons, resets opRetorno to 0 without
																			// reloading.
																			if (which >= 0) {
																				if (opRetorno != listaPRetorno.get(which)) {
																					opRetorno = listaPRetorno.get(which);
																					atualizar();
																				}
																				
																			}
																			else {
																				opRetorno = 0;
																			}
																			dialog.dismiss();
																		}
																	};

	/**
	 * Besides the display mode, these values double as RecyclerView view types in the adapter.
	 */
	private static final int					MODO_GRID						= 0;
	private static final int					MODO_LISTA						= 1;
	public int									modoVisualizacaoAtual			= MODO_GRID;
	private ListaDivulgacaoProdutosAdapter adapter;
	private ListaDivulgacao listaDivulgacao;
	private ListaDivulgacaoProduto listaDivulgacaoProduto;
	/**
	 * Codes of the currently selected products, shared by the activity and the adapter; the
	 * adapter adds and removes codes, and save and back both read it.
	 */
	private ArrayList<String> produtosSelecionados = new ArrayList<>();
	private boolean isNovoFluxo = false;

	private DialogInterface.OnClickListener	eventoFilial		= new DialogInterface.OnClickListener()		{
																		public void onClick(DialogInterface dialog, int indexFilial) {
																			FrmListasDivulgacaoProdutos.this.indexFilial = indexFilial;
																			// atualizar and atualizarEstoqueReservado each start
																			// their own WaitCursor task.
																			atualizar();
																			atualizarEstoqueReservado();
																			dialog.dismiss();
																		}
																	};

	private DialogInterface.OnClickListener	eventoClassPed		= new DialogInterface.OnClickListener()		{
																		public void onClick(DialogInterface dialog, int indexClassPed) {
																			// Same sequence as the branch listener: store the
																			// index, reload products, refresh reserved stock.
																			FrmListasDivulgacaoProdutos.this.indexClassPed = indexClassPed;
																			atualizar();
																			atualizarEstoqueReservado();
																			dialog.dismiss();
																		}
																	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_listas_divulgacao_produtos);
		setTituloJanela("Lista de Produtos", R.drawable.ic_lista_divulgacao_icone);

		banco = new BancoDeDados(this);

		listaDivulgacao = new ListaDivulgacao(banco);
		listaDivulgacaoProduto = new ListaDivulgacaoProduto(banco);
		// The holder is built over the root view so it can look up every widget of this screen.
		layoutHolder = new FrmListaDivulgacaoProdutosHolder(findViewById(android.R.id.content).getRootView());

		// Photos enabled means grid mode, otherwise list mode.
		modoVisualizacaoAtual = Utilitarios.getParametros().isExibeFotoListaProdutos() ? MODO_GRID : MODO_LISTA;

		// Any failure here, including missing extras, is swallowed. The selection then keeps
		// whatever was added before the failure and may be empty.
		try {
			Bundle extras = getIntent().getExtras();
			String codigoListaDivulgacao = extras.getString("CODLISTADIVULGACAO");
			ArrayList<String> produtosSelecionadosExtra = null;
			listaDivulgacao.setCodListaDivulgacao(codigoListaDivulgacao);
			listaDivulgacao.get();
			isNovoFluxo = extras.getBoolean("IS_NOVO_FLUXO", false);
			listaDivulgacaoProduto.setCodListaDivulgacao(listaDivulgacao.getCodListaDivulgacao());

			listaDivulgacao.setProdutos(listaDivulgacaoProduto.getLista());
			produtosSelecionados = new ArrayList<>();
			// A selection passed by the caller takes precedence; otherwise the screen starts from
			// the product codes already saved in the list.
			produtosSelecionadosExtra = extras.getStringArrayList(EXTRA_PRODUTOS_SELECIONADOS);
			if (produtosSelecionadosExtra != null) {
				produtosSelecionados.addAll(produtosSelecionadosExtra);
			} else {
				produtosSelecionados.addAll(listaDivulgacao.getCodigosProdutos());
			}
		} catch (Exception ex) {
			// Falhas ao ler os extras são ignoradas
		}

		// Looks up the default payment term configured for each of the three price tables.
		prazosPagBase1 = PrazosPag.getByCodigo(banco, Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco1());
		prazosPagBase2 = PrazosPag.getByCodigo(banco, Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco2());
		prazosPagBase3 = PrazosPag.getByCodigo(banco, Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco3());

		percentualEncargos1 = (prazosPagBase1 != null ? prazosPagBase1.getEncargos() : 0);
		percentualEncargos2 = (prazosPagBase2 != null ? prazosPagBase2.getEncargos() : 0);
		percentualEncargos3 = (prazosPagBase3 != null ? prazosPagBase3.getEncargos() : 0);

		layoutHolder.btnFiltrar.setOnClickListener(this);
		layoutHolder.btnPesquisar.setOnClickListener(this);
		layoutHolder.btnRemoverFiltro.setOnClickListener(this);
		layoutHolder.btnModoGrid.setOnClickListener(this);
		layoutHolder.btnModoLista.setOnClickListener(this);
		layoutHolder.fabSalvar.setOnClickListener(this);

		layoutHolder.fabSalvar.setOnClickListener(this);
		// show makes the save button visible.
		layoutHolder.fabSalvar.show();

		// Creates cGrupoProdutos, which the next line needs. No products are loaded in onCreate;
		// the list is filled by atualizar, called from onItemSelected and the return dialog.
		carregaGrupoProduto();
		atualizarEstoqueReservado();
		// Keeps the group cursor on the spinner's selected row.
		cGrupoProdutos.moveToPosition(layoutHolder.spnGruposProdutos.getSelectedItemPosition());
		layoutHolder.spnGruposProdutos.findFocus();

		listaPRetorno = new ArrayList<Double>();
		double percMin = Utilitarios.getParametros().getPercentualDescontoRetorno();
		double percMax = Utilitarios.getParametros().getPercentualAcrescimoRetorno();
		double percDef = Utilitarios.getParametros().getPercentualDefaultRetorno();
		opRetorno = Utilitarios.getParametros().getPercentualDefaultRetorno();

		// With equal limits the list stays empty and the return button is hidden below. Example:
		// min -2.5, max 2, default 0.5 adds -2.5, then 0.5, then whole steps -2, -1, 0, 1, 2, and
		// after sorting gives -2.5, -2, -1, 0, 0.5, 1, 2.
		if (percMin != percMax) {
			listaPRetorno.add(percMin);

			if (!listaPRetorno.contains(percDef)) {
				listaPRetorno.add(percDef);
			}

			// Steps start at the first whole number not below the minimum, so a fractional minimum
			// keeps its own entry ahead of the steps.
			for (double p = Math.ceil(percMin); p <= percMax; p++) {
				if (!listaPRetorno.contains(p)) {
					listaPRetorno.add(p);
				}
			}

			if (!listaPRetorno.contains(percMax)) {
				listaPRetorno.add(percMax);
			}
		}

		Comparator<Double> comparator = new Comparator<Double>() {

			@Override
			public int compare(Double primeiro, Double segundo) {
				return primeiro.compareTo(segundo);
			}
		};

		Collections.sort(listaPRetorno, comparator);
		// Position of the current percentage for the preselected choice; when absent, binarySearch
		// returns a negative value and no item starts checked.
		int index = Collections.binarySearch(listaPRetorno, opRetorno, comparator);

		if (listaPRetorno.size() > 0) {
			Spanned opcoesPRetorno[] = new Spanned[listaPRetorno.size()];
			int i = 0;

			for (Double d : listaPRetorno) {
				double p = d;
				String html = "";

				// Zero is shown plain, positive values in blue with a plus sign, negative values
				// in red.
				if (p == 0) {
					html = Formatter.nfPerc.format(p) + "%";
				}
				else if (p > 0) {
					html = "<font color='" + "#32b2f0" + "'>+" + Formatter.nfPerc.format(p) + "%</font>";
				}
				else {
					html = "<font color='" + "#fe6a6a" + "'>" + Formatter.nfPerc.format(p) + "%</font>";
				}

				opcoesPRetorno[i++] = Html.fromHtml(html);
			}

			// Built once, so the choices stay fixed while the screen is open.
			layoutHolder.aRetorno	= new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPercentualRetorno).setSingleChoiceItems(opcoesPRetorno, index, eventoRetorno).create();
			layoutHolder.btnDefinirRetorno.setOnClickListener(this);
		}
		else {
			layoutHolder.btnDefinirRetorno.setVisibility(View.GONE);
		}

		layoutHolder.spnGruposProdutos.setOnItemSelectedListener(this);

		// Opens the group selection widget with the current index; the chosen index comes back
		// through onActivityResult with REQUEST_CODE_GRUPOPRODUTOS.
		final ArrayList listaGrupos = GruposProdutos.listaGrupoProdutos(cGrupoProdutos);
		
		layoutHolder.spnGruposProdutos.setRun(new Runnable() {

			@Override
			public void run() {
				WidgetCarregarAlertOuActivityDeSelecao.show(null, listaGrupos, null, REQUEST_CODE_GRUPOPRODUTOS, getResources().getString(R.string.cabecalhoSpinnerGrupoProdutos), "", FrmListasDivulgacaoProdutos.this, indexGrupoProduto);
			}
		});

		// When the parameters forbid changing payment terms on the price table, the return
		// percentage cannot be changed.
		if (Utilitarios.getParametros().isDesabilitaTrocaPrazosTabelaPreco()) {
			layoutHolder.btnDefinirRetorno.setEnabled(false);
		}

		// Filtro de Produtos
		layoutHolder.textPesquisarFiltrar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The remove-filter button is visible only while the field holds text.
				if (layoutHolder.textPesquisarFiltrar.getText().length() > 0) {
					layoutHolder.btnRemoverFiltro.setVisibility(View.VISIBLE);
				}
				else {
					layoutHolder.btnRemoverFiltro.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.ListaDivulgacaoProdutos_btnPesquisar || v.getId() == R.id.ListaDivulgacaoProdutos_btnFiltrar) {
			// Search and filter both need products already loaded in cProdutos.
			if (cProdutos == null || cProdutos.getCount() <= 0) {
				new AlertDialog.Builder(this).setMessage("Não há produtos na lista, para preenchê-la clique em buscar!").setTitle(R.string.tituloAlertInformacao).setPositiveButton("Ok", null).create().show();
			}
			else if (!Calculos.validarFiltroBusca(layoutHolder.textPesquisarFiltrar.getText().toString())) {
				new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro).setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create().show();
			}
			else {
				if (v.getId() == R.id.ListaDivulgacaoProdutos_btnFiltrar) {
					int numeroCaracteres = layoutHolder.textPesquisarFiltrar.getText().toString().length();

					// Empty text skips the minimum check. Example: with a minimum of 3, "ab" shows
					// the error, while "" reloads products with an empty filter.
					if (numeroCaracteres < Utilitarios.getParametros().getQuantidadeCaracteresFiltro() && numeroCaracteres != 0) {
						new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro, String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()))).setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create().show();
					}
					else {
						this.carregarProdutosFiltro(layoutHolder.textPesquisarFiltrar.getText().toString(), Acao.FILTRO);
					}
				}
				else if (v.getId() == R.id.ListaDivulgacaoProdutos_btnPesquisar) {
					// Search does not narrow the list; it scrolls to the first matching product.
					this.carregarProdutosBusca(layoutHolder.textPesquisarFiltrar.getText().toString());
				}
			}
		}
		else if (v.getId() == R.id.ListaDivulgacaoProdutos_btnDefinirRetorno) {
			layoutHolder.aRetorno.show();
		} else if (v.getId() == R.id.ListaDivulgacaoProdutos_btnRemoverFiltro) {
			// Clearing the text also hides this button through the text watcher.
			layoutHolder.textPesquisarFiltrar.setText("");
		} else if (v.getId() == R.id.ListaDivulgacaoProdutos_btnModoGrid) {
			if (modoVisualizacaoAtual != MODO_GRID) {
				modoVisualizacaoAtual = MODO_GRID;
				aplicarModoVisualizacao();
			}
		} else if (v.getId() == R.id.ListaDivulgacaoProdutos_btnModoLista) {
			if (modoVisualizacaoAtual != MODO_LISTA) {
				modoVisualizacaoAtual = MODO_LISTA;
				aplicarModoVisualizacao();
			}
		} else if (v.getId() == R.id.ListaDivulgacaoProdutos_fabSalvar) {
			try {
				// salvarProdutos may reject the selection for exceeding the product limit, which
				// shows the limit. Any other failure shows a generic error, and in both cases the
				// screen stays open without syncing.
				listaDivulgacao.salvarProdutos(produtosSelecionados);
				AutoSyncListaDivulgacaoCommand autoSync = new AutoSyncListaDivulgacaoCommand(banco, this);
				autoSync.sincronizarInsertOrUpdate(listaDivulgacao);
				setResult(RESULT_FINALIZAR_LISTA);
				finish();
			} catch (ListaDivulgacaoNumeroMaximoProdutosException e) {
				AlertDialogCreator.AlertErro(this, getString(R.string.mensagemListaDivulgacaoErroMaxProdutos, String.valueOf(Utilitarios.getParametros().getListaDivulgacaoMaxProdutos())));
			} catch (Exception e) {
				e.printStackTrace();
				AlertDialogCreator.AlertErro(this, getString(R.string.mensagemListaDivulgacaoErroGenerico));
			}
		}
	}
	
	/**
	 * Swaps the layout manager and button states, then tells the adapter so items are rebound with
	 * the layout of the new mode.
	 */
	private void aplicarModoVisualizacao() {
		if (modoVisualizacaoAtual == MODO_LISTA) {
			layoutHolder.lista.setLayoutManager(new LinearLayoutManager(this));
		} else {
			int spanCount = LayoutUtils.calcularSpanCountProdutoLista(this);
			GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
			gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
			layoutHolder.lista.setLayoutManager(gridLayoutManager);
		}

		layoutHolder.btnModoGrid.setSelected(modoVisualizacaoAtual == MODO_GRID);
		layoutHolder.btnModoLista.setSelected(modoVisualizacaoAtual == MODO_LISTA);
		aplicarTintBotao(layoutHolder.btnModoGrid, modoVisualizacaoAtual == MODO_GRID);
		aplicarTintBotao(layoutHolder.btnModoLista, modoVisualizacaoAtual == MODO_LISTA);

		if (adapter != null) {
			adapter.setModoVisualizacao(modoVisualizacaoAtual);
		}
	}

	/**
	 * Tints the button with the selected colour when active and the unselected colour otherwise.
	 */
	private void aplicarTintBotao(ImageButton button, boolean ativo) {
		int corAtiva = ContextCompat.getColor(this, R.color.SelectorViewMode_icon_Selected);
		int corInativa = ContextCompat.getColor(this, R.color.SelectorViewMode_icon_unSelected);
		ImageViewCompat.setImageTintList(button, ColorStateList.valueOf(ativo ? corAtiva : corInativa));
	}

	/**
	 * Case-insensitive linear scan of DESCRICAO from the first row. The row index equals the
	 * adapter position because the adapter maps position i to cursor row i. With no match, an
	 * alert is shown and the search text is cleared.
	 */
	public void carregarProdutosBusca(String filtro) {
		int pos = -1;
		cProdutos.moveToFirst();
		boolean encontrou = false;

		for (int i = 0; i < cProdutos.getCount(); i++) {
			String descricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));

			if (descricao.toUpperCase().contains(filtro.toUpperCase())) {
				pos = i;
				encontrou = true;
				break;
			}

			cProdutos.moveToNext();
		}

		if (encontrou) {
			layoutHolder.lista.scrollToPosition(pos);
		}
		else {
			new AlertDialog.Builder(this).setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado).setTitle(R.string.tituloAlertInformacaoNenhumRegistroLocalizado).setPositiveButton("Ok", null).create().show();
			layoutHolder.textPesquisarFiltrar.setText("");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reacts only while this activity is the spinner's listener; it clears the search text and
		// reloads products for the new group.
		if (layoutHolder.spnGruposProdutos.getOnItemSelectedListener() == this) {
			layoutHolder.textPesquisarFiltrar.setText("");
			atualizar();
		}
	}

	/**
	 * Binds group descriptions to the spinner. With more than one group, the first or second row
	 * is selected according to the parameter; otherwise no selection is set here.
	 */
	private void carregaGrupoProduto() {

		cGrupoProdutos = GruposProdutos.getAllTabelaPreco(banco);
		SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cGrupoProdutos, new String[] { "DESCRICAO" }, new int[] { android.R.id.text1 });
		cursorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		layoutHolder.spnGruposProdutos.setAdapter(cursorAdapter);
		
		if (cursorAdapter.getCount() > 1) {
			if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal()) {
				layoutHolder.spnGruposProdutos.setSelection(0);
			} else {
				layoutHolder.spnGruposProdutos.setSelection(1);
			}
		}
	}

	/**
	 * The WaitCursor task only posts the reload through a Handler created here. Called on the main
	 * thread, that Handler runs the query and the adapter rebuild on the UI thread, and clears the
	 * search text afterwards.
	 */
	public void atualizar() {

		new WidgetWaitCursor(this, new Handler(), false) {

			@Override
			protected Void doInBackground(Void... params) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						carregarProdutosFiltro(null, Acao.DEFAULT);
						layoutHolder.textPesquisarFiltrar.setText("");
					}
				});
				return null;
			}

		}.execute();

	}

	/**
	 * Same pattern as atualizar, posting the reserved-stock refresh with an empty argument.
	 */
	private void atualizarEstoqueReservado() {

		new WidgetWaitCursor(this, new Handler(), false) {

			@Override
			protected Void doInBackground(Void... params) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Produtos.atualizarEstoqueReservado(banco, "");
					}
				});
				return null;
			}

		}.execute();

	}

	/**
	 * Takes the branch and price table from the loaded list and the group from the spinner's row.
	 * It builds a new cursor and a new adapter on every call. The grid manager set here is
	 * replaced by aplicarModoVisualizacao when list mode is active.
	 */
	private void carregarProdutosFiltro(String filtro, Acao pAcao) {
		Produtos produtos = new Produtos(banco);
		
		String codFilial = this.listaDivulgacao.getCodFilial();
		cGrupoProdutos.moveToPosition(layoutHolder.spnGruposProdutos.getSelectedItemPosition());
		String codtabelapreco = this.listaDivulgacao.getCodTabelaPreco();
		cProdutos = produtos.getFrmTabelaPreco(codtabelapreco, cGrupoProdutos.getString(cGrupoProdutos.getColumnIndexOrThrow("CODGRUPOPRODUTO")), 0, percentualEncargos1, percentualEncargos2, percentualEncargos3, opRetorno, 0, codFilial, filtro, null, null);
		// The adapter constructor also reloads the list's stored products from the database.
		adapter = new ListaDivulgacaoProdutosAdapter(this, cProdutos, pAcao, filtro, listaDivulgacao, listaDivulgacaoProduto);
		RecyclerViewSpacingDecoration decoration = new RecyclerViewSpacingDecoration(0, 0);

		int spanCount = LayoutUtils.calcularSpanCountProdutoLista(this);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		layoutHolder.lista.setNestedScrollingEnabled(false);
		layoutHolder.lista.setLayoutManager(gridLayoutManager);
		layoutHolder.lista.addItemDecoration(decoration);
		layoutHolder.lista.setAdapter(adapter);

		aplicarModoVisualizacao();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A resultCode of 1 means a choice was made. Only the group branch uses the returned
		// index; selecting a different spinner position leads to onItemSelected and a reload.
		if (requestCode == REQUEST_CODE_TABELAPRECO) {
			if (resultCode == 1){
				Bundle extras = data.getExtras();
				extras.getInt("INDEX");
			}
		} else if (requestCode == REQUEST_CODE_PRAZOSPAG) {
			if (resultCode == 1){
				Bundle extras = data.getExtras();
				extras.getInt("INDEX");
			}
		} else if (requestCode == REQUEST_CODE_FILIAL) {
			if (resultCode == 1){
				Bundle extras = data.getExtras();
				extras.getInt("INDEX");
			}
		} else if (requestCode == REQUEST_CODE_GRUPOPRODUTOS) {
			if (resultCode == 1){
				Bundle extras = data.getExtras();
				indexGrupoProduto = extras.getInt("INDEX");				
				layoutHolder.spnGruposProdutos.setSelection(indexGrupoProduto);
			}
		} else if (requestCode == REQUEST_CODE_CLASSPED) {
			if (resultCode == 1){
				Bundle extras = data.getExtras();
				extras.getInt("INDEX");
			}
		}
	}
	
	/**
	 * Clears any pending load so a recycled view does not show the previous product's image. A
	 * null or empty file name loads null, which shows the fallback drawable; a file that fails to
	 * load shows the error drawable.
	 */
	public static void setImagemProduto(Context context, String imagemProduto, ImageView imgProduto){
		
		Glide.with(context).clear(imgProduto);
		
		Glide.with(context).load((imagemProduto != null && !imagemProduto.isEmpty()) ? new File(PathUtils.getPastaArquivosFotoMiniatura(), imagemProduto) : null)
				.placeholder(R.drawable.sem_imagem_ngb_g)
				.error(R.drawable.sem_imagem_ngb_g)
				.fallback(R.drawable.sem_imagem_ngb_g)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.into(imgProduto);
	}

	/**
	 * Binds cursor rows to item views. Position i is cursor row i, and the view type is the
	 * display mode, so grid and list items use different layouts.
	 */
	private class ListaDivulgacaoProdutosAdapter extends RecyclerView.Adapter<FrmListaDivulgacaoProdutosItemHolder>
	{
		private Context context;
		private Cursor cursorProdutos;
		private Acao acao;
		private LayoutInflater inflater;
		private int modoVisualizacao = MODO_GRID;
		private String filtro;
		private ListaDivulgacao listaDivulgacao;
		private ListaDivulgacaoProduto listaDivulgacaoProduto;
		
		ListaDivulgacaoProdutosAdapter(Context context, Cursor cursorProdutos, Acao acao, String filtro, ListaDivulgacao listaDivulgacao, ListaDivulgacaoProduto listaDivulgacaoProduto) {
			this.context = context;
			this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.cursorProdutos = cursorProdutos;
			this.acao = acao;
			this.filtro = filtro;
			this.listaDivulgacao = listaDivulgacao;
			this.listaDivulgacaoProduto = listaDivulgacaoProduto;
			this.listaDivulgacaoProduto.setCodListaDivulgacao(this.listaDivulgacao.getCodListaDivulgacao());
			this.listaDivulgacao.setProdutos(this.listaDivulgacaoProduto.getLista());
		}

		/**
		 * notifyDataSetChanged makes every visible item be created again with the layout matching
		 * the new mode.
		 */
		public void setModoVisualizacao(int modoVisualizacao) {
			this.modoVisualizacao = modoVisualizacao;
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			return modoVisualizacao;
		}
		
		@Override
		public FrmListaDivulgacaoProdutosItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			int layoutId = (viewType == MODO_LISTA) ? R.layout.frm_listas_divulgacao_produtos_list_item_lista : R.layout.frm_listas_divulgacao_produtos_list_item;
			View view = inflater.inflate(layoutId, parent, false);
			return new FrmListaDivulgacaoProdutosItemHolder(view);
		}
		
		@Override
		public int getItemCount() {
			return cursorProdutos.getCount();
		}
		
		@Override
		public long getItemId(int i) {
			return i;
		}
		
		/**
		 * Moves the shared cursor, so any read after it sees this row.
		 */
		public Object getItem(int i) {
			cursorProdutos.moveToPosition(i);
			return cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("CODPRODUTO"));
		}
		
		private void setMarkedState(FrmListaDivulgacaoProdutosItemHolder holder, boolean marcado) {
			holder.iconSelected.setVisibility(marcado ? View.VISIBLE : View.GONE);
			holder.iconUnselected.setVisibility(marcado ? View.GONE : View.VISIBLE);
		}
		
		private void setPressedState(FrmListaDivulgacaoProdutosItemHolder holder, boolean pressionado) {
			holder.iconUnselected.setImageResource(pressionado ? R.drawable.baseline_radio_button_unchecked_24_cinza_pressed : R.drawable.baseline_radio_button_unchecked_24_cinza);
			holder.iconSelected.setImageResource(pressionado ? R.drawable.baseline_check_circle_24_orange_pressed : R.drawable.baseline_check_circle_24_orange);
		}
		
		/**
		 * Builds a price-table product from the cursor row at position i.
		 */
		public ProdutosTabelaPrecos getObjeto(int i) {
			cursorProdutos.moveToPosition(i);
			ProdutosTabelaPrecos po = new ProdutosTabelaPrecos();
			return po.toObject(cursorProdutos);
		}
		
		@Override
		public void onBindViewHolder(FrmListaDivulgacaoProdutosItemHolder holder, int position) {
			
			ProdutosTabelaPrecos po = getObjeto(position);
			
			// The check state comes from the shared selection, so it survives rebinding and
			// reloads.
			setMarkedState(holder, produtosSelecionados.contains(po.getCodProduto()));
			
			holder.llytContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the holder's position at click time, since the bound position may be
					// stale; NO_POSITION means the item is no longer laid out, and the click is
					// ignored.
					int adapterPos = holder.getAdapterPosition();
					if (adapterPos == RecyclerView.NO_POSITION) {
						return;
					}
					
					cursorProdutos.moveToPosition(adapterPos);
					String codigoProduto = cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("CODPRODUTO"));
					
					if (produtosSelecionados.contains(codigoProduto)) {
						produtosSelecionados.remove(codigoProduto);
						holder.iconSelected.setVisibility(View.GONE);
						holder.iconUnselected.setVisibility(View.VISIBLE);
						Toast.makeText(context, context.getString(R.string.mensagemListaDivulgacaoProdutoRemovido), Toast.LENGTH_SHORT).show();
					} else {
						// Removal is always allowed, while additions stop at the limit. Example:
						// with a maximum of 20 and 20 codes selected, tapping an unselected item
						// shows the error and changes nothing.
						int maxProdutos = Utilitarios.getParametros().getListaDivulgacaoMaxProdutos();
						if (produtosSelecionados.size() >= maxProdutos) {
							AlertDialogCreator.AlertErro(FrmListasDivulgacaoProdutos.this, getString(R.string.mensagemListaDivulgacaoErroMaxProdutos, String.valueOf(maxProdutos)));
							return;
						}
						produtosSelecionados.add(codigoProduto);
						holder.iconSelected.setVisibility(View.VISIBLE);
						holder.iconUnselected.setVisibility(View.GONE);
						Toast.makeText(context, context.getString(R.string.mensagemListaDivulgacaoProdutoAdicionado), Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			// Only swaps icon images for press feedback; returning false lets the click listener
			// still fire.
			holder.llytContainer.setOnTouchListener(( v,  event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setPressedState(holder, true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setPressedState(holder, false);
                        break;
                }
                return false;
            });
			
			// Highlighting applies only to a non-empty filter under FILTRO. Under DEFAULT the
			// filter is null, and the && stops before equals is called.
			if (acao == Acao.FILTRO && !filtro.equals("")) {
				TextViewCustom.AlterarCorFundo(po.getDescricao(), holder.textDescricao, filtro, true);
			}
			else {
				holder.textDescricao.setText(po.getDescricao());
			}
			
			holder.textCodigoProduto.setText(String.format("#%s", po.getCodProduto()));
			holder.textEstoque.setText("(" + Formatter.nfQuantidade.format(po.getEstoque()) + ")");
			
			if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()) {
				holder.textEstoque.setVisibility(View.GONE);
			}
			
			// Rounds the price to the configured number of decimals before building the price
			// legend.
			if (Utilitarios.getParametros().isCarregaPcom0PrecoMinimo()) {
				po.setPreco(Calculos.round(po.getPreco(), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()));
			}
			
			FrmPedidoInserirProdutosPcom.LegendaPrecoPartes legendaPrecoPartes = FrmPedidoInserirProdutosPcom.carregarLegendaPartes(po.getPreco(), po.getTipoTributacao(),
					po.getValorPmc(), po.getPercReducaoCredito(), po.getPercReducaoDebito(), po.getPercIcmsInterno(), po.getPercIcmsExterno(),
					po.getPercIpi(), po.getPercIva(), po.getValorFrete(), po.getValorCusto(), true, false, 0, po.getValorStTabela(), po.getValorPauta());
			
			String PrecoBase = legendaPrecoPartes.getPrecoBase();
			String PrecoTributos = legendaPrecoPartes.getLegendaValores();
			String PrecoTotal = legendaPrecoPartes.getPrecoTotal();
			
			// With a total present, it becomes the main price and the detail line shows base plus
			// taxes. Without it, the main price is the base and the detail line holds the tax
			// legend; an empty detail line is hidden.
			boolean existeST = (PrecoTotal != null && !PrecoTotal.trim().isEmpty());
			holder.textPreco.setText(existeST ? PrecoTotal : PrecoBase);
			
			String dadosPTributos = (PrecoTributos == null ? "" : PrecoTributos) + (PrecoTotal != null ? PrecoTotal : "");
			boolean dadosPTributosVazio = dadosPTributos.trim().isEmpty();
			
			if (existeST && !dadosPTributosVazio) {
				dadosPTributos = PrecoBase + PrecoTributos;
			}
			
			if (!dadosPTributosVazio) {
				holder.textPrecoTributos.setText(dadosPTributos.trim());
				holder.textPrecoTributos.setVisibility(View.VISIBLE);
			} else {
				holder.textPrecoTributos.setVisibility(View.GONE);
			}
			
			boolean exibeFoto = Utilitarios.getParametros().isExibeFotoListaProdutos();
			// The image is hidden only in list mode with photos disabled; grid mode always shows
			// it.
			if (modoVisualizacao == MODO_LISTA && !exibeFoto) {
				holder.imgContainer.setVisibility(View.GONE);
			} else {
				holder.imgContainer.setVisibility(View.VISIBLE);
				setImagemProduto(context, po.getNomeArquivoFoto(), holder.imgProduto);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Returns the unsaved selection under the same key that onCreate reads, with
		// RESULT_CANCELED.
		Intent result = new Intent();
		result.putStringArrayListExtra(EXTRA_PRODUTOS_SELECIONADOS, produtosSelecionados);
		setResult(RESULT_CANCELED, result);
		super.onBackPressed();
	}

}
