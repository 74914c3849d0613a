/*
 * Holds one document's header data as a mutable bean: string fields under Emitente and
 * Destinatario prefixes, identifiers and dates kept as plain strings, a block of double totals,
 * and two child lists, one of PENfeItemBase lines and one of PEParcelaBase entries. Every method
 * is a one-line setter or getter, and nothing parses, validates or recomputes a value, so callers
 * fill the object field by field and read back exactly what they stored. No call order is
 * required, but an unset field reads as null for strings and lists and 0.0 for doubles. The totals
 * are independent of Itens, and no code here sums line values into them.
 */
package br.com.calleria.dto.retrofit.dto;

import java.util.ArrayList;

/**
 * Fields have no access modifier, so any class in this package can read or assign them directly
 * and bypass the accessors below.
 */
public class PENfeBase {
    /**
     * Issuer group of twelve string fields, each with a matching setter and getter, stored as
     * passed, including null or empty values.
     */
    String EmitenteCodEmpresa;
    String EmitenteRazaoSocial;
    String EmitenteLagradouro;
    String EmitenteNumero;
    String EmitenteComplemento;
    String EmitenteBairro;
    String EmitenteCidade;
    String EmitenteCodEstado;
    String EmitenteCep;
    String EmitenteFone;
    String EmitenteCnpj;
    String EmitenteIe;
    /**
     * Recipient group of ten fields; unlike the issuer group it has no Numero or Complemento
     * field.
     */
    String DestinatarioCodCliente;
    String DestinatarioRazaoSocial;
    String DestinatarioLagradouro;
    String DestinatarioBairro;
    String DestinatarioCidade;
    String DestinatarioCodEstado;
    String DestinatarioCep;
    String DestinatarioFone;
    String DestinatarioCnpj;
    String DestinatarioIe;
    /**
     * Nota, Serie and CodNota are strings, so leading zeros survive: "001" stays "001", where a
     * numeric type would turn it into 1.
     */
    String Nota;
    String Serie;
    /**
     * Dates and times are kept as strings in whatever format the caller supplies, and nothing here
     * parses or checks them; ordering them as text only matches date order when the format is
     * fixed-width and year-first.
     */
    String DataEmissao;
    String DataSaida;
    String HoraSaida;
    String CodNota;
    String ChaveAcesso;
    String Observacao;
    String NumeroProtocoloEnvio;

    String NaturezaDescricao;
    String CodNatureza;
    /**
     * Totals are doubles that default to 0.0, so an unset total cannot be told apart from a real
     * zero. As binary floating point they can carry tiny errors, e.g. 0.1 + 0.2 is stored as
     * 0.30000000000000004, so round or format them before display or equality checks.
     */
    double TotalICMSBC;
    double TotalICMSValor;
    double TotalICMSSTBC;
    double TotalICMSSTValor;
    double TotalIPIValor;
    double TotalFrete;
    double TotalSeguro;
    double TotalDespesas;
    double TotalDesconto;
    double TotalValorLiquidoProd;
    /**
     * TotalNota is set directly and not derived from the other totals or from Itens, so nothing
     * keeps it equal to any sum the reader of this object expects.
     */
    double TotalNota;
    String NomeTransportador;
    String PlacaTransportador;

    /**
     * Both lists stay null until their setters run, so code iterating getItens or getParcelas on a
     * fresh object has to check for null first.
     */
    ArrayList<PENfeItemBase> Itens;
    ArrayList<PEParcelaBase> Parcelas;

    /**
     * Setters assign without copying, trimming or checking, and passing null puts a string field
     * back to its initial null.
     */
    public void setCodNatureza(String codNatureza) {
        CodNatureza = codNatureza;
    }

    public void setNaturezaDescricao(String naturezaDescricao) {
        NaturezaDescricao = naturezaDescricao;
    }

    public void setCodNota(String codNota) {
        CodNota = codNota;
    }

    public void setNota(String nota) {
        Nota = nota;
    }

    public void setSerie(String serie) {
        Serie = serie;
    }

    public void setDataEmissao(String dataEmissao) {
        DataEmissao = dataEmissao;
    }

    public void setTotalNota(double totalNota) {
        TotalNota = totalNota;
    }

    public void setObservacao(String observacao) {
        Observacao = observacao;
    }

    /**
     * The access key is stored unchanged, with no length or format check here.
     */
    public void setChaveAcesso(String chaveAcesso) {
        ChaveAcesso = chaveAcesso;
    }

