/*
 * Holds the state that the policy handlers share and the price helpers they use. Subclasses read
 * cProdutos at its current row, query banco, overwrite tabelaHeaders in their constructor and
 * replace dados for every card they build. In the helpers, encargos and retorno are applied one
 * after the other, so the second percentage applies to the already raised price.
 */
package br.com.calleria.gui.utilitarios.TabelasPrecos.chain;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.com.calleria.bo.TabelasPrecos;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.PrazoPagBase;
import br.com.calleria.dto.TabelaPrecoBase;
import br.com.calleria.util.Utilitarios;

/**
 * Base of the commercial-policy cards of the price-table detail: the product row, the price table
 * and column, the payment term (for its encargos) and the card with its legend and value, plus the
 * table headers and rows that the policy handlers fill.
 */
public abstract class TabelaPrecoPcomsHandler extends TabelaPrecoHandler {

    protected Context context;
    protected BancoDeDados banco;
    protected Cursor cProdutos;
    protected String codtabelaPreco;
    protected String codProduto;
    protected int colunaPreco;
    protected PrazoPagBase prazosPagBase;
    protected ViewGroup card;
    protected Boolean condicao;
    protected TextView legendaCabecalho;
    protected TextView valorCabecalho;
    /**
     * Default headers only; each policy subclass assigns its own headers in its constructor.
     */
    protected String[] tabelaHeaders = new String[]{"Qtd. Mínima", "Preço(R$)"};
    /**
     * Subclasses assign a new list before each card, so the rows of one card never leak into the
     * next.
     */
    protected List<String[]> dados = new ArrayList<>();
    /**
     * Decimal places of product prices (parameter NumeroCasasDecimaisPrecoProdutos).
     */
    protected int cDecimais;

    public TabelaPrecoPcomsHandler(Context context, BancoDeDados banco, Cursor cProdutos, String codtabelaPreco, String codProduto, int colunaPreco, PrazoPagBase prazosPagBase, ViewGroup card, Boolean condicao, TextView legendaCabecalho, TextView valorCabecalho) {
        this.context = context;
        this.banco = banco;
        this.cProdutos = cProdutos;
        this.codtabelaPreco = codtabelaPreco;
        this.codProduto = codProduto;
        this.colunaPreco = colunaPreco;
        this.prazosPagBase = prazosPagBase;
        this.card = card;
        this.condicao = condicao;
        this.legendaCabecalho = legendaCabecalho;
        this.valorCabecalho = valorCabecalho;
        // Read once when the handler is built; later parameter changes don't reach this handler.
        this.cDecimais = Utilitarios.getParametros().getNumeroCasasDecimaisPrecoProdutos();
    }

    /**
     * Encargos of the payment term, in percent; 0 without a term.
     */
    protected double getEncargos() {
        // Without a payment term the encargos are 0, so applying them leaves the price unchanged.
        return prazosPagBase != null ? prazosPagBase.getEncargos() : 0;
    }

    /**
     * Adds the term's encargos and/or the default retorno percentage of the parameters to a price.
     */
    protected double calcularEncargoRetorno(double preco, boolean aplicarEncargos, boolean aplicarRetorno) {
        if (aplicarEncargos) {
            // The two raises compound: 100 with 2% encargos and 5% retorno gives 102, then 107.1,
            // not 107. No rounding is done here; callers round.
            preco = preco * (1 + getEncargos() / 100);
        }
        if (aplicarRetorno) {
            preco = preco * (1 + Utilitarios.getParametros().getPercentualDefaultRetorno() / 100);
        }
        return preco;
    }

    /**
     * Takes a discount percentage off a price, then adds encargos and/or retorno as asked.
     */
    protected double aplicarPercentual(double preco, double percentual, boolean aplicarEncargos, boolean aplicarRetorno) {
        // Example: 200 with 15% off gives 170, and then encargos and retorno apply to 170.
        double precoDesconto = preco - (preco * percentual / 100);
        return calcularEncargoRetorno(precoDesconto, aplicarEncargos, aplicarRetorno);
    }

    /**
     * Normal (policy 0) price of the product in the table's price column, with the given encargos
     * (when aplicarEncargos) and retorno percentage (when aplicarRetorno), rounded to the given
     * decimal places. 0 when the product is not in the table.
     */
    protected double getPrecoPcom0(double encargo, String codtabelaPreco, int colunaPreco, double percentualRetorno, int casasDecimais, String codProduto, boolean aplicarEncargos, boolean aplicarRetorno) {
        TabelaPrecoBase tabela = new TabelasPrecos(banco).getByTabelaProduto(codtabelaPreco, codProduto, false);
        // A product without a row in this table prices at 0 rather than throwing.
        if (tabela == null) {
            return 0;
        }
        // colunaPreco chooses which of the table's price columns is used.
        double preco = tabela.getPreco(colunaPreco);
        if (aplicarEncargos) {
            // Uses the encargo passed in, not getEncargos, so the caller picks the percentage.
            preco = preco * (1 + encargo / 100);
        }
        if (aplicarRetorno) {
            preco = preco * (1 + percentualRetorno / 100);
        }
        // Math.round rounds halves up: 1.25 at one place becomes 12.5, which rounds to 13, giving
        // 1.3.
        double fator = Math.pow(10, casasDecimais);
        return Math.round(preco * fator) / fator;
    }

    protected void addToLayout(LinearLayout container, View view) {
        container.addView(view);
    }

    /**
     * Adds a card built from the rows of the given cursor; the cursor stays open for the caller.
     */
    protected void addToLayout(LinearLayout container, View view, Cursor cursor) {
        // The cursor argument is ignored; this behaves exactly like the two-argument version.
        container.addView(view);
    }
}
