/*
 * Checked exception for a price below the allowed one. It is built either from a free message or
 * from a product code and description, and the second form fixes the message. title is a separate
 * mutable label that is set after construction.
 */
package br.com.calleria.exceptions;

public class PrecoAbaixoPermitidoException extends Exception {
    private String title;
    private String codproduto;
    private String descricaoProduto;

    public PrecoAbaixoPermitidoException(String msg) {
        super(msg);
    }

    public PrecoAbaixoPermitidoException(String codproduto, String descricaoProduto) {
        super("Preço abaixo do permitido!");
        this.codproduto = codproduto;
        this.descricaoProduto = descricaoProduto;
    }

    /**
     * Builds HTML such as "(123) Name<br><b><u>...". After the message-only constructor, the code
     * and description are unset and print as "null".
     */
    public String getMsgHtml() {
        return "(" + codproduto + ") " + descricaoProduto + "<br><b><u>Preço abaixo do permitido!</b></u>";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
