/*
 * Parses a pipe-delimited line of record type 901 into codFormaPag and codClassificacaoPed. Both
 * fields are reset to null first, so a rejected line keeps nothing from an earlier call. It
 * accepts three columns, or four with an extra leading column.
 */
package br.com.calleria.dto;

public class FormaPagClasPedBase {

    private String codFormaPag;
    private String codClassificacaoPed;

    public FormaPagClasPedBase() {
    }

    public String getCodFormaPag() {
        return codFormaPag;
    }

    public String getCodClassificacaoPed() {
        return codClassificacaoPed;
    }

    private void setAtributosNull() {
        codFormaPag = null;
        codClassificacaoPed = null;
    }

    public void setAtributos(String cabecalho) throws Exception {
        setAtributosNull();

        String[] colunas = cabecalho.split("\\|", -1);

        int indice = 0;

        if ((colunas.length == 3) || ((colunas.length == 4) && (!colunas[indice].equals("901")))) {

            // com coluna extra, o tipo de registro vem na segunda coluna
            if (colunas.length == 4) {
                indice++;
            }

            if (colunas[indice].equals("901")) {
                indice++;
                // Example: "901|A|B" yields codFormaPag "A" and codClassificacaoPed "B", and
                // "x|901|A|B" yields the same.
                codFormaPag = colunas[indice++];
                codClassificacaoPed = colunas[indice];

            } else {
                throw new Exception("FormaPagClasPedBase: tipo de registro inválido!\n" + cabecalho);
            }

        } else {
            throw new Exception("FormaPagClasPedBase: quantidade de colunas inválida!\n" + cabecalho);
        }

    }


}
