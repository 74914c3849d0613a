/*
 * Shows a price-table screen: a list of products whose prices come from a database query driven by
 * the chosen price table, payment term, product group, branch or order classification, and return
 * percentage. Each selector keeps an index into a cursor or list. Picking a value, either in a
 * dialog or in a selection activity whose result comes back through onActivityResult, updates that
 * index and calls atualizar. atualizar rebuilds the product cursor through carregarProdutosFiltro
 * and installs a new ProdutosAdapter. Search and filter work on that cursor, and tapping a row
 * opens a detail activity with codes read from the current cursor positions.
 */
package br.com.calleria.gui.utilitarios;

import android.app.AlertDialog;
import android.content.Context;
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
import br.com.calleria.bo.ClassificacaoPed;
import br.com.calleria.bo.Filial;
import br.com.calleria.bo.GruposProdutos;
import br.com.calleria.bo.PrazosPag;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.gui.utilitarios.TabelasPrecos.FrmTabelasPrecosProdutoDetalhe;
import br.com.calleria.util.AlertDialogCreator;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LayoutUtils;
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
 * Activity that listens to clicks on its own buttons and to selections on the product-group
 * spinner. The cursor fields are read back at the positions kept in the index fields below.
 */
public class FrmTabelasPrecosV2 extends FrmJanelaCustomizada implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * The three payment terms configured as extra price columns. A null entry hides its column in
	 * every row and sends zero charges to the product query.
	 */
	PrazoPagBase prazosPagBase1;
	PrazoPagBase prazosPagBase2;
	PrazoPagBase prazosPagBase3;
	/**
	 * Database handle shared by all queries on this screen, taken once in onCreate.
	 */
	private BancoDeDados banco;
	private EditText editPesquisarFiltrar;
	private ListView listTabelaPrecos;
	/**
	 * Product cursor behind the list. It stays null until the first carregarProdutosFiltro call
	 * and is replaced on each reload.
	 */
	private Cursor cProdutos;
	private WidgetSpinner spnGruposProdutos;
	private Cursor cGrupoProdutos;
	private Cursor cTabelaPreco;
	private Cursor cPrazos;
	private Cursor cFilial;
	private Cursor cClassificacaoPed;
	/**
	 * Selectable return percentages in ascending order. Their positions match the items of
	 * aRetorno, so eventoRetorno reads the chosen value by item index.
	 */
	private ArrayList<Double> listaPRetorno;
	/**
	 * Return percentage passed to the product query. It starts at the configured default and
	 * changes only through eventoRetorno.
	 */
	private double opRetorno;
	private ImageButton btnDefinirPrazoPag;
	private ImageButton btnDefinirTabelaPreco;
	private ImageButton btnDefinirFilial;
	private ImageButton btnRemoverFiltro;

	/**
	 * Prebuilt single-choice dialogs handed to the selection helper. Their listeners store the
	 * chosen index and reload the list.
	 */
	private AlertDialog aTabelaPreco;
	private AlertDialog aRetorno;
	private AlertDialog aPrazoPag;
	private AlertDialog aFilial;
	private AlertDialog aClassPed;

	/**
	 * Request codes that onActivityResult uses to send a selection activity's result back to the
	 * matching selector.
	 */
	private final int REQUEST_CODE_TABELAPRECO = 8001;
	private final int REQUEST_CODE_PRAZOSPAG = 8002;
	private final int REQUEST_CODE_FILIAL = 8003;
	private final int REQUEST_CODE_GRUPOPRODUTOS = 8004;
	private final int REQUEST_CODE_CLASSPED = 8005;

	/**
	 * Records how the list was produced. Only FILTRO with non-empty text makes ProdutosAdapter
	 * highlight matches in description, sub-description and code.
	 */
	public enum Acao
	{
		DEFAULT, BUSCA, FILTRO
	}

	/**
	 * Selected positions in the matching cursors. All start at the first entry; carregaPrazoPag
	 * recomputes indexPrazoPag from the configured default.
	 */
	private int indexTabelaPreco = 0;
	private int indexPrazoPag = 0;
	private int indexFilial = 0;
	private int indexClassPed = 0;
	private int indexGrupoProduto = 0;

	/**
	 * The order of steps matters: the buttons are looked up before the carrega methods attach
	 * listeners to them, and the cursors those methods open are positioned right after. The
	 * return-percentage dialog is then built from parameters, and the group listener is attached
	 * last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTituloJanela("Tabelas de Preços", R.drawable.ic_tabela_precos_icone);
		setContentView(R.layout.frm_tabelas_precos_v2);
		this.banco = BancoDeDados.getInstance(this);

		editPesquisarFiltrar = findViewById(R.id.FrmTabelasPrecos_editPesquisarFiltrar);
		ImageButton btnPesquisar = findViewById(R.id.FrmTabelasPrecos_btnPesquisar);
		ImageButton btnFiltrar = findViewById(R.id.FrmTabelasPrecos_btnFiltrar);
		// Hidden at start; the text watcher attached at the end of onCreate shows and hides it as
		// the field's content changes.
		btnRemoverFiltro = findViewById(R.id.FrmTabelasPrecos_btnRemoverFiltro);
		btnRemoverFiltro.setVisibility(View.GONE);

		// Each code comes from the parameters. A term that is not found leaves its base null,
		// which disables its extra column.
		prazosPagBase1 = PrazosPag.getByCodigo(banco, Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco1());
		prazosPagBase2 = PrazosPag.getByCodigo(banco, Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco2());
		prazosPagBase3 = PrazosPag.getByCodigo(banco, Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco3());

		// The charges of the three extra terms are fixed for the life of the screen and passed to
		// every product query. A missing term contributes 0.
		percentualEncargos1 = prazosPagBase1 != null ? prazosPagBase1.getEncargos() : 0;
		percentualEncargos2 = prazosPagBase2 != null ? prazosPagBase2.getEncargos() : 0;
		percentualEncargos3 = prazosPagBase3 != null ? prazosPagBase3.getEncargos() : 0;

		btnFiltrar.setOnClickListener(this);
		btnPesquisar.setOnClickListener(this);
		btnRemoverFiltro.setOnClickListener(this);

		listTabelaPrecos = findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos);
		btnDefinirPrazoPag = findViewById(R.id.FrmTabelasPrecos_btnDefinirPrazosPag);
		btnDefinirTabelaPreco = findViewById(R.id.FrmTabelasPrecos_btnDefinirTabelasPrecos);
		btnDefinirFilial = findViewById(R.id.FrmTabelasPrecos_btnDefinirFilial);
		spnGruposProdutos = findViewById(R.id.FrmTabelasPrecos_spnGruposProdutos);
		carregarTabelaPreco();
		carregaGrupoProduto();
		carregaPrazoPag();
		carregaFilial();
		atualizarEstoqueReservado();

		ImageButton btnDefinirRetorno = findViewById(R.id.FrmTabelasPrecos_btnDefinirRetorno);
		// Positions the payment-term and group cursors on the current selections so their rows can
		// be read before the first list load.
		cPrazos.moveToPosition(indexPrazoPag);
		cGrupoProdutos.moveToPosition(spnGruposProdutos.getSelectedItemPosition());
		spnGruposProdutos.findFocus();

		listaPRetorno = new ArrayList<>();
		double percentualDescontoRetorno = Utilitarios.getParametros().getPercentualDescontoRetorno();
		double percentualAcrescimoRetorno = Utilitarios.getParametros().getPercentualAcrescimoRetorno();
		double percentualDefaultRetorno = Utilitarios.getParametros().getPercentualDefaultRetorno();
		opRetorno = Utilitarios.getParametros().getPercentualDefaultRetorno();

		// When the discount and increase bounds are equal, no options are built: the list stays
		// empty and the return button is hidden below.
		if (percentualDescontoRetorno != percentualAcrescimoRetorno)
		{
			listaPRetorno.add(percentualDescontoRetorno);

			if (!listaPRetorno.contains(percentualDefaultRetorno))
			{
				listaPRetorno.add(percentualDefaultRetorno);
			}

			// Steps in whole numbers from the discount bound, rounded up, to the increase bound,
			// skipping values already present. Example: bounds -2.5 and 3 with default 0 add -2.5,
			// then 0, then -2, -1, 1, 2, 3. The check below finds 3 already there, and sorting
			// gives -2.5, -2, -1, 0, 1, 2, 3.
			for (double i=Math.ceil(percentualDescontoRetorno); i <= percentualAcrescimoRetorno; i++)
			{
				if (!listaPRetorno.contains(i))
				{
					listaPRetorno.add(i);
				}
			}

			// Adds a fractional increase bound that the whole-number loop stops short of. Example:
			// a bound of 3.5 is added after the loop ends at 3.
			if (!listaPRetorno.contains(percentualAcrescimoRetorno))
			{
				listaPRetorno.add(percentualAcrescimoRetorno);
			}
		}

		Comparator<Double> doubleComparator = new Comparator<Double>()
		{
			@Override
			public int compare(Double lhs, Double rhs)
			{
				return Double.compare(lhs, rhs);
			}
		};
		Collections.sort(listaPRetorno, doubleComparator);
		// opRetorno equals the default, which is added above whenever the list is non-empty, so
		// the search finds it. In the example list, default 0 is at position 3 and becomes the
		// pre-checked item.
		int position = Collections.binarySearch(listaPRetorno, opRetorno, doubleComparator);

		if (listaPRetorno.size() > 0)
		{
			Spanned[] spannedList = new Spanned[listaPRetorno.size()];
			int index = 0;
			for (double perc : listaPRetorno)
			{
				String stringFormatada;
				// Zero is shown with no color or sign. Positive values get one font color and a
				// leading plus; negative values get another color and no added plus.
				if (perc == 0)
				{
					stringFormatada = Formatter.nfPerc.format(perc) + "%";
				}
				else
				{
					stringFormatada =
							"<font color='"
									+ (perc > 0 ? "#32b2f0" +
									"'>" + "+" : "#fe6a6a" +
									"'>") + Formatter.nfPerc.format(perc) + "%</font>";
				}

				// Html.fromHtml turns the font tag into colored text for the dialog item.
				spannedList[index] = Html.fromHtml(stringFormatada);
				index++;
			}

			// The items keep the sorted order of listaPRetorno, so an item index maps straight to
			// its percentage.
			aRetorno = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPercentualRetorno).setSingleChoiceItems(spannedList, position,
					eventoRetorno).create();
			btnDefinirRetorno.setOnClickListener(this);
		}
		else
		{
			btnDefinirRetorno.setVisibility(View.GONE);
		}

		// Attached after carregaGrupoProduto has already set the initial spinner selection.
		spnGruposProdutos.setOnItemSelectedListener(this);

		ArrayList<Spanned> listaGrupos = GruposProdutos.listaGrupoProdutos(cGrupoProdutos);
		// The group selector calls the shared selection helper with no dialog and the index last
		// returned through onActivityResult. The result comes back under
		// REQUEST_CODE_GRUPOPRODUTOS.
		spnGruposProdutos.setRun(() -> WidgetCarregarAlertOuActivityDeSelecao.show(null, listaGrupos, null, REQUEST_CODE_GRUPOPRODUTOS,
				getResources().getString(R.string.cabecalhoSpinnerGrupoProdutos), "", FrmTabelasPrecosV2.this, indexGrupoProduto));

		// This parameter disables only the return-percentage button; the other selectors stay
		// usable.
		if (Utilitarios.getParametros().isDesabilitaTrocaPrazosTabelaPreco())
		{
			btnDefinirRetorno.setEnabled(false);
		}

		// Shows the clear button while the field has text and hides it once the field is empty.
		// This also happens when the code itself clears the field.
		editPesquisarFiltrar.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (editPesquisarFiltrar.getText().length() > 0)
				{
					btnRemoverFiltro.setVisibility(View.VISIBLE);
				}
				else
				{
					btnRemoverFiltro.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void afterTextChanged(Editable s) { }
		});
	}

	/**
	 * Opens the group cursor and binds its DESCRICAO column to the spinner. With more than one
	 * group, the parameter chooses position 0 or 1; with one group or none, the spinner keeps its
	 * default position.
	 */
	private void carregaGrupoProduto()
	{
		cGrupoProdutos = GruposProdutos.getAllTabelaPreco(banco);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cGrupoProdutos, new String[]{"DESCRICAO"},
				new int[]{android.R.id.text1});
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnGruposProdutos.setAdapter(adapter);
		if (adapter.getCount() > 1)
		{
			if (Utilitarios.getParametros().isExibeGrupoProdutoPrincipal())
			{
				spnGruposProdutos.setSelection(0);
			}
			else
			{
				spnGruposProdutos.setSelection(1);
			}
		}
	}

	private void carregarTabelaPreco()
	{
		// Builds the dialog and the button listener only when at least one table exists. The
		// pre-checked item is indexTabelaPreco, which is 0 when the screen is created.
		cTabelaPreco = new TabelasPrecos(banco).getCodigoAll();
		ArrayList<Spanned> listaTabelas = TabelasPrecos.listaTabelaPreco(cTabelaPreco);
		if (cTabelaPreco.moveToFirst())
		{
			aTabelaPreco = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerTabelaPrecos).setSingleChoiceItems(
					(CharSequence[]) listaTabelas.toArray(new Spanned[0]), indexTabelaPreco, eventoTabelaPreco).create();
			btnDefinirTabelaPreco.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					WidgetCarregarAlertOuActivityDeSelecao.show(null, listaTabelas, aTabelaPreco, REQUEST_CODE_TABELAPRECO, getResources().getString(
							R.string.cabecalhoSpinnerTabelaPrecos), "a", FrmTabelasPrecosV2.this, indexTabelaPreco);
				}
			});
			// Inside this branch the cursor has at least one row, so this makes the button
			// visible.
			btnDefinirTabelaPreco.setVisibility(cTabelaPreco.getCount() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Chooses the source for the branch selector from parameters. When per-product branches are
	 * off, the button is hidden. Otherwise it lists branches when isUsaFilial holds, or else order
	 * classifications when isUsaClassPedFilial holds. Each source has its own cursor, dialog and
	 * request code on the same button. When neither holds, the button keeps its layout state.
	 */
	private void carregaFilial()
	{
		if (Utilitarios.getParametros().isUsaFilialProduto())
		{
			if (Utilitarios.getParametros().isUsaFilial())
			{
				cFilial = Filial.getAll(banco);
				ArrayList<Spanned> listaFiliais = Filial.listaFilial(cFilial);
				// The dialog binds the cursor's DESCRICAO column, while the selection helper gets
				// the list built from the same cursor.
				aFilial = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerFilial).setSingleChoiceItems(cFilial, indexFilial,
						"DESCRICAO", eventoFilial).create();
				btnDefinirFilial.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						WidgetCarregarAlertOuActivityDeSelecao.show(null, listaFiliais, aFilial, REQUEST_CODE_FILIAL, getResources().getString(
								R.string.cabecalhoSpinnerFilial), "a", FrmTabelasPrecosV2.this, indexFilial);
					}
				});
			}
			else if (Utilitarios.getParametros().isUsaClassPedFilial())
			{
				cClassificacaoPed = new ClassificacaoPed(banco).getAll();
				ArrayList<Spanned> listaClassPed = ClassificacaoPed.listaClassPed(cClassificacaoPed);
				aClassPed = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerClassificacaoPedido).setSingleChoiceItems(cClassificacaoPed,
						indexClassPed, "DESCRICAO", eventoClassPed).create();
				btnDefinirFilial.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						WidgetCarregarAlertOuActivityDeSelecao.show(null, listaClassPed, aClassPed, REQUEST_CODE_CLASSPED, getResources().getString(
								R.string.cabecalhoSpinnerClassificacaoPedido), "a", FrmTabelasPrecosV2.this, indexClassPed);
					}
				});
				btnDefinirFilial.setVisibility(cClassificacaoPed.getCount() > 0 ? View.VISIBLE : View.GONE);
			}
		}
		else
		{
			btnDefinirFilial.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens all payment terms and sets indexPrazoPag to the row whose CODPRAZOPAG equals the
	 * configured default. It uses 0 when there is no default or no row matches. Example: if the
	 * default is in the third row, two misses are counted and the loop breaks with index 2.
	 */
	private void carregaPrazoPag()
	{
		PrazosPag prazosPag = new PrazosPag(banco);
		cPrazos = prazosPag.getAll();
		ArrayList<Spanned> listaPrazos = PrazosPag.listaPrazosPag(cPrazos);
		indexPrazoPag = 0;

		if (Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco() != null)
		{
			boolean achou = false;
			// The index grows only on non-matching rows, so after a break it equals the position
			// of the matching row.
			for (boolean tem = cPrazos.moveToFirst(); tem; tem = cPrazos.moveToNext())
			{
				if (cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG")).equals(Utilitarios.getParametros().getPrazoPagDefaultTabelaPreco()))
				{
					achou = true;
					break;
				}
				indexPrazoPag++;
			}

			// Sem prazo padrão na lista, volta para o primeiro
			if (!achou)
			{
				indexPrazoPag = 0;
			}
		}

		aPrazoPag = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerPrazoPagamento).setSingleChoiceItems(cPrazos, indexPrazoPag,
				"DESCRICAO", eventoPrazoPag).create();
		btnDefinirPrazoPag.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				WidgetCarregarAlertOuActivityDeSelecao.show(null, listaPrazos, aPrazoPag, REQUEST_CODE_PRAZOSPAG, getResources().getString(
						R.string.cabecalhoSpinnerPrazoPagamento), "", FrmTabelasPrecosV2.this, indexPrazoPag);
			}
		});
		// Hidden when no payment terms exist.
		btnDefinirPrazoPag.setVisibility(cPrazos.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Runs the reserved-stock update, with an empty code argument, while the wait cursor is shown.
	 * The Handler is created on the calling thread, so the posted update runs on that thread's
	 * queue while doInBackground just returns.
	 */
	private void atualizarEstoqueReservado()
	{
		new WidgetWaitCursor(FrmTabelasPrecosV2.this, new Handler(), false)
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Produtos.atualizarEstoqueReservado(banco, "");
					}
				});

				return null;
			}
		}.execute();
	}

	/**
	 * Dispatches by view id. Search and filter share the checks below and then branch. The return
	 * button opens the prebuilt dialog. The clear button empties the field without reloading the
	 * list.
	 */
	@Override
	public void onClick(View v)
	{
		if ((v.getId() == R.id.FrmTabelasPrecos_btnPesquisar) || (v.getId() == R.id.FrmTabelasPrecos_btnFiltrar))
		{
			// Search works on an already loaded, non-empty product list, and filter needs a list to
			// have been loaded. Without one, the user is asked to load it first.
			if ((cProdutos == null) || ((v.getId() == R.id.FrmTabelasPrecos_btnPesquisar) && (cProdutos.getCount() <= 0)))
			{
				new AlertDialog.Builder(FrmTabelasPrecosV2.this).setMessage("Não há produtos na lista, para preenchê-la clique em buscar!").setTitle(
						R.string.tituloAlertInformacao).setPositiveButton("Ok", null).create().show();
				return;
			}

			// Both actions reject text that Calculos.validarFiltroBusca refuses, before any length
			// check.
			if (!Calculos.validarFiltroBusca(editPesquisarFiltrar.getText().toString()))
			{
				new AlertDialog.Builder(FrmTabelasPrecosV2.this).setMessage(R.string.mensagemErrorCaracteresInvalidosPesquisaFiltro).setTitle(
						R.string.tituloAlertErrorCaracteresInvalidosPesquisaFiltro).setPositiveButton("Ok", null).create().show();
				return;
			}

			if (v.getId() == R.id.FrmTabelasPrecos_btnFiltrar)
			{
				int nroCaracteres = editPesquisarFiltrar.getText().toString().length();
				// An empty filter is allowed and reloads the full list; non-empty text shorter
				// than the configured minimum is refused. Example: with a minimum of 3, "ab" is
				// refused, while "" and "abc" go on.
				if ((nroCaracteres < Utilitarios.getParametros().getQuantidadeCaracteresFiltro()) && (nroCaracteres != 0))
				{
					String mensagem = getResources().getString(R.string.mensagemErrorMinimoCaracteresFiltro, String.valueOf(
							Utilitarios.getParametros().getQuantidadeCaracteresFiltro()));
					new AlertDialog.Builder(FrmTabelasPrecosV2.this).setMessage(mensagem).setTitle(R.string.tituloAlertErrorMinimoCaracteresFiltro).setPositiveButton(
							"Ok", null).create().show();
				}
				else
				{
					// Filtering queries the database again using the text, whereas searching only
					// moves the selection within the current list.
					carregarProdutosFiltro(editPesquisarFiltrar.getText().toString(), Acao.FILTRO);
				}
			}
			else if (v.getId() == R.id.FrmTabelasPrecos_btnPesquisar)
			{
				carregarProdutosBusca(editPesquisarFiltrar.getText().toString());
			}
		}
		else if (v.getId() == R.id.FrmTabelasPrecos_btnDefinirRetorno)
		{
			// aRetorno exists only when the return list is non-empty; otherwise this button is
			// hidden in onCreate.
			aRetorno.show();
		}
		else if (v.getId() == R.id.FrmTabelasPrecos_btnRemoverFiltro)
		{
			editPesquisarFiltrar.setText("");
		}
	}

	/**
	 * Reads the current selections from their cursors, runs the product query and replaces the
	 * list adapter. The moveToPosition calls also leave the cursors on the selected rows that
	 * onItemClickListTabelasPreco reads later.
	 */
	private void carregarProdutosFiltro(String filtro, final Acao acao)
	{
		Produtos produtos = new Produtos(banco);

		String codigoFilial = "";
		// The button's visibility reflects the choice carregaFilial made. The branch code
		// therefore stays empty unless a branch or classification selector is in use, and comes
		// from whichever of the two the parameters chose.
		if (btnDefinirFilial.getVisibility() == View.VISIBLE)
		{
			if (Utilitarios.getParametros().isUsaFilial() && (cFilial.getCount() > 0))
			{
				cFilial.moveToPosition(indexFilial);
				codigoFilial = cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL"));
			}
			else if (Utilitarios.getParametros().isUsaClassPedFilial())
			{
				cClassificacaoPed.moveToPosition(indexClassPed);
				codigoFilial = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODFILIAL"));
			}
		}

		cGrupoProdutos.moveToPosition(spnGruposProdutos.getSelectedItemPosition());
		cTabelaPreco.moveToPosition(indexTabelaPreco);
		cPrazos.moveToPosition(indexPrazoPag);

		String codTabelaPreco = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO"));
		String codGrupoProduto = cGrupoProdutos.getString(cGrupoProdutos.getColumnIndexOrThrow("CODGRUPOPRODUTO"));
		// ENCARGOS and COLUNA_PRECO of the chosen term go into the query with the three fixed
		// extra charges and opRetorno, and together they set the row prices.
		double encargos = cPrazos.getDouble(cPrazos.getColumnIndexOrThrow("ENCARGOS"));
		int colunaPreco = cPrazos.getInt(cPrazos.getColumnIndexOrThrow("COLUNA_PRECO"));

		cProdutos = produtos.getFrmTabelaPreco(codTabelaPreco, codGrupoProduto, encargos, percentualEncargos1,
				percentualEncargos2, percentualEncargos3, opRetorno, colunaPreco, codigoFilial, filtro, null, null);

		// A new adapter is built per load and carries acao and filtro so rows know whether to
		// highlight. DEFAULT loads pass a null filter, which the adapter does not compare because
		// the acao test comes first.
		listTabelaPrecos.setAdapter(new ProdutosAdapter(cProdutos, acao, filtro, this));
	}

	/**
	 * Moves the list selection to the first row whose upper-cased description starts with the
	 * upper-cased text. The scan stops at the first row whose prefix sorts after the text, so it
	 * finds a match only when rows are in ascending description order. Example: with rows "ABC"
	 * and "CAFE" and text "ca", row 0 compares "AB" to "CA" and moves on, and row 1 matches.
	 * Callers must ensure cProdutos is non-null and non-empty, as onClick does.
	 */
	public void carregarProdutosBusca(String filtro)
	{
		cProdutos.moveToFirst();
		filtro = filtro.toUpperCase();

		int itemPos = listTabelaPrecos.getSelectedItemPosition();
		String desc;
		int result;
		boolean achou = false;
		for (int i = 0; i < cProdutos.getCount(); i++)
		{
			desc = cProdutos.getString(cProdutos.getColumnIndexOrThrow("DESCRICAO")).toUpperCase();
			// A description shorter than the text cannot match. It is treated as sorting before
			// the text, so the scan moves on.
			if (desc.length() >= filtro.length())
			{
				result = desc.substring(0, filtro.length()).compareTo(filtro);
			}
			else
			{
				result = -1;
			}

			if (result < 0)
			{
				cProdutos.moveToNext();
			}
			else
			{
				if (result == 0)
				{
					itemPos = i;
					achou = true;
				}
				break;
			}
		}

		// When no match is found, an alert is shown and the field is cleared. Clearing it also
		// hides the clear button through the watcher.
		if (achou)
		{
			listTabelaPrecos.setSelection(itemPos);
		}
		else
		{
			new AlertDialog.Builder(FrmTabelasPrecosV2.this).setMessage(R.string.mensagemInformacaoNenhumRegistroLocalizado).setTitle(
					R.string.tituloAlertInformacaoNenhumRegistroLocalizado).setPositiveButton("Ok", null).create().show();
			editPesquisarFiltrar.setText("");
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{

	}

	/**
	 * Handles a change of product group by clearing the field and reloading. It acts only while
	 * this activity is the spinner's registered listener.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		if (spnGruposProdutos.getOnItemSelectedListener() == this)
		{
			editPesquisarFiltrar.setText("");
			atualizar();
		}
	}

	/**
	 * Reloads the product list with no filter and clears the field while the wait cursor is shown.
	 * As in atualizarEstoqueReservado, the work is posted to the Handler, so view changes happen
	 * on the thread that created it.
	 */
	public void atualizar()
	{
		new WidgetWaitCursor(FrmTabelasPrecosV2.this, new Handler(), false)
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						carregarProdutosFiltro(null, Acao.DEFAULT);
						editPesquisarFiltrar.setText("");
					}
				});

				return null;
			}
		}.execute();

	}

	/**
	 * Opens the detail screen for the tapped row. It passes codes read from the price-table,
	 * payment-term, branch and group cursors at their current positions, which the last
	 * carregarProdutosFiltro set. A fresh price-table query covers the case with no tables and
	 * shows an error instead.
	 */
	public void onItemClickListTabelasPreco(int position)
	{
		cProdutos.moveToPosition(position);
		TabelasPrecos tabelasPrecos = new TabelasPrecos(banco);
		if (tabelasPrecos.getCodigoAll().getCount() > 0)
		{
			Intent intent = new Intent(FrmTabelasPrecosV2.this, FrmTabelasPrecosProdutoDetalhe.class);
			Bundle bundle = new Bundle();
			bundle.putString("CODPRODUTO", cProdutos.getString(cProdutos.getColumnIndexOrThrow("CODPRODUTO")));
			bundle.putString("CODTABELAPRECO", cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("CODTABELAPRECO")));
			bundle.putString("CODPRAZOPAG", cPrazos.getString(cPrazos.getColumnIndexOrThrow("CODPRAZOPAG")));
			// The branch code follows the same parameter order as carregaFilial: the branch cursor
			// first, then the classification cursor, otherwise an empty code.
			if (Utilitarios.getParametros().isUsaFilial() && Utilitarios.getParametros().isUsaFilialProduto())
			{
				bundle.putString("CODFILIAL", cFilial.getString(cFilial.getColumnIndexOrThrow("CODFILIAL")));
			}
			else if (Utilitarios.getParametros().isUsaClassPedFilial() && Utilitarios.getParametros().isUsaFilialProduto())
			{
				bundle.putString("CODFILIAL", cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("CODFILIAL")));
			}
			else
			{
				bundle.putString("CODFILIAL", "");
			}
			bundle.putString("CODGRUPOPRODUTO", cGrupoProdutos.getString(cGrupoProdutos.getColumnIndexOrThrow("CODGRUPOPRODUTO")));
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else
		{
			AlertDialogCreator.AlertErro(this, R.string.mensagemErrorTabelaPreco);
		}
	}

	/**
	 * Inflates one legend row with a description, an icon and the main price. For tipo 0 it also
	 * colors the main price and shows the extra-term prices for the terms that exist. A color that
	 * Color.parseColor rejects is ignored, so the default color stays.
	 */
	private View getLegenda(LayoutInflater inflater, int tipo, String descricao, int icone, String preco, double preco1, double preco2,
			double preco3)
	{
		View view = inflater.inflate(R.layout.frm_tabelas_precos_alert_item, null);
		TextView textDescricaoLegenda = view.findViewById(R.id.FrmTabelasPrecos_alert_Item_textDescricaoLegenda);
		TextView textPreco = view.findViewById(R.id.FrmTabelasPrecos_alert_Item_textPreco);
		TextView textPreco1 = view.findViewById(R.id.FrmTabelasPrecos_alert_Item_textPreco1);
		TextView textPreco2 = view.findViewById(R.id.FrmTabelasPrecos_alert_Item_textPreco2);
		TextView textPreco3 = view.findViewById(R.id.FrmTabelasPrecos_alert_Item_textPreco3);
		ImageView img = view.findViewById(R.id.FrmTabelasPrecos_alert_Item_img);

		textDescricaoLegenda.setText(descricao);
		textPreco.setText(preco);
		img.setImageResource(icone);

		if (tipo == 0)
		{
			if (Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco().length() > 0)
			{
				try
				{
					textPreco.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco()));
				}
				catch (Exception ignored) { }
			}

			if (prazosPagBase1 != null)
			{
				textPreco1.setText(Formatter.nfMonetario.format(preco1));
				textPreco1.setVisibility(View.VISIBLE);
				try
				{
					textPreco1.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco1()));
				}
				catch (Exception ignored) { }
			}

			if (prazosPagBase2 != null)
			{
				textPreco2.setText(Formatter.nfMonetario.format(preco2));
				textPreco2.setVisibility(View.VISIBLE);
				try
				{
					textPreco2.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco2()));
				}
				catch (Exception ignored) { }
			}

			if (prazosPagBase3 != null)
			{
				textPreco3.setText(Formatter.nfMonetario.format(preco3));
				textPreco3.setVisibility(View.VISIBLE);
				try
				{
					textPreco3.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco3()));
				}
				catch (Exception ignored) { }
			}
		}

		return view;
	}

	/**
	 * Adapter that reads rows straight from the product cursor. getItem returns null and item ids
	 * are positions, so callers work through the position and the cursor.
	 */
	private class ProdutosAdapter extends BaseAdapter
	{
		private Cursor cursorProdutos;
		private Acao acao;
		private String filtro;
		private final Context context;
		private LayoutInflater inflater;

		ProdutosAdapter(Cursor cProdutos, Acao acao, String filtro, Context context)
		{
			cursorProdutos = cProdutos;
			this.acao = acao;
			this.filtro = filtro;
			this.context = context;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}


		@Override
		public int getCount()
		{
			// The count follows the cursor given at construction, so a new product cursor needs a
			// new adapter, which carregarProdutosFiltro creates.
			return cursorProdutos.getCount();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final View view;

			// Reuses a recycled row view when one is offered. Settings applied below to a reused
			// view stay unless they are set again for this row.
			if (convertView == null)
			{
				view = inflater.inflate(R.layout.frm_tabelas_precos_list_produtos_item_v2, null);
			}
			else
			{
				view = convertView;
			}

			// The cursor is shared by all rows, so it must be positioned before any column is
			// read.
			cursorProdutos.moveToPosition(position);

			TextView textDescricao = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textDescricao);
			TextView textSubDescricao = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textSubDescricao);
			TextView textCodigoProduto = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textCodigoProduto);
			TextView textPreco = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textPreco);
			TextView textPreco1 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textPreco1);
			TextView textPreco2 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textPreco2);
			TextView textPreco3 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textPreco3);
			TextView textEstoque = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_textEstoque);
			final ImageView imgIcone0 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone0);
			final ImageView imgIcone1 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone1);
			final ImageView imgIcone2 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone2);
			final ImageView imgIcone3 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone3);
			final ImageView imgIcone4 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone4);
			final ImageView imgIcone5 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone5);
			final ImageView imgIcone6 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone6);
			final ImageView imgIcone7 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone7);
			final ImageView imgIcone8 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone8);
			final ImageView imgIcone9 = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgIcone9);
			final ImageView imgProdutoComFoto = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_imgProdutoComFoto);
			ImageView iconePcom0 = view.findViewById(R.id.FrmTabelasPrecos_IconePcom0);
			ImageView iconePcom1 = view.findViewById(R.id.FrmTabelasPrecos_IconePcom1);
			ImageView iconePcom2 = view.findViewById(R.id.FrmTabelasPrecos_IconePcom2);
			ImageView iconePcom3 = view.findViewById(R.id.FrmTabelasPrecos_IconePcom3);
			ImageView iconePcom4 = view.findViewById(R.id.FrmTabelasPrecos_IconePcom4);
			ImageView iconePcom5 = view.findViewById(R.id.FrmTabelasPrecos_IconePcom5);
			ImageView iconePcom6 = view.findViewById(R.id.FrmTabelasPrecos_IconePcom6);
			final TextView textPcom0 = view.findViewById(R.id.FrmTabelasPrecos_pcom0);
			final TextView textPcom1 = view.findViewById(R.id.FrmTabelasPrecos_pcom1);
			final TextView textPcom2 = view.findViewById(R.id.FrmTabelasPrecos_pcom2);
			final TextView textPcom3 = view.findViewById(R.id.FrmTabelasPrecos_pcom3);
			final TextView textPcom4 = view.findViewById(R.id.FrmTabelasPrecos_pcom4);
			final TextView textPcom5 = view.findViewById(R.id.FrmTabelasPrecos_pcom5);
			final TextView textPcom6 = view.findViewById(R.id.FrmTabelasPrecos_pcom6);
			final TextView[] tvTags = new TextView[]{
					view.findViewById(R.id.FrmTabelasPrecos_tag1),
					view.findViewById(R.id.FrmTabelasPrecos_tag2),
					view.findViewById(R.id.FrmTabelasPrecos_tag3),
					view.findViewById(R.id.FrmTabelasPrecos_tag4),
					view.findViewById(R.id.FrmTabelasPrecos_tag5)
			};

			// TAGS holds up to five slash-separated tags, and an empty segment hides its slot.
			// Example: "NOVO//PROMO" fills slot 1, hides slot 2, fills slot 3 and hides slots 4
			// and 5.
			String[] tags = cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("TAGS")).split("/");
			for (int i = 0; i < 5; i++)
			{
				if (i < tags.length && !tags[i].isEmpty())
				{
					LayoutUtils.aplicarTagNaTextView(tvTags[i], tags[i], context, filtro);
				}
				else
				{
					tvTags[i].setVisibility(View.GONE);  // Oculta a TextView se não houver tag para ela
				}
			}

			// A policy applies to the product when its price is positive (policies 0 and 1) or its
			// count is positive (policies 2 to 6).
			boolean temPcom0 = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_0")) > 0;
			boolean temPcom1 = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_1")) > 0;
			boolean temPcom2 = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("QTD_DESC_PRO_MIX")) > 0;
			boolean temPcom3 = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("QTD_DESC_PRO")) > 0;
			boolean temPcom4 = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("QTD_PROMO_CLI")) > 0;
			boolean temPcom5 = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("QTD_COMBO")) > 0;
			boolean temPcom6 = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("QTD_BONIFICACAO")) > 0;
			// Com política comercial preferencial definida, somente ela fica ativa quando o produto a possui
			if (Utilitarios.getParametros().getPoliticaComercialPreferencial() != -1)
			{
				// Example: with preference 2 and a product having both PRECO_PCOM_0 and
				// QTD_DESC_PRO_MIX above zero, only temPcom2 stays true. If the product lacks the
				// preferred policy, all its flags stay as read.
				if ((Utilitarios.getParametros().getPoliticaComercialPreferencial() == 0) && temPcom0)
				{
					temPcom1 = temPcom2 = temPcom3 = temPcom4 = temPcom5 = temPcom6 = false;
				}
				else if ((Utilitarios.getParametros().getPoliticaComercialPreferencial() == 1) && temPcom1)
				{
					temPcom0 = temPcom2 = temPcom3 = temPcom4 = temPcom5 = temPcom6 = false;
				}
				else if ((Utilitarios.getParametros().getPoliticaComercialPreferencial() == 2) && temPcom2)
				{
					temPcom0 = temPcom1 = temPcom3 = temPcom4 = temPcom5 = temPcom6 = false;
				}
				else if ((Utilitarios.getParametros().getPoliticaComercialPreferencial() == 3) && temPcom3)
				{
					temPcom0 = temPcom1 = temPcom2 = temPcom4 = temPcom5 = temPcom6 = false;
				}
				else if ((Utilitarios.getParametros().getPoliticaComercialPreferencial() == 4) && temPcom4)
				{
					temPcom0 = temPcom1 = temPcom2 = temPcom3 = temPcom5 = temPcom6 = false;
				}
				else if ((Utilitarios.getParametros().getPoliticaComercialPreferencial() == 5) && temPcom5)
				{
					temPcom0 = temPcom1 = temPcom2 = temPcom3 = temPcom4 = temPcom6 = false;
				}
				else if ((Utilitarios.getParametros().getPoliticaComercialPreferencial() == 6) && temPcom6)
				{
					temPcom0 = temPcom1 = temPcom2 = temPcom3 = temPcom4 = temPcom5 = false;
				}
			}

			boolean temDestaque = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("DESTAQUE")) > 0;
			boolean temEstoqueAbaixoMinimo = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("ESTOQUE_ABAIXO_MINIMO")) > 0;
			boolean temProdutoPositivadoMes = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("POSITIVADO_MES")) > 0;
			boolean temObservacao = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("QTD_OBSERVACOES")) > 0;
			// When any of policies 0 to 4 applies, the invalid-stock flag is set only if stock
			// control is 0 and ESTOQUE is zero or below. When none of those policies applies, the
			// flag is set.
			boolean temEstoqueInvalido = temPcom0 || temPcom1 || temPcom2 || temPcom3 || temPcom4 ?
					Utilitarios.getParametros().getControlaEstoqueDosProdutos() == 0 && cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow(
					"ESTOQUE")) <= 0 : true;
			boolean temFotos = cursorProdutos.getInt(cursorProdutos.getColumnIndexOrThrow("QTD_FOTOS")) > 0;

			LinearLayout llDescricao = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_llytDescricao);

			LinearLayout llytProduto = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_llytContainer);
			// A new listener on each bind captures this row's position, so a recycled view opens
			// the product it currently shows.
			llytProduto.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onItemClickListTabelasPreco(position);
				}
			});

			// With an active filter, the three texts go through TextViewCustom for highlighting.
			// Otherwise they are set plainly, and a null or empty sub-description is hidden.
			if (acao == Acao.FILTRO && !filtro.equals(""))
			{
				String texto = cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("DESCRICAO"));
				TextViewCustom.AlterarCorFundo(texto, textDescricao, filtro, true);
				texto = cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));
				TextViewCustom.AlterarCorFundo(texto, textSubDescricao, filtro, true);
				texto = cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("CODPRODUTO"));
				TextViewCustom.AlterarCorFundo(texto, textCodigoProduto, filtro, true);
			}
			else
			{
				textDescricao.setText(cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("DESCRICAO")));

				String subdescricao = cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("SUBDESCRICAO"));
				if (subdescricao != null && !subdescricao.isEmpty()) {
					textSubDescricao.setText(subdescricao);
					textSubDescricao.setVisibility(View.VISIBLE);
				} else {
					textSubDescricao.setVisibility(View.GONE);
				}

				textCodigoProduto.setText(cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("CODPRODUTO")));
			}

			// Shows the formatted stock followed by the sale unit. The same parameter that hides
			// it here also controls the below-minimum icon further down.
			String estoqueFormatado = Formatter.nfQuantidade.format(cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("ESTOQUE")));
			textEstoque.setText(estoqueFormatado + " " + cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("UND_VENDA")));

			if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe())
			{
				textEstoque.setVisibility(View.GONE);
			}

			double precoPcom0 = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_0"));

			// With preference 1 and the product having policy 1, the main price comes from
			// PRECO_PCOM_1, and carregarLegenda receives 1 instead of 0 as its policy argument
			// below.
			if ((Utilitarios.getParametros().getPoliticaComercialPreferencial() == 1) && temPcom1)
			{
				precoPcom0 = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_1"));
			}

			double precoPcom0Prazo1 = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_0_1"));
			double precoPcom0Prazo2 = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_0_2"));
			double precoPcom0Prazo3 = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_PCOM_0_3"));

			String tipoTributacao = cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
			double pmc = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PMC"));
			double percentualReducaoCredito = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
			double percentualReducaoDebito = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
			double percentualIcmsInterno = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
			double percentualIcmsExterno = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
			double percentualIpi = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));
			double percentualIva = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA"));
			double valorFrete = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("VALOR_FRETE"));
			double precoCusto = cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("PRECO_CUSTO"));
			double valorSt= cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("VALOR_ST"));
			double valorPauta= cursorProdutos.getDouble(cursorProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));

			// The main price is rounded to the configured number of decimals only when
			// isCarregaPcom0PrecoMinimo is set.
			precoPcom0 = (Utilitarios.getParametros().isCarregaPcom0PrecoMinimo() ? Calculos.round(precoPcom0,
					Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()) : precoPcom0);
			if ((Utilitarios.getParametros().getPoliticaComercialPreferencial() == 1) && temPcom1)
			{
				textPreco.setText(FrmPedidoInserirProdutosPcom.carregarLegenda(precoPcom0, tipoTributacao, pmc, percentualReducaoCredito,
						percentualReducaoDebito, percentualIcmsInterno, percentualIcmsExterno, percentualIpi, percentualIva, valorFrete,
						precoCusto, true, false, 1, valorSt, valorPauta));
			}
			else
			{
				textPreco.setText(FrmPedidoInserirProdutosPcom.carregarLegenda(precoPcom0, tipoTributacao, pmc, percentualReducaoCredito,
						percentualReducaoDebito, percentualIcmsInterno, percentualIcmsExterno, percentualIpi, percentualIva, valorFrete,
						precoCusto, true, false, 0, valorSt, valorPauta));
			}

			// Colors come from parameters as strings. An empty main color leaves the text color as
			// it is, and a color that cannot be parsed is ignored.
			if (Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco().length() > 0)
			{
				try
				{
					textPreco.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco()));
				}
				catch (Exception ignored) { }
			}

			// Each extra column is shown only when its term was found in onCreate, matching the
			// charges sent to the query.
			if (prazosPagBase1 != null)
			{
				textPreco1.setText(Formatter.nfMonetario.format(precoPcom0Prazo1));
				textPreco1.setVisibility(View.VISIBLE);
				try
				{
					textPreco1.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco1()));
				}
				catch (Exception ignored) { }
			}

			if (prazosPagBase2 != null)
			{
				textPreco2.setText(Formatter.nfMonetario.format(precoPcom0Prazo2));
				textPreco2.setVisibility(View.VISIBLE);
				try
				{
					textPreco2.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco2()));
				}
				catch (Exception ignored) { }
			}

			if (prazosPagBase3 != null)
			{
				textPreco3.setText(Formatter.nfMonetario.format(precoPcom0Prazo3));
				textPreco3.setVisibility(View.VISIBLE);
				try
				{
					textPreco3.setTextColor(Color.parseColor(Utilitarios.getParametros().getCorPrazoPagDefaultTabelaPreco3()));
				}
				catch (Exception ignored) { }
			}

			// Each policy label shows its configured legend in upper case when its flag survived
			// the preference step above, and is hidden otherwise.
			if (temPcom1)
			{
				textPcom1.setText(Utilitarios.getParametros().getLegendaPoliticaComercial1().toUpperCase());
				textPcom1.setVisibility(View.VISIBLE);
				iconePcom1.setImageResource(R.drawable.ic_list_pcom1);
				iconePcom1.setVisibility(View.VISIBLE);
			}
			else
			{
				textPcom1.setVisibility(View.GONE);
				iconePcom1.setVisibility(View.GONE);
			}

			if (temPcom2)
			{
				textPcom2.setText(Utilitarios.getParametros().getLegendaPoliticaComercial2().toUpperCase());
				textPcom2.setVisibility(View.VISIBLE);
				iconePcom2.setImageResource(R.drawable.ic_list_pcom2);
			}
			else
			{
				iconePcom2.setVisibility(View.GONE);
				textPcom2.setVisibility(View.GONE);
				imgIcone2.setVisibility(View.GONE);
			}

			if (temPcom3)
			{
				textPcom3.setText(Utilitarios.getParametros().getLegendaPoliticaComercial3().toUpperCase());
				textPcom3.setVisibility(View.VISIBLE);
				iconePcom3.setImageResource(R.drawable.ic_list_pcom3);
			}
			else
			{
				textPcom3.setVisibility(View.GONE);
				iconePcom3.setVisibility(View.GONE);
			}

			if (temPcom4)
			{
				textPcom4.setText(Utilitarios.getParametros().getLegendaPoliticaComercial4().toUpperCase());
				textPcom4.setVisibility(View.VISIBLE);
			}
			else
			{
				textPcom4.setVisibility(View.GONE);
				iconePcom4.setVisibility(View.GONE);
			}

			if (temPcom5)
			{
				textPcom5.setText(Utilitarios.getParametros().getLegendaPoliticaComercial5().toUpperCase());
				textPcom5.setVisibility(View.VISIBLE);
			}
			else
			{
				textPcom5.setVisibility(View.GONE);
				iconePcom5.setVisibility(View.GONE);
			}

			if (temPcom6)
			{
				textPcom6.setText(Utilitarios.getParametros().getLegendaPoliticaComercial6().toUpperCase());
				textPcom6.setVisibility(View.VISIBLE);
			}
			else
			{
				textPcom6.setVisibility(View.GONE);
				iconePcom6.setVisibility(View.GONE);
			}

			if (temDestaque)
			{
				imgIcone5.setImageResource(R.drawable.ic_list_produto_destaque);
				imgIcone5.setVisibility(View.VISIBLE);
			}
			else
			{
				imgIcone5.setVisibility(View.GONE);
			}

			// The below-minimum alert icon is set only when isConsideraEstoqueMasNaoExibe hides
			// the stock number.
			if (temEstoqueAbaixoMinimo)
			{
				if (Utilitarios.getParametros().isConsideraEstoqueMasNaoExibe())
				{
					imgIcone6.setImageResource(R.drawable.ic_list_produto_alerta);
					imgIcone6.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				imgIcone6.setVisibility(View.GONE);
			}

			if (temProdutoPositivadoMes)
			{
				imgIcone7.setImageResource(R.drawable.ic_list_produto_positivado_mes);
				imgIcone7.setVisibility(View.VISIBLE);
			}
			else
			{
				imgIcone7.setVisibility(View.GONE);
			}

			if (temObservacao)
			{
				imgIcone8.setImageResource(R.drawable.ic_list_ler_observacoes);
				imgIcone8.setVisibility(View.VISIBLE);
			}
			else
			{
				imgIcone8.setVisibility(View.GONE);
			}

			// Uses the flag computed above from the policy flags, the stock-control parameter and
			// ESTOQUE.
			if (temEstoqueInvalido)
			{
				imgIcone9.setImageResource(R.drawable.ic_list_produto_invalido);
				imgIcone9.setVisibility(View.VISIBLE);
			}
			else
			{
				imgIcone9.setVisibility(View.GONE);
			}

			if (temFotos)
			{
				imgProdutoComFoto.setVisibility(View.VISIBLE);
			}
			else
			{
				imgProdutoComFoto.setVisibility(View.GONE);
			}

			LinearLayout llFundo = view.findViewById(R.id.FrmTabelasPrecos_listTabelaPrecos_Item_codFundo);
			// The row background is chosen by CorFundo from the current cursor row.
			CorFundo.AlterarCorFundo(llFundo, FrmTabelasPrecosV2.this, cursorProdutos, true);

			return view;
		}
	}

	/**
	 * Maps the checked item to its percentage through listaPRetorno and reloads only when the
	 * value changes. A negative item sets the percentage to 0 without a reload. Example: item 5 of
	 * the example list sets opRetorno to 2 and reloads.
	 */
	private final DialogInterface.OnClickListener eventoRetorno = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int item)
		{
			if (item >= 0)
			{
				if (opRetorno != listaPRetorno.get(item))
				{
					opRetorno = listaPRetorno.get(item);
					atualizar();
				}
			}
			else
			{
				opRetorno = 0;
			}
			dialog.dismiss();
		}
	};

	/**
	 * Charges of the three extra terms. They are set once in onCreate and read by every
	 * carregarProdutosFiltro call.
	 */
	private double percentualEncargos1;
	private double percentualEncargos2;
	private double percentualEncargos3;

	/**
	 * Handles a branch chosen in the dialog or returned through onActivityResult. It stores the
	 * index, reloads the list, which reads the branch code, and refreshes reserved stock.
	 */
	private final DialogInterface.OnClickListener eventoFilial = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int index)
		{
			indexFilial = index;
			atualizar();
			atualizarEstoqueReservado();
			dialog.dismiss();
		}
	};

	/**
	 * Same steps for an order classification, whose CODFILIAL column supplies the branch code on
	 * the reload.
	 */
	private DialogInterface.OnClickListener eventoClassPed = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int index)
		{
			indexClassPed = index;
			atualizar();
			atualizarEstoqueReservado();
			dialog.dismiss();
		}
	};

	/**
	 * Also moves the price-table cursor right away, so its row matches the new index even before
	 * the reload positions it again.
	 */
	private DialogInterface.OnClickListener eventoTabelaPreco = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int index)
		{
			indexTabelaPreco = index;
			cTabelaPreco.moveToPosition(indexTabelaPreco);
			atualizar();
			dialog.dismiss();
		}
	};

	/**
	 * Stores the term index. carregarProdutosFiltro positions cPrazos from it during the reload.
	 */
	private DialogInterface.OnClickListener eventoPrazoPag = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int index)
		{
			indexPrazoPag = index;
			atualizar();
			dialog.dismiss();
		}
	};

	/**
	 * Results from the selection helper arrive with result code 1 and an INDEX extra. Each case
	 * passes the index to the same listener the dialog uses, so both paths behave the same. Any
	 * other result code leaves the selection unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case REQUEST_CODE_TABELAPRECO:
			{
				if (resultCode == 1)
				{
					int index = data.getExtras().getInt("INDEX");
					eventoTabelaPreco.onClick(aTabelaPreco, index);
				}
				break;
			}
			case REQUEST_CODE_PRAZOSPAG:
			{
				if (resultCode == 1)
				{
					int index = data.getExtras().getInt("INDEX");
					eventoPrazoPag.onClick(aPrazoPag, index);
				}
				break;
			}
			case REQUEST_CODE_FILIAL:
			{
				if (resultCode == 1)
				{
					int index = data.getExtras().getInt("INDEX");
					eventoFilial.onClick(aFilial, index);
				}
				break;
			}
			case REQUEST_CODE_GRUPOPRODUTOS:
			{
				if (resultCode == 1)
				{
					indexGrupoProduto = data.getExtras().getInt("INDEX");
					// Groups go through the spinner. When the position changes, setSelection
					// triggers onItemSelected, which clears the field and reloads.
					spnGruposProdutos.setSelection(indexGrupoProduto);
				}
				break;
			}
			case REQUEST_CODE_CLASSPED:
			{
				if (resultCode == 1)
				{
					int index = data.getExtras().getInt("INDEX");
					eventoClassPed.onClick(aClassPed, index);
				}
				break;
			}
		}
	}
}
