/*
 * Binds each row of a database cursor of pre-registration records to a list item view, showing two
 * company names, a bulleted code, a send indicator, a return note and a coloured status badge. The
 * adapter keeps no copy of the data: getCount, getItem and getView all read the same cursor, and
 * getItem and getView move its position, so the cursor ends up on the last row touched. Status
 * labels and colours come from the global parameters returned by Utilitarios.getParametros(). The
 * badge text colour is chosen by comparing the background colour's luminance with a threshold read
 * from string resources.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import br.com.calleria.R;
import br.com.calleria.util.Utilitarios;

/**
 * Expects a cursor with the columns CODPRECADASTRO, STATUS, ENVIAR, RAZAO_SOCIAL, NOME_FANTASIA
 * and OBSERVACOES_RETORNO; getColumnIndexOrThrow throws IllegalArgumentException when a row is
 * bound if any of them is absent.
 */
public class PreCadastroAdapter extends BaseAdapter {

	/**
	 * Kept for the adapter's whole life; nothing here closes or replaces it, so the caller owns
	 * its lifecycle.
	 */
	private Cursor cursorPrecadastro;
	private LayoutInflater inflater;
	Context context;

	public PreCadastroAdapter(Cursor cursorPrecadastro, Context context) {
		this.cursorPrecadastro = cursorPrecadastro;
		// The inflater is obtained once here and reused for every row that needs a new view.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		// The row count mirrors the cursor, so an empty cursor gives an empty list.
		return cursorPrecadastro.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Moves the shared cursor; for a position outside 0..count-1 the move fails and the
		// following getString throws.
		cursorPrecadastro.moveToPosition(position);
		// Returns the record code as a String rather than a row object, so callers reading the
		// selected item get the code directly.
		return cursorPrecadastro.getString(cursorPrecadastro.getColumnIndexOrThrow("CODPRECADASTRO"));
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it does not follow a record if the cursor's contents
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Rows are recycled, so a non-null convertView is reused; this is why every visibility and
		// text below is set in both branches and not only when shown.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.frm_precadastro_list_item, null);
		}
		// Must run before any column read below so that the values belong to this position.
		cursorPrecadastro.moveToPosition(position);
		// Razão Social, Código do Precadastro, Nome Fantasia, Enviar, Status, Retorno
		TextView tbp_Item_txtRazaoSocial = (TextView) rowView.findViewById(R.id.FrmPreCadastro_listPreCadastro_Item_textRazaoSocial);
		TextView tbp_Item_txtCodigoPreCadastro = (TextView) rowView.findViewById(R.id.FrmPreCadastro_listPreCadastro_Item_textCodigoPreCadastro);
		TextView tbp_Item_txtNomeFantasia = (TextView) rowView.findViewById(R.id.FrmPreCadastro_listPreCadastro_Item_textNomeFantasia);
		TextView tbp_Item_txtEnviar = (TextView) rowView.findViewById(R.id.FrmPreCadastro_listPreCadastro_Item_textEnviar);
		TextView tbp_Item_txtStatus = (TextView) rowView.findViewById(R.id.FrmPreCadastro_listPreCadastro_Item_textStatus);
		TextView tbp_Item_textRetorno = (TextView) rowView.findViewById(R.id.FrmPreCadastro_listPreCadastro_Item_textRetorno);

		// Read here but used only by the switch at the end to choose the badge label and colours.
		int status = cursorPrecadastro.getInt(cursorPrecadastro.getColumnIndexOrThrow("STATUS"));

		// Only a value of 1 shows the send indicator; 0 or any other number hides it with GONE, so
		// it takes no space.
		if (cursorPrecadastro.getInt(cursorPrecadastro.getColumnIndexOrThrow("ENVIAR")) == 1) {
			tbp_Item_txtEnviar.setVisibility(View.VISIBLE);
		} else {
			tbp_Item_txtEnviar.setVisibility(View.GONE);
		}
		// The code is shown after a bullet and '#', so code 123 appears as the bullet followed by
		// "#123".
		String caractereCodigoPrecadastro = "\u25CF #";
		caractereCodigoPrecadastro += cursorPrecadastro.getString(cursorPrecadastro.getColumnIndexOrThrow("CODPRECADASTRO"));
		String txtRazaoSocial = cursorPrecadastro.getString(cursorPrecadastro.getColumnIndexOrThrow("RAZAO_SOCIAL"));

