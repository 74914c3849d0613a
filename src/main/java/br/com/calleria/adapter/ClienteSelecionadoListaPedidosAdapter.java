/*
 * Lists a client's orders from a cursor fixed at construction, showing order number, entry date
 * and time, and total for each row. Tapping a row prints the order when imprimirCompartilhar is 0
 * or shares it when it is 1, then closes the dialog set through setAlert. setAlert must therefore
 * be called before the user can tap a row.
 */
package br.com.calleria.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.CompartilhamentoUtils;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ProgressBarCreator;
import br.com.calleria.util.Utilitarios;

import java.text.ParseException;
import java.util.Date;

public class ClienteSelecionadoListaPedidosAdapter extends BaseAdapter {

    private Cursor c;
    private LayoutInflater inflator;
    private BancoDeDados banco;
    /**
     * 0 prints, 1 shares; any other value makes a tap do nothing.
     */
    private int imprimirCompartilhar;
    private Activity context;
    private AlertDialog alert;

    public void setAlert(AlertDialog alert) {
        this.alert = alert;
    }

    public ClienteSelecionadoListaPedidosAdapter(Cursor c, Activity context, int imprimirCompartilhar, BancoDeDados banco) {
        this.c = c;
        this.inflator = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.imprimirCompartilhar = imprimirCompartilhar;
        this.banco = banco;
        this.context = context;
    }

    public int getCount() {
        return c.getCount();
    }

    public Object getItem(int position) {
        c.moveToPosition(position);
        return c.getString(c.getColumnIndexOrThrow("NUMERO_PEDIDO"));
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {

        // The cursor is positioned before any column is read, since all reads below use its
        // current row.
        c.moveToPosition(position);

        if (view == null) {
            view = inflator.inflate(R.layout.frm_cliente_selecionado_list_imprimir_compartilhar, null);
        }

        Date dataDigitacaoPedido;

        try {
            dataDigitacaoPedido = Formatter.sdfDateTimeBanco.parse(c.getString(c.getColumnIndexOrThrow("DATAHORA")));
        } catch (ParseException e) {
            // Only ParseException is caught; an unparsable entry time falls back to the current
            // time.
            dataDigitacaoPedido = new Date();
        }

        // final so the click listener can capture the number of this row.
        final String numeroPedido = c.getString(c.getColumnIndexOrThrow("NUMERO_PEDIDO"));
        String formatado = String.format("Nº %s", numeroPedido);

        // Treats the first ten characters of the formatted value as the date and characters 10 to
        // 15 as the time; trim removes the separator space.
        String data = Formatter.sdfDateTimeBR.format(dataDigitacaoPedido).substring(0, 10);
        String hora = Formatter.sdfDateTimeBR.format(dataDigitacaoPedido).substring(10, 16);

        double totalPedido = c.getDouble(c.getColumnIndexOrThrow("TOTAL_PEDIDO"));

        LinearLayout ll = (LinearLayout) view.findViewById(
                R.id.FrmClienteSelecionadoCompartilharImprimir_listImprimirCompartilhar_Item_llytContainer);

        TextView textNumeroPedido = (TextView) view.findViewById(
                R.id.FrmClienteSelecionadoCompartilharImprimir_listImprimirCompartilhar_Item_textNumeroPedido);
        TextView textData = (TextView) view.findViewById(
                R.id.FrmClienteSelecionadoCompartilharImprimir_listImprimirCompartilhar_Item_textData);

        textNumeroPedido.setText(formatado);

        textData.setText(String.format("Digitado em %s as %s totalizando R$ %s", data.trim(), hora.trim(), Formatter.nfMonetario.format(totalPedido)));

        // A new listener is set on every bind, so a recycled row acts on its current order, not
        // the one it showed before.
        ll.setOnClickListener(new LinearLayout.OnClickListener() {
            public void onClick(View view) {
                if (imprimirCompartilhar == 0) {
                    // Loads the full order from TB_PEDIDOS by number before the dialog closes.
                    Pedidos pedidos = Pedidos.getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");

                    try {
                     // Any failure while closing the dialog is ignored so printing still goes
                     // ahead.
                     alert.dismiss();
                    } catch (Exception ex){}

                    ProgressDialog progressDialog = ProgressBarCreator.getProgressDialogTransparente(context);
                    progressDialog.show();
                    // The Handler is created on the thread running onClick, and the progress
                    // dialog shown above goes along with the order.
                    Utilitarios.imprimirPedido(new Handler(), pedidos, context, banco, false, progressDialog);

                } else if (imprimirCompartilhar == 1) {

                    CompartilhamentoUtils.compartilharPedido(banco, context, numeroPedido);
                    // Closes the dialog after sharing; unlike the print branch this call is not
                    // guarded.
                    alert.dismiss();
                }
            }
        });

        return view;
    }
}
