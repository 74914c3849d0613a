package br.com.calleria.gui;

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
import br.com.calleria.bo.Pedidos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {
	/*Prazos Digitaveis*/
	private TextView textPrazoDigitado1, textPrazoDigitadoDias1, textPrazoDigitado2, textPrazoDigitadoDias2, textPrazoDigitado3;
	private TextView textPrazoDigitadoDias3, textPrazoDigitado4, textPrazoDigitadoDias4,textPrazoDigitado5,textPrazoDigitadoDias5,textPrazoDigitado6,textPrazoDigitadoDias6;
	private LinearLayout llyPrazoDigitado2Master, llyPrazoDigitado3Master, llyPrazoDigitado4Master;
	private LinearLayout llyPrazoDigitado5Master, llyPrazoDigitado6Master;
	private Date data1, data2, data3, data4, data5, data6;
	/**
	 * A day count of zero means the installment is unset. Failed order checks and the clear action
	 * reset it to zero.
	 */
	private int diasTotal1 = 0;
	private int diasTotal2 = 0;
	private int diasTotal3 = 0;
	private int diasTotal4 = 0;
	private int diasTotal5 = 0;
	private int diasTotal6 = 0;
	private ImageButton bLimparPrazosDigitaveis;
	private boolean validarVencimentosPrazo;
	
	
	//Calculo de dias...
	private void preencherPrazosDigitaveis(){
		if ( Utilitarios.getParametros().getAceitaPrazoDigitado() > 0 ){
			Calendar c = Calendar.getInstance();			
			// The installments are nested, so installment N is filled only when every earlier one
			// has a positive day count. Each one resets the calendar to the order date, so the
			// days are absolute, not cumulative. For example, an order on the 1st with 30 and 60
			// days gives the 31st and 60 days after the 1st.
			if ( pedido.getDiasParcela1() > 0 ){
				c.setTime(pedido.getDataHora());
				c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela1());
				textPrazoDigitado1.setText(brSdf.format(c.getTime()));
				diasTotal1 = pedido.getDiasParcela1();
				// This shows the second row directly, without checking how many typed terms the
				// parameters allow.
				llyPrazoDigitado2Master.setVisibility(View.VISIBLE);
				preecherValoresPrazo1();
				bLimparPrazosDigitaveis.setVisibility(View.VISIBLE);
				
				if ( pedido.getDiasParcela2() > 0){
					c.setTime(pedido.getDataHora());
					c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela2());
					textPrazoDigitado2.setText(brSdf.format(c.getTime()));
					diasTotal2 = pedido.getDiasParcela2();
					llyPrazoDigitado3Master.setVisibility(View.VISIBLE);
					preecherValoresPrazo2();
					if ( pedido.getDiasParcela3() > 0 ){
						c.setTime(pedido.getDataHora());
						c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela3());
						textPrazoDigitado3.setText(brSdf.format(c.getTime()));
						diasTotal3 = pedido.getDiasParcela3();
						llyPrazoDigitado4Master.setVisibility(View.VISIBLE);
						preecherValoresPrazo3();
						if ( pedido.getDiasParcela4() > 0 ){
							c.setTime(pedido.getDataHora());
							c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela4());
							textPrazoDigitado4.setText(brSdf.format(c.getTime()));
							diasTotal4 = pedido.getDiasParcela4();
							llyPrazoDigitado5Master.setVisibility(View.VISIBLE);
							preecherValoresPrazo4();
							if ( pedido.getDiasParcela5() > 0 ){
								c.setTime(pedido.getDataHora());
								c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela5());
								textPrazoDigitado5.setText(brSdf.format(c.getTime()));
								diasTotal5 = pedido.getDiasParcela5();
								llyPrazoDigitado6Master.setVisibility(View.VISIBLE);
								preecherValoresPrazo5();
								if ( pedido.getDiasParcela6() > 0 ){
									c.setTime(pedido.getDataHora());
									c.add(Calendar.DAY_OF_YEAR, pedido.getDiasParcela6());
									textPrazoDigitado6.setText(brSdf.format(c.getTime()));
									diasTotal6 = pedido.getDiasParcela6();
									preecherValoresPrazo6();								
								}								
							}							
						}
					}
				}
			}
		}		
	}
	
	/**
	 * Shows the first due date's day count, or an error when the order check fails. On success it
	 * stores data1 and reveals the next row if the parameters allow at least two typed terms.
	 */
	private void preecherValoresPrazo1(){
		if (validarVencimentosOrdem(1)){
			// More than one day gives "dias". Zero or one gives "dia".
			String s=""+((diasTotal1>1)?(diasTotal1+" dias"):(diasTotal1+" dia"));
			textPrazoDigitadoDias1.setText("1º Vencimento, "+s);
			textPrazoDigitadoDias1.setVisibility(View.VISIBLE);
			
			//Para validar vencimentos..
			Calendar c = Calendar.getInstance();
			// This due date counts from the current date. The text set in
			// preencherPrazosDigitaveis counts from the order date instead.
			c.add(Calendar.DAY_OF_YEAR, diasTotal1);
			data1 = c.getTime();
			
			// The parameter value is the number of typed terms allowed. Row N+1 appears only when
			// it is at least N+1.
			if ( Utilitarios.getParametros().getAceitaPrazoDigitado() >= 2 ){
				llyPrazoDigitado2Master.setVisibility(View.VISIBLE);
			}
		} else {
			// Failing the order check clears only the day count. data1 keeps any earlier value,
			// and the next row is not revealed.
			diasTotal1 = 0;
			String s="<font color='red'>"+"Data inválida!";
			s+="</font>";
			textPrazoDigitadoDias1.setText(Html.fromHtml(s));
			textPrazoDigitadoDias1.setVisibility(View.VISIBLE);
		}
	}
	
	private void preecherValoresPrazo2(){
		if (validarVencimentosOrdem(2)){
			String s=""+((diasTotal2>1)?(diasTotal2+" dias"):(diasTotal2+" dia"));
			textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
			textPrazoDigitadoDias2.setText("2º Vencimento, "+s);
			
			//Para validar vencimentos..
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, diasTotal2);
			data2 = c.getTime();
			
			if ( Utilitarios.getParametros().getAceitaPrazoDigitado() >= 3 ){
				llyPrazoDigitado3Master.setVisibility(View.VISIBLE);
			}
		} else {
			diasTotal2 = 0;
			String s="<font color='red'>"+"Data inválida!";
			s+="</font>";
			textPrazoDigitadoDias2.setText(Html.fromHtml(s));
			textPrazoDigitadoDias2.setVisibility(View.VISIBLE);
		}
	}
	
	private void preecherValoresPrazo3(){
		if (validarVencimentosOrdem(3)){
			String s=""+((diasTotal3>1)?(diasTotal3+" dias"):(diasTotal3+" dia"));
			textPrazoDigitadoDias3.setText("3º Vencimento, "+s);
			textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
			
			//Para validar vencimentos..
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, diasTotal3);
			data3 = c.getTime();
			
			if ( Utilitarios.getParametros().getAceitaPrazoDigitado() >= 4 ){
				llyPrazoDigitado4Master.setVisibility(View.VISIBLE);
			}
		} else {
			diasTotal3 = 0;
			String s="<font color='red'>"+"Data inválida!";
			s+="</font>";
			textPrazoDigitadoDias3.setText(Html.fromHtml(s));
			textPrazoDigitadoDias3.setVisibility(View.VISIBLE);
		}
	}
	
	private void preecherValoresPrazo4(){
		if (validarVencimentosOrdem(4)){
			String s=""+((diasTotal4>1)?(diasTotal4+" dias"):(diasTotal4+" dia"));
			textPrazoDigitadoDias4.setText("4º Vencimento, "+s);
			textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
			
			//Para validar vencimentos..
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, diasTotal4);
			data4 = c.getTime();
			
			if ( Utilitarios.getParametros().getAceitaPrazoDigitado() >= 5 ){
				llyPrazoDigitado5Master.setVisibility(View.VISIBLE);
			}
		} else {
			diasTotal4 = 0;
			String s="<font color='red'>"+"Data inválida!";
			s+="</font>";
			textPrazoDigitadoDias4.setText(Html.fromHtml(s));
			textPrazoDigitadoDias4.setVisibility(View.VISIBLE);
		}
	}
	
	private void preecherValoresPrazo5(){
		if (validarVencimentosOrdem(5)){
			String s=""+((diasTotal5>1)?(diasTotal5+" dias"):(diasTotal5+" dia"));
			textPrazoDigitadoDias5.setText("5º Vencimento, "+s);
			textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
			
			//Para validar vencimentos..
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, diasTotal5);
			data5 = c.getTime();
			
			if ( Utilitarios.getParametros().getAceitaPrazoDigitado() >= 6 ){
				llyPrazoDigitado6Master.setVisibility(View.VISIBLE);
			}
		} else {
			diasTotal5 = 0;
			String s="<font color='red'>"+"Data inválida!";
			s+="</font>";
			textPrazoDigitadoDias5.setText(Html.fromHtml(s));
			textPrazoDigitadoDias5.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * There is no seventh row, so success here reveals nothing further.
	 */
	private void preecherValoresPrazo6(){
		if (validarVencimentosOrdem(6)){
			String s=""+((diasTotal6>1)?(diasTotal6+" dias"):(diasTotal6+" dia"));
			textPrazoDigitadoDias6.setText("6º Vencimento, "+s);
			textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
			
			//Para validar vencimentos..
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_YEAR, diasTotal6);
			data6 = c.getTime();
		} else {
			diasTotal6 = 0;
			String s="<font color='red'>"+"Data inválida!";
			s+="</font>";
			textPrazoDigitadoDias6.setText(Html.fromHtml(s));
			textPrazoDigitadoDias6.setVisibility(View.VISIBLE);
		}
	}
	
	/* Tabela preco
	 * */
	private Cursor cTabelaPreco;
	
	/* Promotor
	 * */
	private Cursor cPromotor;
	
	
	/**
	 * Returns all six rows to their placeholder text and hides rows 2 to 6 and the clear button.
	 * Only the first row stays visible. data1 to data6 are not reset here.
	 */
	private void limparPrazosDigitaveis(){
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
		llyPrazoDigitado2Master.setVisibility(View.GONE);
		llyPrazoDigitado3Master.setVisibility(View.GONE);
		llyPrazoDigitado4Master.setVisibility(View.GONE);
		llyPrazoDigitado5Master.setVisibility(View.GONE);
		llyPrazoDigitado6Master.setVisibility(View.GONE);
		bLimparPrazosDigitaveis.setVisibility(View.GONE);
		validarVencimentosPrazo = false;
		diasTotal1 = 0;
		diasTotal2 = 0;
		diasTotal3 = 0;
		diasTotal4 = 0;
		diasTotal5 = 0;
		diasTotal6 = 0;
	}
	
	
	//Politica retorno
	private EditText editPercentualRetorno;
	private AlertDialog aRetorno;
	private double opRetorno = 0;
	private ArrayList<Double> listaPRetorno;
	private Comparator<Double> reverserOrder;
	
	/**
	 * Shows the given percentual and builds the single-choice dialog of allowed percentuals.
	 * reverserOrder and eventoRetorno must be set before this is called.
	 */
	public void carregarPoliticaRetorno(double percentual){
		LinearLayout llPoliticaRetornoMaster = (LinearLayout) findViewById(R.id.FrmPedido_llytPoliticaRetornoMaster);		
		ImageButton btnPoliticaRetorno = (ImageButton) findViewById(R.id.FrmPedido_btnPoliticaRetorno);
		editPercentualRetorno.setText(Formatter.nfPerc.format(percentual));
		
			
		// Positive values use the positive money color, negative ones the negative color, and zero
		// is black.
		if (percentual > 0){
			editPercentualRetorno.setTextColor(getResources().getColor(R.color.monetario_positivo));
		} else if(percentual < 0){
			editPercentualRetorno.setTextColor(getResources().getColor(R.color.monetario_negativo));
		} else{
			editPercentualRetorno.setTextColor(getResources().getColor(R.color.preto));
		}
		
		listaPRetorno = new ArrayList<Double>();
		double valorMinimo = Utilitarios.getParametros().getPercentualDescontoRetorno();
		double valorMaximo = Utilitarios.getParametros().getPercentualAcrescimoRetorno();
		Double valorPadrao = Utilitarios.getParametros().getPercentualDefaultRetorno();
		opRetorno = percentual;

		// When the minimum equals the maximum the list stays empty and the whole return-policy
		// section is hidden below.
		if (valorMinimo != valorMaximo){			
			listaPRetorno.add(valorMinimo);
			// The contains checks use Double.equals, so only exact duplicates are skipped. The
			// default is added even if it lies outside the minimum and maximum.
			if(listaPRetorno.contains(valorPadrao) == false)
				listaPRetorno.add(valorPadrao);
			
			// Integer steps start at the ceiling of the minimum, so a fractional minimum is kept
			// only as its own entry. With minimum -2.5, maximum 3 and default 0 the list becomes
			// -2.5, 0, -2, -1, 1, 2, 3.
			for (double i = Math.ceil(valorMinimo), fim = valorMaximo; i <= fim; i++){
				if( listaPRetorno.contains(i) == false )
					listaPRetorno.add(i);
			}
			
			// The maximum is appended only when the integer steps did not land on it, for example
			// 3.5 after 3.
			if ( listaPRetorno.contains(valorMaximo) == false )
				listaPRetorno.add(valorMaximo);

		}
		
		// The list must be sorted with the same comparator that the binary search below uses, or
		// the search result is undefined.
		Collections.sort(listaPRetorno, reverserOrder);
		
		// This gives the index only when the percentual is exactly in the list. Otherwise the
		// value is negative, and the dialog opens with no entry checked.
		int maisProxima = Collections.binarySearch(listaPRetorno, percentual, reverserOrder);
		
		if (listaPRetorno.size() > 0){
			int n = 0;
			Spanned[] itens = new Spanned[listaPRetorno.size()];
			
			for (double item : listaPRetorno){
				String temp;
				
				// Zero gets no sign or color. Positive values get a "+" and blue. Negative values
				// are red and rely on the formatter for the minus sign.
				if (item == 0)
					temp = Formatter.nfPerc.format(item)+"%";
				else if ((item >= 0))
					temp = "<font color='blue'>+"+Formatter.nfPerc.format(item)+"%</font>";
				else
					temp = "<font color='red'>"+Formatter.nfPerc.format(item)+"%</font>";
				
				itens[n++] = Html.fromHtml(temp);
			}
			
			aRetorno = new AlertDialog.Builder(this)
			     .setTitle(R.string.cabecalhoSpinnerPercentualRetorno)
			     .setIcon(R.drawable.ic_help2)
			     .setSingleChoiceItems(itens, maisProxima, eventoRetorno)
			     .create();
			
			// The click listener is attached only when a dialog was built, so an empty list leaves
			// the button without a handler.
			btnPoliticaRetorno.setOnClickListener(this);
		} else{
			llPoliticaRetornoMaster.setVisibility(View.GONE);
		}
	}


	private DialogInterface.OnClickListener eventoRetorno;
	private SimpleDateFormat brSdf;
	private Pedidos pedido;

	
	//Buscar Prazos
	private Cursor cPrazosPag;
	/**
	 * Builds one label per payment-term row, in cursor order, so a list index matches the cursor
	 * position. A null or empty cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaPrazosPag(){
		ArrayList<Spanned> listaPagamento = new ArrayList<Spanned>();
		
		String vMinimoPedido = "";
		
		String text;
		if ( cPrazosPag != null && cPrazosPag.moveToFirst() ){
			do {
				// Descriptions go through Html.fromHtml, so any markup they hold is rendered, not
				// shown as text.
				text = cPrazosPag.getString(cPrazosPag.getColumnIndex("DESCRICAO"));
				
				double valorMinimoPedido = cPrazosPag.getDouble(cPrazosPag.getColumnIndex("VALOR_MINIMO_PEDIDO"));
				
				// vMinimoPedido is reused across rows, but it is read only in the same iteration
				// that sets it.
				if ( valorMinimoPedido > 0. )
					vMinimoPedido = Formatter.nfMonetario.format(valorMinimoPedido);
				
				if ( valorMinimoPedido > 0. ){
					text += "<br><small>Mínimo: "+vMinimoPedido+"</small>";
				}
				
				int qtdMinimaItens = cPrazosPag.getInt(cPrazosPag.getColumnIndex("QTD_MINIMA_ITENS"));
				// A minimum of one item is the normal case, so it is not shown.
				if ( qtdMinimaItens > 1 ){
					text += "<br><small>Itens: "+qtdMinimaItens+"</small>";
				}				
				
				listaPagamento.add(Html.fromHtml(text));
				
			} while( cPrazosPag.moveToNext() );
		}		
	
		
		return listaPagamento;
	}
	
	//Fim Buscar Prazos..
	
	//Formas de pagamento
	private Cursor cFormasPag;
	/**
	 * Same as the payment-term list, without the minimum item count.
	 */
	private ArrayList<Spanned> listaFormaPag(){
		ArrayList<Spanned> listaPagamento = new ArrayList<Spanned>();
		
		
		String text;
		String vMinimoPedido = "";
		if ( cFormasPag != null && cFormasPag.moveToFirst() ){
			do {
				text = cFormasPag.getString(cFormasPag.getColumnIndex("DESCRICAO"));
				
				double valorMinimoPedido = cFormasPag.getDouble(cFormasPag.getColumnIndex("VALOR_MINIMO_PEDIDO"));
				
				if ( valorMinimoPedido > 0. )
					vMinimoPedido = Formatter.nfMonetario.format(valorMinimoPedido);
				
				if ( valorMinimoPedido > 0. ){
					text += "<br><small>Mínimo: "+vMinimoPedido+"</small>";
				}
				
				listaPagamento.add(Html.fromHtml(text));
				
			} while( cFormasPag.moveToNext() );
		}
		
		return listaPagamento;
	}
	//Fim formas de pagamento
	
	/*Contas Portador
	 *
	 * */
	private Cursor cPortador;
	/**
	 * One label per row of DESCRICAO. A null or empty cursor gives an empty list. The cursor is
	 * left past its last row.
	 */
	private ArrayList<Spanned> listaPortador(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String nome;
		
		if ( cPortador != null && cPortador.moveToFirst() ){
			do {
				nome = cPortador.getString(cPortador.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(nome));
				
			} while( cPortador.moveToNext() );
		}
		
		return lista;
	}
	
	//Fim contas Portador....
	
	/*Classificacao pedidos
	 * */
	private Cursor cClassificacaoPed;	
			
	private ArrayList<Spanned> listaClassificacaoPed(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String nome;
		
		if ( cClassificacaoPed != null && cClassificacaoPed.moveToFirst() ){
			do {
				nome = cClassificacaoPed.getString(cClassificacaoPed.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(nome));
				
			} while( cClassificacaoPed.moveToNext() );
		}
		
		return lista;
	}
	
	//fim classificacao pedidos
	
	/*Filiais
	 * */
	private Cursor cFilial;
	/**
	 * A null cursor gives an empty list. Otherwise it lists every DESCRICAO from the first row.
	 */
	private ArrayList<Spanned> listaFilial(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		
		if ( cFilial == null )
			return lista;
		
		cFilial.moveToPosition(0);
		
		if ( cFilial.moveToFirst() ){
			do {
				lista.add(Html.fromHtml(cFilial.getString(cFilial.getColumnIndex("DESCRICAO"))));
			} while( cFilial.moveToNext() );
		}
		
		return lista;
	}
	//Fim Filiais...
	
	/*Tabelas de preco
	 * 
	 * */
	private ArrayList<Spanned> listaTabelaPreco(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		
		// A null cursor or one with no rows gives an empty list before the cursor is moved.
		if ( cTabelaPreco == null || cTabelaPreco.getCount() <= 0 )
			return lista;
		
		if ( cTabelaPreco.moveToFirst() ){
			do {
				lista.add(Html.fromHtml(cTabelaPreco.getString(cTabelaPreco.getColumnIndex("DESCRICAO"))));
			} while( cTabelaPreco.moveToNext() );
		}
		
		return lista;
	}
	//Fim tabela preco
	
	/*Codigo promotor
	 * 
	 * */
	
	private ArrayList<Spanned> listaPromotor(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		
		if ( cPromotor == null || cPromotor.getCount() <= 0 )
			return lista;
		
		if ( cPromotor.moveToFirst() ){
			do {
				// Promotors are labelled from the NOME column, unlike the other lists, which use
				// DESCRICAO.
				lista.add(Html.fromHtml(cPromotor.getString(cPromotor.getColumnIndex("NOME"))));
			} while( cPromotor.moveToNext() );
		}
		
		return lista;		
	}
	//Final Codigo promotor
	
	/*Tipo frete
	 * */
	private Cursor cTipoFrete;
	/**
	 * One label per freight-type row, in cursor order. A null cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaTipoFrete(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String text;
		
		if ( cTipoFrete != null && cTipoFrete.moveToFirst() ){
			do {
				text = cTipoFrete.getString(cTipoFrete.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(text));
				
			} while( cTipoFrete.moveToNext() );
		}
		
		return lista;
	}
	//Final tipo frete
	
	/*Motorista
	 * */
	private Cursor cMotorista;
	/**
	 * One label per driver row, in cursor order. A null cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaMotorista(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String text;
		
		if ( cMotorista != null && cMotorista.moveToFirst() ){
			do {
				text = cMotorista.getString(cMotorista.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(text));
				
			} while( cMotorista.moveToNext() );
		}
		
		return lista;
	}
	//final motorista
	
	/*Veiculo
	 * */
	private Cursor cVeiculo;
	/**
	 * One label per vehicle row, in cursor order. A null cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaVeiculo(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String text;
		
		if ( cVeiculo != null && cVeiculo.moveToFirst() ){
			do {
				text = cVeiculo.getString(cVeiculo.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(text));
				
			} while( cVeiculo.moveToNext() );
		}
		
		return lista;
	}
	//final Veiculo
	
	/*Responsavel
	 * */
	private Cursor cResponsavel;
	/**
	 * One label per responsible row, in cursor order. A null cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaResponsavel(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String text;
		
		if ( cResponsavel != null && cResponsavel.moveToFirst() ){
			do {
				text = cResponsavel.getString(cResponsavel.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(text));
				
			} while( cResponsavel.moveToNext() );
		}
		
		return lista;
	}
	//final Responsavel
	
	/*Transportadoras
	 * */
	private Cursor cTransportadora;
	/**
	 * One label per carrier row, in cursor order. A null cursor gives an empty list.
	 */
	private ArrayList<Spanned> listaTransportadora(){
		ArrayList<Spanned> lista = new ArrayList<Spanned>();
		String text;
		
		if ( cTransportadora != null && cTransportadora.moveToFirst() ){
			do {
				text = cTransportadora.getString(cTransportadora.getColumnIndex("DESCRICAO"));
				lista.add(Html.fromHtml(text));
				
			} while( cTransportadora.moveToNext() );
		}
		
		return lista;
	}
	//final Transportadoras
}
