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
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import br.com.calleria.R;
import br.com.calleria.bo.FormasPag;
import br.com.calleria.bo.Portador;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.bo.Veiculo;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import br.com.calleria.bo.Clientes;
import br.com.calleria.util.LeitorGPS;
import br.com.calleria.util.RotinasSegurancaUtils;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import br.com.calleria.bo.Cidades;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.ClienteEnderecoEntrega;
import br.com.calleria.bo.Filial;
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
import java.util.Collections;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import br.com.calleria.bo.PedidoHistorico;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import java.text.ParseException;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.bo.PComDescProMixCasadaCab;
import br.com.calleria.bo.PComDescProMixCasadaPerc;
import br.com.calleria.bo.PComVendaCasada;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.util.Calculos;
import java.util.List;
import br.com.calleria.bo.Alteracao;
import java.io.File;
import java.io.FileFilter;
import android.view.KeyEvent;
import br.com.calleria.util.FileCopy;
import java.io.IOException;
import br.com.calleria.bo.ProdutoPesquisaFrmPedido;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.bo.PComPromoCliCab;
import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.bo.PComPromoPeriodo;
import br.com.calleria.dto.PComPromoClienteCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;

// Order entry screen: header ("Capa"), items, observations and optional titles and payment-term tabs.
/**
 * Tabbed order screen that acts as its own click, focus-change, list-item, quick-action and
 * text-change listener. Every view or list it is attached to calls the same callback method, so
 * each callback has to tell its sources apart by the view, item or action passed in.
 *
 * Order form. Picks in the dialogs are chained: each handler clears the indexes below it, and then
 * either reselects the previous code or auto-picks a single remaining row.
 *
 * Tabbed order screen. Most choices are kept as a code plus a zero-based index into the cursor
 * that feeds the matching single-choice dialog.
 *
 * Order header screen. Each header choice has a cursor, a selected index, a dialog and a click
 * listener.
 *
 * Order entry screen. Its fields keep what the user has chosen so far, and onClick dispatches on
 * the id of the clicked view.
 *
 * Tabbed screen for editing an order header before items are picked in the catalog or the product
 * list. Validation and bundle building are repeated in both openers, so a rule added to one must
 * be copied to the other.
 *
 * Order screen. Holds up to six typed payment terms. Each slot N pairs a due date dataN, its day
 * count diasTotalN, and the labels textPrazoDigitadoN and textPrazoDigitadoDiasN.
 *
 * TabActivity is deprecated on Android, so the deprecation warnings are suppressed for the whole
 * class.
 *
 * Order screen with tabs. It registers itself as the click, focus, list, quick-action and text
 * listener, so each callback tells its sources apart by view id or text.
 *
 * Each lifecycle callback below logs its own method name to PedidosLog along with the current
 * order number.
 */
@SuppressWarnings("deprecation")
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
	AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {

	private LinearLayout llytOrcamento, llytEnviarPedido, llyPrazoDigitado2Master, llyPrazoDigitado3Master,
						 llyPrazoDigitado4Master, llyPrazoDigitado5Master, llyPrazoDigitado6Master, llytClassificacaoPedido,
						 llytPedidoOrcamento, llySalvaPedidoOrcamento, llytPedidoPedido, llytCMV, llytBtns;

/**
 * ckOrcamento:
 * CAMPOS DA ABA ORÇAMENTO
 */
	private CheckBox ckOrcamento, ckEnviarPedido, ckEmitirRpa;

    // cTransportadora: transportadora
    // cPrazosPag, cFormasPag, cClassificacaoPed: prazo de pagamento //forma de pagamento //classificação do pedido
    // cTabelaPreco: tabela de preços
    // cPortador: portador
    // cTipoFrete: tipo de frete
    // cResponsavel: responsável
    // cMotorista: motorista
    // cVeiculo: veículo
	/**
	 * A Cursor keeps its result window open until close() is called. Each cursor held here needs
	 * closing when it is replaced and when the activity ends.
	 *
	 * cClassificacaoPed, cPromotor, cEnderecoEntrega, cTitulos, cFilial, cTransportadora, cMotorista, cResponsavel, cTabelaPreco, cCidades:
	 * Cursors opened in onCreate. Those tied to optional parameters (tabela de preço, filial,
	 * promotor, tipo frete, transportadora, motorista, responsável) stay null when the parameter
	 * is off.
	 */
	private Cursor cPrazosPag, cClassificacaoPed, cTabelaPreco, cFormasPag, cFilial, cPromotor, cTipoFrete, cPortador,
				   cTransportadora, cResponsavel, cVeiculo, cMotorista, cCidades, cEnderecoEntrega, cItens, cTitulos;

    // codPrazoPagSelecionado: código do prazo de pagamento
    // nomePrazoPagSelecionado: descrição do prazo de pagamento
	private String codPrazoPagSelecionado, nomePrazoPagSelecionado, codFormaPagSelecionado, codPromotorSelecionado,
				   nomePromotorSelecionado, codVeiculoSelecionado;

	/**
	 * TEMP table names when an unfinished order is recovered, otherwise the names passed in the
	 * extras. pItens and every read or write of the order follow these names.
	 */
	private String nomeTabelaPedidos;

    // aPrazoPag, aFormaPag, aClassificacaoPed: diálogo
    // aPortador: alertDialog dos portadores
    // aTipoFrete: alertDialog dos tipos de frete
    // aTransportadora: alertDialog das transportadoras
	private AlertDialog aClassificacaoPed, aTabelaPreco, aPrazoPag, aFormaPag, aFilial, aPromotor, aTipoFrete, aTransportadora, 
						aPortador, aResponsavel, aVeiculo, aMotorista;

	/**
	 * -1 is never a valid list position, so an index that still holds it stays distinct from a
	 * choice of the first row at 0. qtdItensPed has no initializer and starts at 0.
	 *
	 * indexClassPed, indexPrazo, indexForma:
	 * -1 means no selection. It is also passed as the checked item to setSingleChoiceItems, so the
	 * dialog opens with nothing checked.
	 *
     * indexClassPed:
     * Each index is the checked position passed to its dialog, and -1 means none is checked.
	 *
	 * indexClassPed:
	 * Each index holds the chosen row of its selection cursor, and -1 means nothing is chosen yet.
	 * onClick uses these values to enforce the selection order: prazo needs classificação, forma
	 * needs prazo, portador needs forma, and veículo needs transportadora.
	 *
	 * indexClassPed:
	 * An index of -1 means nothing is selected in that list; the checks before the catalog opens
	 * treat any negative index as missing.
	 *
	 * indexClassPed:
	 * Every index field uses -1 for "nothing selected". The openers treat any negative value as a
	 * missing field, but only when the matching parameter makes that field required.
	 *
 * indexPrazo:
 * -1 means no payment term is selected.
	 *
	 * indexClassPed, indexPrazo, indexForma, indexFilial, indexTabelaPreco, indexPromotor, indexTipoFrete, indexTransportadora, indexReponsavel, indexVeiculo, indexMotorista, indexPortador, indexCidade:
	 * -1 means nothing has been selected in the matching list. The checks in salvarPedido treat
	 * any negative value as missing.
	 *
	 * resultado:
	 * Starts at -1. finish copies the order back only when this is 1.
	 */
	private int resultado = -1, indexClassPed = -1, indexPrazo = -1, indexForma = -1, indexFilial = -1, indexTabelaPreco = -1, indexPromotor = -1,
				indexTipoFrete = -1, indexTransportadora = -1, indexReponsavel = -1, indexVeiculo = -1, indexMotorista = -1, 
				indexPortador = -1, indexCidade = -1, indexEnderecoEntrega = -1, qtdItensPed;
	
    /**
     * Mode from the classification. 0 keeps the send box checked with its row hidden, 1 shows the
     * row checked, 2 shows it unchecked.
     */
	private int classPedPerminiteNaoEnviarPedido = 0;

    // codTabelaPrecoSelecionada: código da tabela selecionada
    // codClassificacaoPedSelecionado: código da classificação do pedido
	private String numeroPedido, codTabelaPrecoSelecionada, codClassificacaoPedSelecionado, dataSituacaoSintegra, situacaoSintegra;
	
	private double encargosPrazoSelecionado = 0;
	
    // qtdMinimaItens: quantidade mínima de itens para o prazo de pagamento
	/**
	 * saldoDebitoCreditoOriginalPedido:
	 * A negative value here is taken back out of the client or RCA balance when the debit/credit
	 * summary is built.
	 */
	private double valorMinimoFormaPag, valorMinimoPrazoPag, saldoDebitoCreditoOriginalPedido = 0, qtdMinimaItens;
	
	private double saldoLiberadoCliente;
	
	private TabelaPrecoCabBase tabelaPrecoCab;

	/**
	 * Only moveScroll starts true. duplicar, pedidoNovo, pedidoEnviado, usaMarkup,
	 * validarVencimentosPrazo and classPedSalvaSaldoNegativo default to false.
	 *
	 * pedidoNovo:
	 * Starts from the PEDIDO_NOVO extra and is cleared when an unfinished order is recovered
	 * instead.
	 */
	private boolean usaMarkup, classPedSalvaPedidoOrcamento = false, classPedOrcamento = false,
					duplicar, pedidoNovo, pedidoEnviado, moveScroll = true, recuperacaoPedidoOnStop = false, 
					validarVencimentosPrazo,
					classPedSalvaSaldoNegativo;

	/**
	 * This field has no access modifier, so any class in br.com.calleria.gui can read or
	 * change it.
	 *
	 * When true, the order is being sent, which enables the restricted-client block.
	 */
	boolean enviarPedido = false;

	private ArrayList<Double> listaPRetorno;

	private EditText editCodigoProdutoLocalizar, editAbatimentoDigitado, editValorFrete, editObs, editJustificativaCercaVirtual;


/**
 * ckFreteInclusoPrecoProduto:
 * Reconsiderando apenas o frete.
 *
 * ckPrecoMaterialParaRetirarFabrica:
 * Reconsiderando o não fornecimento de Preço do Material para retirar na fábrica.
 *
 * ckDescargaMecanizadaPorContaEmpresa:
 * Reconsiderando a descarga mecanizada por conta da Empresa.
 *
 * ckDescargaMecanizadaPorContaCliente:
 * Reconsiderando a descarga mecanizada por conta do Cliente.
 *
 * ckGuardaDosPaletesPorContaCliente:
 * Reconsiderando a Guarda dos Paletes por conta do Cliente.
 *
 * ckDevolucaoDosPaletesPorContaCliente:
 * Reconsiderando a Devolução dos Paletes por conta do Cliente.
 *
 * ckFornecimentoPoPedraPorContaCliente:
 * Vamos fornecer PÓ de Pedra por conta do Cliente.
 *
 * ckNivelamentoDoTerrenoPorContaCliente:
 * Reconsiderando o nivelamento do terreno por conta do Cliente.
 *
 * ckVarricaoFinaldaObraInclusaNoPreco:
 * Reconsiderando a variação final da obra (recortes) inclusa no preço.
 *
 * ckOrcamentoPedenteAvalicacaoLocal:
 * Reconsiderando, o orçamento é pedente apenas a avaliação local.
 *
 * ckTerraVegetalPlantioFornecimentoGramaNaoIncluso:
 * Reconsiderando que, além de peças, forneceremos e plantaremos Terra Vegetal e Grama.
 *
 * ckEstamosConsiderandoasInstalacoes:
 * Reconsiderando que, estamos considerando as instalações (hidro/Hidraulicas) sanitárias, guarda de ferramentas e refeitório) à conta do cliente.
 */
	private ToggleButton ckDescargaMecanizadaPorContaCliente, ckDescargaMecanizadaPorContaEmpresa, ckGuardaDosPaletesPorContaCliente, 
						 ckDevolucaoDosPaletesPorContaCliente, ckVarricaoFinaldaObraInclusaNoPreco, 
						 ckFornecimentoPoPedraPorContaCliente, ckNivelamentoDoTerrenoPorContaCliente, 
						 ckEstamosConsiderandoasInstalacoes, ckPrecoMaterialParaRetirarFabrica, 
						 ckTerraVegetalPlantioFornecimentoGramaNaoIncluso, ckFreteInclusoPrecoProduto,
						 ckOrcamentoPedenteAvalicacaoLocal;

/**
 * rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa:
 * Reconsiderando a Alimentaçao/Hospedagem/Transporte do Funcionario por conta da Empresa.
 */
	private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente, rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa;

/**
 * editMedicao:
 * Medição
 *
 * editPagamento:
 * Configurar - Pagamento: ## % à Vista na Contratação ## a cada XX dias
 *
 * editOutros1:
 * Outros 1
 *
 * editOutros2:
 * Outros 2
 *
 * editFaxParaOrcamento:
 * Enviar Orçamento Por Fax
 *
 * editEmailParaOrcamento:
 * Enviar Orçamento Por Email
 *
 * editLocalEntrega:
 * Local de Entrega
 *
 * editObra:
 * Obra
 */
	private EditText editObservacoes3, editFaxParaOrcamento, editEmailParaOrcamento, editMedicao, editCepEntrega, editEnderecoEntrega,
					 editNumeroEntrega, editComplementoEntrega, editBairroEntrega, editCidadeEntrega, editUfEntrega,
					 editReferenciaEntrega, editObservacoesEntrega, editObservacoes1, editObservacoes2, editOutros1, editOutros2,
					 editPagamento, editLocalEntrega, editEmail1, editEmail2, editObra, editPercentualRetorno;
	
	private Spinner spnCidadeEntrega;

/**
 * textDataValidade:
 * Data Validade
 */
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

	private PedidoOrcamentoDAO pedidoOrcamentoDAO;

	private Pedidos pedido;

	private PedidoOrcamentoBase pedidoOrcamentoBase;

	private Rca rca;

    //informações sobre o cliente
	private ClienteBase cliente;

	private PedidosItens pItens;
    // coluna de preço do prazo de pagamento
	private int colunaPreco;

	private BancoDeDados banco;

	/**
	 * Date objects are mutable. If two of these fields hold the same reference, a change made
	 * through one shows in the other.
	 *
	 * data1:
	 * The typed due dates. A text that fails to parse stores the current date instead of leaving
	 * the old value.
	 */
	private Date data1, data2, data3, data4, data5, data6, dataHoraGPS, pDataHoraGPS;

	/**
	 * diasTotal1:
	 * A day count of zero means the installment is unset. Failed order checks and the clear action
	 * reset it to zero.
	 *
	 * Day counts from now to each due date. A count is 0 for a slot never computed, a past date,
	 * or a date the order check in validarPrazosDigitaveis rejected.
	 */
	private int diasTotal1, diasTotal2, diasTotal3, diasTotal4, diasTotal5, diasTotal6;

	/**
	 * Return percentage chosen in eventoRetorno; 0 when none was picked.
	 *
	 * Starts at 0, so it passes the range check only when the configured limits include 0.
	 *
	 * The last return percentage parsed from editPercentualRetorno. It is 0 when the text is empty
	 * or unparsable.
	 */
	private double opRetorno = 0;

	/**
	 * get() returns null for a missing product key. Unboxing that null into a double throws
	 * NullPointerException.
	 */
	private HashMap<String, Double> mapProdutoQuantidadePedido, mapProdutoQuantidadeTroca;
	
	//AGRUPAMENTO DEFAULT DO PEDIDO
	/**
	 * Because this field is static, one value is shared by every FrmPedido instance. It outlives a
	 * single screen as long as the process stays alive.
	 *
	 * Static, so shared by every instance of this screen. It is reset to empty on each onCreate.
	 *
 * Static, so the value is shared by every instance of this screen.
	 *
	 * Order grouping shared by every caller because it is static. While it is empty the grouping
	 * check below is skipped. Otherwise, when the parameter enables it, a product is accepted only
	 * if its grouping equals this value exactly.
	 */
	public static String produtosAgrupamentoPedidosDefault = "";
	
	private boolean exigirJustificativaPedidoForaCerca = false;
	
	private String codFilialOriginal;
	
	private int top;
	
/**
 * classPedControlaEstoque:
 * Indica se o estoque será controlado.
 *
 * classPedCalcularSt:
 * Indica se será calculado o ST.
 */
	private boolean classPedControlaEstoque, classPedCalcularSt;
	
/**
 * classPedQualEstoque:
 * Nome da coluna do estoque a ser usada na tela.
 */
	private String classPedQualEstoque, classPedDescricao;
	
/**
 * Classificação para débito/crédito de pedido.<br>
 *  <ul><li>0 - O valor será calculado com base no total do pedido e no saldo que o cliente tem disponível;</li>
 *  <li>1 - O valor será sempre calculado com o total do pedido marcado como débito;</li>
  *  <li>2 - O valor será zerado.</li></ul>
 */
	private int classPedGeraDebito;
	
	private String titulosVencidos, titulosHaVencer, titulosTotal;

	/**
	 * Points to the temporary folder when an existing or recovered order is opened, and to the
	 * drawings folder for a new one.
	 */
	private String nomePastaDesenhos;
	
	private ScrollView sViewCapa;

	private AlertDialog aDebitoCreditoRCA;

	private double valorMaximoAbatimentoDigitado;

	private String codPortadorSelecionado;
	
	private String nomeTabelaPedidosItens;
	
	private String nomeTabelaPedidoOrcamento;

	private GeoLocalizacao geolocalizacao;

	private AlertDialog aRetorno;

	private TextView textDataVencimentoFrete;

/**
 * editDiasPrazoInicio:
 * Prazo para Inicio
 *
 * editDiasPrazoExecucao:
 * Prazo para Execução
 */
	private EditText editDiasPrazoInicio, editDiasPrazoExecucao;

	/**
	 * Wraps hint text in red for Html.fromHtml. It is closed by fim.
	 *
	 * These are blank finals. Every constructor path must assign each of them exactly once, or the
	 * class does not compile.
	 */
	private final String inicioInvalido = "<font color='red'>";
	private final String fim = "</font>";
	private String descricaoTabelaPrecoSelecionada = "";
	/**
	 * This Calendar holds the moment it was set to. It does not advance on its own.
	 */
	private Calendar dataAtual = Calendar.getInstance();
	/**
	 * SimpleDateFormat is not thread-safe, so this instance must stay on one thread.
	 */
	private SimpleDateFormat brSdf = new SimpleDateFormat("dd/MM/yyyy");

	private Comparator<Double> reverserOrder = new Comparator<Double>() {
			@Override
			public int compare(Double o1, Double o2) {
				return Double.compare(o1, o2);
			}
	};

	// Torna os campos de texto focáveis ao toque e foca a view clicada
	private View.OnClickListener clickText = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				textNumeroOrdemCompra.setFocusableInTouchMode(true);
				editEmail1.setFocusableInTouchMode(true);
				editEmail2.setFocusableInTouchMode(true);
				textNumeroOrdemCompra.setFocusable(true);
				editEmail1.setFocusable(true);
				editEmail2.setFocusable(true);
				view.requestFocus();
			}
	};

	/*======================================================
									Dialog de retorno
	========================================================*/

	private DialogInterface.OnClickListener eventoRetorno  = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Button clicks arrive with a negative which, so only list rows (0 and up) choose
				// a percentage. Any other dismissal resets it to 0.
				if (which >=0){
					// The Double from the list is unboxed, so this is a numeric comparison. The
					// text and colour are rewritten only when the percentage changes.
					if (opRetorno != listaPRetorno.get(which)){
						opRetorno = listaPRetorno.get(which);

						editPercentualRetorno.setText(Formatter.nfPerc.format(opRetorno));

						// The colour follows the sign: positive, negative, or black for zero.
						if (opRetorno>0)
							editPercentualRetorno.setTextColor(getResources().getColor(R.color.monetario_positivo));
						else if (opRetorno<0)
							editPercentualRetorno.setTextColor(getResources().getColor(R.color.monetario_negativo));
						else
							editPercentualRetorno.setTextColor(getResources().getColor(R.color.preto));

					}
				}else
					opRetorno = 0;

				dialog.dismiss();
			}
	};
	/*======================================================
									EVENTOS SELECIONAR COMBOS
	========================================================*/
	/* ****************************************************
	 *                Classificação Pedido
	******************************************************* */
	private DialogInterface.OnClickListener eventoClassificacaoPed = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoClassificacaoPed","eventoClassificacaoPed");
				cClassificacaoPed.moveToPosition(which);
				codClassificacaoPedSelecionado = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED"));

				if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {

					// This only warns. The classification is still applied even when items don't
					// match it. The message lists the offending products.
					StringBuilder produtosNaoValidosPelaClassificacaoPedido = PedidosItens.getProdutosNaoValidosPelaClassificacaoPedido(banco, nomeTabelaPedidosItens, codClassificacaoPedSelecionado, pedido.getNumeroPedido());

					if (produtosNaoValidosPelaClassificacaoPedido.length() > 0) {
							new AlertDialog.Builder(FrmPedido.this)
							.setTitle(R.string.tituloAlertErro)
							.setIcon(R.drawable.ic_error)
							.setMessage(getString(R.string.mensagemErrorClassPedProduto, produtosNaoValidosPelaClassificacaoPedido.toString()))
							.setPositiveButton("Ok", null)
							.create().show();
					}
				}

				carregarClassificacaoPed();

				// Set before the auto-selection below, because eventoPrazoPag repositions
				// cClassificacaoPed with indexClassPed to query the payment forms. Clearing prazo,
				// forma and portador keeps the chain classification, then prazo, then forma, then
				// portador consistent: a new classification invalidates every choice below it.
				indexClassPed = which;
				indexPrazo = -1;
				indexForma = -1;
				indexPortador = -1;

				PrazosPag prazosPag = new PrazosPag(banco);

				// The prazos offered depend on the client, the classification, the order origin
				// and the resolved price table. Changing any of these requires reloading the list.
				cPrazosPag = prazosPag.getAllByClienteAndClassPed(cliente.getCodCliente(),
				                                                  cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")),
				                                                  cliente.getOrigemPedido(),cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true));
				textClassificacaoPedido.setText(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("DESCRICAO")));

				// Any nonzero value of classPedPerminiteNaoEnviarPedido shows the "send order"
				// option. The budget panel needs both the classification flag and the checkbox.
				llytEnviarPedido.setVisibility((classPedPerminiteNaoEnviarPedido != 0 ? View.VISIBLE : View.GONE));
				llySalvaPedidoOrcamento.setVisibility((classPedSalvaPedidoOrcamento ? View.VISIBLE : View.GONE));
				llytOrcamento.setVisibility((classPedOrcamento && ckOrcamento.isChecked() ? View.VISIBLE : View.GONE));

				preencherCkEnviarPedido();

				preencheLimiteCredito();

				//Controle dos TextViews de prazos de pagamentos
				textPrazoPagamento.setText(getResources().getString(R.string.textPadraoPrazoPagamento));
				textFormaPagamento.setText(getResources().getString(R.string.textPadraoFormaPagamento));
				if (Utilitarios.getParametros().isUsaPortador()){
					textPortador.setText(getResources().getString(R.string.textPadraoPortador));
				}
				textPrazoPagamentoInfo.setText("Prazo de pagamento");
				textFormaPagamentoInfo.setText("Forma de pagamento");

				// Tries to keep the previous prazo if it is still offered. The loop leaves
				// indexPrazo at the matching row. When there is no match but exactly one row, the
				// loop runs once and leaves indexPrazo at 0, so the else branch picks that single
				// row. With no match and zero or several rows, nothing is selected.
				if (codPrazoPagSelecionado!= null && !codPrazoPagSelecionado.equals("")){
					indexPrazo = -1;
					boolean achou = false;
					for (boolean next = cPrazosPag.moveToFirst(); next;next = cPrazosPag.moveToNext()){
						indexPrazo++;
						if (cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG")).equals(codPrazoPagSelecionado)){
							achou = true;
							break;
						}
					}

					//Se achar, ou se retornar só um, selecionar este automático.
					if (!achou && cPrazosPag.getCount()!=1){
						indexPrazo = -1;
					}else{
						// Runs the prazo handler with the old dialog, which may still be null.
						// This works because each handler checks dialog for null before
						// dismissing. The handler cascades into forma and portador.
						eventoPrazoPag.onClick(aPrazoPag, indexPrazo);
					}
				}else{
					//Se não tiver prazo de pagamento selecionado, selecionar o único para evitar o cliente selecionar novamente.
					if (cPrazosPag.getCount()==1)
						eventoPrazoPag.onClick(aPrazoPag, 0);
				}
				Log.i("codPrazoPagSelecionado",String.valueOf(codPrazoPagSelecionado));
				Log.i("indexPrazo",String.valueOf(indexPrazo));
				// The dialog is rebuilt only after the auto-selection, so its checked item
				// reflects the final indexPrazo. A value of -1 leaves no item checked.
				if (cPrazosPag.getCount()>0){
					ArrayList<Spanned> itens = listaPrazosPag();
					aPrazoPag = new AlertDialog.Builder(FrmPedido.this)
								.setTitle(R.string.cabecalhoSpinnerPrazoPagamento).setIcon(R.drawable.ic_help2).setSingleChoiceItems((Spanned[]) itens.toArray(new Spanned[]{}), indexPrazo, eventoPrazoPag).create();
				}

				atualizarListaItens(dialog);
				atualizarEstoqueReservado();
				// dialog is null when this handler is invoked directly rather than from a dialog
				// click.
				if (dialog!=null){
					dialog.dismiss();
				}
			}
	};

	/* ****************************************************
	 *                     Prazo de Pagamento
	******************************************************* */
	private DialogInterface.OnClickListener eventoPrazoPag = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Log.i("eventoPrazoPag","eventoPrazoPag");
				indexForma = -1;
				indexPortador = -1;

				indexPrazo = which;
				// Repositions the classification cursor, because other code may have moved it
				// since the classification was picked. The forms query reads its code from the
				// current row.
				cClassificacaoPed.moveToPosition(indexClassPed);

				cPrazosPag.moveToPosition(indexPrazo);
				codPrazoPagSelecionado = cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG"));
				nomePrazoPagSelecionado = cPrazosPag.getString(cPrazosPag.getColumnIndex("DESCRICAO"));

				FormasPag formasPag = new FormasPag(banco);
				cFormasPag = formasPag.getAllByClienteClassPedPrazoPag(cliente.getCodCliente(),
				                                                       cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")),
				                                                       cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG")),
				                                                       cliente.getOrigemPedido());

				valorMinimoPrazoPag = cPrazosPag.getDouble(cPrazosPag.getColumnIndex("VALOR_MINIMO_PEDIDO"));
				// An integer column stored in a double field.
				qtdMinimaItens = cPrazosPag.getInt(cPrazosPag.getColumnIndex("QTD_MINIMA_ITENS"));
				double encargos = cPrazosPag.getDouble(cPrazosPag.getColumnIndex("ENCARGOS"));
				int colunaPrecoPrazo = cPrazosPag.getInt(cPrazosPag.getColumnIndex("COLUNA_PRECO"));
				// Items are repriced only when the charges or the price column actually differ
				// from the current prazo. Reselecting an equivalent prazo therefore leaves the
				// items untouched.
				if (encargosPrazoSelecionado!=encargos || colunaPreco!=colunaPrecoPrazo){
					encargosPrazoSelecionado = encargos;
					colunaPreco = colunaPrecoPrazo;
					atualizarPedidoItens(false);
				}
				textPrazoPagamento.setText(cPrazosPag.getString(cPrazosPag.getColumnIndex("DESCRICAO")));
				String bufferInfo = "";
				// Builds the red hint shown under the prazo. For example, a minimum of 150 with 3
				// items gives "Mínimo: <formatted 150> - Itens: 3.0". qtdMinimaItens is a double,
				// so it prints with ".0". A quantity of 0 or 1 adds nothing. If both parts are
				// empty, the plain label is used instead of HTML.
				bufferInfo = (valorMinimoPrazoPag>0 ? "Mínimo: "+ Formatter.nfMonetario.format(valorMinimoPrazoPag): "");
				bufferInfo += (qtdMinimaItens>1 ? (valorMinimoPrazoPag>0 ? " - Itens: " : "Itens: ") +qtdMinimaItens: "");
				textPrazoPagamentoInfo.setText((bufferInfo.equals("") ? "Prazo de pagamento" : Html.fromHtml(inicioInvalido + bufferInfo + fim)));
				textFormaPagamento.setText(getResources().getString(R.string.textPadraoFormaPagamento));
				textFormaPagamentoInfo.setText("Forma de pagamento");
				if (dialog!=null){
					dialog.dismiss();
				}
				// Same keep-or-auto-pick rule as for prazo: keep the previous forma if it is still
				// listed, otherwise pick the only row when there is exactly one.
				if (codFormaPagSelecionado!=null && !codFormaPagSelecionado.equals("")){
					indexForma = -1;
					boolean achou = false;
					for (boolean next = cFormasPag.moveToFirst(); next;next = cFormasPag.moveToNext()){
						indexForma++;
						if (cFormasPag.getString(cFormasPag.getColumnIndex("CODFORMAPAG")).equals(codFormaPagSelecionado)){
							achou  = true;
							break;
						}
					}

					//Se achar, ou se retornar só um, selecionar este automático.
					if (!achou && cFormasPag.getCount()!=1){
						indexForma = -1;
					}else{
						eventoFormaPag.onClick(aFormaPag, indexForma);
					}
				}else{
					//Se não tiver forma de pagamento selecionado, selecionar o único para evitar o cliente selecionar novamente.
					if (cFormasPag.getCount()==1)
						eventoFormaPag.onClick(aFormaPag, 0);
				}
				if (cFormasPag.getCount()>0){
					ArrayList<Spanned> itens = listaFormaPag();
					aFormaPag = new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.cabecalhoSpinnerFormaPagamento).setIcon(R.drawable.ic_help2).setSingleChoiceItems((Spanned[]) itens.toArray(new Spanned[]{}),indexForma,eventoFormaPag).create();
				}

				atualizarListaItens(dialog);
			}
	};

	/* ****************************************************
	 *                     Forma de Pagamento
	******************************************************* */
	private DialogInterface.OnClickListener eventoFormaPag = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoFormaPag","eventoFormaPag");
				indexPortador = -1;

				indexForma = which;
				cFormasPag.moveToPosition(which);
				codFormaPagSelecionado = cFormasPag.getString(cFormasPag.getColumnIndex("CODFORMAPAG"));
				valorMinimoFormaPag = cFormasPag.getDouble(cFormasPag.getColumnIndex("VALOR_MINIMO_PEDIDO"));
				textFormaPagamento.setText(cFormasPag.getString(cFormasPag.getColumnIndex("DESCRICAO")));
				String bufferInfo = "";
				bufferInfo = (valorMinimoFormaPag>0 ? "Mínimo: "+ Formatter.nfMonetario.format(valorMinimoFormaPag) : "");
				textFormaPagamentoInfo.setText((bufferInfo.equals("") ?  "Forma de pagamento" : Html.fromHtml(inicioInvalido + bufferInfo + fim)));

				if (dialog!=null){
					dialog.dismiss();
				}
				// Portador handling runs only when the parameter enables it. Otherwise
				// indexPortador stays at the -1 set above. The query also receives the client's
				// default portador.
				if (Utilitarios.getParametros().isUsaPortador()){
					Portador portador = new Portador(banco);
					cPortador = portador.getPortadorByFormaPag(codFormaPagSelecionado,cliente.getCodPortadorDefault());

					cPortador.moveToFirst();
					textPortador.setText(getResources().getString(R.string.textPadraoPortador));
				// Same keep-or-auto-pick rule, applied to the portadores valid for the chosen
				// forma.
				if (codPortadorSelecionado!= null && !codPortadorSelecionado.equals("")){
					indexPortador = -1;
					boolean achou = false;
					for (boolean next = cPortador.moveToFirst(); next;next = cPortador.moveToNext()){
						indexPortador++;
						if (cPortador.getString(cPortador.getColumnIndex("CODPORTADOR")).equals(codPortadorSelecionado)){
							achou = true;
							break;
						}
					}

					//Se achar, ou se retornar só um, selecionar este automático.
					if (!achou && cPortador.getCount()!=1){
						indexPortador = -1;
					}else{
						eventoPortador.onClick(aPortador, indexPortador);
					}
				}else{
					//Se não tiver portador selecionado, selecionar o único para evitar o cliente selecionar novamente.
					if (cPortador.getCount()==1)
						eventoPortador.onClick(aPortador, 0);
				}
				// With no portador rows the selection stays cleared, and aPortador is left as it
				// was.
				if (cPortador.getCount()>0){
					ArrayList<Spanned> itens = listaPortador();
					aPortador = new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.cabecalhoSpinnerPortador).setIcon(R.drawable.ic_help2).setSingleChoiceItems((Spanned[]) itens.toArray(new Spanned[]{}), indexPortador,eventoPortador).create();
				}else
					indexPortador = -1;

				}
				atualizarListaItens(dialog);
			}
	};

	/* ****************************************************
	 *                     Portador
	******************************************************* */
	private DialogInterface.OnClickListener eventoPortador = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoPortador","eventoPortador");
				// Does nothing when portador is disabled, so indexPortador and
				// codPortadorSelecionado remain unchanged.
				if (Utilitarios.getParametros().isUsaPortador()){
					indexPortador = which;
					cPortador.moveToPosition(indexPortador);
					codPortadorSelecionado = cPortador.getString(cPortador.getColumnIndex("CODPORTADOR"));
					textPortador.setText(cPortador.getString(cPortador.getColumnIndex("DESCRICAO")));
					atualizarListaItens(dialog);
				}
			}
	};

	/* ****************************************************
	 *                     Filial
	******************************************************* */
	private DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoFilial","eventoFilial");
				indexFilial = which;
				cFilial.moveToPosition(indexFilial);
				textFilial.setText(cFilial.getString(cFilial.getColumnIndex("DESCRICAO")));
				pedido.setCodFilial(cFilial.getString(cFilial.getColumnIndex("CODFILIAL")));
				// Items are refreshed only once the list has an adapter. When the classification
				// does not control stock, available quantities are recalculated for the new filial
				// before repricing.
				if(listItensPedido.getAdapter()!=null){
					if (!classPedControlaEstoque){
						PedidosItens.atualizarQtdDisponivel(banco, numeroPedido);
					}
					atualizarPedidoItens(false);
					atualizarPedido();
					listItensPedido.invalidateViews();
					listItensPedido.refreshDrawableState();
				}
				if (dialog!=null){
					dialog.dismiss();
				}
				// Reserved stock is recalculated only after a classification has been chosen.
				if (indexClassPed>-1)
					atualizarEstoqueReservado();
			}
	};

	/* ****************************************************
	 *                     Promotor
	******************************************************* */
	private DialogInterface.OnClickListener eventoPromotor = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoPromotor","eventoPromotor");
				indexPromotor = which;
				cPromotor.moveToPosition(indexPromotor);
				nomePromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndex("NOME"));
				codPromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndex("CODPROMOTOR"));
				textPromotor.setText(nomePromotorSelecionado);

				if (dialog!=null){
					dialog.dismiss();
				}

				// Reprices with the new promotor before checking items against the price table,
				// then saves the order header.
				atualizarPedidoItens(false);
				PedidosItens pedidoItens = new PedidosItens(banco, nomeTabelaPedidosItens);

				validarProdutoItemDivergenteTabelaPreco(pedidoItens);

				atualizarPedido();
			}
	};

	/* ****************************************************
	 *                     Tipo de Frete
	******************************************************* */
	private DialogInterface.OnClickListener eventoTipoFrete = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoTipoFrete","eventoTipoFrete");
				indexTipoFrete = which;
				cTipoFrete.moveToPosition(indexTipoFrete);
				String descricao = cTipoFrete.getString(cTipoFrete.getColumnIndex("DESCRICAO"));
				textTipoFrete.setText(descricao);

				if (dialog!=null){
					dialog.dismiss();
				}
				atualizarPedido();
			}
	};

	/* ****************************************************
	 *                     Transportadora
	******************************************************* */
	private DialogInterface.OnClickListener eventoTransportadora = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoTransportadora","eventoTransportadora");
				indexTransportadora = which;
				cTransportadora.moveToPosition(indexTransportadora);
				String descricao = cTransportadora.getString(cTransportadora.getColumnIndex("DESCRICAO"));
				String codTransportadora = cTransportadora.getString(cTransportadora.getColumnIndex("CODTRANSPORTADORA"));
				textTransportadora.setText(descricao);

				if (dialog!=null){
					dialog.dismiss();
				}
				// Vehicles are filtered by the chosen transportadora, and only when the vehicle
				// parameter is on. The previous vehicle is kept if it is still listed; a single
				// vehicle is auto-picked.
				if(Utilitarios.getParametros().isUsaVeiculoNoPedido()){
					cVeiculo = Veiculo.getAllByTransportador(banco,codTransportadora);

					cVeiculo.moveToFirst();

					textVeiculos.setText(getResources().getString(R.string.textPadraoVeiculo));

				if (codVeiculoSelecionado!= null && !codVeiculoSelecionado.equals("")){
					indexVeiculo = -1;
					boolean achou = false;
					for (boolean next = cVeiculo.moveToFirst(); next;next = cVeiculo.moveToNext()){
						indexVeiculo++;
						if (cVeiculo.getString(cVeiculo.getColumnIndex("CODVEICULO")).equals(codVeiculoSelecionado)){
							achou = true;
							break;
						}
					}

					//Se achar, ou se retornar só um, selecionar este automático.
					if (!achou && cVeiculo.getCount()!=1){
						indexVeiculo = -1;
					}else{
						eventoVeiculo.onClick(aVeiculo, indexVeiculo);
					}

				}else{
					//Se não tiver veículo/motorista selecionado, selecionar o único para evitar o cliente selecionar novamente.
					if (cVeiculo.getCount()==1)
						eventoVeiculo.onClick(aVeiculo, 0);
				}

				// A transportadora without vehicles clears the vehicle index.
				if (cVeiculo.getCount()>0){
						aVeiculo = new AlertDialog.Builder(FrmPedido.this)
						.setTitle(R.string.cabecalhoSpinnerVeiculo).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listaVeiculo().toArray(new Spanned[]{}),indexVeiculo, eventoVeiculo).create();
				}else
					indexVeiculo = -1;

				}

				atualizarPedido();
			}
	};

	/* ****************************************************
	 *                     Responsável
	******************************************************* */
	private DialogInterface.OnClickListener eventoResponsavel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoResponsavel","eventoResponsavel");
				indexReponsavel = which;
				cResponsavel.moveToPosition(indexReponsavel);
				String descricao = cResponsavel.getString(cResponsavel.getColumnIndex("DESCRICAO"));
				textResponsavel.setText(descricao);

				if (dialog!=null){
					dialog.dismiss();
				}

				atualizarPedido();
			}
	};

	/* ****************************************************
	 *                     Veículo /Motorista
	******************************************************* */
	private DialogInterface.OnClickListener eventoVeiculo = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoVeiculo","eventoVeiculo");
				indexVeiculo = which;
				cVeiculo.moveToPosition(indexVeiculo);
				String descricao = cVeiculo.getString(cVeiculo.getColumnIndex("DESCRICAO"));
				codVeiculoSelecionado = cVeiculo.getString(cVeiculo.getColumnIndex("CODVEICULO"));
				textVeiculos.setText(descricao);

				if (dialog!=null){
					dialog.dismiss();
				}
					atualizarPedido();
			}
	};

	/* ****************************************************
	 *                     Motorista
	******************************************************* */
	private DialogInterface.OnClickListener eventoMotorista = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoMotorista","eventoMotorista");
				indexMotorista = which;
				cMotorista.moveToPosition(indexMotorista);
				String descricao = cMotorista.getString(cMotorista.getColumnIndex("DESCRICAO"));
				textMotorista.setText(descricao);

				if (dialog!=null){
					dialog.dismiss();
				}
					atualizarPedido();
			}
	};

	/* ****************************************************
	 *                     Tabela de Preço
	******************************************************* */
	private DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("eventoTabelaPreco","eventoTabelaPreco");
				indexTabelaPreco = which;
				cTabelaPreco.moveToPosition(indexTabelaPreco);
				codTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO"));
				descricaoTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndex("DESCRICAO"));
				textTabelaPreco.setText(descricaoTabelaPrecoSelecionada);

				// The CMV panel follows the header of the price table resolved for this client,
				// not necessarily the selected code itself.
				tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
				llytCMV.setVisibility( tabelaPrecoCab.isHabilitaCmv() ? View.VISIBLE : View.GONE);

				if (dialog!=null){
					dialog.dismiss();
				}

				//Se usaPrazosPagTabelaPreco, preenche novamente o prazo e forma.
				if (Utilitarios.getParametros().isUsaPrazosPagTabelaPreco() && indexClassPed > -1){
					// Replays the classification handler because the prazo query depends on the
					// price table. codTabelaPrecoSelecionada has to be assigned first (see above)
					// for the reload to use the new table. It is skipped until a classification
					// has been chosen.
					eventoClassificacaoPed.onClick(aClassificacaoPed, indexClassPed);
				}
				// Reprices after the prazo reload, since the replayed cascade may have changed
				// encargos or the price column.
				atualizarPedidoItens(false);

				PedidosItens pedidoItens = new PedidosItens(banco, nomeTabelaPedidosItens);
				validarProdutoItemDivergenteTabelaPreco(pedidoItens);
				atualizarPedido();
			}
	};
  
	/**
	 * Valida um pedido para cliente com restrição de venda de acordo com os parâmetros da empresa:
	 * se a venda para cliente restrito não é aceita, exibe erro;
	 * se o envio para cliente restrito é bloqueado, pede confirmação antes de continuar;
	 * caso contrário, executa o runnable diretamente.
	 * @param runnable
	 * @param context
	 * @param cliente
	 * @param tipo - (A - Alterar; D - Duplicar; outros usam a mensagem padrão)
	 */
	public static void validarBloqueioEnvioPedidoClienteRestrito(final Runnable runnable, final Context context, ClienteBase cliente, String tipo) {
	    // When the company refuses restricted clients, the runnable never runs and only the error
	    // is shown.
	    if(!Utilitarios.getParametros().isAceitaVendaClienteRestrito() && cliente.getRestricaoVenda()) {
	    	int idMensagem = R.string.mensagemErrorAceitaVendaClienteRestrito0;
	    	// tipo must not be null, since equals is called on it directly.
	    	if(tipo.equals("D")) {
	    		idMensagem = R.string.mensagemErrorAceitaVendaClienteRestrito0Duplicar;
	    	} else 
	    		if(tipo.equals("A")) {
	    			idMensagem = R.string.mensagemErrorAceitaVendaClienteRestrito0Alterar;
	    		}
	      br.com.calleria.util.AlertDialog.AlertErro(context, idMensagem);
	    } else 
	    	if(Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda() && Utilitarios.getParametros().isAceitaVendaClienteRestrito()) {
        final AlertDialog mensagem;
        LayoutInflater li = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View layout = li.inflate(R.layout.frm_pedido_confirmacao_continuar,null);
      
        FrmCliente.atualizaClienteRestrito((TextView) layout.findViewById(R.id.FrmPedidoContinuar_textConfirmacao), context, cliente.getRestricaoVenda(), tipo);
        mensagem = new AlertDialog.Builder(context)
          .setTitle(R.string.tituloAlertConfirmacao)
          .setIcon(R.drawable.ic_confirmacao)
          .setView(layout)
          .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
          
            @Override
            public void onClick(DialogInterface dialog, int which) {
              runnable.run();
            }
          
          })
          .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
          
            // Cancelling or dismissing the dialog does nothing, so the runnable is simply not run.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            
            }
          
          })
          .setOnCancelListener(new DialogInterface.OnCancelListener() {
  
            @Override
            public void onCancel(DialogInterface dialog) {
            }
          
          })
          .create();
        
        CheckBox checkConfirmacao = (CheckBox) layout.findViewById(R.id.FrmPedidoContinuar_chkConfirmacao);
        checkConfirmacao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mensagem.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isChecked);         
          }
          
        });
      
        mensagem.show();
        // getButton only returns the button once the dialog has been shown, so the confirm button
        // is disabled here, after show(). The user must tick the checkbox before the runnable can
        // run.
        mensagem.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
      } else {
        runnable.run();
      }
  }
  
	/**
  * Duplica ou altera o pedido de acordo com as configurações da empresa
  * para clientes com restrição de venda.
  * 
  * @param context
  * @param numeroPedido
  * @param codCliente
  * @param banco
  * @param runFinal
  * @param isDuplicar
  * @param status
  */
  public static void validarDuplicarOuAlterarPedido(final Activity context, final String numeroPedido, final String codCliente, final BancoDeDados banco, 
  		final Runnable runFinal,final boolean isDuplicar,final int status) {
  	
  	final String tipo = isDuplicar ? "D" : "A";
  	if (Clientes.haCliente(banco, codCliente)) {
  		final ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
  		if (tipo.equals("D")) {
  			validarBloqueioEnvioPedidoClienteRestrito(new Runnable() {
			  	
				  	@Override
			  	public void run() {
				  	alterarOuDuplicarPedido(context, numeroPedido, codCliente, banco, runFinal, isDuplicar, cliente, status);
			  	}
			  	
  			}, banco.getContext(), cliente, tipo);
  		} else if (tipo.equals("A")) {
  			// Alteration skips the confirmation dialog. A restricted client under the send block
  			// is refused outright unless status is 0.
  			if (!Utilitarios.getParametros().isAceitaVendaClienteRestrito() && cliente.getRestricaoVenda()) {
		      	br.com.calleria.util.AlertDialog.AlertErro(context, R.string.mensagemErrorAceitaVendaClienteRestrito0Alterar);
  			} else 
  				if (cliente.getRestricaoVenda() && Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito()
  						&& status != 0) {
  					
			      br.com.calleria.util.AlertDialog.AlertErro(context, R.string.mensagemErrorAceitaVendaClienteRestrito0Alterar);
			  	} else {
			  		alterarOuDuplicarPedido(context, numeroPedido, codCliente, banco, runFinal, isDuplicar, cliente, status);
	      }
      }
		} else {
		  // When the client is missing, runFinal is never called.
		  new AlertDialog.Builder(context)
		    .setTitle(R.string.tituloAlertErro)
		    .setIcon(R.drawable.ic_error)
		    .setMessage(R.string.mensagemErrorClienteNaoExisteNoSistema)
		    .setPositiveButton("Ok", null)
		    .create()
		    .show();
  	}
  }
  
	private static void alterarOuDuplicarPedido(final Activity context, final String numeroPedido, final String codCliente, final BancoDeDados banco, final Runnable runFinal,
			final boolean isDuplicar, final ClienteBase cliente, final int status) {
		// An expired validity date blocks both altering and duplicating an order.
		if (!RotinasSegurancaUtils.verificarValidadeSistema(Utilitarios.getParametros().getDataValidade(), context)) {
			new AlertDialog.Builder(context).setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(
							"Data de validade do sistema expirada. É necessário conexão para liberação!")
					.setPositiveButton("Ok", null).create().show();
		} else {
			// This same Bundle is given to LeitorGPS and later becomes the intent extras.
			final Bundle params = new Bundle();
			Runnable abrirRunnable = new Runnable() {

				@Override
				public void run() {
					//Se for Duplicar não é necessario testar as configurações de alteração de pedido
					if(!isDuplicar) {
						//Pedido ainda não enviado
						if (Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS").getStatus() == 0) {									
							abrirPedido(context, numeroPedido, codCliente, banco, isDuplicar, params, false, isDuplicar,status);
						} else 
							//Testa se Alterar Pedido Enviado está marcado
							if (Utilitarios.getParametros().isPermiteAlterarPedidoEnviado()) {
								Pedidos.podeAlterarPedido(numeroPedido, banco, context, new Runnable() {

									@Override
									public void run() {
										// Passing true as isDuplicar2 sends an altered order that
										// was already sent through the second branch, so it is
										// copied under a new number like a duplicate.
										abrirPedido(context, numeroPedido, codCliente, banco, true, params,true, isDuplicar, status);
									}
							
							}, runFinal, cliente, true, null);
						}
					} else {
						abrirPedido(context, numeroPedido, codCliente, banco, isDuplicar, params, false, isDuplicar, status);
					}
				}

				private void abrirPedido(Activity context2,
						String numeroPedido2, String codCliente2,
						BancoDeDados banco2, boolean isDuplicar2, Bundle params2, 
						boolean isPedidoEnviado, boolean isDuplicarPedido, int status) {
					if (!isDuplicar2) {
						// The temporary table is emptied first, so it holds only this order's rows
						// when the form opens. The duplicate branch does not empty it.
						Pedidos.deleteDadosTabelaTemporaria(banco2);
						Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido2, banco2);
						// atualiza a data de faturamento
						Pedidos.alterarDataFaturamento(banco2, numeroPedido2);
						Intent intent = new Intent(context2, FrmPedido.class);
						params2.putString("NUMERO_PEDIDO", numeroPedido2);
						params2.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
						params2.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
						// Budget data keeps using the fixed table, while orders and items use the
						// temporary ones.
						params2.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");
						params2.putSerializable("CLIENTE", new Clientes(banco2).getByCodCliente(codCliente2));
						params2.putBoolean("PEDIDO_NOVO", false);
						params2.putBoolean("IS_PEDIDO_ENVIADO", isPedidoEnviado);
						params2.putBoolean("IS_DUPLICAR", isDuplicarPedido);
						params2.putInt("STATUS", status);
						intent.putExtras(params2);
						context2.startActivityForResult(intent, 0);
					} else {
						//Pega um novo numero de pedido
						String numeroPedidoNovo = Utilitarios.retornarCadastroGeral(banco2, Rca.codRCA);
						Pedidos.copiarPedidoTabelaFixaTemporaria(numeroPedido2, banco2);
						//marca o pedido para ser enviado
						new Pedidos(banco2, "TB_PEDIDOS_TEMP").marcarEnviarNaoEnviar(numeroPedido2, 1,"TB_PEDIDOS_TEMP","TB_PEDIDOS_ITENS_TEMP", "TB_PEDIDOS_ORCAMENTO");
						//Altera a origem do pedido
						Pedidos.AlterarOrigemPedido(banco2, numeroPedido2);
						//Altera a data de faturamento
						Pedidos.alterarDataFaturamento(banco2 ,numeroPedido2);
						//Altera a data inicial caso o pedido não tenha sido enviado
						if(!isPedidoEnviado) {
							Pedidos.alterarDataInicialPedido(banco2 ,numeroPedido2);
						}
						//Altera o numero do pedido antigo para o novo numero
						Pedidos.AlterarNumeroPedidoTabelaTemporaria(banco2, numeroPedido2, numeroPedidoNovo);
						Intent intent = new Intent(context2, FrmPedido.class);
						params2.putString("NUMERO_PEDIDO", numeroPedidoNovo);
						params2.putString("TABELA_PEDIDOS", "TB_PEDIDOS_TEMP");
						params2.putString("TABELA_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP");
						params2.putString("TABELA_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO");
						params2.putSerializable("CLIENTE", new Clientes(banco2).getByCodCliente(codCliente2));
						params2.putBoolean("PEDIDO_NOVO", false);
						params2.putBoolean("IS_PEDIDO_ENVIADO", isPedidoEnviado);
						params2.putBoolean("IS_DUPLICAR", isDuplicarPedido);
						params2.putInt("STATUS", status);
						intent.putExtras(params2);
						context2.startActivityForResult(intent, 0);
					}

				}
			};
			// GPS mode 1 or 2 records coordinates, and mode 2 also asks for a double recording.
			boolean isGravaGPS = (Utilitarios.getParametros()
					.getGravarCoordenadaGpsPedido() == 1 || Utilitarios
					.getParametros().getGravarCoordenadaGpsPedido() == 2);
			boolean fazGravacaoDupla = Utilitarios.getParametros()
					.getGravarCoordenadaGpsPedido() == 2;
			boolean devePesquisarCerca = Utilitarios.getParametros()
					.isTemCercaVirtual()
					&& Utilitarios.getParametros().getTipoCercaPedidoAlteracao() == 1;
			// When the company has a virtual fence but this rule does not match, nothing opens and
			// no message is shown. For example, with a fence, fence type 2 and GPS mode 0, both
			// conditions are false and the else-if is skipped.
			if ((!devePesquisarCerca && isGravaGPS)
					|| (devePesquisarCerca && Clientes
							.verificarGPSCadastrado(codCliente, true, banco,
									context))) {
				double[] localizacao = Clientes.getLocalizacao(codCliente, banco, context);
				// The order screen opens only through abrirRunnable, which LeitorGPS receives, so
				// it opens after the GPS reading.
				new LeitorGPS(abrirRunnable, new Handler(), context, params,
						true, localizacao[0], localizacao[1], "PEDIDOS", true,
						fazGravacaoDupla, null).execute();
			} else if (!Utilitarios.getParametros().isTemCercaVirtual()) {
				abrirRunnable.run();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The database is obtained before super.onCreate so the start of the screen can be logged.
		banco = BancoDeDados.getInstance(this);
		tabelaPrecoCab = new TabelaPrecoCabBase();
		
		PedidosLog.registrar(2, "", "FrmPedido.onCreate (INICIO)", banco);
		
		super.onCreate(savedInstanceState);

		resultado=-1;

		// Set true only by the two recovery branches below.
		recuperacaoPedidoOnStop = false;

		// Without any sellable product, the screen shows only the error. OK finishes it, and
		// nothing else in onCreate runs.
		if (!Produtos.verificarProdutos(banco)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(R.string.mensagemErrorNenhumProdutoVenda)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									FrmPedido.this.finish();
								}
							}).create().show();
			return;
		}

		// Custom title must be requested before any content is added to the window, which happens
		// at the inflate below. The early return above skips it because the activity only shows
		// the dialog and finishes.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// Sets the default locale for the whole process. Later default-locale formatting uses the
		// comma decimal separator, which is the separator the numeric fields below accept.
		Locale locale = new Locale("pt", "BR");
		Locale.setDefault(locale);

		this.numeroPedido = null;

		// recuperar parâmetros com os valores de cliente e número do pedido
		Bundle p = getIntent().getExtras();

		// Missing Sintegra values are ignored and the fields stay null.
		if (p != null) {
			this.pedidoNovo = p.getBoolean("PEDIDO_NOVO");
			try {
				this.situacaoSintegra = p.getString("SITUACAO_SINTEGRA");
				this.dataSituacaoSintegra = p
						.getString("DATA_SITUACAO_SINTEGRA");
			} catch (Exception e) {
			}
		} else {
			this.pedidoNovo = false;
		}

		PedidosLog.registrar(2, "", "FrmPedido.onCreate (pedidoNovo = " +
				(this.pedidoNovo ? "True)" : "False)"), banco);

		if (!this.pedidoNovo && p != null) {
			this.numeroPedido = p.getString("NUMERO_PEDIDO");

			PedidosLog.registrar(2, this.numeroPedido,
					"FrmPedido.onCreate (pedido || params=null) = false", banco);

			this.nomeTabelaPedidos = p.getString("TABELA_PEDIDOS");
			this.nomeTabelaPedidosItens = p.getString("TABELA_PEDIDOS_ITENS");
			this.nomeTabelaPedidoOrcamento = p.getString("TABELA_PEDIDOS_ORCAMENTO");
			this.cliente = (ClienteBase) p.getSerializable("CLIENTE");

			// Price table header is fixed from the client only when the user may not change
			// tables. Otherwise tabelaPrecoCab stays the empty instance created above.
			if (!Utilitarios.getParametros().isPermiteAlterarTabelaPreco())
				this.tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
						cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);

			this.nomePastaDesenhos = PathUtils.getPastaArquivosTMP();

			this.duplicar = p.getBoolean("IS_DUPLICAR");
			this.pedidoEnviado = p.getBoolean("IS_PEDIDO_ENVIADO");

			// Called after nomePastaDesenhos has been set to the temporary folder.
			copiaArquivosdeDesenhosPastaTemp();

		} else {
			PedidosLog.registrar(2, "", "FrmPedido.onCreate (pedido || params=null) = true", banco);

			// Both cursors are opened before checking either. An unfinished order in TB_PEDIDOS
			// wins over one in TB_PEDIDOS_TEMP.
			Cursor cPedidoNaoFinalizado = Pedidos.verificaPedidoNaoFinalizado(banco,
																			  "TB_PEDIDOS");

			Cursor cPedidoAlteracaoNaoFinalizado = Pedidos.verificaPedidoNaoFinalizado(banco,
																					   "TB_PEDIDOS_TEMP");

			if (cPedidoNaoFinalizado.moveToFirst()) {
				this.numeroPedido = cPedidoNaoFinalizado.getString(cPedidoNaoFinalizado.getColumnIndex("NUMERO_PEDIDO"));

				PedidosLog.registrar(2, this.numeroPedido,
						"FrmPedido.onCreate (cPedidoNaoFinalizado.moveToFirst)", banco);

				// A recovered order always works on the TEMP tables, even though it was found in
				// TB_PEDIDOS.
				this.nomeTabelaPedidos = "TB_PEDIDOS_TEMP";
				this.nomeTabelaPedidosItens = "TB_PEDIDOS_ITENS_TEMP";
				this.nomeTabelaPedidoOrcamento= "TB_PEDIDOS_ORCAMENTO_TEMP";

				this.cliente = new Clientes(banco).getByCodCliente(cPedidoNaoFinalizado.getString(cPedidoNaoFinalizado.getColumnIndex("CODCLIENTE")));
				
				if (!Utilitarios.getParametros().isPermiteAlterarTabelaPreco())
					 this.tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
							cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);

				this.pedidoNovo = false;

				// Deletes from the fixed tables only when the copy into the temporary tables
				// succeeded, so a failed copy leaves the order in TB_PEDIDOS to be found again on
				// the next start.
				if (Pedidos.copiarPedidoTabelaFixaTemporaria(this.numeroPedido, banco)) {
					
					Pedidos.delete(this.numeroPedido, banco, "TB_PEDIDOS");
					
					PedidosItens.deleteByPedido(this.numeroPedido, banco,
												"TB_PEDIDOS_ITENS");

				}

				this.recuperacaoPedidoOnStop = true;

				this.nomePastaDesenhos = PathUtils.getPastaArquivosTMP();

				copiaArquivosdeDesenhosPastaTemp();

			} else if(cPedidoAlteracaoNaoFinalizado.moveToFirst()) {
				this.numeroPedido = cPedidoAlteracaoNaoFinalizado.getString(cPedidoAlteracaoNaoFinalizado.getColumnIndex("NUMERO_PEDIDO"));

				PedidosLog.registrar(2, this.numeroPedido,
						"FrmPedido.onCreate (cPedidoAlteracaoNaoFinalizado.moveToFirst)",
						banco);

				this.nomeTabelaPedidos = "TB_PEDIDOS_TEMP";
				this.nomeTabelaPedidosItens = "TB_PEDIDOS_ITENS_TEMP";
				this.nomeTabelaPedidoOrcamento= "TB_PEDIDOS_ORCAMENTO_TEMP";

				this.cliente = new Clientes(banco).getByCodCliente(cPedidoAlteracaoNaoFinalizado.getString(cPedidoAlteracaoNaoFinalizado.getColumnIndex("CODCLIENTE")));
				
				if (!Utilitarios.getParametros().isPermiteAlterarTabelaPreco())
					 this.tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
							cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);

				this.pedidoNovo = false;
				this.recuperacaoPedidoOnStop = true;
				
				this.nomePastaDesenhos = PathUtils.getPastaArquivosTMP();

				copiaArquivosdeDesenhosPastaTemp();

			} else {
				// No unfinished order exists, so the order, tables and client come from the
				// extras.
				this.numeroPedido = p.getString("NUMERO_PEDIDO");
				PedidosLog.registrar(2, this.numeroPedido, "FrmPedido.onCreate (else)",
						banco);

				this.nomeTabelaPedidos = p.getString("TABELA_PEDIDOS");
				this.nomeTabelaPedidosItens = p.getString("TABELA_PEDIDOS_ITENS");
				this.nomeTabelaPedidoOrcamento = p.getString("TABELA_PEDIDOS_ORCAMENTO");
				this.cliente = (ClienteBase) p.getSerializable("CLIENTE");

				if (!Utilitarios.getParametros().isPermiteAlterarTabelaPreco())
					this.tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
							cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);

				// A new order uses the drawings folder directly instead of the temporary one.
				this.nomePastaDesenhos = PathUtils.getPastaArquivosDesenho();
			}
		}

		// The client is always reloaded by code, whether it came serialized in the extras or from
		// an unfinished order. Every branch above must leave cliente non-null for this line.
		this.cliente = (new Clientes(banco)).getByCodCliente(this.cliente.getCodCliente());

		Log.i("nomeTabelaPedidos", this.nomeTabelaPedidos);
		Log.i("nomeTabelaPedidosItens", this.nomeTabelaPedidosItens);

		this.cCidades = Cidades.getAllCidades(this.banco);

		this.cEnderecoEntrega = ClienteEnderecoEntrega.getEnderecoByCliente(this.banco,
																			this.cliente.getCodCliente());

		// Cleared for every order so a previous order's value does not carry over.
		FrmPedido.produtosAgrupamentoPedidosDefault = "";

		this.codPrazoPagSelecionado = this.cliente.getCodPrazoPagDefault();
		this.codFormaPagSelecionado = this.cliente.getCodFormaPagDefault();
		// Without the portador parameter, codPortadorSelecionado stays null.
		if (Utilitarios.getParametros().isUsaPortador())
			this.codPortadorSelecionado = this.cliente.getCodPortadorDefault();

		this.codFilialOriginal = null;

		// Both recovery branches clear pedidoNovo, so this wipe runs only when no unfinished order
		// was found in TB_PEDIDOS or TB_PEDIDOS_TEMP. A pending order is reopened, not deleted.
		if (this.pedidoNovo) {
		    Pedidos.deleteDadosTabelaTemporaria(banco);
			Pedidos.deletePedidosNaoFinalizados(banco);
		}

		try {
			this.rca = new Rca(this.banco);
		} catch (Exception e) {
		}

		// The whole form is inflated into the tab content view. Every tab's setContent id refers
		// to a view in this layout.
		TabHost tabHost = getTabHost();
		LayoutInflater.from(this).inflate(R.layout.frm_pedido,
				tabHost.getTabContentView(), true);

		// Custom title layout is applied only after the content has been inflated, matching the
		// request made at the top.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.frm_janela_customizada);

		this.titulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
		ImageView icone = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
		icone.setImageResource(R.drawable.ic_novo_pedido_icone);
		this.titulo.setText("Novo Pedido");

		this.textLegendaDireita = (TextView) findViewById(R.id.FrmPedido_textLegendaDireita);
		this.textLegendaCentro = (TextView) findViewById(R.id.FrmPedido_textLegendaCentro);
		this.textLegendaEsquerda = (TextView) findViewById(R.id.FrmPedido_textLegendaEsquerda);

		// Footer starts at zero items, quantity and weight, for example "0 (0) 0Kg" depending on
		// the formatters.
		String textoLegendaEsquerda = "0 (" + Formatter.nfQuantidade.format(0L) + ") " + Formatter.nfPeso.format(0L) + "Kg";
		String textoLegendaDireita = Formatter.nfPreco.format(0L);

		if (Utilitarios.getParametros().isExibeParesRodape()) {
			textoLegendaDireita += " (" + Formatter.nfPerc.format(0L) + "/" + Formatter.nfPerc.format(0L)
					+ "-" + Formatter.nfInteiro.format(0L) + "%)";
		}

		this.textLegendaDireita.setText(textoLegendaDireita);
		if (Utilitarios.getParametros().getPercentualMarkupMinimo() > 0) {
			// This block runs only when the minimum markup is above 0. The shown markup is 0, so
			// the first test always holds and the below-minimum color is used.
			int cor = 0 <= Utilitarios.getParametros().getPercentualMarkupMinimo() ? R.color.corMarkupAbaixoMinimo
					: (0 <= Utilitarios.getParametros().getPercentualMarkupMedio() ? R.color.corMarkupAbaixoMedio : R.color.corMarkupAcimaMedio);
			textLegendaDireita.setTextColor(this.getResources().getColor(cor));
		}
		this.textLegendaEsquerda.setText(textoLegendaEsquerda);

		this.textLegendaCentro.setVisibility(View.GONE);

		this.llytBtns = (LinearLayout) findViewById(R.id.FrmPedido_llytBtns);

		/************** Títulos *******************/
		Titulos titulos = new Titulos(BancoDeDados.getInstance(this));

		this.cTitulos = titulos.retornarTitulosPorCliente(this.cliente.getCodCliente());

		// The titles tab is added only when the client has titles. Added first, it becomes the
		// opening tab, which is why the bottom buttons are hidden here and restored when Capa is
		// selected.
		if (this.cTitulos.getCount() > 0) {
			TabSpec spec = tabHost.newTabSpec("Títulos")
					.setIndicator(
							"Títulos",
							getResources().getDrawable(
									R.drawable.ic_pesquisar_titulos))
					.setContent(R.id.FrmPedido_llytTitulos);

			this.listTitulos = (ListView) findViewById(R.id.FrmPedido_listTitulos);
			// Title totals are formatted once here. The tab listener restores these same strings
			// whenever the titles tab is selected again.
			this.titulosVencidos = Formatter.nfMonetario.format(titulos.getTotalVencidoPorCliente(this.cliente.getCodCliente()));
			this.titulosHaVencer = Formatter.nfMonetario.format(titulos.getTotalNaoVencidoPorCliente(this.cliente.getCodCliente()));
			this.titulosTotal = Formatter.nfMonetario.format(titulos.getTotalPorCliente(this.cliente.getCodCliente()));
			this.textLegendaDireita.setTextColor(getResources().getColor(R.color.preto));
			this.textLegendaEsquerda.setTextColor(getResources().getColor(R.color.monetario_negativo));
			this.textLegendaCentro.setVisibility(View.VISIBLE);
			this.textLegendaDireita.setText(this.titulosTotal);
			this.textLegendaEsquerda.setText(this.titulosVencidos);
			this.textLegendaCentro.setText(this.titulosHaVencer);

			// Buttons are hidden because the titles tab is the one showing. The Capa tab shows
			// them again.
			this.llytBtns.setVisibility(View.GONE);

			TitulosClienteAdapter adapterTitulos = new TitulosClienteAdapter(this, this.cTitulos, this.banco);

			this.listTitulos.setAdapter(adapterTitulos);

			this.listTitulos.setOnItemClickListener(this);

			tabHost.addTab(spec);

		}
		/******** FIM Títulos ***********************/

		this.textNumeroPedido = (TextView) findViewById(R.id.FrmPedido_textNumeroPedido);
		TextView textCodigoCliente = (TextView) findViewById(R.id.FrmPedido_textCodigoCliente);
		this.textRazaoSocial = (TextView) findViewById(R.id.FrmPedido_textRazaoSocial);
		this.textLiberadoParaNovosPedidos = (TextView) findViewById(R.id.FrmPedido_textLiberadoParaNovosPedidos);
		this.textLimiteCredito = (TextView) findViewById(R.id.FrmPedido_textLimiteCredito);
		this.textTitulosPendentes = (TextView) findViewById(R.id.FrmPedido_textTitulosPendentes);
		this.textNumeroOrdemCompra = (TextView) findViewById(R.id.FrmPedido_textNumeroOrdemCompra);
		this.textPedidosPendentes = (TextView) findViewById(R.id.FrmPedido_textPedidosPendentes);
		this.textAbatimento = (TextView) findViewById(R.id.FrmPedido_textPedidosAbatimento);
		this.btnEnviar = (ImageButton) findViewById(R.id.FrmPedido_btnEnviar);
		ImageButton btnValidarEnviar = (ImageButton) findViewById(R.id.FrmPedido_btnValidarEnviar);

		TextView textDebug = (TextView) findViewById(R.id.FrmPedido_textDebug);

		this.textDataVencimentoFrete = (TextView) findViewById(R.id.FrmPedido_textDataVencimentoFrete);

		textCodigoCliente.setText(this.cliente.getCodCliente());
		this.textRazaoSocial.setText(this.cliente.getRazaoSocial());

		this.btnEnviar.setOnClickListener(this);
		btnValidarEnviar.setOnClickListener(this);

		// Tab order is Títulos (optional), Capa, Itens, Observações, Prazos (optional). The ids
		// "Títulos" and "Capa" are compared literally in the tab listener below.
		TabSpec tSpecCapa = tabHost.newTabSpec("Capa")
				.setIndicator(
						"Capa",
						getResources().getDrawable(
								R.drawable.ic_pesquisar_pedidos))
				.setContent(R.id.FrmPedido_llytCapa);

		tabHost.addTab(tSpecCapa);

		llytClassificacaoPedido = (LinearLayout) findViewById(R.id.FrmPedido_llytClassificacaoPedido);
		LinearLayout llytPrazoPagamento = (LinearLayout) findViewById(R.id.FrmPedido_llytPrazoPagamento);
		LinearLayout llytFormaPagamento = (LinearLayout) findViewById(R.id.FrmPedido_llytFormaPagamento);
		LinearLayout llytPortador = (LinearLayout) findViewById(R.id.FrmPedido_llytPortador);
		llySalvaPedidoOrcamento= (LinearLayout) findViewById(R.id.FrmPedido_llytSalvaPedidoOrcamento);
		llytEnviarPedido = (LinearLayout) findViewById(R.id.FrmPedido_llytEnviarPedido);
		LinearLayout llytDataFaturamento = (LinearLayout) findViewById(R.id.FrmPedido_llytDataFaturamento);
		LinearLayout llytDataValidade = (LinearLayout) findViewById(R.id.FrmPedido_llytDataValidade);
		LinearLayout llytTabelaPreco = (LinearLayout) findViewById(R.id.FrmPedido_llytTabelaPreco);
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
		LinearLayout llytAbatimentoTroca = (LinearLayout) findViewById(R.id.FrmPedido_llytAbatimentoTroca);
		llytOrcamento = (LinearLayout) findViewById(R.id.FrmPedido_llytOrcamento);
		llytPedidoOrcamento = (LinearLayout) findViewById(R.id.FrmPedido_llytPedidoOrcamento);
		llytPedidoPedido = (LinearLayout) findViewById(R.id.FrmPedido_llytPedidoPedido);

		ckFreteInclusoPrecoProduto = (ToggleButton) findViewById(R.id.FrmPedido_ckFreteInclusoPrecoProduto);
		ckPrecoMaterialParaRetirarFabrica= (ToggleButton) findViewById(R.id.FrmPedido_ckPrecoMaterialParaRetirarFabrica);
		ckDescargaMecanizadaPorContaEmpresa= (ToggleButton) findViewById(R.id.FrmPedido_ckDescargaMecanizadaPorContaEmpresa);
		ckDescargaMecanizadaPorContaCliente= (ToggleButton) findViewById(R.id.FrmPedido_ckDescargaMecanizadaPorContaCliente);
		ckGuardaDosPaletesPorContaCliente= (ToggleButton) findViewById(R.id.FrmPedido_ckGuardaDosPaletesPorContaCliente);
		ckDevolucaoDosPaletesPorContaCliente= (ToggleButton) findViewById(R.id.FrmPedido_ckDevolucaoDosPaletesPorContaCliente);

		editDiasPrazoInicio=(EditText) findViewById(R.id.FrmPedido_editDiasPrazoInicio);
		editDiasPrazoExecucao=(EditText) findViewById(R.id.FrmPedido_editDiasPrazoExecucao);
		editMedicao=(EditText) findViewById(R.id.FrmPedido_editMedicao);
		editPagamento=(EditText) findViewById(R.id.FrmPedido_editPagamento);

		rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa= (RadioButton) findViewById(R.id.FrmPedido_rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa);
		rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente = (RadioButton) findViewById(R.id.FrmPedido_rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente);

		ckFornecimentoPoPedraPorContaCliente= (ToggleButton) findViewById(R.id.FrmPedido_ckFornecimentoPoPedraPorContaCliente);
		ckNivelamentoDoTerrenoPorContaCliente= (ToggleButton) findViewById(R.id.FrmPedido_ckNivelamentoDoTerrenoPorContaCliente);
		ckVarricaoFinaldaObraInclusaNoPreco= (ToggleButton) findViewById(R.id.FrmPedido_ckVarricaoFinaldaObraInclusaNoPreco);
		ckOrcamentoPedenteAvalicacaoLocal= (ToggleButton) findViewById(R.id.FrmPedido_ckOrcamentoPedenteAvalicacaoLocal);
		ckTerraVegetalPlantioFornecimentoGramaNaoIncluso= (ToggleButton) findViewById(R.id.FrmPedido_ckTerraVegetalPlantioFornecimentoGramaNaoIncluso);
		ckEstamosConsiderandoasInstalacoes= (ToggleButton) findViewById(R.id.FrmPedido_ckEstamosConsiderandoasInstalacoes);

		editOutros1=(EditText) findViewById(R.id.FrmPedido_editOutros1);
		editOutros2=(EditText) findViewById(R.id.FrmPedido_editOutros2);

		editEmailParaOrcamento=(EditText) findViewById(R.id.FrmPedido_editEmailParaOrcamento);
		editFaxParaOrcamento=(EditText) findViewById(R.id.FrmPedido_editFaxParaOrcamento);

		editLocalEntrega=(EditText) findViewById(R.id.FrmPedido_editLocalEntrega);
		editObra=(EditText) findViewById(R.id.FrmPedido_editObra);
		editObs=(EditText) findViewById(R.id.FrmPedido_editObs);

		// Verifica se deve ou não exibir o separador do Tipo Frete
		findViewById(R.id.FrmPedido_viewSeparatorTipoFrete).setVisibility(
				((!Utilitarios.getParametros().isUsaResponsavelNoPedido()) &&
				 (!Utilitarios.getParametros().isUsaTransporadoraNoPedido()) &&
				 (!Utilitarios.getParametros().isUsaVeiculoNoPedido()) &&
				 (!Utilitarios.getParametros().isUsaMotoristaNoPedido()) &&
				 (!Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()) &&
				  (!Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()) &&
				  (!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete())) ? View.GONE : View.VISIBLE);

		findViewById(R.id.FrmPedido_viewSeparatorResponsavelFrete).setVisibility(
				((!Utilitarios.getParametros().isUsaTransporadoraNoPedido()) &&
						(!Utilitarios.getParametros().isUsaVeiculoNoPedido()) &&
						(!Utilitarios.getParametros().isUsaMotoristaNoPedido()) &&
						(!Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()) &&
						(!Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()) &&
						(!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete())) ? View.GONE : View.VISIBLE);

		findViewById(R.id.FrmPedido_viewSeparatorTransportadora).setVisibility(
				((!Utilitarios.getParametros().isUsaVeiculoNoPedido()) &&
						(!Utilitarios.getParametros().isUsaMotoristaNoPedido()) &&
						(!Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()) &&
						(!Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()) &&
						(!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete())) ? View.GONE : View.VISIBLE);

		findViewById(R.id.FrmPedido_viewSeparatorVeiculo).setVisibility(
				((!Utilitarios.getParametros().isUsaMotoristaNoPedido()) &&
						(!Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()) &&
						(!Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()) &&
						(!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete())) ? View.GONE : View.VISIBLE);

		findViewById(R.id.FrmPedido_viewSeparatorMotorista).setVisibility(
				((!Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA()) &&
						 (!Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()) &&
						  (!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete())) ? View.GONE : View.VISIBLE);

		findViewById(R.id.FrmPedido_viewSeparatorEmitirRpa).setVisibility(
				((!Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete()) &&
						  (!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete())) ? View.GONE : View.VISIBLE);

		findViewById(R.id.FrmPedido_viewSeparatorValorFrete).setVisibility(
				(!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete()) ? View.GONE : View.VISIBLE);

		this.textTabelaPreco = (TextView) findViewById(R.id.FrmPedido_textTabelaPreco);
		this.textClassificacaoPedido = (TextView) findViewById(R.id.FrmPedido_textClassificacaoPedido);
		this.textPrazoPagamento = (TextView) findViewById(R.id.FrmPedido_textPrazoPagamento);
		this.textFormaPagamento = (TextView) findViewById(R.id.FrmPedido_textFormaPagamento);
		this.textPortador = (TextView) findViewById(R.id.FrmPedido_textPortador);
		this.textFormaPagamentoInfo = (TextView) findViewById(R.id.FrmPedido_textFormaPagamentoInfo);
		TextView textPortadorInfo = (TextView) findViewById(R.id.FrmPedido_textPortadorInfo);
		this.textPrazoPagamentoInfo = (TextView) findViewById(R.id.FrmPedido_textPrazoPagamentoInfo);
		this.textDataFaturamento = (TextView) findViewById(R.id.FrmPedido_textDataFaturamento);
		this.textDataValidade = (TextView) findViewById(R.id.FrmPedido_textDataValidade);
		this.ckEnviarPedido = (CheckBox) findViewById(R.id.FrmPedido_ckEnviarPedido);
		this.ckOrcamento = (CheckBox) findViewById(R.id.FrmPedido_ckOrcamento);
		this.ckEmitirRpa = (CheckBox) findViewById(R.id.FrmPedido_ckEmitirRPA);
		this.editEmail1 = (EditText) findViewById(R.id.FrmPedido_editEmail1);
		this.editEmail2 = (EditText) findViewById(R.id.FrmPedido_editEmail2);
		this.editValorFrete = (EditText) findViewById(R.id.FrmPedido_editValorFrete);
		this.textFilial = (TextView) findViewById(R.id.FrmPedido_textFilial);
		this.textFilial.setText(getResources()
				.getString(R.string.textPadraoFilial));
		this.textPromotor = (TextView) findViewById(R.id.FrmPedido_textPromotor);
		this.textEmitirRpa = (TextView) findViewById(R.id.FrmPedido_textEmitirRpa);
		this.textPromotor.setText(getResources().getString(
				R.string.textPadraoPromotor));
		this.textVeiculos =  (TextView) findViewById(R.id.FrmPedido_textVeiculo);
		this.textMotorista = (TextView) findViewById(R.id.FrmPedido_textMotorista);
		this.textResponsavel = (TextView) findViewById(R.id.FrmPedido_textResponsavelFrete);
		this.textTransportadora =  (TextView) findViewById(R.id.FrmPedido_textTransportadora);

		this.textMarkup =  (TextView) findViewById(R.id.FrmPedido_textMarkupPedido);

		TextView textTituloMarkup =  (TextView) findViewById(R.id.FrmPedido_textTituloMarkup);
		TextView textLegendaMarkupPedido =  (TextView) findViewById(R.id.FrmPedido_textLegendaMarkupPedido);

		this.textCmv =  (TextView) findViewById(R.id.FrmPedido_textCMVPedido);

		this.textTipoFrete =  (TextView) findViewById(R.id.FrmPedido_textTipoFrete);
		this.textTabelaPreco.setText(getResources().getString(R.string.textPadraoTabelaPreco));
		this.textClassificacaoPedido.setText(getResources().getString(R.string.textPadraoClassificacaoPedido));

		this.btnSalvar = (Button) findViewById(R.id.FrmPedido_btnSalvar);
		Button btnCancelar = (Button) findViewById(R.id.FrmPedido_btnCancelar);
		ImageButton btnValidar = (ImageButton) findViewById(R.id.FrmPedido_btnValidar);
		this.textSaldoDebitoCreditoPedido = (TextView) findViewById(R.id.FrmPedido_textSaldoDebitoCreditoPedido);

		LinearLayout llytPoliticaDebitoCredito = (LinearLayout) findViewById(R.id.FrmPedido_llytPoliticaDebitoCredito);
		LinearLayout llytPoliticaDebitoCreditoMaster = (LinearLayout) findViewById(R.id.FrmPedido_llytPoliticaDebitoCreditoMaster);

		llytPoliticaDebitoCreditoMaster.setVisibility(Utilitarios.getParametros().isOcultarSaldoDebitoCredito() ? View.GONE
				:View.VISIBLE);



		this.editObservacoes1 = (EditText) findViewById(R.id.FrmPedido_editObservacoes);
		this.editObservacoes2 = (EditText) findViewById(R.id.FrmPedido_editObservacoes2);
		this.editObservacoes3 = (EditText) findViewById(R.id.FrmPedido_editObservacoes3);
		this.textQtdCaracteresObservacoes1 = (TextView) findViewById(R.id.FrmPedido_textQtdCaracteresObservacoes);
		this.textQtdCaracteresObservacoes2 = (TextView) findViewById(R.id.FrmPedido_textQtdCaracteresObservacoes2);
		this.textQtdCaracteresObservacoes3 = (TextView) findViewById(R.id.FrmPedido_textQtdCaracteresObservacoes3);
		TextView textFrete = (TextView)findViewById(R.id.FrmPedido_textFrete);

		ImageButton btnAdicionarItem = (ImageButton) findViewById(R.id.FrmPedido_btnAdicionarItem);
		ImageButton btnCatalogo = (ImageButton) findViewById(R.id.FrmPedido_btnCatalogo);
		ImageButton btnPortifolio = (ImageButton) findViewById(R.id.FrmPedido_btnPortifolio);
		ImageButton btnExcluirTodosProdutos = (ImageButton) findViewById(R.id.FrmPedido_btnExcluirTodosProdutos);
		this.listItensPedido = (ListView) findViewById(R.id.FrmPedido_listItensPedido);
		this.editCodigoProdutoLocalizar = (EditText) findViewById(R.id.FrmPedido_editCodigoProdutoLocalizar);
		ImageButton btnCodigoProdutoLocalizar = (ImageButton) findViewById(R.id.FrmPedido_btnCodigoProdutoLocalizar);

		// Product search then accepts only the digits 0 to 9 and opens the numeric keyboard.
		if (Utilitarios.getParametros().isBuscarProdutosComoInterger()) {
			this.editCodigoProdutoLocalizar.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			this.editCodigoProdutoLocalizar.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		}

		LinearLayout llytDataVencimentoFrete = (LinearLayout) findViewById(R.id.FrmPedido_llytDataVencimentoFrete);

		LinearLayout llytValorFrete = (LinearLayout) findViewById(R.id.FrmPedido_llytValorFrete);
		llytValorFrete.setVisibility(Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete() ?
									View.VISIBLE : View.GONE);
		llytDataVencimentoFrete.setVisibility(Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() ? View.VISIBLE : View.GONE);

		LinearLayout llytJustificativaPedidoForaCerca = (LinearLayout)findViewById(R.id.FrmPedido_llytJustificativaPedidoForaCerca);
		this.editJustificativaCercaVirtual = (EditText)findViewById(R.id.FrmPedido_editJustificativaCercaVirtual);
		this.textQtdCaracteresJustificativaCercaVirtual = (TextView) findViewById(R.id.FrmPedido_textQtdCaracteresJustificativaCercaVirtual);

		this.cClassificacaoPed = (new ClassificacaoPed(this.banco)).getAllByCliente(this.cliente.getCodCliente(), this.cliente.getOrigemPedido());

		// The price table list is loaded only when the client's order origin permits changing
		// tables. Otherwise cTabelaPreco stays null.
		if (Utilitarios.getParametros().isPermiteAlterarTabelaPreco(this.cliente.getOrigemPedido()))
			this.cTabelaPreco = TabelasPrecos.getDescricaoAll(this.banco, this.cliente.getOrigemPedido(), this.cliente.getCodCliente());

		if (Utilitarios.getParametros().isUsaFilial())
			this.cFilial = Filial.getAll(this.banco);

		if (Utilitarios.getParametros().isUsaPromotorNoPedido())
			this.cPromotor = Promotor.getAll(this.banco, this.cliente.getCodCliente());

		if( Utilitarios.getParametros().isUsaTipoFreteNoPedido() )
			this.cTipoFrete = TipoFrete.getAll(this.banco);

		if( Utilitarios.getParametros().isUsaTransporadoraNoPedido() )
			this.cTransportadora = Transporadora.getAll(this.banco);

		if( Utilitarios.getParametros().isUsaMotoristaNoPedido() )
			this.cMotorista = Motorista.getAll(this.banco);

		if( Utilitarios.getParametros().isUsaResponsavelNoPedido() )
			this.cResponsavel = Responsavel.getAll(this.banco);

		// Controla o tamanho máximo do e-mail nos pedidos
		InputFilter[] filterArray = new InputFilter[1];
		// Both e-mail fields share the length limit from the parameters.
		filterArray[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoEmailCopia());
		this.editEmail1.setFilters(filterArray);
		this.editEmail2.setFilters(filterArray);

		this.editEmail1.setHint(Utilitarios.getParametros().getLegendaCampoEmail1());
		this.editEmail2.setHint(Utilitarios.getParametros().getLegendaCampoEmail2());

		llytPrazoPagamento.setOnClickListener(this);
		textPrazoPagamento.setText(getResources().getString(R.string.textPadraoPrazoPagamento));
		textPrazoPagamentoInfo.setText("Prazo de pagamento");
		llytFormaPagamento.setOnClickListener(this);
		textFormaPagamento.setText(getResources().getString(R.string.textPadraoFormaPagamento));
		textFormaPagamentoInfo.setText("Forma de pagamento");
		llytPortador.setVisibility(Utilitarios.getParametros().isUsaPortador() ? View.VISIBLE : View.GONE);
		llytPortador.setOnClickListener(this);
		textPortador.setText(getResources().getString(R.string.textPadraoPortador));
		textPortadorInfo.setText("Portador");

		this.ckEnviarPedido.setChecked(true);
		this.ckOrcamento.setChecked(false);
		this.ckEmitirRpa.setChecked(false);
		llytDataFaturamento.setOnClickListener(this);
		llytDataValidade.setOnClickListener(this);
		llytDataVencimentoFrete.setOnClickListener(this);
		this.textDataFaturamento.setText(this.brSdf.format(this.dataAtual.getTime()));
		// inclui 10 dias na data de validade
		Calendar dataAtualValida = Calendar.getInstance();
		dataAtualValida.setTime(this.dataAtual.getTime());
		// Validity is today plus 10 days. Calendar rolls over months, so day 25 of a 31-day month
		// becomes day 4 of the next month.
		dataAtualValida.add(Calendar.DAY_OF_MONTH, 10);
		this.textDataValidade.setText(this.brSdf.format(dataAtualValida.getTime()));

		this.textDataVencimentoFrete.setText("Toque aqui para selecionar");

		if (Utilitarios.getParametros().getUtilizaTrocaProdutos() > 0)
			llytAbatimentoTroca.setVisibility(View.VISIBLE);
			
		View viewTabelaPrecoSeparator = findViewById(R.id.FrmPedido_viewTabelaPrecoSeparator);
		View viewFilialSeparator = findViewById(R.id.FrmPedido_viewFilialSeparator);
		View viewSeparatorPromotor = findViewById(R.id.FrmPedido_viewSeparatorPromotor);

		if (Utilitarios.getParametros().isPermiteAlterarTabelaPreco(
				this.cliente.getOrigemPedido())) {
			llytTabelaPreco.setVisibility(View.VISIBLE);
			llytTabelaPreco.setOnClickListener(this);
			viewTabelaPrecoSeparator.setVisibility(View.VISIBLE);
		} else {
			llytTabelaPreco.setVisibility(View.GONE);
			viewTabelaPrecoSeparator.setVisibility(View.GONE);
		}

		if (Utilitarios.getParametros().isUsaFilial()) {
			llytFilial.setVisibility(View.VISIBLE);
			llytFilial.setOnClickListener(this);
			viewFilialSeparator.setVisibility(View.VISIBLE);
		} else {
			llytFilial.setVisibility(View.GONE);
			viewFilialSeparator.setVisibility(View.GONE);
		}

		// The promotor row needs the parameter plus either a mandatory promotor for the client or
		// the client/product promotor option.
		if (Utilitarios.getParametros().isUsaPromotorNoPedido() &&
				(this.cliente.isPromotorObrigatorio() || Utilitarios.getParametros().isUsaPromotorClienteProduto())) {
			llytPromotor.setVisibility(View.VISIBLE);
			llytPromotor.setOnClickListener(this);
			viewSeparatorPromotor.setVisibility(View.VISIBLE);
		} else {
			llytPromotor.setVisibility(View.GONE);
			viewSeparatorPromotor.setVisibility(View.GONE);
		}

		this.textTipoFrete.setText(getResources().getString(R.string.textPadraoTipoFrete));
		if (Utilitarios.getParametros().isUsaTipoFreteNoPedido()) {
			llytTipoFrete.setVisibility(View.VISIBLE);
			llytTipoFrete.setOnClickListener(this);
		} else
			llytTipoFrete.setVisibility(View.GONE);

		this.textTransportadora.setText(getResources().getString(R.string.textPadraoTransportadora));
		if (Utilitarios.getParametros().isUsaTransporadoraNoPedido()) {
			llytTransportadora.setVisibility(View.VISIBLE);
			llytTransportadora.setOnClickListener(this);
		} else
			llytTransportadora.setVisibility(View.GONE);

		this.textResponsavel.setText(getResources().getString(R.string.textPadraoResponsavel));
		if (Utilitarios.getParametros().isUsaResponsavelNoPedido()) {
			llytResponsavelFrete.setVisibility(View.VISIBLE);
			llytResponsavelFrete.setOnClickListener(this);
		} else
			llytResponsavelFrete.setVisibility(View.GONE);

		this.textVeiculos.setText(getResources().getString(R.string.textPadraoVeiculo));
		if (Utilitarios.getParametros().isUsaVeiculoNoPedido()) {
			llytVeiculo.setVisibility(View.VISIBLE);
			llytVeiculo.setOnClickListener(this);
		} else
			llytVeiculo.setVisibility(View.GONE);

		this.textMotorista.setText(getResources().getString(R.string.textPadraoMotorista));
		if (Utilitarios.getParametros().isUsaMotoristaNoPedido()) {
			llytMotorista.setVisibility(View.VISIBLE);
			llytMotorista.setOnClickListener(this);
		} else
			llytMotorista.setVisibility(View.GONE);

		llytEmitirRpa.setVisibility(Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA() ?
									View.VISIBLE : View.GONE);

		// Markup is in use only when the minimum markup parameter is above 0.
		this.usaMarkup = (Utilitarios.getParametros().getPercentualMarkupMinimo() > 0);

		this.textMarkup.setText(Formatter.nfPerc.format(0L) + Utilitarios.getParametros().getCaracterMarkup());

		textLegendaMarkupPedido.setText(Utilitarios.getParametros().getLegendaMarkup() );
		textTituloMarkup.setText(Utilitarios.getParametros().getTituloMarkup() );
		// tabelaPrecoCab is only looked up when changing the price table is not allowed. Otherwise
		// this reads the default instance created at the start of onCreate.
		llytCMV.setVisibility(this.tabelaPrecoCab.isHabilitaCmv() ? View.VISIBLE : View.GONE );
		this.textCmv.setText(Formatter.nfPerc.format(0L) + "%");

		// The starting markup is 0. A minimum of 0 or more gives the below-minimum color, and only
		// a negative minimum reaches the comparison with the medium markup.
		int cor = 0 <= Utilitarios.getParametros().getPercentualMarkupMinimo() ? R.color.corMarkupAbaixoMinimo
				: (0 <= Utilitarios.getParametros().getPercentualMarkupMedio() ? R.color.corMarkupAbaixoMedio : R.color.corMarkupAcimaMedio);
		this.textMarkup.setTextColor(getResources().getColor(cor));

		llytMarkup.setVisibility((this.usaMarkup && Utilitarios.getParametros().isExibePercentualMarkup()) ? View.VISIBLE : View.GONE);

		this.btnSalvar.setOnClickListener(this);
		btnCancelar.setOnClickListener(this);
		btnValidar.setOnClickListener(this);
		llytPoliticaDebitoCredito.setOnClickListener(this);

		View llytDadosDebitoCredito = (
				(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.frm_pedido_politica_debitocredito, null);
		this.textAlertDisponivelUltrapassou = (TextView)  llytDadosDebitoCredito.findViewById(R.id.FrmPedido_textAlertDisponivelUltrapassou);

		TextView textAlertLimiteDebitoRCA = (TextView)  llytDadosDebitoCredito.findViewById(R.id.FrmPedido_textAlertLimiteDebitoRCA);
		TextView textAlertNumeroUltimoPedido = (TextView)  llytDadosDebitoCredito.findViewById(R.id.FrmPedido_textAlertNumeroUltimoPedido);
		this.textAlertSaldoDebitoCreditoPedido = (TextView)  llytDadosDebitoCredito.findViewById(R.id.FrmPedido_textAlertSaldoDebitoCreditoPedido);
		this.textAlertSaldoDebitoCreditoRCA = (TextView)  llytDadosDebitoCredito.findViewById(R.id.FrmPedido_textAlertSaldoDebitoCreditoRCA);

		this.textAlertDisponivelValor = (TextView)  llytDadosDebitoCredito.findViewById(R.id.FrmPedido_textAlertDisponivelValor);
		TextView textAlertLegendaSaldoDebitoCreditoRCA = (TextView)  llytDadosDebitoCredito.findViewById(R.id.FrmPedido_textAlertLegendaSaldoDebitoCreditoRCA);
		TextView textAlertLegendaLimiteDebitoRCA= (TextView)  llytDadosDebitoCredito.findViewById(R.id.FrmPedido_textAlertLegendaLimiteDebitoRCA);

		// A client with its own debit/credit policy shows the client's limit and last order
		// number. Otherwise the RCA's values are shown.
		if (this.cliente.isDebitoCreditoCliente()) {
			textAlertLimiteDebitoRCA.setText(Formatter.nfMonetario.format(this.cliente.getLimiteDebito()));
			textAlertNumeroUltimoPedido.setText(this.cliente.getNumeroUltPedido());
			textAlertLegendaSaldoDebitoCreditoRCA.setText(getString(R.string.textLegendaSaldoDebitoCreditoCLIENTE0));
			textAlertLegendaLimiteDebitoRCA.setText(getString(R.string.textLegendaLimiteDebitoCLIENTE));
		}
		else {
			textAlertLimiteDebitoRCA.setText(Formatter.nfMonetario.format(this.rca.getLimiteDebito()));
			textAlertNumeroUltimoPedido.setText(this.rca.getNumeroUltPedido());
			textAlertLegendaSaldoDebitoCreditoRCA.setText(getString(R.string.textLegendaSaldoDebitoCreditoRCA));
			textAlertLegendaLimiteDebitoRCA.setText(getString(R.string.textLegendaLimiteDebitoRCA));
		}

		// The dialog is built once and reused. The text views kept as fields above are updated in
		// place before it is shown.
		this.aDebitoCreditoRCA = new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(
								R.string.tituloAlertInformacao))
				.setView(llytDadosDebitoCredito)
				.setIcon(R.drawable.ic_informacao)
				.setPositiveButton("Ok", null).create();

		btnAdicionarItem.setOnClickListener(this);

		Utilitarios.getParametros().carregarParametros(false);

		btnCatalogo.setOnClickListener(this);
		btnPortifolio.setOnClickListener(this);

		if (Utilitarios.getParametros().isExibeCatalagoEncarteDentroPedido()) {
			// Large and extra-large screens show catalog and insert buttons independently. Smaller
			// screens show at most one of them.
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE){
				btnPortifolio.setVisibility(Utilitarios.getParametros().isTemCatalogo() ? View.VISIBLE : View.GONE);
				btnCatalogo.setVisibility(Utilitarios.getParametros().isTemEncarte() ? View.VISIBLE : View.GONE);
			} else {
				if (Utilitarios.getParametros().isExibirEncarteComoPadraoDentroPedido() && Utilitarios.getParametros().isTemEncarte()) {
					btnCatalogo.setVisibility(Utilitarios.getParametros().isTemEncarte() ? View.VISIBLE : View.GONE);
					btnPortifolio.setVisibility(View.GONE);
				} else {
					btnPortifolio.setVisibility(Utilitarios.getParametros().isTemCatalogo() ? View.VISIBLE : View.GONE);
					btnCatalogo.setVisibility(View.GONE);
				}
			}
		} else {
			btnCatalogo.setVisibility(View.GONE);
			btnPortifolio.setVisibility(View.GONE);
		}

		btnExcluirTodosProdutos.setOnClickListener(this);
		this.listItensPedido.setOnItemClickListener(this);

		// The items helper is bound to the items table chosen above, either TEMP or the one from
		// the extras.
		this.pItens = new PedidosItens(this.banco, this.nomeTabelaPedidosItens);

		btnCodigoProdutoLocalizar.setOnClickListener(this);

		TabSpec tabSpec_itens = tabHost.newTabSpec("Itens")
				.setIndicator(
						"Itens",
						getResources().getDrawable(
								R.drawable.ic_pedido_itens))
				.setContent(R.id.FrmPedido_llytItensPedido);

		tabHost.addTab(tabSpec_itens);

		this.editObservacoes1.setHint(Utilitarios.getParametros().getLegendaObservacoes1());
		this.editObservacoes2.setHint(Utilitarios.getParametros().getLegendaObservacoes2());
		this.editObservacoes3.setHint(Utilitarios.getParametros().getLegendaObservacoes3());


		InputFilter[] filterObsPedido1 = new InputFilter[1];
		filterObsPedido1[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido());
		this.editObservacoes1.setFilters(filterObsPedido1);
		this.editObservacoes1.addTextChangedListener(this);

		InputFilter[] filterObsPedido2 = new InputFilter[1];
		filterObsPedido2[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido());
		this.editObservacoes2.setFilters(filterObsPedido2);
		this.editObservacoes2.addTextChangedListener(this);

		InputFilter[] filterObsPedido3 = new InputFilter[1];
		filterObsPedido3[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido());
		this.editObservacoes3.setFilters(filterObsPedido3);
		this.editObservacoes3.addTextChangedListener(this);

		this.editPercentualRetorno = (EditText) findViewById(R.id.FrmPedido_editPercentualRetorno);
		this.editPercentualRetorno.addTextChangedListener(this);

		InputFilter[] filterArrayPerc = new InputFilter[1];
		filterArrayPerc[0] = new InputFilter.LengthFilter(11);
		this.editPercentualRetorno.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6,4) });
		this.editPercentualRetorno.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));

		// Counter reads "(typed/max)", for example "(12/200)" for 12 characters with a
		// 200-character limit. The justification uses the same limit as the observations.
		this.textQtdCaracteresJustificativaCercaVirtual.setText("("+ this.editJustificativaCercaVirtual.getText().length()+ "/" + Utilitarios.getParametros().getTamanhoObsPedido() + ")");
		editJustificativaCercaVirtual.setFilters(filterObsPedido3);
		editJustificativaCercaVirtual.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				 textQtdCaracteresJustificativaCercaVirtual.setText("("+ editJustificativaCercaVirtual.getText().length()+ "/" + Utilitarios.getParametros().getTamanhoObsPedido() + ")");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
		});
		LinearLayout llytEnderecoDeEntrega = (LinearLayout) findViewById(R.id.FrmPedido_llytEnderecoDeEntrega);
		llytEnderecoDeEntrega.setVisibility(Utilitarios.getParametros().isHabilitaEnderecoEntrega() ? View.VISIBLE:View.GONE);

		LinearLayout llytObservacoes2 = (LinearLayout) findViewById(R.id.FrmPedido_llytObservacoes2);
		llytObservacoes2.setVisibility(Utilitarios.getParametros().isHabilitaObservacoes2() ? View.VISIBLE:View.GONE);

		LinearLayout llytObservacoes3 = (LinearLayout) findViewById(R.id.FrmPedido_llytObservacoes3);
		llytObservacoes3.setVisibility(Utilitarios.getParametros().isHabilitaObservacoes3() ? View.VISIBLE:View.GONE);

		this.editEnderecoEntrega = (EditText) findViewById(R.id.FrmPedido_editEnderecoEntrega);
		this.editNumeroEntrega = (EditText) findViewById(R.id.FrmPedido_editNumeroEntrega);
		this.editComplementoEntrega = (EditText) findViewById(R.id.FrmPedido_editComplementoEntrega);
		this.editBairroEntrega = (EditText) findViewById(R.id.FrmPedido_editBairroEntrega);
		this.editCepEntrega = (EditText) findViewById(R.id.FrmPedido_editCepEntrega);
		this.editCidadeEntrega = (EditText) findViewById(R.id.FrmPedido_editCidadeEntrega);
		this.editUfEntrega = (EditText) findViewById(R.id.FrmPedido_editUfEntrega);
		this.editReferenciaEntrega = (EditText) findViewById(R.id.FrmPedido_editReferenciaEntrega);
		this.textQtdCaracteresObservacoesEntrega = (TextView)findViewById(R.id.FrmPedido_textQtdCaracteresObservacoesEntrega);
		this.editObservacoesEntrega = (EditText)findViewById(R.id.FrmPedido_editObservacoesEntrega);

		InputFilter[] filterObsPedidoEntrega = new InputFilter[1];
		filterObsPedidoEntrega[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido());
		this.editObservacoesEntrega.setFilters(filterObsPedidoEntrega);
		this.editObservacoesEntrega.addTextChangedListener(this);

		this.sViewCapa = (ScrollView) findViewById(R.id.FrmPedido_sviewCapa);

		InputFilter[] filterArrayObservacoes = new InputFilter[1];
		filterArrayObservacoes[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido());

		SimpleCursorAdapter cursorAdapterEnderecoEntrega = new SimpleCursorAdapter(this, R.layout.frm_pedido_spinner_endereco_cabecalho, cEnderecoEntrega, new String[] { "ENDERECO_NUMERO", "COMPLEMENTO_ENDERECO" }, new int[] { R.id.FrmPedido_spnText1, R.id.FrmPedido_spnText2 });

		cursorAdapterEnderecoEntrega.setDropDownViewResource(R.layout.frm_pedido_spinner_endereco);

		SimpleCursorAdapter cursorAdapterCidades = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cCidades, new String[]{"NOME"}, new int[]{android.R.id.text1});
		cursorAdapterCidades.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner spnEnderecoEntrega = (Spinner)findViewById(R.id.FrmPedido_spnEnderecoEntrega);
		spnCidadeEntrega = (Spinner)findViewById(R.id.FrmPedido_spnCidadeEntrega);

		spnEnderecoEntrega.setAdapter(cursorAdapterEnderecoEntrega);
		spnCidadeEntrega.setAdapter(cursorAdapterCidades);

		spnEnderecoEntrega.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try{
					String codigoEndEntrega = cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("CODENDENTREGA"));

					// A non-empty CODENDENTREGA means a saved delivery address. All fields are
					// filled from it and locked, and the city shows as text instead of the
					// spinner.
					if(codigoEndEntrega != null && codigoEndEntrega.length() > 0){
						editEnderecoEntrega.setFocusable(false);
						editEnderecoEntrega.setFocusableInTouchMode(false);
						editEnderecoEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("ENDERECO")));

						editNumeroEntrega.setFocusable(false);
						editNumeroEntrega.setFocusableInTouchMode(false);
						editNumeroEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("NUMERO")));

						editComplementoEntrega.setFocusable(false);
						editComplementoEntrega.setFocusableInTouchMode(false);
						editComplementoEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("COMPLEMENTO")));

						editBairroEntrega.setFocusable(false);
						editBairroEntrega.setFocusableInTouchMode(false);
						editBairroEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("BAIRRO")));

						editCepEntrega.setFocusable(false);
						editCepEntrega.setFocusableInTouchMode(false);
						editCepEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("CEP")));

						editReferenciaEntrega.setFocusable(false);
						editReferenciaEntrega.setFocusableInTouchMode(false);
						editReferenciaEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("REFERENCIA")));

						spnCidadeEntrega.setVisibility(View.GONE);
						editCidadeEntrega.setVisibility(View.VISIBLE);
						editCidadeEntrega.setFocusable(false);
						editCidadeEntrega.setFocusableInTouchMode(false);
						editCidadeEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("CIDADE")));

						editUfEntrega.setFocusable(false);
						editUfEntrega.setFocusableInTouchMode(false);
						editUfEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("UF")));

						editObservacoesEntrega.setFocusable(false);
						editObservacoesEntrega.setFocusableInTouchMode(false);
						editObservacoesEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("OBSERVACOES")));

						pedido.setCodEndEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("CODENDENTREGA")));
						pedido.setCodCidadeEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("CODCIDADE")));
						pedido.setCidadeEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("CIDADE")));

					}
					else
					{
						editEnderecoEntrega.setFocusable(true);
						editEnderecoEntrega.setFocusableInTouchMode(true);
						editEnderecoEntrega.setText("");

						editNumeroEntrega.setFocusable(true);
						editNumeroEntrega.setFocusableInTouchMode(true);
						editNumeroEntrega.setText("");

						editComplementoEntrega.setFocusable(true);
						editComplementoEntrega.setFocusableInTouchMode(true);
						editComplementoEntrega.setText("");

						editBairroEntrega.setFocusable(true);
						editBairroEntrega.setFocusableInTouchMode(true);
						editBairroEntrega.setText("");

						editCepEntrega.setFocusable(true);
						editCepEntrega.setFocusableInTouchMode(true);
						editCepEntrega.setText("");

						editReferenciaEntrega.setFocusable(true);
						editReferenciaEntrega.setFocusableInTouchMode(true);
						editReferenciaEntrega.setText("");

						spnCidadeEntrega.setVisibility(View.VISIBLE);
						editCidadeEntrega.setVisibility(View.GONE);

						// UF is never editable. It always follows the city cursor's current row.
						editUfEntrega.setFocusable(false);
						editUfEntrega.setFocusableInTouchMode(false);
						editUfEntrega.setText(cCidades.getString(cCidades.getColumnIndex("UF")));

						editObservacoesEntrega.setFocusable(true);
						editObservacoesEntrega.setFocusableInTouchMode(true);
						editObservacoesEntrega.setText("");

						pedido.setCodEndEntrega("");
						pedido.setCodCidadeEntrega(cCidades.getString(cCidades.getColumnIndex("CODCIDADE")));
						pedido.setCidadeEntrega(cCidades.getString(cCidades.getColumnIndex("NOME")));
					}

					indexEnderecoEntrega = position;
				}catch(Exception e){
					Log.i("error",e.getMessage());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spnCidadeEntrega.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try
				{
					editUfEntrega.setText(cCidades.getString(cCidades.getColumnIndex("UF")));
					pedido.setCodCidadeEntrega(cCidades.getString(cCidades.getColumnIndex("CODCIDADE")));
					pedido.setCidadeEntrega(cCidades.getString(cCidades.getColumnIndex("NOME")));

					indexCidade = position;
				}catch(Exception e){
					// On failure only the UF field is cleared. The city previously set on pedido
					// is kept.
					editUfEntrega.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Same counter format for the delivery observations, for example "(0/200)" when empty.
		this.textQtdCaracteresObservacoesEntrega.setText(String.format("(%d/%d)",this.editObservacoesEntrega.getText().length(),Utilitarios.getParametros().getTamanhoObsPedido()));

		TabSpec tabSpec_tSpecObs = tabHost
				.newTabSpec("Observações")
				.setIndicator("Observações",
						getResources().getDrawable(
								R.drawable.ic_digitar_observacoes))
				.setContent(R.id.FrmPedido_llytObservacoes);

		tabHost.addTab(tabSpec_tSpecObs);

		// The Prazos tab and its six entry slots exist only when typed payment terms are accepted.
		// Otherwise those fields stay null.
		if (Utilitarios.getParametros().getAceitaPrazoDigitado() > 0) {

			LinearLayout llytPrazosDigitaveis = (LinearLayout) findViewById(R.id.FrmPedido_llytPrazosDigitaveis);
			llytPrazosDigitaveis.setVisibility(View.VISIBLE);
			this.textPrazoDigitado1 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitado1);
			LinearLayout llytPrazoDigitado1 = (LinearLayout) findViewById(R.id.FrmPedido_llytPrazoDigitado1);
			llytPrazoDigitado1.setOnClickListener(this);
			this.textPrazoDigitadoDias1 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitadoDias1);

			this.textPrazoDigitado2 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitado2);
			this.llyPrazoDigitado2Master = (LinearLayout) findViewById(R.id.FrmPedido_llyPrazoDigitado2Master);
			LinearLayout llyPrazoDigitado2 = (LinearLayout) findViewById(R.id.FrmPedido_llytPrazoDigitado2);
			llyPrazoDigitado2.setOnClickListener(this);
			this.textPrazoDigitadoDias2 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitadoDias2);

			this.textPrazoDigitado3 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitado3);
			this.llyPrazoDigitado3Master = (LinearLayout) findViewById(R.id.FrmPedido_llyPrazoDigitado3Master);
			LinearLayout llyPrazoDigitado3 = (LinearLayout) findViewById(R.id.FrmPedido_llytPrazoDigitado3);
			llyPrazoDigitado3.setOnClickListener(this);
			this.textPrazoDigitadoDias3 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitadoDias3);

			this.textPrazoDigitado4 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitado4);
			this.llyPrazoDigitado4Master = (LinearLayout) findViewById(R.id.FrmPedido_llyPrazoDigitado4Master);
			LinearLayout llyPrazoDigitado4 = (LinearLayout) findViewById(R.id.FrmPedido_llytPrazoDigitado4);
			llyPrazoDigitado4.setOnClickListener(this);
			this.textPrazoDigitadoDias4 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitadoDias4);

			this.textPrazoDigitado5 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitado5);
			this.llyPrazoDigitado5Master = (LinearLayout) findViewById(R.id.FrmPedido_llyPrazoDigitado5Master);
			LinearLayout llyPrazoDigitado5 = (LinearLayout) findViewById(R.id.FrmPedido_llytPrazoDigitado5);
			llyPrazoDigitado5.setOnClickListener(this);
			this.textPrazoDigitadoDias5 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitadoDias5);

			this.textPrazoDigitado6 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitado6);
			this.llyPrazoDigitado6Master = (LinearLayout) findViewById(R.id.FrmPedido_llyPrazoDigitado6Master);
			LinearLayout llyPrazoDigitado6 = (LinearLayout) findViewById(R.id.FrmPedido_llytPrazoDigitado6);
			llyPrazoDigitado6.setOnClickListener(this);
			this.textPrazoDigitadoDias6 = (TextView) findViewById(R.id.FrmPedido_textPrazoDigitadoDias6);

			this.bLimparPrazosDigitaveis =(ImageButton) findViewById(R.id.FrmPedido_btnLimparPrazos);
			this.bLimparPrazosDigitaveis.setOnClickListener(this);

			TabSpec tabSpec_tSpecPrazos = tabHost
					.newTabSpec("Prazos")
					.setIndicator(
							"Prazos",
							getResources().getDrawable(
									R.drawable.ic_calendario))
					.setContent(R.id.FrmPedido_llytPrazosDigitaveis);

			tabHost.addTab(tabSpec_tSpecPrazos);

		}

		// These fields cannot take focus until the Capa tab is selected, where the tab listener
		// makes them focusable again.
		this.textNumeroOrdemCompra.setFocusable(false);
		this.editEmail1.setFocusable(false);
		this.editEmail2.setFocusable(false);

		LinearLayout llytAbatimentoDigitado= (LinearLayout) findViewById(R.id.FrmPedido_llytAbatimentoDigitado);
		textAbatimentoDigitadoMaximo = (TextView) findViewById(R.id.FrmPedido_textAbatimentoDigitadoMaximo);
		editAbatimentoDigitado = (EditText) findViewById(R.id.FrmPedido_editAbatimentoDigitado);

		if(Utilitarios.getParametros().isUsaAbatimentoNoPedido())
			llytAbatimentoDigitado.setVisibility(View.VISIBLE);
		else llytAbatimentoDigitado.setVisibility(View.GONE);

		this.editObservacoes1.setOnFocusChangeListener(this);
		this.editObservacoes2.setOnFocusChangeListener(this);
		this.editObservacoes3.setOnFocusChangeListener(this);

		// The freight heading is hidden only when every row of the freight section is disabled.
		// This list must stay in step with the separator conditions above.
		if (!Utilitarios.getParametros().isUsaTipoFreteNoPedido() &&
			!Utilitarios.getParametros().isUsaResponsavelNoPedido() &&
			!Utilitarios.getParametros().isUsaTransporadoraNoPedido() &&
			!Utilitarios.getParametros().isUsaVeiculoNoPedido() &&
			!Utilitarios.getParametros().isUsaMotoristaNoPedido() &&
			!Utilitarios.getParametros().isHabilitaNaCapaPedidoEmitirRPA() &&
			!Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete() &&
			!Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete())
			textFrete.setVisibility(View.GONE);
		else textFrete.setVisibility(View.VISIBLE);

		// The order is loaded before the preencherDados calls and the listeners below, which work
		// on the loaded order.
		if (this.pedidoNovo) {
			preencherDadosNovoPedido();
		} else {
			preencherDadosAlteracaoPedido(this.numeroPedido);
		}

		preencherDadosFilial();
		preencherDadosPromotor();
		preencherDadosTipoFrete();
		preencherDadosTransportadora();
		preencherDadosVeiculo();
		preencherDadosMotorista();
		preencherDadosResponsavel();
		preencherDadosTabelaPreco();
		preencherDadosClassificacaoPed();

		// Selections are applied after both spinner listeners are attached. The resulting
		// onItemSelected calls copy the address and city into the fields and into pedido.
		spnCidadeEntrega.setSelection(indexCidade +1);

		spnEnderecoEntrega.setSelection(indexEnderecoEntrega +1);

		// Impede que uma segunda vírgula seja digitada
		editAbatimentoDigitado.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable edit) {
				String text = edit.toString();
				// Rejects a second comma. Example: typing at the end of "12,5" and adding ","
				// gives "12,5,"; the text after the first comma is "5,", so the last character is
				// removed, leaving "12,5". Only the last character is ever removed.
				if(text.contains(",")){
					String subTexto = edit.toString().substring(text.indexOf(",")+1);

					if(subTexto != null && subTexto.contains(",")){
						edit.delete(edit.length()-1, edit.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});

		this.editValorFrete.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2,16) });
		this.editValorFrete.setKeyListener(DigitsKeyListener.getInstance("0123456789,"));
		this.editValorFrete.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable edit) {
				String text = edit.toString();
				// Same rule as the discount field: if text after the first comma contains another
				// comma, the last character is dropped.
				if(text.contains(",")){
					String subTexto = edit.toString().substring(text.indexOf(",")+1);

					if(subTexto != null && subTexto.contains(",")                ){
						edit.delete(edit.length()-1, edit.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});

		preencherDadosObservacoes();

		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// Must match the tag given to newTabSpec for the titles tab. Any other tab shows
				// the order totals instead of the title totals.
				if (tabId.equals("Títulos")) {
					FrmPedido.this.textLegendaDireita.setTextColor(FrmPedido.this.getResources().getColor(R.color.preto));
					FrmPedido.this.textLegendaEsquerda.setTextColor(FrmPedido.this.getResources().getColor(R.color.monetario_negativo));
					FrmPedido.this.textLegendaDireita.setText(FrmPedido.this.titulosTotal);
					FrmPedido.this.textLegendaEsquerda.setText(FrmPedido.this.titulosVencidos);
					FrmPedido.this.textLegendaCentro.setText(FrmPedido.this.titulosHaVencer);
					FrmPedido.this.textLegendaCentro.setVisibility(View.VISIBLE);
				} else {
					FrmPedido.this.textLegendaDireita.setTextColor(FrmPedido.this.getResources().getColor(R.color.azul));
					FrmPedido.this.textLegendaCentro.setTextColor(FrmPedido.this.getResources().getColor(R.color.azul));
					FrmPedido.this.textLegendaEsquerda.setTextColor(FrmPedido.this.getResources().getColor(R.color.azul));
					FrmPedido.this.textLegendaCentro.setVisibility(View.GONE);

					// The order total is recomputed from the items table on every switch to a
					// non-titles tab. Changes made in the items tab are reflected in the footer
					// this way.
					double totalPedido = pItens.getTotalByPedido(pedido.getNumeroPedido(), FrmPedido.this);

					pedido.setTotalPedido(totalPedido);

					FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(totalPedido,
										pedido, pItens, FrmPedido.this, FrmPedido.this.textLegendaEsquerda,
										FrmPedido.this.textLegendaDireita, banco, nomeTabelaPedidosItens);
				}

				if (tabId.equals("Capa")) {

					FrmPedido.this.llytBtns.setVisibility(View.VISIBLE);

					FrmPedido.this.textNumeroOrdemCompra.setFocusable(true);
					FrmPedido.this.editEmail1.setFocusable(true);
					FrmPedido.this.editEmail2.setFocusable(true);

					// Posting defers the scroll until after pending layout, so the scroll view has
					// its final size when it scrolls to the top.
					if (FrmPedido.this.moveScroll) {
						FrmPedido.this.moveScroll = false;
						FrmPedido.this.sViewCapa.post(new Runnable() {
							@Override
							public void run() {
								FrmPedido.this.sViewCapa.smoothScrollTo(0, 0);
							}
						});
					}

				} else {
					FrmPedido.this.llytBtns.setVisibility(View.GONE);
				}
			}

		});

		// Port 0 means the online module is off, and every online button is hidden.
		if (Utilitarios.getParametros().getPortaComunicacaoOnLine() != 0) {

			btnValidar.setVisibility(View.VISIBLE);

			if (Utilitarios.getParametros().isModuloOnLineSalvarEnviar())
				this.btnEnviar.setVisibility(View.VISIBLE);
			else
				this.btnEnviar.setVisibility(View.GONE);

			if (Utilitarios.getParametros().isModuloOnLineValidarSalvarEnviar())
				btnValidarEnviar.setVisibility(View.VISIBLE);
			else
				btnValidarEnviar.setVisibility(View.GONE);

		} else {
			btnValidar.setVisibility(View.GONE);
			btnValidarEnviar.setVisibility(View.GONE);
			this.btnEnviar.setVisibility(View.GONE);
		}

		// "Indisponível" is logged when no order number was loaded.
		String numeroPedidoLog = this.pedido != null && this.pedido.getNumeroPedido() != null ? this.pedido.getNumeroPedido() : "Indisponível";
		
		this.textNumeroOrdemCompra.setOnClickListener(clickText);
		this.editEmail1.setOnClickListener(clickText);	
		this.editEmail2.setOnClickListener(clickText);

		PedidosLog.registrar(2, numeroPedidoLog, "FrmPedido.onCreate (FIM)",
							 this.banco);

		// Every branch below leaves isClienteComPonto true. A client with no registered GPS point
		// forces the out-of-fence justification and still counts as having a point. So the GPS
		// step depends only on the gravarCoordenadaGpsPedido parameter.
		boolean isClienteComPonto=false;

		// verifica justificativa de cerca virtual
		if(Utilitarios.getParametros().isTemCercaVirtual()){

			isClienteComPonto = Clientes.verificarGPSCadastrado(this.cliente.getCodCliente(),true,  banco,this);

			// No registered GPS point for the client always requires the out-of-fence
			// justification. With a point, the requirement comes from the launching extras.
			if(!isClienteComPonto) {
				exigirJustificativaPedidoForaCerca = true;
				isClienteComPonto = true;
			}else exigirJustificativaPedidoForaCerca = p.getBoolean("JUSTIFICATIVA_OBRIGATORIA");

			if(exigirJustificativaPedidoForaCerca)
				llytJustificativaPedidoForaCerca.setVisibility(View.VISIBLE);
		} else {
			isClienteComPonto = true;
		}

		// GPS is recorded only for parameter values 1 and 2. Any other value skips the whole
		// block.
		if (Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 1 ||
				Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 2){

			if(isClienteComPonto){
				String codId = Utilitarios.retornarCadastroGeral(this.banco, Rca.codRCA);

				// Registrando a posição de inicio do pedido
				this.geolocalizacao = new GeoLocalizacao(this,
						codId, 1, this.pedidoNovo ? 0 : 1, this.banco);

				double coordenadas[] = Clientes.getLocalizacao(this.cliente.getCodCliente(),
						banco, this);

				// These come from the launching extras. A missing numeric key reads as 0 and a
				// missing date as null, as Bundle getters default.
				this.pDataHoraGPS = (Date) p.getSerializable("DATA_HORA_GPS");

				double latitude = p.getDouble("LATITUDE");
				double longitude = p.getDouble("LONGITUDE");
				double altitude = p.getDouble("ALTITUDE");
				float velocidade = p.getFloat("VELOCIDADE");
				float bussola = p.getFloat("BUSSULA");
				float precisao = p.getFloat("PRECISAO");
				Date dhInicio = (Date) p.getSerializable("DATAHORA_INICIO");

				// registrarPedido takes the device longitude before latitude, then the client's
				// coordinates from getLocalizacao as index 0 and 1. Keep this argument order when
				// editing the call.
				geolocalizacao.registrarPedido(pDataHoraGPS, longitude, latitude,
						pedido.getNumeroPedido(), coordenadas[0], coordenadas[1],
						cliente.getCodCliente(), "",
						altitude,velocidade,bussola,precisao,
						Utilitarios.gpsProvider, dhInicio);

				geolocalizacao.debug(textDebug);
			}
		}

		this.editAbatimentoDigitado.setOnFocusChangeListener(this);
		this.textNumeroOrdemCompra.setOnFocusChangeListener(this);
		this.editEmail1.setOnFocusChangeListener(this);
		this.editEmail2.setOnFocusChangeListener(this);
								
		this.editEnderecoEntrega.setOnFocusChangeListener(this);
		this.editNumeroEntrega.setOnFocusChangeListener(this);
		this.editComplementoEntrega.setOnFocusChangeListener(this);
		this.editBairroEntrega.setOnFocusChangeListener(this);
		this.editCepEntrega.setOnFocusChangeListener(this);
		this.editUfEntrega.setOnFocusChangeListener(this);
		this.editReferenciaEntrega.setOnFocusChangeListener(this);
		this.editObservacoesEntrega.setOnFocusChangeListener(this);
		spnEnderecoEntrega.setOnFocusChangeListener(this);
		spnCidadeEntrega.setOnFocusChangeListener(this);

		// Attached after setChecked(false) and after the order is loaded, so the initial state and
		// the loaded values do not fire this listener.
		this.ckOrcamento.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The classification cursor is moved back to the stored index before reloading.
				// carregarClassificacaoPed then reads that row instead of wherever the cursor was
				// last left.
				FrmPedido.this.cClassificacaoPed.moveToPosition(FrmPedido.this.indexClassPed);
				FrmPedido.this.carregarClassificacaoPed();

				// Descendant focus is blocked while the budget block changes visibility and then
				// restored. No field inside the block takes focus at the moment it appears.
				FrmPedido.this.llytOrcamento.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				FrmPedido.this.llytOrcamento.setVisibility(isChecked && FrmPedido.this.classPedOrcamento ? View.VISIBLE : View.GONE);
				FrmPedido.this.llytOrcamento.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

				// For a classification that is not a budget type, "send" is the opposite of
				// "budget". For a budget-type classification, send always stays checked.
				if (!FrmPedido.this.classPedOrcamento)
					FrmPedido.this.ckEnviarPedido.setChecked(!isChecked);
				else FrmPedido.this.ckEnviarPedido.setChecked(true);

				FrmPedido.this.preencheLimiteCredito();
			}
		});

		// The RPA text follows the checkbox, and every change is passed straight to
		// atualizarPedido.
		this.ckEmitirRpa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FrmPedido.this.textEmitirRpa.setText(isChecked ? "SIM" : "NÃO");
				FrmPedido.this.atualizarPedido();
			}
		});

		this.ckFreteInclusoPrecoProduto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		this.ckPrecoMaterialParaRetirarFabrica.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		this.ckDescargaMecanizadaPorContaEmpresa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		this.ckDescargaMecanizadaPorContaCliente.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		this.ckGuardaDosPaletesPorContaCliente.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		this.ckDevolucaoDosPaletesPorContaCliente.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		this.ckFornecimentoPoPedraPorContaCliente.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		this.ckNivelamentoDoTerrenoPorContaCliente.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		this.ckVarricaoFinaldaObraInclusaNoPreco.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		this.ckOrcamentoPedenteAvalicacaoLocal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			}
		});

		this.ckTerraVegetalPlantioFornecimentoGramaNaoIncluso.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		this.ckEstamosConsiderandoasInstalacoes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			}
		});

		// When requested, the Capa scroll returns to the top after layout.
		if (this.moveScroll) {
			this.moveScroll = false;
			this.sViewCapa.post(new Runnable() {
				@Override
				public void run() {
					FrmPedido.this.sViewCapa.smoothScrollTo(0, 0);
				}
			});
		}

		// Runs last, after every field, lookup and listener is in place.
		atualizarPedido();

	}

    private void atualizarEstoqueReservado() {
        // The work is posted to this Handler, so the stock update runs on the thread that created
        // the Handler, not on the background thread of doInBackground.
        new WidgetWaitCursor(this, new Handler()) {
            protected Void doInBackground(Void... params) {
                this.handler.post(new Runnable() {
                    public void run() {
                        Produtos.atualizarEstoqueReservado(banco, numeroPedido);
                    }
                });
                return null;
            }
        }.execute(new Void[0]);
    }

    /**
     * Shows each observation's length against the configured maximum, e.g. 12 characters with a
     * limit of 80 gives "(12/80)".
     */
    private void preencherDadosObservacoes() {
        int qtdObs1 = this.editObservacoes1.getText().length();
        int qtdObs2 = this.editObservacoes2.getText().length();
        int qtdObs3 = this.editObservacoes3.getText().length();

        this.textQtdCaracteresObservacoes1.setText("(" + qtdObs1 + "/" + Utilitarios.getParametros().getTamanhoObsPedido() + ")");
        this.textQtdCaracteresObservacoes2.setText("(" + qtdObs2 + "/" + Utilitarios.getParametros().getTamanhoObsPedido() + ")");
        this.textQtdCaracteresObservacoes3.setText("(" + qtdObs3 + "/" + Utilitarios.getParametros().getTamanhoObsPedido() + ")");
    }

    /**
     * Starts a new order for the current client and resets the screen state that belongs to any
     * earlier order.
     */
    private void preencherDadosNovoPedido() {
        this.pedidoOrcamentoBase = new PedidoOrcamentoBase();
        this.pedidoOrcamentoDAO = new PedidoOrcamentoDAO(this.banco, this.nomeTabelaPedidoOrcamento);

        this.pedido = new Pedidos(banco, Utilitarios.retornarCadastroGeral(banco, rca.getCodRca()), cliente.getCodCliente(), rca.getCodRca(), cliente.getRazaoSocial(), cliente.getCnpjCpf(),
                this.nomeTabelaPedidos, cliente.getPercentualReajuste(), situacaoSintegra, dataSituacaoSintegra, cliente.getOrigemPedido());

        // numeroPedido must be taken from the new order before the item maps below, which are
        // loaded by that number.
        this.numeroPedido = this.pedido.getNumeroPedido();
        PedidosLog.registrar(1, this.pedido.getNumeroPedido(), "Novo Pedido [CODCLIENTE=" + this.cliente.getCodCliente() + " / RAZAO_SOCIAL=" + this.cliente.getRazaoSocial() + "]", this.banco);
        this.mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(this.banco, this.nomeTabelaPedidosItens, this.numeroPedido);
        this.mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(this.banco, this.nomeTabelaPedidosItens, this.numeroPedido);
        // A new order starts with no original debit/credit balance.
        this.saldoDebitoCreditoOriginalPedido = 0;
        String numero = this.pedido.getNumeroPedido();
        this.textNumeroPedido.setText(numero);
        this.pedido.setVersao(0);

        preencheLimiteCredito();

        // Uses a comma as the decimal separator.
        this.textAbatimento.setText("0,00");
        double percentualDefault = Utilitarios.getParametros().getPercentualDefaultRetorno();
        // The return policy starts from the configured default percentage.
        carregarPoliticaRetorno(percentualDefault);

        // Each e-mail is copied only when the client has one; otherwise the field keeps its
        // current text.
        if (this.cliente.getEmail() != null) {
            this.editEmail1.setText(this.cliente.getEmail().trim());
        }

        if (this.cliente.getEmail2() != null) {
            this.editEmail2.setText(this.cliente.getEmail2().trim());
        }

        this.pedido.setOrigemDuplicidade("N");
    }

    //guia Capa

    //diálogo

    //classe

    //flag para indicar alteração

    //nome das tabelas

    //Promotor

    //Filial

    //Cidades

    //Endereço Entrega

    /**
     * Loads a saved order into the screen for alteration or duplication. The steps run in
     * dependency order. The classification picks the payment terms, the terms pick the payment
     * methods, the method picks the bearers, and the transport company picks the vehicles. Each
     * later step reads the cursor row left by the step before it, so reordering them changes what
     * is loaded.
     */
    private void preencherDadosAlteracaoPedido(String numPedidoSelecionado) {
        //registrar log da alteração
        PedidosLog.registrar(1, numPedidoSelecionado, "Alterar", banco);
        //modificar título para alteração
        titulo.setText("Alterar Pedido");

        //localizar pedido a ser alterado
        pedido = Pedidos.getByNumeroPedido(numPedidoSelecionado, banco, nomeTabelaPedidos);
        pedidoOrcamentoDAO = new PedidoOrcamentoDAO(banco, nomeTabelaPedidoOrcamento);
        pedidoOrcamentoBase = pedidoOrcamentoDAO.get(pedido.getNumeroPedido());
        // A new order is checked first, so it is always marked "N" even when duplicar is also
        // true.
        if (pedidoNovo) {
            pedido.setOrigemDuplicidade( "N" );
        } else if (duplicar) {
            pedido.setOrigemDuplicidade( "D" );
        } else if (pedido.getNumeroPedidoReferencia() != null && pedido.getNumeroPedidoReferencia().length() > 0 && ! duplicar && pedidoEnviado ) {
            pedido.setOrigemDuplicidade( "A" );
        } else {
            pedido.setOrigemDuplicidade( "N" );
        }

        //popular listas com os itens de pedidos e trocas e suas quantidades
        mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco, nomeTabelaPedidosItens, numPedidoSelecionado);
        mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco, nomeTabelaPedidosItens, numPedidoSelecionado);

        //definir filial original do pedido
        codFilialOriginal = pedido.getCodFilial();
        //definir saldo do pedido original
        saldoDebitoCreditoOriginalPedido = pedido.getSaldoDebitoCredito();

        //definir codigos selecionados
        codPrazoPagSelecionado = pedido.getCodPrazoPag();
        codFormaPagSelecionado = pedido.getCodFormaPag();
        codPortadorSelecionado = pedido.getCodPortador();
        codVeiculoSelecionado = pedido.getCodVeiculo();

        //gera a versão e atribui ao pedido
        pedido.setVersao(pedido.getVersao() + 1);

        //preencher tela
        String texto = pedido.getNumeroPedido();
        // Example: order "123" with reference "45" is shown as "123 [45]". An empty reference
        // shows just the number.
        if( pedido.getNumeroPedidoReferencia() != null && pedido.getNumeroPedidoReferencia().length() > 0 ) {
            texto += " [" + pedido.getNumeroPedidoReferencia() + "]";
        }
        textNumeroPedido.setText(texto);
        textDataFaturamento.setText(brSdf.format(pedido.getDataFaturamento()));//data faturamento
        try {
            // The sentinel date and any failure to read the date, such as a null value, both show
            // the placeholder text.
            if (pedido.getDataVencimentoFrete().getTime() != new Date(1900, 1, 1).getTime()) {
                textDataVencimentoFrete.setText(brSdf.format(pedido.getDataVencimentoFrete()));//data de vencimento do frete
            } else {
                textDataVencimentoFrete.setText("Toque aqui para selecionar");
            }
        } catch (Exception ex) {
            textDataVencimentoFrete.setText("Toque aqui para selecionar");
        }
        editValorFrete.setText(Formatter.nfMonetario.format(pedido.getValorFrete()));//valor do frete

        // Blank or null e-mails leave the field as it was. Stored values are shown trimmed.
        if( pedido.getEmailCopia1() != null && ! pedido.getEmailCopia1().trim().equals("") ) {
            editEmail1.setText(pedido.getEmailCopia1().trim()); //email
        }
        if( pedido.getEmailCopia2() != null && ! pedido.getEmailCopia2().trim().equals("") ) {
            editEmail2.setText(pedido.getEmailCopia2().trim()); //email
        }
        if( pedido.getNumeroOrdemCompra() != null && ! pedido.getNumeroOrdemCompra().equals("") ){
        	textNumeroOrdemCompra.setText(pedido.getNumeroOrdemCompra());
        }
        
        editObservacoes1.setText(pedido.getObservacoes1());//observacoes1
        editObservacoes2.setText(pedido.getObservacoes2());//observacoes2
        editObservacoes3.setText(pedido.getObservacoes3());//observacoes3

        textRazaoSocial.setText(pedido.getRazaoSocialCliente());//razão social do cliente
        ckEnviarPedido.setChecked(pedido.isEnviar());
        ckOrcamento.setChecked(pedido.isPedidoOrcamento());

        //selecionar o registro
        int i = -1;
        // Scans from the cursor's current position without calling moveToFirst. The resulting
        // index is the row position only when the cursor starts before the first row. Counting
        // starts at -1 and grows only after a miss, so a match on the first row gives index 0.
        while (cClassificacaoPed.moveToNext()) {
            String codigo = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED"));
            if (codigo.equals(pedido.getCodClassificacaoPed())) {
                indexClassPed = i + 1;
                codClassificacaoPedSelecionado = pedido.getCodClassificacaoPed();
                break;
            }
            i = i + 1;
        }
        // Without a match, indexClassPed keeps whatever value it held before this method. The
        // payment-terms cursor and dialog are then not rebuilt here.
        if (indexClassPed > (-1)) {
            aClassificacaoPed = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerClassificacaoPedido).setIcon(R.drawable.ic_help2).setSingleChoiceItems(cClassificacaoPed, indexClassPed, "DESCRICAO", eventoClassificacaoPed).create();
            // Leaves the cursor on the chosen classification. The CODCLASSIFICACAOPED reads below
            // take it from the current row.
            cClassificacaoPed.moveToPosition(indexClassPed);//mover o cursor
            carregarClassificacaoPed();
            textClassificacaoPedido.setText(classPedDescricao);//Classificação do Pedido
            preencherCkEnviarPedido();
            llySalvaPedidoOrcamento.setVisibility(classPedSalvaPedidoOrcamento ? View.VISIBLE : View.GONE);
            llytEnviarPedido.setVisibility(classPedPerminiteNaoEnviarPedido != 0 ? View.VISIBLE : View.GONE);
            // Depends on ckOrcamento having been set from the order above. The budget section
            // shows only when the classification allows budgets and the box is checked.
            llytOrcamento.setVisibility(classPedOrcamento && ckOrcamento.isChecked()? View.VISIBLE : View.GONE);

            atualizarEstoqueReservado();
            //preencher prazo de pagamento
            PrazosPag prazosPagDao = new PrazosPag(banco);
            // codTabelaPrecoSelecionada still holds its value from before this method. The price
            // table is located from the order further down.
            cPrazosPag = prazosPagDao.getAllByClienteAndClassPed(
                    cliente.getCodCliente(),
                    cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")),
                    cliente.getOrigemPedido(),
                    cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true)
            );
            ArrayList<Spanned> listPrazosPag = listaPrazosPag();
            aPrazoPag = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPrazoPagamento).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listPrazosPag.toArray(new Spanned[0]), indexPrazo, eventoPrazoPag).create();
        } else {
            aClassificacaoPed = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerClassificacaoPedido).setIcon(R.drawable.ic_help2).setSingleChoiceItems(cClassificacaoPed, indexClassPed, "DESCRICAO", eventoClassificacaoPed).create();
        }

        //se um prazo de pagamento foi selecionado no pedido, localizá-lo no cursor
        if( pedido.getCodPrazoPag() != null && cPrazosPag != null ) {
            i = -1;
            if( cPrazosPag.moveToFirst() ) {
                do {
                    String codCampo = cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG"));
                    if( codCampo.equals(pedido.getCodPrazoPag()) ) {
                        // The price column is read only for the matching terms row. With no match,
                        // colunaPreco keeps its previous value.
                        indexPrazo = i + 1;
                        colunaPreco = cPrazosPag.getInt(cPrazosPag.getColumnIndex("COLUNA_PRECO"));
                        break;
                    }
                    i = i + 1;
                } while (cPrazosPag.moveToNext());
            }
            //definir componente
            if( indexPrazo > (-1) ) {
                ArrayList<Spanned> listPrazosPag = listaPrazosPag();
                aPrazoPag = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPrazoPagamento).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listPrazosPag.toArray(new Spanned[0]), indexPrazo, eventoPrazoPag).create();
                // Every read that follows in this block takes the current row, so the cursor must
                // sit on the selected terms once the list is built.
                cPrazosPag.moveToPosition(indexPrazo);//retorna ao mesmo indice de antes
                FormasPag formasPagDao = new FormasPag(banco);
                String codCliente = cliente.getCodCliente();
                String codClassificacaoPedido = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED"));
                String codPrazoPag = cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG"));
                String origemPedido = cliente.getOrigemPedido();
                // Payment methods depend on client, classification, terms and order origin. They
                // can only be loaded after the terms are positioned.
                cFormasPag = formasPagDao.getAllByClienteClassPedPrazoPag(codCliente, codClassificacaoPedido, codPrazoPag, origemPedido);
                ArrayList<Spanned> listFormasPag = listaFormaPag();
                aFormaPag = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerFormaPagamento).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listFormasPag.toArray(new Spanned[0]), indexForma, eventoFormaPag).create();
                //ler dados da configuração definida
                valorMinimoPrazoPag = cPrazosPag.getDouble(cPrazosPag.getColumnIndex("VALOR_MINIMO_PEDIDO"));
                qtdMinimaItens = cPrazosPag.getInt(cPrazosPag.getColumnIndex("QTD_MINIMA_ITENS"));
                encargosPrazoSelecionado = cPrazosPag.getDouble(cPrazosPag.getColumnIndex("ENCARGOS"));
                nomePrazoPagSelecionado = cPrazosPag.getString(cPrazosPag.getColumnIndex("DESCRICAO"));
                //atualizar informação
                textPrazoPagamento.setText(nomePrazoPagSelecionado);
                String textoPrazo = "";
                if( valorMinimoPrazoPag > 0 ) {
                    textoPrazo = "Mínimo: " + Formatter.nfMonetario.format(valorMinimoPrazoPag);
                }
                // Example: a minimum of 50 and 3 items gives "Mínimo: " plus the formatted 50,
                // then " - Itens: 3.0". qtdMinimaItens is a double, so it is printed with a
                // decimal. A single item adds no text.
                if( qtdMinimaItens > 1 ) {
                    textoPrazo += (valorMinimoPrazoPag > 0 ? " - " : "") + "Itens: " + qtdMinimaItens;
                }
                // With no minimum value and at most one item, the plain label is shown. Otherwise
                // the limits are shown in red HTML.
                textPrazoPagamentoInfo.setText(textoPrazo.equals("") ? "Prazo de pagamento" : Html.fromHtml("<font color='red'>" + textoPrazo + "</font>"));//prazo de pagamento
            }
        }
        //tentar localizar a forma de pagamento
        if( pedido.getCodFormaPag() != null && cFormasPag != null ) {
            i = -1;
            if( cFormasPag.moveToFirst() ) {
                do {
                    String codCampo = cFormasPag.getString(cFormasPag.getColumnIndex("CODFORMAPAG"));
                    if( codCampo.equals(pedido.getCodFormaPag()) ) {
                        indexForma = i + 1;
                        break;
                    }
                    i = i + 1;
                } while (cFormasPag.moveToNext());
            }
            if( indexForma > (-1) ) {
                ArrayList<Spanned> listFormasPag = listaFormaPag();
                aFormaPag = new AlertDialog.Builder(this)
                        .setTitle( R.string.cabecalhoSpinnerFormaPagamento )
                        .setIcon( R.drawable.ic_help2 )
                        .setSingleChoiceItems( listFormasPag.toArray(new Spanned[0]), indexForma, eventoFormaPag )
                        .create();
                // Puts the cursor back on the chosen method. The minimum value, description and
                // bearer lookup below read this row.
                cFormasPag.moveToPosition( indexForma );//retorna ao mesmo indice de antes
                //ler dados da configuração definida
                valorMinimoFormaPag = cFormasPag.getDouble(cFormasPag.getColumnIndex("VALOR_MINIMO_PEDIDO"));
                //atualizar informação
                this.textFormaPagamento.setText(cFormasPag.getString(cFormasPag.getColumnIndex("DESCRICAO")));// Forma de Pagamento
                String textoForma = "";
                if (valorMinimoFormaPag > 0) {
                    textoForma = "Mínimo: " + Formatter.nfMonetario.format(valorMinimoFormaPag);
                }
                this.textFormaPagamentoInfo.setText((textoForma.equals("") ? "Forma de pagamento" : Html.fromHtml("<font color='red'>" + textoForma + "</font>")));//forma de pagamento

                // Bearers are filtered by the selected payment method and the client's default
                // bearer. They are built only when the bearer parameter is on.
                if( Utilitarios.getParametros().isUsaPortador() ) {
                    Portador portador = new Portador(this.banco);
                    cPortador = portador.getPortadorByFormaPag(cFormasPag.getString(cFormasPag.getColumnIndex("CODFORMAPAG")), this.cliente.getCodPortadorDefault());
                    ArrayList<Spanned> listarPortador = listaPortador();
                    aPortador = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerFormaPagamento).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listarPortador.toArray(new Spanned[0]), indexPortador, eventoPortador).create();
                }
            }
        }

        //tentar localizar o portador
        if( Utilitarios.getParametros().isUsaPortador() ) {
        	// Runs only when the bearer cursor was created in the payment method block above.
        	// Without a matching method, the bearer stays unselected.
        	if (pedido.getCodPortador() != null && cPortador != null) {
    	        i = -1;
    	        if (cPortador.moveToFirst()) {
    	            do {
    	                String codCampo = cPortador.getString(cPortador.getColumnIndex("CODPORTADOR"));
    	                if (codCampo.equals(pedido.getCodPortador())) {
    	                    indexPortador = i + 1;
    	                    break;
    	                }
    	                ++i;
    	            } while (cPortador.moveToNext());
    	        }
    	        if (indexPortador > (-1)) {
    	            ArrayList<Spanned> listarPortador = listaPortador();
    	            aPortador = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPortador).setIcon(R.drawable.ic_help2).setSingleChoiceItems(listarPortador.toArray(new Spanned[0]), indexPortador, eventoPortador).create();
    	            cPortador.moveToPosition(indexPortador);//retorna ao mesmo indice de antes
    	            textPortador.setText(cPortador.getString(cPortador.getColumnIndex("DESCRICAO")));// Portador
    	        }
    	    }
		}

        //localizar a tabela selecionada
        if( pedido.getCodTabelaPreco() != null && this.cTabelaPreco != null ) {
            i = -1;
            if( this.cTabelaPreco.moveToFirst() ) {
                do {
                    String codCampo = cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO"));
                    if( codCampo.equals(pedido.getCodTabelaPreco() ) ) {
                        indexTabelaPreco = i + 1;
                        break;
                    }
                    ++i;
                } while ( cTabelaPreco.moveToNext() );
            }
            if( indexTabelaPreco > (-1) ) {//tabela selecionada
                cTabelaPreco.moveToPosition( indexTabelaPreco );//retorna ao mesmo indice de antes
                // Must run before the header lookup below, which resolves the client's table from
                // this code.
                codTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO"));
                descricaoTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndex("DESCRICAO"));
                textTabelaPreco.setText(descricaoTabelaPrecoSelecionada);//Tabela de Preço
                tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
                llytCMV.setVisibility(tabelaPrecoCab.isHabilitaCmv() ? View.VISIBLE : View.GONE);
                // Replays the current classification choice through its own handler, now that the
                // price table is known.
                eventoClassificacaoPed.onClick(aClassificacaoPed, indexClassPed);//propagar
            }
        }
        // The table dialog exists only when the order origin allows changing the price table.
        // Otherwise aTabelaPreco keeps its previous value.
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())) {
            aTabelaPreco = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTabelaPrecos)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaTabelaPreco().toArray(new Spanned[0]),
                                    indexTabelaPreco,
                                    eventoTabelaPreco
                    ).create();
        }

        //localizar a filial do pedido
        if (pedido.getCodFilial() != null && cFilial != null) {
            i = -1;
            if (cFilial.moveToFirst()) {
                do {
                    String codCampo = cFilial.getString( cFilial.getColumnIndex("CODFILIAL"));
                    if (codCampo.equals(pedido.getCodFilial())) {
                        indexFilial = i + 1;
                        break;
                    }
                    ++i;
                } while (cFilial.moveToNext());
            }
            if (indexFilial > (-1)) {
                cFilial.moveToPosition(indexFilial);//retorna
                textFilial.setText(cFilial.getString(cFilial.getColumnIndex("DESCRICAO")));// Filial
            }
        }

        //definir filial selecionada
        if (Utilitarios.getParametros().isUsaFilial()) {
            ArrayList<Spanned> listaFilial = listaFilial();
            aFilial = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerFilial)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaFilial.toArray(new Spanned[0]),
                                    indexFilial,
                                    eventoFilial
                    ).create();
        }

        //definir promotor selecionado
        if (Utilitarios.getParametros().isUsaPromotorNoPedido()) {
            // A null promoter on the order never matches, because equals(null) is false.
            // indexPromotor then keeps its previous value and no name is shown.
            if (cPromotor != null && cPromotor.getCount() > 0) {
                i = -1;
                if (cPromotor.moveToFirst()) {
                    do {
                        String codCampo = cPromotor.getString(cPromotor.getColumnIndex("CODPROMOTOR"));
                        if (codCampo.equals(pedido.getCodPromotor())) {
                            indexPromotor = i + 1;
                            break;
                        }
                        ++i;
                    } while (cPromotor.moveToNext());
                }
                if (indexPromotor > (-1)) {
                    cPromotor.moveToPosition(indexPromotor);//retorna
                    codPromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndex("CODPROMOTOR"));
                    nomePromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndex("NOME"));
                    textPromotor.setText(nomePromotorSelecionado);// Promotor
                }
                ArrayList<Spanned> listaPromotor = listaPromotor();
                aPromotor = new AlertDialog.Builder(this)
                        .setTitle( R.string.cabecalhoSpinnerPromotor )
                        .setIcon( R.drawable.ic_help2 )
                        .setSingleChoiceItems( listaPromotor.toArray(new Spanned[0]), indexPromotor, eventoPromotor )
                        .create();
            }
        }

        //definir tipo de frete selecionado
        PreencherInformacoesAlteracoes infoTipoFrete = buscarRegistroToqueParaSelecionar(Utilitarios.getParametros().isUsaTipoFreteNoPedido(), cTipoFrete, "CODTIPOFRETE", pedido.getCodTipoFrete(), "DESCRICAO", aTipoFrete, textTipoFrete, listaTipoFrete(), R.string.cabecalhoSpinnerTipoFrete, eventoTipoFrete);
        indexTipoFrete = infoTipoFrete.getIndex();
        aTipoFrete     = infoTipoFrete.getAlert();

        //definir transportadora selecionada
        PreencherInformacoesAlteracoes infoTransportadora = buscarRegistroToqueParaSelecionar(Utilitarios.getParametros().isUsaTransporadoraNoPedido(), cTransportadora, "CODTRANSPORTADORA", pedido.getCodTransportadora(), "DESCRICAO", aTransportadora, textTransportadora, listaTransportadora(), R.string.cabecalhoSpinnerTransportadora, eventoTransportadora);
        indexTransportadora = infoTransportadora.getIndex();
        aTransportadora     = infoTransportadora.getAlert();

        PreencherInformacoesAlteracoes infoMotorista = buscarRegistroToqueParaSelecionar(Utilitarios.getParametros().isUsaMotoristaNoPedido(), cMotorista, "CODMOTORISTA", pedido.getCodMotorista(), "DESCRICAO", aMotorista, textMotorista, listaMotorista(), R.string.cabecalhoSpinnerMotorista, eventoMotorista);
        indexMotorista = infoMotorista.getIndex();
        aMotorista     = infoMotorista.getAlert();

        //carregar os veículos da transportadora selecionada
        if (indexTransportadora >= 0 ) {
            cTransportadora.moveToPosition(indexTransportadora);
            cVeiculo = Veiculo.getAllByTransportador(banco, cTransportadora.getString(cTransportadora.getColumnIndex("CODTRANSPORTADORA")));
        }

        PreencherInformacoesAlteracoes infoVeiculo = buscarRegistroToqueParaSelecionar(Utilitarios.getParametros().isUsaVeiculoNoPedido(), cVeiculo, "CODVEICULO", pedido.getCodVeiculo(), "DESCRICAO", aVeiculo, textVeiculos, listaVeiculo(), R.string.cabecalhoSpinnerVeiculo, eventoVeiculo);
        indexVeiculo = infoVeiculo.getIndex();
        aVeiculo = infoVeiculo.getAlert();

        PreencherInformacoesAlteracoes infoResponsavel = buscarRegistroToqueParaSelecionar(Utilitarios.getParametros().isUsaResponsavelNoPedido(), cResponsavel, "CODRESPONSAVELFRETE", pedido.getCodReponsavel(), "DESCRICAO", aResponsavel, textResponsavel, listaResponsavel(), R.string.cabecalhoSpinnerResponsavel, eventoResponsavel);
        indexReponsavel = infoResponsavel.getIndex();
        aResponsavel     = infoResponsavel.getAlert();

        //definir propriedade do pedido 
        ckOrcamento.setChecked(pedido.isPedidoOrcamento());
        
        ckEmitirRpa.setChecked(pedido.isEmiteRpa());
        textEmitirRpa.setText( pedido.isEmiteRpa() ? "SIM" : "NÃO" );

        //preencher limite de crédito
        preencheLimiteCredito();

        //preencher abatimento
        textAbatimento.setText( Formatter.nfMonetario.format(pedido.getAbatimento()) );
        editAbatimentoDigitado.setText( Formatter.nfMonetario.format(pedido.getAbatimentoDigitado()) );
       
        // preencher dados de entrega
        editEnderecoEntrega.setText(pedido.getEnderecoEntrega());
        editNumeroEntrega.setText(pedido.getNumeroEntrega());
        editComplementoEntrega.setText(pedido.getComplementoEntrega());
        editBairroEntrega.setText(pedido.getBairroEntrega());
        editCepEntrega.setText(pedido.getCepEntrega());
        editReferenciaEntrega.setText(pedido.getReferenciaEntrega());
        editUfEntrega.setText(pedido.getUfEntrega());
        editObservacoesEntrega.setText(pedido.getObservacoesEntrega());

        // Budget fields load only when a budget record exists for this order. Otherwise they keep
        // their current contents.
        if(pedidoOrcamentoBase != null) {
            ckFreteInclusoPrecoProduto.setChecked(pedidoOrcamentoBase.isFreteInclusoPrecoProduto());
            ckPrecoMaterialParaRetirarFabrica.setChecked(pedidoOrcamentoBase.isPrecoMaterialRetiradaFabrica());
            ckDescargaMecanizadaPorContaEmpresa.setChecked(pedidoOrcamentoBase.isDescargaMecanizadaContaEmpresa());
            ckDescargaMecanizadaPorContaCliente.setChecked(pedidoOrcamentoBase.isDescargaMecanizadaContaCliente());
            ckGuardaDosPaletesPorContaCliente.setChecked(pedidoOrcamentoBase.isGuardaPaletesContaCliente());
            ckDevolucaoDosPaletesPorContaCliente.setChecked(pedidoOrcamentoBase.isDevolucaoPaletesContaCliente());
            // A true value selects the company radio and clears the client one, so exactly one of
            // the pair is always checked.
            if(pedidoOrcamentoBase.isAlimentacaoConta()){
                rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(false);
                rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(true);
            }else{
                rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente.setChecked(true);
                rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.setChecked(false);
            }
            ckFornecimentoPoPedraPorContaCliente.setChecked(pedidoOrcamentoBase.isFornecimentoPoPedraContaCliente());
            ckNivelamentoDoTerrenoPorContaCliente.setChecked(pedidoOrcamentoBase.isNivelamentoTerraContaCliente());
            ckVarricaoFinaldaObraInclusaNoPreco.setChecked(pedidoOrcamentoBase.isVariacaoFinalObraInclusaPreco());
            ckOrcamentoPedenteAvalicacaoLocal.setChecked(pedidoOrcamentoBase.isOrcamentoPedenteAvaliacaoLocal());
            ckTerraVegetalPlantioFornecimentoGramaNaoIncluso.setChecked(pedidoOrcamentoBase.isTerraVegetalPlantioFornecimentoGrama());
            ckEstamosConsiderandoasInstalacoes.setChecked(pedidoOrcamentoBase.isHidroSanitarioGuardaFerramentaRefeitorioContaCliente());
            editMedicao.setText(pedidoOrcamentoBase.getMedicao());
            // Zero means not set and is shown as an empty field. For example, 0 days gives "" and
            // 15 days gives the integer formatted value.
            if(pedidoOrcamentoBase.getPrazoInicio() != 0)
                editDiasPrazoInicio.setText(Formatter.nfInteiro.format(pedidoOrcamentoBase.getPrazoInicio()));
            else
                editDiasPrazoInicio.setText("");
            if(pedidoOrcamentoBase.getPrazoExecucao() != 0)
                editDiasPrazoExecucao.setText(Formatter.nfInteiro.format(pedidoOrcamentoBase.getPrazoExecucao()));
            else
                editDiasPrazoExecucao.setText("");
            if(pedidoOrcamentoBase.getPagamentoEm() != 0)
                editPagamento.setText(Formatter.nfInteiro.format(pedidoOrcamentoBase.getPagamentoEm()));
            else
                editPagamento.setText("");
            editOutros1.setText(pedidoOrcamentoBase.getOutros1());
            editOutros2.setText(pedidoOrcamentoBase.getOutros2());
            editFaxParaOrcamento.setText(pedidoOrcamentoBase.getEnviarOrcamentoFax());
            editEmailParaOrcamento.setText(pedidoOrcamentoBase.getEnviarOrcamentoEmail());
            editLocalEntrega.setText(pedidoOrcamentoBase.getLocalEntrega());
            editObra.setText(pedidoOrcamentoBase.getObra());
            editObs.setText(pedidoOrcamentoBase.getObservacao());
            textDataValidade.setText(brSdf.format(pedidoOrcamentoBase.getDataValidade()));
        }

        // Seleção  Cidade
        i = -1;
        // Like the classification scan, this counts from the cursor's current position. If no row
        // matches, indexCidade is not changed.
        while(cCidades.moveToNext()) {
            String codCampo = cCidades.getString(cCidades.getColumnIndex("CODCIDADE"));
            if (codCampo.equals(pedido.getCodCidadeEntrega())) {
                indexCidade = i + 1;
                break;
            }
            i = i + 1;
        }

        // Seleção  endereço de Entrega
        i = -1;
        // Same scan rule as the city lookup. An unmatched delivery address leaves
        // indexEnderecoEntrega unchanged.
        while(cEnderecoEntrega.moveToNext()) {
            String codCampo = cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndex("CODENDENTREGA"));
            if (codCampo.equals(pedido.getCodEndEntrega())) {
                indexEnderecoEntrega = i + 1;
                break;
            }
            i = i + 1;
        }

    	preencherPrazosDigitaveis();

        // Item prices are recalculated only when both the payment terms and the payment method are
        // set on the order.
        if (pedido.getCodPrazoPag() != null && pedido.getCodFormaPag() != null) {
            atualizarPedidoItens(false);
        }

        carregarPoliticaRetorno(pedido.getPercentualRetorno());

        //atualizar legendas da tab atual
        if (getTabHost().getCurrentTabTag().equalsIgnoreCase("Títulos")) {
            this.textLegendaDireita.setTextColor(getResources().getColor(R.color.preto));
            this.textLegendaEsquerda.setTextColor(getResources().getColor(R.color.monetario_negativo));
            this.textLegendaDireita.setText(titulosTotal);
            this.textLegendaEsquerda.setText(titulosVencidos);
            this.textLegendaCentro.setText(titulosHaVencer);
            this.textLegendaCentro.setVisibility(View.VISIBLE);
        }
        //pedido enviado e alterado: definir os botões de salvar e enviar
        if (pedido.getOrigemDuplicidade().equals("A")) {
            if (Utilitarios.getParametros().isPermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois()) {
                btnSalvar.setVisibility(View.VISIBLE);
            } else {
                btnSalvar.setVisibility(View.GONE);
                btnEnviar.setVisibility(View.VISIBLE);
            }
        }
        if(getTabHost().getCurrentTabTag().equalsIgnoreCase("Capa")) {
            // Posting defers the scroll until the view has processed pending layout, so the header
            // tab opens at the top.
            sViewCapa.post(new Runnable() {
                @Override
                public void run() {
                    sViewCapa.smoothScrollTo(0, 0);
                }
            });
        }
    }

    private void preencherCkEnviarPedido() {
        // The restricted-client block overrides the classification's mode with 2. That is the only
        // value that leaves the box unchecked; 0, 1 and any other value check it.
        if (Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() &&
                cliente.getRestricaoVenda()) {
            classPedPerminiteNaoEnviarPedido = 2;
        }
        if (classPedPerminiteNaoEnviarPedido == 0) {
            ckEnviarPedido.setChecked(true);
        } else if (classPedPerminiteNaoEnviarPedido == 1) {
            ckEnviarPedido.setChecked(true);
        } else if (classPedPerminiteNaoEnviarPedido == 2) {
            ckEnviarPedido.setChecked(false);
        } else {
            ckEnviarPedido.setChecked(true);
        }
    }

    /**
     * Finds the row whose nomeColunaCodigo equals codigoSelecionado and shows its
     * nomeColunaNomeExibir in textView. Returns the dialog and that row's zero-based index.
     */
    private PreencherInformacoesAlteracoes buscarRegistroToqueParaSelecionar(boolean booleano, Cursor cursor, String nomeColunaCodigo, String codigoSelecionado, String nomeColunaNomeExibir, AlertDialog adialog, TextView textView, final ArrayList<Spanned> listaCampos, int idTitulo, android.content.DialogInterface.OnClickListener eventoClique) {
        int px = -1;
        if ((booleano) && (cursor != null) && (cursor.getCount() > 0)) {
            //realizar a busca no banco de dados para atualizar o texto do botão/textView
            boolean ok = cursor.moveToFirst();
            while (true) {
                // Reaching the end with no match puts px back to -1, so the dialog opens with no
                // item checked.
                if (!ok) {
                    // código não encontrado: nenhum item selecionado
                    px = -1;
                    break;
                }
                // A row that doesn't match adds one to px, and the matching row adds one more, so
                // px ends as the match's zero-based position. With codes A, B, C and B selected,
                // px goes -1, 0, 1. A null codigoSelecionado never matches.
                if (cursor.getString(cursor.getColumnIndex(nomeColunaCodigo)).equals(codigoSelecionado)) {
                    px++;
                    break;
                }
                px++;
                ok = cursor.moveToNext();
            }
            if (px > -1) {
                cursor.moveToPosition(px);
                textView.setText(cursor.getString(cursor.getColumnIndex(nomeColunaNomeExibir)));
            }
            // Assigning adialog only changes the local parameter, so callers get the new dialog
            // through the returned object. If booleano is false or the cursor is null or empty,
            // the dialog passed in comes back unchanged with index -1.
            adialog = new AlertDialog.Builder(this)
                    .setTitle(idTitulo)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaCampos.toArray(new Spanned[0]),
                    px, eventoClique)
                    .create();
        }
        // o ultimo valor será o indexSelecionado.
        PreencherInformacoesAlteracoes preencherInformacoesAlteracoes = new PreencherInformacoesAlteracoes();
        preencherInformacoesAlteracoes.setAlert(adialog);
        preencherInformacoesAlteracoes.setIndex(px);
        return preencherInformacoesAlteracoes;
    }

    private void preencheLimiteCredito() {
        // Budget mode shows the budget layout and hides the order one; otherwise the reverse.
        if (ckOrcamento.isChecked()) {
            llytPedidoOrcamento.setVisibility(View.VISIBLE);
            llytPedidoPedido.setVisibility(View.GONE);
        } else {
            llytPedidoOrcamento.setVisibility(View.GONE);
            llytPedidoPedido.setVisibility(View.VISIBLE);
        }
        Titulos titulos = new Titulos(banco);
        double vlrTotalTitulosAberto = titulos.getTotalPorCliente(cliente.getCodCliente());
        // The limit is read for the current state of the budget box, so every figure here follows
        // that box.
        saldoLiberadoCliente = cliente.getLimiteCredito(ckOrcamento.isChecked());
        double valorTotalPedidosPendentes = pedido.getTotalCliente(cliente.getCodCliente(), pedido.getNumeroPedido(), rca.getNumeroUltPedido());
        // The free balance is the limit minus pending orders and open titles. A limit of 1000 with
        // 300 pending and 200 in titles leaves 500.
        saldoLiberadoCliente -= valorTotalPedidosPendentes;
        saldoLiberadoCliente -= vlrTotalTitulosAberto;
        // At exactly zero no color is set, so the text keeps its previous color.
        if (saldoLiberadoCliente > 0) {
            textLiberadoParaNovosPedidos.setTextColor(getResources().getColor(R.color.monetario_positivo));
        } else if (saldoLiberadoCliente < 0) {
            textLiberadoParaNovosPedidos.setTextColor(getResources().getColor(R.color.monetario_negativo));
        }
        textLiberadoParaNovosPedidos.setText(Formatter.nfMonetario.format(saldoLiberadoCliente));
        textLimiteCredito.setText(Formatter.nfMonetario.format(cliente.getLimiteCredito(ckOrcamento.isChecked())));
        textTitulosPendentes.setText(Formatter.nfMonetario.format(vlrTotalTitulosAberto));
        textPedidosPendentes.setText(Formatter.nfMonetario.format(valorTotalPedidosPendentes));
    }

    private void preencherDadosFilial() {
        // For a new order with a single branch, that branch is preselected, and index 0 makes it
        // the checked item in the dialog below. Otherwise the index keeps its value, where -1
        // means none.
        if (cFilial != null && cFilial.getCount() == 1 && pedidoNovo) {
            cFilial.moveToFirst();
            pedido.setCodFilial(cFilial.getString(cFilial.getColumnIndex("CODFILIAL")));
            textFilial.setText(cFilial.getString(cFilial.getColumnIndex("DESCRICAO")));
            indexFilial = 0;
        }
        // The dialog is built only for new orders with branches enabled; otherwise aFilial keeps
        // its previous value. Promoter, freight, responsible, vehicle, carrier and price table
        // follow the same pattern.
        if (pedidoNovo && Utilitarios.getParametros().isUsaFilial()) {
            aFilial = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerFilial)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaFilial().toArray(new Spanned[0]), indexFilial, eventoFilial)
                    .create();
        }
    }

    /**
     * Seleciona automaticamente o promotor quando há apenas um disponível
     * e monta o diálogo de seleção de promotor.
     * */
    private void preencherDadosPromotor() {
        if (cPromotor != null && cPromotor.getCount() == 1 && pedidoNovo) {
            cPromotor.moveToFirst();
            codPromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndex("CODPROMOTOR"));
            nomePromotorSelecionado = cPromotor.getString(cPromotor.getColumnIndex("NOME"));
            pedido.setCodPromotor(codPromotorSelecionado);
            textPromotor.setText(nomePromotorSelecionado);
            indexPromotor = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaPromotorNoPedido()) {
            aPromotor = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerPromotor)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaPromotor().toArray(new Spanned[0]), indexPromotor, eventoPromotor)
                    .create();
        }
    }

    /**
     * Seleciona automaticamente o tipo de frete quando há apenas um disponível
     * e monta o diálogo de seleção de tipo de frete.
     * */
    private void preencherDadosTipoFrete() {
        if (cTipoFrete != null && cTipoFrete.getCount() == 1 && pedidoNovo) {
            cTipoFrete.moveToFirst();
            pedido.setCodTipoFrete(cTipoFrete.getString(cTipoFrete.getColumnIndex("CODTIPOFRETE")));
            textTipoFrete.setText(cTipoFrete.getString(cTipoFrete.getColumnIndex("DESCRICAO")));
            indexTipoFrete = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaTipoFreteNoPedido()) {
            aTipoFrete = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTipoFrete)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaTipoFrete().toArray(new Spanned[0]), indexTipoFrete, eventoTipoFrete)
                    .create();
        }
    }

    private void preencherDadosResponsavel() {
        if (cResponsavel != null && cResponsavel.getCount() == 1 && pedidoNovo) {
            cResponsavel.moveToFirst();
            pedido.setCodReponsavel(cResponsavel.getString(cResponsavel.getColumnIndex("CODRESPONSAVELFRETE")));
            textResponsavel.setText(cResponsavel.getString(cResponsavel.getColumnIndex("DESCRICAO")));
            indexReponsavel = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaResponsavelNoPedido()) {
            aResponsavel = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerResponsavel)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaResponsavel().toArray(new Spanned[0]), indexReponsavel, eventoResponsavel)
                    .create();
        }
    }

    private void preencherDadosVeiculo() {
        if (cVeiculo != null && cVeiculo.getCount() == 1 && pedidoNovo) {
            cVeiculo.moveToFirst();
            pedido.setCodVeiculo(cVeiculo.getString(cVeiculo.getColumnIndex("CODVEICULO")));
            textVeiculos.setText(cVeiculo.getString(cVeiculo.getColumnIndex("DESCRICAO")));
            indexVeiculo = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaVeiculoNoPedido()) {
            aVeiculo = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerVeiculo)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaVeiculo().toArray(new Spanned[0]), indexVeiculo, eventoVeiculo)
                    .create();
        }
    }

    private void preencherDadosMotorista() {
        if (cMotorista != null && cMotorista.getCount() == 1 && pedidoNovo) {
            cMotorista.moveToFirst();
            pedido.setCodMotorista(cMotorista.getString(cMotorista.getColumnIndex("CODMOTORISTA")));
            textMotorista.setText(cMotorista.getString(cMotorista.getColumnIndex("DESCRICAO")));
            indexMotorista = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaMotoristaNoPedido()) {
            aMotorista = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerMotorista)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaMotorista().toArray(new Spanned[0]), indexMotorista, eventoMotorista)
                    .create();
        }
    }

    private void preencherDadosTransportadora() {
        if (cTransportadora != null && cTransportadora.getCount() == 1 && pedidoNovo) {
            cTransportadora.moveToFirst();
            pedido.setCodTransportadora(cTransportadora.getString(cTransportadora.getColumnIndex("CODTRANSPORTADORA")));
            textTransportadora.setText(cTransportadora.getString(cTransportadora.getColumnIndex("DESCRICAO")));
            indexTransportadora = 0;
        }
        if (pedidoNovo && Utilitarios.getParametros().isUsaTransporadoraNoPedido()) {
            aTransportadora = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTransportadora)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaTransportadora().toArray(new Spanned[0]), indexTransportadora, eventoTransportadora)
                    .create();
        }
    }

    private void preencherDadosTabelaPreco() {
        // Only this single-table path sets codTabelaPrecoSelecionada, tabelaPrecoCab and the CMV
        // row's visibility.
        if (cTabelaPreco != null && cTabelaPreco.getCount() == 1 && pedidoNovo) {
            cTabelaPreco.moveToFirst();
            pedido.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO")));
            codTabelaPrecoSelecionada = cTabelaPreco.getString(cTabelaPreco.getColumnIndex("CODTABELAPRECO"));
            textTabelaPreco.setText(cTabelaPreco.getString(cTabelaPreco.getColumnIndex("DESCRICAO")));
            indexTabelaPreco = 0;
            tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(
                    cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
            llytCMV.setVisibility((tabelaPrecoCab.isHabilitaCmv()) ? View.VISIBLE : View.GONE);
        }
        if (pedidoNovo && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())) {
            aTabelaPreco = new AlertDialog.Builder(this)
                    .setTitle(R.string.cabecalhoSpinnerTabelaPrecos)
                    .setIcon(R.drawable.ic_help2)
                    .setSingleChoiceItems(listaTabelaPreco().toArray(new Spanned[0]),
                    indexTabelaPreco, eventoTabelaPreco)
                    .create();
        }
    }

    private void preencherDadosClassificacaoPed() {
        // cClassificacaoPed is read without a null check, so it must already be open. Only a new
        // order with exactly one classification is filled in here; otherwise the row becomes
        // clickable for a manual choice.
        if (cClassificacaoPed.getCount() == 1 && pedidoNovo) {
            cClassificacaoPed.moveToFirst();
            indexClassPed = 0;
            // The cursor is already on the only row. The description and classPed flags read below
            // are taken after this call.
            carregarClassificacaoPed();
            textClassificacaoPedido.setText(classPedDescricao);
            // This must run before the visibility line below, because it can change the mode to 2,
            // which shows the send row.
            preencherCkEnviarPedido();
            llytEnviarPedido.setVisibility((classPedPerminiteNaoEnviarPedido == 0) ?
                    View.GONE : View.VISIBLE);
            llySalvaPedidoOrcamento.setVisibility((classPedSalvaPedidoOrcamento) ?
                    View.VISIBLE : View.GONE);
            // The budget row shows only when the classification allows budgets and the budget box
            // is checked.
            llytOrcamento.setVisibility(((classPedOrcamento) && (ckOrcamento.isChecked())) ?
                    View.VISIBLE : View.GONE);
            PrazosPag prazosPag = new PrazosPag(banco);
            // The terms query reads codTabelaPrecoSelecionada. preencherDadosTabelaPreco sets it
            // only when there is a single price table; until then it holds whatever it had.
            cPrazosPag = prazosPag.getAllByClienteAndClassPed(
                    cliente.getCodCliente(),
                    cClassificacaoPed.getString(
                    cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")),
                    cliente.getOrigemPedido(),
                    cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true));
            boolean encontrou = false;
            if (cPrazosPag.getCount() > 0) {
                final ArrayList<Spanned> listaPrazosPag = listaPrazosPag();
                // This is built before the search below, so its checked item is the indexPrazo
                // value from before that search.
                aPrazoPag = new AlertDialog.Builder(FrmPedido.this)
                        .setTitle(R.string.cabecalhoSpinnerPrazoPagamento)
                        .setIcon(R.drawable.ic_help2)
                        .setSingleChoiceItems(listaPrazosPag.toArray(new Spanned[0]),
                        indexPrazo, eventoPrazoPag)
                        .create();
            }
            Log.i("codPrazoPagSelecionado", "codPrazoPagSelecionado");
            if (indexClassPed >= 0) {
                boolean ok = cPrazosPag.moveToFirst();
                // With an empty cursor the loop never runs, so indexPrazo stays -1 and nothing is
                // chosen.
                indexPrazo = -1;
                while (ok) {
                    indexPrazo++;
                    if (cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG")).equals(
                            codPrazoPagSelecionado)) {
                        encontrou = true;
                        break;
                    }
                    ok = cPrazosPag.moveToNext();
                }
                // sem prazo encontrado, só seleciona automaticamente quando há um único prazo
                if ((!encontrou) && (cPrazosPag.getCount() != 1)) {
                    indexPrazo = -1;
                } else {
                    // With one term and no match, the loop ran once and left indexPrazo at 0, so
                    // that term is chosen. On a match, indexPrazo is its position: codes 30, 60,
                    // 90 with 60 selected give 1. aPrazoPag was built above in this call, since
                    // the count is at least 1 here.
                    eventoPrazoPag.onClick(aPrazoPag, indexPrazo);
                }
            }
            // Reserved stock is refreshed only on this automatic single-classification path.
            atualizarEstoqueReservado();
        } else {
            llytClassificacaoPedido.setOnClickListener(this);
        }
    }
	/*Prazos Digitaveis*/
	
	
	//Calculo de dias...
	private void preencherPrazosDigitaveis(){
		if ( Utilitarios.getParametros().getAceitaPrazoDigitado() > 0 ){
			Calendar c = Calendar.getInstance();			
			// The installments are nested, so installment N is filled only when every earlier one
			// has a positive day count. Each one resets the calendar to the order date, so the
			// days are absolute, not cumulative. For example, an order on the 1st with 30 and 60
			// days gives the 31st and 60 days after the 1st.
			if ( pedido.getDiasParcela1() > 0 ){
				c.setTime(pedido.getDataHora());
				c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela1());
				textPrazoDigitado1.setText(brSdf.format(c.getTime()));
				diasTotal1 = pedido.getDiasParcela1();
				// This shows the second row directly, without checking how many typed terms the
				// parameters allow.
				llyPrazoDigitado2Master.setVisibility(View.VISIBLE);
				preecherValoresPrazo1();
				bLimparPrazosDigitaveis.setVisibility(View.VISIBLE);
				
				if ( pedido.getDiasParcela2() > 0){
					c.setTime(pedido.getDataHora());
					c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela2());
					textPrazoDigitado2.setText(brSdf.format(c.getTime()));
					diasTotal2 = pedido.getDiasParcela2();
					llyPrazoDigitado3Master.setVisibility(View.VISIBLE);
					preecherValoresPrazo2();
					if ( pedido.getDiasParcela3() > 0 ){
						c.setTime(pedido.getDataHora());
						c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela3());
						textPrazoDigitado3.setText(brSdf.format(c.getTime()));
						diasTotal3 = pedido.getDiasParcela3();
						llyPrazoDigitado4Master.setVisibility(View.VISIBLE);
						preecherValoresPrazo3();
						if ( pedido.getDiasParcela4() > 0 ){
							c.setTime(pedido.getDataHora());
							c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela4());
							textPrazoDigitado4.setText(brSdf.format(c.getTime()));
							diasTotal4 = pedido.getDiasParcela4();
							llyPrazoDigitado5Master.setVisibility(View.VISIBLE);
							preecherValoresPrazo4();
							if ( pedido.getDiasParcela5() > 0 ){
								c.setTime(pedido.getDataHora());
								c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela5());
								textPrazoDigitado5.setText(brSdf.format(c.getTime()));
								diasTotal5 = pedido.getDiasParcela5();
								llyPrazoDigitado6Master.setVisibility(View.VISIBLE);
								preecherValoresPrazo5();
								if ( pedido.getDiasParcela6() > 0 ){
									c.setTime(pedido.getDataHora());
									c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela6());
									textPrazoDigitado6.setText(brSdf.format(c.getTime()));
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
	 * Shows the first due date's day count, or an error when the order check fails. On success it
	 * stores data1 and reveals the next row if the parameters allow at least two typed terms.
	 */
	private void preecherValoresPrazo1(){
		if (validarVencimentosOrdem(1)){
			// More than one day gives "dias". Zero or one gives "dia".
			String s=""+((diasTotal1>1)?(diasTotal1+" dias"):(diasTotal1+" dia"));
			textPrazoDigitadoDias1.setText("1º Vencimento, "+s);
			textPrazoDigitadoDias1.setVisibility(View.VISIBLE);
			
			//Para validar vencimentos..
			Calendar c = Calendar.getInstance();
			// This due date counts from the current date. The text set in
			// preencherPrazosDigitaveis counts from the order date instead.
			c.add(Calendar.DAY_OF_YEAR, diasTotal1);
			data1 = c.getTime();
			
			// The parameter value is the number of typed terms allowed. Row N+1 appears only when
			// it is at least N+1.
			if ( Utilitarios.getParametros().getAceitaPrazoDigitado() >= 2 ){
				llyPrazoDigitado2Master.setVisibility(View.VISIBLE);
			}
		} else {
			// Failing the order check clears only the day count. data1 keeps any earlier value,
			// and the next row is not revealed.
			diasTotal1 = 0;
			String s="<font color='red'>"+"Data inválida!";
			s+="</font>";
			textPrazoDigitadoDias1.setText(Html.fromHtml(s));
			textPrazoDigitadoDias1.setVisibility(View.VISIBLE);
		}
	}
	
	private void preecherValoresPrazo2(){
		if (validarVencimentosOrdem(2)){
			String s=""+((diasTotal2>1)?(diasTotal2+" dias"):(diasTotal2+" dia"));
			textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
			textPrazoDigitadoDias2.setText("2º Vencimento, "+s);
			
			//Para validar vencimentos..
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, diasTotal2);
			data2 = c.getTime();
			
			if ( Utilitarios.getParametros().getAceitaPrazoDigitado() >= 3 ){
				llyPrazoDigitado3Master.setVisibility(View.VISIBLE);
			}
		} else {
			diasTotal2 = 0;
			String s="<font color='red'>"+"Data inválida!";
			s+="</font>";
			textPrazoDigitadoDias2.setText(Html.fromHtml(s));
			textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
		}
	}
	
	private void preecherValoresPrazo3(){
		if (validarVencimentosOrdem(3)){
			String s=""+((diasTotal3>1)?(diasTotal3+" dias"):(diasTotal3+" dia"));
			textPrazoDigitadoDias3.setText("3º Vencimento, "+s);
			textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
			
			//Para validar vencimentos..
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, diasTotal3);
			data3 = c.getTime();
			
			if ( Utilitarios.getParametros().getAceitaPrazoDigitado() >= 4 ){
				llyPrazoDigitado4Master.setVisibility(View.VISIBLE);
			}
		} else {
			diasTotal3 = 0;
			String s="<font color='red'>"+"Data inválida!";
			s+="</font>";
			textPrazoDigitadoDias3.setText(Html.fromHtml(s));
			textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
		}
	}
	
	private void preecherValoresPrazo4(){
		if (validarVencimentosOrdem(4)){
			String s=""+((diasTotal4>1)?(diasTotal4+" dias"):(diasTotal4+" dia"));
			textPrazoDigitadoDias4.setText("4º Vencimento, "+s);
			textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
			
			//Para validar vencimentos..
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, diasTotal4);
			data4 = c.getTime();
			
			if ( Utilitarios.getParametros().getAceitaPrazoDigitado() >= 5 ){
				llyPrazoDigitado5Master.setVisibility(View.VISIBLE);
			}
		} else {
			diasTotal4 = 0;
			String s="<font color='red'>"+"Data inválida!";
			s+="</font>";
			textPrazoDigitadoDias4.setText(Html.fromHtml(s));
			textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
		}
	}
	
	private void preecherValoresPrazo5(){
		if (validarVencimentosOrdem(5)){
			String s=""+((diasTotal5>1)?(diasTotal5+" dias"):(diasTotal5+" dia"));
			textPrazoDigitadoDias5.setText("5º Vencimento, "+s);
			textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
			
			//Para validar vencimentos..
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, diasTotal5);
			data5 = c.getTime();
			
			if ( Utilitarios.getParametros().getAceitaPrazoDigitado() >= 6 ){
				llyPrazoDigitado6Master.setVisibility(View.VISIBLE);
			}
		} else {
			diasTotal5 = 0;
			String s="<font color='red'>"+"Data inválida!";
			s+="</font>";
			textPrazoDigitadoDias5.setText(Html.fromHtml(s));
			textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * There is no seventh row, so success here reveals nothing further.
	 */
	private void preecherValoresPrazo6(){
		if (validarVencimentosOrdem(6)){
			String s=""+((diasTotal6>1)?(diasTotal6+" dias"):(diasTotal6+" dia"));
			textPrazoDigitadoDias6.setText("6º Vencimento, "+s);
			textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
			
			//Para validar vencimentos..
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, diasTotal6);
			data6 = c.getTime();
		} else {
			diasTotal6 = 0;
			String s="<font color='red'>"+"Data inválida!";
			s+="</font>";
			textPrazoDigitadoDias6.setText(Html.fromHtml(s));
			textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
		}
	}
	
	/* Tabela preco
	 * */
	
	/* Promotor
	 * */
	
	
	/**
	 * Returns all six rows to their placeholder text and hides rows 2 to 6 and the clear button.
	 * Only the first row stays visible. data1 to data6 are not reset here.
	 */
	private void limparPrazosDigitaveis(){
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
		llyPrazoDigitado2Master.setVisibility(View.GONE);
		llyPrazoDigitado3Master.setVisibility(View.GONE);
		llyPrazoDigitado4Master.setVisibility(View.GONE);
		llyPrazoDigitado5Master.setVisibility(View.GONE);
		llyPrazoDigitado6Master.setVisibility(View.GONE);
		bLimparPrazosDigitaveis.setVisibility(View.GONE);
		validarVencimentosPrazo = false;
		diasTotal1 = 0;
		diasTotal2 = 0;
		diasTotal3 = 0;
		diasTotal4 = 0;
		diasTotal5 = 0;
		diasTotal6 = 0;
	}
	
	
	//Politica retorno
	
	/**
	 * Shows the given percentual and builds the single-choice dialog of allowed percentuals.
	 * reverserOrder and eventoRetorno must be set before this is called.
	 */
	public void carregarPoliticaRetorno(double percentual){
		LinearLayout llPoliticaRetornoMaster = (LinearLayout) findViewById(R.id.FrmPedido_llytPoliticaRetornoMaster);		
		ImageButton btnPoliticaRetorno = (ImageButton) findViewById(R.id.FrmPedido_btnPoliticaRetorno);
		editPercentualRetorno.setText(Formatter.nfPerc.format(percentual));
		
			
		// Positive values use the positive money color, negative ones the negative color, and zero
		// is black.
		if (percentual > 0){
			editPercentualRetorno.setTextColor(getResources().getColor(R.color.monetario_positivo));
		} else if(percentual < 0){
			editPercentualRetorno.setTextColor(getResources().getColor(R.color.monetario_negativo));
		} else{
			editPercentualRetorno.setTextColor(getResources().getColor(R.color.preto));
		}
		
		listaPRetorno = new ArrayList<Double>();
		double valorMinimo = Utilitarios.getParametros().getPercentualDescontoRetorno();
		double valorMaximo = Utilitarios.getParametros().getPercentualAcrescimoRetorno();
		Double valorPadrao = Utilitarios.getParametros().getPercentualDefaultRetorno();
		opRetorno = percentual;

		// When the minimum equals the maximum the list stays empty and the whole return-policy
		// section is hidden below.
		if (valorMinimo != valorMaximo){			
			listaPRetorno.add(valorMinimo);
			// The contains checks use Double.equals, so only exact duplicates are skipped. The
			// default is added even if it lies outside the minimum and maximum.
			if(listaPRetorno.contains(valorPadrao) == false)
				listaPRetorno.add(valorPadrao);
			
			// Integer steps start at the ceiling of the minimum, so a fractional minimum is kept
			// only as its own entry. With minimum -2.5, maximum 3 and default 0 the list becomes
			// -2.5, 0, -2, -1, 1, 2, 3.
			for (double i = Math.ceil(valorMinimo), fim = valorMaximo; i <= fim; i++){
				if( listaPRetorno.contains(i) == false )
					listaPRetorno.add(i);
			}
			
			// The maximum is appended only when the integer steps did not land on it, for example
			// 3.5 after 3.
			if ( listaPRetorno.contains(valorMaximo) == false )
				listaPRetorno.add(valorMaximo);

		}
		
		// The list must be sorted with the same comparator that the binary search below uses, or
		// the search result is undefined.
		Collections.sort(listaPRetorno, reverserOrder);
		
		// This gives the index only when the percentual is exactly in the list. Otherwise the
		// value is negative, and the dialog opens with no entry checked.
		int maisProxima = Collections.binarySearch(listaPRetorno, percentual, reverserOrder);
		
		if (listaPRetorno.size() > 0){
			int n = 0;
			Spanned[] itens = new Spanned[listaPRetorno.size()];
			
			for (double item : listaPRetorno){
				String temp;
				
				// Zero gets no sign or color. Positive values get a "+" and blue. Negative values
				// are red and rely on the formatter for the minus sign.
				if (item == 0)
					temp = Formatter.nfPerc.format(item)+"%";
				else if ((item >= 0))
					temp = "<font color='blue'>+"+Formatter.nfPerc.format(item)+"%</font>";
				else
					temp = "<font color='red'>"+Formatter.nfPerc.format(item)+"%</font>";
				
				itens[n++] = Html.fromHtml(temp);
			}
			
			aRetorno = new AlertDialog.Builder(this)
			     .setTitle(R.string.cabecalhoSpinnerPercentualRetorno)
			     .setIcon(R.drawable.ic_help2)
			     .setSingleChoiceItems(itens, maisProxima, eventoRetorno)
			     .create();
			
			// The click listener is attached only when a dialog was built, so an empty list leaves
			// the button without a handler.
			btnPoliticaRetorno.setOnClickListener(this);
		} else{
			llPoliticaRetornoMaster.setVisibility(View.GONE);
		}
	}

	
	//Buscar Prazos
	/**
	 * Builds one label per payment-term row, in cursor order, so a list index matches the cursor
	 * position. A null or empty cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaPrazosPag(){
		ArrayList<Spanned> listaPagamento = new ArrayList<Spanned>();
		
		String vMinimoPedido = "";
		
		String text;
		if ( cPrazosPag != null && cPrazosPag.moveToFirst() ){
			do {
				// Descriptions go through Html.fromHtml, so any markup they hold is rendered, not
				// shown as text.
				text = cPrazosPag.getString(cPrazosPag.getColumnIndex("DESCRICAO"));
				
				double valorMinimoPedido = cPrazosPag.getDouble(cPrazosPag.getColumnIndex("VALOR_MINIMO_PEDIDO"));
				
				// vMinimoPedido is reused across rows, but it is read only in the same iteration
				// that sets it.
				if ( valorMinimoPedido > 0. )
					vMinimoPedido = Formatter.nfMonetario.format(valorMinimoPedido);
				
				if ( valorMinimoPedido > 0. ){
					text += "<br><small>Mínimo: "+vMinimoPedido+"</small>";
				}
				
				int qtdMinimaItens = cPrazosPag.getInt(cPrazosPag.getColumnIndex("QTD_MINIMA_ITENS"));
				// A minimum of one item is the normal case, so it is not shown.
				if ( qtdMinimaItens > 1 ){
					text += "<br><small>Itens: "+qtdMinimaItens+"</small>";
				}				
				
				listaPagamento.add(Html.fromHtml(text));
				
			} while( cPrazosPag.moveToNext() );
		}		
	
		
		return listaPagamento;
	}
	
	//Fim Buscar Prazos..
	
	//Formas de pagamento
	/**
	 * Same as the payment-term list, without the minimum item count.
	 */
	private ArrayList<Spanned> listaFormaPag(){
		ArrayList<Spanned> listaPagamento = new ArrayList<Spanned>();
		
		
		String text;
		String vMinimoPedido = "";
		if ( cFormasPag != null && cFormasPag.moveToFirst() ){
			do {
				text = cFormasPag.getString(cFormasPag.getColumnIndex("DESCRICAO"));
				
				double valorMinimoPedido = cFormasPag.getDouble(cFormasPag.getColumnIndex("VALOR_MINIMO_PEDIDO"));
				
				if ( valorMinimoPedido > 0. )
					vMinimoPedido = Formatter.nfMonetario.format(valorMinimoPedido);
				
				if ( valorMinimoPedido > 0. ){
					text += "<br><small>Mínimo: "+vMinimoPedido+"</small>";
				}
				
				listaPagamento.add(Html.fromHtml(text));
				
			} while( cFormasPag.moveToNext() );
		}
		
		return listaPagamento;
	}
	//Fim formas de pagamento
	
	/*Contas Portador
	 *
	 * */
	/**
	 * One label per row of DESCRICAO. A null or empty cursor gives an empty list. The cursor is
	 * left past its last row.
	 */
	private ArrayList<Spanned> listaPortador(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String nome;
		
		if ( cPortador != null && cPortador.moveToFirst() ){
			do {
				nome = cPortador.getString(cPortador.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(nome));
				
			} while( cPortador.moveToNext() );
		}
		
		return lista;
	}
	
	//Fim contas Portador....
	
	/*Classificacao pedidos
	 * */
			
	private ArrayList<Spanned> listaClassificacaoPed(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String nome;
		
		if ( cClassificacaoPed != null && cClassificacaoPed.moveToFirst() ){
			do {
				nome = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(nome));
				
			} while( cClassificacaoPed.moveToNext() );
		}
		
		return lista;
	}
	
	//fim classificacao pedidos
	
	/*Filiais
	 * */
	/**
	 * A null cursor gives an empty list. Otherwise it lists every DESCRICAO from the first row.
	 */
	private ArrayList<Spanned> listaFilial(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		
		if ( cFilial == null )
			return lista;
		
		cFilial.moveToPosition(0);
		
		if ( cFilial.moveToFirst() ){
			do {
				lista.add(Html.fromHtml(cFilial.getString(cFilial.getColumnIndex("DESCRICAO"))));
			} while( cFilial.moveToNext() );
		}
		
		return lista;
	}
	//Fim Filiais...
	
	/*Tabelas de preco
	 * 
	 * */
	private ArrayList<Spanned> listaTabelaPreco(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		
		// A null cursor or one with no rows gives an empty list before the cursor is moved.
		if ( cTabelaPreco == null || cTabelaPreco.getCount() <= 0 )
			return lista;
		
		if ( cTabelaPreco.moveToFirst() ){
			do {
				lista.add(Html.fromHtml(cTabelaPreco.getString(cTabelaPreco.getColumnIndex("DESCRICAO"))));
			} while( cTabelaPreco.moveToNext() );
		}
		
		return lista;
	}
	//Fim tabela preco
	
	/*Codigo promotor
	 * 
	 * */
	
	private ArrayList<Spanned> listaPromotor(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		
		if ( cPromotor == null || cPromotor.getCount() <= 0 )
			return lista;
		
		if ( cPromotor.moveToFirst() ){
			do {
				// Promotors are labelled from the NOME column, unlike the other lists, which use
				// DESCRICAO.
				lista.add(Html.fromHtml(cPromotor.getString(cPromotor.getColumnIndex("NOME"))));
			} while( cPromotor.moveToNext() );
		}
		
		return lista;		
	}
	//Final Codigo promotor
	
	/*Tipo frete
	 * */
	/**
	 * One label per freight-type row, in cursor order. A null cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaTipoFrete(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String text;
		
		if ( cTipoFrete != null && cTipoFrete.moveToFirst() ){
			do {
				text = cTipoFrete.getString(cTipoFrete.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(text));
				
			} while( cTipoFrete.moveToNext() );
		}
		
		return lista;
	}
	//Final tipo frete
	
	/*Motorista
	 * */
	/**
	 * One label per driver row, in cursor order. A null cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaMotorista(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String text;
		
		if ( cMotorista != null && cMotorista.moveToFirst() ){
			do {
				text = cMotorista.getString(cMotorista.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(text));
				
			} while( cMotorista.moveToNext() );
		}
		
		return lista;
	}
	//final motorista
	
	/*Veiculo
	 * */
	/**
	 * One label per vehicle row, in cursor order. A null cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaVeiculo(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String text;
		
		if ( cVeiculo != null && cVeiculo.moveToFirst() ){
			do {
				text = cVeiculo.getString(cVeiculo.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(text));
				
			} while( cVeiculo.moveToNext() );
		}
		
		return lista;
	}
	//final Veiculo
	
	/*Responsavel
	 * */
	/**
	 * One label per responsible row, in cursor order. A null cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaResponsavel(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String text;
		
		if ( cResponsavel != null && cResponsavel.moveToFirst() ){
			do {
				text = cResponsavel.getString(cResponsavel.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(text));
				
			} while( cResponsavel.moveToNext() );
		}
		
		return lista;
	}
	//final Responsavel
	
	/*Transportadoras
	 * */
	/**
	 * One label per carrier row, in cursor order. A null cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaTransportadora(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String text;
		
		if ( cTransportadora != null && cTransportadora.moveToFirst() ){
			do {
				text = cTransportadora.getString(cTransportadora.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(text));
				
			} while( cTransportadora.moveToNext() );
		}
		
		return lista;
	}
	//final Transportadoras
	// GERAL

	// COMPONENTES

	// PRAZOS DIGITADOS

	// CONFIGS DE PEDIDO ORIGEM

	// PERCENTUAIS

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.FrmPedido_llytTabelaPreco) {
			if (cTabelaPreco.getCount() > 0) {
					// Each selector passes its own number (100, 200, ... 1200). Keep these
					// distinct when adding a selector.
					WidgetCarregarAlertOuActivityDeSelecao.show(cTabelaPreco,
							listaTabelaPreco(), aTabelaPreco, 100,
							"Tabela de Preço", "a", this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há tabelas de preço disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytFilial) {
			if (cFilial.getCount() > 0) {
				
					WidgetCarregarAlertOuActivityDeSelecao.show(cFilial,
							listaFilial(), aFilial, 200, "Filial", "a", this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há filiais disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytPromotor) {
			if (cPromotor.getCount() > 0) {
				
					WidgetCarregarAlertOuActivityDeSelecao.show(cPromotor,
							listaPromotor(), aPromotor, 300, "Promotor", "",
							this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há promotores disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytTipoFrete) {
			if (cTipoFrete.getCount() > 0) {
					WidgetCarregarAlertOuActivityDeSelecao.show(cTipoFrete,
							listaTipoFrete(), aTipoFrete, 400, "Tipo de Frete",
							"", this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há tipo de frete disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytTransportadora) {
			if (cTransportadora.getCount() > 0) {
					WidgetCarregarAlertOuActivityDeSelecao.show(
							cTransportadora, listaTransportadora(),
							aTransportadora, 500, "Transportadora", "a",
							this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há transportadoras disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytClassificacaoPedido) {
			if (cClassificacaoPed.getCount() > 0) {
				// This dialog is rebuilt on every click so that the checked row follows
				// indexClassPed. When the index is -1, no row starts checked.
				aClassificacaoPed = (new AlertDialog.Builder(this))
						.setTitle((R.string.cabecalhoSpinnerClassificacaoPedido))
						.setIcon((R.drawable.ic_help2))
						.setSingleChoiceItems(
								listaClassificacaoPed().toArray(
										new Spanned[0]), indexClassPed,
								eventoClassificacaoPed).create();
				
					WidgetCarregarAlertOuActivityDeSelecao.show(
							cClassificacaoPed, listaClassificacaoPed(),
							aClassificacaoPed, 600, "Classificação de pedido",
							"a", this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há classificações de pedido disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytPrazoPagamento) {
			// Payment terms depend on the order classification, so the terms list is refused until
			// a classification is chosen.
			if (this.indexClassPed < 0) {				
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Selecione primeiro a classificação do pedido!")
						.setPositiveButton("Ok", null).create().show();
			} else {
				if (cPrazosPag.getCount() > 0) {
					WidgetCarregarAlertOuActivityDeSelecao.show(cPrazosPag,
							listaPrazosPag(), aPrazoPag, 700,
							"Prazo de Pagamento", "", this);
				} else {
					(new AlertDialog.Builder(this))
							.setTitle((R.string.tituloAlertErro))
							.setIcon((R.drawable.ic_error))
							.setMessage(
									"Não há prazos de pagamento disponíveis!")
							.setPositiveButton("Ok", null).create().show();
				}
			}
		} else if (view.getId() == R.id.FrmPedido_llytFormaPagamento) {
			if (this.indexPrazo < 0) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Selecione primeiro o prazo de pagamento!")
						.setPositiveButton("Ok", null).create().show();
			} else {
				if (cFormasPag.getCount() > 0) {
						WidgetCarregarAlertOuActivityDeSelecao.show(cFormasPag,
								listaFormaPag(), aFormaPag, 800,
								"Forma de Pagamento", "a", this);
				} else {
					(new AlertDialog.Builder(this))
							.setTitle((R.string.tituloAlertErro))
							.setIcon((R.drawable.ic_error))
							.setMessage(
									"Não há formas de pagamento disponíveis!")
							.setPositiveButton("Ok", null).create().show();
				}
			}
		} else if (view.getId() == R.id.FrmPedido_llytPortador) {
			// When the parameter disables portador, the click does nothing.
			if (Utilitarios.getParametros().isUsaPortador()) {
				if (this.indexForma < 0) {
					(new AlertDialog.Builder(this))
							.setTitle((R.string.tituloAlertErro))
							.setIcon((R.drawable.ic_error))
							.setMessage("Selecione primeiro a forma de pagamento!")
							.setPositiveButton("Ok", null).create().show();
				} else {
					if (cPortador.getCount() > 0) {
						WidgetCarregarAlertOuActivityDeSelecao.show(cPortador,
								listaPortador(), aPortador, 900, "Portador",
								"", this);
					} else {
						(new AlertDialog.Builder(this))
								.setTitle((R.string.tituloAlertErro))
								.setIcon((R.drawable.ic_error))
								.setMessage("Não há portadores disponíveis!")
								.setPositiveButton("Ok", null).create().show();
					}
				}
			}
		} else if (view.getId() == R.id.FrmPedido_llytResponsavelFrete) {
			if (cResponsavel.getCount() > 0) {
				
					WidgetCarregarAlertOuActivityDeSelecao.show(cResponsavel,
							listaResponsavel(), aResponsavel, 1000,
							"Responsável", "a", this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há responsáveis disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytMotorista) {
			if (cMotorista.getCount() > 0) {
				
					WidgetCarregarAlertOuActivityDeSelecao.show(cMotorista,
							listaMotorista(), aMotorista, 1100, "Motorista",
							"a", this);
			} else {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Não há motoristas disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		} else if (view.getId() == R.id.FrmPedido_llytVeiculo) {
			// Vehicles are only offered after a carrier is chosen.
			if (this.indexTransportadora < 0) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage("Selecione primeiro o transportador!")
						.setPositiveButton("Ok", null).create().show();
			} else {
				if (cVeiculo.getCount() > 0) {
					WidgetCarregarAlertOuActivityDeSelecao.show(cVeiculo,
							listaVeiculo(), aVeiculo, 1200, "Veículo", "a", this);
					
				} else {
					(new AlertDialog.Builder(this))
							.setTitle((R.string.tituloAlertErro))
							.setIcon((R.drawable.ic_error))
							.setMessage("Não há veículos disponíveis!")
							.setPositiveButton("Ok", null).create().show();
				}
			}
		} else if (view.getId() == R.id.FrmPedido_llytDataFaturamento) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					// DatePicker months are zero based, so month + 1 gives the "dd/MM/yyyy" text
					// that brSdf parses. For example, day 7 with month index 2 gives "07/03/"
					// followed by the year.
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					// The previous date is kept so that it can be restored if the built text fails
					// to parse.
					Date dataAux = pedido.getDataFaturamento();
					try {
						Date dataForm = brSdf.parse(data);
						pedido.setDataFaturamento(dataForm);
						textDataFaturamento.setText(data);
					} catch (ParseException pE) {
						pedido.setDataFaturamento(dataAux);
					}
					
					// Atualiza o estoque reservado e a lista de itens para a nova data.
					try {
						// A new billing date changes the reserved stock. These steps run before
						// atualizarPedido(), and any exception in them is swallowed so that the
						// order still gets updated.
						verificaPorOndeControlaEstoque();
						atualizarEstoqueReservado();
						atualizarListaItens(null);
					} catch (Exception e) { }
					
					atualizarPedido();
				}
			};
			// The field text must be in "dd/MM/yyyy" form: day in characters 0-1, month in
			// characters 3-4, year from character 6 on. If the text is in any other shape,
			// parseInt or substring throws here.
			String dataAtual = textDataFaturamento.getText().toString();
			int dia = Integer.parseInt(dataAtual.substring(0, 2));
			int mes = Integer.parseInt(dataAtual.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dataAtual.substring(6));
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			// The minimum date is midnight of the current day, so today can still be picked but
			// earlier days cannot. If the current time were used as the minimum, today would start
			// part way through.
			Calendar calendario = Calendar.getInstance();
			calendario.setTime(new Date());
			calendario.set(Calendar.HOUR_OF_DAY,
					calendario.getMinimum(Calendar.HOUR_OF_DAY));
			calendario.set(Calendar.MINUTE,
					calendario.getMinimum(Calendar.MINUTE));
			calendario.set(Calendar.SECOND,
					calendario.getMinimum(Calendar.SECOND));
			calendario.set(Calendar.MILLISECOND,
					calendario.getMinimum(Calendar.MILLISECOND));
			datePickerDialog.getDatePicker().setMinDate(
					calendario.getTimeInMillis());
			datePickerDialog.show();
		} else if (view.getId() == R.id.FrmPedido_llytDataValidade) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					// Unlike the billing date, a new validity date does not refresh stock or call
					// atualizarPedido() inside the callback.
					Date dataAux = pedidoOrcamentoBase.getDataValidade();
					try {
						Date dataForm = brSdf.parse(data);
						pedidoOrcamentoBase.setDataValidade(dataForm);
						textDataValidade.setText(data);
					} catch (ParseException pE) {
						pedidoOrcamentoBase.setDataValidade(dataAux);
					}
				}
			};
			String dataAtual = textDataValidade.getText().toString();
			int dia = Integer.parseInt(dataAtual.substring(0, 2));
			int mes = Integer.parseInt(dataAtual.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dataAtual.substring(6));
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			// The same midnight-of-today minimum as for the billing date applies here.
			Calendar calendario = Calendar.getInstance();
			calendario.setTime(new Date());
			calendario.set(Calendar.HOUR_OF_DAY,
					calendario.getMinimum(Calendar.HOUR_OF_DAY));
			calendario.set(Calendar.MINUTE,
					calendario.getMinimum(Calendar.MINUTE));
			calendario.set(Calendar.SECOND,
					calendario.getMinimum(Calendar.SECOND));
			calendario.set(Calendar.MILLISECOND,
					calendario.getMinimum(Calendar.MILLISECOND));
			datePickerDialog.getDatePicker().setMinDate(
					calendario.getTimeInMillis());
			datePickerDialog.show();
		} else if (view.getId() == R.id.FrmPedido_llytDataVencimentoFrete) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String dataString = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					Date dataVencimentoFrete = pedido.getDataVencimentoFrete();
					if(dataVencimentoFrete.getTime() == new Date(1900,1,1).getTime()) {
						dataVencimentoFrete = new Date();
					}
					
					try {
						Date dataForm = brSdf.parse(dataString);
						pedido.setDataVencimentoFrete(dataForm);
						textDataVencimentoFrete.setText(dataString);
					} catch (ParseException pE) {
						pedido.setDataVencimentoFrete(dataVencimentoFrete);
					}
					atualizarPedido();
				}
			};
			// This picker sets no minimum date. If the field text cannot be split as "dd/MM/yyyy"
			// (for example, when it is empty), the picker opens on the current date instead of
			// failing.
			int dia, mes, ano;
			String dateStr = textDataVencimentoFrete.getText().toString();
			try {
				dia = Integer.parseInt(dateStr.substring(0, 2));
				mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
				ano = Integer.parseInt(dateStr.substring(6));
			} catch (Exception pE) {
				dia = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				mes = Calendar.getInstance().get(Calendar.MONTH);
				ano = Calendar.getInstance().get(Calendar.YEAR);
			}
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		}  
		// BOTÕES
		else if (view.getId() == R.id.FrmPedido_btnAdicionarItem) {
			abrirListaProdutos();
		} else if (view.getId() == R.id.FrmPedido_btnCatalogo) {
			abrirCatalogo();
		} else if (view.getId() == R.id.FrmPedido_btnPortifolio) {
			abrirPortilofio();
		} else if (view.getId() == R.id.FrmPedido_btnExcluirTodosProdutos) {
			// Items are removed only after the user confirms. The order is then marked as not
			// validated, so it must be validated again.
			DialogInterface.OnClickListener eventoExclusao = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					excluirTodosItensPedido();
					validouPedido(false);
				}
			};
			(new AlertDialog.Builder(this))
					.setMessage("Deseja excluir todos os itens do pedido?")
					.setTitle((R.string.tituloAlertConfirmacao))
					.setIcon((R.drawable.ic_confirmacao))
					.setPositiveButton("Sim", eventoExclusao)
					.setNegativeButton("Não", null).create().show();
		} else if (view.getId() == R.id.FrmPedido_btnCancelar) {
			cancelarPedido();
		} else if (view.getId() == R.id.FrmPedido_btnSalvar) {
			// An order that carries a reference number and has origin "A" must pass
			// podeAlterarPedido before it is saved. The Runnable runs only when that check allows
			// it. The null test has to stay ahead of length() and equals().
			if (Utilitarios.getParametros()
					.isPermiteAlterarPedidoEnviado()
					&& pedido.getNumeroPedidoReferencia() != null
					&& pedido.getNumeroPedidoReferencia().length() > 0
					&& pedido.getOrigemDuplicidade().equals("A")) {
				Pedidos.podeAlterarPedido(
						pedido.getNumeroPedidoReferencia(), banco, this,
						new Runnable() {
							// A history entry is written against the referenced order before the
							// new save.
							public void run() {
								// GERA UMA MENSAGEM
								(new PedidoHistorico()).insert(
										pedido.getNumeroPedidoReferencia(),
										Rca.codRCA,
										new Date(),
										getString(R.string.mensagemInformacaoPedidoCancelado),
										banco);
								atualizarPedido();
								// This is a plain save. enviarPedido is cleared so that
								// salvarPedido does not treat it as a send.
								enviarPedido = false;
								salvarPedido();
							}
						}, null, cliente, true, null);
			} else {
				atualizarPedido();
				// This follows the same order as the checked path, minus the history entry:
				// update, clear the send flag, then save.
				enviarPedido = false;
				salvarPedido();
			}
		} else if (view.getId() == R.id.FrmPedido_btnEnviar) {
			// Send follows the same guard as save, but it writes no history entry.
			if (Utilitarios.getParametros()
					.isPermiteAlterarPedidoEnviado()
					&& pedido.getNumeroPedidoReferencia() != null
					&& pedido.getNumeroPedidoReferencia().length() > 0
					&& pedido.getOrigemDuplicidade().equals("A")) {
				Pedidos.podeAlterarPedido(
						pedido.getNumeroPedidoReferencia(), banco, this,
						new Runnable() {
							public void run() {
								abrirEnviarPedido();
							}
						}, null, cliente, true, null);
			} else {
				abrirEnviarPedido();
			}
		} else if (view.getId() == R.id.FrmPedido_btnValidarEnviar) {
			// Validate-and-send follows the same guard as send.
			if (Utilitarios.getParametros()
					.isPermiteAlterarPedidoEnviado()
					&& pedido.getNumeroPedidoReferencia() != null
					&& pedido.getNumeroPedidoReferencia().length() > 0
					&& pedido.getOrigemDuplicidade().equals("A")) {
				Pedidos.podeAlterarPedido(
						pedido.getNumeroPedidoReferencia(), banco, this,
						new Runnable() {
							public void run() {
								abrirValidarEnviarPedido();
							}
						}, null, cliente, true, null);
			} else {
				abrirValidarEnviarPedido();
			}
		} else if(view.getId() == R.id.FrmPedido_btnValidar) {
			validarPedido();
			
		} else if (view.getId() == R.id.FrmPedido_llytPrazoDigitado1) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					// The text is set before parsing, so the field shows the chosen date even if
					// parsing fails.
					textPrazoDigitado1.setText(data);
					try {
						data1 = brSdf.parse(data);
					} catch (ParseException e) {
						data1 = new Date();
					}

					// Only the first typed due date reveals the clear button.
					bLimparPrazosDigitaveis.setVisibility(View.VISIBLE);

					// VALIDA SE A DATA DIGITADA INCOMODA ALGUM OUTRO CAMPO
					validarPrazosDigitaveis();
				}
			};
			String dateStr;
			// The first due date opens on its own current value, or on today when diasTotal1 is
			// not positive.
			if (diasTotal1 <= 0) {
				dateStr = brSdf.format(new Date());
			} else {
				dateStr = textPrazoDigitado1.getText().toString();
			}

			int dia = Integer.parseInt(dateStr.substring(0, 2));
			int mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dateStr.substring(6));
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		} else if (view.getId() == R.id.FrmPedido_llytPrazoDigitado2) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					textPrazoDigitado2.setText(data);
					try {
						data2 = brSdf.parse(data);
					} catch (ParseException e) {
						data2 = new Date();
					}
					// VALIDA SE A DATA DIGITADA INCOMODA ALGUM OUTRO CAMPO
					validarPrazosDigitaveis();
				}
			};
			String dateStr;
			// Each later due date opens on the previous field's date, read through the previous
			// field's diasTotal. For example, due date 2 reads diasTotal1 and textPrazoDigitado1.
			// When the previous field is not positive, it opens on today.
			if (diasTotal1 <= 0) {
				dateStr = brSdf.format(new Date());
			} else {
				dateStr = textPrazoDigitado1.getText().toString();
			}

			int dia = Integer.parseInt(dateStr.substring(0, 2));
			int mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dateStr.substring(6));
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		} else if (view.getId() == R.id.FrmPedido_llytPrazoDigitado3) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					textPrazoDigitado3.setText(data);
					try {
						data3 = brSdf.parse(data);
					} catch (ParseException e) {
						data3 = new Date();
					}
					// VALIDA SE A DATA DIGITADA INCOMODA ALGUM OUTRO CAMPO
					validarPrazosDigitaveis();
				}
			};
			String dateStr;
			// Due date 3 starts from due date 2, or from today.
			if (diasTotal2 <= 0) {
				dateStr = brSdf.format(new Date());
			} else {
				dateStr = textPrazoDigitado2.getText().toString();
			}

			int dia = Integer.parseInt(dateStr.substring(0, 2));
			int mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dateStr.substring(6));
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		} else if (view.getId() == R.id.FrmPedido_llytPrazoDigitado4) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					textPrazoDigitado4.setText(data);
					try {
						data4 = brSdf.parse(data);
					} catch (ParseException e) {
						data4 = new Date();
					}
					// VALIDA SE A DATA DIGITADA INCOMODA ALGUM OUTRO CAMPO
					validarPrazosDigitaveis();
				}
			};
			String dateStr;
			// Due date 4 starts from due date 3, or from today.
			if (diasTotal3 <= 0) {
				dateStr = brSdf.format(new Date());
			} else {
				dateStr = textPrazoDigitado3.getText().toString();
			}

			int dia = Integer.parseInt(dateStr.substring(0, 2));
			int mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dateStr.substring(6));
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		} else if (view.getId() == R.id.FrmPedido_llytPrazoDigitado5) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					textPrazoDigitado5.setText(data);
					try {
						data5 = brSdf.parse(data);
					} catch (ParseException e) {
						data5 = new Date();
					}
					// VALIDA SE A DATA DIGITADA INCOMODA ALGUM OUTRO CAMPO
					validarPrazosDigitaveis();
				}
			};
			String dateStr;
			// Due date 5 starts from due date 4, or from today.
			if (diasTotal4 <= 0) {
				dateStr = brSdf.format(new Date());
			} else {
				dateStr = textPrazoDigitado4.getText().toString();
			}

			int dia = Integer.parseInt(dateStr.substring(0, 2));
			int mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dateStr.substring(6));
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		} else if (view.getId() == R.id.FrmPedido_llytPrazoDigitado6) {
			DatePickerDialog.OnDateSetListener eventoData = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int year, int month,
						int day) {
					final String DD = "%02d";
					final String YYYY = "%04d";
					String data = String.format(DD, day) + "/"
							+ String.format(DD, (month + 1)) + "/"
							+ String.format(YYYY, year);
					textPrazoDigitado6.setText(data);
					try {
						data6 = brSdf.parse(data);
					} catch (ParseException e) {
						data6 = new Date();
					}
					// VALIDA SE A DATA DIGITADA INCOMODA ALGUM OUTRO CAMPO
					validarPrazosDigitaveis();
				}
			};
			String dateStr;
			// Due date 6 starts from due date 5, or from today.
			if (diasTotal5 <= 0) {
				dateStr = brSdf.format(new Date());
			} else {
				dateStr = textPrazoDigitado5.getText().toString();
			}

			int dia = Integer.parseInt(dateStr.substring(0, 2));
			int mes = Integer.parseInt(dateStr.substring(3, 5)) - 1;
			int ano = Integer.parseInt(dateStr.substring(6));
			DatePickerDialog divDatePicker = new DatePickerDialog(this,
					eventoData, ano, mes, dia);
			divDatePicker.show();
		} else if (view.getId() == R.id.FrmPedido_btnLimparPrazos) {
			limparPrazosDigitaveis();
		} else if (view.getId() == R.id.FrmPedido_btnCodigoProdutoLocalizar) {
			// The order is updated first so that the checks below see the current header fields.
			// The checks run in a fixed sequence, and only the first failing one is shown.
			atualizarPedido();
			if (indexFilial < 0 && Utilitarios.getParametros().isUsaFilial()) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage((R.string.mensagemErrorFilialInvalida))
						.setPositiveButton("Ok", null).create().show();
			} else if (indexTabelaPreco < 0
					&& Utilitarios.getParametros()
							.isPermiteAlterarTabelaPreco(
									cliente.getOrigemPedido())) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage((R.string.mensagemErrorTabelaInvalido))
						.setPositiveButton("Ok", null).create().show();
			} else if (indexPromotor < 0 && cliente.isPromotorObrigatorio()) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage((R.string.mensagemErrorPromotorInvalido))
						.setPositiveButton("Ok", null).create().show();
			} else if (indexForma < 0) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage(
								(R.string.mensagemErrorClasPedPrazoPagFormaPagInvalida))
						.setPositiveButton("Ok", null).create().show();
			} else if (editCodigoProdutoLocalizar.getText().toString()
					.equals("")) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertAtencao))
						.setIcon((R.drawable.ic_atencao))
						.setMessage("Código inválido!")
						.setPositiveButton("Ok", null).create().show();
			} else if ((opRetorno < Utilitarios.getParametros()
					.getPercentualDescontoRetorno())
					|| (opRetorno > Utilitarios.getParametros()
							.getPercentualAcrescimoRetorno())) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage((R.string.mensagemErrorPercentualRetornoInvalido))
						.setPositiveButton("Ok", null).create().show();
			} else if (indexTipoFrete < 0
					&& Utilitarios.getParametros().isUsaTipoFreteNoPedido()) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage((R.string.mensagemErrorTipoFreteInvalido))
						.setPositiveButton("Ok", null).create().show();
			} else if (indexTransportadora < 0
					&& Utilitarios.getParametros()
							.isUsaTransporadoraNoPedido()) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage(
								(R.string.mensagemErrorTransportadoraInvalido))
						.setPositiveButton("Ok", null).create().show();
			} else if (indexPortador < 0
					&& Utilitarios.getParametros().isUsaPortador()) {
				(new AlertDialog.Builder(this))
						.setTitle((R.string.tituloAlertErro))
						.setIcon((R.drawable.ic_error))
						.setMessage(
								(R.string.mensagemErrorClasPedPrazoPagFormaPagPortadorInvalida))
						.setPositiveButton("Ok", null).create().show();
			} else {
				// The classification cursor is moved to the chosen row so that CODCLASSIFICACAOPED
				// can be read from it for the search.
				cClassificacaoPed.moveToPosition(indexClassPed);
				// Before any item list is loaded, cItens is null, and the item count sent is 0.
				buscaProdutoPorCodigo(
						this,
						cItens == null ? 0 : cItens.getCount(),
						banco,
						editCodigoProdutoLocalizar.getText().toString(),
						cliente,
						pItens,
						colunaPreco,
						classPedQualEstoque,
						saldoLiberadoCliente,
						opRetorno,
						encargosPrazoSelecionado,
						nomeTabelaPedidosItens,
						pedido.getNumeroPedido(),
						pedido.getTotalPedido(),
						cClassificacaoPed.getString(cClassificacaoPed
								.getColumnIndex("CODCLASSIFICACAOPED")),
						pedido.getCodFilial(),
						codFilialOriginal,
						Utilitarios.getParametros()
								.isUsarCodigoOriginalParaBuscarProduto(),
						0.0, classPedCalcularSt, codTabelaPrecoSelecionada,
						classPedControlaEstoque, codPromotorSelecionado, 999,
						null, codPrazoPagSelecionado, null, tabelaPrecoCab);
				// The code field is cleared after every search attempt that passed the checks.
				editCodigoProdutoLocalizar.setText("");
			}
		} else if (view.getId() == R.id.FrmPedido_llytPoliticaDebitoCredito) {
			double saldoDebitoCredito;
			double disponivel;
			// The balance and limit come from the client when the client keeps its own
			// debit/credit, and from the RCA otherwise.
			if (cliente.isDebitoCreditoCliente()) {
				saldoDebitoCredito = cliente.getSaldoDebitoCredito();
				// A negative original balance of this order is subtracted out of the stored
				// balance. The current order balance is then added back further down, so the order
				// is not counted twice.
				if (saldoDebitoCreditoOriginalPedido < 0) {
					saldoDebitoCredito -= saldoDebitoCreditoOriginalPedido;
				}
				// The available amount equals the balance minus the limit. For example, a balance
				// of -100 with an original order balance of -30 becomes -70. With a limit of -500,
				// the available amount is (-500 - -70) * -1 = 430. A current order balance of -50
				// then gives a balance of -120 and an available amount of 380.
				disponivel = (cliente.getLimiteDebito() - saldoDebitoCredito) * -1;
				if (pedido.getSaldoDebitoCredito() < 0) {
					saldoDebitoCredito += pedido.getSaldoDebitoCredito();
					disponivel += pedido.getSaldoDebitoCredito();
				}
			} else {
				saldoDebitoCredito = rca.getSaldoDebitoCredito();
				if (saldoDebitoCreditoOriginalPedido < 0) {
					saldoDebitoCredito -= saldoDebitoCreditoOriginalPedido;
				}
				disponivel = (rca.getLimiteDebito() - saldoDebitoCredito) * -1;
				if (pedido.getSaldoDebitoCredito() < 0) {
					saldoDebitoCredito += pedido.getSaldoDebitoCredito();
					disponivel += pedido.getSaldoDebitoCredito();
				}
			}

			textAlertSaldoDebitoCreditoRCA.setText(Formatter.nfMonetario
					.format(saldoDebitoCredito));
			// A balance of exactly zero sets no color, so the text keeps whatever color it had
			// when the dialog was last shown.
			if (saldoDebitoCredito < 0) {
				textAlertSaldoDebitoCreditoRCA.setTextColor(getResources()
						.getColor(R.color.monetario_negativo));
			} else if (saldoDebitoCredito > 0) {
				textAlertSaldoDebitoCreditoRCA.setTextColor(getResources()
						.getColor(R.color.monetario_positivo));
			}

			// Zero counts as still available. Only a negative amount is reported as exceeded.
			if (disponivel < 0) {
				textAlertDisponivelUltrapassou.setText("Ultrapassou");
				textAlertDisponivelValor.setTextColor(getResources().getColor(
						R.color.monetario_negativo));
			} else {
				textAlertDisponivelUltrapassou.setText("Disponível");
				textAlertDisponivelValor.setTextColor(getResources().getColor(
						R.color.monetario_positivo));
			}

			double saldoPedido = pedido.getSaldoDebitoCredito();
			textAlertSaldoDebitoCreditoPedido.setText(Formatter.nfMonetario
					.format(saldoPedido));
			// Unlike the balance above, the order balance gets a neutral color when it is zero.
			if (saldoPedido > 0) {
				textAlertSaldoDebitoCreditoPedido.setTextColor(getResources()
						.getColor(R.color.monetario_positivo));
			} else if (saldoPedido < 0) {
				textAlertSaldoDebitoCreditoPedido.setTextColor(getResources()
						.getColor(R.color.monetario_negativo));
			} else {
				textAlertSaldoDebitoCreditoPedido.setTextColor(getResources()
						.getColor(R.color.monetario_neutro));
			}
			textAlertDisponivelValor.setText(Formatter.nfMonetario
					.format(disponivel));
			aDebitoCreditoRCA.show();
		} else if (view.getId() == R.id.FrmPedido_btnPoliticaRetorno) {
			aRetorno.show();
		}

		// This runs after every click, even when the branch above has already updated the order.
		atualizarPedido();
	}
	
	private void validarPedido()
	{
		// An empty order is rejected before any progress dialog or thread is started.
		if(qtdItensPed == 0)
		{
			new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
			    .setMessage(R.string.mensagemErrorPedidoSemItens)
			    .setPositiveButton("Ok", null)
			    .create()
			    .show();
		}
		else
		{
			final WidgetProgressDialog pDialog = new WidgetProgressDialog(this);
			pDialog.setMessage(R.string.mensagemInformacaoAguardeProcessamento);
			pDialog.show();
			
			// The validation id is bumped before the worker starts, so each run passes a new id to
			// validarItensPedido.
			pedido.setIdValidacao(pedido.getIdValidacao() + 1); 
			final Handler handler = new Handler();
			
			// The validation runs on a worker thread so the progress dialog stays responsive; the
			// Handler was created on the UI thread, so everything posted to it runs there. The
			// first element of the array returned by validarItensPedido holds the Boolean result.
			Thread t = new Thread() 
			{
				@Override
				public void run() {
					
					//chama a validacao para enviar
					boolean validou = (Boolean) ModuloOnLine.validarItensPedido(FrmPedido.this, pedido.getNumeroPedido(), pedido.getIdValidacao(), banco, pDialog, handler, nomeTabelaPedidosItens, classPedQualEstoque, pedido.getCodFilial(), null)[0];
					
					if(validou)
					{
						PedidoHistorico pHistorico = new PedidoHistorico();
						
						// A history entry is written on every successful validation; its message
						// depends on whether every item has its quantity available.
						if(PedidosItens.isTodosProdutosDisponiveis(banco, numeroPedido, nomeTabelaPedidosItens))
						{
							pHistorico.insert(numeroPedido, Rca.codRCA, new Date(), getString(R.string.mensagemInformacaoPedidoValidadoEnviado), banco);
						}
						else
						{
							pHistorico.insert(numeroPedido, Rca.codRCA, new Date(), getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), banco);
						}
					}
					
					// The item cursor is reloaded on the worker, and the screen refresh below is
					// posted to the UI thread after it.
					cItens = pItens.getByPedido(pedido.getNumeroPedido());
								
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							
							atualizarPedidoItens(false);
							atualizarLista();
							validouPedido(true);				
								
							pDialog.dismiss();
						}
					});
				}
			};
			t.start();
		}		
	}
	
	/**
	 * Validates the items online and, only when every item has its quantity available, saves the
	 * order to be sent and logs the outcome in the order history.
	 */
	private void abrirValidarEnviarPedido() 
	{
		boolean bloqueado = false;
		
		if(Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda())
		{
			bloqueado = true;
		}
		
		boolean exedeuLimite = false;
		
		// Taxes are added back, so only the net value counts against the credit balance. Example:
		// balance 100, total 130, IPI 10, ICMS 15 gives 100 - 130 + 10 + 15 = -5, which blocks the
		// send.
		if(Utilitarios.getParametros().isBloqueiaEnvioPedidoLimiteCreditoAtingido() && 
		   (saldoLiberadoCliente - pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms()) < 0)
		{
			exedeuLimite = true;
		}
		
		// The checks run in a fixed order: client restriction first, then credit limit, then empty
		// order, so only the first failing rule is shown.
		if(bloqueado)
		{
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.mensagemErrorClienteRestricaoVenda))
			    .setTitle(R.string.tituloAlertErro)
			    .setIcon(R.drawable.ic_error)
			    .setPositiveButton("Ok", null)
			    .show();
		}
		else if(exedeuLimite)
		{
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.mensagemErrorClienteLimiteCreditoAtingido))
			    .setTitle(R.string.tituloAlertErro)
			    .setIcon(R.drawable.ic_error)
			    .setPositiveButton("Ok", null)
			    .show();
		}
		else if(qtdItensPed == 0)
		{
			new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
			    .setMessage(R.string.mensagemErrorPedidoSemItens)
			    .setPositiveButton("Ok", null)
			    .create()
			    .show();
		}
		else if(Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda())
		{
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.mensagemErrorClienteRestricaoVenda))
			    .setTitle(R.string.tituloAlertErro)
			    .setIcon(R.drawable.ic_error)
			    .setPositiveButton("Ok", null)
			    .show();
		}
		else
		{
			final WidgetProgressDialog pDialog = new WidgetProgressDialog(this);
			pDialog.setMessage(R.string.mensagemInformacaoAguardeProcessamento);
			pDialog.show();
			
			pedido.setIdValidacao(pedido.getIdValidacao()+1);
			
			final Handler handler = new Handler();
			
			Thread t = new Thread() 
			{
				@Override
				public void run() {
					
					//chama a validacao para enviar
					final boolean validou = (Boolean) ModuloOnLine.validarItensPedido(FrmPedido.this, pedido.getNumeroPedido(), pedido.getIdValidacao(), banco, pDialog, handler, nomeTabelaPedidosItens, classPedQualEstoque, pedido.getCodFilial(), null)[0];
					
					cItens = pItens.getByPedido(pedido.getNumeroPedido());
								
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							
							//atualiza a lista e, se validou, salva e envia o pedido
							atualizarLista();
							
							pDialog.dismiss();
							
							// Unlike validarPedido, here the history entry is written on the UI
							// thread, after the save or the error dialog.
							if(validou)
							{
								PedidoHistorico pHistorico = new PedidoHistorico();
								
								
								//testar se todos os itens do pedido são com qtd disponivel
								if(PedidosItens.isTodosProdutosDisponiveis(banco, numeroPedido, nomeTabelaPedidosItens))
								{
									
									// The title and icon for the send screen are set before
									// salvarPedido is called, so they are already in place when it
									// runs.
									iconeEnviarAgora = R.drawable.ic_validar_salvar_enviar_icone;
									tituloEnviarAgora = R.string.textTituloActivityEnviarPedidoAposValidacao;
									
									enviarPedido = true;
									salvarPedido();
									
									pHistorico.insert(numeroPedido, rca.getCodRca(), new Date(), getString(R.string.mensagemInformacaoPedidoValidadoEnviado), banco);
								}
								else
								{
									new AlertDialog.Builder(FrmPedido.this)
										.setTitle(R.string.tituloAlertErro)
										.setIcon(R.drawable.ic_error)
									    .setMessage(R.string.mensagemErrorPedidoQtdAtendidaMenor)
									    .setPositiveButton("Ok", null)
									    .create()
									    .show();
									
									pHistorico.insert(numeroPedido, rca.getCodRca(), new Date(), getString(R.string.mensagemInformacaoPedidoNaoValidadoParaEnviar), banco);
								}
							}							
							
						}
					});
				}
			};
			t.start();
		}		
	}
	
	/**
	 * Sends without online validation; it applies the same blocking rules as
	 * abrirValidarEnviarPedido, but with the default send title and icon.
	 */
	private void abrirEnviarPedido(){
		
		boolean bloqueado = false;
		
		if(Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda())
		{
			bloqueado = true;
		}
		
		boolean exedeuLimite = false;
		
		if(Utilitarios.getParametros().isBloqueiaEnvioPedidoLimiteCreditoAtingido() && 
		   (saldoLiberadoCliente - pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms()) < 0)
		{
			exedeuLimite = true;
		}
		
		if(bloqueado)
		{
			new AlertDialog.Builder(this)
				.setMessage(R.string.mensagemErrorClienteRestricaoVenda)
			    .setTitle(R.string.tituloAlertErro)
			    .setIcon(R.drawable.ic_error)
			    .setPositiveButton("Ok", null)
			    .show();
		}
		else if(exedeuLimite)
		{
			new AlertDialog.Builder(this)
				.setMessage(R.string.mensagemErrorClienteLimiteCreditoAtingido)
			    .setTitle(R.string.tituloAlertErro)
			    .setIcon(R.drawable.ic_error)
			    .setPositiveButton("Ok", null)
			    .show();
		}
		else if(qtdItensPed == 0)
		{
			new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
			    .setMessage(R.string.mensagemErrorPedidoSemItens)
			    .setPositiveButton("Ok", null)
			    .create()
			    .show();
		}
		else if(Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda())
		{
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.mensagemErrorClienteRestricaoVenda))
			    .setTitle(R.string.tituloAlertErro)
			    .setIcon(R.drawable.ic_error)
			    .setPositiveButton("Ok", null)
			    .show();
		}
		else
		{		
			tituloEnviarAgora = R.string.textTituloActivityEnviarPedidoDefault;
			iconeEnviarAgora = R.drawable.ic_salvar_enviar_icone;
			
			// The send flag is set before salvarPedido is called, so it is already true when the
			// save runs.
			enviarPedido = true;
			salvarPedido();
		}			
	}
	
	/**
	 * Opens the catalog so products can be added. Every required header choice must be valid
	 * first; only the first rule that fails is reported.
	 */
	private void abrirPortilofio() {
		
		// Brings the order fields up to date first, because the checks below read values from
		// pedido.
		atualizarPedido();

		if(!Utilitarios.verificarFotosPastaArquivoFotos(banco))
		{
			new AlertDialog.Builder(this)
				.setTitle(R.string.tituloAlertInformacao)
				.setIcon(R.drawable.ic_informacao)
				.setPositiveButton("Ok", null)
				.setMessage(R.string.mensagemInformacaoCatalogoSemFotos)
				.create()
				.show();
		}
		else if(indexFilial < 0  && Utilitarios.getParametros().isUsaFilial())
		{
			 new AlertDialog.Builder(this)
			  .setTitle(R.string.tituloAlertErro)
			  .setIcon(R.drawable.ic_error)
			  .setMessage(R.string.mensagemErrorFilialInvalida)
			  .setPositiveButton("Ok", null)
			  .create()
			  .show(); 
		}
		else if(indexTabelaPreco < 0 && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(this.cliente.getOrigemPedido()))
		{
			 new AlertDialog.Builder(this)
			  .setTitle(R.string.tituloAlertErro)
			  .setIcon(R.drawable.ic_error)
			  .setMessage(R.string.mensagemErrorTabelaInvalido)
			  .setPositiveButton("Ok", null)
			  .create()
			  .show(); 
		}
		else if(indexPromotor < 0 && this.cliente.isPromotorObrigatorio())
		{
			 new AlertDialog.Builder(this)
			  .setTitle(R.string.tituloAlertErro)
			  .setIcon(R.drawable.ic_error)
			  .setMessage(R.string.mensagemErrorPromotorInvalido)
			  .setPositiveButton("Ok", null)
			  .create()
			  .show(); 
		}
		else if(indexForma < 0  && !Utilitarios.getParametros().isUsaPortador())
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorClasPedPrazoPagFormaPagInvalida)
			.setPositiveButton("Ok", null)
			.create()
			.show(); 
		}
		else if(indexPortador < 0  && Utilitarios.getParametros().isUsaPortador())
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorClasPedPrazoPagFormaPagPortadorInvalida)
			.setPositiveButton("Ok", null)
			.create()
			.show(); 
		}
		//valida produto por classificacao
		else if(Utilitarios.getParametros().isProdutoClassificacaoPed()
				&& !Produtos.verificarSeHaProdutosParaClassificacaoPed(banco, pedido.getCodClassificacaoPed()))
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorNaoHaProdutosParaClassificacao)
			.setPositiveButton("Ok", null)
			.create()
			.show(); 
		}		
		//Valida o campo de percentual de retorno
		else if(opRetorno < Utilitarios.getParametros().getPercentualDescontoRetorno() ||	opRetorno > Utilitarios.getParametros().getPercentualAcrescimoRetorno())
		{
			new AlertDialog.Builder(this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorPercentualRetornoInvalido)
			.setPositiveButton("Ok", null)
			.create()
			.show(); 
		}
		else if(indexTipoFrete < 0 && Utilitarios.getParametros().isUsaTipoFreteNoPedido()){
			new AlertDialog.Builder(this)
			  .setTitle(R.string.tituloAlertErro)
			  .setIcon(R.drawable.ic_error)
			  .setMessage(R.string.mensagemErrorTipoFreteInvalido)
			  .setPositiveButton("Ok", null)
			  .create()
			  .show();
		}
		else if(indexTransportadora < 0 && Utilitarios.getParametros().isUsaTransporadoraNoPedido()){
			new AlertDialog.Builder(this)
			  .setTitle(R.string.tituloAlertErro)
			  .setIcon(R.drawable.ic_error)
			  .setMessage(R.string.mensagemErrorTransportadoraInvalido)
			  .setPositiveButton("Ok", null)
			  .create()
			  .show();
		}
		else
		{
			Intent intent = new Intent(this, FrmCatalogo.class);
			Bundle bundle = new Bundle();

			Log.i("codPrazoPagSelecionado", codPrazoPagSelecionado);
			Log.i("indexPrazo", String.valueOf(indexPrazo));
			
			bundle.putSerializable("CLIENTE", cliente);
			bundle.putBoolean("VENDE_PRODUTO", true);
			bundle.putString("CODPRAZO", pedido.getCodPrazoPag());
			bundle.putDouble("PERCENTUAL_REAJUSTE_CLIENTE", cliente.getPercentualReajuste());
			bundle.putDouble("PERCENTUAL_RETORNO_CLIENTE", opRetorno);
			// The selected payment-term row supplies the price column and charges passed to the
			// catalog.
			cPrazosPag.moveToPosition(indexPrazo);
			bundle.putInt("COLUNA_PRECO", cPrazosPag.getInt(cPrazosPag.getColumnIndex("COLUNA_PRECO")));
			bundle.putDouble("ENCARGOS", cPrazosPag.getDouble(cPrazosPag.getColumnIndex("ENCARGOS")));
			bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
			bundle.putDouble("TOTAL_PEDIDO", pedido.getTotalPedido());
			bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
			
			// The classification row supplies the stock source and the classification code.
			cClassificacaoPed.moveToPosition(indexClassPed);
			bundle.putString("QUAL_ESTOQUE", cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("QUAL_ESTOQUE")));
			bundle.putSerializable("CODCLASSIFICACAOPED",cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")));
			
			bundle.putString("NUMERO_PEDIDO", pedido.getNumeroPedido());
			// With no item cursor loaded yet, the order counts as having zero items.
			bundle.putInt("QTD_ITENS_PEDIDO", (cItens == null ? 0 : cItens.getCount()));
			bundle.putString("CODFILIAL", pedido.getCodFilial());
			bundle.putString("CODFILIAL_ORIGINAL",codFilialOriginal);
			bundle.putBoolean("CALCULAR_ST",classPedCalcularSt);
			
			bundle.putString("CODTABELAPRECO", codTabelaPrecoSelecionada);
			
			bundle.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
			
			bundle.putString("CODPROMOTOR", codPromotorSelecionado);
			
			//passa tabela_preco_cab para o catalogo
			bundle.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
			
			intent.putExtras(bundle);
			// Request code 1 identifies the catalog's result when it returns to this screen.
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Valida os campos do pedido e abre o catalogo de produtos para o usuario selecionar os produtos.
	 */
	private void abrirCatalogo() {
		// Runs before the checks, which then read values from pedido such as
		// getCodClassificacaoPed, getCodPrazoPag and getCodFilial.
		atualizarPedido();

		// The checks run in a fixed order, and only the first one that fails shows its dialog.
		// Reordering them changes which error the user sees first.
		if (indexFilial < 0 && Utilitarios.getParametros().isUsaFilial()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorFilialInvalida).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexTabelaPreco < 0 && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorTabelaInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexPromotor < 0 && cliente.isPromotorObrigatorio()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorPromotorInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexForma < 0 && !Utilitarios.getParametros().isUsaPortador()) {
			// Payment form and portador are alternatives. isUsaPortador decides which of the two
			// is required, so exactly one of these two checks can ever fire.
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorClasPedPrazoPagFormaPagInvalida).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexPortador < 0 && Utilitarios.getParametros().isUsaPortador()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorClasPedPrazoPagFormaPagPortadorInvalida)
					.setPositiveButton("Ok", null).create().show();
		} else if (Utilitarios.getParametros().isProdutoClassificacaoPed()
				&& !Produtos.verificarSeHaProdutosParaClassificacaoPed(banco, pedido.getCodClassificacaoPed())) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorNaoHaProdutosParaClassificacao)
					.setPositiveButton("Ok", null).create().show();
		} else if (opRetorno < Utilitarios.getParametros().getPercentualDescontoRetorno()
				|| opRetorno > Utilitarios.getParametros().getPercentualAcrescimoRetorno()) {
			// The bounds are inclusive. For example, with limits -5 and 10, both -5 and 10 pass,
			// while -5.5 and 10.5 are rejected.
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorPercentualRetornoInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexTipoFrete < 0 && Utilitarios.getParametros().isUsaTipoFreteNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorTipoFreteInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexReponsavel < 0 && Utilitarios.getParametros().isUsaResponsavelNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorResponsavelInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexTransportadora < 0 && Utilitarios.getParametros().isUsaTransporadoraNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorTransportadoraInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexVeiculo < 0 && Utilitarios.getParametros().isUsaVeiculoNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorVeiculoInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexMotorista < 0 && Utilitarios.getParametros().isUsaMotoristaNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorMotoristaInvalido).setPositiveButton("Ok",
					null).create().show();
		} else {
			Intent it = new Intent(this, FrmCatalogoV2.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("CLIENTE", cliente);
			bundle.putBoolean("VENDE_PRODUTO", true);
			bundle.putString("CODPRAZO", pedido.getCodPrazoPag());
			// The catalog receives this value as PERCENTUAL_RETORNO_CLIENTE and the charges as
			// ENCARGOS. The product list gets the same values under RETORNO and ACRESCIMO_PRAZO.
			bundle.putDouble("PERCENTUAL_RETORNO_CLIENTE", opRetorno);
			// Reads price column and charges from the selected term row. indexPrazo must point at
			// an existing row of cPrazosPag, because the getters read whatever row the cursor is
			// on.
			cPrazosPag.moveToPosition(indexPrazo);
			bundle.putInt("COLUNA_PRECO", cPrazosPag.getInt(cPrazosPag.getColumnIndex("COLUNA_PRECO")));
			bundle.putDouble("ENCARGOS", cPrazosPag.getDouble(cPrazosPag.getColumnIndex("ENCARGOS")));
			bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
			bundle.putDouble("TOTAL_PEDIDO", pedido.getTotalPedido());
			// Here NOME_TABELA carries the items table name. The product list uses NOME_TABELA for
			// the header table and NOME_TABELA_ITENS for items.
			bundle.putString("NOME_TABELA", nomeTabelaPedidosItens);
			// QUAL_ESTOQUE and CODCLASSIFICACAOPED come from the row at indexClassPed, not from
			// pedido, so the cursor position must match the selected classification.
			cClassificacaoPed.moveToPosition(indexClassPed);
			bundle.putString("QUAL_ESTOQUE", cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("QUAL_ESTOQUE")));
			bundle.putSerializable("CODCLASSIFICACAOPED", cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")));
			bundle.putString("NUMERO_PEDIDO", pedido.getNumeroPedido());
			// A null item cursor is sent as zero items.
			bundle.putInt("QTD_ITENS_PEDIDO", cItens == null ? 0 : cItens.getCount());
			bundle.putString("CODFILIAL", pedido.getCodFilial());
			bundle.putString("CODFILIAL_ORIGINAL", codFilialOriginal);
			bundle.putBoolean("CALCULAR_ST", classPedCalcularSt);
			bundle.putString("CODTABELAPRECO", codTabelaPrecoSelecionada);
			bundle.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
			bundle.putString("CODPROMOTOR", codPromotorSelecionado);
			bundle.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
			it.putExtras(bundle);

			// Both screens start with request code 1, so their results arrive on the same code.
			startActivityForResult(it, 1);
		}
	}

	/**
	 * Valida todos os campos obrigatórios do pedido e abre a lista de produtos na tela.
	 */
	private void abrirListaProdutos() {
		// Same checks as the catalog opener, plus the promotor-client check after the
		// return-percentage rule.
		atualizarPedido();

		if (indexFilial < 0 && Utilitarios.getParametros().isUsaFilial()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorFilialInvalida).setPositiveButton("Ok",
					null).create().show();
		} else if (indexTabelaPreco < 0 && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorTabelaInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexPromotor < 0 && cliente.isPromotorObrigatorio()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorPromotorInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexForma < 0 && !Utilitarios.getParametros().isUsaPortador()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorClasPedPrazoPagFormaPagInvalida).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexPortador < 0 && Utilitarios.getParametros().isUsaPortador()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorClasPedPrazoPagFormaPagPortadorInvalida)
					.setPositiveButton("Ok", null).create().show();
		} else if (Utilitarios.getParametros().isProdutoClassificacaoPed()
				&& !Produtos.verificarSeHaProdutosParaClassificacaoPed(banco, pedido.getCodClassificacaoPed())) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorNaoHaProdutosParaClassificacao)
					.setPositiveButton("Ok", null).create().show();
		} else if (opRetorno < Utilitarios.getParametros().getPercentualDescontoRetorno()
				|| opRetorno > Utilitarios.getParametros().getPercentualAcrescimoRetorno()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorPercentualRetornoInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (!Promotor.haClientePromotor(banco, codPromotorSelecionado, cliente.getCodCliente(), cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true))) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorPromotorProdutoClienteIndisponivel)
					.setPositiveButton("Ok", null).create().show();
		} else if (indexTipoFrete < 0 && Utilitarios.getParametros().isUsaTipoFreteNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorTipoFreteInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexReponsavel < 0 && Utilitarios.getParametros().isUsaResponsavelNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorResponsavelInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexTransportadora < 0 && Utilitarios.getParametros().isUsaTransporadoraNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorTransportadoraInvalido).setPositiveButton(
					"Ok", null).create().show();
		} else if (indexVeiculo < 0 && Utilitarios.getParametros().isUsaVeiculoNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorVeiculoInvalido).setPositiveButton("Ok",
					null).create().show();
		} else if (indexMotorista < 0 && Utilitarios.getParametros().isUsaMotoristaNoPedido()) {
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorMotoristaInvalido).setPositiveButton("Ok",
					null).create().show();
		} else {
			Intent it = new Intent(this, FrmPedidoListaProdutos.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable("CLIENTE", cliente);
			bundle.putDouble("RETORNO", opRetorno);
			cPrazosPag.moveToPosition(indexPrazo);
			bundle.putInt("COLUNA_PRECO", cPrazosPag.getInt(cPrazosPag.getColumnIndex("COLUNA_PRECO")));
			bundle.putDouble("ACRESCIMO_PRAZO", cPrazosPag.getDouble(cPrazosPag.getColumnIndex("ENCARGOS")));
			bundle.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
			bundle.putDouble("TOTAL_PEDIDO", pedido.getTotalPedido());
			bundle.putString("NOME_TABELA", nomeTabelaPedidos);
			bundle.putString("NOME_TABELA_ITENS", nomeTabelaPedidosItens);
			cClassificacaoPed.moveToPosition(indexClassPed);
			bundle.putString("QUAL_ESTOQUE", cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("QUAL_ESTOQUE")));
			bundle.putSerializable("CODCLASSIFICACAOPED", cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")));
			bundle.putString("NUMERO_PEDIDO", pedido.getNumeroPedido());
			bundle.putInt("QTD_ITENS_PEDIDO", cItens == null ? 0 : cItens.getCount());
			bundle.putString("CODFILIAL", pedido.getCodFilial());
			bundle.putString("CODFILIAL_ORIGINAL", codFilialOriginal);
			bundle.putBoolean("CALCULAR_ST", classPedCalcularSt);
			bundle.putString("CODTABELAPRECO", codTabelaPrecoSelecionada);
			bundle.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
			bundle.putString("CODPROMOTOR", codPromotorSelecionado);
			bundle.putString("CODPRAZOPAG", codPrazoPagSelecionado);

			Pedidos pedidos = new Pedidos(banco, nomeTabelaPedidos);
			// The group counts below come from the order stored under numeroPedido, not from the
			// in-memory pedido.
			pedidos = Pedidos.getByNumeroPedido(numeroPedido, banco, nomeTabelaPedidos);

			bundle.putInt("QTD_ADD_GRUPO_PCOM0", pedidos.getQtdAddGrupoPcom0());
			bundle.putInt("QTD_ADD_GRUPO_PCOM4", pedidos.getQtdAddGrupoPcom4());

			bundle.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
			it.putExtras(bundle);

			startActivityForResult(it, 1);
		}
	}


	// Copies the selected lookups, text fields and checkboxes into the order, recalculates its taxes and saves it.
	private void atualizarPedido() {
		if (cPromotor != null) {
			if (cPromotor.getCount() > 0) {
				if (indexPromotor >= 0) {
					cPromotor.moveToPosition(indexPromotor);
					pedido.setCodPromotor(cPromotor.getString(cPromotor.getColumnIndex("CODPROMOTOR")));
					pedido.setDescricaoPromotor(cPromotor.getString(cPromotor.getColumnIndex("NOME")));
				}
			}
		}
		if (cTipoFrete != null) {
			if (cTipoFrete.getCount() > 0) {
				if (indexTipoFrete >= 0) {
					cTipoFrete.moveToPosition(indexTipoFrete);
					pedido.setCodTipoFrete(cTipoFrete.getString(cTipoFrete.getColumnIndex("CODTIPOFRETE")));
					pedido.setDescricaoTipoFrete(cTipoFrete.getString(cTipoFrete.getColumnIndex("DESCRICAO")));
				}
			}
		}
		if (cTransportadora != null) {
			if (cTransportadora.getCount() > 0) {
				if (indexTransportadora >= 0) {
					cTransportadora.moveToPosition(indexTransportadora);
					pedido.setCodTransportadora(cTransportadora.getString(cTransportadora.getColumnIndex("CODTRANSPORTADORA")));
					pedido.setDescricaoTransportador(cTransportadora.getString(cTransportadora.getColumnIndex("DESCRICAO")));
				}
			}
		}
		if (cVeiculo != null) {
			if (cVeiculo.getCount() > 0) {
				if (indexVeiculo >= 0) {
					cVeiculo.moveToPosition(indexVeiculo);
					pedido.setCodVeiculo(cVeiculo.getString(cVeiculo.getColumnIndex("CODVEICULO")));
					pedido.setDescricaoVeiculo(cVeiculo.getString(cVeiculo.getColumnIndex("DESCRICAO")));
				}
			}
		}
		if (cMotorista != null) {
			if (cMotorista.getCount() > 0) {
				if (indexMotorista >= 0) {
					cMotorista.moveToPosition(indexMotorista);
					pedido.setCodMotorista(cMotorista.getString(cMotorista.getColumnIndex("CODMOTORISTA")));
					pedido.setDescricaoMotorista(cMotorista.getString(cMotorista.getColumnIndex("DESCRICAO")));
				}
			}
		}
		if (cResponsavel != null) {
			if (cResponsavel.getCount() > 0) {
				if (indexReponsavel >= 0) {
					cResponsavel.moveToPosition(indexReponsavel);
					pedido.setCodReponsavel(cResponsavel.getString(cResponsavel.getColumnIndex("CODRESPONSAVELFRETE")));
					pedido.setDescricaoResponsavel(cResponsavel.getString(cResponsavel.getColumnIndex("DESCRICAO")));
				}
			}
		}
		if (cTransportadora != null) {
			if (cTransportadora.getCount() > 0) {
				if (indexTransportadora >= 0) {
					cTransportadora.moveToPosition(indexTransportadora);
					pedido.setCodTransportadora(cTransportadora.getString(cTransportadora.getColumnIndex("CODTRANSPORTADORA")));
					pedido.setDescricaoTransportador(cTransportadora.getString(cTransportadora.getColumnIndex("DESCRICAO")));
				}
			}
		}
		if (cClassificacaoPed != null) {
			if (cClassificacaoPed.getCount() > 0) {
				if (indexClassPed >= 0) {
					cClassificacaoPed.moveToPosition(indexClassPed);
					pedido.setDescricaoClassificacaoPedido(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("DESCRICAO")));
					pedido.setCodClassificacaoPed(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")));
					// The classification also decides which stock the order uses, not only its
					// code and description.
					pedido.setQualEstoque(cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("QUAL_ESTOQUE")));
				}
			}
		}
		if (cPrazosPag != null) {
			if (cPrazosPag.getCount() > 0) {
				if (indexPrazo >= 0) {
					cPrazosPag.moveToPosition(indexPrazo);
					pedido.setCodPrazoPag(cPrazosPag.getString(cPrazosPag.getColumnIndex("CODPRAZOPAG")));
					pedido.setDescricaoPrazoPag(cPrazosPag.getString(cPrazosPag.getColumnIndex("DESCRICAO")));
					pedido.setParcelas(cPrazosPag.getString(cPrazosPag.getColumnIndex("PARCELAS")));
				}
			}
		}
		if (cFormasPag != null) {
			if (cFormasPag.getCount() > 0) {
				if (indexForma >= 0) {
					cFormasPag.moveToPosition(indexForma);
					pedido.setCodFormaPag(cFormasPag.getString(cFormasPag.getColumnIndex("CODFORMAPAG")));
					pedido.setDescricaoFormaPag(cFormasPag.getString(cFormasPag.getColumnIndex("DESCRICAO")));
				}
			}
		}
		// The bearer is copied only when the parameter enables it. Otherwise any bearer already on
		// the order is left unchanged.
		if (Utilitarios.getParametros().isUsaPortador()) {
			if (cPortador != null) {
				if (cPortador.getCount() > 0) {
					if (indexPortador >= 0) {
						cPortador.moveToPosition(indexPortador);
						pedido.setCodPortador(cPortador.getString(cPortador.getColumnIndex("CODPORTADOR")));
						pedido.setDescricaoPortador(cPortador.getString(cPortador.getColumnIndex("DESCRICAO")));
					}
				}
			}
		}
		pedido.setCodTabelaPreco(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true));
		try {
			pedido.setDataFaturamento(brSdf.parse(textDataFaturamento.getText().toString()));
		} catch (ParseException e) {			
			// An unreadable billing date falls back to the current moment instead of failing the
			// save.
			pedido.setDataFaturamento(new Date());
		}
		try {
			pedido.setDataVencimentoFrete(brSdf.parse(textDataVencimentoFrete.getText().toString()));
		} catch (ParseException e) {			
			pedido.setDataVencimentoFrete(new Date(1900, 1, 1));
		}		
		// Notes are stored with every '|' turned into '/' and line breaks turned into spaces, so
		// each note stays on one line and holds no '|'.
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
		// An empty field or a disabled parameter gives 0. A comma is taken as the decimal
		// separator, so "12,5" becomes 12.5. Text that still fails to parse silently becomes 0.
		if (Utilitarios.getParametros().isUsaAbatimentoNoPedido() && editAbatimentoDigitado.getText().length() > 0) {
			double abatimentoDigitado = 0;
			try {
				abatimentoDigitado = Double.parseDouble(editAbatimentoDigitado.getText().toString().replace(',', '.'));
			} catch (Exception e) {
			}
			pedido.setAbatimentoDigitado(abatimentoDigitado);
		} else {
			pedido.setAbatimentoDigitado(0);
		}
		if (Utilitarios.getParametros().isHabilitaNaCapaPedidoValorFrete() && editValorFrete.getText().length() > 0) {
			double valorFrete = 0;
			try {
				valorFrete = Double.parseDouble(editValorFrete.getText().toString().replace(',', '.'));
			} catch (Exception e) {
			}
			pedido.setValorFrete(valorFrete);
		} else {
			pedido.setValorFrete(0);
		}
		pedido.setPercentualRetorno(opRetorno);
		pedido.setPercentualReajuste(cliente.getPercentualReajuste());
		pedido.setEnderecoEntrega(editEnderecoEntrega.getText().toString());
		pedido.setNumeroEntrega(editNumeroEntrega.getText().toString());
		pedido.setComplementoEntrega(editComplementoEntrega.getText().toString());
		pedido.setBairroEntrega(editBairroEntrega.getText().toString());
		pedido.setCepEntrega(editCepEntrega.getText().toString());
		pedido.setReferenciaEntrega(editReferenciaEntrega.getText().toString());
		pedido.setUfEntrega(editUfEntrega.getText().toString());
		pedido.setObservacoesEntrega(editObservacoesEntrega.getText().toString().replace('|', '/').replace('\n', ' ').replace('\r', ' '));
		// Sintegra status and date are only overwritten when a status was obtained. Otherwise the
		// stored ones stay.
		if (situacaoSintegra != null){
			pedido.setSituacaoSintegra(situacaoSintegra);
			pedido.setDataSituacaoSintegra(dataSituacaoSintegra);
		}
		boolean bloqEnvioPed = Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda();
		// Taxes are left out of the credit check. With a balance of 1000, a total of 1200, IPI 100
		// and ICMS 50, the result is 1000 - 1200 + 150 = -50, so sending is blocked. The IPI and
		// ICMS read here are the values already on the order, because they are only recalculated
		// further down.
		boolean bloqEnvioPed2 = Utilitarios.getParametros().isBloqueiaEnvioPedidoLimiteCreditoAtingido() && saldoLiberadoCliente - pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms() < 0;
		if (bloqEnvioPed || bloqEnvioPed2) {
			// Blocking only clears the box and never ticks it again. It must run before setEnviar
			// reads the checkbox.
			ckEnviarPedido.setChecked(false);
		}
		// && binds tighter than ||, so this reads as (flag != 0) || (saves as quote && not a quote
		// classification).
		pedido.setPermiteNaoEnviar(classPedPerminiteNaoEnviarPedido != 0 || classPedSalvaPedidoOrcamento && !classPedOrcamento ? true : false);
		pedido.setEmiteRpa(ckEmitirRpa.isChecked());
		pedido.setPedidoOrcamento(ckOrcamento.isChecked());
		pedido.setEnviar(ckEnviarPedido.isChecked());
		// Tax totals are summed from the order's item rows by order number. They are set before
		// the quote update and the save so both see current values.
		pedido.setValorIcmsSomar(pItens.getTotalByPedidoICMSSTASomar(pedido.getNumeroPedido(), this));
		pedido.setValorIcms(pItens.getTotalByPedidoICMSSTTotal(pedido.getNumeroPedido(), this));
		pedido.setValorIpi(pItens.getTotalByPedidoIPI(pedido.getNumeroPedido(), this));
		// Runs after every field has been copied and before the order is persisted.
		atualizarPedidoOrcamento();
		pedido.atualizarPedido(nomeTabelaPedidosItens, this);
	}

/**
 * Saves the quote data of the current order, or removes it. The key fields always come from the
 * order, so the delete branch gets a record holding only those keys.
 */
private void atualizarPedidoOrcamento()
{
  pedidoOrcamentoBase = new PedidoOrcamentoBase();
  pedidoOrcamentoBase.setNumeroPedido(pedido.getNumeroPedido());
  pedidoOrcamentoBase.setCodRca(pedido.getCodRCA());
  pedidoOrcamentoBase.setCodCliente(pedido.getCodCliente());
  pedidoOrcamentoBase.setCnpjCpfCliente(pedido.getCnpjCpfCliente());
  pedidoOrcamentoBase.setEnviar(pedido.isEnviar());
  
  // Quote fields are kept only when the order class allows quotes and the box is checked. In every
  // other case any stored quote for this order is deleted.
  if (classPedOrcamento && ckOrcamento.isChecked())
  {
    pedidoOrcamentoBase.setFreteInclusoPrecoProduto(ckFreteInclusoPrecoProduto.isChecked());
    pedidoOrcamentoBase.setPrecoMaterialRetiradaFabrica(ckPrecoMaterialParaRetirarFabrica.isChecked());
    pedidoOrcamentoBase.setDescargaMecanizadaContaEmpresa(ckDescargaMecanizadaPorContaEmpresa.isChecked());
    pedidoOrcamentoBase.setDescargaMecanizadaContaCliente(ckDescargaMecanizadaPorContaCliente.isChecked());
    pedidoOrcamentoBase.setGuardaPaletesContaCliente(ckGuardaDosPaletesPorContaCliente.isChecked());
    pedidoOrcamentoBase.setDevolucaoPaletesContaCliente(ckDevolucaoDosPaletesPorContaCliente.isChecked());
    pedidoOrcamentoBase.setAlimentacaoConta(rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa.isChecked());
    pedidoOrcamentoBase.setFornecimentoPoPedraContaCliente(ckFornecimentoPoPedraPorContaCliente.isChecked());
    pedidoOrcamentoBase.setNivelamentoTerraContaCliente(ckNivelamentoDoTerrenoPorContaCliente.isChecked());
    pedidoOrcamentoBase.setVariacaoFinalObraInclusaPreco(ckVarricaoFinaldaObraInclusaNoPreco.isChecked());
    pedidoOrcamentoBase.setOrcamentoPedenteAvaliacaoLocal(ckOrcamentoPedenteAvalicacaoLocal.isChecked());
    pedidoOrcamentoBase.setTerraVegetalPlantioFornecimentoGrama(ckTerraVegetalPlantioFornecimentoGramaNaoIncluso.isChecked());
    pedidoOrcamentoBase.setHidroSanitarioGuardaFerramentaRefeitorioContaCliente(ckEstamosConsiderandoasInstalacoes.isChecked());
    pedidoOrcamentoBase.setMedicao(editMedicao.getText().toString());
    // Empty or non-numeric day and payment fields are stored as 0, so "" gives 0 and "15" gives
    // 15.
    try 
    {
      pedidoOrcamentoBase.setPrazoInicio(Integer.parseInt(editDiasPrazoInicio.getText().toString()));
    } 
    catch (Exception e) 
    {
      pedidoOrcamentoBase.setPrazoInicio(0);
    }
    try 
    {
      pedidoOrcamentoBase.setPrazoExecucao(Integer.parseInt(editDiasPrazoExecucao.getText().toString()));
    } 
    catch (Exception e) 
    {
      pedidoOrcamentoBase.setPrazoExecucao(0);
    }
    try 
    {
      pedidoOrcamentoBase.setPagamentoEm(Integer.parseInt(editPagamento.getText().toString()));
    } 
    catch (Exception e) 
    {
      pedidoOrcamentoBase.setPagamentoEm(0);
    }
    // A validity date that cannot be parsed falls back to the current date and time.
    try 
    {
      pedidoOrcamentoBase.setDataValidade(brSdf.parse(textDataValidade.getText().toString()));
    } 
    catch (ParseException e) 
    {
      pedidoOrcamentoBase.setDataValidade(new Date());
    }
    pedidoOrcamentoBase.setOutros1(editOutros1.getText().toString());
    pedidoOrcamentoBase.setOutros2(editOutros2.getText().toString());
    
    pedidoOrcamentoBase.setEnviarOrcamentoFax(editFaxParaOrcamento.getText().toString());
    pedidoOrcamentoBase.setEnviarOrcamentoEmail(editEmailParaOrcamento.getText().toString());
    pedidoOrcamentoBase.setLocalEntrega(editLocalEntrega.getText().toString());
    pedidoOrcamentoBase.setObra(editObra.getText().toString());
    pedidoOrcamentoBase.setObservacao(editObs.getText().toString());
    pedidoOrcamentoDAO.setPedidoOrcamentoBase(pedidoOrcamentoBase);
    pedidoOrcamentoDAO.checkInsertOrUpdate();
  }
  else
  {
    pedidoOrcamentoDAO.setPedidoOrcamentoBase(pedidoOrcamentoBase);
    pedidoOrcamentoDAO.delete();
  }
}

private void atualizarPedidoItens(boolean atualizar)
{    	
  // Reloaded on every call because the CMV check below and the item adapter both read this header.
  tabelaPrecoCab = TabelaPrecoCab.getByTabelaPrecoCab(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), banco);
	
  // Items are repriced only when the original price is not the minimum price and a payment term is
  // selected. indexPrazo stays -1 until then. The cursor must be moved to the selected term before
  // ENCARGOS is read from it.
  if (!Utilitarios.getParametros().isUsaPrecoOriginalComoPrecoMinimo() && indexPrazo > -1)
  {
    cPrazosPag.moveToPosition(indexPrazo);
    pItens.atualizarItensPedido(pedido.getNumeroPedido(),
                                cPrazosPag.getDouble(cPrazosPag.getColumnIndex("ENCARGOS")),
                                cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true),
                                colunaPreco,
                                cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true),
                                cliente.getPercentualReajuste(),
                                pedido.getCodFilial(),
                                classPedQualEstoque,
                                classPedControlaEstoque,
                                classPedCalcularSt,
                                codPromotorSelecionado,
                                cliente.getCodCliente(),
                                codPrazoPagSelecionado);
  }

  if (usaMarkup)
  {
    double percentualMarkup = Pedidos.getPercentualMarkup(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume());

    // Shows a whole markup without decimals and any other value as is: 12.0 becomes "12", 12.5
    // stays "12.5".
    String textoPercentualMarkup = (percentualMarkup - ((int) percentualMarkup) == 0) ? (((int) percentualMarkup) + "") : (percentualMarkup + "");

    textMarkup.setText(textoPercentualMarkup + Utilitarios.getParametros().getCaracterMarkup());

    // The minimum threshold must be tested before the medium one so the bands do not overlap. With
    // minimum 10 and medium 20, a markup of 10 is below-minimum, 15 is below-medium and 25 is
    // above-medium.
    int corMarkup = (percentualMarkup <= Utilitarios.getParametros().getPercentualMarkupMinimo()) ? R.color.corMarkupAbaixoMinimo :
                    (percentualMarkup <= Utilitarios.getParametros().getPercentualMarkupMedio())  ? R.color.corMarkupAbaixoMedio : 
                                                                                                    R.color.corMarkupAcimaMedio;

    textMarkup.setTextColor(getResources().getColor(corMarkup));
  }
	
	
	if(tabelaPrecoCab.isHabilitaCmv()){
		double percentualCmv = Pedidos.getPercentualCMV(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume());
		
		textCmv.setText(Formatter.nfPercCMV.format(percentualCmv) + "%");
		
		// A zero CMV is shown in white and no band is applied. Otherwise the markup colors are
		// reused in reverse: inside the min..max range uses the below-medium color, under the
		// minimum uses the above-medium color and over the maximum uses the below-minimum color.
		if(percentualCmv == 0){
			textCmv.setTextColor(getResources().getColor(R.color.branco));
		}else{
			if(percentualCmv >= tabelaPrecoCab.getPercentualCmvMedioMinimo() && percentualCmv <= tabelaPrecoCab.getPercentualCmvMedioMaximo()){
				textCmv.setTextColor(getResources().getColor(R.color.corMarkupAbaixoMedio));
				
			}else if(percentualCmv < tabelaPrecoCab.getPercentualCmvMedioMinimo()){
				textCmv.setTextColor(getResources().getColor(R.color.corMarkupAcimaMedio));
				
			}else if(percentualCmv > tabelaPrecoCab.getPercentualCmvMedioMaximo()){
				textCmv.setTextColor(getResources().getColor(R.color.corMarkupAbaixoMinimo));
			}
		}
	}

  // The total is read after repricing, so it reflects the new item prices.
  double totalPed = pItens.getTotalByPedido(pedido.getNumeroPedido(), this);

  pedido.setTotalPedido(totalPed);

  FrmPedidoInserirProdutosPcom.carregaLegendaPedidoGeral(totalPed
                                                       , pedido
                                                       , pItens
                                                       , this
                                                       , textLegendaEsquerda
                                                       , textLegendaDireita
                                                       , banco
                                                       , nomeTabelaPedidosItens
                                                       );

  // Mode 1 books the whole total as a debit, so a total of 150.00 becomes -150.00. Mode 2 zeroes
  // the balance. Any other value, including 0, takes the balance computed from the items.
  if (classPedGeraDebito == 1)
    pedido.setSaldoDebitoCredito(totalPed * -1);
  else if (classPedGeraDebito == 2)
    pedido.setSaldoDebitoCredito(0);
  else
  {
    double saldoDebitoCredito = pItens.getSaldoDebitoByPedido(pedido.getNumeroPedido(), this);

    pedido.setSaldoDebitoCredito(saldoDebitoCredito);
  }

  if (pedido.getSaldoDebitoCredito() > 0)
  {
    textSaldoDebitoCreditoPedido.setTextColor(getResources().getColor(R.color.monetario_positivo));
    textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco.format(pedido.getSaldoDebitoCredito()));
  }
  else if (pedido.getSaldoDebitoCredito() < 0)
  {
    textSaldoDebitoCreditoPedido.setTextColor(getResources().getColor(R.color.monetario_negativo));
    textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco.format(pedido.getSaldoDebitoCredito()));
  }
  else
  {
    textSaldoDebitoCreditoPedido.setTextColor(getResources().getColor(R.color.monetario_neutro));
    textSaldoDebitoCreditoPedido.setText(Formatter.nfPreco.format(pedido.getSaldoDebitoCredito()));
  }

  cItens = pItens.getByPedido(pedido.getNumeroPedido());
  qtdItensPed = cItens.getCount();

  // An order with no items resets the shared static group default to an empty string.
  if (qtdItensPed == 0)
    produtosAgrupamentoPedidosDefault = "";
  else
    produtosAgrupamentoPedidosDefault = pItens.getAgrupamentoPedido(pedido.getNumeroPedido());

  // The adapter is built only once and keeps the scroll offset from "top". Later calls just notify
  // it with the current branch, stock column and price table.
  if (listItensPedido.getAdapter() == null)
  {
    int position = listItensPedido.getFirstVisiblePosition();

    PedidosItensAdapter adapter = new PedidosItensAdapter(pItens
                                                        , FrmPedido.this
                                                        , usaMarkup
                                                        , banco
                                                        , cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true)
                                                        , nomeTabelaPedidosItens
                                                        , pedido.getNumeroPedido()
                                                        , pedido.getCodFilial()
                                                        , classPedQualEstoque
                                                        , pedidoNovo
                                                        , nomePastaDesenhos
                                                        , classPedCalcularSt
                                                        , classPedControlaEstoque
                                                        , mapProdutoQuantidadePedido
                                                        , mapProdutoQuantidadeTroca
                                                        , tabelaPrecoCab);

    listItensPedido.setAdapter(adapter);
    listItensPedido.setSelectionFromTop(position, top);
  }
  else
    atualizarLista();
  
  
  double valorAbatimento = pItens.getAbatimento(pedido.getNumeroPedido());

  pedido.setAbatimento(valorAbatimento);
  textAbatimento.setText(Formatter.nfPreco.format(valorAbatimento));

  // Runs after the discount has been stored on the order, so the order update sees the new value.
  if (atualizar)
    atualizarPedido();

  if (Utilitarios.getParametros().isUsaAbatimentoNoPedido())
  {
    valorMaximoAbatimentoDigitado = pItens.getValorMaximoAbatimento2Pedido(pedido.getNumeroPedido());
    textAbatimentoDigitadoMaximo.setText(getResources().getString(R.string.textValorMaximoDescontoDigitado, Formatter.nfPreco.format(valorMaximoAbatimentoDigitado)));
  }

  // Only a warning with the number of items below the minimum markup. Closing the dialog does not
  // block anything.
  if (usaMarkup && !Utilitarios.getParametros().isPermiteVendaAbaixoMarkupMinimoPedido())
  {
    int qtdItensAbaixoMarkûpMinimo = Pedidos.validarPercentualMarkupItens(banco, nomeTabelaPedidosItens, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), pedido.getNumeroPedido());
    
    if (qtdItensAbaixoMarkûpMinimo > 0)
      new AlertDialog.Builder(FrmPedido.this)
      .setTitle(R.string.tituloAlertAtencao)
      .setIcon(R.drawable.ic_atencao)
      .setMessage(getResources().getString(R.string.mensagemAtencaoMarckupMinimoValidacaoItensPedido, qtdItensAbaixoMarkûpMinimo))
      .setPositiveButton("Ok", null)
      .create().show();
  }
}

/**
 * Refreshes the items and the order, then closes the dialog if one was given. A null dialog is
 * allowed.
 */
private void atualizarListaItens(final DialogInterface dialog)
{
  if (listItensPedido.getAdapter() != null)
  {
    // Available quantities are recomputed only when the order class does not control stock.
    if (!classPedControlaEstoque)
      PedidosItens.atualizarQtdDisponivel(banco, numeroPedido);

    // Passes false and calls atualizarPedido itself, so the order is updated only once.
    atualizarPedidoItens(false);
    atualizarPedido();

    listItensPedido.invalidateViews();
    listItensPedido.refreshDrawableState();
  }

  // The dialog is dismissed even when the list has no adapter yet.
  if (dialog != null)
    dialog.dismiss();
}

/**
 * Requires the list adapter to be set and to be a PedidosItensAdapter.
 */
private void atualizarLista()
{
  ((PedidosItensAdapter) listItensPedido.getAdapter()).notifyDataSetChanged(pedido.getCodFilial(), classPedQualEstoque, classPedControlaEstoque, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), tabelaPrecoCab);
}

private void validouPedido(boolean validou)
{
  pedido.setValidouPedido(validou);
}
	
	@SuppressWarnings("unchecked")
	private void salvarPedido() {

		// Working copies of the balances. Only these copies are changed; the RCA and client
		// objects are not.
		double saldoRca = rca.getSaldoDebitoCredito(), saldoCliente = cliente.getSaldoDebitoCredito();
		
		// The stored original balance of this order is taken out of the available balance. A
		// negative original is always added back, e.g. balance 100 with original -30 gives 130. A
		// positive original is removed only when credit is granted at typing (client) or at sale
		// time (parameter).
		if(cliente.isDebitoCreditoCliente()){
			if(saldoDebitoCreditoOriginalPedido < 0 || cliente.isCreditoNaDigitacao())
				saldoCliente -= saldoDebitoCreditoOriginalPedido;
		}else{
			if(saldoDebitoCreditoOriginalPedido < 0 || Utilitarios.getParametros().isConcedeCreditoMomentoVenda())
				saldoRca -= saldoDebitoCreditoOriginalPedido;
		}
		
		// Due dates are validated only when typed terms are accepted (parameter >= 1) and
		// validarVencimentosPrazo is set.
		if(Utilitarios.getParametros().getAceitaPrazoDigitado() >= 1 && validarVencimentosPrazo && !validarVencimentos()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Datas de Vencimento inválidas!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		// A non-positive total of days fails when the parameter requires validation of typed
		// terms.
		if(Utilitarios.getParametros().isValidaPrazoDigitado() && diasTotal1 <= 0){

			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Datas de Vencimento inválidas!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(indexFilial < 0 && Utilitarios.getParametros().isUsaFilial()) {
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorFilialInvalida)
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(indexPromotor < 0 && cliente.isPromotorObrigatorio()){
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorPromotorInvalido)
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(indexTabelaPreco < 0 && Utilitarios.getParametros().isPermiteAlterarTabelaPreco(cliente.getOrigemPedido())){
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorTabelaInvalido)
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(indexClassPed < 0){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Classificação do Pedido inválida!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(indexPrazo < 0){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Prazo de Pagamento inválido!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(indexForma < 0){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Forma de Pagamento inválida!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(indexPortador < 0 && Utilitarios.getParametros().isUsaPortador()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Portador inválido!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(indexTipoFrete < 0 && Utilitarios.getParametros().isUsaTipoFreteNoPedido()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Tipo de Frete inválido!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(indexReponsavel < 0 && Utilitarios.getParametros().isUsaResponsavelNoPedido()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Responsável inválido!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(indexTransportadora < 0 && Utilitarios.getParametros().isUsaTransporadoraNoPedido()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Transportadora inválida!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(indexVeiculo < 0 && Utilitarios.getParametros().isUsaVeiculoNoPedido()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Veiculo inválido!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(indexMotorista < 0 && Utilitarios.getParametros().isUsaMotoristaNoPedido()){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage("Motorista inválido!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(qtdItensPed == 0){
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorPedidoSemItens)
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;

		}
		
		// A client with a sales restriction blocks only sending, not saving, and only when the
		// parameter enables this check.
		if(enviarPedido && Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda()){

			new AlertDialog.Builder(FrmPedido.this)
			.setMessage(getString(R.string.mensagemErrorClienteRestricaoVenda))
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setPositiveButton("Ok", null)
			.show();

			return;
		}
		
		// qtdMinimaItens is a double, so the count is compared as a double.
		if(qtdItensPed < qtdMinimaItens){
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertAtencao)
			.setIcon(R.drawable.ic_atencao)
			.setMessage("Quantidade de itens insuficientes para salvar o pedido.\n \nÉ preciso no mínimo "+qtdMinimaItens+" itens!")
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		PedidosItens pedItens = new PedidosItens(banco, nomeTabelaPedidosItens);

		// A true result stops the save here, and this method shows no dialog for it.
		if(validarProdutoItemDivergenteTabelaPreco(pedItens))
			return;

		double totalPedido = pedido.getTotalPedido();
		
		// Taxes are added only for the two minimum-value checks below. Example: total 100 with IPI
		// 5 and ICMS to add 3 gives 108.
		if(Utilitarios.getParametros().isConsideraImpostoNoPrazoPagFormaPag())
			totalPedido += pedido.getValorIpi() + pedido.getValorIcmsSomar();

		if (totalPedido < valorMinimoPrazoPag) {

			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertAtencao)
			.setIcon(R.drawable.ic_atencao)
			.setMessage("O valor do pedido é insuficiente para o prazo de pagamento escolhido!")
			.setPositiveButton("Ok", null)
			.create().show();

			return;
		}

		if (totalPedido < valorMinimoFormaPag) {

			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertAtencao)
			.setIcon(R.drawable.ic_atencao)
			.setMessage("O valor do pedido é insuficiente para a forma de pagamento escolhida!")
			.setPositiveButton("Ok", null)
			.create().show();

			return;
		}
		
		// The negative-balance check is skipped entirely when the order classification allows
		// saving with a negative balance.
		if (!classPedSalvaSaldoNegativo) {
			
			if (cliente.isDebitoCreditoCliente()) {

				// The save is blocked only when three things hold: the order's balance is
				// negative, the combined balance is negative, and the combined balance is below
				// the limit. Example: order -80 plus balance 50 gives -30. That is blocked with a
				// limit of -20 and allowed with a limit of -50.
				if (pedido.getSaldoDebitoCredito() < 0 && (pedido.getSaldoDebitoCredito() + saldoCliente) < 0
						&& (pedido.getSaldoDebitoCredito() + saldoCliente) < cliente.getLimiteDebito()) {

					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertAtencao)
					.setIcon(R.drawable.ic_atencao)
					.setMessage("Saldo de Débito/Crédito insuficiente!")
					.setPositiveButton("Ok", null)
					.create().show();

					return;
				}
			} else {

				if (pedido.getSaldoDebitoCredito() < 0 && (pedido.getSaldoDebitoCredito() + saldoRca) < 0
						&& (pedido.getSaldoDebitoCredito() + saldoRca) < rca.getLimiteDebito()) {

					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertAtencao)
					.setIcon(R.drawable.ic_atencao)
					.setMessage("Saldo de Débito/Crédito insuficiente!")
					.setPositiveButton("Ok", null)
					.create().show();

					return;
				}
			}
		}

		if(Utilitarios.getParametros().isBloqueaLimiteCredito()){
			// The displayed limit is parsed from Brazilian number format. Dots are removed and the
			// comma becomes the decimal point, so "1.234,56" becomes 1234.56. The text must hold a
			// number in that form, otherwise parseDouble throws. Totals, IPI and ICMS are
			// subtracted, and a negative result blocks the save.
			if((Double.parseDouble(textLiberadoParaNovosPedidos.getText().toString().replace(".", "").replace(",", ".")) - (pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms())) < 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertAtencao)
				.setIcon(R.drawable.ic_atencao)
				.setMessage("Limite de crédito do cliente é insuficiente!")
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}
		}
		
		// Typed delivery fields are validated only when the order has no delivery address code and
		// at least one field or a city was filled in. In that case every field, including
		// complement and reference, becomes mandatory.
		if(pedido.getCodEndEntrega().length() == 0 &&
				(editEnderecoEntrega.getText().length() > 0 || 
						editNumeroEntrega.getText().length() > 0 || 
						editComplementoEntrega.getText().length() > 0 || 
						editBairroEntrega.getText().length() > 0 || 
						editCepEntrega.getText().length() > 0 || 
						editReferenciaEntrega.getText().length() > 0 ||
						indexCidade > 0 || 
						editObservacoesEntrega.getText().length() > 0)){

			if(editEnderecoEntrega.getText().length() == 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorEnderecoEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}

			if(editNumeroEntrega.getText().length() == 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorNumeroEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}

			if(editComplementoEntrega.getText().length() == 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorComplementoEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}

			if(editBairroEntrega.getText().length() == 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorBairroEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}

			if(editCepEntrega.getText().length() == 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorCepEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}

			if(editReferenciaEntrega.getText().length() == 0){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorReferenciaEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}

			// Here index 0 counts as "no city chosen". The other selection checks use a negative
			// index for that.
			if((indexCidade == 0)){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(getResources().getString(R.string.mensagemErrorCidadeEntrega))
				.setPositiveButton("Ok", null)
				.create().show();

				return;
			}
		}
		
		// An empty e-mail is allowed here, and only non-empty text is validated. Making it
		// mandatory is a separate check: below for e-mail 1, and near the end for e-mail 2.
		if(!Calculos.validarEmail(editEmail1.getText().toString()) && !editEmail1.getText().toString().equals("")){

			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorEmailPedidoInvalido, editEmail1.getText().toString()))
			.setPositiveButton("Ok", null)
			.create().show();
			
			editEmail1.requestFocus();
			
			return;
		}
		
		if(!Calculos.validarEmail(editEmail2.getText().toString()) && !editEmail2.getText().toString().equals("")){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorEmailPedidoInvalido, editEmail2.getText().toString()))
			.setPositiveButton("Ok", null)
			.create().show();
			
			editEmail2.requestFocus();
			
			return;
		}
		
		if(Utilitarios.getParametros().getSolicitarEmailCopia() && editEmail1.getText().toString().equals("")){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorEmails, "1"))
			.setPositiveButton("Ok", null)
			.create().show();
			
			editEmail1.requestFocus();
			
			return;
		}

		// Both spellings, with and without the accent, are compared against the upper-cased
		// company name.
		if(Utilitarios.getParametros().isDigitarObsPedidoObrigatorio() && 
		   (cliente.getRazaoSocial().toUpperCase().equals("CLIENTE BALCAO") ||
		    cliente.getRazaoSocial().toUpperCase().equals("CLIENTE BALCÃO")) && pedido.getObservacoes1().length() == 0){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(String.format(getResources().getString(R.string.mensagemErrorObservacaoClienteBalcao), cliente.getRazaoSocial()))
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;			
		}

		if(Utilitarios.getParametros().isHabilitaObservacao1Obrigatoria() && pedido.getObservacoes1().length() == 0){

			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorObservacaoCliente1))
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		// Observation 2 is required only when it is both mandatory and enabled. The same rule
		// applies to observation 3.
		if(Utilitarios.getParametros().isHabilitaObservacao2Obrigatoria() && Utilitarios.getParametros().isHabilitaObservacoes2() &&
			pedido.getObservacoes2().length() == 0){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorObservacaoCliente2))
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}

		if(Utilitarios.getParametros().isHabilitaObservacao3Obrigatoria() && Utilitarios.getParametros().isHabilitaObservacoes3() &&
				pedido.getObservacoes3().length() == 0){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorObservacaoCliente3))
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(Utilitarios.getParametros().isUsaProdutoCasado() && cliente.getAplicarProdutoCasado()){

			List<String> lista = Pedidos.validarVendaCasada(
					banco, 
					numeroPedido, 
					nomeTabelaPedidos, 
					nomeTabelaPedidosItens,
					String.valueOf(colunaPreco), 
					classPedQualEstoque);

			if(lista.size() > 0){

				StringBuilder builder = new StringBuilder();
				String mensagem;
				String quebraLinha;

				for (int i = 0; i < lista.size (); i ++){
					
					// Messages are joined with the system line separator. The last message gets
					// none, so there is no trailing blank line.
					quebraLinha = (i < lista.size() -1) ? System.getProperty("line.separator") : "";

					// The message template depends on whether all products of the combined sale
					// must be sold.
					if(Utilitarios.getParametros().isVendaCasadaObrigaVenderTodosProdutos()){
						mensagem = String.format(getResources().getString(R.string.mensagemErrorProdutoVendaCasadoTrue), lista.get(i));
						builder.append(mensagem+quebraLinha);
					}
					else{
						mensagem = String.format(getResources().getString(R.string.mensagemErrorProdutoVendaCasadoFalse), lista.get(i));
						builder.append(mensagem+quebraLinha);
					}
				}

				
				new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(builder.toString())
					.setPositiveButton("Ok", null)
					.create().show();

					return;				
			}
		}

		// Totals and item counts are split by commercial policy type "0" and type "1" for the
		// combined-sale rules below.
		double totalTipo0 = pedItens.getTotalByPedidoByPCom(numeroPedido, "0", this);
		double totalTipo1 = pedItens.getTotalByPedidoByPCom(numeroPedido, "1", this);
		int qtdTipo0 = pedItens.getTotalItensByPCom(numeroPedido, "0", this);
		int qtdTipo1 = pedItens.getTotalItensByPCom(numeroPedido, "1", this);
		
		// These rules apply only when the RCA uses combined sales and the order has type "1"
		// items.
		if( rca.isUsaPcomVendaCasada() && qtdTipo1 > 0){

			// "nenhum produto" is needed only for qtdTipo0. qtdTipo1 is always above 0 inside this
			// block.
			String qtd0 = qtdTipo0 > 1 ? qtdTipo0+" produtos" : qtdTipo0 == 0 ? "nenhum produto" :qtdTipo0+" produto";
			String qtd1 = qtdTipo1 > 1 ?qtdTipo1+" produtos" : qtdTipo1+" produto";

			// The rows returned for this count of type "1" items drive the check below. If there
			// is no row, the else branch reports the minimum instead and always stops the save.
			Cursor cursor = PComVendaCasada.retornar(banco, qtdTipo1);

			if(cursor.moveToFirst()){

				int qtdAnterior = cursor.getInt(cursor.getColumnIndex("QTD_ITENS_PCOM0"));
				boolean qtdOk = false;

				// The first pass compares qtdTipo0 against the first row twice, since qtdAnterior
				// starts as that row's value. After that, a row passes only if qtdTipo0 reaches
				// both it and the row before it. If no row passes, qtdAnterior ends as the last
				// row's value, and that is the minimum shown in the message. Example: rows 2 and 4
				// with qtdTipo0 = 1 fail and report "4 produtos".
				do {
					int qtdAtual = cursor.getInt(cursor.getColumnIndex("QTD_ITENS_PCOM0"));

					if(qtdTipo0 >= qtdAnterior && qtdTipo0 >= qtdAtual){
						qtdOk = true;
						break;
					}

					qtdAnterior = qtdAtual;	

				} while (cursor.moveToNext());

				if(!qtdOk){

					String qtdTipo0Min = qtdAnterior > 1 ? qtdAnterior+" produtos" : qtdAnterior+" produto";

					String politica1 = Utilitarios.getParametros().getLegendaPoliticaComercial1();

					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setMessage(String.format(getResources().getString(R.string.mensagemErrorVendaCasadaPCOM0QtdMinimaItensPCom0),
							politica1, 
							qtd1, 
							politica1, 
							qtdTipo0Min, 
							politica1, 
							qtd0, 
							politica1))
							.setPositiveButton("Ok", null).create().show();

					return;
				}
			}
			else{

				// There is no row for this type "1" count, so the minimum is looked up instead. If
				// that also has no row, the save stops with a "not configured" message.
				cursor = PComVendaCasada.retornarValorMinimo(banco);

				if(cursor.moveToFirst()){

					int qtdMinimaPcom0 = cursor.getInt(cursor.getColumnIndex("QTD_ITENS_PCOM1"));
					int qtdTipo1Min = cursor.getInt(cursor.getColumnIndex("QTD_ITENS_PCOM1"));

					String qtdTipo0Min = qtdMinimaPcom0 > 1 ? qtdMinimaPcom0+" produtos" : qtdMinimaPcom0+" produto";
					String qtdTipo1min = qtdTipo1Min > 1 ? qtdTipo1Min+" produtos" : qtdTipo1Min+" produto";

					String politica1 = Utilitarios.getParametros().getLegendaPoliticaComercial1();

					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(String.format(getResources().getString(R.string.mensagemErrorVendaCasadaPCOM0QtdMinimaItensPCom1),
							qtdTipo1min, 
							politica1, 
							qtdTipo0Min, 
							politica1, 
							qtd1, 
							politica1, 
							qtd0, 
							politica1))
							.setPositiveButton("Ok", null).create().show();

					return;
				}

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(String.format(getResources().getString(R.string.mensagemErrorVendaCasadaPCOM0PCOM1NaoExiste)))
				.setPositiveButton("Ok", null).create().show();

				return;
			}

			// This is the share of the type "1" total that the type "0" total must exceed.
			// Example: totalTipo1 1000 at 20 gives 200, so totalTipo0 must be above 200. An equal
			// total of 200 also fails, because the test is >=.
			double percentual = (totalTipo1 / 100) * rca.getPercentualVendaPCom0SobrePCom1();

			if( percentual >= totalTipo0 ){

				new AlertDialog.Builder(FrmPedido.this)
				.setTitle(R.string.tituloAlertErro)
				.setIcon(R.drawable.ic_error)
				.setMessage(String.format(getResources().getString(R.string.mensagemErrorVendaCasadaPCOM0ValorMinimoProdutosPCom0), 
						Formatter.nfPreco.format(percentual), 
						Formatter.nfPreco.format(totalTipo0)))
						.setPositiveButton("Ok", null).create().show();

				return;
			}

		}

		
		// Each mix code is checked separately, and the first code that fails stops the save.
		if(pedItens.isContemPcom5Principal(numeroPedido)){
			
			PcomDescProMixCasadaPercBase percentual = null;
			PComDescProMixCasadaCabBase cab = null;
			PedidosItens pedidos = null;
			double valor, valorDiferenca;
			double qtd;
			
			for(String codMix : pedItens.getCodMixCasadaPcom5(numeroPedido, "0")){

				pedidos = new PedidosItens(banco, nomeTabelaPedidosItens);
				valor = pedidos.getTotalByPedidoByPCom5ByPriSec(numeroPedido, "0", codMix, null, "0");
				valorDiferenca = pedidos.getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1", codMix, null, "0");
				qtd = pedidos.getQtdByPedidoByPCom5ByPriSec(numeroPedido, "1", codMix, null, "0");
				
				// The percentage row is looked up by mix code and by the value, so the required
				// share can change with how much was sold.
				percentual = new PComDescProMixCasadaPerc(banco).getByProdutoPercentualDesconto(codMix, valor);
				// The secondary value (valorDiferenca) must cover a percentage of valor. Example:
				// valor 500 at 30 needs 150, so 120 gives dif = -30. The message shows 30, because
				// the minus sign is stripped.
				double dif = valorDiferenca - (valor * percentual.getPercentualVendaSecundario() / 100);

				if(dif < 0){

					cab = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(codMix);
					
					String mensagem = getResources().getString(R.string.mensagemErrorVendaCasadaPcom5Valor, 
							Formatter.nfPreco.format(dif).replace("-", ""),
							cab.getDescricao());
					
					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setMessage(mensagem)
					.setPositiveButton("Ok", null).create().show();
					return;
				}
					// For mix codes listed under "0", the quantity must reach at least
					// qtdVendaSecundario.
					if(qtd < percentual.getQtdVendaSecundario()){
					
					cab = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(codMix);
					
					String mensagem = getResources().getString(R.string.mensagemErrorVendaCasadaPcom5QtdTipo0, 
							Formatter.nfQuantidade.format(percentual.getQtdVendaSecundario() - qtd).replace("-", ""),
							cab.getDescricao());
					
					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setMessage(mensagem)
					.setPositiveButton("Ok", null).create().show();
					return;
				}
			}

			for(String codMix : pedItens.getCodMixCasadaPcom5(numeroPedido, "1")){
				
				pedidos = new PedidosItens(banco, nomeTabelaPedidosItens);
				valor = pedidos.getTotalByPedidoByPCom5ByPriSec(numeroPedido, "0", codMix, null, "1");
				valorDiferenca = pedidos.getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1", codMix, null, "1");
				qtd = pedidos.getQtdByPedidoByPCom5ByPriSec(numeroPedido, "1", codMix, null, "1");
				
				percentual = new PComDescProMixCasadaPerc(banco).getByProdutoPercentualDesconto(codMix, valor);
				double dif = valorDiferenca - (valor * percentual.getPercentualVendaSecundario() / 100);

				if(dif < 0){

					cab = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(codMix);
					
					String mensagem = getResources().getString(R.string.mensagemErrorVendaCasadaPcom5Valor, 
							Formatter.nfPreco.format(dif).replace("-", ""),
							cab.getDescricao());
					
					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setMessage(mensagem)
					.setPositiveButton("Ok", null).create().show();
					return;
				}
				
				// For mix codes listed under "1", the rule is reversed: the quantity must not
				// exceed qtdVendaSecundario.
				if(qtd > percentual.getQtdVendaSecundario()){
					
					cab = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(codMix);
					
					String mensagem = getResources().getString(R.string.mensagemErrorVendaCasadaPcom5QtdTipo1, 
							Formatter.nfQuantidade.format(percentual.getQtdVendaSecundario() - qtd).replace("-", ""),
							cab.getDescricao());

					new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error)
					.setMessage(mensagem)
					.setPositiveButton("Ok", null).create().show();
					return;
				}
			}
		}

		
		// Requiring e-mail 2 is checked only after all the sales rules above have passed.
		if(Utilitarios.getParametros().getSolicitarEmail2Copia() && editEmail2.getText().toString().equals("")){
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(getResources().getString(R.string.mensagemErrorEmails, "2"))
			.setPositiveButton("Ok", null)
			.create().show();
			
			editEmail2.requestFocus();
			
			return;
		}
		
		// Formatting and then parsing through brSdf keeps only the fields its pattern holds, so
		// "now" is compared at that precision. If parsing fails, the exact current instant is used
		// instead.
		String dataAtual = brSdf.format(new Date());
		Date data;

		try{ data = brSdf.parse(dataAtual);
		}catch (Exception e) { data = new Date(); }
		
		// The freight due date may not be before today, and this applies only when that field is
		// enabled on the order header.
		if(Utilitarios.getParametros().isHabilitaNaCapaPedidoDataVencimentoFrete() && pedido.getDataVencimentoFrete().getTime() < data.getTime()){
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorDataVencimentoFreteAbaixoAtual)
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		if(pedido.getDataFaturamento().getTime() < data.getTime()){
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertErro)
			.setIcon(R.drawable.ic_error)
			.setMessage(R.string.mensagemErrorDataFaturamentoAbaixoAtual)
			.setPositiveButton("Ok", null)
			.create().show();
			
			return;
		}
		
		// A billing date after today needs the user's confirmation, and an earlier date was
		// already rejected above. A date equal to today goes straight to verificarPedido.
		if(pedido.getDataFaturamento().getTime() > data.getTime()){
			// saldoRca and saldoCliente may be reassigned above, so they are not effectively
			// final. The anonymous listener can only capture these final copies.
			final double finalSaldoRca = saldoRca;
			final double finalSaldoCliente = saldoCliente;
			
			new AlertDialog.Builder(FrmPedido.this)
			.setTitle(R.string.tituloAlertConfirmacao)
			.setIcon(R.drawable.ic_confirmacao)
			.setMessage(getResources().getString(R.string.mensagemConfirmacaoDataFaturamentoAcimaDataAtual, brSdf.format(pedido.getDataFaturamento())))
			.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					verificarPedido(finalSaldoRca, finalSaldoCliente);
				}
			}).setNegativeButton("Não", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing "Não" only closes the dialog, so the order is not verified or
					// saved.
					dialog.dismiss();
				}
			})
			.create().show();
		}else{
			verificarPedido(saldoRca, saldoCliente);
		}
	}
	
	/**
	 * Returns true and shows an error dialog when any item of the current order has
	 * ITEM_DIVERGENTE "1" through "6". Returns false otherwise, including when the order has no
	 * items or isContemItemDivergente is false.
	 */
	private boolean validarProdutoItemDivergenteTabelaPreco(PedidosItens bo) {		
		
		int totalInvalidos = 0;
		
		if (bo.isContemItemDivergente(numeroPedido)) {
			Cursor itens = bo.getByPedido(numeroPedido);
			if(itens.moveToFirst()) { 
				do {
					String itemDivergente = itens.getString(itens.getColumnIndex("ITEM_DIVERGENTE"));
					itens.getString(itens.getColumnIndex("DESCRICAO_PRODUTO"));
					
					cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true);
					
					// Any other value, including "0", does not count as invalid.
					if (itemDivergente.equals("1") || itemDivergente.equals("2") || itemDivergente.equals("3") || itemDivergente.equals("4") || itemDivergente.equals("5") || itemDivergente.equals("6")) {
						totalInvalidos++;
					}
					
				} while(itens.moveToNext());
			}
			
		}
		
		if (totalInvalidos > 0) {
			String mensagemValidarProdutos = getResources().getString(R.string.mensagemErrorProdutosInvalido);
			new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(mensagemValidarProdutos)
					.setPositiveButton("Ok", null)
					.create().show();
			
			return true;
    	
		} else {
			return false;   	
		}
	}
	
    // VALIDAÇÃO DE PRAZOS DIGITÁVEIS DE PAGAMENTO
    private void validarPrazosDigitaveis() {
    	
    	// Two passes over the slots. The first pass, from 6 down to 2, checks each filled slot
    	// against the lower slots' counts as they stood before this call, because those are only
    	// recomputed later. The second pass, from 1 up to 6, recomputes every filled slot and
    	// calls preecherValoresPrazoN. A slot whose label still shows the default text is skipped
    	// and keeps its previous count.
    	String textPadraoPrazosDigitaveis = getResources().getString(R.string.textPadraoPrazosDigitaveis);		    	
    	
    	validarVencimentosPrazo = true;    	
    	
    	if (!textPrazoDigitado6.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		// Truncates to whole days; 86,400,000 ms per day fits in an int. A date 36 hours ahead
    		// gives 1. A date earlier today gives 0 or a negative count.
    		diasTotal6 = (int) ((data6.getTime() - (new Date()).getTime()) / (1000 * 60 * 60 * 24));
    		
    		// Slot 6 may equal slot 5 but must be strictly later than slot 4. The same pattern
    		// repeats for each lower slot.
    		if (diasTotal6 < diasTotal5 || diasTotal6 <= diasTotal4) {
        		diasTotal6 = 0;
        		String invalidaMsg = "<font color='red'>";
				invalidaMsg = invalidaMsg + "Data inválida!";
				invalidaMsg = invalidaMsg + "</font>";
				textPrazoDigitadoDias6.setText(Html.fromHtml(invalidaMsg)); 
				textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
        		
        	} else {
				String valorTotalMsg = "<font color='blue'>";
				// The label reads, for example, "5dias"; counts of 0 and 1 use the singular.
				valorTotalMsg = diasTotal6 > 1 ? valorTotalMsg + diasTotal6 + "dias" : valorTotalMsg + diasTotal6 + "dia";				
				valorTotalMsg = valorTotalMsg + "</font>";				
				textPrazoDigitadoDias6.setText(Html.fromHtml(valorTotalMsg));
				textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
        	}    		
    	}
    	
    	if (!textPrazoDigitado5.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		diasTotal5 = (int) ((data5.getTime() - (new Date()).getTime()) / (1000 * 60 * 60 * 24));
    		
    		if (diasTotal5 < diasTotal4 || diasTotal5 <= diasTotal3) {
        		diasTotal5 = 0;
        		String invalidaMsg = "<font color='red'>";
				invalidaMsg = invalidaMsg + "Data inválida!";
				invalidaMsg = invalidaMsg + "</font>";
				textPrazoDigitadoDias5.setText(Html.fromHtml(invalidaMsg)); 
				textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
        		
        	} else {
				String valorTotalMsg = "<font color='blue'>";
				valorTotalMsg = diasTotal5 > 1 ? valorTotalMsg + diasTotal5 + "dias" : valorTotalMsg + diasTotal5 + "dia";				
				valorTotalMsg = valorTotalMsg + "</font>";				
				textPrazoDigitadoDias5.setText(Html.fromHtml(valorTotalMsg));
				textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
        	}    		
    	}
    	
    	if (!textPrazoDigitado4.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		diasTotal4 = (int) ((data4.getTime() - (new Date()).getTime()) / (1000 * 60 * 60 * 24));
    		
    		if (diasTotal4 < diasTotal3 || diasTotal4 <= diasTotal2) {
        		diasTotal4 = 0;
        		String invalidaMsg = "<font color='red'>";
				invalidaMsg = invalidaMsg + "Data inválida!";
				invalidaMsg = invalidaMsg + "</font>";
				textPrazoDigitadoDias4.setText(Html.fromHtml(invalidaMsg)); 
				textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
        		
        	} else {
				String valorTotalMsg = "<font color='blue'>";
				valorTotalMsg = diasTotal4 > 1 ? valorTotalMsg + diasTotal4 + "dias" : valorTotalMsg + diasTotal4 + "dia";				
				valorTotalMsg = valorTotalMsg + "</font>";				
				textPrazoDigitadoDias4.setText(Html.fromHtml(valorTotalMsg));
				textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
        	}    		
    	}
    	
    	if (!textPrazoDigitado3.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		diasTotal3 = (int) ((data3.getTime() - (new Date()).getTime()) / (1000 * 60 * 60 * 24));    		
    		
    		if (diasTotal3 < diasTotal2 || diasTotal3 <= diasTotal1) {
        		diasTotal3 = 0;
        		String invalidaMsg = "<font color='red'>";
				invalidaMsg = invalidaMsg + "Data inválida!";
				invalidaMsg = invalidaMsg + "</font>";
				textPrazoDigitadoDias3.setText(Html.fromHtml(invalidaMsg)); 
				textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
        		
        	} else {
				String valorTotalMsg = "<font color='blue'>";
				valorTotalMsg = diasTotal3 > 1 ? valorTotalMsg + diasTotal3 + "dias" : valorTotalMsg + diasTotal3 + "dia";
				valorTotalMsg = valorTotalMsg + "</font>";				
				textPrazoDigitadoDias3.setText(Html.fromHtml(valorTotalMsg));
				textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
        	}
    	}    	
    	
    	if (!textPrazoDigitado2.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		diasTotal2 = (int) ((data2.getTime() - (new Date()).getTime()) / (1000 * 60 * 60 * 24));    		
    		
    		// Slot 2 only needs to be no earlier than slot 1.
    		if (diasTotal2 < diasTotal1) {
        		diasTotal2 = 0;
        		String invalidaMsg = "<font color='red'>";
				invalidaMsg = invalidaMsg + "Data inválida!";
				invalidaMsg = invalidaMsg + "</font>";
				textPrazoDigitadoDias2.setText(Html.fromHtml(invalidaMsg)); 
				textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
        		
        	} else {
				String valorTotalMsg = "<font color='blue'>";
				valorTotalMsg = diasTotal2 > 1 ? valorTotalMsg + diasTotal2 + "dias" : valorTotalMsg + diasTotal2 + "dia";				
				valorTotalMsg = valorTotalMsg + "</font>";				
				textPrazoDigitadoDias2.setText(Html.fromHtml(valorTotalMsg));
				textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
        	}    		
    	}
    	
    	// Second pass. It overwrites any 0 the first pass set for the same slot.
    	if (!textPrazoDigitado1.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		long miliDia = 1000 * 60 * 60 * 24;
    		// Adding one day less a second rounds partial days up. A date 30 hours ahead gives ret
    		// of just under 54 hours, so 2 days instead of the truncated 1. Past dates clamp to 0.
    		long ret = (data1.getTime() + (miliDia - 1000)) - (new Date()).getTime();     			
    		diasTotal1 = ret > 0 ? (int) (ret / miliDia) : 0;
    		preecherValoresPrazo1();    		
    	}
    	
    	if (!textPrazoDigitado2.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		long miliDia = 1000 * 60 * 60 * 24;
    		long ret = (data2.getTime() + (miliDia - 1000)) - (new Date()).getTime();    		
    		diasTotal2 = ret > 0 ? (int) (ret / miliDia) : 0;
    		preecherValoresPrazo2();    		
    	}
    	
    	if (!textPrazoDigitado3.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		long miliDia = 1000 * 60 * 60 * 24;
    		long ret = (data3.getTime() + (miliDia - 1000)) - (new Date()).getTime();    		
    		diasTotal3 = ret > 0 ? (int) (ret / miliDia) : 0;
    		preecherValoresPrazo3();    		
    	}
    	
    	if (!textPrazoDigitado4.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		long miliDia = 1000 * 60 * 60 * 24;
    		long ret = (data4.getTime() + (miliDia - 1000)) - (new Date()).getTime();    		
    		diasTotal4 = ret > 0 ? (int) (ret / miliDia) : 0;
    		preecherValoresPrazo4();    		
    	}    	
    	
    	if (!textPrazoDigitado5.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		long miliDia = 1000 * 60 * 60 * 24;
    		long ret = (data5.getTime() + (miliDia - 1000)) - (new Date()).getTime();     		
    		diasTotal5 = ret > 0 ? (int) (ret / miliDia) : 0;
    		preecherValoresPrazo5();    		
    	}
    	
    	if (!textPrazoDigitado6.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		long miliDia = 1000 * 60 * 60 * 24;
    		long ret = (data6.getTime() + (miliDia - 1000)) - (new Date()).getTime();    		
    		diasTotal6 = ret > 0 ? (int) (ret / miliDia) : 0;
    		preecherValoresPrazo6();    		
    	}
    }
	
	
	/**
	 * Checks the first tempValorParcela counts (1 to 6). Adjacent slots may be equal, slots two or
	 * more apart must strictly increase, and slot 1 must be positive. For example, 30,30,45
	 * passes, but 30,30,30 fails because slot 1 is not below slot 3. Any other tempValorParcela
	 * returns false.
	 */
	private boolean validarVencimentosOrdem(int tempValorParcela) {
    	boolean valoresValidos = false;
    	
    	if (tempValorParcela == 6) {    	
    		boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3 && diasTotal1 < diasTotal4 && diasTotal1 < diasTotal5 && diasTotal1 < diasTotal6;
    		boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal2 < diasTotal4 && diasTotal2 < diasTotal5 && diasTotal2 < diasTotal6;
    		boolean valorOrdem3 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal3 < diasTotal5 && diasTotal3 < diasTotal6;
    		boolean valorOrdem4 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal4 <= diasTotal5 && diasTotal4 < diasTotal6;
    		boolean valorOrdem5 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal4 <= diasTotal5 && diasTotal5 <= diasTotal6;
    		
    		valoresValidos = valorOrdem1 && valorOrdem2 && valorOrdem3 && valorOrdem4 && valorOrdem5 && diasTotal1 > 0;
    	
    	} else if (tempValorParcela == 5) {
    		boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3 && diasTotal1 < diasTotal4 && diasTotal1 < diasTotal5;
    		boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal2 < diasTotal4 && diasTotal2 < diasTotal5;
    		boolean valorOrdem3 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal3 < diasTotal5;
    		boolean valorOrdem4 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal4 <= diasTotal5;
    		
    		valoresValidos = valorOrdem1 && valorOrdem2 && valorOrdem3 && valorOrdem4 && diasTotal1 > 0;
    	
    	} else if (tempValorParcela == 4) {
    		boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3 && diasTotal1 < diasTotal4;
    		boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal2 < diasTotal4;
    		boolean valorOrdem3 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4;
    		
    		valoresValidos = valorOrdem1 && valorOrdem2 && valorOrdem3 && diasTotal1 > 0;
    		
    	} else if (tempValorParcela == 3) {
    		boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3;
    		boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3;
    		
    		valoresValidos = valorOrdem1 && valorOrdem2 && diasTotal1 > 0;
    	
    	} else if (tempValorParcela == 2) {
    		valoresValidos = diasTotal1 <= diasTotal2 && diasTotal1 > 0;
    	
    	} else if (tempValorParcela == 1) {
    		valoresValidos = diasTotal1 > 0;
    	}
    	
    	return valoresValidos;    	
    }

	/**
	 * Same rules as validarVencimentosOrdem, but the number of slots comes from the highest slot
	 * with a positive count.
	 */
	private boolean validarVencimentos() {
    	boolean retorno = true;
    	
    	if (diasTotal6 > 0) {
			
			boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3 && diasTotal1 < diasTotal4 && diasTotal1 < diasTotal5 && diasTotal1 < diasTotal6;
			
			boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal2 < diasTotal4 && diasTotal2 < diasTotal5 && diasTotal2 < diasTotal6;
			
			boolean valorOrdem3 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal3 < diasTotal5 && diasTotal3 < diasTotal6;
			
			boolean valorOrdem4 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal4 <= diasTotal5 && diasTotal4 < diasTotal6;
			
			boolean valorOrdem5 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal4 <= diasTotal5 && diasTotal5 <= diasTotal6;
			
			retorno = valorOrdem1 && valorOrdem2 && valorOrdem3 && valorOrdem4 && valorOrdem5 && diasTotal1 > 0;
			
		} else if (diasTotal5 > 0) {
			
			boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3 && diasTotal1 < diasTotal4 && diasTotal1 < diasTotal5;
			
			boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal2 < diasTotal4 && diasTotal2 < diasTotal5;
			
			boolean valorOrdem3 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal3 < diasTotal5;
			
			boolean valorOrdem4 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal4 <= diasTotal5;
			
			retorno = valorOrdem1 && valorOrdem2 && valorOrdem3 && valorOrdem4 && diasTotal1 > 0;
			
		} else if (diasTotal4 > 0) {
			
			boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3 && diasTotal1 < diasTotal4;
			
			boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal2 < diasTotal4;
			
			boolean valorOrdem3 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4;
			
			retorno = valorOrdem1 && valorOrdem2 && valorOrdem3 && diasTotal1 > 0;
			
		} else if (diasTotal3 > 0) {
			
			boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3;
			
			boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3;
			
			retorno = valorOrdem1 && valorOrdem2 && diasTotal1 > 0;
			
		} else if (diasTotal2 > 0) {			
			retorno = diasTotal1 <= diasTotal2 && diasTotal1 > 0;
			
		} else if (diasTotal1 < 0) {
			retorno = false;
		} 
		
		return retorno;		
	}

    /**
     * Runs the checks below in order and stops at the first failing one, showing a dialog and
     * returning without touching balances or saving. Only when every check passes are the
     * debit/credit balances written, the order persisted, and either a pending client change
     * screen opened or the order finalized.
     */
    private void verificarPedido(double totalSaldoRca, double totalSaldoCliente) {
        if (usaMarkup) {
            if (!Utilitarios.getParametros().isPermiteVendaAbaixoMarkupMinimoPedido()) {

                int qtdItensAbaixoMarkup = Pedidos.validarPercentualMarkupItens(banco, nomeTabelaPedidosItens, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), pedido.getNumeroPedido());
                if (qtdItensAbaixoMarkup > 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(R.string.tituloAlertAtencao);
                    alert.setIcon(R.drawable.ic_atencao);
                    alert.setMessage(getResources().getString(R.string.mensagemAtencaoMarckupMinimoValidacaoItensPedido, qtdItensAbaixoMarkup));
                    alert.setPositiveButton("Ok", null);
                    alert.create().show();
                    return;
                }
                if (!Pedidos.validarPercentualMarkup(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume())) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(R.string.tituloAlertAtencao);
                    alert.setIcon(R.drawable.ic_atencao);
                    alert.setMessage(R.string.mensagemAtencaoMarckupMinimoPedido);
                    alert.setPositiveButton("Ok", null);
                    alert.create().show();
                    return;
                }

            }
        }
        if (tabelaPrecoCab.isHabilitaCmv()) {
            if (Pedidos.getPercentualCMV(pedido.getNumeroPedido(), banco, nomeTabelaPedidosItens, Utilitarios.getParametros().isTotalizaPelaQtdVolume()) > tabelaPrecoCab.getPercentualCmvMedioMaximo()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(R.string.mensagemAtencaoCmvMaximoPedido);
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }
        }
        if (Utilitarios.getParametros().isProdutoClassificacaoPed()) {
            // indexClassPed must point at a row of cClassificacaoPed here. At its initial -1 the
            // cursor would sit before the first row with nothing to read.
            cClassificacaoPed.moveToPosition(indexClassPed);
            StringBuilder msgErro = PedidosItens.getProdutosNaoValidosPelaClassificacaoPedido(banco, nomeTabelaPedidosItens, cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")), pedido.getNumeroPedido());
            if (msgErro.length() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getString(R.string.mensagemErrorClassPedProduto, msgErro.toString()));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }
        }
        if (Utilitarios.getParametros().isUsaFilialProduto()) {
            StringBuilder msgErro = PedidosItens.getProdutoIndisponivelFilial(banco, pedido.getCodFilial(), nomeTabelaPedidosItens, numeroPedido);
            if (msgErro.length() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getString(R.string.mensagemErrorProdutoEstoqueIndispFilial, msgErro.toString()));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }
        }
        if (classPedControlaEstoque || pedido.isValidouPedido()) {
            StringBuilder msgErro = PedidosItens.getProdutosIndisponivel(banco, nomeTabelaPedidosItens, numeroPedido);
            if (msgErro.length() > 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getString(R.string.mensagemErrorProdutoEstoqueIndisp, msgErro.toString()));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }
        }

        // 999 turns this check off. Otherwise the discount may not exceed the given percentage of
        // the order total. Example: 10 on a 500 total gives a limit of 0.10 * 500 = 50, so 60 is
        // rejected.
        if (Utilitarios.getParametros().getPercentualMaximoAbatimentoNaTroca() != 999) {
            double totalValorPedido = pedido.getTotalPedido();
            double percentualPermitido = Utilitarios.getParametros().getPercentualMaximoAbatimentoNaTroca() / 100.00;
            double limitePermitido = totalValorPedido * percentualPermitido;
            if (pedido.getAbatimento() > limitePermitido) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getResources().getString(R.string.mensagemErrorAbatimentoAcimaPermitido));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }

        }

        if (Utilitarios.getParametros().isValorMinimoPedidoPorAgrupamentoPedido()) {
            double valorMinimoAgrupamento = Pedidos.getValorMinimoAgrupamento(numeroPedido, pedido.getCodPrazoPag(), banco, nomeTabelaPedidosItens);
            if (valorMinimoAgrupamento > pedido.getTotalPedido()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getResources().getString(R.string.mensagemErrorValorAbaixoAgrupamento, Formatter.nfPreco.format(pedido.getTotalPedido()), Formatter.nfMonetario.format(valorMinimoAgrupamento)));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }
        }

        if ((cliente.isPromotorObrigatorio() || Utilitarios.getParametros().isUsaPromotorClienteProduto()) && (pedido.getCodPromotor() == null || pedido.getCodPromotor().equals(""))) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.tituloAlertErro);
            alert.setIcon(R.drawable.ic_error);
            alert.setMessage(getResources().getString(R.string.mensagemErrorPromotorInvalido));
            alert.setPositiveButton("Ok", null);
            alert.create().show();
            return;
        }

        // A comma is accepted as decimal separator, so "12,50" parses as 12.5. Any parse failure
        // shows the invalid-discount message. The value is stored on the order only when it does
        // not exceed valorMaximoAbatimentoDigitado.
        if (Utilitarios.getParametros().isUsaAbatimentoNoPedido() && editAbatimentoDigitado.getText().length() > 0) {

            try {
                double abatimentoDigitado = Double.parseDouble(editAbatimentoDigitado.getText().toString().replace(',', '.'));
                if (abatimentoDigitado > valorMaximoAbatimentoDigitado) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(R.string.tituloAlertErro);
                    alert.setIcon(R.drawable.ic_error);
                    alert.setMessage(getResources().getString(R.string.mensagemErrorAbatimentoPedidoAcimaPermitido));
                    alert.setPositiveButton("Ok", null);
                    alert.create().show();
                    editAbatimentoDigitado.requestFocus();
                    return;
                } else {
                    pedido.setAbatimentoDigitado(abatimentoDigitado);
                }

            } catch (Exception e) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getResources().getString(R.string.mensagemErrorAbatimentoInvalido));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                editAbatimentoDigitado.requestFocus();
                return;
            }
        }

        PedidosItens itens = new PedidosItens(banco, nomeTabelaPedidosItens);
        Cursor c = itens.getByPedido(pedido.getNumeroPedido());
        while (c.moveToNext()) {
            String codProduto = c.getString(c.getColumnIndex("CODPRODUTO_ORIGINAL"));
            String descProduto = c.getString(c.getColumnIndex("DESCRICAO_PRODUTO"));
            int politicaComercial = c.getInt(c.getColumnIndex("POLITICA_COMERCIAL"));
            String tipoDescpromix = c.getString(c.getColumnIndex("TIPO_DESCPROMIX"));

            // A zero or negative sale price blocks the order. The one exception is commercial
            // policy 5 with TIPO_DESCPROMIX "1".
            if (c.getDouble(c.getColumnIndex("PRECO_VENDA")) <= 0 && !(politicaComercial == 5 && tipoDescpromix.equals("1"))) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.tituloAlertErro);
                alert.setIcon(R.drawable.ic_error);
                alert.setMessage(getResources().getString(R.string.mensagemErrorAlterarPedidoProdutoInsisponivel, descProduto, codProduto));
                alert.setPositiveButton("Ok", null);
                alert.create().show();
                return;
            }
        }

        if (exigirJustificativaPedidoForaCerca && editJustificativaCercaVirtual.getText().toString().length() == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(R.string.tituloAlertErro);
            alert.setIcon(R.drawable.ic_error);
            alert.setMessage(getResources().getString(R.string.mensagemErrorSemJustificativaForaDaCercaVirtual, "esse PEDIDO"));
            alert.setPositiveButton("Ok", null);
            alert.create().show();
            return;
        }

        // A negative balance always moves the totals. A positive one counts toward the RCA only
        // when credit is granted at sale time, and toward the client only when the client gets
        // credit at typing. Example: balance -20 and RCA total 100 gives 80.
        if (pedido.getSaldoDebitoCredito() < 0 || Utilitarios.getParametros().isConcedeCreditoMomentoVenda()) {
            totalSaldoRca += pedido.getSaldoDebitoCredito();
        }
        if (pedido.getSaldoDebitoCredito() < 0 || cliente.isCreditoNaDigitacao()) {
            totalSaldoCliente += pedido.getSaldoDebitoCredito();
        }

        // Debit/credit is kept either on the client or on the RCA, never both; only one side is
        // updated and persisted.
        if (!cliente.isDebitoCreditoCliente()) {
            rca.setSaldoDebitoCredito(totalSaldoRca);
            rca.atualizarSaldoDebitoCredito(totalSaldoRca);

        } else {
            cliente.setSaldoDebitoCredito(totalSaldoCliente);
            Clientes clientes = new Clientes(banco);
            clientes.atualizarSaldoDebitoCredito(totalSaldoCliente, cliente.getCodCliente());

        }

        pedido.setControlaEstoque(classPedControlaEstoque);
        pedido.setStatus(0);
        pedido.setTabelaPrecoCab(tabelaPrecoCab);

        // Not sending is allowed when the classification permits it outright, or when it saves as
        // a budget while the order itself is not a budget.
        pedido.setPermiteNaoEnviar(classPedPerminiteNaoEnviarPedido != 0 || (classPedSalvaPedidoOrcamento && !classPedOrcamento));

        boolean bloquearEnvioPorRestricao = Utilitarios.getParametros().isBloqueiaEnvioPedidoClienteRestrito() && cliente.getRestricaoVenda();
        // Taxes are added back, so only the value without IPI and ICMS counts against credit.
        // Example: 1000 released, total 1200, IPI 100, ICMS 50 gives 1000 - 1200 + 150 = -50,
        // which blocks sending. A block only unchecks the send box; the order is still saved.
        boolean bloquearEnvioPorLimite = Utilitarios.getParametros().isBloqueiaEnvioPedidoLimiteCreditoAtingido() && saldoLiberadoCliente - pedido.getTotalPedido() + pedido.getValorIpi() + pedido.getValorIcms() < 0;
        if (bloquearEnvioPorRestricao || bloquearEnvioPorLimite) {
            ckEnviarPedido.setChecked(false);
        }

        // Items and order state are written before branching, so the change screens below open on
        // an already updated order.
        pedido.atualizarPedido(nomeTabelaPedidosItens, this);
        atualizarPedidoOrcamento();
        int isObrigatoriaPedente = Alteracao.isObrigatoriaPedente(banco, cliente.getCodCliente());
        // A value of exactly 1 opens that single mandatory change by its code. Any other positive
        // value opens the list of changes. Zero or less finalizes right away.
        if (isObrigatoriaPedente == 1) {
            String codigo = Alteracao.getCodAlteracaoPendenteObrigatoria(banco, cliente.getCodCliente());
            Intent intent = new Intent(FrmPedido.this, FrmAlteracao.class);
            intent.putExtra("CODALTERACAO", codigo);
            intent.putExtra("CODCLIENTE", cliente.getCodCliente());
            intent.putExtra("NUMERO_REFERENCIA", pedido.getNumeroPedido());
            startActivityForResult(intent, 999);
        } else if (isObrigatoriaPedente > 0) {
            Intent intent = new Intent(FrmPedido.this, FrmAlteracoes.class);
            intent.putExtra("CODCLIENTE", cliente.getCodCliente());
            intent.putExtra("NUMERO_REFERENCIA", pedido.getNumeroPedido());
            startActivityForResult(intent, 999);
        } else {
            finalizarPedido();
        }

    }

    /**
     * Saves the order, stores the GPS point when the parameter is 1 or 2 and a location was
     * captured, and optionally sends. It then writes one history entry and closes the screen.
     */
    private void finalizarPedido() {
        pedido.salvar();

        if (Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 1
                || Utilitarios.getParametros().getGravarCoordenadaGpsPedido() == 2) {
            if (geolocalizacao != null) {
                geolocalizacao.setJustificativa(editJustificativaCercaVirtual.getText().toString());
                GeoLocalizacao.cadastrar(geolocalizacao, banco, pedido.isEnviar(), 1);
            }
        }

        // Result 1 means saved. salvarEnviar may replace it with 2 for an existing order.
        setResult(1);
        resultado = 1;

        //AQUI DEVE ENVIAR PEDIDO	
        if (enviarPedido) {
            salvarEnviar();
        }

        PedidoHistorico historico = new PedidoHistorico();
        // Only the first matching case is recorded: new, then duplicated and not yet sent, then
        // altered after sending, then altered.
        if (pedidoNovo) {
            historico.insert(numeroPedido, rca.getCodRca(), new Date(), getString(R.string.mensagemInformacaoPedidoDigitado, Formatter.nfPreco.format(pedido.getTotalPedido())), banco);
        } else if (duplicar && !pedidoEnviado) {
            historico.insert(numeroPedido, rca.getCodRca(), new Date(), getString(R.string.mensagemInformacaoPedidoDuplicado, Formatter.nfPreco.format(pedido.getTotalPedido())), banco);
        } else if (pedidoEnviado) {
            historico.insert(numeroPedido, rca.getCodRca(), new Date(), getString(R.string.mensagemInformacaoPedidoAlteradoDepoisEnviado, Formatter.nfPreco.format(pedido.getTotalPedido())), banco);
        } else {
            //alterou
            historico.insert(numeroPedido, rca.getCodRca(), new Date(), getString(R.string.mensagemInformacaoPedidoAlterado, Formatter.nfPreco.format(pedido.getTotalPedido())), banco);
        }

        finish();
    }

    /**
     * Existing orders first get their drawings and temporary table copied to the permanent storage
     * and report result 2. New orders skip the copy. The send screen is opened in both cases.
     */
    private void salvarEnviar() {
        if (!pedidoNovo) {
            copiaArquivosdeTempPastaDesenhos();
            Pedidos.copiarPedidoTabelaTemporariaFixa(pedido.getNumeroPedido(), banco, "Frm Pedido salvarEnviar");
            setResult(2);
            resultado = 2;
        }
        //Envia atraves da outra tela
        FrmEnviarPedido.startActivity(FrmPedido.this, pedido, tituloEnviarAgora, iconeEnviarAgora);
    }

    /**
     * Asks for confirmation. Only on "Sim" are the order, its items, any referenced order and its
     * drawing files removed and the screen closed as canceled.
     */
    private void cancelarPedido() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PedidosLog.registrar(1, pedido.getNumeroPedido(),
                        pedidoNovo ? "Botão.Cancelar [NOVO]" : "Botão.Cancelar [ALTERAÇÃO]", banco);

                // "0" is the stock choice used when no order classification is selected.
                String qualEstoque = "0";
                if (indexClassPed >= 0) { //Tem classificacao de pedido para esse pedido 
                    // Reads the classification cursor at its current position, which is not moved
                    // here.
                    qualEstoque = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("QUAL_ESTOQUE"));
                    classPedGeraDebito = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("GERA_DEBITO"));
                }

                pedido.delete(cliente, pedido.getNumeroPedido(), qualEstoque, classPedControlaEstoque);

                pItens.deleteByPedido(pedido.getNumeroPedido());

                // A duplicate leaves its source order untouched. Only a non-duplicate with a
                // reference cancels that referenced order and restores its balance.
                if (pedido.getNumeroPedidoReferencia() != null
                        && pedido.getNumeroPedidoReferencia().length() > 0
                        && !duplicar) {

                    //Cancela o pedido de referencia
                    pedido.cancelarPedido(false, pedido.getNumeroPedidoReferencia());

                    //Atualiza o saldo
                    pedido.atualizarSaldoDebitoCredito(cliente, pedido, true);

                }

                //Apaga os arquivos de desenho do pedido
                File[] arquivos = null;
                File s = null;
                FileFilter filtroArquivos = new FileFilter() {

                    @Override
                    public boolean accept(File file) {

                        // Prefix match: every file whose name begins with the order number is
                        // deleted.
                        return file.getName().startsWith(numeroPedido);
                    }
                };

                s = new File(nomePastaDesenhos);
                arquivos = s.listFiles(filtroArquivos);

                for (File arquivo : arquivos) {
                    if (arquivo.exists()) {
                        arquivo.delete();
                    }
                }

                setResult(Activity.RESULT_CANCELED);
                resultado = Activity.RESULT_CANCELED;
                recuperacaoPedidoOnStop = false;
                PathUtils.limparPastas();
                finish();
            }
        };

        // The message depends on whether the order is new, a copy of another order, or an existing
        // order being altered.
        String mensagem = "Deseja cancelar as alterações feitas no pedido?";
        if (pedidoNovo) {
            mensagem = "Deseja cancelar o pedido?";
        } else if (pedido.getNumeroPedidoReferencia().length() > 0 && duplicar) {
            mensagem = "Deseja cancelar a copia do pedido?";
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this).setMessage(mensagem).setTitle(R.string.tituloAlertConfirmacao)
                .setIcon(R.drawable.ic_confirmacao).setPositiveButton("Sim", listener).setNegativeButton("Não", null);
        alert.create().show();
    }

	// eventos

	@Override
	/**
	 * recebe a resposta de outros formulários
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent dados) {
		// Stays 0 when the reply has no extras or no "INDEX", so the listener then gets the first
		// row.
		int index = 0;
		try {
			index = dados.getExtras().getInt("INDEX");
		} catch (Exception e) {
		}
		// Request codes are tested before result codes, so results 1, 2, 3 and 10 reach the
		// generic branches below only for request codes not listed here.
		if (requestCode == 100) {
			// Codes 100 to 1200 each belong to one picker dialog. Result 1 passes the chosen index
			// to that dialog's listener as if the row had been tapped there.
			if (resultCode == 1) {
				eventoTabelaPreco.onClick(aTabelaPreco, index);
			}
		} else if (requestCode == 200) {
			if (resultCode == 1) {
				eventoFilial.onClick(aFilial, index);
			}
		} else if (requestCode == 300) {
			if (resultCode == 1) {
				eventoPromotor.onClick(aPromotor, index);
			}
		} else if (requestCode == 400) {
			if (resultCode == 1) {
				eventoTipoFrete.onClick(aTipoFrete, index);
			}
		} else if (requestCode == 500) {
			if (resultCode == 1) {
				eventoTransportadora.onClick(aTransportadora, index);
			}
		} else if (requestCode == 600) {
			if (resultCode == 1) {
				eventoClassificacaoPed.onClick(aClassificacaoPed, index);
			}
		} else if (requestCode == 700) {
			if (resultCode == 1) {
				eventoPrazoPag.onClick(aPrazoPag, index);
			}
		} else if (requestCode == 800) {
			if (resultCode == 1) {
				eventoFormaPag.onClick(aFormaPag, index);
			}
		} else if (requestCode == 900) {
			if (resultCode == 1) {
				eventoPortador.onClick(aPortador, index);
			}
		} else if (requestCode == 1000) {
			if (resultCode == 1) {
				eventoResponsavel.onClick(aResponsavel, index);
			}
		} else if (requestCode == 1100) {
			if (resultCode == 1) {
				eventoMotorista.onClick(aMotorista, index);
			}
		} else if (requestCode == 1200) {
			if (resultCode == 1) {
				eventoVeiculo.onClick(aVeiculo, index);
			}
		} else if (requestCode == 99) {
			cTitulos = new Titulos(BancoDeDados.getInstance(this))
					.retornarTitulosPorCliente(cliente.getCodCliente());
			((TitulosClienteAdapter) listTitulos.getAdapter())
					.atualizarLista(cTitulos);
		} else if (resultCode == 3) {
			String codProduto = dados.getExtras().getString("CODPRODUTO");
			int politicaComercial = dados.getExtras().getInt(
					"POLITICA_COMERCIAL");
			String codPcom = null;
			// CODPCOM is read only for policies 2 and 5, and TIPO_DESC and PRI_SEC only for policy
			// 5. Otherwise they go to deleteByPedido as null.
			if ((politicaComercial == 2) || (politicaComercial == 5)) {
				codPcom = dados.getExtras().getString("CODPCOM");
			}
			String tipoDesc = null;
			String priSec = null;
			if (politicaComercial == 5) {
				tipoDesc = dados.getExtras().getString("TIPO_DESC");
				priSec = dados.getExtras().getString("PRI_SEC");
			}
			new PedidosItens(this.banco, this.nomeTabelaPedidosItens)
					.deleteByPedido(this.numeroPedido, codProduto, codPcom,
							politicaComercial, tipoDesc, priSec);
			atualizarPedidoItens(true);
		} else if (requestCode == 999) {
			// The order is finalized only when no mandatory change is pending for the customer (a
			// count of 0).
			if (Alteracao
					.isObrigatoriaPedente(this.banco, cliente.getCodCliente()) == 0) {
				finalizarPedido();
			}
		} else if ((resultCode == 1)
				|| ((resultCode == 10) && (dados
						.getExtras().getBoolean("ATUALIZOU")))) {
			atualizarPedidoItens(true);
		} else if (resultCode == 2) {
			String codProduto = dados.getExtras().getString(
					"PRODUTO_CODPRODUTO");
			String desenhoTecnico = dados.getExtras().getString(
					"PRODUTO_DESENHO_TECNICO");
			String existeDesenho = dados.getExtras().getString(
					"PRODUTO_EXISTE_DESENHO");
			int sequencial = dados.getExtras().getInt("PRODUTO_SEQUENCIAL");

			String nomeDesenho = null;
			// An existence flag of "0" stores a null drawing name. Any other value keeps the name
			// that was passed in.
			if (!existeDesenho.equals("0")) {
				nomeDesenho = desenhoTecnico;
			}
			PedidosItens.atualizarTemDesenhoTecnico(this.banco,
					this.numeroPedido, codProduto, nomeDesenho, existeDesenho,
					sequencial, nomeTabelaPedidosItens);
			atualizarPedidoItens(true);
		}
	}

	@Override
	public void finish() {
		// Reinicia o flag de recuperação do pedido
		if(recuperacaoPedidoOnStop){
			recuperacaoPedidoOnStop = false;
		}
		// Order files and rows are copied back only for an existing order whose result is 1. The
		// files go first because that step reads the drawing names from TB_PEDIDOS_ITENS_TEMP,
		// which the cleanup below empties.
		if (this.resultado == 1 && !this.pedidoNovo) {
			copiaArquivosdeTempPastaDesenhos();
			Pedidos.copiarPedidoTabelaTemporariaFixa(pedido.getNumeroPedido(),
					this.banco, "Frm Pedido finish");
		}
		// This cleanup runs on every exit, saved or cancelled, so no temporary rows or next-order
		// marks are left for the next order.
		Pedidos.deletePedidosNaoFinalizados(this.banco);
		Pedidos.deleteDadosTabelaTemporaria(this.banco);
		Produtos.excluirMarcacaoProximoPedido(banco);
		Log.i("FrmPedido", "finish");
		super.finish();
	}

	/**
	 * Copia os desenhos dos itens do pedido da pasta de desenhos para a pasta
	 * temporária
	 */
	private void copiaArquivosdeDesenhosPastaTemp() {
		// The folders are cleared first so the temporary folder holds only this order's drawings.
		// Items whose file is missing are skipped, and a failed copy is ignored, leaving the other
		// items to be copied.
		PathUtils.limparPastas();
		Cursor listaItensDir = PedidosItens
				.getByPedido(banco, this.numeroPedido,
						this.nomeTabelaPedidosItens);
		for (boolean temItem = listaItensDir.moveToFirst(); temItem; temItem = listaItensDir
				.moveToNext()) {
			String desenhoTecnico = listaItensDir
					.getString(listaItensDir
							.getColumnIndex("NOME_DESENHO_TECNICO"));
			File file = new File(PathUtils.getPastaArquivosDesenho()
					+ desenhoTecnico);
			if (file.exists()) {
				try {
					FileCopy.copy(file.getPath(),
							PathUtils.getPastaArquivosTMP() + desenhoTecnico);
				} catch (IOException e) {}
			}
		}
		listaItensDir.close();
	}

	/**
	 * Apaga da pasta de desenhos todos os arquivos cujo nome começa com o
	 * número do pedido e copia para ela os desenhos da pasta temporária
	 */
	private void copiaArquivosdeTempPastaDesenhos() {
		FileFilter fileFilter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				// Selects every file in the drawings folder whose name starts with the order
				// number. They are deleted so that only the drawings still listed in the temporary
				// items table remain.
				return file.getName().startsWith(FrmPedido.this.numeroPedido);
			}
		};
		File[] files = new File(PathUtils.getPastaArquivosDesenho())
				.listFiles(fileFilter);
		for (File file : files) {
			if (file.exists()) {
				file.delete();
			}
		}
		Cursor itens = PedidosItens
				.getByPedido(banco, numeroPedido, "TB_PEDIDOS_ITENS_TEMP");
		for (boolean temItem = itens.moveToFirst(); temItem; temItem = itens.moveToNext()) {
			String desenhoTecnico = itens.getString(itens
					.getColumnIndex("NOME_DESENHO_TECNICO"));
			File file = new File(PathUtils.getPastaArquivosTMP()
					+ desenhoTecnico);
			if (file.exists()) {
				try {
					FileCopy.copy(file.getPath(),
							PathUtils.getPastaArquivosDesenho() + desenhoTecnico);
				} catch (IOException e) {}
			}
		}
		itens.close();
		// Clears the temporary folder once its files have been copied back.
		PathUtils.limparPastas();
	}

	/**
	 * Removes a single drawing file from nomePastaDesenhos. A missing file is ignored.
	 */
	public void excluiDesenho(String nomeDesenho) {
		File file = new File(nomePastaDesenhos + nomeDesenho);
		if (file.exists()) {
			file.delete();
		}
	}

	private void excluirTodosItensPedido() {
		Cursor listaItensDir = PedidosItens
				.getByPedido(banco, this.numeroPedido,
						this.nomeTabelaPedidosItens);
		// The drawing files are deleted before the rows, because only the rows hold their names.
		for (boolean temItem = listaItensDir.moveToFirst(); temItem; temItem = listaItensDir
				.moveToNext()) {
			excluiDesenho(listaItensDir
					.getString(listaItensDir
							.getColumnIndex("NOME_DESENHO_TECNICO")));
		}
		this.pItens.deleteByPedido(this.pedido.getNumeroPedido());
		this.atualizarPedidoItens(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/**
		 * se o botão voltar for pressionado usar a nossa implementação
		 * personalizada
		 * 
		 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelarPedido();
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> a_adapterView, View a_view,
			int a_posicao, long a_id) {
		Log.i("FrmPedido", "onItemClick");
		if (a_adapterView == listItensPedido) {
			View view = listItensPedido.getChildAt(0);
			// Keeps the pixel offset of the first visible row, or 0 when the list shows no row.
			top = (view == null) ? 0 : view.getTop();
			WidgetQuickAction qa = new WidgetQuickAction(this);
			WidgetQuickActionItem itemExcluirPedidoItem = new WidgetQuickActionItem(
					a_posicao, "Excluir", getResources().getDrawable(
							R.drawable.ic_pedido_excluir));
			WidgetQuickActionItem itemEditarPedidoItem = new WidgetQuickActionItem(
					a_posicao, "Alterar", getResources().getDrawable(
							R.drawable.ic_pedido_alterar));
			WidgetQuickActionItem itemExcluirDesenho = new WidgetQuickActionItem(
					a_posicao, "Alerta", getResources().getDrawable(
							R.drawable.ic_alerta));
			WidgetQuickActionItem itemVisualizarDesenho = new WidgetQuickActionItem(
					a_posicao, "Desenho", getResources().getDrawable(
							R.drawable.ic_desenho_tecnico));
			WidgetQuickActionItem itemProdutoClassificacao = new WidgetQuickActionItem(
					a_posicao, "Classificação", getResources().getDrawable(
							R.drawable.ic_classificar_produto));
			WidgetQuickActionItem itemPedidosTroca = new WidgetQuickActionItem(
					a_posicao, Utilitarios.getParametros().getLegendaTroca(),
					getResources().getDrawable(R.drawable.ic_troca));

			// The cursor must sit on the tapped row before QUANTIDADE_TROCA is read.
			cItens.moveToPosition(a_posicao);
			// Excluir and Alterar are always offered. The other actions show only when the row
			// displays the matching icon or has an exchange quantity above 0.
			qa.addActionItem(itemExcluirPedidoItem);
			qa.addActionItem(itemEditarPedidoItem);
			boolean imagemTroca = cItens
					.getDouble(cItens
							.getColumnIndex("QUANTIDADE_TROCA")) > 0;
			boolean existeDivergencia = a_view
					.findViewById(
							R.id.FrmPedido_listItensPedido_Item_imgDivergenciaQtdAtendida)
					.getVisibility() == View.VISIBLE;
			if (existeDivergencia) {
				qa.addActionItem(itemExcluirDesenho);
			}
			boolean temDesenho = a_view
					.findViewById(
							R.id.FrmPedido_listItensPedido_Item_imgTemDesenhoTecnico)
					.getVisibility() == View.VISIBLE;
			if (temDesenho) {
				qa.addActionItem(itemVisualizarDesenho);
			}
			boolean estaClassificado = a_view
					.findViewById(
							R.id.FrmPedido_listItensPedido_Item_imgProdutoClassificado)
					.getVisibility() == View.VISIBLE;
			if (estaClassificado) {
				qa.addActionItem(itemProdutoClassificacao);
			}
			if (imagemTroca) {
				qa.addActionItem(itemPedidosTroca);
			}
			qa.show(a_view);
			qa.setOnActionItemClickListener(this);
		} else if (a_adapterView == listTitulos) {
			Intent intent = new Intent(this, FrmVisualizarTitulo.class);
			Bundle dadosExtras = new Bundle();
			cTitulos.moveToPosition(a_posicao);

			dadosExtras.putString("CODCLIENTE",
					cTitulos.getString(cTitulos
							.getColumnIndex("CODCLIENTE")));
			dadosExtras.putString("CODTITULO", cTitulos.getString(cTitulos
					.getColumnIndex("CODTITULO")));

			intent.putExtras(dadosExtras);
			// Request 99 is used only when title settlement is enabled, so the title list is
			// reloaded on return only in that case.
			if(Utilitarios.getParametros().isHabilitaBaixaTitulo()){
				this.startActivityForResult(intent, 99);
			} else {
				startActivity(intent);
			}

		}
	}
	
	/**
	 * Reads the current row of cClassificacaoPed, so the caller must first move the cursor to the
	 * chosen classification. Integer flags count as true only when equal to 1, and ORCAMENTO is
	 * compared as the string "1".
	 */
	private void carregarClassificacaoPed() {
		this.classPedDescricao = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("DESCRICAO"));
		this.classPedQualEstoque = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("QUAL_ESTOQUE"));
		this.classPedGeraDebito = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("GERA_DEBITO"));
		this.classPedSalvaSaldoNegativo = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("SALVA_SALDO_NEGATIVO")) == 1;
		this.classPedPerminiteNaoEnviarPedido = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("PERMITE_NAO_ENVIAR"));
		this.classPedSalvaPedidoOrcamento = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("SALVA_PEDIDO_ORCAMENTO")) == 1;
		this.classPedCalcularSt = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("CALCULAR_ST")) == 1;
		this.classPedOrcamento = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("ORCAMENTO")).equals("1") ? true : false;
		// Runs after the fields above because mode 2 reads CONTROLA_ESTOQUE from the same cursor
		// row.
		verificaPorOndeControlaEstoque();
		Log.i("classPedControlaEstoque",String.valueOf(classPedControlaEstoque));
	}

	/**
	 * Parameter modes: 1 always controls stock. 2 follows the classification row. 3 controls stock
	 * when the billing date is not later than now. Any other value turns control off.
	 */
	private void verificaPorOndeControlaEstoque() {
		if (Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 2) { // Este identificador é referente ao parâmetro que indica se o controle é feito pela classificação do pedido
			classPedControlaEstoque = cClassificacaoPed.getInt(cClassificacaoPed.getColumnIndex("CONTROLA_ESTOQUE")) == 1;
		} else if (Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 3) { // Este identificador é referente ao parâmetro que indica se o controle é feito pela data de faturamento do pedido: se não for posterior à atual ele controla o estoque
			try {
				classPedControlaEstoque = pedido.getDataFaturamento().getTime() <= new Date().getTime();
			} catch (Exception e) {
				// With no billing date, or if reading it fails, stock is controlled.
				classPedControlaEstoque = true;
			}
		}  else {
			classPedControlaEstoque = (Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 1);
		}
		String isControlaEstoque = "";
		if(classPedControlaEstoque) {
			isControlaEstoque = "SIM";
		} else {
			isControlaEstoque = "NÃO";
		}
		Log.i("classPedControlaEstoque",isControlaEstoque);
	}

	/**
	 * Handles a quick-action on an item row. The cursor is moved to the row first, because every
	 * branch reads its columns from it.
	 */
	@Override
	public void onItemClick(WidgetQuickAction widget, int position, int posicaoItem) {
		cItens.moveToPosition(posicaoItem);
		String codProduto = cItens.getString(cItens.getColumnIndex("CODPRODUTO"));
		int sequencial = cItens.getInt(cItens.getColumnIndex("SEQUENCIAL"));
		String desenhoTecnico = cItens.getString(cItens.getColumnIndex("TEM_DESENHO_TECNICO"));
		String nomeDesenhoTecnico = cItens.getString(cItens.getColumnIndex("NOME_DESENHO_TECNICO"));
		String codPcom = cItens.getString(cItens.getColumnIndex("CODPCOM"));
		String tipoDescProgressivo = cItens.getString(cItens.getColumnIndex("TIPO_DESCPROMIX"));
		String priSec = cItens.getString(cItens.getColumnIndex("PRI_SEC"));
		int politicaComercial = cItens.getInt(cItens.getColumnIndex("POLITICA_COMERCIAL"));
		if (widget.getActionItem(position).getTitle().equals("Excluir")) {
			// remove o desenho tecnico do item como tambem a imagem de referencia
			if (desenhoTecnico != null && desenhoTecnico.equals("1")) {
				excluiDesenho(nomeDesenhoTecnico);
			}
			pItens.deleteByPedido(pedido.getNumeroPedido(), codProduto, codPcom, politicaComercial, sequencial, tipoDescProgressivo);
			System.gc();
		} else if (widget.getActionItem(position).getTitle().equals("Alterar")) {
			// Passes the current number of item rows as the order's item count.
			int quantidade = cItens == null ? 0 : cItens.getCount();
			buscaProdutoPorCodigo(this,quantidade, banco, codProduto, cliente, pItens, colunaPreco, classPedQualEstoque, saldoLiberadoCliente, opRetorno, encargosPrazoSelecionado, nomeTabelaPedidosItens, pedido.getNumeroPedido(),
					pedido.getTotalPedido(), cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("CODCLASSIFICACAOPED")), pedido.getCodFilial(), codFilialOriginal,false,0.00, classPedCalcularSt,codTabelaPrecoSelecionada, classPedControlaEstoque, codPromotorSelecionado, politicaComercial, codPcom,codPrazoPagSelecionado,priSec, tabelaPrecoCab);
		} else if (widget.getActionItem(position).getTitle().equals("Alerta")) {
			String mensagem = "";
			String itemDivergente = cItens.getString(cItens.getColumnIndex("ITEM_DIVERGENTE"));
			String descricaoProduto = cItens.getString(cItens.getColumnIndex("DESCRICAO_PRODUTO"));
			cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true);
			if (itemDivergente.equals("1")) {
				mensagem += String.format(getResources().getString(R.string.mensagemErrorTabelaPrecoProdutoPercentualInvalido), descricaoProduto,
						descricaoTabelaPrecoSelecionada, "acréscimo");
			} else if (itemDivergente.equals("2")) {
				mensagem += String.format(getResources().getString(R.string.mensagemErrorTabelaPrecoProdutoPercentualInvalido), descricaoProduto,
						descricaoTabelaPrecoSelecionada, "desconto");
			} else if (itemDivergente.equals("3")) {
				mensagem += String.format(getResources().getString(R.string.mensagemErrorTabelaPrecoProdutoInvalido), descricaoProduto,
						descricaoTabelaPrecoSelecionada);
			} else if (itemDivergente.equals("4")) {
				mensagem += String.format(getResources().getString(R.string.mensagemErrorPromotorClienteProdutoInvalido), descricaoProduto, nomePromotorSelecionado);
			} else if (itemDivergente.equals("5")) {
				mensagem += String.format(getResources().getString(R.string.mensagemErrorPromocaoIndisponivelPrazoProdutoInvalido), Utilitarios.getParametros().getLegendaPoliticaComercial1(), descricaoProduto, nomePrazoPagSelecionado);
			} else if (itemDivergente.equals("6")) {
				mensagem += String.format(getResources().getString(R.string.mensagemErrorProdutoInvalido), descricaoProduto);
			}
			// validacao de estoque 
			double qtdPedida = cItens.getDouble(cItens.getColumnIndex("QUANTIDADE_PEDIDO"));
			double qtdTroca = cItens.getDouble(cItens.getColumnIndex("QUANTIDADE_TROCA"));
			double qtdDisponivel = cItens.getDouble(cItens.getColumnIndex("QUANTIDADE_DISPONIVEL"));
			// When the order type doesn't control stock, exchange quantity doesn't count against
			// availability. With 10 ordered, 3 exchanged and 12 available, the alert shows only
			// when stock is controlled (13 > 12).
			if (!classPedControlaEstoque) {
				qtdTroca = 0;
			}
			double qtdEstoquePendente = qtdPedida + qtdTroca;

			if (qtdEstoquePendente > qtdDisponivel) {
				Produtos produtos = null;
				ProdutoBase produto = null;
				produtos = new Produtos(banco);
				try {
					produto = produtos.getByCodigo(codProduto, false, false, pedido.getCodFilial(), this.cliente.getCodCliente())[0];

					// Takes the date from the first 10 characters of the formatted text and the
					// time from position 11 on.
					String temp = Formatter.sdfDateTimeBR.format(produto.getDataHoraAtualizacao());
					mensagem += "Validação em " + temp.substring(0, 10) + " as " + temp.substring(11) + " retornou: \n";
					mensagem += " " + "\n";

				} catch (Exception exce) {
					// This assigns rather than appends, so any divergence text built above is
					// dropped when the product lookup or date formatting fails.
					mensagem = "Data e Hora da validação indisponível! \n\n";
				}
				// An available quantity of -1 means the item could not be validated, so no
				// quantity breakdown is shown.
				if (qtdDisponivel != -1) {
					if (qtdEstoquePendente != qtdDisponivel) {
						if (qtdPedida > 0) {
							mensagem += "Qtd. Venda: " + Formatter.nfQuantidade.format(qtdPedida) + "\n";
						}
						if (qtdTroca > 0) {
							mensagem += "Qtd. " + Utilitarios.getParametros().getLegendaTroca() + ": " + Formatter.nfQuantidade.format(qtdTroca) + "\n";
						}
						mensagem += "Qtd. Disponível: " + Formatter.nfQuantidade.format(qtdDisponivel);
					}
				} else {
					mensagem += "Não foi possivel validar o item do pedido!\n";
				}
			} else {
				// Divergences 3 to 6 and a null divergence skip the branch check. The check also
				// needs a branch on the order and the branch-per-product parameter.
				if((itemDivergente != null && !itemDivergente.equals("3") && !itemDivergente.equals("4") && !itemDivergente.equals("5") && !itemDivergente.equals("6")) && pedido.getCodFilial() != null && Utilitarios.getParametros().isUsaFilialProduto()){
					if(!PedidosItens.isProdutoDisponivelFilial(banco, pedido.getCodFilial(), codProduto)){
						mensagem += descricaoProduto+"\n\n";
						mensagem += "Produto indisponível na filial selecionada!";
					}else{
						// The result holds sales quantity at index 0, exchange at 1 and stock at
						// 2.
						double[] estoque = PedidosItens.getProdutosEstoqueIndisponivel(banco, nomeTabelaPedidosItens, numeroPedido, pedido.getCodFilial(), classPedQualEstoque, codProduto, pedidoNovo, sequencial);
						double estoqueVenda = estoque[0];
						double estoqueTroca = estoque[1];
						double estoqueEstoque = estoque[2];
						mensagem += descricaoProduto+"\n\n";
						if(estoqueVenda > 0){
							mensagem += "Qtd. Venda: " + Formatter.nfQuantidade.format(estoqueVenda) + "\n";
						}
						if(estoqueTroca > 0){
							mensagem += "Qtd. " + Utilitarios.getParametros().getLegendaTroca() + ": " + Formatter.nfQuantidade.format(estoqueTroca) + "\n";
						}
						mensagem += "Qtd. Estoque: " + Formatter.nfQuantidade.format(estoqueEstoque);
					}
				}
			}

			// Shown even when no message was built.
			new AlertDialog.Builder(this).setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_alerta).setMessage(mensagem).setPositiveButton("Ok", null)
					.create().show();
		} else if (widget.getActionItem(position).getTitle().equals("Desenho")) {
			// recupera o desenho tecnico relacionado ao produto
			String desenhoTecnicoOriginal = cItens.getString(cItens.getColumnIndex("NOME_DESENHO_TECNICO"));
			String file = desenhoTecnicoOriginal;

			Produtos produtos = new Produtos(banco);
			ProdutoBase[] produto = produtos.getByCodigo(codProduto, false, false, pedido.getCodFilial(), this.cliente.getCodCliente());
			// Se o desenho nao existir, gera o nome de um novo arquivo
			if (file == null) {
				// A drawing with no stored name gets one from order, product and sequence. Order
				// "123", product "A1", sequence 2 give "123_A1_2.jpg".
				file = numeroPedido + "_" + codProduto + "_" + sequencial + ".jpg";

			}
			// chama a tela de desenho tecnico jogando o nome do arquivo de
			// referencia
			Intent i = new Intent(this, FrmDesenhoTecnico.class);
			Log.i("ParaOndeSalvar", this.nomePastaDesenhos + file);
			// The folder name is joined directly to the file name, so it has to end with a path
			// separator.
			i.putExtra("DESENHO_TECNICO", this.nomePastaDesenhos + file);
			// The mandatory-drawing flag is only sent when the product is found.
			if (produto.length > 0) {
				i.putExtra("DESENHO_TECNICO_OBRIGATORIO", produto[0].getDesenhoTecnicoObrigatorio().equals("1"));
			}

			i.putExtra("PRODUTO_CODPRODUTO", codProduto);
			i.putExtra("PRODUTO_SEQUENCIAL", sequencial);

			this.startActivityForResult(i, 0);
		} else if (widget.getActionItem(position).getTitle().equals("Classificação")) {
			String descricaoClassificacao = cItens.getString(cItens.getColumnIndex("DESCRICAO_CLASSIFICACAOPROD"));
			double larguraMM = cItens.getDouble(cItens.getColumnIndex("LARGURA_MM"));
			double comprimentoMM = cItens.getDouble(cItens.getColumnIndex("COMPRIMENTO_MM"));
			double alturaMM = cItens.getDouble(cItens.getColumnIndex("ALTURA_MM"));
			double espessuraMM = cItens.getDouble(cItens.getColumnIndex("ESPESSURA_MM"));
			double fundoMM = cItens.getDouble(cItens.getColumnIndex("FUNDO_MM"));
			double calculadoPeso = cItens.getDouble(cItens.getColumnIndex("CALCULADO_PESO"));
			double calculadoUnidade1 = cItens.getDouble(cItens.getColumnIndex("CALCULADO_UNIDADE_1"));
			double calculadoUnidade2 = cItens.getDouble(cItens.getColumnIndex("CALCULADO_UNIDADE_2"));
			StringBuilder mensagem = new StringBuilder();
			mensagem.append(descricaoClassificacao).append(System.getProperty("line.separator"));
			mensagem.append(System.getProperty("line.separator"));
			if (larguraMM > 0) {
				// Every '.' is removed from the formatted value, so "1.250" is shown as "1250".
				mensagem.append("Largura: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(larguraMM).replace(".", "")).append(System.getProperty("line.separator"));
			}
			if (comprimentoMM > 0) {
				mensagem.append("Comprimento: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(comprimentoMM).replace(".", "")).append(
						System.getProperty("line.separator"));
			}
			if (alturaMM > 0) {
				mensagem.append("Altura: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(alturaMM).replace(".", "")).append(System.getProperty("line.separator"));
			}
			if (espessuraMM > 0) {
				mensagem.append("Espessura: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(espessuraMM).replace(".", "")).append(
						System.getProperty("line.separator"));
			}
			if (fundoMM > 0) {
				mensagem.append("Fundo: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundoMM).replace(".", "")).append(System.getProperty("line.separator"));
			}
			if (calculadoUnidade1 > 0) {
				mensagem.append("Unidade 1: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoUnidade1).replace(".", "")).append(
						System.getProperty("line.separator"));
			}
			if (calculadoUnidade2 > 0) {
				mensagem.append("Unidade 2: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoUnidade2).replace(".", "")).append(
						System.getProperty("line.separator"));
			}
			if (calculadoPeso > 0) {
				mensagem.append("Peso: ").append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoPeso).replace(".", "")).append(System.getProperty("line.separator"));
			}
			// Never empty here, since two separators are always appended. The substring drops one
			// character, which removes the whole trailing separator only when it is one character
			// long.
			if (!mensagem.toString().equals("")) {
				new AlertDialog.Builder(this).setTitle("Classificação do Produto").setIcon(R.drawable.ic_classificar_produto).setMessage(
						mensagem.substring(0, mensagem.length() - 1)).setPositiveButton("Ok", null).create().show();
			}
		} else if (widget.getActionItem(position).getTitle().equals(Utilitarios.getParametros().getLegendaTroca())) {
			double qtdTroca = cItens.getDouble(cItens.getColumnIndex("QUANTIDADE_TROCA"));
			String motivoTroca = cItens.getString(cItens.getColumnIndex("DESCRICAO_TROCA"));
			String dataTroca = cItens.getString(cItens.getColumnIndex("DATA_TROCA"));
			String mensagem = "";
			if (qtdTroca > 0) {
				mensagem = "Qtd. da " + Utilitarios.getParametros().getLegendaTroca() + " : " + Formatter.nfQuantidade.format(qtdTroca);
			}
			if(qtdTroca > 0 && motivoTroca != null && motivoTroca.length()>0 && Utilitarios.getParametros().isUsaMotivoTroca()){
				mensagem += System.getProperty("line.separator");
				mensagem += System.getProperty("line.separator");
				mensagem += "Motivo da " + Utilitarios.getParametros().getLegendaTroca() + " : " + motivoTroca;
			}
			if(qtdTroca > 0 && dataTroca != null && dataTroca.length()>0 && Utilitarios.getParametros().isHabilitarDataDeTroca()){
				mensagem += System.getProperty("line.separator");
				mensagem += System.getProperty("line.separator");
				Date data;
				try {
					// If the date doesn't parse, the separators stay and the date line is left
					// out.
					data = Formatter.sdfDateBanco.parse(dataTroca);
					mensagem += "Data da " + Utilitarios.getParametros().getLegendaTroca() + " : " + Formatter.sdfDateBR.format(data);
				} catch (ParseException e) {
				}

			}
			if (!mensagem.equals("")) {
				new AlertDialog.Builder(this).setTitle(Utilitarios.getParametros().getLegendaTroca() + " do Produto").setIcon(R.drawable.ic_troca).setMessage(mensagem)
						.setPositiveButton("Ok", null).create().show();
			}
		}

		// Runs after every action, including ones that only show a dialog.
		atualizarPedidoItens(true);
	}


	/**
	 * Checks the product before opening the policy-5 item screen, with request code 5. It stops
	 * with a dialog on a grouping mismatch, on another commercial policy, at the item limit or
	 * when there is no price.
	 */
	private static void buscaProdutoPorCodigoPCom5(Activity activity, int quantidade, BancoDeDados banco, ClienteBase cliente,
			PedidosItens pItens, int colunaPreco, String classPedQualEstoque, double saldoLiberadoCliente,
			double acrescimoPrazo, String nomeTabelaPedidosItens, String numeroPedido,
			double totalPedido, String codFilial,
			double quantidadeItem, boolean calcularSt, String codTabelaPreco,
			boolean classPedControlaEstoque, Produtos produtos, ProdutoPesquisaFrmPedido produtoPCom, String codProduto,boolean alterarQuantidade, String priSec) {

		// Stays "Erro" when either promotion date is missing or doesn't parse.
		String periodoPromocao = "Erro";

		try {
			SimpleDateFormat sdfDateBanco = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfDateBR = new SimpleDateFormat("dd/MM/yyyy");
			Date dataInicio = sdfDateBanco.parse(produtoPCom.getDataInicioPromocao());
			Date dataFim = sdfDateBanco.parse(produtoPCom.getDataFimPromocao());
			
			periodoPromocao = sdfDateBR.format(dataInicio) + " a " + sdfDateBR.format(dataFim);
			
		} catch (Exception ex) {
		}

		
		PedidosItens itens =  new PedidosItens(banco, nomeTabelaPedidosItens);
		// A negative value means the product is not yet in the order. A value of 5 means it is
		// already there under this policy. Any other value shows a warning and stops.
		int politicaComercial = itens.getPoliticaComercial(numeroPedido, codProduto);
		
		// Assumes the lookup returns at least one product.
		ProdutoBase produto = produtos.getByCodigo(codProduto, false,false, codFilial, cliente.getCodCliente())[0];
		
		// An empty default grouping turns this check off. Otherwise the product's grouping has to
		// equal it.
		if(!produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido() && !produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido())){
			new AlertDialog.Builder(activity) //
					.setTitle(R.string.tituloAlertErro) //
					.setIcon(R.drawable.ic_error) //
					.setMessage(activity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)) //
					.setPositiveButton("Ok", null) //
					.create().show();
			return;
		}
		
		TabelasPrecos tabelaPrecos = new TabelasPrecos(banco);
		
		TabelaPrecoBase tabelaPreco = tabelaPrecos.getByTabelaProduto(cliente.getCodTabelaPreco(codTabelaPreco, true), produto.getCodProduto(),calcularSt);
		boolean produtoJaConstaPedido = true;
		if(politicaComercial < 0 ){
			produtoJaConstaPedido = false;
		}else if(politicaComercial != 5){
			String message = activity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial,FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politicaComercial));
			new AlertDialog.Builder(activity) //
					.setTitle(R.string.tituloAlertAtencao) //
					.setIcon(R.drawable.ic_atencao) //
					.setPositiveButton("Ok", null) //
					.setMessage(message) //
					.create().show();
			return;
		}
		// The limit applies only to products new to the order. With a limit of 30 and 30 items, a
		// new product is refused but an existing one can still be edited.
		if(!produtoJaConstaPedido && quantidade >=  Utilitarios.getParametros().getNumeroItensPedido()){
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(activity);
			return;
		}
		// Verifica se tem preço do produto
		if (tabelaPreco.getPreco(colunaPreco) <= 0) {
			new AlertDialog.Builder(activity) //
					.setTitle(R.string.tituloAlertAtencao) //
					.setIcon(R.drawable.ic_atencao) //
					.setPositiveButton("Ok", null) //
					.setMessage(activity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)) //
					.create().show();
			return;
		}
		double[] qtdItensPedido = pItens.getQtdItensPedidoPedido(numeroPedido, produto.getCodProduto());
		
		Intent intent = new Intent(activity, FrmPedidoInserirProdutosPcom5.class);
		// Starts from a copy of the launching screen's extras, so that screen must have been
		// started with extras. CLIENTE is removed and only CODCLIENTE is passed on.
		Bundle b = activity.getIntent().getExtras();
		b.putSerializable("PRODUTO", produto);
		b.remove("CLIENTE");
		b.putSerializable("TABELAPRECO", tabelaPreco);
		b.putInt("COLUNA_PRECO", colunaPreco);
		b.putDouble("ACRESCIMO_PRAZO", acrescimoPrazo);
		b.putString("NUMERO_PEDIDO", numeroPedido);
		b.putString("CODCLIENTE", cliente.getCodCliente());
		b.putString("QUAL_ESTOQUE", classPedQualEstoque);
		b.putDouble("TOTAL_PEDIDO", totalPedido);
		b.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
		b.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoJaConstaPedido);
		// Only the first value of the quantity array is passed on.
		b.putDouble("QTD_NO_PEDIDO", qtdItensPedido[0]);
		b.putString("CODPCOM", produtoPCom.getCodDescontoProgresssivo());
		b.putString("NOME_TABELA", nomeTabelaPedidosItens);
		b.putString("PERIODO_PROMOCAO", periodoPromocao);
		b.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(banco, produto.getCodProduto()));
		b.putDouble("QUANTIDADE", quantidadeItem);
		b.putBoolean("CONTROLA_ESTOQUE", classPedControlaEstoque);
		b.putBoolean("CALCULAR_ST", calcularSt);
		b.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		b.putString("CODFILIAL", codFilial);
		b.putString("PRI_SEC", priSec);

		intent.putExtras(b);
		activity.startActivityForResult(intent, 5);
	}

	private static void buscaProdutoPorCodigoPCom1(final Activity activity, final int quantidadeItens, final BancoDeDados bancoDados, final ClienteBase cliente,
			final PedidosItens pedidosItens, final int colunaPreco, final String qualEstoqueEstabelecimento,
			final double saldoCliente, final double retornoSaldoCliente, final double acrescimoPrazo, final String nomeTabela,
			final String numeroDoPedido, final double totalPedido, final String filialPadrao, final double quantidade,
			final boolean extraiSubstituicaoTrib, final String regiaoSt, final boolean controlaEstoque,
			final Produtos produtos, final String barra, final boolean alterarQuantidade) {
		// Verifica se o produto pertence a uma promocao de tipo diferente ou não.
		boolean produtoConstaPedido = false;
		// A negative result means the code is not yet in this order. Policy 1 means it is already
		// there under this same policy. Any other value means it belongs to a different policy,
		// and adding it is refused.
		int politica = pedidosItens.getPoliticaComercial(numeroDoPedido, barra);
		// Each check below shows its own dialog and returns before any activity starts, so only a
		// product that passes every check reaches the insert screen.
		if (politica >= 0) {
			if (politica == 1) {
				produtoConstaPedido = true;
			} else {
				// The message names the policy the product already belongs to, taken from the
				// policy number.
				String msg = activity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politica));
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(msg).create().show();
				return;
			}
		}
		// Verificando quantidade máxima de itens.
		if (!produtoConstaPedido && quantidadeItens >= Utilitarios.getParametros().getNumeroItensPedido()) {
			// Items already in the order skip the item cap because editing them adds no new line.
			// The cap is hit once the count equals the limit, for example 30 items with a limit of
			// 30.
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(activity);
			return;
		}

		// Carrega o produto a ser revisado.
		ProdutoBase produto = produtos.getByCodigo(barra, false, false, filialPadrao, cliente.getCodCliente())[0];

		// Tratamento do agrupamento produto x pedido.
		if ((!produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido())
				&& (!produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido()))) {
			// Runs only after the policy and item-cap checks have passed.
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(activity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)).setPositiveButton("Ok", null).create().show();
			return;
		}

		// Carrega o preço do produto no período promocional da tabela do cliente
		PComPromoPeriodoBase tabela = new PComPromoPeriodo(bancoDados).getByTabelaPrecoProduto(cliente.getCodTabelaPreco(regiaoSt, true), produto.getCodProduto());

		// Verifica se o produto tem preço
		if (tabela.getPreco() <= 0) {
			// A promotional price of zero or less marks the product as unavailable for sale.
			String msg = activity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda);
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(msg).create().show();
			return;
		}

		// Carrega informações sobre a Qtd do item no pedido.
		double[] aQtdPedidos = pedidosItens.getQtdItensPedidoPedido(numeroDoPedido, produto.getCodProduto());

		Intent it = new Intent(activity, FrmPedidoInserirProdutosPcom1.class);
		// Android returns null from getExtras when the intent has no extras, so this screen must
		// have been opened with extras. Every extra it received is passed on to the next screen,
		// with the keys below added or replaced.
		Bundle bd = activity.getIntent().getExtras();

		bd.putSerializable("PRODUTO", produto);
		bd.putInt("COLUNA_PRECO", colunaPreco);
		// The next screen receives only the client code under CODCLIENTE, not the client object.
		bd.remove("CLIENTE");

		bd.putDouble("ACRESCIMO_PRAZO", acrescimoPrazo);
		bd.putSerializable("TABELAPRECO", tabela);
		bd.putString("NUMERO_PEDIDO", numeroDoPedido);
		bd.putString("QUAL_ESTOQUE", qualEstoqueEstabelecimento);
		bd.putString("CODCLIENTE", cliente.getCodCliente());
		bd.putDouble("TOTAL_PEDIDO", totalPedido);
		bd.putDouble("SALDO_CLIENTE", saldoCliente);
		// Tells the insert screen whether this is an edit of an existing line or a new item.
		bd.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		// Carrega o total geral atual do item
		bd.putDouble("QTD_NO_PEDIDO", aQtdPedidos[0]);
		bd.putString("NOME_TABELA", nomeTabela);
		bd.putDouble("RETORNO", retornoSaldoCliente);
		bd.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(bancoDados, produto.getCodProduto()));
		bd.putDouble("QUANTIDADE", quantidade);
		bd.putBoolean("CONTROLA_ESTOQUE", controlaEstoque);
		bd.putBoolean("CALCULAR_ST", extraiSubstituicaoTrib);
		bd.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		bd.putString("CODFILIAL", filialPadrao);
		it.putExtras(bd);

		// The request code equals the policy number: 1 here, and 2 to 4 in the sibling methods.
		// This lets a returning result be matched to the screen that produced it.
		activity.startActivityForResult(it, 1);
	}

	/**
	 * Unlike policy 1, the policy is read before the product is loaded, and the price comes from
	 * the regular price table at column colunaPreco.
	 */
	private static void buscaProdutoPorCodigoPCom2(final Activity activity, final int quantidadeItens, final BancoDeDados bancoDados, final ClienteBase cliente,
			final PedidosItens pedidosItens, final int colunaPreco, final String qualEstoqueEstabelecimento,
			final double saldoCliente, final double acrescimoPrazo, final String nomeTabela, final String numeroDoPedido, final double totalPedido,
			final String filialPadrao, final double quantidade, final boolean extraiSubstituicaoTrib, final String regiaoSt,
			final boolean controlaEstoque, final Produtos produtos, final ProdutoPesquisaFrmPedido pesquisaFrmPedido, final String barra, final boolean alterarQuantidade) {

		// Carrega Período do produto de acordo com Grupo Promoção Solicitado!
		String periodoPromocao = "Erro";
		// Dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy, joined by " a ". If either date
		// is null or badly formed, the text stays "Erro" and the flow continues.
		try {
			SimpleDateFormat sdfDataSQlite = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfDataHoraFormatadaOracle = new SimpleDateFormat("dd/MM/yyyy");
			periodoPromocao = sdfDataHoraFormatadaOracle.format(sdfDataSQlite.parse(pesquisaFrmPedido.getDataInicioPromocao()))
					+ " a " + sdfDataHoraFormatadaOracle.format(sdfDataSQlite.parse(pesquisaFrmPedido.getDataFimPromocao()));
		} catch (Exception e) {
		}

		// Verifica se o produto pertence a uma promocao de tipo diferente ou não.
		int politica = new PedidosItens(bancoDados, nomeTabela).getPoliticaComercial(numeroDoPedido, barra);

		// Carrega Produto a ser revisado.
		ProdutoBase produto = produtos.getByCodigo(barra, false, false, filialPadrao, cliente.getCodCliente())[0];

		// Tratamento do agrupamento produto x pedido.
		if ((!produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido())
				&& (!produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido()))) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(activity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)).setPositiveButton("Ok", null).create().show();
			return;
		}

		// Verifica o preço do produto de acordo com a tabela do cliente
		TabelaPrecoBase tabela = new TabelasPrecos(bancoDados).getByTabelaProduto(cliente.getCodTabelaPreco(regiaoSt, true), produto.getCodProduto(), extraiSubstituicaoTrib);

		// Verifica se o produto pertence a uma promocao de tipo diferente ou não.
		boolean produtoConstaPedido = false;
		if (politica >= 0) {
			// The product is already in the order under policy 2. It is accepted only if its mix
			// discount type matches the group being searched.
			if (politica == 2) {
				String grupoAtual = pesquisaFrmPedido.getTipoDescontoProgresssivo();
				//
				// Tipo de desconto MIX atual.
				String grupoMix = new PedidosItens(bancoDados, nomeTabela).getTipoDescontoMix(numeroDoPedido, barra);
				//
				if (!grupoMix.equals(grupoAtual) && politica == 2) {
					// This dialog is built on the database's context rather than on the activity.
					String msg = bancoDados.getContext().getResources().getString(R.string.mensagemAtencaoProdutoEmOutroTipoMix);
					AlertDialog.Builder alert = new AlertDialog.Builder(bancoDados.getContext());
					alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(msg).create().show();
					return;
				}
				// Reached only when the existing mix type equals the current group.
				produtoConstaPedido = true;
			} else {
				// Any other policy number means the product is tied to a different policy, so it
				// is refused.
				String msg = activity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politica));
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(msg).create().show();
				return;
			}
		}
		// Verificando quantidade máxima de itens.
		if (!produtoConstaPedido && quantidadeItens >= Utilitarios.getParametros().getNumeroItensPedido()) {
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(activity);
			return;
		}

		// Verifica se o produto possui preço
		if (tabela.getPreco(colunaPreco) <= 0) {
			// The price is read from the column chosen by colunaPreco. Zero or less means the
			// product is not for sale.
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null)
					.setMessage(activity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create().show();
			return;
		}

		// Carrega informações sobre a Qtd do item no pedido.
		double[] aQtdPedidos = pedidosItens.getQtdItensPedidoPedido(numeroDoPedido, produto.getCodProduto());

		//
		Intent it = new Intent(activity, FrmPedidoInserirProdutosPcom2.class);
		//
		// Passa o parâmetro do Produto
		Bundle bd = activity.getIntent().getExtras();
		bd.putSerializable("PRODUTO", produto);
		bd.remove("CLIENTE");

		bd.putSerializable("TABELAPRECO", tabela);
		bd.putInt("COLUNA_PRECO", colunaPreco);
		bd.putDouble("ACRESCIMO_PRAZO", acrescimoPrazo);

		bd.putString("NUMERO_PEDIDO", numeroDoPedido);
		bd.putString("CODCLIENTE", cliente.getCodCliente());
		bd.putString("QUAL_ESTOQUE", qualEstoqueEstabelecimento);
		bd.putDouble("TOTAL_PEDIDO", totalPedido);
		bd.putDouble("SALDO_CLIENTE", saldoCliente);
		bd.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);

		// Carrega o total geral atual do item
		bd.putDouble("QTD_NO_PEDIDO", aQtdPedidos[0]);
		// Identifies the progressive-discount group for the policy 2 screen.
		bd.putString("CODPCOM", pesquisaFrmPedido.getCodDescontoProgresssivo());
		bd.putString("NOME_TABELA", nomeTabela);
		// Carrega Período da promoção para exibição no produto.
		bd.putString("PERIODO_PROMOCAO", periodoPromocao);
		bd.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(bancoDados, produto.getCodProduto()));
		bd.putDouble("QUANTIDADE", quantidade);
		bd.putBoolean("CONTROLA_ESTOQUE", controlaEstoque);
		bd.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		bd.putString("CODFILIAL", filialPadrao);
		it.putExtras(bd);

		// Request code 2 matches policy 2.
		activity.startActivityForResult(it, 2);
	}

	/**
	 * Policy 3 loads the price before checking the policy, so the lookup runs even when the policy
	 * check rejects the product.
	 */
	private static void buscaProdutoPorCodigoPCom3(final Activity activity, final int quantidadeItens, final BancoDeDados bancoDados, final ClienteBase cliente,
			final PedidosItens pedidosItens, final int colunaPreco, final String qualEstoqueEstabelecimento,
			final double saldoCliente, final double acrescimoPrazo, final String nomeTabela, final String numeroDoPedido, final double totalPedido, final String filialPadrao,
			final double quantidade, final boolean extraiSubstituicaoTrib, final String regiaoSt, final boolean controlaEstoque,
			final Produtos produtos, final ProdutoPesquisaFrmPedido pesquisaFrmPedido, final String barra, final boolean alterarQuantidade) {

		// Carrega Período do produto de acordo com Grupo Promoção Solicitado!
		String periodoPromocao = "Erro";
		try {
			SimpleDateFormat sdfDataSQlite = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdfDataHoraFormatadaOracle = new SimpleDateFormat("dd/MM/yyyy");
			periodoPromocao = sdfDataHoraFormatadaOracle.format(sdfDataSQlite.parse(pesquisaFrmPedido.getDataInicioPromocao()))
					+ " a " + sdfDataHoraFormatadaOracle.format(sdfDataSQlite.parse(pesquisaFrmPedido.getDataFimPromocao()));
		} catch (Exception e) {
		}

		// Carrega o produto a ser revisado
		ProdutoBase produto = produtos.getByCodigo(barra, false, false, filialPadrao, cliente.getCodCliente())[0];

		// Tratamento do agrupamento produto x pedido.
		if ((!produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido())
				&& (!produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido()))) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(activity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)).setPositiveButton("Ok", null).create().show();
			return;
		}
		//

		// Preço das tabelas do MIX.
		TabelasPrecos tcMix = new TabelasPrecos(bancoDados);

		// Verifica se o produto pertence a uma promocao de tipo diferente ou não.
		boolean produtoConstaPedido = false;

		// The regular price table is used with the ST flag, and the price is read at colunaPreco
		// further down.
		TabelaPrecoBase tabela = tcMix.getByTabelaProduto(cliente.getCodTabelaPreco(regiaoSt, true), produto.getCodProduto(), extraiSubstituicaoTrib);

		PedidosItens cPedidosItens = new PedidosItens(bancoDados, nomeTabela);
		// The value 3 marks the product as already in the order under this same policy. Any other
		// non-negative value refuses it.
		int politica = cPedidosItens.getPoliticaComercial(numeroDoPedido, barra);
		if (politica >= 0) {
			if (politica == 3) {
				produtoConstaPedido = true;
			} else {
				String msg = activity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politica));
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null).setMessage(msg).create().show();
				return;
			}
		}

		// Verificando quantidade máxima de itens.
		if (!produtoConstaPedido && quantidadeItens >= Utilitarios.getParametros().getNumeroItensPedido()) {
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(activity);
			return;
		}

		// Verifica se o produto possui preço
		if (tabela.getPreco(colunaPreco) <= 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null)
					.setMessage(activity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create().show();
			return;
		}

		// Carrega informações sobre a Qtd do item no pedido.
		double[] aQtdPedidos = pedidosItens.getQtdItensPedidoPedido(numeroDoPedido, produto.getCodProduto());

		Intent it = new Intent(activity, FrmPedidoInserirProdutosPcom3.class);
		Bundle bd = activity.getIntent().getExtras();
		bd.putSerializable("PRODUTO", produto);
		bd.remove("CLIENTE");

		// Passa para o Produto apenas o percentual de acréscimo.
		bd.putDouble("ACRESCIMO_PRAZO", acrescimoPrazo);

		bd.putSerializable("TABELAPRECO", tabela);
		bd.putInt("COLUNA_PRECO", colunaPreco);
		bd.putString("NUMERO_PEDIDO", numeroDoPedido);
		bd.putString("CODCLIENTE", cliente.getCodCliente());
		bd.putDouble("TOTAL_PEDIDO", totalPedido);
		bd.putDouble("SALDO_CLIENTE", saldoCliente);
		bd.putString("QUAL_ESTOQUE", qualEstoqueEstabelecimento);
		bd.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		// Carrega o total geral atual do item
		bd.putDouble("QTD_NO_PEDIDO", aQtdPedidos[0]);
		bd.putString("NOME_TABELA", nomeTabela);

		// Carrega Período da promoção para exibição no produto.
		bd.putString("PERIODO_PROMOCAO", periodoPromocao);
		bd.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(bancoDados, produto.getCodProduto()));
		bd.putDouble("QUANTIDADE", quantidade);
		// Dados para Grupo de Desconto.
		bd.putBoolean("APLICAR_ENCARGOS", pesquisaFrmPedido.isAplicarEncargos());
		bd.putBoolean("DESCONTO_AUTOMATICO", pesquisaFrmPedido.isDescontoAutomatico());
		//
		bd.putBoolean("CONTROLA_ESTOQUE", controlaEstoque);
		bd.putBoolean("CALCULAR_ST", extraiSubstituicaoTrib);
		bd.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);
		//
		bd.putString("CODFILIAL", filialPadrao);
		//
		it.putExtras(bd);
		// Request code 3 matches policy 3.
		activity.startActivityForResult(it, 3);
	}

	/**
	 * Busca Produto Pcom4, usando o grupo promocional do cliente.
	 */
	private static void buscaProdutoPorCodigoPCom4(final Activity activity,
			final int quantidadeItens,
			final BancoDeDados bancoDados,
			final ClienteBase cliente,
			final int colunaPreco,
			final String qualEstoqueEstabelecimento,
			final double saldoCliente,
			final double retornoSaldoCliente,
			final double acrescimoPrazo,
			final String nomeTabela,
			final String numeroDoPedido,
			final double totalPedido,
			final String filialPadrao,
			final double quantidade,
			final boolean extraiSubstituicaoTrib,
			final String regiaoSt,
			final boolean controlaEstoque,
			final Produtos produtos,
			final ProdutoPesquisaFrmPedido pesquisaFrmPedido,
			final String barra,
			final boolean alterarQuantidade) {

		// Verifica se o produto pertence a uma promocao de tipo diferente ou não.
		boolean produtoConstaPedido = false;
		// Only this method builds its own PedidosItens from nomeTabela, and it also uses it for
		// the quantity lookup.
		PedidosItens cPedidosItens = new PedidosItens(bancoDados, nomeTabela);
		int politica = cPedidosItens.getPoliticaComercial(numeroDoPedido, barra);
		if (politica >= 0) {
			// The value 4 marks the product as already in the order under this same policy. Any
			// other non-negative value refuses it.
			if (politica == 4) {
				produtoConstaPedido = true;
			} else {
				String msg = activity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(politica));
				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setMessage(msg).setPositiveButton("Ok", null).create().show();
				return;
			}
		}
		// Verificando quantidade máxima de itens.
		if (!produtoConstaPedido && quantidadeItens >= Utilitarios.getParametros().getNumeroItensPedido()) {
			FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(activity);
			return;
		}

		// Carrega Produto a ser revisado.
		ProdutoBase produto = produtos.getByCodigo(barra, false, false, filialPadrao, cliente.getCodCliente())[0];

		// Tratamento do agrupamento produto x pedido.
		if ((!produtosAgrupamentoPedidosDefault.equals("") && Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido())
				&& (!produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido()))) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(activity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido)).setPositiveButton("Ok", null).create().show();
			return;
		}
		//

		// Carrega informações sobre a Qtd do item no pedido.
		double[] aQtdPedidos = cPedidosItens.getQtdItensPedidoPedido(numeroDoPedido, produto.getCodProduto());

		// Carrega as informações do cliente e grupo promocional
		String codDescontoProgresssivo = pesquisaFrmPedido.getCodDescontoProgresssivo();
		// Both the group header and the product price are looked up by the searched promo code.
		// The product price is also looked up by the client's price table.
		PComPromoClienteCabBase comPromoCliente = PComPromoCliCab.getByCodPromo(bancoDados, codDescontoProgresssivo);
		PComPromoClienteProdBase ppcProduto = PComPromoCliProd.getByClienteCab(bancoDados, cliente.getCodTabelaPreco(regiaoSt, true), codDescontoProgresssivo, produto.getCodProduto());

		// Verificando se produto possui preço.
		if (ppcProduto.getPreco() <= 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.tituloAlertAtencao).setIcon(R.drawable.ic_atencao).setPositiveButton("Ok", null)
					.setMessage(activity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda)).create().show();
			return;
		}

		// Start and end come from the group header, not from the search, and their formatting is
		// not wrapped in a try. Both must be present before the screen opens.
		SimpleDateFormat sdfDataHoraFormatadaOracle = new SimpleDateFormat("dd/MM/yyyy");

		Intent it = new Intent(activity, FrmPedidoInserirProdutosPcom4.class);
		Bundle bd = activity.getIntent().getExtras();

		bd.putSerializable("PRODUTO", produto);

		int colunaPrecoAux = colunaPreco;
		bd.putInt("COLUNA_PRECO", colunaPrecoAux);
		bd.remove("CLIENTE");

		bd.putString("NUMERO_PEDIDO", numeroDoPedido);
		bd.putString("CODCLIENTE", cliente.getCodCliente());
		// The group code sent is the one read from the header, not the searched code.
		bd.putString("CODGRUPOPCOM", comPromoCliente.getCodPromo());
		bd.putDouble("TOTAL_PEDIDO", totalPedido);
		bd.putDouble("SALDO_CLIENTE", saldoCliente);
		bd.putBoolean("PRODUTO_CONSTA_PEDIDO", produtoConstaPedido);
		bd.putDouble("ACRESCIMO_PRAZO", acrescimoPrazo);
		bd.putString("QUAL_ESTOQUE", qualEstoqueEstabelecimento);
		bd.putString("NOME_TABELA", nomeTabela);
		//
		bd.putSerializable("TABELAPRECO", ppcProduto);
		//
		bd.putBoolean("APLICAR_ENCARGOS", comPromoCliente.isAplicarEncargos());
		// POSITIVADO_MES is computed from the database for this product on every call.
		bd.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(bancoDados, produto.getCodProduto()));
		bd.putBoolean("APLICAR_RETORNO", comPromoCliente.isAplicarRetorno());

		// Conversão de datas.
		bd.putString("DATA_INICIO", sdfDataHoraFormatadaOracle.format(comPromoCliente.getDataInicio()));
		bd.putString("DATA_FIM", sdfDataHoraFormatadaOracle.format(comPromoCliente.getDataFim()));

		// Carrega o total geral atual do item
		bd.putDouble("QTD_NO_PEDIDO", aQtdPedidos[0]);

		bd.putInt("COLUNA_PRECO", colunaPreco);

		bd.putDouble("RETORNO", retornoSaldoCliente);

		bd.putDouble("QUANTIDADE", quantidade);

		bd.putBoolean("CONTROLA_ESTOQUE", controlaEstoque);
		bd.putBoolean("CALCULAR_ST", extraiSubstituicaoTrib);
		bd.putBoolean("ALTERAR_QUANTIDADE", alterarQuantidade);

		bd.putString("CODFILIAL", filialPadrao);

		it.putExtras(bd);

		// Request code 4 matches policy 4.
		activity.startActivityForResult(it, 4);
	}
	
	/**
	 * Opens the product screen for policy 0 after refusing products already in another policy,
	 * products over the item limit, products outside the default grouping, and products with no
	 * price.
	 */
	private static void buscaProdutoPorCodigoPcom0(final Activity parentActivity, int qtdItensPedido, BancoDeDados banco, final ClienteBase cliente, final PedidosItens pedidosItens,
												   int colunaPreco, String tabela, double saldoLiberadoCliente, double percentualRetorno, double percentualAcrescPrazo,
											       String tabelaNome, String numeroPedido, double totalPedido, String codFilialPedido, double quantidade, boolean calcularSt,
											       String codTabelaPrecoSelecionada, boolean controlaEstoqueProdutos, final Produtos produtos, final String codProduto, boolean constaAlteracao, TabelaPrecoCabBase tabelaPrecoCab)
	{
		int pCom = pedidosItens.getPoliticaComercial(numeroPedido, codProduto);
		// Index 0 holds the quantity already ordered and index 1 the quantity under exchange
		// (troca). Either above zero marks the product as present.
		double[] qtdNoPedido = pedidosItens.getQtdItensPedidoPedido(numeroPedido, codProduto);
		boolean constaPedido = qtdNoPedido[0] > 0;
		boolean constaPedidoTroca = qtdNoPedido[1] > 0;
		
		// getPoliticaComercial returns -1 when the product is not yet in the order, so any
		// positive policy means it already sits there under a different policy. That blocks adding
		// it here.
		if (pCom >= 0 && pCom != 0)
		{
			String politica = FrmPedidoInserirProdutosPcom.getNomePoliticaComercial(pCom);
			
			AlertDialog alertDialog
			= new AlertDialog.Builder(parentActivity)
			.setTitle(R.string.tituloAlertAtencao)
			.setIcon(R.drawable.ic_atencao)
			.setPositiveButton("Ok", null)
			
			.setMessage(parentActivity.getResources().getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, politica))
			.create();
		
			alertDialog.show();
			return;
		}
		else
		{
			// The item-count limit applies only to new products. Raising the quantity of one
			// already in the order adds no line.
			if (!constaPedido)
				if (qtdItensPedido >= Utilitarios.getParametros().getNumeroItensPedido())
				{
					FrmPedidoInserirProdutosPcom.alertQuantidadeMaximaItensAtingida(parentActivity);
					return;
				}
		}
		
		ProdutoBase produto = produtos.getByCodigo(codProduto, false, false, codFilialPedido, cliente.getCodCliente())[0];
		
		//VALIDA AGRUPAMENTO DO PEDIDO
		if (!produtosAgrupamentoPedidosDefault.equals(""))
			if (Utilitarios.getParametros().isValidaProdutoPeloAgrupamentoPedido())
				if (!produtosAgrupamentoPedidosDefault.equals(produto.getAgrupamentoPedido()))
				{
					AlertDialog alertDialog
					= new AlertDialog.Builder(parentActivity)
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(parentActivity.getResources().getString(R.string.mensagemErrorAgrupamentoPedido))
					.setPositiveButton("Ok", null)
					.create();
	
					alertDialog.show();
					return;
				}
		
		//TABELA DE PREÇO DO PRODUTO
		TabelaPrecoBase tabelaPreco = new TabelasPrecos(banco).getByTabelaProduto(cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), produto.getCodProduto(), calcularSt);
		// A price of zero or less in the chosen column means the product cannot be sold, so the
		// product screen is never opened.
		if (tabelaPreco.getPreco(colunaPreco) <= 0)
		{
			AlertDialog alertDialog
			= new AlertDialog.Builder(parentActivity)
			.setTitle(R.string.tituloAlertAtencao)
			.setIcon(R.drawable.ic_atencao)
			.setPositiveButton("Ok", null)
			
			.setMessage(parentActivity.getResources().getString(R.string.mensagemAtencaoProdutoIndisponivelVenda))
			.create();
		
			alertDialog.show();
			return;
		}
		
		Intent activity = new Intent(parentActivity, FrmPedidoInserirProdutosPcom0.class);
		// The bundle starts from the caller's extras, so keys not overwritten below pass through.
		// CLIENTE is dropped, and only CODCLIENTE is sent.
		Bundle extras = parentActivity.getIntent().getExtras();
		extras.putSerializable("PRODUTO", produto);
		extras.remove("CLIENTE");
		extras.putDouble("RETORNO", percentualRetorno);
		extras.putSerializable("TABELAPRECO", tabelaPreco);
		extras.putDouble("ACRESCIMO_PRAZO", percentualAcrescPrazo);
		extras.putInt("COLUNA_PRECO", colunaPreco);
		extras.putString("QUAL_ESTOQUE", tabela);
		extras.putString("NUMERO_PEDIDO", numeroPedido);
		extras.putString("CODCLIENTE", cliente.getCodCliente());
		extras.putDouble("TOTAL_PEDIDO", totalPedido);
		extras.putDouble("SALDO_CLIENTE", saldoLiberadoCliente);
		extras.putInt("POSITIVADO_MES", Produtos.getPositivadoMes(banco, produto.getCodProduto()));
		extras.putBoolean("PRODUTO_CONSTA_PEDIDO", constaPedido);
		extras.putBoolean("PRODUTO_CONSTA_PEDIDO_TROCA", constaPedidoTroca);
		extras.putDouble("QTD_NO_PEDIDO", qtdNoPedido[0]);
		extras.putDouble("RETORNO", percentualRetorno);
		extras.putString("NOME_TABELA", tabelaNome);
		// TABELAPRECO and TABELA_PRECO carry the same price table under two keys.
		extras.putSerializable("TABELA_PRECO", tabelaPreco);
		extras.putDouble("QUANTIDADE", quantidade);
		extras.putBoolean("CONTROLA_ESTOQUE", controlaEstoqueProdutos);
		extras.putBoolean("CALCULAR_ST", calcularSt);
        extras.putBoolean("ALTERAR_QUANTIDADE", constaAlteracao);
		extras.putDouble("PRECO_VENDA", pedidosItens.getPrecoVenda());
        extras.putString("CODFILIAL", codFilialPedido);
        extras.putSerializable("TABELA_PRECO_CAB", tabelaPrecoCab);
		activity.putExtras(extras);
		// Request code 0, so the result comes back to the parent activity's onActivityResult.
		parentActivity.startActivityForResult(activity, 0);
	}
	
	/**
	 * Routes a chosen product to the screen of its commercial policy. Only policy 5 receives
	 * priSec, and only policy 0 receives tabelaPrecoCab.
	 */
	private static void buscaProdutoPorCodigoPorPolitica(final Activity parentActivity, int qtdItensPedido, BancoDeDados banco, final ClienteBase cliente, final PedidosItens pedidosItens,
												   	     int colunaPreco, String tabela, double saldoLiberadoCliente, double percentualRetorno, double percentualAcrescPrazo,
												   	     String tabelaNome, String numeroPedido, double totalPedido, String codFilialPedido, String codFilialAll,
												   	     double quantidade, boolean calcularSt, String codTabelaPrecoSelecionada, boolean controlaEstoqueProdutos, Produtos produtos,  
												   	     ProdutoPesquisaFrmPedido produtoPesquisa, int pCom, String codProdutoSelecionado, boolean constaAlteracao, String priSec, TabelaPrecoCabBase tabelaPrecoCab)
	{
		// Only policies 0 to 5 open a product screen. Any other value, such as 999 or -1, does
		// nothing.
		if (pCom == 0)
			buscaProdutoPorCodigoPcom0(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco, tabela, saldoLiberadoCliente, percentualRetorno, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilialPedido, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, codProdutoSelecionado, constaAlteracao, tabelaPrecoCab);
		else if (pCom == 1)
			buscaProdutoPorCodigoPCom1(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco, tabela, saldoLiberadoCliente, percentualRetorno, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilialPedido, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, codProdutoSelecionado, constaAlteracao);
		else if (pCom == 5)
			buscaProdutoPorCodigoPCom5(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco, tabela, saldoLiberadoCliente, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilialPedido, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produtoPesquisa, codProdutoSelecionado, constaAlteracao, priSec);
		else if (pCom == 2)
			buscaProdutoPorCodigoPCom2(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco, tabela, saldoLiberadoCliente, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilialPedido, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produtoPesquisa, codProdutoSelecionado, constaAlteracao);
		else if (pCom == 3)
			buscaProdutoPorCodigoPCom3(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco, tabela, saldoLiberadoCliente, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilialPedido, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produtoPesquisa, codProdutoSelecionado, constaAlteracao);
		else if (pCom == 4)
			buscaProdutoPorCodigoPCom4(parentActivity, qtdItensPedido, banco, cliente, colunaPreco, tabela, saldoLiberadoCliente, percentualRetorno, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilialPedido, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produtoPesquisa, codProdutoSelecionado, constaAlteracao);
	}
	
	/**
	 * Looks up products by code and either opens one directly, lists several, or asks which of
	 * several same-code products to use. Every outcome that finds nothing shows "Código não
	 * encontrado!".
	 */
	public static void buscaProdutoPorCodigo(final Activity parentActivity, int qtdItensPedido, BancoDeDados banco, 
											 final String codigo, final ClienteBase cliente, final PedidosItens pedidosItens,
											 int colunaPreco, String tabela, double saldoLiberadoCliente,
											 double percentualRetorno, double percentualAcrescPrazo, 
											 String tabelaNome, String numeroPedido, double totalPedido,
											 String filtro, String codFilial, String codFilialAll, Boolean produtoMesmoCodigoOriginal,
											 double quantidade, boolean calcularSt, String codTabelaPrecoSelecionada,
											 boolean controlaEstoqueProdutos, String filtroAdicional, final int comportamentoPedido, final String priSecExigeConcordancia
											 , String complementoA, String complementoB
											 , TabelaPrecoCabBase tabelaPrecoCab)
	{
		//VERIFICA SE O CLIENTE TEM PRODUTO(S) BLOQUEADOS
		boolean temRestricaoProdutosByCliente = Clientes.haProdutosBloqueados(banco, cliente.getCodCliente());
		
		//CLASSE DE PRODUTOS DATA OBJECT
		final Produtos produtos = new Produtos(banco);
		
		// Long.parseLong rejects text with non-digits, empty text and values beyond the long
		// range. For example "123" gives true and "12A" gives false, and the flag tells
		// getByCodigo how to match.
		boolean stringToLong = false;
		try
		{
			Long.parseLong(codigo);
			stringToLong = true;
		}
		catch (Exception ex)
		{ }
		
		final ProdutoBase[] products;
		int pCom = comportamentoPedido;
		boolean constaAlteracao;
		String priSec = priSecExigeConcordancia;
		try
		{
			products = produtos.getByCodigo(codigo, stringToLong, produtoMesmoCodigoOriginal, codFilial, cliente.getCodCliente());
			if(products.length == 1)
			{
				int auxPcom = pedidosItens.getPoliticaComercial(numeroPedido, products[0].getCodProduto());
				// The item's existing policy overrides comportamentoPedido only when the code
				// matched exactly one product. -1 (not in the order) keeps the requested behavior.
				pCom = (auxPcom == -1) ? pCom : auxPcom; 
			}
			
			// 999 is the only value that clears constaAlteracao. Any other policy, including the
			// default, counts as altering an item.
			constaAlteracao = (pCom != 999);
	
			//seleciona a pri/sec específica do item existente no pedido
			if ((pCom == 2 || pCom == 5) && constaAlteracao)
			{
				// With several matches, products[0] decides pri/sec. An empty products array makes
				// this index throw, which the catch below reports as "code not found".
				priSec = pedidosItens.getPCom(numeroPedido, products[0].getCodProduto());
				if (priSec.length() <= 0)
				{
					priSec = priSecExigeConcordancia; //caso não encontre, prevalece a pri/sec padrão de negociação
				}
			}
		}
		catch (Exception ex)
		{
			AlertDialog alertDialog
			= new AlertDialog.Builder(parentActivity)
			.setTitle(R.string.tituloAlertAtencao)
			.setMessage("Código não encontrado!")
			.setIcon(R.drawable.ic_atencao)
			.setPositiveButton("Ok", null)
			.create();
			alertDialog.show();
			return;
		}
		
		Cursor pesquisaBuscaProdutoPorCodigo = null;
		// The cursor is queried only when at least one product matched. A null or empty cursor is
		// treated as "not found".
		if (products != null)
			if (products.length > 0)
				pesquisaBuscaProdutoPorCodigo = produtos.getByPesquisaBuscaProdutoPorCodigo(produtoMesmoCodigoOriginal, codigo, colunaPreco, cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true), cliente.getCodCliente(), temRestricaoProdutosByCliente, filtro, codFilial, calcularSt, filtroAdicional, pCom, priSec, complementoA, complementoB);
			
		if ((pesquisaBuscaProdutoPorCodigo == null) || (pesquisaBuscaProdutoPorCodigo.getCount() < 1))
		{
			AlertDialog alertDialog
			= new AlertDialog.Builder(parentActivity)
			.setTitle(R.string.tituloAlertAtencao)
			.setMessage("Código não encontrado!")
			.setIcon(R.drawable.ic_atencao)
			.setPositiveButton("Ok", null)
			.create();
			alertDialog.show();
			return;
		}
		// Positioning on the first row lets the header show that row's description before the
		// adapter takes the cursor.
		pesquisaBuscaProdutoPorCodigo.moveToFirst();
		
		//INFLATER
		LayoutInflater inflater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.frm_pedido_alert_busca_produtos_por_codigo, null);
		final ListView listPesquisaPorCodigo = (ListView) dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_listBuscaProdutosPorCodigo);
		View separadorBuscaPorCodigo = dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_separadorBuscaProdutosPorCodigo);
		LinearLayout llytTituloBuscaPorCodigo = (LinearLayout) dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_llytTituloBuscaProdutosPorCodigo);
		TextView textTitulo1 = (TextView) dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_textTitulo1BuscaProdutosPorCodigo);
		TextView textTitulo2 = (TextView) dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_textTitulo2BuscaProdutosPorCodigo);
		TextView textDescricao = (TextView) dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_textDescricao);
		TextView textSubDescricao = (TextView) dialogView.findViewById(R.id.FrmPedido_dialogBuscaProdutoPorCodigo_textSubDescricao);
				
		final ProdutoBase[] produtos_finals = products;
		String descricao = pesquisaBuscaProdutoPorCodigo.getString(pesquisaBuscaProdutoPorCodigo.getColumnIndex("DESCRICAO"));
		String subDescricao = pesquisaBuscaProdutoPorCodigo.getString(pesquisaBuscaProdutoPorCodigo.getColumnIndex("SUBDESCRICAO"));
		textDescricao.setText(descricao);
		textSubDescricao.setText(subDescricao);
	
		if (produtoMesmoCodigoOriginal)
		{
			separadorBuscaPorCodigo.setVisibility(View.GONE);
			llytTituloBuscaPorCodigo.setVisibility(View.GONE);
			textTitulo1.setText(parentActivity.getString(R.string.textProdutoVariosProdutosMesmoCodigoOriginal));
			textTitulo2.setVisibility(View.GONE);
		}
		
		// The sub-description shows only when the parameter is above zero and the text is not
		// empty.
		if (Utilitarios.getParametros().getSubDescricaoComoGrupoProduto() > 0)
		{
			if (subDescricao == null || subDescricao.length() == 0)
				textSubDescricao.setVisibility(View.GONE);
			else
				textSubDescricao.setVisibility(View.VISIBLE);
		}
		else
			textSubDescricao.setVisibility(View.GONE);
		
		final AlertDialog aPesquisaProdutos
		= new AlertDialog.Builder(parentActivity)
			.setTitle(parentActivity.getResources().getString(R.string.tituloAlertInformacao))
			.setView(dialogView)
			.setIcon(R.drawable.ic_informacao)
			.setPositiveButton("Ok", null)
			.create();
		
		// constaAlteracao is assigned inside the try, so the anonymous listener needs this final
		// copy to capture it.
		final boolean constaAlteracao_final = constaAlteracao;
		AdapterView.OnItemClickListener listenerItem = new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (parent.getId() == R.id.FrmPedido_dialogBuscaProdutoPorCodigo_listBuscaProdutosPorCodigo)
				{
					Produtos produtosBOs = new Produtos(banco);
					ProdutoPesquisaFrmPedido produtoPesquisa = (ProdutoPesquisaFrmPedido) listPesquisaPorCodigo.getItemAtPosition(position);
					final int pCom = produtoPesquisa.getPcom();
					final String codProdutoSelecionado = produtoPesquisa.getCodProduto();
					final Activity finalParentActivity = parentActivity;
					final int finalQtdItensPedido = qtdItensPedido;
					final BancoDeDados finalBanco = banco;
					final ClienteBase finalCliente = cliente;
					final PedidosItens finalPedidosItens = pedidosItens;
					final int finalColunaPreco = colunaPreco;
					final String finalTabela = tabela;
					final double finalSaldoLiberadoCliente = saldoLiberadoCliente;
					final double finalPercentualRetorno = percentualRetorno;
					final double finalPercentualAcrescPrazo = percentualAcrescPrazo;
					final String finalTabelaNome = tabelaNome;
					final String finalNumeroPedido = numeroPedido;
					final double finalTotalPedido = totalPedido;
					final String finalCodFilial = codFilial;
					final String finalCodFilialAll = codFilialAll;
					final double finalQuantidade = quantidade;
					final boolean finalCalcularSt = calcularSt;
					final String finalCodTabelaPrecoSelecionada = codTabelaPrecoSelecionada;
					final boolean finalControlaEstoqueProdutos = controlaEstoqueProdutos;
					// A row already in the order always opens in alteration mode, whatever the
					// search-wide flag says.
					final boolean constaAlteracao = produtoPesquisa.isConstaPedido() ? true : constaAlteracao_final;
					final TabelaPrecoCabBase tabelaPrecoCabFinal = tabelaPrecoCab;
                    buscaProdutoPorCodigoPorPolitica(finalParentActivity, finalQtdItensPedido, finalBanco, finalCliente,
                            finalPedidosItens, finalColunaPreco, finalTabela, finalSaldoLiberadoCliente, finalPercentualRetorno,
                            finalPercentualAcrescPrazo, finalTabelaNome, finalNumeroPedido, finalTotalPedido,
                            finalCodFilial, finalCodFilialAll, finalQuantidade, finalCalcularSt, finalCodTabelaPrecoSelecionada,
                            finalControlaEstoqueProdutos, produtosBOs, produtoPesquisa, pCom, codProdutoSelecionado,
                            constaAlteracao, produtoPesquisa.getPriSec(), tabelaPrecoCabFinal);
					// The list dialog closes only after the product screen has been requested.
					aPesquisaProdutos.dismiss();
				}
			}
		};

		listPesquisaPorCodigo.setOnItemClickListener(listenerItem);
		PesquisaProdutoCodigoAdapter adapter = new PesquisaProdutoCodigoAdapter(parentActivity, pesquisaBuscaProdutoPorCodigo, "", percentualAcrescPrazo, percentualRetorno, false, banco, tabelaNome, numeroPedido, textDescricao, cliente.getPercentualReajuste(), calcularSt, produtoMesmoCodigoOriginal);
		listPesquisaPorCodigo.setAdapter(adapter);
		
		//ABRIR DIRETAMENTE A ACTIVITY DO PRODUTO QUANDO SOMENTE 1 PRODUTO FOR ENCONTRADO...
		if (pCom != 999 && pesquisaBuscaProdutoPorCodigo.getCount() == 1)
		{
			// The adapter is set just above, so position 0 is readable without the dialog being
			// shown.
			ProdutoPesquisaFrmPedido produtoPesquisa = (ProdutoPesquisaFrmPedido) listPesquisaPorCodigo.getItemAtPosition(0);
			buscaProdutoPorCodigoPorPolitica(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco,
					                         tabela, saldoLiberadoCliente, percentualRetorno, percentualAcrescPrazo, tabelaNome,
					                         numeroPedido, totalPedido, codFilial, codFilialAll, quantidade, calcularSt,
					                         codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produtoPesquisa, pCom,
					                         produtoPesquisa.getCodProduto(), constaAlteracao, produtoPesquisa.getPriSec(), tabelaPrecoCab);
		}
		else if (pesquisaBuscaProdutoPorCodigo.getCount() > 1)
		{
			aPesquisaProdutos.show();
		}
		else
		{
			//CONFIRMAÇÃO DE PRODUTO
			DialogInterface.OnClickListener dialogConfirmacaoProduto
			= new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					ProdutoBase produto = produtos_finals[which];

					buscaProdutoPorCodigoPcom0(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco,
											   tabela, saldoLiberadoCliente, percentualRetorno, percentualAcrescPrazo, tabelaNome,
											   numeroPedido, totalPedido, codFilial, quantidade, calcularSt,
											   codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produto.getCodProduto(), constaAlteracao, tabelaPrecoCab);

					if (dialog != null)
						dialog.dismiss();
				}
			};
			if (produtos_finals.length == 1)
			{
				buscaProdutoPorCodigoPcom0(parentActivity, qtdItensPedido, banco, cliente, pedidosItens, colunaPreco, tabela, saldoLiberadoCliente, percentualRetorno, percentualAcrescPrazo, tabelaNome, numeroPedido, totalPedido, codFilial, quantidade, calcularSt, codTabelaPrecoSelecionada, controlaEstoqueProdutos, produtos, produtos_finals[0].getCodProduto(), constaAlteracao, tabelaPrecoCab);
			}
			else
			{
				// Names keep the array order, so the index `which` in the click handler points at
				// the same product.
				String nomesProdutos[] = new String[produtos_finals.length];
				for (int i = 0; i < produtos_finals.length; i++)
				{
					ProdutoBase produto = produtos_finals[i];
					nomesProdutos[i] = produto.getDescricao();
				}

				new AlertDialog.Builder(parentActivity)
				.setItems(nomesProdutos, dialogConfirmacaoProduto)
				.setTitle(parentActivity.getResources().getString(R.string.mensagemConfirmacaoEscolhaProdutoPesquisaPorCodigo, produtos_finals.length))
				.setIcon(R.drawable.ic_confirmacao)
				.setNegativeButton("Cancelar",
						new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).create().show();
			}
		}
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		// One watcher serves all five fields. The source is picked by comparing the Editable's
		// hash with each field's text in this order, and the first match wins.
		if (s.hashCode() == editObservacoes1.getText().hashCode())
		{
			// For example, 12 characters with a limit of 200 shows "(12/200)".
			textQtdCaracteresObservacoes1.setText(String.format("(%d/%d)", editObservacoes1.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		}
		else if (s.hashCode() == editObservacoes2.getText().hashCode())
		{
			textQtdCaracteresObservacoes2.setText(String.format("(%d/%d)", editObservacoes2.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		}
		else if (s.hashCode() == editObservacoes3.getText().hashCode())
		{
			textQtdCaracteresObservacoes3.setText(String.format("(%d/%d)", editObservacoes3.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		}
		else if (s.hashCode() == editObservacoesEntrega.getText().hashCode())
		{
			textQtdCaracteresObservacoesEntrega.setText(String.format("(%d/%d)", editObservacoesEntrega.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		}
		else if (s.hashCode() == editPercentualRetorno.getText().hashCode())
		{
			try
			{
				// Any parse failure, including an empty field, leaves 0, which paints the text
				// black. "5" gives 5.0 and green.
				opRetorno = Formatter.nfPerc.parse(editPercentualRetorno.getText().toString()).doubleValue();
			}
			catch (Exception ex)
			{
				opRetorno = 0;
			}
			
			if (opRetorno > 0)
			{
				editPercentualRetorno.setTextColor(this.getResources().getColor(R.color.monetario_positivo));
			}
			else if (opRetorno < 0)
			{
				editPercentualRetorno.setTextColor(this.getResources().getColor(R.color.monetario_negativo));
			}
			else
			{
				editPercentualRetorno.setTextColor(this.getResources().getColor(R.color.preto));
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{	
		// Every focus change, gained or lost on any registered view, refreshes the order first.
		atualizarPedido();
		
		// An empty return field is reset to "0" only when focus moves on another view, so the user
		// can clear it while editing.
		if (v.getId() != R.id.FrmPedido_editPercentualRetorno)
		{
			if (editPercentualRetorno.getText().length() == 0)
			{
				editPercentualRetorno.setText("0");
			}
		}
	}
	
	@Override
	public void onStop()
	{
		// The order number falls back to "Indisponível" when there is no order or no number yet.
		// Logging happens before super.onStop.
		PedidosLog.registrar(2,
							 				pedido != null ? (pedido.getNumeroPedido() != null ? pedido.getNumeroPedido() : "Indisponível") : "Indisponível",
							 				"FrmPedido.onStop",
							 				banco);
		
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		PedidosLog.registrar(2,
				 				pedido != null ? (pedido.getNumeroPedido() != null ? pedido.getNumeroPedido() : "Indisponível") : "Indisponível",
				 				"FrmPedido.onDestroy",
				 				banco);
		
		super.onDestroy();
	}

    /**
     * TextWatcher requires this method, but nothing happens before or during a text change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onPause() {
        // The entry is still logged when there is no order or order number. "Indisponível" is used
        // as the code, so registrar never receives null.
        String codigoPedido = pedido != null && pedido.getNumeroPedido() != null ? pedido.getNumeroPedido() : "Indisponível";
        PedidosLog.registrar(2, codigoPedido, "FrmPedido.onPause", banco);

        super.onPause();
    }

    @Override
    public void onResume() {
        // Both maps are rebuilt from the items table on every resume, so they match the rows
        // stored for numeroPedido at that moment rather than values held from before the pause.
        mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco, nomeTabelaPedidosItens, numeroPedido);
        mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco, nomeTabelaPedidosItens, numeroPedido);

        String codigoPedido = pedido != null && pedido.getNumeroPedido() != null ? pedido.getNumeroPedido() : "Indisponível";
        PedidosLog.registrar(2, codigoPedido, "FrmPedido.onResume", banco);

        super.onResume();
    }

    @Override
    public void onRestart() {
        String codigoPedido = pedido != null && pedido.getNumeroPedido() != null ? pedido.getNumeroPedido() : "Indisponível";
        PedidosLog.registrar(2, codigoPedido, "FrmPedido.onRestart", banco);

        super.onRestart();
    }

    @Override
    public void onStart() {
        String codigoPedido = pedido != null && pedido.getNumeroPedido() != null ? pedido.getNumeroPedido() : "Indisponível";
        PedidosLog.registrar(2, codigoPedido, "FrmPedido.onStart", banco);

        super.onStart();
    }
}//fim classe
