/*
 * Shows one product from a catalogue query full-screen: a photo pager, a price with computed ST
 * and IPI, stock, tags and observations, and previous/next arrows that step through the same
 * cursor. Callers open it through one of the two startActivity helpers, which pack arguments into
 * a Bundle. onCreate unpacks them, runs the query, positions the cursor at the requested row, and
 * calls atualizaProduto to render that row and rebuild the per-product listeners. In order mode
 * (vendeProduto) the insert/remove buttons hand the product to WidgetBuscaProdutos with the order
 * context; otherwise they toggle a next-order mark through Produtos. After each action
 * setResultIndex stores the cursor position and the alterar flag as the result. onActivityResult
 * may delete an order item and then recomputes the stock shown.
 */
package br.com.calleria.gui.catalogo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosObservacoes;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.gui.pedido.WidgetBuscaProdutos;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CirclePageIndicator;
import br.com.calleria.widget.WidgetWaitCursor;

import java.util.ArrayList;

/**
 * Acts as its own OnClickListener for btnAnterior, btnProximo and btnWhatsapp, handled together in
 * onClick; the other buttons get anonymous listeners that atualizaProduto rebuilds for each
 * product.
 */
public class FrmCatalogo_v3_ProdutoSelecionado extends FragmentActivity implements OnClickListener {
	
	/**
	 * Set from the NOVA column of the current row, and true only when that column is exactly "1".
	 */
	private boolean fotoNova;
	private ViewPager pager;
	private TextView textCodigoProduto;
	private TextView textDescricao;
	private TextView textSubDescricao;
	private TextView textTag1, textTag2, textTag3, textTag4, textTag5;
	private TextView textPreco;
	private TextView textPrecoUn;
	private TextView textEstoque;
	private TextView viewSeparador;
	private TextView btnDestaque;
	private TextView btnNovo;
	private TextView btnPositivadoMes;
	private TextView btnEstoqueAbaixoMinimo;
	private TextView btnIndisponivel;
	private TextView btnInserirProximoPedido;
	private TextView btnRemoverProximoPedido;
	private ImageButton btnObservacoes;
	private ImageView btnPreco;
	private ImageButton btnWhatsapp;
	/**
	 * A new instance is made for every product displayed, so it always holds the photos of the
	 * cursor's current row.
	 */
	private SlidePagerAdapter adapter;
	/**
	 * Share text that atualizaProduto builds from the parameter template; onClick passes it to
	 * compartilharProduto, so it always matches the product last rendered.
	 */
	private String mensagemWhatsapp;
	/**
	 * Result of the catalogue query for the whole selection; its current row is the product on
	 * screen, and navigation, sharing, the result index and the stock refresh all read that row.
	 */
	private Cursor cProdutos;
	/**
	 * Row the caller asked to open; only onCreate reads it, to position the cursor once.
	 */
	private int index;
	private BancoDeDados banco;

	// //dados referentes ao prazo selecionado
	private double percReajuste;
	private double percRetorno;
	private PrazoPagBase prazoPagBase;

	// //fim prazo

	private ClienteBase cliente;
	/**
	 * Switches between order mode, where the order fields below are loaded from the extras, and
	 * plain browsing, where they keep their defaults of null, false or zero.
	 */
	private boolean vendeProduto;
	private String nomeTabela;
	private String codFilial;
	private String codTabelaPreco;
	private boolean calcularSt;
	private String numeroPedido;
	private String codClassificacaoPed;
	private boolean controlaEstoqueProdutos;
	private String qualEstoque;
	private boolean isTroca;
	private boolean classPedBloqueiaAlterarPreco;
	private double saldoLiberadoCliente;

	// //pedido itens
	private PedidosItens pItens;

	private String codPromotor;
	private ImageView btnAnterior, btnProximo;
	private CirclePageIndicator title;
	private TabelaPrecoCabBase tabelaPrecoCab;

	/**
	 * Bundle keys shared by the startActivity helpers, onCreate and setResultIndex; three more
	 * keys (CALCULAR_ST, CLASSPED_BLOQUEIA_ALTERAR_PRECO, TABELA_PRECO_CAB) are written as string
	 * literals, so writer and reader must be edited together.
	 */
	public static final String PARAM_REAJUSTE = "REAJUSTE";
	public static final String PARAM_RETORNO = "RETORNO";
	public static final String PARAM_TOTAL_PEDIDO = "TOTAL_PEDIDO";
	public static final String PARAM_NOME_TABELA = "NOME_TABELA";
	public static final String PARAM_NUMERO_PEDIDO = "NUMERO_PEDIDO";
	public static final String PARAM_CODCLASSIFICACAOPED = "CODCLASSIFICACAOPED";
	public static final String PARAM_QUAL_ESTOQUE = "QUAL_ESTOQUE";
	public static final String PARAM_SALDO_CLIENTE = "SALDO_CLIENTE";
	/**
	 * Used in both directions: as the starting row in the incoming extras and as the final cursor
	 * position in the returned result.
	 */
	public static final String PARAM_INDEX = "INDEX";
	public static final String PARAM_VENDE_PRODUTO = "VENDE_PRODUTO";
	public static final String PARAM_PRAZO = "PRAZO";
	public static final String PARAM_CLIENTE = "CLIENTE";
	public static final String PARAM_CODGRUPOPRODUTO = "CODGRUPOPRODUTO";
	public static final String PARAM_FILTRO = "FILTRO";
	public static final String PARAM_TIPO_GRUPO_PRODUTO = "TIPO_GRUPO_PRODUTO";
	public static final String PARAM_CODFILIAL = "CODFILIAL";
	public static final String PARAM_CODTABELAPRECO = "CODTABELAPRECO";
	public static final String PARAM_CONTROLA_ESTOQUE = "CONTROLA_ESTOQUE";
	public static final String PARAM_PEDIDO_ITEM = "PEDIDO_ITEM";
	public static final String PARAM_CODPROMOTOR = "CODPROMOTOR";
	public static final String PARAM_ALTERAR = "ALTERAR";
	public static final String PARAM_ISTROCA = "IS_TROCA";
	public static final String PARAM_QTD_ITENS_PEDIDO = "QTD_ITENS_PEDIDO";
	
