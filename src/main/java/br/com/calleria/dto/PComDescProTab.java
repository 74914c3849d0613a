/*
 * Parses one pipe-delimited type-306 record into a product code and a price table code, which the
 * getters then return.
 */
package br.com.calleria.dto;

public class PComDescProTab {

    private String codProduto;
    private String codTabelaPreco;

    public PComDescProTab() {
    }

    public String getCodProduto() {
        return codProduto;
    }

    public String getCodTabelaPreco() {
        return codTabelaPreco;
    }

    private void setAtributosNull() {
        codProduto = null;
        codTabelaPreco = null;
    }

    public void setAtributos(String linha) throws Exception {
        int indexReg;

        // Clearing first means a rejected line leaves both fields null rather than holding the
        // previous record's values.
        setAtributosNull();

        // The -1 limit keeps trailing empty fields, so "306|A|" yields three columns with an empty
        // price table code.
        String atributos[] = linha.split("\\|", -1);
        // A 4-column line starting with 306 is rejected because its type must sit in the second
        // column.
        if (atributos.length != 3 && atributos.length != 4
                || (atributos.length == 4 && atributos[0].equals("306"))) {
            throw new Exception("PComDescProTabBase: quantidade de colunas inválida!\n" + linha);
        }

        // With 4 columns the record type follows a leading column
        indexReg = atributos.length == 3 ? 0 : 1;

        if (!atributos[indexReg].equals("306")) {
            throw new Exception("PComDescProTabBase: tipo de registro inválido!\n" + linha);
        }

        codProduto = atributos[indexReg + 1];
        codTabelaPreco = atributos[indexReg + 2];
    }

}
