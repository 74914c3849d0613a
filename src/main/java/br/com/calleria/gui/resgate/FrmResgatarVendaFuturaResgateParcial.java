/*
 * Shows one future-sale item so part of it can be redeemed, and builds the redemption item that
 * the calling screen reads back. The caller opens it through startActivity, which packs the item,
 * the quantity limit, the quantity already in the redemption, the redemption number and the
 * sequence into extras. onCreate fills the static itemResgate from the item and the product
 * record, then shows the product-classification and technical-drawing sections when they apply.
 * Those sections open other screens, and onActivityResult copies the classification result into
 * itemResgate. The Insert button checks the typed quantity and the drawing before salvar publishes
 * itemResgate and the static return keys, then closes with result code 2.
 */
package br.com.calleria.gui.resgate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.gui.classificacaoproduto.FrmClassificarProduto;
import br.com.calleria.gui.desenhotecnico.FrmDesenhoTecnico;
import br.com.calleria.bo.Produtos;
import br.com.calleria.bo.ResgateVendaFuturaItem;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClassificacaoProdBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.VendaFuturaItemBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.PathUtils;
import br.com.calleria.util.Utilitarios;

import java.io.File;

public class FrmResgatarVendaFuturaResgateParcial extends FrmJanelaCustomizada implements  View.OnClickListener{
	/**
	 * Extra keys shared by startActivity, which writes them, and onCreate, which reads them back.
	 */
	public final static String PARAM_VENDA_FUTURA_ITEM = "ITEM";
	public final static String PARAM_QTD_LIMITE        = "LIMITE";
	public final static String PARAM_QTD_NO_RESGATE    = "RESG";
	public final static String PARAM_ALTERAR           = "ALTERAR";
	public final static String PARAM_NUMERO_RESGATE    = "NUMERO_RESGATE";
	public final static String PARAM_SEQUENCIAL        = "SEQUENCIAL";
	
	/**
	 * Set by salvar just before it finishes with result 2, as "product|redemptionSequence|factor";
	 * it is static so the caller can read it after this activity is gone.
	 */
	public static String retornoCodProdutoResgate;
	/**
	 * Set by salvar together with retornoCodProdutoResgate, as "product|itemSequence".
	 */
	public static String retornoCodProdutoVendaFutura;
	
	private BancoDeDados  banco;
	/**
	 * Temporary folder where drawing files are looked up; the file name from itemResgate is
	 * appended to it without a separator, so the folder string must already end with one.
	 */
	private String nomePastaDesenhos;	
	
	private VendaFuturaItemBase       vendaFuturaitem;
	/**
	 * Highest quantity the Insert button accepts; a value equal to it passes, a larger one is
	 * rejected.
	 */
	private double                    qtdLimite;
	/**
	 * Quantity of this item already in the redemption; a positive value shows the informational
	 * banner.
	 */
	private double                    qtdNoResgate;
	
	private TextView textCodigoProduto;
	private TextView textDescricao;
	private TextView textQuantidadeDisponivel;
	private TextView textPreco;
	private EditText editQuantidade;
	private TextView textDataHoraAtualizao;
	private TextView textQtdVolume;
	
	private LinearLayout llytProdutoNoResgate;
	
	private Button btnCancelar;
	private Button btnInserir;
	
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btn0;
	private Button btnDigito;
	private Button btnLimpar;
	
	private LinearLayout llytClassificarProdutoContainer;
	private LinearLayout llytClassificarProduto;
	private TextView textClassificacaoProdutoDescricao;
	private TextView textClassificacaoProduto;
	private TextView textClassificacaoProdutoOpcao;
	private LinearLayout llytSeparador;
	
	private LinearLayout llytDesenhoTecnicoContainer;
	private LinearLayout llytDesenhoTecnico;
	private LinearLayout llytOqueVoceQuerFazer;
	
