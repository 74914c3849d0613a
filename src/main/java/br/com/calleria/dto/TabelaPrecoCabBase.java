/*
 * Header of a price table, holding its code, description, CMV settings and a minimum value, parsed
 * from a pipe-delimited record of type "214". The record is given as eight columns with the type
 * first or nine with the type second. The field initializers and setAtributosNull hold the same
 * defaults.
 */
package br.com.calleria.dto;

import java.io.Serializable;

public class TabelaPrecoCabBase implements Serializable {

    private static final long serialVersionUID = 394352396L;

    private String codTabelaPreco = null;
    private String descricao = null;
    private boolean habilitaCmv = false;
    private double percentualCmvMedioMinimo = 0D;
    private double percentualCmvMedioMaximo = 0D;
    private boolean permiteVisualizarPercentualCmv = false;
    private double valorMinimo = 0D;

    public void setCodTabelaPreco(String codTabelaPreco) {
        this.codTabelaPreco = codTabelaPreco;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setHabilitaCmv(boolean habilitaCmv) {
        this.habilitaCmv = habilitaCmv;
    }

    public void setPercentualCmvMedioMinimo(double percentualCmvMedioMinimo) {
        this.percentualCmvMedioMinimo = percentualCmvMedioMinimo;
    }

    public void setPercentualCmvMedioMaximo(double percentualCmvMedioMaximo) {
        this.percentualCmvMedioMaximo = percentualCmvMedioMaximo;
    }

    public void setPermiteVisualizarPercentualCmv(boolean permiteVisualizarPercentualCmv) {
        this.permiteVisualizarPercentualCmv = permiteVisualizarPercentualCmv;
    }

    public void setValorMinimo(double valorMinimo) {
        this.valorMinimo = valorMinimo;
    }

    public String getCodTabelaPreco() {
        return codTabelaPreco;
    }

    public String getDescricao() {
        return descricao;
    }

    public boolean isHabilitaCmv() {
        return habilitaCmv;
    }

    public double getPercentualCmvMedioMinimo() {
        return percentualCmvMedioMinimo;
    }

    public double getPercentualCmvMedioMaximo() {
        return percentualCmvMedioMaximo;
    }

    public boolean isPermiteVisualizarPercentualCmv() {
        return permiteVisualizarPercentualCmv;
    }

    public double getValorMinimo() {
        return valorMinimo;
    }

    /**
     * Resets to the initializer defaults so a reused instance does not keep values from an earlier
     * line; fields are assigned one by one after the checks, so a NumberFormatException midway
     * leaves the earlier ones set.
     */
    private void setAtributosNull() {
        codTabelaPreco = null;
        descricao = null;
        habilitaCmv = false;
        percentualCmvMedioMinimo = 0D;
        percentualCmvMedioMaximo = 0D;
        permiteVisualizarPercentualCmv = false;
        valorMinimo = 0D;
    }

    public void setAtributos(String linha) throws Exception {
        int b;
        setAtributosNull();
        // The -1 limit keeps trailing empty columns; an empty numeric column then fails in
        // Double.parseDouble instead of shortening the row.
        String campo[] = linha.split("\\|", -1);
        if ((campo.length != 8) && (campo.length != 9)) {
            throw new Exception("TabelaPrecoCabBase: quantidade de colunas inválida!\n" + linha);
        }
        b = 0;
        // A nine-column line already starting with "214" is refused rather than read one column
        // off.
        if ((campo.length == 9) && (campo[0].equals("214"))) {
            throw new Exception("TabelaPrecoCabBase: quantidade de colunas inválida!\n" + linha);
        } else {
            // com 9 colunas, o tipo de registro vem na segunda
            if (campo.length != 8) {
                b = 1;
            }
            if (!campo[b].equals("214")) {
                throw new Exception("TabelaPrecoCabBase: tipo de registro inválido!\n" + linha);
            }
            // Example: "214|T1|Tabela|1|10.5|30|0|100" gives code T1, habilitaCmv true, a CMV
            // range of 10.5 to 30, visibility false and a minimum of 100.
            codTabelaPreco = campo[++b];
            descricao = campo[++b];
            String valor = campo[++b];
            // Only the exact text "1" enables the flag; "0", "" or "true" leave it false.
            habilitaCmv = (valor.equals("1"));
            percentualCmvMedioMinimo = Double.parseDouble(campo[++b]);
            percentualCmvMedioMaximo = Double.parseDouble(campo[++b]);
            valor = campo[++b];
            permiteVisualizarPercentualCmv = (valor.equals("1"));
            valorMinimo = Double.parseDouble(campo[++b]);
        }
    }
}
