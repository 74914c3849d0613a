/*
 * Builds one table card per row of cPcom2. After the visibility check, it sets the label to the
 * getLegendaPoliticaComercial2 text and clears the value. It reads the product's tax and cost
 * columns once. For each promotion it fetches the rules from PComDescProMixPerc and turns each
 * rule into a row of minimum quantity, discount and formatted price. Those rows go into the
 * inherited dados list, a CardTabelaBuilder joins them with the promotion name and period, and
 * addToLayout places the card in containerTable. The return value is always that of
 * verificarProximo.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.bo.PComDescProMixPerc;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.tabelaBuilder.CardTabelaBuilder;
import br.com.calleria.util.tabelaBuilder.TabelaCellConfig;

import java.util.ArrayList;

public class Pcom2TabelaPrecoPcomsHandler extends TabelaPrecoPcomsHandler {
    private Cursor cPcom2;
    private LinearLayout containerTable;

    public Pcom2TabelaPrecoPcomsHandler(Context context, BancoDeDados banco, Cursor cProdutos, String codtabelaPreco, String codProduto, int colunaPreco, PrazoPagBase prazosPagBase, ViewGroup card, Boolean condicao, TextView legendaCabecalho, TextView valorCabecalho, Cursor cPcom2, LinearLayout containerTable) {
        super(context, banco, cProdutos, codtabelaPreco, codProduto, colunaPreco, prazosPagBase, card, condicao, legendaCabecalho, valorCabecalho);
        // Three headers fix the length of every data row and match the three gravity entries in
        // getConfigTabela.
        tabelaHeaders = new String[]{"Qtd. Mínima", "Desconto(%)", "Preço(R$)"};
        this.cPcom2 = cPcom2;
        this.containerTable = containerTable;
    }

    @Override
    public boolean verificar() throws Exception {
        if (!verificarVisibilidade(card, condicao)) {
            return verificarProximo();
        }

        cProdutos.moveToFirst();

        legendaCabecalho.setText(Utilitarios.getParametros().getLegendaPoliticaComercial2().toUpperCase());
        valorCabecalho.setText("");


        // Tax and cost fields come from the first product row and are reused for every rule row of
        // every promotion.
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


        // Iterates from the cursor's current position: on a freshly queried cursor that is every
        // row, but a second call on the same cursor finds none unless it is moved back first.
        while (cPcom2.moveToNext()) {
            // A new list per promotion keeps each card's rows separate; with one shared list,
            // earlier promotions' rows would also appear in later cards.
            dados = new ArrayList<>();

            String codigoPromoMix = cPcom2.getString(cPcom2.getColumnIndexOrThrow("CODDESCPROMIX"));
            String nome = cPcom2.getString(cPcom2.getColumnIndexOrThrow("DESCRICAO"));
            cPcom2.getDouble(cPcom2.getColumnIndexOrThrow("PRECO"));
            String dataInicio = cPcom2.getString(cPcom2.getColumnIndexOrThrow("DATA_INICIO"));
            String dataFim = cPcom2.getString(cPcom2.getColumnIndexOrThrow("DATA_FIM"));
            // The period is the two converted dates joined by " a ", shown beside the promotion
            // name as the card's single info row.
            String periodoPromo2 = Formatter.convertDate(dataInicio) + " a " + Formatter.convertDate(dataFim);
            // Only a stored value of exactly 1 turns encargos on; 0, 2 or any other value leaves
            // it off.
            boolean aplicarEncargos = cPcom2.getInt(cPcom2.getColumnIndexOrThrow("APLICAR_ENCARGOS")) == 1;

            String[][] nomePeriodoPromo2 = {{nome, periodoPromo2}};

            PComDescProMixPerc bo = new PComDescProMixPerc(banco);
            // Rules are looked up by promotion code, price table and product, so each card lists
            // only that promotion's rows for this product.
            Cursor cDescPromix = bo.getByProdutoMix(codigoPromoMix, codtabelaPreco, codProduto, 0);
            while (cDescPromix.moveToNext()) {
                String[] dadosLinha = new String[tabelaHeaders.length];

                double percentual = cDescPromix.getDouble(cDescPromix.getColumnIndexOrThrow("PERCENTUAL"));

                // The discount starts from the rule row's own PRECO, with the promotion's encargos
                // flag and false as the last argument.
                double precoDesconto = aplicarPercentual(cDescPromix.getDouble(cDescPromix.getColumnIndexOrThrow("PRECO")), percentual, aplicarEncargos, false);

                dadosLinha[0] = Formatter.nfQuantidade.format(cDescPromix.getDouble(cDescPromix.getColumnIndexOrThrow("QUANTIDADE_MINIMA")));
                dadosLinha[1] = Formatter.nfPerc.format(percentual);
                // The price column holds the carregarLegenda text for the discounted price, not a
                // bare number.
                dadosLinha[2] = FrmPedidoInserirProdutosPcom.carregarLegenda(
                        precoDesconto, tributacao, pmc, percentualReducaoCredito, percentualReducaoDebito, percentualIcmsInterno,
                        percentualIcmsExterno, percentualIpi, percentualIva, valorFrete, precoCusto, true, false, 0, valorSt, valorPauta);
                dados.add(dadosLinha);
            }
            CardTabelaBuilder cardTabelaBuilder = new CardTabelaBuilder(context, getConfigTabela(context, tabelaHeaders));
            cardTabelaBuilder.setInformacoesCard(nomePeriodoPromo2).setHeadersTabela(tabelaHeaders).setDadosTabela(dados);

            addToLayout(containerTable, cardTabelaBuilder.build(), cPcom2);
        }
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