	/**
	 * The redemption line being built; it is recreated in each onCreate and is static so the
	 * caller can read it after result 2.
	 */
	public static ResgateVendaFuturaItem itemResgate;
	/**
	 * Redemption sequence passed by the caller; it becomes the item's sequencialResgate and part
	 * of the drawing file name.
	 */
	private int sequencial;
	private String numeroResgate;
	/**
	 * Turned on when either the classification section or the drawing section is shown; it
	 * controls the "what do you want to do" header.
	 */
	public boolean exibirLlytOqueQuerFazer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.frm_resgatar_venda_futura_resgate_parcial);
		
		// The extras come only from startActivity; opening this screen without them would make the
		// reads below fail.
		Bundle parametros = getIntent().getExtras();
		
		this.vendaFuturaitem      = (VendaFuturaItemBase) parametros.getSerializable(PARAM_VENDA_FUTURA_ITEM);
		this.qtdLimite            = parametros.getDouble(PARAM_QTD_LIMITE);
		this.qtdNoResgate         = parametros.getDouble(PARAM_QTD_NO_RESGATE);
		this.numeroResgate        = parametros.getString(PARAM_NUMERO_RESGATE);
		this.sequencial           = parametros.getInt(PARAM_SEQUENCIAL);
		
		
		Log.i("sequencial",String.valueOf(sequencial));
		this.banco = BancoDeDados.getInstance(this);	
		
		this.nomePastaDesenhos   = PathUtils.getPastaArquivosTMP();
		
		// Dimensions and classification start as copies of the sale item; onActivityResult may
		// later replace them with the values chosen on the classification screen.
		itemResgate = new ResgateVendaFuturaItem();
		itemResgate.setNumeroResgate(this.numeroResgate);
		itemResgate.setCodProduto(vendaFuturaitem.getCodProduto());
		itemResgate.setSequencial(vendaFuturaitem.getSequencial());
		itemResgate.setSequencialResgate(this.sequencial);
		itemResgate.setAlturaMM(vendaFuturaitem.getAlturaMM());
		itemResgate.setLarguraMM(vendaFuturaitem.getLarguraMM());
		itemResgate.setComprimentoMM(vendaFuturaitem.getComprimentoMM());
		itemResgate.setEspessuraMM(vendaFuturaitem.getEspessuraMM());
		itemResgate.setFundoMM(vendaFuturaitem.getFundoMM());
		itemResgate.setCodClassificacaoProd(vendaFuturaitem.getCodClassificacaoProd());
		itemResgate.setDescricaoClassificacaoProd(vendaFuturaitem.getDescricaoClassificacaoProd());
		
		Produtos    boProduto = new Produtos(banco);
		// Only the first product returned for the code is used; it supplies the drawing flags and
		// the description.
		ProdutoBase produto   = boProduto.getByCodigo(vendaFuturaitem.getCodProduto(), false, false, null, null)[0];
		itemResgate.setDesenhoTecnico(produto.getDesenhoTecnico());
		itemResgate.setDesenhoTecnicoObrigatorio(produto.getDesenhoTecnicoObrigatorio());
		// Drawing file name is redemption number, product code and redemption sequence joined by
		// underscores, e.g. redemption "15", product "200", sequence 3 gives "15_200_3.jpg";
		// salvar and the Insert check look for this exact file.
		itemResgate.setNomeDesenhoTecnico(numeroResgate + "_" + vendaFuturaitem.getCodProduto() + "_" + itemResgate.getSequencialResgate() + ".jpg");				
		itemResgate.setDescricaoProduto(produto.getDescricao());
		
		this.textCodigoProduto             = (TextView)   findViewById(R.id.FrmVendaFuturaResgatarItemParcial_textCodigoProduto);
		this.textDescricao 			 	   = (TextView)   findViewById(R.id.FrmVendaFuturaResgatarItemParcial_textDescricao);
		this.textPreco      			   = (TextView)   findViewById(R.id.FrmVendaFuturaResgatarItemParcial_editPreco);
		this.editQuantidade      	  	   = (EditText)   findViewById(R.id.FrmVendaFuturaResgatarItemParcial_editQuantidade);		
		this.btnCancelar           	       = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btnCancelar);
		this.textQuantidadeDisponivel      = (TextView)   findViewById(R.id.FrmVendaFuturaResgatarItemParcial_textQuantidadeDisponivel);
		this.textDataHoraAtualizao		   = (TextView)   findViewById(R.id.FrmVendaFuturaResgatarItemParcial_textDataHoraAtualizao);
		this.textQtdVolume				   = (TextView)   findViewById(R.id.FrmVendaFuturaResgatarItemParcial_textQtdVolume);
		this.llytOqueVoceQuerFazer		   = (LinearLayout)findViewById(R.id.FrmVendaFuturaResgatarItemParcial_llytOqueVoceQuerFazer);		
		this.llytClassificarProdutoContainer= (LinearLayout)   findViewById(R.id.FrmVendaFuturaResgatarItemParcial_llytClassificarProdutoContainer);
		this.llytClassificarProduto        = (LinearLayout)   findViewById(R.id.FrmVendaFuturaResgatarItemParcial_llytClassificarProduto);
		this.llytDesenhoTecnicoContainer   = (LinearLayout)   findViewById(R.id.FrmVendaFuturaResgatarItemParcial_llytDesenhoTecnicoContainer);
		this.llytDesenhoTecnico            = (LinearLayout)   findViewById(R.id.FrmVendaFuturaResgatarItemParcial_llytDesenhoTecnico);
		
		this.textCodigoProduto.setText(vendaFuturaitem.getCodProduto());			
		this.textDescricao.setText(vendaFuturaitem.getDescricaoOriginal());
		this.textPreco.setText(Formatter.nfPreco.format(vendaFuturaitem.getPreco()));			
		this.textClassificacaoProdutoDescricao = (TextView)        findViewById(R.id.FrmVendaFuturaResgatarItemParcial_textClassificarProdutoDescricao);
		this.textClassificacaoProduto          = (TextView)        findViewById(R.id.FrmVendaFuturaResgatarItemParcial_textClassificarProduto);
		this.textClassificacaoProdutoOpcao     = (TextView)        findViewById(R.id.FrmVendaFuturaResgatarItemParcial_textClassificarProdutoOpcao);
		this.llytSeparador                     = (LinearLayout)    findViewById(R.id.FrmVendaFuturaResgatarItemParcial_llytSeparador);
		
		this.btn1        = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btn1);
		this.btn2        = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btn2);
		this.btn3        = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btn3);
		this.btn4        = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btn4);
		this.btn5        = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btn5);
		this.btn6        = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btn6);
		this.btn7        = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btn7);
		this.btn8        = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btn8);
		this.btn9        = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btn9);
		this.btn0        = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btn0);
		this.btnDigito   = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btnDigito);			
		this.btnLimpar   = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btnLimpar);
		this.btnInserir  = (Button)     findViewById(R.id.FrmVendaFuturaResgatarItemParcial_btnInserir);
		
		this.btn1.setOnClickListener(this);
		this.btn2.setOnClickListener(this);
		this.btn3.setOnClickListener(this);
		this.btn4.setOnClickListener(this);
		this.btn5.setOnClickListener(this);
		this.btn6.setOnClickListener(this);
		this.btn7.setOnClickListener(this);
		this.btn8.setOnClickListener(this);
		this.btn9.setOnClickListener(this);
		this.btn0.setOnClickListener(this);
		this.btnDigito.setOnClickListener(this);
		this.btnLimpar.setOnClickListener(this);
		this.btnCancelar.setOnClickListener(this);
		this.btnInserir.setOnClickListener(this);
		
		// Telas grandes: ajusta fonte e espaçamento do teclado numérico
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE){
	        	
	        	// Keypad sizes and padding come from the app-wide parameters and are applied only
	        	// inside this large-screen branch; smaller screens keep the layout's values.
	        	int paddingLeft = Utilitarios.getParametros().getTecladoNumericoPaddingLeft();
	        	int paddingTop = Utilitarios.getParametros().getTecladoNumericoPaddingTop();
	        	int paddingRight = Utilitarios.getParametros().getTecladoNumericoPaddingRight();
	        	int paddingBottom = Utilitarios.getParametros().getTecladoNumericoPaddingBottom();
	        	int textSize = Utilitarios.getParametros().getTecladoNumericoFontSize();
	        	int padding = Utilitarios.getParametros().getSeparadorPaddingLeftRight();
	        	
	        	llytSeparador.setPadding(padding, 0, padding, 0);

	        	this.btn1.setTextSize(textSize);
	        	this.btn1.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        	
	        	this.btn2.setTextSize(textSize);
	        	this.btn2.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        	
	        	this.btn3.setTextSize(textSize);
	        	this.btn3.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        	
	        	this.btn4.setTextSize(textSize);
	        	this.btn4.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        	
	        	this.btn5.setTextSize(textSize);
	        	this.btn5.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        	
	        	this.btn6.setTextSize(textSize);
	        	this.btn6.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        	
	        	this.btn7.setTextSize(textSize);
	        	this.btn7.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        	
	        	this.btn8.setTextSize(textSize);
	        	this.btn8.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        	
	        	this.btn9.setTextSize(textSize);
	        	this.btn9.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        	
	        	this.btn0.setTextSize(textSize);
	        	this.btn0.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        	
	        	this.btnDigito.setTextSize(textSize);
	        	this.btnDigito.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	        	
	        	this.btnLimpar.setTextSize(textSize);
	        	this.btnLimpar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	    }		
		this.textQuantidadeDisponivel.setText(Formatter.nfQuantidade.format(qtdLimite));
		this.textDataHoraAtualizao.setText(Formatter.sdfDateTimeBR.format(vendaFuturaitem.getDataHoraAtualizacao()));
		
		llytProdutoNoResgate = (LinearLayout) findViewById(R.id.FrmVendaFuturaResgatarItemParcial_llytProdutoNoResgate);
				
		// The banner appears only for a positive quantity; zero or negative hides it.
		if(qtdNoResgate > 0){
			llytProdutoNoResgate.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.FrmVendaFuturaResgatarItemParcial_textProdutoNoResgate)).setText(this.getResources().getString(R.string.mensagemInformacaoItemNoResgate,Formatter.nfQuantidade.format(qtdNoResgate)));
		}else{
			llytProdutoNoResgate.setVisibility(View.GONE);
		}

		this.textQtdVolume.setText(Formatter.nfQuantidade.format(vendaFuturaitem.getQtdVolume()));
		
		// A non-empty classification code means the quantity must come from the classification
		// screen.
		if(vendaFuturaitem.getCodClassificacaoProd() != null && vendaFuturaitem.getCodClassificacaoProd().length() > 0){
			
			// With the field unable to take focus, every keypad branch in onClick is skipped,
			// because each one requires isFocused; the field is then filled only by
			// onActivityResult.
			editQuantidade.setFocusable(false);
			editQuantidade.setFocusableInTouchMode(false); 
			
			llytClassificarProdutoContainer.setVisibility(View.VISIBLE);
			this.exibirLlytOqueQuerFazer = true;
			
			// Opens the classification screen with the current dimensions and calculated values,
			// so reopening it starts from the last result copied in onActivityResult.
			llytClassificarProduto.setOnClickListener(new View.OnClickListener(){public void onClick(View v){						
				Intent   intent = new Intent(FrmResgatarVendaFuturaResgateParcial.this, FrmClassificarProduto.class);
				
				Produtos    boProduto = new Produtos(FrmResgatarVendaFuturaResgateParcial.this.banco);
				// The product is looked up again on each tap instead of reusing the one read in
				// onCreate.
				ProdutoBase produto   = boProduto.getByCodigo(vendaFuturaitem.getCodProduto(), false, false, null, null)[0];
				
				intent.putExtra("NUMERO_RESGATE", FrmResgatarVendaFuturaResgateParcial.this.numeroResgate);
				intent.putExtra("PRODUTO", produto);				
				intent.putExtra("PRECO",   vendaFuturaitem.getPreco());				
				intent.putExtra("CODCLASSIFICACAOPROD",   itemResgate.getCodClassificacaoProd());
				
				intent.putExtra("LARGURA_MM",      itemResgate.getLarguraMM());
				intent.putExtra("COMPRIMENTO_MM",  itemResgate.getComprimentoMM());
				intent.putExtra("ESPESSURA_MM",    itemResgate.getEspessuraMM());
				intent.putExtra("ALTURA_MM",       itemResgate.getAlturaMM());
				intent.putExtra("FUNDO_MM",        itemResgate.getFundoMM());				
				intent.putExtra("CALCULO_MANUAL",  false);
				intent.putExtra("RESGATE",  true);
				// The quantity field is parsed with the quantity formatter; empty or unparseable
				// text sends 0 instead.
				try{
					intent.putExtra("CALCULADO_UNIDADE1",Formatter.nfQuantidade.parse(editQuantidade.getText().toString()).doubleValue());
				}catch(Exception e){
					intent.putExtra("CALCULADO_UNIDADE1",0);
				}
				intent.putExtra("CALCULADO_UNIDADE2",itemResgate.getCalculadoUnidade2());
				intent.putExtra("CALCULADO_PESO",    itemResgate.getCalculadoPeso());
				// An empty "calculated by" value is sent as "1".
				intent.putExtra("CALCULADO_POR",     (itemResgate.getCalculadoPor().length() == 0 ? "1" : itemResgate.getCalculadoPor()));
				
				startActivityForResult(intent,  0);									
			}});	
		}else{
			llytClassificarProdutoContainer.setVisibility(View.GONE);
		}
		
		// The product's drawing flag decides whether the drawing section is offered; only the
		// value "1" shows it.
		if(itemResgate.getDesenhoTecnico().equals("1")){
			this.exibirLlytOqueQuerFazer = true;
			
			llytDesenhoTecnicoContainer.setVisibility(View.VISIBLE);
			llytDesenhoTecnico.setOnClickListener(new View.OnClickListener(){public void onClick(View v){
				Intent   intent = new Intent(FrmResgatarVendaFuturaResgateParcial.this, FrmDesenhoTecnico.class);
				// The full path passed on is the same one that the Insert check and salvar test
				// for existence.
				intent.putExtra("DESENHO_TECNICO", nomePastaDesenhos + itemResgate.getNomeDesenhoTecnico());
				intent.putExtra("DESENHO_TECNICO_CONSTA_PEDIDO",    false);				
				
				if(itemResgate.getDesenhoTecnicoObrigatorio().equals("1")){
					intent.putExtra("DESENHO_TECNICO_OBRIGATORIO", true);
				}else{
					intent.putExtra("DESENHO_TECNICO_OBRIGATORIO", false);
				}
				startActivityForResult(intent, 0);
			}});
		}else{
			llytDesenhoTecnicoContainer.setVisibility(View.GONE);
		}
		// The header is shown when at least one of the two sections above set the flag; otherwise
		// it stays hidden.
		llytOqueVoceQuerFazer.setVisibility(exibirLlytOqueQuerFazer ? View.VISIBLE : View.GONE);	
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btn0){						
			if(editQuantidade.isFocused()){
				// Each digit is appended to the end of the current text, and the cursor is moved
				// past it so the next tap also appends at the end.
				String text = editQuantidade.getText().toString(); 
				editQuantidade.setText(text + "0");
				editQuantidade.setSelection(text.length() + 1);
			}
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btn1){
			if(editQuantidade.isFocused()){
				String text = editQuantidade.getText().toString(); 
				editQuantidade.setText(text + "1");
				editQuantidade.setSelection(text.length() + 1);
			}
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btn2){
			if(editQuantidade.isFocused()){
				String text = editQuantidade.getText().toString(); 
				editQuantidade.setText(text + "2");
				editQuantidade.setSelection(text.length() + 1);
			}
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btn3){			
			if(editQuantidade.isFocused()){
				String text = editQuantidade.getText().toString(); 
				editQuantidade.setText(text + "3");
				editQuantidade.setSelection(text.length() + 1);
			}
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btn4){
			if(editQuantidade.isFocused()){
				String text = editQuantidade.getText().toString(); 
				editQuantidade.setText(text + "4");
				editQuantidade.setSelection(text.length() + 1);
			}
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btn5){
			if(editQuantidade.isFocused()){
				String text = editQuantidade.getText().toString(); 
				editQuantidade.setText(text + "5");
				editQuantidade.setSelection(text.length() + 1);
			}
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btn6){
			if(editQuantidade.isFocused()){
				String text = editQuantidade.getText().toString(); 
				editQuantidade.setText(text + "6");
				editQuantidade.setSelection(text.length() + 1);
			}
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btn7){
			if(editQuantidade.isFocused()){
				String text = editQuantidade.getText().toString(); 
				editQuantidade.setText(text + "7");
				editQuantidade.setSelection(text.length() + 1);
			}
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btn8){
			if(editQuantidade.isFocused()){
				String text = editQuantidade.getText().toString(); 
				editQuantidade.setText(text + "8");
				editQuantidade.setSelection(text.length() + 1);
			}
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btn9){
			if(editQuantidade.isFocused()){
				String text = editQuantidade.getText().toString(); 
				editQuantidade.setText(text + "9");
				editQuantidade.setSelection(text.length() + 1);
			}
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btnDigito){
			if(editQuantidade.isFocused()){
				String text = editQuantidade.getText().toString(); 		
				// Only one comma is allowed, since the comma is the decimal separator the Insert
				// parse turns into a dot.
				if(!text.contains(",")){
					editQuantidade.setText(text + ",");				
					editQuantidade.setSelection(text.length() + 1);
				}
			}
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btnLimpar){			
			if(editQuantidade.isFocused()){
				editQuantidade.setText("");
			}
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btnInserir){
			try {
				// The comma is swapped for a dot so Double.parseDouble accepts it, e.g. "12,5"
				// becomes 12.5. Empty text or a lone "," fails to parse and lands in the catch.
				double quantidadeDigitada = Double.parseDouble(editQuantidade.getText().toString().replace(',','.'));
				// Only strictly greater values are rejected; with a limit of 10, both 10 and 9,5
				// pass.
				if(quantidadeDigitada > qtdLimite){
					new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorVendaFututraResgateParialQuantidadeAcima).setPositiveButton("Ok", null).create().show();
					return;
				}
			} catch (Exception e) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorQuantidadeInvalida).setPositiveButton("Ok", null).create().show();
				return;
			}
			// A missing file blocks saving only when the product marks the drawing as mandatory
			// with "1".
			File fileDesenho = new File(nomePastaDesenhos + itemResgate.getNomeDesenhoTecnico());
			if(!fileDesenho.exists() && itemResgate.getDesenhoTecnicoObrigatorio().equals("1")){
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorDesenhoTecnicoObrigatorio).setPositiveButton("Ok", null).create().show();
				return;
			}
			// salvar parses the text again; the limit check above happens only on this path, not
			// inside salvar.
			salvar();			
		}else if(v.getId() == R.id.FrmVendaFuturaResgatarItemParcial_btnCancelar){
			finish();
		}
	}
	
	/**
	 * Publishes the result: it parses the quantity, fills the static return keys and itemResgate,
	 * records whether the drawing file exists, and finishes with result code 2. An unparseable
	 * quantity shows the invalid-quantity alert and keeps the screen open.
	 */
	public void salvar(){
			Double quantidadeDigitada;
			try {
				quantidadeDigitada = Double.parseDouble(editQuantidade.getText().toString().replace(',','.'));
				// The factor read here is whatever itemResgate holds at this point; nothing in
				// this class sets it.
				retornoCodProdutoResgate = (vendaFuturaitem.getCodProduto() + "|" + itemResgate.getSequencialResgate() + "|" + itemResgate.getFator());
				retornoCodProdutoVendaFutura = (vendaFuturaitem.getCodProduto() + "|" + itemResgate.getSequencial());			
				itemResgate.setQuantidadeResgate(quantidadeDigitada);
				itemResgate.setQtdVolume(vendaFuturaitem.getQtdVolume());
				itemResgate.setSequencial(vendaFuturaitem.getSequencial());
				
				File fileDesenho = new File(nomePastaDesenhos + itemResgate.getNomeDesenhoTecnico());
				
				// With the file present the item is marked as having a drawing. Without it, the
				// item is marked only when the mandatory flag is "0"; any other flag value returns
				// with the screen still open and no result set.
				if(fileDesenho.exists()){
					itemResgate.setTemDesenhoTecnico(true);
				}else{
					if(itemResgate.getDesenhoTecnicoObrigatorio().equals("0")){//não obrigatório
						itemResgate.setTemDesenhoTecnico(false);
					}else{
						return;
					}
				}
				// Result code 2 tells the caller that itemResgate and the return keys are ready;
				// Cancel finishes without this code.
				setResult(2);
				finish();		
			} catch (Exception e) {
				new AlertDialog.Builder(this).setTitle(R.string.tituloAlertErro).setIcon(R.drawable.ic_error).setMessage(R.string.mensagemErrorQuantidadeInvalida).setPositiveButton("Ok", null).create().show();										
				return;
			}
	}
	
	/**
	 * Packs the arguments under the PARAM_ keys and opens this screen for a result with request
	 * code 2; onCreate reads the same keys back.
	 */
	public static void startActivity(VendaFuturaItemBase vendaFuturaitem, double qtdLimite, double qtdNoResgate, boolean alterar, String numeroResgate,Activity activity, int sequencial){
		Bundle parametros = new Bundle();
		parametros.putSerializable(PARAM_VENDA_FUTURA_ITEM, vendaFuturaitem);
		parametros.putDouble(PARAM_QTD_LIMITE, qtdLimite);
		parametros.putDouble(PARAM_QTD_NO_RESGATE, qtdNoResgate);
		parametros.putBoolean(PARAM_ALTERAR, alterar);
		parametros.putString(PARAM_NUMERO_RESGATE, numeroResgate);
		parametros.putInt(PARAM_SEQUENCIAL, sequencial);
		
		Intent intent = new Intent(activity,FrmResgatarVendaFuturaResgateParcial.class);
		intent.putExtras(parametros);
		activity.startActivityForResult(intent, 2);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 3) {
			
			// Everything is read from the returned extras, so the classification and the dimension
			// and calculated keys must all be present under these names.
			ClassificacaoProdBase classificacao = (ClassificacaoProdBase) data.getExtras().get("CLASSIFICACAOPROD");
			
			itemResgate.setCodClassificacaoProd(classificacao.getCodClassificacaoProd());
			itemResgate.setDescricaoClassificacaoProd(classificacao.getDescricao());
			itemResgate.setFormulaUn1P_Un2(classificacao.getFormulaUn1PUn2());
			itemResgate.setFormulaUn1P_Peso(classificacao.getFormulaUn1PPeso());
			itemResgate.setFormulaUn2P_Un1(classificacao.getFormulaUn2PUn1());
			itemResgate.setFormulaUn2P_Peso(classificacao.getFormulaUn2PPeso());
			itemResgate.setFormulaPesoP_Un1(classificacao.getFormulaPesoPUn1());
			itemResgate.setFormulaPesoP_Un2(classificacao.getFormulaPesoPUn2());
			
			itemResgate.setLarguraMM(data.getExtras().getDouble("LARGURA_MM"));
			itemResgate.setComprimentoMM(data.getExtras().getDouble("COMPRIMENTO_MM"));
			itemResgate.setEspessuraMM(data.getExtras().getDouble("ESPESSURA_MM"));
			itemResgate.setAlturaMM(data.getExtras().getDouble("ALTURA_MM"));
			itemResgate.setFundoMM(data.getExtras().getDouble("FUNDO_MM"));
			itemResgate.setCalculadoUnidade1(data.getExtras().getDouble("CALCULADO_UNIDADE1"));
			itemResgate.setCalculadoUnidade2(data.getExtras().getDouble("CALCULADO_UNIDADE2"));
			itemResgate.setCalculadoPeso(data.getExtras().getDouble("CALCULADO_PESO"));
			itemResgate.setMedidasManual(data.getExtras().getBoolean("CALCULO_MANUAL"));
			itemResgate.setCalculadoPor(data.getExtras().getString("CALCULADO_POR"));
			
			// The quantity is overwritten with the calculated first-unit value; dots are removed
			// from the formatted text so that the later parse, which turns the comma into a dot,
			// sees a single decimal separator.
			editQuantidade.setText(Formatter.nfUnidadeMedidaClassificacaoProduto.format(itemResgate.getCalculadoUnidade1()).replace(".", ""));						
			boolean temAnterior;
			if(itemResgate.getCodClassificacaoProd() != null){
				textClassificacaoProduto.setText(itemResgate.getDescricaoClassificacaoProd());
				
				// Builds the summary line: each dimension appears when the classification lets it
				// be customised or its value is above zero, and each one shown is followed by "|
				// ". With only width w and thickness e shown, the result is "L=w | E=e | D=d | P=p
				// ", and "(MANUAL)" is added when the measures were entered by hand.
				String medidasClassificaorProduto = "";
				temAnterior = false;
				if(classificacao.isPersonalizarLargura() || itemResgate.getLarguraMM() > 0){
					medidasClassificaorProduto += "L=" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(itemResgate.getLarguraMM()).replace(".", "") + " ";
					temAnterior = true;
				}
				// temAnterior is true only if the dimension just above was added, so a separator
				// follows only the dimensions that were shown.
				if(temAnterior){
					medidasClassificaorProduto += "| ";
					temAnterior = false;
				}
				if(classificacao.isPersonalizarComprimento() || itemResgate.getComprimentoMM() > 0){
					medidasClassificaorProduto += "C=" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(itemResgate.getComprimentoMM()).replace(".", "") + " ";
					temAnterior = true;
				}
				if(temAnterior){
					medidasClassificaorProduto += "| ";
					temAnterior = false;
				}
				if(classificacao.isPersonalizarEspessura() || itemResgate.getEspessuraMM() > 0){
					medidasClassificaorProduto += "E=" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(itemResgate.getEspessuraMM()).replace(".", "") + " ";
					temAnterior = true;
				}
				if(temAnterior){
					medidasClassificaorProduto += "| ";
					temAnterior = false;
				}
				if(classificacao.isPersonalizarAltura() || itemResgate.getAlturaMM() > 0){
					medidasClassificaorProduto += "A=" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(itemResgate.getAlturaMM()).replace(".", "") + " ";
					temAnterior = true;
				}
				if(temAnterior){
					medidasClassificaorProduto += "| ";
					temAnterior = false;
				}
				if(classificacao.isPersonalizarFundo() || itemResgate.getFundoMM() > 0){
					medidasClassificaorProduto += "F=" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(itemResgate.getFundoMM()).replace(".", "") + " ";
					temAnterior = true;
				}
				if(temAnterior){
					medidasClassificaorProduto += "| ";
					temAnterior = false;
				}
				// D and P are always added, whether or not any dimension appears before them.
				medidasClassificaorProduto += "D=" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(itemResgate.getCalculadoUnidade2()).replace(".", "") + " ";			
				medidasClassificaorProduto += "| P=" + Formatter.nfUnidadeMedidaClassificacaoProduto.format(itemResgate.getCalculadoPeso()).replace(".", "") + " ";
				if(itemResgate.isMedidasManual()){
					medidasClassificaorProduto += "(MANUAL)";
				}
				textClassificacaoProdutoDescricao.setText(medidasClassificaorProduto);
				textClassificacaoProdutoDescricao.setVisibility(View.VISIBLE);
				// Once a classification has been chosen, the option text switches to the "change"
				// caption.
				textClassificacaoProdutoOpcao.setText(this.getString(R.string.textLegendaClassificarProdutoAlterar));
			}										
		}
	}
}
