package br.com.calleria.bo;

import br.com.calleria.db.BancoDeDados;
import br.com.calleria.enumerator.PriorityGeolocalizacaoEnum;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.Utilitarios;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds the app's configuration values. Almost every setter is private, so values change only from
 * inside this class. The cleanup methods delete rows through banco.db, so banco must be set before
 * any of them runs.
 */
public class Parametros {

    private BancoDeDados banco;
    /**
     * Alias for isUsaClientePromotor(); it returns the same value.
     */
    public boolean isUsaPromotorCliente() {
        return isUsaClientePromotor();
    }

    private int apagarBancoDeDadosAposDias;
    private int apagarPedidosDigitadosAposDias;
    private int apagarGeoLocalizacaoLogAposDias;
    private boolean buscarProdutosComoInterger;
    private boolean calcularIpi;
    private boolean calcularMarkupPCOM2;
    private boolean calcularMarkupPCOM3;
    private String caracterMarkup;
    private boolean consideraImpostoNoLimiteCredito;
    private boolean consideraImpostoNoPrazoPagFormaPag;
    private boolean debugGeoProcessamento;
    private String empresaCep;
    private String empresaCidade;
    private String empresaCnpj;
    private String empresaComplemento;
    private String empresaIe;
    private String empresaUf;
    private int exibirGrupoFotosComNovasAlteradasDuranteDias;
    private int fastestIntervalGeolocalizacao;
    private boolean habilitarPreCadastro;
    private String horarioLeituraDomingo;
    private String horarioLeituraQuartaFeira;
    private String horarioLeituraQuintaFeira;
    private String horarioLeituraSabado;
    private String horarioLeituraSegundaFeira;
    private String horarioLeituraSextaFeira;
    private String horarioLeituraTercaFeira;
    private String hostComunicacaoModuloVendasOnline;
    private int intervalGeolocalizacao;
    private String legendaAlteracaoStatus2;
    private String legendaAlteracaoStatus3;
    private String legendaMarkup;
    private String legendaPoliticaComercial0;
    private String legendaPoliticaComercial1;
    private String legendaPoliticaComercial2;
    private String legendaPoliticaComercial3;
    private String legendaPoliticaComercial4;
    private String legendaPoliticaComercial5;
    private String legendaTroca;
    private String legendaTrocar;
    private boolean moduloOnLineHabilitado;
    private boolean ocultarSaldoDebitoCredito;
    private double percentualMultiplicacaoMarkup;
    private boolean permiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois;
    private int priorityGeolocalizacao;
    private int quantidadeRegistroAbrirBuscaNaSelecao;
    private boolean realizaPrecadastroOffline;
    private String statusPermiteAlteracaoPedido;
    private String statusPermiteCancelarPedido;
    private int tipoCercaBonificacao;
    private int tipoCercaBonificacaoAlteracao;
    private int tipoCercaNaoVendaNaoVisita;
    private int tipoCercaNaoVendaNaoVisitaAlteracao;
    private int tipoCercaPedido;
    private int tipoCercaPedidoAlteracao;
    private String tituloMarkup;
    private boolean usaMotivoTroca;
    private boolean usaOutrosMotivoTroca;
    private int validarCNPJCPFOnlinePreCadastro;


    // region Gets and Sets
    public String getLegendaAlteracaoStatus2() {
        return legendaAlteracaoStatus2;
    }

    private void setLegendaAlteracaoStatus2(String legendaAlteracaoStatus2) {
        this.legendaAlteracaoStatus2 = legendaAlteracaoStatus2;
    }

    public String getLegendaAlteracaoStatus3() {
        return legendaAlteracaoStatus3;
    }

    private void setLegendaAlteracaoStatus3(String legendaAlteracaoStatus3) {
        this.legendaAlteracaoStatus3 = legendaAlteracaoStatus3;
    }

    public boolean isUsaMotivoTroca() {
        return usaMotivoTroca;
    }

    private void setUsaMotivoTroca(boolean usaMotivoTroca) {
        this.usaMotivoTroca = usaMotivoTroca;
    }

