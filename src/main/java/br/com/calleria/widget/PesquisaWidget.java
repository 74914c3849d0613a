/*
 * An activity that lets the user search and pick from items passed in the launching intent, as
 * Spanned ("LISTA") or String ("LISTA_STRING"). onCreate reads the extras, wires up the views and
 * calls filtrar. filtrar rebuilds the shared result list, pairing each shown item with its
 * position in the two source lists joined end to end, and RegistroAdapter draws rows from it. In
 * single mode a tap finishes with that source index. In multiple mode taps toggle keys in the
 * shared checked map, which the save button returns. buscar scrolls to a match instead of
 * filtering.
 */
package br.com.calleria.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.TextViewCustom;

import java.util.ArrayList;
import java.util.HashMap;

public class PesquisaWidget extends FrmJanelaCustomizada {

	/**
	 * Extra set to true on every result this activity returns, so callers can tell its results
	 * apart through resultVeioAPartirDaPesquisaWidget.
	 */
	private static final String CHAVE_RESULT_RESULT_VEIO_DAQUI = "PESQUISA_WIDGET";

	@SuppressWarnings("unchecked")
	private ArrayList<Spanned> lista;

	@SuppressWarnings("unchecked")
	private ArrayList<String> listaS;

	private EditText editPesquisa;
	private ListView listView;
	private ImageButton btnRemoverPesquisa;
	private ImageButton btnPesquisar;
	/**
	 * True after filtrar and false after buscar; getView uses it to decide whether Spanned rows
	 * highlight the current search text.
	 */
	boolean filtrar;
	private ArrayList<ListaRegistros> result;
	private RegistroAdapter adapter;
	private boolean multiple;
	private LinearLayout llyButtons;
	private Button btnSalvar;
	private Button btnCancelar;
	private boolean temMarcarTodos;

	/**
	 * Adapter position drawn with the highlight background, read from the "INDEX" extra, with -1
	 * when none is given.
	 */
	private int selectedIndex;

	/**
	 * Makes the mark-all row at position 0 show as checked. It is cleared by the filter button and
	 * by toggling any other row.
	 */
	private boolean selecioanarTodosMarcado = false;

	/**
	 * Keys and values are both the text form of source indexes, not adapter positions, so checks
	 * survive refiltering. The save button returns this map.
	 */
	HashMap<String, String> checked = new HashMap<String, String>();

	/**
	 * Source indexes to pre-check, applied once after the first filtrar.
	 */
	ArrayList<Integer> opcoesMarcadas;

	private ImageButton btnFiltra;

	// Handler to perform some actions after a delay !!
	final Handler handler = new Handler();

	/**
	 * Returns false for a null intent or when the extra is missing.
	 */
	public static boolean resultVeioAPartirDaPesquisaWidget(Intent data) {
		return null != data ? data.getBooleanExtra(CHAVE_RESULT_RESULT_VEIO_DAQUI, false) : false;
	}

	// ------------------------------------------------------------------//

	class RegistroAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private CheckBox checkBox;

