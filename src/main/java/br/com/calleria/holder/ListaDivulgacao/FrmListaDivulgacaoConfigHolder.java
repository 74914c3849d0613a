/*
 * Groups the views of the ListaDivulgacao configuration form: a save button, a client input with
 * its edit field, and three selectors (PrazoPag, Filial, TabelaPreco), each made of a row layout,
 * a value text and an ImageView bound to an id ending in error.
 */
package br.com.calleria.holder.ListaDivulgacao;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FrmListaDivulgacaoConfigHolder {
    /**
     * The five AlertDialog fields are not set by the constructor and start as null; other code
     * must assign a dialog before it can be shown or dismissed through these fields.
     */
    public AlertDialog aClassPed;
    public AlertDialog aFilial;
    public AlertDialog aPrazoPag;
    public AlertDialog aRetorno;
    public AlertDialog aTabelaPreco;

    public FloatingActionButton fabSalvar;

    public TextInputLayout inputCliente;
    public TextInputEditText editCliente;

    public LinearLayout llytPrazoPag;
    public TextView textPrazoPag;
    public ImageView textPrazoPagError;

    public LinearLayout llytFilial;
    public TextView textFilial;
    public ImageView textFilialError;

    public LinearLayout llytTabelaPrecos;
    public TextView textTabelaPrecos;
    public ImageView textTabelaprecosError;

    /**
     * Each lookup runs once against the view passed in, which must be the inflated config layout;
     * an id it lacks leaves that field null.
     */
    public FrmListaDivulgacaoConfigHolder(View view) {
        fabSalvar = view.findViewById(R.id.FrmListasDivulgacaoFormularioConfig_fabSalvar);

        inputCliente = view.findViewById(R.id.FrmListasDivulgacaoFormularioConfig_inputCliente);
        editCliente = view.findViewById(R.id.FrmListasDivulgacaoFormularioConfig_editCliente);

        llytPrazoPag = view.findViewById(R.id.FrmListasDivulgacaoFormularioConfig_llyt_prazoPag);
        textPrazoPag = view.findViewById(R.id.FrmListasDivulgacaoFormularioConfig_textPrazoPag);
        // The error markers are ImageView fields despite the text prefix in their names, so they
        // take drawables or visibility, not strings.
        textPrazoPagError = view.findViewById(R.id.FrmListasDivulgacaoFormularioConfig_textPrazoPag_error);

        llytFilial = view.findViewById(R.id.FrmListasDivulgacaoFormularioConfig_llyt_filial);
        textFilial = view.findViewById(R.id.FrmListasDivulgacaoFormularioConfig_textFilial);
        textFilialError = view.findViewById(R.id.FrmListasDivulgacaoFormularioConfig_Filial_error);

        llytTabelaPrecos = view.findViewById(R.id.FrmListasDivulgacaoFormularioConfig_llyt_tabelaPreco);
        textTabelaPrecos = view.findViewById(R.id.FrmListasDivulgacaoFormularioConfig_textTabelaPreco);
        textTabelaprecosError = view.findViewById(R.id.FrmListasDivulgacaoFormularioConfig_tabelaPreco_error);
    }
}