    public void setNumeroProtocoloEnvio(String numeroProtocoloEnvio) {
        NumeroProtocoloEnvio = numeroProtocoloEnvio;
    }

    public void setTotalICMSBC(double totalICMSBC) {
        TotalICMSBC = totalICMSBC;
    }

    public void setTotalICMSValor(double totalICMSValor) {
        TotalICMSValor = totalICMSValor;
    }

    public void setTotalICMSSTBC(double totalICMSSTBC) {
        TotalICMSSTBC = totalICMSSTBC;
    }

    public void setTotalIPIValor(double totalIPIValor) {
        TotalIPIValor = totalIPIValor;
    }

    public void setTotalFrete(double totalFrete) {
        TotalFrete = totalFrete;
    }

    public void setTotalSeguro(double totalSeguro) {
        TotalSeguro = totalSeguro;
    }

    public void setTotalDespesas(double totalDespesas) {
        TotalDespesas = totalDespesas;
    }

    public void setTotalDesconto(double totalDesconto) {
        TotalDesconto = totalDesconto;
    }

    public void setTotalValorLiquidoProd(double totalValorLiquidoProd) {
        TotalValorLiquidoProd = totalValorLiquidoProd;
    }

    public void setTotalICMSSTValor(double totalICMSSTValor) {
        TotalICMSSTValor = totalICMSSTValor;
    }


    public void setEmitenteCodEmpresa(String emitenteCodEmpresa) {
        EmitenteCodEmpresa = emitenteCodEmpresa;
    }

    public void setEmitenteRazaoSocial(String emitenteRazaoSocial) {
        EmitenteRazaoSocial = emitenteRazaoSocial;
    }

    public void setEmitenteLagradouro(String emitenteLagradouro) {
        EmitenteLagradouro = emitenteLagradouro;
    }

    public void setEmitenteNumero(String emitenteNumero) {
        EmitenteNumero = emitenteNumero;
    }

    public void setEmitenteComplemento(String emitenteComplemento) {
        EmitenteComplemento = emitenteComplemento;
    }

    public void setEmitenteBairro(String emitenteBairro) {
        EmitenteBairro = emitenteBairro;
    }

    public void setEmitenteCidade(String emitenteCidade) {
        EmitenteCidade = emitenteCidade;
    }

    public void setEmitenteCodEstado(String emitenteCodEstado) {
        EmitenteCodEstado = emitenteCodEstado;
    }

    public void setEmitenteCep(String emitenteCep) {
        EmitenteCep = emitenteCep;
    }

    public void setEmitenteFone(String emitenteFone) {
        EmitenteFone = emitenteFone;
    }

    public void setEmitenteCnpj(String emitenteCnpj) {
        EmitenteCnpj = emitenteCnpj;
    }

    public void setEmitenteIe(String emitenteIe) {
        EmitenteIe = emitenteIe;
    }

    public void setDestinatarioCodCliente(String destinatarioCodCliente) {
        DestinatarioCodCliente = destinatarioCodCliente;
    }

    public void setDestinatarioRazaoSocial(String destinatarioRazaoSocial) {
        DestinatarioRazaoSocial = destinatarioRazaoSocial;
    }

    public void setDestinatarioLagradouro(String destinatarioLagradouro) {
        DestinatarioLagradouro = destinatarioLagradouro;
    }

    public void setDestinatarioBairro(String destinatarioBairro) {
        DestinatarioBairro = destinatarioBairro;
    }

    public void setDestinatarioCidade(String destinatarioCidade) {
        DestinatarioCidade = destinatarioCidade;
    }

    public void setDestinatarioCodEstado(String destinatarioCodEstado) {
        DestinatarioCodEstado = destinatarioCodEstado;
    }

    public void setDestinatarioCep(String destinatarioCep) {
        DestinatarioCep = destinatarioCep;
    }

    public void setDestinatarioFone(String destinatarioFone) {
        DestinatarioFone = destinatarioFone;
    }

    public void setDestinatarioCnpj(String destinatarioCnpj) {
        DestinatarioCnpj = destinatarioCnpj;
    }

    public void setDestinatarioIe(String destinatarioIe) {
        DestinatarioIe = destinatarioIe;
    }


    public void setDataSaida(String dataSaida) {
        DataSaida = dataSaida;
    }

    public void setHoraSaida(String horaSaida) {
        HoraSaida = horaSaida;
    }

