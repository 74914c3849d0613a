/*
 * Android screen where the user picks a product classification, enters dimensions and three linked
 * quantities (unidade1, unidade2, peso) on an on-screen keypad, and returns them to the caller.
 * onCreate reads the product, price, earlier quantities, dimensions and manual flag from the
 * launching intent's extras. It then loads the product's classification rows into a cursor and
 * preselects the matching row through selecionarItem. Keypad buttons edit whichever field has
 * focus, and text watchers call calcular, which uses CalcularFormulaBase to derive two quantities
 * from the one typed. Insert writes everything back onto the launching intent with result code 3;
 * classificacaoProd is the single object selecionarItem fills and calcular and Insert read.
 */
package br.com.calleria.gui;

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

/**
 * The activity is its own View.OnClickListener, so every keypad key, Insert, Cancel, the
 * classification row and the manual checkbox are routed to the one onClick method and told apart
 * by view id.
 */
public class FrmClassificarProdutoResgateVendaFutura extends FrmJanelaCustomizada implements View.OnClickListener{
	/**
	 * Database helper created in onCreate and handed to the classification query; the cursor
	 * obtained through it stays in use for the whole life of the screen.
	 */
	private BancoDeDados banco;
	/**
	 * Classification rows for the product. The same cursor backs the single-choice dialog, and
	 * both onCreate and the dialog listener move it to a row before selecionarItem reads that
	 * row's columns.
	 */
	private Cursor cClassificacaoProd;
	/**
	 * Code of the classification to preselect: the CODCLASSIFICACAOPROD extra when present,
	 * otherwise the product's default classification code.
	 */
	private String codClassificacaoProdSelecionada;
	/**
	 * The one classification object for the screen. selecionarItem overwrites its fields in place,
	 * calcular hands it to CalcularFormulaBase for the formulas, and Insert puts it in the result
	 * intent; until a row is selected it holds whatever a fresh ClassificacaoProdBase holds.
	 */
	private ClassificacaoProdBase classificacaoProd;
	private TextView textClassificacaoProd;
	private EditText editLargura;
	private EditText editComprimento;
	private EditText editAltura;
	private EditText editEspessura;
	private EditText editFundo;
	private EditText editUnidade1;
	private EditText editUnidade2;
	private EditText editPeso;
    private EditText editPreco;
    /**
     * Price taken from the PRECO extra and shown in editPreco, which the user cannot focus.
     */
    private double precoTabela;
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
    private LinearLayout llytClassificacaoProd;
    private AlertDialog aClassificacaoProd;
    private LinearLayout llytSeparador;
    private CheckBox ckCalculoManual;
    /**
     * Quantities from an earlier visit to this screen, restored in onCreate; a value of zero means
     * there is nothing to restore for that quantity.
     */
    private double calculadoUnidade1;
    private double calculadoUnidade2;
    private double calculadoPeso;
    /**
     * Dimensions in millimetres passed back in by the caller; onCreate writes them into the
     * dimension fields only when all three calculated quantities are non-zero.
     */
    private double larguraMM;
    private double comprimentoMM;
    private double espessuraMM;
    private double alturaMM;
    private double fundoMM;
    /**
     * Rows for largura, comprimento, altura, espessura and fundo, in that order, matching the five
     * visibility checks in selecionarItem.
     */
    private LinearLayout llytMedidas1;
    private LinearLayout llytMedidas2;
    private LinearLayout llytMedidas3;
    private LinearLayout llytMedidas4;
    private LinearLayout llytMedidas5;
    /**
     * Position of the selected row in cClassificacaoProd, or -1 for none; it is the checked item
     * the dialog opens with and is updated whenever the user picks a row.
     */
    private int indexClassProd = -1;
    /**
     * Seeds the manual checkbox only; after onCreate, calcular and Insert read the checkbox
     * itself, so toggling it on screen takes effect at once.
     */
    private Boolean calculoManual;
    
	/**
	 * Handles a pick in the classification dialog. which is the row position in the cursor, so
	 * moving the cursor there before selecionarItem makes that method read the chosen row's
	 * columns rather than whatever row the cursor was last left on.
	 */
	private DialogInterface.OnClickListener eventoClassificarProduto = new DialogInterface.OnClickListener() {
		@Override
        public void onClick(DialogInterface dialog, int which) {
			indexClassProd = which;
			cClassificacaoProd.moveToPosition(which);
			selecionarItem(cClassificacaoProd);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
	};
	
	/**
	 * Product from the PRODUTO extra. Its dimensions fill the dimension fields, decide which
	 * dimension rows stay visible and act as fallbacks in calcular when a field does not parse.
	 */
	private ProdutoBase produto;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate( savedInstanceState ); 
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.frm_classificar_produto_resgste_venda_futura);
		
        TextView titulo = ((TextView)super.findViewById(R.id.JanelaCustomizada_titulo));
        titulo.setText("Classificar Produto");
        
        ImageView icone = ((ImageView)super.findViewById(R.id.JanelaCustomizada_icone));
        icone.setImageResource(R.drawable.ic_help2);
        
        // Every numeric extra below is read as get(...).toString() passed to Double.parseDouble,
        // so each key must be present: a missing key makes toString throw NullPointerException.
        // Both Double and Integer values parse, which matters because Insert stores a plain int 0
        // for fixed dimensions.
        produto = (ProdutoBase)this.getIntent().getExtras().get("PRODUTO");
        precoTabela = Double.parseDouble(this.getIntent().getExtras().get("PRECO").toString());
        // Without a CODCLASSIFICACAOPROD extra the screen opens on the product's default
        // classification.
        if(this.getIntent().getExtras().getString("CODCLASSIFICACAOPROD")==null)
        	codClassificacaoProdSelecionada = produto.getCodClassificacaoProdutoPadrao();
        else
        	codClassificacaoProdSelecionada = this.getIntent().getExtras().getString("CODCLASSIFICACAOPROD").toString();

        // For example a CALCULADO_UNIDADE1 extra of 2.5 (a Double) becomes the text "2.5" and
        // parses back to 2.5; an Integer 0 parses to 0.0.
        calculadoUnidade1 = Double.parseDouble(this.getIntent().getExtras().get("CALCULADO_UNIDADE1").toString());
        calculadoUnidade2 = Double.parseDouble(this.getIntent().getExtras().get("CALCULADO_UNIDADE2").toString());
        calculadoPeso = Double.parseDouble(this.getIntent().getExtras().get("CALCULADO_PESO").toString());
        
        larguraMM = Double.parseDouble(this.getIntent().getExtras().get("LARGURA_MM").toString());
        comprimentoMM = Double.parseDouble(this.getIntent().getExtras().get("COMPRIMENTO_MM").toString());
        espessuraMM = Double.parseDouble(this.getIntent().getExtras().get("ESPESSURA_MM").toString());
        alturaMM = Double.parseDouble(this.getIntent().getExtras().get("ALTURA_MM").toString());
        fundoMM = Double.parseDouble(this.getIntent().getExtras().get("FUNDO_MM").toString());
        
        // getBoolean yields false when CALCULO_MANUAL is absent, so manual mode starts off by
        // default.
        calculoManual = this.getIntent().getExtras().getBoolean("CALCULO_MANUAL");
        
        
		banco = new BancoDeDados(this);
		// The query runs before any selection is attempted because both the lookup loop below and
		// the dialog read from this cursor.
		cClassificacaoProd = ClassificacaoProd.getClassificacaoProdByCodProduto(produto.getCodProduto(), banco);
		// Starts empty; it only takes on real values once selecionarItem runs for a matched or
		// picked row.
		classificacaoProd = new ClassificacaoProdBase();
		