    public boolean isUsaOutrosMotivoTroca() {
        return usaOutrosMotivoTroca;
    }

    /**
     * Unlike the other setters this one is public, so code outside the class can change this flag
     * after loading.
     */
    public void setUsaOutrosMotivoTroca(boolean usaOutrosMotivoTroca) {
        this.usaOutrosMotivoTroca = usaOutrosMotivoTroca;
    }

    // 999 desativa a limpeza
    private void apagarPedidosAntigos() {
        // The cutoff is today's midnight minus N days, so rows are removed in whole days. For
        // example, with N = 30, anything before 00:00:00 thirty days ago goes. With N = 0
        // everything before today is deleted. A negative N moves the cutoff into the future.
        if (apagarPedidosDigitadosAposDias!= 999) {
            Calendar data = Calendar.getInstance();
            int _ano = data.get(Calendar.YEAR);
            int _mes = data.get(Calendar.MONTH);
            int _dia = data.get(Calendar.DATE);
            // Resets the hour, minute and second to zero so the cutoff is always the start of a
            // day, whatever time the method runs.
            data.set(_ano, _mes, _dia, 0, 0, 0);
            data.add(Calendar.DAY_OF_YEAR, this.apagarPedidosDigitadosAposDias * -1);
            // Items must go before their orders because the subquery finds the order numbers in
            // TB_PEDIDOS. If the orders were deleted first, their items would no longer match and
            // would stay behind. Both statements use the same formatted cutoff, so they cover the
            // same set of orders.
            this.banco.db.execSQL("DELETE FROM TB_PEDIDOS_ITENS WHERE NUMERO_PEDIDO in (SELECT DISTINCT NUMERO_PEDIDO FROM TB_PEDIDOS WHERE DATAHORA < ?)",
                    new String[]{Formatter.sdfDateTimeBanco.format(data.getTime())});
            this.banco.db.execSQL("DELETE FROM TB_PEDIDOS WHERE DATAHORA < ? ",
                    new String[]{Formatter.sdfDateTimeBanco.format(data.getTime())});
        }
    }

    private void apagarGeoLocalizacaoLogAntigos() {
        // 999 turns this cleanup off, just as it does for orders. The cutoff works the same way:
        // midnight today minus N days, compared against DATAHORA_GPS.
        if (this.apagarGeoLocalizacaoLogAposDias != 999) {
            Calendar data = Calendar.getInstance();
            int _ano = data.get(Calendar.YEAR);
            int _mes = data.get(Calendar.MONTH);
            int _dia = data.get(Calendar.DATE);
            data.set(_ano, _mes, _dia, 0, 0, 0);
            data.add(Calendar.DAY_OF_YEAR, this.getApagarGeoLocalizacaoLogAposDias() * -1);
            this.banco.db.execSQL("DELETE FROM TB_GEOLOCALIZACAO_LOG WHERE DATAHORA_GPS < ?",
                    new String[]{Formatter.sdfDateTimeBanco.format(data.getTime())});
        }
 }

    private void verificarDataValidadeBanco() {
        // 999 skips the check entirely. Otherwise the whole database is deleted only when
        // getApagarBancoDeDadosAposDias() is true.
        if (this.apagarBancoDeDadosAposDias != 999 && this.getApagarBancoDeDadosAposDias()) {
            this.banco.bancoDeDadosApagar();
        }


    }

    public boolean isPermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois() {
        return permiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois;
    }

    private void setPermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois(boolean permiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois) {
        this.permiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois = permiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois;
    }

    public boolean isDebugGeoProcessamento() {
        return debugGeoProcessamento;
    }

    private void setDebugGeoProcessamento(boolean debugGeoProcessamento) {
        this.debugGeoProcessamento = debugGeoProcessamento;
    }

    public boolean isHabilitarPreCadastro() {
        return habilitarPreCadastro;
    }

    private void setHabilitarPreCadastro(boolean habilitarPreCadastro) {
        this.habilitarPreCadastro = habilitarPreCadastro;
    }

    public String getHostComunicacaoModuloVendasOnline() {
        return hostComunicacaoModuloVendasOnline;
    }

