package br.com.calleria.gui.pedido;

public class FrmPedidoInserirProdutosPcom {
}
