/*
 * Android screen that shows the product catalogue as a grid of photos, filtered by product group
 * and, depending on parameters, by price table, payment term, branch and return percentage.
 * onCreate reads the intent extras, loads the cursors and selection dialogs, then calls atualizar,
 * which runs Produtos.getFrmCatalogo and installs a GridViewAdapter over the resulting cursor.
 * Each dialog listener stores a position in an index field, and atualizar, carregarFiltro and the
 * search button move the cursors to those positions before reading the codes for the query.
 * Choices made in the separate selection screens come back through onActivityResult and are
 * replayed through the same listeners. Tapping a product opens FrmCatalogo_v3_ProdutoSelecionado
 * with the current selection.
 */
package br.com.calleria.gui.catalogo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.ProdutoFotosNovas;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ImageTools;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.TextViewCustom;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetSpinner;
import br.com.calleria.widget.WidgetWaitCursor;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The class itself is the item-selected listener of the group spinner and the click listener of
 * the filter, search and clear-filter buttons; deprecation warnings are silenced for the whole
 * class, which uses ProgressDialog.
 */
@SuppressWarnings("deprecation")
public class FrmCatalogo extends FrmJanelaCustomizada implements AdapterView.OnItemSelectedListener, View.OnClickListener{

	private WidgetSpinner spnGrupoProdutos;
	private GridView gridProdutos;
	private ImageButton btnDefinirTabelaPreco;
	private ImageButton btnDefinirPrazoPag;
	private ImageButton btnDefinirFilial;
	private ImageButton btnPesquisar;
	private ImageButton btnFiltrar;
	private ImageButton btnRemoverFiltro;

	/**
	 * Cursors kept open for the life of the screen; code that rebuilds the product list positions
	 * them by the index fields below before reading CODPRAZOPAG, CODGRUPOPRODUTO, CODTABELAPRECO
	 * or CODFILIAL.
	 */
	private Cursor cTabelaPreco;
	private Cursor cPrazos;
	private Cursor cFilial;
	private Cursor cGrupoProdutos;
	private Cursor cProdutos;
	private Cursor cClassificacaoPed;

	/**
	 * Single-choice dialogs built once in onCreate or the carrega methods; onActivityResult passes
	 * them back to their listeners when the choice came from a separate selection screen.
	 */
	private AlertDialog aPrazoPag;
	private AlertDialog aTabelaPreco;
	private AlertDialog aRetorno;
	private AlertDialog aTipoGrupoProdutos;
	private AlertDialog aFilial;
	private AlertDialog aClassPed;

	/**
	 * Sorted return percentages offered to the user; a dialog position maps directly to an entry
	 * here.
	 */
	private List<Double> listaPRetorno;
	private ArrayList<Spanned> listaGruposProdutos;

	/**
	 * Return and adjustment percentages sent to the product query and to the product screen;
	 * percReajuste stays 0 unless it came in the extras.
	 */
	private double percRetorno;	
	private double percReajuste ;

	private BancoDeDados banco;

	private ProgressDialog progress;

	private ClienteBase cliente;
	/**
	 * codPrazo and codGrupo hold the payment-term and group codes read by the last atualizar, and
	 * the click listener passes them on to the product screen.
	 */
	private String codPrazo;
	private String codFilial;
	private String codGrupo;
	private TextView editPesquisarFiltrar;

	private String numeroPedido;
	private String qualEstoque;
	
	private String nomeTabela;
	/**
	 * Request codes handed to WidgetCarregarAlertOuActivityDeSelecao.show; onActivityResult
	 * switches on them to apply the returned INDEX.
	 */
	final int REQUEST_CODE_FILIAL = 8003;
	final int REQUEST_CODE_TABELAPRECO = 8004;
	final int REQUEST_CODE_PRAZOPAG = 8005;
	final int REQUEST_CODE_GRUPO_PRODUTO = 8006;
	final int REQUEST_CODE_CLASSPED = 8007;
	/**
	 * Filter text sent to Produtos.getFrmCatalogo and used by the adapter for highlighting; an
	 * empty string means no filter.
	 */
	String filtrar = "";

	private Double totalPedido;
	private String codTabelaPreco;
	private String codPrazoSelecionado;
	private String codClassificacaoPed;
	private String codPromotor;
	
	/**
	 * Positions chosen in each selection dialog, all starting at the first row.
	 */
	int indexTabelaPreco = 0;
	int indexFilial = 0;
	int indexPrazoPag = 0;
	int indexTipoGrupoProduto = 0;
	int indexGrupoProduto = 0;
	int indexClassPed = 0;

	/**
	 * Payment term in use; atualizar replaces it with the row at indexPrazoPag, and its price
	 * column goes into the product query.
	 */
	PrazoPagBase prazosPag;

	private boolean vendeProduto;
	private int qtdItensPedido ;
	private Double saldoLiberadoCliente;

	private boolean calcularSt;

	private boolean controlaEstoqueProdutos;
	
	TabelaPrecoCabBase tabelaPrecoCab;
	
	/**
	 * Whether group data exist for the "_2" and "_3" code sets; they are filled in onCreate after
	 * the first qualTipoGrupoProduto call, so that call sees both as false and keeps the empty
	 * suffix.
	 */
	boolean retorno2 = false;
	boolean retorno3 = false;
	
	private boolean isTroca;
	private boolean classPedBloqueiaAlterarPreco;

	/**
	 * Image options shared by onCreate's loader configuration and every displayImage call in the
	 * grid adapter.
	 */
	private DisplayImageOptions options;

	/*
	 * Local para declaração de variáveis de controle.
	 * 
	 */
	private String tipoGrupoProdutos = "";
	/**
	 * Dialog listeners reload the grid only while this is true; onCreate sets it just before its
	 * own first atualizar.
	 */
	private boolean segundaVez = false;