    private void setHostComunicacaoModuloVendasOnline(String hostComunicacaoModuloVendasOnline) {
        this.hostComunicacaoModuloVendasOnline = hostComunicacaoModuloVendasOnline;
    }

    public String getTituloMarkup() {
        return tituloMarkup;
    }

    private void setTituloMarkup(String tituloMarkup) {
        this.tituloMarkup = tituloMarkup;
    }

    public String getLegendaMarkup() {
        return legendaMarkup;
    }

    private void setLegendaMarkup(String legendaMarkup) {
        this.legendaMarkup = legendaMarkup;
    }

    public String getCaracterMarkup() {
        return caracterMarkup;
    }

    private void setCaracterMarkup(String caracterMarkup) {
        this.caracterMarkup = caracterMarkup;
    }

    double getPercentualMultiplicacaoMarkup() {
        return percentualMultiplicacaoMarkup;
    }

    private void setPercentualMultiplicacaoMarkup(double percentualMultiplicacaoMarkup) {
        this.percentualMultiplicacaoMarkup = percentualMultiplicacaoMarkup;
    }

    /**
     * Offline pre-registration takes priority: it forces 0 even when the online module is on. The
     * stored value is returned only when pre-registration is not offline and the online module is
     * enabled.
     */
    public int getValidarCNPJCPFOnlinePreCadastro() {
        if (realizaPrecadastroOffline) {
            return 0;
        } else {
            if (moduloOnLineHabilitado) {
                return validarCNPJCPFOnlinePreCadastro;
            } else {
                return 0;
            }
        }

    }

    private void setValidarCNPJCPFOnlinePreCadastro(int validarCNPJCPFOnlinePreCadastro) {
        this.validarCNPJCPFOnlinePreCadastro = validarCNPJCPFOnlinePreCadastro;
    }

    int getExibirGrupoFotosComNovasAlteradasDuranteDias() {
        return exibirGrupoFotosComNovasAlteradasDuranteDias;
    }

    private void setExibirGrupoFotosComNovasAlteradasDuranteDias(int exibirGrupoFotosComNovasAlteradasDuranteDias) {
        this.exibirGrupoFotosComNovasAlteradasDuranteDias = exibirGrupoFotosComNovasAlteradasDuranteDias;
    }

    public String getLegendaPoliticaComercial0() {
        return legendaPoliticaComercial0;
    }

    private void setLegendaPoliticaComercial0(String legendaPoliticaComercial0) {
        this.legendaPoliticaComercial0 = legendaPoliticaComercial0;
    }

    public String getLegendaPoliticaComercial1() {
        return legendaPoliticaComercial1;
    }

    private void setLegendaPoliticaComercial1(String legendaPoliticaComercial1) {
        this.legendaPoliticaComercial1 = legendaPoliticaComercial1;
    }

    public String getLegendaPoliticaComercial2() {
        return legendaPoliticaComercial2;
    }

    private void setLegendaPoliticaComercial2(String legendaPoliticaComercial2) {
        this.legendaPoliticaComercial2 = legendaPoliticaComercial2;
    }

    public String getLegendaPoliticaComercial3() {
        return legendaPoliticaComercial3;
    }

    private void setLegendaPoliticaComercial3(String legendaPoliticaComercial3) {
        this.legendaPoliticaComercial3 = legendaPoliticaComercial3;
    }

    public String getLegendaPoliticaComercial4() {
        return legendaPoliticaComercial4;
    }

    private void setLegendaPoliticaComercial4(String legendaPoliticaComercial4) {
        this.legendaPoliticaComercial4 = legendaPoliticaComercial4;
    }

    public String getLegendaPoliticaComercial5() {
        return legendaPoliticaComercial5;
    }

    private void setLegendaPoliticaComercial5(String legendaPoliticaComercial5) {
        this.legendaPoliticaComercial5 = legendaPoliticaComercial5;
    }

    public boolean isOcultarSaldoDebitoCredito() {
        return ocultarSaldoDebitoCredito;
    }

    private void setOcultarSaldoDebitoCredito(boolean ocultarSaldoDebitoCredito) {
        this.ocultarSaldoDebitoCredito = ocultarSaldoDebitoCredito;
    }

