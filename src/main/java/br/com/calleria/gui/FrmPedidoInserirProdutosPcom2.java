/*
 * Android screen for adding one product to an order under the progressive mix discount, saved as
 * commercial policy 2. onCreate reads the product, price table, order and client from the intent
 * extras. It nets the stock against what is already ordered or reserved, derives table, minimum
 * and maximum prices, and prices the item from the discount tiers held in cPercDescontos. An
 * on-screen keypad types into whichever of the quantity or price fields has focus. Each quantity
 * change reprices through atualizarPrecoItem and calcularPercDesconto, which also sets the shared
 * percDesconto later stored with the item. Inserting runs the validations in prepararItemPedido,
 * then inserirItemPedido fills pedidoItem and salvarItem inserts or alters it, and every exit path
 * hands the caller an Intent carrying CODPRODUTO, ATUALIZOU and POLITICA_COMERCIAL 2.
 */
package br.com.calleria.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ArquivoFoto;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.ConfiguracoesConexao;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PComDescProMixCab;
import br.com.calleria.bo.PComDescProMixPerc;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.ProdutoCasado;
import br.com.calleria.bo.ProdutosObservacoes;
import br.com.calleria.bo.VendaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PComDescProMixCabBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FrmPedidoInserirProdutosPcom2 extends FrmJanelaCustomizada implements View.OnClickListener {

	private ScrollView sviewPCom2;
	private BancoDeDados banco;
	private TextView textCodigoProduto;
	private TextView textDescricao;
	private TextView textEstoque;
	private TextView textEstoqueContabil;
	private TextView textDataHoraAtualizacaoEstoque;
	private TextView textEstoqueAbaixoDoMinimo;
	private TextView textMultiplo;
	private TextView textQtdMinima;
	private TextView textPeso;
	private TextView textUnidadeMaster;
	private TextView textUnidadeVenda;
	private TextView textVolume;
	private TextView textQtdItensGrupoMix;
	private TextView textLegendaQtdItensGrupoMix;
	private TextView textPeriodoPromocao;
	private TextView textProdutoNoPedido;
	private TextView textLegendaEsquerda;
	private TextView textLegendaDireita;
	private TextView textGrupoProduto1;
	private TextView textGrupoProduto2;
	private TextView textGrupoProduto3;
	private TextView textCodBarEan13;
	private TextView textCodBarDun;
	private TextView textCodNcm;
	private EditText editPreco;
	private EditText editQuantidade;
	private TextView textLegendaGrupoProduto1;
	private TextView textLegendaGrupoProduto2;
	private TextView textLegendaGrupoProduto3;
	private AlertDialog aObservacoes;
	private AlertDialog aPercentuais;
	private String numeroPedido;
	private String nomePastaDesenhos;
	private String codCliente;
	private String codPcomDesPromMix;
	private String periodoPromocao;
	private String codFilial;
	private String qualEstoque;
	/**
	 * Formats the product's stock update timestamp, both when the screen opens and after an online
	 * refresh; when formatting throws, the label shows "Indisponível" instead.
	 */
	private SimpleDateFormat	ptSDF	 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	private String nomeTabela;
	private String tipoMix;
	private Cursor cProdutoCliente;
	private Cursor cProdutoClienteVenda;
	/**
	 * Quantity of this product already in the order. onCreate, onResume and inserirItemPedido each
	 * re-read it, and when stock is controlled it is subtracted from the displayed stock.
	 */
	private double qtdNoPedido = 0;
	/**
	 * Quantity of this product already in the order's exchange part; it is subtracted from stock
	 * alongside qtdNoPedido and added into the total checked against multiple and minimum
	 * quantity.
	 */
	private double qtdNoTroca = 0;
	private double totalPedido;
	private double valorTotalItens;
	private double saldoCliente;
	/**
	 * Quantity already in the order under the same mix discount code. Every repricing adds the
	 * typed quantity to it, unless the composto count below is positive and differs from it, in
	 * which case that count is used instead.
	 */
	private double qtdItensGrupoDescPromix;
	/**
	 * Alternative group count, preferred over qtdItensGrupoDescPromix whenever it is positive and
	 * not equal to it. It is loaded once in onCreate and not refreshed in onResume.
	 */
	private double qtdItensGrupoDescPromixComposto;
	private double encargosPrazo;
	private double	precoCusto		= 0;
	private double	precoOriginal	= 0;
	private double	precoMaximo		= 0;
	private double	precoMinimo		= 0;
	private double	precoTabela		= 0;
	/**
	 * Written as a side effect of calcularPercDesconto. It holds the negated PERCENTUAL of the
	 * last matched tier (a 10 tier gives -10) and is reset to 0 when the resulting factor is 1;
	 * inserirItemPedido stores it as the item's discount and, negated again, as the policy
	 * discount.
	 */
	private double	percDesconto;
	/**
	 * Index of the price column read from tabela. It is passed to the tier query and to the
	 * paired-product lookup, so the same column drives every price on this screen.
	 */
	private int colunaPreco;
	private double totalPedioIpi = 0;;
	private double totalPedioSt = 0;
	/**
	 * precoTabela multiplied by the tier factor for the current group count. It is the price shown
	 * when not editing an existing item; with precoTabela 50 and a 10 tier matched it becomes 50 ×
	 * 0.9 = 45.
	 */
	private double precoEncargosAtualizado = 0;
	/**
	 * Tier rows of this mix with QUANTIDADE_MINIMA and PERCENTUAL columns. calcularPercDesconto
	 * walks them from moveToFirst on every repricing, so the cursor stays open for the life of the
	 * screen.
	 */
	private Cursor cPercDescontos;
	private PedidosItens pedidoItem;
	private ProdutoBase produto;
	private TabelaPrecoBase tabela;
	private PComDescProMixCabBase tabelaPromocao;
	/**
	 * Starts from the PRODUTO_CONSTA_PEDIDO extra and is recomputed in inserirItemPedido from the
	 * stored quantity. It decides whether a save alters the existing row and what happens to the
	 * drawing file on cancel.
	 */
	private boolean produtoConstaPedido;
	private boolean vendasMes;
	private boolean controlaEstoqueProdutos;
	private boolean calcularSt;
	/**
	 * Edit mode for an item already in the order. It shows the delete button, preloads the stored
	 * quantity and price, and passes the product code to the group-count queries instead of null.
	 */
	private boolean alterarQuantidade;
	/**
	 * True only when the minimum markup percentage parameter is above zero and the PCOM2 markup
	 * flag is also on. It switches precoMinimo to the cost-based formula and allows the markup
	 * line in the tooltip.
	 */
	private boolean usaMarkup;
	private AlertDialog aProdutosPositivadosRegistroVenda;
	private AlertDialog aProdutosPositivados;
	private ClienteBase cliente;
	private LinearLayout llytObservacoesProdutoContainer;
	private LinearLayout llytVendasProduto;
	private LinearLayout llytVendasProdutoContainer;
	private LinearLayout llytProdutoNoPedido;
	private LinearLayout llytProdutoDestaqueContainer;
	private LinearLayout llytVendasProdutoContainerRegistro;
	private LinearLayout llytVendasProdutoRegistro;
	private LinearLayout llytDesenhoTecnicoContainer;
	private LinearLayout llytDesenhoTecnico;
	private LinearLayout llytEstoqueAbaixoMinimoContainer;
	private LinearLayout llytPositivadoMes;
	LinearLayout llytProdutoComFoto;
	private LinearLayout llytProdutoCasado;
	private LinearLayout llytProdutoCasadoContainer;
	private LinearLayout llytGrupoProduto1;
	private LinearLayout llytGrupoProduto2;
	private LinearLayout llytGrupoProduto3;
	private LinearLayout llytLegenda;
	private LinearLayout llytSeparador;
	private LinearLayout llytOqueVoceQuerFazer;
	private WidgetToolTip toolTip;
	private WidgetToolTipActionItem itemMarkup;
	private WidgetToolTipActionItem itemIPI;
	private WidgetToolTipActionItem itemICMSST;
	private WidgetToolTipActionItem itemSaldoDebitoCredito;
	private ImageButton btnAtualizarEstoque;
	private ImageButton btnPrecos;
	private ImageButton btnInformacoes;
	private Button btnInserir;
	private Button btnCancelar;
	private ImageButton btnExcluir;
	private Button btnDigito;
	private Button btnc;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	/**
	 * Set to true once an online product refresh has finished on the UI thread, and sent back as
	 * ATUALIZOU in every result this screen produces.
	 */
	private boolean atualizaouModuloOnline;
	private Button btn0;
	private View viewSeparador;
	/**
	 * Created in onCreate on the UI thread, and passed to the validation helpers and to the list
	 * screen's item marker in salvarItem.
	 */
	Handler handler;

	/**
	 * Binds every view field, hides the delete button outside edit mode and fills up to three
	 * product group rows. It reads produto and alterarQuantidade, so onCreate must set both before
	 * calling it.
	 */
	private void inicializarObjetos() {

		textCodigoProduto = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textCodigoProduto);
		textDescricao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textDescricao);
		textEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textEstoque);
		textEstoqueContabil = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textEstoqueContabil);
		textDataHoraAtualizacaoEstoque = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textDataHoraAtualizaoEstoque);
		textEstoqueAbaixoDoMinimo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textEstoqueAbaixoDoMinimo);
		textMultiplo = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textMultiplo);
		textQtdMinima = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textQtdMinimaVenda);
		textPeso = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textPeso);
		textUnidadeMaster = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textUnidadeMaster);
		textUnidadeVenda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textUnidadeVenda);
		textVolume = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textVolume);
		textQtdItensGrupoMix = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textQtdItensGrupoMix);
		textLegendaQtdItensGrupoMix = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textLegendaQtdItensGrupoMix);
		textPeriodoPromocao = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textPeriodoPromocao);
		textProdutoNoPedido = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textProdutoNoPedido);
		textLegendaEsquerda = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textLegendaEsquerda);
		textLegendaDireita = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textLegendaDireita);
		textGrupoProduto1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textGrupo1);
		textGrupoProduto2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textGrupo2);
		textGrupoProduto3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textGrupo3);
		textCodBarEan13 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textCodProdutoEan13);
		textCodBarDun = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textCodProdutoDun);
		textCodNcm = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textCodProdutoNcm);
		textLegendaGrupoProduto1 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textLegendaGrupo1);
		textLegendaGrupoProduto2 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textLegendaGrupo2);
		textLegendaGrupoProduto3 = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textLegendaGrupo3);
		btnDigito = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnDigito);
		btnc = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnLimpar);
		btnInserir = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnInserir);
		btnCancelar = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnCancelar);
		btnExcluir = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnExCluir);
		btnExcluir.setVisibility(alterarQuantidade ? View.VISIBLE : View.GONE);
		btn0 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn0);
		btn1 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn1);
		btn2 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn2);
		btn3 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn3);
		btn4 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn4);
		btn5 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn5);
		btn6 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn6);
		btn7 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn7);
		btn8 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn8);
		btn9 = (Button) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btn9);
		btnAtualizarEstoque = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnAtualizarAgora);
		editPreco = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom2_editPreco);
		editQuantidade = (EditText) findViewById(R.id.FrmPedidoInserirProdutosPCom2_editQuantidade);
		btnPrecos = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnPrecos);
		btnInformacoes = (ImageButton) findViewById(R.id.FrmPedidoInserirProdutosPCom2_btnInformacoes);
		llytSeparador = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytSeparador);
		llytOqueVoceQuerFazer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytOqueVoceQuerFazer);
		llytProdutoCasado = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutosParaVendaCasado);
		llytVendasProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytVendasProduto);
		llytVendasProdutoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytVendasProdutoContainer);
		llytProdutoNoPedido = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoNoPedidoContainer);
		llytProdutoDestaqueContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoDestaqueContainer);
		llytVendasProdutoContainerRegistro = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytVendasProdutoContainerRegistro);
		llytVendasProdutoRegistro = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytVendasProdutoRegistro);
		llytDesenhoTecnicoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytDesenhoTecnicoContainer);
		llytDesenhoTecnico = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytDesenhoTecnico);
		llytEstoqueAbaixoMinimoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoEstoqueAbaixoMinimoContainer);
		llytPositivadoMes = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoPositivadoMesContainer);
		llytProdutoComFoto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoComFotoContainer);
		llytGrupoProduto1 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytGrupo1Container);
		llytGrupoProduto2 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytGrupo2Container);
		llytGrupoProduto3 = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytGrupo3Container);
		llytLegenda = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytLegenda);
		sviewPCom2 = (ScrollView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_sviewPCom2);
		viewSeparador = (View) findViewById(R.id.FrmPedidoInserirProdutosPCom2_viewSeparador);

		// Group rows are filled only when the sub-description-as-group parameter is positive. A
		// row is touched only when its code is non-empty and the lookup returns non-empty text;
		// otherwise it keeps its layout visibility.
		if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0) {

			String grupoProduto1 = null;
			String grupoProduto2 = null;
			String grupoProduto3 = null;

			if ((produto.getCodGrupoProduto() != null) && (produto.getCodGrupoProduto().length() > 0))
				grupoProduto1 = GruposProdutos.getGrupoByCodigo1(banco, produto.getCodGrupoProduto());

			if ((produto.getCodGrupoProduto2() != null) && (produto.getCodGrupoProduto2().length() > 0))
				grupoProduto2 = GruposProdutos.getGrupoByCodigo2(banco, produto.getCodGrupoProduto2());

			if ((produto.getCodGrupoProduto3() != null) && (produto.getCodGrupoProduto3().length() > 0))
				grupoProduto3 = GruposProdutos.getGrupoByCodigo3(banco, produto.getCodGrupoProduto3());

			if ((grupoProduto1 != null) && (grupoProduto1.length() > 0)) {

				// Inside the guard the name length is positive, so this always makes the row
				// visible.
				llytGrupoProduto1.setVisibility(grupoProduto1.length() > 0 ? View.VISIBLE : View.GONE);
				textGrupoProduto1.setText(grupoProduto1);
				textLegendaGrupoProduto1.setText(Utilitarios.getParametros().getLegendaGruposProdutos1());
			}

			if ((grupoProduto2 != null) && (grupoProduto2.length() > 0)) {

				llytGrupoProduto2.setVisibility(grupoProduto2.length() > 0 ? View.VISIBLE : View.GONE);
				textGrupoProduto2.setText(grupoProduto2);
				textLegendaGrupoProduto2.setText(Utilitarios.getParametros().getLegendaGruposProdutos2());
			}

			if ((grupoProduto3 != null) && (grupoProduto3.length() > 0)) {

				llytGrupoProduto3.setVisibility(grupoProduto3.length() > 0 ? View.VISIBLE : View.GONE);
				textGrupoProduto3.setText(grupoProduto3);
				textLegendaGrupoProduto3.setText(Utilitarios.getParametros().getLegendaGruposProdutos3());
			}
		}

	}

	/**
	 * Sends every keypad key and action control to onClick. The observations row is wired only in
	 * verificarObservacoesProduto, and only when observations exist; the photo row gets its own
	 * listener in onCreate.
	 */
	private void inicializarEventos() {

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
		btnInserir.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);
		btnPrecos.setOnClickListener(this);
		btnInformacoes.setOnClickListener(this);
		llytVendasProduto.setOnClickListener(this);
		llytVendasProdutoRegistro.setOnClickListener(this);
		llytDesenhoTecnico.setOnClickListener(this);

	}

	/**
	 * Builds the whole screen in a fixed order. It reads the extras, loads the mix, client and
	 * item data, adjusts stock, computes the prices, binds views, fills the labels and prepares
	 * the dialogs. Later steps depend on fields set by earlier ones; for example,
	 * calcularPercDesconto needs tipoMix and cPercDescontos before the first price is computed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		/*
		 * Customizando o tituloCustomizado
		 */
		((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_list_pcom2);
		((TextView) super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Desconto Prog. Mix");

		setContentView(R.layout.frm_pedido_inserir_produtos_pcom2);

		banco = BancoDeDados.getInstance(this);

		getIntent().getExtras();

		// Every value this screen needs arrives in the intent extras. The caller must supply the
		// bundle, because each read below dereferences it directly.
		produto = (ProdutoBase) getIntent().getExtras().getSerializable("PRODUTO");
		tabela = (TabelaPrecoBase) getIntent().getExtras().getSerializable("TABELAPRECO");
		qualEstoque = getIntent().getExtras().getString("QUAL_ESTOQUE");
		encargosPrazo = getIntent().getExtras().getDouble("ACRESCIMO_PRAZO");
		colunaPreco = getIntent().getExtras().getInt("COLUNA_PRECO");
		numeroPedido = getIntent().getExtras().getString("NUMERO_PEDIDO");
		codCliente = getIntent().getExtras().getString("CODCLIENTE");
		totalPedido = getIntent().getExtras().getDouble("TOTAL_PEDIDO");
		saldoCliente = getIntent().getExtras().getDouble("SALDO_CLIENTE");
		produtoConstaPedido = getIntent().getExtras().getBoolean("PRODUTO_CONSTA_PEDIDO");
		nomeTabela = getIntent().getExtras().getString("NOME_TABELA");
		codPcomDesPromMix = getIntent().getExtras().getString("CODPCOM");
		// The POSITIVADO_MES extra is an int, and only the value 1 counts as sold this month; that
		// flag shows the banner near the end of onCreate.
		vendasMes = getIntent().getExtras().getInt("POSITIVADO_MES") == 1;
		periodoPromocao = getIntent().getExtras().getString("PERIODO_PROMOCAO");
		controlaEstoqueProdutos = getIntent().getExtras().getBoolean("CONTROLA_ESTOQUE");
		calcularSt = getIntent().getExtras().getBoolean("CALCULAR_ST");
		alterarQuantidade = getIntent().getExtras().getBoolean("ALTERAR_QUANTIDADE");
		codFilial = getIntent().getExtras().getString("CODFILIAL");
		// Mix type code that selects the pricing rule everywhere: "0" by quantity, "1" by value
		// and "2" by volume, matching the column headers set in criarListaPrecos.
		tipoMix = PComDescProMixCab.getTipo(banco, codPcomDesPromMix);
		tabelaPromocao = new PComDescProMixCab(banco).getPComDescProMixCabBase(codPcomDesPromMix);
		cliente = new Clientes(banco).getByCodCliente(codCliente);
		// Existing item for this order and product. It serves as the object that is filled and
		// saved, and as the helper for the order queries below.
		pedidoItem = new PedidosItens(banco, nomeTabela).getPedidoItemByPedidoProduto(numeroPedido, produto.getCodProduto());

		// IPI and ST totals already in the order, handed unchanged to the credit limit check in
		// prepararItemPedido.
		totalPedioSt = pedidoItem.getTotalByPedidoICMSSTASomar(numeroPedido, this);
		totalPedioIpi = pedidoItem.getTotalByPedidoIPI(numeroPedido, this);

		qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);
		qtdNoTroca = PedidosItens.getQuantidadePorTroca(banco, numeroPedido, produto.getCodProduto(), nomeTabela);

		// The markup rule needs both conditions: a positive minimum markup percentage, and then
		// the PCOM2-specific flag.
		usaMarkup = Utilitarios.getParametros().getPercentualMarkupMinimo() > 0;

		if (usaMarkup)
			usaMarkup = Utilitarios.getParametros().isCalcularMarkupPCOM2();

		handler = new Handler();

		// Drawings for items of TB_PEDIDOS_ITENS live in the drawing folder, and any other table
		// uses the temporary folder. Every drawing path on this screen is this folder plus the
		// item's drawing name.
		if (nomeTabela.equals("TB_PEDIDOS_ITENS"))
			nomePastaDesenhos = PathUtils.getPastaArquivosDesenho();
		else
			nomePastaDesenhos = PathUtils.getPastaArquivosTMP();

		// Worked case with stock control on: stock 100, ordered 10, exchanged 2 and reserved 5
		// leaves 100 - 10 - 2 - 5 = 83. Accounting stock drops by those order quantities only when
		// qualEstoque is "1", and otherwise only by its own reservation.
		if (controlaEstoqueProdutos) {

			produto.setEstoque(produto.getEstoque() - qtdNoPedido - qtdNoTroca - produto.getEstoqueReservado());

			if (qualEstoque.equals("1"))
				produto.setEstoqueContabil(produto.getEstoqueContabil() - qtdNoPedido - qtdNoTroca - produto.getEstoqueContabilReservado());
			else
				produto.setEstoqueContabil(produto.getEstoqueContabil() - produto.getEstoqueContabilReservado());

		} else {

			// Without stock control, only the reservations are taken off, so quantities already in
			// this order do not reduce the figure shown.
			produto.setEstoque(produto.getEstoque() - produto.getEstoqueReservado());
			produto.setEstoqueContabil(produto.getEstoqueContabil() - produto.getEstoqueContabilReservado());

		}

		// The table price takes the client, the term charge and the promotion's flags for charges
		// and adjustment into account; the maximum and minimum prices are then derived from it
		// with the table's increase and discount.
		precoCusto = FrmPedidoInserirProdutosPcom.calcularValorCusto(tabela.getPrecoCusto());
		precoOriginal = FrmPedidoInserirProdutosPcom.calcularValorOriginal(tabela.getPreco(colunaPreco));
		precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(tabela.getPreco(colunaPreco), cliente, encargosPrazo, tabelaPromocao.isAplicarEncargos(),
				tabelaPromocao.isAplicarReajuste());
		precoMaximo = FrmPedidoInserirProdutosPcom.calcularValorMaximo(tabela.getAcrescimo(), precoTabela);
		precoMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(tabela.getDesconto(), precoTabela);

		// Temporary drawing name, for example 123_P01_TEMP.jpg. salvarItem later replaces TEMP
		// with the sequence returned by the insert.
		pedidoItem.setNomeDesenhoTecnico(numeroPedido + "_" + produto.getCodProduto() + "_TEMP.jpg");

		// With markup on, the minimum price is built from cost and replaces the value set above.
		// Including ICMS, markup 20 and ICMS 18 on cost 10 gives 100 / (100 - 38) × 10 ≈ 16.13;
		// without ICMS it is 10 × 1.20 = 12.
		if (usaMarkup) {

			if (Utilitarios.getParametros().isConsideraImpostoICMSMarkup())
				precoMinimo = ((100 / (100 - (tabela.getPercentualMarkupMinimo() + tabela.getPercentualIcmsInterno()))) * tabela.getPrecoCusto());
			else
				precoMinimo = tabela.getPrecoCusto() * ((tabela.getPercentualMarkupMinimo() / 100) + 1);

		} else
			precoMinimo = FrmPedidoInserirProdutosPcom.calcularValorMinimo(tabela.getDesconto(), precoTabela);

		// In edit mode the product code is passed to both group-count queries; otherwise null is
		// passed.
		if (alterarQuantidade) {
			qtdItensGrupoDescPromix = pedidoItem.getQuantidadePorPedidoGrupoMix(numeroPedido, codPcomDesPromMix, produto.getCodProduto());
			qtdItensGrupoDescPromixComposto = pedidoItem.getQuantidadePorPedidoGrupoMixComposto(numeroPedido, codPcomDesPromMix, produto.getCodProduto());
		} else {
			qtdItensGrupoDescPromix = pedidoItem.getQuantidadePorPedidoGrupoMix(numeroPedido, codPcomDesPromMix, null);
			qtdItensGrupoDescPromixComposto = pedidoItem.getQuantidadePorPedidoGrupoMixComposto(numeroPedido, codPcomDesPromMix, null);
		}

		// Value total of the order items under this mix code. It appears in brackets next to the
		// group count, and for value-based mixes calcularPercDesconto adds it to the typed amount.
		valorTotalItens = PComDescProMixCab.getValorTotalItensPedidoPorCodDescProMix(banco, nomeTabela, numeroPedido, codPcomDesPromMix);
		cPercDescontos = new PComDescProMixPerc(banco).getByDescProMix(codPcomDesPromMix);
		cProdutoCliente = PedidosItens.getByClientesProdutos(numeroPedido, codCliente, produto.getCodProduto(), banco);
		cProdutoClienteVenda = VendaItem.getByClientesProdutos(numeroPedido, codCliente, produto.getCodProduto(), banco);
		// Starting price before any quantity is typed. With precoTabela 50 and a 10% tier reached
		// by the group count, the factor is 0.9 and the price 45; this call also leaves
		// percDesconto at -10.
		precoEncargosAtualizado = precoTabela;
		if ((qtdItensGrupoDescPromixComposto != qtdItensGrupoDescPromix) && (qtdItensGrupoDescPromixComposto > 0))
			precoEncargosAtualizado = precoEncargosAtualizado * calcularPercDesconto(qtdItensGrupoDescPromixComposto);
		else
			precoEncargosAtualizado = precoEncargosAtualizado * calcularPercDesconto(qtdItensGrupoDescPromix);

		// Runs only after produto, alterarQuantidade and banco are set, since it reads all three.
		inicializarObjetos();

		textPeriodoPromocao.setText(periodoPromocao);
		textCodigoProduto.setText(produto.getCodProduto());
		textDescricao.setText(produto.getDescricao());
		textEstoque.setText(Formatter.nfQuantidade.format(produto.getEstoque()));

		if (Utilitarios.getParametros().isUsarEstoqueContabil())
			textEstoqueContabil.setText("(" + Formatter.nfQuantidade.format(produto.getEstoqueContabil()) + ")");
		else
			textEstoqueContabil.setVisibility(View.GONE);

		if (Utilitarios.getParametros().getPortaComunicacaoOnLine() == 0)
			btnAtualizarEstoque.setVisibility(View.GONE);
		else
			btnAtualizarEstoque.setVisibility(View.VISIBLE);

		// TYPE_NULL keeps the soft keyboard away, so all input comes from the on-screen keypad in
		// onClick.
		editPreco.setInputType(InputType.TYPE_NULL);
		editQuantidade.setInputType(InputType.TYPE_NULL);
		editQuantidade.requestFocus();
		// The watchers are attached before the quantity text is set below, so that setText already
		// fires the quantity watcher and the legend refresh.
		editQuantidade.addTextChangedListener(editQuantidadeChanged);
		editPreco.addTextChangedListener(editPrecoChanged);
		editQuantidade.requestFocus();
		editQuantidade.refreshDrawableState();

		/*
		 * Carrega a quantidade de algum Extra
		 */
		try {

			// A QUANTIDADE extra preloads the field only outside edit mode and only when non-zero.
			// In edit mode the stored quantity is shown with its periods removed, so 1.000 becomes
			// 1000, as the keypad would type it; any exception leaves the field as it was.
			double qtdParaVender = getIntent().getExtras().getDouble("QUANTIDADE");

			if (alterarQuantidade)
				editQuantidade.setText(Formatter.nfQuantidade.format(qtdNoPedido).replace(".", ""));
			else {
				if (!(qtdParaVender == 0))
					editQuantidade.setText(Formatter.nfQuantidade.format(qtdParaVender));
			}
		} catch (Exception e) {
		}

		inicializarEventos();

		carregarTamanhoTecladoVirtual();

		// The tier price dialog is built once here; btnPrecos only shows it.
		aPercentuais = criarListaPrecos(this, produto, tabela, banco, colunaPreco, cliente, encargosPrazo, tabelaPromocao, aPercentuais, tipoMix, codPcomDesPromMix,
				calcularSt);

		// True for plain taxation "0" with no IPI to compute. Together with a volume of at most 1
		// it hides the information button, since the tooltip would have nothing beyond the price.
		boolean tipoTributacao = tabela.getTipoTributacao().equals("0") && (!Utilitarios.getParametros().isCalcularIpi() || !(tabela.getPercentualIPI() > 0));

		btnInformacoes.setVisibility(tipoTributacao && (!(produto.getQtdVolume() > 1)) ? View.GONE : View.VISIBLE);

		try {

			textDataHoraAtualizacaoEstoque.setText(ptSDF.format(produto.getDataHoraAtualizacao()));

		} catch (Exception e) {

			textDataHoraAtualizacaoEstoque.setText("Indisponível");

		}

		textUnidadeVenda.setText(produto.getUndVenda());
		textUnidadeMaster.setText(produto.getUndMaster());
		textPeso.setText(Formatter.nfPeso.format(produto.getPesoBruto()));
		textVolume.setText(Formatter.nfQuantidade.format(produto.getQtdVolume()));
		textMultiplo.setText(Formatter.nfQuantidade.format(produto.getMultiplo()));
		textQtdMinima.setText(Formatter.nfQuantidade.format(produto.getQtdMinimaVenda()));
		textCodBarEan13.setText(produto.getCodProdutoEAN13());
		textCodBarDun.setText(produto.getCodProdutoDUN());
		textCodNcm.setText(produto.getCodProdutoNCM());

		// For volume mixes the product's own order quantity is counted in volumes: 3 units with
		// volume 12 add 36 to the group count shown.
		double qtdNoPedidoString = qtdNoPedido;
		if (tipoMix != null) {
			if (tipoMix.equals("2")) {
				textLegendaQtdItensGrupoMix.setText("Vol. Mix no Pedido");
				qtdNoPedidoString = qtdNoPedido * produto.getQtdVolume();
			}
		}

		// Label format: group count plus this product's quantity, followed by the mix's value
		// total in brackets.
		textQtdItensGrupoMix.setText(Formatter.nfQuantidade.format(((qtdItensGrupoDescPromix + qtdNoPedidoString))) + " [R$ "
				+ Formatter.nfMonetario.format(valorTotalItens) + "]");

		// In edit mode the stored sale price is shown; otherwise the tier-adjusted table price is
		// shown, rounded to the configured decimals with periods removed.
		if (alterarQuantidade)
			editPreco.setText(Formatter.nfPreco.format(Calculos.round(pedidoItem.getPrecoVenda(), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));
		else
			editPreco.setText(Formatter.nfPreco.format(Calculos.round(precoEncargosAtualizado, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));

		// The order-history dialog for this client and product is built only when rows exist;
		// otherwise its container is hidden, so the click that shows it cannot happen.
		if (cProdutoCliente.getCount() <= 0)
			llytVendasProdutoContainer.setVisibility(View.GONE);
		else {

			ListView listaItensPositivados = new ListView(this);
			listaItensPositivados.setAdapter(new ProdutosPositivadosClienteAdapter(this, cProdutoCliente));

			aProdutosPositivados = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertInformacao)).setView(listaItensPositivados)
					.setIcon(R.drawable.ic_informacao).setPositiveButton("Ok", null).create();

		}

		// Posted so that it runs after layout: the quantity field takes focus and the scroll view
		// returns to the top once the content has its size.
		sviewPCom2.post(new Runnable() {

			@Override
			public void run() {

				editQuantidade.requestFocus();
				sviewPCom2.fullScroll(View.FOCUS_UP);

			}
		});

		FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda, textLegendaDireita, produto, tabela, this, calcularSt, llytLegenda);
		// Must run before containerVisivel is computed below, because it assigns
		// llytObservacoesProdutoContainer, which that expression reads.
		verificarObservacoesProduto();
		// Built from the price now in editPreco, so it reflects the starting price set above.
		preencherTooltipInformacoes();

		llytProdutoNoPedido.setVisibility(qtdNoPedido > 0 ? View.VISIBLE : View.GONE);
		textProdutoNoPedido.setText(getResources().getString(R.string.mensagemInformacaoItemNoPedido, Formatter.nfQuantidade.format(qtdNoPedido)));
		// Highlight and technical-drawing rows appear only when the product's flag is the string
		// "1".
		llytProdutoDestaqueContainer.setVisibility(produto.getDestaque().equals("1") ? View.VISIBLE : View.GONE);
		llytDesenhoTecnicoContainer.setVisibility(produto.getDesenhoTecnico().equals("1") ? View.VISIBLE : View.GONE);

		// Same pattern for registered sales: the dialog exists only when the cursor has rows, and
		// otherwise the container stays hidden.
		if (cProdutoClienteVenda.getCount() <= 0)
			llytVendasProdutoContainerRegistro.setVisibility(View.GONE);
		else {

			ListView listaItensPositivados = new ListView(this);
			listaItensPositivados.setAdapter(new ProdutosVendaClienteAdapter(this, cProdutoClienteVenda));

			aProdutosPositivadosRegistroVenda = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tituloAlertInformacao))
					.setView(listaItensPositivados).setIcon(R.drawable.ic_informacao).setPositiveButton("Ok", null).create();

		}

		// verificar se o produto está abaixo do minimo
		llytEstoqueAbaixoMinimoContainer.setVisibility(produto.getEstoque().doubleValue() < produto.getEstoqueMinimo().doubleValue() ? View.VISIBLE : View.GONE);
		textEstoqueAbaixoDoMinimo.setText(getResources().getString(R.string.mensagemProdutoEstoqueAbaixoMinimo,
				Formatter.nfQuantidade.format((produto.getEstoqueMinimo()))));

		llytPositivadoMes.setVisibility(vendasMes ? View.VISIBLE : View.GONE);

		/*
		 * Listar Produtos Casados
		 */
		if (Utilitarios.getParametros().isUsaProdutoCasado() && cliente.getAplicarProdutoCasado()) {

			List<String> lProdutos = ProdutoCasado.getProdutosCasados(banco, produto.getCodProduto(), tabela.getCodTabelaPreco(), String.valueOf(colunaPreco), qualEstoque);

			llytProdutoCasadoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoCasadoContainer);
			llytProdutoCasadoContainer.setVisibility(lProdutos.size() > 0 ? View.VISIBLE : View.GONE);

			for (String descricao : lProdutos) {

				TextView text = new TextView(this);
				text.setText(descricao);
				text.setTextAppearance(this, android.R.style.TextAppearance_Small);
				text.setMaxLines(1);
				text.setEllipsize(TextUtils.TruncateAt.END);
				llytProdutoCasado.addView(text);

			}
		}

		// The "what do you want to do" section appears if any of its four rows is visible; a
		// product photo forces it visible just below.
		boolean containerVisivel = (llytVendasProdutoContainer.getVisibility() == View.VISIBLE) || (llytObservacoesProdutoContainer.getVisibility() == View.VISIBLE)
				|| (llytVendasProdutoContainerRegistro.getVisibility() == View.VISIBLE) || (llytDesenhoTecnicoContainer.getVisibility() == View.VISIBLE);

		llytOqueVoceQuerFazer.setVisibility(containerVisivel ? View.VISIBLE : View.GONE);

		if (ArquivoFoto.produtoComFoto(banco, produto.getCodProduto())) {

			llytOqueVoceQuerFazer.setVisibility(View.VISIBLE);
			llytProdutoComFoto.setVisibility(View.VISIBLE);

			findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytFotosProduto).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// The photo viewer needs SDK 9 or later; older devices get an error dialog
					// instead.
					if (Build.VERSION.SDK_INT >= 9) {

						Bundle extras = new Bundle();
						extras.putString("CODPRODUTO", produto.getCodProduto());

						Intent intent = new Intent(FrmPedidoInserirProdutosPcom2.this, FrmVisualizarFotoProduto.class);
						intent.putExtras(extras);
						startActivity(intent);

					} else {
						new AlertDialog.Builder(FrmPedidoInserirProdutosPcom2.this)
								.setMessage(getResources().getString(R.string.mensagemErrorRotinaIncompativelComVersaoDoAndroid))
								.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setPositiveButton("Ok", null).create().show();
					}

				}
			});
		} else
			llytProdutoComFoto.setVisibility(View.GONE);

		// The plain separator takes the place of the section, shown only when the section is
		// hidden.
		viewSeparador.setVisibility(llytOqueVoceQuerFazer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

	}

	/**
	 * Only on large or extra-large screens, applies the configured font size and padding to the
	 * twelve keypad keys (digits, comma and clear) and the side padding to the separator; smaller
	 * screens keep the layout values.
	 */
	private void carregarTamanhoTecladoVirtual() {

		int foneSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		if (foneSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {

			int paddingLeftNumericBotao = Utilitarios.getParametros().getTecladoNumericoPaddingLeft();
			int paddingTopNumericBotao = Utilitarios.getParametros().getTecladoNumericoPaddingTop();
			int paddingRightNumericBotao = Utilitarios.getParametros().getTecladoNumericoPaddingRight();
			int paddingBottomNumericBotao = Utilitarios.getParametros().getTecladoNumericoPaddingBottom();
			int tamanhoFonteBotao = Utilitarios.getParametros().getTecladoNumericoFontSize();

			int paddingLeftSeparador = Utilitarios.getParametros().getSeparadorPaddingLeftRight();
			int paddingRightSeparador = Utilitarios.getParametros().getSeparadorPaddingLeftRight();

			llytSeparador.setPadding(paddingLeftSeparador, 0, paddingRightSeparador, 0);

			btn1.setTextSize(tamanhoFonteBotao);
			btn1.setPadding(paddingLeftNumericBotao, paddingTopNumericBotao, paddingRightNumericBotao, paddingBottomNumericBotao);
			btn2.setTextSize(tamanhoFonteBotao);
			btn2.setPadding(paddingLeftNumericBotao, paddingTopNumericBotao, paddingRightNumericBotao, paddingBottomNumericBotao);
			btn3.setTextSize(tamanhoFonteBotao);
			btn3.setPadding(paddingLeftNumericBotao, paddingTopNumericBotao, paddingRightNumericBotao, paddingBottomNumericBotao);
			btn4.setTextSize(tamanhoFonteBotao);
			btn4.setPadding(paddingLeftNumericBotao, paddingTopNumericBotao, paddingRightNumericBotao, paddingBottomNumericBotao);
			btn5.setTextSize(tamanhoFonteBotao);
			btn5.setPadding(paddingLeftNumericBotao, paddingTopNumericBotao, paddingRightNumericBotao, paddingBottomNumericBotao);
			btn6.setTextSize(tamanhoFonteBotao);
			btn6.setPadding(paddingLeftNumericBotao, paddingTopNumericBotao, paddingRightNumericBotao, paddingBottomNumericBotao);
			btn7.setTextSize(tamanhoFonteBotao);
			btn7.setPadding(paddingLeftNumericBotao, paddingTopNumericBotao, paddingRightNumericBotao, paddingBottomNumericBotao);
			btn8.setTextSize(tamanhoFonteBotao);
			btn8.setPadding(paddingLeftNumericBotao, paddingTopNumericBotao, paddingRightNumericBotao, paddingBottomNumericBotao);
			btn9.setTextSize(tamanhoFonteBotao);
			btn9.setPadding(paddingLeftNumericBotao, paddingTopNumericBotao, paddingRightNumericBotao, paddingBottomNumericBotao);
			btn0.setTextSize(tamanhoFonteBotao);
			btn0.setPadding(paddingLeftNumericBotao, paddingTopNumericBotao, paddingRightNumericBotao, paddingBottomNumericBotao);
			btnDigito.setTextSize(tamanhoFonteBotao);
			btnDigito.setPadding(paddingLeftNumericBotao, paddingTopNumericBotao, paddingRightNumericBotao, paddingBottomNumericBotao);
			btnc.setTextSize(tamanhoFonteBotao);
			btnc.setPadding(paddingLeftNumericBotao, paddingTopNumericBotao, paddingRightNumericBotao, paddingBottomNumericBotao);

		}

	}

	/**
	 * Back returns RESULT_FIRST_USER with the product code, the refresh flag and policy 2. Unlike
	 * the cancel and insert paths, this path adds no CODPCOM.
	 */
	@Override
	public void onBackPressed() {

		Intent data = new Intent();
		data.putExtra("CODPRODUTO", produto.getCodProduto());
		data.putExtra("ATUALIZOU", atualizaouModuloOnline);
		data.putExtra("POLITICA_COMERCIAL", 2);

		FrmPedidoInserirProdutosPcom2.this.setResult(Activity.RESULT_FIRST_USER, data);
		super.onBackPressed();

	}

	/**
	 * Runs after onCreate as well as on every return to this screen. It refreshes the simple group
	 * count, the starting price, the product's order quantity and the labels.
	 */
	@Override
	public void onResume() {

		super.onResume();

		// Only the simple group count is refreshed here; the composto count keeps its onCreate
		// value.
		if (alterarQuantidade)
			qtdItensGrupoDescPromix = pedidoItem.getQuantidadePorPedidoGrupoMix(numeroPedido, codPcomDesPromMix, produto.getCodProduto());
		else
			qtdItensGrupoDescPromix = pedidoItem.getQuantidadePorPedidoGrupoMix(numeroPedido, codPcomDesPromMix, null);

		precoEncargosAtualizado = precoTabela;
		if ((qtdItensGrupoDescPromixComposto != qtdItensGrupoDescPromix) && (qtdItensGrupoDescPromixComposto > 0))
			precoEncargosAtualizado = precoEncargosAtualizado * calcularPercDesconto(qtdItensGrupoDescPromixComposto);
		else
			precoEncargosAtualizado = precoEncargosAtualizado * calcularPercDesconto(qtdItensGrupoDescPromix);

		// In edit mode the stored price is restored. Otherwise the quantity watcher is run by
		// hand, so in non-edit mode the price first shown is the one computed from the typed
		// quantity, not the one set in onCreate.
		if (alterarQuantidade)
			editPreco.setText(Formatter.nfPreco.format(Calculos.round(pedidoItem.getPrecoVenda(), Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));
		else
			editQuantidadeChanged.afterTextChanged(editQuantidade.getText());

		// Re-read so that the banner and group label show the current stored quantity rather than
		// the value from onCreate.
		qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);

		double qtdNoPedidoString = qtdNoPedido;
		if (tipoMix != null) {
			if (tipoMix.equals("2")) {
				qtdNoPedidoString = qtdNoPedido * produto.getQtdVolume();
				textLegendaQtdItensGrupoMix.setText("Vol. Mix no Pedido");
			}
		}

		textQtdItensGrupoMix.setText(Formatter.nfQuantidade.format(((qtdItensGrupoDescPromix + qtdNoPedidoString))) + " [R$ "
				+ Formatter.nfMonetario.format(valorTotalItens) + "]");

		// Views are looked up again; the local textProdutoNoPedido refers to the same view as the
		// field.
		llytProdutoNoPedido = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytProdutoNoPedidoContainer);
		llytProdutoNoPedido.setVisibility(qtdNoPedido > 0 ? View.VISIBLE : View.GONE);

		TextView textProdutoNoPedido = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textProdutoNoPedido);
		textProdutoNoPedido.setText(getResources().getString(R.string.mensagemInformacaoItemNoPedido, Formatter.nfQuantidade.format(qtdNoPedido)));

	}

	/**
	 * Single click handler for the keypad, the action buttons and the clickable rows, matched by
	 * view id.
	 */
	public void onClick(View v) {

		if (v.getId() == btnExcluir.getId()) {

			// Deletion only asks for confirmation, then finishes with result code 3 plus product,
			// mix code and flags; nothing is removed from the database on this screen.
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertConfirmacao).setIcon(R.drawable.ic_confirmacao)
					.setMessage(R.string.mensagemConfirmacaoExcluirProduto).setNegativeButton("Cancelar", null).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							Intent data = new Intent();
							data.putExtra("CODPRODUTO", produto.getCodProduto());
							data.putExtra("ATUALIZOU", atualizaouModuloOnline);
							data.putExtra("POLITICA_COMERCIAL", 2);
							data.putExtra("CODPCOM", codPcomDesPromMix);
							FrmPedidoInserirProdutosPcom2.this.setResult(3, data);

							finish();
						}
					}).create().show();
		}

		else if (v.getId() == btnInserir.getId())
			prepararItemPedido();

		else if (v.getId() == btnCancelar.getId()) {

			// Cancel finishes with result code 10.
			Intent data = new Intent();
			data.putExtra("CODPRODUTO", produto.getCodProduto());
			data.putExtra("ATUALIZOU", atualizaouModuloOnline);
			data.putExtra("POLITICA_COMERCIAL", 2);
			data.putExtra("CODPCOM", codPcomDesPromMix);
			FrmPedidoInserirProdutosPcom2.this.setResult(10, data);

			File desenhoTecnico = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());

			// When the product is already in the order and duplicates are not allowed, an existing
			// drawing file is recorded on that stored item; otherwise the temporary drawing is
			// deleted.
			if (produtoConstaPedido && !Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido()) {

				if (desenhoTecnico.exists())
					PedidosItens.atualizarTemDesenhoTecnico(banco, numeroPedido, produto.getCodProduto(), pedidoItem.getNomeDesenhoTecnico(), "1",
							pedidoItem.getSequencial(), nomeTabela);

			} else {

				if (desenhoTecnico.exists())
					desenhoTecnico.delete();

			}

			finish();
		}

		else if (v.getId() == btn0.getId()) {

			// Each digit key appends to whichever field has focus and moves the cursor to the end;
			// with neither field focused the key does nothing. The appended text fires that
			// field's watcher.
			if (editQuantidade.isFocused()) {

				String texto = editQuantidade.getText().toString();
				editQuantidade.setText(texto + "0");
				editQuantidade.setSelection(texto.length() + 1);
			}

			else if (editPreco.isFocused()) {

				String texto = editPreco.getText().toString();
				editPreco.setText(texto + "0");
				editPreco.setSelection(texto.length() + 1);
			}
		}

		else if (v.getId() == btn1.getId()) {

			if (editQuantidade.isFocused()) {

				String texto = editQuantidade.getText().toString();
				editQuantidade.setText(texto + "1");
				editQuantidade.setSelection(texto.length() + 1);
			}

			else if (editPreco.isFocused()) {

				String texto = editPreco.getText().toString();
				editPreco.setText(texto + "1");
				editPreco.setSelection(texto.length() + 1);
			}
		}

		else if (v.getId() == btn2.getId()) {

			if (editQuantidade.isFocused()) {

				String texto = editQuantidade.getText().toString();
				editQuantidade.setText(texto + "2");
				editQuantidade.setSelection(texto.length() + 1);
			}

			else if (editPreco.isFocused()) {

				String texto = editPreco.getText().toString();
				editPreco.setText(texto + "2");
				editPreco.setSelection(texto.length() + 1);
			}
		}

		else if (v.getId() == btn3.getId()) {

			if (editQuantidade.isFocused()) {

				String texto = editQuantidade.getText().toString();
				editQuantidade.setText(texto + "3");
				editQuantidade.setSelection(texto.length() + 1);
			}

			else if (editPreco.isFocused()) {

				String texto = editPreco.getText().toString();
				editPreco.setText(texto + "3");
				editPreco.setSelection(texto.length() + 1);
			}
		}

		else if (v.getId() == btn4.getId()) {

			if (editQuantidade.isFocused()) {

				String texto = editQuantidade.getText().toString();
				editQuantidade.setText(texto + "4");
				editQuantidade.setSelection(texto.length() + 1);
			}

			else if (editPreco.isFocused()) {

				String texto = editPreco.getText().toString();
				editPreco.setText(texto + "4");
				editPreco.setSelection(texto.length() + 1);
			}
		}

		else if (v.getId() == btn5.getId()) {

			if (editQuantidade.isFocused()) {

				String texto = editQuantidade.getText().toString();
				editQuantidade.setText(texto + "5");
				editQuantidade.setSelection(texto.length() + 1);
			}

			else if (editPreco.isFocused()) {

				String texto = editPreco.getText().toString();
				editPreco.setText(texto + "5");
				editPreco.setSelection(texto.length() + 1);
			}
		}

		else if (v.getId() == btn6.getId()) {

			if (editQuantidade.isFocused()) {

				String texto = editQuantidade.getText().toString();
				editQuantidade.setText(texto + "6");
				editQuantidade.setSelection(texto.length() + 1);
			}

			else if (editPreco.isFocused()) {

				String texto = editPreco.getText().toString();
				editPreco.setText(texto + "6");
				editPreco.setSelection(texto.length() + 1);
			}
		}

		else if (v.getId() == btn7.getId()) {

			if (editQuantidade.isFocused()) {

				String texto = editQuantidade.getText().toString();
				editQuantidade.setText(texto + "7");
				editQuantidade.setSelection(texto.length() + 1);
			}

			else if (editPreco.isFocused()) {

				String texto = editPreco.getText().toString();
				editPreco.setText(texto + "7");
				editPreco.setSelection(texto.length() + 1);
			}
		}

		else if (v.getId() == btn8.getId()) {

			if (editQuantidade.isFocused()) {

				String texto = editQuantidade.getText().toString();
				editQuantidade.setText(texto + "8");
				editQuantidade.setSelection(texto.length() + 1);
			}

			else if (editPreco.isFocused()) {

				String texto = editPreco.getText().toString();
				editPreco.setText(texto + "8");
				editPreco.setSelection(texto.length() + 1);
			}
		}

		else if (v.getId() == btn9.getId()) {

			if (editQuantidade.isFocused()) {

				String texto = editQuantidade.getText().toString();
				editQuantidade.setText(texto + "9");
				editQuantidade.setSelection(texto.length() + 1);
			}

			else if (editPreco.isFocused()) {

				String texto = editPreco.getText().toString();
				editPreco.setText(texto + "9");
				editPreco.setSelection(texto.length() + 1);
			}
		}

		else if (v.getId() == llytVendasProdutoRegistro.getId())
			aProdutosPositivadosRegistroVenda.show();

		else if (v.getId() == btnDigito.getId()) {

			// The comma is the decimal separator and is appended only if the text has none yet, so
			// "12,5" cannot become "12,5,".
			if (editQuantidade.isFocused()) {

				String texto = editQuantidade.getText().toString();

				if (!texto.contains(",")) {

					editQuantidade.setText(texto + ",");
					editQuantidade.setSelection(texto.length() + 1);
				}
			}

			else if (editPreco.isFocused()) {

				String texto = editPreco.getText().toString();

				if (!texto.contains(",")) {

					editPreco.setText(texto + ",");
					editPreco.setSelection(texto.length() + 1);
				}
			}
		}

		else if (v.getId() == btnc.getId()) {

			// Clearing the quantity fires its watcher, and the parse failure there reprices by the
			// group count alone.
			if (editQuantidade.isFocused())
				editQuantidade.setText("");

			else if (editPreco.isFocused())
				editPreco.setText("");
		}

		else if (v.getId() == btnInformacoes.getId())
			FrmPedidoInserirProdutosPcom
					.preencherTooltipInformacoes(editPreco, editQuantidade, produto, numeroPedido, pedidoItem, this, tabela, calcularSt, null, precoTabela, precoMaximo, precoMinimo,
							precoCusto, 0, usaMarkup, false, 2).show(btnInformacoes);

		else if (v.getId() == btnPrecos.getId())
			aPercentuais.show();

		else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_llytObservacoesProduto)
			aObservacoes.show();

		else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_llytVendasProduto)
			aProdutosPositivados.show();

		/* Botão Atualizar Estoque Agora */
		else if (v.getId() == btnAtualizarEstoque.getId()) {

			// Reloads the connection settings so the host shown and used is current before the
			// refresh starts.
			new ConfiguracoesConexao(banco).carregarConfiguracoes();

			String url = Utilitarios.getParametros().getHostModuloOnline();
			final ProgressDialog pDialog;
			final Handler handler = new Handler();

			pDialog = new ProgressDialog(this);
			pDialog.setTitle(getResources().getString(R.string.tituloWaitCursor));
			pDialog.setMessage("Conectando em:\n" + url + "\n \nAguarde...");
			// Returning true consumes every key, so Back cannot dismiss the progress dialog while
			// the refresh runs.
			pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					return true;
				}
			});

			pDialog.show();

			// The refresh runs off the UI thread. When it returns, the runnable is posted through
			// the local handler, created on the UI thread, so the views are updated there.
			Thread thread = new Thread() {

				@Override
				public void run() {

					ModuloOnLine.atualizarProduto(FrmPedidoInserirProdutosPcom2.this, produto, banco, handler, pDialog, codFilial, controlaEstoqueProdutos, nomeTabela, numeroPedido);

					handler.post(new Runnable() {

						@Override
						public void run() {

							atualizaouModuloOnline = true;

							// Same stock netting as onCreate, applied to the values the refresh
							// left in produto.
							if (controlaEstoqueProdutos) {

								produto.setEstoque(produto.getEstoque() - qtdNoPedido - qtdNoTroca - produto.getEstoqueReservado());

								if (qualEstoque.equals("1"))
									produto.setEstoqueContabil(produto.getEstoqueContabil() - qtdNoPedido - qtdNoTroca - produto.getEstoqueContabilReservado());
								else
									produto.setEstoqueContabil(produto.getEstoqueContabil() - produto.getEstoqueContabilReservado());

							} else {

								produto.setEstoque(produto.getEstoque() - produto.getEstoqueReservado());
								produto.setEstoqueContabil(produto.getEstoqueContabil() - produto.getEstoqueContabilReservado());

							}

							textEstoque.setText(Formatter.nfQuantidade.format(produto.getEstoque()));
							textEstoqueContabil.setText("(" + Formatter.nfQuantidade.format(produto.getEstoqueContabil()) + ")");
							textVolume.setText(Formatter.nfQuantidade.format(produto.getQtdVolume()));
							textPeso.setText(Formatter.nfQuantidade.format(produto.getPesoBruto()));

							try {

								textDataHoraAtualizacaoEstoque.setText(ptSDF.format(produto.getDataHoraAtualizacao()));

							} catch (Exception e) {

								textDataHoraAtualizacaoEstoque.setText("Indisponível");

							}
						}
					});
				}
			};

			thread.start();

		}
		/* btn Desenho Técnico */
		else if (v.getId() == R.id.FrmPedidoInserirProdutosPCom2_llytDesenhoTecnico) {

			// Opens the drawing screen with the full file path. DESENHO_TECNICO_CONSTA_PEDIDO is
			// forced false when duplicates are allowed, and the mandatory flag is the product's
			// "1" setting; onActivityResult handles the reply.
			Intent intent = new Intent(this, FrmDesenhoTecnico.class);
			intent.putExtra("DESENHO_TECNICO", nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());

			if (Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())
				intent.putExtra("DESENHO_TECNICO_CONSTA_PEDIDO", false);
			else
				intent.putExtra("DESENHO_TECNICO_CONSTA_PEDIDO", produtoConstaPedido);

			intent.putExtra("DESENHO_TECNICO_OBRIGATORIO", produto.getDesenhoTecnicoObrigatorio().equals("1"));

			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Returns true only when the item was saved right away. Any failed check returns false, and so
	 * does the stock-warning case, where saving waits for the dialog's OK.
	 */
	public boolean prepararItemPedido() {

		// Both helpers run before either result is checked, and a result of zero or less stops
		// here.
		final double precoVenda = FrmPedidoInserirProdutosPcom.ValidarPrecoVenda(editPreco, this, handler);
		final double qtdPedido = FrmPedidoInserirProdutosPcom.ValidarQuantidade(produto, editQuantidade, this, handler);

		if (precoVenda <= 0)
			return false;

		if (qtdPedido <= 0)
			return false;

		// With the product already ordered, the total checked is stored + typed + exchanged, for
		// example 10 + 5 + 2 = 17; otherwise it is the typed quantity alone.
		double qtdTotalPedido;

		if (qtdNoPedido > 0)
			qtdTotalPedido = qtdNoPedido + qtdPedido + qtdNoTroca;
		else
			qtdTotalPedido = qtdPedido;

		if (!FrmPedidoInserirProdutosPcom.ValidarMultiploQtdMininaVenda(qtdTotalPedido, produto, FrmPedidoInserirProdutosPcom2.this, handler))
			return false;

		// A product that requires a drawing cannot be saved until the file exists at the item's
		// drawing path.
		if (!new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico()).exists() && produto.getDesenhoTecnicoObrigatorio().equals("1")) {

			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorDesenhoTecnicoObrigatorio)
					.setPositiveButton("Ok", null).create().show();

			return false;

		}

		// Verifica se o produto pode ser incluido no pedido sem estoque
		if (!FrmPedidoInserirProdutosPcom.ValidaAceitaVendaProdutoSemEstoque(qualEstoque, produto, FrmPedidoInserirProdutosPcom2.this, controlaEstoqueProdutos, new Handler(),
				qtdTotalPedido, alterarQuantidade, null))
			return false;

		// Verifica se controla a estoque do produtos no pedido
		if (!FrmPedidoInserirProdutosPcom.ValidaControlaEstoqueProdutos(qtdPedido, qtdNoPedido + qtdNoTroca, qualEstoque, produto, controlaEstoqueProdutos,
				FrmPedidoInserirProdutosPcom2.this, new Handler(), null))
			return false;

		if (qtdPedido == 0)
			return false;

		// Item value, IPI and ST are each computed per price and scaled by quantity and volume
		// through the same helper, then passed with the order totals to the credit limit check.
		double valorTotalItem = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(precoVenda, qtdPedido, produto.getQtdVolume());
		double totalIcmsSt = FrmPedidoInserirProdutosPcom.calcularSt(precoVenda, tabela, calcularSt);
		double totalIpi = FrmPedidoInserirProdutosPcom.calculaValorTotalItem((FrmPedidoInserirProdutosPcom.calcularIpi(precoVenda, tabela)), qtdPedido, produto.getQtdVolume());
		double totalSt = FrmPedidoInserirProdutosPcom.calculaValorTotalItem(totalIcmsSt, qtdPedido, produto.getQtdVolume());

		if (!FrmPedidoInserirProdutosPcom.ValidaLimiteCredito(saldoCliente, totalPedido, totalPedioIpi, totalPedioSt, valorTotalItem, totalIpi, totalSt,
				FrmPedidoInserirProdutosPcom2.this, handler, alterarQuantidade, banco, produto.getCodProduto(), numeroPedido, nomeTabela))
			return false;

		// With the not-served warning on and the stock short, a confirmation dialog appears; OK
		// saves through inserirItemPedido and Cancel simply closes.
		if (Utilitarios.getParametros().isAvisarQuantidadeNaoAtendida()) {
			if (FrmPedidoInserirProdutosPcom.validarProdutoSemEstoque(qtdPedido, produto, qualEstoque, FrmPedidoInserirProdutosPcom2.this)) {

				final DialogInterface.OnClickListener confirmarInserirProdutoAcima = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (which == DialogInterface.BUTTON_POSITIVE) {

							inserirItemPedido(precoVenda, qtdPedido);

						} else
							editPreco.requestFocus();

					}

				};

				new AlertDialog.Builder(FrmPedidoInserirProdutosPcom2.this).setTitle(R.string.tituloAlertConfirmacao).setIcon(R.drawable.ic_confirmacao)
						.setMessage(R.string.mensagemErrorQuantidadeAcimaEstoque).setPositiveButton("Ok", confirmarInserirProdutoAcima).setNegativeButton("Cancelar", null).create()
						.show();

				return false;
			}
		}

		inserirItemPedido(precoVenda, qtdPedido);

		return true;
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Copies product, table and computed prices into pedidoItem, sets its drawing state, computes
	 * ICMS ST when enabled, and then saves either directly or after asking whether to add to the
	 * existing line.
	 */
	private void inserirItemPedido(double precoVenda, double qtdPedido) {

		File arquivoDesenhoTecnico = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());

		// A file on disk marks the item as having a drawing under that file name. No file on an
		// optional drawing clears the flag. No file on a mandatory one cannot reach this point,
		// because prepararItemPedido stops first.
		if (!arquivoDesenhoTecnico.exists()) {

			if (!produto.getDesenhoTecnicoObrigatorio().equals("1"))
				pedidoItem.setTemDesenhoTecnico(0);

		} else {

			pedidoItem.setTemDesenhoTecnico(1);
			pedidoItem.setNomeDesenhoTecnico(arquivoDesenhoTecnico.getName());

		}

		pedidoItem.setDesenhoTecnicoProduto(produto.getDesenhoTecnico());
		pedidoItem.setNumeroPedido(numeroPedido);
		pedidoItem.setMultiplo(produto.getMultiplo());
		pedidoItem.setCodProduto(produto.getCodProduto());
		pedidoItem.setCodProdutoOriginal(produto.getCodProdutoOriginal());
		pedidoItem.setQuantidadePedido(qtdPedido);
		pedidoItem.setPrecoTabela(precoTabela);
		pedidoItem.setPrecoVenda(precoVenda);
		pedidoItem.setPrecoOriginal(precoOriginal);
		pedidoItem.setPrecoCusto(precoCusto);
		pedidoItem.setPesoBruto(produto.getPesoBruto());
		// percDesconto comes from the last calcularPercDesconto call, so a 10 tier stores -10 here
		// and 10 as the policy discount.
		pedidoItem.setDescontoAcrescimo(percDesconto);
		pedidoItem.setPoliticaComercial(2);
		pedidoItem.setAplicaEncargos(tabelaPromocao.isAplicarEncargos() ? "1" : "0");
		pedidoItem.setAplicaRetorno("0");
		pedidoItem.setAplicaReajuste(tabelaPromocao.isAplicarReajuste() ? "1" : "0");
		pedidoItem.setCodCliente(codCliente);
		pedidoItem.setQtdVolume(produto.getQtdVolume());
		pedidoItem.setUndVenda(produto.getUndVenda());
		pedidoItem.setAgrupamentoPedido(produto.getAgrupamentoPedido());
		pedidoItem.setPercentualRetorno(0.0);
		pedidoItem.setDescricaoProduto(produto.getDescricao());
		pedidoItem.setPercentualDescontoPoliticaComercial(percDesconto * -1);
		pedidoItem.setCorFundo(produto.getCorFundo(), produto.getDestaque().equals("1"), 2);
		pedidoItem.setCodPcom(codPcomDesPromMix);
		pedidoItem.setTipoDesc(tipoMix);
		pedidoItem.setPercentualIRRF(tabela.getPercentualIRRF());
		pedidoItem.setTipoTributacao(tabela.getTipoTributacao());
		pedidoItem.setPmc(tabela.getPmc());
		pedidoItem.setPercentualReducaoCredito(tabela.getPercentualReducaoCredito());
		pedidoItem.setPercentualReducaoDebito(tabela.getPercentualReducaoDebito());
		pedidoItem.setPercentualIcmsExterno(tabela.getPercentualIcmsExterno());
		pedidoItem.setPercentualIcmsInterno(tabela.getPercentualIcmsInterno());
		pedidoItem.setPercentualIPI(tabela.getPercentualIPI());
		pedidoItem.setPercentualIVA(tabela.getPercentualIVA());
		pedidoItem.setValorFrete(tabela.getValorFrete());

		// ST is set only when enabled. Type "1" uses the Pcm-based base, credit and ST; types "2"
		// and "3" use the IVA formula; any other type leaves the item's ST as it was.
		if (calcularSt) {

			if (tabela.getTipoTributacao().equals("1")) {

				pedidoItem.setBcr(Calculos.CalcularBaseSt(tabela.getPcm(), tabela.getPercentualReducaoCredito(), tabela.getPercentualIcmsInterno()));
				pedidoItem.setCredito(Calculos.CalcularCreditoSt(precoVenda, tabela.getPercentualIcmsExterno()));
				pedidoItem.setIcmsst(Calculos.CalcularSt(tabela.getPcm(), precoVenda, tabela.getPercentualReducaoCredito(), tabela.getPercentualIcmsInterno(),
						tabela.getPercentualIcmsExterno()));

			} else if ((tabela.getTipoTributacao().equals("2")) || (tabela.getTipoTributacao().equals("3")))
				pedidoItem.setIcmsst(Calculos.CalcularSt(tabela.getPercentualIVA(), precoVenda, tabela.getValorFrete(), tabela.getPercentualReducaoCredito(),
						tabela.getPercentualReducaoDebito(), tabela.getPercentualIcmsInterno(), tabela.getPercentualIcmsExterno(), tabela.getPercentualIPI(), tabela.getPmc(),
						tabela.getTipoTributacao(), tabela.getPrecoCusto()));

		}

		// Read again just before saving, so the alter-or-insert choice uses the current stored
		// quantity.
		qtdNoPedido = PedidosItens.getQuantidadePorPedido(banco, numeroPedido, produto.getCodProduto(), nomeTabela);

		produtoConstaPedido = qtdNoPedido > 0;

		final Intent data = new Intent();
		data.putExtra("CODPRODUTO", produto.getCodProduto());
		data.putExtra("ATUALIZOU", atualizaouModuloOnline);
		data.putExtra("POLITICA_COMERCIAL", 2);
		data.putExtra("CODPCOM", codPcomDesPromMix);

		// Product already present, duplicates not allowed and not in edit mode: the user is asked.
		// Yes adds the stored quantity to the typed one (10 + 5 = 15) and saves it as an
		// alteration.
		if (produtoConstaPedido && !Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido() && !alterarQuantidade) {

			final DialogInterface.OnClickListener confirmarInserirProdutoJaCadastradoListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					double qtdPedido = pedidoItem.getQuantidadePorPedido(numeroPedido, pedidoItem.getCodProduto());
					qtdPedido += pedidoItem.getQuantidadePedido();
					pedidoItem.setQuantidadePedido(qtdPedido);

					salvarItem(true);
					FrmPedidoInserirProdutosPcom2.this.setResult(Activity.RESULT_FIRST_USER, data);
					FrmPedidoInserirProdutosPcom2.this.finish();

				}

			};

			new AlertDialog.Builder(this).setCancelable(true).setInverseBackgroundForced(true).setMessage(R.string.mensagemConfirmacaoProdutoNoPedido)
					.setTitle(R.string.tituloAlertConfirmacao).setIcon(R.drawable.ic_confirmacao).setPositiveButton("Sim", confirmarInserirProdutoJaCadastradoListener)
					.setNegativeButton("Não", null).create().show();

		} else {

			// Otherwise the result is set first and the item saved at once; in edit mode it is an
			// alteration whenever the product is in the order and duplicates are not allowed.
			this.setResult(Activity.RESULT_FIRST_USER, data);
			salvarItem(produtoConstaPedido);
			finish();

		}

	}

	/**
	 * Alters the row when the product was already inserted and duplicates are not allowed, and
	 * inserts otherwise. It then renames the temporary drawing, refreshes the discount of every
	 * item in the same mix and marks the product in the list screen.
	 */
	public void salvarItem(boolean produtoJaFoiInserido) {

		// A null drawing name is stored when the item has no drawing.
		if (pedidoItem.getTemDesenhoTecnico() == 0)
			pedidoItem.setNomeDesenhoTecnico(null);

		boolean alterar = produtoJaFoiInserido && !Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido();

		if (alterar)
			pedidoItem.alterar();
		else {

			// Only the insert path renames the drawing: "123_P01_TEMP.jpg" becomes "123_P01_7.jpg"
			// when the insert returns "7". An alteration keeps whatever name was set.
			String sequeciaIterido = pedidoItem.inserir();

			if (pedidoItem.getTemDesenhoTecnico() == 1) {

				File arquivoDesenhoTecnico = new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico());

				if (arquivoDesenhoTecnico.exists())
					arquivoDesenhoTecnico.renameTo(new File(nomePastaDesenhos + pedidoItem.getNomeDesenhoTecnico().replace("TEMP", sequeciaIterido)));

			}
		}

		// atualizar o percentualDescontoPoliticaComercial de todos os itens do mesmo desconto progressivo por item mix
		pedidoItem.atualizarPercentualDescontoPoliticComercialMix(codPcomDesPromMix, numeroPedido);

		// Marca o produto como incluído no pedido na lista de produtos
		FrmPedidoListaProdutos.imgItemConstaPedido(true, produto.getCodProduto(), 2, pedidoItem.getCodPcom(), handler);

	}

	/**
	 * When the drawing screen returns RESULT_FIRST_USER, this screen sets its own result to
	 * RESULT_FIRST_USER with the product, mix and flags. The Intent received is not read.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_FIRST_USER) {

			data = new Intent();
			data.putExtra("CODPRODUTO", produto.getCodProduto());
			data.putExtra("ATUALIZOU", atualizaouModuloOnline);
			data.putExtra("POLITICA_COMERCIAL", 2);
			data.putExtra("CODPCOM", codPcomDesPromMix);

			this.setResult(Activity.RESULT_FIRST_USER, data);
		}
	}

	/**
	 * Refreshes the legend on each price change, including the changes atualizarPrecoItem makes.
	 */
	private TextWatcher	editPrecoChanged	= new TextWatcher() {

											public void onTextChanged(CharSequence s, int start, int before, int count) {

												FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda, textLegendaDireita,
														produto, tabela, FrmPedidoInserirProdutosPcom2.this, calcularSt, llytLegenda);
											}

											public void beforeTextChanged(CharSequence s, int start, int count, int after) {
											}

											public void afterTextChanged(Editable s) {

											}
										};

	/**
	 * onTextChanged refreshes the legend; afterTextChanged reprices the item from the typed
	 * quantity through atualizarPrecoItem.
	 */
	private TextWatcher	editQuantidadeChanged	= new TextWatcher() {

													public void onTextChanged(CharSequence s, int start, int before, int count) {

														FrmPedidoInserirProdutosPcom.carregarLegenda(editPreco, editQuantidade, textLegendaEsquerda, textLegendaDireita,
																produto, tabela, FrmPedidoInserirProdutosPcom2.this, calcularSt, llytLegenda);
													}

													public void beforeTextChanged(CharSequence s, int start, int count, int after) {
													}

													public void afterTextChanged(Editable s) {

														try {

															// Grouping dots are stripped and the decimal comma
															// becomes a point. Empty text goes to the catch,
															// which prices by the group count alone.
															double quantidade = Double.parseDouble(editQuantidade.getText().toString().replace(".", "").replace(',', '.'));

															// No mix por volume a quantidade digitada é convertida em volume; a quantidade composta
															// do grupo mix é usada quando difere da quantidade simples
															if (tipoMix.equals("2"))
																quantidade = quantidade * produto.getQtdVolume();

															// Example: group count 20, composto 0 and 5 typed
															// reprice at 25. For a volume mix, 3 typed with
															// volume 12 adds 36 instead.
															if ((qtdItensGrupoDescPromixComposto != qtdItensGrupoDescPromix) && (qtdItensGrupoDescPromixComposto > 0))
																atualizarPrecoItem(precoTabela, qtdItensGrupoDescPromixComposto + quantidade);
															else
																atualizarPrecoItem(precoTabela, qtdItensGrupoDescPromix + quantidade);

														} catch (Exception e) {

															// The same count choice as the try block, without
															// the typed amount.
															if ((qtdItensGrupoDescPromixComposto != qtdItensGrupoDescPromix) && (qtdItensGrupoDescPromixComposto > 0))
																atualizarPrecoItem(precoTabela, qtdItensGrupoDescPromixComposto);
															else
																atualizarPrecoItem(precoTabela, qtdItensGrupoDescPromix);

														}
													}

												};

	/**
	 * Returns the price factor for a count, with 1 meaning no discount, and stores the tier's
	 * negated percentage in percDesconto. Tiers are walked in cursor order. A row applies when the
	 * count exceeds the previous row's minimum and reaches its own, and a later match overwrites
	 * an earlier one. For any tipoMix other than "0", "1" or "2" the factor stays 0.
	 */
	private double calcularPercDesconto(double qtd) {

		double qtdPromocao = 0;
		double valorPromocao = 0;

		double preco = 0;

		double qtdMinima = 0;
		double qtdUltimoRegistro = 0;

		if (tipoMix.equals("0")) {

			boolean	todosRegistros = cPercDescontos.moveToFirst();
			qtdPromocao = qtd;
			preco = 1;

			while (todosRegistros) {

				qtdMinima = cPercDescontos.getDouble(cPercDescontos.getColumnIndex("QUANTIDADE_MINIMA"));

				// Rows (10, 5) and (20, 8): a count of 15 matches only the first, giving 0.95; a
				// count of 25 also matches the second, giving 0.92. The factor is (-PERCENTUAL) /
				// 100 + 1, so a negative PERCENTUAL would raise the price.
				if ((qtdPromocao > qtdUltimoRegistro) && (qtdPromocao >= qtdMinima)) {

					percDesconto = (cPercDescontos.getDouble(cPercDescontos.getColumnIndex("PERCENTUAL")) * -1);
					preco = percDesconto / 100 + 1;

				}

				todosRegistros = cPercDescontos.moveToNext();
				qtdUltimoRegistro = qtdMinima;
			}

			// A factor of exactly 1, whether no row matched or a row had 0, leaves percDesconto at
			// 0.
			if (preco == 1)
				percDesconto = 0;

		} else if (tipoMix.equals("1")) {

			// The value mix does not use the count argument. It reads the quantity field and
			// multiplies by precoTabela: 4 × 25.00 plus a mix total of 300 gives 400, compared
			// against QUANTIDADE_MINIMA as a value. Unparseable text leaves the mix total alone.
			try {

				valorPromocao = Calculos.round(
						Double.parseDouble(editQuantidade.getText().toString().replace(".", "").replace(".", "").replace(",", ".")), 4)
						* precoTabela;

			} catch (Exception e) {
			}

			valorPromocao = valorPromocao + valorTotalItens;

			boolean todosRegistros = cPercDescontos.moveToFirst();
			preco = 1;

			while (todosRegistros) {

				qtdMinima = cPercDescontos.getDouble(cPercDescontos.getColumnIndex("QUANTIDADE_MINIMA"));

				if ((valorPromocao > qtdUltimoRegistro) && (valorPromocao >= qtdMinima)) {

					percDesconto = (cPercDescontos.getDouble(cPercDescontos.getColumnIndex("PERCENTUAL")) * -1);
					preco = percDesconto / 100 + 1;
				}

				todosRegistros = cPercDescontos.moveToNext();
				qtdUltimoRegistro = qtdMinima;
			}

			if (preco == 1)
				percDesconto = 0;

		} else if (tipoMix.equals("2")) {

			// Same walk as the quantity mix, on a count the callers have already converted to
			// volumes.
			boolean todosRegistros = cPercDescontos.moveToFirst();
			qtdPromocao = qtd;
			preco = 1;

			while (todosRegistros) {

				qtdMinima = cPercDescontos.getDouble(cPercDescontos.getColumnIndex("QUANTIDADE_MINIMA"));

				if ((qtdPromocao > qtdUltimoRegistro) && (qtdPromocao >= qtdMinima)) {

					percDesconto = (cPercDescontos.getDouble(cPercDescontos.getColumnIndex("PERCENTUAL")) * -1);
					preco = percDesconto / 100 + 1;
				}

				todosRegistros = cPercDescontos.moveToNext();
				qtdUltimoRegistro = qtdMinima;
			}
			if (preco == 1)
				percDesconto = 0;
		}

		return preco;

	}

	/**
	 * Price = table price × factor, rounded and written to editPreco, which fires the legend
	 * refresh: 50 × 0.92 = 46.00.
	 */
	private void atualizarPrecoItem(double precoTabela, double quantidade) {

		double precoFinal = precoTabela * calcularPercDesconto(quantidade);

		editPreco.setText(Formatter.nfPreco.format(Calculos.round(precoFinal, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos())).replace(".", ""));
	}

	/**
	 * Builds the tier dialog without touching screen state. It has a header for the mix type, the
	 * full-price legend, and one row per tier of this product, table and column; the dialog is
	 * returned and the aPercentuais argument is not read.
	 */
	static public AlertDialog criarListaPrecos(Activity activity, ProdutoBase produto, TabelaPrecoBase tabela, BancoDeDados banco, int colunaPreco, ClienteBase cliente,
			double encargosPrazo, PComDescProMixCabBase tabelaPromocao, AlertDialog aPercentuais, String tipoMix, String codPcomDesPromMix, boolean calcularSt) {

		AlertDialog alerta = null;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		View container = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.frm_pedido_alert_pcom2_percentuais_container, null);
		TableLayout itemContainer = (TableLayout) container.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_llytPercentuais);
		TextView textDescricaoTipo = (TextView) container.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_textDescricaoTipo);

		if (tipoMix.equals("0"))
			textDescricaoTipo.setText("Qtd. Mín.");
		else if (tipoMix.equals("1"))
			textDescricaoTipo.setText("Vr. Mín.");
		else if (tipoMix.equals("2"))
			textDescricaoTipo.setText("Vol. Mín.");

		double precoTabela = FrmPedidoInserirProdutosPcom.calcularValorTabela(tabela.getPreco(colunaPreco), cliente, encargosPrazo, tabelaPromocao.isAplicarEncargos(),
				tabelaPromocao.isAplicarReajuste());
		TextView textPrecoCheio = (TextView) container.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_textPrecoCheio);
		TextView textDescricao = (TextView) container.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_textDescricao);
		TextView textCodigoProduto = (TextView) container.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_textCodigoProduto);
		textCodigoProduto.setText(produto.getCodProduto());
		textDescricao.setText(produto.getDescricao());
		textPrecoCheio.setText(FrmPedidoInserirProdutosPcom.carregarLegenda(precoTabela, tabela.getTipoTributacao(), tabela.getPmc(), tabela.getPercentualReducaoCredito(),
				tabela.getPercentualReducaoDebito(), tabela.getPercentualIcmsInterno(), tabela.getPercentualIcmsExterno(), tabela.getPercentualIPI(), tabela.getPercentualIVA(),
				tabela.getValorFrete(), tabela.getPrecoCusto(), calcularSt, true, 2));

		// Small text is used when the price legend involves IPI or non-plain taxation.
		boolean tipoTributacao = (((Utilitarios.getParametros().isCalcularIpi()) && (tabela.getPercentualIPI() > 0)) || (!tabela.getTipoTributacao().equals("0")));

		if (tipoTributacao)
			textPrecoCheio.setTextAppearance(activity, android.R.style.TextAppearance_Small);

		/*
		 * Preencher o Container com os peços dos percentuais de descontos
		 */

		double qtdMinima;
		double percDesconto;
		double precoLiquidoBase;
		View item;
		TextView textQuantidadeMinima;
		TextView textPercDesconto;
		TextView textPrecoLiquido;

		Cursor cPercDesconto = new PComDescProMixPerc(banco).getByProdutoMix(codPcomDesPromMix, tabela.getCodTabelaPreco(), produto.getCodProduto(), colunaPreco);

		// moveToNext from before the first row visits every tier; an empty cursor leaves only the
		// header and the full price.
		while (cPercDesconto.moveToNext()) {

			qtdMinima = cPercDesconto.getDouble(cPercDesconto.getColumnIndex("QUANTIDADE_MINIMA"));
			percDesconto = cPercDesconto.getDouble(cPercDesconto.getColumnIndex("PERCENTUAL"));
			precoLiquidoBase = cPercDesconto.getDouble(cPercDesconto.getColumnIndex("PRECO"));
			// Each row prices from its own PRECO column. It applies charges and adjustment as for
			// the table price, then the tier discount: 50 at 8 gives 46.
			precoLiquidoBase = (((percDesconto * -1) / 100) + 1) * FrmPedidoInserirProdutosPcom.calcularValorTabela(precoLiquidoBase, cliente, encargosPrazo,
					tabelaPromocao.isAplicarEncargos(), tabelaPromocao.isAplicarReajuste());

			item = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.frm_pedido_alert_pcom2_percentuais_item, null);
			textQuantidadeMinima = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_List_Item_textQuantidadeMinima);
			textPercDesconto = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_List_Item_textPercentualDesconto);
			textPrecoLiquido = (TextView) item.findViewById(R.id.FrmPedidoListaProdutos_alertPCom2_Container_List_Item_textPrecoLiquido);

			// For the value mix the minimum is formatted as a price; quantity and volume mixes use
			// the quantity format.
			if (tipoMix.equals("0"))
				textQuantidadeMinima.setText(Formatter.nfQuantidade.format(qtdMinima));
			else if (tipoMix.equals("1"))
				textQuantidadeMinima.setText(Formatter.nfPreco.format(qtdMinima));
			else if (tipoMix.equals("2"))
				textQuantidadeMinima.setText(Formatter.nfQuantidade.format(qtdMinima));

			textPercDesconto.setText(Formatter.nfPerc.format(percDesconto) + "%");

			String strPrecoLiquido = FrmPedidoInserirProdutosPcom.carregarLegenda(Calculos.round(precoLiquidoBase, Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()),
					tabela.getTipoTributacao(), tabela.getPmc(), tabela.getPercentualReducaoCredito(), tabela.getPercentualReducaoDebito(), tabela.getPercentualIcmsInterno(),
					tabela.getPercentualIcmsExterno(), tabela.getPercentualIPI(), tabela.getPercentualIVA(), tabela.getValorFrete(), tabela.getPrecoCusto(), calcularSt, true, 2);

			tipoTributacao = (((Utilitarios.getParametros().isCalcularIpi()) && (tabela.getPercentualIPI() > 0)) || (!tabela.getTipoTributacao().equals("0")));

			if (tipoTributacao)
				textPrecoLiquido.setTextAppearance(activity, android.R.style.TextAppearance_Small);

			textPrecoLiquido.setText(strPrecoLiquido);
			itemContainer.addView(item);

		}

		/*
		 * Associando o Container ao Alerta
		 */
		alerta = new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.tituloAlertInformacao)).setIcon(R.drawable.ic_informacao).setView(container)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				}).create();

		return alerta;

	}

	/**
	 * Rebuilds the toolTip field. When volume is not 1 it lists price, volume and unit price, then
	 * adds debit/credit balance, markup, ST and IPI lines, each only when its condition holds.
	 * Separators are inserted only when something precedes them.
	 */
	public void preencherTooltipInformacoes() {

		toolTip = new WidgetToolTip(FrmPedidoInserirProdutosPcom2.this);

		int tamanhuMaximoTitulo;

		double preco = 0;

		try {

			// Unparseable price text leaves the price at 0, which hides the markup, ST and IPI
			// lines below.
			preco = Double.parseDouble(editPreco.getText().toString().replace(".", "").replace(',', '.'));

		} catch (Exception e) {
		}

		// Label width is the markup title length plus 3 when that title exceeds 5 characters
		// ("Markup" gives 9), and 8 otherwise; every label is dot-padded to that width.
		tamanhuMaximoTitulo = Utilitarios.getParametros().getTituloMarkup().length();

		if ((tamanhuMaximoTitulo) > 5)
			tamanhuMaximoTitulo += 3;
		else
			tamanhuMaximoTitulo = 8;

		class ToolTipString {

			String preco;
			String volume;
			String unidade;
			String markup;
			String creditoDebito;
			String st;
			String ipi;

		}

		ToolTipString toolTipString = new ToolTipString();
		toolTipString.preco = Utilitarios.padRight("Preço", tamanhuMaximoTitulo, '.') + ": ";
		toolTipString.volume = Utilitarios.padRight("Volume", tamanhuMaximoTitulo, '.') + ": ";
		toolTipString.unidade = Utilitarios.padRight("Unitário", tamanhuMaximoTitulo, '.') + ": ";
		toolTipString.markup = Utilitarios.padRight(Utilitarios.getParametros().getTituloMarkup(), tamanhuMaximoTitulo, '.') + ": ";
		toolTipString.creditoDebito = Utilitarios.padRight("Déb/Créd", tamanhuMaximoTitulo, '.') + ": ";
		toolTipString.st = Utilitarios.padRight("ST", tamanhuMaximoTitulo, '.') + ": ";
		toolTipString.ipi = Utilitarios.padRight("IPI", tamanhuMaximoTitulo, '.') + ": ";

		if ((!editPreco.getText().toString().equals("")) && (!(produto.getQtdVolume() == 1))) {

			// From here preco becomes a unit figure, and the ST, IPI and markup lines below use
			// that figure. Non-weighable without totaling by volume divides, so 120 over volume 12
			// gives 10. Totaling by volume multiplies. Weighable without totaling leaves it as
			// typed.
			preco = Double.parseDouble(editPreco.getText().toString().replace(".", "").replace(',', '.'));

			if ((produto.getPesavel().equals("0") && (!Utilitarios.getParametros().isTotalizaPelaQtdVolume())))
				preco = preco / produto.getQtdVolume();
			else if ((produto.getPesavel().equals("0") && (Utilitarios.getParametros().isTotalizaPelaQtdVolume()))
					|| (!produto.getPesavel().equals("0") && (Utilitarios.getParametros().isTotalizaPelaQtdVolume())))
				preco = preco * produto.getQtdVolume();

			WidgetToolTipActionItem itemPreco = new WidgetToolTipActionItem(5, toolTipString.preco + editPreco.getText());

			WidgetToolTipActionItem itemVolume = new WidgetToolTipActionItem(6, toolTipString.volume + Formatter.nfQuantidade.format(produto.getQtdVolume()));

			WidgetToolTipActionItem itemUnidade = new WidgetToolTipActionItem(7, toolTipString.unidade + Formatter.nfPreco.format(preco));

			toolTip.addActionItem(itemPreco);
			toolTip.addActionItem(itemVolume);
			toolTip.addActionItem(itemUnidade);

		}

		double saldoDebitoCredito = pedidoItem.getSaldoDebitoByPedido(numeroPedido, FrmPedidoInserirProdutosPcom2.this);

		itemSaldoDebitoCredito = new WidgetToolTipActionItem(14, toolTipString.creditoDebito + Formatter.nfMonetario.format(saldoDebitoCredito));

		double totalSt = FrmPedidoInserirProdutosPcom.calcularSt(preco, tabela, calcularSt);
		double totalIpi = FrmPedidoInserirProdutosPcom.calcularIpi(preco, tabela);

		// Tax type "3" shows the ST with a minus sign; every other type shows plus.
		String valorStSinal = "+";
		if (tabela.getTipoTributacao().equals("3"))
			valorStSinal = "-";

		itemICMSST = new WidgetToolTipActionItem(15, toolTipString.st + valorStSinal + Formatter.NfST.format(totalSt));

		itemIPI = new WidgetToolTipActionItem(16, toolTipString.ipi + Formatter.NfIPI.format(totalIpi) + " (" + Formatter.nfPerc.format(tabela.getPercentualIPI()) + "%)");

		// The balance is shown only when non-zero and not hidden, with a separator first if the
		// volume lines above were added.
		if ((saldoDebitoCredito != 0) && (Utilitarios.getParametros().isOcultarSaldoDebitoCredito() == false)) {

			if (produto.getQtdVolume() > 1) {

				WidgetToolTipActionItem separador1 = new WidgetToolTipActionItem(12, "");
				toolTip.addActionItem(separador1);

			}

			toolTip.addActionItem(itemSaldoDebitoCredito);

		}

		if (usaMarkup && Utilitarios.getParametros().isExibePercentualMarkup() && preco != 0 && Utilitarios.getParametros().isCalcularMarkupPCOM2()) {

			itemMarkup = new WidgetToolTipActionItem(11, toolTipString.markup
					+ Formatter.nfPerc.format(PedidosItens.getPercentualMarkup(preco, precoCusto, tabela.getPercentualIcmsInterno())) + Utilitarios.getParametros().getCaracterMarkup());

			WidgetToolTipActionItem separador3 = new WidgetToolTipActionItem(10, "");
			toolTip.addActionItem(separador3);

			toolTip.addActionItem(itemMarkup);

		}

		// ST shows only for non-plain taxation with positive price and ST. IPI shows only when IPI
		// is calculated, with positive price and rate. Their separator is added only when volume
		// lines or the balance precede them.
		boolean exibirItemSt = (!tabela.getTipoTributacao().equals("0") && preco > 0 && totalSt > 0);
		boolean exibirItemIpi = (Utilitarios.getParametros().isCalcularIpi() && preco > 0 && tabela.getPercentualIPI() > 0);

		if ((exibirItemSt || exibirItemIpi) && ((produto.getQtdVolume() > 1) || (saldoDebitoCredito != 0))) {

			WidgetToolTipActionItem separador = new WidgetToolTipActionItem(14, "");
			toolTip.addActionItem(separador);

		}

		if (exibirItemSt)
			toolTip.addActionItem(itemICMSST);

		if (exibirItemIpi)
			toolTip.addActionItem(itemIPI);

	}

	/**
	 * Loads the product's observations. The inline text shows the first one, and the dialog shows
	 * all of them separated by blank lines. The click is wired only when rows exist; otherwise the
	 * container is hidden. It also assigns the container field that onCreate reads afterwards.
	 */
	public void verificarObservacoesProduto() {

		Cursor cObservacoes = new ProdutosObservacoes(banco).getAllByProduto(produto.getCodProduto());
		LinearLayout llytObservacoesProduto = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytObservacoesProduto);
		llytObservacoesProdutoContainer = (LinearLayout) findViewById(R.id.FrmPedidoInserirProdutosPCom2_llytObservacoesProdutoContainer);
		TextView textObservacoes = (TextView) findViewById(R.id.FrmPedidoInserirProdutosPCom2_textObservacoes);
		String strObservacoes = "";

		if (cObservacoes.getCount() > 0) {

			boolean todosRegistros = cObservacoes.moveToFirst();
			textObservacoes.setText(cObservacoes.getString(cObservacoes.getColumnIndex("OBSERVACOES")));

			while (todosRegistros) {

				// Two rows "A" and "B" produce "A\n\nB"; no separator follows the last row.
				strObservacoes = strObservacoes + cObservacoes.getString(cObservacoes.getColumnIndex("OBSERVACOES"));
				todosRegistros = cObservacoes.moveToNext();

				if (todosRegistros)
					strObservacoes = strObservacoes + "\n\n";

			}

			aObservacoes = new AlertDialog.Builder(this).setMessage(strObservacoes).setTitle(R.string.tituloAlertInformacao).setIcon(R.drawable.ic_informacao)
					.setPositiveButton("Ok", null).create();

			llytObservacoesProduto.setOnClickListener(this);

		} else
			llytObservacoesProdutoContainer.setVisibility(View.GONE);

	}

	/**
	 * Calculando o Acrescimo ou desconto Efetuado
	 */
	private double calculaAcrescimoDesconto(double precoOriginal, double precoNovo) {
		// Percent change from the original price: 50 to 46 gives -8, and 50 to 55 gives +10. A
		// zero original gives an infinite or NaN result, not an exception.
		return (((precoNovo - precoOriginal) / precoOriginal) * 100);
	}

	/**
	 * List adapter for the registered-sales dialog. It reads DATA, QUANTIDADE and PRECO from the
	 * cursor row at each position and inflates a new row view every time.
	 */
	class ProdutosVendaClienteAdapter extends BaseAdapter {

		Context									context;
		Cursor									cItens;
		/**
		 * Pattern the DATA column is parsed with; this adapter's own ptSDF, date only, formats the
		 * result.
		 */
		SimpleDateFormat	enSDF	= new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat	ptSDF	= new SimpleDateFormat("dd/MM/yyyy");

		public ProdutosVendaClienteAdapter(Context context, Cursor cItens) {
			this.context = context;
			this.cItens = cItens;
		}

		@Override
		public int getCount() {

			return cItens.getCount();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			String data = "";

			cItens.moveToPosition(position);

			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frm_pedido_lista_positivacao_cliente, null);

			/* Preencher Data */
			data = cItens.getString(cItens.getColumnIndex("DATA"));

			try {

				// "2023-04-05 10:30" would become "05/04/2023"; an unparseable value shows today's
				// date instead.
				data = ptSDF.format(enSDF.parse(data));

			} catch (Exception e) {

				data = ptSDF.format(new Date());

			}

			TextView textDataHora = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textDataHora);
			textDataHora.setText(data);

			/* Preencher Quantidade */
			TextView textVendido = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textQuantidade);
			textVendido.setText(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndex("QUANTIDADE"))));

			/* Preencher Preço */
			TextView textPreco = (TextView) convertView.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textPreco);
			textPreco.setText(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndex("PRECO"))));

			return convertView;
		}

		/**
		 * The adapter returns null items and id 0, so the list relies only on getView.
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

}
