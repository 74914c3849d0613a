package br.com.calleria.bo;

import android.content.ContentValues;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * One item line of an order, mirrored column by column onto a row of the items table.
 */
public class PedidosItens implements Serializable {
    /**
     * Defaults to the moment the object was created, so DATA_TROCA gets that time when no exchange
     * date is set.
     */
    private Date dataTroca = Calendar.getInstance().getTime();
    private String descricaoProdutoBonificacao = "";
    private String numeroPedido;
    private String codProduto;
    private String codCliente;
    private String codProdutoOriginal;
    private String descricaoProduto;
    private double quantidadePedido;
    private double precoTabela;
    private double precoVenda;
    private double PrecoVendaProdutoBonificacao = 0;
    private double precoOriginal;
    private double precoOriginal_0;
    private double precoOriginal_1;
    private double precoOriginal_2;
    private double precoOriginal_3;
    private double precoOriginal_4;
    private double precoOriginal_5;
    private double precoOriginal_6;
    private double precoOriginal_7;
    private double PrecoOriginalProdutoBonificacao = 0;
    private double precoCusto;
    private double qtdVolume;
    private double pesoBruto;
    private String codPcom;
    private int sequencial;
    private double descontoAcrescimo;
    private double percentualRetorno;
    private int politicaComercial;
    private double qtdTroca;
    private double precoTroca;
    private String undVenda;
    private String aplicaEncargos;
    private String aplicaRetorno;
    private String aplicaReajuste;
    private String priSec;
    private double percentualDescontoPoliticaComercial;
    private String agrupamentoPedido;
    private BancoDeDados banco;
    private String nomeTabelaItens;
    private double multiplo;

    private int temDesenhoTecnico;
    private String nomeDesenhoTecnico;
    private String desenhoTecnicoProduto;
    private String codClassificacaoProd;
    private String descricaoClassificacaoProd;

    private double alturaMM;
    private double larguraMM;
    private double comprimentoMM;
    private double espessuraMM;

    private String formulaUn1PUn2;
    private String formulaUn1PPeso;

    private String formulaUn2PUn1;
    private String formulaUn2PPeso;

    private String formulaPesoPUn1;
    private String formulaPesoPUn2;

    private Boolean medidasManual;

    private double calculadoUnidade1;

    private double calculadoUnidade2;

    private double calculadoPeso;

    private String calculadoPor;

    /**
     * tipoDesc and tipoTributacao are kept as strings with "0" as the default, so an unset value
     * is still written as "0" rather than null.
     */
    private String tipoDesc = "0";
    private String corFundo;
    private String tipoTributacao = "0";
    private double pmc = 0d;
    private double percentualReducaoCredito = 0d;
    private double percentualReducaoDebito = 0d;
    private double percentualIcmsInterno = 0d;
    private double percentualIcmsExterno = 0d;
    private double bcr = 0d;
    private double credito = 0d;
    private double icmsst = 0d;

    private double percentualIPI = 0d;
    private double percentualIVA = 0d;
    private double valorFrete = 0d;

    private String codMotivoTroca = "";
    private String descricaoMotivoTroca = "";
    private boolean calcularCMV;
    private double percentualCMVMedioMinimo;
    private double percentualCMVMedioMaximo;
    private boolean naoCalcularDebitoCredito;
    private int indexPrecoSelecionado;
    private double acrescimoDescontoSelecionado;
    private String codProdutoDUN;
    private String codProdutoNCM;
    private String codProdutoEan13;
    private boolean naoUsaLimiteCredito;
    private double quantidadeBonificacao;
    private String codProdutoBonificacao = "";
    private double pesoBrutoProdutoBonificado;
    private double percentualRepasse = 0d;
    private double percentualMvaAjustado = 0d;
    private double precoRepasse = 0d;
    private double precoVendaOriginal = 0d;
    private double valorGuelta = 0d;
    private boolean descontoAutomatico = false;
    private double percentualIRRF;
    private double valorPauta = 0d;
    private double percCreditoEspecial = 0d;

    private String trocaLote = "";
    private String trocaDataValidade = "";
    private String trocaHoraEmpacotamentoEngarrafamento = "";
    private String trocaCodMotivoTroca = "";
    private String trocaMotivoTroca = "";
    private String trocaObservacoes = "";
    private String codTabelaPreco = "";

    /**
     * Writes every item field over an existing row of nomeTabelaItens through banco. Both must be
     * set before the call, and nothing here inserts a row.
     */
    public void alterar() {
        final ContentValues cv = new ContentValues();
        // The key fields used to find the row (order number, product code, PRI_SEC and sequence
        // number) are never written here. Changing them in memory therefore retargets the update
        // rather than moving the row.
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
        // DATAHORA takes the current time on every save. It is separate from dataTroca, which is
        // written to DATA_TROCA below.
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
        // Both the served and available quantities start as the full amount of the line: ordered
        // plus exchanged plus bonus units. For example, 10 ordered, 2 exchanged and 1 bonus store
        // 13 in each column. They are recomputed on every save, so any earlier value in those
        // columns is overwritten.
        cv.put("QUANTIDADE_ATENDIDA", quantidadePedido + qtdTroca + quantidadeBonificacao);
        cv.put("QUANTIDADE_DISPONIVEL", quantidadePedido + qtdTroca + quantidadeBonificacao);
        cv.put("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL", percentualDescontoPoliticaComercial);
        cv.put("MULTIPLO", multiplo);
        cv.put("TEM_DESENHO_TECNICO", temDesenhoTecnico);
        cv.put("NOME_DESENHO_TECNICO", nomeDesenhoTecnico);
        // Every save marks the technical drawing for sending again, whatever temDesenhoTecnico
        // holds.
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
        // medidasManual is a boxed Boolean and may be null. ContentValues accepts a null Boolean,
        // so the column is then set to NULL.
        cv.put("MEDIDAS_MANUAL", medidasManual);
        cv.put("CALCULADO_UNIDADE_1", calculadoUnidade1);
        cv.put("CALCULADO_UNIDADE_2", calculadoUnidade2);
        cv.put("CALCULADO_PESO", calculadoPeso);
        cv.put("CALCULADO_POR", calculadoPor);
        // Several column names differ from their field names, here and at PERCENTUAL_REDUCAO,
        // DESCRICAO_TROCA, PESO_BRUTO_PRODUTO_BONIFICACAO and VALOR_GUELTA_UN. Renaming a field
        // must keep the column string as it is.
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
        // Boolean fields go into ContentValues as Booleans, which SQLite stores as the integers 1
        // and 0.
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
}
