/*
 * Binds rows of a Cursor of client update records to list item views, showing the company name,
 * document and client code, update number, formatted date, a send label, a colored status badge
 * and return notes. getView moves the one shared cursor to each row's position before reading its
 * columns, so the cursor position is state shared by every row binding and by the click handler.
 * Clicking a row reads STATUS and ENVIAR again and opens a WidgetQuickAction whose options depend
 * on them. The hosting activity receives the picked option, and each option carries the row
 * position. atualizarLista swaps in a new cursor and redraws the list.
 */
package br.com.calleria.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.pesquisas.FrmPesquisaClientesAtualizacoes;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetQuickAction;
import br.com.calleria.widget.WidgetQuickActionItem;

import java.util.Date;

public class ClientesAtualizacoesAdapter extends BaseAdapter {

	/**
	 * Source rows. Each must have the columns read in getView, since getColumnIndexOrThrow throws
	 * IllegalArgumentException for a missing column. It is replaced by atualizarLista, and the
	 * click handler reads whichever cursor is current at click time.
	 */
	private Cursor cAtualizacoes;
	/**
	 * Kept as an Activity because the click handler casts it to FrmPesquisaClientesAtualizacoes.
	 * Hosting this adapter in any other activity makes a row click throw ClassCastException.
	 */
	private Activity context;
	private LayoutInflater inflater;
	private br.com.calleria.db.BancoDeDados banco;
	private Handler h;


	

   public ClientesAtualizacoesAdapter(Activity context
                              , Cursor cAtualizacoesCursor
                              , br.com.calleria.db.BancoDeDados banco
                              , Handler h) {

        this.cAtualizacoes = cAtualizacoesCursor;
        this.context = context;
        this.banco = banco;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.h = h;

    }//Fim Metodo construtor


	@Override
	public int getCount() {
		// The row count comes straight from the cursor; getView also uses it to detect the last
		// row for its bottom margin.
		return cAtualizacoes.getCount();
	}

	
	@Override
	public Object getItem(int position) {
		return null;
	}

	
	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
        String codCliente, razaasocial, numeroAtualizacao, cnpj;
        
        int status;
        int enviar;
              
    	
        View v;
        // A recycled row view keeps whatever text, visibility, margins and listener its previous
        // row set, so every such property is set again below.
        if (convertView == null) {
        	
        	v = inflater.inflate(R.layout.frm_pesquisa_clientes_atualizacoes_list_item, null);
        	
        }else{
        	
        	//se não for nulo, ocupa a View que foi destruída...
        	v = convertView;
        }
        
        // The cursor must point at this row before any getString/getInt below, otherwise the
        // values would belong to whichever row was bound last.
        cAtualizacoes.moveToPosition(position);
        
        LinearLayout llytItem = (LinearLayout) v.findViewById(R.id.FrmPesquisaClientesAtualizacoes_listAtualizacoes_Item_llytItem);
        LinearLayout llytContainer = (LinearLayout) v.findViewById(R.id.FrmPesquisaClientesAtualizacoes_listAtualizacoes_Item_llytContainer);
        TextView textRazaoSocial = (TextView) v.findViewById(R.id.FrmPesquisaClientesAtualizacoes_listAtualizacoes_Item_textRazaoSocial);
        TextView textTitulo = (TextView) v.findViewById(R.id.FrmPesquisaClientesAtualizacoes_listAtualizacoes_Item_textTitulo);
        TextView textData = (TextView) v.findViewById(R.id.FrmPesquisaClientesAtualizacoes_listAtualizacoes_Item_textData);
        
        TextView textSubTitulo = (TextView) v.findViewById(R.id.FrmPesquisaClientesAtualizacoes_listAtualizacoes_Item_textSubTitulo);
        TextView textStatus = (TextView) v.findViewById(R.id.FrmPesquisaClientesAtualizacoes_listAtualizacoes_Item_textStatus);
        TextView tvEnviar = (TextView) v.findViewById(R.id.FrmPesquisaClientesAtualizacoes_listAtualizacoes_Item_textEnviar);
        TextView tvRetorno = (TextView) v.findViewById(R.id.FrmPesquisaClientesAtualizacoes_listAtualizacoes_Item_textRetorno);
        