	/**
	 * Becomes true the first time the user steps to another product and is never reset;
	 * setResultIndex returns it next to the position so the caller can tell the row moved.
	 */
	boolean alterar = false;

	/**
	 * Opens the screen in full order context, packing every order field that onCreate reads when
	 * vendeProduto is true. The activity is started for result with request code 0, and it answers
	 * through setResultIndex with result code 1, the final cursor position and the alterar flag.
	 */
	public static void startActivity(Activity activity, ClienteBase cliente, String codGrupoProduto, PrazoPagBase prazoPagBase, double percRetorno, double percReajuste,
									 String fruta, String filtro, boolean vendeProduto, int qtdItensPedido, String nometabela, String numPed, double total, String codClassificacaoPed, String qualEstoque,
									 String codFilial, Double saldoLiberadoCliente, int index, boolean calcularSt, String codTabelaPreco, boolean controlaEstoque, String codPromotor, TabelaPrecoCabBase tabelaPrecoCab,
									 boolean isTroca, boolean classPedBloqueiaAlterarPreco) {

		Intent intent = new Intent(activity, FrmCatalogo_v3_ProdutoSelecionado.class);
		Bundle params = new Bundle();
		params.putSerializable(PARAM_CLIENTE, cliente);
		params.putInt(PARAM_QTD_ITENS_PEDIDO, qtdItensPedido);
		params.putString(PARAM_CODGRUPOPRODUTO, codGrupoProduto); 
		params.putSerializable(PARAM_PRAZO, prazoPagBase);
		params.putDouble(PARAM_RETORNO, percRetorno);
		params.putDouble(PARAM_REAJUSTE, percReajuste);
		params.putString(PARAM_TIPO_GRUPO_PRODUTO, fruta); 
		params.putString(PARAM_FILTRO, filtro);
		params.putBoolean(PARAM_VENDE_PRODUTO, vendeProduto);
		params.putInt(PARAM_INDEX, index);
		params.putString(PARAM_NOME_TABELA, nometabela);
		params.putString(PARAM_NUMERO_PEDIDO, numPed);
		params.putDouble(PARAM_TOTAL_PEDIDO, total);
		params.putString(PARAM_CODCLASSIFICACAOPED, codClassificacaoPed);
		params.putString(PARAM_QUAL_ESTOQUE, qualEstoque);
		params.putString(PARAM_CODFILIAL, codFilial);
		params.putDouble(PARAM_SALDO_CLIENTE, saldoLiberadoCliente);
		// Literal key; onCreate reads it only inside its vendeProduto block.
		params.putBoolean("CALCULAR_ST", calcularSt);
		params.putString(PARAM_CODTABELAPRECO, codTabelaPreco);
		params.putBoolean(PARAM_CONTROLA_ESTOQUE, controlaEstoque);
		params.putString(PARAM_CODPROMOTOR, codPromotor);
		params.putBoolean(PARAM_ISTROCA, isTroca);
		params.putBoolean("CLASSPED_BLOQUEIA_ALTERAR_PRECO", classPedBloqueiaAlterarPreco);
		params.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
		intent.putExtras(params);

		activity.startActivityForResult(intent, 0);
	}

