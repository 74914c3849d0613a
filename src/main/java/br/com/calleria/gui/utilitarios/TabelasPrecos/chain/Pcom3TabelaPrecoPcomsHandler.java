/*
 * Builds a single table card of PComDescProPerc discount rules for the product. After the
 * visibility check, it reads the first PComDescProProd record for its period and encargos flag. It
 * then computes one base price with getPrecoPcom0 from the encargos in prazosPagBase. Each rule
 * becomes a row of minimum quantity, discount and carregarLegenda price, all derived from that
 * same base. The card gets an info row with an empty title and the period, and addToLayout adds it
 * to containerTable. The return value is always that of verificarProximo.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.bo.PComDescProPerc;
import br.com.calleria.bo.PComDescProProd;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.tabelaBuilder.CardTabelaBuilder;
import br.com.calleria.util.tabelaBuilder.TabelaCellConfig;

public class Pcom3TabelaPrecoPcomsHandler extends TabelaPrecoPcomsHandler {
    private LinearLayout containerTable;

    public Pcom3TabelaPrecoPcomsHandler(Context context, BancoDeDados banco, Cursor cProdutos, String codtabelaPreco, String codProduto, int colunaPreco, PrazoPagBase prazosPagBase, ViewGroup card, Boolean condicao, TextView legendaCabecalho, TextView valorCabecalho, LinearLayout containerTable) {
        super(context, banco, cProdutos, codtabelaPreco, codProduto, colunaPreco, prazosPagBase, card, condicao, legendaCabecalho, valorCabecalho);
        this.containerTable = containerTable;
        tabelaHeaders = new String[]{"Qtd. Mínima", "Desconto(%)", "Preço(R$)"};
    }

    @Override
    public boolean verificar() throws Exception {
        // Headers are reset on each call, before the visibility check, so the three-column layout
        // holds even if tabelaHeaders changed between calls.
        tabelaHeaders = new String[]{"Qtd. Mínima", "Desconto(%)", "Preço(R$)"};
        if (!verificarVisibilidade(card, condicao)) {
            return verificarProximo();
        }
        legendaCabecalho.setText(Utilitarios.getParametros().getLegendaPoliticaComercial3().toUpperCase());
        valorCabecalho.setText("");

        String smallinfo1;

        PComDescProProd bo = new PComDescProProd(banco);
        Cursor cDescProProd = bo.getDescProByProdETabela(codtabelaPreco, codProduto, 0);
        // Only the first record is read; the getters below need the query to return at least one
        // row.
        cDescProProd.moveToFirst();
        cDescProProd.getDouble(cDescProProd.getColumnIndexOrThrow("PRECO"));
        String dataInicio = cDescProProd.getString(cDescProProd.getColumnIndexOrThrow("DATA_INICIO"));
        String dataFim = cDescProProd.getString(cDescProProd.getColumnIndexOrThrow("DATA_FIM"));
        // Only a stored 1 enables encargos, and the flag reaches only the base price below, not
        // the per-rule discount.
        boolean aplicarEncargos = cDescProProd.getInt(cDescProProd.getColumnIndexOrThrow("APLICAR_ENCARGOS")) == 1;


        smallinfo1 = Formatter.convertDate(dataInicio) + " a " + Formatter.convertDate(dataFim);

        double encargo = prazosPagBase.getEncargos();
        // The base price for every rule comes from getPrecoPcom0 with the encargos, price column
        // and decimal count, plus 0.0 and false fixed. The result then passes through
        // Calculos.round with cDecimais.
        double preco101 = getPrecoPcom0(encargo, codtabelaPreco, colunaPreco, 0.0, cDecimais, codProduto, aplicarEncargos, false);
        preco101 = Calculos.round(preco101, cDecimais);

        // cProdutos is read at its current position without being moved, so the caller must leave
        // it on the product's row.
        String tributacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO"));
        double pmc = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PMC"));
        double percentualReducaoCredito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_CREDITO"));
        double percentualReducaoDebito = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_REDUCAO_DEBITO"));
        double percentualIcmsInterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_INTERNO"));
        double percentualIcmsExterno = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_ICMS_EXTERNO"));
        double percentualIpi = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IPI"));
        double percentualIva = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PERCENTUAL_IVA"));
        double valorFrete = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_FRETE"));
        double precoCusto = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_CUSTO"));
        double valorSt = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_ST"));
        double valorPauta = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("VALOR_PAUTA"));

        // Informacoes do promocional
        String[][] infoCards = {{"", smallinfo1}};

        PComDescProPerc boPPERC = new PComDescProPerc(banco);
        Cursor cRegrasPromoPerc = boPPERC.getByProduto(codtabelaPreco, codProduto, 0);

        // Every rule goes into the one card, so rows are appended to the inherited dados list in
        // cursor order.
        while (cRegrasPromoPerc.moveToNext()) {
            String[] dadosLinha = new String[tabelaHeaders.length];

            double percentual = cRegrasPromoPerc.getDouble(cRegrasPromoPerc.getColumnIndexOrThrow("PERCENTUAL"));
            cRegrasPromoPerc.getDouble(cRegrasPromoPerc.getColumnIndexOrThrow("PRECO"));
            // Each discount starts from the rounded base, not from the rule's PRECO, with false
            // and true as flags, and is rounded again with cDecimais. Two rules with the same
            // percentage therefore always give the same price.
            double precoDesconto = aplicarPercentual(preco101, percentual, false, true);
            precoDesconto = Calculos.round(precoDesconto, cDecimais);

            dadosLinha[0] = Formatter.nfQuantidade.format(cRegrasPromoPerc.getDouble(cRegrasPromoPerc.getColumnIndexOrThrow("QUANTIDADE_MINIMA")));
            dadosLinha[1] = Formatter.nfPerc.format(percentual);
            dadosLinha[2] = FrmPedidoInserirProdutosPcom.carregarLegenda(
                    precoDesconto, tributacao, pmc, percentualReducaoCredito, percentualReducaoDebito, percentualIcmsInterno,
                    percentualIcmsExterno, percentualIpi, percentualIva, valorFrete, precoCusto, true, false, 0, valorSt, valorPauta);
            dados.add(dadosLinha);
        }

        CardTabelaBuilder cardTabelaBuilder = new CardTabelaBuilder(context, getConfigTabela(context, tabelaHeaders));
        cardTabelaBuilder.setInformacoesCard(infoCards).setHeadersTabela(tabelaHeaders).setDadosTabela(dados);
        // Called once, after the loop, with no cursor argument.
        addToLayout(containerTable, cardTabelaBuilder.build());

        return verificarProximo();
    }

    /**
     * Left, center and right line up with the quantity, discount and price columns, so both arrays
     * assume headers has exactly three entries.
     */
    private TabelaCellConfig getConfigTabela(Context context, String[] headers) {
        TabelaCellConfig config = new TabelaCellConfig(context, headers.length);
        config.setPadding(5);
        config.setHeaderPadding(5);
        config.setHeaderGravity(new int[]{Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT});
        config.setGravity(new int[]{Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT});
        config.setUseDivider(true);

        return config;
    }
}
