/*
 * Binds each DevolucaoItemBase in the given list to one inflated row showing its description, its
 * quantity formatted with Formatter.nfQuantidade, and its product code. The list is kept by
 * reference and read on every getCount and getView call, so changes made to it appear once the
 * adapter is told to refresh.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.dto.DevolucaoItemBase;
import br.com.calleria.util.Formatter;

import java.util.List;

/**
 * List adapter for DevolucaoItemBase rows, showing description, formatted quantity and product
 * code.
 */
public class ItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Must not be null, because getCount calls size on it directly.
	 */
	private List<DevolucaoItemBase> lista;

	public ItemAdapter(Context context, List<DevolucaoItemBase> lista) {
		this.lista = lista;
		// The inflater is fetched once here and reused for every new row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return lista.size();
	}
	public Object getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException.
		return lista.get(position);
	}
	/**
	 * All rows report id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are reused. All three texts are overwritten on each call, so no stale
		// values remain.
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.frm_devolucao_detalhes_list_item, null);
		}
		TextView textDescricao = (TextView) view.findViewById(R.id.FrmDevolucaoDetalhes_list_Item_textDescricao);
		TextView textQuantidade = (TextView) view.findViewById(R.id.FrmDevolucaoDetalhes_list_Item_textQuantidade);
		TextView textCodigo = (TextView) view.findViewById(R.id.FrmDevolucaoDetalhes_list_Item_textCodigo);
		textDescricao.setText(lista.get(position).getDescricao());
		textQuantidade.setText(Formatter.nfQuantidade.format(lista.get(position).getQuantidade()));
		textCodigo.setText(lista.get(position).getCodProduto());
		return view;
	}
}
