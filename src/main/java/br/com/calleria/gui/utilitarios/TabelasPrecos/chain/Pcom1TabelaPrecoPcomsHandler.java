/*
 * Fills the header pair from the product cursor when the visibility check passes. It reads the
 * first row of cProdutos and sets the label to the upper-cased getLegendaPoliticaComercial1 text
 * from the global parameters. It sets the value to the text that
 * FrmPedidoInserirProdutosPcom.carregarLegenda builds from PRECO_PCOM_1 and the row's tax and cost
 * columns. Whether or not anything is shown, the result is always the one verificarProximo
 * returns.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.database.Cursor;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.calleria.gui.pedido.FrmPedidoInserirProdutosPcom;
import br.com.calleria.util.Utilitarios;

/**
 * Holds its own copies of the card, condition, cursor and two header views, set once in the
 * constructor and read only inside verificar.
 */
public class Pcom1TabelaPrecoPcomsHandler extends TabelaPrecoHandler {
    private ConstraintLayout card;
    private Boolean condicao;
    private Cursor cProdutos;
    private TextView legendaCabecalho;
    private TextView valorCabecalho;

    public Pcom1TabelaPrecoPcomsHandler(ConstraintLayout card, Boolean condicao, Cursor cProdutos, TextView legendaCabecalho, TextView valorCabecalho) {
        this.card = card;
        this.condicao = condicao;
        this.cProdutos = cProdutos;
        this.legendaCabecalho = legendaCabecalho;
        this.valorCabecalho = valorCabecalho;
    }

    @Override
    public boolean verificar() throws Exception {
        if (!verificarVisibilidade(card, condicao)) {
            return verificarProximo();
        }

        // Moves to the first row on every call, so the header reflects row one wherever earlier
        // readers left the cursor; the getters below need the cursor to hold at least one row.
        cProdutos.moveToFirst();

        // getColumnIndexOrThrow throws IllegalArgumentException when the query lacks a column, so
        // the cursor must select every name read here.
        double precoPcom1 = cProdutos.getDouble(cProdutos.getColumnIndexOrThrow("PRECO_PCOM_1"));

        String tributacao = cProdutos.getString(cProdutos.getColumnIndexOrThrow("TIPO_TRIBUTACAO")) ;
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


        legendaCabecalho.setText(Utilitarios.getParametros().getLegendaPoliticaComercial1().toUpperCase());
        // The trailing 1 is where the other handlers pass 0 or 4 to the same method.
        valorCabecalho.setText(FrmPedidoInserirProdutosPcom.carregarLegenda(
                precoPcom1, tributacao, pmc, percentualReducaoCredito, percentualReducaoDebito, percentualIcmsInterno,
                percentualIcmsExterno, percentualIpi, percentualIva, valorFrete, precoCusto, true, false, 1, valorSt, valorPauta));

        return verificarProximo();
    }
}
