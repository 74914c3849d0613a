/*
 * Shows returns grouped by client in an expandable list, from a LinkedHashMap whose keys head the
 * groups and whose lists give the child rows. Group positions index into the map's key order,
 * which is insertion order. Each header shows the key as the company name and the client code
 * taken from the group's first entry. Each child row shows the return's date in dd/MM/yyyy and its
 * order number.
 */
package br.com.calleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.dto.DevolucaoBase;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.LinkedHashMap;
import java.util.List;

public class DevolucaoClienteAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Every position lookup copies the key set into a new array and indexes it, so each access
	 * costs time proportional to the number of groups. A position beyond the group count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private LinkedHashMap<String, List<DevolucaoBase>> itens;
	private SimpleDateFormatThreadSafe brSDF;
	
	private LayoutInflater inflator;
	
	public DevolucaoClienteAdapter(Context context, LinkedHashMap<String, List<DevolucaoBase>> itens){
		// The formatter is built once and reused for every child row.
		brSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
		this.itens = itens;
		inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public DevolucaoBase getChild(int groupPosition, int childPosition) {
		String key = itens.keySet().toArray(new String[itens.size()])[groupPosition];
		return itens.get(key).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View taxa, ViewGroup parent) {
		// A null view means there is nothing to recycle; otherwise the passed view is reused and
		// its two texts are overwritten.
		if(taxa == null){
			taxa = inflator.inflate(R.layout.frm_devolucao_pesquisa_list_cliente_item, null);
		}
		DevolucaoBase devolucao = getChild(groupPosition, childPosition);
		
		TextView tvData = (TextView) taxa.findViewById(R.id.FrmDevolucaoPesquisa_listCliente_textData);
		TextView tvNumeroPedido = (TextView) taxa.findViewById(R.id.FrmDevolucaoPesquisa_listCliente_textNumeroPedido);
		
		tvData.setText(brSDF.format(devolucao.getData()));
		tvNumeroPedido.setText(devolucao.getNumeroPedido());
		
		return taxa;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String key = itens.keySet().toArray(new String[itens.size()])[groupPosition];
		return itens.get(key).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return itens.keySet().toArray(new String[itens.size()])[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return itens.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View taxa, ViewGroup parent) {
		if(taxa == null){
			taxa = inflator.inflate(R.layout.frm_devolucao_pesquisa_list_cliente_cabecalho, null);
		}
		
		final TextView tvCodigoCliente = (TextView) taxa.findViewById(R.id.FrmDevolucaoPesquisa_listCliente_cabecalho_textCodigo);
		TextView tvRazaoSocial = (TextView) taxa.findViewById(R.id.FrmDevolucaoPesquisa_listCliente_cabecalho_textRazaoSocial);
		
		String key = itens.keySet().toArray(new String[itens.size()])[groupPosition];
		tvRazaoSocial.setText(key);
		
		// The client code comes from child 0, so every group's list must hold at least one entry
		// or this header lookup fails.
		String codCliente = getChild(groupPosition, 0).getCodCliente();
		tvCodigoCliente.setText(codCliente);
		
		return taxa;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
