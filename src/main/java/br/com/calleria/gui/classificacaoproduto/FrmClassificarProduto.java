/*
 * Lets the user pick a product classification, edit the product's dimensions and quantities with
 * an on-screen numeric keypad, and hand the results back to the screen that opened it. onCreate
 * reads the product, price, earlier quantities and dimensions from the intent extras and loads the
 * product's classifications into a cursor. It preselects the matching row through selecionarItem
 * and only then attaches the text watchers. Typing into editUnidade1, editUnidade2 or editPeso
 * records that field in calculadoPor and calls calcular, which fills the other two quantities from
 * CalcularFormulaBase unless manual calculation is checked. A new classification, picked in the
 * dialog or returned through onActivityResult, goes through eventoClassificarProduto, which under
 * isResgate swaps the dimension set before reloading the screen. The Inserir button parses every
 * field into the launching intent and finishes, stopping at the first field that fails.
 */
package br.com.calleria.gui.classificacaoproduto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.ClassificacaoProd;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.CalcularFormulaBase;
import br.com.calleria.dto.ClassificacaoProdBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.widget.WidgetCarregarAlertOuActivityDeSelecao;

import java.util.ArrayList;

/**
 * Activity que gerencia a classificação do produto selecionado.
 */
public class FrmClassificarProduto extends FrmJanelaCustomizada implements View.OnClickListener {

	/**
	 * Database handle from BancoDeDados.getInstance; onCreate uses it once, to load the
	 * classification cursor.
	 */
	private BancoDeDados banco;

	/**
	 * Product received in the PRODUTO extra. Its dimensions decide which rows are visible and what
	 * the dimension fields show, and they are the fallback in calcular and in Inserir. Under
	 * isResgate its setters are called here, so it holds whichever dimension set was last
	 * restored.
	 */
	private ProdutoBase produto;
	/**
	 * Currently selected classification, filled column by column in selecionarItem. Its
	 * PERSONALIZA flags decide which dimension fields can take focus. It is handed to
	 * CalcularFormulaBase and returned as the CLASSIFICACAOPROD extra.
	 */
	private ClassificacaoProdBase classificacaoProd;
	/**
	 * Cursor over the product's classifications. The dialog is built on it, and it is repositioned
	 * by the preselection loop, by the list-building loop and by eventoClassificarProduto, so any
	 * read must move it to the wanted row first.
	 */
	private Cursor cClassificacaoProd;
	/**
	 * Shows the description of the selected classification.
	 */
	private TextView textClassificacaoProd;
	/**
	 * Dimension fields. They take keypad input only while the selected classification lets that
	 * dimension be customised, because selecionarItem makes them focusable only then.
	 */
	private EditText editLargura;
	private EditText editComprimento;
	private EditText editAltura;
	private EditText editEspessura;
	private EditText editFundo;
	/**
	 * Quantity fields. The one the user types into becomes the source recorded in calculadoPor,
	 * and calcular writes the other two.
	 */
	private EditText editUnidade1;
	private EditText editUnidade2;
	private EditText editPeso;
	/**
	 * Shows precoTabela; onCreate makes it display-only.
	 */
	private EditText editPreco;
	/**
	 * Tappable area that opens the classification selection list.
	 */
	private LinearLayout llytClassificacaoProd;
	/**
	 * When checked, calcular stops writing the derived quantity fields, so all three can be typed
	 * freely. Its state is returned as CALCULO_MANUAL.
	 */
	private CheckBox ckCalculoManual;

	/**
	 * Rows holding the dimension fields in the order largura, comprimento, espessura, altura,
	 * fundo. selecionarItem hides a row when its dimension is neither customisable nor positive on
	 * the product.
	 */
	private TableRow llytMedidas1, llytMedidas2, llytMedidas3, llytMedidas4, llytMedidas5;

	/**
	 * Digit keys 0 to 9, the comma key (btnDigito), the clear key (btnc) and the two action
	 * buttons; all of them are dispatched by id in onClick.
	 */
	private Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btnDigito, btnc, btnCancelar, btnInserir;

	/**
	 * Request code passed to the selection widget and matched in onActivityResult, so only the
	 * classification choice is routed back to eventoClassificarProduto.
	 */
	private final int REQUEST_CODE_CLASSIFICACAOPROD = 8000;
	/**
	 * Cursor row of the chosen classification, or -1 when none is chosen. It is the checked item
	 * of the dialog and is passed to the selection widget.
	 */
	private int indexClassProd = -1;

	/**
	 * Classification descriptions rendered from HTML. The list is built the first time the
	 * selection is opened and reused on later taps.
	 */
	private final ArrayList<Spanned> items = new ArrayList<Spanned>();

	/**
	 * Single-choice dialog over the cursor. Its clicks go to eventoClassificarProduto, and
	 * onActivityResult passes it to that listener so it gets dismissed there too.
	 */
	private AlertDialog aClassificacaoProd;

	/**
	 * Quantities received from the caller. They are used only in onCreate to refill the fields.
	 */
	private double calculadoUnidade1, calculadoUnidade2, calculadoPeso;
	/**
	 * Price from the PRECO extra, shown formatted in editPreco.
	 */
	private double precoTabela;
	/**
	 * Each dimension is held three times. The first is the extras value (larguraMM and so on). The
	 * second is the product's own value captured before any overwrite (…ProdutoOriginal). The
	 * third is the extras value kept for isResgate (…ProdutoResgate). Keeping the last two lets
	 * eventoClassificarProduto restore either set.
	 */
	private double larguraMM, larguraMMProdutoOriginal, larguraMMProdutoResgate;
	private double comprimentoMM, comprimentoMMProdutoOriginal, comprimentoMMProdutoResgate;
	private double espessuraMM, espessuraMMProdutoOriginal, espessuraMMProdutoResgate;
	private double alturaMM, alturaMMProdutoOriginal, alturaMMProdutoResgate;
	private double fundoMM, fundoMMProdutoOriginal, fundoMMProdutoResgate;
	/**
	 * Classification code the screen opened with. Under isResgate, eventoClassificarProduto
	 * compares the picked row's code with it to choose which dimension set to restore.
	 */
	private String codClassificacaoProdutoOriginal;
	/**
	 * Quantity that drives the calculation: "1" for editUnidade1, "2" for editUnidade2, "P" for
	 * editPeso. It starts from the CALCULAR_POR extra, defaults to "1", and is returned as
	 * CALCULADO_POR. With any other value, calcular and limparCamposCalculados leave the quantity
	 * fields untouched.
	 */
	private String calculadoPor;
	/**
	 * Code to preselect: the CODCLASSIFICACAOPROD extra, or the product's default classification
	 * when that extra is absent.
	 */
	private String codClassificacaoProdSelecionada;
	/**
	 * Starting state of the manual-calculation checkbox. It comes from CALCULO_MANUAL, and
	 * Bundle.getBoolean gives false when the key is absent.
	 */
	private Boolean calculoManual;
	/**
	 * Comes from the RESGATE extra (false when absent). It turns on the dimension swapping in
	 * onCreate and in eventoClassificarProduto.
	 */
	boolean isResgate;

	/** Atributo que contém o evento setado no alert de clssificação do produto. */
	private DialogInterface.OnClickListener eventoClassificarProduto = new DialogInterface.OnClickListener() {
		// Runs for a pick in the dialog and for a choice returned through onActivityResult; in
		// both cases which is a cursor row. The cursor is moved first because selecionarItem reads
		// the current row.
		public void onClick(DialogInterface dialog, int which) {
			// Remembered so that reopening the selection shows this row as checked.
			indexClassProd = which;
			cClassificacaoProd.moveToPosition(which);

			// Under isResgate, going back to the classification the screen opened with restores
			// the dimensions from the extras, and any other choice restores the product's own
			// dimensions. Example: opened with class A, largura 1200 from the extras, product
			// largura 1000. Picking B shows 1000, and picking A again shows 1200. Without
			// isResgate, produto is left as it is.
			if (isResgate && codClassificacaoProdutoOriginal.equals(cClassificacaoProd.getString(cClassificacaoProd.getColumnIndexOrThrow("CODCLASSIFICACAOPROD")))) {
				produto.setLarguraMM(larguraMMProdutoResgate);
				produto.setComprimentoMM(comprimentoMMProdutoResgate);
				produto.setEspessuraMM(espessuraMMProdutoResgate);
				produto.setAlturaMM(alturaMMProdutoResgate);
				produto.setFundoMM(fundoMMProdutoResgate);

			} else if (isResgate) {
				produto.setLarguraMM(larguraMMProdutoOriginal);
				produto.setComprimentoMM(comprimentoMMProdutoOriginal);
				produto.setEspessuraMM(espessuraMMProdutoOriginal);
				produto.setAlturaMM(alturaMMProdutoOriginal);
				produto.setFundoMM(fundoMMProdutoOriginal);
			}
			// Loads the row into classificacaoProd and refreshes the screen. This also clears the
			// three quantity fields, so the user must type a quantity again.
			selecionarItem(cClassificacaoProd);
			// Dismisses the dialog once the choice is applied. onActivityResult passes
			// aClassificacaoProd here as well.
			if (dialog != null)
				dialog.dismiss();
		}
	};