    public int getIntervalGeolocalizacao() {
        // Stored in seconds, returned in milliseconds. For example, 30 becomes 30000. Values above
        // 2147483 seconds overflow int.
        return intervalGeolocalizacao * 1000;
    }

    private void setIntervalGeolocalizacao(int intervalGeolocalizacao) {
        this.intervalGeolocalizacao = intervalGeolocalizacao;
    }

    public int getFastestIntervalGeolocalizacao() {
        // Same conversion as the regular interval: seconds are stored and milliseconds returned,
        // so 5 becomes 5000.
        return fastestIntervalGeolocalizacao * 1000;
    }

    private void setFastestIntervalGeolocalizacao(int fastestIntervalGeolocalizacao) {
        this.fastestIntervalGeolocalizacao = fastestIntervalGeolocalizacao;
    }

    public int getPriorityGeolocalizacao() {
        // The stored integer is not returned as-is. It is mapped through
        // PriorityGeolocalizacaoEnum.integerToLocationRequest before being returned.
        return PriorityGeolocalizacaoEnum.integerToLocationRequest(priorityGeolocalizacao);
    }

    private void setPriorityGeolocalizacao(int priorityGeolocalizacao) {
        this.priorityGeolocalizacao = priorityGeolocalizacao;
    }

    /**
     * Time windows are separated by ";" and the two ends of each window by ",". For example,
     * "08:00,12:00;13:00,18:00" gives [["08:00","12:00"],["13:00","18:00"]]. Parts are not trimmed
     * or checked for count, so an entry without "," yields a one-element array. An empty string
     * yields a single [""]. A null string throws before the try is reached.
     */
    private ArrayList<String[]> getHorarioLeitura(String horarios) {
        ArrayList<String[]> _retorno;
        _retorno = new ArrayList<String[]>();
        for (String horario : horarios.split(";")) {
            try {
                _retorno.add(horario.split(","));
            }catch (Exception e){
                // Em caso de erro, considera 00:00 a 23:59
                _retorno.add(new String[]{"00:00","23:59"});
            }

        }

        return _retorno;

    }

    /**
     * Each weekday getter parses its stored string again on every call and returns a new list.
     */
    public ArrayList<String[]> getHorarioLeituraSegundaFeira() {
        return getHorarioLeitura(horarioLeituraSegundaFeira);
    }

    private void setHorarioLeituraSegundaFeira(String horarioLeituraSegundaFeira) {
        this.horarioLeituraSegundaFeira = horarioLeituraSegundaFeira;
    }

    public ArrayList<String[]> getHorarioLeituraTercaFeira() {
        return getHorarioLeitura(horarioLeituraTercaFeira);
    }

    private void setHorarioLeituraTercaFeira(String horarioLeituraTercaFeira) {
        this.horarioLeituraTercaFeira = horarioLeituraTercaFeira;
    }

    public ArrayList<String[]> getHorarioLeituraQuartaFeira() {
        return getHorarioLeitura(horarioLeituraQuartaFeira);
    }

    private void setHorarioLeituraQuartaFeira(String horarioLeituraQuartaFeira) {
        this.horarioLeituraQuartaFeira = horarioLeituraQuartaFeira;
    }

    public ArrayList<String[]> getHorarioLeituraQuintaFeira() {
        return getHorarioLeitura(horarioLeituraQuintaFeira);
    }

    private void setHorarioLeituraQuintaFeira(String horarioLeituraQuintaFeira) {
        this.horarioLeituraQuintaFeira = horarioLeituraQuintaFeira;
    }

    public ArrayList<String[]> getHorarioLeituraSextaFeira() {
        return getHorarioLeitura(horarioLeituraSextaFeira);
    }

    private void setHorarioLeituraSextaFeira(String horarioLeituraSextaFeira) {
        this.horarioLeituraSextaFeira = horarioLeituraSextaFeira;
    }

    public ArrayList<String[]> getHorarioLeituraSabado() {
        return getHorarioLeitura(horarioLeituraSabado);
    }

