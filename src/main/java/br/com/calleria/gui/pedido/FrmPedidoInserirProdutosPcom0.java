/*
 * Lets a user add, edit or remove one order line at the table's normal price. The activity
 * receives the product, price table, payment term, client and order context as intent extras. It
 * loads the stored line or starts a new one, then computes the policy-0 prices into fields. It
 * fills the shared entry form from those fields and product data. On insert it runs a chain of
 * checks before passing everything to the shared static insertion in FrmPedidoInserirProdutosPcom.
 * Several methods read the price fields: the checks, the tooltip and the insertion. An online
 * refresh rereads product and table, recomputes those fields and refills the form in the same
 * order as onCreate.
 */
package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.ClienteProdutoControlado;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.gui.desenhotecnico.FrmDesenhoTecnico;
import br.com.calleria.util.BloqueioConexaoTimer;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.RotinasSegurancaUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;

import java.io.File;
import java.util.Date;

/**
 * Screen for adding or editing one order line under commercial policy 0, the normal price of the
 * price table: table price of the payment term's column with encargos, client reajuste and the
 * order's retorno, limited by the table's acrescimo and desconto. In an exchange (troca) order the
 * typed quantity and price go to the exchange columns of the line.
 *
 * There is no layout of its own: it uses the entry layout of policy 1 (same fields, keypad and
 * buttons), without the promotion period row.
 *
 * Results to the caller (request code 0): 1 saved or back, 3 removed, 10 cancelled; extras
 * CODPRODUTO, ATUALIZOU and POLITICA_COMERCIAL (0).
 */