	/**
	 * Opens the screen with only the query arguments. CALCULAR_ST is written as true, but onCreate
	 * reads it only when vendeProduto is true. Keys not written here, such as CODTABELAPRECO, come
	 * back as null from getString and as false or 0 from the primitive getters.
	 */
	public static void startActivity(Activity activity, ClienteBase cliente, String codGrupoProduto, PrazoPagBase prazoPagBase, double percRetorno, double percReajuste,
									 String fruta, String filtro, boolean vendeProduto, int index, String codPromotor, String codFilial) {

		Intent intent = new Intent(activity, FrmCatalogo_v3_ProdutoSelecionado.class);
		Bundle params = new Bundle();
		params.putSerializable(PARAM_CLIENTE, cliente);
		params.putString(PARAM_CODGRUPOPRODUTO, codGrupoProduto);
		params.putSerializable(PARAM_PRAZO, prazoPagBase);
		params.putDouble(PARAM_RETORNO, percRetorno);
		params.putDouble(PARAM_REAJUSTE, percReajuste);
		params.putString(PARAM_TIPO_GRUPO_PRODUTO, fruta);
		params.putString(PARAM_FILTRO, filtro);
		params.putBoolean(PARAM_VENDE_PRODUTO, vendeProduto);
		params.putString(PARAM_CODFILIAL, codFilial);
		params.putBoolean("CALCULAR_ST", true);
		params.putString(PARAM_CODPROMOTOR, codPromotor);
		params.putInt(PARAM_INDEX, index);
		intent.putExtras(params);

		activity.startActivityForResult(intent, 0);

	}

	
	/**
	 * Runs when a configuration change is delivered to this activity instead of recreating it. It
	 * inflates the layout again and rebinds every view field, because the old references point at
	 * views no longer on screen. The cursor, its position and the loaded extras are kept, so the
	 * same product is repainted without a new query.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		this.setContentView(R.layout.frm_catalogo_produto_selecionado_v3);
		
	    this.pager  = (ViewPager)findViewById(R.id.FrmCatalogoProdutoSelecionado_pager);

		this.textCodigoProduto = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_textCodigoProduto);
		this.textDescricao = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_textDescricao);
		this.textSubDescricao = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_textSubDescricao);
		this.textTag1 = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_tag1);
		this.textTag2 = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_tag2);
		this.textTag3 = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_tag3);
		this.textTag4 = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_tag4);
		this.textTag5 = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_tag5);
		this.textPreco = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_textPreco);
		this.textPrecoUn = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_textPrecoUn);
		this.textEstoque = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_textEstoque);
		this.viewSeparador = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_viewSeparador);

		this.textPreco.setVisibility(Utilitarios.getParametros().isExibePrecoProdutoCatalago() ? View.VISIBLE : View.GONE);
		this.textPrecoUn.setVisibility(View.GONE);
		this.textEstoque.setVisibility(Utilitarios.getParametros().isExibeEstoqueProdutoCatalago() ? View.VISIBLE : View.GONE);
		this.viewSeparador.setVisibility(Utilitarios.getParametros().isExibePrecoProdutoCatalago() ? View.VISIBLE : View.GONE);

		this.btnInserirProximoPedido = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_btnInserirProximoPedido);
		this.btnRemoverProximoPedido = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_btnRemoverProximoPedido);
		this.btnAnterior = (ImageView) findViewById(R.id.FrmCatalogoProdutoSelecionado_btnAnterior);
		this.btnProximo = (ImageView) findViewById(R.id.FrmCatalogoProdutoSelecionado_btnProximo);
		this.btnWhatsapp = (ImageButton) findViewById(R.id.FrmCatalogoProdutoSelecionado_btnWhatsapp);
		this.title = (CirclePageIndicator) findViewById(R.id.FrmCatalogoProdutoSelecionado_titles);
		this.btnPreco = (ImageView) findViewById(R.id.FrmCatalogoProdutoSelecionado_btnPreco);


		// Fills the new views and rebuilds the per-product listeners; the three shared buttons
		// must then be reattached to this activity's onClick, because they are new view objects.
		this.atualizaProduto();
		this.btnAnterior.setOnClickListener(this);
		this.btnProximo.setOnClickListener(this);
		this.btnWhatsapp.setOnClickListener(this);
		// Stores a result right away, so the caller gets the current position even if the user
		// leaves without acting.
		this.setResultIndex();
		// Applied after atualizaProduto, which never changes textEstoque visibility, so the stock
		// line stays hidden during later navigation too.
		if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()) {
			textEstoque.setVisibility(View.GONE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content
		// has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		this.setContentView(R.layout.frm_catalogo_produto_selecionado_v3);

		this.banco = BancoDeDados.getInstance(this);

		this.pager  = (ViewPager)findViewById(R.id.FrmCatalogoProdutoSelecionado_pager);
		
		this.textCodigoProduto = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_textCodigoProduto);
		this.textDescricao = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_textDescricao);
		this.textSubDescricao = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_textSubDescricao);
		this.textTag1 = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_tag1);
		this.textTag2 = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_tag2);
		this.textTag3 = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_tag3);
		this.textTag4 = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_tag4);
		this.textTag5 = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_tag5);
		this.textPreco = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_textPreco);
		this.textPrecoUn = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_textPrecoUn);
		this.textEstoque = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_textEstoque);
		this.viewSeparador = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_viewSeparador);

		// Price and separator follow the same parameter; textPrecoUn starts hidden, and
		// atualizaProduto shows it only for multi-unit volumes.
		this.textPreco.setVisibility(Utilitarios.getParametros().isExibePrecoProdutoCatalago() ? View.VISIBLE : View.GONE);
		this.textPrecoUn.setVisibility(View.GONE);
		this.textEstoque.setVisibility(Utilitarios.getParametros().isExibeEstoqueProdutoCatalago() ? View.VISIBLE : View.GONE);
		this.viewSeparador.setVisibility(Utilitarios.getParametros().isExibePrecoProdutoCatalago() ? View.VISIBLE : View.GONE);

		this.btnInserirProximoPedido = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_btnInserirProximoPedido);
		this.btnRemoverProximoPedido = (TextView) findViewById(R.id.FrmCatalogoProdutoSelecionado_btnRemoverProximoPedido);
		this.btnAnterior = (ImageView) findViewById(R.id.FrmCatalogoProdutoSelecionado_btnAnterior);
		this.btnProximo = (ImageView) findViewById(R.id.FrmCatalogoProdutoSelecionado_btnProximo);
		this.btnWhatsapp = (ImageButton) findViewById(R.id.FrmCatalogoProdutoSelecionado_btnWhatsapp);
		this.title = (CirclePageIndicator) findViewById(R.id.FrmCatalogoProdutoSelecionado_titles);
		this.btnPreco = (ImageView) findViewById(R.id.FrmCatalogoProdutoSelecionado_btnPreco);

		// //CARREGAR O INTENT RECEBIDO
		Bundle b = this.getIntent().getExtras();
		// Query and pricing arguments are read in both modes; prazoPagBase must be present because
		// the query below calls its getters directly.
		this.vendeProduto = b.getBoolean(PARAM_VENDE_PRODUTO);
		this.percReajuste = b.getDouble(PARAM_REAJUSTE);
		this.percRetorno = b.getDouble(PARAM_RETORNO);
		this.prazoPagBase = (PrazoPagBase) b.getSerializable(PARAM_PRAZO);
		this.cliente = (ClienteBase) b.getSerializable(PARAM_CLIENTE);
		this.index = b.getInt(PARAM_INDEX);
		this.codFilial = b.getString(PARAM_CODFILIAL);
		this.codTabelaPreco = b.getString(PARAM_CODTABELAPRECO);

		// Only order mode loads these fields. In browsing mode calcularSt and
		// controlaEstoqueProdutos stay false, so atualizaProduto adds no ST, and zero stock alone
		// is enough to mark a product unavailable.
		if (this.vendeProduto) {
			this.nomeTabela = b.getString(PARAM_NOME_TABELA);
			this.numeroPedido = b.getString(PARAM_NUMERO_PEDIDO);
			this.codClassificacaoPed = b.getString(PARAM_CODCLASSIFICACAOPED);
			this.qualEstoque = b.getString(PARAM_QUAL_ESTOQUE);
			// Bound to the order table named in nomeTabela; passed on to buscaProdutoPorCodigo
			// when an item is entered.
			this.pItens = new PedidosItens(this.banco, this.nomeTabela);
			this.saldoLiberadoCliente = b.getDouble(PARAM_SALDO_CLIENTE);
			this.calcularSt = b.getBoolean("CALCULAR_ST");
			this.controlaEstoqueProdutos = b.getBoolean(PARAM_CONTROLA_ESTOQUE);
			this.codPromotor = b.getString(PARAM_CODPROMOTOR);
			this.isTroca = b.getBoolean(PARAM_ISTROCA);
			this.classPedBloqueiaAlterarPreco = b.getBoolean("CLASSPED_BLOQUEIA_ALTERAR_PRECO");
			this.tabelaPrecoCab = (TabelaPrecoCabBase) b.getSerializable("TABELA_PRECO_CAB");
		}
		
		// One query returns every row of the selection with all the columns atualizaProduto reads;
		// the payment code and price column of prazoPagBase, together with the reajuste and
		// retorno percentages, go into it.
		this.cProdutos = Produtos.getFrmCatalogo(this.cliente, this.codFilial, b.getString(PARAM_CODGRUPOPRODUTO),
				this.prazoPagBase.getCodPrazoPag(), this.percRetorno, this.percReajuste,
				this.prazoPagBase.getColunaPreco(), b.getString(PARAM_TIPO_GRUPO_PRODUTO), b.getString(PARAM_FILTRO),
				this.vendeProduto, this.nomeTabela,numeroPedido, this.banco, codTabelaPreco, codClassificacaoPed, codPromotor, controlaEstoqueProdutos);
		// atualizaProduto reads the current row without checking it, so the cursor must be on a
		// valid row before the first render; with index 0 both moves land on the first product.
		this.cProdutos.moveToFirst();
		this.cProdutos.moveToPosition(this.index);
		this.atualizaProduto();
		this.btnAnterior.setOnClickListener(this);
		this.btnProximo.setOnClickListener(this);
		this.btnWhatsapp.setOnClickListener(this);
		this.setResultIndex();
		if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()) {
			textEstoque.setVisibility(View.GONE);
		}

	}

	/**
	 * Renders the cursor's current row and rebuilds everything that depends on it: taxed price,
	 * stock, tags, share text, photo pager, order buttons, observation dialog and the arrow
	 * states. Callers move the cursor first. The anonymous listeners created here capture this
	 * product's code and total, which is why the method runs again after every move.
	 */
	private void atualizaProduto() {
		String codProduto = this.cProdutos.getString(this.cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
		String descricao = this.cProdutos.getString(this.cProdutos.getColumnIndexOrThrow("DESCRICAO"));
		final String subdescricao = this.cProdutos.getString(this.cProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));
		final String tags = this.cProdutos.getString(this.cProdutos.getColumnIndexOrThrow("TAGS"));
		double qtdVolume = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("QTD_VOLUME"));
		double precoNormal = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0"));
		@SuppressWarnings("unused")
		int destaque = this.cProdutos.getInt(this.cProdutos.getColumnIndexOrThrow("DESTAQUE"));
		// Available stock nets out what is already in the order, e.g. ESTOQUE 50 minus
		// QTD_NO_PEDIDO 8 gives 42; the result can be negative.
		final double estoque = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("ESTOQUE")) - this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("QTD_NO_PEDIDO"));
		if (!controlaEstoqueProdutos) {
			@SuppressWarnings("unused")
			int estoqueMinimo = this.cProdutos.getInt(this.cProdutos.getColumnIndexOrThrow("ESTOQUE_ABAIXO_MINIMO"));
		}
		@SuppressWarnings("unused")
		int positivado = this.cProdutos.getInt(this.cProdutos.getColumnIndexOrThrow("POSITIVADO_MES"));
		// Decides below whether observations are loaded and the observations button is shown.
		final boolean temObservacoes = this.cProdutos.getInt(this.cProdutos.getColumnIndexOrThrow("QTD_OBSERVACOES")) > 0;

		// The price test uses the raw PRECO_PCOM_0, before ST and IPI are added.
		boolean prodSemPreco = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0")) <= 0;
		boolean prodSemEstoque = estoque <= 0;
		double st = 0;

		String tipoTributacao = this.cProdutos.getString(this.cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
		double pmc = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("PMC"));
		double percentualReducaoCred = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
		double percentualReducaoDeb = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
		double percentual_icms_interno = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
		double percentual_icms_externo = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
		double percentual_ipi = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));

		//Valores da nova regra de st

		double percentual_iva = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA"));
		double valorFrete = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("VALOR_FRETE"));
		double precoCusto = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("PRECO_CUSTO"));
		double valorSt = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("VALOR_ST"));
		double valorPauta = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));

		// ST is added only when calcularSt is on. Type "1" uses the overload driven by PMC and the
		// ICMS rates. Types "2", "4" and "6" use the overload that also takes IVA, freight, IPI,
		// cost, stored ST and pauta values. For any other type st stays 0.
		if (this.calcularSt) {
			if (tipoTributacao.equals("1")) {
				st = Calculos.CalcularSt(pmc, precoNormal, percentualReducaoCred, percentual_icms_interno, percentual_icms_externo, ParametrosComSuporteTesteUnitarios.getDefault());
			} else if (tipoTributacao.equals("2") || tipoTributacao.equals("4") || tipoTributacao.equals("6")) {

				st = Calculos.CalcularSt(percentual_iva, precoNormal, valorFrete, percentualReducaoCred, percentualReducaoDeb, percentual_icms_interno,
						percentual_icms_externo, percentual_ipi, pmc, tipoTributacao, precoCusto, valorSt, valorPauta, ParametrosComSuporteTesteUnitarios.getDefault());
			}
		}

		// IPI is added only when the parameter enables it and the product has a positive IPI rate;
		// otherwise it stays 0.
		double ipi = 0;
		if (Utilitarios.getParametros().isCalcularIpi()) {
			ipi = percentual_ipi > 0 ? Calculos.CalcularIPI(percentual_ipi, precoNormal, ParametrosComSuporteTesteUnitarios.getDefault()) : 0;
		}

		// E.g. price 10.00 + ST 1.50 + IPI 0.50 = 12.00, the figure shown in textPreco, in the
		// share text and in the price dialog.
		final double totalPreco = (precoNormal + st + ipi);

		// E.g. stock 0 with stock control off marks the product unavailable; so does a price of 0
		// when prices are shown. With stock control on, zero stock alone does not.
		final boolean produtoSemPrecoOuEstoque = (prodSemEstoque && !this.controlaEstoqueProdutos) || (Utilitarios.getParametros().isExibePrecoProdutoCatalago() && prodSemPreco);
		fotoNova = this.cProdutos.getString(this.cProdutos.getColumnIndexOrThrow("NOVA")).equals("1");

		this.textCodigoProduto.setText(String.format("c\u00f3digo: %s", codProduto));
		this.textPreco.setText(String.format("R$ %s", Formatter.nfPreco.format(totalPreco)));
		// Per-unit line for packs: qtdVolume 12 with total 12.00 shows 12 units at 1.00 each; when
		// qtdVolume is 1, or the parameter is off, the line is hidden.
		if (qtdVolume != 1 && Utilitarios.getParametros().isExibePrecoUnCatalogo()) {
			this.textPrecoUn.setText(Formatter.nfQuantidade.format(qtdVolume) + " un - R$" + Formatter.nfPreco.format(totalPreco / qtdVolume) + "/un");
			this.textPrecoUn.setVisibility(View.VISIBLE);
		} else {
			this.textPrecoUn.setVisibility(View.GONE);
		}
		// Shows the net stock computed above in parentheses, e.g. 42 appears as (42) in the
		// quantity format.
		this.textEstoque.setText(String.format("(%s)", Formatter.nfQuantidade.format(estoque)));
		this.textDescricao.setText(descricao);
		this.textSubDescricao.setText(subdescricao);

		// Up to five slash-separated tags fill the five views in order, and empty or missing slots
		// are hidden. E.g. "A//B" splits to A, "", B: tag1 shows A, tag2 is hidden, tag3 shows B,
		// tag4 and tag5 are hidden. String.split drops trailing empty pieces.
		TextView[] tags_array = new TextView[] { this.textTag1, this.textTag2, this.textTag3, this.textTag4, this.textTag5 };
		String[] split = tags.split("/");
		for (int i = 0; i < tags_array.length; i++) {
			if (i < split.length && !split[i].isEmpty())
				LayoutUtils.aplicarTagNaTextView(tags_array[i], split[i],this,"");
			else
				tags_array[i].setVisibility(View.GONE);
		}

		// IMAGENS
		mensagemWhatsapp = Utilitarios.getParametros().getmsgPadraoCompartilharProdutoWhatsapp();
		descricao = Formatter.removerEspacoEmBrancoInicioeFim(descricao);
		// Turns each literal backslash-n pair in the stored template into a real line break, then
		// swaps the %descricao, %preco and %codigo placeholders for values wrapped in asterisks.
		mensagemWhatsapp = mensagemWhatsapp.replace("\\n","\n");
		mensagemWhatsapp = mensagemWhatsapp.replace("%descricao","*" + descricao + "*");
		mensagemWhatsapp = mensagemWhatsapp.replace("%preco","*" + "R$ " + Formatter.nfPreco.format(totalPreco) + "*");
		mensagemWhatsapp = mensagemWhatsapp.replace("%codigo","*" + codProduto + "*");
		// Photo paths for this product; compartilharProduto repeats the same lookup, so pager
		// positions index the same list.
		final String[] imgResources = ArquivoFoto.getProdutosComFotoSrc(BancoDeDados.getInstance(FrmCatalogo_v3_ProdutoSelecionado.this), codProduto).toArray(new String[0]);
		this.btnObservacoes = (ImageButton)this.findViewById(R.id.FrmCatalogoProdutoSelecionado_btnObservacaoes);
		this.btnIndisponivel = (TextView) this.findViewById(R.id.FrmCatalogoProdutoSelecionado_btnIndisponivel);

		// A fresh adapter per product, because its fragments are bound to the current product code
		// when it is built.
		this.adapter = new SlidePagerAdapter(this.getSupportFragmentManager(), imgResources);
		//SELETOR DE FOTOS
		this.pager.setAdapter(adapter);
		this.adapter.notifyDataSetChanged();

		// The indicator is rebound to the pager and reset so its dots follow the new adapter's
		// page count.
		title = (CirclePageIndicator) findViewById(R.id.FrmCatalogoProdutoSelecionado_titles);
		title.setViewPager(pager);
		title.reset();

		// BOTAO MARCAR COMO NA PROXIMA VISITA

		if(vendeProduto){
			// In order mode the flag says whether the product is already in the current order; in
			// browsing mode it reads the product's next-order mark.
			proximoPedido = PedidosItens.isConstaNoPedidoAlgum(this.banco, numeroPedido, codProduto, nomeTabela);
		}else{
			proximoPedido = Produtos.produtoEstaProximoPedido(codProduto, this.banco);
		}

		// In order mode insert is shown and remove hidden in both cases; only in browsing mode
		// does a marked product switch to the remove button.
		if (proximoPedido) { 
			if (!vendeProduto) {
				this.btnInserirProximoPedido.setVisibility(View.GONE);
				this.btnRemoverProximoPedido.setVisibility(View.VISIBLE);
			} else {
				this.btnInserirProximoPedido.setVisibility(View.VISIBLE);
				this.btnRemoverProximoPedido.setVisibility(View.GONE);
			} 
		} else {
			this.btnInserirProximoPedido.setVisibility(View.VISIBLE);
			this.btnRemoverProximoPedido.setVisibility(View.GONE);
		}

		ArrayList<TextView> indicadores = new ArrayList<TextView>();
		
		// The unavailable badge follows the price/stock test computed above.
		if(produtoSemPrecoOuEstoque) {
			this.btnIndisponivel.setVisibility(View.VISIBLE);
		} else {
			this.btnIndisponivel.setVisibility(View.GONE);
		}
		
		if (temObservacoes)
		{
			Cursor cursorObservacoesProduto = new ProdutosObservacoes(this.banco).getAllByProduto(codProduto);
			StringBuilder obsProduto = new StringBuilder();
			// Joins every observation row with a blank line between them. moveToNext both advances
			// the cursor and decides whether a separator follows, so no separator trails the last
			// entry: rows a, b, c become "a\n\nb\n\nc".
			boolean maisResultados = cursorObservacoesProduto.moveToNext();
			while (maisResultados) {
				obsProduto.append(cursorObservacoesProduto.getString(cursorObservacoesProduto.getColumnIndexOrThrow("OBSERVACOES")));
				if (maisResultados = cursorObservacoesProduto.moveToNext())
					obsProduto.append("\n\n");
			}
			// Built once per rendered product and reused on every click of the observations
			// button.
			final AlertDialog dialog = getAlertDialogInfo(getString(R.string.tituloAlertObservacoesProduto), obsProduto.toString());
			
			this.btnObservacoes.setVisibility(View.VISIBLE);
			this.btnObservacoes.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.show();
				}
			});
		}
		else
			this.btnObservacoes.setVisibility(View.GONE);
		
		// In order mode this opens the product entry through WidgetBuscaProdutos, passing this
		// order's context, fixed 0.0 and 999 arguments, and no preset values. In browsing mode it
		// flips the next-order mark in the database and swaps the buttons to match, without
		// re-running the cursor query.
		this.btnInserirProximoPedido.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(vendeProduto) {

					WidgetBuscaProdutos.buscaProdutoPorCodigo(FrmCatalogo_v3_ProdutoSelecionado.this, banco,codProduto, cliente, pItens, prazoPagBase, qualEstoque, saldoLiberadoCliente,
							percRetorno, nomeTabela, numeroPedido, codClassificacaoPed, codFilial,
							false, 0.0, calcularSt, codTabelaPreco, controlaEstoqueProdutos, codPromotor, 999,
							null, null, tabelaPrecoCab, 0, isTroca, classPedBloqueiaAlterarPreco);

					setResultIndex();
				} else {
					// setResult only carries the position and alterar, so calling it before the
					// database write does not change what is returned.
					if (proximoPedido) {
						setResultIndex();
						Produtos.removerProximoPedido(codProduto, banco);
					} else {
						setResultIndex();
						Produtos.marcarProximoPedido(codProduto, banco);
					}

					// Flipped after the write so the next click on either button does the opposite
					// action.
					proximoPedido = !proximoPedido;
					if (proximoPedido) {
						if (!vendeProduto) {
							btnInserirProximoPedido.setVisibility(View.GONE);
							btnRemoverProximoPedido.setVisibility(View.VISIBLE);
						} else {
							btnInserirProximoPedido.setVisibility(View.VISIBLE);
							btnRemoverProximoPedido.setVisibility(View.GONE);
						}
					} else {
						btnInserirProximoPedido.setVisibility(View.VISIBLE);
						btnRemoverProximoPedido.setVisibility(View.GONE);
					}
					// getItem atualiza a imagem do produto no pedido
					for (int i = 0; i < adapter.getCount(); i++) {
						// The returned fragment is discarded; the call is made only for the
						// refresh that getItem performs on each photo fragment.
						adapter.getItem(i);
					}
				}
			}
		});

		// Same handler as the insert button, so whichever of the two is visible gives the same
		// toggle in browsing mode and the same entry screen in order mode.
		btnRemoverProximoPedido.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(vendeProduto) {

					WidgetBuscaProdutos.buscaProdutoPorCodigo(FrmCatalogo_v3_ProdutoSelecionado.this, banco,codProduto, cliente, pItens, prazoPagBase, qualEstoque, saldoLiberadoCliente,
							percRetorno, nomeTabela, numeroPedido, codClassificacaoPed, codFilial,
							false, 0.0, calcularSt, codTabelaPreco, controlaEstoqueProdutos, codPromotor, 999,
							null, null, tabelaPrecoCab, 0, isTroca, classPedBloqueiaAlterarPreco);

					setResultIndex();
				} else {
					if (proximoPedido) {
						setResultIndex();
						Produtos.removerProximoPedido(codProduto, banco);
					} else {
						setResultIndex();
						Produtos.marcarProximoPedido(codProduto, banco);
					}

					proximoPedido = !proximoPedido;
					if (proximoPedido) {
						if (!vendeProduto) {
							btnInserirProximoPedido.setVisibility(View.GONE);
							btnRemoverProximoPedido.setVisibility(View.VISIBLE);
						} else {
							btnInserirProximoPedido.setVisibility(View.VISIBLE);
							btnRemoverProximoPedido.setVisibility(View.GONE);
						}
					} else {
						btnInserirProximoPedido.setVisibility(View.VISIBLE);
						btnRemoverProximoPedido.setVisibility(View.GONE);
					}
					// getItem atualiza a imagem do produto no pedido
					for (int i = 0; i < adapter.getCount(); i++) {
						adapter.getItem(i);
					}
				}
			}
		});

		// The price button is shown only when the parameter enables it.
		this.btnPreco.setVisibility(Utilitarios.getParametros().isExibirBotaoPrecoNoProdutoDoCatalogo() ? View.VISIBLE : View.GONE);

		btnPreco.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the totalPreco captured when this product was rendered, in a dialog
				// inflated on each click.
				View alerView = LayoutInflater.from(FrmCatalogo_v3_ProdutoSelecionado.this).inflate(R.layout.frm_catalogo_produto_selecionado_alert_preco, null);
				TextView alertPreco = (TextView) alerView.findViewById(R.id.FrmCatalogoProdutoSelecionado_alert_preco_textPreco);
				alertPreco.setText(Formatter.nfPreco.format(totalPreco));
				new AlertDialog.Builder(FrmCatalogo_v3_ProdutoSelecionado.this).setTitle(R.string.tituloAlertPreco).setPositiveButton("Ok", null).setView(alerView).create().show();
			}
		});

		// At either end of the cursor the arrow is disabled and made INVISIBLE, not GONE, so it
		// keeps its space in the layout; a single-row selection hides both arrows.
		if (this.cProdutos.isFirst()) {
			this.btnAnterior.setEnabled(false);
			this.btnAnterior.setVisibility(View.INVISIBLE);
		} else {
			this.btnAnterior.setEnabled(true);
			this.btnAnterior.setVisibility(View.VISIBLE);
		}



		if (this.cProdutos.isLast()) {
			this.btnProximo.setEnabled(false);
			this.btnProximo.setVisibility(View.INVISIBLE);
		} else {
			this.btnProximo.setEnabled(true);
			this.btnProximo.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * In-order or next-order state of the product on screen; atualizaProduto sets it, and the
	 * button handlers flip it in browsing mode.
	 */
	private boolean proximoPedido;

	/**
	 * Builds but does not show a one-button dialog; callers decide when to show it.
	 */
	public AlertDialog getAlertDialogInfo(String titulo, String msg)
	{
		return new AlertDialog.Builder(this)
		.setTitle(titulo)
		.setMessage(msg)
		.setPositiveButton("Ok", null).create();
	}

	/**
	 * The arrows move the shared cursor one row and repaint, and the guards stop at the ends even
	 * if an arrow were clicked there. Every click, sharing included, ends with setResultIndex so
	 * the stored result follows the current row.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(btnAnterior)) {
			if (!this.cProdutos.isFirst()) {
				this.cProdutos.moveToPrevious();
				this.atualizaProduto();
				alterar = true;
			}
		} else if (v.equals(btnProximo)) {
			if (!this.cProdutos.isLast()) {
				this.cProdutos.moveToNext();
				this.atualizaProduto();
				alterar = true;
			}
		} else if (v.equals(btnWhatsapp)) {
			// The product code is read from the current row at click time, not captured at render
			// time.
			String codProduto = this.cProdutos.getString(this.cProdutos.getColumnIndexOrThrow("CODPRODUTO"));
			this.compartilharProduto(codProduto, mensagemWhatsapp);
		}
		this.setResultIndex();
	}

	/**
	 * Each call replaces the pending result, so the caller receives the last values stored: e.g.
	 * opening at row 3 and pressing next twice returns PARAM_INDEX 5 and PARAM_ALTERAR true, with
	 * result code 1.
	 */
	private void setResultIndex() {
		int position = this.cProdutos.getPosition(); 
		Intent data = new Intent();
		data.putExtra(PARAM_INDEX, position);
		data.putExtra(PARAM_ALTERAR, alterar);
		setResult(1, data);
	}
	
	/**
	 * Shares the photo currently shown in the pager, with msg as text. It looks up the photo paths
	 * again and returns without doing anything when the product has none; otherwise it indexes
	 * that list with the pager's current page, which relies on the same order the adapter was
	 * built with.
	 */
	private void compartilharProduto(final String codProduto, final String msg) {
		//montar string de uris das fotos
		final String[] imgResources = ArquivoFoto.getProdutosComFotoSrc(BancoDeDados.getInstance(FrmCatalogo_v3_ProdutoSelecionado.this), codProduto).toArray(new String[0]);
		if (imgResources.length == 0) {
			return;
		}

		boolean permiteWhatsappi = CompartilhamentoUtils.isAppInstalled("com.whatsapp", getPackageManager());
		boolean permiteWhatsappwb = CompartilhamentoUtils.isAppInstalled("com.whatsapp.w4b", getPackageManager());

		// Target depends on which of the two packages are installed: both gives
		// enviarMultiplasIntents with the packages in the order listed in apps; only one gives
		// enviarWhatsapp aimed at that package; neither gives enviarOutrosApps.
		if (permiteWhatsappi && permiteWhatsappwb) {
			try {
				String[] apps = new String[] { "com.whatsapp.w4b", "com.whatsapp" };
				CompartilhamentoUtils.enviarMultiplasIntents( imgResources[this.pager.getCurrentItem()], msg, FrmCatalogo_v3_ProdutoSelecionado.this, apps);
			} catch (ActivityNotFoundException e) {
				getAlertDialogInfo(getString(R.string.tituloAlertErroWhatsapp), getString(R.string.mensagemErrorWhatsappEnviarMsg)).show();
			}

		} else if (permiteWhatsappi) {
			try {
				CompartilhamentoUtils.enviarWhatsapp( imgResources[this.pager.getCurrentItem()], msg, FrmCatalogo_v3_ProdutoSelecionado.this, "com.whatsapp");

			} catch (ActivityNotFoundException e) {
				getAlertDialogInfo(getString(R.string.tituloAlertErroWhatsapp), getString(R.string.mensagemErrorWhatsappEnviarMsg)).show();

			}
		} else {
			if (CompartilhamentoUtils.isAppInstalled("com.whatsapp.w4b", getPackageManager())) {
				try {
					CompartilhamentoUtils.enviarWhatsapp( imgResources[this.pager.getCurrentItem()], msg, FrmCatalogo_v3_ProdutoSelecionado.this, "com.whatsapp.w4b");

				} catch (ActivityNotFoundException e) {
					getAlertDialogInfo(getString(R.string.tituloAlertErroWhatsapp), getString(R.string.mensagemErrorWhatsappEnviarMsg)).show();

				}
			} else {
				try {
					// With neither package installed, only the image goes to the generic share;
					// msg is not passed.
					CompartilhamentoUtils.enviarOutrosApps( imgResources[this.pager.getCurrentItem()], FrmCatalogo_v3_ProdutoSelecionado.this);
				} catch (ActivityNotFoundException e) {
					new AlertDialog.Builder(FrmCatalogo_v3_ProdutoSelecionado.this).setTitle(this.getResources().getString(R.string.tituloAlertErroWhatsapp))
							.setMessage(this.getString(R.string.mensagemErrorCompartilharImagem)).setPositiveButton("Ok", null).create().show();
				}
			}
		}

	}
	
	/**
	 * Handles what a started screen returns. The extras are read before anything else, so data and
	 * its extras must be present. CODPCOM is read only when POLITICA_COMERCIAL is 2 or 5, and
	 * TIPO_DESC and PRI_SEC only when it is 5; these values narrow which order item is deleted.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final String codProduto = data.getExtras().getString("CODPRODUTO");
		final int pcom = data.getExtras().getInt("POLITICA_COMERCIAL");
		final String codPcomf = pcom == 2 || pcom == 5 ? data.getExtras().getString("CODPCOM") : null;
		// The Handler is created here on the calling thread, so the deletion that doInBackground
		// posts runs on that thread and not in the background.
		new WidgetWaitCursor(this, new Handler(), false) {
			@Override
			protected Void doInBackground(Void... params) {
				// Deletion happens only for request codes 0 to 5 together with result code 3; any
				// other combination only refreshes the stock below.
				if ((requestCode == 0 || requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4 || requestCode == 5) && resultCode == 3) {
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

			@Override
			protected void onPostExecute(Void result) {
				this.progress.dismiss();
				// Recomputes stock from the current row minus what the order holds as sale,
				// exchange and bonus, e.g. 50 - 5 - 2 - 1 = 42, and overwrites the stock text set
				// by atualizaProduto.
				double quantidade = FrmCatalogo_v3_ProdutoSelecionado.this.cProdutos.getDouble(FrmCatalogo_v3_ProdutoSelecionado.this.cProdutos.getColumnIndexOrThrow("ESTOQUE"));

				quantidade -= PedidosItens.getQuantidadePorPedido(FrmCatalogo_v3_ProdutoSelecionado.this.banco, FrmCatalogo_v3_ProdutoSelecionado.this.numeroPedido, codProduto, FrmCatalogo_v3_ProdutoSelecionado.this.nomeTabela);
				quantidade -= PedidosItens.getQuantidadePorTroca(FrmCatalogo_v3_ProdutoSelecionado.this.banco, FrmCatalogo_v3_ProdutoSelecionado.this.numeroPedido, codProduto, FrmCatalogo_v3_ProdutoSelecionado.this.nomeTabela);
				quantidade -= PedidosItens.getQuantidadePorBonificacao(FrmCatalogo_v3_ProdutoSelecionado.this.banco, FrmCatalogo_v3_ProdutoSelecionado.this.numeroPedido, codProduto, FrmCatalogo_v3_ProdutoSelecionado.this.nomeTabela);

				FrmCatalogo_v3_ProdutoSelecionado.this.textEstoque.setText(String.format("(%s)", Formatter.nfQuantidade.format(quantidade)));
				// Result codes 1 and 3 also refresh every photo fragment and restate the result
				// index; other codes update only the stock text.
				if (resultCode == 1 || resultCode == 3) {
					// getItem atualiza a imagem do produto no pedido
					for (int i = 0; i < adapter.getCount(); i++) {
						adapter.getItem(i);
					}
					setResultIndex();
				}
			}
		}.execute();
	}
	
	/**
	 * Creates every photo fragment up front, one per image path, each bound to the product code of
	 * the cursor's current row. It must therefore be built while the cursor is on the product
	 * being shown, as atualizaProduto does. With no photos, count is 0 and the pager is empty.
	 */
	private class SlidePagerAdapter extends FragmentStatePagerAdapter {

		private FrmCatalogoProdutoSelecionadoFotoFragment[] frm;
		private String[] imgResources;
		private int count;
		public SlidePagerAdapter(FragmentManager fm, String[] imgResources) {
			super(fm);
			this.imgResources = imgResources;
			count = imgResources.length;
			frm = new FrmCatalogoProdutoSelecionadoFotoFragment[imgResources.length];
			boolean ev = vendeProduto;
			int it = 0;

			for (String resource : imgResources) {
				frm[it] = new FrmCatalogoProdutoSelecionadoFotoFragment(resource, cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO")), ev, numeroPedido, nomeTabela, banco, true, null, false);
				it++;
			}
		}

		@Override
		public Fragment getItem(int i) {
			// Refreshes the fragment's order state each time it is requested; the button handlers
			// and onActivityResult rely on this by calling getItem for every index.
			frm[i].atualizarImgProdutoNoPedido();
			return frm[i];
		}

		/**
		 * Returns the image path behind page i, in the same order the fragments were created.
		 */
		public String getImagem(int i) {
			return imgResources[i];
		}

		@Override
		public int getCount() {
			// Fixed at construction to the number of image paths; the adapter never changes size.
			return count;
		}
	}
}
