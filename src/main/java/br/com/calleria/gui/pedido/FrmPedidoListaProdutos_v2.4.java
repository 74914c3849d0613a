package br.com.calleria.gui.pedido;

import android.app.TabActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetSpinner;
import java.util.List;

/**
 * Order product list split into tabs for commercial policies 3 to 6, earlier orders and the
 * catalogue. Each tab is added only when its data has rows, so tab positions depend on the data.
 * This one instance receives item-selected, click and item-click events for all tabs, so handlers
 * have to tell views apart by the view itself, not by tab index.
 */
public class FrmPedidoListaProdutos_v2 extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener{
	public BancoDeDados banco;

	// - Tabs
	// -- Pcom5 --
	public Cursor[] cProdutosPCom5;

	public ClienteBase cliente;
	private Cursor[] cProdutosPcom4;
	private Cursor[] cProdutosPCom6;
	private Cursor cGruposPcom4;
	private Cursor cGruposPcom5Combo;
	private Cursor cGruposPcom6Combo;
	private Cursor cGruposProdutos3;
	private Cursor cProdutosProximoPedido;
	public String numeroPedido;
	/**
	 * Set from the first PCOM6 group row when that tab is built. It stays null if the tab is not
	 * created.
	 */
	private String codBonificacaoAtual;
	/**
	 * Set from the first PCOM5 group row together with tipoProMixCasadaAtual. Both stay null if
	 * the PCOM5 tab is not created.
	 */
	private String codDescProMixCasadaAtual;
	private String tipoProMixCasadaAtual;

	// - 3 -
	private EditText editPesquisaProdutosPCom3;
	private EditText editPesquisaProdutosPCom4;
	private EditText editPesquisaProdutosPCom5;
	private EditText editPesquisaProdutosPCom6;
	// pcom4
	private EditText editQuantidadePcom4;
	// - Componentes
	// -- Pedidos Anteriores --
	private ListView listPedidosAnteriores;
	/**
	 * Filled only when the previous-orders parameter is enabled.
	 */
	private List<Object[]> listaSpinnerPedidosAnteriores;
	// - 3 -
	private RecyclerView listProdutosPCom3;
	private RecyclerView listProdutosPCom4;
	// - 5 -
	private RecyclerView listProdutosPCom5;
	// - 6 -
	private ListView listProdutosPCom6;
	// - Catalogo -
	private ListView listProdutosProximoPedido;
	private ProgressBar progressBarPcom3;
	private ProgressBar progressBarPcom4;
	private ProgressBar progressBarPcom5;
	private WidgetSpinner spnPedidosAnteriores;
	private WidgetSpinner spnGruposProdutosPCom3;
	private WidgetSpinner spnGruposProdutosPCom4;
	private WidgetSpinner spnGruposProdutosPCom5;
	private WidgetSpinner spnGruposProdutosPCom6;
	private TextView textToastSpinnerPedidosAnteriores;
	private TextView textPcom5Cor1Mix;
	private TextView textPcom5Cor2Mix;
	private TextView textPcom5Valor;
	private TextView textPcom5Qtd;
	private Toast toastPedidosAnteriores;
	private ImageButton btnRemoverFiltroPCom3;
	private ImageButton btnRemoverFiltroPCom4;
	private ImageButton btnRemoverFiltroPCom5;
	private ImageButton btnRemoverFiltroPCom6;
	private ImageButton btnGruposProdutosPcom4;
	// - 5 -
	private ImageButton btnGruposProdutosPcom5;
	// - 6 -
	private ImageButton btnGruposProdutosPcom6;
	// - 4 -
	private ImageButton btnAdicionarPcom4;
	private ImageButton btnTodosOuNadaPcom4;
	// - Mix Casada Pcom5 -
	private LinearLayout llytPcom5Cor1Mix;
	private LinearLayout llytPcom5Cor2Mix;
	private LinearLayout llytPcom5Cor22Mix;

