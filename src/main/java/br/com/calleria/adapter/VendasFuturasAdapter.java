/*
 * Lists future sales from a cursor, showing company name, formatted total, order number and date
 * in each row. Both getView and getItem reposition the shared cursor before reading, so neither
 * relies on where the other left it. getItem yields the row's order number, which lets a click
 * handler identify the chosen sale.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.Date;

public class VendasFuturasAdapter
extends BaseAdapter {
	private Cursor cVendas;
	private Context context;
	private LayoutInflater inflater;
	private SimpleDateFormatThreadSafe enSDF = new SimpleDateFormatThreadSafe("yyyy-MM-dd"); 
	private SimpleDateFormatThreadSafe brSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
	
	public VendasFuturasAdapter(Context context, Cursor cVendas, BancoDeDados banco) {
		this.cVendas = cVendas;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return this.cVendas.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Moves the cursor before reading, so this can be called between getView calls without
		// shifting their data, since getView repositions too.
		this.cVendas.moveToPosition(position);
		
		return this.cVendas.getString(this.cVendas.getColumnIndexOrThrow("NUMERO_PEDIDO"));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.frm_resgatar_venda_futura_list_item, null);
		
		// Recycled rows get every field rewritten after the cursor is placed on the requested row.
		this.cVendas.moveToPosition(position);
		
		TextView textRazaoSocial = (TextView) convertView.findViewById(R.id.FrmResgatarVendaFutura_litItens_Item_textRazaoSocial);
		TextView textTotalPedido = (TextView) convertView.findViewById(R.id.FrmResgatarVendaFutura_litItens_Item_textTotalPedido);
		TextView textNumeroPedido = (TextView) convertView.findViewById(R.id.FrmResgatarVendaFutura_litItens_Item_textNumeroPedido);
		TextView textData = (TextView) convertView.findViewById(R.id.FrmResgatarVendaFutura_litItens_Item_textData);
		
		textRazaoSocial.setText(this.cVendas.getString(this.cVendas.getColumnIndexOrThrow("RAZAO_SOCIAL")));
		textTotalPedido.setText(Formatter.nfPreco.format(this.cVendas.getDouble(this.cVendas.getColumnIndexOrThrow("TOTAL_PEDIDO"))));
		textNumeroPedido.setText(this.cVendas.getString(this.cVendas.getColumnIndexOrThrow("NUMERO_PEDIDO")));
		
		try {
			String data = this.cVendas.getString(this.cVendas.getColumnIndexOrThrow("DATA"));
			// DATA is parsed with the shared database date-time format from Formatter and then
			// shown as dd/MM/yyyy; any failure shows "Erro".
			Date dataResultado = Formatter.sdfDateTimeBanco.parse(data);
			textData.setText(brSDF.format(dataResultado));
		}
		catch (Exception e) {
			textData.setText("Erro");
		}
		
		return convertView;
	}
}
