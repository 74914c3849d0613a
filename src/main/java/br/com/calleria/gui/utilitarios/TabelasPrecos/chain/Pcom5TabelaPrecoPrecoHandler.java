/*
 * Builds the combo policy section of the price-table detail. When the card's condition holds, it
 * reads the tax and cost fields from the product cursor's current row. It then lists every combo
 * that contains the product and appends one card per combo to containerTable, each with a table
 * row per discount step. A row's price is the step's PRECO less the product's principal or
 * secondary percentage, raised by encargos when the combo asks, rounded to cDecimais and formatted
 * by carregarLegenda. In both branches control passes on through verificarProximo, so the later
 * handlers of the chain still run.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.bo.PComDescProMixCasadaPerc;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Calculos;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.tabelaBuilder.CardTabelaBuilder;
import br.com.calleria.util.tabelaBuilder.TabelaCellConfig;

import java.util.ArrayList;

/**
 * Chain handler for the fifth commercial policy (combo, TB_PCOM_DESCPROMIX_CASADA_*): one card per
 * combo the product belongs to, with its name, period and role (principal or secundario), and a
 * table of the combo steps: main sale total, the product's discount and resulting price.
 */
public class Pcom5TabelaPrecoPrecoHandler extends TabelaPrecoPcomsHandler {
    /**
     * Receives the combo cards. The code here only appends to it and never clears it, so running
     * verificar twice on the same container shows every card twice.
     */
    LinearLayout containerTable;

    public Pcom5TabelaPrecoPrecoHandler(Context context, BancoDeDados banco, Cursor cProdutos, String codtabelaPreco, String codProduto, int colunaPreco, PrazoPagBase prazosPagBase, ViewGroup card, Boolean condicao, TextView legendaCabecalho, TextView valorCabecalho, LinearLayout containerTable) {
        super(context, banco, cProdutos, codtabelaPreco, codProduto, colunaPreco, prazosPagBase, card, condicao, legendaCabecalho, valorCabecalho);
        // Replaces the base class default headers. Their length sets the size of each row array
        // and the column count in getConfigTabela, so a change here needs matching gravity arrays
        // and dadosLinha indexes.
        tabelaHeaders = new String[]{"Venda Princ.(R$)", "Desconto(%)", "Preço(R$)"};
        this.containerTable = containerTable;
    }

