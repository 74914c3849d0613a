/*
 * Builds the bonus policy section of the price-table detail. When the card's condition holds, it
 * reads the product's tax fields and lists the product's bonus campaigns in this price table in
 * order of start date. For each campaign it appends a card holding the campaign code and period,
 * the bonus product, and the policy 0 price of the table column with the campaign's encargos and
 * retorno flags applied. Below these sits a one-row table of sale and bonus quantities. The
 * encargo and retorno percentages are read once and shared by every campaign. Control passes on
 * through verificarProximo whether the card shows or not.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.tabelaBuilder.CardTabelaBuilder;
import br.com.calleria.util.tabelaBuilder.TabelaCellConfig;

import java.util.ArrayList;

/**
 * Chain handler for the sixth commercial policy (bonus, TB_PCOM_BONIFICACAO): one card per bonus
 * campaign of the product in the price table, with its period, the bonus product, the sale price
 * and a row of sale and bonus quantities.
 */
public class Pcom6TabelaPrecoPrecoHandler extends TabelaPrecoPcomsHandler {
    /**
     * Receives the campaign cards. The code only appends to it and never clears it.
     */
    LinearLayout containerTable;

    public Pcom6TabelaPrecoPrecoHandler(Context context, BancoDeDados banco, Cursor cProdutos, String codtabelaPreco, String codProduto, int colunaPreco, PrazoPagBase prazosPagBase, ViewGroup card, Boolean condicao, TextView legendaCabecalho, TextView valorCabecalho, LinearLayout containerTable) {
        super(context, banco, cProdutos, codtabelaPreco, codProduto, colunaPreco, prazosPagBase, card, condicao, legendaCabecalho, valorCabecalho);
        // Two columns, matching the two gravity entries in getConfigTabela and the two cells
        // filled per row.
        tabelaHeaders = new String[]{"Qtd. Venda", "Qtd. Bonificada"};
        this.containerTable = containerTable;
    }