	// - Métodos
	private void tabPesquisaPedidos(){
		// When this parameter is off, no previous-orders tab is built and all its fields remain
		// null. Handlers must allow for that.
		if(Utilitarios.getParametros().isExibirPesquisarPedidosNaListaDeProdutos()){
			listaSpinnerPedidosAnteriores = Pedidos.getUltimosPedidos(banco, cliente.getCodCliente(), numeroPedido);
			// Uses isEmpty directly, so getUltimosPedidos must return a list, never null. With no
			// earlier orders for this client, the tab is skipped and the spinner, toast and list
			// fields stay null.
			if(!listaSpinnerPedidosAnteriores.isEmpty()){
				TabHost.TabSpec tab = getTabHost().newTabSpec("Pesquisar Pedidos")
				.setIndicator("Pesquisar Pedidos", getResources().getDrawable(R.drawable.ic_pesquisar_pedidos))
				.setContent(R.id.FrmPedidoListaProdutos_llytPedidosAnteriores);
				spnPedidosAnteriores = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnPedidosAnteriores);
				carregarGrupoPedidosAntigos();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with no parent, so layout params on the root element of this layout are
				// not applied. The view is only used as the toast's content.
				View layout = inflater.inflate(R.layout.frm_pedido_lista_produtos_toast_spinner_pedidos_anteriores, null);
				textToastSpinnerPedidosAnteriores = (TextView)layout.findViewById(R.id.FrmPedidoListaProdutos_textToastSpinnerPedidosAnteriores);
				// Built once and kept in a field so the same long toast and its text view can be
				// reused for the previous-orders spinner.
				toastPedidosAnteriores = new Toast(this);
				toastPedidosAnteriores.setDuration(Toast.LENGTH_LONG);
				toastPedidosAnteriores.setView(layout);
				listPedidosAnteriores = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listPedidosAnteriores);
				spnPedidosAnteriores.setOnItemSelectedListener(this);
				ImageButton button = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnInformacoesPedidosAnteriores);
				button.setOnClickListener(this);
				getTabHost().addTab(tab);
			}
		}
	}
	// - Produtos do Próximo Pedido -
	private void tabProdutosProximoPedido(){
		// The catalogue tab appears only when the next-order product cursor has rows. The cursor
		// must already be loaded, since it is not null-checked.
		if(cProdutosProximoPedido.getCount()>0){
			TabHost.TabSpec tab = getTabHost().newTabSpec("Catálogo")
			.setIndicator("Catálogo", getResources().getDrawable(R.drawable.ic_catalogo))
			.setContent(R.id.FrmPedidoListaProdutos_llytProdutosProximoPedido);
			listProdutosProximoPedido = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosProximoPedido);
			carregarListaProdutosProximoPedido();
			listProdutosProximoPedido.setOnItemClickListener(this);
			getTabHost().addTab(tab);
		}
	}

	// - 6. Tab PCOM6 -
	private void tabPcom6(){
		if(cGruposPcom6Combo.getCount()>0){
			TabHost.TabSpec tab = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial6())
			.setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial6(), getResources().getDrawable(R.drawable.ic_pcom6))
			.setContent(R.id.FrmPedidoListaProdutos_llytPCom6);
			ImageButton btnPesquisaProdutosPCom6 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom6);
			ImageButton btnFiltraProdutosPCom6 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom6);
			// One cursor slot per PCOM6 group row. Slots start null until filled.
			cProdutosPCom6 = new Cursor[cGruposPcom6Combo.getCount()];
			editPesquisaProdutosPCom6 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom6);
			listProdutosPCom6 = (ListView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom6);
			listProdutosPCom6.setOnItemClickListener(this);
			spnGruposProdutosPCom6 = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom6);
			spnGruposProdutosPCom6.setOnItemSelectedListener(this);
			btnGruposProdutosPcom6 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom6);
			btnGruposProdutosPcom6.setOnClickListener(this);
			// Carrega os grupos de produtos da PCOM6
			carregarGruposProdutosPCom6Combo();
			// Put the cursor back on its first row, wherever loading the combo left it. The count
			// check above guarantees that row exists. The first group's CODBONIFICACAO becomes the
			// current bonus code, and getColumnIndexOrThrow throws IllegalArgumentException if the
			// column is absent.
			cGruposPcom6Combo.moveToFirst();
			codBonificacaoAtual = cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO"));
			btnPesquisaProdutosPCom6.setOnClickListener(this);
			btnFiltraProdutosPCom6.setOnClickListener(this);
			btnRemoverFiltroPCom6 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom6);
			btnRemoverFiltroPCom6.setOnClickListener(this);
			btnRemoverFiltroPCom6.setVisibility(View.GONE);
			// Keeps the remove-filter button in step with the search text: visible only while it
			// holds at least one character. It starts hidden above.
			editPesquisaProdutosPCom6.addTextChangedListener(new TextWatcher() {
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(editPesquisaProdutosPCom6.getText().length()>0){
						btnRemoverFiltroPCom6.setVisibility(View.VISIBLE);
					} else{
						btnRemoverFiltroPCom6.setVisibility(View.GONE);
					}
				}
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void afterTextChanged(Editable s) {}
			});
			getTabHost().addTab(tab);
		}
	}

	// - 5. Tab PCOM5 -
	private void tabPcom5(){
		if(cGruposPcom5Combo.getCount()>0){
			// - Abas
			ImageButton btnPesquisaProdutosPCom5 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom5);
			ImageButton btnFiltraProdutosPCom5 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom5);
			TabHost.TabSpec tab = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial5())
			.setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial5(), getResources().getDrawable(R.drawable.ic_tab_pcom5))
			.setContent(R.id.FrmPedidoListaProdutos_llytPCom5);
			// One cursor slot per group row, sized once from the group count. Slots start null
			// until a group's products are loaded.
			cProdutosPCom5 = new Cursor[cGruposPcom5Combo.getCount()];
			listProdutosPCom5 = (RecyclerView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom5);
			DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
			// Divider height is 1dp converted to pixels and rounded. Density 0.75 gives 1 px, 1.5
			// gives 2 px and 3.0 gives 3 px. A vertical DividerItemDecoration uses the drawable's
			// height and spans the row, so the width of 1 has no visible effect.
			gd.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1));
			divider.setDrawable(gd);
			listProdutosPCom5.setLayoutManager(new LinearLayoutManager(this));
			listProdutosPCom5.addItemDecoration(divider);
			llytPcom5Cor1Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor1Mix);
			llytPcom5Cor2Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor2Mix);
			llytPcom5Cor22Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor22Mix);
			editPesquisaProdutosPCom5 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom5);
			textPcom5Cor1Mix = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Cor1Mix);
			textPcom5Cor2Mix = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Cor2Mix);
			textPcom5Valor = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Valor);
			textPcom5Qtd = (TextView)findViewById(R.id.FrmPedidoListaProdutos_textPcom5Qtd);
			spnGruposProdutosPCom5 = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom5);
			btnGruposProdutosPcom5 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom5);
			carregarGruposProdutosPCom5Combo();
			spnGruposProdutosPCom5.setOnItemSelectedListener(this);
			progressBarPcom5 = (ProgressBar)findViewById(R.id.FrmPedidoListaProdutos_progressBarPCom5);
			// As in PCOM6, go back to the first group row after the combo is loaded. The first
			// group sets both the current mix code and its TIPO.
			cGruposPcom5Combo.moveToFirst();
			codDescProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
			tipoProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("TIPO"));
			btnPesquisaProdutosPCom5.setOnClickListener(this);
			btnFiltraProdutosPCom5.setOnClickListener(this);
			btnRemoverFiltroPCom5 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom5);
			btnRemoverFiltroPCom5.setOnClickListener(this);
			btnRemoverFiltroPCom5.setVisibility(View.GONE);
			// Same rule as the other tabs: the remove-filter button is shown only while there is
			// search text.
			editPesquisaProdutosPCom5.addTextChangedListener(new TextWatcher() {
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(editPesquisaProdutosPCom5.getText().length()>0){
						btnRemoverFiltroPCom5.setVisibility(View.VISIBLE);
					} else{
						btnRemoverFiltroPCom5.setVisibility(View.GONE);
					}
				}
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void afterTextChanged(Editable s) {}
			});
			// - Adiciona a tab
			getTabHost().addTab(tab);
		}
	}

	// - 4. Tab PCOM4 -
	private void tabPcom4(){
		if(cGruposPcom4.getCount()>0){
			// - Objetos
			editPesquisaProdutosPCom4 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom4);
			ImageButton btnPesquisaProdutosPCom4 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom4);
			ImageButton btnFiltraProdutosPCom4 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom4);
			btnAdicionarPcom4 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom4_btnAdicionar);
			editQuantidadePcom4 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_pcom4_editQuantidade);
			// - Abas
			TabHost.TabSpec tab = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial4())
			.setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial4(), getResources().getDrawable(R.drawable.ic_tab_pcom4))
			.setContent(R.id.FrmPedidoListaProdutos_llytPCom4);
			// One cursor slot per PCOM4 group row. Slots start null until filled.
			cProdutosPcom4 = new Cursor[cGruposPcom4.getCount()];
			listProdutosPCom4 = (RecyclerView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4);
			DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
			gd.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1));
			divider.setDrawable(gd);
			listProdutosPCom4.setLayoutManager(new LinearLayoutManager(this));
			listProdutosPCom4.addItemDecoration(divider);
			progressBarPcom4 = (ProgressBar)findViewById(R.id.FrmPedidoListaProdutos_progressBarPCom4);
			spnGruposProdutosPCom4 = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom4);
			btnGruposProdutosPcom4 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom4);
			btnGruposProdutosPcom4.setOnClickListener(this);
			carregarGruposProdutosPCom4();
			spnGruposProdutosPCom4.setOnItemSelectedListener(this);
			// This tab is added before its remaining listeners and footer are set up. Everything
			// still runs in this same call, so the setup is complete before the user can reach the
			// tab.
			getTabHost().addTab(tab);
			// - Botão de Removerfiltro(pesquisa)
			btnRemoverFiltroPCom4 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom4);
			btnRemoverFiltroPCom4.setOnClickListener(this);
			btnAdicionarPcom4.setOnClickListener(this);
			editQuantidadePcom4.setOnClickListener(this);
			int tamanhoQuantidadeListaProdutos = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
			// A value of 0 keeps the width from the layout file. Any other value replaces the
			// field's layout params with a width in pixels, which also drops margins, weight and
			// gravity set in XML.
			if(tamanhoQuantidadeListaProdutos!=0){
				editQuantidadePcom4.setLayoutParams(new LinearLayout.LayoutParams(tamanhoQuantidadeListaProdutos, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// Quantity starts empty whenever the tab is built.
			editQuantidadePcom4.setText("");
			// - Adiciona rodapé
			LinearLayout llyt1 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom4_LlytAdicionarDireto0);
			LinearLayout llyt2 = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_pcom4_LlytAdicionarDireto1);
			rodapeInclusaoEmLote(llyt1, llyt2);
			btnTodosOuNadaPcom4 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_pcom4_todosOuNada);
			btnTodosOuNadaPcom4.setOnClickListener(this);
			btnPesquisaProdutosPCom4.setOnClickListener(this);
			btnFiltraProdutosPCom4.setOnClickListener(this);
			// The remove-filter button is shown only while the search text is non-empty.
			editPesquisaProdutosPCom4.addTextChangedListener(new TextWatcher() {
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(editPesquisaProdutosPCom4.getText().length()>0){
						btnRemoverFiltroPCom4.setVisibility(View.VISIBLE);
					} else{
						btnRemoverFiltroPCom4.setVisibility(View.GONE);
					}
				}
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void afterTextChanged(Editable s) {}
			});
		}
	}

	// - 3. Tab PCOM3 -
	private void tabPcom3(){
		spnGruposProdutosPCom3 = (WidgetSpinner)findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom3);
		spnGruposProdutosPCom3.setOnItemSelectedListener(this);
		// Unlike the other policy tabs, this tab needs at least two group rows; with one row or
		// none it is never added. The spinner lookup and listener above run either way, so
		// spnGruposProdutosPCom3 is set even when the tab is missing.
		if(cGruposProdutos3.getCount()>1){
			ImageButton btnPesquisaProdutosPCom3 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom3);
			ImageButton btnFiltraProdutosPCom3 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom3);
			TabHost.TabSpec tab = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial3())
			.setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial3(), getResources().getDrawable(R.drawable.ic_tab_pcom3))
			.setContent(R.id.FrmPedidoListaProdutos_llytPCom3);
			carregarGruposProdutosPCom3();
			listProdutosPCom3 = (RecyclerView)findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom3);
			DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(ContextCompat.getColor(this, R.color.divider_lista_produtos));
			gd.setSize(1, Math.round(getResources().getDisplayMetrics().density * 1));
			divider.setDrawable(gd);
			listProdutosPCom3.setLayoutManager(new LinearLayoutManager(this));
			listProdutosPCom3.addItemDecoration(divider);
			editPesquisaProdutosPCom3 = (EditText)findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom3);
			progressBarPcom3 = (ProgressBar)findViewById(R.id.FrmPedidoListaProdutos_progressBarPCom3);
			// Both product loads run after the list and progress bar fields are assigned above.
			// Before that, those fields are null.
			carregarListaProdutosPcom3();
			carregarListaProdutosPcom3Cursor(false);
			// - Listeners
			btnPesquisaProdutosPCom3.setOnClickListener(this);
			btnFiltraProdutosPCom3.setOnClickListener(this);
			// - Botão de Removerfiltro(pesquisa)
			btnRemoverFiltroPCom3 = (ImageButton)findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom3);
			btnRemoverFiltroPCom3.setOnClickListener(this);
			btnRemoverFiltroPCom3.setVisibility(View.GONE);
			// Remove-filter button visibility follows the search text, as in the other policy
			// tabs.
			editPesquisaProdutosPCom3.addTextChangedListener(new TextWatcher() {
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(editPesquisaProdutosPCom3.getText().length()>0){
						btnRemoverFiltroPCom3.setVisibility(View.VISIBLE);
					} else{
						btnRemoverFiltroPCom3.setVisibility(View.GONE);
					}
				}
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void afterTextChanged(Editable s) {}
			});
			getTabHost().addTab(tab);
		}
	}

}