		String txtNomeFantasia = cursorPrecadastro.getString(cursorPrecadastro.getColumnIndexOrThrow("NOME_FANTASIA"));

		String txtObservacoesRetorno = cursorPrecadastro.getString(cursorPrecadastro.getColumnIndexOrThrow("OBSERVACOES_RETORNO"));

		tbp_Item_txtRazaoSocial.setText(txtRazaoSocial);
		tbp_Item_txtNomeFantasia.setText(txtNomeFantasia);
		tbp_Item_txtCodigoPreCadastro.setText(caractereCodigoPrecadastro);

		// A null or empty note hides the return line; any other note shows it, either as a fixed
		// prompt or as the note text.
		if (txtObservacoesRetorno != null && !txtObservacoesRetorno.equals("")) {
			tbp_Item_textRetorno.setVisibility(View.VISIBLE);


			// When the parameters turn off showing notes on the search screen, a fixed resource
			// string is shown in place of the note.
			if	(!Utilitarios.getParametros().isExibirObservacoesRetornoTelaPesquisa()){
				tbp_Item_textRetorno.setText(context.getResources().getString(R.string.FrmPesquisaRapida_txtLeiaObservacoes));
			}
			else{
				// Notes longer than 48 characters keep their first 47 and gain "...", so a
				// 60-character note is shown as 50 characters, while a note of exactly 48 is shown
				// whole.
				if(txtObservacoesRetorno.length() > 48){
					tbp_Item_textRetorno.setText(txtObservacoesRetorno.substring(0,47)+"...");
				}
				else{
					tbp_Item_textRetorno.setText(txtObservacoesRetorno);
				}

			}
		} else {
			tbp_Item_textRetorno.setVisibility(View.GONE);
		}


		// Cores de fundo de cada status vêm dos parâmetros
		Drawable drawableStatus0 = context.getResources().getDrawable(R.drawable.shape_list_status0);
		Drawable drawableStatus1 = context.getResources().getDrawable(R.drawable.shape_list_status1);
		Drawable drawableStatus2 = context.getResources().getDrawable(R.drawable.shape_list_status2);
		Drawable drawableStatus3 = context.getResources().getDrawable(R.drawable.shape_list_status3);
		Drawable drawableStatus4 = context.getResources().getDrawable(R.drawable.shape_list_status4);
		Drawable drawableStatus5 = context.getResources().getDrawable(R.drawable.shape_list_status5);
		Drawable drawableStatus6 = context.getResources().getDrawable(R.drawable.shape_list_status6);
		Drawable drawableStatus7 = context.getResources().getDrawable(R.drawable.shape_list_status7);
		Drawable drawableStatus8 = context.getResources().getDrawable(R.drawable.shape_list_status8);
		Drawable drawableStatus9 = context.getResources().getDrawable(R.drawable.shape_list_status9);
		Drawable drawableStatus10 = context.getResources().getDrawable(R.drawable.shape_list_status9);


