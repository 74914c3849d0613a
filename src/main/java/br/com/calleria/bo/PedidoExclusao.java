package br.com.calleria.bo;

public class PedidoExclusao {
}
