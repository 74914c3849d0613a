/*
 * Screen for adding, changing or removing one product line in an order under commercial policy 3,
 * using an on-screen numeric keypad. onCreate reads the product, price table, payment term, client
 * and order context from the launching intent. It loads the matching order line and the quantities
 * already ordered, works out the table, maximum and minimum prices, then binds the views and fills
 * every information panel. Each quantity or price edit refreshes the legend; when automatic
 * discount is on, it also replaces the price with one discounted for that quantity. Inserting runs
 * prepararItemPedido's validation chain before inserirItemPedido fills the line and salvarItem
 * writes it. Every exit sends the product code, the online-refresh flag and the policy number back
 * through setResult, and a technical-drawing file named after the order, product and line is kept,
 * renamed or deleted depending on how the screen is left.
 */
package br.com.calleria.gui.pedido;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.adapter.ProdutosPositivadosClienteAdapter;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.ClienteProdutoControlado;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComDescProPerc;
import br.com.calleria.bo.PComDescProProd;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoCasado;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosObservacoes;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.bo.VendaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProProdBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.gui.desenhotecnico.FrmDesenhoTecnico;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.util.BloqueioConexaoTimer;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.io.File;
import java.util.Date;
import java.util.List;

public class FrmPedidoInserirProdutosPcom3 extends FrmJanelaCustomizada implements View.OnClickListener {

	/**
	 * Product shown and sold here; after an online refresh it is replaced by the reloaded copy, so
	 * later reads see the new stock and dates.
	 */
	private ProdutoBase produto;
	private TextView textCodigoProduto, textDescricao, textSubDescricao, textMultiplo, textQtdMaxima, textQtdMinima, textUnidadeMaster, textEstoqueContabil,
	textUnidadeVenda, textPeriodoPromocao, textEstoqueAbaixoDoMinimo, textDataHoraAtualizacaoEstoque, textProdutoNoPedido, textEstoque, textPeso, textVolume, textCodBarEan13, textCodBarDun, textCodNcm;
	private TextView textDataHoraAtualizacaoProduto;
	/**
	 * Set in preencherDadosProdutos (filial-per-product parameter on and a CODFILIAL extra
	 * present) and read afterwards by esconderObjetosNaoUtilizados, so those two calls must keep
	 * their order in onCreate.
	 */
	boolean usaProdutoEstoque;
	private TextView textLegendaEsquerda, textLegendaDireita;
	private EditText editPreco, editQuantidade;
	private LinearLayout llytLegenda, llytProdutoNoPedido, llytProdutoCasadoContainer, llytDataHoraAtualizacaoProduto;
	private LinearLayout llytProdutoComFotoContainer, llytProdutoComFoto, llytCompartilharWhatsappContainer, llytCompartilharWhatsapp;
	private LinearLayout llytEstoqueAbaixoMinimoContainer, llytPositivadoMes, llytDesenhoTecnico, llytDesenhoTecnicoContainer, llytQtdMaxima, llytObservacoesProdutoContainer;
	private LinearLayout llytOqueVoceQuerFazer, llytVendasProduto, llytVendasProdutoContainerRegistro, llytVendasProdutoRegistro, llytProdutoDestaqueContainer;
	private LinearLayout llytVendasProdutoContainer, llytProdutoCasado, llytGrupoProduto1, llytGrupoProduto2, llytGrupoProduto3, llytSeparador;
	private TextView textTag1, textTag2, textTag3, textTag4, textTag5;

	private TextView textGrupoProduto1, textGrupoProduto2, textGrupoProduto3, textLegendaGrupoProduto1, textLegendaGrupoProduto2, textLegendaGrupoProduto3;
	private ImageButton btnAtualizarEstoque, btnExcluir, btnPrecos, btnInformacoes;
	private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnDigito, btnc, btnInserir, btnCancelar;
	/**
	 * Built only when the product has observations, and the click listener that shows it is
	 * registered in that same case, so the click never reaches it while it is null.
	 */
	private AlertDialog aObservacoes;

	/**
	 * Each is created only when its cursor has rows; otherwise the container that opens it is
	 * hidden, and a view that is GONE receives no clicks.
	 */
	private AlertDialog aProdutosPositivados, aProdutosPositivadosRegistroVenda;

	/**
	 * Price-table row for this product; atualizarTabela swaps it for a freshly read row after an
	 * online refresh.
	 */
	private TabelaPrecoBase tabela;
	private PrazoPagBase prazoPagBase;
	private PComDescProProdBase tabelaPromocao;
	/**
	 * Selects which of the table's price columns gives the table price; the item stores all eight
	 * columns, 0 to 7, besides this one.
	 */
	private int colunaPreco;
	/**
	 * Becomes true once an online refresh has run and is sent back as ATUALIZOU on every exit, so
	 * the caller can tell its data may be stale.
	 */
	private boolean atualizaouModuloOnline = false;
	/**
	 * Order line being built. It is an existing row when editing a line or when the product may
	 * appear only once, and a new empty object when repeats are allowed and a new line is entered.
	 */
	private PedidosItens pedidoItem;
	private BancoDeDados banco;
	/**
	 * Folder prefix for technical drawings; it is concatenated straight onto the drawing file name
	 * with nothing in between.
	 */
	private String nomePastaDesenhos, codFilial;
	private ClienteBase cliente;
	private Handler handler;
	private View viewSeparador;
	private ScrollView sviewPCom3;
	private TextView textDataValidade;
	private TextView textCodCest;
	private View separatorDataValidade;
	private LinearLayout llytDataValidade;

	String periodoPromocao;

	/**
	 * Filled by calcularPrecoProdutos. precoMinimo is overwritten in prepararItemPedido by the
	 * quantity-based price from calcularPrecoMinimo before the price checks use it.
	 */
	private double precoCusto = 0, precoOriginal = 0, precoMaximo = 0, precoMinimo = 0, precoTabela = 0;
	/**
	 * qtdNoPedido, qtdNoTroca and qtdNoBonif are this product's quantities already in the order by
	 * kind. qtdDesteItemPedido is the quantity shown as already ordered, and it is added to the
	 * typed quantity for the discount lookup. percDesconto keeps the percentage from the latest
	 * calcularPrecoMinimo call and is saved on the item.
	 */
	private double percDesconto, totalPedioIpi = 0, totalPedioSt = 0, encargosPrazo = 0, qtdDesteItemPedido, qtdNoPedido = 0, qtdNoTroca = 0, qtdNoBonif = 0, qtdNoPedidoAntesAlteracao = 0;

	private String nomeTabela;
	private boolean controlaEstoqueProdutos, calcularSt;
	boolean positivadoMes;
	private int sequencial;
	private String numeroPedido, qualEstoque;
	private boolean descontoAutomatico, produtoTemFoto;
	private boolean produtoConstaPedido;
	private boolean alterarQuantidade;

