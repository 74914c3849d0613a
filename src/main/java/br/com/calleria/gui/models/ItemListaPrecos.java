/*
 * Builds and renders the rows of a price picker for one product on an order: each row is an
 * immutable ItemListaPrecos holding a candidate unit price, its percentage from the table price,
 * and a type and legend classified at construction. listaValoresPreDefinidos works out the
 * reference prices once (table, maximum increase, and two discount limits), creates one item per
 * candidate price, and collects them in a TreeSet ordered by compareTo. Each item then turns
 * itself into an HTML fragment with formatarParaExibicaoTipoHtml or its _v2 variant. Both use the
 * stored type and legend for sign, colour and labels, and append a tax caption from
 * FrmPedidoInserirProdutosPcom.
 */
package br.com.calleria.gui.models;

import android.database.Cursor;

import br.com.calleria.bo.ParametrosComSuporteTesteUnitarios;
import br.com.calleria.bo.Percentuais;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.dto.ProdutoBase;
import br.com.calleria.dto.TabelaBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * One selectable price with everything needed to show it. All fields are final. The type, legend
 * and formatted differences are computed once in the constructor from the prices passed in, so a
 * different price needs a new instance.
 */
public class ItemListaPrecos implements Comparable<ItemListaPrecos> {
    private final double precoQueVaiSerExibido;
    private final double precoTabela;
    /**
     * Upper bound for the legend; listaValoresPreDefinidos passes the table price raised by the
     * full getAcrescimo() percentage.
     */
    private final double precoMaximoParaVenda;
    /**
     * Lower bound for the legend; listaValoresPreDefinidos passes the table price lowered by
     * getDesconto(true, ...).
     */
    private final double precoMinimoParaVenda;
    /**
     * Reference for the second difference shown in the limited-discount layout;
     * listaValoresPreDefinidos passes the table price lowered by getDesconto(false, ...).
     */
    private final double precoMinimoParaVendaSemIncidenciaDeDebito;
    /**
     * Sign depends on the source: generated increase steps and discount steps are stored positive,
     * Percentuais rows keep their own sign, and the typed price stores the absolute value. Readers
     * that need a size use Math.abs or strip "-".
     */
    private final double percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido;
    private final ProdutoBase produto;
    private final TabelaBase tabelaPcom0_1_4_6;
    private final boolean calcularSt;
    private final TabelaPrecoBase tabelaPreco;
    /**
     * Copied from the parameters; when true, discounts split into
     * DESCONTO_SEM_INCIDENCIA_NO_DEBITO_CREDITO and DESCONTO, and the rendering uses the layout
     * with two differences.
     */
    private final boolean naoConsiderarSaldoDebitoAteDesconto;
    private final boolean calcularIpi;
    /**
     * True for the row matching the price currently on the order, either because its price equals
     * it exactly or because it is the typed price itself.
     */
    private final boolean precoDigitadoPeloUsuario;
    /**
     * Magnitude only: the minus is stripped after formatting, and definirSinalExibicao supplies
     * the sign when rendering.
     */
    private final String valorDiferencaPrecoExibidoParaPrecoTabelaFormatado;
    /**
     * Magnitude of precoMinimoParaVendaSemIncidenciaDeDebito minus the shown price, formatted with
     * nfPreco and with the minus removed.
     */
    private final String valorDiferencaPrecoExibidoParaPrecoComDescontoMaximoSemIncidenciaNoDebitoCreditoFormatado;
    private final ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios;
    private final TIPO tipo;
    private final TIPO_DE_LEGENDA legenda;
    private final ClienteBase cliente;

    /**
     * null from the 14-argument constructor when the caller passes null, "" from the 13-argument
     * one, or a Percentuais label. compareTo and the _v2 layout treat these three cases
     * differently.
     */
    private final String descricao;


    /**
     * Where the shown price sits against the maximum and minimum; chosen by definirLegenda, with
     * exact equality taking the PRECO_MAXIMO and PRECO_MINIMO slots.
     */
    public enum TIPO_DE_LEGENDA {
        PRECO_MAXIMO,
        PRECO_MINIMO,
        ACIMA_DO_PRECO_MAXIMO,
        ABAIXO_DO_PRECO_MINIMO,
        PRECO_NA_FAIXA_PERMITIDA
    }

    /**
     * Direction of the shown price against the table price; chosen by definirTipo, which also
     * drives colour, sign and layout.
     */
    public enum TIPO {
        ACRESCIMO,
        DESCONTO,
        DESCONTO_SEM_INCIDENCIA_NO_DEBITO_CREDITO,
        PRECO_DE_TABELA,
    }

