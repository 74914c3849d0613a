/*
 * Price-table entry for one product, built from a pipe-delimited record of type "202" by
 * setAtributos. That method resets the fields, checks the column count and where the type sits,
 * then reads the columns strictly in sequence through a pre-incremented index. Alongside the
 * parsed values it keeps the raw line and the request time passed in by the caller. The eight
 * price levels are reachable by number through getPreco, and the surcharge and discount rates live
 * in TabelaBase, whose getters return absolute values.
 */
package br.com.calleria.dto;

import br.com.calleria.util.Formatter;

import java.io.Serializable;
import java.util.Date;

public class TabelaPrecoBase extends TabelaBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Codes are plain strings copied from the record; nothing about them is checked beyond their
     * column position.
     */
    private String codTabelaPreco;
    private String codProduto;
    /**
     * Eight price levels, also read back by number through getPreco.
     */
    private double preco0;
    private double preco1;
    private double preco2;
    private double preco3;
    private double preco4;
    private double preco5;
    private double preco6;
    private double preco7;
    private double precoCusto;
    private double percentualMarkupMinimo;
    /**
     * Kept as text, so it is copied from its column without any parsing.
     */
    private String tipoTributacao;
    private double pmc;
    private double percentualReducaoCredito;
    private double percentualReducaoDebito;
    private double percentualIcmsInterno;
    private double percentualIcmsExterno;
    private double percentualIPI;
    private double percentualIVA;
    private double valorFrete;
    private double percentualIRRF;
    private boolean calcularCMV;
    private double percentualCMVMedioMinimo;
    private double percentualCMVMedioMaximo;
    private boolean naoCalcularDebitoCredito;
    /**
     * The overriding getDataHoraAtualizacao and setDataHoraAtualizacao use this field and do not
     * call the parent's versions.
     */
    private Date dataHoraAtualizacao;
    private double percentualMvaAjustado;
    private double valorSt;
    private double valorPauta;
    private String conteudoRecebidoQuandoAtualizado;
    private String dataHoraRequisicao;
    private double percCreditoEspecial;

    /**
     * Called at the start of setAtributos so the fields it covers do not carry values from a
     * previous line: codes and timestamp become null, amounts zero, flags false, the taxation type
     * "0" and the request time a placeholder.
     */
    private void setAtributosNull() {
        setCodTabelaPreco(null);
        setCodProduto(null);
        setPreco0(0);
        setPreco1(0);
        setPreco2(0);
        setPreco3(0);
        setPreco4(0);
        setPreco5(0);
        setPreco6(0);
        setPreco7(0);
        setPrecoCusto(0);
        setAcrescimo(0);
        setDesconto(0);
        setPercentualMarkupMinimo(0);
        setTipoTributacao("0");
        setPmc(0);
        setPercentualReducaoCredito(0);
        setPercentualIcmsInterno(0);
        setPercentualIcmsExterno(0);
        setPercentualIRRF(0);
        setCalcularCMV(false);
        setPercentualCMVMedioMaximo(0);
        setPercentualCMVMedioMinimo(0);
        setNaoCalcularDebitoCredito(false);
        setPercentualReducaoDebito(0);
        setCalcularCMV(false);
        setPercentualCMVMedioMinimo(0);
        setPercentualCMVMedioMaximo(0);
        setNaoCalcularDebitoCredito(false);
        setDescontoMaximo(0);
        setDataHoraAtualizacao(null);
        setPercentualMvaAjustado(0);
        setValorSt(0);
        setValorPauta(0);
        setPercCreditoEspecial(0);

        setConteudoRecebidoQuandoAtualizado(null);
        // The placeholder remains whenever parsing stops before the request time is stored.
        setDataHoraRequisicao("Hora não informada");
    }

    /**
     * A NumberFormatException from Double.parseDouble propagates unwrapped, unlike the date
     * errors, and leaves earlier columns set and later ones at their reset values.
     */
    public void setAtributos(String linha, String dataHoraRequisicao) throws Exception {
        int b;
        setAtributosNull();
        // The -1 limit keeps trailing empty columns, so the count reflects every separator; an
        // empty numeric column then fails in Double.parseDouble rather than shortening the row.
        String campo[] = linha.split("\\|", -1);
        // 35 columns are the type plus 34 values; 36 means one extra leading column before the
        // type.
        if ((campo.length != 35) && (campo.length != 36)) {
            throw new Exception("TabelaPrecoBase: quantidade de colunas inválida!");
        }
        b = 0;
        // A 36-column line that already starts with "202", as one with a trailing pipe would, is
        // refused rather than read one column off.
        if ((campo.length == 36) && (campo[0].equals("202"))) {
            throw new Exception("TabelaPrecoBase: quantidade de colunas inválida!");
        } else {
            // com 36 colunas, o tipo de registro vem na segunda
            if (campo.length != 35) {
                b = 1;
            }
            // For 35 columns the type is checked at index 0, for 36 at index 1; so "X|202|..."
            // passes only if it has 36 columns.
            if (!campo[b].equals("202")) {
                throw new Exception("TabelaPrecoBase: tipo de registro inválido!");
            }

            // Each ++b advances before reading, so with 35 columns the code is at index 1, the
            // product at 2 and the date ends up at index 34; with 36 every index is one higher.
            setCodTabelaPreco(campo[++b]);
            setCodProduto(campo[++b]);
            // Column order differs from field order: after preco0 come cost, surcharge and
            // discount, and only then preco1 to preco7.
            setPreco0(Double.parseDouble(campo[++b]));
            setPrecoCusto(Double.parseDouble(campo[++b]));
            setAcrescimo(Double.parseDouble(campo[++b]));
            setDesconto(Double.parseDouble(campo[++b]));

            setPreco1(Double.parseDouble(campo[++b]));
            setPreco2(Double.parseDouble(campo[++b]));
            setPreco3(Double.parseDouble(campo[++b]));
            setPreco4(Double.parseDouble(campo[++b]));
            setPreco5(Double.parseDouble(campo[++b]));
            setPreco6(Double.parseDouble(campo[++b]));
            setPreco7(Double.parseDouble(campo[++b]));
            setPercentualMarkupMinimo(Double.parseDouble(campo[++b]));
            // Stored as raw text; getTipoTributacao returns "0" if it is ever null.
            setTipoTributacao(campo[++b]);

            setPmc(Double.parseDouble(campo[++b]));
            setPercentualReducaoCredito(Double.parseDouble(campo[++b]));
            setPercentualIcmsInterno(Double.parseDouble(campo[++b]));
            setPercentualIcmsExterno(Double.parseDouble(campo[++b]));
            setPercentualIPI(Double.parseDouble(campo[++b]));
            setPercentualIVA(Double.parseDouble(campo[++b]));

            setValorFrete(Double.parseDouble(campo[++b]));
            setPercentualIRRF(Double.parseDouble(campo[++b]));
            // Only the exact text "1" sets the flag; "0", "" or "true" leave it false. The same
            // rule applies to naoCalcularDebitoCredito below.
            setCalcularCMV(campo[++b].equals("1"));
            setPercentualCMVMedioMinimo(Double.parseDouble(campo[++b]));
            setPercentualCMVMedioMaximo(Double.parseDouble(campo[++b]));
            setNaoCalcularDebitoCredito(campo[++b].equals("1"));
            setPercentualReducaoDebito(Double.parseDouble(campo[++b]));
            // Stored signed; getDescontoMaximo and getDesconto in TabelaBase return its magnitude.
            setDescontoMaximo(Double.parseDouble(campo[++b]));
            setPercentualMvaAjustado(Double.parseDouble(campo[++b]));
            setValorSt(Double.parseDouble(campo[++b]));
            setValorPauta(Double.parseDouble(campo[++b]));
            // Last numeric column of the record, read just before the date.
            setPercCreditoEspecial(Double.parseDouble(campo[++b]));

            // Both are set only after every numeric column parses, so they hold the line and the
            // time even when the date check below then throws.
            setConteudoRecebidoQuandoAtualizado(linha);
            setDataHoraRequisicao(dataHoraRequisicao);

            // The last column must be a 19-character timestamp; an empty value or any other length
            // is rejected before parsing.
            String valor = campo[++b];
            if ((valor == null) || (valor.equals("")) || (campo[b].length() != 19)) {
                throw new Exception("TabelaPrecoBase: data da ultima atualização do produto vazia ou inválida!\n" + linha);
            }

            // Any parse error from Formatter.sdfDateTimeBanco is replaced by an Exception quoting
            // the line, so callers see one exception type for a bad date; dataHoraAtualizacao
            // stays null in that case.
            try {
                setDataHoraAtualizacao(Formatter.sdfDateTimeBanco.parse(campo[b]));
            } catch (Exception ex) {
                throw new Exception("TabelaPrecoBase: data da ultima atualização do produto inválida!\n" + linha);
            }
        }
    }

    /**
     * Maps 0 to 7 onto preco0 to preco7, e.g. getPreco(3) gives preco3; any other index, such as 8
     * or -1, returns -1 instead of throwing.
     */
    public double getPreco(int indice) {
        if (indice == 0) {
            return getPreco0();
        } else if (indice == 1) {
            return getPreco1();
        } else if (indice == 2) {
            return getPreco2();
        } else if (indice == 3) {
            return getPreco3();
        } else if (indice == 4) {
            return getPreco4();
        } else if (indice == 5) {
            return getPreco5();
        } else if (indice == 6) {
            return getPreco6();
        } else if (indice == 7) {
            return getPreco7();
        } else {
            return -1D;
        }
    }

    public String getCodTabelaPreco() {
        return codTabelaPreco;
    }

    public String getCodProduto() {
        return codProduto;
    }

    public double getPreco0() {
        return preco0;
    }

    public double getPreco1() {
        return preco1;
    }

    public double getPreco2() {
        return preco2;
    }

    public double getPreco3() {
        return preco3;
    }

    public double getPreco4() {
        return preco4;
    }

    public double getPreco5() {
        return preco5;
    }

    public double getPreco6() {
        return preco6;
    }

    public double getPreco7() {
        return preco7;
    }

    public double getPrecoCusto() {
        return precoCusto;
    }

    public double getPercentualMarkupMinimo() {
        return percentualMarkupMinimo;
    }

    public String getTipoTributacao() {
        // Falls back to "0", the same value setAtributosNull stores, if the field was set to null.
        return tipoTributacao == null ? "0" : tipoTributacao;
    }

    public double getPmc() {
        return pmc;
    }

    public double getPercentualReducaoCredito() {
        return percentualReducaoCredito;
    }

    public double getPercentualReducaoDebito() {
        return percentualReducaoDebito;
    }

    public double getPercentualIcmsInterno() {
        return percentualIcmsInterno;
    }

    public double getPercentualIcmsExterno() {
        return percentualIcmsExterno;
    }

    public double getPercentualIPI() {
        return percentualIPI;
    }

    public double getPercentualIVA() {
        return percentualIVA;
    }

    public double getValorFrete() {
        return valorFrete;
    }

    public double getPercentualIRRF() {
        return percentualIRRF;
    }

    public boolean isCalcularCMV() {
        return calcularCMV;
    }

    public double getPercentualCMVMedioMinimo() {
        return percentualCMVMedioMinimo;
    }

    public double getPercentualCMVMedioMaximo() {
        return percentualCMVMedioMaximo;
    }

    public boolean isNaoCalcularDebitoCredito() {
        return naoCalcularDebitoCredito;
    }

    public void setCodTabelaPreco(String codTabelaPreco) {
        this.codTabelaPreco = codTabelaPreco;
    }

    public void setCodProduto(String codProduto) {
        this.codProduto = codProduto;
    }

    public void setPreco0(double preco0) {
        this.preco0 = preco0;
    }

    public void setPreco1(double preco1) {
        this.preco1 = preco1;
    }

    public void setPreco2(double preco2) {
        this.preco2 = preco2;
    }

    public void setPreco3(double preco3) {
        this.preco3 = preco3;
    }

    public void setPreco4(double preco4) {
        this.preco4 = preco4;
    }

    public void setPreco5(double preco5) {
        this.preco5 = preco5;
    }

    public void setPreco6(double preco6) {
        this.preco6 = preco6;
    }

    public void setPreco7(double preco7) {
        this.preco7 = preco7;
    }

    public void setPrecoCusto(double precoCusto) {
        this.precoCusto = precoCusto;
    }

    public void setPercentualMarkupMinimo(double percentualMarkupMinimo) {
        this.percentualMarkupMinimo = percentualMarkupMinimo;
    }

    public void setTipoTributacao(String tipoTributacao) {
        this.tipoTributacao = tipoTributacao;
    }

    public void setPmc(double pmc) {
        this.pmc = pmc;
    }

    public void setPercentualReducaoCredito(double percentualReducaoCredito) {
        this.percentualReducaoCredito = percentualReducaoCredito;
    }

    public void setPercentualReducaoDebito(double percentualReducaoDebito) {
        this.percentualReducaoDebito = percentualReducaoDebito;
    }

    public void setPercentualIcmsInterno(double percentualIcmsInterno) {
        this.percentualIcmsInterno = percentualIcmsInterno;
    }

    public void setPercentualIcmsExterno(double percentualIcmsExterno) {
        this.percentualIcmsExterno = percentualIcmsExterno;
    }

    public void setPercentualIPI(double percentualIPI) {
        this.percentualIPI = percentualIPI;
    }

    public void setPercentualIVA(double percentualIVA) {
        this.percentualIVA = percentualIVA;
    }

    public void setValorFrete(double valorFrete) {
        this.valorFrete = valorFrete;
    }

    public void setPercentualIRRF(double percentualIRRF) {
        this.percentualIRRF = percentualIRRF;
    }

    public void setCalcularCMV(boolean calcularCMV) {
        this.calcularCMV = calcularCMV;
    }

    public void setPercentualCMVMedioMinimo(double percentualCMVMedioMinimo) {
        this.percentualCMVMedioMinimo = percentualCMVMedioMinimo;
    }

    public void setPercentualCMVMedioMaximo(double percentualCMVMedioMaximo) {
        this.percentualCMVMedioMaximo = percentualCMVMedioMaximo;
    }

    public void setNaoCalcularDebitoCredito(boolean naoCalcularDebitoCredito) {
        this.naoCalcularDebitoCredito = naoCalcularDebitoCredito;
    }

    public double getPercentualMvaAjustado() {
        return percentualMvaAjustado;
    }

    public void setPercentualMvaAjustado(double percentualMvaAjustado) {
        this.percentualMvaAjustado = percentualMvaAjustado;
    }

    public double getValorSt() {
        return valorSt;
    }

    public void setValorSt(double valorSt) {
        this.valorSt = valorSt;
    }

    public double getValorPauta() {
        return valorPauta;
    }

    public void setValorPauta(double valorPauta) {
        this.valorPauta = valorPauta;
    }

    /**
     * Overrides the parent accessor to return this class's own field; after a rejected date it is
     * null.
     */
    @Override
    public Date getDataHoraAtualizacao() {
        return dataHoraAtualizacao;
    }

    @Override
    public void setDataHoraAtualizacao(Date dataHoraAtualizacao) {
        this.dataHoraAtualizacao = dataHoraAtualizacao;
    }

    public String getConteudoRecebidoQuandoAtualizado() {
        return conteudoRecebidoQuandoAtualizado;
    }

    public void setConteudoRecebidoQuandoAtualizado(String conteudoRecebidoQuandoAtualizado) {
        this.conteudoRecebidoQuandoAtualizado = conteudoRecebidoQuandoAtualizado;
    }

    public String getDataHoraRequisicao() {
        return dataHoraRequisicao;
    }

    public void setDataHoraRequisicao(String dataHoraRequisicao) {
        this.dataHoraRequisicao = dataHoraRequisicao;
    }

    public double getPercCreditoEspecial() {
        return percCreditoEspecial;
    }

    public void setPercCreditoEspecial(double percCreditoEspecial) {
        this.percCreditoEspecial = percCreditoEspecial;
    }
}
