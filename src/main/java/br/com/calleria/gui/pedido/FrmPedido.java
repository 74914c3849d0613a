package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.recyclerview.widget.RecyclerView;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.Rca;
import br.com.calleria.dao.PedidoOrcamentoDAO;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetSpinner;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The activity itself is the listener for clicks, focus changes, list item clicks, quick actions,
 * text changes and spinner selections. Each callback therefore receives events from many widgets
 * and must tell the source apart before acting.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener,TextWatcher,AdapterView.OnItemSelectedListener{


	private BancoDeDados banco;
	
	
	/**
	 * Each Cursor keeps database resources open until closed. A field that is reassigned or left
	 * open when the activity ends keeps the previous result set alive.
	 */
	private Cursor cFilial,cTipoFrete,cResponsavel,cPrazosPag,cFormasPag,cProdutosSugestoes,
			cPromotor,cTitulos,cEnderecoEntrega,cItens,
			cPortador,cClassificacaoPed,cVeiculo,cMotorista,cTabelaPreco,
			cTransportadora,cCidades,cRcaComissionado;
	private Cursor cProdutosPedidosSugestoesCliente,cProdutosCompradosJuntos,cProdutosPedidosAnteriores; 
	
	/**
	 * This is static and mutable, so one value is shared by every FrmPedido instance in the
	 * process and outlives the activity. A value written while editing one pedido is still there
	 * when the next screen opens, unless something resets it.
	 */
	public static String produtosAgrupamentoPedidosDefault="";
	
	private List<Object[]> listaSpinnerPedidosAnteriores;
	
	/**
	 * The public fields here and further down can be read and written from other classes. Changes
	 * made from outside do not pass through any of this activity's own handling.
	 */
	public WidgetSpinner spinPedidoSugestoes;
	public ImageButton infoPedidoSugestoes;   
	boolean enviarPedido;
	public Pedidos pedido;
	public PedidosItens pItens;
	private Rca rca;
	private ToggleButton ckDescargaMecanizadaPorContaCliente;
	private ToggleButton ckDescargaMecanizadaPorContaEmpresa;
	private ToggleButton ckOrcamentoPedenteAvalicacaoLocal;
	private ToggleButton ckTerraVegetalPlantioFornecimentoGramaNaoIncluso;
	private ToggleButton ckNivelamentoDoTerrenoPorContaCliente;
	private ToggleButton ckGuardaDosPaletesPorContaCliente;
	private ToggleButton ckFreteInclusoPrecoProduto;
	private ToggleButton ckFornecimentoPoPedraPorContaCliente;
	private ToggleButton ckPrecoMaterialParaRetirarFabrica;
	private ToggleButton ckVarricaoFinaldaObraInclusaNoPreco;
	private ToggleButton ckDevolucaoDosPaletesPorContaCliente;
	private ToggleButton ckEstamosConsiderandoasInstalacoes;
	private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente, rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa;

	private CheckBox ckEnviarPedido;
	private CheckBox ckOrcamento;
	private CheckBox ckEmitirRpa;
	private TextView textPrazoPagamento,textPrazoPagamentoInfo,textRcaComissionado,textDataFaturamento,textClassificacaoPedido;
	private TextView titulo;
	/**
	 * Both final strings have no initializer, so every constructor must assign them exactly once.
	 * Android builds an activity through its public no-argument constructor, so the assignment has
	 * to happen there or in an instance initializer, never in onCreate.
	 */
	private final String inicioInvalido;
	private final String fim;
	private AlertDialog aFormaPag, aTrocaRCA, aFilial, aResponsavel, aMotorista, aVeiculo,
			aPromotor, aPortador, aClassificacaoPed, aTabelaPreco, aTransportadora,
			aRetorno, aPrazoPag,aTipoFrete,aRcaComissionado,aDebitoCreditoRCA;
	private EditText editObs,editPrazoEntrega,editDiasPrazoInicio,editDiasPrazoExecucao,editPagamento,
			editMedicao,editObra,editObservacoes1,editObservacoes2,editObservacoes3,editObservacoesEntrega,editValorFrete,editLocalEntrega,
			editPercentualRetorno,editOutros1,editOutros2,editEmail1,editEmail2,editEnderecoEntrega,editCepEntrega,editBairroEntrega,
			editCidadeEntrega,editUfEntrega,editComplementoEntrega,editNumeroEntrega,editReferenciaEntrega,editAbatimentoDigitado,
			editEmailParaOrcamento,editFaxParaOrcamento,editJustificativaCercaVirtual;
	private EditText editCodigoProdutoLocalizar;  
	private TextView textQtdCaracteresObservacoesEntrega,textQtdCaracteresObservacoes1,textQtdCaracteresObservacoes2,textQtdCaracteresObservacoes3,
			textQtdCaracteresJustificativaCercaVirtual;
	
	private TextView textLimiteCredito,textLimiteCreditoDia,textTitulosPendentes,textSaldoTrocaPedido,textSaldoDebitoCreditoPedido,
			textTabelaPreco,textTabelaPrecoInfo,textFormaPagamento,textFormaPagamentoInfo,
			textTransportadora,textMotorista,textVeiculos,textResponsavel,textTipoFrete,textTipoFreteInfo,
			textPortador,textDataValidade,textDataVencimentoFrete,
			textNumeroPedido,textNumeroOrdemCompra,
			textPedidosPendentes,textCmv,textFilial,textRazaoSocial,textAbatimentoDigitadoMaximo,
			textAbatimento,textLegendaEsquerda,textLegendaCentro,textLegendaDireita,textPromotor,
			lblLimiteCredito,lblLimiteCreditoDia,textAlertTrocaRCA,textAlertDisponivelUltrapassouTroca,textAlertDisponivelValorTroca,
			textAlertSaldoTrocaRCA,textAlertSaldoDebitoCreditoRCA,
			textAlertLegendaLimiteTrocaRCA,textAlertLegendaSaldoTrocaRCA,textAlertLimiteTrocaRca,
			textAlertSaldoTrocaPedido,textAlertSaldoDebitoCreditoPedido,
			textAlertSaldoPoliticaTrocaPedido,textAlertNumeroUltimoPedidoTroca,
			textMarkup,textValorAcrescimoPelaFormaDePagamentoPorParcela,
			textValorFreteCalculadoPeloTipoDeFreteOuPorParametro,textLegendaValorAcrescimoPelaFormaDePagamentoPorParcela,
			textLiberadoParaNovosPedidos,textSemSugestoes;
	private Button btnSalvar;
	private ImageButton btnEnviar,btnValidarItensPedido,bLimparPrazosDigitaveis;
	private ImageButton btnValidarEnviar;
	private String dataSituacaoSintegra,situacaoSintegra;
	private ScrollView sViewCapa;
	private LinearLayout llytBtns,llytClassificacaoPedido,llytRemoverRcaComissionado,llytDespesasAcessorias,llytSpinSugestoes;
	private LinearLayout llytOrcamento,llytPedidoOrcamento,llytPedidoPedido,llytPoliticaTroca,llytPoliticaTrocaMaster;
	private View tipoFreteValorCalculadoPeloTipoDeFreteOuPorParametro, separatorLimiteCreditoDia;
	private TextView textAlertDisponivelUltrapassou,textAlertDisponivelValor;
	private TextView textPrazoDigitadoDias1,textPrazoDigitadoDias2,
			textPrazoDigitadoDias3,textPrazoDigitadoDias4,textPrazoDigitadoDias5,textPrazoDigitadoDias6;
	private TextView textPrazoDigitado1,textPrazoDigitado2,textPrazoDigitado3,
			textPrazoDigitado4,textPrazoDigitado5,textPrazoDigitado6,
			textEmitirRpa;
    private LinearLayout llyPrazoDigitado2Master,llyPrazoDigitado3Master,llyPrazoDigitado4Master,llyPrazoDigitado5Master,llyPrazoDigitado6Master;	

	private boolean pedidoAlteracao;
	private boolean transferencia;
	private boolean duplicar;
	private boolean pedidoNovo;
	private boolean pedidoEnviado;
	private boolean enviarPedidoOriginal;
	private String codFilialOriginal;
	
	
	/**
	 * These int positions default to 0, the first entry, until assigned. A stale position applied
	 * to a list that has since been reloaded can select a different entry.
	 */
	private int indexTransportadora,indexMotorista,indexVeiculo,indexClassPed,indexRcaComissionado,indexReponsavel,
			indexForma,indexPromotor,indexPrazo,indexCidade,indexEnderecoEntrega,indexPortador,indexFilial,indexTipoFrete,indexTabelaPreco;
	private int iconeEnviarAgora,tituloEnviarAgora,resultado, top;
	/**
	 * The six day totals start at zero, the same as Java's default for int fields.
	 */
	private int diasTotal1=0,diasTotal2=0,diasTotal3=0,diasTotal4=0,diasTotal5=0,diasTotal6=0;
	private int qtdItensPed;
	private int classPedGeraDebito,classPedSalvaPedidoOrcamento, classPedPerminiteNaoEnviarPedido;
	
	private String classPedDescricao,classPedQualEstoque,codPromotorSelecionado,codPortadorSelecionado,
			codClassificacaoPedSelecionado,numeroPedido,nomePromotorSelecionado,codVeiculoSelecionado;
	private String codTabelaPrecoSelecionada,codFormaPagSelecionado,codPrazoPagSelecionado,
			codRcaComissionadoSelecionado,pedidoPreCadastro,
			nomeTabelaPedidos,nomeTabelaPedidosItens,nomeTabelaPedidoOrcamento;
	private String nomePastaDesenhos;
	
	private String descricaoTabelaPrecoSelecionada;
	private Date data1,data2,data3,data4,data5,data6;	
	private double valorAcrescimoPorParcelaFormaPag;
	private boolean classPedCalcularSt, classPedControlaEstoque, classPedSalvaSaldoNegativo, classPedTroca, classPedOrcamento, classPedBloqueiaAlterarPreco;
	/**
	 * Unassigned double fields start at 0.0, so any minimum, balance or limit read before it is
	 * loaded compares as zero.
	 */
	private double valorMinimoFormaPag, valorTotalTaxaBoleto, saldoTroca, saldoLiberadoCliente, saldoTrocaOriginalPedido, saldoDebitoCreditoOriginalPedido, opRetorno;
	private double valorMaximoAbatimentoDigitado;
	private double valorDoFreteDigitadoPeloUsuario, valorMinimoPedidoParaOFreteGratis;
	private String titulosVencidos,titulosHaVencer,titulosTotal;
	
	private boolean validarVencimentosPrazo;
	
	
	private boolean exigirJustificativaPedidoForaCerca;
	
	
	private GeoLocalizacao geolocalizacao;
	private boolean pedidoCortes;
	
	private double valorMinimoTabelaPreco;
	
	private LinearLayout llytEnviarPedido;
	private RecyclerView listPedidosSugestoes;
	private ListView listItensPedido,listTitulos;
	
	private ArrayList<Double> listaPRetorno;
	
	/**
	 * This is final per instance, not a static constant, so the same single-assignment rule
	 * applies as for the final strings above. Any code that matches a result against it must read
	 * it from this instance.
	 */
	private final int REQUEST_CODE_RETORNO;
	
	private Calendar dataAtual;
	private LinearLayout llytCMV;

	private boolean freteCalculadoPeloTipoDeFrete;
	private boolean moveScroll;
	
        private PedidoOrcamentoDAO pedidoOrcamentoDAO;
        private PedidoOrcamentoBase pedidoOrcamentoBase;
        private ClienteBase cliente;
        private PrazoPagBase prazoPagBase;
        private TabelaPrecoCabBase tabelaPrecoCab;
        /**
         * Both flags start false explicitly, which matches Java's default for boolean fields. The
         * other boolean fields here also start false until assigned.
         */
        private boolean usaMarkup = false;
        
        private boolean suspenderAtualizarPedido = false;
		
		public String mensagemPedidoSemelhante;
        private ProgressBar progressBarSugestoes;
        private LinearLayout llySalvaPedidoOrcamento;
        public String numeroPedidoSemelhante;
		private LinearLayout llytValorAcrescimoPelaFormaDePagamentoPorParcela;
		private LinearLayout llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro;
		private LinearLayout llytValorDoFrete;
		public AlertDialog alertDialogPedidoSemelhante;
		private Spinner spnCidadeEntrega;
     	
		Handler h;
		
		private SimpleDateFormatThreadSafe brSdf;
		
		private ArrayList<Spanned> listaOpcoesSugestoes;
		
		private boolean recuperacaoPedidoOnStop;

		private Comparator<Double> reverserOrder;
		private View.OnClickListener clickText;
		/**
		 * These listeners match the AlertDialog fields by name. When one is attached to a list
		 * dialog, its which argument is the position of the tapped entry.
		 */
		private DialogInterface.OnClickListener eventoRetorno;
		private DialogInterface.OnClickListener eventoPortador;
		private DialogInterface.OnClickListener eventoRcaComissionado;
		private DialogInterface.OnClickListener eventoFormaPag;
		private DialogInterface.OnClickListener eventoPrazoPag;
		private DialogInterface.OnClickListener eventoClassificacaoPed;
		private DialogInterface.OnClickListener eventoFilial;
		private DialogInterface.OnClickListener eventoPromotor;
		private DialogInterface.OnClickListener eventoTipoFrete;
		private DialogInterface.OnClickListener eventoResponsavel;
		private DialogInterface.OnClickListener eventoVeiculo;
		private DialogInterface.OnClickListener eventoTransportadora;
		private DialogInterface.OnClickListener eventoMotorista;
		private DialogInterface.OnClickListener eventoTabelaPreco;
	
}
