package br.com.calleria.bo;
import android.content.ContentValues;
import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * One order item line. The static methods take the database and item table name explicitly, so
 * they do not depend on an instance.
 */
public class PedidosItens implements Serializable
{

    /**
     * This constructor leaves banco and nomeTabelaItens null.
     */
    public PedidosItens()
    {

    }

    /**
     * nomeTabelaItens picks which item table this instance is tied to.
     */
    public PedidosItens(BancoDeDados banco, String nomeTabelaItens)
    {
        this.banco = banco;
        this.nomeTabelaItens = nomeTabelaItens;
    }

    private BancoDeDados banco;
    private String nomeTabelaItens;
    private String  numeroPedido;
    private String  codPcom;
    private String  codProduto;
    private String  codProdutoOriginal;
    private double  quantidadePedido;
    private double  precoTabela;
    private double  precoVenda;
    private double precoOriginal;
    /**
     * These numeric fields are set to 0 explicitly. Fields without an initializer also start at 0
     * under Java defaults.
     */
    private double  precoCusto = 0;
    private double  qtdVolume;
    private Date    dataHora;
    private double  pesoBruto;
    private double descontoAcrescimo;
    private int politicaComercial;
    private double  qtdTroca;
    private double precoTroca;
    private String aplicaEncargos;
    private String aplicaReajuste;
    private String aplicaRetorno;
    private double percentualRetorno;
    private String  codCliente;
    private String descricaoProduto;
    private String  undVenda;
    private String agrupamentoPedido;
    private double quantidadeBonificacao;
    private double percentualDescontoPoliticaComercial;
    private int sequencial;
    private String priSec;
    private double multiplo;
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
    private boolean calcularCMV;

    private String calculadoPor;

    private double pmc = 0;
    private String corFundo;
    private double percentualReducaoCredito = 0;
    private double percentualReducaoDebito = 0;
    private double percentualIcmsInterno = 0;
    private double percentualIcmsExterno = 0;
    private double bcr = 0;
    private double credito = 0;
    private double icmsst = 0;

    /**
     * The exchange and bonus text fields start as "" rather than null.
     */
    private String codMotivoTroca = "";
    private String descricaoMotivoTroca = "";
    /**
     * Defaults to the moment the object is built, not the moment the exchange is recorded.
     */
    private Date dataTroca = Calendar.getInstance().getTime();

    private String codProdutoDUN;
    private String codProdutoNCM;
    private String codProdutoEan13;

    private double percentualRepasse = 0;
    private String formulaUn1PUn2;
    private String formulaUn1PPeso;
    private String formulaUn2PUn1;
    private String formulaUn2PPeso;
    private String formulaPesoPUn1;
    private String formulaPesoPUn2;
    private int indexPrecoSelecionado;
    private double precoRepasse = 0;
    /**
     * precoOriginal_0 through precoOriginal_7 are eight separate slots. indexPrecoSelecionado is
     * declared beside them.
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
     */
    private String tipoDesc = "0";
    private String tipoTributacao = "0";

    private double percentualMvaAjustado = 0;


    private double precoVendaOriginal = 0;

    private double valorGuelta = 0;

    private boolean descontoAutomatico = false;

    /**
     * The field name starts with a capital letter, and the setter assigns it without this. That
     * works because the parameter name differs in case.
     */
    private double PrecoVendaProdutoBonificacao = 0;

    private double PrecoOriginalProdutoBonificacao = 0;

    private double valorPauta = 0;

    private double percCreditoEspecial = 0;

    private String codProdutoBonificacao = "";
    private String descricaoProdutoBonificacao = "";

    private String trocaLote = "";
    private String trocaDataValidade = "";
    private String trocaHoraEmpacotamentoEngarrafamento = "";
    private String trocaCodMotivoTroca = "";
    private String trocaMotivoTroca = "";
    private String trocaObservacoes = "";

    private String codTabelaPreco = "";

    /**
     * This is a boxed Boolean, so it stays null until it is set, and unboxing it before then
     * throws.
     */
    private Boolean medidasManual;

    private boolean naoUsaLimiteCredito;

    private double acrescimoDescontoSelecionado;


    private boolean naoCalcularDebitoCredito;

    private double percentualIRRF;

    private double percentualIVA = 0;

    private double descontoMaximo;

    private double acrescimoMaximo;

    private double pesoBrutoProdutoBonificado;

    private double percentualCMVMedioMaximo;
    private double percentualCMVMedioMinimo;

    private double percentualIPI = 0;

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

