/*
 * Checked exception for a price above the allowed one, built from a product code and description
 * with a fixed message or from a free message. title is a mutable label that is set after
 * construction.
 */
package br.com.calleria.exceptions;

public class PrecoAcimaPermitidoException extends Exception {
    private String title;
    private String codproduto;
    private String descricaoProduto;

    public PrecoAcimaPermitidoException(String codproduto, String descricaoProduto) {
        super("Preço acima do permitido!");
        this.codproduto = codproduto;
        this.descricaoProduto = descricaoProduto;
    }

    /**
     * Concatenates the code and description into HTML, e.g. "(123) Name<br>..."; both print as
     * "null" when the message constructor was used.
     */
    public String getMsgHtml() {
        return "(" + codproduto + ") " + descricaoProduto + "<br><b><u>Preço acima do permitido!</b></u>";
    }

    public PrecoAcimaPermitidoException(String msg) {
        super(msg);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
