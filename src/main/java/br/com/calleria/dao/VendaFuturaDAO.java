/*
 * Saves a future sale, set with setVendaFutura, to TB_VENDAS_FUTURAS keyed by NUMERO_PEDIDO, with
 * its update timestamp in the shared datetime format from Formatter. check counts rows with that
 * number. update overwrites a row only when the stored timestamp is strictly older than the
 * record's. Rows missing from TB_VENDAS_FUTURAS_FULL are removed by VendaFuturaFullDAO.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.VendaFuturaBase;
import br.com.calleria.util.Formatter;

public class VendaFuturaDAO extends ClasseDAO {

	private VendaFuturaBase venda;
	
	public VendaFuturaDAO(BancoDeDados bancoDeDados) {
		super("TB_VENDAS_FUTURAS", "SELECT COUNT(*) as QTD FROM TB_VENDAS_FUTURAS WHERE NUMERO_PEDIDO=?", bancoDeDados);
	}

	@Override
	protected boolean check() {
		// True only when no future sale with this number exists.
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, this.getVendaFutura().getNumeroPedido());
		cursor.moveToFirst();
		int qtd = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
		cursor.close();
		return qtd <= 0;
	}

	@Override
	public void insert() {
		
		ContentValues values = new ContentValues();
		values.put("NUMERO_PEDIDO", this.getVendaFutura().getNumeroPedido());
		values.put("DATA", Formatter.sdfDateTimeBanco.format(getVendaFutura().getData()));
		values.put("CODCLIENTE", this.getVendaFutura().getCodCliente());
		values.put("OBSERVACAO", this.getVendaFutura().getObservacao());
		values.put("NUMERO_PEDIDO_ERP", this.getVendaFutura().getNumeroPedidoERP());
		// The timestamp is always formatted and written here, unlike TituloDAO, which skips a null
		// one.
		values.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getVendaFutura().getDataHoraAtualizacao()));
		values.put("CODCLASSIFICACAOPED", this.getVendaFutura().getCodClassificacaoPed());
		values.put("CLASSIFICACAOPED", this.getVendaFutura().getClassificacaoPed());
		values.put("CODPRAZOPAG", this.getVendaFutura().getCodPrazoPag());
		values.put("PRAZOPAG", this.getVendaFutura().getPrazoPag());
		values.put("CODFORMAPAG", this.getVendaFutura().getCodFormaPag());
		values.put("FORMAPAG", this.getVendaFutura().getFormaPag());
		
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
	
		ContentValues values = new ContentValues();
		values.put("DATA", Formatter.sdfDateTimeBanco.format(getVendaFutura().getData()));
		values.put("CODCLIENTE", this.getVendaFutura().getCodCliente());
		values.put("OBSERVACAO", this.getVendaFutura().getObservacao());
		values.put("NUMERO_PEDIDO_ERP", this.getVendaFutura().getNumeroPedidoERP());
		values.put("DATA_HORA_ATUALIZACAO", Formatter.sdfDateTimeBanco.format(getVendaFutura().getDataHoraAtualizacao()));
		values.put("CODCLASSIFICACAOPED", this.getVendaFutura().getCodClassificacaoPed());
		values.put("CLASSIFICACAOPED", this.getVendaFutura().getClassificacaoPed());
		values.put("CODPRAZOPAG", this.getVendaFutura().getCodPrazoPag());
		values.put("PRAZOPAG", this.getVendaFutura().getPrazoPag());
		values.put("CODFORMAPAG", this.getVendaFutura().getCodFormaPag());
		values.put("FORMAPAG", this.getVendaFutura().getFormaPag());
		
		// The strict comparison means an equal stored timestamp blocks the update. If the stored
		// and incoming timestamps are the same, no row matches and the row stays as it was,
		// whereas TituloDAO's update uses <= and would overwrite.
		getBancoDeDados().update(NOME_TABELA, values, "NUMERO_PEDIDO = ? AND DATA_HORA_ATUALIZACAO <? ", this.getVendaFutura().getNumeroPedido(), 
							Formatter.sdfDateTimeBanco.format(this.getVendaFutura().getDataHoraAtualizacao()));
		
	}

	@Override
	public void delete() {
	
		// Deletes by order number only, with no timestamp check.
		getBancoDeDados().delete(NOME_TABELA, "NUMERO_PEDIDO = ?", this.getVendaFutura().getNumeroPedido());
	}

	public VendaFuturaBase getVendaFutura() {
		return venda;
	}

	public void setVendaFutura(VendaFuturaBase venda) {
		this.venda = venda;
	}

}
