package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Utilitarios;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.BaseAdapter;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.PedidosLog;
import java.util.Locale;
import br.com.calleria.bo.PComDescProMixCasadaPerc;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.util.Formatter;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.SimpleCursorAdapter;
import br.com.calleria.bo.PComPromoPeriodo;
import android.graphics.Color;
import br.com.calleria.bo.PComDescProMixComposto;
import java.text.ParseException;
import java.util.Date;
import br.com.calleria.util.Calculos;
import br.com.calleria.widget.WidgetTecladoVirtual;
import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import java.text.SimpleDateFormat;
import br.com.calleria.bo.PComDescProProd;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.dto.PComDescProProdBase;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.TextViewCustom;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.PathUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import java.io.File;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.view.View.OnClickListener;
import android.app.Activity;
import br.com.calleria.dto.PComDescProMixCabBase;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Order screen with one tab per commercial policy, plus catalogue and search tabs. It is the
 * shared selection, click and item-click listener for every spinner, button and list it sets up.
 *
 * <b>Tela de Tabulacao de Pedidos de Venda</b>
 *
 * Order product list with three product tabs (Pcom0, Pcom1, Pcom4) and a search tab. All buttons
 * go through one onClick, dispatched by view id.
 *
 * Tabbed product list of an order. Each vendeItemPcom method adds one product under its policy
 * number, after the same sequence of checks: other policy, item limit, quantity, sale multiple,
 * stock and credit limit. A check that fails returns false without inserting.
 *
 * Tela com as listas de produtos a serem inseridos no pedido;
 * 1) Pesquisa (qualquer produto cadastrado);
 * 2) Políticas comerciais;
 * 3) Pedidos anteriores;
 * 4) Sugestão de próximo Pedido
 *
 * Lists products for an order and routes the picked one, by its commercial policy, to the
 * insertion screen for that policy. The order, client and pricing context travel along in the
 * intent extras.
 *
 * Mostra lista de produtos
 * 
 *
 * Exibe uma lista de produtos para um determinado filtro de busca.
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {

	protected TextView titulo;
	protected ImageView icone;
	// Banco de dados
	private BancoDeDados banco;
	
	// nomeTabelaItens: Nome da tabela de itens do pedido
	private String nomeTabela, nomeTabelaItens;

	TabHost tabHost;

	TabHost.TabSpec tabPcom0;
	TabHost.TabSpec tabPcom1;

	// Número do pedido
	private String numeroPedido;

	private Produtos produtos;
	Pedidos pedido;
	PedidosItens pedidoItem;
	private PedidosItens pItens;

	private Rca rca;

	private ProgressDialog pDialog;
	private Handler handler;

	// codProduto -> quantidade
	/**
	 * These maps are static, so they are shared by every instance of this activity and outlive any
	 * single one.
	 *
	 * Static maps outlive a single Activity. They are reassigned from the database on load and on
	 * each footer refresh, not updated in place.
	 *
	 * Static, so these quantities per product code are shared by every instance of the screen and
	 * survive between them.
	 *
     * Maps a product code to the quantity already in the order; it is shared by all instances.
	 *
	 * Static map from product code to ordered quantity, shared by every instance of this screen.
	 *
 * Quantity of each product already in the current order, keyed by product code. Used for the stock
 * subtraction and the quantity badge.
	 *
	 * Static maps are shared by every instance and keyed by product code. Element 0 of each policy
	 * list holds the commercial policy number as text.
	 *
	 * Static maps shared by every instance and keyed by product code. Rows read them to show the
	 * quantity already in the order and to reserve stock.
	 *
	 * Static, so these maps are shared by every instance of the screen and outlive it. All are
	 * keyed by codProduto.
	 */
	static HashMap<String, Double> mapProdutoQuantidadePedido = new HashMap<String, Double>();
	// codProduto -> quantidadeTroca
	static HashMap<String, Double> mapProdutoQuantidadeTroca = new HashMap<String, Double>();
	/**
	 * Mapeia os produtos que o usuario optou por marcar ou desmarcar todos para
	 * adicionar no pedido
	 *
	 * Only key presence matters; the stored value is always true, and unchecking removes the key.
	 */
	static HashMap<String, Boolean> mapProdutoAdicionarAoPedidoTudoOuNada = new HashMap<String, Boolean>();

	// codProduto -> [codPolitica, ...]
	/**
	 * Static, so shared by every instance of this screen. It stays null until the background load
	 * finishes and is replaced whenever the footer is refreshed.
	 *
	 * Mapeia as politicas comerciais dos produtos
	 *
	 * Shared by every instance and keyed by product code. The entry is dropped when the product's
	 * item is deleted.
	 *
     * Maps a product code to its policy and progressive discount code for items already in the
     * order. It is never assigned here, and getView dereferences it unconditionally, so it must be
     * set before any row is drawn.
	 *
 * Must be assigned before any row is drawn: getView always calls containsKey on it, so a null map
 * throws. Keyed by product code; the first list entry is read as the commercial policy number.
	 *
	 * These maps are static, so they are shared by every instance of this screen and keep their
	 * contents after the screen closes.
	 *
	 * Keyed by product code. Entry 0 holds the commercial policy number as text and entry 1 the
	 * mix code. It must be assigned before a row is drawn for a product that is in the quantity
	 * map, because the lookups below reach it then.
	 *
	 * Not created here, yet read outside any try in getView, so it must be assigned before the
	 * list is drawn. Only the first element is used, parsed as the int policy code.
	 */
	static HashMap<String, ArrayList<String>> mapProdutoPoliticaComercial;

	private PComDescProMixCab pcomDecProMixCab;

	/**
	 * Items already in the order, compared with the parameter limit before a new product may be
	 * added.
	 */
	private int qtdItensPedido;

	private AlertDialog aTipoGrupoProdutos0;
	private AlertDialog aTipoGrupoProdutos1;
	AlertDialog aPercentuais;

	private Cursor cPesquisa, cProdutosPedidosAnteriores, cProdutosProximoPedido, cProdutosPcom3;
    /**
     * cProdutosPcom0:
     * One cursor per group, indexed by the group spinner's selected position.
     *
	 * cProdutosPcom0, cProdutosPcom1, cProdutosPcom4:
	 * One cursor per product group, indexed like the group spinner of the same tab.
     */
	private Cursor[] cProdutosPcom0, cProdutosPcom1, cProdutosPcom2, cProdutosPcom4, cProdutosPCom5;
	/**
	 * cGruposPcom4, cProdutosPcom4, cGruposPcom5, cProdutosPCom5, cGruposPcom2, cProdutosPcom2, cProdutosPcom3, cProdutosProximoPedido:
	 * Each per-policy cursor array gets one slot per row of the matching group cursor when that
	 * tab is built. It stays null when the tab is not shown.
	 */
	private Cursor cGruposProdutos0, cGruposProdutos1, cGruposPcom2, cGruposPcom4, cGruposPcom5;

	PoliticaComercial0e1Adapter pcom0Adapter;
	PoliticaComercial0e1Adapter pcom1Adapter;
	PoliticaComercial2Adapter pcom2Adapter;
	PoliticaComercial3Adapter pcom3Adapter;
	PoliticaComercial4Adapter pcom4Adapter;
	PoliticaComercial5Adapter pcom5Adapter;
	PesquisaAdapter pcomPesquisa;

	private List<String> listaMixCompostoAtual;
	private String codDescProMixCasadaAtual;
	private String tipoProMixCasadaAtual;
	private PComDescProMixCasadaCab pComDescProMixCasadaCab;

	private Toast toastPedidosAnteriores;

	private String qualEstoque;

	/**
	 * Static and shared across instances. It is consumed and cleared by imgItemConstaPedido.
	 *
	 * Holds the tapped row's icon while the item screen is open, so it can still be reached when
	 * that screen returns.
	 */
	private static ImageView imgProdutoConstaPedido;
	private ImageButton btnInfoMixComposto;
	private ImageButton btnInformacoesPedidosAnteriores;

	private LinearLayout llytAdicionarDiretoPcom0_0;
	private LinearLayout llytAdicionarDiretoPcom0_1;

	private LinearLayout llytAdicionarDiretoPcom1_0;
	private LinearLayout llytAdicionarDiretoPcom1_1;

	private LinearLayout llytAdicionarDiretoPcom4_0;
	private LinearLayout llytAdicionarDiretoPcom4_1;

	private ImageButton btnPesquisaProdutosPCom0;
	private ImageButton btnRemoverFiltroPCom0;
	private ImageButton btnFiltraProdutosPCom0;
	private ImageButton btnDefinirTipoGrupoProdutos0;
	private ImageButton btnTodosOuNadaPcom0;

	private ImageButton btnRemoverFiltroPCom1;
	private ImageButton btnFiltraProdutosPCom1;
	private ImageButton btnPesquisaProdutosPCom1;
	private ImageButton btnDefinirTipoGrupoProdutos1;
	private ImageButton btnTodosOuNadaPcom1;

	private ImageButton btnTodosOuNadaPcom4;

	private ImageButton btnRemoverFiltroTodosProdutos;
	private ImageButton btnPesquisaTodosProdutos;
	
	private ImageButton btnAdicionarPcom0;
	private ImageButton btnAdicionarPcom1;
	private ImageButton btnAdicionarPcom4;
	private ImageButton btnRemoverPcom0;
	private ImageButton btnRemoverPcom1;
	private ImageButton btnRemoverPcom4;
	
	private EditText editQuantidadePcom1;
	private EditText editQuantidadePcom0;
	private EditText editQuantidadePcom4;
	private EditText editPesquisaProdutosPCom0;
	private EditText editPesquisaProdutosPCom1;
	private EditText editPesquisaTodosProdutos;

	private LinearLayout llytMenuRodape;
	private LinearLayout llytMenuRodapePcom5;
	private LinearLayout llytProdutosProximoPedido;

	private ListView listPesquisa;
	private ListView listProdutosPCom0;
	private ListView listProdutosPCom1;
	private ListView listProdutosPCom2;
	private ListView listProdutosPCom4;
	private ListView listProdutosPCom5;
	private ListView listPedidosAnteriores;
	private ListView listProdutosProximoPedido;
	private ListView listProdutosPCom3;
	
	private Spinner spnGruposProdutosPCom0;
	private Spinner spnGruposProdutosPCom1;
	private Spinner spnGruposProdutosPCom2;
	private Spinner spnGruposProdutosPCom4;
	private Spinner spnGruposProdutosPCom5;
	private Spinner spnPedidosAnteriores;

	private TextView textPcom5Qtd;
	private TextView textPcom5Valor;
	private TextView textPcom5Cor1Mix;
	private TextView textPcom5Cor2Mix;
	private TextView textLegendaDireita;
	private TextView textLegendaEsquerda;
	private TextView textToastSpinnerPedidosAnteriores;
		
	private LinearLayout llytPcom5Cor1Mix;
	private LinearLayout llytPcom5Cor2Mix;
	private LinearLayout llytPcom5Cor22Mix;

	private String pcomCor1;
	private String pcomCor2;

	String oldPequisa;

	/**
	 * Each entry is a row from Pedidos.getUltimosPedidos. Index 0 and index 4 feed the spinner
	 * labels.
	 */
	private List<Object[]> listaSpinnerPedidosAnteriores;

	// Variavies utilizadas para controle getAll
	private ClienteBase cliente;
	private String codPrazoPag;
	// Código da tabela de preço selecionada
	/**
	 * Passed to cliente.getCodTabelaPreco on every lookup to pick which price table code applies.
	 */
	private String codTabPrecoSelec;
	private String codClassPed;
	private String codFilial;
	private String codFilialOriginal;
	private String codPromotor;
	private boolean calcularSt;
	private boolean controlaEstoqueProdutos;
	TabelaPrecoCabBase tabelaPrecoCab;
	/**
	 * Starts false, so the batch-inclusion rows in each policy tab stay hidden unless it is set
	 * true before inicializar runs.
	 */
	private boolean isTable = false;

	private int qtdcaraterFiltro;
	
	// Coluna do preço de acordo com o tipo do cliente
	/**
	 * Price column checked on TabelaPrecoBase for policies 0, 2, 3 and 5.
	 */
	private int colunaPreco;
	// Saldo liberado para o cliente
	private double saldoLiberadoCliente;
	/**
	 * Forwarded as RETORNO to the policy 0, 1 and 4 screens.
	 */
	private double retorno;
	// Encargo prazo do cliente e condição de
	/**
	 * Forwarded as ACRESCIMO_PRAZO to every policy screen except policy 0.
	 */
	private double encargoPrazo;
	private double totalPedido;
	private double totalPedioIpi = 0.0;
	private double totalPedioSt = 0.0;
	private boolean marcarTudo = true;
	boolean retorno2 = false;
	boolean retorno3 = false;
	private boolean haProdBloqueado;
	/**
	 * Stays false until inicializar has built every tab, and is raised just before the manual
	 * onResume call at the end.
	 */
	private boolean liberarOnResume = false;
    /**
     * Product codes that show the client positivation icon.
     */
	private ArrayList<String> listaClientesProdutos = new ArrayList<>();
	
	/**
	 * Runs the group query off the UI thread behind a progress dialog. The Handler is created
	 * here, on the thread running the dialog click, so the posted Runnable rebuilds the group
	 * spinner back on that thread.
	 */
	private DialogInterface.OnClickListener eventoTipoGrupoProduto0 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The index must be stored before the query, because qualTipoGrupoProduto0 turns it
			// into the table suffix.
			indexTipoGrupoProduto0 = which;
			final ProgressDialog progress = new ProgressDialog(FrmPedidoListaProdutos.this);
			progress.setTitle(getResources().getString(R.string.tituloWaitCursor));
			progress.setMessage("Aguarde...");
			progress.show();
			dialog.dismiss();
			handler = new Handler();
			new Thread() {
				public void run() {
					// The suffix is set before carregaGrupoProduto0 runs. With recarregarIndice
					// false, the index chosen in the dialog is kept rather than reset to the RCA
					// default.
					qualTipoGrupoProduto0();
					carregaGrupoProduto0(false);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							carregarGruposProdutosPCom0();
							if (progress.isShowing()) {
								progress.dismiss();
							}
						}
					});
				};
			}.start();
		}
	};
	/**
	 * Same flow as eventoTipoGrupoProduto0, for the second list and its own index, suffix and
	 * cursors.
	 */
	private DialogInterface.OnClickListener eventoTipoGrupoProduto1 = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexTipoGrupoProduto1 = which;
			final ProgressDialog progress = new ProgressDialog(FrmPedidoListaProdutos.this);
			progress.setTitle(getResources().getString(R.string.tituloWaitCursor));
			progress.setMessage("Aguarde...");
			progress.show();
			dialog.dismiss();
			handler = new Handler();
			new Thread() {
				public void run() {
					qualTipoGrupoProduto1();
					carregaGrupoProduto1(false);
					handler.post(new Runnable() {

						@Override
						public void run() {
							carregarGruposProdutosPCom1();
							if (progress.isShowing()) {
								progress.dismiss();
							}
						}
					});
				};
			}.start();
		}
	};
	private int indexTipoGrupoProduto0, indexTipoGrupoProduto1;
	private String tipoGrupoProdutos0 = "", tipoGrupoProdutos1 = "";
	private String codDescProMixAtual;

	/**
	 * These are the multiples counters of each tab, kept in step with the quantity fields.
	 */
	int qtdAddGrupoPcom0 = 0;
	int qtdAddGrupoPcom1 = 0;
	int qtdAddGrupoPcom4 = 0;

	int resultOld = 0;
	
	/**
	 * Maps the dialog position to a group table suffix. The dialog lists the first legend at 0,
	 * then the "_2" legend if retorno2, then the "_3" legend if retorno3. With both enabled, 1
	 * maps to "_2" and 2 to "_3". With only one enabled, any non-zero position means that one
	 * suffix. Position 0, or neither enabled, gives "".
	 */
	private void qualTipoGrupoProduto0() {
		if (indexTipoGrupoProduto0 != 0) {
			if (retorno2 && retorno3) {
				if (indexTipoGrupoProduto0 == 1)
					tipoGrupoProdutos0 = "_2";
				else if (indexTipoGrupoProduto0 == 2) {
					tipoGrupoProdutos0 = "_3";
				} else
					tipoGrupoProdutos0 = "";
			} else if (retorno2)
				tipoGrupoProdutos0 = "_2";
			else if (retorno3)
				tipoGrupoProdutos0 = "_3";
			else
				tipoGrupoProdutos0 = "";
		} else
			tipoGrupoProdutos0 = "";
	}

	/**
	 * Same mapping as qualTipoGrupoProduto0, applied to indexTipoGrupoProduto1 and
	 * tipoGrupoProdutos1.
	 */
	private void qualTipoGrupoProduto1() {
		if (indexTipoGrupoProduto1 != 0) {
			if (retorno2 && retorno3) {
				if (indexTipoGrupoProduto1 == 1)
					tipoGrupoProdutos1 = "_2";
				else if (indexTipoGrupoProduto1 == 2) {
					tipoGrupoProdutos1 = "_3";
				} else
					tipoGrupoProdutos1 = "";
			} else if (retorno2)
				tipoGrupoProdutos1 = "_2";
			else if (retorno3)
				tipoGrupoProdutos1 = "_3";
			else
				tipoGrupoProdutos1 = "";
		} else
			tipoGrupoProdutos1 = "";
	} 
	
	/**
	 * Reloads the group cursor for the current suffix. It allocates one product cursor slot per
	 * group row, so any product cursors built earlier are dropped. For example, 5 groups give a
	 * 5-slot array of nulls.
	 */
	private void carregaGrupoProduto0(boolean recarregarIndice) {
		Log.i("carregaGrupoProduto0", "carregaGrupoProduto0 = " + indexTipoGrupoProduto0);
		if (recarregarIndice) {
			carregarIndiceTipoGrupo0();
		}
		// Runs even when the index was not reloaded, so the suffix always matches
		// indexTipoGrupoProduto0 before the query.
		qualTipoGrupoProduto0();
		GruposProdutos produto = new GruposProdutos(banco);
		cGruposProdutos0 = produto.getAll(cliente.getCodCliente(), cliente.getCodTabelaPreco(codTabPrecoSelec, true), codClassPed, tipoGrupoProdutos0,
				codPromotor);
		cProdutosPcom0 = new Cursor[cGruposProdutos0.getCount()];

	}

	/**
	 * Same as carregaGrupoProduto0 for the second list, using getAllPCom1, which also filters by
	 * filial and payment term.
	 */
	private void carregaGrupoProduto1(boolean recarregarIndice) {
		Log.i("carregaGrupoProduto1", "carregaGrupoProduto1 = " + indexTipoGrupoProduto1);
		if (recarregarIndice) {
			carregarIndiceTipoGrupo1();
		}
		qualTipoGrupoProduto1();
		GruposProdutos produto = new GruposProdutos(banco);
		try {
			cGruposProdutos1 = produto.getAllPCom1(cliente.getCodCliente(), cliente.getCodTabelaPreco(codTabPrecoSelec, true), codClassPed, codFilial,
					tipoGrupoProdutos1, codClassPed, codPromotor, codPrazoPag);
		} catch (Exception e) {
			Log.i("erro", e.toString());
		}
		// The slot array follows the group count, one cursor slot per group row.
		cProdutosPcom1 = new Cursor[cGruposProdutos1.getCount()];
		Log.i("carregaGrupoProduto1", "end");
	}

	/**
	 * The inverse of qualTipoGrupoProduto0: turns the RCA default group number into a dialog
	 * position. With both suffixes enabled, 2 gives 1 and 3 gives 2. With only one enabled, any
	 * non-zero default selects position 1, the only extra entry.
	 */
	private void carregarIndiceTipoGrupo0() {
		if (rca.getGrupoProdutoPadrao() != 0) {
			if (retorno2 && retorno3) {
				if (rca.getGrupoProdutoPadrao() == 2)
					indexTipoGrupoProduto0 = 1;
				else if (rca.getGrupoProdutoPadrao() == 3) {
					indexTipoGrupoProduto0 = 2;
				}
			} else if (retorno2)
				indexTipoGrupoProduto0 = 1;
			else if (retorno3)
				indexTipoGrupoProduto0 = 2;
			else
				indexTipoGrupoProduto0 = 0;
		} else
			indexTipoGrupoProduto0 = 0;
	}

	/**
	 * Same mapping as carregarIndiceTipoGrupo0, for indexTipoGrupoProduto1.
	 */
	private void carregarIndiceTipoGrupo1() {
		if (rca.getGrupoProdutoPadrao() != 0) {
			if (retorno2 && retorno3) {
				if (rca.getGrupoProdutoPadrao() == 2)
					indexTipoGrupoProduto1 = 1;
				else if (rca.getGrupoProdutoPadrao() == 3) {
					indexTipoGrupoProduto1 = 2;
				}
			} else if (retorno2)
				indexTipoGrupoProduto1 = 1;
			else if (retorno3)
				indexTipoGrupoProduto1 = 2;
			else
				indexTipoGrupoProduto1 = 0;
		} else
			indexTipoGrupoProduto1 = 0;
	}
	
	/**
	 * Builds the group-type chooser for the first list. Its option count is 1 plus one for each
	 * enabled flag: both give 3, one gives 2, and none gives 1.
	 */
	private void carregaTipoGrupo0() {
		int qtdTab = retorno2 ? (retorno3 ? 3 : 2) : (retorno3 ? 2 : 1);
		// The index is computed first, so the dialog opens with the current choice preselected and
		// the suffix agrees with it.
		carregarIndiceTipoGrupo0();
		qualTipoGrupoProduto0();

		// With a single option there is nothing to choose, so the button is hidden.
		if (qtdTab > 1) {
			Spanned strTipoGrupoProdutos[] = new Spanned[qtdTab];
			strTipoGrupoProdutos[0] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
			// cont shifts the "_3" legend into slot 1 when "_2" is off. This keeps the order
			// aligned with the mapping in qualTipoGrupoProduto0.
			int cont = 0;
			if (retorno2) {
				strTipoGrupoProdutos[cont + 1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
				cont++;
			}
			if (retorno3) {
				strTipoGrupoProdutos[cont + 1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
			}
			aTipoGrupoProdutos0 = new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertTipoGrupoProduto)
					.setIcon(R.drawable.ic_grupo)
					.setSingleChoiceItems(strTipoGrupoProdutos, indexTipoGrupoProduto0, eventoTipoGrupoProduto0).create();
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
	 * Same chooser as carregaTipoGrupo0, for the second list, with its own dialog, index and
	 * listener.
	 */
	private void carregaTipoGrupo1() {
		int qtdTab = retorno2 ? (retorno3 ? 3 : 2) : (retorno3 ? 2 : 1);
		carregarIndiceTipoGrupo1();
		qualTipoGrupoProduto1();

		if (qtdTab > 1) {
			Spanned strTipoGrupoProdutos[] = new Spanned[qtdTab];
			strTipoGrupoProdutos[0] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1());
			int cont = 0;
			if (retorno2) {
				strTipoGrupoProdutos[cont + 1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2());
				cont++;
			}
			if (retorno3) {
				strTipoGrupoProdutos[cont + 1] = Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3());
			}
			aTipoGrupoProdutos1 = new AlertDialog.Builder(FrmPedidoListaProdutos.this)
					.setTitle(R.string.tituloAlertTipoGrupoProduto).setIcon(R.drawable.ic_grupo)
					.setSingleChoiceItems(strTipoGrupoProdutos, indexTipoGrupoProduto1, eventoTipoGrupoProduto1).create();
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
		// Window features must be requested before any content is added, and getTabHost() may set
		// the content view, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		tabHost = getTabHost();

		LayoutInflater.from(this).inflate(R.layout.frm_pedido_lista_produtos,
				tabHost.getTabContentView(), true);

		// The custom title layout can only be set after the feature was requested above and the
		// tab content was inflated.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.frm_janela_customizada);
		// If the title views are missing from the custom layout, the exception is ignored and the
		// screen opens with the default title text and icon.
		try {
			TextView txtTituloJanela = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
			txtTituloJanela.setText("Adicionar Itens");
			ImageView imgIconeJanela = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
			imgIconeJanela
					.setImageResource(R.drawable.ic_pedido_adicionar_item_icone);

		} catch (Exception e) {
		}

		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(
				R.string.mensagemInformacaoAguardeProcessamento));

		pDialog.show();

		// Setting the default locale affects number and date formatting for the whole process, not
		// just this screen.
		codFilial = null;
		// Trocar por Locale BR
		Locale.setDefault(new Locale("pt", "BR"));

		// Recupera os itens que foram enviados por parametro na Intent
		Intent intent = getIntent();
		// The Intent must carry extras; with no extras, bundle is null and the reads below throw.
		Bundle bundle = intent.getExtras();

		banco = BancoDeDados.getInstance(this);

		cliente = (ClienteBase) bundle.getSerializable("CLIENTE");
		retorno = bundle.getDouble("RETORNO");
		colunaPreco = bundle.getInt("COLUNA_PRECO");
		encargoPrazo = bundle.getDouble("ACRESCIMO_PRAZO");
		codPrazoPag = bundle.getString("CODPRAZOPAG");
		saldoLiberadoCliente = bundle.getDouble("SALDO_CLIENTE");
		numeroPedido = bundle.getString("NUMERO_PEDIDO");
		nomeTabela = bundle.getString("NOME_TABELA");
		nomeTabelaItens = bundle.getString("NOME_TABELA_ITENS");
		qtdItensPedido = bundle.getInt("QTD_ITENS_PEDIDO");
		qualEstoque = bundle.getString("QUAL_ESTOQUE");
		codClassPed = bundle.getString("CODCLASSIFICACAOPED");
		calcularSt = bundle.getBoolean("CALCULAR_ST");
		codFilial = bundle.getString("CODFILIAL");
		codFilialOriginal = bundle.getString("CODFILIAL_ORIGINAL");
		codTabPrecoSelec = bundle.getString("CODTABELAPRECO");
		qtdAddGrupoPcom0 = bundle.getInt("QTD_ADD_GRUPO_PCOM0");
		qtdAddGrupoPcom4 = bundle.getInt("QTD_ADD_GRUPO_PCOM4");
		controlaEstoqueProdutos = bundle.getBoolean("CONTROLA_ESTOQUE");
		tabelaPrecoCab = (TabelaPrecoCabBase) bundle
				.getSerializable("TABELA_PRECO_CAB");

		// If Rca cannot be built, the error is ignored and rca stays null.
		try {
			rca = new Rca(banco);
		} catch (Exception e) {
		}

		codPromotor = bundle.getString("CODPROMOTOR");

		// Screen size constants increase with size, so ">= LARGE" covers both large and xlarge
		// screens. isTable gates batch inclusion in resetBotoesAdicionarDireto.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			this.isTable = true;
		}

		Log.i("qtdAddGrupoPcom0", String.valueOf(qtdAddGrupoPcom0));
		Log.i("qtdAddGrupoPcom4", String.valueOf(qtdAddGrupoPcom4));

		produtos = new Produtos(banco);
		totalPedido = Pedidos.getTotalPedido(numeroPedido, nomeTabelaItens,
				banco);

		pedidoItem = new PedidosItens(banco, nomeTabelaItens);
		totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido,
				this);

		totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido, this);
		
		qtdcaraterFiltro = Utilitarios.getParametros()
				.getQuantidadeCaracteresFiltro();

		pItens = new PedidosItens(banco, nomeTabelaItens);
		pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, nomeTabela);

		retorno2 = GruposProdutos.isDadosGrupoProduto(banco, "_2");
		retorno3 = GruposProdutos.isDadosGrupoProduto(banco, "_3");

		// The Handler is created here on the UI thread, so Runnables posted from the worker thread
		// run on the UI thread.
		handler = new Handler();

		// Utilização de Thread para trazer os dados na tabela produtos e
		// retornar para a tela
		Thread rotina = new Thread() {
			@Override
			public void run() {

				haProdBloqueado = Clientes.haProdutosBloqueados(banco,
						cliente.getCodCliente());
				listaClientesProdutos = PedidosItens.getByClientes(
						numeroPedido, cliente.getCodCliente(), banco);

				mapProdutoPoliticaComercial = PedidosItens
						.getCodProdutoPoliticaComercial(banco, nomeTabelaItens,
								numeroPedido);

				mapProdutoQuantidadePedido = PedidosItens
						.getCodProdutoQuantidadePedido(banco, nomeTabelaItens,
								numeroPedido);

				mapProdutoQuantidadeTroca = PedidosItens
						.getCodProdutoQuantidadeTroca(banco, nomeTabelaItens,
								numeroPedido);

				pcomDecProMixCab = new PComDescProMixCab(banco);
				pComDescProMixCasadaCab = new PComDescProMixCasadaCab(banco);

				carregaGrupoProduto0(true);
				carregaGrupoProduto1(true);

				cGruposPcom2 = pcomDecProMixCab.getAll(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente.getCodCliente(),
						codClassPed, haProdBloqueado, codPromotor);

				cGruposPcom4 = PComPromoCliCab.getAll(banco, cliente
						, cliente.getCodTabelaPreco(codTabPrecoSelec, true), retorno, colunaPreco,
						encargoPrazo, qualEstoque, haProdBloqueado,
						codClassPed, codFilial, calcularSt, codPromotor,
						controlaEstoqueProdutos);

				cGruposPcom5 = pComDescProMixCasadaCab.getAll(cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente.getCodCliente(),
						codClassPed, haProdBloqueado, codPromotor);

				cProdutosProximoPedido = produtos.getProdutoProximoPedido(
						haProdBloqueado, cliente.getCodCliente(), codClassPed,
						codFilial, codPromotor, controlaEstoqueProdutos);

				// These maps are static and outlive this Activity, so all-or-nothing marks left by
				// an earlier instance are dropped here.
				mapProdutoAdicionarAoPedidoTudoOuNada.clear();

				handler.post(new Runnable() {

					public void run() {

						inicializar();
						carregaTipoGrupo0();
						carregaTipoGrupo1();

						// The tab listener is registered only after inicializar(), so a tab change
						// never reaches footer views that do not exist yet.
						getTabHost().setOnTabChangedListener(
								new TabHost.OnTabChangeListener() {
									public void onTabChanged(String tabId) {
										resetBotoesAdicionarDireto();
										// The policy-5 tab is recognised by its tab id, which must
										// equal the configured legend text. That tab gets its own
										// footer and every other tab gets the default one.
										if (tabId.equals(Utilitarios
												.getParametros()
												.getLegendaPoliticaComercial5())) {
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
		};
		rotina.start();
	}

	/**
	 * Reseta para padrão o botão de adicionar itens na tela
	 */
	private void resetBotoesAdicionarDireto() {

		// Batch inclusion controls exist only when the parameter allows it on large screens. Any
		// failure while resetting them, for example a button absent from the layout, is ignored.
		if (Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable) {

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
				btnRemoverPcom4.setVisibility(View.VISIBLE);
				editQuantidadePcom4.setVisibility(View.VISIBLE);

				// After a reset, the next all-or-nothing press starts by marking everything again.
				marcarTudo = true;

			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onResume() {

		// super.onResume() must run in both branches, because Android throws if an Activity skips
		// it.
		if (liberarOnResume) {

			PedidosLog.registrar(2, numeroPedido == null ? "" : numeroPedido,
					"FrmPedidoListaProdutos.onResume", banco);

			super.onResume();
			atualizarRodape();

		} else {

			super.onResume();
		}

	}

	/**
	 * Reloads the three order maps from the database before redrawing, so each adapter reads the
	 * current quantities. These queries run on the calling thread, which is the UI thread here.
	 */
	private void atualizarRodape() {

		mapProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(
				banco, nomeTabelaItens, numeroPedido);

		mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(
				banco, nomeTabelaItens, numeroPedido);

		mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(
				banco, nomeTabelaItens, numeroPedido);

		FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(
				pItens.getTotalByPedido(numeroPedido, this), pedido, pItens,
				this, textLegendaEsquerda, textLegendaDireita, banco,
				nomeTabelaItens);

		carregarCoresPcom5();

		// A list can be null, or have no adapter yet, while the background load is still running,
		// so each one is checked before refreshing. Every adapter set on these lists must extend
		// BaseAdapter, or the cast throws ClassCastException.
		if ( (listProdutosPCom0 != null) && (listProdutosPCom0.getAdapter() != null) ) {
			((BaseAdapter) listProdutosPCom0.getAdapter()).notifyDataSetChanged();
		}

		if ( (listProdutosPCom1 != null) && (listProdutosPCom1.getAdapter() != null) ) {
			((BaseAdapter) listProdutosPCom1.getAdapter()).notifyDataSetChanged();
		}

		if ( (listProdutosPCom2 != null) && (listProdutosPCom2.getAdapter() != null) ) {
			((BaseAdapter) listProdutosPCom2.getAdapter()).notifyDataSetChanged();
		}

		if ( (listProdutosPCom3 != null) && (listProdutosPCom3.getAdapter() != null) ) {
			((BaseAdapter) listProdutosPCom3.getAdapter()).notifyDataSetChanged();
		}

		if ( (listProdutosPCom4 != null) && (listProdutosPCom4.getAdapter() != null) ) {
			((BaseAdapter) listProdutosPCom4.getAdapter()).notifyDataSetChanged();
		}

		if ( (listProdutosPCom5 != null) && (listProdutosPCom5.getAdapter() != null) ) {
			((BaseAdapter) listProdutosPCom5.getAdapter()).notifyDataSetChanged();
		}

		if ( (listPedidosAnteriores != null) && (listPedidosAnteriores.getAdapter() != null) ) {
			((BaseAdapter) listPedidosAnteriores.getAdapter()).notifyDataSetChanged();
		}

		if ( (listPesquisa != null) && (listPesquisa.getAdapter() != null) ) {
			((BaseAdapter) listPesquisa.getAdapter()).notifyDataSetChanged();
		}

		if ( (listProdutosProximoPedido != null) && (listProdutosProximoPedido.getAdapter() != null) ) {
			((BaseAdapter) listProdutosProximoPedido.getAdapter()).notifyDataSetChanged();
		}
	}

	// Mix Casada


	/**
	 * Does nothing while no mix is selected. Whenever codDescProMixCasadaAtual is set,
	 * tipoProMixCasadaAtual must be set too, because equals is called on it. A type other than "0"
	 * or "1" leaves the views unchanged.
	 */
	private void carregarCoresPcom5() {
		if (codDescProMixCasadaAtual != null) {
			// "0" = cor primária, "1" = cor secundária
			double totalCor1 = new PedidosItens(banco, nomeTabelaItens)
						.getTotalByPedidoByPCom5ByPriSec(
								numeroPedido, "0",
								codDescProMixCasadaAtual, null,
								tipoProMixCasadaAtual);
			double totalCor2 = new PedidosItens(banco, nomeTabelaItens)
						.getTotalByPedidoByPCom5ByPriSec(
								numeroPedido,
								"1",
								codDescProMixCasadaAtual, null,
								tipoProMixCasadaAtual);
			// The quantity is taken from the secondary colour ("1") only.
			double qtdPcom5 = new PedidosItens(banco, nomeTabelaItens).getQtdByPedidoByPCom5ByPriSec(
						numeroPedido,
						"1",
						codDescProMixCasadaAtual, null,
						tipoProMixCasadaAtual);

			// The percentage rule is looked up by the primary-colour total, so its target follows
			// what was sold in colour 1.
			PcomDescProMixCasadaPercBase pComDescProMixCasadaPerc = new PComDescProMixCasadaPerc(
						banco).getByProdutoPercentualDesconto(
							codDescProMixCasadaAtual, totalCor1);

			// "0" = monetário, "1" = quantificado
			if (tipoProMixCasadaAtual
						.equals("0")) {
				if (textPcom5Cor1Mix != null)
					textPcom5Cor1Mix.setText(Formatter.nfPreco.format(totalCor1));
				if (textPcom5Cor2Mix != null)
					textPcom5Cor2Mix.setText(Formatter.nfPreco.format(totalCor2));

				final double percentualObjetivo = pComDescProMixCasadaPerc
							.getPercentualVendaSecundario();
				// Example: primary 1000.00 at 20% gives a target of 200.00; a secondary total of
				// 150.00 gives -50.00.
				final double valorObjetivo = totalCor1
							* percentualObjetivo / 100.0;

				final double valorDifente = totalCor2
							- valorObjetivo;

				// The minus sign is stripped, so -50.00 shows as "(50.00)". Only the colour set
				// below tells short from over.
				textPcom5Valor
							.setText(""
									+ Formatter.nfPercentualObjetivo.format(percentualObjetivo) + "% ("
									+ Formatter.nfMonetario.format(valorDifente).replace("-","") + ")");

				textPcom5Qtd
							.setText("["
										+ Formatter.nfInteiro.format(pComDescProMixCasadaPerc.getQtdVendaSecundario()
												- qtdPcom5).replace("-","") + "]");

				textPcom5Valor.setVisibility(View.VISIBLE);
				
				if (valorDifente >= 0)
					textPcom5Valor.setTextColor(this.getResources().getColor(R.color.azul));
				else
					textPcom5Valor.setTextColor(this.getResources().getColor(R.color.vermelho));

				if (qtdPcom5 >= pComDescProMixCasadaPerc
							.getQtdVendaSecundario())
					textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.azul));
				else
					textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.vermelho));

			} else if (tipoProMixCasadaAtual
						.equals("1")) {
				if (textPcom5Cor1Mix != null)
					textPcom5Cor1Mix.setText(Formatter.nfQuantidade.format(totalCor1));
				if (textPcom5Cor2Mix != null)
					textPcom5Cor2Mix.setText(Formatter.nfQuantidade.format(totalCor2));
				
				textPcom5Valor.setVisibility(View.GONE);
				
				// Here blue means at or under the target quantity, the reverse of the monetary
				// branch.
				if (qtdPcom5 <= pComDescProMixCasadaPerc
							.getQtdVendaSecundario())
					textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.azul));
				else
					textPcom5Qtd.setTextColor(this.getResources().getColor(R.color.vermelho));
				
				textPcom5Qtd.setText(""
							+ Formatter.nfInteiro.format(pComDescProMixCasadaPerc
									.getQtdVendaSecundario() - qtdPcom5).replace("-",""));
			}
		}
	}

	// Monta as abas de cada politica comercial, carrega spinners e listas e liga botoes e campos de pesquisa
	private void inicializar() {
	
		// Tabs appear in the order of the addTab calls below: policy 0, then 1, 2, 3, 5 and 4 when
		// present, then catalogue, previous orders, and search last.
		tabHost = getTabHost();
		
		TabHost.TabSpec spec;
		spec = tabHost.newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial0())
						.setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial0(),
			            getResources().getDrawable(R.drawable.ic_tab_pcom0))
			            .setContent(R.id.FrmPedidoListaProdutos_llytPCom0);				
		tabPcom0 = spec;
		// The policy 0 groups are loaded right after the spinner lookup and before its listener is
		// attached.
		spnGruposProdutosPCom0 = (Spinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom0);
		carregarGruposProdutosPCom0();
		btnDefinirTipoGrupoProdutos0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnDefinirTipoGrupoProduto0);
		btnDefinirTipoGrupoProdutos1 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnDefinirTipoGrupoProduto1);
		listProdutosPCom0 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0);
		listProdutosPCom0.setOnItemClickListener(this);
		btnTodosOuNadaPcom0 =(ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom0_todosOuNada);
		btnRemoverPcom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom0_btnRemover);
		btnAdicionarPcom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom0_btnAdicionar);
		editQuantidadePcom0 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_pcom0_editQuantidade);
		llytAdicionarDiretoPcom0_0 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom0_LlytAdicionarDireto0);
		llytAdicionarDiretoPcom0_1= (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom0_LlytAdicionarDireto1);
		int tamanhoQuantidade = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
		// Zero keeps the width from the layout. Any other value is used as the quantity field's
		// width in pixels, for example 80 gives an 80-pixel-wide field.
		if(tamanhoQuantidade != 0){
			editQuantidadePcom0.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQuantidade, LinearLayout.LayoutParams.WRAP_CONTENT));			
		}
		editQuantidadePcom0.setText("");
		// Batch inclusion needs both the parameter and isTable. If either is false, both rows are
		// GONE and take no space.
		llytAdicionarDiretoPcom0_0.setVisibility(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable ? View.VISIBLE : View.GONE);
		llytAdicionarDiretoPcom0_1.setVisibility(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable ? View.VISIBLE : View.GONE);
		
		spnGruposProdutosPCom0.setOnItemSelectedListener(this);
		
		btnPesquisaProdutosPCom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0);
		btnFiltraProdutosPCom0   = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0);
		editPesquisaProdutosPCom0 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom0);
		
		btnRemoverFiltroPCom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom0);
		btnRemoverFiltroPCom0.setOnClickListener(this);
		btnRemoverFiltroPCom0.setVisibility(View.GONE);
		
		textLegendaDireita = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textTotalPedido);
		textLegendaEsquerda = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textQuantidadeItens);
		
		llytMenuRodape = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytMenuRodape);
		llytMenuRodapePcom5 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytMenuRodapePcom5);

		tabHost.addTab(tabPcom0);
		btnPesquisaProdutosPCom0.setOnClickListener(this);
		btnFiltraProdutosPCom0.setOnClickListener(this);
		btnTodosOuNadaPcom0.setOnClickListener(this);
		btnRemoverPcom0.setOnClickListener(this);
		btnAdicionarPcom0.setOnClickListener(this);
		editQuantidadePcom0.setOnClickListener(this);
		// Shows the clear-filter button only while the search field has text, so clearing the text
		// by hand also hides it.
		editPesquisaProdutosPCom0.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					
					if(editPesquisaProdutosPCom0.getText().length() > 0){
						btnRemoverFiltroPCom0.setVisibility(View.VISIBLE);
					}else{
						btnRemoverFiltroPCom0.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {}
			});
		
		
		// Verifica se existe Pcom1 para esta Filial, prazo, tipo grupo produtos, classe de preço
		PComPromoPeriodo PComPromoPeriodo = new PComPromoPeriodo(banco); 
		String codTabelaPreco = cliente.getCodTabelaPreco(codTabPrecoSelec, true);
		String codParceiro = cliente.getCodCliente();
		
		// All of policy 1's widgets are looked up only inside this branch. When it is false, those
		// fields stay null, and any handler touching them must allow for that.
		boolean existePcom1 = PComPromoPeriodo.existePcom1(codTabelaPreco, codParceiro, codClassPed, tipoGrupoProdutos1,
												codFilial,codPromotor,codPrazoPag);
		
		if (existePcom1) {
			((LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_llytPCom1))
					.setVisibility(View.VISIBLE);
			spec = tabHost
					.newTabSpec(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial1())
					.setIndicator(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial1(),
							getResources().getDrawable(R.drawable.ic_tab_pcom1))
					.setContent(R.id.FrmPedidoListaProdutos_llytPCom1);

			tabPcom1 = spec;
			spnGruposProdutosPCom1 = (Spinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom1);
			carregarGruposProdutosPCom1();
			listProdutosPCom1 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom1);
			listProdutosPCom1.setOnItemClickListener(this);
			editPesquisaProdutosPCom1 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom1);
			btnPesquisaProdutosPCom1 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1);
			btnFiltraProdutosPCom1 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1);			
			
			btnRemoverFiltroPCom1 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom1);
			btnRemoverFiltroPCom1.setOnClickListener(this);
			btnRemoverFiltroPCom1.setVisibility(View.GONE);			

			btnTodosOuNadaPcom1 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom1_todosOuNada);
			btnRemoverPcom1 = (ImageButton)	findViewById(R.id.FrmPedidoListaProdutos_pcom1_btnRemover);
			btnAdicionarPcom1 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom1_btnAdicionar);
			editQuantidadePcom1 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_pcom1_editQuantidade);
			llytAdicionarDiretoPcom1_0 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom1_LlytAdicionarDireto0);
			llytAdicionarDiretoPcom1_1 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom1_LlytAdicionarDireto1);
			if(tamanhoQuantidade != 0){
				editQuantidadePcom1.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQuantidade, LinearLayout.LayoutParams.WRAP_CONTENT));			
			}
			editQuantidadePcom1.setText("");
			llytAdicionarDiretoPcom1_0.setVisibility(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable ? View.VISIBLE : View.GONE);
			llytAdicionarDiretoPcom1_1.setVisibility(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable ? View.VISIBLE : View.GONE);
			spnGruposProdutosPCom1
					.setOnItemSelectedListener(this);
			btnPesquisaProdutosPCom1.setOnClickListener(this);
			btnFiltraProdutosPCom1.setOnClickListener(this);
			btnTodosOuNadaPcom1.setOnClickListener(this);
			btnRemoverPcom1.setOnClickListener(this);
			btnAdicionarPcom1.setOnClickListener(this);

			editQuantidadePcom1.setOnClickListener(this);
			editPesquisaProdutosPCom1.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if(editPesquisaProdutosPCom1.getText().length() > 0){
								btnRemoverFiltroPCom1.setVisibility(View.VISIBLE);
							}else{
								btnRemoverFiltroPCom1.setVisibility(View.GONE);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});

			tabHost.addTab(tabPcom1);
		}

		// cGruposPcom2, cGruposPcom5, cGruposPcom4, cProdutosProximoPedido, banco, cliente and
		// pDialog are dereferenced without null checks. They must all be set before inicializar
		// runs.
		if (cGruposPcom2.getCount() > 0) {
			spec = tabHost
					.newTabSpec(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial2())
					.setIndicator(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial2(),
							getResources().getDrawable(R.drawable.ic_tab_pcom2))
					.setContent(R.id.FrmPedidoListaProdutos_llytPCom2);
			
			cProdutosPcom2 = new Cursor[cGruposPcom2.getCount()];
			listProdutosPCom2 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom2);
			spnGruposProdutosPCom2 = (Spinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom2);
			
			// The policy 2 spinner is filled from listaDescontoProgressivoMix(), not from the
			// cGruposPcom2 cursor. Only its length is taken from the cursor, for the array above.
			ArrayAdapter<Spanned> spinnerAdapter = new ArrayAdapter<Spanned>(
					this, android.R.layout.simple_spinner_item, listaDescontoProgressivoMix()
							.toArray(new Spanned[0]));

			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnGruposProdutosPCom2.setAdapter(spinnerAdapter);
			spnGruposProdutosPCom2.setOnItemSelectedListener(this);
			listProdutosPCom2.setOnItemClickListener(this);
			
			btnInfoMixComposto = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnInfoMixComposto);
			btnInfoMixComposto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String msg = "";
					
					msg = getResources().getString(R.string.mensagemInformacaoSpinnerDescontosMixComposto);
					int counter = 0;
					// Lines are joined with a newline between them and none at the end, so
					// ["A","B"] gives the header followed by "A\nB". listaMixCompostoAtual must be
					// non-null by the time the button is tapped, or this loop throws.
					for(String linha : listaMixCompostoAtual){
						msg += linha;
						counter++;
						if(counter < listaMixCompostoAtual.size()){
							msg += "\n"; 
						}
					}
					AlertDialog.Builder mensagem = new AlertDialog.Builder(
																			FrmPedidoListaProdutos.this)
																.setIcon(R.drawable.ic_informacao)
																.setTitle(R.string.tituloAlertInformacao)
																.setMessage(msg)
																.setPositiveButton("Ok", null);
										
					mensagem.create().show();						
				}
			});

			tabHost.addTab(spec);

		}
		
		// Carrega Produtos PCom3	
		carregarListaProdutosPcom3Cursor();

		// cProdutosPcom3 is only filled by the loader call just above. That call must stay before
		// this count check.
		if (cProdutosPcom3.getCount() > 0) {
			spec = tabHost
					.newTabSpec(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial3())
					.setIndicator(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial3(),
							getResources().getDrawable(R.drawable.ic_tab_pcom3))
					.setContent(R.id.FrmPedidoListaProdutos_llytPCom3);
			listProdutosPCom3 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom3);
			listProdutosPCom3.setOnItemClickListener(this);

			// Runs only after listProdutosPCom3 has been looked up in this branch.
			carregarListaProdutosPcom3();
			tabHost.addTab(spec);

		}

		if (cGruposPcom5.getCount() > 0) {
			spec = tabHost
					.newTabSpec(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial5())
					.setIndicator(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial5(),
							getResources().getDrawable(R.drawable.ic_tab_pcom5))
					.setContent(R.id.FrmPedidoListaProdutos_llytPCom5);
			
			cProdutosPCom5 = new Cursor[cGruposPcom5.getCount()];
			listProdutosPCom5 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom5);
			llytPcom5Cor1Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor1Mix);
			llytPcom5Cor2Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor2Mix);
			llytPcom5Cor22Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor22Mix);
			textPcom5Cor1Mix = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Cor1Mix);
			textPcom5Cor2Mix = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Cor2Mix);
			textPcom5Valor = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Valor);
			textPcom5Qtd = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Qtd);

			spnGruposProdutosPCom5 = (Spinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom5);
			// SimpleCursorAdapter requires the cursor to have an "_id" column besides DESCRICAO,
			// so the group query must return one.
			SimpleCursorAdapter sa = new SimpleCursorAdapter(this,
					android.R.layout.simple_spinner_item, cGruposPcom5,
					new String[] { "DESCRICAO" },
					new int[] { android.R.id.text1 });
			sa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnGruposProdutosPCom5.setAdapter(sa);
			spnGruposProdutosPCom5.setOnItemSelectedListener(this);
			listProdutosPCom5.setOnItemClickListener(this);
			// The count is above zero, so a first row exists. Reading it seeds the current mix
			// code and type to match the spinner's default position 0 before any selection event
			// arrives.
			cGruposPcom5.moveToFirst();
			codDescProMixCasadaAtual = cGruposPcom5.getString(cGruposPcom5.getColumnIndex("CODDESCPROMIXCASADA"));
			tipoProMixCasadaAtual = cGruposPcom5.getString(cGruposPcom5.getColumnIndex("TIPO"));
			tabHost.addTab(spec);
		}

		
		// Carrega Produtos PCom4
		
		if(cGruposPcom4.getCount()>0)  {
			btnRemoverPcom4 = (ImageButton)	findViewById(R.id.FrmPedidoListaProdutos_pcom4_btnRemover);
			btnAdicionarPcom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom4_btnAdicionar);
			editQuantidadePcom4 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_pcom4_editQuantidade);
			
		spec = tabHost.newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial4())
						.setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial4(), 
						getResources().getDrawable(R.drawable.ic_tab_pcom4))
						.setContent(R.id.FrmPedidoListaProdutos_llytPCom4);
			cProdutosPcom4 = new Cursor[cGruposPcom4.getCount()];
			listProdutosPCom4 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4);
			spnGruposProdutosPCom4 = (Spinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom4);
			// As with policy 5, the cursor must carry an "_id" column for SimpleCursorAdapter.
			SimpleCursorAdapter sa2 = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cGruposPcom4, 
										new String[] { "DESCRICAO" }, 
										new int[] { android.R.id.text1 });
			
			sa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnGruposProdutosPCom4.setAdapter(sa2);
			spnGruposProdutosPCom4.setOnItemSelectedListener(this);		
			listProdutosPCom4.setOnItemClickListener(this);	
			tabHost.addTab(spec);	
			
			btnRemoverPcom4.setOnClickListener(this);
			btnAdicionarPcom4.setOnClickListener(this);
			editQuantidadePcom4.setOnClickListener(this);


			// Same width rule as the policy 0 quantity field.
			if(tamanhoQuantidade != 0){
				editQuantidadePcom4.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQuantidade, LinearLayout.LayoutParams.WRAP_CONTENT));			
			}
			editQuantidadePcom4.setText("");
			llytAdicionarDiretoPcom4_0 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom4_LlytAdicionarDireto0);
			llytAdicionarDiretoPcom4_1 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom4_LlytAdicionarDireto1);
			llytAdicionarDiretoPcom4_0.setVisibility(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable ? View.VISIBLE : View.GONE);
			llytAdicionarDiretoPcom4_1.setVisibility(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable ? View.VISIBLE : View.GONE);
			
			btnTodosOuNadaPcom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom4_todosOuNada);
			btnTodosOuNadaPcom4.setOnClickListener(this);
			
			
		}	
		
		// Exibe a tab Catalogo com os produtos que podem ser adicionados no próximo pedido, caso haja algum produto
		if(cProdutosProximoPedido.getCount() > 0){
			// The catalogue tab appears only when there is at least one product for the next
			// order. The adapter gets the stock-control flag and the activity's handler.
			spec = tabHost.newTabSpec("Catálogo")
						.setIndicator("Catálogo", getResources().getDrawable(R.drawable.ic_catalogo))
						.setContent(R.id.FrmPedidoListaProdutos_llytProdutosProximoPedido);
			llytProdutosProximoPedido = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytProdutosProximoPedido);
			listProdutosProximoPedido = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosProximoPedido);
			
			ProdutosProximoPedidoAdapter adapter = new ProdutosProximoPedidoAdapter(this, cProdutosProximoPedido, controlaEstoqueProdutos, handler);
			listProdutosProximoPedido.setAdapter(adapter);
			listProdutosProximoPedido.setOnItemClickListener(this);
			tabHost.addTab(spec);			
		}	
		
		if(Utilitarios.getParametros().isExibirPesquisarPedidosNaListaDeProdutos()){
			// The tab is added only when the parameter is on and the query returns at least one
			// order. Otherwise spnPedidosAnteriores and the related widgets stay null.
			listaSpinnerPedidosAnteriores = Pedidos.getUltimosPedidos(banco, cliente.getCodCliente(), numeroPedido);
			if(listaSpinnerPedidosAnteriores.size() > 0){
				spec = tabHost.newTabSpec("Pesquisar Pedidos")
							.setIndicator("Pesquisar Pedidos", getResources().getDrawable(R.drawable.ic_pesquisar_pedidos))
							.setContent(R.id.FrmPedidoListaProdutos_llytPedidosAnteriores);
				spnPedidosAnteriores = (Spinner)findViewById(R.id.FrmPedidoListaProdutos_spnPedidosAnteriores);
				
				LayoutInflater toastInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View viewToastPedidosAnteriores = toastInflater.inflate(R.layout.frm_pedido_lista_produtos_toast_spinner_pedidos_anteriores, null);
				textToastSpinnerPedidosAnteriores = (TextView)viewToastPedidosAnteriores.findViewById(R.id.FrmPedidoListaProdutos_textToastSpinnerPedidosAnteriores);
				
				// The toast and its inflated view are built once here and reused. Later calls only
				// change textToastSpinnerPedidosAnteriores.
				toastPedidosAnteriores = new Toast(this);
				toastPedidosAnteriores.setDuration(Toast.LENGTH_LONG);
				toastPedidosAnteriores.setView(viewToastPedidosAnteriores);
				
				listPedidosAnteriores = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listPedidosAnteriores);
				// Constroi o Adapter para o spinner Pedidos Anteriores
				List<String> listaNomesPedidos = new ArrayList<String>();
				for(Object[] pedido : listaSpinnerPedidosAnteriores){
					// Label takes element 0 and element 4 of each row, for example {"123", …, "X"}
					// becomes "Nº: 123 (X)". The order of the labels matches
					// listaSpinnerPedidosAnteriores, so a spinner position indexes that list.
					listaNomesPedidos.add("Nº: " + pedido[0] + " (" + pedido[4] + ")");
				}				
				ArrayAdapter<String> adapterPedidosAnteriores = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listaNomesPedidos);
				adapterPedidosAnteriores.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnPedidosAnteriores.setAdapter(adapterPedidosAnteriores);
				spnPedidosAnteriores.setOnItemSelectedListener(this);	
				
				btnInformacoesPedidosAnteriores = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnInformacoesPedidosAnteriores);
				btnInformacoesPedidosAnteriores.setOnClickListener(this);
									
				tabHost.addTab(spec);
			}
		}		
		
		// The search tab is always added and always last, so the host has at least the policy 0
		// tab and this one.
		spec = tabHost.newTabSpec("Pesquisar")
					.setIndicator("Pesquisar", getResources().getDrawable(R.drawable.ic_localizar_lupa))
					.setContent(R.id.FrmPedidoListaProdutos_llytPesquisa);
		btnPesquisaTodosProdutos = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos);
		btnPesquisaTodosProdutos.setOnClickListener(this);
		btnRemoverFiltroTodosProdutos = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverFiltrosTodosProdutos);
		btnRemoverFiltroTodosProdutos.setOnClickListener(this);
		btnRemoverFiltroTodosProdutos.setVisibility(View.GONE);
		editPesquisaTodosProdutos = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaTodosProdutos);
		listPesquisa = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listPesquisa);
		listPesquisa.setOnItemClickListener(this);
		editPesquisaTodosProdutos.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				if(editPesquisaTodosProdutos.getText().length() > 0){
					btnRemoverFiltroTodosProdutos.setVisibility(View.VISIBLE);
				}else{
					btnRemoverFiltroTodosProdutos.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tabHost.addTab(spec);
		
		// A null order number is logged as "Indisponível" instead of null.
		PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onCreate", banco);
		// The progress dialog is dismissed only here, after every tab has been built.
		pDialog.dismiss();
		// The flag is raised before the direct onResume call, so that call already sees it as
		// true.
		liberarOnResume = true;
		onResume();
	}

	/**
	 * The search text is captured only once. Later reloads query with that first text until
	 * oldPequisa is reset to null, while the adapter is always given the current text.
	 */
	private void carregarListaProdutoPesquisaCursor() {
        if (oldPequisa == null) {
            oldPequisa = editPesquisaTodosProdutos.getText().toString();
        }
		cPesquisa = produtos.getByPesquisaTodasPCom(colunaPreco
				,oldPequisa
                ,cliente.getCodTabelaPreco(codTabPrecoSelec, true)
				, cliente.getCodCliente(), haProdBloqueado, codClassPed, codFilial, calcularSt, codPromotor, codPrazoPag);
	}

	private void carregarListaProdutoPesquisa() {
		carregarListaProdutoPesquisaCursor();
        pcomPesquisa = new PesquisaAdapter(FrmPedidoListaProdutos.this, cPesquisa
                , editPesquisaTodosProdutos.getText().toString(), encargoPrazo
                , retorno
                , banco, nomeTabelaItens, numeroPedido, cliente.getPercentualReajuste(), calcularSt);
		listPesquisa.setAdapter(pcomPesquisa);
	}

	private void carregarListaProdutosPcom3Cursor() {
        cProdutosPcom3 = produtos.getPcom3(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
				cliente.getCodCliente(), haProdBloqueado, codClassPed, codFilial, codPromotor);
	}

	private void carregarListaProdutosPcom3() {
		pcom3Adapter = new PoliticaComercial3Adapter(cProdutosPcom3, FrmPedidoListaProdutos.this, encargoPrazo
				,cliente.getCodTabelaPreco(codTabPrecoSelec, true)
				, colunaPreco
		);
		listProdutosPCom3.setAdapter(pcom3Adapter);
	}

	private void carregarGruposProdutosPCom0() {
		SimpleCursorAdapter dataProdutos = new SimpleCursorAdapter(FrmPedidoListaProdutos.this,
				android.R.layout.simple_spinner_item, cGruposProdutos0, new String[] { "DESCRICAO" }, new int[] { android.R.id.text1 });
		dataProdutos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnGruposProdutosPCom0.setAdapter(dataProdutos);
		// A group is preselected only when there are at least two. With groups [main, A, B], index
		// 0 shows the main group and index 1 skips it, selecting A.
		if (dataProdutos.getCount() > 1) {
			if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal()) {
				spnGruposProdutosPCom0.setSelection(0);
			}else {
				spnGruposProdutosPCom0.setSelection(1);
			}
		}
	}

	private void carregarGruposProdutosPCom1() {
		// grupos de produtos
		SimpleCursorAdapter dataProdutos = new SimpleCursorAdapter(FrmPedidoListaProdutos.this,
				android.R.layout.simple_spinner_item, cGruposProdutos1, new String[] { "DESCRICAO" }, new int[] { android.R.id.text1 });
		dataProdutos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnGruposProdutosPCom1.setAdapter(dataProdutos);
		if (dataProdutos.getCount() > 1) {
			if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal()) {
				spnGruposProdutosPCom1.setSelection(0);
			}else {
				spnGruposProdutosPCom1.setSelection(1);
			}
		}
	}

	/**
	 * Product cursors are cached per group, indexed by the spinner position. The array must have a
	 * slot for each group. A slot is queried only when it is empty or when forcarCarregar is true.
	 */
	public void carregarListaProdutosPcom0Cursor(boolean forcarCarregar) {
        Log.i("carrListaProdPcom0", "begin");
        resetBotoesAdicionarDireto();
		if (Utilitarios.getParametros().isPermiteInclusaoEmLote()) {
            if (isTable) {
                llytAdicionarDiretoPcom0_0.setVisibility(View.VISIBLE);
                llytAdicionarDiretoPcom0_1.setVisibility(View.VISIBLE);
            }
		}
		// The group cursor must sit on the selected row so that CODGRUPOPRODUTO is read for that
		// group.
		cGruposProdutos0.moveToPosition(spnGruposProdutosPCom0.getSelectedItemPosition());
		Produtos produtos = new Produtos(banco);
        if (cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()] == null
                || forcarCarregar) {
            Cursor cTemp = produtos.getPcom0(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                    cGruposProdutos0.getString(cGruposProdutos0.getColumnIndex("CODGRUPOPRODUTO")),
                    retorno, colunaPreco, encargoPrazo, haProdBloqueado,
                    cliente.getCodCliente(), cliente.getPercentualReajuste(), codClassPed, codFilial,
                    calcularSt, numeroPedido, nomeTabelaItens, null, isTable, tipoGrupoProdutos0, codPromotor);
            cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()] = cTemp;
        }
	}

    public void carregarListaProdutosPcom0(boolean forcarCarregar) {
        // The cursor is loaded or reused first, because the adapter reads it from the cache slot
        // of the current selection.
        carregarListaProdutosPcom0Cursor(forcarCarregar);
        pcom0Adapter = new PoliticaComercial0e1Adapter(
                FrmPedidoListaProdutos.this
                , cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()]
                , ClienteAdapter.Acao.DEFAULT, null
                , controlaEstoqueProdutos, 0, new Handler(), qualEstoque);
        listProdutosPCom0.setAdapter(pcom0Adapter);
        Log.i("loadListProdPcom0", "end");
    }

	public void carregarListaProdutosPcom1Cursor(boolean forcarCarregar) {
		Log.i("loadListProdPcom1", "begin");
		if (Utilitarios.getParametros().isPermiteInclusaoEmLote()) {
            if (isTable) {
                llytAdicionarDiretoPcom1_0.setVisibility(View.VISIBLE);
                llytAdicionarDiretoPcom1_1.setVisibility(View.VISIBLE);
            }
		}
        resetBotoesAdicionarDireto();

		// The group cursor must be positioned on the selected row before the group code is read.
		cGruposProdutos1.moveToPosition(spnGruposProdutosPCom1.getSelectedItemPosition());
		Produtos produtos = new Produtos(banco);
        if (cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()] == null
                || forcarCarregar) {

            Cursor cTemp = produtos.getPcom1(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                    cGruposProdutos1.getString(cGruposProdutos1.getColumnIndex("CODGRUPOPRODUTO")),
                    retorno, colunaPreco, encargoPrazo, haProdBloqueado,
                    cliente.getCodCliente(), codClassPed, codFilial
                    , calcularSt,(String) null, cliente.getPercentualReajuste(), tipoGrupoProdutos1, codPromotor,
                    codPrazoPag);
            cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()] = cTemp;
        }
	}

	public void carregarListaProdutosPcom1(boolean forcarCarregar) {
        carregarListaProdutosPcom1Cursor(forcarCarregar);
        pcom1Adapter = new PoliticaComercial0e1Adapter(FrmPedidoListaProdutos.this
                , cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()]
                , ClienteAdapter.Acao.DEFAULT, null
                , controlaEstoqueProdutos, 1, new Handler(), qualEstoque);
        listProdutosPCom1.setAdapter(pcom1Adapter);
        Log.i("loadListProdPcom1", "end");
    }

    /**
     * Returns the cursor only when a query ran. When the cached cursor is reused it returns null,
     * and callers read the cache array instead.
     */
    public Cursor carregarListaProdutosPcom2Cursor(String codGrupo, boolean forcarCarregar) {
        Log.i("loadListProdPcom2", "begin");
        Produtos produtos = new Produtos(banco);
        Cursor cursor = null;
        if (cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()] == null || forcarCarregar) {
            cursor = produtos.getPcom2(codGrupo,
                    cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                    cliente.getCodCliente(),
                    haProdBloqueado, codClassPed, codFilial, codPromotor);
            cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()] = cursor;
        }
        return cursor;
    }

    public void carregarListaProdutosPcom2(String codGrupo, boolean forcarCarregar) {
        carregarListaProdutosPcom2Cursor(codGrupo, forcarCarregar);

        pcom2Adapter = new PoliticaComercial2Adapter(
                cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()]
                ,FrmPedidoListaProdutos.this, encargoPrazo
                , cliente.getCodTabelaPreco(codTabPrecoSelec, true)
                , colunaPreco
        );
        listProdutosPCom2.setAdapter(pcom2Adapter);
        Log.i("loadListProdPcom2", "end");
    }

	public void carregarListaProdutosPcom4Cursor(boolean forcarCarregar) {
        resetBotoesAdicionarDireto();

		// The promotion cursor is moved to the selected row so that CODPROMO matches the spinner.
		cGruposPcom4.moveToPosition(spnGruposProdutosPCom4.getSelectedItemPosition());
		Produtos produtos = new Produtos(banco);

        if (cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()] == null || forcarCarregar) {
            Cursor cursor = produtos.getPcom4(cliente.getCodTabelaPreco(codTabPrecoSelec, true),
                    cGruposPcom4.getString(cGruposPcom4.getColumnIndex("CODPROMO")), retorno,
                    colunaPreco, encargoPrazo, haProdBloqueado,
                    cliente.getCodCliente(), codClassPed, codFilial, calcularSt, cliente.getPercentualReajuste(), codPromotor);
            cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()] = cursor;
        }
	}

	public void carregarListaProdutosPcom4(boolean forcarCarregar) {
        Log.i("loadListProdPcom4", "begin");
		carregarListaProdutosPcom4Cursor(forcarCarregar);
		pcom4Adapter = new PoliticaComercial4Adapter(FrmPedidoListaProdutos.this,
				cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()],
				ClienteAdapter.Acao.DEFAULT, null, controlaEstoqueProdutos ,new Handler());
		listProdutosPCom4.setAdapter(pcom4Adapter);
        Log.i("loadListProdPcom4", "end");
	}

	public void carregarListaProdutosPcom5Cursor(String codGrupo
			, String corMix1, String corMix2, boolean forcarCarregar) {
		Produtos produtos = new Produtos(banco);
		// Only the selected group's slot is filled. The color arguments are not used here.
		if (cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()] == null
				|| forcarCarregar) {

			Cursor cCursor = produtos.getPcom5(codGrupo
					, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente.getCodCliente()
					, haProdBloqueado, codClassPed, codFilial, codPromotor);
			cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()] = cCursor;
		}
	}

	public void carregarListaProdutosPcom5(String codGrupo
			, String corMix1, String corMix2, boolean forcarCarregar) {
        Log.i("loadListProdPcom5", "begin");
		carregarListaProdutosPcom5Cursor(codGrupo, corMix1, corMix2, forcarCarregar);
		// Color.parseColor throws on a null or malformed color, and the configured first-product
		// color is used instead. If that fallback is also invalid, the exception propagates.
		try {
			llytPcom5Cor1Mix.setBackgroundColor(Color.parseColor(corMix1));
		}catch (Exception e) {
			llytPcom5Cor1Mix.setBackgroundColor(Color.parseColor(Utilitarios.getParametros()
                    .getCodigoCorPcomDescProMixCasadaProd1()));
		}

		// Both second-color panels share one color. A failure sets both to the configured
		// fallback, so they never differ.
		try {
			llytPcom5Cor2Mix.setBackgroundColor(Color.parseColor(corMix2));
			llytPcom5Cor22Mix.setBackgroundColor(Color.parseColor(corMix2));
		}catch (Exception e) {
			llytPcom5Cor2Mix.setBackgroundColor(Color.parseColor(Utilitarios.getParametros()
                    .getCodigoCorPcomDescProMixCasadaProd2()));
			llytPcom5Cor22Mix.setBackgroundColor(Color.parseColor(Utilitarios.getParametros()
                    .getCodigoCorPcomDescProMixCasadaProd2()));
		}
		pcom5Adapter = new PoliticaComercial5Adapter(cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()]
				,FrmPedidoListaProdutos.this, encargoPrazo
                , cliente.getCodTabelaPreco(codTabPrecoSelec, true)
                , colunaPreco
		);
		listProdutosPCom5.setAdapter(pcom5Adapter);
        Log.i("loadListProdPcom5", "end");
	}

	/**
	 * Marks a product as present in the order and records its quantities. The static image
	 * reference is used once: the visibility change is posted through the handler and the field is
	 * then cleared, so later calls skip the image until it is assigned again.
	 */
	public static void imgItemConstaPedido(final boolean visible, String codProduto, int qtdItensNoPedido,
										   String qtd, Handler handler) {
		if (imgProdutoConstaPedido != null) {
			// a referência é guardada antes de o campo ser limpo logo abaixo
			final ImageView imagem = imgProdutoConstaPedido;
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						imagem.setVisibility(visible ? ImageView.VISIBLE : ImageView.GONE);
					} catch (Exception e) {

					}
				}
			});

			imgProdutoConstaPedido = null;
		}

		// The map is static and starts out null, so nothing is recorded until it has been
		// assigned.
		if (mapProdutoPoliticaComercial != null) {
			// Each entry holds two strings, the item count then the quantity. For example, 3 and
			// "12" store ["3", "12"]. A null qtd is stored as the text "null". A later call for
			// the same product replaces the entry.
			ArrayList<String> qtd4mapProdutosPedido = new ArrayList<>();
			qtd4mapProdutosPedido.add(String.valueOf(qtdItensNoPedido));
			qtd4mapProdutosPedido.add(String.valueOf(qtd));
			mapProdutoPoliticaComercial.put(codProduto, qtd4mapProdutosPedido);
		}
	}

	/**
	 * The last quantity recorded for a product wins. Unlike mapProdutoPoliticaComercial, this map
	 * is created at class load.
	 */
	public static void qtdItemConstaPedido(String codProduto, double qtd) {
		if (mapProdutoQuantidadePedido != null) {
			mapProdutoQuantidadePedido.put(codProduto, qtd);
		}
	}

	/**
	 * Builds one line for each mix group. The do-while reads row 0 before any check, so
	 * cGruposPcom2 must have at least one row.
	 */
	private ArrayList<Spanned> listaDescontoProgressivoMix() {
		// The row position is reset so the list always starts from the first group, whatever row
		// the cursor was left on.
		cGruposPcom2.moveToPosition(0);
		String stBuffer;

		ArrayList<Spanned> x = new ArrayList<>();

		do {
			stBuffer = cGruposPcom2.getString(cGruposPcom2.getColumnIndex("DESCRICAO_COM_TIPO"));
			String descricao = cGruposPcom2.getString(cGruposPcom2.getColumnIndex("DESCRICAO"));

			// mixes com agregados são marcados com "(?)"
			stBuffer = PComDescProMixComposto
                    .getDescricaoMixAgregados(descricao, cliente.getCodCliente()
                            , cliente.getCodTabelaPreco(codTabPrecoSelec, true), banco).size() > 0 ? "(?) "+stBuffer : stBuffer;

			// Descriptions are parsed as HTML, so any markup in DESCRICAO_COM_TIPO is rendered
			// rather than shown as text.
			Spanned result = Html.fromHtml(stBuffer);
			x.add(result);

		} while (cGruposPcom2.moveToNext());
		return x;
	}

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, final int position, long id) {

        // Changing the group clears the search text, so an old filter is not applied to the new
        // group.
        if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom0) {
            editPesquisaProdutosPCom0.setText("");
            // doInBackground only posts to handler, so the product load runs on handler's thread
            // rather than the worker thread.
            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        public void run() {
                            carregarListaProdutosPcom0(false);
                        }
                    });
                    return null;
                }
            }.execute();

        } else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom1) {
            editPesquisaProdutosPCom1.setText("");
            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        public void run() {
                            carregarListaProdutosPcom1(false);
                        }
                    });
                    return null;
                }
            }.execute();

        } else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom2) {
            // Assumes the cursor rows are in the same order as the spinner entries. The row at the
            // selected position supplies the mix code.
            cGruposPcom2.moveToPosition(spnGruposProdutosPCom2.getSelectedItemPosition());
            codDescProMixAtual = cGruposPcom2
                    .getString(cGruposPcom2.getColumnIndex("CODDESCPROMIX"));
            listaMixCompostoAtual = PComDescProMixComposto.getDescricaoMixAgregados(codDescProMixAtual,
                    cliente.getCodCliente(), cliente.getCodTabelaPreco(codTabPrecoSelec, true), banco);

            // The info button is shown only when the selected mix has aggregated descriptions.
            if (listaMixCompostoAtual.size() > 0) {
                btnInfoMixComposto.setVisibility(View.VISIBLE);
            } else {
                btnInfoMixComposto.setVisibility(View.GONE);
            }

            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        public void run() {
                            carregarListaProdutosPcom2(codDescProMixAtual, false);
                        }
                    });
                    return null;
                }
            }.execute();

        } else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom4) {
            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        public void run() {
                            carregarListaProdutosPcom4(false);
                        }
                    });
                    return null;
                }
            }.execute();

        } else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom5) {
            // The mix code, type and both colours are read from the selected group row before the
            // load, which uses them.
            cGruposPcom5.moveToPosition(spnGruposProdutosPCom5.getSelectedItemPosition());
            codDescProMixCasadaAtual = cGruposPcom5.getString(cGruposPcom5
                    .getColumnIndex("CODDESCPROMIXCASADA"));
            tipoProMixCasadaAtual = cGruposPcom5.getString(cGruposPcom5
                    .getColumnIndex("TIPO"));
            pcomCor1 = cGruposPcom5.getString(cGruposPcom5.getColumnIndex("COR_PRI"));
            pcomCor2 = cGruposPcom5.getString(cGruposPcom5.getColumnIndex("COR_SEC"));

            new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
                protected Void doInBackground(Void... params) {
                    handler.post(new Runnable() {
                        public void run() {
                            carregarListaProdutosPcom5(codDescProMixCasadaAtual, pcomCor1, pcomCor2, false);
                            carregarCoresPcom5();
                        }
                    });
                    return null;
                }
            }.execute();

        } else if (adapterView.getId() == R.id.FrmPedidoListaProdutos_spnPedidosAnteriores) {
            // Here the query runs in the worker thread. The adapter, the toast and dismissing the
            // progress dialog happen afterwards through handler.
            new WidgetWaitCursor(FrmPedidoListaProdutos.this, handler) {
                protected Void doInBackground(Void... params) {
                    cProdutosPedidosAnteriores = produtos.getPedidosAntigos(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[0]),
                            colunaPreco, encargoPrazo, retorno, cliente.getPercentualReajuste(), calcularSt,
                            cliente.getCodTabelaPreco(codTabPrecoSelec, true), codFilial);
                    return null;
                }

                protected void onPostExecute(Void result) {
                    handler.post(new Runnable() {
                        public void run() {
                            carregaPedidosAnteriores(position);
                            progress.dismiss();
                        }
                    });
                }

            }.execute();
        }
    }// onItemSelected

    /**
     * Replaces the cursor held for the selected group with one filtered by filtroLike, then binds
     * a new FILTRO-mode adapter for policy 0.
     */
    private void carregarProdutosFiltroPcom0(String filtroLike, String tipoGrupo1, String tipoGrupo2) {
        cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()] = produtos.getPcom0(tipoGrupo2, tipoGrupo1, retorno, colunaPreco,
                encargoPrazo, haProdBloqueado, cliente.getCodCliente(), cliente.getPercentualReajuste(), codClassPed,
                codFilial, calcularSt, numeroPedido, nomeTabelaItens, filtroLike, isTable,
                tipoGrupoProdutos0, codPromotor);
        pcom0Adapter = new PoliticaComercial0e1Adapter(FrmPedidoListaProdutos.this, cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()], ClienteAdapter.Acao.FILTRO, filtroLike, controlaEstoqueProdutos, 0, new Handler(), qualEstoque);
        listProdutosPCom0.setAdapter(pcom0Adapter);
    }

    /**
     * Each entry of listaSpinnerPedidosAnteriores holds: [0] order number, [1] payment term, [2]
     * payment method, [3] sale value, [4] order date as a database date-time string, [5] IPI
     * value.
     */
    private void carregaPedidosAnteriores(int position) {
        PedidosAnterioresAdapter adapter = new PedidosAnterioresAdapter(FrmPedidoListaProdutos.this, cProdutosPedidosAnteriores, controlaEstoqueProdutos);
        listPedidosAnteriores.setAdapter(adapter);
        listPedidosAnteriores.setOnItemClickListener(this);

        // informacoes do pedido anterior (para mostrar nos toasts)
        double vVenda = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[3]));
        // parseDouble throws if the stored value is not numeric.
        double vIpi = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[5]));
        Date dataPedido;
        try {
            dataPedido = Formatter.sdfDateTimeBanco.parse(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[4]));
        } catch (ParseException e) {
            // An unparseable date shows the current date and time instead of failing.
            dataPedido = new Date();
        }

        StringBuilder mensagem = new StringBuilder();
        mensagem.append("N\u00ba Pedido ..: " + listaSpinnerPedidosAnteriores.get(position)[0] + "\n");
        mensagem.append("Data .......: " + Formatter.sdfDateTimeBR.format(dataPedido) + "\n");
        mensagem.append("Prazo Pag ..: " + listaSpinnerPedidosAnteriores.get(position)[1] + "\n");
        mensagem.append("Forma Pag ..: " + listaSpinnerPedidosAnteriores.get(position)[2] + "\n");

        // IPI lines appear only when IPI calculation is enabled and the order has IPI. The total
        // then includes it, for example 100.00 + 15.00 = 115.00.
        if (Utilitarios.getParametros().isCalcularIpi() && vIpi > 0) {
            mensagem.append("SubTotal ...: " + Formatter.nfMonetario.format(vVenda) + "\n");
            mensagem.append("IPI ........: " + Formatter.nfMonetario.format(vIpi) + "\n");
            vVenda = vVenda + vIpi;
        }

        mensagem.append("Total ......: " + Formatter.nfMonetario.format(vVenda));
        textToastSpinnerPedidosAnteriores.setText(mensagem);
        toastPedidosAnteriores.show();
    }

    /**
     * Same as carregarProdutosFiltroPcom1's PCom0 counterpart, using getPcom1 and policy 1.
     * getPcom1 also takes codPrazoPag.
     */
    private void carregarProdutosFiltroPcom1(String filtroLike, String tipoGrupo1, String tipoGrupo2) {
        cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()] = produtos.getPcom1(tipoGrupo2, tipoGrupo1, retorno, colunaPreco,
                encargoPrazo, haProdBloqueado, cliente.getCodCliente(), codClassPed, codFilial, calcularSt,
                filtroLike, cliente.getPercentualReajuste(), tipoGrupoProdutos1, codPromotor, codPrazoPag);
        pcom1Adapter = new PoliticaComercial0e1Adapter(FrmPedidoListaProdutos.this, cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()], ClienteAdapter.Acao.FILTRO, filtroLike, controlaEstoqueProdutos, 1, new Handler(), qualEstoque);
        listProdutosPCom1.setAdapter(pcom1Adapter);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /***
     * Faz a busca dentre os produtos para encontrar o mais proximo do filtro
     *
     * @param filtro Filtro da busca
     */
    public void carregarProdutosBuscaPcom0(String filtro) {
        // Finds the first row whose DESCRICAO starts with the filter, ignoring case, and selects
        // it in the list. The scan stops at the first row that sorts at or after the filter, so it
        // only works if the cursor is ordered by DESCRICAO ascending. For example, with filter
        // "ca" and rows "ABACATE", "CAFE", "AB" sorts before "CA" and is skipped, then "CAFE"
        // matches at i = 1. An empty filter matches row 0.
        cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].moveToFirst();
        String filtroUpper = filtro.toUpperCase();
        int id = listProdutosPCom0.getSelectedItemPosition();
        boolean achou = false;
        for (int i = 0; i < cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].getCount(); i++) {
            String itemLista = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].getString(cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()].getColumnIndex("DESCRICAO")).toUpperCase();
            int resultado = -1;
            // Descriptions shorter than the filter keep -1, so they are skipped as if they sorted
            // before it.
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
                // A prefix that sorts after the filter ends the search with no match. The rows
                // after it can't match in a sorted list.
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
        // Same prefix search as carregarProdutosBuscaPcom0, run on the cursor of the selected
        // PCom1 group.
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

	@Override
	public void onClick(View v) {

		// Testa antes se o caracter digitado tem acentuacao ou caracter
		// especial
		if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0
				|| v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0) {
			// The text is checked before both the filter and the search. The return means neither
			// runs on invalid characters.
			boolean tipo = Calculos.validarFiltroBusca(editPesquisaProdutosPCom0
					.getText().toString());
			if (!tipo) {
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError
						.setMessage(
								R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setPositiveButton("Ok", null).create().show();
				return;
			}

			if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0) {
				int rowCount = editPesquisaProdutosPCom0.getText().toString().length();
				// An empty text passes this check and filters with no term. Only a non-empty text
				// shorter than qtdcaraterFiltro is rejected; e.g. with 3, "ab" fails but "" and
				// "abc" pass.
				if ((rowCount < qtdcaraterFiltro && rowCount != 0)) {
					AlertDialog.Builder alertError = new AlertDialog.Builder(
							this);
					// The number shown in the message comes from the parameters, not from
					// qtdcaraterFiltro.
					alertError
							.setMessage(
									getResources()
											.getString(
													R.string.mensagemErrorMinimoCaracteresFiltro,
													String.valueOf(Utilitarios
															.getParametros().getQuantidadeCaracteresFiltro())))
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setPositiveButton("Ok", null).create().show();
				} else {
					// Realiza a filtragem dos produtos pela busca
					carregarProdutosFiltroPcom0(editPesquisaProdutosPCom0
							.getText().toString(), cGruposProdutos0
							.getString(cGruposProdutos0
									.getColumnIndex("CODGRUPOPRODUTO")),
							cliente.getCodTabelaPreco(codTabPrecoSelec, true));
				}
			} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0) {
				// Realiza a busca dos produtos
				carregarProdutosBuscaPcom0(editPesquisaProdutosPCom0.getText()
						.toString());
			}

			// Testa antes se o caracter digitado tem acentuacao ou caracter
			// especial
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1
				|| v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1) {
			boolean tipo = Calculos.validarFiltroBusca(editPesquisaProdutosPCom1
					.getText().toString());
			if (!tipo) {
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError
						.setMessage(
								R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setPositiveButton("Ok", null).create().show();
				return;
			}

			if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1) {
				int rowCount = editPesquisaProdutosPCom1.getText().toString().length();
				if ((rowCount < qtdcaraterFiltro && rowCount != 0)) {
					AlertDialog.Builder alertError = new AlertDialog.Builder(
							this);
					alertError
							.setMessage(
									getResources()
											.getString(
													R.string.mensagemErrorMinimoCaracteresFiltro,
													String.valueOf(Utilitarios
															.getParametros().getQuantidadeCaracteresFiltro())))
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setPositiveButton("Ok", null).create().show();
				} else {
					// Realiza a filtragem dos produtos pela busca
					carregarProdutosFiltroPcom1(editPesquisaProdutosPCom1
							.getText().toString(), cGruposProdutos1
							.getString(cGruposProdutos1
									.getColumnIndex("CODGRUPOPRODUTO")),
							cliente.getCodTabelaPreco(codTabPrecoSelec, true));
				}
			} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1) {
				// Realiza a busca dos produtos
				carregarProdutosBuscaPcom1(editPesquisaProdutosPCom1.getText()
						.toString());
			}

			// Testa antes se o caracter digitado tem acentuacao ou caracter
			// especial
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos) {
			boolean tipo = Calculos.validarFiltroBusca(editPesquisaTodosProdutos
					.getText().toString());
			// Unlike the other two tabs, an empty text is rejected here, since length 0 is below
			// any positive minimum.
			if (!tipo
					|| editPesquisaTodosProdutos.getText().length() < qtdcaraterFiltro) {
				if (!tipo) {
					AlertDialog.Builder alertError = new AlertDialog.Builder(this);
					alertError
							.setMessage(
									R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setPositiveButton("Ok", null).create().show();
					return;
				} else {
					AlertDialog.Builder alertError = new AlertDialog.Builder(this);
					alertError
							.setMessage(
									getResources()
											.getString(
													R.string.mensagemErrorMinimoCaracteresFiltro,
													String.valueOf(Utilitarios
															.getParametros().getQuantidadeCaracteresFiltro())))
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setPositiveButton("Ok", null).create().show();
					return;
				}

			} else {
				new WidgetWaitCursor(FrmPedidoListaProdutos.this,
						new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {
						// The load is posted to handler, so it runs on the handler's thread rather
						// than inside doInBackground.
						handler.post(new Runnable() {
							public void run() {
								// Realiza a busca dos produtos
								oldPequisa = null;
								carregarListaProdutoPesquisa();
							}
						});
						return null;
					}

				}.execute();
			}

			// Tratamento para adicionar todos os produtos ao pedido
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_todosOuNada) {

			new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {

					// Views are changed only through handler.post, never directly from
					// doInBackground.
					handler.post(new Runnable() {
						public void run() {
							// The field is emptied so the next add click starts the counter from 1
							// again.
							editQuantidadePcom0.setText("");
						}
					});
					/*
					 * Aqui é onde o botao de adicionar todos é tratado Quando
					 * selecionado, o botao muda de cor e todos os produtos sao
					 * marcados para adicionar ao pedido
					 */
					if (marcarTudo) {
						// The flag flips only when this posted runnable runs, after the branch has
						// already been chosen. The mark-or-clear decision reads the value from
						// before this click's post.
						handler.post(new Runnable() {
							public void run() {
								btnTodosOuNadaPcom0
										.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
								marcarTudo = false;
							}
						});
						/*
						 * Coloca todas os produtos do spinner no mapa para
						 * serem adicionados
						 */
						mapProdutoAdicionarAoPedidoTudoOuNada.clear();
						// The cursor array is parallel to the spinner entries: the selected group
						// position picks that group's product cursor.
						Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0
								.getSelectedItemPosition()];
						// The do/while reads the first row before testing, so the selected group's
						// cursor is expected to hold at least one row.
						cProduto.moveToFirst();
						do {

							final String codProduto = cProduto
									.getString(cProduto
											.getColumnIndex("CODPRODUTO"));

							mapProdutoAdicionarAoPedidoTudoOuNada
									.put(codProduto, true);

						} while (cProduto.moveToNext());

						/**
						 * Caso contrario, o botao muda de cor e a lista dos
						 * produtos a serem adicionados é limpa
						 */
					} else {
						handler.post(new Runnable() {
							public void run() {
								btnTodosOuNadaPcom0
										.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
								marcarTudo = true;
							}
						});

						mapProdutoAdicionarAoPedidoTudoOuNada.clear();
					}
					handler.post(new Runnable() {
						public void run() {
							atualizarRodape();
						}
					});
					return null;

				}

			}.execute();

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_todosOuNada) {

			new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {

					handler.post(new Runnable() {
						public void run() {
							editQuantidadePcom1.setText("");
						}
					});
					/*
					 * Aqui é onde o botao de adicionar todos é tratado Quando
					 * selecionado, o botao muda de cor e todos os produtos sao
					 * marcados para adicionar ao pedido
					 */
					if (marcarTudo) {
						handler.post(new Runnable() {
							public void run() {
								btnTodosOuNadaPcom1
										.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
								marcarTudo = false;
							}
						});
						/*
						 * Coloca todas os produtos do spinner no mapa para
						 * serem adicionados
						 */
						mapProdutoAdicionarAoPedidoTudoOuNada.clear();
						Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							final String codProduto = cProduto
									.getString(cProduto
											.getColumnIndex("CODPRODUTO"));

							mapProdutoAdicionarAoPedidoTudoOuNada
									.put(codProduto, true);

						} while (cProduto.moveToNext());

						/**
						 * Caso contrario, o botao muda de cor e a lista dos
						 * produtos a serem adicionados é limpa
						 */
					} else {
						handler.post(new Runnable() {
							public void run() {
								btnTodosOuNadaPcom1
										.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
								marcarTudo = true;
							}
						});

						mapProdutoAdicionarAoPedidoTudoOuNada.clear();
					}
					handler.post(new Runnable() {
						public void run() {
							atualizarRodape();
						}
					});
					return null;

				}

			}.execute();

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_todosOuNada) {

			new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
				@Override
				protected Void doInBackground(Void... params) {

					handler.post(new Runnable() {
						public void run() {
							editQuantidadePcom4.setText("");
						}
					});
					/*
					 * Aqui é onde o botao de adicionar todos é tratado Quando
					 * selecionado, o botao muda de cor e todos os produtos sao
					 * marcados para adicionar ao pedido
					 */
					if (marcarTudo) {
						handler.post(new Runnable() {
							public void run() {
								btnTodosOuNadaPcom4
										.setImageResource(R.drawable.ic_desenho_tecnico_cancelar);
								marcarTudo = false;
							}
						});
						/*
						 * Coloca todas os produtos do spinner no mapa para
						 * serem adicionados
						 */
						mapProdutoAdicionarAoPedidoTudoOuNada.clear();
						Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							final String codProduto = cProduto
									.getString(cProduto
											.getColumnIndex("CODPRODUTO"));

							mapProdutoAdicionarAoPedidoTudoOuNada
									.put(codProduto, true);

						} while (cProduto.moveToNext());

						/**
						 * Caso contrario, o botao muda de cor e a lista dos
						 * produtos a serem adicionados é limpa
						 */
					} else {
						handler.post(new Runnable() {
							public void run() {
								btnTodosOuNadaPcom4
										.setImageResource(R.drawable.ic_desenho_tecnico_salvar);
								marcarTudo = true;
							}
						});

						mapProdutoAdicionarAoPedidoTudoOuNada.clear();
					}
					handler.post(new Runnable() {
						public void run() {
							atualizarRodape();
						}
					});
					return null;

				}

			}.execute();

			// Fim tratamento adicionar todos os produtos =====================

			// ADICIONAR itens apenas clicando em um botão com quantidade
			// relacionada
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_btnAdicionar) {
			try {

				new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {

						// Altera o valor da quantidade do multiplo
						try {
							// The counter is the number in the field plus one. Empty or
							// non-numeric text counts as 0, so the first click gives 1.
							qtdAddGrupoPcom0 = Integer.parseInt(editQuantidadePcom0
									.getText().toString()) + 1;
						} catch (Exception e) {
							qtdAddGrupoPcom0 = 0 + 1;
						}

						Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdMinVenda = cProduto.getDouble(cProduto
									.getColumnIndex("QTD_MINIMA_VENDA"));
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									// A product missing from the map makes get return null.
									// Unboxing that into a double throws, and the catch turns it
									// into 0, meaning not yet in the order.
									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}

								// Local para deixar a quantidade minima de
								// venda.
								double qtdAddProduto;

								// The quantity is derived from the counter. A product not yet in
								// the order that has a minimum goes straight to that minimum,
								// whatever the counter is. Otherwise, with a minimum, it is
								// (counter - 1) * multiplo + minimum, e.g. counter 3, multiplo 6,
								// minimum 6 gives 2*6 + 6 = 18. Without a minimum it is counter *
								// multiplo, e.g. 3 * 5 = 15.
								if (qtdEditText == 0 && qtdMinVenda != 0) {
									qtdAddProduto = 0 + qtdMinVenda;
								} else {
									if (qtdMinVenda > 0) {
										qtdAddProduto = (0 + ((qtdAddGrupoPcom0 - 1) * multiplo))
												+ qtdMinVenda;
									} else {
										qtdAddProduto = (0 + (qtdAddGrupoPcom0 * multiplo))
												+ qtdMinVenda;
									}

								}

								// Products with no policy entry are always sold. Products with an
								// entry are sold only when its first element is this tab's number
								// (0 here, 1 and 4 in the other tabs).
								if (!mapProdutoPoliticaComercial
										.containsKey(codProduto)) {

									// The add button only raises quantities. A product already at
									// or above the computed quantity is skipped.
									if (qtdAddProduto > qtdEditText) {
										boolean vendeu = vendeItemPcom0(
												precoProduto, codProduto, null,
												qtdAddProduto, false, handler);
										Log.i("vendeTudo", vendeu + " r  c "
												+ codProduto);
										if (!vendeu) {
											// The first failed sale stops the whole loop. Products
											// sold before it stay in the order; products after it
											// are not tried.
											break;
										}
									}

								} else if (Integer
										.parseInt(mapProdutoPoliticaComercial
												.get(codProduto).get(0)) == 0) {

									if (qtdAddProduto > qtdEditText) {
										boolean vendeu = vendeItemPcom0(
												precoProduto, codProduto, null,
												qtdAddProduto, false, handler);
										Log.i("vendeTudo", vendeu + " r  c "
												+ codProduto);
										if (!vendeu) {
											break;
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						handler.post(new Runnable() {
							public void run() {
								// A counter of 0 leaves the field empty; any positive counter is
								// shown formatted.
								if (qtdAddGrupoPcom0 == 0) {
									editQuantidadePcom0.setText("");
								} else if (qtdAddGrupoPcom0 > 0) {
									editQuantidadePcom0
											.setText(Formatter.nfQuantidade
													.format(qtdAddGrupoPcom0));
								}

								atualizarRodape();
							}
						});

						return null;

					}

				}.execute();

			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_btnAdicionar) {
			try {

				new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {

						// Altera o valor da quantidade do multiplo
						try {
							qtdAddGrupoPcom1 = Integer.parseInt(editQuantidadePcom1
									.getText().toString()) + 1;
						} catch (Exception e) {
							qtdAddGrupoPcom1 = 0 + 1;
						}

						Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdMinVenda = cProduto.getDouble(cProduto
									.getColumnIndex("QTD_MINIMA_VENDA"));
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido

								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}

								// Local para deixar a quantidade minima de
								// venda.
								double qtdAddProduto;

								if (qtdEditText == 0 && qtdMinVenda != 0) {
									qtdAddProduto = 0 + qtdMinVenda;
								} else {
									if (qtdMinVenda > 0) {
										qtdAddProduto = (0 + ((qtdAddGrupoPcom1 - 1) * multiplo))
												+ qtdMinVenda;
									} else {
										qtdAddProduto = (0 + (qtdAddGrupoPcom1 * multiplo))
												+ qtdMinVenda;
									}

								}

								if (!mapProdutoPoliticaComercial
										.containsKey(codProduto)) {
									if (qtdAddProduto > qtdEditText) {
										boolean vendeu = vendeItemPcom1(
												precoProduto, codProduto, null,
												qtdAddProduto, false, handler);
										Log.i("vendeTudo", vendeu + " r  c "
												+ codProduto);
										if (!vendeu) {
											break;
										}
									}
								} else if (Integer
										.parseInt(mapProdutoPoliticaComercial
												.get(codProduto).get(0)) == 1) {
									if (qtdAddProduto > qtdEditText) {
										boolean vendeu = vendeItemPcom1(
												precoProduto, codProduto, null,
												qtdAddProduto, false, handler);
										Log.i("vendeTudo", vendeu + " r  c "
												+ codProduto);
										if (!vendeu) {
											break;
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						handler.post(new Runnable() {
							public void run() {
								if (qtdAddGrupoPcom1 == 0) {
									editQuantidadePcom1.setText("");
								} else if (qtdAddGrupoPcom1 > 0) {
									editQuantidadePcom1
											.setText(Formatter.nfQuantidade
													.format(qtdAddGrupoPcom1));
								}

								atualizarRodape();
							}
						});

						return null;

					}

				}.execute();

			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_btnAdicionar) {
			try {

				new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {

						// Altera o valor da quantidade do multiplo
						try {
							qtdAddGrupoPcom4 = Integer.parseInt(editQuantidadePcom4
									.getText().toString()) + 1;
						} catch (Exception e) {
							qtdAddGrupoPcom4 = 0 + 1;
						}

						Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							// Only this tab's cursor has a CODPROMO column, and the promotion code
							// is passed along with each sale.
							String codPromocao = cProduto.getString(cProduto
									.getColumnIndex("CODPROMO"));
							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdMinVenda = cProduto.getDouble(cProduto
									.getColumnIndex("QTD_MINIMA_VENDA"));
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}

								// Local para deixar a quantidade minima de
								// venda.
								double qtdAddProduto;

								if (qtdEditText == 0 && qtdMinVenda != 0) {
									qtdAddProduto = 0 + qtdMinVenda;
								} else {
									if (qtdMinVenda > 0) {
										qtdAddProduto = (0 + ((qtdAddGrupoPcom4 - 1) * multiplo))
												+ qtdMinVenda;
									} else {
										qtdAddProduto = (0 + (qtdAddGrupoPcom4 * multiplo))
												+ qtdMinVenda;
									}

								}

								// Here the quantity comparison wraps the policy test. The outcome
								// is the same as in the other tabs.
								if (qtdAddProduto > qtdEditText) {

									if (!mapProdutoPoliticaComercial
											.containsKey(codProduto)) {
										boolean vendeu = vendeItemPcom4(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												codPromocao, handler);

										if (!vendeu) {
											break;
										}
									} else if (Integer
											.parseInt(mapProdutoPoliticaComercial
													.get(codProduto).get(0)) == 4) {
										boolean vendeu = vendeItemPcom4(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												codPromocao, handler);

										if (!vendeu) {
											break;
										}
									}

								}
							}
						} while (cProduto.moveToNext());

						handler.post(new Runnable() {
							public void run() {
								if (qtdAddGrupoPcom4 == 0) {
									editQuantidadePcom4.setText("");
								} else if (qtdAddGrupoPcom4 > 0) {
									editQuantidadePcom4
											.setText(Formatter.nfQuantidade
													.format(qtdAddGrupoPcom4));
								}

								atualizarRodape();
							}
						});

						return null;

					}

				}.execute();

			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		}

		// Remover itens apenas clicando em um botão com quantidade
		// relacionada
		else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_btnRemover) {
			try {

				new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {

						// Altera o valor da quantidade do multiplo
						try {
							// The counter is the field minus one. Empty or non-numeric text counts
							// as 0 and gives -1, so the field ends up cleared.
							qtdAddGrupoPcom0 = Integer.parseInt(editQuantidadePcom0
									.getText().toString()) - 1;
						} catch (Exception e) {
							qtdAddGrupoPcom0 = 0 - 1;
						}

						Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdMinVenda = cProduto.getDouble(cProduto
									.getColumnIndex("QTD_MINIMA_VENDA"));
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}

								// Local para deixar a quantidade minima de
								// venda.
								double qtdAddProduto;

								// The removal formula differs from the add formula in one step. A
								// quantity already equal to the minimum becomes 0 and the item is
								// deleted. A product not yet in the order with a minimum still
								// gets that minimum, even on a removal. Example: field 3, multiplo
								// 6, minimum 6 gives counter 2 and (2-1)*6 + 6 = 12.
								if (qtdEditText == 0 && qtdMinVenda != 0) {
									qtdAddProduto = 0 + qtdMinVenda;
								} else if (qtdEditText == qtdMinVenda) {
									qtdAddProduto = 0;
								} else {
									if (qtdMinVenda > 0) {
										qtdAddProduto = (0 + ((qtdAddGrupoPcom0 - 1) * multiplo))
												+ qtdMinVenda;
									} else {
										qtdAddProduto = (0 + (qtdAddGrupoPcom0 * multiplo))
												+ qtdMinVenda;
									}

								}

								// At zero or below, only products whose policy entry names this
								// tab are deleted. Products without an entry are left as they are.
								// The policy entry is removed together with the row, so later
								// clicks treat the product as having no policy.
								if (qtdAddProduto <= 0) {
									if (mapProdutoPoliticaComercial
											.containsKey(codProduto)
											&& Integer
													.parseInt(mapProdutoPoliticaComercial
															.get(codProduto)
															.get(0)) == 0) {
										new PedidosItens(banco,
												nomeTabelaItens)
												.deleteByPedido(numeroPedido,
														codProduto, null, 0,
														null, null);
										mapProdutoPoliticaComercial
												.remove(codProduto);
									}
								} else {
									// Unlike the add branch, there is no comparison with the
									// current quantity here, so vendeItem is called with the lower
									// quantity.
									if (qtdAddProduto > 0) {
										if (!mapProdutoPoliticaComercial
												.containsKey(codProduto)) {
											boolean vendeu = vendeItemPcom0(
													precoProduto, codProduto,
													null, qtdAddProduto, false,
													handler);
											if (!vendeu) {
												break;
											}
										} else if (Integer
												.parseInt(mapProdutoPoliticaComercial
														.get(codProduto).get(0)) == 0) {
											boolean vendeu = vendeItemPcom0(
													precoProduto, codProduto,
													null, qtdAddProduto, false,
													handler);
											if (!vendeu) {
												break;
											}
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						handler.post(new Runnable() {
							public void run() {
								// A counter at zero or below shows an empty field rather than a
								// number.
								if (qtdAddGrupoPcom0 <= 0) {
									editQuantidadePcom0.setText("");
								} else if (qtdAddGrupoPcom0 > 0) {
									editQuantidadePcom0
											.setText(Formatter.nfQuantidade
													.format(qtdAddGrupoPcom0));

								}

								atualizarRodape();
							}
						});

						return null;

					}

				}.execute();

			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_btnRemover) {
			try {

				new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {

						// Altera o valor da quantidade do multiplo
						try {
							qtdAddGrupoPcom1 = Integer.parseInt(editQuantidadePcom1
									.getText().toString()) - 1;
						} catch (Exception e) {
							qtdAddGrupoPcom1 = 0 - 1;
						}

						Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdMinVenda = cProduto.getDouble(cProduto
									.getColumnIndex("QTD_MINIMA_VENDA"));
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}

								// Local para deixar a quantidade minima de
								// venda.
								double qtdAddProduto;

								if (qtdEditText == 0 && qtdMinVenda != 0) {
									qtdAddProduto = 0 + qtdMinVenda;
								} else if (qtdEditText == qtdMinVenda) {
									qtdAddProduto = 0;
								} else {
									if (qtdMinVenda > 0) {
										qtdAddProduto = (0 + ((qtdAddGrupoPcom1 - 1) * multiplo))
												+ qtdMinVenda;
									} else {
										qtdAddProduto = (0 + (qtdAddGrupoPcom1 * multiplo))
												+ qtdMinVenda;
									}

								}

								if (qtdAddProduto <= 0) {
									if (mapProdutoPoliticaComercial
											.containsKey(codProduto)
											&& Integer
													.parseInt(mapProdutoPoliticaComercial
															.get(codProduto)
															.get(0)) == 1) {
										// This deletes the product's row from the order's item
										// table for numeroPedido.
										new PedidosItens(banco,
												nomeTabelaItens)
												.deleteByPedido(numeroPedido,
														codProduto, null, 0,
														null, null);
										mapProdutoPoliticaComercial
												.remove(codProduto);
									}
								} else {
									if (qtdAddProduto > 0) {
										if (!mapProdutoPoliticaComercial
												.containsKey(codProduto)) {
											boolean vendeu = vendeItemPcom1(
													precoProduto, codProduto,
													null, qtdAddProduto, false,
													handler);
											if (!vendeu) {
												break;
											}
										} else if (Integer
												.parseInt(mapProdutoPoliticaComercial
														.get(codProduto).get(0)) == 1) {
											boolean vendeu = vendeItemPcom1(
													precoProduto, codProduto,
													null, qtdAddProduto, false,
													handler);
											if (!vendeu) {
												break;
											}
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						handler.post(new Runnable() {
							public void run() {
								if (qtdAddGrupoPcom1 <= 0) {
									editQuantidadePcom1.setText("");
								} else if (qtdAddGrupoPcom1 > 0) {
									editQuantidadePcom1
											.setText(Formatter.nfQuantidade
													.format(qtdAddGrupoPcom1));
								}

								atualizarRodape();
							}
						});

						return null;

					}

				}.execute();

			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_btnRemover) {
			try {

				new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
					@Override
					protected Void doInBackground(Void... params) {

						// Altera o valor da quantidade do multiplo
						try {
							qtdAddGrupoPcom4 = Integer.parseInt(editQuantidadePcom4
									.getText().toString()) - 1;
						} catch (Exception e) {
							qtdAddGrupoPcom4 = 0 - 1;
						}

						Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codPromocao = cProduto.getString(cProduto
									.getColumnIndex("CODPROMO"));
							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdMinVenda = cProduto.getDouble(cProduto
									.getColumnIndex("QTD_MINIMA_VENDA"));
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}

								// Local para deixar a quantidade minima de
								// venda.
								double qtdAddProduto;

								if (qtdEditText == 0 && qtdMinVenda != 0) {
									qtdAddProduto = 0 + qtdMinVenda;
								} else if (qtdEditText == qtdMinVenda) {
									qtdAddProduto = 0;
								} else {
									if (qtdMinVenda > 0) {
										qtdAddProduto = (0 + ((qtdAddGrupoPcom4 - 1) * multiplo))
												+ qtdMinVenda;
									} else {
										qtdAddProduto = (0 + (qtdAddGrupoPcom4 * multiplo))
												+ qtdMinVenda;
									}

								}

								if (qtdAddProduto <= 0) {
									// This tab compares the policy text with "4" directly, while
									// its add and keyboard branches parse it as an integer. A
									// value such as "04" matches those branches but not this one.
									if (mapProdutoPoliticaComercial
											.containsKey(codProduto)
											&& mapProdutoPoliticaComercial
													.get(codProduto).get(0)
													.equals("4")) {
										new PedidosItens(banco,
												nomeTabelaItens)
												.deleteByPedido(numeroPedido,
														codProduto, null, 0,
														null, null);
										mapProdutoPoliticaComercial
												.remove(codProduto);
									}
								} else {
									if (qtdAddProduto > 0) {
										if (!mapProdutoPoliticaComercial
												.containsKey(codProduto)) {
											boolean vendeu = vendeItemPcom4(
													precoProduto, codProduto,
													null, qtdAddProduto, false,
													codPromocao, handler);
											if (!vendeu) {
												break;
											}
										} else if (mapProdutoPoliticaComercial
												.get(codProduto).get(0)
												.equals("4")) {
											boolean vendeu = vendeItemPcom4(
													precoProduto, codProduto,
													null, qtdAddProduto, false,
													codPromocao, handler);
											if (!vendeu) {
												break;
											}
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						handler.post(new Runnable() {
							public void run() {
								if (qtdAddGrupoPcom4 <= 0) {
									editQuantidadePcom4.setText("");
								} else if (qtdAddGrupoPcom4 > 0) {
									editQuantidadePcom4
											.setText(Formatter.nfQuantidade
													.format(qtdAddGrupoPcom4));
								}

								atualizarRodape();
							}
						});

						return null;

					}

				}.execute();

			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		}

		else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom0_editQuantidade) {
			try {

				WidgetTecladoVirtual teclado = new WidgetTecladoVirtual(this,
						"Quantidade", editQuantidadePcom0) {

					@Override
					public void onPost() {

						// Altera o valor da quantidade do multiplo
						try {
							// The keyboard sets the counter to the typed number itself, with no +1
							// or -1. The quantity is valor * multiplo with no minimum added, e.g.
							// 4 * 6 = 24. As in the add buttons, it only ever raises a product's
							// quantity.
							qtdAddGrupoPcom0 = Integer.parseInt(getEditQuantidade()
									.getText().toString());
						} catch (Exception e) {
							qtdAddGrupoPcom0 = 0;
						}
						final int valor = qtdAddGrupoPcom0;
						Cursor cProduto = cProdutosPcom0[spnGruposProdutosPCom0
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdAddProduto = valor * multiplo;
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}
								if (qtdAddProduto > qtdEditText) {
									if (!mapProdutoPoliticaComercial
											.containsKey(codProduto)) {
										boolean vendeu = vendeItemPcom0(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												FrmPedidoListaProdutos.this.handler);
										if (!vendeu) {
											break;
										}
									} else if (Integer
											.parseInt(mapProdutoPoliticaComercial
													.get(codProduto).get(0)) == 0) {
										boolean vendeu = vendeItemPcom0(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												FrmPedidoListaProdutos.this.handler);
										if (!vendeu) {
											break;
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						FrmPedidoListaProdutos.this.handler.post(new Runnable() {
							public void run() {

								atualizarRodape();
								// The field is written back without dots, so the next add or
								// remove click can parse it with Integer.parseInt. For example,
								// "1.000" becomes "1000".
								editQuantidadePcom0.setText(getEditQuantidade()
										.getText().toString()
										.replace(".", ""));
							}
						});

					}
				};
				teclado.show();
			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom1_editQuantidade) {
			try {

				WidgetTecladoVirtual teclado = new WidgetTecladoVirtual(this,
						"Quantidade", editQuantidadePcom1) {

					@Override
					public void onPost() {

						// Altera o valor da quantidade do multiplo
						try {
							qtdAddGrupoPcom1 = Integer.parseInt(getEditQuantidade()
									.getText().toString());
						} catch (Exception e) {
							qtdAddGrupoPcom1 = 0;
						}
						final int valor = qtdAddGrupoPcom1;
						Cursor cProduto = cProdutosPcom1[spnGruposProdutosPCom1
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdAddProduto = valor * multiplo;
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {

								double qtdEditText = 0;

								// Tenta buscar a quantidade do produto no
								// pedido
								try {

									qtdEditText = mapProdutoQuantidadePedido
											.get(codProduto);

								} catch (Exception e) {
									qtdEditText = 0;
								}
								if (qtdAddProduto > qtdEditText) {
									if (!mapProdutoPoliticaComercial
											.containsKey(codProduto)) {
										boolean vendeu = vendeItemPcom1(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												FrmPedidoListaProdutos.this.handler);

										if (!vendeu) {
											break;
										}
									} else if (Integer
											.parseInt(mapProdutoPoliticaComercial
													.get(codProduto).get(0)) == 1) {
										boolean vendeu = vendeItemPcom1(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												FrmPedidoListaProdutos.this.handler);

										if (!vendeu) {
											break;
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						FrmPedidoListaProdutos.this.handler.post(new Runnable() {
							public void run() {

								atualizarRodape();
								editQuantidadePcom1.setText(getEditQuantidade()
										.getText().toString()
										.replace(".", ""));
							}
						});

					}
				};
				teclado.show();
			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_pcom4_editQuantidade) {
			try {

				WidgetTecladoVirtual teclado = new WidgetTecladoVirtual(this,
						"Quantidade", editQuantidadePcom4) {

					@Override
					public void onPost() {

						// Altera o valor da quantidade do multiplo
						try {
							qtdAddGrupoPcom4 = Integer.parseInt(getEditQuantidade()
									.getText().toString());
						} catch (Exception e) {
							qtdAddGrupoPcom4 = 0;
						}
						final int valor = qtdAddGrupoPcom4;
						Cursor cProduto = cProdutosPcom4[spnGruposProdutosPCom4
								.getSelectedItemPosition()];
						cProduto.moveToFirst();
						do {

							String codPromocao = cProduto.getString(cProduto
									.getColumnIndex("CODPROMO"));
							String codProduto = cProduto.getString(cProduto
									.getColumnIndex("CODPRODUTO"));
							double multiplo = cProduto.getDouble(cProduto
									.getColumnIndex("MULTIPLO"));
							double precoProduto = cProduto.getDouble(cProduto
									.getColumnIndex("PRECO"));
							double qtdAddProduto = valor * multiplo;

							double qtdEditText = 0;

							// Tenta buscar a quantidade do produto no
							// pedido
							try {

								qtdEditText = mapProdutoQuantidadePedido
										.get(codProduto);

							} catch (Exception e) {
								qtdEditText = 0;
							}
							// The quantity lookup comes before the marked-products test on this
							// tab. Only marked products are sold either way.
							if (mapProdutoAdicionarAoPedidoTudoOuNada
									.containsKey(codProduto)) {
								if (qtdAddProduto > qtdEditText) {
									if (!mapProdutoPoliticaComercial
											.containsKey(codProduto)) {
										boolean vendeu = vendeItemPcom4(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												codPromocao,
												FrmPedidoListaProdutos.this.handler);
										if (!vendeu) {
											break;
										}
									} else if (Integer
											.parseInt(mapProdutoPoliticaComercial
													.get(codProduto).get(0)) == 4) {
										boolean vendeu = vendeItemPcom4(
												precoProduto, codProduto, null,
												qtdAddProduto, false,
												codPromocao,
												FrmPedidoListaProdutos.this.handler);
										if (!vendeu) {
											break;
										}
									}
								}
							}
						} while (cProduto.moveToNext());

						FrmPedidoListaProdutos.this.handler.post(new Runnable() {
							public void run() {

								atualizarRodape();
								editQuantidadePcom4.setText(getEditQuantidade()
										.getText().toString()
										.replace(".", ""));
							}
						});

					}
				};
				teclado.show();
			} catch (Exception ex) {
				String mensagem = getResources()
						.getString(
								R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
				AlertDialog.Builder alertError = new AlertDialog.Builder(this);
				alertError.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null).setMessage(mensagem)
						.create().show();
			}

		} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom0) {
			editPesquisaProdutosPCom0.setText("");
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom1) {
			editPesquisaProdutosPCom1.setText("");
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnRemoverFiltrosTodosProdutos) {
			editPesquisaTodosProdutos.setText("");
			// Clearing the text also clears oldPequisa, matching what the filter button does
			// before loading.
			oldPequisa = null;
		} else if (v.getId() == R.id.FrmPedidoListaProdutos_btnInformacoesPedidosAnteriores) {
			// The toast is built elsewhere and shown again on each click.
			toastPedidosAnteriores.show();
		}
	}
    /**
     * Policy 4: the price comes from the client promotion product row, and the promotion header
     * decides whether encargos, retorno and reajuste apply.
     */
    public boolean vendeItemPcom4(final double precoAlterado, final String codProduto, final EditText edtQuantPCom,
                                  double quantidadeItem, boolean insercaoAutomatica, String codPromocao,
                                  Handler handler) {
        // If this check answers true the method returns true at once and inserts nothing, so a
        // true result does not always mean an item was added. The 4 passed here is the same policy
        // number later given to inserirItemPedido.
        if (FrmPedidoInserirProdutosPcom.ValidarContaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido,
                codProduto, 4, FrmPedidoListaProdutos.this, handler)) {
            return true;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(banco, nomeTabelaItens, numeroPedido,
                FrmPedidoListaProdutos.this, handler)) {
            return false;
        }

        TabelasPrecos tabelaPreco = new TabelasPrecos(banco);
        TabelaPrecoBase tabPreco = tabelaPreco.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), codProduto, calcularSt);
        // Requires a promotion row for this table code, promotion and product. A null result fails
        // at getPreco below.
        PComPromoClienteProdBase pcom4Produto = PComPromoCliProd.getByClienteCab(banco, tabPreco.getCodTabelaPreco(),
                codPromocao, codProduto);
        PComPromoClienteCabBase pcom4Cab = PComPromoCliCab.getByCodPromo(banco, codPromocao);

        // The promotion price is rounded to the configured number of price decimals before charges
        // are applied. The unrounded value is what gets stored as precoPromocao.
        final double precoPromocao = pcom4Produto.getPreco();
        final double precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(
                Calculos.round(
                        pcom4Produto.getPreco(),
                        Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()),
                cliente,
                encargoPrazo,
                pcom4Cab.isAplicarEncargos(),
                pcom4Cab.isAplicarReajuste());

        // Pega informações pertinentes ao produto selecionado
        ProdutoBase produtosBase[] = produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
        // Requires the lookup to return at least one product. An empty array throws here.
        ProdutoBase produto = produtosBase[0];

        // With a field given, the quantity argument is discarded and replaced by the validated
        // field value. Passing null keeps the caller's quantity, as automatic insertion does.
        if (edtQuantPCom != null) {
            quantidadeItem = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, edtQuantPCom, FrmPedidoListaProdutos.this, handler);
        }

        // Zero or a negative quantity, including a failed field validation, stops here before any
        // stock or credit check.
        if (quantidadeItem <= 0) {
            return false;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(quantidadeItem, produto, FrmPedidoListaProdutos.this, handler)) {
            return false;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, FrmPedidoListaProdutos.this, controlaEstoqueProdutos, handler, quantidadeItem, true, null)) {
            return false;
        }

        // Valida a quantidade pedida contra o estoque do produto
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(quantidadeItem, quantidadeItem, qualEstoque, produto, controlaEstoqueProdutos, FrmPedidoListaProdutos.this, handler, null)) {
            return false;
        }

        final double valorTotalItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                precoTabela,                   //preço tabela cliente
                quantidadeItem,
                produto.getQtdVolume());

        // The tax bases start from precoAlterado, the price the seller typed, while valorTotalItem
        // above starts from the table price. The credit check therefore adds an item total at
        // table price to taxes computed on the altered price.
        double valorSomatorioIpi = precoAlterado;
        double valorSomatorioSt = FrmPedidoInserirProdutosPcom.calcularSt(precoAlterado, tabPreco, calcularSt);

        valorSomatorioIpi = FrmPedidoInserirProdutosPcom.calcularIpi(valorSomatorioIpi, tabPreco);

        double totalItemIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                valorSomatorioIpi,
                quantidadeItem,
                produto.getQtdVolume());

        double totalItemSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                valorSomatorioSt,
                quantidadeItem,
                produto.getQtdVolume());

        // These two totals are read through the pedidoItem field, not through the pedidosItens
        // built below for nomeTabelaItens. They overwrite the fields on every call.
        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(
                numeroPedido, FrmPedidoListaProdutos.this);

        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(
                numeroPedido, FrmPedidoListaProdutos.this);

        // The order total is reloaded from the database, as vendeItemPcom0 and vendeItemPcom1 do.
        // This call reports through the handler parameter, while the other two methods pass the
        // activity's own handler field.
        totalPedido = Pedidos.getTotalPedido(numeroPedido,
        		nomeTabelaItens, banco);
        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoLiberadoCliente, totalPedido, totalPedioIpi, totalPedioSt,
                valorTotalItem, totalItemIpi, totalItemSt, FrmPedidoListaProdutos.this, handler, false,
                banco, null, numeroPedido, nomeTabelaItens)) {
            return false;
        }

        PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaItens);

        // Index 0 tells whether the product already has quantity in the order items, and index 1
        // whether it is in the auxiliary join table. For example, {3, 0} gives produtoJaNoPedido
        // true and produtoJaConstaTabelaAuxJoin false. Both flags go to the insert.
        double[] statusConsta = pedidosItens.getQtdItensPedidoPedido(numeroPedido, codProduto);

        final boolean produtoJaNoPedido = (statusConsta[0] > 0);
        final boolean produtoJaConstaTabelaAuxJoin = (statusConsta[1] > 0);

        // The three price slots after precoAlterado carry different values per policy. Here they
        // are table price, promotion price and 0. In vendeItemPcom0 they are table price with
        // charges, original price and cost. In vendeItemPcom1 they are table price with charges
        // and the promotion price twice. Keep the positions in step with inserirItemPedido.
        FrmPedidoInserirProdutosPcom.inserirItemPedido(
                numeroPedido,
                nomeTabelaItens,
                cliente.getCodCliente(),
                null,
                precoAlterado,
                precoTabela,
                precoPromocao,
                0,
                retorno,
                quantidadeItem,
                produtoJaNoPedido,
                produtoJaConstaTabelaAuxJoin,
                produto,
                pedidosItens,
                tabPreco,
                banco,
                FrmPedidoListaProdutos.this,
                false,
                insercaoAutomatica,
                4,
                null,
                codPromocao,
                "0",
                0,
                pcom4Cab.isAplicarEncargos(),
                pcom4Cab.isAplicarRetorno(),
                pcom4Cab.isAplicarReajuste(),
                handler,
                -1,
                false);

        return true;
    }

    /**
     * Policy 0: the price comes from the price table column selected by colunaPreco, with charges
     * always applied.
     */
    public boolean vendeItemPcom0(final double precoAlterado, final String codProduto, final EditText edtQuantPCom,
                                  double quantidadeItem, boolean insercaoAutomatica, Handler handler) {
        if (FrmPedidoInserirProdutosPcom.ValidarContaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido,
                codProduto, 0, FrmPedidoListaProdutos.this, handler)) {
            return true;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(banco, nomeTabelaItens, numeroPedido,
                FrmPedidoListaProdutos.this, handler)) {
            return false;
        }

        TabelasPrecos tabelaPreco = new TabelasPrecos(banco);
        TabelaPrecoBase tabPreco = tabelaPreco.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), codProduto, calcularSt);

        // Under policy 0 the promotion price slot holds the cost price, and encargos, retorno and
        // reajuste are always applied.
        double precoPromocao = FrmPedidoInserirProdutosPcom.calcularValorCusto(tabPreco.getPrecoCusto());
        // colunaPreco selects which price column of the table row is used. If nothing assigns it,
        // it is 0.
        double precoTabela = FrmPedidoInserirProdutosPcom.calcularValorOriginal((tabPreco.getPreco(colunaPreco)));
        double precoTabelaF = FrmPedidoInserirProdutosPcom.calcularValorTabela(
                (tabPreco.getPreco(colunaPreco)),
                cliente,
                encargoPrazo,
                true,
                true);
        double retornoFinanceiro = retorno;

        ProdutoBase produtosBase[] = produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
        ProdutoBase produto = produtosBase[0];

        if (edtQuantPCom != null) {
            quantidadeItem = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, edtQuantPCom, FrmPedidoListaProdutos.this, handler);
        }

        if (quantidadeItem <= 0) {
            return false;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(quantidadeItem, produto, FrmPedidoListaProdutos.this, handler)) {
            return false;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, FrmPedidoListaProdutos.this, controlaEstoqueProdutos, handler, quantidadeItem, true, null)) {
            return false;
        }

        // Valida a quantidade pedida contra o estoque do produto
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(quantidadeItem, quantidadeItem, qualEstoque, produto, controlaEstoqueProdutos, FrmPedidoListaProdutos.this, handler, null)) {
            return false;
        }

        final double valorTotalItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                precoTabelaF,                   //preço tabela cliente
                quantidadeItem,
                produto.getQtdVolume());

        // Reloaded from the stored items so the credit check sees the order as saved, not a stale
        // field value.
        totalPedido = Pedidos.getTotalPedido(numeroPedido, 
        		nomeTabelaItens, banco);

        double valorSomatorioIpi = precoAlterado;
        double valorSomatorioSt = FrmPedidoInserirProdutosPcom.calcularSt(precoAlterado, tabPreco, calcularSt);

        valorSomatorioIpi = FrmPedidoInserirProdutosPcom.calcularIpi(valorSomatorioIpi, tabPreco);

        double totalItemIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                valorSomatorioIpi,
                quantidadeItem,
                produto.getQtdVolume());

        double totalItemSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                valorSomatorioSt,
                quantidadeItem,
                produto.getQtdVolume());

        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(
                numeroPedido, FrmPedidoListaProdutos.this);

        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(
                numeroPedido, FrmPedidoListaProdutos.this);

        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoLiberadoCliente, totalPedido, totalPedioIpi, totalPedioSt,
                valorTotalItem, totalItemIpi, totalItemSt, FrmPedidoListaProdutos.this, FrmPedidoListaProdutos.this.handler, false,
                banco, null, numeroPedido, nomeTabelaItens)) {
            return false;
        }

        PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaItens);

        double[] statusConsta = pedidosItens.getQtdItensPedidoPedido(numeroPedido, codProduto);

        final boolean produtoJaNoPedido = (statusConsta[0] > 0);
        final boolean produtoJaConstaTabelaAuxJoin = (statusConsta[1] > 0);
        final double percDescPadrao = 0;

        FrmPedidoInserirProdutosPcom.inserirItemPedido(
                numeroPedido,
                nomeTabelaItens,
                cliente.getCodCliente(),
                null,
                precoAlterado,
                precoTabelaF,
                precoTabela,
                precoPromocao,
                retornoFinanceiro,
                quantidadeItem,
                produtoJaNoPedido,
                produtoJaConstaTabelaAuxJoin,
                produto,
                pedidosItens,
                tabPreco,
                banco,
                FrmPedidoListaProdutos.this,
                false,
                insercaoAutomatica,
                0,
                null,
                null,
                "0",
                percDescPadrao,
                true, // valorAplicarEncargos
                true, // valorAplicarRetornoFinanceiro
                true, // valorAplicarReajuste
                handler,
                -1,
                false);

        return true;
    }

    /**
     * Policy 1: the price comes from the period promotion row for the client's price table.
     */
    public boolean vendeItemPcom1(final double precoAlterado, final String codProduto, final EditText edtQuantPCom,
                                  double quantidadeItem, boolean insercaoAutomatica, Handler handler) {

        if (FrmPedidoInserirProdutosPcom.ValidarContaPedidoOutraPolitica(banco, nomeTabelaItens, numeroPedido,
                codProduto, 1, FrmPedidoListaProdutos.this, handler)) {
            return true;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaQuantidadeItensMaximaPedido(banco, nomeTabelaItens, numeroPedido,
                FrmPedidoListaProdutos.this, handler)) {
            return false;
        }

        TabelasPrecos tabelaPreco = new TabelasPrecos(banco);
        TabelaPrecoBase tabPreco = tabelaPreco.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), codProduto, calcularSt);
        PComPromoPeriodo pcom1ProdutoBD = new PComPromoPeriodo(banco);
        // Requires a period promotion row for this table and product. Its own flags decide
        // encargos, retorno and reajuste, not fixed values.
        PComPromoPeriodoBase pcom1Produto = pcom1ProdutoBD.getByTabelaPrecoProduto(tabPreco.getCodTabelaPreco(), codProduto);
        // Fetched again with the same arguments as tabPreco. tabPreco only supplies the table code
        // for the promotion lookup, while tabPreco_ feeds the tax bases and the insert.
        TabelaPrecoBase tabPreco_ = tabelaPreco.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), codProduto, calcularSt);

        final double precoPromocao = pcom1Produto.getPreco();
        final double precoPromocaoBase = pcom1Produto.getPreco();
        final double precoTabelaF = FrmPedidoInserirProdutosPcom.calcularValorTabela(
                Calculos.round(
                        pcom1Produto.getPreco(),
                        Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()),
                cliente,
                encargoPrazo,
                pcom1Produto.isAplicarEncargos(),
                pcom1Produto.isAplicarReajuste());

        ProdutoBase produtosBase[] = produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente());
        ProdutoBase produto = produtosBase[0];

        if (edtQuantPCom != null) {
            quantidadeItem = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, edtQuantPCom, FrmPedidoListaProdutos.this, handler);
        }

        if (quantidadeItem <= 0) {
            return false;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(quantidadeItem, produto, FrmPedidoListaProdutos.this, handler)) {
            return false;
        }

        if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, FrmPedidoListaProdutos.this, controlaEstoqueProdutos, handler, quantidadeItem, true, null)) {
            return false;
        }

        // Valida a quantidade pedida contra o estoque do produto
        if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(quantidadeItem, quantidadeItem, qualEstoque, produto, controlaEstoqueProdutos, FrmPedidoListaProdutos.this, handler, null)) {
            return false;
        }

        final double valorTotalItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                precoTabelaF,                   //preço tabela cliente
                quantidadeItem,
                produto.getQtdVolume());

        totalPedido = Pedidos.getTotalPedido(numeroPedido, 
        		nomeTabelaItens, banco);

        double valorSomatorioIpi = precoAlterado;
        double valorSomatorioSt = FrmPedidoInserirProdutosPcom.calcularSt(precoAlterado, tabPreco_, calcularSt);

        valorSomatorioIpi = FrmPedidoInserirProdutosPcom.calcularIpi(valorSomatorioIpi, tabPreco_);

        double totalItemIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                valorSomatorioIpi,
                quantidadeItem,
                produto.getQtdVolume());

        double totalItemSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(
                valorSomatorioSt,
                quantidadeItem,
                produto.getQtdVolume());

        totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(
                numeroPedido, FrmPedidoListaProdutos.this);

        totalPedioIpi = pedidoItem.getTotalByPedidoIPI(
                numeroPedido, FrmPedidoListaProdutos.this);

        if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoLiberadoCliente, totalPedido, totalPedioIpi, totalPedioSt,
                valorTotalItem, totalItemIpi, totalItemSt, FrmPedidoListaProdutos.this, FrmPedidoListaProdutos.this.handler, false,
                banco, null, numeroPedido, nomeTabelaItens)) {
            return false;
        }

        PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaItens);

        double[] statusConsta = pedidosItens.getQtdItensPedidoPedido(numeroPedido, codProduto);

        final boolean produtoJaNoPedido = (statusConsta[0] > 0);
        final boolean produtoJaConstaTabelaAuxJoin = (statusConsta[1] > 0);
        final double percDescPadrao = 0;

        FrmPedidoInserirProdutosPcom.inserirItemPedido(
                numeroPedido,
                nomeTabelaItens,
                cliente.getCodCliente(),
                null,
                precoAlterado,
                precoTabelaF,
                precoPromocaoBase,
                precoPromocao,
                retorno,
                quantidadeItem,
                produtoJaNoPedido,
                produtoJaConstaTabelaAuxJoin,
                produto,
                pedidosItens,
                tabPreco_,
                banco,
                FrmPedidoListaProdutos.this,
                false,
                insercaoAutomatica,
                1,
                null,
                null,
                "0",
                percDescPadrao,
                pcom1Produto.isAplicarEncargos(),
                pcom1Produto.isAplicarRetorno(),
                pcom1Produto.isAplicarReajuste(),
                handler,
                -1,
                false);

        return true;
    }

    @Override
    public void onStop() {
    	// A null order number is logged as "Indisponível" so every lifecycle event gets a key.
    	// Logging happens before the superclass call in each of these callbacks.
    	String strNumeroPedido = numeroPedido == null ? "Indisponível" : numeroPedido;
    	PedidosLog.registrar(2, strNumeroPedido,"FrmPedidoListaProdutos.onStop",banco);
    	super.onStop();
    }
    
    @Override
    public void onDestroy() {
    	String strNumeroPedido = numeroPedido == null ? "Indisponível" : numeroPedido;
    	PedidosLog.registrar(2, strNumeroPedido,"FrmPedidoListaProdutos.onDestroy",banco);
        super.onDestroy();
       
    }
    
    @Override
    public void onPause() {
    	String strNumeroPedido = numeroPedido == null ? "Indisponível" : numeroPedido;
    	PedidosLog.registrar(2, strNumeroPedido,"FrmPedidoListaProdutos.onPause",banco);
        super.onPause();
    }
    
    @Override
    public void onRestart() {
    	String strNumeroPedido = numeroPedido == null ? "Indisponível" : numeroPedido;
    	PedidosLog.registrar(2, strNumeroPedido,"FrmPedidoListaProdutos.onRestart",banco);
        super.onRestart();
    }

    @Override
    public void onStart() {
    	String strNumeroPedido = numeroPedido == null ? "Indisponível" : numeroPedido;
    	PedidosLog.registrar(2, strNumeroPedido,"FrmPedidoListaProdutos.onStart",banco);
        super.onStart();
    }

    
    /**
     * Chamado ao clicar por um ítem de listas
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View arg1, int pos, long id) {
        // PCom0, PCom1 and the previous orders list share one row layout id, so they are looked up
        // with the same identifier.
        if (adapter == this.listProdutosPCom0) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgProdutoConstaPedido);			  
        } else if (adapter == this.listProdutosPCom1) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgProdutoConstaPedido);			  
        } else if (adapter == this.listProdutosPCom2) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoConstaPedido);
        } else if (adapter == this.listProdutosPCom3) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoConstaPedido);
        } else if (adapter == this.listProdutosPCom4) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgProdutoConstaPedido);
        } else if (adapter == this.listProdutosPCom5) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoConstaPedido);			  
        } else if (adapter == this.listPesquisa) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoConstaPedido);			  
        } else if (adapter == this.listPedidosAnteriores) {
        	imgProdutoConstaPedido = (ImageView) arg1.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgProdutoConstaPedido);			  
        }
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 from any of the request codes 0 to 5 means the child screen removed the
		// product from the order. CODPCOM is read only for policies 2 and 5, and TIPO_DESC and
		// PRI_SEC only for policy 5, so for the other policies the delete gets nulls for those
		// keys.
		if ((requestCode==0 || requestCode==1 || requestCode==2 || requestCode==3 || requestCode==4 || requestCode==5) && resultCode==3){
			String codProduto	= data.getExtras().getString("CODPRODUTO");
			int politicaComercial = data.getExtras().getInt("POLITICA_COMERCIAL");
			String codPcom=null, tipoDesconto=null, priSec=null;
			if (politicaComercial==2 || politicaComercial==5)
				codPcom	= data.getExtras().getString("CODPCOM");
			if (politicaComercial==5){
				tipoDesconto=data.getExtras().getString("TIPO_DESC");
				priSec=data.getExtras().getString("PRI_SEC");
			}
			new PedidosItens(banco, nomeTabelaItens).deleteByPedido(this.numeroPedido, codProduto,codPcom, politicaComercial,tipoDesconto,priSec);
			// Keeps the static map in step with the deleted item.
			mapProdutoPoliticaComercial.remove(codProduto);			
			// Recounts the items after the delete, because the item limit check in
			// onItemClickListPCom4 applies to new products and uses this count.
			this.qtdItensPedido = new PedidosItens(banco,nomeTabelaItens).getByPedido(this.numeroPedido).getCount();
			// Marks that an item was deleted, so a later result code 2 cannot replace the result 1
			// set here. Nothing shown resets it to 0.
			this.resultOld = 3;
			this.setResult(1);
		}
		if (resultCode==1){
			this.setResult(1);
			this.qtdItensPedido = new PedidosItens(banco,nomeTabelaItens).getByPedido(this.numeroPedido).getCount();
			this.totalPedido = Pedidos.getTotalPedido(this.numeroPedido,this.nomeTabelaItens, this.banco);
		}
		if (resultCode==2){
			// Result 2 is passed on only if no deletion happened earlier in this activity.
			if (this.resultOld==0){
				this.setResult(2);
			}
		}		
		
		if (requestCode==0 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")){
			new WidgetWaitCursor(this,new Handler()){

				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							carregarListaProdutosPcom0Cursor(true);
							// One cursor is kept per spinner group, so the reloaded list is chosen
							// by the spinner's current position. The same holds for policies 1, 2,
							// 4 and 5 below.
							pcom0Adapter.setCursor(cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()]);
							pcom0Adapter.notifyDataSetChanged();						
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
			
			// Of the reload branches, only request 0 also sets result 1 here.
			this.setResult(1);
		}
		
		if (requestCode==1 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")){
			
			new WidgetWaitCursor(this,new Handler()){

				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {							
							carregarListaProdutosPcom1Cursor(true);
							pcom1Adapter.setCursor(cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()]);
							pcom1Adapter.notifyDataSetChanged();						
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
			
		}
		
		// Policy 2 is reloaded only while a mix is selected, because the loader takes
		// codDescProMixAtual.
		if (requestCode==2 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU") && this.codDescProMixAtual!=null){
			
			new WidgetWaitCursor(this,new Handler()){
			
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {							
							carregarListaProdutosPcom2Cursor(codDescProMixAtual,true);
							pcom2Adapter.setCursor(cProdutosPcom2[spnGruposProdutosPCom2.getSelectedItemPosition()]);
							pcom2Adapter.notifyDataSetChanged();
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
			
		}
		
		if (requestCode==3 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")){
			
			new WidgetWaitCursor(this,new Handler()){
			
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {							
							carregarListaProdutosPcom3Cursor();
							pcom3Adapter.setCursor(cProdutosPcom3);
							pcom3Adapter.notifyDataSetChanged();
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
			
		}
		
		if (requestCode==4 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")){
			
			new WidgetWaitCursor(this,new Handler()){
			
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {							
							carregarListaProdutosPcom4Cursor(true);
							pcom4Adapter.setCursor(cProdutosPcom4[spnGruposProdutosPCom4.getSelectedItemPosition()]);
							pcom4Adapter.notifyDataSetChanged();	
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
			
		}
		
		if (requestCode==5 && data.getExtras().containsKey("ATUALIZOU") && data.getExtras().getBoolean("ATUALIZOU")){
			
			new WidgetWaitCursor(this,new Handler()){
			
				@Override
				protected Void doInBackground(Void... params) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {							
							carregarListaProdutosPcom5Cursor(codDescProMixCasadaAtual, pcomCor1,pcomCor2,true);
							pcom5Adapter.setCursor(cProdutosPCom5[spnGruposProdutosPCom5.getSelectedItemPosition()]);
							pcom5Adapter.notifyDataSetChanged();	
						}
					});
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
			
		}
		
		
		
		// The search tab is reloaded after every return, whatever the request or result code, and
		// the filter is applied again from the search field.
		if (tabHost.getCurrentTabTag().equals("Pesquisar")){
			new WidgetWaitCursor(this,new Handler()){
			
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
				protected void onPostExecute(Void result) {
					atualizarRodape();
					progress.dismiss();
				}
				
			}.execute();
		}
		
		// Each search field is null-checked before it is cleared.
		if (editPesquisaProdutosPCom0!=null)
			editPesquisaProdutosPCom0.setText("");
		
		if (editPesquisaProdutosPCom1!=null)
			editPesquisaProdutosPCom1.setText("");
		
		if (editPesquisaTodosProdutos!=null)
			editPesquisaTodosProdutos.setText("");
		
	}

	/**
	 * Abre a tela de inserção do produto da política comercial 4 (promoção por cliente);
	 * quantidade maior que zero indica alteração de um item já lançado.
	 */
	private void onItemClickListPCom4(int position, double quantidade) {
		Cursor cursor = this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()];
		cursor.moveToPosition(position);
		PedidosItens itens = new PedidosItens(banco, nomeTabelaItens);
		int politicaComercial = itens.getPoliticaComercial(this.numeroPedido, cursor.getString(cursor.getColumnIndex("CODPRODUTO")));
		boolean produtoConstaPedido;
		// A non-negative policy means the product is already in the order. A product under another
		// policy is refused. Under policy 4 it is accepted only when quantidade is above zero,
		// meaning an existing line is being changed.
		if (politicaComercial>=0){
			if (politicaComercial!=4){
				String mensagem = this.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setMessage(mensagem).setPositiveButton("Ok", null).create().show();
				return;
			}
			if (politicaComercial==4 && quantidade==0.0){
				String mensagem = this.getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix);
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(mensagem).create().show();
				return;
			}
			produtoConstaPedido=true;
		} else {
			produtoConstaPedido=false;
		}
		// The maximum item count applies only to products not yet in the order. Changing an
		// existing line is always allowed past the limit.
		if (!produtoConstaPedido && this.qtdItensPedido>=Utilitarios.getParametros().getNumeroItensPedido()){
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
			return;
		}
		this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()].moveToPosition(position);
		ProdutoBase produto = produtos.getByCodigo(this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()].getString(this.cProdutosPcom4[this.spnGruposProdutosPCom4.getSelectedItemPosition()].getColumnIndex("CODPRODUTO")), false, false, this.codFilial, this.cliente.getCodCliente())[0];
		// The grouping check runs only when a default grouping is set and the parameter enables
		// it. It then refuses products whose grouping differs from that default.
		if (!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && !FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido())){
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(this.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)).setPositiveButton("Ok", null).create().show();
			return;
		}
		double[] qtdItensPedidoPedido = itens.getQtdItensPedidoPedido(this.numeroPedido, produto.getCodProduto());
		// The promotion code comes from the current row of cGruposPcom4. That cursor must stay on
		// the group shown in spnGruposProdutosPCom4, or the wrong promotion is loaded.
		String codPromo = this.cGruposPcom4.getString(this.cGruposPcom4.getColumnIndex("CODPROMO"));
		PComPromoClienteCabBase promoCab = PComPromoCliCab.getByCodPromo(banco, codPromo);
		// The promotional price is looked up in the client's price table, resolved from the
		// selected table code.
		PComPromoClienteProdBase promoProd = PComPromoCliProd.getByClienteCab(banco, this.cliente.getCodTabelaPreco(this.codTabPrecoSelec, true), codPromo, produto.getCodProduto());
		// A promotional price of zero or less means the product cannot be sold under this
		// promotion.
		if (promoProd.getPreco()<=0.0){
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(this.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create().show();
			return;
		}
		SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");
		Intent intent = new Intent(this, FrmPedidoInserirProdutosPcom4.class);
		Bundle extras = this.getIntent().getExtras();
		extras.putSerializable("PRODUTO", produto);
		// The child receives the client code instead of the serialized client.
		extras.remove("CLIENTE");
		extras.putString("NUMERO_PEDIDO", this.numeroPedido);
		extras.putString("CODCLIENTE", this.cliente.getCodCliente());
		extras.putString("CODGRUPOPCOM", promoCab.getCodPromo());
		extras.putDouble("TOTAL_PEDIDO", this.totalPedido);
		extras.putDouble("SALDO_CLIENTE", this.saldoLiberadoCliente);
		extras.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		extras.putString("QUAL_ESTOQUE", this.qualEstoque);
		extras.putString("NOME_TABELA", this.nomeTabelaItens);
		extras.putSerializable("TABELAPRECO", promoProd);
		extras.putBoolean("APLICAR_ENCARGOS", promoCab.isAplicarEncargos());
		extras.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(banco, produto.getCodProduto()));
		extras.putBoolean("APLICAR_RETORNO", promoCab.isAplicarRetorno());
		// Promotion dates are sent as text in the form dd/MM/yyyy, for example 05/03/2024.
		extras.putString("DATA_INICIO", formatoData.format(promoCab.getDataInicio()));
		extras.putString("DATA_FIM", formatoData.format(promoCab.getDataFim()));
		// Only the first value returned for the product is passed, as the quantity already in the
		// order.
		extras.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
		extras.putInt("COLUNA_PRECO", this.colunaPreco);
		extras.putDouble("RETORNO", this.retorno);
		extras.putBoolean("CONTROLA_ESTOQUE", this.controlaEstoqueProdutos);
		extras.putDouble("ACRESCIMO_PRAZO", this.encargoPrazo);
		extras.putBoolean("CALCULAR_ST", this.calcularSt);
		extras.putString("CODFILIAL", this.codFilial);
		// Set only when a quantity was given, so the child opens in change mode for an existing
		// line.
		if (quantidade>0.0)
			extras.putBoolean("ALTERAR_QUANTIDADE", true);
		intent.putExtras(extras);
		// Request code 4 sends the child's result to the policy 4 reload branch in
		// onActivityResult.
		startActivityForResult(intent, 4);
	}
	
	/**
	 * Adds a product from an earlier order. The suggested quantity passed on is 0.0, and
	 * quantidadeProximoPedido is not used.
	 */
	private void onItemClickListPedidosAnteriores(int position,Double quantidadeProximoPedido, int totalUnidades) {
		this.cProdutosPedidosAnteriores.moveToPosition(position);
		String codProduto = this.cProdutosPedidosAnteriores.getString(this.cProdutosPedidosAnteriores.getColumnIndex("CODPRODUTO"));
		FrmPedido.buscaProdutoPorCodigo(this, this.qtdItensPedido, this.banco, codProduto, this.cliente, this.pItens, this.colunaPreco, this.qualEstoque, this.saldoLiberadoCliente,this.retorno,encargoPrazo,this.nomeTabelaItens, this.numeroPedido,this.totalPedido,this.codClassPed,this.codFilial,this.codFilialOriginal,false,0.0,this.calcularSt, this.codTabPrecoSelec,this.controlaEstoqueProdutos,this.codPromotor,totalUnidades,null,this.codPrazoPag,null,this.tabelaPrecoCab);
	}
	
	/**
	 * Adds a product from the next-order suggestion. The QUANTIDADE column is passed on as the
	 * suggested quantity.
	 */
	private void onItemClickListPedidosProximoPedido(int position,Double quantidadeProximoPedido, int totalUnidades) {
		this.cProdutosProximoPedido.moveToPosition(position);
		String codProduto = this.cProdutosProximoPedido.getString(this.cProdutosProximoPedido.getColumnIndex("CODPRODUTO"));
		double qtdSugerida = this.cProdutosProximoPedido.getDouble(this.cProdutosProximoPedido.getColumnIndex("QUANTIDADE"));
		FrmPedido.buscaProdutoPorCodigo(this, this.qtdItensPedido, this.banco, codProduto, this.cliente, this.pItens, this.colunaPreco, this.qualEstoque, this.saldoLiberadoCliente,this.retorno,encargoPrazo,this.nomeTabelaItens, this.numeroPedido,this.totalPedido,this.codClassPed,this.codFilial,this.codFilialOriginal,false,qtdSugerida,this.calcularSt,this.codTabPrecoSelec,this.controlaEstoqueProdutos,this.codPromotor,totalUnidades,null,this.codPrazoPag,null,this.tabelaPrecoCab);
	}
	
	// Called when the user picks a product from the search list: checks the commercial policy,
	// the price and the order limits, then opens the matching product-insertion screen with the
	// order data attached.
	private void onItemClickListPesquisa(int idx,double quantidade) { 
		//preenche o objeto com o valor da posicao clicado			
		 
		final ProdutoPesquisaFrmPedido obj = (ProdutoPesquisaFrmPedido) listPesquisa.getAdapter().getItem(idx);
		// Reads the items of the order table named by nomeTabelaItens. The count and policy checks
		// below all go through it.
		PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaItens);
		// The policy of the picked row selects the branch. Values 0 to 5 each open their own
		// insertion screen, and any other value does nothing.
		int polComercial = obj.getPcom();
		String codProduto = obj.getCodProduto();
		
		if(polComercial == 0){// PEDIDO NORMAL
			
			//Verifica se o produto esta em outra politica comercial
			int politicaComercial = pedidosItens.getPoliticaComercial(numeroPedido, codProduto);  
			//Quantidade do produto no pedido e na troca
			double[] qtdPedidoTroca = pedidosItens.getQtdItensPedidoPedido(numeroPedido, codProduto);
			boolean produtoConstaPedido = false;
			// In the normal policy, whether the item is already in the order comes from the stored
			// quantity, not from getPoliticaComercial. Index 0 is the quantity in the order and
			// index 1 the quantity in the exchange.
			if(qtdPedidoTroca[0] > 0){
				produtoConstaPedido = true;				
			}
			
			boolean produtoConstaPedidoTroca = false;
			if( qtdPedidoTroca[1] > 0){
				produtoConstaPedidoTroca = true;
			}
			
			// A negative result skips both checks, so only zero or more counts as the product
			// already being in the order under some policy.
			if(politicaComercial >= 0){
				if(politicaComercial != 0) {
					//produto ja esta em outra politica comercial
					String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
							FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
					new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertAtencao)
					.setIcon(R.drawable.ic_atencao)
					.setPositiveButton("Ok", null)
					.setMessage(msg).create().show();
					
					return;
				}else{
					// A quantidade of zero means a fresh pick rather than a quantity change.
					// Picking a product already in the normal order again is refused. With
					// quantidade above zero it passes, and ALTERAR_QUANTIDADE is set further down.
					if(politicaComercial == 0 && quantidade == 0){//Produto ja esta no pedido Normal
						String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix);					
						new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null)
						.setMessage(msg).create().show();
						return;						
					}
				}
			}
			
			// An item already in the order does not take a new slot, so the limit is checked only
			// for new products. With the limit at 10 and qtdItensPedido at 10, a new product is
			// refused while one already in the order can still be changed.
			if(!produtoConstaPedido && qtdItensPedido >=  Utilitarios.getParametros().getNumeroItensPedido()){
				//alerta de quantitade maxima de itens no pedido excedida
				FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
				return;
			}
			ProdutoBase produto[];
			
			// produto[0] is used with no length check, so getByCodigo must return at least one
			// product for a code taken from the list. The grouping check below applies only when
			// FrmPedido holds a non-empty default grouping and the parameter enables it. An empty
			// default lets any product through.
			produto = produtos.getByCodigo(codProduto, false, false,codFilial,cliente.getCodCliente());
			
			/*
			 * Bloqueia a venda de um produto de um agrupamento diferente do pedido
			 */
			if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && 
					!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto[0].getAgrupamentoPedido())){
				new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
				.setPositiveButton("Ok", null)
				.create().show();
				return;
			}	
			
			TabelaPrecoBase tabelaPreco;			
			TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);			
			tabelaPreco = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec,true), produto[0].getCodProduto() ,calcularSt); //codigo da tabela de precos, e o codigo do produto
			// colunaPreco picks which price column is checked. A price of zero or less marks the
			// product as unavailable, and nothing is opened.
			if(tabelaPreco.getPreco(colunaPreco) <= 0.0){
				new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertAtencao)
				.setIcon(R.drawable.ic_atencao)
				.setPositiveButton("Ok", null)
				.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
				.create().show();
			}else{
				//Especifico para esta politica comercial
				Intent intent0 = new Intent(FrmPedidoListaProdutos.this, FrmPedidoInserirProdutosPcom0.class);
				// getIntent().getExtras() returns null when this screen was started without
				// extras, so these branches rely on having them. The received values are forwarded
				// along with the ones added below.
				Bundle extras0 = getIntent().getExtras();
				extras0.putSerializable("PRODUTO", produto[0]);
				// The client object is taken out before forwarding. The next screen gets only its
				// code under CODCLIENTE.
				extras0.remove("CLIENTE");//Remove o objeto Cliente do bundle				
				extras0.putDouble("RETORNO", retorno);
				extras0.putSerializable("TABELAPRECO", tabelaPreco);
				extras0.putString("NUMERO_PEDIDO", numeroPedido);
				extras0.putString("CODCLIENTE", cliente.getCodCliente());
				extras0.putDouble("TOTAL_PEDIDO", totalPedido);
				extras0.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
				extras0.putString("QUAL_ESTOQUE", qualEstoque);
				extras0.putBoolean("PRODUTO_CONSTA_PEDIDO",produtoConstaPedido);
				
				//Positivado MES
				int positivadoMes = Produtos.getPositivadoMes(banco, produto[0].getCodProduto());
				extras0.putInt("POSITIVADO_MES", positivadoMes);
				
				//Especificos para troca de produtos
				extras0.putBoolean("PRODUTO_CONSTA_PEDIDO_TROCA",produtoConstaPedidoTroca);
				extras0.putDouble("QTD_NO_PEDIDO",qtdPedidoTroca[0]);
				
				//Controla estoque
				extras0.putString("NOME_TABELA", nomeTabelaItens);
				extras0.putSerializable("TABELA_PRECO", tabelaPreco);
				extras0.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
				
				//Calcula ST
				extras0.putBoolean("CALCULAR_ST", calcularSt);
				
				// ALTERAR_QUANTIDADE is put only for a quantity change. When it is absent,
				// Bundle.getBoolean on the receiving side reads false.
				if(quantidade > 0){
					extras0.putBoolean("ALTERAR_QUANTIDADE", true);
				}
				extras0.putString("CODFILIAL", codFilial);
				
				intent0.putExtras(extras0);
				// The request code equals the policy number in every branch (0 to 5), so a result
				// can be told apart by the screen that produced it.
				startActivityForResult(intent0, 0);
			}

		}else{
			if(polComercial == 1){
				
				//Verifica se o produto esta em outra politica comercial
				int politicaComercial = pedidosItens.getPoliticaComercial(numeroPedido, codProduto);
				
				if(politicaComercial >= 0){
					if(politicaComercial != 1) {
						//produto ja esta em outra politica comercial
						String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
								FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
						new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null)
						.setMessage(msg).create().show();
						
						return;
					}else{
						if(politicaComercial == 1 && quantidade == 0){//Produto ja esta no pedido nesta politica
							String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix, "");
							
							new AlertDialog.Builder(this)
							.setTitle(R.string.tituloAlertAtencao)
							.setIcon(R.drawable.ic_atencao)
							.setPositiveButton("Ok", null)
							.setMessage(msg).create().show();
							return;						
						}
					}
				}
				
				// In this branch the limit applies to every pick, with no exemption for a product
				// already in the order.
				if(qtdItensPedido >=  Utilitarios.getParametros().getNumeroItensPedido()){
					//alerta de quantitade maxima de itens no pedido excedida
					FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
					return;
				}
				
				ProdutoBase produto[];
				
				produto = produtos.getByCodigo(codProduto, false, false,codFilial,cliente.getCodCliente());
				
				/*
				 * Bloqueia a venda de um produto de um agrupamento diferente do pedido
				 */
				if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && 
						!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto[0].getAgrupamentoPedido())){
					new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
					.setPositiveButton("Ok", null)
					.create().show();
					return;
				}	
				
				PComPromoPeriodoBase tabelaPreco;				
				PComPromoPeriodo pComPromoPeriodo = new PComPromoPeriodo(banco);
				// For policy 1 the price comes from the promotional period row for the client's
				// price table. That row has a single price with no column.
				tabelaPreco = pComPromoPeriodo.getByTabelaPrecoProduto( cliente.getCodTabelaPreco(codTabPrecoSelec,true), produto[0].getCodProduto()); //codigo da tabela de precos, e o codigo do produto
				if(tabelaPreco.getPreco() <= 0.0){
					new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertAtencao)
					.setIcon(R.drawable.ic_atencao)
					.setPositiveButton("Ok", null)
					.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
					.create().show();
				}else{
					
					double[] qtdPedidoTroca = pedidosItens.getQtdItensPedidoPedido(numeroPedido, produto[0].getCodProduto()); 
					Intent intent1 = new Intent(FrmPedidoListaProdutos.this,FrmPedidoInserirProdutosPcom1.class);				
					Bundle extras0 = getIntent().getExtras();
					extras0.putSerializable("PRODUTO", produto[0]);
					extras0.remove("CLIENTE");//Remove o objeto Cliente do bundle				
					extras0.putSerializable("TABELAPRECO", tabelaPreco);
					extras0.putString("NUMERO_PEDIDO", numeroPedido);
					extras0.putString("CODCLIENTE", cliente.getCodCliente());
					extras0.putDouble("TOTAL_PEDIDO", totalPedido);
					extras0.putString("QUAL_ESTOQUE", qualEstoque);
					
					//Positivado MES
					int positivadoMes = Produtos.getPositivadoMes(banco, produto[0].getCodProduto());
					extras0.putInt("POSITIVADO_MES", positivadoMes);
					
					extras0.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
					
					//Verificacao de a quantidade do produto
					extras0.putBoolean("PRODUTO_CONSTA_PEDIDO",false);
					extras0.putDouble("QTD_NO_PEDIDO",qtdPedidoTroca[0]);				
					
					//Controla estoque
					extras0.putString("NOME_TABELA", nomeTabelaItens);
					extras0.putDouble("RETORNO", retorno);
					extras0.putBoolean("CONTROLA_ESTOQUE",controlaEstoqueProdutos);
					
					// Whether charges apply comes from the promotional period row. The term
					// surcharge itself is the value held by this screen.
					extras0.putBoolean("APLICAR_ENCARGOS", tabelaPreco.isAplicarEncargos());
					extras0.putDouble("ACRESCIMO_PRAZO", encargoPrazo);
					//Calcula o ST
					
					extras0.putBoolean("CALCULAR_ST", calcularSt);
					
					extras0.putString("CODFILIAL", codFilial);

					if(quantidade > 0){
						extras0.putBoolean("ALTERAR_QUANTIDADE", true);
					}
					intent1.putExtras(extras0);
					startActivityForResult(intent1, 1);
				}
			}else{
				if(polComercial == 2){								
					
					// "Erro" stays when either promotion date is null or not in yyyy-MM-dd form,
					// since any parse failure is swallowed, and the next screen gets it as the
					// period. Otherwise the text is both dates in dd/MM/yyyy joined by " a ".
					String dataPromo = "Erro";
					try{
						SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");						
						SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
						Date dataInicio = format1.parse(obj.getDataInicioPromocao());
						Date dataFim = format1.parse(obj.getDataFimPromocao());
						dataPromo = format2.format(dataInicio) + " a " + format2.format(dataFim);
							
					}catch(Exception e){
						
					}
					
					//Verifica se o produto esta em outra politica comercial
					PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);
					int politicaComercial = pedItens.getPoliticaComercial(numeroPedido, codProduto);						
					
					ProdutoBase produto[];
					produto = produtos.getByCodigo(codProduto, false, false,codFilial,cliente.getCodCliente());
					
					
					/*
					 * Bloqueia a venda de um produto de um agrupamento diferente do pedido
					 * 
					 */
					if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && 
							!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto[0].getAgrupamentoPedido())){

						new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
						.setPositiveButton("Ok", null)
						.create().show();
						return;
					}	
					
					TabelaPrecoBase tabelaPreco;
					TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
					tabelaPreco = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec,true), produto[0].getCodProduto() ,calcularSt); //codigo da tabela de precos, e o codigo do produto
					
					// In the policy 2, 3, 4 and 5 branches this becomes true only when the product
					// is already under the same policy and quantidade is above zero. That is why
					// the item limit check comes after the policy checks there.
					boolean produtoConstaPedido = false;
					if(politicaComercial >= 0){
						if(politicaComercial != 2) {
							//produto ja esta em outra politica comercial
							String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
									FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
							new AlertDialog.Builder(this)
							.setTitle(R.string.tituloAlertAtencao)
							.setIcon(R.drawable.ic_atencao)
							.setPositiveButton("Ok", null)
							.setMessage(msg).create().show();
							
							return;
						}else{
							if(politicaComercial == 2 && quantidade == 0){//Produto ja esta no pedido nesta politica
								
								// The message names the progressive discount of the picked row
								// with its type.
								String descricaoComTipo = PComDescProMixCab.getDescricaoComTipo(banco, obj.getCodDescontoProgresssivo());
								
								String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix, descricaoComTipo);								
								new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertAtencao)
								.setIcon(R.drawable.ic_atencao)
								.setPositiveButton("Ok", null)
								.setMessage(msg).create().show();
								return;						
							}
							produtoConstaPedido = true;
						}
					}
					
					String tipoDesconto = obj.getTipoDescontoProgresssivo();
					String tipoDescontoPedido = pedidosItens.getTipoDescontoMix(numeroPedido, codProduto);
					//Verifica se o tipo de mix do pedido e igual ao produto informado
					if(!tipoDescontoPedido.equals(tipoDesconto) && politicaComercial == 2){							
						
						String descricaoComTipo = PComDescProMixCab.getDescricaoComTipo(banco, obj.getCodDescontoProgresssivo());
						
						String msg = banco.getContext().getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix, descricaoComTipo);
						
						// Unlike the other alerts, this one and its message use the context held
						// by banco instead of this activity.
						new AlertDialog.Builder(banco.getContext())
						.setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null)
						.setMessage(msg).create().show();
						return;				
					}
					
					if(!produtoConstaPedido && qtdItensPedido >=  Utilitarios.getParametros().getNumeroItensPedido()){
						//alerta de quantitade maxima de itens no pedido excedida
						FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
						return;
					}
					
					if(tabelaPreco.getPreco(colunaPreco) <= 0.0){
						new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null)
						.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
						.create().show();
					}else{
						// Read through pedidosItens, which works on the same database and items
						// table as pedItens.
						double[] qtdPedidoTroca = pedidosItens.getQtdItensPedidoPedido(numeroPedido, produto[0].getCodProduto()); 
						Intent intent2 = new Intent(FrmPedidoListaProdutos.this,FrmPedidoInserirProdutosPcom2.class);				
						Bundle extras0 = getIntent().getExtras();
						extras0.putSerializable("PRODUTO", produto[0]);
						extras0.remove("CLIENTE");//Remove o objeto Cliente do bundle				
						extras0.putSerializable("TABELAPRECO", tabelaPreco);
						extras0.putString("NUMERO_PEDIDO", numeroPedido);
						extras0.putString("CODCLIENTE", cliente.getCodCliente());
						extras0.putDouble("TOTAL_PEDIDO", totalPedido);
						extras0.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);

						extras0.putBoolean("PRODUTO_CONSTA_PEDIDO",produtoConstaPedido);
						extras0.putString("QUAL_ESTOQUE", qualEstoque);

						//Verificacao de a quantidade do produto
						extras0.putDouble("QTD_NO_PEDIDO",qtdPedidoTroca[0]);
						
						//Positivado MES
						int positivadoMes = Produtos.getPositivadoMes(banco, codProduto);
						extras0.putInt("POSITIVADO_MES", positivadoMes);
						
						// The code of the picked row, forwarded so the next screen knows which
						// discount the item falls under.
						extras0.putString("CODPCOM", obj.getCodDescontoProgresssivo());								
						//Controla estoque
						extras0.putString("NOME_TABELA", nomeTabelaItens);
						
						extras0.putString("PERIODO_PROMOCAO", dataPromo);
						
						extras0.putBoolean("CONTROLA_ESTOQUE",controlaEstoqueProdutos);
						extras0.putDouble("ACRESCIMO_PRAZO", encargoPrazo);
						
						extras0.putBoolean("CALCULAR_ST", calcularSt);
						
						extras0.putString("CODFILIAL", codFilial);
						
						if(quantidade > 0){
							extras0.putBoolean("ALTERAR_QUANTIDADE", true);
						}
						intent2.putExtras(extras0);
						startActivityForResult(intent2, 2);
					}
				}else{
					
					// Policy 5 follows policy 2, except that it has no mix-type check and also
					// forwards PRI_SEC from the picked row.
					if(polComercial == 5){								
						
						// Same period text as in policy 2: "Erro" unless both dates parse as
						// yyyy-MM-dd.
						String dataPromo = "Erro";
						try{
							SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");						
							SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
							Date dataInicio = format1.parse(obj.getDataInicioPromocao());
							Date dataFim = format1.parse(obj.getDataFimPromocao());
							dataPromo = format2.format(dataInicio) + " a " + format2.format(dataFim);
								
						}catch(Exception e){
							
						}
						
						//Verifica se o produto esta em outra politica comercial
						PedidosItens pedItens = new PedidosItens(banco, nomeTabelaItens);
						int politicaComercial = pedItens.getPoliticaComercial(numeroPedido, codProduto);						
						
						ProdutoBase produto[];
						produto = produtos.getByCodigo(codProduto, false, false,codFilial,cliente.getCodCliente());
						
						
						/*
						 * Bloqueia a venda de um produto de um agrupamento diferente do pedido
						 * 
						 */
						if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && 
								!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto[0].getAgrupamentoPedido())){

							new AlertDialog.Builder(this)
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
							.setPositiveButton("Ok", null)
							.create().show();
							return;
						}	
						
						TabelaPrecoBase tabelaPreco;
						TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
						tabelaPreco = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec,true), produto[0].getCodProduto() ,calcularSt); //codigo da tabela de precos, e o codigo do produto
						
						boolean produtoConstaPedido = false;
						if(politicaComercial >= 0){
							if(politicaComercial != 5) {
								//produto ja esta em outra politica comercial
								String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
										FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
								new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertAtencao)
								.setIcon(R.drawable.ic_atencao)
								.setPositiveButton("Ok", null)
								.setMessage(msg).create().show();
								
								return;
							}else{
								if(politicaComercial == 5 && quantidade == 0){//Produto ja esta no pedido nesta politica
									
									String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix,"");								
									new AlertDialog.Builder(this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(msg).create().show();
									return;						
								}
								produtoConstaPedido = true;
							}
						}
						
						if(!produtoConstaPedido && qtdItensPedido >=  Utilitarios.getParametros().getNumeroItensPedido()){
							//alerta de quantitade maxima de itens no pedido excedida
							FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
							return;
						}
						
						if(tabelaPreco.getPreco(colunaPreco) <= 0.0){
							new AlertDialog.Builder(this)
							.setTitle(R.string.tituloAlertAtencao)
							.setIcon(R.drawable.ic_atencao)
							.setPositiveButton("Ok", null)
							.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
							.create().show();
						}else{
							double[] qtdPedidoTroca = pedidosItens.getQtdItensPedidoPedido(numeroPedido, produto[0].getCodProduto()); 
							Intent intent5 = new Intent(FrmPedidoListaProdutos.this,FrmPedidoInserirProdutosPcom5.class);				
							Bundle extras5 = getIntent().getExtras();
							extras5.putSerializable("PRODUTO", produto[0]);
							extras5.remove("CLIENTE");//Remove o objeto Cliente do bundle				
							extras5.putSerializable("TABELAPRECO", tabelaPreco);
							extras5.putString("NUMERO_PEDIDO", numeroPedido);
							extras5.putString("CODCLIENTE", cliente.getCodCliente());
							extras5.putDouble("TOTAL_PEDIDO", totalPedido);
							extras5.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
							
							
							extras5.putBoolean("PRODUTO_CONSTA_PEDIDO",produtoConstaPedido);
							extras5.putString("QUAL_ESTOQUE", qualEstoque);
	
							//Verificacao de a quantidade do produto
							extras5.putDouble("QTD_NO_PEDIDO",qtdPedidoTroca[0]);
							
							//Positivado MES
							int positivadoMes = Produtos.getPositivadoMes(banco, codProduto);
							extras5.putInt("POSITIVADO_MES", positivadoMes);
							
							extras5.putString("CODPCOM", obj.getCodDescontoProgresssivo());								
							//Controla estoque
							extras5.putString("NOME_TABELA", nomeTabelaItens);
							
							extras5.putString("PERIODO_PROMOCAO", dataPromo);
							
							extras5.putBoolean("CONTROLA_ESTOQUE",controlaEstoqueProdutos);
							extras5.putDouble("ACRESCIMO_PRAZO", encargoPrazo);
							
							extras5.putBoolean("CALCULAR_ST", calcularSt);
							
							extras5.putString("PRI_SEC", obj.getPriSec());
							
							extras5.putString("CODFILIAL", codFilial);
							
							if(quantidade > 0){
								extras5.putBoolean("ALTERAR_QUANTIDADE", true);
							}
							intent5.putExtras(extras5);
							startActivityForResult(intent5, 5);
						}
					}else{
						// The progressive discount reads its charge and automatic-discount flags
						// from PComDescProProd, looked up by product code alone.
						if(polComercial == 3) {//DESCONTO PROGRESSIVO
							
							//Calcula o periodo das promocoes;
							String dataPromo = "Erro";
							try{
								SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");						
								SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
								Date dataInicio = format1.parse(obj.getDataInicioPromocao());
								Date dataFim = format1.parse(obj.getDataFimPromocao());
								dataPromo = format2.format(dataInicio) + " a " + format2.format(dataFim);
									
							}catch(Exception e){
								
							}
	
							ProdutoBase produto[];						
							produto = produtos.getByCodigo(codProduto, false, false,codFilial,cliente.getCodCliente());
							
							
							/*
							 * Bloqueia a venda de um produto de um agrupamento diferente do pedido
							 * 
							 */
							if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && 
									!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto[0].getAgrupamentoPedido())){
								new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertErro)
								.setIcon(R.drawable.ic_error)
								.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
								.setPositiveButton("Ok", null)
								.create().show();
								return;
							}	
							
							TabelaPrecoBase tabelaPreco;
							TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
							tabelaPreco = tabelasPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec,true), produto[0].getCodProduto() ,calcularSt); //codigo da tabela de precos, e o codigo do produto
							
							// Policy checks read the same items table as pedidosItens, through a
							// separate instance.
							PedidosItens pedidotItens = new PedidosItens(banco, nomeTabelaItens);
							
							//Verifica se o produto esta em outra politica comercial
							int politicaComercial = pedidotItens.getPoliticaComercial(numeroPedido, codProduto);
							boolean produtoConstaPedido = false;
							if(politicaComercial >= 0){
								if(politicaComercial != 3) {
									//produto ja esta em outra politica comercial
									String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
											FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
									new AlertDialog.Builder(this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(msg).create().show();								
									return;
								}else{
									if(politicaComercial == 3 && quantidade == 0){//Produto ja esta no pedido nesta politica								
										String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix, "");
										new AlertDialog.Builder(this)
										.setTitle(R.string.tituloAlertAtencao)
										.setIcon(R.drawable.ic_atencao)
										.setPositiveButton("Ok", null)
										.setMessage(msg).create().show();
										return;						
									}
									produtoConstaPedido = true;
								}
							}
							
							if(!produtoConstaPedido && qtdItensPedido >=  Utilitarios.getParametros().getNumeroItensPedido()){
								//alerta de quantitade maxima de itens no pedido excedida
								FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
								return;
							}
							
							if(tabelaPreco.getPreco(colunaPreco) <= 0.0){
								new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertAtencao)
								.setIcon(R.drawable.ic_atencao)
								.setPositiveButton("Ok", null)
								.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
								.create().show();
							}else{
								double[] qtdPedidoTroca = pedidosItens.getQtdItensPedidoPedido(numeroPedido, produto[0].getCodProduto()); 
								Intent intent3 = new Intent(FrmPedidoListaProdutos.this,FrmPedidoInserirProdutosPcom3.class);				
								Bundle extras0 = getIntent().getExtras();
								extras0.putSerializable("PRODUTO", produto[0]);
								extras0.remove("CLIENTE");//Remove o objeto Cliente do bundle				
								extras0.putSerializable("TABELAPRECO", tabelaPreco);
								extras0.putString("NUMERO_PEDIDO", numeroPedido);
								extras0.putString("CODCLIENTE", cliente.getCodCliente());
								extras0.putDouble("TOTAL_PEDIDO", totalPedido);
								extras0.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
		
								extras0.putBoolean("PRODUTO_CONSTA_PEDIDO",produtoConstaPedido);
								extras0.putString("QUAL_ESTOQUE", qualEstoque);							
		
								//Positivado MES
								int positivadoMes = Produtos.getPositivadoMes(banco, codProduto);
								extras0.putInt("POSITIVADO_MES", positivadoMes);
								
								//Verificacao de a quantidade do produto
								extras0.putDouble("QTD_NO_PEDIDO",qtdPedidoTroca[0]);
								
								//Controla estoque
								extras0.putString("NOME_TABELA", nomeTabelaItens);																	
								extras0.putString("PERIODO_PROMOCAO", dataPromo);
								
								extras0.putBoolean("CONTROLA_ESTOQUE",controlaEstoqueProdutos);
								
								// Looked up only after the price check passes. APLICAR_ENCARGOS
								// and DESCONTO_AUTOMATICO for the next screen come from this row.
								PComDescProProdBase pComDescProProdBase = new PComDescProProd(banco).getPComDescProProdBase(produto[0].getCodProduto());
								
								extras0.putDouble("ACRESCIMO_PRAZO", encargoPrazo);
								extras0.putBoolean("APLICAR_ENCARGOS", pComDescProProdBase.isAplicarEncargos());								
								extras0.putBoolean("DESCONTO_AUTOMATICO", pComDescProProdBase.isDescontoAutomatico());
								extras0.putBoolean("CALCULAR_ST", calcularSt);
								
								if(quantidade > 0){
									extras0.putBoolean("ALTERAR_QUANTIDADE", true);
								}
								
								extras0.putString("CODFILIAL", codFilial);
								
								intent3.putExtras(extras0);
								startActivityForResult(intent3, 3);
							}
						}else{
							// For policy 4 the item limit is checked before the product is loaded.
							// The price comes from the client promotion row, not from colunaPreco
							// of the price table.
							if(polComercial == 4) {//PRECO PROMOCIONAL POR CLIENTE							
								
								//Verifica se o produto esta em outra politica comercial
								int politicaComercial = pedidosItens.getPoliticaComercial(numeroPedido, codProduto);  
								boolean produtoConstaPedido = false;								
								
								if(politicaComercial >= 0){
									if(politicaComercial != 4) {
										//produto ja esta em outra politica comercial
										String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
												FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
										new AlertDialog.Builder(this)
										.setTitle(R.string.tituloAlertAtencao)
										.setIcon(R.drawable.ic_atencao)
										.setPositiveButton("Ok", null)
										.setMessage(msg).create().show();
										
										return;
									}else{
										if(politicaComercial == 4 && quantidade == 0){//Produto ja esta no pedido nesta politica
											String msg = getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix, "");
											
											new AlertDialog.Builder(this)
											.setTitle(R.string.tituloAlertAtencao)
											.setIcon(R.drawable.ic_atencao)
											.setPositiveButton("Ok", null)
											.setMessage(msg).create().show();
											return;						
										}
										produtoConstaPedido = true;
									}
								}
								
								if(!produtoConstaPedido && qtdItensPedido >=  Utilitarios.getParametros().getNumeroItensPedido()){
									//alerta de quantitade maxima de itens no pedido excedida
									FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(this);
									return;
								}								
								
								ProdutoBase produto[];
								
								produto = produtos.getByCodigo(codProduto, false, false,codFilial,cliente.getCodCliente());
								
								
								/*
								 * Bloqueia a venda de um produto de um agrupamento diferente do pedido
								 * 
								 */
								if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && 
										!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto[0].getAgrupamentoPedido())){

									new AlertDialog.Builder(this)
									.setTitle(R.string.tituloAlertErro)
									.setIcon(R.drawable.ic_error)
									.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
									.setPositiveButton("Ok", null)
									.create().show();
									return;
								}	
								
								double[] qtdPedidoTroca = pedidosItens.getQtdItensPedidoPedido(numeroPedido, produto[0].getCodProduto());
								
								String codPromoCliente = obj.getCodDescontoProgresssivo();
								SimpleDateFormat f1 = new SimpleDateFormat("dd/MM/yyyy");	
								// The promotion header supplies the group code, the charge and
								// return flags and the validity dates sent below. It is only used
								// once the price check passes.
								PComPromoClienteCabBase pComPromoClienteCab = PComPromoCliCab.getByCodPromo(banco, codPromoCliente);
								// The price row is matched by the client's price table, the
								// promotion code of the picked row and the product. A price of
								// zero or less ends here with the unavailable alert.
								PComPromoClienteProdBase tabPreco = PComPromoCliProd.getByClienteCab(banco, cliente.getCodTabelaPreco(codTabPrecoSelec,true), codPromoCliente, produto[0].getCodProduto());													
								
								if(tabPreco.getPreco() <= 0.0){
									new AlertDialog.Builder(this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
									.create().show();
								}else{
									//Especifico para esta politica comercial
									Intent intent4 = new Intent(FrmPedidoListaProdutos.this, FrmPedidoInserirProdutosPcom4.class);
									Bundle extras0 = getIntent().getExtras();
									extras0.putSerializable("PRODUTO", produto[0]);
									extras0.remove("CLIENTE");//Remove o objeto Cliente do bundle				
									extras0.putSerializable("TABELAPRECO", tabPreco);
									extras0.putString("NUMERO_PEDIDO", numeroPedido);
									extras0.putString("CODCLIENTE", cliente.getCodCliente());
									extras0.putDouble("TOTAL_PEDIDO", totalPedido);
									extras0.putString("CODGRUPOPCOM",pComPromoClienteCab.getCodPromo());
									extras0.putString("QUAL_ESTOQUE", qualEstoque);
									extras0.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
				
									extras0.putBoolean("PRODUTO_CONSTA_PEDIDO",produtoConstaPedido);
									extras0.putString("QUAL_ESTOQUE", qualEstoque);
					
									//Controla estoque
									extras0.putString("NOME_TABELA", nomeTabelaItens);
									extras0.putSerializable("TABELAPRECO", tabPreco);
									
									//Verificacao de a quantidade do produto
									extras0.putDouble("QTD_NO_PEDIDO",qtdPedidoTroca[0]);
									
									extras0.putBoolean("APLICAR_ENCARGOS", pComPromoClienteCab.isAplicarEncargos());
									// Whether the return value applies comes from the promotion
									// header. The return itself is the value held by this screen.
									extras0.putBoolean("APLICAR_RETORNO", pComPromoClienteCab.isAplicarRetorno());
									// Dates go out as dd/MM/yyyy text. Both header dates are
									// formatted outside any try, so the header must carry them.
									extras0.putString("DATA_INICIO", f1.format(pComPromoClienteCab.getDataInicio()));
									
									//Positivado MES
									int positivadoMes = Produtos.getPositivadoMes(banco, codProduto);
									extras0.putInt("POSITIVADO_MES", positivadoMes);
									
									
									extras0.putString("DATA_FIM", f1.format(pComPromoClienteCab.getDataFim()));
									extras0.putDouble("RETORNO", retorno);
									
									extras0.putBoolean("CONTROLA_ESTOQUE",controlaEstoqueProdutos);
									extras0.putDouble("ACRESCIMO_PRAZO", encargoPrazo);
									
									extras0.putBoolean("CALCULAR_ST", calcularSt);
									
									extras0.putString("CODFILIAL",codFilial);
									
									if(quantidade > 0){
										extras0.putBoolean("ALTERAR_QUANTIDADE", true);
									}
									
									intent4.putExtras(extras0);
									startActivityForResult(intent4, 4);
								}
							}
						}
					}
				}
			}
		}
	}
    
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * Builds the product search rows from a cursor, filtering by preferential policy, and computes
	 * each displayed price as the row is drawn.
	 */
	private class PesquisaAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ProdutoPesquisaFrmPedido> lista = new ArrayList<ProdutoPesquisaFrmPedido>();
		private List<String> listaProdutosComFoto = new ArrayList<String>();
		private Cursor cProdutos;
		private String filtro;
		/**
		 * retorno and calcularSt shadow the activity's fields; the adapter uses only the values
		 * passed to its constructor.
		 */
		private double acrescimo, retorno, percentualReajuste;
		private HashMap<String, Integer> mapProdutoPesquisaPoliticaComercialPreferencial = null;
		private boolean calcularSt;
		private Context context;

		public PesquisaAdapter(Context context, Cursor cProdutos, String filtro, double acrescimo, double retorno, BancoDeDados bd, String codigoCliente, String codigoTabela, double percentualReajuste, boolean calcularSt) {
			this.context = context;
			this.filtro = filtro;
			this.acrescimo = acrescimo;
			this.retorno = retorno;
			this.calcularSt = calcularSt;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The photo list is loaded once here, and setCursor does not reload it.
			listaProdutosComFoto = ArquivoFoto.getProdutosComFoto(bd);
			this.percentualReajuste = percentualReajuste;
			// Turns the percentage into a multiplier, so 5 becomes 1.05 and 0 leaves prices
			// unchanged.
			this.percentualReajuste = (this.percentualReajuste / 100) + 1;
			this.cProdutos = cProdutos;
			atualizar();
		}

		/**
		 * Rebuilds the list right away from the new cursor.
		 */
		private void setCursor(Cursor cProdutos) {
			this.cProdutos = cProdutos;
			atualizar();
		}
		
		/**
		 * Only changes the highlight text that getView uses; the list is not rebuilt.
		 */
		private void setFiltro(String filtro) {
			this.filtro = filtro;
		}
		
		public void atualizar() {
			// A negative parameter leaves the preferential map null, which the loop below treats
			// as accepting every row.
			if (Utilitarios.getParametros().getPoliticaComercialPreferencial() >= 0) {
				mapProdutoPesquisaPoliticaComercialPreferencial = new HashMap<String, Integer>();
				if (cProdutos.moveToFirst()) {
					do {
						// PCOM is read as text and parsed, so a null or non-numeric value throws
						// and stops the whole rebuild.
						int pcom = Integer.parseInt(cProdutos.getString(cProdutos.getColumnIndex("PCOM")));
						String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
						if (pcom == Utilitarios.getParametros().getPoliticaComercialPreferencial()) {
							mapProdutoPesquisaPoliticaComercialPreferencial.put(codProduto, pcom);
						}
					} while (cProdutos.moveToNext());
				}
			}
			
			if (cProdutos.moveToFirst()) {
				lista.clear();
				do {
					// A product may come in several rows, one per policy. Once the preferential
					// map is built, a product with a preferential row keeps only that row. The
					// Integer from the map is unboxed here, so the comparison is by value.
					int pcom = Integer.parseInt(cProdutos.getString(cProdutos.getColumnIndex("PCOM")));
					String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
					// Produtos com a politica comercial preferencial so entram com essa politica
					if(mapProdutoPesquisaPoliticaComercialPreferencial == null
							|| mapProdutoPesquisaPoliticaComercialPreferencial.get(codProduto) == null
							|| mapProdutoPesquisaPoliticaComercialPreferencial.get(codProduto) == pcom){
						Log.i("CODPRODUTO", codProduto);
				        // This uses the activity's banco, not the bd argument. The constructor
				        // already calls atualizar(), so banco must be set before the adapter is
				        // built.
				        ProdutoPesquisaFrmPedido produtoPesquisaFrmPedido = new ProdutoPesquisaFrmPedido(PComDescProMixCab.getTipo(banco, cProdutos.getString(cProdutos.getColumnIndex("COD_DPM"))));
				        // Flag columns are true only for the exact text "1"; a null column throws.
				        produtoPesquisaFrmPedido.setAplicarEncargos(cProdutos.getString(cProdutos.getColumnIndex("APLICAR_ENCARGOS")).equals("1"));
				        produtoPesquisaFrmPedido.setAplicarRetorno(cProdutos.getString(cProdutos.getColumnIndex("APLICAR_RETORNO")).equals("1"));
				        produtoPesquisaFrmPedido.setDescontoAutomatico(cProdutos.getString(cProdutos.getColumnIndex("DESCONTO_AUTOMATICO")).equals("1"));
				        produtoPesquisaFrmPedido.setCodProduto(codProduto);
				        produtoPesquisaFrmPedido.setDescricao(cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO")));
				        produtoPesquisaFrmPedido.setSubDescricao(cProdutos.getString(cProdutos.getColumnIndex("SUBDESCRICAO")));
				        produtoPesquisaFrmPedido.setPcom(pcom);
				        produtoPesquisaFrmPedido.setPreco(cProdutos.getDouble(cProdutos.getColumnIndex("PRECO")));
				        produtoPesquisaFrmPedido.setCodDescontoProgresssivo(cProdutos.getString(cProdutos.getColumnIndex("COD_DPM")));
				        produtoPesquisaFrmPedido.setDataInicioPromocao(cProdutos.getString(cProdutos.getColumnIndex("DATA_INICIO_PROMOCAO")));
				        produtoPesquisaFrmPedido.setDataFimPromocao(cProdutos.getString(cProdutos.getColumnIndex("DATA_FIM_PROMOCAO")));
				        produtoPesquisaFrmPedido.setDestaque(cProdutos.getString(cProdutos.getColumnIndex("DESTAQUE")));
				        produtoPesquisaFrmPedido.setCorFundo(cProdutos.getString(cProdutos.getColumnIndex("COR_FUNDO")));
				        // Without ST calculation the tax type is forced to "0", whatever the
				        // cursor holds.
				        if (calcularSt) {
							produtoPesquisaFrmPedido.setTipoTributacao(cProdutos.getString(cProdutos.getColumnIndex("TIPO_TRIBUTACAO")));
						} else {
							produtoPesquisaFrmPedido.setTipoTributacao("0");
						}
				        produtoPesquisaFrmPedido.setPmc(cProdutos.getDouble(cProdutos.getColumnIndex("PMC")));
						produtoPesquisaFrmPedido.setPercentualReducaoCredito(cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_CREDITO")));
						produtoPesquisaFrmPedido.setPercentualReducaoDebito(cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_DEBITO")));
						produtoPesquisaFrmPedido.setPercentualIcmsInterno(cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_INTERNO")));
						produtoPesquisaFrmPedido.setPercentualIcmsExterno(cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_EXTERNO")));
						produtoPesquisaFrmPedido.setPercentualIPI(cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IPI")));
						produtoPesquisaFrmPedido.setPercentualIVA(cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IVA")));
						produtoPesquisaFrmPedido.setValorFrete(cProdutos.getDouble(cProdutos.getColumnIndex("VALOR_FRETE")));
						produtoPesquisaFrmPedido.setPrecoCusto(cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_CUSTO")));
						produtoPesquisaFrmPedido.setDesconto(cProdutos.getDouble(cProdutos.getColumnIndex("DESCONTO")));
						produtoPesquisaFrmPedido.setMultiplo(cProdutos.getDouble(cProdutos.getColumnIndex("MULTIPLO")));
						produtoPesquisaFrmPedido.setEstoque(cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE")));
						produtoPesquisaFrmPedido.setEstoqueContabil(cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE_CONTABIL")));
						produtoPesquisaFrmPedido.setPositivadoMes(cProdutos.getString(cProdutos.getColumnIndex("POSITIVADO_MES")).equals("1"));
						produtoPesquisaFrmPedido.setPriSec(cProdutos.getString(cProdutos.getColumnIndex("PRI_SEC")));
						produtoPesquisaFrmPedido.setDescricaoMix(cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO_MIX")));
						lista.add(produtoPesquisaFrmPedido);
					}
				} while (cProdutos.moveToNext());
			}
		}

		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public ProdutoPesquisaFrmPedido getItem(int i) {
			return lista.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Ids are positions, so they change when the list is rebuilt.
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Rows are recycled, so every indicator below sets its visibility in both branches.
			// Dropping an else would leave the previous row's state on screen.
			if (view == null) {
				view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pesquisa_item, null);
			}
			ProdutoPesquisaFrmPedido produtoPesquisaFrmPedido = lista.get(position);
			
			LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytContainer);
			LinearLayout llytDescricao = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_llytDescricao);
			LinearLayout llytCorFundo = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_corFundo);
			TextView textDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textDescricao);
			TextView textSubDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textSubDescricao);
			TextView textPreco = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textPreco);
			final TextView textQtdPedido= (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_textQtdPedido);
			ImageView imgPCom = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgPCom);
			ImageView imgProdutoComFoto = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoComFoto);
			ImageView imgProdutoConstaPedido = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoConstaPedido);
			ImageView imgProdutoPositivoMesCliente = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoPositivoCliente);
			ImageView imgProdutoPositivoMes = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPesquisa_Item_imgProdutoPositivoMes);
			
			// The shown price is the base price times reajuste, then encargos, then either the
			// minimum-price discount or retorno, never both. Example: 10.00 with reajuste 5 and
			// acrescimo 10 gives 11.55; with desconto 20 that becomes 9.24, otherwise retorno 3
			// gives 11.8965. Only the discount branch rounds, to the configured number of price
			// decimals.
			double preco = produtoPesquisaFrmPedido.getPreco() * percentualReajuste;
			if (produtoPesquisaFrmPedido.isAplicarEncargos()) {
				preco *= ((acrescimo / 100) + 1);
			}
			if (Utilitarios.getParametros().isCarregaPcom0PrecoMinimo()) {
				preco *= (((produtoPesquisaFrmPedido.getDesconto() * -1) / 100) + 1);
				preco = Calculos.round(preco, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
			} else {
				if (produtoPesquisaFrmPedido.isAplicarRetorno()) {
					preco *= ((retorno / 100) + 1);
				}
			}
			
			if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {
				if (produtoPesquisaFrmPedido.getSubDescricao() != null && produtoPesquisaFrmPedido.getSubDescricao().length() != 0) {
					textSubDescricao.setVisibility(View.VISIBLE);
				} else {
					textSubDescricao.setVisibility(View.GONE);
				}
			} else {
				textSubDescricao.setVisibility(View.GONE);
			}
			
			TextViewCustom.AlterarCorFundo(produtoPesquisaFrmPedido.getSubDescricao(), textSubDescricao, filtro, true);
			TextViewCustom.AlterarCorFundo(produtoPesquisaFrmPedido.getDescricao(), textDescricao, filtro, true);
			
			if(listaClientesProdutos.contains(produtoPesquisaFrmPedido.getCodProduto())){
				imgProdutoPositivoMesCliente.setVisibility(View.VISIBLE);
			} else{
				imgProdutoPositivoMesCliente.setVisibility(View.GONE);
			}
			
			if (listaProdutosComFoto.contains(produtoPesquisaFrmPedido.getCodProduto())) {
				imgProdutoComFoto.setVisibility(View.VISIBLE);
			} else {
				imgProdutoComFoto.setVisibility(View.GONE);
			}
			
			if (produtoPesquisaFrmPedido.isPositivadoMes()) {
				imgProdutoPositivoMes.setVisibility(View.VISIBLE);
			} else {
				imgProdutoPositivoMes.setVisibility(View.GONE);
			}
			
			final int pcom = produtoPesquisaFrmPedido.getPcom();
			double qtdNoPedidof = 0;
			Spanned texto = Html.fromHtml("");
			// Rows without a positive price show the mix description instead of the price legend.
			if (preco > 0) {
				texto = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(
												preco, 
												produtoPesquisaFrmPedido.getTipoTributacao(), 
												produtoPesquisaFrmPedido.getPmc(), 
												produtoPesquisaFrmPedido.getPercentualReducaoCredito(), 
												produtoPesquisaFrmPedido.getPercentualReducaoDebito(), 
												produtoPesquisaFrmPedido.getPercentualIcmsInterno(), 
												produtoPesquisaFrmPedido.getPercentualIcmsExterno(), 
												produtoPesquisaFrmPedido.getPercentualIPI(), 
												produtoPesquisaFrmPedido.getPercentualIVA(), 
												produtoPesquisaFrmPedido.getValorFrete(), 
												produtoPesquisaFrmPedido.getPrecoCusto(), 
												calcularSt,
												false,
												pcom));
			} else {
				texto = Html.fromHtml(produtoPesquisaFrmPedido.getDescricaoMix());
			}
			
			// The multiple is shown only when it is greater than 1.
			boolean exibirMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && produtoPesquisaFrmPedido.getMultiplo() > 1;
			boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
			
			// The opening and closing brackets must stay paired with the parts inside them. With
			// both parts shown, the text ends like " (M=6 | E=34) ".
			if (exibirMultiplo || exibirEstoque) {
				texto = (Spanned) TextUtils.concat(texto, Html.fromHtml("&nbsp;(")); 
			}
			
			if (exibirMultiplo) {
				texto = (Spanned) TextUtils.concat(texto, Html.fromHtml("M=" + Formatter.nfQuantidade.format(produtoPesquisaFrmPedido.getMultiplo())));
			}
			
			if (exibirMultiplo && exibirEstoque) {
				texto = (Spanned) TextUtils.concat(texto, Html.fromHtml("&nbsp;|&nbsp;")); 
			}
			
			if (exibirEstoque) {
				double qtdPedido = 0;
				// The order quantity is subtracted from the shown stock only when the product is
				// in both maps. For example, estoque 40 with 6 in the order shows E=34.
				if (mapProdutoQuantidadePedido.containsKey(produtoPesquisaFrmPedido.getCodProduto()) && mapProdutoPoliticaComercial.containsKey(produtoPesquisaFrmPedido.getCodProduto())) {
					qtdPedido = mapProdutoQuantidadePedido.get(produtoPesquisaFrmPedido.getCodProduto());
				}
				texto = (Spanned) TextUtils.concat(texto, Html.fromHtml("E=" + Formatter.nfQuantidade.format(produtoPesquisaFrmPedido.getEstoque() - qtdPedido)));
				if(Utilitarios.getParametros().isUsarEstoqueContabil()){
					// qualEstoque "0" shows the accounting stock as it is, and any other value
					// also subtracts the order quantity. It must not be null while accounting
					// stock is enabled.
					if(qualEstoque.equals("0")){
						texto = (Spanned) TextUtils.concat(
								texto, 
								Html.fromHtml("  " + "<font color='red'>"  + "&nbsp;" + "&nbsp;" +Formatter.nfQuantidade.format(produtoPesquisaFrmPedido.getEstoqueContabil()) + "</font>"));
					} else{
						texto = (Spanned) TextUtils.concat(
								texto, 
								Html.fromHtml("  " + "<font color='red'>"  + "&nbsp;" + "&nbsp;" +Formatter.nfQuantidade.format(produtoPesquisaFrmPedido.getEstoqueContabil() - qtdPedido) + "</font>"));
					}
				}
			}
			
			if (exibirMultiplo || exibirEstoque) {
				texto = (Spanned) TextUtils.concat(texto, Html.fromHtml(")&nbsp;"));	
			} 
			
			textPreco.setText(texto);
			
			// Only policies 0 to 5 have an icon; any other value leaves the ImageView as it was.
			if (pcom == 0) {
				imgPCom.setImageResource(R.drawable.ic_list_pcom0);
			} else if (pcom == 1) {
				imgPCom.setImageResource(R.drawable.ic_list_pcom1);
			} else if (pcom == 2) {
				imgPCom.setImageResource(R.drawable.ic_list_pcom2);
			} else if (pcom == 3) {
				imgPCom.setImageResource(R.drawable.ic_list_pcom3);
			} else if (pcom == 4) {
				imgPCom.setImageResource(R.drawable.ic_list_pcom4);
			} else if (pcom == 5) {
				imgPCom.setImageResource(R.drawable.ic_list_pcom5);
			}
			
			// Politicas 2 e 5 tambem exigem o mesmo desconto progressivo do item no pedido
			if(mapProdutoPoliticaComercial.keySet().contains(produtoPesquisaFrmPedido.getCodProduto())){
				ArrayList<String> politicaPedido = mapProdutoPoliticaComercial.get(produtoPesquisaFrmPedido.getCodProduto());
				if(politicaPedido.get(0).equals(String.valueOf(pcom))){
					if(pcom == 2 || pcom == 5){
						if(politicaPedido.get(1).equals(produtoPesquisaFrmPedido.getCodDescontoProgresssivo())){
							qtdNoPedidof = mapProdutoQuantidadePedido.get(produtoPesquisaFrmPedido.getCodProduto());
							imgProdutoConstaPedido.setVisibility(View.VISIBLE);
						} else{
							imgProdutoConstaPedido.setVisibility(View.GONE);
						}
					} else{
						qtdNoPedidof = mapProdutoQuantidadePedido.get(produtoPesquisaFrmPedido.getCodProduto());
						imgProdutoConstaPedido.setVisibility(View.VISIBLE);
					}
				} else{
					imgProdutoConstaPedido.setVisibility(View.GONE);
				}
			} else{
				imgProdutoConstaPedido.setVisibility(View.GONE);
			}
			
			if (qtdNoPedidof > 0) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdNoPedidof));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else{
				textQtdPedido.setVisibility(View.GONE);
			}
			
			// This is captured at bind time. The click handler is replaced on every bind, so a
			// recycled view reports its current position and quantity.
			final double fQtdPedido = qtdNoPedidof;
			
			llytDescricao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListPesquisa(position, fQtdPedido);
				}
			});
			
			CorFundo.AlterarCorFundo(llytCorFundo, llytContainer, FrmPedidoListaProdutos.this, produtoPesquisaFrmPedido.getCorFundo(), produtoPesquisaFrmPedido.getDestaque(), true);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);

			return view;
		}
	}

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
					bitMapEncarte = Bitmap.createBitmap(bitMapEncarte, POSICAO_X, POSICAO_Y, qtdeX, qtdeY);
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

	

	/**
	 * Draws one row per cursor record of previous orders. Rows are recycled, so every view state
	 * set here must be set on every path.
	 */
	private class PedidosAnterioresAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private Cursor cProdutos;
		private boolean controlaEstoque;

		
		/**
		 * getCount and getView read this cursor directly, so the new rows appear only when the
		 * list redraws.
		 */
		private void setCursor(Cursor cProdutos){
			this.cProdutos = cProdutos;
		}

		public PedidosAnterioresAdapter(Context context, Cursor c, boolean controlaEstoque) {
			this.context = context;
			this.cProdutos = c;
			this.controlaEstoque = controlaEstoque;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}

		public int getCount() {
			return cProdutos.getCount();
		}

		/**
		 * No item object is exposed; row data is only reachable by moving the cursor to the
		 * position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if(view==null){
				view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pedidos_anteriores,null);
			}


			// The cursor is shared by all rows, so it must be moved to this position before any
			// column is read.
			cProdutos.moveToPosition(position);

			String codigoProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO"));
			String subDescricao = cProdutos.getString(cProdutos.getColumnIndex("SUBDESCRICAO"));
			double quantidadeEstoque = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE"));
			double estoqueContabil =(cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE_CONTABIL")));
			double multiplo = cProdutos.getDouble(cProdutos.getColumnIndex("MULTIPLO"));
			double quantidadePedido = cProdutos.getDouble(cProdutos.getColumnIndex("QUANTIDADE_PEDIDO"));
			double preco = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO"));
			double quantidadeAtendida = cProdutos.getDouble(cProdutos.getColumnIndex("QUANTIDADE_ATENDIDA"));
			double quantidadeDisponivel = cProdutos.getDouble(cProdutos.getColumnIndex("QUANTIDADE_DISPONIVEL"));
			// Parsed without a guard: a null or non-numeric POLITICA_COMERCIAL throws and stops
			// the row from drawing.
			int politicaComercial = Integer.parseInt(cProdutos.getString(cProdutos.getColumnIndex("POLITICA_COMERCIAL")));
			int status = cProdutos.getInt(cProdutos.getColumnIndex("STATUS"));
			
			double precoAtual      = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_ATUAL"));
			String tipoTributacao         = cProdutos.getString(cProdutos.getColumnIndex("TIPO_TRIBUTACAO"));
			double precoAtualReferencia   = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_ATUAL"));
			double pmc                    = cProdutos.getDouble(cProdutos.getColumnIndex("PMC"));  
			double percentualReducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_CREDITO"));
			double percentualReducaoDebito  = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_DEBITO"));
			double percentualInterno = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_INTERNO"));
			double percentualExterno = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_EXTERNO"));
			double percentualIpi = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IPI")); 
			double percentualIva = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IVA"));
			double valorFrete = cProdutos.getDouble(cProdutos.getColumnIndex("VALOR_FRETE"));
			double precoCusto = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_CUSTO"));
			double percentualIpiPedido = cProdutos.getDouble(cProdutos.getColumnIndex("PEDIDO_PERCENTUAL_IPI"));
			


			LinearLayout llLista = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytDescricao);
			
			LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_llytContainer);
			LinearLayout corFundo =  (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_corFundo);
			TextView textDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textDescricao);
			TextView textSubDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textSubDescricao);
			TextView textPreco = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textPreco);
			TextView textLegenda = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_legenda);
			TextView textQtdPedido = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_textQtdPedido);

			ImageView imgIcone0 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone0);
			ImageView imgIcone1 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone1);
			ImageView imgIcone2 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone2);
			ImageView imgIcone3 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone3);
			ImageView imgIcone4 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone4);
			ImageView imgIcone5 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgIcone5);

			ImageView imgPoliticaComercial = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgPoliticaComercial);
			ImageView imgDivergenciaQtdAtendida = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgDivergenciaQtdAtendida);
			ImageView	imgProdutoConstaPedido = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPedidosAnteriores_Item_imgProdutoConstaPedido);

			ImageView[] imgIcones = {imgIcone0,imgIcone1,imgIcone2,imgIcone3,imgIcone4,imgIcone5};
			// Recycled rows may still show icons from an earlier row. All six are hidden first,
			// and only the ones collected below are shown again.
			for(int j = 0 ; j < imgIcones.length ;j++){
				imgIcones[j].setVisibility(View.GONE);
			}


			textDescricao.setText(descricao);
			textSubDescricao.setText(subDescricao);



			// The sub-description is shown only when the parameter is above zero and the text is
			// non-empty.
			if(Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0){
				if(subDescricao == null || subDescricao.length() == 0){
					textSubDescricao.setVisibility(View.GONE);
				}else{
					textSubDescricao.setVisibility(View.VISIBLE);
				}
			}else{
				textSubDescricao.setVisibility(View.GONE);
			}
			boolean mostrarIPIPedido = Utilitarios.getParametros().isCalcularIpi() && percentualIpiPedido > 0;
			boolean mostrarIPIEstoque = Utilitarios.getParametros().isCalcularIpi() && percentualIpi > 0;

			if(mostrarIPIPedido){
				// From here on, preco includes IPI, so the "invalid" icon check below tests the
				// taxed price.
				preco = preco + Calculos.CalcularIPI(percentualIpiPedido, preco);
			}
			String textoPreco = Formatter.nfQuantidade.format(quantidadePedido) + " x " + Formatter.nfPreco.format(preco);

			if(mostrarIPIPedido){
				textoPreco = textoPreco + " (IPI:";
				textoPreco = textoPreco + Formatter.nfPerc.format(percentualIpiPedido);
				textoPreco = textoPreco + "%)";
			}

			// Only policies 0 and 1 show the current price; any other policy shows "SobConsulta"
			// instead.
			if(politicaComercial == 0 || politicaComercial == 1){
				textoPreco = textoPreco + " (";
				if(mostrarIPIEstoque) precoAtual = precoAtual + Calculos.CalcularIPI(percentualIpi, precoAtual);
				textoPreco = textoPreco + Formatter.nfPreco.format(precoAtual);
				if(mostrarIPIEstoque){

					textoPreco = textoPreco + " IPI:";
					textoPreco = textoPreco + Formatter.nfPerc.format(percentualIpi);
					textoPreco = textoPreco + "%";
				}
				textoPreco = textoPreco + ")";
			}else{
				textoPreco = textoPreco + " SobConsulta";
			}



			Spanned legenda = Html.fromHtml("");
			// A multiple of 1 or less is never shown.
			boolean exibirMultiplo = Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1;
			boolean exibirEstoque  = Utilitarios.getParametros().isExibirEstoqueListaItens();


			// The opening and closing parentheses are added only when at least one part is shown,
			// e.g. " (M=12 | E=40) ".
			if(exibirMultiplo || exibirEstoque){
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("&nbsp;("));
			}
			if(exibirMultiplo){
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("M="+Formatter.nfQuantidade.format(multiplo)));
			}
			if(exibirMultiplo && exibirEstoque){
				legenda =(Spanned) TextUtils.concat(legenda,Html.fromHtml("&nbsp;|&nbsp;"));
			}

			if(exibirEstoque){

				// With stock control on, units already in this order and in exchanges are
				// subtracted. They are counted only if the product also has a policy entry. E.g.
				// ESTOQUE 50, order 8, exchange 2 gives E=40.
				double qdeItensPedidoNteste = 0;
				if(controlaEstoqueProdutos){
					if (mapProdutoQuantidadePedido.containsKey(codigoProduto)== true && mapProdutoPoliticaComercial.containsKey(codigoProduto) == true) {
						qdeItensPedidoNteste =  qdeItensPedidoNteste + mapProdutoQuantidadePedido.get(codigoProduto).doubleValue();
					}	
				}

				if(controlaEstoqueProdutos){
					if (mapProdutoQuantidadeTroca.containsKey(codigoProduto)== true && mapProdutoPoliticaComercial.containsKey(codigoProduto) == true) {
						qdeItensPedidoNteste =  qdeItensPedidoNteste + mapProdutoQuantidadeTroca.get(codigoProduto).doubleValue();
					}	
				}

				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("E="+Formatter.nfQuantidade.format(quantidadeEstoque - qdeItensPedidoNteste) ));
				if(Utilitarios.getParametros().isUsarEstoqueContabil() == true){
					// qualEstoque must be non-null whenever accounting stock is enabled. "0" shows
					// the raw accounting stock; any other value subtracts the same in-order
					// quantity.
					if(qualEstoque.equals("0")){
						legenda =(Spanned) TextUtils.concat(legenda,Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					}else{
						legenda =(Spanned) TextUtils.concat(legenda,Html.fromHtml("  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil - qdeItensPedidoNteste) + "</font>"));
					}

				}
			}
			if(exibirMultiplo || exibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml(")&nbsp;"));
			}

			textPreco.setText(textoPreco);
			textLegenda.setText(legenda);

			// At most four icons can be added below, which fits the six image slots.
			ArrayList<Integer> alIcones = new ArrayList<Integer>();

			if(cProdutos.getInt(cProdutos.getColumnIndex("OBSERVACOES"))> 0){
				alIcones.add(R.drawable.ic_list_ler_observacoes );
			}
			if(cProdutos.getInt(cProdutos.getColumnIndex("POSITIVADO_MES"))> 0){
				alIcones.add(R.drawable.ic_list_produto_positivado_mes);
			}
			// This uses the adapter's own controlaEstoque flag, not the activity's
			// controlaEstoqueProdutos.
			if(controlaEstoque == false && quantidadeEstoque <= cProdutos.getInt(cProdutos.getColumnIndex("ESTOQUE_MINIMO"))){
				alIcones.add(R.drawable.ic_list_produto_alerta);
			}
			
			if((quantidadeEstoque <= 0 && controlaEstoque == false) || preco <= 0){
				alIcones.add(R.drawable.ic_list_produto_invalido);
			}
			//verifica se o produto está no pedido
				if (mapProdutoPoliticaComercial.containsKey(codigoProduto) == true) {
					imgProdutoConstaPedido.setVisibility(View.VISIBLE);
				}else{
					imgProdutoConstaPedido.setVisibility(View.GONE);
				}
			//obtem imgem de politica comercial
			if(politicaComercial == 0){
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom0);
			}else if(politicaComercial == 1){
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom1);
			}else if(politicaComercial == 2){
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom2);
			}else if(politicaComercial == 3){
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom3);
			}else if(politicaComercial == 4){
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom4);
			}else if(politicaComercial == 5){
				imgPoliticaComercial.setImageResource(R.drawable.ic_list_pcom5);
			}
			//obtem divergencia na quantidade atendida
			if(status < 2){
				//pedido não atendido
				if(quantidadePedido > quantidadeDisponivel){
					//divergencia encontrada
					textPreco.setText(textoPreco + " {" + Formatter.nfQuantidade.format(quantidadeDisponivel) + "}");
					imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
				}else{
					imgDivergenciaQtdAtendida.setVisibility(View.GONE);
				}
			}else{
				//pedido atendido
				if(quantidadePedido > quantidadeAtendida){
					//divergencia encontrada
					textPreco.setText(textoPreco + " [" + Formatter.nfQuantidade.format(quantidadeAtendida) + "]");
					imgDivergenciaQtdAtendida.setVisibility(View.VISIBLE);
				}else{
					imgDivergenciaQtdAtendida.setVisibility(View.GONE);
				}
			}
			

			//Exibicao cumtomizada de icones
			for (int index = 0; index < alIcones.size(); index++) {
				imgIcones[index].setImageResource(alIcones.get(index));
				imgIcones[index].setVisibility(View.VISIBLE);
			}
			// Read into a final copy so the click listener can capture it. A missing key or any
			// read failure leaves 0.
			double qtdNoPedidoLida = 0;
			try {
				qtdNoPedidoLida = mapProdutoQuantidadePedido.containsKey(codigoProduto) ? mapProdutoQuantidadePedido.get(codigoProduto).doubleValue() : 0;
			} catch (Exception e) {}
			final double qtdNoPedido = qtdNoPedidoLida;
			if(qtdNoPedido > 0){
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdNoPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			}else{
				textQtdPedido.setVisibility(View.GONE);
			}
			// 999 is passed when the product has no policy entry or its first entry can't be
			// parsed.
			int politicaLida = 999;
			try {
				politicaLida = mapProdutoPoliticaComercial.containsKey(codigoProduto) ? Integer.parseInt(mapProdutoPoliticaComercial.get(codigoProduto).get(0)) : 999;
			} catch (Exception e) {}
			final int politicaCapturada = politicaLida;
			// The listener is set again on every call because the view is recycled. It captures
			// this row's position and values.
			llLista.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					onItemClickListPedidosAnteriores(position, qtdNoPedido, politicaCapturada);
				}
			});


			// At this point the cursor is still on this row's position when it is handed over.
			CorFundo.AlterarCorFundo(corFundo, llytContainer, FrmPedidoListaProdutos.this, cProdutos, false);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);

			return view;
		}
	}

	/**
	 * Adapter da lista de Produtos para politica comercial 4
	 * 
	 */
	private class PoliticaComercial4Adapter extends BaseAdapter {

		private Context context;
		private Cursor cProdutos;

		private LayoutInflater inflater;

		private ClienteAdapter.Acao acao;
		private String filtro;
		private boolean controlaEstoque;
		private Handler handler;

		private void setCursor(Cursor produtos) {
			cProdutos = produtos;
		}

		public PoliticaComercial4Adapter(Context context, Cursor produtos, ClienteAdapter.Acao acao,
				String filtro, boolean controlaEstoque,Handler handler) {

			this.context = context;
			this.cProdutos = produtos;

			this.acao = acao;
			this.filtro = filtro;

			this.controlaEstoque = controlaEstoque;
			
			this.handler = handler;

			this.inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return this.cProdutos.getCount();
		}

		/**
		 * This moves the shared cursor. Any code that later reads it positionally must move it
		 * back first.
		 */
		public int getPositivadoMes(int position) {
			this.cProdutos.moveToPosition(position);
			return this.cProdutos.getInt(cProdutos
					.getColumnIndex("POSITIVADO_MES"));
		}


		/**
		 * Builds one row of the policy 4 product list: the price legend, the quantity already in
		 * the order, the status icons and, in batch mode, the add/remove controls, which write to
		 * the order straight away.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			final int p = position;
			final View view;

			if (convertView == null) 
			{
				view = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom4_item, null);
			}
			else 
			{
				view = convertView;
			}

			// Move the cursor to this row before any column is read. Every getString/getDouble
			// below reads the current cursor row, so this must come first.
			cProdutos.moveToPosition(position);

			LinearLayout llytDescricao = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_llytDescricao);
			LinearLayout llytContainer = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_llytContainer);

			TextView textDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textDescricao);
			TextView textSubDescricao = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textSubDescricao);
			TextView textQtdPedido = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textQtdPedido);
			TextView textPreco = (TextView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_textPreco);

			ImageView imgIcone0 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgIcone0);
			ImageView imgIcone1 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgIcone1);
			ImageView imgIcone2 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgIcone2);
			ImageView imgIcone3 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgIcone3);
			ImageView imgIcone4 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgIcone4);
			ImageView imgIcone5 = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgIcone5);
			ImageView imgProdutoComFoto = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgProdutoComFoto);
			ImageView imgProdutoConstaPedido = (ImageView) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_imgProdutoConstaPedido);
			
			final ImageView[] imgsIcones = new ImageView[]{ imgIcone0, imgIcone1, imgIcone2, imgIcone3, imgIcone4, imgIcone5 };

			// Row views are recycled, so every icon slot is hidden first. The loop further down
			// shows again only the icons that apply to this product.
			imgIcone0.setVisibility(View.GONE);
			imgIcone1.setVisibility(View.GONE);
			imgIcone2.setVisibility(View.GONE);
			imgIcone3.setVisibility(View.GONE);
			imgIcone4.setVisibility(View.GONE);
			imgIcone5.setVisibility(View.GONE);

			final String descricao = cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO"));
			final String subDescricao = cProdutos.getString(cProdutos.getColumnIndex("SUBDESCRICAO"));

			// The subdescription is shown only when the parameter is above 0 and the text is
			// non-empty.
			if(Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0)
			{
				if(subDescricao != null && subDescricao.length() != 0)
				{
					textSubDescricao.setVisibility(View.VISIBLE);
				}
				else
				{
					textSubDescricao.setVisibility(View.GONE);
				}
			}
			else
			{
				textSubDescricao.setVisibility(View.GONE);
			}

			// Highlighting applies only to a non-empty filter under the FILTRO action. Otherwise
			// the plain text is set.
			if(acao == ClienteAdapter.Acao.FILTRO && !filtro.equals(""))
			{
				TextViewCustom.AlterarCorFundo(descricao, textDescricao, filtro, true);
				TextViewCustom.AlterarCorFundo(subDescricao, textSubDescricao, filtro, true);
			}
			else
			{
				textDescricao.setText(descricao);
				textSubDescricao.setText(subDescricao);
			}

			final String codPromo = cProdutos.getString(cProdutos.getColumnIndex("CODPROMO"));
			final String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
			String tipoTributacao = cProdutos.getString(cProdutos.getColumnIndex("TIPO_TRIBUTACAO"));
			final double preco = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO"));
			final double pmc = cProdutos.getDouble(cProdutos.getColumnIndex("PMC"));
			double percReducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_CREDITO"));
			double percReducaoDebito = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_DEBITO"));
			double percIcmsInterno = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_INTERNO"));
			double percIcmsExterno = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_EXTERNO"));
			double percIpi = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IPI"));
			double percIva = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IVA"));
			double valorFrete = cProdutos.getDouble(cProdutos.getColumnIndex("VALOR_FRETE"));
			final double multiplo = cProdutos.getDouble(cProdutos.getColumnIndex("MULTIPLO"));
			final double estoque = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE"));
			double precoCusto = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_CUSTO"));
			double qtdMinimaPedido = cProdutos.getDouble(cProdutos.getColumnIndex("QTD_MINIMA_VENDA"));
			double precoTabela = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_TABELA"));
			double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE_CONTABIL"));
			// A negative difference means the sale price is below the table price. Example: table
			// 10.00 and price 8.00 give difPreco -2.00 and percentualDesconto -20.
			double difPreco = preco - precoTabela;

			double percentualDesconto = (difPreco / precoTabela) * 100;

			Spanned spandLegenda;

			// verifica se preço a vista está menor do que o preço de tabela
			if(difPreco < 0 && tipoTributacao.equals("0") && Utilitarios.getParametros().isCalcularIpi() == false && percIpi == 0)
			{
				// The "De ... por ..." legend is used only for tax type "0" with no IPI. Every
				// other case falls back to the policy 4 legend built by carregarLegenda.
				String precos = "De "+Formatter.nfPreco.format(precoTabela)+" por "+Formatter.nfPreco.format(preco);
				precos += " ("+Formatter.nfPercentualDescontoPromoPeriodoPromoCliente.format(percentualDesconto)+"%)";

				spandLegenda = Html.fromHtml(precos);
			}
			else
			{
				spandLegenda = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(preco, tipoTributacao, pmc, percReducaoCredito, percReducaoDebito, percIcmsInterno, 
						percIcmsExterno, percIpi, percIva, valorFrete, precoCusto, calcularSt, false, 4));
			}

			// verifica se produto já está no pedido
			double quantidadeNoPedido = 0;

			// The product counts as already in the order only when it is also in the policy map,
			// under policy 4, with the same promo code. The same product under another policy or
			// promo gets neither the mark nor a quantity here.
			if(mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto))
			{
				ArrayList<String> aPoliticaComercial = mapProdutoPoliticaComercial.get(codProduto);

				// Index 0 holds the policy number as text and index 1 the promo code.
				if(Integer.parseInt(aPoliticaComercial.get(0)) == 4 && aPoliticaComercial.get(1).equals(codPromo))
				{
					imgProdutoConstaPedido.setVisibility(View.VISIBLE);

					quantidadeNoPedido = mapProdutoQuantidadePedido.get(codProduto);
				}
				else
				{
					imgProdutoConstaPedido.setVisibility(View.GONE);
				}
			}
			else
			{
				imgProdutoConstaPedido.setVisibility(View.GONE);
			}

			boolean exibirMultiplo = false;

			if(Utilitarios.getParametros().isExibirMultiploListaItens())
			{
				if(multiplo > 1)
				{
					exibirMultiplo = true;
				}
			}

			boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();

			// The opening "(" and the closing ")" below use the same condition, so they always
			// balance. The separator appears only when both parts are shown.
			if(exibirMultiplo || exibirEstoque)
			{
				spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml("&nbsp;("));
			}

			if(exibirMultiplo)
			{
				String strMultiplo = "M=" + Formatter.nfQuantidade.format(multiplo);
				spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml(strMultiplo));
			}

			if(exibirMultiplo && exibirEstoque)
			{
				spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml("&nbsp;|&nbsp;"));
			}

			if(exibirEstoque)
			{
				double qtdEstoqueReservado = 0;

				// Reserved quantities are subtracted only when stock control is on. Example: stock
				// 50, 10 in the order and 5 in exchange shows E=35. With control off it shows
				// E=50.
				if(controlaEstoqueProdutos)
				{
					// soma as quantidades ja reservadas no pedido e na troca
					if(mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto))
					{
						qtdEstoqueReservado = qtdEstoqueReservado + mapProdutoQuantidadePedido.get(codProduto);
					}

					if(mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto))
					{
						qtdEstoqueReservado = qtdEstoqueReservado + mapProdutoQuantidadeTroca.get(codProduto);
					}			
				}

				String strEstoque = "E=" + Formatter.nfQuantidade.format(estoque - qtdEstoqueReservado);
				spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml(strEstoque));

				//EstoqueTablet (calculo estoque contabil - estoque)
				if(Utilitarios.getParametros().isUsarEstoqueContabil())
				{
					// When qualEstoque is "0", the accounting stock is shown as is. Any other
					// value subtracts the same reserved quantity.
					if(qualEstoque.equals("0"))
					{
						String strEstoqueContabil = "  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil) + "</font>";
						spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml(strEstoqueContabil));
					}
					else
					{
						String strEstoqueContabil = "  <font color='red'>&nbsp;&nbsp;" + Formatter.nfQuantidade.format(estoqueContabil - qtdEstoqueReservado) + "</font>";
						spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml(strEstoqueContabil));
					}
				}
			}

			if(exibirMultiplo || exibirEstoque)
			{
				spandLegenda = (Spanned) TextUtils.concat(spandLegenda, Html.fromHtml(")&nbsp;"));
			}

			textPreco.setText(spandLegenda);

			if(quantidadeNoPedido > 0)
			{
				textQtdPedido.setText(Formatter.nfQuantidade.format(quantidadeNoPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			}
			else
			{
				textQtdPedido.setVisibility(View.GONE);
			}

			// Copy for capture by the click listener, which needs a final value.
			final double quantidadeNoPedidoFinal = quantidadeNoPedido;

			llytDescricao.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onItemClickListPCom4(p, quantidadeNoPedidoFinal);
				}

			});


			// Batch inclusion controls appear only in tab access with the parameter on. The plain
			// quantity label is hidden because the edit field shows the quantity instead.
			if (Utilitarios.getParametros().isPermiteInclusaoEmLote()==true && isTable==true )
			{

				textQtdPedido.setVisibility(View.GONE);
				CheckBox todosOuNada = (CheckBox) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_todosOuNada);
				LinearLayout LlytAdicionarDireto0 = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_LlytAdicionarDireto0);
				LinearLayout LlytAdicionarDireto1 = (LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_LlytAdicionarDireto1);
				LlytAdicionarDireto0.setVisibility(View.VISIBLE);
				LlytAdicionarDireto1.setVisibility(View.VISIBLE);
				ImageButton btnAdicionar = (ImageButton) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_btnAdicionar);
				ImageButton btnRemover = (ImageButton) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_btnRemover);

				final EditText editQuantidade = (EditText) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom4_editQuantidade);

				int tamanho = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
				// A size of 0 keeps the width from the layout.
				if (tamanho!= 0 )
				{
					editQuantidade.setLayoutParams(new LinearLayout.LayoutParams(tamanho,ViewGroup.LayoutParams.WRAP_CONTENT));
				}

				final String codProdutoFinal=codProduto;

				// Detach the listener before restoring the checked state. A recycled view still
				// carries the previous row's listener, and setChecked would otherwise fire it and
				// mark or unmark that other product.
				todosOuNada.setOnCheckedChangeListener(null);
				todosOuNada.setChecked(mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProdutoFinal));

				todosOuNada.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
						Log.i("isChecked",isChecked+"cod:"+codProdutoFinal);

						// The map is used as a set. The value is always true, and only the
						// presence of the key means the product is marked.
						if(isChecked){ //se selecionado adiciona o item para os marcados
							if(mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProdutoFinal)==false){
								mapProdutoAdicionarAoPedidoTudoOuNada.put(codProdutoFinal, true);
								Log.i("isChecked.add",String.valueOf(isChecked));
							}
						}

						else //se deselecionar remove o item dos marcados.
						{	
							if(mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProdutoFinal)==true){
								mapProdutoAdicionarAoPedidoTudoOuNada.remove(codProdutoFinal);
								Log.i("isChecked.remove",String.valueOf(isChecked));
							}
						}
					}

				});

				final double precoFinal=preco;
				final String codPromoFinal=codPromo;

				btnAdicionar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						double quantidade=0;

						// Any failure while reading or validating the typed quantity is treated as
						// 0, so the button still steps from zero.
						try
						{
							if (editQuantidade.getText().toString().length()>0)
							{ 
								Produtos p=new Produtos(banco);

								quantidade=FrmPedidoInserirProdutosPcom.ValidarQuantidade(p.getByCodigo(codProdutoFinal, false, false,codFilial,cliente.getCodCliente())[0], editQuantidade, FrmPedidoListaProdutos.this, handler);	
							}

						}

						catch (Exception e)
						{
							quantidade=0;
						}

						// From an empty or invalid field, the first tap jumps to the minimum sale
						// quantity when one is set. Otherwise each tap adds one multiple. Example
						// with minimum 12 and multiple 6: empty gives 12, then 18, 24. With
						// minimum 0: 6, 12.
						if (quantidade==0 && qtdMinimaPedido!=0)
						{
							quantidade=quantidade+qtdMinimaPedido;
						} 
						else
						{
							quantidade=quantidade+multiplo;
						}

						editQuantidade.setText(Formatter.nfQuantidade.format(quantidade));

						vendeItemPcom4(precoFinal, codProdutoFinal, editQuantidade, 0.0, false,codPromoFinal, handler);	
						atualizarRodape();
					}
				});
				btnRemover.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0)
					{
						double quantidade=0;

						try
						{
							if (editQuantidade.getText().toString().length()>0)
							{ 
								Produtos p=new Produtos(banco);

								quantidade=FrmPedidoInserirProdutosPcom.ValidarQuantidade(p.getByCodigo(codProdutoFinal, false, false,codFilial,cliente.getCodCliente())[0], editQuantidade, FrmPedidoListaProdutos.this, handler);
							}
						}

						catch (Exception e)
						{
							quantidade=0;
						}

						double quantidade2=0;

						// At the minimum, one removal goes straight to zero instead of going below
						// the minimum. Example with minimum 12 and multiple 6: 18 becomes 12, then
						// 12 becomes 0 and the item is deleted.
						if (quantidade==qtdMinimaPedido && qtdMinimaPedido!=0 )
						{
							quantidade2=0;							
						}
						else
						{	
							quantidade2=quantidade-multiplo;
						}					


						if (quantidade2==0) //remove todo o item do pedido se chegou a quantidade 0
						{   editQuantidade.setText(Formatter.nfQuantidade.format(quantidade-multiplo));
						PedidosItens aux=new PedidosItens(banco, nomeTabelaItens);
						aux.deleteByPedido(numeroPedido, codProdutoFinal, null,0,null,null);
						// Dropping the product from the policy map makes the "already in the
						// order" checks fail for it on the next bind.
						mapProdutoPoliticaComercial.remove(codProdutoFinal);

						}
						else
						{	
							// A negative result only clears the field. Nothing is sold or deleted.
							if (quantidade2>0)
							{
								editQuantidade.setText(Formatter.nfQuantidade.format(quantidade-multiplo)); 
								vendeItemPcom4(precoFinal, codProdutoFinal, editQuantidade, 0.0, false,codPromoFinal, handler);		
							} 
							else
							{
								editQuantidade.setText("");
							}
						}	

						atualizarRodape();
					}
				});

				// Cria o clique para o EditQuantidade
			final double precoTeclado=preco;
			// Confirming the virtual keyboard sells the typed quantity and refreshes the footer
			// before the keyboard's own onPost runs.
			View.OnClickListener abrirTeclado=new View.OnClickListener() {
				
				public void onClick(View v){
					WidgetTecladoVirtual tecladoVirtual=new WidgetTecladoVirtual(FrmPedidoListaProdutos.this, "Quantidade", editQuantidade){

						@Override
						public void onPost()
						{
							FrmPedidoListaProdutos.this.vendeItemPcom4(precoTeclado, codProdutoFinal, getEditQuantidade(), 0.0, false, codPromoFinal, PoliticaComercial4Adapter.this.handler);
							atualizarRodape();

							super.onPost();
						}
					};
					tecladoVirtual.show();	

				}
			};

			editQuantidade.setOnClickListener(abrirTeclado);



			// Atualiza o edit quantidade caso o item ja exista no pedido
			if(mapProdutoQuantidadePedido.containsKey(codProdutoFinal) && mapProdutoPoliticaComercial.containsKey(codProdutoFinal))
			{
				ArrayList<String> aPoliticaComercial = mapProdutoPoliticaComercial.get(codProdutoFinal);

				if(Integer.parseInt(aPoliticaComercial.get(0)) == 4)
				{
					double qtdProduto = mapProdutoQuantidadePedido.get(codProdutoFinal);

					if(qtdProduto != 0)
					{
						editQuantidade.setText(String.valueOf(Formatter.nfQuantidade.format(qtdProduto)).replace(".", ""));
					}
					else
					{
						editQuantidade.setText("");
					}
				}
				else
				{
					editQuantidade.setText("");
				}

			}
			else
			{
				editQuantidade.setText("");
			} 

			}

			if(cProdutos.getInt(cProdutos.getColumnIndex("QTD_FOTOS")) > 0)
			{
				imgProdutoComFoto.setVisibility(View.VISIBLE);
			}
			else
			{
				imgProdutoComFoto.setVisibility(View.GONE);
			}

			ArrayList<Integer> listaIcones = new ArrayList<Integer>();

			if(cProdutos.getInt(cProdutos.getColumnIndex("OBSERVACOES")) > 0)
			{
				listaIcones.add(R.drawable.ic_list_ler_observacoes);
			}

			if(listaClientesProdutos.contains(codProduto))
			{
				listaIcones.add(R.drawable.ic_list_produto_positivado_cliente);
			}

			if(cProdutos.getInt(cProdutos.getColumnIndex("POSITIVADO_MES")) > 0)
			{
				listaIcones.add(R.drawable.ic_list_produto_positivado_mes);
			}

			if(cProdutos.getInt(cProdutos.getColumnIndex("DESTAQUE")) == 1)
			{
				listaIcones.add(R.drawable.ic_list_produto_destaque);
			}

			// The low-stock and invalid marks look at stock only when this adapter's
			// controlaEstoque flag is false. A price of 0 or less marks the product invalid in
			// every case.
			if(controlaEstoque == false)
			{
				if(estoque <= cProdutos.getInt(cProdutos.getColumnIndex("ESTOQUE_MINIMO")))
				{
					listaIcones.add(R.drawable.ic_list_produto_alerta);
				}
			}

			if((estoque <= 0 && controlaEstoque == false) || cProdutos.getDouble(cProdutos.getColumnIndex("PRECO")) <= 0)
			{
				listaIcones.add(R.drawable.ic_list_produto_invalido);
			}

			// Each condition above adds at most one icon and there are six conditions, so the list
			// never holds more than the six slots in imgsIcones.
			for(int x = 0; x < listaIcones.size(); x++)
			{
				imgsIcones[x].setImageResource(listaIcones.get(x));
				imgsIcones[x].setVisibility(View.VISIBLE);
			}

			// Background colors are applied last, after all content of the row is set.
			CorFundo.AlterarCorFundo((LinearLayout) view.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4_Item_codFundo), llytContainer, FrmPedidoListaProdutos.this, cProdutos, true);
			TextViewCustom.inveterCorFundo(llytContainer,textQtdPedido, context);

			return view;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
	}

	private class PoliticaComercial5Adapter extends BaseAdapter {

		private Context context;
		private Cursor cProdutos;

		private LayoutInflater inflater;

		private double encargosPrazo;
		private String codTabelaPreco;
		private int colunaPreco;

		public PoliticaComercial5Adapter(Cursor produtos, Context context,
				double encargosPrazo, String codTabelaPreco, int colunaPreco) {

			this.cProdutos = produtos;
			this.context = context;

			this.encargosPrazo = encargosPrazo;

			this.codTabelaPreco = codTabelaPreco;
			this.colunaPreco = colunaPreco;

			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private void setCursor(Cursor produtos) {
			cProdutos = produtos;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public int getCount() {
			return this.cProdutos.getCount();
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View itemView = convertView;
			ImageButton btnDetalhes;

			// Rows are recycled, so every visibility and listener below is set on every branch.
			// Otherwise a reused row would keep the previous product's state.
			if (itemView == null) {
				itemView = this.inflater.inflate(
						R.layout.frm_pedido_lista_produtos_list_pcom5_item,
						null);
			}

			// This must run before any column read, including the one inside
			// CorFundo.AlterarCorFundo, which reads the same cursor at its current position.
			cProdutos.moveToPosition(position);

			ImageView imgProdutoComFoto;
			LinearLayout llytDetalhes, llytDescricao, codFundo;
			TextView textDescricaoProduto, textLegenda, textSubDescricao, textCodigoProduto, textQtdPedido;
			ImageView btnProdutoConstaPedido;

			/**********************************************************/
			llytDetalhes = (LinearLayout) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_llytContainer);

			llytDescricao = (LinearLayout) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_llytDescricao);

			codFundo = (LinearLayout) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_codFundo);

			btnDetalhes = (ImageButton) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_btnDetalhes);

			textCodigoProduto = (TextView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textCodigoProduto);

			textDescricaoProduto = (TextView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textDescricaoProduto);

			textSubDescricao = (TextView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textSubDescricao);

			textLegenda = (TextView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textLegenda);

			textQtdPedido = (TextView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_textQtdPedido);

			btnProdutoConstaPedido = (ImageView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoConstaPedido);

			imgProdutoComFoto = (ImageView) itemView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom5_Item_imgProdutoComFoto);

			

			String codDescProMixCasada = cProdutos.getString(cProdutos
					.getColumnIndex("CODDESCPROMIXCASADA"));

			String codProduto = cProdutos.getString(cProdutos
					.getColumnIndex("CODPRODUTO"));

			String descricaoProduto = cProdutos.getString(cProdutos
					.getColumnIndex("DESCRICAO"));

			String subDescricaoProduto = cProdutos.getString(cProdutos
					.getColumnIndex("SUBDESCRICAO"));

			String priSec = cProdutos.getString(cProdutos
					.getColumnIndex("PRI_SEC"));

			// These two dates come from cGruposPcom5 at whatever row that cursor currently sits
			// on, not from the product row, so every product in the list shows the same promotion
			// period.
			String dataInicio = cGruposPcom5.getString(cGruposPcom5
					.getColumnIndex("DATA_INICIO"));

			String dataFim = cGruposPcom5.getString(cGruposPcom5
					.getColumnIndex("DATA_FIM"));

			int qtdFotos = cProdutos.getInt(cProdutos
					.getColumnIndex("QTD_FOTOS"));

			double estoque = cProdutos.getDouble(cProdutos
					.getColumnIndex("ESTOQUE"));

			double estoqueContabil = cProdutos.getDouble(cProdutos
					.getColumnIndex("ESTOQUE_CONTABIL"));

			double multiplo = cProdutos.getDouble(cProdutos
					.getColumnIndex("MULTIPLO"));

			double qtdNoPedido = 0;

			// Order and policy maps are keyed by product code plus PRI_SEC, so the same product on
			// a primary and a secondary line counts as two entries.
			if (mapProdutoQuantidadePedido.containsKey(codProduto+priSec)
					&& mapProdutoPoliticaComercial.containsKey(codProduto+priSec)) {

				ArrayList<String> listaPcom = mapProdutoPoliticaComercial
						.get(codProduto+priSec);

				// The check mark and quantity appear only when the product is in the order under
				// policy 5 and under this row's own mix code. The same product under another
				// policy or mix is treated as not in the order here.
				if (Integer.parseInt(listaPcom.get(0)) == 5
						&& listaPcom.get(1).equals(codDescProMixCasada)) {
					qtdNoPedido = mapProdutoQuantidadePedido.get(codProduto+priSec).doubleValue();
					btnProdutoConstaPedido.setVisibility(View.VISIBLE);
				} else {
					btnProdutoConstaPedido.setVisibility(View.GONE);
				}

			} else {
				btnProdutoConstaPedido.setVisibility(View.GONE);
			}

			/**************************************
			 * CARREGANDO AS INFORMAÇÕES SOBRE O ESTOQUE E QTD LIBERADA
			 **************************************/

			// POSSO TER 2 CONFIGURAÇÕES DIFERENTES
			// EXIBIR MULTIPLO E OU EXIBIR ESTOQUE...
			boolean exibirMultiplo = (Utilitarios.getParametros().isExibirMultiploListaItens() == true && multiplo > 1);
			boolean exibirEstoque = Utilitarios.getParametros()
					.isExibirEstoqueListaItens();

			Spanned strLegenda = Html.fromHtml("");

			if (exibirMultiplo || exibirEstoque)
				strLegenda = (Spanned) TextUtils.concat(strLegenda,
						Html.fromHtml("&nbsp;("));

			if (exibirMultiplo) {
				strLegenda = (Spanned) TextUtils.concat(
						strLegenda,
						Html.fromHtml("M="
								+ Formatter.nfQuantidade.format(multiplo)));
			}

			if (exibirMultiplo && exibirEstoque) {
				strLegenda = (Spanned) TextUtils.concat(strLegenda,
						Html.fromHtml("&nbsp;|&nbsp;"));
			}

			if (exibirEstoque) {

				double qtdPedidoTemp = 0;

				// With stock control off, qtdPedidoTemp stays 0 and the legend shows raw stock.
				// With it on, the quantity already ordered plus exchanged is deducted. For
				// example, stock 100, 10 in the order and 2 exchanged, with multiple 12, gives
				// roughly " (M=12 | E=88) ".
				if (controlaEstoqueProdutos) {

					qtdPedidoTemp = 0;
					
					// pedido
					if (mapProdutoQuantidadePedido.containsKey(codProduto+priSec)
							&& mapProdutoPoliticaComercial
									.containsKey(codProduto+priSec)) {

						qtdPedidoTemp += mapProdutoQuantidadePedido
								.get(codProduto+priSec).doubleValue();
								
					}

					// troca
					if (mapProdutoQuantidadeTroca
							.containsKey(codProduto)
							&& mapProdutoPoliticaComercial
									.containsKey(codProduto+priSec)) {
						
						qtdPedidoTemp += mapProdutoQuantidadeTroca
								.get(codProduto).doubleValue();
						
					}
					

				}

				strLegenda = (Spanned) TextUtils.concat(
						strLegenda,
						Html.fromHtml("E="
								+ Formatter.nfQuantidade.format(estoque
										- qtdPedidoTemp)));

				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {

					// When qualEstoque is "0", the accounting stock is shown without deducting the
					// order, so it can differ from the E= value beside it.
					if (qualEstoque.equals("0")) {

						strLegenda = (Spanned) TextUtils
								.concat(strLegenda,
										Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
												+ Formatter.nfQuantidade
														.format(estoqueContabil)
												+ "</font>"));

					} else {

						strLegenda = (Spanned) TextUtils
								.concat(strLegenda,
										Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
												+ Formatter.nfQuantidade
														.format(estoqueContabil
																- qtdPedidoTemp)
												+ "</font>"));
					}

				}

			}

			if (exibirMultiplo || exibirEstoque)
				strLegenda = (Spanned) TextUtils.concat(strLegenda,
						Html.fromHtml(")&nbsp;"));

			/************************************
			 * FIM ESTOQUE
			 ************************************/

			textLegenda.setText(strLegenda);

			textDescricaoProduto.setText(descricaoProduto);

			textCodigoProduto.setText(codProduto);

			textSubDescricao.setText(subDescricaoProduto);

			if (qtdNoPedido > 0) {
				textQtdPedido
						.setText(Formatter.nfQuantidade.format(qtdNoPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else {
				textQtdPedido.setVisibility(View.GONE);
			}

			// The subdescription is shown only when the parameter is above 0 and the text is not
			// null or empty.
			if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {
				if (subDescricaoProduto == null
						|| subDescricaoProduto.length() == 0) {
					textSubDescricao.setVisibility(View.GONE);
				} else {
					textSubDescricao.setVisibility(View.VISIBLE);
				}
			} else {
				textSubDescricao.setVisibility(View.GONE);
			}

			TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);

			// The price table is looked up on every bind, once per visible row, and is captured by
			// both click listeners.
			final TabelaPrecoBase tabelaPreco = tabelasPrecos
					.getByTabelaProduto(cliente
							.getCodTabelaPreco(codTabPrecoSelec, true),
							textCodigoProduto.getText().toString(),
							calcularSt);

			SimpleDateFormat sdfOriginal, sdfFormatado;
			String periodoPromocao = "Erro";

			// If either date is missing or not in yyyy-MM-dd form, the period stays "Erro" and is
			// still passed on as PERIODO_PROMOCAO.
			try {
				sdfOriginal = new SimpleDateFormat("yyyy-MM-dd");
				sdfFormatado = new SimpleDateFormat("dd/MM/yyyy");

				periodoPromocao = sdfFormatado.format(sdfOriginal
						.parse(dataInicio))
						+ " a "
						+ sdfFormatado.format(sdfOriginal.parse(dataFim));
			} catch (Exception e) {
			}

			// EXIBIR ICONE DE PRODUTO COM FOTO
			if (qtdFotos > 0) {
				imgProdutoComFoto.setVisibility(View.VISIBLE);
			} else {
				imgProdutoComFoto.setVisibility(View.GONE);
			}

			CorFundo.AlterarCorFundo(codFundo, llytDetalhes,
					FrmPedidoListaProdutos.this, cProdutos, false);

			/*************************************************************************/

			final double qtdNoPedidoAtual = qtdNoPedido;

			final String periodoPromocao1 = periodoPromocao;

			// INVERTENDO A COR NO TOUCH
			TextViewCustom.inveterCorFundo(llytDetalhes, textQtdPedido, context);

			llytDescricao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					boolean produtoConstaPedido;
					String strMensagem;

					PedidosItens pedidoItens = new PedidosItens(banco,
							nomeTabelaItens);

					int politicaComercial = pedidoItens.getPoliticaComercial(
							numeroPedido, codProduto);
					String pedPcom = pedidoItens.getPCom(numeroPedido, codProduto);

					// A value of 0 or more means the product is already in the order. A product
					// under another policy, or under another mix with no quantity in this list, is
					// refused with a warning.
					if (politicaComercial >= 0) {

						if (politicaComercial != 5) {

							strMensagem = getResources().getString(
									R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
									FrmPedidoInserirProdutosPcom
											.getNomePoliticaComercial(politicaComercial));

							new AlertDialog.Builder(FrmPedidoListaProdutos.this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(strMensagem).create().show();

							return;
						}

						// qtdNoPedidoAtual was captured when the row was bound, so it reflects the
						// maps as they were at that time, not at click time.
						if (qtdNoPedidoAtual == 0 && !pedPcom.equals(codDescProMixCasada)) {

							strMensagem = getResources()
									.getString(
											R.string.mensagemAtencaoProdutoEmOutroTipoMix);

							new AlertDialog.Builder(FrmPedidoListaProdutos.this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(strMensagem).create().show();

							return;
						}

						produtoConstaPedido = true;
					} else {
						produtoConstaPedido = false;
					}

					// SOMENTE PRODUTO NOVO NO PEDIDO RESPEITA A QUANTIDADE MAXIMA DE ITENS
					if (!produtoConstaPedido && qtdItensPedido >= Utilitarios.getParametros().getNumeroItensPedido())
					{
						FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(FrmPedidoListaProdutos.this);
					}
					else
					{
						Intent intent = new Intent(FrmPedidoListaProdutos.this,
								FrmPedidoInserirProdutosPcom5.class);
						// This starts from the extras this screen was opened with, so keys not
						// overwritten below are forwarded as they were. CLIENTE is removed, and
						// the client is passed only as CODCLIENTE.
						Bundle bundle = getIntent().getExtras();
						Log.i("CODPRODUTO", codProduto);
						// Only the first product returned for the code is used.
						bundle.putSerializable("PRODUTO",
								produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0]);
						bundle.remove("CLIENTE");
						bundle.putSerializable("TABELAPRECO",
								tabelaPreco);
						bundle.putString("NUMERO_PEDIDO", numeroPedido);
						bundle.putString("CODCLIENTE",cliente.getCodCliente());
						bundle.putDouble("TOTAL_PEDIDO", totalPedido);
						bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
						// PRODUTO_CONSTA_PEDIDO and QTD_NO_PEDIDO are always sent as false and 0.
						// An edit is signalled only by ALTERAR_QUANTIDADE, which is set only when
						// the quantity is above 0.
						bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", false);
						bundle.putString("QUAL_ESTOQUE", qualEstoque);
						bundle.putDouble("QTD_NO_PEDIDO", 0);
						bundle.putInt("POSITIVADO_MES", Produtos
								.getPositivadoMes(banco, codProduto));
						// The mix code sent is the screen's current one, not the row's
						// CODDESCPROMIXCASADA. The check at the mix comparison above is what keeps
						// the two consistent for products already in the order.
						bundle.putString("CODPCOM", codDescProMixCasadaAtual);
						bundle.putString("NOME_TABELA", nomeTabelaItens);
						bundle.putDouble("ACRESCIMO_PRAZO", encargoPrazo);
						bundle.putString("PERIODO_PROMOCAO", periodoPromocao1);
						bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
						bundle.putBoolean("CALCULAR_ST", calcularSt);
						bundle.putString("CODFILIAL", codFilial);
						bundle.putString("PRI_SEC", priSec);
						
						if (qtdNoPedidoAtual > 0)
							bundle.putBoolean("ALTERAR_QUANTIDADE", true);

						intent.putExtras(bundle);
						// Request code 5 matches the policy number, for handling in the result
						// callback.
						startActivityForResult(intent, 5);
					}
					

				}
			});

			btnDetalhes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					ProdutoBase produto = produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0];

					PComDescProMixCasadaCabBase pComDescProMixCasadaCabBase = pComDescProMixCasadaCab
							.getPComDescProMixCasadaCab(codDescProMixCasadaAtual);

					// The table price uses the column chosen for this screen. Charges and
					// readjustment are applied only as the mix header allows.
					double precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(
							tabelaPreco.getPreco(colunaPreco), cliente,
							encargosPrazo, pComDescProMixCasadaCabBase
									.isAplicarEncargos(),
							pComDescProMixCasadaCabBase.isAplicarReajuste());

					// A single dialog field is shared by all rows. It is passed in and replaced on
					// each click.
					aPercentuais = FrmPedidoInserirProdutosPcom5
							.preencherListaPrecos(
									FrmPedidoListaProdutos.this, produto,
									tabelaPreco, banco,
									codDescProMixCasadaAtual, priSec, pComDescProMixCasadaCabBase,
									precoTabela, colunaPreco, encargosPrazo,
									aPercentuais, cliente, calcularSt);

					aPercentuais.show();
				}
			});

			return itemView;

		}

	}
	// lista de produtos na politica selecionada
	// lista de produtos e quantidades no pedido ativo
	// lista de produtos e quantidades com troca ativa no pedido ativo
	//lista de produtos do tipo tudo ou nada
		
	// trava para controle de estoque
	// se true, calcula ICMS ST
	// verifica se o acesso é via tab.

	/**
	 * Lists the products of commercial policy 3 straight from a cursor. getItem and getItemId are
	 * not used for identity.
	 */
	private class PoliticaComercial3Adapter extends BaseAdapter
	{
		private Context context;
		private Cursor cProdutos;
		private LayoutInflater inflater;
		private double encargosPrazo;
		private String codTabelaPreco;
		private int colunaPreco;
		
		/**
		 * Only swaps the reference. The caller must still refresh the list for rows to change.
		 */
		private void setCursor(Cursor cProdutos){
			this.cProdutos = cProdutos;
		}
		
		public PoliticaComercial3Adapter(
				Cursor cProdutos, 
				Context context, 
				double encargosPrazo, 
				String codTabelaPreco, 
				int colunaPreco)
		{
			this.cProdutos = cProdutos;
			this.context = context;
			this.encargosPrazo = encargosPrazo;
			this.codTabelaPreco = codTabelaPreco;
			this.colunaPreco = colunaPreco;
			inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{	
			return cProdutos.getCount();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v;
			// Views are recycled, so every visibility below is set in both branches. Otherwise a
			// previous row's state would show through.
			if(convertView == null)
			  v = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom3_item, null);
			else
			  v = convertView;
			
			// The cursor must sit on this row before any column is read.
			cProdutos.moveToPosition(position);
			
			final LinearLayout llytDescricao = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_llytDescricao);
			final LinearLayout llytContainer = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_llytContainer);
			TextView textCodigoProduto = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textCodigoProduto);
			TextView textDescricaoProduto = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textDescricaoProduto);
			TextView textSubDescricao = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textSubDescricao);
			TextView textQtdPedido = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textQtdPedido);
			TextView textLegenda = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_textLegenda);
			final ImageButton btnDetalhes = (ImageButton) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_btnDetalhes);
			final ImageView imgProdutoConstaPedido = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoConstaPedido);
			ImageView imgProdutoComFoto = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_imgProdutoComFoto);
			
			final String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));			
			String descricao = cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO"));
			final String subDescricao = cProdutos.getString(cProdutos.getColumnIndex("SUBDESCRICAO"));
			final boolean aplicarEncargos;
			// A null APLICAR_ENCARGOS counts as false.
			if(cProdutos.getString(cProdutos.getColumnIndex("APLICAR_ENCARGOS")) != null){
				aplicarEncargos = cProdutos.getString(cProdutos.getColumnIndex("APLICAR_ENCARGOS")).equals("1") ? true : false;		
			}else{
				aplicarEncargos = false;
			}
			final boolean descontoAutomatico = cProdutos.getString(cProdutos.getColumnIndex("DESCONTO_AUTOMATICO")).equals("1") ? true : false;
			final double estoque = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE"));
			final double multiplo = cProdutos.getDouble(cProdutos.getColumnIndex("MULTIPLO"));
			final double estoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE_CONTABIL"));
			double qtdNoPedido = 0D;
			try
			{
				// Counts as "in the order" only when the product has entries in both maps and its
				// commercial policy is 3. A null policy map, empty list or non-numeric policy
				// raises an exception that is swallowed, so the quantity stays 0.
				qtdNoPedido = (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) ? 
								(Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 3 ? 
								mapProdutoQuantidadePedido.get(codProduto) : 
								0D) : 
								0D;
			}
			catch(Exception e)
			{}
			final double qtdNoPedidoFinal = qtdNoPedido;


			Spanned sCodigoProduto = Html.fromHtml("");
			// A multiple of 1 or less is never shown.
			boolean possuiMultiplo = (Utilitarios.getParametros().isExibirMultiploListaItens()) && multiplo > 1;
			boolean exibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();
			// The legend is wrapped in parentheses only when something goes inside. With multiple
			// 6 and stock 5 it reads " (M=6 | E=5) ".
			if (possuiMultiplo || exibirEstoque)
				sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
						Html.fromHtml("&nbsp;("));
			if (possuiMultiplo)
				sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
						Html.fromHtml("M="
								+ Formatter.nfQuantidade.format(multiplo)));
			if (possuiMultiplo && exibirEstoque)
				sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
						Html.fromHtml("&nbsp;|&nbsp;"));
			if (exibirEstoque)
			{
                // Shown stock is reduced by what this order already holds, both sale and exchange,
                // but only when stock control is on. For example, stock 10, 3 ordered and 2 in
                // exchange shows E=5.
                double qtdReservada = 0D;

                if (controlaEstoqueProdutos)
				{
                    // Unlike the quantity badge, this subtraction applies for any policy present
                    // in the map, not just policy 3.
                    if(mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)){
                        qtdReservada += mapProdutoQuantidadePedido.get(codProduto);
                    }

                    if (mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
                        qtdReservada += mapProdutoQuantidadeTroca.get(codProduto);
                    }
                }

				sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
						Html.fromHtml("E="
								+ Formatter.nfQuantidade.format(estoque-qtdReservada)));
				
				if(Utilitarios.getParametros().isUsarEstoqueContabil()){
					// With qualEstoque "0" the accounting stock is shown as stored. Any other
					// value subtracts the reserved quantity too.
					if(qualEstoque.equals("0")){
						sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
								+ Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					}else{
						sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
								+ Formatter.nfQuantidade.format(estoqueContabil-qtdReservada) + "</font>"));
					}
				}
			}
			if (possuiMultiplo || exibirEstoque)
				sCodigoProduto = (Spanned) TextUtils.concat(sCodigoProduto,
						Html.fromHtml(")&nbsp;"));
			textLegenda.setText(sCodigoProduto);
			
			final String codigoProduto;
			textCodigoProduto.setText((codigoProduto = codProduto));
			textDescricaoProduto.setText(descricao);
			textSubDescricao.setText(subDescricao);
			if (qtdNoPedido > 0){
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdNoPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			}else{
				textQtdPedido.setVisibility(View.GONE);
			}
			
			// The subdescription shows only when the parameter is positive and the text is
			// non-empty.
			if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0){
				if (subDescricao == null || subDescricao.length() == 0)
					textSubDescricao.setVisibility(View.GONE);
				else
					textSubDescricao.setVisibility(View.VISIBLE);					
			}else{
				textSubDescricao.setVisibility(View.GONE);
			}			
			
			// Stays "Erro" when INICIO or FIM is null or not in yyyy-MM-dd form.
			String periodo = "Erro";
			try{
				SimpleDateFormat sdfSQL = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdfUser = new SimpleDateFormat("dd/MM/yyyy");
				periodo = (sdfUser.format(sdfSQL.parse(cProdutos.getString(cProdutos.getColumnIndex("INICIO"))))) + " a " + (sdfUser.format(sdfSQL.parse(cProdutos.getString(cProdutos.getColumnIndex("FIM")))));				
			}catch(Exception e){}			
			
			final String periodoPromocao = periodo;
			
			
			// The price table is looked up again on every row render. The click handlers below
			// reuse this row's result.
			final TabelaPrecoBase tabela = new TabelasPrecos(banco).getByTabelaProduto(cliente.getCodTabelaPreco(codTabPrecoSelec, true), codigoProduto, calcularSt);

			// Same policy-3 test as the badge quantity, but without requiring a quantity in the
			// order map.
			if (mapProdutoPoliticaComercial.keySet().contains(codProduto) && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == 3) {
                imgProdutoConstaPedido.setVisibility(View.VISIBLE);

            }else{
                imgProdutoConstaPedido.setVisibility(View.GONE);
            }

			if(cProdutos.getInt(cProdutos.getColumnIndex("QTD_FOTOS")) > 0){
				imgProdutoComFoto.setVisibility(View.VISIBLE);				
			}else{
				imgProdutoComFoto.setVisibility(View.GONE);
			}
			
			LinearLayout llytCodFundo = (LinearLayout) v.findViewById(R.id.FrmPedidoListaProdutos_listPCom3_Item_codFundo);
			CorFundo.AlterarCorFundo(llytCodFundo, llytContainer, FrmPedidoListaProdutos.this,cProdutos, true);
			TextViewCustom.inveterCorFundo(llytContainer, textQtdPedido, context);

			OnClickListener clickDetalhes = new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final ProdutoBase produto = produtos.getByCodigo(codigoProduto, false, false, codFilial, cliente.getCodCliente())[0];
					// The checks run in order and each one stops on failure: order grouping,
					// policy conflict, item limit, then price. The item screen opens only after
					// all of them pass.
					if(!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && !FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido())){
						new AlertDialog.Builder(FrmPedidoListaProdutos.this)
						.setTitle(R.string.tituloAlertErro)
						.setIcon(R.drawable.ic_error)
						.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
						.setPositiveButton("Ok", null)
						.create().show();
						return;
					}
					PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaItens);
					boolean produtoConstaPedido = false;
					int politicaComercial = pedidosItens.getPoliticaComercial(numeroPedido, codigoProduto);

					// A non-negative policy means the product is already in this order. Under
					// another policy it cannot be added here. Under policy 3 it is being edited.
					if(politicaComercial >= 0){
						if(politicaComercial != 3){
							String mensagem = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
							new AlertDialog.Builder(FrmPedidoListaProdutos.this)
							.setTitle(R.string.tituloAlertAtencao)
							.setIcon(R.drawable.ic_atencao)
							.setPositiveButton("Ok", null)
							.setMessage(mensagem)
							.create().show();
							return;
						}
						produtoConstaPedido = true;
					}

					// The item limit applies only to products not yet in the order, so existing
					// items can still be edited at the limit.
					if(!produtoConstaPedido && qtdItensPedido >= Utilitarios.getParametros().getNumeroItensPedido()){
						FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(FrmPedidoListaProdutos.this);
						return;
					}

					// A zero or negative price in the chosen column makes the product unavailable.
					double preco = tabela.getPreco(FrmPedidoListaProdutos.this.colunaPreco);
					if (preco <= 0){
						new AlertDialog.Builder(FrmPedidoListaProdutos.this)
						.setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao)
						.setPositiveButton("Ok", null)
						.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
						.create().show();
						return;
					}
										
					double[] qtds = pedidosItens.getQtdItensPedidoPedido(numeroPedido, produto.getCodProduto());
					
					Intent itProduto = new Intent(FrmPedidoListaProdutos.this, FrmPedidoInserirProdutosPcom3.class);
					Bundle params = getIntent().getExtras();
					params.putSerializable("PRODUTO", produto);
					// The client travels only as CODCLIENTE below.
					params.remove("CLIENTE");
					params.putSerializable("TABELAPRECO", tabela);
					params.putString("QUAL_ESTOQUE", qualEstoque);
					params.putString("NUMERO_PEDIDO", numeroPedido);
					params.putString("CODCLIENTE", cliente.getCodCliente());
					params.putDouble("TOTAL_PEDIDO", totalPedido);
					params.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(banco, codigoProduto));
					params.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
					params.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
					// This quantity is read from the order table, not from the static map used for
					// the badge.
					params.putDouble("QTD_NO_PEDIDO", qtds[0]);
					params.putString("NOME_TABELA", nomeTabelaItens);
                    params.putString("PERIODO_PROMOCAO", periodoPromocao);
                    params.putBoolean("APLICAR_ENCARGOS", aplicarEncargos);
                    params.putBoolean("DESCONTO_AUTOMATICO", descontoAutomatico);
                    params.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
                    params.putBoolean("CALCULAR_ST", calcularSt);

					// The flag is set only when the badge quantity is positive. Otherwise the key
					// is absent.
					if (qtdNoPedidoFinal > 0){
						params.putBoolean("ALTERAR_QUANTIDADE", true);
					}
					params.putString("CODFILIAL", codFilial);

					// The local variable of the same name shadows the static field, hence the
					// qualified name. The field holds the icon of the row last opened.
					FrmPedidoListaProdutos.imgProdutoConstaPedido = imgProdutoConstaPedido;

					itProduto.putExtras(params);
					startActivityForResult(itProduto, 3);
				}
			};
			llytDescricao.setOnClickListener(clickDetalhes);
			btnDetalhes.setOnClickListener(clickDetalhes);
			// This replaces the listener set just above. The button shows the price list, while
			// the description area opens the item screen.
			btnDetalhes.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final ProdutoBase produto = produtos.getByCodigo(codigoProduto, false, false, codFilial, cliente.getCodCliente())[0];
					PComDescProProdBase pComDescProProdBase =
							new PComDescProProd(banco).getPComDescProProdBase(produto.getCodProduto());

					FrmPedidoInserirProdutosPcom3.criarListaPrecos(FrmPedidoListaProdutos.this, 
							produto, 
							tabela, 
							banco,
							colunaPreco,
							cliente,
							encargosPrazo,
							pComDescProProdBase,
							null,
							calcularSt).show();
				}
			});
			return v;
		}
	}
									// pagamento selecionado

	/**
	 *  Adapter da lista de produtos das politicas comerciais 0 e 1
	 *
	 * Handles taps on the product lists of commercial policies 0 and 1. Each tap validates the
	 * product and opens the matching entry screen.
	 */
	private class PoliticaComercial0e1Adapter extends BaseAdapter {
		private Activity context; // Contexto
		private Cursor cProdutos; // Cursor contendo os produtos
		private ClienteAdapter.Acao acao; // Ação
		private String filtro; // Filtro da pesquisa
		private boolean controlaEstoque; // Indica se controla estoque
		private int politicaComercial; // indica a política comercial
		private Handler handler;
		private String qualEstoque;
		private LayoutInflater inflater;

		/**
		 * Replaces the cursor only. The old cursor is not closed, and the list is not refreshed
		 * here.
		 */
		private void setCursor(Cursor novoCursor) {
			cProdutos = novoCursor;
		}

		/**
		 * Moves the shared product cursor, so callers must not rely on its position afterwards.
		 */
		public int getPositivadoMes(int posicao) {
			cProdutos.moveToPosition(posicao);
			return cProdutos.getInt(cProdutos.getColumnIndex("POSITIVADO_MES"));
		}

		/**
		 * Cria o adapter para listagem dos produtos
		 */
		public PoliticaComercial0e1Adapter(Activity newContext,
				Cursor newCursor, ClienteAdapter.Acao newAcao, String newFiltro,
				boolean newControlaEstoque, int newPoliticaComercial,
				Handler handler, String newQualEstoque) {
			context = newContext;
			cProdutos = newCursor;
			acao = newAcao;
			filtro = newFiltro;
			controlaEstoque = newControlaEstoque;
			politicaComercial = newPoliticaComercial;
			this.handler = handler;
			qualEstoque = newQualEstoque;

			inflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}

		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;

			if (v == null) {
				v = inflater.inflate(R.layout.frm_pedido_lista_produtos_list_pcom0e1_item, null);
			}

			final ImageView imgProdutoConstaPedido = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgProdutoConstaPedido);
			cProdutos.moveToPosition(position);
			String codProduto = cProdutos.getString(cProdutos.getColumnIndex("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos.getColumnIndex("DESCRICAO"));
			String descricaoGrupo = cProdutos.getString(cProdutos.getColumnIndex("SUBDESCRICAO"));
			final double multiplo = cProdutos.getDouble(cProdutos.getColumnIndex("MULTIPLO"));

			String tributacao = cProdutos.getString(cProdutos.getColumnIndex("TIPO_TRIBUTACAO"));
			double precoBase = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO"));
			double pmc = cProdutos.getDouble(cProdutos.getColumnIndex("PMC"));
			double reducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_CREDITO"));
			double reducaoDebito = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_REDUCAO_DEBITO"));
			double Interno = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_INTERNO"));
			double Externo = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_ICMS_EXTERNO"));
			double Ipi = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IPI"));
			double Iva = cProdutos.getDouble(cProdutos.getColumnIndex("PERCENTUAL_IVA"));
			double valorFrete = cProdutos.getDouble(cProdutos.getColumnIndex("VALOR_FRETE"));
			double precoCusto = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_CUSTO"));
			// quantidade minima vendivel* esta deve ser levada em conta na validade da quantidade
			final double quantidadeMinimaPedido = cProdutos.getDouble(cProdutos.getColumnIndex("QTD_MINIMA_VENDA"));
			
			double quantidadeEstoque = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE"));
			double quantidadeEstoqueContabil = cProdutos.getDouble(cProdutos.getColumnIndex("ESTOQUE_CONTABIL"));

			// quantidade ja lancada no pedido para esta politica comercial
			double quantidadePedido = 0;
			try{
				// Quantity counts only when the product's first policy equals this adapter's
				// policy. A non-numeric code or an empty policy list throws and falls back to 0.
				quantidadePedido = mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto) && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial ? mapProdutoQuantidadePedido.get(codProduto) : 0;
			}catch(Exception e){
				quantidadePedido = 0;
			}

			double quantidadeTroca = 0;
			try{
				quantidadeTroca = mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto) && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial ? mapProdutoQuantidadeTroca.get(codProduto) : 0;
			}catch(Exception e){}

			final LinearLayout platData = (LinearLayout)v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_llytContainer);
			final LinearLayout llytDescricao = (LinearLayout)v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_llytDescricao);
			final LinearLayout llytCodFundo = (LinearLayout)v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_codFundo);
			// Copied into a final so the click listener sees the quantity as it was when this row
			// was bound.
			final double qt = quantidadePedido;

			llytDescricao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (politicaComercial == 0) {
						onItemClickListPCom0(position,imgProdutoConstaPedido,qt);
					} else if (politicaComercial == 1) {
						onItemClickListPCom1(position,imgProdutoConstaPedido,qt);
					}
				}
			});

			final TextView textDescricao = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textDescricao);
			final TextView textDescricaoGrupo = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textSubDescricao);
			final TextView textPreco = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textPreco);
			TextView textQuantidade = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textQtdPedido);
			TextView textTroca = (TextView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textQtdTroca);

			ImageView imgIcone[] = {(ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone0),
					(ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone1),
					(ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone2),
					(ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone3),
					(ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone4),
					(ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgIcone5)};

			// Rows are recycled through convertView, so every icon is hidden first; otherwise
			// icons left over from the previous product would stay visible.
			imgIcone[0].setVisibility(View.GONE);
			imgIcone[1].setVisibility(View.GONE);
			imgIcone[2].setVisibility(View.GONE);
			imgIcone[3].setVisibility(View.GONE);
			imgIcone[4].setVisibility(View.GONE);
			imgIcone[5].setVisibility(View.GONE);

			if(quantidadePedido > 0d){
				textQuantidade.setText(Formatter.nfQuantidade.format(quantidadePedido));
				textQuantidade.setVisibility(View.VISIBLE);
			} else {
				textQuantidade.setVisibility(View.GONE);				
			}

			if(quantidadeTroca > 0d){
				textTroca.setText(Formatter.nfQuantidade.format(quantidadeTroca));
				textTroca.setVisibility(View.VISIBLE);
			} else {				
				textTroca.setVisibility(View.GONE);
			}

			// The subdescrição shows only when the parameter is above 0 and the text is non-empty.
			if(Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0){
				if (descricaoGrupo == null || descricaoGrupo.length()==0) {
					textDescricaoGrupo.setVisibility(View.GONE);
				} else {
					textDescricaoGrupo.setVisibility(View.VISIBLE);
				}
			} else {
				textDescricaoGrupo.setVisibility(View.GONE);
			}

			// Highlighting needs both the FILTRO action and a non-empty filter. filtro is
			// dereferenced here, so it must not be null.
			if (acao == ClienteAdapter.Acao.FILTRO && !filtro.equals("")) { // se for true, devemos mudar as cores que carregamos nas cores do filter

				TextViewCustom.AlterarCorFundo(descricao, textDescricao, filtro, true);
				TextViewCustom.AlterarCorFundo(descricaoGrupo, textDescricaoGrupo, filtro, true);

			} else {
				textDescricao.setText(descricao);
				textDescricaoGrupo.setText(descricaoGrupo);
			}

			if (cProdutos.getInt(cProdutos.getColumnIndex("QTD_FOTOS")) > 0) { 
				ImageView imgFoto = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgProdutoComFoto);
				imgFoto.setVisibility(View.VISIBLE);
			} else {
				ImageView imgFoto = (ImageView) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_imgProdutoComFoto);
				imgFoto.setVisibility(View.GONE);
			}

			final ArrayList<Integer> iconesDestaque = new ArrayList<Integer>();

			if (cProdutos.getInt(cProdutos.getColumnIndex("OBSERVACOES")) > 0)
				iconesDestaque.add(R.drawable.ic_list_ler_observacoes);

			if(listaClientesProdutos.contains(codProduto))
				iconesDestaque.add(R.drawable.ic_list_produto_positivado_cliente);

			if (cProdutos.getInt(cProdutos.getColumnIndex("POSITIVADO_MES")) > 0) {
				iconesDestaque.add(R.drawable.ic_list_produto_positivado_mes);
			}

			if (cProdutos.getInt(cProdutos.getColumnIndex("DESTAQUE")) == 1)
				iconesDestaque.add(R.drawable.ic_list_produto_destaque);

			CorFundo.AlterarCorFundo(llytCodFundo, platData, context, cProdutos,true);

			// The low-stock alert appears only when stock is not controlled, and includes stock
			// equal to ESTOQUE_MINIMO.
			if (!controlaEstoque && quantidadeEstoque <= cProdutos.getInt(cProdutos.getColumnIndex("ESTOQUE_MINIMO")))
				iconesDestaque.add(R.drawable.ic_list_produto_alerta);

			// Non-positive stock flags the product only without stock control, but a price of 0 or
			// less flags it in every case.
			if ((0 >= quantidadeEstoque && !controlaEstoque) || cProdutos.getDouble(cProdutos.getColumnIndex("PRECO")) <= 0) {
				iconesDestaque.add(R.drawable.ic_list_produto_invalido);
			}

			// At most six icons are ever queued (observações, cliente, mês, destaque, alerta,
			// inválido), which exactly fills imgIcone; a seventh condition would overrun the
			// array.
			for (int i = 0; i < iconesDestaque.size(); i++) {
				imgIcone[i].setImageResource(iconesDestaque.get(i));
				imgIcone[i].setVisibility(View.VISIBLE);
			}

			//Verificando se o produto consta no pedido, para habilitar o imgview constapedido
			if(mapProdutoPoliticaComercial.containsKey(codProduto) && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial){
				imgProdutoConstaPedido.setVisibility(View.VISIBLE);
			}else{
				imgProdutoConstaPedido.setVisibility(View.GONE);
			}
			
			// Display price is rounded HALF_UP to the configured number of decimals, for example
			// 12.3456 with 2 places becomes 12.35.
			double precoUnitario = new BigDecimal(precoBase).setScale(Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos(), RoundingMode.HALF_UP).doubleValue();
			Spanned legenda;
			
			// The "De ... por ..." form is only for policy 1 without IPI and with tributação "0".
			// Every other case uses the shared legend builder.
			if (politicaComercial == 1 && !Utilitarios.getParametros().isCalcularIpi() && Ipi==0 && tributacao.equals("0")) {				
				double precoTabela = cProdutos.getDouble(cProdutos.getColumnIndex("PRECO_TABELA"));
				
				double diferencaValor = (precoBase - precoTabela);
				// Negative when the price is below the table price: table 10.00 and base 8.50 give
				// -1.50, which is -15%. It is computed from the unrounded base, while the text
				// shows the rounded price.
				double descontoFlexivel = (diferencaValor / precoTabela) * 100;
				
				if (diferencaValor < 0 && politicaComercial == 1) {
					
					String html = "De "  
							+ Formatter.nfPreco.format(precoTabela)
							+ " por " 
							+ Formatter.nfPreco.format(precoUnitario)
							+ " ("
							+ Formatter.nfPercentualDescontoPromoPeriodoPromoCliente.format(descontoFlexivel)
							+ "%)";
					
					legenda = Html.fromHtml(html);
					
				} else {
					legenda = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(precoUnitario, tributacao, pmc, reducaoCredito, reducaoDebito, Interno, Externo, Ipi, Iva, valorFrete, precoCusto, calcularSt, false, politicaComercial));
				}
				
			} else {
				legenda = Html.fromHtml(FrmPedidoInserirProdutosPcom.carregarLegenda(precoUnitario, tributacao, pmc, reducaoCredito, reducaoDebito, Interno, Externo, Ipi, Iva, valorFrete, precoCusto, calcularSt, false, politicaComercial));
			}

			// com este valor configurado deve ser exibido o multiplo ao lado do item igual texto Estoque Contabil
			boolean isExibirMultiploEstoque = (Utilitarios.getParametros().isExibirMultiploListaItens() && multiplo > 1);
			boolean isExibirEstoque = Utilitarios.getParametros().isExibirEstoqueListaItens();

			// The suffix is assembled as " (M=x | E=y z) ". The parenthesis opens and closes only
			// when some part is shown, and the separator appears only when both parts are.
			if (isExibirMultiploEstoque || isExibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("&nbsp;("));
			}
			if (isExibirMultiploEstoque){
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("M" + "="+Formatter.nfQuantidade.format(multiplo)));
			}
			if (isExibirMultiploEstoque && isExibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda, Html.fromHtml("&nbsp;|&nbsp;"));
			}
			
			if (isExibirEstoque) {
				double tamanhoTotal = 0;
				// Shown stock subtracts what is already in the order and in trocas. This checks
				// only that the product has some policy, not that it matches this adapter: stock
				// 50, order 12, troca 3 gives E=35.
				if (controlaEstoqueProdutos) {
					if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						tamanhoTotal += mapProdutoQuantidadePedido.get(codProduto);
					}
					if (mapProdutoQuantidadeTroca.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto)) {
						tamanhoTotal += mapProdutoQuantidadeTroca.get(codProduto);
					}
				}
				
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("E" + "="+Formatter.nfQuantidade.format(quantidadeEstoque - tamanhoTotal)));
				
				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// With qualEstoque "0" the contábil stock is shown as stored. Any other value
					// subtracts the same order and troca total.
					if (qualEstoque.equals("0")) {
						legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("  <font color='red'>" + "&nbsp;&nbsp;" + Formatter.nfQuantidade.format(quantidadeEstoqueContabil) + "</font>"));
					} else {
						legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml("  <font color='red'>" + "&nbsp;&nbsp;" + Formatter.nfQuantidade.format(quantidadeEstoqueContabil - tamanhoTotal) + "</font>"));
					}					
				}
			}
			
			if (isExibirMultiploEstoque || isExibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda,Html.fromHtml(")&nbsp;"));
			}


			textPreco.setText(legenda);
			
			TextViewCustom.inveterCorFundo(platData, textQuantidade, context);

			// caso a tabela de preco esteja configurada como tabela os campos para lancar quantidade para lancar um item a item serao exibidos
			if(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable){

				((TextView)v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0e1_Item_textQtdPedido)).setVisibility(View.GONE);

				//Habilitar os botões de adiconar do grid.
				((LinearLayout)v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_LlytAdicionarDireto0)).setVisibility(View.VISIBLE);
				((LinearLayout)v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_LlytAdicionarDireto1)).setVisibility(View.VISIBLE);

				final CheckBox chBox 			= (CheckBox) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_todosOuNada);
				final ImageButton btnAdicionar 	= (ImageButton) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_btnAdicionar);
				final ImageButton btnRemover   	= (ImageButton) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_btnRemover);
				EditText editQuantidade= (EditText) v.findViewById(R.id.FrmPedidoListaProdutos_listProdutosPcom0e1_editQuantidade);


				int tamanhoQuantidade = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos(); 

				// 0 keeps the layout's own width for the quantity field.
				if(tamanhoQuantidade != 0)
					editQuantidade.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQuantidade, LinearLayout.LayoutParams.WRAP_CONTENT));

				// The old listener is detached before setChecked, because a recycled row still
				// holds the listener of its previous product and would add or remove that
				// product's entry.
				chBox.setOnCheckedChangeListener(null);
				chBox.setChecked(mapProdutoAdicionarAoPedidoTudoOuNada.containsKey(codProduto));
				chBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						Log.i("isChecked", String.valueOf(isChecked)+"cod:"+codProduto);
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

				// The quantity buttons sell at the unrounded precoBase, not at the rounded
				// precoUnitario shown in the legend.
				final double precoUnitario2 = precoBase;
				final EditText text = editQuantidade;

				View.OnClickListener addQuantidade = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						double quantidadeDesejada = 0;

						try{
							if (text.getText().toString().length()>0){
								quantidadeDesejada = FrmPedidoInserirProdutosPcom.ValidarQuantidade(new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0], text, FrmPedidoListaProdutos.this, handler);
							}
						}catch(Exception e){
							quantidadeDesejada = 0;
						}

						// primeira inclusao parte da quantidade minima, as demais somam o multiplo
						if(quantidadeDesejada == 0 && quantidadeMinimaPedido != 0)
							quantidadeDesejada += quantidadeMinimaPedido;
						else
							quantidadeDesejada = (quantidadeDesejada + multiplo);

						text.setText(Formatter.nfQuantidade.format(quantidadeDesejada));


						if(politicaComercial == 0){
							vendeItemPcom0(precoUnitario2, codProduto, text, 0, false, handler);
						}
						else if(politicaComercial == 1){
							vendeItemPcom1(precoUnitario2, codProduto, text, 0, false, handler);
						}
						
						atualizarRodape();

					}
				};

				View.OnClickListener removeQuantidade = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						double quantidadeDesejada = 0;
						try{
							if (text.getText().toString().length()>0){
								quantidadeDesejada = FrmPedidoInserirProdutosPcom.ValidarQuantidade(new Produtos(banco).getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0], text, FrmPedidoListaProdutos.this, handler);
							}
						}catch(Exception e){
							quantidadeDesejada = 0;
						}

						// ao chegar na quantidade minima o item sai do pedido
						double quantidadeNova;
						// At exactly the minimum the item leaves the order instead of dropping
						// below it. With minimum 6 and multiple 6, 6 goes to 0 and 18 goes to 12.
						if(quantidadeDesejada == quantidadeMinimaPedido && quantidadeMinimaPedido != 0)
							quantidadeNova = 0;
						else
							quantidadeNova = quantidadeDesejada - multiplo;

						// Zero deletes this product's item rows for the order and drops it from
						// the policy map. A negative result only clears the field and leaves the
						// order untouched.
						if(quantidadeNova == 0){
							text.setText(Formatter.nfQuantidade.format((quantidadeDesejada - multiplo)));
							new PedidosItens(banco,nomeTabelaItens).deleteByPedido(numeroPedido,codProduto,null,0,null,null);
							mapProdutoPoliticaComercial.remove(codProduto);
							
						}else if(quantidadeNova > 0){
							text.setText(Formatter.nfQuantidade.format((quantidadeDesejada - multiplo)));
							if(politicaComercial == 0)
								vendeItemPcom0(precoUnitario2, codProduto, text, 0, false, handler);
							else if(politicaComercial == 1)
								vendeItemPcom1(precoUnitario2, codProduto, text, 0, false, handler);
						}else{
							text.setText("");
						}
						atualizarRodape();
					}
				};

				//Quantidade a ser inserida pelo teclado virtual
				View.OnClickListener abandonarFocoNaQuantidade = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						new WidgetTecladoVirtual(context, "Quantidade", text) {

							@Override
							public void onPost() {
								// Sells with the quantity typed on the virtual keyboard and
								// refreshes the footer before the widget's own onPost runs.
								if(PoliticaComercial0e1Adapter.this.politicaComercial == 0)
									vendeItemPcom0(precoUnitario2, codProduto, getEditQuantidade(),0, false, PoliticaComercial0e1Adapter.this.handler);
								else if(PoliticaComercial0e1Adapter.this.politicaComercial == 1)
									vendeItemPcom1(precoUnitario2, codProduto, getEditQuantidade(),0, false, PoliticaComercial0e1Adapter.this.handler);
								
								atualizarRodape();

								super.onPost();
							}

						}.show();

					}
				};

				//Botão de menos(-) acionado.
				btnRemover.setOnClickListener(removeQuantidade);
				//Botão de mais(+) acionado.
				btnAdicionar.setOnClickListener(addQuantidade);
				//Quantidade a ser inserida *enter
				text.setOnClickListener(abandonarFocoNaQuantidade);

				// Pre-fills the field only when the product is in the order under this adapter's
				// policy. A quantity of 0 shows as empty.
				if (mapProdutoQuantidadePedido.containsKey(codProduto) && mapProdutoPoliticaComercial.containsKey(codProduto) && Integer.parseInt(mapProdutoPoliticaComercial.get(codProduto).get(0)) == politicaComercial) {

					double quantidade = mapProdutoQuantidadePedido.get(codProduto);
					text.setText(quantidade != 0 ? (Formatter.nfQuantidade.format(quantidade)+"").replace(".","") : "");				
				} else {
					text.setText("");
				}

			}

			return(v);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		/**
		 * Checks run in order: policy conflict, grouping, item limit, then price. The first
		 * failure shows a dialog and stops.
		 */
		private void onItemClickListPCom0(final int position, final ImageView v, final double qtdItens) {
			// There is one cursor per product group, chosen by the spinner. It must be positioned
			// on the tapped row before any column is read.
			Cursor c = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];
			c.moveToPosition(position);

			PedidosItens itens = new PedidosItens(banco, nomeTabelaItens);
			double[] qtdItensPedidoPedido = itens.getQtdItensPedidoPedido(numeroPedido, c.getString(c
					.getColumnIndex("CODPRODUTO")));
			// Index 0 is the quantity already in the order and index 1 the exchange quantity.
			// Either being above zero marks the product as present.
			boolean produtoConstadoPedido = qtdItensPedidoPedido[0] > 0;
			boolean produtoTroca = qtdItensPedidoPedido[1] > 0;
			int politicaComercial = itens.getPoliticaComercial(numeroPedido, c.getString(c
					.getColumnIndex("CODPRODUTO")));

			// A product already in the order under a policy other than 0 cannot be launched from
			// this list. Negative values fall through, and so does 0, the policy this list belongs
			// to.
			if (politicaComercial >= 0 && politicaComercial != 0) {
				String mensagem = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
						FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
				new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(mensagem).create()
						.show();
				return;
			}

			// Only the first product returned for the code is used.
			ProdutoBase produtoBase = produtos.getByCodigo(c.getString(c.getColumnIndex("CODPRODUTO")), false, false, codFilial, cliente.getCodCliente())[0];
			
			// This check runs only when a default grouping is set and the parameter enables it.
			// With an empty default, any grouping is accepted.
			if (!FrmPedido.produtosAgrupamentoPedidosDefault.equals("")
					&& Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido()
					&& !FrmPedido.produtosAgrupamentoPedidosDefault.equals(produtoBase.getAgrupamentoPedido())) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(FrmPedidoListaProdutos.this);
				dialog.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
						.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
						.setPositiveButton("Ok", null).create().show();
				return;
			}

			TabelaPrecoBase tabela = new TabelasPrecos(banco).getByTabelaProduto(cliente
					.getCodTabelaPreco(codTabPrecoSelec, true), produtoBase.getCodProduto(), calcularSt);

			// Produto não consta no pedido, verificar se atingiu o número máximo de itens do pedido
			if (!produtoConstadoPedido
					&& qtdItensPedido >= Utilitarios.getParametros().getNumeroItensPedido()) {
				FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(FrmPedidoListaProdutos.this);
				return;
			}

			// [INICIO] VERIFICAR SE O PREÇO DO PRODUTO NÃO É Zero NA TABELA SELECIONADA
			if (tabela.getPreco(colunaPreco) <= 0) {
				new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(
								getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create()
						.show();
				return;
			}
			// [FIM] VERIFICAR SE O PREÇO DO PRODUTO NÃO É Zero NA TABELA SELECIONADA

			// Enviando os dados para a tela de lançar o produto
			Intent intent = new Intent(FrmPedidoListaProdutos.this, FrmPedidoInserirProdutosPcom0.class);

			// The caller's extras are reused as the base bundle. Keys not overwritten below pass
			// through unchanged to the next screen.
			Bundle bundle = getIntent().getExtras();
			bundle.putSerializable("PRODUTO", produtoBase);
			// The next screen gets the client only as CODCLIENTE.
			bundle.remove("CLIENTE");
			bundle.putSerializable("TABELAPRECO", tabela);
			bundle.putString("NUMERO_PEDIDO", numeroPedido);
			bundle.putString("CODCLIENTE", cliente.getCodCliente());
			bundle.putString("QUAL_ESTOQUE", qualEstoque);
			bundle.putDouble("TOTAL_PEDIDO", totalPedido);
			bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
			bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstadoPedido);
			bundle.putBoolean("PRODUTO_CONSTA_PEDIDO_TROCA", produtoTroca);
			bundle.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(banco, produtoBase.getCodProduto()));
			bundle.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
			bundle.putString("NOME_TABELA", nomeTabelaItens);
			bundle.putDouble("RETORNO", retorno);
			bundle.putSerializable("TABELA_PRECO", tabela);
			bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
			bundle.putBoolean("CALCULAR_ST", calcularSt);
			bundle.putString("CODFILIAL", codFilial);
			// The key is only added when the row already has a quantity. Otherwise it is left as
			// the caller's extras had it.
			if (qtdItens > 0) {
				bundle.putBoolean("ALTERAR_QUANTIDADE", true);
			}
			// This is overwritten on every tap, so it always refers to the icon of the row opened
			// last.
			imgProdutoConstaPedido = v;
			intent.putExtras(bundle);

			// Request code 0 tells the result handler that the policy 0 screen returned. Policy 1
			// uses 1.
			startActivityForResult(intent, 0);
		}

		private void onItemClickListPCom1(final int position, final ImageView v, final double qtdItens) {
			Cursor c = cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()];
			c.moveToPosition(position);

			PedidosItens itens = new PedidosItens(banco, nomeTabelaItens);
			boolean produtoConstadoPedido = false;
			int politicaComercial = itens.getPoliticaComercial(numeroPedido, c.getString(c
					.getColumnIndex("CODPRODUTO")));

			// Any non-negative policy means the product is already in the order. Only policy 1 may
			// continue, and then it counts as already present.
			if (politicaComercial >= 0) {
				if (politicaComercial != 1) {
					String mensagem = getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
							FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
					new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertAtencao).setIcon(
							R.drawable.ic_atencao).setMessage(mensagem).setPositiveButton("Ok", null).create().show();
					return;
				}
				produtoConstadoPedido = true;
			}

			// Produto não consta no pedido, verificar se atingiu o número máximo de itens do pedido
			if (!produtoConstadoPedido
					&& qtdItensPedido >= Utilitarios.getParametros().getNumeroItensPedido()) {
				FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(FrmPedidoListaProdutos.this);
				return;
			}

			// Seleciona o produto e pega os dados
			cProdutosPcom1[spnGruposProdutosPCom1.getSelectedItemPosition()].moveToPosition(position);
			ProdutoBase produtoBase = produtos.getByCodigo(cProdutosPcom1[spnGruposProdutosPCom1
					.getSelectedItemPosition()].getString(cProdutosPcom1[spnGruposProdutosPCom1
					.getSelectedItemPosition()].getColumnIndex("CODPRODUTO")), false, false, codFilial, cliente.getCodCliente())[0];

			if (!FrmPedido.produtosAgrupamentoPedidosDefault.equals("")
					&& Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido()
					&& !FrmPedido.produtosAgrupamentoPedidosDefault.equals(produtoBase.getAgrupamentoPedido())) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(FrmPedidoListaProdutos.this);
				dialog.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
						.setMessage(getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
						.setPositiveButton("Ok", null).create().show();
				return;
			}

			PComPromoPeriodoBase tabela = new PComPromoPeriodo(banco).getByTabelaPrecoProduto(
					cliente.getCodTabelaPreco(codTabPrecoSelec, true), produtoBase.getCodProduto());

			// [INICIO] VERIFICAR SE O PREÇO DO PRODUTO NÃO É Zero NA TABELA SELECIONADA
			if (tabela.getPreco() <= 0) {
				new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertAtencao)
						.setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(
								getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create()
						.show();
				return;
			}
			// [FIM] VERIFICAR SE O PREÇO DO PRODUTO NÃO É Zero NA TABELA SELECIONADA

			double[] qtdItensPedidoPedido = itens.getQtdItensPedidoPedido(numeroPedido, produtoBase.getCodProduto());
			// Enviando os dados para a tela de lançar o produto
			Intent intent = new Intent(FrmPedidoListaProdutos.this, FrmPedidoInserirProdutosPcom1.class);

			Bundle bundle = getIntent().getExtras();
			bundle.putSerializable("PRODUTO", produtoBase);
			bundle.remove("CLIENTE");
			// Under policy 1 the TABELAPRECO key holds a promotion-period record rather than a
			// TabelaPrecoBase. The receiving screen must read it as that type.
			bundle.putSerializable("TABELAPRECO", tabela);
			bundle.putString("NUMERO_PEDIDO", numeroPedido);
			bundle.putString("CODCLIENTE", cliente.getCodCliente());
			bundle.putDouble("TOTAL_PEDIDO", totalPedido);
			bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
			bundle.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstadoPedido);
			bundle.putString("QUAL_ESTOQUE", qualEstoque);
			bundle.putString("NOME_TABELA", nomeTabelaItens);
			bundle.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(banco, produtoBase.getCodProduto()));
			bundle.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
			// The promotion price is read without a column, so the column is passed separately
			// here. The policy 0 screen gets no COLUNA_PRECO.
			bundle.putInt("COLUNA_PRECO", colunaPreco);
			bundle.putDouble("RETORNO", retorno);
			bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
			// Whether charges apply comes from the promotion-period record of this table and
			// product.
			bundle.putBoolean("APLICAR_ENCARGOS", tabela.isAplicarEncargos());
			bundle.putBoolean("CALCULAR_ST", calcularSt);
			bundle.putString("CODFILIAL", codFilial);
			if (qtdItens > 0) {
				bundle.putBoolean("ALTERAR_QUANTIDADE", true);
			}
			imgProdutoConstaPedido = v;
			intent.putExtras(bundle);

			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Cria o adapter para a política comercial2
	 */
	private class PoliticaComercial2Adapter extends BaseAdapter {
		/** Cursor de produtos */
		private Cursor cProdutos;
		/** Contexto */
		private Context context;
		/** Layout inflater */
		private LayoutInflater inflater;
		/** Código da tabela de preço */
		private String codTabelaPreco;
		/** Coluna do preço */
		private int colunaPreco;

		/**
		 * Define o cursor de produtos
		 * 
		 * @param novoCursor
		 */
		private void setCursor(Cursor novoCursor) {
			// Replaces the cursor only. The old cursor is not closed, and the list is not
			// refreshed here.
			cProdutos = novoCursor;
		}

		public PoliticaComercial2Adapter(Cursor c, Context context, double desconto,
				String codTabelaPreco, int colunaPreco) {
			cProdutos = c;
			this.context = context;
			this.codTabelaPreco = codTabelaPreco;
			this.colunaPreco = colunaPreco;
			inflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}

		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

		/**
		 * Rows are addressed by position only. No item object or id is exposed.
		 */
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
			// Capturando o layout ppara exibição
			convertView = (convertView == null) ? inflater.inflate(
					R.layout.frm_pedido_lista_produtos_list_pcom2_item, null)
					: convertView;

			// Movendo o cursor para a posição
			cProdutos.moveToPosition(position);
			LinearLayout llytDescricao = (LinearLayout) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_llytDescricao);
			LinearLayout llytContainer = (LinearLayout) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_llytContainer);
			final TextView textCodigoProduto = (TextView) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textCodigoProduto);
			final TextView textDescricaoProduto = (TextView) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textDescricaoProduto);
			final TextView textQtdPedido = (TextView) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textQtdPedido);
			final TextView textSubDescricao = (TextView) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textSubDescricao);
			
			final TextView textLegenda = (TextView) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_textLegenda);
			
			final ImageButton btnDetalhes; 
			btnDetalhes = (ImageButton) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_btnDetalhes);
			
			final ImageView imgProdutoConstaPedido = (ImageView) convertView.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoConstaPedido);			
			ImageView imgProdutoComFoto = (ImageView) convertView
					.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_imgProdutoComFoto);

			String codDescProMix = cProdutos
					.getString(cProdutos.getColumnIndex("CODDESCPROMIX"));
			final String codProduto = cProdutos.getString(cProdutos
					.getColumnIndex("CODPRODUTO"));
			String descricao = cProdutos.getString(cProdutos
					.getColumnIndex("DESCRICAO"));
			final String subDescricao = cProdutos.getString(cProdutos
					.getColumnIndex("SUBDESCRICAO"));

			double estoque = cProdutos.getDouble(cProdutos
					.getColumnIndex("ESTOQUE"));
			double multiplo = cProdutos.getDouble(cProdutos
					.getColumnIndex("MULTIPLO"));
			double estoqueContabil = cProdutos.getDouble(cProdutos
					.getColumnIndex("ESTOQUE_CONTABIL"));

			// Recuperando a quantidade de itens no pedido
			double qtdPedido = 0;

			// Quantity and the "in order" icon show only when the product is in the order under
			// policy 2 with the same mix code as this row. In every other case the quantity stays
			// 0 and the icon is hidden. Both branches set visibility because recycled rows keep it
			// from earlier use.
			if (mapProdutoQuantidadePedido.containsKey(codProduto)
					&& mapProdutoPoliticaComercial.containsKey(codProduto)) {
				ArrayList<String> values = mapProdutoPoliticaComercial
						.get(codProduto);
				int politicaComercial = Integer.parseInt(values.get(0));
				String codPcom = values.get(1);
				if (politicaComercial == 2 && codPcom.equals(codDescProMix)) {
					qtdPedido = mapProdutoQuantidadePedido.get(codProduto);
					imgProdutoConstaPedido.setVisibility(View.VISIBLE);
				}else {
					imgProdutoConstaPedido.setVisibility(View.GONE);
				}
			}else {
				imgProdutoConstaPedido.setVisibility(View.GONE);
			}

			Spanned legenda = Html.fromHtml("");
			// A multiple of 1 or less is never shown.
			boolean exibirMultiplo = (Utilitarios.getParametros()
					.isExibirMultiploListaItens() && (multiplo > 1));
			boolean exibirEstoque = Utilitarios.getParametros()
					.isExibirEstoqueListaItens();

			// The opening bracket here and the closing one below use the same condition, so they
			// always pair. The separator appears only when both parts show, e.g. " (M=12 | E=7) ".
			if (exibirMultiplo || exibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda,
						Html.fromHtml("&nbsp;("));
			}

			if (exibirMultiplo) {
				legenda = (Spanned) TextUtils.concat(
						legenda,
						Html.fromHtml("M=" + Formatter.nfQuantidade.format(multiplo)));
			}

			if (exibirMultiplo && exibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda,
						Html.fromHtml("&nbsp;|&nbsp;"));
			}

			if (exibirEstoque) {
				// calcular a quantidade que será reservada para não usar estoque do mesmo
				double qtdPedidoReconhecido = 0;
				// Stock is reserved only when stock control is on. Both order and exchange
				// quantities count, and only for products in the policy map. Example: stock 10,
				// order 3, exchange 1 shows E=7.
				if (controlaEstoqueProdutos) {				
					if (mapProdutoQuantidadePedido.containsKey(codProduto)
							&& mapProdutoPoliticaComercial.containsKey(codProduto)
							) {
						qtdPedidoReconhecido += mapProdutoQuantidadePedido.get(codProduto);
					}
					
					if (mapProdutoQuantidadeTroca.containsKey(codProduto)
							&& mapProdutoPoliticaComercial.containsKey(codProduto)
							) {
						qtdPedidoReconhecido += mapProdutoQuantidadeTroca.get(codProduto);
					}
				}						
				
				legenda = (Spanned) TextUtils.concat(legenda,								
						Html.fromHtml("E=" + Formatter.nfQuantidade.format(estoque - qtdPedidoReconhecido)));
				
				if (Utilitarios.getParametros().isUsarEstoqueContabil()) {
					// With "0" the accounting stock is shown unchanged. Otherwise the same
					// reserved quantity is subtracted from it.
					if (qualEstoque.equals("0")) {
						legenda = (Spanned) TextUtils.concat(legenda,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
										+ Formatter.nfQuantidade.format(estoqueContabil) + "</font>"));
					} else {
						legenda = (Spanned) TextUtils.concat(legenda,
								Html.fromHtml("  <font color='red'>&nbsp;&nbsp;"
										+ Formatter.nfQuantidade.format(estoqueContabil - qtdPedidoReconhecido) + "</font>"));
					}
				} 
			}

			if (exibirMultiplo || exibirEstoque) {
				legenda = (Spanned) TextUtils.concat(legenda,
						Html.fromHtml(")&nbsp;"));
			}

			textLegenda.setText(legenda);

			// Atribuindo os códigos
			textCodigoProduto.setText(codProduto);
			textDescricaoProduto.setText(descricao);
			textSubDescricao.setText(subDescricao);

			// Verificando a quantidade de itens no pedido
			if (qtdPedido > 0) {
				textQtdPedido.setText(Formatter.nfQuantidade.format(qtdPedido));
				textQtdPedido.setVisibility(View.VISIBLE);
			} else
				textQtdPedido.setVisibility(View.GONE);

			// Assim o sistema poderá saber qual o grupo de produto consta na
			// tela
			int parametroSubDescricao = Utilitarios.getParametros()
					.getSubDescricaoComoGrupoProduto();
			// The sub-description shows only when the parameter is above 0 and the text is
			// non-empty.
			if (parametroSubDescricao > 0) {
				if (subDescricao == null || subDescricao.length() == 0)
					textSubDescricao.setVisibility(View.GONE);
				else
					textSubDescricao.setVisibility(View.VISIBLE);
			} else {
				textSubDescricao.setVisibility(View.GONE);
			}

			// Capturando tabelas e preço
			final TabelasPrecos tabelaPreco = new TabelasPrecos(banco);
			// This reads the code from the text view set above, so it must run after that setText.
			final TabelaPrecoBase tabelaPrecoBase = tabelaPreco
					.getByTabelaProduto(cliente.getCodTabelaPreco(
							codTabPrecoSelec, true),
							textCodigoProduto.getText().toString(), calcularSt);

			String periodoPromocaoTemp;
			// Converts the selected group's start and end dates from year-month-day to
			// day/month/year. Any parse failure or missing value yields "Erro" instead of stopping
			// the row.
			try {
				SimpleDateFormat sdfEntrada = new SimpleDateFormat("yyyy-MM-dd"); 
				SimpleDateFormat sdfSaida = new SimpleDateFormat("dd/MM/yyyy");
				// Reads the group cursor at whatever position it holds now. The click handler
				// below moves it to the spinner selection.
				String dataInicioString = sdfSaida.format(sdfEntrada.parse(cGruposPcom2.getString(cGruposPcom2.getColumnIndex("DATA_INICIO"))));
				String dataFimString = sdfSaida.format(sdfEntrada.parse(cGruposPcom2.getString(cGruposPcom2.getColumnIndex("DATA_FIM"))));
				
				periodoPromocaoTemp = dataInicioString+ " a "+ dataFimString;
			} catch (Exception e) {
				periodoPromocaoTemp = "Erro";
			}
			final String periodoPromocao = periodoPromocaoTemp;

			if(cProdutos.getInt(cProdutos.getColumnIndex("QTD_FOTOS")) > 0) {
				imgProdutoComFoto.setVisibility(View.VISIBLE);
			} else {
				imgProdutoComFoto.setVisibility(View.GONE);
			}

			// Alterando a cor de fundo da linha

			CorFundo.AlterarCorFundo(
					(LinearLayout) convertView
							.findViewById(R.id.FrmPedidoListaProdutos_listPCom2_Item_codFundo),
					llytContainer, FrmPedidoListaProdutos.this, cProdutos, true);

			TextViewCustom.inveterCorFundo(llytContainer , textQtdPedido , context);
			
			// Final copies let the click handler use values from this call.
			final double qtdPedidoFinal = qtdPedido;

			// Alocando o objeto para podermos saber se após esta tela ir para
			// segunda ja constava no pedido
			final ImageView imgSalvar = imgProdutoConstaPedido;

			View.OnClickListener onClickItem = new View.OnClickListener() {
				public void onClick(View v) {
					// The first product returned for the code is used.
					ProdutoBase produto = produtos.getByCodigo(textCodigoProduto.getText().toString(), false, false, codFilial, cliente.getCodCliente())[0];

					// verificando o agrupamento
					if (!FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && 
					        Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() &&
							!FrmPedido.produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido())) {
						new AlertDialog.Builder(FrmPedidoListaProdutos.this)
								.setTitle(R.string.tituloAlertErro)
								.setIcon(R.drawable.ic_error)
								.setMessage(getResources().getString(
												R.string.mensagemErrorAgrupamentoPedido))
								.setPositiveButton("Ok", null).create().show();
						return;
					}

					// The cursors are repositioned at click time because other rows drawn since
					// then may have moved them. The product cursor and the group cursor are both
					// taken from the spinner index so they stay in step.
					Cursor cursor = cProdutosPcom2[spnGruposProdutosPCom2
							.getSelectedItemPosition()];
					cursor.moveToPosition(position);

					cGruposPcom2
							.moveToPosition(spnGruposProdutosPCom2
									.getSelectedItemPosition());

					PedidosItens pedidosItens = new PedidosItens(banco,
							nomeTabelaItens);
					boolean produtoConstaPedido = false;
					int politicaComercial = pedidosItens.getPoliticaComercial(
							numeroPedido,
							cursor.getString(cursor
									.getColumnIndex("CODPRODUTO")));
					String tipoDesconto = pedidosItens.getTipoDescontoMix(
							numeroPedido,
							cursor.getString(cursor
									.getColumnIndex("CODPRODUTO")));

					// A non-negative policy means the product is already in the order. Any policy
					// other than 2 blocks it here. Policy 2 is also blocked when this row showed
					// no quantity, which happens when it sits under another mix code.
					if (politicaComercial >= 0) {
						if (politicaComercial != 2) {

							String mensagem = getResources()
									.getString(
											R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,
											FrmPedidoInserirProdutosPcom
													.getNomePoliticaComercial(politicaComercial));
							new AlertDialog.Builder(FrmPedidoListaProdutos.this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(mensagem).create().show();
							return;

						} else if (politicaComercial == 2
								&& qtdPedidoFinal == 0) {
							// alert
							String mensagem = getResources()
									.getString(
											R.string.mensagemAtencaoProdutoEmOutroTipoMix);
							new AlertDialog.Builder(FrmPedidoListaProdutos.this)
									.setTitle(R.string.tituloAlertAtencao)
									.setIcon(R.drawable.ic_atencao)
									.setPositiveButton("Ok", null)
									.setMessage(mensagem).create().show();
							return;
						}

						produtoConstaPedido = true;
					}

					// Verificando se o produto já consta no pedido com outro
					// tipo de mix
					if (!tipoDesconto.equals(cGruposPcom2
							.getString(cGruposPcom2.getColumnIndex("TIPO")))
							&& politicaComercial == 2) {
						PComDescProMixCab.getTipo(banco,
								cGruposPcom2.getString(cGruposPcom2
										.getColumnIndex("CODPCOM")));

						// alert
						String mensagem = getResources()
								.getString(
										R.string.mensagemAtencaoProdutoEmOutroTipoMix);
						new AlertDialog.Builder(FrmPedidoListaProdutos.this)
								.setTitle(R.string.tituloAlertAtencao)
								.setIcon(R.drawable.ic_atencao)
								.setPositiveButton("Ok", null)
								.setMessage(mensagem).create().show();
						return;
					}

					// Verificando se o pedido já está com o limite de itens
					// atingido
					if (!produtoConstaPedido
							&& qtdItensPedido >= Utilitarios.getParametros()
									.getNumeroItensPedido()) {
						FrmPedidoInserirProdutosPcom
								.alertQuantidadeMaximaItensAtingida(FrmPedidoListaProdutos.this);
						return;
					}

					// Verificando se o preço é válido
					if (tabelaPrecoBase.getPreco(FrmPedidoListaProdutos.this.colunaPreco) <= 0) {
						new AlertDialog.Builder(FrmPedidoListaProdutos.this)
								.setTitle(R.string.tituloAlertAtencao)
								.setIcon(R.drawable.ic_atencao)
								.setPositiveButton("Ok", null)
								.setMessage(
										getResources()
												.getString(
														R.string.mensagemAtencaoProdutoIndisponivelVenda))
								.create().show();
						return;
					}

					double[] qtdItensPedidoPedido = pedidosItens
							.getQtdItensPedidoPedido(numeroPedido,
									produto.getCodProduto());

					Intent intent;
					intent = new Intent(FrmPedidoListaProdutos.this,
							FrmPedidoInserirProdutosPcom2.class);
					// Starts from this screen's own extras. The client object is dropped and only
					// its code is passed on.
					Bundle bundle = getIntent().getExtras();
					bundle.putSerializable("PRODUTO", produto);
					bundle.remove("CLIENTE");
					bundle.putSerializable("TABELAPRECO", tabelaPrecoBase);
					bundle.putString("QUAL_ESTOQUE", qualEstoque);
					bundle.putString("NUMERO_PEDIDO", numeroPedido);
					bundle.putString("CODCLIENTE", cliente.getCodCliente());
					bundle.putDouble("TOTAL_PEDIDO", totalPedido);
					bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
					bundle.putBoolean("PRODUTO_CONSTA_PEDIDO",
							produtoConstaPedido);
					// Only the first value of the returned array is passed on.
					bundle.putDouble("QTD_NO_PEDIDO", qtdItensPedidoPedido[0]);
					// The group's CODDESCPROMIX column is sent under the key CODPCOM.
					bundle.putString(
							"CODPCOM",
							cGruposPcom2.getString(cGruposPcom2
									.getColumnIndex("CODDESCPROMIX")));
					bundle.putString("NOME_TABELA", nomeTabelaItens);
					bundle.putString("PERIODO_PROMOCAO", periodoPromocao);
					bundle.putInt("POSITIVADO_MES",
							Produtos.getPositivadoMes(banco, produto.getCodProduto()));
					bundle.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
					bundle.putString("CODFILIAL", codFilial);
					// Um produto que consta no pedido pode ter quantidade 0. Neste caso
					// não podemos inferir que produtoContaPedido e passar por exemplo
					// ALTERAR_QUANTIDADE = false.
					if (qtdPedidoFinal > 0) {
						bundle.putBoolean("ALTERAR_QUANTIDADE", true);						
					}

					intent.putExtras(bundle);
					// Kept static so the icon of the tapped row can be found after request 2
					// returns.
					FrmPedidoListaProdutos.imgProdutoConstaPedido = imgSalvar;
					// Request code 2 identifies the return from the item screen.
					startActivityForResult(intent, 2);
				}
			};

			llytDescricao.setOnClickListener(onClickItem);
			btnDetalhes.setOnClickListener(onClickItem);

			// This replaces the listener set on the button just above. The button opens the price
			// list, while the description area keeps the handler that opens the item screen.
			btnDetalhes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String gTipoDesconto = cGruposPcom2
							.getString(cGruposPcom2.getColumnIndex("TIPO"));
					ProdutoBase produto = produtos.getByCodigo(codProduto, false, false, codFilial, cliente.getCodCliente())[0];
					PComDescProMixCabBase cabBase;
					PComDescProMixCab pComDescProMixCab = new PComDescProMixCab(
							banco);
					// Uses the current mix code of the screen, not the CODDESCPROMIX of this row.
					cabBase = pComDescProMixCab
							.getPComDescProMixCabBase(codDescProMixAtual);
					FrmPedidoInserirProdutosPcom2.criarListaPrecos(
							FrmPedidoListaProdutos.this, produto,
							tabelaPrecoBase, banco, colunaPreco, cliente,
							encargoPrazo, cabBase, null, gTipoDesconto,
							codDescProMixAtual, calcularSt).show();
				}
			});

			return convertView;
		}

	}
}