        // The drawables are loaded on every bind. mutate() below gives each one its own state, so
        // the color filter tints only this copy and not other users of the same drawable resource.
        Drawable shapeStatus0 = context.getResources().getDrawable(R.drawable.shape_list_status0);
		Drawable shapeStatus1 = context.getResources().getDrawable(R.drawable.shape_list_status1);
		Drawable shapeStatus2 = context.getResources().getDrawable(R.drawable.shape_list_status2);
		Drawable shapeStatus3 = context.getResources().getDrawable(R.drawable.shape_list_status3);
		Drawable shapeStatus4 = context.getResources().getDrawable(R.drawable.shape_list_status4);
		Drawable shapeStatus5 = context.getResources().getDrawable(R.drawable.shape_list_status5);
		Drawable shapeStatus6 = context.getResources().getDrawable(R.drawable.shape_list_status6);
		Drawable shapeStatus7 = context.getResources().getDrawable(R.drawable.shape_list_status7);
		Drawable shapeStatus8 = context.getResources().getDrawable(R.drawable.shape_list_status8);
		Drawable shapeStatus9 = context.getResources().getDrawable(R.drawable.shape_list_status9);
		Drawable shapeStatus10 = context.getResources().getDrawable(R.drawable.shape_list_status9);
        
        codCliente = cAtualizacoes.getString(cAtualizacoes.getColumnIndexOrThrow("CODCLIENTE"));
        razaasocial = cAtualizacoes.getString(cAtualizacoes.getColumnIndexOrThrow("RAZAO_SOCIAL"));
        numeroAtualizacao = cAtualizacoes.getString(cAtualizacoes.getColumnIndexOrThrow("NUMERO_ATUALIZACAO"));
        cnpj = cAtualizacoes.getString(cAtualizacoes.getColumnIndexOrThrow("CNPJ_CPF_CLIENTE"));
        status = cAtualizacoes.getInt(cAtualizacoes.getColumnIndexOrThrow("STATUS"));
        enviar = cAtualizacoes.getInt(cAtualizacoes.getColumnIndexOrThrow("ENVIAR"));
        
