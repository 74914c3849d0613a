/*
 * Saves a sale, set beforehand with setVenda, to TB_VENDAS keyed by NUMERO_PEDIDO. check counts
 * rows with that order number, insert writes every column, and update rewrites the same columns
 * except the key. Unlike VendaFuturaDAO, update has no timestamp condition, so the last write
 * wins.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.VendaBase;
import br.com.calleria.util.Formatter;

public class VendaDAO extends ClasseDAO {

	private VendaBase venda;
	
	public VendaDAO(BancoDeDados bancoDeDados) {
		super("TB_VENDAS", "SELECT COUNT(*) AS QTD FROM TB_VENDAS WHERE NUMERO_PEDIDO = ? ", bancoDeDados);
	}

	@Override
	protected boolean check() {
		// Returns true only when no sale with this order number is stored.
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, getVenda().getNumeroPedido());
		cursor.moveToFirst();
		int qtd = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
		cursor.close();
		return qtd <= 0;
	}

	@Override
	public void insert() {
		
		ContentValues values = new ContentValues();
		values.put("NUMERO_PEDIDO", this.getVenda().getNumeroPedido());
		// The sale date is stored in the shared datetime format from Formatter, which keeps the
		// time of day, unlike the day-only dates in TituloDAO.
		values.put("DATA", Formatter.sdfDateTimeBanco.format(getVenda().getData()));
		values.put("CODCLIENTE", this.getVenda().getCodCliente());
		
		values.put("RAZAO_SOCIAL", this.getVenda().getRazaoSocial());
		values.put("CODCLASSIFICACAOPED", this.getVenda().getCodClassificacaoPed());
		values.put("CLASSIFICACAOPED", this.getVenda().getClassificacaoPed());
		values.put("CODPRAZOPAG", this.getVenda().getCodPrazoPag());
		values.put("PRAZOPAG", this.getVenda().getPrazoPag());
		values.put("CODFORMAPAG", this.getVenda().getCodFormaPag());
		values.put("FORMAPAG", this.getVenda().getFormapag());
		values.put("OBSERVACAO", this.getVenda().getObservacao());
		
		values.put("ORIGEM_PEDIDO", this.getVenda().getOrigemPedido());
		values.put("NUMERO_PEDIDO_ERP", this.getVenda().getNumeroPedidoERP());
		values.put("NUMERO_NF", this.getVenda().getNotaFiscal());
		values.put("STATUS", this.getVenda().getStatus());
		// The validity flag is passed as the value returned by isVendaValida.
		values.put("VENDA_VALIDA", this.getVenda().isVendaValida());
		values.put("VALOR_COMISSAO", this.getVenda().getValorComissao());
		
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		
		ContentValues values = new ContentValues();
		// The order number is left out of the values so the key is never rewritten. The same
		// formatted date and other fields as insert follow.
		values.put("DATA", Formatter.sdfDateTimeBanco.format(getVenda().getData()));
		values.put("CODCLIENTE", this.getVenda().getCodCliente());
		values.put("RAZAO_SOCIAL", this.getVenda().getRazaoSocial());
		
		values.put("CODCLASSIFICACAOPED", this.getVenda().getCodClassificacaoPed());
		values.put("CLASSIFICACAOPED", this.getVenda().getClassificacaoPed());
		values.put("CODPRAZOPAG", this.getVenda().getCodPrazoPag());
		values.put("PRAZOPAG", this.getVenda().getPrazoPag());
		values.put("CODFORMAPAG", this.getVenda().getCodFormaPag());
		values.put("FORMAPAG", this.getVenda().getFormapag());
		values.put("OBSERVACAO", this.getVenda().getObservacao());
		
		values.put("ORIGEM_PEDIDO", this.getVenda().getOrigemPedido());
		values.put("NUMERO_PEDIDO_ERP", this.getVenda().getNumeroPedidoERP());
		values.put("NUMERO_NF", this.getVenda().getNotaFiscal());
		values.put("STATUS", this.getVenda().getStatus());
		values.put("VENDA_VALIDA", this.getVenda().isVendaValida());
		values.put("VALOR_COMISSAO", this.getVenda().getValorComissao());
		
		// Matches by order number alone, whatever the row held before.
		getBancoDeDados().update(NOME_TABELA, values, "NUMERO_PEDIDO = ? ", this.getVenda().getNumeroPedido());
		
	}

	@Override
	public void delete() {
		
		getBancoDeDados().delete(NOME_TABELA, "NUMERO_PEDIDO = ? ", this.getVenda().getNumeroPedido());
	}

	public VendaBase getVenda() {
		return venda;
	}

	public void setVenda(VendaBase venda) {
		this.venda = venda;
	}

}
