package br.com.calleria.bo;

import android.content.ContentValues;
import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.gui.pedido.FrmPedido;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * One line item of an order. Each field maps to a column of the item table written by inserir(),
 * and the field initializers give the defaults stored when a caller sets nothing.
 */
public class PedidosItens implements Serializable {

    private double acrescimoDescontoSelecionado;
    private String agrupamentoPedido;
    private double alturaMM;
    private String aplicaEncargos;
    private String aplicaReajuste;
    private String aplicaRetorno;
    private double calculadoPeso;
    private String calculadoPor;
    private double calculadoUnidade1;
    private double calculadoUnidade2;
    private boolean calcularCMV;
    private String codClassificacaoProd;
    private String codCliente;
    private String codPcom;
    private String codProduto;
    private String codProdutoDUN;
    private String codProdutoEan13;
    private String codProdutoNCM;
    private String codProdutoOriginal;
    private double comprimentoMM;
    private String corFundo;
    private double descontoAcrescimo;
    private String descricaoClassificacaoProd;
    private String descricaoProduto;
    private String desenhoTecnicoProduto;
    private double espessuraMM;
    private String formulaPesoPUn1;
    private String formulaPesoPUn2;
    private String formulaUn1PPeso;
    private String formulaUn1PUn2;
    private String formulaUn2PPeso;
    private String formulaUn2PUn1;
    private int indexPrecoSelecionado;
    private double larguraMM;
    private Boolean medidasManual;
    private double multiplo;
    private boolean naoCalcularDebitoCredito;
    private boolean naoUsaLimiteCredito;
    private String nomeDesenhoTecnico;
    private String numeroPedido;
    private double percentualCMVMedioMaximo;
    private double percentualCMVMedioMinimo;
    private double percentualDescontoPoliticaComercial;
    private double percentualIRRF;
    private double percentualRetorno;
    private double pesoBruto;
    private double pesoBrutoProdutoBonificado;
    private int politicaComercial;
    private double precoCusto;
    private double precoOriginal;
    private double precoOriginal_0;
    private double precoOriginal_1;
    private double precoOriginal_2;
    private double precoOriginal_3;
    private double precoOriginal_4;
    private double precoOriginal_5;
    private double precoOriginal_6;
    private double precoOriginal_7;
    private double precoTabela;
    private double precoTroca;
    private double precoVenda;
    private String priSec;
    private double qtdTroca;
    private double qtdVolume;
    private double quantidadeBonificacao;
    private double quantidadePedido;
    private int temDesenhoTecnico;
    private String undVenda;
    private String tipoDesc = "0";
    private String tipoTributacao = "0";
    private double pmc = 0.0;
    private double percentualReducaoCredito = 0.0;
    private double percentualReducaoDebito = 0.0;
    private double percentualIcmsInterno = 0.0;
    private double percentualIcmsExterno = 0.0;
    private double bcr = 0.0;
    private double credito = 0.0;
    private double icmsst = 0.0;
    private double percentualIPI = 0.0;
    private double percentualIVA = 0.0;
    private double valorFrete = 0.0;
    private String codMotivoTroca = "";
    private String descricaoMotivoTroca = "";
    /**
     * Defaults to the moment this object was created. inserir() stores it formatted as DATA_TROCA
     * unless a caller replaces it.
     */
    private Date dataTroca = Calendar.getInstance().getTime();
    private String codProdutoBonificacao = "";
    private String descricaoProdutoBonificacao = "";
    private double percentualRepasse = 0.0;
    private double percentualMvaAjustado = 0.0;
    private double precoRepasse = 0.0;
    private double precoVendaOriginal = 0.0;
    private double valorGuelta = 0.0;
    private boolean descontoAutomatico = false;
    private double PrecoVendaProdutoBonificacao = 0.0;
    private double PrecoOriginalProdutoBonificacao = 0.0;
    private double valorPauta = 0.0;
    private double percCreditoEspecial = 0.0;
    private String trocaLote = "";
    private String trocaDataValidade = "";
    private String trocaHoraEmpacotamentoEngarrafamento = "";
    private String trocaCodMotivoTroca = "";
    private String trocaMotivoTroca = "";
    private String trocaObservacoes = "";
    private String codTabelaPreco = "";
    /**
     * Both banco and nomeTabelaItens must be set before any method here runs. Each is dereferenced
     * without a null check.
     */
    private BancoDeDados banco;
    private String nomeTabelaItens;

