/*
 * Runs an Android window where the user picks one of a product's classifications, enters its
 * measures, and types one of three linked quantities (unit 1, unit 2 or weight); the other two are
 * derived from the classification's formulas. onCreate reads the product, the table price, earlier
 * measures and earlier results from the launching intent, and loads the product's classification
 * rows into a cursor. That cursor is shared by a single-choice dialog and selecionarItem, which
 * rebuilds the form for the chosen row. An on-screen keypad edits whichever field has focus, and
 * text watchers route each edit into calcular, which fills the two derived quantities through
 * CalcularFormulaBase. Inserir validates every value and writes it back into the launching intent
 * as the result; calculadoPor, classificacaoProd and the product's measures are shared state that
 * these handlers update in turn.
 */
package br.com.calleria.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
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

/**
 * Implements the click listener itself, so one onClick dispatches every keypad key, the two action
 * buttons and the classification row by view id.
 */
public class FrmClassificarProduto  extends FrmJanelaCustomizada implements View.OnClickListener{
	
	/**
	 * Holds the classification currently selected; selecionarItem overwrites its fields in place,
	 * and calcular, the Inserir checks and the row visibility rules read its personalization
	 * flags. Until a row is selected it is a fresh empty instance.
	 */
	private ClassificacaoProdBase classificacaoProd;
	/**
	 * Product received under the PRODUTO extra; in resgate mode its five measures are replaced by
	 * the passed values, and later swapped between the original and the rescued set when the
	 * classification changes.
	 */
	private ProdutoBase produto;
	/**
	 * Price from the PRECO extra, shown in the price field, which cannot take focus.
	 */
	private double precoTabela;
	/**
	 * Position of the checked row in the classification cursor, given to the dialog as its checked
	 * item; -1 leaves no row checked. The search loop in onCreate increments it from -1, so the
	 * first row becomes 0.
	 */
	private int indexClassProd = -1; //nao selcionado
	/**
	 * Classification code to preselect: the CODCLASSIFICACAOPROD extra, or the product's default
	 * code when that extra is absent.
	 */
	private String codClassificacaoProdSelecionada;
	/**
	 * Copy of the preselected code, compared with each dialog choice in resgate mode to decide
	 * which set of measures to restore.
	 */
	private String codClassificacaoProdutoOriginal;
	//calculos
	private String calculadoPor;
	/**
	 * Unit 1, unit 2 and weight calculated earlier and passed in the intent; when unit 1 is
	 * non-zero they are shown again on opening.
	 */
	private double calculadoUnidade1;
	private double calculadoUnidade2;
	private double calculadoPeso;
	private double larguraMM;
	/**
	 * Measures in millimetres passed in the intent; in resgate mode they become the product's
	 * current measures.
	 */
	private double comprimentoMM;
	private double espessuraMM;
	private double alturaMM;
	private double fundoMM;
	//guarda valor original do produto antes de resgatar produto.
	private double larguraMMProdutoOriginal;
	/**
	 * The product's own measures, captured before resgate mode replaces them, and restored when a
	 * different classification is picked in the dialog.
	 */
	private double comprimentoMMProdutoOriginal;
	private double espessuraMMProdutoOriginal;
	private double alturaMMProdutoOriginal;
	private double fundoMMProdutoOriginal;
	//guarda valores de classificao do produto que foi resgatado
	private double larguraMMProdutoResgate;
	/**
	 * Measures the rescued item came with, restored when the user picks the preselected
	 * classification again.
	 */
	private double comprimentoMMProdutoResgate;
	private double espessuraMMProdutoResgate;
	private double alturaMMProdutoResgate;
	private double fundoMMProdutoResgate;
	/**
	 * Set from the RESGATE extra; it enables the measure swapping in onCreate and in the dialog
	 * listener.
	 */
	boolean isResgate;
	
	/**
	 * Initial state of the manual-calculation checkbox; while the box is checked, calcular leaves
	 * the derived fields untouched.
	 */
	private Boolean calculoManual;
	//componentes
	private BancoDeDados banco;
	/**
	 * Cursor over the product's classification rows. It backs the choice dialog, and both the
	 * search loop and the dialog listener move it before selecionarItem reads the current row, so
	 * its position is shared state.
	 */
	private Cursor cClassificacaoProd;
	private AlertDialog aClassificacaoProd;
	private TextView textClassificacaoProd;
	/**
	 * Rows holding the width, length, thickness, height and bottom fields, in that order;
	 * selecionarItem hides each one unless its measure is customizable or the product has a
	 * positive value for it.
	 */
	private TableRow llytMedidas1;
	private TableRow llytMedidas2;
	private TableRow llytMedidas3;
	private TableRow llytMedidas4;
	private TableRow llytMedidas5;
	private LinearLayout llytClassificacaoProd;
	private EditText editLargura;
	private EditText editComprimento;
	private EditText editAltura;
	private EditText editEspessura ;
	private EditText editFundo ;
	private EditText editUnidade1 ;
	private EditText editUnidade2 ;
	private EditText editPeso ;
	private EditText editPreco ;
	private Button btn0;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btnDigito;
	private Button btnc;
	private Button btnInserir;
	private Button btnCancelar;
	/**
	 * While checked, edits to unit 1, unit 2 or weight no longer recompute the other two.
	 */
	private CheckBox ckCalculoManual;
	
