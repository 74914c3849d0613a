/*
 * Persists one order line (a PedidoItemBase) in TB_PEDIDOS_ITENS, keyed by the pair NUMERO_PEDIDO
 * and SEQUENCIAL. The item is handed in through setPedidoItem. After that, insert, update, delete
 * and check all read that held object and bind both key values in the same order: order number
 * first and sequence second, with the sequence turned into text by String.valueOf. check counts
 * rows with that pair and reports whether the pair is free. insert writes the whole row, while
 * update changes only the served quantity and the return notes.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PedidoItemBase;
import br.com.calleria.util.Formatter;

public class PedidoItemDAO extends ClasseDAO {

	/**
	 * Item every operation reads. Set it with setPedidoItem first, since each method calls its
	 * getters directly.
	 */
	private PedidoItemBase pedidoItem;

	public PedidoItemDAO(BancoDeDados bancoDeDados) {
		// The two placeholders are bound in check as order number, then sequence. Reordering
		// either the query or the arguments would compare each value to the wrong column.
		super("TB_PEDIDOS_ITENS", "SELECT COUNT(*) AS QTD FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ? AND SEQUENCIAL = ? ", bancoDeDados);
	}

	@Override
	public void insert() {
		// Builds the full row. Many columns are not taken from the item: descriptions, product
		// codes, IVA and freight get empty strings, while a set of flags, limits and the eight
		// PRECO_ORIGINAL_n slots get 0.
		ContentValues values = new ContentValues();
		values.put("NUMERO_PEDIDO", pedidoItem.getNumeroPedido());
		values.put("CODPRODUTO", pedidoItem.getCodProduto());
		values.put("CODPRODUTO_ORIGINAL", pedidoItem.getCodProdutoOriginal());
		values.put("QUANTIDADE_PEDIDO", pedidoItem.getQuantidadePedido());
		values.put("PRECO_TABELA", pedidoItem.getPrecoTabela());
		values.put("PRECO_VENDA", pedidoItem.getPrecoVenda());
		values.put("PRECO_ORIGINAL", pedidoItem.getPrecoOriginal());
		values.put("PRECO_CUSTO", pedidoItem.getPrecoCusto());
		values.put("QTD_VOLUME", pedidoItem.getQtdVolume());
		// Dates here and at DATA_TROCA are stored as text in the layout of
		// Formatter.sdfDateTimeBanco.
		values.put("DATAHORA", Formatter.sdfDateTimeBanco.format(pedidoItem.getDataHora()));
		values.put("PESO_BRUTO", pedidoItem.getPesoBruto());
		values.put("DESCONTO_ACRESCIMO", pedidoItem.getDescontoAcrescimo());
		values.put("POLITICA_COMERCIAL", pedidoItem.getPoliticaComercial());
		values.put("DESCRICAO_FORMAPAG", "");
		values.put("QUANTIDADE_TROCA", pedidoItem.getQuantidadeTroca());
		values.put("PRECO_TROCA", pedidoItem.getPrecoTroca());
		values.put("APLICA_ENCARGOS", pedidoItem.getAplicaEncargos());
		values.put("APLICA_RETORNO", pedidoItem.getAplicaRetorno());
		values.put("CODCLIENTE", pedidoItem.getCodCliente());
		values.put("DESCRICAO_PRODUTO", pedidoItem.getDescricaoProduto());
		values.put("UND_VENDA", pedidoItem.getUndVenda());
		values.put("AGRUPAMENTO_PEDIDO", pedidoItem.getAgrupamentoPedido());
		values.put("QUANTIDADE_ATENDIDA", pedidoItem.getQuantidadeAtendida());
		// SEQUENCIAL together with NUMERO_PEDIDO forms the key that update, delete and check use
		// to find the row. Both must therefore be set on the item before insert.
		values.put("SEQUENCIAL", pedidoItem.getSequencial());
		values.put("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL", pedidoItem.getPercentualDescontoPoliticaComercial());
		values.put("PERCENTUAL_RETORNO_ITEM", pedidoItem.getPercentualRetornoItem());
		values.put("OBSERVACOES_RETORNO", pedidoItem.getObservacoesRetorno());
		values.put("MULTIPLO", pedidoItem.getMultiplo());
		// QUANTIDADE_DISPONIVEL is seeded with the ordered quantity, not with a separate figure
		// from the item.
		values.put("QUANTIDADE_DISPONIVEL", pedidoItem.getQuantidadePedido());
		values.put("ENVIAR_DESENHO_TECNICO", "0");
		values.put("TEM_DESENHO_TECNICO", pedidoItem.getTemDesenhoTecnico());
		values.put("NOME_DESENHO_TECNICO", pedidoItem.getNomeDesenhoTecnico());
		values.put("STATUS_DESENHO_TECNICO", pedidoItem.getStatusDesenhoTecnico());
		values.put("DESENHO_TECNICO_PRODUTO", "0");
		values.put("CODCLASSIFICACAOPROD", pedidoItem.getCodClassificacaoProd());
		values.put("DESCRICAO_CLASSIFICACAOPROD", "");
		values.put("ALTURA_MM", pedidoItem.getAlturaMm());
		values.put("LARGURA_MM", pedidoItem.getLarguraMm());
		values.put("COMPRIMENTO_MM", pedidoItem.getComprimentoMm());
		values.put("ESPESSURA_MM", pedidoItem.getEspessuraMm());
		values.put("FUNDO_MM", pedidoItem.getFundoMm());
		values.put("CODCLASSIFICACAOPROD", pedidoItem.getCodClassificacaoProd());
		values.put("MEDIDAS_MANUAL", pedidoItem.getMedidasManual());
		values.put("FORMULA_UN1_P_UN2", pedidoItem.getFormulaUn1PUn2());
		values.put("FORMULA_UN1_P_PESO", pedidoItem.getFormulaUn1PPeso());
		values.put("FORMULA_UN2_P_UN1", pedidoItem.getFormulaUn2PUn1());
		values.put("FORMULA_UN2_P_PESO", pedidoItem.getFormulaUn2PPeso());
		values.put("FORMULA_PESO_P_UN1", pedidoItem.getFormulaPesoPUn1());
		values.put("FORMULA_PESO_P_UN2", pedidoItem.getFormulaPesoPUn2());
		values.put("CALCULADO_UNIDADE_1", pedidoItem.getCalculadoUn1());
		values.put("CALCULADO_UNIDADE_2", pedidoItem.getCalculadoUn2());
		values.put("CALCULADO_PESO", pedidoItem.getCalculadoPeso());
		values.put("CALCULADO_POR", pedidoItem.getCalculadoPor());
		values.put("TIPO_DESCPROMIX", pedidoItem.getTipoDescPromix());
		values.put("COR_FUNDO", pedidoItem.getCorFundo());
		values.put("TIPO_TRIBUTACAO", pedidoItem.getTipoTributacao());
		values.put("PMC", pedidoItem.getPmc());
		values.put("PERCENTUAL_REDUCAO", pedidoItem.getPercentualReducao());
		values.put("PERCENTUAL_ICMS_INTERNO", pedidoItem.getPercentualIcmsInterno());
		values.put("PERCENTUAL_ICMS_EXTERNO", pedidoItem.getPercentualIcmsExterno());
		values.put("BCR", pedidoItem.getBcr());
		values.put("CREDITO", pedidoItem.getCredito());
		values.put("ICMS_ST", pedidoItem.getIcmsSt());
		values.put("CODMOTIVOTROCA", pedidoItem.getCodMotivoTroca());
		values.put("DESCRICAO_TROCA", "");
		values.put("DATA_TROCA", Formatter.sdfDateTimeBanco.format(pedidoItem.getDataTroca()));
		values.put("PERCENTUAL_IPI", pedidoItem.getPercentualIpi());
		values.put("PERCENTUAL_IVA", "");
		values.put("VALOR_FRETE", "");
		values.put("PRI_SEC", pedidoItem.getPriSec());
		values.put("ITEM_DIVERGENTE", "0");
		values.put("APLICA_REAJUSTE", "");
		values.put("PERCENTUAL_IRRF", "0");
		values.put("CALCULAR_CMV", "0");
		values.put("PERCENTUAL_CMV_MEDIO_MINIMO", "0");
		values.put("PERCENTUAL_CMV_MEDIO_MAXIMO", "0");
		values.put("PRECO_PCOM0", pedidoItem.getPrecoPcom0());
		values.put("NAO_CALCULAR_DEBITO_CREDITO", "0");
		values.put("INDEX_PRECO_SELECIONADO", "0");
		values.put("DESCONTO_ACRESCIMO_SELECIONADO", "0");
		values.put("PRECO_ORIGINAL_0", "0");
		values.put("PRECO_ORIGINAL_1", "0");
		values.put("PRECO_ORIGINAL_2", "0");
		values.put("PRECO_ORIGINAL_3", "0");
		values.put("PRECO_ORIGINAL_4", "0");
		values.put("PRECO_ORIGINAL_5", "0");
		values.put("PRECO_ORIGINAL_6", "0");
		values.put("PRECO_ORIGINAL_7", "0");
		values.put("CODPRODUTO_EAN13", "");
		values.put("CODPRODUTO_DUN", "");
		values.put("CODPRODUTO_NCM", "");
		values.put("ACRESCIMO_MAXIMO", "0");
		values.put("DESCONTO_MAXIMO", "0");
		values.put("NAO_USA_LIMITE_CREDITO", "0");
		values.put("QUANTIDADE_BONIFICACAO", pedidoItem.getQuantidadeBonificacao());
		values.put("CODPRODUTO_BONIFICACAO", pedidoItem.getCodProdutoBonificado());
		values.put("DESCRICAO_PRODUTO_BONIFICACAO", "");
		values.put("PESO_BRUTO_PRODUTO_BONIFICACAO", "0");
		// PRECO_ANTERIOR starts equal to the current sale price. getPedidoItem returns the same
		// held object as the field.
		values.put("PRECO_ANTERIOR", getPedidoItem().getPrecoVenda());
		values.put("PERCENTUAL_REPASSE", pedidoItem.getPercentualRepasse());
		values.put("PERCENTUAL_MVA_AJUSTADO", pedidoItem.getPercentualMvaAjustado());
		values.put("PRECO_REPASSE", pedidoItem.getPrecoRepasse());
		values.put("PRECO_VENDA_ORIGINAL", pedidoItem.getPrecoVendaOriginal());
		values.put("VALOR_GUELTA_UN", pedidoItem.getValorGueltaUn());
		values.put("DESCONTO_AUTOMATICO", "");
		values.put("PRECO_VENDA_PRODUTO_BONIFICACAO", pedidoItem.getPrecoVendaProdutoBonificacao());
		values.put("PRECO_ORIGINAL_PRODUTO_BONIFICACAO", pedidoItem.getPrecoOriginalProdutoBonificacao());
		values.put("VALOR_PAUTA", pedidoItem.getValorPauta());
		values.put("PERC_CREDITO_ESPECIAL", pedidoItem.getPercCreditoEspecial());
		values.put("TROCA_LOTE", pedidoItem.getTrocaLote());
		values.put("TROCA_DATA_VALIDADE", pedidoItem.getTrocaDataValidade());
		values.put("TROCA_HORA_EMPAC_ENG", pedidoItem.getTrocaHoraEmpacEng());
		values.put("TROCA_CODMOTIVOTROCA", pedidoItem.getTrocaCodMotivoTroca());
		values.put("TROCA_MOTIVOTROCA", pedidoItem.getTrocaMotivoTroca());
		values.put("TROCA_OBSERVACOES", pedidoItem.getTrocaObservacoes());
		values.put("CODTABELAPRECO", pedidoItem.getCodTabelaPreco());
		// insert does not call check, so nothing in this method stops a second row with the same
		// NUMERO_PEDIDO and SEQUENCIAL from being attempted.
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		// Only QUANTIDADE_ATENDIDA and OBSERVACOES_RETORNO change.
		values.put("QUANTIDADE_ATENDIDA", pedidoItem.getQuantidadeAtendida());
		values.put("OBSERVACOES_RETORNO", pedidoItem.getObservacoesRetorno());
		// The row is matched on both key columns. For example, if order 10 has sequences 1 and 2,
		// updating sequence 2 touches only that line and leaves sequence 1 as it was.
		getBancoDeDados().update(NOME_TABELA, values, "NUMERO_PEDIDO = ? AND SEQUENCIAL = ? ", pedidoItem.getNumeroPedido(), String.valueOf(pedidoItem.getSequencial()));
	}

	@Override
	public void delete() {
		// Deletes only the line matching both keys. Other lines of the same order stay, and with
		// no match nothing is deleted.
		getBancoDeDados().delete(NOME_TABELA, "NUMERO_PEDIDO = ? AND SEQUENCIAL = ? ", pedidoItem.getNumeroPedido(), String.valueOf(pedidoItem.getSequencial()));
	}

	@Override
	protected boolean check() {
		// COUNT(*) returns one row even when nothing matches, so moveToFirst always has a row to
		// read.
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, getPedidoItem().getNumeroPedido(), String.valueOf(getPedidoItem().getSequencial()));

		cursor.moveToFirst();

		int quantidade = (cursor.getInt(cursor.getColumnIndexOrThrow("QTD")));

		cursor.close();

		// The result is true only when the count is 0. An existing line with the same order and
		// sequence gives a count of 1, so the result is false.
		return quantidade <= 0;
	}

	public PedidoItemBase getPedidoItem() {
		return pedidoItem;
	}

	/**
	 * Stores the reference itself, so later changes made to the passed object are seen by the next
	 * insert, update, delete or check.
	 */
	public void setPedidoItem(PedidoItemBase pedidoItem) {
		this.pedidoItem = pedidoItem;
	}

}