	/***************************************
	 * 
	 * Criação da tela.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the whole screen: reads the extras, sets button visibility from parameters and
		// mode, creates the return-percentage, group-type and selection dialogs, positions the
		// price-table cursor, and finally loads the grid.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_catalogo);
		titulo.setText("Catálogo");
		icone.setImageResource(R.drawable.ic_catalogo_v2_icone);
		// The same progress dialog is shown here and is handed to every WidgetWaitCursor created
		// in atualizar.
		progress = ProgressBarCreator.getProgressDialog(this);
		progress.show();
		banco = BancoDeDados.getInstance(this);
		spnGrupoProdutos = (WidgetSpinner)findViewById(R.id.FrmCatalogo_spnGruposProdutos);
		btnDefinirPrazoPag = (ImageButton)findViewById(R.id.FrmCatalogo_btnDefinirPrazosPag);
		btnDefinirTabelaPreco = (ImageButton)findViewById(R.id.FrmCatalogo_btnDefinirTabelasPrecos);
		btnDefinirFilial = (ImageButton)findViewById(R.id.FrmCatalogo_btnDefinirFilial);
		ImageButton btnTipoGrupoProduto = (ImageButton)findViewById(R.id.FrmCatalogo_btnDefinirTipoGrupoProduto);
		gridProdutos = (GridView)findViewById(R.id.FrmCatalogo_gridProdutos);
		ImageButton btnRetorno = (ImageButton)findViewById(R.id.FrmCatalogo_btnDefinirRetorno);
		btnFiltrar = (ImageButton)findViewById(R.id.FrmCatalogo_btnFiltrar);
		btnPesquisar = (ImageButton)findViewById(R.id.FrmCatalogo_btnPesquisar);
		editPesquisarFiltrar = (TextView)findViewById(R.id.FrmCatalogo_editPesquisarFiltrar);
		btnRemoverFiltro = (ImageButton)findViewById(R.id.FrmCatalogo_btnRemoverFiltro);
		btnRemoverFiltro.setOnClickListener(this);
		btnRemoverFiltro.setVisibility(View.GONE);
		btnFiltrar.setOnClickListener(this);
		btnPesquisar.setOnClickListener(this);

		// The image loader is initialised with the shared options, and both caches are cleared
		// every time the screen is created, so thumbnails are read again from their files.
		options = ImageTools.DisplayImagemOptions();
		ImageLoaderConfiguration config = ImageTools.ImageLoaderConfiguration(options);
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();

		// Three modes follow: extras with VENDE_PRODUTO true carry a whole order context; extras
		// without it carry a client and a default payment term; no extras give an empty client and
		// an empty payment term.
		Bundle extras = getIntent().getExtras();
		if (extras != null){
			cliente = (ClienteBase) extras.getSerializable("CLIENTE");
			// When extras are present the price table comes from the client or the order, so its
			// button is hidden.
			btnDefinirTabelaPreco.setVisibility(View.GONE);
			vendeProduto = extras.getBoolean("VENDE_PRODUTO");

			if(vendeProduto){
				codPrazoSelecionado = extras.getString("CODPRAZO");
				// In sale mode the payment term comes from the order; carregaPrazoPag and
				// atualizar look it up again later.
				prazosPag = PrazosPag.getByCodigo(banco, codPrazoSelecionado);
				percReajuste = extras.getDouble("PERCENTUAL_REAJUSTE_CLIENTE");
				percRetorno = extras.getDouble("PERCENTUAL_RETORNO_CLIENTE");
				saldoLiberadoCliente = extras.getDouble("SALDO_CLIENTE");
				totalPedido = extras.getDouble("TOTAL_PEDIDO");
				nomeTabela = extras.getString("NOME_TABELA");
				codClassificacaoPed = extras.getString("CODCLASSIFICACAOPED");
				qualEstoque = extras.getString("QUAL_ESTOQUE");
				numeroPedido = extras.getString("NUMERO_PEDIDO");
				qtdItensPedido = extras.getInt("QTD_ITENS_PEDIDO");
				codFilial = extras.getString("CODFILIAL");
				calcularSt = extras.getBoolean("CALCULAR_ST");
				btnDefinirPrazoPag.setVisibility(View.GONE);
				codTabelaPreco = extras.getString("CODTABELAPRECO");
				controlaEstoqueProdutos = extras.getBoolean("CONTROLA_ESTOQUE");
				codPromotor = extras.getString("CODPROMOTOR");
				tabelaPrecoCab =  (TabelaPrecoCabBase) extras.getSerializable("TABELA_PRECO_CAB");
				isTroca = extras.getBoolean("IS_TROCA", false);
				classPedBloqueiaAlterarPreco = extras.getBoolean("CLASSPED_BLOQUEIA_ALTERAR_PRECO", false);
			}else{
				codPrazoSelecionado  = extras.getString("CODPRAZO_PADRAO");
				prazosPag = PrazosPag.getByCodigo(banco, codPrazoSelecionado);
				// When the default code is not found, a payment term with price column 0 and no
				// charges is built, so prazosPag is not null before carregaPrazoPag runs.
				if (prazosPag == null){
					prazosPag = new PrazoPagBase();
					prazosPag.setCodPrazoPag(codPrazoSelecionado);
					prazosPag.setColunaPreco(0);
					prazosPag.setEncargos(0);
				}
			}
		}else{
			cliente = new ClienteBase();
			percReajuste = 0d;
			
			// With no extras the price-table button follows the parameter that shows prices in the
			// catalogue.
			if(Utilitarios.getParametros().isExibePrecoProdutoCatalago()){
				btnDefinirTabelaPreco.setVisibility(View.VISIBLE);
			}else{
				btnDefinirTabelaPreco.setVisibility(View.GONE);
			}
			
			prazosPag = new PrazoPagBase();
			prazosPag.setCodPrazoPag("");
			prazosPag.setColunaPreco(0);
			prazosPag.setEncargos(0);
		}
		
		// Payment term and return percentage only affect prices, so their buttons follow the same
		// show-price parameter.
		if(Utilitarios.getParametros().isExibePrecoProdutoCatalago()){
			btnDefinirPrazoPag.setVisibility(View.VISIBLE);
			btnRetorno.setVisibility(View.VISIBLE);
			
		}else{
			btnDefinirPrazoPag.setVisibility(View.GONE);
			btnRetorno.setVisibility(View.GONE);
		}
		
		// In sale mode the order fixes table, term, return and branch, so these buttons are hidden
		// whatever the parameters said.
		if(vendeProduto){
			btnDefinirTabelaPreco.setVisibility(View.GONE);
			btnDefinirPrazoPag.setVisibility(View.GONE);
			btnRetorno.setVisibility(View.GONE);
			btnDefinirFilial.setVisibility(View.GONE);
		}



		/***************************************************************************************
		 * 
		 * Criando a lista de percentuais de Retorno.
		 */
		listaPRetorno = new ArrayList<Double>();
		// Builds the return list from the discount bound up to the increase bound, with the
		// default in between. Example: discount -2.5, increase 3, default 0 gives -2.5, 0, then
		// the whole steps -2, -1, 1, 2, 3 (0 is already there), sorted to -2.5, -2, -1, 0, 1, 2,
		// 3. When both bounds are equal the list stays empty and the button is hidden.
		double pDesconto = Utilitarios.getParametros().getPercentualDescontoRetorno();
		double pAcrescimo = Utilitarios.getParametros().getPercentualAcrescimoRetorno();
		double pPadrao = Utilitarios.getParametros().getPercentualDefaultRetorno();

		if (pDesconto != pAcrescimo){
			listaPRetorno.add(pDesconto);
			if (! listaPRetorno.contains(pPadrao)){
				listaPRetorno.add(pPadrao);
			}
			// Whole steps start at the ceiling of the lower bound, so a fractional bound is kept
			// once as its own entry.
			pDesconto = Math.ceil(pDesconto);
			while (pDesconto <= pAcrescimo){
				if (! listaPRetorno.contains(pDesconto)){
					listaPRetorno.add(pDesconto);
				}
				pDesconto++;
			}
			if (! listaPRetorno.contains(pAcrescimo)){
				listaPRetorno.add(pAcrescimo);
			}
		}
		Comparator<Double> comparator = new Comparator<Double>() {
			@Override
			public int compare(Double eEsquerda, Double eDireita) {
				return Double.compare( eEsquerda,  eDireita);
			}
		};
		// binarySearch below requires the list to be sorted with the same comparator.
		Collections.sort(listaPRetorno, comparator);

