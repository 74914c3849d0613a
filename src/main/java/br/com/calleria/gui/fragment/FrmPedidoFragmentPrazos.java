/*
 * Holds the widgets of the order payment-terms tab: six numbered rows of typed terms, each with a
 * term label and a days label, plus one button to clear the typed terms.
 */
package br.com.calleria.gui.fragment;

import androidx.fragment.app.Fragment;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fragment da interface FrmPedido, trata dos PRAZOS do pedido...
 */
public class FrmPedidoFragmentPrazos extends Fragment {

    /**
     * Rows 2 to 6 each have a matching Master layout, while row 1 has none; only the fields are
     * declared here.
     */
    private LinearLayout llyPrazoDigitado1, llyPrazoDigitado2, llyPrazoDigitado2Master, llyPrazoDigitado3,
            llyPrazoDigitado3Master, llyPrazoDigitado4, llyPrazoDigitado4Master, llyPrazoDigitado5,
            llyPrazoDigitado5Master, llyPrazoDigitado6, llyPrazoDigitado6Master;
    /**
     * TextViews
     */
    private TextView textPrazoDigitado1, textPrazoDigitadoDias1, textPrazoDigitado2, textPrazoDigitadoDias2,
            textPrazoDigitado3, textPrazoDigitadoDias3, textPrazoDigitado4, textPrazoDigitadoDias4,
            textPrazoDigitado5, textPrazoDigitadoDias5, textPrazoDigitado6, textPrazoDigitadoDias6;
    /**
     * ImageButton linhas de prazo
     */
    private ImageButton bLimparPrazosDigitaveis;

}
