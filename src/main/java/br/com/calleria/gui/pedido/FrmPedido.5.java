package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.calleria.R;
import br.com.calleria.adapter.TitulosClienteAdapter;
import br.com.calleria.bo.Cidades;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.ClienteEnderecoEntrega;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.Motorista;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Promotor;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.RcaComissionado;
import br.com.calleria.bo.Responsavel;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.bo.TipoFrete;
import br.com.calleria.bo.Titulos;
import br.com.calleria.bo.Transporadora;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.DecimalDigitsInputFilter;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Order entry screen built as tabs. Títulos appears only when the client has titles, Sugestões and
 * Prazos only when their parameters allow, and Capa, Itens and Observações always. Which tables
 * the form edits, fixed or temporary, is decided in onCreate.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher,
		AdapterView.OnItemSelectedListener {

	public PedidosItens pItens;

	private GeoLocalizacao geolocalizacao;

	private Cursor cFilial;

	private Cursor cEnderecoEntrega;

	private String nomeTabelaPedidos;
	private String nomeTabelaPedidosItens;
	private String nomeTabelaPedidoOrcamento;

	private String numeroPedido;
	private ClienteBase cliente;

	private String codTabelaPrecoSelecionada;

	private String codPrazoPagSelecionado;

	private String codFormaPagSelecionado;

	private String codClassificacaoPedSelecionado;

	private String codPortadorSelecionado;

	private Cursor cPromotor;

	private boolean duplicar;
	private boolean pedidoCortes;

	private Cursor cTransportadora;
	private Cursor cTabelaPreco;
	private Cursor cClassificacaoPed;
	private Cursor cTitulos;

	private BancoDeDados banco;

	private String codFilialOriginal;

	private LinearLayout llytRemoverRcaComissionado;

	private EditText editAbatimentoDigitado;

	private LinearLayout llytPedidoOrcamento;

	private LinearLayout llytPedidoPedido;

	private EditText editEmailParaOrcamento;
	private EditText editFaxParaOrcamento;
	private EditText editLocalEntrega;
	private EditText editObra;
	private EditText editPrazoEntrega;
	private EditText editObs;

	private ToggleButton ckFreteInclusoPrecoProduto;
	private ToggleButton ckPrecoMaterialParaRetirarFabrica;
	private ToggleButton ckDescargaMecanizadaPorContaEmpresa;
	private ToggleButton ckDescargaMecanizadaPorContaCliente;
	private ToggleButton ckGuardaDosPaletesPorContaCliente;
	private ToggleButton ckDevolucaoDosPaletesPorContaCliente;
	private EditText editDiasPrazoInicio;
	private EditText editDiasPrazoExecucao;
	private EditText editMedicao;
	private EditText editPagamento;

	private ToggleButton ckFornecimentoPoPedraPorContaCliente;
	private ToggleButton ckNivelamentoDoTerrenoPorContaCliente;
	private ToggleButton ckVarricaoFinaldaObraInclusaNoPreco;
	private ToggleButton ckOrcamentoPedenteAvalicacaoLocal;
	private ToggleButton ckTerraVegetalPlantioFornecimentoGramaNaoIncluso;
	private ToggleButton ckEstamosConsiderandoasInstalacoes;

	private EditText editOutros1;
	private EditText editOutros2;

	private TextView lblLimiteCreditoDia;
	private TextView lblLimiteCredito;

	private EditText editEmail1;
	private EditText editEmail2;

	private Cursor cMotorista;
	private Cursor cResponsavel;

	public Pedidos pedido;
	private EditText editNumeroEntrega;
	private EditText editEnderecoEntrega;
	private EditText editComplementoEntrega;
	private EditText editBairroEntrega;
	private EditText editUfEntrega;
	private EditText editCidadeEntrega;
	private EditText editCepEntrega;
	private EditText editObservacoesEntrega;
	private EditText editReferenciaEntrega;

	private AlertDialog aDebitoCreditoRCA;

	private Cursor cCidades;
	private boolean exigirJustificativaPedidoForaCerca;

	private EditText editValorFrete;

	private Cursor cTipoFrete;

	private boolean pedidoAlteracao;

	private String dataSituacaoSintegra;

	private ListView listTitulos;

	private String nomePastaDesenhos;

	private EditText editPercentualRetorno;

	private Button btnSalvar;
	private ImageButton btnEnviar;
	private ImageButton btnValidarEnviar;
	private ImageButton btnValidarItensPedido;
	private ImageButton bLimparPrazosDigitaveis;

	private EditText editJustificativaCercaVirtual;

	private EditText editObservacoes1;
	private EditText editObservacoes2;
	private EditText editObservacoes3;

	private LinearLayout llytDespesasAcessorias;
	private LinearLayout llytClassificacaoPedido;
	private LinearLayout llytOrcamento;
	private LinearLayout llySalvaPedidoOrcamento;
	private LinearLayout llytEnviarPedido;
	private LinearLayout llytCMV;
	private LinearLayout llytValorDoFrete;
	private LinearLayout llytBtns;

	private LinearLayout llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro;

	private LinearLayout llytValorAcrescimoPelaFormaDePagamentoPorParcela;

	private CheckBox ckEnviarPedido;
	private CheckBox ckOrcamento;
	private CheckBox ckEmitirRpa;

	private EditText editCodigoProdutoLocalizar;

	private ListView listItensPedido;

	public static String produtosAgrupamentoPedidosDefault = "";

	private LinearLayout llyPrazoDigitado2Master;
	private LinearLayout llyPrazoDigitado3Master;
	private LinearLayout llyPrazoDigitado4Master;
	private LinearLayout llyPrazoDigitado5Master;
	private LinearLayout llyPrazoDigitado6Master;

	Handler h;

	@Override
	public void onCreate(Bundle pSavedInstance) {

		// ///////////////////////////////////////////////////////////////
		banco = BancoDeDados.getInstance(this);
		// ///////////////////////////////////////////////////////////////

		tabelaPrecoCab = new TabelaPrecoCabBase();

		brSdf.setLenient(false); // valida a DATA digitada

		// This log entry is written before super.onCreate, so it is recorded even when the method
		// returns early because there are no products.
		PedidosLog.registrar(2, "", "FrmPedido.onCreate (INICIO)", banco);
		super.onCreate(pSavedInstance);

		h = new Handler();

		recuperacaoPedidoOnStop = false;

		// Without products the form is not built at all. onCreate returns here with only the
		// dialog on screen, and the activity closes only when Ok is pressed.
		if (!Produtos.verificarProdutos(banco)) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorNenhumProdutoVenda)
					.setMessage(R.string.mensagemErrorNenhumProdutoVenda)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}

					}).create().show();
			return;
		}

		// A window feature must be requested before any content is added to the window. That is
		// why this call comes before the inflate, and setFeatureInt for the custom title comes
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// This changes the default locale for the whole process, not just this screen. Number and
		// date formatting elsewhere follows pt-BR from now on.
		Locale.setDefault(new Locale("pt", "BR"));
		this.numeroPedido = null;

		rca = Rca.getInstance(banco, true);

		// A missing SITUACAO_SINTEGRA or DATA_SITUACAO_SINTEGRA reads as null, and any exception
		// here is swallowed, leaving both fields as they were.
		if (getIntent().getExtras() != null) {
			pedidoNovo = getIntent().getExtras().getBoolean("PEDIDO_NOVO");
			try {
				situacaoSintegra = getIntent().getExtras().getString("SITUACAO_SINTEGRA");
				dataSituacaoSintegra = getIntent().getExtras().getString("DATA_SITUACAO_SINTEGRA");
			} catch (Exception e) {
			}

		} else {
			pedidoNovo = false;
		}

		PedidosLog.registrar(2, "", "FrmPedido.onCreate (pedidoNovo = "
				+ (pedidoNovo ? "True)" : "False)"), banco);
		// Sem pedido novo informado por parâmetro: verifica se há pedido ou
		// alteração de pedido não finalizados
		if (!pedidoNovo && getIntent().getExtras() != null) {

			nomePastaDesenhos = PathUtils.getPastaArquivosTMP();

			numeroPedido = getIntent().getExtras().getString("NUMERO_PEDIDO");

			nomeTabelaPedidos = getIntent().getExtras().getString("TABELA_PEDIDOS");
			nomeTabelaPedidosItens = getIntent().getExtras().getString("TABELA_PEDIDOS_ITENS");
			nomeTabelaPedidoOrcamento = getIntent().getExtras().getString("TABELA_PEDIDOS_ORCAMENTO");

			duplicar = getIntent().getExtras().getBoolean("IS_DUPLICAR");
			transferencia = getIntent().getExtras().getBoolean("IS_TRANSFERENCIA");
			pedidoEnviado = getIntent().getExtras().getBoolean("IS_PEDIDO_ENVIADO");
			pedidoCortes = getIntent().getExtras().getBoolean("IS_CORTE");

			cliente = (ClienteBase) getIntent().getExtras().getSerializable("CLIENTE");

			pedidoPreCadastro = cliente.getOrigemPedido();

			copiaArquivosdeDesenhosPastaTemp();

			// codTabelaPrecoSelecionada has not been assigned yet at this point in onCreate, so
			// this call receives null for it.
			if (!Utilitarios.getParametros().isPermiteAlterarTabelaPreco()) {
				tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
						cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
			}

			PedidosLog.registrar(2, numeroPedido,
					"FrmPedido.onCreate (pedido || params=null) = false", banco);

		} else {
			PedidosLog.registrar(2, "", "FrmPedido.onCreate (pedido || params=null) = true", banco);

			Cursor cPedidoNaoFinalizado = Pedidos.verificaPedidoNaoFinalizado(banco, "TB_PEDIDOS");
			Cursor cAlteracaoNaoFinalizado = Pedidos.verificaPedidoNaoFinalizado(banco, "TB_PEDIDOS_TEMP");

			// ////////////////////////////////////
			// PEDIDO NÃO FINALIZADO
			// ////////////////////////////////////
			if (cPedidoNaoFinalizado.moveToFirst()) {

				nomePastaDesenhos = PathUtils.getPastaArquivosTMP();

				numeroPedido = cPedidoNaoFinalizado.getString(cPedidoNaoFinalizado.getColumnIndexOrThrow("NUMERO_PEDIDO"));

				// From here on this form reads and writes only the temporary tables. Every
				// recovery branch must set all three names, because pItens and the logging below
				// use them.
				nomeTabelaPedidos = "TB_PEDIDOS_TEMP";
				nomeTabelaPedidosItens = "TB_PEDIDOS_ITENS_TEMP";
				nomeTabelaPedidoOrcamento = "TB_PEDIDOS_ORCAMENTO_TEMP";

				pedidoNovo = false;
				pedidoAlteracao = true;
				cliente = new Clientes(banco).getByCodCliente(cPedidoNaoFinalizado.getString(cPedidoNaoFinalizado
						.getColumnIndexOrThrow("CODCLIENTE")));

				// copia o pedido para tabela temporaria

				if (Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido, banco)) {

					Pedidos.delete(numeroPedido, banco, "TB_PEDIDOS");
					PedidosItens.deleteByPedido(numeroPedido, banco, "TB_PEDIDOS_ITENS");
				}

				if (!Utilitarios.getParametros().isPermiteAlterarTabelaPreco()) {
					tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
							cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
				}

				copiaArquivosdeDesenhosPastaTemp();

				pedidoPreCadastro = cliente.getOrigemPedido();
				PedidosLog.registrar(2, numeroPedido,
						"FrmPedido.onCreate (cPedidoNaoFinalizado.moveToFirst)", banco);

				// ////////////////////////////////////
				// ALTERAÇÃO NÃO FINALIZADA
				// ////////////////////////////////////

			} else if (cAlteracaoNaoFinalizado.moveToFirst()) {

				nomePastaDesenhos = PathUtils.getPastaArquivosTMP();

				numeroPedido = cAlteracaoNaoFinalizado.getString(cAlteracaoNaoFinalizado
						.getColumnIndexOrThrow("NUMERO_PEDIDO"));

				nomeTabelaPedidos = "TB_PEDIDOS_TEMP";
				nomeTabelaPedidosItens = "TB_PEDIDOS_ITENS_TEMP";
				nomeTabelaPedidoOrcamento = "TB_PEDIDOS_ORCAMENTO_TEMP";

				cliente = new Clientes(banco).getByCodCliente(cAlteracaoNaoFinalizado.getString(cAlteracaoNaoFinalizado
						.getColumnIndexOrThrow("CODCLIENTE")));
				pedidoNovo = false;
				pedidoAlteracao = true;
				// Only the recovered-alteration branch sets this flag. Every other path leaves it
				// false, as set near the start of onCreate.
				recuperacaoPedidoOnStop = true;
				copiaArquivosdeDesenhosPastaTemp();

				if (!Utilitarios.getParametros().isPermiteAlterarTabelaPreco()) {
					tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
							cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
				}

				pedidoPreCadastro = cliente.getOrigemPedido();

				PedidosLog.registrar(2, numeroPedido,
						"FrmPedido.onCreate (cPedidoAlteracaoNaoFinalizado.moveToFirst)", banco);

				// ///////////////////////////////////////
				// PEDIDO OU ORÇAMENTO FINALIZADO
				// ////////////////////////////////////
			} else {
				// This branch has no recovery to do. It takes the order number, table names and
				// client from the intent extras, so it depends on the caller providing them.
				// Drawings come from the permanent drawings folder instead of the temporary one.
				nomePastaDesenhos = PathUtils.getPastaArquivosDesenho();
				numeroPedido = getIntent().getExtras().getString("NUMERO_PEDIDO");

				nomeTabelaPedidos = getIntent().getExtras().getString("TABELA_PEDIDOS");
				nomeTabelaPedidosItens = getIntent().getExtras().getString("TABELA_PEDIDOS_ITENS");
				nomeTabelaPedidoOrcamento = getIntent().getExtras().getString("TABELA_PEDIDOS_ORCAMENTO");

				cliente = (ClienteBase) getIntent().getExtras().getSerializable("CLIENTE");

				pedidoPreCadastro = cliente.getOrigemPedido();

				if (!Utilitarios.getParametros().isPermiteAlterarTabelaPreco()) {
					tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
							cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
				}

				PedidosLog.registrar(2, numeroPedido, "FrmPedido.onCreate (else)", banco);
			}

		}

		Log.i("nomeTabelaPedidos", nomeTabelaPedidos);
		Log.i("nomeTabelaPedidosItens", nomeTabelaPedidosItens);

		prazoPagBase = new PrazoPagBase();

		// The client is reloaded from the database by code. The copy that came serialized in the
		// intent, or was loaded during recovery, is replaced, and everything below reads the
		// current row.
		cliente = new Clientes(banco).getByCodCliente(cliente.getCodCliente());

		cCidades = Cidades.getAllCidades(banco);

		cEnderecoEntrega = ClienteEnderecoEntrega.getEnderecoByCliente(banco, cliente.getCodCliente(), Utilitarios
				.getParametros().isPermiteDigitarEnderecoEntrega(), Utilitarios.getParametros()
				.isHabilitaEnderecoEntrega());

		// This field is static and outlives the activity, so it is cleared on every creation to
		// avoid inheriting another order's value.
		produtosAgrupamentoPedidosDefault = "";

		codPrazoPagSelecionado = cliente.getCodPrazoPagDefault();
		codFormaPagSelecionado = cliente.getCodFormaPagDefault();
		codClassificacaoPedSelecionado = cliente.getCodClassificacaoPedDefault();

		if (Utilitarios.getParametros().isUsaPortador()) {
			codPortadorSelecionado = cliente.getCodPortadorDefault();
		}

		codFilialOriginal = null;

		// Temporary data and unfinished orders are wiped only when the order is still new at this
		// point. An order recovered above has already turned pedidoNovo off, so its rows survive.
		if (pedidoNovo) {
			// exclui os dados temporários e os pedidos não finalizados
			Pedidos.deleteDadosTabelaTemporaria(banco);
			Pedidos.deletePedidosNaoFinalizados(banco);
		}

		// ///////////////////////////////////////////////////////////////////
		// DEFINICAO DAS ABAS
		// ///////////////////////////////////////////////////////////////////

		TabHost tabHost = getTabHost();

		LayoutInflater.from(this).inflate(R.layout.frm_pedido, tabHost.getTabContentView(), true);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.frm_janela_customizada);

		titulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
		ImageView icone = (ImageView) findViewById(R.id.JanelaCustomizada_icone);

		icone.setImageResource(R.drawable.ic_novo_pedido_icone);
		titulo.setText("Novo Pedido");

		// ///////////////////////////////////////////////////////////////////
		// RODAPÉ
		// ///////////////////////////////////////////////////////////////////

		textLegendaDireita = (TextView) findViewById(R.id.FrmPedido_textLegendaDireita);
		textLegendaCentro = (TextView) findViewById(R.id.FrmPedido_textLegendaCentro);
		textLegendaEsquerda = (TextView) findViewById(R.id.FrmPedido_textLegendaEsquerda);

		String legendaEsquerda = 0 + " (" + Formatter.nfQuantidade.format(0L) + ") " + Formatter.nfPeso.format(0L) + "Kg";

		String legendaDireita = Formatter.nfPreco.format(0L);

		if (Utilitarios.getParametros().isExibeParesRodape()) {
			legendaDireita += " (" + Formatter.nfPerc.format(0L) + "/" + Formatter.nfPerc.format(0L) + "-"
					+ Formatter.nfInteiro.format(0L) + "%)";
		}

		textLegendaDireita.setText(legendaDireita);

		// corrige a cor da legenda de markup se for maior ou menor
		if (Utilitarios.getParametros().getPercentualMarkupMinimo() > 0) {
			// This block runs only when the minimum markup is above zero, so the first test is
			// always true and the starting color is always corMarkupAbaixoMinimo.
			int corFundo = ((0.00) <= Utilitarios.getParametros().getPercentualMarkupMinimo()) ? R.color.corMarkupAbaixoMinimo
					: ((0.00) <= Utilitarios.getParametros().getPercentualMarkupMedio()) ? R.color.corMarkupAbaixoMedio
							: R.color.corMarkupAcimaMedio;
			textLegendaDireita.setTextColor(getResources().getColor(corFundo));
		}

		textLegendaEsquerda.setText(legendaEsquerda);
		textLegendaCentro.setVisibility(View.GONE);

		llytBtns = (LinearLayout) findViewById(R.id.FrmPedido_llytBtns);

		// ///////////////////////////////////////////////////////////////////
		// TITULOS DO CLIENTE
		// ///////////////////////////////////////////////////////////////////
		Titulos titulos = new Titulos(BancoDeDados.getInstance(this));
		cTitulos = titulos.retornarTitulosPorCliente(cliente.getCodCliente());

		// The Títulos tab exists only when the client has titles. It is added before Capa, so it
		// becomes the first and current tab. That is why the footer shows the title totals and the
		// buttons are hidden right away.
		if (cTitulos.getCount() > 0) {
			TabHost.TabSpec tsTitulos = tabHost.newTabSpec("Títulos");
			tsTitulos.setIndicator("Títulos", getResources().getDrawable(R.drawable.ic_pesquisar_titulos));
			tsTitulos.setContent(R.id.FrmPedido_llytTitulos);

			listTitulos = (ListView) findViewById(R.id.FrmPedido_listTitulos);

			titulosVencidos = Formatter.nfMonetario.format(titulos.getTotalVencidoPorCliente(cliente.getCodCliente()));
			titulosHaVencer = Formatter.nfMonetario.format(titulos.getTotalNaoVencidoPorCliente(cliente.getCodCliente()));
			titulosTotal = Formatter.nfMonetario.format(titulos.getTotalPorCliente(cliente.getCodCliente()));

			textLegendaDireita.setTextColor(getResources().getColor(R.color.preto));
			textLegendaEsquerda.setTextColor(getResources().getColor(R.color.monetario_negativo));
			textLegendaCentro.setVisibility(View.VISIBLE);

			textLegendaDireita.setText(titulosTotal);
			textLegendaEsquerda.setText(titulosVencidos);
			textLegendaCentro.setText(titulosHaVencer);

			// The buttons come back only when the Capa tab is selected, through the tab change
			// listener below.
			llytBtns.setVisibility(View.GONE);
			TitulosClienteAdapter adapterTitulos = new TitulosClienteAdapter(this, cTitulos, banco);
			listTitulos.setAdapter(adapterTitulos);
			listTitulos.setOnItemClickListener(this);

			tabHost.addTab(tsTitulos);

		}

		// ///////////////////////////////////////////////////////////////////
		// CAPA
		// ///////////////////////////////////////////////////////////////////

		textNumeroPedido = (TextView) findViewById(R.id.FrmPedido_textNumeroPedido);
		TextView textCodigoCliente = (TextView) findViewById(R.id.FrmPedido_textCodigoCliente);
		textRazaoSocial = (TextView) findViewById(R.id.FrmPedido_textRazaoSocial);

		textLiberadoParaNovosPedidos = (TextView) findViewById(R.id.FrmPedido_textLiberadoParaNovosPedidos);

		lblLimiteCredito = (TextView) findViewById(R.id.FrmPedido_lblLimiteCredito);
		textLimiteCredito = (TextView) findViewById(R.id.FrmPedido_textLimiteCredito);

		lblLimiteCreditoDia = (TextView) findViewById(R.id.FrmPedido_lblLimiteCreditoDia);
		textLimiteCreditoDia = (TextView) findViewById(R.id.FrmPedido_textLimiteCreditoDia);

		separatorLimiteCreditoDia = findViewById(R.id.FrmPedido_separatorLimiteCreditoDia);

		textValorFreteCalculadoPeloTipoDeFreteOuPorParametro = (TextView) findViewById(R.id.FrmPedido_textValorFreteCalculadoPeloTipoDeFreteOuPorParametro);

		textTitulosPendentes = (TextView) findViewById(R.id.FrmPedido_textTitulosPendentes);

		textNumeroOrdemCompra = (TextView) findViewById(R.id.FrmPedido_textNumeroOrdemCompra);

		textPedidosPendentes = (TextView) findViewById(R.id.FrmPedido_textPedidosPendentes);
		textAbatimento = (TextView) findViewById(R.id.FrmPedido_textPedidosAbatimento);

		btnEnviar = (ImageButton) findViewById(R.id.FrmPedido_btnEnviar);
		btnValidarEnviar = (ImageButton) findViewById(R.id.FrmPedido_btnValidarEnviar);

		TextView textDebug = (TextView) findViewById(R.id.FrmPedido_textDebug);

		textDataVencimentoFrete = (TextView) findViewById(R.id.FrmPedido_textDataVencimentoFrete);

		textCodigoCliente.setText(cliente.getCodCliente());
		textRazaoSocial.setText(cliente.getRazaoSocial());

		btnEnviar.setOnClickListener(this);
		btnValidarEnviar.setOnClickListener(this);

		TabHost.TabSpec tsCapa = tabHost.newTabSpec("Capa");
		tsCapa.setIndicator("Capa", getResources().getDrawable(R.drawable.ic_pesquisar_pedidos));
		tsCapa.setContent(R.id.FrmPedido_llytCapa);
		tabHost.addTab(tsCapa);

		// ///////////////////////////////////////////////////////////////////
		// CAPA: Identificação Pedido
		// ///////////////////////////////////////////////////////////////////
		llytClassificacaoPedido = (LinearLayout) findViewById(R.id.FrmPedido_llytClassificacaoPedido);
		LinearLayout llytPrazoPagamento = (LinearLayout) findViewById(R.id.FrmPedido_llytPrazoPagamento);
		LinearLayout llytFormaPagamento = (LinearLayout) findViewById(R.id.FrmPedido_llytFormaPagamento);

		llytValorAcrescimoPelaFormaDePagamentoPorParcela = (LinearLayout) findViewById(R.id.FrmPedido_llytValorAcrescimoPelaFormaDePagamentoPorParcela);
		llytDespesasAcessorias = (LinearLayout) findViewById(R.id.FrmPedido_llytDespesasAcessorias);

		tipoFreteValorCalculadoPeloTipoDeFreteOuPorParametro = findViewById(R.id.FrmPedido_separatortipoFreteValorCalculadoPeloTipoDeFreteOuPorParametro);

		LinearLayout llytPortador = (LinearLayout) findViewById(R.id.FrmPedido_llytPortador);
		llySalvaPedidoOrcamento = (LinearLayout) findViewById(R.id.FrmPedido_llytSalvaPedidoOrcamento);
		llytEnviarPedido = (LinearLayout) findViewById(R.id.FrmPedido_llytEnviarPedido);
		LinearLayout llytDataFaturamento = (LinearLayout) findViewById(R.id.FrmPedido_llytDataFaturamento);
		LinearLayout llytDataValidade = (LinearLayout) findViewById(R.id.FrmPedido_llytDataValidade);

		LinearLayout llytTabelaPreco = (LinearLayout) findViewById(R.id.FrmPedido_llytTabelaPreco);
		LinearLayout llytRcaComissionado = (LinearLayout) findViewById(R.id.FrmPedido_llytRcaComissionado);
		LinearLayout llytFilial = (LinearLayout) findViewById(R.id.FrmPedido_llytFilial);
		LinearLayout llytPromotor = (LinearLayout) findViewById(R.id.FrmPedido_llytPromotor);
		LinearLayout llytTransportadora = (LinearLayout) findViewById(R.id.FrmPedido_llytTransportadora);
		LinearLayout llytResponsavelFrete = (LinearLayout) findViewById(R.id.FrmPedido_llytResponsavelFrete);
		LinearLayout llytVeiculo = (LinearLayout) findViewById(R.id.FrmPedido_llytVeiculo);

		LinearLayout llytMotorista = (LinearLayout) findViewById(R.id.FrmPedido_llytMotorista);
		LinearLayout llytEmitirRpa = (LinearLayout) findViewById(R.id.FrmPedido_llytEmitirRPA);

		LinearLayout llytMarkup = (LinearLayout) findViewById(R.id.FrmPedido_llytMarkup);
		llytCMV = (LinearLayout) findViewById(R.id.FrmPedido_llytCMV);

		LinearLayout llytTipoFrete = (LinearLayout) findViewById(R.id.FrmPedido_llytTipoFrete);
		LinearLayout llytTipoFreteOpcao = (LinearLayout) findViewById(R.id.FrmPedido_llytTipoFreteOpcao);
		llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro = (LinearLayout) findViewById(R.id.FrmPedido_llytTipoFreteValorCalculadoPeloTipoDeFreteOuPorParametro);

		LinearLayout llytAbatimentoTroca = (LinearLayout) findViewById(R.id.FrmPedido_llytAbatimentoTroca);

		llytOrcamento = (LinearLayout) findViewById(R.id.FrmPedido_llytOrcamento);

		llytPedidoOrcamento = (LinearLayout) findViewById(R.id.FrmPedido_llytPedidoOrcamento);

		llytPedidoPedido = (LinearLayout) findViewById(R.id.FrmPedido_llytPedidoPedido);

		ckFreteInclusoPrecoProduto = (ToggleButton) findViewById(R.id.FrmPedido_ckFreteInclusoPrecoProduto);
		ckPrecoMaterialParaRetirarFabrica = (ToggleButton) findViewById(R.id.FrmPedido_ckPrecoMaterialParaRetirarFabrica);
		ckDescargaMecanizadaPorContaEmpresa = (ToggleButton) findViewById(R.id.FrmPedido_ckDescargaMecanizadaPorContaEmpresa);
		ckDescargaMecanizadaPorContaCliente = (ToggleButton) findViewById(R.id.FrmPedido_ckDescargaMecanizadaPorContaCliente);
		ckGuardaDosPaletesPorContaCliente = (ToggleButton) findViewById(R.id.FrmPedido_ckGuardaDosPaletesPorContaCliente);
		ckDevolucaoDosPaletesPorContaCliente = (ToggleButton) findViewById(R.id.FrmPedido_ckDevolucaoDosPaletesPorContaCliente);
		editDiasPrazoInicio = (EditText) findViewById(R.id.FrmPedido_editDiasPrazoInicio);
		editDiasPrazoExecucao = (EditText) findViewById(R.id.FrmPedido_editDiasPrazoExecucao);
		editMedicao = (EditText) findViewById(R.id.FrmPedido_editMedicao);
		editPagamento = (EditText) findViewById(R.id.FrmPedido_editPagamento);

		rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa = (RadioButton) findViewById(R.id.FrmPedido_rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa);
		rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente = (RadioButton) findViewById(R.id.FrmPedido_rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente);
		ckFornecimentoPoPedraPorContaCliente = (ToggleButton) findViewById(R.id.FrmPedido_ckFornecimentoPoPedraPorContaCliente);
		ckNivelamentoDoTerrenoPorContaCliente = (ToggleButton) findViewById(R.id.FrmPedido_ckNivelamentoDoTerrenoPorContaCliente);
		ckVarricaoFinaldaObraInclusaNoPreco = (ToggleButton) findViewById(R.id.FrmPedido_ckVarricaoFinaldaObraInclusaNoPreco);
		ckOrcamentoPedenteAvalicacaoLocal = (ToggleButton) findViewById(R.id.FrmPedido_ckOrcamentoPedenteAvalicacaoLocal);
		ckTerraVegetalPlantioFornecimentoGramaNaoIncluso = (ToggleButton) findViewById(R.id.FrmPedido_ckTerraVegetalPlantioFornecimentoGramaNaoIncluso);
		ckEstamosConsiderandoasInstalacoes = (ToggleButton) findViewById(R.id.FrmPedido_ckEstamosConsiderandoasInstalacoes);

		editOutros1 = (EditText) findViewById(R.id.FrmPedido_editOutros1);
		editOutros2 = (EditText) findViewById(R.id.FrmPedido_editOutros2);

		editEmailParaOrcamento = (EditText) findViewById(R.id.FrmPedido_editEmailParaOrcamento);
		editFaxParaOrcamento = (EditText) findViewById(R.id.FrmPedido_editFaxParaOrcamento);
		editLocalEntrega = (EditText) findViewById(R.id.FrmPedido_editLocalEntrega);
		editObra = (EditText) findViewById(R.id.FrmPedido_editObra);
		editObs = (EditText) findViewById(R.id.FrmPedido_editObs);
		editPrazoEntrega = (EditText) findViewById(R.id.FrmPedido_editPrazoEntrega);

		// ///////////////////////////////////////////
		configuarViewSeparatorTipoFrete();
		// ///////////////////////////////////////////

		View viewSeparatorResponsavelFrete = findViewById(R.id.FrmPedido_viewSeparatorResponsavelFrete);
		// Each separator is shown only if at least one freight row below it is enabled. Each
		// condition therefore lists exactly the rows that follow that separator, and adding or
		// reordering a row means updating every condition above it.
		viewSeparatorResponsavelFrete.setVisibility(Utilitarios.getParametros().isUsaTransporadoraNoPedido()
				|| Utilitarios.getParametros().isUsaVeiculoNoPedido()
				|| Utilitarios.getParametros().isUsaMotoristaNoPedido()
				|| Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()
				|| Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()
				|| Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE : View.GONE);

		View viewSeparatorTransportadora = findViewById(R.id.FrmPedido_viewSeparatorTransportadora);
		viewSeparatorTransportadora.setVisibility(Utilitarios.getParametros().isUsaVeiculoNoPedido()
				|| Utilitarios.getParametros().isUsaMotoristaNoPedido()
				|| Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()
				|| Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()
				|| Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE : View.GONE);

		View viewSeparatorVeiculo = findViewById(R.id.FrmPedido_viewSeparatorVeiculo);
		viewSeparatorVeiculo.setVisibility(Utilitarios.getParametros().isUsaMotoristaNoPedido()
				|| Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()
				|| Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()
				|| Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE : View.GONE);

		View viewSeparatorMotorista = findViewById(R.id.FrmPedido_viewSeparatorMotorista);
		viewSeparatorMotorista.setVisibility(Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()
				|| Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()
				|| Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE : View.GONE);

		View viewSeparatorEmitirRpa = findViewById(R.id.FrmPedido_viewSeparatorEmitirRpa);
		viewSeparatorEmitirRpa.setVisibility(Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()
				|| Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE : View.GONE);

		View viewSeparatorValorFrete = findViewById(R.id.FrmPedido_viewSeparatorValorFrete);
		viewSeparatorValorFrete.setVisibility(Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE
				: View.GONE);

		textTabelaPreco = (TextView) findViewById(R.id.FrmPedido_textTabelaPreco);
		textTabelaPrecoInfo = (TextView) findViewById(R.id.FrmPedido_textTabelaPrecoInfo);

		textClassificacaoPedido = (TextView) findViewById(R.id.FrmPedido_textClassificacaoPedido);
		textPrazoPagamento = (TextView) findViewById(R.id.FrmPedido_textPrazoPagamento);
		textFormaPagamento = (TextView) findViewById(R.id.FrmPedido_textFormaPagamento);
		textPortador = (TextView) findViewById(R.id.FrmPedido_textPortador);
		textRcaComissionado = (TextView) findViewById(R.id.FrmPedido_textRcaComissionado);
		// LINHA
		llytRemoverRcaComissionado = (LinearLayout) findViewById(R.id.FrmPedido_llytRemoverRcaComissionado);
		llytRemoverRcaComissionado.setOnClickListener(this);

		textRcaComissionado.setText(getResources().getString(R.string.textPadraoRcaComissionado));

		textFormaPagamentoInfo = (TextView) findViewById(R.id.FrmPedido_textFormaPagamentoInfo);
		TextView textPortadorInfo = (TextView) findViewById(R.id.FrmPedido_textPortadorInfo);
		textPrazoPagamentoInfo = (TextView) findViewById(R.id.FrmPedido_textPrazoPagamentoInfo);

		textDataFaturamento = (TextView) findViewById(R.id.FrmPedido_textDataFaturamento);
		textDataValidade = (TextView) findViewById(R.id.FrmPedido_textDataValidade);
		textValorAcrescimoPelaFormaDePagamentoPorParcela = (TextView) findViewById(R.id.FrmPedido_textValorAcrescimoPelaFormaDePagamentoPorParcela);
		textLegendaValorAcrescimoPelaFormaDePagamentoPorParcela = (TextView) findViewById(R.id.FrmPedido_textLegendaValorAcrescimoPelaFormaDePagamentoPorParcela);
		textLegendaValorAcrescimoPelaFormaDePagamentoPorParcela.setText(Utilitarios.getParametros()
				.getLegendaTotalFormaPagamentoParaParcelas());
		ckEnviarPedido = (CheckBox) findViewById(R.id.FrmPedido_ckEnviarPedido);
		ckOrcamento = (CheckBox) findViewById(R.id.FrmPedido_ckOrcamento);
		ckEmitirRpa = (CheckBox) findViewById(R.id.FrmPedido_ckEmitirRPA);
		// /////////////////////////////////////
		// email1
		// /////////////////////////////////////
		editEmail1 = (EditText) findViewById(R.id.FrmPedido_editEmail1);
		editEmail2 = (EditText) findViewById(R.id.FrmPedido_editEmail2);

		editValorFrete = (EditText) findViewById(R.id.FrmPedido_editValorFrete);

		textFilial = (TextView) findViewById(R.id.FrmPedido_textFilial);
		textFilial.setText(getResources().getString(R.string.textPadraoFilial));
		textPromotor = (TextView) findViewById(R.id.FrmPedido_textPromotor);

		textEmitirRpa = (TextView) findViewById(R.id.FrmPedido_textEmitirRpa);

		textPromotor.setText(getResources().getString(R.string.textPadraoPromotor));
		textVeiculos = (TextView) findViewById(R.id.FrmPedido_textVeiculo);
		textMotorista = (TextView) findViewById(R.id.FrmPedido_textMotorista);
		textResponsavel = (TextView) findViewById(R.id.FrmPedido_textResponsavelFrete);
		textTransportadora = (TextView) findViewById(R.id.FrmPedido_textTransportadora);

		textMarkup = (TextView) findViewById(R.id.FrmPedido_textMarkupPedido);
		TextView textTituloMarkup = (TextView) findViewById(R.id.FrmPedido_textTituloMarkup);
		TextView textLegendaMarkup = (TextView) findViewById(R.id.FrmPedido_textLegendaMarkupPedido);
		textCmv = (TextView) findViewById(R.id.FrmPedido_textCMVPedido);

		textTipoFrete = (TextView) findViewById(R.id.FrmPedido_textTipoFrete);
		textTipoFreteInfo = (TextView) findViewById(R.id.FrmPedido_textTipoFreteInfo);

		textTabelaPreco.setText(getResources().getString(R.string.textPadraoTabelaPreco));
		textClassificacaoPedido.setText(getResources().getString(R.string.textPadraoClassificacaoPedido));

		// //////////////////////////////////
		// CAPA: Botoes
		// //////////////////////////////////
		btnSalvar = (Button) findViewById(R.id.FrmPedido_btnSalvar);
		Button btnCancelar = (Button) findViewById(R.id.FrmPedido_btnCancelar);

		btnValidarItensPedido = (ImageButton) findViewById(R.id.FrmPedido_btnValidar);
		textSaldoDebitoCreditoPedido = (TextView) findViewById(R.id.FrmPedido_textSaldoDebitoCreditoPedido);

		textSaldoTrocaPedido = (TextView) findViewById(R.id.FrmPedido_textSaldoTrocaPedido);

		LinearLayout llytPoliticaDebitoCredito = (LinearLayout) findViewById(R.id.FrmPedido_llytPoliticaDebitoCredito);

		LinearLayout llytPoliticaDebitoCreditoMaster = (LinearLayout) findViewById(R.id.FrmPedido_llytPoliticaDebitoCreditoMaster);
		llytPoliticaDebitoCreditoMaster.setVisibility(Utilitarios.getParametros().isOcultarSaldoDebitoCredito() ? View.GONE
				: View.VISIBLE);

		editObservacoes1 = (EditText) findViewById(R.id.FrmPedido_editObservacoes);
		editObservacoes2 = (EditText) findViewById(R.id.FrmPedido_editObservacoes2);
		editObservacoes3 = (EditText) findViewById(R.id.FrmPedido_editObservacoes3);

		textQtdCaracteresObservacoes1 = (TextView) findViewById(R.id.FrmPedido_textQtdCaracteresObservacoes);
		textQtdCaracteresObservacoes2 = (TextView) findViewById(R.id.FrmPedido_textQtdCaracteresObservacoes2);
		textQtdCaracteresObservacoes3 = (TextView) findViewById(R.id.FrmPedido_textQtdCaracteresObservacoes3);

		TextView textFrete = (TextView) findViewById(R.id.FrmPedido_textFrete);

		// //////////////////////////////////
		// ITENS: Botoes
		// //////////////////////////////////
		ImageButton btnAdicionarItem = (ImageButton) findViewById(R.id.FrmPedido_btnAdicionarItem);
		ImageButton btnCatalogo = (ImageButton) findViewById(R.id.FrmPedido_btnCatalogo);
		ImageButton btnPortifolio = (ImageButton) findViewById(R.id.FrmPedido_btnPortifolio);
		ImageButton btnExcluirTodosProdutos = (ImageButton) findViewById(R.id.FrmPedido_btnExcluirTodosProdutos);

		listItensPedido = (ListView) findViewById(R.id.FrmPedido_listItensPedido);

		editCodigoProdutoLocalizar = (EditText) findViewById(R.id.FrmPedido_editCodigoProdutoLocalizar);

		ImageButton btnCodigoProdutoLocalizar = (ImageButton) findViewById(R.id.FrmPedido_btnCodigoProdutoLocalizar);

		// When products are searched as integers, only the digits 0 to 9 can be entered in the
		// search field.
		if (Utilitarios.getParametros().isBuscarProdutosComoInterger()) {
			editCodigoProdutoLocalizar.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			editCodigoProdutoLocalizar.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		}

		// //////////////////////////////////////////////////
		LinearLayout llytDataVencimentoFrete = (LinearLayout) findViewById(R.id.FrmPedido_llytDataVencimentoFrete);
		llytValorDoFrete = (LinearLayout) findViewById(R.id.FrmPedido_llytValorFrete);

		llytDataVencimentoFrete
				.setVisibility(Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE
						: View.GONE);

		// ///////////////////////////////////////////////
		LinearLayout llytJustificativaPedidoForaCerca = (LinearLayout) findViewById(R.id.FrmPedido_llytJustificativaPedidoForaCerca);
		editJustificativaCercaVirtual = (EditText) findViewById(R.id.FrmPedido_editJustificativaCercaVirtual);
		textQtdCaracteresJustificativaCercaVirtual = (TextView) findViewById(R.id.FrmPedido_textQtdCaracteresJustificativaCercaVirtual);

		// ///////////////////////////////////////////////////////////////////
		// CARREGAR TABELAS APOIO CADASTRO
		// ///////////////////////////////////////////////////////////////////
		cClassificacaoPed = new ClassificacaoPed(banco).getAllByCliente(cliente.getCodCliente(),
				cliente.getOrigemPedido());
		cTabelaPreco = TabelasPrecos.getDescricaoAll(banco, cliente.getOrigemPedido(), cliente.getCodCliente());

		if (Utilitarios.getParametros().isUsaFilial() && !Utilitarios.getParametros().isUsaFilialTabelaPreco()) {
			cFilial = Filial.getAll(banco);
		}

		if (Utilitarios.getParametros().isUsaPromotorNoPedido()) {
			cPromotor = Promotor.getAll(banco, cliente.getCodCliente());

		}

		if (Utilitarios.getParametros().isUsaTipoFreteNoPedido()) {
			cTipoFrete = TipoFrete.getAll(banco);
		}

		if (Utilitarios.getParametros().isUsaTransporadoraNoPedido()) {
			cTransportadora = Transporadora.getAll(banco);
		}

		if (Utilitarios.getParametros().isUsaMotoristaNoPedido()) {
			cMotorista = Motorista.getAll(banco);
		}

		if (Utilitarios.getParametros().isUsaResponsavelNoPedido()) {
			cResponsavel = Responsavel.getAll(banco);
		}

		verificarExibicaoFreteDigitadoPeloRCA();

		// Both copy e-mail fields share one length limit taken from the parameters.
		InputFilter[] inputFilters = { new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoEmailCopia()) };

		editEmail1.setFilters(inputFilters);
		editEmail2.setFilters(inputFilters);

		editEmail1.setHint(Utilitarios.getParametros().getLegendaCampoEmail1());
		editEmail2.setHint(Utilitarios.getParametros().getLegendaCampoEmail2());

		// LINHA
		llytPrazoPagamento.setOnClickListener(this);

		textPrazoPagamento.setText(getResources().getString(R.string.textPadraoPrazoPagamento));
		textPrazoPagamentoInfo.setText("Prazo de pagamento");

		// LINHA
		llytFormaPagamento.setOnClickListener(this);

		textFormaPagamento.setText(getResources().getString(R.string.textPadraoFormaPagamento));
		textFormaPagamentoInfo.setText("Forma de pagamento");

		// LINHA
		llytPortador.setVisibility(Utilitarios.getParametros().isUsaPortador() ? View.VISIBLE : View.GONE);
		llytPortador.setOnClickListener(this);

		textPortador.setText(getResources().getString(R.string.textPadraoPortador));
		textPortadorInfo.setText("Portador");

		// LINHA
		ckEnviarPedido.setChecked(true);

		ckOrcamento.setChecked(false);

		ckEmitirRpa.setChecked(false);

		// LINHA
		llytDataFaturamento.setOnClickListener(this);
		llytDataValidade.setOnClickListener(this);
		llytDataVencimentoFrete.setOnClickListener(this);
		textDataFaturamento.setText(brSdf.format(dataAtual.getTime()));

		// Validity defaults to ten days after today. Calendar.add rolls into the next month, so
		// day 25 of a 31-day month becomes day 4 of the following month.
		Calendar calendarioValidade = Calendar.getInstance();
		calendarioValidade.setTime(dataAtual.getTime());
		calendarioValidade.add(Calendar.DAY_OF_MONTH, 10); // 10 dias após a data atual

		textDataValidade.setText(brSdf.format(calendarioValidade.getTime()));

		textDataVencimentoFrete.setText(R.string.toqueaquiparaselecionar);

		// LINHA
		// Controle para abatimento.
		if (Utilitarios.getParametros().getUtilizaTrocaProdutos() > 0) {
			llytAbatimentoTroca.setVisibility(View.VISIBLE);
		}

		// SEPARADORES
		View viewTabelaPrecoSeparator = findViewById(R.id.FrmPedido_viewTabelaPrecoSeparator);
		View viewRcaComissionadoSeparator = findViewById(R.id.FrmPedido_viewRcaComissionadoSeparator);
		View viewFilialSeparator = findViewById(R.id.FrmPedido_viewFilialSeparator);
		View viewSeparatorPromotor = findViewById(R.id.FrmPedido_viewSeparatorPromotor);

		// The RCA commissioned row can appear only when the price table can be changed for this
		// client's order origin. Otherwise both rows and their separators are hidden.
		if (Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())) {

			// LINHA
			llytTabelaPreco.setVisibility(View.VISIBLE);
			llytTabelaPreco.setOnClickListener(this);
			viewTabelaPrecoSeparator.setVisibility(View.VISIBLE);

			if (Utilitarios.getParametros().isUsaRcaComissionado()
					&& RcaComissionado.usaRcaComissionadoCliente(banco, cliente.getCodCliente())) {

				textRcaComissionado.setText(getResources().getString(R.string.textPadraoRcaComissionado));

				llytRcaComissionado.setVisibility(View.VISIBLE);
				llytRcaComissionado.setOnClickListener(this);
				viewRcaComissionadoSeparator.setVisibility(View.VISIBLE);

			} else {
				llytRcaComissionado.setVisibility(View.GONE);
				viewRcaComissionadoSeparator.setVisibility(View.GONE);
			}

		} else {
			llytTabelaPreco.setVisibility(View.GONE);
			viewTabelaPrecoSeparator.setVisibility(View.GONE);

			llytRcaComissionado.setVisibility(View.GONE);
			viewRcaComissionadoSeparator.setVisibility(View.GONE);

		}

		if (Utilitarios.getParametros().isUsaFilial()) {
			llytFilial.setVisibility(View.VISIBLE);
			llytFilial.setOnClickListener(this);
			viewFilialSeparator.setVisibility(View.VISIBLE);
		} else {
			llytFilial.setVisibility(View.GONE);
			viewFilialSeparator.setVisibility(View.GONE);
		}

		// The promoter row needs the promoter parameter plus either a client that requires a
		// promoter or promoters by client and product.
		if (Utilitarios.getParametros().isUsaPromotorNoPedido()
				&& (cliente.isPromotorObrigatorio() || Utilitarios.getParametros().isUsaPromotorClienteProduto())) {
			llytPromotor.setVisibility(View.VISIBLE);
			llytPromotor.setOnClickListener(this);
			viewSeparatorPromotor.setVisibility(View.VISIBLE);
		} else {
			llytPromotor.setVisibility(View.GONE);
			viewSeparatorPromotor.setVisibility(View.GONE);
		}

		textTipoFrete.setText(getResources().getString(R.string.textPadraoTipoFrete));
		if (Utilitarios.getParametros().isUsaTipoFreteNoPedido()) {
			llytTipoFrete.setVisibility(View.VISIBLE);
			llytTipoFreteOpcao.setOnClickListener(this);
		} else {
			llytTipoFrete.setVisibility(View.GONE);
		}

		textTransportadora.setText(getResources().getString(R.string.textPadraoTransportadora));
		if (Utilitarios.getParametros().isUsaTransporadoraNoPedido()) {
			llytTransportadora.setVisibility(View.VISIBLE);
			llytTransportadora.setOnClickListener(this);
		} else {
			llytTransportadora.setVisibility(View.GONE);
		}

		textResponsavel.setText(getResources().getString(R.string.textPadraoResponsavel));
		if (Utilitarios.getParametros().isUsaResponsavelNoPedido()) {
			llytResponsavelFrete.setVisibility(View.VISIBLE);
			llytResponsavelFrete.setOnClickListener(this);
		} else {
			llytResponsavelFrete.setVisibility(View.GONE);
		}

		textVeiculos.setText(getResources().getString(R.string.textPadraoVeiculo));
		if (Utilitarios.getParametros().isUsaVeiculoNoPedido()) {
			llytVeiculo.setVisibility(View.VISIBLE);
			llytVeiculo.setOnClickListener(this);
		} else {
			llytVeiculo.setVisibility(View.GONE);
		}

		textMotorista.setText(getResources().getString(R.string.textPadraoMotorista));
		if (Utilitarios.getParametros().isUsaMotoristaNoPedido()) {
			llytMotorista.setVisibility(View.VISIBLE);
			llytMotorista.setOnClickListener(this);
		} else {
			llytMotorista.setVisibility(View.GONE);
		}

		llytEmitirRpa.setVisibility(Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA() ? View.VISIBLE
				: View.GONE);

		// //////////////////////////////////////////////////
		// MARKUP E CMV
		// /////////////////////////////////////////////////

		usaMarkup = Utilitarios.getParametros().getPercentualMarkupMinimo() > 0;
		textMarkup.setText(String.format("%s%s", Formatter.nfPerc.format(0L),
				Utilitarios.getParametros().getCaracterMarkup()));

		textLegendaMarkup.setText(Utilitarios.getParametros().getLegendaMarkup());
		textTituloMarkup.setText(Utilitarios.getParametros().getTituloMarkup());

		llytCMV.setVisibility(tabelaPrecoCab.isHabilitaCmv() ? View.VISIBLE : View.GONE);
		textCmv.setText(String.format("%s%%", Formatter.nfPerc.format(0L)));

		// Same choice as in the footer, applied without the guard. With a minimum of zero the
		// first test is still true. Only a negative minimum falls through to the medium-markup
		// test.
		int corFundo = ((0.00) <= Utilitarios.getParametros().getPercentualMarkupMinimo()) ? R.color.corMarkupAbaixoMinimo
				: ((0.00) <= Utilitarios.getParametros().getPercentualMarkupMedio()) ? R.color.corMarkupAbaixoMedio
						: R.color.corMarkupAcimaMedio;

		textMarkup.setTextColor(getResources().getColor(corFundo));

		if (usaMarkup && Utilitarios.getParametros().isExibePercentualMarkup()) {
			llytMarkup.setVisibility(View.VISIBLE);
		} else {
			llytMarkup.setVisibility(View.GONE);
		}

		btnSalvar.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);

		btnValidarItensPedido.setOnClickListener(this);

		llytPoliticaDebitoCredito.setOnClickListener(this);

		LayoutInflater aDebitoCreditoRCAInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View viewDebitoCredito = aDebitoCreditoRCAInflater.inflate(R.layout.frm_pedido_politica_debitocredito, null);
		textAlertDisponivelUltrapassou = (TextView) viewDebitoCredito
				.findViewById(R.id.FrmPedido_textAlertDisponivelUltrapassou);
		TextView textAlertLimiteDebitoRCA = (TextView) viewDebitoCredito.findViewById(R.id.FrmPedido_textAlertLimiteDebitoRCA);
		TextView textAlertNumeroUltimoPedido = (TextView) viewDebitoCredito.findViewById(R.id.FrmPedido_textAlertNumeroUltimoPedido);
		textAlertSaldoDebitoCreditoPedido = (TextView) viewDebitoCredito
				.findViewById(R.id.FrmPedido_textAlertSaldoDebitoCreditoPedido);
		textAlertSaldoDebitoCreditoRCA = (TextView) viewDebitoCredito
				.findViewById(R.id.FrmPedido_textAlertSaldoDebitoCreditoRCA);
		textAlertDisponivelValor = (TextView) viewDebitoCredito.findViewById(R.id.FrmPedido_textAlertDisponivelValor);
		TextView textAlertLegendaSaldoDebitoCreditoRCA = (TextView) viewDebitoCredito
				.findViewById(R.id.FrmPedido_textAlertLegendaSaldoDebitoCreditoRCA);
		TextView textAlertLegendaLimiteDebitoRCA = (TextView) viewDebitoCredito
				.findViewById(R.id.FrmPedido_textAlertLegendaLimiteDebitoRCA);

		if (cliente.isDebitoCreditoCliente()) {
			textAlertLimiteDebitoRCA.setText(Formatter.nfMonetario.format(cliente.getLimiteDebito()));
			textAlertNumeroUltimoPedido.setText(cliente.getNumeroUltPedido());
			textAlertLegendaSaldoDebitoCreditoRCA.setText(getString(R.string.textLegendaSaldoDebitoCreditoCLIENTE0));
			textAlertLegendaLimiteDebitoRCA.setText(getString(R.string.textLegendaLimiteDebitoCLIENTE));
		} else {
			textAlertLimiteDebitoRCA.setText(Formatter.nfMonetario.format(rca.getLimiteDebito()));
			textAlertNumeroUltimoPedido.setText(rca.getNumeroUltPedido());
			textAlertLegendaSaldoDebitoCreditoRCA.setText(getString(R.string.textLegendaSaldoDebitoCreditoRCA));
			textAlertLegendaLimiteDebitoRCA.setText(getString(R.string.textLegendaLimiteDebitoRCA));
		}

		aDebitoCreditoRCA = new AlertDialog.Builder(this).setView(viewDebitoCredito)
				.setTitle(getResources().getString(R.string.tituloAlertDebitoCredito))
				.setPositiveButton("Ok", null).create();

		btnAdicionarItem.setOnClickListener(this);

		// Parameters are reloaded partway through setup. Reads above this line used the values
		// loaded before, and the reads below, starting with the catalog and encarte buttons, see
		// the reloaded ones.
		Utilitarios.getParametros().carregarParametros(false);

		btnCatalogo.setOnClickListener(this);
		btnPortifolio.setOnClickListener(this);

		if (Utilitarios.getParametros().isExibeCatalagoEncarteDentroPedido()) {
			// em telas large ou xlarge os dois botões podem ser exibidos
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
				btnPortifolio.setVisibility(Utilitarios.getParametros().isTemCatalogo() ? View.VISIBLE : View.GONE);
				btnCatalogo.setVisibility(Utilitarios.getParametros().isTemEncarte() ? View.VISIBLE : View.GONE);
				// se a opção default for exibir o encarte e houver encarte, exibir somente o encarte
			} else if (Utilitarios.getParametros().isExibirEncarteComoPadraoDentroPedido() && Utilitarios.getParametros().isTemEncarte()) {
				btnCatalogo.setVisibility(Utilitarios.getParametros().isTemEncarte() ? View.VISIBLE : View.GONE);
				btnPortifolio.setVisibility(View.GONE);

			} else {
				btnPortifolio.setVisibility(Utilitarios.getParametros().isTemCatalogo() ? View.VISIBLE : View.GONE);
				btnCatalogo.setVisibility(View.GONE);
			}
			// nao habilitado o catalogo/portfolio
		} else {
			btnCatalogo.setVisibility(View.GONE);
			btnPortifolio.setVisibility(View.GONE);
		}

		btnExcluirTodosProdutos.setOnClickListener(this);

		listItensPedido.setOnItemClickListener(this);

		// /////////////////////////////////////
		pItens = new PedidosItens(banco, nomeTabelaPedidosItens);
		// /////////////////////////////////////

		btnCodigoProdutoLocalizar.setOnClickListener(this);

		TabHost.TabSpec tsItens = tabHost.newTabSpec("Itens");
		tsItens.setIndicator("Itens", getResources().getDrawable(R.drawable.ic_pedido_itens));
		tsItens.setContent(R.id.FrmPedido_llytItensPedido);
		tabHost.addTab(tsItens);

		// /////////////////////////////////////
		// SUGESTOES
		// /////////////////////////////////////

		if (Utilitarios.getParametros().isUsaSugestaoVenda()) {
			carregarAbaSugestoes();
		}

		// //////////////////////////////////////////
		// OBSERVAÇÕES
		editObservacoes1.setHint(Utilitarios.getParametros().getLegendaObservacoes1());
		editObservacoes2.setHint(Utilitarios.getParametros().getLegendaObservacoes2());
		editObservacoes3.setHint(Utilitarios.getParametros().getLegendaObservacoes3());

		// All three observation fields use the same limit, getTamanhoObsPedido, and each gets its
		// own filter array.
		inputFilters = new InputFilter[] { new InputFilter.LengthFilter(Utilitarios.getParametros()
				.getTamanhoObsPedido()) };
		editObservacoes1.setFilters(inputFilters);
		editObservacoes1.addTextChangedListener(this);

		inputFilters = new InputFilter[] { new InputFilter.LengthFilter(Utilitarios.getParametros()
				.getTamanhoObsPedido()) };
		editObservacoes2.setFilters(inputFilters);
		editObservacoes2.addTextChangedListener(this);

		inputFilters = new InputFilter[] { new InputFilter.LengthFilter(Utilitarios.getParametros()
				.getTamanhoObsPedido()) };
		editObservacoes3.setFilters(inputFilters);
		editObservacoes3.addTextChangedListener(this);

		// ////////////////////////////////////
		// PERCENTUAL DE RETORNO
		// ////////////////////////////////////
		editPercentualRetorno = (EditText) findViewById(R.id.FrmPedido_editPercentualRetorno);

		editPercentualRetorno.addTextChangedListener(this);

		editPercentualRetorno.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 4) });
		// Only digits and a comma can be typed, so the comma is the only decimal separator
		// accepted.
		editPercentualRetorno.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));

		// //////////////////////////////////////////
		// JUSTIFICATIVA fora da cerca

		InputFilter[] inputFiltersJustificativa = {new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido())};

		// The counter shows the typed length over the limit, for example "(12/200)" for 12
		// characters when the limit is 200. It is set once here and then refreshed after every
		// edit.
		textQtdCaracteresJustificativaCercaVirtual.setText(String.format("(%d/%d)", editJustificativaCercaVirtual
				.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));

		editJustificativaCercaVirtual.setFilters(inputFiltersJustificativa);

		editJustificativaCercaVirtual.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence text, int inicio, int count, int after) {
			}

			public void onTextChanged(CharSequence text, int inicio, int antes, int contar) {
			}

			public void afterTextChanged(Editable editText) {

				textQtdCaracteresJustificativaCercaVirtual.setText(String.format("(%d/%d)", editJustificativaCercaVirtual
						.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
			}
		});

		// /////////////////////////////////////////////////////////////////////////////////////////////
		// ENDEREÇO DE ENTREGA

		((LinearLayout) findViewById(R.id.FrmPedido_llytEnderecoDeEntrega)).setVisibility(Utilitarios.getParametros()
				.isHabilitaEnderecoEntrega()
				&& cEnderecoEntrega.getCount() > 0 ? View.VISIBLE : View.GONE);

		((LinearLayout) findViewById(R.id.FrmPedido_llytObservacoes2)).setVisibility(Utilitarios.getParametros()
				.isHabilitaObservacoes2() ? View.VISIBLE : View.GONE); // Observacao 2
		((LinearLayout) findViewById(R.id.FrmPedido_llytObservacoes3)).setVisibility(Utilitarios.getParametros()
				.isHabilitaObservacoes3() ? View.VISIBLE : View.GONE); // Observacao 3

		editEnderecoEntrega = (EditText) findViewById(R.id.FrmPedido_editEnderecoEntrega);
		editNumeroEntrega = (EditText) findViewById(R.id.FrmPedido_editNumeroEntrega);
		editComplementoEntrega = (EditText) findViewById(R.id.FrmPedido_editComplementoEntrega);
		editBairroEntrega = (EditText) findViewById(R.id.FrmPedido_editBairroEntrega);
		editCepEntrega = (EditText) findViewById(R.id.FrmPedido_editCepEntrega);
		editCidadeEntrega = (EditText) findViewById(R.id.FrmPedido_editCidadeEntrega);
		editUfEntrega = (EditText) findViewById(R.id.FrmPedido_editUfEntrega);
		editReferenciaEntrega = (EditText) findViewById(R.id.FrmPedido_editReferenciaEntrega);

		textQtdCaracteresObservacoesEntrega = (TextView) findViewById(R.id.FrmPedido_textQtdCaracteresObservacoesEntrega);

		editObservacoesEntrega = (EditText) findViewById(R.id.FrmPedido_editObservacoesEntrega);

		sViewCapa = (ScrollView) findViewById(R.id.FrmPedido_sviewCapa);

		inputFilters = new InputFilter[] { new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido()) };

		editObservacoesEntrega.setFilters(inputFilters);
		editObservacoesEntrega.addTextChangedListener(this);

		SimpleCursorAdapter adapterEnderecoEntrega = new SimpleCursorAdapter(this,
				R.layout.frm_pedido_spinner_endereco_cabecalho, cEnderecoEntrega, new String[] { "ENDERECO_NUMERO",
						"COMPLEMENTO_ENDERECO" }, new int[] { R.id.FrmPedido_spnText1, R.id.FrmPedido_spnText2 });
		adapterEnderecoEntrega.setDropDownViewResource(R.layout.frm_pedido_spinner_endereco);

		SimpleCursorAdapter adapterCidades = new SimpleCursorAdapter(this, R.layout.spinner_custom_item, cCidades,
				new String[] { "NOME" }, new int[] { android.R.id.text1 });
		adapterCidades.setDropDownViewResource(R.layout.spinner_custom_dropdown_item);

		Spinner spnEnderecoEntrega = (Spinner) findViewById(R.id.FrmPedido_spnEnderecoEntrega);

		spnCidadeEntrega = (Spinner) findViewById(R.id.FrmPedido_spnCidadeEntrega);

		spnEnderecoEntrega.setAdapter(adapterEnderecoEntrega);
		spnCidadeEntrega.setAdapter(adapterCidades);

		// The cursor is read at whatever row it currently points to. position is only stored in
		// indexEnderecoEntrega afterwards. Any exception is logged and the fields are left as they
		// were.
		spnEnderecoEntrega.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				try {

					String codEndEntrega = cEnderecoEntrega.getString(cEnderecoEntrega
							.getColumnIndexOrThrow("CODENDENTREGA"));

					// A row with a CODENDENTREGA is a registered address: its fields are filled
					// from the cursor and locked, and the city is shown as text. A row with an
					// empty code is free typing: the fields are cleared and unlocked, and the city
					// is chosen in the spinner.
					if (codEndEntrega != null && codEndEntrega.length() > 0) {

						// enderecoEntrega
						editEnderecoEntrega.setFocusable(false);
						editEnderecoEntrega.setFocusableInTouchMode(false);
						editEnderecoEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndexOrThrow("ENDERECO")));

						// numeroEntrega
						editNumeroEntrega.setFocusable(false);
						editNumeroEntrega.setFocusableInTouchMode(false);
						editNumeroEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndexOrThrow("NUMERO")));

						// complentoEntrega
						editComplementoEntrega.setFocusable(false);
						editComplementoEntrega.setFocusableInTouchMode(false);
						editComplementoEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndexOrThrow("COMPLEMENTO")));

						// bairroEntrega
						editBairroEntrega.setFocusable(false);
						editBairroEntrega.setFocusableInTouchMode(false);
						editBairroEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndexOrThrow("BAIRRO")));

						// cepEntrega
						editCepEntrega.setFocusable(false);
						editCepEntrega.setFocusableInTouchMode(false);
						editCepEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CEP")));

						// referenciaEntrega
						editReferenciaEntrega.setFocusable(false);
						editReferenciaEntrega.setFocusableInTouchMode(false);
						editReferenciaEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndexOrThrow("REFERENCIA")));

						// CIDADE_ENTREGA
						spnCidadeEntrega.setVisibility(View.GONE);
						editCidadeEntrega.setVisibility(View.VISIBLE);

						editCidadeEntrega.setFocusable(false);
						editCidadeEntrega.setFocusableInTouchMode(false);
						editCidadeEntrega
								.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CIDADE")));

						// UF_ENTREGA
						editUfEntrega.setFocusable(false);
						editUfEntrega.setFocusableInTouchMode(false);
						editUfEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("UF")));

						// Obs Entrega
						editObservacoesEntrega.setFocusable(false);
						editObservacoesEntrega.setFocusableInTouchMode(false);
						editObservacoesEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega
								.getColumnIndexOrThrow("OBSERVACOES")));

						carregarInformacoesEntrega();

					} else {
						// enderecoEntrega
						editEnderecoEntrega.setFocusable(true);
						editEnderecoEntrega.setFocusableInTouchMode(true);
						editEnderecoEntrega.setText("");

						// numeroEntrega
						editNumeroEntrega.setFocusable(true);
						editNumeroEntrega.setFocusableInTouchMode(true);
						editNumeroEntrega.setText("");

						// complentoEntrega
						editComplementoEntrega.setFocusable(true);
						editComplementoEntrega.setFocusableInTouchMode(true);
						editComplementoEntrega.setText("");

						// bairroEntrega
						editBairroEntrega.setFocusable(true);
						editBairroEntrega.setFocusableInTouchMode(true);
						editBairroEntrega.setText("");

						// cepEntrega
						editCepEntrega.setFocusable(true);
						editCepEntrega.setFocusableInTouchMode(true);
						editCepEntrega.setText("");

						// referenciaEntrega
						editReferenciaEntrega.setFocusable(true);
						editReferenciaEntrega.setFocusableInTouchMode(true);
						editReferenciaEntrega.setText("");

						// CIDADE_ENTREGA
						spnCidadeEntrega.setVisibility(View.VISIBLE);
						editCidadeEntrega.setVisibility(View.GONE);

						// UF_ENTREGA
						editUfEntrega.setFocusable(false);
						editUfEntrega.setFocusableInTouchMode(false);
						editUfEntrega
								.setText(cCidades.getString(cCidades.getColumnIndexOrThrow("UF")));

						// Obs Entrega
						editObservacoesEntrega.setFocusable(true);
						editObservacoesEntrega.setFocusableInTouchMode(true);
						editObservacoesEntrega.setText("");

						pedido.setCodEndEntrega("");
						pedido.setCodCidadeEntrega(cCidades.getString(cCidades.getColumnIndexOrThrow("CODCIDADE")));
						pedido.setCidadeEntrega(cCidades.getString(cCidades.getColumnIndexOrThrow("NOME")));
					}

					indexEnderecoEntrega = position;
				} catch (Exception e) {
					Log.i("error", e.getMessage());

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spnCidadeEntrega.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				try {
					// State, city code and city name all come from the same row of the city
					// cursor. If anything fails, only the state is cleared, and the order keeps
					// its previous city values.
					editUfEntrega.setText(cCidades.getString(cCidades.getColumnIndexOrThrow("UF")));
					pedido.setCodCidadeEntrega(cCidades.getString(cCidades.getColumnIndexOrThrow("CODCIDADE")));
					pedido.setCidadeEntrega(cCidades.getString(cCidades.getColumnIndexOrThrow("NOME")));
					indexCidade = position;

				} catch (Exception e) {
					editUfEntrega.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		textQtdCaracteresObservacoesEntrega.setText(String.format("(%d/%d)", editObservacoesEntrega.getText().length(),
				Utilitarios.getParametros().getTamanhoObsPedido()));

		// ///////////////////////////////////////////////////////////////////////////////////////

		TabHost.TabSpec tsObs = tabHost.newTabSpec("Observações");
		tsObs.setIndicator("Observações", getResources().getDrawable(R.drawable.ic_digitar_observacoes));
		tsObs.setContent(R.id.FrmPedido_llytObservacoes);

		tabHost.addTab(tsObs);

		// The Prazos tab and its views are set up only when typed terms are accepted. Otherwise
		// the six term fields and bLimparPrazosDigitaveis stay null.
		if (Utilitarios.getParametros().getAceitaPrazoDigitado() > 0) {

			((LinearLayout) findViewById(R.id.FrmPedido_llytPrazosDigitaveis)).setVisibility(View.VISIBLE); // Prazo

			textPrazoDigitado1 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitado1);

			((LinearLayout) findViewById(R.id.FrmPedido_llytPrazoDigitado1)).setOnClickListener(this);
			textPrazoDigitadoDias1 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitadoDias1);

			textPrazoDigitado2 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitado2);
			llyPrazoDigitado2Master = (LinearLayout) findViewById(R.id.FrmPedido_llyPrazoDigitado2Master);

			((LinearLayout) findViewById(R.id.FrmPedido_llytPrazoDigitado2)).setOnClickListener(this);
			textPrazoDigitadoDias2 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitadoDias2);

			textPrazoDigitado3 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitado3);
			llyPrazoDigitado3Master = (LinearLayout) findViewById(R.id.FrmPedido_llyPrazoDigitado3Master);

			((LinearLayout) findViewById(R.id.FrmPedido_llytPrazoDigitado3)).setOnClickListener(this);
			textPrazoDigitadoDias3 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitadoDias3);

			textPrazoDigitado4 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitado4);
			llyPrazoDigitado4Master = (LinearLayout) findViewById(R.id.FrmPedido_llyPrazoDigitado4Master);

			((LinearLayout) findViewById(R.id.FrmPedido_llytPrazoDigitado4)).setOnClickListener(this);
			textPrazoDigitadoDias4 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitadoDias4);

			textPrazoDigitado5 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitado5);
			llyPrazoDigitado5Master = (LinearLayout) findViewById(R.id.FrmPedido_llyPrazoDigitado5Master);

			((LinearLayout) findViewById(R.id.FrmPedido_llytPrazoDigitado5)).setOnClickListener(this);
			textPrazoDigitadoDias5 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitadoDias5);

			textPrazoDigitado6 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitado6);
			llyPrazoDigitado6Master = (LinearLayout) findViewById(R.id.FrmPedido_llyPrazoDigitado6Master);

			((LinearLayout) findViewById(R.id.FrmPedido_llytPrazoDigitado6)).setOnClickListener(this);
			textPrazoDigitadoDias6 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitadoDias6);

			bLimparPrazosDigitaveis = (ImageButton) findViewById(R.id.FrmPedido_btnLimparPrazos);
			bLimparPrazosDigitaveis.setOnClickListener(this);

			TabHost.TabSpec tsPrazoDigitado = tabHost.newTabSpec("Prazos");
			tsPrazoDigitado.setIndicator("Prazos", getResources().getDrawable(R.drawable.ic_calendario));
			tsPrazoDigitado.setContent(R.id.FrmPedido_llytPrazosDigitaveis);

			tabHost.addTab(tsPrazoDigitado);
		}

		// esses campos só recebem foco na aba capa
		textNumeroOrdemCompra.setFocusable(false);
		editEmail1.setFocusable(false);
		editEmail2.setFocusable(false);

		LinearLayout llytAbatimentoDigitado = (LinearLayout) findViewById(R.id.FrmPedido_llytAbatimentoDigitado);
		textAbatimentoDigitadoMaximo = (TextView) findViewById(R.id.FrmPedido_textAbatimentoDigitadoMaximo);
		editAbatimentoDigitado = (EditText) findViewById(R.id.FrmPedido_editAbatimentoDigitado);

		// exibe o campo de abatimento quando o parâmetro estiver ativo
		if (Utilitarios.getParametros().isUsaAbatimentoNoPedido()) {
			llytAbatimentoDigitado.setVisibility(View.VISIBLE);
		} else {
			llytAbatimentoDigitado.setVisibility(View.GONE);
		}

		editObservacoes1.setOnFocusChangeListener(this);
		editObservacoes2.setOnFocusChangeListener(this);
		editObservacoes3.setOnFocusChangeListener(this);

		// The Frete heading is hidden only when every freight-related row is disabled. The list
		// must match the separator conditions above.
		if (!Utilitarios.getParametros().isUsaTipoFreteNoPedido()
				&& !Utilitarios.getParametros().isUsaResponsavelNoPedido()
				&& !Utilitarios.getParametros().isUsaTransporadoraNoPedido()
				&& !Utilitarios.getParametros().isUsaVeiculoNoPedido()
				&& !Utilitarios.getParametros().isUsaMotoristaNoPedido()
				&& !Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()
				&& !Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()
				&& !Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete()) {
			textFrete.setVisibility(View.GONE);
		} else {
			textFrete.setVisibility(View.VISIBLE);
		}

		// exibe Despesas Acessórias se houver valor de frete por parâmetro, valor de frete na capa ou tipo de frete
		if ((Utilitarios.getParametros().getValorFrete() > 0) || Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()
				|| Utilitarios.getParametros().isUsaTipoFreteNoPedido()) {
			llytDespesasAcessorias.setVisibility(View.VISIBLE);
		} else {
			llytDespesasAcessorias.setVisibility(View.GONE);
		}

		// reavalia a exibição das despesas acessórias a cada mudança de layout

		llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						exibirOuOcutarLlytDespesasAcessorias();
					}
				});

		llytValorAcrescimoPelaFormaDePagamentoPorParcela.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						exibirOuOcutarLlytDespesasAcessorias();
					}
				});

		// Preenche valores dos campos

		if (pedidoNovo) {
			preencherDadosNovoPedido();
		} else {
			preencherDadosAlteracaoPedido(numeroPedido);
		}

		// /////////////////////////////////////////////////
		// PREENCHER DADOS DE COMBO DO PEDIDO
		// /////////////////////////////////////////////////

		preencherDadosPromotor();

		preencherDadosTransportadora();

		preencherDadosVeiculo();

		preencherDadosMotorista();

		preencherDadosResponsavel();

		preencherDadosTabelaPreco();

		preencherDadosFilial();

		preencherDadosClassificacaoPed();

		preencherDadosTipoFrete();

		preencherDadosFretePorParametro();

		spnCidadeEntrega.setSelection(indexCidade + 1);
		spnEnderecoEntrega.setSelection(indexEnderecoEntrega + 1);
		editAbatimentoDigitado.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			// Only one decimal comma is allowed: when a second comma appears after the first, the
			// last character is removed. For example, typing "12,5," leaves "12,5".
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str.contains(",")) {
					if (s.toString().substring(str.indexOf(",") + 1).contains(",")) {
						s.delete(s.length() - 1, s.length());
					}
				}
			}
		});

		// Together with the key listener, this field accepts only digits and a comma.
		editValorFrete.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 16) });

		editValorFrete.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
		editValorFrete.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			// Same single-comma rule as for the typed discount, so "150,00," becomes "150,00".
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str.contains(","))
					if (s.toString().substring(str.indexOf(",") + 1).contains(","))
						s.delete(s.length() - 1, s.length());
			}
		});

		preencherDadosObservacoes();

		if (Utilitarios.getParametros().isUsaPoliticaDebitoCreditoTroca()) {
			inicializarPoliticaDebitoCreditoTroca();
		}

		// Sugestões is loaded only when its tab is opened. Every tab except Títulos recomputes the
		// order total from the items table and rebuilds the footer. Capa also shows the buttons
		// and makes the three fields blocked below focusable again.
		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String sTabToShow) {
				if (sTabToShow.equals("Sugestões")) {
					carregarOpcoesSugestoes();
				}

				// //////////////////////////////////////////////
				// Alterando legendas do rodapé
				// //////////////////////////////////////////////
				if (sTabToShow.equals("Títulos")) {
					textLegendaDireita.setTextColor(getResources().getColor(R.color.preto));
					textLegendaEsquerda.setTextColor(getResources().getColor(R.color.monetario_negativo));

					textLegendaDireita.setText(titulosTotal);
					textLegendaEsquerda.setText(titulosVencidos);
					textLegendaCentro.setText(titulosHaVencer);

					textLegendaCentro.setVisibility(View.VISIBLE);

				} else {
					textLegendaDireita.setTextColor(getResources().getColor(R.color.azul));
					textLegendaCentro.setTextColor(getResources().getColor(R.color.azul));
					textLegendaEsquerda.setTextColor(getResources().getColor(R.color.azul));
					textLegendaCentro.setVisibility(View.GONE);

					double valorTotal = pItens.getTotalByPedido(pedido.getNumeroPedido());
					pedido.setTotalPedido(valorTotal);

					FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(valorTotal, pedido, pItens, FrmPedido.this,
							textLegendaEsquerda, textLegendaDireita, banco, nomeTabelaPedidosItens);
				}
				// //////////////////////////////////////////////

				if (sTabToShow.equals("Capa")) {
					llytBtns.setVisibility(View.VISIBLE);
					textNumeroOrdemCompra.setFocusable(true);
					editEmail1.setFocusable(true);
					editEmail2.setFocusable(true);

					// moveScroll is consumed once, so the scroll to the top happens only on the
					// first Capa selection that finds it set. Posting the scroll waits until the
					// ScrollView has been laid out.
					if (moveScroll) {
						moveScroll = false;

						sViewCapa.post(new Runnable() {
							@Override
							public void run() {
								sViewCapa.smoothScrollTo(0, 0);
							}
						});
					}
				} else {
					llytBtns.setVisibility(View.GONE);
				}
			}
		});

		esconderBotaoEnviar();

		// The log falls back to a fixed label when the order or its number has not been set.
		String numeroPedidoLog = "Indisponível";
		if (pedido != null && pedido.getNumeroPedido() != null) {
			numeroPedidoLog = pedido.getNumeroPedido();
		}

		textNumeroOrdemCompra.setOnClickListener(clickText);

		editEmail1.setOnClickListener(clickText);

		editEmail2.setOnClickListener(clickText);

		PedidosLog.registrar(2, numeroPedidoLog, "FrmPedido.onCreate (FIM)", banco);

		// ///////////////////////////////////////////////////////////////////
		// INICIANDO A GEOLOCALIZAÇÃO DO PEDIDO
		// ///////////////////////////////////////////////////////////////////

		boolean cadastrarGeo = true;
		// With a virtual fence active, a client without registered GPS always requires a
		// justification, and the coordinate is still recorded. Otherwise the requirement comes
		// from the JUSTIFICATIVA_OBRIGATORIA extra, which Bundle.getBoolean reads as false when it
		// is absent.
		if (Utilitarios.getParametros().isTemCercaVirtual()) {
			cadastrarGeo = Clientes.verificarGPSCadastrado(cliente.getCodCliente(), true, banco, this);
			if (!cadastrarGeo) { // sem GPS cadastrado para o cliente, a justificativa é obrigatória
				exigirJustificativaPedidoForaCerca = true;
				cadastrarGeo = true;

				llytJustificativaPedidoForaCerca.setVisibility(View.VISIBLE);
			} else {
				exigirJustificativaPedidoForaCerca = getIntent().getExtras().getBoolean("JUSTIFICATIVA_OBRIGATORIA");
				if (exigirJustificativaPedidoForaCerca) {
					llytJustificativaPedidoForaCerca.setVisibility(View.VISIBLE);
				}
			}
		}

		// registra a coordenada do pedido quando o parâmetro estiver ativo
		if (Utilitarios.getParametros().getCadastraCoordenadaGpsPedido() && cadastrarGeo) {
			geolocalizacao = new GeoLocalizacao(1, pedidoNovo ? 0 : 1, banco);

			Date dataHoraGps = (Date) getIntent().getExtras().getSerializable("DATA_HORA_GPS");
			double latitude = getIntent().getExtras().getDouble("LATITUDE");
			double longitude = getIntent().getExtras().getDouble("LONGITUDE");
			double altitude = getIntent().getExtras().getDouble("ALTITUDE");
			double velocidade = getIntent().getExtras().getDouble("VELOCIDADE");
			double bussula = getIntent().getExtras().getDouble("BUSSULA");
			double precisao = getIntent().getExtras().getDouble("PRECISAO");
			Date dataHoraInicio = (Date) getIntent().getExtras().getSerializable("DATAHORA_INICIO");

			geolocalizacao.registrarPedido(dataHoraGps, longitude, latitude, pedido.getNumeroPedido(),
					cliente.getCodCliente(), "", altitude, velocidade, bussula, precisao, Utilitarios.gpsProvider,
					dataHoraInicio);

			geolocalizacao.debug(textDebug);
		}

		editAbatimentoDigitado.setOnFocusChangeListener(this);
		textNumeroOrdemCompra.setOnFocusChangeListener(this);
		editEmail1.setOnFocusChangeListener(this);
		editEmail2.setOnFocusChangeListener(this);

		editEnderecoEntrega.setOnFocusChangeListener(this);
		editNumeroEntrega.setOnFocusChangeListener(this);
		editComplementoEntrega.setOnFocusChangeListener(this);
		editBairroEntrega.setOnFocusChangeListener(this);
		editCepEntrega.setOnFocusChangeListener(this);
		editUfEntrega.setOnFocusChangeListener(this);
		editReferenciaEntrega.setOnFocusChangeListener(this);
		editObservacoesEntrega.setOnFocusChangeListener(this);
		spnEnderecoEntrega.setOnFocusChangeListener(this);
		spnCidadeEntrega.setOnFocusChangeListener(this);

		// This listener is registered only after the fields are filled, so setChecked calls made
		// earlier in onCreate do not trigger it.
		ckOrcamento.setOnCheckedChangeListener((buttonView, isChecked) -> {
			// The classification cursor is moved back to the selected row first, because
			// carregarClassificacaoPed reads it at its current position.
			cClassificacaoPed.moveToPosition(indexClassPed);
			carregarClassificacaoPed();

			// Verifica se é um pedido novo e a class do
			// pedido permite não enviar o pedido
			if (pedidoNovo) {
				// Only the values 1 and 2 change the send flag. Any other value leaves the current
				// setting untouched.
				if (classPedPerminiteNaoEnviarPedido == 1) {
					pedido.setEnviar(true);

				} else if (classPedPerminiteNaoEnviarPedido == 2) {
					pedido.setEnviar(false);
				}
			}

			// Verifica se é pre-cadastro
			// e se a opção de não enviar está marcada nos parâmetros
			if (pedidoPreCadastro.equals("1") && Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 2) {
				pedido.setEnviar(false);
			}

			// Descendants are blocked from taking focus while the quote block changes visibility,
			// so none of its fields grabs focus and scrolls the page. Normal focus handling is
			// restored right after.
			llytOrcamento.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			llytOrcamento.setVisibility(isChecked && classPedOrcamento ? View.VISIBLE : View.GONE);
			llytOrcamento.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

			preencheLimiteCredito();
		});

		ckEmitirRpa.setOnCheckedChangeListener((buttonView, isChecked) -> {
			textEmitirRpa.setText(isChecked ? "SIM" : "NÃO");
			atualizarPedido();
		});

		ckFreteInclusoPrecoProduto.setOnCheckedChangeListener((buttonView, isChecked) -> {
		});

		ckPrecoMaterialParaRetirarFabrica.setOnCheckedChangeListener((buttonView, isChecked) -> {
		});

		ckDescargaMecanizadaPorContaEmpresa.setOnCheckedChangeListener((buttonView, isChecked) -> {
		});

		ckDescargaMecanizadaPorContaCliente.setOnCheckedChangeListener((buttonView, isChecked) -> {
		});

		ckGuardaDosPaletesPorContaCliente.setOnCheckedChangeListener((buttonView, isChecked) -> {
		});

		ckDevolucaoDosPaletesPorContaCliente.setOnCheckedChangeListener((buttonView, isChecked) -> {
		});

		ckFornecimentoPoPedraPorContaCliente.setOnCheckedChangeListener((buttonView, isChecked) -> {
		});

		ckNivelamentoDoTerrenoPorContaCliente.setOnCheckedChangeListener((buttonView, isChecked) -> {
		});

		ckVarricaoFinaldaObraInclusaNoPreco.setOnCheckedChangeListener((buttonView, isChecked) -> {
		});

		ckOrcamentoPedenteAvalicacaoLocal.setOnCheckedChangeListener((buttonView, isChecked) -> {
		});

		ckTerraVegetalPlantioFornecimentoGramaNaoIncluso.setOnCheckedChangeListener((buttonView, isChecked) -> {
		});

		ckEstamosConsiderandoasInstalacoes.setOnCheckedChangeListener((buttonView, isChecked) -> {
		});

		//Arruma o SCROLL PARA O TOPO
		if (moveScroll) {
			moveScroll = false;

			sViewCapa.post(() -> sViewCapa.smoothScrollTo(0, 0));
		}
		// The order is refreshed before the price table check and the final focus clear, so both
		// see the values filled in above.
		atualizarPedido();
		varificarTabelaPrecoAlterada();

		clearFocus();
	}

}