    /**
     * Lists an order's lines for display with their main product photo. The first SELECT yields
     * the sold or traded product (BONIFICACAO 0). The second yields the bonus product recorded on
     * the same row (BONIFICACAO 1), so one stored line can appear twice.
     */
    public Cursor getByPedidoComFotos(String numeroPedido) {
        String SQL = "SELECT DISTINCT " +
                " A.CODPRODUTO 								   AS CODPRODUTO," +
                "A.QUANTIDADE_PEDIDO 							   AS QUANTIDADE_PEDIDO," +
                "A.PRECO_VENDA 						       	   AS PRECO_VENDA," +
                "A.QUANTIDADE_TROCA  							   AS QUANTIDADE_TROCA," +
                "A.PRECO_TROCA 						       	   AS PRECO_TROCA," +
                "A.QTD_VOLUME 									   AS QTD_VOLUME,";
        // When the parameter is on, the code is prefixed to the description. For example, code 123
        // and description "ABC" show as "(123) ABC".
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
            SQL += "('('||A.CODPRODUTO||') '||A.DESCRICAO_PRODUTO) AS DESCRICAO_PRODUTO,";
        } else {
            SQL += "A.DESCRICAO_PRODUTO                            AS DESCRICAO_PRODUTO,";
        }
        // The photo join keeps only principal photos whose DATA_HORA_ATUALIZACAO equals the
        // largest value in the whole TB_PRODUTOS_FOTOS table.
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
                " LEFT JOIN (SELECT * FROM TB_PRODUTOS_FOTOS WHERE PRINCIPAL = 1 AND DATA_HORA_ATUALIZACAO = (SELECT MAX(DATA_HORA_ATUALIZACAO) FROM TB_PRODUTOS_FOTOS)) D ON D.FOTO = C.FOTO " +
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
        // This half must keep the same column count and order as the first SELECT. UNION ALL
        // matches columns by position, not by alias.
        if (Utilitarios.getParametros().isExibeCodigoProdutoAntesDescricao()) {
            SQL += "('('||A.CODPRODUTO_BONIFICACAO||') '||A.DESCRICAO_PRODUTO_BONIFICACAO) AS DESCRICAO_PRODUTO,";
        } else {
            SQL += "A.DESCRICAO_PRODUTO_BONIFICACAO                            AS DESCRICAO_PRODUTO,";
        }
        // This half reads the bonus columns (code, description, PESO_BRUTO_PRODUTO_BONIFICACAO)
        // and joins TB_PRODUTOS on CODPRODUTO_BONIFICACAO. It keeps rows with no trade quantity
        // and either a zero sale price or a positive bonus quantity. For POLITICA_COMERCIAL 6 it
        // reports QUANTIDADE_BONIFICACAO as the quantity.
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
                " LEFT JOIN (SELECT * FROM TB_PRODUTOS_FOTOS WHERE PRINCIPAL = 1 AND DATA_HORA_ATUALIZACAO = (SELECT MAX(DATA_HORA_ATUALIZACAO) FROM TB_PRODUTOS_FOTOS)) D ON D.FOTO = C.FOTO " +
                " WHERE " +
                "A.NUMERO_PEDIDO   =  ? " +
                "AND A.QUANTIDADE_TROCA = 0 " +
                "and (A.PRECO_VENDA = 0 " +
                "OR  A.QUANTIDADE_BONIFICACAO > 0) " +
                " order by  A.SEQUENCIAL ";

