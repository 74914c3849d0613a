package br.com.calleria.bo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PComBonificacaoBase;
import br.com.calleria.dto.PComDescProMixCasadaCabBase;
import br.com.calleria.dto.PComPromoClienteProdBase;
import br.com.calleria.dto.PComPromoPeriodoBase;
import br.com.calleria.dto.PcomDescProMixCasadaPercBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.io.Serializable;

/**
 * Operations on the items of an order, run against the item table named by nomeTabelaItens, which
 * may be the temporary item table; a name containing "TEMP" also makes the header lookup use
 * TB_PEDIDOS_TEMP.
 */
public class PedidosItens implements Serializable {

    private BancoDeDados banco;
    private String nomeTabelaItens;
    private double valorPauta = 0.0;
    private double percCreditoEspecial = 0.0;
    private String priSec;

    // Recalculates prices, taxes and the divergence code of every item of the order, choosing the
    // update statement according to the commercial policy of each item.
    public void atualizarItensPedido(String numeroPedido, double percentualEncargos, String codTabelaPreco,
                                     int indicePrecoOriginal, String codigoCliente, double percentualReajustePreco,
                                     String codigoDeposito, String tipoCalculoEstoque, boolean atualizarQuantidadeDisponivel,
                                     boolean calculaSt, String codPromotor, String codEmpresa,
                                     String codPrazoPag, String tipoRepasse, boolean isAlteraTabelaPreco) {

        String codTabelaPrecoAux = codTabelaPreco;
        // A percentage becomes a multiplier: 5% gives 1.05, -3% gives 0.97 and 0% gives 1.0, so a
        // zero percentage leaves prices unchanged.
        double fatorEncargos = percentualEncargos / 100 + 1;
        double fatorReajustePreco = percentualReajustePreco / 100 + 1;

        // These preparatory updates run before the SELECT below is opened, so whatever they write
        // to the item rows is what the cursor reads for each item.
        atualizarItensCalcularSt(codTabelaPreco, calculaSt);
        atualizarItensPrecoOriginal(numeroPedido, codTabelaPreco, indicePrecoOriginal);
        atualizarItensPrecoOriginalPCom1(numeroPedido, codTabelaPreco);
        atualizarItensCmvPcom0(numeroPedido, codTabelaPreco);

        // The decimal places and the rounding tolerance are read once and used for every item of
        // this call.
        int CasasDecimaisPrecoProdutos = Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos();
        double percentualToleranciaArrendodamento = Utilitarios.getParametros().getPercentualToleranciaArrendodamento();
        double percentualDescontoPoliticaComercial;
        // Every item of the order is reprocessed, whatever its commercial policy; an order with no
        // items leaves the loop without writing anything.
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
        // The local values for pauta and special credit come from the price table row of each item
        // and are written back to that item.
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
            // Only policy 0 items may carry their own price table, and only when the parameter
            // allows it; the override is reset at the end of each iteration so it never carries
            // over to the next item.
            if (Utilitarios.getParametros().isPermiteAlterarTabelaPrecoPorItem() && policiaComercialPedidoItem == 0) {
                codTabelaPrecoAux = cursorItens.getString(cursorItens.getColumnIndexOrThrow("CODTABELAPRECO"));
            }

            // This lookup uses the item's own table when one was taken above, while the divergence
            // checks further down look the product up in the order's table codTabelaPreco.
            TabelaPrecoBase tabelaPrecoProduto = new TabelasPrecos(banco).getByTabelaProduto(codTabelaPrecoAux, codigoProduto, false);
            valorST = tabelaPrecoProduto.getValorSt();
            valorPauta = tabelaPrecoProduto.getValorPauta();
            percentualCreditoEspecial = tabelaPrecoProduto.getPercCreditoEspecial();

            // Policies 1 and 4 read the plain PRECO_ORIGINAL column, and the others read the
            // indexed column. With index 2 that is PRECO_ORIGINAL_2; if the column does not exist,
            // getColumnIndexOrThrow throws IllegalArgumentException.
            if (policiaComercialPedidoItem == 1 || policiaComercialPedidoItem == 4) {
                precoOriginal = Calculos.round(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PRECO_ORIGINAL")), CasasDecimaisPrecoProdutos);
            } else {
                precoOriginal = Calculos.round(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PRECO_ORIGINAL_" + indicePrecoOriginal)), CasasDecimaisPrecoProdutos);
            }
            quantidadePedido = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_PEDIDO"));
            quantidadeTroca = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_TROCA"));
            quantidadeBonificacao = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
            // DESCONTO_ACRESCIMO is read three ways: rounded to the percentage format's digits for
            // the price factor, as the initial automatic discount that policy 3 may replace, and
            // rounded down to 2 places for the sign and limit checks.
            percentualAreajuste = Calculos.round(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("DESCONTO_ACRESCIMO")), Formatter.nfPerc.getMaximumFractionDigits());
            percentualDescontoPoliticaComercialAuto = Calculos.round(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("DESCONTO_ACRESCIMO")), Formatter.nfPerc.getMaximumFractionDigits());
            double percentualAreajuste2 = Calculos.roundDown(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("DESCONTO_ACRESCIMO")), 2);
            aplicarEncargosPedido = cursorItens.getInt(cursorItens.getColumnIndexOrThrow("APLICA_ENCARGOS")) == 1;
            aplicarReajustePreco = cursorItens.getInt(cursorItens.getColumnIndexOrThrow("APLICA_REAJUSTE")) == 1;
            // The absolute value of the adjustment is compared against the limits: -4.5 becomes
            // 4.5 and is checked against the discount limit.
            double percentualAreajuste3 = percentualAreajuste2 > 0.0 ? percentualAreajuste2 : -1.0 * percentualAreajuste2;

