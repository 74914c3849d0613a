/*
 * Maps an order's quote terms between a PedidoOrcamentoBase and the table named by the caller, one
 * row per NUMERO_PEDIDO. valores turns the held object into column values. insert adds the order
 * number to them, and update writes them against that number. get performs the reverse mapping
 * into a new object. check, insert, update and delete use the pedidoOrcamentoBase field, while get
 * takes the order number as a parameter and never reads that field. The two mappings must change
 * together: a column present in only one of them is either never written or never read back.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PedidoOrcamentoBase;
import br.com.calleria.util.Formatter;

import java.text.ParseException;

/**
 * DAO for the quote data of an order, in TB_PEDIDOS_ORCAMENTO or its temporary copy
 * TB_PEDIDOS_ORCAMENTO_TEMP (the table name is given), keyed by NUMERO_PEDIDO.
 * setPedidoOrcamentoBase must be called before insert, update, delete or check.
 */
public class PedidoOrcamentoDAO extends ClasseDAO {

	/**
	 * Used directly rather than through the getter. It is null until setPedidoOrcamentoBase runs,
	 * and until then check, insert, update and delete throw NullPointerException.
	 */
	private PedidoOrcamentoBase pedidoOrcamentoBase;

	public PedidoOrcamentoDAO(BancoDeDados bancoDeDados, String nomeTabela) {
		// The table name is concatenated into SQL_CHECK here and into the query in get, so it must
		// be a bare table name with no placeholders.
		super(nomeTabela, "SELECT COUNT(*) AS QTD FROM " + nomeTabela + " WHERE NUMERO_PEDIDO = ? ", bancoDeDados);
	}

