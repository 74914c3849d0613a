/*
 * Builds one row of an item list. It inflates a fixed layout into itself, caches its text and icon
 * views, and shades the content wrapper with an even or odd selector chosen from the row position.
 * Callers set the description, quantity, bonus quantity, total and markup texts, and switch
 * individual icons on or off. The markup text and the three CMV indicators start hidden, so a
 * caller must show them explicitly. Other views keep the visibility the layout gives them.
 */
package br.com.calleria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calleria.R;

public class ItemDisplayCellView extends LinearLayout {

	private Context mContext;
	/**
	 * Row position fixed at construction. It is only used to pick the even or odd background in
	 * init.
	 */
	private int pos;
	/**
	 * Receives the alternating background. llytContainer and llytCorFundo are only handed out
	 * through getters.
	 */
	private LinearLayout contentWrapper;
	private LinearLayout llytContainer;
	private LinearLayout llytCorFundo;
	private TextView textDescricao;
	private TextView textValorUnitario;
	private TextView textQuantidade;
	private TextView itemQtdBonificada;
	private TextView textValorTotal;
	private TextView textMarkup;
	private LinearLayout llytCmvBaixo;
	private LinearLayout llytCmvMedio;
	private LinearLayout llytCmvAlto;
	private ImageView imgClassificado;
	private ImageView imgTemDesenhoTecnico;
	private ImageView imgObservacoesRetorno;
	private ImageView imgDivergenciaQtdAtendida;
	private ImageView imgPoliticaComercial;
	private RelativeLayout relativeLayout;
	private int  llytCorFundoDefaultColor;
	private int contentWrapperDefaultColor;
	private int llytContainerDefaultColor;
	private AttributeSet mAttrs = null;
	private LinearLayout layout = null;

	public ItemDisplayCellView(Context context, int posicao) {
		super(context);
		this.mContext = context;
		this.pos = posicao;
		init();
	}

	public ItemDisplayCellView(Context context, AttributeSet attrs, int posicao) {
		super(context, attrs);
		this.mContext = context;
		this.mAttrs = attrs;
		this.pos = posicao;
		init();
	}