    @Override
    public boolean verificar() throws Exception {
        // A hidden card skips all queries and the cursor reads; only the next handler runs.
        if (!verificarVisibilidade(card, condicao)) {
            return verificarProximo();
        }
        // cProdutos is not rewound here; it must already be positioned on the product row.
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

        legendaCabecalho.setText(Utilitarios.getParametros().getLegendaPoliticaComercial5().toUpperCase());
        // Each combo shows its own prices in its card.
        valorCabecalho.setText("");

        // The combos the product takes part in, with the role it plays in each.
        Cursor cCombos = banco.select("SELECT A.CODDESCPROMIXCASADA, A.PRI_SEC, B.DESCRICAO, B.DATA_INICIO, B.DATA_FIM, B.APLICAR_ENCARGOS " +
                "  FROM TB_PCOM_DESCPROMIX_CASADA_PROD A " +
                " INNER JOIN TB_PCOM_DESCPROMIX_CASADA_CAB B ON B.CODDESCPROMIXCASADA = A.CODDESCPROMIXCASADA " +
                " WHERE A.CODPRODUTO = ? " +
                " ORDER BY B.DESCRICAO ", codProduto);
        while (cCombos.moveToNext()) {
            // A fresh list for each combo, so the rows of one combo never end up in the next
            // combo's card.
            dados = new ArrayList<>();

            String codDescProMixCasada = cCombos.getString(cCombos.getColumnIndexOrThrow("CODDESCPROMIXCASADA"));
            // Only "0" marks the product as principal; any other value, null included, makes it
            // secondary and picks the secondary discount column below.
            boolean principal = "0".equals(cCombos.getString(cCombos.getColumnIndexOrThrow("PRI_SEC")));
            String nome = cCombos.getString(cCombos.getColumnIndexOrThrow("DESCRICAO"));
            String dataInicio = cCombos.getString(cCombos.getColumnIndexOrThrow("DATA_INICIO"));
            String dataFim = cCombos.getString(cCombos.getColumnIndexOrThrow("DATA_FIM"));
            boolean aplicarEncargos = cCombos.getInt(cCombos.getColumnIndexOrThrow("APLICAR_ENCARGOS")) == 1;

            // Both dates go through Formatter.convertDate, giving a line such as "<start> a <end>"
            // beside the combo name.
            String periodo = Formatter.convertDate(dataInicio) + " a " + Formatter.convertDate(dataFim);
            String[][] infoCards = {{nome, periodo}, {"Produto", principal ? "Principal" : "Secundário"}};

            // Each step discounts the product's table price by its own (principal or secundario)
            // percentage; encargos are added when the combo applies them.
            Cursor cPerc = new PComDescProMixCasadaPerc(banco).getByProdutoMixCasada(codDescProMixCasada, codtabelaPreco, codProduto, colunaPreco);
            while (cPerc.moveToNext()) {
                String[] dadosLinha = new String[tabelaHeaders.length];
                double percentual = cPerc.getDouble(cPerc.getColumnIndexOrThrow(principal ? "PERCENTUAL_DESCONTO_PRINCIPAL" : "PERCENTUAL_DESCONTO_SECUNDARIO"));
                // Retorno is never applied here, only encargos. Example: PRECO 100 with a 10%
                // discount gives 90; with a 2% encargo it becomes 91.8, and it is rounded to
                // cDecimais places (91.80 at two).
                double preco = Calculos.round(calcularEncargoRetorno(cPerc.getDouble(cPerc.getColumnIndexOrThrow("PRECO")) * (1 - percentual / 100), aplicarEncargos, false), cDecimais);

                dadosLinha[0] = Formatter.nfPreco.format(cPerc.getDouble(cPerc.getColumnIndexOrThrow("VALOR_TOTAL_VENDA_PRINCIPAL")));
                dadosLinha[1] = Formatter.nfPerc.format(percentual);
                // The 5 tells carregarLegenda which policy the price belongs to; the tax fields
                // come from the product row read above.
                dadosLinha[2] = FrmPedidoInserirProdutosPcom.carregarLegenda(preco, tributacao, pmc, percentualReducaoCredito, percentualReducaoDebito, percentualIcmsInterno,
                        percentualIcmsExterno, percentualIpi, percentualIva, valorFrete, precoCusto, true, false, 5, valorSt, valorPauta);
                dados.add(dadosLinha);
            }
            // The step cursor is closed before the next combo opens its own.
            cPerc.close();

            CardTabelaBuilder cardTabelaBuilder = new CardTabelaBuilder(context, getConfigTabela(context, tabelaHeaders));
            cardTabelaBuilder.setInformacoesCard(infoCards).setHeadersTabela(tabelaHeaders).setDadosTabela(dados);
            // This overload neither moves nor closes cCombos; it only appends the built card.
            addToLayout(containerTable, cardTabelaBuilder.build(), cCombos);
        }
        cCombos.close();

        return verificarProximo();
    }

    /**
     * Three columns: main sale total left, percent centred, price right.
     */
    private TabelaCellConfig getConfigTabela(Context context, String[] headers) {
        // One cell setting per header, so the gravity arrays below must have exactly three
        // entries.
        TabelaCellConfig config = new TabelaCellConfig(context, headers.length);
        config.setPadding(5);
        config.setHeaderPadding(5);
        config.setHeaderGravity(new int[]{Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT});
        config.setGravity(new int[]{Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT});
        config.setUseDivider(true);

        return config;
    }
}
