/*
 * Parses a pipe-delimited line of record type 005 into codGrupoProduto and descricao. It resets
 * both fields before validating the column count and the type, and throws with the line in the
 * message when either is wrong.
 */
package br.com.calleria.dto;

public class GrupoProdutoBase {

    private String codGrupoProduto;
    private String descricao;

    public GrupoProdutoBase() {
    }

    public String getCodGrupoProduto() {
        return codGrupoProduto;
    }

    public String getDescricao() {
        return descricao;
    }

    private void setAtributosNull() {
        codGrupoProduto = null;
        descricao = null;
    }

    public void setAtributos(String cabecalho) throws Exception {
        setAtributosNull();

        String[] colunas = cabecalho.split("\\|", -1);

        int indice = 0;

        // A line of two or five columns, or a four-column line that begins with 005, fails here
        // with the column-count message.
        if ((colunas.length == 3) || ((colunas.length == 4) && (!colunas[indice].equals("005")))) {

            // com coluna extra, o tipo de registro vem na segunda coluna
            if (colunas.length == 4) {
                indice++;
            }

            if (colunas[indice].equals("005")) {
                indice++;
                codGrupoProduto = colunas[indice++];
                descricao = colunas[indice];

            } else {
                throw new Exception("GrupoProdutoBase: tipo de registro inválido!\n" + cabecalho);
            }

        } else {
            throw new Exception("GrupoProdutoBase: quantidade de colunas inválida!\n" + cabecalho);
        }

    }


}
