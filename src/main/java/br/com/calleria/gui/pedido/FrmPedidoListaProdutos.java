package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.widget.WidgetSpinner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Window;
import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.Rca;
import br.com.calleria.util.Utilitarios;
import java.util.Locale;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseAdapter;
import br.com.calleria.bo.PComDescProMixCasadaPerc;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.util.Formatter;
import android.app.Dialog;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.exceptions.PrecoAbaixoPermitidoException;
import br.com.calleria.exceptions.PrecoAcimaPermitidoException;
import br.com.calleria.exceptions.SemLimiteCreditoClienteException;
import br.com.calleria.widget.WidgetWaitCursor;
import android.widget.ArrayAdapter;
import br.com.calleria.bo.PComDescProMixComposto;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import android.graphics.Color;
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.exceptions.ProdutoOutraPoliticaException;
import java.text.ParseException;
import java.util.Date;
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.bo.PComPromoPeriodo;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Calculos;
import android.app.Activity;
import br.com.calleria.bo.ProdutoPesquisaFiltroFrmPedido;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.widget.WidgetTecladoVirtual;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.PathUtils;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import java.io.File;
import android.text.TextUtils;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.LayoutCalculos;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import android.widget.CompoundButton;
import br.com.calleria.bo.PComDescProProd;
import br.com.calleria.dto.PComDescProProdBase;
import br.com.calleria.dto.PComDescProMixCabBase;
import android.view.inputmethod.InputMethodManager;
import br.com.calleria.bo.ArquivoFoto;

/*
 * Order screen product list, with one tab for each commercial policy level.
 */
/*
 * Order screen activity: loads the product lists and product group lists,
 * and builds the spinner entries for groups and past orders.
 */
// Click handlers for the product lists (previous orders, next order, the group lists
// and the search list), which look up the clicked product and open it for the order.
/**
 * Screen that lists products for an order, with one tab per commercial policy, searches and
 * earlier orders. Keyed static maps keep per-product order data beyond one instance.
 *
 * Tabbed screen for adding products to an order: reads the order and its items, loads the product
 * tabs on a worker thread, then builds the UI on the main thread.
 *
 * Tab screen that lists products per group. The activity itself is the listener for the group
 * spinners, the buttons and the product lists of every tab.
 *
 * Product picking screen of an order: one product list per política comercial (0 to 6), plus lists
 * for the next order, previous orders and free search. The activity itself listens to spinner
 * selection, clicks and list item clicks.
 *
 * Order-entry screen that adds products to the order numeroPedido under pricing policies 0, 1 and
 * 4. Each vendeItemPcom method runs the same gates in the same order: other policy, item count,
 * quantity, stock, credit and price band. It inserts the item only when every gate passes.
 *
 * Order item screen with one tab per commercial policy (pcom0 to pcom6) plus an all-products
 * search. Every button is routed through onClick by view id.
 *
 * Product list screen of an order: reacts to the group spinners, reloads the
 * matching product lists and logs the activity lifecycle events.
 *
 * Product list screen for an order. The static maps below are shared by every instance of this
 * activity in the process, and the adapter reads them on every getView.
 *
 * Tab screen that lists products. The static maps below hold the current order's quantities per
 * product code, and every row of the adapter reads them.
 */
@SuppressWarnings("deprecation")
public class FrmPedidoListaProdutos extends TabActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/**
	 * Static, so it holds the row image of the last click across all instances of this screen.
	 *
	 * Imagem passada ao clique de um produto da lista
	 *
	 * Static, and passed to onItemClickListPCom2 by every row click.
	 */
	private static ImageView imgProdutoConstaPedido;

	/**
	 * Rows behind the previous-orders spinner: [0] order number, [1] prazo, [2] forma de
	 * pagamento, [3] total, [4] date in the database format, [5] IPI.
	 */
	private List<Object[]> listaSpinnerPedidosAnteriores;
	private List<String> listaMixCompostoAtual;

	/**
	 * Static maps keyed by product code, shared by every instance of this screen. A later put for
	 * the same code replaces the earlier value.
	 *
     * Static maps keyed by product code, shared by every instance and replaced wholesale each time
     * the screen is created.
	 *
     * Quantity already in the order per product code. Readers catch the null unboxing of a missing
     * code and use 0.
	 *
     * Order quantity keyed by product code. It is read only together with
     * mapProdutoPoliticaComercial, so a code missing from that map counts as not in the order
     * here.
	 *
	 * Lista com a quantidade já inserida no pedido atual.
	 *
	 * Order, exchange and bonus quantities are keyed by product code and are static, so they
	 * outlive a single instance of the screen.
	 *
	 * Quantities per product code. Being static, they are shared by every instance of this screen.
	 */
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
	/**
	 * Lista com a quantidade já inserida como troca no pedido atual.
	 */
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
	/**
	 * Lista com a quantidade já inserida como bonificação no pedido atual.
	 */
	static HashMap<String, Double> mapProdutoQuantidadeBonificacao = new HashMap<String, Double>();
    // contem os preços que estão no pedido
    /**
     * Order price per product code. A missing code unboxes null and throws. Every reader here
     * catches that and keeps -1, meaning no order price.
     */
	public static HashMap<String, Double> mapProdutoPrecoVendaPedido = new HashMap<String, Double>();
    /**
     * This map is reloaded only when price tables may change per item. Otherwise it keeps whatever
     * it held before.
     *
	 * These static maps are keyed by product code and shared by every instance of the screen, so
	 * they outlive a single activity.
     */
	static HashMap<String, String> mapProdutoTabelaPreco = new HashMap<String, String>();
    /**
     * Codes of the products marked for the batch actions. Only the keys are read, and every put
     * here stores true. It is static, so all tabs and all instances of this screen see the same
     * marks.
     *
     * Only the presence of a key matters here. It means the product's "all or nothing" box is
     * checked; the Boolean value is never read.
     */
	static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();
	

	private EditText editPesquisaProdutosPCom0, editPesquisaProdutosPCom1,
			editQuantidadePcom0, editQuantidadePcom1, editPesquisaProdutosPCom2,
			editPesquisaProdutosPCom3, editPesquisaProdutosPCom4,
			editPesquisaProdutosPCom5, editPesquisaProdutosPCom6,
			editQuantidadePcom4, editPesquisaTodosProdutos;
	private TextView textLegendaDireita, textLegendaEsquerda,
			textToastSpinnerPedidosAnteriores, textPcom5Qtd, textPcom5Valor,
			textPcom5Cor1Mix, textPcom5Cor2Mix;
	/**
	 * spnGruposProdutosPCom0:
	 * Política comercial 0
	 *
	 * spnGruposProdutosPCom1:
	 * Política comercial 1
	 *
	 * spnGruposProdutosPCom2:
	 * Política comercial 2 (Produto,embalagem,codBarras)
	 *
	 * spnGruposProdutosPCom3:
	 * Política comercial 3 (estoque)
	 *
	 * spnGruposProdutosPCom4:
	 * Política comercial 4 (Produto,embalagem,sabor,validade)
	 *
	 * spnGruposProdutosPCom5:
	 * Política comercial 5 Mix casado
	 *
	 * spnGruposProdutosPCom6:
	 * Política comercial Pallet Box
	 */
	private WidgetSpinner spnPedidosAnteriores, spnGruposProdutosPCom0,
			spnGruposProdutosPCom2, spnGruposProdutosPCom5,
			spnGruposProdutosPCom6, spnGruposProdutosPCom3,
			spnGruposProdutosPCom1, spnGruposProdutosPCom4;
	/**
	 * listProdutosPCom0:
	 * Lista de produtos do spinner de familia 0
	 *
	 * listProdutosPCom1:
	 * Lista de produtos do spinner de familia 1
	 *
	 * listProdutosPCom2:
	 * Lista de produtos do spinner de familia 2
	 *
	 * listProdutosPCom3:
	 * Lista de produtos do spinner de familia 3
	 *
	 * listProdutosPCom4:
	 * Lista de produtos do spinner de familia 4
	 *
	 * listProdutosPCom5:
	 * Lista de produtos do spinner de familia 5
	 *
	 * listProdutosPCom6:
	 * Lista de produtos do spinner de familia 6
	 *
	 * listProdutosProximoPedido:
	 * Lista de produtos utilizados no próximo pedido
	 *
	 * listPedidosAnteriores:
	 * Lista de produtos dos pedidos anteriores do cliente
	 */
	private ListView listPedidosAnteriores, listProdutosProximoPedido,
			listPesquisa, listProdutosPCom0, listProdutosPCom1,
			listProdutosPCom2, listProdutosPCom3, listProdutosPCom4,
			listProdutosPCom5, listProdutosPCom6;
	private ImageButton btnRemoverFiltroTodosProdutos,
			btnDefinirTipoGrupoProdutos0, btnDefinirTipoGrupoProdutos1,
			btnGruposProdutosPcom2, btnGruposProdutosPcom3,
			btnGruposProdutosPcom4, btnGruposProdutosPcom5,
			btnGruposProdutosPcom6, btnTodosOuNadaPcom0,
			btnTodosOuNadaPcom1, btnTodosOuNadaPcom4,
			btnAdicionarTodosPcom0, btnAdicionarPcom0, btnAdicionarPcom1,
			btnAdicionarPcom4, btnRemoverPcom0, btnRemoverPcom1,
			btnRemoverFiltroPCom0, btnRemoverFiltroPCom1,
			btnRemoverFiltroPCom2, btnRemoverFiltroPCom3,
			btnRemoverFiltroPCom4, btnRemoverFiltroPCom5,
			btnRemoverFiltroPCom6, btnInfoMixComposto;
	/**
	 * A single Toast is reused. Its text view is overwritten each time a previous order is chosen.
	 */
	private Toast toastPedidosAnteriores;
	/**
	 * cPesquisa:
	 * Usuário estiver pesquisando produtos
	 */
	private Cursor cProdutosPedidosAnteriores, cProdutosProximoPedido,
			cGruposPcom2, cGruposProdutos0, cGruposProdutos1,
			cGruposProdutos3, cGruposPcom4,
			cGruposPcom2Grupo, cGruposPcom4Grupo, cGruposPcom5Combo,
			cGruposPcom5Grupo, cGruposPcom6Combo, cGruposPcom6Grupo, cPesquisa;
	TabHost.TabSpec tabPcom0,tabPcom1;

    /**
     * llytPcom5Cor2Mix, llytPcom5Cor1Mix, llytPcom5Cor22Mix:
     * Layout das cores da politica 5
     */
	private LinearLayout llytMenuRodape, llytMenuRodapePcom5,
			llytPcom5Cor1Mix, llytPcom5Cor2Mix, llytPcom5Cor22Mix,
			llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1,
			llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1;
	private PedidosItens pItens;
	private Produtos produtos;
	Pedidos pedido;
	
	/**
	 * codFilial:
	 * Filial selecionada para o pedido
	 */
	private String nomeTabelaItens, codFilial, codClassPed;
	/**
	 * opRetorno:
	 * Reajuste de preço
	 */
	private double opRetorno, totalPedioIpi, totalPedioSt,
			saldoLiberadoCliente;
	String oldPequisa;
	/**
	 * controlaEstoqueProdutos:
	 * Controla se o estoque deve sofrer alterações
	 *
	 * controlaEstoqueProdutos:
	 * o controle de estoque
	 */
	private boolean classPedBloqueiaAlterarPreco, isTroca,haProdBloqueado,controlaEstoqueProdutos;
	
	// campos para pesquisa
    /**
     * camposSelecionados and the saved keys "filtro_0".."filtro_4" follow this array by index.
     * Reordering or inserting names here changes what existing saved preferences mean.
     */
	private final String[] camposFiltro = { "Descrição", "Subdescrição", "Tags",
			"EAN-13", "Observações" };
	/**
	 * Parallel to camposFiltro, so index i flags the field named at camposFiltro[i]. All entries
	 * start false.
	 */
	private final boolean[] camposSelecionados = new boolean[camposFiltro.length];
	/**
	 * This list is final, so the same instance is passed to every search query. Its contents are
	 * read by the product search.
	 */
	private final ArrayList<String> camposEscolhidos = new ArrayList<String>();
	PedidosItens pedidoItem;
    /**
     * Adapter da lista de produtos
     */
	PoliticaComercial6Adapter pcom6Adapter;
    /**
     * Adapter da lista de produtos
     */
	PoliticaComercial5Adapter pcom5Adapter;
    /**
     * Adapter da lista de produtos
     */
	PoliticaComercial4Adapter pcom4Adapter;
    /**
     * Adapter da lista de produtos
     */
	PoliticaComercial3Adapter pcom3Adapter;
    /**
     * Adapter da lista de produtos
     */
	PoliticaComercial2Adapter pcom2Adapter;
	/**
	 * pcom0Adapter:
	 * Adapter da lista de produtos
	 */
	PoliticaComercial0e1Adapter pcom0Adapter, pcom1Adapter;
	/**
	 * Adapter da lista de pesquisa
	 */
	PesquisaAdapter pcomPesquisa;
	/**
	 * codTabPrecoSelec:
	 * Tabela de preço selecionada do cliente para o pedido
	 */
	private String codPromotor, nomePastaDesenhos, numeroPedido, codTabPrecoSelec;
	/**
	 * Estoque que será utilizado (Prod, Brinde, Troca)
	 *
	 * qual Estoque utilizar
	 *
	 * Compared with "0" to choose which accounting stock figure is shown, so it must be non-null
	 * whenever stock display and accounting stock are both enabled.
	 */
	private String qualEstoque;
	int qtdAddGrupoPcom0 = 0, qtdAddGrupoPcom1 = 0, resultOld = 0;
    /**
     * qtdcaraterFiltro:
     * Minimum length for a filter. The per-tab filters accept an empty field regardless of it, but
     * the all-products filter does not.
     */
	private int indexTipoGrupoProduto0,
			indexTipoGrupoProduto1, indexGrupoProdutoPcom2Grupo,
			indexGrupoProdutoPcom4Grupo, indexGrupoProdutoPcom5Grupo,
			indexGrupoProdutoPcom6Grupo, qtdcaraterFiltro;
	boolean retorno2 = false, retorno3 = false;
	/**
	 * Realizar o cálculo de ST ?
	 *
	 * Indica se calcula a ST
	 */
	private boolean calcularSt;
	private String codGrupoPcom2Atual, codGrupoPcom4Atual, codPromoClienteAtual,
			codDescProMixAtual, codGrupoCasadoAtual,
			codDescProMixCasadaAtual, codGrupoPcom6Atual,
			codBonificacaoAtual, pcomCor1, pcomCor2, tipoProMixCasadaAtual,
			tipoGrupoProdutos0 = "", tipoGrupoProdutos1 = "";
	/**
	 * Lista com os produtos já positivados pelo cliente
	 */
	private ArrayList<String> listaClientesProdutos = new ArrayList<String>();
    /**
     * marcarTudo:
     * One flag serves the select-all toggles of pcom0, pcom1 and pcom4 together. A toggle on one
     * tab therefore decides whether the next toggle on any of the three selects or clears.
     */
	private boolean liberarOnResume = false, marcarTudo = true, isTable = false;
	/**
	 * Classe controladora de banco de dados SQLite
	 *
	 * Objetos para acessar o banco de dados 
	 */
	private BancoDeDados banco;
	private TabelaPrecoCabBase tabelaPrecoCab;
	private PrazoPagBase prazoPagBase;
	/**
	 * Cliente selecionado para o pedido
	 */
	private ClienteBase cliente;
	private PComDescProMixCab pcomDecProMixCab;
	private PComDescProMixCasadaCab pComDescProMixCasadaCab;
	private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios
			.getDefault();

	protected ImageView icone;

	protected TextView titulo;
	/**
	 * Handler global da classe
	 */
	private Handler handler;

	/**
	 * Never initialised here, so imgItemConstaPedido skips recording multiples while this is null.
	 *
     * Stays null until the loading thread in onCreate assigns it.
	 *
     * These maps are static and keyed by product code. atualizarRodape replaces them with new
     * instances, so a reference kept to an old map stops reflecting the order.
	 *
     * Per product code, element 0 is the policy number as text; "0", "1" and "4" are compared
     * here. The add and remove actions of a tab use the order price, and delete rows, only when
     * this entry matches that tab.
	 *
	 * Static maps shared by every instance of this screen, keyed by product code. The three
	 * quantity maps hold the order, exchange and bonus quantities per product.
	 *
	 * These static maps are keyed by product code and are shared by every instance of the screen.
	 *
	 * Order quantities and policies are keyed by product code concatenated with PRI_SEC. Troca and
	 * bonificação quantities use the product code alone. These maps are static, so every instance
	 * of this screen sees the same contents.
	 *
     * Per product code: element 0 parses as the commercial policy number (4 for this adapter),
     * element 1 is compared with the row's CODPROMO. It is not initialised here and getView
     * dereferences it, so it must be assigned before the list renders.
	 *
	 * Lista dos produtos, cada um com uma lista de politicas comerciais
	 *
	 * Each value holds the policy number at index 0 and a CODDESCPROMIX at index 1. It must be
	 * assigned before drawing a row whose product is in mapProdutoQuantidadePedido.
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	private AlertDialog aTipoGrupoProdutos0, aTipoGrupoProdutos1, aPercentuais,
			aGruposProdutosPcom2Grupo, aGruposProdutosPcom4Grupo,
			aGruposProdutosPcom5Grupo, aGruposProdutosPcom6Grupo;
	/**
	 * cProdutosPcom2:
	 * Each array holds one product cursor per group of its tab and is sized when the tab is built.
	 *
	 * cProdutosPcom0:
	 * Each array holds one cached product cursor per entry of its group spinner. The array must
	 * have at least as many slots as the spinner has entries.
	 *
	 * cProdutosPcom0:
	 * Política comercial que podem complementar tabela (0 e 1)
	 *
	 * cProdutosPcom2:
	 * One cursor per product group, indexed by the position selected in spnGruposProdutosPCom2.
	 * The other cProdutosPcom arrays follow the same layout with their own spinner.
	 *
	 * cProdutosPcom0:
	 * One cursor per product group. Each array is indexed by the selected position of its matching
	 * spinner, so the array order must follow the spinner's group order.
	 *
     * cProdutosPcom0:
     * One product cursor per group, indexed by the group spinner's selected position. Every batch
     * action reads the cursor at that position.
	 */
	private Cursor[] cProdutosPCom6, cProdutosPcom4, cProdutosPCom5,	cProdutosPcom3,	cProdutosPcom2,	cProdutosPcom1, cProdutosPcom0;

	/**
	 * Shows or hides the "in order" marker on the UI thread and records the product's multiple and
	 * package quantity. The list always holds the multiple at index 0 and the package quantity at
	 * index 1, both as text.
	 */
	public static void imgItemConstaPedido(final boolean consta,
			String codProduto, final int multiplo, final String qtdEmbalagem,
			Handler handler) {
		if (imgProdutoConstaPedido != null) {
			handler.post(new Runnable() {
				public void run() {
					try {
						imgProdutoConstaPedido
								.setVisibility(consta ? View.VISIBLE
										: View.GONE);
					} catch (Exception e) {
						// a view pode ja ter sido descartada
					}
				}
			});

			// Clears the static reference right after posting, so a later call finds null and does
			// not post again for the same view.
			imgProdutoConstaPedido = null;
		}

		// Replaces any earlier entry for this product. A null qtdEmbalagem is stored as the text
		// "null".
		if (mapProdutoPoliticaComercial != null) {
			ArrayList<String> listaMultiplos = new ArrayList<String>();
			listaMultiplos.add(String.valueOf(multiplo));
			listaMultiplos.add(String.valueOf(qtdEmbalagem));
			mapProdutoPoliticaComercial.put(codProduto, listaMultiplos);
		}

	}

	/**
	 * Records the quantity, sale price and price table for one product. Each map is skipped if
	 * null, and a repeated code overwrites its previous values.
	 */
	public static void qtdItemConstaPedido(String codProduto,
			double quantidade, double precoVenda, String codTabPrecoSelec) {
		if (mapProdutoQuantidadePedido != null) {
			mapProdutoQuantidadePedido.put(codProduto, quantidade);
		}

		if (mapProdutoPrecoVendaPedido != null) {
			mapProdutoPrecoVendaPedido.put(codProduto, precoVenda);
		}

		if (mapProdutoTabelaPreco != null) {
			mapProdutoTabelaPreco.put(codProduto, codTabPrecoSelec);
		}

	}
	
	
	/**
	 * Runs on the UI thread, so the Handler created here posts back to it. The group query runs on
	 * a worker thread and only the list refresh and progress dismissal return to the UI.
	 */
	private DialogInterface.OnClickListener eventoTipoGrupoProduto0 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int posicao) {
			indexTipoGrupoProduto0 = posicao;
			// The progress dialog is shown before the choice dialog is dismissed, so the screen is
			// never left without feedback while the query starts.
			final ProgressDialog progress = ProgressBarCreator
					.getProgressDialog(FrmPedidoListaProdutos.this);
			progress.show();
			dialog.dismiss();
			handler = new Handler();
			new Thread() {
				public void run() {
					qualTipoGrupoProduto0();
					carregarGrupoProduto0Cursor(false);
					handler.post(new Runnable() {
						public void run() {
							carregarGruposProdutosPCom0();
							// Dismisses only if still showing, since the dialog may already have
							// been closed elsewhere.
							if (progress.isShowing()) {
								progress.dismiss();
							}
						}
					});

				}
			}.start();

		}
	};

	/**
	 * Same flow as eventoTipoGrupoProduto0, for the group type of policy 1.
	 */
	private DialogInterface.OnClickListener eventoTipoGrupoProduto1 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int posicao) {
			indexTipoGrupoProduto1 = posicao;
			final ProgressDialog progress = ProgressBarCreator
					.getProgressDialog(FrmPedidoListaProdutos.this);
			progress.show();
			dialog.dismiss();
			handler = new Handler();
			new Thread() {
				public void run() {
					qualTipoGrupoProduto1();
					carregarGrupoProduto1Cursor(false);
					handler.post(new Runnable() {
						public void run() {
							carregarGruposProdutosPCom1();
							if (progress.isShowing()) {
								progress.dismiss();
							}
						}
					});
				}
			}.start();
		}
	};

	/**
	 * The group code comes from the row picked in cGruposPcom5Grupo. The combo code, type and
	 * colours are read from wherever cGruposPcom5Combo is currently positioned, so that cursor
	 * must already sit on the selected combo.
	 */
	private DialogInterface.OnClickListener eventoGrupoProdutoGrupo = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int posicao) {
			cGruposPcom5Grupo.moveToPosition(posicao);
			codGrupoCasadoAtual = cGruposPcom5Grupo.getString(cGruposPcom5Grupo
					.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
			codDescProMixCasadaAtual = cGruposPcom5Combo
					.getString(cGruposPcom5Combo
							.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
			tipoProMixCasadaAtual = cGruposPcom5Combo
					.getString(cGruposPcom5Combo
							.getColumnIndexOrThrow("TIPO"));
			pcomCor1 = cGruposPcom5Combo.getString(cGruposPcom5Combo
					.getColumnIndexOrThrow("COR_PRI"));
			pcomCor2 = cGruposPcom5Combo.getString(cGruposPcom5Combo
					.getColumnIndexOrThrow("COR_SEC"));

			carregarListaProdutosPcom5(codDescProMixCasadaAtual,
					codGrupoCasadoAtual, pcomCor1, pcomCor2);
			dialog.dismiss();
		}
	};

	/**
	 * The discount mix code is read from the current row of cGruposPcom2, which must already be on
	 * the selected mix. Only the group cursor is moved here.
	 */
	private DialogInterface.OnClickListener eventoGrupoProdutoGrupoPcom2 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int posicao) {
			cGruposPcom2Grupo.moveToPosition(posicao);
			codGrupoPcom2Atual = cGruposPcom2Grupo
					.getString(cGruposPcom2Grupo
							.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
			codDescProMixAtual = cGruposPcom2.getString(cGruposPcom2
					.getColumnIndexOrThrow("CODDESCPROMIX"));
			carregarListaProdutosPcom2(codDescProMixAtual, codGrupoPcom2Atual);
			dialog.dismiss();
		}
	};
	
	/**
	 * The promotion code is read from the current row of cGruposPcom4. Only the group cursor
	 * follows the chosen position.
	 */
	private DialogInterface.OnClickListener eventoGrupoProdutoGrupoPcom4 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int posicao) {
			cGruposPcom4Grupo.moveToPosition(posicao);
			codGrupoPcom4Atual = cGruposPcom4Grupo
					.getString(cGruposPcom4Grupo
							.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
			codPromoClienteAtual = cGruposPcom4.getString(cGruposPcom4
					.getColumnIndexOrThrow("CODPROMO"));
			carregarListaProdutosPcom4(codPromoClienteAtual, codGrupoPcom4Atual);
			dialog.dismiss();
		}
	};
	
	/**
	 * The bonus code is read from the current row of cGruposPcom6Combo. Only the group cursor
	 * follows the chosen position.
	 */
	private DialogInterface.OnClickListener eventoGrupoProdutoGrupoPcom6 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int posicao) {
			cGruposPcom6Grupo.moveToPosition(posicao);
			codGrupoPcom6Atual = cGruposPcom6Grupo
					.getString(cGruposPcom6Grupo
							.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
			codBonificacaoAtual = cGruposPcom6Combo.getString(cGruposPcom6Combo
					.getColumnIndexOrThrow("CODBONIFICACAO"));
			carregarListaProdutosPcom6(codBonificacaoAtual, codGrupoPcom6Atual);
			dialog.dismiss();
		}
	};
	
	/**
	 * Maps the chosen index to a suffix. Index 0 always gives "". With both retorno2 and retorno3,
	 * index 1 gives "_2", index 2 gives "_3" and any other index gives "". With only one of them
	 * true, every non-zero index gives that one's suffix, e.g. retorno3 alone and index 1 gives
	 * "_3". Runs on the worker thread before the group cursor is loaded.
	 */
	private void qualTipoGrupoProduto0() {
		if (indexTipoGrupoProduto0 != 0) {
			if (retorno2 && retorno3) {
				if (indexTipoGrupoProduto0 == 1) {
					tipoGrupoProdutos0 = "_2";
					return;
				}
				if (indexTipoGrupoProduto0 == 2) {
					tipoGrupoProdutos0 = "_3";
					return;
				}
				tipoGrupoProdutos0 = "";
				return;
			}
			if (retorno2) {
				tipoGrupoProdutos0 = "_2";
				return;
			}
			if (retorno3) {
				tipoGrupoProdutos0 = "_3";
				return;
			}
			tipoGrupoProdutos0 = "";
		} else {
			tipoGrupoProdutos0 = "";
		}
	}

	/**
	 * Same mapping as qualTipoGrupoProduto0, applied to indexTipoGrupoProduto1 and
	 * tipoGrupoProdutos1.
	 */
	private void qualTipoGrupoProduto1() {
		if (indexTipoGrupoProduto1 != 0) {
			if (retorno2 && retorno3) {
				if (indexTipoGrupoProduto1 == 1) {
					tipoGrupoProdutos1 = "_2";
					return;
				}
				if (indexTipoGrupoProduto1 == 2) {
					tipoGrupoProdutos1 = "_3";
					return;
				}
				tipoGrupoProdutos1 = "";
				return;
			}
			if (retorno2) {
				tipoGrupoProdutos1 = "_2";
				return;
			}
			if (retorno3) {
				tipoGrupoProdutos1 = "_3";
				return;
			}
			tipoGrupoProdutos1 = "";
		} else {
			tipoGrupoProdutos1 = "";
		}
	}

    /**
     * Picks which item is pre-checked in the group-type dialog, based on the RCA's default group
     * and on whether groups 2 and 3 have data. A default of 0 always selects index 0. When both
     * groups exist and the default is neither 2 nor 3, the index keeps its current value, which is
     * 0 on first load.
     */
    private void carregarIndiceTipoGrupo0() {
        if (Rca.getInstance(banco).getGrupoProdutoPadrao() != 0) {
            if (retorno2 && retorno3) {
                if (Rca.getInstance(banco).getGrupoProdutoPadrao() == 2) {
                    indexTipoGrupoProduto0 = 1;
                } else if (Rca.getInstance(banco).getGrupoProdutoPadrao() == 3) {
                    indexTipoGrupoProduto0 = 2;
                }
            } else if (retorno2) {
                indexTipoGrupoProduto0 = 1;
            } else if (retorno3) {
                indexTipoGrupoProduto0 = 2;
            } else {
                indexTipoGrupoProduto0 = 0;
            }
        } else {
            indexTipoGrupoProduto0 = 0;
        }
    }

    private void carregarIndiceTipoGrupo1() {
        if (Rca.getInstance(banco).getGrupoProdutoPadrao() != 0) {
            if (retorno2 && retorno3) {
                if (Rca.getInstance(banco).getGrupoProdutoPadrao() == 2) {
                    indexTipoGrupoProduto1 = 1;
                } else if (Rca.getInstance(banco).getGrupoProdutoPadrao() == 3) {
                    indexTipoGrupoProduto1 = 2;
                }
            } else if (retorno2) {
                indexTipoGrupoProduto1 = 1;
            } else if (retorno3) {
                indexTipoGrupoProduto1 = 2;
            } else {
                indexTipoGrupoProduto1 = 0;
            }
        } else {
            indexTipoGrupoProduto1 = 0;
        }
    }

    /**
     * The list always holds group 1, plus one item each for groups 2 and 3 when they have data.
     * With both present, num is 3.
     */
    private void carregaTipoGrupo0() {
        int num = 1;
        if (retorno2) {
            num++;
        }
        if (retorno3) {
            num++;
        }
        // The index must be set before the dialog is created, because setSingleChoiceItems reads
        // it as the checked item.
        carregarIndiceTipoGrupo0();
        qualTipoGrupoProduto0();
        // With only group 1 there is nothing to choose, so the button is hidden.
        if (num > 1) {
            Spanned itens[] = new Spanned[num];
            // posicao advances only for present groups, so the array is filled without gaps.
            int posicao = 0;
            itens[posicao] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
            if (retorno2) {
                posicao++;
                itens[posicao] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
            }
            if (retorno3) {
                posicao++;
                itens[posicao] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
            }
            aTipoGrupoProdutos0 = new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertTipoGrupoProduto).setSingleChoiceItems(itens, indexTipoGrupoProduto0, eventoTipoGrupoProduto0).create();
            btnDefinirTipoGrupoProdutos0.setVisibility(View.VISIBLE);
            btnDefinirTipoGrupoProdutos0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aTipoGrupoProdutos0.show();
                }
            });
        } else {
            btnDefinirTipoGrupoProdutos0.setVisibility(View.GONE);
        }
    }

    /**
     * Same as carregaTipoGrupo0, but for the second group selector and its own index and dialog.
     */
    private void carregaTipoGrupo1() {
        int num = 1;
        if (retorno2) {
            num++;
        }
        if (retorno3) {
            num++;
        }
        carregarIndiceTipoGrupo1();
        qualTipoGrupoProduto1();
        if (num > 1) {
            Spanned itens[] = new Spanned[num];
            int posicao = 0;
            itens[posicao] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
            if (retorno2) {
                posicao++;
                itens[posicao] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
            }
            if (retorno3) {
                posicao++;
                itens[posicao] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
            }
            aTipoGrupoProdutos1 = new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertTipoGrupoProduto).setSingleChoiceItems(itens, indexTipoGrupoProduto1, eventoTipoGrupoProduto1).create();
            btnDefinirTipoGrupoProdutos1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aTipoGrupoProdutos1.show();
                }
            });
        } else {
            btnDefinirTipoGrupoProdutos1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before any content is added, so this
        // must stay ahead of the inflate below.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        LayoutInflater.from(this).inflate(R.layout.frm_pedido_lista_produtos, getTabHost().getTabContentView(), true);
        // The custom title layout can only be set after the content exists.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);
        //Titulo e Icone da tela.
        try {
            TextView titulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
            titulo.setText("Adicionar Itens");
            ImageView topTheLabelIcon = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
            topTheLabelIcon.setImageResource(R.drawable.ic_pedido_adicionar_item_icone);
        } catch (Exception e) {
        }

        codFilial = null;
        isTroca = false;
        classPedBloqueiaAlterarPreco = false;
        // Replaces the default locale for the whole process, not just this screen, so later number
        // and date formatting uses pt-BR.
        Locale locale = new Locale("pt", "BR");
        Locale.setDefault(locale);
        // Capturar parametros.
        Bundle extras = getIntent().getExtras();

        banco = BancoDeDados.getInstance(this);

        cliente = (ClienteBase) extras.getSerializable("CLIENTE");
        opRetorno = extras.getDouble("RETORNO");
        prazoPagBase = (PrazoPagBase) extras.getSerializable("PRAZOPAG");
        saldoLiberadoCliente = extras.getDouble("SALDO_CLIENTE");
        numeroPedido = extras.getString("NUMERO_PEDIDO");
        String nomeTabela = extras.getString("NOME_TABELA");
        nomeTabelaItens = extras.getString("NOME_TABELA_ITENS");
        nomePastaDesenhos = extras.getString("NOME_PASTA_DESENHOS");
        qualEstoque = extras.getString("QUAL_ESTOQUE");
        codClassPed = extras.getString("CODCLASSIFICACAOPED");
        calcularSt = extras.getBoolean("CALCULAR_ST");
        codFilial = extras.getString("CODFILIAL");
        isTroca = extras.getBoolean("IS_TROCA");
        classPedBloqueiaAlterarPreco = extras.getBoolean("CLASSPED_BLOQUEIA_ALTERAR_PRECO");
        codTabPrecoSelec = extras.getString("CODTABELAPRECO");
        controlaEstoqueProdutos = extras.getBoolean("CONTROLA_ESTOQUE");
        tabelaPrecoCab = (TabelaPrecoCabBase) extras.getSerializable("TABELA_PRECO_CAB");
        codPromotor = extras.getString("CODPROMOTOR");
        // Screens of size LARGE or above count as tablets; resetBotoesAdicionarDireto only acts on
        // them.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            isTable = true;
        }
        produtos = new Produtos(banco);
        pedidoItem = new PedidosItens(banco, nomeTabelaItens);
        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);
        qtdcaraterFiltro = Utilitarios.getParametros().getQuantidadeCaracteresFiltro();
        pItens = new PedidosItens(banco, nomeTabelaItens);
        pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, nomeTabela);
        // These flags must be set before the thread starts, since carregaTipoGrupo0/1 read them
        // when building the dialogs.
        retorno2 = GruposProdutos.isDadosGrupoProduto(banco, "_2");
        retorno3 = GruposProdutos.isDadosGrupoProduto(banco, "_3");
        // Created on the main thread, so posts from the worker run on the UI thread.
        handler = new Handler();
        // Carrega os dados em segundo plano e monta a tela na thread principal.
        new Thread() {
            @Override
            public void run() {
                haProdBloqueado = Clientes.haProdutosBloqueados(banco, cliente.getCodCliente());
                listaClientesProdutos = PedidosItens.getByClientes(numeroPedido, cliente.getCodCliente(), banco);
                mapProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco, nomeTabelaItens, numeroPedido);
                mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco, nomeTabelaItens, numeroPedido);
                mapProdutoPrecoVendaPedido = PedidosItens.getCodProdutoPrecoVendaPedido(banco, nomeTabelaItens, numeroPedido);
                // When the parameter is off, the static map keeps whatever an earlier instance
                // left in it.
                if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
                    mapProdutoTabelaPreco = PedidosItens.getCodProdutoTabelaPreco(banco, nomeTabelaItens, numeroPedido);
                }
                mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco, nomeTabelaItens, numeroPedido);
                mapProdutoQuantidadeBonificacao = PedidosItens.getCodProdutoQuantidadeBonificacao(banco, nomeTabelaItens, numeroPedido);
                pcomDecProMixCab = new PComDescProMixCab(banco);
                pComDescProMixCasadaCab = new PComDescProMixCasadaCab(banco);
                carregarGrupoProduto0Cursor(true);
                carregarGrupoProduto1Cursor(true);
                carregarGrupoProduto2Cursor();
                carregarGrupoProduto3Cursor();
                carregarGrupoProduto4Cursor();
                carregarGrupoProduto5ComboCursor();
                carregarGrupoProduto6ComboCursor();
                carregarGrupoProdutoProximoPedidoCursor();

                // Cleared on the worker thread before the UI is built, so no all-or-nothing choice
                // carries over from a previous visit.
                mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                // View work happens only here, on the UI thread, after all data is loaded.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Order matters: carregaTipoGrupo0/1 dereference
                        // btnDefinirTipoGrupoProdutos0/1, which must be assigned by then.
                        inicializar();
                        carregaTipoGrupo0();
                        carregaTipoGrupo1();
                        getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                            @Override
                            public void onTabChanged(String tabId) {
                                // Each tab switch discards pending all-or-nothing selections.
                                resetBotoesAdicionarDireto();
                                // The tab id is the policy-5 legend text, so renaming that legend
                                // changes which tab gets the alternate footer.
                                if (tabId.equals(Utilitarios.getParametros().getLegendaPoliticaComercial5())) {
                                    llytMenuRodape.setVisibility(View.GONE);
                                    llytMenuRodapePcom5.setVisibility(View.VISIBLE);
                                } else {
                                    llytMenuRodape.setVisibility(View.VISIBLE);
                                    llytMenuRodapePcom5.setVisibility(View.GONE);
                                }
                                atualizarRodape();
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * On tablets, restores the per-tab quantity controls and the save icon, and sets marcarTudo
     * back to true. Any exception is swallowed, so a missing control leaves the rest of the reset
     * undone.
     */
    private void resetBotoesAdicionarDireto() {
        if (isTable) {
            try {
                mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                btnTodosOuNadaPcom0.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                btnTodosOuNadaPcom1.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                btnTodosOuNadaPcom4.setImageResource(R.drawable.ic_desenho_tecnico_salvar);

                btnAdicionarPcom0.setVisibility(View.VISIBLE);
                btnRemoverPcom0.setVisibility(View.VISIBLE);
                editQuantidadePcom0.setVisibility(View.VISIBLE);

                btnAdicionarPcom1.setVisibility(View.VISIBLE);
                btnRemoverPcom1.setVisibility(View.VISIBLE);
                editQuantidadePcom1.setVisibility(View.VISIBLE);

                btnAdicionarPcom4.setVisibility(View.VISIBLE);
                btnRemoverFiltroPCom4.setVisibility(View.VISIBLE);
                editQuantidadePcom4.setVisibility(View.VISIBLE);

                marcarTudo = true;
            } catch (Exception e) {
            }
        }
    }

    /* Recarrega os mapas dos itens do pedido, a legenda do rodapé e as listas. */
    final void atualizarRodape() {
        /* Carregando o mapa de código de produto por código de política comercial. */
        mapProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco, nomeTabelaItens,
                numeroPedido);

        /* Carregando o mapa de código de produto por quantidade pedida. */
        mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco, nomeTabelaItens, numeroPedido);

        /* Carregando o mapa de código de produto por quantidade trocada. */
        mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco, nomeTabelaItens, numeroPedido);

        /* Carregando o mapa de código de produto por quantidade bonificada. */
        mapProdutoQuantidadeBonificacao = PedidosItens.getCodProdutoQuantidadeBonificacao(banco, nomeTabelaItens, numeroPedido);

        /* Carregando o mapa de código de produto por preço de venda aplicada ao pedido. */
        mapProdutoPrecoVendaPedido = PedidosItens.getCodProdutoPrecoVendaPedido(banco, nomeTabelaItens, numeroPedido);

        // Parâmetro geral de habilitação de tabelas de preço
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem())
        {
            /* Carregando o mapa de código de produto por tabela de preço aplicada ao pedido. */
            mapProdutoTabelaPreco = PedidosItens.getCodProdutoTabelaPreco(banco, nomeTabelaItens, numeroPedido);
        }

        // The maps are replaced before the legend and the lists are refreshed, so a redraw that
        // reads them sees the current items of the order.
        FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(pItens.getTotalByPedido(numeroPedido), pedido, pItens,
                this, textLegendaEsquerda, textLegendaDireita, banco, nomeTabelaItens);

        carregarCoresPcom5();

        //Atualiza os dados do listView da política comercial 0.
        if ((listProdutosPCom0 != null) && (listProdutosPCom0.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom0.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView da política comercial 1.
        if ((listProdutosPCom1 != null) && (listProdutosPCom1.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom1.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView da política comercial 2.
        if ((listProdutosPCom2 != null) && (listProdutosPCom2.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom2.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView da política comercial 3.
        if ((listProdutosPCom3 != null) && (listProdutosPCom3.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom3.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView da política comercial 4.
        if ((listProdutosPCom4 != null) && (listProdutosPCom4.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom4.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView da política comercial 5.
        if ((listProdutosPCom5 != null) && (listProdutosPCom5.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom5.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView da política comercial 6.
        if ((listProdutosPCom6 != null) && (listProdutosPCom6.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosPCom6.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView de pedidos anteriores
        if ((listPedidosAnteriores != null) && (listPedidosAnteriores.getAdapter() != null))
        {
            ((BaseAdapter) listPedidosAnteriores.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView de pesquisa
        if ((listPesquisa != null) && (listPesquisa.getAdapter() != null))
        {
            ((BaseAdapter) listPesquisa.getAdapter()).notifyDataSetChanged();
        }

        //Atualiza os dados do listView de produtos do próximo pedido
        if ((listProdutosProximoPedido != null) && (listProdutosProximoPedido.getAdapter() != null))
        {
            ((BaseAdapter) listProdutosProximoPedido.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Updates the mix counters for the current codDescPro_MixCasada by comparing primary ("0") and
     * secondary ("1") items of this order. It does nothing while no mix code is set, or when the
     * type is neither "0" nor "1".
     */
    private void carregarCoresPcom5()
    {
        if (codDescProMixCasadaAtual != null)
        {
            //Totais do pedido atual de mesmo codDescPro_MixCasada, primários (0) e secundários (1).
            double quantidadeTotalByPedidoByPCom5ByPriSec0 = new PedidosItens(banco, nomeTabelaItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido,
                    "0", codDescProMixCasadaAtual, null, tipoProMixCasadaAtual);
            double quantidadeTotalByPedidoByPCom5ByPriSec1 = new PedidosItens(banco, nomeTabelaItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido,
                    "1", codDescProMixCasadaAtual, null, tipoProMixCasadaAtual);
            // This is the quantity of secondary items, while the two calls above return totals in
            // value.
            double qtdTotalByPedidoByPCom5ByPriSec1 = new PedidosItens(banco, nomeTabelaItens).getQtdByPedidoByPCom5ByPriSec(numeroPedido,
                    "1", codDescProMixCasadaAtual, null, tipoProMixCasadaAtual);
            // The discount record is chosen by the primary total, so the objectives below change
            // as primary items are added.
            PcomDescProMixCasadaPercBase pcomDescProMixCasadaPercComum = new PComDescProMixCasadaPerc(banco).getByProdutoPercentualDesconto(codDescProMixCasadaAtual, quantidadeTotalByPedidoByPCom5ByPriSec0);

            // tipoProMixCasadaAtual is dereferenced here, so it must be set whenever
            // codDescProMixCasadaAtual is.
            if (tipoProMixCasadaAtual.equals("0"))
            {
                if (textPcom5Cor1Mix != null)
                {
                    textPcom5Cor1Mix.setText(Formatter.nfPreco.format(quantidadeTotalByPedidoByPCom5ByPriSec0));
                }

                if (textPcom5Cor2Mix != null)
                {
                    textPcom5Cor2Mix.setText(Formatter.nfPreco.format(quantidadeTotalByPedidoByPCom5ByPriSec1));
                }

                double percentualObjetivo = pcomDescProMixCasadaPercComum.getPercentualVendaSecundario();
                // Target share of the secondary total, based on the primary total. For example, a
                // primary total of 1000 with a 20% objective gives percentualMix 200; a secondary
                // total of 150 then gives valorAtual -50, shown as the magnitude 50 in red.
                double percentualMix = (quantidadeTotalByPedidoByPCom5ByPriSec0 * percentualObjetivo) / 100.00;
                double valorAtual = quantidadeTotalByPedidoByPCom5ByPriSec1 - percentualMix;
                textPcom5Valor.setText(String.format("%s%% (%s)",
                        Formatter.nfPercentualObjetivo.format(percentualObjetivo),
                        Formatter.nfMonetario.format(valorAtual).replace("-", "")));

                // Shows the distance to the secondary quantity objective with the sign stripped.
                // For an objective of 10, selling 7 and selling 13 both show "[3]", so only the
                // colour below tells a shortfall from an excess.
                textPcom5Qtd.setText(String.format("[%s]",Formatter.nfInteiro.format(pcomDescProMixCasadaPercComum.getQtdVendaSecundario() - qtdTotalByPedidoByPCom5ByPriSec1).replace("-", "")));

                textPcom5Valor.setVisibility(View.VISIBLE);

                if (valorAtual >= 0)
                {
                    textPcom5Valor.setTextColor(getResources().getColor(R.color.azul));
                } else
                {
                    textPcom5Valor.setTextColor(getResources().getColor(R.color.vermelho));
                }

                double qtdObjetivo = pcomDescProMixCasadaPercComum.getQtdVendaSecundario();

                // For type "0" the objective counts as met once the secondary quantity reaches it.
                if (qtdTotalByPedidoByPCom5ByPriSec1 >= qtdObjetivo)
                {
                    textPcom5Qtd.setTextColor(getResources().getColor(R.color.azul));
                } else
                {
                    textPcom5Qtd.setTextColor(getResources().getColor(R.color.vermelho));
                }
            } else if (tipoProMixCasadaAtual.equals("1"))
            {
                if (textPcom5Cor1Mix != null)
                {
                    textPcom5Cor1Mix.setText(Formatter.nfQuantidade.format(quantidadeTotalByPedidoByPCom5ByPriSec0));
                }

                if (textPcom5Cor2Mix != null)
                {
                    textPcom5Cor2Mix.setText(Formatter.nfQuantidade.format(quantidadeTotalByPedidoByPCom5ByPriSec1));
                }

                // Type "1" works only with quantities, so the percentage line is hidden.
                textPcom5Valor.setVisibility(View.GONE);

                double qtdObjetivo = pcomDescProMixCasadaPercComum.getQtdVendaSecundario();

                // For type "1" the rule is inverted: the counter stays blue while the secondary
                // quantity is at or under the objective, and turns red once it exceeds it.
                if (qtdTotalByPedidoByPCom5ByPriSec1 <= qtdObjetivo)
                {
                    textPcom5Qtd.setTextColor(getResources().getColor(R.color.azul));
                } else
                {
                    textPcom5Qtd.setTextColor(getResources().getColor(R.color.vermelho));
                }

                textPcom5Qtd.setText(String.format("%s", Formatter.nfInteiro.format(pcomDescProMixCasadaPercComum.getQtdVendaSecundario() - qtdTotalByPedidoByPCom5ByPriSec1).replace("-", "")));
            }
        }
    }

    /**
     * Todas as inicializações necessárias.
     */
    private void inicializar() {
        ProgressDialog progressBar = ProgressBarCreator.getProgressDialog(this);
        progressBar.show();

        // The tabs appear in the order these calls add them, and Pcom5 is added before Pcom4. Tabs
        // whose content is missing are skipped, which leaves their list fields null.
        tabPcom0();
        tabPcom1();
        tabPcom2();
        tabPcom3();
        tabPcom5();
        tabPcom4();
        tabPcom6();
        tabProdutosProximoPedido();
        tabPesquisaPedidos();
        tabPesquisarProdutos();

        // The log still gets a readable order number when none is assigned.
        String numeroPedidoLog = (numeroPedido == null) ? "Indisponível" : numeroPedido;
        PedidosLog.registrar(2, numeroPedidoLog, "FrmPedidoListaProdutos.onCreate", banco);

        progressBar.dismiss();
        // The flag is raised before onResume is called directly, once every tab has been built.
        liberarOnResume = true;
        onResume();
    }

    /**
     * Método para criar a tab de Pesquisar produtos.
     */
    private void tabPesquisarProdutos() {
        TabHost.TabSpec tabPesquisar = getTabHost().newTabSpec("Pesquisar").setIndicator("Pesquisar", getResources().getDrawable(R.drawable.ic_localizar_lupa)).setContent(R.id.FrmPedidoListaProdutos_llytPesquisa);
        ImageButton btnFiltrarTodosProdutos = findViewById(R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos);
        ImageButton btnOpcoesFiltro = findViewById(R.id.FrmPedidoListaProdutos_btnOpcoesFiltroTodosProdutos);
        TextView txtQtdFiltro = findViewById(R.id.FrmPedidoListaProdutos_textQtdFiltro);

        // This appends to camposEscolhidos without clearing it, so it relies on running once while
        // the list is still empty. A second call would duplicate the names.
        carregarFiltrosSelecionados();
        txtQtdFiltro.setText(String.valueOf(camposEscolhidos.size()));

        btnFiltrarTodosProdutos.setOnClickListener(this);
        btnRemoverFiltroTodosProdutos = findViewById(R.id.FrmPedidoListaProdutos_btnRemoverFiltrosTodosProdutos);
        btnRemoverFiltroTodosProdutos.setOnClickListener(this);
        // The button starts hidden and is shown by the text watcher only while the search field
        // has text.
        btnRemoverFiltroTodosProdutos.setVisibility(View.GONE);
        editPesquisaTodosProdutos = findViewById(R.id.FrmPedidoListaProdutos_editPesquisaTodosProdutos);
        listPesquisa = findViewById(R.id.FrmPedidoListaProdutos_listPesquisa);
        listPesquisa.setOnItemClickListener(this);

        /**
         * Método para controlar a visibilidade do botão Remover Filtro.
         */
        editPesquisaTodosProdutos.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int qtdNumeros = editPesquisaTodosProdutos.getText().length();
                if (qtdNumeros > 0) {
                    btnRemoverFiltroTodosProdutos.setVisibility(View.VISIBLE);
                } else {
                    btnRemoverFiltroTodosProdutos.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /**
         * Método para demonstrar a caixa de dialogo para definir
         * os filtros de descrição.
         */
        btnOpcoesFiltro.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoListaProdutos.this);
            builder.setTitle("Filtrar por:");

            // Ticks write straight into camposSelecionados, so Cancel leaves them in the array.
            // Only OK rebuilds camposEscolhidos and saves them, and the next dialog opens with the
            // cancelled ticks still shown.
            builder.setMultiChoiceItems(camposFiltro, camposSelecionados, (dialog, which, isChecked) -> camposSelecionados[which] = isChecked);

            // Rebuilds the chosen names in the order of camposFiltro, then saves them and updates
            // the counter.
            builder.setPositiveButton("OK", (dialog, which) -> {
                camposEscolhidos.clear();
                for (int i = 0; i < camposSelecionados.length; i++) {
                    if (camposSelecionados[i]) {
                        camposEscolhidos.add(camposFiltro[i]);
                    }
                }
                salvarFiltrosSelecionados();
                txtQtdFiltro.setText(String.valueOf(camposEscolhidos.size()));
            });

            builder.setNegativeButton("Cancelar", null);

            AlertDialog alerta = builder.create();
            alerta.show();
        });

        getTabHost().addTab(tabPesquisar);
    }

    /**
     * Salva no preferences quais filtros foram selecionados.
     */
    private void salvarFiltrosSelecionados() {
        SharedPreferences prefs = getSharedPreferences("FiltrosPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (int i = 0; i < camposFiltro.length; i++) {
            editor.putBoolean("filtro_" + i, camposSelecionados[i]);
        }

        // apply writes in the background, while the in-memory array is already up to date.
        editor.apply();
    }

    /**
     * Carrega os filtros do SharedPreferences e atualiza a lista camposEscolhidos.
     * Filtros sem valor salvo ficam marcados.
     */
    private void carregarFiltrosSelecionados() {
        SharedPreferences prefs = getSharedPreferences("FiltrosPrefs", MODE_PRIVATE);
        boolean selecionarTodas = true;

        for (int i = 0; i < camposFiltro.length; i++) {
            // The contains check is needed because the default of true would make a missing key
            // and a saved true look alike. Any saved key clears selecionarTodas, so the default is
            // saved only when no key exists at all.
            if (prefs.contains("filtro_" + i)) {
                camposSelecionados[i] = prefs.getBoolean("filtro_" + i, true);
                selecionarTodas = false;
            } else {
                camposSelecionados[i] = true;
            }

            if (camposSelecionados[i]) {
                camposEscolhidos.add(camposFiltro[i]);
            }
        }

        /**Sem nenhum filtro salvo, grava a seleção padrão (todas marcadas) */
        if (selecionarTodas) {
            salvarFiltrosSelecionados();
        }
    }

    /**
     * Método para criar a tab de Pesquisar pedidos.
     */
    private void tabPesquisaPedidos()
    {
        // The tab is added only when the parameter is on and the query returns at least one order.
        // Otherwise listPedidosAnteriores stays null, which is why atualizarRodape checks it for
        // null. cliente must be set while the parameter is on.
        boolean isAtivado = Utilitarios.getParametros().isExibirPesquisarPedidosNaListaDeProdutos();

        if (isAtivado)
        {
            listaSpinnerPedidosAnteriores = Pedidos.getUltimosPedidos(banco,
                    cliente.getCodCliente(), numeroPedido);

            if (listaSpinnerPedidosAnteriores.size() > 0)
            {
                TabHost.TabSpec tabPedidosAnteriores = getTabHost()
                        .newTabSpec("Pesquisar Pedidos")
                        .setIndicator("Pesquisar Pedidos",
                                getResources().getDrawable(R.drawable.ic_pesquisar_pedidos))
                        .setContent(R.id.FrmPedidoListaProdutos_llytPedidosAnteriores);

                spnPedidosAnteriores = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnPedidosAnteriores);

                carregarGrupoPedidosAntigos();

                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.frm_pedido_lista_produtos_toast_spinner_pedidos_anteriores, null);
                textToastSpinnerPedidosAnteriores = (TextView) layout.findViewById(R.id.FrmPedidoListaProdutos_textToastSpinnerPedidosAnteriores);
                // One toast is built here and reused for every spinner message.
                toastPedidosAnteriores = new Toast(FrmPedidoListaProdutos.this);
                toastPedidosAnteriores.setDuration(Toast.LENGTH_LONG);
                toastPedidosAnteriores.setView(layout);

                listPedidosAnteriores = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listPedidosAnteriores);
                spnPedidosAnteriores.setOnItemSelectedListener(this);

                ImageButton btnInformacoesPedidosAnteriores;
                btnInformacoesPedidosAnteriores = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnInformacoesPedidosAnteriores);
                btnInformacoesPedidosAnteriores.setOnClickListener(this);

                getTabHost().addTab(tabPedidosAnteriores);
            }
        }
    }

    /**
     * Método para criar a tab de Produtos próximo pedido.
     */
    private void tabProdutosProximoPedido() {
        /**
         * Só cria a aba se houver produtos para o próximo pedido.
         */
        if (cProdutosProximoPedido.getCount() > 0) {
            // With no products for the next order, no tab is created and listProdutosProximoPedido
            // stays null. cProdutosProximoPedido must already be open before this runs.
            TabHost.TabSpec tabProdutosProximoPedido = getTabHost().newTabSpec("Catálogo").setIndicator("Catálogo", getResources().getDrawable(R.drawable.ic_catalogo)).setContent(R.id.FrmPedidoListaProdutos_llytProdutosProximoPedido);
            listProdutosProximoPedido = findViewById(R.id.FrmPedidoListaProdutos_listProdutosProximoPedido);
            carregarListaProdutosProximoPedido();
            listProdutosProximoPedido.setOnItemClickListener(this);
            getTabHost().addTab(tabProdutosProximoPedido);
        }
    }

	/**
	 * Builds the policy 6 tab only when the combo cursor has rows. That cursor must already be
	 * loaded, because getCount() is called on it before anything else.
	 */
	private void tabPcom6() {
		if (cGruposPcom6Combo.getCount() > 0) {
			// The policy legend is used as both the tab tag and its visible label.
			TabHost.TabSpec tabPCom6 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial6()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial6(), this.getResources().getDrawable(R.drawable.ic_pcom6)).setContent(R.id.FrmPedidoListaProdutos_llytPCom6);
			ImageButton btnPesquisaProdutosPCom6 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom6);
			ImageButton btnFiltraProdutosPCom6 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom6);
			// One cursor slot per group row, so a group position maps straight to a slot. The
			// array starts full of nulls.
			cProdutosPCom6 = new Cursor[cGruposPcom6Combo.getCount()];
			editPesquisaProdutosPCom6 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom6);
			listProdutosPCom6 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom6);
			listProdutosPCom6.setOnItemClickListener(this);
			spnGruposProdutosPCom6 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom6);
			spnGruposProdutosPCom6.setOnItemSelectedListener(this);
			btnGruposProdutosPcom6 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom6);
			btnGruposProdutosPcom6.setOnClickListener(this);
			carregarGruposProdutosPCom6Combo();
			// The getCount() > 0 check guarantees a first row, so this move succeeds. Because it
			// runs after the load call, the read always starts from row 0.
			cGruposPcom6Combo.moveToFirst();
			// getColumnIndexOrThrow throws IllegalArgumentException if the query has no
			// CODBONIFICACAO column. The first group's code becomes the current one.
			codBonificacaoAtual = cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO"));

			btnPesquisaProdutosPCom6.setOnClickListener(this);
			btnFiltraProdutosPCom6.setOnClickListener(this);
			btnRemoverFiltroPCom6 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom6);
			btnRemoverFiltroPCom6.setOnClickListener(this);
			// Starts hidden because the search field begins empty. The watcher below keeps the two
			// in step afterwards.
			btnRemoverFiltroPCom6.setVisibility(View.GONE);

			// The clear-search button is visible only while the search text is non-empty. The
			// field's own text is read, which matches s.
			editPesquisaProdutosPCom6.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int textLength = editPesquisaProdutosPCom6.getText().length();
					if (textLength > 0) {
						btnRemoverFiltroPCom6.setVisibility(View.VISIBLE);
					} else {
						btnRemoverFiltroPCom6.setVisibility(View.GONE);
					}
				}

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			});

			getTabHost().addTab(tabPCom6);
		}
	}

	/**
	 * Builds the policy 5 tab only when its combo cursor has rows. The cursor must be loaded
	 * before this call.
	 */
	private void tabPcom5() {
		if (cGruposPcom5Combo.getCount() > 0) {
			ImageButton btnPesquisaProdutosPCom5 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom5);
			ImageButton btnFiltraProdutosPCom5 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom5);

			TabHost.TabSpec tabPCom5 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial5()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial5(), this.getResources().getDrawable(R.drawable.ic_tab_pcom5)).setContent(R.id.FrmPedidoListaProdutos_llytPCom5);
			cProdutosPCom5 = new Cursor[cGruposPcom5Combo.getCount()];
			listProdutosPCom5 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom5);

			llytPcom5Cor1Mix = (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor1Mix);
			llytPcom5Cor2Mix = (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor2Mix);
			llytPcom5Cor22Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor22Mix);

			editPesquisaProdutosPCom5 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom5);

			textPcom5Cor1Mix = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textPcom5Cor1Mix);
			textPcom5Cor2Mix = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textPcom5Cor2Mix);
			textPcom5Valor = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textPcom5Valor);
			textPcom5Qtd = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textPcom5Qtd);

			spnGruposProdutosPCom5 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom5);
			btnGruposProdutosPcom5 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom5);

			carregarGruposProdutosPCom5Combo();

			spnGruposProdutosPCom5.setOnItemSelectedListener(this);
			listProdutosPCom5.setOnItemClickListener(this);

			// As in the policy 6 tab, the count check guarantees a first row, and the move runs
			// after the combo load so the read starts at row 0.
			cGruposPcom5Combo.moveToFirst();
			// The first group's code and type become the current selection. Either column missing
			// makes getColumnIndexOrThrow throw.
			codDescProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
			tipoProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("TIPO"));

			btnPesquisaProdutosPCom5.setOnClickListener(this);
			btnFiltraProdutosPCom5.setOnClickListener(this);
			btnRemoverFiltroPCom5 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom5);
			btnRemoverFiltroPCom5.setOnClickListener(this);
			btnRemoverFiltroPCom5.setVisibility(View.GONE);

			// Same rule as the other tabs: the clear button shows only while search text exists.
			editPesquisaProdutosPCom5.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int textLength = editPesquisaProdutosPCom5.getText().length();
					if (textLength > 0) {
						btnRemoverFiltroPCom5.setVisibility(View.VISIBLE);
					} else {
						btnRemoverFiltroPCom5.setVisibility(View.GONE);
					}
				}

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			});

			getTabHost().addTab(tabPCom5);
		}

	}

	/**
	 * Builds the policy 4 tab only when its group cursor has rows. This tab also carries a
	 * quantity field and add buttons.
	 */
	private void tabPcom4() {
		if (cGruposPcom4.getCount() > 0) {
			editPesquisaProdutosPCom4 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom4);

			ImageButton btnPesquisaProdutosPCom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom4);
			ImageButton btnFiltraProdutosPCom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom4);
			btnAdicionarPcom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom4_btnAdicionar);
			editQuantidadePcom4 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_pcom4_editQuantidade);
			TabHost.TabSpec tabPCom4 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial4()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial4(), this.getResources().getDrawable(R.drawable.ic_tab_pcom4)).setContent(R.id.FrmPedidoListaProdutos_llytPCom4);
			cProdutosPcom4 = new Cursor[cGruposPcom4.getCount()];
			listProdutosPCom4 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4);
			spnGruposProdutosPCom4 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom4);
			btnGruposProdutosPcom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom4);
			btnGruposProdutosPcom4.setOnClickListener(this);
			carregarGruposProdutosPCom4();
			spnGruposProdutosPCom4.setOnItemSelectedListener(this);
			listProdutosPCom4.setOnItemClickListener(this);
			// Unlike the other tabs, this one is added before its remove-filter, add and quantity
			// controls are wired.
			getTabHost().addTab(tabPCom4);

			btnRemoverFiltroPCom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom4);
			btnRemoverFiltroPCom4.setOnClickListener(this);
			btnAdicionarPcom4.setOnClickListener(this);
			editQuantidadePcom4.setOnClickListener(this);

			int parametroTamanhoQuantidadeListaProdutos = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
			// A value of 0 keeps the layout's own width. Any other value becomes the quantity
			// field's width in pixels, for example 120 gives a 120-pixel field.
			if (parametroTamanhoQuantidadeListaProdutos != 0) {
				editQuantidadePcom4.setLayoutParams(new LinearLayout.LayoutParams(parametroTamanhoQuantidadeListaProdutos, LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			// The quantity field starts empty each time the tab is built.
			editQuantidadePcom4.setText("");

			rodapeInclusaoEmLote((LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_pcom4_LlytAdicionarDireto0), (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_pcom4_LlytAdicionarDireto1));

			btnTodosOuNadaPcom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom4_todosOuNada);
			btnTodosOuNadaPcom4.setOnClickListener(this);

			btnPesquisaProdutosPCom4.setOnClickListener(this);
			btnFiltraProdutosPCom4.setOnClickListener(this);

			// Same visibility rule for the clear-search button on this tab.
			editPesquisaProdutosPCom4.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int textLength = editPesquisaProdutosPCom4.getText().length();
					if (textLength > 0) {
						btnRemoverFiltroPCom4.setVisibility(View.VISIBLE);
					} else {
						btnRemoverFiltroPCom4.setVisibility(View.GONE);
					}
				}

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			});
		}
	}

	/**
	 * Builds the policy 3 tab. Its products are loaded here, unlike the tabs that keep one cursor
	 * per group.
	 */
	private void tabPcom3() {

		// The spinner is looked up and given its listener even when the tab below is not added.
		spnGruposProdutosPCom3 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom3);
		spnGruposProdutosPCom3.setOnItemSelectedListener(this);

		// This tab needs more than one group row, unlike the other tabs, which need only one. With
		// a single row no tab is added, and the list and search fields below stay unset.
		if (cGruposProdutos3.getCount() > 1) {
			ImageButton btnPesquisaProdutosPCom3 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom3);
			ImageButton btnFiltraProdutosPCom3 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom3);

			TabHost.TabSpec tabPCom3 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial3()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial3(), this.getResources().getDrawable(R.drawable.ic_tab_pcom3)).setContent(R.id.FrmPedidoListaProdutos_llytPCom3);

			carregarGruposProdutosPCom3();

			listProdutosPCom3 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom3);
			editPesquisaProdutosPCom3 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom3);
			listProdutosPCom3.setOnItemClickListener(this);

			carregarListaProdutosPcom3();
			carregarListaProdutosPcom3Cursor(false);

			btnPesquisaProdutosPCom3.setOnClickListener(this);
			btnFiltraProdutosPCom3.setOnClickListener(this);
			btnRemoverFiltroPCom3 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom3);
			btnRemoverFiltroPCom3.setOnClickListener(this);
			btnRemoverFiltroPCom3.setVisibility(View.GONE);

			// Same visibility rule for the clear-search button on this tab.
			editPesquisaProdutosPCom3.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int textLength = editPesquisaProdutosPCom3.getText().length();
					if (textLength > 0) {
						btnRemoverFiltroPCom3.setVisibility(View.VISIBLE);
					} else {
						btnRemoverFiltroPCom3.setVisibility(View.GONE);
					}
				}

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			});

			getTabHost().addTab(tabPCom3);
		}

	}

	/**
	 * Builds the policy 2 tab only when its group cursor has rows. The info button lists the
	 * current composite mix entries.
	 */
	private void tabPcom2() {
		if (cGruposPcom2.getCount() > 0) {

			TabHost.TabSpec tabPCom2 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial2()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial2(), this.getResources().getDrawable(R.drawable.ic_tab_pcom2)).setContent(R.id.FrmPedidoListaProdutos_llytPCom2);
			cProdutosPcom2 = new Cursor[cGruposPcom2.getCount()];
			listProdutosPCom2 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom2);
			spnGruposProdutosPCom2 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom2);

			carregarGruposProdutosPCom2();
			spnGruposProdutosPCom2.setOnItemSelectedListener(this);
			btnGruposProdutosPcom2 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom2);
			listProdutosPCom2.setOnItemClickListener(this);
			btnInfoMixComposto = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnInfoMixComposto);
			btnInfoMixComposto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StringBuilder sb = new StringBuilder(getResources().getString(R.string.mensagemInformacaoSpinnerDescontosMixComposto));
					int contador = 0;
					// The list must be non-null when the button is tapped. An empty list shows
					// only the header message.
					for (String mixComposto: listaMixCompostoAtual) {
						sb.append(mixComposto);
						// The pre-increment puts the newline only between entries. For ["A","B"]
						// the text ends "A\nB" with no trailing newline. The first entry follows
						// the header string directly.
						if ( ++contador < listaMixCompostoAtual.size() ) {
							sb.append("\n");
						}
					}

					new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertInformacao).setMessage(sb.toString()).setPositiveButton("Ok", null).create().show();
				}
			});

			editPesquisaProdutosPCom2 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom2);

			ImageButton pesquisa = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom2);
			ImageButton limpaPesquisa = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom2);

			pesquisa.setOnClickListener(this);
			limpaPesquisa.setOnClickListener(this);

			btnRemoverFiltroPCom2 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom2);
			btnRemoverFiltroPCom2.setOnClickListener(this);
			btnRemoverFiltroPCom2.setVisibility(View.GONE);

			// Same visibility rule for the clear-search button on this tab.
			editPesquisaProdutosPCom2.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int textLength = editPesquisaProdutosPCom2.getText().length();
					if (textLength > 0) {
						btnRemoverFiltroPCom2.setVisibility(View.VISIBLE);
					} else {
						btnRemoverFiltroPCom2.setVisibility(View.GONE);
					}
				}

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			});

			getTabHost().addTab(tabPCom2);
		}
	}
	/*
	 * Cursors
	 */
	
	
	/**
	 * Needs cGruposProdutos1 already loaded. The tab is built and added only when the group cursor
	 * has more than one row. Otherwise this method leaves the tab's widget fields unassigned, so
	 * code using them must not assume they exist.
	 */
	private void tabPcom1()
	{
		if (cGruposProdutos1.getCount() > 1)
		{
			((LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPCom1)).setVisibility(View.VISIBLE);
			
			tabPcom1 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial1()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial1(),getResources().getDrawable(R.drawable.ic_tab_pcom1)).setContent(R.id.FrmPedidoListaProdutos_llytPCom1);
			spnGruposProdutosPCom1 = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom1);		    		
			carregarGruposProdutosPCom1();			
			listProdutosPCom1 = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom1);
			listProdutosPCom1.setOnItemClickListener(FrmPedidoListaProdutos.this);
			editPesquisaProdutosPCom1 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom1);
			ImageButton btnPesquisaProdutos = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1);
			ImageButton btnFiltraProdutos = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1);
			btnRemoverFiltroPCom1 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom1);
			btnRemoverFiltroPCom1.setOnClickListener(FrmPedidoListaProdutos.this);
			btnRemoverFiltroPCom1.setVisibility(View.GONE);
			btnTodosOuNadaPcom1 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom1_todosOuNada);
			btnRemoverPcom1 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom1_btnRemover);
			btnAdicionarPcom1 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom1_btnAdicionar);
			editQuantidadePcom1 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_pcom1_editQuantidade);
			llytAdicionarDiretoPcom1_0 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom1_LlytAdicionarDireto0);
			llytAdicionarDiretoPcom1_1 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom1_LlytAdicionarDireto1);
			
			// A width of 0 keeps the layout's own width for the quantity field. Any other value is
			// used as a fixed width.
			int tamanhoQtd = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
			if(tamanhoQtd != 0)
			{
				editQuantidadePcom1.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQtd, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			editQuantidadePcom1.setText("");
			
			rodapeInclusaoEmLote(llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1);
			
			spnGruposProdutosPCom1.setOnItemSelectedListener(FrmPedidoListaProdutos.this);
			btnPesquisaProdutos.setOnClickListener(FrmPedidoListaProdutos.this);
			btnFiltraProdutos.setOnClickListener(FrmPedidoListaProdutos.this);
			btnTodosOuNadaPcom1.setOnClickListener(FrmPedidoListaProdutos.this);
			btnRemoverPcom1.setOnClickListener(FrmPedidoListaProdutos.this);
			btnAdicionarPcom1.setOnClickListener(FrmPedidoListaProdutos.this);
			editQuantidadePcom1.setOnClickListener(FrmPedidoListaProdutos.this);
			
			// Shows the clear-filter button only while the search text is not empty.
			editPesquisaProdutosPCom1.addTextChangedListener(new TextWatcher() {
		        public void afterTextChanged(Editable s) {}
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        	if(editPesquisaProdutosPCom1.getText().length() > 0)
					{
						btnRemoverFiltroPCom1.setVisibility(View.VISIBLE);
					}
					else
					{
						btnRemoverFiltroPCom1.setVisibility(View.GONE);
					}
		        }
		    });
			
			getTabHost().addTab(tabPcom1);
		}
	}
	
	/**
	 * Unlike the other tab, this one is always added. It also looks up the shared footer views
	 * (legends and both footer menus), so it must run before anything that updates the footer.
	 */
	private void tabPcom0()
	{
		tabPcom0 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial0()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial0(),getResources().getDrawable(R.drawable.ic_tab_pcom0)).setContent(R.id.FrmPedidoListaProdutos_llytPCom0);	    		
		spnGruposProdutosPCom0 = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom0);
		carregarGruposProdutosPCom0();
		btnDefinirTipoGrupoProdutos0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnDefinirTipoGrupoProduto0);
		btnDefinirTipoGrupoProdutos1 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnDefinirTipoGrupoProduto1);
		listProdutosPCom0 = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0);
		listProdutosPCom0.setOnItemClickListener(FrmPedidoListaProdutos.this);
		btnTodosOuNadaPcom0 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom0_todosOuNada);
		btnRemoverPcom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom0_btnRemover);
		btnAdicionarPcom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom0_btnAdicionar);
		editQuantidadePcom0 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_pcom0_editQuantidade);
		
		llytAdicionarDiretoPcom0_0 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom0_LlytAdicionarDireto0);
		llytAdicionarDiretoPcom0_1 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom0_LlytAdicionarDireto1);
		
		int tamanhoQtd = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
		if(tamanhoQtd != 0)
		{
			editQuantidadePcom0.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQtd, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		editQuantidadePcom0.setText("");

		
		rodapeInclusaoEmLote(llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1);
		
		spnGruposProdutosPCom0.setOnItemSelectedListener(FrmPedidoListaProdutos.this);
		ImageButton btnPesquisaProdutos = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0);
		ImageButton btnFiltraProdutos = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0);
		editPesquisaProdutosPCom0 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom0);
		btnRemoverFiltroPCom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom0);
		btnRemoverFiltroPCom0.setOnClickListener(FrmPedidoListaProdutos.this);
		btnRemoverFiltroPCom0.setVisibility(View.GONE);
		textLegendaDireita = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textTotalPedido);
		textLegendaEsquerda = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textQuantidadeItens);		
		
		llytMenuRodape = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytMenuRodape);	
		
		llytMenuRodapePcom5 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytMenuRodapePcom5);
		
		getTabHost().addTab(tabPcom0);
		
		btnPesquisaProdutos.setOnClickListener(FrmPedidoListaProdutos.this);
		btnFiltraProdutos.setOnClickListener(FrmPedidoListaProdutos.this);
		btnTodosOuNadaPcom0.setOnClickListener(FrmPedidoListaProdutos.this);
		btnRemoverPcom0.setOnClickListener(FrmPedidoListaProdutos.this);
		btnAdicionarPcom0.setOnClickListener(FrmPedidoListaProdutos.this);
		editQuantidadePcom0.setOnClickListener(FrmPedidoListaProdutos.this);
		
		editPesquisaProdutosPCom0.addTextChangedListener(new TextWatcher() {
	        public void afterTextChanged(Editable s) {}
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	if(editPesquisaProdutosPCom0.getText().length() > 0)
				{
					btnRemoverFiltroPCom0.setVisibility(View.VISIBLE);
				}
				else
				{
					btnRemoverFiltroPCom0.setVisibility(View.GONE);
				}
	        }
	    });
		
		// Runs after the tab is added and needs codClassPed and banco already set.
		verificarInclusaoEmLote();
	}

	/**
	 * Only a parameter value of 1 shows the batch-add rows. Any other value hides them.
	 */
	private void rodapeInclusaoEmLote(LinearLayout view, LinearLayout view1) {
		view.setVisibility(Utilitarios.getParametros().getPermiteInclusaoEmLote() == 1 ? View.VISIBLE : View.GONE);
		view1.setVisibility(Utilitarios.getParametros().getPermiteInclusaoEmLote() == 1 ? View.VISIBLE : View.GONE);		
	}

	private void verificarInclusaoEmLote() {
		btnAdicionarTodosPcom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnAdicionarTodosProdutos);
		
		boolean isInclusaoLote = ClassificacaoPed.isInclusaoLote(codClassPed, banco);
		btnAdicionarTodosPcom0.setVisibility(isInclusaoLote ? View.VISIBLE : View.GONE);
		
		// The click listener is attached only when the order classification allows batch
		// inclusion.
		if(isInclusaoLote)
		{
			btnAdicionarTodosPcom0.setOnClickListener(view -> showAddTodosProdutosDialog());
		}
	}
    
    /**
     * Dialog for adding every product of the selected group at once. When the minimum-quantity box
     * is checked, the typed quantity is hidden and each product's own minimum is used instead.
     */
    private void showAddTodosProdutosDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.frm_pedido_inserir_produtos_pcom0_todos_dialog);
		
		final CheckBox chkQtdMinima = (CheckBox) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_chkQtdMinima);
		final EditText editQuantidade = (EditText) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_editQuantidade);
		final LinearLayout llytQuantidade = (LinearLayout) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_llytQuantidade);
		final CheckBox chkSemEstoque = (CheckBox) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_semEstoque);
		Button btnAdicionar = (Button) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_btnAdicionar);
		ImageButton imgbtnAdicionar = (ImageButton) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_imgbtnAdicionar);
		ImageButton imgbtnRemover = (ImageButton) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_imgbtnRemover);

		//Initially invisible.
		llytQuantidade.setVisibility(View.GONE);
		
		chkQtdMinima.setOnCheckedChangeListener((buttonView, isChecked) -> llytQuantidade.setVisibility(isChecked ? View.GONE : View.VISIBLE));
		
		imgbtnRemover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					double quantidade = Double.parseDouble(editQuantidade.getText().toString());
					// Decrementing stops at 1, so this button never lowers the quantity below 1.
					// Unparseable text is left unchanged.
					if (quantidade>1){
						quantidade--;
						editQuantidade.setText(Formatter.nfQuantidade.format(quantidade));
					}
				} catch (Exception e) {}
			}
		});
		
		imgbtnAdicionar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					double quantidade = Double.parseDouble(editQuantidade.getText().toString());
					quantidade++;
					editQuantidade.setText(Formatter.nfQuantidade.format(quantidade));		
				} catch (Exception e) {
					editQuantidade.setText(Formatter.nfQuantidade.format(1));
				}
			}
		});
		
		btnAdicionar.setOnClickListener(view -> {
			boolean isSemEstoque = chkSemEstoque.isChecked();
			boolean isQtdMinima = chkQtdMinima.isChecked();
			// Stays 0 when the field is empty or not a number.
			double qtdDigit = 0;
			
			try {
				qtdDigit = Double.parseDouble(editQuantidade.getText().toString());
			} catch (Exception e) {}
			
			adicionarTodosOsProdutos(qtdDigit, isSemEstoque, isQtdMinima);

			dialog.dismiss();
		});
		
		dialog.show();
	}

    /**
     * Runs in a WidgetWaitCursor. The product cursor is chosen by the spinner's selected position,
     * so the spinner rows must match the slots of cProdutosPcom0 and that slot must already hold a
     * cursor.
     */
    private void adicionarTodosOsProdutos(final double qtd, final boolean isSemEstoque, final boolean isQtdMinima) {
		try {
			new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
				
				@Override
				protected Void doInBackground(Void... arg0) {
					double qtdMinimaVenda = qtd;
					
					Cursor c = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];
					c.moveToFirst();
					
					do{
						
						String codProd 		= c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
						
						double multiplo 	= c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
						double preco 		= c.getDouble(c.getColumnIndexOrThrow("PRECO"));
						double qtdMinProd 	= c.getDouble(c.getColumnIndexOrThrow("QTD_MINIMA_VENDA"));
						double estoque		= c.getDouble(c.getColumnIndexOrThrow("ESTOQUE"));
						
						// Example of the rules below: stock 5, multiple 2, quantity 10. The
						// quantity is capped to 5, then rounded up to 6; since 5 < 6 the product
						// is skipped. With quantity 3 it becomes 4 and is sold.
						qtdMinimaVenda = isQtdMinima ? qtdMinProd : qtd;
						
						// The cap applies only when selling without stock is off and the stock is
						// positive. A stock of 0 or less is not capped here and is then skipped by
						// the stock check below.
						if (qtdMinimaVenda > estoque && !isSemEstoque && estoque > 0) {
							qtdMinimaVenda = estoque;
						}
						
						// Rounds up to the next multiple, e.g. 5 with multiple 2 gives ceil(2.5) =
						// 3, so 6. A MULTIPLO of 0 makes the remainder NaN, so this branch runs
						// and yields 0.
						if (qtdMinimaVenda % multiplo != 0) {
							qtdMinimaVenda = (int) Math.ceil(qtdMinimaVenda / multiplo) * multiplo;
						}
						
						// Inside a do-while, continue jumps to moveToNext, so the loop advances to
						// the next product.
						if (!isSemEstoque && estoque < qtdMinimaVenda){
							continue;
						}
						
						// A price outside the allowed range skips only this product. A
						// credit-limit failure shows an alert on the UI thread and stops the loop,
						// so the products after it are not added. Products already added stay in
						// the order.
						try
						{
							vendeItemPcom0(preco, codProd, null, qtdMinimaVenda, handler, true);
							
						}catch (PrecoAbaixoPermitidoException e) {
						} catch (PrecoAcimaPermitidoException e) {
						} catch (SemLimiteCreditoClienteException e) {
							
							String msgAlerta = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoLimiteCredito);
							runOnUiThread(new Runnable() {
								public void run() {
									new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null).setMessage(msgAlerta).create().show();
								}
							});
							
							break;
						}
					}while(c.moveToNext());
					
					// The footer is refreshed through the handler once the loop ends, also after a
					// break.
					handler.post(new Runnable() {

						@Override
						public void run() {
							atualizarRodape();
						}
					});
					return null;
				}
			}.execute();
		} catch (Exception e) {
			String msgAlerta = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
			runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null).setMessage(msgAlerta).create().show();
				}
			});
		}
	}
	
	/**
	 * When verificaPedido is true, the group-type index is reloaded before the group type is
	 * resolved from it.
	 */
	private void carregarGrupoProduto0Cursor(boolean verificaPedido) 
	{	
		Log.i("carregaGrupoProduto0","carregaGrupoProduto0 = "+indexTipoGrupoProduto0);
		
		if(verificaPedido)
		{
			carregarIndiceTipoGrupo0();
		}
		
		qualTipoGrupoProduto0();
		
		cGruposProdutos0 = GruposProdutos.getAllPCom0Grupo(banco, cliente, cliente.getCodTabelaPreco(codTabPrecoSelec, true), codClassPed, tipoGrupoProdutos0, codPromotor, codFilial, haProdBloqueado);
		
		// One slot per group row. Slots start empty and are indexed by spinner position.
		cProdutosPcom0 = new Cursor[cGruposProdutos0.getCount()];		
	}
	
	private void carregarGrupoProduto1Cursor(boolean verificaPedido) 
	{
		Log.i("carregaGrupoProduto1","carregaGrupoProduto1 = "+indexTipoGrupoProduto1);
		if(verificaPedido)
		{
			carregarIndiceTipoGrupo1();
		}
		
		qualTipoGrupoProduto1();
		
		// A failed query is only logged. The array below is then sized from whatever
		// cGruposProdutos1 held before.
		try
		{
			cGruposProdutos1 = GruposProdutos.getAllPCom1Grupo(banco, cliente, cliente.getCodTabelaPreco(codTabPrecoSelec, true), codClassPed, codFilial, tipoGrupoProdutos1, codPromotor, prazoPagBase, haProdBloqueado);
		}
		catch (Exception e) 
		{
			Log.i("erro", e.toString());
		}
		
		cProdutosPcom1 = new Cursor[cGruposProdutos1.getCount()];
		Log.i("carregaGrupoProduto1","end");
	}
	
	/**
	 * Only a combo cursor is loaded here. There is no per-group product array for this tab.
	 */
	private void carregarGrupoProduto2Cursor()
	{
		cGruposPcom2 = GruposProdutos.getAllPCom2Combo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente,codClassPed, codPromotor, codFilial, haProdBloqueado);	
	}
	
	private void carregarGrupoProduto3Cursor()
	{
		// The group-type argument is passed as an empty string.
		cGruposProdutos3 = GruposProdutos.getAllPCom3Grupo(banco, cliente, cliente.getCodTabelaPreco(codTabPrecoSelec, true), codClassPed,"", codPromotor,codFilial, haProdBloqueado);
		
		cProdutosPcom3 = new Cursor[cGruposProdutos3.getCount()];
	}
	
	private void carregarGrupoProduto4Cursor()
	{
		cGruposPcom4 = GruposProdutos.getAllPCom4Combo(banco, cliente, cliente.getCodTabelaPreco(codTabPrecoSelec, true), codClassPed, codFilial, codPromotor,haProdBloqueado);
	}


	//gui


	//parametros

	/**
	 * The price table code comes from the client, using the selected table code and true as
	 * arguments. Every group and product loader in this class calls it the same way.
	 */
	private void carregarGrupoProduto5ComboCursor() {
		cGruposPcom5Combo = GruposProdutos.getAllPCom5Combo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codClassPed, codPromotor, codFilial, haProdBloqueado);
	}

	private void carregarGrupoProduto6ComboCursor() {
		cGruposPcom6Combo = GruposProdutos.getAllPCom6Combo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codClassPed, codPromotor, codFilial, haProdBloqueado);
	}

	private void carregarGrupoProduto5GrupoCursor(String codGrupo) {
		cGruposPcom5Grupo = GruposProdutos.getAllPCom5Grupo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codClassPed, codPromotor, codFilial, codGrupo, haProdBloqueado);
	}

	private void carregarGrupoProduto2GrupoCursor(String codGrupo) {
		cGruposPcom2Grupo = GruposProdutos.getAllPCom2Grupo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codClassPed, codPromotor, codFilial, codGrupo, haProdBloqueado);
	}

	private void carregarGrupoProduto4GrupoCursor(String codGrupo) {
		cGruposPcom4Grupo = GruposProdutos.getAllPCom4Grupo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codClassPed, codPromotor, codFilial, codGrupo, haProdBloqueado);
	}

	private void carregarGrupoProduto6GrupoCursor(String codGrupo) {
		cGruposPcom6Grupo = GruposProdutos.getAllPCom6Grupo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codClassPed, codPromotor, codFilial, codGrupo, haProdBloqueado);
	}

	/**
	 * The result depends on whether stock control is enabled for products, besides the client,
	 * order class, branch and promoter.
	 */
	private void carregarGrupoProdutoProximoPedidoCursor() {
		cProdutosProximoPedido = produtos.getProdutoProximoPedido(haProdBloqueado, cliente.getCodCliente(), codClassPed, codFilial, codPromotor, controlaEstoqueProdutos);
	}

	public void carregarListaProdutosPcom0Cursor(boolean forcar) {
		Log.i("carrListaProdPcom0", "begin");
		resetBotoesAdicionarDireto();
		rodapeInclusaoEmLote(llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1);
		// Moving the group cursor to the spinner position works because the spinner entries were
		// built from this cursor in row order. The getString below then reads the selected group's
		// code.
		cGruposProdutos0.moveToPosition(spnGruposProdutosPCom0.getSelectedItemPosition());
		Produtos produto = new Produtos(banco);
		// Product cursors are cached per spinner position. A slot is queried only when it is still
		// empty or forcar is true, so returning to a group reuses its earlier result.
		if (cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom0 = produto.getPcom0(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, cGruposProdutos0.getString(cGruposProdutos0.getColumnIndexOrThrow("CODGRUPOPRODUTO")), opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial, calcularSt, numeroPedido, nomeTabelaItens, null, tipoGrupoProdutos0, codPromotor);
			cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()] = pcom0;
		}
	}

	public void carregarListaProdutosPcom1Cursor(boolean forcar) {
		Log.i("loadListProdPcom1", "begin");
		rodapeInclusaoEmLote(llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1);
		resetBotoesAdicionarDireto();
		cGruposProdutos1.moveToPosition(spnGruposProdutosPCom1.getSelectedItemPosition());
		Produtos produto = new Produtos(banco);
		if (cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom1 = produto.getPcom1(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, cGruposProdutos1.getString(cGruposProdutos1.getColumnIndexOrThrow("CODGRUPOPRODUTO")), opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial, calcularSt, null, cliente.getPercentualReajuste(), tipoGrupoProdutos1, codPromotor);
			cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()] = pcom1;
		}
	}

	public void carregarListaProdutosPcom2Cursor(String codComposto, boolean forcar, String filtro) {
		Log.i("loadListProdPcom2", "begin");
		Produtos produto = new Produtos(banco);
		// The cache slot is chosen by the spinner position, not by codComposto. A different
		// codComposto at an already filled position keeps the old cursor unless forcar is true.
		if (cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom2 = produto.getPcom2(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, codComposto, haProdBloqueado, codClassPed, codFilial, codPromotor, null, filtro);
			cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()] = pcom2;
		}
	}

	public void carregarListaProdutosPcom3Cursor(boolean forcar) {
		cGruposProdutos3.moveToPosition(spnGruposProdutosPCom3.getSelectedItemPosition());
		Produtos produto = new Produtos(banco);
		if (cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom3 = produto.getPcom3(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, haProdBloqueado, codClassPed, codFilial, codPromotor, null, cGruposProdutos3.getString(cGruposProdutos3.getColumnIndexOrThrow("CODGRUPOPRODUTO")));
			cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()] = pcom3;
		}
	}

	public void carregarListaProdutosPcom4Cursor(boolean forcar, String orderBy, String filtro) {
		resetBotoesAdicionarDireto();
		cGruposPcom4.moveToPosition(spnGruposProdutosPCom4.getSelectedItemPosition());
		Produtos produto = new Produtos(banco);
		if (cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom4 = produto.getPcom4(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, cGruposPcom4.getString(cGruposPcom4.getColumnIndexOrThrow("CODPROMO")), opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial, calcularSt, codPromotor, null, filtro);
			cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()] = pcom4;
		}
	}

	public void carregarListaProdutosPcom5Cursor(String pcomCodGrupo, String orderBy, boolean forcar) {
		Produtos produto = new Produtos(banco);
		// The cache slot is chosen by the spinner position alone. A new pcomCodGrupo or orderBy at
		// a filled position has no effect unless forcar is true.
		if (cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom5 = produto.getPcom5(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, pcomCodGrupo, haProdBloqueado, codClassPed, codFilial, codPromotor, orderBy, "");
			cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()] = pcom5;
		}
	}

	public void carregarListaProdutosPcom6Cursor(String pcom6Combo, String orderBy, boolean forcar) {
		Produtos produto = new Produtos(banco);
		// The cache slot is chosen by the spinner position alone. A new pcom6Combo or orderBy at a
		// filled position has no effect unless forcar is true.
		if (cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()] == null || forcar) {
			Cursor pcom6 = produto.getPcom6(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, pcom6Combo, opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial, codPromotor, calcularSt, null, orderBy);
			cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()] = pcom6;
		}
	}

	public void carregarListaProdutoPesquisaCursor() {
		// Once oldPequisa is set, later calls reuse that first search text and ignore whatever is
		// typed in the field afterwards. Only a null oldPequisa makes this method read the field
		// again.
		String pesquisa = oldPequisa;
		if (null == pesquisa) {
			pesquisa = editPesquisaTodosProdutos.getText().toString();
			oldPequisa = pesquisa;
		}
		// The query always gets oldPequisa. In both branches above it holds the same text as
		// pesquisa.
		cPesquisa = produtos.getByPesquisaTodasPCom_new(prazoPagBase, oldPequisa, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente.getCodCliente(), haProdBloqueado, codClassPed, codFilial, calcularSt, codPromotor, camposEscolhidos);
	}


	private ArrayList<Spanned> listaGrupoProduto0() {
		ArrayList<Spanned> textos = new ArrayList<Spanned>();

		// A null or empty cursor gives an empty list, so the spinner is left with no entries.
		if (null != cGruposProdutos0 && cGruposProdutos0.getCount() > 0 && cGruposProdutos0.moveToFirst()) {
			do {
				textos.add(Html.fromHtml(cGruposProdutos0.getString(cGruposProdutos0.getColumnIndexOrThrow("DESCRICAO"))));
			} while (cGruposProdutos0.moveToNext());
		}
		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto1() {
		ArrayList<Spanned> textos = new ArrayList<Spanned>();

		if (null != cGruposProdutos1 && cGruposProdutos1.getCount() > 0 && cGruposProdutos1.moveToFirst()) {
			do {
				textos.add(Html.fromHtml(cGruposProdutos1.getString(cGruposProdutos1.getColumnIndexOrThrow("DESCRICAO"))));
			} while (cGruposProdutos1.moveToNext());
		}
		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto2() {
		// This do-while reads the first row before any check. The cursor must be non-null and hold
		// at least one row, otherwise getString throws.
		cGruposPcom2.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();

		do {
			String descMixSelect = cGruposPcom2.getString(cGruposPcom2.getColumnIndexOrThrow("DESCRICAO_COM_TIPO"));
			String descricao = cGruposPcom2.getString(cGruposPcom2.getColumnIndexOrThrow("DESCRICAO"));
			// mixes with aggregated products are marked with "(?)"
			if (PComDescProMixComposto.getDescricaoMixAgregados(descricao, cliente.getCodCliente(), cliente.getCodTabelaPreco(codTabPrecoSelec, true), banco).size() > 0) {
				descMixSelect = "(?) " + descMixSelect;
			}
			textos.add(Html.fromHtml(descMixSelect));
		} while (cGruposPcom2.moveToNext());
		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto2Grupo() {
		// Like the other do-while builders, this needs a non-null cursor with at least one row.
		cGruposPcom2Grupo.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();

		do {
			textos.add(Html.fromHtml(cGruposPcom2Grupo.getString(cGruposPcom2Grupo.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom2Grupo.moveToNext());

		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto3() {
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		if (null != cGruposProdutos3 && cGruposProdutos3.getCount() > 0 && cGruposProdutos3.moveToFirst()) {
			do {
				textos.add(Html.fromHtml(cGruposProdutos3.getString(cGruposProdutos3.getColumnIndexOrThrow("DESCRICAO"))));
			} while (cGruposProdutos3.moveToNext());
		}
		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto4() {
		cGruposPcom4.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		do {
			textos.add(Html.fromHtml(cGruposPcom4.getString(cGruposPcom4.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom4.moveToNext());

		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto4Grupo() {
		cGruposPcom4Grupo.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		do {
			textos.add(Html.fromHtml(cGruposPcom4Grupo.getString(cGruposPcom4Grupo.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom4Grupo.moveToNext());

		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto5Combo() {
		cGruposPcom5Combo.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		do {
			textos.add(Html.fromHtml(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom5Combo.moveToNext());
		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto6Combo() {
		cGruposPcom6Combo.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		do {
			textos.add(Html.fromHtml(cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom6Combo.moveToNext());
		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto6Grupo() {
		cGruposPcom6Grupo.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		do {
			textos.add(Html.fromHtml(cGruposPcom6Grupo.getString(cGruposPcom6Grupo.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom6Grupo.moveToNext());

		return textos;
	}

	private ArrayList<Spanned> listaGrupoProduto5Grupo() {
		cGruposPcom5Grupo.moveToPosition(0);
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		do {
			textos.add(Html.fromHtml(cGruposPcom5Grupo.getString(cGruposPcom5Grupo.getColumnIndexOrThrow("DESCRICAO"))));
		} while (cGruposPcom5Grupo.moveToNext());

		return textos;
	}

	private ArrayList<Spanned> listaPedidosAntigos() {
		ArrayList<Spanned> textos = new ArrayList<Spanned>();
		int i = 0;
		// Entries keep the order of listaSpinnerPedidosAnteriores, so a spinner position maps
		// directly to the same index in that list.
		for (Object[] proposta : listaSpinnerPedidosAnteriores) {

			// the first entry stands for the product mix
			if (i == 0) {
				textos.add(Html.fromHtml("MIX DE PRODUTOS"));
			} else {
				// Label built from elements 0 and 4 of the row. For example, {123, ..., ..., ...,
				// "X"} is shown as "Nº: 123 (X)".
				textos.add(Html.fromHtml("Nº: " + proposta[0] + " ("
						+ proposta[4] + ")"));
			}
			i++;
		}
		return textos;
	}

	private void carregarGrupoPedidosAntigos() {
		ArrayList<Spanned> textos = listaPedidosAntigos();
		ArrayAdapter<Spanned> adapter = new ArrayAdapter<Spanned>(this,
				android.R.layout.simple_spinner_item, textos);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnPedidosAnteriores.setAdapter(adapter);
		// Position 1 is the first past order, so the mix entry at position 0 is not selected
		// initially.
		spnPedidosAnteriores.setSelection(1);
		WidgetCarregarAlertOuActivityDeSelecao.spinner(textos,
				spnPedidosAnteriores, 100,
				"Pedido", "", this);
	}

	private void carregarGruposProdutosPCom0() {
		ArrayList<Spanned> textos = listaGrupoProduto0();
		ArrayAdapter<Spanned> adapter = new ArrayAdapter<Spanned>(this,
				android.R.layout.simple_spinner_item, textos);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnGruposProdutosPCom0.setAdapter(adapter);
		// The selection is only changed when there are at least two groups. With a single group
		// the adapter's default position 0 stays.
		if (adapter.getCount() > 1) {
			// This parameter decides whether the group at position 0 is selected initially or the
			// one at position 1.
			boolean exibeGrupoProdutoPrincipal = Utilitarios.getParametros().isExibeGrupoProdutoPrincipal();
			if (exibeGrupoProdutoPrincipal) {
				spnGruposProdutosPCom0.setSelection(0);
			} else {
				spnGruposProdutosPCom0.setSelection(1);
			}
		}
		WidgetCarregarAlertOuActivityDeSelecao.spinner(textos,
				spnGruposProdutosPCom0, 200,
				getString(R.string.cabecalhoSpinnerGrupoProduto), "", this);
	}
	
	
    private void carregarGruposProdutosPCom1() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto1();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom1.setAdapter(adapter);

        if (adapter.getCount() > 1) {

            if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal()) {
                spnGruposProdutosPCom1.setSelection(0);
            } else {
                spnGruposProdutosPCom1.setSelection(1);
            }
        }

        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom1, 300, getString(R.string.cabecalhoSpinnerGrupoProduto), "", this);


    }


    private void carregarGruposProdutosPCom2() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto2();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom2.setAdapter(adapter);


        // Unlike PCom0, PCom1 and PCom3, no initial selection is set here, so the spinner keeps
        // its own default.
        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom2, 400, Utilitarios.getParametros().getLegendaPoliticaComercial2(), "", this);


    }


    private void carregarGruposProdutosPCom3() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto3();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom3.setAdapter(adapter);

        if (adapter.getCount() > 1) {

            if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal()) {
                spnGruposProdutosPCom3.setSelection(0);
            } else {
                spnGruposProdutosPCom3.setSelection(1);
            }
        }

        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom3, 500, getString(R.string.cabecalhoSpinnerGrupoProduto), "", this);


    }


    private void carregarGruposProdutosPCom4() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto4();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom4.setAdapter(adapter);

        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom4, 600, Utilitarios.getParametros().getLegendaPoliticaComercial4(), "", this);


    }


    private void carregarGruposProdutosPCom5Combo() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto5Combo();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom5.setAdapter(adapter);

        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom5, 700, Utilitarios.getParametros().getLegendaPoliticaComercial5(), "", this);


    }

    /**
     * Loads the group cursor and, if it has rows, rebuilds the group dialog and the button that
     * opens it. Returns whether that button ends up visible.
     */
    private boolean carregarGruposProdutosPCom5Grupo(String codigoGrupoCasado) {

        carregarGrupoProduto5GrupoCursor(codigoGrupoCasado);

        if (cGruposPcom5Grupo.moveToFirst()) {

            // The first row's code must be read before listaGrupoProduto5Grupo() runs, because
            // that call leaves the cursor past the last row.
            codGrupoCasadoAtual = cGruposPcom5Grupo.getString(cGruposPcom5Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

            aGruposProdutosPcom5Grupo = new AlertDialog.Builder(this)
                    .setTitle(Utilitarios.getParametros().getLegendaGruposProdutos1())
                    .setSingleChoiceItems(listaGrupoProduto5Grupo().toArray(new Spanned[0]), indexGrupoProdutoPcom5Grupo, eventoGrupoProdutoGrupo)
                    .create();

            btnGruposProdutosPcom5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aGruposProdutosPcom5Grupo.show();
                }
            });


            // Shown only with three or more rows and the PCom5 filter parameter enabled; with
            // fewer rows the button is hidden.
            btnGruposProdutosPcom5.setVisibility(
                    cGruposPcom5Grupo.getCount() > 2 && Utilitarios.getParametros().isHabilitaFiltroPorGrupoPcom5() ? View.VISIBLE : View.GONE
            );

        }

        // When the cursor is empty, nothing above runs, so the result reports the visibility the
        // button already had from an earlier load.
        return btnGruposProdutosPcom5.getVisibility() == View.VISIBLE;
    }


    private boolean carregarGruposProdutosPCom2Grupo(String codigoGrupoCasado) {

        carregarGrupoProduto2GrupoCursor(codigoGrupoCasado);

        if (cGruposPcom2Grupo.moveToFirst()) {

            codGrupoPcom2Atual = cGruposPcom2Grupo.getString(cGruposPcom2Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

            aGruposProdutosPcom2Grupo = new AlertDialog.Builder(this)
                    .setTitle(Utilitarios.getParametros().getLegendaGruposProdutos1())
                    .setSingleChoiceItems(listaGrupoProduto2Grupo().toArray(new Spanned[0]), indexGrupoProdutoPcom2Grupo, eventoGrupoProdutoGrupoPcom2)
                    .create();

            btnGruposProdutosPcom2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aGruposProdutosPcom2Grupo.show();
                }
            });

            // Unlike PCom5, there is no parameter check here; the row count alone decides.
            btnGruposProdutosPcom2.setVisibility(
                    cGruposPcom2Grupo.getCount() > 2 ? View.VISIBLE : View.GONE
            );
        }

        return btnGruposProdutosPcom2.getVisibility() == View.VISIBLE;
    }

    private boolean carregarGruposProdutosPCom4Grupo(String codigoGrupoCasado) {

        carregarGrupoProduto4GrupoCursor(codigoGrupoCasado);

        if (cGruposPcom4Grupo.moveToFirst()) {

            codGrupoPcom4Atual = cGruposPcom4Grupo.getString(cGruposPcom4Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

            aGruposProdutosPcom4Grupo = new AlertDialog.Builder(this)
                    .setTitle(Utilitarios.getParametros().getLegendaGruposProdutos1())
                    .setSingleChoiceItems(listaGrupoProduto4Grupo().toArray(new Spanned[0]), indexGrupoProdutoPcom4Grupo, eventoGrupoProdutoGrupoPcom4)
                    .create();

            btnGruposProdutosPcom4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aGruposProdutosPcom4Grupo.show();
                }
            });

            btnGruposProdutosPcom4.setVisibility(
                    cGruposPcom4Grupo.getCount() > 2 ? View.VISIBLE : View.GONE
            );

        }

        return btnGruposProdutosPcom4.getVisibility() == View.VISIBLE;
    }


    private boolean carregarGruposProdutosPCom6Grupo(String codigoGrupoCasado) {

        carregarGrupoProduto6GrupoCursor(codigoGrupoCasado);

        if (cGruposPcom6Grupo.moveToFirst()) {

            codGrupoPcom6Atual = cGruposPcom6Grupo.getString(cGruposPcom6Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

            aGruposProdutosPcom6Grupo = new AlertDialog.Builder(this)
                    .setTitle(Utilitarios.getParametros().getLegendaGruposProdutos1())
                    .setSingleChoiceItems(listaGrupoProduto6Grupo().toArray(new Spanned[0]), indexGrupoProdutoPcom6Grupo, eventoGrupoProdutoGrupoPcom6)
                    .create();

            btnGruposProdutosPcom6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    aGruposProdutosPcom6Grupo.show();
                }
            });

            btnGruposProdutosPcom6.setVisibility(
                    cGruposPcom6Grupo.getCount() > 2 ? View.VISIBLE : View.GONE
            );

        }

        return btnGruposProdutosPcom6.getVisibility() == View.VISIBLE;
    }

    private void carregarGruposProdutosPCom6Combo() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto6Combo();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom6.setAdapter(adapter);

        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom6, 800, Utilitarios.getParametros().getLegendaPoliticaComercial6(), "", this);


    }

	/**
	 * Realiza a pesquisa em cProdutosPcom2 e localiza o
	 * produto de acordo com a descrição passada por parâmetro
	 * @param descricao Descrição do produto (ou parte)
	 */
	public void carregarProdutosBuscaPcom2(String descricao) {
		// Linear scan that assumes the cursor is sorted ascending by the upper-cased description.
		// Rows whose prefix sorts before the search are skipped, the first equal prefix wins, and
		// the first greater prefix ends the search. Example: searching "ar" over ABACATE, ARROZ
		// selects position 1. An empty search matches the first row. An empty cursor goes straight
		// to the not-found alert.
		cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()].moveToFirst();
		descricao = descricao.toUpperCase();
		String atual = null;
		boolean achou = false;
		int posicao = listProdutosPCom2.getSelectedItemPosition();
		int cont = 0;
		while (cont < cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()].getCount()) {
			atual =cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()].getString(cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()].getColumnIndexOrThrow("DESCRICAO"));
			atual = atual.toUpperCase();
			int num = 0;
			// A description shorter than the search text counts as sorting before it, so the scan
			// moves on instead of failing in substring.
			if(atual.length() >= descricao.length()) {
				num = atual.substring(0, descricao.length()).compareTo(descricao);
			} else {
				num = -1;
			}
			if (num < 0) {
				cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()].moveToNext();
				cont++;
			} else if (num == 0) {
				achou = true;
				posicao = cont;
				break;
			} else {
				// Past this row the text could no longer appear in sorted order, so the scan stops
				// without a match.
				break;
			}
		}
		if (achou) {
			listProdutosPCom2.setSelection(posicao);
		} else {
			android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
			adb.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado);
			adb.setTitle(R.string.tituloAlertInformacao);
			adb.setPositiveButton("Ok", null);
			adb.create().show();
			// Clearing the field lets the user type a new search after the alert.
			editPesquisaProdutosPCom2.setText("");
		}
	}
	
	
	
	/**
	 * Realiza a pesquisa em cProdutosPcom3 e localiza o
	 * produto de acordo com a descrição passada por parâmetro
	 * @param descricao Descrição do produto (ou parte)
	 */
	public void carregarProdutosBuscaPcom3(String descricao) {
		// Same prefix scan as carregarProdutosBuscaPcom2, over the política 3 cursor of the
		// selected group.
		cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()].moveToFirst();
		descricao = descricao.toUpperCase();
		String atual = null;
		boolean achou = false;
		int posicao = listProdutosPCom3.getSelectedItemPosition();
		int cont = 0;
		while (cont < cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()].getCount()) {
			atual =cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()].getString(cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()].getColumnIndexOrThrow("DESCRICAO"));
			atual = atual.toUpperCase();
			int num = 0;
			if(atual.length() >= descricao.length()) {
				num = atual.substring(0, descricao.length()).compareTo(descricao);
			} else {
				num = -1;
			}
			if (num < 0) {
				cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()].moveToNext();
				cont++;
			} else if (num == 0) {
				achou = true;
				posicao = cont;
				break;
			} else {
				break;
			}
		}
		if (achou) {
			listProdutosPCom3.setSelection(posicao);
		} else {
			android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
			adb.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado);
			adb.setTitle(R.string.tituloAlertInformacao);
			adb.setPositiveButton("Ok", null);
			adb.create().show();
			editPesquisaProdutosPCom3.setText("");
		}
	}
	
	/**
	 * Realiza a pesquisa em cProdutosPcom4 e localiza o
	 * produto de acordo com a descrição passada por parâmetro
	 * @param descricao Descrição do produto (ou parte)
	 */
	public void carregarProdutosBuscaPcom4(String descricao) {
		// Same prefix scan, but compared against DESCRICAO_ORIGINAL, so this cursor must be sorted
		// by that column.
		cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()].moveToFirst();
		descricao = descricao.toUpperCase();
		String atual = null;
		boolean achou = false;
		int posicao = listProdutosPCom4.getSelectedItemPosition();
		int cont = 0;
		while (cont < cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()].getCount()) {
			atual =cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()].getString(cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()].getColumnIndexOrThrow("DESCRICAO_ORIGINAL"));
			atual = atual.toUpperCase();
			int num = 0;
			if(atual.length() >= descricao.length()) {
				num = atual.substring(0, descricao.length()).compareTo(descricao);
			} else {
				num = -1;
			}
			if (num < 0) {
				cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()].moveToNext();
				cont++;
			} else if (num == 0) {
				achou = true;
				posicao = cont;
				break;
			} else {
				break;
			}
		}
		if (achou) {
			listProdutosPCom4.setSelection(posicao);
		} else {
			android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
			adb.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado);
			adb.setTitle(R.string.tituloAlertInformacao);
			adb.setPositiveButton("Ok", null);
			adb.create().show();
			editPesquisaProdutosPCom4.setText("");
		}
	}
	
	/**
	 * Realiza a pesquisa em cProdutosPCom5 e localiza o
	 * produto de acordo com a descrição passada por parâmetro
	 * @param descricao Descrição do produto (ou parte)
	 */
	public void carregarProdutosBuscaPcom5(String descricao) {
		// Same prefix scan as carregarProdutosBuscaPcom2, over the política 5 cursor of the
		// selected group.
		cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()].moveToFirst();
		descricao = descricao.toUpperCase();
		String atual = null;
		boolean achou = false;
		int posicao = listProdutosPCom5.getSelectedItemPosition();
		int cont = 0;
		while (cont < cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()].getCount()) {
			atual =cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()].getString(cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()].getColumnIndexOrThrow("DESCRICAO"));
			atual = atual.toUpperCase();
			int num = 0;
			if(atual.length() >= descricao.length()) {
				num = atual.substring(0, descricao.length()).compareTo(descricao);
			} else {
				num = -1;
			}
			if (num < 0) {
				cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()].moveToNext();
				cont++;
			} else if (num == 0) {
				achou = true;
				posicao = cont;
				break;
			} else {
				break;
			}
		}
		if (achou) {
			listProdutosPCom5.setSelection(posicao);
		} else {
			android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
			adb.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado);
			adb.setTitle(R.string.tituloAlertInformacao);
			adb.setPositiveButton("Ok", null);
			adb.create().show();
			editPesquisaProdutosPCom5.setText("");
		}
	}
	
	/**
	 * Realiza a pesquisa em cProdutosPCom6 e localiza o
	 * produto de acordo com a descrição passada por parâmetro
	 * @param descricao Descrição do produto (ou parte)
	 */
	public void carregarProdutosBuscaPcom6(String descricao) {
		// Same prefix scan as carregarProdutosBuscaPcom2, over the política 6 cursor of the
		// selected group.
		cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].moveToFirst();
		descricao = descricao.toUpperCase();
		String atual = null;
		boolean achou = false;
		int posicao = listProdutosPCom6.getSelectedItemPosition();
		int cont = 0;
		while (cont < cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].getCount()) {
			atual =cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].getString(cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].getColumnIndexOrThrow("DESCRICAO"));
			atual = atual.toUpperCase();
			int num = 0;
			if(atual.length() >= descricao.length()) {
				num = atual.substring(0, descricao.length()).compareTo(descricao);
			} else {
				num = -1;
			}
			if (num < 0) {
				cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].moveToNext();
				cont++;
			} else if (num == 0) {
				achou = true;
				posicao = cont;
				break;
			} else {
				break;
			}
		}
		if (achou) {
			listProdutosPCom6.setSelection(posicao);
		} else {
			android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(this);
			adb.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado);
			adb.setTitle(R.string.tituloAlertInformacao);
			adb.setPositiveButton("Ok", null);
			adb.create().show();
			editPesquisaProdutosPCom6.setText("");
		}
	}
	
	/***
	 * Faz a busca dentre os produtos para encontrar o mais proximo do filtro
	 *
	 * @param filtro Filtro da busca
	 */
	public void carregarProdutosBuscaPcom0(String filtro) {
		// Prefix scan over the cursor of the selected group, which is sorted by DESCRICAO: rows
		// sorting before the filter are skipped, the first equal prefix is selected and the first
		// greater prefix ends the search.
		cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].moveToFirst();
		String filtroUpper = filtro.toUpperCase();
		int id = listProdutosPCom0.getSelectedItemPosition();
		boolean achou = false;
		for (int i = 0; i < cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].getCount(); i++) {
			String itemLista = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].getString(cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].getColumnIndex("DESCRICAO")).toUpperCase();
			int resultado = -1;
			if (itemLista.length() >= filtroUpper.length()) {
				resultado = itemLista.substring(0, filtroUpper.length()).compareTo(filtroUpper);
			}
			if (resultado < 0) {
				cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].moveToNext();
			} else {
				if (resultado == 0) {
					id = i;
					achou = true;
				}
				break;
			}
		}
		if (achou) {
			listProdutosPCom0.setSelection(id);
		} else { // Alertar que não existe
			AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoListaProdutos.this);
			builder.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
					.setTitle(R.string.tituloAlertInformacao).setIcon(R.drawable.ic_informacao);
			builder.setPositiveButton("Ok", null);
			builder.create().show();
			editPesquisaProdutosPCom0.setText("");
		}
	}

	/***
	 * Faz a busca dentre os produtos para encontrar o mais proximo do filtro
	 *
	 * @param filtro Filtro da busca
	 */
	public void carregarProdutosBuscaPcom1(String filtro) {
		// Same prefix search as carregarProdutosBuscaPcom0, on the cursor of the selected PCom1
		// group.
		cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()].moveToFirst();
		String filtroUpper = filtro.toUpperCase();
		int id = listProdutosPCom1.getSelectedItemPosition();
		boolean achou = false;
		for (int i = 0; i < cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()].getCount(); i++) {
			String itemLista = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()].getString(cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()].getColumnIndex("DESCRICAO")).toUpperCase();
			int resultado = -1;
			if (itemLista.length() >= filtroUpper.length()) {
				resultado = itemLista.substring(0, filtroUpper.length()).compareTo(filtroUpper);
			}
			if (resultado < 0) {
				cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()].moveToNext();
			} else {
				if (resultado == 0) {
					id = i;
					achou = true;
				}
				break;
			}
		}
		if (achou) {
			listProdutosPCom1.setSelection(id);
		} else { // Alertar que não existe
			AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoListaProdutos.this);
			builder.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
					.setTitle(R.string.tituloAlertInformacao).setIcon(R.drawable.ic_informacao);
			builder.setPositiveButton("Ok", null);
			builder.create().show();
			editPesquisaProdutosPCom1.setText("");
		}
	}

	/**
	 * Replaces the cursor held for the selected group with one filtered by the typed text, then
	 * binds a new FILTRO-mode adapter for policy 0.
	 */
	private void carregarProdutosFiltroPcom0(String filtro, String codGrupo, String codTabelaPreco) {
		cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()] = new Produtos(banco).getPcom0(codTabelaPreco, cliente, codGrupo, opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial, calcularSt, numeroPedido, nomeTabelaItens, filtro, tipoGrupoProdutos0, codPromotor);
		pcom0Adapter = new PoliticaComercial0e1Adapter(this, cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()], AcaoEnum.FILTRO, filtro, controlaEstoqueProdutos, 0, new Handler(), qualEstoque);
		listProdutosPCom0.setAdapter(pcom0Adapter);
	}

	/**
	 * Same as carregarProdutosFiltroPcom0 for policy 1.
	 */
	private void carregarProdutosFiltroPcom1(String filtro, String codGrupo, String codTabelaPreco) {
		cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()] = new Produtos(banco).getPcom1(codTabelaPreco, cliente, codGrupo, opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial, calcularSt, filtro, cliente.getPercentualReajuste(), tipoGrupoProdutos1, codPromotor);
		pcom1Adapter = new PoliticaComercial0e1Adapter(this, cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()], AcaoEnum.FILTRO, filtro, controlaEstoqueProdutos, 1, new Handler(), qualEstoque);
		listProdutosPCom1.setAdapter(pcom1Adapter);
	}

	/**
	 * Policy 2: the products of the mix codDescProMix filtered by the typed text.
	 */
	private void carregarProdutosFiltroPcom2(String filtro, String codDescProMix, String codTabelaPreco) {
		cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()] = new Produtos(banco).getPcom2(codTabelaPreco, cliente, codDescProMix, haProdBloqueado, codClassPed, codFilial, codPromotor, filtro, null);
		pcom2Adapter = new PoliticaComercial2Adapter(cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()], this, prazoPagBase.getColunaPreco(), AcaoEnum.FILTRO, filtro, controlaEstoqueProdutos);
		listProdutosPCom2.setAdapter(pcom2Adapter);
	}

	/**
	 * Policy 3: the products of the group codGrupo filtered by the typed text.
	 */
	private void carregarProdutosFiltroPcom3(String filtro, String codGrupo, String codTabelaPreco) {
		cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()] = new Produtos(banco).getPcom3(codTabelaPreco, cliente, haProdBloqueado, codClassPed, codFilial, codPromotor, filtro, codGrupo);
		pcom3Adapter = new PoliticaComercial3Adapter(cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()], this, prazoPagBase, AcaoEnum.FILTRO, filtro, controlaEstoqueProdutos);
		listProdutosPCom3.setAdapter(pcom3Adapter);
	}

	/**
	 * Policy 4: the products of the client promotion codPromo filtered by the typed text.
	 */
	private void carregarProdutosFiltroPcom4(String filtro, String codPromo, String codTabelaPreco) {
		cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()] = new Produtos(banco).getPcom4(codTabelaPreco, cliente, codPromo, opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial, calcularSt, codPromotor, filtro, null);
		pcom4Adapter = new PoliticaComercial4Adapter(this, cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()], AcaoEnum.FILTRO, filtro, controlaEstoqueProdutos, new Handler());
		listProdutosPCom4.setAdapter(pcom4Adapter);
	}

	/**
	 * Policy 5: the products of the combo codDescProMixCasada filtered by the typed text.
	 */
	private void carregarProdutosFiltroPcom5(String filtro, String codDescProMixCasada, String codTabelaPreco) {
		cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()] = new Produtos(banco).getPcom5(codTabelaPreco, cliente, codDescProMixCasada, haProdBloqueado, codClassPed, codFilial, codPromotor, null, filtro);
		pcom5Adapter = new PoliticaComercial5Adapter(cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()], this, prazoPagBase, AcaoEnum.FILTRO, filtro, controlaEstoqueProdutos);
		listProdutosPCom5.setAdapter(pcom5Adapter);
	}

	/**
	 * Policy 6: the products of the bonus offer codBonificacao filtered by the typed text.
	 */
	private void carregarProdutosFiltroPcom6(String filtro, String codBonificacao, String codTabelaPreco) {
		cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()] = new Produtos(banco).getPcom6(codTabelaPreco, cliente, codBonificacao, opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial, codPromotor, calcularSt, filtro, null);
		pcom6Adapter = new PoliticaComercial6Adapter(cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()], this, AcaoEnum.FILTRO, filtro, controlaEstoqueProdutos);
		listProdutosPCom6.setAdapter(pcom6Adapter);
	}

	/**
	 * Reloads the policy 0 list, and the policy 1 list when its adapter exists and it has more
	 * than one group, after the order items changed; the search fields are cleared.
	 */
	private void atualizarListaPCom0e1PorAtualizacaoModuloOnLine() {
		carregarListaProdutosPcom0();
		editPesquisaProdutosPCom0.setText("");

		if (pcom1Adapter != null && cGruposProdutos1.getCount() > 1) {
			carregarListaProdutosPcom1();
			editPesquisaProdutosPCom1.setText("");
		}

		atualizarRodape();
		setResult(1);
	}

	/**
	 * Sets the list thumbnail for a product, looking up its file paths in the database. When the
	 * photo parameter is off it returns before anything changes. Clicking the photo opens the
	 * viewer with the product code under "CODPRODUTO".
	 */
	public void setImagemProduto(final String codProduto, FrameLayout layoutFoto, ImageView imagem, TextView tituloProduto, TextView preco, LinearLayout layoutInfo) {

		if (!Utilitarios.getParametros().isExibeFotoListaProdutos()) {
			return;
		}

		imagem.setVisibility(View.VISIBLE);

		// The table layout allows 2 title lines and the other layout 3; layoutInfo takes the
		// width left beside the photo.
		tituloProduto.setMaxLines(isTable ? 2 : 3);
		tituloProduto.setMinLines(1);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		layoutInfo.setLayoutParams(params);

		layoutFoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle param = new Bundle();
				param.putString("CODPRODUTO", codProduto);

				final Intent intent = new Intent(FrmPedidoListaProdutos.this, FrmVisualizarFotoProduto.class);
				intent.putExtras(param);
				startActivity(intent);
			}
		});

		try {
			// Only the first thumbnail path is used; with none, indexing throws and the default
			// image is shown.
			String[] arquivos = ArquivoFoto.getProdutosComFotoMiniaturaSrc(banco, codProduto).toArray(new String[]{});

			File file = new File(arquivos[0]);

			if (file.exists()) {
				imagem.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			} else {
				imagem.setImageResource(LayoutCalculos.getInstance().getDefaultSemImagemResource());
			}

		} catch (Exception e) {
			imagem.setImageResource(LayoutCalculos.getInstance().getDefaultSemImagemResource());
		}

		LayoutUtils.setColorSelector(this, layoutFoto, LayoutCalculos.getInstance().getDefaultCorFundoFotoListaProdutos());
	}

	/**
	 * Left empty, as the listener interface requires an implementation.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	/**
	 * Left empty: each row sets its own click listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	/**
	 * Carrega os grupos de produtos quando política comercial é a 0
	 */
	private void carregarListaProdutosPcom0() {
		// The cursors must be loaded before the adapter is built, because the adapter takes the
		// cursor of the currently selected group. The 0 passed below tells the shared 0/1 adapter
		// which policy it serves.
		carregarListaProdutosPcom0Cursor(true);
		pcom0Adapter = new PoliticaComercial0e1Adapter(this, cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()], AcaoEnum.DEFAULT, null, controlaEstoqueProdutos, 0, new Handler(), qualEstoque);
		listProdutosPCom0.setAdapter(pcom0Adapter);
		Log.i("loadListProdPcom0", "end");
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 1
	 */
	private void carregarListaProdutosPcom1() {
		carregarListaProdutosPcom1Cursor(true);
		// Same adapter class as política 0, told apart by the 1 passed here.
		pcom1Adapter = new PoliticaComercial0e1Adapter(this, cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()], AcaoEnum.DEFAULT, null, controlaEstoqueProdutos, 1, new Handler(), qualEstoque);
		listProdutosPCom1.setAdapter(pcom1Adapter);
		Log.i("loadListProdPcom1", "end");
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 2
	 */
	private void carregarListaProdutosPcom2(String vencimento, String codBarras) {
		carregarListaProdutosPcom2Cursor(vencimento, true, codBarras);
		// The price column comes from the current payment term, so a change of term needs this
		// list rebuilt.
		pcom2Adapter = new PoliticaComercial2Adapter(cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()], this, prazoPagBase.getColunaPreco(), AcaoEnum.DEFAULT, null, controlaEstoqueProdutos);
		editPesquisaProdutosPCom2.setText("");
		listProdutosPCom2.setAdapter(pcom2Adapter);
		Log.i("loadListProdPcom2", "end");
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 3
	 */
	private void carregarListaProdutosPcom3() {
		carregarListaProdutosPcom3Cursor(true);
		editPesquisaProdutosPCom3.setText("");
		pcom3Adapter = new PoliticaComercial3Adapter(cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()], this, prazoPagBase, AcaoEnum.DEFAULT, null, controlaEstoqueProdutos);
		listProdutosPCom3.setAdapter(pcom3Adapter);
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 4
	 * @param vencimento Vencimento digitado pelo usuário
	 * @param codBarras Valor digitado pelo usuário
	 */
	private void carregarListaProdutosPcom4(String vencimento, String codBarras) {
		Log.i("loadListProdPcom4", "begin");
		carregarListaProdutosPcom4Cursor(true, vencimento, codBarras);
		editPesquisaProdutosPCom4.setText("");
		pcom4Adapter = new PoliticaComercial4Adapter(this, cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()], AcaoEnum.DEFAULT, null, controlaEstoqueProdutos, new Handler());
		listProdutosPCom4.setAdapter(pcom4Adapter);
		Log.i("loadListProdPcom4", "end");
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 5
	 * @param descGrupo Descrição do grupo do Mix casado
	 */
	private void carregarListaProdutosPcom5(String descGrupo, String descMix, String corMix1, String corMix2) {
		Log.i("loadListProdPcom5", "begin");
		editPesquisaProdutosPCom5.setText("");
		carregarListaProdutosPcom5Cursor(descGrupo, descMix, true);
		// Cores inválidas caem nas cores padrão dos parâmetros
		try {
			llytPcom5Cor1Mix.setBackgroundColor(Color.parseColor(corMix1));
		} catch (Exception e) {
			// The fallback colour is parsed outside any try, so the parameter value has to be a
			// valid colour.
			llytPcom5Cor1Mix.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCodigoCorPcomDescProMixCasadaProd1()));
		}
		// Both colour-2 layouts share one colour. If corMix2 fails to parse, both fall back
		// together.
		try {
			llytPcom5Cor2Mix.setBackgroundColor(Color.parseColor(corMix2));
			llytPcom5Cor22Mix.setBackgroundColor(Color.parseColor(corMix2));
		} catch (Exception e) {
			llytPcom5Cor2Mix.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCodigoCorPcomDescProMixCasadaProd2()));
			llytPcom5Cor22Mix.setBackgroundColor(Color.parseColor(Utilitarios.getParametros().getCodigoCorPcomDescProMixCasadaProd2()));
		}
		pcom5Adapter = new PoliticaComercial5Adapter(cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()], this, prazoPagBase, AcaoEnum.DEFAULT, null, controlaEstoqueProdutos);
		listProdutosPCom5.setAdapter(pcom5Adapter);
		Log.i("loadListProdPcom5", "end");
	}
	
	/**
	 * Carrega os grupos de produtos quando política comercial é a 6
	 * @param palletBox Pallet Box digitado pelo usuário
	 * @param codBarras Valor digitado pelo usuário
	 */
	private void carregarListaProdutosPcom6(String palletBox, String codBarras) {
		Log.i("loadListProdPcom6", "begin");
		carregarListaProdutosPcom6Cursor(palletBox, codBarras, true);
		editPesquisaProdutosPCom6.setText("");
		pcom6Adapter = new PoliticaComercial6Adapter(cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()], this, AcaoEnum.DEFAULT, null, controlaEstoqueProdutos);
		listProdutosPCom6.setAdapter(pcom6Adapter);
		Log.i("loadListProdPcom6", "end");
	}
	
	/**
	 * Carrega os produtos utilizados no próximo pedido
	 */
	private void carregarListaProdutosProximoPedido() {
		ProdutosProximoPedidoAdapter ppr = new ProdutosProximoPedidoAdapter(this, cProdutosProximoPedido, controlaEstoqueProdutos);
		listProdutosProximoPedido.setAdapter(ppr);
	}
	
	/**
	 * Carrega os produtos utilizados nos pedidos anteriores
	 */
	private void carregarListaProdutosPedidosAnteriores(int posicao) {
		PedidosAnterioresAdapter ppr = new PedidosAnterioresAdapter(this, cProdutosPedidosAnteriores, controlaEstoqueProdutos);
		listPedidosAnteriores.setAdapter(ppr);
		listPedidosAnteriores.setOnItemClickListener(this);
		StringBuilder adb = new StringBuilder();
		// Position 0 shows a summary, the number of product rows in the cursor, instead of a
		// single order.
		if(posicao > 0) {
			double tot = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(posicao)[3]));
			double ipi = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(posicao)[5]));
			Date data = null;
			try {
				data = Formatter.sdfDateTimeBanco.parse(String.valueOf(listaSpinnerPedidosAnteriores.get(posicao)[4]));
			} catch (ParseException e) {
				// An unparseable date is shown as the current date instead of aborting the
				// summary.
				data = new Date();
			}
			adb.append(String.format("Nº Pedido ..: %s\n", listaSpinnerPedidosAnteriores.get(posicao)[0]));
			adb.append(String.format("Data .......: %s\n", Formatter.sdfDateTimeBR.format(data)));
			adb.append(String.format("Prazo Pag ..: %s\n", listaSpinnerPedidosAnteriores.get(posicao)[1]));
			adb.append(String.format("Forma Pag ..: %s\n", listaSpinnerPedidosAnteriores.get(posicao)[2]));
			// IPI is listed and added only when the parameter enables it and the order has some.
			// Example: total 100.00 with IPI 5.00 shows SubTotal 100.00, IPI 5.00 and Total
			// 105.00. Otherwise the stored total is shown as is.
			if (Utilitarios.getParametros().isCalcularIpi() && ipi > 0) {
				adb.append(String.format("SubTotal ...: %s\n", Formatter.nfMonetario.format(tot)));
				adb.append(String.format("IPI ........: %s\n", Formatter.nfMonetario.format(ipi)));
				tot += ipi;
			}
			adb.append(String.format("Total ......: %s", Formatter.nfMonetario.format(tot)));
		} else {
			adb.append(String.format("Mix de Produtos .: %s", Formatter.nfInteiro.format(cProdutosPedidosAnteriores.getCount())));
		}
		textToastSpinnerPedidosAnteriores.setText(adb);
		toastPedidosAnteriores.show();
	}
	
	/**
	 * Carrega os produtos de acordo com a pesquisa digitada
	 */
	private void carregarListaProdutoPesquisa() {
		carregarListaProdutoPesquisaCursor();
		pcomPesquisa = new PesquisaAdapter(this, cPesquisa, editPesquisaTodosProdutos.getText().toString(), prazoPagBase.getEncargos(), opRetorno, banco, cliente.getPercentualReajuste(), calcularSt);
		listPesquisa.setAdapter(pcomPesquisa);
	}
	
	
   /*------------------------Controles Gerais do Pedido----------------------------*/
	
	/**
	 * Realiza a venda de um produto de acordo com a política comercial 0
	 * @param qtd Quantidade de produtos a ser vendida
	 * @param codProduto Código do produto a ser vendido
	 * @param editQuantidade EditText da quantidade pedida
	 * @param custo Custo do produto após reajustes de preços
	 * @param handlerResposta Handler usado para exibir o alerta de erro
	 * @return boolean Realizou a venda do produto ?
	 */
	public boolean vendeItemPcom0(double qtd, String codProduto, EditText editQuantidade, double custo, final Handler handlerResposta) {
		// The inner overload receives the activity's own handler and false. handlerResposta is
		// used only for the other-policy alert. Only ProdutoOutraPoliticaException reaches the
		// user here. Credit limit and price range exceptions simply end in false.
		try {
			return vendeItemPcom0(qtd, codProduto, editQuantidade, custo, handler, false);
		} catch (SemLimiteCreditoClienteException e) {
			// ignorada: a venda não é realizada
		} catch (ProdutoOutraPoliticaException e) {
			// The alert is posted so it is built on the thread of handlerResposta.
			handlerResposta.post(new Runnable() {
				@Override
				public void run() {
					new android.app.AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertAtencao).setMessage(e.getMessage()).setPositiveButton("Ok", null).create().show();
				}
			});
		} catch (PrecoAcimaPermitidoException e) {
			// ignorada: a venda não é realizada
		} catch (PrecoAbaixoPermitidoException e) {
			// ignorada: a venda não é realizada
		}
		return false;
	}

	/**
	 * Policy 0 prices the item from the client's price table, using the payment term's price
	 * column. It returns true when the item is inserted or the product is already in the order
	 * under another policy. It returns false when a gate fails and lancarExcecoes is false. When
	 * lancarExcecoes is true, credit and price-band failures throw instead.
	 */
	public boolean vendeItemPcom0(final double valorVenda,
			final String codigoProduto, final EditText qtdEditText,
			final double qtdDigitada, final Handler handlerThread,
			final boolean lancarExcecoes)
			throws SemLimiteCreditoClienteException,
			PrecoAbaixoPermitidoException, PrecoAcimaPermitidoException,
			ProdutoOutraPoliticaException {

		// A product already in the order under another policy counts as handled. The method
		// returns true and inserts nothing here.
		if(FrmPedidoInserirProdutosPcom.isConstaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido, codigoProduto, 0, this, handlerThread)){
			return true;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(
				banco, nomeTabelaItens, numeroPedido, this, handlerThread)) {
			return false;
		}

		TabelaPrecoBase tabelaPrecoBase = new TabelasPrecos(banco)
				.getByTabelaProduto(cliente.getCodTabelaPreco(
						codTabPrecoSelec, true), codigoProduto, calcularSt);

		double precoCusto = FrmPedidoInserirProdutosPcom
				.calcularValorCusto(tabelaPrecoBase.getPrecoCusto());
		double valorBase = FrmPedidoInserirProdutosPcom
				.calcularValorOriginal(tabelaPrecoBase
						.getPreco(prazoPagBase.getColunaPreco()));
		double valorTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(
				tabelaPrecoBase.getPreco(prazoPagBase.getColunaPreco()),
				cliente, prazoPagBase.getEncargos(), true, true);

		// Only the first match is used. An empty result throws ArrayIndexOutOfBoundsException.
		final ProdutoBase prodBase = produtos.getByCodigo(codigoProduto, false,
				false, codFilial, cliente.getCodCliente())[0];

		double qtdItem = qtdDigitada;

		// Without a field, qtdDigitada is used as given. With a field, the validated field value
		// replaces it.
		if (qtdEditText != null) {
			qtdItem = FrmPedidoInserirProdutosPcom.ValidarQuantidade(prodBase,
					qtdEditText, this, handlerThread);
		}

		// A zero or negative quantity stops the sale here.
		if (qtdItem <= 0)
			return false;

		if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtdItem,
				prodBase, this, handlerThread))
			return false;

		if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMaximaVenda(qtdItem,
				prodBase, this, handlerThread))
			return false;

		if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(
				qualEstoque, prodBase, this, handlerThread, true, null))
			return false;

		if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(
				qtdItem, qtdItem, qualEstoque, prodBase,
				controlaEstoqueProdutos, this, handlerThread, null))
			return false;

		// The credit total is based on the table price. The ST and IPI below are based on the
		// typed sale price valorVenda.
		double valorTotalItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(valorTabela, qtdItem,
						prodBase.getQtdVolume(),
						parametrosComSuporteTesteUnitarios);

		// These fields are reloaded from the stored order items on every attempt, right before the
		// credit check that reads them.
		totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
		totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);

		double icmsSt = FrmPedidoInserirProdutosPcom.calcularSt(
				valorVenda, tabelaPrecoBase, calcularSt, cliente,
				prodBase, parametrosComSuporteTesteUnitarios);
		double totalIcmsStItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(icmsSt, qtdItem,
						prodBase.getQtdVolume(),
						parametrosComSuporteTesteUnitarios);

		double icmsIpi = FrmPedidoInserirProdutosPcom
				.calcularIpi(valorVenda, tabelaPrecoBase,
						parametrosComSuporteTesteUnitarios);
		double totalIpiItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(icmsIpi, qtdItem,
						prodBase.getQtdVolume(),
						parametrosComSuporteTesteUnitarios);

		// This runs before the price band, so a credit failure is reported even when the price is
		// also out of range.
		if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(
				saldoLiberadoCliente, totalPedioIpi, totalPedioSt,
				valorTotalItem, totalIpiItem, totalIcmsStItem, this,
				handler, false, banco, null, numeroPedido,
				nomeTabelaItens, prazoPagBase)) {
			
			if(lancarExcecoes){
				SemLimiteCreditoClienteException e = new SemLimiteCreditoClienteException(
						"Cliente sem limite de crédito disponivel");
				throw e;
			}else
				return false;
		}

		// The ceiling is the table price raised by the table's acrescimo percent, rounded to the
		// configured number of price decimals.
		double valorMaximoPermitido = Calculos.round(valorTabela
				* (1 + tabelaPrecoBase.getAcrescimo() / 100), Utilitarios
				.getParametros().getNumeroCasasDecimaisPrecoProdutos());

		double valorMinimoMarkupPermitido = FrmPedidoInserirProdutosPcom
				.calcularValorMinimo(tabelaPrecoBase, valorTabela,
						valorBase, tabelaPrecoBase.getDesconto(true),
						0);
		
		// When the parameter allows selling below the product's minimum markup, the floor becomes
		// the table price minus the table discount. For example, a table price of 20.00 with a 10
		// percent discount gives 18.00.
		if(Utilitarios.getParametros().isPermiteVendaAbaixoMarkupMinimoProduto()){
			double descontoTabelaPreco = tabelaPrecoBase.getDesconto(true);
			valorMinimoMarkupPermitido = Calculos.round(valorTabela * (1 - (descontoTabelaPreco / 100)), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
		}
		// The ceiling is tested first. The floor is tested only when the price is not above the
		// ceiling.
		if (FrmPedidoInserirProdutosPcom
				.isPrecoAcimaPermitido(valorVenda, valorMaximoPermitido)) {
			if(lancarExcecoes){
				throw new PrecoAcimaPermitidoException(prodBase.getCodProduto(), prodBase.getDescricao());				
			}else
				return false;
		} else if (FrmPedidoInserirProdutosPcom.isPrecoAbaixoPermitidoPcom014(
				valorVenda, valorTabela, valorMinimoMarkupPermitido,
				precoCusto, 0)) {
			if(lancarExcecoes){
				throw new PrecoAbaixoPermitidoException(prodBase.getCodProduto(), prodBase.getDescricao());
			}else
				return false;
		}

		final PedidosItens pedItem = new PedidosItens(banco,
				nomeTabelaItens);
		
		// The flag qtdItensPedidoPedido[0] > 0 tells inserirItemPedido whether this product
		// already has a quantity in the order.
		final double[] qtdItensPedidoPedido = pedItem.getQtdItensPedidoPedido(
				numeroPedido, codigoProduto);

		// Only policy 0 passes a repasse price and a guelta value. Policies 1 and 4 pass 0 for
		// both.
		double valorPrecoRepasse = Calculos.calcularPrecoRepasse(valorVenda, prodBase.getPercentualRepasse()).doubleValue();
		
		FrmPedidoInserirProdutosPcom.inserirItemPedido(
				qtdItensPedidoPedido[0] > 0, numeroPedido, cliente,
				null, valorVenda, valorTabela, valorBase, precoCusto,
				opRetorno, qtdItem, 0, prodBase, pedItem,
				tabelaPrecoBase, this,
				false, 0, null, null, "0", 0,
				true, true,
				true, handlerThread, -1,
				false, 0, prazoPagBase, null, valorPrecoRepasse, pedItem.getValorGuelta(), false);

		return true;
	}

	/**
	 * This is the non-throwing entry for policy 1. It calls the overload with lancarExcecoes
	 * false. Only ProdutoOutraPoliticaException produces a dialog, posted through handlerThread
	 * because a dialog must be shown on the UI thread. Every other caught exception ends in a
	 * silent false.
	 */
	public boolean vendeItemPcom1(final double valorVenda,
			final String codigoProduto, final EditText qtdEditText,
			final double qtdDigitada, final Handler handlerThread){
		
		try {
			return vendeItemPcom1(valorVenda, codigoProduto, qtdEditText, qtdDigitada, this.handler, false);
		} catch (PrecoAcimaPermitidoException e) {
		} catch (PrecoAbaixoPermitidoException e) {
		} catch (SemLimiteCreditoClienteException e) {
		} catch (ProdutoOutraPoliticaException e) {
			handlerThread.post(new Runnable() {
				public void run() {
					new AlertDialog.Builder(FrmPedidoListaProdutos.this)
							.setTitle(R.string.tituloAlertAtencao)
							.setMessage(e.getMessage())
							.setPositiveButton("Ok", null).create().show();
				}
			});
		}
		
		return false;
	}
	
	/**
	 * Policy 1 takes its price from the period promotion for the product in the client's table.
	 * The promotion's flags decide whether encargos, retorno and reajuste apply. Unlike policy 0,
	 * this path has no maximum-multiple quantity check.
	 */
	public boolean vendeItemPcom1(final double valorVenda,
			final String codigoProduto, final EditText qtdEditText,
			final double qtdDigitada, final Handler handlerThread, 
			boolean lancarExcecoes)
			throws PrecoAcimaPermitidoException,
			PrecoAbaixoPermitidoException, SemLimiteCreditoClienteException,
			ProdutoOutraPoliticaException {

		if(FrmPedidoInserirProdutosPcom.isConstaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido, codigoProduto, 1, this, handlerThread)){
			return true;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(
				banco, nomeTabelaItens, numeroPedido, this, handlerThread)) {
			return false;
		}

		TabelasPrecos tabelasPreco = new TabelasPrecos(banco);
		// This lookup supplies only the table code for the promotion search. tabPreco, loaded with
		// the same arguments, supplies ST, IPI, the floor calculation and the inserted item.
		TabelaPrecoBase markuptabela = tabelasPreco.getByTabelaProduto(
				cliente.getCodTabelaPreco(codTabPrecoSelec, true),
				codigoProduto, calcularSt);
		final PComPromoPeriodo pComPromoPeriodo = new PComPromoPeriodo(
				banco);
		final PComPromoPeriodoBase pComPromoPeriodoBase = pComPromoPeriodo
				.getByTabelaPrecoProduto(markuptabela.getCodTabelaPreco(),
						codigoProduto, classPedBloqueiaAlterarPreco);

		TabelaPrecoBase tabPreco = tabelasPreco.getByTabelaProduto(cliente
				.getCodTabelaPreco(codTabPrecoSelec, true), codigoProduto,
				calcularSt);
		// The promotion price is used as both cost and base value. That makes it the cost input to
		// the floor check and to the inserted item.
		final double valorCusto = pComPromoPeriodoBase.getPreco();
		double valorBase = pComPromoPeriodoBase.getPreco();

		// The promotion price is rounded to the configured decimals before encargos and reajuste
		// are applied.
		double valorTabela = FrmPedidoInserirProdutosPcom
				.calcularValorTabela(Calculos.round(pComPromoPeriodoBase
						.getPreco(), Utilitarios
						.getParametros()
						.getNumeroCasasDecimaisPrecoProdutos()),
						cliente, prazoPagBase.getEncargos(),
						pComPromoPeriodoBase.isAplicarEncargos(),
						pComPromoPeriodoBase.isAplicarReajuste());

		final ProdutoBase prodBase = produtos.getByCodigo(codigoProduto, false,
				false, codFilial, cliente.getCodCliente())[0];

		double qtdItem = qtdDigitada;

		if (qtdEditText != null) {
			qtdItem = FrmPedidoInserirProdutosPcom.ValidarQuantidade(prodBase,
					qtdEditText, this, handlerThread);
		}

		if (qtdItem <= 0)
			return false;
		if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtdItem,
				prodBase, this, handlerThread)) {
			return false;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(
				qualEstoque, prodBase, this, handlerThread, true, null)) {
			return false;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(qtdItem,
				qtdItem, qualEstoque, prodBase, controlaEstoqueProdutos, this,
				handlerThread, null)) {
			return false;
		}

		double valorTotalItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(valorTabela, qtdItem, prodBase
						.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		double icmsSt = FrmPedidoInserirProdutosPcom.calcularSt(
				valorVenda, tabPreco, calcularSt, cliente, prodBase,
				parametrosComSuporteTesteUnitarios);
		double totalIcmsStItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(icmsSt, qtdItem, prodBase
						.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		double icmsIpi = FrmPedidoInserirProdutosPcom
				.calcularIpi(valorVenda, tabPreco,
						parametrosComSuporteTesteUnitarios);
		double totalIpiItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(icmsIpi, qtdItem, prodBase
						.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
		totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);

		if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(
				saldoLiberadoCliente, totalPedioIpi, totalPedioSt,
				valorTotalItem, totalIpiItem, totalIcmsStItem, this,
				handler, false, banco, null, numeroPedido,
				nomeTabelaItens, prazoPagBase)) {
			
			if(lancarExcecoes){
				SemLimiteCreditoClienteException e = new SemLimiteCreditoClienteException(
						"Cliente sem limite de crédito disponivel");
				throw e;				
			}else
				return false;
		}

		final PedidosItens pedItem = new PedidosItens(banco, nomeTabelaItens);
		final double[] qtdItensPedidoPedido = pedItem.getQtdItensPedidoPedido(
				numeroPedido, codigoProduto);

		// The ceiling and floor use the promotion's acrescimo and desconto, not the table's.
		double valorMaximoPermitido = Calculos.round(valorTabela
				* (1 + pComPromoPeriodoBase.getAcrescimo() / 100), Utilitarios
				.getParametros().getNumeroCasasDecimaisPrecoProdutos());

		double valorMinimoMarkupPermitido = FrmPedidoInserirProdutosPcom
				.calcularValorMinimo(tabPreco, valorTabela, valorBase,
						pComPromoPeriodoBase.getDesconto(true),
						1);

		if (FrmPedidoInserirProdutosPcom
				.isPrecoAcimaPermitido(valorVenda, valorMaximoPermitido)) {
			if(lancarExcecoes){
				throw new PrecoAcimaPermitidoException(prodBase.getCodProduto(), prodBase.getDescricao());
			}else
				return false;
		} else if (FrmPedidoInserirProdutosPcom.isPrecoAbaixoPermitidoPcom014(
				valorVenda, valorTabela, valorMinimoMarkupPermitido,
				valorCusto, 1)) {
			if(lancarExcecoes){
				throw new PrecoAbaixoPermitidoException(prodBase.getCodProduto(), prodBase.getDescricao());
			}else
				return false;
		}

		FrmPedidoInserirProdutosPcom.inserirItemPedido(
				qtdItensPedidoPedido[0] > 0, numeroPedido, cliente,
				null, valorVenda, valorTabela, valorBase, valorCusto,
				opRetorno, qtdItem, 0, prodBase, pedItem, tabPreco,
				this, false,
				1, null, null, "0", 0,
				pComPromoPeriodoBase.isAplicarEncargos(),
				pComPromoPeriodoBase.isAplicarRetorno(), pComPromoPeriodoBase
						.isAplicarReajuste(), handlerThread, -1,
				false, 0, prazoPagBase, null, 0, 0, false);

		return true;
	}

	/**
	 * This is the non-throwing entry for policy 4. It has the same catch handling as the policy 1
	 * wrapper.
	 */
	public boolean vendeItemPcom4(final double valorVenda,
			final String codigoProduto, final EditText qtdEditText,
			final double qtdDigitada, final String promocCodpromo,
			final Handler handlerThread){
		
		try {
			return vendeItemPcom4(valorVenda, codigoProduto, qtdEditText, qtdDigitada, promocCodpromo, this.handler,
					false);
		} catch (SemLimiteCreditoClienteException e) {
		} catch (PrecoAcimaPermitidoException e) {
		} catch (PrecoAbaixoPermitidoException e) {
		} catch (ProdutoOutraPoliticaException e) {
			handlerThread.post(new Runnable() {
				public void run() {
					new AlertDialog.Builder(FrmPedidoListaProdutos.this)
							.setTitle(R.string.tituloAlertAtencao)
							.setMessage(e.getMessage())
							.setPositiveButton("Ok", null).create().show();
				}
			});
		}
		
		return false;
	}
	
	/**
	 * Policy 4 takes its price, acrescimo and desconto from the product row of client promotion
	 * promocCodpromo. The promotion header supplies the encargos, retorno and reajuste flags. The
	 * client's price table is still used for ST, IPI and the floor calculation.
	 */
	public boolean vendeItemPcom4(final double valorVenda,
			final String codigoProduto, final EditText qtdEditText,
			final double qtdDigitada, final String promocCodpromo,
			final Handler handlerThread, 
			boolean lancarExcecoes)
			throws SemLimiteCreditoClienteException,
			PrecoAcimaPermitidoException, PrecoAbaixoPermitidoException,
			ProdutoOutraPoliticaException {

		if(FrmPedidoInserirProdutosPcom.isConstaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido, codigoProduto, 4, this, handlerThread)){
			return true;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(
				banco, nomeTabelaItens, numeroPedido, this, handlerThread)) {
			return false;
		}

		final TabelasPrecos tabPrecosTable = new TabelasPrecos(banco);

		final TabelaPrecoBase tabelaPrecoCusto = tabPrecosTable
				.getByTabelaProduto(cliente.getCodTabelaPreco(
						codTabPrecoSelec, true), codigoProduto, calcularSt);
		final TabelaPrecoBase tabPreco = tabelaPrecoCusto;
		final PComPromoClienteCabBase pComPromoClientBase = PComPromoCliCab
				.getByCodPromo(banco, promocCodpromo);

		final PComPromoClienteProdBase pComPromoClientProdBase = PComPromoCliProd
				.getByClienteCab(banco, promocCodpromo, codigoProduto,
						classPedBloqueiaAlterarPreco);
		double valorBase = pComPromoClientProdBase.getPreco();

		double valorTabela = FrmPedidoInserirProdutosPcom
				.calcularValorTabela(Calculos.round(pComPromoClientProdBase
						.getPreco(), Utilitarios
						.getParametros()
						.getNumeroCasasDecimaisPrecoProdutos()),
						cliente, prazoPagBase.getEncargos(),
						pComPromoClientBase.isAplicarEncargos(),
						pComPromoClientBase.isAplicarReajuste());

		final ProdutoBase prodBase = produtos.getByCodigo(codigoProduto, false,
				false, codFilial, cliente.getCodCliente())[0];

		double qtdItem = qtdDigitada;

		if (qtdEditText != null) {
			qtdItem = FrmPedidoInserirProdutosPcom.ValidarQuantidade(prodBase,
					qtdEditText, this, handlerThread);
		}

		if (qtdItem <= 0) {
			return false;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtdItem,
				prodBase, this, handlerThread)) {
			return false;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(
				qualEstoque, prodBase, this, handlerThread, true, null)) {
			return false;
		}

		if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(qtdItem,
				qtdItem, qualEstoque, prodBase, controlaEstoqueProdutos, this,
				handlerThread, null)) {
			return false;
		}

		double valorTotalItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(valorTabela, qtdItem, prodBase
						.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		double icmsSt = FrmPedidoInserirProdutosPcom.calcularSt(
				valorVenda, tabelaPrecoCusto, calcularSt, cliente,
				prodBase, parametrosComSuporteTesteUnitarios);
		double totalIcmsStItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(icmsSt, qtdItem, prodBase
						.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		double icmsIpi = FrmPedidoInserirProdutosPcom
				.calcularIpi(valorVenda, tabelaPrecoCusto,
						parametrosComSuporteTesteUnitarios);
		double totalIpiItem = FrmPedidoInserirProdutosPcom
				.calculaValorTotalItem(icmsIpi, qtdItem, prodBase
						.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
		totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);

		// In this policy the credit check receives handlerThread, while policies 0 and 1 pass
		// this.handler.
		if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(
				saldoLiberadoCliente, totalPedioIpi, totalPedioSt,
				valorTotalItem, totalIpiItem, totalIcmsStItem, this,
				handlerThread, false, banco, null, numeroPedido,
				nomeTabelaItens, prazoPagBase)) {
			
			if(lancarExcecoes){
				SemLimiteCreditoClienteException e = new SemLimiteCreditoClienteException(
						"Cliente sem limite de crédito disponivel");
				throw e;				
			}else
				return false;
		}

		final PedidosItens pedItem = new PedidosItens(banco, nomeTabelaItens);
		final double[] qtdItensPedidoPedido = pedItem.getQtdItensPedidoPedido(
				numeroPedido, codigoProduto);

		double valorMaximoPermitido = Calculos.round(valorTabela
				* (1 + pComPromoClientProdBase.getAcrescimo() / 100), Utilitarios
				.getParametros().getNumeroCasasDecimaisPrecoProdutos());

		double valorMinimoMarkupPermitido = FrmPedidoInserirProdutosPcom
				.calcularValorMinimo(tabelaPrecoCusto, valorTabela, valorBase,
						pComPromoClientProdBase.getDesconto(true),
						1);

		// Cost is passed as 0 both to the floor check and to the inserted item.
		if (FrmPedidoInserirProdutosPcom
				.isPrecoAcimaPermitido(valorVenda, valorMaximoPermitido)) {
			if(lancarExcecoes){
				throw new PrecoAcimaPermitidoException(prodBase.getCodProduto(), prodBase.getDescricao());
			}else
				return false;
		} else if (FrmPedidoInserirProdutosPcom.isPrecoAbaixoPermitidoPcom014(
				valorVenda, valorTabela, valorMinimoMarkupPermitido,
				0, 1)) {
			if(lancarExcecoes){
				throw new PrecoAbaixoPermitidoException(prodBase.getCodProduto(), prodBase.getDescricao());
			}else
				return false;
		}

		// The policy code 4 and promocCodpromo are passed along with the item.
		FrmPedidoInserirProdutosPcom.inserirItemPedido(
				qtdItensPedidoPedido[0] > 0, numeroPedido, cliente,
				null, valorVenda, valorTabela, valorBase, 0,
				opRetorno, qtdItem, 0, prodBase, pedItem, tabPreco,
				this, false,
				4, null, promocCodpromo, "0",
				0, pComPromoClientBase.isAplicarEncargos(),
				pComPromoClientBase.isAplicarRetorno(), pComPromoClientBase
						.isAplicarReajuste(), handlerThread, -1,
				false, 0, prazoPagBase, null, 0, 0, false);

		return true;
	}

	/**
	 * Opens the product of the clicked previous-order row. No quantity comes from this list, so
	 * the lookup receives 0.
	 */
	private void onItemClickListPedidosAnteriores (int pos) {
		// The position must be within the cursor's rows. Otherwise moveToPosition returns false
		// and the getString below throws.
		this.cProdutosPedidosAnteriores.moveToPosition( pos );
		String codProduto = cProdutosPedidosAnteriores.getString( cProdutosPedidosAnteriores.getColumnIndexOrThrow( "CODPRODUTO" ) );
		WidgetBuscaProdutos.buscaProdutoPorCodigo( this, 
				this.banco, 
				codProduto, 
				this.cliente, 
				this.pItens, 
				this.prazoPagBase, 
				this.qualEstoque,
				this.saldoLiberadoCliente,
				this.opRetorno,
				this.nomeTabelaItens,
				this.numeroPedido, 
				this.codClassPed, 
				codFilial, 
				false, 
				0,
				this.calcularSt,
				this.codTabPrecoSelec,
				this.controlaEstoqueProdutos,
				this.codPromotor, 999, null, null, this.tabelaPrecoCab, 0, isTroca, this.classPedBloqueiaAlterarPreco );	
	}

	/**
	 * Opens the product of the clicked next-order row with the QUANTIDADE stored on that row,
	 * where the previous-order handler passes 0.
	 */
	private void onItemClickListPedidosProximoPedido (int pos) {
		this.cProdutosProximoPedido.moveToPosition( pos );
		String codProduto = cProdutosProximoPedido.getString( cProdutosProximoPedido.getColumnIndexOrThrow( "CODPRODUTO" ) );
		// Read as a double, so a fractional quantity such as 2.5 is kept as it is.
		double qtdItemProximoPedido = cProdutosProximoPedido.getDouble( cProdutosProximoPedido.getColumnIndexOrThrow( "QUANTIDADE" ) );
		WidgetBuscaProdutos.buscaProdutoPorCodigo( this, 
				this.banco, 
				codProduto, 
				this.cliente, 
				this.pItens, 
				this.prazoPagBase, 
				this.qualEstoque,
				this.saldoLiberadoCliente,
				this.opRetorno,
				this.nomeTabelaItens,
				this.numeroPedido, 
				this.codClassPed, 
				codFilial, 
				false, 
				qtdItemProximoPedido,
				this.calcularSt,
				this.codTabPrecoSelec,
				this.controlaEstoqueProdutos,
				this.codPromotor, 999, null, null, this.tabelaPrecoCab, 0, isTroca, this.classPedBloqueiaAlterarPreco );		
	}

	/**
	 * Opens the clicked product of the group selected in spnGruposProdutosPCom0. qtd decides
	 * whether the quantity must be confirmed.
	 */
	private void onItemClickListPCom0(Activity act, int position, ImageView img, double qtd) {
		// A group must be selected. With nothing selected, getSelectedItemPosition returns -1 and
		// the array access throws.
		Cursor cFiltrado = this.cProdutosPcom0[this.spnGruposProdutosPCom0.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		// Leaves the group cursor on the same group as the product list, so both cursors point at
		// the selected group.
		cGruposProdutos0.moveToPosition( this.spnGruposProdutosPCom0.getSelectedItemPosition() );
		String codProduto = cFiltrado.getString(cFiltrado.getColumnIndexOrThrow("CODPRODUTO"));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		// When the parameter allows a product more than once, the quantity is never confirmed.
		// Otherwise it is confirmed only for qtd > 0: qtd 0 gives false and qtd 3 gives true.
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPcom0(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos,
			codProduto,
			confirmarQuantidadeProduto, this.tabelaPrecoCab, this.opRetorno, 0, isTroca, this.classPedBloqueiaAlterarPreco);
		// Stored only after the lookup returns. A later click replaces it.
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

 	/**
 	 * Same flow as the PCom0 handler, but it calls the PCom1 lookup, which takes no price-table
 	 * header and no isTroca.
 	 */
 	private void onItemClickListPCom1(Activity act, int position, ImageView img, double qtd) {
		Cursor cFiltrado = this.cProdutosPcom1[this.spnGruposProdutosPCom1.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		this.cGruposProdutos1.moveToPosition( this.spnGruposProdutosPCom1.getSelectedItemPosition() );
		String codProduto = cFiltrado.getString(cFiltrado.getColumnIndexOrThrow("CODPRODUTO"));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPCom1(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos,
			codProduto,
			confirmarQuantidadeProduto,
			this.opRetorno, 0, this.classPedBloqueiaAlterarPreco);
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

	/**
	 * Builds the promotion data from two sources. The product code and progressive-discount code
	 * come from the product row. The type and dates come from the selected group row.
	 */
	private void onItemClickListPCom2(Activity act, int position, ImageView img, double qtd) {
		Cursor cFiltrado = this.cProdutosPcom2[this.spnGruposProdutosPCom2.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		// Must run before the TIPO and DATA_* reads below, because those columns are read from the
		// group cursor's current row.
		this.cGruposPcom2.moveToPosition( this.spnGruposProdutosPCom2.getSelectedItemPosition() );
		ProdutoPesquisaFrmPedido produtoPesquisaFrmPedido = new ProdutoPesquisaFrmPedido();
		produtoPesquisaFrmPedido.setCodProduto(cFiltrado.getString(cFiltrado.getColumnIndexOrThrow("CODPRODUTO")));
		produtoPesquisaFrmPedido.setCodDescontoProgresssivo( cFiltrado.getString( cFiltrado.getColumnIndexOrThrow(  "CODDESCPROMIX" ) ) );
		produtoPesquisaFrmPedido.setTipoDescontoProgresssivo(this.cGruposPcom2.getString(this.cGruposPcom2.getColumnIndexOrThrow("TIPO")));
		produtoPesquisaFrmPedido.setDataInicioPromocao(this.cGruposPcom2.getString(this.cGruposPcom2.getColumnIndexOrThrow("DATA_INICIO")));
		produtoPesquisaFrmPedido.setDataFimPromocao(this.cGruposPcom2.getString(this.cGruposPcom2.getColumnIndexOrThrow("DATA_FIM")));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPCom2(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos, 
			produtoPesquisaFrmPedido.getCodProduto(), 
			confirmarQuantidadeProduto, 
			produtoPesquisaFrmPedido, 0, false);
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

	/**
	 * Every field here comes from the product row itself, so no group cursor is moved.
	 */
	private void onItemClickListPCom3(Activity act, int position, ImageView img, double qtd) {
		Cursor cFiltrado = this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		ProdutoPesquisaFrmPedido produtoPesquisaFrmPedido = new ProdutoPesquisaFrmPedido();
		// These reads use the same cursor as cFiltrado, so they depend on the moveToPosition
		// above.
		produtoPesquisaFrmPedido.setCodProduto( this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getString( this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getColumnIndexOrThrow("CODPRODUTO")));
		produtoPesquisaFrmPedido.setDataInicioPromocao(this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getString( this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getColumnIndexOrThrow("INICIO")));
		produtoPesquisaFrmPedido.setDataFimPromocao(this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getString( this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getColumnIndexOrThrow("FIM")));
		// Only the text "1" sets the flag, and any other value clears it. A null in the column
		// throws on equals.
		produtoPesquisaFrmPedido.setAplicarEncargos(this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getString( this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getColumnIndexOrThrow("APLICAR_ENCARGOS")).equals("1"));
		produtoPesquisaFrmPedido.setDescontoAutomatico(this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getString( this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()].getColumnIndexOrThrow("DESCONTO_AUTOMATICO")).equals("1"));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPCom3(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos, 
			produtoPesquisaFrmPedido.getCodProduto(), 
			confirmarQuantidadeProduto, 
			produtoPesquisaFrmPedido, 0, false);
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

	/**
	 * The discount code comes from the product row's CODPROMO column, and no group column is read.
	 */
	private void onItemClickListPCom4(Activity act, int position, ImageView img, double qtd) {
		Cursor cFiltrado = this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		cGruposPcom4.moveToPosition( this.spnGruposProdutosPCom4.getSelectedItemPosition() );				
		ProdutoPesquisaFrmPedido produtoPesquisaFrmPedido = new ProdutoPesquisaFrmPedido();
		produtoPesquisaFrmPedido.setCodProduto( cFiltrado.getString( cFiltrado.getColumnIndexOrThrow("CODPRODUTO") ));
		produtoPesquisaFrmPedido.setCodDescontoProgresssivo( cFiltrado.getString(cFiltrado.getColumnIndexOrThrow("CODPROMO")));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPCom4(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos, 
			produtoPesquisaFrmPedido.getCodProduto(), 
			confirmarQuantidadeProduto,
			produtoPesquisaFrmPedido,
			this.opRetorno, 0, this.classPedBloqueiaAlterarPreco );
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

	/**
	 * A paired promotion. PRI_SEC and the discount code come from the product row. Dates, charges,
	 * automatic discount and type come from the selected group row.
	 */
	private void onItemClickListPCom5(Activity act, int position, ImageView img, double qtd) {
		Cursor cFiltrado = this.cProdutosPCom5[this.spnGruposProdutosPCom5.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		// Must precede the group-cursor reads below, or they would take another group's dates and
		// type.
		this.cGruposPcom5Combo.moveToPosition( this.spnGruposProdutosPCom5.getSelectedItemPosition() );
		ProdutoPesquisaFrmPedido pedido = new ProdutoPesquisaFrmPedido();
		pedido.setCodProduto(cFiltrado.getString(cFiltrado.getColumnIndexOrThrow("CODPRODUTO")));
		pedido.setPriSec( cFiltrado.getString( cFiltrado.getColumnIndexOrThrow("PRI_SEC")));
		pedido.setCodDescontoProgresssivo( cFiltrado.getString( cFiltrado.getColumnIndexOrThrow("CODDESCPROMIXCASADA") ));
		pedido.setDataInicioPromocao( this.cGruposPcom5Combo.getString( this.cGruposPcom5Combo.getColumnIndexOrThrow("DATA_INICIO")));
		pedido.setDataFimPromocao( this.cGruposPcom5Combo.getString( this.cGruposPcom5Combo.getColumnIndexOrThrow("DATA_FIM")));
		// Only "1" counts as true here as well, and a null value throws.
		pedido.setAplicarEncargos(this.cGruposPcom5Combo.getString(this.cGruposPcom5Combo.getColumnIndexOrThrow("APLICAR_ENCARGOS")).equals("1"));
		pedido.setDescontoAutomatico(this.cGruposPcom5Combo.getString(this.cGruposPcom5Combo.getColumnIndexOrThrow("DESCONTO_AUTOMATICO")).equals("1"));
		pedido.setTipoDescontoProgresssivo( this.cGruposPcom5Combo.getString( this.cGruposPcom5Combo.getColumnIndexOrThrow("TIPO")));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPCom5(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos, 
			pedido.getCodProduto(), 
			confirmarQuantidadeProduto,
			pedido,
			0, false);
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

	@SuppressWarnings( "unused" )
	private void onItemClickListPCom6(Activity act, int position, ImageView img, double qtd) {
		Cursor cFiltrado = this.cProdutosPCom6[this.spnGruposProdutosPCom6.getSelectedItemPosition()];
		cFiltrado.moveToPosition(position);
		// Positions the group cursor before reading CODBONIFICACAO from it.
		this.cGruposPcom6Combo.moveToPosition( this.spnGruposProdutosPCom6.getSelectedItemPosition() );
		ProdutoPesquisaFrmPedido pedido = new ProdutoPesquisaFrmPedido();
		pedido.setCodProduto(cFiltrado.getString(cFiltrado.getColumnIndexOrThrow("CODPRODUTO")));
		// The discount code is the group's CODBONIFICACAO, not a column of the product row.
		pedido.setCodDescontoProgresssivo( this.cGruposPcom6Combo.getString(this.cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO")));
		// The bonus product code comes from the clicked product row and is passed to the lookup
		// separately.
		String codProdutoBoaniRapido = cFiltrado.getString( cFiltrado.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO"));
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		boolean confirmarQuantidadeProduto = Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() ? false : ( qtd > 0 );
		WidgetBuscaProdutos.buscaProdutoPorCodigoPCom6(
			act,
			this.banco, 
			this.cliente, 
			pedidoItens, 
			this.prazoPagBase, 
			this.qualEstoque,
			this.saldoLiberadoCliente,
			this.nomeTabelaItens,
			this.numeroPedido,
			codFilial, 
			0,
			this.calcularSt,
			this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
			this.controlaEstoqueProdutos, 
			pedido.getCodProduto(), 
			confirmarQuantidadeProduto,
			this.opRetorno,
			pedido,
			0, codProdutoBoaniRapido, false);
		FrmPedidoListaProdutos.imgProdutoConstaPedido = img;		
	}

	/**
	 * The clicked item comes from the search list's adapter rather than from a cursor. It must be
	 * a ProdutoPesquisaFiltroFrmPedido, or the cast throws.
	 */
	private void onItemClickListPesquisa (int pos, double qtd) {
		PedidosItens pedidoItens = new PedidosItens( this.banco, this.nomeTabelaItens );
		ProdutoPesquisaFiltroFrmPedido produtoPesquisaFrmPedido = (ProdutoPesquisaFiltroFrmPedido) listPesquisa.getAdapter().getItem( pos );
		// This lookup uses pedidoItem and its own table name, not pItens and nomeTabelaItens.
		// pedidoItem must be set before a search click.
		WidgetBuscaProdutos.buscaProdutoPorCodigo( 
				this, 
				banco, 
				produtoPesquisaFrmPedido.getCodProduto(), 
				cliente, 
				this.pedidoItem,
				prazoPagBase, 
				qualEstoque,
				saldoLiberadoCliente,
				opRetorno,
				this.pedidoItem.getNomeTabelaItens(),
				this.numeroPedido,
				null,
				codFilial, 
				false, 
				0,
				calcularSt,
				this.cliente.getCodTabelaPreco( this.codTabPrecoSelec, true ),
				controlaEstoqueProdutos,
				null, 999, null, null, this.tabelaPrecoCab, 0, isTroca, this.classPedBloqueiaAlterarPreco );
	}


    /**
     * Dispatches on the clicked view id. Each button branch returns when done. The quantity fields
     * form an else-if chain that then falls through to the clear-search checks, which cannot match
     * the same id.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0) {

            // Characters are validated first, for both the search and the filter button, before
            // the length check.
            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom0.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom0.getText().toString().length();
                // The minimum only applies to non-empty text. With a minimum of 3, "" passes and
                // loads the whole group, "ab" is refused and "abc" passes.
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    // The message shows the parameter's count, read again from Utilitarios, not
                    // the cached field.
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }

                // The group code is read from the group cursor's current row, so that cursor must
                // already sit on the chosen group.
                carregarProdutosFiltroPcom0(this.editPesquisaProdutosPCom0.getText().
                                toString(), this.cGruposProdutos0.getString(
                                this.cGruposProdutos0.getColumnIndexOrThrow("CODGRUPOPRODUTO")),
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0) {

                // The search button skips the minimum-length check; only the filter enforces it.
                carregarProdutosBuscaPcom0(this.editPesquisaProdutosPCom0.getText().toString());

                return;
            }


            return;
        }

        // Same checks and order as the pcom0 block. Only the cursor and field names change.
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1

                ) {


            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom1.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom1.getText().toString().length();
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }


                carregarProdutosFiltroPcom1(this.editPesquisaProdutosPCom1.getText().
                                toString(), this.cGruposProdutos1.getString(
                                this.cGruposProdutos1.getColumnIndexOrThrow("CODGRUPOPRODUTO")),
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1) {

                carregarProdutosBuscaPcom1(this.editPesquisaProdutosPCom1.getText().toString());

                return;
            }


        }


        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom2
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom2
        )
        {


            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom2.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom2) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom2.getText().toString().length();
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }


                // pcom2 takes its filter key from codDescProMixAtual instead of a group cursor
                // row.
                carregarProdutosFiltroPcom2(this.editPesquisaProdutosPCom2.getText().
                                toString(), this.codDescProMixAtual,
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom2) {

                carregarProdutosBuscaPcom2(this.editPesquisaProdutosPCom2.getText().toString());

                return;
            }


        }


        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom3
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom3) {


            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom3.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom3) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom3.getText().toString().length();
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }


                carregarProdutosFiltroPcom3(this.editPesquisaProdutosPCom3.getText().
                                toString(), this.cGruposProdutos3.getString(
                                this.cGruposProdutos3.getColumnIndexOrThrow("CODGRUPOPRODUTO")),
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom3) {

                carregarProdutosBuscaPcom3(this.editPesquisaProdutosPCom3.getText().toString());

                return;
            }


        }

        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom4
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom4
        ) {


            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom4.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom4) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom4.getText().toString().length();
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }


                // pcom4 filters by the CODPROMO of the current promotion row.
                carregarProdutosFiltroPcom4(this.editPesquisaProdutosPCom4.getText().
                                toString(), this.cGruposPcom4.getString(
                                this.cGruposPcom4.getColumnIndexOrThrow("CODPROMO")),
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom4) {

                carregarProdutosBuscaPcom4(this.editPesquisaProdutosPCom4.getText().toString());

                return;
            }


        }


        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom5
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom5) {


            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom5.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom5) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom5.getText().toString().length();
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }


                // pcom5 filters by the CODDESCPROMIXCASADA of its combo cursor's current row.
                carregarProdutosFiltroPcom5(this.editPesquisaProdutosPCom5.getText().
                                toString(), this.cGruposPcom5Combo.getString(
                                this.cGruposPcom5Combo.getColumnIndexOrThrow("CODDESCPROMIXCASADA")),
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom5) {

                carregarProdutosBuscaPcom5(this.editPesquisaProdutosPCom5.getText().toString());

                return;
            }


        }


        if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom6
                || view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom6) {


            if (!Calculos.validarFiltroBusca(editPesquisaProdutosPCom6.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
                return;

            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom6) {

                int qtdCaracterPesquisa = editPesquisaProdutosPCom6.getText().toString().length();
                if (qtdCaracterPesquisa < this.qtdcaraterFiltro && qtdCaracterPesquisa != 0) {
                    new AlertDialog.Builder(this).setMessage(getResources()
                            .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                    String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                            .setPositiveButton("Ok", null).create().show();
                    return;
                }


                // pcom6 filters by the CODBONIFICACAO of its combo cursor's current row.
                carregarProdutosFiltroPcom6(this.editPesquisaProdutosPCom6.getText().
                                toString(), this.cGruposPcom6Combo.getString(
                                this.cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO")),
                        cliente.getCodTabelaPreco(this.codTabPrecoSelec, true));


                return;
            }

            if (view.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom6) {

                carregarProdutosBuscaPcom6(this.editPesquisaProdutosPCom6.getText().toString());

                return;
            }


        }

        if (view.getId() == R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos) {

            boolean caracteresValidos = Calculos.validarFiltroBusca(editPesquisaTodosProdutos.getText().toString());
            // Both tests must pass. Unlike the tabs, an empty field is refused here whenever the
            // minimum is above 0.
            if (caracteresValidos && editPesquisaTodosProdutos.getText().length() >= qtdcaraterFiltro) {


                // The background step only posts the reload, so the list is built on the handler's
                // thread while the wait cursor is shown.
                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {

                        final Runnable runnable = new Runnable() {

                            public void run() {
                                // The stored previous search is cleared first, so the load starts
                                // without it.
                                oldPequisa = null;

                                carregarListaProdutoPesquisa();
                            }
                        };
                        this.handler.post(runnable);


                        return null;
                    }
                }.execute();

                return;
            }

            // Invalid characters are reported in preference to a too-short text.
            if (!caracteresValidos) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
                        .setPositiveButton("Ok", null).create().show();
            } else {
                new AlertDialog.Builder(this).setMessage(getResources()
                        .getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
                        .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro)
                        .setPositiveButton("Ok", null).create().show();
            }

            return;
        }

        if (view.getId() == R.id.FrmPedidoListaProdutos_btnInformacoesPedidosAnteriores) {
            this.toastPedidosAnteriores.show();
            return;
        }

        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom0_todosOuNada) {


            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                @Override
                protected Void doInBackground(Void... params) {
                    final Runnable updateQuantidade = new Runnable() {

                        public void run() {
                            // The batch quantity field is emptied on every toggle, selecting or
                            // clearing.
                            editQuantidadePcom0.setText("");
                        }
                    };
                    this.handler.post(updateQuantidade);

                    // marcarTudo is read here on the worker side but flipped only inside the
                    // posted runnable. The branch taken uses the value as it stood before the
                    // post.
                    if (marcarTudo) {
                        final Runnable adicionarTudo = new Runnable() {

                            public void run() {
                                btnTodosOuNadaPcom0.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
                                marcarTudo = false;
                            }
                        };
                        this.handler.post(adicionarTudo);


                        // Cleared before filling, so after select-all the marks are exactly the
                        // rows of the current group. Marks from other groups and tabs are dropped.
                        FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.clear();

                        // The cursor of the group shown in the spinner is used. The do-while reads
                        // a row before testing, so that cursor must hold at least one row.
                        Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        do {

                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                            FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.put(codProduto, true);


                        } while (cProduto.moveToNext());

                    } else {
                        final Runnable removerTudo = new Runnable() {

                            public void run() {
                                btnTodosOuNadaPcom0.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                                marcarTudo = true;

                            }
                        };
                        this.handler.post(removerTudo);


                        // Clear-all empties the whole shared map, including codes marked from
                        // other tabs.
                        FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.clear();


                    }

                    final Runnable updateResultados = new Runnable() {

                        public void run() {
                            // The footer is refreshed after the marks change, on the handler's
                            // thread.
                            atualizarRodape();
                        }
                    };
                    this.handler.post(updateResultados);
                    return null;
                }

            }.execute();


            return;
        }
        // Same as the pcom0 toggle, on the pcom1 group cursor and button, sharing the same flag
        // and map.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom1_todosOuNada) {


            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                @Override
                protected Void doInBackground(Void... params) {
                    final Runnable updateQuantidade = new Runnable() {

                        public void run() {
                            editQuantidadePcom1.setText("");
                        }
                    };
                    this.handler.post(updateQuantidade);

                    if (marcarTudo) {
                        final Runnable adicionarTudo = new Runnable() {

                            public void run() {
                                btnTodosOuNadaPcom1.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
                                marcarTudo = false;

                            }
                        };
                        this.handler.post(adicionarTudo);


                        FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.clear();

                        Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        do {
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                            FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.put(codProduto, true);

                        } while (cProduto.moveToNext());

                    } else {
                        final Runnable removerTudo = new Runnable() {

                            public void run() {
                                btnTodosOuNadaPcom1.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                                marcarTudo = true;

                            }
                        };
                        this.handler.post(removerTudo);


                        FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.clear();


                    }

                    final Runnable updateResultados = new Runnable() {

                        public void run() {
                            atualizarRodape();
                        }
                    };
                    this.handler.post(updateResultados);
                    return null;
                }

            }.execute();


            return;
        }


        // Same as the pcom0 toggle, on the pcom4 group cursor and button, sharing the same flag
        // and map.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom4_todosOuNada) {


            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                @Override
                protected Void doInBackground(Void... params) {
                    final Runnable updateQuantidade = new Runnable() {

                        public void run() {
                            editQuantidadePcom4.setText("");
                        }
                    };
                    this.handler.post(updateQuantidade);

                    if (marcarTudo) {
                        final Runnable adicionarTudo = new Runnable() {

                            public void run() {
                                btnTodosOuNadaPcom4.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
                                marcarTudo = false;

                            }
                        };
                        this.handler.post(adicionarTudo);


                        FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.clear();

                        Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        do {
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                            FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.put(codProduto, true);

                        } while (cProduto.moveToNext());

                    } else {
                        final Runnable removerTudo = new Runnable() {

                            public void run() {
                                btnTodosOuNadaPcom4.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                                marcarTudo = true;

                            }
                        };
                        this.handler.post(removerTudo);


                        FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.clear();


                    }

                    final Runnable updateResultados = new Runnable() {

                        public void run() {
                            atualizarRodape();
                        }
                    };
                    this.handler.post(updateResultados);
                    return null;
                }

            }.execute();


            return;
        }

        // Adds one MULTIPLO of each selected product in the shown group, on top of what the order
        // already holds.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom0_btnAdicionar) {


            try {

                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {


                        Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];

                        cProduto.moveToFirst();
                        final StringBuilder erros = new StringBuilder();


                        do {
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));
                            double quantidade = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));


                            double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));
                            // Rows that are not selected, or whose PRECO is 0 or less, are
                            // skipped.
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto) && preco > 0) {

                                double quantidadeAnterior = 0;
                                try {
                                    quantidadeAnterior = FrmPedidoListaProdutos.mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                double precoPcom0;

                                // The order price is reused only when the product's policy entry
                                // is 0. Otherwise -1 makes the call fall back to the table PRECO.
                                if (mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 0) {
                                    try {
                                        precoPcom0 = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                        precoPcom0 = -1;
                                    }
                                } else
                                    precoPcom0 = -1;


                                // The step is at least 1. A MULTIPLO of 0 or 0.5 adds 1.
                                if (quantidade < 1) {
                                    quantidade = 1;
                                }

                                // With MULTIPLO 6 and 12 already in the order, 18 is sent.
                                if (quantidadeAnterior != 0)
                                    quantidade = quantidade + quantidadeAnterior;

                                try {
                                    vendeItemPcom0(precoPcom0 > 0 ? precoPcom0 : preco, codProduto, null, quantidade, handler, true);

                                } catch (SemLimiteCreditoClienteException e) {

                                    // A credit-limit failure ends the batch at this row, and the
                                    // remaining selected rows are not sent. Its text comes from
                                    // getMessage, not getMsgHtml.
                                    erros.append(e.getMessage()).append("<br><br>");

                                    break;

                                } catch (PrecoAbaixoPermitidoException e) {
                                    // Price and policy errors are collected and the loop goes on
                                    // with the next row.
                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                } catch (PrecoAcimaPermitidoException e) {


                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                } catch (ProdutoOutraPoliticaException e) {

                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                }


                            }

                        } while (cProduto.moveToNext());


                        // Errors are shown once, after the whole loop. They are joined with
                        // "<br><br>" and parsed as HTML, flag 0 being the legacy mode. The footer
                        // is refreshed whether or not errors occurred.
                        final Runnable run = new Runnable() {

                            public void run() {

                                if (!erros.toString().isEmpty()) {

                                    Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" + String.valueOf(erros), 0);

                                    new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                            .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                            .create().show();


                                }


                                atualizarRodape();

                            }
                        };
                        handler.post(run);


                        return null;
                    }
                }.execute();

            } catch (Exception e) {


                // Covers building and starting the task.
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();

            }


            return;
        }


        // Same as the pcom0 add, with policy 1 deciding whether the order price is reused.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom1_btnAdicionar) {


            try {

                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {


                        Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        final StringBuilder erros = new StringBuilder();

                        do {
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));
                            double quantidade = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));


                            double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto) && preco > 0) {

                                double quantidadeAnterior = 0;
                                try {
                                    quantidadeAnterior = FrmPedidoListaProdutos.mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                double precoPcom1;

                                if (mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1)
                                        {

                                    try {
                                        precoPcom1 = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                        precoPcom1 = -1;
                                    }
                                } else
                                    precoPcom1 = -1;


                                if (quantidade < 1)
                                {
                                    quantidade = 1;
                                }

                                if (quantidadeAnterior != 0)
                                    quantidade = quantidade + quantidadeAnterior;

                                try {

                                    vendeItemPcom1(precoPcom1 > 0 ? precoPcom1 : preco, codProduto, null, quantidade, handler, true);

                                } catch (SemLimiteCreditoClienteException e) {

                                    erros.append(e.getMessage()).append("<br><br>");

                                    break;

                                } catch (PrecoAbaixoPermitidoException e) {

                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                }
                                    catch (PrecoAcimaPermitidoException e)
                                        {


                                            erros.append(e.getMsgHtml()).append("<br><br>");

                                        }

                                        catch (ProdutoOutraPoliticaException e)
                                            {

                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                            }


                            }

                        } while (cProduto.moveToNext());
                        final Runnable run = new Runnable() {

                            public void run() {


                                if (!erros.toString().isEmpty()) {

                                    Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(getString(R.string.mensagemErroAoInserirProdutosLote)
                                            + "<br><br>"
                                            + String.valueOf(erros), 0);

                                    new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                            .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                            .create().show();


                                }


                                atualizarRodape();


                            }
                        };
                        handler.post(run);

                        return null;
                    }
                }.execute();

            } catch (Exception e) {


                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();

            }


            return;
        }


        // Same as the pcom0 add, with policy 4. Each row's own CODPROMO is passed along with the
        // product.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom4_btnAdicionar) {


            try {

                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {


                        Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        final StringBuilder erros = new StringBuilder();

                        do {
                            String codPromo = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPROMO"));
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));
                            double quantidade = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));


                            double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto) && preco > 0) {

                                double quantidadeAnterior = 0;
                                try {
                                    quantidadeAnterior = FrmPedidoListaProdutos.mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                double precoPcom4;

                                if (mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4) {
                                    try {
                                        precoPcom4 = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                        precoPcom4 = -1;
                                    }
                                } else
                                    precoPcom4 = -1;


                                if (quantidade < 1) {

                                    quantidade = 1;


                                }

                                if (quantidadeAnterior != 0)
                                    quantidade = quantidade + quantidadeAnterior;

                                try {

                                    vendeItemPcom4(precoPcom4 > 0 ? precoPcom4 : preco, codProduto, null, quantidade, codPromo, handler, true);

                                } catch (SemLimiteCreditoClienteException e) {

                                    erros.append(e.getMessage()).append("<br><br>");

                                    break;

                                } catch (PrecoAbaixoPermitidoException e) {

                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                }
                                    catch (PrecoAcimaPermitidoException e)
                                        {


                                            erros.append(e.getMsgHtml()).append("<br><br>");

                                        }

                                        catch (ProdutoOutraPoliticaException e)
                                            {

                                    erros.append(e.getMsgHtml()).append("<br><br>");

                                            }


                            }

                        } while (cProduto.moveToNext());
                        final Runnable run = new Runnable() {

                            public void run() {
                                if (!erros.toString().isEmpty()) {

                                    Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" + String.valueOf(erros), 0);

                                    new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                            .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                            .create().show();


                                }


                                atualizarRodape();


                            }
                        };
                        handler.post(run);

                        return null;
                    }
                }.execute();

            } catch (Exception e) {


                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();

            }


            return;
        }


        // Takes one MULTIPLO off each selected product of the shown group. Unlike adding, rows
        // with PRECO 0 or less are not skipped.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom0_btnRemover) {


            try {

                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {


                        Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        final StringBuilder erros = new StringBuilder();

                        do {
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));
                            double quantidade = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));


                            double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {

                                double quantidadeAnterior = 0;
                                try {
                                    quantidadeAnterior = FrmPedidoListaProdutos.mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                boolean multiplaVenda = false;

                                try {
                                    // True only when element 0 of the product's policy list is 0.
                                    // A code missing from the map throws on the null list, is
                                    // caught, and leaves false, so that product is neither deleted
                                    // nor resold.
                                    multiplaVenda = Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 0;
                                } catch (Exception e) {
                                }


                                double precoPcom0;

                                // Same order-price rule as adding. -1 makes the call use the table
                                // PRECO.
                                if (mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 0) {
                                    try {
                                        precoPcom0 = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                        precoPcom0 = -1;
                                    }
                                } else
                                    precoPcom0 = -1;


                                // Same minimum step of 1 as adding.
                                if (quantidade < 1) {

                                    quantidade = 1;


                                }

                                // Removing takes one MULTIPLO off what the order holds. With 12 in
                                // the order and MULTIPLO 6 the item is resold at 6. With 6 it
                                // reaches 0 and the item's rows are deleted. A product not yet in
                                // the order gives 0 - 6 = -6 and also lands in the delete branch.
                                quantidade = quantidadeAnterior - quantidade;

                                if (quantidade <= 0 && multiplaVenda) {


                                    // Deletes the policy 0 rows of this product from the order and
                                    // drops its policy entry, so later actions see it as not in
                                    // the order.
                                    if (FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)) {
                                        // remove do pedido db os itens da politica pcom0
                                        new PedidosItens(FrmPedidoListaProdutos.this.banco, FrmPedidoListaProdutos.this.nomeTabelaItens)
                                                .deleteByPedido(FrmPedidoListaProdutos.this.numeroPedido, codProduto, null, 0, null, null);
                                        // remove do map
                                        FrmPedidoListaProdutos.mapProdutoPoliticaComercial.remove(codProduto);

                                    }


                                } else if (quantidade > 0 && multiplaVenda) {

                                    try {

                                        // Add and remove both pass the resulting total (previous
                                        // plus or minus one MULTIPLO), not the change.
                                        vendeItemPcom0(precoPcom0 > 0 ? precoPcom0 : preco, codProduto, null, quantidade, handler, true);

                                    } catch (SemLimiteCreditoClienteException e) {

                                        erros.append(e.getMessage()).append("<br><br>");

                                        break;

                                    } catch (PrecoAbaixoPermitidoException e) {

                                        erros.append(e.getMsgHtml()).append("<br><br>");

                                    }
                                        catch (PrecoAcimaPermitidoException e)
                                            {


                                                erros.append(e.getMsgHtml()).append("<br><br>");

                                            }

                                            catch (ProdutoOutraPoliticaException e)
                                                {

                                        erros.append(e.getMsgHtml()).append("<br><br>");

                                                }


                                }

                            }

                        } while (cProduto.moveToNext());


                        final Runnable run = new Runnable() {

                            public void run() {


                                if (!erros.toString().isEmpty()) {

                                    Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" + String.valueOf(erros), 0);

                                    new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                            .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                            .create().show();


                                }


                                atualizarRodape();


                            }
                        };
                        handler.post(run);

                        return null;
                    }
                }.execute();

            } catch (Exception e) {


                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();

            }


            return;
        }

        // Same as the pcom0 removal for policy 1. No error text is collected here; only the footer
        // is refreshed afterwards.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom1_btnRemover) {


            try {

                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {


                        Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        do {
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));
                            double quantidade = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));


                            double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {

                                double quantidadeAnterior = 0;
                                try {
                                    quantidadeAnterior = FrmPedidoListaProdutos.mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }


                                double precoPcom1;

                                if (mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1) {
                                    try {
                                        precoPcom1 = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                        precoPcom1 = -1;
                                    }
                                } else
                                    precoPcom1 = -1;


                                if (quantidade < 1) {

                                    quantidade = 1;


                                }

                                quantidade = quantidadeAnterior - quantidade;

                                // Deletes only when the product's policy is 1. A product in the
                                // order under another policy is left as it is even when the count
                                // goes negative.
                                if (quantidade <= 0) {


                                    if (FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)
                                            && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1) {
                                        // remove do pedido db os itens da politica pcom1
                                        new PedidosItens(FrmPedidoListaProdutos.this.banco, FrmPedidoListaProdutos.this.nomeTabelaItens)
                                                .deleteByPedido(FrmPedidoListaProdutos.this.numeroPedido, codProduto, null, 1, null, null);
                                        // remove do map
                                        FrmPedidoListaProdutos.mapProdutoPoliticaComercial.remove(codProduto);

                                    }


                                } else if (quantidade > 0
                                        && mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1) {

                                    // This call uses the form without the final flag and is not
                                    // wrapped in the error collection used by the add actions.
                                    vendeItemPcom1(precoPcom1 > 0 ? precoPcom1 : preco, codProduto, null, quantidade, handler);

                                }

                            }


                        } while (cProduto.moveToNext());

                        final Runnable run = new Runnable() {

                            public void run() {

                                atualizarRodape();


                            }
                        };
                        handler.post(run);

                        return null;
                    }
                }.execute();

            } catch (Exception e) {


                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();

            }


            return;
        }

        // Same as the pcom1 removal for policy 4, passing each row's CODPROMO.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom4_btnRemover) {

            try {

                new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {

                    @Override
                    protected Void doInBackground(Void... params) {


                        Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];

                        cProduto.moveToFirst();

                        do {
                            String codPromo = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPROMO"));
                            String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));
                            double quantidade = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));


                            double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));
                            // Only selected rows whose policy entry is the text "4" are touched
                            // here. Rows of other policies are skipped before any quantity work.
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)
                                    && mapProdutoPoliticaComercial.containsKey(codProduto)
                                    && mapProdutoPoliticaComercial.get(codProduto).get(0).equals("4")) {

                                double quantidadeAnterior = 0;
                                try {
                                    quantidadeAnterior = FrmPedidoListaProdutos.mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }


                                double precoPcom4;

                                if (mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4) {
                                    try {
                                        precoPcom4 = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                        precoPcom4 = -1;
                                    }
                                } else
                                    precoPcom4 = -1;


                                if (quantidade < 1) {

                                    quantidade = 1;


                                }

                                quantidade = quantidadeAnterior - quantidade;

                                if (quantidade <= 0) {


                                    if (FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)
                                            && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4) {
                                        // remove do pedido db os itens da politica pcom4
                                        new PedidosItens(FrmPedidoListaProdutos.this.banco, FrmPedidoListaProdutos.this.nomeTabelaItens)
                                                .deleteByPedido(FrmPedidoListaProdutos.this.numeroPedido, codProduto, null, 4, null, null);
                                        // remove do map
                                        FrmPedidoListaProdutos.mapProdutoPoliticaComercial.remove(codProduto);

                                    }


                                } else if (quantidade > 0
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4) {

                                    // A false result stops the loop, and the rows after it are not
                                    // changed.
                                    boolean novoItem = vendeItemPcom4(precoPcom4 > 0 ? precoPcom4 : preco, codProduto, null, quantidade, codPromo, handler);

                                    if (!novoItem) {
                                        break;
                                    }

                                }

                            }


                        } while (cProduto.moveToNext());

                        final Runnable run = new Runnable() {

                            public void run() {

                                atualizarRodape();


                            }
                        };
                        handler.post(run);

                        return null;
                    }
                }.execute();

            } catch (Exception e) {


                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();

            }


            return;
        }

        // Sets one quantity, and optionally one price, for all selected products of the shown
        // group. This scan runs on the calling thread, outside any wait cursor.
        if (view.getId() == R.id.FrmPedidoListaProdutos_pcom0_editQuantidade) {

            // percorrer os produtos marcados e verificar se todos tem o mesmo preco de tabela e o mesmo preco no pedido

            try {

                Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];

                cProduto.moveToFirst();

                double precoTabela = -1;
                double precoPedido = -1;
                boolean precosTabelaIguais = true;
                boolean precosPedidoIguais = true;

                do {


                    String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                    // Only selected rows count toward the price suggestion.
                    if (FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {


                        double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));


                        double precoNovo = -1;


                        if (FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)) {

                            int politica = Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0));

                            // Only an order price under policy 0 is considered. Products of other
                            // policies add -1 here.
                            if (politica == 0) {
                                try {
                                    precoNovo = FrmPedidoListaProdutos.mapProdutoPrecoVendaPedido.get(codProduto);
                                } catch (Exception e) {

                                }
                            }


                        }


                        // -1 is the "nothing recorded yet" mark, so a product with no order price
                        // never becomes the baseline. Selected A (no order price), B 10.0, C 10.0
                        // keeps 10.0 and counts as equal. Selected A 10.0 then B with none
                        // compares 10.0 with -1 and counts as different.
                        if (precoPedido == -1) {
                            precoPedido = precoNovo;
                        } else {
                            if (precoPedido != precoNovo) {
                                precosPedidoIguais = false;
                            }


                        }


                        // Same baseline rule for PRECO: with 5.0, 5.0, 7.5 the table price is
                        // dropped.
                        if (precoTabela == -1) {
                            precoTabela = preco;
                        } else {
                            if (precoTabela != preco) {
                                precosTabelaIguais = false;
                            }


                        }


                    }


                } while (cProduto.moveToNext());

                // Tested after the scan and on the whole shared map. Marks left from another group
                // let the keyboard open even when none of the shown rows is selected.
                if (mapProdutoAdicionarAoPedidoTudoOuNada.isEmpty()) {
                    String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoNenhumSelecionado);
                    String tituloMsg = getResources().getString(R.string.tituloAlertAoIncluirMultiplosItensNoPedidoNenhumSelecionado);

                    new AlertDialog.Builder(this).setTitle(tituloMsg)
                            .setPositiveButton("Ok", null)
                            .setMessage(msg)
                            .create().show();
                } else {

                    // so sugere um preco no teclado quando ele e igual para todos os produtos marcados
                    if (!precosPedidoIguais) {
                        precoPedido = -1;
                    }
                    if (!precosTabelaIguais) {
                        precoTabela = -1;
                    }


                    new WidgetTecladoVirtual(this, "Quantidade", this.editQuantidadePcom0, precoTabela, precoPedido) {
                        @Override
                        public void onPost() {

                            double quantidade = 0;
                            try {
                                // A comma decimal is accepted: "2,5" becomes 2.5. Text that does
                                // not parse leaves 0.
                                quantidade = Double.parseDouble(getEditQuantidade().getText().toString().replace(',', '.'));
                            } catch (Exception e) {
                            }

                            double preco = 0;
                            try {
                                // A typed price above 0 replaces PRECO for every selected product.
                                // 0 or unparseable text keeps each product's own PRECO.
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                            }


                            Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];

                            cProduto.moveToFirst();

                            final StringBuilder erros = new StringBuilder();


                            do {

                                String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                                double multiploProduto = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));
                                double precoProduto = preco > 0 ? preco : cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));

                                // Rounds the typed quantity up to the product's multiple. Typed 10
                                // with MULTIPLO 6 gives ceil(1.67) * 6 = 12. Typed 12 stays 12,
                                // and typed 0 gives 0.
                                double quantidadeFinal = Math.ceil(quantidade / multiploProduto) * multiploProduto;

                                // The rounding is computed for every row, but only selected rows
                                // are sent.
                                if (FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {
                                    try {

                                        // The activity's handler is passed here, since this runs
                                        // inside the keyboard widget rather than a wait cursor.
                                        vendeItemPcom0(precoProduto, codProduto, null, quantidadeFinal, FrmPedidoListaProdutos.this.handler, true);

                                    } catch (SemLimiteCreditoClienteException e) {
                                        erros.append(e.getMessage()).append("<br><br>");
                                        // A credit-limit failure stops the remaining products, as
                                        // in the batch add.
                                        break;
                                    } catch (PrecoAbaixoPermitidoException e) {
                                        erros.append(e.getMsgHtml()).append("<br><br>");
                                    } catch (PrecoAcimaPermitidoException e) {
                                        erros.append(e.getMsgHtml()).append("<br><br>");
                                    } catch (ProdutoOutraPoliticaException e) {
                                        erros.append(e.getMsgHtml()).append("<br><br>");
                                    }


                                }


                            } while (cProduto.moveToNext());

                            final Runnable run = new Runnable() {

                                public void run() {

                                    if (!erros.toString().isEmpty()) {

                                        Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(FrmPedidoListaProdutos.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" + String.valueOf(erros), 0);

                                        new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                                .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                                .setPositiveButton("Ok", null)
                                                .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                                .create().show();


                                    }


                                    // After a typed quantity the product list is reloaded, not
                                    // just the footer.
                                    atualizarListaPCom0e1PorAtualizacaoModuloOnLine();


                                }
                            };
                            FrmPedidoListaProdutos.this.handler.post(run);


                        }
                    }.show();

                }

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();
            }


        } else if (view.getId() == R.id.FrmPedidoListaProdutos_pcom1_editQuantidade) {

            // percorrer os produtos marcados e verificar se todos tem o mesmo preco de tabela e o mesmo preco no pedido

            try {

                // Same as the pcom0 quantity field, for policy 1.
                Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];

                cProduto.moveToFirst();

                double precoTabela = -1;
                double precoPedido = -1;
                boolean precosTabelaIguais = true;
                boolean precosPedidoIguais = true;

                do {


                    String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                    if (FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {


                        double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));


                        double precoNovo = -1;


                        if (FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)) {

                            int politica = Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0));

                            // Only an order price under policy 1 is considered here.
                            if (politica == 1) {
                                try {
                                    precoNovo = FrmPedidoListaProdutos.mapProdutoPrecoVendaPedido.get(codProduto);
                                } catch (Exception e) {

                                }
                            }


                        }

                        if (precoPedido == -1) {
                            precoPedido = precoNovo;
                        } else {
                            if (precoPedido != precoNovo) {
                                precosPedidoIguais = false;
                            }


                        }


                        if (precoTabela == -1) {
                            precoTabela = preco;
                        } else {
                            if (precoTabela != preco) {
                                precosTabelaIguais = false;
                            }


                        }


                    }


                } while (cProduto.moveToNext());

                if (mapProdutoAdicionarAoPedidoTudoOuNada.isEmpty()) {
                    String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoNenhumSelecionado);
                    String tituloMsg = getResources().getString(R.string.tituloAlertAoIncluirMultiplosItensNoPedidoNenhumSelecionado);

                    new AlertDialog.Builder(this).setTitle(tituloMsg)
                            .setPositiveButton("Ok", null)
                            .setMessage(msg)
                            .create().show();
                } else {

                    // so sugere um preco no teclado quando ele e igual para todos os produtos marcados
                    if (!precosPedidoIguais) {
                        precoPedido = -1;
                    }
                    if (!precosTabelaIguais) {
                        precoTabela = -1;
                    }


                    new WidgetTecladoVirtual(this, "Quantidade", this.editQuantidadePcom1, precoTabela, precoPedido) {
                        @Override
                        public void onPost() {

                            // pcom1 parses the quantity as a whole number without the comma swap.
                            // "3" gives 3, while "2,5" or "2.5" fail and leave 0. The division
                            // below is still done in double: 3 / 2.0 = 1.5.
                            int quantidade = 0;
                            try {
                                quantidade = Integer.parseInt(getEditQuantidade().getText().toString());
                            } catch (Exception e) {
                            }

                            double preco = 0;
                            try {
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                            }


                            Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];

                            cProduto.moveToFirst();

                            final StringBuilder erros = new StringBuilder();


                            do {

                                String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                                double multiploProduto = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));
                                // Same price rule as pcom0: a typed price above 0 wins over PRECO.
                                double precoProduto = preco > 0 ? preco : cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));

                                double quantidadeFinal = Math.ceil(quantidade / multiploProduto) * multiploProduto;

                                if (FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {

                                    try {

                                        vendeItemPcom1(precoProduto, codProduto, null, quantidadeFinal, FrmPedidoListaProdutos.this.handler, true);

                                    } catch (SemLimiteCreditoClienteException e) {

                                        erros.append(e.getMessage()).append("<br><br>");

                                        break;

                                    } catch (PrecoAbaixoPermitidoException e) {

                                        erros.append(e.getMsgHtml()).append("<br><br>");

                                    } catch (PrecoAcimaPermitidoException e) {


                                        erros.append(e.getMsgHtml()).append("<br><br>");


                                    } catch (ProdutoOutraPoliticaException e) {


                                        erros.append(e.getMsgHtml()).append("<br><br>");


                                    }


                                }


                            } while (cProduto.moveToNext());

                            final Runnable run = new Runnable() {

                                public void run() {

                                    if (!erros.toString().isEmpty()) {

                                        Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(FrmPedidoListaProdutos.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" + String.valueOf(erros), 0);

                                        new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                                .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                                .setPositiveButton("Ok", null)
                                                .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                                .create().show();


                                    }


                                    atualizarListaPCom0e1PorAtualizacaoModuloOnLine();


                                }
                            };
                            FrmPedidoListaProdutos.this.handler.post(run);

                        }
                    }.show();

                }

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();
            }

        } else if (view.getId() == R.id.FrmPedidoListaProdutos_pcom4_editQuantidade) {

            // percorrer os produtos marcados e verificar se todos tem o mesmo preco de tabela e o mesmo preco no pedido

            try {

                // Same as the pcom0 quantity field, for policy 4.
                Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];

                cProduto.moveToFirst();

                // The promotion code is read once from the first row and sent with every selected
                // product of the group.
                String codPromo = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPROMO"));

                double precoTabela = -1;
                double precoPedido = -1;
                boolean precosTabelaIguais = true;
                boolean precosPedidoIguais = true;

                do {


                    String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                    if (FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {


                        double preco = cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));


                        double precoNovo = -1;


                        if (FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)) {

                            int politica = Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0));

                            // Only an order price under policy 4 is considered here.
                            if (politica == 4) {
                                try {
                                    precoNovo = FrmPedidoListaProdutos.mapProdutoPrecoVendaPedido.get(codProduto);
                                } catch (Exception e) {

                                }
                            }


                        }

                        if (precoPedido == -1) {
                            precoPedido = precoNovo;
                        } else {
                            if (precoPedido != precoNovo) {
                                precosPedidoIguais = false;
                            }


                        }


                        if (precoTabela == -1) {
                            precoTabela = preco;
                        } else {
                            if (precoTabela != preco) {
                                precosTabelaIguais = false;
                            }


                        }


                    }


                } while (cProduto.moveToNext());

                if (mapProdutoAdicionarAoPedidoTudoOuNada.isEmpty()) {
                    String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoNenhumSelecionado);
                    String tituloMsg = getResources().getString(R.string.tituloAlertAoIncluirMultiplosItensNoPedidoNenhumSelecionado);

                    new AlertDialog.Builder(this).setTitle(tituloMsg)
                            .setPositiveButton("Ok", null)
                            .setMessage(msg)
                            .create().show();
                } else {

                    // so sugere um preco no teclado quando ele e igual para todos os produtos marcados
                    if (!precosPedidoIguais) {
                        precoPedido = -1;
                    }
                    if (!precosTabelaIguais) {
                        precoTabela = -1;
                    }


                    // A final copy is needed for the anonymous keyboard class to capture it.
                    final String finalCodPromo = codPromo;
                    new WidgetTecladoVirtual(this, "Quantidade", this.editQuantidadePcom4, precoTabela, precoPedido) {
                        @Override
                        public void onPost() {

                            double quantidade = 0;
                            try {
                                quantidade = Double.parseDouble(getEditQuantidade().getText().toString().replace(',', '.'));
                            } catch (Exception e) {
                            }

                            double preco = 0;
                            try {
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                            }


                            Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];

                            cProduto.moveToFirst();

                            final StringBuilder erros = new StringBuilder();


                            do {

                                String codProduto = cProduto.getString(cProduto.getColumnIndexOrThrow("CODPRODUTO"));

                                double multiploProduto = cProduto.getDouble(cProduto.getColumnIndexOrThrow("MULTIPLO"));
                                double precoProduto = preco > 0 ? preco : cProduto.getDouble(cProduto.getColumnIndexOrThrow("PRECO"));

                                double quantidadeFinal = Math.ceil(quantidade / multiploProduto) * multiploProduto;

                                if (FrmPedidoListaProdutos.mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {

                                    try {
                                        vendeItemPcom4(precoProduto, codProduto, null, quantidadeFinal, finalCodPromo, FrmPedidoListaProdutos.this.handler, true);

                                    } catch (SemLimiteCreditoClienteException e) {

                                        erros.append(e.getMessage()).append("<br><br>");

                                        break;

                                    } catch (PrecoAbaixoPermitidoException e) {

                                        erros.append(e.getMsgHtml()).append("<br><br>");

                                    } catch (PrecoAcimaPermitidoException e) {


                                        erros.append(e.getMsgHtml()).append("<br><br>");


                                    } catch (ProdutoOutraPoliticaException e) {


                                        erros.append(e.getMsgHtml()).append("<br><br>");


                                    }


                                }


                            } while (cProduto.moveToNext());

                            final Runnable run = new Runnable() {

                                public void run() {


                                    if (!erros.toString().isEmpty()) {

                                        Spanned textoMensagemErroNotasPedidoEnviadas = Html.fromHtml(FrmPedidoListaProdutos.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" + String.valueOf(erros), 0);

                                        new AlertDialog.Builder(FrmPedidoListaProdutos.this)
                                                .setTitle(R.string.tituloAlertErroAoInserirProdutosLote)
                                                .setPositiveButton("Ok", null)
                                                .setMessage(textoMensagemErroNotasPedidoEnviadas)
                                                .create().show();


                                    }


                                    atualizarListaPCom0e1PorAtualizacaoModuloOnLine();


                                }
                            };
                            FrmPedidoListaProdutos.this.handler.post(run);

                        }
                    }.show();

                }

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
                        .setPositiveButton("Ok", null)
                        .setMessage(msg)
                        .create().show();
            }

        }

        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom0) {
            this.editPesquisaProdutosPCom0.setText("");
            return;
        }
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom1) {
            this.editPesquisaProdutosPCom1.setText("");
            return;
        }
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom2) {
            this.editPesquisaProdutosPCom2.setText("");
            return;
        }
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom3) {
            this.editPesquisaProdutosPCom3.setText("");
            return;
        }
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom4) {
            this.editPesquisaProdutosPCom4.setText("");
            return;
        }
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom5) {
            this.editPesquisaProdutosPCom5.setText("");
            return;
        }
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom6) {
            this.editPesquisaProdutosPCom6.setText("");
            return;
        }
        // Clearing the all-products filter also drops the stored previous search.
        if (view.getId() == R.id.FrmPedidoListaProdutos_btnRemoverFiltrosTodosProdutos) {
            this.editPesquisaTodosProdutos.setText("");
            oldPequisa = null;
            return;
        }

    }

	//Banco de Dados
	//Prazo de Pagamento Base
	//Combo Promo 04
	// Pcom02 (descProMix)
	//Dados Atuais do Combo 05

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom0) {
			// The search text is cleared so that the reloaded list is not read against the old
			// filter.
			editPesquisaProdutosPCom0.setText("");
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					// The load only runs when this queued Runnable is taken by the thread that
					// owns handler; doInBackground just queues it and returns at once, so the wait
					// cursor can end before the list is loaded.
					handler.post(new Runnable() {
						@Override
						public void run() {
						carregarListaProdutosPcom0();
						}
					});
					return null;
				}
			}.execute();
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom1) {
			editPesquisaProdutosPCom1.setText("");
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
					carregarListaProdutosPcom1();
						}
					});
					return null;
				}
			}.execute();
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom2) {
			/*PCom_02*/
			editPesquisaProdutosPCom2.setText("");
			// The spinner position is used as the cursor row, so the spinner items must map one to
			// one, in order, onto the rows of cGruposPcom2.
			cGruposPcom2.moveToPosition(spnGruposProdutosPCom2.getSelectedItemPosition());
			codDescProMixAtual = cGruposPcom2.getString(cGruposPcom2.getColumnIndexOrThrow("CODDESCPROMIX"));

			// The info button is shown only when the selected mix has aggregate descriptions for
			// this client and price table.
			listaMixCompostoAtual = PComDescProMixComposto.getDescricaoMixAgregados(codDescProMixAtual, cliente.getCodCliente(), cliente.getCodTabelaPreco(codTabPrecoSelec, true), banco);
			if (!listaMixCompostoAtual.isEmpty()) {
				btnInfoMixComposto.setVisibility(View.VISIBLE);
			} else {
				btnInfoMixComposto.setVisibility(View.GONE);
			}

			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
					carregarGruposProdutosPCom2Grupo(codDescProMixAtual);
					// codGrupoPcom2Atual is read when the Runnable runs, after
					// carregarGruposProdutosPCom2Grupo, so any value that call stores is the one
					// used here.
					carregarListaProdutosPcom2(codDescProMixAtual, codGrupoPcom2Atual);
						}
					});
					return null;
				}
			}.execute();
			/*PCom_02*/
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom3) {
			editPesquisaProdutosPCom3.setText("");
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
					carregarListaProdutosPcom3();
						}
					});
					return null;
				}
			}.execute();
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom4) {
			/*PCom_04*/
			editPesquisaProdutosPCom4.setText("");
			cGruposPcom4.moveToPosition(spnGruposProdutosPCom4.getSelectedItemPosition());
			codPromoClienteAtual = cGruposPcom4.getString(cGruposPcom4.getColumnIndexOrThrow("CODPROMO"));
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
					carregarGruposProdutosPCom4Grupo(codPromoClienteAtual);
					// Same order as PCom2: codGrupoPcom4Atual is read only after the group load
					// for the selected promo.
					carregarListaProdutosPcom4(codPromoClienteAtual, codGrupoPcom4Atual);
						}
					});
					return null;
				}
			}.execute();
			/*PCom_04*/
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom5) {
			/*PCom_05*/
			editPesquisaProdutosPCom5.setText("");
			cGruposPcom5Combo.moveToPosition(spnGruposProdutosPCom5.getSelectedItemPosition());
			// The code, type and both colours all come from the same selected row, and the
			// Runnable below reads them from the fields when it runs.
			codDescProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
			tipoProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("TIPO"));
			pcomCor1 = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("COR_PRI"));
			pcomCor2 = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("COR_SEC"));
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
					carregarGruposProdutosPCom5Grupo(codDescProMixCasadaAtual);
							// PCom5 always reloads with the fixed "show all" group and the colours
							// of the selected row, not a saved group.
							carregarListaProdutosPcom5(codDescProMixCasadaAtual, "EXIBIR TODOS OS PRODUTOS", pcomCor1, pcomCor2);
					carregarCoresPcom5();
				}
					});
					return null;
				}
			}.execute();
			/*PCom_05*/
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom6) {
			/*PCom_06*/
			editPesquisaProdutosPCom6.setText("");
			cGruposPcom6Combo.moveToPosition(spnGruposProdutosPCom6.getSelectedItemPosition());
			codBonificacaoAtual = cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO"));
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... arg0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
					carregarGruposProdutosPCom6Grupo(codBonificacaoAtual);
					// codGrupoPcom6Atual is read only after the bonus group load has run.
					carregarListaProdutosPcom6(codBonificacaoAtual, codGrupoPcom6Atual);
						}
					});
					return null;
				}
			}.execute();
			/*PCom_06*/
		} else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnPedidosAnteriores) {
			new WidgetWaitCursor(this, handler) {
				@Override
				protected Void doInBackground(Void... arg0) {
					String codPedido = null;
					// Position 0 leaves codPedido null; any other position reads column 0 of the
					// list entry at that same index, so the list must line up with the spinner
					// items.
					if (position > 0) {
						codPedido = String.valueOf(listaSpinnerPedidosAnteriores.get(position)[0]);
					}
					// The query runs in doInBackground, and its cursor is kept in a field so that
					// onPostExecute can read it.
					cProdutosPedidosAnteriores = produtos.getPedidosAntigos(codPedido, prazoPagBase, opRetorno, cliente.getPercentualReajuste(), calcularSt, cliente.getCodTabelaPreco(codTabPrecoSelec, true), codFilial, cliente.getCodCliente());
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// progress is dismissed only after the previous-orders list has been loaded
					// from the cursor.
					handler.post(new Runnable() {
						@Override
						public void run() {
							carregarListaProdutosPedidosAnteriores(position);
							progress.dismiss();
						}
					});
				}
			}.execute();
		}
	}

	public void onResume() {
		// Until liberarOnResume is set, resuming neither logs nor refreshes the footer; the footer
		// refresh follows super.onResume.
		if (liberarOnResume) {
			// A null order number is logged as an empty string here, but as "Indisponível" in the
			// other lifecycle logs.
			PedidosLog.registrar(2, numeroPedido == null ? "" : numeroPedido, "FrmPedidoListaProdutos.onResume", banco);
			super.onResume();
			atualizarRodape();
		} else {
			super.onResume();
		}
	}

	@Override
	public void onStop() {
		// The event is logged before the superclass handles the stop.
		PedidosLog.registrar(2, numeroPedido == null ? "Indispon\u00edvel" : numeroPedido, "FrmPedidoListaProdutos.onStop", banco);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indispon\u00edvel" : numeroPedido, "FrmPedidoListaProdutos.onDestroy", banco);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indispon\u00edvel" : numeroPedido, "FrmPedidoListaProdutos.onPause", banco);
		super.onPause();
	}

	@Override
	public void onRestart() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indispon\u00edvel" : numeroPedido, "FrmPedidoListaProdutos.onRestart", banco);
		super.onRestart();
	}

	@Override
	public void onStart() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indispon\u00edvel" : numeroPedido, "FrmPedidoListaProdutos.onStart", banco);
		super.onStart();
	}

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
			try {
				qtdT = mapProdutoQuantidadeTroca.containsKey(codProduto) ? mapProdutoQuantidadeTroca.get(codProduto) : 0d;
			} catch (Exception e) {
			}
			double qtdB = 0d;
			try {
				qtdB = mapProdutoQuantidadeBonificacao.containsKey(codProduto) ? mapProdutoQuantidadeBonificacao.get(codProduto) : 0d;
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
						imgProduto.setImageBitmap(Bitmap.createBitmap(b, posicaoX, posicaoY, distanciaX, distanciaY));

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
	
	/**
	 * This list adapter reads product rows for commercial policy 6 straight from a cursor, and
	 * getCount follows the cursor's row count.
	 */
	private class PoliticaComercial6Adapter extends BaseAdapter {

		private Cursor cProdutos;
		private Activity context;
		private LayoutInflater inflater;
		private AcaoEnum acao;
		private String filtro;
		private boolean controlaEstoque;
		
		PoliticaComercial6Adapter(Cursor cProdutos, Activity activity, AcaoEnum acao, String filtro, boolean controlaEstoque) {
			this.cProdutos = cProdutos;
			this.context = activity;
			this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			this.acao = acao;
			this.filtro = filtro;
			this.controlaEstoque = controlaEstoque;
		}

		@SuppressWarnings("unused")
		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
		}

		public int getCount() {
			return cProdutos.getCount();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Rows are recycled, so every view below is set or hidden on each pass, or it would
			// keep the previous product's state.
			if (v == null) {
				v = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom6_item, null);
			}

			// The cursor must be on this row before any column is read. CorFundo.AlterarCorFundo
			// further down also receives the cursor at this position.
			cProdutos.moveToPosition(position);

			LinearLayout llytContainer = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_llytContainer);
			LinearLayout llytDescricao = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_llytDescricao);
			LinearLayout codFundo = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_codFundo);
			TextView textDescricao = ((TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textDescricaoProduto));
			TextView textSubDescricao = ((TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textSubDescricao));
			TextView textLegenda = ((TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textLegenda));
			TextView textQtdPedido = ((TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textQtdPedido));
			TextView textQtdBonificada = ((TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textQtdBonificada));
			ImageView imgObservacoes = ((ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_imgProdutoObservacoes));
			ImageView imgPositivadoCliente = ((ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_imgProdutoPositivadoCliente));
			ImageView imgPositivadoMes = ((ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_imgProdutoPositivadoMes));
			TextView textIndisponivel = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom6_Item_textIndisponivel);
			TextView textTag1 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag1);
			TextView textTag2 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag2);
			TextView textTag3 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag3);
			TextView textTag4 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag4);
			TextView textTag5 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom6_Item_textTag5);

			String codBonificacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODBONIFICACAO"));
			String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
			String descricaoProdBon = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO_PROD_BON"));
			// Only the value 1 shows the bonus product description; any other value hides it.
			boolean exibirDescricaoProdBon = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("EXIBIR_DESCRICAO_PROD_BON")) == 1 ? true : false;
			String tipoTributacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
			@SuppressWarnings("unused")
			int qtdFotos = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_FOTOS"));
			double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
			double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
			double multiplo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
			double preco = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO"));
			double pmc = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PMC"));
			double quantidadeVenda = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_VENDA"));
			double quantidadeBonificacao = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
			double percentualReducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
			double percentualReducaoDebito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
			double percentualIcmsInterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
			double percentualIcmsExterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
			double percentualIpi = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));
			double percentualIva = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA"));
			double valorFrete = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_FRETE"));
			double precoCusto = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_CUSTO"));
			double percentualMvaAjustado = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO"));
			double percentualRepasse = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REPASSE"));
			double valorST = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_ST"));
			double valorPauta = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));
			String tags = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS"));

			// The trailing non-breaking space separates the tax legend from the campaign text of
			// sale and bonus quantities that follows.
			Spanned legenda = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(preco, tipoTributacao, pmc, percentualReducaoCredito, percentualReducaoDebito,
					percentualIcmsInterno, percentualIcmsExterno, percentualIpi, percentualIva, valorFrete, precoCusto, calcularSt, false, 6, cliente.getTipoTributacao(),
					percentualRepasse, percentualMvaAjustado, valorST, valorPauta) + "&nbsp;");
			Spanned legendaCompleta = (Spanned) TextUtils.concat(legenda,
					Html.fromHtml(getString(R.string.legendaCampanhaPcom6, Formatter.nfQuantidade.format(quantidadeVenda), Formatter.nfQuantidade.format(quantidadeBonificacao))));

			ImageView miniatura = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e6_miniatura);
			FrameLayout llytMiniatura = (FrameLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e6_llytMiniatura);
			setImagemProduto(codProduto, llytMiniatura, miniatura, textDescricao, textSubDescricao, llytDescricao);

			// Quantities only count when the product is in the order under this same policy 6 bonus
			double qtdNoPedido = 0.0;
			// Order and bonus quantities appear only when the product's policy entry is policy 6
			// and its bonus code matches this row. Entry index 0 holds the policy number and index
			// 1 the bonus code. mapProdutoPoliticaComercial must be assigned before rows are
			// bound, and a non-numeric index 0 throws NumberFormatException.
			if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
				ArrayList<String> produtoPoliticaComercial = mapProdutoPoliticaComercial.get(codProduto);
				if (Integer.parseInt(produtoPoliticaComercial.get(0)) == 6 && produtoPoliticaComercial.get(1).equals(codBonificacao)) {
					qtdNoPedido = mapProdutoQuantidadePedido.get(codProduto);
				}
			}

			double qtdBonificada = 0.0;
			if (mapProdutoQuantidadeBonificacao.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
				ArrayList<String> produtoPoliticaComercial = mapProdutoPoliticaComercial.get(codProduto);
				if (Integer.parseInt(produtoPoliticaComercial.get(0)) == 6 && produtoPoliticaComercial.get(1).equals(codBonificacao)) {
					qtdBonificada = mapProdutoQuantidadeBonificacao.get(codProduto);
				}
			}

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
				imgObservacoes.setVisibility(View.VISIBLE);
			} else {
				imgObservacoes.setVisibility(View.GONE);
			}

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
				imgPositivadoMes.setVisibility(View.VISIBLE);
			} else {
				imgPositivadoMes.setVisibility(View.GONE);
			}

			if (listaClientesProdutos.contains(codProduto)) {
				imgPositivadoCliente.setVisibility(View.VISIBLE);
			} else {
				imgPositivadoCliente.setVisibility(View.GONE);
			}


			// The unavailable label is hidden whenever this adapter's stock-control flag is set,
			// even at zero stock.
			if (estoque > 0 || controlaEstoque) {
				textIndisponivel.setVisibility(View.GONE);
			} else {
				textIndisponivel.setVisibility(View.VISIBLE);
			}

			// A multiple of 1 or less is never shown, even when the parameter is on.
			boolean hasMultiplos = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;

			boolean hasEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
			
			// The open bracket here and the close bracket below test the same condition, so the
			// suffix stays balanced, for example "(M=12 | E=35)".
			if (hasMultiplos || hasEstoque) {
				legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta, Html.fromHtml("&nbsp;("));
			}
			
			if (hasMultiplos) {
				legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta, Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
			}

			if (hasMultiplos && hasEstoque) {
				legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta, Html.fromHtml("&nbsp;|&nbsp;"));
			}
			
			// Unlike the quantities above, these deductions need only some policy entry for the
			// product, not a policy 6 match. With stock 50, order 10, exchange 2 and bonus 3, the
			// legend shows E=35.
			double qtdIndisponivel = 0.0;
			if (hasEstoque) {
				if (controlaEstoqueProdutos) {
					if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						qtdIndisponivel += mapProdutoQuantidadePedido.get(codProduto);
					}
					if (mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						qtdIndisponivel += mapProdutoQuantidadeTroca.get(codProduto);
					}
					if (mapProdutoQuantidadeBonificacao.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						qtdIndisponivel += mapProdutoQuantidadeBonificacao.get(codProduto);
					}
				}
				legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta, Html.fromHtml("E=" + Formatter.nfQuantidade.format((estoque - qtdIndisponivel))));

				// When qualEstoque is "0", the red accounting stock is shown as read. Otherwise it
				// is reduced by the same committed quantity as E. qualEstoque must not be null
				// here.
				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					if (qualEstoque.equals("0")) {
						legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					} else {
						legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil - qtdIndisponivel) + "</font>"));
					}
				}
			}

			if (hasMultiplos || hasEstoque) {
				legendaCompleta = (Spanned) TextUtils.concat(legendaCompleta, Html.fromHtml(")&nbsp;"));
			}

			textLegenda.setText(legendaCompleta);
			textDescricao.setText(descricao);
			
			if (exibirDescricaoProdBon) {
				textSubDescricao.setText(descricaoProdBon);
				textSubDescricao.setVisibility(View.VISIBLE);
			} else {
				textSubDescricao.setVisibility(View.GONE);			
			}

			// The click listener is an anonymous class and can only capture a final local.
			final double qtdNoPedidoFinal = qtdNoPedido;
			if (qtdNoPedidoFinal > 0) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdNoPedidoFinal));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else {
				textQtdPedido.setVisibility(View.GONE);
			}

			if (qtdBonificada > 0) {
				textQtdBonificada.setText(Formatter.nfQuantidade.format(qtdBonificada));
				textQtdBonificada.setVisibility(View.VISIBLE);
			} else {
				textQtdBonificada.setVisibility(View.GONE);
			}

			CorFundo.AlterarCorFundo(codFundo, llytContainer, FrmPedidoListaProdutos.this, cProdutos, false);

			// filtro must not be null. The else branch puts back plain text, which clears any
			// highlight left on a recycled row.
			if (acao == AcaoEnum.FILTRO && !filtro.equals("")) {
				TextViewCustom.AlterarCorFundo(descricao, textDescricao, filtro, true);
				TextViewCustom.AlterarCorFundo(descricaoProdBon, textSubDescricao, filtro, true);
			} else {
				textDescricao.setText(descricao);
				textSubDescricao.setText(descricaoProdBon);
			}

			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);
			
			//TAGS
			TextView[] listaTags = { textTag1, textTag2, textTag3, textTag4, textTag5 };
			// At most five tags are shown and extra parts are ignored. String.split drops trailing
			// empty parts, and an empty middle part, as in "A//B", hides that slot. TAGS must not
			// be null.
			String[] partesTags = tags.split("/");
			
			for(int i = 0; i < listaTags.length; i++){
				if(i<partesTags.length && !partesTags[i].isEmpty()){
					LayoutUtils.aplicarTagNaTextView(listaTags[i], partesTags[i], context, filtro);
				}else{
					listaTags[i].setVisibility(View.GONE);
				}
			}
			
			// The listener is set again on every bind, so a recycled row reports its current
			// position and quantity.
			llytDescricao.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onItemClickListPCom6(context, position, imgProdutoConstaPedido, qtdNoPedidoFinal);
				}
			});
			
			return v;
		}
	}

	private class PoliticaComercial5Adapter extends BaseAdapter {
		private Cursor cProdutos;
		private Activity context;
		private double encargosPrazo;
		private int colunaPreco;
		private LayoutInflater inflater;
		private AcaoEnum acao;
		private String filtro;
		private boolean controlaEstoque;

		/**
		 * Encargos and the price column are copied from the payment term once. A different term
		 * needs a new adapter.
		 */
		PoliticaComercial5Adapter(Cursor cursor, Activity context, PrazoPagBase prazoPagBase, AcaoEnum acao, String filtro, boolean controlaEstoque) {
			cProdutos = cursor;
			this.context = context;
			encargosPrazo = prazoPagBase.getEncargos();
			colunaPreco = prazoPagBase.getColunaPreco();
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.acao = acao;
			this.filtro = filtro;
			this.controlaEstoque = controlaEstoque;
		}

		@SuppressWarnings("unused")
		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (convertView == null) {
				v = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom5_item, null);
			}
			// The cursor must be positioned before any column read. Rows are recycled, so every
			// view state below is set in both branches.
			cProdutos.moveToPosition(position);

			LinearLayout llytContainer = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_llytContainer);
			LinearLayout llytDescricao = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_llytDescricao);
			LinearLayout codFundo = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_codFundo);
			ImageButton btnDetalhes = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_btnDetalhes);
			TextView textCodigoProduto = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textCodigoProduto);
			TextView textDescricaoProduto = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textDescricaoProduto);
			TextView textSubDescricao = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textSubDescricao);
			TextView textLegenda = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textLegenda);
			TextView textQtdPedido = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textQtdPedido);
			ImageView imgProdutoObservacoes = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoObservacoes);
			ImageView imgProdutoPositivadoCliente = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoPositivadoCliente);
			ImageView imgProdutoPositivadoMes = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoPositivadoMes);
			TextView textIndiponivel = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom5_Item_textIndisponivel);
			TextView textTag1 = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag1);
			TextView textTag2 = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag2);
			TextView textTag3 = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag3);
			TextView textTag4 = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag4);
			TextView textTag5 = v.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textTag5);
			String codDescProMixCasada = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
			String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			String descricaoProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
			String subDescricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));
			String priSec = cProdutos.getString(cProdutos.getColumnIndexOrThrow("PRI_SEC"));
			cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_FOTOS"));
			double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
			double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
			double multiplo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
			String tags = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS"));

			double qtdNoPedido = 0.0;
			// The order quantity badge is shown only when the product is in the order under policy
			// 5 and with the same CODDESCPROMIXCASADA as this row. Otherwise it stays 0 and the
			// badge is hidden.
			if (mapProdutoQuantidadePedido.containsKey(codProduto + priSec) && mapProdutoPoliticaComercial.containsKey(codProduto + priSec)) {
				ArrayList<String> listaDoProduto = mapProdutoPoliticaComercial.get(codProduto + priSec);
				// Entry 0 of the policy list holds the policy number and entry 1 holds the
				// CODDESCPROMIXCASADA code. Entry 0 must parse as an int.
				if (Integer.parseInt(listaDoProduto.get(0)) == 5) {
					if (listaDoProduto.get(1).equals(codDescProMixCasada)) {
						qtdNoPedido = mapProdutoQuantidadePedido.get(codProduto + priSec);
					}
				}
			}

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0)
				imgProdutoObservacoes.setVisibility(View.VISIBLE);
			else
				imgProdutoObservacoes.setVisibility(View.GONE);

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0)
				imgProdutoPositivadoMes.setVisibility(View.VISIBLE);
			else
				imgProdutoPositivadoMes.setVisibility(View.GONE);

			if (listaClientesProdutos.contains(codProduto))
				imgProdutoPositivadoCliente.setVisibility(View.VISIBLE);
			else
				imgProdutoPositivadoCliente.setVisibility(View.GONE);

			// The "unavailable" label depends on the adapter's controlaEstoque flag, not on the
			// activity's controlaEstoqueProdutos.
			if (estoque <= 0 && !controlaEstoque)
				textIndiponivel.setVisibility(View.VISIBLE);
			else
				textIndiponivel.setVisibility(View.GONE);

			TextView[] listaTags = new TextView[]{textTag1, textTag2, textTag3, textTag4, textTag5};
			ImageView miniatura = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e5_miniatura);
			FrameLayout llytMiniatura = v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e5_llytMiniatura);
			setImagemProduto(codProduto, llytMiniatura, miniatura, textDescricaoProduto, textSubDescricao, llytDescricao);
			// The legend is built as " (M=6 | E=10)". M appears only when the multiple is above 1.
			// The red accounting figure follows E when that parameter is on. No brackets are
			// written when neither part is shown.
			Spanned lblEstoque = Html.fromHtml("");
			boolean mostrarMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;
			boolean mostrarEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
			if (mostrarMultiplo || mostrarEstoque)
				lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml("&nbsp;("));
			if (mostrarMultiplo)
				lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
			if (mostrarMultiplo && mostrarEstoque)
				lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml("&nbsp;|&nbsp;"));
			// Shown stock subtracts what this order already holds, but only when
			// controlaEstoqueProdutos is set. For example, ESTOQUE 10 with 3 ordered and 2 in
			// troca shows "E=5". The ordered amount here is not limited to policy 5 or to this
			// row's CODDESCPROMIXCASADA, unlike qtdNoPedido.
			if (mostrarEstoque) {
				double estoqueDisonivelVenda = 0;
				if (controlaEstoqueProdutos) {
					if (mapProdutoQuantidadePedido.containsKey(codProduto + priSec) && mapProdutoPoliticaComercial.containsKey(codProduto + priSec)) {
						estoqueDisonivelVenda += mapProdutoQuantidadePedido.get(codProduto + priSec);
					}
					// Troca and bonificação quantities are keyed by the product code alone, while
					// the order quantity is keyed by code plus PRI_SEC.
					if (mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto + priSec)) {
						estoqueDisonivelVenda += mapProdutoQuantidadeTroca.get(codProduto);
					}
					if (mapProdutoQuantidadeBonificacao.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						estoqueDisonivelVenda += mapProdutoQuantidadeBonificacao.get(codProduto);
					}
				}
				lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque - estoqueDisonivelVenda)));
				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// When qualEstoque is "0", the accounting stock is shown as is. Any other
					// value subtracts the same reserved amount as the sale stock.
					if (qualEstoque.equals("0")) {
						lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					} else {
						lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil - estoqueDisonivelVenda) + "</font>"));
					}
				}
			}
			if (mostrarMultiplo || mostrarEstoque) {
				lblEstoque = (Spanned) TextUtils.concat(lblEstoque, Html.fromHtml(")&nbsp;"));
			}
			textLegenda.setText(lblEstoque);
			textDescricaoProduto.setText(descricaoProduto);
			textCodigoProduto.setText("(" + codProduto + ")");
			textSubDescricao.setText(subDescricao);
			if (qtdNoPedido > 0) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdNoPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else {
				textQtdPedido.setVisibility(View.GONE);
			}

			// A null or empty sub-description hides its line.
			if (subDescricao == null || subDescricao.length() == 0)
				textSubDescricao.setVisibility(View.GONE);
			else
				textSubDescricao.setVisibility(View.VISIBLE);

			// With an active filter, the matching text in the description, sub-description and
			// code is highlighted. Otherwise the plain text is set again, which clears highlights
			// left on a recycled row.
			if (this.acao == AcaoEnum.FILTRO && !filtro.equals("")) {
				TextViewCustom.AlterarCorFundo(descricaoProduto, textDescricaoProduto, filtro, true);
				TextViewCustom.AlterarCorFundo(subDescricao, textSubDescricao, filtro, true);
				TextViewCustom.AlterarCorFundo("(" + codProduto + ")", textCodigoProduto, filtro, true);
			} else {
				textDescricaoProduto.setText(descricaoProduto);
				textSubDescricao.setText(subDescricao);
				textCodigoProduto.setText("(" + codProduto + ")");
			}
			CorFundo.AlterarCorFundo(codFundo, llytContainer, FrmPedidoListaProdutos.this, cProdutos, false);
			// This runs after the row background is set, because it contrasts the quantity badge
			// against that background.
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);

			// TAGS is split on "/" into at most five slots. Empty or missing slots are hidden and
			// extra segments are ignored. For example, "A//B" fills tag 1 with A and tag 3 with B,
			// and hides tags 2, 4 and 5.
			String[] partesTags = tags.split("/");
			for (int i = 0; i < 5; i++) {
				if (i < partesTags.length && !partesTags[i].isEmpty()) {
					LayoutUtils.aplicarTagNaTextView(listaTags[i], partesTags[i], context, filtro);
				} else {
					listaTags[i].setVisibility(View.GONE);
				}
			}

			// The value is copied into an effectively final variable so the anonymous listener can
			// capture it. The listener also captures the position at bind time.
			double finalQtdNoPedido = qtdNoPedido;
			llytDescricao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onItemClickListPCom5(context, position, imgProdutoConstaPedido, finalQtdNoPedido);
				}
			});
			btnDetalhes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The price dialog uses the screen's current codDescProMixCasadaAtual, not
					// this row's code. The price comes from the column chosen by the payment term.
					// Only the first product returned by getByCodigo is used.
					TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
					TabelaPrecoBase tabelaPrecoBase = tabelasPrecos.getByTabelaProduto(
							cliente.getCodTabelaPreco(codTabPrecoSelec, true), codProduto, calcularSt);
					Produtos produtos = FrmPedidoListaProdutos.this.produtos;
					ProdutoBase produto = produtos.getByCodigo(codProduto, false, false, codFilial,
							FrmPedidoListaProdutos.this.cliente.getCodCliente())[0];

					PComDescProMixCasadaCabBase pComDescProMixCasadaCabBase = pComDescProMixCasadaCab.getPComDescProMixCasadaCab(codDescProMixCasadaAtual);
					double preco = FrmPedidoInserirProdutosPcom.calcularValorTabela(tabelaPrecoBase.getPreco(colunaPreco), cliente,
							encargosPrazo, pComDescProMixCasadaCabBase.isAplicarEncargos(), pComDescProMixCasadaCabBase.isAplicarReajuste());

					aPercentuais = FrmPedidoInserirProdutosPcom5.criarListaPrecos(
							FrmPedidoListaProdutos.this, produto, tabelaPrecoBase, banco, codDescProMixCasadaAtual, priSec, pComDescProMixCasadaCabBase, preco, colunaPreco, encargosPrazo, cliente);
					aPercentuais.show();
				}
			});
			return v;
		}

		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

		/**
		 * Row data is read straight from the cursor, so no item object or stable id is exposed.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

    /**
     * Adapter for policy 4 rows, one per cursor row. getItem and getItemId return placeholders, so
     * row actions go through listeners attached in getView rather than item lookups.
     */
	private class PoliticaComercial4Adapter extends BaseAdapter {
		private Activity context;
		private Cursor cProdutos;
		private AcaoEnum acao;
		private String filtro;
		private boolean controlaEstoque;
		private Handler handler;
		private LayoutInflater inflater;

		private PoliticaComercial4Adapter(Activity context, Cursor cProdutos, AcaoEnum acao, String filtro, boolean controlaEstoque, Handler handler) {
			this.context = context;
			this.cProdutos = cProdutos;
			this.acao = acao;
			this.filtro = filtro;
			this.controlaEstoque = controlaEstoque;
			this.handler = handler;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}


		@SuppressWarnings("unused")
		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
		}

		@SuppressWarnings("unused")
		public int getPositivadoMes(int position) {
			cProdutos.moveToPosition(position);
			return cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES"));
		}

        public PoliticaComercial4Adapter(Activity activity, Cursor cProdutos, Handler handler2, AcaoEnum acao, String filtro) {
            inflater = LayoutInflater.from(activity);
            this.context = activity;

            this.cProdutos = cProdutos;
            this.acao = acao;

            // A null filter becomes "" so the equals check and the tag highlighting never receive
            // null.
            this.filtro = filtro != null ? filtro : "";
            this.handler = handler2;
        }

        @Override
        public int getCount() {
            // Delegates to the cursor, which must stay open while the list is shown.
            return cProdutos.getCount();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View item;
            // Recycled rows keep their previous state. Every visibility, text and listener set
            // below must be set on both paths of each condition, or a reused row shows another
            // product's data.
            if (convertView == null) {
                item = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom4_item,
                        null);
            } else {
                item = convertView;
            }

            // All cursor reads below use this position. The listeners capture the final locals,
            // not the cursor, because the cursor will have moved by the time they fire.
            cProdutos.moveToPosition(position);

            TextView textDescricao = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textDescricao);
            TextView textSubDescricao = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textSubDescricao);
            TextView textQtdPedido = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textQtdPedido);
            TextView textPreco = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textPreco);
            ImageView imgObservacoes = (ImageView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_imgProdutoObservacoes);
            ImageView imgPositivadoCliente = (ImageView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_imgProdutoPositivadoCliente);
            ImageView imgPositivadoMes = (ImageView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_imgProdutoPositivadoMes);
            TextView textIndisponivel = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textIndisponivel);
            LinearLayout llytDescricao = (LinearLayout) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_llytDescricao);
            LinearLayout llytContainer = (LinearLayout) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_llytContainer);

            TextView tag1 = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag1);
            TextView tag2 = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag2);
            TextView tag3 = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag3);
            TextView tag4 = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag4);
            TextView tag5 = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_listPCom4_Item_textTag5);


            final String descricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
            final String subdescricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));

            // A null or empty sub-description collapses its line.
            if (subdescricao == null || subdescricao.length() == 0) {
                textSubDescricao.setVisibility(View.GONE);
            } else {
                textSubDescricao.setVisibility(View.VISIBLE);
            }

            // Highlighting applies only to a FILTRO action with a non-empty filter.
            if (acao == AcaoEnum.FILTRO && !filtro.equals("")) {
                TextViewCustom.AlterarCorFundo(descricao, textDescricao, filtro, true);
                TextViewCustom.AlterarCorFundo(subdescricao, textSubDescricao, filtro, true);
            } else {
                textDescricao.setText(descricao);
                textSubDescricao.setText(subdescricao);
            }

            final String codPCom = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPROMO"));
            final String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
            final String tipoTributacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
            final double preco = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO"));
            final double pmc = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PMC"));
            final double percReducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
            final double percReducaoDebito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
            final double percIcmsInterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
            final double percIcmsExterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
            final double percIpi = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));
            final double percIva = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA"));
            final double frete = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_FRETE"));
            final double multiplo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
            final double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
            final double precoCusto = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_CUSTO"));
            final double qtdMinimaVenda = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QTD_MINIMA_VENDA"));
            final double precoTabela = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_TABELA"));
            final double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
            final double percentualMvaAjustado = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO"));
            final double percentualRepasse = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REPASSE"));
            final double valorSt = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_ST"));
            final double valorPauta = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));
            final String tags = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS"));
            
            // A negative value means a discount. Example: preco 8 and precoTabela 10 give -2 and
            // -20%. A zero table price gives Infinity or NaN in double arithmetic, not an
            // exception.
            final double totalDesconto = preco - precoTabela;
            final double percDesconto = totalDesconto / precoTabela * 100;

            Spanned legenda;

            ImageView miniatura = (ImageView) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e4_miniatura);
            FrameLayout llytMiniatura = (FrameLayout) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e4_llytMiniatura);


            setImagemProduto(codProduto, llytMiniatura, miniatura, textDescricao, textSubDescricao, llytDescricao);

            // The "De X por Y (n%)" form is used only for a discount with tax type "0", IPI
            // calculation off and a zero IPI rate. Any other row gets the shared legend built for
            // policy 4.
            if (totalDesconto < 0 && tipoTributacao.equals("0") && !Utilitarios.getParametros().isCalcularIpi() && percIpi == 0) {
                legenda = Html.fromHtml("De " + Formatter.nfPreco.format(precoTabela) + " por " + Formatter.nfPreco.format(preco) + " ("
                        + Formatter.nfPercentualDescontoPromoPeriodoPromoCliente.format(percDesconto) + "%)");

            } else {
                legenda = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(preco, tipoTributacao, pmc, percReducaoCredito, percReducaoDebito,
                        percIcmsInterno, percIcmsExterno, percIpi, percIva, frete, precoCusto,
                        calcularSt, false, 4, cliente.getTipoTributacao(), percentualRepasse, percentualMvaAjustado, valorSt, valorPauta));
            }

            double qtdNoPedido = 0;

            // The quantity counts only when the product is in the order under policy 4 with this
            // same promo code. The same product under another policy or promo shows 0.
            if (mapProdutoQuantidadePedido.containsKey(codProduto)
                    && mapProdutoPoliticaComercial.containsKey(codProduto)) {
                // Throws NumberFormatException if element 0 is not an integer string.
                if (Integer
                        .parseInt(mapProdutoPoliticaComercial
                                .get(codProduto)
                                .get(0)) == 4) {
                    if (mapProdutoPoliticaComercial.get(codProduto).get(1)
                            .equals(codPCom))
                        qtdNoPedido = mapProdutoQuantidadePedido.get(codProduto);
                }
            }
            final double qtdNoPedidoFinal = qtdNoPedido;

            // The multiple is shown only when the parameter is on and multiplo exceeds 1.
            final boolean exibirMultiplo = Utilitarios.getParametros()
                    .isExibirMultiploListaItens() && multiplo > 1 ? true
                    : false;
            final boolean exibirEstoque = Utilitarios.getParametros()
                    .isExibirEstoqueListaItens();

            // This opening parenthesis and the closing one further down must keep the same
            // condition. The result reads like "(M=6 | E=40)".
            if (exibirMultiplo || exibirEstoque) {
                legenda = (Spanned) TextUtils.concat(legenda, Html.fromHtml("&nbsp;("));
            }
            if (exibirMultiplo) {
                legenda = (Spanned) TextUtils.concat(legenda,
                        Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
            }

            if (exibirMultiplo && exibirEstoque) {
                legenda = (Spanned) TextUtils.concat(legenda, Html.fromHtml("&nbsp;|&nbsp;"));
            }

            // True for LARGE and XLARGE screen size classes.
            boolean ehTablet = (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

            boolean permiteInclusaoLote = Utilitarios.getParametros().getPermiteInclusaoEmLote() > 0;

            // With photos on a phone and batch inclusion enabled, the indicators and tags are hidden
            boolean usarLayoutAntigo = false;
            if( Utilitarios.getParametros().isExibeFotoListaProdutos() && !ehTablet && permiteInclusaoLote ){
                usarLayoutAntigo = true;
            }

            if (usarLayoutAntigo) {
                imgObservacoes.setVisibility(View.GONE);
                imgPositivadoMes.setVisibility(View.GONE);
                imgPositivadoCliente.setVisibility(View.GONE);
                textIndisponivel.setVisibility(View.GONE);
            } else {
                // Same cursor, still at this row's position.
                final Cursor cObservacoes = cProdutos;
                if (cObservacoes.getInt(cObservacoes.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
                    imgObservacoes.setVisibility(View.VISIBLE);
                } else {
                    imgObservacoes.setVisibility(View.GONE);
                }
                final Cursor cPositivadoMes = cProdutos;
                if (cPositivadoMes.getInt(cPositivadoMes.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
                    imgPositivadoMes.setVisibility(View.VISIBLE);
                } else {
                    imgPositivadoMes.setVisibility(View.GONE);
                }

                if (listaClientesProdutos.contains(codProduto)) {
                    imgPositivadoCliente.setVisibility(View.VISIBLE);
                } else {
                    imgPositivadoCliente.setVisibility(View.GONE);
                }

                // Uses the adapter's own controlaEstoque field, not the activity's
                // controlaEstoqueProdutos used for the stock figure below.
                if (estoque <= 0 && !this.controlaEstoque) {
                    textIndisponivel.setVisibility(View.VISIBLE);
                } else {
                    textIndisponivel.setVisibility(View.GONE);
                }
            }

            // Shown stock is the stock minus what this order already holds as sale, exchange and
            // bonus. Example: 50 - (10 + 2 + 3) shows E=35. Each part is subtracted only if the
            // product is also in mapProdutoPoliticaComercial, whatever its policy.
            if (exibirEstoque) {
                double qtds = 0;

                if (controlaEstoqueProdutos) {
                    if (mapProdutoQuantidadePedido
                            .containsKey(codProduto)
                            && mapProdutoPoliticaComercial
                            .containsKey(codProduto))
                        qtds += mapProdutoQuantidadePedido
                                .get(codProduto);

                    if (mapProdutoQuantidadeTroca
                            .containsKey(codProduto)
                            && mapProdutoPoliticaComercial
                            .containsKey(codProduto))
                        qtds += mapProdutoQuantidadeTroca
                                .get(codProduto);

                    if (mapProdutoQuantidadeBonificacao
                            .containsKey(codProduto)
                            && mapProdutoPoliticaComercial
                            .containsKey(codProduto))
                        qtds += mapProdutoQuantidadeBonificacao
                                .get(codProduto);

                }

                legenda = (Spanned) TextUtils.concat(legenda,
                        Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque - qtds)));
                // Accounting stock is appended in red. With qualEstoque "0" it is shown raw;
                // otherwise the same order quantities are subtracted.
                if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
                    if (qualEstoque.equals("0")) {
                        legenda = (Spanned) TextUtils.concat(legenda,
                                Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
                                        + Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
                    } else {
                        legenda = (Spanned) TextUtils.concat(legenda,
                                Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
                                        + Formatter.nfQuantidade.format(estoqueContabil - qtds) + "</font>"));
                    }
                }
            }


            if (exibirMultiplo || exibirEstoque) {
                legenda = (Spanned) TextUtils.concat(legenda,
                        Html.fromHtml(")" + "&nbsp;"));
            }

            textPreco.setText(legenda);

            // In batch mode this label is hidden again below, because the quantity field shows the
            // value instead.
            if (qtdNoPedidoFinal > 0) {
                textQtdPedido.setText(Formatter.nfQuantidade.format(qtdNoPedidoFinal));
                textQtdPedido.setVisibility(View.VISIBLE);
            } else {
                textQtdPedido.setVisibility(View.GONE);
            }

            llytDescricao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListPCom4(context, position,
                            FrmPedidoListaProdutos.imgProdutoConstaPedido,
                            qtdNoPedidoFinal);
                }
            });

            // Batch mode replaces the quantity label with inline add/remove controls and a
            // quantity field.
            if (permiteInclusaoLote) {
                if( Utilitarios.getParametros().isExibeFotoListaProdutos() && !ehTablet ) {
                    textDescricao.setTextSize(12);
                    textSubDescricao.setTextSize(12);
                    textPreco.setTextSize(12);
                }

                CheckBox chkTodosOuNada = (CheckBox) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_todosOuNada);
                LinearLayout llyt1 = (LinearLayout) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_LlytAdicionarDireto0);
                LinearLayout llyt2 = (LinearLayout) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_LlytAdicionarDireto1);
                ImageButton btnAdicionar = (ImageButton) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_btnAdicionar);
                ImageButton btnRemover = (ImageButton) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_btnRemover);
                final EditText editQuantidade = (EditText) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_editQuantidade);

                textQtdPedido.setVisibility(View.GONE);

                llyt1.setVisibility(View.VISIBLE);
                llyt2.setVisibility(View.VISIBLE);

                // A width of 0 keeps the layout's own width.
                int largura = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
                if (largura != 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            largura, LinearLayout.LayoutParams.WRAP_CONTENT);

                    editQuantidade.setLayoutParams(params);
                }

                // Detach before setChecked. Otherwise the listener left on a recycled row fires
                // and edits the map entry of the product the row showed before.
                chkTodosOuNada.setOnCheckedChangeListener(null);
                chkTodosOuNada.setChecked(mapProdutoAdicionarAoPedidoTudoOuNada
                        .containsKey(codProduto));
                chkTodosOuNada.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        Log.i("isChecked", isChecked + "cod:" + codProduto);
                        if (isChecked) {
                            if (!mapProdutoAdicionarAoPedidoTudoOuNada
                                    .containsKey(codProduto)) {
                                mapProdutoAdicionarAoPedidoTudoOuNada.put(
                                        codProduto, true);
                                Log.i("isChecked.add", true + "");

                            }
                        } else {
                            if (mapProdutoAdicionarAoPedidoTudoOuNada
                                    .containsKey(codProduto)) {
                                mapProdutoAdicionarAoPedidoTudoOuNada
                                        .remove(codProduto);
                                Log.i("isChecked.remove", false + "");

                            }
                        }
                    }
                });

                final String codPComPedido = codPCom;
                btnAdicionar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        double qtdAtual = 0;
                        try {
                            if (editQuantidade.getText().toString().length() > 0)
                                qtdAtual = FrmPedidoInserirProdutosPcom.ValidarQuantidade(new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0], editQuantidade, FrmPedidoListaProdutos.this, handler);
                        } catch (Exception e) {
                            qtdAtual = 0;
                        }
                        // An empty or zero quantity jumps to the minimum sale quantity when one is
                        // set; otherwise the multiple is added. Example: minimum 12, multiple 6
                        // gives 0→12 and 12→18. Unreadable input or a failed validation counts as
                        // 0.
                        qtdAtual = qtdAtual + (qtdAtual == 0 && qtdMinimaVenda != 0 ? qtdMinimaVenda : multiplo);

                        editQuantidade.setText(Formatter.nfQuantidade
                                .format(qtdAtual));

                        vendeItemPcom4(preco, codProduto, editQuantidade, 0,
                                codPComPedido, handler);
                        atualizarRodape();
                    }
                });

                final double precoPedido = preco;
                btnRemover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double qtdAtual = 0;
                        try {
                            if (editQuantidade.getText().toString().length() > 0)
                                qtdAtual = FrmPedidoInserirProdutosPcom.ValidarQuantidade(new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0], editQuantidade, FrmPedidoListaProdutos.this, handler);
                        } catch (Exception e) {
                            qtdAtual = 0;
                        }

                        // At the minimum the quantity drops to 0; otherwise one multiple is
                        // removed. Example: minimum 12, multiple 6 gives 18→12 and 12→0. With no
                        // minimum and multiple 6, 3 becomes -3 and only the field is cleared.
                        double qtdNova = qtdAtual == qtdMinimaVenda && qtdMinimaVenda != 0 ? 0 : qtdAtual - multiplo;

                        if (qtdNova == 0) {
                            editQuantidade.setText("");

                            // Reaching zero deletes the item from the order table and drops the
                            // product's policy entry.
                            new PedidosItens(banco, nomeTabelaItens)
                                    .deleteByPedido(numeroPedido, codProduto, null, 0, null, null);

                            mapProdutoPoliticaComercial
                                    .remove(codProduto);
                        } else if (qtdNova > 0) {
                            editQuantidade.setText(Formatter.nfQuantidade
                                    .format(qtdAtual - multiplo));

                            vendeItemPcom4(precoPedido, codProduto,
                                    editQuantidade, 0, codPComPedido, handler);
                        } else {
                            // A negative result clears the field and leaves the order untouched.
                            editQuantidade.setText("");
                        }

                        atualizarRodape();
                    }
                });

                editQuantidade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the on-screen keypad. On confirm it sells the typed quantity and
                        // refreshes the footer before the base onPost runs.
                        new WidgetTecladoVirtual(
                                FrmPedidoListaProdutos.this, "Quantidade",
                                editQuantidade) {
                            @Override
                            public void onPost() {
                                vendeItemPcom4(precoPedido, codProduto,
                                        this.getEditQuantidade(), 0, codPComPedido,
                                        PoliticaComercial4Adapter.this.handler);
                                atualizarRodape();
                                super.onPost();
                            }
                        }.show();
                    }
                });

                // The field is prefilled only for products held under policy 4. Every "." is
                // removed from the formatted quantity before it is placed in the field.
                if (mapProdutoQuantidadePedido.containsKey(codProduto)
                        && mapProdutoPoliticaComercial.containsKey(codProduto)) {
                    if (Integer
                            .parseInt(mapProdutoPoliticaComercial
                                    .get(codProduto)
                                    .get(0)) == 4) {
                        double qtd = mapProdutoQuantidadePedido.get(codProduto);
                        editQuantidade.setText(qtd != 0 ? String.valueOf(Formatter.nfQuantidade.format(qtd)).replace(".", "")
                                : "");
                    } else
                        editQuantidade.setText("");
                } else
                    editQuantidade.setText("");
            }

            final LinearLayout cr1 = (LinearLayout) item.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_codFundo);
            // Row background comes from the current cursor row; the quantity label's colour is
            // then inverted against the container.
            CorFundo.AlterarCorFundo(
                    cr1,
                    llytContainer,
                    FrmPedidoListaProdutos.this, cProdutos, true);

            TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido,
                    context);

            if (!usarLayoutAntigo) {
                TextView[] tagsTextViewArray = new TextView[]{tag1, tag2, tag3, tag4, tag5};

                // Tags are "/"-separated, and only the first five are used. Empty segments hide
                // their view. Example: "A//B" shows tag1 A, hides tag2, shows tag3 B and hides
                // tag4 and tag5.
                String[] tagsArray = tags.split("/");

                for (int i = 0; i < 5; i++) {
                    if (i < tagsArray.length && !tagsArray[i].isEmpty()) {
                        LayoutUtils.aplicarTagNaTextView(tagsTextViewArray[i],
                                tagsArray[i], context, filtro);
                    } else {
                        tagsTextViewArray[i].setVisibility(View.GONE);
                    }
                }
            }

            return item;
        }
	}
	
	/**
	 * Adapter for rows using the pcom3 item layout, backed by a product cursor.
	 */
	private class PoliticaComercial3Adapter extends BaseAdapter {

		private Activity					context;
		private Cursor						cProdutos;
		private int							colunaPreco;
		private double						encargosPrazo;
		private AcaoEnum					acao;
		private String						filtro;
		private LayoutInflater				inflater;
		private boolean						controlaEstoque;

		/**
		 * Charges and price column are read once from the payment term. A different term needs a
		 * new adapter, while setCursor only swaps the rows.
		 */
		private PoliticaComercial3Adapter(Cursor c, Activity context, PrazoPagBase prazoPag, AcaoEnum acao, String filtro, boolean controlaEstoque) {
			this.cProdutos = c;
			this.context = context;
			this.encargosPrazo = prazoPag.getEncargos();
			this.colunaPreco = prazoPag.getColunaPreco();
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			this.acao = acao;
			this.filtro = filtro;
			this.controlaEstoque = controlaEstoque;
		}

		private void setCursor(Cursor c) {
			this.cProdutos = c;
		}

		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			double qtdNoPedido;

			// Recycled views keep the visibility and text of an earlier row, so every view below
			// is set on both branches.
			if (convertView == null) {
				view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom3_item, null);
			} else {
				view = convertView;
			}
			// The cursor is shared by every row, so it must be moved to this position before any
			// column is read.
			cProdutos.moveToPosition(position);
			LinearLayout llytTxt = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_llytDescricao);
			LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_llytContainer);
			TextView textCodigoProduto = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textCodigoProduto);
			TextView textDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textDescricaoProduto);
			TextView textSubDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textSubDescricao);
			TextView textQtdNoPedido = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textQtdPedido);
			TextView textLegenda = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textLegenda);
			ImageButton btnDetalhes = (ImageButton) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_btnDetalhes);
			ImageView imgObservacoes = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoObservacoes);
			ImageView imgPositivadoCliente = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoPositivadoCliente);
			ImageView imgPositivadoMes = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoPositivadoMes);
			TextView textIndisponivel = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom3_Item_textIndisponivel);
			TextView textTag1 = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag1);
			TextView textTag2 = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag2);
			TextView textTag3 = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag3);
			TextView textTag4 = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag4);
			TextView textTag5 = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textTag5);

			// The cursor must supply these columns; getColumnIndexOrThrow throws
			// IllegalArgumentException if one is absent.
			final String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			String descprincipal = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
			String detalheDescricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));
			final double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
			double multiplo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
			double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
			String tags = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS"));

			ImageView miniatura = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e3_miniatura);
			FrameLayout llytMiniatura = (FrameLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e3_llytMiniatura);
			
			setImagemProduto(codProduto, llytMiniatura, miniatura, textDescricao, textSubDescricao, llytTxt);
			
			try {
				// Counts the order quantity only when the product's first commercial policy parses
				// to 3. A missing entry, a non-numeric value or any other exception gives 0, which
				// hides the quantity badge.
				qtdNoPedido = mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto) 
						&& Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 3 ? 
								mapProdutoQuantidadePedido.get(codProduto) : 0;
			} catch (Exception e) {
				qtdNoPedido = 0;
			} 

			// Legenda com múltiplo e estoque disponível, conforme os parâmetros
			Spanned strMultiploEst = Html.fromHtml("");
			// The multiple is shown only when it is greater than 1, so units sold one by one add
			// no "M=" text.
			boolean exibirMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;
			boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
			
			// The opening parenthesis uses the same condition as the closing one, so the legend
			// stays balanced; with neither flag set the legend stays empty.
			if (exibirMultiplo || exibirEstoque) {
				strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst, Html.fromHtml("&nbsp;("));
			}
			
			if (exibirMultiplo) {
				strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst, 
							Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
			}
			
			// The separator appears only when both parts are present.
			if (exibirMultiplo && exibirEstoque) {
				strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst, Html.fromHtml("&nbsp;|&nbsp;"));
			}
			
			if (exibirEstoque) {
				// When stock is controlled, the shown stock is reduced by what is already in the
				// order, exchange and bonus maps. Example: stock 10, order 3, exchange 1, bonus 0
				// gives "E=6". Each map counts only if the product also has a commercial policy
				// entry; otherwise the raw stock is shown.
				double qtdPedido = controlaEstoqueProdutos ? ((mapProdutoQuantidadePedido.containsKey(codProduto)&& mapProdutoPoliticaComercial.containsKey(codProduto)) ? 
						mapProdutoQuantidadePedido.get(codProduto) : 0.0)
						+ ((mapProdutoQuantidadeTroca.containsKey(codProduto)&& mapProdutoPoliticaComercial.containsKey(codProduto)) ? 
								mapProdutoQuantidadeTroca.get(codProduto) : 0.0)
						+ ((mapProdutoQuantidadeBonificacao.containsKey(codProduto)&& mapProdutoPoliticaComercial.containsKey(codProduto)) ? 
								mapProdutoQuantidadeBonificacao.get(codProduto) : 0.0) : 0.0;
				
				strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst, 
						Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque - qtdPedido)));
										
				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// With qualEstoque "0", the accounting stock is shown unadjusted. Otherwise it
					// is reduced by the same quantity as above. Example: accounting 8, already
					// used 4 gives 4.
					if (qualEstoque.equals("0")) {
						strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst, 
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					} else {
						strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + 
										Formatter.nfQuantidade.format(estoqueContabil - qtdPedido) + "</font>"));
					}
				}
			}
			
			if (exibirMultiplo || exibirEstoque) {
				strMultiploEst = (Spanned) TextUtils.concat(strMultiploEst, Html.fromHtml(")&nbsp;"));
			}
			
			textLegenda.setText(strMultiploEst);
			textCodigoProduto.setText("(" + codProduto + ")");
			textDescricao.setText(descprincipal);
			textSubDescricao.setText(detalheDescricao);

			if (qtdNoPedido > 0) {
				textQtdNoPedido.setText(Formatter.nfQuantidade.format(qtdNoPedido));
				textQtdNoPedido.setVisibility(View.VISIBLE);
			} else {
				textQtdNoPedido.setVisibility(View.GONE);
			}
		
			if (detalheDescricao == null || detalheDescricao.length() == 0) {
				textSubDescricao.setVisibility(View.GONE);
			} else {
				textSubDescricao.setVisibility(View.VISIBLE);
			}
			
			// Highlighting runs only while filtering with a non-empty text. filtro must not be
			// null when acao is FILTRO.
			if (acao == AcaoEnum.FILTRO && !filtro.equals("")) {
				TextViewCustom.AlterarCorFundo(descprincipal, textDescricao, filtro, true);
				TextViewCustom.AlterarCorFundo(detalheDescricao, textSubDescricao, filtro, true);
				TextViewCustom.AlterarCorFundo("(" + codProduto + ")", textCodigoProduto, filtro, true);
			} else {
				textDescricao.setText(descprincipal);
				textSubDescricao.setText(detalheDescricao);
				textCodigoProduto.setText("(" + codProduto + ")");
			}
			
			TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
			// The price table is looked up for each row as it binds, using the client's table for
			// the selected code.
			final TabelaPrecoBase tabPreco = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), codProduto, calcularSt); 
			
			// Any positive observation count shows the icon.
			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
				imgObservacoes.setVisibility(ImageView.VISIBLE);
			} else {
				imgObservacoes.setVisibility(ImageView.GONE);
			}
			
			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
				imgPositivadoMes.setVisibility(ImageView.VISIBLE);
			} else {
				imgPositivadoMes.setVisibility(ImageView.GONE);
			}
			
			if (listaClientesProdutos.contains(codProduto)) {
				imgPositivadoCliente.setVisibility(ImageView.VISIBLE);
			} else {
				imgPositivadoCliente.setVisibility(ImageView.GONE);
			}
			
			// Marked unavailable when stock is zero or negative and the adapter's stock flag is
			// off, or when the price at the payment term's column is zero or less.
			if ((estoque <= 0.00 && !controlaEstoque) || tabPreco.getPreco(colunaPreco) <= 0.00) {
				textIndisponivel.setVisibility(View.VISIBLE);
			} else {
				textIndisponivel.setVisibility(View.GONE);
			}

			LinearLayout llytFundo = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_codFundo);
			// The row background is set from the cursor first, then the quantity badge is inverted
			// against that container.
			CorFundo.AlterarCorFundo(llytFundo, llytContainer, FrmPedidoListaProdutos.this, cProdutos, true);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdNoPedido, context);
			
			TextView[] tags_produtos = new TextView[5];
			tags_produtos[0] = textTag1;
			tags_produtos[1] = textTag2;
			tags_produtos[2] = textTag3;
			tags_produtos[3] = textTag4;
			tags_produtos[4] = textTag5;

			// Up to five "/"-separated tags fill the five views in order. Empty or absent segments
			// hide their view, and segments past the fifth are ignored.
			String[] tags_produto = tags.split("/");
			for (int i = 0; i < 5; i++) {
				if (i < tags_produto.length && !tags_produto[i].isEmpty()) {
					LayoutUtils.aplicarTagNaTextView(tags_produtos[i], tags_produto[i], context, filtro);
				} else {
					tags_produtos[i].setVisibility(View.GONE);
				}
			}

			// The lambda-free listener needs a final copy, because qtdNoPedido is assigned in both
			// the try and the catch.
			final double qtdFinal = qtdNoPedido;
			
			llytTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick (View v) {
					// Passes the quantity computed when the row was bound, not a fresh value.
					onItemClickListPCom3(context, position, imgProdutoConstaPedido, qtdFinal);
				}
			});
			
			btnDetalhes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reloads the product at click time and uses the first match for the price
					// dialog.
					ProdutoBase produtoBase = produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0];
					PComDescProProd pCom = new PComDescProProd(banco);
					PComDescProProdBase pComBase = pCom.getPComDescProProdBase(produtoBase.getCodProduto());

					FrmPedidoInserirProdutosPcom3.criarListaPrecos(FrmPedidoListaProdutos.this, produtoBase, tabPreco, banco, colunaPreco, cliente, encargosPrazo, pComBase, calcularSt).show();
				}
			});

			return view;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}

	// INNER CLASS

	private class PoliticaComercial2Adapter extends BaseAdapter {

		private Cursor cProdutos;

		private Activity context;

		private LayoutInflater inflater;

		private int colunaPreco;

		private AcaoEnum acao;

		private String filtro;

		private boolean controlaEstoque;

		PoliticaComercial2Adapter(Cursor cProdutos, Activity context, int colunaPreco, AcaoEnum acao, String filtro, boolean controlaEstoque) {
			super();
			this.cProdutos = cProdutos;
			this.context = context;
			this.colunaPreco = colunaPreco;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.acao = acao;
			this.filtro = filtro;
			this.controlaEstoque = controlaEstoque;
		}

		/**
		 * Only swaps the reference. The previous cursor is not closed and the list is not notified
		 * here.
		 */
		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
		}

		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

		/**
		 * Rows are read straight from the cursor, so no item object or stable id is provided.
		 */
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
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom2_item, null);
			}

			// The cursor is shared by every row, so it must be moved to this position before any
			// column is read; all values below depend on it.
			cProdutos.moveToPosition(position);

			LinearLayout llyDescricao = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_llytDescricao);

			LinearLayout llyContainer = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_llytContainer);

			TextView tvCodigoProduto = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textCodigoProduto);
			TextView tvDescricaoProduto = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textDescricaoProduto);
			final TextView tvQtdPedido = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textQtdPedido);
			TextView tvSubDescricaoProduto = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textSubDescricao);
			TextView tvLegenda = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textLegenda);
			final ImageButton btnDetalhes = (ImageButton) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_btnDetalhes);
			ImageView imgProdutoObservacoes = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoObservacoes);
			ImageView imgProdutoPositivadoCliente = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoPositivadoCliente);
			ImageView imgProdutoPositivadoMes = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoPositivadoMes);
			TextView tvIndisponivel = (TextView) v.findViewById(
					R.id.FrmPedidoListaProdutos_listProdutosPCom2_Item_textIndisponivel);
			TextView tv1 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag1);
			TextView tv2 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag2);
			TextView tv3 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag3);
			TextView tv4 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag4);
			TextView tv5 = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textTag5);

			String codDescProMix = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODDESCPROMIX"));
			final String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
			String subDescricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));
			double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
			double multiplo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
			double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
			String tags = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS"));

			ImageView ivMiniatura = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e2_miniatura);
			FrameLayout flMiniatura = (FrameLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e2_llytMiniatura);

			// Exibe a miniatura do produto no item
			setImagemProduto(codProduto, flMiniatura, ivMiniatura, tvDescricaoProduto, tvSubDescricaoProduto, llyDescricao);

			double qtdPedido = 0;
			// The quantity counts only when the product's policy entry is policy 2 and its group
			// matches this row. For example, entry ["2","15"] shows the quantity on a row with
			// CODDESCPROMIX "15" and 0 on "16". A non-numeric first element throws
			// NumberFormatException.
			if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
				ArrayList<String> aP = mapProdutoPoliticaComercial.get(codProduto);
				if (Integer.parseInt(aP.get(0)) == 2 && aP.get(1).equals(codDescProMix)) {
					qtdPedido += mapProdutoQuantidadePedido.get(codProduto);
				}
			}
			// Final copy so the click listener below can capture the value.
			final double qtdNoPedido = qtdPedido;

			Spanned st = Html.fromHtml("");
			boolean exibirMultiplo = false;
			boolean exibirEstoque = false;
			// The multiple is shown only above 1, since a multiple of 1 adds nothing.
			if (Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1) {
				exibirMultiplo = true;
			}
			if (Utilitarios.getParametros().isExibirEstoqueListaItens()) {
				exibirEstoque = true;
			}
			// Builds a legend such as "(M=6 | E=6)". Parentheses open and close only if at least
			// one part is shown, and the separator appears only when both are.
			if (exibirMultiplo || exibirEstoque) {
				st = (Spanned) TextUtils.concat(st, Html.fromHtml("&nbsp;("));
			}
			if (exibirMultiplo) {
				st = (Spanned) TextUtils.concat(st, Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
			}
			if (exibirMultiplo && exibirEstoque) {
				st = (Spanned) TextUtils.concat(st, Html.fromHtml("&nbsp;|&nbsp;"));
			}
			if (exibirEstoque) {
				double qtdRestante = 0.0;
				// Stock already taken by this order is subtracted only when stock control is on.
				// Unlike the quantity badge, order, exchange and bonus quantities all count,
				// whatever the product's policy or group. For example, stock 10, order 3, exchange
				// 1 gives E=6.
				if (controlaEstoqueProdutos) {
					if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto))
						qtdRestante += mapProdutoQuantidadePedido.get(codProduto);
					if (mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto))
						qtdRestante += mapProdutoQuantidadeTroca.get(codProduto);
					if (mapProdutoQuantidadeBonificacao.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto))
						qtdRestante += mapProdutoQuantidadeBonificacao.get(codProduto);
				}
				st = (Spanned) TextUtils.concat(st,
						Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque - qtdRestante)));
				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// With qualEstoque "0", accounting stock is shown as stored. Otherwise the
					// same reserved quantity is subtracted. qualEstoque must be non-null whenever
					// accounting stock is enabled.
					if (qualEstoque.equals("0")) {
						st = (Spanned) TextUtils.concat(st, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
								+ Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					} else {
						st = (Spanned) TextUtils.concat(st, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
								+ Formatter.nfQuantidade.format(estoqueContabil - qtdRestante) + "</font>"));
					}
				}
			}
			if (exibirMultiplo || exibirEstoque) {
				st = (Spanned) TextUtils.concat(st, Html.fromHtml(")&nbsp;"));
			}
			tvLegenda.setText(st);

			// Exibe o codigo, descricao e subdescricao.
			tvCodigoProduto.setText("(" + codProduto + ")");
			tvDescricaoProduto.setText(descricao);
			tvSubDescricaoProduto.setText(subDescricao);
			if (qtdPedido > 0) {
				tvQtdPedido.setText(Formatter.nfQuantidade.format(qtdPedido));
				tvQtdPedido.setVisibility(View.VISIBLE);
			} else {
				tvQtdPedido.setVisibility(View.GONE);
			}
			if (subDescricao == null || subDescricao.length() == 0) {
				tvSubDescricaoProduto.setVisibility(View.GONE);
			} else {
				tvSubDescricaoProduto.setVisibility(View.VISIBLE);
			}

			// When acao is FILTRO, filtro must be non-null. A non-empty filter highlights matches
			// in the description, subdescription and code.
			if (acao == AcaoEnum.FILTRO && !filtro.equals("")) {
				TextViewCustom.AlterarCorFundo(descricao, tvDescricaoProduto, filtro, true);
				TextViewCustom.AlterarCorFundo(subDescricao, tvSubDescricaoProduto, filtro, true);
				TextViewCustom.AlterarCorFundo(codProduto, tvCodigoProduto, filtro, true);
			} else {
				tvDescricaoProduto.setText(descricao);
				tvSubDescricaoProduto.setText(subDescricao);
				tvCodigoProduto.setText("(" + codProduto + ")");
			}

			// Encontra o preço do produto na tabela de preço do cliente.
			final TabelaPrecoBase tabPreco = new TabelasPrecos(banco)
					.getByTabelaProduto(
							cliente.getCodTabelaPreco(codTabPrecoSelec, true),
							codProduto, calcularSt);
			// Caso o produto tenha observacoes, mostra a imagem.
			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
				imgProdutoObservacoes.setVisibility(View.VISIBLE);
			} else {
				imgProdutoObservacoes.setVisibility(View.GONE);
			}

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
				imgProdutoPositivadoMes.setVisibility(View.VISIBLE);
			} else {
				imgProdutoPositivadoMes.setVisibility(View.GONE);
			}

			if (listaClientesProdutos.contains(codProduto)) {
				imgProdutoPositivadoCliente.setVisibility(View.VISIBLE);
			} else {
				imgProdutoPositivadoCliente.setVisibility(View.GONE);
			}

			// Caso o produto esteja indisponivel, mostra o aviso.
			if ((estoque > 0 || controlaEstoque) && tabPreco.getPreco(colunaPreco) > 0) {
				tvIndisponivel.setVisibility(View.GONE);
			} else {
				tvIndisponivel.setVisibility(View.VISIBLE);
			}

			TextView[] tags_array = {tv1, tv2, tv3, tv4, tv5};

			LinearLayout llyCorFundo = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_codFundo);
			// Reads the background colour from the cursor, so it relies on the move to this
			// position above.
			CorFundo.AlterarCorFundo(llyCorFundo, llyContainer, FrmPedidoListaProdutos.this, cProdutos, true);
			TextViewCustom.inveterCorFundo(llyContainer, tvQtdPedido, context);

			// Separa as tags por barra e aplica cada uma em uma das TextView
			String[] listaDeTags = tags.split("/");
			for (int i = 0; i < 5; i++) {
				if (i < listaDeTags.length && !listaDeTags[i].isEmpty()) {
					LayoutUtils.aplicarTagNaTextView(tags_array[i], listaDeTags[i], context, filtro);
				} else {
					tags_array[i].setVisibility(View.GONE);
				}
			}

			// Listeners are set on every bind because recycled views would otherwise keep the
			// position and quantity of an earlier row.
			llyDescricao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View buttonView) {
					FrmPedidoListaProdutos.this.onItemClickListPCom2(context, position, FrmPedidoListaProdutos.imgProdutoConstaPedido, qtdNoPedido);
				}
			});

			btnDetalhes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads cGruposPcom2 at its current position, the group selected at click
					// time, not one tied to this row.
					String tipoDesconto = FrmPedidoListaProdutos.this.cGruposPcom2.getString(
							FrmPedidoListaProdutos.this.cGruposPcom2.getColumnIndexOrThrow("TIPO"));
					// Only the first result is used. An empty result throws
					// ArrayIndexOutOfBoundsException.
					ProdutoBase produtoBase = FrmPedidoListaProdutos.this.produtos.getByCodigo(
							codProduto, false, false,
							FrmPedidoListaProdutos.this.codFilial,
							FrmPedidoListaProdutos.this.cliente.getCodCliente())[0];

					PComDescProMixCabBase pcomDescProMixCab = new PComDescProMixCab(
							FrmPedidoListaProdutos.this.banco).getPComDescProMixCabBase(
							FrmPedidoListaProdutos.this.codDescProMixAtual);
					FrmPedidoInserirProdutosPcom2.criarListaPrecos(FrmPedidoListaProdutos.this,
							produtoBase, tabPreco, FrmPedidoListaProdutos.this.banco,
							colunaPreco, FrmPedidoListaProdutos.this.cliente,
							FrmPedidoListaProdutos.this.prazoPagBase.getEncargos(),
							pcomDescProMixCab, tipoDesconto,
							FrmPedidoListaProdutos.this.codDescProMixAtual,
							calcularSt).show();
				}
			});

			return v;
		}
	}

	class PoliticaComercial0e1Adapter extends BaseAdapter {

		private Cursor cProdutos;

		Activity context;
		private LayoutInflater inflater;

		private AcaoEnum acao;

		private String filtro;

		/**
		 * Its own copy, separate from the outer qualEstoque, fixed at construction.
		 */
		private String qualEstoque;

		private boolean controlaEstoque;

		int politicaComercial;

		Handler handler;

		final FrmPedidoListaProdutos frmListaProdutos = FrmPedidoListaProdutos.this;

		private PoliticaComercial0e1Adapter(Activity context, Cursor cProdutos, AcaoEnum acao,
											String filtro, boolean controlaEstoque, int politicaComercial, Handler handler, String qualEstoque) {
			super();
			this.context = context;
			this.cProdutos = cProdutos;
			this.acao = acao;
			this.filtro = filtro;
			this.controlaEstoque = controlaEstoque;
			this.politicaComercial = politicaComercial;
			this.handler = handler;
			this.qualEstoque = qualEstoque;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
		}

		public int getCount() {
			return cProdutos.getCount();
		}

		/**
		 * Moves the shared cursor, so code reading it afterwards must reposition it first.
		 */
		public int getPositivadoMes(int position) {
			cProdutos.moveToPosition(position);
			return cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES"));
		}

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View view;
            // Reuse the recycled row when the list passes one. Every field below is reset on each
            // bind, so nothing from the product shown before may be left visible.
            if (convertView == null) {

                view = inflater.inflate(
                        R.layout.frm_pedido_lista_produtos_list_pcom0e1_item,
                        null);
            } else {
                view = convertView;
            }
            // The cursor is shared by all rows, so it must be moved to this position before any
            // column is read.
            cProdutos.moveToPosition(position);

            final String codProduto = cProdutos.getString(cProdutos
                    .getColumnIndexOrThrow("CODPRODUTO"));
            String descricao = cProdutos.getString(cProdutos
                    .getColumnIndexOrThrow("DESCRICAO"));
            String subDescricao = cProdutos.getString(cProdutos
                    .getColumnIndexOrThrow("SUBDESCRICAO"));
            final double multiplo = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("MULTIPLO"));
            String tipoTributacao = cProdutos.getString(cProdutos
                    .getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
            double preco = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PRECO"));
            double pmc = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PMC"));
            double percReducaoCredito = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
            double percReducaoDebito = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
            double percIcmsInterno = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
            double percIcmsExterno = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
            double percIpi = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_IPI"));
            double percIva = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_IVA"));
            double percMvaAjustado = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO"));
            double percRepasse = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PERCENTUAL_REPASSE"));
            double valorSt = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("VALOR_ST"));
            double valorPauta = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("VALOR_PAUTA"));
            double valorFrete = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("VALOR_FRETE"));
            double precoCusto = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("PRECO_CUSTO"));
            final double qtdMinima = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("QTD_MINIMA_VENDA"));
            final double estoque = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("ESTOQUE"));
            final double estoqueContabil = cProdutos.getDouble(cProdutos
                    .getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
            String tags = cProdutos.getString(cProdutos
                    .getColumnIndexOrThrow("TAGS"));

            // Quantity is shown only when the product is in the order under this same politica.
            // The first element of the product's list in mapProdutoPoliticaComercial is the
            // politica code as a string. A missing entry or a parse failure leaves 0.
            double qtdNoPedido = 0;
            try {
                if (mapProdutoQuantidadePedido.containsKey(codProduto)) {
                    if (mapProdutoPoliticaComercial.containsKey(codProduto)) {
                        if (Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial) {
                            qtdNoPedido = (mapProdutoQuantidadePedido.get(codProduto));
                        }
                    }
                }
            } catch (Exception e) {
                qtdNoPedido = 0;
            }

            double qtdNaTroca = 0;
            try {
                if (FrmPedidoListaProdutos.mapProdutoQuantidadeTroca
                        .containsKey(codProduto)) {
                    if (mapProdutoPoliticaComercial.containsKey(codProduto)) {
                        if (Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial) {
                            qtdNaTroca = (FrmPedidoListaProdutos.mapProdutoQuantidadeTroca
                                    .get(codProduto));
                        }
                    }
                }
            } catch (Exception e) {
                qtdNaTroca = 0;
            }

            // -1 means there is no order price for this product under this politica. Every later
            // use checks "> 0" and then falls back to the cursor's PRECO.
            double precoVendaPedido = -1;
            try {
                if (mapProdutoQuantidadePedido.containsKey(codProduto)) {
                    if (mapProdutoPoliticaComercial.containsKey(codProduto)) {
                        if (Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial) {
                            precoVendaPedido = (mapProdutoPrecoVendaPedido.get(codProduto));
                        }
                    }
                }
            } catch (Exception e) {
            }

            // An empty string hides the price-table tag further down.
            String tabPrecoExibicao = "";
            try {
                if (mapProdutoTabelaPreco.containsKey(codProduto)) {
                    if (mapProdutoPoliticaComercial.containsKey(codProduto)) {
                        if (Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial) {
                            tabPrecoExibicao = mapProdutoTabelaPreco.get(codProduto);
                        }
                    }
                }
            } catch (Exception e) {
                tabPrecoExibicao = "";
            }

            LinearLayout llytContainer = (LinearLayout) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_llytContainer);
            LinearLayout llytDescricao = (LinearLayout) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_llytDescricao);
            LinearLayout llytArtefatos = (LinearLayout) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_codFundo);
            final TextView txtDescricao = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textDescricao);
            final TextView txtSubDescricao = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textSubDescricao);
            final TextView txtPreco = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textPreco);
            final TextView txtQuantidade = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textQtdPedido);
            final TextView txtQuantidadeTroca = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textQtdTroca);
            final TextView txtIndisponivel = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textIndisponivel);
            ImageView imgIcone0 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone0);
            ImageView imgIcone1 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone1);
            ImageView imgIcone2 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone2);
            ImageView imgIcone3 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone3);
            ImageView imgIcone4 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone4);
            ImageView imgIcone5 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone5);
            ImageView imgIcone6 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone6);
            ImageView imgIcone7 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone7);
            ImageView imgIcone8 = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone8);
            TextView textTag1 = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag1);
            TextView textTag2 = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag2);
            TextView textTag3 = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag3);
            TextView textTag4 = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag4);
            TextView textTag5 = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textTag5);
            TextView txtTabelaPreco = (TextView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_tagTabelaPreco);

            // Both arrays are indexed in step with the icon list and the tag split below.
            ImageView[] vetorIcones = new ImageView[]{imgIcone0, imgIcone1,
                    imgIcone2, imgIcone3, imgIcone4, imgIcone5, imgIcone6,
                    imgIcone7, imgIcone8};
            TextView[] vetorTags = new TextView[]{textTag1, textTag2, textTag3,
                    textTag4, textTag5};

            //Inicia as Tags Fixas invisiveis
            textTag1.setVisibility(View.GONE);
            textTag2.setVisibility(View.GONE);
            textTag3.setVisibility(View.GONE);
            textTag4.setVisibility(View.GONE);
            textTag5.setVisibility(View.GONE);

            txtIndisponivel.setVisibility(View.GONE);
            imgIcone0.setVisibility(View.GONE);
            imgIcone1.setVisibility(View.GONE);
            imgIcone2.setVisibility(View.GONE);
            imgIcone3.setVisibility(View.GONE);
            imgIcone4.setVisibility(View.GONE);
            imgIcone5.setVisibility(View.GONE);
            imgIcone6.setVisibility(View.GONE);
            imgIcone7.setVisibility(View.GONE);
            imgIcone8.setVisibility(View.GONE);
            final ImageView imgMiniatura = (ImageView) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_miniatura);
            final FrameLayout llytMiniatura = (FrameLayout) view
                    .findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_llytMiniatura);

            setImagemProduto(codProduto, llytMiniatura, imgMiniatura, txtDescricao, txtSubDescricao, llytDescricao);

            // The anonymous listener needs a final copy. It keeps the quantity as it was at bind
            // time, not a value re-read at click time.
            final double qtdNoPedido1 = qtdNoPedido;
            llytDescricao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only politica 0 and 1 have a click handler. Any other value makes the click
                    // do nothing.
                    if (politicaComercial == 0) {

                        onItemClickListPCom0(context, position, imgProdutoConstaPedido, qtdNoPedido1);
                    } else if (politicaComercial == 1) {
                        onItemClickListPCom1(context, position, imgProdutoConstaPedido, qtdNoPedido1);

                    }
                }
            });

            if (qtdNoPedido > 0) {
                txtQuantidade.setText(Formatter.nfQuantidade.format(qtdNoPedido));
                txtQuantidade.setVisibility(View.VISIBLE);
            } else {
                txtQuantidade.setVisibility(View.GONE);
            }

            if (qtdNaTroca > 0) {
                txtQuantidadeTroca.setText(Formatter.nfQuantidade.format(qtdNaTroca));
                txtQuantidadeTroca.setVisibility(View.VISIBLE);
            } else {
                txtQuantidadeTroca.setVisibility(View.GONE);
            }

            // The per-item price table is shown only when the parameters allow changing the table
            // per item.
            if (!tabPrecoExibicao.isEmpty() &&
                    Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
                txtTabelaPreco.setVisibility(View.VISIBLE);
                txtTabelaPreco.setText(tabPrecoExibicao);
            } else {
                txtTabelaPreco.setVisibility(View.GONE);
            }

            if (subDescricao == null || subDescricao.length() == 0) {
                txtSubDescricao.setVisibility(View.GONE);
            } else {
                txtSubDescricao.setVisibility(View.VISIBLE);
            }

            // With an active filter the matching text is highlighted. Otherwise plain text is set.
            if (acao == AcaoEnum.FILTRO && !filtro.equals("")) {
                TextViewCustom.AlterarCorFundo(descricao, txtDescricao, filtro,
                        true);
                TextViewCustom.AlterarCorFundo(subDescricao, txtSubDescricao,
                        filtro, true);
                TextViewCustom.AlterarCorFundo(subDescricao, txtSubDescricao,
                        filtro, true);

            } else {
                txtDescricao.setText(descricao);
                txtSubDescricao.setText(subDescricao);
            }
            // The list holds at most 3 general icons plus 6 politica icons, 9 in all, which
            // matches the nine ImageViews in vetorIcones.
            ArrayList<Integer> icones = new ArrayList<Integer>();

            if (cProdutos
                    .getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
                icones.add(R.drawable.ic_list_ler_observacoes);
            }

            if (listaClientesProdutos.contains(codProduto)) {
                icones.add(R.drawable.ic_list_produto_positivado_cliente);
            }

            if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
                icones.add(R.drawable.ic_list_produto_positivado_mes);
            }


            // On the politica 0 list, icons mark which other politicas (1 to 6) also offer the
            // product, unless the parameters turn this off.
            if (politicaComercial == 0 &&
                    !Utilitarios.getParametros().isNaoExibirIconesPcomNaPcom0()) {
                boolean temPcom1, temPcom2, temPcom3, temPcom4, temPcom5, temPcom6;

                temPcom1 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM1")) > 0);
                temPcom2 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM2")) > 0);
                temPcom3 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM3")) > 0);
                temPcom4 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM4")) > 0);
                temPcom5 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM5")) > 0);
                temPcom6 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM6")) > 0);

                // If the product is offered under the preferred politica, only that icon is kept.
                // If it is not, all of its politica icons stay. Preferred 0 hides them all.
                switch (Utilitarios.getParametros().getPoliticaComercialPreferencial()) {
                    case 1:
                        if (temPcom1) {
                            temPcom2 = false;
                            temPcom3 = false;
                            temPcom4 = false;
                            temPcom5 = false;
                            temPcom6 = false;
                        }
                        break;
                    case 2:
                        if (temPcom2) {
                            temPcom1 = false;
                            temPcom3 = false;
                            temPcom4 = false;
                            temPcom5 = false;
                            temPcom6 = false;
                        }
                        break;
                    case 3:
                        if (temPcom3) {
                            temPcom1 = false;
                            temPcom2 = false;
                            temPcom4 = false;
                            temPcom5 = false;
                            temPcom6 = false;
                        }
                        break;
                    case 4:
                        if (temPcom4) {
                            temPcom1 = false;
                            temPcom2 = false;
                            temPcom3 = false;
                            temPcom5 = false;
                            temPcom6 = false;
                        }
                        break;
                    case 5:
                        if (temPcom5) {
                            temPcom1 = false;
                            temPcom2 = false;
                            temPcom3 = false;
                            temPcom4 = false;
                            temPcom6 = false;
                        }
                        break;
                    case 6:
                        if (temPcom6) {
                            temPcom1 = false;
                            temPcom2 = false;
                            temPcom3 = false;
                            temPcom4 = false;
                            temPcom5 = false;
                        }
                        break;
                    case 0:
                        temPcom1 = false;
                        temPcom2 = false;
                        temPcom3 = false;
                        temPcom4 = false;
                        temPcom5 = false;
                        temPcom6 = false;
                    // Case 0 falls through into default, which does nothing more.
                    default:
                        break;
                }


                if (temPcom1) {
                    icones.add(R.drawable.ic_list_pcom1);
                }
                if (temPcom2) {
                    icones.add(R.drawable.ic_list_pcom2);
                }
                if (temPcom3) {
                    icones.add(R.drawable.ic_list_pcom3);
                }
                if (temPcom4) {
                    icones.add(R.drawable.ic_list_pcom4);
                }
                if (temPcom5) {
                    icones.add(R.drawable.ic_list_pcom5);
                }
                if (temPcom6) {
                    icones.add(R.drawable.ic_list_pcom6);
                }
            }

            // The background is marked differently when this list's politica is not the preferred
            // one.
            boolean eDiferenteDePcomPreferencial = politicaComercial != Utilitarios.getParametros().getPoliticaComercialPreferencial();

            CorFundo.AlterarCorFundo(llytArtefatos, llytContainer, context, cProdutos, eDiferenteDePcomPreferencial);

            // The screen size bits are compared against LARGE, so large and xlarge screens both
            // count.
            boolean isTabletLargeScreen = (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            boolean inclusaoEmLote = Utilitarios.getParametros().getPermiteInclusaoEmLote() > 0;
            // This is false only when photos are shown on a screen smaller than large with batch
            // inclusion on. In that layout the unavailable label, icons and tags are skipped.
            boolean isTabletSmall = !(Utilitarios.getParametros().isExibeFotoListaProdutos() && !isTabletLargeScreen && inclusaoEmLote);

            if (isTabletSmall) {
                // A row is marked unavailable when it has no stock and stock is not controlled, or
                // when its price is zero or negative.
                if ((estoque <= 0 && !controlaEstoque)
                        || cProdutos.getDouble(cProdutos
                        .getColumnIndexOrThrow("PRECO")) <= 0) {
                    txtIndisponivel.setVisibility(View.VISIBLE);
                }

                // This is safe only while icones.size() stays at or below 9, the length of
                // vetorIcones.
                for (int i = 0; i < icones.size(); i++) {
                    vetorIcones[i].setImageResource(icones.get(i));
                    vetorIcones[i].setVisibility(View.VISIBLE);
                }
            }

            Spanned txtPrecoFormatado;
            // On politica 1, a product with no IPI and tax type "0" can show a "De ... por ..."
            // discount against PRECO_TABELA.
            if (politicaComercial == 1 && !Utilitarios.getParametros().isCalcularIpi()
                    && percIpi == 0 && tipoTributacao.equals("0")) {

                double precoTabela = cProdutos.getDouble(cProdutos
                        .getColumnIndexOrThrow("PRECO_TABELA"));
                // Both prices are rounded through the display format first. Then "." is stripped
                // and "," becomes ".", so parseDouble reads the shown values. This assumes nfPreco
                // writes "1.234,57" for 1234.567, which becomes "1234.57".
                double diferencaPreco = Double.parseDouble(Formatter.nfPreco.format(
                        preco).replace(".", "").replace(",", "."))
                        - Double.parseDouble(Formatter.nfPreco.format(precoTabela)
                        .replace(".", "").replace(",", "."));
                // The result is negative for a discount. For example, preco 9,00 and tabela 10,00
                // give a difference of -1,00 and -10%. A PRECO_TABELA of 0 gives a non-finite
                // result.
                double calculoDesconto = diferencaPreco / precoTabela * 100;

                if (diferencaPreco < 0 && politicaComercial == 1) {
                    txtPrecoFormatado = Html.fromHtml(
                            "De " + Formatter.nfPreco.format(precoTabela) + " por "
                                    + Formatter.nfPreco.format(preco) + " ("
                                    + Formatter.nfPercentualDescontoPromoPeriodoPromoCliente.format(calculoDesconto) + "%)");
                } else {
                    // An order price overrides the cursor price in the legend when it is present.
                    txtPrecoFormatado = Html
                            .fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(
                                    precoVendaPedido > 0 ? precoVendaPedido : preco,
                                    tipoTributacao, pmc, percReducaoCredito,
                                    percReducaoDebito, percIcmsInterno, percIcmsExterno, percIpi,
                                    percIva, valorFrete, precoCusto, calcularSt, false,
                                    politicaComercial,
                                    cliente.getTipoTributacao(), percRepasse, percMvaAjustado, valorSt, valorPauta));
                }
            } else {
                txtPrecoFormatado = Html
                        .fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(
                                precoVendaPedido > 0 ? precoVendaPedido : preco,
                                tipoTributacao, pmc, percReducaoCredito,
                                percReducaoDebito, percIcmsInterno, percIcmsExterno, percIpi,
                                percIva, valorFrete, precoCusto, calcularSt, false,
                                politicaComercial,
                                cliente.getTipoTributacao(), percRepasse, percMvaAjustado, valorSt, valorPauta));
            }

            boolean exibirMultiploListaItens = Utilitarios.getParametros().isExibirMultiploListaItens();
            boolean exibeMultiplo = false;
            // The multiple is shown only when it is greater than 1. A multiple of 1 or 0 adds
            // nothing.
            if (exibirMultiploListaItens && multiplo > 1) {
                exibeMultiplo = true;
            }

            boolean exibeEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();

            // This builds a suffix after the price. With multiple 6 and stock 120 it reads " (M=6
            // | E=120) ". The opening and closing parentheses depend on the same condition, so
            // they stay balanced.
            if (exibeMultiplo || exibeEstoque) {
                txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado, Html.fromHtml("&nbsp;("));
            }

            if (exibeMultiplo) {
                txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado,
                        Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
            }

            if (exibeMultiplo && exibeEstoque) {
                txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado, Html.fromHtml("&nbsp;|&nbsp;"));

            }

            if (exibeEstoque) {
                txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado,
                        Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque)));
                // The accounting stock is appended in red after the normal stock when the
                // parameters use it.
                if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
                    if (qualEstoque.equals("0")) {
                        txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado,
                                Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" +
                                        Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
                    } else {
                        txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado,
                                Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" +
                                        Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
                    }
                }
            }

            if (exibeMultiplo || exibeEstoque) {
                txtPrecoFormatado = (Spanned) TextUtils.concat(txtPrecoFormatado, Html.fromHtml(")&nbsp;"));
            }

            TextViewCustom.inveterCorFundo(llytContainer, txtQuantidade, context);

            if (isTabletSmall) {
                // Tags come as one "/"-separated string. Up to five are shown and empty segments
                // are hidden. For example, "A//B" shows A in tag 1, hides tag 2 and shows B in tag
                // 3.
                String[] vetorTag = tags.split("/");

                for (int i = 0; i < 5; i++) {
                    if (i < vetorTag.length && !vetorTag[i].isEmpty()) {
                        LayoutUtils.aplicarTagNaTextView(vetorTags[i], vetorTag[i], context, filtro);
                    } else {
                        vetorTags[i].setVisibility(View.GONE);
                    }
                }
            }

            // Batch inclusion shows inline add and remove controls. The quantity label is hidden
            // because the edit field shows the quantity instead.
            if (inclusaoEmLote) {
                txtQuantidade.setVisibility(View.GONE);

                if (Utilitarios.getParametros().isExibeFotoListaProdutos() &&
                        !isTabletLargeScreen) {
                    // Smaller text leaves room for the photo on screens smaller than large.
                    txtDescricao.setTextSize(12);
                    txtSubDescricao.setTextSize(12);
                    txtPreco.setTextSize(12);
                }


                LinearLayout llytAdicionarItemM1 = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_LlytAdicionarDireto0);
                LinearLayout llytAdicionarItem = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_LlytAdicionarDireto1);
                final CheckBox checkboxTodosOuNada = (CheckBox) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_todosOuNada);
                final EditText editQuantidade = (EditText) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_editQuantidade);
                ImageButton btnAdicionar = (ImageButton) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_btnAdicionar);
                ImageButton btnRemover = (ImageButton) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_btnRemover);

                llytAdicionarItem.setVisibility(View.VISIBLE);
                llytAdicionarItemM1.setVisibility(View.VISIBLE);

                int larguraQuantidade = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
                // A width of 0 keeps the width from the layout.
                if (larguraQuantidade != 0) {
                    editQuantidade.setLayoutParams(new LinearLayout.LayoutParams(larguraQuantidade, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // The listener is cleared before setChecked. Otherwise the listener of the product
                // this recycled row showed before would fire and change that product's entry in
                // the shared map.
                checkboxTodosOuNada.setOnCheckedChangeListener(null);

                // The checkbox state comes only from whether the product is a key in the map. The
                // Boolean value is never read here.
                checkboxTodosOuNada.setChecked(mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto));

                checkboxTodosOuNada.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        Log.i("isChecked", isChecked + "cod:" + codProduto);
                        if (isChecked) {
                            if (!mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {
                                mapProdutoAdicionarAoPedidoTudoOuNada.put(codProduto, true);
                                Log.i("isChecked.add", String.valueOf(isChecked));
                            }
                        } else {
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {
                                mapProdutoAdicionarAoPedidoTudoOuNada.remove(codProduto);
                                Log.i("isChecked.remove", String.valueOf(isChecked));
                            }
                        }
                    }
                });

                final double precoVendaPedidoFinal = precoVendaPedido;
                final double precoFinal = preco;
                final double multiplo1 = multiplo;

                btnAdicionar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A product with price zero or below cannot be added, so the click stops
                        // before any quantity change.
                        if (precoFinal <= 0) {
                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.tituloAlertErro)
                                    .setMessage(R.string.mensagemAtencaoProdutoIndisponivelVenda)
                                    .setPositiveButton("Ok", null).create()
                                    .show();

                            return;
                        }

                        if (!(estoque > 0) && !Utilitarios.getParametros().isAceitaVendaProdutoSemEstoque()) {
                            Toast.makeText(FrmPedidoListaProdutos.this,
                                    "Nâo é permitido a venda de produto sem estoque",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        double quantidadeBanco;
                        double quantidadeAtual = 0;
                        double quantidade;

                        // The typed quantity is checked against the product row by
                        // ValidarQuantidade. An empty field or any exception counts as 0, so
                        // adding starts from zero.
                        try {
                            if (editQuantidade.getText().toString().length() > 0) {

                                Produtos produto = new Produtos(banco);
                                quantidadeBanco = FrmPedidoInserirProdutosPcom.ValidarQuantidade(
                                        produto.getByCodigo(codProduto, false, false, codFilial,
                                                cliente.getCodCliente())[0],
                                        editQuantidade, FrmPedidoListaProdutos.this, handler);
                                quantidadeAtual = quantidadeBanco;
                            }
                        } catch (Exception e) {
                        }


                        // Each tap adds one multiple, or 1 when the multiple is below 1. For
                        // example, 6 in the field with multiple 6 becomes 12, and 3 with multiple
                        // 0 becomes 4.
                        if (multiplo1 >= 1) {
                            quantidade = quantidadeAtual + multiplo1;
                        } else {
                            quantidade = quantidadeAtual + 1;
                        }

                        quantidadeAtual = 0 + quantidade;
                        // The field is written before the vendeItem call because that call
                        // receives the EditText.
                        editQuantidade.setText(Formatter.nfQuantidade.format(quantidadeAtual));
                        // The price already in the order wins over the list price, so adding does
                        // not overwrite a negotiated price.
                        final double precoVendanteParaVendaItem = precoVendaPedidoFinal > 0 ? precoVendaPedidoFinal : precoFinal;


                        // For politica 0, price and politica errors are shown as dialogs. A credit
                        // limit exception is caught with no message here.
                        if (politicaComercial == 0) {
                            try {
                                FrmPedidoListaProdutos.this.vendeItemPcom0(precoVendanteParaVendaItem, codProduto,
                                        editQuantidade, 0, handler, true);

                            } catch (SemLimiteCreditoClienteException e) {
                            } catch (PrecoAbaixoPermitidoException e) {
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.tituloAlertErro)
                                        .setMessage(
                                                R.string.mensagemAtencaoPrecoAbaixoPermitido)
                                        .setPositiveButton("Ok", null)
                                        .create().show();
                            } catch (PrecoAcimaPermitidoException e) {
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.tituloAlertErro)
                                        .setMessage(
                                                R.string.mensagemAtencaoPrecoAcimaPermitido)
                                        .setPositiveButton("Ok", null)
                                        .create().show();
                            } catch (ProdutoOutraPoliticaException e) {
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.tituloAlertErro)
                                        .setMessage(e.getMessage())
                                        .setPositiveButton("Ok",null).create().show();
                            }

                        } else if (politicaComercial == 1) {
                            FrmPedidoListaProdutos.this.vendeItemPcom1(
                                    precoVendanteParaVendaItem, codProduto, editQuantidade, 0, handler);
                        }



                        // The footer is refreshed after every tap, whether the item was sold or an
                        // exception was caught.
                        atualizarRodape();
                    }
                });

                final double precoVendaRemoverFinal = precoVendaPedido;
                btnRemover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty field or a failed validation counts as 0 before subtracting.
                        double qtdProduto;
                        double recebeuQtdItens;

                        try {
                            if (editQuantidade.getText().toString().length() > 0) {
                                Produtos produto = new Produtos(banco);
                                recebeuQtdItens = FrmPedidoInserirProdutosPcom.ValidarQuantidade(
                                        produto.getByCodigo(codProduto, false, false, codFilial,
                                                cliente.getCodCliente())[0],
                                        editQuantidade, FrmPedidoListaProdutos.this, handler);
                                qtdProduto = recebeuQtdItens;
                            } else {
                                qtdProduto = 0;
                            }
                        } catch (Exception e) {
                            qtdProduto = 0;
                        }
                        double quantidade;
                        /*
                         * Comparar a quantidade de produtos getQtdMinimaPedido
                         * igual a quantidade digitada
                         */
                        if (qtdProduto == qtdMinima && qtdMinima != 0) {
                            quantidade = 0;
                        } else if (multiplo1 >= 1) {
                            quantidade = qtdProduto - multiplo1;
                        } else {
                            quantidade = qtdProduto - 1;
                        }

                        // At zero or below, the item row is deleted from the items table for this
                        // order. The product also leaves the politica map, so lists of other
                        // politicas stop showing it as in the order.
                        if (quantidade <= 0) {
                            editQuantidade.setText("");

                            PedidosItens itensDB = new PedidosItens(banco,
                                    nomeTabelaItens);
                            itensDB.deleteByPedido(numeroPedido, codProduto,
                                    null, 0, null, null);
                            mapProdutoPoliticaComercial.remove(codProduto);
                        } else if (quantidade > 0) {

                            // The order price is kept when it is present, as in the add handler.
                            final double precoVendaRemover = precoVendaRemoverFinal > 0 ? precoVendaRemoverFinal : precoFinal;

                            // The new quantity is written into the field before the call, because
                            // vendeItemPcom0 and vendeItemPcom1 receive the EditText.
                            editQuantidade.setText(Formatter.nfQuantidade
                                    .format(quantidade));
                            if (politicaComercial == 0) {
                                FrmPedidoListaProdutos.this.vendeItemPcom0(precoVendaRemover,
                                        codProduto, editQuantidade, 0, handler);
                            } else if (politicaComercial == 1) {
                                FrmPedidoListaProdutos.this.vendeItemPcom1(
                                        precoVendaRemover, codProduto, editQuantidade, 0, handler);
                            }
                        } else {
                            editQuantidade.setText("");
                        }
                        // The footer is refreshed after every removal.
                        atualizarRodape();

                    }
                });

                final double precoFinal2 = preco;

                editQuantidade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the field has the same price and stock checks as the add button,
                        // before focus is given.
                        if (precoFinal2 <= 0) {

                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.tituloAlertErro)
                                    .setMessage(
                                            R.string.mensagemAtencaoProdutoIndisponivelVenda)
                                    .setPositiveButton("Ok", null).create()
                                    .show();

                            return;
                        }

                        if (!(estoque > 0)
                                && !Utilitarios.getParametros()
                                .isAceitaVendaProdutoSemEstoque()) {
                            Toast.makeText(
                                    FrmPedidoListaProdutos.this,
                                    "Nâo é permitido a venda de produto sem estoque",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Focus is requested and the keyboard forced open so the quantity can be
                        // typed directly.
                        editQuantidade.requestFocus();
                        InputMethodManager imm = (InputMethodManager) FrmPedidoListaProdutos.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                    }
                });

                // The field is prefilled only when the product is in the order under this same
                // politica. The map entry's first element is parsed as the politica code.
                if (FrmPedidoListaProdutos.mapProdutoQuantidadePedido.containsKey(codProduto)
                        && FrmPedidoListaProdutos.mapProdutoPoliticaComercial.containsKey(codProduto)
                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial) {
                    double quantidadeNum = FrmPedidoListaProdutos.mapProdutoQuantidadePedido
                            .get(codProduto);

                    // A quantity of 0 shows an empty field. "." is stripped from the formatted
                    // quantity, so "1.000" is shown as "1000".
                    editQuantidade
                            .setText(quantidadeNum != 0 ? String.valueOf(Formatter.nfQuantidade
                                    .format(quantidadeNum)).replace(".", "")
                                    : "");
                } else {
                    editQuantidade.setText("");
                }
            }
            // The price text is set last, after the multiple and stock suffixes have been added to
            // it.
            txtPreco.setText(txtPrecoFormatado);


            return view;

        }

		@Override
		public Object getItem(int position) {
			// Always returns null; item ids are just the row position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Search result adapter: builds each row with the adjusted price, the order quantity, stock
	 * and tags, with the filter text highlighted.
	 */
	private class PesquisaAdapter extends BaseAdapter {
		private List<ProdutoPesquisaFiltroFrmPedido> lista = new ArrayList<ProdutoPesquisaFiltroFrmPedido>();
		private HashMap<String,Integer> mapProdutoPesquisaPoliticaComercialPreferencial = null;
		private LayoutInflater inflater;
		private Context context;
		private Cursor cProdutos;
		private String filtro;
		private double retorno, acrescimo;
		/**
		 * This field hides the activity's calcularSt; inside the adapter only the value passed to
		 * the constructor is used.
		 */
		private boolean calcularSt;
		private List<String> listaProdutosComFoto;
		private double percentualReajuste;

		/**
		 * The cursor is read in full here and the list of products with photos is loaded once, so
		 * later photo changes are not seen by this adapter.
		 */
		private PesquisaAdapter(Context context, Cursor cProdutos,
				String filtro, double acrescimo, double retorno,
				BancoDeDados banco, double percentualReajuste, boolean calcularSt) {
			super();
			this.context = context;
			this.filtro = filtro;
			this.acrescimo = acrescimo;
			this.retorno = retorno;
			this.calcularSt = calcularSt;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listaProdutosComFoto = ArquivoFoto.getProdutosComFoto(banco);
			// Turns a percentage into a multiplier, e.g. 10 becomes 1.1 and -5 becomes 0.95.
			this.percentualReajuste = percentualReajuste / 100 + 1;
			this.cProdutos = cProdutos;
			atualizar();
		}

		/**
		 * Replacing the cursor rebuilds the list right away.
		 */
		@SuppressWarnings("unused")
		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
			atualizar();
		}

		/**
		 * Only stores the filter; the list is not rebuilt.
		 */
		private void setFiltro(String filtro) {
			this.filtro = filtro;
		}

		/**
		 * Builds one product per cursor row, starting from the first row, so getCount and getItem
		 * reflect the last call here, not the cursor's current state.
		 */
		public void atualizar() {
			if (cProdutos.moveToFirst()) {
				lista.clear();
				// do-while because moveToFirst has already positioned the cursor on the first row,
				// which must be included.
				do {
					String codProduto = cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("CODPRODUTO"));
					Log.i("CODPRODUTO", codProduto);
					ProdutoPesquisaFiltroFrmPedido p = new ProdutoPesquisaFiltroFrmPedido();
					// Only the exact text "1" counts as true. A NULL column value makes equals
					// throw a NullPointerException.
					p.setAplicarEncargos(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("APLICAR_ENCARGOS"))
							.equals("1"));
					p.setAplicarRetorno(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("APLICAR_RETORNO"))
							.equals("1"));
					p.setDescontoAutomatico(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("DESCONTO_AUTOMATICO"))
							.equals("1"));
					p.setCodProduto(codProduto);
					p.setDescricao(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("DESCRICAO")));
					p.setSubDescricao(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("SUBDESCRICAO")));
					p.setPreco(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PRECO")));
					p.setDestaque(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("DESTAQUE")));
					p.setCorFundo(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("COR_FUNDO")));
					// TIPO_TRIBUTACAO is read only when ST is calculated, so the cursor may lack
					// that column otherwise; "0" is stored in its place.
					if (calcularSt) {
						p.setTipoTributacao(cProdutos.getString(cProdutos
								.getColumnIndexOrThrow("TIPO_TRIBUTACAO")));
					} else {
						p.setTipoTributacao("0");
					}
					p.setPmc(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PMC")));
					p.setPercentualReducaoCredito(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO")));
					p.setPercentualReducaoDebito(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO")));
					p.setPercentualIcmsInterno(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO")));
					p.setPercentualIcmsExterno(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO")));
					p.setPercentualRepasse(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_REPASSE")));
					p.setPercentualMvaAjustado(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO")));
					p.setValorStTabela(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("VALOR_ST")));
					p.setValorPauta(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("VALOR_ST")));
					p.setPercentualIPI(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_IPI")));
					p.setPercentualIVA(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PERCENTUAL_IVA")));
					p.setValorFrete(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("VALOR_FRETE")));
					p.setPrecoCusto(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("PRECO_CUSTO")));
					p.setDesconto(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("DESCONTO")));
					p.setAcrescimo(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("ACRESCIMO")));
					p.setMultiplo(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("MULTIPLO")));
					p.setEstoque(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("ESTOQUE")));
					p.setEstoqueContabil(cProdutos.getDouble(cProdutos
							.getColumnIndexOrThrow("ESTOQUE_CONTABIL")));
					p.setPositivadoMes(cProdutos
							.getString(
									cProdutos
											.getColumnIndexOrThrow("POSITIVADO_MES"))
							.equals("1"));
					p.setCodEan13(cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO_EAN13")));
					p.setObservacoes(cProdutos.getString(cProdutos.getColumnIndexOrThrow("OBSERVACOES")));
					p.setTags(cProdutos.getString(cProdutos.getColumnIndexOrThrow("TAGS")));

					//PCOMs
					if (Utilitarios.getParametros().isExibirIconesPcomNaPesquisa()) {
						// Only a count above zero marks the option as available, so zero or
						// negative counts hide it.
						boolean temQtdPcom1 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM1")) > 0);
						boolean temQtdPcom2 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM2")) > 0);
						boolean temQtdPcom3 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM3")) > 0);
						boolean temQtdPcom4 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM4")) > 0);
						boolean temQtdPcom5 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM5")) > 0);
						boolean temQtdPcom6 = (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_PCOM6")) > 0);

						// Icon 0 starts visible and is hidden only when a preferred option with a
						// quantity replaces it.
						boolean iconPcom0 = true;
						boolean iconPcom1 = temQtdPcom1;
						boolean iconPcom2 = temQtdPcom2;
						boolean iconPcom3 = temQtdPcom3;
						boolean iconPcom4 = temQtdPcom4;
						boolean iconPcom5 = temQtdPcom5;
						boolean iconPcom6 = temQtdPcom6;

						// Define a opção preferencial no campo iconPcom(1-6) e define as demais opções como false
						switch (Utilitarios.getParametros().getPoliticaComercialPreferencial()) {
							case 0:
								iconPcom1 = false;
								iconPcom2 = false;
								iconPcom3 = false;
								iconPcom4 = false;
								iconPcom5 = false;
								iconPcom6 = false;
								break;
							case 1:
								if (temQtdPcom1) {
									iconPcom0 = false;
									iconPcom2 = false;
									iconPcom3 = false;
									iconPcom4 = false;
									iconPcom5 = false;
									iconPcom6 = false;
								}
								break;
							case 2:
								if (temQtdPcom2) {
									iconPcom0 = false;
									iconPcom1 = false;
									iconPcom3 = false;
									iconPcom4 = false;
									iconPcom5 = false;
									iconPcom6 = false;
								}
								break;
							case 3:
								if (temQtdPcom3) {
									iconPcom0 = false;
									iconPcom1 = false;
									iconPcom2 = false;
									iconPcom4 = false;
									iconPcom5 = false;
									iconPcom6 = false;
								}
								break;
							case 4:
								if (temQtdPcom4) {
									iconPcom0 = false;
									iconPcom1 = false;
									iconPcom2 = false;
									iconPcom3 = false;
									iconPcom5 = false;
									iconPcom6 = false;
								}
								break;
							case 5:
								if (temQtdPcom5) {
									iconPcom0 = false;
									iconPcom1 = false;
									iconPcom2 = false;
									iconPcom3 = false;
									iconPcom4 = false;
									iconPcom6 = false;
								}
								break;
							case 6:
								if (temQtdPcom6) {
									iconPcom0 = false;
									iconPcom1 = false;
									iconPcom2 = false;
									iconPcom3 = false;
									iconPcom4 = false;
									iconPcom5 = false;
								}
								break;
						}

						// Seta os icones disponiveis
						p.setPcom0(iconPcom0);
						p.setPcom1(iconPcom1);
						p.setPcom2(iconPcom2);
						p.setPcom3(iconPcom3);
						p.setPcom4(iconPcom4);
						p.setPcom5(iconPcom5);
						p.setPcom6(iconPcom6);
					}


					lista.add(p);
				} while (cProdutos.moveToNext());
			}
		}

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public ProdutoPesquisaFiltroFrmPedido getItem(int position) {
			return lista.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled. That is why each optional field sets its visibility on both
			// branches, so state from a previous product does not carry over.
			View itemView = convertView;
			if (itemView == null)
				itemView = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pesquisa_item, null);

			ProdutoPesquisaFiltroFrmPedido produto = lista.get(position);

			// Referências dos Componentes

			LinearLayout llytContainer = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytContainer);
			LinearLayout llytDescricao = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytDescricao);
			LinearLayout llytCorFundo = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_corFundo);
			TextView textDescricao = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textDescricao);
			TextView textSubDescricao = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textSubDescricao);
			TextView textObservacoes = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textObservacoes);
			TextView textCodEan13 = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textCodEAN13);
			TextView textPreco = itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textPreco);
			TextView textQtdPedido = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textQtdPedido);
			TextView textTabelaPreco = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTabelaPreco);
			ImageView imgProdutoPositivoCliente = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoPositivoCliente);
			ImageView imgProdutoPositivoMes = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoPositivoMes);
			TextView[] textTags = { itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag1),
					itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag2),
					itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag3),
					itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag4),
					itemView.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textTag5) };

			// Miniatura
			ImageView miniatura = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_miniatura);
			FrameLayout frameMiniatura = itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytMiniatura);
			setImagemProduto(produto.getCodProduto(), frameMiniatura, miniatura, textDescricao, textSubDescricao, llytDescricao);

			// Referência aos ícones Pcom
			if (Utilitarios.getParametros().isExibirIconesPcomNaPesquisa()) {
				ImageView imgPcom0 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom0);
				ImageView imgPcom1 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom1);
				ImageView imgPcom2 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom2);
				ImageView imgPcom3 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom3);
				ImageView imgPcom4 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom4);
				ImageView imgPcom5 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom5);
				ImageView imgPcom6 = itemView
						.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPcom6);

				imgPcom0.setVisibility(produto.isPcom0() ? View.VISIBLE : View.GONE);
				imgPcom1.setVisibility(produto.isPcom1() ? View.VISIBLE : View.GONE);
				imgPcom2.setVisibility(produto.isPcom2() ? View.VISIBLE : View.GONE);
				imgPcom3.setVisibility(produto.isPcom3() ? View.VISIBLE : View.GONE);
				imgPcom4.setVisibility(produto.isPcom4() ? View.VISIBLE : View.GONE);
				imgPcom5.setVisibility(produto.isPcom5() ? View.VISIBLE : View.GONE);
				imgPcom6.setVisibility(produto.isPcom6() ? View.VISIBLE : View.GONE);
			}

			// Price pipeline: base price times the adjustment factor, then charges, then either
			// the minimum-price discount or the clamped return. percentualReajuste is a
			// multiplier, not a percentage, so 10.00 * 1.05 gives 10.50; a factor of 0 makes the
			// price 0 and hides the price legend.
			double preco = produto.getPreco() * percentualReajuste;

			if (produto.isAplicarEncargos())
				preco *= ((acrescimo / 100) + 1);

			if (Utilitarios.getParametros().isCarregaPcom0PrecoMinimo()) {
				// The discount is a percentage turned into a factor: 15 gives 15 * -1 / 100 + 1 =
				// 0.85. When this parameter is on, the return is never applied, even for products
				// that allow it.
				double fatorDesconto = produto.getDesconto() * -1 / 100 + 1;
				preco = Calculos.round(preco * fatorDesconto,
						Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
				
			} else if (produto.isAplicarRetorno()) {
				// The return is clamped to the range from minus the product discount up to the
				// product surcharge. With a discount of 15, a return of -20 becomes -15 (factor
				// 0.85). With a surcharge of 5, a return of 8 becomes 5 (factor 1.05). A return of
				// 0 leaves the price unchanged.
				double retornoTmp = retorno;
				if (retornoTmp < 0) {
					double descontoNegativo = produto.getDesconto() * -1;
					if (retornoTmp < descontoNegativo)
						retornoTmp = descontoNegativo;
				} else if (retornoTmp > 0) {
					if (retornoTmp > produto.getAcrescimo())
						retornoTmp = produto.getAcrescimo();
				}

				preco *= ((retornoTmp / 100) + 1);
			}
			
			// Subdescrição
			if (produto.getSubDescricao() != null && produto.getSubDescricao().length() != 0)
				textSubDescricao.setVisibility(View.VISIBLE);
			else
				textSubDescricao.setVisibility(View.GONE);

			// EAN13
			if (camposEscolhidos.contains("EAN-13") && !produto.getCodEan13().isBlank()) {
				textCodEan13.setVisibility(View.VISIBLE);
				TextViewCustom.AlterarCorFundo(produto.getCodEan13(), textCodEan13, filtro, true,
						"EAN-13: ");
			} else {
				textCodEan13.setVisibility(View.GONE);
			}

			// Observações
			if (camposEscolhidos.contains("Observa\u00e7\u00f5es") &&
					!produto.getObservacoes().isBlank()) {
				textObservacoes.setVisibility(View.VISIBLE);

				TextViewCustom.AlterarCorFundo(produto.getObservacoes(), textObservacoes, filtro, false, "Obs: ");
			} else {
				textObservacoes.setVisibility(View.GONE);
			}

			// Descrição
			TextViewCustom.AlterarCorFundo(produto.getSubDescricao(), textSubDescricao, filtro, true);
			TextViewCustom.AlterarCorFundo(produto.getDescricao(), textDescricao, filtro, true);

			// Imagens produto positivo para cliente
			if (listaClientesProdutos.contains(produto.getCodProduto()))
				imgProdutoPositivoCliente.setVisibility(View.VISIBLE);
			else
				imgProdutoPositivoCliente.setVisibility(View.GONE);

			if (produto.isPositivadoMes())
				imgProdutoPositivoMes.setVisibility(View.VISIBLE);
			else
				imgProdutoPositivoMes.setVisibility(View.GONE);

			// Verifica se esse produto foi pedido; se foi, usa o preço de venda do pedido
			double qtdeNoPedido = 0;
			// A product counts as already ordered only when it has an entry in the commercial
			// policy map. The quantity is then read from the quantity map.
			if (mapProdutoPoliticaComercial.containsKey(produto.getCodProduto())) {
				qtdeNoPedido = mapProdutoQuantidadePedido.get(produto.getCodProduto());
			}
			
			// An order price replaces the computed one only when it is positive. A missing entry
			// unboxes null and throws, and the catch then keeps the computed price.
			if (qtdeNoPedido > 0) {
				try {
					double precoNoPedido = mapProdutoPrecoVendaPedido.get(produto.getCodProduto());
					if (precoNoPedido > 0)
						preco = precoNoPedido;
				} catch (Exception e) {
				}
			}
			
			// Preço
			Spanned sPreco;

			// With no positive price the legend is empty, but the multiple and stock suffix below
			// is still appended.
			if (preco > 0) {
				String legendaCalculos = FrmPedidoInserirProdutosPcom.carregarLegenda(
						preco, produto.getTipoTributacao(), produto.getPmc(),
						produto.getPercentualReducaoCredito(), produto.getPercentualReducaoDebito(),
						produto.getPercentualIcmsInterno(), produto.getPercentualIcmsExterno(),
						produto.getPercentualIPI(), produto.getPercentualIVA(), produto.getValorFrete(),
						produto.getPrecoCusto(), calcularSt, false, 0, cliente.getTipoTributacao(),
						produto.getPercentualRepasse(), produto.getPercentualMvaAjustado(),
						produto.getValorStTabela(), produto.getValorPauta());

				sPreco = Html.fromHtml(legendaCalculos);
			} else
				sPreco = Html.fromHtml("");

			boolean exibirMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens()
					&& produto.getMultiplo() > 1;
			boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();

			// The opening and closing parentheses use the same condition, so the suffix is always
			// balanced. Example: " (M=6 | E=10) ".
			if (exibirMultiplo || exibirEstoque)
				sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml("&nbsp;("));

			if (exibirMultiplo)
				sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml(
						"M=" + Formatter.nfQuantidade.format(produto.getMultiplo())));

			if (exibirMultiplo && exibirEstoque)
				sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml("&nbsp;|&nbsp;"));

			if (exibirEstoque) {
				// Shown stock is reduced by the quantity already in this order, but only when both
				// maps hold the product. Stock 12 with 2 ordered shows E=10.
				double temp = 0;
				if (mapProdutoQuantidadePedido.containsKey(produto.getCodProduto()) &&
						mapProdutoPoliticaComercial.containsKey(produto.getCodProduto()))
					temp = mapProdutoQuantidadePedido.get(produto.getCodProduto());

				sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml(
						"E=" + Formatter.nfQuantidade.format(produto.getEstoque() - temp)));

				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// When qualEstoque is "0" the ledger stock is shown as stored. Otherwise it is
					// also reduced by the ordered quantity.
					if (qualEstoque.equals("0")) {
						sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
								+ Formatter.nfQuantidade.format(produto.getEstoqueContabil()) + "</font>"));
					}
					else {
						sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
								+ Formatter.nfQuantidade.format(produto.getEstoqueContabil() - temp) + "</font>"));
					}
				}
			}

			if (exibirMultiplo || exibirEstoque)
				sPreco = (Spanned) TextUtils.concat(sPreco, Html.fromHtml(")&nbsp;"));

			textPreco.setText(sPreco);

			// preenche a quantidade pedida
			if (qtdeNoPedido > 0) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdeNoPedido));
				textQtdPedido.setVisibility(View.VISIBLE);

				// The price table is shown only for items already in the order, and only when
				// per-item tables are allowed.
				if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
					try {
						String tabelaPreco = mapProdutoTabelaPreco.get(produto.getCodProduto());
						if (tabelaPreco != null && !tabelaPreco.isEmpty()) {
							textTabelaPreco.setText(tabelaPreco);
							textTabelaPreco.setVisibility(View.VISIBLE);
						}
						else {
							textTabelaPreco.setVisibility(View.GONE);
						}
					}
					catch (Exception ignore) {
						textTabelaPreco.setVisibility(View.GONE);
					}
				}
				else {
					textTabelaPreco.setVisibility(View.GONE);
				}
			} else {
				textQtdPedido.setVisibility(View.GONE);
				textTabelaPreco.setVisibility(View.GONE);
			}

			// The listener needs a final copy because qtdeNoPedido is reassigned above.
			final double quantidadeJaPedida = qtdeNoPedido;
			llytDescricao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListPesquisa(position, quantidadeJaPedida);
				}
			});

			CorFundo.AlterarCorFundo(llytCorFundo, llytContainer, FrmPedidoListaProdutos.this,
					produto.getCorFundo(), produto.getDestaque(), true);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);

			// Tags are separated by "/" and at most five are shown. Extra tags are ignored, and
			// empty segments or missing positions hide their view.
			String[] arrTags = produto.getTags().split("/");

			for (int i = 0; i < 5; i++) {
				if (i < arrTags.length && !arrTags[i].isEmpty())
					LayoutUtils.aplicarTagNaTextView(textTags[i], arrTags[i], context, filtro);
				else
					textTags[i].setVisibility(View.GONE);
			}

			return itemView;
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the row position, so it changes when the list is filtered.
			return position;
		}
	}

	/* ---------------------------------------PEDIDOS ANTERIORES--------------------------------------- */
	/**
	 * Adapter for products from earlier orders, backed by a cursor.
	 */
	private class PedidosAnterioresAdapter extends BaseAdapter {

		private Context context;
		private Cursor cProdutos;
		private LayoutInflater inflater;
		private boolean controlaEstoque;

		private PedidosAnterioresAdapter(Context contexto, Cursor cProdutos, boolean controlaEstoque) {
			this.context = contexto;
			this.cProdutos = cProdutos;
			this.controlaEstoque = controlaEstoque;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// The count is read from the cursor on every call.
			return this.cProdutos.getCount();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View itemNew;

			if (convertView == null) {
				itemNew = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pedidos_anteriores, null);
			} else {
				itemNew = convertView;
			}
			double qtdPedidoMapa = 0.0;
			double qtdTrocaMapa = 0.0;
			double qtdBonifMapa = 0.0;

			// Every column read below depends on the cursor sitting on this row.
			// CorFundo.AlterarCorFundo at the end also receives the cursor in this position.
			cProdutos.moveToPosition(position);
			String codProduto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO"));
			String subDescricao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));
			double estoque = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE"));
			double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE_CONTABIL"));
			double multiplo = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("MULTIPLO"));
			double quantidadePedido = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
			double quantidadeTroca = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
			double precoVenda = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_VENDA"));
			// PRECO_TROCA is read into this variable and used as the unit price of the exchange
			// line.
			double quantidadeTrocaTab = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_TROCA"));
			double quantidadeAtendida = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_ATENDIDA"));
			double quantidadeDisponivel = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"));
			// Parsed from a string, so a null or non-numeric value throws NumberFormatException.
			// Values 0 to 6 each select a policy icon.
			int codPoliticaComercial = Integer.parseInt(cProdutos.getString(cProdutos.getColumnIndexOrThrow("POLITICA_COMERCIAL")));
			int status = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("STATUS"));
			double pst = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_ATUAL"));
			double percentualIpi = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));

			double pedidoPercentualIpi = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PEDIDO_PERCENTUAL_IPI"));

			String dataHora = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DATAHORA"));

			/* ocupação de tela */
			Object oLlytDescricao = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytDescricao);
			LinearLayout llytDescricao = (LinearLayout) oLlytDescricao;
			Object oLlytContainer = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytContainer);
			LinearLayout llytContainer = (LinearLayout) oLlytContainer;
			Object oLinearLayoutCorFundo = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_corFundo);
			LinearLayout corFundo = (LinearLayout) oLinearLayoutCorFundo;
			Object otextDescricao = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textDescricao);
			TextView textDescricao = (TextView) otextDescricao;
			Object otextSubDescricao = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textSubDescricao);
			TextView textSubDescricao = (TextView) otextSubDescricao;
			Object otextVenda = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textVenda);
			TextView textVenda = (TextView) otextVenda;
			Object otextTroca = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textTroca);
			TextView textTroca = (TextView) otextTroca;
			Object otextQtdPedido = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textQtdPedido);
			TextView textQtdPedido = (TextView) otextQtdPedido;
			Object otextQtdTroca = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textQtdTroca);
			TextView textQtdTroca = (TextView) otextQtdTroca;
			Object otextQtdBonif = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textQtdBonif);
			TextView textQtdBonif = (TextView) otextQtdBonif;
			Object oimgIcone0 = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone0);
			ImageView imgIcone0 = (ImageView) oimgIcone0;
			Object oimgIcone1 = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone1);
			ImageView imgIcone1 = (ImageView) oimgIcone1;
			Object oimgIcone2 = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone2);
			ImageView imgIcone2 = (ImageView) oimgIcone2;
			Object oimgIcone3 = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone3);
			ImageView imgIcone3 = (ImageView) oimgIcone3;
			Object oimgIcone4 = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone4);
			ImageView imgIcone4 = (ImageView) oimgIcone4;
			Object oimgIcone5 = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone5);
			ImageView imgIcone5 = (ImageView) oimgIcone5;
			Object oimgPoliticaComercial = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgPoliticaComercial);
			ImageView imgPoliticaComercial = (ImageView) oimgPoliticaComercial;
			Object oimgDivergenciaQtdAtendida = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgDivergenciaQtdAtendida);
			ImageView imgDivergenciaQtdAtendida = (ImageView) oimgDivergenciaQtdAtendida;
			Object oimgTroca = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgTroca);
			ImageView imgTroca = (ImageView) oimgTroca;
			Object oimgProdutoConstaPedido = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgProdutoConstaPedido);
			ImageView imgProdutoConstaPedido = (ImageView) oimgProdutoConstaPedido;

			// A recycled row may still show icons from another product, so all six slots are
			// hidden before this row's icons are set. At most four icons are added below, so they
			// always fit.
			ImageView[] imgIcones = { imgIcone0, imgIcone1, imgIcone2, imgIcone3, imgIcone4, imgIcone5 };
			for (int i = 0; i < imgIcones.length; i++) {
				imgIcones[i].setVisibility(View.GONE);
			}

			textDescricao.setText(descricao);
			textSubDescricao.setText(subDescricao);

			/* miniatura produto */
			Object oImageMiniatura = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_miniatura);
			ImageView miniatura = (ImageView) oImageMiniatura;

			Object oFrameLayoutMiniatura = itemNew.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytMiniatura);
			FrameLayout llytMiniatura = (FrameLayout) oFrameLayoutMiniatura;
			setImagemProduto(codProduto, llytMiniatura, miniatura, textDescricao, textSubDescricao, llytDescricao);

			if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {
				if (subDescricao == null || subDescricao.length() == 0) {
					textSubDescricao.setVisibility(View.GONE);
				} else {
					textSubDescricao.setVisibility(View.VISIBLE);
				}
			} else {
				textSubDescricao.setVisibility(View.GONE);
			}

			// The order's IPI is added to precoVenda before it is shown and before the precoVenda
			// <= 0 test. An item with a zero price therefore still counts as invalid.
			boolean calcularPedidoIpiParametro = Utilitarios.getParametros().isCalcularIpi() && pedidoPercentualIpi > 0.0;
			boolean calcularIpi = Utilitarios.getParametros().isCalcularIpi() && percentualIpi > 0.0;
			if (calcularPedidoIpiParametro) {
				precoVenda += Calculos.CalcularIPI(pedidoPercentualIpi, precoVenda, ParametrosComSuporteTesteUnitarios.getDefault());
			}

			// -1 for a negative exchange quantity, 0 for none, 1 for a positive one. Only 1 shows
			// the exchange icon and text.
			int possuiTroca = -1;
			if (quantidadeTroca > 0) {
				possuiTroca = 1;
			} else if (quantidadeTroca == 0) {
				possuiTroca = 0;
			}

			imgTroca.setVisibility(possuiTroca > 0 ? View.VISIBLE : View.GONE);

			String vendas = "";

			if (quantidadePedido > 0) {
				// Quantity, unit price and total. For example, quantity 3 at 4.50 gives a total of
				// 13.50.
				vendas = Formatter.nfQuantidade.format(quantidadePedido) + " x " + Formatter.nfPreco.format(precoVenda) + " = " + Formatter.nfPreco.format(quantidadePedido * precoVenda);
				if (calcularPedidoIpiParametro) {
					vendas += " (IPI:";
					vendas += Formatter.nfPerc.format(pedidoPercentualIpi);
					vendas += "%)";
				}

				// Only policies 0 and 1 show the current price in parentheses, with the product's
				// own IPI added when it applies. Every other policy shows "SobConsulta" instead.
				if (codPoliticaComercial == 0 || codPoliticaComercial == 1) {
					vendas += " (";

					if (calcularIpi) {
						// pst is changed in place, so from here on it holds the price with IPI
						// included.
						pst = pst + Calculos.CalcularIPI(percentualIpi, pst, ParametrosComSuporteTesteUnitarios.getDefault());
					}

					vendas += Formatter.nfPreco.format(pst);

					if (calcularIpi) {
						vendas += " IPI:";
						vendas += Formatter.nfPerc.format(percentualIpi);
						vendas += "%";
					}

					vendas += ")";

				} else {
					vendas += " SobConsulta";
				}
				if (dataHora != null && dataHora.length() > 0) {
					vendas += " [" + Formatter.convertDate(dataHora) + "]";
				}

			}

			Spanned html = Html.fromHtml("");

			// A multiple of 1 is not worth showing, so it appears only when greater than 1.
			boolean listaItensMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;
			boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
			// Opens the parenthesis that the text set below closes. Both use the same condition,
			// so the parentheses always come in pairs.
			if (listaItensMultiplo || exibirEstoque) {
				html = (Spanned) TextUtils.concat(html, Html.fromHtml("&nbsp;("));
			}

			if (listaItensMultiplo) {
				html = (Spanned) TextUtils.concat(html, Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
			}

			if (listaItensMultiplo && exibirEstoque) {
				html = (Spanned) TextUtils.concat(html, Html.fromHtml("&nbsp;|&nbsp;"));
			}

			if (exibirEstoque) {

				double qtdeReservada = 0.0;
				// Stock already taken by the current order is subtracted only when
				// controlaEstoqueProdutos is set. A quantity counts only if the product code is
				// also a key of mapProdutoPoliticaComercial. For example, stock 30 with order 4
				// and exchange 1 shows E=25.
				if (controlaEstoqueProdutos) {
					if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						qtdeReservada += mapProdutoQuantidadePedido.get(codProduto);
					}

					if (mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						qtdeReservada += mapProdutoQuantidadeTroca.get(codProduto);
					}

					if (mapProdutoQuantidadeBonificacao.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						qtdeReservada += mapProdutoQuantidadeBonificacao.get(codProduto);
					}

				}

				html = (Spanned) TextUtils.concat(html, Html.fromHtml("E=" + Formatter.nfQuantidade.format((estoque - qtdeReservada))));

				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// With "0" the accounting stock is shown as is. Any other value subtracts the
					// same reserved quantity as the regular stock.
					if (qualEstoque.equals("0")) {
						html = (Spanned) TextUtils.concat(html, Html.fromHtml("  <font color='red'>" + "&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					} else {
						html = (Spanned) TextUtils.concat(html,
								Html.fromHtml("  <font color='red'>" + "&nbsp;&nbsp;" + Formatter.nfQuantidade.format((estoqueContabil - qtdeReservada)) + "</font>"));
					}
				}

			}

			textVenda.setText(String.format("%s %s", vendas, (listaItensMultiplo || exibirEstoque) ? (Spanned) TextUtils.concat(html, Html.fromHtml(")&nbsp;")) : html));

			textTroca.setVisibility(possuiTroca > 0 ? View.VISIBLE : View.GONE);

			if (possuiTroca > 0) {
				textTroca.setText(String.format(" (%s x %s = %s)", Formatter.nfQuantidade.format(quantidadeTroca), Formatter.nfPreco.format(quantidadeTrocaTab),
						Formatter.nfPreco.format(quantidadeTroca * quantidadeTrocaTab)));
			}

			ArrayList<Integer> icones = new ArrayList<Integer>();

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("OBSERVACOES")) > 0) {
				icones.add(R.drawable.ic_list_ler_observacoes);
			}

			if (cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0) {
				icones.add(R.drawable.ic_list_produto_positivado_mes);
			}

			// This uses the adapter's controlaEstoque, which is separate from
			// controlaEstoqueProdutos. ESTOQUE_MINIMO is read as an int.
			if ((!controlaEstoque && estoque <= cProdutos.getInt(cProdutos.getColumnIndexOrThrow("ESTOQUE_MINIMO")))) {
				icones.add(R.drawable.ic_list_produto_alerta);
			}

			if ((estoque <= 0 && !controlaEstoque) || (precoVenda <= 0)) {
				icones.add(R.drawable.ic_list_produto_invalido);
			}

			// Icons fill the slots from the left in the order they were added.
			for (int i = 0; icones.size() > i; i++) {
				imgIcones[i].setImageResource(icones.get(i));
				imgIcones[i].setVisibility(View.VISIBLE);
			}

			if (mapProdutoPoliticaComercial.containsKey(codProduto)) {
				imgProdutoConstaPedido.setVisibility(View.VISIBLE);
			} else {
				imgProdutoConstaPedido.setVisibility(View.GONE);
			}

			if (codPoliticaComercial == 0) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom0);
			} else if (codPoliticaComercial == 1) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom1);
			} else if (codPoliticaComercial == 2) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom2);
			} else if (codPoliticaComercial == 3) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom3);
			} else if (codPoliticaComercial == 4) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom4);
			} else if (codPoliticaComercial == 5) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom5);
			} else if (codPoliticaComercial == 6) {
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom6);
			}

			// Before status 2 the ordered quantity is compared with the available quantity, shown
			// in braces. From status 2 on it is compared with the served quantity, shown in
			// brackets. Either message replaces the whole text set above, including the multiple
			// and stock part.
			if (status < 2) {
				if (quantidadePedido > quantidadeDisponivel) {
					textVenda.setText(vendas + " {" + Formatter.nfQuantidade.format(quantidadeDisponivel) + "}");
					imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
				}

			} else if (quantidadePedido > quantidadeAtendida) {
				textVenda.setText(vendas + " [" + Formatter.nfQuantidade.format(quantidadeAtendida) + "]");
				imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
			} else {
				imgDivergenciaQtdAtendida.setVisibility(View.GONE);
			}

			// If a key maps to null, unboxing throws, and the quantity falls back to 0.
			try {
				if (mapProdutoQuantidadePedido.containsKey(codProduto)) {
					qtdPedidoMapa = mapProdutoQuantidadePedido.get(codProduto);
				}

			} catch (Exception e) {
				qtdPedidoMapa = 0;
			}

			try {
				if (mapProdutoQuantidadeTroca.containsKey(codProduto)) {
					qtdTrocaMapa = mapProdutoQuantidadeTroca.get(codProduto);
				}

			} catch (Exception e) {
				qtdTrocaMapa = 0;
			}

			try {
				if (mapProdutoQuantidadeBonificacao.containsKey(codProduto)) {
					qtdBonifMapa = mapProdutoQuantidadeBonificacao.get(codProduto);
				}

			} catch (Exception e) {
				qtdBonifMapa = 0;
			}

			if (qtdPedidoMapa > 0) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdPedidoMapa));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else {
				textQtdPedido.setVisibility(View.GONE);
			}

			if (qtdTrocaMapa > 0) {
				textQtdTroca.setText(Formatter.nfQuantidade.format(qtdTrocaMapa));
				textQtdTroca.setVisibility(View.VISIBLE);
			} else {
				textQtdTroca.setVisibility(View.GONE);
			}

			if (qtdBonifMapa > 0) {
				textQtdBonif.setText(Formatter.nfQuantidade.format(qtdBonifMapa));
				textQtdBonif.setVisibility(View.VISIBLE);
			} else {
				textQtdBonif.setVisibility(View.GONE);
			}

			// A new listener is set on every call, so a recycled view reports this row's position
			// rather than the one it was first built for.
			llytDescricao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					onItemClickListPedidosAnteriores(position);
				}
			});

			CorFundo.AlterarCorFundo(corFundo, llytContainer, FrmPedidoListaProdutos.this, cProdutos, false);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);
			return itemNew;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
	}

	/* Variaveis Estaticas */
}
