package br.com.calleria.gui.fragment;

import androidx.fragment.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Fragment da interface FrmPedido, trata das Observacoes do pedido...
 */
public class FrmPedidoFragmentObservacoes extends Fragment {

    /**
     * EditText
     */
    private EditText editObservacoes;

    /**
     * TextViews
     */
    private TextView textQtdCaracteresObservacoes;
}
