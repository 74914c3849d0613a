/*
 * Holds the values of one boleto as plain fields with matching getters and setters, and does
 * nothing else. The values are: a barcode, seven numbered text lines, amounts kept as doubles, a
 * group of fields prefixed Cedente, payer and address fields, and a Parcela value. Dates,
 * ValorCobrado and the digitable line are kept as strings, so no format or amount is checked when
 * they are set.
 */
package br.com.calleria.dto.retrofit.dto;

public  class PEBoletoBase {
    /**
     * Every field except Parcela has package access. Code in this package can write these fields
     * directly, bypassing the setters.
     */
    String CodBarras;
    /**
     * Linha1 to Linha7 are seven separate text fields. Each has its own setter and getter, and
     * none of them is kept as a list or array.
     */
    String Linha1;
    String Linha2;
    String Linha3;
    String Linha4;
    String Linha5;
    String Linha6;
    String Linha7;
    /**
     * The double fields Deducoes, Acrescimo, Multa, Valor and ValorDesconto read 0.0 until set.
     * The String fields read null until set.
     */
    double Deducoes;
    String CedenteLagradouro;
    String CedenteCidade;
    String CedenteCodEstado;
    String CedenteCep;
    String CedenteTel;
    String CedenteCnpj;
    String CedenteIe;
    String Banco;
    String CodBanco;
    String LocalPagamentoOpcional;
    String Cip;
    String UsoBanco;
    double Acrescimo;
    double Multa;
    String CodCliente;
    String Documento;
    double Valor;
    double ValorDesconto;
    String LocalPagamento;
    /**
     * Dates are stored as given text. Nothing here parses them or checks their order, so, for
     * example, a DataVencto earlier than DataDocumento is kept as is.
     */
    String DataVencto;
    String Cedente;
    String AgenciaCodCedente;
    String DataDocumento;
    String NumDocumento;
    String EspecieDoc;
    String Aceite;
    String DataProcessamento;
    String NossoNumero;
    String Carteira;
    String EspecieMoeda;
    String Pagador;
    String Cnpjcpf;
    String Logradouro;
    String Cep;
    String Cidade;
    String CodEstado;
    String LinhaDigitavel;
    /**
     * Kept as a String, unlike the numeric Valor and ValorDesconto. Whatever text is set comes
     * back unchanged and is not computed from the other amounts.
     */
    String ValorCobrado;
    String Ie;
    /**
     * The only private field. Outside access goes only through getParcela and setParcela.
     */
    private String Parcela;

    /**
     * Each setter stores its argument unchanged, null included, with no checks between fields. For
     * example, a CodBarras and a LinhaDigitavel that do not match are both accepted.
     */
    public void setCodBarras(String codBarras) {
        CodBarras = codBarras;
    }

    public void setLinha1(String linha1) {
        Linha1 = linha1;
    }

    public void setLinha2(String linha2) {
        Linha2 = linha2;
    }

    public void setLinha3(String linha3) {
        Linha3 = linha3;
    }

    public void setLinha4(String linha4) {
        Linha4 = linha4;
    }

    public void setLinha5(String linha5) {
        Linha5 = linha5;
    }

    public void setLinha6(String linha6) {
        Linha6 = linha6;
    }

    public void setLinha7(String linha7) {
        Linha7 = linha7;
    }

    public void setDeducoes(double deducoes) {
        Deducoes = deducoes;
    }

    public void setCedenteLagradouro(String cedenteLagradouro) {
        CedenteLagradouro = cedenteLagradouro;
    }

    public void setCedenteCidade(String cedenteCidade) {
        CedenteCidade = cedenteCidade;
    }

    public void setCedenteCodEstado(String cedenteCodEstado) {
        CedenteCodEstado = cedenteCodEstado;
    }

    public void setCedenteCep(String cedenteCep) {
        CedenteCep = cedenteCep;
    }

    public void setCedenteTel(String cedenteTel) {
        CedenteTel = cedenteTel;
    }

    public void setCedenteCnpj(String cedenteCnpj) {
        CedenteCnpj = cedenteCnpj;
    }

    public void setCedenteIe(String cedenteIe) {
        CedenteIe = cedenteIe;
    }

    public void setBanco(String banco) {
        Banco = banco;
    }

    public void setCodBanco(String codBanco) {
        CodBanco = codBanco;
    }

    public void setLocalPagamentoOpcional(String localPagamentoOpcional) {
        LocalPagamentoOpcional = localPagamentoOpcional;
    }

    public void setCip(String cip) {
        Cip = cip;
    }

    public void setUsoBanco(String usoBanco) {
        UsoBanco = usoBanco;
    }

    public void setAcrescimo(double acrescimo) {
        Acrescimo = acrescimo;
    }

    public void setMulta(double multa) {
        Multa = multa;
    }

    public void setCodCliente(String codCliente) {
        CodCliente = codCliente;
    }

    public void setDocumento(String documento) {
        Documento = documento;
    }

    public void setValor(double valor) {
        Valor = valor;
    }

    public void setValorDesconto(double valorDesconto) {
        ValorDesconto = valorDesconto;
    }

    public void setLocalPagamento(String localPagamento) {
        LocalPagamento = localPagamento;
    }

