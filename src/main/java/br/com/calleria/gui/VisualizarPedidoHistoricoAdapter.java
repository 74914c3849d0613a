/*
 * Lists an order's status history from a cursor, one row per entry with the status text and its
 * date-time. Each row's status icon is hidden. A DATAHORA value that cannot be parsed is shown as
 * the current date-time rather than an error marker.
 */
package br.com.calleria.gui;

import android.app.Activity;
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

import java.util.Date;

class VisualizarPedidoHistoricoAdapter extends BaseAdapter {

	private Cursor cHistorico;
	private Activity context;
	private LayoutInflater inflater;
    private BancoDeDados banco;


    public VisualizarPedidoHistoricoAdapter(Cursor cursor, Activity context, BancoDeDados banco) {
		this.cHistorico = cursor;
		this.context = context;
        this.banco = banco;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.cHistorico.getCount();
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
		View view = convertView;
		if (convertView == null)
			view = this.inflater.inflate(R.layout.frm_visualizar_pedido_historico, null);

		// Positioned after inflation but before any column read, since every read below uses this
		// row.
		this.cHistorico.moveToPosition(position);

		ImageView imgStatus = (ImageView) view.findViewById(R.id.FrmVisualizarPedidoHistorico_imgStatus);
        imgStatus.setVisibility(View.GONE);

		TextView textCabecalhoStatus = (TextView) view.findViewById(R.id.FrmVisualizarPedidoHistorico_textCabecalhoStatus);
		TextView textCabecalhoDataHora = (TextView) view.findViewById(R.id.FrmVisualizarPedidoHistorico_textCabecalhoDataHora);

		// STATUS is shown as the raw text from the cursor, with no mapping.
		String status =	this.cHistorico.getString(this.cHistorico.getColumnIndex("STATUS"));
		Date datahora;
		try {
			datahora = Formatter.sdfDateTimeBanco.parse(this.cHistorico.getString(this.cHistorico.getColumnIndex("DATAHORA")));
		} catch (Exception e) {
			// Falling back to now makes an unparsable timestamp look like a valid, recent entry.
			datahora = new Date();
		}

		textCabecalhoStatus.setText(status);
		// Converted from the database date-time format to the display format in Formatter.
		textCabecalhoDataHora.setText(Formatter.sdfDateTimeBR.format(datahora));
		return view;
	}

}