	/**
	 * Evento disparado quando é alterado o texto no editUnidade1.
	 */
	private TextWatcher editUnidade1Changed = new TextWatcher() {

		public void afterTextChanged(Editable s) {}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		// Acts only while editUnidade1 has focus, that is, while the keypad is writing to it. When
		// calcular writes editUnidade1 as a derived value, another quantity field holds focus, so
		// those writes don't come back here and start a loop.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (editUnidade1.isFocused()) {
				// Records unit 1 as the source, so later dimension edits recalculate from it and
				// Inserir returns "1" as CALCULADO_POR.
				calculadoPor = "1";
				calcular(calculadoPor);
			}
		}
	};

	/**
	 * Evento disparado quando é alterado o texto no editUnidade2.
	 */
	private TextWatcher editUnidade2Changed = new TextWatcher() {

		public void afterTextChanged(Editable s) {}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		// Same focus guard as for unit 1: reacts only while the user types into editUnidade2, not
		// when calcular fills it.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (editUnidade2.isFocused()) {
				// Unit 2 becomes the source, so calcular derives unit 1 and weight from it.
				calculadoPor = "2";
				calcular(calculadoPor);
			}
		}
	};

	/**
	 * Evento disparado quando é alterado o texto no editPeso.
	 */
	private TextWatcher editPesoChanged = new TextWatcher() {

		public void afterTextChanged(Editable s) {}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		// Reacts only while editPeso has focus, so writes made by calcular into editPeso are
		// ignored here.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (editPeso.isFocused()) {
				// Weight becomes the source, and both unit fields are derived from it.
				calculadoPor = "P";
				calcular(calculadoPor);
			}
		}
	};

	/**
	 * Evento disparado quando é alterado o texto nos campos de medida.
	 */
	private TextWatcher editGeralChanged = new TextWatcher() {

		public void afterTextChanged(Editable s) {}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		// Dimension edits recalculate from the quantity recorded in calculadoPor. This keeps the
		// derived fields in line with the new dimensions without changing which field is the
		// source.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if ((editUnidade1.isFocused() && editUnidade1.isFocused() && editPeso.isFocused()))
				return;
			// calcular re-reads all five dimension fields, so the result reflects every dimension
			// on screen, not only the one just edited.
			calcular(calculadoPor);
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any of the findViewById calls below.
		setContentView(R.layout.frm_classificar_produto);

		((TextView) super.findViewById(R.id.JanelaCustomizada_titulo)).setText("Classificar Produto");
		((ImageView) super.findViewById(R.id.JanelaCustomizada_icone)).setImageResource(R.drawable.ic_classificar_produto_icone);

		// Under isResgate, produto is modified further down, and so is the object taken from the
		// extras.
		produto = (ProdutoBase) getIntent().getExtras().get("PRODUTO");
		// Each numeric extra is read through get(...).toString() and Double.parseDouble, so the
		// caller may store any numeric type. PRECO, the three CALCULADO values and the five
		// dimension keys must all be present, or these reads throw.
		precoTabela = Double.parseDouble(getIntent().getExtras().get("PRECO").toString());
		// A missing CODCLASSIFICACAOPROD falls back to the product's default classification, so
		// something is always looked up in the cursor.
		if (getIntent().getExtras().getString("CODCLASSIFICACAOPROD") == null)
			codClassificacaoProdSelecionada = produto.getCodClassificacaoProdutoPadrao();
		else
			codClassificacaoProdSelecionada = getIntent().getExtras().getString("CODCLASSIFICACAOPROD");
		calculadoUnidade1 = Double.parseDouble(getIntent().getExtras().get("CALCULADO_UNIDADE1").toString());
		calculadoUnidade2 = Double.parseDouble(getIntent().getExtras().get("CALCULADO_UNIDADE2").toString());
		calculadoPeso = Double.parseDouble(getIntent().getExtras().get("CALCULADO_PESO").toString());
		// Captured before the user can change anything, for the comparison in
		// eventoClassificarProduto.
		codClassificacaoProdutoOriginal = codClassificacaoProdSelecionada;
		larguraMM = Double.parseDouble(getIntent().getExtras().get("LARGURA_MM").toString());
		comprimentoMM = Double.parseDouble(getIntent().getExtras().get("COMPRIMENTO_MM").toString());
		espessuraMM = Double.parseDouble(getIntent().getExtras().get("ESPESSURA_MM").toString());
		alturaMM = Double.parseDouble(getIntent().getExtras().get("ALTURA_MM").toString());
		fundoMM = Double.parseDouble(getIntent().getExtras().get("FUNDO_MM").toString());

		// When RESGATE is absent, getBoolean yields false and produto keeps its own dimensions.
		isResgate = getIntent().getExtras().getBoolean("RESGATE");
		// Captures the product's own dimensions, keeps the extras values, then writes the extras
		// values onto produto so that selecionarItem shows them. The order matters: reading
		// produto after the setters would lose the product's own values.
		if (isResgate) {
			larguraMMProdutoOriginal = produto.getLarguraMM();
			comprimentoMMProdutoOriginal = produto.getComprimentoMM();
			espessuraMMProdutoOriginal = produto.getEspessuraMM();
			alturaMMProdutoOriginal = produto.getAlturaMM();
			fundoMMProdutoOriginal = produto.getFundoMM();

			larguraMMProdutoResgate = larguraMM;
			comprimentoMMProdutoResgate = comprimentoMM;
			espessuraMMProdutoResgate = espessuraMM;
			alturaMMProdutoResgate = alturaMM;
			fundoMMProdutoResgate = fundoMM;

			produto.setLarguraMM(larguraMM);
			produto.setComprimentoMM(comprimentoMM);
			produto.setEspessuraMM(espessuraMM);
			produto.setAlturaMM(alturaMM);
			produto.setFundoMM(fundoMM);
		}

		// Only sets the checkbox later; calcular reads the checkbox itself, not this field.
		calculoManual = getIntent().getExtras().getBoolean("CALCULO_MANUAL");
		// A missing CALCULAR_POR means unit 1 drives, matching the explicit calcular("1") call
		// further down.
		calculadoPor = getIntent().getExtras().getString("CALCULAR_POR");
		if (calculadoPor == null)
			calculadoPor = "1";

		banco = BancoDeDados.getInstance(this);
		// Loads every classification of this product. The cursor backs the dialog, the
		// preselection loop and the lazily built items list.
		cClassificacaoProd = ClassificacaoProd.getClassificacaoProdByCodProduto(produto.getCodProduto(), banco);
		// Stays empty until selecionarItem fills it. If no row matches the code being preselected,
		// calcular and Inserir work with this unfilled object.
		classificacaoProd = new ClassificacaoProdBase();

		textClassificacaoProd = (TextView) findViewById(R.id.FrmClassificarProduto_textClassificacaoPedido);

		editLargura = (EditText) findViewById(R.id.FrmClassificarProduto_editLargura);
		// TYPE_NULL keeps the soft keyboard from typing into the field, so text changes only
		// through the on-screen keypad in onClick. The same applies to every field below.
		editLargura.setInputType(InputType.TYPE_NULL);
		editComprimento = (EditText) findViewById(R.id.FrmClassificarProduto_editComprimento);
		editComprimento.setInputType(InputType.TYPE_NULL);
		editAltura = (EditText) findViewById(R.id.FrmClassificarProduto_editAltura);
		editAltura.setInputType(InputType.TYPE_NULL);
		editEspessura = (EditText) findViewById(R.id.FrmClassificarProduto_editEspessura);
		editEspessura.setInputType(InputType.TYPE_NULL);
		editFundo = (EditText) findViewById(R.id.FrmClassificarProduto_editFundo);
		editFundo.setInputType(InputType.TYPE_NULL);
		editUnidade1 = (EditText) findViewById(R.id.FrmClassificarProduto_editUnidade1);
		editUnidade1.setInputType(InputType.TYPE_NULL);
		editUnidade2 = (EditText) findViewById(R.id.FrmClassificarProduto_editUnidade2);
		editUnidade2.setInputType(InputType.TYPE_NULL);
		editPeso = (EditText) findViewById(R.id.FrmClassificarProduto_editPeso);
		editPeso.setInputType(InputType.TYPE_NULL);

		editPreco = (EditText) findViewById(R.id.FrmClassificarProduto_editPrecoVenda);
		editPreco.setInputType(InputType.TYPE_NULL);
		// Display-only price field.
		editPreco.setFocusable(false);

		// Every key routes to onClick, which picks the action by view id and applies it to
		// whichever field has focus.
		btn0 = (Button) findViewById(R.id.FrmClassificarProduto_btn0);
		btn0.setOnClickListener(this);
		btn1 = (Button) findViewById(R.id.FrmClassificarProduto_btn1);
		btn1.setOnClickListener(this);
		btn2 = (Button) findViewById(R.id.FrmClassificarProduto_btn2);
		btn2.setOnClickListener(this);
		btn3 = (Button) findViewById(R.id.FrmClassificarProduto_btn3);
		btn3.setOnClickListener(this);
		btn4 = (Button) findViewById(R.id.FrmClassificarProduto_btn4);
		btn4.setOnClickListener(this);
		btn5 = (Button) findViewById(R.id.FrmClassificarProduto_btn5);
		btn5.setOnClickListener(this);
		btn6 = (Button) findViewById(R.id.FrmClassificarProduto_btn6);
		btn6.setOnClickListener(this);
		btn7 = (Button) findViewById(R.id.FrmClassificarProduto_btn7);
		btn7.setOnClickListener(this);
		btn8 = (Button) findViewById(R.id.FrmClassificarProduto_btn8);
		btn8.setOnClickListener(this);
		btn9 = (Button) findViewById(R.id.FrmClassificarProduto_btn9);
		btn9.setOnClickListener(this);
		btnDigito = (Button) findViewById(R.id.FrmClassificarProduto_btnDigito);
		btnDigito.setOnClickListener(this);
		btnc = (Button) findViewById(R.id.FrmClassificarProduto_btnLimpar);
		btnc.setOnClickListener(this);

		// Inserir returns the values; Cancelar closes without setting a result.
		btnInserir = (Button) findViewById(R.id.FrmClassificarProduto_btnInserir);
		btnInserir.setOnClickListener(this);
		btnCancelar = (Button) findViewById(R.id.FrmClassificarProduto_btnCancelar);
		btnCancelar.setOnClickListener(this);

		// Rows whose visibility selecionarItem sets for each dimension.
		llytMedidas1 = (TableRow) findViewById(R.id.FrmClassificarProduto_llytMedidas1);
		llytMedidas2 = (TableRow) findViewById(R.id.FrmClassificarProduto_llytMedidas2);
		llytMedidas3 = (TableRow) findViewById(R.id.FrmClassificarProduto_llytMedidas3);
		llytMedidas4 = (TableRow) findViewById(R.id.FrmClassificarProduto_llytMedidas4);
		llytMedidas5 = (TableRow) findViewById(R.id.FrmClassificarProduto_llytMedidas5);

		// Masking keeps only the size bits of screenLayout. The size constants grow with screen
		// size, so >= LARGE matches large and extra-large screens. On those, the keypad takes font
		// size and padding from the application parameters.
		int screenLayout = getResources().getConfiguration().screenLayout;
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {

			// Values are read from Utilitarios.getParametros() and applied unchanged to every
			// keypad button, the comma and clear keys included.
			int paddingLeft = Utilitarios.getParametros().getTecladoNumericoPaddingLeft();
			int paddingTop = Utilitarios.getParametros().getTecladoNumericoPaddingTop();
			int paddingRight = Utilitarios.getParametros().getTecladoNumericoPaddingRight();
			int paddingBottom = Utilitarios.getParametros().getTecladoNumericoPaddingBottom();
			int fontSize = Utilitarios.getParametros().getTecladoNumericoFontSize();
			btn1.setTextSize(fontSize);
			btn1.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			btn2.setTextSize(fontSize);
			btn2.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			btn3.setTextSize(fontSize);
			btn3.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			btn4.setTextSize(fontSize);
			btn4.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			btn5.setTextSize(fontSize);
			btn5.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			btn6.setTextSize(fontSize);
			btn6.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			btn7.setTextSize(fontSize);
			btn7.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			btn8.setTextSize(fontSize);
			btn8.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			btn9.setTextSize(fontSize);
			btn9.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			btn0.setTextSize(fontSize);
			btn0.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			btnDigito.setTextSize(fontSize);
			btnDigito.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			btnc.setTextSize(fontSize);
			btnc.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}

		llytClassificacaoProd = (LinearLayout) findViewById(R.id.FrmClassificarProduto_llytClassificacaoProdudo);
		// A tap on this area reaches onClick, which opens the classification selection.
		llytClassificacaoProd.setOnClickListener(this);

		ckCalculoManual = (CheckBox) findViewById(R.id.FrmClassificarProduto_ckCalculoManual);
		// The checkbox toggles itself; onClick has no branch for its id. Its state is read by
		// calcular and by Inserir.
		ckCalculoManual.setOnClickListener(this);

		// percorre o cursor para selecionar o item padrao
		cClassificacaoProd.moveToFirst();
		// Tracks whether the code to preselect was found in the cursor.
		boolean achou = false;
		// Walks the rows, raising indexClassProd from -1 so that it equals the row position at the
		// match. Example: a match on the third row leaves it at 2, with the cursor on that row for
		// selecionarItem. An empty cursor skips the loop.
		boolean se = cClassificacaoProd.moveToFirst();
		while (se) {
			indexClassProd++;
			if (cClassificacaoProd.getString(cClassificacaoProd.getColumnIndexOrThrow("CODCLASSIFICACAOPROD")).equals(codClassificacaoProdSelecionada)) {
				selecionarItem(cClassificacaoProd);
				achou = true;
				break;
			}
			se = cClassificacaoProd.moveToNext();
		}
		// With no match the index goes back to -1, so the dialog built next opens with nothing
		// checked and selecionarItem has not run.
		if (!achou || (!achou && cClassificacaoProd.getCount() > 1))
			indexClassProd = -1;

		// captura o item selecionado
		aClassificacaoProd = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerClassificacaoProduto).setSingleChoiceItems(cClassificacaoProd, indexClassProd, "DESCRICAO", eventoClassificarProduto).create();

		// The formatted price with every '.' removed, the same display form the keypad fields use.
		this.editPreco.setText(Formatter.nfPreco.format(precoTabela).replace(".", ""));
		// Restores the manual-calculation state the caller sent.
		this.ckCalculoManual.setChecked(calculoManual);
		// These setText calls run before the watchers are attached, so they trigger no
		// recalculation; calcular is called explicitly instead.
		try {
			// selecionarItem above cleared the quantities. A nonzero unit 1 is shown again and the
			// other two are derived from it. Example: CALCULADO_UNIDADE1 = 10 with the other two 0
			// shows 10 in unit 1, and unit 2 and weight come from the formulas.
			if (calculadoUnidade1 != 0) {
				this.editUnidade1.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoUnidade1).replace(".", ""));
				calcular("1");
			}
			// When all three quantities came in nonzero, they are shown as received, overwriting
			// what calcular just derived, and the extras dimensions are shown too. So values the
			// caller sent are displayed even if the formulas would give different ones.
			if (!(calculadoUnidade1 == 0) && !(calculadoUnidade2 == 0) && !(calculadoPeso == 0)) {
				this.editUnidade1.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoUnidade1).replace(".", ""));
				this.editUnidade2.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoUnidade2).replace(".", ""));
				this.editPeso.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoPeso).replace(".", ""));

				this.editLargura.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(larguraMM).replace(".", ""));
				this.editComprimento.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(comprimentoMM).replace(".", ""));
				this.editEspessura.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(espessuraMM).replace(".", ""));
				this.editAltura.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(alturaMM).replace(".", ""));
				this.editFundo.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundoMM).replace(".", ""));
			}
		} catch (Exception e) {
			// Any failure while filling the fields leaves the quantity fields empty, and the
			// dimensions keep what selecionarItem wrote.
			this.editUnidade1.setText("");
			this.editUnidade2.setText("");
			this.editPeso.setText("");
		}
		// Watchers are attached last, after all the setup setText calls, so only later edits
		// trigger a recalculation.
		this.editLargura.addTextChangedListener(editGeralChanged);
		this.editComprimento.addTextChangedListener(editGeralChanged);
		this.editAltura.addTextChangedListener(editGeralChanged);
		this.editEspessura.addTextChangedListener(editGeralChanged);
		this.editFundo.addTextChangedListener(editGeralChanged);
		this.editUnidade1.addTextChangedListener(editUnidade1Changed);
		this.editUnidade2.addTextChangedListener(editUnidade2Changed);
		this.editPeso.addTextChangedListener(editPesoChanged);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Implementa os eventos dos botões dessa tela.
	 */
	public void onClick(View v) {
		// Writes the results onto the same intent that started the screen, replacing extras with
		// the same keys, so the caller reads them under the names it sent. Cancelar, below,
		// finishes without setResult, so the caller gets the default cancelled result.
		if (v.getId() == R.id.FrmClassificarProduto_btnInserir) {
			// inseri as variaveis no intent de retorno
			Intent i = getIntent();

			try {
				// Any exception while storing classificacaoProd shows the invalid-classification
				// alert and keeps the screen open.
				i.putExtra("CLASSIFICACAOPROD", this.classificacaoProd);
			} catch (Exception e) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorInvalidoClassificacaoProduto).setMessage(R.string.mensagemErrorValorInvalidoClassificacaoProduto).setPositiveButton("Ok", null).create().show();
				return;
			}
			// A customisable dimension is read from its field, any other from produto, which under
			// isResgate holds the set that eventoClassificarProduto last restored. A field that
			// fails to parse shows its own alert and returns without finishing. Extras already put
			// stay on the intent.
			try {
				if (classificacaoProd.isPersonalizarLargura())
					i.putExtra("LARGURA_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editLargura.getText().toString()).doubleValue());
				else
					i.putExtra("LARGURA_MM", produto.getLarguraMM());
			} catch (Exception e) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoLargura).setMessage(R.string.mensagemErrorValorInvalidoLargura).setPositiveButton("Ok", null).create().show();
				return;
			}
			// Comprimento follows the same rule: its field if customisable, otherwise the product
			// value.
			try {
				if (classificacaoProd.isPersonalizarComprimento())
					i.putExtra("COMPRIMENTO_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editComprimento.getText().toString()).doubleValue());
				else
					i.putExtra("COMPRIMENTO_MM", produto.getComprimentoMM());
			} catch (Exception e) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoComprimento).setMessage(R.string.mensagemErrorValorInvalidoComprimento).setPositiveButton("Ok", null).create().show();
				return;
			}
			try {
				if (classificacaoProd.isPersonalizarEspessura())
					i.putExtra("ESPESSURA_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editEspessura.getText().toString()).doubleValue());
				else
					i.putExtra("ESPESSURA_MM", produto.getEspessuraMM());
			} catch (Exception e) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoEspessura).setMessage(R.string.mensagemErrorValorInvalidoEspessura).setPositiveButton("Ok", null).create().show();
				return;
			}
			try {
				if (classificacaoProd.isPersonalizarAltura())
					i.putExtra("ALTURA_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editAltura.getText().toString()).doubleValue());
				else
					i.putExtra("ALTURA_MM", produto.getAlturaMM());
			} catch (Exception e) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoAltura).setMessage(R.string.mensagemErrorValorInvalidoAltura).setPositiveButton("Ok", null).create().show();
				return;
			}
			// Fundo is the last dimension. The three quantities after it are parsed from their
			// fields in every case.
			try {
				if (classificacaoProd.isPersonalizarFundo())
					i.putExtra("FUNDO_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editFundo.getText().toString()).doubleValue());
				else
					i.putExtra("FUNDO_MM", produto.getFundoMM());
			} catch (Exception e) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoFundo).setMessage(R.string.mensagemErrorValorInvalidoFundo).setPositiveButton("Ok", null).create().show();
				return;
			}
			// A quantity that fails to parse blocks the return with its own alert, even when
			// manual calculation is checked.
			try {
				i.putExtra("CALCULADO_UNIDADE1", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editUnidade1.getText().toString()).doubleValue());
			} catch (Exception e) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoUnidade1).setMessage(R.string.mensagemErrorValorInvalidoUnidade1).setPositiveButton("Ok", null).create().show();
				return;
			}
			try {
				i.putExtra("CALCULADO_UNIDADE2", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editUnidade2.getText().toString()).doubleValue());
			} catch (Exception e) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoUnidade2).setMessage(R.string.mensagemErrorValorInvalidoUnidade2).setPositiveButton("Ok", null).create().show();
				return;
			}
			try {
				i.putExtra("CALCULADO_PESO", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editPeso.getText().toString()).doubleValue());
			} catch (Exception e) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorInvalidoClassificacaoProdutoPeso).setMessage(R.string.mensagemErrorValorInvalidoPeso).setPositiveButton("Ok", null).create().show();
				return;
			}
			// Tells the caller which quantity drove the values; it is sent back into this screen
			// as CALCULAR_POR.
			i.putExtra("CALCULADO_POR", calculadoPor);
			// Returns the checkbox state as the user left it, not the CALCULO_MANUAL value
			// received.
			i.putExtra("CALCULO_MANUAL", ckCalculoManual.isChecked());

			// Finishes with result code 4 and the filled intent.
			setResult(4, i);
			this.finish();
		} else if (v.getId() == R.id.FrmClassificarProduto_btnCancelar)
			finish();
		else if (v.getId() == R.id.FrmClassificarProduto_btn0) {
			// Key 0 appends to whichever field has focus, checked in a fixed order; with no field
			// focused, the key does nothing. When the text has a comma, a digit is added only
			// while the decimal part has at most 2 characters, so at most 3 decimals. Without a
			// comma, a digit is added only while the text has at most 6 characters, so at most 7
			// integer digits.
			if (editAltura.isFocused()) {
				String texto = this.editAltura.getText().toString();
				if (texto.contains(",")) {
					// The -1 limit keeps trailing empty strings, so "12," splits into ["12", ""]
					// and array[1] is an empty decimal part rather than a missing index.
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					// Example: "12,34" has the decimal part "34", 2 characters, and becomes
					// "12,340". "12,340" has 3, so the key is ignored.
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						// setText replaces the whole text and fires the field's watcher.
						// setSelection then puts the cursor after the new digit, at the old length
						// plus one.
						this.editAltura.setText(texto + "0");
						this.editAltura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editAltura.setText(texto + "0");
					this.editAltura.setSelection(texto.length() + 1);
				}
			} else if (editComprimento.isFocused()) {
				// Same append rule for comprimento. Its watcher, editGeralChanged, recalculates
				// the derived quantities with the new value.
				String texto = this.editComprimento.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editComprimento.setText(texto + "0");
						this.editComprimento.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editComprimento.setText(texto + "0");
					this.editComprimento.setSelection(texto.length() + 1);
				}
			} else if (editEspessura.isFocused()) {
				String texto = this.editEspessura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editEspessura.setText(texto + "0");
						this.editEspessura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editEspessura.setText(texto + "0");
					this.editEspessura.setSelection(texto.length() + 1);
				}
			} else if (editFundo.isFocused()) {
				String texto = this.editFundo.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editFundo.setText(texto + "0");
						this.editFundo.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editFundo.setText(texto + "0");
					this.editFundo.setSelection(texto.length() + 1);
				}
			} else if (editLargura.isFocused()) {

				// Largura comes after altura, comprimento, espessura and fundo in the focus
				// checks, but only one field can hold focus, so the order does not change the
				// result.
				String texto = this.editLargura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editLargura.setText(texto + "0");
						this.editLargura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editLargura.setText(texto + "0");
					this.editLargura.setSelection(texto.length() + 1);
				}
			} else if (editPreco.isFocused()) {

				String texto = this.editPreco.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPreco.setText(texto + "0");
						this.editPreco.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPreco.setText(texto + "0");
					this.editPreco.setSelection(texto.length() + 1);
				}
			} else if (editUnidade1.isFocused()) {

				// For editUnidade1, the new text fires editUnidade1Changed. Because this field is
				// focused, that sets calculadoPor to "1" and recomputes unit 2 and weight on each
				// key press.
				String texto = this.editUnidade1.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade1.setText(texto + "0");
						this.editUnidade1.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade1.setText(texto + "0");
					this.editUnidade1.setSelection(texto.length() + 1);
				}
			} else if (editUnidade2.isFocused()) {

				// Typing into editUnidade2 makes it the source, and unit 1 and weight are
				// recomputed on each digit.
				String texto = this.editUnidade2.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade2.setText(texto + "0");
						this.editUnidade2.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade2.setText(texto + "0");
					this.editUnidade2.setSelection(texto.length() + 1);
				}
			} else if (editPeso.isFocused()) {

				// Typing into editPeso makes weight the source, and both units are recomputed on
				// each digit.
				String texto = this.editPeso.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPeso.setText(texto + "0");
						this.editPeso.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPeso.setText(texto + "0");
					this.editPeso.setSelection(texto.length() + 1);
				}
			}
		} else if (v.getId() == R.id.FrmClassificarProduto_btn1) {
			// Key 1 follows the same focus order and length limits as key 0, appending "1"
			// instead.
			if (editAltura.isFocused()) {

				// Example: an empty altura field becomes "1", and the cursor moves to position 1.
				String texto = this.editAltura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editAltura.setText(texto + "1");
						this.editAltura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editAltura.setText(texto + "1");
					this.editAltura.setSelection(texto.length() + 1);
				}
			} else if (editComprimento.isFocused()) {

				String texto = this.editComprimento.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editComprimento.setText(texto + "1");
						this.editComprimento.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editComprimento.setText(texto + "1");
					this.editComprimento.setSelection(texto.length() + 1);
				}
			} else if (editEspessura.isFocused()) {

				String texto = this.editEspessura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editEspessura.setText(texto + "1");
						this.editEspessura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editEspessura.setText(texto + "1");
					this.editEspessura.setSelection(texto.length() + 1);
				}
			} else if (editFundo.isFocused()) {

				String texto = this.editFundo.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editFundo.setText(texto + "1");
						this.editFundo.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editFundo.setText(texto + "1");
					this.editFundo.setSelection(texto.length() + 1);
				}
			} else if (editLargura.isFocused()) {

				String texto = this.editLargura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editLargura.setText(texto + "1");
						this.editLargura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editLargura.setText(texto + "1");
					this.editLargura.setSelection(texto.length() + 1);
				}
			} else if (editPreco.isFocused()) {

				String texto = this.editPreco.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPreco.setText(texto + "1");
						this.editPreco.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPreco.setText(texto + "1");
					this.editPreco.setSelection(texto.length() + 1);
				}
			} else if (editUnidade1.isFocused()) {

				// Example: unit 1 "2,5" becomes "2,51", and editUnidade1Changed recalculates from
				// 2,51.
				String texto = this.editUnidade1.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade1.setText(texto + "1");
						this.editUnidade1.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade1.setText(texto + "1");
					this.editUnidade1.setSelection(texto.length() + 1);
				}
			} else if (editUnidade2.isFocused()) {

				String texto = this.editUnidade2.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade2.setText(texto + "1");
						this.editUnidade2.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade2.setText(texto + "1");
					this.editUnidade2.setSelection(texto.length() + 1);
				}
			} else if (editPeso.isFocused()) {

				String texto = this.editPeso.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPeso.setText(texto + "1");
						this.editPeso.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPeso.setText(texto + "1");
					this.editPeso.setSelection(texto.length() + 1);
				}
			}
		} else if (v.getId() == R.id.FrmClassificarProduto_btn2) {
			// Key 2 follows the same focus order and limits, appending "2".
			if (editAltura.isFocused()) {

				String texto = this.editAltura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editAltura.setText(texto + "2");
						this.editAltura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editAltura.setText(texto + "2");
					this.editAltura.setSelection(texto.length() + 1);
				}
			} else if (editComprimento.isFocused()) {

				String texto = this.editComprimento.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editComprimento.setText(texto + "2");
						this.editComprimento.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editComprimento.setText(texto + "2");
					this.editComprimento.setSelection(texto.length() + 1);
				}
			} else if (editEspessura.isFocused()) {

				String texto = this.editEspessura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editEspessura.setText(texto + "2");
						this.editEspessura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editEspessura.setText(texto + "2");
					this.editEspessura.setSelection(texto.length() + 1);
				}
			} else if (editFundo.isFocused()) {

				String texto = this.editFundo.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editFundo.setText(texto + "2");
						this.editFundo.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editFundo.setText(texto + "2");
					this.editFundo.setSelection(texto.length() + 1);
				}
			} else if (editLargura.isFocused()) {

				String texto = this.editLargura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editLargura.setText(texto + "2");
						this.editLargura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editLargura.setText(texto + "2");
					this.editLargura.setSelection(texto.length() + 1);
				}
			} else if (editPreco.isFocused()) {

				String texto = this.editPreco.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPreco.setText(texto + "2");
						this.editPreco.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPreco.setText(texto + "2");
					this.editPreco.setSelection(texto.length() + 1);
				}
			} else if (editUnidade1.isFocused()) {

				String texto = this.editUnidade1.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade1.setText(texto + "2");
						this.editUnidade1.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade1.setText(texto + "2");
					this.editUnidade1.setSelection(texto.length() + 1);
				}
			} else if (editUnidade2.isFocused()) {

				String texto = this.editUnidade2.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade2.setText(texto + "2");
						this.editUnidade2.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade2.setText(texto + "2");
					this.editUnidade2.setSelection(texto.length() + 1);
				}
			} else if (editPeso.isFocused()) {

				// Example: weight "0,5" has the decimal part "5", so it becomes "0,52" and both
				// unit fields are rederived.
				String texto = this.editPeso.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPeso.setText(texto + "2");
						this.editPeso.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPeso.setText(texto + "2");
					this.editPeso.setSelection(texto.length() + 1);
				}
			}
		} else if (v.getId() == R.id.FrmClassificarProduto_btn3) {
			// Key 3 follows the same focus order and limits, appending "3".
			if (editAltura.isFocused()) {

				String texto = this.editAltura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editAltura.setText(texto + "3");
						this.editAltura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editAltura.setText(texto + "3");
					this.editAltura.setSelection(texto.length() + 1);
				}
			} else if (editComprimento.isFocused()) {

				// Example: comprimento "1234567" has 7 characters and no comma, so "3" is ignored.
				String texto = this.editComprimento.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editComprimento.setText(texto + "3");
						this.editComprimento.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editComprimento.setText(texto + "3");
					this.editComprimento.setSelection(texto.length() + 1);
				}
			} else if (editEspessura.isFocused()) {

				String texto = this.editEspessura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editEspessura.setText(texto + "3");
						this.editEspessura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editEspessura.setText(texto + "3");
					this.editEspessura.setSelection(texto.length() + 1);
				}
			} else if (editFundo.isFocused()) {

				String texto = this.editFundo.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editFundo.setText(texto + "3");
						this.editFundo.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editFundo.setText(texto + "3");
					this.editFundo.setSelection(texto.length() + 1);
				}
			} else if (editLargura.isFocused()) {

				String texto = this.editLargura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editLargura.setText(texto + "3");
						this.editLargura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editLargura.setText(texto + "3");
					this.editLargura.setSelection(texto.length() + 1);
				}
			} else if (editPreco.isFocused()) {

				String texto = this.editPreco.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPreco.setText(texto + "3");
						this.editPreco.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPreco.setText(texto + "3");
					this.editPreco.setSelection(texto.length() + 1);
				}
			} else if (editUnidade1.isFocused()) {

				String texto = this.editUnidade1.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade1.setText(texto + "3");
						this.editUnidade1.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade1.setText(texto + "3");
					this.editUnidade1.setSelection(texto.length() + 1);
				}
			} else if (editUnidade2.isFocused()) {

				String texto = this.editUnidade2.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade2.setText(texto + "3");
						this.editUnidade2.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade2.setText(texto + "3");
					this.editUnidade2.setSelection(texto.length() + 1);
				}
			} else if (editPeso.isFocused()) {

				String texto = this.editPeso.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPeso.setText(texto + "3");
						this.editPeso.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPeso.setText(texto + "3");
					this.editPeso.setSelection(texto.length() + 1);
				}
			}
		} else if (v.getId() == R.id.FrmClassificarProduto_btn4) {
			// Key 4 follows the same focus order and limits, appending "4".
			if (editAltura.isFocused()) {

				String texto = this.editAltura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editAltura.setText(texto + "4");
						this.editAltura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editAltura.setText(texto + "4");
					this.editAltura.setSelection(texto.length() + 1);
				}
			} else if (editComprimento.isFocused()) {

				String texto = this.editComprimento.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editComprimento.setText(texto + "4");
						this.editComprimento.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editComprimento.setText(texto + "4");
					this.editComprimento.setSelection(texto.length() + 1);
				}
			} else if (editEspessura.isFocused()) {

				String texto = this.editEspessura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editEspessura.setText(texto + "4");
						this.editEspessura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editEspessura.setText(texto + "4");
					this.editEspessura.setSelection(texto.length() + 1);
				}
			} else if (editFundo.isFocused()) {

				// Example: fundo "40," splits into ["40", ""]; the empty decimal part passes the
				// check, giving "40,4".
				String texto = this.editFundo.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editFundo.setText(texto + "4");
						this.editFundo.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editFundo.setText(texto + "4");
					this.editFundo.setSelection(texto.length() + 1);
				}
			} else if (editLargura.isFocused()) {

				String texto = this.editLargura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editLargura.setText(texto + "4");
						this.editLargura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editLargura.setText(texto + "4");
					this.editLargura.setSelection(texto.length() + 1);
				}
			} else if (editPreco.isFocused()) {

				String texto = this.editPreco.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPreco.setText(texto + "4");
						this.editPreco.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPreco.setText(texto + "4");
					this.editPreco.setSelection(texto.length() + 1);
				}
			} else if (editUnidade1.isFocused()) {

				String texto = this.editUnidade1.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade1.setText(texto + "4");
						this.editUnidade1.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade1.setText(texto + "4");
					this.editUnidade1.setSelection(texto.length() + 1);
				}
			} else if (editUnidade2.isFocused()) {

				String texto = this.editUnidade2.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade2.setText(texto + "4");
						this.editUnidade2.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade2.setText(texto + "4");
					this.editUnidade2.setSelection(texto.length() + 1);
				}
			} else if (editPeso.isFocused()) {

				String texto = this.editPeso.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPeso.setText(texto + "4");
						this.editPeso.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPeso.setText(texto + "4");
					this.editPeso.setSelection(texto.length() + 1);
				}
			}
		} else if (v.getId() == R.id.FrmClassificarProduto_btn5) {
			// Key 5 follows the same focus order and limits, appending "5".
			if (editAltura.isFocused()) {

				String texto = this.editAltura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editAltura.setText(texto + "5");
						this.editAltura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editAltura.setText(texto + "5");
					this.editAltura.setSelection(texto.length() + 1);
				}
			} else if (editComprimento.isFocused()) {

				String texto = this.editComprimento.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editComprimento.setText(texto + "5");
						this.editComprimento.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editComprimento.setText(texto + "5");
					this.editComprimento.setSelection(texto.length() + 1);
				}
			} else if (editEspessura.isFocused()) {

				String texto = this.editEspessura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editEspessura.setText(texto + "5");
						this.editEspessura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editEspessura.setText(texto + "5");
					this.editEspessura.setSelection(texto.length() + 1);
				}
			} else if (editFundo.isFocused()) {

				String texto = this.editFundo.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editFundo.setText(texto + "5");
						this.editFundo.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editFundo.setText(texto + "5");
					this.editFundo.setSelection(texto.length() + 1);
				}
			} else if (editLargura.isFocused()) {

				String texto = this.editLargura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editLargura.setText(texto + "5");
						this.editLargura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editLargura.setText(texto + "5");
					this.editLargura.setSelection(texto.length() + 1);
				}
			} else if (editPreco.isFocused()) {

				String texto = this.editPreco.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPreco.setText(texto + "5");
						this.editPreco.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPreco.setText(texto + "5");
					this.editPreco.setSelection(texto.length() + 1);
				}
			} else if (editUnidade1.isFocused()) {

				// Example: unit 1 "100" becomes "1005", and the derived fields update at once
				// because the watcher runs on every change.
				String texto = this.editUnidade1.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade1.setText(texto + "5");
						this.editUnidade1.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade1.setText(texto + "5");
					this.editUnidade1.setSelection(texto.length() + 1);
				}
			} else if (editUnidade2.isFocused()) {

				String texto = this.editUnidade2.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade2.setText(texto + "5");
						this.editUnidade2.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade2.setText(texto + "5");
					this.editUnidade2.setSelection(texto.length() + 1);
				}
			} else if (editPeso.isFocused()) {

				String texto = this.editPeso.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPeso.setText(texto + "5");
						this.editPeso.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPeso.setText(texto + "5");
					this.editPeso.setSelection(texto.length() + 1);
				}
			}
		} else if (v.getId() == R.id.FrmClassificarProduto_btn6) {
			// Key 6 follows the same focus order and limits, appending "6".
			if (editAltura.isFocused()) {

				String texto = this.editAltura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editAltura.setText(texto + "6");
						this.editAltura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editAltura.setText(texto + "6");
					this.editAltura.setSelection(texto.length() + 1);
				}
			} else if (editComprimento.isFocused()) {

				String texto = this.editComprimento.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editComprimento.setText(texto + "6");
						this.editComprimento.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editComprimento.setText(texto + "6");
					this.editComprimento.setSelection(texto.length() + 1);
				}
			} else if (editEspessura.isFocused()) {

				String texto = this.editEspessura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editEspessura.setText(texto + "6");
						this.editEspessura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editEspessura.setText(texto + "6");
					this.editEspessura.setSelection(texto.length() + 1);
				}
			} else if (editFundo.isFocused()) {

				String texto = this.editFundo.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editFundo.setText(texto + "6");
						this.editFundo.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editFundo.setText(texto + "6");
					this.editFundo.setSelection(texto.length() + 1);
				}
			} else if (editLargura.isFocused()) {

				// Example: largura "1,999" already has 3 decimals, so "6" is ignored.
				String texto = this.editLargura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editLargura.setText(texto + "6");
						this.editLargura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editLargura.setText(texto + "6");
					this.editLargura.setSelection(texto.length() + 1);
				}
			} else if (editPreco.isFocused()) {

				String texto = this.editPreco.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPreco.setText(texto + "6");
						this.editPreco.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPreco.setText(texto + "6");
					this.editPreco.setSelection(texto.length() + 1);
				}
			} else if (editUnidade1.isFocused()) {

				String texto = this.editUnidade1.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade1.setText(texto + "6");
						this.editUnidade1.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade1.setText(texto + "6");
					this.editUnidade1.setSelection(texto.length() + 1);
				}
			} else if (editUnidade2.isFocused()) {

				String texto = this.editUnidade2.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade2.setText(texto + "6");
						this.editUnidade2.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade2.setText(texto + "6");
					this.editUnidade2.setSelection(texto.length() + 1);
				}
			} else if (editPeso.isFocused()) {

				String texto = this.editPeso.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPeso.setText(texto + "6");
						this.editPeso.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPeso.setText(texto + "6");
					this.editPeso.setSelection(texto.length() + 1);
				}
			}
		} else if (v.getId() == R.id.FrmClassificarProduto_btn7) {
			// Key 7 follows the same focus order and limits, appending "7".
			if (editAltura.isFocused()) {

				String texto = this.editAltura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editAltura.setText(texto + "7");
						this.editAltura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editAltura.setText(texto + "7");
					this.editAltura.setSelection(texto.length() + 1);
				}
			} else if (editComprimento.isFocused()) {

				String texto = this.editComprimento.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editComprimento.setText(texto + "7");
						this.editComprimento.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editComprimento.setText(texto + "7");
					this.editComprimento.setSelection(texto.length() + 1);
				}
			} else if (editEspessura.isFocused()) {

				String texto = this.editEspessura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editEspessura.setText(texto + "7");
						this.editEspessura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editEspessura.setText(texto + "7");
					this.editEspessura.setSelection(texto.length() + 1);
				}
			} else if (editFundo.isFocused()) {

				String texto = this.editFundo.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editFundo.setText(texto + "7");
						this.editFundo.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editFundo.setText(texto + "7");
					this.editFundo.setSelection(texto.length() + 1);
				}
			} else if (editLargura.isFocused()) {

				String texto = this.editLargura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editLargura.setText(texto + "7");
						this.editLargura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editLargura.setText(texto + "7");
					this.editLargura.setSelection(texto.length() + 1);
				}
			} else if (editPreco.isFocused()) {

				String texto = this.editPreco.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPreco.setText(texto + "7");
						this.editPreco.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPreco.setText(texto + "7");
					this.editPreco.setSelection(texto.length() + 1);
				}
			} else if (editUnidade1.isFocused()) {

				String texto = this.editUnidade1.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade1.setText(texto + "7");
						this.editUnidade1.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade1.setText(texto + "7");
					this.editUnidade1.setSelection(texto.length() + 1);
				}
			} else if (editUnidade2.isFocused()) {

				// Example: unit 2 "0" becomes "07"; the keypad does not strip leading zeros.
				String texto = this.editUnidade2.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade2.setText(texto + "7");
						this.editUnidade2.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade2.setText(texto + "7");
					this.editUnidade2.setSelection(texto.length() + 1);
				}
			} else if (editPeso.isFocused()) {

				String texto = this.editPeso.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPeso.setText(texto + "7");
						this.editPeso.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPeso.setText(texto + "7");
					this.editPeso.setSelection(texto.length() + 1);
				}
			}
		} else if (v.getId() == R.id.FrmClassificarProduto_btn8) {
			// Key 8 follows the same focus order and limits, appending "8".
			if (editAltura.isFocused()) {

				String texto = this.editAltura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editAltura.setText(texto + "8");
						this.editAltura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editAltura.setText(texto + "8");
					this.editAltura.setSelection(texto.length() + 1);
				}
			} else if (editComprimento.isFocused()) {

				String texto = this.editComprimento.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editComprimento.setText(texto + "8");
						this.editComprimento.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editComprimento.setText(texto + "8");
					this.editComprimento.setSelection(texto.length() + 1);
				}
			} else if (editEspessura.isFocused()) {

				String texto = this.editEspessura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editEspessura.setText(texto + "8");
						this.editEspessura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editEspessura.setText(texto + "8");
					this.editEspessura.setSelection(texto.length() + 1);
				}
			} else if (editFundo.isFocused()) {

				// Example: fundo "999999" has 6 characters and becomes "9999998"; a further digit
				// is ignored.
				String texto = this.editFundo.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editFundo.setText(texto + "8");
						this.editFundo.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editFundo.setText(texto + "8");
					this.editFundo.setSelection(texto.length() + 1);
				}
			} else if (editLargura.isFocused()) {

				String texto = this.editLargura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editLargura.setText(texto + "8");
						this.editLargura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editLargura.setText(texto + "8");
					this.editLargura.setSelection(texto.length() + 1);
				}
			} else if (editPreco.isFocused()) {

				String texto = this.editPreco.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPreco.setText(texto + "8");
						this.editPreco.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPreco.setText(texto + "8");
					this.editPreco.setSelection(texto.length() + 1);
				}
			} else if (editUnidade1.isFocused()) {

				String texto = this.editUnidade1.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade1.setText(texto + "8");
						this.editUnidade1.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade1.setText(texto + "8");
					this.editUnidade1.setSelection(texto.length() + 1);
				}
			} else if (editUnidade2.isFocused()) {

				String texto = this.editUnidade2.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade2.setText(texto + "8");
						this.editUnidade2.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade2.setText(texto + "8");
					this.editUnidade2.setSelection(texto.length() + 1);
				}
			} else if (editPeso.isFocused()) {

				String texto = this.editPeso.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPeso.setText(texto + "8");
						this.editPeso.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPeso.setText(texto + "8");
					this.editPeso.setSelection(texto.length() + 1);
				}
			}
		} else if (v.getId() == R.id.FrmClassificarProduto_btn9) {
			// Key 9 follows the same focus order and limits, appending "9".
			if (editAltura.isFocused()) {

				String texto = this.editAltura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editAltura.setText(texto + "9");
						this.editAltura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editAltura.setText(texto + "9");
					this.editAltura.setSelection(texto.length() + 1);
				}
			} else if (editComprimento.isFocused()) {

				String texto = this.editComprimento.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editComprimento.setText(texto + "9");
						this.editComprimento.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editComprimento.setText(texto + "9");
					this.editComprimento.setSelection(texto.length() + 1);
				}
			} else if (editEspessura.isFocused()) {

				String texto = this.editEspessura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editEspessura.setText(texto + "9");
						this.editEspessura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editEspessura.setText(texto + "9");
					this.editEspessura.setSelection(texto.length() + 1);
				}
			} else if (editFundo.isFocused()) {

				String texto = this.editFundo.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editFundo.setText(texto + "9");
						this.editFundo.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editFundo.setText(texto + "9");
					this.editFundo.setSelection(texto.length() + 1);
				}
			} else if (editLargura.isFocused()) {

				String texto = this.editLargura.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editLargura.setText(texto + "9");
						this.editLargura.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editLargura.setText(texto + "9");
					this.editLargura.setSelection(texto.length() + 1);
				}
			} else if (editPreco.isFocused()) {

				String texto = this.editPreco.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPreco.setText(texto + "9");
						this.editPreco.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPreco.setText(texto + "9");
					this.editPreco.setSelection(texto.length() + 1);
				}
			} else if (editUnidade1.isFocused()) {

				String texto = this.editUnidade1.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade1.setText(texto + "9");
						this.editUnidade1.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade1.setText(texto + "9");
					this.editUnidade1.setSelection(texto.length() + 1);
				}
			} else if (editUnidade2.isFocused()) {

				String texto = this.editUnidade2.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editUnidade2.setText(texto + "9");
						this.editUnidade2.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editUnidade2.setText(texto + "9");
					this.editUnidade2.setSelection(texto.length() + 1);
				}
			} else if (editPeso.isFocused()) {

				// Weight follows the same rule as the other fields: at most 3 decimals after a
				// comma, at most 7 characters without one.
				String texto = this.editPeso.getText().toString();
				if (texto.contains(",")) {
					String array[] = texto.split("\\,", -1);
					String parteDecimal = array[1];
					if (parteDecimal != null && parteDecimal.length() <= 2) {
						this.editPeso.setText(texto + "9");
						this.editPeso.setSelection(texto.length() + 1);
					}
				} else if (texto.length() <= 6) {
					this.editPeso.setText(texto + "9");
					this.editPeso.setSelection(texto.length() + 1);
				}
			}
		} else if (v.getId() == R.id.FrmClassificarProduto_btnDigito) {

			// The comma key adds a comma only when the focused field has none, so each field holds
			// at most one. After that, the digit keys switch from the length limit to the decimal
			// limit.
			if (editAltura.isFocused()) {

				String texto = this.editAltura.getText().toString();
				// Example: "1234567" can no longer take digits but can still take a comma, and
				// then up to three decimals, such as "1234567,125".
				if (!texto.contains(",")) {
					this.editAltura.setText(texto + ",");
					this.editAltura.setSelection(texto.length() + 1);
				}
			} else if (editComprimento.isFocused()) {

				String texto = this.editComprimento.getText().toString();
				if (!texto.contains(",")) {
					this.editComprimento.setText(texto + ",");
					this.editComprimento.setSelection(texto.length() + 1);
				}
			} else if (editEspessura.isFocused()) {

				String texto = this.editEspessura.getText().toString();
				if (!texto.contains(",")) {
					this.editEspessura.setText(texto + ",");
					this.editEspessura.setSelection(texto.length() + 1);
				}
			} else if (editFundo.isFocused()) {

				String texto = this.editFundo.getText().toString();
				if (!texto.contains(",")) {
					this.editFundo.setText(texto + ",");
					this.editFundo.setSelection(texto.length() + 1);
				}
			} else if (editLargura.isFocused()) {

				String texto = this.editLargura.getText().toString();
				if (!texto.contains(",")) {
					this.editLargura.setText(texto + ",");
					this.editLargura.setSelection(texto.length() + 1);
				}
			} else if (editPreco.isFocused()) {

				String texto = this.editPreco.getText().toString();
				if (!texto.contains(",")) {
					this.editPreco.setText(texto + ",");
					this.editPreco.setSelection(texto.length() + 1);
				}
			} else if (editUnidade1.isFocused()) {

				// A comma typed into unit 1 also fires its watcher, so calcular runs on the
				// intermediate text, for example "10,".
				String texto = this.editUnidade1.getText().toString();
				if (!texto.contains(",")) {
					this.editUnidade1.setText(texto + ",");
					this.editUnidade1.setSelection(texto.length() + 1);
				}
			} else if (editUnidade2.isFocused()) {

				String texto = this.editUnidade2.getText().toString();
				if (!texto.contains(",")) {
					this.editUnidade2.setText(texto + ",");
					this.editUnidade2.setSelection(texto.length() + 1);
				}
			} else if (editPeso.isFocused()) {

				String texto = this.editPeso.getText().toString();
				if (!texto.contains(",")) {
					this.editPeso.setText(texto + ",");
					this.editPeso.setSelection(texto.length() + 1);
				}
			}
		} else if (v.getId() == R.id.FrmClassificarProduto_btnLimpar) {
			// The clear key empties only the focused field. For a quantity field this fires its
			// watcher, and calcular then clears the other two quantities if the empty text fails
			// to parse. For a dimension field, editGeralChanged recalculates with that dimension
			// falling back to produto.
			if (editAltura.isFocused()) {

				this.editAltura.setText("");
			} else if (editComprimento.isFocused()) {

				this.editComprimento.setText("");
			} else if (editEspessura.isFocused()) {

				this.editEspessura.setText("");
			} else if (editFundo.isFocused()) {

				this.editFundo.setText("");
			} else if (editLargura.isFocused()) {

				this.editLargura.setText("");
			} else if (editPreco.isFocused()) {

				this.editPreco.setText("");
			} else if (editUnidade1.isFocused()) {

				this.editUnidade1.setText("");
			} else if (editUnidade2.isFocused()) {

				this.editUnidade2.setText("");
			} else if (editPeso.isFocused()) {

				this.editPeso.setText("");
			}
		}
		// se o botão pressionado for o controle
		// da classificação do produto:
		else if (v.getId() == R.id.FrmClassificarProduto_llytClassificacaoProdudo) {
			// The selection opens only when the product has classifications; otherwise an alert
			// says none are available.
			if (cClassificacaoProd.getCount() > 0) {
				// items is filled once from the DESCRICAO column, rendered as HTML, and reused
				// afterwards. The loop leaves the cursor on the last row, but
				// eventoClassificarProduto repositions it before reading.
				if (this.items.size() == 0) {
					boolean seg = cClassificacaoProd.moveToFirst();
					while (seg) {
						this.items.add(Html.fromHtml(cClassificacaoProd.getString(cClassificacaoProd.getColumnIndexOrThrow("DESCRICAO"))));
						seg = cClassificacaoProd.moveToNext();
					}
				}
				// The widget receives the descriptions, the prebuilt dialog, the request code, the
				// title and the current index. The dialog path calls eventoClassificarProduto
				// directly. When a selection activity is used instead, its choice comes back
				// through onActivityResult with REQUEST_CODE_CLASSIFICACAOPROD.
				WidgetCarregarAlertOuActivityDeSelecao.show(null, items, aClassificacaoProd, REQUEST_CODE_CLASSIFICACAOPROD, getResources().getString(R.string.cabecalhoSpinnerClassificacaoProduto), "a", this, indexClassProd);
			} else
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErrorValorClassificaçãoProdutoIndisponivel).setMessage("Não há classificações de produtos disponíveis!").setPositiveButton("Ok", null).create().show();
		}
	}

	/**
	 * Realiza o cálculo dos pesos e unidades de medidas.
	 */
	private void calcular(String calcularPor) {
		// Builds a throwaway product from the on-screen dimensions, so the formulas use what the
		// user sees without changing produto.
		ProdutoBase produtoCalcular = new ProdutoBase();
		// A dimension that fails to parse falls back to produto's value. The exception is a
		// customisable dimension the product doesn't have (value 0): then there is nothing to
		// compute with, so the derived fields are cleared and the calculation stops. Example:
		// largura customisable, product largura 0, field unparsable, calculadoPor "1": unit 2 and
		// weight are emptied.
		try {
			produtoCalcular.setLarguraMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editLargura.getText().toString()).doubleValue());
		} catch (Exception e) {
			if (classificacaoProd.isPersonalizarLargura() && produto.getLarguraMM() == 0) {
				limparCamposCalculados();
				return;
			}
			produtoCalcular.setLarguraMM(produto.getLarguraMM());
		}
		// Comprimento uses the same fallback and early stop as largura.
		try {
			produtoCalcular.setComprimentoMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editComprimento.getText().toString()).doubleValue());
		} catch (Exception e) {
			if (classificacaoProd.isPersonalizarComprimento() && produto.getComprimentoMM() == 0) {
				limparCamposCalculados();
				return;
			}
			produtoCalcular.setComprimentoMM(produto.getComprimentoMM());
		}
		// Espessura uses the same fallback and early stop.
		try {
			produtoCalcular.setEspessuraMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editEspessura.getText().toString()).doubleValue());
		} catch (Exception e) {
			if (classificacaoProd.isPersonalizarEspessura() && produto.getEspessuraMM() == 0) {
				limparCamposCalculados();
				return;
			}
			produtoCalcular.setEspessuraMM(produto.getEspessuraMM());
		}
		// Altura uses the same fallback. A non-customisable dimension that fails to parse uses
		// produto's value, even if that is 0.
		try {
			produtoCalcular.setAlturaMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editAltura.getText().toString()).doubleValue());
		} catch (Exception e) {
			if (classificacaoProd.isPersonalizarAltura() && produto.getAlturaMM() == 0) {
				limparCamposCalculados();
				return;
			}
			produtoCalcular.setAlturaMM(produto.getAlturaMM());
		}
		// Fundo is the last dimension checked. Passing all five means every dimension has a typed
		// or fallback value.
		try {
			produtoCalcular.setFundoMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editFundo.getText().toString()).doubleValue());
		} catch (Exception e) {
			if (classificacaoProd.isPersonalizarFundo() && produto.getFundoMM() == 0) {
				limparCamposCalculados();
				return;
			}
			produtoCalcular.setFundoMM(produto.getFundoMM());
		}

		// classificacaoProd carries the formula strings loaded in selecionarItem. Setting one
		// quantity on CalcularFormulaBase and reading its getters gives the other two.
		CalcularFormulaBase calcular = new CalcularFormulaBase(classificacaoProd, produtoCalcular, this);
		// Source "1": unit 1 is read, and unit 2 and weight are written.
		if (calcularPor.equals("1")) {
			try {
				// Nothing is written while manual calculation is checked, so whatever the user
				// typed into the other fields is kept.
				if ((this.editUnidade1.getText().toString() != null || this.editUnidade1.getText().length() > 0) && !ckCalculoManual.isChecked()) {
					calcular.setUnidade1(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editUnidade1.getText().toString()).doubleValue());
					// Results are formatted and stripped of '.' like every displayed number. These
					// fields are not focused, so their watchers don't recalculate.
					this.editUnidade2.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calcular.getUnidade2()).replace(".", ""));
					this.editPeso.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calcular.getPeso()).replace(".", ""));
				}
			} catch (Exception e) {
				// When unit 1 can't be parsed or the calculation throws, the derived fields are
				// emptied instead of keeping values from an earlier input.
				this.editUnidade2.setText("");
				this.editPeso.setText("");
			}
		} else if (calcularPor.equals("2")) {
			// Source "2": unit 2 is read, and unit 1 and weight are written, under the same
			// manual-calculation guard.
			try {
				if ((this.editUnidade2.getText().toString() != null || this.editUnidade2.getText().length() > 0) && !ckCalculoManual.isChecked()) {
					calcular.setUnidade2(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editUnidade2.getText().toString()).doubleValue());
					this.editUnidade1.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calcular.getUnidade1()).replace(".", ""));
					this.editPeso.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calcular.getPeso()).replace(".", ""));
				}
			} catch (Exception e) {
				// A failure empties unit 1 and weight and leaves the typed unit 2.
				this.editUnidade1.setText("");
				this.editPeso.setText("");
			}
		} else if (calcularPor.equals("P")) {
			// Source "P": weight is read, and both unit fields are written.
			try {
				if ((this.editPeso.getText().toString() != null || this.editPeso.getText().length() > 0) && !ckCalculoManual.isChecked()) {
					calcular.setPeso(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(this.editPeso.getText().toString()).doubleValue());
					this.editUnidade1.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calcular.getUnidade1()).replace(".", ""));
					this.editUnidade2.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calcular.getUnidade2()).replace(".", ""));
				}
			} catch (Exception e) {
				// A failure empties both unit fields and leaves the typed weight.
				this.editUnidade1.setText("");
				this.editUnidade2.setText("");
			}
		}
	}

	/**
	 * Empties the two fields that calcular would fill for the current calculadoPor and keeps the
	 * one the user typed. It is used when a required customisable dimension is missing.
	 */
	private void limparCamposCalculados() {
		if (calculadoPor.equals("1")) {
			this.editUnidade2.setText("");
			this.editPeso.setText("");

		} else if (calculadoPor.equals("2")) {
			this.editUnidade1.setText("");
			this.editPeso.setText("");

		} else if (calculadoPor.equals("P")) {
			this.editUnidade1.setText("");
			this.editUnidade2.setText("");
		}

	}

	/**
	 * Seleciona uma classificação de produto.
	 */
	private void selecionarItem(Cursor cursor) {
		// Reads the current cursor row, so callers must position the cursor first. Each
		// PERSONALIZA flag is true only when its column text is exactly "1".
		classificacaoProd.setCodClassificacaoProd(cursor.getString(cursor.getColumnIndexOrThrow("CODCLASSIFICACAOPROD")));
		classificacaoProd.setDescricao(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO")));
		classificacaoProd.setPersonalizarLargura(((cursor.getString(cursor.getColumnIndexOrThrow("PERSONALIZA_LARGURA")).equals("1")) ? true : false));
		classificacaoProd.setPersonalizarComprimento(((cursor.getString(cursor.getColumnIndexOrThrow("PERSONALIZA_COMPRIMENTO")).equals("1")) ? true : false));
		classificacaoProd.setPersonalizarAltura(((cursor.getString(cursor.getColumnIndexOrThrow("PERSONALIZA_ALTURA")).equals("1")) ? true : false));
		classificacaoProd.setPersonalizarEspessura(((cursor.getString(cursor.getColumnIndexOrThrow("PERSONALIZA_ESPESSURA")).equals("1")) ? true : false));
		classificacaoProd.setPersonalizarFundo(((cursor.getString(cursor.getColumnIndexOrThrow("PERSONALIZA_FUNDO")).equals("1")) ? true : false));
		// Stores the six formula strings, one for each direction between unit 1, unit 2 and
		// weight, for CalcularFormulaBase to use.
		classificacaoProd.setFormulaUn1PUn2(cursor.getString(cursor.getColumnIndexOrThrow("FORMULA_UN1_P_UN2")));
		classificacaoProd.setFormulaUn1PPeso(cursor.getString(cursor.getColumnIndexOrThrow("FORMULA_UN1_P_PESO")));
		classificacaoProd.setFormulaUn2PUn1(cursor.getString(cursor.getColumnIndexOrThrow("FORMULA_UN2_P_UN1")));
		classificacaoProd.setFormulaUn2PPeso(cursor.getString(cursor.getColumnIndexOrThrow("FORMULA_UN2_P_PESO")));
		classificacaoProd.setFormulaPesoPUn1(cursor.getString(cursor.getColumnIndexOrThrow("FORMULA_PESO_P_UN1")));
		classificacaoProd.setFormulaPesoPUn2(cursor.getString(cursor.getColumnIndexOrThrow("FORMULA_PESO_P_UN2")));

		// inseri as informações retornadas na tela:
		this.textClassificacaoProd.setText(classificacaoProd.getDescricao());
		// A dimension row is shown if the classification lets the user customise it or the product
		// already has a positive value. Example: product fundo 0 and fundo not customisable hides
		// llytMedidas5.
		this.llytMedidas1.setVisibility(((classificacaoProd.isPersonalizarLargura() || produto.getLarguraMM() > 0) ? View.VISIBLE : View.GONE));
		this.llytMedidas2.setVisibility(((classificacaoProd.isPersonalizarComprimento() || produto.getComprimentoMM() > 0) ? View.VISIBLE : View.GONE));
		this.llytMedidas3.setVisibility(((classificacaoProd.isPersonalizarEspessura() || produto.getEspessuraMM() > 0) ? View.VISIBLE : View.GONE));
		this.llytMedidas4.setVisibility(((classificacaoProd.isPersonalizarAltura() || produto.getAlturaMM() > 0) ? View.VISIBLE : View.GONE));
		this.llytMedidas5.setVisibility(((classificacaoProd.isPersonalizarFundo() || produto.getFundoMM() > 0) ? View.VISIBLE : View.GONE));

		// Only customisable dimensions can take focus, and the keypad writes only to the focused
		// field, so fixed dimensions can't be changed. They are drawn in
		// classificarProduto_textColor; editable ones are drawn in preto.
		this.editLargura.setFocusable(classificacaoProd.isPersonalizarLargura());
		this.editLargura.setFocusableInTouchMode(classificacaoProd.isPersonalizarLargura());
		if (!classificacaoProd.isPersonalizarLargura())
			this.editLargura.setTextColor(getResources().getColor(R.color.classificarProduto_textColor));
		else
			this.editLargura.setTextColor(getResources().getColor(R.color.preto));
		this.editComprimento.setFocusable(classificacaoProd.isPersonalizarComprimento());
		this.editComprimento.setFocusableInTouchMode(classificacaoProd.isPersonalizarComprimento());
		if (!classificacaoProd.isPersonalizarComprimento())
			this.editComprimento.setTextColor(getResources().getColor(R.color.classificarProduto_textColor));
		else
			this.editComprimento.setTextColor(getResources().getColor(R.color.preto));
		this.editAltura.setFocusable(classificacaoProd.isPersonalizarAltura());
		this.editAltura.setFocusableInTouchMode(classificacaoProd.isPersonalizarAltura());
		if (!classificacaoProd.isPersonalizarAltura())
			this.editAltura.setTextColor(getResources().getColor(R.color.classificarProduto_textColor));
		else
			this.editAltura.setTextColor(getResources().getColor(R.color.preto));
		this.editEspessura.setFocusable(classificacaoProd.isPersonalizarEspessura());
		this.editEspessura.setFocusableInTouchMode(classificacaoProd.isPersonalizarEspessura());
		if (!classificacaoProd.isPersonalizarEspessura())
			this.editEspessura.setTextColor(getResources().getColor(R.color.classificarProduto_textColor));
		else
			this.editEspessura.setTextColor(getResources().getColor(R.color.preto));
		this.editFundo.setFocusable(classificacaoProd.isPersonalizarFundo());
		this.editFundo.setFocusableInTouchMode(classificacaoProd.isPersonalizarFundo());
		if (!classificacaoProd.isPersonalizarFundo())
			this.editFundo.setTextColor(getResources().getColor(R.color.classificarProduto_textColor));
		else
			this.editFundo.setTextColor(getResources().getColor(R.color.preto));

		// The fields show produto's dimensions, blank for 0; under isResgate these are the set
		// eventoClassificarProduto just restored. After onCreate, these setText calls fire
		// editGeralChanged.
		this.editLargura.setText((produto.getLarguraMM() == 0) ? "" : Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getLarguraMM()).replace(".", ""));
		this.editComprimento.setText((produto.getComprimentoMM() == 0) ? "" : Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getComprimentoMM()).replace(".", ""));
		this.editAltura.setText((produto.getAlturaMM() == 0) ? "" : Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getAlturaMM()).replace(".", ""));
		this.editEspessura.setText((produto.getEspessuraMM() == 0) ? "" : Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getEspessuraMM()).replace(".", ""));
		this.editFundo.setText((produto.getFundoMM() == 0) ? "" : Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getFundoMM()).replace(".", ""));

		// The quantities are cleared last, so no value computed with the previous classification's
		// formulas stays on screen.
		this.editUnidade1.setText("");
		this.editUnidade2.setText("");
		this.editPeso.setText("");

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Lets the superclass see every result first.
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the classification request, and only result code 1. The INDEX extra is a
		// cursor row, handed to the listener the dialog uses, together with the dialog so it is
		// dismissed.
		if (requestCode == REQUEST_CODE_CLASSIFICACAOPROD)
			if (resultCode == 1) {
				int retorno = data.getExtras().getInt("INDEX");
				eventoClassificarProduto.onClick(aClassificacaoProd, retorno);
			}
	}
}
