/*
 * Builds one row of a status-history stepper. It inflates a fixed layout into itself, caches the
 * child views, and shades the row with an even or odd background chosen from its position. Callers
 * fill in the date, time, status and description text. They also pass an idxStatus, which
 * setStatusBackgroundColor and setBarrasStatus compare with pos + 1 to draw the dot and the
 * connecting bars for this row.
 */
package br.com.calleria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;

public class HistoricoStepperDisplayCellView extends LinearLayout {

	private Context mContext;
	/**
	 * Row position, fixed at construction. It picks the even or odd background, and it is compared
	 * with idxStatus as pos + 1.
	 */
	private int pos;
	private AttributeSet mAttrs = null;
	private LinearLayout llytContainer;
	private LinearLayout llytCorStatus;
	private LinearLayout llytBarraTop;
	private LinearLayout llytBarraBottom;
	private TextView dataTextView;
	private TextView horaTextView;
	private TextView statusTextView;
	private TextView descricaoTextView;
	
	private LinearLayout layout = null;

	public HistoricoStepperDisplayCellView(Context context, int posicao) {
		super(context);
		this.mContext = context;
		this.pos = posicao;
		init();
	}

	public HistoricoStepperDisplayCellView(Context context, AttributeSet attrs, int posicao) {
		super(context, attrs);
		this.mContext = context;
		this.mAttrs = attrs;
		this.pos = posicao;
		init();
	}

	public HistoricoStepperDisplayCellView(Context context, AttributeSet attrs, int defStyle, int posicao) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mAttrs = attrs;
		this.pos = posicao;
		init();
	}

	private void init() {
		TypedArray array = mContext.obtainStyledAttributes(mAttrs, R.styleable.SwitchGroup);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true returns this view itself, so layout and this are the
		// same LinearLayout. Every findViewById below needs the children this call adds.
		layout = (LinearLayout) inflater.inflate(R.layout.cv_historico_stepper_display_cell, this, true);
		llytContainer = (LinearLayout) layout.findViewById(R.id.FrmPedido_listHisoricoPedido_ItemContainer);
		llytCorStatus = (LinearLayout) layout.findViewById(R.id.FrmHistoricoPedido_corStatus);
		llytBarraTop = (LinearLayout) layout.findViewById(R.id.FrmHistoricoPedido_barraTop);
		llytBarraBottom = (LinearLayout) layout.findViewById(R.id.FrmHistoricoPedido_barraBottom);
		dataTextView = (TextView) layout.findViewById(R.id.FrmHistoricoPedido_data);
		horaTextView = (TextView) layout.findViewById(R.id.FrmPedido_listItensPedido_hora);
		statusTextView = (TextView) layout.findViewById(R.id.FrmHistoricoPedido_textStatus);
		descricaoTextView = (TextView) layout.findViewById(R.id.FrmHistoricoPedido_Item_textDescricao);
		Drawable drawable = null;
		// Positions 0, 2, 4 and so on get the even selector, and 1, 3 and so on the odd one, so
		// the rows alternate shading.
		if (pos % 2 == 0) {
			drawable = mContext.getResources().getDrawable(R.drawable.selector_item_cell_even);
		} else {
			drawable = mContext.getResources().getDrawable(R.drawable.selector_item_cell_odd);
		}
		llytContainer.setBackgroundDrawable(drawable);		
		// Both bars start GONE and take no space until setBarrasStatus switches them to VISIBLE or
		// INVISIBLE.
		llytBarraTop.setVisibility(View.GONE);
		llytBarraBottom.setVisibility(View.GONE);
		layout.setFocusable(true);
		layout.setClickable(true);
		layout.invalidate();
		array.recycle();

	}


	public void setStatusDrawable(Drawable corStatus) {
		llytCorStatus.setBackgroundDrawable(corStatus);
	}
	public void setStatusResource(int corStatus) {
		llytCorStatus.setBackgroundResource(corStatus);
	}
	
	/**
	 * Draws the status dot as an oval. The row whose pos + 1 equals idxStatus gets a transparent
	 * fill with a 10-pixel ring; every other row gets a solid fill. For example, pos 2 with
	 * idxStatus 3 is drawn hollow. cor must be accepted by Color.parseColor, such as "#FF8800", or
	 * it throws IllegalArgumentException.
	 */
	public void setStatusBackgroundColor(String cor, int idxStatus){
		
		GradientDrawable gd = null;
		gd = new GradientDrawable();
		gd.setShape(GradientDrawable.OVAL);

		if(pos +1 == idxStatus){
			gd.setColor(Color.TRANSPARENT);
			gd.setStroke(10, Color.parseColor(cor));
		} else {
			gd.setColor(Color.parseColor(cor));
		}
		
		llytCorStatus.setBackground(gd);
	}
	
	/**
	 * Uses INVISIBLE so hidden bars keep their space. With idxStatus 1 or less, no bar shows. With
	 * idxStatus 3: pos 0 shows only the bottom bar, pos 2 shows only the top bar, and any other
	 * row shows both.
	 */
	public void setBarrasStatus(int idxStatus) {
		if (idxStatus <= 1) {
			llytBarraTop.setVisibility(View.INVISIBLE);
			llytBarraBottom.setVisibility(View.INVISIBLE);
		} else if (idxStatus > 1) {
			if (pos == 0) {
				llytBarraTop.setVisibility(View.INVISIBLE);
				llytBarraBottom.setVisibility(View.VISIBLE);
			} else if (pos + 1 == idxStatus) {
				llytBarraTop.setVisibility(View.VISIBLE);
				llytBarraBottom.setVisibility(View.INVISIBLE);
			} else {
				llytBarraTop.setVisibility(View.VISIBLE);
				llytBarraBottom.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setDataText(String data){
		dataTextView.setText(data);
	}

	public void setHoraText(String hora){
		horaTextView.setText(hora);
	}

	public void setStatusText(String status){
		statusTextView.setText(status);
	}

	public void setDescricaoText(String descricao){
		descricaoTextView.setText(descricao);
	}

	/**
	 * Null or empty text never overwrites the view. With ocultarSeVazio true the view becomes
	 * GONE; with false the previous text and visibility stay. Non-empty text makes the view
	 * VISIBLE again, undoing an earlier hide.
	 */
	public void setDescricaoText(String descricao, boolean ocultarSeVazio){
		if( (descricao == null) || descricao.equals("")){
			if(ocultarSeVazio){
				descricaoTextView.setVisibility(View.GONE);
			} 
		} else {
			descricaoTextView.setVisibility(View.VISIBLE);
			descricaoTextView.setText(descricao);
		}
	}
	
	public LinearLayout getLlytContainer() {
		return llytContainer;
	}
	
	public LinearLayout getLlytCorStatus() {
		return llytCorStatus;
	}
	
	public TextView getDataTextView() {
		return dataTextView;
	}

	public TextView getHoraTextView() {
		return horaTextView;
	}

	public TextView getStatusTextView() {
		return statusTextView;
	}
	
	public TextView getDescricaoTextView() {
		return descricaoTextView;
	}

	public LinearLayout getLlytBarraTop() {
		return llytBarraTop;
	}

	public LinearLayout getLlytBarraBottom() {
		return llytBarraBottom;
	}



}
