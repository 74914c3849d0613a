/*
 * Parses a pipe-delimited line of record type 016 into codGrupoProduto and descricao. It resets
 * both to null before checking and throws, with the whole line in the message, on a wrong column
 * count or type.
 */
package br.com.calleria.dto;

public class GrupoProduto2Base {

    private String codGrupoProduto;
    private String descricao;

    public GrupoProduto2Base() {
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

        // Four columns are accepted only when the first column is not 016, so in that case the
        // type is read from the second column.
        if ((colunas.length == 3) || ((colunas.length == 4) && (!colunas[indice].equals("016")))) {

            // com coluna extra, o tipo de registro vem na segunda coluna
            if (colunas.length == 4) {
                indice++;
            }

            if (colunas[indice].equals("016")) {
                indice++;
                codGrupoProduto = colunas[indice++];
                descricao = colunas[indice];

            } else {
                throw new Exception("GrupoProduto2Base: tipo de registro inválido!\n" + cabecalho);
            }

        } else {
            throw new Exception("GrupoProduto2Base: quantidade de colunas inválida!\n" + cabecalho);
        }

    }


}