	/**
	 * Parameter set handed to the total, tax and IPI helpers when prepararItemPedido works out the
	 * item totals.
	 */
	private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();
	/**
	 * Client balance from the SALDO_CLIENTE extra; ValidaLimiteCredito checks the order and item
	 * totals against it.
	 */
	private double saldoCliente;
	/**
	 * Date-time pattern for update timestamps. The inner adapter declares its own date-only ptSDF,
	 * which hides this one inside that class.
	 */
	private SimpleDateFormatThreadSafe ptSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
	/**
	 * Recomputes the price legend on every change to the price text, including programmatic ones
	 * such as those made by calcularPrecoDesconto.
	 */
	private TextWatcher editPrecoChanged = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda, textLegendaDireita, produto, tabela, FrmPedidoInserirProdutosPcom3.this, calcularSt, llytLegenda, cliente);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

		@Override
		public void afterTextChanged(Editable arg0) {}
	};
	/**
	 * Listener on the quantity field: a quantity change can move the item into another discount
	 * band, so the price is recomputed before the legend.
	 */
	private TextWatcher editQuantidadeChanged = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			// When automatic discount is on, this sets editPreco, which fires editPrecoChanged as
			// well; the call below then refreshes the legend once more with the final price and
			// quantity.
			calcularPrecoDesconto();

			FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda, textLegendaDireita, produto, tabela, FrmPedidoInserirProdutosPcom3.this, calcularSt, llytLegenda, cliente);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

		@Override
		public void afterTextChanged(Editable arg0) {}
	};

	/**
	 * Order matters here. Extras are read first, and encargosPrazo must be set before
	 * calcularPrecoProdutos uses it. InicializarObjetos must bind the views before any fill method
	 * runs. The fill methods that set container visibility run before esconderObjetosNaoUtilizados
	 * reads it. The watchers are attached only after preencherDadosProdutos has put the first text
	 * in the fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTituloJanela(Utilitarios.getParametros().getLegendaPoliticaComercial3(), R.drawable.ic_list_pcom3, R.layout.frm_pedido_inserir_produtos_pcom3);

		banco = BancoDeDados.getInstance(this);
		handler = new Handler();

		// getExtras() is dereferenced directly throughout, so the screen must be started with an
		// extras bundle carrying these keys.
		produto = (ProdutoBase) getIntent().getExtras().getSerializable("PRODUTO");
		tabela = (TabelaPrecoBase) getIntent().getExtras().getSerializable("TABELAPRECO");
		prazoPagBase = (PrazoPagBase) getIntent().getExtras().getSerializable("PRAZOPAG");

		cliente = (ClienteBase) getIntent().getExtras().getSerializable("CLIENTE");
		periodoPromocao = getIntent().getExtras().getString("PERIODO_PROMOCAO");
		qualEstoque = getIntent().getExtras().getString("QUAL_ESTOQUE");
		descontoAutomatico = getIntent().getExtras().getBoolean("DESCONTO_AUTOMATICO");

		colunaPreco = getIntent().getExtras().getInt("COLUNA_PRECO");
		numeroPedido = getIntent().getExtras().getString("NUMERO_PEDIDO");
		sequencial = getIntent().getExtras().getInt("SEQUENCIAL");
		saldoCliente = getIntent().getExtras().getDouble("SALDO_CLIENTE");
		produtoConstaPedido = getIntent().getExtras().getBoolean("PRODUTO_CONSTA_PEDIDO");
		nomeTabela = getIntent().getExtras().getString("NOME_TABELA");
		controlaEstoqueProdutos = getIntent().getExtras().getBoolean("CONTROLA_ESTOQUE");
		calcularSt = getIntent().getExtras().getBoolean("CALCULAR_ST");
		alterarQuantidade = getIntent().getExtras().getBoolean("ALTERAR_QUANTIDADE");
		codFilial = getIntent().getExtras().getString("CODFILIAL");

		// Lines of TB_PEDIDOS_ITENS_TEMP keep their drawings in the temporary folder; any other
		// table uses the drawing folder.
		nomePastaDesenhos = (nomeTabela.equals("TB_PEDIDOS_ITENS_TEMP") ? PathUtils.getPastaArquivosTMP() : PathUtils.getPastaArquivosDesenho());
		// Only a stored value of 1 shows the positivado-this-month badge; any other value hides
		// it.
		positivadoMes = Produtos.getPositivadoMes(banco, produto.getCodProduto()) == 1;
		produtoTemFoto = ArquivoFoto.produtoComFoto(banco, produto.getCodProduto());
		// Its encargos and reajuste flags take part in every table-price computation on this
		// screen and are also saved on the item.
		tabelaPromocao = new PComDescProProd(banco).getPComDescProProdBase(produto.getCodProduto());

		// Editing a line when the product may repeat: the exact line is loaded by its sequence
		// number, and the quantities are filtered by that sequence as well.
		if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() && alterarQuantidade) {
			pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto(), sequencial);
			qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
			qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
			qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
			pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_" + pedidoItem.getSequencial() + ".jpg");
		} else {
			// With repeats allowed, a new entry starts from an empty item. Otherwise the product's
			// line in the order is loaded, so that saving later goes through alterar when editing.
			if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())
				pedidoItem = new PedidosItens(banco, nomeTabela);
			else
				pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto());

			// These quantities cover the whole order for this product, without a sequence filter.
			qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
			qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
			qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
			// An existing line's drawing is named after its sequence. A new line has none yet, so
			// it gets the _TEMP suffix, e.g. 123_P9_TEMP.jpg, which salvarItem renames after
			// insertion.
			if (alterarQuantidade)
				pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_" + pedidoItem.getSequencial() + ".jpg");
			else
				pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_TEMP.jpg");
		}

		// onResume always runs after onCreate, and it overwrites this value before the user can
		// type.
		qtdDesteItemPedido = pedidoItem.getQuantidadePorPedidoProdutoPcom3(numeroPedido, produto.getCodProduto());

		// Without APLICAR_ENCARGOS the payment-term charges stay 0 and the table price is computed
		// without them.
		if (getIntent().getExtras().getBoolean("APLICAR_ENCARGOS"))
			encargosPrazo = prazoPagBase.getEncargos();

		// Order-wide ICMS ST and IPI totals; the credit-limit check adds this item's totals to
		// them.
		totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
		totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);

		// The quantity from the order as originally saved goes to calcularEstoqueProdutos together
		// with the current order, exchange and bonus quantities, before preencherDadosProdutos
		// displays the stock.
		double qtdNoPedidoOriginal = PedidosItens.getQuantidadeNoPedidoOriginal(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
		FrmPedidoInserirProdutosPcom.calcularEstoqueProdutos(produto, controlaEstoqueProdutos, qtdNoPedido, qtdNoTroca, qtdNoBonif, qualEstoque, qtdNoPedidoOriginal);
		calcularPrecoProdutos();
		InicializarObjetos();
		inicializarEventos();
		carregarTamanhoTecladoVirtual();
		preencherDadosProdutos();
		preencherProdutosPositivados();
		preencherProdutosVendasPositivados();
		preencherObservacoesProduto();
		preencherProdutosCasado();
		preencherProdutosFotos();
		preencherCompartilharWhatsapp();
		preencherInformacoesDosGruposDeProduto();
		esconderObjetosNaoUtilizados();

		// Attached only now, so the initial setText calls in preencherDadosProdutos did not
		// trigger repricing; the price set just below does fire editPrecoChanged.
		inicializarEventosEspeciais();

		// Sets the same price preencherDadosProdutos already put, editing shows the line's saved
		// sale price and a new entry the table price, this time with the listener attached.
		if (alterarQuantidade) {
			editPreco.setText(Formatter.nfPreco.format(pedidoItem.getPrecoVenda()).replace(".", ""));
		} else {
			editPreco.setText(Formatter.nfPreco.format(precoTabela).replace(".", ""));
		}

		// Explicit legend refresh for the case where the text set above did not change and so
		// fired no watcher.
		FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda, textLegendaDireita, produto, tabela, FrmPedidoInserirProdutosPcom3.this, calcularSt, llytLegenda, cliente);

		scroolUp();
	}

	private void inicializarEventosEspeciais() {
		editPreco.addTextChangedListener(editPrecoChanged);
		editQuantidade.addTextChangedListener(editQuantidadeChanged);
	}

	/**
	 * Posted to the scroll view so it runs after the pending layout pass. Focusing the quantity
	 * field makes the keypad type into it first, then the page returns to its top.
	 */
	private void scroolUp() {
		sviewPCom3.post(new Runnable() {
			@Override
			public void run() {
				editQuantidade.requestFocus();
				editQuantidade.refreshDrawableState();
				sviewPCom3.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * Builds the dialog listing earlier sales of this product to this client from VendaItem rows
	 * for this order, client and product. With no rows, the registro container is hidden and the
	 * dialog stays null.
	 */
	private void preencherProdutosVendasPositivados() {
		Cursor cItens = VendaItem.getByClientesProdutos(numeroPedido, cliente.getCodCliente(), produto.getCodProduto(), banco);

		if (cItens.getCount() <= 0) {
			llytVendasProdutoContainerRegistro.setVisibility(View.GONE);
			return;
		}

		ListView listView = new ListView(this);
		// The cursor stays open and is read lazily by the adapter each time a row is drawn.
		listView.setAdapter(new ProdutosVendaClienteAdapter(this, cItens));

		aProdutosPositivadosRegistroVenda = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertProdutosPositivos)).setView(listView).setPositiveButton("Ok", null).create();

	}

	/**
	 * Same pattern as the sales dialog, but fed by order-item rows through
	 * ProdutosPositivadosClienteAdapter; with no rows, its container is hidden instead.
	 */
	private void preencherProdutosPositivados() {
		Cursor cItens = PedidosItens.getByClientesProdutos(numeroPedido, cliente.getCodCliente(), produto.getCodProduto(), banco);

		if (cItens.getCount() <= 0) {
			llytVendasProdutoContainer.setVisibility(View.GONE);
			return;
		}

		ListView listView = new ListView(this);
		listView.setAdapter(new ProdutosPositivadosClienteAdapter(this, cItens));

		aProdutosPositivados = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertProdutosPositivos)).setView(listView).setPositiveButton("Ok", null).create();

	}

	/**
	 * Runs only when the sub-description is configured to act as product groups. Each of the three
	 * group codes is looked up only when non-empty, and each row gets its name and configured
	 * legend only when the lookup returned text.
	 */
	private void preencherInformacoesDosGruposDeProduto() {
		String grupo1 = null, grupo2 = null, grupo3 = null;

		if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {

			if (produto.getCodGrupoProduto() != null && produto.getCodGrupoProduto().length() > 0)
				grupo1 = GruposProdutos.getGrupoByCodigo1(banco, produto.getCodGrupoProduto());
			if (produto.getCodGrupoProduto2() != null && produto.getCodGrupoProduto2().length() > 0)
				grupo2 = GruposProdutos.getGrupoByCodigo2(banco, produto.getCodGrupoProduto2());
			if (produto.getCodGrupoProduto3() != null && produto.getCodGrupoProduto3().length() > 0)
				grupo3 = GruposProdutos.getGrupoByCodigo3(banco, produto.getCodGrupoProduto3());

			if (grupo1 != null && grupo1.length() > 0) {
				// grupo1 is already known to be non-empty here, so this always yields VISIBLE;
				// rows with no name keep the visibility set in the layout.
				llytGrupoProduto1.setVisibility(grupo1.length() > 0 ? View.VISIBLE : View.GONE);
				textGrupoProduto1.setText(grupo1);
				textLegendaGrupoProduto1.setText(Utilitarios.getParametros().getLegendaGruposProdutos1());
			}
			if (grupo2 != null && grupo2.length() > 0) {
				llytGrupoProduto2.setVisibility(grupo2.length() > 0 ? View.VISIBLE : View.GONE);
				textGrupoProduto2.setText(grupo2);
				textLegendaGrupoProduto2.setText(Utilitarios.getParametros().getLegendaGruposProdutos2());
			}
			if (grupo3 != null && grupo3.length() > 0) {
				llytGrupoProduto3.setVisibility(grupo3.length() > 0 ? View.VISIBLE : View.GONE);
				textGrupoProduto3.setText(grupo3);
				textLegendaGrupoProduto3.setText(Utilitarios.getParametros().getLegendaGruposProdutos3());
			}

		}
	}

	/**
	 * Skipped entirely unless the parameter enables tied products and the client is flagged for
	 * them; the container then keeps its layout visibility.
	 */
	private void preencherProdutosCasado() {
		if (!Utilitarios.getParametros().isUsaProdutoCasado() || !cliente.getAplicarProdutoCasado())
			return;

		// Names are looked up for this product in the current price table, price column and stock
		// source.
		List<String> nomesProdutosCasados = ProdutoCasado.getProdutosCasados(banco, produto.getCodProduto(), tabela.getCodTabelaPreco(), String.valueOf(colunaPreco), qualEstoque);

		// The container is shown only when at least one name came back; each name then becomes a
		// one-line TextView cut with an ellipsis at the end.
		llytProdutoCasadoContainer.setVisibility(nomesProdutosCasados.size() > 0 ? View.VISIBLE : View.GONE);

		for (String nomeProdutoCasado : nomesProdutosCasados) {
			TextView texto = new TextView(FrmPedidoInserirProdutosPcom3.this);
			texto.setText(nomeProdutoCasado);
			texto.setTextAppearance(FrmPedidoInserirProdutosPcom3.this, android.R.style.TextAppearance_Small);
			texto.setMaxLines(1);
			texto.setEllipsize(TextUtils.TruncateAt.END);

			llytProdutoCasado.addView(texto);
		}

	}

	/**
	 * Registered after inicializarEventos, so this listener replaces the activity as the view's
	 * click handler; it opens the photo viewer with only the product code.
	 */
	private void preencherProdutosFotos() {
		llytProdutoComFoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("CODPRODUTO", produto.getCodProduto());

				Intent VisualizarFotosProdutoIntent = new Intent(FrmPedidoInserirProdutosPcom3.this, FrmVisualizarFotoProduto.class);
				VisualizarFotosProdutoIntent.putExtras(bundle);

				startActivity(VisualizarFotosProdutoIntent);
			}
		});
	}

	/**
	 * Also registered after inicializarEventos, so it replaces the activity's handler for this
	 * view; it picks which price goes into the shared message.
	 */
	private void preencherCompartilharWhatsapp() {
		llytCompartilharWhatsapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the comma is turned into a dot. Empty or unparsable text counts as 0, and
				// so does text that still holds a dot, which then shares the table price.
				double preco = 0;
				try {
					preco = Double.parseDouble(editPreco.getText().toString().replace(",", "."));
				} catch (Exception e) {
					preco = 0;
				}

				// A choice is offered only for a positive price that differs from the table price,
				// e.g. 9,50 typed against a table price of 10.0 lists both; an equal or zero price
				// goes straight to the table price.
				if (preco != precoTabela && preco > 0) {
					final double finalPreco = preco;

					AlertDialog.Builder builder = new AlertDialog.Builder(FrmPedidoInserirProdutosPcom3.this);
					builder.setTitle("Escolha o preço para compartilhar");
					CharSequence[] items = { "Preço de venda (R$ " + preco + ")", "Preço de tabela (R$ " + precoTabela + ")" };
					// Item 0 is the typed sale price and item 1 the table price, in the order of
					// the items array.
					builder.setItems(items, (d, which) -> {

						if (which == 0) {
							compartilharWhatsapp(finalPreco);
						} else {
							compartilharWhatsapp(precoTabela);
						}
					});
					builder.setNegativeButton("Cancelar", null);
					builder.show();
				} else {
					compartilharWhatsapp(precoTabela);
				}
			}
		});
	}

	/**
	 * Sends the product's first photo with a message built from the configured template. Package
	 * checks decide the target: both WhatsApp variants go through enviarMultiplasIntents with the
	 * business app first, a single variant is targeted directly, and with neither the photo alone
	 * goes to enviarOutrosApps. An ActivityNotFoundException from any path becomes an error
	 * dialog.
	 */
	private void compartilharWhatsapp(double preco) {
		List<String> lstPathFotos = ArquivoFoto.getProdutosComFotoSrc(banco, produto.getCodProduto());

		String mensagemPadrao = Utilitarios.getParametros().getmsgPadraoCompartilharProdutoWhatsapp();
		String descricao = Formatter.removerEspacoEmBrancoInicioeFim(produto.getDescricao());

		// The template's two-character sequence \n becomes a real line break, and the three
		// placeholders are replaced with bold-marked text. The price uses Java's default double
		// text, so 9.5 becomes *R$ 9.5*, not a locale-formatted amount.
		mensagemPadrao = mensagemPadrao.replace("\\n", "\n").replace("%descricao", "*" + descricao + "*").replace("%preco", "*R$ " + preco + "*").replace("%codigo", "*" + produto.getCodProduto() + "*");

		if (CompartilhamentoUtils.isAppInstalled("com.whatsapp", getPackageManager()) && CompartilhamentoUtils.isAppInstalled("com.whatsapp.w4b", getPackageManager())) {
			try {
				String[] appsPriority = { "com.whatsapp.w4b", "com.whatsapp" };
				// Expects at least one photo path; the share container is made visible only when
				// produtoTemFoto is true.
				CompartilhamentoUtils.enviarMultiplasIntents(lstPathFotos.get(0), mensagemPadrao, this, appsPriority);
			} catch (ActivityNotFoundException e) {
				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp)).setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg)).setPositiveButton("Ok", null).create().show();
			}
		} else {
			if (CompartilhamentoUtils.isAppInstalled("com.whatsapp", getPackageManager())) {
				try {
					CompartilhamentoUtils.enviarWhatsapp(lstPathFotos.get(0), mensagemPadrao, this, "com.whatsapp");
				} catch (ActivityNotFoundException e) {
					new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp)).setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg)).setPositiveButton("Ok", null).create().show();
				}
			} else if (CompartilhamentoUtils.isAppInstalled("com.whatsapp.w4b", getPackageManager())) {
				try {
					CompartilhamentoUtils.enviarWhatsapp(lstPathFotos.get(0), mensagemPadrao, this, "com.whatsapp.w4b");
				} catch (ActivityNotFoundException e) {
					new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp)).setMessage(getString(R.string.mensagemErrorWhatsappEnviarMsg)).setPositiveButton("Ok", null).create().show();
				}
			} else {
				try {
					CompartilhamentoUtils.enviarOutrosApps(lstPathFotos.get(0), this);
				} catch (ActivityNotFoundException e) {
					new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertErroWhatsapp)).setMessage(getString(R.string.mensagemErrorCompartilharImagem)).setPositiveButton("Ok", null).create().show();
				}
			}
		}
	}

	/**
	 * Sets the visibility of badges, buttons and containers from parameters and from state loaded
	 * in onCreate. It must run after every fill method, because it reads the visibility those
	 * methods gave their containers.
	 */
	private void esconderObjetosNaoUtilizados() {
		textEstoqueContabil.setVisibility(Utilitarios.getParametros().isUsarEstoqueContabil() ? View.VISIBLE : View.GONE);

		// The refresh button appears when either online stock or online price-table refresh is
		// enabled; delete only appears when editing an existing line.
		btnAtualizarEstoque.setVisibility((Utilitarios.getParametros().isModuloOnLineAtualizarEstoque() || Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco()) ? View.VISIBLE : View.GONE);
		btnExcluir.setVisibility(alterarQuantidade ? View.VISIBLE : View.GONE);
		// Uses the value computed in onCreate; onResume recomputes it and shows or hides the same
		// banner again.
		llytProdutoNoPedido.setVisibility(qtdDesteItemPedido > 0 ? View.VISIBLE : View.GONE);
		llytProdutoDestaqueContainer.setVisibility(produto.getDestaque().equals("1") ? View.VISIBLE : View.GONE);
		llytDesenhoTecnicoContainer.setVisibility(produto.getDesenhoTecnico().equals("1") ? View.VISIBLE : View.GONE);
		// Shown only when stock is strictly below the minimum; stock equal to the minimum hides
		// the warning.
		llytEstoqueAbaixoMinimoContainer.setVisibility(produto.getEstoque() < produto.getEstoqueMinimo() ? View.VISIBLE : View.GONE);
		llytPositivadoMes.setVisibility(positivadoMes ? View.VISIBLE : View.GONE);
		llytProdutoComFotoContainer.setVisibility(produtoTemFoto ? View.VISIBLE : View.GONE);
		llytCompartilharWhatsappContainer.setVisibility(produtoTemFoto ? View.VISIBLE : View.GONE);
		viewSeparador.setVisibility((llytOqueVoceQuerFazer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
		llytDataHoraAtualizacaoProduto.setVisibility(usaProdutoEstoque ? View.VISIBLE : View.GONE);

		// The actions bar is shown when at least one of these six containers is visible.
		boolean isBtnInformacoesToDraw = (llytVendasProdutoContainer.getVisibility() == View.VISIBLE || llytObservacoesProdutoContainer.getVisibility() == View.VISIBLE
				|| llytVendasProdutoContainerRegistro.getVisibility() == View.VISIBLE || llytDesenhoTecnicoContainer.getVisibility() == View.VISIBLE || llytCompartilharWhatsappContainer.getVisibility() == View.VISIBLE
				|| llytProdutoComFotoContainer.getVisibility() == View.VISIBLE);

		// True for tax type 0 when IPI is not being added; together with a volume of at most 1 it
		// hides the information button, and any other case shows it.
		boolean isPCommComCortixao = tabela.getTipoTributacao().equals("0") && !(Utilitarios.getParametros().isCalcularIpi() && tabela.getPercentualIPI() > 0);
		btnInformacoes.setVisibility((isPCommComCortixao && produto.getQtdVolume() <= 1) ? View.GONE : View.VISIBLE);

		llytOqueVoceQuerFazer.setVisibility(isBtnInformacoesToDraw ? View.VISIBLE : View.GONE);
		llytQtdMaxima.setVisibility(produto.getQtdMaximaPedido() != 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Copies product fields into the views and fills both entry fields. It also decides
	 * usaProdutoEstoque, which later code reads.
	 */
	private void preencherDadosProdutos() {
		usaProdutoEstoque = Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null;

		textPeriodoPromocao.setText(periodoPromocao);
		textCodigoProduto.setText(produto.getCodProduto());
		textDescricao.setText(produto.getDescricao());

		// The sub-description is shown only when it is not being used as the group source and is
		// not empty.
		if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() == 0 && !produto.getSubdescricao().isEmpty()) {
			textSubDescricao.setVisibility(View.VISIBLE);
			textSubDescricao.setText(produto.getSubdescricao());
		} else {
			textSubDescricao.setVisibility(View.GONE);
		}

		TextView[] textTagsMap = {textTag1, textTag2, textTag3, textTag4, textTag5};
		// Tags are split on slashes into at most five labels, e.g. A//C shows tag 1 as A, hides
		// tag 2 and shows tag 3 as C; tags 4 and 5 are hidden.
		String[] tags = produto.getTags().split("/");

		int lengthMaxTags = 5;
		for (int i = 0; i < lengthMaxTags; i++) {
			if (i < tags.length && !tags[i].isEmpty()) {
				LayoutUtils.aplicarTagNaTextView(textTagsMap[i], tags[i], this, "");
			} else {
				textTagsMap[i].setVisibility(View.GONE);
			}
		}

		textEstoque.setText(Formatter.nfQuantidade.format(produto.getEstoque()));
		textEstoqueContabil.setText(String.format("(%s)", Formatter.nfQuantidade.format(produto.getEstoqueContabil())));
		textEstoqueAbaixoDoMinimo.setText(getResources().getString(R.string.mensagemProdutoEstoqueAbaixoMinimo, Formatter.nfQuantidade.format(produto.getEstoqueMinimo())));
		textUnidadeVenda.setText(produto.getUndVenda());
		textUnidadeMaster.setText(produto.getUndMaster());
		textPeso.setText(Formatter.nfPeso.format(produto.getPesoBruto()));
		textVolume.setText(Formatter.nfQuantidade.format(produto.getQtdVolume()));
		textMultiplo.setText(Formatter.nfQuantidade.format(produto.getMultiplo()));
		textQtdMaxima.setText(Formatter.nfQuantidade.format(produto.getQtdMaximaPedido()));
		textQtdMinima.setText(Formatter.nfQuantidade.format(produto.getQtdMinimaVenda()));
		textCodBarEan13.setText(produto.getCodProdutoEAN13());
		textCodBarDun.setText(produto.getCodProdutoDUN());
		textCodNcm.setText(produto.getCodProdutoNCM());

		// When stock counts but must not be shown, both stock texts are overwritten after being
		// filled.
		if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()) {
			textEstoque.setText(R.string.textEstoqueNaoinformado);
			textEstoqueContabil.setText(R.string.textEstoqueNaoinformado);
		}
		textCodCest.setText(produto.getCodProdutoCest());
		// A date formatted as 01/01/1900 is treated as no expiry date, and both the row and its
		// separator are hidden.
		if (!Formatter.sdfDateBR.format(produto.getDataValidade()).equals("01/01/1900")) {

			textDataValidade.setText(Formatter.sdfDateBR.format(produto.getDataValidade()));
		} else {
			llytDataValidade.setVisibility(View.GONE);
			separatorDataValidade.setVisibility(View.GONE);
		}

		// Any formatting failure, such as a missing timestamp, shows Indisponível instead.
		try {
			textDataHoraAtualizacaoEstoque.setText(ptSDF.format(produto.getDataHoraAtualizacao()));
		} catch (Exception e) {
			textDataHoraAtualizacaoEstoque.setText("Indisponível");
		}

		// The per-branch update time is read only when filial products are in use; its row is
		// hidden otherwise.
		if (usaProdutoEstoque)
			try {
				textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
			} catch (Exception e) {
				textDataHoraAtualizacaoProduto.setText(R.string.indisponivel);
			}

		textProdutoNoPedido.setText(getResources().getString(R.string.mensagemInformacaoItemNoPedido, Formatter.nfQuantidade.format(qtdDesteItemPedido)));

		// Editing shows the quantity already on the line. A new entry shows the QUANTIDADE extra
		// only when it is non-zero, leaving the field empty otherwise. Any failure is swallowed
		// and the field keeps its text.
		try {
			final double quantidade = getIntent().getExtras().getDouble("QUANTIDADE");

			if (alterarQuantidade)
				editQuantidade.setText(Formatter.nfQuantidade.format(qtdNoPedido).replace(".", ""));
			else if (quantidade != 0)
				editQuantidade.setText(Formatter.nfQuantidade.format(quantidade).replace(".", ""));

		} catch (Exception e) {
		}

		if (alterarQuantidade) {
			editPreco.setText(Formatter.nfPreco.format(pedidoItem.getPrecoVenda()).replace(".", ""));
		} else {
			editPreco.setText(Formatter.nfPreco.format(precoTabela).replace(".", ""));
		}
	}

	/**
	 * The activity handles all these clicks in onClick. The photo and share views get their own
	 * listeners later in onCreate, which replace this one for them.
	 */
	private void inicializarEventos() {
		btnInserir.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);
		btnPrecos.setOnClickListener(this);
		btnInformacoes.setOnClickListener(this);
		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btnDigito.setOnClickListener(this);
		btnc.setOnClickListener(this);
		btnAtualizarEstoque.setOnClickListener(this);
		llytVendasProduto.setOnClickListener(this);
		llytVendasProdutoRegistro.setOnClickListener(this);
		llytDesenhoTecnico.setOnClickListener(this);
		llytProdutoComFoto.setOnClickListener(this);
		llytCompartilharWhatsapp.setOnClickListener(this);
		editPreco.setOnClickListener(this);

	}

	/**
	 * Only the product code comes from xTabela; the table code is read from the current field, so
	 * the reload stays on the same price table. Prices are then rederived, and with automatic
	 * discount the price field is rewritten.
	 */
	private void atualizarTabela(TabelaPrecoBase xTabela) {

		tabela = new TabelasPrecos(banco).getByTabelaProduto(tabela.getCodTabelaPreco(), xTabela.getCodProduto(), calcularSt);
		calcularPrecoProdutos();
		calcularPrecoDesconto();
	}

	/**
	 * Derives the five prices from the current table row. The table price uses the selected
	 * column, the client, the payment-term charges and the promotion flags; the maximum adds the
	 * table's increase; and the minimum uses the table discount under policy 3.
	 */
	private void calcularPrecoProdutos() {
		precoCusto = FrmPedidoInserirProdutosPcom.calcularValorCusto(tabela.getPrecoCusto());
		precoOriginal = FrmPedidoInserirProdutosPcom.calcularValorOriginal(tabela.getPreco(colunaPreco));
		precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(tabela.getPreco(colunaPreco), cliente, encargosPrazo, tabelaPromocao.isAplicarEncargos(), tabelaPromocao.isAplicarReajuste());
		precoMaximo = FrmPedidoInserirProdutosPcom.calcularValorMaximo(tabela.getAcrescimo(), precoTabela);
		precoMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(tabela, precoTabela, precoOriginal, tabela.getDesconto(true), 3);
	}

	/**
	 * Masking screenLayout gives the size class. LARGE and XLARGE both pass the test and get the
	 * configured font and padding on every keypad button; smaller screens keep the layout's sizes.
	 */
	private void carregarTamanhoTecladoVirtual() {
		int tamanho = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		if (tamanho >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int padingLeft = Utilitarios.getParametros().getTecladoNumericoPaddingLeft();
			int padingTop = Utilitarios.getParametros().getTecladoNumericoPaddingTop();
			int paddingRight = Utilitarios.getParametros().getTecladoNumericoPaddingRight();
			int padingBottom = Utilitarios.getParametros().getTecladoNumericoPaddingBottom();
			int tamanhoFonte = Utilitarios.getParametros().getTecladoNumericoFontSize();
			int tamanhoPadinSeparador = Utilitarios.getParametros().getSeparadorPaddingLeftRight();
			llytSeparador.setPadding(tamanhoPadinSeparador, 0, tamanhoPadinSeparador, 0);

			btn1.setTextSize(tamanhoFonte);
			btn1.setPadding(padingLeft, padingTop, paddingRight, padingBottom);
			btn2.setTextSize(tamanhoFonte);
			btn2.setPadding(padingLeft, padingTop, paddingRight, padingBottom);
			btn3.setTextSize(tamanhoFonte);
			btn3.setPadding(padingLeft, padingTop, paddingRight, padingBottom);
			btn4.setTextSize(tamanhoFonte);
			btn4.setPadding(padingLeft, padingTop, paddingRight, padingBottom);
			btn5.setTextSize(tamanhoFonte);
			btn5.setPadding(padingLeft, padingTop, paddingRight, padingBottom);
			btn6.setTextSize(tamanhoFonte);
			btn6.setPadding(padingLeft, padingTop, paddingRight, padingBottom);
			btn7.setTextSize(tamanhoFonte);
			btn7.setPadding(padingLeft, padingTop, paddingRight, padingBottom);
			btn8.setTextSize(tamanhoFonte);
			btn8.setPadding(padingLeft, padingTop, paddingRight, padingBottom);
			btn9.setTextSize(tamanhoFonte);
			btn9.setPadding(padingLeft, padingTop, paddingRight, padingBottom);
			btn0.setTextSize(tamanhoFonte);
			btn0.setPadding(padingLeft, padingTop, paddingRight, padingBottom);
			btnDigito.setTextSize(tamanhoFonte);
			btnDigito.setPadding(padingLeft, padingTop, paddingRight, padingBottom);
			btnc.setTextSize(tamanhoFonte);
			btnc.setPadding(padingLeft, padingTop, paddingRight, padingBottom);
		}
	}

	/**
	 * Builds, without showing, a dialog listing the product's full price followed by one row per
	 * discount band: minimum quantity, percentage and resulting net price. It is static and takes
	 * everything it needs as arguments, so any activity can open it.
	 */
	public static AlertDialog criarListaPrecos(Activity activity, ProdutoBase produto, TabelaPrecoBase tabelaPreco, BancoDeDados banco, int colunaPreco, ClienteBase cliente, double encargosPrazo,
			PComDescProProdBase tabelaPromocao, boolean calcularSt) {
		AlertDialog.Builder builder;
		AlertDialog alerta;

		View viewAlertPCom3Percentuais = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frm_pedido_alert_pcom3_percentuais_container, null);
		TableLayout llytPercentuais = (TableLayout) viewAlertPCom3Percentuais.findViewById(R.id.FrmPedidoListaProdutos_alertPCom3_Container_llytPercentuais);
		TextView textDescricao = (TextView) viewAlertPCom3Percentuais.findViewById(R.id.FrmPedidoListaProdutos_alertPCom3_Container_textDescricao);
		TextView textCodigoProduto = (TextView) viewAlertPCom3Percentuais.findViewById(R.id.FrmPedidoListaProdutos_alertPCom3_Container_textCodigoProduto);
		TextView textPrecoCheio = (TextView) viewAlertPCom3Percentuais.findViewById(R.id.FrmPedidoListaProdutos_alertPCom3_Container_textPrecoCheio);

		textDescricao.setText(produto.getDescricao());
		textCodigoProduto.setText(produto.getCodProduto());
		// The header price goes through the same table-price derivation as calcularPrecoProdutos;
		// the legend helper then formats it with the table's tax data for policy 3.
		textPrecoCheio.setText(FrmPedidoInserirProdutosPcom.carregarLegenda(FrmPedidoInserirProdutosPcom.calcularValorTabela(tabelaPreco.getPreco(colunaPreco), cliente, encargosPrazo, tabelaPromocao.isAplicarEncargos(), tabelaPromocao.isAplicarReajuste()),
				tabelaPreco.getTipoTributacao(), tabelaPreco.getPmc(), tabelaPreco.getPercentualReducaoCredito(), tabelaPreco.getPercentualReducaoDebito(), tabelaPreco.getPercentualIcmsInterno(),
				tabelaPreco.getPercentualIcmsExterno(), tabelaPreco.getPercentualIPI(), tabelaPreco.getPercentualIVA(), tabelaPreco.getValorFrete(), tabelaPreco.getPrecoCusto(), calcularSt, true,
				3, cliente.getTipoTributacao(), produto.getPercentualRepasse(), tabelaPreco.getPercentualMvaAjustado(),tabelaPreco.getValorSt(), tabelaPreco.getValorPauta()));

		// A smaller text style is used when IPI is added or the tax type is not 0.
		if ((Utilitarios.getParametros().isCalcularIpi() && tabelaPreco.getPercentualIPI() > 0) || !tabelaPreco.getTipoTributacao().equals("0"))
			textPrecoCheio.setTextAppearance(activity, android.R.style.TextAppearance_Small);

		PComDescProPerc tabelaPrecoPercentuais = new PComDescProPerc(banco);
		// One cursor row per discount band for this table, product and price column, each read by
		// column name.
		Cursor CPercentuais = tabelaPrecoPercentuais.getByProduto(tabelaPreco.getCodTabelaPreco(), produto.getCodProduto(), colunaPreco);

		while (CPercentuais.moveToNext()) {
			final double quantidadeMinima = CPercentuais.getDouble(CPercentuais.getColumnIndexOrThrow("QUANTIDADE_MINIMA"));
			final double percentualDesconto = CPercentuais.getDouble(CPercentuais.getColumnIndexOrThrow("PERCENTUAL"));
			// Each band starts from its own PRECO column, gets the same client, charges and
			// readjustment treatment as the table price, and then has its percentage taken off.
			final double preco = PComDescProPerc.calcularPrecoVenda(FrmPedidoInserirProdutosPcom.calcularValorTabela(CPercentuais.getDouble(CPercentuais.getColumnIndexOrThrow("PRECO")), cliente, encargosPrazo,
					tabelaPromocao.isAplicarEncargos(), tabelaPromocao.isAplicarReajuste()), percentualDesconto);

			View viewAlertPCom3PercentuaisItem = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frm_pedido_alert_pcom3_percentuais_item, null);
			TextView textQuantidadeMinima = (TextView) viewAlertPCom3PercentuaisItem.findViewById(R.id.FrmPedidoListaProdutos_alertPCom3_Container_List_Item_textQuantidadeMinima);
			TextView textPercentualDesconto = (TextView) viewAlertPCom3PercentuaisItem.findViewById(R.id.FrmPedidoListaProdutos_alertPCom3_Container_List_Item_textPercentualDesconto);
			TextView textPrecoLiquido = (TextView) viewAlertPCom3PercentuaisItem.findViewById(R.id.FrmPedidoListaProdutos_alertPCom3_Container_List_Item_textPrecoLiquido);

			textQuantidadeMinima.setText(Formatter.nfQuantidade.format(quantidadeMinima));
			textPercentualDesconto.setText(String.format("%s%%", Formatter.nfPerc.format(percentualDesconto)));

			// The net price is rounded to the configured number of price decimals before the
			// tax-aware legend is built.
			String lsPrecoLiquido = FrmPedidoInserirProdutosPcom.carregarLegenda(Calculos.round(preco, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()), tabelaPreco.getTipoTributacao(), tabelaPreco.getPmc(),
					tabelaPreco.getPercentualReducaoCredito(), tabelaPreco.getPercentualReducaoDebito(), tabelaPreco.getPercentualIcmsInterno(), tabelaPreco.getPercentualIcmsExterno(),
					tabelaPreco.getPercentualIPI(), tabelaPreco.getPercentualIVA(), tabelaPreco.getValorFrete(), tabelaPreco.getPrecoCusto(), calcularSt, true, 3,
					cliente.getTipoTributacao(), produto.getPercentualRepasse(), tabelaPreco.getPercentualMvaAjustado(),tabelaPreco.getValorSt(), tabelaPreco.getValorPauta());

			if ((Utilitarios.getParametros().isCalcularIpi() && tabelaPreco.getPercentualIPI() > 0) || !tabelaPreco.getTipoTributacao().equals("0"))
				textPrecoLiquido.setTextAppearance(activity, android.R.style.TextAppearance_Small);

			textPrecoLiquido.setText(lsPrecoLiquido);

			llytPercentuais.addView(viewAlertPCom3PercentuaisItem);
		}

		builder = new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.tituloAlertInformacao)).setView(viewAlertPCom3Percentuais).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alerta = builder.create();
		return alerta;

	}

	/**
	 * Must run before any method that touches the views. Both entry fields get TYPE_NULL, so
	 * typing into them comes from the keypad buttons handled in onClick.
	 */
	private void InicializarObjetos() {

		btn0 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btn0);
		btn1 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btn1);
		btn2 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btn2);
		btn3 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btn3);
		btn4 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btn4);
		btn5 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btn5);
		btn6 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btn6);
		btn7 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btn7);
		btn8 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btn8);
		btn9 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btn9);
		btnDigito = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btnDigito);
		btnc = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btnLimpar);
		btnInserir = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btnInserir);
		btnCancelar = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btnCancelar);
		btnAtualizarEstoque = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btnAtualizarAgora);
		btnExcluir = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btnExCluir);
		btnPrecos = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btnPrecos);
		btnInformacoes = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom3_btnInformacoes);
		llytLegenda = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytLegenda);
		llytVendasProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytVendasProduto);
		llytVendasProdutoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytVendasProdutoContainer);
		llytProdutoCasado = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytProdutosParaVendaCasado);

		llytGrupoProduto1 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytGrupo1Container);
		llytGrupoProduto2 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytGrupo2Container);
		llytGrupoProduto3 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytGrupo3Container);
		llytSeparador = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytSeparador);

		llytProdutoDestaqueContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytProdutoDestaqueContainer);
		llytVendasProdutoContainerRegistro = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytVendasProdutoContainerRegistro);

		llytVendasProdutoRegistro = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytVendasProdutoRegistro);

		llytDesenhoTecnicoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytDesenhoTecnicoContainer);
		llytDesenhoTecnico = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytDesenhoTecnico);

		llytEstoqueAbaixoMinimoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytProdutoEstoqueAbaixoMinimoContainer);
		llytPositivadoMes = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytProdutoPositivadoMesContainer);
		llytOqueVoceQuerFazer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytOqueVoceQuerFazer);
		llytProdutoComFotoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytProdutoComFotoContainer);
		llytProdutoComFoto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytFotosProduto);

		llytCompartilharWhatsappContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytCompartilharWhatsappContainer);

		llytCompartilharWhatsapp = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytCompartilharWhatsapp);
		llytQtdMaxima = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytQtdMaxima);

		textGrupoProduto1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textGrupo1);
		textGrupoProduto2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textGrupo2);
		textGrupoProduto3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textGrupo3);

		textLegendaGrupoProduto1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textLegendaGrupo1);
		textLegendaGrupoProduto2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textLegendaGrupo2);
		textLegendaGrupoProduto3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textLegendaGrupo3);

		textCodigoProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textCodigoProduto);
		textDescricao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textDescricao);
		textSubDescricao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textSubDescricao);

		textTag1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textTag1);
		textTag2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textTag2);
		textTag3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textTag3);
		textTag4 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textTag4);
		textTag5 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textTag5);

		textMultiplo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textMultiplo);
		textQtdMaxima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textQtdMaxima);
		textQtdMinima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textQtdMinimaVenda);
		textUnidadeMaster = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textUnidadeMaster);
		textUnidadeVenda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textUnidadeVenda);
		textCodBarEan13 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textCodProdutoEan13);
		textCodBarDun = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textCodProdutoDun);
		textCodNcm = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textCodProdutoNcm);

		textPeriodoPromocao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textPeriodoPromocao);
		textEstoqueAbaixoDoMinimo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textEstoqueAbaixoDoMinimo);
		textDataHoraAtualizacaoEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textDataHoraAtualizaoEstoque);
		viewSeparador = (View) findViewById(R.id.FrmPedidoInserirProdutosPCom3_viewSeparador);
		sviewPCom3 = (ScrollView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_sviewPCom3);

		llytProdutoNoPedido = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytProdutoNoPedidoContainer);
		llytProdutoCasadoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytProdutoCasadoContainer);

		textProdutoNoPedido = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textProdutoNoPedido);
		textEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textEstoque);
		textEstoqueContabil = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textEstoqueContabil);
		textPeso = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textPeso);
		textVolume = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textVolume);
		textLegendaEsquerda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textLegendaEsquerda);
		textLegendaDireita = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textLegendaDireita);
		editPreco = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom3_editPreco);
		editPreco.setInputType(InputType.TYPE_NULL);

		editQuantidade = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom3_editQuantidade);
		editQuantidade.setInputType(InputType.TYPE_NULL);

		llytDataHoraAtualizacaoProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_LlytDataHoraAtualizacaoTabelaProduto);
		textDataHoraAtualizacaoProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textDataHoraAtualizacaoTabelaProduto);
		textCodCest = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textCodProdutoCest);
		textDataValidade = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textDataValidade);
		separatorDataValidade = findViewById(R.id.FrmPedidoInserirProdutosPCom3_separatorDataValidade);
		llytDataValidade = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytDataValidade);

	}

	/**
	 * The back key reports result code 1 with the same three extras the other exits send.
	 */
	@Override
	public void onBackPressed() {
		Intent resultado = new Intent();
		resultado.putExtra("CODPRODUTO", produto.getCodProduto());
		resultado.putExtra("ATUALIZOU", atualizaouModuloOnline);
		resultado.putExtra("POLITICA_COMERCIAL", 3);
		setResult(1, resultado);
		super.onBackPressed();
	}

	/**
	 * Refreshes the already-in-order banner whenever the screen comes back, for example after the
	 * drawing screen. Because onResume follows onCreate, it also replaces the qtdDesteItemPedido
	 * computed there before the user can type.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// This local shadows the field of the same name, so the field qtdNoPedido used by the
		// validations is left unchanged.
		double qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
		qtdDesteItemPedido = qtdNoPedido;
		// produtoConstaPedido is what cancelar and the drawing screen use to decide whether the
		// product is already in the order.
		produtoConstaPedido = qtdNoPedido > 0;
		llytProdutoNoPedido.setVisibility(qtdNoPedido > 0 ? View.VISIBLE : View.GONE);
		textProdutoNoPedido.setText(getResources().getString(R.string.mensagemInformacaoItemNoPedido, Formatter.nfQuantidade.format(qtdDesteItemPedido)));

	}

	/**
	 * Dispatches on view id. Digit, comma and clear keys edit whichever entry field has focus, and
	 * a key press with neither field focused does nothing.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btnExCluir) {
			excluir();
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btnInserir) {
			prepararItemPedido();
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btnCancelar) {
			cancelar();
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_llytFotosProduto) {

			Bundle bundle = new Bundle();
			bundle.putString("CODPRODUTO", produto.getCodProduto());

			Intent VisualizarFotosProdutoIntent = new Intent(FrmPedidoInserirProdutosPcom3.this, FrmVisualizarFotoProduto.class);
			VisualizarFotosProdutoIntent.putExtras(bundle);

			startActivity(VisualizarFotosProdutoIntent);
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btn0) {
			// Appends the digit and moves the cursor to the end, e.g. 12 followed by 5 gives 125
			// with the cursor at position 3; every digit key repeats this pattern.
			if (editQuantidade.isFocused()) {
				String XQuantidade = editQuantidade.getText().toString();
				editQuantidade.setText(String.format("%s%d", XQuantidade, 0));
				editQuantidade.setSelection(XQuantidade.length() + 1);
			} else if (editPreco.isFocused()) {
				String Xpreco = editPreco.getText().toString();
				editPreco.setText(String.format("%s%d", Xpreco, 0));
				editPreco.setSelection(Xpreco.length() + 1);
			}
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btn1) {
			if (editQuantidade.isFocused()) {
				String XQuantidade = editQuantidade.getText().toString();
				editQuantidade.setText(String.format("%s%d", XQuantidade, 1));
				editQuantidade.setSelection(XQuantidade.length() + 1);
			} else if (editPreco.isFocused()) {
				String Xpreco = editPreco.getText().toString();
				editPreco.setText(String.format("%s%d", Xpreco, 1));
				editPreco.setSelection(Xpreco.length() + 1);
			}
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btn2) {
			if (editQuantidade.isFocused()) {
				String XQuantidade = editQuantidade.getText().toString();
				editQuantidade.setText(String.format("%s%d", XQuantidade, 2));
				editQuantidade.setSelection(XQuantidade.length() + 1);
			} else if (editPreco.isFocused()) {
				String Xpreco = editPreco.getText().toString();
				editPreco.setText(String.format("%s%d", Xpreco, 2));
				editPreco.setSelection(Xpreco.length() + 1);
			}
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btn3) {
			if (editQuantidade.isFocused()) {
				String XQuantidade = editQuantidade.getText().toString();
				editQuantidade.setText(String.format("%s%d", XQuantidade, 3));
				editQuantidade.setSelection(XQuantidade.length() + 1);
			} else if (editPreco.isFocused()) {
				String Xpreco = editPreco.getText().toString();
				editPreco.setText(String.format("%s%d", Xpreco, 3));
				editPreco.setSelection(Xpreco.length() + 1);
			}
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btn4) {
			if (editQuantidade.isFocused()) {
				String XQuantidade = editQuantidade.getText().toString();
				editQuantidade.setText(String.format("%s%d", XQuantidade, 4));
				editQuantidade.setSelection(XQuantidade.length() + 1);
			} else if (editPreco.isFocused()) {
				String Xpreco = editPreco.getText().toString();
				editPreco.setText(String.format("%s%d", Xpreco, 4));
				editPreco.setSelection(Xpreco.length() + 1);
			}
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btn5) {
			if (editQuantidade.isFocused()) {
				String XQuantidade = editQuantidade.getText().toString();
				editQuantidade.setText(String.format("%s%d", XQuantidade, 5));
				editQuantidade.setSelection(XQuantidade.length() + 1);
			} else if (editPreco.isFocused()) {
				String Xpreco = editPreco.getText().toString();
				editPreco.setText(String.format("%s%d", Xpreco, 5));
				editPreco.setSelection(Xpreco.length() + 1);
			}
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btn6) {
			if (editQuantidade.isFocused()) {
				String XQuantidade = editQuantidade.getText().toString();
				editQuantidade.setText(String.format("%s%d", XQuantidade, 6));
				editQuantidade.setSelection(XQuantidade.length() + 1);
			} else if (editPreco.isFocused()) {
				String Xpreco = editPreco.getText().toString();
				editPreco.setText(String.format("%s%d", Xpreco, 6));
				editPreco.setSelection(Xpreco.length() + 1);
			}
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btn7) {
			if (editQuantidade.isFocused()) {
				String XQuantidade = editQuantidade.getText().toString();
				editQuantidade.setText(String.format("%s%d", XQuantidade, 7));
				editQuantidade.setSelection(XQuantidade.length() + 1);
			} else if (editPreco.isFocused()) {
				String Xpreco = editPreco.getText().toString();
				editPreco.setText(String.format("%s%d", Xpreco, 7));
				editPreco.setSelection(Xpreco.length() + 1);
			}
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btn8) {
			if (editQuantidade.isFocused()) {
				String XQuantidade = editQuantidade.getText().toString();
				editQuantidade.setText(String.format("%s%d", XQuantidade, 8));
				editQuantidade.setSelection(XQuantidade.length() + 1);
			} else if (editPreco.isFocused()) {
				String Xpreco = editPreco.getText().toString();
				editPreco.setText(String.format("%s%d", Xpreco, 8));
				editPreco.setSelection(Xpreco.length() + 1);
			}
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btn9) {
			if (editQuantidade.isFocused()) {
				String XQuantidade = editQuantidade.getText().toString();
				editQuantidade.setText(String.format("%s%d", XQuantidade, 9));
				editQuantidade.setSelection(XQuantidade.length() + 1);
			} else if (editPreco.isFocused()) {
				String Xpreco = editPreco.getText().toString();
				editPreco.setText(String.format("%s%d", Xpreco, 9));
				editPreco.setSelection(Xpreco.length() + 1);
			}
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btnDigito) {
			if (editQuantidade.isFocused()) {
				String XQuantidade = editQuantidade.getText().toString();
				// A comma is appended only if the text has none yet, so a number never gets two
				// decimal separators.
				if (!XQuantidade.contains(",")) {
					editQuantidade.setText(String.format("%s,", XQuantidade));
					editQuantidade.setSelection(XQuantidade.length() + 1);
				}
			} else if (editPreco.isFocused()) {
				String Xpreco = editPreco.getText().toString();
				if (!Xpreco.contains(",")) {
					editPreco.setText(String.format("%s,", Xpreco));
					editPreco.setSelection(Xpreco.length() + 1);
				}

			}
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btnLimpar) {
			// Clears only the focused field; with automatic discount, clearing the quantity
			// reprices through the watcher.
			if (editQuantidade.isFocused()) {
				editQuantidade.setText("");
			} else if (editPreco.isFocused())
				editPreco.setText("");

		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btnInformacoes) {

			// Shows the information tooltip anchored to its button, using the prices derived for
			// this screen with policy 3 and the markup setting for this policy.
			FrmPedidoInserirProdutosPcom.preencherTooltipInformacoes(editPreco, editQuantidade, produto, numeroPedido, pedidoItem, this, tabela, calcularSt, null, precoTabela, precoMaximo, precoMinimo, precoCusto, 0,
					Utilitarios.getParametros().isCalcularMarkupPCOM3(), false, 3, null, cliente, tabela.getDataHoraAtualizacao()).show(btnInformacoes);

		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btnPrecos) {
			AlertDialog alerta = criarListaPrecos(this, produto, tabela, banco, colunaPreco, cliente, encargosPrazo, tabelaPromocao, calcularSt);
			alerta.show();
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_llytObservacoesProduto) {
			aObservacoes.show();
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_editPreco) {
			// With automatic discount, the price comes from the quantity, so the price field is
			// made unfocusable; otherwise it takes focus so the keypad types into it.
			// reverterPreco reuses this branch.
			if (descontoAutomatico) {
				editPreco.setFocusable(false);
				editPreco.setFocusableInTouchMode(false);
			} else {
				editPreco.setFocusable(true);
				editPreco.setFocusableInTouchMode(true);
				editPreco.requestFocus();
			}
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_llytVendasProdutoRegistro) {
			aProdutosPositivadosRegistroVenda.show();

		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_llytVendasProduto) {
			aProdutosPositivados.show();
		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_btnAtualizarAgora) {
			// Throttles online refresh. While the block started after the previous refresh is
			// still running, a toast reports the wait rounded up, e.g. 2500 ms left shows 3
			// seconds.
			long tempoRestante = BloqueioConexaoTimer.getTempoRestante(this, "bloqueio_atualizar_produto");

			if (tempoRestante > 0) {
				Toast.makeText(this, "Aguarde mais " + (int) Math.ceil(tempoRestante / 1000.0) + " segundos antes de atualizar novamente", Toast.LENGTH_SHORT).show();
				return;
			}

			// The request timestamp is taken on the UI thread before the work starts and handed to
			// ModuloOnLine.
			final String dataHoraRequisicao = Formatter.sdfDateTimeBR3.format(new Date());

			final ProgressDialog pDialog = ProgressBarCreator.getProgressDialog(this);
			pDialog.setMessage("Conectando em:\n" +
					Utilitarios.getParametros().getHostModuloVendas() +
					"\n \n" + getString(R.string.aguarde));
			// Returning true consumes every key, including back, so the progress dialog cannot be
			// dismissed by the user while the request runs.
			pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
					return true;
				}
			});
			// Both handlers are created on the UI thread, so runnables posted to them run there
			// even though they are posted from the worker thread.
			final Handler handlerProduto = new Handler();
			final Handler handlerTabelaPreco = new Handler();

			// The network refresh runs off the UI thread; the two runnables below are posted only
			// after atualizarProduto returns.
			new Thread() {
				@Override
				public void run() {
					ModuloOnLine.atualizarProduto(FrmPedidoInserirProdutosPcom3.this, produto, banco, pDialog, handlerProduto, handlerTabelaPreco, codFilial, 3,
							dataHoraRequisicao);
					// Starts the block the check above reads, then replaces produto and the three
					// order quantities with the reloaded values.
					handlerProduto.post(new Runnable() {

						@Override
						public void run() {
							BloqueioConexaoTimer.bloquear(FrmPedidoInserirProdutosPcom3.this, "bloqueio_atualizar_produto", Utilitarios.getParametros().getTempoTimerModuloOnline());
							atualizaouModuloOnline = true;
							FrmPedidoInserirProdutosPcom.RetornoAtualizarProduto retorno = FrmPedidoInserirProdutosPcom.atualizarProduto(FrmPedidoInserirProdutosPcom3.this.produto, banco, codFilial, numeroPedido, nomeTabela, qualEstoque,
									controlaEstoqueProdutos, textEstoque, textEstoqueContabil, textVolume, textPeso);

							produto = retorno.getProduto();
							qtdNoPedido = retorno.getQtdNoPedido();
							qtdNoTroca = retorno.getQtdNoTroca();
							qtdNoBonif = retorno.getQtdNoBonif();

							// This text is formatted outside any try; the second runnable rewrites
							// it with ptSDF inside a try.
							textDataHoraAtualizacaoEstoque.setText(Formatter.sdfDateTimeBR.format(produto.getDataHoraAtualizacao()));
							textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
						}
					});
					// Posted to the same handler after the first runnable, so it runs after it. It
					// reloads the price-table row and rederives the prices for the refreshed
					// product.
					handlerProduto.post(new Runnable() {

						@Override
						public void run() {
							atualizaouModuloOnline = true;
							atualizarTabela(tabela);

							try {
								textDataHoraAtualizacaoEstoque.setText(ptSDF.format(produto.getDataHoraAtualizacao()));
								textDataHoraAtualizacaoProduto.setText(Produtos.getDataHoraAtualizacaoBR(banco, produto.getCodProduto()));
							} catch (Exception e) {
								textDataHoraAtualizacaoEstoque.setText(R.string.indisponivel);
							}
						}
					});
				}
			}.start();

		} else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom3_llytDesenhoTecnico) {

			// Opens the drawing screen on the full path of this line's drawing file; its result
			// arrives in onActivityResult.
			Intent intent = new Intent(this, FrmDesenhoTecnico.class);
			intent.putExtra("DESENHO_TECNICO", nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());

			// When the product may repeat, the drawing screen is always told the drawing is not
			// yet in the order; otherwise it gets produtoConstaPedido.
			if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())
				intent.putExtra("DESENHO_TECNICO_CONSTA_PEDIDO", false);
			else
				intent.putExtra("DESENHO_TECNICO_CONSTA_PEDIDO", produtoConstaPedido);
			intent.putExtra("DESENHO_TECNICO_OBRIGATORIO", produto.getDesenhoTecnicoObrigatorio().equals("1"));

			startActivityForResult(intent, 0);

		}

	}

	/**
	 * Asks for confirmation, then returns result code 3 with the drawing's existence and name, so
	 * the caller can remove the line. No file or row is touched here.
	 */
	private void excluir() {

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertConfirmacao).setMessage(R.string.mensagemConfirmacaoExcluirProduto).setNegativeButton("Cancelar", null).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent resultado = new Intent();
				resultado.putExtra("CODPRODUTO", produto.getCodProduto());
				resultado.putExtra("ATUALIZOU", atualizaouModuloOnline);
				resultado.putExtra("POLITICA_COMERCIAL", 3);
				// Checked at confirmation time, so a drawing created or deleted while the dialog
				// was open is reflected.
				resultado.putExtra("TEM_DESENHO_TECNICO", new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico()).exists() ? "1" : "0");
				resultado.putExtra("DESENHO_TECNICO", pedidoItem.getNomeDesenhoTecnico());
				setResult(3, resultado);
				finish();


			}

		}).create().show();
	}

	/**
	 * Reports result code 10 with the usual extras before deciding what happens to the drawing
	 * file.
	 */
	private void cancelar() {
		Intent resultado = new Intent();
		resultado.putExtra("CODPRODUTO", produto.getCodProduto());
		resultado.putExtra("ATUALIZOU", atualizaouModuloOnline);
		resultado.putExtra("POLITICA_COMERCIAL", 3);
		setResult(10, resultado);
		File desenhoTecnico = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());
		boolean deletarDesenho = true;

		// The drawing is kept only when the item already exists, the product may appear once or an
		// existing line is being altered, and the file exists; the item is then marked as having
		// it. In every other case the file is deleted, so a drawing made for a new item does not
		// survive a cancel.
		if (produtoConstaPedido && (!Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() || alterarQuantidade)) {
			if (desenhoTecnico.exists()) {
				PedidosItens.atualizarTemDesenhoTecnico(banco, numeroPedido, produto.getCodProduto(), pedidoItem.getNomeDesenhoTecnico(), "1", pedidoItem.getSequencial(), nomeTabela);
				deletarDesenho = false;
			}

		}

		if (deletarDesenho) {
			if (desenhoTecnico.exists())
				desenhoTecnico.delete();
		}

		finish();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Runs the checks in this order: controlled-product document, system validity, price,
	 * quantity, maximum, multiple and minimum, minimum price recalculation, mandatory drawing,
	 * price ceiling and floor, stock availability, stock control, credit limit, and finally an
	 * optional unmet-quantity warning. The first failing check shows its message, or leaves it to
	 * the helper, and stops; only a full pass reaches inserirItemPedido.
	 */
	public void prepararItemPedido() {
		// Controlled products need a valid client document. A missing, expired or invalid-date
		// document each shows its own dialog and blocks insertion, and any other status continues.
		if ("1".equals(produto.getControlado())) {
			ClienteProdutoControlado.Resultado resultado = ClienteProdutoControlado.validarDocumento(banco, cliente.getCodCliente(), produto.getCodProduto());
			switch (resultado.getStatus()) {
			case SEM_DOCUMENTO:
				new AlertDialog.Builder(this).setTitle(R.string.textTituloProdutoControlado).setMessage(R.string.mensagemErrorProdutoControladoSemDocumento).setPositiveButton("Ok", null).create().show();
				return;
			case DOCUMENTO_VENCIDO:
				new AlertDialog.Builder(this).setTitle(R.string.textTituloDocumentoVencido).setMessage(getString(R.string.mensagemErrorProdutoControladoDocumentoVencido, resultado.getDataValidade())).setPositiveButton("Ok", null)
						.create().show();
				return;
			case DATA_INVALIDA:
				new AlertDialog.Builder(this).setTitle(R.string.textTituloDocumentoInvalido).setMessage(R.string.mensagemErrorProdutoControladoDataInvalida).setPositiveButton("Ok", null).create().show();
				return;
			default:
				break;
			}
		}

		// An expired system validity blocks insertion until a connection renews it.
		if (!RotinasSegurancaUtils.verificarValidadeSistema(this, false)) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema).setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!").setPositiveButton("Ok", null)
					.create().show();
			return;
		}

		double precoVenda = FrmPedidoInserirProdutosPcom.ValidarPrecoVenda(editPreco, this, handler);
		double quantidade = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, editQuantidade, this, handler);

		// A price of 0 or less is reported as the product not being available for sale.
		if (precoVenda <= 0) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorProdutoIndisponivel).setPositiveButton("Ok", null).setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
					.create().show();
			return;
		}

		// A non-positive quantity stops here without a dialog of its own.
		if (quantidade <= 0)
			return;

		// 0 means no maximum. Otherwise the typed quantity alone is compared, e.g. maximum 50 and
		// 60 typed is refused.
		if (produto.getQtdMaximaPedido() != 0 && quantidade > produto.getQtdMaximaPedido()) {
			String msgError = getResources().getString(R.string.mensagemAtencaoProdutoQtdMaiorQueAPermitida, Formatter.nfQuantidade.format(produto.getQtdMaximaPedido()));
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorQuantidadeInvalida).setPositiveButton("Ok", null).setMessage(msgError).create().show();
			return;
		}

		// When the product is already in the order, the multiple and minimum rules apply to the
		// combined quantity, e.g. 10 ordered, 2 exchanged, 0 bonus and 5 typed checks 17. A
		// product not yet in the order checks only the typed 5.
		if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtdNoPedido > 0 ? (qtdNoPedido + quantidade + qtdNoTroca + qtdNoBonif) : quantidade, produto, this, handler))
			return;

		// Replaces the table-based minimum with the price for this quantity's discount band; this
		// also updates percDesconto, which is saved with the item.
		precoMinimo = calcularPrecoMinimo(quantidade);

		// A mandatory drawing must already exist as a file under this line's drawing name.
		if (!new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico()).exists() && produto.getDesenhoTecnicoObrigatorio().equals("1")) {

			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorDesenhoTecnicoObrigatorio).setPositiveButton("Ok", null).create().show();

			return;
		}

		// Passed to the price checks so their dialogs can send the user back to the price field
		// through the editPreco branch of onClick.
		DialogInterface.OnClickListener reverterPreco = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FrmPedidoInserirProdutosPcom3.this.onClick(editPreco);
			}
		};

		if (FrmPedidoInserirProdutosPcom.isPrecoAcimaPermitido(precoVenda, precoMaximo, this, reverterPreco))
			return;

		if (!FrmPedidoInserirProdutosPcom.validarPrecoAbaixoPermitido(precoVenda, precoTabela, precoMinimo, tabela.getPrecoCusto(), 3, this, reverterPreco, editPreco))
			return;

		if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, this, new Handler(), alterarQuantidade, null))
			return;

		// The stock check receives the typed plus exchanged quantity, and the whole quantity
		// already ordered across the three kinds.
		if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(quantidade + qtdNoTroca, qtdNoPedido + qtdNoTroca + qtdNoBonif, qualEstoque, produto, controlaEstoqueProdutos, this, new Handler(), null))
			return;

		final double fPrecoVenda = precoVenda;
		final double fQuantidadePedido = quantidade;

		// Totals are computed from the sale price, quantity and volume: plain, with IPI added, and
		// with ICMS ST. The credit check compares them with the order totals and the client
		// balance.
		double totalPedidoItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoVenda, quantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);
		double totalIcmsstPedidoItem = FrmPedidoInserirProdutosPcom.calcularSt(precoVenda, tabela, calcularSt, cliente, produto, parametrosComSuporteTesteUnitarios);
		double totalPedidoItemComIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(FrmPedidoInserirProdutosPcom.calcularIpi(precoVenda, tabela, parametrosComSuporteTesteUnitarios), quantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);
		double totalPedidoItemComSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(totalIcmsstPedidoItem, quantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);

		if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoCliente, totalPedioIpi, totalPedioSt, totalPedidoItem, totalPedidoItemComIpi, totalPedidoItemComSt, this, handler, alterarQuantidade, banco, produto.getCodProduto(),
				numeroPedido, nomeTabela, prazoPagBase))
			return;

		// When enabled, a quantity above stock asks for confirmation instead of blocking.
		if (Utilitarios.getParametros().isAvisarQuantidadeNaoAtendida()) {
			if (FrmPedidoInserirProdutosPcom.validarProdutoSemEstoque(quantidade, produto, qualEstoque)) {
				// Attached only to the positive button, whose id is
				// DialogInterface.BUTTON_POSITIVE (-1), so confirming inserts with the validated
				// price and quantity.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == -1)
							inserirItemPedido(fPrecoVenda, fQuantidadePedido);
						else
							editPreco.requestFocus();
					}
				};

				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorQuantidadeInvalida).setMessage(R.string.mensagemErrorQuantidadeAcimaEstoque).setPositiveButton("Ok", listener)
						.setNegativeButton("Cancelar", null).create().show();
				return;
			}

		}

		inserirItemPedido(precoVenda, quantidade);

	}

	/**
	 * Copies product, price-table, tax and pricing data onto pedidoItem, sets result code 1 and
	 * saves through salvarItem before closing. It is called only after prepararItemPedido's checks
	 * pass or the user confirms the stock warning.
	 */
	private void inserirItemPedido(final double precoVenda, final double quantidade) {

		File fDesenhoTecnico = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());

		// A missing file clears the drawing flag only for non-mandatory drawings; an existing file
		// sets it and keeps just the file name without the folder.
		if (!fDesenhoTecnico.exists()) {
			if (!produto.getDesenhoTecnicoObrigatorio().equals("1"))
				pedidoItem.setTemDesenhoTecnico(0);
		} else {
			pedidoItem.setTemDesenhoTecnico(1);
			pedidoItem.setNomeDesenhoTecnico(fDesenhoTecnico.getName());
		}

		pedidoItem.setDesenhoTecnicoProduto(produto.getDesenhoTecnico());
		pedidoItem.setNumeroPedido(numeroPedido);
		pedidoItem.setMultiplo(produto.getMultiplo());
		pedidoItem.setCodProduto(produto.getCodProduto());
		pedidoItem.setCodProdutoDUN(produto.getCodProdutoDUN());
		pedidoItem.setCodProdutoEan13(produto.getCodProdutoEAN13());
		pedidoItem.setCodProdutoNCM(produto.getCodProdutoNCM());
		pedidoItem.setCodProdutoOriginal(produto.getCodProdutoOriginal());
		pedidoItem.setQuantidadePedido(quantidade);
		pedidoItem.setPrecoTabela(precoTabela);
		pedidoItem.setPrecoVenda(precoVenda);
		pedidoItem.setPrecoOriginal(precoOriginal);
		// All eight price columns of the table row are stored, whichever column was selected.
		pedidoItem.setPrecoOriginal_0(tabela.getPreco(0));
		pedidoItem.setPrecoOriginal_1(tabela.getPreco(1));
		pedidoItem.setPrecoOriginal_2(tabela.getPreco(2));
		pedidoItem.setPrecoOriginal_3(tabela.getPreco(3));
		pedidoItem.setPrecoOriginal_4(tabela.getPreco(4));
		pedidoItem.setPrecoOriginal_5(tabela.getPreco(5));
		pedidoItem.setPrecoOriginal_6(tabela.getPreco(6));
		pedidoItem.setPrecoOriginal_7(tabela.getPreco(7));
		pedidoItem.setPrecoOriginal(precoOriginal);
		pedidoItem.setPrecoCusto(precoCusto);
		pedidoItem.setPesoBruto(produto.getPesoBruto());
		// Signed percentage of the sale price against the table price, e.g. table 10 and sale 9
		// gives -10.
		pedidoItem.setDescontoAcrescimo(calculaAcrescimoDesconto(precoTabela, precoVenda));
		pedidoItem.setPoliticaComercial(3);
		pedidoItem.setAplicaEncargos(tabelaPromocao.isAplicarEncargos() ? "1" : "0");
		pedidoItem.setAplicaRetorno("0");
		pedidoItem.setAplicaReajuste(tabelaPromocao.isAplicarReajuste() ? "1" : "0");
		pedidoItem.setCodCliente(cliente.getCodCliente());
		pedidoItem.setQtdVolume(produto.getQtdVolume());
		pedidoItem.setUndVenda(produto.getUndVenda());
		pedidoItem.setAgrupamentoPedido(produto.getAgrupamentoPedido());
		pedidoItem.setPercentualRetorno(0.0);
		pedidoItem.setDescricaoProduto(produto.getDescricao());
		pedidoItem.setPercentualDescontoPoliticaComercial(percDesconto);

		pedidoItem.setCodPcom("");

		pedidoItem.setCorFundo(produto.getCorFundo(), produto.getDestaque().equals("1"), 3);

		pedidoItem.setTipoTributacao(tabela.getTipoTributacao());
		pedidoItem.setPmc(tabela.getPmc());
		pedidoItem.setPercentualReducaoCredito(tabela.getPercentualReducaoCredito());
		pedidoItem.setPercentualReducaoDebito(tabela.getPercentualReducaoDebito());
		pedidoItem.setPercentualIcmsExterno(tabela.getPercentualIcmsExterno());
		pedidoItem.setPercentualIcmsInterno(tabela.getPercentualIcmsInterno());
		pedidoItem.setPercentualIPI(tabela.getPercentualIPI());
		pedidoItem.setPercentualIVA(tabela.getPercentualIVA());
		pedidoItem.setValorFrete(tabela.getValorFrete());
		pedidoItem.setPercentualIRRF(tabela.getPercentualIRRF());

		// ICMS ST depends on the table's tax type. Type 1 also stores the base and credit from the
		// PMC. Types 2, 3, 6 and 7 compute it from the IVA-based overload. Types 4 and 5 copy the
		// table's fixed value. Any other type leaves the item's value unchanged.
		if (tabela.getTipoTributacao().equals("1")) {
			pedidoItem.setBcr(Calculos.CalcularBaseSt(tabela.getPmc(), tabela.getPercentualReducaoCredito(), tabela.getPercentualIcmsInterno(), ParametrosComSuporteTesteUnitarios.getDefault()));
			pedidoItem.setCredito(Calculos.CalcularCreditoSt(precoVenda, tabela.getPercentualIcmsExterno(), ParametrosComSuporteTesteUnitarios.getDefault()));
			pedidoItem.setIcmsst(Calculos.CalcularSt(tabela.getPmc(), precoVenda, tabela.getPercentualReducaoCredito(), tabela.getPercentualIcmsInterno(), tabela.getPercentualIcmsExterno(),
					ParametrosComSuporteTesteUnitarios.getDefault()));

		} else if (tabela.getTipoTributacao().equals("2") || tabela.getTipoTributacao().equals("3") || tabela.getTipoTributacao().equals("6") || tabela.getTipoTributacao().equals("7")) {
			pedidoItem.setIcmsst(Calculos.CalcularSt(tabela.getPercentualIVA(), precoVenda, tabela.getValorFrete(), tabela.getPercentualReducaoCredito(), tabela.getPercentualReducaoDebito(),
					tabela.getPercentualIcmsInterno(), tabela.getPercentualIcmsExterno(), tabela.getPercentualIPI(), tabela.getPmc(), tabela.getTipoTributacao(), tabela.getPrecoCusto(),
					cliente.getTipoTributacao(), produto.getPercentualRepasse(), tabela.getPercentualMvaAjustado(),tabela.getValorSt(), tabela.getValorPauta(), ParametrosComSuporteTesteUnitarios.getDefault()));

		} else if (tabela.getTipoTributacao().equals("4") || tabela.getTipoTributacao().equals("5")) {
			pedidoItem.setIcmsst(tabela.getValorSt());
		}

		pedidoItem.setNaoUsaLimiteCredito(prazoPagBase.isNaoUsaLimiteCredito());
		// Read from the database before salvarItem writes, so it reflects the order before this
		// insertion.
		qtdDesteItemPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
		produtoConstaPedido = qtdDesteItemPedido > 0;
		Intent resultado = new Intent();
		resultado.putExtra("CODPRODUTO", produto.getCodProduto());
		resultado.putExtra("ATUALIZOU", atualizaouModuloOnline);
		resultado.putExtra("POLITICA_COMERCIAL", 3);
		// The result is set before saving, so the caller gets code 1 once finish takes effect.
		setResult(1, resultado);

		salvarItem(alterarQuantidade);
		finish();


	}

	/**
	 * The discount band is looked up with the typed quantity plus, for a new entry, the quantity
	 * already ordered, e.g. 10 typed with 20 already ordered looks up 30. Editing uses the typed
	 * quantity alone. The percentage is kept in percDesconto, and the returned price is the table
	 * price minus that percentage.
	 */
	private double calcularPrecoMinimo(double quantidade) {
		// Calcula percentual de desconto da quantidade digitada + quantidadeItemMesmoProdutoNoPedido
		double precoMinimo = 0;
		double qtdNoPedidoParaConsiderar = quantidade;
		if (!alterarQuantidade)
			qtdNoPedidoParaConsiderar += qtdDesteItemPedido;
		percDesconto = PComDescProPerc.calcularPercentualDesconto(banco, qtdNoPedidoParaConsiderar, produto.getCodProduto(), tabela.getCodTabelaPreco());
		precoMinimo = PComDescProPerc.calcularPrecoVenda(precoTabela, percDesconto);
		return precoMinimo;
	}

	/**
	 * Items without a drawing store no drawing name. Only an edit of a product that cannot repeat
	 * calls alterar; every other case, including edits when repeats are allowed, inserts a row. A
	 * drawing file saved under a _TEMP name is then renamed with the code returned by inserir.
	 */
	public void salvarItem(boolean alterarQuantidade) {

		if (pedidoItem.getTemDesenhoTecnico() == 0)
			pedidoItem.setNomeDesenhoTecnico(null);

		if (alterarQuantidade && !Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())
			pedidoItem.alterar();
		else {
			String codPcom = pedidoItem.inserir();
			if (pedidoItem.getTemDesenhoTecnico() == 1) {
				File file = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());
				if (file.exists())
					file.renameTo(new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico().replace("TEMP", codPcom)));
			}
		}
		// Tells the product list, through its static helper, that this product now appears in the
		// order under policy 3.
		FrmPedidoListaProdutos.imgItemConstaPedido(true, produto.getCodProduto(), 3, pedidoItem.getCodPcom(), handler);

	}

	/**
	 * Only result code 1 from the drawing screen is handled, and it sets this screen's result to
	 * 1. A later cancel, delete, insert or back press then sets its own result over it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == 1) {
			Intent resultado = new Intent();
			resultado.putExtra("CODPRODUTO", produto.getCodProduto());
			resultado.putExtra("ATUALIZOU", atualizaouModuloOnline);
			resultado.putExtra("POLITICA_COMERCIAL", 3);
			setResult(1, resultado);
		}

	}

	/**
	 * The first observation is shown inline, and all of them, joined by blank lines, go into the
	 * dialog, e.g. rows a, b, c give a, blank line, b, blank line, c. With no rows the container
	 * is hidden, which esconderObjetosNaoUtilizados reads afterwards.
	 */
	public void preencherObservacoesProduto() {
		ProdutosObservacoes tabelaProdutosObacoes = new ProdutosObservacoes(banco);
		Cursor CProdutosObservacoes = tabelaProdutosObacoes.getAllByProduto(produto.getCodProduto());
		LinearLayout llytObservacoesProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytObservacoesProduto);
		// This field is assigned here rather than in InicializarObjetos, so this method must run
		// before esconderObjetosNaoUtilizados.
		llytObservacoesProdutoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom3_llytObservacoesProdutoContainer);
		TextView textObservacoes = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom3_textObservacoes);

		if (CProdutosObservacoes.getCount() > 0) {
			StringBuilder observacoes = new StringBuilder();
			boolean fim = CProdutosObservacoes.moveToFirst();
			textObservacoes.setText(CProdutosObservacoes.getString(CProdutosObservacoes.getColumnIndexOrThrow("OBSERVACOES")));
			while (fim) {
				observacoes.append(CProdutosObservacoes.getString(CProdutosObservacoes.getColumnIndexOrThrow("OBSERVACOES")));
				fim = CProdutosObservacoes.moveToNext();
				if (fim)
					observacoes.append("\n\n");
			}
			aObservacoes = new AlertDialog.Builder(this).setMessage(observacoes.toString()).setTitle(R.string.tituloAlertObservacoesProduto).setPositiveButton("Ok", null).create();

			llytObservacoesProduto.setOnClickListener(this);

		} else
			llytObservacoesProdutoContainer.setVisibility(View.GONE);
	}

	/**
	 * Only with automatic discount. It turns the typed quantity into a price through
	 * calcularPrecoMinimo and writes it to the price field, which fires editPrecoChanged.
	 */
	private void calcularPrecoDesconto() {
		if (!descontoAutomatico)
			return;

		double quantidade = 0;
		try {
			// Dots are dropped and the comma becomes the decimal point, e.g. 1.234,5 parses as
			// 1234.5; empty or bad text counts as 0.
			quantidade = Double.parseDouble(editQuantidade.getText().toString().replace(".", "").replace(',', '.'));
		} catch (Exception e) {
			quantidade = 0;
		}

		double precoVenda = 0;
		try {
			precoVenda = calcularPrecoMinimo(quantidade);
			editPreco.setText(Formatter.nfPreco.format(precoVenda).replace(".", ""));

		} catch (Exception e) {
			editPreco.setText(Formatter.nfPreco.format(precoTabela).replace(".", ""));
		}
	}
	/**
	 * Percentage change from precoNormal to precoVenda, e.g. 10 to 11 gives 10. A precoNormal of 0
	 * gives an infinite or NaN result under double arithmetic.
	 */
	private double calculaAcrescimoDesconto(double precoNormal, double precoVenda) {
		return ((precoVenda - precoNormal) / precoNormal) * 100;

	}

	/**
	 * Adapter over an already-open sales cursor. It moves the cursor to each row as it is drawn
	 * and shows the date, quantity and price, reusing recycled row views.
	 */
	class ProdutosVendaClienteAdapter extends BaseAdapter {
		SimpleDateFormatThreadSafe ptSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
		SimpleDateFormatThreadSafe enSDF = new SimpleDateFormatThreadSafe("yyyy-MM-dd HH:mm");
		Cursor cItens;
		Context context;

		ProdutosVendaClienteAdapter(Context context, Cursor cItens) {
			this.context = context;
			this.cItens = cItens;
		}

		@Override
		public int getCount() {
			return cItens.getCount();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null and 0 because rows are read straight from the cursor in getView, not
			// through items or ids.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The shared cursor is moved to the requested row before its columns are read, so each
			// row shows its own data.
			cItens.moveToPosition(position);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null)
				convertView = inflater.inflate(R.layout.frm_pedido_lista_positivacao_cliente, null);

			TextView textDataHora = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textDataHora);
			TextView textQuantidade = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textQuantidade);
			TextView textPreco = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textPreco);

			String str = cItens.getString(cItens.getColumnIndexOrThrow("DATA"));
			String enDataHora;

			try {
				// Dates are stored as year-month-day hours:minutes and shown as day/month/year. If
				// the stored value does not parse, today's date is shown instead.
				enDataHora = ptSDF.format(enSDF.parse(str));
			} catch (Exception e) {
				enDataHora = ptSDF.format(new Date());
			}

			textDataHora.setText(enDataHora);
			textQuantidade.setText(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE"))));
			textPreco.setText(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndexOrThrow("PRECO"))));
			return convertView;
		}
	}
}
