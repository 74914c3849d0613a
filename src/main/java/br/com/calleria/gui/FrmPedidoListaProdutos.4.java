package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.bo.PComPromoPeriodo;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Utilitarios;
import java.util.ArrayList;
import java.util.List;

/**
 * Order screen with one tab per commercial policy, plus catalogue and search tabs. It is the
 * shared selection, click and item-click listener for every spinner, button and list it sets up.
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	TabHost tabHost;
	TabHost.TabSpec tabPcom0;
	TabHost.TabSpec tabPcom1;
	private LinearLayout llytMenuRodape, llytPcom5Cor1Mix, llytPcom5Cor2Mix, llytPcom5Cor22Mix, llytMenuRodapePcom5, llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1, llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1, llytAdicionarDiretoPcom4_0, llytAdicionarDiretoPcom4_1;
	private ImageButton btnDefinirTipoGrupoProdutos0, btnDefinirTipoGrupoProdutos1, btnAdicionarPcom0, btnRemoverPcom0, btnTodosOuNadaPcom0, btnAdicionarPcom1, btnRemoverPcom1, btnTodosOuNadaPcom1, btnAdicionarPcom4, btnRemoverPcom4, btnTodosOuNadaPcom4, btnRemoverFiltroPCom0, btnRemoverFiltroPCom1, btnRemoverFiltroTodosProdutos, btnPesquisaProdutosPCom0, btnPesquisaProdutosPCom1, btnFiltraProdutosPCom0, btnFiltraProdutosPCom1, btnPesquisaTodosProdutos, btnInfoMixComposto, btnInformacoesPedidosAnteriores;
	private TextView textLegendaEsquerda, textLegendaDireita, textPcom5Cor1Mix, textPcom5Cor2Mix, textPcom5Qtd, textPcom5Valor, textToastSpinnerPedidosAnteriores;
	private ListView listProdutosPCom0, listProdutosPCom1, listProdutosPCom4, listProdutosPCom5, listProdutosPCom2, listProdutosPCom3, listProdutosProximoPedido, listPesquisa, listPedidosAnteriores;
	private Spinner spnGruposProdutosPCom0, spnGruposProdutosPCom1, spnGruposProdutosPCom4, spnGruposProdutosPCom5, spnGruposProdutosPCom2, spnPedidosAnteriores;
	private EditText editQuantidadePcom0, editQuantidadePcom1, editQuantidadePcom4, editPesquisaProdutosPCom0, editPesquisaProdutosPCom1, editPesquisaTodosProdutos;
	private LinearLayout llytProdutosProximoPedido;
	private BancoDeDados banco;
	/**
	 * Each per-policy cursor array gets one slot per row of the matching group cursor when that
	 * tab is built. It stays null when the tab is not shown.
	 */
	private Cursor cGruposPcom4, cProdutosPcom4[], cGruposPcom5, cProdutosPCom5[], cGruposPcom2, cProdutosPcom2[], cProdutosPcom3, cProdutosProximoPedido;
	/**
	 * Starts false, so the batch-inclusion rows in each policy tab stay hidden unless it is set
	 * true before inicializar runs.
	 */
	private boolean isTable = false;
	private String codFilial, codPromotor, codTabPrecoSelec, codClassPed, codPrazoPag, numeroPedido, codDescProMixCasadaAtual, tipoProMixCasadaAtual;
	private boolean controlaEstoqueProdutos;
	private String tipoGrupoProdutos1 = "";
	private List<String> listaMixCompostoAtual;
	/**
	 * Each entry is a row from Pedidos.getUltimosPedidos. Index 0 and index 4 feed the spinner
	 * labels.
	 */
	private List<Object[]> listaSpinnerPedidosAnteriores;
	private ProgressDialog pDialog;
	private Toast toastPedidosAnteriores;
	private Handler handler;
	private ClienteBase cliente;
	/**
	 * Stays false until inicializar has built every tab, and is raised just before the manual
	 * onResume call at the end.
	 */
	private boolean liberarOnResume = false;

	// Monta as abas de cada politica comercial, carrega spinners e listas e liga botoes e campos de pesquisa
	private void inicializar() {
	
		// Tabs appear in the order of the addTab calls below: policy 0, then 1, 2, 3, 5 and 4 when
		// present, then catalogue, previous orders, and search last.
		tabHost = getTabHost();
		
		TabHost.TabSpec spec;
		spec = tabHost.newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial0())
						.setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial0(),
			            getResources().getDrawable(R.drawable.ic_tab_pcom0))
			            .setContent(R.id.FrmPedidoListaProdutos_llytPCom0);				
		tabPcom0 = spec;
		// The policy 0 groups are loaded right after the spinner lookup and before its listener is
		// attached.
		spnGruposProdutosPCom0 = (Spinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom0);
		carregarGruposProdutosPCom0();
		btnDefinirTipoGrupoProdutos0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnDefinirTipoGrupoProduto0);
		btnDefinirTipoGrupoProdutos1 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnDefinirTipoGrupoProduto1);
		listProdutosPCom0 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0);
		listProdutosPCom0.setOnItemClickListener(this);
		btnTodosOuNadaPcom0 =(ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom0_todosOuNada);
		btnRemoverPcom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom0_btnRemover);
		btnAdicionarPcom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom0_btnAdicionar);
		editQuantidadePcom0 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_pcom0_editQuantidade);
		llytAdicionarDiretoPcom0_0 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom0_LlytAdicionarDireto0);
		llytAdicionarDiretoPcom0_1= (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom0_LlytAdicionarDireto1);
		int tamanhoQuantidade = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
		// Zero keeps the width from the layout. Any other value is used as the quantity field's
		// width in pixels, for example 80 gives an 80-pixel-wide field.
		if(tamanhoQuantidade != 0){
			editQuantidadePcom0.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQuantidade, LinearLayout.LayoutParams.WRAP_CONTENT));			
		}
		editQuantidadePcom0.setText("");
		// Batch inclusion needs both the parameter and isTable. If either is false, both rows are
		// GONE and take no space.
		llytAdicionarDiretoPcom0_0.setVisibility(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable ? View.VISIBLE : View.GONE);
		llytAdicionarDiretoPcom0_1.setVisibility(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable ? View.VISIBLE : View.GONE);
		
		spnGruposProdutosPCom0.setOnItemSelectedListener(this);
		
		btnPesquisaProdutosPCom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0);
		btnFiltraProdutosPCom0   = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0);
		editPesquisaProdutosPCom0 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom0);
		
		btnRemoverFiltroPCom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom0);
		btnRemoverFiltroPCom0.setOnClickListener(this);
		btnRemoverFiltroPCom0.setVisibility(View.GONE);
		
		textLegendaDireita = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textTotalPedido);
		textLegendaEsquerda = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textQuantidadeItens);
		
		llytMenuRodape = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytMenuRodape);
		llytMenuRodapePcom5 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytMenuRodapePcom5);

		tabHost.addTab(tabPcom0);
		btnPesquisaProdutosPCom0.setOnClickListener(this);
		btnFiltraProdutosPCom0.setOnClickListener(this);
		btnTodosOuNadaPcom0.setOnClickListener(this);
		btnRemoverPcom0.setOnClickListener(this);
		btnAdicionarPcom0.setOnClickListener(this);
		editQuantidadePcom0.setOnClickListener(this);
		// Shows the clear-filter button only while the search field has text, so clearing the text
		// by hand also hides it.
		editPesquisaProdutosPCom0.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					
					if(editPesquisaProdutosPCom0.getText().length() > 0){
						btnRemoverFiltroPCom0.setVisibility(View.VISIBLE);
					}else{
						btnRemoverFiltroPCom0.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {}
			});
		
		
		// Verifica se existe Pcom1 para esta Filial, prazo, tipo grupo produtos, classe de preço
		PComPromoPeriodo PComPromoPeriodo = new PComPromoPeriodo(banco); 
		String codTabelaPreco = cliente.getCodTabelaPreco(codTabPrecoSelec, true);
		String codParceiro = cliente.getCodCliente();
		
		// All of policy 1's widgets are looked up only inside this branch. When it is false, those
		// fields stay null, and any handler touching them must allow for that.
		boolean existePcom1 = PComPromoPeriodo.existePcom1(codTabelaPreco, codParceiro, codClassPed, tipoGrupoProdutos1,
												codFilial,codPromotor,codPrazoPag);
		
		if (existePcom1) {
			((LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_llytPCom1))
					.setVisibility(View.VISIBLE);
			spec = tabHost
					.newTabSpec(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial1())
					.setIndicator(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial1(),
							getResources().getDrawable(R.drawable.ic_tab_pcom1))
					.setContent(R.id.FrmPedidoListaProdutos_llytPCom1);

			tabPcom1 = spec;
			spnGruposProdutosPCom1 = (Spinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom1);
			carregarGruposProdutosPCom1();
			listProdutosPCom1 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom1);
			listProdutosPCom1.setOnItemClickListener(this);
			editPesquisaProdutosPCom1 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom1);
			btnPesquisaProdutosPCom1 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1);
			btnFiltraProdutosPCom1 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1);			
			
			btnRemoverFiltroPCom1 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom1);
			btnRemoverFiltroPCom1.setOnClickListener(this);
			btnRemoverFiltroPCom1.setVisibility(View.GONE);			

			btnTodosOuNadaPcom1 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom1_todosOuNada);
			btnRemoverPcom1 = (ImageButton)	findViewById(R.id.FrmPedidoListaProdutos_pcom1_btnRemover);
			btnAdicionarPcom1 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom1_btnAdicionar);
			editQuantidadePcom1 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_pcom1_editQuantidade);
			llytAdicionarDiretoPcom1_0 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom1_LlytAdicionarDireto0);
			llytAdicionarDiretoPcom1_1 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom1_LlytAdicionarDireto1);
			if(tamanhoQuantidade != 0){
				editQuantidadePcom1.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQuantidade, LinearLayout.LayoutParams.WRAP_CONTENT));			
			}
			editQuantidadePcom1.setText("");
			llytAdicionarDiretoPcom1_0.setVisibility(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable ? View.VISIBLE : View.GONE);
			llytAdicionarDiretoPcom1_1.setVisibility(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable ? View.VISIBLE : View.GONE);
			spnGruposProdutosPCom1
					.setOnItemSelectedListener(this);
			btnPesquisaProdutosPCom1.setOnClickListener(this);
			btnFiltraProdutosPCom1.setOnClickListener(this);
			btnTodosOuNadaPcom1.setOnClickListener(this);
			btnRemoverPcom1.setOnClickListener(this);
			btnAdicionarPcom1.setOnClickListener(this);

			editQuantidadePcom1.setOnClickListener(this);
			editPesquisaProdutosPCom1.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if(editPesquisaProdutosPCom1.getText().length() > 0){
								btnRemoverFiltroPCom1.setVisibility(View.VISIBLE);
							}else{
								btnRemoverFiltroPCom1.setVisibility(View.GONE);
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});

			tabHost.addTab(tabPcom1);
		}

		// cGruposPcom2, cGruposPcom5, cGruposPcom4, cProdutosProximoPedido, banco, cliente and
		// pDialog are dereferenced without null checks. They must all be set before inicializar
		// runs.
		if (cGruposPcom2.getCount() > 0) {
			spec = tabHost
					.newTabSpec(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial2())
					.setIndicator(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial2(),
							getResources().getDrawable(R.drawable.ic_tab_pcom2))
					.setContent(R.id.FrmPedidoListaProdutos_llytPCom2);
			
			cProdutosPcom2 = new Cursor[cGruposPcom2.getCount()];
			listProdutosPCom2 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom2);
			spnGruposProdutosPCom2 = (Spinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom2);
			
			// The policy 2 spinner is filled from listaDescontoProgressivoMix(), not from the
			// cGruposPcom2 cursor. Only its length is taken from the cursor, for the array above.
			ArrayAdapter<Spanned> spinnerAdapter = new ArrayAdapter<Spanned>(
					this, android.R.layout.simple_spinner_item, listaDescontoProgressivoMix()
							.toArray(new Spanned[0]));

			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnGruposProdutosPCom2.setAdapter(spinnerAdapter);
			spnGruposProdutosPCom2.setOnItemSelectedListener(this);
			listProdutosPCom2.setOnItemClickListener(this);
			
			btnInfoMixComposto = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnInfoMixComposto);
			btnInfoMixComposto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String msg = "";
					
					msg = getResources().getString(R.string.mensagemInformacaoSpinnerDescontosMixComposto);
					int counter = 0;
					// Lines are joined with a newline between them and none at the end, so
					// ["A","B"] gives the header followed by "A\nB". listaMixCompostoAtual must be
					// non-null by the time the button is tapped, or this loop throws.
					for(String linha : listaMixCompostoAtual){
						msg += linha;
						counter++;
						if(counter < listaMixCompostoAtual.size()){
							msg += "\n"; 
						}
					}
					AlertDialog.Builder mensagem = new AlertDialog.Builder(
																			FrmPedidoListaProdutos.this)
																.setIcon(R.drawable.ic_informacao)
																.setTitle(R.string.tituloAlertInformacao)
																.setMessage(msg)
																.setPositiveButton("Ok", null);
										
					mensagem.create().show();						
				}
			});

			tabHost.addTab(spec);

		}
		
		// Carrega Produtos PCom3	
		carregarListaProdutosPcom3Cursor();

		// cProdutosPcom3 is only filled by the loader call just above. That call must stay before
		// this count check.
		if (cProdutosPcom3.getCount() > 0) {
			spec = tabHost
					.newTabSpec(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial3())
					.setIndicator(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial3(),
							getResources().getDrawable(R.drawable.ic_tab_pcom3))
					.setContent(R.id.FrmPedidoListaProdutos_llytPCom3);
			listProdutosPCom3 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom3);
			listProdutosPCom3.setOnItemClickListener(this);

			// Runs only after listProdutosPCom3 has been looked up in this branch.
			carregarListaProdutosPcom3();
			tabHost.addTab(spec);

		}

		if (cGruposPcom5.getCount() > 0) {
			spec = tabHost
					.newTabSpec(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial5())
					.setIndicator(
							Utilitarios.getParametros()
									.getLegendaPoliticaComercial5(),
							getResources().getDrawable(R.drawable.ic_tab_pcom5))
					.setContent(R.id.FrmPedidoListaProdutos_llytPCom5);
			
			cProdutosPCom5 = new Cursor[cGruposPcom5.getCount()];
			listProdutosPCom5 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom5);
			llytPcom5Cor1Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor1Mix);
			llytPcom5Cor2Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor2Mix);
			llytPcom5Cor22Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor22Mix);
			textPcom5Cor1Mix = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Cor1Mix);
			textPcom5Cor2Mix = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Cor2Mix);
			textPcom5Valor = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Valor);
			textPcom5Qtd = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Qtd);

			spnGruposProdutosPCom5 = (Spinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom5);
			// SimpleCursorAdapter requires the cursor to have an "_id" column besides DESCRICAO,
			// so the group query must return one.
			SimpleCursorAdapter sa = new SimpleCursorAdapter(this,
					android.R.layout.simple_spinner_item, cGruposPcom5,
					new String[] { "DESCRICAO" },
					new int[] { android.R.id.text1 });
			sa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnGruposProdutosPCom5.setAdapter(sa);
			spnGruposProdutosPCom5.setOnItemSelectedListener(this);
			listProdutosPCom5.setOnItemClickListener(this);
			// The count is above zero, so a first row exists. Reading it seeds the current mix
			// code and type to match the spinner's default position 0 before any selection event
			// arrives.
			cGruposPcom5.moveToFirst();
			codDescProMixCasadaAtual = cGruposPcom5.getString(cGruposPcom5.getColumnIndex("CODDESCPROMIXCASADA"));
			tipoProMixCasadaAtual = cGruposPcom5.getString(cGruposPcom5.getColumnIndex("TIPO"));
			tabHost.addTab(spec);
		}

		
		// Carrega Produtos PCom4
		
		if(cGruposPcom4.getCount()>0)  {
			btnRemoverPcom4 = (ImageButton)	findViewById(R.id.FrmPedidoListaProdutos_pcom4_btnRemover);
			btnAdicionarPcom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom4_btnAdicionar);
			editQuantidadePcom4 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_pcom4_editQuantidade);
			
		spec = tabHost.newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial4())
						.setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial4(), 
						getResources().getDrawable(R.drawable.ic_tab_pcom4))
						.setContent(R.id.FrmPedidoListaProdutos_llytPCom4);
			cProdutosPcom4 = new Cursor[cGruposPcom4.getCount()];
			listProdutosPCom4 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4);
			spnGruposProdutosPCom4 = (Spinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom4);
			// As with policy 5, the cursor must carry an "_id" column for SimpleCursorAdapter.
			SimpleCursorAdapter sa2 = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cGruposPcom4, 
										new String[] { "DESCRICAO" }, 
										new int[] { android.R.id.text1 });
			
			sa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnGruposProdutosPCom4.setAdapter(sa2);
			spnGruposProdutosPCom4.setOnItemSelectedListener(this);		
			listProdutosPCom4.setOnItemClickListener(this);	
			tabHost.addTab(spec);	
			
			btnRemoverPcom4.setOnClickListener(this);
			btnAdicionarPcom4.setOnClickListener(this);
			editQuantidadePcom4.setOnClickListener(this);


			// Same width rule as the policy 0 quantity field.
			if(tamanhoQuantidade != 0){
				editQuantidadePcom4.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQuantidade, LinearLayout.LayoutParams.WRAP_CONTENT));			
			}
			editQuantidadePcom4.setText("");
			llytAdicionarDiretoPcom4_0 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom4_LlytAdicionarDireto0);
			llytAdicionarDiretoPcom4_1 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom4_LlytAdicionarDireto1);
			llytAdicionarDiretoPcom4_0.setVisibility(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable ? View.VISIBLE : View.GONE);
			llytAdicionarDiretoPcom4_1.setVisibility(Utilitarios.getParametros().isPermiteInclusaoEmLote() && isTable ? View.VISIBLE : View.GONE);
			
			btnTodosOuNadaPcom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom4_todosOuNada);
			btnTodosOuNadaPcom4.setOnClickListener(this);
			
			
		}	
		
		// Exibe a tab Catalogo com os produtos que podem ser adicionados no próximo pedido, caso haja algum produto
		if(cProdutosProximoPedido.getCount() > 0){
			// The catalogue tab appears only when there is at least one product for the next
			// order. The adapter gets the stock-control flag and the activity's handler.
			spec = tabHost.newTabSpec("Catálogo")
						.setIndicator("Catálogo", getResources().getDrawable(R.drawable.ic_catalogo))
						.setContent(R.id.FrmPedidoListaProdutos_llytProdutosProximoPedido);
			llytProdutosProximoPedido = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytProdutosProximoPedido);
			listProdutosProximoPedido = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosProximoPedido);
			
			ProdutosProximoPedidoAdapter adapter = new ProdutosProximoPedidoAdapter(this, cProdutosProximoPedido, controlaEstoqueProdutos, handler);
			listProdutosProximoPedido.setAdapter(adapter);
			listProdutosProximoPedido.setOnItemClickListener(this);
			tabHost.addTab(spec);			
		}	
		
		if(Utilitarios.getParametros().isExibirPesquisarPedidosNaListaDeProdutos()){
			// The tab is added only when the parameter is on and the query returns at least one
			// order. Otherwise spnPedidosAnteriores and the related widgets stay null.
			listaSpinnerPedidosAnteriores = Pedidos.getUltimosPedidos(banco, cliente.getCodCliente(), numeroPedido);
			if(listaSpinnerPedidosAnteriores.size() > 0){
				spec = tabHost.newTabSpec("Pesquisar Pedidos")
							.setIndicator("Pesquisar Pedidos", getResources().getDrawable(R.drawable.ic_pesquisar_pedidos))
							.setContent(R.id.FrmPedidoListaProdutos_llytPedidosAnteriores);
				spnPedidosAnteriores = (Spinner)findViewById(R.id.FrmPedidoListaProdutos_spnPedidosAnteriores);
				
				LayoutInflater toastInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View viewToastPedidosAnteriores = toastInflater.inflate(R.layout.frm_pedido_lista_produtos_toast_spinner_pedidos_anteriores, null);
				textToastSpinnerPedidosAnteriores = (TextView)viewToastPedidosAnteriores.findViewById(R.id.FrmPedidoListaProdutos_textToastSpinnerPedidosAnteriores);
				
				// The toast and its inflated view are built once here and reused. Later calls only
				// change textToastSpinnerPedidosAnteriores.
				toastPedidosAnteriores = new Toast(this);
				toastPedidosAnteriores.setDuration(Toast.LENGTH_LONG);
				toastPedidosAnteriores.setView(viewToastPedidosAnteriores);
				
				listPedidosAnteriores = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listPedidosAnteriores);
				// Constroi o Adapter para o spinner Pedidos Anteriores
				List<String> listaNomesPedidos = new ArrayList<String>();
				for(Object[] pedido : listaSpinnerPedidosAnteriores){
					// Label takes element 0 and element 4 of each row, for example {"123", …, "X"}
					// becomes "Nº: 123 (X)". The order of the labels matches
					// listaSpinnerPedidosAnteriores, so a spinner position indexes that list.
					listaNomesPedidos.add("Nº: " + pedido[0] + " (" + pedido[4] + ")");
				}				
				ArrayAdapter<String> adapterPedidosAnteriores = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listaNomesPedidos);
				adapterPedidosAnteriores.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnPedidosAnteriores.setAdapter(adapterPedidosAnteriores);
				spnPedidosAnteriores.setOnItemSelectedListener(this);	
				
				btnInformacoesPedidosAnteriores = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnInformacoesPedidosAnteriores);
				btnInformacoesPedidosAnteriores.setOnClickListener(this);
									
				tabHost.addTab(spec);
			}
		}		
		
		// The search tab is always added and always last, so the host has at least the policy 0
		// tab and this one.
		spec = tabHost.newTabSpec("Pesquisar")
					.setIndicator("Pesquisar", getResources().getDrawable(R.drawable.ic_localizar_lupa))
					.setContent(R.id.FrmPedidoListaProdutos_llytPesquisa);
		btnPesquisaTodosProdutos = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltrarTodosProdutos);
		btnPesquisaTodosProdutos.setOnClickListener(this);
		btnRemoverFiltroTodosProdutos = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverFiltrosTodosProdutos);
		btnRemoverFiltroTodosProdutos.setOnClickListener(this);
		btnRemoverFiltroTodosProdutos.setVisibility(View.GONE);
		editPesquisaTodosProdutos = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaTodosProdutos);
		listPesquisa = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listPesquisa);
		listPesquisa.setOnItemClickListener(this);
		editPesquisaTodosProdutos.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				if(editPesquisaTodosProdutos.getText().length() > 0){
					btnRemoverFiltroTodosProdutos.setVisibility(View.VISIBLE);
				}else{
					btnRemoverFiltroTodosProdutos.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tabHost.addTab(spec);
		
		// A null order number is logged as "Indisponível" instead of null.
		PedidosLog.registrar(2, numeroPedido == null ? "Indisponível" : numeroPedido, "FrmPedidoListaProdutos.onCreate", banco);
		// The progress dialog is dismissed only here, after every tab has been built.
		pDialog.dismiss();
		// The flag is raised before the direct onResume call, so that call already sees it as
		// true.
		liberarOnResume = true;
		onResume();
	}

}
