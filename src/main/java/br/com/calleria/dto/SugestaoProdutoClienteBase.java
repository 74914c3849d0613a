/*
 * Reads a product code and a client code from a pipe-delimited record of type "220", laid out as
 * three columns with the type first or four with the type second; the exceptions thrown here do
 * not include the rejected line.
 */
package br.com.calleria.dto;

public class SugestaoProdutoClienteBase {

    private String codProduto;
    private String codCliente;

    private void setAtributosNull() {
        codProduto = null;
        codCliente = null;
    }

    public void setAtributos(String linha) throws Exception {
        int b;
        setAtributosNull();
        // The -1 limit keeps trailing empty columns, so "220|P1|" is accepted with an empty client
        // code.
        String[] campo = linha.split("\\|", -1);
        if (campo.length != 3 && campo.length != 4) {
            throw new Exception("SugestaoProdutoClienteBase: quantidade de colunas inválida!");
        }
        b = 0;
        if (campo.length == 4 && campo[0].equals("220")) {
            throw new Exception("SugestaoProdutoClienteBase: quantidade de colunas inválida!");
        } else {
            // com 4 colunas, o tipo de registro vem na segunda
            if (campo.length != 3) {
                b = 1;
            }
            if (!campo[b].equals("220")) {
                throw new Exception("SugestaoProdutoClienteBase: tipo de registro inválido!");
            }
            // With three columns b is 0, so index 1 is the product and 2 the client; with four,
            // both shift by one.
            codProduto = campo[++b];
            codCliente = campo[++b];
        }
    }

    public String getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public String getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }
}