    private void setHorarioLeituraSabado(String horarioLeituraSabado) {
        this.horarioLeituraSabado = horarioLeituraSabado;
    }

    public ArrayList<String[]> getHorarioLeituraDomingo() {
        return getHorarioLeitura(horarioLeituraDomingo);
    }

    private void setHorarioLeituraDomingo(String horarioLeituraDomingo) {
        this.horarioLeituraDomingo = horarioLeituraDomingo;
    }

    /**
     * Only entries that parse as integers are kept; the rest are dropped silently. For example,
     * "1,2,x" gives [1, 2]. No trimming is done, so "1, 2" gives [1] because " 2" fails to parse.
     * An empty string gives an empty list. A null field throws.
     */
    public ArrayList<Integer> getStatusPermiteAlteracaoPedido() {
        ArrayList<Integer> _retorno;
        _retorno = new ArrayList<Integer>();
        for (String _status : statusPermiteAlteracaoPedido.split(",")) {
            try {
                _retorno.add(Integer.parseInt(_status));
            } catch (Exception e) {

            }

        }

        return _retorno;
    }

    /**
     * Parsed the same way as the alteration list: non-numeric or space-padded entries are dropped,
     * and the result is a new list on each call.
     */
    public ArrayList<Integer> getStatusPermiteCancelarPedido() {
        ArrayList<Integer> _retorno;
        _retorno = new ArrayList<Integer>();
        for (String _status : statusPermiteCancelarPedido.split(",")) {
            try {
                _retorno.add(Integer.parseInt(_status));
            } catch (Exception e) {

            }
        }

        return _retorno;
    }

    private void setStatusPermiteAlteracaoPedido(String statusPermiteAlteracaoPedido) {
        this.statusPermiteAlteracaoPedido = statusPermiteAlteracaoPedido;
    }

    private void setStatusPermiteCancelarPedido(String statusPermiteCancelarPedido) {
        this.statusPermiteCancelarPedido = statusPermiteCancelarPedido;
    }

    public int getQuantidadeRegistroAbrirBuscaNaSelecao() {
        return quantidadeRegistroAbrirBuscaNaSelecao;
    }

    private void setQuantidadeRegistroAbrirBuscaNaSelecao(int quantidadeRegistroAbrirBuscaNaSelecao) {
        this.quantidadeRegistroAbrirBuscaNaSelecao = quantidadeRegistroAbrirBuscaNaSelecao;
    }

    public boolean isCalcularIpi() {
        return calcularIpi;
    }

    private void setCalcularIpi(boolean calcularIpi) {
        this.calcularIpi = calcularIpi;
    }

    public boolean isConsideraImpostoNoLimiteCredito() {
        return consideraImpostoNoLimiteCredito;
    }

    private void setConsideraImpostoNoLimiteCredito(boolean consideraImpostoNoLimiteCredito) {
        this.consideraImpostoNoLimiteCredito = consideraImpostoNoLimiteCredito;
    }

    boolean isConsideraImpostoNoPrazoPagFormaPag() {
        return consideraImpostoNoPrazoPagFormaPag;
    }

    private void setConsideraImpostoNoPrazoPagFormaPag(boolean consideraImpostoNoPrazoPagFormaPag) {
        this.consideraImpostoNoPrazoPagFormaPag = consideraImpostoNoPrazoPagFormaPag;
    }

    public int getTipoCercaPedido() {
        return tipoCercaPedido;
    }

    private void setTipoCercaPedido(int tipoCercaPedido) {
        this.tipoCercaPedido = tipoCercaPedido;
    }

    public int getTipoCercaBonificacao() {
        return tipoCercaBonificacao;
    }

    private void setTipoCercaBonificacao(int tipoCercaBonificacao) {
        this.tipoCercaBonificacao = tipoCercaBonificacao;
    }

    public int getTipoCercaNaoVendaNaoVisita() {
        return tipoCercaNaoVendaNaoVisita;
    }

    private void setTipoCercaNaoVendaNaoVisita(int tipoCercaNaoVendaNaoVisita) {
        this.tipoCercaNaoVendaNaoVisita = tipoCercaNaoVendaNaoVisita;
    }

