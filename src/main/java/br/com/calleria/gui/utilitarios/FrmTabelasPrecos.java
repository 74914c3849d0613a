/*
 * Shows a product price list: the user picks a price table, a payment term, an optional branch, a
 * product group and a return percentage, and the screen queries products with those choices and
 * lists them with prices and status icons. Each selector, whether its inline dialog or the
 * selection helper is used, ends in a shared listener that stores an index field and calls
 * atualizar. atualizar posts carregarProdutosFiltro to a Handler, which moves the lookup cursors
 * to the stored indexes, reads their codes and replaces cProdutos and the list adapter. The
 * lookups must be loaded in onCreate before any reload. The product cursor is shared by the
 * adapter, the prefix search and the detail dialog.
 */
package br.com.calleria.gui.utilitarios;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ProdutosObservacoes;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.visualizar.FrmVisualizarFotoProduto;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.CorFundo;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.TextViewCustom;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;
import br.com.calleria.widget.WidgetSpinner;
import br.com.calleria.widget.WidgetWaitCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The activity is its own click and spinner-selection listener. onClick handles the search,
 * filter, clear and return buttons, while the price table, term and branch buttons get their own
 * inline listeners.
 */
public class FrmTabelasPrecos extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/** Fonte de dados. */
	private BancoDeDados banco;
	private ListView listTabelaPrecos;
	private EditText editPesquisarFiltrar;
	private WidgetSpinner spnGruposProdutos;
	private ImageButton btnDefinirTabelaPreco;
	private ImageButton btnDefinirPrazoPag;
	private ImageButton btnDefinirFilial;
	private ImageButton btnRemoverFiltro;
	/**
	 * Single-choice dialogs are built once when their lookups load and open with the index passed
	 * at build time as the checked item. A selection made through onActivityResult is also
	 * forwarded to the matching listener together with one of these dialogs.
	 */
	private AlertDialog aFilial;
	private AlertDialog aPrazoPag;
	private AlertDialog aRetorno;
	private AlertDialog aTabelaPreco;
	/**
	 * The lookup cursors stay open for the activity's lifetime. carregarProdutosFiltro moves them
	 * back to the index fields before reading codes, because other reads can leave them on another
	 * row.
	 */
	private Cursor cFilial;
	private Cursor cGrupoProdutos;
	private Cursor cPrazos;
	private Cursor cTabelaPreco;

	/**
	 * The current product result is null until the first load and is replaced on every reload. The
	 * same cursor object is handed to ProdutosAdapter, so the adapter and the activity move one
	 * shared position.
	 */
	private Cursor cProdutos;
	/**
	 * These request codes are passed to the selection helper, and onActivityResult compares
	 * against them to route the returned INDEX to the right listener.
	 */
	private final int REQUEST_CODE_TABELAPRECO=8001;
	private final int REQUEST_CODE_PRAZOSPAG=8002;
	private final int REQUEST_CODE_FILIAL = 8003;
	private final int REQUEST_CODE_GRUPOPRODUTOS = 8004;

	/**
	 * Zero-based positions into the lookup cursors. Each one is written by its selection listener
	 * before atualizar runs, and read back when the query codes are built.
	 */
	private int indexTabelaPreco = 0;
	private int indexPrazoPag = 0;
	private int indexFilial = 0;
	private int indexGrupoProduto = 0;

	/**
	 * Return percentages offered in aRetorno. The list is sorted ascending, so a dialog item index
	 * is also an index into this list.
	 */
	private ArrayList<Double> listaPRetorno;
	/**
	 * The return percentage sent to the product query. It starts at the default parameter and
	 * changes only through eventoRetorno.
	 */
	private double opRetorno;
	/**
	 * Charges of the three base payment terms, or 0.0 when a term code is not found. They go to
	 * the query next to the selected term's own charges.
	 */
	private double percentualEncargos1, percentualEncargos2, percentualEncargos3;
	/**
	 * Base payment terms. When one is null, its extra price column is neither filled nor made
	 * visible, both in the list rows and in the detail dialog.
	 */
	PrazoPagBase prazosPagBase1,prazosPagBase2,prazosPagBase3;
	/**
	 * DEFAULT is used by reloads and shows plain descriptions. FILTRO makes the adapter highlight
	 * the typed text inside each description.
	 */
	public enum Acao{DEFAULT,BUSCA,FILTRO}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTituloJanela("Tabelas de Preços",R.drawable.ic_tabela_precos_icone);
		setContentView(R.layout.frm_tabelas_precos);
		//---------------------------------------------------------------------------------
		//Criando/abrindo a fonte de dados.
		//---------------------------------------------------------------------------------
		banco = BancoDeDados.getInstance(this);

		//---------------------------------------------------------------------------------
		//Elementos da tela
		//---------------------------------------------------------------------------------
		editPesquisarFiltrar = findViewById(R.id.FrmTabelasPrecos_editPesquisarFiltrar);
		ImageButton btnPesquisar = findViewById(R.id.FrmTabelasPrecos_btnPesquisar);
		ImageButton btnFiltrar = findViewById(R.id.FrmTabelasPrecos_btnFiltrar);
		btnRemoverFiltro = findViewById(R.id.FrmTabelasPrecos_btnRemoverFiltro);
		// The clear button starts hidden. The text watcher below shows it only while the field
		// holds text.
		btnRemoverFiltro.setVisibility(View.GONE);
		//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
		// Recuperando o percentual de encargos a ser utilizado
		// a partir do percentual de encargos do prazo de pagamento padrão para tabela de preços.
		//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
		prazosPagBase1 = PrazosPag.getByCodigo(banco,Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco1());
		prazosPagBase2 = PrazosPag.getByCodigo(banco,Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco2());
		prazosPagBase3 = PrazosPag.getByCodigo(banco,Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco3());
		// A term that is not found falls back to zero charges, so the query always receives three
		// numbers.
		percentualEncargos1 = prazosPagBase1 !=null ? prazosPagBase1.getEncargos() : 0.0;
		percentualEncargos2 = prazosPagBase2 !=null ? prazosPagBase2.getEncargos() : 0.0;
		percentualEncargos3 = prazosPagBase3 !=null ? prazosPagBase3.getEncargos() : 0.0;
		//Eventos.
		btnFiltrar.setOnClickListener(this);
		btnPesquisar.setOnClickListener(this);
		btnRemoverFiltro.setOnClickListener(this);

		// These buttons must be found before the carrega methods run, because each of those
		// methods attaches listeners to its button and sets its visibility.
		listTabelaPrecos = findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos);
		btnDefinirPrazoPag = findViewById(R.id.FrmTabelasPrecos_btnDefinirPrazosPag);
		btnDefinirTabelaPreco = findViewById(R.id.FrmTabelasPrecos_btnDefinirTabelasPrecos);
		btnDefinirFilial = findViewById(R.id.FrmTabelasPrecos_btnDefinirFilial);
		spnGruposProdutos = findViewById(R.id.FrmTabelasPrecos_spnGruposProdutos);
		// Load order matters here. The cursors and dialogs created by these calls are read by the
		// moveToPosition calls below and by every later reload.
		carregarTabelaPreco();
		carregaGrupoProduto();
		carregaPrazoPag();
		carregaFilial();
		// Refreshes reserved stock once on entry. eventoFilial repeats the refresh whenever the
		// branch changes.
		atualizarEstoqueReservado();
		ImageButton btnDefinirRetorno = findViewById(R.id.FrmTabelasPrecos_btnDefinirRetorno);

		// Places the term and group cursors on the current selections right after they are loaded.
		cPrazos.moveToPosition(indexPrazoPag);
		cGrupoProdutos.moveToPosition(spnGruposProdutos.getSelectedItemPosition());
		spnGruposProdutos.findFocus();

		//---------------------------------------------------------------------------------
		// Utilizando um array para definir uma lista de retorno.
		//---------------------------------------------------------------------------------
		listaPRetorno = new ArrayList<>();
		double percentualDescontoRetorno = Utilitarios.getParametros().getPercentualDescontoRetorno();
		double percentualAcrescimoRetorno = Utilitarios.getParametros().getPercentualAcrescimoRetorno();
		double percentualDefaultRetorno = Utilitarios.getParametros().getPercentualDefaultRetorno();
		// opRetorno starts at the default, so the first query uses it even when no return list is
		// built below.
		opRetorno = Utilitarios.getParametros().getPercentualDefaultRetorno();

		// The list is built only when the discount and increase bounds differ. Equal bounds leave
		// it empty, and the return button is hidden further down. Whenever the list is built, the
		// default is added to it, so the binary search below finds it and returns a non-negative
		// index.
		if(percentualDescontoRetorno != percentualAcrescimoRetorno){
			//Inclui o percentualDescontoRetorno como primeiro opção da lista_P_retorno.
			listaPRetorno.add(percentualDescontoRetorno);
			if(!listaPRetorno.contains(percentualDefaultRetorno)) listaPRetorno.add(percentualDefaultRetorno);
			// Adds each whole percentage from the rounded-up lower bound to the upper bound,
			// skipping duplicates. Example: discount -2.5, increase 3 and default 0 first add -2.5
			// and 0, then -2, -1, 1, 2 and 3. After sorting this gives -2.5, -2, -1, 0, 1, 2, 3,
			// with the default at index 3.
			for (double x = Math.ceil(percentualDescontoRetorno); x <= percentualAcrescimoRetorno; x++) {
				if(!listaPRetorno.contains(x)) listaPRetorno.add(x);
			}
			// A fractional upper bound is not reached by the whole-number loop, so it is added
			// here. Example: with 2.5, the loop stops at 2 and 2.5 is appended.
			if(!listaPRetorno.contains(percentualAcrescimoRetorno)) listaPRetorno.add(percentualAcrescimoRetorno); //Inclui o percentualAcrescimoRetorno como ultima opção da lista_P_retorno.
		}

		// Ordenando a lista de retorno.
		Comparator<Double> comparador = new Comparator<Double>() {
			public int compare(Double n, Double outroN) {
				return Double.compare(n, outroN);
			}
		};
		// Sorting must come before binarySearch, and it also fixes the order of the dialog items,
		// so item indexes in eventoRetorno map straight into listaPRetorno.
		Collections.sort(listaPRetorno,comparador);
		// Pesquisando a lista por opRetorno.
		int opRetornoIndex = Collections.binarySearch(listaPRetorno, opRetorno, comparador);

		if(listaPRetorno.size()>0) {//A partir da definição feita por parametro a lista pode estar vazia!
			// Builds one styled label per percentage in list order. Zero is left plain, positive
			// values get a plus sign and one font color, and negative values get a different font
			// color.
			Spanned[] items = new Spanned[listaPRetorno.size()];
			int x = 0;
			for (double p:listaPRetorno){
				if(p==0){
					items[x]= Html.fromHtml(new StringBuilder().append(Formatter.nfPerc.format(p)).append("%").toString());
				} else if( p > 0) {
					items[x]= Html.fromHtml(new StringBuilder().append("<font color='").append("#32b2f0").append("'>+").append(Formatter.nfPerc.format(p)).append("%</font>").toString());					
				} else
					items[x]= Html.fromHtml(new StringBuilder().append("<font color='").append("#fe6a6a").append("'>").append(Formatter.nfPerc.format(p)).append("%</font>").toString());				
				x++;				
			}
			// The dialog opens with the default percentage checked, and each choice goes to
			// eventoRetorno.
			aRetorno = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPercentualRetorno).setSingleChoiceItems(items, opRetornoIndex, eventoRetorno).create();
			btnDefinirRetorno.setOnClickListener(this);
		} else {
			// With an empty list the button is hidden and gets no click listener, so aRetorno,
			// which stays null, is never shown.
			btnDefinirRetorno.setVisibility(View.GONE);
		}
		// The listener is attached only after carregaGrupoProduto has already set the spinner's
		// initial selection.
		spnGruposProdutos.setOnItemSelectedListener(this);
		//---------------------------------------------------------------------------------
		//Carregando a lista dos grupos de produtos para executar ao ser clicado.
		//---------------------------------------------------------------------------------
		final ArrayList listaGrupos = GruposProdutos.listaGrupoProdutos(cGrupoProdutos);
		spnGruposProdutos.setRun(new Runnable() {
			@Override
			public void run() {
				WidgetCarregarAlertOuActivityDeSelecao.show(null, listaGrupos, null,  REQUEST_CODE_GRUPOPRODUTOS, getResources().getString(R.string.cabecalhoSpinnerGrupoProdutos), "", FrmTabelasPrecos.this, indexGrupoProduto);
			}
		});

		//Impedindo a troca do percentual de retorno conforme parâmetro.
		if(Utilitarios.getParametros().isDesabilitaTrocaPrazosTabelaPreco() ) {
			 // Only the return button is disabled by this parameter. The table, term and branch
			 // selectors stay usable.
			 btnDefinirRetorno.setEnabled(false);
		}

		// Adicionar um ouvinte aos caracteres digitados no campo de texto pesquisar filtrar
		editPesquisarFiltrar.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// Toggles the clear button on every text change, including the clearing done by
			// reloads, by failed searches and by the clear button itself.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Verificar se algum caractere foi digitado
				if (editPesquisarFiltrar.getText().length() >0) {
					// Exibir o botão limpar
					btnRemoverFiltro.setVisibility(View.VISIBLE);
				} else {
					// Caso contrário, ocultar o botão limpar
					btnRemoverFiltro.setVisibility(View.GONE);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Fills the spinner from the DESCRICAO column of the group cursor. The group cursor is kept
	 * for code lookups in carregarProdutosFiltro.
	 */
	private void carregaGrupoProduto(){
		cGrupoProdutos = GruposProdutos.getAllTabelaPreco(banco);
		SimpleCursorAdapter cGrupoProdutosAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cGrupoProdutos, new String[] {"DESCRICAO"}, new int[] {android.R.id.text1});
		cGrupoProdutosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnGruposProdutos.setAdapter(cGrupoProdutosAdapter);
		//---------------------------------------------------------------------------------
		//Posicionando o grupo similar ao grupo do produto.
		//---------------------------------------------------------------------------------
		//Para não gera erro quando tem somente um único elemento
		if(cGrupoProdutosAdapter.getCount()>1){
			// With more than one group, the first row is selected when the main-group parameter is
			// on and the second row otherwise. With one or no rows, the selection is left as the
			// spinner sets it.
			if((Utilitarios.getParametros().isExibeGrupoProdutoPrincipal())){
			  spnGruposProdutos.setSelection(0);
			} else 
				spnGruposProdutos.setSelection(1);
		}
	}
	 
	/* Carregando as tabelas de preços. */
	private void carregarTabelaPreco() {
		// Fetches the price tables and their labels. The dialog and the button listener are set up
		// only when the cursor has a first row; with no tables aTabelaPreco stays null and the
		// button keeps its layout state.
		cTabelaPreco = new TabelasPrecos(banco).getCodigoAll();
		final ArrayList<Spanned> listaTabelas = TabelasPrecos.listaTabelaPreco(cTabelaPreco);
		//---------------------------------------------------------------------------------
		// Preechendo campo tabelas de preços.
		//---------------------------------------------------------------------------------
		if (cTabelaPreco.moveToFirst()) {
			// The inline dialog, the label list and the current index are all handed to the
			// selection helper together. The chosen item reaches eventoTabelaPreco directly or
			// through onActivityResult.
			aTabelaPreco = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerTabelaPrecos).setSingleChoiceItems(listaTabelas.toArray(new Spanned[0]), indexTabelaPreco, eventoTabelaPreco).create();
			btnDefinirTabelaPreco.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					WidgetCarregarAlertOuActivityDeSelecao.show(null, listaTabelas, aTabelaPreco, REQUEST_CODE_TABELAPRECO, getResources().getString(R.string.cabecalhoSpinnerTabelaPrecos), "a", FrmTabelasPrecos.this, indexTabelaPreco);
				}
			});

			// Inside this branch moveToFirst succeeded, so the count is positive and the button is
			// made visible.
			btnDefinirTabelaPreco.setVisibility(cTabelaPreco.getCount() > 0 ? View.VISIBLE : View.GONE);
		}
	}  
	
	private void carregaFilial(){
		// Branch selection exists only when the branch parameter is on. When the button ends up
		// hidden, carregarProdutosFiltro sends an empty branch code.
		if(Utilitarios.getParametros().isUsaFilialProduto()) {
			cFilial = Filial.getAll(banco);
			ArrayList listaFiliais = Filial.listaFilial(cFilial);

			// Dialog items come from the DESCRICAO column of the branch cursor, and the dialog
			// opens on indexFilial.
			aFilial = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerFilial).setSingleChoiceItems(cFilial, indexFilial, "DESCRICAO", eventoFilial).create();
			btnDefinirFilial.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					WidgetCarregarAlertOuActivityDeSelecao.show(null, listaFiliais, aFilial, REQUEST_CODE_FILIAL, getResources().getString(R.string.cabecalhoSpinnerFilial), "a", FrmTabelasPrecos.this, indexFilial);
				}
			});

			// With zero branches the button is hidden, so, as with the parameter off, no branch
			// code is read.
			btnDefinirFilial.setVisibility(cFilial.getCount() > 0 ? View.VISIBLE : View.GONE);
		} else {
			btnDefinirFilial.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the payment terms and finds the default term's position with a linear scan.
	 */
	private void carregaPrazoPag() {
		//---------------------------------------------------------------------------------
		// Preechendo Lookup Prazos De Pagamentos.
		//---------------------------------------------------------------------------------
		cPrazos = new PrazosPag(banco).getAll();
		final ArrayList listaPrazos = PrazosPag.listaPrazosPag(cPrazos);
		//---------------------------------------------------------------------------------
		//Selecionado o item conforme definido por parâmetro.
		//---------------------------------------------------------------------------------
		indexPrazoPag = 0;
		if(Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco()!=null){
			boolean isLoaded = cPrazos.moveToFirst();
			// Counts rows until CODPRAZOPAG equals the default code. Example: with codes 01, 05
			// and 10 and a default of 05, the loop stops with indexPrazoPag 1. A default of 99
			// runs off the end, isLoaded becomes false and the index goes back to 0.
			while (isLoaded) {
				if (cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG")).equals(Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco()) ) {
					break;
				}
				indexPrazoPag++;
				isLoaded = cPrazos.moveToNext();
			}
			//Não localizado: volta para o primeiro prazo.
			if (!isLoaded) {
				indexPrazoPag = 0;
			}
		}
		//---------------------------------------------------------------------------------
		// Eventos
		//---------------------------------------------------------------------------------
		aPrazoPag = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPrazoPagamento).setSingleChoiceItems(cPrazos, indexPrazoPag, "DESCRICAO", eventoPrazoPag).create();
		btnDefinirPrazoPag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WidgetCarregarAlertOuActivityDeSelecao.show(null, listaPrazos, aPrazoPag, REQUEST_CODE_PRAZOSPAG, getResources().getString(R.string.cabecalhoSpinnerPrazoPagamento), "", FrmTabelasPrecos.this, indexPrazoPag);
			}
		});
		// With no terms the button is hidden. carregarProdutosFiltro still reads the term cursor,
		// so it needs at least one row.
		btnDefinirPrazoPag.setVisibility(cPrazos.getCount() > 0 ? View.VISIBLE : View.GONE);
	}  

	/**
	 * Runs the reserved-stock update through the wait-cursor task. doInBackground only posts the
	 * work to the Handler created here, so the update itself runs on the thread that called this
	 * method.
	 */
	private void atualizarEstoqueReservado(){
		new WidgetWaitCursor(this, new Handler(), false) {
			@Override
			protected Void doInBackground(Void... voids) {
				handler.post(new Runnable() {
					public void run() {
						Produtos.atualizarEstoqueReservado(FrmTabelasPrecos.this.banco,"");
					}
				});
				return null;
			}
		}.execute(new Void[0]);
	}

	//================================================================================
	//Eventos dos Itens da Tela
	//================================================================================
	@Override
    public void onClick(View v) {
        // Search and filter share one validation chain. A product list must exist first, then the
        // text must pass Calculos.validarFiltroBusca, and only after both checks does the
        // requested action run.
        if(v.getId() == R.id.FrmTabelasPrecos_btnPesquisar || v.getId() == R.id.FrmTabelasPrecos_btnFiltrar){
			//---------------------------------------------------------------------------------
			// Validara a existência de caracter invalidos.
			//---------------------------------------------------------------------------------  
			if(cProdutos==null || (v.getId() == R.id.FrmTabelasPrecos_btnPesquisar && cProdutos.getCount() <= 0)) {
				// Filter needs only a non-null cursor because it replaces the list. Search walks
				// the existing rows, so it also needs at least one row.
				new AlertDialog.Builder(this).setMessage("Não há produtos na lista, para preenchê-la clique em buscar!").setTitle(R.string.tituloAlertInformacao).setPositiveButton("Ok",null).create().show();
			} else if (!Calculos.validarFiltroBusca(editPesquisarFiltrar.getText().toString())) {
				new AlertDialog.Builder(this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro).setTitle(R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok",null).create().show();
			} else if(v.getId() == R.id.FrmTabelasPrecos_btnFiltrar){
				//---------------------------------------------------------------------------------
				// Somente enviar a quantidade de dígitos minímo da
				// descrição do produto para a pesquisa.
				//--------------------------------------------------------------------------------- 
				int length = editPesquisarFiltrar.getText().toString().length();
				    // Empty text is allowed and reloads the whole group, while lengths from 1 to
				    // one less than the minimum are rejected. Example: with a minimum of 3, 'ab'
				    // is rejected and both '' and 'abc' are accepted.
				    if ( length < Utilitarios.getParametros().getQuantidadeCaracteresFiltro() && length != 0) {
					   new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro,String.valueOf(Utilitarios.getParametros().getQuantidadeCaracteresFiltro()))).setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton("Ok", null).create().show();
				    } else {
			        	carregarProdutosFiltro(editPesquisarFiltrar.getText().toString(), Acao.FILTRO);
			        }
			} else if(v.getId() == R.id.FrmTabelasPrecos_btnPesquisar){
				carregarProdutosBusca(editPesquisarFiltrar.getText().toString());
			}
        } else if (v.getId() == R.id.FrmTabelasPrecos_btnDefinirRetorno){
        	// This is reachable only when the return list was built, because otherwise the button
        	// is hidden and has no listener.
        	aRetorno.show();
        } else if(v.getId() == R.id.FrmTabelasPrecos_btnRemoverFiltro){
			// Clearing the text fires the text watcher, which hides this button. The product list
			// is not reloaded.
			editPesquisarFiltrar.setText("");
		}
    }

	/**
	 * Runs a new product query with the current selections and swaps in a new adapter.
	 * Precondition: the price table, group and term cursors each have a row at their stored index,
	 * because their columns are read directly.
	 */
	private void carregarProdutosFiltro(final String filtro, final Acao acao) {
		//---------------------------------------------------------------------------------
		// Recuperando o código da filial
		//---------------------------------------------------------------------------------
		Produtos produto = new Produtos(banco);
		String codFilial = "";
		// The branch code is read only while the branch button is visible. Otherwise the empty
		// code is passed on.
		if (btnDefinirFilial.getVisibility()==View.VISIBLE){
			cFilial.moveToPosition(indexFilial);
			int coluna = cFilial.getColumnIndexOrThrow("CODFILIAL");
			codFilial = cFilial.getString(coluna);
		}

		// The shared cursors may have moved since the indexes were set, so each one is
		// repositioned before its columns are read.
		cGrupoProdutos.moveToPosition(spnGruposProdutos.getSelectedItemPosition());
		cTabelaPreco.moveToPosition(indexTabelaPreco);
		cPrazos.moveToPosition(indexPrazoPag);

		String codTabelaPreco = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO"));
		String codGrupoProduto = cGrupoProdutos.getString(cGrupoProdutos.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
		// The selected term's charges and price column go to the query together with the three
		// base charges and opRetorno.
		double encargos = cPrazos.getDouble(cPrazos.getColumnIndexOrThrow("ENCARGOS"));
		int colunaPreco = cPrazos.getInt(cPrazos.getColumnIndexOrThrow("COLUNA_PRECO"));

		cProdutos = produto.getFrmTabelaPreco(codTabelaPreco,codGrupoProduto,encargos,percentualEncargos1,percentualEncargos2,percentualEncargos3,opRetorno,colunaPreco,codFilial,filtro,null,null);

		// Each reload creates a new adapter. With Acao.FILTRO and non-empty text, the adapter
		// highlights the matches.
		listTabelaPrecos.setAdapter(new ProdutosAdapter(cProdutos,acao,filtro));
	}

	/**
	 * Moves the list selection to the first product whose upper-cased description starts with the
	 * upper-cased text, using only the rows already loaded.
	 */
	public void carregarProdutosBusca(String filtro) {
		int pos, i;
		boolean achou = false;
		cProdutos.moveToFirst();
		filtro = filtro.toUpperCase();
		pos = listTabelaPrecos.getSelectedItemPosition();
		// The loop stops at the first row whose prefix is not smaller than the text, so it relies
		// on the rows being in ascending description order. Example: 'CA' over AGUA, CAFE, COCO
		// continues past AG and finds CAFE at index 1. Over AGUA, COCO it stops at CO, which is
		// greater, without a match.
		for(i = 0; i < cProdutos.getCount(); i++) {
			String produto = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO")).toUpperCase();
			int result = -1;
			// A description shorter than the text keeps result -1 and is skipped, so the walk goes
			// on to the next row.
			if (produto.length() >= filtro.length())
				result = produto.substring(0, filtro.length()).compareTo(filtro);
			if (result >= 0) {
				if (result == 0) {
					achou = true;
					pos = i;
				}
				break;
			}
			cProdutos.moveToNext();
		}
		// pos starts as the current selection but is used only after a match has overwritten it.
		if (achou){
			listTabelaPrecos.setSelection(pos);
		} else {
			// When nothing matches, the user gets a message and the search text is cleared.
			new AlertDialog.Builder(this).setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado).setTitle(R.string.tituloAlertInformacaoNenhumRegistroLocalizado).setPositiveButton("Ok", null).create().show();
			editPesquisarFiltrar.setText("");
		}
	}

	/**
	 * Eventos da barra de pesquisa
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		//---------------------------------------------------------------------------------
		// Recarregar pesquisa ao mudar o Grupo de Produto.
		//--------------------------------------------------------------------------------- 
		if (spnGruposProdutos.getOnItemSelectedListener() == this) {
			// Every group change clears the text and reloads the list with the new group through
			// atualizar.
			editPesquisarFiltrar.setText("");
			atualizar();
		} 
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		//Limpar, porém é obrigatório implementar a inteface.
	}

	/**
	 * The reload path used by every selection listener. The task posts the query and the text
	 * clearing to its Handler, so both run on the thread that created it. The null filter text
	 * sent with DEFAULT is never dereferenced, because the adapter checks the action first.
	 */
	public void atualizar(){
		new WidgetWaitCursor(this, new Handler(), false) {
			@Override
			protected Void doInBackground(Void... voids) {
				handler.post(new Runnable() {
					public void run() {
						carregarProdutosFiltro(null, FrmTabelasPrecos.Acao.DEFAULT);
						editPesquisarFiltrar.setText("");
					}
				});
				return null;
			}
		}.execute(new Void[0]);
	}

	/**
	 * Builds the detail dialog for one row. It adds a legend row per active commercial policy and
	 * per status flag, and sizes the window from a height estimate in dp.
	 */
	public void onItemClickListTabelasPreco(int position) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// A variável resource deve conter a identificação do
		// arquivo xml que define a janela
		View resource = inflater.inflate(R.layout.frm_tabelas_precos_alert, null);
		LinearLayout llytInformacoes = resource.findViewById(R.id.FrmTabelasPrecos_alert_llytInformacoes);
		TextView textDescricao = resource.findViewById(R.id.FrmTabelasPrecos_alert_textDescricaoProduto);
		TextView textSubDescricao = resource.findViewById(R.id.FrmTabelasPrecos_alert_textSubDescricaoProduto);
		this.cProdutos.moveToPosition(position);
		// The flags follow the same rules as ProdutosAdapter.getView and are read from the row at
		// the given position.
		boolean pcom0 = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0")) > 0;
		boolean pcom1 = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("PRECO_PCOM_1")) > 0;
		boolean pcom2 = this.cProdutos.getInt(this.cProdutos.getColumnIndexOrThrow("QTD_DESC_PRO_MIX")) > 0;
		boolean pcom3 = this.cProdutos.getInt(this.cProdutos.getColumnIndexOrThrow("QTD_DESC_PRO")) > 0;
		boolean pcom4 = this.cProdutos.getInt(this.cProdutos.getColumnIndexOrThrow("QTD_PROMO_CLI")) > 0;
		
		boolean desatque = this.cProdutos.getInt(this.cProdutos.getColumnIndexOrThrow("DESTAQUE")) > 0;
		boolean estoqueAbaixoMinimo = this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("ESTOQUE_ABAIXO_MINIMO")) > 0;
		boolean positivado = this.cProdutos.getInt(this.cProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0;
		boolean observacoes = this.cProdutos.getInt(this.cProdutos.getColumnIndexOrThrow("QTD_OBSERVACOES")) > 0;
		boolean indisponivel = false;
		// A product counts as unavailable when no policy applies, or when the stock-control
		// parameter is 0 and the stock is zero or below.
		if ((pcom0 || pcom1 || pcom2 || pcom3 || pcom4)== false ||
		   (Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 0 && this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("ESTOQUE")) <= 0))
		   indisponivel = true;
		boolean temFoto = this.cProdutos.getInt(this.cProdutos.getColumnIndexOrThrow("QTD_FOTOS")) > 0;
		//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
		// Calculo dos preços.
		//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
		String tipoTributacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
		double PMC = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PMC"));
		double percentualReducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
		double percentualReducaoDebito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
		double percentualIcmsInterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
		double percentualIcmsExterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
		double percentualIpi = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));
		double percentualIva = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA"));
		double valorFrete = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_FRETE"));
		double precoCusto = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_CUSTO"));
		double valorST = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_ST"));
		double valorPauta = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));
		//---------------------------------------------------------------------------------
		// Carregadno os componentes da tela dinamicamente.
		//---------------------------------------------------------------------------------
		int altura = 0, ponteiro = 0;
		// altura is a height estimate in dp built from fixed amounts per row, and ponteiro counts
		// policy rows. The policy 0 row also carries the three base-term prices, so it gets the
		// largest block; without it the estimate starts at 130.
		if (pcom0) {
			ponteiro++;
			// Only this row receives the three base-term prices. The other policy rows pass zeros,
			// which getLegenda ignores for non-zero positions.
			double 	precoP0=cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0"));
			double 	precoP1=cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0_1"));
			double 	precoP2=cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0_2"));
			double 	precoP3=cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_0_3"));

			String descricaoPreco;
				 descricaoPreco = FrmPedidoInserirProdutosPcom.carregarLegenda(precoP0,tipoTributacao,PMC,percentualReducaoCredito,percentualReducaoDebito,percentualIcmsInterno,percentualIcmsExterno,percentualIpi,percentualIva,valorFrete,precoCusto,true,false,0,valorST,valorPauta);
			llytInformacoes.addView(getLegenda(inflater, 0, Utilitarios.getParametros().getLegendaPoliticaComercial0().toUpperCase(), R.drawable.ic_tab_pcom0,descricaoPreco, precoP1, precoP2, precoP3));
			//---------------------------------------------------------------------------------
			altura += 20; //Altura dos parâmetros.
			altura += 150; //Altura do Layout do Preço.
		} else {
			altura = 130; //Altura inicial sem o preço da política comercial 0.
		}
		// The policy 1 price is passed to carregarLegenda with 1 as its policy argument, where the
		// policy 0 row passes 0.
		if (pcom1) {
			ponteiro++;
			double precoP0=cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_1"));
			String descricaoPreco;
		    descricaoPreco = FrmPedidoInserirProdutosPcom.carregarLegenda(precoP0,tipoTributacao,PMC,percentualReducaoCredito,percentualReducaoDebito,percentualIcmsInterno,percentualIcmsExterno,percentualIpi,percentualIva,valorFrete,precoCusto,true,false,1,valorST,valorPauta);
			llytInformacoes.addView(getLegenda(inflater, 1, Utilitarios.getParametros().getLegendaPoliticaComercial1().toUpperCase(), R.drawable.ic_tab_pcom1,descricaoPreco,0,0,0));
			//---------------------------------------------------------------------------------------------- 
			altura += 50; //Altura do Layout do Preço.
		}
		// Policies 2 to 4 show a fixed 'Sob consulta' text instead of a price, and each adds its
		// own fixed height.
		if (pcom2) {
			ponteiro++;
			llytInformacoes.addView(getLegenda(inflater, 2, Utilitarios.getParametros().getLegendaPoliticaComercial2().toUpperCase(), R.drawable.ic_tab_pcom2, "Sob consulta",0,0,0));
			//----------------------------------------------------------------------------------------------
			altura += 70; //Altura do Layout do Preço. Caso tenho legenda longa pode ser ajustado para 80,90,100...
		}
		if (pcom3) {
			ponteiro++;
			llytInformacoes.addView(getLegenda(inflater, 3, Utilitarios.getParametros().getLegendaPoliticaComercial3().toUpperCase(), R.drawable.ic_tab_pcom3, "Sob consulta",0,0,0));
			//----------------------------------------------------------------------------------------------
			altura += 60; //Altura do Layout do Preço. Caso tenho legenda longa pode ser ajustado para 80,90,100...
		}
		if (pcom4) {
			ponteiro++;
			llytInformacoes.addView(getLegenda(inflater, 4, Utilitarios.getParametros().getLegendaPoliticaComercial4().toUpperCase(), R.drawable.ic_tab_pcom4, "Sob consulta",0,0,0));
			//----------------------------------------------------------------------------------------------
			altura += 40; //Altura do Layout do Preço. Caso tenho legenda longa pode ser ajustado para 80,90,100...
		}
		// Status rows use 999 as their position. getLegenda treats any non-zero position alike: no
		// price colors and no extra prices.
		if (desatque) {
			llytInformacoes.addView(getLegenda(inflater, 999, getString(R.string.textLegendaTabelaPrecoProdutoDestaque), R.drawable.ic_produto_destaque, getString(R.string.mensagemProdutoEmDestaque),0,0,0));
			
			altura += 80;
		}
		// The below-minimum row is skipped when the parameter to consider stock without showing it
		// is on.
		if (estoqueAbaixoMinimo && Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe() == false) {
			String mensagemInformativa = getString(R.string.mensagemProdutoEstoqueAbaixoMinimo, Formatter.nfQuantidade.format(this.cProdutos.getDouble(this.cProdutos.getColumnIndexOrThrow("ESTOQUE_MINIMO"))));
			llytInformacoes.addView(getLegenda(inflater, 999, getString(R.string.textLegendaTabelaPrecoEstoqueAbaixo), R.drawable.ic_produto_alerta, mensagemInformativa,0,0,0));
			
			altura += 60;
		}
		if (positivado) {
			llytInformacoes.addView(getLegenda(inflater, 999, getString(R.string.textLegendaTabelaPrecoPositivadoMes), R.drawable.ic_produto_positivado_mes, getString(R.string.mensagemProdutoPositivo),0,0,0));
			altura += 60;
		}
		if (observacoes) {
			ProdutosObservacoes produtosObservacoes = new ProdutosObservacoes(banco);
			Cursor c = produtosObservacoes.getAllByProduto(this.cProdutos.getString(this.cProdutos.getColumnIndexOrThrow("CODPRODUTO")));
			// Adds one legend row per observation. Each row adds 40 dp plus 10 dp per whole 25
			// characters; example: a 60-character note adds 40 + 2*10 = 60.
			while (c.moveToNext()) {
				String obsProduto = c.getString(c.getColumnIndexOrThrow("OBSERVACOES"));
				llytInformacoes.addView(getLegenda(inflater, 999, getString(R.string.textLegendaTabelaPrecoObservacoes), R.drawable.ic_ler_observacoes, obsProduto, 0, 0, 0));
				
				altura += 40 + ((obsProduto.length() / 25) * 10);
			}
		}
		if (indisponivel) {
			llytInformacoes.addView(getLegenda(inflater, 999, getString(R.string.textLegendaTabelaPrecoIndisponivel), R.drawable.ic_produto_invalido, getString(R.string.mensagemAtencaoProdutoIndisponivelVenda),0,0,0));
			altura += 60;
		}
		// The photo row is clickable and opens the photo screen, sending the product's CODPRODUTO
		// in the extras under the same key.
		if(temFoto) {
			View x = getLegenda(inflater, 999, getString(R.string.textLegendaTabelaPrecoProdutoFoto), R.drawable.ic_produto_com_foto, getString(R.string.textLegendaTabelaPrecoProdutoFotoObservacoes),0,0,0);
			x.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg) {
					Bundle parametros = new Bundle();
					parametros.putString("CODPRODUTO",  cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO")) );
					Intent intent = new Intent(FrmTabelasPrecos.this,FrmVisualizarFotoProduto.class);
					intent.putExtras(parametros);
					startActivity(intent);
				} 
			});
			llytInformacoes.addView(x);
			altura += 60;
		}
		String vDescricao = this.cProdutos.getString(this.cProdutos.getColumnIndexOrThrow("DESCRICAO"));
		textDescricao.setText(vDescricao);
		// Long names wrap, so the estimate grows: more than 20 characters adds 30 dp, and more
		// than 40 adds another 30.
		if (vDescricao.length() > 20) {
			altura += 30;
			if (vDescricao.length() > 40)
				altura += 30;
		}
		//---------------------------------------------------------------------------------
		// A subdescrição serve para indicar ao usuário
		// que existe um conteudo a ser visualiazado na rolagem.
		//--------------------------------------------------------------------------------- 		
		if (ponteiro > 1) {
			// The hint and its 50 dp are added only when more than one policy row was built.
			textSubDescricao.setVisibility(View.VISIBLE);
			altura += 50;
		} else {
			textSubDescricao.setVisibility(View.GONE);
		}

		// The dialog has only an Ok button with no action, so it closes without changing any
		// selection.
		AlertDialog d = new AlertDialog.Builder(FrmTabelasPrecos.this).setPositiveButton("Ok", null).setView(resource).create();
		//Logo, o tamanho da janela será: 80% para o máximo possível e 300 (para a largura), tudo em dp, em pixels e não dp.
		//Definindo o tamanho máximo da altura.
		DisplayMetrics md = getResources().getDisplayMetrics();
		// Example: policies 0 and 1 with a 25-character name give 20+150+50+30 = 250 dp, plus 50
		// for the hint because ponteiro is 2, for 300 dp in total. That value is converted to
		// pixels and capped at 80% of the screen height.
		int maxHeight = (int)(md.heightPixels * 0.80);
		altura = Utilitarios.dptoInt(altura, this);
		int height = (altura <= maxHeight ? altura : maxHeight);
		// The window is sized after show, with the width fixed at 300 dp converted to pixels.
		d.show();
		d.getWindow().setLayout(Utilitarios.dptoInt(300, this), height);
	}
	
	/**
	 * Inflates one legend row with a title, an icon and a price or message text. Only position 0
	 * applies the configured price colors and fills the three base-term prices.
	 */
	private View getLegenda(LayoutInflater inflater,  int position, String descricaoLegenda, int image, String descricaoPreco, double precoP1, double precoP2, double precoP3) {
		View resource = inflater.inflate(R.layout.frm_tabelas_precos_alert_item, null);
		TextView textDescricaoLegenda = resource.findViewById(R.id.FrmTabelasPrecos_alert_Item_textDescricaoLegenda);
		TextView textPreco = resource.findViewById(R.id.FrmTabelasPrecos_alert_Item_textPreco);
		TextView textPreco1 = resource.findViewById(R.id.FrmTabelasPrecos_alert_Item_textPreco1);
		TextView textPreco2 = resource.findViewById(R.id.FrmTabelasPrecos_alert_Item_textPreco2);
		TextView textPreco3 = resource.findViewById(R.id.FrmTabelasPrecos_alert_Item_textPreco3);
		ImageView img = resource.findViewById(R.id.FrmTabelasPrecos_alert_Item_img);
		textDescricaoLegenda.setText(descricaoLegenda);
		textPreco.setText(descricaoPreco);
		img.setImageResource(image);
		
		if (position == 0) {
			// An empty color parameter skips parsing. A color text that Color.parseColor rejects
			// is caught, and the default color stays.
			if(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco().length()>0){
				try {
					textPreco.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco()));
				} catch (Exception e){
					
				}
			}
			// Each extra price is filled and made visible only when its base term was found in
			// onCreate. Otherwise it keeps its inflated state.
			if(prazosPagBase1 !=null){
				textPreco1.setText(Formatter.nfMonetario.format(precoP1));
				textPreco1.setVisibility(View.VISIBLE);
				try {
					textPreco1.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco1()));
				} catch (Exception e){

				}
			}
			if(prazosPagBase2 !=null){
				textPreco2.setText(Formatter.nfMonetario.format(precoP2));
				textPreco2.setVisibility(View.VISIBLE);
				try {
					textPreco2.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco2()));
				} catch (Exception e){

				}
			}
			if(prazosPagBase3 !=null){
				textPreco3.setText(Formatter.nfMonetario.format(precoP3));
				textPreco3.setVisibility(View.VISIBLE);
				try {
					textPreco3.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco3()));
				} catch (Exception e){

				}
			}
		}
		return resource;
	}

	//================================================================================
	//Eventos da Activity.
	//================================================================================
	@Override 	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 	
	{
	    // Selection results arrive with RESULT_FIRST_USER and the chosen row in the INDEX extra.
	    // Results with any other code are ignored.
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if (requestCode == REQUEST_CODE_TABELAPRECO){
	    	if (resultCode == RESULT_FIRST_USER){
	    		Bundle bundle = data.getExtras();
	    		int window = bundle.getInt("INDEX");
	    		// Forwards to the same listener the inline dialog uses, so both selection paths
	    		// update the index and reload the same way.
	    		eventoTabelaPreco.onClick(aTabelaPreco, window);
	    	} 
	    } else if (requestCode == REQUEST_CODE_PRAZOSPAG){
	    	if (resultCode == RESULT_FIRST_USER){
	    		Bundle bundle = data.getExtras();
	    		int window = bundle.getInt("INDEX");
	    		eventoPrazoPag.onClick(aPrazoPag, window);
	    	} 
	    } else if (requestCode == REQUEST_CODE_FILIAL){
	    	if (resultCode == RESULT_FIRST_USER){
	    		Bundle bundle = data.getExtras();
	    		int window = bundle.getInt("INDEX");
	    		eventoFilial.onClick(aFilial, window);
	    	} 
	    } else if (requestCode == REQUEST_CODE_GRUPOPRODUTOS){
	    	if (resultCode == RESULT_FIRST_USER){
	    		Bundle bundle = data.getExtras();
			    indexGrupoProduto = bundle.getInt("INDEX"); 
			    // Only the spinner selection is set here; any reload is left to onItemSelected.
			    spnGruposProdutos.setSelection(indexGrupoProduto);
	    	}
	    }
	}

	/**
	 * Stores the chosen percentage and reloads only when it differs from the current one. A
	 * negative item resets opRetorno to 0 without a reload, and the dialog is dismissed in every
	 * case.
	 */
	private DialogInterface.OnClickListener eventoRetorno = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
			if(item >= 0){
				if(FrmTabelasPrecos.this.opRetorno != FrmTabelasPrecos.this.listaPRetorno.get(item)){
					FrmTabelasPrecos.this.opRetorno =  FrmTabelasPrecos.this.listaPRetorno.get(item);
					//---------------------------------------------------------------------------------
					// Recupera os produtos conforme a atualização!
					//---------------------------------------------------------------------------------
					atualizar();
				}
			} else {
				FrmTabelasPrecos.this.opRetorno = 0;
			}
			dialog.dismiss();
		}
	};

	/**
	 * A branch change reloads the list and also refreshes reserved stock.
	 */
	private DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) { 
			indexFilial = item;
			atualizar();
			atualizarEstoqueReservado();
			dialog.dismiss();
		}
	};
	
	/**
	 * Moves cTabelaPreco at once. carregarProdutosFiltro moves it again to the same index before
	 * reading the code.
	 */
	private DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
			FrmTabelasPrecos.this.indexTabelaPreco= item;
			FrmTabelasPrecos.this.cTabelaPreco.moveToPosition(FrmTabelasPrecos.this.indexTabelaPreco);
			atualizar();
			dialog.dismiss();
		}
	};

	/**
	 * Only the index is stored; the term's charges and price column are read from the cursor
	 * during the reload.
	 */
	private DialogInterface.OnClickListener eventoPrazoPag = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int item) {
			FrmTabelasPrecos.this.indexPrazoPag = item;
			atualizar();
			dialog.dismiss();
		}
	};
	//================================================================================
	//Classes
	//================================================================================
	private class ProdutosAdapter extends BaseAdapter{
		/**
		 * The adapter reads rows by moving this cursor to each position. The cursor is the same
		 * object as cProdutos, so a bind leaves it on the last bound row.
		 */
		private Cursor cursorProdutos;
		private LayoutInflater inflater;
		private String filtro;
		private Acao acao;

		ProdutosAdapter(Cursor produtos, Acao acao, String filtro) {
			cursorProdutos = produtos;
			this.acao=acao;
			this.filtro=filtro;
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		} 

		@Override
		public int getCount() {
			return cursorProdutos.getCount();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and ids are positions. Row clicks go through the description
			// layout's own listener instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View resource, ViewGroup parent) {
			View view;
			// A recycled view is reused as is. Every field and icon below is set again for the new
			// position.
			if (resource == null)
				view = inflater.inflate(R.layout.frm_tabelas_precos_list_produtos_item, null);
			else
				view = resource;
			// Every column read in this bind comes from the row at this position.
			this.cursorProdutos.moveToPosition(position);
			TextView textDescricao = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textDescricao);
			TextView textCodigoProduto = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textCodigoProduto);

			TextView textPreco = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textPreco);
			TextView textPreco1 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textPreco1);
			TextView textPreco2 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textPreco2);
			TextView textPreco3 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textPreco3);

			TextView textEstoque = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textEstoque);
			ImageView imgPcom0 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone0);
			ImageView imgPcom1 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone1);
			ImageView imgPcom2 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone2);
			ImageView imgPcom3 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone3);
			ImageView imgPcom4 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone4);
			ImageView imgProdutoDestaque = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone5);
			ImageView imgProdutoEstoquoMinimo = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone6);
			ImageView imgProdutoPositivadoMes = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone7);
			ImageView imgProdutoObservacoes = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone8);
			ImageView imgProdutoInsiponivel = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone9);
			ImageView imgProdutoComFoto = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgProdutoComFoto);

			boolean pcom0 = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_0")) > 0;
			boolean pcom1 = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_1")) > 0;
			boolean pcom2 = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("QTD_DESC_PRO_MIX")) > 0;
			boolean pcom3 = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("QTD_DESC_PRO")) > 0;
			boolean pcom4 = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("QTD_PROMO_CLI")) > 0;
			
			boolean desatque = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("DESTAQUE")) > 0;
			boolean estoqueAbaixoMinimo = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("ESTOQUE_ABAIXO_MINIMO")) > 0;
			boolean positivado = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0;
			boolean observacoes = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("QTD_OBSERVACOES")) > 0;

			boolean indisponivel = false;
			if ((pcom0 || pcom1 || pcom2 || pcom3 || pcom4)== false ||
			   (Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 0 && cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("ESTOQUE")) <= 0))
			   indisponivel = true;
			boolean temFoto = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("QTD_FOTOS")) > 0;
			LinearLayout llytDescricao = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_llytDescricao);
			LinearLayout llytContainer = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_llytContainer);
			// The listener is set again on each bind, so a recycled view opens the detail for its
			// current position.
			llytDescricao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					FrmTabelasPrecos.this.onItemClickListTabelasPreco(position);
				}
			});

			//---------------------------------------------------------------------------------
			// Destacando o texto filtrado na descrição do produto.
			//---------------------------------------------------------------------------------
			String descricao = this.cursorProdutos.getString(this.cursorProdutos.getColumnIndexOrThrow("DESCRICAO"));
			// Highlighting applies only to filter results with non-empty text. The action is
			// checked first, so the null text of a DEFAULT load is never compared.
			if(acao == Acao.FILTRO && !filtro.equals("")){
				TextViewCustom.AlterarCorFundo(descricao,textDescricao,filtro,true);
			} else {
				textDescricao.setText(descricao);
			}
			textCodigoProduto.setText(String.format("(%s)", this.cursorProdutos.getString(this.cursorProdutos.getColumnIndexOrThrow("CODPRODUTO"))));
			textEstoque.setText(Formatter.nfQuantidade.format(this.cursorProdutos.getDouble(this.cursorProdutos.getColumnIndexOrThrow("ESTOQUE"))));
			// With this parameter on, the stock value is still formatted but the view is hidden.
			if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()){
				textEstoque.setVisibility(View.GONE);
			}
			//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
			// Calculo dos preços.
			//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
			double precoP0 = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_0"));
			double precoP1 = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_0_1"));
			double precoP2=cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_0_2"));
			double precoP3=cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_0_3"));
			
			String tipoTributacao = cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
			double PMC = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PMC"));
			double percentualReducaoCredito = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
			double percentualReducaoDebito = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
			double percentualIcmsInterno = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
			double percentualIcmsExterno = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
			double percentualIpi = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));
			double percentualIva = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA"));
			double valorFrete = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("VALOR_FRETE"));
			double precoCusto = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_CUSTO"));
			double valorST = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("VALOR_ST"));
			double valorPauta = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));

			//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
			// Pcom0: arredondado conforme as casas decimais quando o parâmetro de preço mínimo estiver ativo.
			//---------------------------------------------------------------------------------------------------------------------------------------------------------------------
			double precoPcom0 = Utilitarios.getParametros().isCarregaPcom0PrecoMinimo() ? Calculos.round(precoP0,Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()) : precoP0;
			String texto;
			texto=FrmPedidoInserirProdutosPcom.carregarLegenda(precoPcom0,tipoTributacao,PMC,percentualReducaoCredito,percentualReducaoDebito,percentualIcmsInterno,percentualIcmsExterno,percentualIpi,percentualIva,valorFrete,precoCusto,true,false,0,valorST,valorPauta);
			textPreco.setText(texto);
			// An empty color parameter skips parsing. A color text that cannot be parsed is
			// caught, and the default color stays.
			if(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco().length()>0){
				try {
					textPreco.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco()));
				} catch (Exception e){

				}
			}
			
			// Same rule as getLegenda: an extra price column is filled only for a base term that
			// was found in onCreate.
			if(prazosPagBase1 !=null){
				textPreco1.setText(Formatter.nfMonetario.format(precoP1));
				textPreco1.setVisibility(View.VISIBLE);
				try {
					textPreco1.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco1()));
				} catch (Exception e){

				}
			}

			if(prazosPagBase2 !=null){
				textPreco2.setText(Formatter.nfMonetario.format(precoP2));
				textPreco2.setVisibility(View.VISIBLE);
				try {
					textPreco2.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco2()));
				} catch (Exception e){

				}
			}

			if(prazosPagBase3 !=null){
				textPreco3.setText(Formatter.nfMonetario.format(precoP3));
				textPreco3.setVisibility(View.VISIBLE);
				try {
					textPreco3.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco3()));
				} catch (Exception e){

				}
			}
			// Each of the five policy icons is set visible or gone on every bind, so a recycled
			// row shows only the current product's policies.
			if (pcom0)
			{
				imgPcom0.setImageResource(R.drawable.ic_list_pcom0);
				imgPcom0.setVisibility(View.VISIBLE);
			} else { 
				imgPcom0.setVisibility(View.GONE);
			}
		
			if (pcom1) {
				imgPcom1.setImageResource(R.drawable.ic_list_pcom1);
				imgPcom1.setVisibility(View.VISIBLE);
			} else {
				imgPcom1.setVisibility(View.GONE);
			}
			
			if (pcom2) {
				imgPcom2.setImageResource(R.drawable.ic_list_pcom2);
				imgPcom2.setVisibility(View.VISIBLE);
			} else {
				imgPcom2.setVisibility(View.GONE);
			}

			
			if (pcom3) {
				imgPcom3.setImageResource(R.drawable.ic_list_pcom3);
				imgPcom3.setVisibility(View.VISIBLE);
			} else {
				imgPcom3.setVisibility(View.GONE);
			}
			
			if (pcom4) {
				imgPcom4.setImageResource(R.drawable.ic_list_pcom4);
				imgPcom4.setVisibility(View.VISIBLE);
			} else {
				imgPcom4.setVisibility(View.GONE);
			}

			if(desatque){
				imgProdutoDestaque.setImageResource(R.drawable.ic_list_produto_destaque);
				imgProdutoDestaque.setVisibility(View.VISIBLE);
			} else {
				imgProdutoDestaque.setVisibility(View.GONE);
			}
			// The below-minimum icon appears only when the parameter to consider stock without
			// showing it is on.
			if(estoqueAbaixoMinimo){
				if(Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe()) {
					imgProdutoEstoquoMinimo.setImageResource(R.drawable.ic_list_produto_alerta);
					imgProdutoEstoquoMinimo.setVisibility(View.VISIBLE);
				}
			} else {
				imgProdutoEstoquoMinimo.setVisibility(View.GONE);
			}
			
			if(positivado){
				imgProdutoPositivadoMes.setImageResource(R.drawable.ic_list_produto_positivado_mes);
				imgProdutoPositivadoMes.setVisibility(View.VISIBLE);
			} else {
				imgProdutoPositivadoMes.setVisibility(View.GONE);
			}

			if(observacoes){
				imgProdutoObservacoes.setImageResource(R.drawable.ic_list_ler_observacoes);
				imgProdutoObservacoes.setVisibility(View.VISIBLE);
			} else {
				imgProdutoObservacoes.setVisibility(View.GONE);
			}

			if(indisponivel){
				imgProdutoInsiponivel.setImageResource(R.drawable.ic_list_produto_invalido);
				imgProdutoInsiponivel.setVisibility(View.VISIBLE);
			} else {
				imgProdutoInsiponivel.setVisibility(View.GONE);
			}

			if(temFoto){
				imgProdutoComFoto.setVisibility(View.VISIBLE);
			} else {
				imgProdutoComFoto.setVisibility(View.GONE);
			}
			//================================================================================
			// Alterando Cor do Fundo
			//================================================================================
			LinearLayout llytCodFundo = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_codFundo);
			// The row background is chosen by CorFundo from the cursor, which still sits on this
			// position.
			CorFundo.AlterarCorFundo(llytCodFundo, llytContainer, FrmTabelasPrecos.this, cursorProdutos,true);

			return view;
		}
	}
}
