/*
 * Builds one row view of a history list from a database cursor. getView moves the cursor to the
 * requested row, reads that row through HistoricoCelulaMP and fills a fresh
 * HistoricoStepperDisplayCellView with trimmed date, time, status and description text. The row's
 * status code picks a legend color from the shared parameters. The cursor's total row count goes
 * to the view for both that color and the status bars. The cursor is held by reference, so each
 * getView call changes its position.
 */
package br.com.calleria.gui.fabrica.visualizar;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;

import br.com.calleria.util.Utilitarios;
import br.com.calleria.view.FrmJanelaCustomizada;
import br.com.calleria.view.HistoricoStepperDisplayCellView;

public class FabricaListaCelulaHistoricoProduto extends FrmJanelaCustomizada {
	/**
	 * HistoricoCelulaMP also moves this cursor to the same position, and the cursor stays on the
	 * last requested row.
	 */
	private Cursor cursorItens;
	private Context context;
	private LayoutInflater inflater;
	private View convertView;
	/**
	 * Both fields are overwritten by every getView call and hold only the most recently built row.
	 */
	private HistoricoCelulaMP itemHistorico;
	private HistoricoStepperDisplayCellView itemView;
	
    /**
     * The inflater comes from the context's system service, so a null context makes this throw a
     * NullPointerException.
     */
    public FabricaListaCelulaHistoricoProduto(Cursor cursorItens, Context context) {
    	this.cursorItens = cursorItens;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public FabricaListaCelulaHistoricoProduto(Cursor cursorItens, Context context, int dumb) {
    	this.cursorItens = cursorItens;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public FabricaListaCelulaHistoricoProduto(Cursor cursorItens, Context context, int dumb, boolean dumb2) {
    	this.cursorItens = cursorItens;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A new cell view is created on every call rather than reused. The position must be a row
	 * index from 0 to getCount() minus one.
	 */
	public View getView(int position) {
		itemView = new HistoricoStepperDisplayCellView(context, position);

       	cursorItens.moveToPosition(position);
       	itemHistorico = new HistoricoCelulaMP(cursorItens, position);
		// Date and time were already trimmed when read, while status and description are trimmed
		// only here.
		itemView.setDataText(itemHistorico.data.trim());
		itemView.setHoraText(itemHistorico.hora.trim());
		itemView.setStatusText(itemHistorico.status.trim());
		itemView.setDescricaoText(itemHistorico.descricao.trim(), true);

		// Seta a cor de barra de acordo com o código do status
		String cor;
		// Only the exact one-character codes "0" to "9" have their own color. Any other text, for
		// example "10" or " 3", falls to the status-10 color.
		switch (itemHistorico.codStatus) {
	    	case "0":
	    		cor = Utilitarios.getParametros().getCorLegendaPedidoStatus0();
	    		break; 
	    	case "1":
	    		cor = Utilitarios.getParametros().getCorLegendaPedidoStatus1();
	    		break; 
	    	case "2":
	    		cor = Utilitarios.getParametros().getCorLegendaPedidoStatus2();
	    		break; 
	    	case "3":
	    		cor = Utilitarios.getParametros().getCorLegendaPedidoStatus3();
	    		break; 
	    	case "4":
	    		cor = Utilitarios.getParametros().getCorLegendaPedidoStatus4();
	    		break; 
	    	case "5":
	    		cor = Utilitarios.getParametros().getCorLegendaPedidoStatus5();
	    		break; 
	    	case "6":
	    		cor = Utilitarios.getParametros().getCorLegendaPedidoStatus6();
	    		break; 
	    	case "7":
	    		cor = Utilitarios.getParametros().getCorLegendaPedidoStatus7();
	    		break; 
	    	case "8":
	    		cor = Utilitarios.getParametros().getCorLegendaPedidoStatus8();
	    		break; 
	    	case "9":
	    		cor = Utilitarios.getParametros().getCorLegendaPedidoStatus9();
	    		break; 
	    	default:
	    		cor = Utilitarios.getParametros().getCorLegendaPedidoStatus10();
	    		break; 
		    }
		// Both the color call and the bar call get the row count, not the position, so every cell
		// of one list gets the same number. With five history rows, each cell receives 5.
		int totalHistorico = cursorItens.getCount();
		itemView.setStatusBackgroundColor(cor, totalHistorico);
		
		// Seta as barras de status
		itemView.setBarrasStatus(totalHistorico);
		
       	return itemView;
    }
	
  }
