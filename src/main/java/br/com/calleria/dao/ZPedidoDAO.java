/*
 * Turns a ZPedido into a new TB_PEDIDOS row, copying its number, client identity, RCA code,
 * status, last-backup value and purchase order number.
 */
package br.com.calleria.dao;

import android.content.ContentValues;

import br.com.calleria.bo.ZPedido;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;

import java.util.Date;

public class ZPedidoDAO {

	private static final String NOME_TABELA_TEMPORARIA = "TB_PEDIDOS";
	private static final String NOME_TABELA_FINAL = "TB_PEDIDOS";
	
	/**
	 * The order's client and RCA must be non-null, because their getters are called while building
	 * the values.
	 */
	public static void cadastrarNovoPedido(ZPedido pedido, BancoDeDados banco){
		
		ContentValues values = new ContentValues();
		values.put("NUMERO_PEDIDO",            pedido.getNumeroPedido());
		values.put("CODCLIENTE",               pedido.getCliente().getCodCliente());
		// The start time is the moment of insertion, not pedido.getDataHoraInicioPed().
		values.put("DATAHORA_INICIO_PED", 	   Formatter.sdfDateTimeBanco.format(new Date()));
		values.put("CNPJ_CPF_CLIENTE",		   pedido.getCliente().getCnpjCpf());
		values.put("CODRCA",                   pedido.getRca().getCodRca());
		values.put("ENVIAR",				   1);
		values.put("RAZAO_SOCIAL_CLIENTE",     pedido.getCliente().getRazaoSocial());
		values.put("STATUS",				   pedido.getStatus());
		values.put("ULTIMO_BACKUP",			   pedido.getUltimoBackup());
		values.put("TEM_CORTE",				   0);
		values.put("NUMERO_ORDEM_COMPRA",	   pedido.getNumeroOrdemCompra());
		
		banco.insert(NOME_TABELA_TEMPORARIA, values);
	}
	
}
