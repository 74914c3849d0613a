/*
 * Links one product code to a classification code, read from a pipe-delimited record of type 209
 * or set through the setters; the class has only the implicit no-argument constructor.
 */
package br.com.calleria.dto;

public class ProdutosClassificacaoPedBase {
    private String codProduto;
    private String codClassificacaoPed;

    public String getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public String getCodClassificacaoPed() {
        return codClassificacaoPed;
    }

    public void setCodClassificacaoPed(String codClassificacaoPed) {
        this.codClassificacaoPed = codClassificacaoPed;
    }

    private void setAtributosNull(){
        this.codProduto = null;
        this.codClassificacaoPed = null;
    }

    public void setAtributos(String linha) throws Exception{
        setAtributosNull();

        String[] campos = linha.split("\\|", -1);
        // Accepts 3 columns or 4 with one leading extra column; with 4 the type must be in the
        // second column, so a line starting with 209 is rejected.
        if (campos.length != 3 && campos.length != 4 || campos.length == 4 && campos[0].equals("209")){
            throw new Exception("ProdutoBase: quantidade de colunas inválida!\n"+linha);
        }else{

            int indice = (campos.length==4) ? 1 : 0;

            if (!campos[indice].equals("209"))
                throw new Exception("ProdutoBase: tipo de registro inválido!\n"+linha);

            // Both codes are kept as raw text, so an empty column becomes an empty string, not
            // null.
            this.codProduto = campos[++indice];
            this.codClassificacaoPed = campos[++indice];

        }
    }

}
