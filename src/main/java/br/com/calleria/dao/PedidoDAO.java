/*
 * Persists one order header (a PedidoBase) in the TB_PEDIDOS table through the BancoDeDados
 * wrapper. The caller first hands the order in with setPedido. After that, insert, update, delete
 * and check all read that same held object and key on its NUMERO_PEDIDO. The constructor gives
 * ClasseDAO the table name and a COUNT query by order number, and check runs that query to tell
 * whether the order number is still unused. insert writes the full row, while update changes only
 * three columns: status, return notes and the ERP order number.
 */
package br.com.calleria.dao;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PedidoBase;
import br.com.calleria.util.Formatter;

public class PedidoDAO extends ClasseDAO {

	/**
	 * Order whose data every operation reads. It must be set through setPedido before any of them
	 * runs, since each method calls its getters directly with no null check.
	 */
	private PedidoBase pedido;
	
	public PedidoDAO(BancoDeDados bancoDeDados) {
		// The count query's single placeholder is the order number, which check binds as text
		// through String.valueOf.
		super("TB_PEDIDOS", "SELECT COUNT(*) AS QTD FROM TB_PEDIDOS WHERE NUMERO_PEDIDO = ? ", bancoDeDados);
	}

	@Override
	public void insert() {
		// Builds one full row, mostly copied from the order's getters. Several columns are not
		// taken from the order at all: totals, descriptions and other bookkeeping columns get
		// empty strings, and a set of flags gets fixed 0 or 1 values.
		ContentValues values = new ContentValues();
		values.put("NUMERO_PEDIDO", pedido.getNumeroPedido());
		values.put("CODCLIENTE", pedido.getCodCliente());
		values.put("CNPJ_CPF_CLIENTE", pedido.getCnpjCpfCliente());
		// Dates here and in the other date columns are stored as text in the layout of
		// Formatter.sdfDateTimeBanco rather than as the Date objects the order holds.
		values.put("DATAHORA", Formatter.sdfDateTimeBanco.format(pedido.getDataHora()));
		values.put("CODPRAZOPAG", pedido.getCodPrazoPag());
		values.put("CODFORMAPAG", pedido.getCodFormaPag());
		values.put("CODCLASSIFICACAOPED", pedido.getCodClassificacaoPed());
		values.put("CODTABELAPRECO", pedido.getCodTabelaPreco());
		values.put("DATA_FATURAMENTO", Formatter.sdfDateTimeBanco.format(pedido.getDataFaturamento()));
		values.put("OBSERVACOES", pedido.getObservacoes());
		values.put("SALDO_DEBITO_CREDITO", pedido.getSaldoDebitoCredito());
		values.put("TOTAL_PEDIDO", pedido.getTotalPedido());
		values.put("TOTAL_ITENS", "");
		values.put("TOTAL_PARES", "");
		values.put("TOTAL_PARES_MIX", "");
		values.put("ABATIMENTO", pedido.getAbatimento());
		values.put("EMAIL_COPIA1", pedido.getEmailCopia1());
		values.put("EMAIL_COPIA2", pedido.getEmailCopia2());
		values.put("RAZAO_SOCIAL_CLIENTE", pedido.getRazaoSocialCliente());
		values.put("DESCRICAO_CLASSIFICACAOPED", pedido.getDescricaoClassificacaoPed());
		values.put("DESCRICAO_PRAZOPAG", pedido.getDescricaoPrazoPag());
		values.put("DESCRICAO_FORMAPAG", pedido.getDescricaoFormaPag());
		values.put("DATAHORA_INICIO_PED", Formatter.sdfDateTimeBanco.format(pedido.getDataHoraInicioPed()));
		values.put("VERSAO", pedido.getVersao());
		values.put("STATUS", pedido.getStatus());
		// A new row always starts with ENVIAR set to 0, whatever the order object holds.
		values.put("ENVIAR", "0");
		values.put("DIAS_PARCELA1", pedido.getDiasParcela1());
		values.put("DIAS_PARCELA2", pedido.getDiasParcela2());
		values.put("DIAS_PARCELA3", pedido.getDiasParcela3());
		values.put("DIAS_PARCELA4", pedido.getDiasParcela4());
		values.put("DIAS_PARCELA5", pedido.getDiasParcela5());
		values.put("DIAS_PARCELA6", pedido.getDiasParcela6());
		values.put("CODRCA", pedido.getCodRCA());
		values.put("PERCENTUAL_RETORNO_PEDIDO", pedido.getPercentualRetornoPedido());
		values.put("OBSERVACOES_RETORNO", pedido.getObservacoesRetorno());
		values.put("NUMERO_ORDEM_COMPRA", pedido.getNumeroOrdemCompra());
		values.put("ULTIMO_BACKUP", "");
		values.put("TEM_CORTE", "");
		values.put("ABATIMENTO_DIGITADO", pedido.getAbatimentoDigitado());
		values.put("CODFILIAL", pedido.getCodFilial());
		values.put("CODPROMOTOR", pedido.getCodPromotor());
		values.put("ID_VALIDACAO", "");
		values.put("PERCENTUAL_REAJUSTE", pedido.getPercentualReajuste());
		values.put("NUMERO_PEDIDO_ERP", pedido.getNumeroPedidoERP());
		values.put("SEQUENCIAL_PEDIDO_ITEM", "");
		values.put("NUMERO_ENTREGA", pedido.getNumeroEntrega());
		values.put("COMPLEMENTO_ENTREGA", pedido.getComplementoEntrega());
		values.put("BAIRRO_ENTREGA", pedido.getBairroEntrega());
		values.put("CEP_ENTREGA", pedido.getCepEntrega());
		values.put("REFERENCIA_ENTREGA", pedido.getReferenciaEntrega());
		values.put("CODCIDADE_ENTREGA", pedido.getCodCidadeEntrega());
		values.put("CIDADE_ENTREGA", pedido.getCidadeEntrega());
		values.put("UF_ENTREGA", pedido.getUfEntrega());
		values.put("OBSERVACOES_ENTREGA", pedido.getObservacoesEntrega());
		values.put("CODENDENTREGA", pedido.getCodEndEntrega());
		values.put("CODPORTADOR", pedido.getCodPortador());
		values.put("DESCRICAO_PORTADOR", "");
		values.put("OBSERVACOES_2", pedido.getObservacoes2());
		values.put("SITUACAO_SINTEGRA", pedido.getSituacaoSintegra());
		values.put("DATA_SITUACAO_SINTEGRA", Formatter.sdfDateTimeBanco.format(pedido.getDataSituacaoSintegra()));
		values.put("ORIGEM_PEDIDO", pedido.getOrigemPedido());
		values.put("PERMITE_NAO_ENVIAR", "");
		values.put("PEDIDO_ORCAMENTO", pedido.getPedidoOrcamento());
		values.put("QTD_ADD_GRUPO_PCOM0", "");
		values.put("QTD_ADD_GRUPO_PCOM4", "");
		values.put("CONTROLA_ESTOQUE", "");
		values.put("VALIDOU_MODULOONLINE", "");
		values.put("CODTIPOFRETE", pedido.getCodTipoFrete());
		values.put("CODTRANSPORTADORA", pedido.getCodTransportadora());
		values.put("OBSERVACOES_3", pedido.getObservacoes3());
		values.put("TOTAL_ICMS_ST", pedido.getTotalICMS_ST());
		values.put("TOTAL_IPI", pedido.getTotalIPI());
		values.put("TOTAL_ICMS_ST_SOMAR", pedido.getTotalICMS_STSoma());
		values.put("CODRESPONSAVELFRETE", pedido.getCodResponsavelFrete());
		values.put("CODVEICULO", pedido.getCodVeiculo());
		values.put("CODMOTORISTA", pedido.getCodMotorista());
		values.put("EMITIR_RPA", pedido.getEmitirRPA());
		values.put("DESCRICAO_PROMOTOR", "");
		values.put("DESCRICAO_TIPOFRETE", "");
		values.put("DESCRICAO_TRANSPORTADORA", "");
		values.put("DESCRICAO_RESPONSAVELFRETE", "");
		values.put("DESCRICAO_VEICULO", "");
		values.put("DESCRICAO_MOTORISTA", "");
		values.put("DATA_VENCIMENTO_FRETE", Formatter.sdfDateTimeBanco.format(pedido.getDataVencimentoFrete()));
		values.put("VALOR_FRETE", pedido.getValorFrete());
		values.put("QUAL_ESTOQUE", pedido.getQualEstoque());
		// IMP_PROCESSADO is written as 1 and CANCELADO as 0 on every insert.
		values.put("IMP_PROCESSADO", "1");
		values.put("CANCELADO", "0");
		values.put("NUMERO_PEDIDO_REFERENCIA", pedido.getNumeroPedidoReferencia());
		values.put("ORIGEM_DUPLICIDADE", pedido.getOrigemDuplicidade());
		values.put("HABILITA_CMV", pedido.getHabilitaCMV());
		values.put("PERCENTUAL_CMV_MEDIO_MINIMO", pedido.getPercentualCMVMedioMinimo());
		values.put("PERCENTUAL_CMV_MEDIO_MAXIMO", pedido.getPercentualCMVMedioMaximo());
		values.put("PERMITE_VISUALIZAR_PERCENTUAL_CMV", pedido.getPermiteVisualizarPercentualCMV());
		values.put("NUMERO_CHECKIN", pedido.getNumeroCheckin());
		// The credit-limit, blocking, minimum-value and surcharge columns, and PEDIDO_PRE_CADASTRO
		// below, are all fixed at 0 rather than read from the order.
		values.put("NAO_USA_LIMITE_CREDITO", "0");
		values.put("PEDIDO_BLOQUEADO", "0");
		values.put("VALOR_MINIMO_FORMAPAG", "0");
		values.put("VALOR_MINIMO_PRAZOPAG", "0");
		values.put("PARCELAS_PRAZOSPAG", pedido.getParcelasPrazoPag());
		values.put("ACRESCIMO_FORMA_PAGAMENTO_POR_PARCELA", "0");
		values.put("TOTAL_ACRESCIMO_FORMAPAG_PARA_PARCELAS", "0");
		values.put("VALOR_TOTAL_DESPESAS_ACESSORIAS", pedido.getValorTotalDespesasAcessorias());
		values.put("TIPO_TRIBUTACAO_CLIENTE", pedido.getTipoTributacaoCliente());
		values.put("SALDO_TROCA", pedido.getSaldoTroca());
		values.put("PEDIDO_PRE_CADASTRO", "0");
		values.put("CODRCA_COMISSIONADO", pedido.getCodRcaComissionado());
		values.put("DESCRICAO_RCA_COMISSIONADO", pedido.getDescricaoRcaComissionado());
		
		// insert does not call check, so nothing in this method stops a second row with the same
		// NUMERO_PEDIDO from being attempted.
		getBancoDeDados().insert(NOME_TABELA, values);
	}