    public void setDataVencto(String dataVencto) {
        DataVencto = dataVencto;
    }

    public void setCedente(String cedente) {
        Cedente = cedente;
    }

    public void setAgenciaCodCedente(String agenciaCodCedente) {
        AgenciaCodCedente = agenciaCodCedente;
    }

    public void setDataDocumento(String dataDocumento) {
        DataDocumento = dataDocumento;
    }

    public void setNumDocumento(String numDocumento) {
        NumDocumento = numDocumento;
    }

    public void setEspecieDoc(String especieDoc) {
        EspecieDoc = especieDoc;
    }

    public void setAceite(String aceite) {
        Aceite = aceite;
    }

    public void setDataProcessamento(String dataProcessamento) {
        DataProcessamento = dataProcessamento;
    }

    public void setNossoNumero(String nossoNumero) {
        NossoNumero = nossoNumero;
    }

    public void setCarteira(String carteira) {
        Carteira = carteira;
    }

    public void setEspecieMoeda(String especieMoeda) {
        EspecieMoeda = especieMoeda;
    }

    public void setPagador(String pagador) {
        Pagador = pagador;
    }

    public void setCnpjcpf(String cnpjcpf) {
        Cnpjcpf = cnpjcpf;
    }

    public void setLogradouro(String logradouro) {
        Logradouro = logradouro;
    }

    public void setCep(String cep) {
        Cep = cep;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public void setCodEstado(String codEstado) {
        CodEstado = codEstado;
    }

    public void setLinhaDigitavel(String linhaDigitavel) {
        LinhaDigitavel = linhaDigitavel;
    }

    public void setValorCobrado(String valorCobrado) {
        ValorCobrado = valorCobrado;
    }

    public void setIe(String ie) {
        Ie = ie;
    }

    /**
     * Each getter returns the stored value directly. A field never set gives null, or 0.0 for the
     * doubles.
     */
    public String getCodBarras() {
        return CodBarras;
    }

    public String getLinha1() {
        return Linha1;
    }

    public String getLinha2() {
        return Linha2;
    }

    public String getLinha3() {
        return Linha3;
    }

    public String getLinha4() {
        return Linha4;
    }

    public String getLinha5() {
        return Linha5;
    }

    public String getLinha6() {
        return Linha6;
    }

    public String getLinha7() {
        return Linha7;
    }

    public double getDeducoes() {
        return Deducoes;
    }

    public String getCedenteLagradouro() {
        return CedenteLagradouro;
    }

    public String getCedenteCidade() {
        return CedenteCidade;
    }

    public String getCedenteCodEstado() {
        return CedenteCodEstado;
    }

    public String getCedenteCep() {
        return CedenteCep;
    }

    public String getCedenteTel() {
        return CedenteTel;
    }

    public String getCedenteCnpj() {
        return CedenteCnpj;
    }

    public String getCedenteIe() {
        return CedenteIe;
    }

    public String getBanco() {
        return Banco;
    }

    public String getCodBanco() {
        return CodBanco;
    }

    public String getLocalPagamentoOpcional() {
        return LocalPagamentoOpcional;
    }

    public String getCip() {
        return Cip;
    }

    public String getUsoBanco() {
        return UsoBanco;
    }

    public double getAcrescimo() {
        return Acrescimo;
    }

    public double getMulta() {
        return Multa;
    }

    public String getCodCliente() {
        return CodCliente;
    }

    public String getDocumento() {
        return Documento;
    }

    public double getValor() {
        return Valor;
    }

    public double getValorDesconto() {
        return ValorDesconto;
    }

    public String getLocalPagamento() {
        return LocalPagamento;
    }

    public String getDataVencto() {
        return DataVencto;
    }

    public String getCedente() {
        return Cedente;
    }

    public String getAgenciaCodCedente() {
        return AgenciaCodCedente;
    }

    public String getDataDocumento() {
        return DataDocumento;
    }

    public String getNumDocumento() {
        return NumDocumento;
    }

    public String getEspecieDoc() {
        return EspecieDoc;
    }

    public String getAceite() {
        return Aceite;
    }

    public String getDataProcessamento() {
        return DataProcessamento;
    }

    public String getNossoNumero() {
        return NossoNumero;
    }

    public String getCarteira() {
        return Carteira;
    }

    public String getEspecieMoeda() {
        return EspecieMoeda;
    }

    public String getPagador() {
        return Pagador;
    }

    public String getCnpjcpf() {
        return Cnpjcpf;
    }

    public String getLogradouro() {
        return Logradouro;
    }

    public String getCep() {
        return Cep;
    }

    public String getCidade() {
        return Cidade;
    }

    public String getCodEstado() {
        return CodEstado;
    }

    public String getLinhaDigitavel() {
        return LinhaDigitavel;
    }

    public String getValorCobrado() {
        return ValorCobrado;
    }

    public String getIe() {
        return Ie;
    }

    /**
     * Parcela's accessors are declared last, after every other getter. They work the same way as
     * the others.
     */
    public String getParcela() {
        return Parcela;
    }

    public void setParcela(String parcela) {
        Parcela = parcela;
    }
}