		// Shows the description of the selected classification on the selector row.
		textClassificacaoProd = (TextView)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_textClassificacaoPedido);

		editLargura = (EditText)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_editLargura);
		// Input type 0 (TYPE_NULL) keeps the soft keyboard from editing the field, so text comes
		// only from the keypad buttons, which write into whichever field currently has focus.
		editLargura.setInputType(0);
		// Every dimension field shares editGeralChanged, so any change to a dimension reruns the
		// calculation with the current driver quantity.
		editLargura.addTextChangedListener(editGeralChanged);

		editComprimento = (EditText)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_editComprimento);
		editComprimento.setInputType(0);
		editComprimento.addTextChangedListener(editGeralChanged);

		editAltura = (EditText)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_editAltura);
		editAltura.setInputType(0);
		editAltura.addTextChangedListener(editGeralChanged);

		editEspessura = (EditText)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_editEspessura);
		editEspessura.setInputType(0);
		editEspessura.addTextChangedListener(editGeralChanged);

		editFundo = (EditText)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_editFundo);
		editFundo.setInputType(0);
		editFundo.addTextChangedListener(editGeralChanged);

		editUnidade1 = (EditText)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_editUnidade1);
		editUnidade1.setInputType(0);
		// Each quantity field gets its own watcher, which records that field as the driver before
		// or after recalculating from it.
		editUnidade1.addTextChangedListener(editUnidade1Changed);
		
		editUnidade2 = (EditText)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_editUnidade2);
		editUnidade2.setInputType(0);
		editUnidade2.addTextChangedListener(editUnidade2Changed);
		
		editPeso = (EditText)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_editPeso);
		editPeso.setInputType(0);
		editPeso.addTextChangedListener(editPesoChanged);
		
		editPreco = (EditText)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_editPrecoVenda);
		editPreco.setInputType(0);
		// Display-only: the price cannot take focus, so the keypad's focus checks do not select it
		// in normal use.
		editPreco.setFocusable(false);
		
		// Digit, comma, clear, Insert and Cancel buttons all route to onClick.
		btn0 = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btn0);
		btn0.setOnClickListener(this);
		btn1 = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btn1);
		btn1.setOnClickListener(this);
		btn2 = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btn2);
		btn2.setOnClickListener(this);
		btn3 = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btn3);
		btn3.setOnClickListener(this);
		btn4 = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btn4);
		btn4.setOnClickListener(this);
		btn5 = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btn5);
		btn5.setOnClickListener(this);
		btn6 = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btn6);
		btn6.setOnClickListener(this);
		btn7 = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btn7);
		btn7.setOnClickListener(this);
		btn8 = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btn8);
		btn8.setOnClickListener(this);
		btn9 = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btn9);
		btn9.setOnClickListener(this);
		btnDigito = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btnDigito);
		btnDigito.setOnClickListener(this);
		btnc = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btnLimpar);
		btnc.setOnClickListener(this);
		btnInserir = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btnInserir);
		btnInserir.setOnClickListener(this);
		btnCancelar = (Button)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_btnCancelar);
		btnCancelar.setOnClickListener(this);
		
		llytSeparador = (LinearLayout)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_llytSeparador);
		
		llytMedidas1 = (LinearLayout)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_llytMedidas1);
		llytMedidas2 = (LinearLayout)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_llytMedidas2);
		llytMedidas3 = (LinearLayout)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_llytMedidas3);
		llytMedidas4 = (LinearLayout)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_llytMedidas4);
		llytMedidas5 = (LinearLayout)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_llytMedidas5);
		
		// Telas grandes usam fonte e espaçamento do teclado numérico definidos nos parâmetros
		int tamanhoTela = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		// Masking screenLayout with SCREENLAYOUT_SIZE_MASK gives the size class, and both LARGE
		// and XLARGE pass this comparison.
		if(tamanhoTela>=Configuration.SCREENLAYOUT_SIZE_LARGE){
			// Each value is fetched through Utilitarios.getParametros; the padding and font size
			// are then applied identically to all twelve keypad keys.
			int tecPaddingLeft = Utilitarios.getParametros(this).getTecladoNumericoPaddingLeft();
			int tecPaddingTop = Utilitarios.getParametros(this).getTecladoNumericoPaddingTop();
			int tecPaddingRight = Utilitarios.getParametros(this).getTecladoNumericoPaddingRight();
			int tecPaddingBottom = Utilitarios.getParametros(this).getTecladoNumericoPaddingBottom();
			int tecFontSize = Utilitarios.getParametros(this).getTecladoNumericoFontSize();
			int sepPaddingLeftRight = Utilitarios.getParametros(this).getSeparadorPaddingLeftRight();
			
			// Only the horizontal padding of the separator is adjusted; top and bottom are set to
			// 0.
			llytSeparador.setPadding(sepPaddingLeftRight, 0, sepPaddingLeftRight, 0);
			btn1.setTextSize(tecFontSize);
			btn1.setPadding(tecPaddingLeft, tecPaddingTop, tecPaddingRight, tecPaddingBottom);
			btn2.setTextSize(tecFontSize);
			btn2.setPadding(tecPaddingLeft, tecPaddingTop, tecPaddingRight, tecPaddingBottom);
			btn3.setTextSize(tecFontSize);
			btn3.setPadding(tecPaddingLeft, tecPaddingTop, tecPaddingRight, tecPaddingBottom);
	        btn4.setTextSize(tecFontSize);
	        btn4.setPadding(tecPaddingLeft, tecPaddingTop, tecPaddingRight, tecPaddingBottom);
	        btn5.setTextSize(tecFontSize);
	        btn5.setPadding(tecPaddingLeft, tecPaddingTop, tecPaddingRight, tecPaddingBottom);
	        btn6.setTextSize(tecFontSize);
	        btn6.setPadding(tecPaddingLeft, tecPaddingTop, tecPaddingRight, tecPaddingBottom);
	        btn7.setTextSize(tecFontSize);
	        btn7.setPadding(tecPaddingLeft, tecPaddingTop, tecPaddingRight, tecPaddingBottom);
	        btn8.setTextSize(tecFontSize);
	        btn8.setPadding(tecPaddingLeft, tecPaddingTop, tecPaddingRight, tecPaddingBottom);
	        btn9.setTextSize(tecFontSize);
	        btn9.setPadding(tecPaddingLeft, tecPaddingTop, tecPaddingRight, tecPaddingBottom);
	        btn0.setTextSize(tecFontSize);
			btn0.setPadding(tecPaddingLeft, tecPaddingTop, tecPaddingRight, tecPaddingBottom);	        
	        btnDigito.setTextSize(tecFontSize);
	        btnDigito.setPadding(tecPaddingLeft, tecPaddingTop, tecPaddingRight, tecPaddingBottom);
	        btnc.setTextSize(tecFontSize);
	        btnc.setPadding(tecPaddingLeft, tecPaddingTop, tecPaddingRight, tecPaddingBottom);			
		}
		
		// Tapping the classification row opens the picker through onClick, or an error if the
		// product has no classifications.
		llytClassificacaoProd = (LinearLayout)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_llytClassificacaoProdudo);
		llytClassificacaoProd.setOnClickListener(this);
		
		ckCalculoManual = (CheckBox)findViewById(R.id.FrmClassificarProdutoResgateVendaFutura_ckCalculoManual);
		// The checkbox state is what calcular checks before deriving quantities and what Insert
		// returns as CALCULO_MANUAL.
		ckCalculoManual.setOnClickListener(this);
		
		cClassificacaoProd.moveToFirst();
		boolean achouClassificacao = false;
		// Walks the cursor from the first row, counting rows in indexClassProd (which starts at
		// -1) until the code matches. A match on the third row leaves indexClassProd at 2 and the
		// cursor on that row for selecionarItem; the break keeps both there.
		for(boolean p=cClassificacaoProd.moveToFirst(); p; p=cClassificacaoProd.moveToNext()){
			indexClassProd++;
			String codClassProd = cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("CODCLASSIFICACAOPROD"));
			// Compared with equals on the row's value, so the row's code must not be null.
			if(codClassProd.equals(codClassificacaoProdSelecionada)){
				selecionarItem(cClassificacaoProd);
				achouClassificacao= true;
				break;
			}
		}
		
		// With no match the counter has run on past the last row, so it is reset to -1 and the
		// dialog opens with nothing checked; the form then keeps the layout's defaults and an
		// empty classification.
		if(!achouClassificacao || (!achouClassificacao && cClassificacaoProd.getCount()>1))
			indexClassProd = -1;
		

		// Built once and bound to the same cursor, using its DESCRICAO column for the labels and
		// indexClassProd as the initially checked item.
		aClassificacaoProd = new AlertDialog.Builder(this).setTitle(R.string.cabecalhoSpinnerClassificacaoProduto)
            		.setIcon(R.drawable.ic_help2)
            		.setSingleChoiceItems(cClassificacaoProd, indexClassProd, 
            				"DESCRICAO", eventoClassificarProduto).create();
		
		// Any dot produced by the formatter is removed so the text holds only digits and a comma,
		// the same shape the keypad produces and the parsers read back.
		editPreco.setText(Formatter.nfPreco.format(precoTabela).replace(".", ""));
		// Must come before the restore below: calcular checks this checkbox, so with manual mode
		// on the restored quantities stay exactly as passed in.
		ckCalculoManual.setChecked(calculoManual);
		
		try{
			// Restoring unidade1 and running calcular fills unidade2 and peso from the formula
			// when manual mode is off, using the dimensions selecionarItem already placed in the
			// fields.
			if(calculadoUnidade1!=0){
				editUnidade1.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculadoUnidade1).replace(".", ""));
				calcular("unidade1");
			}
			
			// When all three quantities came back, the stored values and dimensions overwrite the
			// formula's results. Writing the dimension fields fires editGeralChanged, which reruns
			// calcular with calcularPor at its initial "unidade1", so with manual mode off
			// unidade2 and peso are derived again from the restored dimensions.
			if(calculadoUnidade1!=0 && calculadoUnidade2!=0 && calculadoPeso!=0){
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
			// Any formatting or calculation failure leaves the three quantity fields empty rather
			// than partly filled.
			editUnidade1.setText("");
			editUnidade2.setText("");
			editPeso.setText("");
		}
	}

	@Override
	public void onResume() {
		// Only defers to the superclass; nothing is refreshed on resume.
		super.onResume();
		
	}

	/**
	 * Dispatches by view id: Insert validates and returns the values, Cancel closes, digit, comma
	 * and clear keys edit the focused field, and the classification row opens the picker.
	 */
	public void onClick(View v) {
		if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btnInserir){
			// Reusing the launching intent means the extras it already carried, such as PRODUTO
			// and PRECO, travel back with the result alongside the new values.
			Intent it = this.getIntent();
			
			try{
				// Carries classificacaoProd as selecionarItem last filled it; if no row was ever
				// chosen it is the fresh object from onCreate.
				it.putExtra("CLASSIFICACAOPROD", classificacaoProd);
			}catch(Exception e){
				// Each failing step shows its own message and returns, leaving the screen open;
				// extras put by earlier steps stay on the intent until a later Insert overwrites
				// them.
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorValorInvalidoClassificacaoProduto)
						.setPositiveButton("Ok", null).create().show();
				return;
			}
			
			try{
				// A dimension the classification does not let the user change is returned as 0
				// instead of the field text. That 0 is an int extra while the parsed case is a
				// double; onCreate reads both forms through toString and parseDouble.
				if(classificacaoProd.isPersonalizarLargura()){
					// parse throws ParseException on empty or non-numeric text, which lands in the
					// catch and shows the largura error.
					it.putExtra("LARGURA_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editLargura.getText().toString()).doubleValue());
				}else{
					it.putExtra("LARGURA_MM", 0);
				}
		    }catch(Exception e){
		    	new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorValorInvalidoLargura)
						.setPositiveButton("Ok", null).create().show();
				return;
		    }
			
			try{
				if(classificacaoProd.isPersonalizarComprimento()){
					// Same rule as largura: only a personalisable comprimento is read from its
					// field.
					it.putExtra("COMPRIMENTO_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editComprimento.getText().toString()).doubleValue());
				}else{
					it.putExtra("COMPRIMENTO_MM", 0);
				}
		    }catch(Exception e){
		    	new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorValorInvalidoComprimento)
						.setPositiveButton("Ok", null).create().show();
				return;
		    }
			
			try{
				if(classificacaoProd.isPersonalizarEspessura()){
					// Same rule for espessura; a fixed value is sent as 0 whatever the field
					// shows.
					it.putExtra("ESPESSURA_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editEspessura.getText().toString()).doubleValue());
				}else{
					it.putExtra("ESPESSURA_MM", 0);
				}
		    }catch(Exception e){
		    	new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorValorInvalidoEspessura)
						.setPositiveButton("Ok", null).create().show();
				return;
		    }
			
			try{
				if(classificacaoProd.isPersonalizarAltura()){
					// Same rule for altura, with its own error message on a parse failure.
					it.putExtra("ALTURA_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editAltura.getText().toString()).doubleValue());
				}else{
					it.putExtra("ALTURA_MM", 0);
				}
		    }catch(Exception e){
		    	new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorValorInvalidoAltura)
						.setPositiveButton("Ok", null).create().show();
				return;
		    }
			
			try{
				if(classificacaoProd.isPersonalizarFundo()){
					// Last of the five dimension checks; fundo follows the same personalise rule.
					it.putExtra("FUNDO_MM", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editFundo.getText().toString()).doubleValue());
				}else{
					it.putExtra("FUNDO_MM", 0);
				}
		    }catch(Exception e){
		    	new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorValorInvalidoFundo)
						.setPositiveButton("Ok", null).create().show();
				return;
		    }
			
			try{
				// The three quantities are parsed with no personalise check, so Insert needs all
				// of them filled; an empty field raises ParseException and the matching error
				// dialog.
				it.putExtra("CALCULADO_UNIDADE1", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editUnidade1.getText().toString()).doubleValue());
		    }catch(Exception e){
		    	new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorValorInvalidoUnidade1)
						.setPositiveButton("Ok", null).create().show();
				return;
		    }
			
			try{
				// Reached only after unidade1 parsed; a failure here leaves CALCULADO_UNIDADE1
				// already on the intent.
				it.putExtra("CALCULADO_UNIDADE2", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editUnidade2.getText().toString()).doubleValue());
		    }catch(Exception e){
		    	new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorValorInvalidoUnidade2)
						.setPositiveButton("Ok", null).create().show();
				return;
		    }
			
			try{
				// Peso is the last value checked; once it parses, the result can be sent.
				it.putExtra("CALCULADO_PESO", Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editPeso.getText().toString()).doubleValue());
		    }catch(Exception e){
		    	new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorValorInvalidoPeso)
						.setPositiveButton("Ok", null).create().show();
				return;
		    }
			
			// Stores the checkbox state so a later visit can reopen the screen in the same mode.
			it.putExtra("CALCULO_MANUAL", ckCalculoManual.isChecked());
			
			// The caller receives this intent with result code 3, then finish closes the screen.
			this.setResult(3, it);
			this.finish();
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btnCancelar){
			// Finishing without setResult returns RESULT_CANCELED to the caller, so nothing
			// entered here is passed back.
			this.finish();
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btn0){
			if(editAltura.isFocused()){
				String qtd = editAltura.getText().toString();
				// With a comma present only the decimal part is limited: a digit is added while it
				// has at most 2 characters, so up to 3 decimals fit. For example "12,34" becomes
				// "12,340", but "12,340" refuses further digits.
				if(qtd.contains(",")){
					// The -1 limit keeps a trailing empty string, so "12," splits into "12" and ""
					// and array[1] exists; without it split would drop the empty part and array[1]
					// would throw ArrayIndexOutOfBoundsException.
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editAltura.setText(qtd+""+0);
							// Places the cursor at the end of the new text, one past the old
							// length.
							editAltura.setSelection(qtd.length() +1 );
						}
				}else{
					// Without a comma the integer part may grow to 7 characters: "123456" (6)
					// takes another digit, "1234567" (7) does not.
					if(qtd.length()<=6){
						// setText fires the field's TextWatcher, and that is what triggers
						// recalculation for the focused field.
						editAltura.setText(qtd+""+0);
						editAltura.setSelection(qtd.length()+1);
					}
				}
			}else if(editComprimento.isFocused()){
				String qtd = editComprimento.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editComprimento.setText(qtd+""+0);
							editComprimento.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editComprimento.setText(qtd+""+0);
						editComprimento.setSelection(qtd.length()+1);
					}
				}
			}else if(editEspessura.isFocused()){
				String qtd = editEspessura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editEspessura.setText(qtd+""+0);
							editEspessura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editEspessura.setText(qtd+""+0);
						editEspessura.setSelection(qtd.length()+1);
					}
				}
			}else if(editFundo.isFocused()){
				String qtd = editFundo.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editFundo.setText(qtd+""+0);
							editFundo.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editFundo.setText(qtd+""+0);
						editFundo.setSelection(qtd.length()+1);
					}
				}
			}else if(editLargura.isFocused()){
				// Largura can only hold focus when the classification lets it be personalised,
				// since selecionarItem sets its focusability from that flag; the same holds for
				// the other dimensions.
				String qtd = editLargura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editLargura.setText(qtd+""+0);
							editLargura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editLargura.setText(qtd+""+0);
						editLargura.setSelection(qtd.length()+1);
					}
				}
			}else if(editPreco.isFocused()){
				String qtd = editPreco.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPreco.setText(qtd+""+0);
							editPreco.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPreco.setText(qtd+""+0);
						editPreco.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()){
				// Appending to a focused quantity field fires its watcher, which makes it the
				// driver and rewrites the other two quantities unless manual mode is on.
				String qtd = editUnidade1.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade1.setText(qtd+""+0);
							editUnidade1.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade1.setText(qtd+""+0);
						editUnidade1.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()){
				String qtd = editUnidade2.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade2.setText(qtd+""+0);
							editUnidade2.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade2.setText(qtd+""+0);
						editUnidade2.setSelection(qtd.length()+1);
					}
				}
			}else if(editPeso.isFocused()){
				// Typing into peso makes peso the driver; unidade1 and unidade2 are then rewritten
				// from the formula.
				String qtd = editPeso.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPeso.setText(qtd+""+0);
							editPeso.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPeso.setText(qtd+""+0);
						editPeso.setSelection(qtd.length()+1);
					}
				}
			}
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btn1){
			if(editAltura.isFocused()){
				String qtd = editAltura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editAltura.setText(qtd+""+1);
							editAltura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editAltura.setText(qtd+""+1);
						editAltura.setSelection(qtd.length()+1);
					}
				}
			}else if(editComprimento.isFocused()){
				String qtd = editComprimento.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editComprimento.setText(qtd+""+1);
							editComprimento.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editComprimento.setText(qtd+""+1);
						editComprimento.setSelection(qtd.length()+1);
					}
				}
			}else if(editEspessura.isFocused()){
				String qtd = editEspessura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editEspessura.setText(qtd+""+1);
							editEspessura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editEspessura.setText(qtd+""+1);
						editEspessura.setSelection(qtd.length()+1);
					}
				}
			}else if(editFundo.isFocused()){
				String qtd = editFundo.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editFundo.setText(qtd+""+1);
							editFundo.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editFundo.setText(qtd+""+1);
						editFundo.setSelection(qtd.length()+1);
					}
				}
			}else if(editLargura.isFocused()){
				String qtd = editLargura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editLargura.setText(qtd+""+1);
							editLargura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editLargura.setText(qtd+""+1);
						editLargura.setSelection(qtd.length()+1);
					}
				}
			}else if(editPreco.isFocused()){
				String qtd = editPreco.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPreco.setText(qtd+""+1);
							editPreco.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPreco.setText(qtd+""+1);
						editPreco.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()){
				String qtd = editUnidade1.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade1.setText(qtd+""+1);
							editUnidade1.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade1.setText(qtd+""+1);
						editUnidade1.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()){
				String qtd = editUnidade2.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade2.setText(qtd+""+1);
							editUnidade2.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade2.setText(qtd+""+1);
						editUnidade2.setSelection(qtd.length()+1);
					}
				}
			}else if(editPeso.isFocused()){
				String qtd = editPeso.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPeso.setText(qtd+""+1);
							editPeso.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPeso.setText(qtd+""+1);
						editPeso.setSelection(qtd.length()+1);
					}
				}
			}
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btn2){
			if(editAltura.isFocused()){
				String qtd = editAltura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editAltura.setText(qtd+""+2);
							editAltura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editAltura.setText(qtd+""+2);
						editAltura.setSelection(qtd.length()+1);
					}
				}
			}else if(editComprimento.isFocused()){
				String qtd = editComprimento.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editComprimento.setText(qtd+""+2);
							editComprimento.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editComprimento.setText(qtd+""+2);
						editComprimento.setSelection(qtd.length()+1);
					}
				}
			}else if(editEspessura.isFocused()){
				String qtd = editEspessura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editEspessura.setText(qtd+""+2);
							editEspessura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editEspessura.setText(qtd+""+2);
						editEspessura.setSelection(qtd.length()+1);
					}
				}
			}else if(editFundo.isFocused()){
				String qtd = editFundo.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editFundo.setText(qtd+""+2);
							editFundo.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editFundo.setText(qtd+""+2);
						editFundo.setSelection(qtd.length()+1);
					}
				}
			}else if(editLargura.isFocused()){
				String qtd = editLargura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editLargura.setText(qtd+""+2);
							editLargura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editLargura.setText(qtd+""+2);
						editLargura.setSelection(qtd.length()+1);
					}
				}
			}else if(editPreco.isFocused()){
				String qtd = editPreco.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPreco.setText(qtd+""+2);
							editPreco.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPreco.setText(qtd+""+2);
						editPreco.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()){
				String qtd = editUnidade1.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade1.setText(qtd+""+2);
							editUnidade1.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade1.setText(qtd+""+2);
						editUnidade1.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()){
				String qtd = editUnidade2.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade2.setText(qtd+""+2);
							editUnidade2.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade2.setText(qtd+""+2);
						editUnidade2.setSelection(qtd.length()+1);
					}
				}
			}else if(editPeso.isFocused()){
				String qtd = editPeso.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPeso.setText(qtd+""+2);
							editPeso.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPeso.setText(qtd+""+2);
						editPeso.setSelection(qtd.length()+1);
					}
				}
			}
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btn3){
			if(editAltura.isFocused()){
				String qtd = editAltura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editAltura.setText(qtd+""+3);
							editAltura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editAltura.setText(qtd+""+3);
						editAltura.setSelection(qtd.length()+1);
					}
				}
			}else if(editComprimento.isFocused()){
				String qtd = editComprimento.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editComprimento.setText(qtd+""+3);
							editComprimento.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editComprimento.setText(qtd+""+3);
						editComprimento.setSelection(qtd.length()+1);
					}
				}
			}else if(editEspessura.isFocused()){
				String qtd = editEspessura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editEspessura.setText(qtd+""+3);
							editEspessura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editEspessura.setText(qtd+""+3);
						editEspessura.setSelection(qtd.length()+1);
					}
				}
			}else if(editFundo.isFocused()){
				String qtd = editFundo.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editFundo.setText(qtd+""+3);
							editFundo.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editFundo.setText(qtd+""+3);
						editFundo.setSelection(qtd.length()+1);
					}
				}
			}else if(editLargura.isFocused()){
				String qtd = editLargura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editLargura.setText(qtd+""+3);
							editLargura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editLargura.setText(qtd+""+3);
						editLargura.setSelection(qtd.length()+1);
					}
				}
			}else if(editPreco.isFocused()){
				String qtd = editPreco.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPreco.setText(qtd+""+3);
							editPreco.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPreco.setText(qtd+""+3);
						editPreco.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()){
				String qtd = editUnidade1.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade1.setText(qtd+""+3);
							editUnidade1.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade1.setText(qtd+""+3);
						editUnidade1.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()){
				String qtd = editUnidade2.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade2.setText(qtd+""+3);
							editUnidade2.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade2.setText(qtd+""+3);
						editUnidade2.setSelection(qtd.length()+1);
					}
				}
			}else if(editPeso.isFocused()){
				String qtd = editPeso.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPeso.setText(qtd+""+3);
							editPeso.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPeso.setText(qtd+""+3);
						editPeso.setSelection(qtd.length()+1);
					}
				}
			}
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btn4){
			if(editAltura.isFocused()){
				String qtd = editAltura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editAltura.setText(qtd+""+4);
							editAltura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editAltura.setText(qtd+""+4);
						editAltura.setSelection(qtd.length()+1);
					}
				}
			}else if(editComprimento.isFocused()){
				String qtd = editComprimento.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editComprimento.setText(qtd+""+4);
							editComprimento.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editComprimento.setText(qtd+""+4);
						editComprimento.setSelection(qtd.length()+1);
					}
				}
			}else if(editEspessura.isFocused()){
				String qtd = editEspessura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editEspessura.setText(qtd+""+4);
							editEspessura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editEspessura.setText(qtd+""+4);
						editEspessura.setSelection(qtd.length()+1);
					}
				}
			}else if(editFundo.isFocused()){
				String qtd = editFundo.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editFundo.setText(qtd+""+4);
							editFundo.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editFundo.setText(qtd+""+4);
						editFundo.setSelection(qtd.length()+1);
					}
				}
			}else if(editLargura.isFocused()){
				String qtd = editLargura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editLargura.setText(qtd+""+4);
							editLargura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editLargura.setText(qtd+""+4);
						editLargura.setSelection(qtd.length()+1);
					}
				}
			}else if(editPreco.isFocused()){
				String qtd = editPreco.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPreco.setText(qtd+""+4);
							editPreco.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPreco.setText(qtd+""+4);
						editPreco.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()){
				String qtd = editUnidade1.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade1.setText(qtd+""+4);
							editUnidade1.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade1.setText(qtd+""+4);
						editUnidade1.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()){
				String qtd = editUnidade2.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade2.setText(qtd+""+4);
							editUnidade2.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade2.setText(qtd+""+4);
						editUnidade2.setSelection(qtd.length()+1);
					}
				}
			}else if(editPeso.isFocused()){
				String qtd = editPeso.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPeso.setText(qtd+""+4);
							editPeso.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPeso.setText(qtd+""+4);
						editPeso.setSelection(qtd.length()+1);
					}
				}
			}
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btn5){
			if(editAltura.isFocused()){
				String qtd = editAltura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editAltura.setText(qtd+""+5);
							editAltura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editAltura.setText(qtd+""+5);
						editAltura.setSelection(qtd.length()+1);
					}
				}
			}else if(editComprimento.isFocused()){
				String qtd = editComprimento.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editComprimento.setText(qtd+""+5);
							editComprimento.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editComprimento.setText(qtd+""+5);
						editComprimento.setSelection(qtd.length()+1);
					}
				}
			}else if(editEspessura.isFocused()){
				String qtd = editEspessura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editEspessura.setText(qtd+""+5);
							editEspessura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editEspessura.setText(qtd+""+5);
						editEspessura.setSelection(qtd.length()+1);
					}
				}
			}else if(editFundo.isFocused()){
				String qtd = editFundo.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editFundo.setText(qtd+""+5);
							editFundo.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editFundo.setText(qtd+""+5);
						editFundo.setSelection(qtd.length()+1);
					}
				}
			}else if(editLargura.isFocused()){
				String qtd = editLargura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editLargura.setText(qtd+""+5);
							editLargura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editLargura.setText(qtd+""+5);
						editLargura.setSelection(qtd.length()+1);
					}
				}
			}else if(editPreco.isFocused()){
				String qtd = editPreco.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPreco.setText(qtd+""+5);
							editPreco.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPreco.setText(qtd+""+5);
						editPreco.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()){
				String qtd = editUnidade1.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade1.setText(qtd+""+5);
							editUnidade1.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade1.setText(qtd+""+5);
						editUnidade1.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()){
				String qtd = editUnidade2.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade2.setText(qtd+""+5);
							editUnidade2.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade2.setText(qtd+""+5);
						editUnidade2.setSelection(qtd.length()+1);
					}
				}
			}else if(editPeso.isFocused()){
				String qtd = editPeso.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPeso.setText(qtd+""+5);
							editPeso.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPeso.setText(qtd+""+5);
						editPeso.setSelection(qtd.length()+1);
					}
				}
			}
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btn6){
			if(editAltura.isFocused()){
				String qtd = editAltura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editAltura.setText(qtd+""+6);
							editAltura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editAltura.setText(qtd+""+6);
						editAltura.setSelection(qtd.length()+1);
					}
				}
			}else if(editComprimento.isFocused()){
				String qtd = editComprimento.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editComprimento.setText(qtd+""+6);
							editComprimento.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editComprimento.setText(qtd+""+6);
						editComprimento.setSelection(qtd.length()+1);
					}
				}
			}else if(editEspessura.isFocused()){
				String qtd = editEspessura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editEspessura.setText(qtd+""+6);
							editEspessura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editEspessura.setText(qtd+""+6);
						editEspessura.setSelection(qtd.length()+1);
					}
				}
			}else if(editFundo.isFocused()){
				String qtd = editFundo.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editFundo.setText(qtd+""+6);
							editFundo.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editFundo.setText(qtd+""+6);
						editFundo.setSelection(qtd.length()+1);
					}
				}
			}else if(editLargura.isFocused()){
				String qtd = editLargura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editLargura.setText(qtd+""+6);
							editLargura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editLargura.setText(qtd+""+6);
						editLargura.setSelection(qtd.length()+1);
					}
				}
			}else if(editPreco.isFocused()){
				String qtd = editPreco.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPreco.setText(qtd+""+6);
							editPreco.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPreco.setText(qtd+""+6);
						editPreco.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()){
				String qtd = editUnidade1.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade1.setText(qtd+""+6);
							editUnidade1.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade1.setText(qtd+""+6);
						editUnidade1.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()){
				String qtd = editUnidade2.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade2.setText(qtd+""+6);
							editUnidade2.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade2.setText(qtd+""+6);
						editUnidade2.setSelection(qtd.length()+1);
					}
				}
			}else if(editPeso.isFocused()){
				String qtd = editPeso.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPeso.setText(qtd+""+6);
							editPeso.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPeso.setText(qtd+""+6);
						editPeso.setSelection(qtd.length()+1);
					}
				}
			}
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btn7){
			if(editAltura.isFocused()){
				String qtd = editAltura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editAltura.setText(qtd+""+7);
							editAltura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editAltura.setText(qtd+""+7);
						editAltura.setSelection(qtd.length()+1);
					}
				}
			}else if(editComprimento.isFocused()){
				String qtd = editComprimento.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editComprimento.setText(qtd+""+7);
							editComprimento.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editComprimento.setText(qtd+""+7);
						editComprimento.setSelection(qtd.length()+1);
					}
				}
			}else if(editEspessura.isFocused()){
				String qtd = editEspessura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editEspessura.setText(qtd+""+7);
							editEspessura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editEspessura.setText(qtd+""+7);
						editEspessura.setSelection(qtd.length()+1);
					}
				}
			}else if(editFundo.isFocused()){
				String qtd = editFundo.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editFundo.setText(qtd+""+7);
							editFundo.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editFundo.setText(qtd+""+7);
						editFundo.setSelection(qtd.length()+1);
					}
				}
			}else if(editLargura.isFocused()){
				String qtd = editLargura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editLargura.setText(qtd+""+7);
							editLargura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editLargura.setText(qtd+""+7);
						editLargura.setSelection(qtd.length()+1);
					}
				}
			}else if(editPreco.isFocused()){
				String qtd = editPreco.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPreco.setText(qtd+""+7);
							editPreco.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPreco.setText(qtd+""+7);
						editPreco.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()){
				String qtd = editUnidade1.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade1.setText(qtd+""+7);
							editUnidade1.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade1.setText(qtd+""+7);
						editUnidade1.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()){
				String qtd = editUnidade2.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade2.setText(qtd+""+7);
							editUnidade2.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade2.setText(qtd+""+7);
						editUnidade2.setSelection(qtd.length()+1);
					}
				}
			}else if(editPeso.isFocused()){
				String qtd = editPeso.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPeso.setText(qtd+""+7);
							editPeso.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPeso.setText(qtd+""+7);
						editPeso.setSelection(qtd.length()+1);
					}
				}
			}
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btn8){
			if(editAltura.isFocused()){
				String qtd = editAltura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editAltura.setText(qtd+""+8);
							editAltura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editAltura.setText(qtd+""+8);
						editAltura.setSelection(qtd.length()+1);
					}
				}
			}else if(editComprimento.isFocused()){
				String qtd = editComprimento.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editComprimento.setText(qtd+""+8);
							editComprimento.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editComprimento.setText(qtd+""+8);
						editComprimento.setSelection(qtd.length()+1);
					}
				}
			}else if(editEspessura.isFocused()){
				String qtd = editEspessura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editEspessura.setText(qtd+""+8);
							editEspessura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editEspessura.setText(qtd+""+8);
						editEspessura.setSelection(qtd.length()+1);
					}
				}
			}else if(editFundo.isFocused()){
				String qtd = editFundo.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editFundo.setText(qtd+""+8);
							editFundo.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editFundo.setText(qtd+""+8);
						editFundo.setSelection(qtd.length()+1);
					}
				}
			}else if(editLargura.isFocused()){
				String qtd = editLargura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editLargura.setText(qtd+""+8);
							editLargura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editLargura.setText(qtd+""+8);
						editLargura.setSelection(qtd.length()+1);
					}
				}
			}else if(editPreco.isFocused()){
				String qtd = editPreco.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPreco.setText(qtd+""+8);
							editPreco.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPreco.setText(qtd+""+8);
						editPreco.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()){
				String qtd = editUnidade1.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade1.setText(qtd+""+8);
							editUnidade1.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade1.setText(qtd+""+8);
						editUnidade1.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()){
				String qtd = editUnidade2.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade2.setText(qtd+""+8);
							editUnidade2.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade2.setText(qtd+""+8);
						editUnidade2.setSelection(qtd.length()+1);
					}
				}
			}else if(editPeso.isFocused()){
				String qtd = editPeso.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPeso.setText(qtd+""+8);
							editPeso.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPeso.setText(qtd+""+8);
						editPeso.setSelection(qtd.length()+1);
					}
				}
			}
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btn9){
			if(editAltura.isFocused()){
				String qtd = editAltura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editAltura.setText(qtd+""+9);
							editAltura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editAltura.setText(qtd+""+9);
						editAltura.setSelection(qtd.length()+1);
					}
				}
			}else if(editComprimento.isFocused()){
				String qtd = editComprimento.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editComprimento.setText(qtd+""+9);
							editComprimento.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editComprimento.setText(qtd+""+9);
						editComprimento.setSelection(qtd.length()+1);
					}
				}
			}else if(editEspessura.isFocused()){
				String qtd = editEspessura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editEspessura.setText(qtd+""+9);
							editEspessura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editEspessura.setText(qtd+""+9);
						editEspessura.setSelection(qtd.length()+1);
					}
				}
			}else if(editFundo.isFocused()){
				String qtd = editFundo.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editFundo.setText(qtd+""+9);
							editFundo.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editFundo.setText(qtd+""+9);
						editFundo.setSelection(qtd.length()+1);
					}
				}
			}else if(editLargura.isFocused()){
				String qtd = editLargura.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editLargura.setText(qtd+""+9);
							editLargura.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editLargura.setText(qtd+""+9);
						editLargura.setSelection(qtd.length()+1);
					}
				}
			}else if(editPreco.isFocused()){
				String qtd = editPreco.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPreco.setText(qtd+""+9);
							editPreco.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPreco.setText(qtd+""+9);
						editPreco.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade1.isFocused()){
				String qtd = editUnidade1.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade1.setText(qtd+""+9);
							editUnidade1.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade1.setText(qtd+""+9);
						editUnidade1.setSelection(qtd.length()+1);
					}
				}
			}else if(editUnidade2.isFocused()){
				String qtd = editUnidade2.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editUnidade2.setText(qtd+""+9);
							editUnidade2.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editUnidade2.setText(qtd+""+9);
						editUnidade2.setSelection(qtd.length()+1);
					}
				}
			}else if(editPeso.isFocused()){
				String qtd = editPeso.getText().toString();
				if(qtd.contains(",")){
					String[] array = qtd.split("\\,",-1);
					if(array[1]!=null)
						if(array[1].length()<=2){
							editPeso.setText(qtd+""+9);
							editPeso.setSelection(qtd.length() +1 );
						}
				}else{
					if(qtd.length()<=6){
						editPeso.setText(qtd+""+9);
						editPeso.setSelection(qtd.length()+1);
					}
				}
			}
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btnDigito){
			if(editAltura.isFocused()){
				String qtd = editAltura.getText().toString();
				if(qtd.contains(",")){}else{
					editAltura.setText(qtd+",");
					editAltura.setSelection(qtd.length()+1);
				}
			}else if(editComprimento.isFocused()){
				String qtd = editComprimento.getText().toString();
				if(qtd.contains(",")){}else{
					editComprimento.setText(qtd+",");
					editComprimento.setSelection(qtd.length()+1);
				}
			}else if(editEspessura.isFocused()){
				String qtd = editEspessura.getText().toString();
				if(qtd.contains(",")){}else{
					editEspessura.setText(qtd+",");
					editEspessura.setSelection(qtd.length()+1);
				}
			}else if(editFundo.isFocused()){
				String qtd = editFundo.getText().toString();
				if(qtd.contains(",")){}else{
					editFundo.setText(qtd+",");
					editFundo.setSelection(qtd.length()+1);
				}
			}else if(editLargura.isFocused()){
				String qtd = editLargura.getText().toString();
				if(qtd.contains(",")){}else{
					editLargura.setText(qtd+",");
					editLargura.setSelection(qtd.length()+1);
				}
			}else if(editPreco.isFocused()){
				String qtd = editPreco.getText().toString();
				if(qtd.contains(",")){}else{
					editPreco.setText(qtd+",");
					editPreco.setSelection(qtd.length()+1);
				}
			}else if(editUnidade1.isFocused()){
				String qtd = editUnidade1.getText().toString();
				if(qtd.contains(",")){}else{
					editUnidade1.setText(qtd+",");
					editUnidade1.setSelection(qtd.length()+1);
				}
			}else if(editUnidade2.isFocused()){
				String qtd = editUnidade2.getText().toString();
				if(qtd.contains(",")){}else{
					editUnidade2.setText(qtd+",");
					editUnidade2.setSelection(qtd.length()+1);
				}
			}else if(editPeso.isFocused()){
				String qtd = editPeso.getText().toString();
				if(qtd.contains(",")){}else{
					editPeso.setText(qtd+",");
					editPeso.setSelection(qtd.length()+1);
				}
			}
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_btnLimpar){
			if(editAltura.isFocused()){
				editAltura.setText("");
			}else if(editComprimento.isFocused()){
				editComprimento.setText("");
			}else if(editEspessura.isFocused()){
				editEspessura.setText("");
			}else if(editFundo.isFocused()){
				editFundo.setText("");
			}else if(editLargura.isFocused()){
				editLargura.setText("");
			}else if(editPreco.isFocused()){
				editPreco.setText("");
			}else if(editUnidade1.isFocused()){
				editUnidade1.setText("");
			}else if(editUnidade2.isFocused()){
				editUnidade2.setText("");
			}else if(editPeso.isFocused()){
				editPeso.setText("");
			}
		}else if(v.getId()==R.id.FrmClassificarProdutoResgateVendaFutura_llytClassificacaoProdudo){
			// The picker needs at least one row; with an empty cursor an error dialog is shown
			// instead.
			if (cClassificacaoProd.getCount() > 0) {
				aClassificacaoProd.show();
			}else{
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error).setMessage("Não há classificações de produtos disponíveis!")
						.setPositiveButton("Ok", null).create().show();
			}
		}
	}
	
	/**
	 * Quantity that drives calcular when a dimension changes; starts as "unidade1" and is set by
	 * whichever quantity watcher last fired for a focused field.
	 */
	String calcularPor="unidade1";
	
	/**
	 * Recalculates from unidade1 only when the change comes from the focused field, which means
	 * keypad input. When calcular writes into this field from another driver the field is
	 * unfocused, so the write does not loop back into another calculation.
	 */
	private TextWatcher editUnidade1Changed = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(editUnidade1.isFocused()){
				calcular("unidade1");
				// Recorded so that a later dimension edit recalculates from this same field.
				calcularPor="unidade1";
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	/**
	 * Same as the unidade1 watcher with unidade2 as driver; unidade1 and peso are derived from it.
	 */
	private TextWatcher editUnidade2Changed = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(editUnidade2.isFocused()){
				calcular("unidade2");
				calcularPor="unidade2";
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	/**
	 * Peso as driver; unidade1 and unidade2 are derived from it.
	 */
	private TextWatcher editPesoChanged = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(editPeso.isFocused()){
				calcular("peso");
				calcularPor="peso";
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	/**
	 * Shared by the five dimension fields. A dimension change reruns calcular with the current
	 * driver so the derived quantities follow the new size, including the programmatic writes made
	 * by selecionarItem and onCreate.
	 */
	private TextWatcher editGeralChanged = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!editUnidade1.isFocused() || !editUnidade1.isFocused() || !editPeso.isFocused()){
				calcular(calcularPor);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	/**
	 * Builds a temporary product from the dimension fields, hands the driver quantity to
	 * CalcularFormulaBase and writes back the other two quantities it reports. When the manual
	 * checkbox is ticked nothing is changed; when the driver text does not parse, for instance
	 * because it is empty, the two derived fields are emptied.
	 */
	private void calcular(String por){
		ProdutoBase produtoSimulador = new ProdutoBase();
		ProdutoBase p = new ProdutoBase();
		// Each dimension falls back to the product's own value when its field does not parse; for
		// example an empty editLargura gives p the value of produto.getLarguraMM().
		try{
			p.setAlturaMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editAltura.getText().toString()).doubleValue());
	    }catch(Exception e){
	    	p.setAlturaMM(produto.getAlturaMM());
	    }
		
		try{
			p.setComprimentoMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editComprimento.getText().toString()).doubleValue());
	    }catch(Exception e){
	    	p.setComprimentoMM(produto.getComprimentoMM());
	    }
		
		try{
			p.setEspessuraMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editEspessura.getText().toString()).doubleValue());
	    }catch(Exception e){
	    	p.setEspessuraMM(produto.getEspessuraMM());
	    }
		
		try{
			p.setFundoMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editFundo.getText().toString()).doubleValue());
	    }catch(Exception e){
	    	p.setFundoMM(produto.getFundoMM());
	    }
		
		try{
			p.setLarguraMM(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editLargura.getText().toString()).doubleValue());
	    }catch(Exception e){
	    	p.setLarguraMM(produto.getLarguraMM());
	    }
		
		produtoSimulador = p;

		// The formulas come from classificacaoProd as selecionarItem last filled it, combined with
		// the dimensions just gathered.
		CalcularFormulaBase calculo = new CalcularFormulaBase(classificacaoProd, produtoSimulador, this);
		if(por.equals("unidade1")){
			try {
				// The manual checkbox gates the whole branch; when ticked, typed quantities stay
				// exactly as entered.
				if((editUnidade1.getText().toString() != null || editUnidade1.getText().length() > 0)&& !ckCalculoManual.isChecked()){
					calculo.setUnidade1(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editUnidade1.getText().toString()).doubleValue());

					// These writes fire the unidade2 and peso watchers, but neither field is
					// focused, so no further calculation starts from them.
					editUnidade2.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculo.getUnidade2()).replace(".", ""));
					editPeso.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculo.getPeso()).replace(".", ""));					
				}
			} catch (Exception e) {
				editUnidade2.setText("");
				editPeso.setText("");
			}
		}else if(por.equals("unidade2")){
			try {
				// Unidade2 as driver: the value set here produces unidade1 and peso.
				if((editUnidade2.getText().toString() != null || editUnidade2.getText().length() > 0) && !ckCalculoManual.isChecked()){
					calculo.setUnidade2(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editUnidade2.getText().toString()).doubleValue());

					editUnidade1.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculo.getUnidade1()).replace(".", ""));
					editPeso.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculo.getPeso()).replace(".", ""));					
				}
			} catch (Exception e) {
				editUnidade1.setText("");
				editPeso.setText("");
			}
			
		}else if(por.equals("peso")){
			try {
				// Peso as driver: the value set here produces both unit quantities.
				if((editPeso.getText().toString() != null || editPeso.getText().length() > 0) && !ckCalculoManual.isChecked()){
					calculo.setPeso(Formatter.nfUnidadeMedidaClassificacaoProduto.parse(editPeso.getText().toString()).doubleValue());
					editUnidade1.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculo.getUnidade1()).replace(".", ""));
					editUnidade2.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(calculo.getUnidade2()).replace(".", ""));					
				}
			} catch (Exception e) {
				editUnidade1.setText("");
				editUnidade2.setText("");
			}
		}
		
	}
	
	/**
	 * Copies the cursor's current row into classificacaoProd and reconfigures the form for it, so
	 * the caller must position the cursor first. The personalise flags are true only for the exact
	 * text "1"; any other value counts as false.
	 */
	private void selecionarItem(Cursor cClassificacaoProd){
		classificacaoProd.setCodClassificacaoProd(
				cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("CODCLASSIFICACAOPROD")));
		classificacaoProd.setDescricao(
				cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("DESCRICAO")));
		classificacaoProd.setPersonalizarLargura(
				cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("PERSONALIZA_LARGURA")).equals("1"));
		classificacaoProd.setPersonalizarComprimento
				(cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("PERSONALIZA_COMPRIMENTO")).equals("1"));
		classificacaoProd.setPersonalizarAltura
				(cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("PERSONALIZA_ALTURA")).equals("1"));
		classificacaoProd.setPersonalizarEspessura
				(cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("PERSONALIZA_ESPESSURA")).equals("1"));
		classificacaoProd.setPersonalizarFundo
				(cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("PERSONALIZA_FUNDO")).equals("1"));
		// The six formula strings are stored as read; CalcularFormulaBase uses them when calcular
		// converts between the quantities.
		classificacaoProd.setFormulaUn1PUn2(
				cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("FORMULA_UN1_P_UN2")));
		classificacaoProd.setFormulaUn1PPeso(
				cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("FORMULA_UN1_P_PESO")));
		classificacaoProd.setFormulaUn2PUn1(
				cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("FORMULA_UN2_P_UN1")));
		classificacaoProd.setFormulaUn2PPeso(
				cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("FORMULA_UN2_P_PESO")));
		classificacaoProd.setFormulaPesoPUn1(
				cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("FORMULA_PESO_P_UN1")));
		classificacaoProd.setFormulaPesoPUn2(
				cClassificacaoProd.getString(cClassificacaoProd.getColumnIndex("FORMULA_PESO_P_UN2")));
		
		// Shows the chosen classification's description on the selector row.
		textClassificacaoProd.setText(classificacaoProd.getDescricao());
		
		// A row is shown when its dimension can be personalised or the product has that dimension.
		llytMedidas1.setVisibility((classificacaoProd.isPersonalizarLargura())?
				LinearLayout.VISIBLE: (produto.getLarguraMM()>0)?LinearLayout.VISIBLE:LinearLayout.GONE);
		// For example comprimento not personalisable and a product comprimento of 0 gives GONE,
		// while a product comprimento of 1200 keeps the row visible but not focusable.
		llytMedidas2.setVisibility(classificacaoProd.isPersonalizarComprimento()?
				LinearLayout.VISIBLE: (produto.getComprimentoMM()>0)?LinearLayout.VISIBLE:LinearLayout.GONE);
		llytMedidas3.setVisibility((classificacaoProd.isPersonalizarAltura())?
				LinearLayout.VISIBLE: (produto.getAlturaMM()>0)?LinearLayout.VISIBLE:LinearLayout.GONE);
		llytMedidas4.setVisibility((classificacaoProd.isPersonalizarEspessura())?
				LinearLayout.VISIBLE: (produto.getEspessuraMM()>0)?LinearLayout.VISIBLE:LinearLayout.GONE);
		llytMedidas5.setVisibility((classificacaoProd.isPersonalizarFundo())?
				LinearLayout.VISIBLE: (produto.getFundoMM()>0)?LinearLayout.VISIBLE:LinearLayout.GONE);
		
		// Focusability follows the personalise flags, and since keypad input goes only to a
		// focused field, fixed dimensions cannot be typed into.
		editLargura.setFocusable(classificacaoProd.isPersonalizarLargura());
		editLargura.setFocusableInTouchMode(classificacaoProd.isPersonalizarLargura());
		editComprimento.setFocusable(classificacaoProd.isPersonalizarComprimento());
		editComprimento.setFocusableInTouchMode(classificacaoProd.isPersonalizarComprimento());
		editAltura.setFocusable(classificacaoProd.isPersonalizarAltura());
		editAltura.setFocusableInTouchMode(classificacaoProd.isPersonalizarAltura());
		editEspessura.setFocusable(classificacaoProd.isPersonalizarEspessura());
		editEspessura.setFocusableInTouchMode(classificacaoProd.isPersonalizarEspessura());
		editFundo.setFocusable(classificacaoProd.isPersonalizarFundo());
		editFundo.setFocusableInTouchMode(classificacaoProd.isPersonalizarFundo());
		
		// Resets each dimension to the product's value, blank when zero, discarding anything typed
		// under the previous classification; each write fires editGeralChanged and so calcular.
		editLargura.setText(String.valueOf((produto.getLarguraMM()==0)?
				"":Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getLarguraMM()).replace(".", "")));
		editComprimento.setText(String.valueOf((produto.getComprimentoMM()==0)?"":Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getComprimentoMM()).replace(".", "")));
		editAltura.setText(String.valueOf((produto.getAlturaMM()==0)?"":Formatter.nfUnidadeMedidaClassificacaoProduto.format((produto.getAlturaMM())).replace(".", "")));
		editEspessura.setText(String.valueOf((produto.getEspessuraMM()==0)?"":Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getEspessuraMM()).replace(".", "")));
		editFundo.setText(String.valueOf((produto.getFundoMM()==0)?"":Formatter.nfUnidadeMedidaClassificacaoProduto.format(produto.getFundoMM()).replace(".", "")));
		
		// Quantities are cleared last because they were computed under the previous
		// classification's formulas; any values the dimension writes above recalculated are
		// emptied too.
		editUnidade1.setText("");
		editUnidade2.setText("");
		editPeso.setText("");
	}
}
