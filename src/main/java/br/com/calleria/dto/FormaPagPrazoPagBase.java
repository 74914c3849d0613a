/*
 * Parses a pipe-delimited line of record type 902 into codFormaPag and codPrazoPag. It resets both
 * fields first and throws, with the line in the message, when the column count or the type does
 * not match.
 */
package br.com.calleria.dto;

public class FormaPagPrazoPagBase {

    private String codFormaPag;
    private String codPrazoPag;

    public FormaPagPrazoPagBase() {
    }

    public String getCodFormaPag() {
        return codFormaPag;
    }

    public String getCodPrazoPag() {
        return codPrazoPag;
    }

    private void setAtributosNull() {
        codFormaPag = null;
        codPrazoPag = null;
    }

    public void setAtributos(String cabecalho) throws Exception {
        setAtributosNull();

        String[] colunas = cabecalho.split("\\|", -1);

        int indice = 0;

        // It accepts three columns, or four when the first is an extra column. "902|A|B|C" fails
        // here because 902 sits in the first of four columns.
        if ((colunas.length == 3) || ((colunas.length == 4) && (!colunas[indice].equals("902")))) {

            // com coluna extra, o tipo de registro vem na segunda coluna
            if (colunas.length == 4) {
                indice++;
            }

            if (colunas[indice].equals("902")) {
                indice++;
                codFormaPag = colunas[indice++];
                codPrazoPag = colunas[indice];

            } else {
                throw new Exception("FormaPagPrazoPagBase: tipo de registro inválido!\n" + cabecalho);
            }

        } else {
            throw new Exception("FormaPagPrazoPagBase: quantidade de colunas inválida!\n" + cabecalho);
        }

    }


}
