package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Order screen built on tabs. This one class is the listener for clicks, focus, list items, quick
 * actions, text edits and spinner selections, so each callback has to tell its sources apart.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher, AdapterView.OnItemSelectedListener {

	//DIALOGOS
	private AlertDialog aRetorno;
	
	//CURSORES
	private Cursor cPrazosPag;
	private Cursor cFormasPag;
	private Cursor cPortador;
	private Cursor cTabelaPreco;
	private Cursor cFilial;
	private Cursor cRcaComissionado;
	private Cursor cClassificacaoPed;
	private Cursor cPromotor;
	
	/**
	 * Days from today for each typed due date. 0 means the slot is unset or was rejected.
	 */
	private int diasTotal1, diasTotal2, diasTotal3, diasTotal4, diasTotal5, diasTotal6;
	private boolean validarVencimentosPrazo;
	
	//PERCENTUAL RETORNO
	private double opRetorno;
	/**
	 * Return percentages offered in the dialog. The dialog's checked index is found by position in
	 * this list, so it must stay sorted with reverserOrder.
	 */
	private ArrayList<Double> listaPRetorno;
	
	//ORDEM DECRESCENTE
	private Comparator<Double> reverserOrder;
	
	//VIEWS - 1 - INFORMAÇÕES PEDIDO
	private LinearLayout llyPrazoDigitado2Master, llyPrazoDigitado3Master, llyPrazoDigitado4Master, llyPrazoDigitado5Master, llyPrazoDigitado6Master;
	private TextView textPrazoDigitado1, textPrazoDigitado2, textPrazoDigitado3, textPrazoDigitado4, textPrazoDigitado5, textPrazoDigitado6;
	private TextView textPrazoDigitadoDias1, textPrazoDigitadoDias2, textPrazoDigitadoDias3, textPrazoDigitadoDias4, textPrazoDigitadoDias5, textPrazoDigitadoDias6;
	private ImageButton bLimparPrazosDigitaveis;
	//PRAZO DIGITAVEL
	private Date data5, data6;
	//BTN RETORNO
	private EditText editPercentualRetorno;
	
	private DialogInterface.OnClickListener eventoRetorno;
	private boolean classPedBloqueiaAlterarPreco;


	//PRAZOS DIGITAVEIS - INICIO
	private void preecherValoresPrazo5() {
		//VALIDAR DATA
		if(validarVencimentosOrdem(5)){
			//MSG DIAS
			String msg=diasTotal5>1?diasTotal5+" dias":diasTotal5+" dia";
			textPrazoDigitadoDias5.setText(String.format("5º Vencimento, %s", msg));
			textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
			//SETAR PRAZO É DATA
			Calendar c = Calendar.getInstance();
			// Due date is today plus the typed days. A 0 or negative count gives today or a past
			// date.
			c.add( Calendar.DAY_OF_YEAR, diasTotal5);//SOMAR
			data5 = c.getTime();
			//SETAR VISIBILIDADE
			if(Utilitarios.getParametros().getAceitaPrazoDigitado()>=6){
				// Slot 6 only opens when the parameter allows at least six typed due dates.
				llyPrazoDigitado6Master.setVisibility(View.VISIBLE);
			}
		}else{
			// A rejected date resets only the day count. data5 keeps whatever it held before.
			diasTotal5=0;
			textPrazoDigitadoDias5.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
		}
	}
	
	private void preecherValoresPrazo6() {
		//VALIDAR DATA
		if(validarVencimentosOrdem(6)){
			//MSG DIAS
			String msg=diasTotal6>1?diasTotal6+" dias":diasTotal6+" dia";
			textPrazoDigitadoDias6.setText(String.format("6º Vencimento, %s", msg));
			textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
			//SETAR PRAZO É DATA
			Calendar c = Calendar.getInstance();
			c.add( Calendar.DAY_OF_YEAR, diasTotal6);//SOMAR
			data6 = c.getTime();
		}else{
			// A rejected date resets only the day count. data6 keeps whatever it held before.
			diasTotal6=0;
			textPrazoDigitadoDias6.setText(Html.fromHtml("<font color='red'>Data inválida!</font>"));
			textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
		}
	}
	
	private void limparPrazosDigitaveis() {
		//PREENCHER CAMPOS
		textPrazoDigitadoDias1.setText("1º Vencimento");
		textPrazoDigitadoDias2.setText("2º Vencimento");
		textPrazoDigitadoDias3.setText("3º Vencimento");
		textPrazoDigitadoDias4.setText("4º Vencimento");
		textPrazoDigitadoDias5.setText("5º Vencimento");
		textPrazoDigitadoDias6.setText("6º Vencimento");
		
		textPrazoDigitado1.setText(getResources().getString(R.string.textPadraoPrazosDigitaveis));
		textPrazoDigitado2.setText(getResources().getString(R.string.textPadraoPrazosDigitaveis));
		textPrazoDigitado3.setText(getResources().getString(R.string.textPadraoPrazosDigitaveis));
		textPrazoDigitado4.setText(getResources().getString(R.string.textPadraoPrazosDigitaveis));
		textPrazoDigitado5.setText(getResources().getString(R.string.textPadraoPrazosDigitaveis));
		textPrazoDigitado6.setText(getResources().getString(R.string.textPadraoPrazosDigitaveis));
		
		//OCULTAR PRAZOS
		llyPrazoDigitado2Master.setVisibility(View.GONE);
		llyPrazoDigitado3Master.setVisibility(View.GONE);
		llyPrazoDigitado4Master.setVisibility(View.GONE);
		llyPrazoDigitado5Master.setVisibility(View.GONE);
		llyPrazoDigitado6Master.setVisibility(View.GONE);
		//VISIVILIDADE DO BOTÃO LIMPAR
		bLimparPrazosDigitaveis.setVisibility(View.GONE);
		//RESETAR VALORES
		validarVencimentosPrazo=false;
		// Clearing sets every day count to 0 but leaves data5 and data6 untouched.
		diasTotal1=0;
		diasTotal2=0;
		diasTotal3=0;
		diasTotal4=0;
		diasTotal5=0;
		diasTotal6=0;
	}
	//PRAZOS DIGITAVEIS - FIM
	
	public void carregarPoliticaRetorno(double opRet) {
		//LAYOUT POLITICA RETORNO
		LinearLayout llyTTUT=(LinearLayout)findViewById(R.id.FrmPedido_llytPoliticaRetornoMaster);
		llyTTUT.setVisibility(View.VISIBLE);
		//BUTTONS
		ImageButton bPoliticaRetorno=(ImageButton)findViewById(R.id.FrmPedido_btnPoliticaRetorno);
		
		//PERCENTUAL RETORNO
		double pRetorno=opRet;//ORDEM
		// The text colour follows the sign of the value: positive, negative or zero.
		editPercentualRetorno.setText(Formatter.nfPerc.format(pRetorno));
		if(pRetorno>0)
			editPercentualRetorno.setTextColor(getResources().getColor(R.color.monetario_positivo));
		else if(pRetorno<0)
			editPercentualRetorno.setTextColor(getResources().getColor(R.color.monetario_negativo));
		else
			editPercentualRetorno.setTextColor(getResources().getColor(R.color.preto));
		
		// The list is rebuilt on every call, so options from a previous call never linger.
		listaPRetorno = new ArrayList<Double>();
		
		
		//PARAMETROS RETORNO
		double min=Utilitarios.getParametros().getPercentualDescontoRetorno();//MINIMO
		double max=Utilitarios.getParametros().getPercentualAcrescimoRetorno();//MAXIMO
		double padrao=Utilitarios.getParametros().getPercentualDefaultRetorno();//PADRAO
		
		//VALOR ORDEM
		opRetorno=opRet;
		
		
		// When min equals max there is nothing to choose. The list stays empty and the return
		// panel is hidden further down.
		if(min!=max){
			//ADICONAR MIN
			listaPRetorno.add(min);
	        //ADICIONAR DEFAULT, CASO SEJA DIFERENTE DE MIN
	        if(!listaPRetorno.contains(padrao)) listaPRetorno.add(padrao);
	        
	        //PREENCHER INTERVALOS DEPOIS DO MIN
	        for(double i =Math.ceil(min); i<=max; i++)
	            if(!listaPRetorno.contains(i)) listaPRetorno.add(i);
	        
	        //ADICIONAR MAX, CASO NÃO ESTEJA NA LISTA
	        if(!listaPRetorno.contains(max)) listaPRetorno.add(max);
		}

        //ORDENAR LISTA
        Collections.sort(listaPRetorno, reverserOrder);

        
        //POSICAO DA OPERACAO NA LISTA
        int posOrdem=Collections.binarySearch(listaPRetorno,opRetorno,reverserOrder);
        
        
		//ADAPTER
		if(listaPRetorno.size()>0 && !classPedBloqueiaAlterarPreco){
			// Example: min -2.5, max 3, default 0 gives -2.5, 0, then the whole numbers -2, -1, 1,
			// 2, 3 from ceil(min) up to max. Each value is added once, then the list is sorted
			// with reverserOrder.
			Spanned[] itens = new Spanned[listaPRetorno.size()];
			int cont=0;
			//MONTAR MENSAGEM
			for (double item : listaPRetorno) {
				String msg = "";
	
				// Zero shows without a sign or colour. Positive values get an explicit "+".
				if(item==0){
					msg= Formatter.nfPerc.format(item)+"%";
				}else if(item>0){
					msg="<font color='#32b2f0'>+"+Formatter.nfPerc.format(item)+"%</font>";
				}else{
					msg="<font color='#fe6a6a'>"+Formatter.nfPerc.format(item)+"%</font>";
				}
				//ADICIONAR
				itens[cont] = Html.fromHtml(msg);
				cont++;
			}
			// binarySearch uses the same comparator as the sort. If opRetorno is not in the list,
			// posOrdem is negative and no item starts checked.
			aRetorno = new AlertDialog.Builder(this)
								 .setTitle(R.string.cabecalhoSpinnerPercentualRetorno)
								 .setSingleChoiceItems(itens, posOrdem, eventoRetorno)
								 .create();
				
			// The button only gets a listener when the dialog exists. When price changes are
			// blocked, the panel is hidden instead.
			bPoliticaRetorno.setOnClickListener(this);
		}else{
			llyTTUT.setVisibility(View.GONE);
		}
		//REMOVER FOCO
		clearFocus();
	}
	
	/**
	 * One entry per cursor row, in cursor order, so a list index equals the cursor position.
	 * Walking the rows leaves the cursor past the last row. A null or empty cursor gives an empty
	 * list.
	 */
	private ArrayList<Spanned> listaPrazosPag(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cPrazosPag!=null && cPrazosPag.moveToFirst()){
			do{
				// DESCRICAO goes through Html.fromHtml, so any markup in the stored text is
				// rendered.
				String msg = cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("DESCRICAO"));
				double valorMinimoPedido = cPrazosPag.getDouble(cPrazosPag.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
				int quantidadeMinimaItens = cPrazosPag.getInt(cPrazosPag.getColumnIndexOrThrow("QTD_MINIMA_ITENS"));
				double encargos = cPrazosPag.getDouble(cPrazosPag.getColumnIndexOrThrow("ENCARGOS"));
				
				//VALOR MINIMO
				if(valorMinimoPedido>0){
					msg = msg+"<br><small>Mínimo: "+Formatter.nfMonetario.format(valorMinimoPedido)+"</small>";								
				}
				//QUANTIDADE MINIMA
				if(quantidadeMinimaItens>1){
					msg = msg+"<br><small>Itens: "+quantidadeMinimaItens+"</small>";								
				}
				//ENCARGOS
				if(encargos!=0 && Utilitarios.getParametros().isExibirNaCapaEncargosPrazoPag()){
					if(encargos>0){
						msg = msg+"<br><small>Encargos: + "+encargos+"% </small>";
					}else{
						msg = msg+"<br><small>Encargos: "+encargos+"% </small>";
					}						
				}
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));	
				
			}while(cPrazosPag.moveToNext());
		}
		return lista;
	}

	/**
	 * Returns unparsed HTML strings with the same row-to-index mapping as listaPrazosPag.
	 */
	private ArrayList<String> listaPrazosPagString(){
		ArrayList<String> lista = new ArrayList<String>();
		if(cPrazosPag!=null && cPrazosPag.moveToFirst()){
			do{
				String msg = cPrazosPag.getString(cPrazosPag.getColumnIndexOrThrow("DESCRICAO"));
				double valorMinimoPedido = cPrazosPag.getDouble(cPrazosPag.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
				int quantidadeMinimaItens = cPrazosPag.getInt(cPrazosPag.getColumnIndexOrThrow("QTD_MINIMA_ITENS"));
				double encargos = cPrazosPag.getDouble(cPrazosPag.getColumnIndexOrThrow("ENCARGOS"));
				
				boolean isPossuiCampoAdicional=false;
				
				//VALOR MINIMO
				if(valorMinimoPedido>0){
					// The grey small block is opened by whichever extra field comes first. Later
					// fields are joined with " | ".
					msg = msg+"<br><small><small><font color='#bebebe'>";
					isPossuiCampoAdicional=true;

					msg = msg+"Mínimo: "+Formatter.nfMonetario.format(valorMinimoPedido)+" ";								
				}
				//QUANTIDADE MINIMA
				if(quantidadeMinimaItens>1){
					if(!isPossuiCampoAdicional){
						msg = msg+"<br><small><small><font color='#bebebe'>";
						isPossuiCampoAdicional=true;
					}else{
						msg = msg+" | ";
					}
					msg = msg+"Itens: "+quantidadeMinimaItens+" ";								
				}
				//ENCARGOS
				if(encargos!=0 && Utilitarios.getParametros().isExibirNaCapaEncargosPrazoPag()){
					if(!isPossuiCampoAdicional){
						msg = msg+"<br><small><small><font color='#bebebe'>";
						isPossuiCampoAdicional=true;
					}else{
						msg = msg+" | ";
					}
					if(encargos>0){
						msg = msg+"Encargos: +"+Formatter.nfPercDesconto.format(encargos)+"% ";
					}else{
						msg = msg+"Encargos: "+Formatter.nfPercDesconto.format(encargos)+"% ";
					}						
				}
				//AJUSTE
				if(isPossuiCampoAdicional)msg = msg+"</font></small></small>";
				//ADICIONAR AO ARRAY
				lista.add(msg);								
				
			}while(cPrazosPag.moveToNext());
		}
		return lista;
	}
	
	private ArrayList<Spanned> listaFormaPag(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cFormasPag!=null && cFormasPag.moveToFirst()){
			do{
				String msg = cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("DESCRICAO"));
				double valorMinimo = cFormasPag.getDouble(cFormasPag.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
				double valorBoleto = cFormasPag.getDouble(cFormasPag.getColumnIndexOrThrow("VALOR_BOLETO_POR_PARCELA"));
				
				//VALOR MINIMO
				if(valorMinimo>0){
					msg = msg+"<br><small>Mínimo: "+Formatter.nfMonetario.format(valorMinimo)+"</small>";								
				}
				//VALOR BOLETO POR PARCELA
				if(valorBoleto>0){
					msg = msg+"<br><small>Valor por boleto: "+Formatter.nfMonetario.format(valorBoleto)+"</small>";								
				}
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));	
				
			}while(cFormasPag.moveToNext());
		}
		return lista;
	}
	
	/**
	 * Same one-open-block, " | "-joined layout as listaPrazosPagString, with minimum order value
	 * and per-instalment slip value.
	 */
	private ArrayList<String> listaFormaPagString(){
		ArrayList<String> lista = new ArrayList<String>();
		if(cFormasPag!=null && cFormasPag.moveToFirst()){
			do{
				String msg = cFormasPag.getString(cFormasPag.getColumnIndexOrThrow("DESCRICAO"));
				double valorMinimo = cFormasPag.getDouble(cFormasPag.getColumnIndexOrThrow("VALOR_MINIMO_PEDIDO"));
				double valorBoleto = cFormasPag.getDouble(cFormasPag.getColumnIndexOrThrow("VALOR_BOLETO_POR_PARCELA"));
				
				boolean isPossuiCampoAdicional=false;
				
				//VALOR MINIMO
				if(valorMinimo>0){
					msg = msg+"<br><small><small><font color='#bebebe'>";
					isPossuiCampoAdicional=true;
					
					msg = msg+"Mínimo: "+Formatter.nfMonetario.format(valorMinimo);							
				}
				//VALOR BOLETO POR PARCELA
				if(valorBoleto>0){
					if(!isPossuiCampoAdicional){
						msg = msg+"<br><small><small><font color='#bebebe'>";
						isPossuiCampoAdicional=true;
					}else{
						msg = msg+" | ";
					}
					msg = msg+"Valor por boleto: "+Formatter.nfMonetario.format(valorBoleto);								
				}
				//AJUSTE
				if(isPossuiCampoAdicional)msg = msg+"</font></small></small>";
				//ADICIONAR AO ARRAY
				lista.add(msg);
			}while(cFormasPag.moveToNext());
		}
		return lista;
	}
	
	/**
	 * Rows are read in cursor order, so a list index equals the cursor position. A null cursor
	 * gives an empty list.
	 */
	private ArrayList<Spanned> listaPortador(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cPortador!=null && cPortador.moveToFirst()){
			do{
				String msg = cPortador.getString(cPortador.getColumnIndexOrThrow("DESCRICAO"));
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));	
			}while(cPortador.moveToNext());
		}
		return lista;
	}
	
	private ArrayList<Spanned> listaRcaComissionado(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cRcaComissionado!=null && cRcaComissionado.moveToFirst()){
			do{
				String msg = cRcaComissionado.getString(cRcaComissionado.getColumnIndexOrThrow("DESCRICAO"));
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));	
			}while(cRcaComissionado.moveToNext());
		}
		return lista;
	}
	
	private ArrayList<Spanned> listaClassificacaoPed(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cClassificacaoPed!=null && cClassificacaoPed.moveToFirst()){
			do{
				String msg = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndexOrThrow("DESCRICAO"));
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));	
			}while(cClassificacaoPed.moveToNext());
		}
		return lista;
	}
	
	/**
	 * Same row-to-index mapping. A null cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaFilial(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cFilial!=null){
			cFilial.moveToPosition(0);
			if(cFilial.moveToFirst()){
				do{
					String msg = cFilial.getString(cFilial.getColumnIndexOrThrow("DESCRICAO"));
					//ADICIONAR AO ARRAY
					lista.add(Html.fromHtml(msg));	
				}while(cFilial.moveToNext());
			}
		}
		return lista;
	}
	
	private ArrayList<Spanned> listaTabelaPreco(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cTabelaPreco!=null && cTabelaPreco.getCount()>0 && cTabelaPreco.moveToFirst()){
			do{			
				double valorMinimo = cTabelaPreco.getDouble(cTabelaPreco.getColumnIndexOrThrow("VALOR_MINIMO"));
				String msg = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("DESCRICAO"));
				//VALOR MINIMO
				if(valorMinimo>0){
					msg = msg+"<br><small>Mínimo: "+Formatter.nfMonetario.format(valorMinimo)+"</small>";								
				}
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));							
			}while(cTabelaPreco.moveToNext());
		}
		return lista;
	}
	
	/**
	 * Returns unparsed HTML. The minimum shows only when it is above zero.
	 */
	private ArrayList<String> listaTabelaPrecoString(){
		ArrayList<String> lista = new ArrayList<String>();
		if(cTabelaPreco!=null && cTabelaPreco.getCount()>0 && cTabelaPreco.moveToFirst()){
			do{			
				double valorMinimo = cTabelaPreco.getDouble(cTabelaPreco.getColumnIndexOrThrow("VALOR_MINIMO"));
				String msg = cTabelaPreco.getString(cTabelaPreco.getColumnIndexOrThrow("DESCRICAO"));
				//VALOR MINIMO
				if(valorMinimo>0){
					msg = msg+"<br><small><font color='#bebebe'>Mínimo: "+Formatter.nfMonetario.format(valorMinimo)+"</font></small>";								
				}
				//ADICIONAR AO ARRAY
				lista.add(msg);							
			}while(cTabelaPreco.moveToNext());
		}
		return lista;
	}
	
	/**
	 * Uses the NOME column, not DESCRICAO, and runs it through Html.fromHtml.
	 */
	private ArrayList<Spanned> listaPromotor(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		if(cPromotor!=null && cPromotor.getCount()>0 && cPromotor.moveToFirst()){
			do{			
				String msg = cPromotor.getString(cPromotor.getColumnIndexOrThrow("NOME"));
				//ADICIONAR AO ARRAY
				lista.add(Html.fromHtml(msg));							
			}while(cPromotor.moveToNext());
		}
		return lista;
	}
}