		public RegistroAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Counts the filtered rows plus the mark-all row when there is one.
			return result.size();
		}

		@Override
		public Object getItem(int index) {
			// Rows read result directly, so item lookup and ids are not used.
			return null;
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		/**
		 * Toggles a source index in checked. The limit is checked before adding, with size greater
		 * than the maximum, so with a maximum of 5 an add still goes through at size 5, giving 6
		 * entries, and is refused at 6. The checkbox may be null.
		 */
		public void setCheckedItem(int position, CheckBox checkBox) {
			if (checked.containsKey(String.valueOf(position))) {
				// Remove
				checked.remove(String.valueOf(position));
				if (null != checkBox)
					checkBox.setChecked(false);
			} else {
				// Adiciona
				if (checked.size() > Utilitarios.getParametros().getNumeroMaximoItensMarcadosWidgetPesquisa()) {
					Toast.makeText(PesquisaWidget.this,
							getString(R.string.mensagemNumeroMaximodeItensMarcadoWidgetPesquisa), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				checked.put(String.valueOf(position), String.valueOf(position));
				if (null != checkBox)
					checkBox.setChecked(true);
			}

		}

		/**
		 * Adds with no limit and no checkbox change; used by mark-all and by preselection.
		 */
		public void setCheckedItem(int position) {
			if (checked.containsKey(String.valueOf(position))) {
				return;
			}
			checked.put(String.valueOf(position), String.valueOf(position));
		}

		/**
		 * Does nothing when the index is not present.
		 */
		public void setUnCheckedItem(int position) {
			if (checked.containsKey(String.valueOf(position))) {
				checked.remove(String.valueOf(position));
			}
		}

		public HashMap<String, String> getCheckedItems() {
			return checked;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Recycled views keep the previous row's state, so every step below resets the
			// background, text and checkbox.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.widget_pesquisar_item, null);
			}

			Object valor = result.get(position).getResult();

			// The highlighted row also strips red font tags from String values.
			if (position == selectedIndex) {
				convertView.setBackgroundColor(getResources().getColor(R.color.barra_titulo_final));

				if (valor instanceof String)
					valor = valor.toString().replace("<font color='red'>", "").replace("</font>", "");
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.preto));
			}

			final Object valor_ = valor;

			final TextView text = (TextView) convertView.findViewById(R.id.WidgetPesquisarItem_listItemTextView);

			// Spanned values go through TextViewCustom.AlterarCorFundo with the search text only
			// when the last action was filtrar. String values are parsed as HTML.
			if (valor_ instanceof Spanned) {
				if (filtrar)
					TextViewCustom.AlterarCorFundo(valor_.toString(), (TextView) text, editPesquisa.getText()
							.toString(), false);
				else
					TextViewCustom.AlterarCorFundo(valor_.toString(), (TextView) text, "", false);
			} else {
				text.setText(Html.fromHtml((String) valor_, 63));
			}

			checkBox = (CheckBox) convertView.findViewById(R.id.WidgetPesquisarItem_listItemCheckBox);
			if (!(multiple)) {
				checkBox.setVisibility(View.GONE);
				text.setPadding(0, 0, 0, 0);
			} else {
				checkBox.setVisibility(View.VISIBLE);

				// Row 0 shows as checked while the mark-all flag is on. Other rows look up their
				// source index in checked.
				if (position == 0 && selecioanarTodosMarcado) {
					checkBox.setChecked(true);
				} else {
					boolean containsKey = checked.containsKey(String.valueOf(result.get(position).getIndex()));

					if (containsKey)
						checkBox.setChecked(true);
					else
						checkBox.setChecked(false);
				}

			}

			LinearLayout convertView2 = (LinearLayout) convertView
					.findViewById(R.id.WidgetPesquisarItem_listItemLlyContainer);

			// On cancel or hover exit, pending callbacks are dropped and the text is restored. Any
			// other touch strips grey font tags from String values after 50 ms. Returning false
			// lets the click listener still fire.
			convertView2.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					if ((arg1.getAction() == MotionEvent.ACTION_CANCEL)
							|| (arg1.getAction() == MotionEvent.ACTION_HOVER_EXIT)) {
						// Restores the original text
						handler.removeCallbacksAndMessages(null);
						text.setText(Html.fromHtml(valor_.toString()));
					} else
						handler.postDelayed(new Runnable(){
							@Override
							public void run() {
								if (valor_ instanceof String) {
									String valor = valor_.toString().replace("<font color='#bebebe'>", "")
											.replace("</font>", "");
									text.setText(Html.fromHtml(valor, 63));
								}
							}
						}, 50);

					return false;
				}
			});

			convertView2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					// Single mode returns the source index under "INDEX" along with the marker
					// extra, using RESULT_FIRST_USER, and closes.
					if (!(multiple)) {
						Intent data = new Intent();
						data.putExtra("INDEX", result.get(position).getIndex());
						data.putExtra(CHAVE_RESULT_RESULT_VEIO_DAQUI, true);
						setResult(RESULT_FIRST_USER, data);
						finish();
					} else {
						if (temMarcarTodos) {
							// The mark-all row is refused when result.size() exceeds the maximum.
							// That size includes the mark-all row, so with a maximum of 10, ten
							// items plus the row make 11 and are refused. Otherwise it flips its
							// box and sets or clears every other shown row through the unlimited
							// setters.
							if (position == 0) {
								if (result.size() > Utilitarios.getParametros()
										.getNumeroMaximoItensMarcadosWidgetPesquisa()) {

									Toast.makeText(
											PesquisaWidget.this,
											getString(R.string.mensagemMarcarTodosMaiorNumeroMaximoWidgetPesquisa),
											Toast.LENGTH_SHORT).show();
									return;
								}

								CheckBox checkBox2 = (CheckBox) v
										.findViewById(R.id.WidgetPesquisarItem_listItemCheckBox);
								boolean isChecked = checkBox2.isChecked();
								checkBox2.setChecked(!isChecked);
								selecioanarTodosMarcado = !isChecked;
								int size = result.size();
								for (int i = 1; i < size; i++) {
									if (!isChecked)
										adapter.setCheckedItem(result.get(i).getIndex());
									else
										adapter.setUnCheckedItem(result.get(i).getIndex());
								}
								adapter.notifyDataSetChanged();
							} else {
								// Toggling any other row clears the mark-all flag. If the row ends
								// up unchecked, the mark-all row's key (-1) is also removed.
								if (selecioanarTodosMarcado)
									selecioanarTodosMarcado = false;

								CheckBox checkBox = (CheckBox) v
										.findViewById(R.id.WidgetPesquisarItem_listItemCheckBox);
								adapter.setCheckedItem(result.get(position).getIndex(), checkBox);
								if (!checkBox.isChecked()) {
									if (temMarcarTodos)
										adapter.setUnCheckedItem(result.get(0).getIndex());
								}
								adapter.notifyDataSetChanged();
							}
						} else {
							// Without mark-all, the checkbox is updated directly, so no data-set
							// refresh is made.
							CheckBox checkBox = (CheckBox) v.findViewById(R.id.WidgetPesquisarItem_listItemCheckBox);
							adapter.setCheckedItem(result.get(position).getIndex(), checkBox);
						}

					}

				}
			});

			return convertView;
		}

	}

	// ------------------------------------------------------------------//

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent must carry extras, because every read below calls getExtras()
		// directly.
		String tituloEntidade = getIntent().getExtras().getString("TITULO");
		String letraEntidade = getIntent().getExtras().getString("LETRA");
		selectedIndex = getIntent().getExtras().getInt("INDEX", -1);

		// getBoolean gives false when the key is missing, and the catch keeps the same default.
		try {
			multiple = (getIntent().getExtras().getBoolean("MULTIPLE"));
		} catch (Exception ex) {
			multiple = false;
		}

		try {
			temMarcarTodos = (getIntent().getExtras().getBoolean("MARCARTODOS"));
		} catch (Exception ex) {
			temMarcarTodos = false;
		}

		try {
			opcoesMarcadas = getIntent().getExtras().getIntegerArrayList("OPCOES_MARCADAS");
			if (null == opcoesMarcadas)
				opcoesMarcadas = new ArrayList<Integer>();
		} catch (Exception ex) {
			opcoesMarcadas = new ArrayList<Integer>();
		}

		TextView titulo = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);

		titulo.setText(tituloEntidade);
		((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_help2_icone);

		setContentView(R.layout.widget_pesquisar);
		// Either list may be absent. LISTA items take the lower source indexes and LISTA_STRING
		// items follow them.
		if (getIntent().getExtras().containsKey("LISTA"))
			lista = (ArrayList<Spanned>) getIntent().getExtras().getSerializable("LISTA");
		else
			lista = null;

		if (getIntent().getExtras().containsKey("LISTA_STRING"))
			listaS = (ArrayList<String>) getIntent().getExtras().getSerializable("LISTA_STRING");
		else
			listaS = null;

		result = new ArrayList<ListaRegistros>();

		adapter = new RegistroAdapter(PesquisaWidget.this);

		editPesquisa = (EditText) findViewById(R.id.WidgetPesquisar_editPesquisa);
		editPesquisa.setHint("Insira um" + letraEntidade + " " + tituloEntidade + " aqui!");
		btnRemoverPesquisa = (ImageButton) findViewById(R.id.WidgetPesquisar_btnRemoverPesquisa);
		btnFiltra = (ImageButton) findViewById(R.id.WidgetPesquisar_btnFiltra);
		btnPesquisar = (ImageButton) findViewById(R.id.WidgetPesquisar_btnPesquisa);
		listView = (ListView) findViewById(R.id.WidgetPesquisar_listClientes);

		llyButtons = (LinearLayout) findViewById(R.id.WidgetPesquisar_llyButtons);

		btnSalvar = (Button) findViewById(R.id.WidgetPesquisar_btnSalvar);
		btnCancelar = (Button) findViewById(R.id.WidgetPesquisar_btnCancelar);

		// The save/cancel bar appears only with mark-all. Cancel returns RESULT_OK with no data,
		// and save returns the checked map under "SELECTED".
		if (temMarcarTodos) {
			llyButtons.setVisibility(View.VISIBLE);
			btnCancelar.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					setResult(RESULT_OK);
					finish();
				}
			});

			btnSalvar.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("SELECTED", checked);
					setResult(RESULT_OK, data);
					finish();
				}
			});
		} else {
			llyButtons.setVisibility(View.GONE);
		}

		editPesquisa.addTextChangedListener(new TextWatcher(){

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (editPesquisa.getText().length() > 0) {
					btnRemoverPesquisa.setVisibility(View.VISIBLE);
				} else {
					btnRemoverPesquisa.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		btnRemoverPesquisa.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				editPesquisa.setText("");
			}
		});

		// Filtering clears the mark-all flag because the set of shown rows changes.
		btnFiltra.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				selecioanarTodosMarcado = false;
				filtrar();
			}
		});

		btnPesquisar.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				buscar();
			}
		});

		listView.setAdapter(adapter);
		listView.setSelection(selectedIndex);

		// Both listeners are empty; row taps are handled by the per-row click listener set in
		// getView.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			}
		});

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// With an empty search this fills result with every item. It must run before the
		// preselection loop, which walks result.
		filtrar();

		// Preselection uses the unlimited setter, so the number of pre-checked items is not
		// capped.
		if (multiple) {
			for (ListaRegistros listaRegistros : result) {
				if (opcoesMarcadas.contains(listaRegistros.getIndex())) {
					adapter.setCheckedItem(listaRegistros.getIndex());
				}
			}
		}
	}

	/**
	 * Rebuilds result with a case-insensitive substring match, or with every item when the search
	 * is empty. index counts every source item, matched or not. For example, with three LISTA
	 * items and LISTA_STRING ["ab","cd"], searching "c" keeps "cd" with index 4. String items are
	 * matched on their raw text, markup included.
	 */
	private void filtrar() {
		filtrar = true;
		result.clear();

		int index = 0;

		// The mark-all row always takes position 0 with index -1.
		if (temMarcarTodos) {
			ListaRegistros registro = new ListaRegistros();
			registro.setIndex(-1);
			registro.setResult(Html.fromHtml(getString(R.string.textMarcarTodosWidgetPesquisa)));
			result.add(registro);
		}
		if (null != lista) {
			for (Spanned equipLocalDataModel : lista) {
				if (null != editPesquisa.getText() && editPesquisa.getText().length() > 0) {
					if (equipLocalDataModel.toString().toUpperCase()
							.contains(editPesquisa.getText().toString().toUpperCase())) {
						ListaRegistros registro = new ListaRegistros();
						registro.setIndex(index);
						registro.setResult(equipLocalDataModel);
						result.add(registro);
					}
				} else {
					ListaRegistros registro = new ListaRegistros();
					registro.setIndex(index);
					registro.setResult(equipLocalDataModel);
					result.add(registro);
				}

				index++;
			}
		}

		if (null != listaS) {
			for (String string : listaS) {
				if (null != editPesquisa.getText() && editPesquisa.getText().length() > 0) {
					if (string.toUpperCase().contains(editPesquisa.getText().toString().toUpperCase())) {
						ListaRegistros registro = new ListaRegistros();
						registro.setIndex(index);
						registro.setResult(string);
						result.add(registro);
					}
				} else {
					ListaRegistros registro = new ListaRegistros();
					registro.setIndex(index);
					registro.setResult(string);
					result.add(registro);
				}
				index++;
			}
		}

		adapter.notifyDataSetChanged();

	}

	/**
	 * Finds the first matching item in each list without filtering. A match in LISTA_STRING
	 * replaces one found in LISTA: with LISTA ["xa"], LISTA_STRING ["ya"] and "A", the result is
	 * 1. An empty search matches the first item.
	 */
	public void buscar() {
		boolean respostaEncontroDados = false;

		filtrar = false;
		String palavra = editPesquisa.getText().toString().toUpperCase();
		int Selecanada = listView.getSelectedItemPosition();

		if (lista != null) {
			for (int i = 0; i < lista.size(); i++) {
				if (lista.get(i).toString().toUpperCase().contains(palavra)) {
					Selecanada = i;
					respostaEncontroDados = true;
					break;
				}
			}
		}

		if (listaS != null) {
			for (int i = 0; i < listaS.size(); i++) {
				if (listaS.get(i).toUpperCase().contains(palavra)) {
					// Offsets by the LISTA size so the index matches the joined numbering used in
					// filtrar.
					Selecanada = (lista != null ? lista.size() : 0) + i;
					respostaEncontroDados = true;
					break;
				}
			}
		}

		// Turns the source index into an adapter position. A match hidden by the current filter
		// gives -1, which is handled like no match: a dialog appears and the search text is
		// cleared.
		if (respostaEncontroDados) {
			Selecanada = posicaoNoAdapter(Selecanada);
			respostaEncontroDados = Selecanada >= 0;
		}

		if (respostaEncontroDados) {
			listView.setSelection(Selecanada);
		} else {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado).setTitle(R.string.tituloAlertInformacao)
					.setPositiveButton("Ok", null).create().show();
			editPesquisa.setText("");
		}
	}

	/**
	 * Linear scan over result; returns -1 when no row holds that source index.
	 */
	private int posicaoNoAdapter(int indiceOrigem) {
		for (int p = 0; p < result.size(); p++) {
			if (result.get(p).getIndex() == indiceOrigem)
				return p;
		}
		return -1;
	}

	/**
	 * The Class ListaRegistros.
	 */
	class ListaRegistros {
		Object result;
		int index;

		/**
		 * Gets the result.
		 * 
		 * @return the result
		 */
		public Object getResult() {
			return result;
		}

		/**
		 * Gets the index.
		 * 
		 * @return the index
		 */
		public int getIndex() {
			return index;
		}

		/**
		 * Sets the result.
		 * 
		 * @param result
		 *            the new result
		 */
		public void setResult(Object result) {
			this.result = result;
		}

		/**
		 * Sets the index.
		 * 
		 * @param index
		 *            the new index
		 */
		public void setIndex(int index) {
			this.index = index;
		}
	}

}
