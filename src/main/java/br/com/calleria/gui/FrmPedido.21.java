package br.com.calleria.gui;

import android.app.TabActivity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.PedidosItens;
import br.com.calleria.bo.PedidosLog;
import br.com.calleria.db.BancoDeDados;
import java.util.HashMap;

/**
 * Each lifecycle callback below logs its own method name to PedidosLog along with the current
 * order number.
 */
public class FrmPedido extends TabActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, WidgetQuickAction.OnActionItemClickListener, TextWatcher {

    private BancoDeDados banco;

    private Pedidos pedido;

    private HashMap<String, Double> mapProdutoQuantidadePedido;
    private HashMap<String, Double> mapProdutoQuantidadeTroca;

    private String nomeTabelaPedidosItens;
    private String numeroPedido;

    /**
     * TextWatcher requires this method, but nothing happens before or during a text change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onPause() {
        // The entry is still logged when there is no order or order number. "Indisponível" is used
        // as the code, so registrar never receives null.
        String codigoPedido = pedido != null && pedido.getNumeroPedido() != null ? pedido.getNumeroPedido() : "Indisponível";
        PedidosLog.registrar(2, codigoPedido, "FrmPedido.onPause", banco);

        super.onPause();
    }

    @Override
    public void onResume() {
        // Both maps are rebuilt from the items table on every resume, so they match the rows
        // stored for numeroPedido at that moment rather than values held from before the pause.
        mapProdutoQuantidadePedido = PedidosItens.getCodProdutoQuantidadePedido(banco, nomeTabelaPedidosItens, numeroPedido);
        mapProdutoQuantidadeTroca = PedidosItens.getCodProdutoQuantidadeTroca(banco, nomeTabelaPedidosItens, numeroPedido);

        String codigoPedido = pedido != null && pedido.getNumeroPedido() != null ? pedido.getNumeroPedido() : "Indisponível";
        PedidosLog.registrar(2, codigoPedido, "FrmPedido.onResume", banco);

        super.onResume();
    }

    @Override
    public void onRestart() {
        String codigoPedido = pedido != null && pedido.getNumeroPedido() != null ? pedido.getNumeroPedido() : "Indisponível";
        PedidosLog.registrar(2, codigoPedido, "FrmPedido.onRestart", banco);

        super.onRestart();
    }

    @Override
    public void onStart() {
        String codigoPedido = pedido != null && pedido.getNumeroPedido() != null ? pedido.getNumeroPedido() : "Indisponível";
        PedidosLog.registrar(2, codigoPedido, "FrmPedido.onStart", banco);

        super.onStart();
    }

}
