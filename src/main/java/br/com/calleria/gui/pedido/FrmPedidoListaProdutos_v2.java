package br.com.calleria.gui.pedido;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import br.com.calleria.adapter.PesquisaAdapter;
import br.com.calleria.adapter.PoliticaComercial0e1Adapter;
import br.com.calleria.adapter.PoliticaComercial2Adapter;
import br.com.calleria.adapter.PoliticaComercial3Adapter;
import br.com.calleria.adapter.PoliticaComercial4Adapter;
import br.com.calleria.adapter.PoliticaComercial5Adapter;
import br.com.calleria.adapter.PoliticaComercial6Adapter;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom0e1;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom2;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom3;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom4;
import br.com.calleria.dto.listaProdutos.ProdutoListaProdutosPcom5;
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
import android.widget.TabHost.OnTabChangeListener;
import br.com.calleria.R;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComDescProMixCab;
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
import br.com.calleria.enumerator.AcaoEnum;
import br.com.calleria.util.Formatter;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckBox;
import br.com.calleria.bo.ClassificacaoPed;
import android.util.Log;
import br.com.calleria.bo.PComDescProMixComposto;
import br.com.calleria.exceptions.PrecoAbaixoPermitidoException;
import br.com.calleria.exceptions.PrecoAcimaPermitidoException;
import br.com.calleria.exceptions.SemLimiteCreditoClienteException;
import br.com.calleria.widget.WidgetWaitCursor;
import android.widget.ArrayAdapter;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.text.Normalizer;
import android.graphics.Color;
import android.os.Looper;
import br.com.calleria.adapter.PedidosAnterioresAdapter;
import br.com.calleria.adapter.ProdutosProximoPedidoAdapter;
import br.com.calleria.cache.ListaProdutosPcom0Cache;
import br.com.calleria.exceptions.ProdutoOutraPoliticaException;
import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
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
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.widget.WidgetTecladoVirtual;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.util.LayoutCalculos;
import br.com.calleria.util.LayoutUtils;
import com.bumptech.glide.Glide;
import java.io.File;

/**
 * Tab-based product list for an order. Each commercial policy, PCom0 to PCom6, has its own group
 * spinner, list and filter controls, and this activity handles the item, click and selection
 * events for all of them.
 *
 * Order product list split into tabs for commercial policies 3 to 6, earlier orders and the
 * catalogue. Each tab is added only when its data has rows, so tab positions depend on the data.
 * This one instance receives item-selected, click and item-click events for all tabs, so handlers
 * have to tell views apart by the view itself, not by tab index.
 *
 * Tab screen of products with one tab per commercial policy. The PCom0 tab is always added, PCom1
 * only when its group cursor has more than one row, and PCom2 only when it has at least one.
 * Clicks, list taps and spinner selections from all tabs arrive at this activity.
 *
 * Tab screen listing products to add to an order. Each PCom list pairs a group cursor shown in a
 * spinner with an array of product cursors indexed by that spinner's position.
 *
 * Screen with two product lists (pcom0 and pcom1), a spinner of earlier orders, and spinners or
 * pop-up dialogs for the product groups of each commercial policy.
 *
 * Product list screen for the price-policy tabs, with filtering of each
 * price-policy list and search-by-text helpers that scroll to or select the
 * matching row.
 *
 * Order-products activity. Sells an item from the price list or from a promotion:
 * checks credit, stock, quantity and price limits before inserting the line into the order.
 *
 * Tab screen that lists products by commercial policy. Each click handler computes whether the
 * product is already in the order and then opens the matching product search.
 *
 * Order screen with product tabs per commercial policy and an all-products search. Every click
 * goes through onClick, which is dispatched by view id.
 *
 * Tab screen listing products for an order, with one tab per commercial policy (PCom0 to PCom6)
 * plus previous orders and search. It listens to its own spinners and handles results from the
 * screens it starts.
 */