    public int getTipoCercaPedidoAlteracao() {
        return tipoCercaPedidoAlteracao;
    }

    private void setTipoCercaPedidoAlteracao(int tipoCercaPedidoAlteracao) {
        this.tipoCercaPedidoAlteracao = tipoCercaPedidoAlteracao;
    }

    public int getTipoCercaBonificacaoAlteracao() {
        return tipoCercaBonificacaoAlteracao;
    }

    private void setTipoCercaBonificacaoAlteracao(int tipoCercaBonificacaoAlteracao) {
        this.tipoCercaBonificacaoAlteracao = tipoCercaBonificacaoAlteracao;
    }

    public int getTipoCercaNaoVendaNaoVisitaAlteracao() {
        return tipoCercaNaoVendaNaoVisitaAlteracao;
    }

    private void setTipoCercaNaoVendaNaoVisitaAlteracao(int tipoCercaNaoVendaNaoVisitaAlteracao) {
        this.tipoCercaNaoVendaNaoVisitaAlteracao = tipoCercaNaoVendaNaoVisitaAlteracao;
    }

    public String getLegendaTroca() {
        return legendaTroca;
    }

    private void setLegendaTroca(String legendaTroca) {
        this.legendaTroca = legendaTroca;
    }

    public String getLegendaTrocar() {
        return legendaTrocar;
    }

    private void setLegendaTrocar(String legendaTrocar) {
        this.legendaTrocar = legendaTrocar;
    }

    public boolean isBuscarProdutosComoInterger() {
        return buscarProdutosComoInterger;
    }

    private void setBuscarProdutosComoInterger(boolean buscarProdutosComoInterger) {
        this.buscarProdutosComoInterger = buscarProdutosComoInterger;
    }

    String getEmpresaCnpj() {
        return empresaCnpj;
    }

    private void setEmpresaCnpj(String empresaCnpj) {
        this.empresaCnpj = empresaCnpj;
    }

    String getEmpresaIe() {
        return empresaIe;
    }

    private void setEmpresaIe(String empresaIe) {
        this.empresaIe = empresaIe;
    }

    /**
     * Reads the minimum markup from the shared parameters returned by Utilitarios.getParametros(),
     * not from this instance. This is true whenever that minimum is above zero.
     */
    public boolean isCalcularMarkupPCOM0() {
        return Utilitarios.getParametros().getPercentualMarkupMinimo() > 0;
    }

    /**
     * True only when the shared minimum markup is above zero and this instance's
     * calcularMarkupPCOM2 flag is set. A zero minimum turns it off regardless of the flag.
     */
    public boolean isCalcularMarkupPCOM2() {
        return (Utilitarios.getParametros().getPercentualMarkupMinimo() > 0) && this.calcularMarkupPCOM2;
    }

    private void setCalcularMarkupPCOM2(boolean calcularMarkupPCOM2) {
        this.calcularMarkupPCOM2 = calcularMarkupPCOM2;
    }

    /**
     * Same rule as PCOM2: the shared minimum markup must be above zero and calcularMarkupPCOM3
     * must be set.
     */
    public boolean isCalcularMarkupPCOM3() {
        return (Utilitarios.getParametros().getPercentualMarkupMinimo() > 0) && this.calcularMarkupPCOM3;
    }

    private void setCalcularMarkupPCOM3(boolean calcularMarkupPCOM3) {
        this.calcularMarkupPCOM3 = calcularMarkupPCOM3;
    }

    private String getEmpresaCidade() {
        return empresaCidade;
    }

    private void setEmpresaCidade(String empresaCidade) {
        this.empresaCidade = empresaCidade;
    }

    String getEmpresaCep() {
        return empresaCep;
    }

    private void setEmpresaCep(String empresaCep) {
        this.empresaCep = empresaCep;
    }

    String getEmpresaComplemento() {
        return empresaComplemento;
    }

    private void setEmpresaComplemento(String empresaComplemento) {
        this.empresaComplemento = empresaComplemento;
    }

    String getEmpresaUf() {
        return empresaUf;
    }


    // endregion Gets and Sets


}
