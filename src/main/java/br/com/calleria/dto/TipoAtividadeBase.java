/*
 * Holds an activity type code and description parsed from a pipe-delimited record of type "022",
 * in three columns with the type first or four with the type second.
 */
package br.com.calleria.dto;

public class TipoAtividadeBase {

    private String codTipoAtividade;
    private String descricao;

    public String getCodTipoAtividade() {
        return codTipoAtividade;
    }

    public String getDescricao() {
        return descricao;
    }

    private void setAtributosNull() {
        codTipoAtividade = null;
        descricao = null;
    }

    public void setAtributos(String linha) throws Exception {
        int b;
        setAtributosNull();
        String campo[] = linha.split("\\|", -1);
        if ((campo.length != 3) && (campo.length != 4)) {
            throw new Exception("TipoAtividadeBase: quantidade de colunas inválida!\n" + linha);
        }
        b = 0;
        // A four-column line that starts with "022" is refused; only an extra leading column
        // before the type is accepted.
        if ((campo.length == 4) && (campo[0].equals("022"))) {
            throw new Exception("TipoAtividadeBase: quantidade de colunas inválida!\n" + linha);
        } else {
            // com 4 colunas, o tipo de registro vem na segunda
            if (campo.length != 3) {
                b = 1;
            }
            if (!campo[b].equals("022")) {
                throw new Exception("TipoAtividadeBase: tipo de registro inválido!\n" + linha);
            }
            // Assigned only after both checks, so a rejected line leaves both fields null from the
            // reset.
            codTipoAtividade = campo[++b];
            descricao = campo[++b];
        }
    }
}