    public static Cursor getByPedido(BancoDeDados banco, String numeroPedido,String nomeTabelaItens)
    {
        // The column list here matches the SELECT * branch except that DESCRICAO_PRODUTO becomes
        // "(code) description". Columns left out of it, such as PRI_SEC, are missing from this
        // cursor, so getColumnIndexOrThrow on them throws only when this setting is on. Only this
        // branch orders by SEQUENCIAL; the other returns rows in no set order. The caller owns and
        // must close the returned cursor.
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            return banco.select("SELECT NUMERO_PEDIDO,CODPRODUTO,CODPRODUTO_ORIGINAL,QUANTIDADE_PEDIDO,PRECO_TABELA,PRECO_VENDA,PRECO_ORIGINAL,PRECO_CUSTO,QTD_VOLUME,DATAHORA,PESO_BRUTO,DESCONTO_ACRESCIMO,POLITICA_COMERCIAL,QUANTIDADE_TROCA,PRECO_TROCA,APLICA_ENCARGOS,APLICA_RETORNO,PERCENTUAL_RETORNO_ITEM,CODCLIENTE,('('||CODPRODUTO||') ' || DESCRICAO_PRODUTO) as DESCRICAO_PRODUTO,UND_VENDA,CODPCOM,AGRUPAMENTO_PEDIDO,QUANTIDADE_ATENDIDA,PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,SEQUENCIAL,OBSERVACOES_RETORNO,MULTIPLO,QUANTIDADE_DISPONIVEL,TEM_DESENHO_TECNICO,NOME_DESENHO_TECNICO,STATUS_DESENHO_TECNICO, DESENHO_TECNICO_PRODUTO,CODCLASSIFICACAOPROD, DESCRICAO_CLASSIFICACAOPROD,LARGURA_MM,COMPRIMENTO_MM,ALTURA_MM,ESPESSURA_MM,FUNDO_MM,CALCULADO_PESO,CALCULADO_UNIDADE_1,CALCULADO_UNIDADE_2, CALCULADO_POR, TIPO_DESCPROMIX, COR_FUNDO, TIPO_TRIBUTACAO,PMC, PERCENTUAL_REDUCAO,PERCENTUAL_REDUCAO_DEBITO,PERCENTUAL_ICMS_INTERNO,PERCENTUAL_ICMS_EXTERNO, BCR,CREDITO,ICMS_ST,DESCRICAO_TROCA,DATA_TROCA, VALOR_GUELTA_UN, DESCONTO_AUTOMATICO, PRECO_VENDA_PRODUTO_BONIFICACAO, PRECO_ORIGINAL_PRODUTO_BONIFICACAO, VALOR_PAUTA, PERC_CREDITO_ESPECIAL, TROCA_LOTE, TROCA_DATA_VALIDADE, TROCA_HORA_EMPAC_ENG, TROCA_CODMOTIVOTROCA, TROCA_MOTIVOTROCA, TROCA_OBSERVACOES, CODTABELAPRECO  FROM " +
                            nomeTabelaItens + " WHERE NUMERO_PEDIDO=? order by SEQUENCIAL ", numeroPedido);
        else
            return banco.select("SELECT * FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? ", numeroPedido);
    }

    /**
     * Selects one item line by order, product and sequence. The column choice follows the same
     * setting as getByPedido.
     */
    public static Cursor getByPedidoItem(BancoDeDados banco, String numeroPedido, String codProduto,String sequencial, String nomeTabelaItens) {

        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            return banco.select("SELECT NUMERO_PEDIDO,CODPRODUTO,CODPRODUTO_ORIGINAL,QUANTIDADE_PEDIDO,PRECO_TABELA,PRECO_VENDA,PRECO_ORIGINAL,PRECO_CUSTO,QTD_VOLUME,DATAHORA,PESO_BRUTO,DESCONTO_ACRESCIMO,POLITICA_COMERCIAL,QUANTIDADE_TROCA,PRECO_TROCA,APLICA_ENCARGOS,APLICA_RETORNO,PERCENTUAL_RETORNO_ITEM,CODCLIENTE,('('||CODPRODUTO||') ' || DESCRICAO_PRODUTO) as DESCRICAO_PRODUTO,UND_VENDA,CODPCOM,AGRUPAMENTO_PEDIDO,QUANTIDADE_ATENDIDA,PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,SEQUENCIAL,OBSERVACOES_RETORNO,MULTIPLO,QUANTIDADE_DISPONIVEL,TEM_DESENHO_TECNICO,NOME_DESENHO_TECNICO,STATUS_DESENHO_TECNICO, DESENHO_TECNICO_PRODUTO,CODCLASSIFICACAOPROD, DESCRICAO_CLASSIFICACAOPROD,LARGURA_MM,COMPRIMENTO_MM,ALTURA_MM,ESPESSURA_MM,FUNDO_MM,CALCULADO_PESO,CALCULADO_UNIDADE_1,CALCULADO_UNIDADE_2, CALCULADO_POR, TIPO_DESCPROMIX,  COR_FUNDO, TIPO_TRIBUTACAO,PMC, PERCENTUAL_REDUCAO,PERCENTUAL_REDUCAO_DEBITO,PERCENTUAL_ICMS_INTERNO, PERCENTUAL_ICMS_EXTERNO, BCR,CREDITO,ICMS_ST,DESCRICAO_TROCA,DATA_TROCA, VALOR_GUELTA_UN, DESCONTO_AUTOMATICO, PRECO_VENDA_PRODUTO_BONIFICACAO, PRECO_ORIGINAL_PRODUTO_BONIFICACAO, VALOR_PAUTA, PERC_CREDITO_ESPECIAL, TROCA_LOTE, TROCA_DATA_VALIDADE, TROCA_HORA_EMPAC_ENG, TROCA_CODMOTIVOTROCA, TROCA_MOTIVOTROCA, TROCA_OBSERVACOES, CODTABELAPRECO  FROM " + nomeTabelaItens +
                        " WHERE NUMERO_PEDIDO=? AND CODPRODUTO = ? AND SEQUENCIAL = ?", numeroPedido, codProduto,sequencial);
        else
            return banco.select("SELECT * FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND CODPRODUTO = ? AND SEQUENCIAL = ?", numeroPedido, codProduto,sequencial);
    }

