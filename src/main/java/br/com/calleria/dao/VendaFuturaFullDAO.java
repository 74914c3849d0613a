/*
 * Collects order numbers in TB_VENDAS_FUTURAS_FULL, one row per insert, using the number set with
 * setNumeroPedido. These rows are the keep list for future sales. update and delete do nothing,
 * and check always returns false.
 */
package br.com.calleria.dao;

import android.content.ContentValues;

import br.com.calleria.db.BancoDeDados;

public class VendaFuturaFullDAO extends ClasseDAO {
	private String numeroPedido;
	
	public String getNumeroPedido() {
		return numeroPedido;
	}

	public void setNumeroPedido(String numeroPedido) {
		this.numeroPedido = numeroPedido;
	}

	public VendaFuturaFullDAO(BancoDeDados bancoDeDados) {
	       super("TB_VENDAS_FUTURAS_FULL", "", bancoDeDados);
	}


	@Override
	protected boolean check() {
		return false;
	}

	@Override
	public void insert() {
		ContentValues values = new ContentValues();
		values.put("NUMERO_PEDIDO", getNumeroPedido());
			
		getBancoDeDados().insert(NOME_TABELA, values);
	}
	
	public void excluirRegistrosNaoExportados(){
		// Deletes every future sale whose number is not in TB_VENDAS_FUTURAS_FULL, with no
		// timestamp cutoff, so an empty list removes all future sales. The list itself is not
		// cleared here.
		getBancoDeDados().db.execSQL(" DELETE FROM TB_VENDAS_FUTURAS WHERE NUMERO_PEDIDO NOT IN "
				+ "( SELECT NUMERO_PEDIDO FROM TB_VENDAS_FUTURAS_FULL )");
	}
	
	@Override
	public void update() {
		
	}

	@Override
	public void delete() {
		
	}
}
