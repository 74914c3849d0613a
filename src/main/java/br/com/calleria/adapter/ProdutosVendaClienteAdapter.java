/*
 * Shows a client's purchase history rows from a cursor, one line per row with date, quantity and
 * price. getView moves the cursor to the position, inflates a fresh row layout each time and
 * ignores convertView. It reformats the stored date text from "yyyy-MM-dd HH:mm" to "dd/MM/yyyy".
 */
package br.com.calleria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;

import java.util.Date;

public class ProdutosVendaClienteAdapter extends BaseAdapter {

    SimpleDateFormatThreadSafe ptSDF = new SimpleDateFormatThreadSafe("dd/MM/yyyy");
    /**
     * Parser for the DATA column as stored; its output is reformatted by ptSDF for display.
     */
    SimpleDateFormatThreadSafe enSDF = new SimpleDateFormatThreadSafe("yyyy-MM-dd HH:mm");
    Context context;
    Cursor cItens;

    //Define o construtor do adapter
    public ProdutosVendaClienteAdapter(Context context, Cursor cItens) {
        this.context = context;
        this.cItens = cItens;
    }

    @Override
    public int getCount() {
        return cItens.getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        cItens.moveToPosition(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on each call, so scrolling creates views instead of reusing
        // convertView.
        @SuppressLint("ViewHolder") View view = inflater.inflate(R.layout.frm_pedido_lista_positivacao_cliente, null);


        TextView tDataHora = view.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textDataHora);
        String data = cItens.getString(cItens.getColumnIndexOrThrow("DATA"));
        String sData;
        try {
            // The stored text is parsed with enSDF and rewritten with ptSDF. If DATA is null or in
            // another format, the row shows today's date instead.
            sData = ptSDF.format(enSDF.parse(data));
        } catch (Exception e) {
            sData = ptSDF.format(new Date());
        }
        tDataHora.setText(sData);

        TextView tQuantidade = view.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textQuantidade);
        tQuantidade.setText(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndexOrThrow("QUANTIDADE"))));

        TextView tPreco = view.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textPreco);
        tPreco.setText(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndexOrThrow("PRECO"))));

        return view;
    }
}