    @Override
    public boolean verificar() throws Exception {
        // A hidden card skips the campaign query and the price lookups.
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

        legendaCabecalho.setText(Utilitarios.getParametros().getLegendaPoliticaComercial6().toUpperCase());
        // Each campaign shows its own price in its card.
        valorCabecalho.setText("");

        // Both percentages are read once before the loop. Each campaign only decides whether to
        // apply them, not how large they are.
        double encargo = getEncargos();
        double percentualRetorno = Utilitarios.getParametros().getPercentualDefaultRetorno();

        // The LEFT JOIN keeps a campaign even when it has no bonus product, or when its bonus
        // product is missing from TB_PRODUTOS; DESCRICAO_PROD_BON is then null.
        Cursor cBonificacoes = banco.select("SELECT A.CODBONIFICACAO, A.DATA_INICIO, A.DATA_FIM, A.QUANTIDADE_VENDA, A.QUANTIDADE_BONIFICACAO, " +
                "       A.APLICAR_ENCARGOS, A.APLICAR_RETORNO, A.CODPRODUTO_BONIFICADO, B.DESCRICAO AS DESCRICAO_PROD_BON " +
                "  FROM TB_PCOM_BONIFICACAO A " +
                "  LEFT JOIN TB_PRODUTOS B ON B.CODPRODUTO = A.CODPRODUTO_BONIFICADO " +
                " WHERE A.CODTABELAPRECO = ? AND A.CODPRODUTO = ? " +
                " ORDER BY A.DATA_INICIO ", codtabelaPreco, codProduto);
        while (cBonificacoes.moveToNext()) {
            // A fresh list per campaign, so each card holds only its own quantity row.
            dados = new ArrayList<>();

            String dataInicio = cBonificacoes.getString(cBonificacoes.getColumnIndexOrThrow("DATA_INICIO"));
            String dataFim = cBonificacoes.getString(cBonificacoes.getColumnIndexOrThrow("DATA_FIM"));
            double quantidadeVenda = cBonificacoes.getDouble(cBonificacoes.getColumnIndexOrThrow("QUANTIDADE_VENDA"));
            double quantidadeBonificacao = cBonificacoes.getDouble(cBonificacoes.getColumnIndexOrThrow("QUANTIDADE_BONIFICACAO"));
            boolean aplicarEncargos = cBonificacoes.getInt(cBonificacoes.getColumnIndexOrThrow("APLICAR_ENCARGOS")) == 1;
            boolean aplicarRetorno = cBonificacoes.getInt(cBonificacoes.getColumnIndexOrThrow("APLICAR_RETORNO")) == 1;
            String codProdutoBonificado = cBonificacoes.getString(cBonificacoes.getColumnIndexOrThrow("CODPRODUTO_BONIFICADO"));
            String descricaoProdutoBonificado = cBonificacoes.getString(cBonificacoes.getColumnIndexOrThrow("DESCRICAO_PROD_BON"));

            // The bonus campaign sells at the normal (policy 0) price of the table column, with
            // encargos and retorno as the campaign asks.
            double preco = getPrecoPcom0(encargo, codtabelaPreco, colunaPreco, percentualRetorno, cDecimais, codProduto, aplicarEncargos, aplicarRetorno);

            String periodo = Formatter.convertDate(dataInicio) + " a " + Formatter.convertDate(dataFim);
            // Without a separate bonus product the product itself is given as bonus.
            String bonificado = (codProdutoBonificado == null || codProdutoBonificado.isEmpty())
                    ? "O próprio produto"
                    : "(" + codProdutoBonificado + ") " + (descricaoProdutoBonificado != null ? descricaoProdutoBonificado : "");
            // The 6 tells carregarLegenda the price belongs to the bonus policy.
            String precoLegenda = FrmPedidoInserirProdutosPcom.carregarLegenda(preco, tributacao, pmc, percentualReducaoCredito, percentualReducaoDebito, percentualIcmsInterno,
                    percentualIcmsExterno, percentualIpi, percentualIva, valorFrete, precoCusto, true, false, 6, valorSt, valorPauta);

            // The first info line pairs the campaign code with its period, in the position where
            // the combo handler puts its name.
            String[][] infoCards = {{cBonificacoes.getString(cBonificacoes.getColumnIndexOrThrow("CODBONIFICACAO")), periodo},
                    {"Bonificado", bonificado}, {"Preço da tabela", precoLegenda}};

            // Each card has exactly one row: for example, a sale quantity of 10 and a bonus of 1
            // read as "buy 10, get 1".
            String[] dadosLinha = new String[tabelaHeaders.length];
            dadosLinha[0] = Formatter.nfQuantidade.format(quantidadeVenda);
            dadosLinha[1] = Formatter.nfQuantidade.format(quantidadeBonificacao);
            dados.add(dadosLinha);

            CardTabelaBuilder cardTabelaBuilder = new CardTabelaBuilder(context, getConfigTabela(context, tabelaHeaders));
            cardTabelaBuilder.setInformacoesCard(infoCards).setHeadersTabela(tabelaHeaders).setDadosTabela(dados);
            addToLayout(containerTable, cardTabelaBuilder.build(), cBonificacoes);
        }
        // Closed only after every card is built, since the loop reads it row by row.
        cBonificacoes.close();

        return verificarProximo();
    }

    /**
     * Two columns: sale quantity left, bonus quantity right.
     */
    private TabelaCellConfig getConfigTabela(Context context, String[] headers) {
        // One cell setting per header, so both gravity arrays hold two entries.
        TabelaCellConfig config = new TabelaCellConfig(context, headers.length);
        config.setPadding(5);
        config.setHeaderPadding(5);
        config.setHeaderGravity(new int[]{Gravity.LEFT, Gravity.RIGHT});
        config.setGravity(new int[]{Gravity.LEFT, Gravity.RIGHT});
        config.setUseDivider(true);

        return config;
    }
}
