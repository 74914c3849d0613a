/*
 * Carries the common part of an authorization request for an order: the sender, the client and
 * order, the payment terms and three titled observation notes, all held as text. setInfo fills
 * most fields in one call from a ClienteBase, the database handle and a Pedidos object.
 * Processado, DataHoraProcessamento and Tipo are not touched by setInfo and stay null unless their
 * setters are called. Dates and amounts pass through shared Formatter instances before they are
 * stored, so the stored strings follow whatever patterns those instances use.
 */
package br.com.calleria.dto.retrofit.dto;

import br.com.calleria.bo.Pedidos;
import br.com.calleria.bo.Rca;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.Date;

public class RequestAutorizacaoModels
{
    private String NumeroPedido;
    private String CodCliente;
    private String CodEmpresa;
    private String CodRca;
    private String RazaoSocial;
    private String NomeRca;
    /**
     * Set by setInfo to the moment the request is built. DataHoraPedido below holds the order's
     * own timestamp instead.
     */
    private String DataHora;

    private String DataHoraPedido;
    private String ClassificacaoPedido;

    private String FormaPagamento;
    /**
     * Text form of the order's minimum value for the chosen payment form, produced by
     * Formatter.nfMonetario.
     */
    private String FormaPagamentoMinimo;
    private String PrazoPagamento;
    private String PrazoPagamentoMinimo;
    private String Observacao1;
    /**
     * Each observation text comes from the order, while its title comes from the app parameters.
     * setInfo sets them in matching pairs 1, 2 and 3.
     */
    private String TituloObservacao1;
    private String Observacao2;
    private String TituloObservacao2;
    private String Observacao3;
    private String TituloObservacao3;
    /**
     * Processado, DataHoraProcessamento and Tipo are not set by setInfo.
     */
    private String Processado;
    private String DataHoraProcessamento;
    private String Tipo;
    private String TipoEnvio;
    private String Status;

    public void setNumeroPedido(String numeroPedido) {
        NumeroPedido = numeroPedido;
    }

    public void setCodCliente(String codCliente) {
        CodCliente = codCliente;
    }

    public void setCodEmpresa(String codEmpresa) {
        CodEmpresa = codEmpresa;
    }

    public void setCodRca(String codRca) {
        CodRca = codRca;
    }

    public void setRazaoSocial(String razaoSocial) {
        RazaoSocial = razaoSocial;
    }

    public void setNomeRca(String nomeRca) {
        NomeRca = nomeRca;
    }

    public void setDataHora(String dataHora) {
        DataHora = dataHora;
    }

    public void setDataHoraPedido(String dataHoraPedido) {
        DataHoraPedido = dataHoraPedido;
    }

    public void setProcessado(String processado) {
        Processado = processado;
    }

