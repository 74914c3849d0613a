/*
 * Shows a searchable list of items passed in the launching intent (styled text under "LISTA",
 * plain HTML strings under "LISTA_STRING") and returns the user's choice. Both lists are merged
 * into `result` by `filtrar`, which gives every row its index in the combined lists, or -1 for an
 * optional select-all row at the top. The adapter draws those rows. In single mode a row tap
 * returns that index at once. In multiple mode, taps toggle keys in the `checked` map, which the
 * save button returns. `buscar` jumps to the first item starting with the typed text instead of
 * filtering.
 */
package br.com.calleria.widget;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.TextViewCustom;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

public class PesquisaWidget_v2 extends FrmJanelaCustomizada {

	private EditText editPesquisa;
	private ListView listView;
	private ImageButton btnRemoverPesquisa;
	private ImageButton btnFiltra;
	private ImageButton btnPesquisar;
	private RegistroAdapter adapter;
	private LinearLayout llyButtons;
	/**
	 * Rows currently shown, rebuilt by filtrar; the adapter and the search read positions straight
	 * from it.
	 */
	private ArrayList<ListaRegistros> result;

	private ArrayList<Spanned> lista;
	private ArrayList<String> listaS;
	private FloatingActionButton btnSalvar;
	private FloatingActionButton btnCancelar;
	/**
	 * Combined-list indices to pre-mark when the screen opens in multiple mode; an absent extra
	 * becomes an empty list.
	 */
	ArrayList<Integer> opcoesMarcadas;

	private int selectedIndex;

	/**
	 * True after filtrar and false after buscar; getView passes the search text to the text
	 * styling only while it is true.
	 */
	boolean filtrar;
	private boolean multiple;
	private boolean temMarcarTodos;
	/**
	 * Marked items keyed and valued by the string form of their combined-list index, e.g. item 3
	 * is stored as "3" -> "3"; this map is the "SELECTED" result.
	 */
	HashMap<String, String> checked = new HashMap<String, String>();
	private static final String CHAVE_RESULT_RESULT_VEIO_DAQUI = "PESQUISA_WIDGET";
	/**
	 * Drives the checkbox of row 0 in getView; it is cleared by a new filter or by toggling any
	 * single item.
	 */
	private boolean selecioanarTodosMarcado = false;
	/**
	 * One handler serves the touch listeners of every row, so removing its callbacks cancels
	 * pending updates for all rows.
	 */
	final Handler handler = new Handler();

	/**
	 * Callers use this to tell a single-choice result from this screen apart from other results,
	 * since the tap handler adds this marker extra.
	 */
	public static boolean resultVeioAPartirDaPesquisaWidget(Intent intent) {
		return intent != null && intent.getBooleanExtra(CHAVE_RESULT_RESULT_VEIO_DAQUI, false);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// função para carregar o view
		final String titulo = getIntent().getExtras().getString("TITULO");
		final String letra = getIntent().getExtras().getString("LETRA");
		// -1 when absent; it is used both as the initial list position and as the row to highlight
		// in getView.
		selectedIndex = getIntent().getExtras().getInt("INDEX", -1);

		try {
			multiple = getIntent().getExtras().getBoolean("MULTIPLE");
		} catch (Exception ex) {
			multiple = false;
		}
		try {
			temMarcarTodos = getIntent().getExtras().getBoolean("MARCARTODOS");
		} catch (Exception ex) {
			temMarcarTodos = false;
		}

		try {
			opcoesMarcadas = getIntent().getExtras().getIntegerArrayList("OPCOES_MARCADAS");
		} catch (Exception ex) {
			opcoesMarcadas = new ArrayList<>();
		}
		if (opcoesMarcadas == null)
			opcoesMarcadas = new ArrayList<>();


		((TextView) super.findViewById(R.id.JanelaCustomizada_titulo)).setText(titulo);
		((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_help2_icone);

		setContentView(R.layout.widget_pesquisar_v2);

		// Each list is read only if its key exists, so a caller may send one, both or neither;
		// both null gives an empty list apart from the optional select-all row.
		lista = getIntent().getExtras().containsKey("LISTA") ? (ArrayList<Spanned>) getIntent().getExtras().getSerializable("LISTA") : null;
		listaS = getIntent().getExtras().containsKey("LISTA_STRING") ? (ArrayList<String>) getIntent().getExtras().getSerializable("LISTA_STRING") : null;

		result = new ArrayList<ListaRegistros>();

		adapter = new RegistroAdapter(this);

		editPesquisa = (EditText) findViewById(R.id.WidgetPesquisar_editPesquisa);
		editPesquisa.setHint("Insira um" + letra + " " + titulo + " aqui!");
		btnRemoverPesquisa = (ImageButton) findViewById(R.id.WidgetPesquisar_btnRemoverPesquisa);
		btnFiltra = (ImageButton) findViewById(R.id.WidgetPesquisar_btnFiltra);
		btnPesquisar = (ImageButton) findViewById(R.id.WidgetPesquisar_btnPesquisa);
		listView = (ListView) findViewById(R.id.WidgetPesquisar_listClientes);
		llyButtons = (LinearLayout) findViewById(R.id.WidgetPesquisar_llyButtons);
		btnSalvar = (FloatingActionButton) findViewById(R.id.WidgetPesquisar_btnSalvar);
		btnCancelar = (FloatingActionButton) findViewById(R.id.WidgetPesquisar_btnCancelar);

		// The save and cancel buttons exist only for multiple choice; in single mode a row tap
		// closes the screen.
		if (multiple) {
			llyButtons.setVisibility(View.VISIBLE);
			btnCancelar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel still reports RESULT_OK but attaches no intent, so no "SELECTED" map
					// reaches the caller.
					setResult(Activity.RESULT_OK);
					finish();
				}
			});