    /**
     * Without a sequence, every line of the product in the order is returned.
     */
    public static Cursor getByPedidoItem(BancoDeDados banco, String numeroPedido, String codProduto, String nomeTabelaItens) {

        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao())
            return banco.select("SELECT NUMERO_PEDIDO,CODPRODUTO,CODPRODUTO_ORIGINAL,QUANTIDADE_PEDIDO,PRECO_TABELA,PRECO_VENDA,PRECO_ORIGINAL,PRECO_CUSTO,QTD_VOLUME,DATAHORA,PESO_BRUTO,DESCONTO_ACRESCIMO,POLITICA_COMERCIAL,QUANTIDADE_TROCA,PRECO_TROCA,APLICA_ENCARGOS,APLICA_RETORNO,PERCENTUAL_RETORNO_ITEM,CODCLIENTE,('('||CODPRODUTO||') ' || DESCRICAO_PRODUTO) as DESCRICAO_PRODUTO,UND_VENDA,CODPCOM,AGRUPAMENTO_PEDIDO,QUANTIDADE_ATENDIDA,PERCENTUAL_DESCONTO_POLITICA_COMERCIAL,SEQUENCIAL,OBSERVACOES_RETORNO,MULTIPLO,QUANTIDADE_DISPONIVEL,TEM_DESENHO_TECNICO,NOME_DESENHO_TECNICO,STATUS_DESENHO_TECNICO, DESENHO_TECNICO_PRODUTO,CODCLASSIFICACAOPROD, DESCRICAO_CLASSIFICACAOPROD,LARGURA_MM,COMPRIMENTO_MM,ALTURA_MM,ESPESSURA_MM,FUNDO_MM,CALCULADO_PESO,CALCULADO_UNIDADE_1,CALCULADO_UNIDADE_2, CALCULADO_POR, TIPO_DESCPROMIX,  COR_FUNDO, TIPO_TRIBUTACAO,PMC, PERCENTUAL_REDUCAO,PERCENTUAL_REDUCAO_DEBITO,PERCENTUAL_ICMS_INTERNO, PERCENTUAL_ICMS_EXTERNO, BCR,CREDITO,ICMS_ST,DESCRICAO_TROCA,DATA_TROCA, VALOR_GUELTA_UN, DESCONTO_AUTOMATICO, PRECO_VENDA_PRODUTO_BONIFICACAO, PRECO_ORIGINAL_PRODUTO_BONIFICACAO, VALOR_PAUTA, PERC_CREDITO_ESPECIAL, TROCA_LOTE, TROCA_DATA_VALIDADE, TROCA_HORA_EMPAC_ENG, TROCA_CODMOTIVOTROCA, TROCA_MOTIVOTROCA, TROCA_OBSERVACOES, CODTABELAPRECO  FROM " + nomeTabelaItens +
                        " WHERE NUMERO_PEDIDO=? AND CODPRODUTO = ?", numeroPedido, codProduto);
        else
            return banco.select("SELECT * FROM " + nomeTabelaItens + " WHERE NUMERO_PEDIDO=? AND CODPRODUTO = ?", numeroPedido, codProduto);
    }

    /**
     * The log entry is written before the delete, so it is recorded even if the delete removes
     * nothing. The delete removes every item of the order from the given table, not only from
     * TB_PEDIDOS_ITENS.
     */
    public static void deleteByPedido(String numeroPedido,BancoDeDados banco,String nomeTabelaItens)
    {
        PedidosLog.registrar(1, numeroPedido, "Excluir todos os itens [" + nomeTabelaItens  +"] (2)", banco);
        banco.delete(nomeTabelaItens, "NUMERO_PEDIDO = ?", numeroPedido);
    }

    public static void alterarQtdAtendidaInserirObservacoes(String numeroPedido,String codProduto,double qtdAtendida, String nomeTabelaItens,BancoDeDados banco,String observacoes,int sequencial)
            {
                Pedidos pedido = Pedidos.getByNumeroPedido(numeroPedido,banco,"TB_PEDIDOS");
                // Orders that are missing or whose cancel flag is not "0" are left untouched: no
                // log, no flag, no update.
                if(pedido != null)
                { if(pedido.getCancelado().equals("0"))
                        {    PedidosLog.registrar(1, numeroPedido, "Processar IMP*.TXT [QUANTIDADE_ATENDIDA=" + qtdAtendida + " / CODPRODUTO=" + codProduto +  "]", banco);
                             // This read always uses TB_PEDIDOS_ITENS, whatever nomeTabelaItens
                             // is. The header lookup above likewise always uses TB_PEDIDOS.
                             Cursor cPEDIDOS_ITENS= banco.select("SELECT QUANTIDADE_PEDIDO FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND SEQUENCIAL=?", numeroPedido, codProduto,Integer.toString(sequencial));
                             //Marca o flag de teve corte
                             //Se a qtd do pedido for maior que a qtd atendida significa que teve corte
                             Pedidos.marcarTeveCorte(banco,numeroPedido,cPEDIDOS_ITENS.moveToFirst() && cPEDIDOS_ITENS.getDouble(cPEDIDOS_ITENS.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"))>qtdAtendida?1:0);
                             // The flag passed is 1 when the ordered quantity exceeds the quantity
                             // served, for example 10 ordered and 8 served. It is 0 when they are
                             // equal or when no item row matches the order, product and sequence.
                             cPEDIDOS_ITENS.close();
                             ContentValues values = new ContentValues();
                            values.put("QUANTIDADE_ATENDIDA",qtdAtendida);
                            values.put("OBSERVACOES_RETORNO",observacoes);
                            // The update matches on order, product and sequence, so only that one
                            // item line changes. sequencial is converted to text because the
                            // selection arguments are strings.
                            banco.update(nomeTabelaItens,values,"NUMERO_PEDIDO = ? AND CODPRODUTO = ? AND SEQUENCIAL=? ", numeroPedido, codProduto,Integer.toString(sequencial));
                        }
                    }

      }

    /**
     * Adds up QUANTIDADE_PEDIDO over every line of this product in the order that has the given
     * PRI_SEC value, across all sequences.
     */
    public static double getQuantidadePorPedido(BancoDeDados banco,
                                                String numeroPedido,
                                                String codProduto,
                                                String priSec,
                                                String nomeTabelaItens) {
        double quantidade;
        // SUM without GROUP BY returns one row even when nothing matches, with a NULL value. So
        // moveToFirst succeeds here, and an empty match gives whatever the cursor yields for NULL,
        // not the else branch.
        Cursor cursor = banco.select("SELECT sum(QUANTIDADE_PEDIDO) as QUANTIDADE_PEDIDO FROM " + nomeTabelaItens +
                                     "  WHERE NUMERO_PEDIDO=? AND CODPRODUTO=? AND PRI_SEC = ?",
                                     numeroPedido,
                                     codProduto,priSec);
        // The cursor is closed only on this branch.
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
     * Same sum as the PRI_SEC overload, but it counts lines of every PRI_SEC value.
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
     * For a duplicated order, returns how much of the product was ordered in the order it
     * references. The header table is TB_PEDIDOS_TEMP when the item table name contains "TEMP",
     * and TB_PEDIDOS otherwise.
     */
    public static double getQuantidadeNoPedidoOriginal(BancoDeDados banco, String numeroPedido, String codProduto,String tabela)
    {
String nrpedidoOriginal = "",nomePedidos="TB_PEDIDOS";
        double qtd = 0;

        if (tabela.contains("TEMP"))
        {
            nomePedidos = "TB_PEDIDOS_TEMP";
        }

        // Any exception thrown before the sum is read is swallowed, and the method returns 0.
        try {
        // Only headers with ORIGEM_DUPLICIDADE 'A' carry a reference. Without one,
        // nrpedidoOriginal keeps its initial value and is still used in the sum below.
        Cursor c = banco.select("SELECT NUMERO_PEDIDO_REFERENCIA  FROM " + nomePedidos +
                "  WHERE NUMERO_PEDIDO=? AND ORIGEM_DUPLICIDADE='A'",
                numeroPedido);

        if (c.moveToFirst())
        {
            // A NULL reference column yields whatever getString returns for NULL, and that value
            // is used as the order number below.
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
     * Reads the per-unit value from the first matching row only. There is no sequence filter and
     * no ORDER BY, so when a product appears on several lines, which line supplies the value is
     * not fixed. It returns 0 when no row matches.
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

}
