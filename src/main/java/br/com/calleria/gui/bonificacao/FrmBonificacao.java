/*
 * Runs a tabbed Android screen where a bonificacao is created, edited or viewed for a client,
 * based on the VISUALIZAR and ALTERAR intent extras. onCreate reads the extras, loads or creates
 * the Bonificacao and loads the filiais and product groups. It then posts inicializar to the main
 * thread, which wires the listeners, fills the header and shows or hides panels by mode. Choosing
 * a group fills the product list through carregarListaProdutosPcom0. Tapping a product opens
 * FrmBonificacaoInseiriItem, and onActivityResult redraws the lists and totals. The item map in
 * bonificacao drives the selected-items list, the totals, the filial revalidation in eventoFilial
 * and the checks in salvarPedido.
 */
package br.com.calleria.gui.bonificacao;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Bonificacao;
import br.com.calleria.bo.BonificacaoItem;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.GeoLocalizacao;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetProgressDialog;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;
import br.com.calleria.widget.WidgetWaitCursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own TextWatcher (the observations character counter), spinner listener (product
 * group changes) and click listener (buttons and the filial row), so each callback below serves
 * one of those widgets.
 */
public class FrmBonificacao extends TabActivity implements TextWatcher,
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	private BancoDeDados banco;
	private Handler handler;
	private Rca rca;

	/**
	 * Read-only mode: the Produtos tab is never added and the edit controls are hidden in
	 * inicializar.
	 */
	private boolean VISUALIZAR;
	/**
	 * Edit mode for an existing record; when neither flag is set the screen creates a new record.
	 */
	private boolean ALTERAR;
	/**
	 * Passed to every product query; stays false when the lookup throws, for example when no
	 * client was resolved.
	 */
	private boolean haProdutosBloqueados;

	private Cursor cGruposProdutos;
	private Cursor cFilial;
	/**
	 * One cached product cursor per product group, indexed by the spinner position, so its size
	 * must match the rows of cGruposProdutos bound to the spinner; slots are filled by
	 * carregarListaProdutosPcom0.
	 */
	private Cursor[] cProdutosPcom0;

	private SimpleCursorAdapter sCursorGrupoProduto;

	private ProdutosSelecionadosAdapter produtosSelecionadosAdapter;
	/**
	 * Created on the first product load and then reused through Atualizar plus
	 * notifyDataSetChanged.
	 */
	private ProdutosAdapter pcom0Adapter;

	private Bonificacao bonificacao;
	/**
	 * May arrive as a serialized extra or be rebuilt from the saved record with only its code and
	 * name filled.
	 */
	private ClienteBase cliente;

	private LinearLayout llytNovoAlterar;
	private LinearLayout llytVisualizar;
	private LinearLayout llytFilialContainer;
	private LinearLayout llytTotais;
	private LinearLayout llytFilial;
	private LinearLayout llytJustificativaPedidoForaCercaNovoAlterar;
	private LinearLayout llytJustificativaPedidoForaCercaVisualizar;
	private LinearLayout llytStatus;
	private LinearLayout llytStatusEnviar;
	private LinearLayout llytEnviar;
	private LinearLayout llytObservacoesRetorno;

	private Spinner spnGrupoProdutos;

	private Button btnSalvar;

	private ImageView icone;
	private ImageButton btnExcluirTodos;
	private ImageButton btnRemoverFiltro;
	private ImageButton btnValidarPedido;

	private View viewStatusEnviarSeparator;
	/**
	 * Row of the product list last tapped, kept so onActivityResult can show its in-order marker.
	 */
	private View viewSelecionada;

	private TextView titulo;
	private TextView textNumeroBonificacao;
	private TextView textCodigoCliente;
	private TextView textRazaoSocial;
	private TextView textDataHora;
	private TextView textQtdCaracteresObservacoes;
	private TextView textFilial;
	private TextView textObservacoes;
	private TextView textJustificativaCercaVirtual;
	private TextView textLegendaDireita;
	private TextView textLegendaEsquerda;
	private TextView textDebug;
	private TextView textCabecalhoStatusEnviar;
	private TextView textObservacoesRetorno;
	private TextView textStatus;
	private TextView textQtdCaracteresJustificativaCercaVirtual;

	private EditText editPesquisaProdutos;
	private EditText editObservacoes;
	private EditText editJustificativaCercaVirtual;

	private ImageView imgStatus;

	/**
	 * Position of the chosen filial in cFilial; -1 means none, which blocks the Produtos tab and
	 * saving when filiais are in use.
	 */
	private int indexFilial = -1;

	/**
	 * Display texts built from cFilial, in the same row order, so a dialog position is also a
	 * cursor position.
	 */
	private ArrayList<Spanned> listaFiliais;

	private ListView listProdutos;
	private ListView listItensSelecionados;

	/**
	 * Single-choice filial dialog; built in preencherDadosFilial or preencherDadosFilialAlteracao
	 * and only when filiais are in use.
	 */
	private AlertDialog aFilial;

	private ScrollView sViewCapa;

	/**
	 * Created only when GPS recording applies; salvarPedido checks it for null before storing the
	 * coordinates.
	 */
	private GeoLocalizacao geolocalizacao;
	/**
	 * When true, salvarPedido refuses to save while the justification field is empty.
	 */
	private boolean exigirJustificativaPedidoForaCerca;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before any content is added, so this call has to
		// precede the inflate below.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		banco = BancoDeDados.getInstance(this);

		TabHost tabHost = getTabHost();

		new Produtos(banco);
		LayoutInflater.from(this).inflate(R.layout.frm_bonificacao,
				tabHost.getTabContentView(), true);

		// The custom title layout can only be set after the content exists, which is why it
		// follows the inflate.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.frm_janela_customizada);
		titulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
		icone = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
		icone.setImageResource(R.drawable.ic_nova_bonificacao_icone);
		titulo.setText("Nova Bonificação");

		textNumeroBonificacao = (TextView) findViewById(R.id.FrmBonificacao_textNumeroBonificacao);
		textCodigoCliente = (TextView) findViewById(R.id.FrmBonificacao_textCodigoCliente);
		textRazaoSocial = (TextView) findViewById(R.id.FrmBonificacao_textRazaoSocial);
		textDataHora = (TextView) findViewById(R.id.FrmBonificacao_textDataHora);
		textQtdCaracteresObservacoes = (TextView) findViewById(R.id.FrmBonificacao_textQtdCaracteresObservacoes);
		textFilial = (TextView) findViewById(R.id.FrmBonificacao_textFilial);
		textObservacoes = (TextView) findViewById(R.id.FrmBonificacao_textObservacoes);
		textJustificativaCercaVirtual = (TextView) findViewById(R.id.FrmBonificacao_textJustificativaCercaVirtual);
		textLegendaDireita = (TextView) findViewById(R.id.FrmBonificacao_textLegendaDireita);
		textLegendaEsquerda = (TextView) findViewById(R.id.FrmBonificacao_textLegendaEsquerda);
		textDebug = (TextView) findViewById(R.id.FrmBonificacao_textDebug);
		textQtdCaracteresJustificativaCercaVirtual = (TextView) findViewById(R.id.FrmBonificacao_textQtdCaracteresJustificativaCercaVirtual);

		llytNovoAlterar = (LinearLayout) findViewById(R.id.FrmBonificacao_llytNovoAlterar);
		llytVisualizar = (LinearLayout) findViewById(R.id.FrmBonificacao_llytVisualizar);
		llytFilialContainer = (LinearLayout) findViewById(R.id.FrmBonificacao_llytFilialContainer);
		llytFilial = (LinearLayout) findViewById(R.id.FrmBonificacao_llytFilial);
		llytTotais = (LinearLayout) findViewById(R.id.FrmBonificacao_llytTotais);
		llytJustificativaPedidoForaCercaNovoAlterar = (LinearLayout) findViewById(R.id.FrmBonificacao_llytJustificativaPedidoForaCercaNovoAlterar);
		llytJustificativaPedidoForaCercaVisualizar = (LinearLayout) findViewById(R.id.FrmBonificacao_llytJustificativaPedidoForaCercaVisualizar);
		llytStatusEnviar = (LinearLayout) findViewById(R.id.FrmBonificacao_llytStatusEnviar);
		llytStatus = (LinearLayout) findViewById(R.id.FrmBonificacao_llytStatus);
		llytEnviar = (LinearLayout) findViewById(R.id.FrmBonificacao_llytEnviar);
		llytObservacoesRetorno = (LinearLayout) findViewById(R.id.FrmBonificacao_llytObservacoesRetorno);

		textCabecalhoStatusEnviar = (TextView) findViewById(R.id.FrmBonificacao_textCabecalhoStatusEnviar);
		viewStatusEnviarSeparator = findViewById(R.id.FrmBonificacao_viewStatusEnviarSeparator);
		imgStatus = (ImageView) findViewById(R.id.FrmBonificacao_imgStatus);
		textStatus = (TextView) findViewById(R.id.FrmBonificacao_textStatus);

		editPesquisaProdutos = (EditText) findViewById(R.id.FrmBonificacao_editPesquisaProdutos);
		editObservacoes = (EditText) findViewById(R.id.FrmBonificacao_editObservacoes);
		editJustificativaCercaVirtual = (EditText) findViewById(R.id.FrmBonificacao_editJustificativaCercaVirtual);

		spnGrupoProdutos = (Spinner) findViewById(R.id.FrmBonificacao_spnGruposProdutos);

		btnSalvar = (Button) findViewById(R.id.FrmBonificacao_btnSalvar);
		Button btnCancelar = (Button) findViewById(R.id.FrmBonificacao_btnCancelar);
		btnExcluirTodos = (ImageButton) findViewById(R.id.FrmBonificacao_btnExcluirTodosProdutos);
		btnValidarPedido = (ImageButton) findViewById(R.id.FrmBonificacao_btnValidar);
		ImageButton btnFiltraProdutos = (ImageButton) findViewById(R.id.FrmBonificacao_btnFiltraProdutos);
		ImageButton btnPesquisaProdutos = (ImageButton) findViewById(R.id.FrmBonificacao_btnPesquisaProdutos);
		btnRemoverFiltro = (ImageButton) findViewById(R.id.FrmBonificacao_btnRemoverPesquisa);

		btnRemoverFiltro.setOnClickListener(this);
		btnRemoverFiltro.setVisibility(View.GONE);

		listProdutos = (ListView) findViewById(R.id.FrmBonificacao_listProdutos);
		listItensSelecionados = (ListView) findViewById(R.id.FrmBonificacao_listItensPedido);

		textObservacoesRetorno = (TextView) findViewById(R.id.FrmBonificacao_textObservacoesRetorno);

		sViewCapa = (ScrollView) findViewById(R.id.FrmBonificacao_sviewCapa);

		btnCancelar.setOnClickListener(this);
		btnSalvar.setOnClickListener(this);
		btnValidarPedido.setOnClickListener(this);
		btnExcluirTodos.setOnClickListener(this);
		btnFiltraProdutos.setOnClickListener(this);
		btnPesquisaProdutos.setOnClickListener(this);

		// Shows the clear-search button only while the search box holds text; clearing the box
		// programmatically also hides it again.
		editPesquisaProdutos.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int qtdCaracteresBusca = editPesquisaProdutos.getText()
						.length();

				if (qtdCaracteresBusca > 0) {
					btnRemoverFiltro.setVisibility(View.VISIBLE);
				} else {
					btnRemoverFiltro.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// getExtras is expected to be non-null; a missing boolean key reads as false, which
		// selects the new-record mode.
		this.VISUALIZAR = getIntent().getExtras().getBoolean("VISUALIZAR");
		this.ALTERAR = getIntent().getExtras().getBoolean("ALTERAR");

		this.rca = Rca.getInstance(banco);

		// Any failure reading the client extra leaves cliente null, and the block below then tries
		// to rebuild it from the record.
		try {
			this.cliente = (ClienteBase) getIntent().getExtras().getSerializable(
					"CLIENTE");
		} catch (Exception e) {

		}

		// With a number in the extras the existing record is read; otherwise a new record gets its
		// number from Utilitarios.retornarCadastroGeral for the current RCA.
		if (getIntent().getExtras().getString("NUMERO_BONIFICACAO") != null) {
			bonificacao = Bonificacao.getBonificacao(this.banco, getIntent()
					.getExtras().getString("NUMERO_BONIFICACAO"));
		} else {
			bonificacao = new Bonificacao();
			bonificacao
					.setNumeroBonificacao(Utilitarios.retornarCadastroGeral(
							this.banco, rca.getCodRca()));
		}
		// Builds a minimal client holding only the code and company name of the saved record,
		// enough for the header and queries keyed by client code.
		if (this.cliente == null && bonificacao != null
				&& bonificacao.getCodCliente() != null) {
			this.cliente = new Clientes();
			this.cliente.setCodCliente(bonificacao.getCodCliente());
			this.cliente.setRazaoSocial(bonificacao.getRazaoSocial());
		}

		// CARREGANDO FILIAIS
		if (Utilitarios.getParametros().isUsaFilial()) {
			this.cFilial = Filial.getAll(this.banco);
			this.listaFiliais = Filial.listaFilial(this.cFilial);
		}
		// Any exception here, including a null cliente, is treated as "no blocked products".
		try {
			this.haProdutosBloqueados = Clientes.haProdutosBloqueados(banco,
					cliente.getCodCliente());
		} catch (Exception e) {
			this.haProdutosBloqueados = false;
		}

		handler = new Handler();

		// In view or edit mode the record is read again from the database by number, replacing the
		// object obtained above.
		if (VISUALIZAR || ALTERAR) {
			bonificacao = Bonificacao.getBonificacao(this.banco, bonificacao
					.getNumeroBonificacao());
		}

		produtosSelecionadosAdapter = new ProdutosSelecionadosAdapter(this);
		listItensSelecionados.setAdapter(produtosSelecionadosAdapter);

		TabHost.TabSpec tspecCapa = tabHost
				.newTabSpec("Capa")
				.setIndicator("Capa",
						getResources().getDrawable(
								R.drawable.ic_pesquisar_pedidos))
				.setContent(R.id.FrmBonificacao_llytCapa);

		TabHost.TabSpec tspecProdutos = tabHost
				.newTabSpec("Produtos")
				.setIndicator(
						"Produtos",
						getResources().getDrawable(
								R.drawable.ic_pedido_adicionar_item))
				.setContent(R.id.FrmBonificacao_llytPCom0);

		TabHost.TabSpec tspecItens = tabHost
				.newTabSpec("Itens")
				.setIndicator(
						"Itens",
						getResources().getDrawable(
								R.drawable.ic_pedido_itens))
				.setContent(R.id.FrmBonificacao_llytItensPedido);

		// Tab order is Capa, Produtos, Itens; in view mode Produtos is left out, so Itens becomes
		// the second tab while Capa stays at index 0.
		tabHost.addTab(tspecCapa);
		if (!VISUALIZAR) {
			tabHost.addTab(tspecProdutos);
		}
		tabHost.addTab(tspecItens);

		// - Mensagem de Carregando
		final ProgressDialog pDialog = ProgressBarCreator
				.getProgressDialogTransparente(this);

		pDialog.show();

		// Groups are filtered by client; the cursor both feeds the spinner and sizes
		// cProdutosPcom0.
		cGruposProdutos = GruposProdutos.getAllBonificacao(banco, cliente
				.getCodCliente());

		cProdutosPcom0 = new Cursor[cGruposProdutos.getCount()];
		if (Utilitarios.getParametros().isUsaFilial()) {
			cFilial = Filial.getAll(banco);
		}
		// The thread does no work itself: it posts inicializar to the main-thread handler, so all
		// view setup runs on the UI thread and the loading dialog is dismissed only after it ends.
		Thread t1 = new Thread() {

			public void run() {

				handler.post(new Runnable() {

					public void run() {

						inicializar();

						// - Parar mensagem de carregando
						pDialog.dismiss();

					}
				});
			}
		};
		t1.start();

		// EXIBIR JUSTIFICATIVA SE ESTIVER FORA DA CERCA VIRTUAL
		boolean isPermiteGravarPedidoForaCerca = true;
		if (Utilitarios.getParametros().isTemCercaVirtual() && !VISUALIZAR) {
			isPermiteGravarPedidoForaCerca = Clientes
					.verificarGPSCadastrado(cliente.getCodCliente(),
							true, banco,
							FrmBonificacao.this);
			if (isPermiteGravarPedidoForaCerca) {
				exigirJustificativaPedidoForaCerca = getIntent().getExtras()
						.getBoolean("JUSTIFICATIVA_OBRIGATORIA");
			} else {
				exigirJustificativaPedidoForaCerca = true;
				isPermiteGravarPedidoForaCerca = true;
			}
			if (exigirJustificativaPedidoForaCerca) {
				llytJustificativaPedidoForaCercaNovoAlterar
						.setVisibility(LinearLayout.VISIBLE);
			}
		}

		// GPS
		// -- tb modo Debug
		if ((Utilitarios.getParametros().getGravarCoordenadaGpsBonificacao() == 1 || Utilitarios
				.getParametros().getGravarCoordenadaGpsBonificacao() == 2)
				&& isPermiteGravarPedidoForaCerca && !VISUALIZAR) {
			// The second argument is 1 when editing and 0 otherwise.
			geolocalizacao = new GeoLocalizacao(2,
					(ALTERAR ? 1 : 0), this.banco);

			// All GPS readings come from intent extras filled by the calling screen; a missing
			// double or float key reads as zero.
			Date dataHora = (Date) getIntent().getExtras().getSerializable(
					"DATA_HORA_GPS");
			double latitude = getIntent().getExtras().getDouble("LATITUDE");
			double longitude = getIntent().getExtras().getDouble("LONGITUDE");
			double altitude = getIntent().getExtras().getDouble("ALTITUDE");
			float velocidade = getIntent().getExtras().getFloat("VELOCIDADE");
			float bussula = getIntent().getExtras().getFloat("BUSSULA");
			float precisao = getIntent().getExtras().getFloat("PRECISAO");
			Date dataHoraInicio = (Date) getIntent().getExtras()
					.getSerializable("DATAHORA_INICIO");

			// The position is attached to this record number and client now; it is only persisted
			// by GeoLocalizacao.cadastrar when the record is saved.
			geolocalizacao.registrarPedido(dataHora, longitude, latitude,
					bonificacao.getNumeroBonificacao(), cliente.getCodCliente(),
					"", altitude, velocidade, bussula, precisao,
					Utilitarios.gpsProvider, dataHoraInicio);
			geolocalizacao.debug(textDebug);
		}
	}

	private void validarPedido() {
		final WidgetProgressDialog pDialog = ProgressBarCreator
				.getWidgetProgressDialog(this);
		pDialog.show();

		// The validation id is raised before each run so every call to ModuloOnLine carries a new
		// id for this record.
		bonificacao.setIdValidacao(bonificacao.getIdValidacao() + 1);

		final Handler handler = new Handler();

		// The online check of the items runs off the main thread; the list and totals are redrawn,
		// and the dialog dismissed, through the handler once it returns.
		Thread t1 = new Thread() {
			public void run() {

				ModuloOnLine.validarItensBonificacao(FrmBonificacao.this,
						bonificacao.getIdValidacao(), banco, pDialog, handler,
						bonificacao.getListaItens(), bonificacao
								.getNumeroBonificacao(), bonificacao
								.getCodFilial());

				handler.post(new Runnable() {
					public void run() {

						atualizarListItensBonificacao();

						// - Parar mensagem de carregando

						pDialog.dismiss();

					}
				});
			}
		};
		t1.start();
	}

	private void atualizarEstoqueReservado() {
		WidgetWaitCursor wWaitCursor = new WidgetWaitCursor(
				FrmBonificacao.this, new Handler()) {

			/**
			 * Atualiza o estoque reservado no banco de dados.
			 */
			protected Void doInBackground(Void... arg0) {

				// The update is posted to the activity's main-thread handler, so
				// Produtos.atualizarEstoqueReservado runs on the UI thread rather than in
				// doInBackground.
				handler.post(new Runnable() {
					public void run() {
						Produtos.atualizarEstoqueReservado(banco, "");

					}
				});

				return null;
			}
		};
		wWaitCursor.execute();
	}

	private void inicializar() {

		// Totals are zeroed first and recomputed by atualizarListItensBonificacao at the end of
		// this method.
		textLegendaDireita.setText(Formatter.nfPreco.format(0.0));
		textLegendaEsquerda.setText(Formatter.nfPreco.format(0.0));

		// The manual validate button is hidden when the online module already refreshes item
		// stock, and in view mode.
		if (Utilitarios.getParametros()
				.isModuloOnlineAtualizarEstoqueItens()
				|| VISUALIZAR) {
			btnValidarPedido.setVisibility(View.GONE);
		} else {
			btnValidarPedido.setVisibility(View.VISIBLE);
		}

		// Default filial label, replaced only when a filial is selected automatically or found for
		// the saved record.
		textFilial.setText(getResources().getString(R.string.textPadraoFilial));

		if (VISUALIZAR || ALTERAR) {
			editObservacoes.setText(bonificacao.getObservacoes());
			textObservacoes.setText(bonificacao.getObservacoes());
			titulo.setText("Alterar Bonificação");
		}

		textNumeroBonificacao.setText(bonificacao.getNumeroBonificacao());
		textCodigoCliente.setText(cliente.getCodCliente());
		textRazaoSocial.setText(cliente.getRazaoSocial());
		textDataHora.setText(Formatter.sdfDateTimeBR.format(new Date()));

		// Counter format is "(typed/max)", e.g. 12 characters with a limit of 200 gives
		// "(12/200)".
		textQtdCaracteresObservacoes.setText("("
				+ editObservacoes.getText().length() + "/"
				+ Utilitarios.getParametros().getTamanhoObsPedido() + ")");
		// The length filter caps the text at the same maximum the counter shows.
		editObservacoes.setFilters(getInputFilters());
		editObservacoes.addTextChangedListener(this);

		spnGrupoProdutos.setOnItemSelectedListener(this);

		sCursorGrupoProduto = new SimpleCursorAdapter(this,
				R.layout.spinner_custom_item, cGruposProdutos,
				new String[] { "DESCRICAO" },
				new int[] { android.R.id.text1 });
		sCursorGrupoProduto
				.setDropDownViewResource(R.layout.spinner_custom_dropdown_item);

		spnGrupoProdutos.setAdapter(sCursorGrupoProduto);

		// The filial row is shown, and receives clicks, only when the filial parameter is on.
		if (Utilitarios.getParametros().isUsaFilial()) {
			llytFilial.setVisibility(View.VISIBLE);
			llytFilial.setOnClickListener(this);
			llytFilialContainer.setVisibility(LinearLayout.VISIBLE);
		} else {
			llytFilial.setVisibility(View.GONE);
			llytFilialContainer.setVisibility(LinearLayout.GONE);
		}
		// New records may auto-select a sole filial; in view mode both methods run, so the saved
		// filial is then looked up as well.
		if (!ALTERAR) {
			preencherDadosFilial();
		}

		if (ALTERAR || VISUALIZAR) {
			preencherDadosFilialAlteracao();
		}

		textQtdCaracteresJustificativaCercaVirtual.setText("("
				+ editJustificativaCercaVirtual.getText().length() + "/"
				+ Utilitarios.getParametros().getTamanhoObsPedido() + ")");
		editJustificativaCercaVirtual.setFilters(getInputFilters());
		// Separate watcher so the justification counter updates independently of the observations
		// counter handled by afterTextChanged.
		editJustificativaCercaVirtual.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				textQtdCaracteresJustificativaCercaVirtual.setText("("
						+ editJustificativaCercaVirtual.getText().length()
						+ "/"
						+ Utilitarios.getParametros()
								.getTamanhoObsPedido() + ")");
			}
		});

		// getItem returns {description, formatted price, product code}; the code and formatted
		// price go to the item screen, and the record itself is handed over through a static field
		// on FrmBonificacaoInseiriItem.
		listProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String[] produto = (String[]) listProdutos.getAdapter().getItem(
						position);

				Bundle bundle = new Bundle();
				bundle.putString("CODPRODUTO", produto[2]);
				bundle.putString("PRECO", produto[1]);

				FrmBonificacaoInseiriItem.bonificacao = bonificacao;
				Intent intent = new Intent(FrmBonificacao.this,
						FrmBonificacaoInseiriItem.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);

				viewSelecionada = view;
			}
		});
		listItensSelecionados.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent,
					final View view, final int position, long id) {

				// The Alerta action is offered only when the row's divergence icon is visible,
				// i.e. a validated quantity exceeds the available stock.
				final boolean exibeIconeAlerta = view
						.findViewById(
								R.id.FrmBonificacao_listProdutosSelecionados_Item_imgDivergenciaQtdAtendida)
						.getVisibility() == View.VISIBLE;

				WidgetQuickAction quickAction = new WidgetQuickAction(
						FrmBonificacao.this);
				quickAction.addActionItem(new WidgetQuickActionItem(position,
						"Excluir", getResources().getDrawable(
								R.drawable.ic_pedido_excluir)));
				if (exibeIconeAlerta) {
					quickAction.addActionItem(new WidgetQuickActionItem(position,
							"Alerta", getResources().getDrawable(
									R.drawable.ic_alerta)));
				}
				quickAction.show(view);
				quickAction
						.setOnActionItemClickListener(new WidgetQuickAction.OnActionItemClickListener() {
							public void onItemClick(
									WidgetQuickAction quickAction,
									int actionId, int pos2) {
								// The item is taken by position from the values array, the same
								// ordering the selected-items adapter uses, so positions match
								// while the map is unchanged.
								BonificacaoItem bonificacaoItem = bonificacao
										.getListaItens()
										.values()
										.toArray(new BonificacaoItem[0])[position];
								// The two actions are told apart by their title text.
								if (quickAction.getActionItem(actionId)
										.getTitle().equals("Excluir")) {
									// Removal uses the product code as the map key, the same key
									// ProdutosAdapter checks to mark products already in the
									// record.
									bonificacao.getListaItens().remove(
											bonificacaoItem.getCodProduto());

									atualizarListItensBonificacao();

									// The scroll position is kept so reloading the product list to
									// drop the in-order marker does not jump to the top.
									int positionListView = listProdutos
											.getFirstVisiblePosition();
									if (!VISUALIZAR) {
										carregarListaProdutosPcom0(null);
									}
									listProdutos
											.setSelection(positionListView);

								} else if (quickAction.getActionItem(actionId)
										.getTitle().equals("Alerta")) {

									// A message is built only when the quantity exceeds the
									// available stock; if the product lookup throws, it reports
									// the product as unavailable in the selected filial.
									String texto = "";
									if (bonificacaoItem.getQuantidade() > bonificacaoItem
											.getQuantidadeDisponivel()) {
										try {

											ProdutoBase produto = (new Produtos(
													banco)).getByCodigo(
													bonificacaoItem
															.getCodProduto(),
													false, false,
													bonificacao
															.getCodFilial(), null)[0];

											String dataHora = Formatter.sdfDateTimeBR
													.format(produto
															.getDataHoraAtualizacao());

											// The formatted date-time is split at characters 10
											// and 11 into a date and a time, which expects a
											// ten-character date followed by a separator.
											texto = texto + "Validação em "
													+ (dataHora.substring(0, 10))
													+ " as "
													+ (dataHora.substring(11))
													+ " retornou: \n";

											texto = texto + " ";
											texto = texto + "\n";
										} catch (Exception e2) {
											texto = texto
													+ bonificacaoItem
															.getDescricao()
													+ "\n\n";
											texto = texto
													+ "Produto indisponível na filial selecionada!\n\n";
										}

										if (bonificacaoItem.getQuantidade() != bonificacaoItem
												.getQuantidadeDisponivel()) {
											texto = texto
													+ "Qtd. Pedida: "
													+ Formatter.nfQuantidade
															.format(bonificacaoItem
																	.getQuantidade())
													+ "\n";
											texto = texto
													+ "Qtd. Disponível: "
													+ Formatter.nfQuantidade
															.format(bonificacaoItem
																	.getQuantidadeDisponivel());

										}
									}
									// Nothing is shown when no message was built.
									if (!texto.equals("")) {
										new AlertDialog.Builder(
												FrmBonificacao.this)
												.setTitle(
														R.string.tituloAlertAtencao)
												.setMessage(texto)
												.setPositiveButton("Ok", null)
												.create().show();
									}
								}
							}
						});

			}
		});

		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				// Returning to Capa hides the totals bar outside view mode and scrolls the cover
				// back to the top.
				if (tabId.equals("Capa")) {

					if (!VISUALIZAR) {
						llytTotais.setVisibility(View.GONE);
					}
					sViewCapa.scrollTo(0, 0);
					sViewCapa.fullScroll(View.FOCUS_UP);
				}
				if (tabId.equals("Produtos")) {
					// Opening Produtos without a chosen filial, when filiais are in use, shows an
					// error and sends the user back to Capa.
					if (indexFilial < 0
							&& Utilitarios.getParametros()
									.isUsaFilial()) {
						new AlertDialog.Builder(FrmBonificacao.this)
								.setTitle(
										R.string.tituloAlertErrorFilialNaoSelecionada)
								.setMessage(
										R.string.mensagemErrorFilialInvalida)
								.setPositiveButton("Ok", null).create().show();
						getTabHost().setCurrentTab(0);
						return;
					}
					llytTotais.setVisibility(View.VISIBLE);
				}
			}
		});

		/*
		 * Ao clicar nas observações, libera o foco para edição.
		 */
		editObservacoes.setOnClickListener(new View.OnClickListener() {
			// Tapping the observations field makes it focusable and takes focus, so it can be
			// edited.
			public void onClick(View v) {
				editObservacoes.setFocusable(true);
				editObservacoes.setFocusableInTouchMode(true);
				editObservacoes.requestFocus();
			}
		});

		// View mode removes every editing path: buttons, item actions, observation clicks and the
		// filial picker.
		if (VISUALIZAR) {
			btnExcluirTodos.setVisibility(View.GONE);
			btnSalvar.setVisibility(View.GONE);
			listItensSelecionados.setOnItemClickListener(null);
			findViewById(R.id.FrmBonificacao_llytBtns)
					.setVisibility(View.GONE);
			llytTotais.setVisibility(View.VISIBLE);
			editObservacoes.setOnClickListener(null);
			titulo.setText("Visualizar Bonificação");
			llytVisualizar.setVisibility(View.VISIBLE);
			llytNovoAlterar.setVisibility(View.GONE);
			llytFilial.setOnClickListener(null);
			llytFilialContainer.setClickable(false);
			llytFilialContainer.setFocusable(false);
			icone.setImageResource(R.drawable.ic_pesquisar_pedidos_icone);
			// The fence justification block appears only when a non-empty justification is stored
			// for this record number.
			StringBuilder sb = GeoLocalizacao.retornaJustificativa(banco,
					bonificacao.getNumeroBonificacao());
			if (sb.toString().length() > 0) {
				textJustificativaCercaVirtual.setText(sb.toString());
				llytJustificativaPedidoForaCercaVisualizar
						.setVisibility(LinearLayout.VISIBLE);
				llytJustificativaPedidoForaCercaNovoAlterar
						.setVisibility(LinearLayout.GONE);
			}
			// When the record has return observations they are shown; the status and send block
			// visibility is then settled by the checks that follow.
			if (bonificacao.getObservacoesRetorno() != null
					&& bonificacao.getObservacoesRetorno().length() > 0) {
				llytStatusEnviar.setVisibility(LinearLayout.GONE);
				llytObservacoesRetorno.setVisibility(LinearLayout.VISIBLE);
				textObservacoesRetorno.setText(bonificacao
						.getObservacoesRetorno());
			} else {
				llytObservacoesRetorno.setVisibility(LinearLayout.GONE);
			}

			llytStatusEnviar.setVisibility(LinearLayout.VISIBLE);
			// The status and send block stays visible when the record is flagged to send or status
			// legends are enabled; the send row itself only appears for enviar == 1.
			if (bonificacao.getEnviar() == 1
					|| Utilitarios.getParametros()
							.isExibirLegendaStatusPedidoBonificacao()) {
				if (bonificacao.getEnviar() == 1) {
					llytEnviar.setVisibility(LinearLayout.VISIBLE);
					viewStatusEnviarSeparator.setVisibility(View.VISIBLE);
				} else {
					llytEnviar.setVisibility(LinearLayout.GONE);
					viewStatusEnviarSeparator.setVisibility(View.GONE);
				}
			} else {
				llytStatusEnviar.setVisibility(LinearLayout.GONE);

			}

			// Statuses 0 to 10 each map to an icon and a configured legend, with 10 reusing the
			// status 9 icon; any other value leaves the status views unchanged.
			if (Utilitarios.getParametros()
					.isExibirLegendaStatusPedidoBonificacao()) {

				llytStatus.setVisibility(LinearLayout.VISIBLE);
				if (bonificacao.getStatus() == 0) {
					imgStatus.setImageResource(R.drawable.ic_status0);
					textStatus
							.setText(substituirPedidoPorBonificacao(Utilitarios
									.getParametros()
									.getLegendaPedidoStatus0()));
				} else if (bonificacao.getStatus() == 1) {
					imgStatus.setImageResource(R.drawable.ic_status1);
					textStatus
							.setText(substituirPedidoPorBonificacao(Utilitarios
									.getParametros()
									.getLegendaPedidoStatus1()));
				} else if (bonificacao.getStatus() == 2) {
					imgStatus.setImageResource(R.drawable.ic_status2);
					textStatus
							.setText(substituirPedidoPorBonificacao(Utilitarios
									.getParametros()
									.getLegendaPedidoStatus2()));
				} else if (bonificacao.getStatus() == 3) {
					imgStatus.setImageResource(R.drawable.ic_status3);
					textStatus
							.setText(substituirPedidoPorBonificacao(Utilitarios
									.getParametros()
									.getLegendaPedidoStatus3()));
				} else if (bonificacao.getStatus() == 4) {
					imgStatus.setImageResource(R.drawable.ic_status4);
					textStatus
							.setText(substituirPedidoPorBonificacao(Utilitarios
									.getParametros()
									.getLegendaPedidoStatus4()));
				} else if (bonificacao.getStatus() == 5) {
					imgStatus.setImageResource(R.drawable.ic_status5);
					textStatus
							.setText(substituirPedidoPorBonificacao(Utilitarios
									.getParametros()
									.getLegendaPedidoStatus5()));
				} else if (bonificacao.getStatus() == 6) {
					imgStatus.setImageResource(R.drawable.ic_status6);
					textStatus
							.setText(substituirPedidoPorBonificacao(Utilitarios
									.getParametros()
									.getLegendaPedidoStatus6()));
				} else if (bonificacao.getStatus() == 7) {
					imgStatus.setImageResource(R.drawable.ic_status7);
					textStatus
							.setText(substituirPedidoPorBonificacao(Utilitarios
									.getParametros()
									.getLegendaPedidoStatus7()));
				} else if (bonificacao.getStatus() == 8) {
					imgStatus.setImageResource(R.drawable.ic_status8);
					textStatus
							.setText(substituirPedidoPorBonificacao(Utilitarios
									.getParametros()
									.getLegendaPedidoStatus8()));
				} else if (bonificacao.getStatus() == 9) {
					imgStatus.setImageResource(R.drawable.ic_status9);
					textStatus
							.setText(substituirPedidoPorBonificacao(Utilitarios
									.getParametros()
									.getLegendaPedidoStatus9()));
				} else if (bonificacao.getStatus() == 10) {
					imgStatus.setImageResource(R.drawable.ic_status9);
					textStatus
							.setText(substituirPedidoPorBonificacao(Utilitarios
									.getParametros()
									.getLegendaPedidoStatus10()));
				}

			} else {
				// Without status legends only the send information remains, so the header is
				// retitled accordingly.
				textCabecalhoStatusEnviar.setText("Informações Sobre Enviar");
				llytStatus.setVisibility(LinearLayout.GONE);
			}
		} else {
			// New and edit modes show the editable layout and hide every send and status panel.
			llytVisualizar.setVisibility(View.GONE);
			llytNovoAlterar.setVisibility(View.VISIBLE);
			llytFilialContainer.setClickable(true);
			llytFilialContainer.setFocusable(true);

			llytEnviar.setVisibility(LinearLayout.GONE);
			llytObservacoesRetorno.setVisibility(LinearLayout.GONE);
			llytStatusEnviar.setVisibility(LinearLayout.GONE);
		}

		// With more than one group the spinner starts on the first or second row depending on the
		// parameter; the resulting selection event loads the product list through onItemSelected.
		if (cGruposProdutos.getCount() > 1) {
			if (Utilitarios.getParametros()
					.isExibeGrupoProdutoPrincipal()) {
				spnGrupoProdutos.setSelection(0);
			} else {
				spnGrupoProdutos.setSelection(1);
			}
		}

		atualizarListItensBonificacao();
	}

	/**
	 * Returns a new single-element array with a length filter set to the configured observation
	 * size, shared by both text fields.
	 */
	private InputFilter[] getInputFilters() {
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(Utilitarios.getParametros()
				.getTamanhoObsPedido());
		return fArray;
	}

	private void pesquisar() {

		// Invalid characters stop the search with an error; valid text jumps to the first matching
		// product rather than filtering.
		if (validarFiltroBusca(editPesquisaProdutos.getText().toString())) {
			carregarProdutosBuscaPcom0(editPesquisaProdutos.getText()
					.toString());
		} else {
			new AlertDialog.Builder(this)
					.setMessage(
							R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
					.setTitle(
							R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
					.setPositiveButton("Ok", null).create().show();
		}

	}

	/**
	 * Filters the product query by the search text; e.g. "ab" is rejected, "abc" filters, and an
	 * empty box reloads the group without a filter.
	 */
	private void filtrar() {
		if (validarFiltroBusca(editPesquisaProdutos.getText().toString())) {

			int qtdCaractereFiltro = editPesquisaProdutos.getText().toString()
					.length();

			if (qtdCaractereFiltro < 3 && qtdCaractereFiltro != 0) {
				new AlertDialog.Builder(this)
						.setMessage(getString(
								R.string.mensagemErrorMinimoCaracteresFiltro, "3"))
						.setTitle(R.string.tituloAlertErro)
						.setPositiveButton("Ok", null).create()
						.show();
			} else {
				if (!VISUALIZAR) {
					carregarListaProdutosPcom0(editPesquisaProdutos.getText()
							.toString());
				}
			}
		} else {
			new AlertDialog.Builder(this)
					.setMessage(
							R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
					.setTitle(
							R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro)
					.setPositiveButton("Ok", null).create().show();
		}
	}

	private void excluirTodos() {

		// Clears every item only after confirmation and then recomputes the totals.
		new AlertDialog.Builder(FrmBonificacao.this)
				.setTitle(R.string.tituloAlertConfirmarExcluirTodos)
				.setMessage(
						R.string.textConfirmacaoExcluirTodosItensBonificacao)
				.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						bonificacao.getListaItens().clear();
						atualizarListItensBonificacao();
					}
				}).setNegativeButton("Não", null).create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any return from a child screen reloads the product list and totals, since the child may
		// have changed the shared record.
		if (!VISUALIZAR) {
			carregarListaProdutosPcom0(null);
		}
		atualizarListItensBonificacao();

		// Result code 2 shows the in-order marker on the row that was tapped before the child
		// screen opened.
		if (resultCode == 2) {
			// EXIBE O ICONE
			viewSelecionada
					.findViewById(
							R.id.FrmBonificacao_listProdutos_Item_imgProdutoConstaPedido)
					.setVisibility(View.VISIBLE);
		}
		// Request code 200 matches the filial selection launched from onClick; result 1 applies
		// the chosen INDEX through eventoFilial as if picked in the dialog.
		if (requestCode == 200) {
			if (resultCode == 1) {
				eventoFilial.onClick(aFilial, data.getExtras().getInt("INDEX"));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same confirmation as the cancel button instead of closing
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.cancelarPedido();
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the record's items, drawing each row straight from the map by position; getItem
	 * returns null, so clicks are resolved by position in the activity.
	 */
	private class ProdutosSelecionadosAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public ProdutosSelecionadosAdapter(Context context) {
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return bonificacao.getListaItens().size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			BonificacaoItem bonificacaoItem;

			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.frm_bonificacao_list_item_selecionado, null);
			}

			// The values are copied into an array for every row, so the row order follows the
			// map's iteration order.
			bonificacaoItem = bonificacao.getListaItens().values()
					.toArray(new BonificacaoItem[0])[position];

			TextView textDescProduto = (TextView) convertView
					.findViewById(R.id.FrmBonificacao_listProdutosSelecionados_Item_textDescricao);

			TextView textPreco = (TextView) convertView
					.findViewById(R.id.FrmBonificacao_listProdutosSelecionados_Item_textPreco);

			textDescProduto.setText(bonificacaoItem.getDescricao());

			// Row text is "quantity x price = total", e.g. quantity 3 at 2.5 shows a total of 7.5.
			String txtItem = Formatter.nfQuantidade
					.format(bonificacaoItem.getQuantidade())
					+ " x "
					+ Formatter.nfPreco.format(bonificacaoItem.getPreco())
					+ " = "
					+ Formatter.nfPreco.format(bonificacaoItem.getPreco()
							* bonificacaoItem.getQuantidade());

			// Only validated items can be flagged: with 3 requested and 1 available, " [1]" is
			// appended and the divergence icon is shown.
			if (bonificacaoItem.isValidouQtd()
					&& bonificacaoItem.getQuantidade() > bonificacaoItem
							.getQuantidadeDisponivel()) {
				txtItem = txtItem
						+ " ["
						+ Formatter.nfQuantidade
								.format(bonificacaoItem
										.getQuantidadeDisponivel()) + "]";
				convertView
						.findViewById(
								R.id.FrmBonificacao_listProdutosSelecionados_Item_imgDivergenciaQtdAtendida)
						.setVisibility(View.VISIBLE);
			} else {
				convertView
						.findViewById(
								R.id.FrmBonificacao_listProdutosSelecionados_Item_imgDivergenciaQtdAtendida)
						.setVisibility(View.GONE);
			}
			textPreco.setText(txtItem);

			return convertView;
		}
	}

	/**
	 * Draws the cached product cursor of the selected group, marking items already in the record,
	 * items out of stock and matches of the search text.
	 */
	private class ProdutosAdapter extends BaseAdapter {

		private Cursor cProdutos;
		private LayoutInflater layoutInflater;
		private String filtro;

		public ProdutosAdapter(Cursor cProdutos, Context context, String filtro) {
			this.cProdutos = cProdutos;
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.filtro = filtro;
		}

		/**
		 * Swaps the cursor and highlight text only; the caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void Atualizar(Cursor cProdutos, String filtro) {
			this.cProdutos = cProdutos;
			this.filtro = filtro;
		}

		public int getCount() {
			return cProdutos.getCount();
		}

		/**
		 * Moves the shared cursor, so getItem and getView both reposition it before reading.
		 */
		public String[] getItem(int position) {
			this.cProdutos.moveToPosition(position);
			return new String[] {
					this.cProdutos
							.getString(this.cProdutos
									.getColumnIndexOrThrow("DESCRICAO")),
					Formatter.nfPreco
							.format(this.cProdutos.getDouble(this.cProdutos
									.getColumnIndexOrThrow("PRECO"))),
					this.cProdutos
							.getString(this.cProdutos
									.getColumnIndexOrThrow("CODPRODUTO")) };
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.frm_bonificacao_list_item, null);
			}

			cProdutos.moveToPosition(position);

			TextView textDescProduto = (TextView) convertView.findViewById(R.id.FrmBonificacao_listProdutos_Item_textDescricao);
			TextView textPreco = (TextView) convertView.findViewById(R.id.FrmBonificacao_listProdutos_Item_textPreco);

			if (bonificacao.getListaItens().containsKey(
					cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO")))) {
				convertView.findViewById(R.id.FrmBonificacao_listProdutos_Item_imgProdutoConstaPedido)
						.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.FrmBonificacao_listProdutos_Item_imgProdutoConstaPedido)
						.setVisibility(View.GONE);
			}

			// A stock of zero or below shows the out-of-stock icon.
			if (cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE")) <= 0) {
				convertView.findViewById(R.id.FrmBonificacao_listProdutos_Item_imgProdutoSemEstoque)
						.setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.FrmBonificacao_listProdutos_Item_imgProdutoSemEstoque)
						.setVisibility(View.GONE);
			}

			// The highlight applies only to a non-empty filter; Pattern.quote makes the search
			// literal, and both sides are uppercased so matching ignores case.
			if (filtro != null && !filtro.equals("")) {
				StringBuilder retorno = new StringBuilder(cProdutos
						.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO")));
				Pattern p = Pattern.compile(Pattern.quote(filtro.toUpperCase()));

				Matcher m = p.matcher(retorno.toString().toUpperCase());

				int tamanhoString = retorno.length();
				int cont = 0;
				Map<Integer, Integer> mapNegrito = new HashMap<Integer, Integer>();
				while (m.find()) {
					// The opening tag is 20 characters and the closing tag 7, so after cont
					// matches the text has grown by 27 per match and m.start plus that growth is
					// the insertion point.
					int pInicial = m.start() + (retorno.length() - tamanhoString);
					retorno.insert(pInicial, "<font color='black'>");
					int pFinal = m.start() + ((retorno.length() - tamanhoString) + m.group().length());
					retorno.insert(pFinal, "</font>");

					// The keys and values are the match bounds in the tag-free text. For "CAFE
					// CAFE" and filter "cafe": tags go at 0 and 24, then at 32 and 56, while the
					// map gets {0→4, 5→9}.
					mapNegrito.put(
							pInicial - (("<font color='black'>").length() * cont + ("</font>").length() * cont),
							pFinal - (("<font color='black'>").length() * (cont + 1) + ("</font>").length() * cont));
					cont++;
				}
				if (cont > 0) {
					// Each pair of spaces becomes two &nbsp; entities, and each entity parses back
					// to one character. This keeps runs of spaces from collapsing during HTML
					// parsing, so the character count stays the same and the offsets in mapNegrito
					// still line up.
					textDescProduto.setText(
							Html.fromHtml(retorno.toString().replace("  ", "&nbsp;&nbsp;")),
							TextView.BufferType.SPANNABLE);
					// After parsing, the white background is laid over each stored range, behind
					// the matched text drawn in black.
					Spannable spannable = ((Spannable) textDescProduto.getText());
					for (Integer key : mapNegrito.keySet()) {

						spannable.setSpan(new BackgroundColorSpan(
								android.graphics.Color.WHITE), key,
								mapNegrito.get(key),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					textDescProduto.setText(spannable);
				} else {
					textDescProduto.setText(cProdutos.getString(cProdutos
							.getColumnIndexOrThrow("DESCRICAO")));
				}
			} else {
				textDescProduto.setText(this.cProdutos
						.getString(this.cProdutos
								.getColumnIndexOrThrow("DESCRICAO")));
			}

			textPreco
					.setText(
							Formatter.nfPreco
									.format(this.cProdutos.getDouble(this.cProdutos
											.getColumnIndexOrThrow("PRECO"))));

			return convertView;
		}
	}

	/**
	 * Handles a filial choice from the dialog or from onActivityResult: it stores the index and
	 * code, refreshes reserved stock and rechecks each item against the new filial.
	 */
	private DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Log.i("eventoFilial", "eventoFilial");
			indexFilial = which;

			cFilial.moveToPosition(which);
			textFilial.setText(cFilial.getString(cFilial
					.getColumnIndexOrThrow("DESCRICAO")));

			bonificacao.setCodFilial(cFilial.getString(cFilial
					.getColumnIndexOrThrow("CODFILIAL")));

			atualizarEstoqueReservado();

			for (BonificacaoItem bi : bonificacao.getListaItens().values()) {
				// Each item's available quantity is reloaded for the new filial; a failed lookup
				// marks the item divergent with code 2 and zero availability.
				try {
					ProdutoBase produto = new Produtos(banco).getByCodigo(
							bi.getCodProduto(), false, false, bonificacao
									.getCodFilial(), bonificacao.getCodCliente())[0];
					bi.setQuantidadeDisponivel(produto.getEstoque());
				} catch (Exception e) {
					bi.setItemDivergente(2);
					bi.setQuantidadeDisponivel(0.0);
				}
				// Marking the item as validated makes the divergence icon and the stock check in
				// salvarPedido apply to it.
				bi.setValidouQtd(true);
			}

			// Shows the stock alert right away if any item now exceeds what the filial has; its
			// return value is not used here.
			validarProdutosEstoque();

			atualizarListItensBonificacao();

			if (!VISUALIZAR) {
				carregarListaProdutosPcom0(null);
			}

			// When called from onActivityResult the dialog is aFilial, which may never have been
			// built, hence the null check.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Redraws the selected items and recomputes count, quantity, weight and value from the whole
	 * map.
	 */
	private void atualizarListItensBonificacao() {

		produtosSelecionadosAdapter.notifyDataSetChanged();

		int contItens = 0;
		double precoTotal = 0;
		double pesoTotal = 0;
		int qtdTotal = 0;

		for (BonificacaoItem bonificacaoItem : bonificacao.getListaItens()
				.values()) {
			contItens++;
			// The compound assignment truncates to int at each step: quantities 1.5 and 2 give 1
			// and then 3.
			qtdTotal += bonificacaoItem.getQuantidade();
			precoTotal += (bonificacaoItem.getPreco() * bonificacaoItem
					.getQuantidade());
			pesoTotal += (bonificacaoItem.getPesoBruto() * bonificacaoItem
					.getQuantidade());
		}
		// Left legend reads "items (quantity) weightKg", e.g. 2 items totaling 3 units give "2 (3)
		// …Kg".
		textLegendaEsquerda.setText(contItens + " (" + qtdTotal + ") "
				+ Formatter.nfPeso.format(pesoTotal) + "Kg");
		textLegendaDireita.setText(Formatter.nfPreco.format(precoTotal));
	}

	// - Ordem Alfabetica
	public void carregarProdutosBuscaPcom0(String filtro) {

		// Uses the cursor cached for the selected group by carregarListaProdutosPcom0 and scans it
		// from the first row.
		cProdutosPcom0[spnGrupoProdutos.getSelectedItemPosition()]
				.moveToFirst();

		int res = -1;
		boolean achou = false;
		int item = listProdutos.getSelectedItemPosition();
		String pesq = filtro.toUpperCase();
		for (int i = 0; i < cProdutosPcom0[spnGrupoProdutos
				.getSelectedItemPosition()].getCount(); i++) {

			String descProduto = cProdutosPcom0[spnGrupoProdutos
					.getSelectedItemPosition()].getString(
					cProdutosPcom0[spnGrupoProdutos.getSelectedItemPosition()]
							.getColumnIndexOrThrow("DESCRICAO"))
					.toUpperCase();

			// Descriptions are compared by their prefix of the search length; shorter descriptions
			// count as smaller and are skipped.
			res = (descProduto.length() >= pesq.length()) ? descProduto
					.substring(0, pesq.length()).compareTo(pesq) : -1;

			// The scan stops at the first row whose prefix is not smaller. For "CAF" over BOLO,
			// CAFE, CHA it selects row 1; if CHA came right after BOLO, nothing is found.
			if (res < 0) {
				cProdutosPcom0[spnGrupoProdutos.getSelectedItemPosition()]
						.moveToNext();
			} else {
				if (res == 0) {
					item = i;
					achou = true;
				}
				break;
			}

		}

		// When nothing is found a message is shown and the box is cleared, which also hides the
		// clear button through its watcher.
		if (achou) {
			listProdutos.setSelection(item);
		} else {
			new AlertDialog.Builder(this)
					.setMessage(
							R.string.mensagemInformacaoNenhumRegistroLocalizado)
					.setTitle(
							R.string.tituloAlertInformacaoNenhumRegistroLocalizado)
					.setPositiveButton("Ok", null).create().show();
			editPesquisaProdutos.setText("");
		}
	}

	public void carregarListaProdutosPcom0(String filtro) {
		// The group cursor and cProdutosPcom0 share spinner positions, so the group code read here
		// belongs to the visible selection.
		cGruposProdutos.moveToPosition(spnGrupoProdutos.getSelectedItemPosition());

		String codGrupo = cGruposProdutos.getString(cGruposProdutos
				.getColumnIndexOrThrow("CODGRUPOPRODUTO"));

		Produtos produtos = new Produtos(banco);

		// The query combines the client's price table and adjustment percentage, the group, the
		// filter, the blocked-products flag and the current filial.
		Cursor cProdutos = produtos.getBonificacao(cliente
				.getCodTabelaPreco(null, false), codGrupo, filtro,
				haProdutosBloqueados, cliente.getCodCliente(), cliente
						.getPercentualReajuste(), bonificacao
						.getCodFilial());

		cProdutosPcom0[spnGrupoProdutos.getSelectedItemPosition()] = cProdutos;

		// Later calls take the highlight text from the search box rather than the filtro argument,
		// which only shapes the query.
		if (pcom0Adapter == null) {
			pcom0Adapter = new ProdutosAdapter(
					cProdutosPcom0[spnGrupoProdutos.getSelectedItemPosition()],
					this, filtro);
			listProdutos.setAdapter(pcom0Adapter);
		} else {
			pcom0Adapter
					.Atualizar(
							cProdutosPcom0[spnGrupoProdutos
									.getSelectedItemPosition()],
							editPesquisaProdutos.getText().toString());
			pcom0Adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Registered only on editObservacoes in inicializar, so it refreshes the observations counter
	 * alone.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		textQtdCaracteresObservacoes.setText("("
				+ editObservacoes.getText().length() + "/"
				+ Utilitarios.getParametros().getTamanhoObsPedido() + ")");
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Changing group clears the search text before loading that group's products.
		editPesquisaProdutos.setText("");
		if (!VISUALIZAR) {
			carregarListaProdutosPcom0(null);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Accepts letters, digits, spaces and the listed accented letters; null is rejected and empty
	 * text passes. E.g. "café 2" is valid and "café-2" is not.
	 */
	private boolean validarFiltroBusca(String filtro) {
		if (filtro != null) {
			Pattern p = Pattern
					.compile("[^A-Za-z0-9 çÇáéíóúýÁÉÍÓÚÝàèìòùÀÈÌÒÙãõñäëïöüÿÄËÏÖÜÃÕÑâêîôûÂÊÎÔÛ]");
			Matcher m = p.matcher(filtro);
			return !m.find();
		}

		return false;
	}

	public void onClick(View v) {

		if (v.getId() == R.id.FrmBonificacao_btnSalvar) {
			salvarPedido();
		} else if (v.getId() == R.id.FrmBonificacao_btnCancelar) {
			cancelarPedido();
		} else if (v.getId() == R.id.FrmBonificacao_btnValidar) {
			validarPedido();
		} else if (v.getId() == R.id.FrmBonificacao_btnExcluirTodosProdutos) {
			excluirTodos();
		} else if (v.getId() == R.id.FrmBonificacao_btnPesquisaProdutos) {
			pesquisar();
		} else if (v.getId() == R.id.FrmBonificacao_btnFiltraProdutos) {
			filtrar();
		} else if (v.getId() == R.id.FrmBonificacao_btnRemoverPesquisa) {
			editPesquisaProdutos.setText("");
		}

		// The filial row is checked outside the button chain; its listener is only registered when
		// filiais are in use, which is also when cFilial is loaded.
		if (v.getId() == R.id.FrmBonificacao_llytFilial) {

			if (cFilial.getCount() > 0) {

				// Request code 200 is what onActivityResult expects when the selection opens as a
				// separate screen.
				WidgetCarregarAlertOuActivityDeSelecao.show(cFilial,
						listaFiliais, aFilial, 200, "Filial", "a", this, indexFilial);
			} else {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
						.setMessage("Não há filiais disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		}
	}

	private void salvarPedido() {

		// With per-filial stock on, a save is blocked when validarProdutosEstoque finds an item
		// above its availability; without it, stock is not checked.
		if (!Utilitarios.getParametros().isUsaFilialProduto()
				|| !validarProdutosEstoque()) {

			// The remaining checks run in order: filial chosen, at least one item, justification
			// present when required.
			if (indexFilial < 0 && Utilitarios.getParametros().isUsaFilial()) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.tituloAlertErrorFilialNaoSelecionada)
						.setMessage(R.string.mensagemErrorFilialInvalida)
						.setPositiveButton("Ok", null).create().show();
				return;
			}

			if (bonificacao.getListaItens().size() < 1) {
				new AlertDialog.Builder(this)
						.setTitle(
								R.string.tituloAlertErrorBonificacaoSemItens)
						.setMessage(
								getResources()
										.getString(
												R.string.mensagemErrorBonificacaoSemItens))
						.setPositiveButton("Ok", null).create().show();
				return;
			}

			if (exigirJustificativaPedidoForaCerca
					&& editJustificativaCercaVirtual.getText().toString().length() == 0) {
				new AlertDialog.Builder(this)
						.setTitle(
								R.string.tituloAlertErrorSemJustificativaForaDaCercaVirtual)
						.setMessage(
								getResources()
										.getString(
												R.string.mensagemErrorSemJustificativaForaDaCercaVirtual,
												"essa BONIFICAÇÃO"))
						.setPositiveButton("Ok", null).create().show();

			} else {

				bonificacao.setCodCliente(cliente.getCodCliente());

				bonificacao.setDataHora(new Date());
				// New saves are flagged to send, unless the parameter equals 2, which makes them
				// default to not sending.
				bonificacao.setEnviar(1);

				if (Utilitarios.getParametros()
						.getPermiteNaoEnviarPedidoNovo() == 2) {
					bonificacao.setEnviar(0);
				}

				bonificacao.setStatus(0);
				// Pipes become slashes and line breaks become spaces, e.g. "a|b\nc" is stored as
				// "a/b c".
				bonificacao.setObservacoes(editObservacoes.getText().toString()
						.replace('|', '/').replace('\n', ' ').replace('\r', ' '));

				bonificacao.setRazaoSocial(cliente.getRazaoSocial());
				bonificacao.setCnpjCpf(cliente.getCnpjCpf());

				Bonificacao.gravar(banco, bonificacao, cliente);

				// Coordinates are persisted only when a GeoLocalizacao was created in onCreate,
				// together with the sanitized justification.
				if (geolocalizacao != null
						&& (Utilitarios.getParametros()
								.getGravarCoordenadaGpsBonificacao() == 1 || Utilitarios
								.getParametros()
								.getGravarCoordenadaGpsBonificacao() == 2)) {

					geolocalizacao
							.setJustificativa(editJustificativaCercaVirtual
									.getText().toString().replace('|', '/')
									.replace('\n', ' ').replace('\r', ' '));

					GeoLocalizacao.cadastrar(geolocalizacao, banco, true, 2);
				}
				// The screen closes only after a successful save; every failed check leaves it
				// open.
				finish();
			}
		}
	}

	/**
	 * Lists the descriptions of validated items whose quantity exceeds availability, shows them in
	 * one alert and returns true; returns false when none exceed.
	 */
	private boolean validarProdutosEstoque() {
		StringBuilder itens = new StringBuilder();
		int cont = 0;
		int qtd = bonificacao.getListaItens().values().size();

		for (BonificacaoItem bitem : bonificacao.getListaItens().values()) {
			cont++;
			if (bitem.isValidouQtd()
					&& bitem.getQuantidade() > bitem.getQuantidadeDisponivel()) {
				// The blank-line separator is left off only when the item is the last in the map.
				if (cont == qtd) {
					itens.append(bitem.getDescricao());
				} else {
					itens.append(bitem.getDescricao() + "\n \n");
				}
			}
		}

		if (itens.length() > 0) {
			new AlertDialog.Builder(this)
					.setTitle(
							R.string.tituloAlertErrorProdutoEstoqueIndispFilialBonificacao)
					.setMessage(
							getString(
									R.string.mensagemErrorProdutoEstoqueIndispFilialBonificacao,
									itens.toString())).setPositiveButton("Ok",
							null).create().show();
			return true;
		}
		return false;
	}

	public void cancelarPedido() {
		String mensagem = "Deseja cancelar a bonificação?";

		// View mode closes at once; other modes ask first, with wording that depends on whether a
		// record is being edited.
		if (VISUALIZAR) {
			finish();
		} else {

			DialogInterface.OnClickListener confirma = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};

			if (ALTERAR) {
				mensagem = "Deseja cancelar as alterações feitas na bonificação?";
			}

			new AlertDialog.Builder(this).setMessage(mensagem)
					.setTitle(R.string.tituloAlertCancelarBonificação)
					.setPositiveButton("Sim", confirma)
					.setNegativeButton("Não", null).create().show();
		}
	}

	/**
	 * With exactly one filial it is selected automatically and indexFilial becomes 0, so the
	 * Produtos tab and save checks pass without user input.
	 */
	private void preencherDadosFilial() {
		// Fazendo a verificação do spinner FILIAL
		if (cFilial != null && cFilial.getCount() == 1 && !ALTERAR) {
			cFilial.moveToFirst();

			bonificacao.setCodFilial(cFilial.getString(cFilial
					.getColumnIndexOrThrow("CODFILIAL")));
			textFilial.setText(cFilial.getString(cFilial
					.getColumnIndexOrThrow("DESCRICAO")));

			atualizarEstoqueReservado();
			if (!VISUALIZAR) {
				carregarListaProdutosPcom0(null);
			}

			indexFilial = 0;
		}

		// The dialog preselects indexFilial; -1 leaves no entry checked.
		if (!ALTERAR && Utilitarios.getParametros().isUsaFilial()) {
			aFilial = new AlertDialog.Builder(FrmBonificacao.this)
					.setTitle(R.string.cabecalhoSpinnerFilial)
					.setSingleChoiceItems(listaFiliais.toArray(new Spanned[0]),
							indexFilial, eventoFilial).create();
		}
	}

	/**
	 * Finds the saved filial code by walking cFilial, with i tracking the row position; if the
	 * code is absent, indexFilial stays -1 and saving stays blocked until a filial is picked.
	 */
	private void preencherDadosFilialAlteracao() {
		if (bonificacao.getCodFilial() != null && cFilial != null) {
			boolean temRegistro = cFilial.moveToFirst();
			int i = -1;
			while (temRegistro) {
				i++;
				if (cFilial
						.getString(
								cFilial.getColumnIndexOrThrow("CODFILIAL"))
						.equals(bonificacao.getCodFilial())) {
					indexFilial = i;
					break;
				}
				temRegistro = cFilial.moveToNext();
			}
			if (indexFilial > -1) {

				cFilial.moveToPosition(indexFilial);

				textFilial.setText(cFilial.getString(cFilial
						.getColumnIndexOrThrow("DESCRICAO")));

				bonificacao
						.setCodFilial(cFilial.getString(cFilial
								.getColumnIndexOrThrow("CODFILIAL")));
			}
		}

		if (Utilitarios.getParametros().isUsaFilial()) {
			aFilial = new AlertDialog.Builder(FrmBonificacao.this)
					.setTitle(R.string.cabecalhoSpinnerFilial)
					.setSingleChoiceItems(listaFiliais.toArray(new Spanned[0]),
							indexFilial, eventoFilial).create();
		}
	}

	/**
	 * Replaces only these three casings, e.g. "Pedido enviado" becomes "Registro enviado", while
	 * "PeDido" is left unchanged.
	 */
	private String substituirPedidoPorBonificacao(String textoStatus) {
		return textoStatus.replace("Pedido", "Registro")
				.replace("pedido", "registro")
				.replace("PEDIDO", "REGISTRO");
	}
}
