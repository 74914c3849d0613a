/*
 * Renders an order's history entries from a cursor, with each row showing the status text, an
 * optional sub-description and a converted date-time. getView positions the cursor on the
 * requested row before reading, and recycled rows are fully rewritten. getItem and getItemId
 * return no data.
 */
package br.com.calleria.adapter;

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

public class VisualizarPedidoHistoricoAdapter
extends BaseAdapter {
	private Cursor cHistorico;
	private Activity context;
	private LayoutInflater inflater;
	private BancoDeDados banco;
	
	public VisualizarPedidoHistoricoAdapter(Cursor cHistorico, Activity context, BancoDeDados banco) {
		this.cHistorico = cHistorico;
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
		if (convertView == null)
			convertView = inflater.inflate(R.layout.frm_visualizar_pedido_historico, null);
		
		// The single cursor serves every row, so this positioning must come before any column
		// read.
		this.cHistorico.moveToPosition(position);
		
		ImageView imgStatus = (ImageView) convertView.findViewById(R.id.FrmVisualizarPedidoHistorico_imgStatus);
		TextView textStatus = (TextView) convertView.findViewById(R.id.FrmVisualizarPedidoHistorico_textCabecalhoStatus);
		TextView textSubDescricao = (TextView) convertView.findViewById(R.id.FrmVisualizarPedidoHistorico_textSubDescricao);
		TextView textDataHora = (TextView) convertView.findViewById(R.id.FrmVisualizarPedidoHistorico_textCabecalhoDataHora);
		
		String status = this.cHistorico.getString(this.cHistorico.getColumnIndexOrThrow("STATUS"));
		String subDescricao = this.cHistorico.getString(this.cHistorico.getColumnIndexOrThrow("SUBDESCRICAO"));
		// An empty sub-description hides its field so the row collapses; a null SUBDESCRICAO value
		// would throw at length().
		textSubDescricao.setVisibility(subDescricao.length() > 0 ? View.VISIBLE : View.GONE);
		textSubDescricao.setText(subDescricao);
		textStatus.setText(status);
		
		// DATAHORA is passed through Formatter.convertDateTime as stored, and the result is shown
		// as given.
		textDataHora.setText(Formatter.convertDateTime(this.cHistorico.getString(this.cHistorico.getColumnIndexOrThrow("DATAHORA"))));
		
		return convertView;
	}
}
