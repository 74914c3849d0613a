/*
 * Holds a company registry lookup result: identity and registration status, address, contact
 * numbers, tax-regime flags and a Retorno status block. Almost every accessor stores or returns
 * its field verbatim, with no validation or trimming. The one exception is getDataInicioAtividade,
 * which reparses the raw start date and returns it reformatted through the shared patterns in
 * Formatter. CodNatJuridica, CodMunicipio and Release are primitive ints, so a value never set
 * reads as 0.
 */
package br.com.calleria.dto.retrofit.dto.response;

import br.com.calleria.util.Formatter;

import java.text.ParseException;
import java.util.Date;

public class CnpjModels {
    /**
     * All fields are private and unannotated, so any reflection-based mapping matches keys against
     * these exact capitalized names. Renaming a field changes the key it binds to.
     */
    private String Cnpj;
    private String MatrizFilial;
    private String RazaoSocial;
    private String SituacaoCadastral;
    /**
     * This is kept as a separate string from SituacaoCadastral, and nothing in the class checks
     * that the two agree.
     */
    private String CodSituacaoCadastral;
    private String NomeFantasia;
    /**
     * Unlike DataInicioAtividade, this date and the other date fields below are returned exactly
     * as stored, so callers see whatever format was received.
     */
    private String DataSituacao;
    private String MotivoSituacao;
    private String CodMotivoSituacao;

    /**
     * These fields are stored independently of the address fields further down, and the class does
     * not choose between the two sets.
     */
    private String CidadeExterior;
    private String CodPais;
    private String NomePais;
    /**
     * This is an int, so absent data and a real code of 0 read the same.
     */
    private int CodNatJuridica;
    private String DataInicioAtividade;
    private String CnaeFiscal;
    private String TipoLogradouro;
    private String Logradouro;
    private String Numero;
    private String Complemento;
    private String Bairro;
    private String Cep;
    private String CodIbge;
    private String Uf;
    /**
     * Stored as an int, so any leading zeros in the source value are lost, unlike the string
     * fields around it.
     */
    private int CodMunicipio;
    private String Municipio;
    /**
     * Each number is split across two fields: DDD1 with Telefone1, DDD2 with Telefone2 and DDDFax
     * with TelefoneFax. Callers must join each pair themselves.
     */
    private String DDD1;
    private String Telefone1;
    private String DDD2;
    private String Telefone2;
    private String DDDFax;
    private String TelefoneFax;
    private String Email;
    private String QualifResp;
    /**
     * CapitalSocial is kept as text and is never parsed to a number here, so its format is
     * whatever was stored.
     */
    private String CapitalSocial;
    private String Porte;
    private String OpcSimples;
    private String DataOpcSimples;
    private String DataExcSimples;
    private String OpcMei;
    private String SitEspecial;
    private String DataSitEspecial;
    /**
     * Status block shared with other responses, holding a code and a message.
     */
    private RetornoBase Retorno;
    /**
     * Release has no getter logic, so when it is never set it reads as 0.
     */
    private int Release;

    public String getCnpj() {
        return Cnpj;
    }

    public String getMatrizFilial() {
        return MatrizFilial;
    }

    public String getRazaoSocial() {
        return RazaoSocial;
    }

    public String getSituacaoCadastral() {
        return SituacaoCadastral;
    }

    public String getNomeFantasia() {
        return NomeFantasia;
    }

    public String getDataSituacao() {
        return DataSituacao;
    }

    public String getMotivoSituacao() {
        return MotivoSituacao;
    }

    public String getCidadeExterior() {
        return CidadeExterior;
    }

    public String getCodPais() {
        return CodPais;
    }

    public String getNomePais() {
        return NomePais;
    }

    public int getCodNatJuridica() {
        return CodNatJuridica;
    }

    /**
     * Parses the stored text with Formatter.sdfDateWs and returns it reformatted with
     * Formatter.sdfDateBR. A ParseException falls back to new Date(), so an unreadable value
     * yields today's date in the output format rather than an error. Other exceptions are not
     * caught and reach the caller. Each call reparses, so the result tracks the latest setter
     * value.
     */
    public String getDataInicioAtividade() {
        Date dataInicioateividadeFmt;

        try {
            dataInicioateividadeFmt = Formatter.sdfDateWs.parse(DataInicioAtividade);
        } catch (ParseException e) {
            dataInicioateividadeFmt = new Date();
        }

        return Formatter.sdfDateBR.format(dataInicioateividadeFmt);
    }

    public String getCnaeFiscal() {
        return CnaeFiscal;
    }

    public String getTipoLogradouro() {
        return TipoLogradouro;
    }

    public String getLogradouro() {
        return Logradouro;
    }

    public String getNumero() {
        return Numero;
    }

    public String getComplemento() {
        return Complemento;
    }

    public String getBairro() {
        return Bairro;
    }

    public String getCep() {
        return Cep;
    }

    public String getCodIbge() {
        return CodIbge;
    }

    public String getUf() {
        return Uf;
    }

    public int getCodMunicipio() {
        return CodMunicipio;
    }

    public String getMunicipio() {
        return Municipio;
    }

    public String getDDD1() {
        return DDD1;
    }

    public String getTelefone1() {
        return Telefone1;
    }

    public String getDDD2() {
        return DDD2;
    }

    public String getTelefone2() {
        return Telefone2;
    }

    public String getDDDFax() {
        return DDDFax;
    }

