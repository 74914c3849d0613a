/*
 * Parses one pipe-delimited line of record type 010 into codFilial and descricao. setAtributos
 * clears both fields, splits the line, checks the column count and the type, then fills the fields
 * in order.
 */
package br.com.calleria.dto;

public class FilialBase {

    private String codFilial;
    private String descricao;

    public FilialBase() {
    }

    public String getCodFilial() {
        return codFilial;
    }

    public String getDescricao() {
        return descricao;
    }

    private void setAtributosNull() {
        codFilial = null;
        descricao = null;
    }

    public void setAtributos(String cabecalho) throws Exception {
        setAtributosNull();

        // The -1 limit keeps trailing empty columns, so "010|01|" still gives three columns and
        // sets descricao to an empty string.
        String[] colunas = cabecalho.split("\\|", -1);

        int indice = 0;

        // A four-column line whose first column is already 010 fails this test and is reported as
        // a column-count error.
        if ((colunas.length == 3) || ((colunas.length == 4) && (!colunas[indice].equals("010")))) {

            // com coluna extra, o tipo de registro vem na segunda coluna
            if (colunas.length == 4) {
                indice++;
            }

            if (colunas[indice].equals("010")) {
                indice++;
                codFilial = colunas[indice++];
                descricao = colunas[indice];

            } else {
                throw new Exception("FilialBase: tipo de registro inválido!\n" + cabecalho);
            }

        } else {
            throw new Exception("Filial: quantidade de colunas inválida!\n" + cabecalho);
        }

    }


}
