/*
 * Parses a pipe-delimited line of record type 004 into codFormaPag, descricao and two double
 * amounts, valorMinimoPedido and valorBoletoPorParcela. It expects five columns, or six with an
 * extra first column, and setAtributos resets all four fields before reading.
 */
package br.com.calleria.dto;

public class FormaPagBase {

    private String codFormaPag;
    private String descricao;
    private double valorMinimoPedido;
    private double valorBoletoPorParcela;

    public FormaPagBase() {
    }

    public String getCodFormaPag() {
        return codFormaPag;
    }

    public String getDescricao() {
        return descricao;
    }

    public double getValorMinimoPedido() {
        return valorMinimoPedido;
    }

    public double getValorBoletoPorParcela() {
        return valorBoletoPorParcela;
    }

    private void setAtributosNull() {
        codFormaPag = null;
        descricao = null;
        valorMinimoPedido = 0.0;
        valorBoletoPorParcela = 0.0;
    }

    public void setAtributos(String cabecalho) throws Exception {
        setAtributosNull();

        String[] colunas = cabecalho.split("\\|", -1);

        int indice = 0;

        // With six columns the type must not be in the first column; otherwise the line is
        // rejected as a column-count error.
        if ((colunas.length == 5) || ((colunas.length == 6) && (!colunas[indice].equals("004")))) {

            // com coluna extra, o tipo de registro vem na segunda coluna
            if (colunas.length == 6) {
                indice++;
            }

            if (colunas[indice].equals("004")) {
                indice++;
                codFormaPag = colunas[indice++];
                descricao = colunas[indice++];
                // Double.parseDouble needs a dot as the decimal separator: "150.50" gives 150.5,
                // while "150,50" or an empty column throws NumberFormatException after codFormaPag
                // and descricao are already set.
                valorMinimoPedido = Double.parseDouble(colunas[indice++]);
                valorBoletoPorParcela = Double.parseDouble(colunas[indice]);

            } else {
                throw new Exception("FormaPagBase: tipo de registro inválido!\n" + cabecalho);
            }

        } else {
            throw new Exception("FormaPagBase: quantidade de colunas inválida!\n" + cabecalho);
        }

    }


}