public class FrmPedidoInserirProdutosPcom0 extends FrmJanelaCustomizada implements View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * Passed to every shared helper that takes a policy number and returned to the caller as
	 * POLITICA_COMERCIAL, so the shared code and the caller both know the line was priced under
	 * policy 0.
	 */
	private static final int POLITICA_COMERCIAL = 0;

	private LinearLayout llytLegenda;
	private LinearLayout llytSeparador;
	private LinearLayout llytDesenhoTecnicoContainer;
	private LinearLayout llytDesenhoTecnico;
	private LinearLayout llytProdutoNoPedido;
	private LinearLayout llytProdutoDestaqueContainer;
	private LinearLayout llytEstoqueAbaixoMinimoContainer;
	private LinearLayout llytQtdMaxima;
	private LinearLayout llytObservacoesProdutoContainer;
	private LinearLayout llytOqueVoceQuerFazer;
	private View viewSeparador;

	private TextView textCodigoProduto;
	private TextView textDescricao;
	private TextView textUnidadeVenda;
	private TextView textUnidadeMaster;
	private TextView textPeso;
	private TextView textVolume;
	private TextView textMultiplo;
	private TextView textQtdMaxima;
	private TextView textQtdMinima;
	private TextView textEstoque;
	private TextView textEstoqueContabil;
	private TextView textEstoqueAbaixoDoMinimo;
	private TextView textProdutoNoPedido;
	private TextView textDataHoraAtualizacaoEstoque;
	private TextView textPeriodoPromocao;
	private TextView textLegendaEsquerda;
	private TextView textLegendaDireita;

	private EditText editPreco;
	private EditText editQuantidade;

	private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnDigito, btnLimpar;
	private Button btnInserir;
	private Button btnCancelar;
	private ImageButton btnExcluir;
	private ImageButton btnAtualizarEstoque;
	private ImageButton btnInformacoes;
	private ImageButton btnPrecos;
	private ScrollView sviewPCom0;

	private BancoDeDados banco;
	private Handler handler;
	/**
	 * Handed to the shared total, ST, IPI and price-list calculations instead of reading
	 * parameters directly.
	 */
	private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios = ParametrosComSuporteTesteUnitarios.getDefault();

	private ProdutoBase produto;
	private TabelaPrecoBase tabela;
	private PrazoPagBase prazoPagBase;
	private ClienteBase cliente;
	/**
	 * Either the stored line being edited or a fresh PedidosItens for a new line. Its drawing file
	 * name is used by the drawing screen, cancel, delete and the mandatory-drawing check.
	 */
	private PedidosItens pedidoItem;

	private String numeroPedido;
	private String nomeTabela;
	private String qualEstoque;
	private String codFilial;
	private String nomePastaDesenhos;
	/**
	 * Percentage received from the caller. calcularPrecoProdutos clamps it in place to the table's
	 * range, and the clamped value is what goes to the tooltip and the insertion.
	 */
	private double retorno;
	private double saldoCliente;
	private boolean produtoConstaPedido;
	private boolean produtoConstaPedidoTroca;
	private boolean controlaEstoqueProdutos;
	private boolean calcularSt;
	private boolean alterarQuantidade;
	private boolean isTroca;
	private boolean classPedBloqueiaAlterarPreco;
	private int sequencial;
	/**
	 * Becomes true after an online refresh and travels back to the caller as ATUALIZOU in every
	 * result intent.
	 */
	private boolean atualizaouModuloOnline = false;

	/**
	 * These six prices are written only by calcularPrecoProdutos and are read by the price checks,
	 * the tooltip, the price list and the insertion.
	 */
	private double precoCusto;
	private double precoOriginal;
	private double precoTabela;
	private double precoMaximo;
	private double precoMinimo;
	private double precoEncargosRetorno;
	/**
	 * Order totals read once in onCreate as the base of the credit-limit check. An online refresh
	 * does not reread them.
	 */
	private double totalPedioIpi;
	private double totalPedioSt;
	/**
	 * Quantities of this product already in the order as sale, exchange and bonus. When a repeated
	 * line is edited they are read for that sequencial only.
	 */
	private double qtdNoPedido;
	private double qtdNoTroca;
	private double qtdNoBonif;
	/**
	 * Stays -1 until the price list is opened. It is passed to the insertion together with the
	 * chosen percentage.
	 */
	private int indexPrecoSelecionado = -1;
	private double acrescimoDescontoSelecionado;

	/**
	 * Kept after the list dialog opens so the dialog click can map the chosen row back to its
	 * percentage.
	 */
	private FrmPedidoInserirProdutosPcom.RetornoListaValoresPreDefinidos listaValoresPreDefinidos;
	private AlertDialog aPrecosPreenchidos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTituloJanela(Utilitarios.getParametros().getLegendaPoliticaComercial0(), R.drawable.ic_list_pcom0, R.layout.frm_pedido_inserir_produtos_pcom1);

		banco = BancoDeDados.getInstance(this);
		handler = new Handler();

		// The caller must supply the extras. PRODUTO, TABELAPRECO, PRAZOPAG, CLIENTE and
		// NOME_TABELA are dereferenced without checks. Missing numbers and flags read as 0 or
		// false.
		Bundle extras = getIntent().getExtras();
		produto = (ProdutoBase) extras.getSerializable("PRODUTO");
		tabela = (TabelaPrecoBase) extras.getSerializable("TABELAPRECO");
		prazoPagBase = (PrazoPagBase) extras.getSerializable("PRAZOPAG");
		cliente = (ClienteBase) extras.getSerializable("CLIENTE");
		nomeTabela = extras.getString("NOME_TABELA");
		retorno = extras.getDouble("RETORNO");
		qualEstoque = extras.getString("QUAL_ESTOQUE");
		numeroPedido = extras.getString("NUMERO_PEDIDO");
		saldoCliente = extras.getDouble("SALDO_CLIENTE");
		produtoConstaPedido = extras.getBoolean("PRODUTO_CONSTA_PEDIDO");
		produtoConstaPedidoTroca = extras.getBoolean("PRODUTO_CONSTA_PEDIDO_TROCA");
		controlaEstoqueProdutos = extras.getBoolean("CONTROLA_ESTOQUE");
		calcularSt = extras.getBoolean("CALCULAR_ST");
		alterarQuantidade = extras.getBoolean("ALTERAR_QUANTIDADE");
		codFilial = extras.getString("CODFILIAL");
		isTroca = extras.getBoolean("IS_TROCA");
		sequencial = extras.getInt("SEQUENCIAL");
		classPedBloqueiaAlterarPreco = extras.getBoolean("CLASSPED_BLOQUEIA_ALTERAR_PRECO");

		// Lines of the temporary table keep their drawings in the temporary folder; any other
		// table uses the drawing folder. The folder prefixes every drawing path built later.
		nomePastaDesenhos = nomeTabela.equals("TB_PEDIDOS_ITENS_TEMP") ? PathUtils.getPastaArquivosTMP() : PathUtils.getPastaArquivosDesenho();

		// Same three ways of loading the line as the other policies: an existing repeated line by
		// its sequencial, a new line when repeats are allowed, or the single line of the product.
		if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() && alterarQuantidade) {
			pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto(), sequencial);
			qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
			qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
			qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela, sequencial);
			// The drawing name joins order, product and the line's sequencial. For example, order
			// "123", product "P9" and sequencial 2 give "123_P9_2.jpg".
			pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_" + pedidoItem.getSequencial() + ".jpg");
		} else {
			if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())
				pedidoItem = new PedidosItens(banco, nomeTabela);
			else
				pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto());
			// Without a sequencial these totals are queried by order and product only.
			qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
			qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
			qtdNoBonif = PedidosItens.getQuantidadePorBonificacao(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
			if (alterarQuantidade)
				pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_" + pedidoItem.getSequencial() + ".jpg");
			else
				pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_TEMP.jpg");
		}

		// Read from the loaded line object. These totals stay fixed while the screen is open.
		totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido);
		totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido);
		// The original order quantity goes with the current quantities into the shared stock
		// calculation on produto. It runs before the form reads produto's stock.
		double qtdNoPedidoOriginal = PedidosItens.getQuantidadeNoPedidoOriginal(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
		FrmPedidoInserirProdutosPcom.calcularEstoqueProdutos(produto, controlaEstoqueProdutos, qtdNoPedido, qtdNoTroca, qtdNoBonif, qualEstoque, qtdNoPedidoOriginal);

		// The order matters. Prices must exist before the form is filled, because a new line's
		// default price is precoEncargosRetorno. Views must be found before events are attached
		// and fields filled. The legend is drawn last because it reads the filled fields.
		calcularPrecoProdutos();
		inicializarObjetos();
		inicializarEventos();
		preencherDadosProdutos();
		FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda, textLegendaDireita, produto, tabela, this, calcularSt, llytLegenda, cliente);
		esconderObjetosNaoUtilizados();

		// Posted so focus and scrolling happen after the first layout pass, leaving the quantity
		// field focused and the form scrolled to the top.
		sviewPCom0.post(new Runnable() {
			@Override
			public void run() {
				editQuantidade.requestFocus();
				sviewPCom0.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * Prices of policy 0: cost, original price of the payment term's column, table price with
	 * encargos and reajuste, the limits from the table's acrescimo and desconto, and the default
	 * price with the order's retorno (limited to those percentages).
	 */
	private void calcularPrecoProdutos() {
		// The payment term chooses which price column of the table is used for both the original
		// and the table price.
		int colunaPreco = prazoPagBase.getColunaPreco();
		precoCusto = FrmPedidoInserirProdutosPcom.calcularValorCusto(tabela.getPrecoCusto());
		precoOriginal = FrmPedidoInserirProdutosPcom.calcularValorOriginal(tabela.getPreco(colunaPreco));
		precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(tabela.getPreco(colunaPreco), cliente, prazoPagBase.getEncargos(), true, true);
		// The maximum comes from the table's acrescimo and the minimum from its desconto. Both are
		// applied to the table price computed just above.
		precoMaximo = FrmPedidoInserirProdutosPcom.calcularValorMaximo(tabela.getAcrescimo(), precoTabela);
		precoMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(tabela, precoTabela, precoOriginal, tabela.getDesconto(true), POLITICA_COMERCIAL);

		// The clamp keeps retorno between minus the table desconto and plus its acrescimo. With
		// desconto 10 and acrescimo 5, -15 becomes -10, 8 becomes 5, and 3 is left unchanged. The
		// field is overwritten, so a later recalculation starts from the clamped value.
		if (retorno < 0) {
			double descontoMaximo = tabela.getDesconto(true) * -1;
			if (retorno < descontoMaximo)
				retorno = descontoMaximo;
		} else if (retorno > 0 && retorno > tabela.getAcrescimo()) {
			retorno = tabela.getAcrescimo();
		}
		// The result is rounded to the configured price decimals. For example, a table price of
		// 50.00 with retorno -10 gives 50 × 0.9 = 45.00.
		precoEncargosRetorno = Calculos.round(precoTabela * ((retorno / 100) + 1), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
	}

	/**
	 * Looks up the views of the policy-1 layout that setTituloJanela received. It must run after
	 * that call and before any listener or text is set.
	 */
	private void inicializarObjetos() {
		llytLegenda = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytLegenda);
		llytSeparador = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytSeparador);
		llytDesenhoTecnicoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytDesenhoTecnicoContainer);
		llytDesenhoTecnico = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytDesenhoTecnico);
		llytProdutoNoPedido = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytProdutoNoPedidoContainer);
		llytProdutoDestaqueContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytProdutoDestaqueContainer);
		llytEstoqueAbaixoMinimoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytProdutoEstoqueAbaixoMinimoContainer);
		llytQtdMaxima = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytQtdMaxima);
		llytObservacoesProdutoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytObservacoesProdutoContainer);
		llytOqueVoceQuerFazer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom1_llytOqueVoceQuerFazer);
		viewSeparador = findViewById(R.id.FrmPedidoInserirProdutosPCom1_viewSeparador);

		textCodigoProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textCodigoProduto);
		textDescricao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textDescricao);
		textUnidadeVenda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textUnidadeVenda);
		textUnidadeMaster = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textUnidadeMaster);
		textPeso = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textPeso);
		textVolume = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textVolume);
		textMultiplo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textMultiplo);
		textQtdMaxima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textQtdMaxima);
		textQtdMinima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textQtdMinimaVenda);
		textEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textEstoque);
		textEstoqueContabil = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textEstoqueContabil);
		textEstoqueAbaixoDoMinimo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textEstoqueAbaixoDoMinimo);
		textProdutoNoPedido = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textProdutoNoPedido);
		textDataHoraAtualizacaoEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textDataHoraAtualizaoEstoque);
		textPeriodoPromocao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textPeriodoPromocao);
		textLegendaEsquerda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textLegendaEsquerda);
		textLegendaDireita = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_textLegendaDireita);

		editPreco = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom1_editPreco);
		editQuantidade = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom1_editQuantidade);

		btn0 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn0);
		btn1 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn1);
		btn2 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn2);
		btn3 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn3);
		btn4 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn4);
		btn5 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn5);
		btn6 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn6);
		btn7 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn7);
		btn8 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn8);
		btn9 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btn9);
		btnDigito = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnDigito);
		btnLimpar = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnLimpar);
		btnInserir = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnInserir);
		btnCancelar = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnCancelar);
		btnExcluir = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnExCluir);
		btnAtualizarEstoque = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnAtualizarAgora);
		btnInformacoes = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnInformacoes);
		btnPrecos = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom1_btnPrecos);
		sviewPCom0 = (ScrollView) findViewById(R.id.FrmPedidoInserirProdutosPCom1_sviewPCom1);
	}

	/**
	 * Every keypad and action button sends its clicks to onClick, which tells them apart by view
	 * id or reference.
	 */
	private void inicializarEventos() {
		Button[] teclado = {btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnDigito, btnLimpar, btnInserir, btnCancelar};
		for (Button botao : teclado)
			botao.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);
		btnAtualizarEstoque.setOnClickListener(this);
		btnInformacoes.setOnClickListener(this);
		btnPrecos.setOnClickListener(this);
		llytDesenhoTecnico.setOnClickListener(this);

		// The price becomes editable only on a click, unless the order classification blocks
		// price changes; the keypad writes into the focused field.
		editPreco.setOnClickListener(this);
		// Losing focus makes the price field non-focusable again. Each new price edit must then go
		// through the click branch in onClick, where the classification block is checked.
		editPreco.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					editPreco.setFocusableInTouchMode(false);
					editPreco.setFocusable(false);
				}
			}
		});
		editPreco.addTextChangedListener(editChanged);
		editQuantidade.addTextChangedListener(editChanged);
	}

	/**
	 * One watcher is shared by price and quantity, so every keystroke in either field redraws the
	 * legend from both current values.
	 */
	private final TextWatcher editChanged = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda, textLegendaDireita, produto, tabela,
					FrmPedidoInserirProdutosPcom0.this, calcularSt, llytLegenda, cliente);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Called from onCreate and again after an online refresh. Each call overwrites the price and
	 * quantity fields, so anything typed before a refresh is replaced.
	 */
	private void preencherDadosProdutos() {
		textCodigoProduto.setText(produto.getCodProduto());
		textDescricao.setText(produto.getDescricao());
		textUnidadeVenda.setText(produto.getUndVenda());
		textUnidadeMaster.setText(produto.getUndMaster());
		textPeso.setText(Formatter.nfPeso.format(produto.getPesoBruto()));
		textVolume.setText(Formatter.nfQuantidade.format(produto.getQtdVolume()));
		textMultiplo.setText(Formatter.nfQuantidade.format(produto.getMultiplo()));
		textQtdMaxima.setText(Formatter.nfQuantidade.format(produto.getQtdMaximaPedido()));
		textQtdMinima.setText(Formatter.nfQuantidade.format(produto.getQtdMinimaVenda()));
		textEstoque.setText(Formatter.nfQuantidade.format(produto.getEstoque()));
		// The accounting stock is shown in parentheses next to the available stock.
		textEstoqueContabil.setText(String.format("(%s)", Formatter.nfQuantidade.format(produto.getEstoqueContabil())));
		// This parameter replaces both stock numbers with the "not informed" text; the numbers
		// stay in produto for the checks.
		if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()) {
			textEstoque.setText(R.string.textEstoqueNaoinformado);
			textEstoqueContabil.setText(R.string.textEstoqueNaoinformado);
		}
		textEstoqueAbaixoDoMinimo.setText(getResources().getString(R.string.mensagemProdutoEstoqueAbaixoMinimo, Formatter.nfQuantidade.format(produto.getEstoqueMinimo())));
		// The "already in order" message shows the exchange quantity in an exchange order and the
		// sale quantity otherwise, matching the visibility rule in esconderObjetosNaoUtilizados.
		textProdutoNoPedido.setText(getResources().getString(R.string.mensagemInformacaoItemNoPedido, Formatter.nfQuantidade.format(isTroca ? qtdNoTroca : qtdNoPedido)));
		// A missing or unformattable update date falls back to the "unavailable" text instead of
		// failing the screen.
		try {
			textDataHoraAtualizacaoEstoque.setText(Formatter.sdfDateTimeBR.format(produto.getDataHoraAtualizacao()));
		} catch (Exception error) {
			textDataHoraAtualizacaoEstoque.setText(R.string.indisponivel);
		}

		// Editing shows the line's own price and quantity (the exchange ones in an exchange order).
		if (alterarQuantidade) {
			double precoItem = isTroca ? pedidoItem.getPrecoTroca() : pedidoItem.getPrecoVenda();
			// Any '.' the formatter writes is removed, so the comma is the only separator left.
			// That is the one separator the keypad handles.
			editPreco.setText(Formatter.nfPreco.format(precoItem).replace(".", ""));
			editQuantidade.setText(Formatter.nfQuantidade.format(isTroca ? qtdNoTroca : qtdNoPedido).replace(".", ""));
		} else {
			editPreco.setText(Formatter.nfPreco.format(precoEncargosRetorno).replace(".", ""));
			// QUANTIDADE is optional. When it is absent or zero the quantity field stays empty for
			// typing.
			double quantidade = getIntent().getExtras().getDouble("QUANTIDADE");
			if (quantidade != 0)
				editQuantidade.setText(Formatter.nfQuantidade.format(quantidade).replace(".", ""));
		}
	}

	/**
	 * Also runs after an online refresh, so every visibility rule here must depend only on current
	 * fields.
	 */
	private void esconderObjetosNaoUtilizados() {
		// Policy 0 has no promotion period.
		textPeriodoPromocao.setVisibility(View.GONE);
		btnAtualizarEstoque.setVisibility((Utilitarios.getParametros().isModuloOnLineAtualizarEstoque() || Utilitarios.getParametros().isModuloOnLineAtualizarTabelaPreco()) ? View.VISIBLE : View.GONE);
		textEstoqueContabil.setVisibility(Utilitarios.getParametros().isUsarEstoqueContabil() ? View.VISIBLE : View.GONE);
		btnExcluir.setVisibility(alterarQuantidade ? View.VISIBLE : View.GONE);
		// The drawing section appears only when the product's flag is "1".
		llytDesenhoTecnicoContainer.setVisibility("1".equals(produto.getDesenhoTecnico()) ? View.VISIBLE : View.GONE);
		llytProdutoNoPedido.setVisibility((isTroca ? qtdNoTroca : qtdNoPedido) > 0 ? View.VISIBLE : View.GONE);
		llytProdutoDestaqueContainer.setVisibility("1".equals(produto.getDestaque()) ? View.VISIBLE : View.GONE);
		// The below-minimum warning compares current stock with the product's minimum stock.
		llytEstoqueAbaixoMinimoContainer.setVisibility(produto.getEstoque() < produto.getEstoqueMinimo() ? View.VISIBLE : View.GONE);
		llytQtdMaxima.setVisibility(produto.getQtdMaximaPedido() != 0 ? View.VISIBLE : View.GONE);
		llytObservacoesProdutoContainer.setVisibility(View.GONE);
		// The price list button needs a table margin (acrescimo or desconto above zero), a
		// classification that allows price changes, and the min/max price list not disabled by
		// parameter.
		btnPrecos.setVisibility(((tabela.getAcrescimo() > 0 || tabela.getDesconto(true) > 0) && !classPedBloqueiaAlterarPreco
				&& !Utilitarios.getParametros().isDesabilitaTabelaPrecoMinimoMaximo()) ? View.VISIBLE : View.GONE);
		// The "what do you want to do" row follows the drawing section. The separator is shown
		// only when that row is hidden, so exactly one of the two is visible.
		llytOqueVoceQuerFazer.setVisibility(llytDesenhoTecnicoContainer.getVisibility());
		viewSeparador.setVisibility(llytOqueVoceQuerFazer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back reports result 1 with the standard extras. The same code is also sent when the
		// drawing screen returns 1.
		setResult(1, criarRetorno());
		super.onBackPressed();
	}

	/**
	 * Builds the three extras every exit carries; excluir adds the drawing extras on top.
	 */
	private Intent criarRetorno() {
		Intent intent = new Intent();
		intent.putExtra("CODPRODUTO", produto.getCodProduto());
		intent.putExtra("ATUALIZOU", atualizaouModuloOnline);
		intent.putExtra("POLITICA_COMERCIAL", POLITICA_COMERCIAL);
		return intent;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are compared one by one. Digit buttons share no id rule, so they fall to the final
		// branch and are matched by reference.
		if (id == R.id.FrmPedidoInserirProdutosPCom1_btnInserir) {
			prepararItemPedido();
		} else if (id == R.id.FrmPedidoInserirProdutosPCom1_btnCancelar) {
			cancelar();
		} else if (id == R.id.FrmPedidoInserirProdutosPCom1_btnExCluir) {
			excluir();
		} else if (id == R.id.FrmPedidoInserirProdutosPCom1_btnDigito) {
			botaoTecladoVirtual(",");
		} else if (id == R.id.FrmPedidoInserirProdutosPCom1_btnLimpar) {
			// Clears only the focused field and does nothing when neither field has focus.
			if (editQuantidade.isFocused())
				editQuantidade.setText("");
			else if (editPreco.isFocused())
				editPreco.setText("");
		} else if (id == R.id.FrmPedidoInserirProdutosPCom1_editPreco) {
			if (classPedBloqueiaAlterarPreco) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
						.setMessage(R.string.mensagemErrorClassPedNaoPermiteAlterarPrecoProduto)
						.setPositiveButton("Ok", null).create().show();
				return;
			}
			// Focus is enabled just for this edit and removed again by the focus listener when the
			// field loses focus.
			editPreco.setFocusableInTouchMode(true);
			editPreco.setFocusable(true);
			editPreco.requestFocus();
		} else if (id == R.id.FrmPedidoInserirProdutosPCom1_btnInformacoes) {
			// The tooltip is built from the current field texts and the computed prices, then
			// shown anchored to the information button.
			FrmPedidoInserirProdutosPcom.preencherTooltipInformacoes(editPreco, editQuantidade, produto, numeroPedido, pedidoItem, this, tabela, calcularSt,
					null, precoTabela, precoMaximo, precoMinimo, precoCusto, retorno, true, true, POLITICA_COMERCIAL, null, cliente,
					tabela.getDataHoraAtualizacao()).show(btnInformacoes);
		} else if (id == R.id.FrmPedidoInserirProdutosPCom1_btnPrecos) {
			carregarListaDePrecos();
		} else if (id == R.id.FrmPedidoInserirProdutosPCom1_btnAtualizarAgora) {
			atualizarProdutoOnline();
		} else if (id == R.id.FrmPedidoInserirProdutosPCom1_llytDesenhoTecnico) {
			Intent intent = new Intent(this, FrmDesenhoTecnico.class);
			intent.putExtra("DESENHO_TECNICO", nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());
			// The drawing is reported as already in the order only when repeats are not allowed
			// and the product was in the order on arrival.
			intent.putExtra("DESENHO_TECNICO_CONSTA_PEDIDO", !Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() && produtoConstaPedido);
			intent.putExtra("DESENHO_TECNICO_OBRIGATORIO", "1".equals(produto.getDesenhoTecnicoObrigatorio()));
			startActivityForResult(intent, 0);
		} else {
			// The array index is the digit itself: btn3 sits at index 3 and types "3".
			Button[] digitos = {btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9};
			for (int i = 0; i < digitos.length; i++) {
				if (v == digitos[i]) {
					botaoTecladoVirtual(String.valueOf(i));
					break;
				}
			}
		}
	}

	/**
	 * Appends a digit, or the decimal comma once, to the focused field.
	 */
	private void botaoTecladoVirtual(String tecla) {
		// Only the quantity or price field can receive keys, and quantity wins if both report
		// focus. Setting the text fires editChanged, so the legend updates on each key.
		EditText campo = editQuantidade.isFocused() ? editQuantidade : (editPreco.isFocused() ? editPreco : null);
		if (campo == null)
			return;
		String valor = campo.getText().toString();
		// Typing "12" then "," gives "12,"; a second "," is ignored. The caret is then placed at
		// the end.
		if (tecla.equals(",") && valor.contains(","))
			return;
		campo.setText(valor + tecla);
		campo.setSelection(valor.length() + 1);
	}

	private void carregarListaDePrecos() {
		// The price currently typed is parsed and handed to the list builder, which returns the
		// row to preselect.
		double preco = FrmPedidoInserirProdutosPcom.ValidarPrecoVenda(editPreco, this, null);
		listaValoresPreDefinidos = FrmPedidoInserirProdutosPcom.listaValoresPreDefinidos(precoTabela, preco, false, produto, tabela, tabela,
				calcularSt, cliente, parametrosComSuporteTesteUnitarios);
		indexPrecoSelecionado = listaValoresPreDefinidos.index;
		// With an empty percentage list the selected percentage is 0.
		acrescimoDescontoSelecionado = listaValoresPreDefinidos.listaPercentual.isEmpty() ? 0 : listaValoresPreDefinidos.listaPercentual.get(indexPrecoSelecionado);
		aPrecosPreenchidos = new AlertDialog.Builder(this)
				.setTitle(R.string.cabecalhoSpinnerValores)
				.setSingleChoiceItems(listaValoresPreDefinidos.listaGeral.toArray(new Spanned[0]), indexPrecoSelecionado, this)
				.create();
		aPrecosPreenchidos.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only clicks from the price list dialog are handled. The chosen row's text is split back
		// into the price and quantity fields, and its percentage is kept for the insertion.
		if (dialog == aPrecosPreenchidos) {
			indexPrecoSelecionado = which;
			acrescimoDescontoSelecionado = listaValoresPreDefinidos.listaPercentual.get(which);
			FrmPedidoInserirProdutosPcom.splitListaValoresPreDefinidos(editPreco, editQuantidade, listaValoresPreDefinidos.listaGeral.get(which).toString());
			aPrecosPreenchidos.dismiss();
		}
	}

	/**
	 * Refreshes stock and prices from the sales module, then rereads product and price table.
	 */
	private void atualizarProdutoOnline() {
		// Refreshes are rate limited by a stored lock. For example, 2500 ms remaining shows "3
		// segundos" because the milliseconds are rounded up to whole seconds.
		long timer = BloqueioConexaoTimer.getTempoRestante(this, "bloqueio_atualizar_produto");
		if (timer > 0) {
			Toast.makeText(this, "Aguarde mais " + ((int) Math.ceil(timer / 1000.0)) + " segundos antes de atualizar novamente", Toast.LENGTH_SHORT).show();
			return;
		}
		final String dataHoraRequisicao = Formatter.sdfDateTimeBR3.format(new Date());
		final ProgressDialog pDialog = ProgressBarCreator.getProgressDialog(this);
		pDialog.setMessage("Conectando em:\n" + Utilitarios.getParametros().getHostModuloVendas() + "\n \n" + getString(R.string.aguarde));
		// Returning true consumes every key, including back, so the progress dialog cannot be
		// dismissed while the request runs.
		pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		// Both handlers are created on the UI thread, so work posted to them runs there even
		// though the request runs on the background thread below.
		final Handler handlerProduto = new Handler();
		final Handler handlerTabelaPreco = new Handler();
		new Thread() {
			@Override
			public void run() {
				ModuloOnLine.atualizarProduto(FrmPedidoInserirProdutosPcom0.this, produto, banco, pDialog, handlerProduto, handlerTabelaPreco, codFilial, POLITICA_COMERCIAL, dataHoraRequisicao);
				// Posted once atualizarProduto returns, regardless of how it went. It starts the
				// lock, marks the screen as updated, rereads product and quantities, rereads the
				// table row, and then repeats the price, fill and visibility steps of onCreate.
				handlerProduto.post(new Runnable() {
					@Override
					public void run() {
						BloqueioConexaoTimer.bloquear(FrmPedidoInserirProdutosPcom0.this, "bloqueio_atualizar_produto", Utilitarios.getParametros().getTempoTimerModuloOnline());
						atualizaouModuloOnline = true;
						FrmPedidoInserirProdutosPcom.RetornoAtualizarProduto retornoProduto = FrmPedidoInserirProdutosPcom.atualizarProduto(produto, banco, codFilial,
								numeroPedido, nomeTabela, qualEstoque, controlaEstoqueProdutos, textEstoque, textEstoqueContabil, textVolume, textPeso);
						produto = retornoProduto.getProduto();
						qtdNoPedido = retornoProduto.getQtdNoPedido();
						qtdNoTroca = retornoProduto.getQtdNoTroca();
						qtdNoBonif = retornoProduto.getQtdNoBonif();

						tabela = new TabelasPrecos(banco).getByTabelaProduto(tabela.getCodTabelaPreco(), produto.getCodProduto(), calcularSt, classPedBloqueiaAlterarPreco);
						calcularPrecoProdutos();
						preencherDadosProdutos();
						esconderObjetosNaoUtilizados();
					}
				});
			}
		}.start();
	}

	/**
	 * Asks for confirmation, then returns result 3 with the drawing name and "1" or "0" for
	 * whether the file exists. The file itself is not touched here.
	 */
	private void excluir() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertConfirmacao)
				.setMessage(R.string.mensagemConfirmacaoExcluirProduto)
				.setNegativeButton("Cancelar", null)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = criarRetorno();
						intent.putExtra("TEM_DESENHO_TECNICO", new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico()).exists() ? "1" : "0");
						intent.putExtra("DESENHO_TECNICO", pedidoItem.getNomeDesenhoTecnico());
						setResult(3, intent);
						finish();
					}
				})
				.create().show();
	}

	private void cancelar() {
		// The result is set before the drawing handling so the caller receives code 10 whatever
		// happens to the file.
		setResult(10, criarRetorno());
		File fileDesenho = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());
		// The drawing is deleted when the line is new: the product was not in the order (or
		// repeats are allowed) and this is not an edit of a repeated line. Otherwise an existing
		// drawing is recorded on the stored line with flag "1".
		if ((!produtoConstaPedido || Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())
				&& !(alterarQuantidade && Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())) {
			if (fileDesenho.exists())
				fileDesenho.delete();
		} else if (fileDesenho.exists()) {
			PedidosItens.atualizarTemDesenhoTecnico(banco, numeroPedido, produto.getCodProduto(), pedidoItem.getNomeDesenhoTecnico(), "1",
					pedidoItem.getSequencial(), nomeTabela);
		}
		finish();
	}

	/**
	 * Checks in order: controlled document, system validity, price, quantity, maximum, multiple,
	 * stock, credit, drawing and price limits; then inserts (with confirmation when the price is out
	 * of the limits or the quantity is above stock and the parameters ask for it).
	 */
	public void prepararItemPedido() {
		// Only products flagged "1" need a client document. Any status other than the three
		// handled ones lets the checks continue.
		if ("1".equals(produto.getControlado())) {
			ClienteProdutoControlado.Resultado resultado = ClienteProdutoControlado.validarDocumento(banco, cliente.getCodCliente(), produto.getCodProduto());
			switch (resultado.getStatus()) {
				case SEM_DOCUMENTO:
					new AlertDialog.Builder(this).setTitle(R.string.textTituloProdutoControlado)
							.setMessage(R.string.mensagemErrorProdutoControladoSemDocumento).setPositiveButton("Ok", null).create().show();
					return;
				case DOCUMENTO_VENCIDO:
					new AlertDialog.Builder(this).setTitle(R.string.textTituloDocumentoVencido)
							.setMessage(getString(R.string.mensagemErrorProdutoControladoDocumentoVencido, resultado.getDataValidade()))
							.setPositiveButton("Ok", null).create().show();
					return;
				case DATA_INVALIDA:
					new AlertDialog.Builder(this).setTitle(R.string.textTituloDocumentoInvalido)
							.setMessage(R.string.mensagemErrorProdutoControladoDataInvalida).setPositiveButton("Ok", null).create().show();
					return;
				default:
					break;
			}
		}

		if (!RotinasSegurancaUtils.verificarValidadeSistema(this, false)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
					.setMessage("Data de validade do sistema expirada. \u00c9 necess\u00e1rio conex\u00e3o para libera\u00e7\u00e3o!")
					.setPositiveButton("Ok", null).create().show();
			return;
		}

		// Both fields are parsed by the shared validators. A zero or negative price blocks with
		// the unavailable message, while a non-positive quantity simply stops here.
		final double precoVenda = FrmPedidoInserirProdutosPcom.ValidarPrecoVenda(editPreco, this, handler);
		final double quantidade = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, editQuantidade, this, handler);
		if (precoVenda <= 0) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorProdutoIndisponivel).setPositiveButton("Ok", null)
					.setMessage(getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create().show();
			return;
		}
		if (quantidade <= 0)
			return;

		// The maximum and multiple check uses the typed quantity alone, before any order
		// quantities are added.
		if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMaximaVenda(quantidade, produto, this, handler))
			return;

		// A product already in the order is checked on the whole quantity of the line.
		double qtdProduto = quantidade;
		if (!alterarQuantidade && (qtdNoPedido + qtdNoTroca) > 0)
			qtdProduto = quantidade + qtdNoPedido + qtdNoTroca + qtdNoBonif;
		if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtdProduto, produto, this, handler))
			return;

		if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, this, handler, alterarQuantidade, null))
			return;

		double qtdComprometida = qtdNoPedido + qtdNoTroca + qtdNoBonif;
		// The typed quantity is joined with the other kind of the same line. Committed quantities
		// are passed only when editing. Editing a sale of 12 with 2 exchanged and 1 bonus gives
		// qtdNova 14 and committed 13.
		double qtdNova = isTroca ? quantidade + qtdNoPedido : quantidade + qtdNoTroca;
		if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(qtdNova, alterarQuantidade ? qtdComprometida : 0, qualEstoque, produto,
				controlaEstoqueProdutos, this, handler, null))
			return;

		// An exchange line is not charged to the client, so only sales count against the credit.
		if (!isTroca) {
			// The item total, ST and IPI are per-unit values scaled by quantity and volume through
			// the same helper, then checked against the client balance plus the order's IPI and ST
			// totals.
			double totalItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoVenda, quantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);
			double st = FrmPedidoInserirProdutosPcom.calcularSt(precoVenda, tabela, calcularSt, cliente, produto, parametrosComSuporteTesteUnitarios);
			double ipi = FrmPedidoInserirProdutosPcom.calcularIpi(precoVenda, tabela, parametrosComSuporteTesteUnitarios);
			st = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(st, quantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);
			ipi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(ipi, quantidade, produto.getQtdVolume(), parametrosComSuporteTesteUnitarios);
			if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoCliente, totalPedioIpi, totalPedioSt, totalItem, ipi, st, this, handler,
					alterarQuantidade, banco, produto.getCodProduto(), numeroPedido, nomeTabela, prazoPagBase))
				return;
		}

		// A product flagged as requiring a drawing cannot be saved until the file exists under the
		// line's drawing name.
		if (!new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico()).exists() && "1".equals(produto.getDesenhoTecnicoObrigatorio())) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemErrorDesenhoTecnicoObrigatorio)
					.setPositiveButton("Ok", null).create().show();
			return;
		}

		// Reopens price editing through the same click branch, so the classification block still
		// applies.
		DialogInterface.OnClickListener focarPreco = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FrmPedidoInserirProdutosPcom0.this.onClick(editPreco);
			}
		};
		// This helper returns true to stop, while the next one returns false to stop; the opposite
		// negations follow that difference.
		if (FrmPedidoInserirProdutosPcom.isPrecoAcimaPermitido(precoVenda, precoMaximo, this, focarPreco))
			return;
		if (!FrmPedidoInserirProdutosPcom.validarPrecoAbaixoPermitido(precoVenda, precoTabela, precoMinimo, precoCusto, POLITICA_COMERCIAL, this, focarPreco, editPreco))
			return;

		DialogInterface.OnClickListener confirmar = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE)
					inserirItemPedido(precoVenda, quantidade);
				else
					editPreco.requestFocus();
			}
		};

		int aceitaForaPermitido = Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido();
		// With parameter 1 or 2, a price outside the limits asks for confirmation. Confirming
		// inserts directly through confirmar, skipping the stock warning below.
		if ((aceitaForaPermitido == 1 || aceitaForaPermitido == 2) && (precoVenda > precoMaximo || precoVenda < precoMinimo)) {
			new AlertDialog.Builder(this).setMessage(R.string.mensagemConfirmacaoPrecoForaLimite).setTitle(R.string.tituloAlertPrecoForadoLimite)
					.setPositiveButton("Sim", confirmar).setNegativeButton("N\u00e3o", null).create().show();
			return;
		}

		// The stock warning appears only when the parameter asks for it. Its Ok button inserts the
		// line; Cancel leaves the screen open.
		if (Utilitarios.getParametros().isAvisarQuantidadeNaoAtendida() && FrmPedidoInserirProdutosPcom.validarProdutoSemEstoque(quantidade, produto, qualEstoque)) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorQuantidadeInvalida).setMessage(R.string.mensagemErrorQuantidadeAcimaEstoque)
					.setPositiveButton("Ok", confirmar).setNegativeButton("Cancelar", null).create().show();
			return;
		}

		inserirItemPedido(precoVenda, quantidade);
	}

	/**
	 * Saves the line through the shared insertion. A sale keeps any exchange quantity of the line;
	 * an exchange keeps the sale quantity and stores the typed quantity and price as exchange. The
	 * repasse price and guelta of the product go with policy 0.
	 */
	private void inserirItemPedido(double precoVenda, double quantidade) {
		// Without repeats, a product already in the order as sale or exchange is updated rather
		// than inserted; editing always updates.
		boolean linhaExiste = !Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() && (produtoConstaPedido || produtoConstaPedidoTroca);
		double quantidadeVenda = quantidade;
		// In an exchange, the typed values go to the exchange columns and the sale columns keep
		// the stored line's values. For example, a line sold 10 at 5.00 with 3 exchanged at 4.00
		// saves sale 10 at 5.00 and exchange 3 at 4.00. With no sale quantity the typed price
		// stays as precoVenda.
		if (isTroca) {
			pedidoItem.setQtdTroca(quantidade);
			pedidoItem.setPrecoTroca(precoVenda);
			quantidadeVenda = pedidoItem.getQuantidadePedido();
			if (quantidadeVenda > 0)
				precoVenda = pedidoItem.getPrecoVenda();
		}
		// The repasse is computed from the final precoVenda, so in an exchange with an existing
		// sale it follows the stored sale price.
		double precoRepasse = Calculos.calcularPrecoRepasse(precoVenda, produto.getPercentualRepasse()).doubleValue();
		double valorGuelta = pedidoItem.getValorGuelta();

		// The flag chooses update over insert. Result codes and finishing are left to the shared
		// insertion.
		FrmPedidoInserirProdutosPcom.inserirItemPedido(alterarQuantidade || linhaExiste, numeroPedido, cliente, nomePastaDesenhos,
				precoVenda, precoTabela, precoOriginal, precoCusto, retorno, quantidadeVenda, pedidoItem.getQuantidadeBonificacao(), produto, pedidoItem, tabela,
				this, true, POLITICA_COMERCIAL, null, null, "0", 0, true, true, true, handler, indexPrecoSelecionado,
				atualizaouModuloOnline, acrescimoDescontoSelecionado, prazoPagBase, null, precoRepasse, valorGuelta, false);
	}

	/**
	 * Only request code 0 (the drawing screen) is started here. Results other than 1 change
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The drawing screen returning 1 is passed on as this screen's result, without finishing.
		if (resultCode == 1)
			setResult(1, criarRetorno());
	}
}
