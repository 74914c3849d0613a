package br.com.calleria.gui.fragment;

import androidx.fragment.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Fragment da interface FrmPedido, trata dos TITULOS do pedido...
 */
public class FrmPedidoFragmentTitulos extends Fragment {

    private ListView listTitulos;

    /**
     * Grand total, plus separate totals for titles not yet due and overdue.
     */
    private TextView textTotalGeralTitulos, textTotalTitulosHaVencer, textTotalTitulosVencidos;

}