    public void setDataHoraProcessamento(String dataHoraProcessamento) {
        DataHoraProcessamento = dataHoraProcessamento;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public void setClassificacaoPedido(String classificacaoPedido) {
        ClassificacaoPedido = classificacaoPedido;
    }

    public void setFormaPagamento(String formaPagamento) {
        FormaPagamento = formaPagamento;
    }

    public void setFormaPagamentoMinimo(String formaPagamentoMinimo) {
        FormaPagamentoMinimo = formaPagamentoMinimo;
    }

    public void setPrazoPagamento(String prazoPagamento) {
        PrazoPagamento = prazoPagamento;
    }

    public void setPrazoPagamentoMinimo(String prazoPagamentoMinimo) {
        PrazoPagamentoMinimo = prazoPagamentoMinimo;
    }

    public void setObservacao1(String observacao1) {
        Observacao1 = observacao1;
    }

    public void setTituloObservacao1(String tituloObservacao1) {
        TituloObservacao1 = tituloObservacao1;
    }

    public void setObservacao2(String observacao2) {
        Observacao2 = observacao2;
    }

    public void setTituloObservacao2(String tituloObservacao2) {
        TituloObservacao2 = tituloObservacao2;
    }

    public void setObservacao3(String observacao3) {
        Observacao3 = observacao3;
    }

    public void setTituloObservacao3(String tituloObservacao3) {
        TituloObservacao3 = tituloObservacao3;
    }

    public void setTipoEnvio(String tipoEnvio) {
        TipoEnvio = tipoEnvio;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getNumeroPedido() {
        return NumeroPedido;
    }

    public String getCodCliente() {
        return CodCliente;
    }

    public String getCodEmpresa() {
        return CodEmpresa;
    }

    public String getCodRca() {
        return CodRca;
    }

    public String getRazaoSocial() {
        return RazaoSocial;
    }

    public String getNomeRca() {
        return NomeRca;
    }

    public String getDataHoraPedido() {
        return DataHoraPedido;
    }

    public String getProcessado() {
        return Processado;
    }

    public String getDataHoraProcessamento() {
        return DataHoraProcessamento;
    }

    public String getTipo() {
        return Tipo;
    }

    public String getTipoEnvio() {
        return TipoEnvio;
    }

    public String getClassificacaoPedido() {
        return ClassificacaoPedido;
    }

    public String getFormaPagamento() {
        return FormaPagamento;
    }

    public String getFormaPagamentoMinimo() {
        return FormaPagamentoMinimo;
    }

    public String getPrazoPagamento() {
        return PrazoPagamento;
    }

    public String getPrazoPagamentoMinimo() {
        return PrazoPagamentoMinimo;
    }

    public String getObservacao1() {
        return Observacao1;
    }

    public String getTituloObservacao1() {
        return TituloObservacao1;
    }

    public String getObservacao2() {
        return Observacao2;
    }

    public String getTituloObservacao2() {
        return TituloObservacao2;
    }

    public String getObservacao3() {
        return Observacao3;
    }

    public String getTituloObservacao3() {
        return TituloObservacao3;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Copies order, client, RCA and parameter data into this request. pedidos and base are
     * dereferenced directly, so neither may be null. tipoEnvio and status are stored unchanged.
     */
    public void setInfo(ClienteBase base, BancoDeDados dados, Pedidos pedidos, String tipoEnvio, String status)
    {
        setNumeroPedido(pedidos.getNumeroPedido());
        setCodCliente(base.getCodCliente());
        // The company code is read from the global parameters at call time, not from the client or
        // the order.
        setCodEmpresa(Utilitarios.getParametros().getCodigoEmpresa());
        // Rca.getInstance is called once here and once for the name two lines down, both times
        // with the same handle.
        setCodRca(Rca.getInstance(dados).getCodRca());
        setRazaoSocial(base.getRazaoSocial());
        setNomeRca(Rca.getInstance(dados).getNome());
        // Both timestamps use sdfDateTimeBR2, so the request time and the order time share one
        // text format.
        setDataHora(Formatter.sdfDateTimeBR2.format(new Date()));
        setDataHoraPedido(Formatter.sdfDateTimeBR2.format(pedidos.getDataHora()));
        setClassificacaoPedido(pedidos.getDescricaoClassificacaoPedido());
        setFormaPagamento(pedidos.getDescricaoFormaPag());
        // Pedidos holds the minimum amounts as values, and they become text only here. Separators
        // and symbols in the result depend on how nfMonetario is set up.
        setFormaPagamentoMinimo(Formatter.nfMonetario.format(pedidos.getValorMinimoFormaPagamento()));
        setPrazoPagamento(pedidos.getDescricaoPrazoPag());
        setPrazoPagamentoMinimo(Formatter.nfMonetario.format(pedidos.getValorMinimoPrazoPagamento()));
        setObservacao1(pedidos.getObservacoes1());
        // The legend for each observation is looked up in the parameters on every call, so a
        // change to the parameters shows up in the next request built.
        setTituloObservacao1(Utilitarios.getParametros().getLegendaObservacoes1());
        setObservacao2(pedidos.getObservacoes2());
        setTituloObservacao2(Utilitarios.getParametros().getLegendaObservacoes2());
        setObservacao3(pedidos.getObservacoes3());
        setTituloObservacao3(Utilitarios.getParametros().getLegendaObservacoes3());
        // tipoEnvio and status are passed through without any check.
        setTipoEnvio(tipoEnvio);
        setStatus(status);
    }
}
