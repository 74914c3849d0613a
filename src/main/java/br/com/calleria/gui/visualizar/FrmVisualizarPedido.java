/*
 * Shows one saved order read-only on a tabbed Android screen. The screen gets its tables and order
 * number from intent extras. onCreate loads the order, its item cursor and its history cursor,
 * logs the view, builds the tabs, binds every widget and then calls the four fill methods.
 * preencherDados fills the header tab, mostly by showing or hiding optional rows according to
 * global parameters and the order's own fields. Tapping an item opens a quick-action popup. Both
 * click handlers share the cItens cursor: the first moves it to the tapped row, and the second
 * reads that same row. The diasTotal fields carry installment days from preencherPrazosDigitaveis
 * to the preecherValoresPrazo methods.
 */
package br.com.calleria.gui.visualizar;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.graphics.ColorUtils;

import br.com.calleria.R;
import br.com.calleria.adapter.VisualizarPedidoHistoricoAdapter;
import br.com.calleria.adapter.VisualizarPedidosItensAdapter;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Promotor;
import br.com.calleria.bo.TipoFrete;
import br.com.calleria.bo.Transporadora;
import br.com.calleria.dao.PedidoOrcamentoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity is its own listener twice over: for taps on the item list, and for the quick-action
 * popup that a tap can open.
 */
public class FrmVisualizarPedido extends FrmJanelaCustomizada implements AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener {

	/**
	 * Database handle from BancoDeDados.getInstance. Every lookup on this screen goes through it,
	 * so it is assigned first in onCreate.
	 */
	private BancoDeDados banco;
	/**
	 * Items accessor bound to the items table named in the intent. It supplies both the item
	 * cursor and the header totals.
	 */
	private PedidosItens pItens;
	/**
	 * The order being shown. It is loaded once in onCreate, and every fill method assumes it is
	 * non-null.
	 */
	private Pedidos pedido;
	private TextView textCodigoCliente, textRazaoSocial, textPrazoPagamento, textFormaPagamento, textClassificacaoPedido, textSaldoDebitoCreditoPedido, textNumeroOrdemCompra,textDataFaturamento,
		textObservacoes1,textObservacoes2,textObservacoes3,textJustificativaForaCerca,textObservacoesRetorno,
		textObservacoes1Legenda, textObservacoes2Legenda, textObservacoes3Legenda,
		textEnderecoEntrega, textNumeroEntrega, textComplementoEntrega, textBairroEntrega, textUfEntrega,
		textCepEntrega, textReferenciaEntrega, textCidadeEntrega, textObservacoesEntrega,
		textAbatimentoDigitado, textNumeroPedido, textNumeroPedidoERP, textDataHoraAlteracao, textDataHoraInicioPed, textEMail1, textEMail2, textLegendaDireita,
		textFrete,textResponsavel,textVeiculos,textMotorista,textValorFrete,textPortador,textTipoFrete,textTransportadora,textDataVencimentoFrete, textAbatimento, textLegendaEsquerda, 
		textMarkup, textTituloMarkup, textLegendaMarkup, textEmitirRPA, textCmv;

	private TextView textLabelTabelaPreco, textTabelaPreco, textLabelRcaComissionado, textRcaComissionado, textLabelFilial, textFilial, textLabelPromotor, textPromotor;
	private View viewSeparatorRcaComissionado, viewSeparatorTabelaPreco,viewSeparatorFilial, viewSeparatorPromotor;

	private ListView listItensPedido;
	private ListView listHistorico;
	private LinearLayout llytMarkup, llytCMV;
	private LinearLayout llytAbatimentoDigitado,llytObservacoes2,llytObservacoes3,llytJustificativaForaCerca,llytEnderecoEntrega,
		llytResponsavelFrete,llytValorDoFrete,llytDataVencimentoFrete,llytSalvaOrcamento;
	private LinearLayout llytDespesasAcessorias;
	private LinearLayout llytValorAcrescimoPorParcela;
	private LinearLayout llytPortador,llytTipoFrete,llytTransportadora,llytMotorista,llytVeiculos,llytEmitirRPA;
	private LinearLayout llytObservacoesRetorno;
	private View viewSeparatorValorFrete;

	private LinearLayout llytAbatimentoTroca;

	/**
	 * Cursor over the order's items. It backs the list adapter, and the click handlers reposition
	 * and read it. onItemClick moves it to the tapped row and the quick-action handler reads that
	 * row, so nothing may move it between the two calls.
	 */
	private Cursor cItens;
	/**
	 * History rows for the order. Its row count alone decides whether the Histórico tab is added.
	 */
	private Cursor cHistorico;

	private LinearLayout llytPrazo1;
	private LinearLayout llytPrazo2;
	private LinearLayout llytPrazo3;
	private LinearLayout llytPrazo4;
	private LinearLayout llytPrazo5;
	private LinearLayout llytPrazo6;

	/**
	 * Days from the order date to each installment's due date. preencherPrazosDigitaveis sets each
	 * one just before calling the matching preecherValoresPrazo method, which turns it into the "N
	 * dias" label.
	 */
	private int diasTotal1;
	private int diasTotal2;
	private int diasTotal3;
	private int diasTotal4;
	private int diasTotal5;
	private int diasTotal6;

	private TextView textData1;
	private TextView textData2;
	private TextView textData3;
	private TextView textData4;
	private TextView textData5;
	private TextView textData6;
	private CheckBox ckSalvarPedidoOrcamento;
	private CheckBox ckEmitirRPA;

	private TextView textQuantidadeDiasPrazo1;
	private TextView textQuantidadeDiasPrazo2;
	private TextView textQuantidadeDiasPrazo3;
	private TextView textQuantidadeDiasPrazo4;
	private TextView textQuantidadeDiasPrazo5;
	private TextView textQuantidadeDiasPrazo6;

	private LinearLayout llytPrazosDigitaveis;

	/**
	 * Tab specs kept as fields. Their tags ("Capa", "Itens", "Observações", "Histórico") are the
	 * strings the tab-change listener compares against.
	 */
	TabHost.TabSpec tPedido;
	TabHost.TabSpec tItens;
	TabHost.TabSpec tObservacoes;
	TabHost.TabSpec tHistorico;

	private TextView textValorAcrescimoPelaFormaDePagamentoPorParcela;
	private TextView textLegendaValorAcrescimoPelaFormaDePagamentoPorParcela;

	private TextView textObs;

	private ToggleButton ckFreteInclusoPrecoProduto;
	private ToggleButton ckPrecoMaterialParaRetirarFabrica;
	private ToggleButton ckDescargaMecanizadaPorContaEmpresa;
	private ToggleButton ckDescargaMecanizadaPorContaCliente;
	private ToggleButton ckGuardaDosPaletesPorContaCliente;
	private ToggleButton ckDevolucaoDosPaletesPorContaCliente;
	private TextView textDiasPrazoInicio;
	private TextView textDiasPrazoExecucao;
	private TextView textMedicao;
	private TextView textPagamento;
	private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa;
	private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente;
	private ToggleButton ckFornecimentoPoPedraPorContaCliente;
	private ToggleButton ckNivelamentoDoTerrenoPorContaCliente;
	private ToggleButton ckVarricaoFinaldaObraInclusaNoPreco;
	private ToggleButton ckOrcamentoPedenteAvalicacaoLocal;
	private ToggleButton ckTerraVegetalPlantioFornecimentoGramaNaoIncluso;
	private ToggleButton ckEstamosConsiderandoasInstalacoes;
	private TextView textOutros1;
	private TextView textOutros2;
	private TextView textEmailParaOrcamento;
	private TextView textFaxParaOrcamento;
	private TextView textLocalEntrega;
	private TextView textObra;
	private TextView textDataValidade;
	private TextView textPrazoEntrega;
	private TextView textEnviar;
	private TextView textStatus;
	private ImageView imgStatus;

	/**
	 * Date-and-time format used for the order's change and start timestamps. brSdf is date-only
	 * and is used for the installment due dates.
	 */
	private SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm");
	private SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");

	/**
	 * Items table name taken from the intent. It is passed on to the legend, markup and CMV
	 * routines so they read the same table as the list.
	 */
	private String nomeTabelaPedidosItens;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the JVM-wide default locale to pt-BR. Any formatter that falls back to the default
		// locale is affected from this point on, not only on this screen.
		Locale.setDefault(new Locale("pt", "BR"));

		banco = BancoDeDados.getInstance(this);
		// getExtras() must be non-null, and the three extras choose which order and item tables
		// are read. This lets the same screen show orders kept in different tables.
		String nomeTabelaPedido = this.getIntent().getExtras().getString("TABELA_PEDIDOS");
		nomeTabelaPedidosItens = this.getIntent().getExtras().getString("TABELA_PEDIDOS_ITENS");
		String numeroPedido = this.getIntent().getExtras().getString("NUMERO_PEDIDO");

		PedidoHistorico pedidosHistorico = new PedidoHistorico();

