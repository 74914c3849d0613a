/*
 * Holds codGrupoCliente and descricao, set either through setters or by parsing a pipe-delimited
 * line of record type 006. setAtributos resets both fields first, so values from the setters or
 * from an earlier line are discarded even when the new line is rejected.
 */
package br.com.calleria.dto;

public class GrupoClienteBase {

    private String codGrupoCliente;
    private String descricao;

    public GrupoClienteBase() {
    }

    public String getCodGrupoCliente() {
        return codGrupoCliente;
    }

    public String getDescricao() {
        return descricao;
    }

    private void setAtributosNull() {
        codGrupoCliente = null;
        descricao = null;
    }

    public void setCodGrupoCliente(String codGrupoCliente) {
        this.codGrupoCliente = codGrupoCliente;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setAtributos(String cabecalho) throws Exception {
        setAtributosNull();

        // Splitting on an escaped pipe with limit -1 keeps empty trailing columns in the count.
        String[] colunas = cabecalho.split("\\|", -1);

        int indice = 0;

        // It accepts three columns, or four where an extra column comes before the type. For
        // example, "006|10|Varejo" gives codGrupoCliente "10" and descricao "Varejo".
        if ((colunas.length == 3) || ((colunas.length == 4) && (!colunas[indice].equals("006")))) {

            // com coluna extra, o tipo de registro vem na segunda coluna
            if (colunas.length == 4) {
                indice++;
            }

            if (colunas[indice].equals("006")) {
                indice++;
                codGrupoCliente = colunas[indice++];
                descricao = colunas[indice];

            } else {
                throw new Exception("GrupoClienteBase: tipo de registro inválido!\n" + cabecalho);
            }

        } else {
            throw new Exception("GrupoClienteBase: quantidade de colunas inválida!\n" + cabecalho);
        }

    }


}
