/*
 * Lists the items of a sale from a cursor, showing each product name and a summary line of
 * commission percent, quantity, unit price and line total. getView moves the cursor to the
 * requested row before reading, and recycled rows are fully rewritten. getItem and getItemId
 * return no data.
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

public class VisualizarVendasItensAdapter
extends BaseAdapter {
	private Cursor cItensPedido;
	private Context context;
	private String codTabelaPreco;
	private LayoutInflater inflater;
	private BancoDeDados banco;
	
	public VisualizarVendasItensAdapter(Cursor cItensPedido, Context context) {
		this.cItensPedido = cItensPedido;
		this.context = context;
		
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return this.cItensPedido.getCount();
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
			convertView = inflater.inflate(R.layout.frm_visualizar_venda_list_item, null);
		
		// Positions the shared cursor so the column reads below refer to this row.
		this.cItensPedido.moveToPosition(position);
		
		TextView textDescricao = (TextView) convertView.findViewById(R.id.FrmVisualizarVenda_listItensVenda_Item_textDescricao);
		TextView textQuantidade = (TextView) convertView.findViewById(R.id.FrmVisualizarVenda_listItensVenda_Item_textQuantidade);
		
		textDescricao.setText(this.cItensPedido.getString(this.cItensPedido.getColumnIndexOrThrow("PRODUTO")));
		
		double quantidade = this.cItensPedido.getDouble(this.cItensPedido.getColumnIndexOrThrow("QUANTIDADE"));
		double preco = this.cItensPedido.getDouble(this.cItensPedido.getColumnIndexOrThrow("PRECO"));
		double percentualComissao = this.cItensPedido.getDouble(this.cItensPedido.getColumnIndexOrThrow("PERCENTUAL_COMISSAO"));
		// Builds "(commission%) quantity x unit price"; for example, with commission 5, quantity 2
		// and price 10, the text before number formatting is "(5%) 2 x 10".
		String qtdPrecoUn = "(" + Formatter.nfQuantidade.format(percentualComissao) + "%) " + Formatter.nfQuantidade.format(quantidade) + " x " + Formatter.nfPreco.format(preco);

		// The total is computed here as price times quantity and ignores the commission, so the
		// example row ends with " = 20" before formatting.
		textQuantidade.setText(qtdPrecoUn + " = " + Formatter.nfPreco.format(preco * quantidade));
		
		return convertView;
	}
}