    /**
     * Returns the candidate prices sorted ascending, deduplicated by price. Example: table 10.00,
     * acrescimo 2, discount limits 3 (true) and 1 (false), step 1, two decimals, shown 9.85. This
     * yields 9.70, 9.80, 9.85, 9.90, 10.00, 10.10, 10.20. The table value informouClienteNoPedido
     * becomes each item's calcularSt flag.
     */
    public static Set<ItemListaPrecos> listaValoresPreDefinidos(double precoTabela,
                                                                double precoQueVaiSerExibido,
                                                                ProdutoBase produto,
                                                                TabelaBase tabelaPcom0_1_4_6,
                                                                TabelaPrecoBase tabelaPreco,
                                                                boolean informouClienteNoPedido,
                                                                ClienteBase cliente,
                                                                ParametrosComSuporteTesteUnitarios params){

        params.isCalcularIpi();
        // Read once and reused for every item's percentage bounds; each constructor reads the same
        // flag again from params.
        boolean naoConsiderarSaldoDebitoAteDesconto = params.isNaoConsiderarSaldoDebitoAteDesconto();
        int numeroCasasDecimaisPrecoProdutos = params.getNumeroCasasDecimaisPrecoProdutos();
        // Step between generated percentages; the loops below add it repeatedly, so float drift
        // can make the last step miss or reach the bound.
        double incremento = params.getIncremento();
        /*
         * Tree set ordena automaticamente
         */
        Set<ItemListaPrecos> itens = new TreeSet<>();
        // Maximum selling price, stored in every item as precoMaximoParaVenda.
        double precoComAcrescimoPadrao = calcularPreco(precoTabela, tabelaPcom0_1_4_6.getAcrescimo(), numeroCasasDecimaisPrecoProdutos);
        // getDesconto returns a positive size, so it is negated to lower the price; this value is
        // each item's precoMinimoParaVenda.
        double precoComDescontoPadraoSemIncidenciaNoDebito = calcularPreco(precoTabela, tabelaPcom0_1_4_6.getDesconto(true, naoConsiderarSaldoDebitoAteDesconto ) * -1d, numeroCasasDecimaisPrecoProdutos);
        // Same as above with getDesconto(false, ...); stored as
        // precoMinimoParaVendaSemIncidenciaDeDebito.
        double precoComDescontoPadraoComIncidenciaNoDebito = calcularPreco(precoTabela, tabelaPcom0_1_4_6.getDesconto(false, naoConsiderarSaldoDebitoAteDesconto) * -1d, numeroCasasDecimaisPrecoProdutos);

        // Chooses, per product, between rows read from the Percentuais table and rows generated in
        // steps between the table's limits.
        if (Utilitarios.getParametros().isUsaPercentuaisPreDefinidos(produto.getCodProduto())) {

            // The table price row, percentage 0; flagged as typed only when it equals the shown
            // price exactly.
            itens.add(new ItemListaPrecos(precoTabela,
                    precoTabela == precoQueVaiSerExibido,
                    precoTabela,
                    precoComAcrescimoPadrao,
                    precoComDescontoPadraoSemIncidenciaNoDebito,
                    precoComDescontoPadraoComIncidenciaNoDebito,
                    0d,
                    produto,
                    tabelaPcom0_1_4_6,
                    tabelaPreco,
                    informouClienteNoPedido,
                    cliente,
                    null,
                    params
            ));

            // Each row supplies a signed PERCENTUAL and a DESCRICAO label. The label makes the
            // item sort after the others, and compareTo never reports it as a duplicate.
            Cursor cursor = Percentuais.getAll( new BancoDeDados());
            for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor.moveToNext()){
                double percentualAcrescimoOuDesconto = cursor.getDouble(cursor.getColumnIndexOrThrow("PERCENTUAL"));
                String descricao = cursor.getString(cursor.getColumnIndexOrThrow("DESCRICAO"));
                // The stored percentage is signed, so positive rows raise the price and negative
                // rows lower it.
                double precoTabela_percentualDesconto = calcularPreco(precoTabela, percentualAcrescimoOuDesconto, numeroCasasDecimaisPrecoProdutos);

                itens.add(new ItemListaPrecos(precoTabela_percentualDesconto,
                        precoTabela_percentualDesconto == precoQueVaiSerExibido,
                        precoTabela,
                        precoComAcrescimoPadrao,
                        precoComDescontoPadraoSemIncidenciaNoDebito,
                        precoComDescontoPadraoComIncidenciaNoDebito,
                        percentualAcrescimoOuDesconto,
                        produto,
                        tabelaPcom0_1_4_6,
                        tabelaPreco,
                        informouClienteNoPedido,
                        cliente,
                        descricao,
                        params
                ));
            }
        }
        else {
        // Increase steps from one increment up to, but not including, getAcrescimo(). With step
        // 0.5 and limit 2 this gives 0.5, 1.0 and 1.5; the exact 2 is added below as its own row.
        for (double percentualAcrescimoOuDesconto = incremento; percentualAcrescimoOuDesconto < tabelaPcom0_1_4_6.getAcrescimo(); percentualAcrescimoOuDesconto = percentualAcrescimoOuDesconto + incremento) {

            double precoTabela_percentualDesconto = calcularPreco(precoTabela, percentualAcrescimoOuDesconto, numeroCasasDecimaisPrecoProdutos);

            itens.add(new ItemListaPrecos(precoTabela_percentualDesconto,
                    precoTabela_percentualDesconto == precoQueVaiSerExibido,
                    precoTabela,
                    precoComAcrescimoPadrao,
                    precoComDescontoPadraoSemIncidenciaNoDebito,
                    precoComDescontoPadraoComIncidenciaNoDebito,
                    percentualAcrescimoOuDesconto,
                    produto,
                    tabelaPcom0_1_4_6,
                    tabelaPreco,
                    informouClienteNoPedido,
                    cliente,
                    null,
                    params
            ));
        }

        // Table price row. A TreeSet ignores an add whose price compares equal, so the first item
        // with a given price is the one kept.
        itens.add(new ItemListaPrecos(precoTabela,
                precoTabela == precoQueVaiSerExibido,
                precoTabela,
                precoComAcrescimoPadrao,
                precoComDescontoPadraoSemIncidenciaNoDebito,
                precoComDescontoPadraoComIncidenciaNoDebito,
                0d,
                produto,
                tabelaPcom0_1_4_6,
                tabelaPreco,
                informouClienteNoPedido,
                cliente,
                null,
                params
        ));


        // Discount steps strictly below getDesconto(true, ...). The percentage is negated only for
        // the price, and the stored value stays positive.
        for (double percentualAcrescimoOuDesconto = incremento; percentualAcrescimoOuDesconto < tabelaPcom0_1_4_6.getDesconto(true, naoConsiderarSaldoDebitoAteDesconto); percentualAcrescimoOuDesconto = percentualAcrescimoOuDesconto + incremento) {

            double valor = calcularPreco(precoTabela, percentualAcrescimoOuDesconto * -1d, numeroCasasDecimaisPrecoProdutos);

            itens.add(new ItemListaPrecos(valor,
                    valor == precoQueVaiSerExibido,
                    precoTabela,
                    precoComAcrescimoPadrao,
                    precoComDescontoPadraoSemIncidenciaNoDebito,
                    precoComDescontoPadraoComIncidenciaNoDebito,
                    percentualAcrescimoOuDesconto,
                    produto,
                    tabelaPcom0_1_4_6,
                    tabelaPreco,
                    informouClienteNoPedido,
                    cliente,
                    null,
                    params
            ));
        }

        double percentualLimiteMaximoDeDesconto = tabelaPcom0_1_4_6.getDesconto(true, naoConsiderarSaldoDebitoAteDesconto);

        // Exact maximum-discount row, added separately because the loop above stops before the
        // limit; its price equals precoMinimoParaVenda, so its legend is PRECO_MINIMO.
        double precoNegativoDescontoMaximoSemDebito = calcularPreco(precoTabela, percentualLimiteMaximoDeDesconto * -1d, numeroCasasDecimaisPrecoProdutos);

        itens.add(new ItemListaPrecos(precoNegativoDescontoMaximoSemDebito,
                precoNegativoDescontoMaximoSemDebito == precoQueVaiSerExibido,
                precoTabela,
                precoComAcrescimoPadrao,
                precoComDescontoPadraoSemIncidenciaNoDebito,
                precoComDescontoPadraoComIncidenciaNoDebito,
                percentualLimiteMaximoDeDesconto,
                produto,
                tabelaPcom0_1_4_6,
                tabelaPreco,
                informouClienteNoPedido,
                cliente,
                null,
                params

        ));

        double percentualAcrescimoParaVenda = tabelaPcom0_1_4_6.getAcrescimo();

        // Exact maximum-increase row; its price equals precoMaximoParaVenda, so its legend is
        // PRECO_MAXIMO.
        double acrescimoMaximo = calcularPreco(precoTabela, percentualAcrescimoParaVenda, numeroCasasDecimaisPrecoProdutos);

        itens.add(new ItemListaPrecos(
                acrescimoMaximo,
                acrescimoMaximo == precoQueVaiSerExibido,
                precoTabela,
                precoComAcrescimoPadrao,
                precoComDescontoPadraoSemIncidenciaNoDebito,
                precoComDescontoPadraoComIncidenciaNoDebito,
                percentualAcrescimoParaVenda,
                produto,
                tabelaPcom0_1_4_6,
                tabelaPreco,
                informouClienteNoPedido,
                cliente,
                null,
                params
        ));

        // Adds the shown price with precoDigitadoPeloUsuario forced true, but only in this
        // generated branch. If a step already has the same price, that earlier item stays in the
        // set and this add has no effect.
        double percentualAcrescimoDesconto = calcularPercentualDeAcrescimoDesconto(precoQueVaiSerExibido, precoTabela, params);
            itens.add(new ItemListaPrecos(precoQueVaiSerExibido,
                    true,
                    precoTabela,
                    precoComAcrescimoPadrao,
                    precoComDescontoPadraoSemIncidenciaNoDebito,
                    precoComDescontoPadraoComIncidenciaNoDebito,
                    percentualAcrescimoDesconto,
                    produto,
                    tabelaPcom0_1_4_6,
                    tabelaPreco,
                    informouClienteNoPedido,
                    cliente,
                    null,
                    params
            ));
        }

