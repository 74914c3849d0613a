package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Rca;
import br.com.calleria.dao.PedidoOrcamentoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Tabbed order screen that acts as its own click, focus-change, list-item, quick-action and
 * text-change listener. Every view or list it is attached to calls the same callback method, so
 * each callback has to tell its sources apart by the view, item or action passed in.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
	AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {

	private LinearLayout llytOrcamento, llytEnviarPedido, llyPrazoDigitado2Master, llyPrazoDigitado3Master,
						 llyPrazoDigitado4Master, llyPrazoDigitado5Master, llyPrazoDigitado6Master, llytClassificacaoPedido,
						 llytPedidoOrcamento, llySalvaPedidoOrcamento, llytPedidoPedido, llytCMV, llytBtns;

	private CheckBox ckOrcamento, ckEnviarPedido, ckEmitirRpa;

	/**
	 * A Cursor keeps its result window open until close() is called. Each cursor held here needs
	 * closing when it is replaced and when the activity ends.
	 */
	private Cursor cPrazosPag, cClassificacaoPed, cTabelaPreco, cFormasPag, cFilial, cPromotor, cTipoFrete, cPortador,
				   cTransportadora, cResponsavel, cVeiculo, cMotorista, cCidades, cEnderecoEntrega, cItens, cTitulos;

	private String codPrazoPagSelecionado, nomePrazoPagSelecionado, codFormaPagSelecionado, codPromotorSelecionado,
				   nomePromotorSelecionado, codVeiculoSelecionado;

	private String nomeTabelaPedidos;

	private AlertDialog aClassificacaoPed, aTabelaPreco, aPrazoPag, aFormaPag, aFilial, aPromotor, aTipoFrete, aTransportadora, 
						aPortador, aResponsavel, aVeiculo, aMotorista;

	/**
	 * -1 is never a valid list position, so an index that still holds it stays distinct from a
	 * choice of the first row at 0. qtdItensPed has no initializer and starts at 0.
	 */
	private int resultado = -1, indexClassPed = -1, indexPrazo = -1, indexForma = -1, indexFilial = -1, indexTabelaPreco = -1, indexPromotor = -1,
				indexTipoFrete = -1, indexTransportadora = -1, indexReponsavel = -1, indexVeiculo = -1, indexMotorista = -1, 
				indexPortador = -1, indexCidade = -1, indexEnderecoEntrega = -1, qtdItensPed;
	
	private int classPedPerminiteNaoEnviarPedido = 0;

	private String numeroPedido, codTabelaPrecoSelecionada, codClassificacaoPedSelecionado, dataSituacaoSintegra, situacaoSintegra;
	
	private double encargosPrazoSelecionado = 0;
	
	private double valorMinimoFormaPag, valorMinimoPrazoPag, saldoDebitoCreditoOriginalPedido = 0, qtdMinimaItens;
	
	private double saldoLiberadoCliente;
	
	private TabelaPrecoCabBase tabelaPrecoCab;

	/**
	 * Only moveScroll starts true. duplicar, pedidoNovo, pedidoEnviado, usaMarkup,
	 * validarVencimentosPrazo and classPedSalvaSaldoNegativo default to false.
	 */
	private boolean usaMarkup, classPedSalvaPedidoOrcamento = false, classPedOrcamento = false,
					duplicar, pedidoNovo, pedidoEnviado, moveScroll = true, recuperacaoPedidoOnStop = false, 
					validarVencimentosPrazo,
					classPedSalvaSaldoNegativo;

	/**
	 * This field has no access modifier, so any class in br.com.calleria.gui can read or
	 * change it.
	 */
	boolean enviarPedido = false;

	private ArrayList<Double> listaPRetorno;

	private EditText editCodigoProdutoLocalizar, editAbatimentoDigitado, editValorFrete, editObs, editJustificativaCercaVirtual;


	private ToggleButton ckDescargaMecanizadaPorContaCliente, ckDescargaMecanizadaPorContaEmpresa, ckGuardaDosPaletesPorContaCliente, 
						 ckDevolucaoDosPaletesPorContaCliente, ckVarricaoFinaldaObraInclusaNoPreco, 
						 ckFornecimentoPoPedraPorContaCliente, ckNivelamentoDoTerrenoPorContaCliente, 
						 ckEstamosConsiderandoasInstalacoes, ckPrecoMaterialParaRetirarFabrica, 
						 ckTerraVegetalPlantioFornecimentoGramaNaoIncluso, ckFreteInclusoPrecoProduto,
						 ckOrcamentoPedenteAvalicacaoLocal;

	private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente, rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa;

	private EditText editObservacoes3, editFaxParaOrcamento, editEmailParaOrcamento, editMedicao, editCepEntrega, editEnderecoEntrega,
					 editNumeroEntrega, editComplementoEntrega, editBairroEntrega, editCidadeEntrega, editUfEntrega,
					 editReferenciaEntrega, editObservacoesEntrega, editObservacoes1, editObservacoes2, editOutros1, editOutros2,
					 editPagamento, editLocalEntrega, editEmail1, editEmail2, editObra, editPercentualRetorno;
	
	private Spinner spnCidadeEntrega;

	private TextView textPrazoPagamento, textFormaPagamento, textPrazoPagamentoInfo, textFormaPagamentoInfo, textClassificacaoPedido,
					 titulo, textCmv, textPromotor, textVeiculos, textTabelaPreco, textSaldoDebitoCreditoPedido,
					 textAlertSaldoDebitoCreditoPedido, textNumeroPedido, textDataValidade, textQtdCaracteresObservacoes3, textQtdCaracteresObservacoesEntrega,
					 textRazaoSocial, textAlertSaldoDebitoCreditoRCA, textTitulosPendentes, textPedidosPendentes,textMarkup,
					 textLimiteCredito, textLiberadoParaNovosPedidos, textQtdCaracteresObservacoes1, textQtdCaracteresObservacoes2,
					 textFilial, textTipoFrete, textDataFaturamento, textTransportadora, textResponsavel, textEmitirRpa, textMotorista, 
					 textPortador, textAbatimento,textPrazoDigitado1, textPrazoDigitadoDias1, textPrazoDigitado2, textPrazoDigitadoDias2, 
					 textPrazoDigitado3,textPrazoDigitadoDias3, textPrazoDigitado4, textPrazoDigitadoDias4, textPrazoDigitado5, 
					 textPrazoDigitadoDias5, textPrazoDigitado6, textPrazoDigitadoDias6, textNumeroOrdemCompra, textAbatimentoDigitadoMaximo,
					 textAlertDisponivelValor, textAlertDisponivelUltrapassou,
					 textLegendaEsquerda, textLegendaCentro, textLegendaDireita,
					 textQtdCaracteresJustificativaCercaVirtual;


	private Button btnSalvar;

	private ListView listItensPedido, listTitulos;

	private ImageButton bLimparPrazosDigitaveis, btnEnviar;

	private int iconeEnviarAgora, tituloEnviarAgora;

	private DialogInterface.OnClickListener eventoRetorno, eventoClassificacaoPed, eventoPrazoPag, eventoFormaPag,
	eventoFilial, eventoPromotor, eventoTipoFrete, eventoTransportadora, eventoResponsavel, eventoVeiculo, eventoMotorista,
	eventoPortador, eventoTabelaPreco;

	private PedidoOrcamentoDAO pedidoOrcamentoDAO;

	private Pedidos pedido;

	private PedidoOrcamentoBase pedidoOrcamentoBase;

	private Rca rca;

	private ClienteBase cliente;

	private PedidosItens pItens;
	private int colunaPreco;

	private BancoDeDados banco;

	/**
	 * Date objects are mutable. If two of these fields hold the same reference, a change made
	 * through one shows in the other.
	 */
	private Date data1, data2, data3, data4, data5, data6, dataHoraGPS, pDataHoraGPS;

	private int diasTotal1, diasTotal2, diasTotal3, diasTotal4, diasTotal5, diasTotal6;

	private View.OnClickListener clickText;

	private double opRetorno = 0;

	/**
	 * get() returns null for a missing product key. Unboxing that null into a double throws
	 * NullPointerException.
	 */
	private HashMap<String, Double> mapProdutoQuantidadePedido, mapProdutoQuantidadeTroca;



	/**
	 * These are blank finals. Every constructor path must assign each of them exactly once, or the
	 * class does not compile.
	 */
	final private String inicioInvalido, fim;
	
	/**
	 * Because this field is static, one value is shared by every FrmPedido instance. It outlives a
	 * single screen as long as the process stays alive.
	 */
	public static String produtosAgrupamentoPedidosDefault = "";
	
	private boolean exigirJustificativaPedidoForaCerca = false;
	
	private String codFilialOriginal;
	
	/**
	 * This Calendar holds the moment it was set to. It does not advance on its own.
	 */
	private Calendar dataAtual;
	
	private int top;
	
	private boolean classPedControlaEstoque, classPedCalcularSt;
	
	private String classPedQualEstoque, classPedDescricao;
	
	private int classPedGeraDebito;
	
	private String titulosVencidos, titulosHaVencer, titulosTotal, descricaoTabelaPrecoSelecionada;

	private String nomePastaDesenhos;
	
	private ScrollView sViewCapa;

	private AlertDialog aDebitoCreditoRCA;

	private double valorMaximoAbatimentoDigitado;

	private String codPortadorSelecionado;
	
	private String nomeTabelaPedidosItens;
	
	private String nomeTabelaPedidoOrcamento;

	private GeoLocalizacao geolocalizacao;

	private AlertDialog aRetorno;
	
	/**
	 * SimpleDateFormat is not thread-safe, so this instance must stay on one thread.
	 */
	private SimpleDateFormat brSdf;
	
	private Comparator<Double> reverserOrder;

	private TextView textDataVencimentoFrete;

	private EditText editDiasPrazoInicio, editDiasPrazoExecucao;
}
