/*
 * Shows one saved order, read-only, in a tabbed screen. onCreate reads the order number and two
 * table names from the Intent extras, then loads the order header, an item cursor and a history
 * cursor, and builds the tabs. It then fills them in a fixed order: preencherDados,
 * preencherPrazosDigitaveis, preencherItensPedido, preencherHistorico. The global parameters from
 * Utilitarios.getParametros() and the order's own fields decide which rows, tabs and separators
 * appear. Tapping an item opens a quick-action menu, and the second onItemClick handles the picked
 * action by reading cItens at the row the first onItemClick moved it to, so the two handlers
 * depend on that shared cursor position.
 */
package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.calleria.R;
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
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Listens both to taps on the item list and to picks in the quick-action popup. Both callbacks
 * read the cItens cursor, and only the list-tap handler sets its current row.
 */
public class FrmVisualizarPedido extends TabActivity implements
		AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener {

    /**
     * Row containers whose visibility preencherDados and the installment methods switch on or off.
     * They are looked up only in onCreate, so every fill method must run after those findViewById
     * calls or it gets a null reference.
     */
    private LinearLayout llytMarkup, llytCMV, llytAbatimentoDigitado,
	    llytObservacoes2, llytObservacoes3,
	    llytJustificativaForaCerca, llytEnderecoEntrega, llytPortador,
	    llytTipoFrete, llytTransportadora, llytResponsavelFrete,
	    llytVeiculos, llytMotorista, llytEmitirRPA, llytDataVencimentoFrete,
	    llytValorDoFrete, llytSalvaOrcamento, llytObservacoesRetorno,
	    llytAbatimentoTroca, llytPrazo1, llytPrazo2, llytPrazo3,
	    llytPrazo4, llytPrazo5, llytPrazo6, llytPrazosDigitaveis,
	    llytEnviar;

    private TextView textMarkup, textTituloMarkup, textLegendaMarkup,
	    textCmv, textCodigoCliente, textRazaoSocial, textPrazoPagamento,
	    textFormaPagamento, textNumeroOrdemCompra, textDataFaturamento,
	    textEMail1, textEMail2, textNumeroPedido, textDataHoraDigitacao,
	    textSaldoDebitoCreditoPedido, textNumeroPedidoERP,
	    textAbatimentoDigitado, textLegendaDireita, textLegendaEsquerda,
	    textObservacoes1, textObservacoes2, textObservacoes3,
	    textObservacoes1Legenda, textObservacoes2Legenda,
	    textObservacoes3Legenda, textJustificativaForaCerca,
	    textEnderecoEntrega, textNumeroEntrega, textComplementoEntrega,
	    textBairroEntrega, textCepEntrega, textReferenciaEntrega,
	    textCidadeEntrega, textUfEntrega, textObservacoesEntrega,
	    textPortador, textTipoFrete, textTransportadora, textAbatimento,
	    textClassificacaoPedido, textLabelTabelaPreco, textTabelaPreco,
	    textLabelFilial, textFilial, textLabelPromotor, textPromotor,
	    textCabecalhoStatus, textFrete, textResponsavel, textVeiculos,
	    textMotorista, textValorFrete, textDataVencimentoFrete,
	    textObservacoesRetorno, textEmitirRPA, textData1, textData2,
	    textData3, textData4, textData5, textData6;

    /**
     * Labels of the form "Nº Vencimento, X dias" for up to six installments, written by the
     * matching preecherValoresPrazo method.
     */
    private TextView textQuantidadeDiasPrazo1, textQuantidadeDiasPrazo2,
	    textQuantidadeDiasPrazo3, textQuantidadeDiasPrazo4,
	    textQuantidadeDiasPrazo5, textQuantidadeDiasPrazo6;

    private ListView listItensPedido, listHistorico;

    /**
     * cItens holds one row per order item and is read by both click handlers at whatever row it
     * was last moved to. cHistorico's row count decides whether the history tab exists.
     */
    private Cursor cItens, cHistorico;

    TabHost tabHost;
    TabHost.TabSpec tPedido, tItens, tObservacoes, tHistorico;

    /**
     * numeroPedido is the order key taken from the Intent. nomeTabelaPedidosItens names the item
     * table and is passed to every item query, total and markup/CMV calculation, so the screen
     * reads whichever item table the caller chose.
     */
    private String numeroPedido, nomeTabelaPedidosItens;

    /**
     * Loaded once in onCreate and read by every fill method and by the alert handler, which
     * compares its status.
     */
    private Pedidos pedido;

    /**
     * Item helper bound to the chosen item table. It supplies the cursor and the totals used for
     * the legend.
     */
    private PedidosItens pItens;

    private BancoDeDados banco;
    private CheckBox ckSalvarPedidoOrcamento;
    private View viewSeparatorTabelaPreco;
    private TextView textDiasPrazoInicio;
    private TextView textDiasPrazoExecucao;
    private TextView textMedicao;
    private ToggleButton ckFornecimentoPoPedraPorContaCliente;
    private ToggleButton ckNivelamentoDoTerrenoPorContaCliente;
    private ToggleButton ckVarricaoFinaldaObraInclusaNoPreco;
    private ToggleButton ckOrcamentoPedenteAvalicacaoLocal;
    private ToggleButton ckTerraVegetalPlantioFornecimentoGramaNaoIncluso;
    private ToggleButton ckEstamosConsiderandoasInstalacoes;
    private ToggleButton ckFreteInclusoPrecoProduto;
    private ToggleButton ckPrecoMaterialParaRetirarFabrica;
    private ToggleButton ckDescargaMecanizadaPorContaEmpresa;
    private ToggleButton ckDescargaMecanizadaPorContaCliente;
    private ToggleButton ckGuardaDosPaletesPorContaCliente;
    private ToggleButton ckDevolucaoDosPaletesPorContaCliente;
    private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa;
    private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente;
    private TextView textPagamento;
    private TextView textOutros1;
    private TextView textOutros2;
    private TextView textEmailParaOrcamento;
    private TextView textFaxParaOrcamento;
    private TextView textLocalEntrega;
    private TextView textObra;
    private TextView textObs;
    private TextView textDataValidade;
    private CheckBox ckEmitirRPA;
    private View viewSeparatorFilial;
    private View viewSeparatorPromotor;
    private ImageView imgStatus;

    /**
     * Both patterns are numeric only, so the default locale in effect when they are created,
     * before onCreate changes it, does not alter their output. sdf shows the typing date and time;
     * brSdf shows the installment due dates.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    private SimpleDateFormat brSdf = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Day counts of installments 1 to 6, copied from the order by preencherPrazosDigitaveis just
     * before the matching preecherValoresPrazoN reads them. Installments that are never reached
     * keep the value 0.
     */
    private int diasTotal1, diasTotal2, diasTotal3, diasTotal4, diasTotal5, diasTotal6;

    /**
     * True when a minimum markup percentage above zero is configured.
     */
    private boolean usaMarkup;

    @Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Android requires requestWindowFeature to run before any content is added to the window. That
	// is why it comes before the inflate below, and setFeatureInt later installs the custom title
	// layout into this feature.
	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

	// Changes the process-wide default locale to pt-BR. Any formatter created afterwards with the
	// default locale, in this screen or elsewhere in the process, follows it.
	Locale.setDefault(new Locale("pt", "BR"));
	// Recuperando o banco de dados
	banco = BancoDeDados.getInstance(this);

	// Expects the extras TABELA_PEDIDOS, TABELA_PEDIDOS_ITENS and NUMERO_PEDIDO. The two table
	// names let the same screen show orders and items from whichever tables the caller passes.
	String nomeTabelaPedidos = getIntent().getExtras().getString(
		"TABELA_PEDIDOS");
	nomeTabelaPedidosItens = getIntent().getExtras().getString(
		"TABELA_PEDIDOS_ITENS");
	numeroPedido = getIntent().getExtras().getString("NUMERO_PEDIDO");

	PedidoHistorico pHistorico = new PedidoHistorico();

	// Loads the order header from the chosen orders table. Every fill step and the alert handler
	// read this object afterwards.
	pedido = Pedidos.getByNumeroPedido(numeroPedido, banco,
		nomeTabelaPedidos);

	pItens = new PedidosItens(this.banco, this.nomeTabelaPedidosItens);

	cItens = pItens.getByPedido(numeroPedido);

	// History is queried by order number only. Its row count below decides whether the Histórico
	// tab is created.
	cHistorico = pHistorico.getAll(numeroPedido, banco);

	usaMarkup = Utilitarios.getParametros().getPercentualMarkupMinimo() > 0;

	// Gravando log
	PedidosLog.registrar(1, numeroPedido, "Visualizar", banco);

	TabHost tabHost = getTabHost();

	// Inflates the form into the tab host's content view with attach set to true. This lets the
	// findViewById calls that follow resolve, and lets each tab's setContent id refer to a child
	// of this layout.
	LayoutInflater.from(this).inflate(R.layout.frm_visualizar_pedido,
		tabHost.getTabContentView(), true);

	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
		R.layout.frm_janela_customizada);
	((TextView) findViewById(R.id.JanelaCustomizada_titulo))
		.setText("Visualizar Pedido");
	((ImageView) findViewById(R.id.JanelaCustomizada_icone))
		.setImageResource(R.drawable.ic_pesquisar_pedidos_icone);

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
	LinearLayout llytPoliticaDebitoCredito = ((LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPoliticaDebitoCredito));
	// Hides the debit/credit block when the parameters ask to hide the balance. The balance text
	// is still computed and set in preencherDados.
	llytPoliticaDebitoCredito.setVisibility(Utilitarios.getParametros()
		.isOcultarSaldoDebitoCredito() ? View.GONE : View.VISIBLE);
	llytObservacoesRetorno = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytObservacoesRetorno);
	llytAbatimentoTroca = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytAbatimento);
	llytPrazo1 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazoDigitado1Master);
	llytPrazo2 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazoDigitado2Master);
	llytPrazo3 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazoDigitado3Master);
	llytPrazo4 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazoDigitado4Master);
	llytPrazo5 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazoDigitado5Master);
	llytPrazo6 = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazoDigitado6Master);

	llytPrazosDigitaveis = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytPrazosDigitaveis);
	llytEnviar = (LinearLayout) findViewById(R.id.FrmVisualizarPedido_llytEnviar);

	textClassificacaoPedido = (TextView) findViewById(R.id.FrmVisualizarPedido_textClassificacaoPedido);
	textMarkup = (TextView) findViewById(R.id.FrmVisualizarPedido_textMarkupPedido);
	textTituloMarkup = (TextView) findViewById(R.id.FrmVisualizarPedido_textTituloMarkupPedido);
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
	textDataHoraDigitacao = (TextView) findViewById(R.id.FrmVisualizarPedido_textDataHoraDigitacao);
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
	textTabelaPreco = (TextView) findViewById(R.id.FrmVisualizarPedido_textTabelaPreco);
	textLabelTabelaPreco = (TextView) findViewById(R.id.FrmVisualizarPedido_textLabelTabelaPreco);
	textLabelFilial = (TextView) findViewById(R.id.FrmVisualizarPedido_textLabelFilial);
	textFilial = (TextView) findViewById(R.id.FrmVisualizarPedido_textFilial);
	textLabelPromotor = (TextView) findViewById(R.id.FrmVisualizarPedido_textLabelPromotor);
	textPromotor = (TextView) findViewById(R.id.FrmVisualizarPedido_textPromotor);
	textCabecalhoStatus = (TextView) findViewById(R.id.FrmVisualizarPedido_textCabecalhoStatus);
	textFrete = (TextView) findViewById(R.id.FrmVisualizarPedido_textFrete);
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

	textQuantidadeDiasPrazo1 = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitadoDias1);
	textQuantidadeDiasPrazo2 = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitadoDias2);
	textQuantidadeDiasPrazo3 = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitadoDias3);
	textQuantidadeDiasPrazo4 = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitadoDias4);
	textQuantidadeDiasPrazo5 = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitadoDias5);
	textQuantidadeDiasPrazo6 = (TextView) findViewById(R.id.FrmVisualizarPedido_textPrazoDigitadoDias6);
	ckEmitirRPA = (CheckBox) findViewById(R.id.FrmVisualizarPedido_ckEmitirRPA);
	viewSeparatorTabelaPreco = ((View) findViewById(R.id.FrmVisualizarPedido_viewSeparatorTabelaPreco));
	viewSeparatorFilial = ((View) findViewById(R.id.FrmVisualizarPedido_viewSeparatorFilial));
	viewSeparatorPromotor = ((View) findViewById(R.id.FrmVisualizarPedido_viewSeparatorPromotor));
	imgStatus = (ImageView) findViewById(R.id.FrmVisualizarPedido_imgStatus);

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

	// Tabs are added in this order: Capa, Itens, Observações, then Prazos and Histórico only when
	// their conditions hold. Tab positions therefore shift with the order and the parameters.
	tPedido = tabHost.newTabSpec("Capa")
		.setIndicator(
			"Capa",
			getResources().getDrawable(
				R.drawable.ic_pesquisar_pedidos))
		.setContent(R.id.FrmVisualizarPedido_llytCapa);
	tabHost.addTab(tPedido);

	tItens = tabHost
		.newTabSpec("Itens")
		.setIndicator("Itens",
			getResources().getDrawable(R.drawable.ic_pedido_itens))
		.setContent(R.id.FrmVisualizarPedido_llytItensPedido);
	tabHost.addTab(tItens);

	tObservacoes = tabHost
		.newTabSpec("Observações")
		.setIndicator(
			"Observações",
			getResources().getDrawable(R.drawable.ic_ler_observacoes))
		.setContent(R.id.FrmVisualizarPedido_llytObservacoes1);
	tabHost.addTab(tObservacoes);

	// Same condition as the llytPrazosDigitaveis visibility in preencherDados: typed installment
	// terms must be enabled (value above zero), and the first installment must have a positive day
	// count.
	if (Utilitarios.getParametros().getAceitaPrazoDigitado() > 0
		&& pedido.getDiasParcela1() > 0) {
	    TabHost.TabSpec tPrazos = tabHost
		    .newTabSpec("Prazos")
		    .setIndicator(
			    "Prazos",
			    getResources().getDrawable(
				    R.drawable.ic_calendario))
		    .setContent(R.id.FrmVisualizarPedido_llytPrazosDigitaveis);
	    tabHost.addTab(tPrazos);
	}
	// The history tab appears only when the cursor has at least one row. preencherHistorico still
	// fills the list either way.
	if (cHistorico.getCount() > 0) {
	    tHistorico = tabHost
		    .newTabSpec("Histórico")
		    .setIndicator(
			    "Histórico",
			    getResources().getDrawable(
				    R.drawable.ic_historico_pedido))
		    .setContent(R.id.FrmVisualizarPedido_llytHistorico);
	    tabHost.addTab(tHistorico);
	}

	// Filling runs only after every view is found and every tab is built. preencherItensPedido
	// also registers this activity as the item-list listener, so taps are handled only from this
	// point on.
	preencherDados();

	preencherPrazosDigitaveis();

	preencherItensPedido();

	preencherHistorico();
    }

    /**
     * Fills the Capa and Observações tabs from pedido, the lookup tables and the global
     * parameters. Optional rows show only when the order has a value or a parameter enables them.
     * For promoter, freight type and carrier, the description stored on the order takes priority,
     * and a lookup by code is the fallback.
     */
    public void preencherDados() {
	ClienteBase cliente = null;
	try {
	    cliente = new Clientes(this.banco).getByCodCliente(pedido
		    .getCodCliente());
	} catch (Exception e) {
	    // Any exception during the client lookup is replaced by an empty ClienteBase. The
	    // price-table check below then runs with that object's default order origin instead of
	    // failing.
	    cliente = new ClienteBase();
	}
	// Tabela de preços
	if (Utilitarios.getParametros().isPermiteAlterarTabelaPreco(
		cliente.getOrigemPedido())) {
	    // The price table row is made visible only when the parameters allow changing the price
	    // table for this client's order origin. Otherwise it keeps the visibility given in the
	    // layout.
	    textTabelaPreco.setVisibility(View.VISIBLE);
	    textLabelTabelaPreco.setVisibility(View.VISIBLE);
	    viewSeparatorTabelaPreco.setVisibility(View.VISIBLE);
	    textTabelaPreco.setText(pedido.getCodTabelaPreco());
	}
	// Filial
	if (pedido.getCodFilial() != null && !pedido.getCodFilial().equals("")) {
	    textFilial.setVisibility(View.VISIBLE);
	    textLabelFilial.setVisibility(View.VISIBLE);
	    viewSeparatorFilial.setVisibility(View.VISIBLE);
	    textFilial.setText(Filial.getDescricao(this.banco,
		    pedido.getCodFilial()));
	}
	// promotor
	if (pedido.getDescricaoPromotor() != null
		&& !pedido.getDescricaoPromotor().equals("")) {
	    // Prefers the promoter description stored with the order. The name is looked up by code
	    // only when that description is null or empty. With neither present, the row keeps its
	    // layout visibility.
	    textPromotor.setVisibility(View.VISIBLE);
	    textLabelPromotor.setVisibility(View.VISIBLE);
	    viewSeparatorPromotor.setVisibility(View.VISIBLE);
	    textPromotor.setText(pedido.getDescricaoPromotor());
	} else if (pedido.getCodPromotor() != null
		&& !pedido.getCodPromotor().equals("")) {
	    textPromotor.setVisibility(View.VISIBLE);
	    textLabelPromotor.setVisibility(View.VISIBLE);
	    viewSeparatorPromotor.setVisibility(View.VISIBLE);
	    textPromotor.setText(Promotor.getNome(this.banco,
		    pedido.getCodPromotor()));
	}

	textLegendaMarkup.setText(Utilitarios.getParametros()
		.getLegendaMarkup());
	textTituloMarkup.setText(Utilitarios.getParametros()
		.getTituloMarkup());
	textCodigoCliente.setText(pedido.getCodCliente());
	textRazaoSocial.setText(pedido.getRazaoSocialCliente());
	textNumeroOrdemCompra.setText(pedido.getNumeroOrdemCompra());

	// The billing date is always formatted with the shared Brazilian date format from Formatter.
	String dataFaturamento = Formatter.sdfDateBR.format(pedido
		.getDataFaturamento());

	textDataFaturamento.setText(dataFaturamento);
	textEMail1.setText(pedido.getEmailCopia1());
	textEMail2.setText(pedido.getEmailCopia2());
	String numeroPedido = pedido.getNumeroPedido();
	if (pedido.getNumeroPedidoReferencia() != null
		&& pedido.getNumeroPedidoReferencia().length() > 0) {
	    // A reference number is appended in brackets: order "1234" with reference "987" shows as
	    // "1234 [987]". A null or empty reference shows the number alone.
	    numeroPedido = numeroPedido + " [" + pedido.getNumeroPedidoReferencia() + "]";
	}
	textNumeroPedido.setText(numeroPedido);
	textNumeroPedidoERP.setText(pedido.getNumeroPedidoERP());
	textDataHoraDigitacao.setText(sdf.format(pedido.getDataHora()));
	textObservacoes1.setText(pedido.getObservacoes1());
	textObservacoes2.setText(pedido.getObservacoes2());
	textObservacoes3.setText(pedido.getObservacoes3());
	textObservacoes1Legenda.setText(Utilitarios.getParametros()
		.getLegendaObservacoes1());
	textObservacoes2Legenda.setText(Utilitarios.getParametros()
		.getLegendaObservacoes2());
	textObservacoes3Legenda.setText(Utilitarios.getParametros()
		.getLegendaObservacoes3());
	textRazaoSocial.setText(pedido.getRazaoSocialCliente());
	textClassificacaoPedido.setText(pedido.getDescricaoClassificacaoPedido());
	textPrazoPagamento.setText(pedido.getDescricaoPrazoPag());
	textFormaPagamento.setText(pedido.getDescricaoFormaPag());
	textPortador.setText(pedido.getDescricaoPortador());
	// Tipo de frete
	if (pedido.getDescricaoTipoFrete() != null
		&& pedido.getDescricaoTipoFrete().length() > 0) {
	    // A stored freight-type description shows the row directly.
	    llytTipoFrete.setVisibility(View.VISIBLE);
	    textTipoFrete.setText(pedido.getDescricaoTipoFrete());
	} else if (pedido.getCodTipoFrete() != null
		&& pedido.getCodTipoFrete().length() > 0) {
	    // Without a stored description, the description is looked up by code. An empty result
	    // hides both the row and the textFrete header. Any later freight section can make the
	    // header visible again, so its final state depends on every section that follows.
	    String tipoFrete = TipoFrete.getDescricao(this.banco,
		    pedido.getCodTipoFrete());
	    llytTipoFrete
		    .setVisibility(tipoFrete.length() > 0 ? View.VISIBLE
			    : View.GONE);
	    textFrete.setVisibility(tipoFrete.length() > 0 ? View.VISIBLE
		    : View.GONE);
	    textTipoFrete.setText(tipoFrete);
	} else {
	    llytTipoFrete.setVisibility(View.GONE);
	}

	// transportadora
	if (pedido.getDescricaoTransportador() != null
		&& pedido.getDescricaoTransportador().length() > 0) {
	    llytTransportadora.setVisibility(View.VISIBLE);
	    textTransportadora.setText(pedido.getDescricaoTransportador());
	    textFrete.setVisibility(View.VISIBLE);
	} else if (pedido.getCodTransportadora() != null
		&& pedido.getCodTransportadora().length() > 0) {
	    // Same fallback for the carrier: the looked-up description decides both this row and the
	    // textFrete header.
	    String transportadora = Transporadora.getDescricao(this.banco,
		    pedido.getCodTransportadora());
	    llytTransportadora
		    .setVisibility(transportadora.length() > 0 ? View.VISIBLE
			    : View.GONE);
	    textFrete.setVisibility(transportadora.length() > 0 ? View.VISIBLE
		    : View.GONE);
	    textTransportadora.setText(transportadora);
	} else {
	    llytTransportadora.setVisibility(View.GONE);
	}

	// Responsavel
	if (pedido.getDescricaoResponsavel() != null
		&& !pedido.getDescricaoResponsavel().equals("")) {
	    // Responsible, vehicle and driver rows follow one pattern. Each is shown with its text
	    // only when the order's description is non-empty, and each one shown also makes the
	    // textFrete header visible.
	    llytResponsavelFrete.setVisibility(View.VISIBLE);
	    textResponsavel.setText(pedido.getDescricaoResponsavel());
	    textFrete.setVisibility(View.VISIBLE);
	} else {
	    llytResponsavelFrete.setVisibility(View.GONE);
	}

	// Veiculo
	if (pedido.getDescricaoVeiculo() != null
		&& !pedido.getDescricaoVeiculo().equals("")) {
	    llytVeiculos.setVisibility(View.VISIBLE);
	    textVeiculos.setText(pedido.getDescricaoVeiculo());
	    textFrete.setVisibility(View.VISIBLE);
	} else {
	    llytVeiculos.setVisibility(View.GONE);
	}

	// Motorista
	if (pedido.getDescricaoMotorista() != null
		&& !pedido.getDescricaoMotorista().equals("")) {
	    llytMotorista.setVisibility(View.VISIBLE);
	    textMotorista.setText(pedido.getDescricaoMotorista());
	    textFrete.setVisibility(View.VISIBLE);
	} else {
	    llytMotorista.setVisibility(View.GONE);
	}

	// Emitir RPA
	if (Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()) {
	    // The RPA row depends only on the parameter, not on the order. Both the checkbox and the
	    // SIM/NÃO text reflect isEmiteRpa.
	    textFrete.setVisibility(View.VISIBLE);
	    llytEmitirRPA.setVisibility(View.VISIBLE);
	    ckEmitirRPA.setChecked(pedido.isEmiteRpa());
	    // Desfaz o clique para manter o campo somente leitura
	    ckEmitirRPA.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // Runs after the CheckBox has already toggled itself, so flipping it again restores
		    // the stored value.
		    ckEmitirRPA.setChecked(!ckEmitirRPA.isChecked());
		}
	    });
	    textEmitirRPA.setText(pedido.isEmiteRpa() ? "SIM" : "NÃO");
	} else {
	    llytEmitirRPA.setVisibility(View.GONE);
	}

	// Valor do frete
	if (Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()) {
	    textFrete.setVisibility(View.VISIBLE);
	    // Uses the monetary format and is shown whenever the parameter is on, even when the
	    // freight value is zero.
	    textValorFrete.setText(Formatter.nfMonetario.format(pedido
		    .getValorFrete()));
	    llytValorDoFrete.setVisibility(View.VISIBLE);
	} else {
	    llytValorDoFrete.setVisibility(View.GONE);
	}

	// SALVA PEDIDO COMO ORÇAMENTO
	if (ClassificacaoPed.getSalvaPedidoOrcamento(
		pedido.getCodClassificacaoPed(), this.banco)
		.equalsIgnoreCase("1")) {
	    // The save-as-quote box is shown, and checked, only when the order's classification
	    // returns "1" (compared ignoring case). Nothing here ever unchecks it.
	    ckSalvarPedidoOrcamento.setChecked(true);
	    llytSalvaOrcamento.setVisibility(View.VISIBLE);
	} else {
	    llytSalvaOrcamento.setVisibility(View.GONE);
	}

	// Data de Vencimento do Frete
	if (Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete()) {
	    textFrete.setVisibility(View.VISIBLE);
	    // Formatting a null Date throws. Any exception here shows today's date in place of the due
	    // date.
	    try {
		textDataVencimentoFrete.setText(Formatter.sdfDateBR
			.format(pedido.getDataVencimentoFrete()));
	    } catch (Exception e) {
		textDataVencimentoFrete.setText(Formatter.sdfDateBR
			.format(new Date()));
	    }
	    llytDataVencimentoFrete.setVisibility(View.VISIBLE);
	} else {
	    llytDataVencimentoFrete.setVisibility(View.GONE);
	}
	// SEPARATORS
	findViewById(R.id.FrmVisualizarPedido_viewSeparatorTipoFrete)
		.setVisibility(
			Utilitarios.getParametros().isUsaResponsavelNoPedido()
				|| Utilitarios.getParametros()
					.isUsaTransporadoraNoPedido()
				|| Utilitarios.getParametros()
					.isUsaVeiculoNoPedido()
				|| Utilitarios.getParametros()
					.isUsaMotoristaNoPedido()
				|| Utilitarios
					.getParametros()
					.isHabilitaNaCapaPedidoEmitirRPA()
				|| Utilitarios.getParametros()
					.isHabilitaNaCapaPedidoValorFrete()
				|| Utilitarios
					.getParametros()
					.isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE
				: View.GONE);
	findViewById(R.id.FrmVisualizarPedido_viewSeparatorResponsavel)
		.setVisibility(
			Utilitarios.getParametros()
				.isUsaTransporadoraNoPedido()
				|| Utilitarios.getParametros()
					.isUsaVeiculoNoPedido()
				|| Utilitarios.getParametros()
					.isUsaMotoristaNoPedido()
				|| Utilitarios
					.getParametros()
					.isHabilitaNaCapaPedidoEmitirRPA()
				|| Utilitarios.getParametros()
					.isHabilitaNaCapaPedidoValorFrete()
				|| Utilitarios
					.getParametros()
					.isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE
				: View.GONE);
	findViewById(R.id.FrmVisualizarPedido_viewSeparatorTransportadora)
		.setVisibility(
			Utilitarios.getParametros().isUsaVeiculoNoPedido()
				|| Utilitarios.getParametros()
					.isUsaMotoristaNoPedido()
				|| Utilitarios
					.getParametros()
					.isHabilitaNaCapaPedidoEmitirRPA()
				|| Utilitarios.getParametros()
					.isHabilitaNaCapaPedidoValorFrete()
				|| Utilitarios
					.getParametros()
					.isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE
				: View.GONE);
	findViewById(R.id.FrmVisualizarPedido_viewSeparatorVeiculo)
		.setVisibility(
			Utilitarios.getParametros().isUsaMotoristaNoPedido()
				|| Utilitarios
					.getParametros()
					.isHabilitaNaCapaPedidoEmitirRPA()
				|| Utilitarios.getParametros()
					.isHabilitaNaCapaPedidoValorFrete()
				|| Utilitarios
					.getParametros()
					.isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE
				: View.GONE);
	findViewById(R.id.FrmVisualizarPedido_viewSeparatorMotorista)
		.setVisibility(
			Utilitarios
				.getParametros()
				.isHabilitaNaCapaPedidoEmitirRPA()
				|| Utilitarios.getParametros()
					.isHabilitaNaCapaPedidoValorFrete()
				|| Utilitarios
					.getParametros()
					.isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE
				: View.GONE);
	findViewById(R.id.FrmVisualizarPedido_viewSeparatorEmitirRpa)
		.setVisibility(
			Utilitarios.getParametros()
				.isHabilitaNaCapaPedidoValorFrete()
				|| Utilitarios
					.getParametros()
					.isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE
				: View.GONE);
	findViewById(R.id.FrmVisualizarPedido_viewSeparatorValorFrete)
		.setVisibility(
			Utilitarios.getParametros()
				.isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE
				: View.GONE);
	// Mostrando linhas dos campos que podem ou não aparecer
	llytPortador
		.setVisibility(pedido.getDescricaoPortador() != null
			&& pedido.getDescricaoPortador().length() > 0 ? View.VISIBLE
			: View.GONE);
	// Each of these rows depends on a parameter alone, except the carrier row above, which depends
	// on the order's description.
	llytAbatimentoDigitado
		.setVisibility(Utilitarios.getParametros()
			.isUsaAbatimentoNoPedido() ? View.VISIBLE
			: View.GONE);
	llytAbatimentoTroca
		.setVisibility(Utilitarios.getParametros()
			.getUtilizaTrocaProdutos() > 0 ? View.VISIBLE
			: View.GONE);
	llytEnderecoEntrega
		.setVisibility(Utilitarios.getParametros()
			.isHabilitaEnderecoEntrega() ? View.VISIBLE : View.GONE);
	// Repeats the condition of the Prazos tab so the installment panel and its tab appear
	// together.
	llytPrazosDigitaveis
		.setVisibility(Utilitarios.getParametros()
			.getAceitaPrazoDigitado() > 0 && pedido.getDiasParcela1() > 0 ? View.VISIBLE
			: View.GONE);

	llytObservacoes2
		.setVisibility(Utilitarios.getParametros()
			.isHabilitaObservacoes2() ? View.VISIBLE : View.GONE);

	llytObservacoes3
		.setVisibility(Utilitarios.getParametros()
			.isHabilitaObservacoes3() ? View.VISIBLE : View.GONE);

	// DEBITOS E CREDITOS

	if (pedido.getSaldoDebitoCredito() > 0) {
	    // A positive balance is drawn in blue and a negative one in red through an HTML font tag;
	    // zero is plain text. For example, 150.5 shows in blue and -20 in red, each formatted with
	    // nfPreco.
	    textSaldoDebitoCreditoPedido
		    .setText(Html
			    .fromHtml("<font color='blue'>"
				    + Formatter.nfPreco.format(pedido
					    .getSaldoDebitoCredito()) + "</font>"));

	} else if (pedido.getSaldoDebitoCredito() < 0) {
	    textSaldoDebitoCreditoPedido
		    .setText(Html
			    .fromHtml("<font color='red'>"
				    + Formatter.nfPreco.format(pedido
					    .getSaldoDebitoCredito()) + "</font>"));

	} else {
	    textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco
		    .format(pedido.getSaldoDebitoCredito()));

	}
	// Status 0 and 1 take their text from string resources, and 2 to 10 take legends from the
	// parameters, each with a status icon. A status outside 0 to 10 leaves the header text and
	// icon as the layout has them.
	if (pedido.getStatus() == 0) {
	    imgStatus.setImageResource(R.drawable.ic_status0);
	    textCabecalhoStatus
		    .setText(getResources().getString(R.string.textPedidoStatus0));
	} else if (pedido.getStatus() == 1) {
	    imgStatus.setImageResource(R.drawable.ic_status1);
	    textCabecalhoStatus
		    .setText(getResources().getString(R.string.textPedidoStatus1));
	} else if (pedido.getStatus() == 2) {
	    imgStatus.setImageResource(R.drawable.ic_status2);
	    textCabecalhoStatus.setText(Utilitarios.getParametros()
		    .getLegendaPedidoStatus2());
	} else if (pedido.getStatus() == 3) {
	    imgStatus.setImageResource(R.drawable.ic_status3);
	    textCabecalhoStatus.setText(Utilitarios.getParametros()
		    .getLegendaPedidoStatus3());
	} else if (pedido.getStatus() == 4) {
	    imgStatus.setImageResource(R.drawable.ic_status4);
	    textCabecalhoStatus.setText(Utilitarios.getParametros()
		    .getLegendaPedidoStatus4());
	} else if (pedido.getStatus() == 5) {
	    imgStatus.setImageResource(R.drawable.ic_status5);
	    textCabecalhoStatus.setText(Utilitarios.getParametros()
		    .getLegendaPedidoStatus5());
	} else if (pedido.getStatus() == 6) {
	    imgStatus.setImageResource(R.drawable.ic_status6);
	    textCabecalhoStatus.setText(Utilitarios.getParametros()
		    .getLegendaPedidoStatus6());
	} else if (pedido.getStatus() == 7) {
	    imgStatus.setImageResource(R.drawable.ic_status7);
	    textCabecalhoStatus.setText(Utilitarios.getParametros()
		    .getLegendaPedidoStatus7());
	} else if (pedido.getStatus() == 8) {
	    imgStatus.setImageResource(R.drawable.ic_status8);
	    textCabecalhoStatus.setText(Utilitarios.getParametros()
		    .getLegendaPedidoStatus8());
	} else if (pedido.getStatus() == 9) {
	    imgStatus.setImageResource(R.drawable.ic_status9);
	    textCabecalhoStatus.setText(Utilitarios.getParametros()
		    .getLegendaPedidoStatus9());
	} else if (pedido.getStatus() == 10) {
	    imgStatus.setImageResource(R.drawable.ic_status9);
	    textCabecalhoStatus.setText(Utilitarios.getParametros()
		    .getLegendaPedidoStatus10());
	}
	// JUSTIFICATIVA FORA CERCA
	StringBuilder justificativa = GeoLocalizacao.retornaJustificativa(
		this.banco, pedido.getNumeroPedido());

	// The justification row is only ever made visible here. With an empty result it keeps its
	// layout visibility.
	if (justificativa.toString().length() > 0) {
	    textJustificativaForaCerca.setText(justificativa.toString());
	    llytJustificativaForaCerca.setVisibility(View.VISIBLE);
	}

	// The send row follows the order's isEnviar flag.
	if (!pedido.isEnviar()) {
	    llytEnviar.setVisibility(View.GONE);
	} else {
	    llytEnviar.setVisibility(View.VISIBLE);
	}
	// Sets the RPA checkbox from the order again, even when the RPA row was hidden above.
	ckEmitirRPA.setChecked(pedido.isEmiteRpa());

	// OBSERVAÇÕES DE RETORNO
	if (pedido.getObservacoesRetorno() != null
		&& !pedido.getObservacoesRetorno().equals("")) {
	    llytObservacoesRetorno.setVisibility(View.VISIBLE);
	    textObservacoesRetorno.setText(pedido.getObservacoesRetorno());
	} else {
	    llytObservacoesRetorno.setVisibility(View.GONE);
	}

	// Both discount values are always formatted, even when their rows are hidden by the
	// parameters.
	textAbatimentoDigitado.setText(Formatter.nfPreco.format(pedido
		.getAbatimentoDigitado()));
	textAbatimento.setText(Formatter.nfPreco.format(pedido.getAbatimento()));

	// Markup
	if (Utilitarios.getParametros().getPercentualMarkupMinimo() > 0) {
	    // When a minimum markup is configured, the CMV row is hidden first. The CMV block below
	    // runs afterwards and can show it again, so CMV visibility is decided by the price table.
	    llytCMV.setVisibility(View.GONE);
	    double percentualMarkup = Pedidos.getPercentualMarkup(
		    pedido.getNumeroPedido(), this.banco,
		    this.nomeTabelaPedidosItens, Utilitarios.getParametros()
			    .isTotalizaPelaQtdVolume());
	    String markup = "";

	    // Removendo casas decimais do Markup
	    if (percentualMarkup - (int) percentualMarkup == 0) {
		markup = (int) percentualMarkup + "";
	    } else {
		markup = percentualMarkup + "";
	    }

	    textMarkup.setText(markup
		    + Utilitarios.getParametros().getCaracterMarkup());

	    // The markup row is only ever made visible, never hidden, here. With the display flag off
	    // it keeps its layout visibility, while its text and colour are still set.
	    if (Utilitarios.getParametros().isExibePercentualMarkup()) {
		llytMarkup.setVisibility(View.VISIBLE);
	    }
	    // Three colour bands: at or below the minimum, at or below the medium, and above the
	    // medium. With minimum 10 and medium 20, a markup of 10 gets corMarkupAbaixoMinimo, 15
	    // gets corMarkupAbaixoMedio, and 25 gets corMarkupAcimaMedio.
	    int corMarkup = percentualMarkup <= Utilitarios.getParametros()
		    .getPercentualMarkupMinimo() ? R.color.corMarkupAbaixoMinimo
		    : percentualMarkup <= Utilitarios.getParametros()
			    .getPercentualMarkupMedio() ? R.color.corMarkupAbaixoMedio
			    : R.color.corMarkupAcimaMedio;

	    textMarkup.setTextColor(getResources().getColor(corMarkup));
	}

	// CMV
	if (pedido.getTabelaPrecoCab().isHabilitaCmv()) {
	    // Shown whenever the order's price table enables CMV, independent of the markup setting
	    // above.
	    llytCMV.setVisibility(View.VISIBLE);
	    double percentualCMV = Pedidos.getPercentualCMV(
		    pedido.getNumeroPedido(), this.banco,
		    this.nomeTabelaPedidosItens, Utilitarios.getParametros()
			    .isTotalizaPelaQtdVolume());
	    textCmv.setText(Formatter.nfPercCMV.format(percentualCMV) + "%");
	    // CMV colours run the opposite way from markup. Zero is white, a value inside the table's
	    // [minimum, maximum] band gets corMarkupAbaixoMedio, below the minimum gets
	    // corMarkupAcimaMedio, and above the maximum gets corMarkupAbaixoMinimo. With a 30 to 40
	    // band, 35 gets the middle colour, 25 the above-medium colour and 45 the below-minimum
	    // colour.
	    if (percentualCMV == 0) {
		textCmv.setTextColor(getResources().getColor(R.color.branco));
	    } else if (percentualCMV >= pedido.getTabelaPrecoCab()
		    .getPercentualCmvMedioMinimo()
		    && percentualCMV <= pedido.getTabelaPrecoCab()
			    .getPercentualCmvMedioMaximo()) {
		textCmv.setTextColor(getResources().getColor(
			R.color.corMarkupAbaixoMedio));
	    } else if (percentualCMV < pedido.getTabelaPrecoCab()
		    .getPercentualCmvMedioMinimo()) {
		textCmv.setTextColor(getResources().getColor(
			R.color.corMarkupAcimaMedio));
	    } else if (percentualCMV > pedido.getTabelaPrecoCab()
		    .getPercentualCmvMedioMaximo()) {
		textCmv.setTextColor(getResources().getColor(
			R.color.corMarkupAbaixoMinimo));
	    }
	}
	// Endereço de entrega
	textEnderecoEntrega.setText(pedido.getEnderecoEntrega());
	// Delivery fields are always filled. The llytEnderecoEntrega visibility set above decides
	// whether they are seen.
	textNumeroEntrega.setText(pedido.getNumeroEntrega());
	textComplementoEntrega.setText(pedido.getComplementoEntrega());
	textBairroEntrega.setText(pedido.getBairroEntrega());
	textCepEntrega.setText(pedido.getCepEntrega());
	textReferenciaEntrega.setText(pedido.getReferenciaEntrega());
	textCidadeEntrega.setText(pedido.getCidadeEntrega());
	textUfEntrega.setText(pedido.getUfEntrega());
	textObservacoesEntrega.setText(pedido.getObservacoesEntrega());

	// Orçamento
	PedidoOrcamentoDAO dao = new PedidoOrcamentoDAO(this.banco, "TB_PEDIDOS_ORCAMENTO");
	// Quote details come from TB_PEDIDOS_ORCAMENTO, keyed by order number. A null result means the
	// order has no quote data, and the whole quote section is hidden.
	PedidoOrcamentoBase pedidoOrcamento = dao.get(pedido.getNumeroPedido());
	if (pedidoOrcamento != null) {
	    findViewById(R.id.FrmVisualizarPedido_llytOrcamento).setVisibility(
		    View.VISIBLE);
	    ckFreteInclusoPrecoProduto.setChecked(pedidoOrcamento
		    .isFreteInclusoPrecoProduto());
	    ckPrecoMaterialParaRetirarFabrica.setChecked(pedidoOrcamento
		    .isPrecoMaterialRetiradaFabrica());
	    ckDescargaMecanizadaPorContaEmpresa
		    .setChecked(pedidoOrcamento.isDescargaMecanizadaContaEmpresa());
	    ckDescargaMecanizadaPorContaCliente
		    .setChecked(pedidoOrcamento.isDescargaMecanizadaContaCliente());
	    ckGuardaDosPaletesPorContaCliente
		    .setChecked(pedidoOrcamento.isGuardaPaletesContaCliente());
	    ckDevolucaoDosPaletesPorContaCliente
		    .setChecked(pedidoOrcamento.isDevolucaoPaletesContaCliente());
	    // Alimentação, hospedagem e transporte do funcionário
	    
	    if (pedidoOrcamento.isAlimentacaoConta()) {
		// Exactly one of the two radio buttons ends up checked: true means the company pays, false
		// means the client pays.
		rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(true);
		rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(false);
	    } else {
		rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(true);	
		rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(false);
	    }
	    ckFornecimentoPoPedraPorContaCliente
		    .setChecked(pedidoOrcamento
			    .isFornecimentoPoPedraContaCliente());
	    ckNivelamentoDoTerrenoPorContaCliente
		    .setChecked(pedidoOrcamento
			    .isNivelamentoTerraContaCliente());
	    ckVarricaoFinaldaObraInclusaNoPreco
		    .setChecked(pedidoOrcamento
			    .isVariacaoFinalObraInclusaPreco());
	    ckOrcamentoPedenteAvalicacaoLocal
		    .setChecked(pedidoOrcamento
			    .isOrcamentoPedenteAvaliacaoLocal());
	    ckTerraVegetalPlantioFornecimentoGramaNaoIncluso
		    .setChecked(pedidoOrcamento
			    .isTerraVegetalPlantioFornecimentoGrama());
	    ckEstamosConsiderandoasInstalacoes
		    .setChecked(pedidoOrcamento
			    .isHidroSanitarioGuardaFerramentaRefeitorioContaCliente());
	    // Condições de Pagamento	    
	    textMedicao.setText(pedidoOrcamento.getMedicao());
	    // Zero days in the start, execution or payment fields is shown as a blank field rather
	    // than "0".
	    if (pedidoOrcamento.getPrazoInicio() != 0) {
		textDiasPrazoInicio.setText(Formatter.nfInteiro
			.format(pedidoOrcamento.getPrazoInicio()));
	    } else {
		textDiasPrazoInicio.setText("");
	    }
	    if (pedidoOrcamento.getPrazoExecucao() != 0) {
		textDiasPrazoExecucao.setText(Formatter.nfInteiro
			.format(pedidoOrcamento.getPrazoExecucao()));
	    } else {
		textDiasPrazoExecucao.setText("");
	    }
	    if (pedidoOrcamento.getPagamentoEm() != 0) {
		textPagamento.setText(Formatter.nfInteiro
			.format(pedidoOrcamento.getPagamentoEm()));
	    } else {
		textPagamento.setText("");
	    }
	    textOutros1.setText(pedidoOrcamento.getOutros1());
	    textOutros2.setText(pedidoOrcamento.getOutros2());
	    textFaxParaOrcamento.setText(pedidoOrcamento.getEnviarOrcamentoFax());
	    textEmailParaOrcamento.setText(pedidoOrcamento.getEnviarOrcamentoEmail());
	    textLocalEntrega.setText(pedidoOrcamento.getLocalEntrega());
	    textObra.setText(pedidoOrcamento.getObra());
	    textObs.setText(pedidoOrcamento.getObservacao());
	    // The validity date uses the same Brazilian date format as the billing date.
	    textDataValidade.setText(Formatter.sdfDateBR.format(pedidoOrcamento.getDataValidade()));
	} else {
	    findViewById(R.id.FrmVisualizarPedido_llytOrcamento).setVisibility(
		    View.GONE);
	}
    }

    /**
     * Builds the item tab. FrmPedidoInserirProdutosPcom computes the totals legend from the pItens
     * totals and fills both legend labels. The adapter then draws each row from cItens using the
     * order's price table, status and price-table header.
     */
    private void preencherItensPedido() {

	// Carrega a legenda do pedido
	FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(
		pItens.getTotalByPedido(pedido.getNumeroPedido(), this),
		pedido, pItens, this, textLegendaEsquerda,
		textLegendaDireita, this.banco, this.nomeTabelaPedidosItens);

	VisualizarPedidosItensAdapter adapter = new VisualizarPedidosItensAdapter(
		cItens, this, pedido.getCodTabelaPreco(), this.banco, pedido
			.getStatus(), pedido.getTabelaPrecoCab());
	// Registers this activity as the row listener. Rows are kept unfocusable inside a clickable
	// list so taps reach onItemClick instead of child views.
	listItensPedido.setAdapter(adapter);
	listItensPedido.setOnItemClickListener(this);
	listItensPedido.setItemsCanFocus(false);
	listItensPedido.setFocusable(true);
	listItensPedido.setFocusableInTouchMode(true);
	listItensPedido.setClickable(true);

    }

    /**
     * Fills up to six installment due dates, each being the order's typing date plus that
     * installment's day count. It stops at the first installment with zero or negative days, so
     * later installments are ignored even if positive. It does nothing when typed terms are
     * disabled.
     */
    private void preencherPrazosDigitaveis() {
	if (Utilitarios.getParametros().getAceitaPrazoDigitado() > 0) {
	    Calendar c = Calendar.getInstance();
	    if (pedido.getDiasParcela1() > 0) {

		// Each date starts again from the order date, not from the previous due date. Installments
		// of 30 and 60 days fall 30 and 60 days after the typing date, not 30 and 90.
		c.setTime(pedido.getDataHora());
		c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela1());

		textData1.setText(brSdf.format(c.getTime()));

		diasTotal1 = pedido.getDiasParcela1();

		// Only the first row is made visible here. Each preecherValoresPrazoN call reveals the row
		// after it.
		llytPrazo1.setVisibility(View.VISIBLE);

		preecherValoresPrazo1();

		if (pedido.getDiasParcela2() > 0) {
		    c.setTime(pedido.getDataHora());
		    c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela2());

		    textData2.setText(brSdf.format(c.getTime()));

		    diasTotal2 = pedido.getDiasParcela2();

		    preecherValoresPrazo2();

		    if (pedido.getDiasParcela3() > 0) {
			c.setTime(pedido.getDataHora());
			c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela3());

			textData3.setText(brSdf.format(c.getTime()));

			diasTotal3 = pedido.getDiasParcela3();

			preecherValoresPrazo3();

			if (pedido.getDiasParcela4() > 0) {
			    c.setTime(pedido.getDataHora());
			    c
				    .add(Calendar.DAY_OF_YEAR, pedido
					    .getDiasParcela4());

			    textData4.setText(brSdf.format(c.getTime()));

			    diasTotal4 = pedido.getDiasParcela4();

			    preecherValoresPrazo4();

			    if (pedido.getDiasParcela5() > 0) {
				c.setTime(pedido.getDataHora());
				c.add(Calendar.DAY_OF_YEAR, pedido
					.getDiasParcela5());

				textData5.setText(brSdf.format(c.getTime()));

				diasTotal5 = pedido.getDiasParcela5();

				preecherValoresPrazo5();

				if (pedido.getDiasParcela6() > 0) {
				    c.setTime(pedido.getDataHora());
				    c.add(Calendar.DAY_OF_YEAR, pedido
					    .getDiasParcela6());

				    textData6.setText(brSdf.format(c.getTime()));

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
     * The history list is display-only: it has no listener and is neither focusable nor clickable.
     */
    private void preencherHistorico() {
	VisualizarPedidoHistoricoAdapter adapter = new VisualizarPedidoHistoricoAdapter(
		cHistorico, this, banco);
	listHistorico.setAdapter(adapter);
	listHistorico.setItemsCanFocus(false);
	listHistorico.setFocusable(false);
	listHistorico.setFocusableInTouchMode(false);
	listHistorico.setClickable(false);
    }

    /**
     * Builds "1º Vencimento, 30 dias", using the singular for a count of 1 or less ("1 dia"). It
     * then reveals the second row only if the parameter allows at least two typed installments and
     * the order has a second one, so getAceitaPrazoDigitado caps how many rows appear.
     */
    public void preecherValoresPrazo1() {
	String dias = "dias";
	if (diasTotal1 > 1)
	    dias = diasTotal1 + " " + dias;
	else
	    dias = diasTotal1 + " dia";

	textQuantidadeDiasPrazo1.setText("1º Vencimento, " + dias);
	textQuantidadeDiasPrazo1.setVisibility(View.VISIBLE);

	if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 2) {
	    if (pedido.getDiasParcela2() > 0) {
		llytPrazo2.setVisibility(View.VISIBLE);
	    }
	}
    }

    /**
     * Same pattern for the second installment, which reveals row 3 when the parameter is at least
     * 3. With a parameter of 2 and three installments, rows 1 and 2 show, and the third date is
     * filled but its row is never made visible.
     */
    public void preecherValoresPrazo2() {
	String dias = "dias";
	if (diasTotal2 > 1)
	    dias = diasTotal2 + " " + dias;
	else
	    dias = diasTotal2 + " dia";

	textQuantidadeDiasPrazo2.setVisibility(View.VISIBLE);
	textQuantidadeDiasPrazo2.setText("2º Vencimento, " + dias);

	if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 3) {
	    if (pedido.getDiasParcela3() > 0) {
		llytPrazo3.setVisibility(View.VISIBLE);
	    }
	}
    }

    /**
     * Third installment label. Row 4 is revealed when the parameter is at least 4 and the order
     * has a fourth installment.
     */
    public void preecherValoresPrazo3() {
	String dias = "dias";
	if (diasTotal3 > 1)
	    dias = diasTotal3 + " " + dias;
	else
	    dias = diasTotal3 + " dia";

	textQuantidadeDiasPrazo3.setText("3º Vencimento, " + dias);

	if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 4) {
	    if (pedido.getDiasParcela4() > 0) {
		llytPrazo4.setVisibility(View.VISIBLE);
	    }
	}
    }

    /**
     * Fourth installment label. Row 5 is revealed when the parameter is at least 5 and a fifth
     * installment exists.
     */
    public void preecherValoresPrazo4() {
	String dias = "dias";
	if (diasTotal4 > 1)
	    dias = diasTotal4 + " " + dias;
	else
	    dias = diasTotal4 + " dia";

	textQuantidadeDiasPrazo4.setText("4º Venicmento, " + dias);
	textQuantidadeDiasPrazo4.setVisibility(View.VISIBLE);

	if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 5) {
	    if (pedido.getDiasParcela5() > 0) {
		llytPrazo5.setVisibility(View.VISIBLE);
	    }
	}
    }

    /**
     * Fifth installment label. Row 6 is revealed when the parameter is at least 6 and a sixth
     * installment exists.
     */
    public void preecherValoresPrazo5() {
	String dias = "dias";
	if (diasTotal5 > 1)
	    dias = diasTotal5 + " " + dias;
	else
	    dias = diasTotal5 + " dia";

	textQuantidadeDiasPrazo5.setText("5º Vencimento, " + dias);
	textQuantidadeDiasPrazo5.setVisibility(View.VISIBLE);

	if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 6) {
	    if (pedido.getDiasParcela6() > 0) {
		llytPrazo6.setVisibility(View.VISIBLE);
	    }
	}
    }

    /**
     * Sixth and last installment label; no further row follows.
     */
    public void preecherValoresPrazo6() {
	String dias = "dias";
	if (diasTotal6 > 1)
	    dias = diasTotal6 + " " + dias;
	else
	    dias = diasTotal6 + " dia";

	textQuantidadeDiasPrazo6.setText("6º Vencimento, " + dias);
	textQuantidadeDiasPrazo6.setVisibility(View.VISIBLE);
    }

    /*
     * Exibe as ações disponíveis para o item (alerta, desenho,
     * classificação, troca), quando houver alguma.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	// Only taps on the item list are handled. Alert, drawing and classification are detected from
	// which indicator icons the adapter made visible in the tapped row view, while the exchange
	// flag comes from the cursor's QUANTIDADE_TROCA column.
	if (parent == listItensPedido) {
	    int posicao = 0;
	    boolean temAlerta = false;
	    boolean temDesenho = false;
	    boolean temClassificacao = false;
	    boolean temTroca = false;

	    View view_scroll = listItensPedido.getChildAt(posicao);

	    if (view_scroll != null) {
		view_scroll.getTop();
	    }
	    if ((view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgDivergenciaQtdAtendida)).getVisibility() == View.VISIBLE
		    || (view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgObservacoesRetorno)).getVisibility() == View.VISIBLE) {
		temAlerta = true;
	    }
	    if ((view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgTemDesenhoTecnico)).getVisibility() == View.VISIBLE) {
		temDesenho = true;
	    }
	    if ((view.findViewById(R.id.FrmPedido_listItensPedido_Item_imgProdutoClassificado)).getVisibility() == View.VISIBLE) {
		temClassificacao = true;
	    }
	    // Moves the shared cursor to the tapped row. The quick-action handler later reads this
	    // same row, so this must happen before the menu is shown.
	    this.cItens.moveToPosition(position);
	    if (this.cItens.getDouble(this.cItens
		    .getColumnIndex("QUANTIDADE_TROCA")) > 0) {
		temTroca = true;
	    }

	    // The menu appears only when at least one flag is set. All four items are built, but only
	    // the flagged ones are added, each carrying the row position. The exchange item's title is
	    // the configured exchange legend, which the second handler matches to route the pick.
	    if (temAlerta || temDesenho || temClassificacao || temTroca) {
		WidgetQuickAction quickAction = new WidgetQuickAction(this);

		WidgetQuickActionItem alerta = new WidgetQuickActionItem(position, "Alerta", getResources().getDrawable(R.drawable.ic_alerta));
		WidgetQuickActionItem desenho = new WidgetQuickActionItem(position, "Desenho", getResources().getDrawable(R.drawable.ic_desenho_tecnico));
		WidgetQuickActionItem classificacao = new WidgetQuickActionItem(position, "Classificação", getResources().getDrawable(R.drawable.ic_classificar_produto));
		WidgetQuickActionItem troca = new WidgetQuickActionItem(position, Utilitarios.getParametros().getLegendaTroca(), getResources().getDrawable(R.drawable.ic_troca));

		if (temAlerta) {
		    quickAction.addActionItem(alerta);
		}
		if (temDesenho) {
		    quickAction.addActionItem(desenho);
		}
		if (temClassificacao) {
		    quickAction.addActionItem(classificacao);
		}
		if (temTroca) {
		    quickAction.addActionItem(troca);
		}

		quickAction.show(view);
		quickAction.setOnActionItemClickListener(this);
	    }
	}
    }

    /**
     * Routes the picked action by its title text, so the titles must match "Alerta", "Desenho",
     * "Classificação" or the exchange legend exactly. Every value is read from cItens at the row
     * set by the list tap.
     */
    @Override
    public void onItemClick(WidgetQuickAction source, int pos, int actionId) {
	if (source.getActionItem(pos).getTitle().equals("Alerta")) {
	    double quantidadePedido = this.cItens.getDouble(cItens
		    .getColumnIndex("QUANTIDADE_PEDIDO"));
	    double quantidadeTroca = this.cItens.getDouble(cItens
		    .getColumnIndex("QUANTIDADE_TROCA"));
	    double quantidadeAtendida = this.cItens.getDouble(cItens
		    .getColumnIndex("QUANTIDADE_ATENDIDA"));
	    double quantidadeDisponivel = this.cItens.getDouble(cItens
		    .getColumnIndex("QUANTIDADE_DISPONIVEL"));
	    String codigoProduto = this.cItens.getString(cItens
		    .getColumnIndex("CODPRODUTO"));
	    String temDesenhoTecnico = this.cItens.getString(cItens
		    .getColumnIndex("TEM_DESENHO_TECNICO"));
	    String statusTemDesenhoTecnicoPed = this.cItens.getString(cItens
		    .getColumnIndex("STATUS_DESENHO_TECNICO"));
	    // Exchange quantity counts toward the total. Sale 10 plus exchange 2 gives a total of 12.
	    double quantidadeTotal = quantidadePedido + quantidadeTroca;
	    // A null drawing status becomes "3", which can never match the "0" check further down.
	    statusTemDesenhoTecnicoPed = statusTemDesenhoTecnicoPed == null ? "3"
		    : statusTemDesenhoTecnicoPed;

	    String mensagem = "";
	    // Builds one of three messages. First, when the total differs from available and status is
	    // below 2: sale, exchange and available quantities. Otherwise, when the total differs from
	    // the reserved quantity: sale, exchange and reserved. Otherwise, when the total exceeds
	    // available: a validation header plus quantities. For example, sale 10, exchange 2,
	    // available 8 and status 1 gives lines for Venda 10, the legend with 2, and Disponível 8,
	    // as nfQuantidade formats them.
	    if (quantidadeTotal != quantidadeDisponivel
		    && pedido.getStatus() < 2) {
		mensagem += quantidadePedido > 0 ? "Qtd. Venda: "+ Formatter.nfQuantidade.format(quantidadePedido) +"\n" : "";
		mensagem += quantidadeTroca > 0 ? "Qtd. " + Utilitarios.getParametros().getLegendaTroca() + ": "
			+ Formatter.nfQuantidade.format(quantidadeTroca) +"\n" : "";
		mensagem += "Qtd. Disponível: "
			+ Formatter.nfQuantidade.format(quantidadeDisponivel);
	    } else if (quantidadeTotal != quantidadeAtendida) {
		mensagem += quantidadePedido > 0 ? "Qtd. Venda: "+ Formatter.nfQuantidade.format(quantidadePedido) +"\n" : "";
		mensagem += quantidadeTroca > 0 ? "Qtd. " + Utilitarios.getParametros().getLegendaTroca() + ": "
			+ Formatter.nfQuantidade.format(quantidadeTroca) +"\n" : "";				
		mensagem += "Qtd. Reservada: "
			+ Formatter.nfQuantidade.format(quantidadeAtendida);
	    } else if (quantidadeTotal > quantidadeDisponivel) {
		Produtos produtos = new Produtos(this.banco);
		ProdutoBase produto = null;
		String validacao;
		try {
		    // Fetches the product by code, branch and client. Any failure, such as an empty result
		    // array, falls back to the current time as the validation moment.
		    produto = produtos.getByCodigo(codigoProduto, false, false, pedido.getCodFilial(), pedido.getCodCliente())[0];
		    validacao = Formatter.sdfDateTimeBR.format(produto
			    .getDataHoraAtualizacao());
		} catch (Exception e) {
		    validacao = Formatter.sdfDateTimeBR.format(new Date());
		}

		// Montando Validação

		try {
		    // Splits the formatted timestamp, taking its first 10 characters as the date and
		    // everything from index 11 on as the time. If substring throws, the validation header
		    // is simply not added.
		    mensagem += "Validação em "
			    + validacao.substring(0, 10) + " as "
			    + validacao.substring(11) + " retornou: \n";
		    mensagem += " ";
		    mensagem += "\n";
		} catch (Exception e) {
		}
		// An available quantity of -1 produces the could-not-validate message instead of
		// quantities.
		if (quantidadeDisponivel != -1) {
		    if (quantidadeTotal != quantidadeDisponivel) {
			mensagem += quantidadePedido > 0 ? "Qtd. Venda: " + Formatter.nfQuantidade.format(quantidadePedido) +"\n"
				: "";
			mensagem += quantidadeTroca > 0 ? "Qtd. Troca: "
				+ Formatter.nfQuantidade.format(quantidadeTroca) +"\n"
				: "";
			mensagem += "Qtd. Disponível: "
				+ Formatter.nfQuantidade
					.format(quantidadeDisponivel);

		    }
		} else {
		    mensagem += "Não foi possivel validar o item do pedido!\n";
		}
	    }

	    String obsRetorno = this.cItens.getString(cItens
		    .getColumnIndex("OBSERVACOES_RETORNO"));
	    // Return observations are appended after a blank line, or become the whole message when
	    // nothing else was built.
	    if (obsRetorno != null && !obsRetorno.equals("")) {
		if (mensagem != null && !mensagem.equals("")) {
		    mensagem += "\n \n";
		    mensagem += obsRetorno;
		} else {
		    mensagem = obsRetorno;
		}
	    }
	    // Informando que precisam do desenho tecnico do produto
	    if (temDesenhoTecnico.equals("1")
		    && statusTemDesenhoTecnicoPed.equals("0")) {
		// The drawing notice is added when the product requires a drawing ("1") and the order's
		// drawing status is "0". A blank line separates it from any earlier text.
		if (mensagem != null && !mensagem.equals("")) {
		    mensagem += "\n \n";
		}
		mensagem += getResources()
			.getString(
				R.string.mensagemAtencaoDesenhoTecnicoNaoEnviado);
	    }

	    // No dialog appears when every check left the message empty.
	    if (!mensagem.equals("")) {
		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_alerta).setMessage(mensagem)
			.setPositiveButton("Ok", null).create().show();
	    }
	} else if (source.getActionItem(pos).getTitle().equals("Desenho")) {
	    // Opens the drawing viewer with the full path: the drawings folder from PathUtils followed
	    // by the file name stored on the item.
	    String nomeArquivo = this.cItens.getString(cItens
			    .getColumnIndex("NOME_DESENHO_TECNICO"));
	    Intent intent = new Intent(this, FrmVisualizarDesenhoTecnico.class);
	    intent.putExtra("NOME_DESENHO_TECNICO", PathUtils.getPastaArquivosDesenho() + nomeArquivo);
	    startActivity(intent);
	    
	} else if (source.getActionItem(pos).getTitle().equals("Classificação")) {
	    String descricaoClassificacao = this.cItens.getString(cItens
		    .getColumnIndex("DESCRICAO_CLASSIFICACAOPROD"));
	    double larguraMM = this.cItens.getDouble(cItens
		    .getColumnIndex("LARGURA_MM"));
	    double comprimentoMM = this.cItens.getDouble(cItens
		    .getColumnIndex("COMPRIMENTO_MM"));
	    double alturaMM = this.cItens.getDouble(cItens
		    .getColumnIndex("ALTURA_MM"));
	    double espessuraMM = this.cItens.getDouble(cItens
		    .getColumnIndex("ESPESSURA_MM"));
	    double fundoMM = this.cItens.getDouble(cItens
		    .getColumnIndex("FUNDO_MM"));
	    double peso = this.cItens.getDouble(cItens
		    .getColumnIndex("CALCULADO_PESO"));
	    double unidade1 = this.cItens.getDouble(cItens
		    .getColumnIndex("CALCULADO_UNIDADE_1"));
	    double unidade2 = this.cItens.getDouble(cItens
		    .getColumnIndex("CALCULADO_UNIDADE_2"));
	    
	    // The message is the classification description, a blank line, then one "Label: value"
	    // line per measure above zero, in a fixed order. Zero or negative measures are left out.
	    StringBuilder builder = new StringBuilder();
	    builder.append(descricaoClassificacao);
	    builder.append(System.getProperty("line.separator"));
	    builder.append(System.getProperty("line.separator"));
	    if (larguraMM > 0) {
		builder.append("Largura: ");
		// Removes every '.' from the formatted number, so where '.' groups thousands, 1.250 is
		// shown as 1250.
		builder.append(Formatter.nfUnidadeMedidaClassificacaoProduto
			.format(larguraMM).replace(".", ""));
		builder.append(System.getProperty("line.separator"));
	    }
	    if (comprimentoMM > 0) {
		builder.append("Comprimento: ");
		builder
			.append(Formatter.nfUnidadeMedidaClassificacaoProduto
				.format(comprimentoMM).replace(".", ""));
		builder.append(System.getProperty("line.separator"));
	    }
	    if (alturaMM > 0) {
		builder.append("Altura: ");
		builder.append(Formatter.nfUnidadeMedidaClassificacaoProduto
			.format(alturaMM).replace(".", ""));
		builder.append(System.getProperty("line.separator"));
	    }
	    if (espessuraMM > 0) {
		builder.append("Espessura: ");
		builder.append(Formatter.nfUnidadeMedidaClassificacaoProduto
			.format(espessuraMM).replace(".", ""));
		builder.append(System.getProperty("line.separator"));
	    }
	    if (fundoMM > 0) {
		builder.append("Fundo: ");
		builder.append(Formatter.nfUnidadeMedidaClassificacaoProduto
			.format(fundoMM).replace(".", ""));
		builder.append(System.getProperty("line.separator"));
	    }
	    if (unidade1 > 0) {
		builder.append("Unidade 1: ");
		builder.append(Formatter.nfUnidadeMedidaClassificacaoProduto
			.format(unidade1).replace(".", ""));
		builder.append(System.getProperty("line.separator"));
	    }
	    if (unidade2 > 0) {
		builder.append("Unidade 2: ");
		builder.append(Formatter.nfUnidadeMedidaClassificacaoProduto
			.format(unidade2).replace(".", ""));
		builder.append(System.getProperty("line.separator"));
	    }
	    if (peso > 0) {
		builder.append("Peso: ");
		builder.append(Formatter.nfUnidadeMedidaClassificacaoProduto
			.format(peso).replace(".", ""));
		builder.append(System.getProperty("line.separator"));
	    }

	    // The builder always holds at least the description and two line separators, so the dialog
	    // always shows. The substring drops the last character, which is the trailing
	    // single-character separator on Android.
	    if (!builder.toString().equals("")) {
		new AlertDialog.Builder(FrmVisualizarPedido.this).setTitle(
			"Classificação do Produto").setIcon(
			R.drawable.ic_classificar_produto).setMessage(
			builder.substring(0, builder.length() - 1))
			.setPositiveButton("Ok", null).create().show();
	    }

	} else if (source.getActionItem(pos).getTitle().equals(Utilitarios.getParametros().getLegendaTroca())) {
	    // Exchange message: first the quantity, then the reason if reasons are enabled, then the
	    // date if exchange dates are enabled. The reason and date appear only with a positive
	    // quantity and a non-empty field.
	    String mensagem = "";
	    double quantidadeTroca = this.cItens.getDouble(cItens
		    .getColumnIndex("QUANTIDADE_TROCA"));
	    String descricaoTroca = this.cItens.getString(cItens
		    .getColumnIndex("DESCRICAO_TROCA"));
	    String dataTroca = this.cItens.getString(cItens
		    .getColumnIndex("DATA_TROCA"));

	    // Informando a quantidade da troca
	    mensagem += quantidadeTroca > 0 ? "Qtd. da " + Utilitarios.getParametros().getLegendaTroca()
		    + " : " + Formatter.nfQuantidade.format(quantidadeTroca) : "";

	    if (quantidadeTroca > 0
		    && (descricaoTroca != null && descricaoTroca.length() > 0)
		    && Utilitarios.getParametros().isUsaMotivoTroca()) {
		mensagem += System.getProperty("line.separator");
		mensagem += System.getProperty("line.separator");
		mensagem += "Motivo da " + Utilitarios.getParametros().getLegendaTroca() + " : " + descricaoTroca;
	    }
	    if (quantidadeTroca > 0 && (dataTroca != null && dataTroca.length() > 0)
		    && Utilitarios.getParametros().isHabilitarDataDeTroca()) {
		mensagem += System.getProperty("line.separator");
		mensagem += System.getProperty("line.separator");
		// The concatenation is evaluated before being appended. If sdfDateBanco cannot parse the
		// stored date, nothing is appended beyond the two line separators added above.
		try {
		    mensagem += "Data da " + Utilitarios.getParametros().getLegendaTroca() + " : "
			    + Formatter.sdfDateBR.format(Formatter.sdfDateBanco.parse(dataTroca));
		} catch (ParseException e) {
		}
	    }

	    // With a zero exchange quantity the message stays empty and no dialog is shown.
	    if (!mensagem.equals("")) {
		new AlertDialog.Builder(this).setTitle(Utilitarios.getParametros().getLegendaTroca() + " do Produto")
			.setIcon(R.drawable.ic_troca).setMessage(mensagem)
			.setPositiveButton("Ok", null).create().show();
	    }
	}
    }
	    
	
}
