/*
 * Feeds a ListView from a cursor of bonus rows, reusing the order-search row layout. getView moves
 * the shared cursor to the row's position, reads each column by name, hides the order-only lines
 * and fills the rest, then colours the status label from the parameters' legend colours. getItem
 * moves the same cursor, so it and getView both depend on no other code moving it between calls.
 * The adapter holds the cursor but never closes it, and getCount returns 0 while the cursor is
 * null.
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
import br.com.calleria.bo.Parametros;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

/**
 * Rows of the bonus search (FrmPesquisaBonificacoes). The cursor comes from Bonificacao.getTodas
 * or getPorPeriodo: TB_BONIFICACOES columns plus TOTAL_PEDIDO (sum of the items). The row layout
 * is the one of the order search. Taps are handled by the list's OnItemClickListener.
 */
public class BonificacaoesAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared by getItem and getView. Every read first moves it to the wanted position, so after a
	 * call it sits on the last row asked for.
	 */
	private Cursor cBonificacao;
	private LayoutInflater inflater;

	public BonificacaoesAdapter(Context context, Cursor cBonificacao) {
		this.context = context;
		this.cBonificacao = cBonificacao;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null cursor yields zero rows, so the list never asks getItem or getView for a
		// position.
		return cBonificacao == null ? 0 : cBonificacao.getCount();
	}

	/**
	 * The bonus number of the row.
	 */
	@Override
	public Object getItem(int position) {
		cBonificacao.moveToPosition(position);
		return cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("NUMERO_BONIFICACAO"));
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids describe places in the current cursor, not
		// bonuses.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			// Inflated without a parent, so the root's layout parameters from the XML are not
			// applied. Recycled rows skip this step and are refilled below.
			item = inflater.inflate(R.layout.frm_pesquisa_pedidos_list_pedidos_item, null);
		}

		// This must come before the column reads below, since getItem may have left the shared
		// cursor on another row.
		cBonificacao.moveToPosition(position);

		TextView textTitulo = (TextView) item.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textTitulo);
		TextView textRazaoSocial = (TextView) item.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textRazaoSocial);
		TextView textData = (TextView) item.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textData);
		TextView textTotal = (TextView) item.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textTotalPedido);
		TextView textStatus = (TextView) item.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textStatusPedido);
		TextView textEnviar = (TextView) item.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textEnviar);
		TextView textRetorno = (TextView) item.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textRetorno);

		// Lines of the order row that a bonus does not have.
		item.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textSubTitulo).setVisibility(View.GONE);
		item.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textDescricao).setVisibility(View.GONE);
		item.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textDetalhes).setVisibility(View.GONE);
		item.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textTroca).setVisibility(View.GONE);
		item.findViewById(R.id.FrmPesquisaPedidos_listPedidos_Item_textBloqueado).setVisibility(View.GONE);

		// Columns are looked up by name on every bind. A missing column throws
		// IllegalArgumentException from getColumnIndexOrThrow.
		String numero = cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("NUMERO_BONIFICACAO"));
		String codCliente = cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("CODCLIENTE"));
		String razaoSocial = cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("RAZAO_SOCIAL"));
		String dataHora = cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("DATAHORA"));
		// TOTAL_PEDIDO is NULL for a bonus without items; getDouble reads it as 0.
		double total = cBonificacao.getDouble(cBonificacao.getColumnIndexOrThrow("TOTAL_PEDIDO"));
		int status = cBonificacao.getInt(cBonificacao.getColumnIndexOrThrow("STATUS"));
		int enviar = cBonificacao.getInt(cBonificacao.getColumnIndexOrThrow("ENVIAR"));
		String retorno = cBonificacao.getString(cBonificacao.getColumnIndexOrThrow("OBSERVACOES_RETORNO"));

		textTitulo.setText("Bonificação nº " + numero);
		textRazaoSocial.setText(codCliente + " - " + razaoSocial);
		// DATAHORA is parsed with the database pattern and shown in the Brazilian pattern. If
		// parsing fails, or the value is null, the stored text is shown as it is.
		try {
			textData.setText(Formatter.sdfDateTimeBR2.format(Formatter.sdfDateTimeBanco.parse(dataHora)));
		} catch (Exception e) {
			textData.setText(dataHora);
		}
		textTotal.setText(Formatter.nfPreco.format(total));

		// Only ENVIAR exactly 1 shows the pending-send marker. Any other value hides it, including
		// NULL, which getInt reads as 0.
		textEnviar.setVisibility(enviar == 1 ? View.VISIBLE : View.GONE);

		// Remarks made only of spaces count as none, and remarks that are shown are trimmed.
		if (retorno != null && retorno.trim().length() > 0) {
			textRetorno.setVisibility(View.VISIBLE);
			textRetorno.setText(retorno.trim());
		} else {
			textRetorno.setVisibility(View.GONE);
		}

		// The legend text and the colour both come from the same status number. A status outside 0
		// to 10 still gets its legend text, but the colour block below is skipped.
		Parametros parametros = Utilitarios.getParametros();
		textStatus.setText(parametros.getLegendaPedidoStatus(status));
		String cor = corStatus(parametros, status);
		if (cor != null) {
			// mutate() gives this row its own drawable state, so the colour filter does not spread
			// to other views that use the same resource.
			Drawable fundo = context.getResources().getDrawable(R.drawable.shape_list_status0).mutate();
			fundo.setColorFilter(Color.parseColor(cor), PorterDuff.Mode.SRC_IN);
			textStatus.setBackgroundDrawable(fundo);
			// The threshold is read from a string resource on every bind. A colour lighter than
			// the threshold gets the dark text colour and any other gets white; for example, a
			// luminance of 0.9 above the threshold picks the dark text.
			double luminosidade = Double.parseDouble(context.getResources().getString(R.string.luminosidadeTrocarCorStatusPedido));
			if (ColorUtils.calculateLuminance(Color.parseColor(cor)) > luminosidade) {
				textStatus.setTextColor(context.getResources().getColor(R.color.frmPesquisaRapida_CorEscuraTextStatusPedido));
			} else {
				textStatus.setTextColor(context.getResources().getColor(R.color.branco));
			}
		}

		return item;
	}

	/**
	 * The legend colour of the status, as the order search uses it; null outside 0 to 10.
	 */
	private String corStatus(Parametros parametros, int status) {
		switch (status) {
			case 0: return parametros.getCorLegendaPedidoStatus0();
			case 1: return parametros.getCorLegendaPedidoStatus1();
			case 2: return parametros.getCorLegendaPedidoStatus2();
			case 3: return parametros.getCorLegendaPedidoStatus3();
			case 4: return parametros.getCorLegendaPedidoStatus4();
			case 5: return parametros.getCorLegendaPedidoStatus5();
			case 6: return parametros.getCorLegendaPedidoStatus6();
			case 7: return parametros.getCorLegendaPedidoStatus7();
			case 8: return parametros.getCorLegendaPedidoStatus8();
			case 9: return parametros.getCorLegendaPedidoStatus9();
			case 10: return parametros.getCorLegendaPedidoStatus10();
		}
		return null;
	}
}
