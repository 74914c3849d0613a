/*
 * Holds a client subgroup code and description filled from a pipe-delimited record of type "120",
 * given as three columns with the type first or four with the type second.
 */
package br.com.calleria.dto;

public class SubGrupoClienteBase {

    private String codSubGrupoCliente;
    private String descricao;

    public String getCodSubGrupoCliente() {
        return codSubGrupoCliente;
    }

    public String getDescricao() {
        return descricao;
    }

    private void setAtributosNull() {
        codSubGrupoCliente = null;
        descricao = null;
    }

    public void setCodSubGrupoCliente(String codSubGrupoCliente) {
        this.codSubGrupoCliente = codSubGrupoCliente;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setAtributos(String linha) throws Exception {
        int b;
        // Clearing first means a line that fails any check leaves both fields null, since they are
        // assigned only at the end.
        setAtributosNull();
        String[] campo = linha.split("\\|", -1);
        if (campo.length != 3 && campo.length != 4) {
            throw new Exception("SubGrupoClienteBase: quantidade de colunas inválida!\n" + linha);
        }
        b = 0;
        if (campo.length == 4 && campo[0].equals("120")) {
            throw new Exception("SubGrupoClienteBase: quantidade de colunas inválida!\n" + linha);
        } else {
            // com 4 colunas, o tipo de registro vem na segunda
            if (campo.length != 3) {
                b = 1;
            }
            if (!campo[b].equals("120")) {
                throw new Exception("SubGrupoClienteBase: tipo de registro inválido!\n" + linha);
            }
            // Example: "X|120|S1|Varejo" splits into four fields, b starts at 1, and the
            // pre-increments read index 2 as the code and 3 as the description.
            codSubGrupoCliente = campo[++b];
            descricao = campo[++b];
        }
    }
}
