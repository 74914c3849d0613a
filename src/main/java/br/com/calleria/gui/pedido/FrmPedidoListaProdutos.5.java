package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.Produtos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.exceptions.PrecoAbaixoPermitidoException;
import br.com.calleria.exceptions.PrecoAcimaPermitidoException;
import br.com.calleria.exceptions.SemLimiteCreditoClienteException;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetSpinner;
import br.com.calleria.widget.WidgetWaitCursor;

/**
 * Tab screen that lists products per group. The activity itself is the listener for the group
 * spinners, the buttons and the product lists of every tab.
 */
public class FrmPedidoListaProdutos extends TabActivity implements android.widget.AdapterView.OnItemSelectedListener, android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener{
	/*
	 * Cursors
	 */
	private Cursor[] cProdutosPcom0, cProdutosPcom1, cProdutosPcom3;
	private Cursor cGruposProdutos0, cGruposProdutos1, cGruposProdutos3, cGruposPcom2, cGruposPcom4;
	
	private Handler handler;
	private String codPromotor, tipoGrupoProdutos0 = "", tipoGrupoProdutos1 = "", codTabPrecoSelec, codClassPed;
	private boolean haProdBloqueado;
	
	private BancoDeDados banco;

	private TextView textLegendaDireita, textLegendaEsquerda;
	
	private LinearLayout llytMenuRodape, llytMenuRodapePcom5;
	private WidgetSpinner spnGruposProdutosPCom0, spnGruposProdutosPCom1;
	private ListView listProdutosPCom0, listProdutosPCom1;
	private EditText editPesquisaProdutosPCom0, editPesquisaProdutosPCom1, editQuantidadePcom0, editQuantidadePcom1;
	private ImageButton btnRemoverPcom0, btnAdicionarPcom0, btnRemoverPcom1, btnAdicionarPcom1, btnRemoverFiltroPCom0;
	private ImageButton btnDefinirTipoGrupoProdutos0, btnDefinirTipoGrupoProdutos1, btnRemoverFiltroPCom1;
	private PrazoPagBase prazoPagBase;
	private ClienteBase cliente;
	private Produtos produtos;
	private LinearLayout llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1, llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1;
	private ImageButton btnTodosOuNadaPcom0;
	private ImageButton btnTodosOuNadaPcom1;
	private ImageButton btnAdicionarTodosPcom0;
	private String codFilial;
	
