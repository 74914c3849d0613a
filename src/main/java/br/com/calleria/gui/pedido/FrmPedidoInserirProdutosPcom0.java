package br.com.calleria.gui.pedido;

public class FrmPedidoInserirProdutosPcom0 extends android.app.Activity {
}
