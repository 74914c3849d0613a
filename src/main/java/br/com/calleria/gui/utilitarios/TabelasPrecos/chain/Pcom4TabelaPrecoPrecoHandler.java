/*
 * Builds one card per client promotion found for the product. After the visibility check, it reads
 * tax and cost columns from cProdutos at its current row, sets the label to the
 * getLegendaPoliticaComercial4 text and clears the value. For each PComPromoCliProd row, it
 * adjusts the stored price with calcularEncargoRetorno. It then shows the name with its period and
 * a "Preço da tabela" line holding the carregarLegenda text. Cards carry the inherited headers and
 * dados unchanged. The return value is always that of verificarProximo.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calleria.bo.PComPromoCliProd;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.util.tabelaBuilder.CardTabelaBuilder;
import br.com.calleria.util.tabelaBuilder.TabelaCellConfig;

public class Pcom4TabelaPrecoPrecoHandler extends TabelaPrecoPcomsHandler {
    LinearLayout containerTable;

    public Pcom4TabelaPrecoPrecoHandler(Context context, BancoDeDados banco, Cursor cProdutos, String codtabelaPreco, String codProduto, int colunaPreco, PrazoPagBase prazosPagBase, ViewGroup card, Boolean condicao, TextView legendaCabecalho, TextView valorCabecalho, LinearLayout containerTable) {
        super(context, banco, cProdutos, codtabelaPreco, codProduto, colunaPreco, prazosPagBase, card, condicao, legendaCabecalho, valorCabecalho);
        this.containerTable = containerTable;
    }

    @Override
    public boolean verificar() throws Exception {
        if (!verificarVisibilidade(card, condicao)) {
            return verificarProximo();
        }
        // cProdutos is not moved to its first row here, so the caller must leave it positioned on
        // the product's row.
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

        legendaCabecalho.setText(Utilitarios.getParametros().getLegendaPoliticaComercial4().toUpperCase());
        valorCabecalho.setText("");

        // Promotions are looked up by product code alone, while the other handlers also pass
        // codtabelaPreco.
        Cursor cPromoClientes = PComPromoCliProd.getPromoCliByCodProduto(banco, codProduto);
        while (cPromoClientes.moveToNext()) {

            String nome = cPromoClientes.getString(cPromoClientes.getColumnIndexOrThrow("DESCRICAO"));
            double preco = cPromoClientes.getDouble(cPromoClientes.getColumnIndexOrThrow("PRECO"));
            String dataInicio = cPromoClientes.getString(cPromoClientes.getColumnIndexOrThrow("DATA_INICIO"));
            String dataFim = cPromoClientes.getString(cPromoClientes.getColumnIndexOrThrow("DATA_FIM"));
            // Each flag is on only when its column holds exactly 1.
            boolean aplicarEncargos = cPromoClientes.getInt(cPromoClientes.getColumnIndexOrThrow("APLICAR_ENCARGOS")) == 1;
            boolean aplicarRetorno = cPromoClientes.getInt(cPromoClientes.getColumnIndexOrThrow("APLICAR_RETORNO")) == 1;

            // The stored price is replaced by the calcularEncargoRetorno result before formatting,
            // so the card shows the adjusted figure, not the stored one.
            preco = calcularEncargoRetorno(preco, aplicarEncargos, aplicarRetorno);

            String smallinfo5 = Formatter.convertDate(dataInicio) + " a " + Formatter.convertDate(dataFim);
            String preco0 = FrmPedidoInserirProdutosPcom.carregarLegenda(preco, tributacao, pmc, percentualReducaoCredito, percentualReducaoDebito, percentualIcmsInterno,
                    percentualIcmsExterno, percentualIpi, percentualIva, valorFrete, precoCusto, true, false, 4, valorSt, valorPauta);


            // Two info rows: the name with its period, then a fixed "Preço da tabela" label with
            // the formatted price; this method fills neither the headers nor dados given to the
            // table part.
            String[][] infoCards = {{nome, smallinfo5}, {"Preço da tabela", preco0}};
            CardTabelaBuilder cardTabelaBuilder = new CardTabelaBuilder(context, getConfigTabela(context, tabelaHeaders));
            cardTabelaBuilder.setInformacoesCard(infoCards).setHeadersTabela(tabelaHeaders).setDadosTabela(dados);
            addToLayout(containerTable, cardTabelaBuilder.build(), cPromoClientes);
        }

        return verificarProximo();
    }



    /**
     * Uses the default cell settings for headers.length columns, with none of the padding, gravity
     * or divider options the cPcom2 and PComDescProPerc handlers set.
     */
    private TabelaCellConfig getConfigTabela(Context context, String[] headers) {

        return new TabelaCellConfig(context, headers.length);
    }
}
