/*
 * Unchecked exception for a product that already appears in another commercial policy, identified
 * by the number pcom. getMessage and getMsgHtml both turn pcom into the legend read from
 * Utilitarios.getParametros(). The first formats that legend into a string resource, and the
 * second builds HTML with the product code and description.
 */
package br.com.calleria.exceptions;

import android.content.Context;

import br.com.calleria.R;
import br.com.calleria.util.Utilitarios;

public class ProdutoOutraPoliticaException extends RuntimeException {
    private Context context;
    private int pcom;
    private String codproduto;
    private String descricaoProduto;

    public ProdutoOutraPoliticaException(String msg) {
        super(msg);
    }

    /**
     * This constructor passes no message to the superclass, so getMessage must build the text from
     * context and pcom.
     */
    public ProdutoOutraPoliticaException(Context context, int pcom, String codproduto, String descricaoProduto) {
        this.context = context;
        this.pcom = pcom;
        this.codproduto = codproduto;
        this.descricaoProduto = descricaoProduto;
    }

    @Override
    public String getMessage() {
        // With no context, which is the case after the message-only constructor, the message
        // passed in is returned unchanged.
        if (context == null) {
            return super.getMessage();
        }
        String legenda;
        // pcom selects one of six legend getters, 0 to 5. Any other value, e.g. 7, gives an empty
        // legend.
        switch (pcom) {
            case 0:
                legenda = Utilitarios.getParametros().getLegendaPoliticaComercial0();
                break;
            case 1:
                legenda = Utilitarios.getParametros().getLegendaPoliticaComercial1();
                break;
            case 2:
                legenda = Utilitarios.getParametros().getLegendaPoliticaComercial2();
                break;
            case 3:
                legenda = Utilitarios.getParametros().getLegendaPoliticaComercial3();
                break;
            case 4:
                legenda = Utilitarios.getParametros().getLegendaPoliticaComercial4();
                break;
            case 5:
                legenda = Utilitarios.getParametros().getLegendaPoliticaComercial5();
                break;
            default:
                legenda = "";
        }
        // The legend fills the format argument of the string resource, so the final wording comes
        // from the app's resources.
        return context.getString(R.string.mensagemAtencaoProdutoEmOutraPolicitaComercial, legenda);
    }

    /**
     * Needs no context. After the message-only constructor pcom is 0, so policy 0's legend is used
     * and the code and description print as "null".
     */
    public String getMsgHtml() {
        String legenda;
        switch (pcom) {
            case 0:
                legenda = Utilitarios.getParametros().getLegendaPoliticaComercial0();
                break;
            case 1:
                legenda = Utilitarios.getParametros().getLegendaPoliticaComercial1();
                break;
            case 2:
                legenda = Utilitarios.getParametros().getLegendaPoliticaComercial2();
                break;
            case 3:
                legenda = Utilitarios.getParametros().getLegendaPoliticaComercial3();
                break;
            case 4:
                legenda = Utilitarios.getParametros().getLegendaPoliticaComercial4();
                break;
            case 5:
                legenda = Utilitarios.getParametros().getLegendaPoliticaComercial5();
                break;
            default:
                legenda = "";
        }
        // The legend is read again on each call, so the text follows the current parameter values.
        return "(" + codproduto + ") " + descricaoProduto + "<br><b><u>Produto já consta na política comercial "
                + legenda + "</b></u>";
    }
}
