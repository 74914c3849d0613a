/*
 * Binds rows of a future-sales cursor to list rows, showing company name, order total, order
 * number and date. getItem and getView both move the shared cursor to the given position, so each
 * reads its own row whatever the call order. The DATA column holds a date-time in the database
 * format and is shown as a date only.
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

import java.text.SimpleDateFormat;
import java.util.Date;

class VendasFuturasAdapter extends BaseAdapter {

    private Context context;
    private Cursor cVendas;
    private SimpleDateFormat enSDF = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat brSDF = new SimpleDateFormat("dd/MM/yyyy");

    // usada na construção da lista
    private LayoutInflater inflater;

    public VendasFuturasAdapter(Context context, Cursor cVendas, BancoDeDados banco) {
        this.cVendas = cVendas;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.cVendas.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Moves the shared cursor as a side effect. getView repositions it before its own reads,
        // so this does not disturb row drawing.
        this.cVendas.moveToPosition(position);
        // The item for a position is its order number as text.
        return this.cVendas.getString(this.cVendas.getColumnIndex("NUMERO_PEDIDO"));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = convertView;
        // A recycled row is reused, and all four text fields are overwritten below.
        if (convertView == null)
            layout = this.inflater.inflate(R.layout.frm_resgatar_venda_futura_list_item, null);

        this.cVendas.moveToPosition(position);

        TextView textRazaoSocial = (TextView) layout.findViewById(R.id.FrmResgatarVendaFutura_litItens_Item_textRazaoSocial);
        TextView textTotalPedido = (TextView) layout.findViewById(R.id.FrmResgatarVendaFutura_litItens_Item_textTotalPedido);
        TextView textNumeroPedido = (TextView) layout.findViewById(R.id.FrmResgatarVendaFutura_litItens_Item_textNumeroPedido);
        TextView textData = (TextView) layout.findViewById(R.id.FrmResgatarVendaFutura_litItens_Item_textData);

        textRazaoSocial.setText(this.cVendas.getString(this.cVendas
                .getColumnIndex("RAZAO_SOCIAL")));
        textTotalPedido.setText(Formatter.nfPreco.format(this.cVendas
                .getDouble(this.cVendas.getColumnIndex("TOTAL_PEDIDO"))));
        textNumeroPedido.setText(this.cVendas.getString(this.cVendas
                .getColumnIndex("NUMERO_PEDIDO")));

        try {
            // Parsed with the database date-time format, then formatted with brSDF, which drops
            // the time part.
            Date dataHora = Formatter.sdfDateTimeBanco.parse(this.cVendas.getString(this.cVendas.getColumnIndex("DATA")));
            String data = this.brSDF.format(dataHora);
            textData.setText(data);
        } catch (Exception e) {
            textData.setText("Erro");
        }

        @SuppressWarnings("unused")
        int[] out = new int[] { R.drawable.ic_list_status0,
                R.drawable.ic_list_status1, R.drawable.ic_list_status2,
                R.drawable.ic_list_status3, R.drawable.ic_list_status4,
                R.drawable.ic_list_status5, R.drawable.ic_list_status6,
                R.drawable.ic_list_status7, R.drawable.ic_list_status8,
                R.drawable.ic_list_status9 };

        return layout;
    }

}
