package br.com.calleria.gui;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.calleria.R;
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
import br.com.calleria.bo.Responsavel;
import br.com.calleria.bo.TabelaPrecoCab;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.bo.TipoFrete;
import br.com.calleria.bo.Titulos;
import br.com.calleria.bo.Transporadora;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.DecimalDigitsInputFilter;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// Order entry screen: header ("Capa"), items, observations and optional titles and payment-term tabs.
public class FrmPedido extends TabActivity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {

	private AlertDialog aDebitoCreditoRCA;

	private ClienteBase cliente;

	private GeoLocalizacao geolocalizacao;

	private Date pDataHoraGPS;

	private BancoDeDados banco;

	private LinearLayout llytEnviarPedido, llytPedidoPedido, llytPedidoOrcamento,
			llytOrcamento, llytCMV, llySalvaPedidoOrcamento, llytClassificacaoPedido;

	private TextView textAbatimento, textAbatimentoDigitadoMaximo;

	private TextView textAlertDisponivelUltrapassou, textAlertDisponivelValor;

	private EditText	editEnderecoEntrega, editNumeroEntrega, editComplementoEntrega,
						editBairroEntrega, editCepEntrega ,editCidadeEntrega, editUfEntrega,
						editReferenciaEntrega, editObservacoesEntrega, editEmail1, editEmail2,
						editObservacoes1, editObservacoes2, editObservacoes3, editPercentualRetorno,
						editObs, editLocalEntrega, editObra, editMedicao, editPagamento,
						editCodigoProdutoLocalizar, editAbatimentoDigitado,
						editDiasPrazoExecucao, editDiasPrazoInicio, editOutros1, editOutros2,
						editEmailParaOrcamento, editFaxParaOrcamento,
						editValorFrete, editJustificativaCercaVirtual;

	private ToggleButton ckFreteInclusoPrecoProduto, ckPrecoMaterialParaRetirarFabrica,
			ckDescargaMecanizadaPorContaEmpresa, ckDescargaMecanizadaPorContaCliente,
			ckGuardaDosPaletesPorContaCliente, ckDevolucaoDosPaletesPorContaCliente,
			ckFornecimentoPoPedraPorContaCliente, ckNivelamentoDoTerrenoPorContaCliente,
			ckVarricaoFinaldaObraInclusaNoPreco, ckOrcamentoPedenteAvalicacaoLocal,
			ckTerraVegetalPlantioFornecimentoGramaNaoIncluso, ckEstamosConsiderandoasInstalacoes;

	private RadioButton rbAlimentacaoHospedagemTransporteFuncionarioPorContaEmpresa,
			rbAlimentacaoHospedagemTransporteFuncionarioPorContaCliente;

	private ListView listTitulos, listItensPedido;

	private Spinner spnCidadeEntrega;

	private String codPrazoPagSelecionado, codFormaPagSelecionado, codPortadorSelecionado,
				   situacaoSintegra, dataSituacaoSintegra, codFilialOriginal,
				   codTabelaPrecoSelecionada;

	/**
	 * Cursors opened in onCreate. Those tied to optional parameters (tabela de preço, filial,
	 * promotor, tipo frete, transportadora, motorista, responsável) stay null when the parameter
	 * is off.
	 */
	private Cursor cClassificacaoPed, cPromotor, cEnderecoEntrega, cTitulos, cFilial,
					cTransportadora, cMotorista, cResponsavel, cTabelaPreco, cCidades;
	private Cursor cTipoFrete;
	private Rca rca;

	private ScrollView sViewCapa;

	private Pedidos pedido;

	private PedidosItens pItens;

	private Button btnSalvar;

	private ImageButton btnEnviar, bLimparPrazosDigitaveis;

	private LinearLayout llytBtns, llyPrazoDigitado2Master, llyPrazoDigitado3Master,
						 llyPrazoDigitado4Master, llyPrazoDigitado5Master, llyPrazoDigitado6Master;

	private String numeroPedido;

	/**
	 * Starts from the PEDIDO_NOVO extra and is cleared when an unfinished order is recovered
	 * instead.
	 */
	private boolean pedidoNovo;
	private boolean pedidoEnviado;
	private boolean duplicar;
	private boolean exigirJustificativaPedidoForaCerca;

	/**
	 * TEMP table names when an unfinished order is recovered, otherwise the names passed in the
	 * extras. pItens and every read or write of the order follow these names.
	 */
	private String nomeTabelaPedidos;
	private String nomeTabelaPedidosItens;	
	private String nomeTabelaPedidoOrcamento;
	/**
	 * Points to the temporary folder when an existing or recovered order is opened, and to the
	 * drawings folder for a new one.
	 */
	private String nomePastaDesenhos;

	private CheckBox ckEmitirRpa, ckOrcamento, ckEnviarPedido;

	private TabelaPrecoCabBase tabelaPrecoCab;

	/**
	 * Static, so shared by every instance of this screen. It is reset to empty on each onCreate.
	 */
	public static String produtosAgrupamentoPedidosDefault = "";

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

}