	@Override
	public void update() {
		ContentValues values = new ContentValues();
		// Only these three columns change; every other column keeps what insert wrote.
		values.put("STATUS", pedido.getStatus());
		values.put("OBSERVACOES_RETORNO", pedido.getObservacoesRetorno());
		values.put("NUMERO_PEDIDO_ERP", pedido.getNumeroPedidoERP());
		
		// The row is chosen by NUMERO_PEDIDO alone, passed as text through String.valueOf. If no
		// row has that number, nothing changes.
		getBancoDeDados().update(NOME_TABELA, values, "NUMERO_PEDIDO = ? ", String.valueOf(pedido.getNumeroPedido()));
	}

	@Override
	public void delete() {
		// Removes every row whose NUMERO_PEDIDO matches the held order. With no match, nothing is
		// deleted.
		getBancoDeDados().delete(NOME_TABELA, "NUMERO_PEDIDO = ? ", String.valueOf(pedido.getNumeroPedido()));
	}

	@Override
	protected boolean check() {
		// COUNT(*) always yields exactly one row, so moveToFirst has a row to land on even when no
		// order matches.
		Cursor cursor = getBancoDeDados().select(SQL_CHECK, String.valueOf(pedido.getNumeroPedido()));
		
		cursor.moveToFirst();
		
		int quantidade = (cursor.getInt(cursor.getColumnIndexOrThrow("QTD")));
		
		cursor.close();
		
		// True means the number is free. A count of 0 gives true, while a count of 1 (the order
		// already stored) gives false.
		return quantidade <= 0;
	}

	public PedidoBase getPedido() {
		return pedido;
	}

	/**
	 * Stores the reference itself, so later changes made to the passed object are seen by the next
	 * insert, update, delete or check.
	 */
	public void setPedido(PedidoBase pedido) {
		this.pedido = pedido;
	}

}
