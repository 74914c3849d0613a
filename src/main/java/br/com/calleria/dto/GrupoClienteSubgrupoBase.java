/*
 * Holds codGrupoCliente and codSubGrupoCliente, assigned through setters or parsed from a
 * pipe-delimited line of record type 121. Parsing clears both fields before any check, so a failed
 * call leaves them null instead of keeping the setter values.
 */
package br.com.calleria.dto;

public class GrupoClienteSubgrupoBase {

    private String codGrupoCliente;
    private String codSubGrupoCliente;

    public GrupoClienteSubgrupoBase() {
    }

    public String getCodGrupoCliente() {
        return codGrupoCliente;
    }

    public String getCodSubGrupoCliente() {
        return codSubGrupoCliente;
    }

    private void setAtributosNull() {
        codGrupoCliente = null;
        codSubGrupoCliente = null;
    }

    public void setCodSubGrupoCliente(String codSubGrupoCliente) {
        this.codSubGrupoCliente = codSubGrupoCliente;
    }

    public void setCodGrupoCliente(String codGrupoCliente) {
        this.codGrupoCliente = codGrupoCliente;
    }

    public void setAtributos(String cabecalho) throws Exception {
        setAtributosNull();

        String[] colunas = cabecalho.split("\\|", -1);

        int indice = 0;

        // Three columns pass directly. Four columns pass only when the type is not first, and then
        // the second column must be 121.
        if ((colunas.length == 3) || ((colunas.length == 4) && (!colunas[indice].equals("121")))) {

            // com coluna extra, o tipo de registro vem na segunda coluna
            if (colunas.length == 4) {
                indice++;
            }

            if (colunas[indice].equals("121")) {
                indice++;
                codGrupoCliente = colunas[indice++];
                // Example: "x|121|G1|S1" gives codGrupoCliente "G1" and codSubGrupoCliente "S1".
                codSubGrupoCliente = colunas[indice];

            } else {
                throw new Exception("GrupoClienteSubgrupoBase: tipo de registro inválido!\n" + cabecalho);
            }

        } else {
            throw new Exception("GrupoClienteSubgrupoBase: quantidade de colunas inválida!\n" + cabecalho);
        }

    }


}
