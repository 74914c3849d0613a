/*
 * Holds codJustificativa, descricao and an int tipo, set through setters or parsed from a
 * pipe-delimited line of record type 013. setAtributos resets all three fields, with tipo back to
 * 0, before reading four columns, or five with an extra first column.
 */
package br.com.calleria.dto;

public class JustificativaBase {

    private String codJustificativa;
    private String descricao;
    private int tipo;

    public JustificativaBase() {
    }

    public String getCodJustificativa() {
        return codJustificativa;
    }

    public void setCodJustificativa(String codJustificativa) {
        this.codJustificativa = codJustificativa;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    private void setAtributosNull() {
        codJustificativa = null;
        descricao = null;
        tipo = 0;
    }

    public void setAtributos(String cabecalho) throws Exception {
        setAtributosNull();

        String[] colunas = cabecalho.split("\\|", -1);

        int indice = 0;

        // In a five-column line the type must be in the second column; a first column of 013 is
        // rejected as a column-count error.
        if ((colunas.length == 4) || ((colunas.length == 5) && (!colunas[indice].equals("013")))) {

            // com coluna extra, o tipo de registro vem na segunda coluna
            if (colunas.length == 5) {
                indice++;
            }

            if (colunas[indice].equals("013")) {
                indice++;
                codJustificativa = colunas[indice++];
                descricao = colunas[indice++];
                // Integer.parseInt reads "2" as 2 but throws NumberFormatException on "" or "2.0",
                // and by then codJustificativa and descricao are already assigned.
                tipo = Integer.parseInt(colunas[indice]);

            } else {
                throw new Exception("JustificativaBase: tipo de registro inv\u00c1lido!\n" + cabecalho);
            }

        } else {
            throw new Exception("JustificativaBase: quantidade de colunas inv\u00c1lida!\n" + cabecalho);
        }

    }


}
