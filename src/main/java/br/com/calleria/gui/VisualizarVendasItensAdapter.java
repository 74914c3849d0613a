/*
 * Renders each row of a sales item cursor as a description plus a line with commission percentage,
 * quantity, unit price and line total. getView positions the cursor on the requested row before
 * reading it.
 */
package br.com.calleria.gui;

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

class VisualizarVendasItensAdapter extends BaseAdapter {
    /**
     * Shared cursor; getView repositions it on every call.
     */
    private Cursor cItensPedido;
    private Context context;
    private String codTabelaPreco;
    private BancoDeDados banco;
    private LayoutInflater inflater;

    public VisualizarVendasItensAdapter(Cursor cItensPedido, Context context) {
        super();
        this.cItensPedido = cItensPedido;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cItensPedido.getCount();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows are read only from the cursor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.frm_visualizar_venda_list_item, null);
        } else {
            view = convertView;
        }

        // Must precede the reads below, or they would return the row drawn last.
        cItensPedido.moveToPosition(position);

        TextView textDescricao = (TextView) view.findViewById(R.id.FrmVisualizarVenda_listItensVenda_Item_textDescricao);
        TextView textQuantidade = (TextView) view.findViewById(R.id.FrmVisualizarVenda_listItensVenda_Item_textQuantidade);

        textDescricao.setText(cItensPedido.getString(cItensPedido.getColumnIndex("PRODUTO")));
        double quantidade = cItensPedido.getDouble(cItensPedido.getColumnIndex("QUANTIDADE"));
        double preco = cItensPedido.getDouble(cItensPedido.getColumnIndex("PRECO"));
        double percentualComissao = cItensPedido.getDouble(cItensPedido.getColumnIndex("PERCENTUAL_COMISSAO"));

        String strPreco = "";

        // Commission uses the quantity formatter; commission 5, quantity 2 and price 10 give (5%)
        // 2 x 10 = 20, with number styles set by Formatter.
        strPreco = "(" + Formatter.nfQuantidade.format(percentualComissao) + "%) " + Formatter.nfQuantidade.format(quantidade) + " x "
                + Formatter.nfPreco.format(preco);


        strPreco += " = " + Formatter.nfPreco.format(preco * quantidade);

        textQuantidade.setText(strPreco);

        return view;
    }
}
