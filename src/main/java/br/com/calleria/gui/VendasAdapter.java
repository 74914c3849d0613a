/*
 * Binds rows of a sales cursor to list rows, showing company name, order total, order number, date
 * and a status icon. getView positions the cursor on the requested row before reading any column.
 * The stored date is converted from year-month-day to day/month/year, and STATUS picks one of ten
 * status drawables.
 */
package br.com.calleria.gui;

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

import java.text.SimpleDateFormat;
import java.util.Date;

class VendasAdapter extends BaseAdapter {

	private Context context;
	private Cursor cVendas;
	/**
	 * enSDF reads the DATA column as stored, and brSDF writes it for display.
	 */
	private SimpleDateFormat enSDF = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat brSDF = new SimpleDateFormat("dd/MM/yyyy");
	
	// usada na construção da lista
	private LayoutInflater inflater;

	public VendasAdapter(Context context, Cursor cVendas, BancoDeDados banco) {
		this.cVendas = cVendas;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// A recycled row is reused as is. Every field is rewritten below, so no value carries over
		// from the previous row.
		View layout = convertView;
		if (convertView == null)
			layout = this.inflater.inflate(
					R.layout.frm_pesquisa_vendas_list_item, null);

		this.cVendas.moveToPosition(position);

		TextView textRazaoSocial = (TextView) layout
				.findViewById(R.id.FrmPesquisaVendas_listVendas_Item_textRazaoSocial);
		TextView textTotalPedido = (TextView) layout
				.findViewById(R.id.FrmPesquisaVendas_listVendas_Item_textTotalPedido);
		TextView textNumeroPedido = (TextView) layout
				.findViewById(R.id.FrmPesquisaVendas_listVendas_Item_textNumeroPedido);
		TextView textData = (TextView) layout
				.findViewById(R.id.FrmPesquisaVendas_listVendas_Item_textData);

		ImageView imgStatus = (ImageView) layout
				.findViewById(R.id.FrmPesquisaVendas_listVendas_Item_imgStatus);

		textRazaoSocial.setText(this.cVendas.getString(this.cVendas
				.getColumnIndex("RAZAO_SOCIAL")));
		textTotalPedido.setText(Formatter.nfPreco.format(this.cVendas
				.getDouble(this.cVendas.getColumnIndex("TOTAL_PEDIDO"))));
		textNumeroPedido.setText(this.cVendas.getString(this.cVendas
				.getColumnIndex("NUMERO_PEDIDO")));

		int status = this.cVendas.getInt(this.cVendas.getColumnIndex("STATUS"));
		
		// Any failure while reading or parsing DATA, including a null or malformed value, shows
		// "Erro" instead of a date.
		try {
			Date data = this.enSDF.parse(this.cVendas.getString(this.cVendas.getColumnIndex("DATA")));
			textData.setText(this.brSDF.format(data));
		} catch (Exception e) {
			textData.setText("Erro");
		}
		
		// STATUS indexes the array directly: 0 maps to ic_list_status0 and 9 to ic_list_status9.
		// Any value outside 0 to 9 throws ArrayIndexOutOfBoundsException.
		imgStatus.setImageResource(new int[] { R.drawable.ic_list_status0,
				R.drawable.ic_list_status1, R.drawable.ic_list_status2,
				R.drawable.ic_list_status3, R.drawable.ic_list_status4,
				R.drawable.ic_list_status5, R.drawable.ic_list_status6,
				R.drawable.ic_list_status7, R.drawable.ic_list_status8,
				R.drawable.ic_list_status9 }[status]);
		
		return layout;
	}
	
}
