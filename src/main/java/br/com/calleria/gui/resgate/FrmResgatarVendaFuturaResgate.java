/*
 * Lets the user build a new redemption ("resgate") of a stored future sale, or edit an existing
 * one, on three tabs: the header with sale data and delivery address, the sale's items with their
 * remaining quantity, and the items redeemed so far. onCreate loads or creates the resgate, then
 * posts inicializar to the main-thread Handler behind a progress dialog; inicializar wires the
 * views, the address spinners and both item lists. Three maps are shared by every action: sale
 * items by "codProduto|sequencial", resgate rows by "codProduto|sequencialResgate|fator", and the
 * total redeemed per sale-item key. Quick-action popups, onActivityResult and the delete buttons
 * change these maps and always end in atualizarTotais. salvar writes the header and rows to the
 * database and moves staged drawings from the temporary folder to the drawings folder.
 */
package br.com.calleria.gui.resgate;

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
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Cidades;
import br.com.calleria.bo.ClassificacaoProd;
import br.com.calleria.bo.ClienteEnderecoEntrega;
import br.com.calleria.bo.Clientes;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.Rca;
import br.com.calleria.bo.ResgateVendaFutura;
import br.com.calleria.bo.ResgateVendaFuturaItem;
import br.com.calleria.bo.VendaFutura;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.CalcularFormulaBase;
import br.com.calleria.dto.ClassificacaoProdBase;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.VendaFuturaBase;
import br.com.calleria.dto.VendaFuturaItemBase;
import br.com.calleria.gui.desenhotecnico.FrmDesenhoTecnico;
import br.com.calleria.util.FileCopy;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab activity that also serves as the click listener for Salvar/Cancelar and as a TextWatcher for
 * the delivery observations field, whose watcher methods do nothing.
 */
public class FrmResgatarVendaFuturaResgate extends TabActivity implements OnClickListener, TextWatcher, OnFocusChangeListener{

	private TextView textQtdCaracteresObservacoes;
	private TextView textLegendaDireita;
	private TextView textLegendaEsquerda;
	private ListView listItens;
	private ListView listItensResgatados;
	private EditText editObservacoes;
	
	/**
	 * Read from the "ALTERAR" extra. When true, inicializar restores the header, delivery fields
	 * and spinners from the stored resgate, cancelar shows the edit message, and salvar updates
	 * the header and replaces the stored rows instead of inserting a new header.
	 */
	private boolean ALTERAR;
	
	private Button btnSalvar;
	private Button btnCancelar;
	
	/**
	 * Database handle from BancoDeDados.getInstance, used by every load and save in this screen.
	 */
	private BancoDeDados banco;
	private EditText editEnderecoEntrega;
	private EditText editNumeroEntrega;
	private EditText editComplementoEntrega;
	private EditText editBairroEntrega;
	private EditText editCepEntrega;
	/**
	 * All cities, feeding the city spinner; both spinner listeners read UF, CODCIDADE and NOME
	 * from this cursor at its current position.
	 */
	private Cursor cCidades;
	/**
	 * Delivery addresses of the current client, feeding the address spinner; salvar also uses its
	 * row count to decide whether to validate a manual address.
	 */
	private Cursor cEnderecoEntrega;
	
	private Spinner spnCidadeEntrega;
	private EditText editCidadeEntrega;
	private EditText editUfEntrega;
	private EditText editReferenciaEntrega;
	
	/**
	 * Comes from the "CLIENTE" extra for a new resgate; when editing, onCreate builds it from the
	 * stored resgate's client code and name.
	 */
	private ClienteBase cliente;
	
	private EditText editObservacoesEntrega;
	private ScrollView sViewCapa;
	private LinearLayout llytTotais;
	
	/**
	 * Cached legend texts for the totals bar, one pair per item tab; atualizarTotais rebuilds them
	 * and the tab listener copies the matching pair into the two legend views.
	 */
	String legendaDireitaItemVendaFutura = "";
	String legendaEsquerdaItemVendaFutura = "";
	
	String legendaDireitaItemResgate = "";
	String legendaEsquerdaItemResgate = "";

	private ImageButton btnExcluirTodos;
	
	/**
	 * Number of the source sale. When an existing resgate is opened, it is overwritten with that
	 * resgate's origin order.
	 */
	private String numeroVenda;
	private Handler handler;
	
	private ResgateVendaFutura resgate;
	private LinkedHashMap<String, VendaFuturaItemBase> listaItensVendaFutura;
	/**
	 * Popup parameters and sale item kept while FrmDesenhoTecnico runs with request code 3, so
	 * that onActivityResult can finish the total redemption with them afterwards.
	 */
	String[] args;
	VendaFuturaItemBase item;
	/**
	 * Temporary folder where drawings are staged during editing; salvar copies them to the
	 * drawings folder, and cancelar or salvar call PathUtils.limparPastas.
	 */
	private String nomePastaDesenhos;
	