		// Finds the entry to show as checked; when percRetorno is not in the list the result is
		// negative. Outside sale mode percRetorno still holds 0 here, because the default
		// percentage is assigned further down.
		int posicaoInicial = Collections.binarySearch(listaPRetorno, percRetorno, comparator);

		ArrayList<Spanned> retorno = null;
		if(listaPRetorno.size() > 0){
			retorno = new ArrayList<Spanned>();
			for (Double eRetorno : listaPRetorno){
				// Zero is shown plain, positive values in blue with a plus sign, negative values
				// in red.
				if (eRetorno == 0){
					retorno.add(Html.fromHtml(eRetorno + "%"));
				}else if (eRetorno>0){
					retorno.add(Html.fromHtml("<font color='" + "#32b2f0" + "'>" + "+" + eRetorno + "%" + "</font>"));				
				}else {
					retorno.add(Html.fromHtml("<font color='" + "#fe6a6a" + "'>" + eRetorno + "%" + "</font>"));
				}
			}
			aRetorno = new AlertDialog.Builder(this).
					setTitle(R.string.cabecalhoSpinnerPercentualRetorno).
					setSingleChoiceItems(retorno.toArray(new Spanned[]{}),
							posicaoInicial, 
							eventoRetorno).
							create();
			btnRetorno.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					aRetorno.show();
				}
			});
		}else{
			btnRetorno.setVisibility(View.GONE);
		}
		//// FIM Criando a lista de percentuais de Retorno.
		//***************************************************************************************

		indexTipoGrupoProduto = 0;

		// Order matters: carregaFilial sets codFilial, which carregaGrupoProduto then uses in its
		// query; the branch list is only loaded in browse mode, because the order supplies
		// codFilial.
		carregaPrazoPag();	
		qualTipoGrupoProduto();
		if(!vendeProduto){
			carregaFilial();
		}
		carregaTabelaPreco();
		carregaGrupoProduto();

		gridProdutos.setOnItemClickListener(onItemClickProdutoSelecionado);

		
		// Looks for the client's table code in the price-table cursor so the table dialog and
		// atualizar use that row. Example: a match on the third row leaves indice at 2; with no
		// match indexTabelaPreco keeps 0. The dialog built in carregaTabelaPreco was created
		// before this search.
		String codTabPre = cliente.getCodTabelaPreco(codTabelaPreco, vendeProduto);
		if (codTabPre != null && cTabelaPreco != null){
			boolean achou = false;
			int indice = -1;      
			for (boolean tem = cTabelaPreco.moveToFirst(); tem; tem = cTabelaPreco.moveToNext()){
				indice++;
				if (cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO")).equals(codTabPre)){
					achou = true;
					break;
				}
			}
			if (achou){
				indexTabelaPreco = indice;
			}
			if (indexTabelaPreco > -1){
				cTabelaPreco.moveToPosition(indexTabelaPreco);
			}
		}

		// The spinner's own popup is replaced by the shared selection widget; a choice comes back
		// through onActivityResult under REQUEST_CODE_GRUPO_PRODUTO and is applied with
		// setSelection.
		spnGrupoProdutos.setOnItemSelectedListener(this); 
		spnGrupoProdutos.setRun(new Runnable() {
			@Override
			public void run() {
				WidgetCarregarAlertOuActivityDeSelecao.show((Cursor)null, listaGruposProdutos, aTipoGrupoProdutos, REQUEST_CODE_GRUPO_PRODUTO, getResources().getString(R.string.cabecalhoSpinnerGrupoProduto), "", FrmCatalogo.this, indexGrupoProduto);
			}
		});

		if(!vendeProduto){
			// Outside sale mode the return percentage starts at the parameter default.
			percRetorno = Utilitarios.getParametros().getPercentualDefaultRetorno();
		}
		
		
		
		// Counts the group code sets: the main set plus "_2" and "_3" when data exist. The
		// group-type button only appears when there is more than one set.
		int qtdGrupos = 1;
		retorno2 = GruposProdutos.isDadosGrupoProduto(banco, "_2");
		if(retorno2){
			qtdGrupos +=1;
		}
		retorno3 = GruposProdutos.isDadosGrupoProduto(banco, "_3");
		if(retorno3){
			qtdGrupos +=1;
		}
		
		if(qtdGrupos > 1){
			// Legends are added in the order main, "_2", "_3", so the dialog positions match the
			// indexes tested in qualTipoGrupoProduto and carregaGrupoProduto.
			ArrayList<Spanned> listaTipoGrupos = new ArrayList<Spanned>();
			listaTipoGrupos.add(Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos1()));
			if(retorno2){
				listaTipoGrupos.add(Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos2()));
			}
			if(retorno3){
				listaTipoGrupos.add(Html.fromHtml(Utilitarios.getParametros().getLegendaGruposProdutos3()));
			}
			aTipoGrupoProdutos = new AlertDialog.Builder(this).
					setTitle(R.string.tituloAlertTipoGrupoProduto).
					setSingleChoiceItems(listaTipoGrupos.toArray(new Spanned[]{}),
							indexTipoGrupoProduto, 
							eventoTipoGrupoProduto).
							create();
			btnTipoGrupoProduto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					aTipoGrupoProdutos.show();
				}
			});
		}else{
			btnTipoGrupoProduto.setVisibility(View.GONE);
		}
		
		// Shows the clear-filter button only while the text field has text.
		editPesquisarFiltrar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int comprimentoFiltro = editPesquisarFiltrar.getText().length();
				if(comprimentoFiltro > 0){
					btnRemoverFiltro.setVisibility(View.VISIBLE);
				}else{
					btnRemoverFiltro.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// From here on, dialog choices reload the grid; the call below shows the grid scrolled to
		// the first product.
		segundaVez = true;
		atualizar(0);
	}
	/***************************************
	 * 
	 * Definir qual Tipo do Grupo do Produto está sendo utilizado.
	 * 
	 */
	private void qualTipoGrupoProduto(){
		
		// Maps the chosen entry of the group-type dialog to the suffix "", "_2" or "_3" that the
		// group and product queries append to CODGRUPOPRODUTO. When only the "_3" set exists, "_3"
		// is picked only for index 1. When neither secondary set exists the suffix keeps its
		// current value.
		if(retorno2 && retorno3){
			if(indexTipoGrupoProduto == 1){
				tipoGrupoProdutos = "_2";
			}else if( indexTipoGrupoProduto == 2){
				tipoGrupoProdutos = "_3";
			}else{
				tipoGrupoProdutos = ""; 
			}
		}else if(retorno2){
			if(indexTipoGrupoProduto == 1){
				tipoGrupoProdutos = "_2";
			}else{
				tipoGrupoProdutos = ""; 
			}
		}else if(retorno3){
			if( indexTipoGrupoProduto == 1){
				tipoGrupoProdutos = "_3";
			}else{
				tipoGrupoProdutos = ""; 
			}
		}
	}
	/***************************************
	 * 
	 * Carregar GRUPO PRODUTOS (Combo) observando se existe novos produtos.
	 * 
	 */
	private void carregaGrupoProduto() {
		// Rebuilds the group cursor and spinner for the current suffix, client, order
		// classification and branch, and chooses which group is selected first.
		try {
			cGrupoProdutos = GruposProdutos.getAllComProdutosComFoto(banco, tipoGrupoProdutos, cliente.getCodCliente(), codClassificacaoPed, codFilial);
			// listaGruposProdutos gives the labels for the selection widget that the spinner
			// opens.
			listaGruposProdutos = GruposProdutos.listaGrupoProdutos(cGrupoProdutos);
			SimpleCursorAdapter spinnerAdapter =  new SimpleCursorAdapter(this, 
					android.R.layout.simple_spinner_item, 
					cGrupoProdutos, 
					new String[]{"DESCRICAO"}, 
					new int[]{android.R.id.text1});
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			/*=================Passar para o usuario saber qual Tipo de Grupo de Produtos está sendo usado==================*/
			if(indexTipoGrupoProduto == 0){
				spnGrupoProdutos.setPrompt(Utilitarios.getParametros().getLegendaGruposProdutos1());
			}else if(indexTipoGrupoProduto == 1){
				spnGrupoProdutos.setPrompt(Utilitarios.getParametros().getLegendaGruposProdutos2());
			}else if(indexTipoGrupoProduto == 2){
				spnGrupoProdutos.setPrompt(Utilitarios.getParametros().getLegendaGruposProdutos3());
			}
			/*=================Fim Passar para o usuario saber qual Tipo de Grupo de Produtos está sendo usado==================*/
			
			spnGrupoProdutos.setAdapter(spinnerAdapter);
			// With more than one group, row 1 is selected unless the parameter asks for the main
			// group or new photos exist; in either of those cases row 0 is selected.
			if (spinnerAdapter.getCount() > 1){
				boolean produtosNovos = ProdutoFotosNovas.existeFotosNovas(banco);
				if (! Utilitarios.getParametros().isExibeGrupoProdutoPrincipal() && ! produtosNovos){
					spnGrupoProdutos.setSelection(1);
				}else{
					spnGrupoProdutos.setSelection(0);
				}
			}
		} catch (Exception e) {

		}

	}
	/***************************************
	 * 
	 * Carrega filial
	 * 
	 */
	private void carregaFilial() {
		// Branch choice only applies when products are filtered by branch; the branch comes from
		// the branch table or, when that is not used, from the order classifications, each of
		// which carries a CODFILIAL.
		if (Utilitarios.getParametros().isUsaFilialProduto()){
			if(Utilitarios.getParametros().isUsaFilial()){
				cFilial = Filial.getAll(banco);
				// The cursor must be on its first row before the default codFilial is read from
				// it.
				cFilial.moveToFirst();
				btnDefinirFilial.setVisibility(cFilial.getCount() > 0 ? View.VISIBLE : View.GONE);
				if(cFilial.getCount() > 0){
					codFilial = cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL"));
				}
				// Labels for the selection widget; the chosen index comes back through
				// eventoFilial, directly or through onActivityResult.
				final ArrayList<Spanned> filiais = Filial.listaFilial(cFilial);
				aFilial = new AlertDialog.Builder(this).
						setTitle(R.string.cabecalhoSpinnerFilial).
						setSingleChoiceItems(filiais.toArray(new Spanned[]{}),
								indexFilial, 
								eventoFilial).
								create();
				btnDefinirFilial.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						WidgetCarregarAlertOuActivityDeSelecao.show((Cursor)null, filiais, aFilial, REQUEST_CODE_FILIAL, getResources().getString(R.string.cabecalhoSpinnerFilial), "a", FrmCatalogo.this, indexFilial);
					}
				});
			}else if(Utilitarios.getParametros().isUsaClassPedFilial()){
				ClassificacaoPed classPed = new ClassificacaoPed(banco);
				cClassificacaoPed = classPed.getAll();
				// Same as the branch path above, but the choice is an order classification whose
				// CODFILIAL becomes the branch used for filtering.
				cClassificacaoPed.moveToFirst();
				btnDefinirFilial.setVisibility(cClassificacaoPed.getCount() > 0 ? View.VISIBLE : View.GONE);
				if(cClassificacaoPed.getCount() > 0){
					codFilial = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODFILIAL"));
				}
				final ArrayList<Spanned> listaClassPed = ClassificacaoPed.listaClassPed(cClassificacaoPed);
				aClassPed = new AlertDialog.Builder(this).
						setTitle(R.string.cabecalhoSpinnerClassificacaoPedido).
						setSingleChoiceItems(listaClassPed.toArray(new Spanned[]{}),
								indexClassPed, 
								eventoClassPed).
								create();
				btnDefinirFilial.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						WidgetCarregarAlertOuActivityDeSelecao.show((Cursor)null, listaClassPed, aClassPed, REQUEST_CODE_CLASSPED, getResources().getString(R.string.cabecalhoSpinnerClassificacaoPedido), "a", FrmCatalogo.this, indexClassPed);
					}
				});
			}
		}
	}
	/**********************************************************
	 * 
	 * Carregar TABELAS DE PREÇOS.
	 */
	private void carregaTabelaPreco() {
		// Loads all price tables and builds their dialog. When the client or the order already has
		// a table code, the button is hidden; otherwise the client's code is cleared and the first
		// table is assigned to it. That path reads the first row, so it needs at least one table.
		TabelasPrecos tabelasLocal = new TabelasPrecos(banco);
		cTabelaPreco = tabelasLocal.getCodigoAll();	
		cTabelaPreco.moveToFirst();
		String codTabPre = cliente.getCodTabelaPreco(codTabelaPreco, vendeProduto);
		if (codTabPre != null){
			btnDefinirTabelaPreco.setVisibility(View.GONE);
		}else{
			cliente.setCodCliente(null);
			cliente.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO")));
			btnDefinirTabelaPreco.setVisibility(cTabelaPreco.getCount() > 0 ? View.VISIBLE : View.GONE);
		}
		// Labels for the selection widget; the dialog is built with indexTabelaPreco as the
		// checked row.
		final ArrayList<Spanned> tabelas = TabelasPrecos.listaTabelaPreco(cTabelaPreco);
		aTabelaPreco = new AlertDialog.Builder(this).
				setTitle(R.string.cabecalhoSpinnerTabelaPrecos).
				setSingleChoiceItems(tabelas.toArray(new Spanned[0]),
						indexTabelaPreco, 
						eventoTabelaPreco).
						create();
		btnDefinirTabelaPreco.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				WidgetCarregarAlertOuActivityDeSelecao.show((Cursor)null, tabelas, aTabelaPreco, REQUEST_CODE_TABELAPRECO, getResources().getString(R.string.cabecalhoSpinnerTabelaPrecos), "a", FrmCatalogo.this, indexTabelaPreco);
			}
		});
	}
	/**********************************************************
	 * 
	 * Carregar PRAZO PAGAMENTO.
	 */
	private void carregaPrazoPag() {
		// Loads the payment terms, picks the starting one and builds its dialog. The term comes
		// from the order or extras, else from the parameter default, else from the first row.
		PrazosPag prazoLocal = new PrazosPag(banco);
		cPrazos = prazoLocal.getAll();

		// Despite the local name, this holds the client code: a known client hides the
		// payment-term button.
		String codTabPre = cliente.getCodCliente();
		if (codTabPre != null){
			btnDefinirPrazoPag.setVisibility(View.GONE);
		}else{
			btnDefinirPrazoPag.setVisibility(cPrazos.getCount() > 0 ? View.VISIBLE : View.GONE);
		}
		indexPrazoPag = 0;

		codPrazoSelecionado = codPrazoSelecionado == null ? Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco() : codPrazoSelecionado;
		// With no code from any source, the first row is used. This needs at least one payment
		// term.
		if(codPrazoSelecionado == null || codPrazoSelecionado.length() == 0){
			this.cPrazos.moveToFirst();
			codPrazoSelecionado = cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG"));
			prazosPag = PrazosPag.getByCodigo(banco, codPrazoSelecionado);
		}else{
			// indexPrazoPag counts rows until the code matches; with no match it goes back to the
			// first row and prazosPag keeps its earlier value.
			for (boolean tem = cPrazos.moveToFirst(); tem; tem = cPrazos.moveToNext()){
				if (cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG")).equals(codPrazoSelecionado)){
					prazosPag = PrazosPag.getByCodigo(banco, codPrazoSelecionado);
					break;
				}
				indexPrazoPag++;
			}
			if (indexPrazoPag >= cPrazos.getCount()){
				indexPrazoPag = 0;
			}
		}

		// This dialog takes its labels from the DESCRICAO column of the cursor itself, so
		// positions match cursor rows.
		aPrazoPag = new AlertDialog.Builder(this).
				setTitle(R.string.cabecalhoSpinnerPrazoPagamento).
				setSingleChoiceItems(cPrazos, 
						indexPrazoPag, 
						"DESCRICAO", 
						eventoPrazoPag).
						create();

		ArrayList<Spanned> PrazosListaPag = PrazosPag.listaPrazosPag(cPrazos);
		// This local list shares the field's name but only holds the labels passed to the
		// selection widget.
		final ArrayList<Spanned> prazosPag = PrazosListaPag;
		btnDefinirPrazoPag.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				WidgetCarregarAlertOuActivityDeSelecao.show(cPrazos, prazosPag, aPrazoPag, REQUEST_CODE_PRAZOPAG, getResources().getString(R.string.cabecalhoSpinnerPrazoPagamento), "", FrmCatalogo.this, indexPrazoPag);
			}
		});
	}
	/**********************************************************
	 * 
	 * Modos de para entrar na tela
	 */
	@Override
	public void onResume() {
		// Refreshes the new-photo status each time the screen comes to the front; a failure is
		// only logged with its cause.
		try{
			ProdutoFotosNovas.atualizarStatus(banco);
		}catch (Exception e) {
			Log.i("Onresume", String.valueOf(e.getCause()));
		}
		super.onResume();
	}

	/**
	 * Applies a choice made in a separate selection screen. resultCode 1 means a row was picked
	 * and its position is in the INDEX extra. Each case calls the matching dialog listener, so the
	 * result follows the same path as a tap in the dialog.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	

		// Any returning screen clears the search text.
		if(editPesquisarFiltrar != null){
			editPesquisarFiltrar.setText("");
		}	
		switch (requestCode) {
		case REQUEST_CODE_FILIAL:
			if(resultCode == 1){
				Bundle extras = data.getExtras();
				int which = extras.getInt("INDEX");
				eventoFilial.onClick(aFilial, which);
			}
			break;
		case REQUEST_CODE_TABELAPRECO:
			if(resultCode == 1){
				Bundle extras = data.getExtras();
				int which = extras.getInt("INDEX");
				eventoTabelaPreco.onClick(aTabelaPreco, which);
			}
			break;
		case REQUEST_CODE_PRAZOPAG:
			if(resultCode == 1){
				Bundle extras = data.getExtras();
				int which = extras.getInt("INDEX");
				eventoPrazoPag.onClick(aPrazoPag, which);
			}
			break;
		case REQUEST_CODE_GRUPO_PRODUTO:
			if(resultCode == 1){
				Bundle extras = data.getExtras();
				indexGrupoProduto = extras.getInt("INDEX");
				// Moving the spinner reaches onItemSelected when the position changes, and that
				// call reloads the grid.
				spnGrupoProdutos.setSelection(indexGrupoProduto);
			}
			break;
		case REQUEST_CODE_CLASSPED:
			if(resultCode == 1){
				Bundle extras = data.getExtras();
				int which = extras.getInt("INDEX");
				eventoClassPed.onClick(aClassPed, which);
			}
			break;
		default:
			// Any other request code that returns 1 reloads the grid and scrolls it to the
			// returned INDEX, and passes result 1 on to this screen's caller.
			if(resultCode == 1){

		Bundle extras = data.getExtras();
		atualizar(extras.getInt("INDEX"));
		((GridViewAdapter)gridProdutos.getAdapter()).notifyDataSetChanged();
		gridProdutos.setSelection(extras.getInt("INDEX"));
		setResult(1);
			}
		break;
		}
	}
	/**********************************************************
	 * 
	 * Evento - Item Selecionado 
	 */
	public void onItemSelected(AdapterView<?> adapter, View view, int position,
			long idv) {
		// Choosing a group clears the filter first. Since filtrar is then empty, its length is 0
		// and the minimum-length check is skipped; if Calculos accepts the empty text, the grid
		// reloads from the top.
		editPesquisarFiltrar.setText("");
		filtrar = "";
		if(adapter.getId() == R.id.FrmCatalogo_spnGruposProdutos){
			if(Calculos.validarFiltroBusca(filtrar)){
				int tamanhoFiltro = filtrar.length();
				
				if(tamanhoFiltro < Utilitarios.getParametros().getQuantidadeCaracteresFiltro() && tamanhoFiltro != 0){
					AlertDialog.Builder builder = new AlertDialog.Builder(FrmCatalogo.this)
					.setMessage(getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro, String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
					.setTitle(R.string.tituloAlertErro)
					.setPositiveButton("Ok", null);
					Dialog d = builder.create();
					d.show();
				}else{
					atualizar(0);
				}
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(FrmCatalogo.this)
				.setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro)
				.setTitle(R.string.tituloAlertErro)
				.setPositiveButton("Ok", null);
				Dialog d = builder.create();
				d.show();
			}
		}
	}

	/**
	 * Nothing changes when the spinner loses its selection.
	 */
	public void onNothingSelected(AdapterView<?> adapter) {}

	/***********************************************************
	 * Evento que Atualiza acoes dos dialogos
	 */
	private DialogInterface.OnClickListener eventoRetorno = new DialogInterface.OnClickListener(){
		// A negative position sets the return to 0 without a reload; a real position reloads the
		// grid only when the percentage actually changes.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which >= 0){
				if (percRetorno != listaPRetorno.get(which)){
					percRetorno = listaPRetorno.get(which);
					atualizar(0);
				}
			}else{
				percRetorno = 0;
			}
			dialog.dismiss();
		}
	};

	private DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener() {		
		// Stores the price-table row; atualizar reads CODTABELAPRECO from it and gives it to the
		// client before the query.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexTabelaPreco = which;
			if(segundaVez){
			atualizar(0);
			}
			dialog.dismiss();
		}
	};
	private DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {		
		// In sale mode only the index is stored and the order's branch is kept. Otherwise the
		// branch is read from the chosen row. Groups are reloaded before the grid, because
		// atualizar reads the selected group from the new cursor.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexFilial = which;
			if(vendeProduto == false){
				if(cFilial.getCount() > 0){
					cFilial.moveToPosition(indexFilial);
					codFilial = cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL"));
				}
			}
			carregaGrupoProduto();
			if(segundaVez){
			atualizar(0);
			}
			dialog.dismiss();
		}
	};
	private DialogInterface.OnClickListener eventoClassPed = new DialogInterface.OnClickListener() {		
		// Same as eventoFilial, but the branch is taken from the chosen order classification.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexClassPed = which;
			if(vendeProduto == false){
				if(cClassificacaoPed.getCount() > 0){
					cClassificacaoPed.moveToPosition(indexClassPed);
					codFilial = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODFILIAL"));
				}
			}
			carregaGrupoProduto();
			if(segundaVez){
			atualizar(0);
			}
			dialog.dismiss();
		}
	};
	private DialogInterface.OnClickListener eventoPrazoPag = new DialogInterface.OnClickListener() {		
		// Stores the payment-term row; atualizar reads its code and fetches the matching term
		// before querying products.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexPrazoPag = which;
			if(segundaVez){
			atualizar(0);
			}
			dialog.dismiss();
		}
	};
	private DialogInterface.OnClickListener eventoTipoGrupoProduto = new DialogInterface.OnClickListener() {		
		// A new group set restarts at the first group, recomputes the column suffix and reloads
		// the group spinner; this listener does not call atualizar itself.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			indexGrupoProduto = 0;
			indexTipoGrupoProduto = which;
			qualTipoGrupoProduto();
			carregaGrupoProduto();
			dialog.dismiss();
		}
	};
	/**
	 * Reloads the grid for the current selections and scrolls to index. WidgetWaitCursor runs
	 * doInBackground, which posts the work to the Handler created on the calling thread, so the
	 * cursor reads and the query run on that thread, at minimum priority for that stretch.
	 */
	public void atualizar(final int index) {
		new WidgetWaitCursor(this, new Handler(), progress){
			@Override
			protected Void doInBackground(Void... params) {
				handler.post(new Runnable() {	
					@Override
					public void run() {
						int prioridadeAnterior = Thread.currentThread().getPriority();
						try {
							Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

							// Order matters: each cursor is moved to the stored position before
							// its code is read, and the group code column depends on the suffix,
							// for example CODGRUPOPRODUTO_2.
							cPrazos.moveToPosition(indexPrazoPag);
							cGrupoProdutos.moveToPosition(((spnGrupoProdutos.getSelectedItemPosition())));
							codPrazo = cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG"));
							prazosPag = PrazosPag.getByCodigo(banco, codPrazo);
							codGrupo = (cGrupoProdutos.getString(cGrupoProdutos.getColumnIndexOrThrow("CODGRUPOPRODUTO"+tipoGrupoProdutos)));
							
							cTabelaPreco.moveToPosition(indexTabelaPreco);
							cliente.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO")));
							
							// In browse mode the branch is read again from whichever list, branch
							// or classification, the parameters enable; in sale mode the order's
							// codFilial is kept.
							if(vendeProduto == false){
								if (Utilitarios.getParametros().isUsaFilial() && Utilitarios.getParametros().isUsaFilialProduto()){
									if(cFilial.getCount() > 0){
										cFilial.moveToPosition(indexFilial);
										codFilial = cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL"));
									}
								}else if(Utilitarios.getParametros().isUsaClassPedFilial() && Utilitarios.getParametros().isUsaFilialProduto()){
									if(cClassificacaoPed.getCount() > 0){
										cClassificacaoPed.moveToPosition(indexClassPed);
										codFilial = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODFILIAL"));
									}
								}
							}
							cProdutos = Produtos.getFrmCatalogo(cliente, codFilial, codGrupo,  codPrazo, percRetorno, percReajuste, prazosPag.getColunaPreco(),  tipoGrupoProdutos, filtrar, vendeProduto, nomeTabela, numeroPedido, banco, codTabelaPreco, codClassificacaoPed, 
									codPromotor, controlaEstoqueProdutos);
							
							// The adapter is built in a second post, after the new product cursor
							// has been assigned to the field the click listener reads.
							handler.post(new Runnable() {
								@Override
								public void run() {
									GridViewAdapter grdAdapter = new GridViewAdapter(cProdutos, FrmCatalogo.this, new Handler(), null);
									grdAdapter.setFiltro(filtrar);
									gridProdutos.setAdapter(grdAdapter);
									gridProdutos.setSelection(index);
								}
							});
						} catch (Exception e) {
						} finally {
							Thread.currentThread().setPriority(prioridadeAnterior);
						}
					}});
				return null;
			}}.execute();
	}

	/**
	 * Fazer a busca do produto pelo início da descrição
	 * 
	 * @param filtrar
	 */
	public void carregarProdutosBusca(String filtrar) {
		// Jumps to the first product whose description starts with the typed text, ignoring case.
		// The scan stops at the first description that sorts after the text, so it relies on the
		// cursor being ordered by DESCRICAO. Example: text "ca" over BOLO, CAFE gives position 1;
		// over BOLO, DOCE it stops at DOCE and shows the not-found message.
		try {

			cProdutos.moveToFirst();
			String busca = filtrar.toUpperCase();
			int posicao = gridProdutos.getSelectedItemPosition();
			boolean achou = false;

			for (int i=0 ; i<cProdutos.getCount() ; i++){
				String produto = (cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO")).toUpperCase());
				int compara = -1;
				// A description shorter than the text keeps compara at -1 and counts as sorting
				// before it, so the scan moves on.
				if (produto.length() >= busca.length()){
					compara = produto.substring(0, busca.length()).compareTo(busca);
				}
				if (compara < 0){
					cProdutos.moveToNext();
				}else if (compara == 0){
					achou = true;
					posicao = i;
					break;
				}else{
					break;
				}
			}
			if (achou){
				gridProdutos.setSelection(posicao);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(FrmCatalogo.this)
				.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
				.setTitle(R.string.tituloAlertInformacaoNenhumRegistroLocalizado)
				.setPositiveButton("Ok", null);
				Dialog d = builder.create();
				d.show();
				// On no match the search text is cleared after the message is shown.
				editPesquisarFiltrar.setText("");
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Adaptador da Grid de produtos do catálogo.
	 */
	private class GridViewAdapter extends BaseAdapter{
		/**
		 * Adapter over one product cursor. getView moves that cursor to each position before
		 * reading the columns, so any other reader of the same cursor finds it on the last row
		 * drawn. The stock-control flag is copied from the activity when the adapter is built.
		 */
		private LayoutInflater inflater;
		private Cursor cProdutos;
		private Handler handler;
		private boolean controlaEstoque;
		private String filtro;

		GridViewAdapter(Cursor cProduto, Context context, Handler handler, String filtro ){
			cProdutos = cProduto;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.handler = handler;
			this.controlaEstoque = controlaEstoqueProdutos;
			this.filtro = filtro;
		}
		/*Override das classes abstratas*/
		@Override
		public int getCount() {
			return cProdutos.getCount();
		}

		public void setFiltro (String filtro) {
			this.filtro = filtro;

		}

		@Override
		public Object getItem(int position) {
			// getItem returns null, and getItemId returns the cursor's current position, not the
			// requested one.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return cProdutos.getPosition();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Fills a grid cell: it reads the row, computes the displayed price and stock and the
			// badge states, then asks the image loader for the thumbnail. Badges are applied only
			// when the image finishes loading.
			View v = convertView;
			TextView textCodigo;

			// Cells are reused; a reused cell keeps its previous badges until the new image
			// completes.
			if(convertView==null) v = inflater.inflate(R.layout.frm_catalogo_grid_view_item, null);

			try {
				cProdutos.moveToPosition(position);
				final ImageView img = (ImageView)v.findViewById(R.id.FrmCatalogoGridViewItem_img);
				final ImageView imgProdutoDestaque = (ImageView)v.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoDestaque);
				final ImageView imgProdutoEstoqueMinimo = (ImageView)v.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoEstoqueMinimo);
				final ImageView imgProdutoPositivado = (ImageView)v.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoPositivado);
				final ImageView imgProdutoObservacoes = (ImageView)v.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoObservacoes);
				final ImageView imgProdutoRestricao = (ImageView)v.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoRestricao);
				final ImageView imgProdutoNoPedido = (ImageView)v.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoNoPedido);
				final ImageView imgProdutoNovo = (ImageView)v.findViewById(R.id.FrmCatalogoGridViewItem_imgProdutoNovo);
				TextView textDescricao = (TextView)v.findViewById(R.id.FrmCatalogoGridViewItem_textDescricao);
				textCodigo = (TextView)v.findViewById(R.id.FrmCatalogoGridViewItem_textCodigo);
				TextView textPreco = (TextView)v.findViewById(R.id.FrmCatalogoGridViewItem_textPreco);
				TextView textEstoque = (TextView)v.findViewById(R.id.FrmCatalogoGridViewItem_textEstoque);
				final View viewTemp = (View)v.findViewById(R.id.FrmCatalogoGridViewItem_viewTemp);

				// Estoque is hidden when the parameter says stock counts but is not shown; the
				// text is replaced by a fixed string further down.
				int exibePreco = Utilitarios.getParametros().isExibePrecoProdutoCatalago() ? View.VISIBLE : View.GONE;
				int exibeEstoque = Utilitarios.getParametros().isExibeEstoqueProdutoCatalago() ? View.VISIBLE : View.GONE;
				
				if(Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()){
					exibeEstoque = View.GONE;
				}
				
				textPreco.setVisibility(exibePreco);
				textEstoque.setVisibility(exibeEstoque);

				String descricao = (cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO")));
				String codigoProd = cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO"));

				// With a filter the matching part of the description is highlighted through
				// TextViewCustom; without one the text is set plain.
				if (filtro != null && ! filtro.equals("")){
					TextViewCustom.AlterarCorFundo(descricao, textDescricao, filtro, true);
				}else{
					textDescricao.setText(descricao);
				}
				textCodigo.setText("#" + codigoProd);
				final String fotoSrc;
				fotoSrc = PathUtils.getPastaArquivosFotoMiniatura() + cProdutos.getString(cProdutos.getColumnIndexOrThrow("NOME_ARQUIVO"));

				double precoBase = (cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0")));
				double estoque = (cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("ESTOQUE")));
				double qtdJaPedida = (cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("QTD_NO_PEDIDO")));
				// Available stock subtracts what is already in the order. Example: ESTOQUE 10 and
				// QTD_NO_PEDIDO 3 show 7.
				double estoqueReal = estoque - qtdJaPedida;
				final int destaque = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("DESTAQUE")) > 0 ? View.VISIBLE : View.GONE;  
				// The below-minimum badge only appears when stock is not controlled and the row's
				// flag is positive.
				final int estoqueAbaixo = (controlaEstoque || cProdutos.getInt(cProdutos.getColumnIndexOrThrow("ESTOQUE_ABAIXO_MINIMO")) <= 0) ? View.GONE : View.VISIBLE;
				final int positivadoMes = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0 ? View.VISIBLE : View.GONE;
				final int observacoes = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("QTD_OBSERVACOES")) > 0 ? View.VISIBLE : View.GONE;
				final int novo = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("NOVA")) > 0 ? View.VISIBLE : View.GONE;
				boolean precoZero = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0")) <= 0 ? true : false;
				boolean estoqueZero = estoqueReal <= 0 ? true : false;

				boolean controlaEst = controlaEstoque;
				String tipoTributacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
				double valPmc = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PMC"));
				double valRedCred = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
				double valRedDeb = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
				double valAliqInt = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
				double valAliqExt = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
				double valIpi = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));
				double valIva = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA"));
				double valFrete = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_FRETE"));
				double valCusto = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_CUSTO"));
				double valSt = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_ST"));
				double valPauta = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));

				double st = 0d;
				// ST is added only when the order asks for it. Type "1" uses the PMC-based
				// calculation, types "2", "4" and "6" the full one, and any other type adds
				// nothing.
				if (calcularSt){
					if (tipoTributacao.equals("1")){
						st = Calculos.CalcularSt(valPmc, 
								precoBase, 
								valRedCred, 
								valAliqInt, 
								valAliqExt,
								ParametrosComSuporteTesteUnitarios.getDefault()); 
					}else if (tipoTributacao.equals("2") || tipoTributacao.equals("4") || tipoTributacao.equals("6")){
						st = Calculos.CalcularSt(valIva, 
								precoBase, 
								valFrete,
								valRedCred,
								valRedDeb, 
								valAliqInt, 
								valAliqExt,
								valIpi,
								valPmc,
								tipoTributacao,
								valCusto,
								valSt,
								valPauta,
								ParametrosComSuporteTesteUnitarios.getDefault()); 
					}
				}
				double ipi = 0d;
				if (Utilitarios.getParametros().isCalcularIpi() && valIpi > 0){
					ipi = Calculos.CalcularIPI(valIpi, precoBase, ParametrosComSuporteTesteUnitarios.getDefault());
				}

				// Displayed price is base plus ST plus IPI. Example: base 10.00, ST 1.50 and IPI
				// 0.50 show "R$ " followed by 12.00 as nfPreco formats it.
				textPreco.setText(String.format("R$ %s", Formatter.nfPreco.format(precoBase + st + ipi)));
				textEstoque.setText(String.format("(%s)", Formatter.nfQuantidade.format(estoqueReal)));
				
				if(Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()){
					textEstoque.setText(R.string.textEstoqueNaoinformado);
				}

				// A zero price only marks the product unavailable when prices are shown at all.
				precoZero = Utilitarios.getParametros().isExibePrecoProdutoCatalago() ? precoZero : false;

				// The unavailable badge shows when the price is zero, or when available stock is 0
				// or less and stock is not controlled. Example: available stock 0 with control off
				// shows it.
				final int indisponivel =  !((estoqueZero && !controlaEst) || precoZero) ? View.GONE : View.VISIBLE ; 
				final int proximoPedido = cProdutos.getInt(cProdutos.getColumnIndexOrThrow("PROXIMO_PEDIDO")) > 0 ? View.VISIBLE : View.GONE; 
				// The thread only posts back to the adapter's Handler, so the image request is
				// made on that Handler's thread.
				Thread t = new Thread(){
					public void run() {
						handler.post(new Runnable(){
							@Override
							public void run() {
								// Loads the thumbnail from the local file path. Starting shows the
								// placeholder view; a failure shows the image view again and
								// deletes the thumbnail file; completion hides the placeholder and
								// applies all badges.
								ImageLoader.getInstance().displayImage("file:/" + fotoSrc, img, options ,new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String arg0, View arg1) { 
										viewTemp.setVisibility(View.VISIBLE);
										img.setVisibility(View.GONE);
										imgProdutoNoPedido.setVisibility(View.GONE);

									}

									@Override
									public void onLoadingFailed(String arg0, View arg1, FailReason arg2) { 
										viewTemp.setVisibility(View.GONE);
										img.setVisibility(View.VISIBLE);
										try {
											new File (fotoSrc).delete();
										} catch (Exception e) {}

									}

									@Override
									public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) { 
										viewTemp.setVisibility(View.GONE);
										img.setVisibility(View.VISIBLE);
										imgProdutoDestaque.setVisibility(destaque);
										imgProdutoEstoqueMinimo.setVisibility(estoqueAbaixo);
										imgProdutoPositivado.setVisibility(positivadoMes);
										imgProdutoObservacoes.setVisibility(observacoes);
										imgProdutoRestricao.setVisibility(indisponivel);
										imgProdutoNovo.setVisibility(novo);
										imgProdutoNoPedido.setVisibility(proximoPedido);
									}

									@Override
									public void onLoadingCancelled(String arg0, View arg1) {}
								});

							}
						});
					};
				};
				t.start();


			} catch (Exception e) {

			}
			return v;
		}
	}
	private AdapterView.OnItemClickListener onItemClickProdutoSelecionado = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			// Moves the shared product cursor to the tapped row, then opens the product screen at
			// that position; in sale mode it passes the whole order context, otherwise only the
			// browse selections.
			cProdutos.moveToPosition(position);
			if(vendeProduto){
				FrmCatalogo_v3_ProdutoSelecionado.startActivity(FrmCatalogo.this, cliente, codGrupo, prazosPag, percRetorno, percReajuste, tipoGrupoProdutos, filtrar, vendeProduto, qtdItensPedido, nomeTabela, numeroPedido, totalPedido.doubleValue(), codClassificacaoPed, qualEstoque, codFilial, saldoLiberadoCliente, position, calcularSt, codTabelaPreco , controlaEstoqueProdutos, codPromotor, tabelaPrecoCab, isTroca, classPedBloqueiaAlterarPreco);
			}else{
				FrmCatalogo_v3_ProdutoSelecionado.startActivity(FrmCatalogo.this, cliente, codGrupo, prazosPag, percRetorno, percReajuste, tipoGrupoProdutos, filtrar, vendeProduto, position, codPromotor, codFilial);
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Filter button: an accepted text reloads the grid through carregarFiltro, on the calling
		// thread, without WidgetWaitCursor.
		if(v == btnFiltrar){
			filtrar = editPesquisarFiltrar.getText().toString();
			int tamanhoFiltro = filtrar.length();
			// Empty text is accepted and reloads without a filter; fewer characters than the
			// parameter's minimum are refused, as in onItemSelected.
			if(tamanhoFiltro < Utilitarios.getParametros().getQuantidadeCaracteresFiltro() && tamanhoFiltro != 0){
				AlertDialog.Builder builder = new AlertDialog.Builder(FrmCatalogo.this)
				.setMessage(getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro, String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro())))
				.setTitle(R.string.tituloAlertErro)
				.setPositiveButton("Ok", null);
				Dialog d = builder.create();
				d.show();
			}else{
				carregarFiltro();
			}
		}else if(v == btnPesquisar){
			// Search button: reloads the unfiltered list on the calling thread, taking the price
			// column from the payment-term cursor row, then jumps to the first description
			// starting with the typed text.
			filtrar = "";
			cPrazos.moveToPosition(indexPrazoPag);
			cGrupoProdutos.moveToPosition(((spnGrupoProdutos.getSelectedItemPosition())));
			String codPrazo = cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG"));
			int colunaPreco = cPrazos.getInt(cPrazos.getColumnIndexOrThrow("COLUNA_PRECO"));
			String codGrupo = (cGrupoProdutos.getString(cGrupoProdutos.getColumnIndexOrThrow("CODGRUPOPRODUTO"+tipoGrupoProdutos)));
			cTabelaPreco.moveToPosition(indexTabelaPreco);
			cliente.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO")));
			cProdutos = Produtos.getFrmCatalogo(cliente, codFilial, codGrupo,
					codPrazo, percRetorno, percReajuste, colunaPreco,
					tipoGrupoProdutos, filtrar, vendeProduto, nomeTabela,
					numeroPedido, banco, codTabelaPreco, codClassificacaoPed,
					codPromotor, controlaEstoqueProdutos);
			GridViewAdapter grdAdapter = new GridViewAdapter(cProdutos, FrmCatalogo.this, new Handler(), filtrar);
			grdAdapter.setFiltro(filtrar);
			gridProdutos.setAdapter(grdAdapter);
			carregarProdutosBusca(editPesquisarFiltrar.getText().toString());
		}else if(v == btnRemoverFiltro){
			// Clearing only empties the field and filtrar; the grid keeps its current list until
			// the next reload.
			editPesquisarFiltrar.setText("");
			filtrar = "";
		}
	}
	
	/**
	 * Filtra a Grid de produtos do catálogo.
	 */
	private void carregarFiltro() {
		// Rebuilds the product list with the current filter from the same cursor positions
		// atualizar uses, but the price column comes from the COLUNA_PRECO column of the
		// payment-term row, and the adapter gets the filter for highlighting.
		cPrazos.moveToPosition(indexPrazoPag);
		cGrupoProdutos.moveToPosition(((spnGrupoProdutos.getSelectedItemPosition())));
		String codPrazo = cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG"));
		int colunaPreco = cPrazos.getInt(cPrazos.getColumnIndexOrThrow("COLUNA_PRECO"));
		String codGrupo = (cGrupoProdutos.getString(cGrupoProdutos.getColumnIndexOrThrow("CODGRUPOPRODUTO"+tipoGrupoProdutos)));
		cTabelaPreco.moveToPosition(indexTabelaPreco);
		cliente.setCodTabelaPreco(cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO")));
		cProdutos = Produtos.getFrmCatalogo(cliente, codFilial, codGrupo,
				codPrazo, percRetorno, percReajuste, colunaPreco,
				tipoGrupoProdutos, filtrar, vendeProduto, nomeTabela,
				numeroPedido, banco, codTabelaPreco, codClassificacaoPed,
				codPromotor, controlaEstoqueProdutos);
		GridViewAdapter grdAdapter = new GridViewAdapter(cProdutos, FrmCatalogo.this, new Handler(), filtrar);
		grdAdapter.setFiltro(filtrar);
		gridProdutos.setAdapter(grdAdapter);
	}

}
