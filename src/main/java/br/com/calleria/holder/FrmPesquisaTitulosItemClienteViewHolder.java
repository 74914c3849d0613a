/*
 * Holds the views of one title row listed under a client header: title code, issue date, a
 * subtitle text, total, due date, overdue and not-yet-due texts, a settlement text, the row layout
 * and an outer container. The constructor binds all ten once, against the row view it is given.
 */
package br.com.calleria.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calleria.R;

public class FrmPesquisaTitulosItemClienteViewHolder {
    public TextView textCodigoTitulo;
    public TextView textDataEmissao;
    public TextView textFormaPag;
    public TextView textTotal;
    public TextView textDataVencimento;
    public TextView textVencido;
    public TextView textNaoVencido;
    public TextView textTituloBaixado;
    public RelativeLayout llyt;
    public LinearLayout container;

    public FrmPesquisaTitulosItemClienteViewHolder(View view) {
        textCodigoTitulo    = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textCodigoTitulo);
        textDataEmissao     = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textDataEmissao);
        // Field and id names differ here: textFormaPag takes the view whose id ends in
        // textSubTitulo, so renaming either side must keep this pairing.
        textFormaPag        = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textSubTitulo);
        textTotal           = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textTotal);
        textDataVencimento  = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textDataVencimento);
        textVencido         = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textVencido);
        textNaoVencido      = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textNaoVencido);
        // Likewise textTituloBaixado binds the id ending in textTipoBaixa.
        textTituloBaixado   = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_textTipoBaixa);
        llyt                = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_llyt);
        container           = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Cliente_Container);
    }
}
