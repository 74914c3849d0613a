/*
 * Holds the views of one title row listed under a date header; unlike the client-grouped row it
 * has a company-name text and a title-code text but no subtitle or due-date field. Nine views are
 * bound once in the constructor.
 */
package br.com.calleria.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calleria.R;

public class FrmPesquisaTitulosItemDataViewHolder {
    public TextView tvRazaoSocial;
    public TextView tvDataEmissao;
    public TextView tvTotal;
    public TextView tvCodTitulo;
    public TextView textVencido;
    public TextView textNaoVencido;
    public TextView textTituloBaixado;
    public RelativeLayout llyt;
    public LinearLayout container;

    public FrmPesquisaTitulosItemDataViewHolder(View view) {
        // tvRazaoSocial binds the id ending in textRazaoSocialCodCliente; there is no separate
        // client-code field in this holder.
        tvRazaoSocial   = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_textRazaoSocialCodCliente);
        tvDataEmissao   = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_textDataEmissao);
        tvTotal         = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_textTotal);
        tvCodTitulo     = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_codTitulo);
        textVencido     = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_textVencido);
        textNaoVencido  = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_textNaoVencido);
        // textTituloBaixado binds the id ending in textTipoBaixa, matching the client-grouped row.
        textTituloBaixado = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_textTipoBaixa);
        llyt            = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_llyt);
        container       = view.findViewById(R.id.FrmPesquisaTitulos_listTitulos_Item_Data_Container);
    }
}