        // Threshold for badge text contrast, parsed from a string resource; a non-numeric value
        // throws NumberFormatException. It is compared with ColorUtils luminance, which lies
        // between 0 (black) and 1 (white).
        final double luminosidadeLimite = Double.parseDouble(context.getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));
        
        //Definir cores dos status
        shapeStatus0.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0()),PorterDuff.Mode.SRC_IN);
      	// Each status color is a parameter string passed to Color.parseColor, which throws
      	// IllegalArgumentException if the string cannot be parsed. SRC_IN replaces the shape's
      	// color but keeps its alpha and outline.
      	shapeStatus1.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1()),PorterDuff.Mode.SRC_IN);
      	shapeStatus2.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2()),PorterDuff.Mode.SRC_IN);
      	shapeStatus3.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3()),PorterDuff.Mode.SRC_IN);
      	shapeStatus4.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4()),PorterDuff.Mode.SRC_IN);
      	shapeStatus5.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5()),PorterDuff.Mode.SRC_IN);
      	shapeStatus6.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6()),PorterDuff.Mode.SRC_IN);
      	shapeStatus7.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7()),PorterDuff.Mode.SRC_IN);
      	shapeStatus8.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8()),PorterDuff.Mode.SRC_IN);
      	shapeStatus9.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9()),PorterDuff.Mode.SRC_IN);
      	shapeStatus10.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10()),PorterDuff.Mode.SRC_IN);
      	
      	textRazaoSocial.setText(razaasocial);
		// The subtitle is laid out as document, two spaces, then the client code in parentheses,
		// for example "cnpj  (codCliente)".
		textSubTitulo.setText(cnpj + "  (" + codCliente + ")");
		tvEnviar.setText(context.getResources().getString(R.string.FrmPesquisaRapida_txtEnviar));
		textTitulo.setText(context.getResources().getString(R.string.textTituloPesquisaRapida_AtualizacaoCliente) + numeroAtualizacao);
		
		Date date;
		try {
			// DATAHORA is parsed with the database format and shown in the Brazilian format. Any
			// failure, including a null column value, shows "Erro" instead of breaking the bind.
			date = Formatter.sdfDateTimeBanco.parse(cAtualizacoes.getString(cAtualizacoes.getColumnIndexOrThrow("DATAHORA")));
			textData.setText(Formatter.sdfDateTimeBR.format(date));
		} catch (Exception e) {
			textData.setText("Erro");
		}
      	
      	// Only ENVIAR equal to 1 shows the send label; any other value hides it with GONE, so it
      	// takes no space.
      	if (enviar == 1)
		{
      		tvEnviar.setVisibility(View.VISIBLE);
		} else
		{
			tvEnviar.setVisibility(View.GONE);
		}
      	
      	// Status values 0 to 10 each take their legend text and color from the parameters. Any
      	// other value matches no case, so the badge keeps the text and colors of the last row this
      	// view showed. Text is dark when the background luminance is above the threshold and white
      	// otherwise: with a threshold of 0.5, a white background (1.0) gets dark text and black
      	// (0.0) gets white.
      	switch (status) {
			case 0:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus0());
				textStatus.setBackgroundDrawable(shapeStatus0);
				if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0())) > luminosidadeLimite)
					textStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				else
					textStatus.setTextColor(context.getResources().getColor(R.color.branco));
				break;
			case 1:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus1());
				textStatus.setBackgroundDrawable(shapeStatus1);
				if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1())) > luminosidadeLimite)
					textStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				else
					textStatus.setTextColor(context.getResources().getColor(R.color.branco));
				break;
			case 2:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus2());
				textStatus.setBackgroundDrawable(shapeStatus2);
				if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2())) > luminosidadeLimite)
					textStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				else
					textStatus.setTextColor(context.getResources().getColor(R.color.branco));
				break;
			case 3:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus3());
				textStatus.setBackgroundDrawable(shapeStatus3);
				if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3())) > luminosidadeLimite)
					textStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				else
					textStatus.setTextColor(context.getResources().getColor(R.color.branco));
				break;
			case 4:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus4());
				textStatus.setBackgroundDrawable(shapeStatus4);
				if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4())) > luminosidadeLimite)
					textStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				else
					textStatus.setTextColor(context.getResources().getColor(R.color.branco));
				break;
			case 5:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus5());
				textStatus.setBackgroundDrawable(shapeStatus5);
				if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5())) > luminosidadeLimite)
					textStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				else
					textStatus.setTextColor(context.getResources().getColor(R.color.branco));
				break;
			case 6:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus6());
				textStatus.setBackgroundDrawable(shapeStatus6);
				if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6())) > luminosidadeLimite)
					textStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				else
					textStatus.setTextColor(context.getResources().getColor(R.color.branco));
				break;
			case 7:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus7());
				textStatus.setBackgroundDrawable(shapeStatus7);
				if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7())) > luminosidadeLimite)
					textStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				else
					textStatus.setTextColor(context.getResources().getColor(R.color.branco));
				break;
			case 8:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus8());
				textStatus.setBackgroundDrawable(shapeStatus8);
				if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8())) > luminosidadeLimite)
					textStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				else
					textStatus.setTextColor(context.getResources().getColor(R.color.branco));
				break;
			case 9:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus9());
				textStatus.setBackgroundDrawable(shapeStatus9);
				if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9())) > luminosidadeLimite)
					textStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				else
					textStatus.setTextColor(context.getResources().getColor(R.color.branco));
				break;
			case 10:
				textStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus10());
				textStatus.setBackgroundDrawable(shapeStatus10);
				if (ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10())) > luminosidadeLimite)
					textStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				else
					textStatus.setTextColor(context.getResources().getColor(R.color.branco));
				break;
		}
        
        // The first row gets a 5dp top margin and the last row a 5dp bottom margin, and middle
        // rows have both reset to zero because recycled views keep old params. With a single row,
        // position 0 takes the first branch, so that row gets only the top margin.
        if (position == 0)
        {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) llytItem.getLayoutParams();
			mlp.topMargin = Utilitarios.dptoInt(5, context);
			mlp.bottomMargin = 0;
			llytItem.setLayoutParams(mlp);
        }else if (position == (getCount() - 1))
        {
        	ViewGroup.MarginLayoutParams mlp2 = (ViewGroup.MarginLayoutParams) llytItem.getLayoutParams();
        	mlp2.topMargin = 0;
        	mlp2.bottomMargin = Utilitarios.dptoInt(5, context);
        	llytItem.setLayoutParams(mlp2);
        }else{
        	ViewGroup.MarginLayoutParams mlp3 = (ViewGroup.MarginLayoutParams) llytItem.getLayoutParams();
        	mlp3.topMargin = 0;
        	mlp3.bottomMargin = 0;
        	llytItem.setLayoutParams(mlp3);
        }
        
        // The notes are trimmed, so a null value or one made only of spaces hides the return line
        // entirely.
        String obsRetorno = cAtualizacoes.getString(cAtualizacoes.getColumnIndexOrThrow("OBSERVACOES_RETORNO"));
        if (obsRetorno != null)
        	obsRetorno = obsRetorno.trim();
        
        if (obsRetorno == null || obsRetorno.equals("") )
        {
        	tvRetorno.setVisibility(View.GONE);
        }else{
        	tvRetorno.setVisibility(View.VISIBLE);
        	
        	tvRetorno.setVisibility(View.VISIBLE);
        	
        	// When the parameter disables showing notes, a fixed prompt to read them is shown.
        	// Otherwise notes longer than 48 characters are cut: a 60-character note shows its
        	// first 47 characters plus "...", and a 48-character note is shown whole.
        	if (!Utilitarios.getParametros().isExibirObservacoesRetornoTelaPesquisa())
        		tvRetorno.setText(context.getResources().getString(R.string.FrmPesquisaRapida_txtLeiaObservacoes));
        	else if (obsRetorno.length() > 48)
        		tvRetorno.setText(obsRetorno.substring(0, 47) + "...");
        	else
        		tvRetorno.setText(obsRetorno);
        }
        
        // A new listener is set on every bind. It captures this call's final position, so a
        // recycled view always acts on the row it currently shows.
        llytItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int positionAtual;
				int enviarAtual ;
				int statusAtual;
				
				// Lê o registro clicado e restaura a posição anterior do cursor
				positionAtual = cAtualizacoes.getPosition();
				
				// STATUS and ENVIAR are read again at click time rather than taken from this bind,
				// so the menu reflects the cursor at the moment of the click, including one
				// swapped in by atualizarLista.
				cAtualizacoes.moveToPosition(position);
				enviarAtual = cAtualizacoes.getInt(cAtualizacoes.getColumnIndexOrThrow("ENVIAR"));
				statusAtual = cAtualizacoes.getInt(cAtualizacoes.getColumnIndexOrThrow("STATUS"));
				if (positionAtual != position)
					cAtualizacoes.moveToPosition(positionAtual);
				
				
				
				final WidgetQuickAction mQuickAction = new WidgetQuickAction(context);
				// The activity becomes the option click listener; each WidgetQuickActionItem
				// carries the row position so the listener can tell which row was acted on.
				FrmPesquisaClientesAtualizacoes ctx = ((FrmPesquisaClientesAtualizacoes)context);
				
				
				if (statusAtual==0)
				{
					mQuickAction.addActionItem(new WidgetQuickActionItem(position, "Alterar", context.getResources().getDrawable(R.drawable.ic_pedido_alterar)));
				    mQuickAction.show(v);
					mQuickAction.setOnActionItemClickListener(ctx);
				}
				
				
					
				mQuickAction.addActionItem(new WidgetQuickActionItem(position, "Visualizar", context.getResources().getDrawable(R.drawable.ic_pedido_visualizar)));
			    mQuickAction.show(v);
				mQuickAction.setOnActionItemClickListener(ctx);
				
				if (enviarAtual==0 && statusAtual==0)
				{
					mQuickAction.addActionItem(new WidgetQuickActionItem(position, "Enviar", context.getResources().getDrawable(R.drawable.ic_pedido_enviar)));
				    mQuickAction.show(v);
					mQuickAction.setOnActionItemClickListener(ctx);
				}
					
				if (statusAtual>1)
				{
					mQuickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir", context.getResources().getDrawable(R.drawable.ic_pedido_excluir)));
				    mQuickAction.show(v);
					mQuickAction.setOnActionItemClickListener(ctx);
				}
				
				
				if (statusAtual>1)
				{
					mQuickAction.addActionItem(new WidgetQuickActionItem(position, "Excluir Todos", context.getResources().getDrawable(R.drawable.ic_pedido_excluir_todos_itens)));
					mQuickAction.show(v);
					mQuickAction.setOnActionItemClickListener(ctx);
				}
				
			}

        });
        
        
        return v;
	}


	 /**
	  * Replaces the data source and asks the list to redraw, which calls getCount and getView
	  * again against the new cursor. The old cursor is not closed here.
	  */
	 public void atualizarLista(Cursor cursor)
	    {
	        cAtualizacoes = cursor;
	        notifyDataSetChanged();
	    }
	    
	

}
