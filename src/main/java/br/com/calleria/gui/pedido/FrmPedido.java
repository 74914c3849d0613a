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
import android.text.Html;
import android.util.Log;
import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.FormasPag;
import br.com.calleria.bo.Portador;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.RcaComissionado;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.bo.Veiculo;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Filial;
import br.com.calleria.gui.cliente.FrmCliente;
import br.com.calleria.util.AlertDialogCreator;
import android.content.Intent;
import android.os.Bundle;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.RotinasSegurancaUtils;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import br.com.calleria.adapter.TitulosClienteAdapter;
import br.com.calleria.bo.Cidades;
import br.com.calleria.bo.ClienteEnderecoEntrega;
import br.com.calleria.bo.Motorista;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Promotor;
import br.com.calleria.bo.Responsavel;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.bo.TipoFrete;
import br.com.calleria.bo.Titulos;
import br.com.calleria.bo.Transporadora;
import br.com.calleria.util.DecimalDigitsInputFilter;
import br.com.calleria.util.PathUtils;
import java.util.Locale;
import br.com.calleria.bo.PedidosSaldoDebitoCreditoPedido;
import br.com.calleria.bo.PedidosSaldoTrocaPedido;
import br.com.calleria.widget.WidgetWaitCursor;
import android.widget.Toast;
import java.util.Collections;
import br.com.calleria.gui.pedido.validacoes.ValidacaoOpcional;
import br.com.calleria.gui.pedido.validacoes.ValidacaoPedidoSemelhante;
import br.com.calleria.gui.pedido.validacoes.ValidacaoQuantidadeItensAbaixoMedia;
import br.com.calleria.gui.pedido.validacoes.ValidacaoSugestoes;
import br.com.calleria.util.BloqueioConexaoTimer;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import java.util.Arrays;
import android.app.DatePickerDialog;
import android.view.MenuItem;
import android.widget.DatePicker;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.util.MaskEditUtil;
import java.text.ParseException;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.ValidacaoPedido;
import br.com.calleria.widget.WidgetProgressDialog;
import br.com.calleria.gui.catalogo.FrmCatalogo;
import br.com.calleria.gui.encarte.FrmCatalogoV2;
import br.com.calleria.adapter.PedidosItensAdapter;
import android.content.res.Resources;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.PComDescProMixCasadaPerc;
import br.com.calleria.bo.PComVendaCasada;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.bo.Alteracao;
import br.com.calleria.gui.formulario.FrmAlteracao;
import br.com.calleria.gui.formulario.FrmAlteracoes;
import br.com.calleria.bo.PComDescProPerc;
import br.com.calleria.bo.PedidoOrcamento;
import br.com.calleria.bo.PoliticaComercial;
import br.com.calleria.gui.conexao.FrmEnviarPedido;
import br.com.calleria.util.Autorizacao;
import java.io.File;
import java.io.FileFilter;
import br.com.calleria.gui.visualizar.FrmVisualizarTitulo;
import br.com.calleria.util.FileCopy;
import br.com.calleria.widget.WidgetQuickActionItem;
import java.io.IOException;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.gui.desenhotecnico.FrmDesenhoTecnico;
import android.view.KeyEvent;
import br.com.calleria.bo.ProdutoSugestaoCliente;
import br.com.calleria.util.PedidoSemelhante;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.ArrayAdapter;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import br.com.calleria.adapter.PedidosSugestoesAdapter;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import br.com.calleria.bo.ProdutoRelacionado;
import br.com.calleria.gui.visualizar.FrmVisualizarPedido;

/**
 * The activity itself is the listener for clicks, focus changes, list item clicks, quick actions,
 * text changes and spinner selections. Each callback therefore receives events from many widgets
 * and must tell the source apart before acting.
 *
 * Tela para cadastrar/gerenciar pedido.
 *
 * Order entry screen built as tabs. Títulos appears only when the client has titles, Sugestões and
 * Prazos only when their parameters allow, and Capa, Itens and Observações always. Which tables
 * the form edits, fixed or temporary, is decided in onCreate.
 *
 * This is the order screen. It fills the quote tab, the send-order rules, the credit summary, and
 * the single-choice dialogs for branch, promoter, freight type and responsible party.
 *
 * Order screen built on tabs. This one class is the listener for clicks, focus, list items, quick
 * actions, text edits and spinner selections, so each callback has to tell its sources apart.
 *
 * The activity itself handles clicks, focus changes, list item clicks, quick actions, text changes
 * and spinner selections, so every listener callback for the order form lands in this class.
 *
 * The order screen. Cursor rows are selected through indexPrazo and indexClassPed before each
 * read.
 *
 * Tabbed screen for editing one order: it keeps the order header, its items and the optional quote
 * details in step with what is on screen.
 *
 * Order entry screen. Each Verificar method below shows its own alert and returns true when the
 * order must not proceed.
 *
 * Order form screen. Each Verificar* check shows its own alert and returns true when the order
 * must not be saved, false when it may proceed. The deprecation warning is suppressed because
 * TabActivity is deprecated.
 *
 * Each Verificar method shows its own alert and returns true when the order must not proceed, and
 * returns false when the check passes or does not apply.
 *
 * Order form activity. A single onActivityResult dispatches every picker, item editor and title
 * screen result, first by request code and then by result code.
 *
 * Order screen activity.
 *
 * Order screen hosted in tabs. This part fills the suggestions panel: a spinner of options over a
 * RecyclerView of products, with an empty-state text and a progress bar.
 */
@SuppressWarnings("deprecation")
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
	 *
	 * Static, so every instance shares it. It is reset to an empty string whenever the current
	 * order has no items.
	 */
	public static String produtosAgrupamentoPedidosDefault="";
	
	private List<Object[]> listaSpinnerPedidosAnteriores;
	
	/**
	 * The public fields here and further down can be read and written from other classes. Changes
	 * made from outside do not pass through any of this activity's own handling.
	 */
	public WidgetSpinner spinPedidoSugestoes;
	public ImageButton infoPedidoSugestoes;   
   /**
    * Read by the save flow; btnSalvar sets it to false before salvarPedido.
    */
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
	private int iconeEnviarAgora,tituloEnviarAgora,resultado, top;
	/**
	 * The six day totals start at zero, the same as Java's default for int fields.
	 *
	 * Days from today for each typed due date. 0 means the slot is unset or was rejected.
	 *
	 * diasTotal1:
	 * A value of zero or less makes the next slot's date picker open on today instead of on this
	 * slot's date.
	 *
	 * diasTotal1:
	 * Whole days from now until data1..data6. A value of 0 marks an empty or invalid slot, and
	 * VerificarPrazoDigitado blocks the save when diasTotal1 is 0.
	 *
	 * diasTotal1:
	 * Due-day totals per installment, compared by the validation methods below.
	 */
	private int diasTotal1=0,diasTotal2=0,diasTotal3=0,diasTotal4=0,diasTotal5=0,diasTotal6=0;
	private int qtdItensPed;
	/**
	 * classPedPerminiteNaoEnviarPedido:
	 * 0 means the order is always sent and the user cannot change it. 1 or 2 means the user may
	 * save it as sent or not sent. 2 is also forced for clients whose sales restriction blocks
	 * sending.
	 *
     * classPedPerminiteNaoEnviarPedido:
     * 0 hides the send option, 1 forces sending and 2 prevents it.
	 */
	private int classPedGeraDebito,classPedSalvaPedidoOrcamento, classPedPerminiteNaoEnviarPedido;
	
	private String classPedDescricao,classPedQualEstoque,codPromotorSelecionado,codPortadorSelecionado,
			codClassificacaoPedSelecionado,numeroPedido,nomePromotorSelecionado,codVeiculoSelecionado;
	/**
	 * codRcaComissionadoSelecionado:
	 * Set to an empty string when the rca comissionado is removed.
	 */
	private String codTabelaPrecoSelecionada,codFormaPagSelecionado,codPrazoPagSelecionado,
			codRcaComissionadoSelecionado,pedidoPreCadastro,
			nomeTabelaPedidos,nomeTabelaPedidosItens,nomeTabelaPedidoOrcamento;
	private String nomePastaDesenhos;
	private Date data1,data2,data3,data4,data5,data6;	
	private double valorAcrescimoPorParcelaFormaPag;
	private boolean classPedCalcularSt, classPedControlaEstoque, classPedSalvaSaldoNegativo, classPedTroca, classPedOrcamento, classPedBloqueiaAlterarPreco;
	// saldoTrocaOriginalPedido: Saldo de troca que o pedido
	// saldoTroca: Saldo de troca do cliente selecionado
	/**
	 * Unassigned double fields start at 0.0, so any minimum, balance or limit read before it is
	 * loaded compares as zero.
	 *
	 * saldoLiberadoCliente:
	 * This is the amount computed by preencheLimiteCredito, kept for use outside the screen
	 * refresh.
	 *
	 * saldoDebitoCreditoOriginalPedido:
	 * The order's debit/credit balance as loaded, before this edit; only a negative value is
	 * reversed in llytPoliticaDebitoCredito.
	 *
	 * saldoTrocaOriginalPedido:
	 * The exchange balance this order already had in the database. Only a negative value is
	 * subtracted before the current balance is applied.
	 *
	 * opRetorno:
	 * Last parsed return percentage. It falls back to 0 on unparseable input.
	 */
	private double valorMinimoFormaPag, valorTotalTaxaBoleto, saldoTroca, saldoLiberadoCliente, saldoTrocaOriginalPedido, saldoDebitoCreditoOriginalPedido, opRetorno;
	private double valorMaximoAbatimentoDigitado;
	private double valorDoFreteDigitadoPeloUsuario, valorMinimoPedidoParaOFreteGratis;
	private String titulosVencidos,titulosHaVencer,titulosTotal;
	
	/**
	 * Set to true by validarPrazosDigitaveis and read by VerificarSeAceitaPrazoDigitado.
	 */
	private boolean validarVencimentosPrazo;
	
	
	private boolean exigirJustificativaPedidoForaCerca;
	
	
	private GeoLocalizacao geolocalizacao;
	private boolean pedidoCortes;
	
	private double valorMinimoTabelaPreco;
	
	private LinearLayout llytEnviarPedido;
	private RecyclerView listPedidosSugestoes;
	private ListView listItensPedido,listTitulos;
	
	/**
	 * Return percentages offered in the dialog. The dialog's checked index is found by position in
	 * this list, so it must stay sorted with reverserOrder.
	 */
	private ArrayList<Double> listaPRetorno;
	private LinearLayout llytCMV;

	private boolean freteCalculadoPeloTipoDeFrete;
	
        private PedidoOrcamentoDAO pedidoOrcamentoDAO;
        private PedidoOrcamentoBase pedidoOrcamentoBase;
	// dados do cliente selecionado
        private ClienteBase cliente;
        private PrazoPagBase prazoPagBase;
        private TabelaPrecoCabBase tabelaPrecoCab;
        /**
         * Both flags start false explicitly, which matches Java's default for boolean fields. The
         * other boolean fields here also start false until assigned.
         */
        private boolean usaMarkup = false;
        
        private boolean suspenderAtualizarPedido = false;
		
	/**
	 * Set by verificarSemelhancaPedidosAnteriores only when it returns true.
	 */
		public String mensagemPedidoSemelhante;
        private ProgressBar progressBarSugestoes;
        private LinearLayout llySalvaPedidoOrcamento;
        public String numeroPedidoSemelhante;
		private LinearLayout llytValorAcrescimoPelaFormaDePagamentoPorParcela;
		private LinearLayout llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro;
		private LinearLayout llytValorDoFrete;
		public AlertDialog alertDialogPedidoSemelhante;
		private Spinner spnCidadeEntrega;
     	
	/**
	 * Handler that takes UI work posted back from the validation threads.
	 */
		Handler h;
		
		private ArrayList<Spanned> listaOpcoesSugestoes;
		
		private boolean recuperacaoPedidoOnStop;
    private boolean moveScroll = true;


    /**
     * Each index field holds the row of the current choice in its cursor and dialog list. -1 means
     * nothing is chosen, and the single-choice dialogs then show no item checked.
     */
    private int indexCidade = -1;
	/**
	 * A negative index means nothing is selected. Several pickers refuse to open until the index
	 * they depend on is zero or more.
	 */
    private int indexClassPed = -1;
    private int indexEnderecoEntrega = -1;
	/**
	 * These are the pre-checked positions for the selection dialogs. The fill methods set them to
	 * 0 when a single record is chosen automatically.
	 */
    private int indexFilial = -1;
    private int indexForma = -1;
    private int indexMotorista = -1;
    private int indexPortador = -1;
    private int indexRcaComissionado = -1;
    private int indexPrazo = -1;
    private int indexPromotor = -1;
    private int indexReponsavel = -1;
    private int indexTabelaPreco = -1;
    private int indexTipoFrete = -1;
	/**
	 * These int positions default to 0, the first entry, until assigned. A stale position applied
	 * to a list that has since been reloaded can select a different entry.
	 */
    private int indexTransportadora = -1;
    /**
     * Each index is the checked row in its dialog and the cursor position of the current
     * selection. -1 means none.
     */
    private int indexVeiculo = -1;

    private Calendar dataAtual = Calendar.getInstance();
    private SimpleDateFormatThreadSafe brSdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
    private String descricaoTabelaPrecoSelecionada = "";
    /**
     * Info lines wrapped in these tags render red through Html.fromHtml. They are used only when a
     * minimum, per-slip value or charge exists.
     *
	 * Both final strings have no initializer, so every constructor must assign them exactly once.
	 * Android builds an activity through its public no-argument constructor, so the assignment has
	 * to happen there or in an instance initializer, never in onCreate.
     */
    private final String inicioInvalido = "<font color='red'>";
    private final String fim = "</font>";
	/**
	 * This is final per instance, not a static constant, so the same single-assignment rule
	 * applies as for the final strings above. Any code that matches a result against it must read
	 * it from this instance.
	 */
    private final int REQUEST_CODE_RETORNO = 8001;

    private Comparator<Double> reverserOrder = new Comparator<Double>() {
        @Override
        public int compare(Double lhs, Double rhs) {
            return Double.compare(lhs, rhs);
        }
    };

    /**
     * ClickListener genérico para setar campos com focus não editáveis true.
     */
    private View.OnClickListener clickText = new View.OnClickListener() {

        // The purchase-order and e-mail fields become focusable only on a tap, and then the tapped
        // view takes focus. All three are switched together, whichever one was tapped.
        @Override
        public void onClick(View v) {
            textNumeroOrdemCompra.setFocusableInTouchMode(true);
            editEmail1.setFocusableInTouchMode(true);
            editEmail2.setFocusableInTouchMode(true);

            textNumeroOrdemCompra.setFocusable(true);
            editEmail1.setFocusable(true);
            editEmail2.setFocusable(true);
            v.requestFocus();
        }
    };

    /**
     * Evento de troca de percentual retorno (%).
     *
		 * These listeners match the AlertDialog fields by name. When one is attached to a list
		 * dialog, its which argument is the position of the tapped entry.
     */
    private DialogInterface.OnClickListener eventoRetorno = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            // A negative item resets the percentage to zero. An item whose value equals the
            // current one changes nothing except closing the dialog.
            if (item >= 0) {
                if (opRetorno != listaPRetorno.get(item)) {
                    opRetorno = listaPRetorno.get(item);

                    editPercentualRetorno.setText(Formatter.nfPerc.format(opRetorno));
                    // Text color follows the sign; zero is shown in black.
                    if (opRetorno > 0) {
                        editPercentualRetorno.setTextColor(getResources().getColor(
                                R.color.monetario_positivo));
                    } else if (opRetorno < 0) {
                        editPercentualRetorno.setTextColor(getResources().getColor(
                                R.color.monetario_negativo));
                    } else {
                        editPercentualRetorno.setTextColor(getResources().getColor(R.color.preto));
                    }
                }
            } else {
                opRetorno = 0;
            }
            dialog.dismiss();
        }
    };
    /**
     * Evento de troca de Portador.
     */
    private DialogInterface.OnClickListener eventoPortador = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoPortador", "eventoPortador");
            // Ignored when the portador parameter is off, so the index and code keep their old
            // values.
            if (Utilitarios.getParametros().isUsaPortador()) {
                indexPortador = item;
                cPortador.moveToPosition(item);
                codPortadorSelecionado = cPortador.getString(cPortador
                        .getColumnIndexOrThrow("CODPORTADOR"));
                textPortador.setText(cPortador.getString(cPortador.getColumnIndexOrThrow("DESCRICAO")));
                atualizarListaItens(dialog);
                atualizarPedido();
            }
        }
    };

    /**
     * Evento de troca de RcaComissionado.
     */
    private DialogInterface.OnClickListener eventoRcaComissionado = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoRcaComissionado", "eventoRcaComissionado");
            // Applies only when the parameter is on and the client uses a commissioned RCA;
            // otherwise the pick is dropped.
            if (Utilitarios.getParametros().isUsaRcaComissionado() &&
                    RcaComissionado.usaRcaComissionadoCliente(banco, cliente.getCodCliente())) {
                indexRcaComissionado = item;
                cRcaComissionado.moveToPosition(item);
                codRcaComissionadoSelecionado = cRcaComissionado.getString(cRcaComissionado
                        .getColumnIndexOrThrow("CODRCA_COMISSIONADO"));
                textRcaComissionado.setText(cRcaComissionado.getString(cRcaComissionado
                        .getColumnIndexOrThrow("DESCRICAO")));
                // Once an RCA is set, the option to remove it is shown.
                llytRemoverRcaComissionado.setVisibility(View.VISIBLE);
                atualizarListaItens(dialog);
                atualizarPedido();
            }
        }
    };

    /**
     * Evento de troca de forma de pagamento.
     */
    private DialogInterface.OnClickListener eventoFormaPag = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoFormaPag", "eventoFormaPag");
            // A new payment form invalidates the portador choice, since portadores are reloaded
            // per form below.
            indexPortador = -1;
            indexForma = item;
            cFormasPag.moveToPosition(item);
            codFormaPagSelecionado = cFormasPag.getString(cFormasPag
                    .getColumnIndexOrThrow("CODFORMAPAG"));
            valorMinimoFormaPag = cFormasPag.getDouble(cFormasPag
                    .getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
            valorAcrescimoPorParcelaFormaPag = cFormasPag.getDouble(cFormasPag
                    .getColumnIndexOrThrow("VALOR_BOLETO_POR_PARCELA"));
            textFormaPagamento.setText(cFormasPag.getString(cFormasPag
                    .getColumnIndexOrThrow("DESCRICAO")));
            String msgTemp = "";
            if (valorMinimoFormaPag > 0) {
                msgTemp = "Mínimo: " + Formatter.nfMonetario.format(valorMinimoFormaPag);
            }

            String msgTemp2 = "";
            if (valorAcrescimoPorParcelaFormaPag > 0) {
                msgTemp2 = "Valor por boleto: "
                        + Formatter.nfMonetario.format(valorAcrescimoPorParcelaFormaPag);
            }

            StringBuilder sb = new StringBuilder();
            sb.append(msgTemp);
            // The separator is added only when both parts exist. A minimum of 100 and a per-slip
            // value of 2.5 give "Mínimo: 100 | Valor por boleto: 2.5" in monetary format; with one
            // part there is no separator.
            sb.append(msgTemp.length() > 0 && msgTemp2.length() > 0 ? " | " : "");
            sb.append(msgTemp2);

            // With neither part the label stays plain; otherwise the text is shown in red.
            textFormaPagamentoInfo.setText(sb.length() == 0 ? "Forma de pagamento" : Html
                    .fromHtml(inicioInvalido + sb.toString() + fim));
            if (dialog != null) {
                dialog.dismiss();
            }
            // Runs after the new per-slip value has been stored above.
            atualizaValorDoAcrescimoPorParcela();
            if (Utilitarios.getParametros().isUsaPortador()) {
                Portador portador = new Portador(banco);
                // Portadores are filtered by the chosen form and the client's default portador.
                cPortador = portador.getPortadorByFormaPag(codFormaPagSelecionado,
                        cliente.getCodPortadorDefault());
                cPortador.moveToFirst();

                textPortador.setText(getResources().getString(R.string.textPadraoPortador));
                // Reselection rule shared by every cascade on this screen: scan for the previously
                // chosen code and, if found, fire the event with its row. If it is not found and
                // the list has exactly one row, the loop ends with the index at 0 and that sole
                // row is picked. Otherwise the choice is cleared. Example: with rows A, B, C, a
                // saved B gives index 1 and a saved X gives -1.
                if (codPortadorSelecionado != null && !codPortadorSelecionado.equals("")) {
                    indexPortador = -1;
                    boolean cursorRowPortador = cPortador.moveToFirst();
                    while (cursorRowPortador) {
                        indexPortador++;
                        if (cPortador.getString(
                                cPortador.getColumnIndexOrThrow("CODPORTADOR"))
                                .equals(codPortadorSelecionado)) {
                            break;
                        }
                        cursorRowPortador = cPortador.moveToNext();
                    }
                    if (!cursorRowPortador && cPortador.getCount() != 1) {
                        indexPortador = -1;
                    } else {
                        // Called directly with the previous dialog, or null, because no dialog is
                        // open here; this listener never dismisses it.
                        eventoPortador.onClick(aPortador, indexPortador);
                    }

                } else if (cPortador.getCount() == 1) {
                    eventoPortador.onClick(aPortador, 0);
                }

                // The dialog is rebuilt so its checked row matches indexPortador. With no rows the
                // old dialog is kept and the index is cleared.
                if (cPortador.getCount() > 0) {
                    ArrayList<Spanned> listaPortador = listaPortador();
                    aPortador = new AlertDialog.Builder(FrmPedido.this)
                            .setTitle(R.string.cabecalhoSpinnerPortador)
                            .setSingleChoiceItems(listaPortador.toArray(new Spanned[]{}),
                                    indexPortador, eventoPortador).create();
                } else {
                    indexPortador = -1;
                }
            }
            atualizarListaItens(dialog);
            atualizarPedido();

        }
    };

    /**
     * Evento de troca do prazo de pagamento.
     */
    private DialogInterface.OnClickListener eventoPrazoPag = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoPrazoPag", "eventoPrazoPag");
            // Changing the term clears the form and portador, which both depend on it.
            indexForma = -1;
            indexPortador = -1;
            indexPrazo = item;
            // Relies on indexClassPed already holding the chosen classification;
            // eventoClassificacaoPed assigns it before firing this event.
            cClassificacaoPed.moveToPosition(indexClassPed);
            cPrazosPag.moveToPosition(indexPrazo);
            codPrazoPagSelecionado = cPrazosPag.getString(cPrazosPag
                    .getColumnIndexOrThrow("CODPRAZOPAG"));
            prazoPagBase = PrazosPag.getByCursor(cPrazosPag);

            FormasPag formasPag = new FormasPag(banco);
            // Forms are loaded by client, classification, term and order origin.
            cFormasPag = formasPag.getAllByClienteClassPedPrazoPag(cliente.getCodCliente(),
                    cClassificacaoPed.getString(cClassificacaoPed
                            .getColumnIndexOrThrow("CODCLASSIFICACAOPED")),
                    cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG")),
                    cliente.getOrigemPedido());

            prazoPagBase = PrazosPag.getByCursor(cPrazosPag);

            textPrazoPagamento.setText(cPrazosPag.getString(cPrazosPag
                    .getColumnIndexOrThrow("DESCRICAO")));
            String msgTemp = "";
            boolean exibir = false;
            if (prazoPagBase.getValorMinimoPedido() > 0) {
                msgTemp = "Mínimo: " + Formatter.nfMonetario.format(prazoPagBase.getValorMinimoPedido());
                exibir = true;
            }

            // The minimum item count is shown only when it is above one.
            if (prazoPagBase.getQtdMinimaItens() > 1) {
                msgTemp += (exibir ? " | " : "") + "Itens: " + prazoPagBase.getQtdMinimaItens();
                exibir = true;
            }

            // Charges appear only when nonzero and the parameter allows it. Positive values get an
            // explicit "+", while negative ones get no added prefix.
            if (prazoPagBase.getEncargos() != 0 && Utilitarios.getParametros().isExibirNaCapaEncargosPrazoPag()) {
                msgTemp += (exibir ? " | " : "") +
                        (prazoPagBase.getEncargos() > 0 ? "Encargos: +" : "Encargos: ") + Formatter.nfPercDesconto.format(prazoPagBase.getEncargos()) +
                        "%";
            }

            textPrazoPagamentoInfo.setText(msgTemp.equals("") ? "Prazo de pagamento" : Html
                    .fromHtml(inicioInvalido + msgTemp + fim));
            // The form labels are reset before the cascade below may fill them again.
            textFormaPagamento.setText(getResources().getString(R.string.textPadraoFormaPagamento));
            textFormaPagamentoInfo.setText("Forma de pagamento");
            if (dialog != null) {
                dialog.dismiss();
            }
            VerificarLimiteCredito();
            // Same reselection rule as for portador, applied to forms.
            if (codFormaPagSelecionado != null && !codFormaPagSelecionado.equals("")) {
                indexForma = -1;
                boolean cursorRowFormas = cFormasPag.moveToFirst();
                while (cursorRowFormas) {
                    indexForma++;
                    if (cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("CODFORMAPAG"))
                            .equals(codFormaPagSelecionado)) {
                        break;
                    }
                    cursorRowFormas = cFormasPag.moveToNext();
                }
                if (!cursorRowFormas && cFormasPag.getCount() != 1) {
                    indexForma = -1;
                } else {
                    eventoFormaPag.onClick(aFormaPag, indexForma);
                }
            } else if (cFormasPag.getCount() == 1) {
                eventoFormaPag.onClick(aFormaPag, 0);
            }
            // The dialog is rebuilt only when forms exist; otherwise the previous one is kept.
            if (cFormasPag.getCount() > 0) {
                ArrayList<Spanned> listaFormaPag = listaFormaPag();

                aFormaPag = new AlertDialog.Builder(FrmPedido.this)
                        .setTitle(R.string.cabecalhoSpinnerFormaPagamento)
                        .setSingleChoiceItems(listaFormaPag.toArray(new Spanned[]{}), indexForma,
                                eventoFormaPag).create();
            }
            // Nested events have already refreshed the items and order; these calls refresh them
            // again for the final state.
            atualizarListaItens(dialog);
            atualizarPedido();
        }
    };

    /**
     * Evento de troca da classificação
     *
	 * Passed to each rebuilt classificação dialog as its single-choice listener.
     */
    private DialogInterface.OnClickListener eventoClassificacaoPed = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoClassificacaoPed", "eventoClassificacaoPed");
            // The cursor is moved first so the code can be read for validation; on rejection it is
            // moved back.
            cClassificacaoPed.moveToPosition(item);
            codClassificacaoPedSelecionado = cClassificacaoPed
                    .getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED"));
            // Switching into a trade classification is refused while the order already has items
            // (dados[0] > 0); picking the same row again is allowed. The return leaves every index
            // and code unchanged and skips the dismiss at the end, so the dialog stays open.
            if (ClassificacaoPed.isTrocaClassPed(codClassificacaoPedSelecionado, banco)
                    && indexClassPed != item) {
                PedidosItens pedidosItens = new PedidosItens(banco, nomeTabelaPedidosItens);
                double[] dados = pedidosItens.retornarQuantidadeItensPedido(numeroPedido);

                if (dados[0] > 0) {
                    new AlertDialog.Builder(FrmPedido.this)
                            .setTitle(R.string.tituloAlertErro)
                            .setMessage(R.string.mensagemTrocarClassPedProdutosInseridos)
                            .setPositiveButton("Ok", null).create().show();
                    // On the first pick indexClassPed is -1, which leaves the cursor before the
                    // first row.
                    cClassificacaoPed.moveToPosition(indexClassPed);
                    return;
                }
            }

            // Products the classification does not allow only raise a warning; the change still
            // goes ahead.
            if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
                StringBuilder produtosNaoValidos = PedidosItens.getProdutosNaoValidosPelaClassificacaoPedido(
                        banco, nomeTabelaPedidosItens,
                        codClassificacaoPedSelecionado, pedido.getNumeroPedido());
                if (produtosNaoValidos.length() > 0) {
                    new AlertDialog.Builder(FrmPedido.this)
                            .setTitle(R.string.tituloAlertErro)
                            .setMessage(
                                    getString(R.string.mensagemErrorClassPedProduto,
                                            produtosNaoValidos.toString())).setPositiveButton("Ok", null)
                            .create().show();
                }
            }

            // Runs before the checks below that read the classPed flags.
            carregarClassificacaoPed();

            // Only new orders take the classification default: 1 sends, 2 does not, and any other
            // value keeps the order's setting.
            if (pedidoNovo) {
                if (classPedPerminiteNaoEnviarPedido == 1) {
                    pedido.setEnviar(true);
                } else if (classPedPerminiteNaoEnviarPedido == 2) {
                    pedido.setEnviar(false);
                }
            }

            // A pre-registration order with the parameter at 2 is never sent, whatever the default
            // above set.
            if (pedidoPreCadastro.equals("1") &&
                    Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 2
            ) {
                pedido.setEnviar(false);
            }

            // Set here, before the term cascade below, because eventoPrazoPag positions the
            // classification cursor by indexClassPed. The downstream indexes are cleared because
            // their lists are about to be reloaded.
            indexClassPed = item;
            indexPrazo = -1;
            indexForma = -1;
            indexPortador = -1;
            PrazosPag prazosPag = new PrazosPag(banco);
            // The term query includes the price table code, which is why a price table change
            // replays this event.
            cPrazosPag = prazosPag.getAllByClienteAndClassPed(cliente.getCodCliente(),
                    cClassificacaoPed.getString(cClassificacaoPed
                            .getColumnIndexOrThrow("CODCLASSIFICACAOPED")),
                    cliente.getOrigemPedido(),
                    cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true));
            textClassificacaoPedido.setText(cClassificacaoPed.getString(cClassificacaoPed
                    .getColumnIndexOrThrow("DESCRICAO")));
            // The send option is shown only when the flag is nonzero, the client is not
            // restricted, the order is pre-registration "1" and the parameter is not 2.
            llytEnviarPedido
                    .setVisibility(classPedPerminiteNaoEnviarPedido == 0 || cliente
                            .getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()
                            || !pedidoPreCadastro.equals("1") ||
                            Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 2
                            ? View.GONE
                            : View.VISIBLE
                    );

            // Besides hiding the option, the checkbox is cleared so a hidden option cannot stay
            // checked.
            if (pedidoPreCadastro.equals("1") &&
                    Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 2
            ) {
                llytEnviarPedido.setVisibility(View.GONE);
                ckEnviarPedido.setChecked(false);
            }

            llySalvaPedidoOrcamento
                    .setVisibility(classPedSalvaPedidoOrcamento > 0 ? View.VISIBLE : View.GONE);

            llytOrcamento.setVisibility(classPedOrcamento && ckOrcamento.isChecked() ? View.VISIBLE
                    : View.GONE);
            // The budget box starts checked only when the flag is 1.
            ckOrcamento.setChecked(classPedSalvaPedidoOrcamento == 1);
            preencherCkEnviarPedido();
            preencheLimiteCredito();

            textPrazoPagamento.setText(getResources().getString(R.string.textPadraoPrazoPagamento));
            textFormaPagamento
                    .setText(getResources().getString(R.string.textPadraoFormaPagamento));

            if (Utilitarios.getParametros().isUsaPortador()) {
                textPortador.setText(getResources().getString(R.string.textPadraoPortador));
            }

            textPrazoPagamentoInfo.setText("Prazo de pagamento");
            textFormaPagamentoInfo.setText("Forma de pagamento");
            // Same reselection rule, applied to payment terms.
            if (codPrazoPagSelecionado != null && !codPrazoPagSelecionado.equals("")) {
                indexPrazo = -1;
                boolean cursorRowPrazos = cPrazosPag.moveToFirst();
                while (cursorRowPrazos) {
                    indexPrazo++;
                    if (cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG"))
                            .equals(codPrazoPagSelecionado)) {
                        break;
                    }
                    cursorRowPrazos = cPrazosPag.moveToNext();
                }
                if (!cursorRowPrazos && cPrazosPag.getCount() != 1) {
                    indexPrazo = -1;
                } else {
                    eventoPrazoPag.onClick(aPrazoPag, indexPrazo);
                }
            } else if (cPrazosPag.getCount() == 1) {
                eventoPrazoPag.onClick(aPrazoPag, 0);
            }
            Log.i("codPrazoPagSelecionado", String.valueOf(codPrazoPagSelecionado));
            Log.i("indexPrazo", String.valueOf(indexPrazo));
            if (cPrazosPag.getCount() > 0) {
                ArrayList<Spanned> listaPrazosPag = listaPrazosPag();

                aPrazoPag = new AlertDialog.Builder(FrmPedido.this)
                        .setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
                        .setSingleChoiceItems(listaPrazosPag.toArray(new Spanned[]{}), indexPrazo,
                                eventoPrazoPag).create();
            }
            // The branch is loaded for the classification after the term cascade has finished.
            carregarFilialClasped();

            atualizarListaItens(dialog);
            atualizarPedido();
            atualizarEstoqueReservado();
            if (dialog != null) {
                dialog.dismiss();
            }

        }
    };

    /**
     * Evento de troca de filial
     */
    private DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoFilial", "eventoFilial");
            indexFilial = item;
            cFilial.moveToPosition(item);
            textFilial.setText(cFilial.getString(cFilial.getColumnIndexOrThrow("DESCRICAO")));
            pedido.setCodFilial(cFilial.getString(cFilial
                    .getColumnIndexOrThrow("CODFILIAL")));

            // Nothing is refreshed until the item list has an adapter.
            if (listItensPedido.getAdapter() != null) {
                // Atualiza a quantidade disponível quando a classificação não controla estoque
                if (!classPedControlaEstoque) {
                    PedidosItens.atualizarQtdDisponivel(banco, numeroPedido);
                }
                atualizarPedidoItens(false);
                atualizarPedido();

                listItensPedido.invalidateViews();
                listItensPedido.refreshDrawableState();
            }
            if (dialog != null) {
                dialog.dismiss();
            }

            // Reserved stock is updated only after a classification has been chosen.
            if (indexClassPed > -1) {
                atualizarEstoqueReservado();
            }
        }
    };

    /**
     * Evento de troca de promotor
     */
    private DialogInterface.OnClickListener eventoPromotor = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoPromotor", "eventoPromotor");
            indexPromotor = item;
            cPromotor.moveToPosition(item);
            nomePromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndexOrThrow("NOME"));
            codPromotorSelecionado = cPromotor.getString(cPromotor
                    .getColumnIndexOrThrow("CODPROMOTOR"));
            textPromotor.setText(nomePromotorSelecionado);
            if (dialog != null) {
                dialog.dismiss();
            }
            // A promoter change reprices the items before checking for items that diverge from the
            // price table.
            atualizarPedidoItens(false);
            verificarProdutoItemDivergenteTabelaPreco();
            atualizarPedido();
        }
    };

    private DialogInterface.OnClickListener eventoTipoFrete = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoTipoFrete", "eventoTipoFrete");
            indexTipoFrete = item;
            atualizarTipoDeFrete(true);

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Evento de troca de responsável
     */
    private DialogInterface.OnClickListener eventoResponsavel = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoResponsavel", "eventoResponsavel");
            indexReponsavel = item;
            cResponsavel.moveToPosition(item);
            String description = cResponsavel.getString(cResponsavel.getColumnIndexOrThrow("DESCRICAO"));
            textResponsavel.setText(description);
            if (dialog != null) {
                dialog.dismiss();
            }
            atualizarPedido();
        }
    };

    /**
     * Evento de troca de veículos
     */
    private DialogInterface.OnClickListener eventoVeiculo = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoVeiculo", "eventoVeiculo");
            indexVeiculo = item;
            cVeiculo.moveToPosition(item);
            String description = cVeiculo.getString(cVeiculo.getColumnIndexOrThrow("DESCRICAO"));
            codVeiculoSelecionado = cVeiculo.getString(cVeiculo.getColumnIndexOrThrow("CODVEICULO"));
            textVeiculos.setText(description);
            if (dialog != null) {
                dialog.dismiss();
            }
            atualizarPedido();
        }
    };

    /**
     * Evento de troca de transportadoras
     */
    private DialogInterface.OnClickListener eventoTransportadora = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoTransportadora", "eventoTransportadora");
            indexTransportadora = item;
            cTransportadora.moveToPosition(item);
            String description = cTransportadora.getString(cTransportadora
                    .getColumnIndexOrThrow("DESCRICAO"));
            String codTransportadora = cTransportadora.getString(cTransportadora
                    .getColumnIndexOrThrow("CODTRANSPORTADORA"));
            textTransportadora.setText(description);
            if (dialog != null) {
                dialog.dismiss();
            }
            // Vehicles are filtered by carrier, so a new carrier reloads them and reselects the
            // previous vehicle by the same rule as portador. With no vehicles the choice is
            // cleared.
            if (Utilitarios.getParametros().isUsaVeiculoNoPedido()) {
                cVeiculo = Veiculo.getAllByTransportador(banco, codTransportadora);
                cVeiculo.moveToFirst();

                textVeiculos.setText(getResources().getString(R.string.textPadraoVeiculo));
                if (codVeiculoSelecionado != null && !codVeiculoSelecionado.equals("")) {
                    indexVeiculo = -1;
                    boolean cursorRowPortador = cVeiculo.moveToFirst();
                    while (cursorRowPortador) {
                        indexVeiculo++;
                        if (cVeiculo.getString(
                                cVeiculo.getColumnIndexOrThrow("CODVEICULO"))
                                .equals(codVeiculoSelecionado)) {
                            break;
                        }
                        cursorRowPortador = cVeiculo.moveToNext();
                    }
                    if (!cursorRowPortador && cVeiculo.getCount() != 1) {
                        indexVeiculo = -1;
                    } else {
                        eventoVeiculo.onClick(aVeiculo, indexVeiculo);
                    }
                } else if (cVeiculo.getCount() == 1) {
                    eventoVeiculo.onClick(aVeiculo, 0);
                }

                if (cVeiculo.getCount() > 0) {
                    aVeiculo = new AlertDialog.Builder(FrmPedido.this)
                            .setTitle(R.string.cabecalhoSpinnerVeiculo)
                            .setSingleChoiceItems(listaVeiculo().toArray(new Spanned[]{}), indexVeiculo,
                                    eventoVeiculo).create();
                } else {
                    indexVeiculo = -1;
                }
            }
            atualizarPedido();
        }
    };

    /**
     * Evento de troca do motorista
     */
    private DialogInterface.OnClickListener eventoMotorista = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoMotorista", "eventoMotorista");
            indexMotorista = item;
            cMotorista.moveToPosition(item);
            String description = cMotorista.getString(cMotorista.getColumnIndexOrThrow("DESCRICAO"));
            textMotorista.setText(description);
            if (dialog != null) {
                dialog.dismiss();
            }
            atualizarPedido();
        }
    };

    /**
     * Evento de troca da tabela de preço
     */
    private DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int item) {
            Log.i("eventoTabelaPreco", "eventoTabelaPreco");
            indexTabelaPreco = item;
            // A new price table clears the portador choice.
            indexPortador = -1;
            cTabelaPreco.moveToPosition(item);

            codTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco
                    .getColumnIndexOrThrow("CODTABELAPRECO"));
            descricaoTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco
                    .getColumnIndexOrThrow("DESCRICAO"));

            valorMinimoTabelaPreco = cTabelaPreco.getDouble(cTabelaPreco
                    .getColumnIndexOrThrow("VALOR_MINIMO"));
            textTabelaPreco.setText(descricaoTabelaPrecoSelecionada);

            // The header is looked up with the table code resolved through
            // cliente.getCodTabelaPreco.
            tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
                    cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true),
                    banco);

            // The CMV section is shown only when the table header enables it.
            llytCMV.setVisibility(tabelaPrecoCab.isHabilitaCmv() ? View.VISIBLE : View.GONE);

            if (dialog != null) {
                dialog.dismiss();
            }

            // When terms depend on the price table, replaying the current classification reloads
            // terms, forms and portadores for the new table. This is skipped until a
            // classification has been chosen.
            if (Utilitarios.getParametros().isUsaPrazosPagTabelaPreco() && indexClassPed > -1) {
                eventoClassificacaoPed.onClick(aClassificacaoPed, indexClassPed);
            }

            String msgTemp2 = "";
            if (valorMinimoTabelaPreco > 0) {
                msgTemp2 = "Mínimo: " + Formatter.nfMonetario.format(valorMinimoTabelaPreco);
            }

            textTabelaPrecoInfo.setText(msgTemp2.equals("") ?
                    "Tabela de Preço" :
                    Html.fromHtml(inicioInvalido + msgTemp2 + fim)
            );

            // The RCA and branch are refreshed before the items are repriced and checked, and the
            // order is refreshed last.
            atualizarRcaComissionado();
            atualizarFilialTabelapreco();
            atualizarPedidoItens(false);
            verificarProdutoItemDivergenteTabelaPreco();
            atualizarPedido();
        }
    };
	
	/**
	 * Atualiza o valor no campo para exibir o informativo do acréscimo conforme a forma de pagamento por parcela 
	 */
	private void atualizaValorDoAcrescimoPorParcela() {

		if (valorAcrescimoPorParcelaFormaPag > 0){
			/* Define a exibição do campo se há acréscimo por parcela */
			llytValorAcrescimoPelaFormaDePagamentoPorParcela.setVisibility(View.VISIBLE);

			// A non-numeric installment count lands in the catch block, which shows "Erro" in red
			// while the field stays visible.
			try {
				/* Calcula o valor total do acréscimo */
				int parcelas = Integer.parseInt(prazoPagBase.getParcelas());
				
				// A zero or negative installment count hides the field, but the total below is
				// still computed and stored. Example: 3 installments of 2.50 give a total of 7.50.
				if(parcelas <= 0){
					llytValorAcrescimoPelaFormaDePagamentoPorParcela.setVisibility(View.GONE);
				}
				
				valorTotalTaxaBoleto = valorAcrescimoPorParcelaFormaPag * parcelas;
				/* Exibe o total formatado */
				textValorAcrescimoPelaFormaDePagamentoPorParcela.setText(parcelas + " x " + Formatter.nfMonetario.format(valorAcrescimoPorParcelaFormaPag) + " = " + Formatter.nfMonetario.format(valorTotalTaxaBoleto));
				
				/*
				 * Define a cor do textView igual a da 'Forma de Pagamento' pois é alterada se possuir algum erro
				 */
				textValorAcrescimoPelaFormaDePagamentoPorParcela.setTextColor(textFormaPagamento.getCurrentTextColor());
			} catch (Exception e) {
				textValorAcrescimoPelaFormaDePagamentoPorParcela.setText("Erro");
				textValorAcrescimoPelaFormaDePagamentoPorParcela.setTextColor(getResources().getColor(R.color.vermelho));
			}
		}else{
			/* Define a não exibição do campo se não há acréscimo por parcela */
			llytValorAcrescimoPelaFormaDePagamentoPorParcela.setVisibility(View.GONE);
		}
	}
	
	private void atualizarTipoDeFrete(boolean configurarTipoDeFrete) {
		
		// configurarTipoDeFreteDoPedido must run first, because both visibility checks read
		// freteCalculadoPeloTipoDeFrete. The order total is refreshed only after the visibility is
		// settled.
		if(configurarTipoDeFrete){
			this.configurarTipoDeFreteDoPedido();	
		}
		
		this.verificarExibicaoFreteCalculadoPeloTipoDeFreteOuPorParametro();
		this.verificarExibicaoFreteDigitadoPeloRCA();
		this.atualizarPedido();
		
	}
	
	private void configurarTipoDeFreteDoPedido() {
		// -1 means no freight type is chosen; freight is then never calculated by type.
		if (indexTipoFrete == -1) {
			freteCalculadoPeloTipoDeFrete = false;
			return;
		}
		
		cTipoFrete.moveToPosition(indexTipoFrete);
		String descricao = (cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("DESCRICAO")));
		textTipoFrete.setText(descricao);
		this.valorMinimoPedidoParaOFreteGratis = cTipoFrete.getDouble(cTipoFrete.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
		String aux = "";
		if (this.valorMinimoPedidoParaOFreteGratis > 0) {
			aux = "Grátis a partir de: " + Formatter.nfMonetario.format(this.valorMinimoPedidoParaOFreteGratis);
		}
		else{
			aux = "";
		}
		// With no minimum value the default label is shown. Otherwise the free-freight threshold
		// is shown in red.
		textTipoFreteInfo.setText(aux.equals("") ? "Tipo de Frete" : Html.fromHtml("<font color='red'>" + aux + "</font>"));

		// A freight value set by parameter (greater than 0) overrides freight calculated by
		// freight type, so this flag is only true when there is no such parameter.
		this.freteCalculadoPeloTipoDeFrete = cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("CALCULAR_FRETE")).equals("1") && !this.freteEhCalculadoPorParametro();
	}
	
	private boolean freteEhCalculadoPorParametro(){
		return Utilitarios.getParametros().getValorFrete() > 0;
	}
	
	private void verificarExibicaoFreteDigitadoPeloRCA(){
		if(this.freteEhCalculadoPorParametro()){
			fretePorParametro();
		}
		else{
			// The field typed by the sales rep appears (if enabled by parameter) when there are no
			// freight types or when a type has been chosen. With types available but none chosen,
			// the calculated value is shown instead.
			if ((!freteCalculadoPeloTipoDeFrete) && (cTipoFrete == null || cTipoFrete.getCount() <= 0 || indexTipoFrete != -1)) {
				llytValorDoFrete.setVisibility(Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete() ? View.VISIBLE : View.GONE);
				llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.GONE);
			}
			else{
				llytValorDoFrete.setVisibility(View.GONE);
				llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void verificarExibicaoFreteCalculadoPeloTipoDeFreteOuPorParametro(){
		if(this.freteEhCalculadoPorParametro()){
			fretePorParametro();
		}
		else{
			if (freteCalculadoPeloTipoDeFrete) {
				llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.VISIBLE);
			}
			else {
				llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.GONE);
			}
		}
	}
		
	private void fretePorParametro(){
		llytValorDoFrete.setVisibility(View.GONE);
		
		String valorFreteFormatado = Formatter.nfMonetario.format(Utilitarios.getParametros().getValorFrete());
		editValorFrete.setText(valorFreteFormatado);
		// The parameter value is fixed, so the field is filled with it and locked against editing.
		editValorFrete.setEnabled(false);
		
		llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.VISIBLE);
		textValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setText(valorFreteFormatado);
		textValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.VISIBLE);		
	}
	
	
	private void atualizarRcaComissionado() {
		if (Utilitarios.getParametros().isUsaRcaComissionado() && RcaComissionado.usaRcaComissionadoCliente(banco, this.cliente.getCodCliente())) {
			cRcaComissionado = RcaComissionado.getAll(banco, this.cliente.getCodCliente(), codTabelaPrecoSelecionada);
			cRcaComissionado.moveToFirst();
			textRcaComissionado.setText(getResources().getString(R.string.textPadraoRcaComissionado));

			if(codRcaComissionadoSelecionado != null && !codRcaComissionadoSelecionado.equals("")){
				indexRcaComissionado = -1;
				boolean encontrado = false;
				for(boolean achou = cRcaComissionado.moveToFirst(); achou; achou = cRcaComissionado.moveToNext()){
					indexRcaComissionado++;
					if(cRcaComissionado.getString(cRcaComissionado.getColumnIndexOrThrow("CODRCA_COMISSIONADO")).equals(codRcaComissionadoSelecionado)){
						encontrado = true;
						break;
					}
				}
				/* Com um único registro ele é selecionado mesmo sem corresponder ao código */
				if(encontrado || cRcaComissionado.getCount() == 1){
					// The dialog passed here is the one built on an earlier call, since
					// aRcaComissionado is rebuilt only further down.
					eventoRcaComissionado.onClick(aRcaComissionado, indexRcaComissionado);
				}
				else{
					indexRcaComissionado = -1;
				}
			}
			else if(cRcaComissionado.getCount() == 1 && Utilitarios.getParametros().isValidaRcaComissionado()){
				eventoRcaComissionado.onClick(aRcaComissionado, 0);
			}
			
			if(cRcaComissionado.getCount() > 0){
				ArrayList<Spanned> array = listaRcaComissionado(); 
				aRcaComissionado = new AlertDialog.Builder(this)
				.setTitle(R.string.cabecalhoSpinnerRcaComissionado)
				.setSingleChoiceItems(array.toArray(new Spanned[]{}), indexRcaComissionado, eventoRcaComissionado).create();
			}
			else{
				indexRcaComissionado = -1;
			}
		}
	}
	
	private void atualizarFilialTabelapreco(){
		if(!Utilitarios.getParametros().isUsaFilialTabelaPreco() || codTabelaPrecoSelecionada == null){
			return;
		}
		
		cFilial = Filial.getAllTabelaPreco(banco, codTabelaPrecoSelecionada);
		cFilial.moveToFirst();
		textFilial.setText(getResources().getString(R.string.textPadraoFilial));
		
		int i = -1;
		indexFilial = -1;
		// Positions count from zero: i starts at -1 and the match is stored as i+1. For example, a
		// match on the third row leaves i at 1 and indexFilial at 2.
		for(boolean achou = cFilial.moveToFirst(); achou; achou = cFilial.moveToNext()){
			if(cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL")).equals(pedido.getCodFilial())){
				indexFilial = i+1;
				break;
			}
			i++;
		}
		
		// A single branch is always selected, even when its code differs from the order's, and it
		// replaces the order's branch below.
		if(cFilial.getCount() == 1){
			indexFilial = 0;
		}
		
		if(indexFilial > -1){
			cFilial.moveToPosition(indexFilial);
			textFilial.setText(cFilial.getString(cFilial.getColumnIndexOrThrow("DESCRICAO")));
			pedido.setCodFilial(cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL")));
			// Items are recalculated only when the list already has an adapter. Available quantity
			// is refreshed only when the order class does not control stock.
			if(listItensPedido.getAdapter() != null){
				if(!classPedControlaEstoque){
					PedidosItens.atualizarQtdDisponivel(banco,numeroPedido);
				}
				this.atualizarPedidoItens(false);
				this.atualizarPedido();
				listItensPedido.invalidateViews();
				listItensPedido.refreshDrawableState();
			}
			// Reserved stock is updated only once an order class has been chosen.
			if(indexClassPed > -1){
				atualizarEstoqueReservado();
			}
		}
	}	
	
	public static void validarBloqueioEnvioPedidoClienteRestrito(final Runnable r, final Context context, final ClienteBase cliente,  final String origem){
		// A restricted client with restricted sales refused by parameter gets an error and r never
		// runs. The origin codes D and C share one message, and A has its own.
		if(!Utilitarios.getParametros().isAceitaVendaClienteRestrito() && cliente.getRestricaoVenda()){
			int mensagem = -1;
			if(origem.equals("D") || origem.equals("C")){
				mensagem = R.string.mensagemErrorAceitaVendaClienteRestrito0Duplicar;
			}
			else if(origem.equals("A")){
				mensagem = R.string.mensagemErrorAceitaVendaClienteRestrito0Alterar; 
			}
			else{
				mensagem = R.string.mensagemErrorAceitaVendaClienteRestrito0;
			}
			AlertDialogCreator.AlertErro(context, mensagem);
		}
		else if(cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito() && Utilitarios.getParametros().isAceitaVendaClienteRestrito()){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layoutCom = inflater.inflate(R.layout.frm_pedido_confirmacao_continuar, null);
			FrmCliente.atualizaClienteRestrito((TextView) layoutCom.findViewById(R.id.FrmPedidoContinuar_textConfirmacao), context, cliente.getRestricaoVenda(),origem);
			final AlertDialog mensagem = new AlertDialog.Builder(context)
			.setTitle(R.string.tituloAlertConfirmarPedido)
			.setView(layoutCom)
			.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					r.run();
				}
			})
			.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					return;
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					return;
				}
			})
			.create();
			((CheckBox) layoutCom.findViewById(R.id.FrmPedidoContinuar_chkConfirmacao)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(arg1);
				}
			});
			mensagem.show();
			// The positive button can only be disabled after show(), because AlertDialog creates
			// its buttons when shown. It stays disabled until the checkbox is ticked, so the order
			// cannot be confirmed without explicit acknowledgement.
			mensagem.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		}
		else{
			r.run();
		}
	}
	
	public static void validarDuplicarAlterarTransferirPedido(final Activity context, final String numeroPedido,final String codCliente, final BancoDeDados banco, final Runnable runFinal, final String origem,final int status) {
		if (Clientes.haCliente(banco, codCliente)) {
			final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
			// Origins other than D, A, T and C do nothing and never reach runFinal.
			if(origem.equals("D")){
				validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
					public void run() {
						alterarDuplicarTransferirPedido(context, numeroPedido, codCliente, banco, runFinal, origem, cliente, status);
					}
				}, banco.getContext(), cliente, origem);
			}
			else if(origem.equals("A")){
				// Editing ("A") never shows the confirmation dialog. It is refused outright for a
				// restricted client, or when sending is blocked and the status is not 0.
				if(!Utilitarios.getParametros().isAceitaVendaClienteRestrito() && cliente.getRestricaoVenda()){
					AlertDialogCreator.AlertErro(context, R.string.mensagemErrorAceitaVendaClienteRestrito0Alterar);
				}
				else if(cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito() && status != 0){
					AlertDialogCreator.AlertErro(context, R.string.mensagemErrorAceitaVendaClienteRestrito0Alterar);
				}
				else{
					alterarDuplicarTransferirPedido(context, numeroPedido, codCliente, banco, runFinal, origem, cliente, status);
				}
			}
			else if(origem.equals("T")){
				validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
					public void run() {
						alterarDuplicarTransferirPedido(context, numeroPedido, codCliente, banco, runFinal, origem, cliente, status);
					}
				}, banco.getContext(), cliente, origem);
			}
			else if(origem.equals("C")){
				validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
					public void run() {
						alterarDuplicarTransferirPedido(context, numeroPedido, codCliente, banco, runFinal, origem, cliente, status);
					}
				}, banco.getContext(), cliente, origem);
			}
		}
		else {
			new AlertDialog.Builder(context)
			.setTitle(R.string.tituloAlertErro)
			.setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
			.setPositiveButton("Ok", null).create().show();
		}
	}

	/**
	 * Opens an order for editing, duplicating, transferring or cutting, checking the system validity,
	 * the client's GPS requirements and the virtual fence before launching the screen.
	 */
	private static void alterarDuplicarTransferirPedido(final Activity context, final String numeroPedido, final String codCliente, 
			final BancoDeDados banco, final Runnable runFinal, final String origem, final ClienteBase cliente, final int status){
		// An expired system date blocks every operation before any table is touched.
		if(!RotinasSegurancaUtils.verificarValidadeSistema(context)){
			new AlertDialog.Builder(context)
			.setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
			.setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
			.setPositiveButton("Ok", null)
			.create()
			.show();
			return;
		}
		// The Bundle is created outside run so the same instance handed to LeitorGPS is the one
		// later attached as extras.
		final Bundle params = new Bundle();
		// The work is deferred so it can run after the GPS read or directly, depending on the
		// fence and GPS parameters below.
		Runnable run = new Runnable() {

			@Override
			public void run() {
				//--------------------------------------------------------------------------------------------------------------------------------------------------
				//ALTERAR PEDIDO
				//--------------------------------------------------------------------------------------------------------------------------------------------------
				if(origem.equals("A")){
					Pedidos pedidoStatus = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");					
					// The stored order's status decides the path. If it is non-zero and editing
					// sent orders is not allowed, nothing opens. abrirPedido later branches on the
					// status argument, not on this one.
					if(pedidoStatus.getStatus() == 0){
						abrirPedido(context, numeroPedido, codCliente, banco, params, false, "A", status);
					}else if(Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()){
						Pedidos.podeAlterarPedido(numeroPedido, banco, context, new Runnable() {				
							@Override
							public void run() {
								// The true flag makes the form treat the order as already sent,
								// but abrirPedido still branches on the status argument.
								abrirPedido(context, numeroPedido, codCliente, banco, params, true, "A", status);							
							}
						}, runFinal, cliente, true, null, false, null);
					}
				//--------------------------------------------------------------------------------------------------------------------------------------------------
				//DUPLICAR, TRANSFERIR OU CORTAR PEDIDO
				//--------------------------------------------------------------------------------------------------------------------------------------------------
				}else{
					abrirPedido(context, numeroPedido, codCliente, banco, params, false, origem, status);
				}
			}
			private void abrirPedido(Activity context,final String numeroPedido, final String codCliente, final BancoDeDados banco, final Bundle params,
					final boolean isPedidoEnviado, final String origem, final int status) {
				//ALTERAR PEDIDO NÃO ENVIADO
				if(origem.equals("A") && status == 0){
					// Only the unsent-edit path clears the temporary tables before copying. The
					// other paths copy on top of their current content.
					Pedidos.deleteDadosTabelaTemporaria(banco);
					Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido, banco);
					Pedidos.alterarDataFaturamento(banco, numeroPedido);
					Intent intent = new Intent(context, FrmPedido.class);
					params.putString("NUMERO_PEDIDO", numeroPedido);
					// Every path opens the form on the temporary tables rather than on TB_PEDIDOS.
					params.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
					params.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
					params.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO_TEMP");
					params.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
					params.putBoolean("PEDIDO_NOVO", false);
					params.putBoolean("IS_PEDIDO_ENVIADO", isPedidoEnviado);
					params.putBoolean("IS_DUPLICAR", false);
					params.putBoolean("IS_TRANSFERENCIA", false);
					params.putBoolean("IS_CORTE", false);						
					params.putInt("STATUS", status);
					intent.putExtras(params);
					// All paths start the form with request code 0, so the result cannot tell the
					// operations apart by code.
					context.startActivityForResult(intent, 0);
				}else{	
					//ALTERAR PEDIDO ENVIADO (REALIZA A DUPLICAÇÃO)
					if(origem.equals("A") && status > 0){	
						// A new number is taken for every path except editing an unsent order. In
						// those paths the copy is renumbered and the original keeps its own
						// number.
						String novoNumeroPedido = Utilitarios.retornarCadastroGeral(banco, Rca.getInstance(banco).getCodRca());
						Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido, banco);
						Pedidos.AlterarOrigemPedido(banco, numeroPedido, origem);
						Pedidos.alterarDataFaturamento(banco, numeroPedido);
						// The origin and date updates above and below still use the old number, so
						// they must run before this renumbering. Calls after it use
						// novoNumeroPedido because the temporary rows now carry the new number.
						Pedidos.AlterarNumeroPedidoTabelaTemporaria(banco, numeroPedido, novoNumeroPedido);
						Intent intent = new Intent(context, FrmPedido.class);
						params.putString("NUMERO_PEDIDO", novoNumeroPedido);
						params.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
						params.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
						params.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO_TEMP");
						params.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
						params.putBoolean("PEDIDO_NOVO", false);
						params.putBoolean("IS_PEDIDO_ENVIADO", true);
						params.putBoolean("IS_DUPLICAR", false);
						params.putBoolean("IS_TRANSFERENCIA", false);
						params.putBoolean("IS_CORTE", false);						
						params.putInt("STATUS", status);
						intent.putExtras(params);
						context.startActivityForResult(intent, 0);
					//DUPLICAÇÃO PEDIDO
					}else if(origem.equals("D")){
						String novoNumeroPedido = Utilitarios.retornarCadastroGeral(banco, Rca.getInstance(banco).getCodRca());
						Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido, banco);
						new Pedidos(banco, "TB_PEDIDOS_TEMP").marcarEnviarNaoEnviar(numeroPedido, 1, "TB_PEDIDOS_TEMP", "TB_PEDIDOS_ITENS_TEMP", "TB_PEDIDOS_ORCAMENTO");
						Pedidos.AlterarOrigemPedido(banco, numeroPedido, isPedidoEnviado ? "A" : "D");
						Pedidos.alterarDataFaturamento(banco, numeroPedido);
						if(!isPedidoEnviado)
							Pedidos.alterarDataInicialPedido(banco, numeroPedido);
						Pedidos.AlterarNumeroPedidoTabelaTemporaria(banco, numeroPedido, novoNumeroPedido);
						Pedidos.RemoverRetornoNumeroERP(banco, novoNumeroPedido);
						Intent intent = new Intent(context, FrmPedido.class);
						params.putString("NUMERO_PEDIDO", novoNumeroPedido);
						params.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
						params.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
						params.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO_TEMP");
						params.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
						params.putBoolean("PEDIDO_NOVO", false);
						params.putBoolean("IS_PEDIDO_ENVIADO", isPedidoEnviado);
						params.putBoolean("IS_DUPLICAR", true);
						params.putBoolean("IS_TRANSFERENCIA", false);
						params.putBoolean("IS_CORTE", false);						
						params.putInt("STATUS", status);
						intent.putExtras(params);
						context.startActivityForResult(intent, 0);
					//TRANSFERÊNCIA
					}else if(origem.equals("T")){
						String novoNumeroPedido = Utilitarios.retornarCadastroGeral(banco, Rca.getInstance(banco).getCodRca());
						Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido, banco);
						new Pedidos(banco, "TB_PEDIDOS_TEMP").marcarEnviarNaoEnviar(numeroPedido, 1, "TB_PEDIDOS_TEMP", "TB_PEDIDOS_ITENS_TEMP", "TB_PEDIDOS_ORCAMENTO");						
						Pedidos.AlterarOrigemPedido(banco, numeroPedido, origem);
						Pedidos.alterarDataFaturamento(banco, numeroPedido);
						// The original is read from TB_PEDIDOS so its debit/credit balance is
						// updated before that order is cancelled. Status 9 is then set on the
						// original number, while the copy keeps the new one.
						Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");							 
						pedido.atualizarSaldoDebitoCredito(cliente, pedido, true, false);
						Pedidos.AlterarNumeroPedidoTabelaTemporaria(banco, numeroPedido, novoNumeroPedido);
						Pedidos.AlterarClientePedidoTemp(banco, cliente, novoNumeroPedido);
						Pedidos.CancelarPedido(banco, true, numeroPedido);
						Pedidos.AlterarStatusPedido(banco, 9, numeroPedido);
						Pedidos.RemoverRetornoNumeroERP(banco, novoNumeroPedido);
						Intent intent = new Intent(context, FrmPedido.class);
						params.putString("NUMERO_PEDIDO", novoNumeroPedido);
						params.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
						params.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
						params.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO_TEMP");
						params.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
						params.putBoolean("PEDIDO_NOVO", false);
						params.putBoolean("IS_PEDIDO_ENVIADO", isPedidoEnviado);
						params.putBoolean("IS_DUPLICAR", false);
						params.putBoolean("IS_TRANSFERENCIA", true);
						params.putBoolean("IS_CORTE", false);						
						params.putInt("STATUS", status);
						intent.putExtras(params);
						context.startActivityForResult(intent, 0);
					//CORTE
					}else if(origem.equals("C")){
						String novoNumeroPedido = Utilitarios.retornarCadastroGeral(banco, Rca.getInstance(banco).getCodRca());
						Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido, banco);
						new Pedidos(banco, "TB_PEDIDOS_TEMP").marcarEnviarNaoEnviar(numeroPedido, 1, "TB_PEDIDOS_TEMP", "TB_PEDIDOS_ITENS_TEMP", "TB_PEDIDOS_ORCAMENTO");						
						Pedidos.AlterarOrigemPedido(banco, numeroPedido, origem);
						Pedidos.alterarDataFaturamento(banco, numeroPedido);
						if(!isPedidoEnviado)
							Pedidos.alterarDataInicialPedido(banco, numeroPedido);
						Pedidos.AlterarNumeroPedidoTabelaTemporaria(banco, numeroPedido, novoNumeroPedido);		
						// After renumbering, only the cut items stay on the new order.
						Pedidos.DeixarSomenteItensCortados(banco, novoNumeroPedido);
						// An empty classification code leaves the copied classification unchanged.
						if(!Utilitarios.getParametros().getCodigoClassificacaoPedPedidoCortes().equals("")){
							Pedidos.TrocarClassificacaoPedidoTemp(banco, novoNumeroPedido, Utilitarios.getParametros().getCodigoClassificacaoPedPedidoCortes());							
						}
						Pedidos.RemoverRetornoNumeroERP(banco, novoNumeroPedido);
						Intent intent = new Intent(context, FrmPedido.class);
						params.putString("NUMERO_PEDIDO", novoNumeroPedido);
						params.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
						params.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
						params.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO_TEMP");
						params.putSerializable("CLIENTE", new Clientes(banco).getByCodCliente(codCliente));
						params.putBoolean("PEDIDO_NOVO", false);
						params.putBoolean("IS_PEDIDO_ENVIADO", isPedidoEnviado);
						params.putBoolean("IS_DUPLICAR", false);
						params.putBoolean("IS_TRANSFERENCIA", false);
						params.putBoolean("IS_CORTE", true);						
						params.putInt("STATUS", status);
						intent.putExtras(params);
						context.startActivityForResult(intent, 0);
					}
				}
			}
		};
		boolean cadastrarGpsPedido = Utilitarios.getParametros().getCadastraCoordenadaGpsPedido();
		// Coordinates are recorded only when this parameter is exactly 2.
		boolean gravarGpsPedido = Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 2;
		boolean isCercaVirtual = false;
		// The fence only governs edits when the fence type for order changes is 1.
		if(Utilitarios.getParametros().isTemCercaVirtual() && Utilitarios.getParametros().getTipoCercaPedidoAlteracao() == 1)
			isCercaVirtual = true;
		
		// GPS is read first when the client has no fence but coordinate capture is on, or when the
		// fence applies and verificarGPSCadastrado accepts the client. LeitorGPS receives run to
		// execute.
		if((!isCercaVirtual && cadastrarGpsPedido) || (isCercaVirtual && Clientes.verificarGPSCadastrado(codCliente, true, banco, context))){
			new LeitorGPS(run, context, params, true, codCliente, "PEDIDOS", true, gravarGpsPedido, null).execute();
		}else if(!Utilitarios.getParametros().isTemCercaVirtual()){
			run.run();
		}
	}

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
			double velocidade = getIntent().getExtras().getFloat("VELOCIDADE");
			double bussula = getIntent().getExtras().getFloat("BUSSULA");
			double precisao = getIntent().getExtras().getFloat("PRECISAO");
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

	/**
	 * The separator is shown when any freight-related field is enabled on the order header, or
	 * when the default freight value is above zero; zero or a negative value alone hides it.
	 */
	private void configuarViewSeparatorTipoFrete() {
		findViewById(R.id.FrmPedido_viewSeparatorTipoFrete).setVisibility(
				Utilitarios.getParametros().isUsaResponsavelNoPedido()
						|| Utilitarios.getParametros().isUsaTransporadoraNoPedido()
						|| Utilitarios.getParametros().isUsaVeiculoNoPedido()
						|| Utilitarios.getParametros().isUsaMotoristaNoPedido()
						|| Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()
						|| Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()
						|| Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete()
						|| Utilitarios.getParametros().getValorFrete() > 0 ?
						View.VISIBLE : View.GONE);
	}

	/**
	 * Copies the delivery address from the row the cursor is currently on, so the cursor must
	 * already be positioned on a valid row. A missing column makes getColumnIndexOrThrow throw.
	 */
	private void carregarInformacoesEntrega() {
		pedido.setCodEndEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CODENDENTREGA")));
		pedido.setEnderecoEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("ENDERECO")));
		pedido.setNumeroEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("NUMERO")));
		pedido.setComplementoEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("COMPLEMENTO")));
		pedido.setBairroEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("BAIRRO")));
		pedido.setCepEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CEP")));
		pedido.setReferenciaEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("REFERENCIA")));
		pedido.setCodCidadeEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CODCIDADE")));
		pedido.setCidadeEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CIDADE")));
		pedido.setUfEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("UF")));
		pedido.setObservacoesEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("OBSERVACOES")));
	}

	/**
	 * The update is posted to the Handler created here, so it runs on the thread that called this
	 * method, not on the background thread. doInBackground returns right after posting it.
	 */
	private void atualizarEstoqueReservado() {
		new WidgetWaitCursor(this, new Handler()) {
			@Override
			protected Void doInBackground(Void... params) {
				handler.post(() -> Produtos.atualizarEstoqueReservado(banco, numeroPedido));
				return null;
			}
		}.execute();
	}

	/**
	 * Each counter shows the typed length against the configured limit; 12 characters with a limit
	 * of 80 gives "(12/80)".
	 */
	private void preencherDadosObservacoes() {
		textQtdCaracteresObservacoes1.setText(String.format("(%d/%d)",
				editObservacoes1.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		textQtdCaracteresObservacoes2.setText(String.format("(%d/%d)",
				editObservacoes2.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		textQtdCaracteresObservacoes3.setText(String.format("(%d/%d)",
				editObservacoes3.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
	}

	/**
	 * The order must be created first: the log entry, both balances and the header label are all
	 * keyed by the number it assigns.
	 */
	private void preencherDadosNovoPedido() {
		pedidoOrcamentoBase = new PedidoOrcamentoBase();
		pedidoOrcamentoDAO = new PedidoOrcamentoDAO(banco, nomeTabelaPedidoOrcamento);
		enviarPedidoOriginal = true;

		String codCadastroGeral = Utilitarios.retornarCadastroGeral(banco, rca.getCodRca());
		pedido = new Pedidos(banco, codCadastroGeral, cliente, rca, nomeTabelaPedidos);
		numeroPedido = pedido.getNumeroPedido();
		PedidosLog.registrar(1, pedido.getNumeroPedido(),
				"Novo Pedido" + " [" + "CODCLIENTE=" + cliente.getCodCliente()
						+ " / RAZAO_SOCIAL=" + cliente.getRazaoSocial() + "]", banco);

		// Both balances are taken right after the order is created and kept as its starting
		// values.
		saldoDebitoCreditoOriginalPedido = PedidosSaldoDebitoCreditoPedido.getSaldoPedido(pedido.getNumeroPedido(), banco);
		saldoTrocaOriginalPedido = PedidosSaldoTrocaPedido.getSaldoPedido(pedido.getNumeroPedido(), banco);
		String nomeTab = pedido.getNumeroPedido();
		textNumeroPedido.setText(nomeTab);

		// Only new orders take the address, and only when the cursor has at least one row.
		if (pedidoNovo && cEnderecoEntrega.getCount() > 0) carregarInformacoesEntrega();

		// A new order starts at version 0.
		pedido.setVersao(0);
		preencheLimiteCredito();

		textAbatimento.setText("0,00");

		carregarPoliticaRetorno(Utilitarios.getParametros().getPercentualDefaultRetorno());

		// A null e-mail leaves the field unchanged; otherwise the field gets the address with
		// surrounding spaces trimmed.
		if (cliente.getEmail() != null)
			editEmail1.setText(cliente.getEmail().trim());
		if (cliente.getEmail2() != null)
			editEmail2.setText(cliente.getEmail2().trim());

		pedido.setOrigemDuplicidade("N");
	}

	/**
	 * Fills the form from a stored order that is being altered, duplicated, transferred or
	 * reopened for cortes. The order must exist in nomeTabelaPedidos. cliente, cClassificacaoPed,
	 * cCidades and cEnderecoEntrega must already be loaded, since they are used without null
	 * checks. Each lookup scan sets its index field only on a match.
	 */
	private void preencherDadosAlteracaoPedido(String numeroPedidoAlteracao) {

		String numeroPedido;
		// Stays true until the end of the method, where it is cleared and atualizarPedido() runs
		// once on the fully loaded form. The handlers and setText calls in between all run while
		// it is set.
		suspenderAtualizarPedido = true;
		PedidosLog.registrar(1, numeroPedidoAlteracao, "Alterar", banco);

		// Title precedence is transferencia, then duplicar, then pedidoCortes.
		if (transferencia) {
			titulo.setText("Transferir Pedido");
		} else if (duplicar) {
			titulo.setText("Duplicar Pedido");
		} else if (pedidoCortes) {
			titulo.setText("Novo Pedido");
		} else {
			titulo.setText("Alterar Pedido");
		}

		pedido = Pedidos.getByNumeroPedido(numeroPedidoAlteracao, banco,
				nomeTabelaPedidos);
		pedidoOrcamentoDAO = new PedidoOrcamentoDAO(banco,
				nomeTabelaPedidoOrcamento);
		pedidoOrcamentoBase = pedidoOrcamentoDAO.get(pedido.getNumeroPedido());

		// Read before any rule below calls setEnviar, so it keeps the value stored in the order.
		enviarPedidoOriginal = pedido.isEnviar();

		// Origin codes are N new, D duplicate, T transfer, C cortes, and A for an alteration of a
		// sent order that references another one. These checks run in a different order from the
		// title above. With both pedidoNovo and transferencia set, the title is "Transferir
		// Pedido" but the origin is "N".
		if (pedidoNovo) {
			pedido.setOrigemDuplicidade("N");
		} else if (duplicar) {
			pedido.setOrigemDuplicidade("D");
		} else if (transferencia) {
			pedido.setOrigemDuplicidade("T");
		} else {
			if (pedidoCortes) {
				pedido.setOrigemDuplicidade("C");
			} else {
				if (pedido.getNumeroPedidoReferencia() != null
						&& (pedido.getNumeroPedidoReferencia().length() > 0)
						&& !duplicar && pedidoEnviado) {
					// The processed flag goes back to 0 only on this path. The "A" code also
					// decides the save and send buttons near the end.
					pedido.setOrigemDuplicidade("A");
					pedido.setImpProcessado(0);
				} else {
					pedido.setOrigemDuplicidade("N");
				}
			}
		}

		// The original filial and balances come from the stored order before any selection below
		// can change them.
		codFilialOriginal = pedido.getCodFilial();
		saldoDebitoCreditoOriginalPedido = PedidosSaldoDebitoCreditoPedido
				.getSaldoPedido(pedido.getNumeroPedido(), banco);
		saldoTrocaOriginalPedido = PedidosSaldoTrocaPedido.getSaldoPedido(
				pedido.getNumeroPedido(), banco);
		codPrazoPagSelecionado = pedido.getCodPrazoPag();
		codFormaPagSelecionado = pedido.getCodFormaPag();
		codPortadorSelecionado = pedido.getCodPortador();
		codRcaComissionadoSelecionado = pedido.getCodRcaComissionado();
		codVeiculoSelecionado = pedido.getCodVeiculo();
		codClassificacaoPedSelecionado = pedido.getCodClassificacaoPed();
		// The version goes up in memory on every load, including duplicate and transfer.
		pedido.setVersao(pedido.getVersao() + 1);
		numeroPedido = pedido.getNumeroPedido();

		// Shows, for example, "1234 [987]" when the order references 987.
		if (pedido.getNumeroPedidoReferencia() != null
				&& (pedido.getNumeroPedidoReferencia().length() > 0))
			numeroPedido += " ["+pedido.getNumeroPedidoReferencia() + "]";

		textNumeroPedido.setText(numeroPedido);
		textDataFaturamento.setText(brSdf.format(pedido.getDataFaturamento()));
		try {
			// A null date makes getTime() throw, and the catch turns that into the same "tap to
			// select" prompt.
			if (pedido.getDataVencimentoFrete().getTime() != new Date(
					1900, 1, 1).getTime()) {
				textDataVencimentoFrete.setText(brSdf.format(pedido
						.getDataVencimentoFrete()));
			} else
				textDataVencimentoFrete
						.setText(R.string.toqueaquiparaselecionar);
		} catch (Exception e) {
			textDataVencimentoFrete.setText(R.string.toqueaquiparaselecionar);
		}
		// A blank copy e-mail leaves the field's current text untouched instead of clearing it.
		if (pedido.getEmailCopia1() != null
				&& !pedido.getEmailCopia1().trim().equals(""))
			editEmail1.setText(pedido.getEmailCopia1().trim());
		if (pedido.getEmailCopia2() != null
				&& !pedido.getEmailCopia2().trim().equals(""))
			editEmail2.setText(pedido.getEmailCopia2().trim());
		if (pedido.getNumeroOrdemCompra() != null
				&& !pedido.getNumeroOrdemCompra().equals(""))
			textNumeroOrdemCompra.setText(pedido.getNumeroOrdemCompra());
		editObservacoes1.setText(pedido.getObservacoes1());
		editObservacoes2.setText(pedido.getObservacoes2());
		editObservacoes3.setText(pedido.getObservacoes3());
		textRazaoSocial.setText(pedido.getRazaoSocialCliente());

		// A client restriction that blocks sending leaves the box unchecked, even when the stored
		// order is marked to send.
		ckEnviarPedido.setChecked(pedido.isEnviar()
				&& !cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito());
		ckOrcamento.setChecked(pedido.isPedidoOrcamento());
		carregarOrcamento();

		// the index fields keep their previous value when no row matches
		int posicaoClassPed = -1;
		// moveToNext() continues from wherever the cursor already is. This scan covers every row
		// only if cClassificacaoPed is still before its first row; the do-while scans below start
		// with moveToFirst() instead.
		while (cClassificacaoPed.moveToNext()) {
			posicaoClassPed++;
			if (cClassificacaoPed.getString(
					cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED"))
					.equals(pedido.getCodClassificacaoPed())) {

				indexClassPed = posicaoClassPed;
				codClassificacaoPedSelecionado = pedido
						.getCodClassificacaoPed();
				break;
			}
		}

		if (indexClassPed > -1) {
			aClassificacaoPed = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerClassificacaoPedido)
					.setSingleChoiceItems(cClassificacaoPed, indexClassPed,
							"DESCRICAO", eventoClassificacaoPed).create();
			// Positions the classification cursor on the matched row. carregarClassificacaoPed and
			// the payment-term query below read CODCLASSIFICACAOPED from the current row.
			cClassificacaoPed.moveToPosition(indexClassPed);
			carregarClassificacaoPed();
			// Only new orders take the send flag from the classification: 1 forces sending, 2
			// forbids it, and any other value keeps the stored flag.
			if (pedidoNovo) {
				if (classPedPerminiteNaoEnviarPedido == 1) {
					pedido.setEnviar(true);
				} else if (classPedPerminiteNaoEnviarPedido == 2) {
					pedido.setEnviar(false);
				}

			}

			// Runs after the classification rule, so with parameter 2 a pre-register order is
			// never marked to send, whatever the classification says.
			if (pedidoPreCadastro.equals("1")) {
				if (Utilitarios.getParametros()
						.getHabilitaPedidoPreCadastro() == 2) {
					pedido.setEnviar(false);
				}

			}
			textClassificacaoPedido.setText(classPedDescricao);
			preencherCkEnviarPedido();
			llySalvaPedidoOrcamento
					.setVisibility((classPedSalvaPedidoOrcamento > 0) ? View.VISIBLE
							: View.GONE);
			// The send option is hidden when the classification value is 0 or when the client
			// restriction blocks sending.
			llytEnviarPedido
					.setVisibility((classPedPerminiteNaoEnviarPedido == 0 || cliente
							.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()) ? View.GONE
							: View.VISIBLE);
			// The budget area appears only when the classification allows budgets and the budget
			// box is checked.
			llytOrcamento
					.setVisibility((!classPedOrcamento || !ckOrcamento
							.isChecked()) ? View.GONE : View.VISIBLE);
			atualizarEstoqueReservado();
			PrazosPag prazosPag = new PrazosPag(banco);
			cPrazosPag = prazosPag.getAllByClienteAndClassPed(
					cliente.getCodCliente(),
					cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")),
					cliente.getOrigemPedido(), cliente.getCodTabelaPreco(
							codTabelaPrecoSelecionada, true));

			// Built with indexPrazo as it stood before the term is matched. The block below
			// rebuilds it with the matched index.
			ArrayList<Spanned> listaPrazosPag = listaPrazosPag();

			aPrazoPag = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
					.setSingleChoiceItems(
							listaPrazosPag
									.toArray(new Spanned[listaPrazosPag
											.size()]), indexPrazo,
							eventoPrazoPag).create();

		} else {
			aClassificacaoPed = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerClassificacaoPedido)
					.setSingleChoiceItems(cClassificacaoPed, indexClassPed,
							"DESCRICAO", eventoClassificacaoPed).create();
		}

		if (pedido.getCodPrazoPag() != null) {
			if (cPrazosPag != null) {
				int posicaoPrazo = -1;
				// moveToFirst() plus do-while visits every row, whatever the cursor's earlier
				// position.
				if (cPrazosPag.moveToFirst()) {
					do {
						posicaoPrazo++;
						if (cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG")).equals(
								pedido.getCodPrazoPag())) {
							indexPrazo = posicaoPrazo;
							prazoPagBase = PrazosPag
									.getByCursor(cPrazosPag);
							break;
						}
					} while (cPrazosPag.moveToNext());
				}

				if (indexPrazo > -1) {
					ArrayList<Spanned> listaPrazosPag = listaPrazosPag();

					aPrazoPag = new AlertDialog.Builder(this)
							.setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
							.setSingleChoiceItems(
									listaPrazosPag.toArray(new Spanned[listaPrazosPag
											.size()]), indexPrazo,
									eventoPrazoPag).create();
					// After a match the scan leaves the cursor on that row, but with no match it
					// ends past the last row. This puts it back on the row indexPrazo points to
					// before that row's code feeds the payment-form query.
					cPrazosPag.moveToPosition(indexPrazo);

					FormasPag formasPag = new FormasPag(banco);
					cFormasPag = formasPag.getAllByClienteClassPedPrazoPag(
							cliente.getCodCliente(),
							cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")),
							cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG")),
							cliente.getOrigemPedido());
					ArrayList<Spanned> listaFormaPag = listaFormaPag();

					aFormaPag = new AlertDialog.Builder(this)
							.setTitle(R.string.cabecalhoSpinnerFormaPagamento)
							.setSingleChoiceItems(
									listaFormaPag
											.toArray(new Spanned[listaFormaPag
													.size()]), indexForma,
									eventoFormaPag).create();

					// Read again from the positioned row, so prazoPagBase agrees with indexPrazo
					// even when the scan found nothing.
					prazoPagBase = PrazosPag.getByCursor(cPrazosPag);

					textPrazoPagamento.setText(prazoPagBase.getDescricao());

					String s = "";
					boolean hasText = false;

					// Builds a summary such as "Mínimo: <valor> | Itens: 3 | Encargos: +2%". Only
					// the parts present are joined with " | ". When nothing applies, the plain
					// label is shown instead of red text.
					if (prazoPagBase.getValorMinimoPedido() > 0) {
						s = "Mínimo: "
								+ Formatter.nfMonetario.format(prazoPagBase
										.getValorMinimoPedido());
						hasText = true;
					}

					// A minimum of one item is not shown.
					if (prazoPagBase.getQtdMinimaItens() > 1) {
						if (hasText) {
							s += " | ";
						}

						s += "Itens: " + prazoPagBase.getQtdMinimaItens();
						hasText = true;
					}

					if ((prazoPagBase.getEncargos() != 0)
							&& Utilitarios.getParametros()
							.isExibirNaCapaEncargosPrazoPag()) {
						if (hasText) {
							s += " | ";
						}
						// Only positive charges get an explicit "+"; negative values get no added
						// sign.
						if (prazoPagBase.getEncargos() > 0) {
							s += "Encargos: +"
									+ Formatter.nfPercDesconto
											.format(prazoPagBase.getEncargos())
									+ "%";
							hasText = true;
						} else {
							s += "Encargos: "
									+ Formatter.nfPercDesconto
									.format(prazoPagBase.getEncargos())
									+ "%";
							hasText = true;
						}

					}

					textPrazoPagamentoInfo
							.setText(s.equals("") ? "Prazo de pagamento"
									: Html.fromHtml("<font color='red'>" + s
											+ "</font>"));
				}
			}
		}

		if (pedido.getCodFormaPag() != null) {
			if (cFormasPag != null) {
				int posicaoForma = -1;
				if (cFormasPag.moveToFirst()) {
					do {
						posicaoForma++;
						if (cFormasPag.getString(
								cFormasPag.getColumnIndexOrThrow("CODFORMAPAG")).equals(
								pedido.getCodFormaPag())) {
							indexForma = posicaoForma;
							break;
						}
					} while (cFormasPag.moveToNext());
				}

				if (indexForma > -1) {
					// Runs the payment-form handler as if the user had picked the row. The dialog
					// argument is null here.
					eventoFormaPag.onClick(null, indexForma);
					if (Utilitarios.getParametros().isUsaPortador()) {
						Portador portador = new Portador(banco);

						// The carrier list depends on the payment form at the cursor's current
						// row, which the scan left on the matched row.
						cPortador = portador.getPortadorByFormaPag(cFormasPag
								.getString(cFormasPag.getColumnIndexOrThrow("CODFORMAPAG")), cliente.getCodPortadorDefault());
						ArrayList<Spanned> listaPortador = listaPortador();

						aPortador = new AlertDialog.Builder(this)
								.setTitle(R.string.cabecalhoSpinnerFormaPagamento)
								.setSingleChoiceItems(
										listaPortador
												.toArray(new Spanned[listaPortador
														.size()]), indexPortador,
										eventoPortador).create();

					}
				}
			}
		}

		if (Utilitarios.getParametros().isUsaPortador()) {
			if (pedido.getCodPortador() != null) {
				if (cPortador != null) {
					int posicaoPortador = -1;
					if (cPortador.moveToFirst()) {
						do {
							posicaoPortador++;
							if (cPortador.getString(
									cPortador.getColumnIndexOrThrow("CODPORTADOR")).equals(
									pedido.getCodPortador())) {
								indexPortador = posicaoPortador;
								break;
							}
						} while (cPortador.moveToNext());
					}

					if (indexPortador > -1) {
						ArrayList<Spanned> listaPortador = listaPortador();

						// Rebuilt so the checked item matches the stored carrier.
						aPortador = new AlertDialog.Builder(this)
								.setTitle(R.string.cabecalhoSpinnerPortador)
								.setSingleChoiceItems(
										listaPortador
												.toArray(new Spanned[listaPortador
														.size()]), indexPortador,
                                        eventoPortador
                                ).create();
						cPortador.moveToPosition(indexPortador);
						textPortador.setText(cPortador.getString(cPortador.getColumnIndexOrThrow("DESCRICAO")));
					}
				}
			}
		}

		if (pedido.getCodTabelaPreco() != null) {
			if (cTabelaPreco != null) {
				int posicaoTabelaPreco = -1;
				if (cTabelaPreco.moveToFirst()) {
					do {
						posicaoTabelaPreco++;
						if (cTabelaPreco.getString(
								cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO")).equals(
								pedido.getCodTabelaPreco())) {
							indexTabelaPreco = posicaoTabelaPreco;
							// The table minimum and its red label change only when the stored
							// table is found.
							valorMinimoTabelaPreco = cTabelaPreco.getDouble(cTabelaPreco.getColumnIndexOrThrow("VALOR_MINIMO"));

							String s = "";
							if (valorMinimoTabelaPreco > 0) {
								s = "Mínimo: "
										+ Formatter.nfMonetario
												.format(valorMinimoTabelaPreco);
							}

							textTabelaPrecoInfo
									.setText(s.equals("") ? "Tabela de Preço"
											: Html.fromHtml("<font color='red'>"
													+ s + "</font>"));
							break;
						}
					} while (cTabelaPreco.moveToNext());
				}

				if (indexTabelaPreco > -1) {
					cTabelaPreco.moveToPosition(indexTabelaPreco);

					codTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO"));
					descricaoTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("DESCRICAO"));
					textTabelaPreco
							.setText(descricaoTabelaPrecoSelecionada);
					tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
							cliente.getCodTabelaPreco(codTabelaPrecoSelecionada,
									true), banco);
					llytCMV.setVisibility((tabelaPrecoCab.isHabilitaCmv()) ? View.VISIBLE
							: View.GONE);
					// Reapplies the classification handler after the price table fields are set,
					// so the handler works with the order's table.
					if (indexClassPed > -1) {
						eventoClassificacaoPed.onClick(aClassificacaoPed,
								indexClassPed);
					}
				}

				if ((Utilitarios.getParametros().isUsaRcaComissionado())
						&& (RcaComissionado.usaRcaComissionadoCliente(banco,
								cliente.getCodCliente()))) {
					cRcaComissionado = RcaComissionado.getAll(banco,
							cliente.getCodCliente(), codTabelaPrecoSelecionada);
					cRcaComissionado.moveToFirst();
					if (cRcaComissionado.getCount() > 0) {
						ArrayList<Spanned> listaRcaComissionado = listaRcaComissionado();

						aRcaComissionado = new AlertDialog.Builder(this)
								.setTitle(R.string.cabecalhoSpinnerRcaComissionado)
								.setSingleChoiceItems(
										listaRcaComissionado
												.toArray(new Spanned[listaRcaComissionado
														.size()]),
										indexRcaComissionado,
										eventoRcaComissionado).create();
					} else {
						indexRcaComissionado = -1;
					}
				}
			}
		}

		if (Utilitarios.getParametros().isPermiteAlterarTabelaPreco(
				cliente.getOrigemPedido())) {
			aTabelaPreco = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerTabelaPrecos)
					.setSingleChoiceItems(
							listaTabelaPreco().toArray(new Spanned[0]),
							indexTabelaPreco, eventoTabelaPreco).create();
		}

		if ((Utilitarios.getParametros().isUsaRcaComissionado())
				&& (RcaComissionado.usaRcaComissionadoCliente(banco,
						cliente.getCodCliente()))) {
			if ((pedido.getCodRcaComissionado() != null)
					&& !pedido.getCodRcaComissionado().equals("")) {
				codRcaComissionadoSelecionado = pedido
						.getCodRcaComissionado();

				indexRcaComissionado = -1;
				boolean hasSelectedRcaComissionado = false;

				// The counter advances with the scan. With no match it ends at count - 1, and the
				// single-row rule below then selects row 0.
				if (cRcaComissionado.moveToFirst()) {
					do {
						indexRcaComissionado++;
						if (cRcaComissionado.getString(
								cRcaComissionado.getColumnIndexOrThrow("CODRCA_COMISSIONADO")).equals(
								codRcaComissionadoSelecionado)) {
							hasSelectedRcaComissionado = true;
							break;
						}
					} while (cRcaComissionado.moveToNext());
				}

				// with a single row it is selected even when the code does not match
				if (hasSelectedRcaComissionado
						|| cRcaComissionado.getCount() == 1) {
					eventoRcaComissionado.onClick(aRcaComissionado,
							indexRcaComissionado);
				} else {
					// An unmatched code with more than one row leaves no RCA selected.
					indexRcaComissionado = -1;
				}
			} else {
				// An order without an RCA gets the only available one picked automatically, and
				// only when the parameter validates it for this client.
				if ((cRcaComissionado.getCount() == 1)
						&& (Utilitarios.getParametros()
								.isValidaRcaComissionado(banco, cliente))) {
					eventoRcaComissionado.onClick(aRcaComissionado, 0);
				}
			}

			// Built after the selection so the checked item matches indexRcaComissionado; -1
			// leaves no item checked.
			if (cRcaComissionado.getCount() > 0) {
				ArrayList<Spanned> listaRcaComissionado = listaRcaComissionado();

				aRcaComissionado = new AlertDialog.Builder(this)
						.setTitle(R.string.cabecalhoSpinnerRcaComissionado)
						.setSingleChoiceItems(
								listaRcaComissionado
										.toArray(new Spanned[listaRcaComissionado
												.size()]),
								indexRcaComissionado, eventoRcaComissionado)
						.create();
			} else {
				indexRcaComissionado = -1;
			}
		}

		if (pedido.getCodFilial() != null) {
			if (cFilial != null) {
				int posicaoFilial = -1;
				if (cFilial.moveToFirst()) {
					do {
						posicaoFilial++;
						if (cFilial.getString(
								cFilial.getColumnIndexOrThrow("CODFILIAL")).equals(
								pedido.getCodFilial())) {
							indexFilial = posicaoFilial;
							break;
						}
					} while (cFilial.moveToNext());
				}

				if (indexFilial > -1) {
					cFilial.moveToPosition(indexFilial);
					textFilial.setText(cFilial.getString(cFilial.getColumnIndexOrThrow("DESCRICAO")));
				}
			}
		}

		if (Utilitarios.getParametros().isUsaFilial()) {
			ArrayList<Spanned> listaFilial = listaFilial();

			// With indexFilial at -1 the dialog opens with no item checked.
			aFilial = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerFilial)
					.setSingleChoiceItems(
							listaFilial.toArray(new Spanned[listaFilial.size()]),
							indexFilial, eventoFilial).create();
		}

		if (Utilitarios.getParametros().isUsaPromotorNoPedido()) {
			if ((cPromotor != null) && (cPromotor.getCount() > 0)) {
				int posicaoPromotor = -1;
				if (cPromotor.moveToFirst()) {
					do {
						posicaoPromotor++;
						if (cPromotor.getString(
								cPromotor.getColumnIndexOrThrow("CODPROMOTOR")).equals(
								pedido.getCodPromotor())) {
							indexPromotor = posicaoPromotor;
							break;
						}
					} while (cPromotor.moveToNext());
				}

				if (indexPromotor > -1) {
					cPromotor.moveToPosition(indexPromotor);
					codPromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndexOrThrow("CODPROMOTOR"));
					nomePromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndexOrThrow("NOME"));
					textPromotor.setText(nomePromotorSelecionado);
				}

				ArrayList<Spanned> listaPromotor = listaPromotor();

				aPromotor = new AlertDialog.Builder(this)
						.setTitle(R.string.cabecalhoSpinnerPromotor)
						.setSingleChoiceItems(
								listaPromotor
										.toArray(new Spanned[listaPromotor.size()]),
								this.indexPromotor, eventoPromotor).create();
			}
		}

		if ((cTipoFrete != null) && (cTipoFrete.getCount() > 0)) {
			PreencherInformacoesAlteracoes infoTipoFrete = buscarRegistroToqueParaSelecionar(
					Utilitarios.getParametros().isUsaTipoFreteNoPedido(),
					cTipoFrete, "CODTIPOFRETE", pedido.getCodTipoFrete(),
					aTipoFrete, textTipoFrete, listaTipoFrete(),
					R.string.cabecalhoSpinnerTipoFrete, eventoTipoFrete);

			indexTipoFrete = infoTipoFrete.getIndex();
			aTipoFrete = infoTipoFrete.getAlert();

			configurarTipoDeFreteDoPedido();

			// When the freight type computes the freight, the stored value is not written to the
			// field. Otherwise it is kept as the user's typed value.
			if (!freteCalculadoPeloTipoDeFrete) {
				valorDoFreteDigitadoPeloUsuario = pedido.getValorFrete();
				editValorFrete.setText(Formatter.nfMonetario.format(pedido
						.getValorFrete()));
			}
			atualizarTipoDeFrete(false);
		} else {
			valorDoFreteDigitadoPeloUsuario = pedido.getValorFrete();
			editValorFrete.setText(Formatter.nfMonetario.format(pedido
					.getValorFrete()));
		}

		PreencherInformacoesAlteracoes infoTransportadora = buscarRegistroToqueParaSelecionar(
				Utilitarios.getParametros().isUsaTransporadoraNoPedido(),
				cTransportadora, "CODTRANSPORTADORA",
				pedido.getCodTransportadora(), aTransportadora,
				textTransportadora, listaTransportadora(),
				R.string.cabecalhoSpinnerTransportadora, eventoTransportadora);
		indexTransportadora = infoTransportadora.getIndex();
		aTransportadora = infoTransportadora.getAlert();

		PreencherInformacoesAlteracoes infoMotorista = buscarRegistroToqueParaSelecionar(
				Utilitarios.getParametros().isUsaMotoristaNoPedido(),
				cMotorista, "CODMOTORISTA", pedido.getCodMotorista(),
				aMotorista, textMotorista, listaMotorista(),
				R.string.cabecalhoSpinnerMotorista, eventoMotorista);
		indexMotorista = infoMotorista.getIndex();
		aMotorista = infoMotorista.getAlert();

		// Vehicles are listed per carrier, so the list is reloaded only when the stored carrier
		// was found; otherwise cVeiculo keeps its earlier rows.
		if (indexTransportadora >= 0) {
			cTransportadora.moveToPosition(indexTransportadora);
			cVeiculo = Veiculo.getAllByTransportador(banco, cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("CODTRANSPORTADORA")));
		}

		PreencherInformacoesAlteracoes infoVeiculo = buscarRegistroToqueParaSelecionar(
				Utilitarios.getParametros().isUsaVeiculoNoPedido(), cVeiculo,
				"CODVEICULO", pedido.getCodVeiculo(), aVeiculo, textVeiculos,
				listaVeiculo(), R.string.cabecalhoSpinnerVeiculo, eventoVeiculo);
		indexVeiculo = infoVeiculo.getIndex();
		aVeiculo = infoVeiculo.getAlert();

		PreencherInformacoesAlteracoes infoResponsavel = buscarRegistroToqueParaSelecionar(
				Utilitarios.getParametros().isUsaResponsavelNoPedido(),
				cResponsavel, "CODRESPONSAVELFRETE",
				pedido.getCodReponsavel(), aResponsavel, textResponsavel,
				listaResponsavel(), R.string.cabecalhoSpinnerResponsavel,
				eventoResponsavel);
		indexReponsavel = infoResponsavel.getIndex();
		aResponsavel = infoResponsavel.getAlert();

		ckOrcamento.setChecked(pedido.isPedidoOrcamento());
		ckEmitirRpa.setChecked(pedido.isEmiteRpa());
		textEmitirRpa.setText((pedido.isEmiteRpa()) ? "SIM" : "NÃO");

		preencheLimiteCredito();
		textAbatimento.setText(Formatter.nfMonetario.format(pedido
				.getAbatimento()));
		editAbatimentoDigitado.setText(Formatter.nfMonetario.format(pedido
				.getAbatimentoDigitado()));

		editEnderecoEntrega.setText(pedido.getEnderecoEntrega());
		editNumeroEntrega.setText(pedido.getNumeroEntrega());
		editComplementoEntrega.setText(pedido.getComplementoEntrega());
		editBairroEntrega.setText(pedido.getBairroEntrega());
		editCepEntrega.setText(pedido.getCepEntrega());
		editReferenciaEntrega.setText(pedido.getReferenciaEntrega());
		editUfEntrega.setText(pedido.getUfEntrega());
		editObservacoesEntrega.setText(pedido.getObservacoesEntrega());

		int posicaoCidade = -1;
		// Same moveToNext() scan as for the classification: it starts from the cursor's current
		// position, and on no match indexCidade keeps its previous value.
		while (cCidades.moveToNext()) {
			posicaoCidade++;
			if (cCidades.getString(cCidades.getColumnIndexOrThrow("CODCIDADE")).equals(
					pedido.getCodCidadeEntrega())) {
				indexCidade = posicaoCidade;
				break;
			}
		}

		int posicaoEnderecoEntrega = -1;

		// Same pattern here; indexEnderecoEntrega stays unchanged when no address matches.
		while (cEnderecoEntrega.moveToNext()) {
			posicaoEnderecoEntrega++;
			if (cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CODENDENTREGA")).equals(
					pedido.getCodEndEntrega())) {
				indexEnderecoEntrega = posicaoEnderecoEntrega;
				break;
			}
		}

		preencherPrazosDigitaveis();

		// Items are recalculated only when both term and form are set, and this still runs with
		// updates suspended.
		if ((pedido.getCodPrazoPag() != null)
				&& pedido.getCodFormaPag() != null) {
			atualizarPedidoItens(false);
		}

		carregarPoliticaRetorno(pedido.getPercentualRetorno());

		// On the Títulos tab the legend shows overdue, due and total values.
		if (getTabHost().getCurrentTabTag().equalsIgnoreCase("Títulos")) {
			textLegendaDireita.setTextColor(getResources().getColor(
					R.color.preto));
			textLegendaEsquerda.setTextColor(getResources().getColor(
					R.color.monetario_negativo));
			textLegendaDireita.setText(titulosTotal);
			textLegendaEsquerda.setText(titulosVencidos);
			textLegendaCentro.setText(titulosHaVencer);
			textLegendaCentro.setVisibility(View.VISIBLE);
		}

		// Only for origin "A". Depending on the parameter, either the save button is shown, or
		// save is hidden and only sending is offered.
		if (pedido.getOrigemDuplicidade().equals("A")) {
			if (Utilitarios.getParametros()
					.isPermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois()) {
				btnSalvar.setVisibility(View.VISIBLE);
			} else {
				btnSalvar.setVisibility(View.GONE);
				btnEnviar.setVisibility(View.VISIBLE);
			}
		}

		if (getTabHost().getCurrentTabTag().equalsIgnoreCase("Capa"))
			sViewCapa.post(new Runnable() {
				@Override
				public void run() {
					sViewCapa.smoothScrollTo(0, 0);
				}
			});

		suspenderAtualizarPedido = false;
		atualizarPedido();
	} // preencherDadosAlteracaoPedido

	//Layout
	
	//Classe status
	
	//Checkbox
	//Separador
	//Promotor selecionado automaticamente quando existe apenas um.

	//Dialogos de selecao
	
	
	/**
	 * Preenche os dados recebidos na tab do orcamento.
	 */
	private void carregarOrcamento(){
		// Without quote data, every quote field keeps its current contents.
		if(pedidoOrcamentoBase==null){
			return;
		}
	
		
		ckFreteInclusoPrecoProduto.setChecked(pedidoOrcamentoBase.isFreteInclusoPrecoProduto());
		ckPrecoMaterialParaRetirarFabrica.setChecked(pedidoOrcamentoBase.isPrecoMaterialRetiradaFabrica());
		ckDescargaMecanizadaPorContaEmpresa.setChecked(pedidoOrcamentoBase.isDescargaMecanizadaContaEmpresa());
		ckDescargaMecanizadaPorContaCliente.setChecked(pedidoOrcamentoBase.isDescargaMecanizadaContaCliente());
		ckGuardaDosPaletesPorContaCliente.setChecked(pedidoOrcamentoBase.isGuardaPaletesContaCliente());
		ckDevolucaoDosPaletesPorContaCliente.setChecked(pedidoOrcamentoBase.isDevolucaoPaletesContaCliente());
		
		
		//0: por conta da empresa, 1: por conta do cliente, outro valor: nenhum.
		if(pedidoOrcamentoBase.getAlimentacaoConta()==0){
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(false);
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(true);
		}else if(pedidoOrcamentoBase.getAlimentacaoConta()==1){
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(true);
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(false);
		}else{
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(false);
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(false);
		}
		
		
		ckFornecimentoPoPedraPorContaCliente.setChecked(pedidoOrcamentoBase.isFornecimentoPoPedraContaCliente());
		ckNivelamentoDoTerrenoPorContaCliente.setChecked(pedidoOrcamentoBase.isNivelamentoTerraContaCliente());
		ckVarricaoFinaldaObraInclusaNoPreco.setChecked(pedidoOrcamentoBase.isVariacaoFinalObraInclusaPreco());
		
		ckOrcamentoPedenteAvalicacaoLocal.setChecked(pedidoOrcamentoBase.isOrcamentoPedenteAvaliacaoLocal());
		ckTerraVegetalPlantioFornecimentoGramaNaoIncluso.setChecked(pedidoOrcamentoBase.isTerraVegetalPlantioFornecimentoGrama());
		ckEstamosConsiderandoasInstalacoes.setChecked(pedidoOrcamentoBase.isHidroSanitarioGuardaFerramentaRefeitorioContaCliente());
		
		editMedicao.setText(pedidoOrcamentoBase.getMedicao());
		
		// A zero term is shown as an empty field instead of "0". The same rule applies to the
		// execution term and the payment field below.
		if(pedidoOrcamentoBase.getPrazoInicio()!=0){
			editDiasPrazoInicio.setText(Formatter.nfInteiro.format(pedidoOrcamentoBase.getPrazoInicio()));
		}else{
			editDiasPrazoInicio.setText("");
		}
		
		if(pedidoOrcamentoBase.getPrazoExecucao()!=0){
			editDiasPrazoExecucao.setText(Formatter.nfInteiro.format(pedidoOrcamentoBase.getPrazoExecucao()));
		}else{
			editDiasPrazoExecucao.setText("");
		}
		
		if(pedidoOrcamentoBase.getPagamentoEm()!=0){
			editPagamento.setText(Formatter.nfInteiro.format(pedidoOrcamentoBase.getPagamentoEm()));
		}else{
			editPagamento.setText("");
		}
		
		editOutros1.setText(pedidoOrcamentoBase.getOutros1());
		editOutros2.setText(pedidoOrcamentoBase.getOutros2());
		
		editFaxParaOrcamento.setText(pedidoOrcamentoBase.getEnviarOrcamentoFax());
		editEmailParaOrcamento.setText(pedidoOrcamentoBase.getEnviarOrcamentoEmail());
		editLocalEntrega.setText(pedidoOrcamentoBase.getLocalEntrega());
		editObra.setText(pedidoOrcamentoBase.getObra());
		editObs.setText(pedidoOrcamentoBase.getObservacao());
		// If formatting the validity date throws, the error is ignored and the field keeps its
		// previous text.
		try {
			textDataValidade.setText(brSdf.format(pedidoOrcamentoBase.getDataValidade()));
		} catch (Exception e) {}
		editPrazoEntrega.setText(pedidoOrcamentoBase.getPrazoEntrega());
		
		
	}
	
	/**
	 * Preenche o check de enviar pedido e suas regras.
	 */
	private void preencherCkEnviarPedido(){
		
	
		
		// This overwrites the field itself, so a restricted client keeps value 2 for any later
		// check of classPedPerminiteNaoEnviarPedido.
		if(cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()){
			classPedPerminiteNaoEnviarPedido=2;
		}
		
		//Verifica se o usuario pode marcar e desmarcar a opcao de enviar pedido.
		if(classPedPerminiteNaoEnviarPedido==0){
			//A opcao sera sempre check e nao podera ser modificada. 
			ckEnviarPedido.setChecked(true);
		}else if(classPedPerminiteNaoEnviarPedido==1 || classPedPerminiteNaoEnviarPedido==2){
			//O pedido pode ser salvo como enviado: Check=True ou nao enviado: Check=False.
			if(pedido.isEnviar()){
				ckEnviarPedido.setChecked(true);
			}else{
				ckEnviarPedido.setChecked(false);	
			}
		} 
		
		//Se o check for modificado verifica se o cliente permite a mudanca de status.
		ckEnviarPedido.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
				if (isChecked) {
					// Cliente restrito nao pode mudar o status de enviar pedido.
					if (cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()) {
						Toast.makeText(FrmPedido.this,
								getString(R.string.mensagemErrorClienteRestricaoVenda),
								Toast.LENGTH_SHORT).show();
						ckEnviarPedido.setChecked(false);
					}
				}
			}
		});
	

		
		//Mostra ou esconde o layout enviar pedido
		int visibility;
		// The send option is hidden both when sending is mandatory (0) and for a restricted
		// client. In the restricted case the box keeps whatever pedido.isEnviar() gave.
		if(classPedPerminiteNaoEnviarPedido==0 ||cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()){
			visibility=View.GONE;
		}else{
	    			visibility=View.VISIBLE;
		}
		llytEnviarPedido.setVisibility(visibility);
		
		//Pedido de pre-cadastro com o parametro igual a 2 nao pode ser enviado.
		if(pedidoPreCadastro.equals("1") && Utilitarios.getParametros().getHabilitaPedidoPreCadastro()==2){
			llytEnviarPedido.setVisibility(View.GONE);
			ckEnviarPedido.setChecked(false);
		}
		
		
	}		

	
	/**
	 * Procura no cursor o registro cujo campo tem o codigo pesquisado, mostra a sua descricao
	 * e cria o dialogo de selecao com esse registro marcado.
	 * @return o dialogo e o indice do registro encontrado (-1 se nao encontrou)
	 */
	private PreencherInformacoesAlteracoes buscarRegistroToqueParaSelecionar(boolean primeiraChamada, Cursor c,String nomeCampo, String codigoPesquisa,AlertDialog alert,TextView campo, ArrayList<Spanned> lista ,int cabecalhoSpiner ,DialogInterface.OnClickListener evento){
		int index = -1;
		
		
		if (primeiraChamada) {
			if (c != null) {
				
				if (c.getCount() > 0) {
					boolean achou = c.moveToFirst();
					while (true) {
						if (!achou) {
							//Procurou e nao encontrou.
							index = -1;
							break;
						}
						// The match is counted before the break, so index ends equal to the
						// matched row's position. For example, with a match on the third row, two
						// misses give 1 and the match gives 2. When the loop runs off the end,
						// index is reset to -1.
						if (c.getString(c.getColumnIndex(nomeCampo)).equals(codigoPesquisa)) {
							index = index + 1;
							
							//Achei.
							break;
						}
						index = index + 1;
						achou = c.moveToNext();
					}

					//Achou o registro.
					if (index > -1) {
						// The cursor is left positioned on the matched row after this call.
						c.moveToPosition(index);
						campo.setText(c.getString(c.getColumnIndexOrThrow("DESCRICAO")));
					}
				
					// The dialog is built even when nothing matched, and then no item is
					// pre-checked because index is -1. It is only rebuilt on the first call with a
					// non-empty cursor. Otherwise the alert that was passed in is returned
					// unchanged and index stays -1.
					alert = new AlertDialog.Builder(this)
					.setTitle(cabecalhoSpiner)
					.setSingleChoiceItems(lista.toArray(new Spanned[0]),
							index, evento)
					.create();
				}
			}
		}

		PreencherInformacoesAlteracoes preencherInformacoesAlteracoes = new PreencherInformacoesAlteracoes();
		preencherInformacoesAlteracoes.setAlert(alert);
		preencherInformacoesAlteracoes.setIndex(index);
		return preencherInformacoesAlteracoes;
	}


	/**
	 * Preenche as informacoes de limiteCredito na Tela.
	 */
	private void preencheLimiteCredito() {
		//Se for orcamento, mostra o layout de orcamento.		
		if (ckOrcamento.isChecked()) { 	
			llytPedidoOrcamento.setVisibility(View.VISIBLE);
			llytPedidoPedido.setVisibility(View.GONE);
		} else {
			llytPedidoOrcamento.setVisibility(View.GONE);
			llytPedidoPedido.setVisibility(View.VISIBLE);
		}
		
		
		//Calcula o saldo do cliente
		double totalCliente = 0;
		Titulos titulos = new Titulos(banco);
		
		totalCliente = titulos.getTotalPorCliente(cliente.getCodCliente());
		
		
		double totalPedido = pedido.getTotalCliente(cliente.getCodCliente(),pedido.getNumeroPedido(),rca.getNumeroUltPedido());
		// The order total and the open titles total are passed in so the client computes the free
		// balance. The result depends on whether this is a quote and on the daily credit limit
		// setting.
		double liberadoParaNovosPedidos = cliente.getSaldoLiberadoCliente(ckOrcamento.isChecked(),Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente(),totalPedido,totalCliente);
		
		
		//Seta a cor
		if (liberadoParaNovosPedidos > 0) {
			textLiberadoParaNovosPedidos.setTextColor(getResources().getColor(R.color.monetario_positivo));
		} else if (liberadoParaNovosPedidos < 0) {
			textLiberadoParaNovosPedidos.setTextColor(getResources().getColor(R.color.monetario_negativo));
		}
		
	
		saldoLiberadoCliente = liberadoParaNovosPedidos;
		
		
		//Preenche na tela
		textLiberadoParaNovosPedidos.setText(Formatter.nfMonetario.format(liberadoParaNovosPedidos));
		textTitulosPendentes.setText(Formatter.nfMonetario.format(totalCliente));
		textPedidosPendentes.setText(Formatter.nfMonetario.format(totalPedido));
		
		
		
		//Limite de credito global
		if(Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente()){
			lblLimiteCreditoDia.setVisibility(View.VISIBLE);
			textLimiteCreditoDia.setVisibility(View.VISIBLE);
			separatorLimiteCreditoDia.setVisibility(View.VISIBLE);
			textLimiteCreditoDia.setText(Formatter.nfMonetario.format(cliente.getLimiteCreditoDia()));
			lblLimiteCredito.setText("Limite de crédito global");
		}else{
			lblLimiteCreditoDia.setVisibility(View.GONE);
			textLimiteCreditoDia.setVisibility(View.GONE);
			separatorLimiteCreditoDia.setVisibility(View.GONE);
			lblLimiteCredito.setText("Limite de crédito");
		}
		
		textLimiteCredito.setText(Formatter.nfMonetario.format(cliente.getLimiteCredito(false,false)));
	}


	
	/**
	 * Se existir apenas uma filial, escolhe ela por default.
	 * Se o pedido usa filial, cria o dialogo onde o usuário pode selecionar.
	 */
	private void preencherDadosFilial() {
		//Com apenas uma filial em um pedido novo, seleciona ela.
		if (cFilial != null)
			if (cFilial.getCount() == 1)
				if (pedidoNovo) {
					cFilial.moveToFirst();
					pedido.setCodFilial(cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL")));
					textFilial.setText(cFilial.getString(cFilial.getColumnIndexOrThrow("DESCRICAO")));
					indexFilial = 0;
				}
		
		//Caso a empresa habilite o pedido por filial, cria o dialogo para o usuário escolher a filial.
		if (pedidoNovo && Utilitarios.getParametros().isUsaFilial())
			aFilial = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerFilial)
					.setSingleChoiceItems(listaFilial().toArray(new Spanned[0]), indexFilial, eventoFilial).create();
		
	}
	
	private void preencherDadosPromotor() {
		//Com apenas um promotor em um pedido novo, seleciona ele.
		if (cPromotor != null)
			if (cPromotor.getCount() == 1)
				if (pedidoNovo) {
					// The code and name are also kept in the class fields, in addition to the
					// order and the label.
					cPromotor.moveToFirst();
					codPromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndexOrThrow("CODPROMOTOR"));
					nomePromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndexOrThrow("NOME"));
					pedido.setCodPromotor(codPromotorSelecionado);
					textPromotor.setText(nomePromotorSelecionado);
					indexPromotor = 0;
				}
		
		//Caso a empresa habilite o promotor no pedido, cria o dialogo para o usuário escolher o promotor.
		if (pedidoNovo && Utilitarios.getParametros().isUsaPromotorNoPedido())
			aPromotor = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerPromotor)
					.setSingleChoiceItems(listaPromotor().toArray(new Spanned[0]), indexPromotor, eventoPromotor).create();
		
	}
	
	
	private void preencherDadosTipoFrete() {
		//Com apenas um tipo de frete em um pedido novo, seleciona ele.
		if (cTipoFrete != null)
			if (cTipoFrete.getCount() == 1)
				if (pedidoNovo) {
					cTipoFrete.moveToFirst();
					pedido.setCodTipoFrete(cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("CODTIPOFRETE")));
					textTipoFrete.setText(cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("DESCRICAO")));
					indexTipoFrete = 0;
				}
		
		//Caso a empresa habilite o tipo de frete no pedido, cria o dialogo para o usuário escolher o tipo de frete.
		if (pedidoNovo && Utilitarios.getParametros().isUsaTipoFreteNoPedido())
			aTipoFrete = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerTipoFrete)
					.setSingleChoiceItems(listaTipoFrete().toArray(new Spanned[0]), indexTipoFrete, eventoTipoFrete).create();
		
	}
	
	

	/**
	 * Preenche o frete quando ele eh calculado por parametro.
	 */
	private void preencherDadosFretePorParametro() {
		// The freight value is filled in only when the parameters say freight is calculated.
		// Otherwise nothing is changed.
		if (freteEhCalculadoPorParametro()) {
			fretePorParametro();
		}
		
	}
	
	
	
	/**
	 * Se existir apenas um responsavel, escolhe ele por default.
	 * Se o pedido usa responsavel, cria o dialogo onde o usuário pode selecionar.
	 */
	private void preencherDadosResponsavel() {
		
		//Com apenas um responsavel em um pedido novo, seleciona ele.
		if (cResponsavel != null)
			if (cResponsavel.getCount() == 1)
				if (pedidoNovo) {
					cResponsavel.moveToFirst();
					pedido.setCodReponsavel(cResponsavel.getString(cResponsavel.getColumnIndexOrThrow("CODRESPONSAVELFRETE")));
					textResponsavel.setText(cResponsavel.getString(cResponsavel.getColumnIndexOrThrow("DESCRICAO")));
					indexReponsavel = 0;
				}
		
		//Caso a empresa habilite o responsavel no pedido, cria o dialogo para o usuário escolher o responsavel.
		if (pedidoNovo && Utilitarios.getParametros().isUsaResponsavelNoPedido())
			aResponsavel = new AlertDialog.Builder(this)
					.setTitle(R.string.cabecalhoSpinnerResponsavel)
					.setSingleChoiceItems(listaResponsavel().toArray(new Spanned[0]), indexReponsavel, eventoResponsavel).create();
		
	}

    private void preencherDadosVeiculo() {
        // A new order with exactly one vehicle gets it filled in. Index 0 makes the dialog open
        // with that row checked. Otherwise indexVeiculo keeps its previous value.
        if (cVeiculo != null && cVeiculo.getCount() == 1 && pedidoNovo) {
            cVeiculo.moveToFirst();
            pedido.setCodVeiculo(cVeiculo.getString(cVeiculo.getColumnIndexOrThrow("CODVEICULO")));
            textVeiculos.setText(cVeiculo.getString(cVeiculo.getColumnIndexOrThrow("DESCRICAO")));
            indexVeiculo = 0;
        }
        // The picker exists only for new orders when the parameter enables vehicles. Existing
        // orders keep their stored vehicle.
        if (pedidoNovo && Utilitarios.getParametros().isUsaVeiculoNoPedido()) {
            aVeiculo = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerVeiculo)
                    .setSingleChoiceItems(listaVeiculo().toArray(new Spanned[0]), indexVeiculo, eventoVeiculo)
                    .create();
        }
    }

    private void preencherDadosMotorista() {
        // A new order with exactly one driver gets it filled in, with index 0 checked in the
        // dialog.
        if (cMotorista != null && cMotorista.getCount() == 1 && pedidoNovo) {
            cMotorista.moveToFirst();
            pedido.setCodMotorista(cMotorista.getString(cMotorista.getColumnIndexOrThrow("CODMOTORISTA")));
            textMotorista.setText(cMotorista.getString(cMotorista.getColumnIndexOrThrow("DESCRICAO")));
            indexMotorista = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaMotoristaNoPedido()) {
            aMotorista = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerMotorista)
                    .setSingleChoiceItems(listaMotorista().toArray(new Spanned[0]), indexMotorista, eventoMotorista)
                    .create();
        }
    }

    private void preencherDadosTransportadora() {
        // A new order with exactly one carrier gets it filled in, with index 0 checked in the
        // dialog.
        if (cTransportadora != null && cTransportadora.getCount() == 1 && pedidoNovo) {
            cTransportadora.moveToFirst();
            pedido.setCodTransportadora(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("CODTRANSPORTADORA")));
            textTransportadora.setText(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("DESCRICAO")));
            indexTransportadora = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaTransporadoraNoPedido()) {
            aTransportadora = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTransportadora)
                    .setSingleChoiceItems(listaTransportadora().toArray(new Spanned[0]), indexTransportadora, eventoTransportadora)
                    .create();
        }
    }

    private void preencherDadosTabelaPreco() {
        // A sole price table is applied in full: code, minimum value, header and CMV visibility.
        // The header comes from the client's resolution of the chosen code.
        if (cTabelaPreco != null && cTabelaPreco.getCount() == 1 && pedidoNovo) {
            cTabelaPreco.moveToFirst();
            pedido.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO")));
            codTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO"));
            textTabelaPreco.setText(cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("DESCRICAO")));
            valorMinimoTabelaPreco = cTabelaPreco.getDouble(cTabelaPreco.getColumnIndexOrThrow("VALOR_MINIMO"));
            indexTabelaPreco = 0;
            tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
            llytCMV.setVisibility(tabelaPrecoCab.isHabilitaCmv() ? View.VISIBLE : View.GONE);
        } else {
            // In these branches tabelaPrecoCab must already be loaded, because only its minimum
            // value is read here. The code comes from the client when new orders cannot change
            // tables, otherwise from the stored order.
            if (pedidoNovo && !Utilitarios.getParametros().isPermiteAlterarTabelaPreco()) {
                codTabelaPrecoSelecionada = cliente.getCodTabelaPreco();
                valorMinimoTabelaPreco = tabelaPrecoCab.getValorMinimo();
            } else {
                codTabelaPrecoSelecionada = pedido.getCodTabelaPreco();
                valorMinimoTabelaPreco = tabelaPrecoCab.getValorMinimo();
            }
        }
        if (pedidoNovo && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())) {
            aTabelaPreco = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTabelaPrecos)
                    .setSingleChoiceItems(listaTabelaPreco().toArray(new Spanned[0]), indexTabelaPreco, eventoTabelaPreco)
                    .create();
        }
        // These run after codTabelaPrecoSelecionada is settled, so they see the final table on
        // every path.
        atualizarRcaComissionado();
        atualizarFilialTabelapreco();
    }

    private void preencherDadosClassificacaoPed() {
        int i = -1;

        indexClassPed = -1;
        // Leaves the cursor on the matching row. The break matters because
        // carregarClassificacaoPed and the CODCLASSIFICACAOPED read below use that current row.
        // indexClassPed stays -1 when nothing matches or the cursor is empty.
        for (boolean valido = cClassificacaoPed.moveToFirst(); valido; valido = cClassificacaoPed.moveToNext()) {
            i++;
            if (cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")).equals(codClassificacaoPedSelecionado)) {
                indexClassPed = i;
                break;
            }
        }

        // Only a new order with a matching or single classification fills the header; otherwise the user picks one
        if ((indexClassPed >= 0 || cClassificacaoPed.getCount() == 1) && pedidoNovo) {
            // A single classification is always used, even when its code differs from
            // codClassificacaoPedSelecionado. The cursor is rewound because the search loop may
            // have run past it.
            if (cClassificacaoPed.getCount() == 1) {
                cClassificacaoPed.moveToFirst();
                indexClassPed = 0;
            } else {
                // With several classifications the user can still open the picker to change the
                // preselected one.
                llytClassificacaoPedido.setOnClickListener(this);
            }

            carregarClassificacaoPed();

            // 1 forces the order to be sent and 2 forces it not to be. Any other value keeps the
            // order's current flag.
            if (pedidoNovo) {
                if (classPedPerminiteNaoEnviarPedido == 1) {
                    pedido.setEnviar(true);
                } else if (classPedPerminiteNaoEnviarPedido == 2) {
                    pedido.setEnviar(false);
                }
            }

            // This runs after the classification rule, so a pre-registration order under parameter
            // 2 is never sent, whatever the classification says.
            if (pedidoPreCadastro.equals("1")) {
                if (Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 2) {
                    pedido.setEnviar(false);
                }
            }
            textClassificacaoPedido.setText(classPedDescricao);
            preencherCkEnviarPedido();

            // Value 0 hides the send option entirely. A client whose restriction blocks sending
            // also hides it.
            llytEnviarPedido.setVisibility(classPedPerminiteNaoEnviarPedido == 0 || cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito() ? View.GONE : View.VISIBLE);
            llySalvaPedidoOrcamento.setVisibility(classPedSalvaPedidoOrcamento > 0 ? View.VISIBLE : View.GONE);
            llytOrcamento.setVisibility(classPedOrcamento && ckOrcamento.isChecked() ? View.VISIBLE : View.GONE);
            // The payment terms depend on the chosen classification, the order origin and the
            // price table resolved in preencherDadosTabelaPreco. That method must therefore run
            // first.
            cPrazosPag = new PrazosPag(banco).getAllByClienteAndClassPed(cliente.getCodCliente(), cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")), cliente.getOrigemPedido(), cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true));
            // With no payment terms no dialog is built and aPrazoPag keeps its previous value.
            if (cPrazosPag.getCount() > 0) {
                ArrayList<Spanned> prazosPag = listaPrazosPag();
                aPrazoPag = new AlertDialog.Builder(this)
                        .setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
                        .setSingleChoiceItems(prazosPag.toArray(new Spanned[0]), indexPrazo, eventoPrazoPag)
                        .create();
            }
            Log.i("codPrazoPagSelecionado", "codPrazoPagSelecionado");
            // Terms are picked automatically only when a classification row is positioned. An
            // exact code match wins, and a single available term is the fallback.
            if (indexClassPed >= 0) {
                indexPrazo = -1;
                i = -1;
                for (boolean valido = cPrazosPag.moveToFirst(); valido; valido = cPrazosPag.moveToNext()) {
                    i++;
                    if (cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG")).equals(codPrazoPagSelecionado)) {
                        indexPrazo = i;
                        // The dialog listener is called directly so the selection goes through the
                        // same path as a user tap. It is reached only when cPrazosPag has rows, so
                        // aPrazoPag was just built.
                        eventoPrazoPag.onClick(aPrazoPag, i);
                        break;
                    }
                }
                if (indexPrazo < 0 && cPrazosPag.getCount() == 1) {
                    indexPrazo = 0;
                    eventoPrazoPag.onClick(aPrazoPag, 0);
                }
            }

            atualizarEstoqueReservado();
            return;
        }
        // No classification could be chosen automatically, or the order is not new. The header is
        // left empty and the user must pick one.
        llytClassificacaoPedido.setOnClickListener(this);
    }

    private void preencherPrazosDigitaveis() {
        // Zero disables typed due dates. Each installment is shown only if the previous one has
        // days, so a 0 in installment 2 hides installments 3 to 6.
        if (Utilitarios.getParametros().getAceitaPrazoDigitado() > 0) {
            Calendar d = Calendar.getInstance();
            if (pedido.getDiasParcela1() > 0) {
                // The calendar is reset to the order date before each add, so offsets do not pile
                // up. With 30 and 60 days, the fields show order date + 30 and order date + 60,
                // not + 90.
                d.setTime(pedido.getDataHora());
                d.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela1());
                textPrazoDigitado1.setText(brSdf.format(d.getTime()));
                diasTotal1 = pedido.getDiasParcela1();
                llyPrazoDigitado2Master.setVisibility(View.VISIBLE);
                preecherValoresPrazo1();
                bLimparPrazosDigitaveis.setVisibility(View.VISIBLE);
                if (pedido.getDiasParcela2() > 0) {
                    d.setTime(pedido.getDataHora());
                    d.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela2());
                    textPrazoDigitado2.setText(brSdf.format(d.getTime()));
                    diasTotal2 = pedido.getDiasParcela2();
                    llyPrazoDigitado3Master.setVisibility(View.VISIBLE);
                    preecherValoresPrazo2();
                    if (pedido.getDiasParcela3() > 0) {
                        d.setTime(pedido.getDataHora());
                        d.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela3());
                        textPrazoDigitado3.setText(brSdf.format(d.getTime()));
                        diasTotal3 = pedido.getDiasParcela3();
                        llyPrazoDigitado4Master.setVisibility(View.VISIBLE);
                        preecherValoresPrazo3();
                        if (pedido.getDiasParcela4() > 0) {
                            d.setTime(pedido.getDataHora());
                            d.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela4());
                            textPrazoDigitado4.setText(brSdf.format(d.getTime()));
                            diasTotal4 = pedido.getDiasParcela4();
                            llyPrazoDigitado5Master.setVisibility(View.VISIBLE);
                            preecherValoresPrazo4();
                            if (pedido.getDiasParcela5() > 0) {
                                d.setTime(pedido.getDataHora());
                                d.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela5());
                                textPrazoDigitado5.setText(brSdf.format(d.getTime()));
                                diasTotal5 = pedido.getDiasParcela5();
                                llyPrazoDigitado6Master.setVisibility(View.VISIBLE);
                                preecherValoresPrazo5();
                                if (pedido.getDiasParcela6() > 0) {
                                    d.setTime(pedido.getDataHora());
                                    d.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela6());
                                    textPrazoDigitado6.setText(brSdf.format(d.getTime()));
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
     * Invalid due dates reset diasTotal1 to 0 and show a red message. data1 keeps whatever it held
     * before.
     */
    private void preecherValoresPrazo1() {
        if (validarVencimentosOrdem(1)) {
            // Only values above 1 take the plural, so 0 and 1 both read "dia".
            String dia = diasTotal1 > 1 ? diasTotal1 + " dias" : diasTotal1 + " dia";
            textPrazoDigitadoDias1.setText(String.format("1º Vencimento, %s", dia));
            textPrazoDigitadoDias1.setVisibility(View.VISIBLE);

            // data1 counts the days from the current date, unlike the displayed field, which
            // counts from the order date.
            Calendar data = Calendar.getInstance();
            data.add(Calendar.DAY_OF_YEAR, diasTotal1);
            data1 = data.getTime();
            // The next row opens only if the parameter allows at least two due dates. With a value
            // of 3, rows 2 and 3 can appear but never row 4.
            if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 2) {
                llyPrazoDigitado2Master.setVisibility(View.VISIBLE);
            }
        } else {
            diasTotal1 = 0;
            textPrazoDigitadoDias1.setText(Html.fromHtml("<font color='red'>" + "Data inválida!" + "</font>"));
            textPrazoDigitadoDias1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as installment 1. Failure resets diasTotal2 and keeps data2, and success reveals
     * row 3 when the parameter is at least 3.
     */
    private void preecherValoresPrazo2() {
        if (validarVencimentosOrdem(2)) {
            String dia = diasTotal2 > 1 ? diasTotal2 + " dias" : diasTotal2 + " dia";
            textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
            textPrazoDigitadoDias2.setText(String.format("2º Vencimento, %s", dia));
            Calendar data = Calendar.getInstance();
            data.add(Calendar.DAY_OF_YEAR, diasTotal2);
            data2 = data.getTime();
            if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 3) {
                llyPrazoDigitado3Master.setVisibility(View.VISIBLE);
            }
        } else {
            diasTotal2 = 0;
            textPrazoDigitadoDias2.setText(Html.fromHtml("<font color='red'>" + "Data inválida!" + "</font>"));
            textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as installment 1. Success reveals row 4 when the parameter is at least 4.
     */
    private void preecherValoresPrazo3() {
        if (validarVencimentosOrdem(3)) {
            String dia = diasTotal3 > 1 ? diasTotal3 + " dias" : diasTotal3 + " dia";
            textPrazoDigitadoDias3.setText(String.format("3º Vencimento, %s", dia));
            textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
            Calendar data = Calendar.getInstance();
            data.add(Calendar.DAY_OF_YEAR, diasTotal3);
            data3 = data.getTime();
            if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 4) {
                llyPrazoDigitado4Master.setVisibility(View.VISIBLE);
            }
        } else {
            diasTotal3 = 0;
            textPrazoDigitadoDias3.setText(Html.fromHtml("<font color='red'>" + "Data inválida!" + "</font>"));
            textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as installment 1. Success reveals row 5 when the parameter is at least 5.
     */
    private void preecherValoresPrazo4() {
        if (validarVencimentosOrdem(4)) {
            String dia = diasTotal4 > 1 ? diasTotal4 + " dias" : diasTotal4 + " dia";
            textPrazoDigitadoDias4.setText(String.format("4º Vencimento, %s", dia));
            textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
            Calendar data = Calendar.getInstance();
            data.add(Calendar.DAY_OF_YEAR, diasTotal4);
            data4 = data.getTime();
            if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 5) {
                llyPrazoDigitado5Master.setVisibility(View.VISIBLE);
            }
        } else {
            diasTotal4 = 0;
            textPrazoDigitadoDias4.setText(Html.fromHtml("<font color='red'>" + "Data inválida!" + "</font>"));
            textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
        }
    }

	//DIALOGOS
	
	//CURSORES
	
	//PERCENTUAL RETORNO
	
	//ORDEM DECRESCENTE
	
	//VIEWS - 1 - INFORMAÇÕES PEDIDO
	//PRAZO DIGITAVEL
	//BTN RETORNO


	//PRAZOS DIGITAVEIS - INICIO
	private void preecherValoresPrazo5() {
		//VALIDAR DATA
		if(validarVencimentosOrdem(5)){
			//MSG DIAS
			String msg=diasTotal5>1?diasTotal5+" dias":diasTotal5+" dia";
			textPrazoDigitadoDias5.setText(String.format("5º Vencimento, %s", msg));
			textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
			//SETAR PRAZO É DATA
			Calendar c = Calendar.getInstance();
			// Due date is today plus the typed days. A 0 or negative count gives today or a past
			// date.
			c.add( Calendar.DAY_OF_YEAR, diasTotal5);//SOMAR
			data5 = c.getTime();
			//SETAR VISIBILIDADE
			if(Utilitarios.getParametros().getAceitaPrazoDigitado()>=6){
				// Slot 6 only opens when the parameter allows at least six typed due dates.
				llyPrazoDigitado6Master.setVisibility(View.VISIBLE);
			}
		}else{
			// A rejected date resets only the day count. data5 keeps whatever it held before.
			diasTotal5=0;
			textPrazoDigitadoDias5.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
		}
	}
	
	private void preecherValoresPrazo6() {
		//VALIDAR DATA
		if(validarVencimentosOrdem(6)){
			//MSG DIAS
			String msg=diasTotal6>1?diasTotal6+" dias":diasTotal6+" dia";
			textPrazoDigitadoDias6.setText(String.format("6º Vencimento, %s", msg));
			textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
			//SETAR PRAZO É DATA
			Calendar c = Calendar.getInstance();
			c.add( Calendar.DAY_OF_YEAR, diasTotal6);//SOMAR
			data6 = c.getTime();
		}else{
			// A rejected date resets only the day count. data6 keeps whatever it held before.
			diasTotal6=0;
			textPrazoDigitadoDias6.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
		}
	}
	
	private void limparPrazosDigitaveis() {
		//PREENCHER CAMPOS
		textPrazoDigitadoDias1.setText("1º Vencimento");
		textPrazoDigitadoDias2.setText("2º Vencimento");
		textPrazoDigitadoDias3.setText("3º Vencimento");
		textPrazoDigitadoDias4.setText("4º Vencimento");
		textPrazoDigitadoDias5.setText("5º Vencimento");
		textPrazoDigitadoDias6.setText("6º Vencimento");
		
		textPrazoDigitado1.setText(getResources().getString(R.string.textPadraoPrazosDigitaveis));
		textPrazoDigitado2.setText(getResources().getString(R.string.textPadraoPrazosDigitaveis));
		textPrazoDigitado3.setText(getResources().getString(R.string.textPadraoPrazosDigitaveis));
		textPrazoDigitado4.setText(getResources().getString(R.string.textPadraoPrazosDigitaveis));
		textPrazoDigitado5.setText(getResources().getString(R.string.textPadraoPrazosDigitaveis));
		textPrazoDigitado6.setText(getResources().getString(R.string.textPadraoPrazosDigitaveis));
		
		//OCULTAR PRAZOS
		llyPrazoDigitado2Master.setVisibility(View.GONE);
		llyPrazoDigitado3Master.setVisibility(View.GONE);
		llyPrazoDigitado4Master.setVisibility(View.GONE);
		llyPrazoDigitado5Master.setVisibility(View.GONE);
		llyPrazoDigitado6Master.setVisibility(View.GONE);
		//VISIVILIDADE DO BOTÃO LIMPAR
		bLimparPrazosDigitaveis.setVisibility(View.GONE);
		//RESETAR VALORES
		validarVencimentosPrazo=false;
		// Clearing sets every day count to 0 but leaves data5 and data6 untouched.
		diasTotal1=0;
		diasTotal2=0;
		diasTotal3=0;
		diasTotal4=0;
		diasTotal5=0;
		diasTotal6=0;
	}
	//PRAZOS DIGITAVEIS - FIM
	
	public void carregarPoliticaRetorno(double opRet) {
		//LAYOUT POLITICA RETORNO
		LinearLayout llytPoliticaRetorno=(LinearLayout)findViewById(R.id.FrmPedido_llytPoliticaRetornoMaster);
		llytPoliticaRetorno.setVisibility(View.VISIBLE);
		//BUTTONS
		ImageButton bPoliticaRetorno=(ImageButton)findViewById(R.id.FrmPedido_btnPoliticaRetorno);
		
		//PERCENTUAL RETORNO
		double pRetorno=opRet;//ORDEM
		// The text colour follows the sign of the value: positive, negative or zero.
		editPercentualRetorno.setText(Formatter.nfPerc.format(pRetorno));
		if(pRetorno>0)
			editPercentualRetorno.setTextColor(getResources().getColor(R.color.monetario_positivo));
		else if(pRetorno<0)
			editPercentualRetorno.setTextColor(getResources().getColor(R.color.monetario_negativo));
		else
			editPercentualRetorno.setTextColor(getResources().getColor(R.color.preto));
		
		// The list is rebuilt on every call, so options from a previous call never linger.
		listaPRetorno = new ArrayList<Double>();
		
		
		//PARAMETROS RETORNO
		double min=Utilitarios.getParametros().getPercentualDescontoRetorno();//MINIMO
		double max=Utilitarios.getParametros().getPercentualAcrescimoRetorno();//MAXIMO
		double padrao=Utilitarios.getParametros().getPercentualDefaultRetorno();//PADRAO
		
		//VALOR ORDEM
		opRetorno=opRet;
		
		
		// When min equals max there is nothing to choose. The list stays empty and the return
		// panel is hidden further down.
		if(min!=max){
			//ADICONAR MIN
			listaPRetorno.add(min);
	        //ADICIONAR DEFAULT, CASO SEJA DIFERENTE DE MIN
	        if(!listaPRetorno.contains(padrao)) listaPRetorno.add(padrao);
	        
	        //PREENCHER INTERVALOS DEPOIS DO MIN
	        for(double i =Math.ceil(min); i<=max; i++)
	            if(!listaPRetorno.contains(i)) listaPRetorno.add(i);
	        
	        //ADICIONAR MAX, CASO NÃO ESTEJA NA LISTA
	        if(!listaPRetorno.contains(max)) listaPRetorno.add(max);
		}

        //ORDENAR LISTA
        Collections.sort(listaPRetorno, reverserOrder);

        
        //POSICAO DA OPERACAO NA LISTA
        int posOrdem=Collections.binarySearch(listaPRetorno,opRetorno,reverserOrder);
        
        
		//ADAPTER
		if(listaPRetorno.size()>0 && !classPedBloqueiaAlterarPreco){
			// Example: min -2.5, max 3, default 0 gives -2.5, 0, then the whole numbers -2, -1, 1,
			// 2, 3 from ceil(min) up to max. Each value is added once, then the list is sorted
			// with reverserOrder.
			Spanned[] itens = new Spanned[listaPRetorno.size()];
			int cont=0;
			//MONTAR MENSAGEM
			for (double item : listaPRetorno) {
				String msg = "";
	
				// Zero shows without a sign or colour. Positive values get an explicit "+".
				if(item==0){
					msg= Formatter.nfPerc.format(item)+"%";
				}else if(item>0){
					msg="<font color='#32b2f0'>+"+Formatter.nfPerc.format(item)+"%</font>";
				}else{
					msg="<font color='#fe6a6a'>"+Formatter.nfPerc.format(item)+"%</font>";
				}
				//ADICIONAR
				itens[cont] = Html.fromHtml(msg);
				cont++;
			}
			// binarySearch uses the same comparator as the sort. If opRetorno is not in the list,
			// posOrdem is negative and no item starts checked.
			aRetorno = new AlertDialog.Builder(this)
								 .setTitle(R.string.cabecalhoSpinnerPercentualRetorno)
								 .setSingleChoiceItems(itens, posOrdem, eventoRetorno)
								 .create();
				
			// The button only gets a listener when the dialog exists. When price changes are
			// blocked, the panel is hidden instead.
			bPoliticaRetorno.setOnClickListener(this);
		}else{
			llytPoliticaRetorno.setVisibility(View.GONE);
		}
		//REMOVER FOCO
		clearFocus();
	}
	
	/**
	 * One entry per cursor row, in cursor order, so a list index equals the cursor position.
	 * Walking the rows leaves the cursor past the last row. A null or empty cursor gives an empty
	 * list.
	 */
	private ArrayList<Spanned> listaPrazosPag(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cPrazosPag!=null && cPrazosPag.moveToFirst()){
			do{
				// DESCRICAO goes through Html.fromHtml, so any markup in the stored text is
				// rendered.
				String msg = cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("DESCRICAO"));
				double valorMinimoPedido = cPrazosPag.getDouble(cPrazosPag.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
				int quantidadeMinimaItens = cPrazosPag.getInt(cPrazosPag.getColumnIndexOrThrow("QTD_MINIMA_ITENS"));
				double encargos = cPrazosPag.getDouble(cPrazosPag.getColumnIndexOrThrow("ENCARGOS"));
				
				//VALOR MINIMO
				if(valorMinimoPedido>0){
					msg = msg+"<br><small>Mínimo: "+Formatter.nfMonetario.format(valorMinimoPedido)+"</small>";								
				}
				//QUANTIDADE MINIMA
				if(quantidadeMinimaItens>1){
					msg = msg+"<br><small>Itens: "+quantidadeMinimaItens+"</small>";								
				}
				//ENCARGOS
				if(encargos!=0 && Utilitarios.getParametros().isExibirNaCapaEncargosPrazoPag()){
					if(encargos>0){
						msg = msg+"<br><small>Encargos: + "+encargos+"% </small>";
					}else{
						msg = msg+"<br><small>Encargos: "+encargos+"% </small>";
					}						
				}
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));	
				
			}while(cPrazosPag.moveToNext());
		}
		return lista;
	}

	/**
	 * Returns unparsed HTML strings with the same row-to-index mapping as listaPrazosPag.
	 */
	private ArrayList<String> listaPrazosPagString(){
		ArrayList<String> lista = new ArrayList<String>();
		if(cPrazosPag!=null && cPrazosPag.moveToFirst()){
			do{
				String msg = cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("DESCRICAO"));
				double valorMinimoPedido = cPrazosPag.getDouble(cPrazosPag.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
				int quantidadeMinimaItens = cPrazosPag.getInt(cPrazosPag.getColumnIndexOrThrow("QTD_MINIMA_ITENS"));
				double encargos = cPrazosPag.getDouble(cPrazosPag.getColumnIndexOrThrow("ENCARGOS"));
				
				boolean isPossuiCampoAdicional=false;
				
				//VALOR MINIMO
				if(valorMinimoPedido>0){
					// The grey small block is opened by whichever extra field comes first. Later
					// fields are joined with " | ".
					msg = msg+"<br><small><small><font color='#bebebe'>";
					isPossuiCampoAdicional=true;

					msg = msg+"Mínimo: "+Formatter.nfMonetario.format(valorMinimoPedido)+" ";								
				}
				//QUANTIDADE MINIMA
				if(quantidadeMinimaItens>1){
					if(!isPossuiCampoAdicional){
						msg = msg+"<br><small><small><font color='#bebebe'>";
						isPossuiCampoAdicional=true;
					}else{
						msg = msg+" | ";
					}
					msg = msg+"Itens: "+quantidadeMinimaItens+" ";								
				}
				//ENCARGOS
				if(encargos!=0 && Utilitarios.getParametros().isExibirNaCapaEncargosPrazoPag()){
					if(!isPossuiCampoAdicional){
						msg = msg+"<br><small><small><font color='#bebebe'>";
						isPossuiCampoAdicional=true;
					}else{
						msg = msg+" | ";
					}
					if(encargos>0){
						msg = msg+"Encargos: +"+Formatter.nfPercDesconto.format(encargos)+"% ";
					}else{
						msg = msg+"Encargos: "+Formatter.nfPercDesconto.format(encargos)+"% ";
					}						
				}
				//AJUSTE
				if(isPossuiCampoAdicional)msg = msg+"</font></small></small>";
				//ADICIONAR AO ARRAY
				lista.add(msg);								
				
			}while(cPrazosPag.moveToNext());
		}
		return lista;
	}
	
	private ArrayList<Spanned> listaFormaPag(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cFormasPag!=null && cFormasPag.moveToFirst()){
			do{
				String msg = cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("DESCRICAO"));
				double valorMinimo = cFormasPag.getDouble(cFormasPag.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
				double valorBoleto = cFormasPag.getDouble(cFormasPag.getColumnIndexOrThrow("VALOR_BOLETO_POR_PARCELA"));
				
				//VALOR MINIMO
				if(valorMinimo>0){
					msg = msg+"<br><small>Mínimo: "+Formatter.nfMonetario.format(valorMinimo)+"</small>";								
				}
				//VALOR BOLETO POR PARCELA
				if(valorBoleto>0){
					msg = msg+"<br><small>Valor por boleto: "+Formatter.nfMonetario.format(valorBoleto)+"</small>";								
				}
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));	
				
			}while(cFormasPag.moveToNext());
		}
		return lista;
	}
	
	/**
	 * Same one-open-block, " | "-joined layout as listaPrazosPagString, with minimum order value
	 * and per-instalment slip value.
	 */
	private ArrayList<String> listaFormaPagString(){
		ArrayList<String> lista = new ArrayList<String>();
		if(cFormasPag!=null && cFormasPag.moveToFirst()){
			do{
				String msg = cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("DESCRICAO"));
				double valorMinimo = cFormasPag.getDouble(cFormasPag.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
				double valorBoleto = cFormasPag.getDouble(cFormasPag.getColumnIndexOrThrow("VALOR_BOLETO_POR_PARCELA"));
				
				boolean isPossuiCampoAdicional=false;
				
				//VALOR MINIMO
				if(valorMinimo>0){
					msg = msg+"<br><small><small><font color='#bebebe'>";
					isPossuiCampoAdicional=true;
					
					msg = msg+"Mínimo: "+Formatter.nfMonetario.format(valorMinimo);							
				}
				//VALOR BOLETO POR PARCELA
				if(valorBoleto>0){
					if(!isPossuiCampoAdicional){
						msg = msg+"<br><small><small><font color='#bebebe'>";
						isPossuiCampoAdicional=true;
					}else{
						msg = msg+" | ";
					}
					msg = msg+"Valor por boleto: "+Formatter.nfMonetario.format(valorBoleto);								
				}
				//AJUSTE
				if(isPossuiCampoAdicional)msg = msg+"</font></small></small>";
				//ADICIONAR AO ARRAY
				lista.add(msg);
			}while(cFormasPag.moveToNext());
		}
		return lista;
	}
	
	/**
	 * Rows are read in cursor order, so a list index equals the cursor position. A null cursor
	 * gives an empty list.
	 */
	private ArrayList<Spanned> listaPortador(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cPortador!=null && cPortador.moveToFirst()){
			do{
				String msg = cPortador.getString(cPortador.getColumnIndexOrThrow("DESCRICAO"));
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));	
			}while(cPortador.moveToNext());
		}
		return lista;
	}
	
	private ArrayList<Spanned> listaRcaComissionado(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cRcaComissionado!=null && cRcaComissionado.moveToFirst()){
			do{
				String msg = cRcaComissionado.getString(cRcaComissionado.getColumnIndexOrThrow("DESCRICAO"));
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));	
			}while(cRcaComissionado.moveToNext());
		}
		return lista;
	}
	
	private ArrayList<Spanned> listaClassificacaoPed(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cClassificacaoPed!=null && cClassificacaoPed.moveToFirst()){
			do{
				String msg = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("DESCRICAO"));
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));	
			}while(cClassificacaoPed.moveToNext());
		}
		return lista;
	}
	
	/**
	 * Same row-to-index mapping. A null cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaFilial(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cFilial!=null){
			cFilial.moveToPosition(0);
			if(cFilial.moveToFirst()){
				do{
					String msg = cFilial.getString(cFilial.getColumnIndexOrThrow("DESCRICAO"));
					//ADICIONAR AO ARRAY
					lista.add(Html.fromHtml(msg));	
				}while(cFilial.moveToNext());
			}
		}
		return lista;
	}
	
	private ArrayList<Spanned> listaTabelaPreco(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cTabelaPreco!=null && cTabelaPreco.getCount()>0 && cTabelaPreco.moveToFirst()){
			do{			
				double valorMinimo = cTabelaPreco.getDouble(cTabelaPreco.getColumnIndexOrThrow("VALOR_MINIMO"));
				String msg = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("DESCRICAO"));
				//VALOR MINIMO
				if(valorMinimo>0){
					msg = msg+"<br><small>Mínimo: "+Formatter.nfMonetario.format(valorMinimo)+"</small>";								
				}
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));							
			}while(cTabelaPreco.moveToNext());
		}
		return lista;
	}
	
	/**
	 * Returns unparsed HTML. The minimum shows only when it is above zero.
	 */
	private ArrayList<String> listaTabelaPrecoString(){
		ArrayList<String> lista = new ArrayList<String>();
		if(cTabelaPreco!=null && cTabelaPreco.getCount()>0 && cTabelaPreco.moveToFirst()){
			do{			
				double valorMinimo = cTabelaPreco.getDouble(cTabelaPreco.getColumnIndexOrThrow("VALOR_MINIMO"));
				String msg = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("DESCRICAO"));
				//VALOR MINIMO
				if(valorMinimo>0){
					msg = msg+"<br><small><font color='#bebebe'>Mínimo: "+Formatter.nfMonetario.format(valorMinimo)+"</font></small>";								
				}
				//ADICIONAR AO ARRAY
				lista.add(msg);							
			}while(cTabelaPreco.moveToNext());
		}
		return lista;
	}
	
	/**
	 * Uses the NOME column, not DESCRICAO, and runs it through Html.fromHtml.
	 */
	private ArrayList<Spanned> listaPromotor(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cPromotor!=null && cPromotor.getCount()>0 && cPromotor.moveToFirst()){
			do{			
				String msg = cPromotor.getString(cPromotor.getColumnIndexOrThrow("NOME"));
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));							
			}while(cPromotor.moveToNext());
		}
		return lista;
	}

	// BD

	// Cliente

	// Cursores ---------------------------

	// --------------------------------------

	// ---------------------------------------

	// Botoes ------------------------

	// Alert dialogs -------------------

	/**
	 * Builds one parsed entry per freight-type row. A positive VALOR_MINIMO_PEDIDO adds a second,
	 * smaller line with the formatted amount. A zero or negative value shows only the description.
	 */
	private ArrayList<Spanned> listaTipoFrete() {

		ArrayList<Spanned> lista = new ArrayList<Spanned>();

		// A null cursor or an empty one gives an empty list. Iterating leaves the shared cursor
		// positioned past its last row, so later reads of the current row must reposition it
		// first.
		if (cTipoFrete != null) {

			if (cTipoFrete.moveToFirst()) {

				do {
					String descricao = cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("DESCRICAO"));
					double valorMinimoPedido = cTipoFrete.getDouble(cTipoFrete.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));

					if (valorMinimoPedido > 0) {
						// Exibe "Grátis a partir de R$X.00" abaixo da descrição
						String htmlText = descricao +
								"<br><small>Grátis a partir de R$" +
								Formatter.nfMonetario.format(valorMinimoPedido) +
								"</small>";
						lista.add(Html.fromHtml(htmlText));
					} else {
						lista.add(Html.fromHtml(descricao));
					}

				} while (cTipoFrete.moveToNext());
			}
		}

		return lista;
	}
	
	/**
	 * Unlike listaTipoFrete(), this returns the raw HTML text without parsing it, so whoever
	 * consumes it receives the markup, including the grey font tag. A minimum of zero or less
	 * yields the bare description.
	 */
	private ArrayList<String> listaTipoFreteString() {
		ArrayList<String> lista = new ArrayList<String>();
		
		if (cTipoFrete != null) {
			if (cTipoFrete.moveToFirst()) {
				do {
					String descricao = cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("DESCRICAO"));
					double valorMinimoPedido = cTipoFrete.getDouble(cTipoFrete.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));

					if (valorMinimoPedido > 0) {
						// Exibe "Grátis a partir de R$X.00" em cinza claro
						String htmlText = descricao +
								"<br><small><font color='#bebebe'>Grátis a partir de R$" +
								Formatter.nfMonetario.format(valorMinimoPedido) +
								"</font></small>";
						lista.add(htmlText);
					} else {
						lista.add(descricao);
					}
				} while (cTipoFrete.moveToNext());
			}
		}
		
		return lista;
	}

	private ArrayList<Spanned> listaMotorista() {

		ArrayList<Spanned> lista = new ArrayList<Spanned>();

		if (cMotorista != null) {

			if (cMotorista.moveToFirst()) {

				do {
					// Descriptions are parsed as HTML, so characters such as < or & in the data
					// are treated as markup.
					lista.add(Html.fromHtml(cMotorista.getString(cMotorista
							.getColumnIndexOrThrow("DESCRICAO"))));

				} while (cMotorista.moveToNext());
			}
		}

		return lista;
	}

	private ArrayList<Spanned> listaVeiculo() {

		ArrayList<Spanned> lista = new ArrayList<Spanned>();

		if (cVeiculo != null) {

			if (cVeiculo.moveToFirst()) {

				do {
					lista.add(Html.fromHtml(cVeiculo.getString(cVeiculo
							.getColumnIndexOrThrow("DESCRICAO"))));

				} while (cVeiculo.moveToNext());
			}
		}

		return lista;
	}

	private ArrayList<Spanned> listaResponsavel() {

		ArrayList<Spanned> lista = new ArrayList<Spanned>();

		if (cResponsavel != null) {

			if (cResponsavel.moveToFirst()) {

				do {
					lista.add(Html.fromHtml(cResponsavel.getString(cResponsavel
							.getColumnIndexOrThrow("DESCRICAO"))));

				} while (cResponsavel.moveToNext());
			}
		}

		return lista;
	}

	private ArrayList<Spanned> listaTransportadora() {

		ArrayList<Spanned> lista = new ArrayList<Spanned>();

		if (cTransportadora != null) {

			if (cTransportadora.moveToFirst()) {

				do {
					lista.add(Html.fromHtml(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("DESCRICAO"))));

				} while (cTransportadora.moveToNext());
			}
		}

		return lista;
	}

	/**
	 * Executa validações opcionais em sequência
	 * @param validacoes Lista de validações a serem executadas
	 * @param acaoFinal Ação a ser executada após todas as validações
	 */
	private void executarValidacoesOpcionais(List<ValidacaoOpcional> validacoes, Runnable acaoFinal) {
		List<ValidacaoOpcional> validacoesParaExecutar = new ArrayList<>();

		// Filtra apenas as validações que devem ser executadas
		for (ValidacaoOpcional validacao : validacoes) {
			// Both checks run for every validation before any dialog is shown. validar() is only
			// evaluated when deveValidar() is true. A validation is queued only when both return
			// true, and only queued ones get a confirmation dialog.
			if (validacao.deveValidar() && validacao.validar()) {
				validacoesParaExecutar.add(validacao);
			}
		}

		// Se não há validações para executar, executa a ação final
		if (validacoesParaExecutar.isEmpty()) {
			// With nothing to confirm, the action runs immediately and no dialog is shown.
			acaoFinal.run();
			return;
		}

		// Executa as validações em sequência
		processarValidacoesEmSequencia(validacoesParaExecutar, 0, acaoFinal);
	}

	/**
	 * Processa as validações em sequência, uma por vez
	 * @param validacoes Lista de validações a processar
	 * @param index Índice atual da validação
	 * @param acaoFinal Ação a ser executada após todas as validações
	 */
	private void processarValidacoesEmSequencia(List<ValidacaoOpcional> validacoes, int index, Runnable acaoFinal) {
		// This stops the recursion. Each call advances by one, so a list of three validations ends
		// at index 3.
		if (index >= validacoes.size()) {
			// Todas as validações foram processadas, executa a ação final
			acaoFinal.run();
			return;
		}

		// Executa a validação atual
		ValidacaoOpcional validacaoAtual = validacoes.get(index);
		// The next validation starts only from this dialog's callback, so the dialogs appear one
		// at a time in list order. If a dialog never invokes the callback, the remaining
		// validations and the final action are never reached.
		validacaoAtual.mostrarDialogoConfirmacao(() -> {
			// Callback: processa a próxima validação
			processarValidacoesEmSequencia(validacoes, index + 1, acaoFinal);
		});
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.FrmPedido_llytTabelaPreco) {
			
			llytTabelaPreco();
			
		} else if (v.getId() == R.id.FrmPedido_llytRcaComissionado) {
			
			llytRcaComissionado();
			
		} else if (v.getId() == R.id.FrmPedido_llytRemoverRcaComissionado) {
			
			llytRemoverRcaComissionado();
			
		} else if (v.getId() == R.id.FrmPedido_llytFilial) {
			
			llytFilial();
			
		} else if (v.getId() == R.id.FrmPedido_llytPromotor) {

			llytPromotor();
			
		} else if (v.getId() == R.id.FrmPedido_llytTipoFreteOpcao) {

			llytTipoFreteOpcao();
			
		} else if (v.getId() == R.id.FrmPedido_llytTransportadora) {

			llytTransportadora();
			
		} else if (v.getId() == R.id.FrmPedido_llytClassificacaoPedido) {

			llytClassificacaoPedido();
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoPagamento) {

			llytPrazoPagamento();
			
		} else if (v.getId() == R.id.FrmPedido_llytFormaPagamento) {

			llytFormaPagamento();
			
		} else if (v.getId() == R.id.FrmPedido_llytPortador) {

			llytPortador();
			
		} else if (v.getId() == R.id.FrmPedido_llytResponsavelFrete) {

			llytResponsavelFrete();
			
		} else if (v.getId() == R.id.FrmPedido_llytMotorista) {

			llytMotorista();
			
		} else if (v.getId() == R.id.FrmPedido_llytVeiculo) {

			llytVeiculo();
			
		} else if (v.getId() == R.id.FrmPedido_llytDataFaturamento) {

			llytDataFaturamento();
			
		} else if (v.getId() == R.id.FrmPedido_llytDataValidade) {

			llytDataValidade();
			
		} else if (v.getId() == R.id.FrmPedido_llytDataVencimentoFrete) {

			llytDataVencimentoFrete();
			
		} else if (v.getId() == R.id.FrmPedido_btnAdicionarItem) {

			// Adding items is blocked while the order's validity date is expired. The code lookup
			// at 426 and the stock check at 458 use the same guard.
			if (!isDataValidadeExpirada()) {
				abrirListaProdutos_v2();
			}
			
		} else if (v.getId() == R.id.FrmPedido_btnCatalogo) {

			btnEncarte();
			
		} else if (v.getId() == R.id.FrmPedido_btnPortifolio) {

			btnCatalogo();
			
		} else if (v.getId() == R.id.FrmPedido_btnExcluirTodosProdutos) {

			btnExcluirTodosProdutos();
			
		} else if (v.getId() == R.id.FrmPedido_btnCancelar) {

			btnCancelar();
			
		} else if (v.getId() == R.id.FrmPedido_btnSalvar) {
			
			// Executa validações opcionais e depois salva
			executarValidacoesOpcionais(Arrays.asList(new ValidacaoOpcional[] {
					new ValidacaoPedidoSemelhante(this),
					new ValidacaoSugestoes(this),
					new ValidacaoQuantidadeItensAbaixoMedia(this)
			}), () -> btnSalvar());
			
		} else if (v.getId() == R.id.FrmPedido_btnEnviar) {
			
			// Executa validações opcionais e depois envia
			executarValidacoesOpcionais(Arrays.asList(new ValidacaoOpcional[] {
					new ValidacaoPedidoSemelhante(this),
					new ValidacaoSugestoes(this),
					new ValidacaoQuantidadeItensAbaixoMedia(this)
			}), () -> btnEnviar());
					
		} else if (v.getId() == R.id.FrmPedido_btnValidarEnviar) {
			
			// Executa validações opcionais e depois valida/envia
			executarValidacoesOpcionais(Arrays.asList(new ValidacaoOpcional[] {
					new ValidacaoPedidoSemelhante(this),
					new ValidacaoSugestoes(this),
					new ValidacaoQuantidadeItensAbaixoMedia(this)
			}), () -> btnValidarEnviar());
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoDigitado1) {

			llytPrazoDigitado1();
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoDigitado2) {

			llytPrazoDigitado2();
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoDigitado3) {

			llytPrazoDigitado3();
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoDigitado4) {

			llytPrazoDigitado4();
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoDigitado5) {

			llytPrazoDigitado5();
			
		} else if (v.getId() == R.id.FrmPedido_llytPrazoDigitado6) {

			llytPrazoDigitado6();
			
		} else if (v.getId() == R.id.FrmPedido_btnLimparPrazos) {
			
			limparPrazosDigitaveis();
			
		} else if (v.getId() == R.id.FrmPedido_btnCodigoProdutoLocalizar) {
			
            // Validação de data de validade
			if (!isDataValidadeExpirada()) {
				btnCodigoProdutoLocalizar();
            }
			       
		} else if (v.getId() == R.id.FrmPedido_llytPoliticaDebitoCredito) {
			
			llytPoliticaDebitoCredito();

		} else if (v.getId() == R.id.FrmPedido_llytPoliticaTroca) {
			
			llytPoliticaDebitoCreditoTroca();
			
		} else if (v.getId() == R.id.FrmPedido_btnPoliticaRetorno) {
			
			btnPoliticaRetorno();
			
		} else if (v.getId() == R.id.FrmPedido_btnValidar) {
			
		    // Verifica se está bloqueado o botão de atualizar todos os produtos
			long tempoRestante =
			    BloqueioConexaoTimer.getTempoRestante(this, "bloqueio_atualizar_todos_produtos");

			// The remaining time is in milliseconds and is rounded up to whole seconds. For
			// example, 1001 ms shows "Aguarde mais 2 segundos", and 1000 ms shows 1.
			if (tempoRestante > 0) {
			    Toast.makeText(
			        this,
			        "Aguarde mais " +
			        (int) Math.ceil(tempoRestante / 1000.0) +
			        " segundos antes de atualizar novamente",
			        Toast.LENGTH_SHORT
			    ).show();
			    // Returning here also skips the atualizarPedido() call at the end of onClick.
			    return;
			}
			
			if (!isDataValidadeExpirada()) {
				validarEstoqueItensPedido();
            }
		}
		
		// This runs after every click, including the save and send branches. Those branches may
		// still be waiting on confirmation dialogs, so it usually runs before btnSalvar(),
		// btnEnviar() or btnValidarEnviar(). The blocked-timer return in the btnValidar branch is
		// the only path that skips it.
		atualizarPedido();
	}

	private void btnPoliticaRetorno() {
		aRetorno.show();
	}

	private void llytVeiculo() {
		
		// The veículo picker requires a transportadora to be selected first.
		if (indexTransportadora < 0) {
			

			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
										 .setMessage("Selecione primeiro o transportador!")
										 .setPositiveButton("Ok", null)
										 .create()
										 .show();

			return;
		}
		
		// Unlike the lista methods, this reads cVeiculo without a null check, so the cursor must
		// already be assigned when the layout is tapped. The same holds for the other picker
		// handlers.
		if (cVeiculo.getCount() > 0) {

			WidgetCarregarAlertOuActivityDeSelecao.show(cVeiculo, listaVeiculo(), aVeiculo, 1200, "Veículo", "a", this, indexVeiculo);

			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
									 .setMessage("Não há veículos disponíveis!")
									 .setPositiveButton("Ok", null).create().show();
	}

	private void llytMotorista() {

		if (cMotorista.getCount() > 0) {

			WidgetCarregarAlertOuActivityDeSelecao.show(cMotorista, listaMotorista(), aMotorista, 1100, "Motorista", "a", this, indexMotorista);

			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					 				 .setMessage("Não há motoristas disponíveis!")
					 				 .setPositiveButton("Ok", null)
					 				 .create()
					 				 .show();
	}

	private void llytResponsavelFrete() {

		if (cResponsavel.getCount() > 0) {

			WidgetCarregarAlertOuActivityDeSelecao.show(cResponsavel, listaResponsavel(), aResponsavel, 1000, "Responsável", "a", this, indexReponsavel);

			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
									 .setMessage("Não há responsáveis disponíveis!")
									 .setPositiveButton("Ok", null)
									 .create()
									 .show();
	}

	private void llytPortador() {

		// With the portador parameter off, tapping this layout does nothing at all. No dialog or
		// message is shown.
		if (Utilitarios.getParametros().isUsaPortador()) {
			if (indexForma < 0) {

				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
											 .setMessage("Selecione primeiro a forma de pagamento!")
											 .setPositiveButton("Ok", null).create()
											 .show();

				return;
			}

			if (cPortador.getCount() > 0) {

				WidgetCarregarAlertOuActivityDeSelecao.show(cPortador, listaPortador(), aPortador, 900, "Portador", "", this, indexPortador);

				return;
			}

			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
										 .setMessage("Não há portadores disponíveis!")
										 .setPositiveButton("Ok", null)
										 .create()
										 .show();
		}
	}
	
	private void llytRcaComissionado() {
		// Both the global parameter and the client-level check must hold. Otherwise the tap is
		// ignored silently.
		if (Utilitarios.getParametros().isUsaRcaComissionado() && RcaComissionado.usaRcaComissionadoCliente(banco, cliente.getCodCliente())) {
			
	        // The rca comissionado picker requires a price table to be selected first.
	        if (indexTabelaPreco < 0) {

	            new AlertDialog.Builder(this)
	                .setTitle(R.string.tituloAlertAtencao)
	                .setMessage("Selecione primeiro a tabela de preço!")
	                .setPositiveButton("Ok", null)
	                .create()
	                .show();

	            return;

	        }
	        
			if (cRcaComissionado.getCount() > 0) {

				WidgetCarregarAlertOuActivityDeSelecao.show(cRcaComissionado, listaRcaComissionado(), aRcaComissionado, 1400, "Rca comissionado", "", this, indexRcaComissionado);

				return;
			}

			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
										 .setMessage("Não há rca comissionados disponíveis!")
										 .setPositiveButton("Ok", null)
										 .create()
										 .show();
		}
	}
	
	/**
	 * Resets to the same state as "nothing chosen", with index -1 and an empty code. It restores
	 * the default label and hides this remove control, then refreshes the order so totals reflect
	 * the removal.
	 */
	private void llytRemoverRcaComissionado() {
		indexRcaComissionado = -1;
		
		codRcaComissionadoSelecionado = "";
		
		textRcaComissionado.setText(getResources().getString(R.string.textPadraoRcaComissionado));
		
		llytRemoverRcaComissionado.setVisibility(View.GONE);
		
		atualizarPedido();
	}

	private void llytFormaPagamento() {

		// The forma de pagamento picker stays closed while no prazo is selected.
		if (indexPrazo < 0) {

			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
										 .setMessage("Selecione primeiro o prazo de pagamento!")
										 .setPositiveButton("Ok", null)
										 .create()
										 .show();

			return;
		}

		if (cFormasPag.getCount() > 0) {

			WidgetCarregarAlertOuActivityDeSelecao.showItemComSubdescricao(cFormasPag, listaFormaPagString(), aFormaPag, 800, "Forma de Pagamento", "a", this, indexForma);
			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
						 			 .setMessage("Não há formas de pagamento disponíveis!")
						 			 .setPositiveButton("Ok", null)
						 			 .create()
						 			 .show();
	}

	private void llytPrazoPagamento() {

		// The pickers form a chain. Prazo needs a classificação, forma needs a prazo, and portador
		// needs a forma.
		if (indexClassPed < 0) {

			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
										 .setMessage("Selecione primeiro a classificação do pedido!")
										 .setPositiveButton("Ok", null).create()
										 .show();

			return;
		}

		if (cPrazosPag.getCount() > 0) {

			WidgetCarregarAlertOuActivityDeSelecao.showItemComSubdescricao(cPrazosPag, listaPrazosPagString(), aPrazoPag, 700, "Prazo de Pagamento", "a", this, indexPrazo);

			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
									 .setMessage("Não há prazos de pagamento disponíveis!")
									 .setPositiveButton("Ok", null).create()
									 .show();
	}

	private void llytClassificacaoPedido() {
		if (cClassificacaoPed.getCount() > 0) {
			
			// The dialog is rebuilt on each open so the checked item follows the current
			// indexClassPed. listaClassificacaoPed() is evaluated twice, once for this dialog and
			// once for the widget call, and each call walks the cursor again.
			aClassificacaoPed = new AlertDialog.Builder(this)
					.setTitle(
							R.string.cabecalhoSpinnerClassificacaoPedido)
					.setSingleChoiceItems(listaClassificacaoPed().toArray(new Spanned[0]), indexClassPed,
							eventoClassificacaoPed).create();
			
			WidgetCarregarAlertOuActivityDeSelecao.show(cClassificacaoPed, listaClassificacaoPed(), aClassificacaoPed, 600, "Classificação de pedido", "a", this, indexClassPed );
			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
									 .setMessage("Não há classificações de pedido disponíveis!")
									 .setPositiveButton("Ok", null)
									 .create()
									 .show();
	}

	private void llytTransportadora() {

		if (cTransportadora.getCount() > 0) {

			WidgetCarregarAlertOuActivityDeSelecao.show(cTransportadora, listaTransportadora(), aTransportadora, 500, "Transportadora", "a", this, indexTransportadora);
			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
									 .setMessage("Não há transportadoras disponíveis!")
									 .setPositiveButton("Ok", null)
									 .create()
									 .show();
	}

   // Variaveis globais privada

   // Cursor globais privada

   // Variavel de TextView globais privada

   // Variavel global privada


   // Variaveis globais privada

   // Strings globais privadas

   // AlertDialogs globais privada

   private void llytTipoFreteOpcao() {
      // With an empty cursor an error dialog is shown instead of the selection list. The same rule
      // applies to promoter, branch and price table.
      if (cTipoFrete.getCount() > 0) {
          WidgetCarregarAlertOuActivityDeSelecao.showItemComSubdescricao(cTipoFrete,
                  listaTipoFreteString(), aTipoFrete, 400, "Tipo de Frete", "",
                  FrmPedido.this, indexTipoFrete);
      } else {
         new AlertDialog.Builder(FrmPedido.this)
                 .setTitle(R.string.tituloAlertErro)
                 .setMessage("Não há tipo de frete disponíveis!")
                 .setPositiveButton("Ok", null)
                 .create()
                 .show();
      }
   }

   private void llytPromotor() {
      if (cPromotor.getCount() > 0) {
          WidgetCarregarAlertOuActivityDeSelecao.show(cPromotor, listaPromotor(),
                  aPromotor, 300, "Promotor", "", FrmPedido.this, indexPromotor);
      } else {
         new AlertDialog.Builder(FrmPedido.this)
                 .setTitle(R.string.tituloAlertErro)
                 .setMessage("Não há promotores disponíveis!")
                 .setPositiveButton("Ok", null)
                 .create()
                 .show();
      }
   }

   private void llytFilial() {
      // When the parameter ties branches to price tables, a branch cannot be chosen until a price
      // table is selected.
      if (Utilitarios.getParametros().isUsaFilialTabelaPreco() && codTabelaPrecoSelecionada==null) {
         new AlertDialog.Builder(this)
                 .setTitle(R.string.tituloAlertAtencao)
                 .setMessage("Necessario selecionar primeiro a tabela de preço!")
                 .setPositiveButton("Ok", null)
                 .create()
                 .show();
         return;
      }
      if (cFilial.getCount() > 0) {
          WidgetCarregarAlertOuActivityDeSelecao.show(cFilial, listaFilial(),
                  aFilial, 200, "Filial", "a", FrmPedido.this, indexFilial);
      } else {
         new AlertDialog.Builder(FrmPedido.this)
                 .setTitle(R.string.tituloAlertErro)
                 .setMessage("Não há filiais disponíveis!")
                 .setPositiveButton("Ok", null)
                 .create()
                 .show();
      }
   }


   private void llytTabelaPreco() {
      if (cTabelaPreco.getCount() > 0) {
          WidgetCarregarAlertOuActivityDeSelecao.showItemComSubdescricao(cTabelaPreco,
                           listaTabelaPrecoString(), aTabelaPreco, 100, "Tabela de Preço", "a", FrmPedido.this,
                           indexTabelaPreco);
      } else {
         new AlertDialog.Builder(FrmPedido.this)
              .setTitle(R.string.tituloAlertErro)
              .setMessage("Não há tabelas de preço disponíveis!")
              .setPositiveButton("Ok", null)
              .create()
              .show();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The home button is consumed and does nothing else.
      if (item.getItemId() == android.R.id.home) {
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }


   private void converterDataFaturamento(String p_textDataFaturamento, boolean alertaDataMenorAtual) throws Exception {
      // Only the full "##/##/####" mask output is accepted, which is exactly 10 characters, so a
      // partially typed date is rejected before parsing.
      if (p_textDataFaturamento.length() != 10) {
         throw new Exception("Data inválida");
      }

      Date dataFaturamento;

      dataFaturamento = this.brSdf.parse(p_textDataFaturamento);

      // The past-date check only applies when the caller asks for it. The text-box path passes
      // true and the date picker passes false.
      if (alertaDataMenorAtual && dataFaturamento.getTime() < retornarDataAtual().getTime()) {
         throw new Exception("Data inválida");
      }

      // Order and label are only updated after every check passes, so a thrown exception leaves
      // both unchanged.
      pedido.setDataFaturamento(dataFaturamento);
      textDataFaturamento.setText(p_textDataFaturamento);

   }

   private void llytDataFaturamento() {
      if (Utilitarios.getParametros().isExibirDataFaturamentoComoCaixaDeTexto()) {
         LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View vInput = factory.inflate(R.layout.widget_dialog, null);
         final EditText text = (EditText) vInput.findViewById(R.id.widget_dialog_text_editText);
         text.setHint("Data de Faturamento");
         text.setText(textDataFaturamento.getText().toString());
         text.setSelection(text.getText().length(), text.getText().length());
         text.setInputType(InputType.TYPE_CLASS_NUMBER);
         text.addTextChangedListener(MaskEditUtil.mask(text, "##/##/####"));

         TextView textInfo = (TextView) vInput.findViewById(R.id.widget_dialog_text_textInfo);
         textInfo.setText(R.string.textTituloDataFaturamento);

         final AlertDialog alert;

         alert = new AlertDialog.Builder(this)
                  .setTitle(R.string.tituloAlertDataCampoTexto)
                  .setView(vInput)
                  .setCancelable(false)
                  .setPositiveButton("Ok", null)
                  .setNegativeButton("Cancelar", null)
                  .create();
         alert.show();

         //sobrescreve OK
         alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                  converterDataFaturamento(text.getText().toString(), true);
               } catch (Exception e) {
                  // Every failure shows this same message: wrong length, a parse error, or a date
                  // before today.
                  AlertDialogCreator.AlertErro(FrmPedido.this, R.string.mensagemErrorDataFaturamentoAbaixoAtual);
                  return;
               }

               alert.dismiss();
            }
         });

      } else {
         DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
               // DatePicker months are zero-based, so 1 is added back. Day 5 with monthOfYear 2
               // gives "05/03/" followed by the four-digit year.
               String textoData = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/"
                        + String.format("%04d", year);

               Date dataFaturamentoAntiga  = pedido.getDataFaturamento();

               try {
                  converterDataFaturamento(textoData, false);
               } catch (Exception e) {
                  // Puts back the previous date if conversion failed, so the order keeps its old
                  // value.
                  pedido.setDataFaturamento(dataFaturamentoAntiga);
               }

               // Stock and item refresh run even when the date conversion failed. Any exception
               // here is swallowed so that atualizarPedido below always runs.
               try {
                  verificaPorOndeControlaEstoque();
                  atualizarEstoqueReservado();
                  atualizarListaItens(null);
               } catch (Exception e) {
               }
               atualizarPedido();
            }
         };

         String textoData = textDataFaturamento.getText().toString();
         // Expects the label to hold "dd/MM/yyyy". The month is reduced by 1 because
         // DatePickerDialog takes a zero-based month. Text that is shorter or not numeric throws
         // here, since there is no fallback on this path.
         int dia = Integer.parseInt(textoData.substring(0, 2));
         int mes = Integer.parseInt(textoData.substring(3, 5)) - 1;
         int ano = Integer.parseInt(textoData.substring(6, textoData.length()));

         DatePickerDialog datePicker = new DatePickerDialog(FrmPedido.this, dateListener, ano, mes, dia);
         datePicker.show();
      }
   }

   private void llytDataValidade() {
      DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
         public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            String textoData = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/"
                     + String.format("%04d", year);

            Date dataValidadeAntiga = pedidoOrcamentoBase.getDataValidade();

            try {
               Date dataValidade = brSdf.parse(textoData);
               pedidoOrcamentoBase.setDataValidade(dataValidade);
               textDataValidade.setText(textoData);
            } catch (ParseException e) {
               // On a parse error the previous validity date is kept, and the label is left as it
               // was.
               pedidoOrcamentoBase.setDataValidade(dataValidadeAntiga);
            }

         }
      };

      String textoData = textDataValidade.getText().toString();
      int dia = Integer.parseInt(textoData.substring(0, 2));
      int mes = Integer.parseInt(textoData.substring(3, 5)) - 1;
      int ano = Integer.parseInt(textoData.substring(6, textoData.length()));

      DatePickerDialog dp = new DatePickerDialog(FrmPedido.this, dateListener, ano, mes, dia);
      Calendar c = Calendar.getInstance();
      c.setTime(new Date());
      // Sets the time to the start of today, so today itself stays selectable while earlier days
      // are blocked.
      c.set(Calendar.HOUR_OF_DAY, c.getMinimum(Calendar.HOUR_OF_DAY));
      c.set(Calendar.MINUTE, c.getMinimum(Calendar.MINUTE));
      c.set(Calendar.SECOND, c.getMinimum(Calendar.SECOND));
      c.set(Calendar.MILLISECOND, c.getMinimum(Calendar.MILLISECOND));
      dp.getDatePicker().setMinDate(c.getTimeInMillis());
      // Shows only the spinners, without the calendar view.
      dp.getDatePicker().setCalendarViewShown(false);
      dp.show();
   }

   private void llytDataVencimentoFrete() {
      DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
         public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            String textoData = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", monthOfYear + 1) + "/"
                     + String.format("%04d", year);

            Date dataVencimentoFreteAntiga = pedido.getDataVencimentoFrete();

            // When the stored freight due date equals the value built by new Date(1900, 1, 1), the
            // value restored on a parse failure becomes the current moment instead of that stored
            // value.
            if (dataVencimentoFreteAntiga.getTime() == (new Date(1900, 1, 1)).getTime()) {
               dataVencimentoFreteAntiga = new Date();
            }

            try {
               Date dataVencimentoFrete = brSdf.parse(textoData);
               pedido.setDataVencimentoFrete(dataVencimentoFrete);
               textDataVencimentoFrete.setText(textoData);
            } catch (ParseException e) {
               pedido.setDataVencimentoFrete(dataVencimentoFreteAntiga);
            }

            atualizarPedido();
         }

      };
      String textoData = textDataVencimentoFrete.getText().toString();
      int dia;
      int mes;
      int ano;
      try {
         dia = Integer.parseInt(textoData.substring(0, 2));
         mes = Integer.parseInt(textoData.substring(3, 5)) - 1;
         ano = Integer.parseInt(textoData.substring(6, textoData.length()));
      } catch (Exception e) {
         // sem data valida, abre na data atual
         dia = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
         mes = Calendar.getInstance().get(Calendar.MONTH);
         ano = Calendar.getInstance().get(Calendar.YEAR);
      }

      DatePickerDialog datePicker = new DatePickerDialog(FrmPedido.this, dateListener, ano, mes, dia);
      datePicker.show();
   }

   private void btnEnviar() {
      // Short-circuit: the restricted-send check only runs after validation passes. The send goes
      // ahead only when that check returns false.
      if (validarPedido(true)
             && Pedidos.verificarBloqueioEnvioPedidoRestrito(cliente.getCodCliente(), banco, FrmPedido.this,
                                                                   h) == false) {
         new WidgetWaitCursor(FrmPedido.this, new Handler()) {
            @Override
            protected Void doInBackground(Void... params) {
               handler.post(new Runnable() {
                  public void run() {
                     // Editing an already sent order needs the parameter enabled, a non-empty
                     // reference number and duplicate origin "A". Only then does podeAlterarPedido
                     // decide whether the callback opening the send screen runs. Otherwise the
                     // screen opens directly.
                     if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()
                                     && pedido.getNumeroPedidoReferencia() != null
                                     && pedido.getNumeroPedidoReferencia().length() > 0
                                     && pedido.getOrigemDuplicidade().equals("A")) {
                        Pedidos.podeAlterarPedido(pedido.getNumeroPedidoReferencia(), banco, FrmPedido.this,
                                 new Runnable() {
                                    public void run() {
                                       abrirEnviarPedido();
                                    }
                                 }, null, cliente, true, null, true, getProgressDialog());
                     } else {
                        abrirEnviarPedido();
                     }
                  }
               });

               return null;
            }
         }.execute();

      }
   }

   private void btnValidarEnviar() {
      // Same flow as btnEnviar, but validation is called with false and the validate-and-send
      // screen is opened instead.
      if (validarPedido(false)
             && Pedidos.verificarBloqueioEnvioPedidoRestrito(cliente.getCodCliente(), banco, FrmPedido.this,
                                                                   h) == false) {
         new WidgetWaitCursor(FrmPedido.this, new Handler()) {
            @Override
            protected Void doInBackground(Void... params) {
               handler.post(new Runnable() {
                  public void run() {
                     if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()
                                     && pedido.getNumeroPedidoReferencia() != null
                                     && pedido.getNumeroPedidoReferencia().length() > 0
                                     && pedido.getOrigemDuplicidade().equals("A")) {
                        Pedidos.podeAlterarPedido(pedido.getNumeroPedidoReferencia(), banco, FrmPedido.this,
                                 new Runnable() {
                                    public void run() {
                                       abrirValidarEnviarPedido();
                                    }
                                 }, null, cliente, true, null, true, getProgressDialog());
                     } else {
                        abrirValidarEnviarPedido();
                     }
                  }
               });
               return null;
            }
         }.execute();
      }

   }

   private void btnCodigoProdutoLocalizar() {

      atualizarPedido();

      // atualizarPedido runs first so the header check sees current values. A true result from
      // VerificarCapa stops the search.
      if (VerificarCapa(true)) {
         return;
      }

      // Positions the classification cursor on the selected classification before the product
      // search.
      cClassificacaoPed.moveToPosition(indexClassPed);

      WidgetBuscaProdutos.buscaProdutoPorCodigo(FrmPedido.this, banco, editCodigoProdutoLocalizar.getText().toString(),
               cliente, pItens, prazoPagBase, classPedQualEstoque, saldoLiberadoCliente, opRetorno,
               nomeTabelaPedidosItens, pedido.getNumeroPedido(), codClassificacaoPedSelecionado,
               pedido.getCodFilial(), Utilitarios.getParametros().isUsarCodigoOriginalParaBuscarProduto(), 0.0,
               classPedCalcularSt, codTabelaPrecoSelecionada, classPedControlaEstoque, codPromotorSelecionado, 999,
               null, null, tabelaPrecoCab,0, classPedTroca, classPedBloqueiaAlterarPreco);

      // Clears the code field after each search so the next code starts empty.
      editCodigoProdutoLocalizar.setText("");
   }

   private void btnSalvar() {
      if (validarPedido(true)) {

         new WidgetWaitCursor(FrmPedido.this, new Handler()) {
            @Override
            protected Void doInBackground(Void... params) {
                // When an already sent order is being edited, a history entry is written for the
                // reference number before saving. It only happens if podeAlterarPedido runs the
                // callback.
                if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()
                                  && pedido.getNumeroPedidoReferencia() != null && pedido.getNumeroPedidoReferencia().length() > 0
                                  && pedido.getOrigemDuplicidade().equals("A")) {
                     Pedidos.podeAlterarPedido(pedido.getNumeroPedidoReferencia(), banco, FrmPedido.this,
                              new Runnable() {
                                 public void run() {
                                    new PedidoHistorico().insert(pedido.getNumeroPedidoReferencia(),
                                                getString(R.string.mensagemInformacaoPedidoCancelado), banco,
                                                String.valueOf(pedido.getStatus()));

                                    atualizarPedido();

                                    // Saving from this button never sends: enviarPedido is set to
                                    // false before salvarPedido.
                                    enviarPedido = false;

                                    salvarPedido();
                                 }
                              }, null, cliente, true, null, true, getProgressDialog());
                  } else {
                      atualizarPedido();

                      enviarPedido = false;

                      salvarPedido();
                  }
                  return null;
            }
         }.execute();

      }

   }

   private void btnExcluirTodosProdutos() {
      DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // Runs only from the "Sim" button. "Não" just closes the dialog.
            excluirTodosItensPedido();

            validouPedido(false);
         }
      };

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage("Deseja excluir todos os itens do pedido?")
               .setTitle(R.string.tituloAlertConfirmarExcluirTodosItensPedido)
               .setPositiveButton("Sim", dialogClickListener).setNegativeButton("Não", null).create().show();

   }

	//Banco de dados
	
	//Cursor de itens
	
	//Numero do pedido
	
	//Nome da tabela de acordo com o Pedido
	
	//Cliente selecionado para o pedido
	
	//Valor liberado para o cliente
	
	//DateFormat utilizado para a data
	
	/**
	 * Shows the debit/credit dialog, using the client's own balance and limit when the client
	 * keeps one, otherwise the RCA's.
	 */
	private void llytPoliticaDebitoCredito(){
		double saldoDebCreditoCliente = 0;
		double disponivel = 0;

		if (cliente.isDebitoCreditoCliente()) {
			saldoDebCreditoCliente = cliente.getSaldoDebitoCredito();

			// A negative original balance of this order is taken back out, so the order is not
			// counted twice when its current balance is added below.
			if (saldoDebitoCreditoOriginalPedido < 0)
				saldoDebCreditoCliente -= saldoDebitoCreditoOriginalPedido;

			// Example with saldo -100, original order -30, limit -500: saldo becomes -70 and
			// disponivel is (-500 - -70) * -1 = 430.
			disponivel = ((cliente.getLimiteDebito() - saldoDebCreditoCliente) * -1);

			// Only a negative order balance is charged; continuing the example, an order at -50
			// gives saldo -120 and disponivel 380.
			if (pedido.getSaldoDebitoCredito() < 0) {
				saldoDebCreditoCliente += pedido.getSaldoDebitoCredito();
				disponivel += pedido.getSaldoDebitoCredito();
			}
		} else {
			saldoDebCreditoCliente = rca.getSaldoDebitoCredito();

			if (saldoDebitoCreditoOriginalPedido < 0)
				saldoDebCreditoCliente -= saldoDebitoCreditoOriginalPedido;

			disponivel = ((rca.getLimiteDebito() - saldoDebCreditoCliente) * -1);

			if (pedido.getSaldoDebitoCredito() < 0) {
				saldoDebCreditoCliente += pedido.getSaldoDebitoCredito();
				disponivel += pedido.getSaldoDebitoCredito();
			}
		}

		textAlertSaldoDebitoCreditoRCA.setText(Formatter.nfMonetario
				.format(saldoDebCreditoCliente));

		// A zero balance leaves the text color as it was.
		if (saldoDebCreditoCliente < 0)
			textAlertSaldoDebitoCreditoRCA.setTextColor(getResources()
					.getColor(R.color.monetario_negativo_dialog));
		else if (saldoDebCreditoCliente > 0)
			textAlertSaldoDebitoCreditoRCA.setTextColor(getResources()
					.getColor(R.color.monetario_positivo_dialog));

		double valor = 0;

		// Exactly zero counts as available.
		if (disponivel < 0) {
			textAlertDisponivelUltrapassou.setText("Ultrapassou");
			textAlertDisponivelValor.setTextColor(getResources().getColor(
					R.color.monetario_negativo_dialog));
		} else {
			textAlertDisponivelUltrapassou.setText("Disponível");
			textAlertDisponivelValor.setTextColor(getResources().getColor(
					R.color.monetario_positivo_dialog));
		}

		valor = pedido.getSaldoDebitoCredito();

		textAlertSaldoDebitoCreditoPedido.setText(Formatter.nfMonetario
				.format(valor));

		// Unlike the balance above, a zero order value gets the neutral color.
		if (valor > 0)
			textAlertSaldoDebitoCreditoPedido.setTextColor(getResources()
					.getColor(R.color.monetario_positivo_dialog));
		else if (valor < 0)
			textAlertSaldoDebitoCreditoPedido.setTextColor(getResources()
					.getColor(R.color.monetario_negativo_dialog));
		else
			textAlertSaldoDebitoCreditoPedido.setTextColor(getResources()
					.getColor(R.color.monetario_neutro));

		textAlertDisponivelValor.setText(Formatter.nfMonetario.format(disponivel));

		aDebitoCreditoRCA.show();
	}
	
	/**
	 * Date picker for the sixth slot; it opens on the fifth slot's date when that slot has days,
	 * otherwise on today.
	 */
	private void llytPrazoDigitado6() {
		// LinearLayout para o dialog de prazos digitaveis
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, so 1 is added to give the dd/MM/yyyy text.
				StringBuilder data = new StringBuilder()
						.append(String.format("%02d", dayOfMonth)).append("/")
						.append(String.format("%02d", monthOfYear + 1))
						.append("/").append(String.format("%04d", year));
				textPrazoDigitado6.setText(data);
				try {
					data6 = brSdf.parse(data.toString());
				} catch (ParseException e) {
					// A date that fails to parse falls back to the current moment, so the field is
					// never left null after a pick.
					data6 = new Date();
				}
				validarPrazosDigitaveis();
			}
		};
		String data = null;
		if(diasTotal5 <= 0)
			data = brSdf.format(new Date());
		else data = textPrazoDigitado5.getText().toString();
		// Reading day, month and year by position needs the text in the dd/MM/yyyy shape built in
		// onDateSet.
		int day = Integer.parseInt(data.substring(0,2));
		// Back to the zero-based month DatePickerDialog expects.
		int month = Integer.parseInt(data.substring(3,5))-1;
		int year = Integer.parseInt(data.substring(6));
		new DatePickerDialog(this,mDateSetListener, year, month, day).show();
	}

	private void llytPrazoDigitado5() {
		// LinearLayout para o dialog de prazos digitaveis
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuilder data = new StringBuilder()
						.append(String.format("%02d", dayOfMonth)).append("/")
						.append(String.format("%02d", monthOfYear + 1))
						.append("/").append(String.format("%04d", year));
				textPrazoDigitado5.setText(data);
				try {
					data5 = brSdf.parse(data.toString());
				} catch (ParseException e) {
					data5 = new Date();
				}
				validarPrazosDigitaveis();
			}
		};
		String data = null;
		if(diasTotal4 <= 0)
			data = brSdf.format(new Date());
		else data = textPrazoDigitado4.getText().toString();
		int day = Integer.parseInt(data.substring(0,2));
		int month = Integer.parseInt(data.substring(3,5))-1;
		int year = Integer.parseInt(data.substring(6));
		new DatePickerDialog(this,mDateSetListener, year, month, day).show();
	}

	private void llytPrazoDigitado4() {
		// LinearLayout para o dialog de prazos digitaveis
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuilder data = new StringBuilder()
						.append(String.format("%02d", dayOfMonth)).append("/")
						.append(String.format("%02d", monthOfYear + 1))
						.append("/").append(String.format("%04d", year));
				textPrazoDigitado4.setText(data);
				try {
					data4 = brSdf.parse(data.toString());
				} catch (ParseException e) {
					data4 = new Date();
				}
				validarPrazosDigitaveis();
			}
		};
		String data = null;
		if(diasTotal3 <= 0)
			data = brSdf.format(new Date());
		else data = textPrazoDigitado3.getText().toString();
		int day = Integer.parseInt(data.substring(0,2));
		int month = Integer.parseInt(data.substring(3,5))-1;
		int year = Integer.parseInt(data.substring(6));
		new DatePickerDialog(this,mDateSetListener, year, month, day).show();
	}

	private void llytPrazoDigitado3() {
		// LinearLayout para o dialog de prazos digitaveis
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuilder data = new StringBuilder()
						.append(String.format("%02d", dayOfMonth)).append("/")
						.append(String.format("%02d", monthOfYear + 1))
						.append("/").append(String.format("%04d", year));
				textPrazoDigitado3.setText(data);
				try {
					data3 = brSdf.parse(data.toString());
				} catch (ParseException e) {
					data3 = new Date();
				}
				validarPrazosDigitaveis();
			}
		};
		String data = null;
		if(diasTotal2 <= 0)
			data = brSdf.format(new Date());
		else data = textPrazoDigitado2.getText().toString();
		int day = Integer.parseInt(data.substring(0,2));
		int month = Integer.parseInt(data.substring(3,5))-1;
		int year = Integer.parseInt(data.substring(6));
		new DatePickerDialog(this,mDateSetListener, year, month, day).show();
	}

	private void llytPrazoDigitado1() {
		// LinearLayout para o dialog de prazos digitaveis
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuilder data = new StringBuilder()
						.append(String.format("%02d", dayOfMonth)).append("/")
						.append(String.format("%02d", monthOfYear + 1))
						.append("/").append(String.format("%04d", year));
				textPrazoDigitado1.setText(data);
				try {
					data1 = brSdf.parse(data.toString());
				} catch (ParseException e) {
					data1 = new Date();
				}
				// Only a pick in the first slot shows the clear button.
				bLimparPrazosDigitaveis.setVisibility(View.VISIBLE);
				validarPrazosDigitaveis();
			}
		};
		String data = null;
		if(diasTotal1 <= 0)
			data = brSdf.format(new Date());
		else data = textPrazoDigitado1.getText().toString();
		int day = Integer.parseInt(data.substring(0,2));
		int month = Integer.parseInt(data.substring(3,5))-1;
		int year = Integer.parseInt(data.substring(6));
		new DatePickerDialog(this,mDateSetListener, year, month, day).show();
	}

	private void llytPrazoDigitado2() {
		// LinearLayout para o dialog de prazos digitaveis
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuilder data = new StringBuilder()
						.append(String.format("%02d", dayOfMonth)).append("/")
						.append(String.format("%02d", monthOfYear + 1))
						.append("/").append(String.format("%04d", year));
				textPrazoDigitado2.setText(data);
				try {
					data2 = brSdf.parse(data.toString());
				} catch (ParseException e) {
					data2 = new Date();
				}
				validarPrazosDigitaveis();
			}
		};
		String data = null;
		// The second slot opens on the first slot's date, the same source the first slot uses
		// itself.
		if(diasTotal1 <= 0)
			data = brSdf.format(new Date());
		else data = textPrazoDigitado1.getText().toString();
		int day = Integer.parseInt(data.substring(0,2));
		int month = Integer.parseInt(data.substring(3,5))-1;
		int year = Integer.parseInt(data.substring(6));
		new DatePickerDialog(this,mDateSetListener, year, month, day).show();
	}

	//Valida o estoque dos itens do pedido em segundo plano
	private void validarEstoqueItensPedido() {
		// An order with no items gets an alert and no validation.
		if(VerificarSeExisteItemPedido()) return;
		
		final WidgetProgressDialog pDialog = ProgressBarCreator.getWidgetProgressDialog(this);
		pDialog.show();

		// Each validation run gets a new id, raised on the UI thread before the worker starts.
		pedido.setIdValidacao(pedido.getIdValidacao() + 1);
		
		// Online validation runs off the UI thread; every view update goes back through h.
		new Thread () {
			@Override
			public void run() {
				ValidacaoPedido validacao = ModuloOnLine.validarItensPedido(FrmPedido.this, 
					pedido, banco, pDialog, h, nomeTabelaPedidosItens, null, false);
				
				// After this check the online module is blocked for the configured timer.
				BloqueioConexaoTimer.bloquear(FrmPedido.this, "bloqueio_atualizar_todos_produtos",
					Utilitarios.getParametros().getTempoTimerModuloOnline());
				
				// A connection error writes no history entry.
				if(!validacao.isErroConexao()) {
					PedidoHistorico historico = new PedidoHistorico();
					// The order counts as not validated only when some product is unavailable and
					// either stock is controlled or the parameter asks for validation before
					// sending.
					if(!PedidosItens.isTodosProdutosDisponiveis(banco, numeroPedido, nomeTabelaPedidosItens) && (
							pedido.isControlaEstoque() || 
							Utilitarios.getParametros().isValidarPedidoAntesDeEnviar() == 1)) {
						historico.insert(numeroPedido, 
								getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), 
								banco, String.valueOf(pedido.getStatus()));
					} else {
						historico.insert(numeroPedido, 
								getString(R.string.mensagemInformacaoPedidoValidadoEnviado), 
								banco, String.valueOf(pedido.getStatus()));
					}
				}
					
				// The cursor is replaced on the worker thread, before the list is refreshed on the
				// UI thread.
				cItens = pItens.getByPedido(pedido.getNumeroPedido());
				
				h.post(new Runnable() {
					
					@Override
					public void run() {
						atualizarPedidoItens(false);
						atualizarLista();
						validouPedido(true);
						pDialog.dismiss();
					}
				});
			}
		}.start();
	}
	
	/**
	 * Validates the items online and, when the result is valid, saves the order marked for
	 * sending.
	 */
	private void abrirValidarEnviarPedido(){
		final WidgetProgressDialog pDialog = ProgressBarCreator.getWidgetProgressDialog(this);
		pDialog.show();

		pedido.setIdValidacao(pedido.getIdValidacao() + 1);
		
		new Thread () {
			@Override
			public void run() {
				final ValidacaoPedido validacao = ModuloOnLine.validarItensPedido(FrmPedido.this, 
					pedido, banco, pDialog, h, nomeTabelaPedidosItens, 
					null, true);
				
				cItens = pItens.getByPedido(pedido.getNumeroPedido());
				
				h.post(new Runnable() {
					
					@Override
					public void run() {
						
						atualizarLista();
						
						pDialog.dismiss();
						
						if(!validacao.isErroConexao()) {
							PedidoHistorico historico = new PedidoHistorico();
							
							PedidosItens.isTodosProdutosDisponiveis(banco, numeroPedido, nomeTabelaPedidosItens);
							
							if(validacao.isValido()) {
								// Title, icon and send flag are set before salvarPedido runs in
								// this same call.
								iconeEnviarAgora = R.drawable.ic_validar_salvar_enviar_icone;
								tituloEnviarAgora = R.string.textTituloActivityEnviarPedidoAposValidacao;
								enviarPedido = true;
								salvarPedido();
								
								// History is written after the save, with the status the order has
								// then.
								historico.insert(numeroPedido, 
									getString(R.string.mensagemInformacaoPedidoValidadoEnviado), 
									banco, String.valueOf(pedido.getStatus()));
							} else {
								new AlertDialog.Builder(FrmPedido.this)
									.setTitle(R.string.tituloAlertValidacaoPedido)
									.setMessage(validacao.getMensagem(getApplicationContext()))
									.setPositiveButton("Ok",null).create().show();
								
								historico.insert(numeroPedido, 
									getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), 
									banco, String.valueOf(pedido.getStatus()));
							}
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Saves and marks for sending without online validation, using the default title and icon.
	 */
	private void abrirEnviarPedido(){
		tituloEnviarAgora = R.string.textTituloActivityEnviarPedidoDefault;
		iconeEnviarAgora = R.drawable.ic_salvar_enviar_icone;
		enviarPedido = true;
		salvarPedido();
	}

	/**
	 * Returns true, after showing an alert, when the client's sales restriction blocks sending.
	 */
	private boolean VerificarClienteRestrito()
	{
		if (cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.mensagemErrorClienteRestricaoVenda)
					.setTitle(R.string.tituloAlertErrorClienteRestricaoVenda)
					.setPositiveButton("Ok", null).show();
					return true;
		}
		return false;
	}

	/**
	 * Returns true, after showing an alert, when the parameter is on and the order goes past the
	 * released balance.
	 */
	private boolean VerificarLimiteAtingido()
	{
		// IPI and ICMS are added back, so taxes don't count against the limit. Example: balance
		// 1000, total 1200, IPI 100, ICMS 50 gives -50, which blocks.
		if (Utilitarios.getParametros().getBloqueiaEnvioPedidoLimiteCreditoAtingido() > 0
				&& 
			saldoLiberadoCliente - pedido.getTotalPedido() +
			pedido.getValorIpi() + pedido.getValorIcms()  < 0) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.mensagemErrorClienteLimiteCreditoAtingido)
					.setTitle(R.string.tituloAlertErrorClienteSemLimite)
					.setPositiveButton("Ok", null).show();
			return true;
		}
		return false;
	}

	/**
	 * Returns true, after showing an alert, when the order has no items.
	 */
	private boolean VerificarSeExisteItemPedido()
	{
		if (qtdItensPed == 0) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertErrorSemItens)
					.setMessage(R.string.mensagemErrorPedidoSemItens)
					.setPositiveButton("Ok", null).create().show();
			return true;
		}
		return false;
	}
	// obj
	// tipo frete

	/**
	 * The order is saved first so the total, prazo and filial sent below are current. Only this
	 * path also requires photos before opening the catalog.
	 */
	private void btnCatalogo() {
		// atualizarPedido e verificarCapa
		atualizarPedido();

		// A true result means an alert was shown and the catalog must not open.
		if(VerificarFotos()){
			return;
		}
		
		// A true result stops the screen from opening.
		if (VerificarCapa(true))
			return;
		// abrir frmCatalogo
		Intent it = new Intent(this, FrmCatalogo.class);
		it.putExtra("CLIENTE", cliente);
		it.putExtra("VENDE_PRODUTO", true);
		it.putExtra("CODPRAZO", pedido.getCodPrazoPag());
		it.putExtra("PERCENTUAL_REAJUSTE_CLIENTE", cliente.getPercentualReajuste());
		it.putExtra("PERCENTUAL_RETORNO_CLIENTE", opRetorno);
		
		// precoVenda e encargos
		this.cPrazosPag.moveToPosition(indexPrazo);
		it.putExtra("COLUNA_PRECO", this.cPrazosPag.getInt(this.cPrazosPag.getColumnIndexOrThrow("COLUNA_PRECO")));
		it.putExtra("ENCARGOS", this.cPrazosPag.getDouble(this.cPrazosPag.getColumnIndexOrThrow("ENCARGOS")));

		it.putExtra("SALDO_CLIENTE", saldoLiberadoCliente);
		it.putExtra("TOTAL_PEDIDO", pedido.getTotalPedido());
		it.putExtra("NOME_TABELA", nomeTabelaPedidosItens);
				// quais estoques
		this.cClassificacaoPed.moveToPosition(indexClassPed);
		it.putExtra("QUAL_ESTOQUE", this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("QUAL_ESTOQUE")));
		it.putExtra("CODCLASSIFICACAOPED", this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")));
		it.putExtra("NUMERO_PEDIDO", pedido.getNumeroPedido());
		// A null items cursor is sent as zero items.
		it.putExtra("QTD_ITENS_PEDIDO", (cItens == null) ? 0 : cItens.getCount());
		it.putExtra("CODFILIAL", pedido.getCodFilial());
		it.putExtra("CODFILIAL_ORIGINAL", codFilialOriginal);
		it.putExtra("CALCULAR_ST", classPedCalcularSt);
		it.putExtra("CODTABELAPRECO", codTabelaPrecoSelecionada);
		it.putExtra("CONTROLA_ESTOQUE", classPedControlaEstoque);
		it.putExtra("CODPROMOTOR", codPromotorSelecionado);
		it.putExtra("TABELA_PRECO_CAB", tabelaPrecoCab);
		it.putExtra("IS_TROCA", (this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("TROCA")) == 1) ? true : false);
		it.putExtra("CLASSPED_BLOQUEIA_ALTERAR_PRECO", (this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("BLOQUEIA_ALTERAR_PRECO")) == 1) ? true : false);
		// tab produtos
		startActivityForResult(it, 1);
	}

	/**
	 * This path has no photo check, and it sends neither IS_TROCA nor PERCENTUAL_REAJUSTE_CLIENTE.
	 */
	private void btnEncarte() {
		// atualizarPedido e verificarCapa
		atualizarPedido();
		if (VerificarCapa(true))
			return;
		// abrir frmCatalogoV2
		Intent it = new Intent(this, FrmCatalogoV2.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable("CLIENTE", cliente);
		
		bundle.putBoolean("VENDE_PRODUTO", true);
		bundle.putString("CODPRAZO", pedido.getCodPrazoPag());
		bundle.putDouble("PERCENTUAL_RETORNO_CLIENTE", opRetorno);
		
		// precoVenda e encargos
		this.cPrazosPag.moveToPosition(indexPrazo);
		bundle.putInt("COLUNA_PRECO", this.cPrazosPag.getInt(this.cPrazosPag.getColumnIndexOrThrow("COLUNA_PRECO")));
		bundle.putDouble("ENCARGOS", this.cPrazosPag.getDouble(this.cPrazosPag.getColumnIndexOrThrow("ENCARGOS")));
		bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);

		bundle.putDouble("TOTAL_PEDIDO", pedido.getTotalPedido());
		bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
		// quais estoques
		this.cClassificacaoPed.moveToPosition(indexClassPed);
		bundle.putString("QUAL_ESTOQUE", this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("QUAL_ESTOQUE")));
		bundle.putSerializable("CODCLASSIFICACAOPED", this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")));
		bundle.putString("NUMERO_PEDIDO", pedido.getNumeroPedido());
		bundle.putInt("QTD_ITENS_PEDIDO", (cItens == null) ? 0 : cItens.getCount());
		bundle.putString("CODFILIAL", pedido.getCodFilial());
		bundle.putString("CODFILIAL_ORIGINAL", codFilialOriginal);
		bundle.putBoolean("CALCULAR_ST", classPedCalcularSt);
		bundle.putString("CODTABELAPRECO", codTabelaPrecoSelecionada);
		bundle.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
		bundle.putString("CODPROMOTOR", codPromotorSelecionado);
		bundle.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
		// tab produtos
		it.putExtras(bundle);
		startActivityForResult(it, 1);
	}

	private void abrirListaProdutos() {

		// atualizarPedido e verificarCapa
		atualizarPedido();

		if (VerificarCapa(true)) {
			return;
		}

		Intent listaProdutosIntent = new Intent(this,
				FrmPedidoListaProdutos.class);

		Bundle bundle = new Bundle();

		bundle.putSerializable("CLIENTE", cliente);
		bundle.putDouble("RETORNO", opRetorno);

		// precoVenda e encargos
		this.cPrazosPag.moveToPosition(indexPrazo);
		// The list screens receive the prazo encargos under "ACRESCIMO_PRAZO" and the return
		// percent under "RETORNO". The catalog screens use "ENCARGOS" and
		// "PERCENTUAL_RETORNO_CLIENTE", so keys must match what each screen reads.
		bundle.putInt(
				"COLUNA_PRECO",
				this.cPrazosPag.getInt(this.cPrazosPag
						.getColumnIndexOrThrow("COLUNA_PRECO")));
		bundle.putDouble(
				"ACRESCIMO_PRAZO",
				this.cPrazosPag.getDouble(this.cPrazosPag
						.getColumnIndexOrThrow("ENCARGOS")));
		bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);

		bundle.putDouble("TOTAL_PEDIDO", pedido.getTotalPedido());
		// Here NOME_TABELA is the orders table and the items table goes in NOME_TABELA_ITENS. The
		// catalog screens put the items table under NOME_TABELA.
		bundle.putString("NOME_TABELA", nomeTabelaPedidos);
		bundle.putString("NOME_TABELA_ITENS", nomeTabelaPedidosItens);
		bundle.putString("NOME_PASTA_DESENHOS", nomePastaDesenhos);

		// quais estoques
		this.cClassificacaoPed.moveToPosition(indexClassPed);
		bundle.putString(
				"QUAL_ESTOQUE",
				this.cClassificacaoPed.getString(this.cClassificacaoPed
						.getColumnIndexOrThrow("QUAL_ESTOQUE")));
		bundle.putSerializable(
				"CODCLASSIFICACAOPED",
				this.cClassificacaoPed.getString(this.cClassificacaoPed
						.getColumnIndexOrThrow("CODCLASSIFICACAOPED")));
		bundle.putString("NUMERO_PEDIDO", pedido.getNumeroPedido());
		bundle.putInt("QTD_ITENS_PEDIDO",
				(cItens == null) ? 0 : cItens.getCount());
		bundle.putString("CODFILIAL", pedido.getCodFilial());
		bundle.putString("CODFILIAL_ORIGINAL", codFilialOriginal);
		bundle.putBoolean("CALCULAR_ST", classPedCalcularSt);
		bundle.putString("CODTABELAPRECO", codTabelaPrecoSelecionada);
		bundle.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
		bundle.putString("CODPROMOTOR", codPromotorSelecionado);
		bundle.putSerializable("PRAZOPAG", prazoPagBase);
		// Both group counters always start at zero for a new product list.
		bundle.putInt("QTD_ADD_GRUPO_PCOM0", 0);
		bundle.putInt("QTD_ADD_GRUPO_PCOM4", 0);
		bundle.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
		bundle.putBoolean("IS_TROCA",
				(this.cClassificacaoPed.getInt(this.cClassificacaoPed
						.getColumnIndexOrThrow("TROCA")) == 1) ? true
						: false);
		bundle.putBoolean(
				"CLASSPED_BLOQUEIA_ALTERAR_PRECO",
				(this.cClassificacaoPed.getInt(this.cClassificacaoPed
						.getColumnIndexOrThrow("BLOQUEIA_ALTERAR_PRECO")) == 1) ? true
						: false);

		listaProdutosIntent.putExtras(bundle);

		startActivityForResult(listaProdutosIntent, 1);
	}
	
	/**
	 * This sends the same extras as abrirListaProdutos, so key changes must be made in both.
	 */
	private void abrirListaProdutos_v2() {

		// atualizarPedido e verificarCapa
		atualizarPedido();

		if (VerificarCapa(true)) {
			return;
		}

		Intent listaProdutosIntent = new Intent(this,
				FrmPedidoListaProdutos_v2.class);

		Bundle bundle = new Bundle();

		bundle.putSerializable("CLIENTE", cliente);
		bundle.putDouble("RETORNO", opRetorno);

		// precoVenda e encargos
		this.cPrazosPag.moveToPosition(indexPrazo);
		bundle.putInt(
				"COLUNA_PRECO",
				this.cPrazosPag.getInt(this.cPrazosPag
						.getColumnIndexOrThrow("COLUNA_PRECO")));
		bundle.putDouble(
				"ACRESCIMO_PRAZO",
				this.cPrazosPag.getDouble(this.cPrazosPag
						.getColumnIndexOrThrow("ENCARGOS")));
		bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);

		bundle.putDouble("TOTAL_PEDIDO", pedido.getTotalPedido());
		bundle.putString("NOME_TABELA", nomeTabelaPedidos);
		bundle.putString("NOME_TABELA_ITENS", nomeTabelaPedidosItens);
		bundle.putString("NOME_PASTA_DESENHOS", nomePastaDesenhos);

		// quais estoques
		this.cClassificacaoPed.moveToPosition(indexClassPed);
		bundle.putString(
				"QUAL_ESTOQUE",
				this.cClassificacaoPed.getString(this.cClassificacaoPed
						.getColumnIndexOrThrow("QUAL_ESTOQUE")));
		bundle.putSerializable(
				"CODCLASSIFICACAOPED",
				this.cClassificacaoPed.getString(this.cClassificacaoPed
						.getColumnIndexOrThrow("CODCLASSIFICACAOPED")));
		bundle.putString("NUMERO_PEDIDO", pedido.getNumeroPedido());
		bundle.putInt("QTD_ITENS_PEDIDO",
				(cItens == null) ? 0 : cItens.getCount());
		bundle.putString("CODFILIAL", pedido.getCodFilial());
		bundle.putString("CODFILIAL_ORIGINAL", codFilialOriginal);
		bundle.putBoolean("CALCULAR_ST", classPedCalcularSt);
		bundle.putString("CODTABELAPRECO", codTabelaPrecoSelecionada);
		bundle.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
		bundle.putString("CODPROMOTOR", codPromotorSelecionado);
		bundle.putSerializable("PRAZOPAG", prazoPagBase);
		bundle.putInt("QTD_ADD_GRUPO_PCOM0", 0);
		bundle.putInt("QTD_ADD_GRUPO_PCOM4", 0);
		bundle.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
		bundle.putBoolean("IS_TROCA",
				(this.cClassificacaoPed.getInt(this.cClassificacaoPed
						.getColumnIndexOrThrow("TROCA")) == 1) ? true
						: false);
		bundle.putBoolean(
				"CLASSPED_BLOQUEIA_ALTERAR_PRECO",
				(this.cClassificacaoPed.getInt(this.cClassificacaoPed
						.getColumnIndexOrThrow("BLOQUEIA_ALTERAR_PRECO")) == 1) ? true
						: false);

		listaProdutosIntent.putExtras(bundle);

		startActivityForResult(listaProdutosIntent, 1);
	}

	/**
	 * Returns true after showing the alert. The caller should then stop the action.
	 */
	private boolean isDataValidadeExpirada() {
		boolean isExpirado = false;

		if (!RotinasSegurancaUtils.verificarValidadeSistema(this, false)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
					.setMessage(
							"Data de validade do sistema expirada. É necessário conexão para liberação!")
					.setPositiveButton("Ok", null).create().show();
			isExpirado = true;
		}

		return isExpirado;
	}

	// parametros padrões
	private void atualizaValorDoFreteDoPedidoPorParametro() {
		// This overwrites any freight set earlier with the parameter value.
		pedido.setValorFrete(Utilitarios.getParametros().getValorFrete());
	}

	private boolean VerificarFotos(){
		if(!Utilitarios.verificarFotosPastaArquivoFotos(banco)) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.tituloAlertCatalogoSemFotos)
			.setPositiveButton("Ok", null)
			.setMessage(R.string.mensagemInformacaoCatalogoSemFotos)
			.create().show();
			return true;
		}
		return false;
	}

	// tipo de frete do cliente
	private void atualizarValorFreteDoPedidoPorTipoDeFrete() {
		// mostrar opcoes tipo de frete
		if (cTipoFrete
				.getString(
						cTipoFrete
								.getColumnIndexOrThrow("CALCULAR_FRETE"))
				.equals("1")) {

			double totalPedido = pItens.getTotalByPedido(pedido
					.getNumeroPedido());
			double PercentualFrete = 0;

			// A total equal to the minimum already counts as free freight.
			if (totalPedido >= valorMinimoPedidoParaOFreteGratis) {
				pedido.setValorFrete(0);
			} else {
				// The column holds a percentage, so the value is divided by 100 below. Example: a
				// total of 500 with PERCENTUAL_FRETE 2 gives 1000 / 100 = 10 as the freight value.
				PercentualFrete = (totalPedido * cTipoFrete
						.getDouble(cTipoFrete
								.getColumnIndexOrThrow("PERCENTUAL_FRETE")));

				PercentualFrete = PercentualFrete / 100;

				pedido.setValorFrete(PercentualFrete);
			}

			// The separator is shown only when the freight is calculated.
			findViewById(R.id.FrmPedido_viewSeparatorTipoFrete).setVisibility(
					View.VISIBLE);

		} // mostrar edittex tipo de frete anterior
		else {
			// When freight is not calculated, the user-typed value is applied and shown on the
			// capa.
			configuarViewSeparatorTipoFrete();
			// valor valor frete rca/cliente/parametros
			pedido.setValorFrete(valorDoFreteDigitadoPeloUsuario);

			atualizarValorFreteNaCapaDoPedido();

		}
	}

	/**
	 * This ignores the tipo de frete and always uses the typed value.
	 */
	private void atualzarValorFreteDoPedidoPeloValorInformadoPeloRCA() {
		// valor valor frete rca/cliente/parametros
		pedido.setValorFrete(valorDoFreteDigitadoPeloUsuario);

		// atualiza valor frete na capa
		atualizarValorFreteNaCapaDoPedido();

	}

	// Copies the values chosen on the order screen into the pedido object and refreshes it.
	private void atualizarPedido() {
		// While this flag is set, screen changes do not reach the pedido at all.
		if (suspenderAtualizarPedido) {
			return;
		}

		// Each cursor block below is skipped when the cursor is null, empty or has a negative
		// index. The pedido then keeps whatever value it held before.
		if (cPromotor != null && cPromotor.getCount() > 0 && indexPromotor >= 0) {
			cPromotor.moveToPosition(indexPromotor);
			pedido.setCodPromotor(cPromotor.getString(cPromotor.getColumnIndexOrThrow("CODPROMOTOR")));
			pedido.setDescricaoPromotor(cPromotor.getString(cPromotor.getColumnIndexOrThrow("NOME")));
		}

        // True only when a freight type row is actually selected; it also decides the freight
        // calculation below.
        boolean exigirTransportadoraparaTipoDeFreteCiF = cTipoFrete != null && cTipoFrete.getCount() > 0 && indexTipoFrete >= 0;
        if (exigirTransportadoraparaTipoDeFreteCiF) {
            cTipoFrete.moveToPosition(indexTipoFrete);
            pedido.setCodTipoFrete(cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("CODTIPOFRETE")));
            pedido.setDescricaoTipoFrete(cTipoFrete.getString(cTipoFrete.getColumnIndexOrThrow("DESCRICAO")));
        }

        // Freight value precedence: a parameter-driven value wins, then a value from the selected
        // freight type, and otherwise the value typed by the RCA. The freight type chosen above is
        // already on the pedido when these run.
        if (freteEhCalculadoPorParametro()) {
            atualizaValorDoFreteDoPedidoPorParametro();
        } else if (exigirTransportadoraparaTipoDeFreteCiF) {
            atualizarValorFreteDoPedidoPorTipoDeFrete();
        } else {
            atualzarValorFreteDoPedidoPeloValorInformadoPeloRCA();
        }

		if (cTransportadora != null && cTransportadora.getCount() > 0 && indexTransportadora >= 0) {
			cTransportadora.moveToPosition(indexTransportadora);
			pedido.setCodTransportadora(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("CODTRANSPORTADORA")));
			pedido.setDescricaoTransportador(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("DESCRICAO")));
		}

		if (cVeiculo != null && cVeiculo.getCount() > 0 && indexVeiculo >= 0) {
			cVeiculo.moveToPosition(indexVeiculo);
			pedido.setCodVeiculo(cVeiculo.getString(cVeiculo.getColumnIndexOrThrow("CODVEICULO")));
			pedido.setDescricaoVeiculo(cVeiculo.getString(cVeiculo.getColumnIndexOrThrow("DESCRICAO")));
		}

		if (cMotorista != null && cMotorista.getCount() > 0 && indexMotorista >= 0) {
			cMotorista.moveToPosition(indexMotorista);
			pedido.setCodMotorista(cMotorista.getString(cMotorista.getColumnIndexOrThrow("CODMOTORISTA")));
			pedido.setDescricaoMotorista(cMotorista.getString(cMotorista.getColumnIndexOrThrow("DESCRICAO")));
		}

		if (cResponsavel != null && cResponsavel.getCount() > 0 && indexReponsavel >= 0) {
			cResponsavel.moveToPosition(indexReponsavel);
			pedido.setCodReponsavel(cResponsavel.getString(cResponsavel.getColumnIndexOrThrow("CODRESPONSAVELFRETE")));
			pedido.setDescricaoResponsavel(cResponsavel.getString(cResponsavel.getColumnIndexOrThrow("DESCRICAO")));
		}

		if (cTransportadora != null && cTransportadora.getCount() > 0 && indexTransportadora >= 0) {
			cTransportadora.moveToPosition(indexTransportadora);
			pedido.setCodTransportadora(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("CODTRANSPORTADORA")));
			pedido.setDescricaoTransportador(cTransportadora.getString(cTransportadora.getColumnIndexOrThrow("DESCRICAO")));
		}

		if (cClassificacaoPed != null && cClassificacaoPed.getCount() > 0 && indexClassPed >= 0) {
			cClassificacaoPed.moveToPosition(indexClassPed);
			pedido.setDescricaoClassificacaoPedido(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("DESCRICAO")));
			pedido.setCodClassificacaoPed(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")));
			pedido.setQualEstoque(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("QUAL_ESTOQUE")));
		}

		if (cPrazosPag != null && cPrazosPag.getCount() > 0 && indexPrazo >= 0) {
			cPrazosPag.moveToPosition(indexPrazo);
			pedido.setCodPrazoPag(cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("CODPRAZOPAG")));
			pedido.setDescricaoPrazoPag(cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("DESCRICAO")));
            pedido.setParcelasPrazoPag(cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("PARCELAS")));
		}

		if (cFormasPag != null && cFormasPag.getCount() > 0 && indexForma >= 0) {
			cFormasPag.moveToPosition(indexForma);
			pedido.setCodFormaPag(cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("CODFORMAPAG")));
			pedido.setDescricaoFormaPag(cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("DESCRICAO")));
		}

		// The portador is read only when the parameters enable it.
		if (Utilitarios.getParametros().isUsaPortador() && cPortador != null && cPortador.getCount() > 0 && indexPortador >= 0) {
			cPortador.moveToPosition(indexPortador);
			pedido.setCodPortador(cPortador.getString(cPortador.getColumnIndexOrThrow("CODPORTADOR")));
			pedido.setDescricaoPortador(cPortador.getString(cPortador.getColumnIndexOrThrow("DESCRICAO")));
		}

		// Both RCA comissionado fields are set to empty strings when the feature is off for the
		// parameters or for this client, or when nothing is selected. A stale choice therefore
		// never survives a refresh.
		if (Utilitarios.getParametros().isUsaRcaComissionado()
				&& RcaComissionado.usaRcaComissionadoCliente(banco, cliente.getCodCliente())) {
			if (cRcaComissionado != null && cRcaComissionado.getCount() > 0 && indexRcaComissionado >= 0) {
				cRcaComissionado.moveToPosition(indexRcaComissionado);
				pedido.setCodRcaComissionado(cRcaComissionado.getString(cRcaComissionado.getColumnIndexOrThrow("CODRCA_COMISSIONADO")));
				pedido.setDescricaoRcaComissionado(cRcaComissionado.getString(cRcaComissionado.getColumnIndexOrThrow("DESCRICAO")));
			} else {
				pedido.setCodRcaComissionado("");
				pedido.setDescricaoRcaComissionado("");
			}
		} else {
			pedido.setCodRcaComissionado("");
			pedido.setDescricaoRcaComissionado("");
		}

		pedido.setCodTabelaPreco(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true));

		// Unparseable billing date text falls back to the current date.
		try {
			pedido.setDataFaturamento(brSdf.parse(textDataFaturamento.getText().toString()));
		} catch (ParseException e) {
			pedido.setDataFaturamento(new Date());
		}

		try {
			pedido.setDataVencimentoFrete(brSdf.parse(textDataVencimentoFrete.getText().toString()));
		} catch (ParseException e) {
			// Unparseable freight due date text falls back to a fixed constant date, not to the
			// current date.
			pedido.setDataVencimentoFrete(new Date(1900, 1, 1));
		}

		// Observations are stored on one line with every '|' turned into '/'; the delivery fields
		// below get the same treatment.
		pedido.setObservacoes(editObservacoes1.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

		pedido.setObservacoes2(editObservacoes2.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

		pedido.setObservacoes3(editObservacoes3.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

		pedido.setDiasParcela1(diasTotal1);
		pedido.setDiasParcela2(diasTotal2);
		pedido.setDiasParcela3(diasTotal3);
		pedido.setDiasParcela4(diasTotal4);
		pedido.setDiasParcela5(diasTotal5);
		pedido.setDiasParcela6(diasTotal6);

		pedido.setNumeroOrdemCompra(textNumeroOrdemCompra.getText().toString());

		pedido.setEmailCopia1(editEmail1.getText().toString().trim());

		pedido.setEmailCopia2(editEmail2.getText().toString().trim());

		// A comma is accepted as the decimal separator, so "12,5" becomes 12.5. Text that still
		// fails to parse is stored as 0.0.
		if (Utilitarios.getParametros().isUsaAbatimentoNoPedido() && editAbatimentoDigitado.getText().length() > 0) {
			double abatimento = 0.0d;
			try {
				abatimento = Double.parseDouble(editAbatimentoDigitado.getText().toString().replace(',', '.'));
			} catch (Exception e) {
			}
			pedido.setAbatimentoDigitado(abatimento);
		} else {
			pedido.setAbatimentoDigitado(0.0d);
		}

		pedido.setPercentualRetorno(opRetorno);

		pedido.setPercentualReajuste(cliente.getPercentualReajuste());

		// Delivery fields are copied only when entry 0 is selected, the parameter is on and the
		// cursor has rows. When the parameter is on, cEnderecoEntrega must not be null. Otherwise
		// the pedido keeps its earlier delivery values.
		if (indexEnderecoEntrega == 0 && Utilitarios.getParametros().isHabilitaEnderecoEntrega() && cEnderecoEntrega.getCount() > 0) {
			pedido.setEnderecoEntrega(editEnderecoEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setNumeroEntrega(editNumeroEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setComplementoEntrega(editComplementoEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setBairroEntrega(editBairroEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setCepEntrega(editCepEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setReferenciaEntrega(editReferenciaEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setUfEntrega(editUfEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));

			pedido.setObservacoesEntrega(editObservacoesEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));
		}

		// Sintegra data is written only once a situation is known; otherwise the pedido keeps its
		// earlier value.
		if (situacaoSintegra != null) {
			pedido.setSituacaoSintegra(situacaoSintegra);
			pedido.setDataSituacaoSintegra(dataSituacaoSintegra);
		}

		// The send box is unchecked when the client is restricted, the credit limit is reached, or
		// parameter value 3 is set and the order has items with ITEM_DIVERGENTE 1 or 2. The change
		// is posted through h so the widget is touched on the handler's thread.
		if (cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito() || pedido.getBloqueiaEnvioPedidoLimiteCreditoAtingido(saldoLiberadoCliente)
				|| (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 3 &&
						new PedidosItens(banco, nomeTabelaPedidosItens).getListaItensPedidoByPedido(pedido.getNumeroPedido(),
								"AND A.ITEM_DIVERGENTE IN (1,2)").size() > 0)) {

            h.post(new Runnable() {

				@Override
				public void run() {
					ckEnviarPedido.setChecked(false);
				}
			});
		}

		// Not sending is forbidden only when classPedPerminiteNaoEnviarPedido is 0 and either
		// classPedSalvaPedidoOrcamento is 0 or less or the classification is an orçamento. For
		// example, 0, 1 and false give true.
		pedido.setPermiteNaoEnviar(classPedPerminiteNaoEnviarPedido == 0 && (classPedSalvaPedidoOrcamento <= 0 || classPedOrcamento) ? false : true);

		pedido.setEmiteRpa(ckEmitirRpa.isChecked());

		pedido.setPedidoOrcamento(ckOrcamento.isChecked());

		pedido.setEnviar(ckEnviarPedido.isChecked());

		pedido.setValorIcmsSomar(pItens.getTotalByPedidoICMSSTASomar(pedido.getNumeroPedido()));

		pedido.setValorIcms(pItens.getTotalByPedidoICMSSTTotal(pedido.getNumeroPedido()));

		pedido.setValorIpi(pItens.getTotalByPedidoIPI(pedido.getNumeroPedido()));

		pedido.setControlaEstoque(classPedControlaEstoque);

		// Status is reset to 0 on every refresh.
		pedido.setStatus(0);

		pedido.setTabelaPrecoCab(tabelaPrecoCab);

		// prazoPagBase must be non-null here; both its limit flag and its minimum come from it.
		pedido.setNaoUsaLimiteCredito(prazoPagBase.isNaoUsaLimiteCredito());

		pedido.setValorMinimoFormaPagamento(valorMinimoFormaPag);

		pedido.setValorMinimoPrazoPagamento(prazoPagBase.getValorMinimoPedido());

		pedido.setParcelasPrazoPag(prazoPagBase.getParcelas());

		pedido.setTotalAcrescimoFormaPagParaParcelas(valorTotalTaxaBoleto);

		pedido.setAcrescimoFormaPagamentoPorParcela(valorAcrescimoPorParcelaFormaPag);

		// Accessory expenses are the boleto fee total plus freight, for example 5.00 + 20.00 =
		// 25.00. This must stay after the freight steps so it reads the freight value set on this
		// pass.
		pedido.setValorTotalDespesasAcessorias(valorTotalTaxaBoleto + pedido.getValorFrete());

		pedido.setTipoTributacaoCliente(cliente.getTipoTributacao());

		pedido.setPedidoPreCadastro(pedidoPreCadastro);

        // The freight label is shown when the order has a positive total or freight comes from a
        // parameter. A zero freight displays "Grátis".
        h.post(new Runnable() {
			@Override
			public void run() {
				if (pedido.getTotalPedido() > 0 || freteEhCalculadoPorParametro()) {
					String valorFreteTexto = pedido.getValorFrete() == 0 ? "Grátis" : Formatter.nfMonetario.format(pedido.getValorFrete());
					textValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setText(valorFreteTexto);
                    verificarExibicaoFreteCalculadoPeloTipoDeFreteOuPorParametro();
				} else {
					llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro.setVisibility(View.GONE);
				}

			}
		});

        // The orçamento state is updated before the pedido recalculates itself with the items
        // table and this activity.
        atualizarPedidoOrcamento();

		pedido.atualizarPedido(nomeTabelaPedidosItens, FrmPedido.this);
	}

	// Obs

	/**
	 * The expenses group shows when either inner block is visible. The view between them shows
	 * only when both are, since it is only needed to separate two blocks.
	 */
	private void exibirOuOcutarLlytDespesasAcessorias() {
		llytDespesasAcessorias
				.setVisibility((llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro
						.getVisibility() == View.VISIBLE || llytValorAcrescimoPelaFormaDePagamentoPorParcela
						.getVisibility() == View.VISIBLE) ? View.VISIBLE
						: View.GONE);

		tipoFreteValorCalculadoPeloTipoDeFreteOuPorParametro
				.setVisibility(llytValorFreteCalculadoPeloTipoDeFreteOuPorParametro
						.getVisibility() == View.VISIBLE
						&& llytValorAcrescimoPelaFormaDePagamentoPorParcela
								.getVisibility() == View.VISIBLE ? View.VISIBLE
						: View.GONE);

	}

	/**
	 * The key fields are filled before the branch, so both the save and the delete receive an
	 * object that names this order. Outside a quote-type order, or with the quote box unchecked,
	 * any saved quote data for the order is deleted.
	 */
	private void atualizarPedidoOrcamento() {
		pedidoOrcamentoBase = new PedidoOrcamentoBase();
		pedidoOrcamentoBase.setNumeroPedido(pedido.getNumeroPedido());
		pedidoOrcamentoBase.setCodRca(pedido.getCodRCA());
		pedidoOrcamentoBase.setCodCliente(pedido.getCodCliente());
		pedidoOrcamentoBase.setCnpjCpfCliente(pedido.getCnpjCpfCliente());
		pedidoOrcamentoBase.setEnviar(pedido.isEnviar());
		if (classPedOrcamento && ckOrcamento.isChecked()) {
			pedidoOrcamentoBase
					.setFreteInclusoPrecoProduto(ckFreteInclusoPrecoProduto
							.isChecked());
			pedidoOrcamentoBase
					.setPrecoMaterialRetiradaFabrica(ckPrecoMaterialParaRetirarFabrica
							.isChecked());
			pedidoOrcamentoBase
					.setDescargaMecanizadaContaEmpresa(ckDescargaMecanizadaPorContaEmpresa
							.isChecked());
			pedidoOrcamentoBase
					.setDescargaMecanizadaContaCliente(ckDescargaMecanizadaPorContaCliente
							.isChecked());
			pedidoOrcamentoBase
					.setGuardaPaletesContaCliente(ckGuardaDosPaletesPorContaCliente
							.isChecked());
			pedidoOrcamentoBase
					.setDevolucaoPaletesContaCliente(ckDevolucaoDosPaletesPorContaCliente
							.isChecked());
			if (rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa
					.isChecked())
				pedidoOrcamentoBase.setAlimentacaoConta(0);
			else if (rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente
					.isChecked())
				pedidoOrcamentoBase.setAlimentacaoConta(1);
			else
				pedidoOrcamentoBase.setAlimentacaoConta(2);
			pedidoOrcamentoBase
					.setFornecimentoPoPedraContaCliente(ckFornecimentoPoPedraPorContaCliente
							.isChecked());
			pedidoOrcamentoBase
					.setNivelamentoTerraContaCliente(ckNivelamentoDoTerrenoPorContaCliente
							.isChecked());
			pedidoOrcamentoBase
					.setVariacaoFinalObraInclusaPreco(ckVarricaoFinaldaObraInclusaNoPreco
							.isChecked());
			pedidoOrcamentoBase
					.setOrcamentoPedenteAvaliacaoLocal(ckOrcamentoPedenteAvalicacaoLocal
							.isChecked());
			pedidoOrcamentoBase
					.setTerraVegetalPlantioFornecimentoGrama(ckTerraVegetalPlantioFornecimentoGramaNaoIncluso
							.isChecked());
			pedidoOrcamentoBase
					.setHidroSanitarioGuardaFerramentaRefeitorioContaCliente(ckEstamosConsiderandoasInstalacoes
							.isChecked());

			pedidoOrcamentoBase.setMedicao(editMedicao.getText().toString());
			// An empty or non-numeric day count is stored as 0 rather than aborting the save. The
			// same applies to the two fields below.
			try {
				pedidoOrcamentoBase.setPrazoInicio(Integer
						.parseInt(editDiasPrazoInicio.getText().toString()));
			} catch (Exception e) {
				pedidoOrcamentoBase.setPrazoInicio(0);
			}
			try {
				pedidoOrcamentoBase
						.setPrazoExecucao(Integer
								.parseInt(editDiasPrazoExecucao.getText()
										.toString()));
			} catch (Exception e) {
				pedidoOrcamentoBase.setPrazoExecucao(0);
			}
			try {
				pedidoOrcamentoBase.setPagamentoEm(Integer
						.parseInt(editPagamento.getText().toString()));
			} catch (Exception e) {
				pedidoOrcamentoBase.setPagamentoEm(0);
			}
			// An unreadable validity date falls back to the current date.
			try {
				pedidoOrcamentoBase.setDataValidade(brSdf
						.parse(textDataValidade.getText().toString()));
			} catch (ParseException e) {
				pedidoOrcamentoBase.setDataValidade(new Date());
			}
			pedidoOrcamentoBase.setOutros1(editOutros1.getText().toString());
			pedidoOrcamentoBase.setOutros2(editOutros2.getText().toString());
			pedidoOrcamentoBase.setEnviarOrcamentoFax(editFaxParaOrcamento
					.getText().toString());
			pedidoOrcamentoBase.setEnviarOrcamentoEmail(editEmailParaOrcamento
					.getText().toString());
			pedidoOrcamentoBase.setLocalEntrega(editLocalEntrega.getText()
					.toString());
			pedidoOrcamentoBase.setObra(editObra.getText().toString());
			pedidoOrcamentoBase.setObservacao(editObs.getText().toString());
			pedidoOrcamentoBase.setPrazoEntrega(editPrazoEntrega.getText()
					.toString());
			pedidoOrcamentoDAO.setPedidoOrcamentoBase(pedidoOrcamentoBase);
			pedidoOrcamentoDAO.checkInsertOrUpdate();
		} else {
			pedidoOrcamentoDAO.setPedidoOrcamentoBase(pedidoOrcamentoBase);
			pedidoOrcamentoDAO.delete();
		}
	}

	/**
	 * The freight value is 0 whenever the parameter is off or the field is empty, so the order
	 * never keeps an earlier value. The comma becomes a dot so "12,50" parses as 12.5. Unparseable
	 * text also gives 0.
	 */
	private void atualizarValorFreteNaCapaDoPedido() {
		if (Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()
				&& editValorFrete.getText().length() > 0) {
			try {
				valorDoFreteDigitadoPeloUsuario = Double
						.parseDouble(editValorFrete.getText().toString()
								.replace(',', '.'));
			} catch (Exception e) {
				valorDoFreteDigitadoPeloUsuario = 0.0;
			}
			pedido.setValorFrete(valorDoFreteDigitadoPeloUsuario);
		} else
			pedido.setValorFrete(0.0);
	}

	/**
	 * Recomputes the order's prices, totals, balances and list from the stored items. It runs the
	 * suggestion refresh only when asked.
	 */
	private void atualizarPedidoItens(boolean atualizarSugestoes) {
		tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(cliente
				.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);

		// Item prices are recalculated only when the original price is not used as the minimum and
		// a payment term is selected. The cursor must be moved to that term before ENCARGOS is
		// read, and getColumnIndexOrThrow fails if the column is absent.
		if (!Utilitarios.getParametros().isUsaPrecoOriginalComoPrecoMinimo())
			if (indexPrazo > -1) {
				cPrazosPag.moveToPosition(indexPrazo);
				pItens.atualizarItensPedido(pedido.getNumeroPedido(),
						cPrazosPag.getDouble(cPrazosPag
								.getColumnIndexOrThrow("ENCARGOS")), cliente
								.getCodTabelaPreco(codTabelaPrecoSelecionada,
										true), prazoPagBase.getColunaPreco(),
						cliente.getCodTabelaPreco(codTabelaPrecoSelecionada,
								true), cliente.getPercentualReajuste(), pedido
								.getCodFilial(), classPedQualEstoque,
						classPedControlaEstoque, classPedCalcularSt,
						codPromotorSelecionado, cliente.getCodCliente(),
						codPrazoPagSelecionado, cliente.getTipoTributacao(),
						classPedBloqueiaAlterarPreco);

			}

		if (usaMarkup) {
			String m = "";
			double markup = Pedidos.getPercentualMarkup(
					pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens,
					Utilitarios.getParametros().isTotalizaPelaQtdVolume());
			// A whole markup is shown without decimals: 15.0 shows as "15", 15.5 as "15.5".
			if ((markup - (int) markup) == 0)
				m = "" + ((int) markup);
			else
				m = "" + markup;
			textMarkup.setText(String.format("%s%s", m, Utilitarios
					.getParametros().getCaracterMarkup()));

			// The checks run from the lowest threshold up, so a value at or below the minimum
			// always gets the below-minimum color, even if it is also below the medium threshold.
			textMarkup
					.setTextColor(getResources().getColor(
							markup <= Utilitarios.getParametros()
									.getPercentualMarkupMinimo() ? R.color.corMarkupAbaixoMinimo
									: markup <= Utilitarios.getParametros()
											.getPercentualMarkupMedio() ? R.color.corMarkupAbaixoMedio
											: R.color.corMarkupAcimaMedio));
		}

		if (tabelaPrecoCab.isHabilitaCmv()) {
			double cmv = Pedidos.getPercentualCMV(pedido.getNumeroPedido(),
					banco, nomeTabelaPedidosItens, Utilitarios.getParametros()
							.isTotalizaPelaQtdVolume());
			textCmv.setText(String.format("%s%%", Formatter.nfPercCMV
					.format(cmv)));
			// Zero CMV is shown as neutral white. A CMV inside the table's medium range gets the
			// medium color. A lower CMV gets the color markup uses for above-medium, and a higher
			// one the below-minimum color.
			if (cmv == 0)
				textCmv.setTextColor(getResources().getColor(R.color.branco));
			else if (cmv >= tabelaPrecoCab.getPercentualCmvMedioMinimo()
					&& cmv <= tabelaPrecoCab.getPercentualCmvMedioMaximo())
				textCmv.setTextColor(getResources().getColor(
						R.color.corMarkupAbaixoMedio));
			else if (cmv < tabelaPrecoCab.getPercentualCmvMedioMinimo())
				textCmv.setTextColor(getResources().getColor(
						R.color.corMarkupAcimaMedio));
			else if (cmv > tabelaPrecoCab.getPercentualCmvMedioMaximo())
				textCmv.setTextColor(getResources().getColor(
						R.color.corMarkupAbaixoMinimo));
		}

		double totalPedido = pItens.getTotalByPedido(pedido.getNumeroPedido());

		pedido.setTotalPedido(totalPedido);

		FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(totalPedido,
				pedido, pItens, this, textLegendaEsquerda, textLegendaDireita,
				banco, nomeTabelaPedidosItens);

		// Mode 1 charges the whole order as debit: a total of 250.00 gives a balance of -250.00.
		// Mode 2 leaves the balance at zero. Any other value takes the balance from the items.
		if (classPedGeraDebito == 1)
			pedido.setSaldoDebitoCredito(totalPedido * -1.0);
		else if (classPedGeraDebito == 2)
			pedido.setSaldoDebitoCredito(0.0);
		else
			pedido.setSaldoDebitoCredito(pItens.getSaldoDebitoByPedido(pedido
					.getNumeroPedido()));

		// Positive, negative and zero balances differ only in text color. The value is formatted
		// the same way in all three cases.
		if (pedido.getSaldoDebitoCredito() > 0.0) {
			textSaldoDebitoCreditoPedido.setTextColor(getResources().getColor(
					R.color.monetario_positivo));
			textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco.format(pedido
					.getSaldoDebitoCredito()));
		} else if (pedido.getSaldoDebitoCredito() < 0.0) {
			textSaldoDebitoCreditoPedido.setTextColor(getResources().getColor(
					R.color.monetario_negativo));
			textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco.format(pedido
					.getSaldoDebitoCredito()));
		} else {
			textSaldoDebitoCreditoPedido.setTextColor(getResources().getColor(
					R.color.monetario_neutro));
			textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco.format(pedido
					.getSaldoDebitoCredito()));
		}

		cItens = pItens.getByPedido(pedido.getNumeroPedido());

		qtdItensPed = cItens.getCount();

		if (qtdItensPed == 0)
			produtosAgrupamentoPedidosDefault = "";
		else
			produtosAgrupamentoPedidosDefault = pItens.getAgrupamentoPedido(pedido.getNumeroPedido());
		
		// The adapter is built only the first time. The scroll position is restored from the first
		// visible row and the stored offset in top. Later calls refresh the existing list instead.
		if (listItensPedido.getAdapter() == null) {
			final int index = listItensPedido.getFirstVisiblePosition();
			PedidosItensAdapter itAdapter = new PedidosItensAdapter(pItens,
					this, usaMarkup, banco, cliente.getCodTabelaPreco(
							codTabelaPrecoSelecionada, true), pedido
							.getNumeroPedido(), pedido.getCodFilial(),
					classPedCalcularSt, classPedControlaEstoque, tabelaPrecoCab);
			listItensPedido.setAdapter(itAdapter);
			listItensPedido.setSelectionFromTop(index, top);
		} else
			atualizarLista();

		// The discount is stored on the order before atualizarPedido runs, so that step sees the
		// current value.
		double abatimento = pItens.getAbatimento(pedido.getNumeroPedido());
		pedido.setAbatimento(abatimento);
		textAbatimento.setText(Formatter.nfPreco.format(abatimento));

		if (atualizarSugestoes)
			atualizarPedido();

		if (Utilitarios.getParametros().isUsaAbatimentoNoPedido()) {
			valorMaximoAbatimentoDigitado = pItens
					.getValorMaximoAbatimento2Pedido(pedido.getNumeroPedido());
			textAbatimentoDigitadoMaximo
					.setText(this
							.getResources()
							.getString(
									R.string.textValorMaximoDescontoDigitado,
									Formatter.nfPreco
											.format(valorMaximoAbatimentoDigitado)));
		}

		// Valida o percentual de markup minimo nos itens
		if (usaMarkup
				&& !Utilitarios.getParametros()
						.isPermiteVendaAbaixoMarkupMinimoPedido()) {
			int itens = Pedidos.validarPercentualMarkupItens(banco,
					nomeTabelaPedidosItens, cliente.getCodTabelaPreco(
							codTabelaPrecoSelecionada, true), pedido
							.getNumeroPedido());
			if (itens > 0)
				new AlertDialog.Builder(FrmPedido.this)
						.setTitle(R.string.tituloAlertAtencao)
						.setMessage(
								FrmPedido.this
										.getResources()
										.getString(
												R.string.mensagemAtencaoMarckupMinimoValidacaoItensPedido,
												String.valueOf(itens),
												Utilitarios.getParametros()
														.getTituloMarkup()))
						.setPositiveButton("Ok", null).create().show();
		}

		double saldoTrocaByPedido = pItens.getSaldoTrocaByPedido(pedido.getNumeroPedido());
		pedido.setSaldoTroca(saldoTrocaByPedido);

		// Same color rule as the debit/credit balance: positive, negative or zero.
		if (pedido.getSaldoTroca() > 0.0) {
			textSaldoTrocaPedido.setTextColor(getResources().getColor(
					R.color.monetario_positivo));
			textSaldoTrocaPedido.setText(Formatter.nfPreco.format(pedido
					.getSaldoTroca()));
		} else if (pedido.getSaldoTroca() < 0.0) {
			textSaldoTrocaPedido.setTextColor(getResources().getColor(
					R.color.monetario_negativo));
			textSaldoTrocaPedido.setText(Formatter.nfPreco.format(pedido
					.getSaldoTroca()));
		} else {
			textSaldoTrocaPedido.setTextColor(getResources().getColor(
					R.color.monetario_neutro));
			textSaldoTrocaPedido.setText(Formatter.nfPreco.format(pedido
					.getSaldoTroca()));
		}

		// Recarrega a lista de sugestoes
		if (atualizarSugestoes)
			try {
				// Any error while reloading suggestions is ignored, so the totals already computed
				// above stay on screen.
				carregarListaSugestoes(spinPedidoSugestoes.getSelectedItemPosition(), true);
			} catch (Exception e) {
			}
	}

	/**
	 * Visibility starts from the module flags, and each rule below can only hide buttons, never
	 * show them again. Keep the flag settings first.
	 */
	private void esconderBotaoEnviar() {

		btnEnviar.setVisibility(Utilitarios.getParametros().isModuloOnLineSalvarEnviar() ? View.VISIBLE : View.GONE);
		btnValidarEnviar.setVisibility(Utilitarios.getParametros().isModuloOnLineValidarSalvarEnviar() ? View.VISIBLE
				: View.GONE);
		btnValidarItensPedido.setVisibility(Utilitarios.getParametros().isModuloOnlineAtualizarEstoqueItens() ? View.VISIBLE
				: View.GONE);

		List<PedidosItens> listItensBloq = new PedidosItens(banco, nomeTabelaPedidosItens).getListaItensPedidoByPedido(
				pedido.getNumeroPedido(), "AND A.ITEM_DIVERGENTE IN (1,2)");
		boolean bloqueiaClienteRestrito = Utilitarios.getParametros().getBloqueiaEnvioPedidoClienteRestrito() == 2
				&& cliente.getRestricaoVenda();

		// IPI and ICMS are added back, so they do not consume the released balance. Example:
		// released 100, total 150, IPI 10 and ICMS 5 give -35, which hides sending when the
		// parameter equals 2.
		boolean bloqueiaLimiteC = (Utilitarios.getParametros().getBloqueiaEnvioPedidoLimiteCreditoAtingido() == 2 && (saldoLiberadoCliente
				- pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms()) < 0.00d);

		boolean bloqueiaPrecoDiferentePermitido = (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 3 && listItensBloq
				.size() > 0);

		if (bloqueiaLimiteC || bloqueiaClienteRestrito || bloqueiaPrecoDiferentePermitido) {
			btnEnviar.setVisibility(View.GONE);
			btnValidarEnviar.setVisibility(View.GONE);
		}

		// pedidoPreCadastro must not be null here. Unlike the other rules, this one also hides the
		// item-validation button.
		if (pedidoPreCadastro.equals("1") && Utilitarios.getParametros().getHabilitaPedidoPreCadastro() == 2) {
			btnEnviar.setVisibility(View.GONE);
			btnValidarEnviar.setVisibility(View.GONE);
			btnValidarItensPedido.setVisibility(View.GONE);
		}

		// This parameter alone hides both send buttons, whatever the order totals are.
		if (Utilitarios.getParametros().isConsideraSomaPedidosPendentesValorMinimo()) {
			btnEnviar.setVisibility(View.GONE);
			btnValidarEnviar.setVisibility(View.GONE);
		}

	}

	/**
	 * The dialog is dismissed even when the list has no adapter, and a null dialog is accepted.
	 */
	private void atualizarListaItens(DialogInterface dialog) {

		// Available quantities are refreshed first, then the items, then the order header, and the
		// views are redrawn only after that. Quantities are refreshed only when the order class
		// does not control stock.
		if (listItensPedido.getAdapter() != null) {
			// atualiza a qtd disponivel dos itens
			if (!classPedControlaEstoque)
				PedidosItens.atualizarQtdDisponivel(banco, numeroPedido);
			// atualiza os itens
			atualizarPedidoItens(false);
			// atualiza o pedido principal
			atualizarPedido();

			listItensPedido.invalidateViews();
			listItensPedido.refreshDrawableState();
		}

		if (dialog != null)
			dialog.dismiss();

	}

	private void atualizarLista() {
		((PedidosItensAdapter) listItensPedido.getAdapter()).notifyDataSetChanged(pedido.getCodFilial(),
				cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), tabelaPrecoCab);
	}

	private void validouPedido(boolean validou) {
		pedido.setValidouPedido(validou);
	}

	/**
	 * Returns {RCA balance, client balance} with this order's previously saved debit/credit
	 * removed from the balance it had affected, so re-applying the current value does not count it
	 * twice. Example: an RCA balance of 50 and an original order value of -20 give 70; a new order
	 * value of -30 then yields 40.
	 */
	public double[] saldoOriginal() {
        final double rcaSaldo = rca.getSaldoDebitoCredito();
        double clienteSaldo = cliente.getSaldoDebitoCredito();
        final boolean isDebitoCreditoCliente = cliente.isDebitoCreditoCliente();
        final double saldoOriginalPedido = saldoDebitoCreditoOriginalPedido;

        // Only one side is undone. The client balance is undone when the client carries its own
        // debit/credit, otherwise the RCA balance is, matching the side atualizarSaldoRCAeCLIENTE
        // stores.
        if (isDebitoCreditoCliente) {
            // Se for negativo ou concede credito na digitacao. Ambos tiram o Saldo, portanto levar o saldo para frente
            if ((saldoOriginalPedido < 0) || cliente.isCreditoNaDigitacao()) {
                clienteSaldo -= saldoDebitoCreditoOriginalPedido;
            }
        } else {
            // Se for negativo ou concede credito no momento da venda. Ambos tiram o Saldo, portanto levar o saldo para frente
            if ((saldoOriginalPedido < 0) || Utilitarios.getParametros().isConcedeCreditoMomentoVenda()) {
                // Returns early with the client balance unchanged.
                return new double[] {rcaSaldo - saldoDebitoCreditoOriginalPedido, clienteSaldo};
            }
        }
        return new double[]{rcaSaldo, clienteSaldo};
    }

	/**
	 * The blocked flag is written as "1" or "0" on every call, before any check runs. The checks
	 * run in a fixed order, and the first one returning true ends validation with false, so later
	 * checks are not run.
	 */
	public boolean validarPedido(boolean atualizarEstoqueAutomatico) {

		// Marca o pedido como bloqueado quando o cliente, o limite ou os precos impedem o envio
		if (cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito()
				|| pedido.getBloqueiaEnvioPedidoLimiteCreditoAtingido(saldoLiberadoCliente)
				|| (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() == 3
				&& new PedidosItens(banco, nomeTabelaPedidosItens)
				.getListaItensPedidoByPedido(pedido.getNumeroPedido(), "AND A.ITEM_DIVERGENTE IN (1,2)").size() > 0)) {
			// Clearing enviarPedido also skips the restricted-client and credit-limit checks
			// below.
			enviarPedido = false;
			pedido.marcarPedidoBloqueado(nomeTabelaPedidos, "1");

		} else
			pedido.marcarPedidoBloqueado(nomeTabelaPedidos, "0");

		if (enviarPedido && VerificarClienteRestrito())
			return false;

		if (enviarPedido && VerificarLimiteAtingido())
			return false;

		// True means an invalid header field. The billing date is checked first, then each header
		// selection.
		if (VerificarCapa(true)) {
			return false;
		}

		if (VerificarSeExisteItemPedido())
			return false;

		if (VerificarSeAceitaPrazoDigitado())
			return false;

		if (VerificarPrazoDigitado())
			return false;

		if (VerificarQtdMinimaItens())
			return false;

		if (verificarProdutoItemDivergenteTabelaPreco())
			return false;

		if (VerificarValorMinimoPrazo())
			return false;

		if (VerificarValorMinimoForma())
			return false;

		if (VerificarValorMinimoTabelaPreco())
			return false;

		if (VerificarLimiteCredito())
			return false;

		if (VerificarSePodeSalvarPedidoNegativo())
			return false;

		if (verificarEnderecoEntrega())
			return false;

		if (VerificarEmailCopia())
			return false;

		if (VerificarSolicitarEmailCopia1())
			return false;

		if (VerificarSolicitarEmailCopia2())
			return false;

		if (VerificarClienteBalcao())
			return false;

		if (VerificarObservacao())
			return false;

		if (VerificarVendaCasada())
			return false;

		if (VerificarVendaCasadaPCom0e1())
			return false;

		if (VerificarVendaCasadaPCom5())
			return false;

		if (VerificarDataVencimentoFrete())
			return false;

		if (VerificarMarkup())
			return false;

		if (VerificarTabelaPreco())
			return false;

		if (VerificarProdutoClassificacaoPedido())
			return false;

		if (VerificarFilialProduto())
			return false;

		// Stock availability is checked only when automatic stock update was requested.
		if (atualizarEstoqueAutomatico && VerificarProdutoIndisponivel())
			return false;

		if (VerificarPercentualAbatimentoMaximo())
			return false;

		if (VerificarValorPedidoPorAgrupamentoPedido())
			return false;

		if (VerificarPromotor())
			return false;

		if (VerificarAbatimentoPedido())
			return false;

		if (VerificarProdutoPCom5())
			return false;

		if (VerificarProdutoPCom3())
			return false;

		if (VerificarSaldoTroca())
			return false;

		if (VerificarJustificativaGeolocalizacao())
			return false;
		return true;
	}

	/**
	 * Each VerificarItemCapa call receives the selected index, whether the field is required under
	 * the current parameters, and the invalid-value marker. The first failing field stops the
	 * scan.
	 */
	private boolean VerificarCapa(boolean exibirMsgAviso){

        if (VerificarDataFaturamento1()) return true;

		if (VerificarItemCapa(indexTabelaPreco, Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido()),
				Utilitarios.getParametros().getTabelaInvalida(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexRcaComissionado, Utilitarios.getParametros().isValidaRcaComissionado(banco, cliente),
				Utilitarios.getParametros().getRcaComissionadoInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexFilial, Utilitarios.getParametros().isUsaFilial(),
				Utilitarios.getParametros().getFilialInvalida(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexClassPed, true, Utilitarios.getParametros().getClassPedidoInvalida(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexPrazo, true, Utilitarios.getParametros().getPrazoPagamentoInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexForma, true, Utilitarios.getParametros().getFormaPagamentoInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexForma, true, Utilitarios.getParametros().getFormaPagamentoInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexPortador, Utilitarios.getParametros().isUsaPortador(),
				Utilitarios.getParametros().getPortadorInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexPromotor, cliente.isPromotorObrigatorio(), Utilitarios.getParametros()
				.getPromotorInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexTipoFrete, Utilitarios.getParametros().isUsaTipoFreteNoPedido(),
				Utilitarios.getParametros().getTipoFreteInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexReponsavel, Utilitarios.getParametros().isUsaResponsavelNoPedido(),
				Utilitarios.getParametros().getResponsavelInvalido(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexTransportadora, Utilitarios.getParametros().isUsaTransporadoraNoPedido(),
				Utilitarios.getParametros().getTransportadoraInvalida(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexVeiculo, Utilitarios.getParametros().isUsaVeiculoNoPedido(),
				Utilitarios.getParametros().getVeiculoInvalida(), exibirMsgAviso))
			return true;

		if (VerificarItemCapa(indexMotorista, Utilitarios.getParametros().isUsaMotoristaNoPedido(),
				Utilitarios.getParametros().getMotoristaInvalido(), exibirMsgAviso))
			return true;

		return false;

	}

	private void salvarPedido() {

        // A future billing date needs confirmation. The dialog is posted through h and this method
        // returns at once, so saving continues only when "Sim" is tapped, while "Não" just closes
        // the dialog.
        if (pedido.getDataFaturamento().getTime() > retornarDataAtual().getTime()) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(FrmPedido.this)
                            .setTitle(R.string.tituloAlertConfirmacao)
                            .setMessage(getResources().getString(R.string.mensagemConfirmacaoDataFaturamentoAcimaDataAtual, brSdf.format(pedido.getDataFaturamento())))
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    verificarSePrecisaPrencherFormularioObrigatorio();
                                }
                            })
                            .setNegativeButton("Não", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            }).create().show();

                }
            });
            return;
        }

		// A billing date equal to the current time in milliseconds takes this path without asking.
		verificarSePrecisaPrencherFormularioObrigatorio();

	}

    private boolean VerificarDataFaturamento1() {
        // Fails only on strictly earlier dates, and returns true to mean the order must not be
        // saved.
        if (pedido.getDataFaturamento().getTime() < retornarDataAtual().getTime()){
            new AlertDialog.Builder(FrmPedido.this)
                    .setTitle(R.string.tituloAlertErrorDataFaturamentoAbaixoAtual)
                    .setMessage(R.string.mensagemErrorDataFaturamentoAbaixoAtual)
                    .setPositiveButton("Ok", null)
                    .create().show();
            return true;
        }
        return false;
    }

	/**
	 * saldoOriginal must remove the original order's effect before the current value is added
	 * here, or the order is counted twice.
	 */
	private void atualizarSaldoRCAeCLIENTE() {
        double[] saldoOriginal = saldoOriginal();
        double rcaSaldo = saldoOriginal[0];
        double clienteSaldo = saldoOriginal[1];

		// Valida o momento em q vai concede crédito para o cliente.

		if (pedido.getSaldoDebitoCredito() < 0 || Utilitarios.getParametros().isConcedeCreditoMomentoVenda()) {
            rcaSaldo += pedido.getSaldoDebitoCredito();
		}

		if (pedido.getSaldoDebitoCredito() < 0 || cliente.isCreditoNaDigitacao()) {
            clienteSaldo += pedido.getSaldoDebitoCredito();
		}

		// Both sums are computed, but only the RCA or the client balance is stored, never both.
		if (!cliente.isDebitoCreditoCliente()){
            rca.setSaldoDebitoCredito(rcaSaldo);
            rca.atualizarSaldoDebitoCredito(rcaSaldo, Rca.getInstance(banco).getCodRca());
        }else {
            cliente.setSaldoDebitoCredito(clienteSaldo);
            new Clientes(banco).atualizarSaldoDebitoCredito(clienteSaldo, cliente.getCodCliente());
        }
	}

    private boolean VerificarDataVencimentoFrete() {
        // Checked only when the header shows the freight due date. Strictly earlier dates fail.
        if (Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() && pedido.getDataVencimentoFrete().getTime() < retornarDataAtual().getTime()){
            new AlertDialog.Builder(FrmPedido.this)
                    .setTitle(R.string.tituloAlertAtencao)
                    .setMessage(R.string.mensagemErrorDataVencimentoFreteAbaixoAtual)
                    .setPositiveButton("Ok", null)
                    .create().show();
            return true;
        }
        return false;
    }

    // Prazo de pagamento
    // forma de pagamento
    // portadores
    // Promotor
    // Filial
    // Tipo de frete
    // Responsavel
    // Classe do pedido
    // Transportadora
    // Veiculo
    // Motorista
    // Cod Rca Comissionado
    // Cod Tabela de preco

    /**
     * Validates PCom5 tie-in sales, group "0" first and then group "1". It stops at the first
     * failing mix, shows one alert and returns true. It returns false when the order has no PCom5
     * principal item.
     */
    private boolean VerificarVendaCasadaPCom5(){
        boolean ret = false;
        if(pItens.isContemPcom5Principal(numeroPedido)){
            // The last argument, "0" here and "1" in the second pass, selects the same group in
            // every total and quantity query that follows.
            String[] lVendasCasadas = pItens.getCodMixCasadaPcom5(numeroPedido,"0");
            for (String vendaCasada : lVendasCasadas) {
                String itemPrincipal = "0";
                String itemSecundario = "0";

                double valorItemPrincipal = new PedidosItens(banco, nomeTabelaPedidosItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido, itemPrincipal, vendaCasada,null,itemSecundario);
                double valorItemSecundario = new PedidosItens(banco, nomeTabelaPedidosItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1", vendaCasada,null,itemSecundario);
                double qtdItemSecundario = new PedidosItens(banco, nomeTabelaPedidosItens).getQtdByPedidoByPCom5ByPriSec(numeroPedido, "1", vendaCasada,null,itemSecundario);

                PcomDescProMixCasadaPercBase pcomDescProMixCasadaPercBase = new PComDescProMixCasadaPerc(banco).getByProdutoPercentualDesconto(vendaCasada,valorItemPrincipal);
                // The discount tier is looked up by the principal items' total. Example: principal
                // 200 at 10% allows 20, so a secondary total of 15 leaves -5 and is rejected.
                double valorDesconto = valorItemPrincipal * pcomDescProMixCasadaPercBase.getPercentualVendaSecundario() / 100;
                double valor = valorItemSecundario - valorDesconto;

                if(valor < 0){
                    // The value is negative here, so stripping the sign shows the shortfall as a
                    // positive amount.
                    String valorFormatado = Formatter.nfPreco.format(valor).replace("-", "");

                    PComDescProMixCasadaCabBase  pComDescProMixCasadaCabBase = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(vendaCasada);

                    Resources r = getResources();
                    String message = r.getString(R.string.mensagemErrorVendaCasadaPcom5Valor,
                            valorFormatado,
                            pComDescProMixCasadaCabBase.getDescricao());
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErrorVendaCasadaPcom5Valor)
                            .setMessage(message)
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                    ret = true;
                    break;
                }
                else if(qtdItemSecundario < pcomDescProMixCasadaPercBase.getQtdVendaSecundario()){
                    String valorFormatado = Formatter.nfQuantidade.format((pcomDescProMixCasadaPercBase.getQtdVendaSecundario() - qtdItemSecundario)).replace("-", "");

                    PComDescProMixCasadaCabBase  pComDescProMixCasadaCabBase = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(vendaCasada);

                    Resources r = getResources();
                    String message = r.getString(R.string.mensagemErrorVendaCasadaPcom5QtdTipo0,
                            valorFormatado,
                            pComDescProMixCasadaCabBase.getDescricao());

                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErrorVendaCasadaPcom5QtdTipo0)
                            .setMessage(message)
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                    ret = true;
                    break;
                }
            }
            // The group "1" pass runs only when group "0" passed. At most one alert is shown per
            // call.
            if(!ret){
                lVendasCasadas = pItens.getCodMixCasadaPcom5(numeroPedido,"1");
                for (String vendaCasada : lVendasCasadas) {
                    String itemPrincipal = "0";
                    String itemSecundario = "1";

                    double valorItemPrincipal = new PedidosItens(banco, nomeTabelaPedidosItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido, itemPrincipal, vendaCasada,null,itemSecundario);
                    double valorItemSecundario = new PedidosItens(banco, nomeTabelaPedidosItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1", vendaCasada,null,itemSecundario);
                    double qtdItemSecundario = new PedidosItens(banco, nomeTabelaPedidosItens).getQtdByPedidoByPCom5ByPriSec(numeroPedido, "1", vendaCasada,null,itemSecundario);

                    PcomDescProMixCasadaPercBase pcomDescProMixCasadaPercBase = new PComDescProMixCasadaPerc(banco).getByProdutoPercentualDesconto(vendaCasada,valorItemPrincipal);
                    double valorDesconto = valorItemPrincipal * pcomDescProMixCasadaPercBase.getPercentualVendaSecundario() / 100;
                    double valor = valorItemSecundario - valorDesconto;

                    if(valor < 0){
                        String valorFormatado = Formatter.nfPreco.format(valor).replace("-", "");

                        PComDescProMixCasadaCabBase  pComDescProMixCasadaCabBase = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(vendaCasada);

                        Resources r = getResources();
                        String message = r.getString(R.string.mensagemErrorVendaCasadaPcom5Valor,
                                valorFormatado,
                                pComDescProMixCasadaCabBase.getDescricao());
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.tituloAlertErrorVendaCasadaPcom5Valor)
                                .setMessage(message)
                                .setPositiveButton("Ok", null)
                                .create()
                                .show();
                        ret = true;
                        break;
                    }
                    else if(qtdItemSecundario > pcomDescProMixCasadaPercBase.getQtdVendaSecundario()){
                        String valorFormatado = Formatter.nfQuantidade.format((pcomDescProMixCasadaPercBase.getQtdVendaSecundario() - qtdItemSecundario)).replace("-", "");

                        PComDescProMixCasadaCabBase  pComDescProMixCasadaCabBase = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(vendaCasada);

                        Resources r = getResources();
                        String message = r.getString(R.string.mensagemErrorVendaCasadaPcom5QtdTipo1,
                                valorFormatado,
                                pComDescProMixCasadaCabBase.getDescricao());

                        new AlertDialog.Builder(this)
                                .setTitle(R.string.tituloAlertErrorVendaCasadaPcom5QtdTipo1)
                                .setMessage(message)
                                .setPositiveButton("Ok", null)
                                .create()
                                .show();
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Checks the PCom0/PCom1 pairing. It returns true after showing an alert when the order does
     * not have enough PCom0 items or PCom0 value for its PCom1 items.
     */
    private boolean VerificarVendaCasadaPCom0e1(){
        boolean ret = false;
        double valorPCom0OK = 0;

        // Verificar se tem produto casado
        double valorPCom0 = pItens.getTotalByPedidoByPCom(numeroPedido, "0");
        double valorPCom1 = pItens.getTotalByPedidoByPCom(numeroPedido, "1");
        int qtdItensPCom0 = pItens.getTotalItensByPCom(numeroPedido, "0");
        int qtdItensPCom1 = pItens.getTotalItensByPCom(numeroPedido, "1");

        // Applies only when the representative uses this rule and the order holds at least one
        // PCom1 item. Otherwise the method returns false without querying further.
        if(rca.isUsaPcomVendaCasada() && qtdItensPCom1 > 0){
            String qtdItensPCom0S = "nenhum produto";
            String qtdItensPCom1S = "produto";

            // Builds the label shown in messages: 0 gives "nenhum produto", 1 gives "1 produto", 3
            // gives "3 produtos".
            if(qtdItensPCom0 > 1){
                qtdItensPCom0S = qtdItensPCom0 + " produtos";
            }
            else if(qtdItensPCom0 == 0){
                qtdItensPCom0S = "nenhum produto";
            }
            else{
                qtdItensPCom0S = qtdItensPCom0 + " produto";
            }

            if(qtdItensPCom1 > 1){
                qtdItensPCom1S = qtdItensPCom1 + " produtos";
            }
            else{
                qtdItensPCom1S =  qtdItensPCom1 + " produto";
            }

            // Procurar valor da quantidade de itens PCom1 digitado
            Cursor cPComVendaCasada = PComVendaCasada.retornar(banco, qtdItensPCom1);

            if (cPComVendaCasada.moveToFirst()) {
                // Pegar quantidade de itens PCom0 casada
                int qtdItensPCom0Atual = cPComVendaCasada.getInt(cPComVendaCasada
                        .getColumnIndexOrThrow("QTD_ITENS_PCOM0"));

                // Walks the rows for the typed PCom1 count. It ends either on the first row the
                // current PCom0 count satisfies or when the cursor is exhausted.
                while (true) {
                    int qtdItensPCom0Temp = cPComVendaCasada.getInt(cPComVendaCasada
                            .getColumnIndexOrThrow("QTD_ITENS_PCOM0"));

                    // The first row compares against itself and later rows also against the
                    // previous row's minimum, so passing means the PCom0 count meets both the
                    // current and the previous requirement. Only then is the PCom0 value floor
                    // computed.
                    if(qtdItensPCom0 >= qtdItensPCom0Atual && qtdItensPCom0 >= qtdItensPCom0Temp){
                        // Example: PCom1 total 1000 and a percentage of 30 give a floor of 300 for
                        // the PCom0 total.
                        valorPCom0OK =   (valorPCom1/100) * rca.getPercentualVendaPCom0SobrePCom1() ;
                        break;
                    }
                    // Rows ran out before any requirement was met. The alert reports the last
                    // row's PCom0 count, and the loop ends here, so it cannot spin forever.
                    if (!cPComVendaCasada.moveToNext()) {

                        String qtdItensPCom0TempS = qtdItensPCom0Temp + " produto";
                        if(qtdItensPCom0Temp > 1){
                            qtdItensPCom0TempS = qtdItensPCom0Temp + " produtos";
                        }

                        Resources resources = getResources();
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.tituloAlertErro)
                                .setMessage(String.format(resources
                                        .getString(R.string.mensagemErrorVendaCasadaPCOM0QtdMinimaItensPCom0),
                                        Utilitarios.getParametros().getLegendaPoliticaComercial1(),
                                        qtdItensPCom1S,
                                        Utilitarios.getParametros().getLegendaPoliticaComercial1(),
                                        qtdItensPCom0TempS,
                                        Utilitarios.getParametros().getLegendaPoliticaComercial1(),
                                        qtdItensPCom0S
                                        ))
                                .setPositiveButton("Ok", null)
                                .create()
                                .show();
                        ret=true;
                        break;
                    }
                    qtdItensPCom0Atual = qtdItensPCom0Temp;
                }
                // The check is inclusive, so a PCom0 total exactly equal to the floor is rejected
                // too. It is skipped when the count check above already showed an alert, so only
                // one dialog appears.
                if(valorPCom0OK >=  valorPCom0 && !ret){
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErrorPreencherEmailCapaPedido)
                            .setMessage(String.format(getResources()
                                            .getString(R.string.mensagemErrorVendaCasadaPCOM0ValorMinimoProdutosPCom0),
                                    Formatter.nfPreco.format((valorPCom0OK)),
                                    Formatter.nfPreco.format((valorPCom0)))
                            )
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                    ret = true;
                }
            }
            else {
                Cursor cQtdItensMinPCom0 = PComVendaCasada.retornarValorMinimo(banco);

                if (cQtdItensMinPCom0.moveToFirst()) {
                    int qtdItensPCom0TempX = cQtdItensMinPCom0.getInt(cQtdItensMinPCom0
                            .getColumnIndexOrThrow("QTD_ITENS_PCOM1"));
                    int qtdItensPCom1TempX = cQtdItensMinPCom0.getInt(cQtdItensMinPCom0
                            .getColumnIndexOrThrow("QTD_ITENS_PCOM1"));

                    String qtdItensPCom0MenorS = qtdItensPCom0TempX + " produto";
                    if(qtdItensPCom0TempX > 1){
                        qtdItensPCom0MenorS = qtdItensPCom0TempX + " produtos";
                    }

                    String qtdItensPCom1MenorS = qtdItensPCom1TempX + " produto";
                    if(qtdItensPCom1TempX > 1){
                        qtdItensPCom1MenorS = qtdItensPCom1TempX + " produtos";
                    }

                    Resources resources = getResources();
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertAtencao)
                            .setMessage(String.format(resources
                                            .getString(R.string.mensagemErrorVendaCasadaPCOM0QtdMinimaItensPCom1),
                                    qtdItensPCom1MenorS,
                                    Utilitarios.getParametros().getLegendaPoliticaComercial1(),
                                    qtdItensPCom0MenorS,
                                    Utilitarios.getParametros().getLegendaPoliticaComercial1(),
                                    qtdItensPCom1S,
                                    Utilitarios.getParametros().getLegendaPoliticaComercial1(),
                                    qtdItensPCom0S,
                                    Utilitarios.getParametros().getLegendaPoliticaComercial1()
                                    ))
                            .setPositiveButton("Ok",
                                    null)
                            .create().show();
                    ret = true;
                } else {
                    Resources resources = getResources();
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErro)
                            .setMessage(resources
                                    .getString(R.string.mensagemErrorVendaCasadaPCOM0PCOM1NaoExiste))
                            .setPositiveButton("Ok",
                                    null)
                            .create().show();
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Returns true and focuses the second email field when the parameters require it and it is
     * empty. The "2" fills the field number into the shared message.
     */
    private boolean VerificarSolicitarEmailCopia2() {
        if (Utilitarios.getParametros().getSolicitarEmail2Copia() && editEmail2.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorPreencherEmailCapaPedido)
                    .setMessage(getResources()
                            .getString(R.string.mensagemErrorEmails,"2"))
                    .setPositiveButton("Ok", null)
                    .create().show();
            editEmail2.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Returns true after showing an alert when delivery data is partly filled. A completely empty
     * form passes.
     */
    private boolean verificarEnderecoEntrega() {
        // Applies only when no saved delivery address is chosen, the feature is enabled, the
        // cursor has rows and at least one delivery field was touched. Once any field is filled,
        // all of them become mandatory.
        if (pedido.getCodEndEntrega().length() == 0
                && Utilitarios.getParametros().isHabilitaEnderecoEntrega()
                && cEnderecoEntrega.getCount() > 0
                && (editEnderecoEntrega.getText().length() > 0
                || editNumeroEntrega.getText().length() > 0
                || editComplementoEntrega.getText().length() > 0
                || editBairroEntrega.getText().length() > 0
                || editCepEntrega.getText().length() > 0
                || editReferenciaEntrega.getText().length() > 0
                || indexCidade > 0 /* SPINNER COM A LISTA DE CIDADES */
                || editObservacoesEntrega.getText().length() > 0)) {
            // Fields are checked in a fixed order, and only the first missing one is reported.
            if (editEnderecoEntrega.getText().length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorEnderecoEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            } else if (editNumeroEntrega.getText().length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorNumeroEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            } else if (editComplementoEntrega.getText().length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorComplementoEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            } else if (editBairroEntrega.getText().length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorBairroEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            } else if (editCepEntrega.getText().length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorCepEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            } else if (editReferenciaEntrega.getText().length() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorReferenciaEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            } else if (indexCidade == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
                        .setMessage(getResources()
                                .getString(R.string.mensagemErrorCidadeEntrega))
                        .setPositiveButton("Ok", null)
                        .create().show();
                return true;
            }
        }
        return false;
    }

    /**
     * Both addresses are optional here, and only non-empty ones must be valid. The first address
     * is checked first, and focus moves to the field that failed.
     */
    private boolean VerificarEmailCopia() {
        if (!Calculos.validarEmail(editEmail1.getText().toString()) && !editEmail1.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorEmailInvalidoCapaPedido)
                    .setMessage(getResources()
                            .getString(R.string.mensagemErrorEmailPedidoInvalido,
                                    editEmail1.getText().toString()))
                    .setPositiveButton("Ok", null)
                    .create().show();
            editEmail1.requestFocus();
            return true;
        }else if (!Calculos.validarEmail(editEmail2.getText().toString()) && !editEmail2.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorEmailInvalidoCapaPedido)
                    .setMessage(getResources()
                            .getString(R.string.mensagemErrorEmailPedidoInvalido,
                                    editEmail2.getText().toString()))
                    .setPositiveButton("Ok", null)
                    .create().show();
            editEmail2.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Same rule as the second copy address, applied to the first email field.
     */
    private boolean VerificarSolicitarEmailCopia1() {
        if (Utilitarios.getParametros().getSolicitarEmailCopia() && editEmail1.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorPreencherEmailCapaPedido)
                    .setMessage(getResources()
                            .getString(R.string.mensagemErrorEmails,"1"))
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            editEmail1.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Returns true after showing an alert when a counter client order lacks the required
     * observation.
     */
    private boolean VerificarClienteBalcao() {
        // The client name is matched either upper-cased against the unaccented form or
        // case-insensitively against the accented form. For such a client the first observation
        // field must not be empty when the parameter demands it.
        if (Utilitarios.getParametros().isDigitarObsPedidoObrigatorio() &&
                (cliente.getRazaoSocial().toUpperCase().equals(
                        "CLIENTE BALCAO") || cliente.getRazaoSocial()
                        .equalsIgnoreCase("CLIENTE BALC\u00c3O")) && pedido.getObservacoes1().length() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorObservacaoClienteBalcao)
                    .setMessage(
                            String.format(getResources().getString(R.string.mensagemErrorObservacaoClienteBalcao),
                                    cliente.getRazaoSocial()))
                    .setPositiveButton("Ok", null)
                    .create().show();
            return true;
        }
        return false;
    }

    /**
     * Returns true after listing every tie-in product problem in one alert. It returns false when
     * the feature is off, the client is exempt or the list is empty.
     */
    private boolean VerificarVendaCasada () {
        if (Utilitarios.getParametros().isUsaProdutoCasado()) {
            if(cliente.getAplicarProdutoCasado()) {
                List produtosCasados = Pedidos.validarVendaCasada(banco, numeroPedido, nomeTabelaPedidos,
                        nomeTabelaPedidosItens, String.valueOf(prazoPagBase.getColunaPreco()), classPedQualEstoque);
                if (!produtosCasados.isEmpty()) {
                    StringBuilder errors = new StringBuilder();
                    for (int i = 0; i < produtosCasados.size(); i++) {
                        // The separator goes between entries only, so the message has no trailing
                        // blank line.
                        String br = i < produtosCasados.size() - 1 ?
                                System.getProperty("line.separator")
                                : "";
                        // The message wording depends on whether all tie-in products must be sold
                        // together.
                        if (Utilitarios.getParametros().isVendaCasadaObrigaVenderTodosProdutos()){
                            errors.append(String.format(getResources().getString(R.string.mensagemErrorProdutoVendaCasadoTrue),
                                    produtosCasados.get(i))).append(br);
                        }else {
                            errors.append(String.format(getResources().getString(R.string.mensagemErrorProdutoVendaCasadoFalse),
                                    produtosCasados.get(i))).append(br);
                        }
                    }
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.tituloAlertErro)
                            .setMessage(errors.toString())
                            .setPositiveButton("Ok", null)
                            .create().show();
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * The balance check runs only when classPedSalvaSaldoNegativo is false. The order's balance
	 * must be negative and stay negative after the original balance is added before it is compared
	 * with the limit. For example, a balance of -300 plus an original balance of 100 gives -200,
	 * which is blocked against a limit of -150.
	 */
	private boolean VerificarSePodeSalvarPedidoNegativo() {
		// Index 0 holds the RCA balance and index 1 holds the client-record balance.
		double[] saldoOriginal = saldoOriginal();
		double saldoConfigRCA = saldoOriginal[0];
		double saldoCadastroClientes = saldoOriginal[1];
		if (classPedSalvaSaldoNegativo == false) {
			// cliente com débito/crédito próprio usa o limite do cliente; senão, o limite do RCA
			if (cliente.isDebitoCreditoCliente()) {
				if (pedido.getSaldoDebitoCredito() < 0.0) {
					if ((pedido.getSaldoDebitoCredito() + saldoCadastroClientes) < 0.0) {
						if ((pedido.getSaldoDebitoCredito() + saldoCadastroClientes) < cliente.getLimiteDebito()) {
							new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorSaldoDebitoCreditoInsuficiente)
								.setMessage("Saldo de D\u00E9bito/Cr\u00E9dito insuficiente!")
								.setPositiveButton("Ok", null).create().show();

							return true;
						}
					}
				}
			} else {
				if (pedido.getSaldoDebitoCredito() < 0.0) {
					if ((pedido.getSaldoDebitoCredito() + saldoConfigRCA) < 0.0) {
						if ((pedido.getSaldoDebitoCredito() + saldoConfigRCA) < rca.getLimiteDebito()) {
							new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorSaldoDebitoCreditoInsuficiente)
								.setMessage("Saldo de D\u00E9bito/Cr\u00E9dito insuficiente!")
								.setPositiveButton("Ok", null).create().show();

							return true;
						}
					}
				}
			}
		}

		return false;
	}

	private boolean VerificarObservacao() {
		// Observation 1 needs only its own "required" flag. Observations 2 and 3 must also be
		// enabled before their emptiness is checked.
		if (Utilitarios.getParametros().isHabilitaObservacao1Obrigatoria()) {
			if (pedido.getObservacoes1().isEmpty()) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorObservacaoCliente)
					.setMessage(getResources().getString(R.string.mensagemErrorObservacaoCliente1))
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		if (Utilitarios.getParametros().isHabilitaObservacao2Obrigatoria() && Utilitarios.getParametros().isHabilitaObservacoes2()) {
			if (pedido.getObservacoes2().length() == 0) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorObservacaoCliente)
					.setMessage(getResources().getString(R.string.mensagemErrorObservacaoCliente2))
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		if (Utilitarios.getParametros().isHabilitaObservacao3Obrigatoria() && Utilitarios.getParametros().isHabilitaObservacoes3()) {
			if (pedido.getObservacoes3().length() == 0) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorObservacaoCliente)
					.setMessage(getResources().getString(R.string.mensagemErrorObservacaoCliente3))
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarLimiteCredito() {
		// Payment terms marked as not using the credit limit skip this check entirely.
		if (prazoPagBase.isNaoUsaLimiteCredito())
			return false;
		if (Utilitarios.getParametros().isBloqueaLimiteCredito()) {
			// The label holds a pt-BR amount, so thousands dots are removed and the decimal comma
			// is turned into a point, e.g. "1.234,56" becomes 1234.56. Any text not in that form
			// makes parseDouble throw.
			double valorLimiteCredito = Double.parseDouble(textLiberadoParaNovosPedidos.getText().toString().replace(".", "").replace(",", "."));
			// IPI and ICMS are added to the order total before it is compared with the available
			// limit.
			double valorTotalPedido = pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms();

			double valorLimiteLiberado = valorLimiteCredito - valorTotalPedido;
			if (valorLimiteLiberado < 0.0) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorSaldoDebitoCreditoInsuficiente)
					.setMessage("Limite de crédito do cliente é insuficiente!")
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarValorMinimoForma() {
		// When pending orders are summed toward the minimum value, this per-order check is
		// skipped. The same rule applies to the payment-term and price-table minimums.
		if (!Utilitarios.getParametros().isConsideraSomaPedidosPendentesValorMinimo()) {
			if (pedido.getTotalPedido(true) < valorMinimoFormaPag) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorPedidoInsuficiente)
					.setMessage("O valor do pedido é insuficiente para a forma de pagamento escolhida!")
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarValorMinimoPrazo() {
		if (!Utilitarios.getParametros().isConsideraSomaPedidosPendentesValorMinimo()) {
			if (pedido.getTotalPedido(true) < prazoPagBase.getValorMinimoPedido()) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorPedidoInsuficiente)
					.setMessage("O valor do pedido é insuficiente para o prazo de pagamento escolhido!")
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarValorMinimoTabelaPreco() {
		if (!Utilitarios.getParametros().isConsideraSomaPedidosPendentesValorMinimo()) {
			if (pedido.getTotalPedido(true) < valorMinimoTabelaPreco) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorPedidoInsuficiente)
					.setMessage("O valor do pedido é insuficiente para a tabela de preço escolhida!\n\nValor mínimo: " + Formatter.nfMonetario.format(valorMinimoTabelaPreco))
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarQtdMinimaItens() {
		if (qtdItensPed < prazoPagBase.getQtdMinimaItens()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorQuantidadePedidoInsuficiente)
				.setMessage("Quantidade de itens insuficientes para salvar o pedido.\n \nÉ preciso no mínimo " + prazoPagBase.getQtdMinimaItens() + " itens!")
				.setPositiveButton("Ok", null).create().show();

			return true;
		}

		return false;
	}

	/**
	 * A negative quantity in a combo always blocks the save, but the alert is shown only for the
	 * cover item, so the other items fail silently.
	 */
	private boolean VerificarItemCapa(int qtdItensPedindo, boolean combo, String mensagem, boolean itemCapa) {
		if (qtdItensPedindo < 0) {
			if (combo) {
				if (itemCapa) {
					new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
						.setMessage(mensagem)
						.setPositiveButton("Ok", null).create().show();
				}

				return true;
			}
		}

		return false;
	}

	private boolean VerificarPrazoDigitado() {
		if (Utilitarios.getParametros().isValidaPrazoDigitado()) {
			if (diasTotal1 <= 0) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorDataVencimentoInvalida)
					.setMessage("Datas de Vencimento inválidas!")
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarSeAceitaPrazoDigitado() {
		// Typed due dates are checked only when they are accepted (parameter >= 1) and
		// validarPrazosDigitaveis has run.
		if (Utilitarios.getParametros().getAceitaPrazoDigitado() >= 1) {
			if ((validarVencimentosPrazo) && (!validarVencimentos())) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorDataVencimentoInvalida)
					.setMessage("Datas de Vencimento inválidas!")
					.setPositiveButton("Ok", null).create().show();

				return true;
			}
		}

		return false;
	}

	private Date retornarDataAtual() {
		// Formatting and then parsing drops every field brSdf's pattern does not hold. If parsing
		// fails, the unrounded current time is returned.
		String DataHoraAtual = brSdf.format(new Date());
		try {
			return brSdf.parse(DataHoraAtual);
		} catch (Exception e) {
			return new Date();
		}
	}

	private boolean verificarProdutoItemDivergenteTabelaPreco() {
		int qtdTotalItensDivergentesBloqueantes = 0;
		String descricaoProdutoDestaque = "";

		try {
			PedidosItens itens = new PedidosItens(banco, nomeTabelaPedidosItens);

			if (itens.isContemItemDivergente(numeroPedido)) {
				Cursor cPedidosItens = itens.getByPedido(numeroPedido);

				boolean haProximo = cPedidosItens.moveToFirst();
				// The first row's description is kept so the catch message can name a product.
				descricaoProdutoDestaque = cPedidosItens.getString(cPedidosItens.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));

				if (haProximo) {
					do {
						PedidosItens.Divergencia itemDivergente = PedidosItens.Divergencia.retornarPorValor(cPedidosItens.getString(cPedidosItens.getColumnIndexOrThrow("ITEM_DIVERGENTE")));

						// When selling outside the allowed price is accepted, divergences "1" and
						// "2" are remapped to "0" and no longer count as blocking.
						if ((Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() > 0) && ((itemDivergente.getNumero().equals("1")) || (itemDivergente.getNumero().equals("2"))))
							itemDivergente = PedidosItens.Divergencia.retornarPorValor("0");

						// Only these divergences block the save. All others are ignored.
						switch (itemDivergente) {
							case PERCENTUAL_ACRESCIMO_INDISPONIVEL_TABELA_PRECO:
							case PERCENTUAL_DESCONTO_INDISPONIVEL_TABELA_PRECO:
							case PRODUTO_INDISPONIVEL_TABELA_PRECO:
							case PRODUTO_INDISPONIVEL_PARA_PROMOTOR:
							case PRODUTO_INDISPONIVEL_POR_PRAZOPAG_NA_POLITICA_COMERCIAL:
							case CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM:	
							case CLASSPED_BLOQUEIA_ALTERAR_PRECO:	
								qtdTotalItensDivergentesBloqueantes++;
								break;
							default:
								break;
						}
					} while (cPedidosItens.moveToNext());
				}
			}

			if (qtdTotalItensDivergentesBloqueantes > 0) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorProdutoInvalido)
					.setMessage(getResources().getString(R.string.mensagemErrorProdutosInvalido))
					.setPositiveButton("Ok", null).create().show();

				return true;
			}

            return false;
		} catch (Exception e) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
				.setMessage(getResources().getString(R.string.mensagemErrorItemDivergenteSemStatusDefinido, descricaoProdutoDestaque))
				.setPositiveButton("Ok", null).create().show();

			return true;
		}
	}

	private boolean varificarTabelaPrecoAlterada() {
		int qtdItensComTabelaAlterada = 0;
		String descricaoProdutoComTabelaAlterada = "";

		try {
			PedidosItens itens = new PedidosItens(banco, nomeTabelaPedidosItens);

			if (itens.isContemItemDivergente(numeroPedido)) {
				Cursor cPedidosItens = itens.getByPedido(numeroPedido);

				if (cPedidosItens.moveToFirst()) {
					do {
						PedidosItens.Divergencia itemDivergente = PedidosItens.Divergencia.retornarPorValor(cPedidosItens.getString(cPedidosItens.getColumnIndexOrThrow("ITEM_DIVERGENTE")));
						// The description is updated for every row, so the catch message names the
						// row being read when the failure happened.
						descricaoProdutoComTabelaAlterada = cPedidosItens.getString(cPedidosItens.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));

						// Only divergence "7" counts here. It raises a warning, but the save is
						// still blocked.
						if (itemDivergente.getNumero().equals("7"))
							qtdItensComTabelaAlterada++;
					} while (cPedidosItens.moveToNext());
				}
			}

			if (qtdItensComTabelaAlterada > 0) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
					.setMessage(getResources().getString(R.string.mensagemErrorPrecoTabelaAlterado))
					.setPositiveButton("Ok", null).create().show();

				return true;
			} else
				return false;
		} catch (Exception e) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao)
				.setMessage(getResources().getString(R.string.mensagemErrorItemDivergenteSemStatusDefinido, descricaoProdutoComTabelaAlterada))
				.setPositiveButton("Ok", null).create().show();

			return true;
		}
	}

	/**
	 * Runs in two passes over slots that differ from the placeholder text. The first pass, from
	 * slot 6 down to slot 2, checks that each date is not earlier than the one below it and sets
	 * the blue or red day label. The second pass, from slot 1 up, recounts days with the whole due
	 * day included and fills in the values.
	 */
	private void validarPrazosDigitaveis() {
		validarVencimentosPrazo = true;

		if (!textPrazoDigitado6.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			// 86400000 ms is one day. Integer division truncates toward zero, so a date 9 hours
			// ahead, or 9 hours behind, gives 0 days.
			long diasData6 = data6.getTime() - new Date().getTime();
			diasData6 = (diasData6 / 86400000);

			// Slots are processed from highest to lowest, so diasTotal5 and diasTotal4 here still
			// hold values from the previous run.
			if ((diasData6 >= diasTotal5) && (diasData6 > diasTotal4)) {
				diasTotal6 = (int) diasData6;
				// "dias" is used only above 1, so both 0 and 1 show "dia".
				textPrazoDigitadoDias6.setText(Html.fromHtml((diasTotal6 > 1 ? "<font color='blue'>" + diasTotal6 + "dias"
						: "<font color='blue'>" + diasTotal6 + "dia") + "</font>"));
			} else {
				diasTotal6 = 0;
				textPrazoDigitadoDias6.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			}

			textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
		}

		if (!textPrazoDigitado5.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData5 = data5.getTime() - new Date().getTime();
			diasData5 = (diasData5 / 86400000);

			if ((diasData5 >= diasTotal4) && (diasData5 > diasTotal3)) {
				diasTotal5 = (int) diasData5;
				textPrazoDigitadoDias5.setText(Html.fromHtml((diasTotal5 > 1 ? "<font color='blue'>" + diasTotal5 + "dias"
						: "<font color='blue'>" + diasTotal5 + "dia") + "</font>"));
			} else {
				diasTotal5 = 0;
				textPrazoDigitadoDias5.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			}

			textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
		}

		if (!textPrazoDigitado4.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData4 = data4.getTime() - new Date().getTime();
			diasData4 = (diasData4 / 86400000);

			if ((diasData4 >= diasTotal3) && (diasData4 > diasTotal2)) {
				diasTotal4 = (int) diasData4;
				textPrazoDigitadoDias4.setText(Html.fromHtml((diasTotal4 > 1 ? "<font color='blue'>" + diasTotal4 + "dias"
						: "<font color='blue'>" + diasTotal4 + "dia") + "</font>"));
			} else {
				diasTotal4 = 0;
				textPrazoDigitadoDias4.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			}

			textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
		}

		if (!textPrazoDigitado3.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData3 = data3.getTime() - new Date().getTime();
			diasData3 = (diasData3 / 86400000);

			if ((diasData3 >= diasTotal2) && (diasData3 > diasTotal1)) {
				diasTotal3 = (int) diasData3;
				textPrazoDigitadoDias3.setText(Html.fromHtml((diasTotal3 > 1 ? "<font color='blue'>" + diasTotal3 + "dias"
						: "<font color='blue'>" + diasTotal3 + "dia") + "</font>"));
			} else {
				diasTotal3 = 0;
				textPrazoDigitadoDias3.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			}

			textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
		}

		if (!textPrazoDigitado2.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData2 = data2.getTime() - new Date().getTime();
			diasData2 = (diasData2 / 86400000);

			// Slot 2 is compared only against slot 1.
			if (diasData2 >= diasTotal1) {
				diasTotal2 = (int) diasData2;
				textPrazoDigitadoDias2.setText(Html.fromHtml((diasTotal2 > 1 ? "<font color='blue'>" + diasTotal2 + "dias"
						: "<font color='blue'>" + diasTotal2 + "dia") + "</font>"));
			} else {
				diasTotal2 = 0;
				textPrazoDigitadoDias2.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			}

			textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
		}

		// soma 23:59:59 para contar o dia do vencimento inteiro
		if (!textPrazoDigitado1.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			// With a due date of today at 00:00 and a current time of 15:00, this gives 9h - 1s,
			// which is 0 days. Tomorrow at 00:00 gives 33h - 1s, which is 1 day. A past date gives
			// a value of 0 or less and stays 0.
			long diasData1 = (data1.getTime() + (86400000 - 1000)) - new Date().getTime();

			diasTotal1 = 0;
			if (diasData1 > 0)
				diasTotal1 = (int) (diasData1 / 86400000);

			preecherValoresPrazo1();
		}

		if (!textPrazoDigitado2.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData2 = (data2.getTime() + (86400000 - 1000)) - new Date().getTime();

			diasTotal2 = 0;
			if (diasData2 > 0)
				diasTotal2 = (int) (diasData2 / 86400000);

			preecherValoresPrazo2();
		}

		if (!textPrazoDigitado3.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData3 = (data3.getTime() + (86400000 - 1000)) - new Date().getTime();

			diasTotal3 = 0;
			if (diasData3 > 0)
				diasTotal3 = (int) (diasData3 / 86400000);

			preecherValoresPrazo3();
		}

		if (!textPrazoDigitado4.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData4 = (data4.getTime() + (86400000 - 1000)) - new Date().getTime();

			diasTotal4 = 0;
			if (diasData4 > 0)
				diasTotal4 = (int) (diasData4 / 86400000);

			preecherValoresPrazo4();
		}

		if (!textPrazoDigitado5.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData5 = (data5.getTime() + (86400000 - 1000)) - new Date().getTime();

			diasTotal5 = 0;
			if (diasData5 > 0)
				diasTotal5 = (int) (diasData5 / 86400000);

			preecherValoresPrazo5();
		}

		if (!textPrazoDigitado6.getText().toString().equals(getResources().getString(R.string.textPadraoPrazosDigitaveis))) {
			long diasData6 = (data6.getTime() + (86400000 - 1000)) - new Date().getTime();

			diasTotal6 = 0;
			if (diasData6 > 0)
				diasTotal6 = (int) (diasData6 / 86400000);

			preecherValoresPrazo6();
		}
	}
	
	/**
	 * Checks that the first quantidadeParcelas due-day totals run in non-decreasing order with the
	 * first above zero. Each term must also be strictly below the one two places later, so at most
	 * two installments share a day: 30,30,60 passes and 30,30,30 fails. Counts outside 1 to 6
	 * return false.
	 */
	private boolean validarVencimentosOrdem(int quantidadeParcelas) {
		if (quantidadeParcelas == 6) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3 &&
					 	 diasTotal1 < diasTotal4 && 
					 	 diasTotal1 < diasTotal5 &&
					 	 diasTotal1 < diasTotal6;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3 &&
	 				 	 diasTotal2 < diasTotal4 && 
	 				 	 diasTotal2 < diasTotal5 &&
	 				 	 diasTotal2 < diasTotal6;
			boolean p3 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	             diasTotal3 <= diasTotal4 && 
		 	             diasTotal3 < diasTotal5 &&
		 	             diasTotal3 < diasTotal6;
			boolean p4 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	        	 diasTotal3 <= diasTotal4 && 
		 	        	 diasTotal4 <= diasTotal5 &&
		 	        	 diasTotal4 < diasTotal6;
			boolean p5 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	        	 diasTotal3 <= diasTotal4 && 
		 	        	 diasTotal4 <= diasTotal5 &&
		 	        	 diasTotal5 <= diasTotal6;
					
			return (p1 && p2 && p3 && p4 && p5   && diasTotal1 > 0);
		} else if (quantidadeParcelas == 5) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3 &&
					 	 diasTotal1 < diasTotal4 && 
					 	 diasTotal1 < diasTotal5;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3 &&
	 				 	 diasTotal2 < diasTotal4 && 
	 				 	 diasTotal2 < diasTotal5;
			boolean p3 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	             diasTotal3 <= diasTotal4 && 
		 	             diasTotal3 < diasTotal5;
			boolean p4 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	        	 diasTotal3 <= diasTotal4 && 
		 	        	 diasTotal4 <= diasTotal5;
						
			return (p1 && p2 && p3 && p4 && diasTotal1 > 0);
		} else if (quantidadeParcelas == 4) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3 &&
					 	 diasTotal1 < diasTotal4;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3 &&
	 				 	 diasTotal2 < diasTotal4;
			boolean p3 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	             diasTotal3 <= diasTotal4;
					
			return (p1 && p2 && p3 && diasTotal1 > 0);
		} else if (quantidadeParcelas == 3) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3;
						
			return (p1 && p2&& diasTotal1 > 0);
		} else if (quantidadeParcelas == 2) {
			return (diasTotal1 <= diasTotal2 && diasTotal1 > 0);
		} else if (quantidadeParcelas == 1) {
			return (diasTotal1 > 0);
		} else {
			return false;
		}
	}
	
	/**
	 *  Valida os vencimentos para que fiquem em ordem crescente.
	 */
	private boolean validarVencimentos() {
		// The number of installments is taken from the highest non-zero total, so zero means
		// unused. A zero between set totals fails, because diasTotal1 must then be both above zero
		// and not above that zero.
		if (diasTotal6 > 0) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3 &&
					 	 diasTotal1 < diasTotal4 && 
					 	 diasTotal1 < diasTotal5 &&
					 	 diasTotal1 < diasTotal6;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3 &&
	 				 	 diasTotal2 < diasTotal4 && 
	 				 	 diasTotal2 < diasTotal5 &&
	 				 	 diasTotal2 < diasTotal6;
			boolean p3 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	             diasTotal3 <= diasTotal4 && 
		 	             diasTotal3 < diasTotal5 &&
		 	             diasTotal3 < diasTotal6;
			boolean p4 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	        	 diasTotal3 <= diasTotal4 && 
		 	        	 diasTotal4 <= diasTotal5 &&
		 	        	 diasTotal4 < diasTotal6;
			boolean p5 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	        	 diasTotal3 <= diasTotal4 && 
		 	        	 diasTotal4 <= diasTotal5 &&
		 	        	 diasTotal5 <= diasTotal6;
					
			return (p1 && p2 && p3 && p4 && p5   && diasTotal1 > 0);
		} else if (diasTotal5 > 0) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3 &&
					 	 diasTotal1 < diasTotal4 && 
					 	 diasTotal1 < diasTotal5;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3 &&
	 				 	 diasTotal2 < diasTotal4 && 
	 				 	 diasTotal2 < diasTotal5;
			boolean p3 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	             diasTotal3 <= diasTotal4 && 
		 	             diasTotal3 < diasTotal5;
			boolean p4 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	        	 diasTotal3 <= diasTotal4 && 
		 	        	 diasTotal4 <= diasTotal5;
						
			return (p1 && p2 && p3 && p4 && diasTotal1 > 0);
		} else if (diasTotal4 > 0) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3 &&
					 	 diasTotal1 < diasTotal4;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3 &&
	 				 	 diasTotal2 < diasTotal4;
			boolean p3 = diasTotal1 <= diasTotal2 && 
		 	             diasTotal2 <= diasTotal3 &&
		 	             diasTotal3 <= diasTotal4;
					
			return (p1 && p2 && p3 && diasTotal1 > 0);
		} else if (diasTotal3 > 0) {
			boolean p1 = diasTotal1 <= diasTotal2 && 
					 	 diasTotal1 < diasTotal3;
			boolean p2 = diasTotal1 <= diasTotal2 && 
	 				 	 diasTotal2 <= diasTotal3;
						
			return (p1 && p2 && diasTotal1 > 0);
		} else if (diasTotal2 > 0) {
			return (diasTotal1 <= diasTotal2 && diasTotal1 > 0);
		} else if (diasTotal1 >= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 
	 * Chama a Tela de Alterações de Livre Preenchimento caso seja necessário.
	 * 
	 */
	private void verificarSePrecisaPrencherFormularioObrigatorio() {
		
		// A result of 1 opens that single pending form, and a result above 1 opens the list. Zero
		// or a negative result goes straight to finalizing.
		int obrigatoriaPedente = Alteracao.isObrigatoriaPedente(banco, cliente.getCodCliente());

		if(obrigatoriaPedente==1){
			String alteracao = Alteracao.getCodAlteracaoPendenteObrigatoria(banco, cliente.getCodCliente());

			Intent intent = new Intent(this, FrmAlteracao.class);
			intent.putExtra("CODALTERACAO", alteracao);
			intent.putExtra("CODCLIENTE", cliente.getCodCliente());
			intent.putExtra("NUMERO_REFERENCIA", pedido.getNumeroPedido());
			// Both screens use request code 999, so their results cannot be told apart by request
			// code.
			startActivityForResult(intent, 999);
		} else if (obrigatoriaPedente>0){
			//carregar lista de alterações para o pedido
			Intent intent = new Intent(this, FrmAlteracoes.class);
			intent.putExtra("CODCLIENTE", cliente.getCodCliente());
			intent.putExtra("NUMERO_REFERENCIA", pedido.getNumeroPedido());
			startActivityForResult(intent, 999);
		} else {
			// The balances are updated before finalizarPedido runs.
			atualizarSaldoRCAeCLIENTE();
			atualizarSaldoTrocaRCA();
			finalizarPedido();
		} 
	}

	/**
	 * 
	 * Verifica se o cliente está fora da Cerca Virtual e se foi informada a Justificativa.
	 * 
	 */
	private boolean VerificarJustificativaGeolocalizacao() {
		// Only an empty field counts as missing, so a justification of spaces is accepted.
		if(exigirJustificativaPedidoForaCerca && editJustificativaCercaVirtual.getText().toString().length()==0){

			new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertErrorJustificativaPendente)
								.setMessage(getResources().getString(R.string.mensagemErrorSemJustificativaForaDaCercaVirtual, "esse PEDIDO"))
								.setPositiveButton("Ok", null)
								.create()
								.show();
			
			return true;
		}
		return false;
	}

	
	private boolean VerificarProdutoPCom5() {
		// Only the first item that fails is reported, because the method returns as soon as it
		// shows the alert.
		PedidosItens pedItens = new PedidosItens(banco, nomeTabelaPedidosItens);
		Cursor curPedItens = pedItens.getByPedido(pedido.getNumeroPedido());
		while (curPedItens.moveToNext()){
			String codProdutoOriginal = curPedItens.getString(curPedItens.getColumnIndexOrThrow("CODPRODUTO_ORIGINAL"));
			String descricaoProduto = curPedItens.getString(curPedItens.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));	
			int politicaComercial = curPedItens.getInt(curPedItens.getColumnIndexOrThrow("POLITICA_COMERCIAL"));
			String tipoDescPromix = curPedItens.getString(curPedItens.getColumnIndexOrThrow("TIPO_DESCPROMIX"));
			double PrecoVendaReajustado = curPedItens.getDouble(curPedItens.getColumnIndexOrThrow("PRECO_VENDA"));
			
			// Itens sem preço só são aceitos na política 5 com TIPO_DESCPROMIX "1" ou na política 6
			if(PrecoVendaReajustado <= 0 && !( (politicaComercial  == 5  && tipoDescPromix.equals("1")) || politicaComercial == 6)){
				new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertErrorProdutoIndisponivel)
				.setMessage(getResources().getString(R.string.mensagemErrorAlterarPedidoProdutoInsisponivel, descricaoProduto, codProdutoOriginal))
				.setPositiveButton("Ok", null)
				.create()
				.show();

				return true;
			}
		}
		
		return false;
	}
	
	private boolean VerificarAbatimentoPedido() {
		// Only a comma is swapped for a dot before parsing, so "12,50" becomes 12.5, while
		// "1.234,56" becomes "1.234.56", fails to parse and shows the invalid-value alert.
		if (Utilitarios.getParametros().isUsaAbatimentoNoPedido() && editAbatimentoDigitado.getText().length() > 0) {
			try {
				String value = editAbatimentoDigitado.getText().toString().replace(',', '.');
				double abatimento = Double.parseDouble(value);
				
				// A value equal to the maximum is accepted.
				if (abatimento > valorMaximoAbatimentoDigitado) {
					new AlertDialog.Builder(this)
									.setTitle(R.string.tituloAlertErro)
									.setMessage(getResources().getString(R.string.mensagemErrorAbatimentoPedidoAcimaPermitido))
									.setPositiveButton("Ok", null)
									.create()
									.show();
						
					// Focus goes back to the field so the user can correct the value.
					editAbatimentoDigitado.requestFocus();
					return true;
				} else {
					// The order keeps the typed value only after it passes the limit check.
					pedido.setAbatimentoDigitado(abatimento);
				}
			} catch (Exception e) {
				new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertErro)
								.setMessage(getResources().getString(R.string.mensagemErrorAbatimentoInvalido))
								.setPositiveButton("Ok", null)
								.create()
								.show();
				
				editAbatimentoDigitado.requestFocus();
				return true;
			}
		}
		
		return false;
	}

	private boolean VerificarPromotor() {
		// A promoter is required when the client demands one or when the parameter is on. Null and
		// empty both count as missing.
		if ( (cliente.isPromotorObrigatorio() || Utilitarios.getParametros().isUsaPromotorClienteProduto()) && 
			 ( pedido.getCodPromotor() == null || pedido.getCodPromotor().equals("")) ) {
			
			new AlertDialog.Builder(this)
							.setTitle(R.string.tituloAlertAtencao)
							.setMessage(getResources().getString(R.string.mensagemErrorPromotorInvalido))
							.setPositiveButton("Ok", null)
							.create()
							.show();
			
			return true;
		} 
		
		return false;
	}
	
	private boolean VerificarValorPedidoPorAgrupamentoPedido() {
		if (Utilitarios.getParametros().isValorMinimoPedidoPorAgrupamentoPedido()) {
			double valorMinimoAgrupamento = Pedidos.getValorMinimoAgrupamento(numeroPedido, pedido.getCodPrazoPag(), banco, nomeTabelaPedidosItens);
			// A total equal to the group minimum passes. Only a total below it blocks the order.
			if (valorMinimoAgrupamento > pedido.getTotalPedido()) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertErrorValorInvalidoAgrupamento)
						.setMessage(getResources().getString(R.string.mensagemErrorValorAbaixoAgrupamento, Formatter.nfPreco.format(pedido.getTotalPedido()), Formatter.nfMonetario.format(valorMinimoAgrupamento)))
						.setPositiveButton("Ok", null)
						.create()
						.show();
				return true;
			}

		}
		return false;
	}
	
	private boolean VerificarPercentualAbatimentoMaximo() {

		// Caso o valor do abatimento seja EQ a 999 não se validará o abatimento
		if(Utilitarios.getParametros().getPercentualMaximoAbatimentoNaTroca()!= 999) { // Se o valor não e o padrão 999...

			// The cast keeps the division fractional, so a percentage of 10 gives 0.10 rather than
			// 0. With a total of 1000 and 10 percent the maximum is 100, so an abatimento of
			// 100.01 is blocked.
			double abatimentoMaximo = pedido.getTotalPedido() * ((double) Utilitarios.getParametros().getPercentualMaximoAbatimentoNaTroca() /100.00);

			if (pedido.getAbatimento() > abatimentoMaximo) {

				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertAtencao)
						.setMessage(getResources().getString(R.string.mensagemErrorAbatimentoAcimaPermitido))
						.setPositiveButton("Ok", null)
						.create()
						.show();

				return true;
			}
		}

		return false;
	}

	private boolean VerificarProdutoIndisponivel() {
		// Stock is checked when the order class controls stock or when the order was already
		// validated.
		if (classPedControlaEstoque || pedido.isValidouPedido()) {
			StringBuilder produtosIndisponivel = PedidosItens.getProdutosIndisponivel(banco, nomeTabelaPedidosItens, numeroPedido);
			
			if (produtosIndisponivel.length() > 0) {
				new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertErrorProdutoIndisponivel)
								.setMessage(getString(R.string.mensagemErrorProdutoEstoqueIndisp, produtosIndisponivel.toString()))
								.setPositiveButton("Ok", null)
								.create()
								.show();
				
				return true;
			}
		}
		
		return false;
	}

	private boolean VerificarFilialProduto() {
		// Branch availability is checked only when the branch-product parameter is on, using the
		// order's own branch.
		if (Utilitarios.getParametros().isUsaFilialProduto()) {
			StringBuilder produtosIndisponivel = PedidosItens.getProdutoIndisponivelFilial(banco, pedido.getCodFilial(), nomeTabelaPedidosItens, numeroPedido);
			
			if (produtosIndisponivel.length() > 0) {
				new AlertDialog.Builder(this)
								.setTitle(R.string.tituloAlertErrorProdutoIndisponivel)
								.setMessage(getString(R.string.mensagemErrorProdutoEstoqueIndispFilial, produtosIndisponivel.toString()))
								.setPositiveButton("Ok", null)
								.create()
								.show();
				
				return true;
			}
		}
		
		return false;
	}

    /**
     * Returns true when the order is blocked and an alert has been shown. False means the check is
     * off or every item fits the selected classification. The other Verificar methods follow the
     * same rule.
     */
    private boolean VerificarProdutoClassificacaoPedido() {
        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            // The cursor is positioned on the selected classification before its
            // CODCLASSIFICACAOPED column is read.
            cClassificacaoPed.moveToPosition(indexClassPed);
            StringBuilder s = PedidosItens.getProdutosNaoValidosPelaClassificacaoPedido(banco, nomeTabelaPedidosItens, cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODCLASSIFICACAOPED")), pedido.getNumeroPedido());
            if (s.length() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErrorProdutoIndisponivel);
                alert.setMessage(getString(R.string.mensagemErrorClassPedProduto, new Object[]{s.toString()}));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return true;
            }
        }
        return false;
    }

    private boolean VerificarTabelaPreco() {
        // The check runs only when the price table enables CMV. The comparison is strict, so with
        // a maximum of 60 an order at 60 passes and one at 60.5 is blocked.
        if (tabelaPrecoCab.isHabilitaCmv() && Pedidos.getPercentualCMV(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume()) > tabelaPrecoCab.getPercentualCmvMedioMaximo()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.tituloAlertErrorCMVAcima);
            alert.setMessage(R.string.mensagemAtencaoCmvMaximoPedido);
            alert.setPositiveButton("Ok", null);
            alert.create().show();
            return true;
        }
        return false;
    }

    private boolean VerificarClassPedBloqueiaAlterarPreco() {
        if (tabelaPrecoCab.isHabilitaCmv() && Pedidos.getPercentualCMV(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume()) > tabelaPrecoCab.getPercentualCmvMedioMaximo()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.tituloAlertErrorCMVAcima);
            alert.setMessage(R.string.mensagemAtencaoCmvMaximoPedido);
            alert.setPositiveButton("Ok", null);
            alert.create().show();
            return true;
        }
        return false;
    }

    /**
     * Skipped when markup is not used or the parameters allow selling below the minimum. The
     * per-item check runs first; the whole-order check runs only if no item failed.
     */
    private boolean VerificarMarkup() {
        if (usaMarkup && !Utilitarios.getParametros().isPermiteVendaAbaixoMarkupMinimoPedido()) {
            int percentualMinimo = Pedidos.validarPercentualMarkupItens(banco, nomeTabelaPedidosItens, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), pedido.getNumeroPedido());
            // A positive value is the minimum percentage, and it is shown in the message.
            if (percentualMinimo > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErrorMarkupAcima);
                alert.setMessage(getResources().getString(R.string.mensagemAtencaoMarckupMinimoValidacaoItensPedido, String.valueOf(percentualMinimo), Utilitarios.getParametros().getTituloMarkup()));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return true;
            }
            if (!Pedidos.validarPercentualMarkup(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume())) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertAtencao);
                alert.setMessage(getString(R.string.mensagemAtencaoMarckupMinimoPedido, Utilitarios.getParametros().getTituloMarkup()));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first failing item, so only one alert is shown. All items are checked against
     * the order's own price table.
     */
    private boolean VerificarProdutoPCom3() {
        Cursor itenscursor = pItens.getByPedido(numeroPedido, PoliticaComercial.DESCONTO_PROGESSIVO);
        String codProduto;
        String descricao;
        String codTabelaPreco;
        double quantidade;
        double descontoAcrescimo;
        boolean resutado = false;
        boolean validado = false;

        while (itenscursor.moveToNext()) {
            codProduto = itenscursor.getString(itenscursor.getColumnIndexOrThrow("CODPRODUTO"));
            descricao = itenscursor.getString(itenscursor.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));

            // Valida se o produto esta na tabela
            codTabelaPreco = pedido.getCodTabelaPreco();
            quantidade = itenscursor.getDouble(itenscursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            descontoAcrescimo = itenscursor.getDouble(itenscursor.getColumnIndexOrThrow("DESCONTO_ACRESCIMO"));

            // The product must still be in the table before its progressive-discount percentage is
            // checked.
            validado = PComDescProPerc.validarPedidoItemComTabelaPreco(banco, codProduto, codTabelaPreco);
            if (!validado) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertAtencao);
                alert.setMessage(getResources().getString(R.string.mensagemErrorPrecoTabelaAlterado));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                resutado = true;
                break;
            }

            validado = PComDescProPerc.validarPedidoItemTemPercentualValido(banco, codProduto, codTabelaPreco, quantidade, descontoAcrescimo);
            if (!validado) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertAtencao);
                alert.setMessage(
                        getResources().getString(R.string.mensagemErrorProdutoPCom3ComDescontoInvalido, descricao));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                resutado = true;
                break;
            }

        }
        // Reached on both break and normal exit, so the cursor is always closed.
        itenscursor.close();
        return resutado;
    }

    private void finalizarPedido() {
        // Only this exact return message is cleared, so re-saving the order drops that rejection
        // note. Any other return text is kept.
        if (pedido.getObservacoesRetorno().equals("DATA FATURAMENTO INVALIDA, ALTERE PARA ENVIAR")) {
            pedido.setObservacoesRetorno("");
        }
        atualizarPedido();

        // atualizarPedido runs first so the saved record carries the current screen values.
        pedido.salvar();

        // Result 1 may be replaced by 2 in salvarEnviar for an existing order.
        setResultado(1);
        salvarGeolocalizacao();
        salvarHistorico();

        // Sending starts before the authorization step. The activity closes only if
        // criarAutorizacao returns true; otherwise it stays open.
        if (enviarPedido) {
            salvarEnviar();
        }
        if (Autorizacao.criarAutorizacao(banco, cliente, pedido, rca, ckOrcamento.isChecked(),
                nomeTabelaPedidosItens, this, h, saldoLiberadoCliente, true, pedidoNovo, null, null,
                "envio", "Gravado")) {

            finish();
        }
    }

    private void salvarGeolocalizacao() {
        if (Utilitarios.getParametros().getCadastraCoordenadaGpsPedido()) {
            // Nothing is stored when no position was captured. The justification text is attached
            // even when empty.
            if (geolocalizacao != null) {
                geolocalizacao.setJustificativa(editJustificativaCercaVirtual.getText().toString());
                GeoLocalizacao.cadastrar(geolocalizacao, banco, pedido.isEnviar(), 1);
            }
        }
    }

    private void salvarHistorico() {
        PedidoHistorico his = new PedidoHistorico();
        // The branches are tried in this order. A new order wins over the duplicate, cuts and
        // transfer flags.
        if (pedidoNovo) {
            his.insert(numeroPedido,
                    getString(R.string.mensagemInformacaoPedidoDigitado), getString(
                            R.string.mensagemInformacaoValorTotal, Formatter.nfPreco.format(pedido.getTotalPedido())),
                    banco, String.valueOf(pedido.getStatus()));
        } else if ((duplicar && !pedidoEnviado) || (pedidoCortes)) {
            his.insert(numeroPedido, getString(R.string.mensagemInformacaoPedidoDuplicado),
                    getString(R.string.mensagemInformacaoValorTotal, Formatter.nfPreco.format(pedido.getTotalPedido())),
                    banco, String.valueOf(pedido.getStatus()));
        } else if (transferencia && !pedidoEnviado) {
            his.insert(pedido.getNumeroPedidoReferencia(),
                    getString(R.string.mensagemInformacaoPedidoTransferido),
                    getString(R.string.mensagemInformacaoPedidoTransferidoNumero, numeroPedido), banco,
                    String.valueOf(pedido.getStatus()));
            his.insert(numeroPedido, getString(R.string.mensagemInformacaoPedidoTransferido),
                    getString(R.string.mensagemInformacaoPedidoTransferidoNumeroAnterior,
                            pedido.getNumeroPedidoReferencia()),
                    banco, String.valueOf(pedido.getStatus()));
        } else {
            if (pedidoEnviado) {
                his.insert(numeroPedido, getString(R.string.mensagemInformacaoPedidoAlteradoDepoisEnviado),
                        getString(R.string.mensagemInformacaoValorAlterado,
                                Formatter.nfPreco.format(pedido.getTotalPedido())),
                        banco, String.valueOf(pedido.getStatus()));
            } else {
                his.insert(numeroPedido, getString(R.string.mensagemInformacaoPedidoAlterado),
                        getString(R.string.mensagemInformacaoValorAlterado,
                                Formatter.nfPreco.format(pedido.getTotalPedido())),
                        banco, String.valueOf(pedido.getStatus()));
            }
        }
    }

    private void salvarEnviar() {
        // A new order is sent as is and keeps result 1. An edited one has its drawings and
        // temporary table copied to the fixed ones first and returns result 2.
        if (!pedidoNovo) {
            copiaArquivosdeTempPastaDesenhos();
            Pedidos.copiarPedidoTabelaTemporariaFixa(pedido, banco, "Frm Pedido salvarEnviar");
            setResultado(2);
        }
        FrmEnviarPedido.startActivity(this, pedido, tituloEnviarAgora, iconeEnviarAgora);
    }

    private void btnCancelar() {

        DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The deletion runs in the background while the wait cursor is shown. The
                // confirmation dialog is dismissed before the cursor appears.
                new WidgetWaitCursor(FrmPedido.this, new Handler()) {
                    @Override
                    protected void onPreExecute() {
                        dialog.dismiss();
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        PedidosLog.registrar(1, pedido.getNumeroPedido(), (pedidoNovo ? "Botão.Cancelar [NOVO]" : "Botão.Cancelar [ALTERAÇÃO]"), banco);
                        // The GERA_DEBITO column is read only when indexClassPed is non-negative,
                        // at the cursor's current position.
                        if (indexClassPed >= 0) {
                            classPedGeraDebito = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndexOrThrow("GERA_DEBITO"));
                        }
                        // The header, items and budget rows are removed first. The referenced
                        // order is then handled according to the mode.
                        pedido.delete(cliente, pedido.getNumeroPedido());
                        pItens.deleteByPedido(pedido.getNumeroPedido());
                        PedidoOrcamento.delete(pedido.getNumeroPedido(), nomeTabelaPedidoOrcamento, banco);

                        // This covers a plain edit of an existing order, not a copy or a transfer.
                        // The reference is cancelled with "0", then re-read from TB_PEDIDOS so its
                        // debit/credit and exchange balances are restored.
                        if (pedido.getNumeroPedidoReferencia() != null
                                && pedido.getNumeroPedidoReferencia().length() > 0 && !duplicar && !transferencia) {
                            pedido.cancelarPedido("0", pedido.getNumeroPedidoReferencia());
                            Pedidos pedidoAlt = Pedidos.getByNumeroPedido(pedido.getNumeroPedidoReferencia(), banco,
                                    "TB_PEDIDOS");
                            pedido.atualizarSaldoDebitoCredito(cliente, pedidoAlt, false, true);
                            pedido.atualizarSaldoTroca(pedido, true);
                        }

                        // For a transfer, the reference is cancelled with "1" and its status set
                        // to 0 before it is re-read. That way pedidoAlt carries the reset status
                        // when the balances are updated.
                        if (pedido.getNumeroPedidoReferencia() != null
                                && pedido.getNumeroPedidoReferencia().length() > 0 && transferencia) {
                            pedido.cancelarPedido("1", pedido.getNumeroPedidoReferencia());
                            Pedidos.AlterarStatusPedido(banco, 0, pedido.getNumeroPedidoReferencia());
                            Pedidos pedidoAlt = Pedidos.getByNumeroPedido(pedido.getNumeroPedidoReferencia(), banco,
                                    "TB_PEDIDOS");
                            pedido.atualizarSaldoDebitoCredito(cliente, pedidoAlt, false, false);
                            pedido.atualizarSaldoTroca(pedido, true);
                        }

                        // Every drawing whose file name starts with the order number is removed.
                        FileFilter fileFilter = new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                return pathname.getName().startsWith(numeroPedido);
                            }
                        };
                        File caminho = new File(nomePastaDesenhos);
                        if (caminho.exists() && caminho.isDirectory()) {
                            File[] files = caminho.listFiles(fileFilter);
                            // listFiles returns null on an I/O error; that case is skipped instead
                            // of iterated.
                            if (files != null) {
                                for (File file : files) {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                        setResultado(0);

                        // Cleared only after the order data is gone.
                        recuperacaoPedidoOnStop = false;
                        PathUtils.limparPastas();
                        finish();
                        return null;
                    }
                }.execute();
            }
        };

        String mensagem;
        String titulo;

        // The dialog text follows the same order of precedence as the history entries: new, copy
        // or cuts, transfer, then plain edit.
        if (pedidoNovo) {
            mensagem = getResources().getString(R.string.mensagemAlertCancelarPedido);
            titulo = getResources().getString(R.string.tituloAlertCancelarPedido);
        } else if (duplicar || pedidoCortes) {
            mensagem = getResources().getString(R.string.mensagemAlertCancelarCopiaPedido);
            titulo = getResources().getString(R.string.tituloAlertCancelarCopiaPedido);
        } else if (transferencia) {
            mensagem = getResources().getString(R.string.mensagemAlertCancelarTransferencia);
            titulo = getResources().getString(R.string.tituloAlertCancelarTransferencia);
        } else {
            mensagem = getResources().getString(R.string.mensagemAlertCancelarAlteracoes);
            titulo = getResources().getString(R.string.tituloAlertCancelarAlteracoes);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(mensagem);
        alert.setTitle(titulo);
        alert.setPositiveButton("Sim", confirm);
        alert.setNegativeButton("Não", null);
        alert.create().show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int posicao, long id) {
        // Only the suggestions spinner reacts; other spinners are ignored here.
        if (parent.getId() == R.id.FrmPedido_spinPedidoSugestoes) {
            carregarListaSugestoes(posicao, true);
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If data is null or has no extras, the exception is swallowed and index stays 0. The
		// picker branches below only use it when resultCode is RESULT_FIRST_USER.
		int index = 0;
		try {
			index = data.getExtras().getInt("INDEX");
		} catch (Exception e) {
		}
		// Request codes 100 to 1400 each belong to one picker screen. The chosen index is replayed
		// through that dialog's listener as if it had been picked there.
		if (requestCode == 100) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoTabelaPreco.onClick(aTabelaPreco, index);
			}
		} else if (requestCode == 200) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoFilial.onClick(aFilial, index);
			}
		} else if (requestCode == 300) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoPromotor.onClick(aPromotor, index);
			}
		} else if (requestCode == 400) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoTipoFrete.onClick(aTipoFrete, index);
			}
		} else if (requestCode == 500) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoTransportadora.onClick(aTransportadora, index);
			}
		} else if (requestCode == 600) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoClassificacaoPed.onClick(aClassificacaoPed, index);
			}
		} else if (requestCode == 700) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoPrazoPag.onClick(aPrazoPag, index);
			}
		} else if (requestCode == 800) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoFormaPag.onClick(aFormaPag, index);
			}
		} else if (requestCode == 900) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoPortador.onClick(aPortador, index);
			}
		} else if (requestCode == 1000) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoResponsavel.onClick(aResponsavel, index);
			}
		} else if (requestCode == 1100) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoMotorista.onClick(aMotorista, index);
			}
		} else if (requestCode == 1200) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoVeiculo.onClick(aVeiculo, index);
			}
		} else if (requestCode == 1300) {
			// Unlike the other pickers, this applies index with no resultCode check, so a result
			// without extras selects position 0.
			spinPedidoSugestoes.setSelection(index);
		} else if (requestCode == 1400) {
			if (resultCode == RESULT_FIRST_USER) {
				eventoRcaComissionado.onClick(aRcaComissionado, index);
			}
		} else if (requestCode == 99) {
			cTitulos = new Titulos(BancoDeDados.getInstance(this))
					.retornarTitulosPorCliente(cliente.getCodCliente());

			((TitulosClienteAdapter) listTitulos.getAdapter())
					.atualizarLista(cTitulos);
		} else if (resultCode == 3) {
			String codProduto = data.getExtras().getString("CODPRODUTO");
			String temDesenhoTecnico = data.getExtras().getString(
					"TEM_DESENHO_TECNICO");
			String nomeDesenho = data.getExtras().getString("DESENHO_TECNICO");
			int politicaComercial = data.getExtras().getInt("POLITICA_COMERCIAL");
			
			String codPcom = null;
			// CODPCOM is read only for commercial policies 2 and 5, and TIPO_DESC and PRI_SEC only
			// for 5. Otherwise null is passed to deleteByPedido.
			if (politicaComercial == 2 || politicaComercial == 5)
				codPcom = data.getExtras().getString("CODPCOM");
			String tipoDesc = null, priSec = null;
			if (politicaComercial == 5){
				tipoDesc = data.getExtras().getString("TIPO_DESC");
				priSec = data.getExtras().getString("PRI_SEC");
			}
			
			// The drawing file is removed before its item row, while its name is still at hand;
			// only the flag "1" counts as having a drawing.
			if (temDesenhoTecnico != null
					&& temDesenhoTecnico.equals("1"))
				excluiDesenho(nomeDesenho);
				
			new PedidosItens(banco,nomeTabelaPedidosItens).deleteByPedido(numeroPedido, codProduto, codPcom, politicaComercial,tipoDesc,priSec);
				atualizarPedidoItens(true);
				esconderBotaoEnviar();
		} else if (requestCode == 999) {
			// The order is finalized only when no mandatory change is pending for the client (0).
			// The balance updates must run before finalizarPedido.
			if (Alteracao.isObrigatoriaPedente(banco, cliente.getCodCliente()) == 0) {
				atualizarSaldoRCAeCLIENTE();
				atualizarSaldoTrocaRCA();
				finalizarPedido();
			}
		} else if (resultCode == 1
				|| resultCode == 10
				&& data.getExtras().getBoolean("ATUALIZOU"))
		{
			atualizarPedidoItens(true);
			esconderBotaoEnviar();
		}
		else if (resultCode == 2)
		{
			String codprod = data.getExtras().getString("PRODUTO_CODPRODUTO");
			String desenho = data.getExtras().getString("PRODUTO_DESENHO_TECNICO");
			String temDesenhoTecnico = data.getExtras().getString("PRODUTO_EXISTE_DESENHO");
			int politicaComercial = data.getExtras().getInt("PRODUTO_SEQUENCIAL");
			String nomeDesenho = null;
			// With flag "0" the drawing name is stored as null.
			if (!temDesenhoTecnico.equals("0"))
				nomeDesenho = desenho;
			PedidosItens.atualizarTemDesenhoTecnico(banco, numeroPedido, codprod, nomeDesenho, temDesenhoTecnico,politicaComercial,nomeTabelaPedidosItens);

			atualizarPedidoItens(true);
			esconderBotaoEnviar();			
		}
		else if	(resultCode == 10)
		{
			atualizarPedidoItens(true);
		}
	}

	@Override
	public void finish() {
		if (this.recuperacaoPedidoOnStop) this.recuperacaoPedidoOnStop = false;
		
		// An edited existing order (result 1, not new) has its temp drawings and temp table copied
		// to the fixed ones first. The deletions below would otherwise wipe that data before it is
		// saved.
		if (this.resultado == 1 && !this.pedidoNovo)
		{
			copiaArquivosdeTempPastaDesenhos();
			Pedidos.copiarPedidoTabelaTemporariaFixa(this.pedido,this.banco, "Frm Pedido finish");
		}
		
		// These clean-ups run on every finish, whether or not the order was saved.
		Pedidos.deletePedidosNaoFinalizados(this.banco);
		Pedidos.deleteDadosTabelaTemporaria(this.banco);
		Produtos.excluirMarcacaoProximoPedido(this.banco);
		
		Log.i("FrmPedido", "finish");
		super.finish();
	}

	private void copiaArquivosdeDesenhosPastaTemp()
	{
		// The folders are cleared before copying, so TMP holds only this order's drawings. Missing
		// files are skipped, and copy errors are ignored.
		PathUtils.limparPastas();
		Cursor pedidoItens = PedidosItens.getByPedido(this.banco, numeroPedido,nomeTabelaPedidosItens);
		
		for (boolean hasItem = pedidoItens.moveToFirst(); hasItem; hasItem = pedidoItens.moveToNext())
		{
			String nomeDesenho = pedidoItens.getString(pedidoItens.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
			File desenho = new File(PathUtils.getPastaArquivosDesenho() + nomeDesenho);
			if (desenho.exists())
			{
				try 
				{
					FileCopy.copy(desenho.getPath(), PathUtils.getPastaArquivosTMP() + nomeDesenho);
				} 
				catch (IOException e) 
				{
				}
			}
		}
		pedidoItens.close();
	}
	
	private void copiaArquivosdeTempPastaDesenhos()
	{
		FileFilter desenhosFilter = new FileFilter() {
	        public boolean accept(File file) {
	            return file.getName().startsWith(numeroPedido);
	    }};
		
	    File arquivosAntigos = new File(PathUtils.getPastaArquivosDesenho());
	    // All drawing files whose names start with this order number are deleted first. A drawing
	    // removed while editing therefore does not survive after the temp copies are restored.
	    if (arquivosAntigos.exists() && arquivosAntigos.isDirectory())//Exclui os arquivos antigos
	    {
	    	File[] arquivos = arquivosAntigos.listFiles(desenhosFilter);
	    	if (arquivos != null)
	    	{
	    		for (File arquivo : arquivos)
	    			arquivo.delete();
	    	}
	    }
	    
		// This always reads TB_PEDIDOS_ITENS_TEMP, whatever nomeTabelaPedidosItens holds, because
		// this runs before finish clears the temporary table.
		Cursor pedidoItens = PedidosItens.getByPedido(this.banco, numeroPedido,"TB_PEDIDOS_ITENS_TEMP");
		for (boolean hasItem = pedidoItens.moveToFirst(); hasItem; hasItem = pedidoItens.moveToNext())
		{
			String nomeDesenho = pedidoItens.getString(pedidoItens.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
			File desenho = new File(PathUtils.getPastaArquivosTMP() + nomeDesenho);
			if (desenho.exists())
			{
				try 
				{
					FileCopy.copy(desenho.getPath(), PathUtils.getPastaArquivosDesenho() + nomeDesenho);
				} 
				catch (IOException e) 
				{
				}
			}
		}
		pedidoItens.close();
		// TMP is cleared only after every copy back has been tried. A failed copy is ignored, and
		// that file is lost with the folder.
		PathUtils.limparPastas();
	}
	
	public void excluiDesenho(String nomeDesenho) 
	{
		// The folder and file name are joined directly, so nomePastaDesenhos must end with a path
		// separator.
		File desenho = new File(this.nomePastaDesenhos + nomeDesenho);
		Log.i("excluiDesenho", this.nomePastaDesenhos + nomeDesenho);
		if (desenho.exists())
			desenho.delete();
	}

	/**
	 * Each item's drawing is deleted while the rows still exist; once deleteByPedido runs, the
	 * names are gone.
	 */
	private void excluirTodosItensPedido()
	{
		Cursor cDadosExcluirPedido = PedidosItens.getByPedido(this.banco, this.numeroPedido,nomeTabelaPedidosItens);
		for (boolean itensExcluir = cDadosExcluirPedido.moveToFirst(); itensExcluir; itensExcluir = cDadosExcluirPedido.moveToNext())
		{
			String nomeDesenho = cDadosExcluirPedido.getString(cDadosExcluirPedido.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
			excluiDesenho(nomeDesenho);
		}
		this.pItens.deleteByPedido(this.pedido.getNumeroPedido());
		this.atualizarPedidoItens(true);
	}

	/**
	 * This reads the current row of cClassificacaoPed, which must already be positioned. The stock
	 * and branch steps at the end read the same row.
	 */
	private void carregarClassificacaoPed()
	{
		this.classPedDescricao = this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("DESCRICAO"));
		this.classPedQualEstoque = this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("QUAL_ESTOQUE"));
		this.classPedGeraDebito = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("GERA_DEBITO"));
		this.classPedSalvaSaldoNegativo = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("SALVA_SALDO_NEGATIVO")) == 1;
		this.classPedPerminiteNaoEnviarPedido = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("PERMITE_NAO_ENVIAR"));
		this.classPedSalvaPedidoOrcamento = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("SALVA_PEDIDO_ORCAMENTO"));
		this.classPedCalcularSt = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("CALCULAR_ST")) == 1;
		// ORCAMENTO is compared as text against "1", while the other flags are read as ints.
		this.classPedOrcamento = this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("ORCAMENTO")).equals("1");
		this.classPedTroca = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("TROCA")) == 1;
		this.classPedBloqueiaAlterarPreco = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("BLOQUEIA_ALTERAR_PRECO")) == 1;
		// When price changes are blocked, the return percentage is forced to 0 and its panel is
		// hidden instead of loading the default.
		if (this.classPedBloqueiaAlterarPreco)
		{
			this.opRetorno = 0;
			LinearLayout llytPoliticaRetorno = (LinearLayout) this.findViewById(R.id.FrmPedido_llytPoliticaRetornoMaster);
			llytPoliticaRetorno.setVisibility(View.GONE);
		}
		else
			this.carregarPoliticaRetorno(Utilitarios.getParametros().getPercentualDefaultRetorno());
		this.verificaPorOndeControlaEstoque();
		this.carregarFilialClasped();
		Log.i("classPedControlaEstoque", String.valueOf(this.classPedControlaEstoque));
	}

	/**
	 * Parameter 2 reads the classification's CONTROLA_ESTOQUE, and parameter 1 always controls.
	 * With parameter 3 stock is controlled when billing is today or earlier, so a billing date of
	 * tomorrow gives false. Any other value disables control.
	 */
	private void verificaPorOndeControlaEstoque() {
		if (Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 2)
			this.classPedControlaEstoque = this.cClassificacaoPed.getInt(this.cClassificacaoPed.getColumnIndexOrThrow("CONTROLA_ESTOQUE")) == 1;
		else if(Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 3)
		{
			try
			{
				Date dataAtual = new Date();
				Date dataFaturamento = this.pedido.getDataFaturamento();
				if(dataFaturamento.getTime() <= dataAtual.getTime())
					this.classPedControlaEstoque = true;
				else
					this.classPedControlaEstoque = false;
			}
			catch (Exception e)
			{
				//essa exceção acontece se a data de faturamento vier null
				//nesse caso o estoque é sempre controlado
				this.classPedControlaEstoque = true;
			}
		}
		else
			this.classPedControlaEstoque = Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 1 ? true : false;
		
		Log.i("classPedControlaEstoque", this.classPedControlaEstoque ? "SIM" : "NÃO");
	}

	/**
	 * The classification's branch overwrites the order's branch only when both classification and
	 * product branches are enabled and the order-level branch is not.
	 */
	private void carregarFilialClasped() {
		if (Utilitarios.getParametros().isUsaClassPedFilial() && 
			Utilitarios.getParametros().isUsaFilialProduto() &&
			!Utilitarios.getParametros().isUsaFilial()) 
			this.pedido.setCodFilial(this.cClassificacaoPed.getString(this.cClassificacaoPed.getColumnIndexOrThrow("CODFILIAL")));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("FrmPedido", "onItemClick");

		if (parent == this.listItensPedido) {
			// Keeps the offset of the first visible row so the list position can be restored
			// later; it is 0 when the list is empty.
			View lastView = this.listItensPedido.getChildAt(0);
			this.top = (lastView == null) ? 0 : lastView.getTop();
			WidgetQuickAction qa = new WidgetQuickAction(this);
			WidgetQuickActionItem itemExcluir = new WidgetQuickActionItem(
					position, "Excluir", this.getResources().getDrawable(
							R.drawable.ic_pedido_excluir));

			WidgetQuickActionItem itemAlterar = new WidgetQuickActionItem(
					position, "Alterar", this.getResources().getDrawable(
							R.drawable.ic_pedido_alterar));

			WidgetQuickActionItem itemAlerta = new WidgetQuickActionItem(
					position, "Alerta", this.getResources().getDrawable(
							R.drawable.ic_alerta));

			WidgetQuickActionItem itemInformacoes = new WidgetQuickActionItem(
					position, "Informações", this.getResources().getDrawable(
							R.drawable.ic_informacao));

			WidgetQuickActionItem itemDesenho = new WidgetQuickActionItem(
					position, "Desenho", this.getResources().getDrawable(
							R.drawable.ic_desenho_tecnico));

			WidgetQuickActionItem itemClassificacao = new WidgetQuickActionItem(
					position, "Classificação", this.getResources().getDrawable(
							R.drawable.ic_classificar_produto));
			
			WidgetQuickActionItem itemLegendaComodato = new WidgetQuickActionItem(
					position, Utilitarios.getParametros().getLegendaTroca()	, this.getResources().getDrawable(
							R.drawable.ic_troca));
			
			// This relies on list positions matching cursor positions one to one.
			this.cItens.moveToPosition(position);
			int politicaComercial = this.cItens.getInt(this.cItens.getColumnIndexOrThrow("POLITICA_COMERCIAL"));
			double precoVenda = this.cItens.getDouble(this.cItens.getColumnIndexOrThrow("PRECO_VENDA"));
			
			// item sem preço dessa política só mostra as informações
			if(politicaComercial == 6 && precoVenda == 0){
				qa.addActionItem(itemInformacoes);
				qa.show(view);
				qa.setOnActionItemClickListener(this);
				return;
			}
			
			qa.addActionItem(itemExcluir);
			qa.addActionItem(itemAlterar);

			// Which actions appear depends on the icons the row binding made visible in the
			// clicked view.
			if (view.findViewById(
					R.id.FrmPedido_listItensPedido_Item_imgDivergenciaQtdAtendida)
					.getVisibility() == View.VISIBLE) {
				qa.addActionItem(itemAlerta);
			}

			if (view.findViewById(
					R.id.FrmPedido_listItensPedido_Item_imgTemDesenhoTecnico)
					.getVisibility() == View.VISIBLE) {
				qa.addActionItem(itemDesenho);
			}

			if (view.findViewById(
					R.id.FrmPedido_listItensPedido_Item_imgProdutoClassificado)
					.getVisibility() == View.VISIBLE) {
				qa.addActionItem(itemClassificacao);
			}
			// If QUANTIDADE_TROCA is not in the cursor, getColumnIndexOrThrow throws, and the
			// exchange action is simply left out.
			try
			{
				if(this.cItens.getDouble(this.cItens.getColumnIndexOrThrow("QUANTIDADE_TROCA")) > 0)
					qa.addActionItem(itemLegendaComodato);
			}
			catch (Exception e) {
			}
			qa.show(view);
			qa.setOnActionItemClickListener(this);
		} else if (parent == this.listTitulos) {
			Intent intent = new Intent(this, FrmVisualizarTitulo.class);
			Bundle bundle = new Bundle();
			this.cTitulos.moveToPosition(position);
			bundle.putString("CODCLIENTE", this.cTitulos.getString(this.cTitulos
					.getColumnIndexOrThrow("CODCLIENTE")));
			bundle.putString("CODTITULO", this.cTitulos.getString(this.cTitulos
					.getColumnIndexOrThrow("CODTITULO")));
			intent.putExtras(bundle);

			// Request 99 is used only when title write-off is enabled; its result reloads the
			// client's titles into the list.
			if (Utilitarios.getParametros().isHabilitaBaixaTitulo()) {
				this.startActivityForResult(intent, 99);
			} else {
				this.startActivity(intent);
			}
		}
	}
	@Override
	public void onItemClick(final WidgetQuickAction quickAction, final int pos,
			final int actionId) {

		// The quick action's id is used as the cursor row, so the id must equal the row index of
		// the tapped item; every column below is read from that row.
		cItens.moveToPosition(actionId);
		final double qtdPedidoItem = cItens.getDouble(cItens
				.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
		final String codProd = cItens.getString(cItens
				.getColumnIndexOrThrow("CODPRODUTO"));
		final int seqItem = cItens.getInt(cItens
				.getColumnIndexOrThrow("SEQUENCIAL"));
		final String temDesenho = cItens.getString(cItens
				.getColumnIndexOrThrow("TEM_DESENHO_TECNICO"));
		final String nomeDesenho = cItens.getString(cItens
				.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
		final String codPcom = cItens.getString(cItens
				.getColumnIndexOrThrow("CODPCOM"));
		final String tipoDescPromix = cItens.getString(cItens
				.getColumnIndexOrThrow("TIPO_DESCPROMIX"));
		final String priSec = cItens.getString(cItens
				.getColumnIndexOrThrow("PRI_SEC"));
		final int politicaComercial = cItens.getInt(cItens
				.getColumnIndexOrThrow("POLITICA_COMERCIAL"));
		// Titles are compared as exact strings, accents included, so a renamed menu label falls
		// through to the default branch.
		switch (quickAction.getActionItem(pos).getTitle()) {
		case "Excluir":
			// The drawing file is deleted only when the flag is exactly "1", and before the item
			// row is removed.
			if (temDesenho != null && temDesenho.equals("1")) {
				excluiDesenho(nomeDesenho);
			}
			pItens.deleteByPedido(pedido.getNumeroPedido(), codProd, codPcom,
					politicaComercial, seqItem, tipoDescPromix);
			System.gc();
			break;
		case "Alterar":
			// Editing is allowed only while the system validity check passes; otherwise only the
			// alert is shown.
			boolean dataValidade = RotinasSegurancaUtils.verificarValidadeSistema(
					this, false);
			if (dataValidade) {
				WidgetBuscaProdutos.buscaProdutoPorCodigo(this, banco, codProd,
						this.cliente, this.pItens, this.prazoPagBase,
						classPedQualEstoque, saldoLiberadoCliente, opRetorno,
						nomeTabelaPedidosItens, pedido.getNumeroPedido(),
						codClassificacaoPedSelecionado, pedido.getCodFilial(),
						false, 0, classPedCalcularSt,
						codTabelaPrecoSelecionada, classPedControlaEstoque,
						codPromotorSelecionado, politicaComercial, codPcom,
						priSec, tabelaPrecoCab, seqItem, classPedTroca,
						classPedBloqueiaAlterarPreco);
			} else {
				new AlertDialog.Builder(this)
						.setTitle(
								R.string.tituloAlertErrorDataValidadeExpiradaSistema)
						.setMessage(
								"Data de validade do sistema expirada. É necessário conexão para liberação!")
						.setPositiveButton("Ok", null).create().show();
			}
			break;
		case "Desenho":
			final String nomeDesenho2 = cItens.getString(cItens
					.getColumnIndexOrThrow("NOME_DESENHO_TECNICO"));
			final Produtos produtos = new Produtos(banco);
			final ProdutoBase produto;
			ProdutoBase[] produtosBase = produtos.getByCodigo(codProd, false,
					false, pedido.getCodFilial(), cliente.getCodCliente());
			if (produtosBase.length > 0)
				produto = produtosBase[0];
			else
				produto = null;
			// Without a stored drawing name, one is built from the order, product and sequence;
			// for example order "123", product "P9", sequence 2 gives "123_P9_2.jpg".
			final String nomeArquivoDestino = nomeDesenho2 != null ? nomeDesenho2
					: numeroPedido + "_" + codProd + "_" + seqItem + ".jpg";
			final Intent it2 = new Intent(FrmPedido.this,
					FrmDesenhoTecnico.class);
			Log.i("ParaOndeSalvar", nomePastaDesenhos + nomeArquivoDestino);
			it2.putExtra("DESENHO_TECNICO", nomePastaDesenhos
					+ nomeArquivoDestino);
			// The mandatory flag is sent only when the product was found, since produto is null
			// otherwise.
			if(produtosBase.length > 0)
				it2.putExtra("DESENHO_TECNICO_OBRIGATORIO", produto.getDesenhoTecnicoObrigatorio().equals("1"));

			it2.putExtra("PRODUTO_CODPRODUTO", codProd);
			it2.putExtra("PRODUTO_SEQUENCIAL", seqItem);
			// Request code 0 is the value the result handler receives for this screen.
			startActivityForResult(it2, 0);
			break;
		case "Informações":
			double qtdInterna;
			try {
				// If the column is absent or unreadable, the quantity shown is 0 instead of
				// aborting the dialog.
				qtdInterna = cItens
						.getDouble(cItens
								.getColumnIndexOrThrow("QUANTIDADE_PEDIDO_ITEM_ORIGEM"));
			} catch (Exception e) {
				qtdInterna = 0;
			}
			final String msg = getString(
					R.string.mensagemInformacaoItemBonificadoNaVendaDeOutroItem,
					Formatter.nfQuantidade.format(qtdInterna),
					cItens.getString(cItens
							.getColumnIndexOrThrow("DESCRICAO_PRODUTO_ORIGEM")));
			new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertInformacao)
					.setMessage(msg).setPositiveButton("Ok", null).create()
					.show();
			break;
		case "Alerta":
			String msgErro = "";

			final String descricaoItem = cItens.getString(cItens
					.getColumnIndexOrThrow("DESCRICAO_PRODUTO"));
			try {
				PedidosItens.Divergencia dvg = PedidosItens.Divergencia.retornarPorValor(cItens
						.getString(cItens
								.getColumnIndexOrThrow("ITEM_DIVERGENTE")));
				// With this parameter above zero, divergences "1" and "2" are mapped to "0", so no
				// price message is shown for them.
				if (Utilitarios.getParametros().getAceitaVendaPrecoForaPermitido() > 0) {
					// desconto ou acrescimo indisponibilizado ou maior que
					// o
					// permitido
					if (dvg.getNumero().equals("1")
							|| dvg.getNumero().equals("2")) {
						dvg = PedidosItens.Divergencia.retornarPorValor("0");
					}
				}
				final double precoOriginal = cItens
						.getDouble(cItens
								.getColumnIndexOrThrow("PRECO_VENDA_ORIGINAL"));
				final double precoNovo = cItens
						.getDouble(cItens
								.getColumnIndexOrThrow("PRECO_VENDA"));
				String strClassComercial = "";
				switch (cItens
						.getInt(cItens
								.getColumnIndexOrThrow("POLITICA_COMERCIAL"))) {
				case 0:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial0();
					break;
				case 1:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial1();
					break;
				case 2:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial2();
					break;
				case 3:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial3();
					break;
				case 4:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial4();
					break;
				case 5:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial5();
					break;
				case 6:
					strClassComercial = Utilitarios.getParametros()
							.getLegendaPoliticaComercial6();
					break;
				}

				// Filled from the client only when empty; the value stays in the field for later
				// alerts.
				if (descricaoTabelaPrecoSelecionada == null
						|| descricaoTabelaPrecoSelecionada.length() == 0)
					descricaoTabelaPrecoSelecionada = cliente
							.getCodTabelaPreco(codTabelaPrecoSelecionada, true);

				switch (dvg) {
				case PERCENTUAL_ACRESCIMO_INDISPONIVEL_TABELA_PRECO:
					msgErro += String
							.format(getResources()
									.getString(
											R.string.mensagemErrorTabelaPrecoProdutoPercentualInvalido),
									descricaoItem,
									descricaoTabelaPrecoSelecionada,
									"acréscimo") + "\n";
					break;
				case PERCENTUAL_DESCONTO_INDISPONIVEL_TABELA_PRECO:
					msgErro += String
							.format(getResources()
									.getString(
											R.string.mensagemErrorTabelaPrecoProdutoPercentualInvalido),
									descricaoItem,
									descricaoTabelaPrecoSelecionada,
									"desconto") + "\n";
					break;
				case PRODUTO_INDISPONIVEL_TABELA_PRECO:
					msgErro += String
							.format(getResources()
									.getString(
											R.string.mensagemErrorTabelaPrecoProdutoInvalido),
									descricaoItem,
									descricaoTabelaPrecoSelecionada) + "\n";
					break;
				case PRODUTO_INDISPONIVEL_PARA_PROMOTOR:
					msgErro += String
							.format(getResources()
									.getString(
											R.string.mensagemErrorPromotorClienteProdutoInvalido),
									descricaoItem, nomePromotorSelecionado)
							+ "\n";
					break;
				case PRODUTO_INDISPONIVEL_POR_PRAZOPAG_NA_POLITICA_COMERCIAL:
					// This message always shows the legend of commercial policy 1, whatever policy
					// the item has.
					msgErro += String
							.format(getResources()
									.getString(
											R.string.mensagemErrorPromocaoIndisponivelPrazoProdutoInvalido),
									Utilitarios.getParametros()
											.getLegendaPoliticaComercial1(),
									descricaoItem, prazoPagBase.getDescricao())
							+ "\n";
					break;
				case CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM:
					msgErro += getResources()
							.getString(
									R.string.mensagemErrorClassPedNaoPermiteAlterarPrecoProdutoPcom,
									classPedDescricao, strClassComercial)
							+ "\n\n";
					break;
				case CLASSPED_BLOQUEIA_ALTERAR_PRECO:
					msgErro += getResources().getString(
							R.string.mensagemErrorClassPedNaoPermiteAlterarPrecoProduto, classPedDescricao)
							+ "\n";
					break;
				case PRODUTO_INDISPONIVEL:
					msgErro += String
							.format(getResources().getString(
									R.string.mensagemErrorProdutoInvalido),
									descricaoItem)
							+ "\n";
					break;

				case PRECO_REAJUSTADO:
					msgErro += String
							.format(getResources()
									.getString(
											R.string.mensagemErrorProdutoAlteradoInvalido),
									Formatter.nfPreco.format(precoOriginal),
									Formatter.nfPreco.format(precoNovo))
							+ "\n";
					break;
				case PERCENTUAL_DESCONTO_INDISPONIVEL_PCOM3:
					msgErro += getResources().getString(
							R.string.mensagemErrorProdutoPCom3ComDescontoInvalido,
							descricaoItem)
							+ "\n";
					break;
				default:
					break;
				}

				double quantidadeTroca = cItens
						.getDouble(cItens
								.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
				double quantidadeBonificacao = cItens
						.getDouble(cItens
								.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
				final double qtdDisponivelItem = cItens
						.getDouble(cItens
								.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"));
				// For example, with an order of 10, an exchange of 2, a bonus of 1 and 12
				// available: with stock control 13 > 12 raises the stock message; without it 10 <=
				// 12 does not.
				if (!classPedControlaEstoque) {
					quantidadeTroca = 0;
					quantidadeBonificacao = 0;
				}
				final double qtdTotal = qtdPedidoItem + quantidadeTroca
						+ quantidadeBonificacao;
				// o quantidadeDisponivel ira contar a troca e ou bonificacao
				// somente caso o classPed "controlar estoque" esteja marcado
				if (qtdTotal > qtdDisponivelItem) {
					Produtos prod = new Produtos(banco);
					try {
						String codFilial = pedido.getCodFilial();
						ProdutoBase p;
						p = prod.getByCodigo(codProd, false, false, codFilial,
										cliente.getCodCliente())[0];
						String data = Formatter.sdfDateTimeBR
								.format(p.getDataHoraAtualizacao());
						// Assumes the formatted text has the date in its first 10 characters and
						// the time from position 11 on.
						msgErro += "Validação em "
								+ data.substring(0, 10) + " as "
								+ data.substring(11) + " retornou: \n";
						try {
							msgErro += " ";
							msgErro += "\n";
						} catch (Exception e) {
						}
					} catch (Exception e) {
						// This replaces msgErro instead of appending, so any divergence message
						// built above is discarded.
						msgErro = "Data e Hora da validação indisponível! \n\n";
					}
					try {
						// -1 is treated as "availability unknown" and gets its own message instead
						// of quantities.
						if (qtdDisponivelItem != -1) {
							// caso a qtd do item seje maior que o total de
							// estoque do produto(independente se a qtd
							// disponivel pelo cliente seje diferente de
							// zero ou mais)
							if (qtdTotal == qtdDisponivelItem) {
							} else {
								if (qtdPedidoItem > 0)
									msgErro += "Qtd. Venda: "
											+ Formatter.nfQuantidade
													.format(qtdPedidoItem)
											+ "\n";
								if (quantidadeTroca > 0)
									msgErro += "Qtd. "
											+ Utilitarios
													.getParametros()
													.getLegendaTroca()
											+ ": "
											+ Formatter.nfQuantidade
													.format(quantidadeTroca)
											+ "\n";
								if (quantidadeBonificacao > 0)
									msgErro += "Qtd. Bonificação: "
											+ Formatter.nfQuantidade
													.format(quantidadeBonificacao)
											+ "\n";
								msgErro += "\n";
								msgErro += "Qtd. Disponível: "
										+ Formatter.nfQuantidade
												.format(qtdDisponivelItem);
							}
						} else {
							msgErro += "Não foi possivel validar o item do pedido!\n";
						}
					} catch (Exception error) {
						msgErro += getResources().getString(
								R.string.mensagemErrorItemDivergenteSemStatusDefinido,
								descricaoItem);
					}
				} else {
					// A null dvg is tested first, so the getNumero calls that follow never run on
					// null; divergences 2 to 9 and "10" skip the branch check.
					if (dvg == null || dvg.getNumero().equals("2")
							|| dvg.getNumero().equals("3")
							|| dvg.getNumero().equals("4")
							|| dvg.getNumero().equals("5")
							|| dvg.getNumero().equals("6")
							|| dvg.getNumero().equals("7")
							|| dvg.getNumero().equals("8")
							|| dvg.getNumero().equals("9")) {
						// nenhuma mensagem adicional
					}

					// produto controlado por filial: verifica se esta
					// disponivel na filial do pedido
					else if (!dvg.getNumero().equals("10")
							&& pedido.getCodFilial() != null
							&& Utilitarios.getParametros().isUsaFilialProduto()) {
						if (!PedidosItens.isProdutoDisponivelFilial(banco,
								pedido.getCodFilial(), codProd)) {
							// The description is added only if a divergence message has not
							// already included it, so it is not shown twice.
							if (!msgErro.contains(descricaoItem)) {
								msgErro += descricaoItem;
							}
							msgErro += "\n\n";
							msgErro += "Produto indisponível na filial selecionada!";
						} else {
							double[] qtdsIndisponiveis = PedidosItens.getProdutosEstoqueIndisponivel(
									banco, nomeTabelaPedidosItens, numeroPedido,
									pedido.getCodFilial(), classPedQualEstoque,
									codProd, seqItem);
							// quantidade de produtos para venda
							double qtdVenda = qtdsIndisponiveis[0];
							// quantidade de produtos para troca
							double qtdTroca = qtdsIndisponiveis[1];
							// quantidade de estoque
							double qtdEstoque = qtdsIndisponiveis[2];
							// quantidade de produtos para bonificação
							double qtdBonif = qtdsIndisponiveis[3];
							if (!msgErro.contains(descricaoItem)) {
								msgErro += descricaoItem;
							}
							msgErro += "\n\n";
							if (qtdVenda > 0)
								msgErro += "Qtd. Venda: "
										+ Formatter.nfQuantidade.format(qtdVenda)
										+ "\n";
							if (qtdTroca > 0)
								msgErro += "Qtd. "
										+ Utilitarios.getParametros().getLegendaTroca()
										+ ": "
										+ Formatter.nfQuantidade.format(qtdTroca)
										+ "\n";
							if (qtdBonif > 0)
								msgErro += "Qtd. Bonificação: "
										+ Formatter.nfQuantidade.format(qtdBonif)
										+ "\n";
							msgErro += "\n";
							msgErro += "Qtd. Estoque: "
									+ Formatter.nfQuantidade.format(qtdEstoque);
						}
					}
				}
			} catch (Exception e) {
				msgErro += getResources().getString(
						R.string.mensagemErrorItemDivergenteSemStatusDefinido,
						descricaoItem);
			}

			new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertAtencao).setMessage(msgErro)
					.setPositiveButton("Ok", null).create().show();
			break;
		case "Classificação":
			String classi = cItens.getString(cItens
					.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPROD"));
			final double largura_mm = cItens.getDouble(cItens
					.getColumnIndexOrThrow("LARGURA_MM"));
			final double comprimento_mm = cItens.getDouble(cItens
					.getColumnIndexOrThrow("COMPRIMENTO_MM"));
			final double altura_mm = cItens.getDouble(cItens
					.getColumnIndexOrThrow("ALTURA_MM"));
			final double espessura_mm = cItens.getDouble(cItens
					.getColumnIndexOrThrow("ESPESSURA_MM"));
			final double fundo_mm = cItens.getDouble(cItens
					.getColumnIndexOrThrow("FUNDO_MM"));
			final double calculado_peso = cItens.getDouble(cItens
					.getColumnIndexOrThrow("CALCULADO_PESO"));
			final double calculado_unidade_1 = cItens.getDouble(cItens
					.getColumnIndexOrThrow("CALCULADO_UNIDADE_1"));
			final double calculado_unidade_2 = cItens.getDouble(cItens
					.getColumnIndexOrThrow("CALCULADO_UNIDADE_2"));

			StringBuilder sbMsg = new StringBuilder();
			sbMsg.append(classi);
			sbMsg.append(System.getProperty("line.separator"));
			sbMsg.append(System.getProperty("line.separator"));

			// Every '.' is removed from the formatted number, so the result is only right if this
			// formatter never uses '.' as its decimal separator.
			if (largura_mm > 0) {
				sbMsg.append("Largura: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(largura_mm).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (comprimento_mm > 0) {
				sbMsg.append("Comprimento: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(comprimento_mm).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (altura_mm > 0) {
				sbMsg.append("Altura: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(altura_mm).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (espessura_mm > 0) {
				sbMsg.append("Espessura: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(espessura_mm).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (fundo_mm > 0) {
				sbMsg.append("Fundo: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(fundo_mm).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (calculado_unidade_1 > 0) {
				sbMsg.append("Unidade 1: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(calculado_unidade_1).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (calculado_unidade_2 > 0) {
				sbMsg.append("Unidade 2: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(calculado_unidade_2).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			if (calculado_peso > 0) {
				sbMsg.append("Peso: ");
				sbMsg.append(Formatter.nfUnidadeMedidaClassificacaoProduto
						.format(calculado_peso).replace(".", ""));
				sbMsg.append(System.getProperty("line.separator"));
			}

			// Drops the final character, which is always the last line separator; for example
			// "Tipo A\n\nLargura: 10\n" is shown without its trailing "\n".
			int tamanhoString = sbMsg.toString().equals("") ? 0 : sbMsg
					.length() - 1;
			if (!sbMsg.toString().equals(""))
				new AlertDialog.Builder(this)
						.setTitle("Classificação do Produto")
						.setMessage(
								sbMsg.substring(0, tamanhoString)).setPositiveButton(
										"Ok", null).create().show();
			break;
		default:
			// The exchange label comes from the parameters at run time, and a Java case label must
			// be a constant, so it is matched here instead.
			if(quickAction.getActionItem(pos).getTitle().equals(Utilitarios.getParametros().getLegendaTroca())){
				
				final double qtdTroca = cItens.getDouble(cItens
						.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
				final String descTroca = cItens.getString(cItens
						.getColumnIndexOrThrow("DESCRICAO_TROCA"));
				final String dataTroca = cItens.getString(cItens
						.getColumnIndexOrThrow("DATA_TROCA"));

				StringBuilder sbMsg2 = new StringBuilder();
				// Reason and date are shown only when there is an exchange quantity, so with no
				// quantity the text stays empty and no dialog appears.
				if (qtdTroca > 0) {
					sbMsg2.append("Qtd. da "+Utilitarios.getParametros().getLegendaTroca()+" : ");
					sbMsg2.append(Formatter.nfQuantidade.format(qtdTroca));
				}

				if (qtdTroca > 0 && descTroca != null && descTroca.length() > 0
						&& Utilitarios.getParametros().isUsaMotivoTroca()) {
					sbMsg2.append(System.lineSeparator());
					sbMsg2.append(System.lineSeparator());
					sbMsg2.append("Motivo da "+Utilitarios.getParametros().getLegendaTroca()+" : ");
					sbMsg2.append(descTroca);
				}

				if (qtdTroca > 0 && dataTroca != null && dataTroca.length() > 0
						&& Utilitarios.getParametros().isHabilitarDataDeTroca()) {
					sbMsg2.append(System.lineSeparator());
					sbMsg2.append(System.lineSeparator());
					// If the date cannot be parsed, the date line is left out, but the two
					// separators above have already been appended.
					try {
						sbMsg2.append("Data da "+Utilitarios.getParametros().getLegendaTroca()+" : "
								+ Formatter.sdfDateBR
										.format(Formatter.sdfDateBanco.parse(dataTroca)));
					} catch (ParseException e) {
					}
				}

				if (!sbMsg2.toString().equals(""))
					new AlertDialog.Builder(this)
							.setTitle(Utilitarios.getParametros().getLegendaTroca()+" do Produto")
							.setMessage(sbMsg2.toString())
							.setPositiveButton("Ok", null).create().show();
			}
			break;
		}

		// Runs after every action, including those that only show a dialog and titles that match
		// no branch.
		atualizarPedidoItens(true);
	}

	// LINEARLAYOUTS
	// Debito Credito Troca

	// EDITS

	// TEXTVIEWS

	// DTOs

	// OBJETOS

	// VARIÁVEIS AUXILIARES
											// ja
	// possui em banco

	@Override
	public void afterTextChanged(Editable s) {

		// One watcher serves every observation field and the return percentage. The changed field
		// is found by matching this Editable's hash code against each field's current Editable. A
		// change that matches none of them does nothing.
		if (s.hashCode() == this.editObservacoes1.getText().hashCode()) {
			this.textQtdCaracteresObservacoes1.setText(String.format("(%d/%d)",
					this.editObservacoes1.getText().length(),
					Utilitarios.getParametros().getTamanhoObsPedido()));
		} else if (s.hashCode() == this.editObservacoes2.getText().hashCode()) {
			this.textQtdCaracteresObservacoes2.setText(String.format("(%d/%d)",
					this.editObservacoes2.getText().length(),
					Utilitarios.getParametros().getTamanhoObsPedido()));
		} else if (s.hashCode() == this.editObservacoes3.getText().hashCode()) {
			this.textQtdCaracteresObservacoes3.setText(String.format("(%d/%d)",
					this.editObservacoes3.getText().length(),
					Utilitarios.getParametros().getTamanhoObsPedido()));
		} else if (s.hashCode() == this.editObservacoesEntrega.getText()
				.hashCode()) {
			this.textQtdCaracteresObservacoesEntrega
					.setText(String.format("(%d/%d)",
							this.editObservacoesEntrega.getText().length(),
							Utilitarios.getParametros().getTamanhoObsPedido()));
		} else if (s.hashCode() == this.editPercentualRetorno.getText()
				.hashCode()) {
			// Text that does not parse, including empty text, is treated as 0. Both the local
			// value and this.opRetorno then hold 0.
			double opRetorno = 0;
			try {
				opRetorno = Formatter.nfPerc.parse(
						this.editPercentualRetorno.getText().toString())
						.doubleValue();
				this.opRetorno = opRetorno;
			} catch (Exception e) {
				opRetorno = 0;
				this.opRetorno = opRetorno;
			}
			// The sign picks the text color: positive, negative, or black for exactly zero.
			if (opRetorno > 0) {
				this.editPercentualRetorno.setTextColor(this.getResources()
						.getColor(R.color.monetario_positivo));
			} else if (opRetorno < 0) {
				this.editPercentualRetorno.setTextColor(this.getResources()
						.getColor(R.color.monetario_negativo));
			} else {
				this.editPercentualRetorno.setTextColor(this.getResources()
						.getColor(R.color.preto));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the cancel flow, so it never reaches the default finish.
		// Home is consumed as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.btnCancelar();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Every focus change, gained or lost, saves the order's current state first.
		this.atualizarPedido();

		// When focus moves anywhere other than the percentage field, a blank percentage is
		// refilled with "0". This setText fires afterTextChanged again, which leaves opRetorno at
		// 0.
		if (v.getId() != R.id.FrmPedido_editPercentualRetorno
				&& this.editPercentualRetorno.getText().length() == 0) {
			this.editPercentualRetorno.setText("0");
		}
	}

	@Override
	public void onStop() {
		// Each lifecycle callback logs before calling super. "Indisponível" is logged when there
		// is no order or no order number yet.
		PedidosLog.registrar(2,
				this.pedido != null && this.pedido.getNumeroPedido() != null? this.pedido.getNumeroPedido() : "Indisponível",
				"FrmPedido.onStop", banco);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		PedidosLog.registrar(2,
				this.pedido != null && this.pedido.getNumeroPedido() != null? this.pedido.getNumeroPedido() : "Indisponível",
				"FrmPedido.onDestroy", banco);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		PedidosLog.registrar(2,
				this.pedido != null && this.pedido.getNumeroPedido() != null? this.pedido.getNumeroPedido() : "Indisponível",
				"FrmPedido.onPause", banco);
		super.onPause();
	}

	@Override
	public void onResume() {
		PedidosLog.registrar(2,
				this.pedido != null && this.pedido.getNumeroPedido() != null? this.pedido.getNumeroPedido() : "Indisponível",
				"FrmPedido.onResume", banco);
		super.onResume();
		// Runs after super.onResume so that no field keeps focus when the screen returns.
		this.clearFocus();
	}

	@Override
	public void onRestart() {
		PedidosLog.registrar(2,
				this.pedido != null && this.pedido.getNumeroPedido() != null? this.pedido.getNumeroPedido() : "Indisponível",
				"FrmPedido.onRestart", banco);
		super.onRestart();
	}

	@Override
	public void onStart() {
		PedidosLog.registrar(2,
				this.pedido != null && this.pedido.getNumeroPedido() != null? this.pedido.getNumeroPedido() : "Indisponível",
				"FrmPedido.onStart", banco);
		super.onStart();
	}

	/**
	 * Keeps the value locally and also makes it the activity result returned to the caller.
	 */
	public void setResultado(int resultado) {
		this.resultado = resultado;
		setResult(resultado);
	}

	/**
	 * rca must already be loaded, because its limit and last order number are read here. The
	 * dialog is built once and reused by every later display.
	 */
	private void inicializarPoliticaDebitoCreditoTroca() {
		this.llytPoliticaTroca = (LinearLayout) findViewById(R.id.FrmPedido_llytPoliticaTroca);
		this.llytPoliticaTrocaMaster = (LinearLayout) findViewById(R.id.FrmPedido_llytPoliticaTrocaMaster);

		this.llytPoliticaTroca.setVisibility(View.VISIBLE);
		this.llytPoliticaTrocaMaster.setVisibility(View.VISIBLE);

		this.llytPoliticaTroca.setOnClickListener(this);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View viewAlertSaldo = inflater.inflate(
				R.layout.frm_pedido_politica_saldotroca, null);

		this.textAlertDisponivelUltrapassouTroca = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertDisponivelUltrapassouTroca);
		this.textAlertLimiteTrocaRca = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertLimiteTrocaRCA);
		this.textAlertNumeroUltimoPedidoTroca = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertNumeroUltimoPedidoTroca);
		this.textAlertSaldoTrocaPedido = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertSaldoTrocaPedido);
		this.textAlertSaldoTrocaRCA = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertSaldoTrocaRCA);
		this.textAlertDisponivelValorTroca = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertDisponivelValorTroca);
		this.textAlertLegendaSaldoTrocaRCA = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertLegendaSaldoTrocaRCA);
		this.textAlertLegendaLimiteTrocaRCA = (TextView) viewAlertSaldo
				.findViewById(R.id.FrmPedido_textAlertLegendaLimiteTrocaRCA);

		// preenche as labels fixas
		this.textAlertLimiteTrocaRca.setText(Formatter.nfMonetario.format(rca
				.getLimiteTroca()));
		this.textAlertNumeroUltimoPedidoTroca.setText(rca.getNumeroUltPedido());

		this.textAlertLegendaSaldoTrocaRCA
				.setText(getString(R.string.textLegendaSaldoDebitoCreditoTrocaRCA));
		this.textAlertLegendaLimiteTrocaRCA
				.setText(getString(R.string.textLegendaLimiteDebitoTrocaRCA));

		this.aTrocaRCA = new AlertDialog.Builder(this)
				.setView(viewAlertSaldo)
				.setTitle(
						this.getResources().getString(
								R.string.tituloAlertPoliticaTroca))
				.setPositiveButton("Ok", null).create();
	}

	/**
	 * For saldoTrocaRCA = -100, saldoTrocaOriginalPedido = -30, order balance = -50 and limit =
	 * 200: saldoTroca = -100 + 30 - 50 = -120. disponivel = (200 + 120) * -1 = -320.
	 */
	private void llytPoliticaDebitoCreditoTroca() {
		double saldoTrocaRCA = rca.getSaldoTroca();
		double limiteTroca = rca.getLimiteTroca();
		double saldoTrocaPedido = pedido.getSaldoTroca();

		// Atualiza o saldo de troca do rca somando o saldo de troca do pedido
		double saldoTroca = saldoTrocaRCA;
		// Only a negative stored balance is backed out. A positive or zero original balance stays
		// inside the RCA balance.
		if (saldoTrocaOriginalPedido < 0)
			// Retira o saldo já utilizado para poder visualizar o saldo cheio
			saldoTroca -= saldoTrocaOriginalPedido;
		// Atualiza o saldo de troca pela respectiva alteração do pedido
		saldoTroca += saldoTrocaPedido;

		// Disponível = (limite - saldo) com o sinal invertido
		double disponivelTroca = (limiteTroca - saldoTroca) * -1;

		String numUltPedido = rca.getNumeroUltPedido();

		this.textAlertLimiteTrocaRca.setText(Formatter.nfMonetario
				.format(limiteTroca));
		this.textAlertNumeroUltimoPedidoTroca.setText(numUltPedido);

		this.textAlertSaldoTrocaRCA
				.setText(Formatter.nfMonetario.format(saldoTroca));
		// A value of exactly zero keeps whatever color the view already had.
		if (saldoTroca < 0) {
			this.textAlertSaldoTrocaRCA.setTextColor(this.getResources()
					.getColor(R.color.monetario_negativo_dialog));
		} else if (saldoTroca > 0) {
			this.textAlertSaldoTrocaRCA.setTextColor(this.getResources()
					.getColor(R.color.monetario_positivo_dialog));
		}

		this.textAlertSaldoTrocaPedido.setText(Formatter.nfMonetario
				.format(saldoTrocaPedido));
		if (saldoTrocaPedido < 0) {
			this.textAlertSaldoTrocaPedido.setTextColor(this.getResources()
					.getColor(R.color.monetario_negativo_dialog));
		} else if (saldoTrocaPedido > 0) {
			this.textAlertSaldoTrocaPedido.setTextColor(this.getResources()
					.getColor(R.color.monetario_positivo_dialog));
		}

		this.textAlertDisponivelValorTroca.setText(Formatter.nfMonetario
				.format(disponivelTroca));
		if (disponivelTroca < 0) {
			this.textAlertDisponivelValorTroca.setTextColor(this.getResources()
					.getColor(R.color.monetario_negativo_dialog));
		} else if (disponivelTroca > 0) {
			this.textAlertDisponivelValorTroca.setTextColor(this.getResources()
					.getColor(R.color.monetario_positivo_dialog));
		}

		this.aTrocaRCA.show();
	}

	/**
	 * Returns true only when the alert was shown. It returns false when the policy is off or the
	 * order has no exchange balance.
	 */
	private boolean VerificarSaldoTroca() {
		if (!Utilitarios.getParametros().isUsaPoliticaDebitoCreditoTroca())
			// Se não está utilizando a politica de saldo de troca, sai fora
			return false;

		double saldoTroca = pedido.getSaldoTroca();
		if (saldoTroca == 0) {
			return false;
		}

		// For example, an order balance of -150 against 100 available gives 150 > 100, so the
		// alert is shown. A positive order balance negates to a negative number, which triggers
		// only if the available amount is lower still.
		if ((saldoTroca * -1) > rca.getDisponivelTroca()) {
			// Crédito insuficiente, saldo do pedido é maior que o
			// saldo disponível para troca, emite alerta
			new AlertDialog.Builder(this)
					.setTitle(
							R.string.tituloAlertErrorSaldoDebitoCreditoInsuficiente)
					.setMessage("Saldo de Troca insuficiente!")
					.setPositiveButton("Ok", null).create().show();
			return true;
		}
		return false;
	}

	/**
	 * Uses the same arithmetic as the dialog and stores the result both in rca and in the
	 * database. Because rca's own balance is overwritten, the next call starts from the adjusted
	 * value.
	 */
	private void atualizarSaldoTrocaRCA() {
		if (Utilitarios.getParametros().isUsaPoliticaDebitoCreditoTroca()) {
			double saldoRCA = rca.getSaldoTroca();

			double saldoTroca = saldoRCA;

			if (this.saldoTrocaOriginalPedido < 0)
				saldoTroca -= this.saldoTrocaOriginalPedido;

			saldoTroca += pedido.getSaldoTroca();

			rca.setSaldoTroca(saldoTroca);
			rca.atualizarSaldoTroca(saldoTroca, Rca.getInstance(banco)
					.getCodRca());
		}
	}

	/**
	 * Looks at this client's orders from N days ago up to now. It returns true and fills the two
	 * public message fields only when an earlier order passes the similarity threshold.
	 */
	public boolean verificarSemelhancaPedidosAnteriores() {
		if (Utilitarios.getParametros().isCompararPedidosSemelhantes()) {
			// A setting of 7 becomes -7, so the window starts seven days before the current
			// moment.
			int dias = Utilitarios.getParametros()
					.getDiasCompararPedidosSemelhantes() * -1;
			Calendar calendario = Calendar.getInstance();
			calendario.add(Calendar.DAY_OF_MONTH, dias);
			Date dataInicial = calendario.getTime();
			Date dataFinal = new Date();
			String numPedido;
			Pedidos p = new Pedidos(banco, "TB_PEDIDOS");
			ArrayList<PedidoSemelhante> listaPedidos = new ArrayList<PedidoSemelhante>();
			Cursor cParametros = p.getTodosPedidos(cliente.getCodCliente(),
					dataInicial, dataFinal);
			for (boolean primeiro = cParametros.moveToFirst(); primeiro; primeiro = cParametros
					.moveToNext()) {
				numPedido = cParametros.getString(cParametros
						.getColumnIndexOrThrow("NUMERO_PEDIDO"));
				// The order being edited is never compared with itself.
				if (numPedido.equals(numeroPedido)) {
					continue;
				}
				// Built from the current order number and then filled with the earlier order's
				// data for comparison.
				PedidoSemelhante pSemelhante = new PedidoSemelhante(banco,
						nomeTabelaPedidos, nomeTabelaPedidosItens, numeroPedido);
				String codClassificacao = cParametros.getString(cParametros
						.getColumnIndexOrThrow("CODCLASSIFICACAOPED"));
				String prazo = cParametros.getString(cParametros
						.getColumnIndexOrThrow("CODPRAZOPAG"));
				String formaPag = cParametros.getString(cParametros
						.getColumnIndexOrThrow("CODFORMAPAG"));
				String codTabela = cParametros.getString(cParametros
						.getColumnIndexOrThrow("CODTABELAPRECO"));
				Double totalPedido = cParametros.getDouble(cParametros
						.getColumnIndexOrThrow("TOTAL_PEDIDO"));
				pSemelhante.PreencherPedidoAnterior(
						cParametros.getString(cParametros
								.getColumnIndexOrThrow("NUMERO_PEDIDO")),
						codClassificacao, prazo, formaPag, codTabela,
						totalPedido,
						Formatter.convertDateTime2(cParametros
								.getString(cParametros
										.getColumnIndexOrThrow("DATAHORA"))));
				if (pSemelhante.isAcimaPermitido()) {
					listaPedidos.add(pSemelhante);
					// Stops at the first match, so the list holds at most one order.
					break;
				}
			}

			if (listaPedidos.size() > 0) {
				for (PedidoSemelhante pedidoSemelhante : listaPedidos) {
					this.mensagemPedidoSemelhante = pedidoSemelhante
							.getMensagem(this);
					this.numeroPedidoSemelhante = pedidoSemelhante
							.getNumeroPedidoComparacao();
				}
				return true;
			}
		}
		return false;
	}

	private void carregarAbaSugestoes() {
		TabHost.TabSpec tab2 = this
				.getTabHost()
				.newTabSpec("Sugestões")
				.setIndicator("Sugestões",
						getResources().getDrawable(R.drawable.ic_pedido_alterar))
				.setContent(R.id.FrmPedido_llyt_PedidoSugestoes);

		// Adicionando a aba na activity
		this.getTabHost().addTab(tab2);
	}

	/**
	 * The result comes entirely from getFiltrosSugestoes. The selected price table and
	 * classification must be set before this is called.
	 */
	private ArrayList<Spanned> listaOpcoesSugestoes() {
		ArrayList<Spanned> lista = new ArrayList<Spanned>();

		lista = ProdutoSugestaoCliente.getFiltrosSugestoes(this.banco,
				this.numeroPedido, this.nomeTabelaPedidosItens,
				this.codTabelaPrecoSelecionada, cliente,
				this.pedido.getCodFilial(), codClassificacaoPedSelecionado);

		return lista;
	}


    /**
     * Sets up the suggestions panel views on first use, then rebuilds the options spinner when its
     * contents change. It shows a message instead of options while the header check asks to skip
     * suggestions.
     */
    private void carregarOpcoesSugestoes() {
        // Views are looked up lazily so this method can run many times. The divider decoration
        // sits inside the null check so it is added only once; adding it again would stack
        // dividers.
        if (textSemSugestoes == null) {
            textSemSugestoes = (TextView) findViewById(R.id.FrmPedido_textSemSugestao);
        }

        if (listPedidosSugestoes == null) {
            listPedidosSugestoes = (RecyclerView) findViewById(R.id.FrmPedido_listPedidoSugestoes);
            DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
            // Divider height is one density-independent pixel rounded to whole pixels, e.g.
            // density 2.75 gives 3 px, and density 1.0 gives 1 px.
            drawable.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1));

            decoration.setDrawable(drawable);
            listPedidosSugestoes.addItemDecoration(decoration);
        }

        if (progressBarSugestoes == null)
            progressBarSugestoes = (ProgressBar) findViewById(R.id.FrmPedido_progressBarSugestoes);

        if (llytSpinSugestoes == null)
            llytSpinSugestoes = (LinearLayout) findViewById(R.id.FrmPedido_llytSpinPedidoSugestoes);

        if (infoPedidoSugestoes == null) {
            infoPedidoSugestoes = (ImageButton) findViewById(R.id.FrmPedido_btnInfoSugestoes);
            infoPedidoSugestoes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder sb = new StringBuilder();
                    // The text is built on each click from the current parameters, so weight and
                    // label changes show without rebuilding the button.
                    sb.append("Esta rotina utiliza o histórico de vendas para o cliente e outros parâmetros para sugerir produtos de forma inteligente.\n\n");
                    sb.append("Cada produto recebe uma pontuação de acordo com diferentes critérios:\n\n");
                    sb.append("● Sugeridos pela empresa: ")
                            .append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoSugeridoCliente())
                            .append(" pontos.\n");

                    sb.append("● ")
                            .append(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo0())
                            .append(" : ")
                            .append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoRelacionadoTipo0())
                            .append(" pontos.\n");

                    sb.append("● ")
                            .append(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo1())
                            .append(" : ")
                            .append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoRelacionadoTipo1())
                            .append(" pontos.\n");

                    sb.append("● ")
                            .append(Utilitarios.getParametros().getLegendaProdutoRelacionadoTipo2())
                            .append(" : ")
                            .append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoRelacionadoTipo2())
                            .append(" pontos.\n");

                    // Recurring sales add the weight once per order, counted over the number of
                    // recent orders given by the parameter.
                    sb.append("● Venda recorrente: ")
                            .append(Utilitarios.getParametros().getSugerirProdutosPesoProdutoPedidoAnterior())
                            .append(" pontos para cada pedido dos últimos ")
                            .append(Utilitarios.getParametros().getQtdPedidosConsideradosAoSugerirProdutos())
                            .append(".\n\n");

                    sb.append("A lista exibe os produtos ordenados do maior para o menor ponto, ajudando identificar rapidamente os itens mais relevantes para o cliente.");

                    new AlertDialog.Builder(FrmPedido.this)
                            .setTitle("Sugestões de venda")
                            .setMessage(sb.toString())
                            .setPositiveButton("OK", null)
                            .show();
                }
            });
        }

        // When this returns true, no suggestions are loaded; the panel only shows the
        // incomplete-header message and hides the spinner row and progress bar.
        boolean pularSugestoes = VerificarCapa(false);

        if (pularSugestoes) {
            textSemSugestoes.setVisibility(View.VISIBLE);
            listPedidosSugestoes.setVisibility(View.GONE);
            textSemSugestoes.setText(getString(R.string.legendaFrmPedidoSemSugestaoCapaIncompleta));

            progressBarSugestoes.setVisibility(View.GONE);
            llytSpinSugestoes.setVisibility(View.GONE);

            // Resetting to null guarantees that the next call with a complete header sees a
            // difference and rebuilds the spinner.
            listaOpcoesSugestoes = null;
            return;
        }

        // The current selection is read before the adapter is replaced, because the new adapter
        // holds new Spanned objects and the old selection would otherwise be lost.
        Spanned item = null;

        if (spinPedidoSugestoes != null && spinPedidoSugestoes.getSelectedItem() != null)
            item = (Spanned) spinPedidoSugestoes.getSelectedItem();

        ArrayList<Spanned> listaAtualizada = listaOpcoesSugestoes();

        // The spinner and its adapter are rebuilt only when the freshly built options differ from
        // the current ones, so repeated calls with an unchanged list leave the spinner and its
        // selection untouched.
        if (!listaAtualizada.equals(listaOpcoesSugestoes)) {
            listaOpcoesSugestoes = listaAtualizada;
            spinPedidoSugestoes = (WidgetSpinner) findViewById(R.id.FrmPedido_spinPedidoSugestoes);
            spinPedidoSugestoes.setOnItemSelectedListener(this);

            ArrayAdapter<Spanned> spinPedidosAnterioresAdapter = new ArrayAdapter<Spanned>(this,
                android.R.layout.simple_spinner_item, listaOpcoesSugestoes);
            spinPedidosAnterioresAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinPedidoSugestoes.setAdapter(spinPedidosAnterioresAdapter);

            if (item != null) {
                int index = -1;

                // The index stays -1 when the previous text is no longer among the options.
                for (int i = 0; i < listaOpcoesSugestoes.size(); i++) {
                    // Matches by plain text, since the previous item and the new entries are
                    // different Spanned instances.
                    if (listaOpcoesSugestoes.get(i).toString().equals(item.toString())) {
                        index = i;
                        break;
                    }
                }

                if (index >= 0)
                    spinPedidoSugestoes.setSelection(index);

                else if (listaOpcoesSugestoes.isEmpty())
                    spinPedidoSugestoes.setSelection(0);

            } else
                carregarListaSugestoes(0, false);

            final int SELECIONAR_MESES = 1300;

            WidgetCarregarAlertOuActivityDeSelecao.spinner(listaOpcoesSugestoes, spinPedidoSugestoes,
                SELECIONAR_MESES, getString(R.string.cabecalhoSpinnerSugestoes), "", this);
        }
    }

    /**
     * With updateOpcoes set, the options are refreshed first, so position refers to the new list.
     */
    private void carregarListaSugestoes(int position, boolean updateOpcoes) {
        if (updateOpcoes)
            carregarOpcoesSugestoes();

        // Negative positions are clamped to 0, e.g. -1 loads the first option.
        position = position > 0 ? position : 0;
        carregarListaProdutosSugeridos(position);
    }

    /**
     * Synchronous variant of carregarListaProdutosPedidosAnteriores; it queries and binds on the
     * calling thread.
     */
    @SuppressWarnings("unused")
    private void carregarListaProdutosPedidosAnteriores_old(int position) {
        Produtos produto = new Produtos(banco);
        cProdutosPedidosAnteriores = produto.getPedidosAntigos(
            position > 0 ? String.valueOf(listaSpinnerPedidosAnteriores.get(position)[0]) : null,
            prazoPagBase, opRetorno, cliente.getPercentualReajuste(),
            classPedCalcularSt, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true),
            codFilialOriginal, cliente.getCodCliente());

        HashMap<String, ArrayList<String>> codProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco,
            nomeTabelaPedidosItens, numeroPedido);

        HashMap<String, Double> codProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco,
            nomeTabelaPedidosItens, numeroPedido);

        HashMap<String, Double> codProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco,
            nomeTabelaPedidosItens, numeroPedido);

        HashMap<String, Double> codProdutoQuantidadeBonificacao = PedidosItens.getCodProdutoQuantidadeBonificacao(banco,
            nomeTabelaPedidosItens, numeroPedido);

        PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this,
            cProdutosPedidosAnteriores, classPedControlaEstoque, classPedQualEstoque,
            codProdutoPoliticaComercial, codProdutoQuantidadePedido, codProdutoQuantidadeTroca,
            codProdutoQuantidadeBonificacao, new PedidosSugestoesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onItemClickListPedidosAnteriores(position);
                }
            });

        textSemSugestoes.setVisibility(View.GONE);
        llytSpinSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.VISIBLE);

        listPedidosSugestoes.setAdapter(adapter);
        listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));

        // Positive positions refer to a specific previous order; position 0 covers the product mix
        // of all of them.
        if (position > 0) {
            double totalPedido = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[3]));
            double ipiPedido = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[5]));

            Date dt;

            try {
                dt = Formatter.sdfDateTimeBanco.parse(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[4]));

            } catch (ParseException e) {
                dt = new Date();
            }

            String sPedido = "N\u00BA Pedido ..: %s\n";
            String aux = String.format(sPedido, listaSpinnerPedidosAnteriores.get(position)[0]);

            String sDtHora = "Data .......: %s\n";
            aux += String.format(sDtHora, Formatter.sdfDateTimeBR.format(dt));

            String sPrazo = "Prazo Pag ..: %s\n";
            aux += String.format(sPrazo, listaSpinnerPedidosAnteriores.get(position)[1]);

            String sForma = "Forma Pag ..: %s\n";
            aux += String.format(sForma, listaSpinnerPedidosAnteriores.get(position)[2]);

            if (Utilitarios.getParametros().isCalcularIpi() && ipiPedido > 0) {
                String s1 = "SubTotal ...: %s\n";
                aux += String.format(s1, Formatter.nfMonetario.format(totalPedido));

                String s2 = "IPI ........: %s\n";
                aux += String.format(s2, Formatter.nfMonetario.format(ipiPedido));

                totalPedido += ipiPedido;
            }

            String s3 = "Total ......: %s";
            aux += String.format(s3, Formatter.nfMonetario.format(totalPedido));
        } else {
            String s = "Mix de Produtos .: %s";
            String aux = String.format(s, Formatter.nfInteiro.format(cProdutosPedidosAnteriores.getCount()));
        }
    }

    /**
     * Loads products from previous orders on a worker thread and shows them on the main thread.
     * Position 0 passes a null order number; a positive position selects that row of
     * listaSpinnerPedidosAnteriores.
     */
    private void carregarListaProdutosPedidosAnteriores(int position) {
        // Cria um Executor com um único thread
        final ExecutorService executor = Executors.newSingleThreadExecutor();

        // Garantir que o Runnable sempre rode na main thread
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        // Before the background work starts, the progress bar replaces the list and the empty
        // message. The spinner row stays visible.
        progressBarSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.GONE);
        textSemSugestoes.setVisibility(View.GONE);
        llytSpinSugestoes.setVisibility(View.VISIBLE);

        executor.execute(() -> {

            Produtos produto = new Produtos(banco);
            cProdutosPedidosAnteriores = produto.getPedidosAntigos(
                position > 0 ? String.valueOf(listaSpinnerPedidosAnteriores.get(position)[0]) : null,
                prazoPagBase, opRetorno, cliente.getPercentualReajuste(),
                classPedCalcularSt, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true),
                codFilialOriginal, cliente.getCodCliente());

            HashMap<String, ArrayList<String>> codProdutoPoliticaComercial = PedidosItens.getCodProdutoPoliticaComercial(banco,
                nomeTabelaPedidosItens, numeroPedido);

            HashMap<String, Double> codProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco,
                nomeTabelaPedidosItens, numeroPedido);

            HashMap<String, Double> codProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco,
                nomeTabelaPedidosItens, numeroPedido);

            HashMap<String, Double> codProdutoQuantidadeBonificacao = PedidosItens.getCodProdutoQuantidadeBonificacao(banco,
                    nomeTabelaPedidosItens, numeroPedido);

            // Row columns used: [0] order number, [1] payment term, [2] payment method, [3] total,
            // [4] date in database format, [5] IPI. A null total or IPI becomes the text "null"
            // and makes parseDouble throw NumberFormatException.
            if (position > 0) {
                double totalPedido = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[3]));
                double ipiPedido = Double.parseDouble(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[5]));

                Date dt;

                try {
                    // An unparsable date falls back to the current date instead of failing.
                    dt = Formatter.sdfDateTimeBanco.parse(String.valueOf(listaSpinnerPedidosAnteriores.get(position)[4]));

                } catch (ParseException e) {
                    dt = new Date();
                }

                String sPedido = "N\u00BA Pedido ..: %s\n";
                String aux = String.format(sPedido, listaSpinnerPedidosAnteriores.get(position)[0]);

                String sDtHora = "Data .......: %s\n";
                aux += String.format(sDtHora, Formatter.sdfDateTimeBR.format(dt));

                String sPrazo = "Prazo Pag ..: %s\n";
                aux += String.format(sPrazo, listaSpinnerPedidosAnteriores.get(position)[1]);

                String sForma = "Forma Pag ..: %s\n";
                aux += String.format(sForma, listaSpinnerPedidosAnteriores.get(position)[2]);

                // IPI is listed separately only when it is enabled and positive, and it is then
                // added to the total, e.g. subtotal 100.00 plus IPI 5.00 shows a total of 105.00.
                if (Utilitarios.getParametros().isCalcularIpi() && ipiPedido > 0) {
                    String s1 = "SubTotal ...: %s\n";
                    aux += String.format(s1, Formatter.nfMonetario.format(totalPedido));

                    String s2 = "IPI ........: %s\n";
                    aux += String.format(s2, Formatter.nfMonetario.format(ipiPedido));

                    totalPedido += ipiPedido;
                }

                String s3 = "Total ......: %s";
                aux += String.format(s3, Formatter.nfMonetario.format(totalPedido));
            } else {
                String s = "Mix de Produtos .: %s";
                String aux = String.format(s, Formatter.nfInteiro.format(cProdutosPedidosAnteriores.getCount()));
            }

            mainHandler.post(() -> {
                progressBarSugestoes.setVisibility(View.GONE);

                // A null cursor or one with no rows shows the no-suggestions message and hides the
                // spinner row.
                if (cProdutosPedidosAnteriores != null && cProdutosPedidosAnteriores.getCount() != 0) {
                    PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this,
                        cProdutosPedidosAnteriores, classPedControlaEstoque, classPedQualEstoque,
                        codProdutoPoliticaComercial, codProdutoQuantidadePedido, codProdutoQuantidadeTroca,
                        codProdutoQuantidadeBonificacao, i -> onItemClickListPedidosAnteriores(i));

                    textSemSugestoes.setVisibility(View.GONE);
                    llytSpinSugestoes.setVisibility(View.VISIBLE);
                    listPedidosSugestoes.setVisibility(View.VISIBLE);

                    // Inside the lambda, this is the activity, so the adapter and layout manager
                    // get the activity as context.
                    listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));
                    listPedidosSugestoes.setAdapter(adapter);

                } else {
                    textSemSugestoes.setVisibility(View.VISIBLE);
                    llytSpinSugestoes.setVisibility(View.GONE);

                    textSemSugestoes.setText(R.string.legendaFrmPedidoSemSugestao);
                    listPedidosSugestoes.setVisibility(View.GONE);
                }
            });
        });
    }

    /**
     * Queries the suggested products for the option at position in listaOpcoesSugestoes on a
     * worker thread, then builds the list on the main thread. The position must be a valid index
     * when the list is not empty.
     */
    private void carregarListaProdutosSugeridos(int position) {
        // Cria um Executor com um único thread
        final ExecutorService executor = Executors.newSingleThreadExecutor();

        // Garantir que o Runnable sempre rode na main thread
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        progressBarSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.GONE);
        textSemSugestoes.setVisibility(View.GONE);
        llytSpinSugestoes.setVisibility(View.VISIBLE);

        executor.execute(() -> {

            // A null or empty options list skips the query and leaves the cursor null, which shows
            // the no-suggestions message.
            if (listaOpcoesSugestoes != null && !listaOpcoesSugestoes.isEmpty()) {
                String opcao = listaOpcoesSugestoes.get(position).toString();

                // The option's text itself is passed to the query as the selected criterion.
                cProdutosSugestoes = ProdutoSugestaoCliente.getProdutosSugestoes(banco, numeroPedido,
                    nomeTabelaPedidosItens, codTabelaPrecoSelecionada, prazoPagBase, cliente, opRetorno,
                    pedido.getCodFilial(), codClassificacaoPedSelecionado, opcao);

            } else
                cProdutosSugestoes = null;

            // Views are touched only inside this posted block, on the main looper. The cursor
            // field is written on the worker before the post.
            mainHandler.post(() -> {
                progressBarSugestoes.setVisibility(View.GONE);

                if (cProdutosSugestoes != null && cProdutosSugestoes.getCount() != 0) {
                    PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this,
                        cProdutosSugestoes, classPedControlaEstoque, classPedQualEstoque,
                        classPedCalcularSt, cliente, i -> onItemClickListPedidosSugestoes(i));

                    textSemSugestoes.setVisibility(View.GONE);
                    llytSpinSugestoes.setVisibility(View.VISIBLE);
                    listPedidosSugestoes.setVisibility(View.VISIBLE);

                    listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));
                    listPedidosSugestoes.setAdapter(adapter);

                } else {
                    textSemSugestoes.setVisibility(View.VISIBLE);
                    llytSpinSugestoes.setVisibility(View.GONE);

                    textSemSugestoes.setText(R.string.legendaFrmPedidoSemSugestao);
                    listPedidosSugestoes.setVisibility(View.GONE);
                }
            });
        });
    }

    /**
     * Loads the client's suggested products and binds them on the calling thread.
     */
    @SuppressWarnings("unused")
    private void carregarListaProdutosSugeridosCliente_old() {
        cProdutosPedidosSugestoesCliente = ProdutoSugestaoCliente.getProdutosSugestoesCliente(banco,
            numeroPedido, nomeTabelaPedidosItens, codTabelaPrecoSelecionada, prazoPagBase,
            cliente, opRetorno, pedido.getCodFilial(), codClassificacaoPedSelecionado);

        PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this,
            cProdutosPedidosSugestoesCliente, classPedControlaEstoque, classPedQualEstoque,
            classPedCalcularSt, cliente, new PedidosSugestoesAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onItemClickListPedidosSugestoesClientes(position);
                }
            });

        textSemSugestoes.setVisibility(View.GONE);
        llytSpinSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.VISIBLE);

        listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));
        listPedidosSugestoes.setAdapter(adapter);
    }

    /**
     * Loads the client's suggested products in the background and shows either the list or the
     * empty caption.
     */
    private void carregarListaProdutosSugeridosCliente() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // The spinner stays visible, and the list and caption stay hidden, until the posted result
        // decides which of the two to show.
        progressBarSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.GONE);
        textSemSugestoes.setVisibility(View.GONE);

        // The query runs on a single worker thread so the database read stays off the UI thread.
        // Only the result is handed back through the main-looper handler, because views may be
        // touched only on the main thread.
        executor.execute(() -> {
            cProdutosPedidosSugestoesCliente = ProdutoSugestaoCliente.getProdutosSugestoesCliente(banco, numeroPedido,
                    nomeTabelaPedidosItens, codTabelaPrecoSelecionada, prazoPagBase, cliente, opRetorno,
                    pedido.getCodFilial(), codClassificacaoPedSelecionado);

            // Everything in this block runs on the main thread after the query returns. The field
            // assigned above is read here, so the adapter and the click handler share the same
            // cursor.
            handler.post(() -> {
                progressBarSugestoes.setVisibility(View.GONE);

                // A null cursor and an empty cursor are treated the same way: both hide the list
                // and show the "no suggestions" caption instead.
                if (cProdutosPedidosSugestoesCliente != null && cProdutosPedidosSugestoesCliente.getCount() != 0) {
                    PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this,
                            cProdutosPedidosSugestoesCliente, classPedControlaEstoque, classPedQualEstoque,
                            classPedCalcularSt, cliente, this::onItemClickListPedidosSugestoesClientes);

                    textSemSugestoes.setVisibility(View.GONE);
                    llytSpinSugestoes.setVisibility(View.VISIBLE);
                    listPedidosSugestoes.setVisibility(View.VISIBLE);
                    listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));
                    listPedidosSugestoes.setAdapter(adapter);
                } else {
                    textSemSugestoes.setVisibility(View.VISIBLE);
                    llytSpinSugestoes.setVisibility(View.GONE);
                    textSemSugestoes.setText(R.string.legendaFrmPedidoSemSugestao);
                    listPedidosSugestoes.setVisibility(View.GONE);
                }
            });
        });
    }

    public boolean existemSugestoes() {
        // The cursor is kept in a field because onItemClickListPedidosSugestoes later reads rows
        // from it by position.
        cProdutosSugestoes = ProdutoSugestaoCliente.getProdutosSugestoes(banco, numeroPedido,
                nomeTabelaPedidosItens, codTabelaPrecoSelecionada, prazoPagBase, cliente, opRetorno,
                pedido.getCodFilial(), codClassificacaoPedSelecionado, "TODAS SUGESTÕES");
        return cProdutosSugestoes.getCount() > 0;

    }

    /**
     * This variant builds the adapter on the calling thread with no spinner and no empty check. It
     * shows the list even when the cursor has no rows.
     */
    private void carregarListaProdutosCompradosJuntos_old() {
        cProdutosCompradosJuntos = ProdutoRelacionado.getProdutosCompradosJuntos(banco, numeroPedido,
                nomeTabelaPedidosItens, codTabelaPrecoSelecionada, prazoPagBase, cliente, opRetorno,
                pedido.getCodFilial(), codClassificacaoPedSelecionado);

        PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this, cProdutosCompradosJuntos,
                classPedControlaEstoque, classPedQualEstoque, classPedCalcularSt, cliente,
                new PedidosSugestoesAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        onItemClickListCompradosJuntos(position);
                    }
                });
        textSemSugestoes.setVisibility(View.GONE);
        llytSpinSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));
        listPedidosSugestoes.setAdapter(adapter);
    }

    /**
     * Loads the products bought together in the background and shows either the list or the empty
     * caption.
     */
    private void carregarListaProdutosCompradosJuntos() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        progressBarSugestoes.setVisibility(View.VISIBLE);
        listPedidosSugestoes.setVisibility(View.GONE);
        textSemSugestoes.setVisibility(View.GONE);

        executor.execute(() -> {
            // This is the same worker-thread pattern as the client suggestions. The result is kept
            // in the field that onItemClickListCompradosJuntos later reads by position.
            cProdutosCompradosJuntos = ProdutoRelacionado.getProdutosCompradosJuntos(banco, numeroPedido,
                    nomeTabelaPedidosItens, codTabelaPrecoSelecionada, prazoPagBase, cliente, opRetorno,
                    pedido.getCodFilial(), codClassificacaoPedSelecionado);

            handler.post(() -> {
                progressBarSugestoes.setVisibility(View.GONE);

                if (cProdutosCompradosJuntos != null && cProdutosCompradosJuntos.getCount() != 0) {
                    PedidosSugestoesAdapter adapter = new PedidosSugestoesAdapter(this, cProdutosCompradosJuntos,
                            classPedControlaEstoque, classPedQualEstoque, classPedCalcularSt, cliente,
                            this::onItemClickListCompradosJuntos);

                    textSemSugestoes.setVisibility(View.GONE);
                    llytSpinSugestoes.setVisibility(View.VISIBLE);
                    listPedidosSugestoes.setVisibility(View.VISIBLE);
                    listPedidosSugestoes.setLayoutManager(new LinearLayoutManager(this));
                    listPedidosSugestoes.setAdapter(adapter);
                } else {
                    textSemSugestoes.setVisibility(View.VISIBLE);
                    llytSpinSugestoes.setVisibility(View.GONE);
                    textSemSugestoes.setText(R.string.legendaFrmPedidoSemSugestao);
                    listPedidosSugestoes.setVisibility(View.GONE);
                }
            });
        });
    }

    private void onItemClickListPedidosAnteriores(int position) {
        String codProduto;
        cProdutosPedidosAnteriores.moveToPosition(position);
        // getColumnIndexOrThrow raises IllegalArgumentException if the cursor has no CODPRODUTO
        // column.
        codProduto = cProdutosPedidosAnteriores.getString(cProdutosPedidosAnteriores
                .getColumnIndexOrThrow("CODPRODUTO"));
        // All four click handlers pass the same fixed arguments after the product code (false,
        // 0.0, 999, null, null, 0). They differ only in which cursor supplies the code.
        WidgetBuscaProdutos.buscaProdutoPorCodigo(this, banco, codProduto, cliente, pItens, prazoPagBase,
                classPedQualEstoque, saldoLiberadoCliente, opRetorno, nomeTabelaPedidosItens, numeroPedido,
                codClassificacaoPedSelecionado, pedido.getCodFilial(), false, 0.0, classPedCalcularSt,
                codTabelaPrecoSelecionada, classPedControlaEstoque, codPromotorSelecionado, 999, null, null,
                tabelaPrecoCab, 0, classPedTroca, classPedBloqueiaAlterarPreco);
    }

    private void onItemClickListPedidosSugestoes(int position) {
        String codProduto;
        // The product search opens only while the system validity check passes. Otherwise an alert
        // is shown and the click is dropped.
        if (!RotinasSegurancaUtils.verificarValidadeSistema(this, false)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tituloAlertErrorDataValidadeExpiradaSistema)
                    .setMessage("Data de validade do sistema expirada. É necessário conexão para liberação!")
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
            return;
        }
        // The position indexes into the cursor stored by existemSugestoes, so that method must
        // have run before this list is clicked.
        cProdutosSugestoes.moveToPosition(position);
        codProduto = (cProdutosSugestoes.getString(cProdutosSugestoes.getColumnIndexOrThrow("CODPRODUTO")));
        WidgetBuscaProdutos.buscaProdutoPorCodigo(this, banco, codProduto, cliente, pItens, prazoPagBase,
                classPedQualEstoque, saldoLiberadoCliente, opRetorno, nomeTabelaPedidosItens, numeroPedido,
                codClassificacaoPedSelecionado, pedido.getCodFilial(), false, 0.0, classPedCalcularSt,
                codTabelaPrecoSelecionada, classPedControlaEstoque, codPromotorSelecionado, 999, null,
                null, tabelaPrecoCab, 0, classPedTroca,
                classPedBloqueiaAlterarPreco);
    }

    private void onItemClickListPedidosSugestoesClientes(int position) {
        String codProduto;
        // The position comes from the adapter built on this same cursor, so it lines up with the
        // cursor's rows only while this field has not been replaced by a later load.
        cProdutosPedidosSugestoesCliente.moveToPosition(position);
        codProduto = (cProdutosPedidosSugestoesCliente
                .getString(cProdutosPedidosSugestoesCliente.getColumnIndexOrThrow("CODPRODUTO")));
        WidgetBuscaProdutos.buscaProdutoPorCodigo(this, banco, codProduto, cliente, pItens, prazoPagBase,
                classPedQualEstoque, saldoLiberadoCliente, opRetorno, nomeTabelaPedidosItens, numeroPedido,
                codClassificacaoPedSelecionado, pedido.getCodFilial(), false, 0.0, classPedCalcularSt,
                codTabelaPrecoSelecionada, classPedControlaEstoque, codPromotorSelecionado, 999, null,
                null, tabelaPrecoCab, 0, classPedTroca,
                classPedBloqueiaAlterarPreco);
    }

    private void onItemClickListCompradosJuntos(int position) {
        String codProduto;
        cProdutosCompradosJuntos.moveToPosition(position);
        codProduto = (cProdutosCompradosJuntos.getString(cProdutosCompradosJuntos.getColumnIndexOrThrow("CODPRODUTO")));
        WidgetBuscaProdutos.buscaProdutoPorCodigo(this, banco, codProduto, cliente, pItens, prazoPagBase,
                classPedQualEstoque, saldoLiberadoCliente, opRetorno, nomeTabelaPedidosItens, numeroPedido,
                codClassificacaoPedSelecionado, pedido.getCodFilial(), false, 0.0, classPedCalcularSt,
                codTabelaPrecoSelecionada, classPedControlaEstoque, codPromotorSelecionado, 999, null,
                null, tabelaPrecoCab, 0, classPedTroca,
                classPedBloqueiaAlterarPreco);
    }

    /**
     * The parameter shadows the field numeroPedido, so the screen opens the order passed in, not
     * the one being edited. The table names are fixed to the main order tables.
     */
    public void abrirPedidoAnterior(String numeroPedido) {
        Intent intent = new Intent(this, FrmVisualizarPedido.class);
        Bundle bundle = new Bundle();
        bundle.putString("NUMERO_PEDIDO", numeroPedido);
        bundle.putString("TABELA_PEDIDOS", "TB_PEDIDOS");
        bundle.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS");
        bundle.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * These are empty by design; the implemented listener interfaces require the methods.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * getCurrentFocus returns null when no view holds focus, hence the check.
     */
    private void clearFocus() {
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
    }
}
