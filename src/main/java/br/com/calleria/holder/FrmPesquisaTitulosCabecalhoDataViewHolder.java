/*
 * Holds the views of a date header row in the titles search list; it mirrors the client header
 * holder but has no client-code field, binding six views once per row.
 */
package br.com.calleria.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calleria.R;

public class FrmPesquisaTitulosCabecalhoDataViewHolder {
    public TextView tvClienteData;
    public TextView tvQtd;
    public TextView tvTotalNaoVencido;
    public TextView tvTotalVencido;
    public ImageView indicador;
    public RelativeLayout llyt;

    public FrmPesquisaTitulosCabecalhoDataViewHolder(View view) {
        // The field keeps the name tvClienteData shared with the client header, but here it binds
        // the id ending in textCliente under the Data prefix.
        tvClienteData = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Data_textCliente);
        tvQtd = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Data_textQuantidade);
        tvTotalNaoVencido = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Data_textTotalNaoVencido);
        tvTotalVencido = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Data_textTotalVencido);
        indicador = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Data_indicador);
        llyt = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Cabecalho_Data_llyt);
    }
}
