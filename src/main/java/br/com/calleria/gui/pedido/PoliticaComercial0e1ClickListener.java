/*
 * Handles a tap on a product row of the order list under commercial policy 0 or 1. It refuses the
 * sale when the price is not positive. It also refuses when there is no stock and the parameters
 * do not allow selling without stock. Otherwise it opens a virtual keypad for quantity and price.
 * When the keypad is confirmed, it sells the item through the list screen's method for the
 * adapter's policy, shows an alert for rejected prices, and then refreshes the screen footer.
 */
package br.com.calleria.gui.pedido;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import br.com.calleria.R;
import br.com.calleria.exceptions.PrecoAbaixoPermitidoException;
import br.com.calleria.exceptions.PrecoAcimaPermitidoException;
import br.com.calleria.exceptions.ProdutoOutraPoliticaException;
import br.com.calleria.exceptions.SemLimiteCreditoClienteException;
import br.com.calleria.util.Utilitarios;
import br.com.calleria.widget.WidgetTecladoVirtual;

class PoliticaComercial0e1ClickListener implements View.OnClickListener {

    /**
     * preco is both the gate for selling and the fallback price when the keypad gives none; precof
     * and precoVendaf go only to the keypad.
     */
    final double preco;
    final double estoque;
    final EditText editQuantidade;
    final double precof;
    final double precoVendaf;
    final String codProduto;
    final FrmPedidoListaProdutos.PoliticaComercial0e1Adapter adapter;


    PoliticaComercial0e1ClickListener(
            FrmPedidoListaProdutos.PoliticaComercial0e1Adapter adapter,
            double preco,
            double estoque,
            EditText editQuantidade,
            double precof,
            double precoVendaf,
            String codProduto
    ) {

        this.preco = preco;
        this.estoque = estoque;
        this.editQuantidade = editQuantidade;
        this.precof = precof;
        this.precoVendaf = precoVendaf;
        this.codProduto = codProduto;
        this.adapter = adapter;

    }

    @Override
    public void onClick(final View v) {

        // A zero or negative price marks the product as not for sale, and the dialog ends the
        // click without opening the keypad.
        if (preco <= 0.0) {

            new AlertDialog.Builder(adapter.context).setTitle(R.string.tituloAlertErro).setMessage(R.string.mensagemAtencaoProdutoIndisponivelVenda)
                    .setPositiveButton("Ok", null).create().show();

            return;

        }

        // Blocks zero or negative stock unless the parameters accept selling without stock.
        if (!(estoque > 0) && !Utilitarios.getParametros().isAceitaVendaProdutoSemEstoque()) {

            Toast.makeText(adapter.frmListaProdutos, "Nâo é permitido a venda de produto sem estoque", Toast.LENGTH_SHORT).show();

            return;
        }

        WidgetTecladoVirtual t = new WidgetTecladoVirtual(adapter.context, "Quantidade", editQuantidade, precof, precoVendaf) {

            @Override
            public void onPost() {

                double precoTeclado = 0.0;

                try {
                    // Accepts a comma decimal separator, so typing "12,50" gives 12.5.
                    precoTeclado = Double.parseDouble(getEditPreco().getText().toString().replace(",", "."));

                } catch (Exception e) {
                    // valor inválido: usa o preço original
                }

                // An empty or unparsable entry leaves precoTeclado at 0.0, and a typed "-3" is not
                // positive, so in both cases the row's original price is used.
                final double preco2 = precoTeclado > 0 ? precoTeclado : preco;

                // Only policies 0 and 1 sell here; any other value skips the sale but still
                // refreshes the footer.
                if (adapter.politicaComercial == 0) {

                    try {

                        // The passed-in 0.0 and true are the same in both policy branches; only
                        // the called method differs.
                        adapter.frmListaProdutos.vendeItemPcom0(preco2, codProduto, getEditQuantidade(), 0.0, adapter.handler, true);

                    } catch (final SemLimiteCreditoClienteException e) {
                    } catch (PrecoAbaixoPermitidoException e) {
                        new AlertDialog.Builder(adapter.context).setTitle(R.string.tituloAlertErro)
                                .setMessage(R.string.mensagemAtencaoPrecoAbaixoPermitido).setPositiveButton("Ok", null).create().show();
                    } catch (PrecoAcimaPermitidoException e) {
                        new AlertDialog.Builder(adapter.context).setTitle(R.string.tituloAlertErro)
                                .setMessage(R.string.mensagemAtencaoPrecoAcimaPermitido).setPositiveButton("Ok", null).create().show();
                    } catch (ProdutoOutraPoliticaException e) {
                        // For a product of another policy, the exception's own message is shown
                        // instead of a fixed string.
                        new AlertDialog.Builder(adapter.context).setTitle(R.string.tituloAlertErro)
                                .setMessage(e.getMessage()).setPositiveButton("Ok", null).create().show();
                    }

                } else if (adapter.politicaComercial == 1) {

                    try {

                        adapter.frmListaProdutos.vendeItemPcom1(preco2, codProduto, getEditQuantidade(), 0.0, adapter.handler, true);

                    } catch (final SemLimiteCreditoClienteException e) {
                    } catch (PrecoAbaixoPermitidoException e) {
                        new AlertDialog.Builder(adapter.context).setTitle(R.string.tituloAlertErro)
                                .setMessage(R.string.mensagemAtencaoPrecoAbaixoPermitido).setPositiveButton("Ok", null).create().show();
                    } catch (PrecoAcimaPermitidoException e) {
                        new AlertDialog.Builder(adapter.context).setTitle(R.string.tituloAlertErro)
                                .setMessage(R.string.mensagemAtencaoPrecoAcimaPermitido).setPositiveButton("Ok", null).create().show();
                    } catch (ProdutoOutraPoliticaException e) {
                        new AlertDialog.Builder(adapter.context).setTitle(R.string.tituloAlertErro)
                                .setMessage(e.getMessage()).setPositiveButton("Ok", null).create().show();
                    }

                }


                // Runs after either branch, whether the sale succeeded or threw, so the footer
                // always reflects the current order.
                adapter.frmListaProdutos.atualizarRodape();

                // Called last so the keypad's own post-confirm handling runs after the sale
                // attempt.
                super.onPost();
            }

        };

        t.show();

    }
}
