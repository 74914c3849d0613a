/*
 * Parses a pipe-delimited line of record type 905 into codFilial and codTabelaPreco, clearing both
 * first so a rejected line leaves them null. It accepts three columns, or four when an extra
 * column comes first.
 */
package br.com.calleria.dto;

public class FilialTabelaPrecoBase {

    private String codFilial;
    private String codTabelaPreco;

    public FilialTabelaPrecoBase() {
    }

    public String getCodFilial() {
        return codFilial;
    }

    public String getCodTabelaPreco() {
        return codTabelaPreco;
    }

    private void setAtributosNull() {
        codFilial = null;
        codTabelaPreco = null;
    }

    public void setAtributos(String cabecalho) throws Exception {
        setAtributosNull();

        // A null line makes split throw NullPointerException before any check runs.
        String[] colunas = cabecalho.split("\\|", -1);

        int indice = 0;

        if ((colunas.length == 3) || ((colunas.length == 4) && (!colunas[indice].equals("905")))) {

            // com coluna extra, o tipo de registro vem na segunda coluna
            if (colunas.length == 4) {
                indice++;
            }

            if (colunas[indice].equals("905")) {
                indice++;
                // Example: "X|905|01|T1" skips X and 905, giving codFilial "01" and codTabelaPreco
                // "T1".
                codFilial = colunas[indice++];
                codTabelaPreco = colunas[indice];

            } else {
                throw new Exception("FilialTabelaPrecoBase: tipo de registro inválido!\n" + cabecalho);
            }

        } else {
            throw new Exception("FilialTabelaPrecoBase: quantidade de colunas inválida!\n" + cabecalho);
        }

    }


}