			btnSalvar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("SELECTED", checked);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});

		} else llyButtons.setVisibility(View.GONE);

		// Keeps the clear button visible only while the search field has text.
		editPesquisa.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (editPesquisa.getText().length() > 0)
					btnRemoverPesquisa.setVisibility(View.VISIBLE);
				else
					btnRemoverPesquisa.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btnRemoverPesquisa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editPesquisa.setText("");
			}
		});

		btnFiltra.setOnClickListener(new View.OnClickListener() {
			// filtra a lista usando o texto do editPesquisa
			@Override
			public void onClick(View v) {
                // A new filter can hide rows, so the select-all box starts unchecked again.
                selecioanarTodosMarcado = false;
				filtrar();
			}
		});

		btnPesquisar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buscar();
			}
		});

		listView.setAdapter(adapter);
		listView.setSelection(selectedIndex);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// The first filtrar runs with an empty search field, so result holds every item; only then
		// can pre-marked indices be matched against rows.
		filtrar();

		if (multiple) {
			for (ListaRegistros registro : result) {
				if (opcoesMarcadas.contains(registro.index)) {
					// The one-argument overload only adds keys, so pre-marking ignores the
					// configured maximum and never toggles an item off.
					adapter.setCheckedItem(registro.index);
				}
			}
		}

	}

	/**
	 * Empties result, adds the select-all row when enabled, then adds each item whose upper-cased
	 * text contains the upper-cased search text, or every item when the field is empty.
	 */
	private void filtrar() {
		filtrar = true;
		result.clear();
		int cont = 0;

		if (temMarcarTodos) {
			ListaRegistros registros = new ListaRegistros();
			registros.setIndex(-1);
			registros.setResult(Html.fromHtml(getString(R.string.textMarcarTodosWidgetPesquisa)));
			result.add(registros);
		}


		if (lista != null) {
			for (Spanned item : lista) {
				if (editPesquisa.getText() != null && editPesquisa.getText().length() > 0) {
					if (item.toString().toUpperCase().contains(editPesquisa.getText().toString().toUpperCase())) {
						ListaRegistros registros = new ListaRegistros();
						registros.setIndex(cont);
						registros.setResult(item);
						result.add(registros);
					}
					// cont advances for rejected items too, so each row keeps its position in the
					// full combined list. Example: lista = [Ana, Bia, Carla] and text "bi" gives
					// one row with index 1.
					cont++;
				} else {
					ListaRegistros registros = new ListaRegistros();
					registros.setIndex(cont);
					registros.setResult(item);
					result.add(registros);
					cont++;
				}
			}
		}

		// Plain strings continue the count after the styled items, so with three styled items the
		// first string gets index 3.
		if (listaS != null) {
			for (String item : listaS) {
				if (editPesquisa.getText() != null && editPesquisa.getText().length() > 0) {
					if (item.toUpperCase().contains(editPesquisa.getText().toString().toUpperCase())) {
						ListaRegistros registros = new ListaRegistros();
						registros.setIndex(cont);
						registros.setResult(item);
						result.add(registros);
					}
					cont++;
				} else {
					ListaRegistros registros = new ListaRegistros();
					registros.setIndex(cont);
					registros.setResult(item);
					result.add(registros);
					cont++;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Finds the first item whose upper-cased text starts with the search text, converts its
	 * combined index to a visible row and scrolls there; with no visible match it shows an alert
	 * and clears the field.
	 */
	public void buscar() {
		filtrar = false;

		boolean achou = false;
		String auxProcurado = editPesquisa.getText().toString().toUpperCase();
		// Start value only; it is replaced whenever a prefix match is found.
		int index = listView.getSelectedItemPosition();

		if (lista != null) {
			int comparador;
			for (int i = 0; i < lista.size(); i++) {
				String lista_cliente = lista.get(i).toString().toUpperCase();
				// An item shorter than the search text cannot start with it, so it is counted as
				// sorting before the text.
				if (lista_cliente.length() >= auxProcurado.length()) {
					comparador = lista_cliente.substring(0, auxProcurado.length()).compareTo(auxProcurado);
				} else {
					comparador = -1;
				}
				if (comparador == 0) {
					index = i;
					achou = true;
					break;
				}
			}
		}

		if (listaS != null) {
			int comparador;
			for (int i = 0; i < listaS.size(); i++) {
				String lista_cliente = listaS.get(i).toUpperCase();
				if (lista_cliente.length() >= auxProcurado.length()) {
					comparador = lista_cliente.substring(0, auxProcurado.length()).compareTo(auxProcurado);
				} else {
					comparador = -1;
				}
				if (comparador == 0) {
					// Strings come after the styled items in the combined numbering, so the string
					// at i = 2 behind five styled items is index 7.
					index = (lista != null ? lista.size() : 0) + i;
					achou = true;
					break;
				} else if (comparador < 0) {
					continue;
				} else {
					break;
				}
			}
		}

		// A match can be hidden by an earlier filter; posicaoNaLista then returns -1 and the
		// search counts as failing.
		if (achou) {
			index = posicaoNaLista(index);
			achou = index >= 0;
		}

		if (achou) {
			listView.setSelection(index);
		} else {
			new AlertDialog.Builder(this)
					.setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado)
					.setTitle(R.string.tituloAlertInformacao)
					.setPositiveButton("Ok", null)
					.create()
					.show();

			editPesquisa.setText("");
		}
	}

	/**
	 * Maps a combined-list index to its row in result by linear scan, e.g. index 1 is row 1 when
	 * the select-all row occupies row 0; -1 when absent.
	 */
	private int posicaoNaLista(int indiceOriginal) {
		for (int p = 0; p < result.size(); p++) {
			if (result.get(p).getIndex() == indiceOriginal)
				return p;
		}
		return -1;
	}

	/**
	 * Rows are looked up in result by position, so getItem and getItemId are not used for lookups.
	 */
	class RegistroAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private CheckBox checkBox;

		public RegistroAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}


		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Toggles an item: an existing key is removed and its box unchecked. A new key is refused
		 * with a toast once the map already holds more than the configured maximum.
		 */
		public void setCheckedItem(int position, CheckBox checkBox) {
			if (checked.containsKey(String.valueOf(position))) {
				checked.remove(String.valueOf(position));
				if (checkBox != null)
					checkBox.setChecked(false);
			} else {
				if (checked.size() > Utilitarios.getParametros().getNumeroMaximoItensMarcadosWidgetPesquisa()) {
					Toast.makeText(PesquisaWidget_v2.this, getString(R.string.mensagemNumeroMaximodeItensMarcadoWidgetPesquisa), Toast.LENGTH_SHORT).show();
				} else {
					checked.put(String.valueOf(position), String.valueOf(position));
					if (checkBox != null)
						checkBox.setChecked(true);
				}
			}
		}

		/**
		 * Adds without toggling or limit checks; calling it twice for the same index leaves one
		 * entry.
		 */
		public void setCheckedItem(int position) {
			if (checked.containsKey(String.valueOf(position))) {
			} else {
				checked.put(String.valueOf(position), String.valueOf(position));
			}
		}

		public void setUnCheckedItem(int position) {
			if (checked.containsKey(String.valueOf(position)))
				checked.remove(String.valueOf(position));
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {


			View list;

			// Even and odd positions use different item layouts, giving alternating rows; a new
			// view is inflated on each call.
			if (position % 2 == 0) {
				list = inflater.inflate(R.layout.widget_pesquisar_item_v2_par, null);
			} else {
				list = inflater.inflate(R.layout.widget_pesquisar_item_v2, null);

			}

			Object valor = result.get(position).getResult();

			// Only String values lose their red font tags here; styled values are left as they
			// are.
			if (position == selectedIndex) {
				LinearLayout b = (LinearLayout) list.findViewById(R.id.WidgetPesquisarItem_listItemLlyContainer);
				b.setBackgroundColor(getResources().getColor(R.color.barra_titulo_final));

				if (valor instanceof String) {
					valor = valor.toString().replace("<font color='red'>", "").replace("</font>", "");
				}
			}

			final TextView text = (TextView) list.findViewById(R.id.WidgetPesquisarItem_listItemTextView);

			if (valor instanceof Spanned) {
				if (filtrar) {
					TextViewCustom.AlterarCorFundo(valor.toString(), text, editPesquisa.getText().toString(), false);
				} else {
					TextViewCustom.AlterarCorFundo(valor.toString(), text, "", false);
				}
			} else {
				// Plain strings are parsed as HTML, so entries in "LISTA_STRING" may carry markup.
				text.setText(Html.fromHtml((String) valor, Html.FROM_HTML_MODE_COMPACT));
			}

			checkBox = (CheckBox) list.findViewById(R.id.WidgetPesquisarItem_listItemCheckBox);

			if (!multiple) {
				checkBox.setVisibility(View.GONE);
				text.setPadding(0, 0, 0, 0);
			} else {
				checkBox.setVisibility(View.VISIBLE);

				// Row 0 follows the select-all flag; other rows are checked when their combined
				// index is a key in the map.
				if (position == 0 && selecioanarTodosMarcado) {
					checkBox.setChecked(true);
				} else {
					if (checked.containsKey(String.valueOf(result.get(position).index)))
						checkBox.setChecked(true);
					else
						checkBox.setChecked(false);
				}

			}

			//Modo para colocar cor quando clicar
			{
				LinearLayout b = (LinearLayout) list.findViewById(R.id.WidgetPesquisarItem_listItemLlyContainer);

				final Object valor_ = valor;
				// Press feedback: after 50 ms the grey font tag is stripped from String values.
				// Cancel or hover exit drops pending updates and re-renders the stored value as
				// HTML.
				b.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_CANCEL ||
								event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
							handler.removeCallbacksAndMessages(null);
							text.setText(Html.fromHtml(valor_.toString()));
						} else {
							// run() is executed with delay of 50ms
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									Object valor = valor_;

									if (valor instanceof String) {
										valor = valor.toString().replace("<font color='#bebebe'>", "").replace("</font>", "");
										text.setText(Html.fromHtml((String) valor, Html.FROM_HTML_MODE_COMPACT));
									}
								}
							}, 50L);
						}

						// Returning false leaves the event unconsumed, so the click listener below
						// still fires.
						return false;
					}
				});

				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!multiple) {
							Intent intent = new Intent();
							// Returns the combined-list index, not the row position, so the caller
							// can index its own list even after filtering; result code 1 is used
							// here.
							intent.putExtra("INDEX", result.get(position).getIndex());
							intent.putExtra(CHAVE_RESULT_RESULT_VEIO_DAQUI, true);
							setResult(1, intent);
							finish();
						} else {
							if (temMarcarTodos && position == 0) {
								// Marking all visible rows at once is refused when the row count
								// exceeds the configured maximum.
								if (result.size() > Utilitarios.getParametros().getNumeroMaximoItensMarcadosWidgetPesquisa()) {
									AlertDialogCreator.AlertErro(PesquisaWidget_v2.this, getString(R.string.mensagemMarcarTodosMaiorNumeroMaximoWidgetPesquisa));
									return;
								} else {
									CheckBox chk = (CheckBox) v.findViewById(R.id.WidgetPesquisarItem_listItemCheckBox);
									// This local boolean hides the checked map inside this block;
									// the adapter methods called below still use the map.
									boolean checked = chk.isChecked();
									chk.setChecked(!checked);
									selecioanarTodosMarcado = !checked;
									// Starts at row 1 to skip the select-all row and touches only
									// the rows left by the current filter.
									for (int i = 1; i < result.size(); i++) {
										if (checked)
											setUnCheckedItem(result.get(i).getIndex());
										else
											setCheckedItem(result.get(i).getIndex());
									}
									adapter.notifyDataSetChanged();
								}

							} else {
								if (temMarcarTodos)
									selecioanarTodosMarcado = false;
								CheckBox chk = (CheckBox) v.findViewById(R.id.WidgetPesquisarItem_listItemCheckBox);
								adapter.setCheckedItem(result.get(position).getIndex(), chk);

								// After a single toggle the list is redrawn so row 0 shows the
								// cleared select-all flag; when the item ended unchecked, row 0's
								// key is also removed from the map.
								if (temMarcarTodos) {
									if (!chk.isChecked()) {
										adapter.setUnCheckedItem(result.get(0).getIndex());
									}
									adapter.notifyDataSetChanged();
								}
							}

						}
					}
				});
			}

			return list;
		}
	}

	/**
	 * One visible row: index is the position in the combined lists, -1 for the select-all row, and
	 * result is either Spanned or an HTML String.
	 */
	class ListaRegistros {

		int index;
		Object result;

		public Object getResult() {
			return result;
		}

		public int getIndex() {
			return index;
		}

		public void setResult(Object result) {
			this.result = result;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}
}
