/*
 * Shows one sale per row from a cursor, with company name, formatted total, order number, date and
 * a status icon. Each getView call moves the shared cursor to the requested row before reading
 * named columns, so reads always follow the positioning step. getItem and getItemId carry no data.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.Date;

public class VendasAdapter
extends BaseAdapter {
	/**
	 * The cursor is owned by the caller; the adapter only moves it and reads from it, and its row
	 * count is the list size.
	 */
	private Cursor cVendas;
	private Context context;
	private LayoutInflater inflater;
	private SimpleDateFormatThreadSafe enSDF = new SimpleDateFormatThreadSafe("yyyy-MM-dd"); 
	private SimpleDateFormatThreadSafe brSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
	
	public VendasAdapter(Context context, Cursor cVendas, BancoDeDados banco) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so every field below is rewritten on each call to avoid
		// showing a previous sale's values.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.frm_pesquisa_vendas_list_item, null);
		
		// Must come before the column reads, since the same cursor serves every row.
		this.cVendas.moveToPosition(position);
		
		TextView textRazaoSocial = (TextView) convertView.findViewById(R.id.FrmPesquisaVendas_listVendas_Item_textRazaoSocial);
		TextView textTotalPedido = (TextView) convertView.findViewById(R.id.FrmPesquisaVendas_listVendas_Item_textTotalPedido);
		TextView textNumeroPedido = (TextView) convertView.findViewById(R.id.FrmPesquisaVendas_listVendas_Item_textNumeroPedido);
		TextView textData = (TextView) convertView.findViewById(R.id.FrmPesquisaVendas_listVendas_Item_textData);
		ImageView imgStatus = (ImageView) convertView.findViewById(R.id.FrmPesquisaVendas_listVendas_Item_imgStatus);
		
		textRazaoSocial.setText(this.cVendas.getString(this.cVendas.getColumnIndexOrThrow("RAZAO_SOCIAL")));
		textTotalPedido.setText(Formatter.nfPreco.format(this.cVendas.getDouble(this.cVendas.getColumnIndexOrThrow("TOTAL_PEDIDO"))));
		textNumeroPedido.setText(this.cVendas.getString(this.cVendas.getColumnIndexOrThrow("NUMERO_PEDIDO")));
		
		int status = this.cVendas.getInt(this.cVendas.getColumnIndexOrThrow("STATUS"));
		Date dataEn = null;
		
		try {
			// DATA is read in yyyy-MM-dd and shown as dd/MM/yyyy; if parsing fails, the row shows
			// "Erro" instead of a date.
			dataEn = enSDF.parse(this.cVendas.getString(this.cVendas.getColumnIndexOrThrow("DATA")));
			textData.setText(brSDF.format(dataEn));
		}
		catch (Exception e) {
			textData.setText("Erro");
		}
		
		// STATUS indexes this ten-icon table directly, so it must be between 0 and 9; any other
		// value throws ArrayIndexOutOfBoundsException.
		int[] iconeStatus = new int[] {	R.drawable.ic_list_status0,
										R.drawable.ic_list_status1,
										R.drawable.ic_list_status2,
										R.drawable.ic_list_status3,
										R.drawable.ic_list_status4,
										R.drawable.ic_list_status5,
										R.drawable.ic_list_status6,
										R.drawable.ic_list_status7,
										R.drawable.ic_list_status8,
										R.drawable.ic_list_status9 };
		imgStatus.setImageResource(iconeStatus[status]);
		
		return convertView;
	}
}