        // The order number is passed twice because each half of the union has its own placeholder.
        // The ORDER BY at the end sorts the combined result by SEQUENCIAL, so a bonus row sorts
        // next to its source line. The caller owns the returned cursor and must close it.
        return banco.select(SQL, numeroPedido, numeroPedido);
    }

    /**
     * Returns true when at least one line of the order has a principal photo with a file name. An
     * order with no lines, or no photos, returns false.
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
        // The cursor is only counted, then closed here, so nothing is left open for the caller.
        Cursor c = banco.select(SQL, numeroPedido);
        boolean ret = (c.getCount() > 0);
        c.close();

        return ret;
    }

    /**
     * Inserts this line and returns its new SEQUENCIAL as a string. The counter on the order
     * header is advanced first, so every later insert for the same order gets the next number.
     */
    public String inserir() {
        // Lines kept in a table whose name contains "TEMP" (any case) belong to a header in
        // TB_PEDIDOS_TEMP. Otherwise the header is in TB_PEDIDOS. Using the wrong header table
        // would number lines from an unrelated counter.
        String nomeTabelaPedidos = nomeTabelaItens.toUpperCase().contains("TEMP") ? "TB_PEDIDOS_TEMP" : "TB_PEDIDOS";

        // The log entry is written before the insert, so it is present even if the insert does not
        // complete.
        PedidosLog.registrar(1, this.numeroPedido, "Inserir item (" + this.politicaComercial + ") [" + this.codProduto + " = " + this.quantidadePedido + "]", banco);

        // A NULL counter reads as 0. If no header row exists, nSequencial stays 0 and the first
        // line still gets 1.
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
        // The counter is saved before the item row is inserted. If no header row matches, this
        // update changes nothing and the item is still inserted with the computed number.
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
        // Both columns start at the total of all quantities on the line. For example, 10 ordered +
        // 2 traded + 1 bonus = 13 for each.
        values1.put("QUANTIDADE_ATENDIDA", quantidadePedido + qtdTroca + quantidadeBonificacao);
        values1.put("QUANTIDADE_DISPONIVEL", quantidadePedido + qtdTroca + quantidadeBonificacao);
        values1.put("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL", percentualDescontoPoliticaComercial);
        values1.put("SEQUENCIAL", nSequencial);
        values1.put("MULTIPLO", this.multiplo);
        values1.put("TEM_DESENHO_TECNICO", this.temDesenhoTecnico);
        values1.put("VALOR_GUELTA_UN", this.valorGuelta);
        values1.put("DESCONTO_AUTOMATICO", this.descontoAutomatico);

        // A drawing name holds the text "TEMP" until the line has a number, and here it is
        // replaced by the sequential. With sequential 5, "DES_TEMP.png" becomes "DES_5.png". When
        // temDesenhoTecnico is 1, nomeDesenhoTecnico must not be null.
        if (this.temDesenhoTecnico == 1) {
            values1.put("NOME_DESENHO_TECNICO", this.nomeDesenhoTecnico.replace("TEMP", String.valueOf(nSequencial)));
        } else {
            values1.put("NOME_DESENHO_TECNICO", this.nomeDesenhoTecnico);
        }

        // Every newly inserted line is flagged to have its drawing sent, whether or not it has
        // one.
        values1.put("ENVIAR_DESENHO_TECNICO", 1);
        values1.put("DESENHO_TECNICO_PRODUTO", this.desenhoTecnicoProduto);

        // Side effect on shared form state: the first non-null grouping inserted becomes the
        // default for later products, and later inserts leave it unchanged. The static field must
        // not be null when this runs.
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
        // The item row is written last, after the header counter, so its SEQUENCIAL matches the
        // value stored in the header.
        banco.insert(nomeTabelaItens, values1);
        // This is the same number stored in SEQUENCIAL and used in the drawing name.
        return String.valueOf(nSequencial);
    }
}
