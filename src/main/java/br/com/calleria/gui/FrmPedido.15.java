package br.com.calleria.gui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.dto.ClienteBase;
import java.util.Date;

/**
 * Order screen. Holds up to six typed payment terms. Each slot N pairs a due date dataN, its day
 * count diasTotalN, and the labels textPrazoDigitadoN and textPrazoDigitadoDiasN.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher { 
	
	private boolean validarVencimentosPrazo;	
	
	private Date data1, data2, data3, data4, data5, data6;
	/**
	 * Day counts from now to each due date. A count is 0 for a slot never computed, a past date,
	 * or a date the order check in validarPrazosDigitaveis rejected.
	 */
	private int diasTotal1, diasTotal2, diasTotal3, diasTotal4, diasTotal5, diasTotal6;
	
	private ClienteBase cliente;
	
	private TextView textPrazoDigitado2, textPrazoDigitadoDias2,
					 textPrazoDigitado3, textPrazoDigitadoDias3,
					 textPrazoDigitado4, textPrazoDigitadoDias4,
					 textPrazoDigitado5, textPrazoDigitadoDias5,
					 textPrazoDigitado6, textPrazoDigitadoDias6,
					 textPrazoDigitado1;
	
	private String numeroPedido;
	
	private String codTabelaPrecoSelecionada;
	
	/**
	 * Returns true and shows an error dialog when any item of the current order has
	 * ITEM_DIVERGENTE "1" through "6". Returns false otherwise, including when the order has no
	 * items or isContemItemDivergente is false.
	 */
	private boolean validarProdutoItemDivergenteTabelaPreco(PedidosItens bo) {		
		
		int totalInvalidos = 0;
		
		if (bo.isContemItemDivergente(numeroPedido)) {
			Cursor itens = bo.getByPedido(numeroPedido);
			if(itens.moveToFirst()) { 
				do {
					String itemDivergente = itens.getString(itens.getColumnIndex("ITEM_DIVERGENTE"));
					itens.getString(itens.getColumnIndex("DESCRICAO_PRODUTO"));
					
					cliente.getCodTabelaPreco(codTabelaPrecoSelecionada, true);
					
					// Any other value, including "0", does not count as invalid.
					if (itemDivergente.equals("1") || itemDivergente.equals("2") || itemDivergente.equals("3") || itemDivergente.equals("4") || itemDivergente.equals("5") || itemDivergente.equals("6")) {
						totalInvalidos++;
					}
					
				} while(itens.moveToNext());
			}
			
		}
		
		if (totalInvalidos > 0) {
			String mensagemValidarProdutos = getResources().getString(R.string.mensagemErrorProdutosInvalido);
			new AlertDialog.Builder(FrmPedido.this)
					.setTitle(R.string.tituloAlertErro)
					.setIcon(R.drawable.ic_error)
					.setMessage(mensagemValidarProdutos)
					.setPositiveButton("Ok", null)
					.create().show();
			
			return true;
    	
		} else {
			return false;   	
		}
	}
	
    // VALIDAÇÃO DE PRAZOS DIGITÁVEIS DE PAGAMENTO
    private void validarPrazosDigitaveis() {
    	
    	// Two passes over the slots. The first pass, from 6 down to 2, checks each filled slot
    	// against the lower slots' counts as they stood before this call, because those are only
    	// recomputed later. The second pass, from 1 up to 6, recomputes every filled slot and
    	// calls preecherValoresPrazoN. A slot whose label still shows the default text is skipped
    	// and keeps its previous count.
    	String textPadraoPrazosDigitaveis = getResources().getString(R.string.textPadraoPrazosDigitaveis);		    	
    	
    	validarVencimentosPrazo = true;    	
    	
    	if (!textPrazoDigitado6.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		// Truncates to whole days; 86,400,000 ms per day fits in an int. A date 36 hours ahead
    		// gives 1. A date earlier today gives 0 or a negative count.
    		diasTotal6 = (int) ((data6.getTime() - (new Date()).getTime()) / (1000 * 60 * 60 * 24));
    		
    		// Slot 6 may equal slot 5 but must be strictly later than slot 4. The same pattern
    		// repeats for each lower slot.
    		if (diasTotal6 < diasTotal5 || diasTotal6 <= diasTotal4) {
        		diasTotal6 = 0;
        		String invalidaMsg = "<font color='red'>";
				invalidaMsg = invalidaMsg + "Data inválida!";
				invalidaMsg = invalidaMsg + "</font>";
				textPrazoDigitadoDias6.setText(Html.fromHtml(invalidaMsg)); 
				textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
        		
        	} else {
				String valorTotalMsg = "<font color='blue'>";
				// The label reads, for example, "5dias"; counts of 0 and 1 use the singular.
				valorTotalMsg = diasTotal6 > 1 ? valorTotalMsg + diasTotal6 + "dias" : valorTotalMsg + diasTotal6 + "dia";				
				valorTotalMsg = valorTotalMsg + "</font>";				
				textPrazoDigitadoDias6.setText(Html.fromHtml(valorTotalMsg));
				textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
        	}    		
    	}
    	
    	if (!textPrazoDigitado5.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		diasTotal5 = (int) ((data5.getTime() - (new Date()).getTime()) / (1000 * 60 * 60 * 24));
    		
    		if (diasTotal5 < diasTotal4 || diasTotal5 <= diasTotal3) {
        		diasTotal5 = 0;
        		String invalidaMsg = "<font color='red'>";
				invalidaMsg = invalidaMsg + "Data inválida!";
				invalidaMsg = invalidaMsg + "</font>";
				textPrazoDigitadoDias5.setText(Html.fromHtml(invalidaMsg)); 
				textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
        		
        	} else {
				String valorTotalMsg = "<font color='blue'>";
				valorTotalMsg = diasTotal5 > 1 ? valorTotalMsg + diasTotal5 + "dias" : valorTotalMsg + diasTotal5 + "dia";				
				valorTotalMsg = valorTotalMsg + "</font>";				
				textPrazoDigitadoDias5.setText(Html.fromHtml(valorTotalMsg));
				textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
        	}    		
    	}
    	
    	if (!textPrazoDigitado4.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		diasTotal4 = (int) ((data4.getTime() - (new Date()).getTime()) / (1000 * 60 * 60 * 24));
    		
    		if (diasTotal4 < diasTotal3 || diasTotal4 <= diasTotal2) {
        		diasTotal4 = 0;
        		String invalidaMsg = "<font color='red'>";
				invalidaMsg = invalidaMsg + "Data inválida!";
				invalidaMsg = invalidaMsg + "</font>";
				textPrazoDigitadoDias4.setText(Html.fromHtml(invalidaMsg)); 
				textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
        		
        	} else {
				String valorTotalMsg = "<font color='blue'>";
				valorTotalMsg = diasTotal4 > 1 ? valorTotalMsg + diasTotal4 + "dias" : valorTotalMsg + diasTotal4 + "dia";				
				valorTotalMsg = valorTotalMsg + "</font>";				
				textPrazoDigitadoDias4.setText(Html.fromHtml(valorTotalMsg));
				textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
        	}    		
    	}
    	
    	if (!textPrazoDigitado3.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		diasTotal3 = (int) ((data3.getTime() - (new Date()).getTime()) / (1000 * 60 * 60 * 24));    		
    		
    		if (diasTotal3 < diasTotal2 || diasTotal3 <= diasTotal1) {
        		diasTotal3 = 0;
        		String invalidaMsg = "<font color='red'>";
				invalidaMsg = invalidaMsg + "Data inválida!";
				invalidaMsg = invalidaMsg + "</font>";
				textPrazoDigitadoDias3.setText(Html.fromHtml(invalidaMsg)); 
				textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
        		
        	} else {
				String valorTotalMsg = "<font color='blue'>";
				valorTotalMsg = diasTotal3 > 1 ? valorTotalMsg + diasTotal3 + "dias" : valorTotalMsg + diasTotal3 + "dia";
				valorTotalMsg = valorTotalMsg + "</font>";				
				textPrazoDigitadoDias3.setText(Html.fromHtml(valorTotalMsg));
				textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
        	}
    	}    	
    	
    	if (!textPrazoDigitado2.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		diasTotal2 = (int) ((data2.getTime() - (new Date()).getTime()) / (1000 * 60 * 60 * 24));    		
    		
    		// Slot 2 only needs to be no earlier than slot 1.
    		if (diasTotal2 < diasTotal1) {
        		diasTotal2 = 0;
        		String invalidaMsg = "<font color='red'>";
				invalidaMsg = invalidaMsg + "Data inválida!";
				invalidaMsg = invalidaMsg + "</font>";
				textPrazoDigitadoDias2.setText(Html.fromHtml(invalidaMsg)); 
				textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
        		
        	} else {
				String valorTotalMsg = "<font color='blue'>";
				valorTotalMsg = diasTotal2 > 1 ? valorTotalMsg + diasTotal2 + "dias" : valorTotalMsg + diasTotal2 + "dia";				
				valorTotalMsg = valorTotalMsg + "</font>";				
				textPrazoDigitadoDias2.setText(Html.fromHtml(valorTotalMsg));
				textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
        	}    		
    	}
    	
    	// Second pass. It overwrites any 0 the first pass set for the same slot.
    	if (!textPrazoDigitado1.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		long miliDia = 1000 * 60 * 60 * 24;
    		// Adding one day less a second rounds partial days up. A date 30 hours ahead gives ret
    		// of just under 54 hours, so 2 days instead of the truncated 1. Past dates clamp to 0.
    		long ret = (data1.getTime() + (miliDia - 1000)) - (new Date()).getTime();     			
    		diasTotal1 = ret > 0 ? (int) (ret / miliDia) : 0;
    		preecherValoresPrazo1();    		
    	}
    	
    	if (!textPrazoDigitado2.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		long miliDia = 1000 * 60 * 60 * 24;
    		long ret = (data2.getTime() + (miliDia - 1000)) - (new Date()).getTime();    		
    		diasTotal2 = ret > 0 ? (int) (ret / miliDia) : 0;
    		preecherValoresPrazo2();    		
    	}
    	
    	if (!textPrazoDigitado3.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		long miliDia = 1000 * 60 * 60 * 24;
    		long ret = (data3.getTime() + (miliDia - 1000)) - (new Date()).getTime();    		
    		diasTotal3 = ret > 0 ? (int) (ret / miliDia) : 0;
    		preecherValoresPrazo3();    		
    	}
    	
    	if (!textPrazoDigitado4.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		long miliDia = 1000 * 60 * 60 * 24;
    		long ret = (data4.getTime() + (miliDia - 1000)) - (new Date()).getTime();    		
    		diasTotal4 = ret > 0 ? (int) (ret / miliDia) : 0;
    		preecherValoresPrazo4();    		
    	}    	
    	
    	if (!textPrazoDigitado5.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		long miliDia = 1000 * 60 * 60 * 24;
    		long ret = (data5.getTime() + (miliDia - 1000)) - (new Date()).getTime();     		
    		diasTotal5 = ret > 0 ? (int) (ret / miliDia) : 0;
    		preecherValoresPrazo5();    		
    	}
    	
    	if (!textPrazoDigitado6.getText().toString().equals(textPadraoPrazosDigitaveis)) {
    		long miliDia = 1000 * 60 * 60 * 24;
    		long ret = (data6.getTime() + (miliDia - 1000)) - (new Date()).getTime();    		
    		diasTotal6 = ret > 0 ? (int) (ret / miliDia) : 0;
    		preecherValoresPrazo6();    		
    	}
    }
	
	
	/**
	 * Checks the first tempValorParcela counts (1 to 6). Adjacent slots may be equal, slots two or
	 * more apart must strictly increase, and slot 1 must be positive. For example, 30,30,45
	 * passes, but 30,30,30 fails because slot 1 is not below slot 3. Any other tempValorParcela
	 * returns false.
	 */
	private boolean validarVencimentosOrdem(int tempValorParcela) {
    	boolean valoresValidos = false;
    	
    	if (tempValorParcela == 6) {    	
    		boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3 && diasTotal1 < diasTotal4 && diasTotal1 < diasTotal5 && diasTotal1 < diasTotal6;
    		boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal2 < diasTotal4 && diasTotal2 < diasTotal5 && diasTotal2 < diasTotal6;
    		boolean valorOrdem3 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal3 < diasTotal5 && diasTotal3 < diasTotal6;
    		boolean valorOrdem4 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal4 <= diasTotal5 && diasTotal4 < diasTotal6;
    		boolean valorOrdem5 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal4 <= diasTotal5 && diasTotal5 <= diasTotal6;
    		
    		valoresValidos = valorOrdem1 && valorOrdem2 && valorOrdem3 && valorOrdem4 && valorOrdem5 && diasTotal1 > 0;
    	
    	} else if (tempValorParcela == 5) {
    		boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3 && diasTotal1 < diasTotal4 && diasTotal1 < diasTotal5;
    		boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal2 < diasTotal4 && diasTotal2 < diasTotal5;
    		boolean valorOrdem3 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal3 < diasTotal5;
    		boolean valorOrdem4 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal4 <= diasTotal5;
    		
    		valoresValidos = valorOrdem1 && valorOrdem2 && valorOrdem3 && valorOrdem4 && diasTotal1 > 0;
    	
    	} else if (tempValorParcela == 4) {
    		boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3 && diasTotal1 < diasTotal4;
    		boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal2 < diasTotal4;
    		boolean valorOrdem3 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4;
    		
    		valoresValidos = valorOrdem1 && valorOrdem2 && valorOrdem3 && diasTotal1 > 0;
    		
    	} else if (tempValorParcela == 3) {
    		boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3;
    		boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3;
    		
    		valoresValidos = valorOrdem1 && valorOrdem2 && diasTotal1 > 0;
    	
    	} else if (tempValorParcela == 2) {
    		valoresValidos = diasTotal1 <= diasTotal2 && diasTotal1 > 0;
    	
    	} else if (tempValorParcela == 1) {
    		valoresValidos = diasTotal1 > 0;
    	}
    	
    	return valoresValidos;    	
    }

	/**
	 * Same rules as validarVencimentosOrdem, but the number of slots comes from the highest slot
	 * with a positive count.
	 */
	private boolean validarVencimentos() {
    	boolean retorno = true;
    	
    	if (diasTotal6 > 0) {
			
			boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3 && diasTotal1 < diasTotal4 && diasTotal1 < diasTotal5 && diasTotal1 < diasTotal6;
			
			boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal2 < diasTotal4 && diasTotal2 < diasTotal5 && diasTotal2 < diasTotal6;
			
			boolean valorOrdem3 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal3 < diasTotal5 && diasTotal3 < diasTotal6;
			
			boolean valorOrdem4 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal4 <= diasTotal5 && diasTotal4 < diasTotal6;
			
			boolean valorOrdem5 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal4 <= diasTotal5 && diasTotal5 <= diasTotal6;
			
			retorno = valorOrdem1 && valorOrdem2 && valorOrdem3 && valorOrdem4 && valorOrdem5 && diasTotal1 > 0;
			
		} else if (diasTotal5 > 0) {
			
			boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3 && diasTotal1 < diasTotal4 && diasTotal1 < diasTotal5;
			
			boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal2 < diasTotal4 && diasTotal2 < diasTotal5;
			
			boolean valorOrdem3 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal3 < diasTotal5;
			
			boolean valorOrdem4 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4 && diasTotal4 <= diasTotal5;
			
			retorno = valorOrdem1 && valorOrdem2 && valorOrdem3 && valorOrdem4 && diasTotal1 > 0;
			
		} else if (diasTotal4 > 0) {
			
			boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3 && diasTotal1 < diasTotal4;
			
			boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal2 < diasTotal4;
			
			boolean valorOrdem3 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3 && diasTotal3 <= diasTotal4;
			
			retorno = valorOrdem1 && valorOrdem2 && valorOrdem3 && diasTotal1 > 0;
			
		} else if (diasTotal3 > 0) {
			
			boolean valorOrdem1 = diasTotal1 <= diasTotal2 && diasTotal1 < diasTotal3;
			
			boolean valorOrdem2 = diasTotal1 <= diasTotal2 && diasTotal2 <= diasTotal3;
			
			retorno = valorOrdem1 && valorOrdem2 && diasTotal1 > 0;
			
		} else if (diasTotal2 > 0) {			
			retorno = diasTotal1 <= diasTotal2 && diasTotal1 > 0;
			
		} else if (diasTotal1 < 0) {
			retorno = false;
		} 
		
		return retorno;		
	}
    
}