		// mutate() gives each drawable its own state, so the colour filter set here does not tint
		// other drawables loaded from the same resource; SRC_IN paints the parameter colour over
		// only the shape's opaque pixels. Color.parseColor throws IllegalArgumentException for a
		// string it cannot parse, and all eleven colours are parsed for every row, so one bad
		// colour parameter makes every row fail, whatever its status.
		drawableStatus0.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0()), PorterDuff.Mode.SRC_IN);
		drawableStatus1.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1()), PorterDuff.Mode.SRC_IN);
		drawableStatus2.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2()), PorterDuff.Mode.SRC_IN);
		drawableStatus3.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3()), PorterDuff.Mode.SRC_IN);
		drawableStatus4.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4()), PorterDuff.Mode.SRC_IN);
		drawableStatus5.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5()), PorterDuff.Mode.SRC_IN);
		drawableStatus6.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6()), PorterDuff.Mode.SRC_IN);
		drawableStatus7.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7()), PorterDuff.Mode.SRC_IN);
		drawableStatus8.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8()), PorterDuff.Mode.SRC_IN);
		drawableStatus9.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9()), PorterDuff.Mode.SRC_IN);
		drawableStatus10.mutate().setColorFilter(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10()), PorterDuff.Mode.SRC_IN);


		// Acima desta luminosidade de fundo o texto do status fica escuro
		double corEscuraTexto =Double.parseDouble(context.getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));

		// Each case sets the label, background and text colour for statuses 0 to 10; a status
		// outside that range matches no case, so the status view keeps the text and background a
		// recycled row last gave it, or the layout's defaults on a new row.
		switch (status) {
			case 0:
				tbp_Item_txtStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus0());
				tbp_Item_txtStatus.setBackgroundDrawable(drawableStatus0);

				// calculateLuminance returns 0 for black and 1 for white, so a white background is
				// above any threshold below 1 and gets the dark text colour, while black never
				// passes and gets white text; a value exactly equal to the threshold also gets
				// white text.
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus0())) > corEscuraTexto){
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else{
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.branco));
				}

				break;
			case 1:
				tbp_Item_txtStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus1());
				tbp_Item_txtStatus.setBackgroundDrawable(drawableStatus1);

				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus1())) > corEscuraTexto){
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else{
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.branco));
				}
				break;
			case 2:
				tbp_Item_txtStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus2());
				tbp_Item_txtStatus.setBackgroundDrawable(drawableStatus2);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus2())) > corEscuraTexto){
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else{
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.branco));
				}

				break;
			case 3:
				tbp_Item_txtStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus3());
				tbp_Item_txtStatus.setBackgroundDrawable(drawableStatus3);

				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus3())) > corEscuraTexto){
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else{
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.branco));
				}
				break;
			case 4:
				tbp_Item_txtStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus4());
				tbp_Item_txtStatus.setBackgroundDrawable(drawableStatus4);

				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus4())) > corEscuraTexto){
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else{
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.branco));
				}
				break;
			case 5:
				tbp_Item_txtStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus5());
				tbp_Item_txtStatus.setBackgroundDrawable(drawableStatus5);

				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus5())) > corEscuraTexto){
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else{
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.branco));
				}
				break;
			case 6:
				tbp_Item_txtStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus6());
				tbp_Item_txtStatus.setBackgroundDrawable(drawableStatus6);

				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus6())) > corEscuraTexto){
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else{
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.branco));
				}
				break;
			case 7:
				tbp_Item_txtStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus7());
				tbp_Item_txtStatus.setBackgroundDrawable(drawableStatus7);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus7())) > corEscuraTexto){
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else{
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.branco));
				}

				break;
			case 8:
				tbp_Item_txtStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus8());
				tbp_Item_txtStatus.setBackgroundDrawable(drawableStatus8);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus8())) > corEscuraTexto){
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else{
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.branco));
				}

				break;
			case 9:
				tbp_Item_txtStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus9());
				tbp_Item_txtStatus.setBackgroundDrawable(drawableStatus9);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus9())) > corEscuraTexto){
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else{
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.branco));
				}

				break;
			case 10:
				tbp_Item_txtStatus.setText(Utilitarios.getParametros().getLegendaPedidoStatus10());
				tbp_Item_txtStatus.setBackgroundDrawable(drawableStatus10);
				if(ColorUtils.calculateLuminance(Color.parseColor(Utilitarios.getParametros().getCorLegendaPedidoStatus10())) > corEscuraTexto){
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
				}else{
					tbp_Item_txtStatus.setTextColor(context.getResources().getColor(R.color.branco));
				}

				break;
		}

		// When convertView was supplied, the same View instance is returned filled with this
		// position's data, so it may later be reused for other positions.
		return rowView;
	}

}