	private int indexTipoGrupoProduto0, indexTipoGrupoProduto1;
	
	
	/**
	 * Needs cGruposProdutos1 already loaded. The tab is built and added only when the group cursor
	 * has more than one row. Otherwise this method leaves the tab's widget fields unassigned, so
	 * code using them must not assume they exist.
	 */
	private void tabPcom1()
	{
		if (cGruposProdutos1.getCount() > 1)
		{
			((LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPCom1)).setVisibility(View.VISIBLE);
			
			tabPcom1 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial1()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial1(),getResources().getDrawable(R.drawable.ic_tab_pcom1)).setContent(R.id.FrmPedidoListaProdutos_llytPCom1);
			spnGruposProdutosPCom1 = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom1);		    		
			carregarGruposProdutosPCom1();			
			listProdutosPCom1 = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom1);
			listProdutosPCom1.setOnItemClickListener(FrmPedidoListaProdutos.this);
			editPesquisaProdutosPCom1 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom1);
			ImageButton btnPesquisaProdutos = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom1);
			ImageButton btnFiltraProdutos = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom1);
			btnRemoverFiltroPCom1 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom1);
			btnRemoverFiltroPCom1.setOnClickListener(FrmPedidoListaProdutos.this);
			btnRemoverFiltroPCom1.setVisibility(View.GONE);
			btnTodosOuNadaPcom1 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom1_todosOuNada);
			btnRemoverPcom1 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom1_btnRemover);
			btnAdicionarPcom1 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom1_btnAdicionar);
			editQuantidadePcom1 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_pcom1_editQuantidade);
			llytAdicionarDiretoPcom1_0 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom1_LlytAdicionarDireto0);
			llytAdicionarDiretoPcom1_1 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom1_LlytAdicionarDireto1);
			
			// A width of 0 keeps the layout's own width for the quantity field. Any other value is
			// used as a fixed width.
			int tamanhoQtd = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
			if(tamanhoQtd != 0)
			{
				editQuantidadePcom1.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQtd, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			editQuantidadePcom1.setText("");
			
			rodapeInclusaoEmLote(llytAdicionarDiretoPcom1_0, llytAdicionarDiretoPcom1_1);
			
			spnGruposProdutosPCom1.setOnItemSelectedListener(FrmPedidoListaProdutos.this);
			btnPesquisaProdutos.setOnClickListener(FrmPedidoListaProdutos.this);
			btnFiltraProdutos.setOnClickListener(FrmPedidoListaProdutos.this);
			btnTodosOuNadaPcom1.setOnClickListener(FrmPedidoListaProdutos.this);
			btnRemoverPcom1.setOnClickListener(FrmPedidoListaProdutos.this);
			btnAdicionarPcom1.setOnClickListener(FrmPedidoListaProdutos.this);
			editQuantidadePcom1.setOnClickListener(FrmPedidoListaProdutos.this);
			
			// Shows the clear-filter button only while the search text is not empty.
			editPesquisaProdutosPCom1.addTextChangedListener(new TextWatcher() {
		        public void afterTextChanged(Editable s) {}
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
		        	if(editPesquisaProdutosPCom1.getText().length() > 0)
					{
						btnRemoverFiltroPCom1.setVisibility(View.VISIBLE);
					}
					else
					{
						btnRemoverFiltroPCom1.setVisibility(View.GONE);
					}
		        }
		    });
			
			getTabHost().addTab(tabPcom1);
		}
	}
	
	TabHost.TabSpec tabPcom0;
	TabHost.TabSpec tabPcom1;
	
	/**
	 * Unlike the other tab, this one is always added. It also looks up the shared footer views
	 * (legends and both footer menus), so it must run before anything that updates the footer.
	 */
	private void tabPcom0()
	{
		tabPcom0 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial0()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial0(),getResources().getDrawable(R.drawable.ic_tab_pcom0)).setContent(R.id.FrmPedidoListaProdutos_llytPCom0);	    		
		spnGruposProdutosPCom0 = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom0);
		carregarGruposProdutosPCom0();
		btnDefinirTipoGrupoProdutos0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnDefinirTipoGrupoProduto0);
		btnDefinirTipoGrupoProdutos1 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnDefinirTipoGrupoProduto1);
		listProdutosPCom0 = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom0);
		listProdutosPCom0.setOnItemClickListener(FrmPedidoListaProdutos.this);
		btnTodosOuNadaPcom0 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom0_todosOuNada);
		btnRemoverPcom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom0_btnRemover);
		btnAdicionarPcom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom0_btnAdicionar);
		editQuantidadePcom0 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_pcom0_editQuantidade);
		
		llytAdicionarDiretoPcom0_0 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom0_LlytAdicionarDireto0);
		llytAdicionarDiretoPcom0_1 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom0_LlytAdicionarDireto1);
		
		int tamanhoQtd = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
		if(tamanhoQtd != 0)
		{
			editQuantidadePcom0.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQtd, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		editQuantidadePcom0.setText("");

		
		rodapeInclusaoEmLote(llytAdicionarDiretoPcom0_0, llytAdicionarDiretoPcom0_1);
		
		spnGruposProdutosPCom0.setOnItemSelectedListener(FrmPedidoListaProdutos.this);
		ImageButton btnPesquisaProdutos = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom0);
		ImageButton btnFiltraProdutos = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom0);
		editPesquisaProdutosPCom0 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom0);
		btnRemoverFiltroPCom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom0);
		btnRemoverFiltroPCom0.setOnClickListener(FrmPedidoListaProdutos.this);
		btnRemoverFiltroPCom0.setVisibility(View.GONE);
		textLegendaDireita = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textTotalPedido);
		textLegendaEsquerda = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textQuantidadeItens);		
		
		llytMenuRodape = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytMenuRodape);	
		
		llytMenuRodapePcom5 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytMenuRodapePcom5);
		
		getTabHost().addTab(tabPcom0);
		
		btnPesquisaProdutos.setOnClickListener(FrmPedidoListaProdutos.this);
		btnFiltraProdutos.setOnClickListener(FrmPedidoListaProdutos.this);
		btnTodosOuNadaPcom0.setOnClickListener(FrmPedidoListaProdutos.this);
		btnRemoverPcom0.setOnClickListener(FrmPedidoListaProdutos.this);
		btnAdicionarPcom0.setOnClickListener(FrmPedidoListaProdutos.this);
		editQuantidadePcom0.setOnClickListener(FrmPedidoListaProdutos.this);
		
		editPesquisaProdutosPCom0.addTextChangedListener(new TextWatcher() {
	        public void afterTextChanged(Editable s) {}
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	if(editPesquisaProdutosPCom0.getText().length() > 0)
				{
					btnRemoverFiltroPCom0.setVisibility(View.VISIBLE);
				}
				else
				{
					btnRemoverFiltroPCom0.setVisibility(View.GONE);
				}
	        }
	    });
		
		// Runs after the tab is added and needs codClassPed and banco already set.
		verificarInclusaoEmLote();
	}

	/**
	 * Only a parameter value of 1 shows the batch-add rows. Any other value hides them.
	 */
	private void rodapeInclusaoEmLote(LinearLayout view, LinearLayout view1) {
		view.setVisibility(Utilitarios.getParametros().getPermiteInclusaoEmLote() == 1 ? View.VISIBLE : View.GONE);
		view1.setVisibility(Utilitarios.getParametros().getPermiteInclusaoEmLote() == 1 ? View.VISIBLE : View.GONE);		
	}

	private void verificarInclusaoEmLote() {
		btnAdicionarTodosPcom0 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnAdicionarTodosProdutos);
		
		boolean isInclusaoLote = ClassificacaoPed.isInclusaoLote(codClassPed, banco);
		btnAdicionarTodosPcom0.setVisibility(isInclusaoLote ? View.VISIBLE : View.GONE);
		
		// The click listener is attached only when the order classification allows batch
		// inclusion.
		if(isInclusaoLote)
		{
			btnAdicionarTodosPcom0.setOnClickListener(view -> showAddTodosProdutosDialog());
		}
	}
    
    /**
     * Dialog for adding every product of the selected group at once. When the minimum-quantity box
     * is checked, the typed quantity is hidden and each product's own minimum is used instead.
     */
    private void showAddTodosProdutosDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.frm_pedido_inserir_produtos_pcom0_todos_dialog);
		
		final CheckBox chkQtdMinima = (CheckBox) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_chkQtdMinima);
		final EditText editQuantidade = (EditText) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_editQuantidade);
		final LinearLayout llytQuantidade = (LinearLayout) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_llytQuantidade);
		final CheckBox chkSemEstoque = (CheckBox) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_semEstoque);
		Button btnAdicionar = (Button) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_btnAdicionar);
		ImageButton imgbtnAdicionar = (ImageButton) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_imgbtnAdicionar);
		ImageButton imgbtnRemover = (ImageButton) dialog.findViewById(R.id.FrmPedidoInserirProdutosPcom0TodosDialog_imgbtnRemover);

		//Initially invisible.
		llytQuantidade.setVisibility(View.GONE);
		
		chkQtdMinima.setOnCheckedChangeListener((buttonView, isChecked) -> llytQuantidade.setVisibility(isChecked ? View.GONE : View.VISIBLE));
		
		imgbtnRemover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					double quantidade = Double.parseDouble(editQuantidade.getText().toString());
					// Decrementing stops at 1, so this button never lowers the quantity below 1.
					// Unparseable text is left unchanged.
					if (quantidade>1){
						quantidade--;
						editQuantidade.setText(Formatter.nfQuantidade.format(quantidade));
					}
				} catch (Exception e) {}
			}
		});
		
		imgbtnAdicionar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					double quantidade = Double.parseDouble(editQuantidade.getText().toString());
					quantidade++;
					editQuantidade.setText(Formatter.nfQuantidade.format(quantidade));		
				} catch (Exception e) {
					editQuantidade.setText(Formatter.nfQuantidade.format(1));
				}
			}
		});
		
		btnAdicionar.setOnClickListener(view -> {
			boolean isSemEstoque = chkSemEstoque.isChecked();
			boolean isQtdMinima = chkQtdMinima.isChecked();
			// Stays 0 when the field is empty or not a number.
			double qtdDigit = 0;
			
			try {
				qtdDigit = Double.parseDouble(editQuantidade.getText().toString());
			} catch (Exception e) {}
			
			adicionarTodosOsProdutos(qtdDigit, isSemEstoque, isQtdMinima);

			dialog.dismiss();
		});
		
		dialog.show();
	}

    /**
     * Runs in a WidgetWaitCursor. The product cursor is chosen by the spinner's selected position,
     * so the spinner rows must match the slots of cProdutosPcom0 and that slot must already hold a
     * cursor.
     */
    private void adicionarTodosOsProdutos(final double qtd, final boolean isSemEstoque, final boolean isQtdMinima) {
		try {
			new WidgetWaitCursor(FrmPedidoListaProdutos.this, new Handler()) {
				
				@Override
				protected Void doInBackground(Void... arg0) {
					double qtdMinimaVenda = qtd;
					
					Cursor c = cProdutosPcom0[spnGruposProdutosPCom0.getSelectedItemPosition()];
					c.moveToFirst();
					
					do{
						
						String codProd 		= c.getString(c.getColumnIndexOrThrow("CODPRODUTO"));
						
						double multiplo 	= c.getDouble(c.getColumnIndexOrThrow("MULTIPLO"));
						double preco 		= c.getDouble(c.getColumnIndexOrThrow("PRECO"));
						double qtdMinProd 	= c.getDouble(c.getColumnIndexOrThrow("QTD_MINIMA_VENDA"));
						double estoque		= c.getDouble(c.getColumnIndexOrThrow("ESTOQUE"));
						
						// Example of the rules below: stock 5, multiple 2, quantity 10. The
						// quantity is capped to 5, then rounded up to 6; since 5 < 6 the product
						// is skipped. With quantity 3 it becomes 4 and is sold.
						qtdMinimaVenda = isQtdMinima ? qtdMinProd : qtd;
						
						// The cap applies only when selling without stock is off and the stock is
						// positive. A stock of 0 or less is not capped here and is then skipped by
						// the stock check below.
						if (qtdMinimaVenda > estoque && !isSemEstoque && estoque > 0) {
							qtdMinimaVenda = estoque;
						}
						
						// Rounds up to the next multiple, e.g. 5 with multiple 2 gives ceil(2.5) =
						// 3, so 6. A MULTIPLO of 0 makes the remainder NaN, so this branch runs
						// and yields 0.
						if (qtdMinimaVenda % multiplo != 0) {
							qtdMinimaVenda = (int) Math.ceil(qtdMinimaVenda / multiplo) * multiplo;
						}
						
						// Inside a do-while, continue jumps to moveToNext, so the loop advances to
						// the next product.
						if (!isSemEstoque && estoque < qtdMinimaVenda){
							continue;
						}
						
						// A price outside the allowed range skips only this product. A
						// credit-limit failure shows an alert on the UI thread and stops the loop,
						// so the products after it are not added. Products already added stay in
						// the order.
						try
						{
							vendeItemPcom0(preco, codProd, null, qtdMinimaVenda, handler, true);
							
						}catch (PrecoAbaixoPermitidoException e) {
						} catch (PrecoAcimaPermitidoException e) {
						} catch (SemLimiteCreditoClienteException e) {
							
							String msgAlerta = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedidoLimiteCredito);
							runOnUiThread(new Runnable() {
								public void run() {
									new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null).setMessage(msgAlerta).create().show();
								}
							});
							
							break;
						}
					}while(c.moveToNext());
					
					// The footer is refreshed through the handler once the loop ends, also after a
					// break.
					handler.post(new Runnable() {

						@Override
						public void run() {
							atualizarRodape();
						}
					});
					return null;
				}
			}.execute();
		} catch (Exception e) {
			String msgAlerta = getResources().getString(R.string.mensagemErrorErroAoIncluirMultiplosItensNoPedido);
			runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertErro).setPositiveButton("Ok", null).setMessage(msgAlerta).create().show();
				}
			});
		}
	}
	
	/**
	 * When verificaPedido is true, the group-type index is reloaded before the group type is
	 * resolved from it.
	 */
	private void carregarGrupoProduto0Cursor(boolean verificaPedido) 
	{	
		Log.i("carregaGrupoProduto0","carregaGrupoProduto0 = "+indexTipoGrupoProduto0);
		
		if(verificaPedido)
		{
			carregarIndiceTipoGrupo0();
		}
		
		qualTipoGrupoProduto0();
		
		cGruposProdutos0 = GruposProdutos.getAllPCom0Grupo(banco, cliente, cliente.getCodTabelaPreco(codTabPrecoSelec, true), codClassPed, tipoGrupoProdutos0, codPromotor, codFilial, haProdBloqueado);
		
		// One slot per group row. Slots start empty and are indexed by spinner position.
		cProdutosPcom0 = new Cursor[cGruposProdutos0.getCount()];		
	}
	
	private void carregarGrupoProduto1Cursor(boolean verificaPedido) 
	{
		Log.i("carregaGrupoProduto1","carregaGrupoProduto1 = "+indexTipoGrupoProduto1);
		if(verificaPedido)
		{
			carregarIndiceTipoGrupo1();
		}
		
		qualTipoGrupoProduto1();
		
		// A failed query is only logged. The array below is then sized from whatever
		// cGruposProdutos1 held before.
		try
		{
			cGruposProdutos1 = GruposProdutos.getAllPCom1Grupo(banco, cliente, cliente.getCodTabelaPreco(codTabPrecoSelec, true), codClassPed, codFilial, tipoGrupoProdutos1, codPromotor, prazoPagBase, haProdBloqueado);
		}
		catch (Exception e) 
		{
			Log.i("erro", e.toString());
		}
		
		cProdutosPcom1 = new Cursor[cGruposProdutos1.getCount()];
		Log.i("carregaGrupoProduto1","end");
	}
	
	/**
	 * Only a combo cursor is loaded here. There is no per-group product array for this tab.
	 */
	private void carregarGrupoProduto2Cursor()
	{
		cGruposPcom2 = GruposProdutos.getAllPCom2Combo(banco, cliente.getCodTabelaPreco(codTabPrecoSelec, true), cliente,codClassPed, codPromotor, codFilial, haProdBloqueado);	
	}
	
	private void carregarGrupoProduto3Cursor()
	{
		// The group-type argument is passed as an empty string.
		cGruposProdutos3 = GruposProdutos.getAllPCom3Grupo(banco, cliente, cliente.getCodTabelaPreco(codTabPrecoSelec, true), codClassPed,"", codPromotor,codFilial, haProdBloqueado);
		
		cProdutosPcom3 = new Cursor[cGruposProdutos3.getCount()];
	}
	
	private void carregarGrupoProduto4Cursor()
	{
		cGruposPcom4 = GruposProdutos.getAllPCom4Combo(banco, cliente, cliente.getCodTabelaPreco(codTabPrecoSelec, true), codClassPed, codFilial, codPromotor,haProdBloqueado);
	}
	
}
