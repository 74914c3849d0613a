/*
 * Holds the views of a client header row in the titles search list: a client text, a count, two
 * totals, a client code, an indicator image and the row layout, each looked up once in the
 * constructor.
 */
package br.com.calleria.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calleria.R;

/**
 * A plain class rather than a RecyclerView.ViewHolder, so it keeps no reference to the row view
 * itself; whoever creates it must keep the row paired with its holder.
 */
public class FrmPesquisaTitulosCabecalhoClienteViewHolder {
    public TextView tvClienteData;
    public TextView tvQtd;
    public TextView tvTotalNaoVencido;
    public TextView tvTotalVencido;
    public TextView tvCodCliente;
    public ImageView indicador;
    public RelativeLayout llyt;

    public FrmPesquisaTitulosCabecalhoClienteViewHolder(View view) {
        tvClienteData = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Cliente_textCliente);
        tvQtd = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Cliente_textQuantidade);
        tvTotalNaoVencido = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Cliente_textTotalNaoVencido);
        tvTotalVencido = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Cliente_textTotalVencido);
        tvCodCliente = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Cliente_textCodigoCliente);
        indicador = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Cliente_indicador);
        llyt = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Cliente_llyt);
    }
}
