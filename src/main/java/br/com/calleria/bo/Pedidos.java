/*
 * Keeps one sales order header as fields loaded from a row of the table given at construction and
 * written back whole through getContentValues, so loading, editing and saving all share one column
 * list. Editing works on copies: copiarPedidoTabelaFixaTemporaria copies header, items and budget
 * into the _TEMP tables, and copiarPedidoTabelaTemporariaFixa replaces the fixed rows with them.
 * Static helpers change single columns by order number, the pesquisar family builds list cursors
 * with totals, and the ERP section calls the server synchronously, applies its answer and logs
 * each step through PedidosLog.
 */
package br.com.calleria.bo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import br.com.calleria.R;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.TabelaPrecoCabBase;
import br.com.calleria.dto.retrofit.dto.PedidoHistoricoModels;
import br.com.calleria.dto.retrofit.dto.PedidoItensModels;
import br.com.calleria.dto.retrofit.dto.PedidoModels;
import br.com.calleria.gui.pedido.FrmPedido;
import br.com.calleria.retrofit.service.ERPPedidoService;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.ModuloOnLine;
import br.com.calleria.util.RetrofitUtils;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.ValidacaoPedido;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

/**
 * Um pedido de venda (cabeçalho em TB_PEDIDOS ou na cópia de edição TB_PEDIDOS_TEMP) e as regras
 * sobre ele: criação, gravação, cópia entre a tabela fixa e a temporária, status e envio, saldos
 * de débito/crédito e de troca, consultas das telas de pesquisa e as consultas ao ERP (atualizar e
 * cancelar).
 * <p>
 * STATUS: -1 em digitação (não finalizado), 0 digitado, 1 enviado (aguardando confirmação), 2 a 8
 * situações do ERP, 9 cancelado. CANCELADO: "0" ativo, "1" cancelado, "2" cancelamento pedido ao
 * ERP (confirmado quando o retorno traz o status 9).
 */
public class Pedidos {

	/**
	 * SinalizarPedidosComDataFaturamentoInvalida writes this text into OBSERVACOES_RETORNO, so
	 * screens showing the return note show it for orders held back by a past billing date.
	 */
	public static final String MENSAGEM_DATA_FATURAMENTO_INVALIDA = "DATA FATURAMENTO INVALIDA, ALTERE PARA ENVIAR";

	/**
	 * banco and nomeTabela decide where every instance method reads and writes. The items and
	 * budget tables are derived from nomeTabela by name substitution, so one instance works on
	 * either the fixed or the temporary set.
	 */
	private BancoDeDados banco;
	private String nomeTabela;

	private String numeroPedido;
	private String codRCA;
	private String codCliente;
	private String cnpjCpfCliente;
	private String razaoSocialCliente;
	/**
	 * Dates come from lerData and are null when the column is empty or unparseable.
	 * getContentValues then leaves the stored column untouched rather than clearing it.
	 */
	private Date dataHora;
	private Date dataHoraInicioPed;
	private Date dataFaturamento;
	private String codPrazoPag;
	private String descricaoPrazoPag;
	private String codFormaPag;
	private String descricaoFormaPag;
	private String codClassificacaoPed;
	private String descricaoClassificacaoPedido;
	private String codTabelaPreco;
	private String observacoes;
	private String observacoes2;
	private String observacoes3;
	/**
	 * Debit/credit amount this order adds to the client or RCA balance. salvar records it per
	 * order so delete and cancellation can later reverse exactly that amount.
	 */
	private double saldoDebitoCredito;
	private double totalPedido;
	private double abatimento;
	private double abatimentoDigitado;
	private String emailCopia1;
	private String emailCopia2;
	private int versao;
	/**
	 * -1 while typing; salvar raises it to 0, and ERP returns set higher values.
	 */
	private int status;
	/**
	 * True only when the stored ENVIAR text is "1"; any other value, including null, reads as
	 * false.
	 */
	private boolean enviar;
	private int diasParcela1;
	private int diasParcela2;
	private int diasParcela3;
	private int diasParcela4;
	private int diasParcela5;
	private int diasParcela6;
	private double percentualRetorno;
	private String observacoesRetorno;
	private String numeroOrdemCompra;
	private String codFilial;
	private String codPromotor;
	private String descricaoPromotor;
	private int idValidacao;
	private double percentualReajuste;
	private String numeroPedidoERP;
	private String enderecoEntrega;
	private String numeroEntrega;
	private String complementoEntrega;
	private String cepEntrega;
	private String referenciaEntrega;
	private String bairroEntrega;
	private String codCidadeEntrega;
	private String cidadeEntrega;
	private String ufEntrega;
	private String observacoesEntrega;
	private String codEndEntrega;
	private String codPortador;
	private String descricaoPortador;
	private String situacaoSintegra;
	private String dataSituacaoSintegra;
	private String origemPedido;
	/**
	 * These flags are stored as "1"/"0" text and read back as true only for "1".
	 */
	private boolean permiteNaoEnviar;
	private boolean pedidoOrcamento;
	private boolean controlaEstoque;
	private boolean validouPedido;
	private String codTipoFrete;
	private String descricaoTipoFrete;
	private String codTransportadora;
	private String descricaoTransportador;
	private double valorIcms;
	private double valorIcmsSomar;
	private double valorTotalDespesasAcessorias;
	private double valorIpi;
	private String codReponsavel;
	private String descricaoResponsavel;
	private String codVeiculo;
	private String descricaoVeiculo;
	private String codMotorista;
	private String descricaoMotorista;
	private boolean emiteRpa;
	private Date dataVencimentoFrete;
	private double valorFrete;
	private String qualEstoque;
	/**
	 * Number of server returns applied. atualizarEstoque lowers stock only while it is 0, and
	 * incrementarImpProcessado raises it.
	 */
	private int impProcessado;
	/**
	 * Kept as text "0", "1" or "2"; carregar turns null or empty into "0".
	 */
	private String cancelado;
	private String numeroPedidoReferencia;
	/**
	 * Defaults to "N" when the column is null.
	 */
	private String origemDuplicidade;
	private boolean naoUsaLimiteCredito;
	private String pedidoBloqueado;
	private double valorMinimoFormaPagamento;
	private double valorMinimoPrazoPagamento;
	private String parcelasPrazoPag;
	private double acrescimoFormaPagamentoPorParcela;
	private double totalAcrescimoFormaPagParaParcelas;
	private String tipoTributacaoCliente;
	/**
	 * Exchange balance the order posts to the RCA. salvar records it per order so
	 * atualizarSaldoTroca can reverse it.
	 */
	private double saldoTroca;
	private String pedidoPreCadastro;
	private String codRcaComissionado;
	private String descricaoRcaComissionado;

	/**
	 * Binds the instance to a table without reading anything. Fields stay at Java defaults until
	 * carregar or the setters fill them; salvar would write those defaults over the row.
	 */
	public Pedidos(BancoDeDados banco, String nomeTabela) {
		this.banco = banco;
		this.nomeTabela = nomeTabela;
	}

	/**
	 * Abre um pedido novo com o número dado para o cliente e o RCA: a linha é gravada em
	 * nomeTabela com STATUS -1 (em digitação) até salvar() ser chamado.
	 */
	public Pedidos(BancoDeDados banco, String numeroPedido, ClienteBase cliente, Rca rca, String nomeTabela) {
		this(banco, nomeTabela);
		// One timestamp fills creation, start, billing and freight due dates, so a new order bills
		// today unless changed.
		String agora = Formatter.sdfDateTimeBanco.format(new Date());
		ContentValues valores = new ContentValues();
		valores.put("NUMERO_PEDIDO", numeroPedido);
		valores.put("CODRCA", rca.getCodRca());
		valores.put("CODCLIENTE", cliente.getCodCliente());
		valores.put("CNPJ_CPF_CLIENTE", cliente.getCnpjCpf());
		valores.put("RAZAO_SOCIAL_CLIENTE", cliente.getRazaoSocial());
		valores.put("DATAHORA", agora);
		valores.put("DATAHORA_INICIO_PED", agora);
		valores.put("DATA_FATURAMENTO", agora);
		valores.put("DATA_VENCIMENTO_FRETE", agora);
		// STATUS -1 keeps the row out of every list that filters STATUS >= 0, and makes it a
		// target for deletePedidosNaoFinalizados if it is never saved.
		valores.put("STATUS", -1);
		valores.put("ENVIAR", 1);
		// Optional client data is put only when present, so the column default applies otherwise.
		if (cliente.getOrigemPedido() != null)
			valores.put("ORIGEM_PEDIDO", cliente.getOrigemPedido());
		if (cliente.getTipoTributacao() != null)
			valores.put("TIPO_TRIBUTACAO_CLIENTE", cliente.getTipoTributacao());
		banco.insert(nomeTabela, valores);
		// Lê de volta a linha gravada, com os valores padrão das demais colunas.
		Cursor c = banco.select("SELECT * FROM " + nomeTabela + " WHERE NUMERO_PEDIDO = ?", numeroPedido);
		// If no row is found, the fields stay at defaults apart from banco and nomeTabela.
		if (c.moveToFirst())
			carregar(c);
		c.close();
		PedidosLog.registrar(1, numeroPedido, "Criar [" + nomeTabela + "]", banco);
	}