	/**
	 * Every input is read from the intent extras before the views are built, so a missing numeric
	 * extra makes toString or parseDouble throw and the window fails to open. Order matters. The
	 * initial selection is applied while no text watchers are attached, then saved values are
	 * written, and the watchers are registered only at the end. As a result, setup itself triggers
	 * no recalculation apart from the explicit calcular call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.frm_classificar_produto);
		TextView txtTituloJanela = (TextView) super.findViewById(R.id.JanelaCustomizada_titulo);
		txtTituloJanela.setText("Classificar Produto");
		
		ImageView imgIconejanela = (ImageView) super.findViewById(R.id.JanelaCustomizada_icone);
		imgIconejanela.setImageResource(R.drawable.ic_classificar_produto_icone);
		//receber parametro do ProdutoBase para carregar classificacao do produto
		produto = (ProdutoBase) getIntent().getExtras().get("PRODUTO");
		// PRECO goes through toString and parseDouble, so a Double or a numeric string is accepted
		// alike.
		precoTabela =  Double.parseDouble(getIntent().getExtras().get("PRECO").toString());
		if(getIntent().getExtras().getString("CODCLASSIFICACAOPROD") == null){
			codClassificacaoProdSelecionada = produto.getCodClassificacaoProdutoPadrao();
		}else{
			codClassificacaoProdSelecionada = getIntent().getExtras().getString("CODCLASSIFICACAOPROD"); 
		}
		//calculos
		calculadoUnidade1 = Double.parseDouble(getIntent().getExtras().get("CALCULADO_UNIDADE1").toString());
		calculadoUnidade2 = Double.parseDouble(getIntent().getExtras().get("CALCULADO_UNIDADE2").toString());
		calculadoPeso = Double.parseDouble(getIntent().getExtras().get("CALCULADO_PESO").toString());
		// Recorded after the fallback above, so it holds the default code when no code was passed.
		codClassificacaoProdutoOriginal = codClassificacaoProdSelecionada;
		larguraMM = Double.parseDouble(getIntent().getExtras().get("LARGURA_MM").toString());
		comprimentoMM = Double.parseDouble(getIntent().getExtras().get("COMPRIMENTO_MM").toString());
		espessuraMM = Double.parseDouble(getIntent().getExtras().get("ESPESSURA_MM").toString());
		alturaMM = Double.parseDouble(getIntent().getExtras().get("ALTURA_MM").toString());
		fundoMM = Double.parseDouble(getIntent().getExtras().get("FUNDO_MM").toString());	
		// getBoolean gives false when RESGATE is absent, so a normal opening skips the measure
		// swap.
		isResgate = (boolean)getIntent().getExtras().getBoolean("RESGATE");
		// Resgate: remember the product's own measures, remember the passed ones, then make the
		// passed ones current. Example: a product width of 1000 with LARGURA_MM 1200 shows 1200
		// first. Picking another classification later shows 1000, and picking the preselected one
		// again returns to 1200.
		if(isResgate){
			//guarda valore originais 
			larguraMMProdutoOriginal = produto.getLarguraMM();
			comprimentoMMProdutoOriginal = produto.getComprimentoMM();
			espessuraMMProdutoOriginal = produto.getEspessuraMM();
			alturaMMProdutoOriginal = produto.getAlturaMM();
			fundoMMProdutoOriginal = produto.getFundoMM();
			/*
			 * guarda valores de classificao do produto que foi resgatado,
			 * para recuperar quando a mesma classificacao for escolhida novamente
			 */
			larguraMMProdutoResgate = larguraMM;
			comprimentoMMProdutoResgate = comprimentoMM;
			espessuraMMProdutoResgate = espessuraMM;
			alturaMMProdutoResgate = alturaMM;
			fundoMMProdutoResgate = fundoMM;
			//novo produto
			produto.setLarguraMM(larguraMM);
			produto.setComprimentoMM(comprimentoMM);
			produto.setEspessuraMM(espessuraMM);
			produto.setAlturaMM(alturaMM);
			produto.setFundoMM(fundoMM);
		}
		/*
		 * se tiver calculado manual, a ckCalculoManual estara marcada.
		 */
		calculoManual = (boolean)getIntent().getExtras().getBoolean("CALCULO_MANUAL"); 
		// calcular and limparCamposCalculados act only on "1", "2" and "P"; any other value makes
		// them write nothing.
		calculadoPor = (String)getIntent().getExtras().getString("CALCULAR_POR");
		if(calculadoPor == null) calculadoPor="1";//por padrao vem 1
		
		//BD 
		banco = BancoDeDados.getInstance(this);
		//pegar classificacoes do produto
		cClassificacaoProd = ClassificacaoProd.getClassificacaoProdByCodProduto(produto.getCodProduto(),banco);
		
		// Stays empty until a row is selected, so the personalization flags read by calcular and
		// Inserir keep their defaults if no row matches.
		classificacaoProd = new ClassificacaoProdBase();
		
		// selecionarItem, called from the search loop below, writes to all these fields and to the
		// measure rows, so the loop must stay after these lookups.
		textClassificacaoProd = (TextView) findViewById(R.id.FrmClassificarProduto_textClassificacaoPedido);
		editLargura = (EditText)findViewById(R.id.FrmClassificarProduto_editLargura);
		// Input type 0 asks for no soft-keyboard text input, so these fields change only through
		// the on-screen keypad and through code.
		editLargura.setInputType(0); //desabilitado
		editComprimento = (EditText)findViewById(R.id.FrmClassificarProduto_editComprimento);
		editComprimento.setInputType(0); //desabilitado
		editAltura = (EditText)findViewById(R.id.FrmClassificarProduto_editAltura);
		editAltura.setInputType(0); //desabilitado
		editEspessura = (EditText)findViewById(R.id.FrmClassificarProduto_editEspessura);
		editEspessura.setInputType(0); //desabilitado
		editFundo = (EditText)findViewById(R.id.FrmClassificarProduto_editFundo);
		editFundo.setInputType(0); //desabilitado
		editUnidade1 = (EditText)findViewById(R.id.FrmClassificarProduto_editUnidade1);
		editUnidade1.setInputType(0); //desabilitado
		editUnidade2 = (EditText)findViewById(R.id.FrmClassificarProduto_editUnidade2);
		editUnidade2.setInputType(0); //desabilitado
		editPeso = (EditText)findViewById(R.id.FrmClassificarProduto_editPeso);
		editPeso.setInputType(0); //desabilitado
		editPreco = (EditText)findViewById(R.id.FrmClassificarProduto_editPrecoVenda);
		editPreco.setInputType(0); //desabilitado
		// The price field also cannot take focus, so it stays display-only.
		editPreco.setFocusable(false);
		
		//teclado
		btn0 = (Button)findViewById(R.id.FrmClassificarProduto_btn0);
		btn0.setOnClickListener(this);
		btn1 = (Button)findViewById(R.id.FrmClassificarProduto_btn1);
		btn1.setOnClickListener(this);
		btn2 = (Button)findViewById(R.id.FrmClassificarProduto_btn2);
		btn2.setOnClickListener(this);
		btn3 = (Button)findViewById(R.id.FrmClassificarProduto_btn3);
		btn3.setOnClickListener(this);
		btn4 = (Button)findViewById(R.id.FrmClassificarProduto_btn4);
		btn4.setOnClickListener(this);
		btn5 = (Button)findViewById(R.id.FrmClassificarProduto_btn5);
		btn5.setOnClickListener(this);
		btn6 = (Button)findViewById(R.id.FrmClassificarProduto_btn6);
		btn6.setOnClickListener(this);
		btn7 = (Button)findViewById(R.id.FrmClassificarProduto_btn7);
		btn7.setOnClickListener(this);
		btn8 = (Button)findViewById(R.id.FrmClassificarProduto_btn8);
		btn8.setOnClickListener(this);
		btn9 = (Button)findViewById(R.id.FrmClassificarProduto_btn9);
		btn9.setOnClickListener(this);
		btnDigito = (Button)findViewById(R.id.FrmClassificarProduto_btnDigito);
		btnDigito.setOnClickListener(this);
		btnc = (Button)findViewById(R.id.FrmClassificarProduto_btnLimpar);
		btnc.setOnClickListener(this);
		btnInserir = (Button)findViewById(R.id.FrmClassificarProduto_btnInserir);
		btnInserir.setOnClickListener(this);
		btnCancelar = (Button)findViewById(R.id.FrmClassificarProduto_btnCancelar);
		btnCancelar.setOnClickListener(this);
		
		// These rows are toggled by selecionarItem, so they must be found before the search loop
		// runs.
		llytMedidas1 = (TableRow)findViewById(R.id.FrmClassificarProduto_llytMedidas1);
		llytMedidas2 = (TableRow)findViewById(R.id.FrmClassificarProduto_llytMedidas2);
		llytMedidas3 = (TableRow)findViewById(R.id.FrmClassificarProduto_llytMedidas3);
		llytMedidas4 = (TableRow)findViewById(R.id.FrmClassificarProduto_llytMedidas4);
		llytMedidas5 = (TableRow)findViewById(R.id.FrmClassificarProduto_llytMedidas5);
		
		//carregar parametros do teclado numerico
		//se for tablet
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 
				Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int pLeft = Utilitarios.getParametros().getTecladoNumericoPaddingLeft();
			int pTop = Utilitarios.getParametros().getTecladoNumericoPaddingTop();
			int pRight = Utilitarios.getParametros().getTecladoNumericoPaddingRight();
			int pBottom = Utilitarios.getParametros().getTecladoNumericoPaddingBottom();
			int tamFont = Utilitarios.getParametros().getTecladoNumericoFontSize();
			//seta parametros teclado segundo parametros
			btn1.setTextSize(tamFont);
			btn1.setPadding(pLeft, pTop, pRight, pBottom);
			btn2.setTextSize(tamFont);
			btn2.setPadding(pLeft, pTop, pRight, pBottom);
			btn3.setTextSize(tamFont);
			btn3.setPadding(pLeft, pTop, pRight, pBottom);
			btn4.setTextSize(tamFont);
			btn4.setPadding(pLeft, pTop, pRight, pBottom);
			btn5.setTextSize(tamFont);
			btn5.setPadding(pLeft, pTop, pRight, pBottom);
			btn6.setTextSize(tamFont);
			btn6.setPadding(pLeft, pTop, pRight, pBottom);
			btn7.setTextSize(tamFont);
			btn7.setPadding(pLeft, pTop, pRight, pBottom);
			btn8.setTextSize(tamFont);
			btn8.setPadding(pLeft, pTop, pRight, pBottom);
			btn9.setTextSize(tamFont);
			btn9.setPadding(pLeft, pTop, pRight, pBottom);
			btn0.setTextSize(tamFont);
			btn0.setPadding(pLeft, pTop, pRight, pBottom);
			btnDigito.setTextSize(tamFont);
			btnDigito.setPadding(pLeft, pTop, pRight, pBottom);
			btnc.setTextSize(tamFont);
			btnc.setPadding(pLeft, pTop, pRight, pBottom);
		}
		
		llytClassificacaoProd = (LinearLayout)findViewById(R.id.FrmClassificarProduto_llytClassificacaoProdudo);
		// Tapping the classification row opens the choice dialog through onClick.
		llytClassificacaoProd.setOnClickListener(this);
		ckCalculoManual = (CheckBox)findViewById(R.id.FrmClassificarProduto_ckCalculoManual);	
		ckCalculoManual.setOnClickListener(this);
		boolean temRegistro = true;
		//pegar posicao da classificacao do produto selecionado
		cClassificacaoProd.moveToFirst();
		Boolean selecionadoProdSel = false;
		for(temRegistro= cClassificacaoProd.moveToFirst(); temRegistro;temRegistro = cClassificacaoProd.moveToNext()) {
			indexClassProd++;
			if(cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("CODCLASSIFICACAOPROD"))
				.equals(codClassificacaoProdSelecionada)){
					// Applied before the watchers exist, so filling the measure fields here does
					// not call calcular.
					this.selecionarItem(cClassificacaoProd);
					selecionadoProdSel = true;
					break;
			}
		}
		// Without a match the counter has run past every row, so it is reset to -1 and the dialog
		// opens with nothing checked.
		if((selecionadoProdSel==false) || (selecionadoProdSel==false && cClassificacaoProd.getCount() > 1)){
			indexClassProd = -1;
		}
		// The dialog lists the DESCRICAO column of the same cursor and starts with indexClassProd
		// checked. It is built once and shown again each time the classification row is tapped.
		aClassificacaoProd = new AlertDialog.Builder(this)
				.setTitle(R.string.cabecalhoSpinnerClassificacaoProduto)
				.setIcon(R.drawable.ic_help2)
				.setSingleChoiceItems(cClassificacaoProd, indexClassProd, "DESCRICAO",eventoClassificarProduto).create();
		// Dots are stripped from every formatted value this class writes, so the fields hold only
		// digits and the comma that the keypad types.
		editPreco.setText(Formatter.nfPreco.format(precoTabela).replace(".", ""));
		ckCalculoManual.setChecked(calculoManual);
		try{
			// A non-zero unit 1 means the item was calculated before. Unit 1 is shown, and
			// calcular recomputes unit 2 and weight from it under the current classification.
			if(calculadoUnidade1 != 0){
				editUnidade1.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoUnidade1).replace(".", ""));
				//dispara recalculo
				calcular("1");
			}
			// When all three saved quantities are non-zero, they overwrite what calcular just
			// produced, and the passed measures are shown too. A reopened item therefore shows
			// exactly what was saved rather than a fresh computation.
			if(calculadoUnidade1 != 0 && calculadoUnidade2 != 0 && calculadoPeso !=0){
				editUnidade1.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoUnidade1).replace(".", ""));
				editUnidade2.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoUnidade2).replace(".", ""));
				editPeso.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoPeso).replace(".", ""));
				editLargura.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(larguraMM).replace(".", ""));
				editComprimento.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(comprimentoMM).replace(".", ""));
				editEspessura.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(espessuraMM).replace(".", ""));
				editAltura.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(alturaMM).replace(".", ""));
				editFundo.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(fundoMM).replace(".", ""));
			}
		}catch(Exception e){
			// If formatting throws, the three quantity fields are left empty rather than partly
			// filled.
			editUnidade1.setText("");
			editUnidade2.setText("");
			editPeso.setText("");
		}
		// Watchers are attached last; from here on, every text change, including changes made by
		// code, can reach calcular.
		editLargura.addTextChangedListener(editGeralChanged);
		editComprimento.addTextChangedListener(editGeralChanged);
		editAltura.addTextChangedListener(editGeralChanged);
		editEspessura.addTextChangedListener(editGeralChanged);
		editFundo.addTextChangedListener(editGeralChanged);
		editUnidade1.addTextChangedListener(editUnidade1Changed);
		editUnidade2.addTextChangedListener(editUnidade2Changed);
		editPeso.addTextChangedListener(editPesoChanged);
	}//FIM	ON_CREATE 
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * Runs when a dialog row is picked. The position becomes the new checked index, and the cursor
	 * is moved there because selecionarItem reads the current row. In resgate mode, the product's
	 * measures are switched first so that the fields receive the right set; picking also closes
	 * the dialog.
	 */
	private DialogInterface.OnClickListener eventoClassificarProduto =
			new DialogInterface.OnClickListener() {
			// Clicar em um item	
			public void onClick(DialogInterface dialog, int clicar) { 
				indexClassProd = clicar; 
				cClassificacaoProd.moveToPosition(indexClassProd);
				// Compares against the code preselected at opening, not against the previous
				// dialog choice.
				if(isResgate && codClassificacaoProdutoOriginal
						.equals(cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("CODCLASSIFICACAOPROD")))){
					/*
					 * a classificacao escolhida eh a mesma
					 * do produto que esta sendo resgatado
					 * entao usar valores de origem
					 */
					produto.setLarguraMM(larguraMMProdutoResgate);
					produto.setComprimentoMM(comprimentoMMProdutoResgate);
					produto.setEspessuraMM(espessuraMMProdutoResgate);
					produto.setAlturaMM(alturaMMProdutoResgate);
					produto.setFundoMM(fundoMMProdutoResgate);
				}else if(isResgate){
					/*
					 * a classificacao escolhida eh diferente
					 * da do produto resgatado
					 * entao usar as medidas originais
					 * de larguraMM,comprimentoMM,espessuraMM,alturaMM,fundoMM
					 * do produto
					 * as variaveis xxxProdutoOriginal
					 * armazenam os seuis respectivos valores
					 */
					produto.setLarguraMM(larguraMMProdutoOriginal);
					produto.setComprimentoMM(comprimentoMMProdutoOriginal);
					produto.setEspessuraMM(espessuraMMProdutoOriginal);
					produto.setAlturaMM(alturaMMProdutoOriginal);
					produto.setFundoMM(fundoMMProdutoOriginal);
				}
				// Runs with watchers attached, so writing the measure fields calls calcular; the
				// unit and weight fields are then cleared at the end of selecionarItem.
				selecionarItem(cClassificacaoProd);
				if(dialog!= null){ dialog.dismiss();} 
			} 
	};
		
	/**
	 * Each quantity watcher records the field the user typed in as the calculation mode and
	 * recomputes from it. The focus check stops text that calcular writes into the other two
	 * fields from starting another calculation or changing the mode.
	 */
	private TextWatcher editUnidade1Changed = new TextWatcher() {
		public void afterTextChanged(Editable s) {}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(editUnidade1.isFocused()){
				calculadoPor = "1";
				calcular(calculadoPor);
			}
		}
	};
	
	/**
	 * Unit 2 edits set mode "2", so unit 1 and weight are derived from it.
	 */
	private TextWatcher editUnidade2Changed = new TextWatcher() {
		public void afterTextChanged(Editable s) {}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(editUnidade2.isFocused()){
				calculadoPor = "2";
				calcular(calculadoPor);
			}
		}
	};
	
	/**
	 * Weight edits set mode "P", and calcular derives both units from the weight.
	 */
	private TextWatcher editPesoChanged = new TextWatcher() {
		public void afterTextChanged(Editable s) {}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(editPeso.isFocused()){
				calculadoPor = "P";
				calcular(calculadoPor);
			}
		}
	};
	
	/**
	 * Shared by the five measure fields: a change there recomputes using whichever mode was set
	 * last, so the quantity the user typed last stays the source.
	 */
	@SuppressWarnings("static-access")
	private TextWatcher editGeralChanged = new TextWatcher() {
		public void afterTextChanged(Editable s) {}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!editUnidade1.isFocused() || !editUnidade1.isFocused() || !editPeso.isFocused()){
				calcular(calculadoPor);
			}
		}
	};
	
	/**
	 * One handler for every clickable view, chosen by id. Inserir validates and returns the
	 * results, Cancelar closes, and the classification row opens the dialog. The digit, comma and
	 * clear keys edit whichever listed field has focus, and do nothing when none of them has it.
	 */
	@SuppressWarnings("static-access")
	public void onClick(View v) {
		if(v.getId() == R.id.FrmClassificarProduto_btnInserir){
			//verificar se todos campos foram preenchidos corretamente
			Intent intent = getIntent();
			// Each value is added inside its own try. The first failure shows a matching error
			// alert and returns, which leaves the window open and the intent partly updated.
			try{
				// If adding the classification throws, the invalid-classification alert is shown
				// and no measure is written.
				intent.putExtra("CLASSIFICACAOPROD", classificacaoProd);
			}catch(Exception e){
				new AlertDialog.Builder(this)
	            	.setTitle(R.string.tituloAlertErro)
	            	.setIcon(R.drawable.ic_error)
	            	.setMessage(R.string.mensagemErrorValorInvalidoClassificacaoProduto) 
	            	.setPositiveButton("Ok", null).create().show();
				return;	
			}
			try{
				// A customizable measure is read from its field. Otherwise the product's stored
				// value is returned, because that field could not be edited. When the field text
				// cannot be parsed, the width alert is shown.
				if(classificacaoProd.isPersonalizarLargura()){
					intent.putExtra("LARGURA_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editLargura.getText().toString()).doubleValue());
				}else{
					intent.putExtra("LARGURA_MM", produto.getLarguraMM());
				}
			}catch(Exception e){
				new AlertDialog.Builder(this)
	            	.setTitle(R.string.tituloAlertErro)
	            	.setIcon(R.drawable.ic_error)
	            	.setMessage(R.string.mensagemErrorValorInvalidoLargura) 
	            	.setPositiveButton("Ok", null).create().show();
				return;	
			}
			try{
				if(classificacaoProd.isPersonalizarComprimento()){
					intent.putExtra("COMPRIMENTO_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editComprimento.getText().toString()).doubleValue());
				}else{
					intent.putExtra("COMPRIMENTO_MM", produto.getComprimentoMM());
				}
			}catch(Exception e){
				new AlertDialog.Builder(this)
	            	.setTitle(R.string.tituloAlertErro)
	            	.setIcon(R.drawable.ic_error)
	            	.setMessage(R.string.mensagemErrorValorInvalidoComprimento) 
	            	.setPositiveButton("Ok", null).create().show();
				return;	
			}
			try{
				if(classificacaoProd.isPersonalizarEspessura()){
					intent.putExtra("ESPESSURA_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editEspessura.getText().toString()).doubleValue());
				}else{
					intent.putExtra("ESPESSURA_MM", produto.getEspessuraMM());
				}
			}catch(Exception e){
				new AlertDialog.Builder(this)
	            	.setTitle(R.string.tituloAlertErro)
	            	.setIcon(R.drawable.ic_error)
	            	.setMessage(R.string.mensagemErrorValorInvalidoEspessura) 
	            	.setPositiveButton("Ok", null).create().show();
				return;	
			}
			try{
				if(classificacaoProd.isPersonalizarAltura()){
					intent.putExtra("ALTURA_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editAltura.getText().toString()).doubleValue());
				}else{
					intent.putExtra("ALTURA_MM", produto.getAlturaMM());
				}
			}catch(Exception e){
				new AlertDialog.Builder(this)
	            	.setTitle(R.string.tituloAlertErro)
	            	.setIcon(R.drawable.ic_error)
	            	.setMessage(R.string.mensagemErrorValorInvalidoAltura) 
	            	.setPositiveButton("Ok", null).create().show();
				return;	
			}
			try{
				if(classificacaoProd.isPersonalizarFundo()){
					intent.putExtra("FUNDO_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editFundo.getText().toString()).doubleValue());
				}else{
					intent.putExtra("FUNDO_MM", produto.getFundoMM());
				}
			}catch(Exception e){
				new AlertDialog.Builder(this)
	            	.setTitle(R.string.tituloAlertErro)
	            	.setIcon(R.drawable.ic_error)
	            	.setMessage(R.string.mensagemErrorValorInvalidoFundo) 
	            	.setPositiveButton("Ok", null).create().show();
				return;	
			}
			try{
				// The three quantities are always read from their fields whatever the mode, so all
				// three must parse for Inserir to finish.
				intent.putExtra("CALCULADO_UNIDADE1", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editUnidade1.getText().toString()).doubleValue());
			}catch(Exception e){
				new AlertDialog.Builder(this)
	            	.setTitle(R.string.tituloAlertErro)
	            	.setIcon(R.drawable.ic_error)
	            	.setMessage(R.string.mensagemErrorValorInvalidoUnidade1) 
	            	.setPositiveButton("Ok", null).create().show();
				return;	
			}
			try{
				intent.putExtra("CALCULADO_UNIDADE2", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editUnidade2.getText().toString()).doubleValue());
			}catch(Exception e){
				new AlertDialog.Builder(this)
	            	.setTitle(R.string.tituloAlertErro)
	            	.setIcon(R.drawable.ic_error)
	            	.setMessage(R.string.mensagemErrorValorInvalidoUnidade2) 
	            	.setPositiveButton("Ok", null).create().show();
				return;	
			}
			try{
			intent.putExtra("CALCULADO_PESO", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editPeso.getText().toString()).doubleValue());
			}catch(Exception e){
				new AlertDialog.Builder(this)
	            	.setTitle(R.string.tituloAlertErro)
	            	.setIcon(R.drawable.ic_error)
	            	.setMessage(R.string.mensagemErrorValorInvalidoPeso) 
	            	.setPositiveButton("Ok", null).create().show();
				return;	
			}
			// The mode and the checkbox state are returned so that a later opening can restore
			// them.
			intent.putExtra("CALCULADO_POR", calculadoPor);
			intent.putExtra("CALCULO_MANUAL", ckCalculoManual.isChecked());
			
			// The caller recognises this window's result by the code RESULT_FIRST_USER + 2 (that
			// is, 3); finish then delivers the intent.
			setResult(Activity.RESULT_FIRST_USER+2, intent);
			finish();
		}else if(v.getId() == R.id.FrmClassificarProduto_btnCancelar){
			// Cancelling sets no result, so the caller receives the activity's default cancelled
			// result.
			finish();
		}else if(v.getId() == R.id.FrmClassificarProduto_llytClassificacaoProdudo){
			// The dialog is shown only when the cursor has rows; otherwise an alert says that no
			// classifications are available.
			if(cClassificacaoProd.getCount() > 0){
				aClassificacaoProd.show();
			} else {
				new AlertDialog.Builder(this)
            	.setTitle(R.string.tituloAlertErro)
            	.setIcon(R.drawable.ic_error)
            	.setMessage("Não há classificações de produtos disponíveis!") 
            	.setPositiveButton("Ok", null).create().show();
			}
		}else if(v.getId() == R.id.FrmClassificarProduto_btn0){
			if(editAltura.isFocused()) {//altura
				String str = editAltura.getText().toString();
				// With a comma present, the part after it is limited to three digits: a digit is
				// added only while that part has at most two. Example: "12,34" becomes "12,340",
				// but "12,345" is left as it is.
				if(str.contains(",")){
					// Limit -1 keeps a trailing empty part, so "12," splits into "12" and "", and
					// index 1 exists whenever a comma is present.
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							// Writing the text fires the field's watcher, so each key press
							// recomputes the derived values.
							editAltura.setText(str + "0");
							// Moves the cursor to the end of the new text, one past the old
							// length.
							editAltura.setSelection(str.length()+1);
						}
					}
				}else{
					// Without a comma, the text may grow to seven characters: a digit is added
					// only while it has at most six. Example: "123456" becomes "1234560", after
					// which further digits are ignored until a comma is typed.
					if(str.length() <= 6){
						editAltura.setText(str + "0");
						editAltura.setSelection(str.length()+1);
					}
				}
			}else if(editComprimento.isFocused()) {//editComprimento
				String str = editComprimento.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editComprimento.setText(str +"0");
							editComprimento.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editComprimento.setText(str +"0");
						editComprimento.setSelection(str.length()+1);
					}
				}
			}else if(editEspessura.isFocused()) {//Espessura
				String str = editEspessura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editEspessura.setText(str + "0");
							editEspessura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editEspessura.setText(str + "0");
						editEspessura.setSelection(str.length()+1);
					}
				}
			}else if(editFundo.isFocused()) {//fundo
				String str = editFundo.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editFundo.setText(str + "0");
							editFundo.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editFundo.setText(str + "0");
						editFundo.setSelection(str.length()+1);
					}
				}
			}else if(editLargura.isFocused()) {//largura
				String str = editLargura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editLargura.setText(str + "0");
							editLargura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editLargura.setText(str + "0");
						editLargura.setSelection(str.length()+1);
					}
				}
			}else if(editPreco.isFocused()) {//preco
				String str = editPreco.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPreco.setText(str + "0");
							editPreco.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPreco.setText(str + "0");
						editPreco.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()) {//unidade1
				String str = editUnidade1.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade1.setText(str + "0");
							editUnidade1.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade1.setText(str + "0");
						editUnidade1.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()) {//unidade2
				String str = editUnidade2.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade2.setText(str + "0");
							editUnidade2.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade2.setText(str + "0");
						editUnidade2.setSelection(str.length()+1);
					}
				}
			}else if(editPeso.isFocused()) {//peso
				String str = editPeso.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPeso.setText(str + "0");
							editPeso.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPeso.setText(str + "0");
						editPeso.setSelection(str.length()+1);
					}
				}
			}
		}else if(v.getId() == R.id.FrmClassificarProduto_btn1){
			if(editAltura.isFocused()) {//altura
				String str = editAltura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editAltura.setText(str + "1");
							editAltura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editAltura.setText(str + "1");
						editAltura.setSelection(str.length()+1);
					}
				}
			}else if(editComprimento.isFocused()) {//editComprimento
				String str = editComprimento.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editComprimento.setText(str +"1");
							editComprimento.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editComprimento.setText(str +"1");
						editComprimento.setSelection(str.length()+1);
					}
				}
			}else if(editEspessura.isFocused()) {//Espessura
				String str = editEspessura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editEspessura.setText(str + "1");
							editEspessura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editEspessura.setText(str + "1");
						editEspessura.setSelection(str.length()+1);
					}
				}
			}else if(editFundo.isFocused()) {//fundo
				String str = editFundo.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editFundo.setText(str + "1");
							editFundo.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editFundo.setText(str + "1");
						editFundo.setSelection(str.length()+1);
					}
				}
			}else if(editLargura.isFocused()) {//largura
				String str = editLargura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editLargura.setText(str + "1");
							editLargura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editLargura.setText(str + "1");
						editLargura.setSelection(str.length()+1);
					}
				}
			}else if(editPreco.isFocused()) {//preco
				String str = editPreco.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPreco.setText(str + "1");
							editPreco.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPreco.setText(str + "1");
						editPreco.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()) {//unidade1
				String str = editUnidade1.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade1.setText(str + "1");
							editUnidade1.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade1.setText(str + "1");
						editUnidade1.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()) {//unidade2
				String str = editUnidade2.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade2.setText(str + "1");
							editUnidade2.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade2.setText(str + "1");
						editUnidade2.setSelection(str.length()+1);
					}
				}
			}else if(editPeso.isFocused()) {//peso
				String str = editPeso.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPeso.setText(str + "1");
							editPeso.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPeso.setText(str + "1");
						editPeso.setSelection(str.length()+1);
					}
				}
			}
		}else if(v.getId() == R.id.FrmClassificarProduto_btn2){
			if(editAltura.isFocused()) {//altura
				String str = editAltura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editAltura.setText(str + "2");
							editAltura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editAltura.setText(str + "2");
						editAltura.setSelection(str.length()+1);
					}
				}
			}else if(editComprimento.isFocused()) {//editComprimento
				String str = editComprimento.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editComprimento.setText(str +"2");
							editComprimento.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editComprimento.setText(str +"2");
						editComprimento.setSelection(str.length()+1);
					}
				}
			}else if(editEspessura.isFocused()) {//Espessura
				String str = editEspessura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editEspessura.setText(str + "2");
							editEspessura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editEspessura.setText(str + "2");
						editEspessura.setSelection(str.length()+1);
					}
				}
			}else if(editFundo.isFocused()) {//fundo
				String str = editFundo.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editFundo.setText(str + "2");
							editFundo.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editFundo.setText(str + "2");
						editFundo.setSelection(str.length()+1);
					}
				}
			}else if(editLargura.isFocused()) {//largura
				String str = editLargura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editLargura.setText(str + "2");
							editLargura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editLargura.setText(str + "2");
						editLargura.setSelection(str.length()+1);
					}
				}
			}else if(editPreco.isFocused()) {//preco
				String str = editPreco.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPreco.setText(str + "2");
							editPreco.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPreco.setText(str + "2");
						editPreco.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()) {//unidade1
				String str = editUnidade1.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade1.setText(str + "2");
							editUnidade1.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade1.setText(str + "2");
						editUnidade1.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()) {//unidade2
				String str = editUnidade2.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade2.setText(str + "2");
							editUnidade2.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade2.setText(str + "2");
						editUnidade2.setSelection(str.length()+1);
					}
				}
			}else if(editPeso.isFocused()) {//peso
				String str = editPeso.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPeso.setText(str + "2");
							editPeso.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPeso.setText(str + "2");
						editPeso.setSelection(str.length()+1);
					}
				}
			}
		}else if(v.getId() == R.id.FrmClassificarProduto_btn3){
			if(editAltura.isFocused()) {//altura
				String str = editAltura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editAltura.setText(str + "3");
							editAltura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editAltura.setText(str + "3");
						editAltura.setSelection(str.length()+1);
					}
				}
			}else if(editComprimento.isFocused()) {//editComprimento
				String str = editComprimento.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editComprimento.setText(str +"3");
							editComprimento.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editComprimento.setText(str +"3");
						editComprimento.setSelection(str.length()+1);
					}
				}
			}else if(editEspessura.isFocused()) {//Espessura
				String str = editEspessura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editEspessura.setText(str + "3");
							editEspessura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editEspessura.setText(str + "3");
						editEspessura.setSelection(str.length()+1);
					}
				}
			}else if(editFundo.isFocused()) {//fundo
				String str = editFundo.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editFundo.setText(str + "3");
							editFundo.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editFundo.setText(str + "3");
						editFundo.setSelection(str.length()+1);
					}
				}
			}else if(editLargura.isFocused()) {//largura
				String str = editLargura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editLargura.setText(str + "3");
							editLargura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editLargura.setText(str + "3");
						editLargura.setSelection(str.length()+1);
					}
				}
			}else if(editPreco.isFocused()) {//preco
				String str = editPreco.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPreco.setText(str + "3");
							editPreco.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPreco.setText(str + "3");
						editPreco.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()) {//unidade1
				String str = editUnidade1.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade1.setText(str + "3");
							editUnidade1.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade1.setText(str + "3");
						editUnidade1.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()) {//unidade2
				String str = editUnidade2.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade2.setText(str + "3");
							editUnidade2.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade2.setText(str + "3");
						editUnidade2.setSelection(str.length()+1);
					}
				}
			}else if(editPeso.isFocused()) {//peso
				String str = editPeso.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPeso.setText(str + "3");
							editPeso.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPeso.setText(str + "3");
						editPeso.setSelection(str.length()+1);
					}
				}
			}
		}else if(v.getId() == R.id.FrmClassificarProduto_btn4){
			if(editAltura.isFocused()) {//altura
				String str = editAltura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editAltura.setText(str + "4");
							editAltura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editAltura.setText(str + "4");
						editAltura.setSelection(str.length()+1);
					}
				}
			}else if(editComprimento.isFocused()) {//editComprimento
				String str = editComprimento.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editComprimento.setText(str +"4");
							editComprimento.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editComprimento.setText(str +"4");
						editComprimento.setSelection(str.length()+1);
					}
				}
			}else if(editEspessura.isFocused()) {//Espessura
				String str = editEspessura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editEspessura.setText(str + "4");
							editEspessura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editEspessura.setText(str + "4");
						editEspessura.setSelection(str.length()+1);
					}
				}
			}else if(editFundo.isFocused()) {//fundo
				String str = editFundo.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editFundo.setText(str + "4");
							editFundo.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editFundo.setText(str + "4");
						editFundo.setSelection(str.length()+1);
					}
				}
			}else if(editLargura.isFocused()) {//largura
				String str = editLargura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editLargura.setText(str + "4");
							editLargura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editLargura.setText(str + "4");
						editLargura.setSelection(str.length()+1);
					}
				}
			}else if(editPreco.isFocused()) {//preco
				String str = editPreco.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPreco.setText(str + "4");
							editPreco.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPreco.setText(str + "4");
						editPreco.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()) {//unidade1
				String str = editUnidade1.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade1.setText(str + "4");
							editUnidade1.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade1.setText(str + "4");
						editUnidade1.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()) {//unidade2
				String str = editUnidade2.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade2.setText(str + "4");
							editUnidade2.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade2.setText(str + "4");
						editUnidade2.setSelection(str.length()+1);
					}
				}
			}else if(editPeso.isFocused()) {//peso
				String str = editPeso.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPeso.setText(str + "4");
							editPeso.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPeso.setText(str + "4");
						editPeso.setSelection(str.length()+1);
					}
				}
			}
		}else if(v.getId() == R.id.FrmClassificarProduto_btn5){
			if(editAltura.isFocused()) {//altura
				String str = editAltura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editAltura.setText(str + "5");
							editAltura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editAltura.setText(str + "5");
						editAltura.setSelection(str.length()+1);
					}
				}
			}else if(editComprimento.isFocused()) {//editComprimento
				String str = editComprimento.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editComprimento.setText(str +"5");
							editComprimento.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editComprimento.setText(str +"5");
						editComprimento.setSelection(str.length()+1);
					}
				}
			}else if(editEspessura.isFocused()) {//Espessura
				String str = editEspessura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editEspessura.setText(str + "5");
							editEspessura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editEspessura.setText(str + "5");
						editEspessura.setSelection(str.length()+1);
					}
				}
			}else if(editFundo.isFocused()) {//fundo
				String str = editFundo.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editFundo.setText(str + "5");
							editFundo.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editFundo.setText(str + "5");
						editFundo.setSelection(str.length()+1);
					}
				}
			}else if(editLargura.isFocused()) {//largura
				String str = editLargura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editLargura.setText(str + "5");
							editLargura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editLargura.setText(str + "5");
						editLargura.setSelection(str.length()+1);
					}
				}
			}else if(editPreco.isFocused()) {//preco
				String str = editPreco.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPreco.setText(str + "5");
							editPreco.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPreco.setText(str + "5");
						editPreco.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()) {//unidade1
				String str = editUnidade1.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade1.setText(str + "5");
							editUnidade1.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade1.setText(str + "5");
						editUnidade1.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()) {//unidade2
				String str = editUnidade2.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade2.setText(str + "5");
							editUnidade2.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade2.setText(str + "5");
						editUnidade2.setSelection(str.length()+1);
					}
				}
			}else if(editPeso.isFocused()) {//peso
				String str = editPeso.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPeso.setText(str + "5");
							editPeso.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPeso.setText(str + "5");
						editPeso.setSelection(str.length()+1);
					}
				}
			}
		}else if(v.getId() == R.id.FrmClassificarProduto_btn6){
			if(editAltura.isFocused()) {//altura
				String str = editAltura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editAltura.setText(str + "6");
							editAltura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editAltura.setText(str + "6");
						editAltura.setSelection(str.length()+1);
					}
				}
			}else if(editComprimento.isFocused()) {//editComprimento
				String str = editComprimento.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editComprimento.setText(str +"6");
							editComprimento.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editComprimento.setText(str +"6");
						editComprimento.setSelection(str.length()+1);
					}
				}
			}else if(editEspessura.isFocused()) {//Espessura
				String str = editEspessura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editEspessura.setText(str + "6");
							editEspessura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editEspessura.setText(str + "6");
						editEspessura.setSelection(str.length()+1);
					}
				}
			}else if(editFundo.isFocused()) {//fundo
				String str = editFundo.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editFundo.setText(str + "6");
							editFundo.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editFundo.setText(str + "6");
						editFundo.setSelection(str.length()+1);
					}
				}
			}else if(editLargura.isFocused()) {//largura
				String str = editLargura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editLargura.setText(str + "6");
							editLargura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editLargura.setText(str + "6");
						editLargura.setSelection(str.length()+1);
					}
				}
			}else if(editPreco.isFocused()) {//preco
				String str = editPreco.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPreco.setText(str + "6");
							editPreco.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPreco.setText(str + "6");
						editPreco.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()) {//unidade1
				String str = editUnidade1.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade1.setText(str + "6");
							editUnidade1.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade1.setText(str + "6");
						editUnidade1.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()) {//unidade2
				String str = editUnidade2.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade2.setText(str + "6");
							editUnidade2.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade2.setText(str + "6");
						editUnidade2.setSelection(str.length()+1);
					}
				}
			}else if(editPeso.isFocused()) {//peso
				String str = editPeso.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPeso.setText(str + "6");
							editPeso.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPeso.setText(str + "6");
						editPeso.setSelection(str.length()+1);
					}
				}
			}
		}else if(v.getId() == R.id.FrmClassificarProduto_btn7){
			if(editAltura.isFocused()) {//altura
				String str = editAltura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editAltura.setText(str + "7");
							editAltura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editAltura.setText(str + "7");
						editAltura.setSelection(str.length()+1);
					}
				}
			}else if(editComprimento.isFocused()) {//editComprimento
				String str = editComprimento.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editComprimento.setText(str +"7");
							editComprimento.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editComprimento.setText(str +"7");
						editComprimento.setSelection(str.length()+1);
					}
				}
			}else if(editEspessura.isFocused()) {//Espessura
				String str = editEspessura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editEspessura.setText(str + "7");
							editEspessura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editEspessura.setText(str + "7");
						editEspessura.setSelection(str.length()+1);
					}
				}
			}else if(editFundo.isFocused()) {//fundo
				String str = editFundo.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editFundo.setText(str + "7");
							editFundo.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editFundo.setText(str + "7");
						editFundo.setSelection(str.length()+1);
					}
				}
			}else if(editLargura.isFocused()) {//largura
				String str = editLargura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editLargura.setText(str + "7");
							editLargura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editLargura.setText(str + "7");
						editLargura.setSelection(str.length()+1);
					}
				}
			}else if(editPreco.isFocused()) {//preco
				String str = editPreco.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPreco.setText(str + "7");
							editPreco.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPreco.setText(str + "7");
						editPreco.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()) {//unidade1
				String str = editUnidade1.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade1.setText(str + "7");
							editUnidade1.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade1.setText(str + "7");
						editUnidade1.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()) {//unidade2
				String str = editUnidade2.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade2.setText(str + "7");
							editUnidade2.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade2.setText(str + "7");
						editUnidade2.setSelection(str.length()+1);
					}
				}
			}else if(editPeso.isFocused()) {//peso
				String str = editPeso.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPeso.setText(str + "7");
							editPeso.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPeso.setText(str + "7");
						editPeso.setSelection(str.length()+1);
					}
				}
			}
		}else if(v.getId() == R.id.FrmClassificarProduto_btn8){
			if(editAltura.isFocused()) {//altura
				String str = editAltura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editAltura.setText(str + "8");
							editAltura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editAltura.setText(str + "8");
						editAltura.setSelection(str.length()+1);
					}
				}
			}else if(editComprimento.isFocused()) {//editComprimento
				String str = editComprimento.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editComprimento.setText(str +"8");
							editComprimento.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editComprimento.setText(str +"8");
						editComprimento.setSelection(str.length()+1);
					}
				}
			}else if(editEspessura.isFocused()) {//Espessura
				String str = editEspessura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editEspessura.setText(str + "8");
							editEspessura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editEspessura.setText(str + "8");
						editEspessura.setSelection(str.length()+1);
					}
				}
			}else if(editFundo.isFocused()) {//fundo
				String str = editFundo.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editFundo.setText(str + "8");
							editFundo.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editFundo.setText(str + "8");
						editFundo.setSelection(str.length()+1);
					}
				}
			}else if(editLargura.isFocused()) {//largura
				String str = editLargura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editLargura.setText(str + "8");
							editLargura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editLargura.setText(str + "8");
						editLargura.setSelection(str.length()+1);
					}
				}
			}else if(editPreco.isFocused()) {//preco
				String str = editPreco.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPreco.setText(str + "8");
							editPreco.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPreco.setText(str + "8");
						editPreco.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()) {//unidade1
				String str = editUnidade1.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade1.setText(str + "8");
							editUnidade1.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade1.setText(str + "8");
						editUnidade1.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()) {//unidade2
				String str = editUnidade2.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade2.setText(str + "8");
							editUnidade2.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade2.setText(str + "8");
						editUnidade2.setSelection(str.length()+1);
					}
				}
			}else if(editPeso.isFocused()) {//peso
				String str = editPeso.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPeso.setText(str + "8");
							editPeso.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPeso.setText(str + "8");
						editPeso.setSelection(str.length()+1);
					}
				}
			}
		}else if(v.getId() == R.id.FrmClassificarProduto_btn9){
			if(editAltura.isFocused()) {//altura
				String str = editAltura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editAltura.setText(str + "9");
							editAltura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editAltura.setText(str + "9");
						editAltura.setSelection(str.length()+1);
					}
				}
			}else if(editComprimento.isFocused()) {//editComprimento
				String str = editComprimento.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editComprimento.setText(str +"9");
							editComprimento.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editComprimento.setText(str +"9");
						editComprimento.setSelection(str.length()+1);
					}
				}
			}else if(editEspessura.isFocused()) {//Espessura
				String str = editEspessura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editEspessura.setText(str + "9");
							editEspessura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editEspessura.setText(str + "9");
						editEspessura.setSelection(str.length()+1);
					}
				}
			}else if(editFundo.isFocused()) {//fundo
				String str = editFundo.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editFundo.setText(str + "9");
							editFundo.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editFundo.setText(str + "9");
						editFundo.setSelection(str.length()+1);
					}
				}
			}else if(editLargura.isFocused()) {//largura
				String str = editLargura.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editLargura.setText(str + "9");
							editLargura.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editLargura.setText(str + "9");
						editLargura.setSelection(str.length()+1);
					}
				}
			}else if(editPreco.isFocused()) {//preco
				String str = editPreco.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPreco.setText(str + "9");
							editPreco.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPreco.setText(str + "9");
						editPreco.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()) {//unidade1
				String str = editUnidade1.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade1.setText(str + "9");
							editUnidade1.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade1.setText(str + "9");
						editUnidade1.setSelection(str.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()) {//unidade2
				String str = editUnidade2.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editUnidade2.setText(str + "9");
							editUnidade2.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editUnidade2.setText(str + "9");
						editUnidade2.setSelection(str.length()+1);
					}
				}
			}else if(editPeso.isFocused()) {//peso
				String str = editPeso.getText().toString();
				if(str.contains(",")){
					String[] str_split  = str.split("\\,",-1);
					if(str_split[1] != null){
						if(str_split[1].length() <= 2){
							editPeso.setText(str + "9");
							editPeso.setSelection(str.length()+1);
						}
					}
				}else{
					if(str.length() <= 6){
						editPeso.setText(str + "9");
						editPeso.setSelection(str.length()+1);
					}
				}
			}
		}else if(v.getId() == R.id.FrmClassificarProduto_btnDigito){
			if(editAltura.isFocused()) {//altura
				String str = editAltura.getText().toString();
				if(!str.contains(",")){
					editAltura.setText(str + ",");
					editAltura.setSelection(str.length()+1);
				}
			}else if(editComprimento.isFocused()) {//editComprimento
				String str = editComprimento.getText().toString();
				if(!str.contains(",")){
					editComprimento.setText(str +",");
					editComprimento.setSelection(str.length()+1);
				}
			}else if(editEspessura.isFocused()) {//Espessura
				String str = editEspessura.getText().toString();
				if(!str.contains(",")){
					editEspessura.setText(str + ",");
					editEspessura.setSelection(str.length()+1);
				}
			}else if(editFundo.isFocused()) {//fundo
				String str = editFundo.getText().toString();
				if(!str.contains(",")){
					editFundo.setText(str + ",");
					editFundo.setSelection(str.length()+1);
				}
			}else if(editLargura.isFocused()) {//largura
				String str = editLargura.getText().toString();
				if(!str.contains(",")){
					editLargura.setText(str + ",");
					editLargura.setSelection(str.length()+1);
				}
			}else if(editPreco.isFocused()) {//preco
				String str = editPreco.getText().toString();
				if(!str.contains(",")){
					editPreco.setText(str + ",");
					editPreco.setSelection(str.length()+1);
				}
			}else if(editUnidade1.isFocused()) {//unidade1
				String str = editUnidade1.getText().toString();
				if(!str.contains(",")){
					editUnidade1.setText(str + ",");
					editUnidade1.setSelection(str.length()+1);
				}
			}else if(editUnidade2.isFocused()) {//unidade2
				String str = editUnidade2.getText().toString();
				if(!str.contains(",")){
					editUnidade2.setText(str + ",");
					editUnidade2.setSelection(str.length()+1);
				}
			}else if(editPeso.isFocused()) {//peso
				String str = editPeso.getText().toString();
				if(!str.contains(",")){
					editPeso.setText(str + ",");
					editPeso.setSelection(str.length()+1);
				}
			}
		}else if(v.getId() == R.id.FrmClassificarProduto_btnLimpar){
			if(editAltura.isFocused()) {
				editAltura.setText("");
			}else if(editComprimento.isFocused()) {
				editComprimento.setText("");
			}else if(editEspessura.isFocused()) {
				editEspessura.setText("");
			}else if(editFundo.isFocused()) {
				editFundo.setText("");
			}else if(editLargura.isFocused()) {
				editLargura.setText("");
			}else if(editPreco.isFocused()) {
				editPreco.setText("");
			}else if(editUnidade1.isFocused()) {
				editUnidade1.setText("");
			}else if(editUnidade2.isFocused()) {
				editUnidade2.setText("");
			}else if(editPeso.isFocused()) {
				editPeso.setText("");
			}
		}
		
		
	}
	
	/**
	 * Recomputes the two quantities not chosen as the source. It first builds a throwaway product
	 * from the five measure fields, falling back to the product's stored measure when a field
	 * cannot be parsed. It then hands that product and the selected classification to
	 * CalcularFormulaBase, sets the source value, and reads the other two back into their fields.
	 * Nothing is written while the manual checkbox is checked.
	 */
	private void calcular(String calculadoPor){
		ProdutoBase prodCalc = new ProdutoBase();
		// If the width cannot be parsed and it is customizable but the product's width is 0, no
		// value can stand in, so the derived fields are cleared and the calculation stops.
		// Otherwise the stored width is used. Example: empty field, customizable, product width 0
		// gives cleared fields; with a product width of 800, 800 is used.
		try{
			prodCalc.setLarguraMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editLargura.getText().toString()).doubleValue());
		}catch(Exception e){
			if(classificacaoProd.isPersonalizarLargura()){
				if(produto.getLarguraMM() == 0){
					this.limparCamposCalculados();
					return;
				}else{
					prodCalc.setLarguraMM(produto.getLarguraMM());
				}
			} else {
				prodCalc.setLarguraMM(produto.getLarguraMM());
			}
		}
		// Length, thickness, height and bottom follow the same fallback, checked in that order;
		// the first customizable one whose product value is 0 ends the calculation.
		try{
			prodCalc.setComprimentoMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editComprimento.getText().toString()).doubleValue());
		}catch(Exception e){
			if(classificacaoProd.isPersonalizarComprimento()){
				if(produto.getComprimentoMM() == 0){
					this.limparCamposCalculados();
					return;
				}else{
					prodCalc.setComprimentoMM(produto.getComprimentoMM());
				}
			} else {
				prodCalc.setComprimentoMM(produto.getComprimentoMM());
			}
		}
		try{
			prodCalc.setEspessuraMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editEspessura.getText().toString()).doubleValue());
		}catch(Exception e){
			if(classificacaoProd.isPersonalizarEspessura()){
				if(produto.getEspessuraMM() == 0){
					this.limparCamposCalculados();
					return;
				}else{
					prodCalc.setEspessuraMM(produto.getEspessuraMM());
				}
			} else {
				prodCalc.setEspessuraMM(produto.getEspessuraMM());
			}
		}
		try{
			prodCalc.setAlturaMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editAltura.getText().toString()).doubleValue());
		}catch(Exception e){
			if(classificacaoProd.isPersonalizarAltura()){
				if(produto.getAlturaMM() == 0){
					this.limparCamposCalculados();
					return;
				}else{
					prodCalc.setAlturaMM(produto.getAlturaMM());
				}
			} else {
				prodCalc.setAlturaMM(produto.getAlturaMM());
			}
		}
		try{
			prodCalc.setFundoMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editFundo.getText().toString()).doubleValue());
		}catch(Exception e){
			if(classificacaoProd.isPersonalizarFundo()){
				if(produto.getFundoMM() == 0){
					this.limparCamposCalculados();
					return;
				}else{
					prodCalc.setFundoMM(produto.getFundoMM());
				}
			} else {
				prodCalc.setFundoMM(produto.getFundoMM());
			}
		}
		// The formula works on prodCalc, a new object, so a calculation leaves the product's
		// stored measures unchanged.
		CalcularFormulaBase formula = new CalcularFormulaBase(classificacaoProd,prodCalc,this);
		// Mode "1": unit 1 is the input, and unit 2 and weight are derived. The fields written
		// here lack focus, so their watchers ignore the writes.
		if(calculadoPor.equals("1")){
			try{
				if((editUnidade1.getText().toString() != null || editUnidade1.getText().length() > 0) && 
					(!ckCalculoManual.isChecked())){
					// The input must be set before getUnidade2 and getPeso are read, since they
					// are computed from it.
					formula.setUnidade1(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editUnidade1.getText().toString()).doubleValue()); 
					editUnidade2.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(formula.getUnidade2()).replace(".", ""));
					editPeso.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(formula.getPeso()).replace(".", ""));
				} 
			}catch(Exception e){
				// A failed parse or formula leaves both derived fields empty, so no stale result
				// remains beside a changed source.
				editUnidade2.setText("");
				editPeso.setText("");
			}
		} else if (calculadoPor.equals("2")){
			try{
				if((editUnidade2.getText().toString() != null || editUnidade2.getText().length() > 0) && 
					(!ckCalculoManual.isChecked())){
					// Here too, the input is set before unit 1 and weight are read.
					formula.setUnidade2(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editUnidade2.getText().toString()).doubleValue()); 
					editUnidade1.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(formula.getUnidade1()).replace(".", ""));
					editPeso.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(formula.getPeso()).replace(".", ""));
				} 
			}catch(Exception e){
				editUnidade1.setText("");
				editPeso.setText("");
			}
		}else if (calculadoPor.equals("P")){
			try{
				if((editPeso.getText().toString() != null || editPeso.getText().length() > 0) && 
					(!ckCalculoManual.isChecked())){
					formula.setPeso(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editPeso.getText().toString()).doubleValue()); 
					editUnidade1.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(formula.getUnidade1()).replace(".", ""));
					editUnidade2.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(formula.getUnidade2()).replace(".", ""));
				} 
			}catch(Exception e){
				editUnidade1.setText("");
				editUnidade2.setText("");
			}
		}
	}
	
	/**
	 * Empties the two fields that calcular would derive for the current mode and keeps the user's
	 * source value; any other mode leaves every field as it is.
	 */
	private void limparCamposCalculados(){
		if(calculadoPor.equals("1")){
			editUnidade2.setText("");
			editPeso.setText("");
		} else if (calculadoPor.equals("2")){
			editUnidade1.setText("");
			editPeso.setText("");
		}else if (calculadoPor.equals("P")){
			editUnidade1.setText("");
			editUnidade2.setText("");
		}
	}

	/**
	 * Copies the cursor's current row into classificacaoProd and rebuilds the form for it, so
	 * callers must position the cursor first. A PERSONALIZA_ flag is true only for the text "1";
	 * any other value locks that measure.
	 */
	private void selecionarItem(Cursor c) {
		classificacaoProd.setCodClassificacaoProd(c.getString(c.getColumnIndex("CODCLASSIFICACAOPROD")));
		classificacaoProd.setDescricao(c.getString(c.getColumnIndex("DESCRICAO")));
		classificacaoProd.setPersonalizarLargura(c.getString(c.getColumnIndex("PERSONALIZA_LARGURA")).equals("1")? true:false);
		classificacaoProd.setPersonalizarComprimento(c.getString(c.getColumnIndex("PERSONALIZA_COMPRIMENTO")).equals("1")? true:false);
		classificacaoProd.setPersonalizarAltura(c.getString(c.getColumnIndex("PERSONALIZA_ALTURA")).equals("1")? true:false);
		classificacaoProd.setPersonalizarEspessura(c.getString(c.getColumnIndex("PERSONALIZA_ESPESSURA")).equals("1")? true:false);
		classificacaoProd.setPersonalizarFundo(c.getString(c.getColumnIndex("PERSONALIZA_FUNDO")).equals("1")? true:false);
		// The six formula texts, one for each direction between unit 1, unit 2 and weight, travel
		// with classificacaoProd into CalcularFormulaBase in calcular.
		classificacaoProd.setFormulaUn1PUn2(c.getString(c.getColumnIndex("FORMULA_UN1_P_UN2")));
		classificacaoProd.setFormulaUn1PPeso(c.getString(c.getColumnIndex("FORMULA_UN1_P_PESO")));
		classificacaoProd.setFormulaUn2PUn1(c.getString(c.getColumnIndex("FORMULA_UN2_P_UN1")));
		classificacaoProd.setFormulaUn2PPeso(c.getString(c.getColumnIndex("FORMULA_UN2_P_PESO")));
		classificacaoProd.setFormulaPesoPUn1(c.getString(c.getColumnIndex("FORMULA_PESO_P_UN1")));
		classificacaoProd.setFormulaPesoPUn2(c.getString(c.getColumnIndex("FORMULA_PESO_P_UN2")));
		
		// Shows the chosen description in the row that opens the dialog.
		textClassificacaoProd.setText(classificacaoProd.getDescricao());
		// A measure row shows when the user may customise it or when the product already has a
		// positive value. Example: a width that is not customizable, with product width 0, hides
		// the width row; with 1000, the row shows read-only.
		llytMedidas1.setVisibility((classificacaoProd.isPersonalizarLargura() || this.produto.getLarguraMM() > 0)?View.VISIBLE:View.GONE);
		llytMedidas2.setVisibility((classificacaoProd.isPersonalizarComprimento()|| this.produto.getComprimentoMM() > 0)?View.VISIBLE:View.GONE);
		llytMedidas3.setVisibility((classificacaoProd.isPersonalizarEspessura() || this.produto.getEspessuraMM() > 0)?View.VISIBLE:View.GONE);
		llytMedidas4.setVisibility((classificacaoProd.isPersonalizarAltura()|| this.produto.getAlturaMM() > 0)?View.VISIBLE:View.GONE);
		llytMedidas5.setVisibility((classificacaoProd.isPersonalizarFundo() || this.produto.getFundoMM() > 0)?View.VISIBLE:View.GONE);
		
		// Only customizable measures can take focus, so keypad presses reach only them. The others
		// get classificarProduto_textColor, and the editable ones get preto.
		editLargura.setFocusable(classificacaoProd.isPersonalizarLargura());
		editLargura.setFocusableInTouchMode(classificacaoProd.isPersonalizarLargura());
		if(!classificacaoProd.isPersonalizarLargura()){
			editLargura.setTextColor(getResources().getColor(R.color.classificarProduto_textColor));
		}else{
			editLargura.setTextColor(getResources().getColor(R.color.preto));
		}
		editComprimento.setFocusable(classificacaoProd.isPersonalizarComprimento());
		editComprimento.setFocusableInTouchMode(classificacaoProd.isPersonalizarComprimento());
		if(!classificacaoProd.isPersonalizarComprimento()){
			editComprimento.setTextColor(getResources().getColor(R.color.classificarProduto_textColor));
		}else{
			editComprimento.setTextColor(getResources().getColor(R.color.preto));
		}
		editAltura.setFocusable(classificacaoProd.isPersonalizarAltura());
		editAltura.setFocusableInTouchMode(classificacaoProd.isPersonalizarAltura());
		if(!classificacaoProd.isPersonalizarAltura()){
			editAltura.setTextColor(getResources().getColor(R.color.classificarProduto_textColor));
		}else{
			editAltura.setTextColor(getResources().getColor(R.color.preto));
		}
		editEspessura.setFocusable(classificacaoProd.isPersonalizarEspessura());
		editEspessura.setFocusableInTouchMode(classificacaoProd.isPersonalizarEspessura());
		if(!classificacaoProd.isPersonalizarEspessura()){
			editEspessura.setTextColor(getResources().getColor(R.color.classificarProduto_textColor));
		}else{
			editEspessura.setTextColor(getResources().getColor(R.color.preto));
		}
		editFundo.setFocusable(classificacaoProd.isPersonalizarFundo());
		editFundo.setFocusableInTouchMode(classificacaoProd.isPersonalizarFundo());
		if(!classificacaoProd.isPersonalizarFundo()){
			editFundo.setTextColor(getResources().getColor(R.color.classificarProduto_textColor));
		}else{
			editFundo.setTextColor(getResources().getColor(R.color.preto));
		}
		
		//ajustar valores das medidas do produto
		editLargura.setText((produto.getLarguraMM() == 0?"":Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getLarguraMM()).replace(".", "")));	
		editComprimento.setText((produto.getComprimentoMM() == 0?"":Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getComprimentoMM()).replace(".", "")));
		editAltura.setText((produto.getAlturaMM() == 0?"":Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getAlturaMM()).replace(".", "")));
		editEspessura.setText((produto.getEspessuraMM() == 0?"":Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getEspessuraMM()).replace(".", "")));
		editFundo.setText((produto.getFundoMM() == 0?"":Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getFundoMM()).replace(".", "")));
		//limpar campos
		editUnidade1.setText("");
		editUnidade2.setText("");
		editPeso.setText("");
	}
}