	@Override
	protected boolean check() {
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, pedidoOrcamentoBase.getNumeroPedido());
		// COUNT(*) returns one row even when the order has no quote, so moveToFirst always
		// succeeds. QTD 0 makes check return true.
		cursor.moveToFirst();
		int qtd = cursor.getInt(cursor.getColumnIndexOrThrow("QTD"));
		cursor.close();
		// True when the order has no quote row yet.
		return qtd <= 0;
	}

	/**
	 * Builds every column except NUMERO_PEDIDO, so update can never change the order a quote
	 * belongs to.
	 */
	private ContentValues valores() {
		PedidoOrcamentoBase p = pedidoOrcamentoBase;
		ContentValues values = new ContentValues();
		values.put("CODRCA", p.getCodRca());
		values.put("CODCLIENTE", p.getCodCliente());
		values.put("CNPJ_CPF_CLIENTE", p.getCnpjCpfCliente());
		// Flags like this one are passed as booleans here and read back in get with getInt, where
		// only 1 counts as true.
		values.put("FRETE_INCLUSO_PRECO_PRODUTO", p.isFreteInclusoPrecoProduto());
		values.put("PRECO_MATERIAL_RETIRADA_FABRICA", p.isPrecoMaterialRetiradaFabrica());
		values.put("DESCARGA_MECANIZADA_CONTA_EMPRESA", p.isDescargaMecanizadaContaEmpresa());
		values.put("DESCARGA_MECANIZADA_CONTA_CLIENTE", p.isDescargaMecanizadaContaCliente());
		values.put("GUARDA_PALETES_CONTA_CLIENTE", p.isGuardaPaletesContaCliente());
		values.put("DEVOLUCAO_PALETES_CONTA_CLIENTE", p.isDevolucaoPaletesContaCliente());
		values.put("PRAZO_INICIO", p.getPrazoInicio());
		values.put("PRAZO_EXECUCAO", p.getPrazoExecucao());
		// Written as the string form of the value and read back in get with getInt.
		values.put("ALIMENTACAO_CONTA", String.valueOf(p.getAlimentacaoConta()));
		values.put("MEDICAO", p.getMedicao());
		values.put("PAGAMENTO_EM", p.getPagamentoEm());
		values.put("FORNECIMENTO_PO_PEDRA_CONTA_CLIENTE", p.isFornecimentoPoPedraContaCliente());
		values.put("NIVELAMENTO_TERRA_NO_CONTA_CLIENTE", p.isNivelamentoTerraContaCliente());
		values.put("VARIACAO_FINAL_OBRA_INCLUSA_PRECO", p.isVariacaoFinalObraInclusaPreco());
		values.put("ORCAMENTO_PEDENTE_AVALICAO_LOCAL", p.isOrcamentoPedenteAvaliacaoLocal());
		values.put("TERRA_VEGETAL_PLANTIO_FORNECIMENTO_GRAMA", p.isTerraVegetalPlantioFornecimentoGrama());
		values.put("HIDRO_SANITARIA_GUARDA_FERRAMENTA_REFEITORIO_CONTA_CLIENTE", p.isHidroSanitarioGuardaFerramentaRefeitorioContaCliente());
		values.put("OUTROS1", p.getOutros1());
		values.put("OUTROS2", p.getOutros2());
		values.put("ENVIAR_ORCAMENTO_EMAIL", p.getEnviarOrcamentoEmail());
		values.put("ENVIAR_ORCAMENTO_FAX", p.getEnviarOrcamentoFax());
		// A null status is stored as "0", so a quote saved without a status is read back by get
		// with status "0".
		values.put("STATUS", p.getStatus() == null ? "0" : p.getStatus());
		// Written explicitly as 1 or 0, matching the == 1 test in get.
		values.put("ENVIAR", p.isEnviar() ? 1 : 0);
		values.put("LOCAL_ENTREGA", p.getLocalEntrega());
		values.put("OBRA", p.getObra());
		values.put("OBSERVACAO", p.getObservacao());
		// With no validity date the column is not sent at all, so an update does not write over a
		// date already stored.
		if (p.getDataValidade() != null)
			values.put("DATA_VALIDADE", Formatter.sdfDateBanco.format(p.getDataValidade()));
		values.put("PRAZO_ENTREGA", p.getPrazoEntrega());
		return values;
	}

	@Override
	public void insert() {
		ContentValues values = valores();
		// The order number is added only on insert, on top of the shared values.
		values.put("NUMERO_PEDIDO", pedidoOrcamentoBase.getNumeroPedido());
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		// The condition is inline, and its single placeholder takes the order number of the held
		// object.
		getBancoDeDados().update(NOME_TABELA, valores(), "NUMERO_PEDIDO = ? ", pedidoOrcamentoBase.getNumeroPedido());
	}

	@Override
	public void delete() {
		// Removes the quote row of the held order from whichever table this DAO was built for.
		getBancoDeDados().delete(NOME_TABELA, "NUMERO_PEDIDO = ? ", pedidoOrcamentoBase.getNumeroPedido());
	}

	/**
	 * The quote row of the order, or null when there is none.
	 */
	public PedidoOrcamentoBase get(String numeroPedido) {
		// If more than one row matched, only the first would be read. The result comes from
		// NOME_TABELA, the table given to the constructor.
		PedidoOrcamentoBase p = null;
		Cursor c = getBancoDeDados().select("SELECT * FROM " + NOME_TABELA + " WHERE NUMERO_PEDIDO = ? ", numeroPedido);
		if (c.moveToFirst()) {
			p = new PedidoOrcamentoBase();
			p.setNumeroPedido(c.getString(c.getColumnIndexOrThrow("NUMERO_PEDIDO")));
			p.setCodRca(c.getString(c.getColumnIndexOrThrow("CODRCA")));
			p.setCodCliente(c.getString(c.getColumnIndexOrThrow("CODCLIENTE")));
			p.setCnpjCpfCliente(c.getString(c.getColumnIndexOrThrow("CNPJ_CPF_CLIENTE")));
			// Every flag column is turned into a boolean by comparing with 1, so any other stored
			// value reads as false.
			p.setFreteInclusoPrecoProduto(c.getInt(c.getColumnIndexOrThrow("FRETE_INCLUSO_PRECO_PRODUTO")) == 1);
			p.setPrecoMaterialRetiradaFabrica(c.getInt(c.getColumnIndexOrThrow("PRECO_MATERIAL_RETIRADA_FABRICA")) == 1);
			p.setDescargaMecanizadaContaEmpresa(c.getInt(c.getColumnIndexOrThrow("DESCARGA_MECANIZADA_CONTA_EMPRESA")) == 1);
			p.setDescargaMecanizadaContaCliente(c.getInt(c.getColumnIndexOrThrow("DESCARGA_MECANIZADA_CONTA_CLIENTE")) == 1);
			p.setGuardaPaletesContaCliente(c.getInt(c.getColumnIndexOrThrow("GUARDA_PALETES_CONTA_CLIENTE")) == 1);
			p.setDevolucaoPaletesContaCliente(c.getInt(c.getColumnIndexOrThrow("DEVOLUCAO_PALETES_CONTA_CLIENTE")) == 1);
			p.setPrazoInicio(c.getInt(c.getColumnIndexOrThrow("PRAZO_INICIO")));
			p.setPrazoExecucao(c.getInt(c.getColumnIndexOrThrow("PRAZO_EXECUCAO")));
			// Read with getInt, although valores writes this column as text.
			p.setAlimentacaoConta(c.getInt(c.getColumnIndexOrThrow("ALIMENTACAO_CONTA")));
			p.setMedicao(c.getString(c.getColumnIndexOrThrow("MEDICAO")));
			p.setPagamentoEm(c.getInt(c.getColumnIndexOrThrow("PAGAMENTO_EM")));
			p.setFornecimentoPoPedraContaCliente(c.getInt(c.getColumnIndexOrThrow("FORNECIMENTO_PO_PEDRA_CONTA_CLIENTE")) == 1);
			p.setNivelamentoTerraContaCliente(c.getInt(c.getColumnIndexOrThrow("NIVELAMENTO_TERRA_NO_CONTA_CLIENTE")) == 1);
			p.setVariacaoFinalObraInclusaPreco(c.getInt(c.getColumnIndexOrThrow("VARIACAO_FINAL_OBRA_INCLUSA_PRECO")) == 1);
			p.setOrcamentoPedenteAvaliacaoLocal(c.getInt(c.getColumnIndexOrThrow("ORCAMENTO_PEDENTE_AVALICAO_LOCAL")) == 1);
			p.setTerraVegetalPlantioFornecimentoGrama(c.getInt(c.getColumnIndexOrThrow("TERRA_VEGETAL_PLANTIO_FORNECIMENTO_GRAMA")) == 1);
			p.setHidroSanitarioGuardaFerramentaRefeitorioContaCliente(c.getInt(c.getColumnIndexOrThrow("HIDRO_SANITARIA_GUARDA_FERRAMENTA_REFEITORIO_CONTA_CLIENTE")) == 1);
			p.setOutros1(c.getString(c.getColumnIndexOrThrow("OUTROS1")));
			p.setOutros2(c.getString(c.getColumnIndexOrThrow("OUTROS2")));
			p.setEnviarOrcamentoEmail(c.getString(c.getColumnIndexOrThrow("ENVIAR_ORCAMENTO_EMAIL")));
			p.setEnviarOrcamentoFax(c.getString(c.getColumnIndexOrThrow("ENVIAR_ORCAMENTO_FAX")));
			p.setStatus(c.getString(c.getColumnIndexOrThrow("STATUS")));
			p.setEnviar(c.getInt(c.getColumnIndexOrThrow("ENVIAR")) == 1);
			p.setLocalEntrega(c.getString(c.getColumnIndexOrThrow("LOCAL_ENTREGA")));
			p.setObra(c.getString(c.getColumnIndexOrThrow("OBRA")));
			p.setObservacao(c.getString(c.getColumnIndexOrThrow("OBSERVACAO")));
			// A stored NULL gives a null date. Text that sdfDateBanco cannot parse also becomes
			// null instead of failing the whole read.
			try {
				String data = c.getString(c.getColumnIndexOrThrow("DATA_VALIDADE"));
				p.setDataValidade(data == null ? null : Formatter.sdfDateBanco.parse(data));
			} catch (ParseException e) {
				p.setDataValidade(null);
			}
			p.setPrazoEntrega(c.getString(c.getColumnIndexOrThrow("PRAZO_ENTREGA")));
		}
		// Closed on both paths, whether or not a row was found, before p is returned.
		c.close();
		return p;
	}

	public PedidoOrcamentoBase getPedidoOrcamentoBase() {
		return pedidoOrcamentoBase;
	}

	public void setPedidoOrcamentoBase(PedidoOrcamentoBase pedidoOrcamentoBase) {
		this.pedidoOrcamentoBase = pedidoOrcamentoBase;
	}
}
