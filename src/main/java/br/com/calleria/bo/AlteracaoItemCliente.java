package br.com.calleria.bo;

public class AlteracaoItemCliente {
}