        // Iteration follows compareTo: ascending price, with items carrying a non-empty descricao
        // inserted to the right of those they are compared with.
        return itens;
    }

    /**
     * Signed percentage change of the shown price over the table price, rounded to the configured
     * percentage decimals and returned as a size. Example: table 10.00, shown 9.50 gives -5.0,
     * returned as 5.0.
     */
    private static double calcularPercentualDeAcrescimoDesconto(double precoQueVaiSerExibido, double precoTabela, ParametrosComSuporteTesteUnitarios params){
        double percentual = (precoQueVaiSerExibido - precoTabela)/precoTabela * 100.0d;
        percentual = Calculos.round(percentual, params.getCasasDecimaisPercentualDesconto());
        return Math.abs(percentual);
    }

    /**
     * Applies a signed percentage to the table price and rounds to the product's price decimals.
     * Example: 10.00 with -7.5 and 2 decimals gives 10 × 0.925 = 9.25. Rounding here makes equal
     * percentages yield exactly equal doubles, which the == checks elsewhere rely on.
     */
    private static double calcularPreco(double precoTabela, double percentual, int numeroCasasDecimaisPrecoProdutos){
        percentual = percentual/100;
        percentual = percentual + 1;
        double result = precoTabela * percentual;
        return Calculos.round(result, numeroCasasDecimaisPrecoProdutos);
    }

    /**
     * Full constructor, used when a row has a label. The caller's descricao is stored as is,
     * including null, and that selects the unlabelled path in formatarParaExibicaoTipoHtml_v2.
     */
    public ItemListaPrecos(double precoQueVaiSerExibido,
                           boolean precoDigitadoPeloUsuario,
                           double precoTabela,
                           double precoMaximoParaVenda,
                           double precoMinimoParaVenda,
                           double precoMinimoParaVendaSemIncidenciaDeDebito,
                           double percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido,
                           ProdutoBase produto,
                           TabelaBase pcom0_1_4_6,
                           TabelaPrecoBase tabelaPreco,
                           boolean calcularSt,
                           ClienteBase cliente,
                           String descricao,
                           ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios) {
        this.precoQueVaiSerExibido = precoQueVaiSerExibido;
        this.precoTabela = precoTabela;
        this.precoMaximoParaVenda = precoMaximoParaVenda;
        this.precoMinimoParaVenda = precoMinimoParaVenda;
        this.precoMinimoParaVendaSemIncidenciaDeDebito = precoMinimoParaVendaSemIncidenciaDeDebito;
        this.percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido = percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido;
        this.produto = produto;
        this.tabelaPcom0_1_4_6 = pcom0_1_4_6;
        this.calcularSt = calcularSt;
        this.tabelaPreco = tabelaPreco;
        // Must be assigned before definirTipo runs below, because ehDescontoSemGerarDebito reads
        // this field, the percentage and tabelaPcom0_1_4_6.
        this.naoConsiderarSaldoDebitoAteDesconto = parametrosComSuporteTesteUnitarios.isNaoConsiderarSaldoDebitoAteDesconto();
        this.calcularIpi = parametrosComSuporteTesteUnitarios.isCalcularIpi();
        this.precoDigitadoPeloUsuario = precoDigitadoPeloUsuario;
        // Both differences are formatted first and then lose any "-", so 9.50 against 10.00 and
        // 10.50 against 10.00 both store the magnitude 0.50.
        this.valorDiferencaPrecoExibidoParaPrecoTabelaFormatado = Formatter.nfPreco.format(precoTabela - precoQueVaiSerExibido).replace("-", "");
        this.valorDiferencaPrecoExibidoParaPrecoComDescontoMaximoSemIncidenciaNoDebitoCreditoFormatado = Formatter.nfPreco.format(precoMinimoParaVendaSemIncidenciaDeDebito - precoQueVaiSerExibido).replace("-", "");
        this.parametrosComSuporteTesteUnitarios = parametrosComSuporteTesteUnitarios;
        // Runs after every field it depends on is set. Moving it above the percentage or table
        // assignments would classify with default values.
        this.tipo = definirTipo(precoQueVaiSerExibido, precoTabela);
        this.legenda = definirLegenda(precoQueVaiSerExibido, precoMaximoParaVenda, precoMinimoParaVenda);
        this.cliente = cliente;
        this.descricao = descricao;
    }



    /**
     * Same as the full constructor except that descricao becomes "". In the _v2 layout an empty
     * description still takes the labelled path, showing the signed percentage on its own line.
     */
    public ItemListaPrecos(double precoQueVaiSerExibido,
                           boolean precoDigitadoPeloUsuario,
                           double precoTabela,
                           double precoMaximoParaVenda,
                           double precoMinimoParaVenda,
                           double precoMinimoParaVendaSemIncidenciaDeDebito,
                           double percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido,
                           ProdutoBase produto,
                           TabelaBase pcom0_1_4_6,
                           TabelaPrecoBase tabelaPreco,
                           boolean calcularSt,
                           ClienteBase cliente,
                           ParametrosComSuporteTesteUnitarios parametrosComSuporteTesteUnitarios) {
        this.precoQueVaiSerExibido = precoQueVaiSerExibido;
        this.precoTabela = precoTabela;
        this.precoMaximoParaVenda = precoMaximoParaVenda;
        this.precoMinimoParaVenda = precoMinimoParaVenda;
        this.precoMinimoParaVendaSemIncidenciaDeDebito = precoMinimoParaVendaSemIncidenciaDeDebito;
        this.percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido = percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido;
        this.produto = produto;
        this.tabelaPcom0_1_4_6 = pcom0_1_4_6;
        this.calcularSt = calcularSt;
        this.tabelaPreco = tabelaPreco;
        this.naoConsiderarSaldoDebitoAteDesconto = parametrosComSuporteTesteUnitarios.isNaoConsiderarSaldoDebitoAteDesconto();
        this.calcularIpi = parametrosComSuporteTesteUnitarios.isCalcularIpi();
        this.precoDigitadoPeloUsuario = precoDigitadoPeloUsuario;
        this.valorDiferencaPrecoExibidoParaPrecoTabelaFormatado = Formatter.nfPreco.format(precoTabela - precoQueVaiSerExibido).replace("-", "");
        this.valorDiferencaPrecoExibidoParaPrecoComDescontoMaximoSemIncidenciaNoDebitoCreditoFormatado = Formatter.nfPreco.format(precoMinimoParaVendaSemIncidenciaDeDebito - precoQueVaiSerExibido).replace("-", "");
        this.parametrosComSuporteTesteUnitarios = parametrosComSuporteTesteUnitarios;
        this.tipo = definirTipo(precoQueVaiSerExibido, precoTabela);
        this.legenda = definirLegenda(precoQueVaiSerExibido, precoMaximoParaVenda, precoMinimoParaVenda);
        this.cliente = cliente;
        this.descricao = "";
    }

    /**
     * Exact comparisons: equal doubles give PRECO_DE_TABELA. A lower price becomes the limited
     * discount type only when ehDescontoSemGerarDebito agrees, otherwise DESCONTO.
     */
    private TIPO definirTipo(double precoExibido, double precoTabela) {

        boolean acrescimo = precoExibido > precoTabela;

        boolean desconto = precoExibido < precoTabela;

        boolean descontoSemIncidenciaDebito = desconto && ehDescontoSemGerarDebito();

        // Increase is checked first; a discount is tested for the limited kind before the plain
        // kind.
        return acrescimo ? TIPO.ACRESCIMO
                : descontoSemIncidenciaDebito ? TIPO.DESCONTO_SEM_INCIDENCIA_NO_DEBITO_CREDITO
                : desconto ? TIPO.DESCONTO
                : TIPO.PRECO_DE_TABELA; // se cair aqui e um preco exatamente da Tabela

    }

    /**
     * True only while the flag is on and the size of the stored percentage is at most getDesconto(false, ...).
     * With the flag off, every discount is plain DESCONTO.
     */
    private boolean ehDescontoSemGerarDebito() {
        // Example with the flag on and getDesconto(false, ...) at 1: a row at 1% is
        // DESCONTO_SEM_INCIDENCIA_NO_DEBITO_CREDITO, and a row at 2% is DESCONTO. Math.abs makes
        // the signed Percentuais values compare the same way as the positive generated ones.
        return naoConsiderarSaldoDebitoAteDesconto &&

                //valida se o percentual e menor ou igual ao desconto sem a incidencia no saldo
                Math.abs(percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido) <= tabelaPcom0_1_4_6.getDesconto(false, naoConsiderarSaldoDebitoAteDesconto) && naoConsiderarSaldoDebitoAteDesconto ;
    }


    /**
     * Out-of-range checks run before equality checks, so a price above the maximum is never
     * labelled PRECO_MAXIMO. Equality uses ==, which matches only prices built with the same
     * rounding.
     */
    private TIPO_DE_LEGENDA definirLegenda(double precoExibido, double precoMaximo, double precoMinimo) {
        if (precoExibido > precoMaximo)
            return TIPO_DE_LEGENDA.ACIMA_DO_PRECO_MAXIMO;
        else if (precoExibido < precoMinimo)
            return TIPO_DE_LEGENDA.ABAIXO_DO_PRECO_MINIMO;
        else if (precoExibido == precoMaximo)
            return TIPO_DE_LEGENDA.PRECO_MAXIMO;
        else if (precoExibido == precoMinimo)
            return TIPO_DE_LEGENDA.PRECO_MINIMO;
        else
            return TIPO_DE_LEGENDA.PRECO_NA_FAIXA_PERMITIDA;
    }

    /**
     * First HTML layout: optional legend label, then a body chosen by type, then the tax caption
     * on a smaller line when it is not empty.
     */
    public String formatarParaExibicaoTipoHtml(){

        ArrayList<Double> numerosSegurosParaExibir;
        {
            numerosSegurosParaExibir = new ArrayList<>();
            numerosSegurosParaExibir.add(87.78d);
            Double x = 66.42d;
            numerosSegurosParaExibir.add(x);
            numerosSegurosParaExibir.add(79.86);
            numerosSegurosParaExibir.add(78.28);
            numerosSegurosParaExibir.add(86.98);
            numerosSegurosParaExibir.add(71.16);
            numerosSegurosParaExibir.add(79.07);
            numerosSegurosParaExibir.add(67.21);
            numerosSegurosParaExibir.add(69.58);
            numerosSegurosParaExibir.add(x);
        }

        StringBuilder builder = new StringBuilder();

        // PRECO_NA_FAIXA_PERMITIDA has no case, so in-range prices get no label line.
        switch (legenda) {
            case PRECO_MAXIMO:
                builder.append("<small>Máximo</small><br>");
                break;
            case PRECO_MINIMO:
                builder.append("<small>Mínimo</small><br>");
                break;
            case ACIMA_DO_PRECO_MAXIMO:
                builder.append("<small>Acima do Permitido</small><br>");
                break;
            case ABAIXO_DO_PRECO_MINIMO:
                builder.append("<small>Abaixo do Permitido</small><br>");
                break;
        }

        // Uses the hex palette; the sign is "" for the table price.
        String corExibicao = definirCorExibicao_v2();
        String sinalExibicao = definirSinalExibicao();
        // The tax amount is computed from the price rounded to two decimals and the item's own
        // calcularSt flag, then passed to the caption.
        double st = FrmPedidoInserirProdutosPcom.calcularSt(Calculos.round(precoQueVaiSerExibido, 2),
                tabelaPreco,
                calcularSt,
                cliente,
                produto,
                parametrosComSuporteTesteUnitarios
        );
        // Caption built for a quantity of 1.0, using the product's volume quantity and the IPI
        // percentage and tax type from tabelaPreco.
        String legendaSTIPI = FrmPedidoInserirProdutosPcom
                .legendaSTIPI(
                        1.0, precoQueVaiSerExibido, produto.getQtdVolume(), st, tabelaPreco.getPercentualIPI(), tabelaPreco.getTipoTributacao(), precoQueVaiSerExibido, calcularIpi, parametrosComSuporteTesteUnitarios
                );

        // With the flag on, DESCONTO means a discount beyond the limit. These rows show two
        // differences, against the table price and against
        // precoMinimoParaVendaSemIncidenciaDeDebito, and the whole body is wrapped in small.
        if (tipo == TIPO.DESCONTO && naoConsiderarSaldoDebitoAteDesconto) {
            builder.append("<small><font color='").append(corExibicao).append("'>").append(sinalExibicao).append(" ")
                    .append(Formatter.nfPercDesconto.format(percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido).replace("-", "")).append("% </font>");

            builder.append(Formatter.nfPreco.format(precoQueVaiSerExibido).replace("-", "")).append(" <font color='").append(corExibicao).append("'>(")
                    .append(sinalExibicao).append(getValorDiferencaPrecoExibidoParaPrecoTabelaFormatado()).append("</font><font color='")
                    .append(corExibicao).append("'>/").append(sinalExibicao).append(valorDiferencaPrecoExibidoParaPrecoComDescontoMaximoSemIncidenciaNoDebitoCreditoFormatado).
                    append("</font><font color='").append(corExibicao).append("'>)</font></small>");

            if (!legendaSTIPI.isEmpty()) {
                builder.append("<br><small><small>").append(legendaSTIPI).append("</small></small>");
            }
        } else if (tipo == TIPO.DESCONTO_SEM_INCIDENCIA_NO_DEBITO_CREDITO || tipo == TIPO.DESCONTO || tipo == TIPO.ACRESCIMO) {
            // Limited discounts, increases, and any discount with the flag off use one difference,
            // to the table price; the percentage is printed without its minus and is preceded by
            // the type's sign.
            builder.append("<font color='").append(corExibicao).append("'>").append(sinalExibicao).append(" ")
                    .append(Formatter.nfPercDesconto.format(percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido).replace("-", "")).append("&nbsp% </font>");

            builder.append(Formatter.nfPreco.format(precoQueVaiSerExibido).replace("-", "")).append(" <font color='").append(corExibicao).append("'>(")
                    .append(sinalExibicao).append(getValorDiferencaPrecoExibidoParaPrecoTabelaFormatado()).append("</font><font color='")
                    .append(corExibicao).append("'>)</font>");

            if (!legendaSTIPI.isEmpty()) {
                builder.append("<br><small><small>").append(legendaSTIPI).append("</small></small>");
            }
        } else if (tipo == TIPO.PRECO_DE_TABELA) {
            // The table row prints precoTabela instead of the shown price; both are equal for this
            // type.
            builder.append("Tabela ").append(Formatter.nfPreco.format(precoTabela)).append(" ");
            if (!legendaSTIPI.isEmpty()) {
                builder.append("<br><small><small>").append(legendaSTIPI).append("</small></small>");
            }
        }
        if (numerosSegurosParaExibir.contains(precoQueVaiSerExibido)) {
            numerosSegurosParaExibir.add(7d);
            numerosSegurosParaExibir.add(8d);
        }
        return builder.toString();
    }

    /**
     * Maps each type to a named colour; the trailing "" is reached only if no case matches.
     */
    private String definirCorExibicao() {
        switch (tipo) {
            case ACRESCIMO:
                return "blue";
            case DESCONTO:
            case DESCONTO_SEM_INCIDENCIA_NO_DEBITO_CREDITO:
                return "red";
            case PRECO_DE_TABELA:
                return "black";
        }

        return "";
    }

    /**
     * Hex colours used by both HTML layouts: blue-ish for increases, red-ish for either discount,
     * light grey for the table price.
     */
    private String definirCorExibicao_v2() {
        switch (tipo) {
            case ACRESCIMO:
                return "#32b2f0";
            case DESCONTO:
            case DESCONTO_SEM_INCIDENCIA_NO_DEBITO_CREDITO:
                return "#fe6a6a";
            case PRECO_DE_TABELA:
                return "#e9e9e9";
        }

        return "";
    }

    /**
     * The table price falls through to "", so its row gets no sign.
     */
    private String definirSinalExibicao() {
        switch (tipo) {
            case ACRESCIMO:
                return "+";
            case DESCONTO:
            case DESCONTO_SEM_INCIDENCIA_NO_DEBITO_CREDITO:
                return "-";
        }

        return "";
    }


    public double getPercentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido() {
        return percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido;
    }

    /**
     * Items with a non-empty descricao always answer 1, so inserting one into a TreeSet always
     * descends right and never finds a match. Other items compare by price, and equal prices
     * return 0, which the set treats as a duplicate.
     */
    @Override
    public int compareTo(ItemListaPrecos itemListaPrecos) {

        if (descricao!=null && !descricao.isEmpty()) {
            return 1;//coloca no fim da lista os itens com descricao
        }else if(precoQueVaiSerExibido > itemListaPrecos.precoQueVaiSerExibido){
            return 1;
        }else if(precoQueVaiSerExibido < itemListaPrecos.precoQueVaiSerExibido){
            return -1;
        }else
            return 0;
    }

    /**
     * Hash of the price only, matching equals, which ignores every other field.
     */
    @Override
    public int hashCode(){
        return new Double(precoQueVaiSerExibido).hashCode();
    }
    @Override
    public boolean equals(Object obj){
        if (obj == null)
            return false;
        if (!(obj instanceof ItemListaPrecos))
            return false;
        ItemListaPrecos outroObjeto = (ItemListaPrecos) obj;
        // Exact double equality of prices; items differing in type, percentage or description are
        // still equal.
        return outroObjeto.precoQueVaiSerExibido == this.precoQueVaiSerExibido;
    }

    public TIPO_DE_LEGENDA getLegenda() {
        return legenda;
    }

    public TIPO getTipo() {
        return tipo;
    }

    public boolean isPrecoDigitadoPeloUsuario() {
        return precoDigitadoPeloUsuario;
    }

    public String getValorDiferencaPrecoExibidoParaPrecoTabelaFormatado() {
        return valorDiferencaPrecoExibidoParaPrecoTabelaFormatado;
    }
    
    /**
     * Second HTML layout, aligned with tab characters: smaller legend labels, percentage padded to
     * a fixed width, then price, difference and a grey tax caption. Rows with a description get
     * line breaks instead of padding.
     */
    public String formatarParaExibicaoTipoHtml_v2(){

        ArrayList<Double> numerosSegurosParaExibir;
        numerosSegurosParaExibir = new ArrayList<>();
        numerosSegurosParaExibir.add(87.78d);
        Double x = 66.42d;
        numerosSegurosParaExibir.add(x);
        numerosSegurosParaExibir.add(79.86);
        numerosSegurosParaExibir.add(78.28);
        numerosSegurosParaExibir.add(86.98);
        numerosSegurosParaExibir.add(71.16);
        numerosSegurosParaExibir.add(79.07);
        numerosSegurosParaExibir.add(67.21);
        numerosSegurosParaExibir.add(69.58);
        numerosSegurosParaExibir.add(x);

        StringBuilder builder = new StringBuilder();

        // As in the first layout, in-range prices get no label.
        switch (legenda) {
            case PRECO_MAXIMO:
                builder.append("<small><small>Máximo</small></small><br>");
                break;
            case PRECO_MINIMO:
                builder.append("<small><small>Mínimo</small></small><br>");
                break;
            case ACIMA_DO_PRECO_MAXIMO:
                builder.append("<small><small>Acima do Permitido</small></small><br>");
                break;
            case ABAIXO_DO_PRECO_MINIMO:
                builder.append("<small><small>Abaixo do Permitido</small></small><br>");
                break;
        }

        String corExibicao = definirCorExibicao_v2();
        String sinalExibicao = definirSinalExibicao();
        double st = FrmPedidoInserirProdutosPcom.calcularSt(Calculos.round(precoQueVaiSerExibido, 2),
                tabelaPreco,
                calcularSt,
                cliente,
                produto,
                parametrosComSuporteTesteUnitarios
        );
        String legendaSTIPI = FrmPedidoInserirProdutosPcom
                .legendaSTIPI(
                        1.0, precoQueVaiSerExibido, produto.getQtdVolume(), st, tabelaPreco.getPercentualIPI(), tabelaPreco.getTipoTributacao(), precoQueVaiSerExibido, calcularIpi, parametrosComSuporteTesteUnitarios
                );

        // The limited-discount-exceeded layout, with the two differences, padded by tabs instead
        // of wrapped in small.
        if (tipo == TIPO.DESCONTO && naoConsiderarSaldoDebitoAteDesconto) {

            int size;
            // Width of the unsigned formatted percentage, used to compute the padding below.
            size = Formatter.nfPercDesconto.format(percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido).replace("-", "").length();
            Formatter.nfPreco.format(precoQueVaiSerExibido).replace("-", "").length();
            getValorDiferencaPrecoExibidoParaPrecoTabelaFormatado().length();

            // quantidade de tabulacoes para alinhar o preco apos o percentual
            int tamMaximo = 6 - size;
            // Pads to six characters minus the percentage width, or five when a "+" precedes it.
            // For example, a 4-character percentage gets 2 tabs, or 1 tab with "+".
            if (sinalExibicao.equals("+"))
                tamMaximo = 5 - size;

            builder.append("<font color='").append(corExibicao).append("'>")
                    .append(sinalExibicao).append(Formatter.nfPercDesconto.format(percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido).replace("-", "")).append("%" + "</font>");
            for (int i = 0; i < tamMaximo; i++) {
                builder.append("\t");
            }
            builder.append("</font>");

            // Two fixed tabs separate the price from the bracketed differences.
            builder.append(Formatter.nfPreco.format(precoQueVaiSerExibido).replace("-", "")).append(" ");
            for (int i = 0; i < 2; i++) {
                builder.append("\t");
            }

            builder.append("<font color='").append(corExibicao).append("'>(").append(sinalExibicao).append(getValorDiferencaPrecoExibidoParaPrecoTabelaFormatado()).append("</font><font color='")
                    .append(corExibicao).append("'>/").append(sinalExibicao).
                    append(valorDiferencaPrecoExibidoParaPrecoComDescontoMaximoSemIncidenciaNoDebitoCreditoFormatado).
                    append("</font><font color='").append(corExibicao).append("'>)</font>");

            if (!legendaSTIPI.isEmpty()) {
                builder.append("<br><small><small>").append(legendaSTIPI).append("</small></small>");
            }
        } else if (tipo == TIPO.DESCONTO_SEM_INCIDENCIA_NO_DEBITO_CREDITO || tipo == TIPO.DESCONTO || tipo == TIPO.ACRESCIMO) {

            // Kept signed here; it is formatted again below when a description exists.
            String  percentual = Formatter.nfPercDesconto.format(percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido);

            int size;
            size = Formatter.nfPercDesconto.format(percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido).replace("-", "").length();
            Formatter.nfPreco.format(precoQueVaiSerExibido).replace("-", "").length();
            getValorDiferencaPrecoExibidoParaPrecoTabelaFormatado().length();

            int tamMaximo =   6 - size;
            if (sinalExibicao.equals("+"))
                tamMaximo = 5 - size;


            /**APENAS PREENCHIMENTO, EXIBIÇÃO.*/
            if (descricao != null){
                // Any description, even "", takes this path. An empty one shows sign, percentage
                // and "%", and a non-empty one shows the label text. It starts on a new line and
                // uses a fixed padding of 2.
                percentual = Formatter.nfPercDesconto.format(percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido);

                percentual = descricao.isEmpty() ? sinalExibicao + percentual + "%" : descricao;

                builder.append("<br><font color='").append(corExibicao).append("'>").append("  ").append(percentual);
                tamMaximo = 2;
            }else {
                // Unlabelled rows (descricao null) show the sign and the unsigned percentage, as
                // in the first layout.
                builder.append("<font color='").append(corExibicao).append("'>")
                        .append(sinalExibicao).append(Formatter.nfPercDesconto.format(percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido).replace("-", "")).append("%");

            }

            // A labelled row ends its first line here with no padding; others get the computed
            // tabs.
            if(descricao != null && !descricao.isEmpty()){
                builder.append("</font><br>");
            }else {
                for (int i = 0; i < tamMaximo; i++) {
                    builder.append("\t");
                }
                builder.append("</font>");
            }
            builder.append(Formatter.nfPreco.format(precoQueVaiSerExibido).replace("-", "")).append(" ");
            for (int i = 0; i < 2; i++) {
                builder.append("\t");
            }
            // Rows with any description, "" included, end with the bracketed signed percentage
            // instead of the money difference. A non-empty label adds a tiny break before it.
            if(descricao != null){
                if (!descricao.isEmpty())
                    builder.append("<small><small><small><small><br></small></small></small></small>");
                builder.append("<small><font color='").append(corExibicao).append("'>").
                        append("(")
                        .append(sinalExibicao).append(Formatter.nfPercDesconto.format(percentualDeAcrescimoOuDescontoDoPrecoQueVaiSerExibido).replace("-", "")).append("%)</font></small>");
            }else {
                // Unlabelled rows show the difference to the table price in brackets.
                builder.append("<small><font color='").append(corExibicao).append("'> (").append(sinalExibicao).append(getValorDiferencaPrecoExibidoParaPrecoTabelaFormatado()).append("</font></small><font color='")
                        .append(corExibicao).append("'>)</font>");
            }

            if (!legendaSTIPI.isEmpty()) {
                // Only this branch colours the tax caption with the table-price grey.
                builder.append("<br><small><small>").append(" <font color='").append("#e9e9e9").append("'>").append(legendaSTIPI).append("</small></small></font>");
            }
        } else if (tipo == TIPO.PRECO_DE_TABELA) {

            // The table row prints a small "Tabela" label, two tabs and the table price.
            builder.append("<small>").append(" Tabela").append("</small>").
                    append(" \t\t").append(Formatter.nfPreco.format(precoTabela)).append(" ");
            if (!legendaSTIPI.isEmpty()) {
                builder.append("<br><small><small>").append(legendaSTIPI).append("</small></small>");
            }
        }
        if (numerosSegurosParaExibir.contains(precoQueVaiSerExibido)) {
            numerosSegurosParaExibir.add(7d);
            numerosSegurosParaExibir.add(8d);
        }
        return builder.toString();
    }

    /**
     * Null, empty, or a Percentuais label, depending on the constructor and arguments used.
     */
    public String getDescricao() {
        return descricao;
    }




}
