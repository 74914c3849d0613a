/*
 * Collects the views of the ListaDivulgacao form screen: the root coordinator, four floating
 * buttons and a title, a product RecyclerView with its empty-list text, an editable card with
 * name, description and three selectors, a read-only info block for the same five values, and grid
 * and list mode buttons. The constructor looks each view up once from the given root, so screen
 * code can show, hide or fill these groups without further lookups.
 */
package br.com.calleria.holder.ListaDivulgacao;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calleria.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FrmListaDivulgacaoFormHolder {
    /**
     * As in the config holder, the five AlertDialog fields are left null by the constructor and
     * hold nothing until other code assigns them.
     */
    public AlertDialog aClassPed;
    public AlertDialog aFilial;
    public AlertDialog aPrazoPag;
    public AlertDialog aRetorno;
    public AlertDialog aTabelaPreco;

    public CoordinatorLayout rootLayout;
    public FloatingActionButton fabSalvar;
    public FloatingActionButton fabAddProduto;
    public FloatingActionButton fabEdit;
    public FloatingActionButton fabNext;
    public TextView title;

    /**
     * lista is only a reference; this holder sets no adapter or layout manager, so both must be
     * attached elsewhere before rows appear.
     */
    public RecyclerView lista;
    public TextView listaVazia;

    /**
     * cardForm wraps the editable inputs; the TextInputLayout fields carry hint and error display,
     * while the TextInputEditText fields hold the typed name and description.
     */
    public LinearLayout cardForm;
    public TextInputLayout inputNome;
    public TextInputEditText textNome;
    public TextInputLayout inputDescricao;
    public TextInputEditText textDescricao;

    public LinearLayout llytPrazoPag;
    public TextView textPrazoPag;
    /**
     * Each selector pairs a row layout, its value text and an ImageView whose id ends in error, so
     * a selector's error is shown through that image rather than through TextInputLayout error
     * text.
     */
    public ImageView textPrazoPagError;

    public LinearLayout llytFilial;
    public TextView textFilial;
    public ImageView textFilialError;

    public LinearLayout llytTabelaPrecos;
    public TextView textTabelaPrecos;
    public ImageView textTabelaprecosError;

    /**
     * Each info value has its own LinearLayout wrapper beside its TextView, letting a single line
     * be hidden without touching the others.
     */
    public LinearLayout info;
    public LinearLayout llytInfoNome;
    public TextView infoTextNome;
    public LinearLayout llytInfoDescricao;
    public TextView infoTextDescricao;
    public LinearLayout llytInfoFilial;
    public TextView infoTextFilial;
    public LinearLayout llytInfoPrazoPag;
    public TextView infoTextPrazoPag;
    public LinearLayout llytInfoTabelaPreco;
    public TextView infoTextTabelaPreco;

    /**
     * The two mode buttons are separate ImageButtons with nothing here linking them, so keeping
     * their states consistent is left to the screen code.
     */
    public ImageButton btnModoGrid;
    public ImageButton btnModoLista;

    public FrmListaDivulgacaoFormHolder(View view) {
        // rootLayout binds the generic id rootLayout, not a screen-prefixed one, so the view
        // passed in must contain that id.
        rootLayout = view.findViewById(R.id.rootLayout);
        fabSalvar = view.findViewById(R.id.FrmListasDivulgacaoFormulario_fabSalvar);
        fabAddProduto = view.findViewById(R.id.FrmListasDivulgacaoFormulario_fabAddProduto);
        fabEdit = view.findViewById(R.id.FrmListasDivulgacaoFormulario_fabEdit);
        fabNext = view.findViewById(R.id.FrmListasDivulgacaoFormulario_fabNext);
        title = view.findViewById(R.id.FrmListasDivulgacaoFormulario_textTitle);

        // The list ids use the ListaDivulgacao prefix instead of the FrmListasDivulgacaoFormulario
        // prefix used by most other ids here.
        lista = view.findViewById(R.id.ListaDivulgacao_lista);
        listaVazia = view.findViewById(R.id.ListaDivulgacao_lista_listaVazia);

        cardForm = view.findViewById(R.id.FrmListaDivulgacaoFormulario_form);

        inputNome = view.findViewById(R.id.FrmListasDivulgacaoFormulario_inputNome);
        textNome = view.findViewById(R.id.FrmListasDivulgacaoFormulario_editNome);
        inputDescricao = view.findViewById(R.id.FrmListasDivulgacaoFormulario_inputDescricao);
        textDescricao = view.findViewById(R.id.FrmListasDivulgacaoFormulario_editDescricao);

        llytPrazoPag = view.findViewById(R.id.FrmListasDivulgacaoFormulario_llyt_prazoPag);
        textPrazoPag = view.findViewById(R.id.FrmListasDivulgacaoFormulario_textPrazoPag);
        textPrazoPagError = view.findViewById(R.id.FrmListasDivulgacaoFormulario_textPrazoPag_error);

        llytFilial = view.findViewById(R.id.FrmListasDivulgacaoFormulario_llyt_filial);
        textFilial = view.findViewById(R.id.FrmListasDivulgacaoFormulario_textFilial);
        textFilialError = view.findViewById(R.id.FrmListasDivulgacaoFormulario_Filial_error);

        llytTabelaPrecos = view.findViewById(R.id.FrmListasDivulgacaoFormulario_llyt_tabelaPreco);
        textTabelaPrecos = view.findViewById(R.id.FrmListasDivulgacaoFormulario_textTabelaPreco);
        textTabelaprecosError = view.findViewById(R.id.FrmListasDivulgacaoFormulario_tabelaPreco_error);

        info = view.findViewById(R.id.FrmListaDivulgacaoFormulario_info);
        llytInfoNome = view.findViewById(R.id.FrmListasDivulgacaoFormulario_llyt_info_Nome);
        infoTextNome = view.findViewById(R.id.FrmListasDivulgacaoFormulario_info_textNome);
        // llytInfoDescricao binds the id ending in llyt_info_Desricao; the field and id spellings
        // differ, so a rename must use the id as written.
        llytInfoDescricao = view.findViewById(R.id.FrmListasDivulgacaoFormulario_llyt_info_Desricao);
        infoTextDescricao = view.findViewById(R.id.FrmListasDivulgacaoFormulario_info_textDescricao);
        llytInfoFilial = view.findViewById(R.id.FrmListasDivulgacaoFormulario_llyt_info_Filial);
        infoTextFilial = view.findViewById(R.id.FrmListasDivulgacaoFormulario_info_textFilial);
        llytInfoPrazoPag = view.findViewById(R.id.FrmListasDivulgacaoFormulario_llyt_info_PrazoPag);
        infoTextPrazoPag = view.findViewById(R.id.FrmListasDivulgacaoFormulario_info_textPrazoPag);
        llytInfoTabelaPreco = view.findViewById(R.id.FrmListasDivulgacaoFormulario_llyt_info_TabelaPreco);
        infoTextTabelaPreco = view.findViewById(R.id.FrmListasDivulgacaoFormulario_info_textTabelaPreco);

        btnModoGrid = view.findViewById(R.id.FrmListaDivulgacaoForm_btnModoGrid);
        btnModoLista = view.findViewById(R.id.FrmListaDivulgacaoForm_btnModoLista);
    }
}
