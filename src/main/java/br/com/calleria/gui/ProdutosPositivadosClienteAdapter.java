/*
 * Renders each record of a caller-owned item cursor as a list row with a timestamp, the ordered
 * quantity and the sale price. getView moves the cursor to the position and inflates a new row on
 * every call, without reusing convertView. getItem and getItemId return null and 0.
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

class ProdutosPositivadosClienteAdapter extends BaseAdapter {

    Context context;
    Cursor cItens;
    /**
     * DATAHORA is read with enSDF and rewritten with ptSDF, so the display keeps both hours and
     * minutes.
     */
    SimpleDateFormat ptSDF = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    SimpleDateFormat enSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ProdutosPositivadosClienteAdapter(Context context,Cursor cItens){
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

            TextView textDataHora = (TextView)vi.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textDataHora);
                String dataHoraEn = cItens.getString(cItens.getColumnIndex("DATAHORA"));

                String data;
                try{
                    // Any failure, such as a null DATAHORA or text that does not match yyyy-MM-dd
                    // HH:mm, is caught and the current date and time are shown instead.
                    data = ptSDF.format(enSDF.parse(dataHoraEn));
                }
                catch(Exception e){
                    data = ptSDF.format(new Date());
                }

            textDataHora.setText(data);

            TextView textQuantidade = (TextView)vi.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textQuantidade);
            // Quantity and price use the shared Formatter number formats, so their display rules
            // are set there.
            textQuantidade.setText(Formatter.nfQuantidade.format(cItens.getDouble(cItens.getColumnIndex("QUANTIDADE_PEDIDO"))));

            TextView textPreco = (TextView)vi.findViewById(R.id.FrmPedido_tbllPositivacaoCliente_Item_textPreco);
            textPreco.setText(Formatter.nfPreco.format(cItens.getDouble(cItens.getColumnIndex("PRECO_VENDA"))));

        return vi;
    }

}
