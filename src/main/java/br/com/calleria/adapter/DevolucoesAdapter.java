/*
 * Binds a list of DevolucaoBase records to list rows, showing each record's date, order number and
 * reason. The constructor keeps the caller's list and a layout inflater, and getView fills a
 * recycled or newly inflated row from the entry at the given position.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.dto.DevolucaoBase;

import java.text.SimpleDateFormat;
import java.util.List;

public class DevolucoesAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DevolucaoBase> lista;
	/**
	 * Formats dates as two-digit day, two-digit month and four-digit year, separated by slashes.
	 */
	private SimpleDateFormat sdfBr = new SimpleDateFormat("dd/MM/yyyy");

	public DevolucoesAdapter(Context context, List<DevolucaoBase> lista) {
		this.lista = lista;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return lista.size();
	}

	public Object getItem(int position) {
		return lista.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A row is inflated only when no recycled view is passed in, so a reused row keeps its layout
	 * and only gets new text.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frm_cliente_devolucoes_list_item, null);
		}

		final TextView textData = (TextView) convertView.findViewById(R.id.FrmClienteDevolucoes_list_Item_textData);
		TextView textMotivo = (TextView) convertView.findViewById(R.id.FrmClienteDevolucoes_list_Item_textMotivo);
		TextView textNumeroPedido = (TextView) convertView
				.findViewById(R.id.FrmClienteDevolucoes_list_Item_textNumeroPedido);

		// Any failure while formatting, such as a null date, shows "Indisponível" instead of
		// breaking the row.
		try {
			textData.setText(sdfBr.format(lista.get(position).getData()));
		} catch (Exception e) {
			textData.setText("Indisponível");
		}
		textNumeroPedido.setText(lista.get(position).getNumeroPedido());
		textMotivo.setText(lista.get(position).getMotivo());

		return convertView;
	}

}
