/*
 * Builds a growing list of progress rows inside a LinearLayout, adding one inflated row for each
 * atualizarLista call. A row that is still pending shows a spinner. The next call swaps that
 * spinner for an ok or error icon, chosen by the new call's tipo. The fields pAnterior and
 * imgAnterior hold the pending row's views between calls, and situacao "2" clears them. After each
 * row is added, the optional ScrollView is scrolled to the bottom.
 */
package br.com.calleria.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.interfaces.IConexao;

public class WidgetListConexao implements IConexao {
	private LinearLayout	llytAndamento;
	private Context 		context;
	private LayoutInflater	inflater;
	private View			itemView;
	/**
	 * pAnterior and imgAnterior point at the spinner and icon of the last row left pending
	 * (situacao not "1" or "2"); they are null when no row is pending.
	 */
	private ProgressBar		pAnterior;
	private ImageView		imgAnterior;
	private ScrollView		sviewConexao;
	/**
	 * When true, each call first removes every earlier row, so only the newest row stays visible.
	 */
	private boolean			limparAcaoAnterior;
	
	public WidgetListConexao(Context context, LinearLayout llytAndamento, ScrollView sviewConexao, boolean limparAcaoAnterior) {
		super();
		this.context = context;
		inflater	 = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.llytAndamento 	 	  	 = llytAndamento;
		this.sviewConexao	  		 = sviewConexao;
		this.limparAcaoAnterior 	 = limparAcaoAnterior;
	}

	@Override
	public void atualizarLista(String titulo, String subTitulo, String situacao, int tipo) {
		// Clearing the layout does not reset pAnterior or imgAnterior, so a pending row's views
		// are still updated below even after they are detached.
		if(limparAcaoAnterior) {
			llytAndamento.removeAllViews();
		}
		
		itemView         			   = inflater.inflate(R.layout.frm_conexao_list_andamento_item, null);
		TextView          textTitulo   = (TextView) itemView.findViewById(R.id.FrmConexao_listAndamento_Item_textTitulo);
		TextView		  textSubTitulo= (TextView) itemView.findViewById(R.id.FrmConexao_listAndamento_Item_textSubTitulo);
		ProgressBar pbAndamento   =	(ProgressBar) itemView.findViewById(R.id.FrmConexao_listAndamento_Item_pbAndamento);
		ImageView   imgAndamento	    = (ImageView) itemView.findViewById(R.id.FrmConexao_listAndamento_Item_imgAndamento);
		
		// The earlier pending row is closed with this call's outcome: tipo 2 shows the error icon,
		// and any other value, including 1, shows ok.
		if(pAnterior != null && imgAnterior != null) {
			pAnterior.setVisibility(View.GONE);
			imgAnterior.setVisibility(View.VISIBLE);
			
			if(tipo == 2)
				imgAnterior.setImageResource(R.drawable.ic_error);		
			else
				imgAnterior.setImageResource(R.drawable.ic_ok);
		}
		
		// situacao must be non-null. Both "1" and "2" finish the new row at once with an icon
		// chosen by tipo (2 error, 1 alert, 0 ok); any other tipo keeps the layout's default
		// image.
		if(situacao.equals("1")) {
			pbAndamento.setVisibility(View.GONE);
			imgAndamento.setVisibility(View.VISIBLE);
			
			if(tipo == 2)
				imgAndamento.setImageResource(R.drawable.ic_error);
			else if(tipo == 1)
				imgAndamento.setImageResource(R.drawable.ic_alerta);
			else if(tipo == 0)
				imgAndamento.setImageResource(R.drawable.ic_ok);
		}
		else if(situacao.equals("2")) {
			pbAndamento.setVisibility(View.GONE);
			imgAndamento.setVisibility(View.VISIBLE);
			
			if(tipo == 2)
				imgAndamento.setImageResource(R.drawable.ic_error);
			else if(tipo == 1)
				imgAndamento.setImageResource(R.drawable.ic_alerta);
			else if(tipo == 0)
				imgAndamento.setImageResource(R.drawable.ic_ok);
			
			// Only "2" forgets the pending row, so a following call leaves that row alone; after
			// "1", an older pending row is still updated next time.
			imgAnterior  = null;
			pAnterior    = null;
		}
		else {
			// Any other situacao keeps the spinner and makes this row the pending one that the
			// next call will close.
			pbAndamento.setVisibility(View.VISIBLE);
			
			imgAnterior = imgAndamento;
			pAnterior 	= pbAndamento;
		}
			
		textTitulo.setText(titulo);
		textSubTitulo.setText(subTitulo);
	    llytAndamento.addView(itemView);
	    
		if(sviewConexao != null) {
			// The scroll is posted so it runs after the new row is laid out; calling fullScroll
			// directly could stop short of the row.
			sviewConexao.post(new Runnable() { 
		         public void run() { 
		        	 sviewConexao.fullScroll(View.FOCUS_DOWN);
		         } 
		     });
		}
	}
	
	public Context getContext() {
		return context;
	}
}