	public ItemDisplayCellView(Context context, AttributeSet attrs, int defStyle, int posicao) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mAttrs = attrs;
		this.pos = posicao;
		init();
	}

	private void init() {
		TypedArray array = mContext.obtainStyledAttributes(mAttrs, R.styleable.SwitchGroup);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflate call attaches cv_item_display_cell to this view and returns this same view,
		// so layout and this are one LinearLayout, and the lookups below depend on it.
		layout = (LinearLayout) inflater.inflate(R.layout.cv_item_display_cell, this, true);
		contentWrapper = (LinearLayout) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_llytContentWrapper);
		llytContainer = (LinearLayout) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_llytContainer);
		llytCorFundo = (LinearLayout) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_corFundo);
		relativeLayout = (RelativeLayout) layout.findViewById(R.id.FrmPedido_listItensPedido_RelativeLayout);
		textDescricao = (TextView) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_textDescricao);
		textQuantidade = (TextView) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_textQuantidade);
		itemQtdBonificada = (TextView) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_Item_textQtdBonificada);
		textMarkup = (TextView) layout.findViewById(R.id.FrmPedido_ListItensPedido_Item_Markup);
		textValorTotal = (TextView) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_Total);
		llytCmvBaixo = (LinearLayout) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoBaixo);
		llytCmvMedio = (LinearLayout) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoMedio);
		llytCmvAlto = (LinearLayout) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_llytCmvProdutoAlto);
		// All three CMV indicators start GONE, so none shows until a setCmv method picks one.
		llytCmvBaixo.setVisibility(View.GONE);
		llytCmvMedio.setVisibility(View.GONE);
		llytCmvAlto.setVisibility(View.GONE);

		imgTemDesenhoTecnico = (ImageView) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_imgTemDesenhoTecnico);
		imgClassificado = (ImageView) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_imgProdutoClassificado);
		imgObservacoesRetorno = (ImageView) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_imgObservacoesRetorno);
		imgDivergenciaQtdAtendida = (ImageView) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_imgDivergenciaQtdAtendida);
		imgPoliticaComercial = (ImageView) layout.findViewById(R.id.FrmPedido_listItensPedido_Item_imgPoliticaComercial);
		Drawable drawable = null;
		// Positions 0, 2, 4 use the even selector and 1, 3, 5 the odd one. The drawable goes on
		// contentWrapper, not on llytContainer.
		if (pos % 2 == 0) {
			drawable = mContext.getResources().getDrawable(R.drawable.selector_item_cell_even);
		} else {
			drawable = mContext.getResources().getDrawable(R.drawable.selector_item_cell_odd);
		}
		contentWrapper.setBackgroundDrawable(drawable);		
		layout.setFocusable(true);
		layout.setClickable(true);
		// Default state before any setter runs: no CMV indicator and no markup visible.
		hideCmv();
		showMarkup(false);
		layout.invalidate();
		array.recycle();

	}

	/**
	 * Each show method hides with GONE rather than INVISIBLE, so the hidden icon or text gives up
	 * its space to its neighbours.
	 */
	public void showImgTemDesenhoTecnico(boolean visible) {
		imgTemDesenhoTecnico.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	public void showMarkup(boolean visible) {
		textMarkup.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	/**
	 * The bonus quantity is not hidden in init, so it follows the layout's own visibility until
	 * this is called.
	 */
	public void showQtdBonificada(boolean visible) {
		itemQtdBonificada.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showImageClassificado(boolean classificado){
		imgClassificado.setVisibility(classificado ? View.VISIBLE : View.GONE);
	}

	public void showImgObservacoesRetorno(boolean visible){		
		imgObservacoesRetorno.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showImgDivergenciaQtdAtendida(boolean visible){		
		imgDivergenciaQtdAtendida.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void showimgPoliticaComercial(boolean visible){		
		imgPoliticaComercial.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only changes the image; whether it is shown stays under showimgPoliticaComercial.
	 */
	public void setImgPoliticaComercial(int drawableRes){		
		imgPoliticaComercial.setImageResource(drawableRes);
	}

	public void hideCmv(){
		llytCmvBaixo.setVisibility(View.GONE);
		llytCmvMedio.setVisibility(View.GONE);
		llytCmvAlto.setVisibility(View.GONE);
	}

	/**
	 * Each setCmv method sets all three indicators and leaves exactly one VISIBLE, so calling them
	 * in any order never shows two at once. hideCmv returns to none.
	 */
	public void setCmvBaixo(){
		llytCmvBaixo.setVisibility(View.VISIBLE);
		llytCmvMedio.setVisibility(View.GONE);
		llytCmvAlto.setVisibility(View.GONE);
	}

	public void setCmvMedio(){
		llytCmvBaixo.setVisibility(View.GONE);
		llytCmvMedio.setVisibility(View.VISIBLE);
		llytCmvAlto.setVisibility(View.GONE);
	}

	public void setCmvAlto(){
		llytCmvBaixo.setVisibility(View.GONE);
		llytCmvMedio.setVisibility(View.GONE);
		llytCmvAlto.setVisibility(View.VISIBLE);
	}

	/**
	 * Text setters write straight to their views without changing visibility, so a view hidden by
	 * a show method stays hidden after its text is set.
	 */
	public void setDescricao(String descricao){
		textDescricao.setText(descricao);
	}

	public void setQtdBonificada(String qtdBonificada){
		itemQtdBonificada.setText(qtdBonificada);
	}	

	public void setMarkup(String markup){
		textMarkup.setText(markup);
	}	

	/**
	 * color is a packed ARGB int, as TextView.setTextColor expects, not a resource id.
	 */
	public void setMarkupColor(int color){
		textMarkup.setTextColor(color);
	}

	public void setValorTotal(String valorTotal){
		textValorTotal.setText(valorTotal);
	}

	public void setQuantidade(String quantidade){
		textQuantidade.setText(quantidade);
	}

	/**
	 * Getters hand out the child views so callers can change them beyond what these setters do.
	 */
	public LinearLayout getContentWrapper() {
		return contentWrapper;
	}
	
	public LinearLayout getLlytContainer() {
		return llytContainer;
	}
	
	public LinearLayout getLlytCorFundo() {
		return llytCorFundo;
	}
	
	public TextView getTextDescricao() {
		return textDescricao;
	}

	public TextView getTextValorUnitario() {
		return textValorUnitario;
	}

	public TextView getTextQuantidade() {
		return textQuantidade;
	}

	public TextView getTextValorTotal() {
		return textValorTotal;
	}

	public TextView getTextMarkup() {
		return textMarkup;
	}

	public LinearLayout getLlytCmvBaixo() {
		return llytCmvBaixo;
	}

	public LinearLayout getLlytCmvMedio() {
		return llytCmvMedio;
	}
	
	public LinearLayout getLlytCmvAlto() {
		return llytCmvAlto;
	}

	public ImageView getImgClassificado() {
		return imgClassificado;
	}
	
	public ImageView getImgObservacoesRetorno() {
		return imgObservacoesRetorno;
	}

	public ImageView getImgTemDesenhoTecnico() {
		return imgTemDesenhoTecnico;
	}
	
	public ImageView getImgDivergenciaQtdAtendida() {
		return imgDivergenciaQtdAtendida;
	}

	public TextView getItemQtdBonificada() {
		return itemQtdBonificada;
	}

	public ImageView getImgPoliticaComercial() {
		return imgPoliticaComercial;
	}



}