	/**
	 * The parser is chosen by length: more than 10 characters is read as date-time with
	 * sdfDateTimeBanco, up to 10 as a bare date with sdfDateBanco. Empty, null and unparseable
	 * text all give null instead of an exception.
	 */
	private static Date lerData(String valor) {
		if (valor == null || valor.length() == 0)
			return null;
		try {
			if (valor.length() > 10)
				return Formatter.sdfDateTimeBanco.parse(valor);
			return Formatter.sdfDateBanco.parse(valor);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Replaces TB_PEDIDOS inside the name, so TB_PEDIDOS gives TB_PEDIDOS_ITENS and
	 * TB_PEDIDOS_TEMP gives TB_PEDIDOS_ITENS_TEMP. The input must be a header table name for the
	 * result to exist.
	 */
	private static String nomeTabelaItens(String nomeTabela) {
		return nomeTabela.replace("TB_PEDIDOS", "TB_PEDIDOS_ITENS");
	}

	/**
	 * Same substitution for the budget table: TB_PEDIDOS_TEMP gives TB_PEDIDOS_ORCAMENTO_TEMP.
	 */
	private static String nomeTabelaOrcamento(String nomeTabela) {
		return nomeTabela.replace("TB_PEDIDOS", "TB_PEDIDOS_ORCAMENTO");
	}

	/**
	 * O pedido com o número dado na tabela dada, ou null.
	 */
	public static Pedidos getByNumeroPedido(String numeroPedido, BancoDeDados banco, String nomeTabela) {
		// If several rows share the number, only the first is loaded. The cursor is closed before
		// returning in both cases.
		Cursor c = banco.select("SELECT * FROM " + nomeTabela + " WHERE NUMERO_PEDIDO = ?", numeroPedido);
		Pedidos p = null;
		if (c.moveToFirst()) {
			p = new Pedidos(banco, nomeTabela);
			p.carregar(c);
		}
		c.close();
		return p;
	}

	/**
	 * Copies every column of the cursor's current row into the fields. getColumnIndexOrThrow makes
	 * any missing column throw, so the cursor must come from SELECT * on a header table with the
	 * full column set. Text flags are true only when equal to "1", and a few null text columns are
	 * normalized at the end.
	 */
	private void carregar(Cursor c) {
		Pedidos p = this;
		p.numeroPedido = c.getString(c.getColumnIndexOrThrow("NUMERO_PEDIDO"));
		p.codRCA = c.getString(c.getColumnIndexOrThrow("CODRCA"));
		p.codCliente = c.getString(c.getColumnIndexOrThrow("CODCLIENTE"));
		p.cnpjCpfCliente = c.getString(c.getColumnIndexOrThrow("CNPJ_CPF_CLIENTE"));
		p.razaoSocialCliente = c.getString(c.getColumnIndexOrThrow("RAZAO_SOCIAL_CLIENTE"));
		p.dataHora = lerData(c.getString(c.getColumnIndexOrThrow("DATAHORA")));
		p.dataHoraInicioPed = lerData(c.getString(c.getColumnIndexOrThrow("DATAHORA_INICIO_PED")));
		p.dataFaturamento = lerData(c.getString(c.getColumnIndexOrThrow("DATA_FATURAMENTO")));
		p.codPrazoPag = c.getString(c.getColumnIndexOrThrow("CODPRAZOPAG"));
		p.descricaoPrazoPag = c.getString(c.getColumnIndexOrThrow("DESCRICAO_PRAZOPAG"));
		p.codFormaPag = c.getString(c.getColumnIndexOrThrow("CODFORMAPAG"));
		p.descricaoFormaPag = c.getString(c.getColumnIndexOrThrow("DESCRICAO_FORMAPAG"));
		p.codClassificacaoPed = c.getString(c.getColumnIndexOrThrow("CODCLASSIFICACAOPED"));
		p.descricaoClassificacaoPedido = c.getString(c.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPED"));
		p.codTabelaPreco = c.getString(c.getColumnIndexOrThrow("CODTABELAPRECO"));
		p.observacoes = c.getString(c.getColumnIndexOrThrow("OBSERVACOES"));
		p.observacoes2 = c.getString(c.getColumnIndexOrThrow("OBSERVACOES_2"));
		p.observacoes3 = c.getString(c.getColumnIndexOrThrow("OBSERVACOES_3"));
		p.saldoDebitoCredito = c.getDouble(c.getColumnIndexOrThrow("SALDO_DEBITO_CREDITO"));
		p.totalPedido = c.getDouble(c.getColumnIndexOrThrow("TOTAL_PEDIDO"));
		p.abatimento = c.getDouble(c.getColumnIndexOrThrow("ABATIMENTO"));
		p.abatimentoDigitado = c.getDouble(c.getColumnIndexOrThrow("ABATIMENTO_DIGITADO"));
		p.emailCopia1 = c.getString(c.getColumnIndexOrThrow("EMAIL_COPIA1"));
		p.emailCopia2 = c.getString(c.getColumnIndexOrThrow("EMAIL_COPIA2"));
		p.versao = c.getInt(c.getColumnIndexOrThrow("VERSAO"));
		p.status = c.getInt(c.getColumnIndexOrThrow("STATUS"));
		p.enviar = "1".equals(c.getString(c.getColumnIndexOrThrow("ENVIAR")));
		p.diasParcela1 = c.getInt(c.getColumnIndexOrThrow("DIAS_PARCELA1"));
		p.diasParcela2 = c.getInt(c.getColumnIndexOrThrow("DIAS_PARCELA2"));
		p.diasParcela3 = c.getInt(c.getColumnIndexOrThrow("DIAS_PARCELA3"));
		p.diasParcela4 = c.getInt(c.getColumnIndexOrThrow("DIAS_PARCELA4"));
		p.diasParcela5 = c.getInt(c.getColumnIndexOrThrow("DIAS_PARCELA5"));
		p.diasParcela6 = c.getInt(c.getColumnIndexOrThrow("DIAS_PARCELA6"));
		p.percentualRetorno = c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_RETORNO_PEDIDO"));
		p.observacoesRetorno = c.getString(c.getColumnIndexOrThrow("OBSERVACOES_RETORNO"));
		p.numeroOrdemCompra = c.getString(c.getColumnIndexOrThrow("NUMERO_ORDEM_COMPRA"));
		p.codFilial = c.getString(c.getColumnIndexOrThrow("CODFILIAL"));
		p.codPromotor = c.getString(c.getColumnIndexOrThrow("CODPROMOTOR"));
		p.descricaoPromotor = c.getString(c.getColumnIndexOrThrow("DESCRICAO_PROMOTOR"));
		p.idValidacao = c.getInt(c.getColumnIndexOrThrow("ID_VALIDACAO"));
		p.percentualReajuste = c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_REAJUSTE"));
		p.numeroPedidoERP = c.getString(c.getColumnIndexOrThrow("NUMERO_PEDIDO_ERP"));
		p.enderecoEntrega = c.getString(c.getColumnIndexOrThrow("ENDERECO_ENTREGA"));
		p.numeroEntrega = c.getString(c.getColumnIndexOrThrow("NUMERO_ENTREGA"));
		p.complementoEntrega = c.getString(c.getColumnIndexOrThrow("COMPLEMENTO_ENTREGA"));
		p.cepEntrega = c.getString(c.getColumnIndexOrThrow("CEP_ENTREGA"));
		p.referenciaEntrega = c.getString(c.getColumnIndexOrThrow("REFERENCIA_ENTREGA"));
		p.bairroEntrega = c.getString(c.getColumnIndexOrThrow("BAIRRO_ENTREGA"));
		p.codCidadeEntrega = c.getString(c.getColumnIndexOrThrow("CODCIDADE_ENTREGA"));
		p.cidadeEntrega = c.getString(c.getColumnIndexOrThrow("CIDADE_ENTREGA"));
		p.ufEntrega = c.getString(c.getColumnIndexOrThrow("UF_ENTREGA"));
		p.observacoesEntrega = c.getString(c.getColumnIndexOrThrow("OBSERVACOES_ENTREGA"));
		p.codEndEntrega = c.getString(c.getColumnIndexOrThrow("CODENDENTREGA"));
		p.codPortador = c.getString(c.getColumnIndexOrThrow("CODPORTADOR"));
		p.descricaoPortador = c.getString(c.getColumnIndexOrThrow("DESCRICAO_PORTADOR"));
		p.situacaoSintegra = c.getString(c.getColumnIndexOrThrow("SITUACAO_SINTEGRA"));
		p.dataSituacaoSintegra = c.getString(c.getColumnIndexOrThrow("DATA_SITUACAO_SINTEGRA"));
		p.origemPedido = c.getString(c.getColumnIndexOrThrow("ORIGEM_PEDIDO"));
		p.permiteNaoEnviar = "1".equals(c.getString(c.getColumnIndexOrThrow("PERMITE_NAO_ENVIAR")));
		p.pedidoOrcamento = "1".equals(c.getString(c.getColumnIndexOrThrow("PEDIDO_ORCAMENTO")));
		p.controlaEstoque = "1".equals(c.getString(c.getColumnIndexOrThrow("CONTROLA_ESTOQUE")));
		p.validouPedido = "1".equals(c.getString(c.getColumnIndexOrThrow("VALIDOU_MODULOONLINE")));
		p.codTipoFrete = c.getString(c.getColumnIndexOrThrow("CODTIPOFRETE"));
		p.descricaoTipoFrete = c.getString(c.getColumnIndexOrThrow("DESCRICAO_TIPOFRETE"));
		p.codTransportadora = c.getString(c.getColumnIndexOrThrow("CODTRANSPORTADORA"));
		p.descricaoTransportador = c.getString(c.getColumnIndexOrThrow("DESCRICAO_TRANSPORTADORA"));
		p.valorIcms = c.getDouble(c.getColumnIndexOrThrow("TOTAL_ICMS_ST"));
		p.valorIcmsSomar = c.getDouble(c.getColumnIndexOrThrow("TOTAL_ICMS_ST_SOMAR"));
		p.valorTotalDespesasAcessorias = c.getDouble(c.getColumnIndexOrThrow("VALOR_TOTAL_DESPESAS_ACESSORIAS"));
		p.valorIpi = c.getDouble(c.getColumnIndexOrThrow("TOTAL_IPI"));
		p.codReponsavel = c.getString(c.getColumnIndexOrThrow("CODRESPONSAVELFRETE"));
		p.descricaoResponsavel = c.getString(c.getColumnIndexOrThrow("DESCRICAO_RESPONSAVELFRETE"));
		p.codVeiculo = c.getString(c.getColumnIndexOrThrow("CODVEICULO"));
		p.descricaoVeiculo = c.getString(c.getColumnIndexOrThrow("DESCRICAO_VEICULO"));
		p.codMotorista = c.getString(c.getColumnIndexOrThrow("CODMOTORISTA"));
		p.descricaoMotorista = c.getString(c.getColumnIndexOrThrow("DESCRICAO_MOTORISTA"));
		p.emiteRpa = "1".equals(c.getString(c.getColumnIndexOrThrow("EMITIR_RPA")));
		p.dataVencimentoFrete = lerData(c.getString(c.getColumnIndexOrThrow("DATA_VENCIMENTO_FRETE")));
		p.valorFrete = c.getDouble(c.getColumnIndexOrThrow("VALOR_FRETE"));
		p.qualEstoque = c.getString(c.getColumnIndexOrThrow("QUAL_ESTOQUE"));
		p.impProcessado = c.getInt(c.getColumnIndexOrThrow("IMP_PROCESSADO"));
		p.cancelado = c.getString(c.getColumnIndexOrThrow("CANCELADO"));
		p.numeroPedidoReferencia = c.getString(c.getColumnIndexOrThrow("NUMERO_PEDIDO_REFERENCIA"));
		p.origemDuplicidade = c.getString(c.getColumnIndexOrThrow("ORIGEM_DUPLICIDADE"));
		p.naoUsaLimiteCredito = "1".equals(c.getString(c.getColumnIndexOrThrow("NAO_USA_LIMITE_CREDITO")));
		p.pedidoBloqueado = c.getString(c.getColumnIndexOrThrow("PEDIDO_BLOQUEADO"));
		p.valorMinimoFormaPagamento = c.getDouble(c.getColumnIndexOrThrow("VALOR_MINIMO_FORMAPAG"));
		p.valorMinimoPrazoPagamento = c.getDouble(c.getColumnIndexOrThrow("VALOR_MINIMO_PRAZOPAG"));
		p.parcelasPrazoPag = c.getString(c.getColumnIndexOrThrow("PARCELAS_PRAZOSPAG"));
		p.acrescimoFormaPagamentoPorParcela = c.getDouble(c.getColumnIndexOrThrow("ACRESCIMO_FORMA_PAGAMENTO_POR_PARCELA"));
		p.totalAcrescimoFormaPagParaParcelas = c.getDouble(c.getColumnIndexOrThrow("TOTAL_ACRESCIMO_FORMAPAG_PARA_PARCELAS"));
		p.tipoTributacaoCliente = c.getString(c.getColumnIndexOrThrow("TIPO_TRIBUTACAO_CLIENTE"));
		p.saldoTroca = c.getDouble(c.getColumnIndexOrThrow("SALDO_TROCA"));
		p.pedidoPreCadastro = c.getString(c.getColumnIndexOrThrow("PEDIDO_PRE_CADASTRO"));
		p.codRcaComissionado = c.getString(c.getColumnIndexOrThrow("CODRCA_COMISSIONADO"));
		p.descricaoRcaComissionado = c.getString(c.getColumnIndexOrThrow("DESCRICAO_RCA_COMISSIONADO"));
		// Null or empty CANCELADO means active, so later checks can compare with "0" and "1"
		// without handling null.
		if (p.cancelado == null || p.cancelado.length() == 0)
			p.cancelado = "0";
		if (p.observacoesRetorno == null)
			p.observacoesRetorno = "";
		if (p.origemDuplicidade == null)
			p.origemDuplicidade = "N";
		// These four columns fill the CMV fields declared further down, the same ones
		// setTabelaPrecoCab copies from a price table header.
		p.habilitaCmv = "1".equals(c.getString(c.getColumnIndexOrThrow("HABILITA_CMV")));
		p.percentualCmvMedioMinimo = c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MINIMO"));
		p.percentualCmvMedioMaximo = c.getDouble(c.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MAXIMO"));
		p.permiteVisualizarPercentualCmv = "1".equals(c.getString(c.getColumnIndexOrThrow("PERMITE_VISUALIZAR_PERCENTUAL_CMV")));
	}

	/**
	 * Mirror of carregar: each field goes back to the column it came from, with flags written as
	 * "1"/"0" text so carregar reads them back the same way.
	 */
	private ContentValues getContentValues() {
		ContentValues valores = new ContentValues();
		valores.put("NUMERO_PEDIDO", numeroPedido);
		valores.put("CODRCA", codRCA);
		valores.put("CODCLIENTE", codCliente);
		valores.put("CNPJ_CPF_CLIENTE", cnpjCpfCliente);
		valores.put("RAZAO_SOCIAL_CLIENTE", razaoSocialCliente);
		if (dataHora != null) valores.put("DATAHORA", Formatter.sdfDateTimeBanco.format(dataHora));
		if (dataHoraInicioPed != null) valores.put("DATAHORA_INICIO_PED", Formatter.sdfDateTimeBanco.format(dataHoraInicioPed));
		if (dataFaturamento != null) valores.put("DATA_FATURAMENTO", Formatter.sdfDateTimeBanco.format(dataFaturamento));
		valores.put("CODPRAZOPAG", codPrazoPag);
		valores.put("DESCRICAO_PRAZOPAG", descricaoPrazoPag);
		valores.put("CODFORMAPAG", codFormaPag);
		valores.put("DESCRICAO_FORMAPAG", descricaoFormaPag);
		valores.put("CODCLASSIFICACAOPED", codClassificacaoPed);
		valores.put("DESCRICAO_CLASSIFICACAOPED", descricaoClassificacaoPedido);
		valores.put("CODTABELAPRECO", codTabelaPreco);
		valores.put("OBSERVACOES", observacoes);
		valores.put("OBSERVACOES_2", observacoes2);
		valores.put("OBSERVACOES_3", observacoes3);
		valores.put("SALDO_DEBITO_CREDITO", saldoDebitoCredito);
		valores.put("TOTAL_PEDIDO", totalPedido);
		valores.put("ABATIMENTO", abatimento);
		valores.put("ABATIMENTO_DIGITADO", abatimentoDigitado);
		valores.put("EMAIL_COPIA1", emailCopia1);
		valores.put("EMAIL_COPIA2", emailCopia2);
		valores.put("VERSAO", versao);
		valores.put("STATUS", status);
		valores.put("ENVIAR", enviar ? "1" : "0");
		valores.put("DIAS_PARCELA1", diasParcela1);
		valores.put("DIAS_PARCELA2", diasParcela2);
		valores.put("DIAS_PARCELA3", diasParcela3);
		valores.put("DIAS_PARCELA4", diasParcela4);
		valores.put("DIAS_PARCELA5", diasParcela5);
		valores.put("DIAS_PARCELA6", diasParcela6);
		valores.put("PERCENTUAL_RETORNO_PEDIDO", percentualRetorno);
		valores.put("OBSERVACOES_RETORNO", observacoesRetorno);
		valores.put("NUMERO_ORDEM_COMPRA", numeroOrdemCompra);
		valores.put("CODFILIAL", codFilial);
		valores.put("CODPROMOTOR", codPromotor);
		valores.put("DESCRICAO_PROMOTOR", descricaoPromotor);
		valores.put("ID_VALIDACAO", idValidacao);
		valores.put("PERCENTUAL_REAJUSTE", percentualReajuste);
		valores.put("NUMERO_PEDIDO_ERP", numeroPedidoERP);
		valores.put("ENDERECO_ENTREGA", enderecoEntrega);
		valores.put("NUMERO_ENTREGA", numeroEntrega);
		valores.put("COMPLEMENTO_ENTREGA", complementoEntrega);
		valores.put("CEP_ENTREGA", cepEntrega);
		valores.put("REFERENCIA_ENTREGA", referenciaEntrega);
		valores.put("BAIRRO_ENTREGA", bairroEntrega);
		valores.put("CODCIDADE_ENTREGA", codCidadeEntrega);
		valores.put("CIDADE_ENTREGA", cidadeEntrega);
		valores.put("UF_ENTREGA", ufEntrega);
		valores.put("OBSERVACOES_ENTREGA", observacoesEntrega);
		valores.put("CODENDENTREGA", codEndEntrega);
		valores.put("CODPORTADOR", codPortador);
		valores.put("DESCRICAO_PORTADOR", descricaoPortador);
		valores.put("SITUACAO_SINTEGRA", situacaoSintegra);
		valores.put("DATA_SITUACAO_SINTEGRA", dataSituacaoSintegra);
		valores.put("ORIGEM_PEDIDO", origemPedido);
		valores.put("PERMITE_NAO_ENVIAR", permiteNaoEnviar ? "1" : "0");
		valores.put("PEDIDO_ORCAMENTO", pedidoOrcamento ? "1" : "0");
		valores.put("CONTROLA_ESTOQUE", controlaEstoque ? "1" : "0");
		valores.put("VALIDOU_MODULOONLINE", validouPedido ? "1" : "0");
		valores.put("CODTIPOFRETE", codTipoFrete);
		valores.put("DESCRICAO_TIPOFRETE", descricaoTipoFrete);
		valores.put("CODTRANSPORTADORA", codTransportadora);
		valores.put("DESCRICAO_TRANSPORTADORA", descricaoTransportador);
		valores.put("TOTAL_ICMS_ST", valorIcms);
		valores.put("TOTAL_ICMS_ST_SOMAR", valorIcmsSomar);
		valores.put("VALOR_TOTAL_DESPESAS_ACESSORIAS", valorTotalDespesasAcessorias);
		valores.put("TOTAL_IPI", valorIpi);
		valores.put("CODRESPONSAVELFRETE", codReponsavel);
		valores.put("DESCRICAO_RESPONSAVELFRETE", descricaoResponsavel);
		valores.put("CODVEICULO", codVeiculo);
		valores.put("DESCRICAO_VEICULO", descricaoVeiculo);
		valores.put("CODMOTORISTA", codMotorista);
		valores.put("DESCRICAO_MOTORISTA", descricaoMotorista);
		valores.put("EMITIR_RPA", emiteRpa ? "1" : "0");
		if (dataVencimentoFrete != null) valores.put("DATA_VENCIMENTO_FRETE", Formatter.sdfDateTimeBanco.format(dataVencimentoFrete));
		valores.put("VALOR_FRETE", valorFrete);
		valores.put("QUAL_ESTOQUE", qualEstoque);
		valores.put("IMP_PROCESSADO", impProcessado);
		valores.put("CANCELADO", cancelado);
		valores.put("NUMERO_PEDIDO_REFERENCIA", numeroPedidoReferencia);
		valores.put("ORIGEM_DUPLICIDADE", origemDuplicidade);
		valores.put("NAO_USA_LIMITE_CREDITO", naoUsaLimiteCredito ? "1" : "0");
		valores.put("PEDIDO_BLOQUEADO", pedidoBloqueado);
		valores.put("VALOR_MINIMO_FORMAPAG", valorMinimoFormaPagamento);
		valores.put("VALOR_MINIMO_PRAZOPAG", valorMinimoPrazoPagamento);
		valores.put("PARCELAS_PRAZOSPAG", parcelasPrazoPag);
		valores.put("ACRESCIMO_FORMA_PAGAMENTO_POR_PARCELA", acrescimoFormaPagamentoPorParcela);
		valores.put("TOTAL_ACRESCIMO_FORMAPAG_PARA_PARCELAS", totalAcrescimoFormaPagParaParcelas);
		valores.put("TIPO_TRIBUTACAO_CLIENTE", tipoTributacaoCliente);
		valores.put("SALDO_TROCA", saldoTroca);
		valores.put("PEDIDO_PRE_CADASTRO", pedidoPreCadastro);
		valores.put("CODRCA_COMISSIONADO", codRcaComissionado);
		valores.put("DESCRICAO_RCA_COMISSIONADO", descricaoRcaComissionado);
		valores.put("HABILITA_CMV", habilitaCmv ? "1" : "0");
		valores.put("PERCENTUAL_CMV_MEDIO_MINIMO", percentualCmvMedioMinimo);
		valores.put("PERCENTUAL_CMV_MEDIO_MAXIMO", percentualCmvMedioMaximo);
		valores.put("PERMITE_VISUALIZAR_PERCENTUAL_CMV", permiteVisualizarPercentualCmv ? "1" : "0");
		// NUMERO_PEDIDO is removed so an update never changes the key; callers pick the row by
		// number in the WHERE clause. Every other header column is present, so any update with
		// this map overwrites all of them with the in-memory values.
		valores.remove("NUMERO_PEDIDO");
		return valores;
	}

	// Dados da tabela de preço gravados no pedido (CMV).
	private boolean habilitaCmv;
	private double percentualCmvMedioMinimo;
	private double percentualCmvMedioMaximo;
	private boolean permiteVisualizarPercentualCmv;

	/**
	 * Builds a price table header holding only the code and the CMV settings stored on the order,
	 * not a table loaded from the database.
	 */
	public TabelaPrecoCabBase getTabelaPrecoCab() {
		TabelaPrecoCabBase t = new TabelaPrecoCabBase();
		t.setCodTabelaPreco(codTabelaPreco);
		t.setHabilitaCmv(habilitaCmv);
		t.setPercentualCmvMedioMinimo(percentualCmvMedioMinimo);
		t.setPercentualCmvMedioMaximo(percentualCmvMedioMaximo);
		t.setPermiteVisualizarPercentualCmv(permiteVisualizarPercentualCmv);
		return t;
	}

	/**
	 * Null is ignored and the stored CMV settings kept. The price table code is not copied from
	 * the argument.
	 */
	public void setTabelaPrecoCab(TabelaPrecoCabBase tabelaPrecoCab) {
		if (tabelaPrecoCab == null)
			return;
		this.habilitaCmv = tabelaPrecoCab.isHabilitaCmv();
		this.percentualCmvMedioMinimo = tabelaPrecoCab.getPercentualCmvMedioMinimo();
		this.percentualCmvMedioMaximo = tabelaPrecoCab.getPercentualCmvMedioMaximo();
		this.permiteVisualizarPercentualCmv = tabelaPrecoCab.isPermiteVisualizarPercentualCmv();
	}

	public String getNomeTabela() {
		return nomeTabela;
	}

	public void setValorFrete(int valorFrete) {
		this.valorFrete = valorFrete;
	}

	/**
	 * Total do pedido; com descontarAbatimento, menos o abatimento.
	 */
	public double getTotalPedido(boolean descontarAbatimento) {
		// Example: total 1000 with abatimento 50 gives 950 when descontarAbatimento is true and
		// 1000 when false.
		return descontarAbatimento ? totalPedido - abatimento : totalPedido;
	}

	public String getDataFormatada() {
		return dataHora == null ? "" : Formatter.sdfDateBR.format(dataHora);
	}

	public String getHoraFormatada() {
		// A new formatter per call, using the device's default time zone.
		return dataHora == null ? "" : new java.text.SimpleDateFormat("HH:mm:ss").format(dataHora);
	}

	/**
	 * Legenda do status do pedido; "Indefinido" quando o status não tem legenda.
	 */
	public String getStatusMensagem(Activity activity) {
		// The caption is looked up in the global parameters by status number. A null or blank
		// caption falls back to "Indefinido".
		String legenda = Utilitarios.getParametros().getLegendaPedidoStatus(status);
		if (legenda == null || legenda.trim().length() == 0)
			return "Indefinido";
		return legenda;
	}

	/**
	 * True quando o parâmetro BloqueiaEnvioPedidoLimiteCreditoAtingido está ligado, o pedido usa o
	 * limite de crédito e o total passa do saldo liberado do cliente.
	 */
	public boolean getBloqueiaEnvioPedidoLimiteCreditoAtingido(double saldoLiberadoCliente) {
		// Example: parameter on, limit in use, total 1200 and released balance 1000 blocks; a
		// total of exactly 1000 does not, since the comparison is strict. naoUsaLimiteCredito true
		// never blocks.
		return Utilitarios.getParametros().getBloqueiaEnvioPedidoLimiteCreditoAtingido() > 0
				&& !naoUsaLimiteCredito
				&& getTotalPedido() > saldoLiberadoCliente;
	}

	// ------------------------------------------------------------------------------------------
	// Gravação
	// ------------------------------------------------------------------------------------------

	/**
	 * Grava o cabeçalho em nomeTabela. Um pedido ainda em digitação (STATUS -1) passa a 0. Os
	 * saldos de débito/crédito e de troca lançados pelo pedido ficam registrados para estorno.
	 */
	public void salvar() {
		// Only a negative status is raised, so saving an order already sent keeps its ERP status.
		if (status < 0)
			status = 0;
		// All header columns come from memory, so any column changed directly in the table since
		// carregar is overwritten here.
		banco.update(nomeTabela, getContentValues(), "NUMERO_PEDIDO = ?", numeroPedido);
		// Per-order balances are recorded from the current field values with true, the same flag
		// atualizarSaldoDebitoCredito passes when a balance is posted rather than reversed.
		PedidosSaldoDebitoCreditoPedido.gravarSaldoPedido(numeroPedido, saldoDebitoCredito, true, banco);
		PedidosSaldoTrocaPedido.gravarSaldoPedido(numeroPedido, saldoTroca, true, banco);
		PedidosLog.registrar(1, numeroPedido, "Salvar [" + nomeTabela + " / STATUS=" + status + " / TOTAL=" + totalPedido + "]", banco);
	}

	/**
	 * Recalcula o total do pedido pelos itens da tabela dada e grava o cabeçalho com os valores
	 * que a tela acabou de preencher. O STATUS gravado não muda aqui (um pedido em digitação
	 * continua -1 até salvar()).
	 */
	public void atualizarPedido(String nomeTabelaItens, FrmPedido frmPedido) {
		// The total is quantity times sale price summed over the items. Example: 2 x 10.00 and 3 x
		// 5.00 give TOTAL 35.00 and QTD 2; no items give 0 and 0 through IFNULL.
		Cursor c = banco.select("SELECT IFNULL(SUM(QUANTIDADE_PEDIDO * PRECO_VENDA), 0) AS TOTAL, COUNT(*) AS QTD "
				+ " FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ?", numeroPedido);
		int qtdItens = 0;
		if (c.moveToFirst()) {
			totalPedido = c.getDouble(c.getColumnIndexOrThrow("TOTAL"));
			qtdItens = c.getInt(c.getColumnIndexOrThrow("QTD"));
		}
		c.close();
		// Uses the fields the screen just set, drops STATUS so a typing order stays -1, and adds
		// TOTAL_ITENS, which has no field and is set only here and in atualizarTotal.
		ContentValues valores = getContentValues();
		valores.remove("STATUS");
		valores.put("TOTAL_ITENS", qtdItens);
		banco.update(nomeTabela, valores, "NUMERO_PEDIDO = ?", numeroPedido);
	}

	/**
	 * Recalcula TOTAL_PEDIDO e TOTAL_ITENS de TB_PEDIDOS pelos itens.
	 */
	public static void atualizarTotal(BancoDeDados banco, String numeroPedido) {
		// Always the fixed tables; atualizarTotais uses the instance's own table instead.
		atualizarTotal(banco, numeroPedido, "TB_PEDIDOS");
	}

	private static void atualizarTotal(BancoDeDados banco, String numeroPedido, String nomeTabela) {
		String itens = nomeTabelaItens(nomeTabela);
		// Both totals come from subqueries in one UPDATE, so the header matches the items after a
		// single statement. All three placeholders bind the same order number.
		banco.db.execSQL("UPDATE " + nomeTabela + " SET "
				+ " TOTAL_PEDIDO = (SELECT IFNULL(SUM(QUANTIDADE_PEDIDO * PRECO_VENDA), 0) FROM " + itens + " WHERE NUMERO_PEDIDO = ?), "
				+ " TOTAL_ITENS = (SELECT COUNT(*) FROM " + itens + " WHERE NUMERO_PEDIDO = ?) "
				+ " WHERE NUMERO_PEDIDO = ?", new Object[] { numeroPedido, numeroPedido, numeroPedido });
	}

	/**
	 * Total dos itens do pedido em nomeTabelaItens, somado como em PedidosItens.getTotalByPedido.
	 */
	public static double getTotalPedido(String numeroPedido, String nomeTabelaItens, BancoDeDados banco) {
		return new PedidosItens(banco, nomeTabelaItens).getTotalByPedido(numeroPedido);
	}

	public void atualizarTotais(BancoDeDados banco, String numeroPedido) {
		atualizarTotal(banco, numeroPedido, nomeTabela);
	}

	/**
	 * Writes only ID_VALIDACAO and leaves the rest of the stored header as it is.
	 */
	public void AlterarIdValidacaosalvar() {
		ContentValues valores = new ContentValues();
		valores.put("ID_VALIDACAO", idValidacao);
		banco.update(nomeTabela, valores, "NUMERO_PEDIDO = ?", numeroPedido);
	}

	/**
	 * Acts on the number passed, not on this instance's number, and leaves the enviar field
	 * unchanged.
	 */
	public void marcarEnviar(String numeroPedido) {
		ContentValues valores = new ContentValues();
		valores.put("ENVIAR", 1);
		banco.update(nomeTabela, valores, "NUMERO_PEDIDO = ?", numeroPedido);
		PedidosLog.registrar(1, numeroPedido, "Marcar Enviar", banco);
	}

	public void marcarNaoEnviar(String numeroPedido) {
		ContentValues valores = new ContentValues();
		valores.put("ENVIAR", 0);
		banco.update(nomeTabela, valores, "NUMERO_PEDIDO = ?", numeroPedido);
		PedidosLog.registrar(1, numeroPedido, "Marcar Não Enviar", banco);
	}

	/**
	 * Marca ENVIAR (1 ou 0) no cabeçalho e nos dados de orçamento do pedido.
	 */
	public void marcarEnviarNaoEnviar(String numeroPedido, int enviar, String nomeTabelaPedidos, String nomeTabelaItens, String nomeTabelaOrcamento) {
		// Header and budget rows get the same ENVIAR value, so both send queues stay in step.
		ContentValues valores = new ContentValues();
		valores.put("ENVIAR", enviar);
		banco.update(nomeTabelaPedidos, valores, "NUMERO_PEDIDO = ?", numeroPedido);
		banco.update(nomeTabelaOrcamento, valores, "NUMERO_PEDIDO = ?", numeroPedido);
	}

	/**
	 * Grava PEDIDO_BLOQUEADO ("1" ou "0") deste pedido na tabela dada.
	 */
	public void marcarPedidoBloqueado(String nomeTabela, String bloqueado) {
		// The field is set first so this instance matches what the table now holds.
		this.pedidoBloqueado = bloqueado;
		ContentValues valores = new ContentValues();
		valores.put("PEDIDO_BLOQUEADO", bloqueado);
		banco.update(nomeTabela, valores, "NUMERO_PEDIDO = ?", numeroPedido);
	}

	/**
	 * Grava CANCELADO ("0", "1" ou "2") do pedido em TB_PEDIDOS.
	 */
	public void cancelarPedido(String cancelado, String numeroPedido) {
		// Always writes TB_PEDIDOS whatever nomeTabela is. The field follows only when the number
		// is this instance's own.
		ContentValues valores = new ContentValues();
		valores.put("CANCELADO", cancelado);
		banco.update("TB_PEDIDOS", valores, "NUMERO_PEDIDO = ?", numeroPedido);
		if (numeroPedido.equals(this.numeroPedido))
			this.cancelado = cancelado;
		PedidosLog.registrar(1, numeroPedido, "Cancelado [" + cancelado + "]", banco);
	}

	/**
	 * Static variant: true stores "1", false "0". It never writes "2".
	 */
	public static void CancelarPedido(BancoDeDados banco, boolean cancelar, String numeroPedido) {
		ContentValues valores = new ContentValues();
		valores.put("CANCELADO", cancelar ? "1" : "0");
		banco.update("TB_PEDIDOS", valores, "NUMERO_PEDIDO = ?", numeroPedido);
		PedidosLog.registrar(1, numeroPedido, "Cancelar [" + cancelar + "]", banco);
	}

	/**
	 * Writes only STATUS on TB_PEDIDOS. CANCELADO and ENVIAR are left alone, which is why
	 * CancelarPedidosVencidos writes them separately.
	 */
	public static void AlterarStatusPedido(BancoDeDados banco, int status, String numeroPedido) {
		ContentValues valores = new ContentValues();
		valores.put("STATUS", status);
		banco.update("TB_PEDIDOS", valores, "NUMERO_PEDIDO = ?", numeroPedido);
		PedidosLog.registrar(1, numeroPedido, "Status [" + status + "]", banco);
	}

	/**
	 * Retorno do ERP: grava o status e a observação de retorno (as duas linhas de observação do
	 * registro 001, a segunda quando vem).
	 */
	public void alterarStatusInserirObservacoesERP(int status, String numeroPedido, String observacoes1, String observacoes2) {
		// Example: "A" and "B" give "A B"; null and "B" give " B"; "A" with a null or empty second
		// line gives "A".
		String observacoes = (observacoes1 == null ? "" : observacoes1)
				+ (observacoes2 != null && observacoes2.length() > 0 ? " " + observacoes2 : "");
		ContentValues valores = new ContentValues();
		valores.put("STATUS", status);
		valores.put("OBSERVACOES_RETORNO", observacoes);
		banco.update(nomeTabela, valores, "NUMERO_PEDIDO = ?", numeroPedido);
		if (numeroPedido.equals(this.numeroPedido)) {
			this.status = status;
			this.observacoesRetorno = observacoes;
		}
		PedidosLog.registrar(1, numeroPedido, "Retorno ERP [STATUS=" + status + "] " + observacoes, banco);
	}

	public void incrementarImpProcessado() {
		// The column is incremented in SQL from its stored value and the field by one, so both
		// agree if they agreed before.
		banco.db.execSQL("UPDATE " + nomeTabela + " SET IMP_PROCESSADO = IMP_PROCESSADO + 1 WHERE NUMERO_PEDIDO = ?", new Object[] { numeroPedido });
		impProcessado++;
	}

	/**
	 * No primeiro retorno do pedido (IMP_PROCESSADO ainda 0) baixa do estoque dos produtos as
	 * quantidades pedidas, já que o pedido foi aceito pelo servidor.
	 */
	public void atualizarEstoque() {
		// The guard reads the in-memory count. If incrementarImpProcessado were called first, the
		// stock update would be skipped.
		if (impProcessado > 0)
			return;
		// Each product's stock drops by the sum of its item quantities. Example: two items of
		// product P with 3 and 2 units lower P's stock by 5. Products outside the order are
		// excluded by the IN clause, so they keep their stock.
		banco.db.execSQL("UPDATE TB_PRODUTOS SET ESTOQUE = ESTOQUE - IFNULL((SELECT SUM(I.QUANTIDADE_PEDIDO) FROM " + nomeTabelaItens(nomeTabela)
				+ " I WHERE I.NUMERO_PEDIDO = ? AND I.CODPRODUTO = TB_PRODUTOS.CODPRODUTO), 0) "
				+ " WHERE CODPRODUTO IN (SELECT CODPRODUTO FROM " + nomeTabelaItens(nomeTabela) + " WHERE NUMERO_PEDIDO = ?)",
				new Object[] { numeroPedido, numeroPedido });
	}

	public static void atualizarColunaTeveCorte(BancoDeDados banco, String numeroPedido, boolean teveCorte) {
		// Maps the boolean to the 1/0 that marcarTeveCorte stores in TEM_CORTE on TB_PEDIDOS.
		marcarTeveCorte(banco, numeroPedido, teveCorte ? 1 : 0);
	}

	public static void marcarTeveCorte(BancoDeDados banco, String numeroPedido, int teveCorte) {
		ContentValues valores = new ContentValues();
		valores.put("TEM_CORTE", teveCorte);
		banco.update("TB_PEDIDOS", valores, "NUMERO_PEDIDO = ?", numeroPedido);
	}

	public static void DesbloquearPedidosbyCliente(BancoDeDados banco, String codCliente) {
		ContentValues valores = new ContentValues();
		valores.put("PEDIDO_BLOQUEADO", "0");
		// Clears the block on every fixed order of the client, whatever its status.
		banco.update("TB_PEDIDOS", valores, "CODCLIENTE = ?", codCliente);
	}

	/**
	 * Pedidos digitados e não enviados há mais de diasValidade dias são cancelados (status 9).
	 */
	public static void CancelarPedidosVencidos(BancoDeDados banco, int diasValidade) {
		// Zero or negative days disables expiry.
		if (diasValidade <= 0)
			return;
		// The modifier binds as "-N day": with 30 the cutoff is today minus 30 days, local time.
		// Orders dated on the cutoff day itself are kept because the test is strict, and only
		// typed, active orders are candidates.
		Cursor c = banco.select("SELECT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE STATUS = 0 AND CANCELADO = '0' "
				+ " AND DATE(DATAHORA) < DATE('now', 'localtime', ?)", "-" + diasValidade + " day");
		while (c.moveToNext()) {
			String numero = c.getString(0);
			// Status 9, CANCELADO "1" and ENVIAR 0 are three separate writes per order, so an
			// expired order leaves every send queue.
			AlterarStatusPedido(banco, 9, numero);
			CancelarPedido(banco, true, numero);
			ContentValues valores = new ContentValues();
			valores.put("ENVIAR", 0);
			banco.update("TB_PEDIDOS", valores, "NUMERO_PEDIDO = ?", numero);
		}
		c.close();
	}

	/**
	 * Pedidos marcados para envio com data de faturamento anterior a hoje deixam de ser enviados
	 * e recebem a observação de retorno que pede a alteração da data.
	 */
	public static void SinalizarPedidosComDataFaturamentoInvalida(BancoDeDados banco) {
		// One statement covers all qualifying orders. Orders already sent (STATUS above 0) are
		// untouched, and the note replaces any previous return note.
		banco.db.execSQL("UPDATE TB_PEDIDOS SET ENVIAR = 0, OBSERVACOES_RETORNO = ? "
				+ " WHERE STATUS = 0 AND ENVIAR = 1 AND DATE(DATA_FATURAMENTO) < DATE('now', 'localtime')",
				new Object[] { MENSAGEM_DATA_FATURAMENTO_INVALIDA });
	}

	// ------------------------------------------------------------------------------------------
	// Tabelas temporárias (edição)
	// ------------------------------------------------------------------------------------------

	private static String colunasSemId(BancoDeDados banco, String tabela) {
		// Builds a comma-joined column list without _id. Example: _id, A, B gives "A,B". Leaving
		// _id out lets the destination assign its own row ids on copy.
		StringBuilder colunas = new StringBuilder();
		for (String coluna : banco.retornaListaCamposTabela(banco.db, tabela)) {
			if (coluna.equalsIgnoreCase("_id"))
				continue;
			if (colunas.length() > 0)
				colunas.append(",");
			colunas.append(coluna);
		}
		return colunas.toString();
	}

	private static void copiar(BancoDeDados banco, String origem, String destino, String numeroPedido) {
		// Columns come from the destination, so the source must have every destination column.
		// Extra source columns are ignored.
		String colunas = colunasSemId(banco, destino);
		banco.db.execSQL("INSERT INTO " + destino + " (" + colunas + ") SELECT " + colunas + " FROM " + origem + " WHERE NUMERO_PEDIDO = ?",
				new Object[] { numeroPedido });
	}

	/**
	 * Copia o pedido (cabeçalho, itens e orçamento) de TB_PEDIDOS para as tabelas temporárias.
	 * False quando o pedido não existe em TB_PEDIDOS.
	 */
	public static boolean copiarPedidoTabelaFixaTemporaria(String numeroPedido, BancoDeDados banco) {
		// Existence is checked first, so a missing order leaves the temp tables untouched and
		// returns false.
		Cursor c = banco.select("SELECT COUNT(*) FROM TB_PEDIDOS WHERE NUMERO_PEDIDO = ?", numeroPedido);
		c.moveToFirst();
		boolean existe = c.getInt(0) > 0;
		c.close();
		if (!existe)
			return false;
		// Temp rows with this number are removed before copying, so repeated calls do not
		// duplicate items or budget rows.
		banco.delete("TB_PEDIDOS_TEMP", "NUMERO_PEDIDO = ?", numeroPedido);
		banco.delete("TB_PEDIDOS_ITENS_TEMP", "NUMERO_PEDIDO = ?", numeroPedido);
		banco.delete("TB_PEDIDOS_ORCAMENTO_TEMP", "NUMERO_PEDIDO = ?", numeroPedido);
		copiar(banco, "TB_PEDIDOS", "TB_PEDIDOS_TEMP", numeroPedido);
		copiar(banco, "TB_PEDIDOS_ITENS", "TB_PEDIDOS_ITENS_TEMP", numeroPedido);
		copiar(banco, "TB_PEDIDOS_ORCAMENTO", "TB_PEDIDOS_ORCAMENTO_TEMP", numeroPedido);
		PedidosLog.registrar(1, numeroPedido, "Copiar TB_PEDIDOS -> TB_PEDIDOS_TEMP", banco);
		return true;
	}

	/**
	 * Devolve o pedido editado das tabelas temporárias para as fixas, substituindo o que havia com
	 * o mesmo número.
	 */
	public static void copiarPedidoTabelaTemporariaFixa(Pedidos pedido, BancoDeDados banco, String origem) {
		String numero = pedido.getNumeroPedido();
		// The fixed rows are deleted first and only temp rows are copied back, so the temp tables
		// must already hold the order under this number.
		banco.delete("TB_PEDIDOS", "NUMERO_PEDIDO = ?", numero);
		banco.delete("TB_PEDIDOS_ITENS", "NUMERO_PEDIDO = ?", numero);
		banco.delete("TB_PEDIDOS_ORCAMENTO", "NUMERO_PEDIDO = ?", numero);
		copiar(banco, "TB_PEDIDOS_TEMP", "TB_PEDIDOS", numero);
		copiar(banco, "TB_PEDIDOS_ITENS_TEMP", "TB_PEDIDOS_ITENS", numero);
		copiar(banco, "TB_PEDIDOS_ORCAMENTO_TEMP", "TB_PEDIDOS_ORCAMENTO", numero);
		PedidosLog.registrar(1, numero, "Copiar TB_PEDIDOS_TEMP -> TB_PEDIDOS [" + origem + "]", banco);
	}

	public static void deleteDadosTabelaTemporaria(BancoDeDados banco) {
		// The temp tables are emptied for every order, not only one number.
		banco.delete("TB_PEDIDOS_TEMP", null);
		banco.delete("TB_PEDIDOS_ITENS_TEMP", null);
		banco.delete("TB_PEDIDOS_ORCAMENTO_TEMP", null);
	}

	/**
	 * Apaga os pedidos que ficaram em digitação (STATUS -1) em TB_PEDIDOS, com itens e orçamento.
	 */
	public static void deletePedidosNaoFinalizados(BancoDeDados banco) {
		// Items and budget rows go first because their selection reads the headers still marked
		// -1. Deleting the headers first would leave those rows behind.
		banco.delete("TB_PEDIDOS_ITENS", "NUMERO_PEDIDO IN (SELECT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE STATUS = -1)");
		banco.delete("TB_PEDIDOS_ORCAMENTO", "NUMERO_PEDIDO IN (SELECT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE STATUS = -1)");
		banco.delete("TB_PEDIDOS", "STATUS = -1");
	}

	/**
	 * Pedidos em digitação (STATUS -1) na tabela dada.
	 */
	public static Cursor verificaPedidoNaoFinalizado(BancoDeDados banco, String nomeTabela) {
		// The cursor stays open; any row means an order was left in typing state in that table.
		return banco.select("SELECT * FROM " + nomeTabela + " WHERE STATUS = -1");
	}

	public static void delete(String numeroPedido, BancoDeDados banco, String nomeTabela) {
		// Only the named table is touched; items and budget rows stay unless deleted separately.
		banco.delete(nomeTabela, "NUMERO_PEDIDO = ?", numeroPedido);
	}

	public static void AlterarOrigemPedido(BancoDeDados banco, String numeroPedido, String origem) {
		ContentValues valores = new ContentValues();
		valores.put("ORIGEM_DUPLICIDADE", origem);
		// The order's own number becomes its reference, so once
		// AlterarNumeroPedidoTabelaTemporaria renumbers the copy, the reference still points at
		// the source order.
		valores.put("NUMERO_PEDIDO_REFERENCIA", numeroPedido);
		banco.update("TB_PEDIDOS_TEMP", valores, "NUMERO_PEDIDO = ?", numeroPedido);
	}

	/**
	 * Uma data de faturamento já passada vira hoje.
	 */
	public static void alterarDataFaturamento(BancoDeDados banco, String numeroPedido) {
		// Only a past billing date changes; today or later is kept. DATETIME stores date and time,
		// which lerData reads as date-time by length.
		banco.db.execSQL("UPDATE TB_PEDIDOS_TEMP SET DATA_FATURAMENTO = DATETIME('now', 'localtime') "
				+ " WHERE NUMERO_PEDIDO = ? AND DATE(DATA_FATURAMENTO) < DATE('now', 'localtime')", new Object[] { numeroPedido });
	}

	public static void alterarDataInicialPedido(BancoDeDados banco, String numeroPedido) {
		// Creation and start timestamps both reset to now, in local time.
		banco.db.execSQL("UPDATE TB_PEDIDOS_TEMP SET DATAHORA = DATETIME('now', 'localtime'), DATAHORA_INICIO_PED = DATETIME('now', 'localtime') "
				+ " WHERE NUMERO_PEDIDO = ?", new Object[] { numeroPedido });
	}

	public static void AlterarNumeroPedidoTabelaTemporaria(BancoDeDados banco, String numeroPedido, String novoNumeroPedido) {
		ContentValues valores = new ContentValues();
		// All three temp tables are renumbered together, so header, items and budget stay linked
		// by NUMERO_PEDIDO.
		valores.put("NUMERO_PEDIDO", novoNumeroPedido);
		banco.update("TB_PEDIDOS_TEMP", valores, "NUMERO_PEDIDO = ?", numeroPedido);
		banco.update("TB_PEDIDOS_ITENS_TEMP", valores, "NUMERO_PEDIDO = ?", numeroPedido);
		banco.update("TB_PEDIDOS_ORCAMENTO_TEMP", valores, "NUMERO_PEDIDO = ?", numeroPedido);
	}

	/**
	 * Each table gets only the client columns it has: the header all three, the items the code,
	 * the budget the code and document.
	 */
	public static void AlterarClientePedidoTemp(BancoDeDados banco, ClienteBase cliente, String numeroPedido) {
		ContentValues valores = new ContentValues();
		valores.put("CODCLIENTE", cliente.getCodCliente());
		valores.put("CNPJ_CPF_CLIENTE", cliente.getCnpjCpf());
		valores.put("RAZAO_SOCIAL_CLIENTE", cliente.getRazaoSocial());
		banco.update("TB_PEDIDOS_TEMP", valores, "NUMERO_PEDIDO = ?", numeroPedido);
		ContentValues valoresItens = new ContentValues();
		valoresItens.put("CODCLIENTE", cliente.getCodCliente());
		banco.update("TB_PEDIDOS_ITENS_TEMP", valoresItens, "NUMERO_PEDIDO = ?", numeroPedido);
		ContentValues valoresOrcamento = new ContentValues();
		valoresOrcamento.put("CODCLIENTE", cliente.getCodCliente());
		valoresOrcamento.put("CNPJ_CPF_CLIENTE", cliente.getCnpjCpf());
		banco.update("TB_PEDIDOS_ORCAMENTO_TEMP", valoresOrcamento, "NUMERO_PEDIDO = ?", numeroPedido);
	}

	/**
	 * A cópia volta a ser um pedido novo: sem número do ERP, retorno, corte ou cancelamento.
	 */
	public static void RemoverRetornoNumeroERP(BancoDeDados banco, String numeroPedido) {
		// Clears ERP traces on header and items so the copy reads as never processed.
		// IMP_PROCESSADO 0 lets atualizarEstoque lower stock again on its first return.
		ContentValues valores = new ContentValues();
		valores.put("NUMERO_PEDIDO_ERP", "");
		valores.put("OBSERVACOES_RETORNO", "");
		valores.put("TEM_CORTE", 0);
		valores.put("IMP_PROCESSADO", 0);
		valores.put("CANCELADO", "0");
		banco.update("TB_PEDIDOS_TEMP", valores, "NUMERO_PEDIDO = ?", numeroPedido);
		ContentValues valoresItens = new ContentValues();
		valoresItens.put("OBSERVACOES_RETORNO", "");
		valoresItens.put("QUANTIDADE_ATENDIDA", 0);
		banco.update("TB_PEDIDOS_ITENS_TEMP", valoresItens, "NUMERO_PEDIDO = ?", numeroPedido);
	}

	/**
	 * Pedido de cortes: ficam só os itens não atendidos por inteiro, com a quantidade que faltou.
	 */
	public static void DeixarSomenteItensCortados(BancoDeDados banco, String numeroPedido) {
		// Order matters: fully served items are deleted first, then the rest are reduced. Example:
		// ordered 10, served 6 leaves 4; served 10 or more is deleted; null served counts as 0 and
		// keeps 10. Totals are recalculated on the temp header last.
		banco.delete("TB_PEDIDOS_ITENS_TEMP", "NUMERO_PEDIDO = ? AND IFNULL(QUANTIDADE_ATENDIDA, 0) >= QUANTIDADE_PEDIDO", numeroPedido);
		banco.db.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET QUANTIDADE_PEDIDO = QUANTIDADE_PEDIDO - IFNULL(QUANTIDADE_ATENDIDA, 0) "
				+ " WHERE NUMERO_PEDIDO = ?", new Object[] { numeroPedido });
		atualizarTotal(banco, numeroPedido, "TB_PEDIDOS_TEMP");
	}

	public static void TrocarClassificacaoPedidoTemp(BancoDeDados banco, String numeroPedido, String codClassificacaoPed) {
		// The description is looked up in the same statement; an unknown code stores an empty
		// description.
		banco.db.execSQL("UPDATE TB_PEDIDOS_TEMP SET CODCLASSIFICACAOPED = ?, "
				+ " DESCRICAO_CLASSIFICACAOPED = IFNULL((SELECT DESCRICAO FROM TB_CLASSIFICACAOPED WHERE CODCLASSIFICACAOPED = ?), '') "
				+ " WHERE NUMERO_PEDIDO = ?", new Object[] { codClassificacaoPed, codClassificacaoPed, numeroPedido });
	}

	// ------------------------------------------------------------------------------------------
	// Exclusão e saldos
	// ------------------------------------------------------------------------------------------

	/**
	 * Exclui o pedido de nomeTabela com itens e orçamento, estornando antes os saldos de
	 * débito/crédito e de troca que ele lançou.
	 */
	public void delete(ClienteBase cliente, String numeroPedido) {
		// The stored row is reloaded, so balances use the saved values, not this instance's
		// fields.
		Pedidos pedido = getByNumeroPedido(numeroPedido, banco, nomeTabela);
		// Balances are reversed only for saved orders not marked "1". cancelarPedidoErp reverses
		// balances before storing "1", so those orders are not reversed twice.
		if (pedido != null && pedido.getStatus() >= 0 && !"1".equals(pedido.getCancelado())) {
			atualizarSaldoDebitoCredito(cliente, pedido, true, false);
			atualizarSaldoTroca(pedido, true);
		}
		// The rows and per-order balance records are deleted whether or not a reversal ran, so
		// nothing is left to reverse later.
		banco.delete(nomeTabela, "NUMERO_PEDIDO = ?", numeroPedido);
		banco.delete(nomeTabelaItens(nomeTabela), "NUMERO_PEDIDO = ?", numeroPedido);
		banco.delete(nomeTabelaOrcamento(nomeTabela), "NUMERO_PEDIDO = ?", numeroPedido);
		banco.delete("TB_PEDIDOS_SALDO_DEBITO_CREDITO_PEDIDO", "NUMERO_PEDIDO = ?", numeroPedido);
		banco.delete("TB_PEDIDOS_SALDO_TROCA_PEDIDO", "NUMERO_PEDIDO = ?", numeroPedido);
		PedidosLog.registrar(1, numeroPedido, "Excluir [" + nomeTabela + "]", banco);
	}

	/**
	 * Estorna (estornar true) ou volta a lançar (false) o saldo de débito/crédito que o pedido
	 * lançou, no cliente quando ele controla débito/crédito, senão no RCA. Com manterLancamento, o
	 * registro do saldo do pedido continua valendo para cálculos futuros.
	 */
	public void atualizarSaldoDebitoCredito(ClienteBase cliente, Pedidos pedido, boolean estornar, boolean manterLancamento) {
		if (pedido == null)
			return;
		// The recorded per-order amount is preferred; when it gives 0 the header field is used. If
		// both are 0 there is nothing to move.
		double saldoPedido = PedidosSaldoDebitoCreditoPedido.getSaldoPedido(pedido.getNumeroPedido(), banco);
		if (saldoPedido == 0)
			saldoPedido = pedido.getSaldoDebitoCredito();
		if (saldoPedido == 0)
			return;
		// Example: recorded 50 with estornar true subtracts 50 from the balance; with false it
		// adds 50 back.
		double ajuste = estornar ? -saldoPedido : saldoPedido;
		if (cliente != null && cliente.isDebitoCreditoCliente()) {
			Clientes clientes = new Clientes(banco);
			// The current balance is read from the database, not from the passed object, then
			// written to both the object and the table.
			double saldo = new Clientes(banco).getByCodCliente(cliente.getCodCliente()).getSaldoDebitoCredito() + ajuste;
			cliente.setSaldoDebitoCredito(saldo);
			clientes.atualizarSaldoDebitoCredito(saldo, cliente.getCodCliente());
		} else {
			// With a null client, or one without its own debit/credit, the RCA balance takes the
			// adjustment.
			Rca rca = new Rca(banco);
			rca.atualizarSaldoDebitoCredito(rca.getSaldoDebitoCredito() + ajuste);
			Rca.getInstance(banco, true);
		}
		// The record stays active when posting or when manterLancamento is set; a plain reversal
		// (estornar true, manterLancamento false) marks it inactive.
		PedidosSaldoDebitoCreditoPedido.gravarSaldoPedido(pedido.getNumeroPedido(), saldoPedido, !estornar || manterLancamento, banco);
		PedidosLog.registrar(1, pedido.getNumeroPedido(), (estornar ? "Estornar" : "Lançar") + " saldo débito/crédito [" + saldoPedido + "]", banco);
	}

	/**
	 * Estorna (true) ou volta a lançar (false) no RCA o saldo de troca do pedido.
	 */
	public void atualizarSaldoTroca(Pedidos pedido, boolean estornar) {
		// Exchange balances move only when the exchange debit/credit policy parameter is on.
		if (pedido == null || !Utilitarios.getParametros().isUsaPoliticaDebitoCreditoTroca())
			return;
		double saldoPedido = PedidosSaldoTrocaPedido.getSaldoPedido(pedido.getNumeroPedido(), banco);
		// Unlike debit/credit there is no fallback to the header field: a zero record means
		// nothing is moved.
		if (saldoPedido == 0)
			return;
		Rca rca = new Rca(banco);
		double saldo = rca.getSaldoTroca() + (estornar ? -saldoPedido : saldoPedido);
		rca.atualizarSaldoTroca(saldo, rca.getCodRca());
		Rca.getInstance(banco, true);
		PedidosSaldoTrocaPedido.gravarSaldoPedido(pedido.getNumeroPedido(), saldoPedido, !estornar, banco);
	}

	/**
	 * Soma do saldo débito/crédito dos pedidos com número acima do último pedido processado pelo
	 * ERP (os que o arquivo de dados ainda não considerou), fora os cancelados.
	 */
	public static double calcularSaldoDebitoCreditoPedidosPosteriores(String numeroUltPedido, BancoDeDados banco) {
		// Only saved orders count, excluding status 9 and cancelled ones. Orders of clients that
		// keep their own debit/credit are left out because their balance lives on the client. A
		// null last number binds as an empty string.
		Cursor c = banco.select("SELECT IFNULL(SUM(P.SALDO_DEBITO_CREDITO), 0) FROM TB_PEDIDOS P "
				+ " WHERE P.NUMERO_PEDIDO > ? AND P.STATUS >= 0 AND P.STATUS <> 9 AND IFNULL(P.CANCELADO, 0) = 0 "
				+ " AND NOT EXISTS (SELECT 1 FROM TB_CLIENTES C WHERE C.CODCLIENTE = P.CODCLIENTE AND C.DEBITO_CREDITO_CLIENTE = '1')",
				numeroUltPedido == null ? "" : numeroUltPedido);
		c.moveToFirst();
		double saldo = c.getDouble(0);
		c.close();
		return saldo;
	}

	/**
	 * O mesmo para os pedidos do cliente acima do último pedido do cliente no arquivo.
	 */
	public static double calcularSaldoDebitoCreditoPedidosPosterioresByCliente(ClienteBase cliente, BancoDeDados banco) {
		// Same filters limited to one client, without the client-level exclusion; the client's own
		// last order number bounds the range.
		Cursor c = banco.select("SELECT IFNULL(SUM(SALDO_DEBITO_CREDITO), 0) FROM TB_PEDIDOS "
				+ " WHERE CODCLIENTE = ? AND NUMERO_PEDIDO > ? AND STATUS >= 0 AND STATUS <> 9 AND IFNULL(CANCELADO, 0) = 0",
				cliente.getCodCliente(), cliente.getNumeroUltPedido() == null ? "" : cliente.getNumeroUltPedido());
		c.moveToFirst();
		double saldo = c.getDouble(0);
		c.close();
		return saldo;
	}

	// ------------------------------------------------------------------------------------------
	// Consultas
	// ------------------------------------------------------------------------------------------

	public static boolean ClienteContem(BancoDeDados banco, String codCliente) {
		// Counts only saved orders; existePedidoByCliente below also counts orders still being
		// typed.
		return contar(banco, "SELECT COUNT(*) FROM TB_PEDIDOS WHERE CODCLIENTE = ? AND STATUS >= 0", codCliente) > 0;
	}

	public static boolean existePedidoByCliente(String codCliente, BancoDeDados banco) {
		return contar(banco, "SELECT COUNT(*) FROM TB_PEDIDOS WHERE CODCLIENTE = ?", codCliente) > 0;
	}

	/**
	 * Há pedido digitado marcado para envio.
	 */
	public static boolean existePedidoParaEnviar(BancoDeDados banco) {
		return contar(banco, "SELECT COUNT(*) FROM TB_PEDIDOS WHERE STATUS = 0 AND ENVIAR = 1") > 0;
	}

	public static boolean existePedidoParaEnviar(BancoDeDados banco, String codCliente) {
		return contar(banco, "SELECT COUNT(*) FROM TB_PEDIDOS WHERE STATUS = 0 AND ENVIAR = 1 AND CODCLIENTE = ?", codCliente) > 0;
	}

	/**
	 * Há outro pedido, não cancelado, que é a alteração deste (NUMERO_PEDIDO_REFERENCIA).
	 */
	public static boolean existePedidoReferencia(BancoDeDados banco, String numeroPedido) {
		// NUMERO_PEDIDO <> ? excludes the order itself, so a copy whose reference is its own
		// number does not count.
		return contar(banco, "SELECT COUNT(*) FROM TB_PEDIDOS WHERE NUMERO_PEDIDO_REFERENCIA = ? AND NUMERO_PEDIDO <> ? "
				+ " AND IFNULL(CANCELADO, 0) = 0 AND STATUS <> 9", numeroPedido, numeroPedido) > 0;
	}

	/**
	 * Returns the first column of a COUNT query. Such a query always yields exactly one row.
	 */
	private static int contar(BancoDeDados banco, String sql, String... args) {
		Cursor c = banco.select(sql, args);
		c.moveToFirst();
		int qtd = c.getInt(0);
		c.close();
		return qtd;
	}

	public int getTotalPedidos(String codCliente) {
		// Counts on this instance's table, fixed or temporary.
		return contar(banco, "SELECT COUNT(*) FROM " + nomeTabela + " WHERE CODCLIENTE = ? AND STATUS >= 0", codCliente);
	}

	/**
	 * Carteira do cliente: total dos pedidos ainda não processados pelo ERP (número acima do
	 * último pedido do RCA), não cancelados.
	 */
	public double getTotalCliente(String codCliente, String numeroUltPedido) {
		return getTotalCliente(codCliente, "", numeroUltPedido);
	}

	/**
	 * O mesmo, sem contar o pedido numeroPedido (o que está em digitação).
	 */
	public double getTotalCliente(String codCliente, String numeroPedido, String numeroUltPedido) {
		// An order being typed passes its own number so it is not counted twice. Budgets
		// (PEDIDO_ORCAMENTO "1") never count. Null numbers bind as empty strings.
		Cursor c = banco.select("SELECT IFNULL(SUM(TOTAL_PEDIDO), 0) FROM TB_PEDIDOS WHERE CODCLIENTE = ? AND NUMERO_PEDIDO <> ? "
				+ " AND NUMERO_PEDIDO > ? AND STATUS >= 0 AND STATUS <> 9 AND IFNULL(CANCELADO, 0) = 0 AND PEDIDO_ORCAMENTO <> '1'",
				codCliente, numeroPedido == null ? "" : numeroPedido, numeroUltPedido == null ? "" : numeroUltPedido);
		c.moveToFirst();
		double total = c.getDouble(0);
		c.close();
		return total;
	}

	public Cursor getTodosPedidos(String codCliente) {
		// Newest first; the cursor is returned open.
		return banco.select("SELECT * FROM " + nomeTabela + " WHERE CODCLIENTE = ? AND STATUS >= 0 ORDER BY DATAHORA DESC", codCliente);
	}

	public Cursor getTodosPedidos(String codCliente, Date dataInicial, Date dataFinal) {
		// Compared by day with both ends included, so any time on the last day still matches.
		return banco.select("SELECT * FROM " + nomeTabela + " WHERE CODCLIENTE = ? AND STATUS >= 0 "
				+ " AND DATE(DATAHORA) BETWEEN DATE(?) AND DATE(?) ORDER BY DATAHORA DESC",
				codCliente, Formatter.sdfDateBanco.format(dataInicial), Formatter.sdfDateBanco.format(dataFinal));
	}

	/**
	 * Pedidos anteriores do cliente para o seletor da lista de produtos: a primeira entrada
	 * representa o mix de produtos; as demais são {número, prazo, forma, total, data/hora, IPI}.
	 * Sem pedidos anteriores a lista é vazia.
	 */
	public static List<Object[]> getUltimosPedidos(BancoDeDados banco, String codCliente, String numeroPedido) {
		List<Object[]> lista = new ArrayList<Object[]>();
		Cursor c = banco.select("SELECT NUMERO_PEDIDO, DESCRICAO_PRAZOPAG, DESCRICAO_FORMAPAG, TOTAL_PEDIDO, DATAHORA, TOTAL_IPI "
				+ " FROM TB_PEDIDOS WHERE CODCLIENTE = ? AND NUMERO_PEDIDO <> ? AND STATUS >= 0 AND STATUS <> 9 "
				+ " ORDER BY DATAHORA DESC", codCliente, numeroPedido == null ? "" : numeroPedido);
		// The placeholder entry is added only when at least one previous order exists, so index 0
		// is the mix entry and index n the n-th most recent order.
		if (c.getCount() > 0)
			lista.add(new Object[] { "", "", "", 0d, "", 0d });
		while (c.moveToNext()) {
			lista.add(new Object[] { c.getString(0), c.getString(1), c.getString(2), c.getDouble(3), c.getString(4), c.getDouble(5) });
		}
		c.close();
		return lista;
	}

	/**
	 * Base of every list search: all saved headers plus weight (item quantity times gross weight),
	 * cut items (counted only after status 1), items beyond available quantity, and exchange
	 * quantity. Filters start with AND, which relies on the WHERE already here.
	 */
	private static final String SQL_LISTA = "SELECT P.*, P.RAZAO_SOCIAL_CLIENTE AS RAZAO_SOCIAL, "
			+ " IFNULL((SELECT SUM(I.QUANTIDADE_PEDIDO * IFNULL(I.PESO_BRUTO, 0)) FROM TB_PEDIDOS_ITENS I WHERE I.NUMERO_PEDIDO = P.NUMERO_PEDIDO), 0) AS PESO, "
			+ " (SELECT COUNT(*) FROM TB_PEDIDOS_ITENS I WHERE I.NUMERO_PEDIDO = P.NUMERO_PEDIDO AND P.STATUS > 1 AND IFNULL(I.QUANTIDADE_ATENDIDA, 0) < I.QUANTIDADE_PEDIDO) AS QTD_CORTE, "
			+ " (SELECT COUNT(*) FROM TB_PEDIDOS_ITENS I WHERE I.NUMERO_PEDIDO = P.NUMERO_PEDIDO AND I.QUANTIDADE_PEDIDO > I.QUANTIDADE_DISPONIVEL) AS QTD_INDISPONIVEL, "
			+ " IFNULL((SELECT SUM(I.QUANTIDADE_TROCA) FROM TB_PEDIDOS_ITENS I WHERE I.NUMERO_PEDIDO = P.NUMERO_PEDIDO), 0) AS QTD_TROCA "
			+ " FROM TB_PEDIDOS P WHERE P.STATUS >= 0 ";

	/**
	 * Newest first; the number breaks ties between orders with the same DATAHORA.
	 */
	private static final String ORDEM = " ORDER BY P.DATAHORA DESC, P.NUMERO_PEDIDO DESC";

	/**
	 * [cursor, total (Double), quantidade (Integer), peso (Double), pares com couro (Double),
	 * pares sem couro (Double)].
	 */
	private Object[] pesquisar(String filtro, String codCliente, String... args) {
		// The varargs are copied into a mutable list because the client filter may append one more
		// argument.
		ArrayList<String> argumentos = new ArrayList<String>();
		for (String a : args)
			argumentos.add(a);
		return pesquisar(filtro, codCliente, ORDEM, argumentos);
	}

	private Object[] pesquisar(String filtro, String codCliente, String ordem, ArrayList<String> argumentos) {
		String sql = SQL_LISTA + filtro;
		if (codCliente != null) {
			sql += " AND P.CODCLIENTE = ? ";
			argumentos.add(codCliente);
		}
		// Arguments follow placeholder order: filter values first, client code last, since the
		// client clause is appended after the filter.
		Cursor cursor = banco.select(sql + ordem, argumentos.toArray(new String[] {}));
		// Totals are summed in Java over all rows. TOTAL_PARES and TOTAL_PARES_MIX come from P.*,
		// so the header table must have them or getColumnIndexOrThrow throws.
		double total = 0, peso = 0, pares = 0, paresMix = 0;
		while (cursor.moveToNext()) {
			total += cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL_PEDIDO"));
			peso += cursor.getDouble(cursor.getColumnIndexOrThrow("PESO"));
			pares += cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL_PARES"));
			paresMix += cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL_PARES_MIX"));
		}
		// Rewound to before the first row so the caller can iterate with moveToNext from the
		// start. The caller closes the cursor.
		cursor.moveToPosition(-1);
		return new Object[] { cursor, total, Integer.valueOf(cursor.getCount()), peso, pares, paresMix };
	}

	public Object[] getTodos() {
		return pesquisar("", null);
	}

	public Object[] getTodos(String codCliente) {
		return pesquisar("", codCliente);
	}

	/** Digitados e não marcados para envio. */
	public Object[] getNovos() {
		return pesquisar(" AND P.STATUS = 0 AND P.ENVIAR = 0 ", null);
	}

	public Object[] getNovos(String codCliente) {
		return pesquisar(" AND P.STATUS = 0 AND P.ENVIAR = 0 ", codCliente);
	}

	/** Digitados e marcados para envio. */
	public Object[] getAguardandoEnvio() {
		return pesquisar(" AND P.STATUS = 0 AND P.ENVIAR = 1 ", null);
	}

	public Object[] getAguardandoEnvio(String codCliente) {
		return pesquisar(" AND P.STATUS = 0 AND P.ENVIAR = 1 ", codCliente);
	}

	/** Já enviados e marcados para envio outra vez. */
	public Object[] getAguardandoReenvio() {
		return pesquisar(" AND P.STATUS > 0 AND P.ENVIAR = 1 ", null);
	}

	public Object[] getAguardandoReenvio(String codCliente) {
		return pesquisar(" AND P.STATUS > 0 AND P.ENVIAR = 1 ", codCliente);
	}

	/** Enviados, sem retorno do ERP ainda. */
	public Object[] getAguardandoConfirmacao() {
		return pesquisar(" AND P.STATUS = 1 ", null);
	}

	public Object[] getAguardandoConfirmacao(String codCliente) {
		return pesquisar(" AND P.STATUS = 1 ", codCliente);
	}

	public Object[] getPorPeriodo(Date dataInicio, Date dataFim) {
		return getPorPeriodo(dataInicio, dataFim, null);
	}

	public Object[] getPorPeriodo(Date dataInicio, Date dataFim, String codCliente) {
		// Both dates are formatted with the database date format and compared by day, ends
		// included. The two date arguments precede any client code.
		return pesquisar(" AND DATE(P.DATAHORA) BETWEEN DATE(?) AND DATE(?) ", codCliente,
				Formatter.sdfDateBanco.format(dataInicio), Formatter.sdfDateBanco.format(dataFim));
	}

	public Object[] getPorDataFaturamento(Date dataInicio, Date dataFim) {
		return getPorDataFaturamento(dataInicio, dataFim, null);
	}

	public Object[] getPorDataFaturamento(Date dataInicio, Date dataFim, String codCliente) {
		return pesquisar(" AND DATE(P.DATA_FATURAMENTO) BETWEEN DATE(?) AND DATE(?) ", codCliente,
				Formatter.sdfDateBanco.format(dataInicio), Formatter.sdfDateBanco.format(dataFim));
	}

	public Object[] getPesquisaNumeroPedido(String texto, String codCliente) {
		// Substring match: "12" finds 1200 and 3120. A % or _ typed by the user also acts as a
		// wildcard.
		return pesquisar(" AND P.NUMERO_PEDIDO LIKE ? ", codCliente, "%" + texto + "%");
	}

	public Object[] getPesquisaNumeroErp(String texto, String codCliente) {
		return pesquisar(" AND P.NUMERO_PEDIDO_ERP LIKE ? ", codCliente, "%" + texto + "%");
	}

	/** Colunas aceitas como campo de data e como ordenação da pesquisa por filtro. */
	private static final List<String> CAMPOS_DATA_FILTRO = java.util.Arrays.asList("DATAHORA", "DATA_FATURAMENTO");
	private static final List<String> CAMPOS_ORDEM_FILTRO = java.util.Arrays.asList("DATAHORA", "DATA_FATURAMENTO", "NUMERO_PEDIDO",
			"NUMERO_PEDIDO_ERP", "TOTAL_PEDIDO", "STATUS", "RAZAO_SOCIAL_CLIENTE", "CODCLIENTE");

	/**
	 * Pesquisa da tela de filtro de pedidos (FrmPesquisaPedidosFiltro): cada filtro vazio (texto
	 * vazio, lista vazia, data nula) não restringe. As datas chegam como dd/MM/yyyy e valem para a
	 * coluna campoData (DATAHORA ou DATA_FATURAMENTO); enviar "1" ou "0" filtra ENVIAR; o grupo do
	 * cliente passa por TB_CLIENTES e o produto pelos itens do pedido. order ("COLUNA [ASC|DESC]")
	 * troca a ordenação padrão. Retorna o mesmo que as demais pesquisas.
	 */
	public Object[] getPesquisaFiltro(String order, String numeroPedido, String numeroPedidoErp, String dataInicio, String dataFim,
			String campoData, ArrayList<String> codFilial, ArrayList<String> codTabPreco, ArrayList<String> codPrazoPag,
			ArrayList<String> codFormaPag, ArrayList<String> codClassPed, ArrayList<String> codStatus, ArrayList<String> codGrupoCliente,
			ArrayList<String> codProduto, ArrayList<String> codRcaComissionado, String codCliente, String enviar) {
		StringBuilder filtro = new StringBuilder();
		ArrayList<String> argumentos = new ArrayList<String>();

		// Blank text after trimming adds no clause.
		if (numeroPedido != null && !numeroPedido.trim().isEmpty()) {
			filtro.append(" AND P.NUMERO_PEDIDO LIKE ? ");
			argumentos.add("%" + numeroPedido.trim() + "%");
		}
		if (numeroPedidoErp != null && !numeroPedidoErp.trim().isEmpty()) {
			filtro.append(" AND P.NUMERO_PEDIDO_ERP LIKE ? ");
			argumentos.add("%" + numeroPedidoErp.trim() + "%");
		}

		// A null or unknown campoData uses DATAHORA; " data_faturamento " is accepted after
		// trimming and upper-casing.
		String coluna = campoData != null && CAMPOS_DATA_FILTRO.contains(campoData.trim().toUpperCase()) ? campoData.trim().toUpperCase() : "DATAHORA";
		// An unparseable date adds no limit instead of failing the search.
		String inicio = dataFiltro(dataInicio);
		if (inicio != null) {
			filtro.append(" AND DATE(P." + coluna + ") >= DATE(?) ");
			argumentos.add(inicio);
		}
		String fim = dataFiltro(dataFim);
		if (fim != null) {
			filtro.append(" AND DATE(P." + coluna + ") <= DATE(?) ");
			argumentos.add(fim);
		}

		// Each list adds one IN clause with its codes in this fixed order, which keeps argumentos
		// aligned with the placeholders.
		filtroLista(filtro, argumentos, " AND P.CODFILIAL IN ", codFilial);
		filtroLista(filtro, argumentos, " AND P.CODTABELAPRECO IN ", codTabPreco);
		filtroLista(filtro, argumentos, " AND P.CODPRAZOPAG IN ", codPrazoPag);
		filtroLista(filtro, argumentos, " AND P.CODFORMAPAG IN ", codFormaPag);
		filtroLista(filtro, argumentos, " AND P.CODCLASSIFICACAOPED IN ", codClassPed);
		filtroLista(filtro, argumentos, " AND P.STATUS IN ", codStatus);
		// The group and product filters open a subquery, and filtroLista adds the parenthesis that
		// closes it.
		filtroLista(filtro, argumentos, " AND P.CODCLIENTE IN (SELECT C.CODCLIENTE FROM TB_CLIENTES C WHERE C.CODGRUPOCLIENTE IN ", codGrupoCliente);
		filtroLista(filtro, argumentos, " AND P.NUMERO_PEDIDO IN (SELECT I.NUMERO_PEDIDO FROM TB_PEDIDOS_ITENS I WHERE I.CODPRODUTO IN ", codProduto);
		filtroLista(filtro, argumentos, " AND P.CODRCA_COMISSIONADO IN ", codRcaComissionado);

		// Any value other than "1" or "0", including null, leaves ENVIAR unfiltered.
		if ("1".equals(enviar) || "0".equals(enviar)) {
			filtro.append(" AND P.ENVIAR = ? ");
			argumentos.add(enviar);
		}

		String ordem = ORDEM;
		if (order != null && !order.trim().isEmpty()) {
			// Example: "total_pedido desc" becomes " ORDER BY P.TOTAL_PEDIDO DESC"; "TOTAL_PEDIDO
			// DOWN", an unknown column or three words keep the default order.
			String[] partes = order.trim().toUpperCase().split("\\s+");
			if (partes.length <= 2 && CAMPOS_ORDEM_FILTRO.contains(partes[0])
					&& (partes.length == 1 || partes[1].equals("ASC") || partes[1].equals("DESC")))
				ordem = " ORDER BY P." + partes[0] + (partes.length == 2 ? " " + partes[1] : "");
		}

		// A blank client code means no client filter.
		return pesquisar(filtro.toString(), codCliente == null || codCliente.trim().isEmpty() ? null : codCliente, ordem, argumentos);
	}

	/** dd/MM/yyyy para yyyy-MM-dd; null quando vazia (sem limite) ou inválida. */
	private static String dataFiltro(String data) {
		// A blank value is no limit, not an error, so the date filters can be left empty
		// independently.
		if (data == null || data.trim().isEmpty())
			return null;
		try {
			return Formatter.sdfDateBanco.format(Formatter.sdfDateBR.parse(data.trim()));
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Acrescenta "inicio(?,?,...)" com os códigos da lista; a lista vazia não filtra. Um início
	 * que abre uma subconsulta ("(SELECT ... IN ") é fechado com mais um parêntese.
	 */
	private static void filtroLista(StringBuilder filtro, ArrayList<String> argumentos, String inicio, ArrayList<String> codigos) {
		// Example: " AND P.STATUS IN " with ["0","1"] appends " AND P.STATUS IN (?,?) " and adds
		// "0" and "1" to argumentos. The group filter ends with "))".
		if (codigos == null || codigos.isEmpty())
			return;
		filtro.append(inicio).append("(");
		for (int i = 0; i < codigos.size(); i++) {
			filtro.append(i == 0 ? "?" : ",?");
			argumentos.add(codigos.get(i));
		}
		filtro.append(")");
		if (inicio.contains("(SELECT"))
			filtro.append(")");
		filtro.append(" ");
	}

	/**
	 * {quantidade de pedidos, total, peso em kg} dos pedidos listados.
	 */
	public double[] getEstatisticasPesquisa(ArrayList<String> numerosPedidos) {
		// Each number runs its own query. Numbers not found add nothing, so the count can be
		// smaller than the list.
		double[] estatisticas = new double[] { 0, 0, 0 };
		for (String numero : numerosPedidos) {
			Cursor c = banco.select("SELECT IFNULL(P.TOTAL_PEDIDO, 0), "
					+ " IFNULL((SELECT SUM(I.QUANTIDADE_PEDIDO * IFNULL(I.PESO_BRUTO, 0)) FROM TB_PEDIDOS_ITENS I WHERE I.NUMERO_PEDIDO = P.NUMERO_PEDIDO), 0) "
					+ " FROM TB_PEDIDOS P WHERE P.NUMERO_PEDIDO = ?", numero);
			if (c.moveToFirst()) {
				estatisticas[0]++;
				estatisticas[1] += c.getDouble(0);
				estatisticas[2] += c.getDouble(1);
			}
			c.close();
		}
		return estatisticas;
	}

	/**
	 * Soma da coluna PESO das linhas de pedido e bonificação (TIPO 1 e 2) do
	 * cursor. Deixa o cursor antes da primeira linha.
	 */
	public static double getPeso(Cursor cursor) {
		// Reads from the cursor's current position, so rows already passed are not counted. The
		// cursor is rewound to before the first row at the end.
		double peso = 0;
		if (cursor == null)
			return 0;
		int indicePeso = cursor.getColumnIndex("PESO");
		int indiceTipo = cursor.getColumnIndex("TIPO");
		while (cursor.moveToNext()) {
			// Without a PESO column nothing is added and the result is 0.
			if (indicePeso >= 0 && (cursor.getInt(indiceTipo) == 1 || cursor.getInt(indiceTipo) == 2))
				peso += cursor.getDouble(indicePeso);
		}
		cursor.moveToPosition(-1);
		return peso;
	}

	public double getPesoPedido(String nomeTabelaItens) {
		// Missing gross weights count as 0. Example: 4 units of 2.5 kg give 10.
		Cursor c = banco.select("SELECT IFNULL(SUM(QUANTIDADE_PEDIDO * IFNULL(PESO_BRUTO, 0)), 0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ?", numeroPedido);
		c.moveToFirst();
		double peso = c.getDouble(0);
		c.close();
		return peso;
	}

	// ------------------------------------------------------------------------------------------
	// ERP (atualizar e cancelar on-line)
	// ------------------------------------------------------------------------------------------

	/**
	 * Aplica ao pedido local a situação devolvida pelo ERP: status, número no ERP, observação de
	 * retorno, quantidades atendidas dos itens e o histórico do servidor.
	 */
	private static void aplicarRetornoErp(PedidoModels retorno, String numeroPedido, BancoDeDados banco) {
		ContentValues valores = new ContentValues();
		// parseInt throws on a non-numeric status before anything is written. Both callers catch
		// Exception and turn that into their error message.
		int status = Integer.parseInt(retorno.getStatus().trim());
		valores.put("STATUS", status);
		// A null ERP number or note keeps the stored value; an empty string overwrites it.
		if (retorno.getNumeroPedidoERP() != null)
			valores.put("NUMERO_PEDIDO_ERP", retorno.getNumeroPedidoERP());
		if (retorno.getObservacaoRetorno() != null)
			valores.put("OBSERVACOES_RETORNO", retorno.getObservacaoRetorno());
		banco.update("TB_PEDIDOS", valores, "NUMERO_PEDIDO = ?", numeroPedido);
		if (retorno.getItens() != null) {
			for (PedidoItensModels item : retorno.getItens()) {
				// Each returned item passes product, served quantity, note and parsed sequence to
				// PedidosItens. A non-numeric sequence throws after the header is already updated.
				PedidosItens.alterarQtdAtendidaInserirObservacoes(numeroPedido, item.getCodProduto(), item.getQuantidadeAtendida(),
						"TB_PEDIDOS_ITENS", banco, item.getObservacaoRetorno(), Integer.parseInt(item.getSequencial().trim()));
			}
		}
		if (retorno.getHistorico() != null) {
			for (PedidoHistoricoModels historico : retorno.getHistorico()) {
				ContentValues h = new ContentValues();
				h.put("CODHISTORICO", historico.getCodHistorico());
				h.put("NUMERO_PEDIDO", numeroPedido);
				h.put("CODRCA", historico.getCodRca());
				h.put("DATAHORA", historico.getDataHora());
				h.put("STATUS", historico.getStatus());
				h.put("CODSTATUS", String.valueOf(status));
				// Replace-on-conflict lets repeated consultations resend history already stored
				// without failing. Every entry gets the header's new status as CODSTATUS.
				banco.db.insertWithOnConflict("TB_PEDIDOS_HISTORICO_RETORNO", null, h, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
		PedidosLog.registrar(1, numeroPedido, "Atualizar ERP [STATUS=" + status + "]", banco);
	}

	/**
	 * Consulta o pedido no ERP (erppedido/atualizarpedido), atualiza o pedido local e diz se ele
	 * ainda pode ser alterado: status na lista StatusPermiteAlteracaoPedido e não cancelado.
	 * Retorna {Boolean podeAlterar, String mensagem}; com exibirMensagem, a recusa é mostrada.
	 */
	public static Object[] podeAlterarPedido(String numeroPedido, String numeroPedidoAlteracao, BancoDeDados banco, final Activity activity,
			ClienteBase cliente, boolean exibirMensagem) {
		boolean podeAlterar = false;
		String mensagem;
		try {
			// execute() is Retrofit's blocking call, so this method must run off the main thread;
			// dialogs are posted through runOnUiThread.
			ERPPedidoService service = RetrofitUtils.retrofit().create(ERPPedidoService.class);
			Response<PedidoModels> resposta = service.atualizarpedido(Rca.getInstance(banco).getCodRca(), numeroPedido).execute();
			if (resposta.isSuccessful() && resposta.body() != null && resposta.body().getStatus() != null) {
				aplicarRetornoErp(resposta.body(), numeroPedido, banco);
				Pedidos pedido = getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
				// The decision uses the row reread after the server answer is applied. Example:
				// status 2 in the allowed list with CANCELADO "0" allows; CANCELADO "2" (cancel
				// requested) refuses.
				podeAlterar = pedido != null && "0".equals(pedido.getCancelado())
						&& Utilitarios.getParametros().getStatusPermiteAlteracaoPedido().contains(pedido.getStatus());
				mensagem = pedido == null ? "Pedido não encontrado." : pedido.getStatusMensagem(activity);
			} else {
				// On an HTTP error or an empty body the local order is unchanged and podeAlterar
				// stays false.
				mensagem = "Não foi possível consultar o pedido no servidor (HTTP " + resposta.code() + ").";
			}
		} catch (Exception e) {
			mensagem = "Não foi possível consultar o pedido no servidor: " + e.getMessage();
		}
		PedidosLog.registrar(1, numeroPedido, "Pode alterar [" + podeAlterar + "] " + mensagem
				+ (numeroPedidoAlteracao != null ? " / ALTERACAO=" + numeroPedidoAlteracao : ""), banco);
		// Refusals are shown only when requested and an activity exists; success shows nothing.
		if (!podeAlterar && exibirMensagem && activity != null) {
			final String texto = "O pedido " + numeroPedido + " não pode ser alterado: " + mensagem;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertAlteracaoInvalida).setMessage(texto)
							.setPositiveButton("Ok", null).create().show();
				}
			});
		}
		return new Object[] { podeAlterar, mensagem };
	}

	/**
	 * Mesma consulta, com os passos seguintes: onPodeAlterar quando pode, onNaoPodeAlterar quando
	 * não pode; com fecharProgresso, o diálogo de progresso é fechado antes.
	 */
	public static void podeAlterarPedido(String numeroPedido, BancoDeDados banco, Activity activity, Runnable onPodeAlterar,
			Runnable onNaoPodeAlterar, ClienteBase cliente, boolean exibirMensagem, String numeroPedidoAlteracao, boolean fecharProgresso,
			ProgressDialog pDialog) {
		// The call blocks, so the callbacks run on the caller's thread after the server answers.
		// The progress dialog is dismissed before either runs.
		boolean podeAlterar = (Boolean) podeAlterarPedido(numeroPedido, numeroPedidoAlteracao, banco, activity, cliente, exibirMensagem)[0];
		if (fecharProgresso && pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
		if (podeAlterar) {
			if (onPodeAlterar != null)
				onPodeAlterar.run();
		} else if (onNaoPodeAlterar != null) {
			onNaoPodeAlterar.run();
		}
	}

	/**
	 * Pede ao ERP o cancelamento do pedido (erppedido/cancelarpedido). Cancelado no ERP (status
	 * 9), o pedido local é cancelado e os saldos estornados; aceito para processamento, fica
	 * CANCELADO "2" até o retorno confirmar. O resultado é mostrado e onFinish roda no fim.
	 */
	public static void cancelarPedidoErp(String numeroPedido, String motivo, BancoDeDados banco, final Activity activity, ClienteBase cliente,
			Runnable onFinish) {
		String mensagem;
		try {
			ERPPedidoService service = RetrofitUtils.retrofit().create(ERPPedidoService.class);
			Response<PedidoModels> resposta = service.cancelarPedido(Rca.getInstance(banco).getCodRca(), numeroPedido).execute();
			if (resposta.isSuccessful() && resposta.body() != null && resposta.body().getStatus() != null) {
				PedidoModels retorno = resposta.body();
				// The order is read before the answer is applied, so the reversal below starts
				// from its pre-cancel state.
				Pedidos pedido = getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
				aplicarRetornoErp(retorno, numeroPedido, banco);
				if (pedido != null) {
					// Status 9 means cancelled on the server: balances are reversed and CANCELADO
					// becomes "1". Any other status records a pending request as "2".
					if (Integer.parseInt(retorno.getStatus().trim()) == 9) {
						pedido.atualizarSaldoDebitoCredito(cliente, pedido, true, false);
						pedido.atualizarSaldoTroca(pedido, true);
						pedido.cancelarPedido("1", numeroPedido);
						mensagem = "Pedido " + numeroPedido + " cancelado.";
					} else {
						pedido.cancelarPedido("2", numeroPedido);
						mensagem = "Cancelamento do pedido " + numeroPedido + " solicitado.";
					}
					// History row: the message as status text, the reason as subdescription, and
					// the trimmed server status as code.
					new PedidoHistorico().insert(numeroPedido, mensagem, motivo == null ? "" : motivo, banco, retorno.getStatus().trim());
				} else {
					mensagem = "Pedido não encontrado.";
				}
			} else {
				mensagem = "Não foi possível cancelar o pedido no servidor (HTTP " + resposta.code() + ").";
			}
		} catch (Exception e) {
			mensagem = "Não foi possível cancelar o pedido no servidor: " + e.getMessage();
		}
		PedidosLog.registrar(1, numeroPedido, "Cancelar ERP: " + mensagem, banco);
		final String texto = mensagem;
		// The message is shown whenever an activity exists, success or failure. onFinish runs on
		// the calling thread right after posting, without waiting for the dialog.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(activity).setTitle(R.string.tituloAlertAtencao).setMessage(texto)
							.setPositiveButton("Ok", null).create().show();
				}
			});
		}
		if (onFinish != null)
			onFinish.run();
	}

	// ------------------------------------------------------------------------------------------
	// Validações antes de alterar ou enviar
	// ------------------------------------------------------------------------------------------

	private static void alerta(final Activity activity, Handler handler, final String titulo, final String mensagem) {
		// Posts through the handler when one is given, otherwise through the activity's UI thread.
		// The activity is needed in both cases to build the dialog.
		Runnable r = new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle(titulo).setMessage(mensagem).setPositiveButton("Ok", null).create().show();
			}
		};
		if (handler != null)
			handler.post(r);
		else
			activity.runOnUiThread(r);
	}

	/**
	 * True (com aviso) quando a data de faturamento do pedido já passou.
	 */
	public boolean verificarDataFaturamentoPedido(Activity activity, Handler handler) {
		if (dataFaturamento == null)
			return false;
		// Times are dropped by formatting to the day, so a billing date of today passes whatever
		// its hour.
		String faturamento = Formatter.sdfDateBanco.format(dataFaturamento);
		String hoje = Formatter.sdfDateBanco.format(new Date());
		if (faturamento.compareTo(hoje) < 0) {
			alerta(activity, handler, "Data de faturamento inválida",
					"A data de faturamento do pedido " + numeroPedido + " (" + Formatter.sdfDateBR.format(dataFaturamento)
							+ ") é anterior a hoje. Altere o pedido para enviar.");
			return true;
		}
		return false;
	}

	/**
	 * True (com aviso) quando o pedido foi digitado há mais dias que DataValidadePedido.
	 */
	public static boolean verificarDataValidadePedido(String numeroPedido, BancoDeDados banco, Activity activity, Handler handler) {
		int dias = Utilitarios.getParametros().getDataValidadePedido();
		if (dias <= 0)
			return false;
		// Same cutoff rule as CancelarPedidosVencidos: DATAHORA before today minus the parameter's
		// days.
		int vencido = contar(banco, "SELECT COUNT(*) FROM TB_PEDIDOS WHERE NUMERO_PEDIDO = ? AND DATE(DATAHORA) < DATE('now', 'localtime', ?)",
				numeroPedido, "-" + dias + " day");
		if (vencido > 0) {
			alerta(activity, handler, "Pedido vencido",
					"O pedido " + numeroPedido + " foi digitado há mais de " + dias + " dias e não pode mais ser alterado.");
			return true;
		}
		return false;
	}

	/**
	 * True (com aviso) quando o cliente tem restrição de venda e o parâmetro bloqueia o envio.
	 */
	public static boolean verificarBloqueioEnvioPedidoRestrito(String codCliente, BancoDeDados banco, Activity activity, Handler handler) {
		ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
		// Boolean.TRUE.equals treats a null flag as false.
		if (cliente != null && Boolean.TRUE.equals(cliente.getRestricaoVendaBloqueiaEnvioPedidoClienteRestrito())) {
			alerta(activity, handler, "Cliente com restrição",
					"O cliente " + codCliente + " tem restrição de venda: o pedido fica gravado, mas não pode ser enviado.");
			return true;
		}
		return false;
	}

	/**
	 * Validação de um pedido da lista antes do envio: data de faturamento, restrição do cliente e
	 * limite de crédito. onValido ou onInvalido rodam no handler.
	 */
	public static void ValidarEnvioPedido(String codCliente, boolean orcamento, String numeroPedido, double totalPedido, BancoDeDados banco,
			Activity activity, Handler handler, Runnable onValido, Runnable onInvalido) {
		Pedidos pedido = getByNumeroPedido(numeroPedido, banco, "TB_PEDIDOS");
		boolean valido = pedido != null;
		// Checks run in order and stop at the first failure, so at most one alert appears: billing
		// date, client restriction, then credit limit.
		if (valido && pedido.verificarDataFaturamentoPedido(activity, handler))
			valido = false;
		if (valido && verificarBloqueioEnvioPedidoRestrito(codCliente, banco, activity, handler))
			valido = false;
		// Budgets skip the credit limit check.
		if (valido && !orcamento) {
			ClienteBase cliente = new Clientes(banco).getByCodCliente(codCliente);
			if (cliente != null) {
				double saldoLiberado = cliente.getSaldoLiberadoCliente(pedido.naoUsaLimiteCredito, banco, pedido,
						Utilitarios.getParametros().isUtilizaLimiteCreditoDiarioCliente());
				if (pedido.getBloqueiaEnvioPedidoLimiteCreditoAtingido(saldoLiberado)) {
					alerta(activity, handler, "Limite de crédito",
							"O pedido " + numeroPedido + " (" + Formatter.nfMonetario.format(totalPedido)
									+ ") passa do limite de crédito disponível do cliente (" + Formatter.nfMonetario.format(saldoLiberado) + ").");
					valido = false;
				}
			}
		}
		PedidosLog.registrar(1, numeroPedido, "Validar envio [" + valido + "]", banco);
		// Without a handler the chosen callback runs immediately on the current thread.
		Runnable proximo = valido ? onValido : onInvalido;
		if (proximo != null) {
			if (handler != null)
				handler.post(proximo);
			else
				proximo.run();
		}
	}

	// ------------------------------------------------------------------------------------------
	// Markup, CMV, agrupamento e venda casada
	// ------------------------------------------------------------------------------------------

	private static String quantidade(boolean totalizaPelaQtdVolume) {
		// Example: 3 boxes with QTD_VOLUME 12 count 36 units; a volume of 0 or null counts as 1,
		// so the quantity stays 3.
		return totalizaPelaQtdVolume ? "(I.QUANTIDADE_PEDIDO * IFNULL(NULLIF(I.QTD_VOLUME, 0), 1))" : "I.QUANTIDADE_PEDIDO";
	}

	/**
	 * Markup do pedido inteiro: totais de venda e custo dos itens pela fórmula de
	 * PedidosItens.getPercentualMarkup, com o ICMS interno médio ponderado pela venda.
	 */
	public static double getPercentualMarkup(String numeroPedido, BancoDeDados banco, String nomeTabelaItens, boolean totalizaPelaQtdVolume) {
		String q = quantidade(totalizaPelaQtdVolume);
		Cursor c = banco.select("SELECT IFNULL(SUM(" + q + " * I.PRECO_VENDA), 0), IFNULL(SUM(" + q + " * I.PRECO_CUSTO), 0), "
				+ " IFNULL(SUM(" + q + " * I.PRECO_VENDA * IFNULL(I.PERCENTUAL_ICMS_INTERNO, 0)), 0) "
				+ " FROM " + nomeTabelaItens + " I WHERE I.NUMERO_PEDIDO = ?", numeroPedido);
		c.moveToFirst();
		// ICMS is weighted by sale value. Example: sales 100 at 18 and 300 at 12 give (1800 +
		// 3600) / 400 = 13.5.
		double venda = c.getDouble(0), custo = c.getDouble(1), icms = venda > 0 ? c.getDouble(2) / venda : 0;
		c.close();
		// An order with no sale value returns 0 instead of dividing by zero.
		if (venda == 0)
			return 0;
		return PedidosItens.getPercentualMarkup(venda, custo, icms);
	}

	/**
	 * CMV do pedido: custo total sobre venda total, em percentual.
	 */
	public static double getPercentualCMV(String numeroPedido, BancoDeDados banco, String nomeTabelaItens, boolean totalizaPelaQtdVolume) {
		String q = quantidade(totalizaPelaQtdVolume);
		Cursor c = banco.select("SELECT IFNULL(SUM(" + q + " * I.PRECO_VENDA), 0), IFNULL(SUM(" + q + " * I.PRECO_CUSTO), 0) "
				+ " FROM " + nomeTabelaItens + " I WHERE I.NUMERO_PEDIDO = ?", numeroPedido);
		c.moveToFirst();
		double venda = c.getDouble(0), custo = c.getDouble(1);
		c.close();
		// Example: cost 600 over sale 1000 gives 60.0; no sale value gives 0.
		return venda == 0 ? 0 : custo / venda * 100.0;
	}

	/**
	 * True quando o markup do pedido alcança o mínimo dos parâmetros.
	 */
	public static boolean validarPercentualMarkup(String numeroPedido, BancoDeDados banco, String nomeTabelaItens, boolean totalizaPelaQtdVolume) {
		// An empty order has markup 0, which passes only when the minimum is 0 or less.
		return getPercentualMarkup(numeroPedido, banco, nomeTabelaItens, totalizaPelaQtdVolume) >= Utilitarios.getParametros().getPercentualMarkupMinimo();
	}

	/**
	 * Quantos itens do pedido ficam abaixo do markup mínimo do produto na tabela de preço.
	 */
	public static int validarPercentualMarkupItens(BancoDeDados banco, String nomeTabelaItens, String codTabelaPreco, String numeroPedido) {
		int itens = 0;
		// The inner join skips items whose product has no row in that price table.
		Cursor c = banco.select("SELECT I.PRECO_VENDA, I.PRECO_CUSTO, IFNULL(I.PERCENTUAL_ICMS_INTERNO, 0), IFNULL(T.PERCENTUAL_MARKUP_MINIMO, 0) "
				+ " FROM " + nomeTabelaItens + " I INNER JOIN TB_TABELASPRECOS T ON T.CODPRODUTO = I.CODPRODUTO AND T.CODTABELAPRECO = ? "
				+ " WHERE I.NUMERO_PEDIDO = ?", codTabelaPreco, numeroPedido);
		while (c.moveToNext()) {
			if (!PedidosItens.validarPercentualMarkup(c.getDouble(0), c.getDouble(1), c.getDouble(3), c.getDouble(2)))
				itens++;
		}
		c.close();
		return itens;
	}

	/**
	 * Maior valor mínimo (TB_PRAZOSPAG_AGRUPAMENTO) entre os agrupamentos dos itens do pedido no
	 * prazo dado.
	 */
	public static double getValorMinimoAgrupamento(String numeroPedido, String codPrazoPag, BancoDeDados banco, String nomeTabelaItens) {
		// MAX picks the strictest minimum among the groupings present. No matching grouping gives
		// 0.
		Cursor c = banco.select("SELECT IFNULL(MAX(A.VALOR_MINIMO), 0) FROM TB_PRAZOSPAG_AGRUPAMENTO A "
				+ " WHERE A.CODPRAZOPAG = ? AND A.AGRUPAMENTO_PEDIDO IN (SELECT I.AGRUPAMENTO_PEDIDO FROM " + nomeTabelaItens + " I WHERE I.NUMERO_PEDIDO = ?)",
				codPrazoPag, numeroPedido);
		c.moveToFirst();
		double valor = c.getDouble(0);
		c.close();
		return valor;
	}

	/**
	 * Produtos casados (TB_PRODUTOS_CASADO) que faltam no pedido: para cada item principal, os
	 * secundários ausentes; quando VendaCasadaObrigaVenderTodosProdutos está desligado, só conta o
	 * principal que não tem nenhum secundário no pedido. Só entram os secundários com preço na
	 * coluna do prazo e, quando o pedido controla estoque (qualEstoque "1"), com estoque.
	 */
	public static List<String> validarVendaCasada(BancoDeDados banco, String numeroPedido, String nomeTabelaPedidos, String nomeTabelaItens,
			String colunaPreco, String qualEstoque) {
		List<String> faltantes = new ArrayList<String>();
		String codTabelaPreco = "";
		Cursor cp = banco.select("SELECT CODTABELAPRECO FROM " + nomeTabelaPedidos + " WHERE NUMERO_PEDIDO = ?", numeroPedido);
		if (cp.moveToFirst())
			codTabelaPreco = cp.getString(0);
		cp.close();
		// An empty or null price column uses PRECO_0. The value is concatenated into the column
		// name.
		String preco = "PRECO_" + (colunaPreco == null || colunaPreco.length() == 0 ? "0" : colunaPreco);
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT PC.CODPRODUTO_PRINCIPAL, PC.CODPRODUTO_SECUNDARIO, IFNULL(P.DESCRICAO, ''), ");
		// NO_PEDIDO counts the secondary's lines in the order; zero means it is missing.
		// Placeholders bind the order number twice, then the price table code.
		sql.append(" (SELECT COUNT(*) FROM " + nomeTabelaItens + " I2 WHERE I2.NUMERO_PEDIDO = ? AND I2.CODPRODUTO = PC.CODPRODUTO_SECUNDARIO) AS NO_PEDIDO ");
		sql.append(" FROM TB_PRODUTOS_CASADO PC LEFT JOIN TB_PRODUTOS P ON P.CODPRODUTO = PC.CODPRODUTO_SECUNDARIO ");
		sql.append(" WHERE PC.CODPRODUTO_PRINCIPAL IN (SELECT I.CODPRODUTO FROM " + nomeTabelaItens + " I WHERE I.NUMERO_PEDIDO = ?) ");
		sql.append(" AND EXISTS (SELECT 1 FROM TB_TABELASPRECOS T WHERE T.CODPRODUTO = PC.CODPRODUTO_SECUNDARIO AND T.CODTABELAPRECO = ? AND T." + preco + " > 0) ");
		if ("1".equals(qualEstoque))
			sql.append(" AND IFNULL(P.ESTOQUE, 0) > 0 ");
		// Sorting by principal keeps each principal's secondaries together, which the loop needs
		// to see where a group ends.
		sql.append(" ORDER BY PC.CODPRODUTO_PRINCIPAL ");
		Cursor c = banco.select(sql.toString(), numeroPedido, numeroPedido, codTabelaPreco);
		boolean todos = Utilitarios.getParametros().isVendaCasadaObrigaVenderTodosProdutos();
		String principalAtual = null;
		boolean algumNoPedido = false;
		StringBuilder ausentes = new StringBuilder();
		while (c.moveToNext()) {
			String principal = c.getString(0);
			// On a new principal, the previous group is reported (any-one mode only) if none of
			// its secondaries were present. Example: A with B absent and C present reports
			// nothing; with both absent it reports "(B) descB / (C) descC" as one entry.
			if (!principal.equals(principalAtual)) {
				if (principalAtual != null && !todos && !algumNoPedido && ausentes.length() > 0)
					faltantes.add(ausentes.toString());
				principalAtual = principal;
				algumNoPedido = false;
				ausentes = new StringBuilder();
			}
			if (c.getInt(3) > 0) {
				algumNoPedido = true;
			} else {
				String descricao = "(" + c.getString(1) + ") " + c.getString(2);
				// In all-required mode each missing secondary is its own entry, even when others
				// of the same principal are present.
				if (todos)
					faltantes.add(descricao);
				else
					ausentes.append(ausentes.length() > 0 ? " / " : "").append(descricao);
			}
		}
		// The last group is checked after the loop, since no later row marks its end.
		if (principalAtual != null && !todos && !algumNoPedido && ausentes.length() > 0)
			faltantes.add(ausentes.toString());
		c.close();
		return faltantes;
	}

	// ------------------------------------------------------------------------------------------
	// Acesso aos campos
	// ------------------------------------------------------------------------------------------

	public String getNumeroPedido() {
		return numeroPedido;
	}

	/**
	 * Instance updates select the row by this number, so changing it makes salvar write another
	 * order's row.
	 */
	public void setNumeroPedido(String numeroPedido) {
		this.numeroPedido = numeroPedido;
	}

	public String getCodRCA() {
		return codRCA;
	}

	public void setCodRCA(String codRCA) {
		this.codRCA = codRCA;
	}

	public String getCodCliente() {
		return codCliente;
	}

	public void setCodCliente(String codCliente) {
		this.codCliente = codCliente;
	}

	public String getCnpjCpfCliente() {
		return cnpjCpfCliente;
	}

	public void setCnpjCpfCliente(String cnpjCpfCliente) {
		this.cnpjCpfCliente = cnpjCpfCliente;
	}

	public String getRazaoSocialCliente() {
		return razaoSocialCliente;
	}

	public void setRazaoSocialCliente(String razaoSocialCliente) {
		this.razaoSocialCliente = razaoSocialCliente;
	}

	public Date getDataHora() {
		return dataHora;
	}

	public void setDataHora(Date dataHora) {
		this.dataHora = dataHora;
	}

	public Date getDataHoraInicioPed() {
		return dataHoraInicioPed;
	}

	public void setDataHoraInicioPed(Date dataHoraInicioPed) {
		this.dataHoraInicioPed = dataHoraInicioPed;
	}

	public Date getDataFaturamento() {
		return dataFaturamento;
	}

	/**
	 * Null leaves DATA_FATURAMENTO as stored on save, since getContentValues skips null dates.
	 */
	public void setDataFaturamento(Date dataFaturamento) {
		this.dataFaturamento = dataFaturamento;
	}

	public String getCodPrazoPag() {
		return codPrazoPag;
	}

	public void setCodPrazoPag(String codPrazoPag) {
		this.codPrazoPag = codPrazoPag;
	}

	public String getDescricaoPrazoPag() {
		return descricaoPrazoPag;
	}

	public void setDescricaoPrazoPag(String descricaoPrazoPag) {
		this.descricaoPrazoPag = descricaoPrazoPag;
	}

	public String getCodFormaPag() {
		return codFormaPag;
	}

	public void setCodFormaPag(String codFormaPag) {
		this.codFormaPag = codFormaPag;
	}

	public String getDescricaoFormaPag() {
		return descricaoFormaPag;
	}

	public void setDescricaoFormaPag(String descricaoFormaPag) {
		this.descricaoFormaPag = descricaoFormaPag;
	}

	public String getCodClassificacaoPed() {
		return codClassificacaoPed;
	}

	public void setCodClassificacaoPed(String codClassificacaoPed) {
		this.codClassificacaoPed = codClassificacaoPed;
	}

	public String getDescricaoClassificacaoPedido() {
		return descricaoClassificacaoPedido;
	}

	public void setDescricaoClassificacaoPedido(String descricaoClassificacaoPedido) {
		this.descricaoClassificacaoPedido = descricaoClassificacaoPedido;
	}

	public String getCodTabelaPreco() {
		return codTabelaPreco;
	}

	public void setCodTabelaPreco(String codTabelaPreco) {
		this.codTabelaPreco = codTabelaPreco;
	}

	/**
	 * Returns the OBSERVACOES column, the first of the three observation lines.
	 */
	public String getObservacoes1() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public String getObservacoes2() {
		return observacoes2;
	}

	public void setObservacoes2(String observacoes2) {
		this.observacoes2 = observacoes2;
	}

	public String getObservacoes3() {
		return observacoes3;
	}

	public void setObservacoes3(String observacoes3) {
		this.observacoes3 = observacoes3;
	}

	public double getSaldoDebitoCredito() {
		return saldoDebitoCredito;
	}

	/**
	 * salvar records this value as the order's per-order balance, which later reversals read.
	 */
	public void setSaldoDebitoCredito(double saldoDebitoCredito) {
		this.saldoDebitoCredito = saldoDebitoCredito;
	}

	public double getTotalPedido() {
		return totalPedido;
	}

	/**
	 * atualizarPedido recomputes this from the items, replacing any value set here.
	 */
	public void setTotalPedido(double totalPedido) {
		this.totalPedido = totalPedido;
	}

	public double getAbatimento() {
		return abatimento;
	}

	public void setAbatimento(double abatimento) {
		this.abatimento = abatimento;
	}

	public double getAbatimentoDigitado() {
		return abatimentoDigitado;
	}

	public void setAbatimentoDigitado(double abatimentoDigitado) {
		this.abatimentoDigitado = abatimentoDigitado;
	}

	public String getEmailCopia1() {
		return emailCopia1;
	}

	public void setEmailCopia1(String emailCopia1) {
		this.emailCopia1 = emailCopia1;
	}

	public String getEmailCopia2() {
		return emailCopia2;
	}

	public void setEmailCopia2(String emailCopia2) {
		this.emailCopia2 = emailCopia2;
	}

	public int getVersao() {
		return versao;
	}

	public void setVersao(int versao) {
		this.versao = versao;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Memory only; salvar writes it and raises negative values to 0.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isEnviar() {
		return enviar;
	}

	/**
	 * Memory only; salvar stores it as "1"/"0", while marcarEnviar and marcarNaoEnviar write the
	 * column directly.
	 */
	public void setEnviar(boolean enviar) {
		this.enviar = enviar;
	}

	public int getDiasParcela1() {
		return diasParcela1;
	}

	public void setDiasParcela1(int diasParcela1) {
		this.diasParcela1 = diasParcela1;
	}

	public int getDiasParcela2() {
		return diasParcela2;
	}

	public void setDiasParcela2(int diasParcela2) {
		this.diasParcela2 = diasParcela2;
	}

	public int getDiasParcela3() {
		return diasParcela3;
	}

	public void setDiasParcela3(int diasParcela3) {
		this.diasParcela3 = diasParcela3;
	}

	public int getDiasParcela4() {
		return diasParcela4;
	}

	public void setDiasParcela4(int diasParcela4) {
		this.diasParcela4 = diasParcela4;
	}

	public int getDiasParcela5() {
		return diasParcela5;
	}

	public void setDiasParcela5(int diasParcela5) {
		this.diasParcela5 = diasParcela5;
	}

	public int getDiasParcela6() {
		return diasParcela6;
	}

	public void setDiasParcela6(int diasParcela6) {
		this.diasParcela6 = diasParcela6;
	}

	public double getPercentualRetorno() {
		return percentualRetorno;
	}

	public void setPercentualRetorno(double percentualRetorno) {
		this.percentualRetorno = percentualRetorno;
	}

	public String getObservacoesRetorno() {
		return observacoesRetorno;
	}

	public void setObservacoesRetorno(String observacoesRetorno) {
		this.observacoesRetorno = observacoesRetorno;
	}

	public String getNumeroOrdemCompra() {
		return numeroOrdemCompra;
	}

	public void setNumeroOrdemCompra(String numeroOrdemCompra) {
		this.numeroOrdemCompra = numeroOrdemCompra;
	}

	public String getCodFilial() {
		return codFilial;
	}

	public void setCodFilial(String codFilial) {
		this.codFilial = codFilial;
	}

	public String getCodPromotor() {
		return codPromotor;
	}

	public void setCodPromotor(String codPromotor) {
		this.codPromotor = codPromotor;
	}

	public String getDescricaoPromotor() {
		return descricaoPromotor;
	}

	public void setDescricaoPromotor(String descricaoPromotor) {
		this.descricaoPromotor = descricaoPromotor;
	}

	public int getIdValidacao() {
		return idValidacao;
	}

	public void setIdValidacao(int idValidacao) {
		this.idValidacao = idValidacao;
	}

	public double getPercentualReajuste() {
		return percentualReajuste;
	}

	public void setPercentualReajuste(double percentualReajuste) {
		this.percentualReajuste = percentualReajuste;
	}

	public String getNumeroPedidoERP() {
		return numeroPedidoERP;
	}

	public void setNumeroPedidoERP(String numeroPedidoERP) {
		this.numeroPedidoERP = numeroPedidoERP;
	}

	public String getEnderecoEntrega() {
		return enderecoEntrega;
	}

	public void setEnderecoEntrega(String enderecoEntrega) {
		this.enderecoEntrega = enderecoEntrega;
	}

	public String getNumeroEntrega() {
		return numeroEntrega;
	}

	public void setNumeroEntrega(String numeroEntrega) {
		this.numeroEntrega = numeroEntrega;
	}

	public String getComplementoEntrega() {
		return complementoEntrega;
	}

	public void setComplementoEntrega(String complementoEntrega) {
		this.complementoEntrega = complementoEntrega;
	}

	public String getCepEntrega() {
		return cepEntrega;
	}

	public void setCepEntrega(String cepEntrega) {
		this.cepEntrega = cepEntrega;
	}

	public String getReferenciaEntrega() {
		return referenciaEntrega;
	}

	public void setReferenciaEntrega(String referenciaEntrega) {
		this.referenciaEntrega = referenciaEntrega;
	}

	public String getBairroEntrega() {
		return bairroEntrega;
	}

	public void setBairroEntrega(String bairroEntrega) {
		this.bairroEntrega = bairroEntrega;
	}

	public String getCodCidadeEntrega() {
		return codCidadeEntrega;
	}

	public void setCodCidadeEntrega(String codCidadeEntrega) {
		this.codCidadeEntrega = codCidadeEntrega;
	}

	public String getCidadeEntrega() {
		return cidadeEntrega;
	}

	public void setCidadeEntrega(String cidadeEntrega) {
		this.cidadeEntrega = cidadeEntrega;
	}

	public String getUfEntrega() {
		return ufEntrega;
	}

	public void setUfEntrega(String ufEntrega) {
		this.ufEntrega = ufEntrega;
	}

	public String getObservacoesEntrega() {
		return observacoesEntrega;
	}

	public void setObservacoesEntrega(String observacoesEntrega) {
		this.observacoesEntrega = observacoesEntrega;
	}

	public String getCodEndEntrega() {
		return codEndEntrega;
	}

	public void setCodEndEntrega(String codEndEntrega) {
		this.codEndEntrega = codEndEntrega;
	}

	public String getCodPortador() {
		return codPortador;
	}

	public void setCodPortador(String codPortador) {
		this.codPortador = codPortador;
	}

	public String getDescricaoPortador() {
		return descricaoPortador;
	}

	public void setDescricaoPortador(String descricaoPortador) {
		this.descricaoPortador = descricaoPortador;
	}

	public String getSituacaoSintegra() {
		return situacaoSintegra;
	}

	public void setSituacaoSintegra(String situacaoSintegra) {
		this.situacaoSintegra = situacaoSintegra;
	}

	public String getDataSituacaoSintegra() {
		return dataSituacaoSintegra;
	}

	public void setDataSituacaoSintegra(String dataSituacaoSintegra) {
		this.dataSituacaoSintegra = dataSituacaoSintegra;
	}

	public String getOrigemPedido() {
		return origemPedido;
	}

	public void setOrigemPedido(String origemPedido) {
		this.origemPedido = origemPedido;
	}

	public boolean isPermiteNaoEnviar() {
		return permiteNaoEnviar;
	}

	public void setPermiteNaoEnviar(boolean permiteNaoEnviar) {
		this.permiteNaoEnviar = permiteNaoEnviar;
	}

	public boolean isPedidoOrcamento() {
		return pedidoOrcamento;
	}

	public void setPedidoOrcamento(boolean pedidoOrcamento) {
		this.pedidoOrcamento = pedidoOrcamento;
	}

	public boolean isControlaEstoque() {
		return controlaEstoque;
	}

	public void setControlaEstoque(boolean controlaEstoque) {
		this.controlaEstoque = controlaEstoque;
	}

	public boolean isValidouPedido() {
		return validouPedido;
	}

	public void setValidouPedido(boolean validouPedido) {
		this.validouPedido = validouPedido;
	}

	public String getCodTipoFrete() {
		return codTipoFrete;
	}

	public void setCodTipoFrete(String codTipoFrete) {
		this.codTipoFrete = codTipoFrete;
	}

	public String getDescricaoTipoFrete() {
		return descricaoTipoFrete;
	}

	public void setDescricaoTipoFrete(String descricaoTipoFrete) {
		this.descricaoTipoFrete = descricaoTipoFrete;
	}

	public String getCodTransportadora() {
		return codTransportadora;
	}

	public void setCodTransportadora(String codTransportadora) {
		this.codTransportadora = codTransportadora;
	}

	public String getDescricaoTransportador() {
		return descricaoTransportador;
	}

	public void setDescricaoTransportador(String descricaoTransportador) {
		this.descricaoTransportador = descricaoTransportador;
	}

	public double getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(double valorIcms) {
		this.valorIcms = valorIcms;
	}

	public double getValorIcmsSomar() {
		return valorIcmsSomar;
	}

	public void setValorIcmsSomar(double valorIcmsSomar) {
		this.valorIcmsSomar = valorIcmsSomar;
	}

	public double getValorTotalDespesasAcessorias() {
		return valorTotalDespesasAcessorias;
	}

	public void setValorTotalDespesasAcessorias(double valorTotalDespesasAcessorias) {
		this.valorTotalDespesasAcessorias = valorTotalDespesasAcessorias;
	}

	public double getValorIpi() {
		return valorIpi;
	}

	public void setValorIpi(double valorIpi) {
		this.valorIpi = valorIpi;
	}

	public String getCodReponsavel() {
		return codReponsavel;
	}

	public void setCodReponsavel(String codReponsavel) {
		this.codReponsavel = codReponsavel;
	}

	public String getDescricaoResponsavel() {
		return descricaoResponsavel;
	}

	public void setDescricaoResponsavel(String descricaoResponsavel) {
		this.descricaoResponsavel = descricaoResponsavel;
	}

	public String getCodVeiculo() {
		return codVeiculo;
	}

	public void setCodVeiculo(String codVeiculo) {
		this.codVeiculo = codVeiculo;
	}

	public String getDescricaoVeiculo() {
		return descricaoVeiculo;
	}

	public void setDescricaoVeiculo(String descricaoVeiculo) {
		this.descricaoVeiculo = descricaoVeiculo;
	}

	public String getCodMotorista() {
		return codMotorista;
	}

	public void setCodMotorista(String codMotorista) {
		this.codMotorista = codMotorista;
	}

	public String getDescricaoMotorista() {
		return descricaoMotorista;
	}

	public void setDescricaoMotorista(String descricaoMotorista) {
		this.descricaoMotorista = descricaoMotorista;
	}

	public boolean isEmiteRpa() {
		return emiteRpa;
	}

	public void setEmiteRpa(boolean emiteRpa) {
		this.emiteRpa = emiteRpa;
	}

	public Date getDataVencimentoFrete() {
		return dataVencimentoFrete;
	}

	public void setDataVencimentoFrete(Date dataVencimentoFrete) {
		this.dataVencimentoFrete = dataVencimentoFrete;
	}

	public double getValorFrete() {
		return valorFrete;
	}

	/**
	 * Double overload; the value is written as VALOR_FRETE on the next save.
	 */
	public void setValorFrete(double valorFrete) {
		this.valorFrete = valorFrete;
	}

	public String getQualEstoque() {
		return qualEstoque;
	}

	public void setQualEstoque(String qualEstoque) {
		this.qualEstoque = qualEstoque;
	}

	public int getImpProcessado() {
		return impProcessado;
	}

	/**
	 * Changing this affects the atualizarEstoque guard without touching IMP_PROCESSADO in the
	 * table.
	 */
	public void setImpProcessado(int impProcessado) {
		this.impProcessado = impProcessado;
	}

	/**
	 * "0" when the stored column was null or empty.
	 */
	public String getCancelado() {
		return cancelado;
	}

	/**
	 * Memory only; cancelarPedido and CancelarPedido write the column.
	 */
	public void setCancelado(String cancelado) {
		this.cancelado = cancelado;
	}

	public String getNumeroPedidoReferencia() {
		return numeroPedidoReferencia;
	}

	public void setNumeroPedidoReferencia(String numeroPedidoReferencia) {
		this.numeroPedidoReferencia = numeroPedidoReferencia;
	}

	public String getOrigemDuplicidade() {
		return origemDuplicidade;
	}

	public void setOrigemDuplicidade(String origemDuplicidade) {
		this.origemDuplicidade = origemDuplicidade;
	}

	public boolean isNaoUsaLimiteCredito() {
		return naoUsaLimiteCredito;
	}

	public void setNaoUsaLimiteCredito(boolean naoUsaLimiteCredito) {
		this.naoUsaLimiteCredito = naoUsaLimiteCredito;
	}

	public String getPedidoBloqueado() {
		return pedidoBloqueado;
	}

	/**
	 * Memory only; marcarPedidoBloqueado writes the column and the field together.
	 */
	public void setPedidoBloqueado(String pedidoBloqueado) {
		this.pedidoBloqueado = pedidoBloqueado;
	}

	public double getValorMinimoFormaPagamento() {
		return valorMinimoFormaPagamento;
	}

	public void setValorMinimoFormaPagamento(double valorMinimoFormaPagamento) {
		this.valorMinimoFormaPagamento = valorMinimoFormaPagamento;
	}

	public double getValorMinimoPrazoPagamento() {
		return valorMinimoPrazoPagamento;
	}

	public void setValorMinimoPrazoPagamento(double valorMinimoPrazoPagamento) {
		this.valorMinimoPrazoPagamento = valorMinimoPrazoPagamento;
	}

	public String getParcelasPrazoPag() {
		return parcelasPrazoPag;
	}

	public void setParcelasPrazoPag(String parcelasPrazoPag) {
		this.parcelasPrazoPag = parcelasPrazoPag;
	}

	public double getAcrescimoFormaPagamentoPorParcela() {
		return acrescimoFormaPagamentoPorParcela;
	}

	public void setAcrescimoFormaPagamentoPorParcela(double acrescimoFormaPagamentoPorParcela) {
		this.acrescimoFormaPagamentoPorParcela = acrescimoFormaPagamentoPorParcela;
	}

	public double getTotalAcrescimoFormaPagParaParcelas() {
		return totalAcrescimoFormaPagParaParcelas;
	}

	public void setTotalAcrescimoFormaPagParaParcelas(double totalAcrescimoFormaPagParaParcelas) {
		this.totalAcrescimoFormaPagParaParcelas = totalAcrescimoFormaPagParaParcelas;
	}

	public String getTipoTributacaoCliente() {
		return tipoTributacaoCliente;
	}

	public void setTipoTributacaoCliente(String tipoTributacaoCliente) {
		this.tipoTributacaoCliente = tipoTributacaoCliente;
	}

	public double getSaldoTroca() {
		return saldoTroca;
	}

	/**
	 * salvar records this value per order for atualizarSaldoTroca to reverse.
	 */
	public void setSaldoTroca(double saldoTroca) {
		this.saldoTroca = saldoTroca;
	}

	public String getPedidoPreCadastro() {
		return pedidoPreCadastro;
	}

	public void setPedidoPreCadastro(String pedidoPreCadastro) {
		this.pedidoPreCadastro = pedidoPreCadastro;
	}

	public String getCodRcaComissionado() {
		return codRcaComissionado;
	}

	public void setCodRcaComissionado(String codRcaComissionado) {
		this.codRcaComissionado = codRcaComissionado;
	}

	public String getDescricaoRcaComissionado() {
		return descricaoRcaComissionado;
	}

	public void setDescricaoRcaComissionado(String descricaoRcaComissionado) {
		this.descricaoRcaComissionado = descricaoRcaComissionado;
	}
}