public class FrmPedidoListaProdutos_v2 extends TabActivity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * spnGruposProdutosPCom0:
     * cProdutosPcom0 holds one cursor per group, indexed by the position selected in this spinner.
     * The same pairing holds for pcom1 and pcom4.
     */
    private WidgetSpinner spnGruposProdutosPCom0, spnGruposProdutosPCom1, spnGruposProdutosPCom2, spnGruposProdutosPCom3, spnGruposProdutosPCom4, spnGruposProdutosPCom5, spnGruposProdutosPCom6;
    private RecyclerView listProdutosPCom0,  listProdutosPCom1,  listProdutosPCom2,  listProdutosPCom3,  listProdutosPCom4, listProdutosPCom5;
    private ListView  listProdutosPCom6;
    private ImageButton btnAdicionarPcom0, btnRemoverPcom0, btnAdicionarPcom1, btnRemoverPcom1, btnAdicionarPcom4;
    private ImageButton btnDefinirTipoGrupoProdutos0, btnDefinirTipoGrupoProdutos1;
    private ImageButton btnTodosOuNadaPcom0, btnTodosOuNadaPcom1, btnTodosOuNadaPcom4, btnGruposProdutosPcom2, btnGruposProdutosPcom4, btnGruposProdutosPcom5, btnGruposProdutosPcom6, btnInfoMixComposto;
    private ImageButton btnRemoverFiltroPCom0, btnRemoverFiltroPCom1, btnRemoverFiltroPCom2, btnRemoverFiltroPCom3, btnRemoverFiltroPCom4, btnRemoverFiltroPCom5, btnRemoverFiltroPCom6, btnRemoverFiltroTodosProdutos;
    private LinearLayout llytMenuRodapePcom5, llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1, llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1, llytMenuRodape;
    private LinearLayout llytPcom5Cor1Mix, llytPcom5Cor22Mix, llytPcom5Cor2Mix;
    public String numeroPedido;
    private String codClassPed, codPromotor;
    protected TextView titulo;
    private TextView textPcom5Valor, textPcom5Qtd, textPcom5Cor1Mix, textPcom5Cor2Mix, textLegendaEsquerda, textLegendaDireita;
    private ProgressBar progressBarPcom0, progressBarPcom1, progressBarPcom2, progressBarPcom3, progressBarPcom4, progressBarPcom5;
    TabHost.TabSpec tabPcom0, tabPcom1;

    /**
     * cProdutosPcom2:
     * Holds one cursor slot per row of cGruposPcom2. It is sized in tabPcom2, so it stays null
     * when that tab is not built.
     *
	 * cProdutosPcom0:
	 * Each slot holds the product cursor for the group at the same spinner position. Null means
	 * the slot has not been loaded yet.
     *
     * cProdutosPcom0:
     * One cursor per group, indexed by the position selected in spnGruposProdutosPCom0.
     *
     * cProdutosPCom6:
     * One cursor per group, indexed by the position selected in spnGruposProdutosPCom6.
     */
    private Cursor[] cProdutosPcom0, cProdutosPcom1, cProdutosPcom2, cProdutosPcom3, cProdutosPcom4, cProdutosPCom6;
    public Cursor[] cProdutosPCom5;
    /**
     * cGruposPcom6Combo:
     * Must stand on the selected bonus group when the pcom6 filter runs.
     *
     * cGruposProdutos1:
     * Must stand on the selected product group when the pcom1 filter runs.
     */
    private Cursor cGruposProdutos0, cGruposProdutos1, cGruposProdutos3, cGruposPcom2Grupo, cGruposPcom4Grupo, cGruposPcom4, cGruposPcom5Grupo, cGruposPcom5Combo, cGruposPcom6Combo, cGruposPcom6Grupo, cProdutosProximoPedido, cProdutosPedidosAnteriores, cPesquisa;

    private String codTabPrecoSelec;
    private EditText editPesquisaProdutosPCom0, editPesquisaProdutosPCom3, editQuantidadePcom0, editPesquisaProdutosPCom1, editQuantidadePcom1, editPesquisaProdutosPCom2, editPesquisaProdutosPCom4, editQuantidadePcom4, editPesquisaProdutosPCom5, editPesquisaProdutosPCom6, editPesquisaTodosProdutos;
    private AlertDialog aGruposProdutosPcom2Grupo, aGruposProdutosPcom4Grupo, aGruposProdutosPcom5Grupo, aGruposProdutosPcom6Grupo, aPercentuais;
    private AlertDialog aTipoGrupoProdutos0, aTipoGrupoProdutos1;

    // CODPRODUTO => lista cujo primeiro item é a
    /**
     * Unlike the maps below, this one starts null and must be assigned before use. All of these
     * maps are static, so their contents outlive any single instance of this activity and are
     * shared by every instance.
     *
	 * Declared without a value. Every handler below reads it, so it must be assigned before any
	 * row is clicked. Each key is a product code, or, for policy 5, the product code followed by
	 * its priSec value. Element 0 of each list holds the policy number as text. For policies 2, 4
	 * and 5, element 1 holds the promotion code.
     *
     * The first element is parsed with Integer.parseInt, so it must be integer text; the pcom0,
     * pcom1 and pcom4 branches test it against 0, 1 and 4. Unlike the other maps it is not created
     * here, so it must be assigned before any add, remove or quantity button runs.
     *
	 * Static and shared by all instances, keyed by product code.
     */
    public static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;
	/**
	 * These maps are static, so they are shared by every instance. The worker thread in onCreate
	 * replaces them with the current order's data.
	 *
	 * Holds the quantity already in the order, keyed the same way as mapProdutoPoliticaComercial.
	 * Being static, it is shared by every instance of this screen.
	 *
     * These static maps are keyed by CODPRODUTO and shared by every instance of this screen. The
     * quantity and sale-price maps describe products already in the order. For the selection map
     * only the keys are tested, and every value put into it is true.
	 */
    public static HashMap<String, Double> mapProdutoQuantidadePedido  = new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoQuantidadeTroca =  new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoQuantidadeBonificacao =  new HashMap<String, Double>();
    public static HashMap<String, Double> mapProdutoPrecoVendaPedido =  new HashMap<String, Double>();
    public static HashMap<String, String> mapProdutoTabelaPreco =  new HashMap<String, String>();
    public static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada =  new HashMap<String, Boolean>();

    private double opRetorno,saldoLiberadoCliente;
    private PrazoPagBase prazoPagBase;
    private Toast toastPedidosAnteriores;
    private TextView textToastSpinnerPedidosAnteriores;
    private WidgetSpinner spnPedidosAnteriores;
    private ListView listPedidosAnteriores, listPesquisa;
    private ListView listProdutosProximoPedido;
    private boolean isTable = false, liberarOnResume = false, classPedBloqueiaAlterarPreco;
    private TabelaPrecoCabBase tabelaPrecoCab;
    public Cursor cGruposPcom2;
    public BancoDeDados banco;
    Pedidos pedido;
    private PedidosItens pItens;
    private Produtos produtos;
    private String codPromoClienteAtual,  codGrupoPcom2Atual, tipoGrupoProdutos0 = "",tipoGrupoProdutos1 = "";
	/**
	 * codDescProMixCasadaAtual:
	 * Set from the first PCOM5 group row together with tipoProMixCasadaAtual. Both stay null if
	 * the PCOM5 tab is not created.
	 */
	private String codDescProMixCasadaAtual, codGrupoCasadoAtual, tipoProMixCasadaAtual;
	/**
	 * codBonificacaoAtual:
	 * Set from the first PCOM6 group row when that tab is built. It stays null if the tab is not
	 * created.
	 */
    private String pcomCor1, pcomCor2, codGrupoPcom4Atual, codGrupoPcom6Atual, codBonificacaoAtual, codDescProMixAtual;
    /**
     * indexGrupoProdutoPcom2Grupo:
     * Each value is the pre-checked row handed to the matching group dialog every time that dialog
     * is rebuilt.
     *
     * qtdcaraterFiltro:
     * Minimum filter length; 0 turns the length check off, since no length is below 0.
     */
    private int  indexGrupoProdutoPcom2Grupo, indexGrupoProdutoPcom4Grupo, indexGrupoProdutoPcom5Grupo,indexGrupoProdutoPcom6Grupo, indexTipoGrupoProduto0, indexTipoGrupoProduto1, qtdcaraterFiltro;
    public PComDescProMixCasadaCab pComDescProMixCasadaCab;
    public boolean calcularSt, controlaEstoqueProdutos;
    /**
     * marcarTudo:
     * true means the next all-or-nothing press selects everything, false means it clears. One flag
     * serves all three tabs.
     */
    private boolean limparBarraPesquisa = false, marcarTudo = true, haProdBloqueado = false, isTroca;
	private List<String> listaMixCompostoAtual;

    PoliticaComercial0e1Adapter pcom0Adapter,pcom1Adapter;
    PoliticaComercial2Adapter pcom2Adapter;
    PoliticaComercial3Adapter pcom3Adapter;
    PoliticaComercial4Adapter pcom4Adapter;
    PoliticaComercial5Adapter pcom5Adapter;
    PoliticaComercial6Adapter pcom6Adapter;

	/**
	 * Filled only when the previous-orders parameter is enabled.
	 */
    private List<Object[]> listaSpinnerPedidosAnteriores;
    private String nomePastaDesenhos;
    public String qualEstoque;

    private double totalPedioIpi = 0, totalPedioSt = 0;
    /**
     * When the filtered list is null, the all-or-nothing toggle selects from listaPcom0 instead.
     */
	private List<ProdutoListaProdutosPcom0e1> listaPcom0;
    /**
     * Null while the search text is empty; otherwise it holds the last filtered result, which is a
     * new list and not a view of listaPcom0.
     *
     * Null while no text filter is active; the search methods then fall back to listaPcom0.
     */
    private List<ProdutoListaProdutosPcom0e1> listaPcom0Filtrada;
    private List<ProdutoListaProdutosPcom0e1> listaPcom1;
    private List<ProdutoListaProdutosPcom0e1> listaPcom1Filtrada;
    private List<ProdutoListaProdutosPcom2> listaPcom2;
    private List<ProdutoListaProdutosPcom2> listaPcom2Filtrada;
    private List<ProdutoListaProdutosPcom3> listaPcom3;
    private List<ProdutoListaProdutosPcom3> listaPcom3Filtrada;
    private List<ProdutoListaProdutosPcom4> listaPcom4;
    private List<ProdutoListaProdutosPcom4> listaPcom4Filtrada;
    private List<ProdutoListaProdutosPcom5> listaPcom5;
    private List<ProdutoListaProdutosPcom5> listaPcom5Filtrada;

    /**
     * The positions of these labels are the persisted keys ("filtro_0" to "filtro_4"), so keep
     * their order stable. camposSelecionados is sized from this array.
     */
    private final String[] camposFiltro = {"Descrição", "Subdescrição", "Tags", "EAN-13", "Observações"};
    /**
     * Parallel to camposFiltro by index: camposSelecionados[i] is the checked state of
     * camposFiltro[i], so both arrays must keep the same length and order.
     */
    private final boolean[] camposSelecionados = new boolean[camposFiltro.length];
    public final ArrayList<String>  camposEscolhidos = new ArrayList<String>();
    /**
     * Parâmetros em memória para auxilio de testes.
     */
    private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();
	/**
	 * Set to 3 once a product is deleted on return from a product screen. From then on it blocks
	 * result 2.
	 */
    int resultOld = 0;
    /**
     * Both flags start false, so until they are set, qualTipoGrupoProduto0 always yields an empty
     * suffix whatever index was chosen.
     */
    boolean retorno2 = false;
    boolean retorno3 = false;
    public ArrayList<String> listaClientesProdutos = new ArrayList<String>();
    PedidosItens pedidoItem;
    public String nomeTabela, nomeTabelaItens;
	/**
	 * Last search term, reused by carregarListaProdutoPesquisaCursor while non-null.
	 */
    String oldPequisa;
    PesquisaAdapter pcomPesquisa;
    public ClienteBase cliente;
    /**
     * The task bodies post view changes, dialogs and footer refreshes through this handler.
     */
    private Handler handler;
    protected ImageView icone;
	/**
	 * Static, so it outlives the activity; onCreate resets it before reading it from the extras.
	 *
	 * Static, so the branch code is shared by every instance of this screen.
	 *
	 * Static, so the value is shared by every instance of this activity.
	 *
     * Static, so the branch code is shared by every instance of this activity.
	 *
	 * Static, so the branch code is shared across every instance of this screen.
	 */
    public static String codFilial;
	public static ImageView imgProdutoConstaPedido;

    /**
     * The chosen index is stored first because qualTipoGrupoProduto0 reads it on the worker
     * thread. The cursor is loaded off the UI thread, and only the spinner refresh is posted back.
     */
    private final DialogInterface.OnClickListener eventoTipoGrupoProduto0 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int indexGrupo0) {
            indexTipoGrupoProduto0 = indexGrupo0;
            final ProgressDialog progress = ProgressBarCreator.getProgressDialog(FrmPedidoListaProdutos_v2.this);
            progress.show();
            dialog.dismiss();
            // Created here, on the UI thread that runs dialog clicks, so the posted Runnable also
            // runs on that thread. Each click replaces the shared field.
            handler = new Handler();

            Thread thread = new Thread() {
                public void run() {
                    // The suffix must be set before the cursor is loaded, so these two calls keep
                    // this order.
                    qualTipoGrupoProduto0();
                    carregarGrupoProduto0Cursor(false);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            carregarGruposProdutosPCom0();
                            // The progress dialog may already be gone by the time the post runs,
                            // so it is only dismissed if it is still showing.
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    });
                }
            };
            thread.start();
        }
    };

    /**
     * Same flow as eventoTipoGrupoProduto0, applied to the PCom1 tab and its own index and suffix.
     */
    private final DialogInterface.OnClickListener eventoTipoGrupoProduto1 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int indexGrupo1) {
            indexTipoGrupoProduto1 = indexGrupo1;
            final ProgressDialog progress = ProgressBarCreator.getProgressDialog(FrmPedidoListaProdutos_v2.this);
            progress.show();
            dialog.dismiss();
            handler = new Handler();

            Thread thread = new Thread() {
                public void run() {
                    qualTipoGrupoProduto1();
                    carregarGrupoProduto1Cursor(false);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            carregarGruposProdutosPCom1();
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    });
                }
            };
            thread.start();
        }
    };




    /**
     * Only the group cursor is moved to the tapped row. The combo cursor is read at whatever row
     * it is on now, so it must already sit on the intended combo. getColumnIndexOrThrow throws
     * IllegalArgumentException if a column is absent.
     */
    private final DialogInterface.OnClickListener eventoGrupoProdutoGrupo = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int indexGrupo) {
            // The boolean result of moveToPosition is ignored, so an index outside the cursor
            // leaves it off a valid row and the following getString fails.
            cGruposPcom5Grupo.moveToPosition(indexGrupo);
            codGrupoCasadoAtual = cGruposPcom5Grupo.getString(cGruposPcom5Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
            codDescProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
            tipoProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("TIPO"));
            pcomCor1 = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("COR_PRI"));
            pcomCor2 = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("COR_SEC"));
            // The list loads synchronously on the UI thread before the dialog closes.
            carregarListaProdutosPcom5(codDescProMixCasadaAtual, codGrupoCasadoAtual, pcomCor1, pcomCor2);
            dialog.dismiss();
        }
    };

    /**
     * Same pattern for PCom2: cGruposPcom2 is read at its current row, so that cursor must already
     * point at the intended mix.
     */
    private final DialogInterface.OnClickListener eventoGrupoProdutoGrupoPcom2 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int indexGrupo) {
            cGruposPcom2Grupo.moveToPosition(indexGrupo);
            codGrupoPcom2Atual = cGruposPcom2Grupo.getString(cGruposPcom2Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
            codDescProMixAtual = cGruposPcom2.getString(cGruposPcom2.getColumnIndexOrThrow("CODDESCPROMIX"));
            carregarListaProdutosPcom2(codDescProMixAtual, codGrupoPcom2Atual);
            dialog.dismiss();
        }
    };

    /**
     * Same pattern for PCom4: cGruposPcom4 supplies CODPROMO from its current row, not from the
     * tapped index.
     */
    private final DialogInterface.OnClickListener eventoGrupoProdutoGrupoPcom4 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int indexGrupo) {
            cGruposPcom4Grupo.moveToPosition(indexGrupo);
            codGrupoPcom4Atual = cGruposPcom4Grupo.getString(cGruposPcom4Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
            codPromoClienteAtual = cGruposPcom4.getString(cGruposPcom4.getColumnIndexOrThrow("CODPROMO"));
            carregarListaProdutosPcom4(codPromoClienteAtual, codGrupoPcom4Atual);
            dialog.dismiss();
        }
    };

    /**
     * Same pattern for PCom6: cGruposPcom6Combo supplies CODBONIFICACAO from its current row.
     */
    private final DialogInterface.OnClickListener eventoGrupoProdutoGrupoPcom6 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int indexGrupo) {
            cGruposPcom6Grupo.moveToPosition(indexGrupo);
            codGrupoPcom6Atual = cGruposPcom6Grupo.getString(cGruposPcom6Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
            codBonificacaoAtual = cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO"));
            carregarListaProdutosPcom6(codBonificacaoAtual, codGrupoPcom6Atual);
            dialog.dismiss();
        }
    };

    // Picks the table suffix for the selected product group type
    private void qualTipoGrupoProduto0() {
        // Index 0 always gives "". When both retorno2 and retorno3 are true, index 1 gives "_2",
        // index 2 gives "_3" and any other index gives "". When only one flag is true, every
        // nonzero index maps to that flag's suffix. For example, retorno2 false, retorno3 true and
        // index 1 gives "_3".
        if (indexTipoGrupoProduto0 != 0) {
            if (retorno2 && retorno3) {
                if (indexTipoGrupoProduto0 == 1) {
                    tipoGrupoProdutos0 = "_2";
                } else if (indexTipoGrupoProduto0 == 2) {
                    tipoGrupoProdutos0 = "_3";
                } else {
                    tipoGrupoProdutos0 = "";
                }
            } else if (retorno2) {
                tipoGrupoProdutos0 = "_2";
            } else if (retorno3) {
                tipoGrupoProdutos0 = "_3";
            } else {
                tipoGrupoProdutos0 = "";
            }
        } else {
            tipoGrupoProdutos0 = "";
        }
    }
	// Formulário de inserção de itens no pedido.

	//Parâmetros

	/**
	 * Define o sufixo da tabela de grupos de produtos conforme a opção escolhida na grade 1.
	 */
	private void qualTipoGrupoProduto1(){
		// Index 0 always means the base table with no suffix. With only one extra group loaded,
		// any nonzero index selects that group. With both loaded, 1 selects "_2" and 2 selects
		// "_3".
		if(indexTipoGrupoProduto1 != 0){
			if(retorno2 && retorno3){
				if(indexTipoGrupoProduto1 == 1){
					tipoGrupoProdutos1 = "_2";
				}else if(indexTipoGrupoProduto1 == 2){
					tipoGrupoProdutos1 = "_3";
				}else{
					tipoGrupoProdutos1 = "";
				}
			}else if(retorno2){
				tipoGrupoProdutos1 = "_2";
			}else if(retorno3){
				tipoGrupoProdutos1 = "_3";
			}else{
				tipoGrupoProdutos1 = "";
			}
		}else{
			tipoGrupoProdutos1 = "";
		}
	}

	/**
	 * Seleciona o índice inicial do tipo de grupo da grade 0 a partir do grupo padrão do RCA.
	 */
	private void carregarIndiceTipoGrupo0(){
		if(Rca.getInstance(banco).getGrupoProdutoPadrao() != 0){
			// With both groups loaded and a default other than 2 or 3, the index keeps its
			// previous value.
			if(retorno2 && retorno3){
				if(Rca.getInstance(banco).getGrupoProdutoPadrao() == 2){
					indexTipoGrupoProduto0 = 1;
				}else if(Rca.getInstance(banco).getGrupoProdutoPadrao() == 3){
					indexTipoGrupoProduto0 = 2;
				}
			}else if(retorno2){
				indexTipoGrupoProduto0 = 1;
			}else if(retorno3){
				indexTipoGrupoProduto0 = 2;
			}else{
				indexTipoGrupoProduto0 = 0;
			}
		}else{
			indexTipoGrupoProduto0 = 0;
		}
	}

	/**
	 * Seleciona o índice inicial do tipo de grupo da grade 1 a partir do grupo padrão do RCA.
	 */
	private void carregarIndiceTipoGrupo1(){
		if(Rca.getInstance(banco).getGrupoProdutoPadrao() != 0){
			if(retorno2 && retorno3){
				if(Rca.getInstance(banco).getGrupoProdutoPadrao() == 2){
					indexTipoGrupoProduto1 = 1;
				}else if(Rca.getInstance(banco).getGrupoProdutoPadrao() == 3){
					indexTipoGrupoProduto1 = 2;
				}
			}else if(retorno2){
				indexTipoGrupoProduto1 = 1;
			}else if(retorno3){
				indexTipoGrupoProduto1 = 2;
			}else{
				indexTipoGrupoProduto1 = 0;
			}
		}else{
			indexTipoGrupoProduto1 = 0;
		}
	}

	private void carregaTipoGrupo0(){
		// Quantidade de tipos de grupos disponíveis
		int qtdTipos = retorno2 ? 2 : 1;
		if(retorno3){
			qtdTipos++;
		}
		carregarIndiceTipoGrupo0();
		qualTipoGrupoProduto0();
		if(qtdTipos > 1){
			Spanned[] legendas = new Spanned[qtdTipos];
			legendas[0] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
			int posicao = 0;
			if(retorno2){
				legendas[1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
				posicao = 1;
			}
			if(retorno3){
				legendas[posicao + 1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
			}
			aTipoGrupoProdutos0 = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertTipoGrupoProduto)
					.setSingleChoiceItems(legendas, indexTipoGrupoProduto0, eventoTipoGrupoProduto0).create();
			btnDefinirTipoGrupoProdutos0.setVisibility(View.VISIBLE);
			btnDefinirTipoGrupoProdutos0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aTipoGrupoProdutos0.show();
				}
			});
		}else{
			btnDefinirTipoGrupoProdutos0.setVisibility(View.GONE);
		}
	}

	private void carregaTipoGrupo1(){
		// Quantidade de tipos de grupos disponíveis
		int qtdTipos = retorno2 ? 2 : 1;
		if(retorno3){
			qtdTipos++;
		}
		// Must run before qualTipoGrupoProduto1, which derives the table suffix from this index.
		carregarIndiceTipoGrupo1();
		qualTipoGrupoProduto1();
		if(qtdTipos > 1){
			Spanned[] legendas = new Spanned[qtdTipos];
			legendas[0] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
			int posicao = 0;
			if(retorno2){
				legendas[1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
				posicao = 1;
			}
			if(retorno3){
				legendas[posicao + 1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
			}
			aTipoGrupoProdutos1 = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertTipoGrupoProduto)
					.setSingleChoiceItems(legendas, indexTipoGrupoProduto1, eventoTipoGrupoProduto1).create();
			btnDefinirTipoGrupoProdutos1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aTipoGrupoProdutos1.show();
				}
			});
		}else{
			btnDefinirTipoGrupoProdutos1.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Define o Título da Janela
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// getTabHost() installs the activity's content view, so the custom title feature must be
		// requested before this line; Android rejects feature requests once content exists.
		LayoutInflater.from(this).inflate(R.layout.frm_pedido_lista_produtos_v2, getTabHost().getTabContentView(), true);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);
		// Failures while filling the title are ignored, so a layout without these views still
		// opens the screen.
		try{
			((TextView)findViewById(R.id.JanelaCustomizada_titulo)).setText("Adicionar Itens v2");
			((ImageView)findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_pedido_adicionar_item_icone);
		}catch(Exception e){}

			codFilial=null;
			isTroca = false;
			classPedBloqueiaAlterarPreco = true;

			/**
			 * Força o formato PT-BR.
			 */
			Locale.setDefault(new Locale("pt","BR"));

			// Callers must pass extras; getExtras() returns null when there are none, and every
			// read below would then fail.
			Bundle e  = getIntent().getExtras();
			// Inicializa o banco de dados
			banco = BancoDeDados.getInstance(this);

			//Recupera dados passados como parâmetro
			cliente = (ClienteBase)e.getSerializable("CLIENTE");			
			opRetorno = e.getDouble("RETORNO");
			prazoPagBase = (PrazoPagBase)e.getSerializable("PRAZOPAG");
			saldoLiberadoCliente 				= e.getDouble("SALDO_CLIENTE");
			numeroPedido 				= e.getString("NUMERO_PEDIDO");
			nomeTabela 				= e.getString("NOME_TABELA");
			nomeTabelaItens 		= e.getString("NOME_TABELA_ITENS");
			nomePastaDesenhos 		= e.getString("NOME_PASTA_DESENHOS");
			qualEstoque				= e.getString("QUAL_ESTOQUE");
			codClassPed 			= e.getString("CODCLASSIFICACAOPED");
			calcularSt				= e.getBoolean("CALCULAR_ST");
			codFilial				= e.getString("CODFILIAL");
			isTroca = e.getBoolean("IS_TROCA");
			// getBoolean yields false for a missing key, which overrides the true set above.
			classPedBloqueiaAlterarPreco = e.getBoolean("CLASSPED_BLOQUEIA_ALTERAR_PRECO");
			codTabPrecoSelec 		= e.getString("CODTABELAPRECO");
			this.controlaEstoqueProdutos = e.getBoolean("CONTROLA_ESTOQUE");
			this.tabelaPrecoCab = (TabelaPrecoCabBase)e.getSerializable("TABELA_PRECO_CAB");
			codPromotor = e.getString("CODPROMOTOR");
			
			// Em telas grandes ou maiores a lista é exibida em modo tabela.
	    	if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE){
	    		isTable = true;
	    	}
			
			produtos = new Produtos(banco);
			pedidoItem = new PedidosItens(banco,nomeTabelaItens);
			
			totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
			totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);

			qtdcaraterFiltro = Utilitarios.getParametros().getQuantidadeCaracteresFiltro();

			pItens = new PedidosItens(banco,nomeTabelaItens);
			pedido = Pedidos.getByNumeroPedido(numeroPedido,banco,nomeTabela);

			// These are set before the worker starts, so the runnable it posts sees them when it
			// builds the group dialogs.
			retorno2 = GruposProdutos.isDadosGrupoProduto(banco,"_2");
			retorno3 = GruposProdutos.isDadosGrupoProduto(banco,"_3");

			//Cria uma instância da Handler
			handler = new Handler();

			//Cria uma Thread para realizar as operações com banco no 2º plano
			new Thread() {					

				// Database reads run here, off the UI thread; views are only touched inside the
				// runnable posted through handler.
				@Override
				public void run() {
					//Operações com banco

					haProdBloqueado = Clientes.haProdutosBloqueados(banco, cliente.getCodCliente());
					listaClientesProdutos = PedidosItens.getByClientes(numeroPedido, cliente.getCodCliente(), banco);
					
					mapProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco, nomeTabelaItens, numeroPedido);
					mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco, nomeTabelaItens, numeroPedido);
					mapProdutoPrecoVendaPedido = PedidosItens.getCodProdutoPrecoVendaPedido(banco, nomeTabelaItens, numeroPedido);
					// When per-item price tables are not allowed, this static map keeps whatever
					// it held before.
					if(Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
						mapProdutoTabelaPreco = PedidosItens.getCodProdutoTabelaPreco(banco, nomeTabelaItens, numeroPedido);
					}

					mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco, nomeTabelaItens, numeroPedido);
					mapProdutoQuantidadeBonificacao = PedidosItens.getCodProdutoQuantidadeBonificacao(banco, nomeTabelaItens, numeroPedido);

					new PComDescProMixCab(banco);
					
					pComDescProMixCasadaCab = new PComDescProMixCasadaCab(banco);
					
					carregarGrupoProduto0Cursor(true);
					carregarGrupoProduto1Cursor(true);
					carregarGrupoProduto2Cursor();
					carregarGrupoProduto3Cursor();
					carregarGrupoProduto4Cursor();
					carregarGrupoProduto5ComboCursor();
					carregarGrupoProduto6ComboCursor();
					carregarGrupoProdutoProximoPedidoCursor();
					
					// Each opening starts with no tudo-ou-nada selections.
					mapProdutoAdicionarAoPedidoTudoOuNada.clear();
					
					// handler was created in onCreate on the UI thread, so this runnable runs
					// there after all the loads above have finished.
					handler.post(new Runnable() {
						public void run() {							
							// carregaTipoGrupo0/1 use btnDefinirTipoGrupoProdutos0/1, so those
							// buttons must be bound by this point.
							inicializar();
							carregaTipoGrupo0();
							carregaTipoGrupo1();
							
							// The listener is registered only after the data has loaded, so tab
							// changes before that point reset nothing.
							getTabHost().setOnTabChangedListener(new OnTabChangeListener() {
								
								@Override
								public void onTabChanged(String tabId) {
									// Any tab change drops pending tudo-ou-nada selections and
									// shows the per-item controls again.
									resetBotoesAdicionarDireto();
									// Na aba da política comercial 5, troca o menu do rodapé
									if(tabId.equals(Utilitarios.getParametros().getLegendaPoliticaComercial5())){
										llytMenuRodape.setVisibility(View.GONE);
										llytMenuRodapePcom5.setVisibility(View.VISIBLE);
									}else{
										llytMenuRodape.setVisibility(View.VISIBLE);
										llytMenuRodapePcom5.setVisibility(View.GONE);
									}
									
									atualizarRodape();
								}
							});
						}});

				}
			}.start();
	}

	/**
	 * Acts only in table mode; in list mode these buttons are never touched.
	 */
	private void resetBotoesAdicionarDireto(){
		if (isTable){
			// Any exception is swallowed so that a tab change never fails here; controls after the
			// failing call keep their state.
			try{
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
				
				// Restores the value the field has at declaration.
				marcarTudo = true;
			}catch(Exception exp){}
		}
	}		

    /**
     * Reloads the per-product order data, the footer legend and the mix totals, then refreshes
     * every list that exists. Each public static map is replaced rather than cleared, so any
     * earlier reference to one keeps the old contents.
     */
    public void atualizarRodape() {
        mapProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco, nomeTabelaItens, numeroPedido);
        mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco, nomeTabelaItens, numeroPedido);
        mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco, nomeTabelaItens, numeroPedido);
        mapProdutoQuantidadeBonificacao = PedidosItens.getCodProdutoQuantidadeBonificacao(banco, nomeTabelaItens, numeroPedido);
        mapProdutoPrecoVendaPedido = PedidosItens.getCodProdutoPrecoVendaPedido(banco, nomeTabelaItens, numeroPedido);
        // If changing the price table per item is not allowed, this map is left as it was. At
        // first that is the empty map from its declaration.
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
            mapProdutoTabelaPreco = PedidosItens.getCodProdutoTabelaPreco(banco, nomeTabelaItens, numeroPedido);
        }
        double totalPedido = pItens.getTotalByPedido(numeroPedido);

        FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(totalPedido, pedido, pItens, this, textLegendaEsquerda, textLegendaDireita, banco, nomeTabelaItens);
        carregarCoresPcom5();

        // Atualiza Pcom0 se estiver na interface
        if (listProdutosPCom0 != null && listProdutosPCom0.getAdapter() != null) {
            String termoPesquisa = editPesquisaProdutosPCom0.getText().toString();
            // The filtered list is used with FILTRO when a filter result exists. Otherwise the
            // full list is used with DEFAULT. The current search text is passed along so the
            // search stays in effect.
            pcom0Adapter.updateList(
                    listaPcom0Filtrada != null ? listaPcom0Filtrada : listaPcom0, termoPesquisa,
                    listaPcom0Filtrada != null ? AcaoEnum.FILTRO : AcaoEnum.DEFAULT
            );
        }
            // Atualiza Pcom1 se estiver na interface
        if (listProdutosPCom1 != null && listProdutosPCom1.getAdapter() != null) {
            String termoPesquisa = editPesquisaProdutosPCom1.getText().toString();
            pcom1Adapter.updateList(
                    listaPcom1Filtrada != null ? listaPcom1Filtrada : listaPcom1, termoPesquisa,
                    listaPcom1Filtrada != null ? AcaoEnum.FILTRO : AcaoEnum.DEFAULT
            );
        }
            // Atualiza Pcom2 se estiver na interface
        if (listProdutosPCom2 != null && listProdutosPCom2.getAdapter() != null) {
            String termoPesquisa = editPesquisaProdutosPCom2.getText().toString();
            pcom2Adapter.updateList(
                    listaPcom2Filtrada != null ? listaPcom2Filtrada : listaPcom2, termoPesquisa,
                    listaPcom2Filtrada != null ? AcaoEnum.FILTRO : AcaoEnum.DEFAULT
            );
        }
            // Atualiza Pcom3 se estiver na interface
        if (listProdutosPCom3 != null && listProdutosPCom3.getAdapter() != null) {
            String termoPesquisa = editPesquisaProdutosPCom3.getText().toString();
            pcom3Adapter.updateList(
                    listaPcom3Filtrada != null ? listaPcom3Filtrada : listaPcom3, termoPesquisa,
                    listaPcom3Filtrada != null ? AcaoEnum.FILTRO : AcaoEnum.DEFAULT
            );
        }
            // Atualiza Pcom4 se estiver na interface
        if (listProdutosPCom4 != null && listProdutosPCom4.getAdapter() != null) {
            String termoPesquisa = editPesquisaProdutosPCom4.getText().toString();
            pcom4Adapter.updateList(
                    listaPcom4Filtrada != null ? listaPcom4Filtrada : listaPcom4, termoPesquisa,
                    listaPcom4Filtrada != null ? AcaoEnum.FILTRO : AcaoEnum.DEFAULT
            );
        }
            // Atualiza Pcom5 se estiver na interface
        if (listProdutosPCom5 != null && listProdutosPCom5.getAdapter() != null) {
            String termoPesquisa = editPesquisaProdutosPCom5.getText().toString();
            pcom5Adapter.updateList(
                    listaPcom5Filtrada != null ? listaPcom5Filtrada : listaPcom5, termoPesquisa,
                    listaPcom5Filtrada != null ? AcaoEnum.FILTRO : AcaoEnum.DEFAULT
            );
        }
            // Atualiza Pcom6 se estiver na interface
        if (listProdutosPCom6 != null && listProdutosPCom6.getAdapter() != null) {
            ((BaseAdapter) listProdutosPCom6.getAdapter()).notifyDataSetChanged();
        }
            // Atualiza Pedidos Anteriores se estiver na interface
        if (listPedidosAnteriores != null && listPedidosAnteriores.getAdapter() != null) {
            ((BaseAdapter) listPedidosAnteriores.getAdapter()).notifyDataSetChanged();
        }
            // Atualiza Pesquisar - Pesquisa Produtos se estiver na interface
        if (listPesquisa != null && listPesquisa.getAdapter() != null) {
            ((BaseAdapter) listPesquisa.getAdapter()).notifyDataSetChanged();
        }
            // Atualiza Produtos Próximo Pedido se estiver na interface
        if (listProdutosProximoPedido != null && listProdutosProximoPedido.getAdapter() != null) {
            ((BaseAdapter) listProdutosProximoPedido.getAdapter()).notifyDataSetChanged();
        }
    }

    private void carregarCoresPcom5() {
        // Nothing is recalculated or redrawn until a mix has been chosen, so these labels keep
        // their previous text.
        if (codDescProMixCasadaAtual != null) {
            // Groups "0" and "1" are totalled separately for the current mix. They feed the cor1
            // and cor2 labels.
            double corOnePedido = new PedidosItens(banco, nomeTabelaItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido,
                    "0", codDescProMixCasadaAtual, null, tipoProMixCasadaAtual);
            double corOnePedidoCubagem = corOnePedido;
            double corTwoPedido = new PedidosItens(banco, nomeTabelaItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido,
                    "1", codDescProMixCasadaAtual, null, tipoProMixCasadaAtual);
            double corTwoPedidoCubagem = corTwoPedido;
            double corTwoPedidoQtd = new PedidosItens(banco, nomeTabelaItens).getQtdByPedidoByPCom5ByPriSec(numeroPedido,
                    "1", codDescProMixCasadaAtual, null, tipoProMixCasadaAtual);
            double percentual = 0;
            double valorDiferenca = 0;
            double corTwoByPercentual = 0;
            double qtdBasePercentual = 0;

            PComDescProMixCasadaPerc pComDescProMixCasadaPerc = new PComDescProMixCasadaPerc(banco);
            // The percentage rule is looked up with the primary total, so the range chosen depends
            // on how much of group "0" is already in the order.
            PcomDescProMixCasadaPercBase descProMixCasadaPerc = pComDescProMixCasadaPerc.getByProdutoPercentualDesconto(codDescProMixCasadaAtual, corOnePedido);

            // Type "0" compares totals by value. The secondary total must reach a percentage of
            // the primary. For example, with a primary of 1000 and 20%, the target is 200. A
            // secondary of 150 gives a difference of -50, shown as "20% (50)" in red.
            if (tipoProMixCasadaAtual.equals("0")) { //Valor
                if (textPcom5Cor1Mix != null) {
                    textPcom5Cor1Mix.setText(Formatter.nfPreco.format(corOnePedidoCubagem));
                }
                if (textPcom5Cor2Mix != null) {
                    textPcom5Cor2Mix.setText(Formatter.nfPreco.format(corTwoPedidoCubagem));
                }
                percentual = descProMixCasadaPerc.getPercentualVendaSecundario();
                corTwoByPercentual = corOnePedidoCubagem * percentual / 100;
                valorDiferenca = corTwoPedidoCubagem - corTwoByPercentual;
                // The minus sign is stripped from both numbers, so the colour alone shows which
                // side of the target the order is on.
                textPcom5Valor.setText(String.format("%s%% (%s)", Formatter.nfPercentualObjetivo.format(percentual), Formatter.nfMonetario.format(valorDiferenca).replace("-", "")));
                double qtdDiferenca = descProMixCasadaPerc.getQtdVendaSecundario() - corTwoPedidoQtd;
                textPcom5Qtd.setText(String.format("[%s]",Formatter.nfInteiro.format(qtdDiferenca).replace("-", "")));

                textPcom5Valor.setVisibility(View.VISIBLE);
                if (valorDiferenca >= 0) {
                    textPcom5Valor.setTextColor(this.getResources().getColor(R.color.azul));
                } else {
                    textPcom5Valor.setTextColor(this.getResources().getColor(R.color.vermelho));
                }
                qtdBasePercentual = descProMixCasadaPerc.getQtdVendaSecundario();
                // In value mode, the quantity turns blue once the secondary quantity reaches
                // getQtdVendaSecundario().
                if (corTwoPedidoQtd >= qtdBasePercentual) {
                    textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.azul));
                } else {
                    textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.vermelho));
                }
            } else if (tipoProMixCasadaAtual.equals("1")) { //Quantidade
                if (textPcom5Cor1Mix != null) {
                    textPcom5Cor1Mix.setText(Formatter.nfQuantidade.format(corOnePedidoCubagem));
                }
                if (textPcom5Cor2Mix != null) {
                    textPcom5Cor2Mix.setText(Formatter.nfQuantidade.format(corTwoPedidoCubagem));
                }
                textPcom5Valor.setVisibility(View.GONE);
                qtdBasePercentual = descProMixCasadaPerc.getQtdVendaSecundario();
                // In quantity mode ("1") the test is reversed. Blue means the secondary quantity
                // is at or below the base. The value line is hidden.
                if (corTwoPedidoQtd <= qtdBasePercentual) {
                    textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.azul));
                } else {
                    textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.vermelho));
                }
                double qtdDiferenca = descProMixCasadaPerc.getQtdVendaSecundario() - corTwoPedidoQtd;
                textPcom5Qtd.setText(String.format("%s",Formatter.nfInteiro.format(qtdDiferenca).replace("-", "")));
            }
        }
    }

    private void inicializar() {
        ProgressDialog progressDialog = ProgressBarCreator.getProgressDialog(this);
        progressDialog.show();

        tabPcom0();

        // The price-policy tabs after Pcom0 are built only when the order class does not block
        // price changes. For methods that add their tab, call order is tab order, so Pcom5 comes
        // before Pcom4.
        if (!classPedBloqueiaAlterarPreco) {
            tabPcom1();
            tabPcom2();
            tabPcom3();
            tabPcom5();
            tabPcom4();
            tabPcom6();
        }

        tabProdutosProximoPedido();
        tabPesquisaPedidos();
        tabPesquisarProdutos();

        // A missing order number is logged as "Indisponível" instead of null.
        PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onCreate", banco);

        progressDialog.dismiss();

        // Set before the direct onResume() call below, so that call runs with it already true.
        liberarOnResume = true;

        // Read only after all tabs are built. onResume() then runs with the current setting.
        limparBarraPesquisa = Utilitarios.getParametros().isLimparBarraPesquisaPedido();

        onResume();
    }

    private void tabPesquisarProdutos() {
        // The tab spec is made first. It is added only after its buttons, list and listeners are
        // wired.
        TabHost.TabSpec pesqProdutos = getTabHost().newTabSpec("Pesquisar").setIndicator("Pesquisar", getResources().getDrawable(R.drawable.ic_localizar_lupa)).setContent(R.id.FrmPedidoListaProdutos_llytPesquisa);
        ImageButton btnFiltrarTodosProdutos = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos);
        ImageButton btnOpcoesFiltroTodosProdutos = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnOpcoesFiltroTodosProdutos);
        TextView qtdFiltrosSelecionados = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textQtdFiltro);
        carregarFiltrosSelecionados();

        qtdFiltrosSelecionados.setText(String.valueOf(camposEscolhidos.size()));
        btnFiltrarTodosProdutos.setOnClickListener(this);

        btnRemoverFiltroTodosProdutos = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverFiltrosTodosProdutos);
        btnRemoverFiltroTodosProdutos.setOnClickListener(this);
        // The clear button starts hidden. The watcher below shows it only while the search box has
        // text.
        btnRemoverFiltroTodosProdutos.setVisibility(View.GONE);

        editPesquisaTodosProdutos = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaTodosProdutos);
        listPesquisa = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listPesquisa);
        listPesquisa.setOnItemClickListener(this);
        editPesquisaTodosProdutos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editPesquisaTodosProdutos.getText().length() > 0) {
                    btnRemoverFiltroTodosProdutos.setVisibility(View.VISIBLE);
                } else {
                    btnRemoverFiltroTodosProdutos.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnOpcoesFiltroTodosProdutos.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this);
            builder.setTitle("Filtrar por:");
            // The dialog uses camposSelecionados as its initial checked state and writes each tap
            // straight into it. Cancel does not undo those taps. Only OK rebuilds camposEscolhidos
            // and saves the preferences.
            builder.setMultiChoiceItems(camposFiltro, camposSelecionados, (dialogInterface, i, isChecked) -> camposSelecionados[i] = isChecked);
            builder.setPositiveButton("OK", (dialogInterface, i) -> {
                // The list is rebuilt from scratch in camposFiltro order. The counter below shows
                // how many fields are chosen, which can be zero.
                camposEscolhidos.clear();
                for (int j = 0; j < camposSelecionados.length; j++) {
                    if (camposSelecionados[j]) {
                        camposEscolhidos.add(camposFiltro[j]);
                    }
                }
                salvarFiltrosSelecionados();
                qtdFiltrosSelecionados.setText(String.valueOf(camposEscolhidos.size()));
            });
            builder.setNegativeButton("Cancelar", null);
            builder.create().show();
        });
        getTabHost().addTab(pesqProdutos);
    }
    /**
     * Each preference key is "filtro_" plus the field's index in camposFiltro. Reordering or
     * inserting entries in camposFiltro therefore maps old saved choices onto different fields.
     * apply() writes to disk asynchronously.
     */
    private void salvarFiltrosSelecionados() {
        SharedPreferences prefs = getSharedPreferences("FiltrosPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (int i = 0; i < camposFiltro.length; i++) {
            editor.putBoolean("filtro_" + i, camposSelecionados[i]);
        }
        editor.apply();
    }

    /**
     * Builds the field filter state from the "FiltrosPrefs" preferences. A field with no stored
     * key counts as selected, so on a first run every field is checked. It appends to
     * camposEscolhidos without clearing it, so call it only once per instance.
     */
    private void carregarFiltrosSelecionados() {
        SharedPreferences prefs = getSharedPreferences("FiltrosPrefs", Context.MODE_PRIVATE);
        boolean todosDesmarcados = true;

        for (int i = 0; i < camposFiltro.length; i++) {
            if (prefs.contains("filtro_" + i)) {
                camposSelecionados[i] = prefs.getBoolean("filtro_" + i, true);
                todosDesmarcados = false;
            } else {
                camposSelecionados[i] = true;
            }
            if (camposSelecionados[i]) {
                camposEscolhidos.add(camposFiltro[i]);
            }
        }
        // This flag stays true only when none of the keys exist. It is not about whether every box
        // is unchecked. In that case the all-true defaults are written once. If only some keys are
        // missing, they default to true in memory but are not saved.
        if (todosDesmarcados) {
            salvarFiltrosSelecionados();
        }
    }

	// - Tabs
	// -- Pcom5 --

	// - 3 -
	// pcom4
	// - Componentes
	// -- Pedidos Anteriores --
	// - 3 -
	// - 5 -
	// - 6 -
	// - Catalogo -
	// - 5 -
	// - 6 -
	// - 4 -
	// - Mix Casada Pcom5 -

	// - Métodos
	private void tabPesquisaPedidos(){
		// When this parameter is off, no previous-orders tab is built and all its fields remain
		// null. Handlers must allow for that.
		if(Utilitarios.getParametros().isExibirPesquisarPedidosNaListaDeProdutos()){
			listaSpinnerPedidosAnteriores = Pedidos.getUltimosPedidos(banco, cliente.getCodCliente(), numeroPedido);
			// Uses isEmpty directly, so getUltimosPedidos must return a list, never null. With no
			// earlier orders for this client, the tab is skipped and the spinner, toast and list
			// fields stay null.
			if(!listaSpinnerPedidosAnteriores.isEmpty()){
				TabHost.TabSpec tab = getTabHost().newTabSpec("Pesquisar Pedidos")
				.setIndicator("Pesquisar Pedidos", getResources().getDrawable(R.drawable.ic_pesquisar_pedidos))
				.setContent(R.id.FrmPedidoListaProdutos_llytPedidosAnteriores);
				spnPedidosAnteriores = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnPedidosAnteriores);
				carregarGrupoPedidosAntigos();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with no parent, so layout params on the root element of this layout are
				// not applied. The view is only used as the toast's content.
				View layout = inflater.inflate(R.layout.frm_pedido_lista_produtos_toast_spinner_pedidos_anteriores, null);
				textToastSpinnerPedidosAnteriores = (TextView)layout.findViewById(R.id.FrmPedidoListaProdutos_textToastSpinnerPedidosAnteriores);
				// Built once and kept in a field so the same long toast and its text view can be
				// reused for the previous-orders spinner.
				toastPedidosAnteriores = new Toast(this);
				toastPedidosAnteriores.setDuration(Toast.LENGTH_LONG);
				toastPedidosAnteriores.setView(layout);
				listPedidosAnteriores = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listPedidosAnteriores);
				spnPedidosAnteriores.setOnItemSelectedListener(this);
				ImageButton button = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnInformacoesPedidosAnteriores);
				button.setOnClickListener(this);
				getTabHost().addTab(tab);
			}
		}
	}
	// - Produtos do Próximo Pedido -
	private void tabProdutosProximoPedido(){
		// The catalogue tab appears only when the next-order product cursor has rows. The cursor
		// must already be loaded, since it is not null-checked.
		if(cProdutosProximoPedido.getCount()>0){
			TabHost.TabSpec tab = getTabHost().newTabSpec("Catálogo")
			.setIndicator("Catálogo", getResources().getDrawable(R.drawable.ic_catalogo))
			.setContent(R.id.FrmPedidoListaProdutos_llytProdutosProximoPedido);
			listProdutosProximoPedido = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosProximoPedido);
			carregarListaProdutosProximoPedido();
			listProdutosProximoPedido.setOnItemClickListener(this);
			getTabHost().addTab(tab);
		}
	}

	// - 6. Tab PCOM6 -
	private void tabPcom6(){
		if(cGruposPcom6Combo.getCount()>0){
			TabHost.TabSpec tab = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial6())
			.setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial6(), getResources().getDrawable(R.drawable.ic_pcom6))
			.setContent(R.id.FrmPedidoListaProdutos_llytPCom6);
			ImageButton btnPesquisaProdutosPCom6 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom6);
			ImageButton btnFiltraProdutosPCom6 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom6);
			// One cursor slot per PCOM6 group row. Slots start null until filled.
			cProdutosPCom6 = new Cursor[cGruposPcom6Combo.getCount()];
			editPesquisaProdutosPCom6 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom6);
			listProdutosPCom6 = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom6);
			listProdutosPCom6.setOnItemClickListener(this);
			spnGruposProdutosPCom6 = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom6);
			spnGruposProdutosPCom6.setOnItemSelectedListener(this);
			btnGruposProdutosPcom6 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom6);
			btnGruposProdutosPcom6.setOnClickListener(this);
			// Carrega os grupos de produtos da PCOM6
			carregarGruposProdutosPCom6Combo();
			// Put the cursor back on its first row, wherever loading the combo left it. The count
			// check above guarantees that row exists. The first group's CODBONIFICACAO becomes the
			// current bonus code, and getColumnIndexOrThrow throws IllegalArgumentException if the
			// column is absent.
			cGruposPcom6Combo.moveToFirst();
			codBonificacaoAtual = cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO"));
			btnPesquisaProdutosPCom6.setOnClickListener(this);
			btnFiltraProdutosPCom6.setOnClickListener(this);
			btnRemoverFiltroPCom6 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom6);
			btnRemoverFiltroPCom6.setOnClickListener(this);
			btnRemoverFiltroPCom6.setVisibility(View.GONE);
			// Keeps the remove-filter button in step with the search text: visible only while it
			// holds at least one character. It starts hidden above.
			editPesquisaProdutosPCom6.addTextChangedListener(new TextWatcher() {
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(editPesquisaProdutosPCom6.getText().length()>0){
						btnRemoverFiltroPCom6.setVisibility(View.VISIBLE);
					} else{
						btnRemoverFiltroPCom6.setVisibility(View.GONE);
					}
				}
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void afterTextChanged(Editable s) {}
			});
			getTabHost().addTab(tab);
		}
	}

	// - 5. Tab PCOM5 -
	private void tabPcom5(){
		if(cGruposPcom5Combo.getCount()>0){
			// - Abas
			ImageButton btnPesquisaProdutosPCom5 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom5);
			ImageButton btnFiltraProdutosPCom5 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom5);
			TabHost.TabSpec tab = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial5())
			.setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial5(), getResources().getDrawable(R.drawable.ic_tab_pcom5))
			.setContent(R.id.FrmPedidoListaProdutos_llytPCom5);
			// One cursor slot per group row, sized once from the group count. Slots start null
			// until a group's products are loaded.
			cProdutosPCom5 = new Cursor[cGruposPcom5Combo.getCount()];
			listProdutosPCom5 = (RecyclerView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom5);
			DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
			// Divider height is 1dp converted to pixels and rounded. Density 0.75 gives 1 px, 1.5
			// gives 2 px and 3.0 gives 3 px. A vertical DividerItemDecoration uses the drawable's
			// height and spans the row, so the width of 1 has no visible effect.
			gd.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1));
			divider.setDrawable(gd);
			listProdutosPCom5.setLayoutManager(new LinearLayoutManager(this));
			listProdutosPCom5.addItemDecoration(divider);
			llytPcom5Cor1Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor1Mix);
			llytPcom5Cor2Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor2Mix);
			llytPcom5Cor22Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor22Mix);
			editPesquisaProdutosPCom5 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom5);
			textPcom5Cor1Mix = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Cor1Mix);
			textPcom5Cor2Mix = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Cor2Mix);
			textPcom5Valor = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Valor);
			textPcom5Qtd = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Qtd);
			spnGruposProdutosPCom5 = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom5);
			btnGruposProdutosPcom5 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom5);
			carregarGruposProdutosPCom5Combo();
			spnGruposProdutosPCom5.setOnItemSelectedListener(this);
			progressBarPcom5 = (ProgressBar)findViewById(R.id.FrmPedidoListaProdutos_progressBarPCom5);
			// As in PCOM6, go back to the first group row after the combo is loaded. The first
			// group sets both the current mix code and its TIPO.
			cGruposPcom5Combo.moveToFirst();
			codDescProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
			tipoProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("TIPO"));
			btnPesquisaProdutosPCom5.setOnClickListener(this);
			btnFiltraProdutosPCom5.setOnClickListener(this);
			btnRemoverFiltroPCom5 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom5);
			btnRemoverFiltroPCom5.setOnClickListener(this);
			btnRemoverFiltroPCom5.setVisibility(View.GONE);
			// Same rule as the other tabs: the remove-filter button is shown only while there is
			// search text.
			editPesquisaProdutosPCom5.addTextChangedListener(new TextWatcher() {
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(editPesquisaProdutosPCom5.getText().length()>0){
						btnRemoverFiltroPCom5.setVisibility(View.VISIBLE);
					} else{
						btnRemoverFiltroPCom5.setVisibility(View.GONE);
					}
				}
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void afterTextChanged(Editable s) {}
			});
			// - Adiciona a tab
			getTabHost().addTab(tab);
		}
	}

	// - 4. Tab PCOM4 -
	private void tabPcom4(){
		if(cGruposPcom4.getCount()>0){
			// - Objetos
			editPesquisaProdutosPCom4 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom4);
			ImageButton btnPesquisaProdutosPCom4 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom4);
			ImageButton btnFiltraProdutosPCom4 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom4);
			btnAdicionarPcom4 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom4_btnAdicionar);
			editQuantidadePcom4 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_pcom4_editQuantidade);
			// - Abas
			TabHost.TabSpec tab = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial4())
			.setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial4(), getResources().getDrawable(R.drawable.ic_tab_pcom4))
			.setContent(R.id.FrmPedidoListaProdutos_llytPCom4);
			// One cursor slot per PCOM4 group row. Slots start null until filled.
			cProdutosPcom4 = new Cursor[cGruposPcom4.getCount()];
			listProdutosPCom4 = (RecyclerView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4);
			DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
			gd.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1));
			divider.setDrawable(gd);
			listProdutosPCom4.setLayoutManager(new LinearLayoutManager(this));
			listProdutosPCom4.addItemDecoration(divider);
			progressBarPcom4 = (ProgressBar)findViewById(R.id.FrmPedidoListaProdutos_progressBarPCom4);
			spnGruposProdutosPCom4 = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom4);
			btnGruposProdutosPcom4 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom4);
			btnGruposProdutosPcom4.setOnClickListener(this);
			carregarGruposProdutosPCom4();
			spnGruposProdutosPCom4.setOnItemSelectedListener(this);
			// This tab is added before its remaining listeners and footer are set up. Everything
			// still runs in this same call, so the setup is complete before the user can reach the
			// tab.
			getTabHost().addTab(tab);
			// - Botão de Removerfiltro(pesquisa)
			btnRemoverFiltroPCom4 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom4);
			btnRemoverFiltroPCom4.setOnClickListener(this);
			btnAdicionarPcom4.setOnClickListener(this);
			editQuantidadePcom4.setOnClickListener(this);
			int tamanhoQuantidadeListaProdutos = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
			// A value of 0 keeps the width from the layout file. Any other value replaces the
			// field's layout params with a width in pixels, which also drops margins, weight and
			// gravity set in XML.
			if(tamanhoQuantidadeListaProdutos!=0){
				editQuantidadePcom4.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQuantidadeListaProdutos, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// Quantity starts empty whenever the tab is built.
			editQuantidadePcom4.setText("");
			// - Adiciona rodapé
			LinearLayout llyt1 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom4_LlytAdicionarDireto0);
			LinearLayout llyt2 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom4_LlytAdicionarDireto1);
			rodapeInclusaoEmLote(llyt1, llyt2);
			btnTodosOuNadaPcom4 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom4_todosOuNada);
			btnTodosOuNadaPcom4.setOnClickListener(this);
			btnPesquisaProdutosPCom4.setOnClickListener(this);
			btnFiltraProdutosPCom4.setOnClickListener(this);
			// The remove-filter button is shown only while the search text is non-empty.
			editPesquisaProdutosPCom4.addTextChangedListener(new TextWatcher() {
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(editPesquisaProdutosPCom4.getText().length()>0){
						btnRemoverFiltroPCom4.setVisibility(View.VISIBLE);
					} else{
						btnRemoverFiltroPCom4.setVisibility(View.GONE);
					}
				}
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void afterTextChanged(Editable s) {}
			});
		}
	}

	// - 3. Tab PCOM3 -
	private void tabPcom3(){
		spnGruposProdutosPCom3 = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom3);
		// Unlike the other policy tabs, this tab needs at least two group rows; with one row or
		// none it is never added. The spinner lookup above runs either way, so
		// spnGruposProdutosPCom3 is set even when the tab is missing.
		if(cGruposProdutos3.getCount()>1){
			ImageButton btnPesquisaProdutosPCom3 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom3);
			ImageButton btnFiltraProdutosPCom3 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom3);
			TabHost.TabSpec tab = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial3())
			.setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial3(), getResources().getDrawable(R.drawable.ic_tab_pcom3))
			.setContent(R.id.FrmPedidoListaProdutos_llytPCom3);
			carregarGruposProdutosPCom3();
			listProdutosPCom3 = (RecyclerView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom3);
			DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
			gd.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1));
			divider.setDrawable(gd);
			listProdutosPCom3.setLayoutManager(new LinearLayoutManager(this));
			listProdutosPCom3.addItemDecoration(divider);
			editPesquisaProdutosPCom3 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom3);
			progressBarPcom3 = (ProgressBar)findViewById(R.id.FrmPedidoListaProdutos_progressBarPCom3);
			// Both product loads run after the list and progress bar fields are assigned above.
			// Before that, those fields are null.
			carregarListaProdutosPcom3();
			carregarListaProdutosPcom3Cursor(false);
			// - Listeners
			spnGruposProdutosPCom3.setOnItemSelectedListener(this);
			btnPesquisaProdutosPCom3.setOnClickListener(this);
			btnFiltraProdutosPCom3.setOnClickListener(this);
			// - Botão de Removerfiltro(pesquisa)
			btnRemoverFiltroPCom3 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom3);
			btnRemoverFiltroPCom3.setOnClickListener(this);
			btnRemoverFiltroPCom3.setVisibility(View.GONE);
			// Remove-filter button visibility follows the search text, as in the other policy
			// tabs.
			editPesquisaProdutosPCom3.addTextChangedListener(new TextWatcher() {
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(editPesquisaProdutosPCom3.getText().length()>0){
						btnRemoverFiltroPCom3.setVisibility(View.VISIBLE);
					} else{
						btnRemoverFiltroPCom3.setVisibility(View.GONE);
					}
				}
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void afterTextChanged(Editable s) {}
			});
			getTabHost().addTab(tab);
		}
	}

    /**
     * Requires cGruposPcom2 to be loaded and non-null before the call. With zero groups no PCom2
     * view is bound, and the fields for this tab stay null.
     */
    private void tabPcom2() {

        if (cGruposPcom2.getCount() > 0) {
            // seta os dados e o icone que serao exibidos na tab

            TabHost.TabSpec tabPcom2 = getTabHost().newTabSpec(
                    Utilitarios.getParametros().getLegendaPoliticaComercial2()).setIndicator(
                    Utilitarios.getParametros().getLegendaPoliticaComercial2(),
                    getResources().getDrawable(R.drawable.ic_tab_pcom2)).setContent(
                    R.id.FrmPedidoListaProdutos_llytPCom2);

            // Sized from the group count at build time. A cGruposPcom2 that later gains rows will
            // not grow this array.
            cProdutosPcom2 = new Cursor[cGruposPcom2.getCount()];

            listProdutosPCom2 = findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom2);

            listProdutosPCom2 = findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom2);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    this,
                    DividerItemDecoration.VERTICAL);

            // The vertical divider takes its thickness from this drawable's intrinsic height.
            // Without setSize it would have no height and draw nothing.
            GradientDrawable dividerDrawable = new GradientDrawable();
            dividerDrawable.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
            // One dp rounded to whole pixels. For example, density 1.5 gives 2 px, 2.75 gives 3 px
            // and 0.75 gives 1 px.
            dividerDrawable.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1f)); // <- pode ajustar a espessura aqui

            dividerItemDecoration.setDrawable(dividerDrawable);

            listProdutosPCom2.setLayoutManager(new LinearLayoutManager(this));
            listProdutosPCom2.addItemDecoration(dividerItemDecoration);

            progressBarPcom2 = findViewById(R.id.FrmPedidoListaProdutos_progressBarPCom2);
            spnGruposProdutosPCom2 = findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom2);

            // faz a consulta no spinner
            carregarGruposProdutosPCom2();

            // define os listeners para os componentes
            spnGruposProdutosPCom2.setOnItemSelectedListener(this);
            btnGruposProdutosPcom2 = findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom2);

            btnInfoMixComposto = findViewById(R.id.FrmPedidoListaProdutos_btnInfoMixComposto);

            // Shows the mix lines on separate lines after the resource text, with nothing between
            // that text and the first line. For example, ["A", "B"] appends "A\nB" with no
            // trailing newline. listaMixCompostoAtual must be non-null by the time of the click.
            // An empty list shows only the resource text.
            btnInfoMixComposto.setOnClickListener(v -> {
                StringBuilder strMensagem = new StringBuilder(getResources().getString(R.string.mensagemInformacaoSpinnerDescontosMixComposto));

                int cont = 0;
                for (String s : listaMixCompostoAtual){
                    strMensagem.append(s);
                    // The pre-increment skips the newline after the last entry.
                    if (++cont < listaMixCompostoAtual.size()){
                        strMensagem.append("\n");
                    }
                }
                Dialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertInformacao)
                        .setMessage(strMensagem.toString())
                        .setPositiveButton("Ok", null).create();
                dialog.show();
            });

            ImageButton btnPesquisaProdutosPCom2 = findViewById(
                    R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom2);
            ImageButton btnFiltraProdutosPCom2 = findViewById(
                    R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom2);

            editPesquisaProdutosPCom2 = findViewById(
                    R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom2);

            btnPesquisaProdutosPCom2.setOnClickListener(this);

            btnFiltraProdutosPCom2.setOnClickListener(this);

            btnRemoverFiltroPCom2 = findViewById(
                    R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom2);
            btnRemoverFiltroPCom2.setOnClickListener(this);
            // Starts hidden. The watcher below shows it only while the search text is non-empty.
            btnRemoverFiltroPCom2.setVisibility(android.view.View.GONE);

            editPesquisaProdutosPCom2.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int tamanhoTexto = editPesquisaProdutosPCom2.getText().length();

                    if (tamanhoTexto > 0) {
                        btnRemoverFiltroPCom2.setVisibility(android.view.View.VISIBLE);
                    } else {
                        btnRemoverFiltroPCom2.setVisibility(android.view.View.GONE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            });

            getTabHost().addTab(tabPcom2);
        }
    }

    private void tabPcom1(){
        // A single group row does not justify a separate tab, so at least two rows are needed.
        // Requires cGruposProdutos1 to be non-null.
        if (cGruposProdutos1.getCount() > 1) {
            LinearLayout llytPcom1 = findViewById(R.id.FrmPedidoListaProdutos_llytPCom1);
            llytPcom1.setVisibility(View.VISIBLE);

            tabPcom1 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial1()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial1(),getResources().getDrawable(R.drawable.ic_tab_pcom1)).setContent(R.id.FrmPedidoListaProdutos_llytPCom1);

            spnGruposProdutosPCom1 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom1);

            // The spinner is filled before onItemSelected is attached below.
            carregarGruposProdutosPCom1();

            listProdutosPCom1 = findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom1);
            progressBarPcom1 = findViewById(R.id.FrmPedidoListaProdutos_progressBarPCom1);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    this,
                    DividerItemDecoration.VERTICAL);

            GradientDrawable dividerDrawable = new GradientDrawable();
            dividerDrawable.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
            dividerDrawable.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1f));

            dividerItemDecoration.setDrawable(dividerDrawable);

            listProdutosPCom1.setLayoutManager(new LinearLayoutManager(this));
            listProdutosPCom1.addItemDecoration(dividerItemDecoration);

            editPesquisaProdutosPCom1 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom1);

            ImageButton btnPesquisaProdutosPCom1 = findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1);
            ImageButton btnFiltraProdutosPCom1 = findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1);

            btnRemoverFiltroPCom1 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom1);
            btnRemoverFiltroPCom1.setOnClickListener(this);
            btnRemoverFiltroPCom1.setVisibility(View.GONE);

            btnTodosOuNadaPcom1 = findViewById(R.id.FrmPedidoListaProdutos_pcom1_todosOuNada);
            btnRemoverPcom1 = findViewById(R.id.FrmPedidoListaProdutos_pcom1_btnRemover);
            btnAdicionarPcom1 = findViewById(R.id.FrmPedidoListaProdutos_pcom1_btnAdicionar);
            editQuantidadePcom1 = findViewById(R.id.FrmPedidoListaProdutos_pcom1_editQuantidade);

            llytAdicionarDiretoPcom1_0 = findViewById(R.id.FrmPedidoListaProdutos_pcom1_LlytAdicionarDireto0);
            llytAdicionarDiretoPcom1_1 = findViewById(R.id.FrmPedidoListaProdutos_pcom1_LlytAdicionarDireto1);

            // Zero keeps the width from the layout. Any other value is a width in pixels. The new
            // LayoutParams replace the layout's own, so any margins or weight set there are
            // dropped.
            int largura = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
            if (largura != 0) {
                editQuantidadePcom1.setLayoutParams(new LinearLayout.LayoutParams(largura, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            // The quantity box starts empty for each build of the tab.
            editQuantidadePcom1.setText("");

            rodapeInclusaoEmLote(llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1);

            spnGruposProdutosPCom1.setOnItemSelectedListener(this);

            btnPesquisaProdutosPCom1.setOnClickListener(this);

            btnFiltraProdutosPCom1.setOnClickListener(this);

            btnTodosOuNadaPcom1.setOnClickListener(this);
            btnRemoverPcom1.setOnClickListener(this);
            btnAdicionarPcom1.setOnClickListener(this);
            editQuantidadePcom1.setOnClickListener(this);

            editPesquisaProdutosPCom1.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int tamanhoTexto = editPesquisaProdutosPCom1.getText().length();

                    if (tamanhoTexto > 0) {
                        btnRemoverFiltroPCom1.setVisibility(View.VISIBLE);
                    } else {
                        btnRemoverFiltroPCom1.setVisibility(View.GONE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            });

            getTabHost().addTab(tabPcom1);
        }
    }

    /**
     * Always runs. Besides its tab, it binds the shared footer and legend views and the batch-add
     * button. Code that uses those fields depends on this method having run. codClassPed and banco
     * must be set first, because verificarInclusaoEmLote reads them.
     */
    private void tabPcom0(){
        tabPcom0 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial0()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial0(),getResources().getDrawable(R.drawable.ic_tab_pcom0)).setContent(R.id.FrmPedidoListaProdutos_llytPCom0);

        spnGruposProdutosPCom0 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom0);

        carregarGruposProdutosPCom0();
        btnDefinirTipoGrupoProdutos0 = findViewById(R.id.FrmPedidoListaProdutos_btnDefinirTipoGrupoProduto0);
        btnDefinirTipoGrupoProdutos1 = findViewById(R.id.FrmPedidoListaProdutos_btnDefinirTipoGrupoProduto1);

        listProdutosPCom0 = (RecyclerView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL);

        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
        dividerDrawable.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1f)); // <- pode ajustar a espessura aqui

        dividerItemDecoration.setDrawable(dividerDrawable);

        listProdutosPCom0.setLayoutManager(new LinearLayoutManager(this));
        listProdutosPCom0.addItemDecoration(dividerItemDecoration);

        progressBarPcom0 = (ProgressBar) findViewById(R.id.FrmPedidoListaProdutos_progressBarPCom0);

        btnTodosOuNadaPcom0 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom0_todosOuNada);
        btnRemoverPcom0 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom0_btnRemover);
        btnAdicionarPcom0 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom0_btnAdicionar);
        editQuantidadePcom0 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_pcom0_editQuantidade);

        llytAdicionarDiretoPcom0_0 = (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_pcom0_LlytAdicionarDireto0);
        llytAdicionarDiretoPcom0_1 = (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_pcom0_LlytAdicionarDireto1);

        // Same width rule as the PCom1 quantity box: 0 keeps the layout width, and any other value
        // is a pixel width that replaces the layout params.
        int largura = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
        if (largura != 0) {
            editQuantidadePcom0.setLayoutParams(new LinearLayout.LayoutParams(largura, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        editQuantidadePcom0.setText("");

        rodapeInclusaoEmLote(llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1);

        spnGruposProdutosPCom0.setOnItemSelectedListener(this);

        ImageButton btnPesquisaProdutosPCom0 = findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0);
        ImageButton btnFiltraProdutosPCom0 = findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0);

        editPesquisaProdutosPCom0 = findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom0);

        btnRemoverFiltroPCom0 = findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom0);
        btnRemoverFiltroPCom0.setOnClickListener(this);
        btnRemoverFiltroPCom0.setVisibility(android.view.View.GONE);

        textLegendaDireita = findViewById(R.id.FrmPedidoListaProdutos_textTotalPedido);
        textLegendaEsquerda = findViewById(R.id.FrmPedidoListaProdutos_textQuantidadeItens);
        
        llytMenuRodape = (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_llytMenuRodape);
        llytMenuRodapePcom5 = (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_llytMenuRodapePcom5);

        // The tab is added before its listeners are attached. The views already exist, so this
        // order does not affect binding.
        getTabHost().addTab(tabPcom0);

        btnPesquisaProdutosPCom0.setOnClickListener(this);
        btnFiltraProdutosPCom0.setOnClickListener(this);

        btnTodosOuNadaPcom0.setOnClickListener(this);
        btnRemoverPcom0.setOnClickListener(this);
        btnAdicionarPcom0.setOnClickListener(this);
        editQuantidadePcom0.setOnClickListener(this);

        editPesquisaProdutosPCom0.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int tamanhoTexto = editPesquisaProdutosPCom0.getText().length();

                if (tamanhoTexto > 0) {
                    btnRemoverFiltroPCom0.setVisibility(android.view.View.VISIBLE);
                } else {
                    btnRemoverFiltroPCom0.setVisibility(android.view.View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        verificarInclusaoEmLote();
    }

    /**
     * Only the parameter value 1 shows both footers. Every other value, including 0, hides them.
     */
    private void rodapeInclusaoEmLote(LinearLayout llyt1, LinearLayout llyt2){
        llyt1.setVisibility((Utilitarios.getParametros().getPermiteInclusaoEmLote() == 1) ? View.VISIBLE : View.GONE);
        llyt2.setVisibility((Utilitarios.getParametros().getPermiteInclusaoEmLote() == 1) ? View.VISIBLE : View.GONE);
    }

    /**
     * The click listener is attached only when the order classification allows batch inclusion. In
     * the hidden case the button has no listener.
     */
    private void verificarInclusaoEmLote(){
        ImageButton btnAdicionarTodosProdutos = findViewById(R.id.FrmPedidoListaProdutos_btnAdicionarTodosProdutos);

        if (ClassificacaoPed.isInclusaoLote(codClassPed, banco)){
            btnAdicionarTodosProdutos.setVisibility(View.VISIBLE);
            btnAdicionarTodosProdutos.setOnClickListener(view -> {
                showAddTodosProdutosDialog();
            });
        }else{
            btnAdicionarTodosProdutos.setVisibility(View.GONE);
        }

    }

    /**
     * Cria e exibe o dialog para adicionar todos os produtos.
     */
    private void showAddTodosProdutosDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.frm_pedido_inserir_produtos_pcom0_todos_dialog);

        CheckBox chkSemEstoque = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_semEstoque);
        EditText edtQuantidade = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_editQuantidade);
        ImageButton imgbtnRemover = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_imgbtnRemover);
        ImageButton imgbtnAdicionar = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_imgbtnAdicionar);
        Button btnAdicionar = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_btnAdicionar);
        CheckBox chkQtdMinima = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_chkQtdMinima);
        LinearLayout llytQuantidade = dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_llytQuantidade);

        llytQuantidade.setVisibility(View.GONE);

        chkQtdMinima.setOnCheckedChangeListener((buttonView, isChecked) -> {
            llytQuantidade.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        });

        imgbtnRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    double quantidade = Double.parseDouble(edtQuantidade.getText().toString());
                    // Steps down by 1 only while the value is above 1, so 3 becomes 2 and 1 stays
                    // 1. A fractional value like 1.5 still steps to 0.5. Text that does not parse
                    // is left as it is, without notice.
                    if(quantidade > 1)edtQuantidade.setText(Formatter.nfQuantidade.format(quantidade - 1));
                }catch(Exception err){}
            }
        });

        imgbtnAdicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    double quantidade = Double.parseDouble(edtQuantidade.getText().toString());
                    // Steps up by 1, so 2 becomes 3.
                    edtQuantidade.setText(Formatter.nfQuantidade.format(quantidade + 1));
                }catch(Exception err){
                    // Empty or unparseable text restarts the count at 1 instead of adding to it.
                    edtQuantidade.setText(Formatter.nfQuantidade.format(1L));
                }
            }
        });

        // Empty or unparseable quantity text is passed on as 0. Nothing checks it here, so
        // adicionarTodosOsProdutos receives whatever the field holds, even when the field is
        // hidden. The dialog closes only after that call returns, and it closes whatever the call
        // does.
        btnAdicionar.setOnClickListener(v -> {
            boolean removerQtdMinima = chkQtdMinima.isChecked();
            boolean semEstoque = chkSemEstoque.isChecked();
            double quantidade = 0;

            try {
                quantidade = Double.parseDouble(edtQuantidade.getText().toString());
            } catch (Exception err) {

            }

            adicionarTodosOsProdutos(quantidade, semEstoque, removerQtdMinima);

            dialog.dismiss();
        });

        dialog.show();
    }
	
	public void carregarListaProdutosPcom0Cursor(boolean recarregarLista) {
		Log.i("carrListaProdPcom0", "begin");
		resetBotoesAdicionarDireto();
		rodapeInclusaoEmLote(llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1);
		// Must come before the getString on CODGRUPOPRODUTO below, which reads the row at the
		// current cursor position.
		this.cGruposProdutos0.moveToPosition(this.spnGruposProdutosPCom0.getSelectedItemPosition());

		Produtos cProdutos = new Produtos(this.banco);
		// Product cursors are cached per spinner position. A non-null slot is reused unless
		// recarregarLista is true. The group cursor has already been moved above, so it points at
		// the selected group even when the cache is hit.
		if (this.cProdutosPcom0[this.spnGruposProdutosPCom0.getSelectedItemPosition()] != null && !recarregarLista) {
			return;
		}

		String codTabPreco = this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true);
		ClienteBase cliente = this.cliente;
		Cursor allPcom0 = cProdutos.getPcom0(codTabPreco, cliente, this.cGruposProdutos0
				.getString(this.cGruposProdutos0.getColumnIndexOrThrow("CODGRUPOPRODUTO")),
				this.opRetorno, this.prazoPagBase, this.haProdBloqueado, this.codClassPed, codFilial, this.calcularSt,
				this.numeroPedido, this.nomeTabelaItens, null, this.tipoGrupoProdutos0, this.codPromotor);
		this.cProdutosPcom0[this.spnGruposProdutosPCom0.getSelectedItemPosition()] = allPcom0;

	}

	public void carregarListaProdutosPcom1Cursor(boolean recarregarLista) {
		Log.i("loadListProdPcom1", "begin");
		rodapeInclusaoEmLote(llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1);
		resetBotoesAdicionarDireto();
		this.cGruposProdutos1.moveToPosition(this.spnGruposProdutosPCom1.getSelectedItemPosition());
		Produtos cProdutos = new Produtos(this.banco);
		if (this.cProdutosPcom1[this.spnGruposProdutosPCom1.getSelectedItemPosition()] != null && !recarregarLista) {
			return;
		}
		String codTabPreco = this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true);
		ClienteBase cliente = this.cliente;
		Cursor allPcom1 = cProdutos.getPcom1(codTabPreco, cliente, this.cGruposProdutos1
				.getString(this.cGruposProdutos1.getColumnIndexOrThrow("CODGRUPOPRODUTO")),
				this.opRetorno, this.prazoPagBase, this.haProdBloqueado, this.codClassPed, codFilial, this.calcularSt,
				null, this.cliente.getPercentualReajuste(), this.tipoGrupoProdutos1, this.codPromotor);
		this.cProdutosPcom1[this.spnGruposProdutosPCom1.getSelectedItemPosition()] = allPcom1;
	}

	public void carregarListaProdutosPcom2Cursor(String descricao, boolean recarregarLista, String descMix) {
		Log.i("loadListProdPcom2", "begin");
		Produtos produtos = new Produtos(this.banco);
		// The cache is keyed only by spinner position. A call with a different descricao or
		// descMix for the same position returns the old cursor unless recarregarLista is true.
		if (this.cProdutosPcom2[this.spnGruposProdutosPCom2.getSelectedItemPosition()] != null
				&& !recarregarLista) {
			return;
		}

		Cursor allPcom2 = produtos
				.getPcom2(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente, descricao, haProdBloqueado, codClassPed, codFilial, codPromotor, null, descMix);
		this.cProdutosPcom2[this.spnGruposProdutosPCom2.getSelectedItemPosition()] = allPcom2;
	}

	public void carregarListaProdutosPcom3Cursor(boolean recarregarLista) {
		this.cGruposProdutos3.moveToPosition(this.spnGruposProdutosPCom3.getSelectedItemPosition());

		Produtos cProdutos = new Produtos(this.banco);
		if (this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()] != null && !recarregarLista) {
			return;
		}

		String codTabPreco = this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true);
		ClienteBase cliente = this.cliente;
		Cursor allPcom3 = cProdutos.getPcom3(codTabPreco, cliente, this.haProdBloqueado, this.codClassPed, codFilial,
				this.codPromotor, null, this.cGruposProdutos3
				.getString(this.cGruposProdutos3.getColumnIndexOrThrow("CODGRUPOPRODUTO")));
		this.cProdutosPcom3[this.spnGruposProdutosPCom3.getSelectedItemPosition()] = allPcom3;
	}

	public void carregarListaProdutosPcom4Cursor(boolean recarregarLista, String codigoGrupo, String descMix) {
		resetBotoesAdicionarDireto();
		this.cGruposPcom4.moveToPosition(this.spnGruposProdutosPCom4.getSelectedItemPosition());

		Produtos cProdutos = new Produtos(this.banco);
		if (this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()] != null && !recarregarLista) {
			return;
		}

		String codTabPreco = this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true);
		ClienteBase cliente = this.cliente;
		// PCom4 groups are keyed by the CODPROMO column rather than CODGRUPOPRODUTO.
		Cursor allPcom4 = cProdutos.getPcom4(codTabPreco, cliente, this.cGruposPcom4
				.getString(this.cGruposPcom4.getColumnIndexOrThrow("CODPROMO")), this.opRetorno, this.prazoPagBase,
				this.haProdBloqueado, this.codClassPed, codFilial, this.calcularSt, this.codPromotor,
				null, descMix);
		this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()] = allPcom4;
	}

	public void carregarListaProdutosPcom5Cursor(String descricao, String codUsuario, boolean recarregarLista) {
		Produtos cProdutos = new Produtos(this.banco);
		// Same position-only cache as PCom2. The descricao and codUsuario arguments are not part
		// of the key.
		if (this.cProdutosPCom5[this.spnGruposProdutosPCom5.getSelectedItemPosition()] != null && !recarregarLista) {
			return;
		}

		Cursor allPcom5 = cProdutos.getPcom5(this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true), this.cliente,
				descricao, this.haProdBloqueado, this.codClassPed, codFilial, this.codPromotor, codUsuario, "");
		this.cProdutosPCom5[this.spnGruposProdutosPCom5.getSelectedItemPosition()] = allPcom5;
	}

	public void carregarListaProdutosPcom6Cursor(String descricao, String codUsuario, boolean recarregarLista) {
		Produtos cProdutos = new Produtos(this.banco);
		if (this.cProdutosPCom6[this.spnGruposProdutosPCom6.getSelectedItemPosition()] != null && !recarregarLista) {
			return;
		}
		Cursor allPcom6 = cProdutos.getPcom6(this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true), this.cliente,
				descricao, this.opRetorno, this.prazoPagBase, this.haProdBloqueado, this.codClassPed, codFilial,
				this.codPromotor, this.calcularSt, null, codUsuario);
		this.cProdutosPCom6[this.spnGruposProdutosPCom6.getSelectedItemPosition()] = allPcom6;
	}

	public void carregarListaProdutoPesquisaCursor() {
		// The search term is read from the edit text only while oldPequisa is null. As long as it
		// stays set, later calls repeat the stored term and ignore what is typed.
		if (this.oldPequisa == null) {
			String param = this.editPesquisaTodosProdutos.getText().toString();
			this.oldPequisa = param;
		}
		Cursor allPesquisa = this.produtos.getByPesquisaTodasPCom_new(this.prazoPagBase, this.oldPequisa, this.cliente
				.getCodTabelaPreco(this.codTabPrecoSelec, true), this.cliente.getCodCliente(), this.haProdBloqueado, this.codClassPed, codFilial, this.calcularSt, this.codPromotor, this.camposEscolhidos);
		this.cPesquisa = allPesquisa;
	}

	private void carregarGrupoProdutoProximoPedidoCursor() {
		Cursor allFavoritos = this.produtos.getProdutoProximoPedido(this.haProdBloqueado, this.cliente.getCodCliente(),
				this.codClassPed, codFilial,this.codPromotor, this.controlaEstoqueProdutos);
		this.cProdutosProximoPedido = allFavoritos;
	}

	private void carregarGrupoProduto0Cursor(boolean resetIndex) {
		Log.i("carregaGrupoProduto0", "carregaGrupoProduto0 = " + this.indexTipoGrupoProduto0);
		if (resetIndex)
			carregarIndiceTipoGrupo0();
		qualTipoGrupoProduto0();
		Cursor allgrupoProdutos0 = GruposProdutos.getAllPCom0Grupo(this.banco, cliente, this.cliente
				.getCodTabelaPreco(this.codTabPrecoSelec, true), this.codClassPed, this.tipoGrupoProdutos0, this.codPromotor, codFilial, this.haProdBloqueado);
		this.cGruposProdutos0 = allgrupoProdutos0;
		// A fresh empty array sized to the new group count drops every cached product cursor. This
		// keeps array indices aligned with the rows of the reloaded group cursor and the spinner
		// positions.
		this.cProdutosPcom0 = new Cursor[this.cGruposProdutos0.getCount()];
	}

	private void carregarGrupoProduto1Cursor(boolean resetIndex) {
		Log.i("carregaGrupoProduto1", "carregaGrupoProduto1 = " + this.indexTipoGrupoProduto1);
		if (resetIndex)
			carregarIndiceTipoGrupo1();
		qualTipoGrupoProduto1();
		try {
			Cursor allgrupoProdutos1 = GruposProdutos.getAllPCom1Grupo(this.banco, cliente, this.cliente
					.getCodTabelaPreco(this.codTabPrecoSelec, true), this.codClassPed, codFilial, this.tipoGrupoProdutos1, this.codPromotor, this.prazoPagBase, this.haProdBloqueado);

			this.cGruposProdutos1 = allgrupoProdutos1;
		} catch (Exception e) {
			Log.i("erro", e.toString());
		}
		// Sized from the group cursor after the query, so the product cache always has one slot
		// per group row.
		this.cProdutosPcom1 = new Cursor[this.cGruposProdutos1.getCount()];
		Log.i("carregaGrupoProduto1", "end");
	}

	private void carregarGrupoProduto2Cursor() {
		Cursor allgrupoProdutos2 = GruposProdutos.getAllPCom2Combo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, this.haProdBloqueado);
		this.cGruposPcom2 = allgrupoProdutos2;
	}

	private void carregarGrupoProduto3Cursor() {
		Cursor allgrupoProdutos3 = GruposProdutos.getAllPCom3Grupo(this.banco, cliente, this.cliente
				.getCodTabelaPreco(this.codTabPrecoSelec, true), this.codClassPed, "", this.codPromotor, codFilial, this.haProdBloqueado);
		this.cGruposProdutos3 = allgrupoProdutos3;
		// Like PCom0, reloading the groups resets the per-position product cursor cache.
		this.cProdutosPcom3 = new Cursor[this.cGruposProdutos3.getCount()];
	}

	private void carregarGrupoProduto4Cursor() {
		Cursor grupoProdutos4 = GruposProdutos.getAllPCom4Combo(this.banco, this.cliente, this.cliente
				.getCodTabelaPreco(this.codTabPrecoSelec, true), this.codClassPed, codFilial, this.codPromotor, this.haProdBloqueado);
		this.cGruposPcom4 = grupoProdutos4;
	}

	private void carregarGrupoProduto5ComboCursor() {
		Cursor grupoProdutos5 = GruposProdutos.getAllPCom5Combo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, this.haProdBloqueado);
		this.cGruposPcom5Combo = grupoProdutos5;
	}

	private void carregarGrupoProduto6ComboCursor() {
		Cursor grupoProdutos6 = GruposProdutos.getAllPCom6Combo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, this.haProdBloqueado);
		this.cGruposPcom6Combo = grupoProdutos6;

	}
	
	private void carregarGrupoProduto5GrupoCursor(String codUsuario) {
		Cursor grupoProdutos5Grupo = GruposProdutos.getAllPCom5Grupo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, codUsuario, this.haProdBloqueado);
		this.cGruposPcom5Grupo = grupoProdutos5Grupo;
	}
	
	private void carregarGrupoProduto2GrupoCursor(String descricao) {
		Cursor grupoProdutos2Grupo = GruposProdutos.getAllPCom2Grupo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, descricao, this.haProdBloqueado);
		this.cGruposPcom2Grupo= grupoProdutos2Grupo;
	}

	private void carregarGrupoProduto4GrupoCursor(String descricao) {
		Cursor grupoProdutos4Grupo = GruposProdutos.getAllPCom4Grupo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, descricao, this.haProdBloqueado);
		this.cGruposPcom4Grupo = grupoProdutos4Grupo;		
		
	}
	private void carregarGrupoProduto6GrupoCursor(String codUsuario) {
		Cursor grupoProdutos6Grupo = GruposProdutos.getAllPCom6Grupo(this.banco, this.cliente.getCodTabelaPreco(
				this.codTabPrecoSelec, true), cliente, this.codClassPed, this.codPromotor, codFilial, codUsuario, this.haProdBloqueado);
		this.cGruposPcom6Grupo = grupoProdutos6Grupo;
	}
	
	/**
	 * Adds every product of the current PCom0 list to the order on a background task. The filtered
	 * list is used whenever it is non-null, so an empty filter result adds nothing rather than
	 * falling back to the full list.
	 */
	private void adicionarTodosOsProdutos(final double qtd, final boolean ignorarClassePedido, final boolean comQtdMin) {
		try {
			new WidgetWaitCursor(FrmPedidoListaProdutos_v2.this, new Handler()) {

				protected Void doInBackground(Void... params) {
					String codProd = "";
					double mult = 0.0D;
					double preco = 0.0D;
					double qtdMinima = 0.0D;
					double estoque = 0.0D;
					List<ProdutoListaProdutosPcom0e1> lista = listaPcom0 ;
						if(listaPcom0Filtrada != null ){
							lista = listaPcom0Filtrada;
					}
					
					for (ProdutoListaProdutosPcom0e1 prod : lista) {
						codProd = prod.getCodProduto();
						mult = prod.getMultiplo();
						preco = prod.getPreco();
						qtdMinima = prod.getQtdMinimaPedido();
						estoque = prod.getEstoque();

						double valorAVender = 0.0D;
						if (!comQtdMin) {
							valorAVender = qtd;
						} else {
							valorAVender = qtdMinima;
						}

						// Stock caps the amount only when stock is positive and the order class is
						// not ignored. Rounding runs after the cap, so the final amount can exceed
						// stock again. Example: qtd 10, stock 8, multiple 5 gives a cap of 8,
						// rounded up to 10.
						if (valorAVender > estoque && !ignorarClassePedido && estoque > 0.0D) {
							valorAVender = estoque;
						}

						// rounds up to the next multiple of the product's sale multiple
						if (mult > 0.0D && valorAVender % mult != 0.0D) {
							// Example: 7 with a multiple of 5 gives ceil(1.4) = 2, so 2 * 5 = 10.
							// The int cast truncates the quotient before it is multiplied back.
							valorAVender = (int) (Math.ceil(valorAVender / mult)) * mult;
						}

						// When the order class is not ignored, an item whose rounded amount is
						// above stock is skipped. This includes any nonzero amount when stock is
						// zero or negative, since the cap above did not apply.
						if (!ignorarClassePedido && !(estoque >= valorAVender)) {
							continue;
						}
						try {
							vendeItemPcom0(preco, codProd, null, valorAVender, handler, true);
						} catch (SemLimiteCreditoClienteException ex2) {
							final String mensagem = getResources().getString(
									R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoLimiteCredito);
							// The loop runs in doInBackground, so the dialog has to be shown
							// through runOnUiThread.
							runOnUiThread(new Runnable() {
								public void run() {
									new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(
											R.string.tituloAlertErro).setPositiveButton("Ok", null).setMessage(
											mensagem).create().show();
								}
							});						
							// A credit limit failure stops the whole batch, and items already
							// added stay in the order. Price-range failures below skip only the
							// current item.
							break;
						} catch (PrecoAbaixoPermitidoException e) {
							continue;
						} catch (PrecoAcimaPermitidoException e) {
							continue;
						}
					}
					// Posted once after the loop, including after a break, so the footer reflects
					// whatever was added.
					handler.post(new Runnable() {
						public void run() {
							atualizarRodape();
						}
					});
					return null;
				}
			}.execute(new Void[0]);
	      } catch (Exception ex) {
	        final String mensagem = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
	        runOnUiThread(new Runnable()
	        {
	          public void run() {
	        	  new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(
	  						R.string.tituloAlertErro).setPositiveButton("Ok", null).setMessage(
	  						mensagem).create().show();
	          }
	        });
	      }
	
	}

	/**
	 * Returns an empty list when the group cursor is null or has no rows. Afterwards the cursor is
	 * left past its last row, so readers must reposition it, as the load methods do with
	 * moveToPosition.
	 */
	private ArrayList<Spanned> listaGrupoProduto0() {
		ArrayList<Spanned> temp = new ArrayList<Spanned>();
		if ((this.cGruposProdutos0 != null) && (this.cGruposProdutos0.getCount() > 0))
			if (this.cGruposProdutos0.moveToFirst())
				do {
					// Descriptions go through Html.fromHtml, so markup or entities stored in
					// DESCRICAO are rendered rather than shown literally.
					temp.add(Html.fromHtml(this.cGruposProdutos0.getString(this.cGruposProdutos0
							.getColumnIndexOrThrow("DESCRICAO"))));
				} while (this.cGruposProdutos0.moveToNext());
		return temp;
	}

	private ArrayList<Spanned> listaGrupoProduto1() {
		ArrayList<Spanned> temp = new ArrayList<Spanned>();
		if ((this.cGruposProdutos1 != null) && (this.cGruposProdutos1.getCount() > 0))
			if (this.cGruposProdutos1.moveToFirst())
				do {
					temp.add(Html.fromHtml(this.cGruposProdutos1.getString(this.cGruposProdutos1
							.getColumnIndexOrThrow("DESCRICAO"))));
				} while (this.cGruposProdutos1.moveToNext());
		return temp;
	}

	private ArrayList<Spanned> listaGrupoProduto2() {
		// Starts from row 0 and reads it before calling moveToNext. Each row yields one entry, in
		// cursor order, so list positions match cursor rows.
		this.cGruposPcom2.moveToPosition(0);
		ArrayList<Spanned> temp = new ArrayList<Spanned>();
		do {
			String descricaoMixAgregado = this.cGruposPcom2.getString(this.cGruposPcom2
					.getColumnIndexOrThrow("DESCRICAO_COM_TIPO"));
			// marks groups that have aggregated mix descriptions
			if (!PComDescProMixComposto.getDescricaoMixAgregados(
					this.cGruposPcom2.getString(this.cGruposPcom2.getColumnIndexOrThrow("DESCRICAO")),
					this.cliente.getCodCliente(), this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true),
					this.banco).isEmpty())
				descricaoMixAgregado = "(?) " + descricaoMixAgregado;
			temp.add(Html.fromHtml(descricaoMixAgregado));
		} while (this.cGruposPcom2.moveToNext());
		return temp;
	}

	private ArrayList<Spanned> listaGrupoProduto2Grupo() {
		this.cGruposPcom2Grupo.moveToPosition(0);
		ArrayList<Spanned> temp = new ArrayList<Spanned>();
		do {
			temp.add(Html.fromHtml(this.cGruposPcom2Grupo.getString(this.cGruposPcom2Grupo
					.getColumnIndexOrThrow("DESCRICAO"))));
		} while (this.cGruposPcom2Grupo.moveToNext());
		return temp;
	}

	private ArrayList<Spanned> listaGrupoProduto3() {
		ArrayList<Spanned> temp = new ArrayList<Spanned>();
		if ((this.cGruposProdutos3 != null) && (this.cGruposProdutos3.getCount() > 0))
			if (this.cGruposProdutos3.moveToFirst())
				do {
					temp.add(Html.fromHtml(this.cGruposProdutos3.getString(this.cGruposProdutos3
							.getColumnIndexOrThrow("DESCRICAO"))));
				} while (this.cGruposProdutos3.moveToNext());
		return temp;
	}

	private ArrayList<Spanned> listaGrupoProduto4() {
		// Same row-0-first walk as PCom2. Spinner positions map directly to cGruposPcom4 rows, and
		// that mapping is relied on when reading CODPROMO.
		this.cGruposPcom4.moveToPosition(0);
		ArrayList<Spanned> temp = new ArrayList<Spanned>();
		do {
			String descricaoMixAgregados = this.cGruposPcom4.getString(this.cGruposPcom4
					.getColumnIndexOrThrow("DESCRICAO"));
			temp.add(Html.fromHtml(descricaoMixAgregados));
		} while (this.cGruposPcom4.moveToNext());
		return temp;
	}

    /**
     * Requires a cursor with at least one row, because the do-while reads row 0 before any check.
     * Afterwards the cursor sits past the last row, so callers must read any row values before
     * calling this.
     */
    private ArrayList<Spanned> listaGrupoProduto4Grupo() {
        cGruposPcom4Grupo.moveToPosition(0);
        ArrayList<Spanned> listaResultado = new ArrayList<>();

        do {
            // DESCRICAO is parsed as HTML, so markup in it is rendered as styling, and a literal
            // '<' or '&' has to arrive escaped.
            listaResultado.add(Html.fromHtml(cGruposPcom4Grupo.getString(cGruposPcom4Grupo.getColumnIndexOrThrow("DESCRICAO"))));
        } while (cGruposPcom4Grupo.moveToNext());

        return listaResultado;
    }

    /**
     * Same one-row precondition and cursor side effect as listaGrupoProduto4Grupo.
     */
    private ArrayList<Spanned> listaGrupoProduto5Combo() {
        cGruposPcom5Combo.moveToPosition(0);
        ArrayList<Spanned> listaResultado = new ArrayList<>();

        do {
            listaResultado.add(Html.fromHtml(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("DESCRICAO"))));
        } while (cGruposPcom5Combo.moveToNext());

        return listaResultado;
    }


    /**
     * Same one-row precondition and cursor side effect as listaGrupoProduto4Grupo.
     */
    private ArrayList<Spanned> listaGrupoProduto6Combo() {
        cGruposPcom6Combo.moveToPosition(0);
        ArrayList<Spanned> listaResultado = new ArrayList<>();

        do {
            listaResultado.add(Html.fromHtml(cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("DESCRICAO"))));
        } while (cGruposPcom6Combo.moveToNext());

        return listaResultado;
    }


    /**
     * Same one-row precondition and cursor side effect as listaGrupoProduto4Grupo.
     */
    private ArrayList<Spanned> listaGrupoProduto6Grupo() {
        cGruposPcom6Grupo.moveToPosition(0);
        ArrayList<Spanned> listaResultado = new ArrayList<>();

        do {
            listaResultado.add(Html.fromHtml(cGruposPcom6Grupo.getString(cGruposPcom6Grupo.getColumnIndexOrThrow("DESCRICAO"))));
        } while (cGruposPcom6Grupo.moveToNext());

        return listaResultado;
    }


    /**
     * Same one-row precondition and cursor side effect as listaGrupoProduto4Grupo.
     */
    private ArrayList<Spanned> listaGrupoProduto5Grupo() {
        cGruposPcom5Grupo.moveToPosition(0);
        ArrayList<Spanned> listaResultado = new ArrayList<>();

        do {
            listaResultado.add(Html.fromHtml(cGruposPcom5Grupo.getString(cGruposPcom5Grupo.getColumnIndexOrThrow("DESCRICAO"))));
        } while (cGruposPcom5Grupo.moveToNext());

        return listaResultado;
    }


    /**
     * Returns exactly one label per entry, so spinner positions match indexes in
     * listaSpinnerPedidosAnteriores. Entry 0 is always shown as the mix label whatever it holds.
     * The other entries show their elements 0 and 4.
     */
    private ArrayList<Spanned> listaPedidosAntigos() {
        ArrayList<Spanned> listaResultado = new ArrayList<>();
        int contador = 0;


        for (Object[] objPedidoAtual : listaSpinnerPedidosAnteriores) {

            if (contador == 0) {
                listaResultado.add(Html.fromHtml("MIX DE PRODUTOS"));
            } else {
                listaResultado.add(Html.fromHtml("N\u00ba: " + objPedidoAtual[0] + " (" + objPedidoAtual[4] + ")"));
            }


            contador++;
        }

        return listaResultado;
    }

    private void carregarGrupoPedidosAntigos() {


        ArrayList<Spanned> listaPedidosAntigos = listaPedidosAntigos();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listaPedidosAntigos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPedidosAnteriores.setAdapter(adapter);
        // Position 1 is the first entry after the mix label, so the screen opens on an entry
        // rather than on the mix.
        spnPedidosAnteriores.setSelection(1);
        // Each spinner on this screen passes a different number here (100 up to 800).
        WidgetCarregarAlertOuActivityDeSelecao.spinner(listaPedidosAntigos, spnPedidosAnteriores, 100, "Pedido", "", this);

    }


    private void carregarGruposProdutosPCom0() {

        ArrayList<Spanned> codigosGrupoProduto = listaGrupoProduto0();
        ArrayAdapter<Spanned> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codigosGrupoProduto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnGruposProdutosPCom0.setAdapter(adapter);

        // With one entry or none, no selection is forced. Otherwise the parameter decides whether
        // position 0 is preselected or skipped in favour of position 1.
        if (adapter.getCount() > 1) {

            if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal()) {
                spnGruposProdutosPCom0.setSelection(0);
            } else {
                spnGruposProdutosPCom0.setSelection(1);
            }
        }

        WidgetCarregarAlertOuActivityDeSelecao.spinner(codigosGrupoProduto, spnGruposProdutosPCom0, 200, getString(R.string.cabecalhoSpinnerGrupoProduto), "", this);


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

    private void carregarProdutosFiltroPcom0(String descricaoProduto) {
        if (listaPcom0 != null) {
            // The check runs before trimming, so a query of only spaces takes the filter branch.
            // It then becomes "", which every item contains, so the whole list comes back marked
            // as FILTRO.
            if (descricaoProduto.isEmpty()) {
                pcom0Adapter.updateList(listaPcom0, descricaoProduto, AcaoEnum.DEFAULT);
                listaPcom0Filtrada = null;
                LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom0.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }

            } else {
                // Locale.ROOT keeps lower-casing independent of the device language, so the query
                // and the product text are folded the same way.
                String pesquisaLowerCase = descricaoProduto.toLowerCase(Locale.ROOT).trim();
                listaPcom0Filtrada = listaPcom0.stream()
                        .filter(itemPcom0 -> {
                            // Null fields are dropped and the rest are joined with a space. A
                            // single search word therefore never matches across the boundary
                            // between two fields.
                            String textoConcatenado = Stream.of(
                                            itemPcom0.getDescricao(),
                                            itemPcom0.getSubDescricao(),
                                            itemPcom0.getTags()
                                    )
                                    .filter(Objects::nonNull)
                                    .map(str -> str.toLowerCase(Locale.ROOT))
                                    .collect(Collectors.joining(" "));

                            // Literal mode needs the whole query as one substring. Otherwise every
                            // whitespace-separated word must appear somewhere, in any order.
                            // Example: "arroz 5kg" matches description "Arroz Tipo 1" plus
                            // subdescription "5KG" in word mode ("arroz tipo 1 5kg"), but not in
                            // literal mode.
                            if (Utilitarios.getParametros().isUsaPesquisaLiteral()) {
                                return textoConcatenado.contains(pesquisaLowerCase);
                            }

                            // The query was trimmed first, so the split yields no leading empty
                            // word.
                            return Arrays.stream(pesquisaLowerCase.split("\\s+"))
                                    .allMatch(textoConcatenado::contains);
                        })
                        .collect(Collectors.toList());


                if (pcom0Adapter != null) {
                    pcom0Adapter.updateList(listaPcom0Filtrada, descricaoProduto, AcaoEnum.FILTRO);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom0.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    }
                }


            }
        }
    }

    /**
     * Filters listaPcom1 with the same rules as carregarProdutosFiltroPcom0.
     */
    private void carregarProdutosFiltroPcom1(String descricaoProduto, String nomeListaOuEmptyString, String codigoRequestKeyLimpar) {
        if (listaPcom1 != null) {
            if (descricaoProduto.isEmpty()) {
                pcom1Adapter.updateList(listaPcom1, descricaoProduto, AcaoEnum.DEFAULT);
                listaPcom1Filtrada = null;
                LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom1.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            } else {
                String pesquisaLowerCase = descricaoProduto.toLowerCase(Locale.ROOT).trim();
                listaPcom1Filtrada = listaPcom1.stream()
                        .filter(itemPcom1 -> {

                            String textoConcatenado = Stream.of(
                                            itemPcom1.getDescricao(),
                                            itemPcom1.getSubDescricao(),
                                            itemPcom1.getTags()
                                    )
                                    .filter(Objects::nonNull)
                                    .map(str -> str.toLowerCase(Locale.ROOT))
                                    .collect(Collectors.joining(" "));
                            if (Utilitarios.getParametros().isUsaPesquisaLiteral()) {
                                return textoConcatenado.contains(pesquisaLowerCase);
                            }
                            return Arrays.stream(pesquisaLowerCase.split("\\s+"))
                                    .allMatch(textoConcatenado::contains);
                        })
                        .collect(Collectors.toList());

                // Unlike the empty-query branch and the pcom0 filter, a filtered pcom1 result
                // keeps the current scroll position.
                if (pcom1Adapter != null) {
                    pcom1Adapter.updateList(listaPcom1Filtrada, descricaoProduto, AcaoEnum.FILTRO);
                }
            }
        }
    }

    /**
     * Filters the Pcom2 list by description, sub-description and tags. Empty text restores the
     * full list, sets the filtered list back to null so searches use the full list again, and
     * scrolls to the top.
     */
    private void carregarProdutosFiltroPcom2(String textoFiltro) {
        if (listaPcom2 != null) {
            if (textoFiltro.isEmpty()) {
                pcom2Adapter.updateList(listaPcom2, textoFiltro, AcaoEnum.DEFAULT);
                listaPcom2Filtrada = null;
                // rola para o topo
                LinearLayoutManager lm = (LinearLayoutManager) listProdutosPCom2.getLayoutManager();
                if (lm != null) lm.scrollToPositionWithOffset(0, 0);
                return;
            }

            // Normaliza o texto digitado
            String filtro = textoFiltro.toLowerCase(Locale.ROOT).trim();

            // Filtra pelo texto desejado
            listaPcom2Filtrada = listaPcom2.stream()
                    .filter(p -> {
                        // Null fields are skipped and the rest are joined with a space, so a
                        // literal match can run across the end of one field and the start of the
                        // next.
                        String concat = Stream.of(p.getDescricao(), p.getSubDescricao(), p.getTags())
                                .filter(Objects::nonNull)
                                .map(s -> s.toLowerCase(Locale.ROOT))
                                .collect(Collectors.joining(" "));

                        boolean usaPesquisaLiteral = Utilitarios.getParametros().isUsaPesquisaLiteral();

                        // Literal mode needs the whole text as one substring; otherwise each
                        // space-separated word must appear somewhere, in any order. For "arroz
                        // 5kg" against "arroz tipo 1 5kg", literal mode fails and word mode
                        // passes.
                        return usaPesquisaLiteral ?
                                concat.contains(filtro)
                                :
                                Arrays.stream(filtro.split("\\s+"))
                                        .allMatch(concat::contains);
                    })
                    .collect(Collectors.toList());


            // Atualiza o adapter com a lista filtrada
            if (pcom2Adapter != null) pcom2Adapter.updateList(listaPcom2Filtrada, textoFiltro, AcaoEnum.FILTRO);
        }
    }

    /**
     * Same filtering as the Pcom2 version, applied to the Pcom3 list and adapter.
     */
    private void carregarProdutosFiltroPcom3(String textoFiltro) {
        if (listaPcom3 != null) {
            if (textoFiltro.isEmpty()) {
                pcom3Adapter.updateList(listaPcom3, textoFiltro, AcaoEnum.DEFAULT);
                listaPcom3Filtrada = null;
                // rola para o topo
                LinearLayoutManager lm = (LinearLayoutManager) listProdutosPCom3.getLayoutManager();
                if (lm != null) lm.scrollToPositionWithOffset(0, 0);
                return;
            }

            // Normaliza o texto digitado
            String filtro = textoFiltro.toLowerCase(Locale.ROOT).trim();

            // Filtra pelo texto desejado
            listaPcom3Filtrada = listaPcom3.stream()
                    .filter(p -> {
                        String concat = Stream.of(p.getDescricao(), p.getSubDescricao(), p.getTags())
                                .filter(Objects::nonNull)
                                .map(s -> s.toLowerCase(Locale.ROOT))
                                .collect(Collectors.joining(" "));

                        boolean usaPesquisaLiteral = Utilitarios.getParametros().isUsaPesquisaLiteral();

                        return usaPesquisaLiteral ? concat.contains(filtro) : Arrays.stream(filtro.split("\\s+"))
                                .allMatch(concat::contains);
                    })
                    .collect(Collectors.toList());

            // Atualiza o adapter com a lista filtrada
            if (pcom3Adapter != null) pcom3Adapter.updateList(listaPcom3Filtrada, textoFiltro, AcaoEnum.FILTRO);
        }
    }

    /**
     * Same filtering as the Pcom2 version, applied to the Pcom4 list and adapter.
     */
    private void carregarProdutosFiltroPcom4(String textoFiltro) {
        if (listaPcom4 != null) {
            if (textoFiltro.isEmpty()) {
                pcom4Adapter.updateList(listaPcom4, textoFiltro, AcaoEnum.DEFAULT);
                listaPcom4Filtrada = null;
                // rola para o topo
                LinearLayoutManager lm = (LinearLayoutManager) listProdutosPCom4.getLayoutManager();
                if (lm != null) lm.scrollToPositionWithOffset(0, 0);
                return;
            }

            // Normaliza o texto digitado
            String filtro = textoFiltro.toLowerCase(Locale.ROOT).trim();

            // Filtra pelo texto desejado
            listaPcom4Filtrada = listaPcom4.stream()
                    .filter(p -> {
                        String concat = Stream.of(p.getDescricao(), p.getSubDescricao(), p.getTags())
                                .filter(Objects::nonNull)
                                .map(s -> s.toLowerCase(Locale.ROOT))
                                .collect(Collectors.joining(" "));

                        boolean usaPesquisaLiteral = Utilitarios.getParametros().isUsaPesquisaLiteral();

                        return usaPesquisaLiteral ? concat.contains(filtro) : Arrays.stream(filtro.split("\\s+"))
                                .allMatch(concat::contains);
                    })
                    .collect(Collectors.toList());

            // Atualiza o adapter com a lista filtrada
            if (pcom4Adapter != null) pcom4Adapter.updateList(listaPcom4Filtrada, textoFiltro, AcaoEnum.FILTRO);
        }
    }

    /**
     * Same filtering as the Pcom2 version, applied to the Pcom5 list and adapter.
     */
    private void carregarProdutosFiltroPcom5(String textoFiltro) {
        if (listaPcom5 != null) {
            if (textoFiltro.isEmpty()) {
                pcom5Adapter.updateList(listaPcom5, textoFiltro, AcaoEnum.DEFAULT);
                listaPcom5Filtrada = null;
                // rola para o topo
                LinearLayoutManager lm = (LinearLayoutManager) listProdutosPCom5.getLayoutManager();
                if (lm != null) lm.scrollToPositionWithOffset(0, 0);
                return;
            }

            // Normaliza o texto digitado
            String filtro = textoFiltro.toLowerCase(Locale.ROOT).trim();

            // Filtra pelo texto desejado
            listaPcom5Filtrada = listaPcom5.stream()
                    .filter(p -> {
                        String concat = Stream.of(p.getDescricao(), p.getSubDescricao(), p.getTags())
                                .filter(Objects::nonNull)
                                .map(s -> s.toLowerCase(Locale.ROOT))
                                .collect(Collectors.joining(" "));
                        boolean usaPesquisaLiteral = Utilitarios.getParametros().isUsaPesquisaLiteral();

                        return usaPesquisaLiteral ? concat.contains(filtro) : Arrays.stream(filtro.split("\\s+"))
                                .allMatch(concat::contains);
                    })
                    .collect(Collectors.toList());

            // Atualiza o adapter com a lista filtrada
            if (pcom5Adapter != null) pcom5Adapter.updateList(listaPcom5Filtrada, textoFiltro, AcaoEnum.FILTRO);
        }
    }

    /**
     * Re-queries the Pcom6 products for the group selected in the spinner, with the text passed to
     * the query itself, stores the cursor in that group's slot and then replaces the adapter.
     */
    private void carregarProdutosFiltroPcom6(String textoFiltro, String codigoRegiao, String codigoTabela) {
        cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()] = produtos.getPcom6(codigoTabela, cliente, codigoRegiao, opRetorno, prazoPagBase, haProdBloqueado, codClassPed, codFilial,
                codPromotor, calcularSt, textoFiltro, codGrupoPcom6Atual);
        pcom6Adapter = new PoliticaComercial6Adapter(this, cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()], this, AcaoEnum.FILTRO, textoFiltro, controlaEstoqueProdutos);
        listProdutosPCom6.setAdapter(pcom6Adapter);
    }

    /**
     * Binary search over the Pcom0 cursor of the selected group using the DESCRICAO_ORIGINAL
     * column, with the same sort-order requirement as carregarProdutosBuscaPcom0. It leaves the
     * cursor on the last row it probed, and the cursor index is used directly as the list
     * position.
     */
    public void carregarProdutosBuscaPcom0_old(String nomeProduto) {
        int grupo = spnGruposProdutosPCom0.getSelectedItemPosition();
        Cursor cursor = cProdutosPcom0[grupo];

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = cursor.getCount() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            cursor.moveToPosition(meio);
            String descricao = normalizar(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_ORIGINAL")).toUpperCase().trim());

            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // Busca por uma ocorrência ainda anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            // Rola a RecyclerView para exibir a posição encontrada
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom0.getLayoutManager();
            if (layoutManager != null && posicao >= 0) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            // Nenhum produto encontrado; mostra mensagem e limpa a pesquisa
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            // On a miss the search box is cleared after the dialog is shown.
            editPesquisaProdutosPCom0.setText("");
        }
    }

    /**
     * Scrolls the Pcom0 list to the first product whose description starts with the typed text.
     * The base list must not be null and must be sorted by description as compared here
     * (uppercase, accents removed); otherwise the binary search can miss rows that match. Empty
     * text matches the first row, and an empty list shows the not-found dialog.
     */
    public void carregarProdutosBuscaPcom0(String nomeProduto) {
        // Escolhe a lista base (filtrada ou completa)
        List<ProdutoListaProdutosPcom0e1> listaBase = (listaPcom0Filtrada != null) ? listaPcom0Filtrada : listaPcom0;

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = listaBase.size() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            String descricao = normalizar(listaBase.get(meio).getDescricao().toUpperCase().trim());

            // Rows that share a prefix sit together in a sorted list, so on a hit the search keeps
            // going left to find the first of them. Example with ARROZ, FEIJAO, FEIJAO PRETO,
            // MILHO and the text "fei": meio=1 hits and fim becomes 0; meio=0 is ARROZ, which
            // sorts below FEI, so inicio becomes 1, the loop ends and the result is 1.
            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // Busca por uma ocorrência anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom0.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editPesquisaProdutosPCom0.setText("");
        }
    }

    /**
     * Same prefix search as carregarProdutosBuscaPcom0, over the Pcom1 list (filtered when
     * present).
     */
    public void carregarProdutosBuscaPcom1(String nomeProduto) {
        // Define a lista base (filtrada ou completa)
        List<ProdutoListaProdutosPcom0e1> listaBase = (listaPcom1Filtrada != null) ? listaPcom1Filtrada : listaPcom1;

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = listaBase.size() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            String descricao = normalizar(listaBase.get(meio).getDescricao().toUpperCase().trim());

            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // continua buscando para uma posição anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom1.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editPesquisaProdutosPCom1.setText("");
        }
    }

    /**
     * Same prefix search as carregarProdutosBuscaPcom0, over the Pcom2 list (filtered when
     * present).
     */
    public void carregarProdutosBuscaPcom2(String nomeProduto) {
        // Define a lista base (filtrada ou completa)
        List<ProdutoListaProdutosPcom2> listaBase = (listaPcom2Filtrada != null) ? listaPcom2Filtrada : listaPcom2;

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = listaBase.size() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            String descricao = normalizar(listaBase.get(meio).getDescricao().toUpperCase().trim());

            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // continua buscando para uma posição anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom2.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editPesquisaProdutosPCom2.setText("");
        }
    }


    /**
     * NFD splits each accented letter into a base letter plus combining marks, and the marks are
     * then removed, so "AÇÚCAR" becomes "ACUCAR" and searches ignore accents.
     */
    private String normalizar(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Same prefix search as carregarProdutosBuscaPcom0, over the Pcom3 list (filtered when
     * present).
     */
    public void carregarProdutosBuscaPcom3(String nomeProduto) {
        // Define a lista base (filtrada ou completa)
        List<ProdutoListaProdutosPcom3> listaBase = (listaPcom3Filtrada != null) ? listaPcom3Filtrada : listaPcom3;

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = listaBase.size() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            String descricao = normalizar(listaBase.get(meio).getDescricao().toUpperCase().trim());

            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // procura por ocorrência anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom3.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editPesquisaProdutosPCom3.setText("");
        }
    }

    /**
     * Same prefix search as carregarProdutosBuscaPcom0, over the Pcom4 list (filtered when
     * present).
     */
    public void carregarProdutosBuscaPcom4(String nomeProduto) {
        // Define a lista base (filtrada ou completa)
        List<ProdutoListaProdutosPcom4> listaBase = (listaPcom4Filtrada != null) ? listaPcom4Filtrada : listaPcom4;

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = listaBase.size() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            String descricao = normalizar(listaBase.get(meio).getDescricao().toUpperCase().trim());

            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // busca por uma ocorrência anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom4.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editPesquisaProdutosPCom4.setText("");
        }
    }

    /**
     * Same prefix search as carregarProdutosBuscaPcom0, over the Pcom5 list (filtered when
     * present).
     */
    public void carregarProdutosBuscaPcom5(String nomeProduto) {
        // Define a lista base (filtrada ou completa)
        List<ProdutoListaProdutosPcom5> listaBase = (listaPcom5Filtrada != null) ? listaPcom5Filtrada : listaPcom5;

        String buscaNormalizada = normalizar(nomeProduto.toUpperCase().trim());
        int posicao = -1;

        int inicio = 0, fim = listaBase.size() - 1;

        while (inicio <= fim) {
            int meio = (inicio + fim) / 2;
            String descricao = normalizar(listaBase.get(meio).getDescricao().toUpperCase().trim());

            if (descricao.startsWith(buscaNormalizada)) {
                posicao = meio;
                fim = meio - 1; // tenta achar uma ocorrência anterior
            } else if (descricao.compareTo(buscaNormalizada) < 0) {
                inicio = meio + 1;
            } else {
                fim = meio - 1;
            }
        }

        if (posicao >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listProdutosPCom5.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(posicao, 0);
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
                    .setTitle(R.string.tituloAlertInformacao)
                    .setPositiveButton("Ok", null)
                    .create().show();
            editPesquisaProdutosPCom5.setText("");
        }
    }


    /**
     * Linear scan of the cursor for the group selected in the spinner. It relies on the cursor
     * being in ascending DESCRICAO order and stops at the first description that sorts after the
     * text. Uppercasing makes the match ignore case, but accents are not removed here.
     */
    public void carregarProdutosBuscaPcom6(String nomeProduto) {
        boolean encontrou = false;
        // This starting value only matters on a hit, where it is replaced with i.
        int posicao = listProdutosPCom6.getSelectedItemPosition();

        // Moves the cursor the adapter also reads, so the scan starts from its first row.
        cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].moveToFirst();
        String buscaProduto = nomeProduto.toUpperCase();
        for (int i = 0; i < cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].getCount(); i++) {

            String descricao = cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].getString(cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].getColumnIndexOrThrow("DESCRICAO")).toUpperCase();

            int result;

            // Descriptions shorter than the search text count as smaller and are skipped.
            if (descricao.length() >= buscaProduto.length())
                result = descricao.substring(0, buscaProduto.length()).compareTo(buscaProduto);
            else
                result = -1;

            if (result < 0) {
                cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()].moveToNext();
            } else if (result == 0) {
                encontrou = true;
                posicao = i;
                break;
            } else {
                break;
            }
        }

        if (encontrou) {
            listProdutosPCom6.setSelection(posicao);
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado).setTitle(R.string.tituloAlertInformacao).setPositiveButton("Ok", null).create().show();
            editPesquisaProdutosPCom6.setText("");
        }

    }



	/**
	 * Loads the policy 0 list for the group selected in the spinner. A cached list is reused when
	 * one exists; otherwise the list is built on a background thread.
	 */
	private void carregarListaProdutosPcom0() {
		// The group cursor is positioned at the spinner index, so both must list groups in the
		// same order.
		cGruposProdutos0.moveToPosition(spnGruposProdutosPCom0
				.getSelectedItemPosition());
		String codGrupoProduto0 = cGruposProdutos0
				.getString(cGruposProdutos0
						.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

		// The signature holds every input that shapes this list, so changing any of them misses
		// the cache and forces a reload. A new input added to the product query must also be added
		// here, or a stale list will be reused for it.
		ListaProdutosPcom0Cache.Assinatura assinatura = new ListaProdutosPcom0Cache.Assinatura(
				cliente.getCodCliente(),
				cliente.getCodTabelaPreco(codTabPrecoSelec, true), codGrupoProduto0,
				codClassPed, codFilial, codPromotor, tipoGrupoProdutos0,
				prazoPagBase.getCodPrazoPag(), opRetorno, cliente.getPercentualReajuste(), calcularSt, haProdBloqueado);
		List<ProdutoListaProdutosPcom0e1> getL = ListaProdutosPcom0Cache
				.get(assinatura);
		// On a hit the list is shown at once, with no background load and no progress bar.
		if (getL != null) {
			// same signature already loaded: reuse the cached list
			listaPcom0 = getL;
			// The filtered list was built from the previous list, so it is dropped whenever
			// listaPcom0 is replaced.
			listaPcom0Filtrada = null;
			progressBarPcom0.setVisibility(View.GONE);
			listProdutosPCom0.setVisibility(View.VISIBLE);
			if (pcom0Adapter == null) {
				pcom0Adapter = new PoliticaComercial0e1Adapter(this, listaPcom0,
						AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
						0, new Handler(),
						qualEstoque, pcom0e -> {
							onItemClickListPCom0(pcom0e);
						}, cliente, calcularSt);
				listProdutosPCom0.setAdapter(pcom0Adapter);
			} else {
				// The existing adapter is kept and refilled with an empty filter, so scroll state
				// and listener stay in place.
				pcom0Adapter.updateList(listaPcom0, "", AcaoEnum.DEFAULT);
			}
		} else {
			ExecutorService execLoadListProd = Executors
					.newSingleThreadExecutor();
			Handler hand = new Handler(Looper.getMainLooper());
			progressBarPcom0.setVisibility(View.VISIBLE);
			listProdutosPCom0.setVisibility(View.GONE);
			execLoadListProd.execute(() -> {
				// Runs on the worker thread. The cursor array must be filled before fromCursor
				// reads the entry for the selected group.
				carregarListaProdutosPcom0Cursor(true);
				List<ProdutoListaProdutosPcom0e1> pcom0List = ProdutoListaProdutosPcom0e1
						.fromCursor(
								cProdutosPcom0[spnGruposProdutosPCom0
										.getSelectedItemPosition()],
								0,
								listaClientesProdutos);
				// Stored before the UI is updated, so a later call with an equal signature takes
				// the cached branch.
				ListaProdutosPcom0Cache.put(assinatura, pcom0List);
				// Views may only be touched on the main thread, hence the post to the main looper
				// handler.
				hand.post(() -> {
					listaPcom0 = pcom0List;
					listaPcom0Filtrada = null;
					progressBarPcom0.setVisibility(View.GONE);
					listProdutosPCom0.setVisibility(View.VISIBLE);
					// A new adapter is always created on this path, even if one already exists.
					pcom0Adapter = new PoliticaComercial0e1Adapter(this, listaPcom0,
							AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
							0, new Handler(),
							qualEstoque, pcom0e -> {
								onItemClickListPCom0(pcom0e);
							}, cliente, calcularSt);
					listProdutosPCom0.setAdapter(pcom0Adapter);
				});
				// Each call creates its own executor, and shutting it down here lets its thread
				// end once this task returns.
				execLoadListProd.shutdown();
			});
		}
	}

	/**
	 * Always reloads on a background thread, with no cache. listaPcom1 is assigned on the worker
	 * thread and read on the main thread through the posted runnable.
	 */
	private void carregarListaProdutosPcom1() {
		ExecutorService execLoadListProd = Executors.newSingleThreadExecutor();
		Handler hand = new Handler(Looper.getMainLooper());
		progressBarPcom1.setVisibility(View.VISIBLE);
		listProdutosPCom1.setVisibility(View.GONE);
		execLoadListProd.execute(() -> {
			carregarListaProdutosPcom1Cursor(true);
			listaPcom1 = ProdutoListaProdutosPcom0e1
					.fromCursor(
							cProdutosPcom1[spnGruposProdutosPCom1
									.getSelectedItemPosition()],
							1,
							listaClientesProdutos);
			hand.post(() -> {
				progressBarPcom1.setVisibility(View.GONE);
				listProdutosPCom1.setVisibility(View.VISIBLE);
				pcom1Adapter = new PoliticaComercial0e1Adapter(this, listaPcom1,
						AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
						1, new Handler(),
						qualEstoque, new PoliticaComercial0e1Adapter.OnItemClickListener() {
					@Override
					public void onItemClick(ProdutoListaProdutosPcom0e1 pcom1) {
						onItemClickListPCom1(pcom1);
					}
				}, cliente, calcularSt);
				listProdutosPCom1.setAdapter(pcom1Adapter);
			});
		});
		// Logged as soon as the task is queued, not when loading finishes.
		Log.i("loadListProdPcom0", "end");
	}

	/**
	 * Same background-load pattern as policy 1. The group and subgroup only shape the cursor
	 * query.
	 */
	private void carregarListaProdutosPcom2(String codGrupoProduto,
			String codSubgrupoProduto) {
		ExecutorService execLoadListProd = Executors.newSingleThreadExecutor();
		Handler hand = new Handler(Looper.getMainLooper());
		progressBarPcom2.setVisibility(View.VISIBLE);
		listProdutosPCom2.setVisibility(View.GONE);
		execLoadListProd.execute(() -> {
			carregarListaProdutosPcom2Cursor(codGrupoProduto, true, codSubgrupoProduto);
			listaPcom2 = ProdutoListaProdutosPcom2
					.fromCursor(
							cProdutosPcom2[spnGruposProdutosPCom2
									.getSelectedItemPosition()],
							listaClientesProdutos);
			hand.post(() -> {
				progressBarPcom2.setVisibility(View.GONE);
				listProdutosPCom2.setVisibility(View.VISIBLE);
				pcom2Adapter = new PoliticaComercial2Adapter(this, listaPcom2,
						AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
						new Handler(), qualEstoque, new PoliticaComercial2Adapter.OnItemClickListener() {
					@Override
					public void onItemClick(ProdutoListaProdutosPcom2 pcom2) {
						onItemClickListPCom2(pcom2);
					}
				}, cliente, calcularSt, prazoPagBase, codTabPrecoSelec);
				listProdutosPCom2.setAdapter(pcom2Adapter);
			});
		});
		Log.i("loadListProdPcom2", "end");
	}

	private void carregarListaProdutosPcom3() {
		ExecutorService execLoadListProd = Executors.newSingleThreadExecutor();
		Handler hand = new Handler(Looper.getMainLooper());
		progressBarPcom3.setVisibility(View.VISIBLE);
		listProdutosPCom3.setVisibility(View.GONE);
		execLoadListProd.execute(() -> {
			carregarListaProdutosPcom3Cursor( true);
			listaPcom3 = ProdutoListaProdutosPcom3
					.fromCursor(
							cProdutosPcom3[spnGruposProdutosPCom3
									.getSelectedItemPosition()],
							listaClientesProdutos);
			hand.post(() -> {
				progressBarPcom3.setVisibility(View.GONE);
				listProdutosPCom3.setVisibility(View.VISIBLE);
				pcom3Adapter = new PoliticaComercial3Adapter(this, listaPcom3,
						AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
						new Handler(), qualEstoque,
						new PoliticaComercial3Adapter.OnItemClickListener() {
					@Override
					public void onItemClick(ProdutoListaProdutosPcom3 pcom3) {
						onItemClickListPCom3(pcom3);
					}
				}, cliente, calcularSt, prazoPagBase, codTabPrecoSelec);
				listProdutosPCom3.setAdapter(pcom3Adapter);
			});
		});
		Log.i("loadListProdPcom3", "end");
	}

	/**
	 * Same background-load pattern, filtered by the given group and subgroup.
	 */
	private void carregarListaProdutosPcom4(String codGrupoRmix, String codSubgrupoRmix) {
		ExecutorService execLoadListProd = Executors.newSingleThreadExecutor();
		Handler hand = new Handler(Looper.getMainLooper());
		progressBarPcom4.setVisibility(View.VISIBLE);
		listProdutosPCom4.setVisibility(View.GONE);
		execLoadListProd.execute(() -> {
			Log.i("loadListProdPcom4", "begin");
			carregarListaProdutosPcom4Cursor( true, codGrupoRmix,
					codSubgrupoRmix);
			listaPcom4 = ProdutoListaProdutosPcom4
					.fromCursor(
							cProdutosPcom4[spnGruposProdutosPCom4
									.getSelectedItemPosition()],
							listaClientesProdutos);
			hand.post(() -> {
				progressBarPcom4.setVisibility(View.GONE);
				listProdutosPCom4.setVisibility(View.VISIBLE);
				pcom4Adapter = new PoliticaComercial4Adapter(this, listaPcom4,
						AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
						new Handler(), qualEstoque,
						new PoliticaComercial4Adapter.OnItemClickListener() {
					@Override
					public void onItemClick(ProdutoListaProdutosPcom4 pcom4) {
						onItemClickListPCom4(pcom4);
					}
				}, cliente, calcularSt);
				listProdutosPCom4.setAdapter(pcom4Adapter);
			});
		});
		Log.i("loadListProdPcom3", "end");
	}

	/**
	 * Same background-load pattern. The two mix colors also paint the color panels once the list
	 * is ready.
	 */
	private void carregarListaProdutosPcom5(String codGrupoMix, String codSubgrupoMix,
			String codCorMix1, String codCorMix2) {
		Log.i("loadListProdPcom5", "begin");

		ExecutorService execLoadListProd = Executors.newSingleThreadExecutor();
		Handler hand = new Handler(Looper.getMainLooper());
		progressBarPcom5.setVisibility(View.VISIBLE);
		listProdutosPCom5.setVisibility(View.GONE);
		execLoadListProd.execute(() -> {
			carregarListaProdutosPcom5Cursor( codGrupoMix, codSubgrupoMix,
					true);
			listaPcom5 = ProdutoListaProdutosPcom5
					.fromCursor(
							cProdutosPCom5[spnGruposProdutosPCom5
									.getSelectedItemPosition()],
							listaClientesProdutos);
			hand.post(() -> {
				// The search field is cleared because the new list replaces whatever the old text
				// filtered.
				editPesquisaProdutosPCom5.setText("");
				// Color.parseColor throws on a null, empty or malformed color, and any such
				// failure falls back to the parameter color for product 1.
				try {
					llytPcom5Cor1Mix.setBackgroundColor(Color
							.parseColor(codCorMix1));
				} catch (Exception e) {
					llytPcom5Cor1Mix.setBackgroundColor(Color
							.parseColor(Utilitarios.getParametros()
									.getCodigoCorPcomDescProMixCasadaProd1()));
				}
				// Both mix-2 panels share one color and one fallback, so they always match.
				try {
					llytPcom5Cor2Mix.setBackgroundColor(Color
							.parseColor(codCorMix2));
					llytPcom5Cor22Mix.setBackgroundColor(Color
							.parseColor(codCorMix2));
				} catch (Exception e) {
					llytPcom5Cor2Mix.setBackgroundColor(Color
							.parseColor(Utilitarios.getParametros()
									.getCodigoCorPcomDescProMixCasadaProd2()));
					llytPcom5Cor22Mix.setBackgroundColor(Color
							.parseColor(Utilitarios.getParametros()
									.getCodigoCorPcomDescProMixCasadaProd2()));
				}
				progressBarPcom5.setVisibility(View.GONE);
				listProdutosPCom5.setVisibility(View.VISIBLE);
				pcom5Adapter = new PoliticaComercial5Adapter(this, listaPcom5,
						AcaoEnum.DEFAULT, null, controlaEstoqueProdutos,
						new Handler(), qualEstoque,
						new PoliticaComercial5Adapter.OnItemClickListener() {
							@Override
							public void onItemClick(ProdutoListaProdutosPcom5 pcom5) {
								onItemClickListPCom5(pcom5);
							}
                        }, cliente, calcularSt, prazoPagBase, codTabPrecoSelec);
				listProdutosPCom5.setAdapter(pcom5Adapter);
			});
		});
		Log.i("loadListProdPcom5", "end");
	}

	/**
	 * Runs entirely on the calling thread. The adapter wraps the cursor directly rather than a
	 * list built from it.
	 */
	private void carregarListaProdutosPcom6(String codGrupoProduto,
			String codSubgrupoProduto) {
		Log.i("loadListProdPcom6", "begin");
		carregarListaProdutosPcom6Cursor(codGrupoProduto, codSubgrupoProduto, true);
		editPesquisaProdutosPCom6.setText("");
		// The activity is passed both as the context and as the click target.
		pcom6Adapter = new PoliticaComercial6Adapter(this,
				cProdutosPCom6[spnGruposProdutosPCom6
						.getSelectedItemPosition()], this, AcaoEnum.DEFAULT,
				null, controlaEstoqueProdutos);
		listProdutosPCom6.setAdapter(pcom6Adapter);
		Log.i("loadListProdPcom6", "end");
	}

	private void carregarListaProdutosProximoPedido() {
		// The adapter reads cProdutosProximoPedido as it stands when this method is called.
		ProdutosProximoPedidoAdapter produtosProximoPedidoAdapter = new ProdutosProximoPedidoAdapter(
				this, this, cProdutosProximoPedido, controlaEstoqueProdutos);
		listProdutosProximoPedido.setAdapter(produtosProximoPedidoAdapter);
	}

	private void carregarListaProdutosPedidosAnteriores(
			int posPedidoPedidosAnteriores) {
		PedidosAnterioresAdapter pedidosAnterioresAdapter = new PedidosAnterioresAdapter(
				this, this, cProdutosPedidosAnteriores, controlaEstoqueProdutos);
		listPedidosAnteriores.setAdapter(pedidosAnterioresAdapter);
		listPedidosAnteriores.setOnItemClickListener(this);
		StringBuilder sbStatus = new StringBuilder();
		// Position 0 shows only the product count. Higher positions index
		// listaSpinnerPedidosAnteriores, whose rows are [0] order number, [1] payment term, [2]
		// payment form, [3] value, [4] date in database format and [5] IPI.
		if (posPedidoPedidosAnteriores > 0) {
			// Columns 3 and 5 must hold numeric text. A null becomes "null" and parseDouble throws
			// NumberFormatException, which is not caught here.
			double valorPedidoPedidosAnteriores = Double
					.parseDouble(String
							.valueOf(listaSpinnerPedidosAnteriores
									.get(posPedidoPedidosAnteriores)[3]));
			double valorIpiPedidoPedidosAnteriores = Double
					.parseDouble(String
							.valueOf(listaSpinnerPedidosAnteriores
									.get(posPedidoPedidosAnteriores)[5]));
			Date dataPedidosAnteriores;
			try {
				dataPedidosAnteriores = Formatter.sdfDateTimeBanco
						.parse(String
								.valueOf(listaSpinnerPedidosAnteriores
										.get(posPedidoPedidosAnteriores)[4]));
			} catch (ParseException e1) {
				// An unparsable date falls back to the current time, so the toast still shows.
				dataPedidosAnteriores = new Date();
			}
			sbStatus.append(String.format("Nº Pedido ..: %s\n",
					listaSpinnerPedidosAnteriores.get(posPedidoPedidosAnteriores)[0]));
			sbStatus.append(String.format("Data .......: %s\n",
					Formatter.sdfDateTimeBR.format(dataPedidosAnteriores)));
			sbStatus.append(String.format("Prazo Pag ..: %s\n",
					listaSpinnerPedidosAnteriores.get(posPedidoPedidosAnteriores)[1]));
			sbStatus.append(String.format("Forma Pag ..: %s\n",
					listaSpinnerPedidosAnteriores.get(posPedidoPedidosAnteriores)[2]));
			// IPI is itemised and added to the total only when the parameter enables it and the
			// value is positive. For example, 100.00 with 5.00 IPI shows SubTotal 100.00, IPI 5.00
			// and Total 105.00. Otherwise Total is the bare value.
			if (Utilitarios.getParametros().isCalcularIpi()
					&& valorIpiPedidoPedidosAnteriores > 0) {
				sbStatus.append(String.format("SubTotal ...: %s\n",
						Formatter.nfMonetario.format(valorPedidoPedidosAnteriores)));
				sbStatus.append(String.format("IPI ........: %s\n",
						Formatter.nfMonetario.format(valorIpiPedidoPedidosAnteriores)));
				valorPedidoPedidosAnteriores += valorIpiPedidoPedidosAnteriores;
			}
			sbStatus.append(String.format("Total ......: %s",
					Formatter.nfMonetario.format(valorPedidoPedidosAnteriores)));
		} else {
			// The count is the number of rows in the cursor loaded for all previous orders.
			sbStatus.append(String.format("Mix de Produtos .: %s", Formatter.nfInteiro.format(cProdutosPedidosAnteriores.getCount())));
		}
		textToastSpinnerPedidosAnteriores.setText(sbStatus);
		toastPedidosAnteriores.show();
	}

	/**
	 * The search cursor is rebuilt first. The adapter also receives the current search text,
	 * payment charges, opRetorno and reajuste, and it keeps those values from the moment it is
	 * built.
	 */
	private void carregarListaProdutoPesquisa() {
		carregarListaProdutoPesquisaCursor();
		pcomPesquisa = new PesquisaAdapter(this, this, cPesquisa,
				editPesquisaTodosProdutos.getText().toString(),
				prazoPagBase.getEncargos(), opRetorno, banco, cliente.getPercentualReajuste(), calcularSt);
		listPesquisa.setAdapter(pcomPesquisa);
	}

	public boolean vendeItemPcom0(double valorParam, String codProduto,
			EditText qtdeVenda, double valorTributos, Handler handlerAlerta) {
		try {
			return vendeItemPcom0(valorParam, codProduto, qtdeVenda,
					valorTributos, handler, false);
		} catch (SemLimiteCreditoClienteException e) {
		} catch (PrecoAcimaPermitidoException e) {
		} catch (PrecoAbaixoPermitidoException e) {
		} catch (ProdutoOutraPoliticaException e) {
			final ProdutoOutraPoliticaException ex = e;
			handlerAlerta.post(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this)
							.setTitle(R.string.tituloAlertAtencao)
							.setMessage(ex.getMessage())
							.setPositiveButton("Ok", null).create().show();
				}
			});
		}
		// Reached only when the inner call threw one of the caught exceptions.
		return false;
	}

    /**
     * Sells a product under policy 0, the price table. When retornarExcecao is true, credit and
     * price violations are thrown. When it is false, they return false. Returns true after
     * inserting, or when the product already belongs to another policy.
     */
    public boolean vendeItemPcom0(double preco, String codigoProd, EditText eQtd, double qtd, Handler handlerPadrao,
                                  boolean retornarExcecao) throws SemLimiteCreditoClienteException, PrecoAbaixoPermitidoException,
            PrecoAcimaPermitidoException, ProdutoOutraPoliticaException {
            
            // No sale at all once isDataValidadeExpirada reports true.
            if (isDataValidadeExpirada()) return false;

        // When the order already holds this product under another policy (here policy 0), the
        // method returns true without inserting anything, so callers cannot tell it apart from a
        // successful sale.
        if (FrmPedidoInserirProdutosPcom.isConstaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido, codigoProd, 0, this, handlerPadrao))
            return true;

        // Rejects the item when the order has reached its maximum number of lines, before any
        // price lookup.
        if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(banco, nomeTabelaItens, numeroPedido, this, handlerPadrao))
            return false;

        TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
        TabelaPrecoBase precoFinal = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                codigoProd, calcularSt);
        double valorCusto = FrmPedidoInserirProdutosPcom.calcularValorCusto(precoFinal.getPrecoCusto());
        double valorOriginal = FrmPedidoInserirProdutosPcom.calcularValorOriginal(precoFinal.getPreco(prazoPagBase.getColunaPreco()));
        // For policy 0, encargos and reajuste are always applied to the table price column chosen
        // by the payment term.
        double precoBaseUtilizado = FrmPedidoInserirProdutosPcom.calcularValorTabela(precoFinal.getPreco(prazoPagBase.getColunaPreco()), cliente, prazoPagBase.getEncargos(), true, true);
        // Only the first match is used, so an empty result would throw
        // ArrayIndexOutOfBoundsException.
        ProdutoBase vendeProd = produtos.getByCodigo(codigoProd, false, false, codFilial, cliente.getCodCliente())[0];
        // A quantity typed in the field replaces the qtd argument. The argument is only used when
        // eQtd is null.
        if (eQtd != null) {
            qtd = FrmPedidoInserirProdutosPcom.ValidarQuantidade(vendeProd, eQtd, this, handlerPadrao);
        }

        // Zero or negative quantities stop the sale here, before any stock or price validation.
        if (qtd <= 0) {
            return false;
        }

        // Verifica se é valido quantidade multipla.
        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtd, vendeProd, this, handlerPadrao)) {
            return false;
        }

        // Verifica se é valido quantidade acima do maximo de venda.
        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMaximaVenda(qtd, vendeProd, this, handlerPadrao)) {
            return false;
        }

        //Caso esteja definida a regra de só vender produto se possuir estoque e a quantidade vendida for maior que o estoque, não vende o item.
        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, vendeProd, this, handlerPadrao, true, null)) {
            return false;
        }

        //Caso esteja definida a regra de controlar estoque e a quantidade vendida for maior que o estoque, não vende o item.
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(qtd, qtd, qualEstoque, vendeProd, controlaEstoqueProdutos, this, handlerPadrao, null)) {
            return false;
        }

        double valorTotal = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoBaseUtilizado, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        // Both order-wide totals are reloaded on every call and overwrite the fields, so the
        // credit check always sees the order as it stands in the database.
        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);
        // ST and IPI are computed from the typed price, while valorTotal uses the table price
        // precoBaseUtilizado. Both then go into the same credit check.
        double vlrTotalSt = FrmPedidoInserirProdutosPcom.calcularSt(preco, precoFinal, calcularSt, cliente, vendeProd, parametrosComSuporteTesteUnitarios);
        double vlrTotalIpi = FrmPedidoInserirProdutosPcom.calcularIpi(preco, precoFinal, parametrosComSuporteTesteUnitarios);
        double valorTotalIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(vlrTotalIpi, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        double valorTotalSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(vlrTotalSt, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        // The credit check runs before the price checks, so a client without limit is rejected
        // even when the price is also out of range.
        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoLiberadoCliente, totalPedioIpi, totalPedioSt, valorTotal, valorTotalIpi,
                valorTotalSt, this, handler, false, banco, null, numeroPedido, nomeTabelaItens, prazoPagBase)) {
            if (retornarExcecao) {
                throw new SemLimiteCreditoClienteException("Cliente sem limite de crédito disponivel");
            } else {
                return false;
            }
        }

        double precoFinalVenda = precoBaseUtilizado;
        //Acrescimo Markup máximo.
        double precoCalculadoMarkupMax = Calculos.round(precoFinalVenda * (1 + precoFinal.getAcrescimo() / 100d), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        //Markup mínimo.
        double valorMarkMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(precoFinal, precoBaseUtilizado, valorOriginal, precoFinal.getDesconto(true), 0);
        double precoCalculadoMarkupMin;
        // When selling below the minimum is allowed, the floor becomes the table price less the
        // table discount. For example, 10.00 with a 5% discount and two decimals gives 9.50.
        // Otherwise calcularValorMinimo decides the floor.
        if (!Utilitarios.getParametros().isPermiteVendaAbaixoMarkupMinimoProduto()) {
            //Não permite vender abaixo do mínimo
            precoCalculadoMarkupMin = valorMarkMinimo;
        } else {
            //Permite vender abaixo do mínimo
            //Preco com desconto
            precoCalculadoMarkupMin = Calculos.round(precoFinalVenda * (1 - precoFinal.getDesconto(true) / 100d), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        }

        // The ceiling is tested before the floor, and the else-if lets only one of the two
        // exceptions be raised per call.
        if (FrmPedidoInserirProdutosPcom.isPrecoAcimaPermitido(preco, precoCalculadoMarkupMax)) {
            if (retornarExcecao) {
                throw new PrecoAcimaPermitidoException(vendeProd.getCodProduto(), vendeProd.getDescricao());
            } else {
                return false;
            }
        } else if (FrmPedidoInserirProdutosPcom.isPrecoAbaixoPermitidoPcom014(preco, precoFinalVenda, precoCalculadoMarkupMin, valorCusto, 0)) {
            if (retornarExcecao) {
                throw new PrecoAbaixoPermitidoException(vendeProd.getCodProduto(), vendeProd.getDescricao());
            } else {
                return false;
            }
        }

        // This local shadows the pedidoItem field. The order-wide ST and IPI totals above come
        // from the field, while the line count lookup and the insert below use this new instance
        // bound to nomeTabelaItens.
        PedidosItens pedidoItem = new PedidosItens(banco, nomeTabelaItens);
        double[] qtdItensPedido = pedidoItem.getQtdItensPedidoPedido(numeroPedido, codigoProd);
        // Repasse is derived from the typed price and the product's repasse percentage. Policies 1
        // and 4 pass 0 for repasse and guelta instead.
        double vlrRepasse = Calculos.calcularPrecoRepasse(preco,
                vendeProd.getPercentualRepasse()).doubleValue();
        // The first argument is true when the first value returned for this product on the order
        // is greater than zero.
        FrmPedidoInserirProdutosPcom.inserirItemPedido(qtdItensPedido[0] > 0 ? true : false, numeroPedido, cliente, null, preco, precoBaseUtilizado, valorOriginal, valorCusto, opRetorno, qtd, 0, vendeProd, pedidoItem, precoFinal, this, false,
                0, null, null, "0", 0, true, true, true, handlerPadrao, -1, false, 0, prazoPagBase, null, vlrRepasse, pedidoItem.getValorGuelta(), false);

        return true;
    }

    /**
     * Policy 1 variant that never throws. Credit and price violations end silently with false.
     * Another-policy conflicts are shown in a dialog.
     */
    @SuppressWarnings("deprecation")
    public boolean vendeItemPcom1(double preco, String codigoProd, EditText eQtd, double qtd, Handler handlerPadrao) {
        try{
            return vendeItemPcom1(preco, codigoProd, eQtd, qtd, handler,false);
        } catch(SemLimiteCreditoClienteException | PrecoAcimaPermitidoException | PrecoAbaixoPermitidoException ignored){
        } catch (ProdutoOutraPoliticaException re) {
            final ProdutoOutraPoliticaException e = re;
            final Handler h = handlerPadrao;
            // The dialog is posted through handlerPadrao so it is built and shown on that
            // handler's thread.
            h.post(new Runnable(){
                public void run(){
                    AlertDialog alerta = new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(R.string.tituloAlertAtencao)
                            .setMessage(e.getMessage()).setPositiveButton("Ok", null).create();
                    alerta.show();
                }
            });
        }
        return false;
    }
    /**
     * Sells a product at the promotion price of the period found for the client's price table.
     * Validation order and return rules match vendeItemPcom0.
     */
    public boolean vendeItemPcom1(double preco, String codigoProd, EditText eQtd, double qtd, Handler handlerPadrao, boolean retornarExcecao) throws
            PrecoAcimaPermitidoException,
            PrecoAbaixoPermitidoException, SemLimiteCreditoClienteException, ProdutoOutraPoliticaException {

        if (isDataValidadeExpirada()) return false;
        if (FrmPedidoInserirProdutosPcom.isConstaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido, codigoProd, 1, this, handlerPadrao))
            return true;

        if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(banco, nomeTabelaItens, numeroPedido, this, handlerPadrao))
            return false;

        TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
        TabelaPrecoBase precoFinal = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                codigoProd, calcularSt);
        PComPromoPeriodo pPeriodo = new PComPromoPeriodo(banco);
        PComPromoPeriodoBase promoBase = pPeriodo.getByTabelaPrecoProduto(precoFinal.getCodTabelaPreco(), codigoProd,
                classPedBloqueiaAlterarPreco);
        // This repeats the lookup above with identical arguments. precoFinal is only used to find
        // the promotion period by its price table code, while precoCusto feeds ST, IPI, the
        // minimum price and the insert.
        TabelaPrecoBase precoCusto = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                codigoProd, calcularSt);
        // Cost and original value are both taken from the promotion price, not from the price
        // table's cost.
        double valorCusto = promoBase.getPreco();
        double valorOriginal = promoBase.getPreco();
        // The promotion price is rounded to the configured decimals before encargos and reajuste
        // are applied with the promotion's own flags.
        double precoBaseUtilizado = Calculos.round(promoBase.getPreco(), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        double valorTotal, valorTotalSt, vlrTotalIpi, vlrTotalSt, valorTotalIpi;
        double[] qtdItensPedido;
        ProdutoBase vendeProd = produtos.getByCodigo(codigoProd, false, false, codFilial, cliente.getCodCliente())[0];

        // Encargos and reajuste are applied only when the promotion period enables them.
        precoBaseUtilizado = FrmPedidoInserirProdutosPcom.calcularValorTabela(precoBaseUtilizado, cliente, prazoPagBase.getEncargos(), promoBase.isAplicarEncargos(), promoBase.isAplicarReajuste());

        if (eQtd != null) {
            qtd = FrmPedidoInserirProdutosPcom.ValidarQuantidade(vendeProd, eQtd, this, handlerPadrao);
        }

        if (qtd <= 0) {
            return false;
        }

        // Verifica se é valido quantidade multipla.
        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtd, vendeProd, this, handlerPadrao)) {
            return false;
        }

        //Caso esteja definida a regra de só vender produto se possuir estoque e a quantidade vendida for maior que o estoque, não vende o item.
        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, vendeProd, this, handlerPadrao, true, null)) {
            return false;
        }

        //Caso esteja definida a regra de controlar estoque e a quantidade vendida for maior que o estoque, não vende o item.
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(qtd, qtd, qualEstoque, vendeProd, controlaEstoqueProdutos, this, handlerPadrao, null))
            return false;

        valorTotal = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoBaseUtilizado, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        vlrTotalSt = FrmPedidoInserirProdutosPcom.calcularSt(preco, precoCusto, calcularSt, cliente, vendeProd, parametrosComSuporteTesteUnitarios);
        vlrTotalIpi = FrmPedidoInserirProdutosPcom.calcularIpi(preco, precoCusto, parametrosComSuporteTesteUnitarios);
        valorTotalSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(vlrTotalSt, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        valorTotalIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(vlrTotalIpi, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);

        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);
        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoLiberadoCliente, totalPedioIpi, totalPedioSt, valorTotal, valorTotalIpi,
                valorTotalSt, this, handler, false, banco, null, numeroPedido, nomeTabelaItens, prazoPagBase)) {
            if (retornarExcecao)
                throw new SemLimiteCreditoClienteException("Cliente sem limite de crédito disponivel");
            else
                return false;
        }

        PedidosItens pedidoItem = new PedidosItens(banco, nomeTabelaItens);
        qtdItensPedido = pedidoItem.getQtdItensPedidoPedido(numeroPedido, codigoProd);

        double precoFinalVenda = precoBaseUtilizado;
        //Acrescimo Markup máximo.
        double precoCalculadoMarkupMax = Calculos.round(precoFinalVenda * (1 + promoBase.getAcrescimo() / 100d), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        //Markup mínimo.
        double valorMarkMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(precoCusto, precoBaseUtilizado, valorOriginal, promoBase.getDesconto(true), 1);
        if (FrmPedidoInserirProdutosPcom.isPrecoAcimaPermitido(preco, precoCalculadoMarkupMax)) {
            if (retornarExcecao)
                throw new PrecoAcimaPermitidoException(vendeProd.getCodProduto(), vendeProd.getDescricao());
            else
                return false;
        } else if (FrmPedidoInserirProdutosPcom.isPrecoAbaixoPermitidoPcom014(preco, precoFinalVenda, valorMarkMinimo, valorCusto, 1)) {
            if (retornarExcecao)
                throw new PrecoAbaixoPermitidoException(vendeProd.getCodProduto(), vendeProd.getDescricao());
            else
                return false;
        }

        FrmPedidoInserirProdutosPcom.inserirItemPedido(qtdItensPedido[0] > 0 ? true : false, numeroPedido, cliente, null, preco, precoBaseUtilizado, valorOriginal, valorCusto, opRetorno, qtd, 0, vendeProd, pedidoItem, precoCusto, this, false,
                1, null, null, "0", 0, promoBase.isAplicarEncargos(), promoBase.isAplicarRetorno(), promoBase.isAplicarReajuste(), handlerPadrao, -1, false, 0, prazoPagBase, null, 0, 0, false);

        return true;
    }

    /**
     * Policy 4 variant that never throws. It follows the same handling as the policy 1 wrapper
     * above.
     */
    @SuppressWarnings("deprecation")
    public boolean vendeItemPcom4(double preco, String codigoProd, EditText eQtd, double qtd, String codPromo,
                                  Handler handlerPadrao) {
        try {
            return vendeItemPcom4(preco, codigoProd, eQtd, qtd, codPromo, handler,false);
        } catch(SemLimiteCreditoClienteException | PrecoAbaixoPermitidoException | PrecoAcimaPermitidoException ignored){
        } catch (ProdutoOutraPoliticaException re) {
            final ProdutoOutraPoliticaException e = re;
            final Handler h = handlerPadrao;
            h.post(new Runnable() {
                public void run() {
                    AlertDialog alerta = new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(R.string.tituloAlertAtencao)
                            .setMessage(e.getMessage()).setPositiveButton("Ok", null).create();
                    alerta.show();
                }
            });
        }
        return false;
    }

    /**
     * Sells a product at the price of client promotion codPromo. Validation order and return rules
     * match vendeItemPcom0.
     */
    public boolean vendeItemPcom4(double preco, String codigoProd, EditText eQtd, double qtd, String codPromo,
                                  Handler handlerPadrao, boolean retornarExcecao) throws SemLimiteCreditoClienteException,
            PrecoAcimaPermitidoException, PrecoAbaixoPermitidoException, ProdutoOutraPoliticaException {
        if (isDataValidadeExpirada()) return false;
        
        if (FrmPedidoInserirProdutosPcom.isConstaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido, codigoProd, 4, this, handlerPadrao))
            return true;

        if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(banco, nomeTabelaItens, numeroPedido, this, handlerPadrao))
            return false;

        TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
        TabelaPrecoBase precoFinal = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                codigoProd, calcularSt);

        // Product price, acrescimo and desconto for this client promotion.
        PComPromoClienteProdBase promoBase = PComPromoCliProd.getByClienteCab(banco, codPromo, codigoProd, classPedBloqueiaAlterarPreco);

        PComPromoClienteCabBase clienteCabBase = PComPromoCliCab.getByCodPromo(banco, codPromo);

        double valorOriginal = promoBase.getPreco();
        double precoBaseUtilizado = Calculos.round(promoBase.getPreco(), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        double valorTotal, valorTotalSt, vlrTotalIpi, vlrTotalSt, valorTotalIpi;
        double[] qtdItensPedido;
        ProdutoBase vendeProd = produtos.getByCodigo(codigoProd, false, false, codFilial, cliente.getCodCliente())[0];

        // Encargos and reajuste flags come from the promotion header, while the price, acrescimo
        // and desconto come from the product row of the same promotion.
        precoBaseUtilizado = FrmPedidoInserirProdutosPcom.calcularValorTabela(precoBaseUtilizado, cliente, prazoPagBase.getEncargos(), clienteCabBase.isAplicarEncargos(), clienteCabBase.isAplicarReajuste());

        if (eQtd != null) {
            qtd = FrmPedidoInserirProdutosPcom.ValidarQuantidade(vendeProd, eQtd, this, handlerPadrao);
        }

        if (qtd <= 0) {
            return false;
        }

        // Verifica se é valido quantidade multipla.
        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtd, vendeProd, this, handlerPadrao)) {
            return false;
        }

        //Caso esteja definida a regra de só vender produto se possuir estoque e a quantidade vendida for maior que o estoque, não vende o item.
        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, vendeProd, this, handlerPadrao, true, null)) {
            return false;
        }

        //Caso esteja definida a regra de controlar estoque e a quantidade vendida for maior que o estoque, não vende o item.
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(qtd, qtd, qualEstoque, vendeProd, controlaEstoqueProdutos, this,handlerPadrao, null))
            return false;

        valorTotal = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoBaseUtilizado, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        vlrTotalSt = FrmPedidoInserirProdutosPcom.calcularSt(preco, precoFinal, calcularSt, cliente, vendeProd, parametrosComSuporteTesteUnitarios);
        vlrTotalIpi = FrmPedidoInserirProdutosPcom.calcularIpi(preco, precoFinal, parametrosComSuporteTesteUnitarios);
        valorTotalSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(vlrTotalSt, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);
        valorTotalIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(vlrTotalIpi, qtd, vendeProd.getQtdVolume(), parametrosComSuporteTesteUnitarios);

        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);
        // Unlike policies 0 and 1, the credit check here receives handlerPadrao.
        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoLiberadoCliente, totalPedioIpi, totalPedioSt, valorTotal, valorTotalIpi,
                valorTotalSt, this, handlerPadrao, false, banco, null, numeroPedido, nomeTabelaItens, prazoPagBase)) {
            if (retornarExcecao)
                throw new SemLimiteCreditoClienteException("Cliente sem limite de crédito disponivel");
            else
                return false;
        }

        PedidosItens pedidoItem = new PedidosItens(banco, nomeTabelaItens);
        qtdItensPedido = pedidoItem.getQtdItensPedidoPedido(numeroPedido, codigoProd);

        double precoFinalVenda = precoBaseUtilizado;
        //Acrescimo Markup máximo.
        double precoCalculadoMarkupMax = Calculos.round(precoFinalVenda * (1 + promoBase.getAcrescimo() / 100d), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        //Markup mínimo.
        double valorMarkMinimo;

        valorMarkMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(precoFinal, precoBaseUtilizado, valorOriginal, promoBase.getDesconto(true), 1);

        if (FrmPedidoInserirProdutosPcom.isPrecoAcimaPermitido(preco, precoCalculadoMarkupMax)) {
            if (retornarExcecao)
                throw new PrecoAcimaPermitidoException(vendeProd.getCodProduto(), vendeProd.getDescricao());
            else
                return false;
        } else if (FrmPedidoInserirProdutosPcom.isPrecoAbaixoPermitidoPcom014(preco, precoFinalVenda, valorMarkMinimo, 0, 1)) {
            if (retornarExcecao)
                throw new PrecoAbaixoPermitidoException(vendeProd.getCodProduto(), vendeProd.getDescricao());
            else
                return false;
        } else FrmPedidoInserirProdutosPcom.inserirItemPedido(qtdItensPedido[0] > 0 ? true : false, numeroPedido, cliente, null, preco, precoBaseUtilizado,
                valorOriginal, 0, opRetorno, qtd, 0, vendeProd, pedidoItem, precoFinal, this, false,
                4, null, codPromo, "0", 0, clienteCabBase.isAplicarEncargos(), clienteCabBase.isAplicarRetorno(), clienteCabBase.isAplicarReajuste(), handlerPadrao, -1, false,
                0, prazoPagBase, null, 0, 0, false);

        return true;
    }


    private void onItemClickListPCom1( ProdutoListaProdutosPcom0e1 produto) {

		if (!isDataValidadeExpirada()) {

			String codProduto = (produto.getCodProduto());

			// Boxed Double so the map value can be assigned directly, then unboxed in the
			// comparison below.
			Double quantidadeProduto = 0d;

			try {
				if (mapProdutoQuantidadePedido
						.containsKey(produto.getCodProduto())
						&& mapProdutoPoliticaComercial.containsKey(produto
								.getCodProduto())) {

					// A quantity counts only if the product was added under policy 1. A
					// non-numeric element 0 or a missing list ends in the catch, which treats the
					// quantity as 0.
					if (Integer.parseInt(mapProdutoPoliticaComercial.get(
							produto.getCodProduto()).get(0)) == 1) {
						quantidadeProduto = mapProdutoQuantidadePedido.get(produto
								.getCodProduto());
					} else {
						quantidadeProduto = 0d;
					}

				} else {
					quantidadeProduto = 0d;
				}
			} catch (Exception e) {
				quantidadeProduto = 0d;
			}

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);

			boolean permiteAlterarQuantidade = false;
			// The flag is true only when the parameters forbid repeating a product and this
			// product already has a positive quantity under this same policy. When repeats are
			// allowed it stays false even if the product is already in the order.
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& quantidadeProduto > 0) {
				permiteAlterarQuantidade = true;
			}
			WidgetBuscaProdutos.buscaProdutoPorCodigoPCom1(FrmPedidoListaProdutos_v2.this,
					banco, cliente, pedItens, prazoPagBase, qualEstoque,
					saldoLiberadoCliente, nomeTabelaItens, numeroPedido,
					codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, codProduto, permiteAlterarQuantidade,
					opRetorno, 0, classPedBloqueiaAlterarPreco);

		}

	}

    private void onItemClickListPCom2(  ProdutoListaProdutosPcom2 pPcom2) {

		if (!isDataValidadeExpirada()) {

			// Moves the group cursor to the selected spinner row before reading TIPO and the
			// dates. This relies on spinner items and cursor rows being in the same order.
			cGruposPcom2.moveToPosition(spnGruposProdutosPCom2
					.getSelectedItemPosition());
			

			ProdutoPesquisaFrmPedido produto = new ProdutoPesquisaFrmPedido();

			produto.setCodProduto((pPcom2.getCodProduto()));
			produto.setCodDescontoProgresssivo((pPcom2.getCodDescProMix()));
			produto.setTipoDescontoProgresssivo(cGruposPcom2.getString(cGruposPcom2
					.getColumnIndexOrThrow("TIPO")));

			produto.setDataInicioPromocao(cGruposPcom2.getString(cGruposPcom2
					.getColumnIndexOrThrow("DATA_INICIO")));
			produto.setDataFimPromocao(cGruposPcom2.getString(cGruposPcom2
					.getColumnIndexOrThrow("DATA_FIM")));

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);

			double quantidadeProduto = 0;

			if (mapProdutoQuantidadePedido.containsKey(pPcom2.getCodProduto())
					&& mapProdutoPoliticaComercial.containsKey(pPcom2
							.getCodProduto())) {

				ArrayList<String> listDadosPCom0 = mapProdutoPoliticaComercial
						.get(pPcom2.getCodProduto());

				// The recorded promotion must also match this row's code, so the same product
				// taken under another mix keeps quantity 0. The list must hold at least two
				// entries.
				if (Integer.parseInt(listDadosPCom0.get(0)) == 2
						&& listDadosPCom0.get(1).equals(pPcom2.getCodDescProMix())) {
					quantidadeProduto = mapProdutoQuantidadePedido
							.get(pPcom2.getCodProduto());
				} else {
					quantidadeProduto = 0;
				}

			} else {
				quantidadeProduto = 0;
			}

			boolean permiteAlterarQuantidade = false;
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& quantidadeProduto > 0) {
				permiteAlterarQuantidade = true;
			}

			WidgetBuscaProdutos.buscaProdutoPorCodigoPCom2(FrmPedidoListaProdutos_v2.this,
					banco, cliente, pedItens, prazoPagBase, qualEstoque,
					saldoLiberadoCliente, nomeTabelaItens, numeroPedido,
					codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, produto.getCodProduto(),
					permiteAlterarQuantidade, produto, 0,
					classPedBloqueiaAlterarPreco);

		}

	}

    private void onItemClickListPCom3(  ProdutoListaProdutosPcom3 pPcom3) {

		if (!isDataValidadeExpirada()) {

			ProdutoPesquisaFrmPedido produto = new ProdutoPesquisaFrmPedido();

			produto.setCodProduto((pPcom3.getCodProduto()));
			produto.setDataInicioPromocao(pPcom3
					.getDataInicioPromocao());
			produto.setDataFimPromocao(pPcom3.getDataFimPromocao());
			produto.setAplicarEncargos(pPcom3.isAplicarEncargos());
			produto.setDescontoAutomatico(pPcom3.isDescontoAutomatico());

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);

			double quantidadeProduto = 0;
			try {

				if (mapProdutoQuantidadePedido
						.containsKey(pPcom3.getCodProduto())
						&& mapProdutoPoliticaComercial.containsKey(pPcom3
								.getCodProduto())) {

					// A quantity counts only if the product was added under policy 3. Parse
					// failures fall into the catch and give 0.
					if (Integer.parseInt(mapProdutoPoliticaComercial.get(
							pPcom3.getCodProduto()).get(0)) == 3) {
						quantidadeProduto = mapProdutoQuantidadePedido
								.get(pPcom3.getCodProduto());
					} else {
						quantidadeProduto = 0;
					}

				} else {
					quantidadeProduto = 0;
				}
			} catch (Exception e) {
				quantidadeProduto = 0;
			}

			boolean permiteAlterarQuantidade = false;
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& quantidadeProduto > 0) {
				permiteAlterarQuantidade = true;
			}

			WidgetBuscaProdutos.buscaProdutoPorCodigoPCom3(FrmPedidoListaProdutos_v2.this,
					banco, cliente, pedItens, prazoPagBase, qualEstoque,
					saldoLiberadoCliente, nomeTabelaItens, numeroPedido,
					codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, produto.getCodProduto(),
					permiteAlterarQuantidade, produto, 0,
					classPedBloqueiaAlterarPreco);

		}
	}

    
    private void onItemClickListPCom4(  ProdutoListaProdutosPcom4 pPcom4) {

		if (!isDataValidadeExpirada()) {

			ProdutoPesquisaFrmPedido produto = new ProdutoPesquisaFrmPedido();

			produto.setCodProduto((pPcom4.getCodProduto()));
			produto.setCodDescontoProgresssivo((pPcom4.getCodPromo()));
			


			double quantidadeProduto = 0;

			if (mapProdutoQuantidadePedido.containsKey(pPcom4.getCodProduto())
					&& mapProdutoPoliticaComercial.containsKey(pPcom4
							.getCodProduto())) {

				ArrayList<String> listDadosPCom4 = mapProdutoPoliticaComercial
						.get(pPcom4.getCodProduto());

				// Requires policy 4 and the same promotion code. The list must hold at least two
				// entries.
				if (Integer.parseInt(listDadosPCom4.get(0)) == 4
						&& listDadosPCom4.get(1).equals(pPcom4.getCodPromo())) {
					quantidadeProduto = mapProdutoQuantidadePedido
							.get(pPcom4.getCodProduto());
				} else {
					quantidadeProduto = 0;
				}

			} else {
				quantidadeProduto = 0;
			}

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);

			boolean permiteAlterarQuantidade = false;
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& quantidadeProduto > 0) {
				permiteAlterarQuantidade = true;
			}
			
			WidgetBuscaProdutos.buscaProdutoPorCodigoPCom4(
					FrmPedidoListaProdutos_v2.this, banco, cliente, pedItens,
					prazoPagBase, qualEstoque, saldoLiberadoCliente,
					nomeTabelaItens, numeroPedido, codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, produto.getCodProduto(),
					permiteAlterarQuantidade, produto,
					opRetorno, 0, classPedBloqueiaAlterarPreco);

		}

	}
    
    
    private void onItemClickListPCom5(ProdutoListaProdutosPcom5 pPcom5) {

		if (!isDataValidadeExpirada()) {

			ProdutoPesquisaFrmPedido produto = new ProdutoPesquisaFrmPedido();


			produto.setCodProduto((pPcom5.getCodProduto()));
			produto.setPriSec((pPcom5.getPriSec()));
			produto.setCodDescontoProgresssivo((pPcom5.getCodPromoCasada()));
			// This method never moves cGruposPcom5Combo, so these values come from whatever row
			// the cursor was last moved to.
			produto.setDataInicioPromocao(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("DATA_INICIO")));
			produto.setDataFimPromocao(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("DATA_FIM")));
			// Only the exact text "1" counts as true. Any other value gives false.
			produto.setAplicarEncargos(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("APLICAR_ENCARGOS")).equals("1"));
			produto.setDescontoAutomatico(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("DESCONTO_AUTOMATICO")).equals("1"));
			produto.setTipoDescontoProgresssivo(cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("TIPO")));

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);

			double quantidadeProduto = 0;

			// The key joins product code and priSec, so the same product in both roles of a
			// combined promotion keeps separate quantities.
			if (mapProdutoQuantidadePedido.containsKey(pPcom5.getCodProduto() + pPcom5.getPriSec())
					&& mapProdutoPoliticaComercial.containsKey(pPcom5.getCodProduto() + pPcom5.getPriSec())) {

				ArrayList<String> listDadosPCom5 = mapProdutoPoliticaComercial.get(pPcom5.getCodProduto() + pPcom5.getPriSec());

				// Requires policy 5 and the same combined promotion code.
				if (Integer.parseInt(listDadosPCom5.get(0)) == 5
						&& listDadosPCom5.get(1).equals(pPcom5.getCodPromoCasada())) {
					quantidadeProduto = mapProdutoQuantidadePedido
							.get(pPcom5.getCodProduto() + pPcom5.getPriSec());
				} else {
					quantidadeProduto = 0;
				}

			} else {
				quantidadeProduto = 0;
			}

			boolean permiteAlterarQuantidade = false;
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& quantidadeProduto > 0) {
				permiteAlterarQuantidade = true;
			}

			
			WidgetBuscaProdutos.buscaProdutoPorCodigoPCom5(
					FrmPedidoListaProdutos_v2.this, banco, cliente, pedItens,
					prazoPagBase, qualEstoque, saldoLiberadoCliente,
					nomeTabelaItens, numeroPedido, codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, produto.getCodProduto(),
					permiteAlterarQuantidade, produto,
					0, classPedBloqueiaAlterarPreco);
		}
		
	}
	
	
	/**
	 * Unlike the other policy handlers, the quantity already in the order is supplied by the
	 * caller rather than looked up in the static maps.
	 */
	public void onItemClickListPCom6(Activity activity, int position, ImageView imgProdutoConstaPedido, 
		double pQuantidadePedido ) {

		if (!isDataValidadeExpirada()) {

			// cProdutosPCom6 holds one cursor per group, indexed by the selected spinner position.
			Cursor produtos = cProdutosPCom6[spnGruposProdutosPCom6
			                                 .getSelectedItemPosition()];

			produtos.moveToPosition(position);
			cGruposPcom6Combo
					.moveToPosition(spnGruposProdutosPCom6.getSelectedItemPosition());

			ProdutoPesquisaFrmPedido produto = new ProdutoPesquisaFrmPedido();

			produto.setCodProduto((produtos.getString(produtos.getColumnIndexOrThrow("CODPRODUTO"))));
			produto.setCodDescontoProgresssivo((cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO"))));

			String codProdutoBonificacao = (produtos.getString(produtos.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO")));

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);
			
			boolean permiteAlterarQuantidade = false;
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& pQuantidadePedido > 0) {
				permiteAlterarQuantidade = true;
			}
			
			WidgetBuscaProdutos.buscaProdutoPorCodigoPCom6(activity, banco,
					cliente, pedItens, prazoPagBase, qualEstoque,
					saldoLiberadoCliente, nomeTabelaItens, numeroPedido,
					codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, produto.getCodProduto(),
					permiteAlterarQuantidade, opRetorno, produto,
					0, codProdutoBonificacao, classPedBloqueiaAlterarPreco);

			// Replaced on every click that passes the validity check. Being static, it holds the
			// view of the last clicked row.
			FrmPedidoListaProdutos_v2.imgProdutoConstaPedido = imgProdutoConstaPedido;
		}

	}

	public void onItemClickListPesquisa(int position, double quantidadeProduto) {

		if (!isDataValidadeExpirada()) {

			new PedidosItens(banco, nomeTabelaItens);

			// The adapter must supply ProdutoPesquisaFiltroFrmPedido items, or the cast throws
			// ClassCastException.
			ProdutoPesquisaFiltroFrmPedido item = (ProdutoPesquisaFiltroFrmPedido)listPesquisa.getAdapter().getItem(position);
			// Uses the pedidoItem field and its own table name, not a new PedidosItens.
			WidgetBuscaProdutos.buscaProdutoPorCodigo(FrmPedidoListaProdutos_v2.this,
					banco, item.getCodProduto(), cliente, pedidoItem, prazoPagBase,
					qualEstoque, saldoLiberadoCliente, opRetorno, pedidoItem.getNomeTabelaItens(),
					numeroPedido, null, codFilial, false,0,
					calcularSt, cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, null, 999, null, null, tabelaPrecoCab, 0, isTroca, classPedBloqueiaAlterarPreco);
			
		}

	}

	public void onItemClickListPedidosAnteriores(int position) {

		if (!isDataValidadeExpirada()) {

			cProdutosPedidosAnteriores.moveToPosition(position);
			String codProduto = cProdutosPedidosAnteriores.getString(cProdutosPedidosAnteriores.getColumnIndexOrThrow("CODPRODUTO"));
				
			// Passes codTabPrecoSelec as it stands instead of resolving it through
			// cliente.getCodTabelaPreco as the policy handlers do.
			WidgetBuscaProdutos.buscaProdutoPorCodigo(FrmPedidoListaProdutos_v2.this, banco, codProduto, 
					cliente, pItens, prazoPagBase, qualEstoque, saldoLiberadoCliente, opRetorno, 
					nomeTabelaItens, numeroPedido, codClassPed, codFilial, false, 0,  
					calcularSt, codTabPrecoSelec, controlaEstoqueProdutos, codPromotor, 999, null, null, tabelaPrecoCab, 0, isTroca, classPedBloqueiaAlterarPreco);
		
		}

	}
	
	
	public void onItemClickListPedidosProximoPedido(int position) {

		if (!isDataValidadeExpirada()) {

			cProdutosProximoPedido.moveToPosition(position);
			String codProduto = cProdutosProximoPedido.getString(cProdutosProximoPedido.getColumnIndexOrThrow("CODPRODUTO"));
			// The quantity stored for the next order is passed as the starting quantity. The other
			// handlers pass 0.
			double quantidade = cProdutosProximoPedido.getDouble(cProdutosProximoPedido.getColumnIndexOrThrow("QUANTIDADE"));
				
			WidgetBuscaProdutos.buscaProdutoPorCodigo(FrmPedidoListaProdutos_v2.this, banco, codProduto, 
					cliente, pItens, prazoPagBase, qualEstoque, saldoLiberadoCliente, opRetorno, 
					nomeTabelaItens, numeroPedido, codClassPed, codFilial, false, quantidade, 
					calcularSt, codTabPrecoSelec, controlaEstoqueProdutos, codPromotor, 999, null, null, tabelaPrecoCab, 0, isTroca, classPedBloqueiaAlterarPreco);
		
		}

	}
	
	public void onItemClickListPCom0(  ProdutoListaProdutosPcom0e1 produto ) {
		
		if (!isDataValidadeExpirada()) {

			String codProduto = (produto.getCodProduto());

			PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);

			Double quantidadeProduto = 0d;

			try {
				if (mapProdutoQuantidadePedido
						.containsKey(produto.getCodProduto())
						&& mapProdutoPoliticaComercial.containsKey(produto
								.getCodProduto())) {

					// A quantity counts only if the product was added under policy 0. A parse
					// failure or missing list falls into the catch and gives 0.
					if (Integer.parseInt(mapProdutoPoliticaComercial.get(
							produto.getCodProduto()).get(0)) == 0) {
						quantidadeProduto = mapProdutoQuantidadePedido.get(produto
								.getCodProduto());
					} else {
						quantidadeProduto = 0d;
					}

				} else {
					quantidadeProduto = 0d;
				}
			} catch (Exception e) {
				quantidadeProduto = 0d;
			}

			boolean permiteAlterarQuantidade = false;
			if (!Utilitarios.getParametros()
					.isAceitaProdutoMaisDeUmaVezNoPedido()
					&& quantidadeProduto > 0) {
				permiteAlterarQuantidade = true;
			}
			
			WidgetBuscaProdutos.buscaProdutoPorCodigoPcom0(FrmPedidoListaProdutos_v2.this, banco, cliente, pedItens,
					prazoPagBase, qualEstoque, saldoLiberadoCliente,
					nomeTabelaItens, numeroPedido, codFilial, 0, calcularSt,
					cliente.getCodTabelaPreco(codTabPrecoSelec, true),
					controlaEstoqueProdutos, codProduto,
					permiteAlterarQuantidade, tabelaPrecoCab, opRetorno, 0, isTroca, classPedBloqueiaAlterarPreco);

		}
	}
	
	/**
	 * Returns true and shows an alert when verificarValidadeSistema reports the system as no
	 * longer valid. Every click handler checks this first, so nothing opens after expiry.
	 */
	private boolean isDataValidadeExpirada() {
		if (!RotinasSegurancaUtils.verificarValidadeSistema(this, false)) {
	        new AlertDialog.Builder(this)
	                .setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
	                .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
	                .setPositiveButton("Ok", null).create().show();
	        return true;
		}
		
		return false;
	}

    // informações gerais
    // política comercial

    // controles utilizados pela tela de produtos


    // pcom0

    // pcom1

    // pcom4

    // processar todos os produtos

    //--------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {

        // Each tab has a search button and a filter button sharing one text field. Both buttons
        // first reject invalid characters, and only the filter button also checks the minimum
        // length.
        if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0 || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0) {

            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom0.getText().toString());
            if (!val) {
                AlertDialog alerta;

                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();

                alerta.show();
                return;
            } else {
                // inicia a verificação de busca e filtro
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0) {

                    int qtdCarFiltro = editPesquisaProdutosPCom0.getText().toString().length();

                    // An empty filter is exempt and goes through. With a minimum of 3, "" and
                    // "abc" pass and "ab" is rejected. The test uses qtdcaraterFiltro, while the
                    // number shown in the message comes from Utilitarios.getParametros().
                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {

                        // mensagem de erro
                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,

                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));

                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();

                        return;

                    } else {

                        carregarProdutosFiltroPcom0(editPesquisaProdutosPCom0.getText().toString());

                    }

                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0) {

                    carregarProdutosBuscaPcom0(editPesquisaProdutosPCom0.getText().toString());
                }
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1
                || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1) {

            // validação padrão
            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom1.getText().toString());
            if (!val) {
                AlertDialog alerta;
                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            } else {
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1) {
                    int qtdCarFiltro = editPesquisaProdutosPCom1.getText().toString().length();
                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {
                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));
                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();
                        return;
                    } else {
                        // Reads CODGRUPOPRODUTO from the row where cGruposProdutos1 currently
                        // stands, so that cursor has to be on the selected group.
                        carregarProdutosFiltroPcom1(editPesquisaProdutosPCom1.getText().toString(),
                                cGruposProdutos1.getString(cGruposProdutos1.getColumnIndexOrThrow("CODGRUPOPRODUTO")),
                                cliente.getCodTabelaPreco(codTabPrecoSelec, true));
                    }
                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1) {
                    carregarProdutosBuscaPcom1(editPesquisaProdutosPCom1.getText().toString());
                }
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom2
                || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom2) {

            // validação padrão
            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom2.getText().toString());
            if (!val) {
                AlertDialog alerta;
                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            } else {
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom2) {
                    int qtdCarFiltro = editPesquisaProdutosPCom2.getText().toString().length();
                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {

                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));
                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();
                        return;
                    } else {
                        carregarProdutosFiltroPcom2(editPesquisaProdutosPCom2.getText().toString());
                    }
                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom2) {
                    carregarProdutosBuscaPcom2(editPesquisaProdutosPCom2.getText().toString());
                }
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom3
                || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom3) {
            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom3.getText().toString());
            if (!val) {
                AlertDialog alerta;
                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            } else {
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom3) {
                    int qtdCarFiltro = editPesquisaProdutosPCom3.getText().toString().length();
                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {

                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));
                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();
                        return;
                    } else {
                        carregarProdutosFiltroPcom3(editPesquisaProdutosPCom3.getText().toString());
                    }
                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom3) {
                    carregarProdutosBuscaPcom3(editPesquisaProdutosPCom3.getText().toString());
                }
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom4
                || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom4) {
            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom4.getText().toString());
            if (!val) {
                AlertDialog alerta;
                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            } else {
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom4) {
                    int qtdCarFiltro = editPesquisaProdutosPCom4.getText().toString().length();
                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {

                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));
                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();
                        return;
                    } else {
                        carregarProdutosFiltroPcom4(editPesquisaProdutosPCom4.getText().toString());
                    }
                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom4) {
                    carregarProdutosBuscaPcom4(editPesquisaProdutosPCom4.getText().toString());
                }
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom5
                || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom5) {

            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom5.getText().toString());
            if (!val) {
                AlertDialog alerta;
                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            } else {
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom5) {

                    int qtdCarFiltro = editPesquisaProdutosPCom5.getText().toString().length();

                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {

                        // mensagem de erro
                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));

                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();

                        return;

                    } else {
                        carregarProdutosFiltroPcom5(editPesquisaProdutosPCom5.getText().toString());
                    }
                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom5) {
                    carregarProdutosBuscaPcom5(editPesquisaProdutosPCom5.getText().toString());
                }
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom6
                || v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom6) {
            boolean val = Calculos.validarFiltroBusca(editPesquisaProdutosPCom6.getText().toString());
            if (!val) {
                AlertDialog alerta;
                alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            } else {
                if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom6) {
                    int qtdCarFiltro = editPesquisaProdutosPCom6.getText().toString().length();
                    if (qtdCarFiltro < qtdcaraterFiltro && qtdCarFiltro != 0) {
                        String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                                String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));
                        AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                                .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                        alerta.show();
                        return;
                    } else {
                        // Reads CODBONIFICACAO from the current row of cGruposPcom6Combo, so that
                        // cursor has to be on the selected bonus group.
                        carregarProdutosFiltroPcom6(editPesquisaProdutosPCom6.getText().toString(),
                                cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO")),
                                cliente.getCodTabelaPreco(codTabPrecoSelec, true));
                    }
                } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom6) {
                    carregarProdutosBuscaPcom6(editPesquisaProdutosPCom6.getText().toString());
                }
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos) {
            // inicia a verificação de busca e filtro
            boolean val = Calculos.validarFiltroBusca(editPesquisaTodosProdutos.getText().toString());
            if (val) {
                int qtdCarFiltro = editPesquisaTodosProdutos.getText().length();
                // Here empty text is not exempt: with a minimum of 3, an empty field is rejected
                // just like "ab".
                if (qtdCarFiltro < qtdcaraterFiltro) {
                    // mensagem de erro
                    String msg = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,
                            String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));

                    AlertDialog alerta = new AlertDialog.Builder(this).setMessage(msg)
                            .setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create();
                    alerta.show();
                    return;
                } else {
                    // The reload is posted through handler, with oldPequisa set to null just
                    // before it, as the clear button also does.
                    new WidgetWaitCursor(this, new Handler()) {
                        @Override
                        protected Void doInBackground(Void... params) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    oldPequisa = null;
                                    carregarListaProdutoPesquisa();
                                }
                            });
                            return null;
                        }
                    }.execute();
                }
            } else {
                AlertDialog alerta = new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
                        .setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create();
                alerta.show();
                return;
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnInformacoesPedidosAnteriores) {
            toastPedidosAnteriores.show();
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_todosOuNada) {
            // The three all-or-nothing buttons share marcarTudo and
            // mapProdutoAdicionarAoPedidoTudoOuNada. Pressing one tab's button therefore also
            // changes the selection, and what the next press does, in the other two tabs.
            new WidgetWaitCursor(this, new Handler()) {
                @Override
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editQuantidadePcom0.setText("");
                        }
                    });
                    // marcarTudo is flipped inside a posted runnable, so its new value applies
                    // only once the handler runs that runnable. By then the map below has already
                    // been filled or cleared.
                    if (marcarTudo) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnTodosOuNadaPcom0.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
                                marcarTudo = false;
                            }
                        });
                        mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                        // Selection follows the filtered list when it is non-null, otherwise the
                        // full list. The map is cleared first so products from an earlier
                        // selection, including another tab's, do not stay selected.
                        for (ProdutoListaProdutosPcom0e1 p : listaPcom0Filtrada != null ? listaPcom0Filtrada : listaPcom0) {
                            mapProdutoAdicionarAoPedidoTudoOuNada.put(p.getCodProduto(), true);
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnTodosOuNadaPcom0.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                                marcarTudo = true;
                            }
                        });
                        mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            atualizarRodape();
                        }
                    });
                    return null;
                }
            }.execute();
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_todosOuNada) {
            new WidgetWaitCursor(this, new Handler()) {
                @Override
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editQuantidadePcom1.setText("");
                        }
                    });
                    if (marcarTudo) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnTodosOuNadaPcom1.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
                                marcarTudo = false;
                            }
                        });
                        mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                        for (ProdutoListaProdutosPcom0e1 p : listaPcom1Filtrada != null ? listaPcom1Filtrada : listaPcom1) {
                            mapProdutoAdicionarAoPedidoTudoOuNada.put(p.getCodProduto(), true);
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnTodosOuNadaPcom1.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                                marcarTudo = true;
                            }
                        });
                        mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            atualizarRodape();
                        }
                    });
                    return null;
                }
            }.execute();
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_todosOuNada) {
            new WidgetWaitCursor(this, new Handler()) {
                @Override
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editQuantidadePcom4.setText("");
                        }
                    });
                    if (marcarTudo) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnTodosOuNadaPcom4.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
                                marcarTudo = false;
                            }
                        });
                        mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                        for (ProdutoListaProdutosPcom4 p : listaPcom4Filtrada != null ? listaPcom4Filtrada : listaPcom4) {
                            mapProdutoAdicionarAoPedidoTudoOuNada.put(p.getCodProduto(), true);
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnTodosOuNadaPcom4.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
                                marcarTudo = true;
                            }
                        });
                        mapProdutoAdicionarAoPedidoTudoOuNada.clear();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            atualizarRodape();
                        }
                    });
                    return null;
                }
            }.execute();
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_btnAdicionar) {

            try {
                new WidgetWaitCursor(this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // There is one cursor per group, and the spinner position picks the cursor
                        // of the group on screen, so only that group's products are visited. The
                        // loop reads the first row before any test, so it relies on the cursor
                        // having at least one row.
                        Cursor c = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];
                        // posicionando o cursor no primeiro registro
                        c.moveToFirst();
                        String codProduto;
                        double qtMinVendaProduto, quantidade;
                        double precoProduto, precoBfp, precoPadrao;
                        StringBuilder produtosNaoAdicionados = new StringBuilder();
                        do {
                            codProduto = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                            qtMinVendaProduto = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                            precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                            // verifica se o produto foi selecionado para ser vendido
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {

                                // se o produto não possuir preço de venda não poderá ser vendido
                                if (precoProduto <= 0) {
                                    // Inside a do-while, continue jumps to the c.moveToNext()
                                    // test, so the cursor still advances. Products with PRECO zero
                                    // or below are skipped without any message.
                                    continue;
                                }

                                // verificando se o produto já existe no pedido e se ja existir você irá ganhar uma unidade de quantidade
                                // minima de venda
                                quantidade = 0;
                                try {
                                    // For a product not yet in the order, get returns null and
                                    // unboxing it throws. The empty catch then leaves quantidade
                                    // at 0, so the first press adds exactly one MULTIPLO.
                                    quantidade = mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                // -1 means no stored price. The stored order price is taken only
                                // when the product's policy in mapProdutoPoliticaComercial is 0,
                                // the policy of this tab, so a price saved under another policy is
                                // ignored and PRECO is used.
                                precoBfp = -1;
                                // verificando se o produto a ser vendido está dentro do mapa de preços desta tela
                                if ((mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 0)) {
                                    try {
                                        precoBfp = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                    }
                                }

                                // preco padrao utilizado na tela
                                precoPadrao = precoBfp > 0 ? precoBfp : precoProduto;
                                // validando a quantidade digitada se ela for menor que 1 alguma coisa está errada então eu irei forçar ela
                                // passar a ser 1 unidade
                                qtMinVendaProduto = qtMinVendaProduto < 1 ? 1d : qtMinVendaProduto;
                                // The new total is the current quantity plus one sale multiple,
                                // with multiples below 1 raised to 1. For example, 6 in the order
                                // with MULTIPLO 6 becomes 12, and 0 in the order with MULTIPLO 0.5
                                // becomes 1.
                                quantidade += qtMinVendaProduto;

                                // inserir o produto a ser vendido da tela
                                try {
                                    // vendeItemPcom0 receives the new total, not the increment.
                                    vendeItemPcom0(precoPadrao, codProduto, null, quantidade, handler, true);
                                } catch (SemLimiteCreditoClienteException sl) {
                                    produtosNaoAdicionados.append(sl.getMessage())
                                            .append("<br><br>");
                                    // A credit-limit failure ends the whole batch, so products
                                    // after this one in the cursor are not attempted. The three
                                    // price exceptions only skip the current product, add its HTML
                                    // message, and the loop goes on.
                                    break;
                                } catch (PrecoAbaixoPermitidoException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                } catch (PrecoAcimaPermitidoException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                } catch (ProdutoOutraPoliticaException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                }
                            }
                        } while (c.moveToNext());

                        // Failure messages are gathered as HTML separated by <br><br> and shown in
                        // one dialog at the end. The footer is refreshed whether or not anything
                        // failed. The two-argument Html.fromHtml needs API 24 or later.
                        handler.post(() -> {
                            if (!produtosNaoAdicionados.toString().isEmpty()) {
                                Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                        produtosNaoAdicionados, 0);
                                String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                        .setPositiveButton("Ok", null)
                                        .setMessage(msg)
                                        .create()
                                        .show();
                            }
                            atualizarRodape();
                        });
                        return null;
                    }
                }.execute();

            } catch (Exception e) {
                // This catch sees what the statements of this block throw, that is, building the
                // task and calling execute.
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);

                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
                return;
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_btnAdicionar) {

            try {
                new WidgetWaitCursor(this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... parms) {
                        Cursor c = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];
                        // posicionando o cursor no primeiro registro
                        c.moveToFirst();
                        String codProduto;
                        double qtMinVendaProduto, quantidade;
                        double precoProduto, precoBfp, precoPadrao;
                        StringBuilder produtosNaoAdicionados = new StringBuilder();

                        do {
                            codProduto = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                            qtMinVendaProduto = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                            precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                            // verifica se o produto foi selecionado para ser vendido
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {
                                // se o produto não possuir preço de venda não poderá ser vendido
                                if (precoProduto <= 0) {
                                    continue;
                                }

                                // verificando se o produto já existe no pedido e se ja existir você irá ganhar uma unidade de quantidade
                                // minima de venda
                                quantidade = 0;
                                try {
                                    quantidade = mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                // Same steps as the pcom0 add loop, except the stored price is
                                // taken only for policy 1.
                                precoBfp = -1;
                                // verificando se o produto a ser vendido está dentro do mapa de preços desta tela
                                if ((mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1)) {
                                    try {
                                        precoBfp = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                    }
                                }

                                // preco padrao utilizado na tela
                                precoPadrao = precoBfp > 0 ? precoBfp : precoProduto;
                                // validando a quantidade digitada se ela for menor que 1 alguma coisa está errada então eu irei forçar ela
                                // passar a ser 1 unidade
                                qtMinVendaProduto = qtMinVendaProduto < 1 ? 1d : qtMinVendaProduto;
                                quantidade += qtMinVendaProduto;

                                // inserir o produto a ser vendido da tela
                                try {
                                    vendeItemPcom1(precoPadrao, codProduto, null, quantidade, handler, true);
                                } catch (SemLimiteCreditoClienteException sl) {
                                    produtosNaoAdicionados.append(sl.getMessage())
                                            .append("<br><br>");
                                    break;
                                } catch (PrecoAbaixoPermitidoException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                } catch (PrecoAcimaPermitidoException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                } catch (ProdutoOutraPoliticaException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                }
                            }
                        } while (c.moveToNext());

                        handler.post(() -> {
                            if (!produtosNaoAdicionados.toString()
                                    .isEmpty()) {
                                Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                        produtosNaoAdicionados, 0);
                                String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                        .setPositiveButton("Ok", null)
                                        .setMessage(msg)
                                        .create()
                                        .show();
                            }
                            atualizarRodape();
                        });

                        return null;
                    }
                }.execute();

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);

                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
                return;
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_btnAdicionar) {

            try {

                new WidgetWaitCursor(this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... parms) {
                        Cursor c = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];
                        // posicionando o cursor no primeiro registro
                        c.moveToFirst();
                        String codPromoOLote, codProduto;
                        double qtMinVendaProduto, quantidade;
                        double precoProduto, precoBfp, precoPadrao;
                        StringBuilder produtosNaoAdicionados = new StringBuilder();

                        do {

                            // Read per row, so each product in the add batch keeps its own
                            // promotion or lot. The quantity keyboard instead uses the first row's
                            // value for all products.
                            codPromoOLote = c.getString(c.getColumnIndexOrThrow("CODPROMO"));
                            codProduto = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                            qtMinVendaProduto = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                            precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                            // verifica se o produto foi selecionado para ser vendido
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {

                                // se o produto não possuir preço de venda não poderá ser vendido
                                if (precoProduto <= 0) {
                                    continue;
                                }

                                // verificando se o produto já existe no pedido e se ja existir você irá ganhar uma unidade de quantidade
                                // minima de venda
                                quantidade = 0;
                                try {
                                    quantidade = mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                // Same steps as the pcom0 add loop, except the stored price is
                                // taken only for policy 4.
                                precoBfp = -1;
                                // verificando se o produto a ser vendido está dentro do mapa de preços desta tela
                                if ((mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4)) {
                                    try {
                                        precoBfp = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                    }
                                }

                                // preco padrao utilizado na tela
                                precoPadrao = precoBfp > 0 ? precoBfp : precoProduto;
                                // validando a quantidade digitada se ela for menor que 1 alguma coisa está errada então eu irei forçar ela
                                // passar a ser 1 unidade
                                qtMinVendaProduto = qtMinVendaProduto < 1 ? 1d : qtMinVendaProduto;
                                quantidade += qtMinVendaProduto;

                                // inserir o produto a ser vendido da tela
                                try {
                                    vendeItemPcom4(precoPadrao, codProduto, null, quantidade, codPromoOLote, handler, true);
                                } catch (SemLimiteCreditoClienteException sl) {
                                    produtosNaoAdicionados.append(sl.getMessage())
                                            .append("<br><br>");
                                    break;
                                } catch (PrecoAbaixoPermitidoException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                } catch (PrecoAcimaPermitidoException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                } catch (ProdutoOutraPoliticaException pa) {
                                    produtosNaoAdicionados.append(pa.getMsgHtml())
                                            .append("<br><br>");
                                }
                            }
                        } while (c.moveToNext());

                        handler.post(() -> {
                            if (!produtosNaoAdicionados.toString()
                                    .isEmpty()) {
                                Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                        produtosNaoAdicionados, 0);
                                String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                        .setPositiveButton("Ok", null)
                                        .setMessage(msg)
                                        .create()
                                        .show();
                            }
                            atualizarRodape();
                        });

                        return null;
                    }
                }.execute();

            } catch (Exception e) {

                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);

                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
                return;
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_btnRemover) {

            try {

                new WidgetWaitCursor(this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... parms) {
                        Cursor c = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];
                        // posicionando o cursor no primeiro registro
                        c.moveToFirst();
                        String codProduto;
                        double qtMinVendaProduto, quantidade;
                        double isIncluirUmAUm, precoBfp, precoProduto;
                        StringBuilder produtosNaoAdicionados = new StringBuilder();
                        do {

                            codProduto = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                            qtMinVendaProduto = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                            precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {
                                // quantidade do produto já existente no pedido
                                quantidade = 0;
                                try {
                                    quantidade = mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                try {
                                    // This is 1 only when the product's policy is 0. A product
                                    // with no policy entry throws here and gets 0, so selected
                                    // products under other policies, or not in the order, are left
                                    // untouched by this button.
                                    isIncluirUmAUm = Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 0 ? 1 : 0;
                                } catch (Exception e) {
                                    isIncluirUmAUm = 0;
                                }

                                precoBfp = -1;
                                // verificando se o produto a ser vendido está dentro do mapa de preços desta tela
                                if ((mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 0)) {
                                    try {
                                        precoBfp = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                    }
                                }

                                // validando a quantidade digitada se ela for menor que 1 alguma coisa está errada então eu irei forçar ela
                                // passar a ser 1 unidade
                                qtMinVendaProduto = qtMinVendaProduto < 1 ? 1d : qtMinVendaProduto;

                                // faz a subtração do múltiplo sobre a quantidade
                                quantidade = quantidade - qtMinVendaProduto;
                                // verificar se a quantidade ficou zerada ou menor, se ela for vai remover o item
                                if (quantidade <= 0 && isIncluirUmAUm != 0) {
                                    // remove o item do pedido e a politica comercial do produto, se tiver
                                    if (mapProdutoPoliticaComercial.containsKey(codProduto)) {
                                        // Deletes the order item under policy 0 and drops the
                                        // product's policy entry. Later lookups then no longer see
                                        // it under this tab's policy, and an add press starts
                                        // again from the list price.
                                        new PedidosItens(banco, nomeTabelaItens).deleteByPedido(numeroPedido, codProduto, null, 0,
                                                null, null);
                                        mapProdutoPoliticaComercial.remove(codProduto);
                                    }

                                    // se a quantidade for maior que zero o produto é gravado com a quantidade restante
                                } else if (quantidade > 0 && isIncluirUmAUm != 0) {
                                    try {
                                        // Rewrites the item with the reduced total. For example,
                                        // 12 in the order with MULTIPLO 6 leaves 6, and at 6 the
                                        // total reaches 0 and the item is deleted instead. The
                                        // price is the stored order price when one exists for
                                        // policy 0, otherwise PRECO.
                                        vendeItemPcom0(precoBfp > 0 ? precoBfp : precoProduto, codProduto, null, quantidade, handler,
                                                true);
                                    } catch (SemLimiteCreditoClienteException sl) {
                                        produtosNaoAdicionados.append(sl.getMessage())
                                                .append("<br><br>");
                                        break;
                                    } catch (PrecoAbaixoPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (PrecoAcimaPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (ProdutoOutraPoliticaException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    }
                                }
                            }
                        } while (c.moveToNext());

                        handler.post(() -> {
                            if (!produtosNaoAdicionados.toString()
                                    .isEmpty()) {
                                Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                        produtosNaoAdicionados, 0);
                                String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                        .setPositiveButton("Ok", null)
                                        .setMessage(msg)
                                        .create()
                                        .show();
                            }
                            atualizarRodape();
                        });

                        return null;
                    }
                }.execute();

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
                return;
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_btnRemover) {

            try {
                new WidgetWaitCursor(this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... parms) {
                        Cursor c = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];
                        // posicionando o cursor no primeiro registro
                        c.moveToFirst();
                        String codProduto;
                        double qtMinVendaProduto, quantidade;
                        double precoBfp, precoProduto;
                        do {
                            codProduto = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                            qtMinVendaProduto = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                            precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)) {
                                // quantidade do produto já existente no pedido
                                quantidade = 0;
                                try {
                                    quantidade = mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                precoBfp = -1;
                                // verificando se o produto a ser vendido está dentro do mapa de preços desta tela
                                if ((mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1)) {
                                    try {
                                        precoBfp = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                    }
                                }

                                // validando a quantidade digitada se ela for menor que 1 alguma coisa está errada então eu irei forçar ela
                                // passar a ser 1 unidade
                                qtMinVendaProduto = qtMinVendaProduto < 1 ? 1d : qtMinVendaProduto;

                                // faz a subtração do múltiplo sobre a quantidade
                                quantidade = quantidade - qtMinVendaProduto;
                                // verificar se a quantidade ficou zerada ou menor, se ela for vai remover o item
                                if (quantidade <= 0) {
                                    // remove o item do pedido e a politica comercial do produto, se tiver
                                    if (mapProdutoPoliticaComercial.containsKey(codProduto) && Integer
                                            .parseInt(mapProdutoPoliticaComercial.get(codProduto)
                                                    .get(0)) == 1) {
                                        // Deletes only when the product is stored under policy 1.
                                        // A selected product of another policy whose computed
                                        // total reaches zero is left as it is.
                                        new PedidosItens(banco, nomeTabelaItens).deleteByPedido(numeroPedido, codProduto, null, 1, null,
                                                null);
                                        mapProdutoPoliticaComercial.remove(codProduto);
                                    }

                                    // se a quantidade for maior que zero o produto é gravado com a quantidade restante
                                } else if (quantidade > 0 && mapProdutoPoliticaComercial.containsKey(codProduto) && Integer
                                        .parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 1) {
                                    // Only products already stored under policy 1 are rewritten
                                    // here. This call uses the overload without the trailing flag,
                                    // and this branch gathers no failure messages; only the footer
                                    // is refreshed at the end.
                                    vendeItemPcom1(precoBfp > 0 ? precoBfp : precoProduto, codProduto, null, quantidade, handler);
                                }
                            }
                        } while (c.moveToNext());
                        // With no messages gathered, this branch only refreshes the footer.
                        handler.post(() -> atualizarRodape());
                        return null;
                    }
                }.execute();

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
                return;
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_btnRemover) {
            try {

                new WidgetWaitCursor(this, new Handler()) {
                    @Override
                    protected Void doInBackground(Void... parms) {
                        Cursor c = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];
                        // posicionando o cursor no primeiro registro
                        c.moveToFirst();
                        String codPromoOLote, codProduto;
                        double qtMinVendaProduto, quantidade;
                        double precoBfp, precoProduto;
                        do {
                            // Each row's own CODPROMO is read so that the product is rewritten
                            // under its own promotion or lot.
                            codPromoOLote = c.getString(c.getColumnIndexOrThrow("CODPROMO"));
                            codProduto = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                            qtMinVendaProduto = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                            precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                            // The policy is compared here as the string "4". Selected products
                            // with no entry in mapProdutoPoliticaComercial are skipped.
                            if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto)
                                    && mapProdutoPoliticaComercial.containsKey(codProduto)
                                    && mapProdutoPoliticaComercial.get(codProduto)
                                    .get(0)
                                    .equals("4")) {
                                // quantidade do produto já existente no pedido
                                quantidade = 0;
                                try {
                                    quantidade = mapProdutoQuantidadePedido.get(codProduto);
                                } catch (Exception e) {
                                }

                                precoBfp = -1;
                                // verificando se o produto a ser vendido está dentro do mapa de preços desta tela
                                if ((mapProdutoPoliticaComercial.containsKey(codProduto)
                                        && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4)) {
                                    try {
                                        precoBfp = mapProdutoPrecoVendaPedido.get(codProduto);
                                    } catch (Exception e) {
                                    }
                                }

                                // validando a quantidade digitada se ela for menor que 1 alguma coisa está errada então eu irei forçar ela
                                // passar a ser 1 unidade
                                qtMinVendaProduto = qtMinVendaProduto < 1 ? 1d : qtMinVendaProduto;

                                // faz a subtração do múltiplo sobre a quantidade
                                quantidade = quantidade - qtMinVendaProduto;
                                // verificar se a quantidade ficou zerada ou menor, se ela for vai remover o item
                                if (quantidade <= 0) {
                                    // remove o item do pedido e a politica comercial do produto, se tiver
                                    if (mapProdutoPoliticaComercial.containsKey(codProduto) && Integer
                                            .parseInt(mapProdutoPoliticaComercial.get(codProduto)
                                                    .get(0)) == 4) {
                                        new PedidosItens(banco, nomeTabelaItens).deleteByPedido(numeroPedido, codProduto, null, 4, null,
                                                null);
                                        mapProdutoPoliticaComercial.remove(codProduto);
                                    }

                                    // se a quantidade for maior que zero o produto é gravado com a quantidade restante
                                } else if (quantidade > 0 && Integer
                                        .parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 4) {
                                    // vendeItemPcom4 reports failure by returning false, and the
                                    // first false stops the loop over the remaining products.
                                    if (!vendeItemPcom4(precoBfp > 0 ? precoBfp : precoProduto, codProduto, null, quantidade,
                                            codPromoOLote, handler)) {
                                        break;
                                    }
                                }
                            }

                        } while (c.moveToNext());
                        handler.post(() -> atualizarRodape());
                        return null;
                    }
                }.execute();

            } catch (Exception e) {

                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);

                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
                return;
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_editQuantidade) {

            try {
                // recuperando os valores da combo
                Cursor c = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];

                // posicionando o cursor no primeiro registro
                c.moveToFirst();

                String codProd;
                // 1 means every selected product seen so far shares the same value. It drops to 0
                // at the first difference and is not set back within the scan.
                int isIgualPreco = 1, isIgualPrecoVenda = 1;
                // -1 is both the "nothing seen yet" mark for preco and precoVenda and the "no
                // stored price" value of precoVendaBfp. So a leading product without a stored
                // price does not count against equality: stored prices -1, 5, 5 leave precoVenda
                // at 5 and isIgualPrecoVenda at 1.
                double precoProduto, preco = -1, precoVenda = -1, precoVendaBfp = -1;
                do {
                    codProd = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));

                    // verifica se o produto foi selecionado para ser vendido
                    if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProd)) {
                        // Reset for each selected product so that a stored price from the previous
                        // product never carries over to one that has none.
                        precoVendaBfp = -1;
                        precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                        // busca preço de venda do produto no map de produtos/politicas
                        if (mapProdutoPoliticaComercial.containsKey(codProd) && Integer
                                .parseInt(mapProdutoPoliticaComercial.get(codProd)
                                        .get(0)) == 0) {
                            try {
                                precoVendaBfp = mapProdutoPrecoVendaPedido.get(codProd);
                            } catch (Exception e) {
                            }
                        }

                        // primeira verificação
                        if (precoVenda == -1) {
                            precoVenda = precoVendaBfp;

                            // proximas verificações
                        } else if (precoVenda != precoVendaBfp) {
                            isIgualPrecoVenda = 0;
                        }

                        // primeira verificação
                        if (preco == -1) {
                            preco = precoProduto;

                            // proximas verificações
                        } else if (preco != precoProduto) {
                            isIgualPreco = 0;
                        }
                    }
                } while (c.moveToNext());// continua enquanto tiver linhas para percorrer

                // se nenhum produto for selecionado eu deverei avisar isto ao usuário
                if (mapProdutoAdicionarAoPedidoTudoOuNada.isEmpty()) {
                    // The selection map is shared by all tabs, so this dialog appears only when
                    // nothing is selected anywhere. The scan above only reads, so ending here
                    // changes nothing in the order.
                    String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoNenhumSelecionado);

                    String tituloAlert = getResources().getString(R.string.tituloAlertAoIncluirMultiplosItensNoPedidoNenhumSelecionado);
                    new AlertDialog.Builder(this).setTitle(tituloAlert).setPositiveButton("Ok", null).setMessage(msg).create().show();
                } else {
                    // os preços só são enviados para a tela de quantidade se forem iguais em todos os produtos selecionados
                    precoVendaBfp = isIgualPrecoVenda == 0 ? -1 : precoVenda;
                    // When the selected products differ, -1 is passed to the keyboard instead of a
                    // price. When they agree, the common value is passed, for example 4.50 for
                    // three products all priced 4.50.
                    preco = isIgualPreco == 0 ? -1 : preco;

                    // editQuantidadePcom0 is the field the keyboard fills. onPost then applies the
                    // typed quantity and price to every selected product of the group on screen.
                    new WidgetTecladoVirtual(this, "Quantidade", editQuantidadePcom0, preco, precoVendaBfp) {
                        @Override
                        public void onPost() {

                            // verificando se a quantidade esta pela certa
                            double quantidade = 0;
                            try {
                                // A comma becomes a dot so "2,5" parses as 2.5. Empty or
                                // unparseable text leaves the quantity at 0.
                                quantidade = Double.parseDouble(getEditQuantidade().getText().toString().replace(',', '.'));
                            } catch (Exception e) {
                            }

                            // verificando se o preço esta pela certa
                            double preco = 0;
                            try {
                                // Empty, zero or unparseable price text leaves preco at 0, which
                                // the loop treats as "use each product's own PRECO". Any positive
                                // price is applied to every selected product.
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                            }

                            // recuperando os valores da combo
                            Cursor c = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];
                            // posicionando o cursor no primeiro registro
                            c.moveToFirst();

                            StringBuilder produtosNaoAdicionados = new StringBuilder();

                            // percorre a lista completa se produtos que pode tem no resultado do lote
                            do {

                                // codProduto e multiplo do produto iterado atualmente
                                String codProd = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                                double multiplo = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                                // The fallback here is the cursor's PRECO. The stored order price
                                // from mapProdutoPrecoVendaPedido is only passed to the keyboard
                                // and is not used when saving, unlike the add and remove buttons.
                                double precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                                // verificar se o preco digitado pelo usuário é maior que zero, pois se for eu irei considerar o preço
                                // digitado para inserir os valores senão ele usa o preco padrao do produto
                                precoProduto = preco > 0 ? preco : precoProduto;
                                // The typed quantity becomes the item's total in the order. Unlike
                                // the add button, it is not added to the quantity already held in
                                // mapProdutoQuantidadePedido.
                                double qtTotal = quantidade;

                                // Rounds the typed quantity up to the next multiple of MULTIPLO
                                // for each product, so one typed value can give different totals.
                                // For example, 10 typed with MULTIPLO 6 gives ceil(1.67) * 6 = 12,
                                // with MULTIPLO 5 it gives 10, and 0 typed stays 0.
                                qtTotal = Math.ceil(qtTotal / multiplo) * multiplo;

                                // a verificação antes de inserir o produto
                                if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProd)) {
                                    try {
                                        // The activity name is written out so that handler
                                        // resolves to the activity's field from inside the
                                        // anonymous keyboard subclass.
                                        vendeItemPcom0(precoProduto, codProd, null, qtTotal, FrmPedidoListaProdutos_v2.this.handler, true);
                                    } catch (SemLimiteCreditoClienteException sl) {
                                        produtosNaoAdicionados.append(sl.getMessage())
                                                .append("<br><br>");
                                        break;
                                    } catch (PrecoAbaixoPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (PrecoAcimaPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (ProdutoOutraPoliticaException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    }
                                }

                            } while (c.moveToNext());

                            FrmPedidoListaProdutos_v2.this.handler.post(() -> {
                                if (!produtosNaoAdicionados.toString()
                                        .isEmpty()) {
                                    String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                    Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                            produtosNaoAdicionados, 0);
                                    new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(msg)
                                            .create()
                                            .show();
                                }
                                // All three keyboard branches end with
                                // atualizarListaPCom0e1PorAtualizacaoModuloOnLine rather than
                                // atualizarRodape, which the add and remove buttons use.
                                atualizarListaPCom0e1PorAtualizacaoModuloOnLine();
                            });
                        }
                    }.show();
                }

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
            }

        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_editQuantidade) {

            try {
                // recuperando os valores da combo
                Cursor c = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];

                // posicionando o cursor no primeiro registro
                c.moveToFirst();

                String codProd;
                int isIgualPreco = 1, isIgualPrecoVenda = 1;
                double precoProduto, preco = -1, precoVenda = -1, precoVendaBfp = -1;
                do {
                    codProd = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));

                    // verifica se o produto foi selecionado para ser vendido
                    if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProd)) {
                        precoVendaBfp = -1;
                        precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                        // busca preço de venda do produto no map de produtos/politicas
                        if (mapProdutoPoliticaComercial.containsKey(codProd) && Integer
                                .parseInt(mapProdutoPoliticaComercial.get(codProd)
                                        .get(0)) == 1) {
                            try {
                                precoVendaBfp = mapProdutoPrecoVendaPedido.get(codProd);
                            } catch (Exception e) {
                            }
                        }

                        // primeira verificação
                        if (precoVenda == -1) {
                            precoVenda = precoVendaBfp;

                            // proximas verificações
                        } else if (precoVenda != precoVendaBfp) {
                            isIgualPrecoVenda = 0;
                        }

                        // primeira verificação
                        if (preco == -1) {
                            preco = precoProduto;

                            // proximas verificações
                        } else if (preco != precoProduto) {
                            isIgualPreco = 0;
                        }
                    }
                } while (c.moveToNext());// continua enquanto tiver linhas para percorrer

                // se nenhum produto for selecionado eu deverei avisar isto ao usuário
                if (mapProdutoAdicionarAoPedidoTudoOuNada.isEmpty()) {

                    String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoNenhumSelecionado);

                    String tituloAlert = getResources().getString(R.string.tituloAlertAoIncluirMultiplosItensNoPedidoNenhumSelecionado);
                    new AlertDialog.Builder(this).setTitle(tituloAlert).setPositiveButton("Ok", null).setMessage(msg).create().show();

                } else {

                    // os preços só são enviados para a tela de quantidade se forem iguais em todos os produtos selecionados
                    precoVendaBfp = isIgualPrecoVenda == 0 ? -1 : precoVenda;
                    preco = isIgualPreco == 0 ? -1 : preco;

                    new WidgetTecladoVirtual(this, "Quantidade", editQuantidadePcom1, preco, precoVendaBfp) {
                        @Override
                        public void onPost() {

                            // verificando se a quantidade esta pela certa
                            double quantidade = 0;
                            try {
                                // This tab parses the quantity with Integer.parseInt, so "2,5" or
                                // "2.5" fails and the quantity stays 0. The pcom0 and pcom4
                                // keyboards turn a comma into a dot and accept decimals.
                                quantidade = Integer.parseInt(getEditQuantidade().getText().toString());
                            } catch (Exception e) {
                            }

                            // verificando se o preço esta pela certa
                            double preco = 0;
                            try {
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                            }

                            // recuperando os valores da combo
                            Cursor c = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];
                            // posicionando o cursor no primeiro registro
                            c.moveToFirst();

                            StringBuilder produtosNaoAdicionados = new StringBuilder();

                            // percorre a lista completa se produtos que pode tem no resultado do lote
                            do {

                                // codProduto e multiplo do produto iterado atualmente
                                String codProd = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                                double multiplo = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                                double precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                                // verificar se o preco digitado pelo usuário é maior que zero, pois se for eu irei considerar o preço
                                // digitado para inserir os valores senão ele usa o preco padrao do produto
                                precoProduto = preco > 0 ? preco : precoProduto;
                                double qtTotal = quantidade;

                                // The quantity here is always a whole number before rounding: 7
                                // typed with MULTIPLO 4 gives ceil(1.75) * 4 = 8.
                                qtTotal = Math.ceil(Double.valueOf(qtTotal) / multiplo) * multiplo;

                                // a verificação antes de inserir o produto
                                if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProd)) {
                                    try {
                                        vendeItemPcom1(precoProduto, codProd, null, qtTotal, FrmPedidoListaProdutos_v2.this.handler, true);
                                    } catch (SemLimiteCreditoClienteException sl) {
                                        produtosNaoAdicionados.append(sl.getMessage())
                                                .append("<br><br>");
                                        break;
                                    } catch (PrecoAbaixoPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (PrecoAcimaPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (ProdutoOutraPoliticaException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    }
                                }

                            } while (c.moveToNext());

                            FrmPedidoListaProdutos_v2.this.handler.post(() -> {
                                if (!produtosNaoAdicionados.toString()
                                        .isEmpty()) {
                                    String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                    Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                            produtosNaoAdicionados, 0);
                                    new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(msg)
                                            .create()
                                            .show();
                                }
                                atualizarListaPCom0e1PorAtualizacaoModuloOnLine();
                            });
                        }
                    }.show();
                }

            } catch (Exception e) {
                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();
                alerta.show();
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_editQuantidade) {

            try {

                // recuperando os valores da combo
                Cursor c = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];

                // posicionando o cursor no primeiro registro
                c.moveToFirst();

                // promoção/lote do primeiro registro, usada para todos os produtos
                String codPromoOLote = c.getString(c.getColumnIndexOrThrow("CODPROMO"));
                String codProd;

                int isIgualPreco = 1, isIgualPrecoVenda = 1;
                double precoProduto, preco = -1, precoVenda = -1, precoVendaBfp = -1;
                do {

                    codProd = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));

                    // verifica se o produto foi selecionado para ser vendido
                    if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProd)) {
                        precoVendaBfp = -1;
                        precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                        // busca preço de venda do produto no map de produtos/politicas
                        if (mapProdutoPoliticaComercial.containsKey(codProd) && Integer
                                .parseInt(mapProdutoPoliticaComercial.get(codProd)
                                        .get(0)) == 4) {
                            try {
                                precoVendaBfp = mapProdutoPrecoVendaPedido.get(codProd);
                            } catch (Exception e) {
                            }
                        }

                        // primeira verificação
                        if (precoVenda == -1) {
                            precoVenda = precoVendaBfp;

                            // proximas verificações
                        } else if (precoVenda != precoVendaBfp) {
                            isIgualPrecoVenda = 0;
                        }

                        // primeira verificação
                        if (preco == -1) {
                            preco = precoProduto;

                            // proximas verificações
                        } else if (preco != precoProduto) {
                            isIgualPreco = 0;
                        }
                    }
                } while (c.moveToNext());// continua enquanto tiver linhas para percorrer

                // se nenhum produto for selecionado eu deverei avisar isto ao usuário
                if (mapProdutoAdicionarAoPedidoTudoOuNada.isEmpty()) {

                    String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoNenhumSelecionado);

                    String tituloAlert = getResources().getString(R.string.tituloAlertAoIncluirMultiplosItensNoPedidoNenhumSelecionado);
                    new AlertDialog.Builder(this).setTitle(tituloAlert).setPositiveButton("Ok", null).setMessage(msg).create().show();

                } else {

                    // os preços só são enviados para a tela de quantidade se forem iguais em todos os produtos selecionados
                    precoVendaBfp = isIgualPrecoVenda == 0 ? -1 : precoVenda;
                    preco = isIgualPreco == 0 ? -1 : preco;

                    new WidgetTecladoVirtual(this, "Quantidade", editQuantidadePcom4, preco, precoVendaBfp) {
                        @Override
                        public void onPost() {

                            // verificando se a quantidade esta pela certa
                            double quantidade = 0;
                            try {
                                quantidade = Double.parseDouble(getEditQuantidade().getText().toString().replace(',', '.'));
                            } catch (Exception e) {
                            }

                            // verificando se o preço esta pela certa
                            double preco = 0;
                            try {
                                preco = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));
                            } catch (Exception e) {
                            }

                            // recuperando os valores da combo
                            Cursor c = cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()];
                            // posicionando o cursor no primeiro registro
                            c.moveToFirst();

                            StringBuilder produtosNaoAdicionados = new StringBuilder();

                            // percorre a lista completa se produtos que pode tem no resultado do lote
                            do {

                                // codProduto e multiplo do produto iterado atualmente
                                String codProd = c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
                                double multiplo = c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
                                double precoProduto = c.getDouble(c.getColumnIndexOrThrow("PRECO"));

                                // verificar se o preco digitado pelo usuário é maior que zero, pois se for eu irei considerar o preço
                                // digitado para inserir os valores senão ele usa o preco padrao do produto
                                precoProduto = preco > 0 ? preco : precoProduto;
                                double qtTotal = quantidade;

                                qtTotal = Math.ceil(qtTotal / multiplo) * multiplo;

                                // a verificação antes de inserir o produto
                                if (mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProd)) {
                                    try {
                                        vendeItemPcom4(precoProduto, codProd, null, qtTotal, codPromoOLote,
                                                FrmPedidoListaProdutos_v2.this.handler, true);
                                    } catch (SemLimiteCreditoClienteException sl) {
                                        produtosNaoAdicionados.append(sl.getMessage())
                                                .append("<br><br>");
                                        break;
                                    } catch (PrecoAbaixoPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (PrecoAcimaPermitidoException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    } catch (ProdutoOutraPoliticaException pa) {
                                        produtosNaoAdicionados.append(pa.getMsgHtml())
                                                .append("<br><br>");
                                    }
                                }

                            } while (c.moveToNext());
                            FrmPedidoListaProdutos_v2.this.handler.post(() -> {
                                if (!produtosNaoAdicionados.toString()
                                        .isEmpty()) {
                                    String tituloAlert = FrmPedidoListaProdutos_v2.this.getString(R.string.tituloAlertErroAoInserirProdutosLote);
                                    Spanned msg = Html.fromHtml(FrmPedidoListaProdutos_v2.this.getString(R.string.mensagemErroAoInserirProdutosLote) + "<br><br>" +
                                            produtosNaoAdicionados, 0);
                                    new AlertDialog.Builder(FrmPedidoListaProdutos_v2.this).setTitle(tituloAlert)
                                            .setPositiveButton("Ok", null)
                                            .setMessage(msg)
                                            .create()
                                            .show();
                                }
                                // Same ending as the pcom0 and pcom1 keyboards, including for this
                                // pcom4 tab.
                                atualizarListaPCom0e1PorAtualizacaoModuloOnLine();
                            });
                        }
                    }.show();
                }

            } catch (Exception e) {

                String msg = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);

                AlertDialog alerta = new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null)
                        .setMessage(msg).create();

                alerta.show();
            }
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom0) {
            editPesquisaProdutosPCom0.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom1) {
            editPesquisaProdutosPCom1.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom2) {
            editPesquisaProdutosPCom2.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom3) {
            editPesquisaProdutosPCom3.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom4) {
            editPesquisaProdutosPCom4.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom5) {
            editPesquisaProdutosPCom5.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom6) {
            editPesquisaProdutosPCom6.setText("");
        } else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverFiltrosTodosProdutos) {
            editPesquisaTodosProdutos.setText("");
            // Nulls oldPequisa along with the text, matching what the filter button does before
            // reloading.
            oldPequisa = null;
        }
    }

	// Pcom0' e 1'

	// Pcom2'

	// Pcom3

	// Pcom4

	// Pcom5

	// Pcom6

	// Pedidos Anteriores

	// Pesquisar

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom0) {
			editPesquisaProdutosPCom0.setText("");
			// The worker thread only enqueues the load on handler, so carregarListaProdutosPcom0
			// runs on the thread that owns handler, not on the worker thread.
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarListaProdutosPcom0();
					});
					return null;
				}
			}.execute();
		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom1) {
			editPesquisaProdutosPCom1.setText("");
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarListaProdutosPcom1();
					});
					return null;
				}
			}.execute();
		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom2) {
			editPesquisaProdutosPCom2.setText("");
			// Cursor rows must match spinner entries one to one, because the selected position is
			// used directly as the row index.
			this.cGruposPcom2.moveToPosition(spnGruposProdutosPCom2.getSelectedItemPosition());
			codDescProMixAtual = this.cGruposPcom2.getString(this.cGruposPcom2.getColumnIndexOrThrow("CODDESCPROMIX"));

			listaMixCompostoAtual = PComDescProMixComposto.getDescricaoMixAgregados(codDescProMixAtual, this.cliente.getCodCliente(),
					this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true), this.banco);

			// An empty mix list hides the info button. The call must not return null, or isEmpty
			// fails.
			if (!listaMixCompostoAtual.isEmpty()) {
				btnInfoMixComposto.setVisibility(ImageButton.VISIBLE);
			} else {
				btnInfoMixComposto.setVisibility(ImageButton.GONE);
			}

			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarGruposProdutosPCom2Grupo(codDescProMixAtual);
						// This runs after the group load in the same runnable, so it reads
						// codGrupoPcom2Atual as the group load left it.
						carregarListaProdutosPcom2(codDescProMixAtual, codGrupoPcom2Atual);
					});
					return null;
				}
			}.execute();

		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom3) {
			editPesquisaProdutosPCom3.setText("");
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarListaProdutosPcom3();
					});
					return null;
				}
			}.execute();

		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom4) {
			editPesquisaProdutosPCom4.setText("");
			this.cGruposPcom4.moveToPosition(spnGruposProdutosPCom4.getSelectedItemPosition());
			codPromoClienteAtual = this.cGruposPcom4.getString(this.cGruposPcom4.getColumnIndexOrThrow("CODPROMO"));
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarGruposProdutosPCom4Grupo(codPromoClienteAtual);
						carregarListaProdutosPcom4(codPromoClienteAtual, codGrupoPcom4Atual);
					});
					return null;
				}
			}.execute();

		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom5) {

			editPesquisaProdutosPCom5.setText("");
			this.cGruposPcom5Combo.moveToPosition(spnGruposProdutosPCom5.getSelectedItemPosition());
			// All columns are copied into fields before posting, because the runnable reads these
			// fields rather than the cursor.
			this.codDescProMixCasadaAtual = this.cGruposPcom5Combo.getString(this.cGruposPcom5Combo.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
			this.tipoProMixCasadaAtual = this.cGruposPcom5Combo.getString(this.cGruposPcom5Combo.getColumnIndexOrThrow("TIPO"));

			this.pcomCor1 = this.cGruposPcom5Combo.getString(this.cGruposPcom5Combo.getColumnIndexOrThrow("COR_PRI"));
			this.pcomCor2 = this.cGruposPcom5Combo.getString(this.cGruposPcom5Combo.getColumnIndexOrThrow("COR_SEC"));

			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarGruposProdutosPCom5Grupo(codDescProMixCasadaAtual);

						carregarListaProdutosPcom5(codDescProMixCasadaAtual, "EXIBIR TODOS OS PRODUTOS", pcomCor1, pcomCor2);
						carregarCoresPcom5();
					});
					return null;
				}
			}.execute();

		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom6) {

			editPesquisaProdutosPCom6.setText("");
			this.cGruposPcom6Combo.moveToPosition(spnGruposProdutosPCom6.getSelectedItemPosition());
			this.codBonificacaoAtual = this.cGruposPcom6Combo.getString(this.cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO"));
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(() -> {
						carregarGruposProdutosPCom6Grupo(codBonificacaoAtual);
						carregarListaProdutosPcom6(codBonificacaoAtual, codGrupoPcom6Atual);

					});
					return null;
				}
			}.execute();

		} else if (parent.getId() == R.id.FrmPedidoListaProdutos_spnPedidosAnteriores) {
			// The previous-orders query runs in doInBackground, and the list is built afterwards
			// in onPostExecute.
			new WidgetWaitCursor(this, handler) {
				@Override
				protected Void doInBackground(Void... params) {
					// the first spinner entry selects no previous order
					final String codPedido;
					if (position > 0) {
						// listaSpinnerPedidosAnteriores shares indexes with the spinner, and
						// element 0 of each row is the order code.
						codPedido = String.valueOf(listaSpinnerPedidosAnteriores.get(position)[0]);
					} else {
						codPedido = null;
					}

					// codPedido is null when no previous order is selected.
					cProdutosPedidosAnteriores = produtos.getPedidosAntigos(codPedido, prazoPagBase, opRetorno, cliente.getPercentualReajuste(), calcularSt,
							cliente.getCodTabelaPreco(codTabPrecoSelec, true), codFilial, cliente.getCodCliente());
					return null;
				}

				@Override
				protected void onPostExecute(Void Void) {
					handler.post(() -> {
						carregarListaProdutosPedidosAnteriores(position);
						progress.dismiss();
					});

				}
			}.execute();
		}
	}

	@Override
	public void onResume() {
		if (limparBarraPesquisa) {
			limparBarrasPesquisa();
		}

		// super.onResume runs on both paths. With the flag set, the log entry is written before it
		// and the footer is refreshed after it.
		if (liberarOnResume) {
			// This logs an empty string for a missing order, while the other lifecycle hooks log
			// "Indisponível".
			PedidosLog.registrar(2, numeroPedido == null ? "" : numeroPedido, "FrmPedidoListaProdutos.onResume", banco);
			super.onResume();
			atualizarRodape();
		} else
			super.onResume();
	}

	private void limparBarrasPesquisa() {

		limparSeExiste(this.editPesquisaProdutosPCom0);
		limparSeExiste(this.editPesquisaProdutosPCom1);
		limparSeExiste(this.editPesquisaProdutosPCom2);
		limparSeExiste(this.editPesquisaProdutosPCom3);
		limparSeExiste(this.editPesquisaProdutosPCom4);
		limparSeExiste(this.editPesquisaProdutosPCom5);
		limparSeExiste(this.editPesquisaProdutosPCom6);
		limparSeExiste(this.editPesquisaTodosProdutos);

	}

	/**
	 * Accepts null. Text is replaced only when it is non-empty, so empty fields are left
	 * untouched.
	 */
	private void limparSeExiste(EditText v) {
		if (v != null) {
			if (v.getText() != null) {
				if (v.getText().length() > 0) {
					v.setText("");
				}
			}
		}
	}

	@Override
	public void onStop() {

		PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onStop", banco);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onDestroy", banco);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onPause", banco);
		super.onPause();
	}

	@Override
	public void onRestart() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onRestart", banco);
		super.onRestart();
	}

	@Override
	public void onStart() {
		PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onStart", banco);
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// INDEX stays 0 when data or its extras are missing, because any failure while reading it
		// is swallowed.
		int index = 0;
		try {
			index = data.getExtras().getInt("INDEX");
		} catch (Exception e) {
		}

		// Request codes 100 to 800 restore the matching spinner to INDEX when the result is 1.
		if (requestCode == 100) {
			if (resultCode == 1)
				this.spnPedidosAnteriores.setSelection(index);

		} else if (requestCode == 200) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom0.setSelection(index);

		} else if (requestCode == 300) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom1.setSelection(index);

		} else if (requestCode == 400) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom2.setSelection(index);

		} else if (requestCode == 500) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom3.setSelection(index);

		} else if (requestCode == 600) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom4.setSelection(index);

		} else if (requestCode == 700) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom5.setSelection(index);

		} else if (requestCode == 800) {
			if (resultCode == 1)
				this.spnGruposProdutosPCom6.setSelection(index);

		}

		// Codes 0 to 6 are returns from a product screen per tab. resultCode 3 removes that
		// product from the order.
		if (requestCode == 0 || requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4 || requestCode == 5 || requestCode == 6) {
			if (resultCode == 3) {

				String codProduto = data.getExtras().getString("CODPRODUTO");
				String temDesenho = data.getExtras().getString("TEM_DESENHO_TECNICO");
				String nomeArquivoDesenhoTecnico = data.getExtras().getString("DESENHO_TECNICO");
				int tipoPolitica = data.getExtras().getInt("POLITICA_COMERCIAL");
				// Only policies 2 and 5 carry a policy code. For example, tipoPolitica 3 deletes
				// with codPoliticaComercial, descTipo and priSec all null.
				String codPoliticaComercial = (tipoPolitica == 2 || tipoPolitica == 5) ? data.getExtras().getString("CODPCOM") : null;
				String descTipo = null;
				String priSec = null;
				if (tipoPolitica == 5) {
					descTipo = data.getExtras().getString("TIPO_DESC");
					priSec = data.getExtras().getString("PRI_SEC");
				}

				// The drawing file is deleted only when the flag is exactly "1".
				if (temDesenho != null && temDesenho.equals("1")) {
					excluiDesenho(nomeArquivoDesenhoTecnico);
				}

				PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaItens);
				pedidosItens.deleteByPedido(numeroPedido, codProduto, codPoliticaComercial, tipoPolitica, descTipo, priSec);

				// The map is static, so this removal is seen by every instance of the activity.
				mapProdutoPoliticaComercial.remove(codProduto);

				// This stays 3 for the life of the activity, so a later resultCode 2 can no longer
				// replace the result 1 set here.
				resultOld = 3;
				this.setResult(1);
			}
		}

		// Result 1 is set for any request that returned 1, including the spinner restores above.
		if (resultCode == 1) {
			this.setResult(1);
		}

		if (resultCode == 2 && resultOld == 0) {
			this.setResult(2);
		}

		// For request codes 0 to 6, data must be non-null and carry extras. For any other code the
		// request check fails first and data is never read.
		if (requestCode == 0 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			atualizarListaPCom0e1PorAtualizacaoModuloOnLine();
		}
		if (requestCode == 1 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			atualizarListaPCom0e1PorAtualizacaoModuloOnLine();
		}

		if (requestCode == 2 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			atualizarListaPCom2PorAtualizacaoModuloOnLine();
		}

		if (requestCode == 3 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			atualizarListaPCom3PorAtualizacaoModuloOnLine();
		}
		if (requestCode == 4 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			atualizarListaPCom4PorAtualizacaoModuloOnLine();
		}
		if (requestCode == 5 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			atualizarListaPCom5PorAtualizacaoModuloOnLine();
		}

		if (requestCode == 6 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")) {
			// Skipped until a bonus has been chosen on the PCom6 spinner.
			if (codBonificacaoAtual != null) {

				new WidgetWaitCursor(this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								carregarListaProdutosPcom6Cursor(codBonificacaoAtual, codGrupoPcom6Atual, true);
								// cProdutosPCom6 is indexed by the PCom6 group spinner position,
								// so it needs one cursor per spinner entry.
								pcom6Adapter.setCursor(cProdutosPCom6[spnGruposProdutosPCom6.getSelectedItemPosition()]);
								pcom6Adapter.notifyDataSetChanged();
							}
						});
						return null;
					}

					@Override
					protected void onPostExecute(Void param) {
						atualizarRodape();
						progress.dismiss();
						// After a PCom6 change, the PCom0 and PCom1 lists are refreshed as well.
						atualizarListaPCom0e1PorAtualizacaoModuloOnLine();
					}

				}.execute();
			}
		}

		// The refresh runs only while the search tab is showing and its adapter exists. The
		// current search text is reapplied as the filter.
		if (getTabHost().getCurrentTabTag().equals("Pesquisar") && pcomPesquisa != null) {
			new WidgetWaitCursor(this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							carregarListaProdutoPesquisaCursor();
							pcomPesquisa.setCursor(cPesquisa);
							pcomPesquisa.setFiltro(editPesquisaTodosProdutos.getText().toString());
							pcomPesquisa.notifyDataSetChanged();
						}
					});
					return null;
				}

				@Override
				protected void onPostExecute(Void param) {
					atualizarRodape();
					progress.dismiss();
				}

			}.execute();
		}

	}

    /**
     * Reloads the policy 0 and 1 product lists after an online module update. Cursors and lists
     * are built on a worker thread, and the results are handed to the views only on the main
     * thread. Any earlier cached policy 0 list is dropped first, so the list built from the fresh
     * cursor is the only one stored.
     */
    private void atualizarListaPCom0e1PorAtualizacaoModuloOnLine() {
        ListaProdutosPcom0Cache.invalidar();

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.aguarde));
        dialog.setCancelable(false);
        dialog.show();

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());

        executorService.execute(() -> {
            carregarListaProdutosPcom0Cursor(true);
            List<ProdutoListaProdutosPcom0e1> novaListaPcom0 = ProdutoListaProdutosPcom0e1.fromCursor(
                    cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()], 0, listaClientesProdutos);

            // The group cursor is moved to the same index as the spinner selection, so the spinner
            // items must follow the cursor's row order.
            cGruposProdutos0.moveToPosition(spnGruposProdutosPCom0.getSelectedItemPosition());
            String codGrupo0Pcom0 = cGruposProdutos0.getString(cGruposProdutos0.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

            // The cache key must hold every value that changes the policy 0 list. If a new
            // parameter starts to affect prices or filtering and is left out of this key, a list
            // built for another context would be reused.
            ListaProdutosPcom0Cache.put(new ListaProdutosPcom0Cache.Assinatura(
                            cliente.getCodCliente(),
                            cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                            codGrupo0Pcom0,
                            codClassPed,
                            codFilial,
                            codPromotor,
                            tipoGrupoProdutos0,
                            prazoPagBase.getCodPrazoPag(),
                            opRetorno,
                            cliente.getPercentualReajuste(),
                            calcularSt,
                            haProdBloqueado),
                    novaListaPcom0);

            // Policy 1 is refreshed only when its adapter exists and its group cursor has more
            // than one row. Otherwise its list, adapter and search field are left as they were.
            boolean temPcom1 = pcom1Adapter != null && cGruposProdutos1.getCount() > 1;
            List<ProdutoListaProdutosPcom0e1> novaListaPcom1 = null;

            if (temPcom1) {
                carregarListaProdutosPcom1Cursor(true);
                novaListaPcom1 = ProdutoListaProdutosPcom0e1.fromCursor(
                        cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()], 1, listaClientesProdutos);
            }

            // novaListaPcom1 is reassigned above, so the lambda needs final copies to capture it.
            boolean finalTemPcom1 = temPcom1;
            List<ProdutoListaProdutosPcom0e1> finalNovaListaPcom1 = novaListaPcom1;

            // List fields, adapters and EditTexts are touched only here, on the main thread. The
            // worker only builds the new lists.
            mainHandler.post(() -> {
                listaPcom0 = novaListaPcom0;
                // The filtered list is reset and the search text cleared, so a previous filter is
                // not applied to the new data.
                listaPcom0Filtrada = null;
                pcom0Adapter.updateList(novaListaPcom0, "", AcaoEnum.DEFAULT);
                editPesquisaProdutosPCom0.setText("");

                if (finalTemPcom1) {
                    listaPcom1 = finalNovaListaPcom1;
                    listaPcom1Filtrada = null;
                    pcom1Adapter.updateList(finalNovaListaPcom1, "", AcaoEnum.DEFAULT);
                    editPesquisaProdutosPCom1.setText("");
                }

                atualizarRodape();
                // The dialog is dismissed only if it is still showing.
                if (dialog.isShowing()) dialog.dismiss();
            });

            // Each call creates its own executor. Shutting it down after this single task lets its
            // thread end.
            executorService.shutdown();
        });

        // This runs at once, not when the reload finishes, so the result is 1 whenever this method
        // was called.
        setResult(1);
    }

    /**
     * doInBackground only posts the reload to handler and returns null. The reload itself runs on
     * the thread of handler's looper.
     */
    private void atualizarListaPCom2PorAtualizacaoModuloOnLine() {
        new WidgetWaitCursor(this, new Handler()) {

            @Override
            protected Void doInBackground(Void... params) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pcom2Adapter != null) {
                            // Both group cursors are read at their current row without being
                            // moved. They must already sit on the selected group and the selected
                            // promix entry.
                            codGrupoPcom2Atual = cGruposPcom2Grupo.getString(cGruposPcom2Grupo.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
                            codDescProMixAtual = cGruposPcom2.getString(cGruposPcom2.getColumnIndexOrThrow("CODDESCPROMIX"));
                            carregarListaProdutosPcom2(codDescProMixAtual, codGrupoPcom2Atual);

                            // The cursor array is indexed by the spinner position, so it must have
                            // one entry per spinner item.
                            listaPcom2 = ProdutoListaProdutosPcom2.fromCursor(cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()], listaClientesProdutos);
                            listaPcom2Filtrada = null;

                            pcom2Adapter.updateList(listaPcom2, "", AcaoEnum.DEFAULT);
                            editPesquisaProdutosPCom2.setText("");
                        }
                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                atualizarRodape();
                progress.dismiss();
            }

        }.execute();

        setResult(1);
    }

    private void atualizarListaPCom3PorAtualizacaoModuloOnLine() {
        new WidgetWaitCursor(this, new Handler()) {

            @Override
            protected Void doInBackground(Void... params) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pcom3Adapter != null) {
                            carregarListaProdutosPcom3Cursor(true);
                            listaPcom3 = ProdutoListaProdutosPcom3.fromCursor(cProdutosPcom3[spnGruposProdutosPCom3.getSelectedItemPosition()], listaClientesProdutos);
                            listaPcom3Filtrada = null;

                            pcom3Adapter.updateList(listaPcom3, "", AcaoEnum.DEFAULT);
                            editPesquisaProdutosPCom3.setText("");
                        }
                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                atualizarRodape();
                progress.dismiss();
            }

        }.execute();

        setResult(1);
    }

    private void atualizarListaPCom4PorAtualizacaoModuloOnLine() {
        new WidgetWaitCursor(this, new Handler()) {

            @Override
            protected Void doInBackground(Void... params) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pcom4Adapter != null) {
                            // The promotion and group codes are whatever was last stored in these
                            // fields, because this method does not update them.
                            carregarListaProdutosPcom4Cursor(true, codPromoClienteAtual, codGrupoPcom4Atual);
                            listaPcom4 = ProdutoListaProdutosPcom4.fromCursor(cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()], listaClientesProdutos);
                            listaPcom4Filtrada = null;

                            pcom4Adapter.updateList(listaPcom4, "", AcaoEnum.DEFAULT);
                            editPesquisaProdutosPCom4.setText("");
                        }
                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                atualizarRodape();
                progress.dismiss();
            }

        }.execute();

        setResult(1);
    }

    private void atualizarListaPCom5PorAtualizacaoModuloOnLine() {
        new WidgetWaitCursor(this, new Handler()) {

            @Override
            protected Void doInBackground(Void... params) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pcom5Adapter != null) {
                            // The combined promix and group codes are whatever was last stored in
                            // these fields, because this method does not update them.
                            carregarListaProdutosPcom5Cursor(codDescProMixCasadaAtual, codGrupoCasadoAtual, true);
                            listaPcom5 = ProdutoListaProdutosPcom5.fromCursor(cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()], listaClientesProdutos);
                            listaPcom5Filtrada = null;

                            pcom5Adapter.updateList(listaPcom5, "", AcaoEnum.DEFAULT);
                            editPesquisaProdutosPCom5.setText("");
                        }
                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                atualizarRodape();
                progress.dismiss();
            }

        }.execute();

        setResult(1);
    }

    /**
     * The path is plain string concatenation, so nomePastaDesenhos must end with a path separator.
     * A missing file is ignored, and the result of delete is not checked.
     */
    public void excluiDesenho(String nomeDesenho) {

        Log.i("excluiDesenho", nomePastaDesenhos + nomeDesenho);

        File file = new File(nomePastaDesenhos + nomeDesenho);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Sets the list thumbnail for a product, looking up its file paths in the database. When the
     * photo parameter is off it returns before anything changes, so the image keeps its current
     * visibility. Clicking the photo opens the viewer with the product code under "CODPRODUTO".
     */
    public void setImagemProduto(final String codProduto, FrameLayout layoutFoto, ImageView imagem, TextView tituloProduto, TextView preco, LinearLayout layoutInfo) {

        if (!Utilitarios.getParametros().isExibeFotoListaProdutos()) {
            return;
        }

        imagem.setVisibility(View.VISIBLE);

        // The table layout allows 2 title lines and the other layout allows 3. In both cases
        // layoutInfo gets weight 1 and takes the width left beside the photo.
        if (isTable) {
            tituloProduto.setMaxLines(2);
            tituloProduto.setMinLines(1);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            layoutInfo.setLayoutParams(params);
        } else {
            tituloProduto.setMaxLines(3);
            tituloProduto.setMinLines(1);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            layoutInfo.setLayoutParams(params);
        }

        layoutFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle param = new Bundle();
                param.putString("CODPRODUTO", codProduto);

                final Intent intent = new Intent(FrmPedidoListaProdutos_v2.this, FrmVisualizarFotoProduto.class);
                intent.putExtras(param);
                startActivity(intent);
            }
        });

        try {
            BancoDeDados bancoDeDados = BancoDeDados.getInstance(this);

            // Only the first thumbnail path is used. With no paths the array is empty, and
            // indexing it throws, which the catch below turns into the default image.
            String[] arquivos = ArquivoFoto.getProdutosComFotoMiniaturaSrc(bancoDeDados, codProduto).toArray(new String[]{});

            File file = new File(arquivos[0]);

            if (file.exists()) {
                // This overload decodes the file on the calling thread. The overload that takes
                // caminhoFoto loads through Glide instead.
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
     * Same as the overload above, but the photo path comes from the caller, so no database lookup
     * is done. Glide shows the placeholder while loading and the default image if the file cannot
     * be decoded.
     */
    public void setImagemProduto(final String codProduto, String caminhoFoto, FrameLayout layoutFoto, ImageView imagem, TextView tituloProduto, TextView preco, LinearLayout layoutInfo) {

        if (!Utilitarios.getParametros().isExibeFotoListaProdutos()) {
            return;
        }

        imagem.setVisibility(View.VISIBLE);

        if (isTable) {
            tituloProduto.setMaxLines(2);
            tituloProduto.setMinLines(1);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            layoutInfo.setLayoutParams(params);
        } else {
            tituloProduto.setMaxLines(3);
            tituloProduto.setMinLines(1);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            layoutInfo.setLayoutParams(params);
        }

        layoutFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle param = new Bundle();
                param.putString("CODPRODUTO", codProduto);

                final Intent intent = new Intent(FrmPedidoListaProdutos_v2.this, FrmVisualizarFotoProduto.class);
                intent.putExtras(param);
                startActivity(intent);
            }
        });

        try {
            File file = new File(caminhoFoto);

            // A path that does not exist falls back to the default image without calling Glide.
            if (file.exists()) {
                Glide.with(this)
                        .load(file)
                        .placeholder(LayoutCalculos.getInstance().getDefaultSemImagemResource())
                        .error(LayoutCalculos.getInstance().getDefaultSemImagemResource())
                        .into(imagem);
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * Left empty, as the listener interface requires an implementation.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}// encerra classe