    public String getTelefoneFax() {
        return TelefoneFax;
    }

    public String getEmail() {
        return Email;
    }

    public String getQualifResp() {
        return QualifResp;
    }

    public String getCapitalSocial() {
        return CapitalSocial;
    }

    public String getPorte() {
        return Porte;
    }

    public String getOpcSimples() {
        return OpcSimples;
    }

    public String getDataOpcSimples() {
        return DataOpcSimples;
    }

    public String getDataExcSimples() {
        return DataExcSimples;
    }

    public String getOpcMei() {
        return OpcMei;
    }

    public String getSitEspecial() {
        return SitEspecial;
    }

    public String getDataSitEspecial() {
        return DataSitEspecial;
    }

    /**
     * Setters assign verbatim, with no null checks or format validation. Only
     * getDataInicioAtividade later interprets its value.
     */
    public void setCnpj(String cnpj) {
        Cnpj = cnpj;
    }

    public void setMatrizFilial(String matrizFilial) {
        MatrizFilial = matrizFilial;
    }

    public void setRazaoSocial(String razaoSocial) {
        RazaoSocial = razaoSocial;
    }

    public void setSituacaoCadastral(String situacaoCadastral) {
        SituacaoCadastral = situacaoCadastral;
    }

    public void setNomeFantasia(String nomeFantasia) {
        NomeFantasia = nomeFantasia;
    }

    public void setDataSituacao(String dataSituacao) {
        DataSituacao = dataSituacao;
    }

    public void setMotivoSituacao(String motivoSituacao) {
        MotivoSituacao = motivoSituacao;
    }

    public void setCidadeExterior(String cidadeExterior) {
        CidadeExterior = cidadeExterior;
    }

    public void setCodPais(String codPais) {
        CodPais = codPais;
    }

    public void setNomePais(String nomePais) {
        NomePais = nomePais;
    }

    public void setCodNatJuridica(int codNatJuridica) {
        CodNatJuridica = codNatJuridica;
    }

    public void setDataInicioAtividade(String dataInicioAtividade) {
        DataInicioAtividade = dataInicioAtividade;
    }

    public void setCnaeFiscal(String cnaeFiscal) {
        CnaeFiscal = cnaeFiscal;
    }

    public void setTipoLogradouro(String tipoLogradouro) {
        TipoLogradouro = tipoLogradouro;
    }

    public void setLogradouro(String logradouro) {
        Logradouro = logradouro;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }

    public void setComplemento(String complemento) {
        Complemento = complemento;
    }

    public void setBairro(String bairro) {
        Bairro = bairro;
    }

    public void setCep(String cep) {
        Cep = cep;
    }

    public void setCodIbge(String codIbge) {
        CodIbge = codIbge;
    }

    public void setUf(String uf) {
        Uf = uf;
    }

    public void setCodMunicipio(int codMunicipio) {
        CodMunicipio = codMunicipio;
    }

    public void setMunicipio(String municipio) {
        Municipio = municipio;
    }

    /**
     * The DDD setters use "this." because the parameter name matches the field name exactly and
     * would otherwise shadow it.
     */
    public void setDDD1(String DDD1) {
        this.DDD1 = DDD1;
    }

    public void setTelefone1(String telefone1) {
        Telefone1 = telefone1;
    }

    public void setDDD2(String DDD2) {
        this.DDD2 = DDD2;
    }

    public void setTelefone2(String telefone2) {
        Telefone2 = telefone2;
    }

    public void setDDDFax(String DDDFax) {
        this.DDDFax = DDDFax;
    }

    public void setTelefoneFax(String telefoneFax) {
        TelefoneFax = telefoneFax;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setQualifResp(String qualifResp) {
        QualifResp = qualifResp;
    }

    public void setCapitalSocial(String capitalSocial) {
        CapitalSocial = capitalSocial;
    }

    public void setPorte(String porte) {
        Porte = porte;
    }

    public void setOpcSimples(String opcSimples) {
        OpcSimples = opcSimples;
    }

    public void setDataOpcSimples(String dataOpcSimples) {
        DataOpcSimples = dataOpcSimples;
    }

    public void setDataExcSimples(String dataExcSimples) {
        DataExcSimples = dataExcSimples;
    }

    public void setOpcMei(String opcMei) {
        OpcMei = opcMei;
    }

    public void setSitEspecial(String sitEspecial) {
        SitEspecial = sitEspecial;
    }

    public void setDataSitEspecial(String dataSitEspecial) {
        DataSitEspecial = dataSitEspecial;
    }

    /**
     * Retorno, Release and the two Cod accessors below sit after the main setter block but behave
     * like the rest: a plain get and set.
     */
    public RetornoBase getRetorno() {
        return Retorno;
    }

    public void setRetorno(RetornoBase retorno) {
        Retorno = retorno;
    }

    public int getRelease() {
        return Release;
    }

    public void setRelease(int release) {
        Release = release;
    }

    public String getCodSituacaoCadastral() {
        return CodSituacaoCadastral;
    }

    public void setCodSituacaoCadastral(String codSituacaoCadastral) {
        CodSituacaoCadastral = codSituacaoCadastral;
    }

    public String getCodMotivoSituacao() {
        return CodMotivoSituacao;
    }

    public void setCodMotivoSituacao(String codMotivoSituacao) {
        CodMotivoSituacao = codMotivoSituacao;
    }
}