	/**
	 * Keeps the "(typed/max)" counter of the resgate observations in step with each edit; for
	 * example, 12 characters with a maximum of 200 shows "(12/200)".
	 */
	TextWatcher textWatcherObs = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			textQtdCaracteresObservacoes.setText(String.format("(%d/%d)", editObservacoes.getText().length(),Utilitarios.getParametros().getTamanhoObsPedido()));
		}
	};
	
	/**
	 * Stay -1 until a spinner reports a selection or the edit restore finds a match; salvar treats
	 * indexCidade 0 as no city chosen.
	 */
	private int indexCidade = -1;
	private int indexEnderecoEntrega = -1;
	/**
	 * True while the first delivery address selection after restoring an edited resgate is pending.
	 */
	private boolean restaurandoEntrega = false;
	
	/**
	 * Resgate rows keyed "codProduto|sequencialResgate|fator"; the insertion order is the order
	 * shown in the redeemed list. The adapter holds this exact map object, so it must be cleared
	 * or changed in place, never reassigned after inicializar.
	 */
	private LinkedHashMap<String, ResgateVendaFuturaItem> listaItensResgatados = new LinkedHashMap<String, ResgateVendaFuturaItem>();
	/**
	 * Total quantity redeemed per sale item, keyed "codProduto|sequencial" and summed over every
	 * resgate row of that item. For example, two partial redemptions of 3 and 4 for product 10,
	 * sequence 1, give "10|1" = 7. The sale item's available quantity is its original minus this
	 * sum.
	 */
	private LinkedHashMap<String, Double> listaItensResgatadosQuantidade = new LinkedHashMap<String, Double>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature is requested here, before the tab content is inflated and
		// before setFeatureInt installs the custom title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		banco = BancoDeDados.getInstance(this);
		TabHost tabHost = getTabHost();
		LayoutInflater.from(this).inflate(R.layout.frm_resgatar_venda_futura_resgate, tabHost.getTabContentView(),true);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.frm_janela_customizada);
		
		// The screen must be started with extras; without them the reads below throw.
		final Bundle extras = getIntent().getExtras();
				
		numeroVenda = extras.getString("NUMERO_VENDA");
		ALTERAR = extras.getBoolean("ALTERAR");
		nomePastaDesenhos = PathUtils.getPastaArquivosTMP();
		// A "NUMERO" extra means an existing resgate is being opened. Its rows are loaded, and
		// each row's drawing is copied into the temporary folder so that edits work on copies.
		if(extras.getString("NUMERO") != null) {
			resgate = ResgateVendaFutura.getByNumero(banco, extras.getString("NUMERO"));
			numeroVenda = resgate.getNumeroPedidoOrigem();
			List<ResgateVendaFuturaItem> itensResgate = ResgateVendaFutura.getItensByResgate(banco, resgate.getNumeroResgate());
			listaItensResgatados = new LinkedHashMap<String, ResgateVendaFuturaItem>();
			StringBuilder strChavesItens = new StringBuilder();
			PathUtils.limparPastas();
			for (ResgateVendaFuturaItem itemResgate : itensResgate) {
				try {
					FileCopy.copy(PathUtils.getPastaArquivosDesenho() + itemResgate.getNomeDesenhoTecnico(), nomePastaDesenhos + itemResgate.getNomeDesenhoTecnico());
				}
				catch (IOException error) {
				}
				strChavesItens.append("(").append(itemResgate.getCodProduto()).append("|").append(itemResgate.getSequencialResgate()).append("|").append(itemResgate.getFator()).append(")\n");
				// Same key pattern as resgateTotal and the redeemed-list popup, so later lookups
				// with strings[1] find these rows.
				listaItensResgatados.put(itemResgate.getCodProduto() + "|" + itemResgate.getSequencialResgate() + "|" + itemResgate.getFator(), itemResgate);
				
				// Adds each row's quantity to its sale item's running sum. For example, rows of 2
				// and 5 on "10|1" leave 7 in the map.
				double quantidadeJaResgatada = listaItensResgatadosQuantidade.get(itemResgate.getCodProduto() + "|" + itemResgate.getSequencial()) == null ? 0 : listaItensResgatadosQuantidade.get(itemResgate.getCodProduto() + "|" + itemResgate.getSequencial());
				listaItensResgatadosQuantidade.put(itemResgate.getCodProduto() + "|" + itemResgate.getSequencial(), quantidadeJaResgatada + itemResgate.getQuantidadeResgate());
					
			}
		}
		else {
			// A new resgate gets its number from Utilitarios.retornarCadastroGeral for the current
			// RCA, today's date and status "0".
			cliente = (ClienteBase) extras.getSerializable("CLIENTE");
			resgate = new ResgateVendaFutura();
			resgate.setNumeroResgate(Utilitarios.retornarCadastroGeral(banco, Rca.getInstance(banco).getCodRca()));
			resgate.setCodCliente(cliente.getCodCliente());
			resgate.setRazaoSocialCliente(cliente.getRazaoSocial());
			resgate.setCnpjCpf(cliente.getCnpjCpf());
			resgate.setData(new Date());
			resgate.setStatus("0");
		}
		
		// When editing, no client comes in the extras, so a Clientes holding only the code and
		// company name is built; that is enough for the header and for the address query in
		// inicializar.
		if(cliente == null && resgate != null && resgate.getCodCliente() != null) {
			cliente = new Clientes();
			cliente.setCodCliente(resgate.getCodCliente());
			cliente.setRazaoSocial(resgate.getRazaoSocialCliente());
		}
		
		//O Handler é para habilitar o Loading
		handler = new Handler();
		
		TabSpec tab1 = tabHost.newTabSpec("Capa");
		TabSpec tab2 = tabHost.newTabSpec("Itens");
		TabSpec tab3 = tabHost.newTabSpec("Itens Resgatados");
		
		tab1.setIndicator("Capa",getResources().getDrawable(R.drawable.ic_pesquisar_pedidos));
		tab1.setContent(R.id.FrmResgatarVendaFuturaResgate_llytCapa);
		
		tab2.setIndicator("Itens",getResources().getDrawable(R.drawable.ic_pedido_itens));
		tab2.setContent(R.id.FrmResgatarVendaFuturaResgate_llytItens);
		
		tab3.setIndicator("Itens Resgatados",getResources().getDrawable(R.drawable.ic_pedido_itens));
		tab3.setContent(R.id.FrmResgatarVendaFuturaResgate_llytItensResgatados);
		
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.addTab(tab3);
		
		// The thread only posts to a Handler created on the main thread, so inicializar runs on
		// the main thread after onCreate returns, with the dialog already on screen; the dialog is
		// dismissed once inicializar finishes.
		final ProgressDialog pDialog = ProgressBarCreator.getProgressDialog(this);
		pDialog.show();
		
		Thread threadDialog = new Thread(){
			
			@Override
			public void run() {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						inicializar();
						pDialog.dismiss();
					}
				});
				
			}
		};
		
		threadDialog.start();
	}
	
	/**
	 * Must run after onCreate has set resgate, cliente and numeroVenda. It fills the header from
	 * the stored future sale, installs the spinner and tab listeners, loads the sale items (with
	 * the resgate number in edit mode, or null for a new resgate) and restores the edit state.
	 */
	private void inicializar(){
		TextView janelaCustomizadaTitulo = (TextView) findViewById(R.id.JanelaCustomizada_titulo);
		ImageView janelaCustomizadaIcone = (ImageView) findViewById(R.id.JanelaCustomizada_icone);
		janelaCustomizadaIcone.setImageResource(R.drawable.ic_resgatar_venda_futura_icone);
		janelaCustomizadaTitulo.setText("Resgatar Venda Futura");
		
		TextView textNumero									= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textNumeroResgate);
		TextView textCodigoCliente							= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textCodigoCliente);
		TextView textRazaoSocial							= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textRazaoSocial);
		textQtdCaracteresObservacoes						= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textQtdCaracteresObservacoes);
		textLegendaDireita									= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textLegendaDireita);
		textLegendaEsquerda									= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textLegendaEsquerda);
		editObservacoes										= (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editObservacoes);
		editObservacoes.addTextChangedListener(textWatcherObs);
		btnSalvar											= (Button) findViewById(R.id.FrmResgatarVendaFuturaResgate_btnSalvar);
		btnSalvar.setOnClickListener(this);
		btnCancelar											= (Button) findViewById(R.id.FrmResgatarVendaFuturaResgate_btnCancelar);
		btnCancelar.setOnClickListener(this);
		TextView textData									= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textData);
		TextView textVendaFuturaERP							= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textVendaFuturaERP);
		TextView textDataHoraAtualizacao					= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textDataHoraAtualizacao);
		TextView textClassificacaoPed						= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textClassificacaoPed);
		TextView textPrazoPag								= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textPrazoPag);
		TextView textFormaPag								= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textFormaPag);
		TextView textObservacoes							= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textObservacoes);
		btnExcluirTodos										= (ImageButton) findViewById(R.id.FrmResgatarVendaFuturaResgate_btnExcluirTodosProdutos);
		// After confirmation, empties both redemption maps and resets every sale item's available
		// quantity to its original value; nothing happens when no row is redeemed.
		btnExcluirTodos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener confirmar = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listaItensResgatados.size() > 0){
							listaItensResgatados.clear();
							listaItensResgatadosQuantidade.clear();
							
							for (VendaFuturaItemBase item : listaItensVendaFutura.values()){
								item.setQtdDisponivel(item.getQtdDisponivelOriginal());
							}
							
							atualizarTotais();
						}
					}
				};
				new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
				.setMessage(R.string.mensagemConfirmacaoExcluirTodosItensNoResgate)
				.setTitle(R.string.tituloAlertConfirmarExcluirTodos)
				.setPositiveButton("Sim", confirmar)
				.setNegativeButton("Não",null).create().show();
			}
		});
		
	    // Legends start at zero before the first atualizarTotais call replaces them.
	    textLegendaDireita.setText(Formatter.nfPreco.format(0.0));
	    textLegendaEsquerda.setText(Formatter.nfPreco.format(0.0));
	    
	    TextView textVendaFutura									= (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textVendaFutura);
	    listItens													= (ListView) findViewById(R.id.FrmResgatarVendaFuturaResgate_listItens);
	    listItensResgatados											= (ListView) findViewById(R.id.FrmResgatarVendaFuturaResgate_listItensResgatados);
		
		sViewCapa = (ScrollView) findViewById(R.id.FrmResgatarVendaFuturaResgate_sviewCapa);
		llytTotais = (LinearLayout) findViewById(R.id.FrmResgatarVendaFuturaResgate_llytTotais);
		
		// The adapter keeps a reference to listaItensResgatados, so the notifyDataSetChanged calls
		// in atualizarTotais show every in-place change to the map.
		ResgateItemAdapter itensResgatadosAdapter = new ResgateItemAdapter(listaItensResgatados, this);
		listItensResgatados.setAdapter(itensResgatadosAdapter);
		
		textNumero.setText(resgate.getNumeroResgate());
		textCodigoCliente.setText(cliente.getCodCliente());
		textRazaoSocial.setText(cliente.getRazaoSocial());
		
		// In edit mode numeroVenda already holds the resgate's origin order, so this loads the
		// sale the resgate came from.
		VendaFuturaBase vendaFutura = VendaFutura.getByNumeroPedido(banco, numeroVenda);
		
		textData.setText(Formatter.sdfDateBR.format(vendaFutura.getData()));
		textVendaFuturaERP.setText(vendaFutura.getNumeroPedidoERP());
		textDataHoraAtualizacao.setText(Formatter.sdfDateTimeBR.format(vendaFutura.getDataHoraAtualizacao()));
		textClassificacaoPed.setText(vendaFutura.getClassificacaoPed());
		textPrazoPag.setText(vendaFutura.getPrazoPag());
		textFormaPag.setText(vendaFutura.getFormaPag());
		textObservacoes.setText(vendaFutura.getObservacao());
		textQtdCaracteresObservacoes.setText(String.format("(%d/%d)", editObservacoes.getText().length(),Utilitarios.getParametros().getTamanhoObsPedido()));
		// The same maximum length, taken from the parameters, limits both observation fields; the
		// array is reused for the delivery field further down.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido());
		editObservacoes.setFilters(filters);
		// Tapping makes the field focusable again and moves focus into it.
		editObservacoes.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editObservacoes.setFocusable(true);
				editObservacoes.setFocusableInTouchMode(true);
				editObservacoes.requestFocus();
			}
		});
		
		
		editEnderecoEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editEnderecoEntrega);
		editNumeroEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editNumeroEntrega);
		editComplementoEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editComplementoEntrega);
		editBairroEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editBairroEntrega);
		editCepEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editCepEntrega);
		editCidadeEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editCidadeEntrega);
		editUfEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editUfEntrega);
		editReferenciaEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editReferenciaEntrega);
		
		TextView textQtdCaracteresObservacoesEntrega = (TextView) findViewById(R.id.FrmResgatarVendaFuturaResgate_textQtdCaracteresObservacoesEntrega);
		editObservacoesEntrega = (EditText) findViewById(R.id.FrmResgatarVendaFuturaResgate_editObservacoesEntrega);
		filters[0] = new InputFilter.LengthFilter(Utilitarios.getParametros().getTamanhoObsPedido());
		editObservacoesEntrega.setFilters(filters);
		editObservacoesEntrega.addTextChangedListener(this);
		
		cCidades = Cidades.getAllCidades(banco);
		// Addresses of the client are loaded once; the spinner, the restore loop and salvar all
		// share this cursor.
		cEnderecoEntrega = ClienteEnderecoEntrega.getEnderecoByCliente(banco, cliente.getCodCliente(), true, true);
		
		// Closed rows show ENDERECO_NUMERO and COMPLEMENTO_ENDERECO; the drop-down uses its own
		// layout.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,R.layout.frm_pedido_spinner_endereco_cabecalho, cEnderecoEntrega, new String[] { "ENDERECO_NUMERO", "COMPLEMENTO_ENDERECO" },new int[] { R.id.FrmPedido_spnText1, R.id.FrmPedido_spnText2 });
		adapter.setDropDownViewResource(R.layout.frm_pedido_spinner_endereco);
		
		SimpleCursorAdapter adapterCidade = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cCidades,  new String[] { "NOME" }, new int[] { android.R.id.text1 });
		adapterCidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		final Spinner spnEnderecoEntrega = (Spinner) findViewById(R.id.FrmResgatarVendaFuturaResgate_spnEnderecoEntrega);
		spnCidadeEntrega = (Spinner) findViewById(R.id.FrmResgatarVendaFuturaResgate_spnCidadeEntrega);
		
		spnEnderecoEntrega.setAdapter(adapter);
		spnCidadeEntrega.setAdapter(adapterCidade);
		
		// A row with a non-empty CODENDENTREGA is a registered address: its fields are copied in
		// and locked, the free-text city replaces the city spinner, and the resgate takes its
		// codes. Any other row switches to manual entry with the city spinner.
		spnEnderecoEntrega.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
			{
				try
				{
					// The cursor is moved to the selected row before its values are read.
					cEnderecoEntrega.moveToPosition(position);
					String codEndEntrega = cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CODENDENTREGA"));
					
					if(codEndEntrega != null && codEndEntrega.length() > 0) {
						editEnderecoEntrega.setFocusable(false);
						editEnderecoEntrega.setFocusableInTouchMode(false);
						editEnderecoEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("ENDERECO")));
						editNumeroEntrega.setFocusable(false);
						editNumeroEntrega.setFocusableInTouchMode(false);
						editNumeroEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("NUMERO")));
						editComplementoEntrega.setFocusable(false);
						editComplementoEntrega.setFocusableInTouchMode(false);
						editComplementoEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("COMPLEMENTO")));
						editBairroEntrega.setFocusable(false);
						editBairroEntrega.setFocusableInTouchMode(false);
						editBairroEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("BAIRRO")));
						editCepEntrega.setFocusable(false);
						editCepEntrega.setFocusableInTouchMode(false);
						editCepEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CEP")));
						editReferenciaEntrega.setFocusable(false);
						editReferenciaEntrega.setFocusableInTouchMode(false);
						editReferenciaEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("REFERENCIA")));
						spnCidadeEntrega.setVisibility(View.GONE);
						editCidadeEntrega.setVisibility(View.VISIBLE);
						editCidadeEntrega.setFocusable(false);
						editCidadeEntrega.setFocusableInTouchMode(false);
						editCidadeEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CIDADE")));
						editUfEntrega.setFocusable(false);
						editUfEntrega.setFocusableInTouchMode(false);
						editUfEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("UF")));
						editObservacoesEntrega.setFocusable(false);
						editObservacoesEntrega.setFocusableInTouchMode(false);
						editObservacoesEntrega.setText(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("OBSERVACOES")));
						
						
						// Only the address code and the city are written into the resgate here;
						// the text fields are read back by salvar.
						resgate.setCodEndEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CODENDENTREGA")));
						resgate.setCodCidadeEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CODCIDADE")));
						resgate.setCidadeEntrega(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CIDADE")));
							
					}
					else {
						editEnderecoEntrega.setFocusable(true);
						editEnderecoEntrega.setFocusableInTouchMode(true);
						editEnderecoEntrega.setText(restaurandoEntrega ? resgate.getEnderecoEntrega() : "");
						editNumeroEntrega.setFocusable(true);
						editNumeroEntrega.setFocusableInTouchMode(true);
						editNumeroEntrega.setText(restaurandoEntrega ? resgate.getNumeroEntrega() : "");
						editComplementoEntrega.setFocusable(true);
						editComplementoEntrega.setFocusableInTouchMode(true);
						editComplementoEntrega.setText(restaurandoEntrega ? resgate.getComplementoEntrega() : "");
						editBairroEntrega.setFocusable(true);
						editBairroEntrega.setFocusableInTouchMode(true);
						editBairroEntrega.setText(restaurandoEntrega ? resgate.getBairroEntrega() : "");
						editCepEntrega.setFocusable(true);
						editCepEntrega.setFocusableInTouchMode(true);
						editCepEntrega.setText(restaurandoEntrega ? resgate.getCepEntrega() : "");
						editReferenciaEntrega.setFocusable(true);
						editReferenciaEntrega.setFocusableInTouchMode(true);
						editReferenciaEntrega.setText(restaurandoEntrega ? resgate.getReferenciaEntrega() : "");
						spnCidadeEntrega.setVisibility(View.VISIBLE);
						editCidadeEntrega.setVisibility(View.GONE);
						editUfEntrega.setFocusable(false);
						editUfEntrega.setFocusableInTouchMode(false);						
						editUfEntrega.setText(cCidades.getString(cCidades.getColumnIndexOrThrow("UF")));
						editObservacoesEntrega.setFocusable(true);
						editObservacoesEntrega.setFocusableInTouchMode(true);
						editObservacoesEntrega.setText(restaurandoEntrega ? resgate.getObservacoesEntrega() : "");
						
						// An empty code marks the address as manual, and salvar then checks the
						// manual address fields.
						resgate.setCodEndEntrega("");
						resgate.setCodCidadeEntrega(cCidades.getString(cCidades.getColumnIndexOrThrow("CODCIDADE")));
						resgate.setCidadeEntrega(cCidades.getString(cCidades.getColumnIndexOrThrow("NOME")));
					}
					// The flag is cleared after the first callback, so later user selections blank
					// the manual fields instead of restoring them.
					indexEnderecoEntrega = position;
					restaurandoEntrega = false;
				}
				catch (Exception e1)
				{
					// Any failure while reading the cursor is only logged, and the fields set
					// before it keep their new values.
					Log.i("error", e1.getMessage());
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		});
		
		// Reads UF, code and name from cCidades at its current position, without moving it, and
		// stores them in the resgate; on failure only the UF is blanked.
		spnCidadeEntrega.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,	int position, long id)
			{
				try
				{
					editUfEntrega.setText(cCidades.getString(cCidades.getColumnIndexOrThrow("UF")));
					resgate.setCodCidadeEntrega(cCidades.getString(cCidades.getColumnIndexOrThrow("CODCIDADE")));
					resgate.setCidadeEntrega(cCidades.getString(cCidades.getColumnIndexOrThrow("NOME")));
					
					indexCidade = position;
				}
				catch (Exception e1)
				{
					editUfEntrega.setText("");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		});
		
		textQtdCaracteresObservacoesEntrega.setText(String.format("(%d/%d)", editObservacoesEntrega.getText().length(), Utilitarios.getParametros().getTamanhoObsPedido()));
		
		// Edit mode: restores observations, title, sale items and the delivery fields, then finds
		// the stored city and address and selects them.
		if(ALTERAR){
			editObservacoes.setText(resgate.getObservacao());
			janelaCustomizadaTitulo.setText("Alterar Resgate");
			
			listaItensVendaFutura = VendaFutura.getItensByVenda(banco, resgate.getNumeroPedidoOrigem(), resgate.getNumeroResgate());
			textVendaFutura.setText(resgate.getNumeroPedidoOrigem());
			resgate.setNumeroPedidoOrigem(resgate.getNumeroPedidoOrigem());
			
			VendaFuturaItemAdapter adapterVendaFutura = new VendaFuturaItemAdapter(listaItensVendaFutura, this);
			listItens.setAdapter(adapterVendaFutura);
			
			editObservacoes.setText(resgate.getObservacao());
			editEnderecoEntrega.setText(resgate.getEnderecoEntrega());
			editNumeroEntrega.setText(resgate.getNumeroEntrega());
			editComplementoEntrega.setText(resgate.getComplementoEntrega());
			editBairroEntrega.setText(resgate.getBairroEntrega());
			editCepEntrega.setText(resgate.getCepEntrega());
			editReferenciaEntrega.setText(resgate.getReferenciaEntrega());
			editUfEntrega.setText(resgate.getUfEntrega());
			editObservacoesEntrega.setText(resgate.getObservacoesEntrega());
			
			// Linear scan for the stored city code; when nothing matches, indexCidade stays -1 and
			// the selection below becomes 0. For example, a match on the fourth row gives i = 3
			// and setSelection(4).
			int i = 0;
			while(cCidades.moveToNext()) {
				if(cCidades.getString(cCidades.getColumnIndexOrThrow("CODCIDADE")).equals(resgate.getCodCidadeEntrega())) {
					indexCidade = i;
					break;
				}
				i++;
			}
			// Same scan for the stored address code; the spinner position is again the scan index
			// plus one.
			i = 0;
			while(cEnderecoEntrega.moveToNext()) {
				if(cEnderecoEntrega.getString(cEnderecoEntrega.getColumnIndexOrThrow("CODENDENTREGA")).equals(resgate.getCodEndEntrega())) {
					indexEnderecoEntrega = i;
					break;
				}
				i++;
			}
			
			// Set just before the selections so that the first address callback refills the manual
			// fields from the stored resgate instead of blanking them.
			restaurandoEntrega = true;
			spnCidadeEntrega.setSelection(indexCidade + 1);
			spnEnderecoEntrega.setSelection(indexEnderecoEntrega + 1);
			
			atualizarTotais();
		}
		else{
			textVendaFutura.setText(numeroVenda);
			listaItensVendaFutura = VendaFutura.getItensByVenda(banco, numeroVenda, null);
			VendaFuturaItemAdapter adapterVendaFutura = new VendaFuturaItemAdapter(listaItensVendaFutura, this);
			listItens.setAdapter(adapterVendaFutura);
			resgate.setNumeroPedidoOrigem(numeroVenda);
		}
		atualizarTotais();
		// The item tabs show the totals bar with their cached legends, and the header tab hides it
		// and scrolls back to the top; the ids must match the TabSpec tags.
		getTabHost().setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if(tabId.equals("Itens")) {
					llytTotais.setVisibility(View.VISIBLE);
					textLegendaEsquerda.setText(legendaEsquerdaItemVendaFutura);
					textLegendaDireita.setText(legendaDireitaItemVendaFutura);
				}
				else if(tabId.equals("Itens Resgatados")) {
					llytTotais.setVisibility(View.VISIBLE);
					textLegendaEsquerda.setText(legendaEsquerdaItemResgate);
					textLegendaDireita.setText(legendaDireitaItemResgate);
				}
				else if(tabId.equals("Capa")) {
					llytTotais.setVisibility(View.GONE);
			        sViewCapa.scrollTo(0, 0);
			        sViewCapa.fullScroll(ScrollView.FOCUS_UP);
				}
			}
		});
	}
	
	/**
	 * Sums the redeemed rows and the remaining sale quantities; when the parameter totals by
	 * volume, each value is also multiplied by qtdVolume. For example, quantity 2 at price 10 with
	 * volume 3 adds 60 with the parameter on, or 20 without it. It also refreshes both adapters
	 * and the visible legends, so it needs the adapters set by inicializar.
	 */
	public void atualizarTotais()
    {
		int quantidadeResgatadosItens = 0;
	    double quantidadeResgatada = 0;
	    double totalResgatado = 0;
	    for (ResgateVendaFuturaItem itemResgate : listaItensResgatados.values())
	    {
	        double fator = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? itemResgate.getQtdVolume() : 1;
	        quantidadeResgatadosItens += 1;
	        quantidadeResgatada += itemResgate.getQuantidadeResgate();
	        totalResgatado += (itemResgate.getQuantidadeResgate()*itemResgate.getPreco())*fator;
	    }
	    
	    // The delete-all button is shown only while at least one row is redeemed.
	    if(quantidadeResgatadosItens == 0) {
	    	btnExcluirTodos.setVisibility(View.GONE);	
	    }
	    else {
	    	btnExcluirTodos.setVisibility(View.VISIBLE);
	    }
	
	    int quantidadeItens = 0;
	    double quantidadeDisponivel = 0;
	    double totalDisponivel = 0;
	    for (VendaFuturaItemBase itemVendaFutura : listaItensVendaFutura.values()) {
	        double fator = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? itemVendaFutura.getQtdVolume() : 1;
	        quantidadeItens += 1;
	        quantidadeDisponivel += itemVendaFutura.getQtdDisponivel();
	        totalDisponivel += (itemVendaFutura.getQtdDisponivel()*itemVendaFutura.getPreco())*fator;
	    }
	
	    // The left legend reads "count (quantity)" and the right one holds the money total; for
	    // example, 2 rows totalling 7 units read "2 (7)" in the configured format.
	    legendaEsquerdaItemResgate = quantidadeResgatadosItens + " (" + Formatter.nfQuantidade.format(quantidadeResgatada) + ")";
	    legendaDireitaItemResgate = Formatter.nfPreco.format(totalResgatado);
	    legendaEsquerdaItemVendaFutura = quantidadeItens + " (" + Formatter.nfQuantidade.format(quantidadeDisponivel) + ")";
	    legendaDireitaItemVendaFutura = Formatter.nfPreco.format(totalDisponivel);
	
	    ((VendaFuturaItemAdapter)listItens.getAdapter()).notifyDataSetChanged();
	    ((ResgateItemAdapter)listItensResgatados.getAdapter()).notifyDataSetChanged();
	
	    // Tab indexes follow addTab order: 1 is the sale items tab and 2 is the redeemed tab. The
	    // header tab keeps the bar hidden, so its legends are left alone.
	    if (getTabHost().getCurrentTab() == 1) {
	    	textLegendaEsquerda.setText(legendaEsquerdaItemVendaFutura);
	    	textLegendaDireita.setText(legendaDireitaItemVendaFutura);
	    }
	    else if (getTabHost().getCurrentTab() == 2)	{
	    	textLegendaEsquerda.setText(legendaEsquerdaItemResgate);
	    	textLegendaDireita.setText(legendaDireitaItemResgate);
	    }
    }
	
	/**
	 * Asks for confirmation with the new or edit message; on Sim the temporary folders are cleared
	 * through PathUtils.limparPastas and the screen closes without writing anything.
	 */
	public void cancelar(){
		String mensagem = ALTERAR ? getResources().getString(R.string.mensagemConfirmacaoCancelarAlteracaoResgateVendaFutura) : getResources().getString(R.string.mensagemConfirmacaoCancelarResgateVendaFutura);
		
		new AlertDialog.Builder(this)
		.setTitle(R.string.tituloAlertConfirmacao)
		.setMessage(mensagem)
		.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PathUtils.limparPastas();
				finish();
			}
		})
		.setNegativeButton("Não",null).create().show();
	}
	
	/**
	 * Moves all remaining quantity of a sale item into a resgate row: the quantity is added to the
	 * row's redeemed and fulfilled amounts, the product and classification data are copied, the
	 * classification formula is recalculated, the sale item's available quantity drops to zero and
	 * the per-item sum changes by the difference. strings[0] is the sale key
	 * "codProduto|sequencial".
	 */
	private void resgateTotal(VendaFuturaItemBase item, String... strings) {
		
		ResgateVendaFuturaItem itemResgate; 
	    // The lookup appends only fator to strings[0], while the put further down uses codProduto,
	    // sequencialResgate and fator. A new item takes the next free sequencialResgate; a reused
	    // one keeps its own, and so its key.
	    if (listaItensResgatados.get(strings[0] + "|" + item.getFator()) == null)
	    {	
	        itemResgate = new ResgateVendaFuturaItem();
	        itemResgate.setSequencialResgate(getMaxSequencial());
	    }
	    else {
	        itemResgate = listaItensResgatados.get(strings[0] + "|" + item.getFator());
	    }
	    
	    // Kept so the per-item sum at the end changes only by what this call adds.
	    double quantidadeAnterior = itemResgate.getQuantidadeResgate();
	    
	    itemResgate.setCodProduto(item.getCodProduto());
	    itemResgate.setNumeroResgate(resgate.getNumeroResgate());
	    itemResgate.setDescricaoProduto(item.getProduto());
	    itemResgate.setPreco(item.getPreco());
	    itemResgate.setQuantidadeAtendida(itemResgate.getQuantidadeAtendida()+item.getQtdDisponivel());
	    double novaQuantidade = itemResgate.getQuantidadeResgate()+item.getQtdDisponivel();
	    itemResgate.setQuantidadeResgate(novaQuantidade);
	    itemResgate.setPrecoOriginal(item.getPreco());
	    itemResgate.setSequencial(item.getSequencial());
	    
	    itemResgate.setCodClassificacaoProd(item.getCodClassificacaoProd());
	    itemResgate.setDescricaoClassificacaoProd(item.getDescricaoClassificacaoProd());
	    itemResgate.setAlturaMM(item.getAlturaMM());
	    itemResgate.setFundoMM(item.getFundoMM());
	    itemResgate.setLarguraMM(item.getLarguraMM());
	    itemResgate.setComprimentoMM(item.getComprimentoMM());
	    itemResgate.setEspessuraMM(item.getEspessuraMM());
	    itemResgate.setMedidasManual(false);
	    itemResgate.setQtdVolume(item.getQtdVolume());
	    itemResgate.setCalculadoPor("1");
	    
	    // For classified items, the formula is fed the row's new total quantity, and the
	    // calculated weight and units are stored on the row; the redeemed-list popup shows these
	    // stored values.
	    if (item.getCodClassificacaoProd()!= null && item.getCodClassificacaoProd().length() > 0)
	    {
	        ClassificacaoProdBase classificacao = ClassificacaoProd.getClassificacaoByCodigo(itemResgate.getCodClassificacaoProd(), banco);
	        CalcularFormulaBase calculo = new CalcularFormulaBase(classificacao, itemResgate, this);
	        
	        calculo.setUnidade1(novaQuantidade);
	        itemResgate.setCalculadoPeso(calculo.getPeso());
	        itemResgate.setCalculadoUnidade1(calculo.getUnidade1());
	        itemResgate.setCalculadoUnidade2(calculo.getUnidade2());
	    }
	    
	    Produtos dao = new Produtos(banco);
		// Takes the first product returned, so at least one product must exist for the code; its
		// drawing flags and description replace the sale item's values.
		ProdutoBase produto = dao.getByCodigo(item.getCodProduto(), false, false, null, null)[0];
		itemResgate.setDesenhoTecnico(produto.getDesenhoTecnico());
		itemResgate.setDesenhoTecnicoObrigatorio(produto.getDesenhoTecnicoObrigatorio());
		itemResgate.setDescricaoProduto(produto.getDescricao());
	    
	    item.setQtdDisponivel(0.0);
	    
	    // Uses the row's existing drawing name or builds "resgate_product_sequence.jpg" in the
	    // temporary folder; for example, resgate 123, product 10, sequence 2 gives "123_10_2.jpg".
	    // This is the same name the drawing screen receives for the next sequence.
	    String caminhoArquivoDesenhoTecnico = nomePastaDesenhos + (itemResgate.getNomeDesenhoTecnico() != null ? itemResgate.getNomeDesenhoTecnico()
	    		: resgate.getNumeroResgate() + "_" + item.getCodProduto() + "_" + itemResgate.getSequencialResgate() + ".jpg");
		File desenhoTecnico = new File(caminhoArquivoDesenhoTecnico);
	    // A staged file marks the row as having a drawing. If there is none and the product has no
	    // drawing ("0"), the flags are cleared; otherwise they stay as they were.
	    if(desenhoTecnico.exists()){
			itemResgate.setTemDesenhoTecnico(true);
			itemResgate.setNomeDesenhoTecnico(desenhoTecnico.getName());
		}
		else {
			if(itemResgate.getDesenhoTecnico().equals("0")) {
				itemResgate.setTemDesenhoTecnico(false);
				itemResgate.setNomeDesenhoTecnico(null);
			}
		}
	    listaItensResgatados.put(item.getCodProduto() + "|" + itemResgate.getSequencialResgate() + "|" + itemResgate.getFator(), itemResgate);
	    
	    double quantidadeResgatadaAntesdaEdicao = listaItensResgatadosQuantidade.containsKey(item.getCodProduto() + "|" + itemResgate.getSequencial()) ?
	        listaItensResgatadosQuantidade.get(item.getCodProduto() + "|" + itemResgate.getSequencial()) : 0;
	
	    // Adds only the difference. For example, a sum of 3, a previous row quantity of 0 and a
	    // new quantity of 5 give 3 + 5 - 0 = 8.
	    listaItensResgatadosQuantidade.put(item.getCodProduto() + "|" + itemResgate.getSequencial(),
	        quantidadeResgatadaAntesdaEdicao + itemResgate.getQuantidadeResgate() - quantidadeAnterior);
	
	    atualizarTotais();
	}
	
	/**
	 * Returns one more than the highest sequencialResgate among the rows, or 1 when there are
	 * none. For example, rows 1, 4 and 2 give 5, so gaps are never reused.
	 */
	public int getMaxSequencial() {
		int sequencial = 1;
		for (Map.Entry<String, ResgateVendaFuturaItem> entry : listaItensResgatados.entrySet()) {
				if(entry.getValue().getSequencialResgate() >= sequencial) {
					sequencial = entry.getValue().getSequencialResgate() + 1;
				}
		}
		Log.i("getMaxSequencial", String.valueOf(sequencial));
		
		return sequencial;
	}
	
	/**
	 * Refuses to save with no redeemed rows. It checks the manual delivery address, builds the
	 * header from the form, writes it and its rows, then moves the staged drawings and closes.
	 */
	public void salvar(){
		if(listaItensResgatados.size() < 1) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.tituloAlertErro)
			.setPositiveButton("Ok", null)
			.setMessage("Não há itens resgatados!")
			.create().show();
			return;
		}
		
		// The manual address is checked only when the client has registered addresses, no
		// registered one is selected, and at least one manual field or a city past the first row
		// is filled. The fields are checked in order, and the first empty one shows its message
		// and stops the save.
		if(cEnderecoEntrega != null && cEnderecoEntrega.getCount() > 0 && resgate.getCodEndEntrega().length() == 0
			&& (editEnderecoEntrega.getText().length() > 0 || editNumeroEntrega.getText().length() > 0 || editComplementoEntrega.getText().length() > 0 ||
				editBairroEntrega.getText().length() > 0 || editCepEntrega.getText().length() > 0 || editReferenciaEntrega.getText().length() > 0 ||
				indexCidade > 0 || editObservacoesEntrega.getText().length() > 0)) {
			
			if(editEnderecoEntrega.getText().length() == 0) {
				new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
				.setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
				.setMessage(getResources().getString(R.string.mensagemErrorEnderecoEntrega))
				.setPositiveButton("Ok", null).create().show();
				return;
			}
			else if(editNumeroEntrega.getText().length() == 0) {
				new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
				.setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
				.setMessage(getResources().getString(R.string.mensagemErrorNumeroEntrega))
				.setPositiveButton("Ok", null).create().show();
				return;
			}
			else if(editComplementoEntrega.getText().length() == 0) {
				new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
				.setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
				.setMessage(getResources().getString(R.string.mensagemErrorComplementoEntrega))
				.setPositiveButton("Ok", null).create().show();
				return;
			}
			else if(editBairroEntrega.getText().length() == 0) {
				new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
				.setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
				.setMessage(getResources().getString(R.string.mensagemErrorBairroEntrega))
				.setPositiveButton("Ok", null).create().show();
				return;
			}
			else if(editCepEntrega.getText().length() == 0) {
				new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
				.setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
				.setMessage(getResources().getString(R.string.mensagemErrorCepEntrega))
				.setPositiveButton("Ok", null).create().show();
				return;
			}
			else if(editReferenciaEntrega.getText().length() == 0) {
				new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
				.setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
				.setMessage(getResources().getString(R.string.mensagemErrorReferenciaEntrega))
				.setPositiveButton("Ok", null).create().show();
				return;
			}
			else if(indexCidade == 0) {
				new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
				.setTitle(R.string.tituloAlertErrorDadosIncompletosEntregaPedido)
				.setMessage(getResources().getString(R.string.mensagemErrorCidadeEntrega))
				.setPositiveButton("Ok", null).create().show();
				return;
			}
		}
		
		// Every '|' becomes '/' and line breaks become spaces, so the saved observations are a
		// single line without that character.
		resgate.setObservacao(editObservacoes.getText().toString().replace('\u007C', '/').replace('\n', ' ').replace('\r', ' '));
		
		resgate.setEnderecoEntrega(editEnderecoEntrega.getText().toString());
		resgate.setNumeroEntrega(editNumeroEntrega.getText().toString());
		resgate.setComplementoEntrega(editComplementoEntrega.getText().toString());
		resgate.setBairroEntrega(editBairroEntrega.getText().toString());
		resgate.setCepEntrega(editCepEntrega.getText().toString());
		resgate.setReferenciaEntrega(editReferenciaEntrega.getText().toString());
		resgate.setUfEntrega(editUfEntrega.getText().toString());
		resgate.setObservacoesEntrega(editObservacoesEntrega.getText().toString().replace('\u007C', '/').replace('\n', ' ').replace('\r', ' '));
		// A "permite não enviar" parameter of 2 saves the resgate with enviar 0; any other value
		// gives 1.
		resgate.setEnviar(Utilitarios.getParametros().getPermiteNaoEnviarPedidoNovo() == 2 ? 0 : 1);
		
		// Editing updates the header, deletes every stored row of this resgate and origin order,
		// then inserts the current list, so rows removed on screen disappear from the database.
		if(ALTERAR) {
			ResgateVendaFutura.update(banco, resgate);
			ResgateVendaFuturaItem.ExcluirTodosPorVenda(banco, resgate.getNumeroResgate(), resgate.getNumeroPedidoOrigem());
			for (ResgateVendaFuturaItem itemResgate : listaItensResgatados.values()) {
				ResgateVendaFuturaItem.insert(banco, itemResgate, resgate.getNumeroPedidoOrigem());
			}
		}
		else {
			ResgateVendaFutura.insert(banco, resgate);
			for (ResgateVendaFuturaItem itemResgate : listaItensResgatados.values()) {
				ResgateVendaFuturaItem.insert(banco, itemResgate, resgate.getNumeroPedidoOrigem());
			}
						
		}
		
		// Each staged drawing replaces any file of the same name in the drawings folder; the
		// temporary file is deleted in finally, even when the copy fails, and copy errors are
		// swallowed.
		for (ResgateVendaFuturaItem itemResgate : listaItensResgatados.values()) {
			File desenhoTecnico = new File(nomePastaDesenhos + itemResgate.getNomeDesenhoTecnico());
			if(desenhoTecnico.exists()){
				try {
					File d = new File(PathUtils.getPastaArquivosDesenho() + itemResgate.getNomeDesenhoTecnico());
					if(d.exists()) {
						d.delete();
					}
					FileCopy.copy(desenhoTecnico.getPath(),PathUtils.getPastaArquivosDesenho() + itemResgate.getNomeDesenhoTecnico());
				} catch (Exception e) {
				}finally{
					desenhoTecnico.delete();
				}
			}
		}
		PathUtils.limparPastas();
		finish();
	}
	
	@Override
	public void onClick(View v){
		if(v == btnSalvar){
			salvar();
		}
		else if(v == btnCancelar){
			cancelar();
		}	
	}
	
	/**
	 * Request code 2 with result 2 reads the sale key, the resgate key and the returned item from
	 * static fields of FrmResgatarVendaFuturaResgateParcial. Request code 3 with result 2 means
	 * the drawing screen finished, so the pending total redemption runs with the saved item and
	 * arguments.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 2){
			if(resultCode == 2){
				String codigoChaveProdutoVendaFutura = FrmResgatarVendaFuturaResgateParcial.retornoCodProdutoVendaFutura;
				String codigoChaveProdutoResgate = FrmResgatarVendaFuturaResgateParcial.retornoCodProdutoResgate;
				
				// Merge into an existing row: the returned quantity is added, fulfilled is set to
				// the new total, and the available quantity is recalculated from the original. For
				// example, original 10, row 3 and partial 2 give a row of 5, a sum going from 3 to
				// 5, and 5 available.
				if(listaItensResgatados.containsKey(codigoChaveProdutoResgate)) {
					VendaFuturaItemBase item = listaItensVendaFutura.get(codigoChaveProdutoVendaFutura);
					ResgateVendaFuturaItem itemResgate = listaItensResgatados.get(codigoChaveProdutoResgate);
					double quantidadeAnterior = itemResgate.getQuantidadeResgate();
					double novaQuantidade = itemResgate.getQuantidadeResgate() + FrmResgatarVendaFuturaResgateParcial.itemResgate.getQuantidadeResgate();
					itemResgate.setQuantidadeAtendida(novaQuantidade);
					itemResgate.setQuantidadeResgate(novaQuantidade);
					itemResgate.setPrecoOriginal(FrmResgatarVendaFuturaResgateParcial.itemResgate.getPreco());
					double quantidadeAntes = listaItensResgatadosQuantidade.containsKey(codigoChaveProdutoVendaFutura) ? listaItensResgatadosQuantidade.get(codigoChaveProdutoVendaFutura) : 0;
					listaItensResgatadosQuantidade.put(codigoChaveProdutoVendaFutura, quantidadeAntes+itemResgate.getQuantidadeResgate()-quantidadeAnterior);
					item.setQtdDisponivel(item.getQtdDisponivelOriginal() - listaItensResgatadosQuantidade.get(codigoChaveProdutoVendaFutura));
					
					Produtos dao = new Produtos(banco);
					ProdutoBase produto = dao.getByCodigo(item.getCodProduto(), false, false, null, null)[0];
					itemResgate.setDesenhoTecnico(produto.getDesenhoTecnico());
					itemResgate.setDesenhoTecnicoObrigatorio(produto.getDesenhoTecnicoObrigatorio());
				}
				else{
					VendaFuturaItemBase item = listaItensVendaFutura.get(codigoChaveProdutoVendaFutura);
					ResgateVendaFuturaItem itemResgate = FrmResgatarVendaFuturaResgateParcial.itemResgate;
					
					itemResgate.setCodProduto(item.getCodProduto());
					itemResgate.setNumeroResgate(resgate.getNumeroResgate());
					itemResgate.setDescricaoProduto(item.getProduto());
					itemResgate.setPreco(item.getPreco());
					itemResgate.setQuantidadeAtendida(itemResgate.getQuantidadeResgate());
					itemResgate.setPrecoOriginal(item.getPreco());
					
					listaItensResgatados.put(FrmResgatarVendaFuturaResgateParcial.retornoCodProdutoResgate, itemResgate);
					
					double quantidadeTemp = listaItensResgatadosQuantidade.containsKey(codigoChaveProdutoVendaFutura) ? listaItensResgatadosQuantidade.get(codigoChaveProdutoVendaFutura) : 0;
					listaItensResgatadosQuantidade.put(codigoChaveProdutoVendaFutura, quantidadeTemp + itemResgate.getQuantidadeResgate());
					item.setQtdDisponivel(item.getQtdDisponivelOriginal() - listaItensResgatadosQuantidade.get(codigoChaveProdutoVendaFutura));
					
					Produtos dao = new Produtos(banco);
					ProdutoBase produto = dao.getByCodigo(item.getCodProduto(), false, false, null, null)[0];
					itemResgate.setDesenhoTecnico(produto.getDesenhoTecnico());
					itemResgate.setDesenhoTecnicoObrigatorio(produto.getDesenhoTecnicoObrigatorio());
				}
				atualizarTotais();
			}
		}
		else if(requestCode == 3) {
			if(resultCode == 2){
				resgateTotal(item, args);
			}
		}
	}
	
	/**
	 * Back goes through the cancel confirmation instead of closing at once; both Back and Home are
	 * consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			cancelar();
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_HOME){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows the sale items in insertion order; getItem turns the key set into an array on every
	 * call, so each row costs a pass over the map.
	 */
	private class VendaFuturaItemAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private LinkedHashMap<String, VendaFuturaItemBase> lista;
		private Context context;
		
		VendaFuturaItemAdapter(LinkedHashMap<String, VendaFuturaItemBase> lista, Context context){
			this.lista = lista;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context = context;
		}
		
		@Override
		public int getCount(){
			return lista.size();
		}
		
		@Override
		public VendaFuturaItemBase getItem(int position){
			return lista.get(lista.keySet().toArray(new String[0])[position]);
		}
		
		@Override
		public long getItemId(int position){
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View vi = convertView;
			
			// Recycled rows are reused as they are, so every view below is set again on each call,
			// including clearing the click listener.
			if(convertView == null){
				vi = inflater.inflate(R.layout.frm_resgatar_venda_futura_resgate_list_item,null);
			}
			
			final VendaFuturaItemBase item = getItem(position);
			
			TextView textDescricao = (TextView) vi.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_textDescricao);
			TextView textPreco = (TextView) vi.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_textPreco);
			ImageView imgResgateParcial = (ImageView) vi.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgResgateParcial);
			ImageView imgResgateTotal = (ImageView) vi.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgResgateTotal);
			ImageView imgDesenhoTecnico = (ImageView) vi.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgDesenhoTecnico);
			ImageView imgClassificacao = (ImageView) vi.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgClassificacao);
	
			// Normally shows "quantity x price = total". With volume totalling and a volume other
			// than 1, the unit price is multiplied by the volume and the plain price goes in
			// parentheses; for example, 2, 10 and 3 show "2 x 30 = 60 (10)" in the configured
			// formats.
			double fator = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? item.getQtdVolume() : 1 ;
			
			double valorItem = (item.getPreco()*item.getQtdDisponivel())*fator;
			String textoPreco = Formatter.nfQuantidade.format(item.getQtdDisponivel()) + " x " +
			Formatter.nfPreco.format(item.getPreco())+ " = " +
			Formatter.nfPreco.format(valorItem);
		
			textPreco.setText(Utilitarios.getParametros().isTotalizaPelaQtdVolume() && item.getQtdVolume() != 1 ?
					Formatter.nfQuantidade.format(item.getQtdDisponivel()) + " x " +
					Formatter.nfPreco.format(item.getPreco()*item.getQtdVolume()) + " = " +
					Formatter.nfPreco.format(item.getPreco()*item.getQtdVolume()*item.getQtdDisponivel()) + " (" +
					Formatter.nfPreco.format(item.getPreco()) + ")" :
					textoPreco);
					
			textDescricao.setText(item.getProduto());
			
			final boolean possuiClassificacao = item.getCodClassificacaoProd() != null && item.getCodClassificacaoProd().length() > 0;
			
			// An item whose available quantity equals its original shows no icon, one with some
			// left shows the partial icon, and one with nothing left shows the total icon; the
			// comparison is exact double equality.
			if (item.getQtdDisponivel() == item.getQtdDisponivelOriginal()) { 
				imgResgateParcial.setVisibility(View.GONE); 
				imgResgateTotal.setVisibility(View.GONE); 
			}
			else {
				if (item.getQtdDisponivel() > 0) {
					imgResgateParcial.setVisibility(View.VISIBLE); 
    				imgResgateTotal.setVisibility(View.GONE); 
				}
				else {
					imgResgateParcial.setVisibility(View.GONE); 
					imgResgateTotal.setVisibility(View.VISIBLE); 
				}
			}
			
			if(possuiClassificacao) {	
				imgClassificacao.setVisibility(View.VISIBLE);
			}
			else {
				imgClassificacao.setVisibility(View.GONE);
			}
			
			if (item.getDesenhoTecnico().equals("1")) {	
				imgDesenhoTecnico.setVisibility(View.VISIBLE);
			}
			else {
				imgDesenhoTecnico.setVisibility(View.GONE);
			}
			
			// Only items with quantity left or with a classification react to taps; the listener
			// is cleared otherwise because the row view may be a recycled one.
			if (item.getQtdDisponivel() > 0 || possuiClassificacao) {
				vi.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A classified item whose default classification is not available for this
						// product gets an error instead of the popup.
						if (possuiClassificacao && !ClassificacaoProd.classificacaoPadraoDisponivel(banco, item.getCodClassificacaoProd(), item.getCodProduto())) {
							new AlertDialog.Builder(context)
							.setTitle(R.string.tituloAlertErro)
							.setPositiveButton("Ok", null)
							.setMessage(R.string.mensagemErrorResgateVendaFuturaClassificacaoProdutoNaoDisponivel)
							.create().show();
						}
						else {
							// The partial and total actions appear only while quantity remains,
							// and classification only for classified items. The popup passes
							// "codProduto|sequencial", and the handler chooses its action by
							// title, not by id.
							WidgetQuickAction qa = new WidgetQuickAction(inflater.getContext());
							
							if(item.getQtdDisponivel() > 0) {
								qa.addActionItem(new WidgetQuickActionItem(0, "Resgate Parcial", getResources().getDrawable(R.drawable.ic_resgatar_resgate_parcial)));
								qa.addActionItem(new WidgetQuickActionItem(1, "Resgate Total", getResources().getDrawable(R.drawable.ic_resgatar_resgate_total)));
							}
						
							if(possuiClassificacao) {	
								qa.addActionItem(new WidgetQuickActionItem(2, "Classificação", getResources().getDrawable(R.drawable.ic_classificar_produto)));
							}
							
							qa.show(v);
							qa.setOnActionItemClickListener(toolTipActionClickItens, item.getCodProduto() + "|" + item.getSequencial());
						}
					}
				});
			}
			else
				vi.setOnClickListener(null);
			return vi;
		}
	}
	
	/**
	 * Shows the resgate rows in the map's insertion order; getItem copies the values to an array
	 * on each call.
	 */
	private class ResgateItemAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private LinkedHashMap<String, ResgateVendaFuturaItem> lista;
		
		ResgateItemAdapter(LinkedHashMap<String, ResgateVendaFuturaItem> lista, Context context){
			this.lista = lista;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return lista.size();
		}

		@Override
		public ResgateVendaFuturaItem getItem(int position) {
			return lista.values().toArray(new ResgateVendaFuturaItem[0])[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View vi = convertView;

			if(convertView==null)
				vi = inflater.inflate(R.layout.frm_resgatar_venda_futura_resgate_list_item, null);

			final ResgateVendaFuturaItem resgateItem = getItem(position);
			
			TextView textDescricao = (TextView) vi.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_textDescricao);
			TextView textPreco = (TextView) vi.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_textPreco);
			ImageView imgResgateParcial = (ImageView) vi.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgResgateParcial);
			ImageView imgResgateTotal = (ImageView) vi.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgResgateTotal);
			ImageView imgClassificacao = (ImageView) vi.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgClassificacao);
			ImageView imgDesenhoTecnico = (ImageView) vi.findViewById(R.id.FrmResgateVendaFutura_listItens_Item_imgDesenhoTecnico);
			
			// The shared row layout has partial and total icons, and they are always hidden in
			// this list.
			imgResgateParcial.setVisibility(View.GONE);
			imgResgateTotal.setVisibility(View.GONE);
			double fator = Utilitarios.getParametros().isTotalizaPelaQtdVolume() ? resgateItem.getQtdVolume() : 1 ;
			
			double valorItem = (resgateItem.getPreco()*resgateItem.getQuantidadeResgate())*fator;
			String textoPreco = Formatter.nfQuantidade.format(resgateItem.getQuantidadeResgate()) + " x " +
			Formatter.nfPreco.format(resgateItem.getPreco())+ " = " +
			Formatter.nfPreco.format(valorItem);
			
			textDescricao.setText(resgateItem.getDescricaoProduto());
			
			if (resgateItem.getCodClassificacaoProd() != null && resgateItem.getCodClassificacaoProd().length() > 0) {	
				imgClassificacao.setVisibility(View.VISIBLE);
			}
			else {
				imgClassificacao.setVisibility(View.GONE);
			}
			
			if (resgateItem.isTemDesenhoTecnico()) {	
				imgDesenhoTecnico.setVisibility(View.VISIBLE);
			}
			else {
				imgDesenhoTecnico.setVisibility(View.GONE);
			}
			
			textPreco.setText(Utilitarios.getParametros().isTotalizaPelaQtdVolume() && resgateItem.getQtdVolume() != 1 ?
					Formatter.nfQuantidade.format(resgateItem.getQuantidadeResgate()) + " x " +
					Formatter.nfPreco.format(resgateItem.getPreco()*resgateItem.getQtdVolume()) + " = " +
					Formatter.nfPreco.format(resgateItem.getPreco()*resgateItem.getQtdVolume()*resgateItem.getQuantidadeResgate()) + " (" +
					Formatter.nfPreco.format(resgateItem.getPreco()) + ")" :
					textoPreco);
					
					
			// Excluir is always offered, while Classificação and Desenho depend on the row. Two
			// parameters are passed: the sale key "codProduto|sequencial" and the row key
			// "codProduto|sequencialResgate|fator".
			vi.setOnClickListener(new OnClickListener() {
						
				@Override
				public void onClick(View v) {
					WidgetQuickAction qa = new WidgetQuickAction(inflater.getContext());
					qa.addActionItem(new WidgetQuickActionItem(position, "Excluir" ,getResources().getDrawable(R.drawable.ic_pedido_excluir)));
					qa.setOnActionItemClickListener(toolTipActionClickResgate, resgateItem.getCodProduto() + "|" + resgateItem.getSequencial(), resgateItem.getCodProduto() + "|" + resgateItem.getSequencialResgate() + "|" + resgateItem.getFator());
					
					if(resgateItem.getCodClassificacaoProd() != null && resgateItem.getCodClassificacaoProd().length() > 0) {
						qa.addActionItem(new WidgetQuickActionItem(position, "Classificação" ,getResources().getDrawable(R.drawable.ic_classificar_produto)));
					}
					
					if(resgateItem.isTemDesenhoTecnico()) {
						qa.addActionItem(new WidgetQuickActionItem(position, "Desenho" ,getResources().getDrawable(R.drawable.ic_desenho_tecnico)));	
					}
					
					qa.show(v);
				}
			});
			
			return vi;
		}
	}
	
	/**
	 * Handles the sale-item popup: strings[0] is the sale key, and the already-redeemed sum for it
	 * is read first for the partial screen. The classification availability check is repeated
	 * before any action runs.
	 */
	private WidgetQuickAction.OnActionItemParametrizedClickListener toolTipActionClickItens = new WidgetQuickAction.OnActionItemParametrizedClickListener(){

		@Override
		public void onItemClick(WidgetQuickAction source, int pos,int actionId, String... strings){
			
			final VendaFuturaItemBase item = listaItensVendaFutura.get(strings[0]);
			double quantidadeJaResgatada = listaItensResgatadosQuantidade.get(strings[0]) == null ? 0 : listaItensResgatadosQuantidade.get(strings[0]);
			
			if (item.getCodClassificacaoProd() != null && item.getCodClassificacaoProd().length() > 0 &&
				(!ClassificacaoProd.classificacaoPadraoDisponivel(banco, item.getCodClassificacaoProd(), item.getCodProduto()))){
				
				new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
				.setTitle(R.string.tituloAlertErro)
				.setPositiveButton("Ok", null)
				.setMessage(R.string.mensagemErrorResgateVendaFuturaClassificacaoProdutoNaoDisponivel)
				.create().show();
			}
			else {
			
				switch (source.getActionItem(pos).getTitle()) {
					case "Resgate Total":
						// A product with a drawing ("1") opens the drawing screen first. If the
						// drawing is required this happens at once; otherwise the user is asked,
						// and "Não" redeems without a drawing. The file name uses getMaxSequencial
						// so that resgateTotal later finds it under the new row's sequence.
						if(item.getDesenhoTecnico().equals("1")) {
							if(item.getDesenhoTecnicoObrigatorio().equals("1")) {
								args = strings;
								FrmResgatarVendaFuturaResgate.this.item = item;
								Intent intent = new Intent(FrmResgatarVendaFuturaResgate.this, FrmDesenhoTecnico.class);
								intent.putExtra("DESENHO_TECNICO", nomePastaDesenhos + resgate.getNumeroResgate() + "_" + item.getCodProduto() + "_" + getMaxSequencial() + ".jpg");
								intent.putExtra("DESENHO_TECNICO_OBRIGATORIO", item.getDesenhoTecnicoObrigatorio());
								intent.putExtra("PRODUTO_CODPRODUTO", item.getCodProduto());
								intent.putExtra("PRODUTO_SEQUENCIAL", getMaxSequencial());
								startActivityForResult(intent,3);
							}
							else {
								
								DialogInterface.OnClickListener confirmarDesenho = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										args = strings;
										FrmResgatarVendaFuturaResgate.this.item = item;
										Intent intent = new Intent(FrmResgatarVendaFuturaResgate.this, FrmDesenhoTecnico.class);
										intent.putExtra("DESENHO_TECNICO", nomePastaDesenhos + resgate.getNumeroResgate() + "_" + item.getCodProduto() + "_" + getMaxSequencial() + ".jpg");
										intent.putExtra("DESENHO_TECNICO_OBRIGATORIO", item.getDesenhoTecnicoObrigatorio());
										intent.putExtra("PRODUTO_CODPRODUTO", item.getCodProduto());
										intent.putExtra("PRODUTO_SEQUENCIAL", getMaxSequencial());
										startActivityForResult(intent,3);
									}
								};
								DialogInterface.OnClickListener naoRealizarDesenho = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										resgateTotal(item, strings);
										dialog.dismiss();
									}
								};
								
								new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this)
								.setTitle(R.string.tituloAlertConfirmacao)
								.setMessage(getResources().getString(R.string.mensagemConfirmacaoDesejaEfetuarDesenho))
								.setPositiveButton("Sim", confirmarDesenho).setNegativeButton("Não",naoRealizarDesenho).create().show();
							}
						}
						else {
							resgateTotal(item, strings);
						}
						
						break;
					// Opens the partial screen with the item, its available quantity, the quantity
					// already redeemed, the edit flag, the resgate number and the next free
					// sequence; the result comes back in onActivityResult with request code 2.
					case "Resgate Parcial":
						FrmResgatarVendaFuturaResgateParcial.startActivity(item, item.getQtdDisponivel(), quantidadeJaResgatada, ALTERAR, resgate.getNumeroResgate(), FrmResgatarVendaFuturaResgate.this, getMaxSequencial());
						break;
					// Recalculates the classification for the whole available quantity and lists
					// only the measures and results above zero, each formatted with every '.'
					// removed.
					case "Classificação":
						String descrClassificacao = item.getDescricaoClassificacaoProd();
						double largura = item.getLarguraMM();
						double comprimento = item.getComprimentoMM();
						double altura = item.getAlturaMM();
						double espessura = item.getEspessuraMM();
						double fundo = item.getFundoMM();
						
						ClassificacaoProdBase classificacao = ClassificacaoProd.getClassificacaoByCodigo(item.getCodClassificacaoProd(), banco);
						CalcularFormulaBase calculo = new CalcularFormulaBase(classificacao, item,FrmResgatarVendaFuturaResgate.this);
						
						calculo.setUnidade1(item.getQtdDisponivel());
						
						double peso = calculo.getPeso();
						double unidade1 = calculo.getUnidade1();
						double unidade2 = calculo.getUnidade2();
						
						StringBuilder str = new StringBuilder();
						
						str.append(descrClassificacao);
						str.append(System.getProperty("line.separator"));
						str.append(System.getProperty("line.separator"));
						
						if (largura > 0) {
							str.append("Largura: ");
							str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(largura).replace(".", ""));
							str.append(System.getProperty("line.separator"));
						}
						
						if (comprimento > 0) {
							str.append("Comprimento: ");
							str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(comprimento).replace(".", ""));
							str.append(System.getProperty("line.separator"));
						}
						
						if (altura > 0) {
							str.append("Altura: ");
							str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(altura).replace(".", ""));
							str.append(System.getProperty("line.separator"));
						}
						
						if (espessura > 0) {
							str.append("Espessura: ");
							str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(espessura).replace(".", ""));
							str.append(System.getProperty("line.separator"));
						}
						
						if (fundo > 0) {
							str.append("Fundo: ");
							str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundo).replace(".", ""));
							str.append(System.getProperty("line.separator"));
						}
						
						if (unidade1 > 0) {
							str.append("Unidade 1: ");
							str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade1).replace(".", ""));
							str.append(System.getProperty("line.separator"));
						}
						
						if (unidade2 > 0) {
							str.append("Unidade 2: ");
							str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade2).replace(".", ""));
							str.append(System.getProperty("line.separator"));
						}
						
						if (peso > 0) {
							str.append("Peso: ");
							str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(peso).replace(".", ""));
							str.append(System.getProperty("line.separator"));
						}
						
						// The substring drops the final character, the last line separator when it
						// is one character long.
						if (!str.toString().equals("")) {
							new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this).
							setTitle("Classificação do Produto").
							setMessage(str.substring(0, str.length() - 1)).
							setPositiveButton("Ok",null).create().show();
						}
						break;
				}
			}
		}
	};
	
	/**
	 * Handles the redeemed-row popup: strings[0] is the sale key and strings[1] the row key.
	 */
	private WidgetQuickAction.OnActionItemParametrizedClickListener toolTipActionClickResgate = new WidgetQuickAction.OnActionItemParametrizedClickListener(){
		@Override
		public void onItemClick(WidgetQuickAction source, int pos,int actionId, String... strings){
			ResgateVendaFuturaItem itemResgate;
			
			switch (source.getActionItem(pos).getTitle()) {
				case "Excluir":
					
    				// Deleting gives the row's quantity back to the sale item and subtracts it
    				// from the per-item sum. For example, a sum of 8 and a row of 5 leave 3, and 5
    				// more become available. The staged drawing file is deleted too.
    				final VendaFuturaItemBase itemVendaFutura = listaItensVendaFutura.get(strings[0]);
    				final double qtdResgateVendaFutura[] = { listaItensResgatadosQuantidade.get(strings[0]) - listaItensResgatados.get(strings[1]).getQuantidadeResgate() };
					
    				itemVendaFutura.setQtdDisponivel(itemVendaFutura.getQtdDisponivel() + listaItensResgatados.get(strings[1]).getQuantidadeResgate());
    				listaItensResgatadosQuantidade.put(strings[0], qtdResgateVendaFutura[0]);
					
    				if(listaItensResgatados.get(strings[1]).isTemDesenhoTecnico()) {
    					File desenhoTecnico = new File(nomePastaDesenhos + listaItensResgatados.get(strings[1]).getNomeDesenhoTecnico());
						if(desenhoTecnico.exists()){
							desenhoTecnico.delete();
						}
					}
					
    				listaItensResgatados.remove(strings[1]);
					
    				atualizarTotais();
					
					break;
					
				// Shows the weight and units stored on the row when it was redeemed instead of
				// recalculating them, with the same formatting as the sale-item popup.
				case "Classificação":
					
					itemResgate = listaItensResgatados.get(strings[1]);
					
					String descrClassificacao = itemResgate.getDescricaoClassificacaoProd();
					double largura = itemResgate.getLarguraMM();
					double comprimento = itemResgate.getComprimentoMM();
					double altura = itemResgate.getAlturaMM();
					double espessura = itemResgate.getEspessuraMM();
					double fundo = itemResgate.getFundoMM();
					
					double peso = itemResgate.getCalculadoPeso();
					double unidade1 = itemResgate.getCalculadoUnidade1();
					double unidade2 = itemResgate.getCalculadoUnidade2();
					
					StringBuilder str = new StringBuilder();
					
					str.append(descrClassificacao);
					str.append(System.getProperty("line.separator"));
					str.append(System.getProperty("line.separator"));
					
					if (largura > 0) {
						str.append("Largura: ");
						str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(largura).replace(".", ""));
						str.append(System.getProperty("line.separator"));
					}
					
					if (comprimento > 0) {
						str.append("Comprimento: ");
						str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(comprimento).replace(".", ""));
						str.append(System.getProperty("line.separator"));
					}
					
					if (altura > 0) {
						str.append("Altura: ");
						str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(altura).replace(".", ""));
						str.append(System.getProperty("line.separator"));
					}
					
					if (espessura > 0) {
						str.append("Espessura: ");
						str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(espessura).replace(".", ""));
						str.append(System.getProperty("line.separator"));
					}
					
					if (fundo > 0) {
						str.append("Fundo: ");
						str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundo).replace(".", ""));
						str.append(System.getProperty("line.separator"));
					}
					
					if (unidade1 > 0) {
						str.append("Unidade 1: ");
						str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade1).replace(".", ""));
						str.append(System.getProperty("line.separator"));
					}
					
					if (unidade2 > 0) {
						str.append("Unidade 2: ");
						str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(unidade2).replace(".", ""));
						str.append(System.getProperty("line.separator"));
					}
					
					if (peso > 0) {
						str.append("Peso: ");
						str.append(Formatter.nfUnidadeMedidaClassificacaoProduto.format(peso).replace(".", ""));
						str.append(System.getProperty("line.separator"));
					}
					
					if (!str.toString().equals("")) {
						new AlertDialog.Builder(FrmResgatarVendaFuturaResgate.this).
						setTitle("Classificação do Produto").
						setMessage(str.substring(0, str.length() - 1)).
						setPositiveButton("Ok",null).create().show();
					}
					
					break;
					
				// Opens the staged drawing of the row with request code 4; onActivityResult has no
				// branch for that code.
				case "Desenho":
					itemResgate = listaItensResgatados.get(strings[1]);
					Intent intent = new Intent(FrmResgatarVendaFuturaResgate.this, FrmDesenhoTecnico.class);
					intent.putExtra("DESENHO_TECNICO", nomePastaDesenhos + itemResgate.getNomeDesenhoTecnico());
					intent.putExtra("DESENHO_TECNICO_OBRIGATORIO", itemResgate.getDesenhoTecnicoObrigatorio());
					intent.putExtra("PRODUTO_CODPRODUTO", itemResgate.getCodProduto());
					intent.putExtra("PRODUTO_SEQUENCIAL", itemResgate.getSequencialResgate());
					startActivityForResult(intent,4);
					break;
			}
		}
	};
	
	/**
	 * These TextWatcher callbacks run for the delivery observations field but leave it and its
	 * counter unchanged.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
	
	/**
	 * Empty implementation of OnFocusChangeListener.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
	}
}