    /**
     * Stores the caller's list reference itself, so later adds or removes on that list show up
     * through getItens, and the reverse.
     */
    public void setItens(ArrayList<PENfeItemBase> itens) {
        Itens = itens;
    }

    /**
     * Same reference sharing as setItens: the stored list is the one passed in.
     */
    public void setParcelas(ArrayList<PEParcelaBase> parcelas) {
        Parcelas = parcelas;
    }

    public void setNomeTransportador(String nomeTransportador) {
        NomeTransportador = nomeTransportador;
    }

    public void setPlacaTransportador(String placaTransportador) {
        PlacaTransportador = placaTransportador;
    }

    /**
     * Getters return fields unchanged; unlike PENfeItemBase and PEPedidoBase, no getter in this
     * class truncates or formats.
     */
    public String getCodNatureza() {
        return CodNatureza;
    }

    public String getCodNota() {
        return CodNota;
    }

    public String getNota() {
        return Nota;
    }

    public String getSerie() {
        return Serie;
    }

    public String getDataEmissao() {
        return DataEmissao;
    }

    public double getTotalNota() {
        return TotalNota;
    }

    public String getObservacao() {
        return Observacao;
    }

    public String getChaveAcesso() {
        return ChaveAcesso;
    }

    public String getNumeroProtocoloEnvio() {
        return NumeroProtocoloEnvio;
    }

    public double getTotalICMSBC() {
        return TotalICMSBC;
    }

    public double getTotalICMSValor() {
        return TotalICMSValor;
    }

    public double getTotalICMSSTBC() {
        return TotalICMSSTBC;
    }

    public double getTotalIPIValor() {
        return TotalIPIValor;
    }

    public double getTotalFrete() {
        return TotalFrete;
    }

    public double getTotalSeguro() {
        return TotalSeguro;
    }

    public double getTotalDespesas() {
        return TotalDespesas;
    }

    public double getTotalDesconto() {
        return TotalDesconto;
    }

    public double getTotalValorLiquidoProd() {
        return TotalValorLiquidoProd;
    }

    public double getTotalICMSSTValor() {
        return TotalICMSSTValor;
    }

    public String getNaturezaDescricao() {
        return NaturezaDescricao;
    }


    public String getEmitenteCodEmpresa() {
        return EmitenteCodEmpresa;
    }

    public String getEmitenteRazaoSocial() {
        return EmitenteRazaoSocial;
    }

    public String getEmitenteLagradouro() {
        return EmitenteLagradouro;
    }

    public String getEmitenteNumero() {
        return EmitenteNumero;
    }

    public String getEmitenteComplemento() {
        return EmitenteComplemento;
    }

    public String getEmitenteBairro() {
        return EmitenteBairro;
    }

    public String getEmitenteCidade() {
        return EmitenteCidade;
    }

    public String getEmitenteCodEstado() {
        return EmitenteCodEstado;
    }

    public String getEmitenteCep() {
        return EmitenteCep;
    }

    public String getEmitenteFone() {
        return EmitenteFone;
    }

    public String getEmitenteCnpj() {
        return EmitenteCnpj;
    }

    public String getEmitenteIe() {
        return EmitenteIe;
    }

    public String getDestinatarioCodCliente() {
        return DestinatarioCodCliente;
    }

    public String getDestinatarioRazaoSocial() {
        return DestinatarioRazaoSocial;
    }

    public String getDestinatarioLagradouro() {
        return DestinatarioLagradouro;
    }

    public String getDestinatarioBairro() {
        return DestinatarioBairro;
    }

    public String getDestinatarioCidade() {
        return DestinatarioCidade;
    }

    public String getDestinatarioCodEstado() {
        return DestinatarioCodEstado;
    }

    public String getDestinatarioCep() {
        return DestinatarioCep;
    }

    public String getDestinatarioFone() {
        return DestinatarioFone;
    }

    public String getDestinatarioCnpj() {
        return DestinatarioCnpj;
    }

    public String getDestinatarioIe() {
        return DestinatarioIe;
    }

    public String getDataSaida() {
        return DataSaida;
    }

    public String getHoraSaida() {
        return HoraSaida;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result alter this
     * object's items.
     */
    public ArrayList<PENfeItemBase> getItens() {
        return Itens;
    }

    public ArrayList<PEParcelaBase> getParcelas() {
        return Parcelas;
    }

    public String getNomeTransportador() {
        return NomeTransportador;
    }

    public String getPlacaTransportador() {
        return PlacaTransportador;
    }
}