		// Every fill method below assumes this lookup found the order. pItens is built over the
		// items table from the intent before the item cursor is queried.
		pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, nomeTabelaPedido);
		pItens = new PedidosItens(banco,nomeTabelaPedidosItens);
		cItens = pItens.getByPedido(numeroPedido);		
		cHistorico = pedidosHistorico.getAll(numeroPedido, banco);

		// Writes a "Visualizar" log entry for this order each time onCreate runs.
		PedidosLog.registrar(1, numeroPedido, "Visualizar", banco);

		// The layout must be set before any findViewById below, or those calls find nothing.
		setContentView(R.layout.frm_visualizar_pedido);
		setTituloJanela("Visualizar Pedido",R.drawable.ic_pesquisar_pedidos_icone);

		TabHost tabHost = (TabHost)findViewById(R.id.FrmVisualizarPedido_tabHost);
		// setup() must be called before tabs are added when the TabHost is used outside a
		// TabActivity.
		tabHost.setup();

		tPedido = tabHost.newTabSpec("Capa");
		tPedido.setIndicator("Capa", getResources().getDrawable(R.drawable.ic_pesquisar_pedidos));
		tPedido.setContent(R.id.FrmVisualizarPedido_llytCapa);
		tabHost.addTab(tPedido);

		tItens = tabHost.newTabSpec("Itens");
		tItens.setIndicator("Itens", getResources().getDrawable(R.drawable.ic_pedido_itens));
		tItens.setContent(R.id.FrmVisualizarPedido_llytItensPedido);
		tabHost.addTab(tItens);

		tObservacoes = tabHost.newTabSpec("Observações");
		tObservacoes.setIndicator("Observações", getResources().getDrawable(R.drawable.ic_ler_observacoes));
		tObservacoes.setContent(R.id.FrmVisualizarPedido_llytObservacoes1);
		tabHost.addTab(tObservacoes);
		
		// The Prazos tab exists only when typed payment terms are enabled (parameter > 0) and the
		// order has a first installment. preencherDados applies the same test to the terms layout.
		if (Utilitarios.getParametros().getAceitaPrazoDigitado() > 0 && pedido.getDiasParcela1() > 0) {
			tabHost.addTab(tabHost.newTabSpec("Prazos").setIndicator("Prazos", getResources().getDrawable(R.drawable.ic_calendario)).setContent(R.id.FrmVisualizarPedido_llytPrazosDigitaveis));
		}

		// An order with no history rows gets no Histórico tab, so that layout can only be reached
		// when there is something to list.
		if (cHistorico.getCount() > 0) {
			tHistorico = tabHost.newTabSpec("Histórico");
			tHistorico.setIndicator("Histórico", getResources().getDrawable(R.drawable.ic_historico_pedido));
			tHistorico.setContent(R.id.FrmVisualizarPedido_llytHistorico);
			tabHost.addTab(tHistorico);
		}		

		// Every tab switch shows the matching content layout and hides the other four by hand. The
		// tag strings compared here must match the newTabSpec tags exactly, including accents. A
		// tab with any other tag leaves the visibility unchanged.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("Capa")) {
					findViewById(R.id.FrmVisualizarPedido_llytCapa).setVisibility(View.VISIBLE);
					findViewById(R.id.FrmVisualizarPedido_llytItensPedido).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytObservacoes1).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytPrazosDigitaveis).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytHistorico).setVisibility(View.GONE);
				} else if (tabId.equals("Itens")) {
					findViewById(R.id.FrmVisualizarPedido_llytCapa).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytItensPedido).setVisibility(View.VISIBLE);
					findViewById(R.id.FrmVisualizarPedido_llytObservacoes1).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytPrazosDigitaveis).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytHistorico).setVisibility(View.GONE);
				} else if (tabId.equals("Observações")) {
					findViewById(R.id.FrmVisualizarPedido_llytCapa).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytItensPedido).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytObservacoes1).setVisibility(View.VISIBLE);
					findViewById(R.id.FrmVisualizarPedido_llytPrazosDigitaveis).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytHistorico).setVisibility(View.GONE);
				}  else if (tabId.equals("Prazos")) {
					findViewById(R.id.FrmVisualizarPedido_llytCapa).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytItensPedido).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytObservacoes1).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytPrazosDigitaveis).setVisibility(View.VISIBLE);
					findViewById(R.id.FrmVisualizarPedido_llytHistorico).setVisibility(View.GONE);
				} else if (tabId.equals("Histórico")) {
					findViewById(R.id.FrmVisualizarPedido_llytCapa).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytItensPedido).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytObservacoes1).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytPrazosDigitaveis).setVisibility(View.GONE);
					findViewById(R.id.FrmVisualizarPedido_llytHistorico).setVisibility(View.VISIBLE);
				}
			}
		});		

		// All widget lookups below must finish before the fill methods run, because those methods
		// only set text and visibility on these fields.
		listItensPedido = (ListView) findViewById(R.id.FrmVisualizarPedido_listItensPedido);
		listHistorico = (ListView) findViewById(R.id.FrmVisualizarPedido_listHistorico);

		llytMarkup = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytMarkup);
		llytCMV = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytCMV);
		llytAbatimentoDigitado = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytAbatimentoDigitado);
		llytObservacoes2 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytObservacoes2);
		llytObservacoes3 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytObservacoes3);
		llytJustificativaForaCerca = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytJustificativaPedidoForaCercaVisualizar);
		llytEnderecoEntrega = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytEnderecoDeEntrega);
		llytPortador = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPortador);
		llytTipoFrete = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytTipoFrete);
		llytTransportadora = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytTransportadora);
		llytResponsavelFrete = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytResponsavel);
		llytVeiculos = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytVeiculo);
		llytMotorista = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytMotorista);
		llytEmitirRPA = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytEmitirRPA);
		llytDataVencimentoFrete = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytDataVencimentoFrete);
		llytValorDoFrete = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytValorFrete);
		llytSalvaOrcamento = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytSalvarOrcamento);
		llytValorAcrescimoPorParcela = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytValorAcrescimoPorParcela);
		llytDespesasAcessorias = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytDespesasAcessorias);
		viewSeparatorValorFrete = (View) findViewById(R.id.FrmVisualizarPedido_viewSeparatorValorFrete);

		LinearLayout llytPoliticaDebitoCredito = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPoliticaDebitoCredito);

		// The debit/credit balance block is hidden entirely when the parameters ask for it; the
		// balance text is still filled later.
		llytPoliticaDebitoCredito.setVisibility(Utilitarios.getParametros().isOcultarSaldoDebitoCredito() ? View.GONE : View.VISIBLE);

		llytObservacoesRetorno = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytObservacoesRetorno);

		llytAbatimentoTroca = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytAbatimento);

		llytPrazo1 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazoDigitado1Master);
		llytPrazo2 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazoDigitado2Master);
		llytPrazo3 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazoDigitado3Master);
		llytPrazo4 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazoDigitado4Master);
		llytPrazo5 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazoDigitado5Master);
		llytPrazo6 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazoDigitado6Master);
		llytPrazosDigitaveis = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazosDigitaveis);

		textClassificacaoPedido = (TextView) findViewById(R.id.FrmVisualizarPedido_textClassificacaoPedido);
		textMarkup =  (TextView) findViewById(R.id.FrmVisualizarPedido_textMarkupPedido);
		textTituloMarkup =  (TextView) findViewById(R.id.FrmVisualizarPedido_textTituloMarkupPedido);
		textLegendaMarkup = (TextView) findViewById(R.id.FrmVisualizarPedido_textLegendaMarkupPedido);
		textCmv = (TextView) findViewById(R.id.FrmVisualizarPedido_textCMVPedido);
		textEmitirRPA = (TextView) findViewById(R.id.FrmVisualizarPedido_textEmitirRPA);
		textCodigoCliente = (TextView) findViewById(R.id.FrmVisualizarPedido_textCodigoCliente);
		textRazaoSocial = (TextView) findViewById(R.id.FrmVisualizarPedido_textRazaoSocial);
		textPrazoPagamento = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoPagamento);
		textFormaPagamento = (TextView) findViewById(R.id.FrmVisualizarPedido_textFormaPagamento);
		textNumeroOrdemCompra = (TextView) findViewById(R.id.FrmVisualizarPedido_textNumeroOrdemCompra);
		textDataFaturamento = (TextView) findViewById(R.id.FrmVisualizarPedido_textDataFaturamento);
		textEMail1 = (TextView) findViewById(R.id.FrmVisualizarPedido_textEMail1);
		textEMail2 = (TextView) findViewById(R.id.FrmVisualizarPedido_textEMail2);
		textNumeroPedido = (TextView) findViewById(R.id.FrmVisualizarPedido_textNumeroPedido);
		textDataHoraAlteracao = (TextView) findViewById(R.id.FrmVisualizarPedido_textDataHoraAlteracao);
		textDataHoraInicioPed = (TextView) findViewById(R.id.FrmVisualizarPedido_textDataHoraInicioPed);
		textSaldoDebitoCreditoPedido = (TextView) findViewById(R.id.FrmVisualizarPedido_textSaldoDebitoCreditoPedido);
		textNumeroPedidoERP = (TextView) findViewById(R.id.FrmVisualizarPedido_textNumeroPedidoERP);
		textAbatimentoDigitado = (TextView) findViewById(R.id.FrmVisualizarPedido_textAbatimentoDigitado);

		textLegendaDireita = (TextView) findViewById(R.id.FrmVisualizarPedido_textLegendaDireita);
		textLegendaEsquerda = (TextView) findViewById(R.id.FrmVisualizarPedido_textLegendaEsquerda);
		textObservacoes1 = (TextView) findViewById(R.id.FrmVisualizarPedido_textObservacoes1);
		textObservacoes2 = (TextView) findViewById(R.id.FrmVisualizarPedido_textObservacoes2);
		textObservacoes3 = (TextView) findViewById(R.id.FrmVisualizarPedido_textObservacoes3);
		textObservacoes1Legenda = (TextView) findViewById(R.id.FrmVisualizarPedido_textObservacoes1Legenda);
		textObservacoes2Legenda = (TextView) findViewById(R.id.FrmVisualizarPedido_textObservacoes2Legenda);
		textObservacoes3Legenda = (TextView) findViewById(R.id.FrmVisualizarPedido_textObservacoes3Legenda);
		textJustificativaForaCerca = (TextView) findViewById(R.id.FrmVisualizarPedido_textJustificativaCercaVirtual);

		textObservacoesRetorno = (TextView) findViewById(R.id.FrmVisualizarPedido_textObservacoesRetorno);

		textEnderecoEntrega = (TextView) findViewById(R.id.FrmVisualizarPedido_textEnderecoEntrega);
		textNumeroEntrega = (TextView) findViewById(R.id.FrmVisualizarPedido_textNumeroEntrega);
		textComplementoEntrega = (TextView) findViewById(R.id.FrmVisualizarPedido_textComplementoEntrega);
		textBairroEntrega = (TextView) findViewById(R.id.FrmVisualizarPedido_textBairroEntrega);
		textCepEntrega = (TextView) findViewById(R.id.FrmVisualizarPedido_textCepEntrega);
		textReferenciaEntrega = (TextView) findViewById(R.id.FrmVisualizarPedido_textReferenciaEntrega);
		textCidadeEntrega = (TextView) findViewById(R.id.FrmVisualizarPedido_textCidadeEntrega);
		textUfEntrega = (TextView) findViewById(R.id.FrmVisualizarPedido_textUfEntrega);
		textObservacoesEntrega = (TextView) findViewById(R.id.FrmVisualizarPedido_textObervacoesEntrega);
		textPortador = (TextView) findViewById(R.id.FrmVisualizarPedido_textPortador);
		textTipoFrete = (TextView) findViewById(R.id.FrmVisualizarPedido_textTipoFrete);
		textTransportadora = (TextView) findViewById(R.id.FrmVisualizarPedido_textTransportadora);

		textAbatimento = (TextView) findViewById(R.id.FrmVisualizarPedido_textAbatimento);

		textTabelaPreco = (TextView)findViewById(R.id.FrmVisualizarPedido_textTabelaPreco);
		textLabelTabelaPreco = (TextView)findViewById(R.id.FrmVisualizarPedido_textLabelTabelaPreco);
		textRcaComissionado = (TextView)findViewById(R.id.FrmVisualizarPedido_textRcaComissionado);
		textLabelRcaComissionado = (TextView)findViewById(R.id.FrmVisualizarPedido_textLabelRcaComissionado);
		viewSeparatorRcaComissionado = (View)findViewById(R.id.FrmVisualizarPedido_viewSeparatorRcaComissionado);

		textLabelFilial = (TextView)findViewById(R.id.FrmVisualizarPedido_textLabelFilial);
		textFilial = (TextView)findViewById(R.id.FrmVisualizarPedido_textFilial);

		textLabelPromotor = (TextView)findViewById(R.id.FrmVisualizarPedido_textLabelPromotor);
		textPromotor = (TextView)findViewById(R.id.FrmVisualizarPedido_textPromotor);	

		textFrete = (TextView) findViewById(R.id.FrmVisualizarPedido_textFrete);
		textValorAcrescimoPelaFormaDePagamentoPorParcela = (TextView) findViewById(R.id.FrmVisualizarPedido_textValorAcrescimoPelaFormaDePagamentoPorParcela);
		textLegendaValorAcrescimoPelaFormaDePagamentoPorParcela = (TextView) findViewById(R.id.FrmVisualizarPedido_textLegendaValorAcrescimoPelaFormaDePagamentoPorParcela);

		// The per-installment surcharge label comes from the parameters, so it is set once here
		// rather than in preencherDados.
		textLegendaValorAcrescimoPelaFormaDePagamentoPorParcela.setText(Utilitarios.getParametros().getLegendaTotalFormaPagamentoParaParcelas());

		textResponsavel = (TextView) findViewById(R.id.FrmVisualizarPedido_textResponsavel);
		textVeiculos = (TextView) findViewById(R.id.FrmVisualizarPedido_textVeiculo);
		textMotorista = (TextView) findViewById(R.id.FrmVisualizarPedido_textMotorista);		
		textValorFrete = (TextView) findViewById(R.id.FrmVisualizarPedido_textValorFrete);
		textDataVencimentoFrete = (TextView) findViewById(R.id.FrmVisualizarPedido_textDataVencimentoFrete);
		ckSalvarPedidoOrcamento = (CheckBox) findViewById(R.id.FrmVisualizarPedido_ckOrcamento);
		textData1 = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitado1);
		textData2 = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitado2);
		textData3 = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitado3);
		textData4 = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitado4);
		textData5 = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitado5);
		textData6 = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitado6);

		textQuantidadeDiasPrazo1 =  (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitadoDias1);
		textQuantidadeDiasPrazo2 =  (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitadoDias2);
		textQuantidadeDiasPrazo3 =  (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitadoDias3);
		textQuantidadeDiasPrazo4 =  (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitadoDias4);
		textQuantidadeDiasPrazo5 =  (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitadoDias5);
		textQuantidadeDiasPrazo6 =  (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitadoDias6);
		ckEmitirRPA = (CheckBox) findViewById(R.id.FrmVisualizarPedido_ckEmitirRPA);

		viewSeparatorTabelaPreco = (View)findViewById(R.id.FrmVisualizarPedido_viewSeparatorTabelaPreco);
		viewSeparatorFilial = (View)findViewById(R.id.FrmVisualizarPedido_viewSeparatorFilial);
		viewSeparatorPromotor = (View)findViewById(R.id.FrmVisualizarPedido_viewSeparatorPromotor);		

		ckFreteInclusoPrecoProduto = (ToggleButton) findViewById(R.id.FrmVisualizarPedido_ckFreteInclusoPrecoProduto);
		ckPrecoMaterialParaRetirarFabrica = (ToggleButton) findViewById(R.id.FrmVisualizarPedido_ckPrecoMaterialParaRetirarFabrica);
		ckDescargaMecanizadaPorContaEmpresa = (ToggleButton) findViewById(R.id.FrmVisualizarPedido_ckDescargaMecanizadaPorContaEmpresa);
		ckDescargaMecanizadaPorContaCliente = (ToggleButton) findViewById(R.id.FrmVisualizarPedido_ckDescargaMecanizadaPorContaCliente);
		ckGuardaDosPaletesPorContaCliente = (ToggleButton) findViewById(R.id.FrmVisualizarPedido_ckGuardaDosPaletesPorContaCliente);
		ckDevolucaoDosPaletesPorContaCliente = (ToggleButton) findViewById(R.id.FrmVisualizarPedido_ckDevolucaoDosPaletesPorContaCliente);
		textDiasPrazoInicio = (TextView) findViewById(R.id.FrmVisualizarPedido_textDiasPrazoInicio);
		textDiasPrazoExecucao = (TextView) findViewById(R.id.FrmVisualizarPedido_textDiasPrazoExecucao);
		textMedicao = (TextView) findViewById(R.id.FrmVisualizarPedido_textMedicao);
		textPagamento = (TextView) findViewById(R.id.FrmVisualizarPedido_textPagamento);
		rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa = (RadioButton) findViewById(R.id.FrmVisualizarPedido_rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa);
		rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente = (RadioButton) findViewById(R.id.FrmVisualizarPedido_rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente);
		ckFornecimentoPoPedraPorContaCliente = (ToggleButton) findViewById(R.id.FrmVisualizarPedido_ckFornecimentoPoPedraPorContaCliente);
		ckNivelamentoDoTerrenoPorContaCliente = (ToggleButton) findViewById(R.id.FrmVisualizarPedido_ckNivelamentoDoTerrenoPorContaCliente);
		ckVarricaoFinaldaObraInclusaNoPreco = (ToggleButton) findViewById(R.id.FrmVisualizarPedido_ckVarricaoFinaldaObraInclusaNoPreco);
		ckOrcamentoPedenteAvalicacaoLocal = (ToggleButton) findViewById(R.id.FrmVisualizarPedido_ckOrcamentoPedenteAvalicacaoLocal);
		ckTerraVegetalPlantioFornecimentoGramaNaoIncluso = (ToggleButton) findViewById(R.id.FrmVisualizarPedido_ckTerraVegetalPlantioFornecimentoGramaNaoIncluso);
		ckEstamosConsiderandoasInstalacoes = (ToggleButton) findViewById(R.id.FrmVisualizarPedido_ckEstamosConsiderandoasInstalacoes);
		textOutros1 = (TextView) findViewById(R.id.FrmVisualizarPedido_textOutros1);
		textOutros2 = (TextView) findViewById(R.id.FrmVisualizarPedido_textOutros2);
		textEmailParaOrcamento = (TextView) findViewById(R.id.FrmVisualizarPedido_textEmailParaOrcamento);
		textFaxParaOrcamento = (TextView) findViewById(R.id.FrmVisualizarPedido_textFaxParaOrcamento);
		textLocalEntrega = (TextView) findViewById(R.id.FrmVisualizarPedido_textLocalEntrega);
		textObra = (TextView) findViewById(R.id.FrmVisualizarPedido_textObra);
		textObs = (TextView) findViewById(R.id.FrmVisualizarPedido_textObs);
		textDataValidade = (TextView) findViewById(R.id.FrmVisualizarPedido_textDataValidade);
		textPrazoEntrega = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoEntrega);
		textEnviar = (TextView) findViewById(R.id.FrmVisualizarPedido_textEnviar);
		textStatus = (TextView) findViewById(R.id.FrmVisualizarPedido_textStatus);

		// Order matters. preencherDados ends by forcing the Capa layout visible and the others
		// gone. preencherPrazosDigitaveis then only toggles rows inside the terms layout, which
		// stays hidden until its tab is chosen.
		preencherDados();
		preencherPrazosDigitaveis();
		preencherItensPedido();
		preencherHistorico();

	}		

	/**
	 * Fills the header tab from the order, the client, parameter flags and a few lookups. Most
	 * rows follow one rule: shown when a parameter enables them or the order has a non-empty
	 * value, hidden otherwise.
	 */
	public void preencherDados() {

		ClienteBase cli;

		// If the client cannot be loaded for any reason, an empty ClienteBase is used instead, so
		// the price-table check below still runs on its order origin.
		try{
			Clientes clientes = new Clientes(banco);        	
			cli = clientes.getByCodCliente(pedido.getCodCliente());
		}
		catch(Exception e){
			cli = new ClienteBase();
		}

		// The price-table row is shown only when the parameters allow changing the price table for
		// this client's order origin. Otherwise it keeps its layout default.
		if (Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cli.getOrigemPedido())) {
			textTabelaPreco.setVisibility(View.VISIBLE);
			textLabelTabelaPreco.setVisibility(View.VISIBLE);
			viewSeparatorTabelaPreco.setVisibility(View.VISIBLE);

			textTabelaPreco.setText(pedido.getCodTabelaPreco());
		}

		// The test is on the commissioned RCA code, but the row displays its description.
		if (pedido.getCodRcaComissionado() != null && !pedido.getCodRcaComissionado().equals("")) {
			textRcaComissionado.setVisibility(View.VISIBLE);
			textLabelRcaComissionado.setVisibility(View.VISIBLE);
			viewSeparatorRcaComissionado.setVisibility(View.VISIBLE);

			textRcaComissionado.setText(pedido.getDescricaoRcaComissionado());
		}

		// The branch description is looked up in the database from the branch code.
		if (pedido.getCodFilial() != null && !pedido.getCodFilial().equals("")) {
			textFilial.setVisibility(View.VISIBLE);
			textLabelFilial.setVisibility(View.VISIBLE);
			viewSeparatorFilial.setVisibility(View.VISIBLE);

			textFilial.setText(Filial.getDescricao(banco, pedido.getCodFilial()));
		}

		// A stored promoter description takes priority. Only when it is empty is the name looked
		// up by the promoter code; with neither, the row stays hidden.
		if (pedido.getDescricaoPromotor() != null && !pedido.getDescricaoPromotor().equals("")) {
			textPromotor.setVisibility(View.VISIBLE);
			textLabelPromotor.setVisibility(View.VISIBLE);
			viewSeparatorPromotor.setVisibility(View.VISIBLE);

			textPromotor.setText(pedido.getDescricaoPromotor());

		} else if (pedido.getCodPromotor() != null && !pedido.getCodPromotor().equals("")) {
			textPromotor.setVisibility(View.VISIBLE);
			textLabelPromotor.setVisibility(View.VISIBLE);
			viewSeparatorPromotor.setVisibility(View.VISIBLE);

			textPromotor.setText(Promotor.getNome(banco, pedido.getCodPromotor()));

		}

		textLegendaMarkup.setText(Utilitarios.getParametros().getLegendaMarkup());
		textTituloMarkup.setText(Utilitarios.getParametros().getTituloMarkup()); 

		textCodigoCliente.setText(pedido.getCodCliente());
		textRazaoSocial.setText(pedido.getRazaoSocialCliente());

		textNumeroOrdemCompra.setText(pedido.getNumeroOrdemCompra());

		// The billing date is formatted with the shared Brazilian date formatter.
		Date dtFaturamento = pedido.getDataFaturamento();
		String dataFaturamento = Formatter.sdfDateBR.format(dtFaturamento);

		textDataFaturamento.setText(dataFaturamento);
		textEMail1.setText(pedido.getEmailCopia1());
		textEMail2.setText(pedido.getEmailCopia2());

		// When the order has a reference number, it is appended in brackets: order 123 with
		// reference 456 shows "123 [456]".
		String ped = pedido.getNumeroPedido();

		if (pedido.getNumeroPedidoReferencia() != null && pedido.getNumeroPedidoReferencia().length() > 0) {
			ped = ped + " ["+pedido.getNumeroPedidoReferencia()+"]";
		}

		textNumeroPedido.setText(ped);
		textNumeroPedidoERP.setText(pedido.getNumeroPedidoERP());

		textDataHoraAlteracao.setText(sdf.format(pedido.getDataHora()));
		textDataHoraInicioPed.setText(sdf.format(pedido.getDataHoraInicioPed()));
		textObservacoes1.setText(pedido.getObservacoes1());
		textObservacoes2.setText(pedido.getObservacoes2());
		textObservacoes3.setText(pedido.getObservacoes3());
		textObservacoes1Legenda.setText(Utilitarios.getParametros().getLegendaObservacoes1());
		textObservacoes2Legenda.setText(Utilitarios.getParametros().getLegendaObservacoes2());
		textObservacoes3Legenda.setText(Utilitarios.getParametros().getLegendaObservacoes3());

		textRazaoSocial.setText(pedido.getRazaoSocialCliente());
		textClassificacaoPedido.setText(pedido.getDescricaoClassificacaoPedido());
		textPrazoPagamento.setText(pedido.getDescricaoPrazoPag());

		// Shows the surcharge per installment as count × value = total. For example, 3
		// installments of 10 show "3 x 10,00 = 30,00" in nfMonetario's format. The installment
		// count is parsed from a string. A non-numeric count throws and lands in the catch, which
		// hides both the surcharge and ancillary-expense rows.
		try {
			if (pedido.getAcrescimoFormaPagamentoPorParcela() > 0) {		    		
				llytValorAcrescimoPorParcela.setVisibility(View.VISIBLE);
				llytDespesasAcessorias.setVisibility(View.VISIBLE);

				int totalParcelas = Integer.parseInt(pedido.getParcelasPrazoPag());

				textValorAcrescimoPelaFormaDePagamentoPorParcela.setText(totalParcelas + " x " + Formatter.nfMonetario.format(pedido.getAcrescimoFormaPagamentoPorParcela()) +  " = " 
					+ Formatter.nfMonetario.format((totalParcelas * pedido.getAcrescimoFormaPagamentoPorParcela()) ));

				// The text has already been set, but a count of zero or less hides both rows
				// again.
				if (totalParcelas <= 0) { 
					llytValorAcrescimoPorParcela.setVisibility(View.GONE);
					llytDespesasAcessorias.setVisibility(View.GONE);
				}

			} else {					
				// Only the surcharge row is hidden here; the ancillary-expense block is left alone
				// because a freight value further down may still show it.
				llytValorAcrescimoPorParcela.setVisibility(View.GONE);
			}
		} catch (Exception e) {						
			llytValorAcrescimoPorParcela.setVisibility(View.GONE);
			llytDespesasAcessorias.setVisibility(View.GONE);
		}		

		textFormaPagamento.setText(pedido.getDescricaoFormaPag());
		textPortador.setText(pedido.getDescricaoPortador());

		// A freight-type description stored on the order wins. Otherwise the description is looked
		// up by code, and an empty lookup result hides both the row and the freight header
		// textFrete.
		if (pedido.getDescricaoTipoFrete() != null && pedido.getDescricaoTipoFrete().length() > 0) {
			llytTipoFrete.setVisibility(View.VISIBLE);
			textTipoFrete.setText(pedido.getDescricaoTipoFrete());
		}else if (pedido.getCodTipoFrete() != null && pedido.getCodTipoFrete().length() > 0) {

			String descricao = TipoFrete.getDescricao(banco, pedido.getCodTipoFrete());
			llytTipoFrete.setVisibility(descricao.length() > 0 ? View.VISIBLE : View.GONE);
			textFrete.setVisibility(descricao.length() > 0 ? View.VISIBLE : View.GONE);
			textTipoFrete.setText(descricao);
		} else {
			llytTipoFrete.setVisibility(View.GONE);
		}


		// Same pattern for the carrier. This block and the freight-type block are the only ones
		// that may set the freight header GONE; every later freight block only sets it VISIBLE.
		if (pedido.getDescricaoTransportador() != null && pedido.getDescricaoTransportador().length() > 0) {
			llytTransportadora.setVisibility(View.VISIBLE);
			textTransportadora.setText(pedido.getDescricaoTransportador());
			textFrete.setVisibility(View.VISIBLE);
		} else if (pedido.getCodTransportadora() != null && pedido.getCodTransportadora().length() > 0) {

			String descricao = Transporadora.getDescricao(banco, pedido.getCodTransportadora());
			llytTransportadora.setVisibility(descricao.length() > 0 ? View.VISIBLE : View.GONE);
			textFrete.setVisibility(descricao.length() > 0 ? View.VISIBLE : View.GONE);
			textTransportadora.setText(descricao);
		}else{
			llytTransportadora.setVisibility(View.GONE);
		}


		// Responsible person, vehicle and driver rows each show only when the order has that
		// description, and each one turns the freight header on.
		if (pedido.getDescricaoResponsavel() != null && pedido.getDescricaoResponsavel().length() > 0) {
			llytResponsavelFrete.setVisibility(View.VISIBLE);
			textResponsavel.setText(pedido.getDescricaoResponsavel());
			textFrete.setVisibility(View.VISIBLE);
		}else{
			llytResponsavelFrete.setVisibility(View.GONE);
		}

		if (pedido.getDescricaoVeiculo() != null && pedido.getDescricaoVeiculo().length() > 0) {
			llytVeiculos.setVisibility(View.VISIBLE);
			textVeiculos.setText(pedido.getDescricaoVeiculo());
			textFrete.setVisibility(View.VISIBLE);
		}else{
			llytVeiculos.setVisibility(View.GONE);
		}

		if (pedido.getDescricaoMotorista() != null && pedido.getDescricaoMotorista().length() > 0) {
			llytMotorista.setVisibility(View.VISIBLE);
			textMotorista.setText(pedido.getDescricaoMotorista());
			textFrete.setVisibility(View.VISIBLE);
		}else{
			llytMotorista.setVisibility(View.GONE);
		}

		// The RPA row depends only on the parameter. The order's flag fills both the checkbox and
		// the SIM/NÃO text.
		if (Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()) {
			textFrete.setVisibility(View.VISIBLE);
			llytEmitirRPA.setVisibility(View.VISIBLE);

			ckEmitirRPA.setChecked(pedido.isEmiteRpa());
			// Tapping a CheckBox already flips it. This listener flips it straight back, so a tap
			// leaves the box as loaded from the order.
			ckEmitirRPA.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ckEmitirRPA.setChecked(!ckEmitirRPA.isChecked());
				}
			});

			textEmitirRPA.setText(pedido.isEmiteRpa() ? "SIM" : "NÃO");

		}else{
			llytEmitirRPA.setVisibility(View.GONE);
		}


		// When the freight-value parameter is on, the row shows the order's freight value even
		// when that value is zero.
		if (Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()) {
			textFrete.setVisibility(View.VISIBLE);
			textValorFrete.setText(Formatter.nfMonetario.format(pedido.getValorFrete()));
			llytValorDoFrete.setVisibility(View.VISIBLE);
		}else{
			llytValorDoFrete.setVisibility(View.GONE);
		}

		// The order classification decides whether the "save as quote" row appears. Only the value
		// "1", compared ignoring case, checks the box and shows the row.
		String salvaOrcamento = ClassificacaoPed.getSalvaPedidoOrcamento(pedido.getCodClassificacaoPed(), banco);

		if (salvaOrcamento.equalsIgnoreCase("1")) {
			ckSalvarPedidoOrcamento.setChecked(true);
			llytSalvaOrcamento.setVisibility(View.VISIBLE);
		}else{
			llytSalvaOrcamento.setVisibility(View.GONE);
		}


		// If reading or formatting the freight due date throws, today's date is shown instead. The
		// row is shown either way while the parameter is on.
		if (Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete()) {
			textFrete.setVisibility(View.VISIBLE);
			Date dtVencimentoFrete;
			try {
				dtVencimentoFrete = pedido.getDataVencimentoFrete();
				textDataVencimentoFrete.setText(Formatter.sdfDateBR.format(dtVencimentoFrete));

			} catch (Exception e) {
				textDataVencimentoFrete.setText(Formatter.sdfDateBR.format(new Date()));
			}

			llytDataVencimentoFrete.setVisibility(View.VISIBLE);
		}else{
			llytDataVencimentoFrete.setVisibility(View.GONE);
		}


		// A freight-type code forces the type row and header visible again. This applies even when
		// the description lookup above came back empty and hid them.
		if (pedido.getCodTipoFrete() != null && pedido.getCodTipoFrete().length() > 0) {
			textFrete.setVisibility(View.VISIBLE);
			llytTipoFrete.setVisibility(View.VISIBLE);
		}

		// A positive freight value shows its row and the ancillary-expense block whatever the
		// parameter says. The separator above it appears only if the surcharge row, settled
		// earlier in this method, is visible.
		if (pedido.getValorFrete() > 0) {
			textValorFrete.setText(Formatter.nfMonetario.format(pedido.getValorFrete()));
			llytValorDoFrete.setVisibility(View.VISIBLE);
			llytDespesasAcessorias.setVisibility(View.VISIBLE);

			if (llytValorAcrescimoPorParcela.getVisibility() == View.VISIBLE) {
				viewSeparatorValorFrete.setVisibility(View.VISIBLE);

			}
		}

		// The separator under the freight type is hidden only when no later freight row can
		// appear: no responsible, carrier, vehicle, driver, RPA, value or due-date feature, no
		// type code and no freight value. Most of these tests use parameters, not whether the row
		// actually has data.
		View viewSeparatorTipoFrete = (View)findViewById(R.id.FrmVisualizarPedido_viewSeparatorTipoFrete);

		viewSeparatorTipoFrete.setVisibility(!Utilitarios.getParametros().isUsaResponsavelNoPedido() && 
				!Utilitarios.getParametros().isUsaTransporadoraNoPedido() && 
				!Utilitarios.getParametros().isUsaVeiculoNoPedido() && 
				!Utilitarios.getParametros().isUsaMotoristaNoPedido() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() &&
				(pedido.getCodTipoFrete() == null || pedido.getCodTipoFrete().length() <= 0) &&
				!(pedido.getValorFrete() > 0) ? View.GONE : View.VISIBLE);

		View viewSeparatorResponsavel = (View)findViewById(R.id.FrmVisualizarPedido_viewSeparatorResponsavel);

		// Each separator below follows the same idea: it stays visible while any feature listed
		// after its row is enabled. Each list is therefore one item shorter than the one before.
		viewSeparatorResponsavel.setVisibility(!Utilitarios.getParametros().isUsaTransporadoraNoPedido() && !Utilitarios.getParametros().isUsaVeiculoNoPedido() &&
				!Utilitarios.getParametros().isUsaMotoristaNoPedido() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.GONE : View.VISIBLE);	

		View viewSeparatorTransportadora = (View)findViewById(R.id.FrmVisualizarPedido_viewSeparatorTransportadora);

		viewSeparatorTransportadora.setVisibility(!Utilitarios.getParametros().isUsaVeiculoNoPedido() && !Utilitarios.getParametros().isUsaMotoristaNoPedido() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.GONE : View.VISIBLE);


		View viewSeparatorVeiculo = (View)findViewById(R.id.FrmVisualizarPedido_viewSeparatorVeiculo);

		viewSeparatorVeiculo.setVisibility(!Utilitarios.getParametros().isUsaMotoristaNoPedido() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.GONE : View.VISIBLE);


		View viewSeparatorMotorista = (View)findViewById(R.id.FrmVisualizarPedido_viewSeparatorMotorista);

		// Unlike the others, the driver separator depends on the order having a driver
		// description, not on a parameter.
		viewSeparatorMotorista.setVisibility((pedido.getDescricaoMotorista() != null && pedido.getDescricaoMotorista().length() > 0) ? View.VISIBLE : View.GONE);


		View viewSeparatorEmitirRpa = (View)findViewById(R.id.FrmVisualizarPedido_viewSeparatorEmitirRpa);

		viewSeparatorEmitirRpa.setVisibility(!Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete() &&
				!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.GONE : View.VISIBLE);

		// The bearer row depends on order data; the discount, exchange-discount and observation
		// rows depend only on parameters.
		llytPortador.setVisibility((pedido.getDescricaoPortador() != null && pedido.getDescricaoPortador().length() > 0) ? View.VISIBLE : View.GONE);
		llytAbatimentoDigitado.setVisibility(Utilitarios.getParametros().isUsaAbatimentoNoPedido() ? View.VISIBLE : View.GONE);
		llytAbatimentoTroca.setVisibility(Utilitarios.getParametros().getUtilizaTrocaProdutos() > 0 ? View.VISIBLE : View.GONE);

		// Same test as the one that adds the Prazos tab in onCreate. The closing lines of this
		// method hide the layout again until that tab is chosen.
		llytPrazosDigitaveis.setVisibility(Utilitarios.getParametros().getAceitaPrazoDigitado() > 0 && pedido.getDiasParcela1() > 0 ? View.VISIBLE : View.GONE);
		llytObservacoes2.setVisibility(Utilitarios.getParametros().isHabilitaObservacoes2() ? View.VISIBLE : View.GONE);
		llytObservacoes3.setVisibility(Utilitarios.getParametros().isHabilitaObservacoes3() ? View.VISIBLE : View.GONE);

		// The balance is blue when positive, red when negative and plain when zero. The colored
		// cases use Html.fromHtml with a font tag.
		if (pedido.getSaldoDebitoCredito() > 0) {
			textSaldoDebitoCreditoPedido.setText(Html.fromHtml("<font color='blue'>" + Formatter.nfPreco.format(pedido.getSaldoDebitoCredito()) + "</font>"));
		} else {
			textSaldoDebitoCreditoPedido.setText(pedido.getSaldoDebitoCredito() < 0 ? 
					Html.fromHtml("<font color='red'>"+ Formatter.nfPreco.format(pedido.getSaldoDebitoCredito()) + "</font>") : Formatter.nfPreco.format(pedido.getSaldoDebitoCredito()));

		}

		// Each status badge drawable is mutated before tinting, so the color filter does not
		// spread to other users of the same drawable resource.
		Drawable legendaStatus0 = getResources().getDrawable(R.drawable.shape_list_status0);
		Drawable legendaStatus1 = getResources().getDrawable(R.drawable.shape_list_status1);
		Drawable legendaStatus2 = getResources().getDrawable(R.drawable.shape_list_status2);
		Drawable legendaStatus3 = getResources().getDrawable(R.drawable.shape_list_status3);
		Drawable legendaStatus4 = getResources().getDrawable(R.drawable.shape_list_status4);
		Drawable legendaStatus5 = getResources().getDrawable(R.drawable.shape_list_status5);
		Drawable legendaStatus6 = getResources().getDrawable(R.drawable.shape_list_status6);
		Drawable legendaStatus7 = getResources().getDrawable(R.drawable.shape_list_status7);
		Drawable legendaStatus8 = getResources().getDrawable(R.drawable.shape_list_status8);
		Drawable legendaStatus9 = getResources().getDrawable(R.drawable.shape_list_status9);
		Drawable legendaStatus10 = getResources().getDrawable(R.drawable.shape_list_status9);

		// Every configured status color is parsed here, even though only the current status uses
		// one. Color.parseColor throws IllegalArgumentException on a malformed color string.
		legendaStatus0.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0()),PorterDuff.Mode.SRC_IN);
		legendaStatus1.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1()),PorterDuff.Mode.SRC_IN);
		legendaStatus2.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2()),PorterDuff.Mode.SRC_IN);
		legendaStatus3.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3()),PorterDuff.Mode.SRC_IN);
		legendaStatus4.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4()),PorterDuff.Mode.SRC_IN);
		legendaStatus5.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5()),PorterDuff.Mode.SRC_IN);
		legendaStatus6.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6()),PorterDuff.Mode.SRC_IN);
		legendaStatus7.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7()),PorterDuff.Mode.SRC_IN);
		legendaStatus8.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8()),PorterDuff.Mode.SRC_IN);
		legendaStatus9.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9()),PorterDuff.Mode.SRC_IN);
		legendaStatus10.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10()),PorterDuff.Mode.SRC_IN);

		textEnviar.setText(getResources().getString(R.string.FrmPesquisaRapida_txtEnviar));

		// The luminance cut-off for badge text comes from a string resource and is parsed as a
		// double.
		double limiteCorLegendaStatus = Double.parseDouble(this.getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));

		// For status 0 to 10 this sets the parameter legend and the tinted badge. The text is dark
		// when the badge color's luminance is above the cut-off and white otherwise, so a pale
		// badge gets dark text. A status outside 0 to 10 leaves the badge as in the layout.
		switch (pedido.getStatus()){
		case 0:
			textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus0());
			textStatus.setBackgroundDrawable(legendaStatus0);

			if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0())) > limiteCorLegendaStatus) {
				textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
			}else{
				textStatus.setTextColor(getResources().getColor(R.color.branco));
			}
			break;
		case 1:
			textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus1());
			textStatus.setBackgroundDrawable(legendaStatus1);

			if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1())) > limiteCorLegendaStatus) {
				textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
			}else{
				textStatus.setTextColor(getResources().getColor(R.color.branco));
			}
			break;
		case 2:
			textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus2());
			textStatus.setBackgroundDrawable(legendaStatus2);

			if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2())) > limiteCorLegendaStatus) {
				textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
			}else{
				textStatus.setTextColor(getResources().getColor(R.color.branco));
			}
			break;
		case 3:
			textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus3());
			textStatus.setBackgroundDrawable(legendaStatus3);

			if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3())) > limiteCorLegendaStatus) {
				textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
			}else{
				textStatus.setTextColor(getResources().getColor(R.color.branco));
			}
			break;
		case 4:
			textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus4());
			textStatus.setBackgroundDrawable(legendaStatus4);

			if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4())) > limiteCorLegendaStatus) {
				textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
			}else{
				textStatus.setTextColor(getResources().getColor(R.color.branco));
			}
			break;
		case 5:
			textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus5());
			textStatus.setBackgroundDrawable(legendaStatus5);

			if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5())) > limiteCorLegendaStatus) {
				textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
			}else{
				textStatus.setTextColor(getResources().getColor(R.color.branco));
			}
			break;
		case 6:
			textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus6());
			textStatus.setBackgroundDrawable(legendaStatus6);

			if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6())) > limiteCorLegendaStatus) {
				textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
			}else{
				textStatus.setTextColor(getResources().getColor(R.color.branco));
			}
			break;
		case 7:
			textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus7());
			textStatus.setBackgroundDrawable(legendaStatus7);

			if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7())) > limiteCorLegendaStatus) {
				textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
			}else{
				textStatus.setTextColor(getResources().getColor(R.color.branco));
			}
			break;
		case 8:
			textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus8());
			textStatus.setBackgroundDrawable(legendaStatus8);

			if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8())) > limiteCorLegendaStatus) {
				textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
			}else{
				textStatus.setTextColor(getResources().getColor(R.color.branco));
			}
			break;
		case 9:
			textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus9());
			textStatus.setBackgroundDrawable(legendaStatus9);

			if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9())) > limiteCorLegendaStatus) {
				textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
			}else{
				textStatus.setTextColor(getResources().getColor(R.color.branco));
			}
			break;
		case 10:
			textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus10());
			textStatus.setBackgroundDrawable(legendaStatus10);

			if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10())) > limiteCorLegendaStatus) {
				textStatus.setTextColor(getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
			}else{
				textStatus.setTextColor(getResources().getColor(R.color.branco));
			}
			break;
		}

		// The geofence justification row stays at its layout default unless a justification exists
		// for this order.
		StringBuilder strJustificativa = GeoLocalizacao.retornaJustificativa(banco, pedido.getNumeroPedido());

		if(strJustificativa.toString().length() > 0){
			textJustificativaForaCerca.setText(strJustificativa.toString());
			llytJustificativaForaCerca.setVisibility(View.VISIBLE);
		}

		// The "send" label is shown only for orders flagged to be sent.
		if (!pedido.isEnviar()) {
			textEnviar.setVisibility(View.GONE);
		}else{
			textEnviar.setVisibility(View.VISIBLE);
		}

		// Sets the RPA checkbox state again, whether or not the RPA row is visible.
		ckEmitirRPA.setChecked(pedido.isEmiteRpa());

		if (pedido.getObservacoesRetorno() != null && !pedido.getObservacoesRetorno().equals("")) {
			llytObservacoesRetorno.setVisibility(View.VISIBLE);
			textObservacoesRetorno.setText(pedido.getObservacoesRetorno());
		}else{
			llytObservacoesRetorno.setVisibility(View.GONE);
		}

		textAbatimentoDigitado.setText(Formatter.nfPreco.format(pedido.getAbatimentoDigitado()));
		textAbatimento.setText(Formatter.nfPreco.format(pedido.getAbatimento()));

		// The markup block runs only when a minimum markup is configured. It hides CMV first; the
		// CMV block below may show it again.
		if (Utilitarios.getParametros().getPercentualMarkupMinimo() > 0.00) {

			llytCMV.setVisibility(View.GONE);

			double percentualMarkup = Pedidos.getPercentualMarkup(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume());

			// A whole percentage shows without decimals, so 25.0 becomes "25". Any fraction falls
			// back to Double's own text, so 25.5 becomes "25.5". The configured markup character
			// is then appended.
			String txtMarkup = ((int) percentualMarkup) + "";

			if(percentualMarkup - ((int) percentualMarkup) != 0) {
				txtMarkup = percentualMarkup + "";
			}

			textMarkup.setText(String.format("%s%s", txtMarkup, Utilitarios.getParametros().getCaracterMarkup()));

			// The value and color are always computed here, but the row is shown only when the
			// parameters enable displaying the markup.
			if(Utilitarios.getParametros().isExibePercentualMarkup()){
				llytMarkup.setVisibility(View.VISIBLE);
			}

			// The color tiers are: up to the minimum, "below minimum"; up to the average, "below
			// average"; above it, "above average". With minimum 10 and average 20, a markup of 15
			// gets "below average".
			int corMarkup = R.color.corMarkupAcimaMedio;

			if (percentualMarkup <= Utilitarios.getParametros().getPercentualMarkupMinimo()) {
				corMarkup = R.color.corMarkupAbaixoMinimo;
			} else if (percentualMarkup <= Utilitarios.getParametros().getPercentualMarkupMedio()) {
				corMarkup = R.color.corMarkupAbaixoMedio;
			} else if (percentualMarkup > Utilitarios.getParametros().getPercentualMarkupMedio()) {
				corMarkup = R.color.corMarkupAcimaMedio;
			}

			textMarkup.setTextColor(getResources().getColor(corMarkup));

		}

		// CMV comes from the price-table header. Zero shows white; a value inside the header's
		// min–max band uses the "below average" color. Below the band it uses the color markup
		// uses for high values, and above the band the one markup uses for "below minimum".
		if (pedido.getTabelaPrecoCab().isHabilitaCmv()) {

			llytCMV.setVisibility(View.VISIBLE);

			double percentualCMV = Pedidos.getPercentualCMV(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume());

			textCmv.setText(String.format("%s%%", Formatter.nfPercCMV.format(percentualCMV)));

			if (percentualCMV == 0) {
				textCmv.setTextColor(getResources().getColor(R.color.branco));
			} else if (percentualCMV >= pedido.getTabelaPrecoCab().getPercentualCmvMedioMinimo() && percentualCMV <= pedido.getTabelaPrecoCab().getPercentualCmvMedioMaximo()) {

				textCmv.setTextColor(getResources().getColor(R.color.corMarkupAbaixoMedio));

			} else if (percentualCMV < pedido.getTabelaPrecoCab().getPercentualCmvMedioMinimo()) {

				textCmv.setTextColor(getResources().getColor(R.color.corMarkupAcimaMedio));
			
			} else if (percentualCMV > pedido.getTabelaPrecoCab().getPercentualCmvMedioMaximo()) {

				textCmv.setTextColor(getResources().getColor(R.color.corMarkupAbaixoMinimo));
			}
		}


		// The delivery address block is hidden only when every checked field is empty. The literal
		// "NOVO ENDEREÇO" is removed from the street first, so a street holding only that text
		// counts as empty. The neighbourhood is not part of the test.
		llytEnderecoEntrega.setVisibility(((pedido.getCodEndEntrega() == null || pedido.getCodEndEntrega().equals("")) && 
				(pedido.getEnderecoEntrega() == null || pedido.getEnderecoEntrega().replace("NOVO ENDEREÇO", "").equals("")) &&
				(pedido.getNumeroEntrega() == null || pedido.getNumeroEntrega().equals(""))  &&
				(pedido.getComplementoEntrega() == null || pedido.getComplementoEntrega().equals("")) && 
				(pedido.getCepEntrega() == null || pedido.getCepEntrega().equals("")) && 
				(pedido.getReferenciaEntrega() == null || pedido.getReferenciaEntrega().equals("")) && 
				(pedido.getCidadeEntrega() == null || pedido.getCidadeEntrega().equals("")) && 
				(pedido.getUfEntrega() == null || pedido.getUfEntrega().equals("")) && 
				(pedido.getObservacoesEntrega() == null || pedido.getObservacoesEntrega().equals(""))) ? View.GONE : View.VISIBLE);

		textEnderecoEntrega.setText(pedido.getEnderecoEntrega());
		textNumeroEntrega.setText(pedido.getNumeroEntrega());
		textComplementoEntrega.setText(pedido.getComplementoEntrega());
		textBairroEntrega.setText(pedido.getBairroEntrega());
		textCepEntrega.setText(pedido.getCepEntrega());
		textReferenciaEntrega.setText(pedido.getReferenciaEntrega());
		textCidadeEntrega.setText(pedido.getCidadeEntrega());
		textUfEntrega.setText(pedido.getUfEntrega());
		textObservacoesEntrega.setText(pedido.getObservacoesEntrega());

		// Quote details are read from TB_PEDIDOS_ORCAMENTO by order number. When no row exists,
		// the whole quote block is hidden.
		PedidoOrcamentoDAO pedidoOrcamentoDAO = new PedidoOrcamentoDAO(banco,"TB_PEDIDOS_ORCAMENTO");
		PedidoOrcamentoBase por = pedidoOrcamentoDAO.get(pedido.getNumeroPedido());

		if (por != null) {

			findViewById(R.id.FrmVisualizarPedido_llytOrcamento).setVisibility(View.VISIBLE);

			ckFreteInclusoPrecoProduto.setChecked(por.isFreteInclusoPrecoProduto());
			ckPrecoMaterialParaRetirarFabrica.setChecked(por.isPrecoMaterialRetiradaFabrica());
			ckDescargaMecanizadaPorContaEmpresa.setChecked(por.isDescargaMecanizadaContaEmpresa());
			ckDescargaMecanizadaPorContaCliente.setChecked(por.isDescargaMecanizadaContaCliente());
			ckGuardaDosPaletesPorContaCliente.setChecked(por.isGuardaPaletesContaCliente());
			ckDevolucaoDosPaletesPorContaCliente.setChecked(por.isDevolucaoPaletesContaCliente());

			// Meals and lodging cost: 0 marks "company", 1 marks "client", and any other value
			// leaves both radio buttons unchecked.
			if (por.getAlimentacaoConta() == 0) {
				rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(false);
				rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(true);
			} else {

				switch (por.getAlimentacaoConta()) {
				case 1:
					rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(true);
					rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(false);
					break;

				default:
					rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(false);
					rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(false);
					break;
				}
			}

			ckFornecimentoPoPedraPorContaCliente.setChecked(por.isFornecimentoPoPedraContaCliente());
			ckNivelamentoDoTerrenoPorContaCliente.setChecked(por.isNivelamentoTerraContaCliente());
			ckVarricaoFinaldaObraInclusaNoPreco.setChecked(por.isVariacaoFinalObraInclusaPreco());
			ckOrcamentoPedenteAvalicacaoLocal.setChecked(por.isOrcamentoPedenteAvaliacaoLocal());
			ckTerraVegetalPlantioFornecimentoGramaNaoIncluso.setChecked(por.isTerraVegetalPlantioFornecimentoGrama());
			ckEstamosConsiderandoasInstalacoes.setChecked(por.isHidroSanitarioGuardaFerramentaRefeitorioContaCliente());
			textMedicao.setText(por.getMedicao());
			// A zero start, execution or payment term is shown as an empty field, not "0".
			textDiasPrazoInicio.setText(por.getPrazoInicio() != 0 ? Formatter.nfInteiro.format(por.getPrazoInicio()) : "");
			textDiasPrazoExecucao.setText(por.getPrazoExecucao() != 0 ? Formatter.nfInteiro.format(por.getPrazoExecucao()) : "");
			textPagamento.setText(por.getPagamentoEm() != 0 ? Formatter.nfInteiro.format(por.getPagamentoEm()) : "");
			textOutros1.setText(por.getOutros1());
			textOutros2.setText(por.getOutros2());
			textFaxParaOrcamento.setText(por.getEnviarOrcamentoFax());
			textEmailParaOrcamento.setText(por.getEnviarOrcamentoEmail());
			textLocalEntrega.setText(por.getLocalEntrega());
			textObra.setText(por.getObra());
			textObs.setText(por.getObservacao());
			textDataValidade.setText(Formatter.sdfDateBR.format(por.getDataValidade()));
			textPrazoEntrega.setText(por.getPrazoEntrega());

		} else {
			findViewById(R.id.FrmVisualizarPedido_llytOrcamento).setVisibility(View.GONE);
		}

		// The tab-change listener does not run for the tab shown first, so the Capa layout is made
		// visible and the others hidden by hand here.
		findViewById(R.id.FrmVisualizarPedido_llytCapa).setVisibility(View.VISIBLE);
		findViewById(R.id.FrmVisualizarPedido_llytItensPedido).setVisibility(View.GONE);
		findViewById(R.id.FrmVisualizarPedido_llytObservacoes1).setVisibility(View.GONE);
		findViewById(R.id.FrmVisualizarPedido_llytPrazosDigitaveis).setVisibility(View.GONE);
		findViewById(R.id.FrmVisualizarPedido_llytHistorico).setVisibility(View.GONE);
	}


	/**
	 * Fills the items tab: the header totals and legends first, then the list adapter over cItens.
	 */
	private void preencherItensPedido() {

		// The header totals and legends are loaded through the shared order-entry routine, which
		// is passed the items table name from the intent.
		FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(pItens.getTotalByPedido(pedido.getNumeroPedido()), pedido, pItens, this, textLegendaEsquerda, textLegendaDireita,banco, nomeTabelaPedidosItens);		

		// The adapter gets the item cursor plus the price table, order status and price-table
		// header. This activity is registered as the list's click listener.
		VisualizarPedidosItensAdapter adapter = new VisualizarPedidosItensAdapter(cItens, this, pedido.getCodTabelaPreco(), banco, pedido.getStatus(), pedido.getTabelaPrecoCab());		
		listItensPedido.setAdapter(adapter);
		listItensPedido.setOnItemClickListener(this);	
		// Row children are kept from taking focus so that taps reach onItemClick on the list.
		listItensPedido.setItemsCanFocus(false);
		listItensPedido.setFocusable(true);
		listItensPedido.setFocusableInTouchMode(true);
		listItensPedido.setClickable(true);
	}



	/**
	 * Fills up to six due dates for typed payment terms. Each installment is handled only if the
	 * one before it has days > 0. Every date is the order's date/time plus that installment's
	 * days, counted from the order date and not from the previous installment.
	 */
	private void preencherPrazosDigitaveis() {
		if (Utilitarios.getParametros().getAceitaPrazoDigitado() > 0) {

			Calendar calendar = Calendar.getInstance();

			if (pedido.getDiasParcela1() > 0) {

				// The calendar is reset to the order date before every add. Adding to DAY_OF_YEAR
				// rolls into the next year, so 20/12 plus 15 days gives 04/01.
				calendar.setTime(pedido.getDataHora());
				calendar.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela1());

				textData1.setText(brSdf.format(calendar.getTime()));
				diasTotal1 = pedido.getDiasParcela1();
				// Only row 1 is made visible here. Rows 2 to 6 are opened by the previous
				// preecherValoresPrazo method, so the parameter caps how many rows appear even
				// when later dates are filled.
				llytPrazo1.setVisibility(View.VISIBLE);

				preecherValoresPrazo1();

				if(pedido.getDiasParcela2() > 0){

					calendar.setTime(pedido.getDataHora());
					calendar.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela2());

					textData2.setText(brSdf.format(calendar.getTime()));
					diasTotal2 = pedido.getDiasParcela2();

					preecherValoresPrazo2();

					if(pedido.getDiasParcela3() > 0){

						calendar.setTime(pedido.getDataHora());
						calendar.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela3());

						textData3.setText(brSdf.format(calendar.getTime()));
						diasTotal3 = pedido.getDiasParcela3();

						preecherValoresPrazo3();

						if(pedido.getDiasParcela4() > 0){

							calendar.setTime(pedido.getDataHora());
							calendar.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela4());

							textData4.setText(brSdf.format(calendar.getTime()));
							diasTotal4 = pedido.getDiasParcela4();

							preecherValoresPrazo4();

							if(pedido.getDiasParcela5() > 0){

								calendar.setTime(pedido.getDataHora());
								calendar.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela5());

								textData5.setText(brSdf.format(calendar.getTime()));
								diasTotal5 = pedido.getDiasParcela5();

								preecherValoresPrazo5();

								if(pedido.getDiasParcela6() > 0){

									calendar.setTime(pedido.getDataHora());
									calendar.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela6());

									textData6.setText(brSdf.format(calendar.getTime()));
									diasTotal6 = pedido.getDiasParcela6();

									preecherValoresPrazo6();
								}
							}

						}

					}

				}

			}

		}

	}

	/**
	 * History is a plain read-only list: not focusable, not clickable, and with no item listener.
	 */
	private void preencherHistorico() {

		VisualizarPedidoHistoricoAdapter adapter = new VisualizarPedidoHistoricoAdapter(cHistorico, this, banco);		
		listHistorico.setAdapter(adapter);
		listHistorico.setItemsCanFocus(false);
		listHistorico.setFocusable(false);
		listHistorico.setFocusableInTouchMode(false);
		listHistorico.setClickable(false);

	}

	/**
	 * Builds the label "1º Vencimento, N dias", using "dia" when N is 1, so 30 gives "30 dias".
	 * Row 2 opens only when the parameter allows at least 2 typed terms and the order has a second
	 * installment.
	 */
	public void preecherValoresPrazo1(){	 

		String dias = diasTotal1 > 1 ? diasTotal1 + " dias" : diasTotal1 + " dia";
		textQuantidadeDiasPrazo1.setText(String.format("1º Vencimento, %s", dias));
		textQuantidadeDiasPrazo1.setVisibility(View.VISIBLE);

		if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 2 && pedido.getDiasParcela2() > 0) {
			llytPrazo2.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Same labelling for installment 2. Row 3 opens only when the parameter allows at least 3
	 * terms and installment 3 has days.
	 */
	public void preecherValoresPrazo2(){	

		String dias = diasTotal2 > 1 ? diasTotal2 + " dias" : diasTotal2 + " dia";
		textQuantidadeDiasPrazo2.setVisibility(View.VISIBLE);
		textQuantidadeDiasPrazo2.setText(String.format("2º Vencimento, %s", dias));

		if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 3 && pedido.getDiasParcela3() > 0) {
			llytPrazo3.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Installment 3 label. Row 4 opens when the parameter allows at least 4 terms and installment
	 * 4 has days.
	 */
	public void preecherValoresPrazo3(){	

		String dias = diasTotal3 > 1 ? diasTotal3 + " dias" : diasTotal3 + " dia";
		textQuantidadeDiasPrazo3.setText(String.format("3º Vencimento, %s", dias));

		if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 4 && pedido.getDiasParcela4() > 0) {
			llytPrazo4.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Installment 4 label. Row 5 opens when the parameter allows at least 5 terms and installment
	 * 5 has days.
	 */
	public void preecherValoresPrazo4(){	 

		String dias = diasTotal4 > 1 ? diasTotal4 + " dias" : diasTotal4 + " dia";
		textQuantidadeDiasPrazo4.setText(String.format("4º Venicmento, %s", dias));
		textQuantidadeDiasPrazo4.setVisibility(View.VISIBLE);

		if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 5 && pedido.getDiasParcela5() > 0) {
			llytPrazo5.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Installment 5 label. Row 6 opens when the parameter allows 6 or more terms and installment 6
	 * has days.
	 */
	public void preecherValoresPrazo5(){		

		String dias = diasTotal5 > 1 ? diasTotal5 + " dias" : diasTotal5 + " dia";
		textQuantidadeDiasPrazo5.setText(String.format("5º Vencimento, %s", dias));
		textQuantidadeDiasPrazo5.setVisibility(View.VISIBLE);

		if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 6 && pedido.getDiasParcela6() > 0) {
			llytPrazo6.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Last installment label; there is no further row to open.
	 */
	public void preecherValoresPrazo6(){	

		String dias = diasTotal6 > 1 ? diasTotal6 + " dias" : diasTotal6 + " dia";
		textQuantidadeDiasPrazo6.setText(String.format("6º Vencimento, %s", dias));
		textQuantidadeDiasPrazo6.setVisibility(View.VISIBLE);

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View item, int position, long id) {
		if(adapterView == listItensPedido){

			boolean temAlerta = item.findViewById(R.id.FrmPedido_listItensPedido_Item_imgDivergenciaQtdAtendida).getVisibility() == View.VISIBLE 
					|| item.findViewById(R.id.FrmPedido_listItensPedido_Item_imgObservacoesRetorno).getVisibility() == View.VISIBLE ? true : false;

			boolean temDesenhoTecnico = item.findViewById(R.id.FrmPedido_listItensPedido_Item_imgTemDesenhoTecnico).getVisibility() == View.VISIBLE ? true : false;
			boolean temClassificacao = item.findViewById(R.id.FrmPedido_listItensPedido_Item_imgProdutoClassificado).getVisibility() == View.VISIBLE ? true : false;

			// Moving the shared cursor here is what lets the quick-action handler read this item's
			// columns later.
			cItens.moveToPosition(position);

			boolean temTroca = cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE_TROCA" )) > 0 ? true : false;

			// The popup opens only when at least one action applies. Each action item carries the
			// list position, and only the applicable ones are added.
			if(temAlerta || temDesenhoTecnico || temClassificacao || temTroca){

				WidgetQuickAction quickAction = new WidgetQuickAction(this);
				WidgetQuickActionItem alerta = new WidgetQuickActionItem(position, "Alerta", getResources().getDrawable(R.drawable.ic_alerta));
				WidgetQuickActionItem desenho = new WidgetQuickActionItem(position, "Desenho", getResources().getDrawable(R.drawable.ic_desenho_tecnico));
				WidgetQuickActionItem classificacaoProduto = new WidgetQuickActionItem(position, "Classificação", getResources().getDrawable(R.drawable.ic_classificar_produto));
				WidgetQuickActionItem troca = new WidgetQuickActionItem(position, Utilitarios.getParametros().getLegendaTroca(), getResources().getDrawable(R.drawable.ic_troca));

				if (temAlerta)
					quickAction.addActionItem(alerta);

				if (temDesenhoTecnico)
					quickAction.addActionItem(desenho);

				if (temClassificacao)
					quickAction.addActionItem(classificacaoProduto);

				if (temTroca) 
					quickAction.addActionItem(troca);

				quickAction.show(item);
				quickAction.setOnActionItemClickListener(this);

			}

		}

	}

	@Override
	public void onItemClick(WidgetQuickAction source, int pos, int actionId) {

		if (source.getActionItem(pos).getTitle().equals("Alerta")) {

			double quantidadeVenda = cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
			double quantidadeTroca = cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
			double quantidadeAtendida = cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE_ATENDIDA"));		
			double quantidadeDisponivel = cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"));
			String codProduto = cItens.getString(cItens.getColumnIndexOrThrow("CODPRODUTO"));
			String temDesenhoTecnico = cItens.getString(cItens.getColumnIndexOrThrow("TEM_DESENHO_TECNICO"));
			String statusDesenhoTecnico = cItens.getString(cItens.getColumnIndexOrThrow("STATUS_DESENHO_TECNICO"));
			String msg = "";

			// Sale and exchange quantities are summed and compared with the available and reserved
			// quantities to choose which message to show.
			double total = quantidadeVenda + quantidadeTroca;

			if (statusDesenhoTecnico == null) {
				// A missing drawing status defaults to "3", so only an explicit "0" triggers the
				// unsent-drawing warning below.
				statusDesenhoTecnico = "3";
			}

			// If the total differs from the available quantity and the status is below 2, the
			// sale, exchange and available quantities are listed. For example, sale 10, exchange 2
			// and available 8 give three lines, with zero quantities left out.
			if (!(total == quantidadeDisponivel) && pedido.getStatus() < 2) {

				msg += (quantidadeVenda > 0 ? "Qtd. Venda: " + Formatter.nfQuantidade.format(quantidadeVenda) + "\n" : "");
				msg += (quantidadeTroca > 0 ? "Qtd. " + Utilitarios.getParametros().getLegendaTroca() + ": " + Formatter.nfQuantidade.format(quantidadeTroca) + "\n" : "");
				msg += "Qtd. Disponível: " + Formatter.nfQuantidade.format(quantidadeDisponivel);

			} else if (!(total == quantidadeAtendida)) {

				msg += (quantidadeVenda > 0 ? "Qtd. Venda: " + Formatter.nfQuantidade.format(quantidadeVenda) + "\n" : "");
				msg += (quantidadeTroca > 0 ? "Qtd. " + Utilitarios.getParametros().getLegendaTroca() + ": " + Formatter.nfQuantidade.format(quantidadeTroca) + "\n" : "");
				msg += "Qtd. Reservada: " + Formatter.nfQuantidade.format(quantidadeAtendida);

			} else if (total > quantidadeDisponivel) {

				Produtos produtos = new Produtos(banco);
				ProdutoBase produto = null;
				String dtAtualizacao = "";

				try {

					produto = produtos.getByCodigo(codProduto, false, false, pedido.getCodFilial(), pedido.getCodCliente())[0];
					dtAtualizacao = Formatter.sdfDateTimeBR.format(produto.getDataHoraAtualizacao());

				} catch (Exception e) {
					dtAtualizacao = Formatter.sdfDateTimeBR.format(new Date());
				}

				try {

					// Splits the formatted timestamp into its first 10 characters and everything
					// from position 11 on. A failure to split is ignored, leaving the message as
					// it was.
					msg = "Validação em " + dtAtualizacao.substring(0, 10) + " as " + dtAtualizacao.substring(11) + " retornou: \n";
					msg += " " + "\n";

				} catch (Exception e) {}

				// An available quantity of -1 produces the "could not validate" line instead of
				// the quantity breakdown.
				if (quantidadeDisponivel != -1) {

					if (!(total == quantidadeDisponivel)) {

						if(quantidadeVenda > 0){
							msg += "Qtd. Venda: " + Formatter.nfQuantidade.format(quantidadeVenda) + "\n";
						}

						if(quantidadeTroca > 0){
							msg += "Qtd. Troca: " + Formatter.nfQuantidade.format(quantidadeTroca) + "\n";
						}


						msg += "Qtd. Disponível: " + Formatter.nfQuantidade.format(quantidadeDisponivel);

					}

				}else{
					msg += "Não foi possivel validar o item do pedido!\n";
				}

			} 			

			// Return observations for the item are appended after a blank line, or become the
			// whole message when nothing came before.
			String obsRetorno = cItens.getString(cItens.getColumnIndexOrThrow("OBSERVACOES_RETORNO"));

			if (obsRetorno != null && !obsRetorno.equals("")) {		

				if (msg != null && !msg.equals("")) {
					msg += "\n \n" + obsRetorno;
				} else {
					msg = obsRetorno;
				}
			}

			// The unsent-drawing warning is added only when the item has a drawing ("1") and its
			// status is "0".
			if (temDesenhoTecnico.equals("1") && statusDesenhoTecnico.equals("0")) {

				if (msg != null && !msg.equals("")) {
					msg += "\n \n";
				}					

				msg += getResources().getString(R.string.mensagemAtencaoDesenhoTecnicoNaoEnviado);

			}

			// The alert dialog is shown only when some message was built.
			if (!msg.equals("")) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle(R.string.tituloAlertAtencao)
				.setMessage(msg)
				.setPositiveButton("Ok", null);		

				AlertDialog dialog = builder.create();
				dialog.show();
			}

		}else if(source.getActionItem(pos).getTitle().equals("Desenho")) {

			// Opens the drawing viewer with the full path: the drawings folder followed by the
			// file name stored on the item.
			String nomeDesenhoTecnico = cItens.getString(cItens.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));				

			Intent intentVisualizarDesenhoTecnico = new Intent(this,FrmVisualizarDesenhoTecnico.class);

			intentVisualizarDesenhoTecnico.putExtra("NOME_DESENHO_TECNICO", PathUtils.getPastaArquivosDesenho() + nomeDesenhoTecnico);

			startActivity(intentVisualizarDesenhoTecnico);

		}else if(source.getActionItem(pos).getTitle().equals("Classificação")) {

			// Builds a dimension sheet from the item's classification columns. Only positive
			// measures are listed, in a fixed order with weight last.
			String descricaoClassificacao = cItens.getString(cItens.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPROD"));				
			double largura = cItens.getDouble(cItens.getColumnIndexOrThrow("LARGURA_MM"));
			double comprimento = cItens.getDouble(cItens.getColumnIndexOrThrow("COMPRIMENTO_MM"));
			double altura = cItens.getDouble(cItens.getColumnIndexOrThrow("ALTURA_MM"));
			double espessura = cItens.getDouble(cItens.getColumnIndexOrThrow("ESPESSURA_MM"));
			double fundo = cItens.getDouble(cItens.getColumnIndexOrThrow("FUNDO_MM"));
			double peso = cItens.getDouble(cItens.getColumnIndexOrThrow("CALCULADO_PESO"));
			double unidade1 = cItens.getDouble(cItens.getColumnIndexOrThrow("CALCULADO_UNIDADE_1"));
			double unidade2 = cItens.getDouble(cItens.getColumnIndexOrThrow("CALCULADO_UNIDADE_2"));

			StringBuilder msg = new StringBuilder();

			msg.append(descricaoClassificacao);
			msg.append(System.getProperty("line.separator"));
			msg.append(System.getProperty("line.separator"));

			if(largura > 0){
				msg.append("Largura: ");
				// Every "." is removed from the formatted number; a formatted "1.250" becomes
				// "1250".
				msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(largura).replace(".", ""));
				msg.append(System.getProperty("line.separator"));
			}

			if(comprimento > 0){
				msg.append("Comprimento: ");
				msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(comprimento).replace(".", ""));
				msg.append(System.getProperty("line.separator"));
			}

			if(altura > 0){
				msg.append("Altura: ");
				msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(altura).replace(".", ""));
				msg.append(System.getProperty("line.separator"));
			}

			if(espessura > 0) {
				msg.append("Espessura: ");
				msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(espessura).replace(".", ""));
				msg.append(System.getProperty("line.separator"));
			}

			if(fundo > 0){
				msg.append("Fundo: ");
				msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundo).replace(".", ""));
				msg.append(System.getProperty("line.separator"));
			}

			if(unidade1 > 0){
				msg.append("Unidade 1: "); 
				msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade1).replace(".", ""));
				msg.append(System.getProperty("line.separator"));
			}

			if(unidade2 > 0){
				msg.append("Unidade 2: "); 
				msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade2).replace(".", ""));
				msg.append(System.getProperty("line.separator"));
			}

			if(peso > 0){
				msg.append("Peso: ");
				msg.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(peso).replace(".", ""));
				msg.append(System.getProperty("line.separator"));
			}

			if(!msg.toString().equals("")){							
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// substring drops the final character, which is the trailing line break on
				// Android, where line.separator is a single "\n".
				builder.setTitle("Classificação do Produto").setMessage(msg.substring(0,msg.length() - 1)).setPositiveButton("Ok", null);
				AlertDialog dialog = builder.create();
				dialog.show();				
			}

		}else if(source.getActionItem(pos).getTitle().equals(Utilitarios.getParametros().getLegendaTroca())){

			// The exchange details use the configurable exchange legend in the title and labels.
			double quantidadeTroca = cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
			String descricaoTroca = cItens.getString(cItens.getColumnIndexOrThrow("DESCRICAO_TROCA"));					
			String dataTroca = cItens.getString(cItens.getColumnIndexOrThrow("DATA_TROCA"));					

			String msg = "";														

			if (quantidadeTroca > 0) {
				msg = "Qtd. da " + Utilitarios.getParametros().getLegendaTroca() + " : " + Formatter.nfQuantidade.format(quantidadeTroca);
			}

			// The reason is added after a blank line only when there is an exchange quantity, the
			// description is non-empty and reasons are enabled in the parameters.
			if (quantidadeTroca > 0 && descricaoTroca != null && descricaoTroca.length() > 0 && Utilitarios.getParametros().isUsaMotivoTroca()) { 

				msg += System.getProperty("line.separator");

				msg += System.getProperty("line.separator");
				msg += "Motivo da " + Utilitarios.getParametros().getLegendaTroca() + " : " + descricaoTroca;
			}

			// The date is converted from the database format to the Brazilian one. If parsing
			// fails, the separating blank lines stay but the date line is left out.
			if (quantidadeTroca > 0 && dataTroca != null && dataTroca.length() > 0 && Utilitarios.getParametros().isHabilitarDataDeTroca()) {

				msg += System.getProperty("line.separator");

				msg += System.getProperty("line.separator");

				try {
					msg += "Data da " + Utilitarios.getParametros().getLegendaTroca() + " : " +  Formatter.sdfDateBR.format(Formatter.sdfDateBanco.parse(dataTroca));
				} catch (ParseException e) {}

			}


			// The dialog is shown only when at least the exchange quantity line was built.
			if(!msg.equals("")){								
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(Utilitarios.getParametros().getLegendaTroca() + " do Produto").setMessage(msg).setPositiveButton("Ok", null);
				AlertDialog dialog = builder.create();
				dialog.show();								
			}

		}

	}

}
