/*
 * Renders each record of a caller-owned item cursor as a list row with its date, quantity and
 * price, using the same row layout and view ids as the positivation list. getView moves the cursor
 * to the position and inflates a new row on every call. getItem and getItemId return null and 0.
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
import br.com.calleria.util.Formatter;

import java.text.SimpleDateFormat;
import java.util.Date;

class ProdutosVendaClienteAdapter extends BaseAdapter {

    Context context;
    Cursor cItens;
    /**
     * The display pattern drops the time, so only the day is shown even though DATA is parsed with
     * hours and minutes.
     */
    SimpleDateFormat ptSDF = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat enSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ProdutosVendaClienteAdapter(Context context, Cursor cItens){
        this.context=context;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        cItens.moveToPosition(position);

        View vi;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi = inflater.inflate(R.layout.frm_pedido_lista_positivacao_cliente, null);

        TextView textData = (TextView)vi.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textDataHora);
        String dataHoraEn = cItens.getString(cItens.getColumnIndex("DATA"));

        String data;
        try{
            // DATA must include the HH:mm part to parse; a date-only value, null or any other
            // mismatch goes to the catch and shows today's date.
            data = ptSDF.format(enSDF.parse(dataHoraEn));
        }
        catch(Exception e){
            data = ptSDF.format(new Date());
        }

        textData.setText(data);

        TextView textQuantidade = (TextView)vi.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textQuantidade);
        textQuantidade.setText(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndex("QUANTIDADE"))));

        TextView textPreco = (TextView)vi.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textPreco);
        textPreco.setText(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndex("PRECO"))));

        return vi;
    }

}
