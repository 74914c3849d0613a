/*
 * Maps one order item onto a row of an items table and holds the queries and updates that the app
 * runs over such tables. Static helpers take the database handle and table name on each call.
 * Instance methods use the banco and nomeTabelaItens fields, set by the two-argument constructor
 * or the setters. Rows are written by inserir() and alterar(), read back by
 * getPedidoItemByPedidoProduto() and getListaItensPedidoByPedido(), and repriced in bulk by
 * atualizarItensPedido(). That method first refreshes price-table columns with four UPDATE
 * helpers, then recomputes each row by commercial policy and stores a Divergencia code. Many SQL
 * texts change their columns, joins or formulas with flags read from Utilitarios.getParametros(),
 * so the same call can return different shapes or totals.
 */
package br.com.calleria.bo;
import android.content.ContentValues;
import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import android.app.AlertDialog;
import android.widget.ListView;
import br.com.calleria.adapter.VisualizarPedidosItensAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Formatter;
import java.util.List;
import br.com.calleria.gui.pedido.FrmPedido;
import android.database.sqlite.SQLiteDatabase;
import br.com.calleria.dto.PComBonificacaoBase;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Calculos;
import java.util.HashSet;

// Builds the SQL query that lists the items of an order, including the bonus lines,
// and runs it through the database handle.
/**
 * One order item line. The static methods take the database and item table name explicitly, so
 * they do not depend on an instance.
 *
 * One order item, plus static queries over an items table whose name the caller passes in, so the
 * same code serves any items table with these columns. Table names cannot be bound as ?
 * parameters, so nomeTabelaItens goes straight into the SQL text and must name an existing table.
 *
 * Every field is written when an item is serialized, so a non-null itemDivergente must itself be
 * serializable or the write fails.
 *
 * Reads order items from the table named by nomeTabelaItens through banco.
 *
 * An order item that also carries the database handle and the items table name it was read from.
 * This lets the same object both hold the row values and run the query that loads its siblings.
 *
 * One line item of an order. Each field maps to a column of the item table written by inserir(),
 * and the field initializers give the defaults stored when a caller sets nothing.
 *
 * One item line of an order, mirrored column by column onto a row of the items table.
 *
 * Operations on the items of an order, run against the item table named by nomeTabelaItens, which
 * may be the temporary item table; a name containing "TEMP" also makes the header lookup use
 * TB_PEDIDOS_TEMP.
 *
 * Order-item queries that total values, quantities and counts for an order,
 * optionally filtered by product, commercial policy, tax situation or IPI.
 *
 * Order item data access over the items table named by nomeTabelaItens, which can be the regular
 * or the temporary items table. Every query concatenates that name into its SQL and binds the
 * order number and other values as parameters.
 *
 * One order item row. It also runs lookups against the item table named by nomeTabelaItens, which
 * is joined into the SQL text while all filter values go as bound parameters.
 *
 * Code numbers stored for each item divergence. toString() returns the number rather than the
 * constant name, so concatenating a Divergencia yields its code.
 */
public class PedidosItens implements Serializable
{

    /**
     * Leaves banco and nomeTabelaItens null. Every instance query concatenates the table name and
     * runs through banco, so setBanco and setNomeTabelaItens must both be called before any
     * instance query or update is used on an object built this way.
     */
    public PedidosItens()
    {

    }

    /**
     * Binds the handle and the items table so instance queries work at once. The read methods
     * build their result items with the same two values, so an item loaded from the temporary
     * items table keeps pointing at that table when it later runs alterar() or other queries.
     */
    public PedidosItens(BancoDeDados banco, String nomeTabelaItens)
    {
        this.banco = banco;
        this.nomeTabelaItens = nomeTabelaItens;
    }

    /**
     * Handle used by every instance query. Its db member is the raw SQLiteDatabase that the bulk
     * UPDATE statements run on through execSQL, while simple reads and writes go through select,
     * insert, update and delete on the handle itself.
     */
    private BancoDeDados banco;
	/**
	 * Concatenated into the SQL text, not bound, because a table name cannot be a ? parameter. It
	 * must hold a plain table name.
	 *
     * This name is concatenated into every statement and used to qualify the correlated
     * subqueries, so it must be a plain table identifier.
	 *
     * Each query concatenates nomeTabelaItens into its SQL and runs through banco, so both must be
     * set before any method is called.
	 */
    private String nomeTabelaItens;
    /**
     * Order number of the item. Besides selecting the row in alterar(), this field is the WHERE
     * value of atualizarItensCalcularSt(), which reads it instead of taking a parameter. That is
     * why atualizarItensPedido() swaps it temporarily.
     */
    private String  numeroPedido;
    private String  codPcom;
    private String  codProduto;
    private String  codProdutoOriginal;
    /**
     * Ordered quantity. inserir() and alterar() add it to qtdTroca and quantidadeBonificacao to
     * seed both QUANTIDADE_ATENDIDA and QUANTIDADE_DISPONIVEL. For example, 10 sold, 2 exchanged
     * and 1 bonus store 13 in each column.
     */
    private double  quantidadePedido;
    private double  precoTabela;
    private double  precoVenda;
    /**
     * Price before charges and readjustment. getPrecoMinimo() passes it, with precoTabela, to the
     * minimum price calculation, and atualizarItensPedido() reads the stored column to rebuild
     * PRECO_TABELA.
     */
    private double precoOriginal;
    /**
     * Starts at zero, so an item that never gets a cost writes 0 to PRECO_CUSTO. The static markup
     * helper treats a zero cost as equal to the sale price.
     */
    private double  precoCusto = 0;
    private double  qtdVolume;
    private Date    dataHora;
    private double  pesoBruto;
    /**
     * Signed percentage: positive values raise the table price and negative values discount it.
     * The setter rounds it to the percentage formatter's digits. The totals queries apply it as
     * PRECO_TABELA * (1 + DESCONTO_ACRESCIMO / 100) when they total without per-item rounding.
     */
    private double descontoAcrescimo;
    /**
     * Commercial policy code, dispatched by the switch in atualizarItensPedido(), which handles
     * codes 0 to 6. Code 5 rows are also told apart by priSec, and code 6 rows carry a bonus
     * product whose code is in codProdutoBonificacao.
     */
    private int politicaComercial;
    private double  qtdTroca;
    private double precoTroca;
    /**
     * APLICA_ENCARGOS, APLICA_REAJUSTE and APLICA_RETORNO are kept as text. atualizarItensPedido()
     * reads APLICA_ENCARGOS and APLICA_REAJUSTE back as integers and applies the charges or
     * readjustment factor only when the stored value is 1.
     */
    private String aplicaEncargos;
    private String aplicaReajuste;
    private String aplicaRetorno;
    private double percentualRetorno;
    private String  codCliente;
    private String descricaoProduto;
    private String  undVenda;
    /**
     * Grouping code of the product. inserir() copies the first non-null value into the static
     * FrmPedido.produtosAgrupamentoPedidosDefault while that default is still empty.
     * getTotalItensParesMixByPedido() counts only rows whose grouping is '1'.
     */
    private String agrupamentoPedido;
    /**
     * Free quantity of the bonus product named by codProdutoBonificacao. The list queries turn it
     * into an extra line, and the availability and cut checks add it to the sold and exchanged
     * quantities before comparing.
     */
    private double quantidadeBonificacao;
    private double percentualDescontoPoliticaComercial;
    /**
     * Position of the item within the order, assigned by inserir() from the header counter. When
     * the same product may appear more than once, alterar() and the sequence-based lookups use it
     * to tell rows of that product apart.
     */
    private int sequencial;
    /**
     * Marks a policy 5 item as principal ('0') or secondary (any other value, '1' in the totals
     * calls). alterar() uses it in the WHERE clause of policy 5 rows, and the product maps append
     * it to the key.
     */
    private String priSec;
    private double multiplo;
    /**
     * When 1, inserir() writes nomeDesenhoTecnico with the text TEMP replaced by the new sequence
     * number, so nomeDesenhoTecnico must not be null in that case.
     */
    private int temDesenhoTecnico;
    private String nomeDesenhoTecnico;
    private String desenhoTecnicoProduto;

    private String codClassificacaoProd;
    private String descricaoClassificacaoProd;

    private double larguraMM;
    private double comprimentoMM;
    private double alturaMM;
    private double espessuraMM;

    private double fundoMM;
    private double calculadoPeso;
    private double calculadoUnidade1;
    private double calculadoUnidade2;
    /**
     * Written to CALCULAR_CMV through ContentValues. The list reader rebuilds it by comparing the
     * stored text with "1", and atualizarItensCmvPcom0() refreshes the column from the price table
     * for policy 0 rows.
     */
    private boolean calcularCMV;

    private String calculadoPor;

    /**
     * Tax inputs later handed to CalculaSt. atualizarItensCalcularSt() reloads them from
     * TB_TABELASPRECOS when ST is calculated. They default to zero, so an item created without tax
     * data stores zeros rather than NULL.
     */
    private double pmc = 0;
    private String corFundo;
    private double percentualReducaoCredito = 0;
    private double percentualReducaoDebito = 0;
    private double percentualIcmsInterno = 0;
    private double percentualIcmsExterno = 0;
    /**
     * BCR, CREDITO and ICMS_ST receive the base, credit and ICMS value that CalculaSt produces;
     * atualizarItensPedido() overwrites them for every item it reprices.
     */
    private double bcr = 0;
    private double credito = 0;
    private double icmsst = 0;

    /**
     * Exchange reason code and text start empty rather than null, so inserir() and alterar() write
     * empty strings when no exchange is made.
     */
    private String codMotivoTroca = "";
    private String descricaoMotivoTroca = "";
    /**
     * Defaults to the moment the object is built, not the moment the exchange is recorded.
     *
	 * Defaults to the moment the item is created, so an item that never gets a date still carries
	 * one.
     *
     * Defaults to the moment this object was created. inserir() stores it formatted as DATA_TROCA
     * unless a caller replaces it.
     *
     * Defaults to the moment the object was created, so DATA_TROCA gets that time when no exchange
     * date is set.
     */
    private Date dataTroca = Calendar.getInstance().getTime();

    private String codProdutoDUN;
    private String codProdutoNCM;
    private String codProdutoEan13;

    /**
     * Repasse percentage. In atualizarItensPedido(), when tipoRepasse is "1", the policy 0 sale
     * price is run through Calculos.calcularPrecoRepasse with the stored percentage, and CalculaSt
     * also receives it.
     */
    private double percentualRepasse = 0;
    /**
     * Unit conversion formulas, stored as text and written unchanged to the FORMULA_* columns.
     * This class never evaluates them.
     */
    private String formulaUn1PUn2;
    private String formulaUn1PPeso;
    private String formulaUn2PUn1;
    private String formulaUn2PPeso;
    private String formulaPesoPUn1;
    private String formulaPesoPUn2;
    /**
     * Index of the price level chosen for the item, stored in INDEX_PRECO_SELECIONADO and read
     * back by both list readers.
     */
    private int indexPrecoSelecionado;
    private double precoRepasse = 0;
    /**
     * Prices of levels 0 to 7 from the price table. atualizarItensPrecoOriginal() refreshes them
     * from PRECO_0 to PRECO_7, and atualizarItensPedido() reads PRECO_ORIGINAL_n for the level it
     * was given. For example, level 2 reads PRECO_ORIGINAL_2.
     */
    private double precoOriginal_0;
    private double precoOriginal_1;
    private double precoOriginal_2;
    private double precoOriginal_3;
    private double precoOriginal_4;
    private double precoOriginal_5;
    private double precoOriginal_6;
    private double precoOriginal_7;
    private double valorFrete = 0;
    /**
     * tipoDesc and tipoTributacao default to the text "0", not to a number.
     *
	 * Starts as "0" and holds that value until a caller sets another.
     *
     * tipoDesc and tipoTributacao are kept as strings with "0" as the default, so an unset value
     * is still written as "0" rather than null.
     */
    private String tipoDesc = "0";
    private String tipoTributacao = "0";

    private double percentualMvaAjustado = 0;


    private double precoVendaOriginal = 0;

    /**
     * Per-unit value stored as VALOR_GUELTA_UN. getValorGueltaBanco() reads it back from the first
     * matching row.
     */
    private double valorGuelta = 0;

    /**
     * Stored as DESCONTO_AUTOMATICO. getSaldoDebitoPCOM5ByPedido() only counts policy 5 rows whose
     * stored value is '0'. A missing or NULL value read by the sequence reader becomes true.
     */
    private boolean descontoAutomatico = false;

    /**
     * Sale and original prices of the bonus product. For policy 6 rows, atualizarItensPedido()
     * refreshes both from the order's price table and the chosen level.
     */
    private double PrecoVendaProdutoBonificacao = 0;

    private double PrecoOriginalProdutoBonificacao = 0;

    private double valorPauta = 0;

    /**
     * Special credit percentage. getSaldoDebitoByPedido() adds PRECO_VENDA times this percentage,
     * for policy 0 rows only, to the debit/credit balance.
     */
    private double percCreditoEspecial = 0;

    /**
     * Bonus product code and description start empty. The list queries only emit a bonus line when
     * TB_PRODUTOS holds this code and it differs from the item's own product.
     */
    private String codProdutoBonificacao = "";
    private String descricaoProdutoBonificacao = "";

    /**
     * Exchange details (lot, expiry, packing time, reason code and text, notes) are free text.
     * They default to empty strings and are copied to and from the TROCA_* columns without checks.
     */
    private String trocaLote = "";
    private String trocaDataValidade = "";
    private String trocaHoraEmpacotamentoEngarrafamento = "";
    private String trocaCodMotivoTroca = "";
    private String trocaMotivoTroca = "";
    private String trocaObservacoes = "";

    /**
     * Price table of this item. With per-item tables enabled, atualizarItensPedido() uses this
     * stored code for policy 0 rows when it reads ST, pauta and special credit, and writes it back
     * to CODTABELAPRECO.
     */
    private String codTabelaPreco = "";

    /**
     * This is a boxed Boolean, so it stays null until it is set, and unboxing it before then
     * throws.
     *
     * This is a boxed Boolean, so it stays null until set, and unboxing it while null throws
     * NullPointerException.
     */
    private Boolean medidasManual;

    /**
     * The per-product totals (getTotalByPedidoProduto and the per-product ST and IPI queries) only
     * count rows whose NAO_USA_LIMITE_CREDITO equals '0'.
     */
    private boolean naoUsaLimiteCredito;

    private double acrescimoDescontoSelecionado;


    /**
     * Rows whose NAO_CALCULAR_DEBITO_CREDITO is not '0' are left out of getSaldoDebitoByPedido().
     * For policy 0 rows, atualizarItensCmvPcom0() reloads the flag from the price table.
     */
    private boolean naoCalcularDebitoCredito;

    private double percentualIRRF;

    private double percentualIVA = 0;

    /**
     * Maximum discount allowed. getPrecoMinimo() passes it to the minimum price calculation.
     * atualizarItensPedido() stores the table, promotion or bonus limit in DESCONTO_MAXIMO, and
     * stores the chosen tier percentage for policy 5.
     */
    private double descontoMaximo;

    private double acrescimoMaximo;

    private double pesoBrutoProdutoBonificado;

    private double percentualCMVMedioMaximo;
    private double percentualCMVMedioMinimo;

    /**
     * IPI percentage. When IPI calculation is on, getTotalByPedidoIPI() sums PRECO_VENDA *
     * PERCENTUAL_IPI / 100 per unit, rounded to 4 decimals.
     */
    private double percentualIPI = 0;

    /**
     * Divergence as read by getListaItensPedidoByPedido(); unknown, NULL or "-1" stored codes
     * become INDEFINIDA. inserir() and alterar() do not write this field; atualizarItensPedido()
     * stores the code directly in ITEM_DIVERGENTE.
     */
    private Divergencia itemDivergente;

    public double getPrecoVendaOriginal() {
        return precoVendaOriginal;
    }

    public void setPrecoVendaOriginal(double precoVendaOriginal) {
        this.precoVendaOriginal = precoVendaOriginal;
    }

    public double getPrecoRepasse() {
        return precoRepasse;
    }

    public void setPrecoRepasse(double precoRepasse) {
        this.precoRepasse = precoRepasse;
    }

    public double getPercentualRepasse() {
        return percentualRepasse;
    }

    public void setPercentualRepasse(double percentualRepasse) {
        this.percentualRepasse = percentualRepasse;
    }

    public double getPercentualMvaAjustado() {
        return percentualMvaAjustado;
    }

    public void setPercentualMvaAjustado(double percentualMvaAjustado) {
        this.percentualMvaAjustado = percentualMvaAjustado;
    }

    public double getPesoBrutoProdutoBonificado() {
        return pesoBrutoProdutoBonificado;
    }

    public void setPesoBrutoProdutoBonificado(double pesoBrutoProdutoBonificado) {
        this.pesoBrutoProdutoBonificado = pesoBrutoProdutoBonificado;
    }

    public String getCodProdutoBonificacao() {
        return codProdutoBonificacao;
    }

    public void setCodProdutoBonificacao(String codProdutoBonificacao) {
        this.codProdutoBonificacao = codProdutoBonificacao;
    }

    public String getDescricaoProdutoBonificacao() {
        return descricaoProdutoBonificacao;
    }

    public void setDescricaoProdutoBonificacao(String descricaoProdutoBonificacao) {
        this.descricaoProdutoBonificacao = descricaoProdutoBonificacao;
    }

    public double getValorPauta() {
        return valorPauta;
    }

    public void setValorPauta(double valorPauta) {
        this.valorPauta = valorPauta;
    }

    public String getNomeTabelaItens() {
        return nomeTabelaItens;
    }

    public void setNomeTabelaItens(String nomeTabelaItens) {
        this.nomeTabelaItens = nomeTabelaItens;
    }

    public double getValorGuelta() {
        return valorGuelta;
    }

    public void setValorGuelta(double valorGuelta) {
        this.valorGuelta = valorGuelta;
    }

    public boolean isDescontoAutomatico() {
        return descontoAutomatico;
    }

    public void setDescontoAutomatico(boolean descontoAutomatico) {
        this.descontoAutomatico = descontoAutomatico;
    }

    public double getPrecoVendaProdutoBonificacao() {
        return PrecoVendaProdutoBonificacao;
    }

    public void setPrecoVendaProdutoBonificacao(double precoVendaProdutoBonificacao) {
        PrecoVendaProdutoBonificacao = precoVendaProdutoBonificacao;
    }

    public double getPrecoOriginalProdutoBonificacao() {
        return PrecoOriginalProdutoBonificacao;
    }

    public void setPrecoOriginalProdutoBonificacao(double precoOriginalProdutoBonificacao) {
        PrecoOriginalProdutoBonificacao = precoOriginalProdutoBonificacao;
    }

    public double getPercCreditoEspecial() {
        return percCreditoEspecial;
    }

    public void setPercCreditoEspecial(double percCreditoEspecial) {
        this.percCreditoEspecial = percCreditoEspecial;
    }

    public void setTrocaLote(String trocaLote) {
        this.trocaLote = trocaLote;
    }

    public void setTrocaDataValidade(String trocaDataValidade) {
        this.trocaDataValidade = trocaDataValidade;
    }

    public void setTrocaHoraEmpacotamentoEngarrafamento(String trocaHoraEmpacotamentoEngarrafamento) {
        this.trocaHoraEmpacotamentoEngarrafamento = trocaHoraEmpacotamentoEngarrafamento;
    }

    public void setTrocaCodMotivoTroca(String trocaCodMotivoTroca) {
        this.trocaCodMotivoTroca = trocaCodMotivoTroca;
    }

    public void setTrocaMotivoTroca(String trocaMotivoTroca) {
        this.trocaMotivoTroca = trocaMotivoTroca;
    }

    public void setTrocaObservacoes(String trocaObservacoes) {
        this.trocaObservacoes = trocaObservacoes;
    }

    public String getTrocaObservacoes() {
        return trocaObservacoes;
    }

    public String getTrocaMotivoTroca() {
        return trocaMotivoTroca;
    }

    public String getTrocaCodMotivoTroca() {
        return trocaCodMotivoTroca;
    }

    public String getTrocaHoraEmpacotamentoEngarrafamento() {
        return trocaHoraEmpacotamentoEngarrafamento;
    }

    public String getTrocaDataValidade() {
        return trocaDataValidade;
    }

    public String getTrocaLote() {
        return trocaLote;
    }

    public String getCodTabelaPreco() {
        return codTabelaPreco;
    }

    public void setCodTabelaPreco(String codTabelaPreco) {
        this.codTabelaPreco = codTabelaPreco;
    }

    /**
     * With the code-before-description option on, lists the item columns with DESCRICAO_PRODUTO
     * rewritten as "(code) description", sorted by SEQUENCIAL. With the option off, it returns
     * every column with no sort, in SQLite's order. The caller owns and must close the cursor.
     */
    public static Cursor getByPedido(BancoDeDados banco, String numeroPedido,String nomeTabelaItens)
    {
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            return banco.select("SELECT NUMERO_PEDIDO,CODPRODUTO,CODPRODUTO_ORIGINAL,QUANTIDADE_PEDIDO,PRECO_TABELA,PRECO_VENDA,PRECO_ORIGINAL,PRECO_CUSTO,QTD_VOLUME,DATAHORA,PESO_BRUTO,DESCONTO_ACRESCIMO,POLITICA_COMERCIAL,QUANTIDADE_TROCA,PRECO_TROCA,APLICA_ENCARGOS,APLICA_RETORNO,PERCENTUAL_RETORNO_ITEM,CODCLIENTE,('('||CODPRODUTO||') ' || DESCRICAO_PRODUTO) as DESCRICAO_PRODUTO,UND_VENDA,CODPCOM,AGRUPAMENTO_PEDIDO,QUANTIDADE_ATENDIDA,PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,SEQUENCIAL,OBSERVACOES_RETORNO,MULTIPLO,QUANTIDADE_DISPONIVEL,TEM_DESENHO_TECNICO,NOME_DESENHO_TECNICO,STATUS_DESENHO_TECNICO, DESENHO_TECNICO_PRODUTO,CODCLASSIFICACAOPROD, DESCRICAO_CLASSIFICACAOPROD,LARGURA_MM,COMPRIMENTO_MM,ALTURA_MM,ESPESSURA_MM,FUNDO_MM,CALCULADO_PESO,CALCULADO_UNIDADE_1,CALCULADO_UNIDADE_2, CALCULADO_POR, TIPO_DESCPROMIX, COR_FUNDO, TIPO_TRIBUTACAO,PMC, PERCENTUAL_REDUCAO,PERCENTUAL_REDUCAO_DEBITO,PERCENTUAL_ICMS_INTERNO,PERCENTUAL_ICMS_EXTERNO, BCR,CREDITO,ICMS_ST,DESCRICAO_TROCA,DATA_TROCA, VALOR_GUELTA_UN, DESCONTO_AUTOMATICO, PRECO_VENDA_PRODUTO_BONIFICACAO, PRECO_ORIGINAL_PRODUTO_BONIFICACAO, VALOR_PAUTA, PERC_CREDITO_ESPECIAL, TROCA_LOTE, TROCA_DATA_VALIDADE, TROCA_HORA_EMPAC_ENG, TROCA_CODMOTIVOTROCA, TROCA_MOTIVOTROCA, TROCA_OBSERVACOES, CODTABELAPRECO  FROM " +
                            nomeTabelaItens + " WHERE NUMERO_PEDIDO=? order by SEQUENCIAL ", numeroPedido);
        else
            return banco.select("SELECT * FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? ", numeroPedido);
    }

    /**
     * Reads the row of one order, product and sequence, with the sequence bound as text. In the
     * option branch the column list is the same as getByPedido(), so a reader can use the same
     * column names either way.
     */
    public static Cursor getByPedidoItem(BancoDeDados banco, String numeroPedido, String codProduto,String sequencial, String nomeTabelaItens) {

        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            return banco.select("SELECT NUMERO_PEDIDO,CODPRODUTO,CODPRODUTO_ORIGINAL,QUANTIDADE_PEDIDO,PRECO_TABELA,PRECO_VENDA,PRECO_ORIGINAL,PRECO_CUSTO,QTD_VOLUME,DATAHORA,PESO_BRUTO,DESCONTO_ACRESCIMO,POLITICA_COMERCIAL,QUANTIDADE_TROCA,PRECO_TROCA,APLICA_ENCARGOS,APLICA_RETORNO,PERCENTUAL_RETORNO_ITEM,CODCLIENTE,('('||CODPRODUTO||') ' || DESCRICAO_PRODUTO) as DESCRICAO_PRODUTO,UND_VENDA,CODPCOM,AGRUPAMENTO_PEDIDO,QUANTIDADE_ATENDIDA,PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,SEQUENCIAL,OBSERVACOES_RETORNO,MULTIPLO,QUANTIDADE_DISPONIVEL,TEM_DESENHO_TECNICO,NOME_DESENHO_TECNICO,STATUS_DESENHO_TECNICO, DESENHO_TECNICO_PRODUTO,CODCLASSIFICACAOPROD, DESCRICAO_CLASSIFICACAOPROD,LARGURA_MM,COMPRIMENTO_MM,ALTURA_MM,ESPESSURA_MM,FUNDO_MM,CALCULADO_PESO,CALCULADO_UNIDADE_1,CALCULADO_UNIDADE_2, CALCULADO_POR, TIPO_DESCPROMIX,  COR_FUNDO, TIPO_TRIBUTACAO,PMC, PERCENTUAL_REDUCAO,PERCENTUAL_REDUCAO_DEBITO,PERCENTUAL_ICMS_INTERNO, PERCENTUAL_ICMS_EXTERNO, BCR,CREDITO,ICMS_ST,DESCRICAO_TROCA,DATA_TROCA, VALOR_GUELTA_UN, DESCONTO_AUTOMATICO, PRECO_VENDA_PRODUTO_BONIFICACAO, PRECO_ORIGINAL_PRODUTO_BONIFICACAO, VALOR_PAUTA, PERC_CREDITO_ESPECIAL, TROCA_LOTE, TROCA_DATA_VALIDADE, TROCA_HORA_EMPAC_ENG, TROCA_CODMOTIVOTROCA, TROCA_MOTIVOTROCA, TROCA_OBSERVACOES, CODTABELAPRECO  FROM " + nomeTabelaItens +
                        " WHERE NUMERO_PEDIDO=? AND CODPRODUTO = ? AND SEQUENCIAL = ?", numeroPedido, codProduto,sequencial);
        else
            return banco.select("SELECT * FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND CODPRODUTO = ? AND SEQUENCIAL = ?", numeroPedido, codProduto,sequencial);
    }

    /**
     * Like the sequence overload but without SEQUENCIAL. When the product appears more than once
     * in the order, the cursor holds every matching row in SQLite's order.
     */
    public static Cursor getByPedidoItem(BancoDeDados banco, String numeroPedido, String codProduto, String nomeTabelaItens) {

        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            return banco.select("SELECT NUMERO_PEDIDO,CODPRODUTO,CODPRODUTO_ORIGINAL,QUANTIDADE_PEDIDO,PRECO_TABELA,PRECO_VENDA,PRECO_ORIGINAL,PRECO_CUSTO,QTD_VOLUME,DATAHORA,PESO_BRUTO,DESCONTO_ACRESCIMO,POLITICA_COMERCIAL,QUANTIDADE_TROCA,PRECO_TROCA,APLICA_ENCARGOS,APLICA_RETORNO,PERCENTUAL_RETORNO_ITEM,CODCLIENTE,('('||CODPRODUTO||') ' || DESCRICAO_PRODUTO) as DESCRICAO_PRODUTO,UND_VENDA,CODPCOM,AGRUPAMENTO_PEDIDO,QUANTIDADE_ATENDIDA,PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,SEQUENCIAL,OBSERVACOES_RETORNO,MULTIPLO,QUANTIDADE_DISPONIVEL,TEM_DESENHO_TECNICO,NOME_DESENHO_TECNICO,STATUS_DESENHO_TECNICO, DESENHO_TECNICO_PRODUTO,CODCLASSIFICACAOPROD, DESCRICAO_CLASSIFICACAOPROD,LARGURA_MM,COMPRIMENTO_MM,ALTURA_MM,ESPESSURA_MM,FUNDO_MM,CALCULADO_PESO,CALCULADO_UNIDADE_1,CALCULADO_UNIDADE_2, CALCULADO_POR, TIPO_DESCPROMIX,  COR_FUNDO, TIPO_TRIBUTACAO,PMC, PERCENTUAL_REDUCAO,PERCENTUAL_REDUCAO_DEBITO,PERCENTUAL_ICMS_INTERNO, PERCENTUAL_ICMS_EXTERNO, BCR,CREDITO,ICMS_ST,DESCRICAO_TROCA,DATA_TROCA, VALOR_GUELTA_UN, DESCONTO_AUTOMATICO, PRECO_VENDA_PRODUTO_BONIFICACAO, PRECO_ORIGINAL_PRODUTO_BONIFICACAO, VALOR_PAUTA, PERC_CREDITO_ESPECIAL, TROCA_LOTE, TROCA_DATA_VALIDADE, TROCA_HORA_EMPAC_ENG, TROCA_CODMOTIVOTROCA, TROCA_MOTIVOTROCA, TROCA_OBSERVACOES, CODTABELAPRECO  FROM " + nomeTabelaItens +
                        " WHERE NUMERO_PEDIDO=? AND CODPRODUTO = ?", numeroPedido, codProduto);
        else
            return banco.select("SELECT * FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND CODPRODUTO = ?", numeroPedido, codProduto);
    }

    /**
     * Logs the removal through PedidosLog before deleting, so the log entry is written even when
     * the order has no items in that table.
     */
    public static void deleteByPedido(String numeroPedido,BancoDeDados banco,String nomeTabelaItens)
    {
        PedidosLog.registrar(1, numeroPedido, "Excluir todos os itens [" + nomeTabelaItens  +"] (2)", banco);
        banco.delete(nomeTabelaItens, "NUMERO_PEDIDO = ?", numeroPedido);
    }

    /**
     * Records the quantity served for one item during import. It does nothing unless the order
     * exists in TB_PEDIDOS and its CANCELADO value is "0", so temporary orders are never touched.
     * When it runs, it logs, sets the order's cut flag, then writes served quantity and return
     * notes.
     */
    public static void alterarQtdAtendidaInserirObservacoes(String numeroPedido,String codProduto,double qtdAtendida, String nomeTabelaItens,BancoDeDados banco,String observacoes,int sequencial)
            {
                Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido,banco,"TB_PEDIDOS");
                if(pedido != null)
                { if(pedido.getCancelado().equals("0"))
                        {    PedidosLog.registrar(1, numeroPedido, "Processar IMP*.TXT [QUANTIDADE_ATENDIDA=" + qtdAtendida + " / CODPRODUTO=" + codProduto +  "]", banco);
                             // The ordered quantity is read from TB_PEDIDOS_ITENS, while the
                             // update below targets nomeTabelaItens. The cut flag becomes 1 when
                             // ordered exceeds served: ordered 10 and served 8 give 1, while
                             // served 10 or no matching row give 0.
                             Cursor cPEDIDOS_ITENS= banco.select("SELECT QUANTIDADE_PEDIDO FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND SEQUENCIAL=?", numeroPedido, codProduto,Integer.toString(sequencial));
                             //Marca o flag de teve corte
                             //Se a qtd do pedido for maior que a qtd atendida significa que teve corte
                             Pedidos.marcarTeveCorte(banco,numeroPedido,cPEDIDOS_ITENS.moveToFirst() && cPEDIDOS_ITENS.getDouble(cPEDIDOS_ITENS.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"))>qtdAtendida?1:0);
                             cPEDIDOS_ITENS.close();
                             // Only the row with the matching order, product and sequence is
                             // changed, so other rows of the same product keep their served
                             // quantity and notes.
                             ContentValues values = new ContentValues();
                            values.put("QUANTIDADE_ATENDIDA",qtdAtendida);
                            values.put("OBSERVACOES_RETORNO",observacoes);
                            banco.update(nomeTabelaItens,values,"NUMERO_PEDIDO = ? AND CODPRODUTO = ? AND SEQUENCIAL=? ", numeroPedido, codProduto,Integer.toString(sequencial));
                        }
                    }

      }

    /**
     * Total ordered of one product on one principal/secondary side. SUM without GROUP BY always
     * returns exactly one row, so moveToFirst succeeds even when nothing matches.
     */
    public static double getQuantidadePorPedido(BancoDeDados banco,
                                                String numeroPedido,
                                                String codProduto,
                                                String priSec,
                                                String nomeTabelaItens) {
        double quantidade;
        Cursor cursor = banco.select("SELECT sum(QUANTIDADE_PEDIDO) as QUANTIDADE_PEDIDO FROM " + nomeTabelaItens +
                                     "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND PRI_SEC = ?",
                                     numeroPedido,
                                     codProduto,priSec);
        if (cursor.moveToFirst())
        {
            quantidade = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            cursor.close();
        }
        else
            quantidade = 0;


        return quantidade;
    }


    /**
     * Sums QUANTIDADE_PEDIDO over every row of the product in the order, whatever its policy, side
     * or sequence. For example, rows of 3 and 2 give 5.
     */
    public static double getQuantidadePorPedido(BancoDeDados banco,
                                                String numeroPedido,
                                                String codProduto,
                                                String nomeTabelaItens) {
        double quantidade;
        Cursor cursor = banco.select("SELECT SUM(QUANTIDADE_PEDIDO) AS QUANTIDADE_PEDIDO FROM " + nomeTabelaItens +
                "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?",
                numeroPedido,
                codProduto);

        if (cursor.moveToFirst())
        {
            quantidade = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            cursor.close();
        }
        else
            quantidade = 0;


        return quantidade;
    }

    /**
     * Finds the order this one was duplicated from (NUMERO_PEDIDO_REFERENCIA, read only when
     * ORIGEM_DUPLICIDADE is 'A') and sums how much of the product that order holds. The header is
     * read from TB_PEDIDOS_TEMP when tabela contains TEMP, otherwise from TB_PEDIDOS.
     */
    public static double getQuantidadeNoPedidoOriginal(BancoDeDados banco, String numeroPedido, String codProduto,String tabela)
    {
String nrpedidoOriginal = "",nomePedidos="TB_PEDIDOS";
        double qtd = 0;

        if (tabela.contains("TEMP"))
        {
            nomePedidos = "TB_PEDIDOS_TEMP";
        }

        // Any database error inside is swallowed, and the method returns the qtd it had reached,
        // which stays 0 unless the sum was already read.
        try {
        Cursor c = banco.select("SELECT NUMERO_PEDIDO_REFERENCIA  FROM " + nomePedidos +
                "  WHERE NUMERO_PEDIDO=? AND ORIGEM_DUPLICIDADE='A'",
                numeroPedido);

        if (c.moveToFirst())
        {
            nrpedidoOriginal = c.getString(c.getColumnIndexOrThrow("NUMERO_PEDIDO_REFERENCIA"));
            c.close();
        }

        // O pedido original é sempre buscado nos itens definitivos
        Cursor c2 = banco.select("SELECT SUM(QUANTIDADE_PEDIDO) AS QUANTIDADE_PEDIDO FROM TB_PEDIDOS_ITENS" +
                        "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?",
                nrpedidoOriginal,
                codProduto);

        if (c2.moveToFirst())
        {
            qtd = c2.getDouble(c2.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            c2.close();
        }
        else
            qtd = 0;

        }
        catch(Exception ex)
        {

        }

        return qtd;
    }


    /**
     * Returns VALOR_GUELTA_UN of the first matching row. With the product repeated in the order,
     * only one row's value is seen, and which one is up to SQLite.
     */
    public static double getValorGueltaBanco(BancoDeDados banco, String numeroPedido, String codProduto,String nomeTabelaItens)
    {
        double valorGuelta;
        Cursor cursor = banco.select("SELECT VALOR_GUELTA_UN FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?", numeroPedido, codProduto);

        if (cursor.moveToFirst())
        {
            valorGuelta = cursor.getDouble(cursor.getColumnIndexOrThrow("VALOR_GUELTA_UN"));
            cursor.close();
        }
        else
            valorGuelta = 0;


        return valorGuelta;
    }

    /**
     * Retorna as quantidades trocadas de um produto em um pedido
     */
    public static double getQuantidadePorTroca(BancoDeDados db, String codPedido, String codProduto, String tabela) {
        // Sums exchanged quantity over every row of the product in the order; for example, 2 and 1
        // give 3. The aggregate always yields a row, so the else branch only covers an empty
        // cursor.
        Cursor c = db.select("SELECT SUM(QUANTIDADE_TROCA) AS QUANTIDADE_TROCA FROM " + tabela + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?", codPedido, codProduto);
        if (c.moveToFirst()) {
            double quantidade = c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
            c.close();
            return quantidade;
        } else {
            return 0;
        }

    }

    /**
     * Sums bonus quantity over every row of the product in the order, the same way as the exchange
     * total above.
     */
    public static double getQuantidadePorBonificacao(BancoDeDados db, String codPedido, String codProduto, String tabela) {
        Cursor c = db.select("SELECT SUM(QUANTIDADE_BONIFICACAO) AS QUANTIDADE_BONIFICACAO FROM " + tabela + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?", codPedido, codProduto);
        if (c.moveToFirst()) {
            double quantidade = c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
            c.close();
            return quantidade;
        } else {
            return 0;
        }

    }

    /**
     * The narrowest total: one product, one side (PRI_SEC) and one sequence. In practice it reads
     * a single row's quantity, bound with the sequence as text.
     */
    public static double getQuantidadePorPedido(BancoDeDados db, String codPedido, String codProduto, String PriSec, String tabela, int sequencial) {
        Cursor c = db.select("SELECT SUM(QUANTIDADE_PEDIDO) AS QUANTIDADE_PEDIDO FROM " + tabela + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND PRI_SEC = ? AND SEQUENCIAL = ?", codPedido, codProduto, PriSec, String.valueOf(sequencial));
        if (c.moveToFirst()) {
            double quantidade = c.getDouble(c.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            c.close();
            return quantidade;
        } else {
            return 0;
        }
    }

    /**
     * Quantity of one product at one sequence, across both sides. valor stays 0 when the cursor is
     * empty.
     */
    public static double getQuantidadePorPedido(BancoDeDados bd, String numero, String codproduto, String tabela, int sequencial) {
        Cursor cursor;
        double valor = 0;
        cursor = bd.select("SELECT sum(QUANTIDADE_PEDIDO) as QUANTIDADE_PEDIDO FROM " + tabela + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND SEQUENCIAL = ?", numero, codproduto, String.valueOf(sequencial));
        if (cursor.moveToFirst()) {
            valor = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            cursor.close();
        }
        return valor;
    }

    /**
     * Exchange quantity of one product at one sequence, read the same way as the ordered quantity
     * above.
     */
    public static double getQuantidadePorTroca(BancoDeDados bd, String numero, String codproduto, String tabela, int sequencial) {
        Cursor cursor;
        double valor = 0;
        cursor = bd.select("SELECT sum(QUANTIDADE_TROCA)as QUANTIDADE_TROCA FROM " + tabela + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND SEQUENCIAL = ?", numero, codproduto, String.valueOf(sequencial));
        if (cursor.moveToFirst()) {
            valor = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
            cursor.close();
        }
        return valor;
    }

    /**
     * Bonus quantity of one product at one sequence, read the same way as the ordered quantity
     * above.
     */
    public static double getQuantidadePorBonificacao(BancoDeDados bd, String numero, String codproduto, String tabela, int sequencial) {
        Cursor cursor;
        double valor = 0;
        cursor = bd.select("SELECT sum(QUANTIDADE_BONIFICACAO) as QUANTIDADE_BONIFICACAO FROM " + tabela + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND SEQUENCIAL = ? ", numero, codproduto, String.valueOf(sequencial));
        if (cursor.moveToFirst()) {
            valor = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
            cursor.close();
        }
        return valor;
    }

    /**
     * Retorna hashmap com o HashMap<COD_PRODUTO, arraylist<POLITICA_COMERCIAL, codpcom>>
     */
    public static HashMap<String, ArrayList<String>> getCodProdutoPoliticaComercial(BancoDeDados db, String tabela, String numeroPedido) {
        HashMap<String, ArrayList<String>> hash = new HashMap<>();

        // Policy 5 rows are keyed by product code plus PRI_SEC (NULL counts as '0'), so the
        // principal and secondary lines of one product get separate keys; for example, product 10
        // with PRI_SEC '1' gives key "101". Other rows use the bare code, and a later row with the
        // same key replaces the earlier entry.
        StringBuilder sql = new StringBuilder("SELECT "
                + "                                                                        CASE WHEN POLITICA_COMERCIAL = 5 "
                + "                                                  											THEN CODPRODUTO || COALESCE(PRI_SEC,'0') "
                + "                                						 									ELSE CODPRODUTO END 					AS CODPRODUTO, "
                + "        POLITICA_COMERCIAL									 	AS POLITICA_COMERCIAL, CODPCOM							AS CODPCOM "
                + "            FROM ").append(tabela).append(" WHERE NUMERO_PEDIDO=?                      ");

        Cursor cursor = db.select(sql, numeroPedido);

        while (cursor.moveToNext()) {
            ArrayList<String> valor = new ArrayList<>();
            valor.add(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("POLITICA_COMERCIAL"))));
            // String.valueOf turns a NULL CODPCOM into the text "null" instead of a null element,
            // so the list always holds two strings: policy first, mix code second.
            valor.add(String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("CODPCOM"))));

            hash.put(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), valor);
        }
        cursor.close();

        return hash;
    }

    /**
     * Retorna hashmap com o HashMap<COD_PRODUTO, QUANTIDADE>
     */
    public static HashMap<String, Double> getCodProdutoQuantidadePedido(BancoDeDados db, String tabela, String numeroPedido) {
        HashMap<String, Double> hash = new HashMap<>();

        Cursor cursor;
        // Groups by the same key rule as getCodProdutoPoliticaComercial. Two non-policy-5 rows of
        // product 10 with quantities 3 and 4 give one entry, 10 -> 7. COALESCE makes a NULL
        // quantity count as 0.
        cursor = db.select("SELECT  CASE WHEN POLITICA_COMERCIAL = 5 "
                + "									  THEN COALESCE(CODPRODUTO,'') || COALESCE(PRI_SEC,'0') "
                + "									  ELSE CODPRODUTO END 										AS CODPRODUTO, "
                + "					SUM(COALESCE(QUANTIDADE_PEDIDO,0))										AS QUANTIDADE_PEDIDO "
                + "			FROM " + tabela + " WHERE NUMERO_PEDIDO=? "
                + "            GROUP BY CASE WHEN POLITICA_COMERCIAL = 5 "
                + "							 	          THEN COALESCE(CODPRODUTO,'') || COALESCE(PRI_SEC,'0') "
                + "							 	          ELSE CODPRODUTO END ",
                numeroPedido);

        while (cursor.moveToNext()) {
            hash.put(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO")));
        }

        cursor.close();

        return hash;
    }

    /**
     * Retorna hashmap com o HashMap<COD_PRODUTO, PRECO_VENDA>
     */
    public static HashMap<String, Double> getCodProdutoPrecoVendaPedido(BancoDeDados db, String tabela, String numeroPedido) {
        HashMap<String, Double> hash = new HashMap<>();

        Cursor cursor;
        // PRECO_VENDA is not aggregated, so for a key with several rows SQLite returns the price
        // of one of those rows. The map holds exactly one price per key.
        cursor = db.select("SELECT  CASE WHEN POLITICA_COMERCIAL = 5 "
                + "									  THEN COALESCE(CODPRODUTO,'') || COALESCE(PRI_SEC,'0') "
                + "									  ELSE CODPRODUTO END 										AS CODPRODUTO, "
                + "					PRECO_VENDA														AS PRECO_VENDA "
                + "			FROM " + tabela + " WHERE NUMERO_PEDIDO=? "
                + "            GROUP BY CASE WHEN POLITICA_COMERCIAL = 5 "
                + "							 	          THEN COALESCE(CODPRODUTO,'') || COALESCE(PRI_SEC,'0') "
                + "							 	          ELSE CODPRODUTO END ",
                numeroPedido);

        while (cursor.moveToNext()) {
            hash.put(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_VENDA")));
        }

        cursor.close();

        return hash;
    }

    /**
     * Retorna hashmap com o HashMap<COD_PRODUTO, DESCRICAO_TABPRECO>
     */
    public static HashMap<String, String> getCodProdutoTabelaPreco(BancoDeDados db, String tabela, String numeroPedido) {
        HashMap<String, String> hash = new HashMap<>();

        Cursor cursor;
        // Left-joins the price table header, so an item whose table has no header still gets a
        // label made of 'TABELA ' followed by the table code.
        cursor = db.select("SELECT  CASE WHEN A.POLITICA_COMERCIAL = 5 "
                + "									  THEN COALESCE(A.CODPRODUTO,'') || COALESCE(A.PRI_SEC,'0') "
                + "									  ELSE A.CODPRODUTO END 							AS CODPRODUTO, "
                + "					A.CODTABELAPRECO														AS CODTABELAPRECO," //codigo da tabela de preco
                + "					COALESCE(B.DESCRICAO, 'TABELA ' || A.CODTABELAPRECO) 				AS DESCRICAO_TABPRECO " //descricao da tabela de preco
                + "			FROM " + tabela + " A LEFT JOIN TB_TABELASPRECOS_CAB B ON A.CODTABELAPRECO = B.CODTABELAPRECO "
                + " WHERE A.NUMERO_PEDIDO=? "
                + "            GROUP BY CASE WHEN A.POLITICA_COMERCIAL = 5 "
                + "							 	          THEN COALESCE(A.CODPRODUTO,'') || COALESCE(A.PRI_SEC,'0') "
                + "							 	          ELSE A.CODPRODUTO END ",
                numeroPedido);

        while (cursor.moveToNext()) {
            hash.put(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_TABPRECO")));
        }

        cursor.close();

        return hash;
    }


    /**
     * Retorna hashmap com o HashMap<COD_PRODUTO, QUANTIDADE_TROCA>
     */
    public static HashMap<String, Double> getCodProdutoQuantidadeTroca(BancoDeDados db, String tabela, String numeroPedido) {
        HashMap<String, Double> hash = new HashMap<>();

        Cursor cursor;
        // Groups only by the bare product code, unlike the quantity and price maps, so the
        // principal and secondary lines of a policy 5 product are summed together here.
        cursor = db.select("SELECT CODPRODUTO, SUM(COALESCE(QUANTIDADE_TROCA,0)) AS QUANTIDADE_TROCA FROM " + tabela + " WHERE NUMERO_PEDIDO=? GROUP BY CODPRODUTO", numeroPedido);

        while (cursor.moveToNext()) {
            hash.put(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA")));
        }

        cursor.close();

        return hash;
    }

    /**
     * Retorna hashmap com o HashMap<COD_PRODUTO, QUANTIDADE_BONIFICACAO>
     */
    public static HashMap<String, Double> getCodProdutoQuantidadeBonificacao(BancoDeDados db, String tabela, String numeroPedido) {
        HashMap<String, Double> hash = new HashMap<>();

        Cursor cursor;
        // Groups by bare product code like the exchange map, so both policy 5 sides of a product
        // are added together.
        cursor = db.select("SELECT CODPRODUTO, SUM(COALESCE(QUANTIDADE_BONIFICACAO,0)) AS QUANTIDADE_BONIFICACAO FROM " + tabela + " WHERE NUMERO_PEDIDO=?  GROUP BY CODPRODUTO", numeroPedido);

        while (cursor.moveToNext()) {
            hash.put(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO")));
        }

        cursor.close();

        return hash;
    }

    /**
     * Earlier purchases: rows of the same client and product from other orders with a positive
     * quantity, newest DATAHORA first. It reads TB_PEDIDOS_ITENS only, so items that exist only in
     * the temporary table are never listed.
     */
    public static Cursor getByClientesProdutos(String numeroPedido, String codCliente, String codProduto, BancoDeDados db) {
        return db.select("SELECT NUMERO_PEDIDO,DATAHORA,QUANTIDADE_PEDIDO,PRECO_VENDA "
                        + "FROM TB_PEDIDOS_ITENS "
                        + "WHERE NUMERO_PEDIDO<>? and CODCLIENTE=? "
                        + "AND CODPRODUTO=? AND QUANTIDADE_PEDIDO > 0 "
                        + " ORDER BY DATAHORA DESC",
                numeroPedido, codCliente, codProduto);

    }

    /**
     * Distinct products the client bought in other orders with a positive quantity, sorted by
     * code. The cursor is read to the end and closed here.
     */
    public static ArrayList<String> getByClientes(String numeroPedido, String codCliente, BancoDeDados db) {

        Cursor cursor = db.select("SELECT DISTINCT CODPRODUTO "
                        + "FROM TB_PEDIDOS_ITENS "
                        + "WHERE  NUMERO_PEDIDO<>? and CODCLIENTE=?  and  QUANTIDADE_PEDIDO>0 ORDER BY CODPRODUTO", numeroPedido,
                codCliente);

        ArrayList<String> produtos = new ArrayList<String>();

        while (cursor.moveToNext()) {
            produtos.add(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")));
        }
        cursor.close();

        return produtos;

    }

    /**
     * Shows the order's exchange lines in a dialog built on the database context, with a title
     * taken from the configured exchange label. The cursor goes to the adapter and stays open
     * while the list shows it. The dialog is created and shown here, so the call must come from
     * the UI thread.
     */
    public static void AlertItensTroca(BancoDeDados db, String numeroPedido, int tipoVisualizacao) {
        Cursor c = getItensTrocaPorPedido(db, numeroPedido);
        VisualizarPedidosItensAdapter adapter = new VisualizarPedidosItensAdapter(c, db.getContext(), tipoVisualizacao, true);
        ListView listView = new ListView(db.getContext());
        listView.setAdapter(adapter);
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(db.getContext()).setView(listView)
                .setTitle("Itens de " + Utilitarios.getParametros().getLegendaTroca()).setPositiveButton("Ok", null)
                .create();
        dialog.show();
    }

    /**
     * Rows with a positive exchange quantity. COALESCE makes NULL count as no exchange.
     */
    private static Cursor getItensTrocaPorPedido(BancoDeDados db, String numeroPedido) {
        return db.select("SELECT * FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ? AND COALESCE(QUANTIDADE_TROCA,0) > 0 ", numeroPedido);
    }

    /**
     * Items that were cut: sale + exchange + bonus above QUANTIDADE_ATENDIDA, for example 10 + 0 +
     * 2 = 12 against 11 served. A NULL served quantity makes the comparison NULL, so such rows are
     * not returned.
     */
    public static Cursor getItensCortePorPedido(BancoDeDados db, String numeroPedido) {
        return db.select("SELECT * FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ? AND COALESCE(QUANTIDADE_PEDIDO,0)   + COALESCE(QUANTIDADE_TROCA,0)   + COALESCE(QUANTIDADE_BONIFICACAO,0) > QUANTIDADE_ATENDIDA ", numeroPedido);
    }

    /**
     * Items short on stock: sale + exchange + bonus above QUANTIDADE_DISPONIVEL. As above, rows
     * with NULL availability are not returned.
     */
    public static Cursor getItensIndisponiveisPorPedido(BancoDeDados db, String numeroPedido) {
        return db.select("SELECT * FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO = ? AND COALESCE(QUANTIDADE_PEDIDO,0)   + COALESCE(QUANTIDADE_TROCA,0)   + COALESCE(QUANTIDADE_BONIFICACAO,0) > QUANTIDADE_DISPONIVEL ", numeroPedido);
    }

    /**
     * Sets QUANTIDADE_DISPONIVEL, in both the regular and the temporary items table, to what the
     * origin order already holds of the product plus quantidadeDisponivel. An origin row with 5 +
     * 0 + 1 and quantidadeDisponivel 4 gives 10; without an origin row, COALESCE leaves 4.
     */
    public static void atualizarQtdDisponivel(BancoDeDados db, String numeroPedido, String codProduto, double quantidadeDisponivel, double quantidadeVolume, double pesoBruto, String numeroPedidoOrigem) {

        // With the online option on, the same update also stores the volume and gross weight given
        // by the caller on the matching rows.
        if (Utilitarios.getParametros().isModuloOnLineAtualizaQtdVolumePesoBruto()) {
            //no online guarda a quantidade disponivel, qtd de volume e peso bruto;
            db.db.execSQL("UPDATE TB_PEDIDOS_ITENS      SET QUANTIDADE_DISPONIVEL = COALESCE((SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO= ?),0) + ?, QTD_VOLUME = ?, PESO_BRUTO = ?  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? ", new Object[]{numeroPedidoOrigem, codProduto, quantidadeDisponivel, quantidadeVolume, pesoBruto, numeroPedido, codProduto});
            // The subquery reads the origin from TB_PEDIDOS_ITENS even while the temporary table
            // is the one being updated, so both tables receive the same value.
            db.db.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET QUANTIDADE_DISPONIVEL = COALESCE((SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO= ?),0) + ?, QTD_VOLUME = ?, PESO_BRUTO = ?  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? ", new Object[]{numeroPedidoOrigem, codProduto, quantidadeDisponivel, quantidadeVolume, pesoBruto, numeroPedido, codProduto});
        } else {
            db.db.execSQL("UPDATE TB_PEDIDOS_ITENS      SET QUANTIDADE_DISPONIVEL = COALESCE((SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO= ?),0) + ? WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? ", new Object[]{numeroPedidoOrigem, codProduto, quantidadeDisponivel, numeroPedido, codProduto});
            db.db.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET QUANTIDADE_DISPONIVEL = COALESCE((SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO= ?),0) + ? WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? ", new Object[]{numeroPedidoOrigem, codProduto, quantidadeDisponivel, numeroPedido, codProduto});
        }
    }

    /**
     * Short form of the overload above: the same availability formula in both tables, without
     * volume or weight.
     */
    public static void atualizarQtdDisponivel(BancoDeDados db, String numeroPedido, String codProduto, double quantidade, String numeroPedidoOrigem) {
        db.db.execSQL("UPDATE TB_PEDIDOS_ITENS      SET QUANTIDADE_DISPONIVEL =  COALESCE((SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO= ?),0) + ? WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? ", new Object[]{numeroPedidoOrigem, codProduto, quantidade, numeroPedido, codProduto});
        db.db.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET QUANTIDADE_DISPONIVEL =  COALESCE((SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO= ?),0) + ? WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? ", new Object[]{numeroPedidoOrigem, codProduto, quantidade, numeroPedido, codProduto});

    }

    /**
     * Stores the drawing flag and name of one item in the given table. The flag is bound as the
     * String it was given, and the sequence selects the row.
     */
    public static void atualizarTemDesenhoTecnico(BancoDeDados db, String numeroPedido, String codProduto, String nomeDesenhoTecnico, String temDesenhoTecnico, int sequencial, String tabela) {
        db.db.execSQL("UPDATE " + tabela + "      SET TEM_DESENHO_TECNICO = ?, NOME_DESENHO_TECNICO = ? WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND SEQUENCIAL =?", new Object[]{temDesenhoTecnico, nomeDesenhoTecnico, numeroPedido, codProduto, sequencial});
    }

    /**
     * Atualiza o campo QUANTIDADE_DISPONIVEL com a soma das quantidades de pedido, troca e bonificacao.
     */
    public static void atualizarQtdDisponivel(BancoDeDados db, String numeroPedido) {
        // Resets availability to sale + exchange + bonus for every item of the order in both
        // tables, for example 6 + 1 + 0 = 7, so the availability checks find no short item
        // afterwards.
        db.db.execSQL("UPDATE TB_PEDIDOS_ITENS SET QUANTIDADE_DISPONIVEL = COALESCE(QUANTIDADE_PEDIDO,0) + COALESCE(QUANTIDADE_TROCA,0) + COALESCE(QUANTIDADE_BONIFICACAO,0) WHERE NUMERO_PEDIDO=? ", new Object[]{numeroPedido});
        db.db.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET QUANTIDADE_DISPONIVEL = COALESCE(QUANTIDADE_PEDIDO,0) + COALESCE(QUANTIDADE_TROCA,0) + COALESCE(QUANTIDADE_BONIFICACAO,0)  WHERE NUMERO_PEDIDO=? ", new Object[]{numeroPedido});
    }

    /**
     * Updates the drawing status of one item in both tables. ENVIAR_DESENHO_TECNICO becomes "1"
     * only when the new status is "0" and the previous one was not, so repeating a "0" status does
     * not mark the drawing for sending again.
     */
    public static void marcarDesenhoComoEntregue(BancoDeDados db, String numeroPedido, String sequencial, String codProduto, String statusDesenhoTecnico, int quantidadeSemDesenho, String descricao, String statusAnterior) {
        db.db.execSQL("UPDATE TB_PEDIDOS_ITENS      SET ENVIAR_DESENHO_TECNICO = ?, STATUS_DESENHO_TECNICO = ?  WHERE NUMERO_PEDIDO=?  AND CODPRODUTO = ? AND SEQUENCIAL = ?", new Object[]{statusDesenhoTecnico.equals("0") && !statusAnterior.equals("0") ? "1" : "0", statusDesenhoTecnico, numeroPedido, codProduto, sequencial});
        db.db.execSQL("UPDATE TB_PEDIDOS_ITENS_TEMP SET ENVIAR_DESENHO_TECNICO = ?, STATUS_DESENHO_TECNICO = ?  WHERE NUMERO_PEDIDO=?  AND CODPRODUTO = ? AND SEQUENCIAL = ?", new Object[]{statusDesenhoTecnico.equals("0") && !statusAnterior.equals("0") ? "1" : "0", statusDesenhoTecnico, numeroPedido, codProduto, sequencial});
        // Raises an alert for the order read from TB_PEDIDOS when at least one unit still lacks a
        // drawing.
        if (quantidadeSemDesenho >= 1) {
            Alertas.gerarAlertaPedidoItemSemDesenho(Pedidos.getByNumeroPedido(numeroPedido, db, "TB_PEDIDOS"), quantidadeSemDesenho, descricao, db);
        }
    }

    public double getDescontoMaximo() {
        return this.descontoMaximo;
    }

    public void setDescontoMaximo(double descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }

    public String getCorFundo() {
        return this.corFundo;
    }

    public void setCorFundo(String corFundo) {
        this.corFundo = corFundo;
    }

    public String getCodProdutoNCM() {
        return this.codProdutoNCM;
    }

    public void setCodProdutoNCM(String codProdutoNCM) {
        this.codProdutoNCM = codProdutoNCM;
    }

    public String getCodProdutoDUN() {
        return this.codProdutoDUN;
    }

    public void setCodProdutoDUN(String codProdutoDUN) {
        this.codProdutoDUN = codProdutoDUN;
    }

    public String getDescricaoProduto() {
        return this.descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public String getPriSec() {
        return this.priSec;
    }

    public void setPriSec(String PriSec) {
        this.priSec = PriSec;
    }

    public String getCodMotivoTroca() {
        return this.codMotivoTroca;
    }

    public void setCodMotivoTroca(String codMotivoTroca) {
        this.codMotivoTroca = codMotivoTroca;
    }

    public String getDescricaoMotivoTroca() {
        return this.descricaoMotivoTroca;
    }

    public void setDescricaoMotivoTroca(String descricaoMotivoTroca) {
        this.descricaoMotivoTroca = descricaoMotivoTroca;
    }

    public double getCredito() {
        return this.credito;
    }

    public void setCredito(double credito) {
        this.credito = credito;
    }

    public String getTipoTributacao() {
        return this.tipoTributacao;
    }

    public void setTipoTributacao(String tipoTributacao) {
        this.tipoTributacao = tipoTributacao;
    }

    public double getPmc() {
        return this.pmc;
    }

    public void setPmc(double pmc) {
        this.pmc = pmc;
    }

    public double getPercentualReducaoCredito() {
        return this.percentualReducaoCredito;
    }

    public void setPercentualReducaoCredito(double percentualReducaoCredito) {
        this.percentualReducaoCredito = percentualReducaoCredito;
    }

    public double getPercentualReducaoDebito() {
        return this.percentualReducaoDebito;
    }

    public void setPercentualReducaoDebito(double percentualReducaoDebito) {
        this.percentualReducaoDebito = percentualReducaoDebito;
    }

    public double getPercentualIcmsInterno() {
        return this.percentualIcmsInterno;
    }

    public void setPercentualIcmsInterno(double percentualIcmsInterno) {
        this.percentualIcmsInterno = percentualIcmsInterno;
    }

    public double getPercentualIcmsExterno() {
        return this.percentualIcmsExterno;
    }

    public void setPercentualIcmsExterno(double percentualIcmsExterno) {
        this.percentualIcmsExterno = percentualIcmsExterno;
    }

    public String getCalculadoPor() {
        return this.calculadoPor;
    }

    public void setCalculadoPor(String calculadoPor) {
        this.calculadoPor = calculadoPor;
    }

    public String getCodClassificacaoProd() {
        return this.codClassificacaoProd;
    }

    public void setCodClassificacaoProd(String codClassificacaoProd) {
        this.codClassificacaoProd = codClassificacaoProd;
    }

    public String getDescricaoClassificacaoProd() {
        return this.descricaoClassificacaoProd;
    }

    public void setDescricaoClassificacaoProd(String descricaoClassificacaoProd) {
        this.descricaoClassificacaoProd = descricaoClassificacaoProd;
    }

    public Boolean getMedidasManual() {
        return this.medidasManual;
    }

    public void setMedidasManual(Boolean medidasManual) {
        this.medidasManual = medidasManual;
    }

    public double getCalculadoUnidade1() {
        return this.calculadoUnidade1;
    }

    public void setCalculadoUnidade1(double calculadoUnidade1) {
        this.calculadoUnidade1 = calculadoUnidade1;
    }

    public double getCalculadoUnidade2() {
        return this.calculadoUnidade2;
    }

    public void setCalculadoUnidade2(double calculadoUnidade2) {
        this.calculadoUnidade2 = calculadoUnidade2;
    }

    public double getCalculadoPeso() {
        return this.calculadoPeso;
    }

    public void setCalculadoPeso(double calculadoPeso) {
        this.calculadoPeso = calculadoPeso;
    }

    public double getLarguraMM() {
        return this.larguraMM;
    }

    public void setLarguraMM(double larguraMM) {
        this.larguraMM = larguraMM;
    }

    public double getComprimentoMM() {
        return this.comprimentoMM;
    }

    public void setComprimentoMM(double comprimentoMM) {
        this.comprimentoMM = comprimentoMM;
    }

    public double getEspessuraMM() {
        return this.espessuraMM;
    }

    public void setEspessuraMM(double espessuraMM) {
        this.espessuraMM = espessuraMM;
    }

    public double getAlturaMM() {
        return this.alturaMM;
    }

    public void setAlturaMM(double alturaMM) {
        this.alturaMM = alturaMM;
    }

    public double getFundoMM() {
        return this.fundoMM;
    }

    public void setFundoMM(double fundoMM) {
        this.fundoMM = fundoMM;
    }

    public int getTemDesenhoTecnico() {
        return this.temDesenhoTecnico;
    }

    public void setTemDesenhoTecnico(int temDesenhoTecnico) {
        this.temDesenhoTecnico = temDesenhoTecnico;
    }

    public String getNomeDesenhoTecnico() {
        return this.nomeDesenhoTecnico;
    }

    public void setNomeDesenhoTecnico(String nomeDesenhoTecnico) {
        this.nomeDesenhoTecnico = nomeDesenhoTecnico;
    }

    public double getMultiplo() {
        return this.multiplo;
    }

    public void setMultiplo(double multiplo) {
        this.multiplo = multiplo;
    }

    public String getNumeroPedido() {
        return this.numeroPedido;
    }

    public void setNumeroPedido(String numeroPedido) {
        this.numeroPedido = numeroPedido;
    }

    public BancoDeDados getBanco() {
        return this.banco;
    }

    public void setBanco(BancoDeDados banco) {
        this.banco = banco;
    }

    public String getCodProduto() {
        return this.codProduto;
    }

    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public double getQuantidadePedido() {
        return this.quantidadePedido;
    }

    public void setQuantidadePedido(double quantidadePedido) {
        this.quantidadePedido = quantidadePedido;
    }

    public double getPrecoTabela() {
        return this.precoTabela;
    }

    public void setPrecoTabela(double precoTabela) {
        this.precoTabela = precoTabela;
    }

    public double getPrecoVenda() {
        return this.precoVenda;
    }

    public void setPrecoVenda(double precoVenda) {
        this.precoVenda = precoVenda;
    }

    /**
     * Loads the header from the items table name without "_ITENS" (TB_PEDIDOS_ITENS_TEMP becomes
     * TB_PEDIDOS_TEMP) to get the order's price table. FrmPedidoInserirProdutosPcom then computes
     * the floor from the table entry, original price, table price, maximum discount and policy.
     * banco, nomeTabelaItens and numeroPedido must be set, and the header must exist.
     */
    public double getPrecoMinimo() {
        Pedidos pedidos = Pedidos.getByNumeroPedido(this.getNumeroPedido(), this.banco, this.nomeTabelaItens.replace("_ITENS", ""));
        return FrmPedidoInserirProdutosPcom.calcularValorMinimo(new TabelasPrecos(this.banco).getByTabelaProduto(pedidos.getCodTabelaPreco(), this.getCodProduto(), false), this.getPrecoOriginal(), this.getPrecoTabela(), this.getDescontoMaximo(), this.getPoliticaComercial());
    }

    public double getPrecoOriginal() {
        return this.precoOriginal;
    }

    public void setPrecoOriginal(double precoOriginal) {
        this.precoOriginal = precoOriginal;
    }

    public Date getDataHora() {
        return this.dataHora;
    }

    public void setDataHora(Date dataBase) {
        this.dataHora = dataBase;
    }

    public double getPesoBruto() {
        return this.pesoBruto;
    }

    public void setPesoBruto(double pesoBruto) {
        this.pesoBruto = pesoBruto;
    }

    public int getPoliticaComercial() {
        return this.politicaComercial;
    }

    public void setPoliticaComercial(int politicaComercial) {
        this.politicaComercial = politicaComercial;
    }

    public double getPrecoCusto() {
        return this.precoCusto;
    }

    public void setPrecoCusto(double precoCusto) {
        this.precoCusto = precoCusto;
    }

    public double getQtdVolume() {
        return this.qtdVolume;
    }

    public void setQtdVolume(double qtdVolume) {
        this.qtdVolume = qtdVolume;
    }

    public double getQtdTroca() {
        return this.qtdTroca;
    }

    public void setQtdTroca(double qtdTroca) {
        this.qtdTroca = qtdTroca;
    }

    public double getPrecoTroca() {
        return this.precoTroca;
    }

    public void setPrecoTroca(double precoTroca) {
        this.precoTroca = precoTroca;
    }

    public String getCodCliente() {
        return this.codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public String getUndVenda() {
        return this.undVenda;
    }

    public void setUndVenda(String undVenda) {
        this.undVenda = undVenda;
    }

    public String getCodPcom() {
        return this.codPcom;
    }

    public void setCodPcom(String codPcom) {
        this.codPcom = codPcom;
    }

    public String getAgrupamentoPedido() {
        return this.agrupamentoPedido;
    }

    public void setAgrupamentoPedido(String agrupamentoPedido) {
        this.agrupamentoPedido = agrupamentoPedido;
    }

    public int getSequencial() {
        return this.sequencial;
    }

    public void setSequencial(int sequencial) {
        this.sequencial = sequencial;
    }

    public double getPercentualIPI() {
        return this.percentualIPI;
    }

    public void setPercentualIPI(double percentualIPI) {
        this.percentualIPI = percentualIPI;
    }

    public double getPercentualIVA() {
        return this.percentualIVA;
    }

    public void setPercentualIVA(double percentualIVA) {
        this.percentualIVA = percentualIVA;
    }

    public double getValorFrete() {
        return this.valorFrete;
    }

    public void setValorFrete(double valorFrete) {
        this.valorFrete = valorFrete;
    }
    
    /**
     * Builds "code|quantity" lines, one per product, where quantity is sale + exchange + bonus
     * formatted by nfQuantidade and lines are joined by the platform line separator. A limitReg of
     * -1 returns every product; any other value returns one page starting after nextReg rows.
     */
    public static StringBuilder getItensValidacao(String numeroPedido, int nextReg, int limitReg, BancoDeDados banco, String nomeTabelaItens) {
        StringBuilder itens = new StringBuilder();
        String sql = "SELECT CODPRODUTO                               AS CODPRODUTO, "
                + "                           SUM(COALESCE(QUANTIDADE_PEDIDO,0))       AS QUANTIDADE_PEDIDO, "
                + "                           SUM(COALESCE(QUANTIDADE_TROCA, 0))       AS QUANTIDADE_TROCA, "
                + "                           SUM(COALESCE(QUANTIDADE_BONIFICACAO, 0)) AS QUANTIDADE_BONIFICACAO "
                + " FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? GROUP BY CODPRODUTO ORDER BY SEQUENCIAL ASC ";
        int reg = 0;
        int cont = 0;
        Cursor cursor = banco.select(sql, numeroPedido);
        // Example: nextReg 2 and limitReg 3 read rows 0 to 4 and keep rows 2, 3 and 4. The loop
        // also stops early when the cursor runs out.
        if (limitReg != -1) {
            // skips the first nextReg rows; the limit is checked only after each row is read
            do {
                if (!cursor.moveToNext()) {
                    break;
                }
                if (reg >= nextReg) {
                    if (itens.length() > 0) {
                        itens.append(System.getProperty("line.separator"));
                    }
                    itens.append(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")));
                    itens.append("|");
                    itens.append(Formatter.nfQuantidade.format(
                            cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"))
                                    + cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA"))
                                    + cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"))));
                    cont++;
                }
                reg++;
            } while (cont < limitReg);

        } else {
            while (cursor.moveToNext()) {
                if (itens.length() > 0) {
                    itens.append(System.getProperty("line.separator"));
                }
                itens.append(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")));
                itens.append("|");
                itens.append(Formatter.nfQuantidade.format(
                        cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"))
                                + cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA"))
                                + cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"))));
            }
        }
        cursor.close();
        return itens;
    }

    /**
     * True when the real markup, computed by getPercentualMarkup, reaches the required percentage;
     * a value equal to the minimum passes.
     */
    public static boolean validarPercentualMarkup(double precoVenda, double precoCusto, double percentualMarkup, double percentualICMSInterno) {
        double percentualMarkupReal = getPercentualMarkup(precoVenda, precoCusto, percentualICMSInterno);
        return percentualMarkupReal >= percentualMarkup;
    }

    /**
     * Margin over cost, scaled and rounded. Example: sale 100 and cost 80 with no ICMS give a
     * difference of 20 and 20 / 80 = 0.25, or 20 / 100 = 0.2 in inverted mode.
     */
    public static double getPercentualMarkup(double precoVenda, double precoCusto, double percentualICMSInterno) {
        double custo = precoCusto;

        // A zero cost is replaced by the sale price, so the result is 0 instead of a division by
        // zero.
        if (custo == 0.0){
            custo = precoVenda;
        }

        // Adds the internal ICMS share of the sale price to the cost; a sale of 100 at 18 percent
        // adds 18.
        if (Utilitarios.getParametros().isConsideraImpostoICMSMarkup()){
            custo += precoVenda / 100.0 * percentualICMSInterno;
        }

        double diferenca = precoVenda - custo;

        double percentualMarkupReal = 0.00;
        // Inverted markup divides by the sale price and is used only when the margin is positive;
        // a zero or negative margin is always divided by the cost.
        if (Utilitarios.getParametros().isCalcularMarkupInvertido() && diferenca > 0.0){
            percentualMarkupReal = diferenca / precoVenda;
        }else {
            percentualMarkupReal = diferenca / custo;
        }

        // Scales by the configured factor and rounds to 2 decimals: with a factor of 100, 0.25
        // becomes 25.0.
        double percentualReal = (double)Math.round((percentualMarkupReal *  Utilitarios.getParametros().getPercentualMultiplicacaoMarkup()) * 100.) / 100.;
        return percentualReal;
    }

    /**
     * Descriptions of order items whose product classification is not allowed for the order
     * classification codValidacao. Entries are separated by a blank line, with no separator after
     * the last.
     */
    public static StringBuilder getProdutosNaoValidosPelaClassificacaoPedido(BancoDeDados banco, String nomeTabelaItens, String codValidacao, String numeroPedido) {
        String sql = "SELECT DISTINCT a.DESCRICAO_PRODUTO FROM " + nomeTabelaItens
                +" a, TB_PRODUTOS b "
                + "  WHERE "
                + "  a.CODPRODUTO = b.CODPRODUTO "
                + "  AND  a.NUMERO_PEDIDO = ? "
                + "  AND   b.CODPRODUTO_CLASPED not in (select distinct CODPRODUTO_CLASPED from TB_PRODUTOS_CLASPED where CODCLASSIFICACAOPED = ? ) ";
        Cursor cursor = banco.select(sql, numeroPedido, codValidacao);
        StringBuilder stringBuilder = new StringBuilder();
        while (cursor.moveToNext()){
            stringBuilder.append(cursor.getString(cursor.getColumnIndexOrThrow("a.DESCRICAO_PRODUTO")));
            if (!cursor.isLast()){
                stringBuilder.append("\n \n");
            }
        }
        cursor.close();
        return stringBuilder;
    }

    /**
     * Descriptions of items whose sale + exchange + bonus exceeds QUANTIDADE_DISPONIVEL, joined by
     * blank lines. The result is empty when every item is covered.
     */
    public static StringBuilder getProdutosIndisponivel(BancoDeDados banco, String nomeTabelaItens, String numeroPedido) {
        String sql = "SELECT DISTINCT A.DESCRICAO_PRODUTO FROM " + nomeTabelaItens +
                " A "
                + " WHERE A.NUMERO_PEDIDO = ? "
                + "  AND  COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(QUANTIDADE_BONIFICACAO,0)  > A.QUANTIDADE_DISPONIVEL ";
        Cursor cursor = banco.select(sql, numeroPedido);
        StringBuilder stringBuilder = new StringBuilder();
        while (cursor.moveToNext()){
            stringBuilder.append(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
            if (!cursor.isLast()){
                stringBuilder.append("\n \n");
            }
        }
        cursor.close();
        return stringBuilder;
    }

    /**
     * Returns {ordered, exchanged, stock, bonus} for one item when its ordered quantity exceeds
     * the branch stock, otherwise four zeros. tipoEstoque "1" compares and reports
     * ESTOQUE_CONTABIL, any other value ESTOQUE. Only QUANTIDADE_PEDIDO is compared: ordered 12
     * against stock 10 gives {12, t, 10, b}.
     */
    public static double[] getProdutosEstoqueIndisponivel(BancoDeDados banco, String nomeTabelaItens, String numeroPedido, String codFilial, String tipoEstoque, String codProduto, int seq) {
        double[] retorno = new double[]{0.0,0.0,0.0,0.0};
        String qtdDisp = tipoEstoque.equals("1") ? "ESTOQUE_CONTABIL" : "ESTOQUE";
        String doSelect = "ESTOQUE" ;
        if (tipoEstoque.equals("1")) {
            doSelect = "ESTOQUE_CONTABIL";
        }
        String sql = "SELECT DISTINCT a.QUANTIDADE_PEDIDO      AS QTDP, "
                + " a.QUANTIDADE_TROCA       AS QTDT,"
                + " a.QUANTIDADE_BONIFICACAO AS QTBF,"
                + " b." + doSelect +" AS QTDD"
                + " FROM " + nomeTabelaItens + " a, TB_PRODUTOS_ESTOQUE b"
                + "  WHERE  1 = 1 AND a.CODPRODUTO = b.CODPRODUTO "
                + "  AND a.NUMERO_PEDIDO = ?  "
                + "  AND b.CODFILIAL = ?  "
                + "  AND a.QUANTIDADE_PEDIDO > b." + qtdDisp
                + "  AND b.CODPRODUTO = ? "
                + " AND a.SEQUENCIAL = ? ";
        Cursor cursor = banco.select(sql, new String[]{numeroPedido, codFilial, codProduto, Integer.toString(seq)});
        if (cursor.moveToNext()) {
            retorno[0] = cursor.getDouble(cursor.getColumnIndexOrThrow("QTDP"));
            retorno[1] = cursor.getDouble(cursor.getColumnIndexOrThrow("QTDT"));
            retorno[2] = cursor.getDouble(cursor.getColumnIndexOrThrow("QTDD"));
            retorno[3] = cursor.getDouble(cursor.getColumnIndexOrThrow("QTBF"));
        }
        cursor.close();
        return retorno;
    }

    /**
     * True when the branch has any stock row for the product, whatever quantity it holds.
     */
    public static boolean isProdutoDisponivelFilial(BancoDeDados banco, String codFilial, String codProduto){
        String sql = " SELECT * "
                + " FROM "
                + " TB_PRODUTOS_ESTOQUE "
                + "  WHERE "
                + "  CODFILIAL = ? "
                + "  AND  CODPRODUTO = ? ";
        Cursor cursor = banco.select(sql, codFilial, codProduto);
        boolean retorno =  cursor.moveToFirst();
        cursor.close();
        return retorno;
    }

    /**
     * True when no item of the order asks for more than QUANTIDADE_DISPONIVEL. Rows with a NULL
     * available quantity never count as short.
     */
    public static boolean isTodosProdutosDisponiveis(BancoDeDados banco, String numeroPedido, String nomeTabelaItens){
        String sql = " SELECT * "
                + " FROM  "
                + nomeTabelaItens
                +" WHERE "
                + "  NUMERO_PEDIDO = ? "
                + "  AND   COALESCE(QUANTIDADE_PEDIDO,0) + COALESCE(QUANTIDADE_TROCA,0) + COALESCE(QUANTIDADE_BONIFICACAO,0)  > QUANTIDADE_DISPONIVEL ";
        Cursor cursor = banco.select(sql, numeroPedido);
        boolean retorno =  !cursor.moveToFirst();
        cursor.close();
        return retorno;
    }

    /**
     * Descriptions of items whose product has no stock row in the branch, joined by blank lines.
     */
    public static StringBuilder getProdutoIndisponivelFilial(BancoDeDados banco, String codFilial, String nomeTabelaItens, String numeroPedido){
        String sql = " SELECT DISTINCT DESCRICAO_PRODUTO "
                + " FROM  "
                + nomeTabelaItens
                +" WHERE "
                + "  NUMERO_PEDIDO = ?"
                + "  AND   CODPRODUTO  NOT IN "
                + " (SELECT CODPRODUTO FROM TB_PRODUTOS_ESTOQUE WHERE CODFILIAL=?) ";
        Cursor cursor = banco.select(sql, numeroPedido,codFilial);
        StringBuilder stringBuilder = new StringBuilder();
        while (cursor.moveToNext()){
            stringBuilder.append(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
            if (!cursor.isLast()){
                stringBuilder.append("\n \n");
            }
        }
        cursor.close();
        return stringBuilder;
    }

    /**
     * Package-level tie-in check. When selling every product is not required, it counts items of
     * the order that are any secondary of codProdutoPrincipal in TB_PRODUTOS_CASADO; when it is
     * required, it counts items equal to codProdutoAux. It returns true when the count is above
     * zero.
     */
    static boolean isConstaNoPedido(BancoDeDados banco, String numPed, String codProdutoAux, String codProdutoPrincipal, String nomeTabelaItens) {
        StringBuilder sql = new StringBuilder("SELECT        COUNT(*) AS QTD" + "        FROM ");
        sql.append(nomeTabelaItens + " A WHERE A.NUMERO_PEDIDO = ?");
        String codProduto = codProdutoAux;
        if (!Utilitarios.getParametros().isVendaCasadaObrigaVenderTodosProdutos()) {
            sql.append(" AND A.CODPRODUTO IN ( " + "SELECT CODPRODUTO_SECUNDARIO " + "FROM TB_PRODUTOS_CASADO " + "WHERE CODPRODUTO_PRINCIPAL = ? )");
            codProduto = codProdutoPrincipal;
        } else {
            sql.append(" AND A.CODPRODUTO  = ?");
        }
        Cursor cursor = banco.select(sql.toString(), numPed, codProduto);
        boolean retorno = cursor.moveToNext() && cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) > 0;
        cursor.close();
        return retorno;
    }


    /**
     * True when the order has at least one row of the product, whatever its policy or sequence.
     */
    public static boolean isConstaNoPedidoAlgum(BancoDeDados banco, String numPed, String codProduto, String nomeTabelaItens) {
        StringBuilder sql = new StringBuilder("SELECT        COUNT(*) AS QTD" + "        FROM ");
        sql.append(nomeTabelaItens + " A WHERE A.NUMERO_PEDIDO = ?");
        sql.append("  AND A.CODPRODUTO    = ?");

        Cursor cursor = banco.select(sql.toString(), numPed, codProduto);

        boolean verificaQtd = cursor.moveToNext();

        boolean retorno = verificaQtd && cursor.getInt(cursor.getColumnIndexOrThrow("QTD")) > 0;
        cursor.close();
        return retorno;
    }

    public void setPrecoOriginal_0(double precoOriginal_0) {
        this.precoOriginal_0 = precoOriginal_0;
    }

    public void setPrecoOriginal_1(double precoOriginal_1) {
        this.precoOriginal_1 = precoOriginal_1;
    }

    public void setPrecoOriginal_2(double precoOriginal_2) {
        this.precoOriginal_2 = precoOriginal_2;
    }

    public void setPrecoOriginal_3(double precoOriginal_3) {
        this.precoOriginal_3 = precoOriginal_3;
    }

    public void setPrecoOriginal_4(double precoOriginal_4) {
        this.precoOriginal_4 = precoOriginal_4;
    }

    public void setPrecoOriginal_5(double precoOriginal_5) {
        this.precoOriginal_5 = precoOriginal_5;
    }

    public void setPrecoOriginal_6(double precoOriginal_6) {
        this.precoOriginal_6 = precoOriginal_6;
    }

	public void setPrecoOriginal_7(double precoOriginal_7) {
		this.precoOriginal_7 = precoOriginal_7;
	}

	public void setAcrescimoMaximo(double acrescimoMaximo) {
		this.acrescimoMaximo = acrescimoMaximo;
	}

	public void setItemDivergente(Divergencia itemDivergente) {
		this.itemDivergente = itemDivergente;
	}

	public void setCodProdutoEan13(String codProdutoEan13) {
		this.codProdutoEan13 = codProdutoEan13;
	}
	public void setAcrescimoDescontoSelecionado(double acrescimoDescontoSelecionado) {
		this.acrescimoDescontoSelecionado = acrescimoDescontoSelecionado;
	}

	public void setIndexPrecoSelecionado(int indexPrecoSelecionado) {
		this.indexPrecoSelecionado = indexPrecoSelecionado;
	}

	public void setNaoCalcularDebitoCredito(boolean naoCalcularDebitoCredito) {
		this.naoCalcularDebitoCredito = naoCalcularDebitoCredito;
	}

	public void setCalcularCMV(boolean calcularCMV) {
		this.calcularCMV = calcularCMV;
	}

	public void setPercentualCMVMedioMinimo(double percentualCMVMedioMinimo) {
		this.percentualCMVMedioMinimo = percentualCMVMedioMinimo;
	}

	public void setPercentualCMVMedioMaximo(double percentualCMVMedioMaximo) {
		this.percentualCMVMedioMaximo = percentualCMVMedioMaximo;
	}

	public void setPercentualIRRF(double percentualIRRF) {
		this.percentualIRRF = percentualIRRF;
	}

	public void setDataTroca(Date dataTroca) {
		this.dataTroca = dataTroca;
	}

	public void setBcr(double bcr) {
		this.bcr = bcr;
	}

	public void setIcmsst(double icmsst) {
		this.icmsst = icmsst;
	}

	public void setTipoDesc(String tipoDesc) {
		this.tipoDesc = tipoDesc;
	}

	public void setFormulaUn1PUn2(String formulaUn1PUn2) {
		this.formulaUn1PUn2 = formulaUn1PUn2;
	}

	public void setFormulaUn1PPeso(String formulaUn1PPeso) {
		this.formulaUn1PPeso = formulaUn1PPeso;
	}

	public void setFormulaUn2PUn1(String formulaUn2PUn1) {
		this.formulaUn2PUn1 = formulaUn2PUn1;
	}

	public void setFormulaUn2PPeso(String formulaUn2PPeso) {
		this.formulaUn2PPeso = formulaUn2PPeso;
	}

	public void setFormulaPesoPUn1(String formulaPesoPUn1) {
		this.formulaPesoPUn1 = formulaPesoPUn1;
	}

	public void setFormulaPesoPUn2(String formulaPesoPUn2) {
		this.formulaPesoPUn2 = formulaPesoPUn2;
	}

	public void setDesenhoTecnicoProduto(String desenhoTecnicoProduto) {
		this.desenhoTecnicoProduto = desenhoTecnicoProduto;
	}

	public void setCodProdutoOriginal(String codProdutoOriginal) {
		this.codProdutoOriginal = codProdutoOriginal;
	}

	public void setPercentualDescontoPoliticaComercial(double percentualDescontoPoliticaComercial) {
		this.percentualDescontoPoliticaComercial = percentualDescontoPoliticaComercial;
	}

	// Rounds to the number of decimal places used by the percentage formatter
	public void setDescontoAcrescimo(double valor) {
		// Example: with 2 fraction digits, 3.14159 becomes Math.round(314.159) / 100 = 3.14, so
		// the stored percentage always matches what the formatter shows.
		double pow = Math.pow(10.0, Formatter.nfPerc.getMaximumFractionDigits());
		this.descontoAcrescimo = Math.round(valor * pow) / pow;
	}
	public double getDescontoAcrescimo() {
		return descontoAcrescimo;
	}
	public void setPercentualRetorno(double percentualRetorno) {
		this.percentualRetorno = percentualRetorno;
	}

	public void setAplicaEncargos(String aplicaEncargos) {
		this.aplicaEncargos = aplicaEncargos;
	}

	public void setAplicaRetorno(String aplicaRetorno) {
		this.aplicaRetorno = aplicaRetorno;
	}

	public void setAplicaReajuste(String aplicaReajuste) {
		this.aplicaReajuste = aplicaReajuste;
	}

	// Returns the items of an order, with the bonus items as extra rows, ordered by sequence
	public Cursor getByListaPedido(String cod, String codFilial) {

        // param collects bind values in the order their ? marks appear: first the branch code when
        // the stock join is added, then the order number for each half of the UNION ALL.
        StringBuilder sql = new StringBuilder();
        List<String> param = new ArrayList<String>();
        // Both halves of the UNION ALL must list the same number of columns in the same order.
        // Every conditional column added to the first half is added to the second under the same
        // condition.
        sql.append("SELECT pitens.* from (");
        sql.append(" SELECT A.NUMERO_PEDIDO 														AS NUMERO_PEDIDO,");
        sql.append("A.CODPRODUTO 																	AS CODPRODUTO,");
        sql.append("A.CODPRODUTO_ORIGINAL															AS CODPRODUTO_ORIGINAL,");
        sql.append("A.QUANTIDADE_PEDIDO 															AS QUANTIDADE_PEDIDO,");
        sql.append("A.QUANTIDADE_BONIFICACAO														AS QUANTIDADE_BONIFICACAO,");
        sql.append("A.CODPRODUTO_BONIFICACAO														AS CODPRODUTO_BONIFICACAO,");
        sql.append("A.PRECO_TABELA 																	AS PRECO_TABELA,");
        sql.append("A.PRECO_VENDA 																	AS PRECO_VENDA,");
        sql.append("A.PRECO_ORIGINAL 																AS PRECO_ORIGINAL,");
        sql.append("A.PRECO_CUSTO 																	AS PRECO_CUSTO,");
        sql.append("A.QTD_VOLUME 																	AS QTD_VOLUME,");
        sql.append("A.DATAHORA																		AS DATAHORA,");
        sql.append("A.PESO_BRUTO 																	AS PESO_BRUTO,");
        sql.append("A.DESCONTO_ACRESCIMO 															AS DESCONTO_ACRESCIMO,");
        sql.append("A.POLITICA_COMERCIAL 															AS POLITICA_COMERCIAL,");
        sql.append("A.QUANTIDADE_TROCA 																AS QUANTIDADE_TROCA,");
        sql.append("A.PRECO_TROCA 																	AS PRECO_TROCA,");
        sql.append("A.APLICA_ENCARGOS 																AS APLICA_ENCARGOS,");
        sql.append("A.APLICA_RETORNO 																AS APLICA_RETORNO,");
        sql.append("A.PERCENTUAL_RETORNO_ITEM														AS PERCENTUAL_RETORNO_ITEM,");
        sql.append("A.CODCLIENTE                                    								AS CODCLIENTE,");
        if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            sql.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO) 								AS DESCRICAO_PRODUTO,");
        else
            sql.append("A.DESCRICAO_PRODUTO                            								AS DESCRICAO_PRODUTO,");
        sql.append("A.UND_VENDA 																	AS UND_VENDA,");
        sql.append("A.CODPCOM 																		AS CODPCOM,");
        sql.append("A.AGRUPAMENTO_PEDIDO 															AS AGRUPAMENTO_PEDIDO,");
        sql.append("A.QUANTIDADE_ATENDIDA 															AS QUANTIDADE_ATENDIDA,");
        sql.append("A.PERCENTUAL_DESCONTO_POLITICA_COMERCIAL 										AS PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,");
        sql.append("A.SEQUENCIAL 																	AS SEQUENCIAL,");
        sql.append("A.OBSERVACOES_RETORNO 															AS OBSERVACOES_RETORNO,");
        sql.append("A.MULTIPLO 																		AS MULTIPLO,");
        sql.append("A.QUANTIDADE_DISPONIVEL 														AS QUANTIDADE_DISPONIVEL,");
        sql.append("A.TEM_DESENHO_TECNICO 															AS TEM_DESENHO_TECNICO,");
        sql.append("A.NOME_DESENHO_TECNICO 															AS NOME_DESENHO_TECNICO,");
        sql.append("A.STATUS_DESENHO_TECNICO 														AS STATUS_DESENHO_TECNICO, ");
        sql.append("A.DESENHO_TECNICO_PRODUTO 														AS DESENHO_TECNICO_PRODUTO,");
        sql.append("A.CODCLASSIFICACAOPROD 		                        							AS CODCLASSIFICACAOPROD, ");
        sql.append("A.DESCRICAO_CLASSIFICACAOPROD 													AS DESCRICAO_CLASSIFICACAOPROD,");
        sql.append("A.LARGURA_MM 																   		AS LARGURA_MM,");
        sql.append("A.COMPRIMENTO_MM 																  		AS COMPRIMENTO_MM,");
        sql.append("A.ALTURA_MM 																  		AS ALTURA_MM,");
        sql.append("A.ESPESSURA_MM 																     		AS ESPESSURA_MM,");
        sql.append("A.FUNDO_MM 																 			AS FUNDO_MM,");
        sql.append("A.CALCULADO_PESO																      		AS CALCULADO_PESO,");
        sql.append("A.CALCULADO_UNIDADE_1 																      	AS CALCULADO_UNIDADE_1,");
        sql.append("A.CALCULADO_UNIDADE_2 																      	AS CALCULADO_UNIDADE_2, ");
        sql.append("A.CALCULADO_POR 									       								AS CALCULADO_POR, ");
        sql.append("A.TIPO_DESCPROMIX 									    								AS TIPO_DESCPROMIX, ");
        sql.append("A.COR_FUNDO 									    								    AS COR_FUNDO, ");
        sql.append("A.TIPO_TRIBUTACAO 									    								AS TIPO_TRIBUTACAO,");
        sql.append("A.PMC 												   								AS PMC,");
        sql.append("A.PERCENTUAL_IPI 								    			   					AS PERCENTUAL_IPI,");
        sql.append("A.PERCENTUAL_REDUCAO 									    		              		AS PERCENTUAL_REDUCAO,");
        sql.append("A.PERCENTUAL_REDUCAO_DEBITO  								    			       		AS PERCENTUAL_REDUCAO_DEBITO,");
        sql.append("A.PERCENTUAL_ICMS_INTERNO 								    			       			AS PERCENTUAL_ICMS_INTERNO,");
        sql.append("A.PERCENTUAL_ICMS_EXTERNO 								    			       			AS PERCENTUAL_ICMS_EXTERNO,");
        sql.append(" A.BCR											 								    	AS BCR,");
        sql.append("A.CREDITO 											       				     			AS CREDITO,");
        sql.append("A.ICMS_ST 											 			                       	AS ICMS_ST,");
        sql.append("A.VALOR_PAUTA 											 		                       	AS VALOR_PAUTA,");
        sql.append("A.PERC_CREDITO_ESPECIAL 								    			                AS PERC_CREDITO_ESPECIAL,");
        sql.append("A.DESCRICAO_TROCA 											 							AS DESCRICAO_TROCA,");
        sql.append("A.DATA_TROCA 											 						    	AS DATA_TROCA,");
        sql.append("A.ITEM_DIVERGENTE 											 			                AS ITEM_DIVERGENTE,");
        // DESTAQUE is a constant '0' column, so the cursor always has it for the adapters.
        sql.append(" '0' 											 			                            AS DESTAQUE,");
        sql.append(" A.PERCENTUAL_IRRF    							                                        AS PERCENTUAL_IRRF,");
        sql.append(" A.CALCULAR_CMV    							                                            AS CALCULAR_CMV,");
        sql.append(" A.PERCENTUAL_CMV_MEDIO_MINIMO    							                                AS PERCENTUAL_CMV_MEDIO_MINIMO,");
        sql.append(" A.PERCENTUAL_CMV_MEDIO_MAXIMO    							                                AS PERCENTUAL_CMV_MEDIO_MAXIMO, ");
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            sql.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO)								AS DESCRICAO_PRODUTO_ORIGEM,");
        else
            sql.append("A.DESCRICAO_PRODUTO                            								AS DESCRICAO_PRODUTO_ORIGEM,");
        sql.append("A.CODPRODUTO 																	AS CODPRODUTO_ORIGEM");
        // DISPONIVEL_FILIAL is '1' when the branch stock join found the product and '0' otherwise.
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null) {
            sql.append(",CASE WHEN B.CODPRODUTO IS NULL THEN '0' ELSE '1' END     					AS DISPONIVEL_FILIAL ");
        }
        sql.append(",A.QUANTIDADE_PEDIDO															AS QUANTIDADE_PEDIDO_ITEM_ORIGEM");
        sql.append(",A.TROCA_LOTE																	AS TROCA_LOTE");
        sql.append(",A.TROCA_DATA_VALIDADE															AS TROCA_DATA_VALIDADE");
        sql.append(",A.TROCA_HORA_EMPAC_ENG															AS TROCA_HORA_EMPAC_ENG");
        sql.append(",A.TROCA_CODMOTIVOTROCA															AS TROCA_CODMOTIVOTROCA");
        sql.append(",A.TROCA_MOTIVOTROCA															AS TROCA_MOTIVOTROCA");
        sql.append(",A.TROCA_OBSERVACOES															AS TROCA_OBSERVACOES");
        sql.append(",A.CODTABELAPRECO																AS CODTABELAPRECO");
        // The table label needs the T join, which is added further down under the same parameter.
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
            sql.append(",COALESCE(t.descricao, 'TABELA ' || A.CODTABELAPRECO)						AS DESCRICAO_TABPRECO");
        }
        sql.append(",COALESCE(P.SUBDESCRICAO, '')													AS SUBDESCRICAO_PRODUTO ");
        sql.append(",COALESCE(P.TAGS, '')															AS TAGS ");
        // The photo file name needs the F join, which is added further down under the same flag.
        if (Utilitarios.getParametros().isExibeFotoListaProdutos()){
            sql.append(",COALESCE(F.NOME_ARQUIVO, '')                                  				AS NOME_ARQUIVO_FOTO ");
        }

        sql.append(" FROM ");
        sql.append(nomeTabelaItens);
        sql.append(" A ");

        // The branch condition sits inside the LEFT JOIN, so items without stock in the branch
        // still appear, with DISPONIVEL_FILIAL '0'.
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null) {
            sql.append("LEFT JOIN TB_PRODUTOS_ESTOQUE B ON A.CODPRODUTO = B.CODPRODUTO ");
            sql.append(" AND CODFILIAL = ? ");
            param.add(codFilial);
        }

        sql.append(" LEFT JOIN TB_PRODUTOS P ON A.CODPRODUTO = P.CODPRODUTO ");

        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
            sql.append(" LEFT JOIN TB_TABELASPRECOS_CAB T ON T.CODTABELAPRECO = A.CODTABELAPRECO ");
        }
        if (Utilitarios.getParametros().isExibeFotoListaProdutos()){
            sql.append(
                    " LEFT  JOIN        TB_PRODUTOS_FOTOS       AS F  ON F.FOTO = P.FOTO AND PRINCIPAL = 1 ");
        }

        sql.append(" WHERE NUMERO_PEDIDO=?");
        param.add(cod);
        sql.append(" union all ");
        // Bonus items: one extra row per item whose bonus product differs from the ordered one
        sql.append(" SELECT A.NUMERO_PEDIDO 														AS NUMERO_PEDIDO,");
        // B is the bonus product from TB_PRODUTOS, so code, volume, weight, unit, grouping and
        // multiple come from that product, while order and tax fields come from the item A that
        // carries the bonus.
        sql.append("B.CODPRODUTO 																	AS CODPRODUTO,");
        sql.append("B.CODPRODUTO_ORIGINAL															AS CODPRODUTO_ORIGINAL,");
        // The bonus quantity becomes the ordered, served and available quantity of the extra line,
        // and every price and discount is zero.
        sql.append("A.QUANTIDADE_BONIFICACAO 														AS QUANTIDADE_PEDIDO,");
        sql.append("0                       														AS QUANTIDADE_BONIFICACAO,");
        sql.append("0                       														AS CODPRODUTO_BONIFICACAO,");
        sql.append("0                       														AS PRECO_TABELA,");
        sql.append("0                       														AS PRECO_VENDA,");
        sql.append("0                       														AS PRECO_ORIGINAL,");
        sql.append("0                       														AS PRECO_CUSTO,");
        sql.append("B.QTD_VOLUME 																	AS QTD_VOLUME,");
        sql.append("NULL    																		AS DATAHORA,");
        sql.append("B.PESO_BRUTO 																	AS PESO_BRUTO,");
        sql.append("0                    															AS DESCONTO_ACRESCIMO,");
        // Bonus lines are reported as policy 6, whatever the policy of the item that carries them.
        sql.append("6 				                    											AS POLITICA_COMERCIAL,");
        sql.append("0                 																AS QUANTIDADE_TROCA,");
        sql.append("0                																AS PRECO_TROCA,");
        sql.append("A.APLICA_ENCARGOS 																AS APLICA_ENCARGOS,");
        sql.append("A.APLICA_RETORNO 																AS APLICA_RETORNO,");
        sql.append("0                       														AS PERCENTUAL_RETORNO_ITEM,");
        sql.append("A.CODCLIENTE                                    								AS CODCLIENTE,");
        if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            sql.append("('('||B.CODPRODUTO||') '||A.DESCRICAO_PRODUTO_BONIFICACAO)					AS DESCRICAO_PRODUTO,");
        else
            sql.append("A.DESCRICAO_PRODUTO_BONIFICACAO                            					AS DESCRICAO_PRODUTO,");
        sql.append("B.UND_VENDA 																	AS UND_VENDA,");
        sql.append("A.CODPCOM 																		AS CODPCOM,");
        sql.append("B.AGRUPAMENTO_PEDIDO 															AS AGRUPAMENTO_PEDIDO,");
        sql.append("A.QUANTIDADE_BONIFICACAO	        	    									AS QUANTIDADE_ATENDIDA,");
        sql.append("0                                       										AS PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,");
        sql.append("A.SEQUENCIAL 																	AS SEQUENCIAL,");
        sql.append("A.OBSERVACOES_RETORNO 															AS OBSERVACOES_RETORNO,");
        sql.append("B.MULTIPLO 																		AS MULTIPLO,");
        sql.append("A.QUANTIDADE_BONIFICACAO 														AS QUANTIDADE_DISPONIVEL,");
        sql.append("A.TEM_DESENHO_TECNICO 															AS TEM_DESENHO_TECNICO,");
        sql.append("A.NOME_DESENHO_TECNICO 															AS NOME_DESENHO_TECNICO,");
        sql.append("A.STATUS_DESENHO_TECNICO 														AS STATUS_DESENHO_TECNICO, ");
        sql.append("A.DESENHO_TECNICO_PRODUTO 														AS DESENHO_TECNICO_PRODUTO,");
        sql.append("A.CODCLASSIFICACAOPROD 		                        							AS CODCLASSIFICACAOPROD, ");
        sql.append("A.DESCRICAO_CLASSIFICACAOPROD 													AS DESCRICAO_CLASSIFICACAOPROD,");
        sql.append("A.LARGURA_MM 																   		AS LARGURA_MM,");
        sql.append("A.COMPRIMENTO_MM 																  		AS COMPRIMENTO_MM,");
        sql.append("A.ALTURA_MM 																  		AS ALTURA_MM,");
        sql.append("A.ESPESSURA_MM 																     		AS ESPESSURA_MM,");
        sql.append("A.FUNDO_MM 																 			AS FUNDO_MM,");
        sql.append("A.CALCULADO_PESO																     	AS CALCULADO_PESO,");
        sql.append("A.CALCULADO_UNIDADE_1 																      	AS CALCULADO_UNIDADE_1,");
        sql.append("A.CALCULADO_UNIDADE_2 																      	AS CALCULADO_UNIDADE_2, ");
        sql.append("A.CALCULADO_POR 									       								AS CALCULADO_POR, ");
        sql.append("A.TIPO_DESCPROMIX 									    								AS TIPO_DESCPROMIX, ");
        sql.append("A.COR_FUNDO 									    								    AS COR_FUNDO, ");
        sql.append("A.TIPO_TRIBUTACAO 									    								AS TIPO_TRIBUTACAO,");
        sql.append("A.PMC 												   								AS PMC,");
        sql.append("A.PERCENTUAL_IPI 								    			   					AS PERCENTUAL_IPI,");
        sql.append("A.PERCENTUAL_REDUCAO 									    		              		AS PERCENTUAL_REDUCAO,");
        sql.append("A.PERCENTUAL_REDUCAO_DEBITO  								    			       		AS PERCENTUAL_REDUCAO_DEBITO,");
        sql.append("A.PERCENTUAL_ICMS_INTERNO 								    			       			AS PERCENTUAL_ICMS_INTERNO,");
        sql.append("A.PERCENTUAL_ICMS_EXTERNO 								    			       			AS PERCENTUAL_ICMS_EXTERNO,");
        sql.append(" A.BCR											 			                       			AS BCR,");
        sql.append("A.CREDITO 											       				     			AS CREDITO,");
        sql.append("A.ICMS_ST 											 			                       	AS ICMS_ST,");
        sql.append("A.VALOR_PAUTA 											 		                       	AS VALOR_PAUTA,");
        sql.append("A.PERC_CREDITO_ESPECIAL 								    			                AS PERC_CREDITO_ESPECIAL,");
        sql.append("A.DESCRICAO_TROCA 											 							AS DESCRICAO_TROCA,");
        sql.append("A.DATA_TROCA 											 						    	AS DATA_TROCA,");
        sql.append("A.ITEM_DIVERGENTE 											 			                AS ITEM_DIVERGENTE,");
        sql.append(" '0' 											 			                            AS DESTAQUE,");
        sql.append(" A.PERCENTUAL_IRRF    							                                        AS PERCENTUAL_IRRF,");
        sql.append(" A.CALCULAR_CMV    							                                            AS CALCULAR_CMV,");
        sql.append(" A.PERCENTUAL_CMV_MEDIO_MINIMO    							                                AS PERCENTUAL_CMV_MEDIO_MINIMO,");
        sql.append(" A.PERCENTUAL_CMV_MEDIO_MAXIMO    							                                AS PERCENTUAL_CMV_MEDIO_MAXIMO, ");
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            sql.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO)								AS DESCRICAO_PRODUTO_ORIGEM,");
        else
            sql.append("A.DESCRICAO_PRODUTO                            								AS DESCRICAO_PRODUTO_ORIGEM,");
        sql.append("A.CODPRODUTO 																	AS CODPRODUTO_ORIGEM");
        // Here B is the inner-joined product, so the column is always '1' for bonus lines.
        if (Utilitarios.getParametros().isUsaFilialProduto() && codFilial != null) {
            sql.append(",CASE WHEN B.CODPRODUTO IS NULL THEN '0' ELSE '1' END     					AS DISPONIVEL_FILIAL ");
        }
        sql.append(",A.QUANTIDADE_PEDIDO															AS QUANTIDADE_PEDIDO_ITEM_ORIGEM");
        sql.append(",A.TROCA_LOTE																	AS TROCA_LOTE");
        sql.append(",A.TROCA_DATA_VALIDADE															AS TROCA_DATA_VALIDADE");
        sql.append(",A.TROCA_HORA_EMPAC_ENG															AS TROCA_HORA_EMPAC_ENG");
        sql.append(",A.TROCA_CODMOTIVOTROCA															AS TROCA_CODMOTIVOTROCA");
        sql.append(",A.TROCA_MOTIVOTROCA															AS TROCA_MOTIVOTROCA");
        sql.append(",A.TROCA_OBSERVACOES															AS TROCA_OBSERVACOES");
        sql.append(",A.CODTABELAPRECO																AS CODTABELAPRECO");
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
            sql.append(",COALESCE(t.descricao, 'TABELA ' || A.CODTABELAPRECO)						AS DESCRICAO_TABPRECO");
        }
        sql.append(",COALESCE(B.SUBDESCRICAO, '')													AS SUBDESCRICAO_PRODUTO");
        sql.append(",COALESCE(B.TAGS, '')															AS TAGS ");
        if (Utilitarios.getParametros().isExibeFotoListaProdutos()){
            sql.append(",COALESCE(F.NOME_ARQUIVO, '')                                  				AS NOME_ARQUIVO_FOTO ");
        }

        sql.append(" FROM ");
        // The inner join drops items whose bonus code has no product in TB_PRODUTOS.
        sql.append(	nomeTabelaItens + " A inner join TB_PRODUTOS B on B.CODPRODUTO = A.CODPRODUTO_BONIFICACAO ");
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
            sql.append(" LEFT JOIN TB_TABELASPRECOS_CAB T ON T.CODTABELAPRECO = A.CODTABELAPRECO ");
        }
        if (Utilitarios.getParametros().isExibeFotoListaProdutos()){
            sql.append(
                    " LEFT  JOIN        TB_PRODUTOS_FOTOS       AS F  ON F.FOTO = B.FOTO AND F.PRINCIPAL = 1 ");
        }

        sql.append(" WHERE NUMERO_PEDIDO=?");
        param.add(cod);
        // Skips a bonus of the same product, since the item line already shows it.
        sql.append(" AND A.CODPRODUTO <> B.CODPRODUTO ");
        sql.append(") pitens ");
        // Bonus lines share the SEQUENCIAL of their item, so the sort places each one next to the
        // item that carries it.
        sql.append(" order by pitens.SEQUENCIAL ");

        // The caller owns and must close the returned cursor.
        return banco.select(sql.toString(), param.toArray(new String[param.size()]));

    }
	
	// Método responsável por retornar quantidade de itens por pedido
		public int getByQtdItemPedido(String cod) {

            // Counts the item rows of the order; bonus products are not counted as separate items.
            StringBuilder sql = new StringBuilder();
			sql.append(" SELECT COUNT(*) AS QTD ");
			sql.append(" FROM ");
			sql.append(nomeTabelaItens);
			sql.append(" A ");
			sql.append(" WHERE NUMERO_PEDIDO=? ");

            Cursor cursor;
			int result = 0;
			cursor = banco.select(sql.toString(), cod);
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			cursor.close();
			return result;
		}

	/**
	 * Loads every item of the order into new PedidosItens objects in SEQUENCIAL order. Each object
	 * reuses this object's handle and table, so it can run its own queries and updates.
	 */
	public List<PedidosItens> getListaItensPedidoByPedido(String nroPedido, String orderBy) {

		List<PedidosItens> listPedidoItem = new ArrayList<PedidosItens>();

		StringBuilder sql = new StringBuilder();

		sql.append("SELECT DISTINCT A.NUMERO_PEDIDO 			       AS NUMERO_PEDIDO,");
		sql.append("A.CODPRODUTO 								   AS CODPRODUTO,");
		sql.append("A.CODPRODUTO_ORIGINAL						   AS CODPRODUTO_ORIGINAL,");
		sql.append("A.QUANTIDADE_PEDIDO 						   AS QUANTIDADE_PEDIDO,");
		sql.append("A.PRECO_TABELA 						  	  	   AS PRECO_TABELA,");
		sql.append("A.PRECO_VENDA \t\t\t\t\t\t       	   AS PRECO_VENDA,");
		sql.append("A.PRECO_ORIGINAL 								   AS PRECO_ORIGINAL,");
		sql.append("A.PRECO_ORIGINAL_0 								   AS PRECO_ORIGINAL_0,");
		sql.append("A.PRECO_ORIGINAL_1 								   AS PRECO_ORIGINAL_1,");
		sql.append("A.PRECO_ORIGINAL_2 								   AS PRECO_ORIGINAL_2,");
		sql.append("A.PRECO_ORIGINAL_3 								   AS PRECO_ORIGINAL_3,");
		sql.append("A.PRECO_ORIGINAL_4 								   AS PRECO_ORIGINAL_4,");
		sql.append("A.PRECO_ORIGINAL_5 								   AS PRECO_ORIGINAL_5,");
		sql.append("A.PRECO_ORIGINAL_6 								   AS PRECO_ORIGINAL_6,");
		sql.append("A.PRECO_ORIGINAL_7 								   AS PRECO_ORIGINAL_7,");
		sql.append("A.PRECO_CUSTO 								  	   AS PRECO_CUSTO,");
		sql.append("A.QTD_VOLUME 								   AS QTD_VOLUME,");
		sql.append("A.DATAHORA								           AS DATAHORA,");
		sql.append("A.PESO_BRUTO 								   AS PESO_BRUTO,");
		sql.append("A.DESCONTO_ACRESCIMO 						   AS DESCONTO_ACRESCIMO,");
		sql.append("A.POLITICA_COMERCIAL 						   AS POLITICA_COMERCIAL,");
		sql.append("A.QUANTIDADE_TROCA 						       AS QUANTIDADE_TROCA,");
		sql.append("A.QUANTIDADE_BONIFICACAO 					   AS QUANTIDADE_BONIFICACAO,");
		sql.append("A.PRECO_TROCA 						           AS PRECO_TROCA,");
		sql.append("A.APLICA_ENCARGOS 						       AS APLICA_ENCARGOS,");
		sql.append("A.APLICA_RETORNO 							   AS APLICA_RETORNO,");
		sql.append("A.PERCENTUAL_RETORNO_ITEM					   AS PERCENTUAL_RETORNO_ITEM,");
		sql.append("A.CODCLIENTE                                       AS CODCLIENTE,");

		if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
			sql.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO) AS DESCRICAO_PRODUTO,");
		} else {
			sql.append("A.DESCRICAO_PRODUTO                            AS DESCRICAO_PRODUTO,");
		}

		sql.append("A.UND_VENDA 								   AS UND_VENDA,");
		sql.append("A.CODPCOM 								      AS CODPCOM,");
		sql.append("A.AGRUPAMENTO_PEDIDO 						   AS AGRUPAMENTO_PEDIDO,");
		sql.append("A.QUANTIDADE_ATENDIDA 						   AS QUANTIDADE_ATENDIDA,");
		sql.append("A.PERCENTUAL_DESCONTO_POLITICA_COMERCIAL 	   AS PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,");
		sql.append("A.SEQUENCIAL 								   AS SEQUENCIAL,");
		sql.append("A.OBSERVACOES_RETORNO 					       AS OBSERVACOES_RETORNO,");
		sql.append("A.MULTIPLO 								       AS MULTIPLO,");
		sql.append("A.QUANTIDADE_DISPONIVEL 					   AS QUANTIDADE_DISPONIVEL,");
		sql.append("A.TEM_DESENHO_TECNICO 					       AS TEM_DESENHO_TECNICO,");
		sql.append("A.NOME_DESENHO_TECNICO 					       AS NOME_DESENHO_TECNICO,");
		sql.append("A.STATUS_DESENHO_TECNICO 					   AS STATUS_DESENHO_TECNICO, ");
		sql.append("A.DESENHO_TECNICO_PRODUTO 					   AS DESENHO_TECNICO_PRODUTO,");
		sql.append("A.CODCLASSIFICACAOPROD \t\t                   AS CODCLASSIFICACAOPROD, ");
		sql.append("A.DESCRICAO_CLASSIFICACAOPROD \t\t\t       AS DESCRICAO_CLASSIFICACAOPROD,");
		sql.append("A.LARGURA_MM \t\t\t\t\t   \t\t\t   AS LARGURA_MM,");
		sql.append("A.COMPRIMENTO_MM \t\t\t\t\t  \t\t   AS COMPRIMENTO_MM,");
		sql.append("A.ALTURA_MM \t\t\t\t\t  \t\t\t   AS ALTURA_MM,");
		sql.append("A.ESPESSURA_MM \t\t\t\t\t     \t\t   AS ESPESSURA_MM,");
		sql.append("A.FUNDO_MM \t\t\t\t\t \t\t\t   AS FUNDO_MM,");
		sql.append("A.CALCULADO_PESO\t\t\t\t\t      \t\t   AS CALCULADO_PESO,");
		sql.append("A.CALCULADO_UNIDADE_1 \t\t\t\t\t\t   AS CALCULADO_UNIDADE_1,");
		sql.append("A.CALCULADO_UNIDADE_2 \t\t\t\t\t\t   AS CALCULADO_UNIDADE_2, ");
		sql.append("A.CALCULADO_POR \t\t\t\t\t\t\t   AS CALCULADO_POR, ");
		sql.append("A.TIPO_DESCPROMIX \t\t\t\t\t\t\t   AS TIPO_DESCPROMIX, ");
		sql.append("A.COR_FUNDO \t\t\t\t\t\t\t\t   AS COR_FUNDO, ");
		sql.append("A.TIPO_TRIBUTACAO \t\t\t\t\t\t\t   AS TIPO_TRIBUTACAO,");
		sql.append("A.PMC \t\t\t\t\t\t\t\t\t\t   AS PMC,");
		sql.append("A.PERCENTUAL_IPI \t\t\t\t\t\t\t   AS PERCENTUAL_IPI,");
		sql.append("A.PERCENTUAL_REDUCAO \t\t\t\t\t\t   AS PERCENTUAL_REDUCAO,");
		sql.append("A.PERCENTUAL_REDUCAO_DEBITO \t\t\t\t   AS PERCENTUAL_REDUCAO_DEBITO,");
		sql.append("A.PERCENTUAL_ICMS_INTERNO \t\t\t\t\t   AS PERCENTUAL_ICMS_INTERNO,");
		sql.append("A.PERCENTUAL_ICMS_EXTERNO \t\t\t\t\t   AS PERCENTUAL_ICMS_EXTERNO, ");
		sql.append("A.BCR\t\t\t\t\t \t\t\t\t\t   AS BCR,");
		sql.append("A.CREDITO\t\t\t\t\t\t\t\t\t   AS CREDITO,");
		sql.append("A.ICMS_ST\t \t\t\t\t\t                   AS ICMS_ST,");
		sql.append("A.VALOR_PAUTA\t \t\t\t\t\t               AS VALOR_PAUTA,");
		sql.append("A.PERC_CREDITO_ESPECIAL\t \t\t\t\t\t       AS PERC_CREDITO_ESPECIAL,");
		sql.append("A.DESCRICAO_TROCA \t \t\t\t\t\t           AS DESCRICAO_TROCA,");
		sql.append("A.DATA_TROCA \t \t\t\t\t\t               AS DATA_TROCA,");
		sql.append("A.ITEM_DIVERGENTE\t \t\t\t\t\t           AS ITEM_DIVERGENTE, ");
		sql.append("0\t \t\t\t\t       \t\t\t\t\t   AS DESTAQUE, ");
		sql.append("A.PERCENTUAL_IRRF\t\t       \t\t\t\t   AS PERCENTUAL_IRRF, ");
		sql.append("A.CALCULAR_CMV\t\t       \t\t\t\t       AS CALCULAR_CMV, ");
		sql.append("A.PERCENTUAL_CMV_MEDIO_MINIMO \t\t\t\t   AS PERCENTUAL_CMV_MEDIO_MINIMO, ");
		sql.append("A.PERCENTUAL_CMV_MEDIO_MAXIMO\t\t       \t\t   AS PERCENTUAL_CMV_MEDIO_MAXIMO, ");
		sql.append("A.INDEX_PRECO_SELECIONADO \t\t\t\t\t\t   AS INDEX_PRECO_SELECIONADO, ");
		sql.append(" A.PRI_SEC \t\t\t\t\t\t  \t\t\t   AS PRI_SEC,");
		sql.append("A.CODPRODUTO_EAN13 \t\t\t\t\t\t  \t\t   AS CODPRODUTO_EAN13,");
		sql.append("A.CODPRODUTO_DUN \t\t\t\t\t\t  \t\t   AS CODPRODUTO_DUN,");
		sql.append("A.CODPRODUTO_NCM                                   AS CODPRODUTO_NCM, ");
		sql.append("A.ACRESCIMO_MAXIMO                                 AS ACRESCIMO_MAXIMO, ");
		sql.append("A.DESCONTO_MAXIMO                                  AS DESCONTO_MAXIMO, ");
		sql.append("A.PRECO_ANTERIOR                                   AS PRECO_ANTERIOR, ");
		sql.append("A.CODPRODUTO_BONIFICACAO                           AS CODPRODUTO_BONIFICACAO, ");
		sql.append(" A.DESCRICAO_PRODUTO_BONIFICACAO                    AS DESCRICAO_PRODUTO_BONIFICACAO, ");
		sql.append(" A.PESO_BRUTO_PRODUTO_BONIFICACAO                   AS PESO_BRUTO_PRODUTO_BONIFICACAO, ");
		sql.append(" A.PERCENTUAL_REPASSE                               AS PERCENTUAL_REPASSE, ");
		sql.append(" A.PERCENTUAL_MVA_AJUSTADO                          AS PERCENTUAL_MVA_AJUSTADO, ");
		sql.append(" A.PRECO_REPASSE                                    AS PRECO_REPASSE, ");
		sql.append(" A.PRECO_VENDA_ORIGINAL                             AS PRECO_VENDA_ORIGINAL, ");
		sql.append(" A.TROCA_LOTE\t\t\t\t\t\t               AS TROCA_LOTE,");
		sql.append(" A.TROCA_DATA_VALIDADE\t\t\t\t\t\t       AS TROCA_DATA_VALIDADE,");
		sql.append(" A.TROCA_HORA_EMPAC_ENG\t\t\t\t\t\t       AS TROCA_HORA_EMPAC_ENG,");
		sql.append(" A.TROCA_CODMOTIVOTROCA\t\t\t\t\t\t       AS TROCA_CODMOTIVOTROCA,");
		sql.append(" A.TROCA_MOTIVOTROCA\t\t\t\t\t\t           AS TROCA_MOTIVOTROCA,");
		sql.append(" A.TROCA_OBSERVACOES\t\t\t\t\t\t           AS TROCA_OBSERVACOES,");
		sql.append(" A.CODTABELAPRECO\t\t\t\t\t\t           AS CODTABELAPRECO");

		sql.append(" FROM ");
		sql.append(nomeTabelaItens);
		sql.append(" A ");
		sql.append("  WHERE ");
		sql.append(" A.NUMERO_PEDIDO = ? ");
		// orderBy is appended between the WHERE condition and ORDER BY, so it must be an SQL
		// condition fragment, such as one starting with AND, or an empty string.
		sql.append(orderBy).append(" order by A.SEQUENCIAL ");

		// executa o sql
		Cursor cursor = this.banco.select(sql.toString(), nroPedido);

		if (cursor.moveToFirst()) {
			do {
				PedidosItens it = new PedidosItens(this.banco, this.nomeTabelaItens);
				it.setNumeroPedido(cursor.getString(cursor.getColumnIndexOrThrow("NUMERO_PEDIDO")));
				it.setCodProduto(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")));
				it.setCodProdutoOriginal(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO_ORIGINAL")));
				it.setCodProdutoEan13(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO_EAN13")));
				it.setCodProdutoDUN(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO_DUN")));
				it.setCodProdutoNCM(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO_NCM")));
				it.setQuantidadePedido(cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO")));
				it.setPrecoTabela(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_TABELA")));
				it.setPrecoVenda(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_VENDA")));
				it.setPrecoOriginal(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL")));
				it.setPrecoOriginal_0(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_0")));
				it.setPrecoOriginal_1(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_1")));
				it.setPrecoOriginal_2(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_2")));
				it.setPrecoOriginal_3(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_3")));
				it.setPrecoOriginal_4(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_4")));
				it.setPrecoOriginal_5(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_5")));
				it.setPrecoOriginal_6(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_6")));
				it.setPrecoOriginal_7(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_ORIGINAL_7")));
				it.setPrecoCusto(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_CUSTO")));
				it.setQtdVolume(cursor.getDouble(cursor.getColumnIndexOrThrow("QTD_VOLUME")));
				it.setDataHora(Formatter.convertToDateTime(cursor.getString(cursor.getColumnIndexOrThrow("DATAHORA"))));
				it.setPesoBruto(cursor.getDouble(cursor.getColumnIndexOrThrow("PESO_BRUTO")));
				it.setDescontoAcrescimo(cursor.getDouble(cursor.getColumnIndexOrThrow("DESCONTO_ACRESCIMO")));
				it.setPoliticaComercial(cursor.getInt(cursor.getColumnIndexOrThrow("POLITICA_COMERCIAL")));
				it.setQtdTroca(cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA")));
				it.setQuantidadeBonificacao(cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO")));
				it.setPrecoTroca(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_TROCA")));
				it.setAplicaEncargos(cursor.getString(cursor.getColumnIndexOrThrow("APLICA_ENCARGOS")));
				it.setAplicaRetorno(cursor.getString(cursor.getColumnIndexOrThrow("APLICA_RETORNO")));
				it.setPercentualRetorno(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_RETORNO_ITEM")));
				it.setCodCliente(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIENTE")));
				it.setDescricaoProduto(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
				it.setUndVenda(cursor.getString(cursor.getColumnIndexOrThrow("UND_VENDA")));
				it.setCodPcom(cursor.getString(cursor.getColumnIndexOrThrow("CODPCOM")));
				it.setAgrupamentoPedido(cursor.getString(cursor.getColumnIndexOrThrow("AGRUPAMENTO_PEDIDO")));
				it.setQuantidadePedido(cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO")));
				it.setPercentualDescontoPoliticaComercial(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL")));
				it.setSequencial(cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCIAL")));
				it.setMultiplo(cursor.getDouble(cursor.getColumnIndexOrThrow("MULTIPLO")));
				it.setTemDesenhoTecnico(cursor.getInt(cursor.getColumnIndexOrThrow("TEM_DESENHO_TECNICO")));
				it.setNomeDesenhoTecnico(cursor.getString(cursor.getColumnIndexOrThrow("NOME_DESENHO_TECNICO")));
				it.setDesenhoTecnicoProduto(cursor.getString(cursor.getColumnIndexOrThrow("DESENHO_TECNICO_PRODUTO")));
				it.setCodClassificacaoProd(cursor.getString(cursor.getColumnIndexOrThrow("CODCLASSIFICACAOPROD")));
				it.setDescricaoClassificacaoProd(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPROD")));
				it.setLarguraMM(cursor.getDouble(cursor.getColumnIndexOrThrow("LARGURA_MM")));
				it.setComprimentoMM(cursor.getDouble(cursor.getColumnIndexOrThrow("COMPRIMENTO_MM")));
				it.setAlturaMM(cursor.getDouble(cursor.getColumnIndexOrThrow("ALTURA_MM")));
				it.setEspessuraMM(cursor.getDouble(cursor.getColumnIndexOrThrow("ESPESSURA_MM")));
				it.setFundoMM(cursor.getDouble(cursor.getColumnIndexOrThrow("FUNDO_MM")));
				it.setCalculadoPeso(cursor.getDouble(cursor.getColumnIndexOrThrow("CALCULADO_PESO")));
				it.setCalculadoUnidade1(cursor.getDouble(cursor.getColumnIndexOrThrow("CALCULADO_UNIDADE_1")));
				it.setCalculadoUnidade2(cursor.getDouble(cursor.getColumnIndexOrThrow("CALCULADO_UNIDADE_2")));
				it.setCalculadoPor(cursor.getString(cursor.getColumnIndexOrThrow("CALCULADO_POR")));
				it.setTipoDesc(cursor.getString(cursor.getColumnIndexOrThrow("TIPO_DESCPROMIX")));
				it.setCorFundo(cursor.getString(cursor.getColumnIndexOrThrow("COR_FUNDO")));
				it.setTipoTributacao(cursor.getString(cursor.getColumnIndexOrThrow("TIPO_TRIBUTACAO")));
				it.setPmc(cursor.getDouble(cursor.getColumnIndexOrThrow("PMC")));
				it.setPercentualIPI(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_IPI")));
				it.setPercentualReducaoCredito(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_REDUCAO")));
				it.setPercentualReducaoDebito(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO")));
				it.setPercentualIcmsInterno(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO")));
				it.setPercentualIcmsExterno(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO")));
				it.setBcr(cursor.getDouble(cursor.getColumnIndexOrThrow("BCR")));
				it.setCredito(cursor.getDouble(cursor.getColumnIndexOrThrow("CREDITO")));
				it.setIcmsst(cursor.getDouble(cursor.getColumnIndexOrThrow("ICMS_ST")));
				it.setDescricaoMotivoTroca(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_TROCA")));
				it.setDataTroca(Formatter.convertToDateTime(cursor.getString(cursor.getColumnIndexOrThrow("DATA_TROCA"))));
				it.setPercentualIRRF(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_IRRF")));
				// CALCULAR_CMV is compared as text with "1", so the column must not be NULL.
				it.setCalcularCMV(cursor.getString(cursor.getColumnIndexOrThrow("CALCULAR_CMV")).equals("1") ? true : false);
				it.setPercentualCMVMedioMinimo(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MINIMO")));
				it.setPercentualCMVMedioMaximo(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_CMV_MEDIO_MAXIMO")));
				it.setIndexPrecoSelecionado(cursor.getInt(cursor.getColumnIndexOrThrow("INDEX_PRECO_SELECIONADO")));
				it.setPriSec(cursor.getString(cursor.getColumnIndexOrThrow("PRI_SEC")));
				
				// retornarPorValor throws for unknown, NULL or "-1" codes, and the item is then
				// marked INDEFINIDA instead of failing the whole list.
				try{
					it.setItemDivergente(Divergencia.retornarPorValor(cursor.getString(cursor.getColumnIndexOrThrow("ITEM_DIVERGENTE"))));
				}catch(Exception ex){
					it.setItemDivergente(Divergencia.INDEFINIDA);
				}
				
				it.setAcrescimoMaximo(cursor.getDouble(cursor.getColumnIndexOrThrow("ACRESCIMO_MAXIMO")));
				it.setDescontoMaximo(cursor.getDouble(cursor.getColumnIndexOrThrow("DESCONTO_MAXIMO")));
				it.setPesoBrutoProdutoBonificado(cursor.getDouble(cursor.getColumnIndexOrThrow("PESO_BRUTO_PRODUTO_BONIFICACAO")));
				it.setCodProdutoBonificacao(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO")));
				it.setDescricaoProdutoBonificacao(cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO_PRODUTO_BONIFICACAO")));
				it.setPercentualRepasse(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_REPASSE")));
				it.setPercentualMvaAjustado(cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO")));
				it.setPrecoRepasse(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_REPASSE")));
				it.setPrecoVendaOriginal(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_VENDA_ORIGINAL")));
				it.setValorPauta(cursor.getDouble(cursor.getColumnIndexOrThrow("VALOR_PAUTA")));
				it.setPercCreditoEspecial(cursor.getDouble(cursor.getColumnIndexOrThrow("PERC_CREDITO_ESPECIAL")));
				it.setTrocaLote(cursor.getString(cursor.getColumnIndexOrThrow("TROCA_LOTE")));
				it.setTrocaDataValidade(cursor.getString(cursor.getColumnIndexOrThrow("TROCA_DATA_VALIDADE")));
				it.setTrocaHoraEmpacotamentoEngarrafamento(cursor.getString(cursor.getColumnIndexOrThrow("TROCA_HORA_EMPAC_ENG")));
				it.setTrocaCodMotivoTroca(cursor.getString(cursor.getColumnIndexOrThrow("TROCA_CODMOTIVOTROCA")));
				it.setTrocaMotivoTroca(cursor.getString(cursor.getColumnIndexOrThrow("TROCA_MOTIVOTROCA")));
				it.setTrocaObservacoes(cursor.getString(cursor.getColumnIndexOrThrow("TROCA_OBSERVACOES")));
				it.setCodTabelaPreco(cursor.getString(cursor.getColumnIndexOrThrow("CODTABELAPRECO")));
				listPedidoItem.add(it);
			} while (cursor.moveToNext());
		}

		return listPedidoItem;
	}

	/**
	 * Delegates with PoliticaComercial.TODAS; the overload adds a policy filter only when the code
	 * is not -1.
	 */
	public Cursor getByPedido(String numeroPedido) {
		return getByPedido(numeroPedido, PoliticaComercial.TODAS);
	}

	/**
	 * Like getByListaPedido, returns item lines followed by bonus lines in one cursor sorted by
	 * SEQUENCIAL. The optional policy filter is applied to both halves, so params receives the
	 * order number and the policy code once per half, in placeholder order.
	 */
	public Cursor getByPedido(String numeroPedido, PoliticaComercial politicaComercial) {
		List<String> params = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		
		builder.append("SELECT pitens.* from (") ;
		
		builder.append(" SELECT DISTINCT A.NUMERO_PEDIDO 						AS NUMERO_PEDIDO,")
				.append("A.CODPRODUTO 									AS CODPRODUTO,")
				.append("A.CODPRODUTO_ORIGINAL							AS CODPRODUTO_ORIGINAL,")
				.append("A.QUANTIDADE_PEDIDO 							AS QUANTIDADE_PEDIDO,")
				.append("A.PRECO_TABELA 								  	AS PRECO_TABELA,")
				.append("A.PRECO_VENDA 							       	AS PRECO_VENDA,")
				.append("A.PRECO_ORIGINAL 								AS PRECO_ORIGINAL,")
				.append("A.PRECO_CUSTO 								  	AS PRECO_CUSTO,")
				.append("A.QTD_VOLUME 									AS QTD_VOLUME,")
				.append("A.DATAHORA										AS DATAHORA,")
				.append("A.PESO_BRUTO 									AS PESO_BRUTO,")
				.append("A.DESCONTO_ACRESCIMO 							AS DESCONTO_ACRESCIMO,")
				.append("A.POLITICA_COMERCIAL 							AS POLITICA_COMERCIAL,")
				.append("COALESCE(A.QUANTIDADE_TROCA,0)               	AS QUANTIDADE_TROCA,")
				.append("A.PRECO_TROCA 							        AS PRECO_TROCA,")
				.append("A.APLICA_ENCARGOS 							    AS APLICA_ENCARGOS,")
				.append("A.APLICA_RETORNO 								AS APLICA_RETORNO,")
				.append("A.PERCENTUAL_RETORNO_ITEM						AS PERCENTUAL_RETORNO_ITEM,")
				.append("A.CODCLIENTE                                       AS CODCLIENTE,");
				
		if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
			builder.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO) AS DESCRICAO_PRODUTO,");
		} else {
			builder.append("A.DESCRICAO_PRODUTO                            AS DESCRICAO_PRODUTO,");
		}
				builder.append("A.UND_VENDA 									AS UND_VENDA,")
				.append("A.CODPCOM 									    AS CODPCOM,")
				.append("A.AGRUPAMENTO_PEDIDO 							AS AGRUPAMENTO_PEDIDO,")
				.append("A.QUANTIDADE_ATENDIDA 							AS QUANTIDADE_ATENDIDA,")
				.append("A.PERCENTUAL_DESCONTO_POLITICA_COMERCIAL 		AS PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,")
				.append("A.SEQUENCIAL 									AS SEQUENCIAL,")
				.append("A.OBSERVACOES_RETORNO 							AS OBSERVACOES_RETORNO,")
				.append("A.MULTIPLO 									AS MULTIPLO,")
				.append("A.QUANTIDADE_DISPONIVEL 						AS QUANTIDADE_DISPONIVEL,")
				.append("A.TEM_DESENHO_TECNICO 							AS TEM_DESENHO_TECNICO,")
				.append("A.NOME_DESENHO_TECNICO 							AS NOME_DESENHO_TECNICO,")
				.append("A.STATUS_DESENHO_TECNICO 						AS STATUS_DESENHO_TECNICO, ")
				.append("A.DESENHO_TECNICO_PRODUTO 						AS DESENHO_TECNICO_PRODUTO,")
				.append("A.CODCLASSIFICACAOPROD 		                       AS CODCLASSIFICACAOPROD, ")
				.append("A.DESCRICAO_CLASSIFICACAOPROD 			           AS DESCRICAO_CLASSIFICACAOPROD,")
				.append("A.LARGURA_MM 					   			 		   AS LARGURA_MM,")
				.append("A.COMPRIMENTO_MM 					  		       AS COMPRIMENTO_MM,")
				.append("A.ALTURA_MM 					  					   AS ALTURA_MM,")
				.append("A.ESPESSURA_MM 					     		       AS ESPESSURA_MM,")
				.append("A.FUNDO_MM 					 				           AS FUNDO_MM,")
				.append("A.CALCULADO_PESO						      		   AS CALCULADO_PESO,")
				.append("A.CALCULADO_UNIDADE_1 							AS CALCULADO_UNIDADE_1,")
				.append("A.CALCULADO_UNIDADE_2 							AS CALCULADO_UNIDADE_2, ")
				.append("A.CALCULADO_POR 								   AS CALCULADO_POR, ")
				.append("A.TIPO_DESCPROMIX 							       AS TIPO_DESCPROMIX, ")
				.append("A.COR_FUNDO 									   AS COR_FUNDO, ")
				.append("A.TIPO_TRIBUTACAO 							       AS TIPO_TRIBUTACAO,")
				.append("A.PMC 									           AS PMC,")
				.append("A.PERCENTUAL_IPI 							       AS PERCENTUAL_IPI,")
				.append("A.PERCENTUAL_REDUCAO 							AS PERCENTUAL_REDUCAO,")
				.append("A.PERCENTUAL_REDUCAO_DEBITO 					   AS PERCENTUAL_REDUCAO_DEBITO,")
				.append("A.PERCENTUAL_ICMS_INTERNO 						AS PERCENTUAL_ICMS_INTERNO,")
				.append("A.PERCENTUAL_ICMS_EXTERNO 						AS PERCENTUAL_ICMS_EXTERNO, ")
				.append("A.BCR											   AS BCR,")
				.append("A.CREDITO											   AS CREDITO,")
				.append("A.ICMS_ST	 				                   AS ICMS_ST,")
				.append("A.VALOR_PAUTA	 				              AS VALOR_PAUTA,")
				.append("A.PERC_CREDITO_ESPECIAL	 				    AS PERC_CREDITO_ESPECIAL,")
				.append("A.DESCRICAO_TROCA 						           AS DESCRICAO_TROCA,")
				.append("A.DATA_TROCA 					              AS DATA_TROCA,")
				.append("A.ITEM_DIVERGENTE						       AS ITEM_DIVERGENTE,")
				.append(" 0											 	   AS DESTAQUE,")
				.append("A.PERCENTUAL_IRRF							    AS PERCENTUAL_IRRF,")
				.append("A.CALCULAR_CMV							 	   AS CALCULAR_CMV,")
				.append("A.PERCENTUAL_CMV_MEDIO_MINIMO 					   AS PERCENTUAL_CMV_MEDIO_MINIMO,")
				.append("A.PERCENTUAL_CMV_MEDIO_MAXIMO						   AS PERCENTUAL_CMV_MEDIO_MAXIMO,")
				.append("A.INDEX_PRECO_SELECIONADO 								   AS INDEX_PRECO_SELECIONADO, ")
				.append(" 	   A.PRI_SEC 									   AS PRI_SEC,")
				.append("A.CODPRODUTO_EAN13 									   AS CODPRODUTO_EAN13,")
				.append("A.CODPRODUTO_DUN 									   AS CODPRODUTO_DUN,")
				.append("A.CODPRODUTO_NCM                                   AS CODPRODUTO_NCM,")
				.append("A.PRECO_VENDA_ORIGINAL                             AS PRECO_VENDA_ORIGINAL,")
				.append("A.QUANTIDADE_BONIFICACAO                           AS QUANTIDADE_BONIFICACAO,");

		if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
			builder.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO)        AS DESCRICAO_PRODUTO_ORIGEM,");
		} else {
			builder.append("A.DESCRICAO_PRODUTO                            AS DESCRICAO_PRODUTO_ORIGEM,");
		}
				builder.append("A.CODPRODUTO 								   AS CODPRODUTO_ORIGEM,")
				.append("A.CODPRODUTO_BONIFICACAO 								   AS CODPRODUTO_BONIFICACAO, ")
				.append(" A.QUANTIDADE_PEDIDO								   AS QUANTIDADE_PEDIDO_ITEM_ORIGEM,")
				.append("A.TROCA_LOTE											       AS TROCA_LOTE, ")
				.append("A.TROCA_DATA_VALIDADE									   AS TROCA_DATA_VALIDADE, ")
				.append("A.TROCA_HORA_EMPAC_ENG									   AS TROCA_HORA_EMPAC_ENG, ")
				.append("A.TROCA_CODMOTIVOTROCA									   AS TROCA_CODMOTIVOTROCA, ")
				.append("A.TROCA_MOTIVOTROCA									       AS TROCA_MOTIVOTROCA, ")
				.append("A.TROCA_OBSERVACOES									       AS TROCA_OBSERVACOES, ")
				.append("A.CODTABELAPRECO										       AS CODTABELAPRECO, ");
				if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
				builder.append("COALESCE(t.descricao, 'TABELA ' || A.CODTABELAPRECO) AS DESCRICAO_TABPRECO, ");
				}
				builder.append("COALESCE(P.SUBDESCRICAO, '')				AS SUBDESCRICAO_PRODUTO, ")
				.append("COALESCE(P.TAGS, '')								AS TAGS ");

			builder.append(" FROM ").append(nomeTabelaItens)
				.append(" A ")
				.append(" LEFT JOIN TB_PRODUTOS P ON A.CODPRODUTO = P.CODPRODUTO ");
				if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
				builder.append(" LEFT JOIN TB_TABELASPRECOS_CAB T ON T.CODTABELAPRECO = A.CODTABELAPRECO ");
				}
				builder.append("    WHERE A.NUMERO_PEDIDO   =  ? ");

		params.add(numeroPedido);

		// Both halves filter on the item's policy, so bonus lines follow the policy of the item
		// that carries them.
		if (politicaComercial.getCodigo() != -1) {
			builder.append(" AND   A.POLITICA_COMERCIAL = ? ");
			params.add(Integer.toString(politicaComercial.getCodigo()));
		}
		
		// Bonus products come in as extra lines with zeroed prices and taxes
		builder.append(" union all ") ;
		
		// Bonus half: product data comes from C, the TB_PRODUTOS row of the bonus code; prices and
		// taxes are zero, TIPO_TRIBUTACAO is '0', PRI_SEC is 1 and CODPRODUTO_BONIFICACAO is
		// empty.
		builder.append("SELECT DISTINCT A.NUMERO_PEDIDO 						AS NUMERO_PEDIDO,")
				.append("C.CODPRODUTO 									AS CODPRODUTO,")
				.append("C.CODPRODUTO_ORIGINAL							AS CODPRODUTO_ORIGINAL,")
				.append("A.QUANTIDADE_BONIFICACAO							AS QUANTIDADE_PEDIDO,")
				.append("0.0         	  								  	AS PRECO_TABELA,")
				.append("0.0         							       	AS PRECO_VENDA,")
				.append("0.0          								AS PRECO_ORIGINAL,")
				.append("0.0         								  	AS PRECO_CUSTO,")
				.append("C.QTD_VOLUME 									AS QTD_VOLUME,")
				.append("A.DATAHORA										AS DATAHORA,")
				.append("C.PESO_BRUTO 									AS PESO_BRUTO,")
				.append("0.0                 							AS DESCONTO_ACRESCIMO,")
				.append("A.POLITICA_COMERCIAL 							AS POLITICA_COMERCIAL,")
				.append("0.0                                             	AS QUANTIDADE_TROCA,")
				.append("0.0					                  			AS PRECO_TROCA,")
				.append("'0' 										     		AS APLICA_ENCARGOS,'0'											    AS APLICA_RETORNO,")
				.append("0.0                     						AS PERCENTUAL_RETORNO_ITEM,")
				.append("A.CODCLIENTE                                       AS CODCLIENTE,");
				
		if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
			builder.append("('('||C.CODPRODUTO||') '||A.DESCRICAO_PRODUTO_BONIFICACAO) AS DESCRICAO_PRODUTO,");
		} else {
			builder.append("A.DESCRICAO_PRODUTO_BONIFICACAO                            AS DESCRICAO_PRODUTO,");
		}
				builder.append("C.UND_VENDA 									AS UND_VENDA,")
				.append("A.CODPCOM 									    AS CODPCOM,")
				.append("C.AGRUPAMENTO_PEDIDO 							AS AGRUPAMENTO_PEDIDO,")
				.append("A.QUANTIDADE_ATENDIDA 							AS QUANTIDADE_ATENDIDA,")
				.append("A.PERCENTUAL_DESCONTO_POLITICA_COMERCIAL 		AS PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,")
				.append("A.SEQUENCIAL 									AS SEQUENCIAL,")
				.append("A.OBSERVACOES_RETORNO 							AS OBSERVACOES_RETORNO,")
				.append("A.MULTIPLO 									AS MULTIPLO,")
				.append("A.QUANTIDADE_DISPONIVEL 						AS QUANTIDADE_DISPONIVEL,")
				.append("A.TEM_DESENHO_TECNICO 							AS TEM_DESENHO_TECNICO,")
				.append("A.NOME_DESENHO_TECNICO 							AS NOME_DESENHO_TECNICO,")
				.append("A.STATUS_DESENHO_TECNICO 						AS STATUS_DESENHO_TECNICO, ")
				.append("A.DESENHO_TECNICO_PRODUTO 						AS DESENHO_TECNICO_PRODUTO,")
				.append("A.CODCLASSIFICACAOPROD 		                       AS CODCLASSIFICACAOPROD, ")
				.append("A.DESCRICAO_CLASSIFICACAOPROD 			           AS DESCRICAO_CLASSIFICACAOPROD,")
				.append("A.LARGURA_MM 					   			 		   AS LARGURA_MM,")
				.append("A.COMPRIMENTO_MM 					  		       AS COMPRIMENTO_MM,")
				.append("A.ALTURA_MM 					  					   AS ALTURA_MM,")
				.append("A.ESPESSURA_MM 					     		       AS ESPESSURA_MM,")
				.append("A.FUNDO_MM 					 				           AS FUNDO_MM,")
				.append("A.CALCULADO_PESO						      		   AS CALCULADO_PESO,")
				.append("A.CALCULADO_UNIDADE_1 							AS CALCULADO_UNIDADE_1,")
				.append("A.CALCULADO_UNIDADE_2 							AS CALCULADO_UNIDADE_2, ")
				.append("A.CALCULADO_POR 								   AS CALCULADO_POR, ")
				.append("A.TIPO_DESCPROMIX 							       AS TIPO_DESCPROMIX, ")
				.append("A.COR_FUNDO 									   AS COR_FUNDO, ")
				.append("'0'                                               AS TIPO_TRIBUTACAO,0			                                       AS PMC,0			                               AS PERCENTUAL_IPI,0			                               AS PERCENTUAL_REDUCAO,0                                           AS PERCENTUAL_REDUCAO_DEBITO,0 			                               AS PERCENTUAL_ICMS_INTERNO,0 			                               AS PERCENTUAL_ICMS_EXTERNO, 0    											       AS BCR,0       									       AS CREDITO,0       	 				                   AS ICMS_ST,0			 				                               AS VALOR_PAUTA,0			 				                               AS PERC_CREDITO_ESPECIAL,''               			 			           AS DESCRICAO_TROCA,null        			 			               AS DATA_TROCA,'0'                             			 			           AS ITEM_DIVERGENTE, '0'			 						       AS DESTAQUE, 0                                                     AS PERCENTUAL_IRRF, '0'                                            AS CALCULAR_CMV, 0                                             AS PERCENTUAL_CMV_MEDIO_MINIMO, 0                                                                        AS PERCENTUAL_CMV_MEDIO_MAXIMO, 0                                       			   AS INDEX_PRECO_SELECIONADO, 	   1                                 			 		 	   AS PRI_SEC,C.CODPRODUTO_EAN13 									   AS CODPRODUTO_EAN13,C.CODPRODUTO_DUN 									   AS CODPRODUTO_DUN,C.CODPRODUTO_NCM                                   AS CODPRODUTO_NCM, 0.0                                                AS PRECO_VENDA_ORIGINAL, A.QUANTIDADE_BONIFICACAO                           AS QUANTIDADE_BONIFICACAO,");
		if(Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
				builder.append("('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO)        AS DESCRICAO_PRODUTO_ORIGEM,");
		} else {
				builder.append("A.DESCRICAO_PRODUTO                            AS DESCRICAO_PRODUTO_ORIGEM,");
		}
				builder.append("A.CODPRODUTO 								   AS CODPRODUTO_ORIGEM,")
				.append("'' 								   					   AS CODPRODUTO_BONIFICACAO, ").append(" A.QUANTIDADE_PEDIDO								   AS QUANTIDADE_PEDIDO_ITEM_ORIGEM,")
				.append("A.TROCA_LOTE											       AS TROCA_LOTE, ")
				.append("A.TROCA_DATA_VALIDADE									   AS TROCA_DATA_VALIDADE, ")
				.append("A.TROCA_HORA_EMPAC_ENG									   AS TROCA_HORA_EMPAC_ENG, ")
				.append("A.TROCA_CODMOTIVOTROCA									   AS TROCA_CODMOTIVOTROCA, ")
				.append("A.TROCA_MOTIVOTROCA									       AS TROCA_MOTIVOTROCA, ")
				.append("A.TROCA_OBSERVACOES									       AS TROCA_OBSERVACOES, ")
				.append("A.CODTABELAPRECO										       AS CODTABELAPRECO, ");
				if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
					builder.append("COALESCE(t.descricao, 'TABELA ' || B.CODTABELAPRECO) AS DESCRICAO_TABPRECO, ");
				}
				builder.append("COALESCE(C.SUBDESCRICAO, '')				AS SUBDESCRICAO_PRODUTO, ")
				.append("COALESCE(C.TAGS, '')								AS TAGS ");

			// B is the permanent items row with the same keys, used only for its price table code
			// in the label.
			builder.append(" FROM ").append(nomeTabelaItens)
				.append(" A ")
				.append(" INNER JOIN TB_PRODUTOS C ON C.CODPRODUTO  =  A.CODPRODUTO_BONIFICACAO  ")
				.append("   LEFT JOIN TB_PEDIDOS_ITENS B ")
				.append("    ON A.NUMERO_PEDIDO       =  B.NUMERO_PEDIDO ")
				.append("   AND A.CODPRODUTO      =  B.CODPRODUTO ")
				.append("   AND A.SEQUENCIAL      =  B.SEQUENCIAL ");
				if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()){
				builder.append(" LEFT JOIN TB_TABELASPRECOS_CAB T ON T.CODTABELAPRECO = B.CODTABELAPRECO ");
				}
				builder.append(" WHERE A.NUMERO_PEDIDO   =  ? ");

		params.add(numeroPedido);

		if (politicaComercial.getCodigo() != -1) {
			builder.append(" AND   A.POLITICA_COMERCIAL = ? ");
			params.add(Integer.toString(politicaComercial.getCodigo()));
		}
		// Leaves out bonuses of the item's own product, as the first half already shows that line.
		builder.append(" AND  A.CODPRODUTO <> C.CODPRODUTO ") ;
				builder.append(" ) pitens ") ;
		builder.append(" order by pitens.SEQUENCIAL ") ;
		

		return banco.select(builder.toString(), params.toArray(new String[0]));
	}

    /**
     * Lists items for a photo view. The first half returns sale or exchange lines with BONIFICACAO
     * 0; the second returns bonus lines with BONIFICACAO 1 and the bonus product's description,
     * photo and gross weight.
     */
    public Cursor getByPedidoComFotos(String numeroPedido) {
        // D keeps, for each photo, the principal entry with the newest DATA_HORA_ATUALIZACAO, so
        // each product joins to its latest main picture.
        String SQL = "SELECT DISTINCT " +
                " A.CODPRODUTO 								   AS CODPRODUTO," +
                "A.QUANTIDADE_PEDIDO 							   AS QUANTIDADE_PEDIDO," +
                "A.PRECO_VENDA 						       	   AS PRECO_VENDA," +
                "A.QUANTIDADE_TROCA  							   AS QUANTIDADE_TROCA," +
                "A.PRECO_TROCA 						       	   AS PRECO_TROCA," +
                "A.QTD_VOLUME 									   AS QTD_VOLUME,";
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
            SQL += "('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO) AS DESCRICAO_PRODUTO,";
        } else {
            SQL += "A.DESCRICAO_PRODUTO                            AS DESCRICAO_PRODUTO,";
        }
        SQL += "A.TIPO_TRIBUTACAO 						       AS TIPO_TRIBUTACAO," +
                "A.PMC 										       AS PMC," +
                "A.PERCENTUAL_IPI 						       	   AS PERCENTUAL_IPI," +
                "A.ICMS_ST\t " +
                "                        AS ICMS_ST," +
                "A.CODPRODUTO_EAN13 \t\t\t\t\t\t  " +
                "\t   AS CODPRODUTO_EAN13," +
                "A.CODPRODUTO_NCM                                   AS CODPRODUTO_NCM, " +
                " D.NOME_ARQUIVO                                     AS ARQUIVO_FOTO," +
                " 0                                                  AS BONIFICACAO," +
                " A.SEQUENCIAL                                       AS SEQUENCIAL," +
                " A.PESO_BRUTO                                       AS PESO_BRUTO" +
                " FROM " + nomeTabelaItens + " A " +
                "   LEFT JOIN TB_PEDIDOS_ITENS B " +
                "    ON A.NUMERO_PEDIDO       =  B.NUMERO_PEDIDO " +
                "   AND A.CODPRODUTO      =  B.CODPRODUTO " +
                "   AND A.SEQUENCIAL      =  B.SEQUENCIAL " +
                " LEFT JOIN TB_PRODUTOS C ON C.CODPRODUTO = A.CODPRODUTO " +
                " LEFT JOIN (SELECT * FROM TB_PRODUTOS_FOTOS F WHERE F.PRINCIPAL = 1 AND F.DATA_HORA_ATUALIZACAO = (SELECT MAX(G.DATA_HORA_ATUALIZACAO) FROM TB_PRODUTOS_FOTOS G WHERE G.FOTO = F.FOTO AND G.PRINCIPAL = 1)) D ON D.FOTO = C.FOTO " +
                " WHERE " +
                "A.NUMERO_PEDIDO   =  ? and ((A.PRECO_VENDA > 0 and  A.QUANTIDADE_PEDIDO > 0) || (A.PRECO_TROCA > 0 and  A.QUANTIDADE_TROCA > 0) )" +
                " UNION ALL " +
                "SELECT DISTINCT " +
                " A.CODPRODUTO 								   AS CODPRODUTO," +

                "case when A.POLITICA_COMERCIAL = 6 THEN A.QUANTIDADE_BONIFICACAO ELSE  A.QUANTIDADE_PEDIDO END	AS QUANTIDADE_PEDIDO," +

                "A.PRECO_VENDA 						       	   AS PRECO_VENDA," +
                "A.QUANTIDADE_TROCA  							   AS QUANTIDADE_TROCA," +
                "A.PRECO_TROCA 						       	   AS PRECO_TROCA," +
                "A.QTD_VOLUME 									   AS QTD_VOLUME,";
        // Second half: for policy 6 the quantity shown is the bonus quantity, otherwise the
        // ordered quantity, and the description is that of the bonus product.
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
            SQL += "('('||A.CODPRODUTO_BONIFICACAO||') '||A.DESCRICAO_PRODUTO_BONIFICACAO) AS DESCRICAO_PRODUTO,";
        } else {
            SQL += "A.DESCRICAO_PRODUTO_BONIFICACAO                            AS DESCRICAO_PRODUTO,";
        }
        // C joins on the bonus code, so the photo shown on these lines is that of the bonus
        // product.
        SQL += "A.TIPO_TRIBUTACAO 						       AS TIPO_TRIBUTACAO," +
                "A.PMC 										       AS PMC," +
                "A.PERCENTUAL_IPI 						       	   AS PERCENTUAL_IPI," +
                "A.ICMS_ST\t " +
                "                        AS ICMS_ST," +
                "A.CODPRODUTO_EAN13 \t\t\t\t\t\t  " +
                "\t   AS CODPRODUTO_EAN13," +
                "A.CODPRODUTO_NCM                                   AS CODPRODUTO_NCM, " +
                " D.NOME_ARQUIVO                                     AS ARQUIVO_FOTO," +
                " 1                                                  AS BONIFICACAO," +
                " A.SEQUENCIAL                                       AS SEQUENCIAL," +
                " A.PESO_BRUTO_PRODUTO_BONIFICACAO                   AS PESO_BRUTO" +
                " FROM " + nomeTabelaItens + " A " +
                "   LEFT JOIN TB_PEDIDOS_ITENS B " +
                "    ON A.NUMERO_PEDIDO       =  B.NUMERO_PEDIDO " +
                "   AND A.CODPRODUTO      =  B.CODPRODUTO " +
                "   AND A.SEQUENCIAL      =  B.SEQUENCIAL " +
                " LEFT JOIN TB_PRODUTOS C ON C.CODPRODUTO = A.CODPRODUTO_BONIFICACAO " +
                " LEFT JOIN (SELECT * FROM TB_PRODUTOS_FOTOS F WHERE F.PRINCIPAL = 1 AND F.DATA_HORA_ATUALIZACAO = (SELECT MAX(G.DATA_HORA_ATUALIZACAO) FROM TB_PRODUTOS_FOTOS G WHERE G.FOTO = F.FOTO AND G.PRINCIPAL = 1)) D ON D.FOTO = C.FOTO " +
                " WHERE " +
                "A.NUMERO_PEDIDO   =  ? " +
                "AND A.QUANTIDADE_TROCA = 0 " +
                "and (A.PRECO_VENDA = 0 " +
                "OR  A.QUANTIDADE_BONIFICACAO > 0) " +
                " order by  A.SEQUENCIAL ";

        // The order number is bound twice, once for each half.
        return banco.select(SQL, numeroPedido, numeroPedido);
    }

    /**
     * True when at least one item's product has a principal photo with a file name. getCount runs
     * the query to the end before answering.
     */
    public boolean PedidoTemItensComFoto(String numeroPedido) {
        String SQL = "SELECT DISTINCT " +
                " A.NUMERO_PEDIDO 						       AS NUMERO_PEDIDO" +
                " FROM " + nomeTabelaItens + " A " +
                "   LEFT JOIN TB_PEDIDOS_ITENS B " +
                "    ON A.NUMERO_PEDIDO       =  B.NUMERO_PEDIDO " +
                "   AND A.CODPRODUTO      =  B.CODPRODUTO " +
                "   AND A.SEQUENCIAL      =  B.SEQUENCIAL " +
                " LEFT JOIN TB_PRODUTOS C ON C.CODPRODUTO = A.CODPRODUTO " +
                " LEFT JOIN (SELECT * FROM TB_PRODUTOS_FOTOS WHERE PRINCIPAL = 1 ) D ON D.FOTO = C.FOTO " +
                " WHERE " +
                "A.NUMERO_PEDIDO   =  ? and  D.NOME_ARQUIVO  is not null ";
        Cursor c = banco.select(SQL, numeroPedido);
        boolean ret = (c.getCount() > 0);
        c.close();

        return ret;
    }

    /**
     * Appends the item to the order and returns its new sequence number as text. The header table
     * is TB_PEDIDOS_TEMP when the items table name contains TEMP in any letter case, otherwise
     * TB_PEDIDOS.
     */
    public String inserir() {
        String nomeTabelaPedidos = nomeTabelaItens.toUpperCase().contains("TEMP") ? "TB_PEDIDOS_TEMP" : "TB_PEDIDOS";

        PedidosLog.registrar(1, this.numeroPedido, "Inserir item (" + this.politicaComercial + ") [" + this.codProduto + " = " + this.quantidadePedido + "]", banco);

        // Reads the header counter (NULL as 0), adds one and writes it back before inserting: a
        // counter of 4 gives SEQUENCIAL 5. With no header row the item gets 1 and no counter is
        // stored. The read and the write are separate statements with nothing locking between
        // them.
        String sql = "SELECT coalesce(SEQUENCIAL_PEDIDO_ITEM,0) FROM " + nomeTabelaPedidos + " where NUMERO_PEDIDO=?";
        Cursor cur = banco.select(sql, this.numeroPedido);
        int nSequencial = 0;
        if (cur.moveToFirst()) {
            nSequencial = cur.getInt(0);
        }
        cur.close();
        nSequencial++;

        ContentValues values0 = new ContentValues();
        values0.put("SEQUENCIAL_PEDIDO_ITEM", nSequencial);
        banco.update(nomeTabelaPedidos, values0, "NUMERO_PEDIDO=?", this.numeroPedido);

        ContentValues values1 = new ContentValues();
        values1.put("NUMERO_PEDIDO", this.numeroPedido);
        values1.put("CODPRODUTO", this.codProduto);
        values1.put("CODPRODUTO_ORIGINAL", this.codProdutoOriginal);
        values1.put("QUANTIDADE_PEDIDO", this.quantidadePedido);
        values1.put("QUANTIDADE_BONIFICACAO", this.quantidadeBonificacao);
        values1.put("PRECO_TABELA", this.precoTabela);
        values1.put("PRECO_VENDA", this.precoVenda);
        values1.put("PRECO_ORIGINAL", this.precoOriginal);
        values1.put("PRECO_ORIGINAL_0", this.precoOriginal_0);
        values1.put("PRECO_ORIGINAL_1", this.precoOriginal_1);
        values1.put("PRECO_ORIGINAL_2", this.precoOriginal_2);
        values1.put("PRECO_ORIGINAL_3", this.precoOriginal_3);
        values1.put("PRECO_ORIGINAL_4", this.precoOriginal_4);
        values1.put("PRECO_ORIGINAL_5", this.precoOriginal_5);
        values1.put("PRECO_ORIGINAL_6", this.precoOriginal_6);
        values1.put("PRECO_ORIGINAL_7", this.precoOriginal_7);

        values1.put("PRECO_CUSTO", this.precoCusto);
        values1.put("QTD_VOLUME", this.qtdVolume);
        // DATAHORA is always the insert time; any dataHora set on the object is not used here.
        values1.put("DATAHORA", Formatter.sdfDateTimeBanco.format(new Date()));
        values1.put("PESO_BRUTO", this.pesoBruto);
        values1.put("DESCONTO_ACRESCIMO", this.descontoAcrescimo);
        values1.put("POLITICA_COMERCIAL", this.politicaComercial);
        values1.put("QUANTIDADE_TROCA", this.qtdTroca);
        values1.put("PRECO_TROCA", this.precoTroca);
        values1.put("APLICA_ENCARGOS", this.aplicaEncargos);
        values1.put("APLICA_RETORNO", this.aplicaRetorno);
        values1.put("APLICA_REAJUSTE", this.aplicaReajuste);
        values1.put("PERCENTUAL_RETORNO_ITEM", this.percentualRetorno);
        values1.put("CODCLIENTE", this.codCliente);
        values1.put("DESCRICAO_PRODUTO", this.descricaoProduto);
        values1.put("UND_VENDA", this.undVenda);
        values1.put("CODPCOM", this.codPcom);
        values1.put("AGRUPAMENTO_PEDIDO", this.agrupamentoPedido);
        // Served and available start at sale + exchange + bonus, for example 10 + 2 + 1 = 13, so a
        // new item shows no cut and no shortage.
        values1.put("QUANTIDADE_ATENDIDA", quantidadePedido + qtdTroca + quantidadeBonificacao);
        values1.put("QUANTIDADE_DISPONIVEL", quantidadePedido + qtdTroca + quantidadeBonificacao);
        values1.put("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL", percentualDescontoPoliticaComercial);
        values1.put("SEQUENCIAL", nSequencial);
        values1.put("MULTIPLO", this.multiplo);
        values1.put("TEM_DESENHO_TECNICO", this.temDesenhoTecnico);
        values1.put("VALOR_GUELTA_UN", this.valorGuelta);
        values1.put("DESCONTO_AUTOMATICO", this.descontoAutomatico);

        // With a drawing, the TEMP text in the name is replaced by the new sequence, so sequence 7
        // turns TEMP into 7.
        if (this.temDesenhoTecnico == 1) {
            values1.put("NOME_DESENHO_TECNICO", this.nomeDesenhoTecnico.replace("TEMP", String.valueOf(nSequencial)));
        } else {
            values1.put("NOME_DESENHO_TECNICO", this.nomeDesenhoTecnico);
        }

        // Every insert marks the drawing for sending.
        values1.put("ENVIAR_DESENHO_TECNICO", 1);
        values1.put("DESENHO_TECNICO_PRODUTO", this.desenhoTecnicoProduto);

        // Static state shared across the app: the first non-null grouping inserted while the
        // default is empty becomes the default in FrmPedido.
        if (FrmPedido.produtosAgrupamentoPedidosDefault.equals("") && this.agrupamentoPedido != null) {
            FrmPedido.produtosAgrupamentoPedidosDefault = this.agrupamentoPedido;
        }

        values1.put("CODCLASSIFICACAOPROD", this.codClassificacaoProd);
        values1.put("DESCRICAO_CLASSIFICACAOPROD", this.descricaoClassificacaoProd);
        // MEDIDAS MILIMETRICAS, FORMULAS E DESENHO TECNICO
        values1.put("ALTURA_MM", this.alturaMM);
        values1.put("LARGURA_MM", this.larguraMM);
        values1.put("COMPRIMENTO_MM", this.comprimentoMM);
        values1.put("ESPESSURA_MM", this.espessuraMM);
        values1.put("FORMULA_UN1_P_UN2", this.formulaUn1PUn2);
        values1.put("FORMULA_UN1_P_PESO", this.formulaUn1PPeso);
        values1.put("FORMULA_UN2_P_UN1", this.formulaUn2PUn1);
        values1.put("FORMULA_UN2_P_PESO", this.formulaUn2PPeso);
        values1.put("FORMULA_PESO_P_UN1", this.formulaPesoPUn1);
        values1.put("FORMULA_PESO_P_UN2", this.formulaPesoPUn2);
        // medidasManual may be null; ContentValues then stores NULL in MEDIDAS_MANUAL.
        values1.put("MEDIDAS_MANUAL", this.medidasManual);
        values1.put("CALCULADO_UNIDADE_1", this.calculadoUnidade1);
        values1.put("CALCULADO_UNIDADE_2", this.calculadoUnidade2);
        values1.put("CALCULADO_PESO", this.calculadoPeso);
        values1.put("CALCULADO_POR", this.calculadoPor);
        values1.put("TIPO_DESCPROMIX", this.tipoDesc);
        values1.put("COR_FUNDO", this.corFundo);
        values1.put("TIPO_TRIBUTACAO", this.tipoTributacao);
        values1.put("PMC", this.pmc);
        values1.put("PERCENTUAL_REDUCAO", this.percentualReducaoCredito);
        values1.put("PERCENTUAL_REDUCAO_DEBITO", this.percentualReducaoDebito);
        values1.put("PERCENTUAL_ICMS_INTERNO", this.percentualIcmsInterno);
        values1.put("PERCENTUAL_ICMS_EXTERNO", this.percentualIcmsExterno);
        values1.put("BCR", this.bcr);
        values1.put("CREDITO", this.credito);
        values1.put("ICMS_ST", this.icmsst);
        values1.put("CODMOTIVOTROCA", this.codMotivoTroca);
        values1.put("DESCRICAO_TROCA", this.descricaoMotivoTroca);
        // dataTroca must not be null, because the formatter is called on it.
        values1.put("DATA_TROCA", Formatter.sdfDateTimeBanco.format(dataTroca));

        values1.put("PERCENTUAL_IPI", this.percentualIPI);
        values1.put("PERCENTUAL_IVA", this.percentualIVA);
        values1.put("VALOR_FRETE", this.valorFrete);
        values1.put("PRI_SEC", this.priSec);
        values1.put("PERCENTUAL_IRRF", this.percentualIRRF);

        values1.put("CALCULAR_CMV", this.calcularCMV);
        values1.put("PERCENTUAL_CMV_MEDIO_MINIMO", this.percentualCMVMedioMinimo);
        values1.put("PERCENTUAL_CMV_MEDIO_MAXIMO", this.percentualCMVMedioMaximo);
        values1.put("NAO_CALCULAR_DEBITO_CREDITO", this.naoCalcularDebitoCredito);
        values1.put("INDEX_PRECO_SELECIONADO", this.indexPrecoSelecionado);
        values1.put("DESCONTO_ACRESCIMO_SELECIONADO", this.acrescimoDescontoSelecionado);

        values1.put("CODPRODUTO_DUN", this.codProdutoDUN);
        values1.put("CODPRODUTO_NCM", this.codProdutoNCM);
        values1.put("CODPRODUTO_EAN13", this.codProdutoEan13);
        values1.put("NAO_USA_LIMITE_CREDITO", this.naoUsaLimiteCredito);

        values1.put("CODPRODUTO_BONIFICACAO", this.codProdutoBonificacao);
        values1.put("DESCRICAO_PRODUTO_BONIFICACAO", this.descricaoProdutoBonificacao);
        values1.put("PESO_BRUTO_PRODUTO_BONIFICACAO", this.pesoBrutoProdutoBonificado);

        values1.put("PERCENTUAL_REPASSE", this.percentualRepasse);
        values1.put("PERCENTUAL_MVA_AJUSTADO", this.percentualMvaAjustado);
        values1.put("PRECO_REPASSE", this.precoRepasse);
        values1.put("PRECO_VENDA_ORIGINAL", this.precoVendaOriginal);

        values1.put("PRECO_VENDA_PRODUTO_BONIFICACAO", this.PrecoVendaProdutoBonificacao);
        values1.put("PRECO_ORIGINAL_PRODUTO_BONIFICACAO", this.PrecoOriginalProdutoBonificacao);
        values1.put("VALOR_PAUTA", this.valorPauta);
        values1.put("PERC_CREDITO_ESPECIAL", this.percCreditoEspecial);

        values1.put("TROCA_LOTE", this.trocaLote);
        values1.put("TROCA_DATA_VALIDADE", this.trocaDataValidade);
        values1.put("TROCA_HORA_EMPAC_ENG", this.trocaHoraEmpacotamentoEngarrafamento);
        values1.put("TROCA_CODMOTIVOTROCA", this.trocaCodMotivoTroca);
        values1.put("TROCA_MOTIVOTROCA", this.trocaMotivoTroca);
        values1.put("TROCA_OBSERVACOES", this.trocaObservacoes);

        values1.put("CODTABELAPRECO", this.codTabelaPreco);
        banco.insert(nomeTabelaItens, values1);
        // Returning the sequence lets callers address the new row through the sequence-based
        // lookups and deletes.
        return String.valueOf(nSequencial);
    }

    /**
     * Rewrites every stored column of an existing item from this object's fields, except
     * NUMERO_PEDIDO, CODPRODUTO and SEQUENCIAL, which only select the row. DATAHORA becomes the
     * current time, and served and available quantities reset to sale + exchange + bonus.
     */
    public void alterar() {
        final ContentValues cv = new ContentValues();
        cv.put("CODPRODUTO_ORIGINAL", codProdutoOriginal);
        cv.put("QUANTIDADE_PEDIDO", quantidadePedido);
        cv.put("PRECO_TABELA", precoTabela);
        cv.put("PRECO_VENDA", precoVenda);
        cv.put("PRECO_ORIGINAL", precoOriginal);
        cv.put("PRECO_ORIGINAL_0", precoOriginal_0);
        cv.put("PRECO_ORIGINAL_1", precoOriginal_1);
        cv.put("PRECO_ORIGINAL_2", precoOriginal_2);
        cv.put("PRECO_ORIGINAL_3", precoOriginal_3);
        cv.put("PRECO_ORIGINAL_4", precoOriginal_4);
        cv.put("PRECO_ORIGINAL_5", precoOriginal_5);
        cv.put("PRECO_ORIGINAL_6", precoOriginal_6);
        cv.put("PRECO_ORIGINAL_7", precoOriginal_7);
        cv.put("PRECO_CUSTO", precoCusto);
        cv.put("QTD_VOLUME", qtdVolume);
        cv.put("DATAHORA", Formatter.sdfDateTimeBanco.format(new Date()));
        cv.put("PESO_BRUTO", pesoBruto);
        cv.put("DESCONTO_ACRESCIMO", descontoAcrescimo);
        cv.put("PERCENTUAL_RETORNO_ITEM", percentualRetorno);
        cv.put("POLITICA_COMERCIAL", politicaComercial);
        cv.put("QUANTIDADE_TROCA", qtdTroca);
        cv.put("PRECO_TROCA", precoTroca);
        cv.put("APLICA_ENCARGOS", aplicaEncargos);
        cv.put("APLICA_RETORNO", aplicaRetorno);
        cv.put("APLICA_REAJUSTE", aplicaReajuste);
        cv.put("CODCLIENTE", codCliente);
        cv.put("DESCRICAO_PRODUTO", descricaoProduto);
        cv.put("UND_VENDA", undVenda);
        cv.put("CODPCOM", codPcom);
        cv.put("AGRUPAMENTO_PEDIDO", agrupamentoPedido);
        cv.put("QUANTIDADE_ATENDIDA", quantidadePedido + qtdTroca + quantidadeBonificacao);
        cv.put("QUANTIDADE_DISPONIVEL", quantidadePedido + qtdTroca + quantidadeBonificacao);
        cv.put("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL", percentualDescontoPoliticaComercial);
        cv.put("MULTIPLO", multiplo);
        cv.put("TEM_DESENHO_TECNICO", temDesenhoTecnico);
        cv.put("NOME_DESENHO_TECNICO", nomeDesenhoTecnico);
        // Every change marks the drawing for sending again.
        cv.put("ENVIAR_DESENHO_TECNICO", 1);
        cv.put("DESENHO_TECNICO_PRODUTO", desenhoTecnicoProduto);
        cv.put("CODCLASSIFICACAOPROD", codClassificacaoProd);
        cv.put("DESCRICAO_CLASSIFICACAOPROD", descricaoClassificacaoProd);
        cv.put("ALTURA_MM", alturaMM);
        cv.put("LARGURA_MM", larguraMM);
        cv.put("COMPRIMENTO_MM", comprimentoMM);
        cv.put("ESPESSURA_MM", espessuraMM);
        cv.put("FORMULA_UN1_P_UN2", formulaUn1PUn2);
        cv.put("FORMULA_UN1_P_PESO", formulaUn1PPeso);
        cv.put("FORMULA_UN2_P_UN1", formulaUn2PUn1);
        cv.put("FORMULA_UN2_P_PESO", formulaUn2PPeso);
        cv.put("FORMULA_PESO_P_UN1", formulaPesoPUn1);
        cv.put("FORMULA_PESO_P_UN2", formulaPesoPUn2);
        cv.put("MEDIDAS_MANUAL", medidasManual);
        cv.put("CALCULADO_UNIDADE_1", calculadoUnidade1);
        cv.put("CALCULADO_UNIDADE_2", calculadoUnidade2);
        cv.put("CALCULADO_PESO", calculadoPeso);
        cv.put("CALCULADO_POR", calculadoPor);
        cv.put("TIPO_DESCPROMIX", tipoDesc);
        cv.put("COR_FUNDO", corFundo);
        cv.put("TIPO_TRIBUTACAO", tipoTributacao);
        cv.put("PMC", pmc);
        cv.put("PERCENTUAL_REDUCAO", percentualReducaoCredito);
        cv.put("PERCENTUAL_REDUCAO_DEBITO", percentualReducaoDebito);
        cv.put("PERCENTUAL_ICMS_INTERNO", percentualIcmsInterno);
        cv.put("PERCENTUAL_ICMS_EXTERNO", percentualIcmsExterno);
        cv.put("BCR", bcr);
        cv.put("CREDITO", credito);
        cv.put("ICMS_ST", icmsst);
        cv.put("CODMOTIVOTROCA", codMotivoTroca);
        cv.put("DESCRICAO_TROCA", descricaoMotivoTroca);
        cv.put("DATA_TROCA", Formatter.sdfDateTimeBanco.format(dataTroca));
        cv.put("PERCENTUAL_IPI", percentualIPI);
        cv.put("PERCENTUAL_IVA", percentualIVA);
        cv.put("PERCENTUAL_IRRF", percentualIRRF);
        cv.put("VALOR_FRETE", valorFrete);
        cv.put("CALCULAR_CMV", calcularCMV);
        cv.put("PERCENTUAL_CMV_MEDIO_MINIMO", percentualCMVMedioMinimo);
        cv.put("PERCENTUAL_CMV_MEDIO_MAXIMO", percentualCMVMedioMaximo);
        cv.put("NAO_CALCULAR_DEBITO_CREDITO", naoCalcularDebitoCredito);
        cv.put("INDEX_PRECO_SELECIONADO", indexPrecoSelecionado);
        cv.put("DESCONTO_ACRESCIMO_SELECIONADO", acrescimoDescontoSelecionado);
        cv.put("CODPRODUTO_DUN", codProdutoDUN);
        cv.put("CODPRODUTO_NCM", codProdutoNCM);
        cv.put("CODPRODUTO_EAN13", codProdutoEan13);
        cv.put("NAO_USA_LIMITE_CREDITO", naoUsaLimiteCredito);
        cv.put("QUANTIDADE_BONIFICACAO", quantidadeBonificacao);
        cv.put("CODPRODUTO_BONIFICACAO", codProdutoBonificacao);
        cv.put("DESCRICAO_PRODUTO_BONIFICACAO", descricaoProdutoBonificacao);
        cv.put("PESO_BRUTO_PRODUTO_BONIFICACAO", pesoBrutoProdutoBonificado);
        cv.put("PERCENTUAL_REPASSE", percentualRepasse);
        cv.put("PERCENTUAL_MVA_AJUSTADO", percentualMvaAjustado);
        cv.put("PRECO_REPASSE", precoRepasse);
        cv.put("PRECO_VENDA_ORIGINAL", precoVendaOriginal);
        cv.put("VALOR_GUELTA_UN", valorGuelta);
        cv.put("DESCONTO_AUTOMATICO", descontoAutomatico);
        cv.put("PRECO_VENDA_PRODUTO_BONIFICACAO", PrecoVendaProdutoBonificacao);
        cv.put("PRECO_ORIGINAL_PRODUTO_BONIFICACAO", PrecoOriginalProdutoBonificacao);
        cv.put("VALOR_PAUTA", valorPauta);
        cv.put("PERC_CREDITO_ESPECIAL", percCreditoEspecial);
        cv.put("TROCA_LOTE", trocaLote);
        cv.put("TROCA_DATA_VALIDADE", trocaDataValidade);
        cv.put("TROCA_HORA_EMPAC_ENG", trocaHoraEmpacotamentoEngarrafamento);
        cv.put("TROCA_CODMOTIVOTROCA", trocaCodMotivoTroca);
        cv.put("TROCA_MOTIVOTROCA", trocaMotivoTroca);
        cv.put("TROCA_OBSERVACOES", trocaObservacoes);
        cv.put("CODTABELAPRECO", codTabelaPreco);
        // Without repeated products the row is found by order and product (plus PRI_SEC for policy 5);
        // otherwise the sequence number tells the rows apart.
        if (!Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido())
            if (politicaComercial == 5)
                banco.update(nomeTabelaItens, cv, "NUMERO_PEDIDO = ? AND CODPRODUTO = ? AND PRI_SEC = ? ", new String[]{
                                numeroPedido, codProduto, priSec});
            else
                banco.update(nomeTabelaItens, cv, "NUMERO_PEDIDO = ? AND CODPRODUTO = ? ", new String[]{numeroPedido,
                        codProduto});
        else
            banco.update(nomeTabelaItens, cv, "NUMERO_PEDIDO = ? AND CODPRODUTO = ?  AND "
                            + "SEQUENCIAL = ? ",
                    new String[]{numeroPedido, codProduto, String.valueOf(sequencial)});

    }

    // Recalculates prices, taxes and the divergence code of every item of the order, choosing the
    // update statement according to the commercial policy of each item.
    public void atualizarItensPedido(String numeroPedido, double percentualEncargos, String codTabelaPreco,
                                     int indicePrecoOriginal, String codigoCliente, double percentualReajustePreco,
                                     String codigoDeposito, String tipoCalculoEstoque, boolean atualizarQuantidadeDisponivel,
                                     boolean calculaSt, String codPromotor, String codEmpresa,
                                     String codPrazoPag, String tipoRepasse, boolean isAlteraTabelaPreco) {

        // codTabelaPrecoAux is the table used for the current row. It may switch to the item's own
        // table and is reset at the end of each pass.
        String codTabelaPrecoAux = codTabelaPreco;
        // Percentages become multipliers: 5 percent charges give 1.05 and a 10 percent
        // readjustment gives 1.10.
        double fatorEncargos = percentualEncargos / 100 + 1;
        double fatorReajustePreco = percentualReajustePreco / 100 + 1;

        // atualizarItensCalcularSt() filters by the numeroPedido field, so the field is set to the
        // order being repriced for that call only and then restored.
        String numeroPedidoAnterior = this.numeroPedido;
        this.numeroPedido = numeroPedido;
        atualizarItensCalcularSt(codTabelaPreco, calculaSt);
        this.numeroPedido = numeroPedidoAnterior;
        // These refreshes run before the row loop, so the PRECO_ORIGINAL_n, cost, tax and policy 0
        // CMV columns read below already hold current price table values. Policy 1 rows take
        // PRECO_ORIGINAL from the period promotion instead.
        atualizarItensPrecoOriginal(numeroPedido, codTabelaPreco, indicePrecoOriginal);
        atualizarItensPrecoOriginalPCom1(numeroPedido, codTabelaPreco);
        atualizarItensCmvPcom0(numeroPedido, codTabelaPreco);

        // Rounding digits for prices, and the tolerance added to an allowed increase or discount
        // before a divergence is flagged.
        int CasasDecimaisPrecoProdutos = Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos();
        double percentualToleranciaArrendodamento = Utilitarios.getParametros().getPercentualToleranciaArrendodamento();
        double percentualDescontoPoliticaComercial;
        // Every item of the order is visited once, and each pass ends with an UPDATE of that row
        // alone, keyed by product, sequence and policy.
        Cursor cursorItens = banco.select(" SELECT * FROM  " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? ", numeroPedido);
        String codigoProduto;
        int policiaComercialPedidoItem;
        CalculaSt calculaSt2;
        double precoTabela;
        double precoOriginal;
        double quantidadePedido;
        double quantidadeTroca;
        double quantidadeBonificacao;
        double percentualAreajuste;
        boolean aplicarEncargosPedido;
        boolean aplicarReajustePreco;
        double precoPcom0;
        int sequencialPedidoItem;
        double quantidadeDisponivelPedido = 0.0;
        TabelaPrecoBase tabelaPrecoPedido;
        Divergencia itemDivergente;
        double precoVendaPedido;
        double dbl;
        double percentualDescontoPoliticaComercialAuto;
        boolean produtoDisponivel;
        boolean produtoIndisponivelPromotor;
        String codPcom;
        String tipoTributo;
        double pmc;
        double percentualIva;
        double percentualMvaAjustado;
        double percentualRepasse;
        double percentualReducao;
        double percentualReducaoDebito;
        double percentualIcmsInterno;
        double percentualIcmsExterno;
        double percentualIpi;
        double valorFrete;
        double precoCusto;
        double valorST;
        double valorPauta;
        double percentualCreditoEspecial;
        double quantidadePedidoReferencia;
        SQLiteDatabase sqLiteDatabase;
        double fatorPercentualAreajuste2;
        Pedidos pedidos;
        while (cursorItens.moveToNext()) {
            codigoProduto = cursorItens.getString(cursorItens.getColumnIndexOrThrow("CODPRODUTO"));
            policiaComercialPedidoItem = cursorItens.getInt(cursorItens.getColumnIndexOrThrow("POLITICA_COMERCIAL"));
            sequencialPedidoItem = cursorItens.getInt(cursorItens.getColumnIndexOrThrow("SEQUENCIAL"));
            codPcom = cursorItens.getString(cursorItens.getColumnIndexOrThrow("CODPCOM"));
            tipoTributo = cursorItens.getString(cursorItens.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
            pmc = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PMC"));
            percentualIva = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_IVA"));
            percentualMvaAjustado = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO"));
            percentualRepasse = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_REPASSE"));
            percentualReducao = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_REDUCAO"));
            percentualReducaoDebito = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
            percentualIcmsInterno = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
            percentualIcmsExterno = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
            percentualIpi = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_IPI"));
            valorFrete = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("VALOR_FRETE"));
            precoCusto = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PRECO_CUSTO"));
            // With per-item tables, a policy 0 row uses its own CODTABELAPRECO for the ST, pauta
            // and special credit lookup below and keeps it in the stored CODTABELAPRECO.
            if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem() && policiaComercialPedidoItem == 0) {
                codTabelaPrecoAux = cursorItens.getString(cursorItens.getColumnIndexOrThrow("CODTABELAPRECO"));
            }

            // These three values come from codTabelaPrecoAux for every policy. They feed CalculaSt
            // and the stored VALOR_PAUTA and PERC_CREDITO_ESPECIAL.
            TabelaPrecoBase tabelaPrecoProduto = new TabelasPrecos(banco).getByTabelaProduto(codTabelaPrecoAux, codigoProduto, false);
            valorST = tabelaPrecoProduto.getValorSt();
            valorPauta = tabelaPrecoProduto.getValorPauta();
            percentualCreditoEspecial = tabelaPrecoProduto.getPercCreditoEspecial();

            // Policies 1 and 4 keep PRECO_ORIGINAL as refreshed above; the others read the chosen
            // level column, so indicePrecoOriginal 2 reads PRECO_ORIGINAL_2.
            if (policiaComercialPedidoItem == 1 || policiaComercialPedidoItem == 4) {
                precoOriginal = Calculos.round(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PRECO_ORIGINAL")), CasasDecimaisPrecoProdutos);
            } else {
                precoOriginal = Calculos.round(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PRECO_ORIGINAL_" + indicePrecoOriginal)), CasasDecimaisPrecoProdutos);
            }
            quantidadePedido = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            quantidadeTroca = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
            quantidadeBonificacao = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
            // The stored DESCONTO_ACRESCIMO is used three ways: rounded to the percentage digits
            // for the price factor, rounded down to 2 decimals for the sign tests, and as the
            // absolute value of the latter for comparison with limits.
            percentualAreajuste = Calculos.round(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("DESCONTO_ACRESCIMO")), Formatter.nfPerc.getMaximumFractionDigits());
            // Starts as the stored percentage and is replaced only by the policy 3 automatic
            // discount.
            percentualDescontoPoliticaComercialAuto = Calculos.round(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("DESCONTO_ACRESCIMO")), Formatter.nfPerc.getMaximumFractionDigits());
            double percentualAreajuste2 = Calculos.roundDown(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("DESCONTO_ACRESCIMO")), 2);
            aplicarEncargosPedido = cursorItens.getInt(cursorItens.getColumnIndexOrThrow("APLICA_ENCARGOS")) == 1;
            aplicarReajustePreco = cursorItens.getInt(cursorItens.getColumnIndexOrThrow("APLICA_REAJUSTE")) == 1;
            // Absolute value for the limit checks: -7.5 and 7.5 both give 7.5.
            double percentualAreajuste3 = percentualAreajuste2 > 0.0 ? percentualAreajuste2 : -1.0 * percentualAreajuste2;

            // Example: original 10.00 with both flags and factors 1.05 and 1.10 gives 11.55. With
            // neither flag, the table price is the original rounded.
            if (aplicarEncargosPedido && aplicarReajustePreco) {
                precoTabela = Calculos.round(precoOriginal * fatorEncargos * fatorReajustePreco, CasasDecimaisPrecoProdutos);
            } else if (aplicarEncargosPedido) {
                precoTabela = Calculos.round(precoOriginal * fatorEncargos, CasasDecimaisPrecoProdutos);
            } else if (aplicarReajustePreco) {
                precoTabela = Calculos.round(precoOriginal * fatorReajustePreco, CasasDecimaisPrecoProdutos);
            } else {
                precoTabela = Calculos.round(precoOriginal, CasasDecimaisPrecoProdutos);
            }

            // The header is reloaded for each row from TB_PEDIDOS or TB_PEDIDOS_TEMP, and it must
            // exist for the next line to run.
            pedidos = Pedidos.getByNumeroPedido(numeroPedido, banco, nomeTabelaItens.contains("TEMP") ? "TB_PEDIDOS_TEMP" : "TB_PEDIDOS");
            quantidadePedidoReferencia = 0.0;
            // For an order duplicated from another ('A' origin with a reference number), the
            // quantity that reference order holds of the product is added to availability.
            if (pedidos.getOrigemDuplicidade().equals("A") && !pedidos.getNumeroPedidoReferencia().isEmpty()) {
                Cursor cursorQtdPrimario = banco.select("SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) AS QTD FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO=  ? ", pedidos.getNumeroPedidoReferencia(), codigoProduto);
                if (cursorQtdPrimario.moveToFirst())
                    quantidadePedidoReferencia = cursorQtdPrimario.getDouble(cursorQtdPrimario.getColumnIndexOrThrow("QTD"));
                cursorQtdPrimario.close();
            }
            // Example: 6 sold, 1 exchanged, 0 bonus and 4 in the reference give 11.
            quantidadeDisponivelPedido = quantidadePedido + quantidadeTroca + quantidadeBonificacao + quantidadePedidoReferencia;
            // With stock refresh on, availability comes from the product's stock instead.
            // tipoCalculoEstoque "0" uses ESTOQUE; any other value uses the smaller of ESTOQUE and
            // ESTOQUE_CONTABIL, so 20 and 15 give 15. The reference quantity is added in both
            // cases, and if no product is found the sum above stays.
            if (atualizarQuantidadeDisponivel) {
                Produtos produtos = new Produtos(banco);
                ProdutoBase[] produtoBaseArr = produtos.getByCodigo(codigoProduto, false, false, codigoDeposito, codEmpresa);
                if (produtoBaseArr.length > 0) {
                    quantidadeDisponivelPedido = (tipoCalculoEstoque.equals("0") ? produtoBaseArr[0].getEstoque() :
                            produtoBaseArr[0].getEstoque() > produtoBaseArr[0].getEstoqueContabil() ?
                                    produtoBaseArr[0].getEstoqueContabil() : produtoBaseArr[0].getEstoque())
                            + quantidadePedidoReferencia;
                }
            } else {
                // Without refresh, the stored QUANTIDADE_DISPONIVEL is written back unchanged,
                // replacing the sum computed above.
                quantidadeDisponivelPedido = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"));
            }

            // Multiplier from the stored percentage: -5 gives 0.95 and 3 gives 1.03.
            fatorPercentualAreajuste2 = Calculos.round((percentualAreajuste / 100) + 1, Formatter.nfPerc.getMaximumFractionDigits());
            percentualDescontoPoliticaComercial = Calculos.round(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL")), CasasDecimaisPrecoProdutos);
            // produtoDisponivel means the lookup by deposit and company returned at least one
            // product.
            Produtos produtos1 = new Produtos(banco);
            produtoDisponivel = produtos1.getByCodigo(codigoProduto, false, false, codigoDeposito, codEmpresa).length > 0;
            // A product is unavailable to the promoter only when the promoter-client-product
            // option is on and no such link exists.
            produtoIndisponivelPromotor = Utilitarios.getParametros().isUsaPromotorClienteProduto()
                    && !Promotor.haClientePromotorProduto(banco, codPromotor, codEmpresa, codigoCliente, codigoProduto);
            // Each policy recomputes the sale price, picks one divergence through a fixed order of
            // checks, runs CalculaSt on the price and writes one UPDATE limited to rows of that
            // same policy code.
            switch (policiaComercialPedidoItem) {
                // Policy 0: sale price = table price times the item's own percentage factor.
                case 0:
                    precoVendaPedido = Calculos.round(precoTabela * fatorPercentualAreajuste2, CasasDecimaisPrecoProdutos);
                    // Price before this update, from the sequence reader. A missing row gives 0,
                    // which skips the PRECO_REAJUSTADO test; the value is also stored as
                    // PRECO_ANTERIOR.
                    double precoVendaPedidoAtual = Calculos.round(getPedidoItemByPedidoProduto(numeroPedido, codigoProduto, sequencialPedidoItem).getPrecoVenda(), CasasDecimaisPrecoProdutos);

                    // dbl is the price stored in PRECO_VENDA: the repasse price when tipoRepasse
                    // is "1", otherwise the plain sale price, which always goes to PRECO_PCOM0.
                    if (tipoRepasse.equals("1")) {
                        dbl = Calculos.round(Calculos.calcularPrecoRepasse(precoVendaPedido, percentualRepasse).doubleValue(), CasasDecimaisPrecoProdutos);
                    } else {
                        dbl = precoVendaPedido;
                    }


                    // Order of checks: no entry in the order's table, any percentage while the
                    // table is being altered, an increase or discount beyond the limit plus
                    // tolerance, then availability, promoter and price change. With a discount of
                    // -6, a limit of 5 and a tolerance of 0.5, the result is
                    // PERCENTUAL_DESCONTO_INDISPONIVEL_TABELA_PRECO. Any non-zero percentage stops
                    // before availability is checked.
                    tabelaPrecoPedido = new TabelasPrecos(banco).getByTabelaProduto(codTabelaPreco, codigoProduto, false, isAlteraTabelaPreco);
                    if (tabelaPrecoPedido.getCodTabelaPreco() == null) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_TABELA_PRECO;
                    } else if (percentualAreajuste2 != 0 && isAlteraTabelaPreco) {
                        itemDivergente = Divergencia.CLASSPED_BLOQUEIA_ALTERAR_PRECO;
                    } else if (percentualAreajuste2 > 0) {
                        if (percentualAreajuste3 > tabelaPrecoPedido.getAcrescimo() + percentualToleranciaArrendodamento) {
                            itemDivergente = Divergencia.PERCENTUAL_ACRESCIMO_INDISPONIVEL_TABELA_PRECO;
                        } else {
                            itemDivergente = Divergencia.NENHUMA;
                        }
                    } else if (percentualAreajuste2 < 0) {
                        if (percentualAreajuste3 > tabelaPrecoPedido.getDesconto(true) + percentualToleranciaArrendodamento) {
                            itemDivergente = Divergencia.PERCENTUAL_DESCONTO_INDISPONIVEL_TABELA_PRECO;
                        } else {
                            itemDivergente = Divergencia.NENHUMA;
                        }
                    } else if (!produtoDisponivel) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL;
                    } else if (produtoIndisponivelPromotor) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_PARA_PROMOTOR;
                    } else if (dbl > 0 && precoVendaPedidoAtual > 0 && dbl != precoVendaPedidoAtual) {
                        itemDivergente = Divergencia.PRECO_REAJUSTADO;
                    } else {
                        itemDivergente = Divergencia.NENHUMA;
                    }

                    // tipoRepasse is passed in CalculaSt's tipoTributacaoCliente position, and dbl
                    // is the price taxed.
                    calculaSt2 = new CalculaSt(tipoTributo, pmc, percentualReducao,
                            percentualReducaoDebito, percentualIcmsInterno,
                            percentualIcmsExterno, percentualIpi,
                            percentualIva, valorFrete, precoCusto, dbl, tipoRepasse,
                            percentualRepasse, percentualMvaAjustado, valorST, valorPauta).invoke();
                    sqLiteDatabase = this.banco.db;

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(" UPDATE ").append(this.nomeTabelaItens);
                    stringBuilder.append(" SET  PRECO_TABELA  \t\t  = ?, ");
                    stringBuilder.append("\t    PRECO_VENDA  \t\t  = ?, ");
                    stringBuilder.append("\t    PRECO_PCOM0  \t\t  = ?, ");
                    stringBuilder.append("\t\tPRECO_VENDA_ORIGINAL  = ?,  ");
                    stringBuilder.append("\t    BCR         \t\t  = ?, ");
                    stringBuilder.append("\t    CREDITO\t\t \t\t  = ?, ");
                    stringBuilder.append("\t    ICMS_ST \t  \t\t  = ?, ");
                    stringBuilder.append("\t    ITEM_DIVERGENTE \t  = ?, ");
                    stringBuilder.append("\t\tQUANTIDADE_DISPONIVEL = ?, ");
                    stringBuilder.append("\t\tACRESCIMO_MAXIMO      = ?, ");
                    stringBuilder.append("\t\tDESCONTO_MAXIMO       = ?, ");
                    stringBuilder.append("\t\tPRECO_ANTERIOR        = ?,  ");
                    stringBuilder.append("\t\tVALOR_PAUTA           = ?,  ");
                    stringBuilder.append("\t\tPERC_CREDITO_ESPECIAL = ?,  ");
                    stringBuilder.append("\t\tCODTABELAPRECO = ?     ");
                    stringBuilder.append("     WHERE NUMERO_PEDIDO         = ?  ");
                    stringBuilder.append(" AND CODPRODUTO              = ?  ");
                    stringBuilder.append(" AND SEQUENCIAL              = ?  ");
                    stringBuilder.append(" AND POLITICA_COMERCIAL      = 0  ");
                    // The values follow the 18 placeholders of the statement above in order, so
                    // the two must be changed together.
                    Object[] objArr = new Object[18];
                    objArr[0] = Double.valueOf(precoTabela);
                    objArr[1] = Double.valueOf(dbl);
                    objArr[2] = Double.valueOf(precoVendaPedido);
                    objArr[3] = Double.valueOf(precoTabela);
                    objArr[4] = calculaSt2.getValorBase();
                    objArr[5] = calculaSt2.getValorCredito();
                    objArr[6] = calculaSt2.getValorICMS();
                    objArr[7] = itemDivergente.getNumero();
                    objArr[8] = Double.valueOf(quantidadeDisponivelPedido);
                    objArr[9] = tabelaPrecoPedido.getAcrescimo();
                    objArr[10] = tabelaPrecoPedido.getDesconto(true);
                    objArr[11] = Double.valueOf(precoVendaPedidoAtual);
                    objArr[12] = Double.valueOf(valorPauta);
                    objArr[13] = Double.valueOf(percentualCreditoEspecial);
                    objArr[14] = codTabelaPrecoAux;
                    objArr[15] = numeroPedido;
                    objArr[16] = codigoProduto;
                    objArr[17] = Integer.valueOf(sequencialPedidoItem);
                    sqLiteDatabase.execSQL(stringBuilder.toString(), objArr);
                    break;
                // Policy 1 checks the client's period promotion instead of the price table, and
                // stores the level price with charges (getPrecoPcom0) as PRECO_PCOM0.
                case 1:
                    precoVendaPedido = Calculos.round(precoTabela * fatorPercentualAreajuste2, CasasDecimaisPrecoProdutos);
                    double precoVendaPedidoAtual2 = Calculos.round(getPedidoItemByPedidoProduto(numeroPedido, codigoProduto, sequencialPedidoItem).getPrecoVenda(), CasasDecimaisPrecoProdutos);
                    precoPcom0 = Calculos.round(getPrecoPcom0(fatorEncargos, codTabelaPreco, indicePrecoOriginal,
                                    fatorReajustePreco, CasasDecimaisPrecoProdutos, codigoProduto, aplicarEncargosPedido, aplicarReajustePreco),
                            CasasDecimaisPrecoProdutos);
                    PComPromoPeriodoBase pComPromoPeriodoFixaBase = new PComPromoPeriodo(banco).getByTabelaPrecoProduto(codigoCliente, codigoProduto, isAlteraTabelaPreco);
                    calculaSt2 = new CalculaSt(tipoTributo, pmc, percentualReducao,
                            percentualReducaoDebito, percentualIcmsInterno,
                            percentualIcmsExterno, percentualIpi,
                            percentualIva, valorFrete, precoCusto, precoVendaPedido, tipoRepasse,
                            percentualRepasse, percentualMvaAjustado, valorST, valorPauta).invoke();

                    // Order of checks: table being altered, product missing from the promotion,
                    // payment term not allowed when that option is on, percentage beyond the
                    // promotion limits, then availability, promoter and price change.
                    if (isAlteraTabelaPreco) {
                        itemDivergente = Divergencia.CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM;
                    } else if (pComPromoPeriodoFixaBase.getCodTabelaPreco() == null) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_TABELA_PRECO;
                    } else if (Utilitarios.getParametros().isUsaPcomPromoPeriodoPrazoPag() &&
                            !PComPromoPeriodo.haPrazoPagProduto(banco, codPrazoPag, codigoCliente, codigoProduto)) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_POR_PRAZOPAG_NA_POLITICA_COMERCIAL;
                    } else if (percentualAreajuste2 > 0) {
                        if (percentualAreajuste3 > pComPromoPeriodoFixaBase.getAcrescimo() +
                                percentualToleranciaArrendodamento) {
                            itemDivergente = Divergencia.PERCENTUAL_ACRESCIMO_INDISPONIVEL_TABELA_PRECO;
                        } else {
                            itemDivergente = Divergencia.NENHUMA;
                        }
                    } else if (percentualAreajuste2 < 0) {
                        if (percentualAreajuste3 > pComPromoPeriodoFixaBase.getDesconto(true) +
                                percentualToleranciaArrendodamento) {
                            itemDivergente = Divergencia.PERCENTUAL_DESCONTO_INDISPONIVEL_TABELA_PRECO;
                        } else {
                            itemDivergente = Divergencia.NENHUMA;
                        }
                    } else if (!produtoDisponivel) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL;
                    } else if (produtoIndisponivelPromotor) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_PARA_PROMOTOR;
                    } else if (precoVendaPedido > 0 && precoVendaPedidoAtual2 > 0 && precoVendaPedido != precoVendaPedidoAtual2) {
                        itemDivergente = Divergencia.PRECO_REAJUSTADO;
                    } else {
                        itemDivergente = Divergencia.NENHUMA;
                    }


                    sqLiteDatabase = banco.db;
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("UPDATE  ").append(nomeTabelaItens).append(" SET  PRECO_TABELA   ")
                            .append("\t\t  = ?, \t    PRECO_VENDA    \t \t  = ?, ")
                            .append("\t    PRECO_PCOM0    \t \t  = ?, \t\tPRECO_VENDA_ORIGINAL  = ?,  ")
                            .append("\t    BCR      \t \t\t  = ?,       CREDITO  \t \t\t  = ?,       ICMS_ST  ")
                            .append("\t  \t\t  = ?, \t    ITEM_DIVERGENTE \t  = ?, \t    QUANTIDADE_DISPONIVEL = ?, ").
                            append("\t\tACRESCIMO_MAXIMO      = ?, \t\tDESCONTO_MAXIMO       = ?, \t\tPRECO_ANTERIOR        = ?,  ").
                            append("\t\tVALOR_PAUTA           = ?,  ")
                            .append("\t\tPERC_CREDITO_ESPECIAL = ?,  ")
                            .append("\t\tCODTABELAPRECO = ?     ")
                            .append("          WHERE NUMERO_PEDIDO        = ?   AND POLITICA_COMERCIAL     = 1   ")
                            .append("AND CODPRODUTO             = ?   AND SEQUENCIAL             = ?  ");
                    sqLiteDatabase.execSQL(stringBuilder2.toString(), new Object[]{Double.valueOf(precoTabela),
                            Double.valueOf(precoVendaPedido),
                            Double.valueOf(precoPcom0),
                            Double.valueOf(precoVendaPedido),
                            calculaSt2.getValorBase(),
                            calculaSt2.getValorCredito(),
                            calculaSt2.getValorICMS(),
                            itemDivergente.getNumero(),
                            Double.valueOf(quantidadeDisponivelPedido),
                            pComPromoPeriodoFixaBase.getAcrescimo(),
                            pComPromoPeriodoFixaBase.getDesconto(true),
                            Double.valueOf(precoVendaPedidoAtual2),
                            Double.valueOf(valorPauta),
                            Double.valueOf(percentualCreditoEspecial),
                            codTabelaPrecoAux,
                            numeroPedido,
                            codigoProduto,
                            Integer.valueOf(sequencialPedidoItem)
                    });
                    break;

                // Policy 2: sale price = table price less the stored policy discount, so 50.00 at
                // 10 percent gives 45.00.
                case 2:
                    precoVendaPedido = Calculos.round(getPrecoPcom2(CasasDecimaisPrecoProdutos, precoTabela, percentualDescontoPoliticaComercial), CasasDecimaisPrecoProdutos);
                    double precoVendaPedidoAtual3 = Calculos.round(getPedidoItemByPedidoProduto(numeroPedido, codigoProduto, sequencialPedidoItem).getPrecoVenda(), CasasDecimaisPrecoProdutos);
                    tabelaPrecoPedido = new TabelasPrecos(banco).getByTabelaProduto(codTabelaPreco, codigoProduto, false);
                    if (isAlteraTabelaPreco) {
                        itemDivergente = Divergencia.CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM;
                    } else if (tabelaPrecoPedido.getCodTabelaPreco() == null ||
                            (Utilitarios.getParametros().isConsiderarTabelaPrecoDescProMix()
                                    && new PComDescProMixTab(banco)
                                    .getByTabelaMix(codigoCliente, codPcom)
                                    .getCodTabelaPreco() == null)) {
                        // With no table entry, or no mix table when that option is on, the stored
                        // sale price becomes 0.
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_TABELA_PRECO;
                        precoVendaPedido = 0;
                    } else if (produtoDisponivel) {
                        if (produtoIndisponivelPromotor) {
                            itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_PARA_PROMOTOR;
                        } else {
                            if (precoVendaPedido > 0 && precoVendaPedidoAtual3 > 0 &&
                                    precoVendaPedido != precoVendaPedidoAtual3) {
                                itemDivergente = Divergencia.PRECO_REAJUSTADO;
                            } else {
                                itemDivergente = Divergencia.NENHUMA;
                            }
                        }
                    } else {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL;
                    }

                    calculaSt2 = new CalculaSt(tipoTributo, pmc, percentualReducao,
                            percentualReducaoDebito, percentualIcmsInterno,
                            percentualIcmsExterno, percentualIpi,
                            percentualIva, valorFrete, precoCusto, precoVendaPedido, tipoRepasse,
                            percentualRepasse, percentualMvaAjustado, valorST, valorPauta).invoke();
                    sqLiteDatabase = banco.db;
                    StringBuilder stringBuilder3 = new StringBuilder();
                    stringBuilder3.append("UPDATE  ").append(nomeTabelaItens).append(" SET  PRECO_TABELA ").
                            append("\t\t  = ?, \t    PRECO_VENDA \t\t  = ?, ").
                            append("\t    PRECO_PCOM0 \t\t  = ?, \t\tPRECO_VENDA_ORIGINAL  = ?,  ")
                            .append("       BCR \t\t\t\t  = ?, \t    CREDITO \t\t\t  = ?,       ")
                            .append("ICMS_ST  \t  \t \t  = ?, \t    ITEM_DIVERGENTE \t  = ?, \t    ")
                            .append("QUANTIDADE_DISPONIVEL = ?, ").append("\t\tACRESCIMO_MAXIMO      = ?, ")
                            .append("\t\tDESCONTO_MAXIMO       = ?, \t\tPRECO_ANTERIOR        = ?,  ").
                            append("\t\tVALOR_PAUTA           = ?,  \t\tPERC_CREDITO_ESPECIAL = ?,  ")
                            .append("\t\tCODTABELAPRECO = ?     ").append("          WHERE NUMERO_PEDIDO        = ?  ")
                            .append("   AND CODPRODUTO           = ?     AND SEQUENCIAL           = ?  ")
                            .append("   AND POLITICA_COMERCIAL   = 2  ");
                    sqLiteDatabase.execSQL(stringBuilder3.toString(), new Object[]{Double.valueOf(precoTabela),
                            Double.valueOf(precoVendaPedido),
                            Double.valueOf(precoTabela),
                            Double.valueOf(precoVendaPedido),
                            calculaSt2.getValorBase(),
                            calculaSt2.getValorCredito(),
                            calculaSt2.getValorICMS(),
                            itemDivergente.getNumero(),
                            Double.valueOf(quantidadeDisponivelPedido),
                            tabelaPrecoPedido.getAcrescimo(),
                            tabelaPrecoPedido.getDesconto(true),
                            Double.valueOf(precoVendaPedidoAtual3),
                            Double.valueOf(valorPauta),
                            Double.valueOf(percentualCreditoEspecial),
                            codTabelaPrecoAux,
                            numeroPedido,
                            codigoProduto,
                            Integer.valueOf(sequencialPedidoItem)
                    });
                    break;
                // Policy 3: with automatic discount, the percentage is recalculated from the
                // ordered quantity by PComDescProPerc; otherwise the stored percentage factor is
                // applied.
                case 3:
                    if (new PComDescProProd(banco).getPComDescProProdBase(codigoProduto).isDescontoAutomatico()) {
                        percentualDescontoPoliticaComercialAuto = PComDescProPerc.calcularPercentualDesconto(banco, quantidadePedido, codigoProduto, codigoCliente);
                        dbl = Calculos.round(PComDescProPerc.calcularPrecoVenda(precoTabela, percentualDescontoPoliticaComercialAuto), CasasDecimaisPrecoProdutos);
                    } else {
                        dbl = Calculos.round(precoTabela * fatorPercentualAreajuste2, CasasDecimaisPrecoProdutos);
                    }
                    double precoVendaPedidoAtual4 = Calculos.round(getPedidoItemByPedidoProduto(numeroPedido, codigoProduto, sequencialPedidoItem).getPrecoVenda(), CasasDecimaisPrecoProdutos);
                    calculaSt2 = new CalculaSt(tipoTributo, pmc, percentualReducao,
                            percentualReducaoDebito, percentualIcmsInterno,
                            percentualIcmsExterno, percentualIpi,
                            percentualIva, valorFrete, precoCusto, dbl, tipoRepasse,
                            percentualRepasse, percentualMvaAjustado, valorST, valorPauta).invoke();

                    tabelaPrecoPedido = new TabelasPrecos(banco).getByTabelaProduto(codTabelaPreco, codigoProduto, false);
                    // Two further policy 3 checks: the product must be valid for the table in the
                    // policy, and the percentage used must be valid for the ordered quantity.
                    boolean produtoTabPreValida = tabelaPrecoPedido.getCodTabelaPreco() != null &&
                            PComDescProPerc.validarPedidoItemComTabelaPreco(banco, tabelaPrecoPedido.getCodProduto(), tabelaPrecoPedido.getCodTabelaPreco());

                    boolean percentualValido = tabelaPrecoPedido.getCodTabelaPreco() != null
                            && PComDescProPerc.validarPedidoItemTemPercentualValido(banco,
                            tabelaPrecoPedido.getCodProduto(), tabelaPrecoPedido.getCodTabelaPreco(),
                            quantidadePedido, percentualDescontoPoliticaComercialAuto);

                    // The sale price is set per branch: 0 when the table checks fail, dbl in every
                    // other case.
                    if (isAlteraTabelaPreco) {
                        itemDivergente = Divergencia.CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM;
                        precoVendaPedido = dbl;
                    } else if (!produtoTabPreValida || tabelaPrecoPedido.getCodTabelaPreco() == null ||
                            (Utilitarios.getParametros().isConsiderarTabelaPrecoDescPro()
                                    && new PComDescProTab(banco).getByTabela(codigoCliente, codigoProduto).getCodTabelaPreco() == null)) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_TABELA_PRECO;
                        precoVendaPedido = 0.0;
                    } else if (produtoDisponivel) {
                        if (produtoIndisponivelPromotor) {
                            itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_PARA_PROMOTOR;
                            precoVendaPedido = dbl;
                        } else {
                            if (dbl > 0 && precoVendaPedidoAtual4 > 0 && dbl != precoVendaPedidoAtual4) {
                                itemDivergente = Divergencia.PRECO_REAJUSTADO;
                            } else {
                                // An invalid percentage is reported only when the price itself did
                                // not change.
                                if (!percentualValido) {
                                    itemDivergente = Divergencia.PERCENTUAL_DESCONTO_INDISPONIVEL_PCOM3;
                                } else {
                                    itemDivergente = Divergencia.NENHUMA;
                                }
                            }
                            precoVendaPedido = dbl;
                        }
                    } else {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL;
                        precoVendaPedido = dbl;
                    }
                    sqLiteDatabase = banco.db;
                    StringBuilder stringBuilder4 = new StringBuilder();
                    stringBuilder4.append("UPDATE ").append(nomeTabelaItens).append(" SET  PRECO_TABELA \t         = ?, ").append("\t    PRECO_VENDA").append("\t\t    \t = ?, \t    PRECO_PCOM0 ")
                            .append("\t\t\t = ?, \t\tPRECO_VENDA_ORIGINAL  = ?,  ")
                            .append("       BCR \t\t\t\t\t = ?, \t    CREDITO \t\t\t\t = ?,  ")
                            .append("     ICMS_ST \t\t\t\t = ?, \t    ITEM_DIVERGENTE \t  \t = ?,")
                            .append(" \t    QUANTIDADE_DISPONIVEL    = ?, \t\tACRESCIMO_MAXIMO         = ?, \t\tDESCONTO_MAXIMO          = ?, \t\tPRECO_ANTERIOR           = ?,  ").
                            append("\t\tVALOR_PAUTA           = ?,  ").append("\t\tPERC_CREDITO_ESPECIAL = ?,  ").
                            append("\t\tCODTABELAPRECO = ?     ").
                            append("          WHERE NUMERO_PEDIDO           = ?  ")
                            .append("\t AND CODPRODUTO              = ?     AND SEQUENCIAL              = ?     AND POLITICA_COMERCIAL      = 3  ");
                    sqLiteDatabase.execSQL(stringBuilder4.toString(), new Object[]{Double.valueOf(precoTabela),
                            Double.valueOf(precoVendaPedido),
                            Double.valueOf(precoTabela),
                            Double.valueOf(precoVendaPedido),
                            calculaSt2.getValorBase(),
                            calculaSt2.getValorCredito(),
                            calculaSt2.getValorICMS(),
                            itemDivergente.getNumero(),
                            Double.valueOf(quantidadeDisponivelPedido),
                            tabelaPrecoPedido.getAcrescimo(),
                            tabelaPrecoPedido.getDesconto(true),
                            Double.valueOf(precoVendaPedidoAtual4),
                            Double.valueOf(valorPauta),
                            Double.valueOf(percentualCreditoEspecial),
                            codTabelaPrecoAux,
                            numeroPedido,
                            codigoProduto,
                            Integer.valueOf(sequencialPedidoItem)
                    });
                    break;
                // Policy 4, client-product promotion. The UPDATE also requires CODPCOM among the
                // promotion headers, so a row whose header is absent keeps its old values.
                case 4:
                    precoVendaPedido = Calculos.round(precoTabela * fatorPercentualAreajuste2, CasasDecimaisPrecoProdutos);
                    precoPcom0 = Calculos.round(getPrecoPcom0(fatorEncargos, codTabelaPreco, indicePrecoOriginal, fatorReajustePreco, CasasDecimaisPrecoProdutos,
                            codigoProduto, aplicarEncargosPedido, aplicarReajustePreco), CasasDecimaisPrecoProdutos);
                    double precoVendaPedidoAtual5 = Calculos.round(getPedidoItemByPedidoProduto(numeroPedido, codigoProduto, sequencialPedidoItem).getPrecoVenda(), CasasDecimaisPrecoProdutos);
                    PComPromoClienteProdBase pComPromoClienteProdBase = PComPromoCliProd.getByClienteCab(this.banco, codPcom, codigoProduto, isAlteraTabelaPreco);
                    calculaSt2 = new CalculaSt(tipoTributo, pmc, percentualReducao,
                            percentualReducaoDebito, percentualIcmsInterno,
                            percentualIcmsExterno, percentualIpi,
                            percentualIva, valorFrete, precoCusto, precoVendaPedido, tipoRepasse,
                            percentualRepasse, percentualMvaAjustado, valorST, valorPauta).invoke();

                    if (isAlteraTabelaPreco) {
                        itemDivergente = Divergencia.CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM;
                    } else if (pComPromoClienteProdBase.getCodProduto() == null) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL;
                        precoVendaPedido = 0.0;
                    } else if (produtoDisponivel) {
                        if (precoVendaPedido > 0 && precoVendaPedidoAtual5 > 0 && precoVendaPedido != precoVendaPedidoAtual5) {
                            itemDivergente = Divergencia.PRECO_REAJUSTADO;
                        } else {
                            if (produtoIndisponivelPromotor) {
                                itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_PARA_PROMOTOR;
                            } else {
                                itemDivergente = Divergencia.NENHUMA;
                            }
                        }
                    } else {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL;
                    }

                    sqLiteDatabase = banco.db;
                    StringBuilder stringBuilder5 = new StringBuilder();
                    stringBuilder5.append("UPDATE ").append(nomeTabelaItens).append(" SET  PRECO_TABELA     \t\t = ?, ")
                            .append("\t\tPRECO_VENDA    \t\t\t = ?, ")
                            .append("\t\tPRECO_PCOM0    \t\t\t = ?, ").
                            append("\t\tPRECO_VENDA_ORIGINAL  = ?,  \t\tBCR            \t\t\t = ?, ")
                            .append("\t\tCREDITO         \t\t = ?, \t\tICMS_ST       \t\t\t = ?, \t    ITEM_DIVERGENTE \t\t = ?, ")
                            .append("\t\tQUANTIDADE_DISPONIVEL    = ?, ").append("\t\tACRESCIMO_MAXIMO         = ?, ")
                            .append("\t\tDESCONTO_MAXIMO          = ?, ").
                            append("\t\tPRECO_ANTERIOR           = ?,  ")
                            .append("\t\tVALOR_PAUTA              = ?,  \t\tPERC_CREDITO_ESPECIAL    = ?,  ")
                            .append("\t\tCODTABELAPRECO = ?     ")
                            .append("          WHERE NUMERO_PEDIDO           = ?  AND CODPRODUTO                = ?  ")
                            .append("AND SEQUENCIAL                = ?  AND POLITICA_COMERCIAL        = 4  ")
                            .append("AND CODPCOM IN (SELECT DISTINCT B.CODPROMO FROM TB_PCOM_PROMO_CLIENTE_CAB B) ");
                    sqLiteDatabase.execSQL(stringBuilder5.toString(), new Object[]{Double.valueOf(precoTabela),
                            Double.valueOf(precoVendaPedido),
                            Double.valueOf(precoPcom0),
                            Double.valueOf(precoVendaPedido),
                            calculaSt2.getValorBase(),
                            calculaSt2.getValorCredito(),
                            calculaSt2.getValorICMS(),
                            itemDivergente.getNumero(),
                            Double.valueOf(quantidadeDisponivelPedido),
                            pComPromoClienteProdBase.getAcrescimo(),
                            pComPromoClienteProdBase.getDesconto(true),
                            Double.valueOf(precoVendaPedidoAtual5),
                            Double.valueOf(valorPauta),
                            Double.valueOf(percentualCreditoEspecial),
                            codTabelaPrecoAux,
                            numeroPedido,
                            codigoProduto,
                            Integer.valueOf(sequencialPedidoItem)
                    });
                    break;
                // Policy 5, tie-in mix: the discounts depend on the totals of the principal ('0')
                // and secondary ('1') sides of the same CODPCOM.
                case 5:
                    PComDescProMixCasadaCabBase pComDescProMixCasadaCabByCodPcomBase = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(codPcom);
                    pComDescProMixCasadaCabByCodPcomBase.isDescontoAutomatico();
                    String priSec = cursorItens.getString(cursorItens.getColumnIndexOrThrow("PRI_SEC"));
                    String tipoDescProMix = cursorItens.getString(cursorItens.getColumnIndexOrThrow("TIPO_DESCPROMIX"));

                    // Side totals are by original price when tipoDescProMix is "0" and by quantity
                    // otherwise. The secondary quantity counts rows when the type is "0".
                    double valorSaldoPedidoComercialPrimario = new PedidosItens(banco, nomeTabelaItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido, "0", codPcom, null, tipoDescProMix);
                    double valorSaldoPedidoComercialSecundario = new PedidosItens(banco, nomeTabelaItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1", codPcom, null, tipoDescProMix);
                    double quantidadePedidoComercialSecundario = new PedidosItens(banco, nomeTabelaItens).getQtdByPedidoByPCom5ByPriSec(numeroPedido, "1", codPcom, null, tipoDescProMix);
                    // The tier is picked from the principal total.
                    PcomDescProMixCasadaPercBase pcomDescProMixCasadaPercBase = new PComDescProMixCasadaPerc(this.banco).getByProdutoPercentualDesconto(codPcom, valorSaldoPedidoComercialPrimario);
                    TabelaPrecoBase tabelaPrecoBase = new TabelasPrecos(this.banco).getByTabelaProduto(codTabelaPreco, codigoProduto, false);
                    double percentualVendaSecundario = pcomDescProMixCasadaPercBase.getPercentualVendaSecundario();
                    // Secondary surplus over the required share: principal 1000, required 20
                    // percent and secondary 250 give 250 - 200 = 50, which qualifies.
                    double valorSaldoPedidoComercial = valorSaldoPedidoComercialSecundario - valorSaldoPedidoComercialPrimario * percentualVendaSecundario / 100.0;

                    // Header type "0" needs at least the tier's secondary quantity and type "1" at
                    // most that quantity; any other type never qualifies.
                    boolean quantidadeSecundarioValida = pComDescProMixCasadaCabByCodPcomBase.getTipo().equals("0") ?
                            quantidadePedidoComercialSecundario >= pcomDescProMixCasadaPercBase.getQtdVendaSecundario() :
                            pComDescProMixCasadaCabByCodPcomBase.getTipo().equals("1") &&
                                    quantidadePedidoComercialSecundario <= pcomDescProMixCasadaPercBase.getQtdVendaSecundario();
                    // Chosen from this object's priSec field, not the row's PRI_SEC. A null field
                    // or any value other than "0" picks the secondary percentage.
                    double descontoMaximo = this.priSec != null && this.priSec.equals("0") ?
                            pcomDescProMixCasadaPercBase.getPercentualDescontoPrincipal() : pcomDescProMixCasadaPercBase.getPercentualDescontoSecundario();

                    // percentualDescontoGravado is stored on the item; percentualDescontoPoliticaComercial is applied to the price
                    double percentualDescontoGravado;
                    // When the mix qualifies, a row with a side gets that side's tier percentage,
                    // both stored and applied. Otherwise the stored percentage is kept on the row
                    // and the price gets no policy discount.
                    if (valorSaldoPedidoComercial >= 0.0 && (percentualVendaSecundario != 0.0 || tipoDescProMix.equals("1"))
                            && quantidadeSecundarioValida) {
                        if (priSec == null) {
                            percentualDescontoGravado = percentualDescontoPoliticaComercial;
                        } else {
                            if (priSec.equals("0")) {
                                percentualDescontoGravado = pcomDescProMixCasadaPercBase.getPercentualDescontoPrincipal();
                            } else {
                                percentualDescontoGravado = pcomDescProMixCasadaPercBase.getPercentualDescontoSecundario();
                            }
                            percentualDescontoPoliticaComercial = percentualDescontoGravado;
                        }
                    } else {
                        percentualDescontoGravado = percentualDescontoPoliticaComercial;
                        percentualDescontoPoliticaComercial = 0.0;
                    }

                    // Example: 8 percent gives factor 0.92, so with automatic discount a table
                    // price of 25.00 becomes 23.00.
                    double fatorDescontoPoliticaComercial = 1.0 - (percentualDescontoPoliticaComercial / 100);

                    if (pComDescProMixCasadaCabByCodPcomBase.isDescontoAutomatico()) {
                        precoVendaPedido = Calculos.round(fatorDescontoPoliticaComercial * precoTabela, CasasDecimaisPrecoProdutos);
                    } else {
                        precoVendaPedido = Calculos.round(precoTabela * fatorPercentualAreajuste2, CasasDecimaisPrecoProdutos);
                    }
                    double precoVendaPedidoAtual6 = Calculos.round(getPedidoItemByPedidoProduto(numeroPedido, codigoProduto, sequencialPedidoItem).getPrecoVenda(), CasasDecimaisPrecoProdutos);

                    if (isAlteraTabelaPreco) {
                        itemDivergente = Divergencia.CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM;
                    } else if (tabelaPrecoBase.getCodTabelaPreco() == null) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_TABELA_PRECO;
                    } else if (produtoDisponivel) {
                        if (produtoIndisponivelPromotor) {
                            itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_PARA_PROMOTOR;
                        } else {
                            if (precoVendaPedido > 0 && precoVendaPedidoAtual6 > 0 && precoVendaPedido != precoVendaPedidoAtual6) {
                                itemDivergente = Divergencia.PRECO_REAJUSTADO;
                            } else {
                                itemDivergente = Divergencia.NENHUMA;
                            }
                        }
                    } else {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL;
                    }

                    calculaSt2 = new CalculaSt(tipoTributo, pmc, percentualReducao,
                            percentualReducaoDebito, percentualIcmsInterno,
                            percentualIcmsExterno, percentualIpi,
                            percentualIva, valorFrete, precoCusto, precoVendaPedido, tipoRepasse,
                            percentualRepasse, percentualMvaAjustado, valorST, valorPauta).invoke();
                    sqLiteDatabase = banco.db;
                    StringBuilder stringBuilder6 = new StringBuilder();
                    stringBuilder6.append("UPDATE ").append(nomeTabelaItens)
                            .append(" SET  PRECO_TABELA \t                       = ?, ")
                            .append("       PRECO_VENDA \t\t\t\t\t       = ?, \t        PRECO_PCOM0 \t\t\t\t\t       = ?,  ")
                            .append("\t\tPRECO_VENDA_ORIGINAL  = ?,       ")
                            .append(" BCR \t\t\t\t\t\t\t       = ?, \t       CREDITO \t\t\t\t\t\t       = ?, \t       ICMS_ST \t\t\t\t\t\t       = ?,  \t    ")
                            .append("ITEM_DIVERGENTE \t\t               = ?,     \t   QUANTIDADE_DISPONIVEL                  = ?, \t       PERCENTUAL_DESCONTO_POLITICA_COMERCIAL = ?,  ")
                            .append("\t\tACRESCIMO_MAXIMO                       = ?,  ").append("\t\tDESCONTO_MAXIMO              ")
                            .append("          = ?,  ")
                            .append("\t\tPRECO_ANTERIOR                         = ?,   \t\tVALOR_PAUTA    ")
                            .append("                        = ?,  \t\tPERC_CREDITO_ESPECIAL                  = ? , ")
                            .append("\t\tCODTABELAPRECO  = ?  ")
                            .append("                        WHERE NUMERO_PEDIDO\t\t\t         \t   = ?      ")
                            .append("AND CODPRODUTO \t\t\t          \t   = ?      AND SEQUENCIAL \t\t\t          \t   = ?     ")
                            .append(" AND POLITICA_COMERCIAL \t         \t   = '5' ");
                    // For policy 5, ACRESCIMO_MAXIMO is stored as 0 and DESCONTO_MAXIMO as the
                    // tier percentage chosen above.
                    sqLiteDatabase.execSQL(stringBuilder6.toString(), new Object[]{Double.valueOf(precoTabela),
                            Double.valueOf(precoVendaPedido),
                            Double.valueOf(precoTabela),
                            Double.valueOf(precoVendaPedido),
                            calculaSt2.getValorBase(),
                            calculaSt2.getValorCredito(),
                            calculaSt2.getValorICMS(),
                            itemDivergente.getNumero(),
                            Double.valueOf(quantidadeDisponivelPedido),
                            Double.valueOf(percentualDescontoGravado),
                            Integer.valueOf(0),
                            Double.valueOf(descontoMaximo),
                            Double.valueOf(precoVendaPedidoAtual6),
                            Double.valueOf(valorPauta),
                            Double.valueOf(percentualCreditoEspecial),
                            codTabelaPrecoAux,
                            numeroPedido,
                            codigoProduto,
                            Integer.valueOf(sequencialPedidoItem)
                    });
                    break;

                // Policy 6, bonus: dbl is the recomputed sale price stored in PRECO_VENDA, and
                // precoVendaPedido holds the price before this update, stored as PRECO_ANTERIOR.
                // The bonus product gets its own charged level price and original level price.
                case 6:
                    String codProdutoBonificacao = cursorItens.getString(cursorItens.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO"));
                    PComBonificacaoBase pComBonificacaoBase;

                    dbl = Calculos.round(precoTabela * fatorPercentualAreajuste2, CasasDecimaisPrecoProdutos);
                    precoVendaPedido = Calculos.round(getPedidoItemByPedidoProduto(numeroPedido, codigoProduto, sequencialPedidoItem).getPrecoVenda(), CasasDecimaisPrecoProdutos);
                    precoPcom0 = Calculos.round(getPrecoPcom0(fatorEncargos, codTabelaPreco, indicePrecoOriginal, fatorReajustePreco,
                            CasasDecimaisPrecoProdutos, codigoProduto, aplicarEncargosPedido, aplicarReajustePreco), CasasDecimaisPrecoProdutos);
                    double precoVendaProdutoBonificacao = Calculos.round(getPrecoPcom0(fatorEncargos, codTabelaPreco, indicePrecoOriginal,
                            fatorReajustePreco, CasasDecimaisPrecoProdutos, codProdutoBonificacao,
                            aplicarEncargosPedido, aplicarReajustePreco), CasasDecimaisPrecoProdutos);
                    // getPrecoOriginalBanco returns 0 when the bonus product has no entry in the
                    // table.
                    double precoOriginalProdutoBonificacao = Calculos.round(getPrecoOriginalBanco(codTabelaPreco, indicePrecoOriginal, CasasDecimaisPrecoProdutos, codProdutoBonificacao), CasasDecimaisPrecoProdutos);
                    calculaSt2 = new CalculaSt(tipoTributo, pmc, percentualReducao,
                            percentualReducaoDebito, percentualIcmsInterno,
                            percentualIcmsExterno, percentualIpi,
                            percentualIva, valorFrete, precoCusto, dbl, tipoRepasse,
                            percentualRepasse, percentualMvaAjustado, valorST, valorPauta).invoke();

                    pComBonificacaoBase = PComBonificacao.getPComBonificacao(banco, codigoProduto, codTabelaPreco, codPcom);
                    if (isAlteraTabelaPreco) {
                        itemDivergente = Divergencia.CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM;
                    } else if (pComBonificacaoBase.getCodTabelaPreco() == null) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_TABELA_PRECO;
                    } else if (percentualAreajuste2 > 0) {
                        if (percentualAreajuste3 > pComBonificacaoBase.getAcrescimo() + percentualToleranciaArrendodamento) {
                            itemDivergente = Divergencia.PERCENTUAL_ACRESCIMO_INDISPONIVEL_TABELA_PRECO;
                        } else {
                            itemDivergente = Divergencia.NENHUMA;
                        }
                    } else if (percentualAreajuste2 < 0) {
                        if (percentualAreajuste3 > pComBonificacaoBase.getDesconto(true) + percentualToleranciaArrendodamento) {
                            itemDivergente = Divergencia.PERCENTUAL_DESCONTO_INDISPONIVEL_TABELA_PRECO;
                        } else {
                            itemDivergente = Divergencia.NENHUMA;
                        }
                    } else if (!produtoDisponivel) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL;
                    } else if (produtoIndisponivelPromotor) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_PARA_PROMOTOR;
                    } else if (dbl > 0 && precoVendaPedido > 0 && dbl != precoVendaPedido) {
                        itemDivergente = Divergencia.PRECO_REAJUSTADO;
                    } else {
                        // The payment-term restriction is checked only when no other divergence
                        // applies.
                        if (Utilitarios.getParametros().isUsaPcomPromoPeriodoPrazoPag() &&
                                !PComPromoPeriodo.haPrazoPagProduto(banco, codPrazoPag, codigoCliente, codigoProduto)) {
                            itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_POR_PRAZOPAG_NA_POLITICA_COMERCIAL;
                        } else {
                            itemDivergente = Divergencia.NENHUMA;
                        }
                    }

                    sqLiteDatabase = banco.db;
                    StringBuilder stringBuilder7 = new StringBuilder();
                    stringBuilder7.append("UPDATE  ").append(nomeTabelaItens)
                            .append(" SET  PRECO_TABELA   \t\t                        = ?, ")
                            .append("\t    PRECO_VENDA    \t \t                        = ?, ")
                            .append("\t    PRECO_PCOM0    \t \t                        = ?, ")
                            .append("\t\tPRECO_VENDA_ORIGINAL                        = ?,  \t    BCR      ")
                            .append("\t \t\t                        = ?,       CREDITO  \t \t\t                    ")
                            .append("    = ?,       ICMS_ST  \t  \t\t                        = ?, \t    ITEM_DIVERGENTE ")
                            .append("\t                        = ?, \t    QUANTIDADE_DISPONIVEL                       = ?, ")
                            .append("\t\tACRESCIMO_MAXIMO                            = ?, \t\tDESCONTO_MAXIMO  ")
                            .append("                           = ?, \t\tPRECO_ANTERIOR                              = ?, ")
                            .append("\t\tPRECO_VENDA_PRODUTO_BONIFICACAO             = ?, \t\tPRECO_ORIGINAL_PRODUTO_BONIFICACAO          = ?,  ")
                            .append("\t\tVALOR_PAUTA                                 = ?,  \t\tPERC_CREDITO_ESPECIAL                       = ?,  ")
                            .append("\t\tCODTABELAPRECO = ? ")
                            .append("          WHERE NUMERO_PEDIDO                              = ?   AND POLITICA_COMERCIAL")
                            .append("                           = 6   AND CODPRODUTO                                   = ?  ")
                            .append(" AND SEQUENCIAL                                   = ?  ");
                    sqLiteDatabase.execSQL(stringBuilder7.toString(), new Object[]{Double.valueOf(precoTabela),
                            Double.valueOf(dbl),
                            Double.valueOf(precoPcom0),
                            Double.valueOf(dbl),
                            calculaSt2.getValorBase(),
                            calculaSt2.getValorCredito(),
                            calculaSt2.getValorICMS(),
                            itemDivergente.getNumero(),
                            Double.valueOf(quantidadeDisponivelPedido),

                            pComBonificacaoBase.getAcrescimo(),
                            pComBonificacaoBase.getDesconto(true),
                            Double.valueOf(precoVendaPedido),
                            Double.valueOf(precoVendaProdutoBonificacao),
                            Double.valueOf(precoOriginalProdutoBonificacao),
                            Double.valueOf(valorPauta),
                            Double.valueOf(percentualCreditoEspecial),
                            codTabelaPrecoAux,
                            numeroPedido,
                            codigoProduto,
                            Integer.valueOf(sequencialPedidoItem)
                    });
                    break;
            }
            // Resets to the order's table, so one row's own table does not carry over to the next
            // row.
            codTabelaPrecoAux = codTabelaPreco;
        }
        cursorItens.close();
    }

    /**
     * Table price less a percentage, rounded: 50.00 at 10 percent gives 45.00.
     */
    private double getPrecoPcom2(int numCasasDecis, double precoTabela, double percentualDescontoAplicado) {
        return (Calculos.round((precoTabela * (1 - (percentualDescontoAplicado / 100.0))), numCasasDecis));
    }

    /**
     * For policy 1 rows, sets PRECO_ORIGINAL to the period-promotion price of the product in
     * codTabelaPreco and PRECO_CUSTO to the table cost, each 0 when absent. The subqueries name
     * the items table to reach the outer row's CODPRODUTO.
     */
    private void atualizarItensPrecoOriginalPCom1(String numeroPedido, String codTabelaPreco) {
        StringBuilder comandoSQL = new StringBuilder();
        ArrayList<String> parametros = new ArrayList<>();

        comandoSQL.append("UPDATE ");
        comandoSQL.append(nomeTabelaItens);
        comandoSQL.append(" SET ");

        //-- (Início) Valor original --//
        comandoSQL.append(" PRECO_ORIGINAL = COALESCE(( SELECT A.PRECO "
                + "\t\t\t\t               FROM TB_PCOM_PROMO_PERIODO A "
                + "\t\t\t\t               WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t           AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0) ");
        parametros.add(codTabelaPreco);
        //-- (Término) Valor original --//

        //-- (Início) Custo --//

        comandoSQL.append("  ,  PRECO_CUSTO   "
                + " =  COALESCE(( SELECT A.PRECO_CUSTO "
                + "\t\t\t\t     \t\t    FROM TB_TABELASPRECOS A "
                + "\t\t\t\t    \t\t    WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t \t\t    AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0) ");
        parametros.add(codTabelaPreco);
        //-- (Término) Custo --//

        comandoSQL.append("WHERE NUMERO_PEDIDO = ? AND POLITICA_COMERCIAL IN ( 1 ) ");
        parametros.add(numeroPedido);

        banco.db.execSQL(comandoSQL.toString(), parametros.toArray(new String[0]));
    }

    /**
     * For policy 0 rows, copies IRRF, CALCULAR_CMV, NAO_CALCULAR_DEBITO_CREDITO and both CMV
     * limits from the product's entry in codTabelaPreco, using 0 when absent. Five placeholders
     * take the table code and the last one the order number.
     */
    private void atualizarItensCmvPcom0(String numeroPedido, String codTabelaPreco) {
        StringBuilder comandoSQL = new StringBuilder();
        ArrayList<String> parametros = new ArrayList<>();

        comandoSQL.append("UPDATE ");
        comandoSQL.append(nomeTabelaItens);
        comandoSQL.append(" SET ");

        //-- (Início) Percentual IRRF --//
        comandoSQL.append(" PERCENTUAL_IRRF                =  COALESCE(( SELECT A.PERCENTUAL_IRRF "
                + "\t\t\t\t     \t\t         FROM TB_TABELASPRECOS A "
                + "\t\t\t\t    \t\t         WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t \t\t         AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0)");
        parametros.add(codTabelaPreco);
        //-- (Término) Percentual IRRF --//

        //-- (Início) Calcular CMV --//
        comandoSQL.append(",  CALCULAR_CMV \t\t\t\t  =  COALESCE(( SELECT A.CALCULAR_CMV "
                + "\t\t\t\t     \t\t         FROM TB_TABELASPRECOS A "
                + "\t\t\t\t    \t\t      \t WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t \t\t \t     AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0)");
        parametros.add(codTabelaPreco);
        //-- (Término) Calcular CMV --//

        //-- (Início) Não calcular débito/crédito --//
        comandoSQL.append(",  NAO_CALCULAR_DEBITO_CREDITO    =  COALESCE(( SELECT A.NAO_CALCULAR_DEBITO_CREDITO      "
                + "\t\t\t\t     \t\t  \t\t FROM TB_TABELASPRECOS A    "
                + "\t\t\t\t    \t\t   \t     WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t \t\t  \t     AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0)");
        parametros.add(codTabelaPreco);
        //-- (Término) Não calcular débito/crédito --//

        //-- (Início) CMV Médio Máximo --//
        comandoSQL.append(",  PERCENTUAL_CMV_MEDIO_MAXIMO    =  COALESCE(( SELECT A.PERCENTUAL_CMV_MEDIO_MAXIMO "
                + "\t\t\t\t     \t\t   \t\t FROM TB_TABELASPRECOS A "
                + "\t\t\t\t    \t\t  \t\t WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t \t\t  \t\t AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0)");
        parametros.add(codTabelaPreco);
        //-- (Término) CMV Médio Máximo --//

        //-- (Início) CMV Médio Mínimo --//
        comandoSQL.append(",  PERCENTUAL_CMV_MEDIO_MINIMO    =  COALESCE(( SELECT A.PERCENTUAL_CMV_MEDIO_MINIMO "
                + "\t\t\t\t     \t\t  \t\t FROM TB_TABELASPRECOS A "
                + "\t\t\t\t    \t\t   \t\t WHERE A.CODTABELAPRECO = ? "
                + "\t\t\t\t\t \t\t  \t\t AND A.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ), 0) ");
        parametros.add(codTabelaPreco);
        //-- (Término) CMV Médio Mínimo --//

        comandoSQL.append("WHERE NUMERO_PEDIDO = ? AND POLITICA_COMERCIAL IN ( 0 ) ");
        parametros.add(numeroPedido);

        banco.db.execSQL(comandoSQL.toString(), parametros.toArray(new String[0]));
    }

    /**
     * Refreshes tax inputs for the order in the numeroPedido field. With ST on, PMC, reductions,
     * ICMS, IPI, IVA and freight come from the price table and become NULL when the product has no
     * entry, while TIPO_TRIBUTACAO falls back to '0'.
     */
    private void atualizarItensCalcularSt(String codTabelaPreco, boolean isCalcularST) {
        StringBuilder comandoSQL = new StringBuilder();
        ArrayList<String> parametros = new ArrayList<>();

        comandoSQL.append("UPDATE ");
        comandoSQL.append(nomeTabelaItens);
        comandoSQL.append(" SET ");

        if (isCalcularST) {
            comandoSQL.append(" PMC = ( SELECT PMC "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", PERCENTUAL_REDUCAO = ( SELECT PERCENTUAL_REDUCAO_CREDITO "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", PERCENTUAL_REDUCAO_DEBITO = ( SELECT PERCENTUAL_REDUCAO_DEBITO "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", PERCENTUAL_ICMS_INTERNO = ( SELECT PERCENTUAL_ICMS_INTERNO "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", PERCENTUAL_ICMS_EXTERNO = ( SELECT PERCENTUAL_ICMS_EXTERNO "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", PERCENTUAL_IPI = ( SELECT PERCENTUAL_IPI "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", PERCENTUAL_IVA = ( SELECT PERCENTUAL_IVA "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", VALOR_FRETE = ( SELECT VALOR_FRETE "
                    + "\t\t\t\t    FROM TB_TABELASPRECOS "
                    + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
            parametros.add(codTabelaPreco);

            comandoSQL.append(", TIPO_TRIBUTACAO    = COALESCE(( SELECT TIPO_TRIBUTACAO "
                    + "\t\t\t\t        FROM TB_TABELASPRECOS "
                    + "\t\t\t\t        WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                    + "\t\t\t\t\t    AND TB_TABELASPRECOS.CODPRODUTO = ");
            comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ),'0') ");
            parametros.add(codTabelaPreco);
        } else {
            // With ST off, every item gets tax type '0', which makes CalculaSt return zero base,
            // credit and ICMS.
            comandoSQL.append(" TIPO_TRIBUTACAO  = '0' ");
        }

        comandoSQL.append("WHERE NUMERO_PEDIDO = ? ");
        parametros.add(numeroPedido);

        banco.db.execSQL(comandoSQL.toString(), parametros.toArray(new String[0]));
    }

    /**
     * Copies the chosen level price into PRECO_ORIGINAL, all eight level prices and the cost, each
     * NULL when the product has no entry. nivelPreco is concatenated into the column name, so 3
     * gives PRECO_3.
     */
    private void atualizarItensPrecoOriginal(String numeroPedido, String codTabelaPreco, int nivelPreco) {
        StringBuilder comandoSQL = new StringBuilder();
        ArrayList<String> parametros = new ArrayList<>();

        comandoSQL.append("UPDATE ");
        comandoSQL.append(nomeTabelaItens);
        comandoSQL.append(" SET ");
        comandoSQL.append(" PRECO_ORIGINAL = ( SELECT PRECO_");
        comandoSQL.append(nivelPreco);
        comandoSQL.append("\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_0 = ( SELECT PRECO_0"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_1 = ( SELECT PRECO_1"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_2 = ( SELECT PRECO_2"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_3 = ( SELECT PRECO_3"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_4 = ( SELECT PRECO_4"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_5 = ( SELECT PRECO_5"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_6 = ( SELECT PRECO_6"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_ORIGINAL_7 = ( SELECT PRECO_7"
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(", PRECO_CUSTO    = ( SELECT PRECO_CUSTO "
                + "\t\t\t\t    FROM TB_TABELASPRECOS "
                + "\t\t\t\t    WHERE TB_TABELASPRECOS.CODTABELAPRECO = ? "
                + "\t\t\t\t\t  AND TB_TABELASPRECOS.CODPRODUTO = ");
        comandoSQL.append(nomeTabelaItens).append(".CODPRODUTO ) ");
        parametros.add(codTabelaPreco);

        comandoSQL.append(" WHERE NUMERO_PEDIDO = ? ");
        parametros.add(numeroPedido);

        // With per-item tables, policy 0 rows are skipped as well, since they may be priced from a
        // table other than codTabelaPreco.
        if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem()) {
            comandoSQL.append("AND POLITICA_COMERCIAL NOT IN (0, 1, 4) ");
        } else {
            comandoSQL.append("AND POLITICA_COMERCIAL NOT IN (1, 4) ");
        }

        banco.db.execSQL(comandoSQL.toString(), parametros.toArray(new String[0]));
    }

    /**
     * Level price of the product times optional factors. Callers pass the charges factor in
     * precoTabelaOriginal, the readjustment factor in percentualDescontoAplicado and the two apply
     * flags as isPrecoValor and isPrecoPercentual. A level price of 10.00 with both factors, 1.05
     * and 1.10, gives 11.55.
     */
    private double getPrecoPcom0(double precoTabelaOriginal, String codTabelaPreco, int nivelPreco, double percentualDescontoAplicado, int numCasasDecis,
                                 String codProduto, boolean isPrecoValor, boolean isPrecoPercentual) {
        double retorno;

        TabelasPrecos tabelaPreco = new TabelasPrecos(banco);
        TabelaPrecoBase itemTabelaPreco = tabelaPreco.getByTabelaProduto(codTabelaPreco, codProduto, false);

        if (isPrecoValor && isPrecoPercentual) {
            retorno = (Calculos.round((itemTabelaPreco.getPreco(nivelPreco)) * precoTabelaOriginal * percentualDescontoAplicado, numCasasDecis));
        } else if (isPrecoValor && !isPrecoPercentual) {
            retorno = (Calculos.round((itemTabelaPreco.getPreco(nivelPreco)) * precoTabelaOriginal, numCasasDecis));
        } else if (!isPrecoValor && isPrecoPercentual) {
            retorno = (Calculos.round((itemTabelaPreco.getPreco(nivelPreco)) * percentualDescontoAplicado, numCasasDecis));
        } else {
            retorno = Calculos.round(itemTabelaPreco.getPreco(nivelPreco), numCasasDecis);
        }

        return (retorno);
    }

    /**
     * Rounded level price of the product; any failure while reading the entry yields 0.
     */
    private double getPrecoOriginalBanco(String codTabelaPreco, int nivelPreco, int numCasasDecis,
                                         String codProduto) {
        double retorno;
        TabelasPrecos tabelaPreco = new TabelasPrecos(banco);
        TabelaPrecoBase itemTabelaPreco = tabelaPreco.getByTabelaProduto(codTabelaPreco, codProduto, false);
        try {
            retorno = Calculos.round(itemTabelaPreco.getPreco(nivelPreco), numCasasDecis);
        } catch (Exception ex) {
            retorno = 0;
        }

        return (retorno);
    }

    /**
     * Atualiza o percentual do desconto da politica comercial no item
     */
    public void atualizarPercentualDescontoPoliticComercialMix(String codPcom, String numeroPedido){
        //Vou buscar as composições da politica
        Cursor cursorComp;
        String what;
        // Gathers codPcom and every mix composed with it in TB_PCOM_DESCPROMIX_COMP, in either
        // column, so related mixes are recalculated together. The HashSet drops duplicates.
        String where = "CODDESCPROMIX_1=? or CODDESCPROMIX_2 =? ";
        cursorComp = banco.select("SELECT * FROM TB_PCOM_DESCPROMIX_COMP WHERE " + where , new String[] {codPcom, codPcom});
        HashSet<String> hashPCom = new HashSet<String>();
        hashPCom.add(codPcom);
        while (cursorComp.moveToNext()){
            hashPCom.add(cursorComp.getString(cursorComp.getColumnIndexOrThrow("CODDESCPROMIX_1")));
            hashPCom.add(cursorComp.getString(cursorComp.getColumnIndexOrThrow("CODDESCPROMIX_2")));
        }

        for (String codPcomAtual : hashPCom){
            // A mix counts its own rows and rows of any mix composed with it.
            what = "*";
            where = "a.NUMERO_PEDIDO=? AND (a.CODPCOM=? OR  COALESCE((SELECT COUNT(*) FROM TB_PCOM_DESCPROMIX_COMP "
                    + "WHERE (CODDESCPROMIX_1=? AND CODDESCPROMIX_2 = a.CODPCOM) "
                    + "OR (CODDESCPROMIX_2=? AND CODDESCPROMIX_1 = a.CODPCOM)),0)>0) ";

            Cursor cursor = banco.select("SELECT " + what + " FROM " + nomeTabelaItens + " a WHERE " + where , new String[] {numeroPedido, codPcomAtual, codPcomAtual, codPcomAtual});
            String tipoDescProMix;
            double valorCalculo = 0, quantidadePedido, valorComercial = 0;
            while (cursor.moveToNext()){
                tipoDescProMix = cursor.getString(cursor.getColumnIndexOrThrow("TIPO_DESCPROMIX"));
                // Measure by TIPO_DESCPROMIX: "0" adds quantities, "1" adds quantity times table
                // price, "2" adds quantity times units per volume, so 4 units of a 12-unit volume
                // add 48. Other codes add nothing, a NULL type makes the switch throw, and type
                // "2" needs the product lookup to return at least one product.
                switch (tipoDescProMix) {
                    case "0":  //Quantidade
                        valorCalculo += cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
                        break;
                    case "1": //Valor
                        quantidadePedido = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
                        valorComercial = cursor.getDouble(cursor.getColumnIndexOrThrow("PRECO_TABELA"));
                        valorCalculo += (quantidadePedido * valorComercial);
                        break;
                    case "2": //Por fardo
                        quantidadePedido = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
                        Produtos prod = new Produtos(banco);
                        ProdutoBase[] dProd = prod.getByCodigo(cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO")), false, false, null, null);
                        valorCalculo += (quantidadePedido * dProd[0].getQtdVolume());
                        break;
                }
            }
            PComDescProMixPerc desc = new PComDescProMixPerc(banco);
            Cursor desconto = desc.getByDescProMix(codPcomAtual);
            // Tier search: keeps the percentage of the last tier whose minimum is reached while
            // the total exceeds the previous minimum. With tiers 10 -> 5 and 20 -> 8, a total of
            // 15 gives 5 percent and factor 0.95; below 10, the factor stays 1 and the percentage
            // 0. This relies on the cursor listing tiers by ascending minimum.
            double percUtil = 0, perc = 1, valorAnterior = 0, valorAtual;
            while (desconto.moveToNext()){
                valorAtual = desconto.getDouble(desconto.getColumnIndexOrThrow("QUANTIDADE_MINIMA"));
                if ((valorCalculo > valorAnterior) && (valorCalculo >= valorAtual)){
                    percUtil = desconto.getDouble(desconto.getColumnIndexOrThrow("PERCENTUAL"));
                    perc = 1 - (percUtil / 100);
                }
                valorAnterior = valorAtual;
            }
            // Only policy 2 rows of this mix are repriced: PRECO_VENDA becomes table price times
            // the factor, DESCONTO_ACRESCIMO the negative percentage and the policy percentage the
            // positive one.
            String sql = "UPDATE " + nomeTabelaItens + " SET PRECO_VENDA=round((PRECO_TABELA*?),"+ Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos() +"),DESCONTO_ACRESCIMO=?,PERCENTUAL_DESCONTO_POLITICA_COMERCIAL=? WHERE CODPCOM=? AND NUMERO_PEDIDO=? AND POLITICA_COMERCIAL = '2'";
            banco.db.execSQL(sql, new Object[]{perc, percUtil * -1, percUtil, codPcomAtual, numeroPedido});
            desconto.close();
            cursor.close();
        }
    }

    /**
     * Atualiza o percentual do desconto da politica comercial no item
     */
    public void atualizarPercentualDescontoPoliticComercialMixCasada(String codPCom, String numeroPedido, String codPri, String codSec) {
        // Principal total of the mix. codPri fills the excluded-product slot (null keeps all), and
        // codSec the type slot, so codSec "0" totals by price and any other value by quantity.
        double valorTotalPedido = getTotalByPedidoByPCom5ByPriSec(numeroPedido, "0", codPCom, codPri, codSec);
        //-- (Início) Buscar produtos desse pedido --//
        Cursor cursor = banco.select("SELECT * FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO = ? AND POLITICA_COMERCIAL = '5' AND CODPCOM = ?", new String[] {numeroPedido, codPCom});

        if (cursor.moveToFirst()) {
            do {
                String codProduto = cursor.getString(cursor.getColumnIndexOrThrow("CODPRODUTO"));
                int sequencial = cursor.getInt(cursor.getColumnIndexOrThrow("SEQUENCIAL"));

                PComDescProMixCasadaCab pComDescProMixCasadaCab = new PComDescProMixCasadaCab(banco);
                PComDescProMixCasadaCabBase dPComDescProMixCasadaCab = pComDescProMixCasadaCab.getPComDescProMixCasadaCab(codPCom);

                PComDescProMixCasadaPerc pComDescProMixCasadaPerc = new PComDescProMixCasadaPerc(banco);
                // The tier is picked from that one total and applies to every policy 5 row of the
                // mix.
                PcomDescProMixCasadaPercBase dPcomDescProMixCasadaPerc = pComDescProMixCasadaPerc.getByProdutoPercentualDesconto(codPCom, valorTotalPedido);

                dPComDescProMixCasadaCab.isDescontoAutomatico();
                double perc;

                String priSec = cursor.getString(cursor.getColumnIndexOrThrow("PRI_SEC"));
                // A NULL PRI_SEC counts as principal.
                priSec = (priSec == null ? "0" : cursor.getString(cursor.getColumnIndexOrThrow("PRI_SEC")));
                if (priSec.equals("0")) {
                    perc = dPcomDescProMixCasadaPerc.getPercentualDescontoPrincipal();
                } else {
                    perc = dPcomDescProMixCasadaPerc.getPercentualDescontoSecundario();
                }

                //-- (Início) Atualizar percentual de desconto --//
                StringBuilder comandoSql = new StringBuilder();
                ArrayList<String> parametrosSql = new ArrayList<>();

                comandoSql.append("UPDATE ").append(nomeTabelaItens);
                comandoSql.append(" SET ");
                // Only the stored percentage changes; the row's sale price stays as it is.
                comandoSql.append("\t   PERCENTUAL_DESCONTO_POLITICA_COMERCIAL = ? ");
                parametrosSql.add(String.valueOf(perc));

                comandoSql.append(" WHERE 1 = 1 ");

                comandoSql.append(" AND    CODPCOM       = ? ");
                parametrosSql.add(codPCom);

                comandoSql.append(" AND    CODPRODUTO    = ? ");
                parametrosSql.add(codProduto);

                comandoSql.append(" AND    SEQUENCIAL    = ? ");
                parametrosSql.add(String.valueOf(sequencial));

                comandoSql.append(" AND    NUMERO_PEDIDO = ? ");
                parametrosSql.add(numeroPedido);

                banco.db.execSQL(comandoSql.toString(), parametrosSql.toArray(new String[0]));
                //-- (Término) Atualizar percentual de desconto --//
            } while (cursor.moveToNext());
        }

        //-- (Término) Buscar produtos desse pedido --//
    }

    /**
     * Sum of sale price times quantity times the product's PERCENTUAL_ABATIMENTO; items without a
     * product row drop out of the join. For example, 10.00 x 3 at 5 percent gives 1.50.
     */
    public double getValorMaximoAbatimento2Pedido(String numeroPedido) {
        double retorno = 0.0;
        String sql = " SELECT SUM(A.PRECO_VENDA * A.QUANTIDADE_PEDIDO * (B.PERCENTUAL_ABATIMENTO/100.0)) AS TOTAL FROM " + nomeTabelaItens + " a, " +
                "         TB_PRODUTOS b WHERE a.NUMERO_PEDIDO = ?   AND a.CODPRODUTO = b.CODPRODUTO ";


        Cursor cursor = banco.select(sql, new String[]{numeroPedido});
        while (cursor.moveToNext()) {
            retorno = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"));
        }
        cursor.close();

        return retorno;
    }

    /**
     *  Retorna a quantidade de itens e a quantidade total do pedido
     * @param numeroPedido número do pedido
     * @return A quantidade de itens está no indice 0 e a quantidade total no indice 1
     */
    public double[] retornarQuantidadeItensPedido(String numeroPedido) {
        // Index 0 counts item rows with SUM(1) and index 1 sums ordered quantities, so rows of 2
        // and 5 give {2, 7}. The aggregate always yields one row.
        double[] retorno = new double[2];

        String sql = "SELECT SUM(1) AS QTDITENS,SUM(QUANTIDADE_PEDIDO)AS QTDTOTAL FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=?";

        Cursor cursor = banco.select(sql, new String[]{numeroPedido});

        cursor.moveToFirst();
        retorno[0] = cursor.getDouble(cursor.getColumnIndexOrThrow("QTDITENS"));
        retorno[1] = cursor.getDouble(cursor.getColumnIndexOrThrow("QTDTOTAL"));

        cursor.close();

        return retorno;
    }

    /**
     * Order total. Without per-item rounding it recomputes PRECO_TABELA * (1 + DESCONTO_ACRESCIMO
     * / 100) * quantity; otherwise it uses the stored PRECO_VENDA. Either may also be multiplied
     * by QTD_VOLUME: table 10.00, -5 percent and 3 units give 28.50, or 342.00 with 12 per volume.
     */
    public double getTotalByPedido(String numeroPedido)
    {
        Cursor cursor;
        String sql;

        if(Utilitarios.getParametros().isTotalizaPedidoSemArrendondamentoNoItem())
        {
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    "SELECT coalesce(SUM(PRECO_TABELA * (1+(DESCONTO_ACRESCIMO/100.0)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " :
                    "SELECT coalesce(SUM(PRECO_TABELA * (1+(DESCONTO_ACRESCIMO/100.0)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " );
        }
        else
        {
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    "SELECT coalesce(SUM(cast(PRECO_VENDA as numeric(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " :
                    "SELECT coalesce(SUM(cast(PRECO_VENDA as numeric(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? ");
        }

        cursor = banco.select(sql , new String[]{numeroPedido});

        if (cursor.moveToFirst()) {
            double totalByPedido = cursor.getDouble(0);
            cursor.close();
            return totalByPedido;
        }
        return 0.0;
    }

    /**
     * Same totals for one product, counting only rows whose NAO_USA_LIMITE_CREDITO is '0'.
     */
    public double getTotalByPedidoProduto(String pedido, String produto)
    {
        Cursor cursor;
        String sql;

        if(Utilitarios.getParametros().isTotalizaPedidoSemArrendondamentoNoItem())
        {
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    " SELECT COALESCE(SUM(PRECO_TABELA * (1+(DESCONTO_ACRESCIMO/100.0)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0)  FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? " +
                            "   AND CODPRODUTO    = ? AND NAO_USA_LIMITE_CREDITO='0'" :
                    " SELECT COALESCE(SUM(PRECO_TABELA * (1+(DESCONTO_ACRESCIMO/100.0)) * QUANTIDADE_PEDIDO),0)  FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? " +
                            "   AND CODPRODUTO    = ? AND NAO_USA_LIMITE_CREDITO='0'");
        }
        else
        {
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    " SELECT COALESCE(SUM(CAST(PRECO_VENDA AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0)  FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? " +
                            "   AND CODPRODUTO    = ? AND NAO_USA_LIMITE_CREDITO='0'" :
                    " SELECT COALESCE(SUM(CAST(PRECO_VENDA AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0)  FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? " +
                            "   AND CODPRODUTO    = ? AND NAO_USA_LIMITE_CREDITO='0'");
        }

        cursor = banco.select(sql , new String[]{pedido, produto});

        if (cursor.moveToFirst()) {
            double totalByPedido = cursor.getDouble(0);
            cursor.close();
            return totalByPedido;
        }
        return 0.0;
    }

    /**
     * Same totals restricted to one policy code, bound as text.
     */
    public double getTotalByPedidoByPCom(String pedido, String pCom)
    {
        Cursor cursor;
        String sql;

        if(Utilitarios.getParametros().isTotalizaPedidoSemArrendondamentoNoItem())
        {
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    "SELECT coalesce(SUM(PRECO_TABELA * (1+(DESCONTO_ACRESCIMO/100.0)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND POLITICA_COMERCIAL=?" :
                    "SELECT coalesce(SUM(PRECO_TABELA * (1+(DESCONTO_ACRESCIMO/100.0)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND POLITICA_COMERCIAL=? " );
        }
        else
        {
            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    "SELECT coalesce(SUM(cast(PRECO_VENDA as numeric(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND POLITICA_COMERCIAL=?" :
                    "SELECT coalesce(SUM(cast(PRECO_VENDA as numeric(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND POLITICA_COMERCIAL=?");
        }

        cursor = banco.select(sql , new String[]{pedido, pCom});

        if (cursor.moveToFirst()) {
            double totalByPedido = cursor.getDouble(0);
            cursor.close();
            return totalByPedido;
        }
        return 0.0;
    }

    /**
     * True when any policy 5 item exists, on either side.
     */
    public boolean isContemPcom5Principal(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = "SELECT COUNT(*) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND POLITICA_COMERCIAL = 5 ";

        cursor = banco.select(sql , new String[]{pedido});

        if (cursor.moveToFirst()) {
            int temPCom5 = cursor.getInt(0);
            return (temPCom5 > 0);
        }

        return false;
    }

    /**
     * True when any row has ITEM_DIVERGENTE greater than 0, so rows marked NENHUMA ("0") do not
     * count.
     */
    public boolean isContemItemDivergente(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = "SELECT COUNT(*) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND ITEM_DIVERGENTE  > 0 ";

        cursor = banco.select(sql , new String[]{pedido});

        if (cursor.moveToFirst()) {
            int itemDivergente = cursor.getInt(0);
            return (itemDivergente > 0);
        }

        return false;
    }

    /**
     * Distinct mix codes of the order's policy 5 items of one type; an empty array when there are
     * none.
     */
    public String[] getCodMixCasadaPcom5(String pedido, String tipoDescPromix)
    {
        ArrayList<String> codPCom5 = new ArrayList<>();

        Cursor cursor;
        String sql;

        sql = "SELECT DISTINCT CODPCOM FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND POLITICA_COMERCIAL = '5' AND TIPO_DESCPROMIX = ? " +
              " ";

        cursor = banco.select(sql , new String[]{pedido, tipoDescPromix});

        if (cursor.moveToFirst())
            do
            {
                String acm = cursor.getString(0);
                codPCom5.add(acm);
            }
            while (cursor.moveToNext());

        return codPCom5.toArray(new String[0]);
    }

    /**
     * Principal or secondary total of a policy 5 mix, restricted to one side and one mix code. A
     * non-null codProdutoFrete leaves that product out.
     */
    public double getTotalByPedidoByPCom5ByPriSec(String pedido, String priSec, String pCom5, String codProdutoFrete, String tipo)
    {
        Cursor cursor;
        String colunas = "";
        String condicoes = "";
        String campoFrete = "";

        // tipo "0" sums the original price, any other value sums the quantity
        if(tipo.equals("0"))
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
                colunas = "SELECT  COALESCE(SUM(PRECO_ORIGINAL * QUANTIDADE_PEDIDO * QTD_VOLUME), 0) ";
            else
                colunas = "SELECT  COALESCE(SUM(PRECO_ORIGINAL * QUANTIDADE_PEDIDO),0) ";
        else
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
                colunas = "SELECT  COALESCE(SUM( QUANTIDADE_PEDIDO * QTD_VOLUME), 0) ";
            else
                colunas = "SELECT  COALESCE(SUM(QUANTIDADE_PEDIDO),0) ";

        condicoes = " FROM " + nomeTabelaItens +
                    " WHERE NUMERO_PEDIDO = ? \t\t";
        campoFrete = " AND PRI_SEC = ?  \t\t\t";
        condicoes = condicoes + (campoFrete) +
        " AND POLITICA_COMERCIAL = '5' " +
        " AND CODPCOM = ?              ";
        if(codProdutoFrete != null)
            condicoes = condicoes + " AND CODPRODUTO <> ?  ";

        String sql = colunas + condicoes;
        if (codProdutoFrete == null)
            cursor = banco.select(sql , new String[]{pedido, priSec, pCom5});
        else
            cursor = banco.select(sql , new String[]{pedido, priSec,pCom5, codProdutoFrete});

        if (cursor.moveToFirst())
        {
            double sumByPedidoByPCom5ByPriSec = cursor.getDouble(0);
            cursor.close();
            return sumByPedidoByPCom5ByPriSec;
        }
        return 0.0;
    }

    /**
     * Bind values follow the placeholders: order, side, mix code, then the excluded product when
     * one is given.
     */
    public double getQtdByPedidoByPCom5ByPriSec(String pedido, String priSec, String pCom5, String codProdutoFrete, String tipo)
    {
        Cursor cursor;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT  ");
        // tipo "0" counts the items, any other value sums the quantity
        if (tipo.equals("0"))
            sql.append(" COUNT(*) \t\t\t\tAS QTD\t\t");
        else
            if (Utilitarios.getParametros().isTotalizaPelaQtdVolume())
                sql.append(" SUM(QUANTIDADE_PEDIDO * QTD_VOLUME) \t\t\t\tAS QTD\t\t");
            else
                sql.append(" SUM(QUANTIDADE_PEDIDO) \t\t\t\tAS QTD\t\t");
        sql.append(" FROM ").append(nomeTabelaItens);
        sql.append(" WHERE NUMERO_PEDIDO = ? \t\t\t\t AND PRI_SEC = ?  \t\t\t\t\t AND POLITICA_COMERCIAL = '5' \t\t AND CODPCOM = ?\t\t\t\t\t\t");
        if (codProdutoFrete != null)
            sql.append(" AND CODPRODUTO <> ? ");

        if (codProdutoFrete == null)
            cursor = banco.select(sql , new String[]{pedido, priSec, pCom5});
        else
            cursor = banco.select(sql , new String[]{pedido, priSec,pCom5, codProdutoFrete});

        if (cursor.moveToFirst())
        {
            double qtd = cursor.getDouble(0);
            cursor.close();
            return qtd;
        }
        return 0.0;
    }


    /**
     * Order total at table prices, before any increase or discount, optionally times QTD_VOLUME.
     */
    public double getTotalByPedidoPrecoTabela(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
               "SELECT COALESCE(SUM(CAST(PRECO_TABELA AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " :
               "SELECT COALESCE(SUM(CAST(PRECO_TABELA AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " );


        cursor = banco.select(sql , new String[]{pedido});

        cursor.moveToFirst();

        double totalTabela  = cursor.getDouble(0);
        cursor.close();
        return totalTabela;
    }

    /**
     * Sums ICMS_ST times quantity for items whose tax type is '0', '1', '2', '4' or '6'. Any read
     * failure yields 0.
     */
    public double getTotalByPedidoICMSSTASomar(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
               "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND TIPO_TRIBUTACAO IN ('0','1','2','4','6')" :
               "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ?  AND TIPO_TRIBUTACAO IN ('0','1','2','4','6') " );

        cursor = banco.select(sql , new String[]{pedido});

        cursor.moveToFirst();

        double retorno;

        try
        {
            retorno = cursor.getDouble(0);
        }
        catch (Exception e)
        {
            retorno = 0.0;
        }

        cursor.close();
        return retorno;
    }

    /**
     * Same sum for tax types '3' and '5'.
     */
    public double getTotalByPedidoICMSSTASubtrair(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND TIPO_TRIBUTACAO IN ('3','5')" :
                "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ?  AND TIPO_TRIBUTACAO IN ('3','5') " );

        cursor = banco.select(sql , new String[]{pedido});

        cursor.moveToFirst();

        double retorno;

        try
        {
            retorno = cursor.getDouble(0);
        }
        catch (Exception e)
        {
            retorno = 0.0;
        }

        cursor.close();
        return retorno;
    }

    /**
     * Same sum for tax type '7' only.
     */
    public double getTotalByPedidoICMSSTAMostrarSomente(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND TIPO_TRIBUTACAO IN ('7')" :
                "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ?  AND TIPO_TRIBUTACAO IN ('7') " );

        cursor = banco.select(sql , new String[]{pedido});

        cursor.moveToFirst();

        double retorno;

        try
        {
            retorno = cursor.getDouble(0);
        }
        catch (Exception e)
        {
            retorno = 0.0;
        }

        cursor.close();
        return retorno;
    }

    /**
     * Per-product ICMS ST for types '0' to '6'. It is not a SUM: it returns the value of the first
     * matching row whose NAO_USA_LIMITE_CREDITO is '0'.
     */
    public double getTotalByPedidoICMSSTASomarProduto(String pedido, String produto)
    {
        Cursor cursor;
        String sql;

        sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                "SELECT COALESCE(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME,0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND TIPO_TRIBUTACAO IN ('0','1','2','3','4','5','6') AND CODPRODUTO = ? AND NAO_USA_LIMITE_CREDITO = '0'" :
                "SELECT COALESCE(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO, 0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ?  AND TIPO_TRIBUTACAO IN ('0','1','2','3','4','5','6') AND CODPRODUTO = ? AND NAO_USA_LIMITE_CREDITO = '0'" );

        cursor = banco.select(sql , new String[]{pedido, produto});

        cursor.moveToFirst();

        double retorno;

        try
        {
            retorno = cursor.getDouble(0);
        }
        catch (Exception e)
        {
            retorno = 0.0;
        }

        cursor.close();
        return retorno;
    }

    /**
     * ICMS ST of every item, whatever its tax type.
     */
    public double getTotalByPedidoICMSSTTotal(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
               "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " :
               "SELECT COALESCE(SUM(CAST(ICMS_ST AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " );

        cursor = banco.select(sql , new String[]{pedido});

        cursor.moveToFirst();

        double totalIPI = cursor.getDouble(0);
        cursor.close();
        return totalIPI;
    }

    /**
     * Sums the per-unit IPI, rounded to 4 decimals, times quantity: 20.00 at 10 percent and 3
     * units give 6.00. Returns 0 when IPI calculation is off.
     */
    public double getTotalByPedidoIPI(String pedido)
    {
        if (Utilitarios.getParametros().isCalcularIpi())
        {
            Cursor cursor;
            String sql;

            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                   "SELECT COALESCE(SUM(CAST(PRECO_VENDA * (PERCENTUAL_IPI/100.0) AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " :
                   "SELECT COALESCE(SUM(CAST(PRECO_VENDA * (PERCENTUAL_IPI/100.0) AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO),0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? " );

            cursor = banco.select(sql , new String[]{pedido});

            cursor.moveToFirst();

            double totalIPI = cursor.getDouble(0);
            cursor.close();
            return totalIPI;
        }
        return 0;
    }

    /**
     * Per-product IPI from the first matching row whose NAO_USA_LIMITE_CREDITO is '0'; 0 when IPI
     * calculation is off.
     */
    public double getTotalByPedidoIPIPorProduto(String pedido, String produto)
    {
        if (Utilitarios.getParametros().isCalcularIpi())
        {
            Cursor cursor;
            String sql;

            sql = (Utilitarios.getParametros().isTotalizaPelaQtdVolume() ?
                    "SELECT COALESCE(CAST(PRECO_VENDA * (PERCENTUAL_IPI/100.0) AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO * QTD_VOLUME,0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND CODPRODUTO = ? AND NAO_USA_LIMITE_CREDITO='0'" :
                    "SELECT COALESCE(CAST(PRECO_VENDA * (PERCENTUAL_IPI/100.0) AS NUMERIC(14,4)) * QUANTIDADE_PEDIDO,0) FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND CODPRODUTO = ? AND NAO_USA_LIMITE_CREDITO='0'");

            cursor = banco.select(sql , new String[]{pedido, produto});
            cursor.moveToFirst();

            double totalIPI = cursor.getDouble(0);
            cursor.close();
            return totalIPI;
        }
        return 0;
    }

    /**
     * Returns the first non-'0' tax type found. With no such item, reading the empty cursor throws
     * and 0 is returned.
     */
    public int getTipoTributacao(String pedido)
    {
        Cursor cursor;
        String sql;

        sql = "SELECT DISTINCT TIPO_TRIBUTACAO FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND TIPO_TRIBUTACAO <> '0' " ;

        try{
            cursor = banco.select(sql , new String[]{pedido});

            cursor.moveToFirst();

            int tipoTrib = cursor.getInt(0);
            cursor.close();

            return tipoTrib;
        }catch(Exception e)
        {
            return 0;
        }


    }

    /**
     * Total pairs, quantity times units per volume. It also stores pPedido in the numeroPedido
     * field.
     */
    public double getTotalByPedidoPares(String pPedido)
    {
        this.numeroPedido = pPedido;
        Cursor cursor;
        String sql;

        sql =  "SELECT SUM(A.QUANTIDADE_PEDIDO * A.QTD_VOLUME) AS VALOR FROM " + nomeTabelaItens  + "  A WHERE A.NUMERO_PEDIDO = ?  " ;

        cursor = banco.select(sql , new String[]{pPedido});

        cursor.moveToFirst();

        double totalPares = cursor.getDouble(0);
        cursor.close();

        return totalPares;
    }

    /**
     * Same pairs total for items whose grouping is '1'.
     */
    public double getTotalItensParesMixByPedido(String pPedido)
    {

        Cursor cursor;
        String sql;

        sql =   "SELECT SUM(A.QUANTIDADE_PEDIDO * A.QTD_VOLUME) AS VALOR FROM " + nomeTabelaItens  + "  A WHERE A.NUMERO_PEDIDO = ? AND A.AGRUPAMENTO_PEDIDO = '1' " ;

        cursor = banco.select(sql , new String[]{pPedido});

        cursor.moveToFirst();

        double totalItensMix = cursor.getDouble(0);
        cursor.close();

        return totalItensMix;
    }

    /**
     * Package-level pairs total that leaves the numeroPedido field alone.
     */
    double getTotalItensByPedido(String pPedido)
    {

        Cursor cursor;
        String sql;

        sql =  "SELECT SUM(A.QUANTIDADE_PEDIDO * A.QTD_VOLUME) AS VALOR FROM " + nomeTabelaItens  + "  A WHERE A.NUMERO_PEDIDO = ? " ;

        cursor = banco.select(sql , new String[]{pPedido});

        cursor.moveToFirst();

        double totalItensPedido = cursor.getDouble(0);
        cursor.close();

        return totalItensPedido;
    }

    /**
     * Number of item rows under one policy code.
     */
    public int getTotalItensByPCom(String pPedido, String pCom)
    {

        Cursor cursor;
        String sql;

        sql =  "SELECT COUNT(*) AS VALOR FROM " + nomeTabelaItens  + "  A WHERE A.NUMERO_PEDIDO = ? AND A.POLITICA_COMERCIAL = ? " ;

        cursor = banco.select(sql, new String[]{pPedido, pCom});

        cursor.moveToFirst();

        int totalItensPCom = cursor.getInt(0);
        cursor.close();

        return totalItensPCom;
    }


    /*
     * Debit/credit balance of the order: difference between sale price and table price
     * plus the special credit, for items of commercial policies 0, 1 and 4.
     */
    public double getSaldoDebitoByPedido(String numeroPedido) {

        // Price expressions rounded to the product price digits: table price, table price less the
        // table's DESCONTO percentage, and sale price.
        String valorPrecoTabela = "ROUND(CAST(B.PRECO_TABELA AS FLOAT)," + Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos() + ") ";
        String valorPrecoTabelaComDesconto = "ROUND(CAST(B.PRECO_TABELA AS FLOAT) - (CAST(B.PRECO_TABELA AS FLOAT) * (C.DESCONTO)" + " / 100)," + Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos() + ") ";
        String valorPrecoVenda = " ROUND(CAST(B.PRECO_VENDA  AS FLOAT)," + Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos() + ") ";

        String multiplicador;

        // Each value is per unit or per unit times QTD_VOLUME, as in the other totals.
        if (Utilitarios.getParametros().isTotalizaPelaQtdVolume()) {

            multiplicador = "QTD_VOLUME";

        } else {

            multiplicador = "1";
        }

        String tabelaPedido = nomeTabelaItens.contains("TEMP") ? "TB_PEDIDOS_TEMP" : "TB_PEDIDOS";

        StringBuilder sql = new StringBuilder("");
        sql.append("SELECT SUM(VALOR + CREDITO_ESPECIAL)  ");
        sql.append("FROM ( ");
        sql.append("SELECT  ");

        // With this option, only changes beyond the allowed discount count. An increase gives sale
        // - table; a larger discount gives sale - discounted table; a smaller one gives 0. At
        // table 10.00 x 5 with 5 percent allowed, a sale at -8 percent (46.00) gives 46.00 - 47.50
        // = -1.50.
        if (Utilitarios.getParametros().isNaoConsiderarSaldoDebitoAteDesconto()) {

            sql.append("        CASE WHEN A.DESCONTO_ACRESCIMO  > 0 THEN A.PRECO_VENDA - A.PRECO_TABELA_1 ");
            sql.append("             WHEN A.DESCONTO_ACRESCIMO  < 0  AND A.DESCONTO > A.DESCONTO_ACRESCIMO THEN A.PRECO_VENDA - A.PRECO_TABELA_2 ");
            sql.append("             WHEN A.DESCONTO_ACRESCIMO  < 0  AND A.DESCONTO < A.DESCONTO_ACRESCIMO  THEN 0 ");
            sql.append("             ELSE 0 END  ");
            sql.append("                                                                                                                              AS VALOR, ");

        } else {

            // Otherwise every difference counts: sale total minus table total.
            sql.append("         A.PRECO_VENDA - A.PRECO_TABELA_1 ");
            sql.append("                                                                                                             AS VALOR, ");

        }

        // Special credit adds PRECO_VENDA times PERC_CREDITO_ESPECIAL percent, for policy 0 rows
        // only, rounded to price digits.
        sql.append("         ROUND( CASE WHEN A.POLITICA_COMERCIAL = 0 THEN A.PRECO_VENDA ");
        sql.append("                 ELSE 0 END ");
        sql.append("                          *  (CAST(A.PERC_CREDITO_ESPECIAL  as FLOAT) /100.0),");
        sql.append(Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos());
        sql.append(")  AS CREDITO_ESPECIAL ");
        sql.append(" FROM (");
        sql.append("SELECT  COALESCE(");
        sql.append(valorPrecoVenda);
        sql.append("  * CAST(B.QUANTIDADE_PEDIDO AS FLOAT) * CAST(");
        sql.append(multiplicador);
        sql.append("   AS FLOAT) ,0)        AS PRECO_VENDA, ");
        sql.append("              COALESCE(");
        sql.append(valorPrecoTabela);
        sql.append(" * CAST(B.QUANTIDADE_PEDIDO AS FLOAT) * CAST(");
        sql.append(multiplicador);
        sql.append(" AS FLOAT) ,0)        AS PRECO_TABELA_1, ");
        sql.append("              COALESCE(");
        sql.append(valorPrecoTabelaComDesconto);
        sql.append(" * CAST(B.QUANTIDADE_PEDIDO AS FLOAT) * CAST(");
        sql.append(multiplicador);
        sql.append(" AS FLOAT) ,0)        AS PRECO_TABELA_2, ");
        sql.append("              B.DESCONTO_ACRESCIMO                                                                                                                       AS DESCONTO_ACRESCIMO ,");
        sql.append("              C.DESCONTO * (-1)                                                                                                                          AS DESCONTO, ");
        sql.append("                B.PERC_CREDITO_ESPECIAL                                                                                                                    AS PERC_CREDITO_ESPECIAL, ");
        sql.append("              B.POLITICA_COMERCIAL                                                                                                                       AS POLITICA_COMERCIAL");
        sql.append(" FROM ");
        sql.append(tabelaPedido);
        sql.append(" A   LEFT JOIN ");
        sql.append(nomeTabelaItens);
        sql.append(" B ON (A.NUMERO_PEDIDO = B.NUMERO_PEDIDO) ");
        // The allowed discount comes from the product's entry in the header's price table.
        sql.append(" LEFT JOIN TB_TABELASPRECOS C ON (B.CODPRODUTO = C.CODPRODUTO  AND A.CODTABELAPRECO = C.CODTABELAPRECO) ");
        sql.append("        WHERE 1=1 ");
        sql.append(" AND   A.NUMERO_PEDIDO = ? ");
        // Only policies 0, 1 and 4 enter the balance, and only rows that allow debit/credit.
        sql.append(" AND   B.POLITICA_COMERCIAL IN (0, 1, 4) ");
        sql.append("          AND   B.NAO_CALCULAR_DEBITO_CREDITO = '0'");
        sql.append(" ) A ");
        sql.append(" ) B ");

        Cursor cursor = banco.select(sql.toString(), numeroPedido);

        cursor.moveToFirst();

        double debito = cursor.getDouble(0);

        cursor.close();

        // Policy 5 differences are added when that option is on.
        if (Utilitarios.getParametros().isCalculaDebitoCreditoPCom5()) {

            return debito + getSaldoDebitoPCOM5ByPedido(numeroPedido);

        } else {

            return debito;
        }
    }

    /**
     * Exchange value of the order: PRECO_TROCA times QUANTIDADE_TROCA, summed.
     */
    public double getAbatimento(String numeroPedido) {

        String sql = "SELECT coalesce(SUM(cast(PRECO_TROCA as numeric(14,4)) * QUANTIDADE_TROCA),0) AS TOTAL" + " FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? ";

        Cursor cursor = banco.select(sql, numeroPedido);

        cursor.moveToFirst();

        double abatimento = cursor.getDouble(0);

        cursor.close();

        return abatimento;
    }

    /**
     * The same exchange total as a negative balance, so 30.00 gives -30.00; 0 stays 0.
     */
    public double getSaldoTrocaByPedido(String numeroPedido) {

        String sql = "SELECT coalesce(SUM(cast(PRECO_TROCA as numeric(14,4)) * QUANTIDADE_TROCA),0) AS TOTAL" + " FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? ";

        Cursor cursor = banco.select(sql, numeroPedido);

        cursor.moveToFirst();

        double troca = cursor.getDouble(0);

        cursor.close();

        if (troca != 0) {

            return troca * -1;
        }

        return troca;
    }

    /**
     * Deletes by product, and by side when priSec is given, then recalculates the mix discounts
     * for policy 2 or 5 under codPcom. The log shows this object's politicaComercial field, while
     * the recalculation branches on pCom.
     */
    public void deleteByPedido(String nPedido, String codProduto, String codPcom, int pCom, String codProduto2, String priSec) {

        PedidosLog.registrar(1, nPedido, "Excluir item (" + politicaComercial + ") [" + codProduto + "]", banco);

        // Without priSec, every row of the product in the order is removed.
        if (priSec == null) {

            banco.delete(nomeTabelaItens, "NUMERO_PEDIDO = ? AND CODPRODUTO=? ", nPedido, codProduto);

        } else {

            banco.delete(nomeTabelaItens, "NUMERO_PEDIDO = ? AND CODPRODUTO=? AND PRI_SEC = ? ", nPedido, codProduto, priSec);
        }

        if (codPcom != null && !codPcom.equals("")) {

            if (pCom == 2) {
                this.atualizarPercentualDescontoPoliticComercialMix(codPcom, nPedido);
            } else if (pCom == 5) {
                this.atualizarPercentualDescontoPoliticComercialMixCasada(codPcom, nPedido, null, codProduto2);
            }
        }
    }

    /**
     * Sequence-based delete, for orders that allow a product more than once; afterwards it
     * recalculates the mix discounts the same way.
     */
    public void deleteByPedido(String nPedido, String codProduto, String codPcom, int pCom, int seq, String codProduto2) {

        PedidosLog.registrar(1, nPedido, "Excluir item (" + politicaComercial + ") [" + codProduto + "]", banco);

        banco.delete(nomeTabelaItens, "NUMERO_PEDIDO = ? AND CODPRODUTO=? AND SEQUENCIAL=?", nPedido, codProduto, Integer.toString(seq));

        if (codPcom != null && !codPcom.equals("")) {
            if (pCom == 2) {
                this.atualizarPercentualDescontoPoliticComercialMix(codPcom, nPedido);
            } else if (pCom == 5) {
                this.atualizarPercentualDescontoPoliticComercialMixCasada(codPcom, nPedido, null, codProduto2);
            }
        }
    }

    /**
     * Removes every row of the order from this object's table after logging.
     */
    public void deleteByPedido(String nPedido) {

        PedidosLog.registrar(1, nPedido, "Excluir todos os itens [" + nomeTabelaItens + "] (1)", banco);

        banco.delete(nomeTabelaItens, "NUMERO_PEDIDO = ?", nPedido);
    }

    /**
     * Policy of the first matching row; -1 when the product is not in the order.
     */
    public int getPoliticaComercial(String nPedido, String codigoProduto) {

        Cursor cursor = banco.select("SELECT POLITICA_COMERCIAL FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?", nPedido, codigoProduto);

        int politicaComercial;

        if (cursor.moveToFirst()) {

            politicaComercial = cursor.getInt(cursor.getColumnIndexOrThrow("POLITICA_COMERCIAL"));

            cursor.close();

            return politicaComercial;
        }

        return -1;
    }

    /**
     * Mix code of the first matching row, or an empty string when the product is absent.
     */
    public String getPCom(String nPedido, String codigoProduto) {

        Cursor cursor = banco.select("SELECT CODPCOM FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?", nPedido, codigoProduto);

        String codPCom;

        if (cursor.moveToFirst()) {

            codPCom = cursor.getString(cursor.getColumnIndexOrThrow("CODPCOM"));

            cursor.close();

            return codPCom;
        }

        return "";
    }

    /**
     * Mix type of the first matching row; "0" when the product is absent.
     */
    public String getTipoDescontoMix(String nPedido, String codigoProduto) {

        Cursor cursor = banco.select("SELECT TIPO_DESCPROMIX FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?", nPedido, codigoProduto);

        String tipoDesc = "0";

        if (cursor.moveToFirst()) {

            tipoDesc = cursor.getString(cursor.getColumnIndexOrThrow("TIPO_DESCPROMIX"));
        }

        cursor.close();

        return tipoDesc;
    }

    /**
     * Sale and exchange totals of one product as {pedido, troca}; {0, 0} when the cursor is empty.
     */
    public double[] getQtdItensPedidoPedido(String nPedido, String codigoProduto) {

        double qtds[] = new double[2];

        Cursor cursor = banco.select("SELECT sum(QUANTIDADE_PEDIDO) as QUANTIDADE_PEDIDO,sum(QUANTIDADE_TROCA)as QUANTIDADE_TROCA FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? ", nPedido, codigoProduto);

        if (cursor.moveToFirst()) {

            qtds[0] = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));

            qtds[1] = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
        }

        cursor.close();

        return qtds;
    }

    /**
     * Price table of the first matching row, or an empty string when the product is absent.
     */
    public String getTabelaPrecoVendida(String nPedido, String codigoProduto) {

        Cursor cursor = banco.select("SELECT CODTABELAPRECO FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? ", nPedido, codigoProduto);

        if (cursor.moveToFirst()) {

            return cursor.getString(cursor.getColumnIndexOrThrow("CODTABELAPRECO"));
        }

        return "";
    }

    /**
     * Sale and exchange totals of one product at one sequence, as {pedido, troca}.
     */
    public double[] getQtdItensPedidoPedidoSequencial(String nPedido, String codigoProduto, String sequencial) {

        double qtds[] = new double[2];

        Cursor cursor = banco.select("SELECT sum(QUANTIDADE_PEDIDO) as QUANTIDADE_PEDIDO,sum(QUANTIDADE_TROCA)as QUANTIDADE_TROCA FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND SEQUENCIAL = ? ", nPedido, codigoProduto, sequencial);

        if (cursor.moveToFirst()) {

            qtds[0] = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));

            qtds[1] = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
        }

        cursor.close();

        return qtds;
    }

    /**
     * Ordered quantity of the first matching row, not a sum; 0 when absent.
     */
    public double getQuantidadePorPedido(String nPedido, String codigoProduto) {

        Cursor cursor = banco.select("SELECT QUANTIDADE_PEDIDO FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?  ", nPedido, codigoProduto);

        double quantidade = 0d;

        if (cursor.moveToFirst()) {

            quantidade = cursor.getDouble(cursor.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));

            cursor.close();

            return quantidade;
        }

        return quantidade;
    }

    /**
     * Mix total measured by each row's type: quantity for '0' and '1', quantity times units per
     * volume for '2', 0 otherwise. A non-null codigoProduto is left out.
     */
    public double getQuantidadePorPedidoGrupoMix(String nPedido, String codigoPCom, String codigoProduto) {

        StringBuilder sql = new StringBuilder(" SELECT  SUM(CASE WHEN TIPO_DESCPROMIX = '0' THEN QUANTIDADE_PEDIDO ");
        sql.append(" \t      WHEN TIPO_DESCPROMIX = '1' THEN QUANTIDADE_PEDIDO ");
        sql.append(" \t      WHEN TIPO_DESCPROMIX = '2' THEN (QUANTIDADE_PEDIDO * QTD_VOLUME) ELSE 0 END) AS QTD ");
        sql.append(" FROM ");
        sql.append(nomeTabelaItens);
        sql.append("  \t\t   WHERE NUMERO_PEDIDO  = ? ");
        sql.append("\t\t\t   AND   CODPCOM \t\t  = ? ");
        sql.append("\t\t\t  ");

        if (codigoProduto != null) {

            sql.append(" AND   CODPRODUTO <> ? ");
            sql.append("\t\t\t  ");
        }

        Cursor cursor = codigoProduto != null ? banco.select(sql.toString(), nPedido, codigoPCom, codigoProduto) : banco.select(sql.toString(), nPedido, codigoPCom);

        double quantidade = 0d;

        if (cursor.moveToFirst()) {

            quantidade = cursor.getDouble(cursor.getColumnIndexOrThrow("QTD"));

            cursor.close();

            return quantidade;
        }

        return quantidade;
    }


    /**
     * Same measure across the mix and every mix composed with it; codigoPCom is bound three times.
     */
    public double getQuantidadePorPedidoGrupoMixComposto(String nPedido, String codigoPCom, String codigoProduto) {

        StringBuilder sql = new StringBuilder(" SELECT  SUM(CASE WHEN TIPO_DESCPROMIX = '0' THEN QUANTIDADE_PEDIDO ");
        sql.append(" \t      WHEN TIPO_DESCPROMIX = '1' THEN QUANTIDADE_PEDIDO ");
        sql.append(" \t      WHEN TIPO_DESCPROMIX = '2' THEN (QUANTIDADE_PEDIDO * QTD_VOLUME) ELSE 0 END) AS QTD ");
        sql.append(" FROM ");
        sql.append(nomeTabelaItens);
        sql.append(" a   WHERE NUMERO_PEDIDO = ? ");
        sql.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t \t ");
        sql.append("AND (   A.CODPCOM= ?\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t  ");
        sql.append("\t     OR  COALESCE((SELECT COUNT(*) \t\t\t\t\t\t\t\t\t\t\t ");
        sql.append("\t \t\t\t\t\t   FROM TB_PCOM_DESCPROMIX_COMP \t\t\t\t\t\t\t ");
        sql.append("\t \t\t\t\t\t   WHERE (CODDESCPROMIX_1 = ?\t\t\t\t ");
        sql.append("\t\t\t\t\t \t\t\t\t\t      AND CODDESCPROMIX_2 = a.CODPCOM) \t\t\t\t\t\t\t ");
        sql.append("\t\t\t\t\t\t\t  OR (CODDESCPROMIX_2 = ? AND CODDESCPROMIX_1 = A.CODPCOM\t ");
        sql.append("\t\t\t\t\t\t\t)),0)\t>\t0) \t\t\t\t\t\t\t\t\t\t\t ");

        Cursor cursor;

        if (codigoProduto != null) {

            sql.append(" AND CODPRODUTO <> ? ");
            sql.append("\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t ");

            cursor = banco.select(sql.toString(), nPedido, codigoPCom, codigoPCom, codigoPCom, codigoProduto);

        } else {
            cursor = banco.select(sql.toString(), nPedido, codigoPCom, codigoPCom, codigoPCom);
        }

        double quantidade = 0d;

        if (cursor.moveToFirst()) {

            quantidade = cursor.getDouble(cursor.getColumnIndexOrThrow("QTD"));

            cursor.close();

            return quantidade;
        }

        return quantidade;
    }

    /**
     * Ordered quantity of one product under policy 3, summed over its rows.
     */
    public double getQuantidadePorPedidoProdutoPcom3(String nPedido, String codigoProduto) {

        Cursor cursor = banco.select("SELECT sum(QUANTIDADE_PEDIDO)AS QTD FROM " + nomeTabelaItens + "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND POLITICA_COMERCIAL=3 ", nPedido, codigoProduto);

        double quantidade = 0d;

        if (cursor.moveToFirst()) {

            quantidade = cursor.getDouble(cursor.getColumnIndexOrThrow("QTD"));

            cursor.close();

            return quantidade;
        }

        return quantidade;
    }
	
	// Lendo os dados do produto...
	public PedidosItens getPedidoItemByPedidoProduto(String numeroPedido, String codProduto){
		
		// Returns a new item bound to this handle and table. With no matching row its fields keep
		// their defaults, so callers read 0 prices instead of null; with several rows, only the
		// first is read.
		PedidosItens pedidoItens = new PedidosItens(banco, nomeTabelaItens);
		
		Cursor dados = banco.select(" SELECT * FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND CODPRODUTO=?",
				numeroPedido,
				codProduto
		);
		
		if(dados.moveToFirst())
		{
			pedidoItens.setAgrupamentoPedido(dados.getString(dados.getColumnIndexOrThrow("AGRUPAMENTO_PEDIDO")));
			pedidoItens.setAplicaEncargos(dados.getString(dados.getColumnIndexOrThrow("APLICA_ENCARGOS")));
			pedidoItens.setAplicaRetorno(dados.getString(dados.getColumnIndexOrThrow("APLICA_RETORNO")));
			pedidoItens.setCodCliente(dados.getString(dados.getColumnIndexOrThrow("CODCLIENTE")));
			pedidoItens.setCodPcom(dados.getString(dados.getColumnIndexOrThrow("CODPCOM")));
			pedidoItens.setCodProduto(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO")));
			pedidoItens.setCodProdutoNCM(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_NCM")));
			pedidoItens.setCodProdutoEan13(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_EAN13")));
			pedidoItens.setCodProdutoDUN(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_DUN")));
			pedidoItens.setCodProdutoOriginal(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_ORIGINAL")));
			try
			{
				// An unreadable DATAHORA falls back to the current time instead of failing the
				// whole read.
				Date dataHora = Formatter.sdfDateTimeBanco.parse(dados.getString(dados.getColumnIndexOrThrow("DATAHORA")));
				pedidoItens.setDataHora(dataHora);
			}
			catch (Exception e)
			{
				pedidoItens.setDataHora(new Date());
			}
			pedidoItens.setDescontoAcrescimo(dados.getDouble(dados.getColumnIndexOrThrow("DESCONTO_ACRESCIMO")));
			pedidoItens.setDescricaoProduto(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
			pedidoItens.setNumeroPedido(dados.getString(dados.getColumnIndexOrThrow("NUMERO_PEDIDO")));
			pedidoItens.setPercentualDescontoPoliticaComercial(dados.getDouble(dados.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL")));
			pedidoItens.setPercentualRetorno(dados.getInt(dados.getColumnIndexOrThrow("PERCENTUAL_RETORNO_ITEM")));
			pedidoItens.setPesoBruto(dados.getDouble(dados.getColumnIndexOrThrow("PESO_BRUTO")));
			pedidoItens.setPoliticaComercial(dados.getInt(dados.getColumnIndexOrThrow("POLITICA_COMERCIAL")));
			pedidoItens.setPrecoCusto(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_CUSTO")));
			pedidoItens.setPrecoOriginal(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_ORIGINAL")));
			pedidoItens.setPrecoTabela(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_TABELA")));
			pedidoItens.setPrecoTroca(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_TROCA")));
			pedidoItens.setPrecoVenda(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_VENDA")));
			pedidoItens.setQtdTroca(dados.getDouble(dados.getColumnIndexOrThrow("QUANTIDADE_TROCA")));
			pedidoItens.setQtdVolume(dados.getDouble(dados.getColumnIndexOrThrow("QTD_VOLUME")));
			pedidoItens.setQuantidadePedido(dados.getDouble(dados.getColumnIndexOrThrow("QUANTIDADE_PEDIDO")));
			pedidoItens.setSequencial(dados.getInt(dados.getColumnIndexOrThrow("SEQUENCIAL")));
			pedidoItens.setUndVenda(dados.getString(dados.getColumnIndexOrThrow("UND_VENDA")));
			pedidoItens.setMultiplo(dados.getDouble(dados.getColumnIndexOrThrow("MULTIPLO")));
			pedidoItens.setTipoDesc(dados.getString(dados.getColumnIndexOrThrow("TIPO_DESCPROMIX")));
			pedidoItens.setCodMotivoTroca(dados.getString(dados.getColumnIndexOrThrow("CODMOTIVOTROCA")));
			pedidoItens.setDescricaoMotivoTroca(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_TROCA")));
			pedidoItens.setIndexPrecoSelecionado(dados.getInt(dados.getColumnIndexOrThrow("INDEX_PRECO_SELECIONADO")));
			pedidoItens.setAcrescimoDescontoSelecionado(dados.getInt(dados.getColumnIndexOrThrow("DESCONTO_ACRESCIMO_SELECIONADO")));
			pedidoItens.setPesoBrutoProdutoBonificado(dados.getDouble(dados.getColumnIndexOrThrow("PESO_BRUTO_PRODUTO_BONIFICACAO")));
			pedidoItens.setCodProdutoBonificacao(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO")));
			pedidoItens.setDescricaoProdutoBonificacao(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_PRODUTO_BONIFICACAO")));
			pedidoItens.setPercentualRepasse(dados.getDouble(dados.getColumnIndexOrThrow("PERCENTUAL_REPASSE")));
			pedidoItens.setPercentualMvaAjustado(dados.getDouble(dados.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO")));
			pedidoItens.setPrecoRepasse(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_REPASSE")));
			pedidoItens.setPrecoVendaOriginal(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_VENDA_ORIGINAL")));
			pedidoItens.setPrecoVendaProdutoBonificacao(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_VENDA_PRODUTO_BONIFICACAO")));
			pedidoItens.setPrecoOriginalProdutoBonificacao(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_ORIGINAL_PRODUTO_BONIFICACAO")));
			pedidoItens.setValorPauta(dados.getDouble(dados.getColumnIndexOrThrow("VALOR_PAUTA")));
			pedidoItens.setPercCreditoEspecial(dados.getDouble(dados.getColumnIndexOrThrow("PERC_CREDITO_ESPECIAL")));
			pedidoItens.setTrocaLote(dados.getString(dados.getColumnIndexOrThrow("TROCA_LOTE")));
			pedidoItens.setTrocaDataValidade(dados.getString(dados.getColumnIndexOrThrow("TROCA_DATA_VALIDADE")));
			pedidoItens.setTrocaHoraEmpacotamentoEngarrafamento(dados.getString(dados.getColumnIndexOrThrow("TROCA_HORA_EMPAC_ENG")));
			pedidoItens.setTrocaCodMotivoTroca(dados.getString(dados.getColumnIndexOrThrow("TROCA_CODMOTIVOTROCA")));
			pedidoItens.setTrocaMotivoTroca(dados.getString(dados.getColumnIndexOrThrow("TROCA_MOTIVOTROCA")));
			pedidoItens.setTrocaObservacoes(dados.getString(dados.getColumnIndexOrThrow("TROCA_OBSERVACOES")));
			pedidoItens.setCodTabelaPreco(dados.getString(dados.getColumnIndexOrThrow("CODTABELAPRECO")));
			try
			{
				// DATA_TROCA falls back to the current time the same way.
				Date dataHora = Formatter.sdfDateTimeBanco.parse(dados.getString(dados.getColumnIndexOrThrow("DATA_TROCA")));
				pedidoItens.setDataTroca(dataHora);
			}
			catch (Exception e)
			{
				pedidoItens.setDataTroca(new Date());
			}
		}
		
		return pedidoItens;
	}
	
	/**
	 * Sequence-specific read that atualizarItensPedido() uses to get the price before update. It
	 * also loads measures, formulas, guelta and the automatic-discount flag.
	 */
	public PedidosItens getPedidoItemByPedidoProduto(String numeroPedido, String codProduto, int sequencial){
		
		PedidosItens pedidoItens = new PedidosItens(banco, nomeTabelaItens);
		
		Cursor dados = banco.select(" SELECT * FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO = ? AND CODPRODUTO = ? AND SEQUENCIAL = ? ",
				numeroPedido,
				codProduto,
				String.valueOf(sequencial)
		);
		
		if(dados.moveToFirst())
		{
			pedidoItens.setAgrupamentoPedido(dados.getString(dados.getColumnIndexOrThrow("AGRUPAMENTO_PEDIDO")));
			pedidoItens.setAplicaEncargos(dados.getString(dados.getColumnIndexOrThrow("APLICA_ENCARGOS")));
			pedidoItens.setAplicaRetorno(dados.getString(dados.getColumnIndexOrThrow("APLICA_RETORNO")));
			pedidoItens.setCodCliente(dados.getString(dados.getColumnIndexOrThrow("CODCLIENTE")));
			pedidoItens.setCodPcom(dados.getString(dados.getColumnIndexOrThrow("CODPCOM")));
			pedidoItens.setCodProduto(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO")));
			pedidoItens.setCodProdutoNCM(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_NCM")));
			pedidoItens.setCodProdutoEan13(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_EAN13")));
			pedidoItens.setCodProdutoDUN(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_DUN")));
			pedidoItens.setCodProdutoOriginal(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_ORIGINAL")));
			try
			{
				Date dataHora = Formatter.sdfDateTimeBanco.parse(dados.getString(dados.getColumnIndexOrThrow("DATAHORA")));
				pedidoItens.setDataHora(dataHora);
			}
			catch (Exception e)
			{
				pedidoItens.setDataHora(new Date());
			}
			pedidoItens.setDescontoAcrescimo(dados.getDouble(dados.getColumnIndexOrThrow("DESCONTO_ACRESCIMO")));
			pedidoItens.setDescricaoProduto(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_PRODUTO")));
			pedidoItens.setNumeroPedido(dados.getString(dados.getColumnIndexOrThrow("NUMERO_PEDIDO")));
			pedidoItens.setPercentualDescontoPoliticaComercial(dados.getDouble(dados.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL")));
			pedidoItens.setPercentualRetorno(dados.getInt(dados.getColumnIndexOrThrow("PERCENTUAL_RETORNO_ITEM")));
			pedidoItens.setPesoBruto(dados.getDouble(dados.getColumnIndexOrThrow("PESO_BRUTO")));
			pedidoItens.setPoliticaComercial(dados.getInt(dados.getColumnIndexOrThrow("POLITICA_COMERCIAL")));
			pedidoItens.setPrecoCusto(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_CUSTO")));
			pedidoItens.setPrecoOriginal(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_ORIGINAL")));
			pedidoItens.setPrecoTabela(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_TABELA")));
			pedidoItens.setPrecoTroca(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_TROCA")));
			pedidoItens.setPrecoVenda(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_VENDA")));
			pedidoItens.setQtdTroca(dados.getDouble(dados.getColumnIndexOrThrow("QUANTIDADE_TROCA")));
			pedidoItens.setQtdVolume(dados.getDouble(dados.getColumnIndexOrThrow("QTD_VOLUME")));
			pedidoItens.setQuantidadePedido(dados.getDouble(dados.getColumnIndexOrThrow("QUANTIDADE_PEDIDO")));
			pedidoItens.setSequencial(dados.getInt(dados.getColumnIndexOrThrow("SEQUENCIAL")));
			pedidoItens.setUndVenda(dados.getString(dados.getColumnIndexOrThrow("UND_VENDA")));
			pedidoItens.setMultiplo(dados.getDouble(dados.getColumnIndexOrThrow("MULTIPLO")));
			pedidoItens.setTipoDesc(dados.getString(dados.getColumnIndexOrThrow("TIPO_DESCPROMIX")));
			pedidoItens.setCodMotivoTroca(dados.getString(dados.getColumnIndexOrThrow("CODMOTIVOTROCA")));
			pedidoItens.setDescricaoMotivoTroca(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_TROCA")));
			pedidoItens.setIndexPrecoSelecionado(dados.getInt(dados.getColumnIndexOrThrow("INDEX_PRECO_SELECIONADO")));
			pedidoItens.setAcrescimoDescontoSelecionado(dados.getInt(dados.getColumnIndexOrThrow("DESCONTO_ACRESCIMO_SELECIONADO")));
			pedidoItens.setPesoBrutoProdutoBonificado(dados.getDouble(dados.getColumnIndexOrThrow("PESO_BRUTO_PRODUTO_BONIFICACAO")));
			pedidoItens.setCodProdutoBonificacao(dados.getString(dados.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO")));
			pedidoItens.setDescricaoProdutoBonificacao(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_PRODUTO_BONIFICACAO")));
			pedidoItens.setPercentualRepasse(dados.getDouble(dados.getColumnIndexOrThrow("PERCENTUAL_REPASSE")));
			pedidoItens.setPercentualMvaAjustado(dados.getDouble(dados.getColumnIndexOrThrow("PERCENTUAL_MVA_AJUSTADO")));
			pedidoItens.setPrecoRepasse(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_REPASSE")));
			pedidoItens.setPrecoVendaOriginal(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_VENDA_ORIGINAL")));
			pedidoItens.setPrecoVendaProdutoBonificacao(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_VENDA_PRODUTO_BONIFICACAO")));
			pedidoItens.setPrecoOriginalProdutoBonificacao(dados.getDouble(dados.getColumnIndexOrThrow("PRECO_ORIGINAL_PRODUTO_BONIFICACAO")));
			// If any column of this block is absent or MEDIDAS_MANUAL is NULL, the catch leaves
			// that field and the rest of the block at their defaults.
			try
			{
				pedidoItens.setCodClassificacaoProd(dados.getString(dados.getColumnIndexOrThrow("CODCLASSIFICACAOPROD")));
				pedidoItens.setDescricaoClassificacaoProd(dados.getString(dados.getColumnIndexOrThrow("DESCRICAO_CLASSIFICACAOPROD")));
				pedidoItens.setAlturaMM(dados.getDouble(dados.getColumnIndexOrThrow("ALTURA_MM")));
				pedidoItens.setLarguraMM(dados.getDouble(dados.getColumnIndexOrThrow("LARGURA_MM")));
				pedidoItens.setComprimentoMM(dados.getDouble(dados.getColumnIndexOrThrow("COMPRIMENTO_MM")));
				pedidoItens.setEspessuraMM(dados.getDouble(dados.getColumnIndexOrThrow("ESPESSURA_MM")));
				pedidoItens.setFundoMM(dados.getDouble(dados.getColumnIndexOrThrow("FUNDO_MM")));
				pedidoItens.setMedidasManual(dados.getString(dados.getColumnIndexOrThrow("MEDIDAS_MANUAL")).equals("1"));
				pedidoItens.setFormulaUn1PUn2(dados.getString(dados.getColumnIndexOrThrow("FORMULA_UN1_P_UN2")));
				pedidoItens.setFormulaUn1PPeso(dados.getString(dados.getColumnIndexOrThrow("FORMULA_UN1_P_PESO")));
				pedidoItens.setFormulaUn2PUn1(dados.getString(dados.getColumnIndexOrThrow("FORMULA_UN2_P_UN1")));
				pedidoItens.setFormulaUn2PPeso(dados.getString(dados.getColumnIndexOrThrow("FORMULA_UN2_P_PESO")));
				pedidoItens.setFormulaPesoPUn1(dados.getString(dados.getColumnIndexOrThrow("FORMULA_PESO_P_UN1")));
				pedidoItens.setFormulaPesoPUn2(dados.getString(dados.getColumnIndexOrThrow("FORMULA_PESO_P_UN2")));
				pedidoItens.setCalculadoUnidade1(dados.getDouble(dados.getColumnIndexOrThrow("CALCULADO_UNIDADE_1")));
				pedidoItens.setCalculadoUnidade2(dados.getDouble(dados.getColumnIndexOrThrow("CALCULADO_UNIDADE_2")));
				pedidoItens.setCalculadoPeso(dados.getDouble(dados.getColumnIndexOrThrow("CALCULADO_PESO")));
				pedidoItens.setCalculadoPor(dados.getString(dados.getColumnIndexOrThrow("CALCULADO_POR")));
			}
			catch (Exception e)
			{
			}
			pedidoItens.setValorPauta(dados.getDouble(dados.getColumnIndexOrThrow("VALOR_PAUTA")));
			pedidoItens.setPercCreditoEspecial(dados.getDouble(dados.getColumnIndexOrThrow("PERC_CREDITO_ESPECIAL")));
			try
			{
				Date dataHora = Formatter.sdfDateTimeBanco.parse(dados.getString(dados.getColumnIndexOrThrow("DATA_TROCA")));
				pedidoItens.setDataTroca(dataHora);
			}
			catch (Exception e)
			{
				pedidoItens.setDataTroca(new Date());
			}
			try
			{
				pedidoItens.setValorGuelta(dados.getDouble(dados.getColumnIndexOrThrow("VALOR_GUELTA_UN")));
			}
			catch (Exception e)
			{
				pedidoItens.setValorGuelta(0);
			}
			// An absent or NULL DESCONTO_AUTOMATICO is taken as true.
			try
			{
				pedidoItens.setDescontoAutomatico(dados.getString(dados.getColumnIndexOrThrow("DESCONTO_AUTOMATICO")).equals("1"));
			}
			catch (Exception e)
			{
				pedidoItens.setDescontoAutomatico(true);
			}
		}
		dados.close();
		
		return pedidoItens;
	}
	
	/**
	 * Grouping of the first item by sequence; NULL or an order with no items gives an empty
	 * string.
	 */
	public String getAgrupamentoPedido(String numeroPedido){
		Cursor dados = banco.select("SELECT AGRUPAMENTO_PEDIDO FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? ORDER BY SEQUENCIAL ASC LIMIT 1 ",
				numeroPedido
		);
		
		String agrupamento;
		
		if(dados.moveToFirst())
		{
			agrupamento = dados.getString(dados.getColumnIndexOrThrow("AGRUPAMENTO_PEDIDO"));
		}
		else
		{
			agrupamento = "";
		}
		
		dados.close();
		
		return (agrupamento == null) ? "" : agrupamento;
	}
	
	/**
	 * Overload holding the highlight rule; the one-argument setter stores the colour unchanged.
	 */
	public void setCorFundo(String corFundo, boolean isPoliticaComercial, int tipoPedido)
	{
		// Produto destacado usa a cor de fundo dos parâmetros, exceto no tipo de pedido 5
		if(isPoliticaComercial && (Utilitarios.getParametros().isAlteraCorProdutoDestacado() && (tipoPedido != 5)))
		    this.corFundo = Utilitarios.getParametros().getCorFundoProdutoDestacado();
		else
			this.corFundo = corFundo;
	}
	
	public boolean isNaoUsaLimiteCredito() {
		return naoUsaLimiteCredito;
	}
	
	public void setNaoUsaLimiteCredito(boolean naoUsaLimiteCredito) {
		this.naoUsaLimiteCredito = naoUsaLimiteCredito;
	}
	
	public double getQuantidadeBonificacao() {
		return quantidadeBonificacao;
	}

	public void setQuantidadeBonificacao(double quantidadeBonificacao) {
		this.quantidadeBonificacao = quantidadeBonificacao;
	}
	
	/**
	 * Policy 5 gap between sale price and discounted table price, times quantity (and QTD_VOLUME
	 * when set), for rows with DESCONTO_AUTOMATICO '0'. Table 10.00 at 10 percent gives 9.00, so a
	 * sale at 9.50 x 2 gives 1.00.
	 */
	public double getSaldoDebitoPCOM5ByPedido(String numeroPedido){
		
		double resultado;
		
		/** A.QUANTIDADE_PEDIDO * FREMESSA **/
		String quantidadePedidoXFremesssa = "1";
		if(Utilitarios.getParametros().isTotalizaPelaQtdVolume()){
			quantidadePedidoXFremesssa = "QTD_VOLUME";
		}
		
		nomeTabelaItens.contains("TEMP");
		
		String sql = ""
			+ " SELECT "
			+ " 	SUM(VALOR)  "
			+ " FROM ( "
			+ " 	SELECT "
			+" 		A.QUANTIDADE_PEDIDO * " + quantidadePedidoXFremesssa + " * "
			+ " 	ROUND((A.PRECO_VENDA - (A.PRECO_TABELA - ROUND((A.PRECO_TABELA *  CAST(A.PERCENTUAL_DESCONTO_POLITICA_COMERCIAL AS FLOAT) / 100) ,"+Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()+"))), "+Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos()+")  "
			+ " 		AS VALOR FROM "
			+ " 	"+ this.nomeTabelaItens + " A "
			+ "	  WHERE 1=1 "
			+ "	  AND   A.NUMERO_PEDIDO = ? "
			+ "	  AND   A.POLITICA_COMERCIAL = '5' "
			+ "	  AND   A.DESCONTO_AUTOMATICO = '0' "
			+ " ) ";
			
		Cursor c = banco.select(
				sql,
				numeroPedido
		);
		
		c.moveToFirst();
		
		resultado = c.getDouble(0);
		
		c.close();
		
		return resultado;
	}
	
	/**
	 * Percentage change from table to sale price: 100 to 110 gives 10 and 100 to 95 gives -5. A
	 * table price of 0 yields Infinity or NaN instead of an exception.
	 */
	private static double calculaAcrescimoDesconto(double precoTabela, double precoVenda){
		return ((precoVenda - precoTabela)/precoTabela) * 100;
	}

    /**
     * Reasons that atualizarItensPedido() stores in ITEM_DIVERGENTE; each constant carries the
     * text code written to the row.
     */
    public enum Divergencia {

        INDEFINIDA("-1"),
        NENHUMA("0"),
        PERCENTUAL_ACRESCIMO_INDISPONIVEL_TABELA_PRECO("1"),
        PERCENTUAL_DESCONTO_INDISPONIVEL_TABELA_PRECO("2"),
        PRODUTO_INDISPONIVEL_TABELA_PRECO("3"),
        PRODUTO_INDISPONIVEL_PARA_PROMOTOR("4"),
        PRODUTO_INDISPONIVEL_POR_PRAZOPAG_NA_POLITICA_COMERCIAL("5"),
        PRODUTO_INDISPONIVEL("6"),
        PRECO_REAJUSTADO("7"),
        PERCENTUAL_DESCONTO_INDISPONIVEL_PCOM3("8"),
        CLASSPED_BLOQUEIA_ALTERAR_PRECO("9"),
        CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM("10");

        private final String numero;

        Divergencia(String numero) {
            this.numero = numero;
        }

        public String getNumero() {
            return numero;
        }

        /**
         * Maps a stored code back to its constant. "-1" and unknown codes throw, and a null code
         * throws on the switch; getListaItensPedidoByPedido() turns any of these into INDEFINIDA.
         */
        public static Divergencia retornarPorValor(String numero) throws Exception {
            switch (numero) {
                case "0":
                    return NENHUMA;
                case "1":
                    return PERCENTUAL_ACRESCIMO_INDISPONIVEL_TABELA_PRECO;
                case "2":
                    return PERCENTUAL_DESCONTO_INDISPONIVEL_TABELA_PRECO;
                case "3":
                    return PRODUTO_INDISPONIVEL_TABELA_PRECO;
                case "4":
                    return PRODUTO_INDISPONIVEL_PARA_PROMOTOR;
                case "5":
                    return PRODUTO_INDISPONIVEL_POR_PRAZOPAG_NA_POLITICA_COMERCIAL;
                case "6":
                    return PRODUTO_INDISPONIVEL;
                case "7":
                    return PRECO_REAJUSTADO;
                case "8":
                    return PERCENTUAL_DESCONTO_INDISPONIVEL_PCOM3;
                case "9":
                    return CLASSPED_BLOQUEIA_ALTERAR_PRECO;
                case "10":
                    return CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM;
                default:
                    throw new Exception("Item Divergente no pedido por motivo não especificado");
            }
        }

        @Override
        public String toString() {
            return getNumero();
        }
    }

    /**
     * Holds the inputs of one ST calculation. invoke() fills base, credit and ICMS, so the getters
     * must be read only after it has run.
     */
    private static class CalculaSt {

        private double valorBase;
        private double valorCredito;
        private double valorICMS;
        private final String tipoTributacao;
        private final double valorPmc;
        private final double perc_reducaoCredito;
        private final double perc_reducaoDebito;
        private final double perc_icms_interno;
        private final double perc_icms_externo;
        private final double perc_ipi;
        private final double perc_iva;
        private final double valorFrete;
        private final double valorCusto;
        private final double precoVenda;
        private final String tipoTributacaoCliente;
        private final double percentualRepasseProduto;
        private final double percentualMvaAjustado;
        private double valorStTabela;
        private double valorPauta;

        public CalculaSt(String tipoTributacao, double valorPmc, double perc_reducaoCredito, double perc_reducaoDebito,
                double perc_icms_interno, double perc_icms_externo, double perc_ipi, double perc_iva, double valorFrete,
                double valorCusto, double precoVenda, String tipoTributacaoCliente, double percentualRepasseProduto,
                double percentualMvaAjustado, double valorStTabela, double valorPauta) {
            this.tipoTributacao = tipoTributacao;
            this.valorPmc = valorPmc;
            this.perc_reducaoCredito = perc_reducaoCredito;
            this.perc_reducaoDebito = perc_reducaoDebito;
            this.perc_icms_interno = perc_icms_interno;
            this.perc_icms_externo = perc_icms_externo;
            this.perc_ipi = perc_ipi;
            this.perc_iva = perc_iva;
            this.valorFrete = valorFrete;
            this.valorCusto = valorCusto;
            this.precoVenda = precoVenda;
            this.tipoTributacaoCliente = tipoTributacaoCliente;
            this.percentualRepasseProduto = percentualRepasseProduto;
            this.percentualMvaAjustado = percentualMvaAjustado;
            this.valorStTabela = valorStTabela;
            this.valorPauta = valorPauta;
        }

        public double getValorBase() {
            return valorBase;
        }

        public double getValorCredito() {
            return valorCredito;
        }

        public double getValorICMS() {
            return valorICMS;
        }

        /**
         * Type "1" computes base, credit and ST from PMC. Types "2" to "7" compute only the ICMS
         * value and leave base and credit at 0. Any other type, "0" included, gives all zeros.
         * tipoTributacao must not be null.
         */
        public CalculaSt invoke() {
            // Tributos ST
            if (tipoTributacao.equals("1")) {
                valorBase = Calculos.CalcularBaseSt(valorPmc, perc_reducaoCredito, perc_icms_interno, ParametrosComSuporteTesteUnitarios.getDefault());
                valorCredito = Calculos.CalcularCreditoSt(precoVenda, perc_icms_externo, ParametrosComSuporteTesteUnitarios.getDefault());
                valorICMS = Calculos.CalcularSt(valorPmc, precoVenda, perc_reducaoCredito, perc_icms_interno, perc_icms_externo, ParametrosComSuporteTesteUnitarios.getDefault());
                return this;
            } else if (tipoTributacao.equals("2") || tipoTributacao.equals("3") || tipoTributacao.equals("4") || tipoTributacao.equals("5") || tipoTributacao.equals("6") || tipoTributacao.equals("7")) {
                valorBase = 0;
                valorCredito = 0;
                valorICMS = Calculos.CalcularSt(perc_iva, precoVenda, valorFrete, perc_reducaoCredito, perc_reducaoDebito, perc_icms_interno, perc_icms_externo, perc_ipi, valorPmc, tipoTributacao, valorCusto, tipoTributacaoCliente, percentualRepasseProduto, percentualMvaAjustado, valorStTabela, valorPauta, ParametrosComSuporteTesteUnitarios.getDefault());
                return this;
            } else {
                valorBase = 0;
                valorCredito = 0;
                valorICMS = 0;
                return this;
            }
        }
    }
}
