/*
 * Holds the widgets of the order items tab: lookup, add and clear-all buttons, a product-code
 * search field, count and total labels, and two lists.
 */
package br.com.calleria.gui.fragment;

import android.database.Cursor;
import androidx.fragment.app.Fragment;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Fragment da interface FrmPedido, trata dos ITENS do pedido...
 */
public class FrmPedidoFragmentItens extends Fragment {

    /**
     * Buttons
     */
    private ImageButton btnCodigoProdutoLocalizar, btnAdicionarItem, btnExcluirTodosProdutos;
    /**
     * TextViews
     */
    private TextView textQuantidadeItens, textTotalPedido;

    /**
     * EditTexts
     */
    private EditText editCodigoProdutoLocalizar;

    private ListView listItensPedido, listPesquisaPorCodigo;

    /**
     * A Cursor holds an open database result, and this one is declared here but never opened or
     * closed.
     */
    private Cursor cItens;

}
