package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Produtos;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetSpinner;
import java.util.List;

/*
 * Order screen product list, with one tab for each commercial policy level.
 */
public class FrmPedidoListaProdutos extends TabActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView				listProdutosPCom2;
	private ListView				listProdutosPCom3;
	private ListView				listProdutosPCom6;
	private EditText				editPesquisaProdutosPCom2;
	private EditText				editPesquisaProdutosPCom3;
	private EditText				editPesquisaProdutosPCom6;

	private WidgetSpinner			spnGruposProdutosPCom2;
	private WidgetSpinner			spnGruposProdutosPCom3;
	private WidgetSpinner			spnGruposProdutosPCom6;
	private ImageButton				btnGruposProdutosPcom6;
	private ImageButton				btnRemoverFiltroPCom2;
	private ImageButton				btnRemoverFiltroPCom3;
	private ImageButton				btnRemoverFiltroPCom6;

	private Cursor					cGruposPcom2;
	private Cursor					cGruposPcom6Combo;

	/**
	 * Each array holds one product cursor per group of its tab and is sized when the tab is built.
	 */
	private Cursor[]				cProdutosPcom2;
	private Cursor[]				cProdutosPcom4;
	private Cursor[]				cProdutosPCom5;
	private Cursor[]				cProdutosPCom6;
	private Cursor					cGruposProdutos3;
	private Cursor					cGruposPcom5Combo;

	private ListView				listProdutosPCom5;
	private ListView				listProdutosPCom4;
	private LinearLayout			llytPcom5Cor1Mix;
	private LinearLayout			llytPcom5Cor2Mix;
	private LinearLayout			llytPcom5Cor22Mix;
	private WidgetSpinner			spnGruposProdutosPCom5;
	private WidgetSpinner			spnGruposProdutosPCom4;
	private ImageButton				btnGruposProdutosPcom2;
	private ImageButton				btnGruposProdutosPcom5;
	private ImageButton				btnGruposProdutosPcom4;
	private ImageButton				btnRemoverFiltroPCom5;
	private ImageButton				btnRemoverFiltroPCom4;
	private ImageButton				btnAdicionarPcom4;
	private ImageButton				btnTodosOuNadaPcom4;
	private EditText				editPesquisaProdutosPCom5;
	private EditText				editPesquisaProdutosPCom4;
	private EditText				editQuantidadePcom4;
	private TextView				textPcom5Cor1Mix;
	private TextView				textPcom5Cor2Mix;
	private TextView				textPcom5Valor;
	private TextView				textPcom5Qtd;

	private String					codBonificacaoAtual;
	private String					codDescProMixCasadaAtual;
	private String					tipoProMixCasadaAtual;
	private Cursor					cGruposPcom4;

	private Produtos				produtos;

	private ImageButton				btnInfoMixComposto;
	private List<String>			listaMixCompostoAtual;

	/**
	 * Builds the policy 6 tab only when the combo cursor has rows. That cursor must already be
	 * loaded, because getCount() is called on it before anything else.
	 */
	private void tabPcom6() {
		if (cGruposPcom6Combo.getCount() > 0) {
			// The policy legend is used as both the tab tag and its visible label.
			TabHost.TabSpec tabPCom6 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial6()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial6(), this.getResources().getDrawable(R.drawable.ic_pcom6)).setContent(R.id.FrmPedidoListaProdutos_llytPCom6);
			ImageButton btnPesquisaProdutosPCom6 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom6);
			ImageButton btnFiltraProdutosPCom6 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom6);
			// One cursor slot per group row, so a group position maps straight to a slot. The
			// array starts full of nulls.
			cProdutosPCom6 = new Cursor[cGruposPcom6Combo.getCount()];
			editPesquisaProdutosPCom6 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom6);
			listProdutosPCom6 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom6);
			listProdutosPCom6.setOnItemClickListener(this);
			spnGruposProdutosPCom6 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom6);
			spnGruposProdutosPCom6.setOnItemSelectedListener(this);
			btnGruposProdutosPcom6 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom6);
			btnGruposProdutosPcom6.setOnClickListener(this);
			carregarGruposProdutosPCom6Combo();
			// The getCount() > 0 check guarantees a first row, so this move succeeds. Because it
			// runs after the load call, the read always starts from row 0.
			cGruposPcom6Combo.moveToFirst();
			// getColumnIndexOrThrow throws IllegalArgumentException if the query has no
			// CODBONIFICACAO column. The first group's code becomes the current one.
			codBonificacaoAtual = cGruposPcom6Combo.getString(cGruposPcom6Combo.getColumnIndexOrThrow("CODBONIFICACAO"));

			btnPesquisaProdutosPCom6.setOnClickListener(this);
			btnFiltraProdutosPCom6.setOnClickListener(this);
			btnRemoverFiltroPCom6 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom6);
			btnRemoverFiltroPCom6.setOnClickListener(this);
			// Starts hidden because the search field begins empty. The watcher below keeps the two
			// in step afterwards.
			btnRemoverFiltroPCom6.setVisibility(View.GONE);

			// The clear-search button is visible only while the search text is non-empty. The
			// field's own text is read, which matches s.
			editPesquisaProdutosPCom6.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int textLength = editPesquisaProdutosPCom6.getText().length();
					if (textLength > 0) {
						btnRemoverFiltroPCom6.setVisibility(View.VISIBLE);
					} else {
						btnRemoverFiltroPCom6.setVisibility(View.GONE);
					}
				}

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			});

			getTabHost().addTab(tabPCom6);
		}
	}

	/**
	 * Builds the policy 5 tab only when its combo cursor has rows. The cursor must be loaded
	 * before this call.
	 */
	private void tabPcom5() {
		if (cGruposPcom5Combo.getCount() > 0) {
			ImageButton btnPesquisaProdutosPCom5 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom5);
			ImageButton btnFiltraProdutosPCom5 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom5);

			TabHost.TabSpec tabPCom5 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial5()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial5(), this.getResources().getDrawable(R.drawable.ic_tab_pcom5)).setContent(R.id.FrmPedidoListaProdutos_llytPCom5);
			cProdutosPCom5 = new Cursor[cGruposPcom5Combo.getCount()];
			listProdutosPCom5 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom5);

			llytPcom5Cor1Mix = (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor1Mix);
			llytPcom5Cor2Mix = (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor2Mix);
			llytPcom5Cor22Mix = (LinearLayout)findViewById(R.id.FrmPedidoListaProdutos_llytPcom5Cor22Mix);

			editPesquisaProdutosPCom5 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom5);

			textPcom5Cor1Mix = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textPcom5Cor1Mix);
			textPcom5Cor2Mix = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textPcom5Cor2Mix);
			textPcom5Valor = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textPcom5Valor);
			textPcom5Qtd = (TextView) findViewById(R.id.FrmPedidoListaProdutos_textPcom5Qtd);

			spnGruposProdutosPCom5 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom5);
			btnGruposProdutosPcom5 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom5);

			carregarGruposProdutosPCom5Combo();

			spnGruposProdutosPCom5.setOnItemSelectedListener(this);
			listProdutosPCom5.setOnItemClickListener(this);

			// As in the policy 6 tab, the count check guarantees a first row, and the move runs
			// after the combo load so the read starts at row 0.
			cGruposPcom5Combo.moveToFirst();
			// The first group's code and type become the current selection. Either column missing
			// makes getColumnIndexOrThrow throw.
			codDescProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
			tipoProMixCasadaAtual = cGruposPcom5Combo.getString(cGruposPcom5Combo.getColumnIndexOrThrow("TIPO"));

			btnPesquisaProdutosPCom5.setOnClickListener(this);
			btnFiltraProdutosPCom5.setOnClickListener(this);
			btnRemoverFiltroPCom5 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom5);
			btnRemoverFiltroPCom5.setOnClickListener(this);
			btnRemoverFiltroPCom5.setVisibility(View.GONE);

			// Same rule as the other tabs: the clear button shows only while search text exists.
			editPesquisaProdutosPCom5.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int textLength = editPesquisaProdutosPCom5.getText().length();
					if (textLength > 0) {
						btnRemoverFiltroPCom5.setVisibility(View.VISIBLE);
					} else {
						btnRemoverFiltroPCom5.setVisibility(View.GONE);
					}
				}

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			});

			getTabHost().addTab(tabPCom5);
		}

	}

	/**
	 * Builds the policy 4 tab only when its group cursor has rows. This tab also carries a
	 * quantity field and add buttons.
	 */
	private void tabPcom4() {
		if (cGruposPcom4.getCount() > 0) {
			editPesquisaProdutosPCom4 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom4);

			ImageButton btnPesquisaProdutosPCom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom4);
			ImageButton btnFiltraProdutosPCom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom4);
			btnAdicionarPcom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom4_btnAdicionar);
			editQuantidadePcom4 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_pcom4_editQuantidade);
			TabHost.TabSpec tabPCom4 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial4()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial4(), this.getResources().getDrawable(R.drawable.ic_tab_pcom4)).setContent(R.id.FrmPedidoListaProdutos_llytPCom4);
			cProdutosPcom4 = new Cursor[cGruposPcom4.getCount()];
			listProdutosPCom4 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom4);
			spnGruposProdutosPCom4 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom4);
			btnGruposProdutosPcom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom4);
			btnGruposProdutosPcom4.setOnClickListener(this);
			carregarGruposProdutosPCom4();
			spnGruposProdutosPCom4.setOnItemSelectedListener(this);
			listProdutosPCom4.setOnItemClickListener(this);
			// Unlike the other tabs, this one is added before its remove-filter, add and quantity
			// controls are wired.
			getTabHost().addTab(tabPCom4);

			btnRemoverFiltroPCom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom4);
			btnRemoverFiltroPCom4.setOnClickListener(this);
			btnAdicionarPcom4.setOnClickListener(this);
			editQuantidadePcom4.setOnClickListener(this);

			int parametroTamanhoQuantidadeListaProdutos = Utilitarios.getParametros().getTamanhoQuantidadeListaProdutos();
			// A value of 0 keeps the layout's own width. Any other value becomes the quantity
			// field's width in pixels, for example 120 gives a 120-pixel field.
			if (parametroTamanhoQuantidadeListaProdutos != 0) {
				editQuantidadePcom4.setLayoutParams(new LinearLayout.LayoutParams(parametroTamanhoQuantidadeListaProdutos, LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			// The quantity field starts empty each time the tab is built.
			editQuantidadePcom4.setText("");

			rodapeInclusaoEmLote((LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_pcom4_LlytAdicionarDireto0), (LinearLayout) findViewById(R.id.FrmPedidoListaProdutos_pcom4_LlytAdicionarDireto1));

			btnTodosOuNadaPcom4 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_pcom4_todosOuNada);
			btnTodosOuNadaPcom4.setOnClickListener(this);

			btnPesquisaProdutosPCom4.setOnClickListener(this);
			btnFiltraProdutosPCom4.setOnClickListener(this);

			// Same visibility rule for the clear-search button on this tab.
			editPesquisaProdutosPCom4.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int textLength = editPesquisaProdutosPCom4.getText().length();
					if (textLength > 0) {
						btnRemoverFiltroPCom4.setVisibility(View.VISIBLE);
					} else {
						btnRemoverFiltroPCom4.setVisibility(View.GONE);
					}
				}

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			});
		}
	}

	/**
	 * Builds the policy 3 tab. Its products are loaded here, unlike the tabs that keep one cursor
	 * per group.
	 */
	private void tabPcom3() {

		// The spinner is looked up and given its listener even when the tab below is not added.
		spnGruposProdutosPCom3 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom3);
		spnGruposProdutosPCom3.setOnItemSelectedListener(this);

		// This tab needs more than one group row, unlike the other tabs, which need only one. With
		// a single row no tab is added, and the list and search fields below stay unset.
		if (cGruposProdutos3.getCount() > 1) {
			ImageButton btnPesquisaProdutosPCom3 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom3);
			ImageButton btnFiltraProdutosPCom3 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom3);

			TabHost.TabSpec tabPCom3 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial3()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial3(), this.getResources().getDrawable(R.drawable.ic_tab_pcom3)).setContent(R.id.FrmPedidoListaProdutos_llytPCom3);

			carregarGruposProdutosPCom3();

			listProdutosPCom3 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom3);
			editPesquisaProdutosPCom3 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom3);
			listProdutosPCom3.setOnItemClickListener(this);

			carregarListaProdutosPcom3();
			carregarListaProdutosPcom3Cursor(false);

			btnPesquisaProdutosPCom3.setOnClickListener(this);
			btnFiltraProdutosPCom3.setOnClickListener(this);
			btnRemoverFiltroPCom3 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom3);
			btnRemoverFiltroPCom3.setOnClickListener(this);
			btnRemoverFiltroPCom3.setVisibility(View.GONE);

			// Same visibility rule for the clear-search button on this tab.
			editPesquisaProdutosPCom3.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int textLength = editPesquisaProdutosPCom3.getText().length();
					if (textLength > 0) {
						btnRemoverFiltroPCom3.setVisibility(View.VISIBLE);
					} else {
						btnRemoverFiltroPCom3.setVisibility(View.GONE);
					}
				}

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			});

			getTabHost().addTab(tabPCom3);
		}

	}

	/**
	 * Builds the policy 2 tab only when its group cursor has rows. The info button lists the
	 * current composite mix entries.
	 */
	private void tabPcom2() {
		if (cGruposPcom2.getCount() > 0) {

			TabHost.TabSpec tabPCom2 = getTabHost().newTabSpec(Utilitarios.getParametros().getLegendaPoliticaComercial2()).setIndicator(Utilitarios.getParametros().getLegendaPoliticaComercial2(), this.getResources().getDrawable(R.drawable.ic_tab_pcom2)).setContent(R.id.FrmPedidoListaProdutos_llytPCom2);
			cProdutosPcom2 = new Cursor[cGruposPcom2.getCount()];
			listProdutosPCom2 = (ListView) findViewById(R.id.FrmPedidoListaProdutos_listProdutosPCom2);
			spnGruposProdutosPCom2 = (WidgetSpinner) findViewById(R.id.FrmPedidoListaProdutos_spnGruposProdutosPCom2);

			carregarGruposProdutosPCom2();
			spnGruposProdutosPCom2.setOnItemSelectedListener(this);
			btnGruposProdutosPcom2 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnGruposProdutosPCom2);
			listProdutosPCom2.setOnItemClickListener(this);
			btnInfoMixComposto = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnInfoMixComposto);
			btnInfoMixComposto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StringBuilder sb = new StringBuilder(getResources().getString(R.string.mensagemInformacaoSpinnerDescontosMixComposto));
					int contador = 0;
					// The list must be non-null when the button is tapped. An empty list shows
					// only the header message.
					for (String mixComposto: listaMixCompostoAtual) {
						sb.append(mixComposto);
						// The pre-increment puts the newline only between entries. For ["A","B"]
						// the text ends "A\nB" with no trailing newline. The first entry follows
						// the header string directly.
						if ( ++contador < listaMixCompostoAtual.size() ) {
							sb.append("\n");
						}
					}

					new AlertDialog.Builder(FrmPedidoListaProdutos.this).setTitle(R.string.tituloAlertInformacao).setMessage(sb.toString()).setPositiveButton("Ok", null).create().show();
				}
			});

			editPesquisaProdutosPCom2 = (EditText) findViewById(R.id.FrmPedidoListaProdutos_editPesquisaProdutosPCom2);

			ImageButton pesquisa = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnPesquisaProdutosPCom2);
			ImageButton limpaPesquisa = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnFiltraProdutosPCom2);

			pesquisa.setOnClickListener(this);
			limpaPesquisa.setOnClickListener(this);

			btnRemoverFiltroPCom2 = (ImageButton) findViewById(R.id.FrmPedidoListaProdutos_btnRemoverPesquisaPCom2);
			btnRemoverFiltroPCom2.setOnClickListener(this);
			btnRemoverFiltroPCom2.setVisibility(View.GONE);

			// Same visibility rule for the clear-search button on this tab.
			editPesquisaProdutosPCom2.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int textLength = editPesquisaProdutosPCom2.getText().length();
					if (textLength > 0) {
						btnRemoverFiltroPCom2.setVisibility(View.VISIBLE);
					} else {
						btnRemoverFiltroPCom2.setVisibility(View.GONE);
					}
				}

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			});

			getTabHost().addTab(tabPCom2);
		}
	}

}
