/*
 * Fills a sales-representative record from one pipe-delimited text line and exposes its fields
 * through plain getters and setters. setAtributos first clears every field with setAtributosNull.
 * It then checks the column count and the record type before copying the columns in a fixed order,
 * converting numeric and flag columns as it goes. Either validation failure throws an Exception
 * that carries the offending line.
 */
package br.com.calleria.dto;

public class RcaBase {

    private String codRca;
    private String nome;
    private String telefone;
    private String celular;
    private String email;
    private String numeroUltPedido;
    private double limiteDebito;
    private double saldoDebitoCredito;
    private boolean usaPcomVendaCasada;
    private double percentualVendaPCom0SobrePCom1;
    private int grupoProdutoPadrao;
    private double saldoTroca;
    private double limiteTroca;

    public void setCodRca(String codRca) {
        this.codRca = codRca;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNumeroUltPedido(String numeroUltPedido) {
        this.numeroUltPedido = numeroUltPedido;
    }

    public void setLimiteDebito(double limiteDebito) {
        this.limiteDebito = limiteDebito;
    }

    public void setSaldoDebitoCredito(double saldoDebitoCredito) {
        this.saldoDebitoCredito = saldoDebitoCredito;
    }

    public void setUsaPcomVendaCasada(boolean usaPcomVendaCasada) {
        this.usaPcomVendaCasada = usaPcomVendaCasada;
    }

    public void setPercentualVendaPCom0SobrePCom1(double percentualVendaPCom0SobrePCom1) {
        this.percentualVendaPCom0SobrePCom1 = percentualVendaPCom0SobrePCom1;
    }

    public void setGrupoProdutoPadrao(int grupoProdutoPadrao) {
        this.grupoProdutoPadrao = grupoProdutoPadrao;
    }

    public void setSaldoTroca(double saldoTroca) {
        this.saldoTroca = saldoTroca;
    }

    public void setLimiteTroca(double limiteTroca) {
        this.limiteTroca = limiteTroca;
    }

    public String getCodRca() {
        return codRca;
    }

    public String getNome() {
        return nome;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getCelular() {
        return celular;
    }

    public String getEmail() {
        return email;
    }

    public String getNumeroUltPedido() {
        return numeroUltPedido;
    }

    public double getLimiteDebito() {
        return limiteDebito;
    }

    public double getSaldoDebitoCredito() {
        return saldoDebitoCredito;
    }

    public boolean isUsaPcomVendaCasada() {
        return usaPcomVendaCasada;
    }

    public double getPercentualVendaPCom0SobrePCom1() {
        return percentualVendaPCom0SobrePCom1;
    }

    public int getGrupoProdutoPadrao() {
        return grupoProdutoPadrao;
    }

    public double getSaldoTroca() {
        return saldoTroca;
    }

    public double getLimiteTroca() {
        return limiteTroca;
    }

    /**
     * Resets each field to its type default so a reused instance keeps nothing from an earlier
     * line when setAtributos throws on the count or type check.
     */
    private void setAtributosNull() {
        codRca = null;
        nome = null;
        telefone = null;
        celular = null;
        email = null;
        numeroUltPedido = null;
        limiteDebito = 0;
        saldoDebitoCredito = 0;
        usaPcomVendaCasada = false;
        percentualVendaPCom0SobrePCom1 = 0;
        grupoProdutoPadrao = 0;
        saldoTroca = 0;
        limiteTroca = 0;
    }

    /**
     * @param linha no formato v001 ou 001
     * @throws Exception quantidade de colunas errada ou erro de leitura
     */
    public void setAtributos(String linha) throws Exception {
        setAtributosNull();
        // The -1 limit keeps trailing empty columns, so a line ending in a pipe counts one extra
        // empty field; e.g. a valid 14-column line with a trailing pipe becomes 15 columns
        // starting with 001 and is rejected.
        String dados[] = linha.split("\\|", -1);
        // Accepts 14 columns with the type code first, or 15 columns with one leading token before
        // the type code; a 15-column line whose first column is already 001 fails here with the
        // column-count message.
        if (((dados.length == 14) || (dados.length == 15)) && ((dados.length != 15) || !dados[0].equals("001"))) {
            // formato v001 (se existir o registro tipo, ele é ignorado)
            int leitura = 0;
            // leitura is the offset of the type column: 0 for 14 columns and 1 for 15, so in
            // X|001|... the leading X is skipped and codRca comes from dados[2].
            if (dados.length != 14) {
                leitura = 1;
            }
            if (dados[leitura].equals("001")) {
                codRca = dados[leitura + 1];
                nome = dados[leitura + 2];
                telefone = dados[leitura + 3];
                celular = dados[leitura + 4];
                email = dados[leitura + 5];
                numeroUltPedido = dados[leitura + 6];
                // Double.parseDouble and Integer.parseInt throw NumberFormatException on a blank
                // or malformed column, and the exception leaves this method; fields assigned
                // before that point stay set.
                limiteDebito = Double.parseDouble(dados[leitura + 7]);
                saldoDebitoCredito = Double.parseDouble(dados[leitura + 8]);
                // Only the exact text 1 turns this flag on; 0, S or an empty column all give
                // false.
                usaPcomVendaCasada = dados[leitura + 9].equals("1");
                percentualVendaPCom0SobrePCom1 = Double.parseDouble(dados[leitura + 10]);
                grupoProdutoPadrao = Integer.parseInt(dados[leitura + 11]);
                // The column order is limiteTroca before saldoTroca, the reverse of the field
                // declarations: offset 12 feeds limiteTroca and offset 13 feeds saldoTroca.
                limiteTroca = Double.parseDouble(dados[leitura + 12]);
                saldoTroca = Double.parseDouble(dados[leitura + 13]);
            } else {
                throw new Exception("RcaBase: tipo de registro inválido!\n" + linha);
            }
        } else {
            throw new Exception("RcaBase: quantidade de colunas inválida!\n" + linha);
        }
    }
}