            // Charges and readjustment are applied only when the item's flags ask for them. For
            // example, with an original price of 10.00, charges of 5% and readjustment of 2%, the
            // price is 10.00 × 1.05 × 1.02 = 10.71.
            if (aplicarEncargosPedido && aplicarReajustePreco) {
                precoTabela = Calculos.round(precoOriginal * fatorEncargos * fatorReajustePreco, CasasDecimaisPrecoProdutos);
            } else if (aplicarEncargosPedido) {
                precoTabela = Calculos.round(precoOriginal * fatorEncargos, CasasDecimaisPrecoProdutos);
            } else if (aplicarReajustePreco) {
                precoTabela = Calculos.round(precoOriginal * fatorReajustePreco, CasasDecimaisPrecoProdutos);
            } else {
                precoTabela = Calculos.round(precoOriginal, CasasDecimaisPrecoProdutos);
            }

            // The order header is loaded again for every item, from TB_PEDIDOS_TEMP when the item
            // table is the temporary one.
            pedidos = Pedidos.getByNumeroPedido(numeroPedido, banco, nomeTabelaItens.contains("TEMP") ? "TB_PEDIDOS_TEMP" : "TB_PEDIDOS");
            quantidadePedidoReferencia = 0.0;
            // When an order was duplicated with origin "A" from a reference order, the quantity
            // that order already holds for this product counts as available to this one.
            if (pedidos.getOrigemDuplicidade().equals("A") && !pedidos.getNumeroPedidoReferencia().isEmpty()) {
                // COALESCE makes missing quantities count as 0. This query always reads
                // TB_PEDIDOS_ITENS, and only the first matching row is used.
                Cursor cursorQtdPrimario = banco.select("SELECT COALESCE(A.QUANTIDADE_PEDIDO,0) + COALESCE(A.QUANTIDADE_TROCA,0) + COALESCE(A.QUANTIDADE_BONIFICACAO,0) AS QTD FROM TB_PEDIDOS_ITENS A WHERE A.NUMERO_PEDIDO = ? AND CODPRODUTO=  ? ", pedidos.getNumeroPedidoReferencia(), codigoProduto);
                if (cursorQtdPrimario.moveToFirst())
                    quantidadePedidoReferencia = cursorQtdPrimario.getDouble(cursorQtdPrimario.getColumnIndexOrThrow("QTD"));
                cursorQtdPrimario.close();
            }
            // This sum is kept only when the availability is recalculated from stock below;
            // otherwise it is replaced by the stored QUANTIDADE_DISPONIVEL.
            quantidadeDisponivelPedido = quantidadePedido + quantidadeTroca + quantidadeBonificacao + quantidadePedidoReferencia;
            if (atualizarQuantidadeDisponivel) {
                Produtos produtos = new Produtos(banco);
                ProdutoBase[] produtoBaseArr = produtos.getByCodigo(codigoProduto, false, false, codigoDeposito, codEmpresa);
                if (produtoBaseArr.length > 0) {
                    // Calculation type "0" uses physical stock, and any other type uses the
                    // smaller of physical and accounting stock. With stock 50, accounting stock 30
                    // and a reference quantity of 5, the result is 35. If the product is not
                    // found, the sum from above is kept.
                    quantidadeDisponivelPedido = (tipoCalculoEstoque.equals("0") ? produtoBaseArr[0].getEstoque() :
                            produtoBaseArr[0].getEstoque() > produtoBaseArr[0].getEstoqueContabil() ?
                                    produtoBaseArr[0].getEstoqueContabil() : produtoBaseArr[0].getEstoque())
                            + quantidadePedidoReferencia;
                }
            } else {
                quantidadeDisponivelPedido = cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("QUANTIDADE_DISPONIVEL"));
            }

            // This factor turns the item's adjustment into a price multiplier: -10 gives 0.9 and 8
            // gives 1.08.
            fatorPercentualAreajuste2 = Calculos.round((percentualAreajuste / 100) + 1, Formatter.nfPerc.getMaximumFractionDigits());
            percentualDescontoPoliticaComercial = Calculos.round(cursorItens.getDouble(cursorItens.getColumnIndexOrThrow("PERCENTUAL_DESCONTO_POLITICA_COMERCIAL")), CasasDecimaisPrecoProdutos);
            Produtos produtos1 = new Produtos(banco);
            // A product counts as available only if it is found for the order's deposit and
            // company.
            produtoDisponivel = produtos1.getByCodigo(codigoProduto, false, false, codigoDeposito, codEmpresa).length > 0;
            // Promoter availability is checked only when the parameter is on; when it is off, this
            // flag is always false.
            produtoIndisponivelPromotor = Utilitarios.getParametros().isUsaPromotorClienteProduto()
                    && !Promotor.haClientePromotorProduto(banco, codPromotor, codEmpresa, codigoCliente, codigoProduto);
            // Each policy writes its own UPDATE, and each WHERE repeats POLITICA_COMERCIAL, so a
            // statement only touches a row whose stored policy matches the case.
            switch (policiaComercialPedidoItem) {
                case 0:
                    precoVendaPedido = Calculos.round(precoTabela * fatorPercentualAreajuste2, CasasDecimaisPrecoProdutos);
                    // This is the price stored before this update. It is written to PRECO_ANTERIOR
                    // and compared with the new price, and a zero on either side never raises
                    // PRECO_REAJUSTADO.
                    double precoVendaPedidoAtual = Calculos.round(getPedidoItemByPedidoProduto(numeroPedido, codigoProduto, sequencialPedidoItem).getPrecoVenda(), CasasDecimaisPrecoProdutos);

                    // Repasse type "1" applies the item's repasse percentage to the sale price;
                    // any other type keeps the price as calculated.
                    if (tipoRepasse.equals("1")) {
                        dbl = Calculos.round(Calculos.calcularPrecoRepasse(precoVendaPedido, percentualRepasse).doubleValue(), CasasDecimaisPrecoProdutos);
                    } else {
                        dbl = precoVendaPedido;
                    }


                    tabelaPrecoPedido = new TabelasPrecos(banco).getByTabelaProduto(codTabelaPreco, codigoProduto, false, isAlteraTabelaPreco);
                    // The checks run in order and the first match wins. A nonzero adjustment is
                    // settled by the limit checks alone, so availability, promoter and
                    // readjustment are examined only when the adjustment is zero.
                    if (tabelaPrecoPedido.getCodTabelaPreco() == null) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_TABELA_PRECO;
                    } else if (percentualAreajuste2 != 0 && isAlteraTabelaPreco) {
                        itemDivergente = Divergencia.CLASSPED_BLOQUEIA_ALTERAR_PRECO;
                    } else if (percentualAreajuste2 > 0) {
                        // The adjustment is accepted up to the table limit plus the rounding
                        // tolerance. With a limit of 5 and a tolerance of 0.01, an adjustment of
                        // 5.009 is accepted and 5.02 is not.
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

                    // ST is based on dbl, the price after repasse.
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
                    // The 18 values must follow the placeholders in order. Here PRECO_VENDA gets
                    // the price after repasse, PRECO_PCOM0 gets the price before repasse, and
                    // PRECO_VENDA_ORIGINAL gets the table price.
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
                case 1:
                    precoVendaPedido = Calculos.round(precoTabela * fatorPercentualAreajuste2, CasasDecimaisPrecoProdutos);
                    double precoVendaPedidoAtual2 = Calculos.round(getPedidoItemByPedidoProduto(numeroPedido, codigoProduto, sequencialPedidoItem).getPrecoVenda(), CasasDecimaisPrecoProdutos);
                    // The policy 0 price of the same product is kept alongside the promotional
                    // price.
                    precoPcom0 = Calculos.round(getPrecoPcom0(fatorEncargos, codTabelaPreco, indicePrecoOriginal,
                                    fatorReajustePreco, CasasDecimaisPrecoProdutos, codigoProduto, aplicarEncargosPedido, aplicarReajustePreco),
                            CasasDecimaisPrecoProdutos);
                    // The promotion row is looked up by customer and product; a null table code
                    // means the product is not in an active promotion.
                    PComPromoPeriodoBase pComPromoPeriodoFixaBase = new PComPromoPeriodo(banco).getByTabelaPrecoProduto(codigoCliente, codigoProduto, isAlteraTabelaPreco);
                    calculaSt2 = new CalculaSt(tipoTributo, pmc, percentualReducao,
                            percentualReducaoDebito, percentualIcmsInterno,
                            percentualIcmsExterno, percentualIpi,
                            percentualIva, valorFrete, precoCusto, precoVendaPedido, tipoRepasse,
                            percentualRepasse, percentualMvaAjustado, valorST, valorPauta).invoke();

                    // A price table change blocks every policy other than 0 before any other
                    // check; from policy 1 on, the item is marked with the PCOM variant of this
                    // divergence.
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
                    // Unlike policy 0, PRECO_VENDA_ORIGINAL here receives the promotional sale
                    // price, and the limits written are the promotion's.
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

                case 2:
                    // The price comes from the item's stored commercial policy discount applied to
                    // the table price.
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
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_TABELA_PRECO;
                        // A product missing from the table is stored with price 0.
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
                case 3:
                    // With automatic discount, the percentage is looked up from the ordered
                    // quantity. Otherwise the item's manual adjustment is used, and
                    // percentualDescontoPoliticaComercialAuto keeps the DESCONTO_ACRESCIMO value
                    // read earlier for the validity check below.
                    if (new PComDescProProd(banco).getPComDescProProdBase(codigoProduto).isDescontoAutomatico()) {
                        percentualDescontoPoliticaComercialAuto = PComDescProPerc.calcularPercentualDesconto(banco, quantidadePedido, codigoProduto, codigoCliente);
                        dbl = Calculos.round(PComDescProPerc.calcularPrecoVenda(precoTabela, percentualDescontoPoliticaComercialAuto), CasasDecimaisPrecoProdutos);
                    } else {
                        dbl = Calculos.round(precoTabela * fatorPercentualAreajuste2, CasasDecimaisPrecoProdutos);
                    }
                    double precoVendaPedidoAtual4 = Calculos.round(getPedidoItemByPedidoProduto(numeroPedido, codigoProduto, sequencialPedidoItem).getPrecoVenda(), CasasDecimaisPrecoProdutos);
                    // ST is computed here from dbl, before the checks below decide what
                    // precoVendaPedido becomes.
                    calculaSt2 = new CalculaSt(tipoTributo, pmc, percentualReducao,
                            percentualReducaoDebito, percentualIcmsInterno,
                            percentualIcmsExterno, percentualIpi,
                            percentualIva, valorFrete, precoCusto, dbl, tipoRepasse,
                            percentualRepasse, percentualMvaAjustado, valorST, valorPauta).invoke();

                    tabelaPrecoPedido = new TabelasPrecos(banco).getByTabelaProduto(codTabelaPreco, codigoProduto, false);
                    boolean produtoTabPreValida = tabelaPrecoPedido.getCodTabelaPreco() != null &&
                            PComDescProPerc.validarPedidoItemComTabelaPreco(banco, tabelaPrecoPedido.getCodProduto(), tabelaPrecoPedido.getCodTabelaPreco());

                    // The percentage is checked against the tiers for the ordered quantity. An
                    // invalid percentage is reported only when nothing earlier in the chain
                    // matched.
                    boolean percentualValido = tabelaPrecoPedido.getCodTabelaPreco() != null
                            && PComDescProPerc.validarPedidoItemTemPercentualValido(banco,
                            tabelaPrecoPedido.getCodProduto(), tabelaPrecoPedido.getCodTabelaPreco(),
                            quantidadePedido, percentualDescontoPoliticaComercialAuto);

                    if (isAlteraTabelaPreco) {
                        itemDivergente = Divergencia.CLASSPED_BLOQUEIA_ALTERAR_PRECO_PCOM;
                        precoVendaPedido = dbl;
                    } else if (!produtoTabPreValida || tabelaPrecoPedido.getCodTabelaPreco() == null ||
                            (Utilitarios.getParametros().isConsiderarTabelaPrecoDescPro()
                                    && new PComDescProTab(banco).getByTabela(codigoCliente, codigoProduto).getCodTabelaPreco() == null)) {
                        itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_TABELA_PRECO;
                        // Only the stored sale price is zeroed here; BCR, CREDITO and ICMS_ST come
                        // from dbl.
                        precoVendaPedido = 0.0;
                    } else if (produtoDisponivel) {
                        if (produtoIndisponivelPromotor) {
                            itemDivergente = Divergencia.PRODUTO_INDISPONIVEL_PARA_PROMOTOR;
                            precoVendaPedido = dbl;
                        } else {
                            // A readjusted price takes precedence over an invalid percentage.
                            if (dbl > 0 && precoVendaPedidoAtual4 > 0 && dbl != precoVendaPedidoAtual4) {
                                itemDivergente = Divergencia.PRECO_REAJUSTADO;
                            } else {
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
                case 4:
                    precoVendaPedido = Calculos.round(precoTabela * fatorPercentualAreajuste2, CasasDecimaisPrecoProdutos);
                    precoPcom0 = Calculos.round(getPrecoPcom0(fatorEncargos, codTabelaPreco, indicePrecoOriginal, fatorReajustePreco, CasasDecimaisPrecoProdutos,
                            codigoProduto, aplicarEncargosPedido, aplicarReajustePreco), CasasDecimaisPrecoProdutos);
                    double precoVendaPedidoAtual5 = Calculos.round(getPedidoItemByPedidoProduto(numeroPedido, codigoProduto, sequencialPedidoItem).getPrecoVenda(), CasasDecimaisPrecoProdutos);
                    PComPromoClienteProdBase pComPromoClienteProdBase = PComPromoCliProd.getByClienteCab(this.banco, codPcom, codigoProduto, isAlteraTabelaPreco);
                    // ST uses the promotional price as it stands here, before a missing promotion
                    // product sets the stored price to 0.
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
                        // For this policy, readjustment is checked before promoter availability.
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
                    // The extra CODPCOM condition means the row is updated only while its
                    // promotion code is still listed in TB_PCOM_PROMO_CLIENTE_CAB; otherwise
                    // nothing is written.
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
                case 5:
                    PComDescProMixCasadaCabBase pComDescProMixCasadaCabByCodPcomBase = new PComDescProMixCasadaCab(banco).getPComDescProMixCasadaCab(codPcom);
                    pComDescProMixCasadaCabByCodPcomBase.isDescontoAutomatico();
                    // PRI_SEC "0" marks an item of the primary group, and any other value marks
                    // the secondary group.
                    String priSec = cursorItens.getString(cursorItens.getColumnIndexOrThrow("PRI_SEC"));
                    String tipoDescProMix = cursorItens.getString(cursorItens.getColumnIndexOrThrow("TIPO_DESCPROMIX"));

                    // The totals and the secondary quantity are summed over the whole order for
                    // this commercial policy, and the discount tier is chosen by the primary
                    // total.
                    double valorSaldoPedidoComercialPrimario = new PedidosItens(banco, nomeTabelaItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido, "0", codPcom, null, tipoDescProMix);
                    double valorSaldoPedidoComercialSecundario = new PedidosItens(banco, nomeTabelaItens).getTotalByPedidoByPCom5ByPriSec(numeroPedido, "1", codPcom, null, tipoDescProMix);
                    double quantidadePedidoComercialSecundario = new PedidosItens(banco, nomeTabelaItens).getQtdByPedidoByPCom5ByPriSec(numeroPedido, "1", codPcom, null, tipoDescProMix);
                    PcomDescProMixCasadaPercBase pcomDescProMixCasadaPercBase = new PComDescProMixCasadaPerc(this.banco).getByProdutoPercentualDesconto(codPcom, valorSaldoPedidoComercialPrimario);
                    TabelaPrecoBase tabelaPrecoBase = new TabelasPrecos(this.banco).getByTabelaProduto(codTabelaPreco, codigoProduto, false);
                    double percentualVendaSecundario = pcomDescProMixCasadaPercBase.getPercentualVendaSecundario();
                    // The secondary total must cover its required share of the primary total. For
                    // example, with a primary total of 1000, a secondary total of 300 and 25%, the
                    // result is 300 - 250 = 50, which is not negative, so the condition is met.
                    double valorSaldoPedidoComercial = valorSaldoPedidoComercialSecundario - valorSaldoPedidoComercialPrimario * percentualVendaSecundario / 100.0;

                    // Type "0" needs at least the tier's secondary quantity, type "1" allows at
                    // most that quantity, and any other type never qualifies.
                    boolean quantidadeSecundarioValida = pComDescProMixCasadaCabByCodPcomBase.getTipo().equals("0") ?
                            quantidadePedidoComercialSecundario >= pcomDescProMixCasadaPercBase.getQtdVendaSecundario() :
                            pComDescProMixCasadaCabByCodPcomBase.getTipo().equals("1") &&
                                    quantidadePedidoComercialSecundario <= pcomDescProMixCasadaPercBase.getQtdVendaSecundario();
                    double descontoMaximo = this.priSec != null && this.priSec.equals("0") ?
                            pcomDescProMixCasadaPercBase.getPercentualDescontoPrincipal() : pcomDescProMixCasadaPercBase.getPercentualDescontoSecundario();

                    // percentualDescontoGravado is stored on the item; percentualDescontoPoliticaComercial is applied to the price
                    double percentualDescontoGravado;
                    // A zero secondary percentage qualifies only for mix type "1". When the
                    // conditions fail, the item keeps its stored discount but the price gets no
                    // discount at all.
                    if (valorSaldoPedidoComercial >= 0.0 && (percentualVendaSecundario != 0.0 || tipoDescProMix.equals("1"))
                            && quantidadeSecundarioValida) {
                        // With no PRI_SEC value, the item's own stored discount is both kept and
                        // applied.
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

                    // For example, a 10% discount gives a factor of 0.9, so a table price of 20.00
                    // becomes 18.00.
                    double fatorDescontoPoliticaComercial = 1.0 - (percentualDescontoPoliticaComercial / 100);

                    // The automatic flag decides between the mix discount and the item's manual
                    // adjustment.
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
                    // This statement also writes PERCENTUAL_DESCONTO_POLITICA_COMERCIAL, stores
                    // ACRESCIMO_MAXIMO as 0, and takes DESCONTO_MAXIMO from the mix tier rather
                    // than from the table.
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

                case 6:
                    // This is the bonus product linked to the item; its prices are calculated
                    // below with the same table, index and flags as the item itself.
                    String codProdutoBonificacao = cursorItens.getString(cursorItens.getColumnIndexOrThrow("CODPRODUTO_BONIFICACAO"));
                    PComBonificacaoBase pComBonificacaoBase;

                    dbl = Calculos.round(precoTabela * fatorPercentualAreajuste2, CasasDecimaisPrecoProdutos);
                    // Here precoVendaPedido holds the stored price before the update and dbl holds
                    // the new one, so PRECO_VENDA gets dbl and PRECO_ANTERIOR gets
                    // precoVendaPedido.
                    precoVendaPedido = Calculos.round(getPedidoItemByPedidoProduto(numeroPedido, codigoProduto, sequencialPedidoItem).getPrecoVenda(), CasasDecimaisPrecoProdutos);
                    precoPcom0 = Calculos.round(getPrecoPcom0(fatorEncargos, codTabelaPreco, indicePrecoOriginal, fatorReajustePreco,
                            CasasDecimaisPrecoProdutos, codigoProduto, aplicarEncargosPedido, aplicarReajustePreco), CasasDecimaisPrecoProdutos);
                    double precoVendaProdutoBonificacao = Calculos.round(getPrecoPcom0(fatorEncargos, codTabelaPreco, indicePrecoOriginal,
                            fatorReajustePreco, CasasDecimaisPrecoProdutos, codProdutoBonificacao,
                            aplicarEncargosPedido, aplicarReajustePreco), CasasDecimaisPrecoProdutos);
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
                        // The payment term restriction is reached only when no earlier check in
                        // the chain matched.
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
                    // The 20 values must follow the placeholders in order, including the two
                    // prices of the bonus product.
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
            // The per-item table override is undone so that the next item starts from the order's
            // table.
            codTabelaPrecoAux = codTabelaPreco;
        }
        cursorItens.close();
    }
}
