package br.com.calleria.bo;

import android.database.Cursor;
import android.util.Log;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds the sales-app parameter settings. Every setter is private, so values can only be filled
 * from inside this class. Several getters do not return the stored field as is: they combine it
 * with another setting or, for the validity-date block, reread it from the database.
 */
public class Parametros {

    private boolean gravarCoordenadasGps;
    private boolean naoExibirPedidoPreCadastroClienteExistente;
    private boolean validarMultiploPedidoBonificacao;
    private boolean digitarObsPedidoObrigatorio;
    private boolean exibirObservacaoClientesAntesTransacao;
    private boolean bloqueadoDataValidade;
    private boolean receberBancoDados;
    private boolean compartilharPedido;
    private boolean exibeGrupoProdutoPrincipal;
    private boolean exibeGrupoClientePrincipal;
    private boolean encarteExibirFotoPadraoProdutoSemFoto;
    private boolean exibirEncarteComoPadraoDentroPedido;
    private boolean compartilharEncarte;
    private boolean calculaSTComPrecoCusto;
    private boolean habilitaRestauraBKP;
    private boolean exibeParesRodape;
    private boolean habilitaNaCapaPedidoValorFrete;
    private boolean habilitaNaCapaPedidoDataVencimentoFrete;
    private boolean habilitaNaCapaPedidoEmitirRPA;
    private int utilizaTrocaProdutos;
    private int politicaComercialPreferencial;
    private int dataValidadePedido;
    private int apagarBancoDeDadosAposDias;
    private int destacaClienteNegativoAposDias;
    private int gravarCoordenadaGpsConexao;
    private int gravarCoordenadaGpsPreCadastro;
    private int gravarCoordenadaGpsNaoVendaVisita;
    private int gravarCoordenadaGpsBonificacao;
    private int gravarCoordenadaGpsPedido;
    private int usaPedidoBonificacao;
    private boolean usaTipoFreteNoPedido;
    private boolean usaTransporadoraNoPedido;
    private boolean usaVeiculoNoPedido;
    private boolean usaMotoristaNoPedido;
    private boolean usaResponsavelNoPedido;
    private int bloqueiaEnvioPedidoLimiteCreditoAtingido;
    private boolean exibirEstoqueListaItens;
    private boolean exibirMultiploListaItens;
    private int alturaDesenhoTecnico;
    private int larguraDesenhoTecnico;
    private int timeOutLeituraCoordenada;
    private int moduloVendasTimeOut;
    private int qtdItensBlocoValidacao;
    private int qtdItensBlocoGeoLocalizacaoLog;
    private int quantidadeColunaImpressora;
    private int tipoImpressora;
    private int arquivoFullProximaConexao;
    private int aceitaPrazoDigitado;
    private int providerLeituraGps;
    private int tamanhoEmailCopia;
    private int controlaEstoqueDosProdutos;
    private int releaseSistema;
    private int releaseModuloOnLine;
    private int releaseModuloOnLineVendas;
    private int toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento;

    /**
     * Used and reassigned by isBloqueadoDataValidade. It must be non-null before that method runs.
     */
    private BancoDeDados banco;


    private void setApagarBancoDeDadosAposDias(int apagarBancoDeDadosAposDias) {
        this.apagarBancoDeDadosAposDias = apagarBancoDeDadosAposDias;
    }

    /**
     * Returns true only when the device clock plus the tolerance in minutes is still earlier than
     * the last replication time. For example, with a tolerance of 10 and a last replication at
     * 14:30, a device time of 14:15 gives 14:25 and passes. A device time of 14:25 gives 14:35 and
     * fails. With the 999 value the method returns false.
     */
    public boolean isValidaDataHoraEquipamento() {
        boolean valido = false;
        // a tolerance of 999 turns the check off
        if (this.toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento != 999) {
            Date dataUltimaReplicacao;
            // The pattern must match the text returned by getDataHoraUltimaReplicacao(), or the
            // fallback below is used.
            SimpleDateFormatThreadSafe df = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
            try {
                dataUltimaReplicacao = df.parse(getDataHoraUltimaReplicacao());
            } catch (Exception e) {
                // Any parse failure, including a null or empty text, falls back to the current
                // time. In that case the check can pass only with a negative tolerance.
                dataUltimaReplicacao = new Date();
            }
            Calendar dataRep = Calendar.getInstance();
            dataRep.setTime(dataUltimaReplicacao);

            Calendar dataEquipamento = Calendar.getInstance();
            // A negative tolerance moves the device time back, so it takes an earlier replication
            // time to fail.
            dataEquipamento.add(Calendar.MINUTE, getToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento());

            long datareplicacao = dataRep.getTimeInMillis();
            long dataequipamento = dataEquipamento.getTimeInMillis();
            Log.i("datarep", Formatter.sdfDateTimeBR.format(datareplicacao));
            Log.i("dataEqi", Formatter.sdfDateTimeBR.format(dataequipamento));
            // The comparison is strict, so equal instants give false.
            if (dataequipamento < datareplicacao) {
                valido = true;
            }
        }
        return valido;
    }

    public boolean isReceberBancoDados() {
        return this.receberBancoDados;
    }

    private void setReceberBancoDados(boolean receberBancoDados) {
        this.receberBancoDados = receberBancoDados;
    }


    public boolean isExibeGrupoClientePrincipal() {
        return exibeGrupoClientePrincipal;
    }

    private void setExibeGrupoClientePrincipal(boolean exibeGrupoClientePrincipal) {
        this.exibeGrupoClientePrincipal = exibeGrupoClientePrincipal;
    }

    public boolean isExibeGrupoProdutoPrincipal() {
        return exibeGrupoProdutoPrincipal;
    }

    private void setExibeGrupoProdutoPrincipal(boolean exibeGrupoProdutoPrincipal) {
        this.exibeGrupoProdutoPrincipal = exibeGrupoProdutoPrincipal;
    }

    public boolean isHabilitaNaCapaPedidoEmitirRPA() {
        return habilitaNaCapaPedidoEmitirRPA;
    }

    private void setHabilitaNaCapaPedidoEmitirRPA(boolean habilitaNaCapaPedidoEmitirRPA) {
        this.habilitaNaCapaPedidoEmitirRPA = habilitaNaCapaPedidoEmitirRPA;
    }

    public boolean isHabilitaNaCapaPedidoDataVencimentoFrete() {
        return habilitaNaCapaPedidoDataVencimentoFrete;
    }

    private void setHabilitaNaCapaPedidoDataVencimentoFrete(boolean habilitaNaCapaPedidoDataVencimentoFrete) {
        this.habilitaNaCapaPedidoDataVencimentoFrete = habilitaNaCapaPedidoDataVencimentoFrete;
    }

    public boolean isExibirObservacaoClientesAntesTransacao() {
        return exibirObservacaoClientesAntesTransacao;
    }

    private void setExibirObservacaoClientesAntesTransacao(boolean exibirObservacaoClientesAntesTransacao) {
        this.exibirObservacaoClientesAntesTransacao = exibirObservacaoClientesAntesTransacao;
    }

    /**
     * The stored flag alone is not enough: the field is offered only while getValorFrete() returns
     * 0.
     */
    public boolean isHabilitaNaCapaPedidoValorFrete() {
        return habilitaNaCapaPedidoValorFrete && getValorFrete() == 0;
    }

    private void setHabilitaNaCapaPedidoValorFrete(boolean habilitaNaCapaPedidoValorFrete) {
        this.habilitaNaCapaPedidoValorFrete = habilitaNaCapaPedidoValorFrete;
    }

    public boolean isGravarCoordenadasGps() {
        return gravarCoordenadasGps;
    }

    private void setGravarCoordenadasGps(boolean gravarCoordenadasGps) {
        this.gravarCoordenadasGps = gravarCoordenadasGps;
    }

    public boolean isExibeParesRodape() {
        return exibeParesRodape;
    }

    private void setExibeParesRodape(boolean exibeParesRodape) {
        this.exibeParesRodape = exibeParesRodape;
    }

    public boolean isEncarteExibirFotoPadraoProdutoSemFoto() {
        return encarteExibirFotoPadraoProdutoSemFoto;
    }

    private void setEncarteExibirFotoPadraoProdutoSemFoto(boolean encarteExibirFotoPadraoProdutoSemFoto) {
        this.encarteExibirFotoPadraoProdutoSemFoto = encarteExibirFotoPadraoProdutoSemFoto;
    }

    public boolean isExibirEncarteComoPadraoDentroPedido() {
        return exibirEncarteComoPadraoDentroPedido;
    }

    private void setExibirEncarteComoPadraoDentroPedido(boolean exibirEncarteComoPadraoDentroPedido) {
        this.exibirEncarteComoPadraoDentroPedido = exibirEncarteComoPadraoDentroPedido;
    }


    /**
     * Only the code "0" consults the general price-table setting; every other product code is
     * always allowed. The code must not be null, since equals is called on it.
     */
    public boolean isPermiteAlterarTabelaPreco(String produtoCodigo) {
        if (produtoCodigo.equals("0")) {
            return isPermiteAlterarTabelaPreco();
        }
        return true;
    }

    public boolean isExibirMultiploListaItens() {
        return exibirMultiploListaItens;
    }

    private void setExibirMultiploListaItens(boolean exibirMultiploListaItens) {
        this.exibirMultiploListaItens = exibirMultiploListaItens;
    }

    public boolean isExibirEstoqueListaItens() {
        return exibirEstoqueListaItens;
    }

    private void setExibirEstoqueListaItens(boolean exibirEstoqueListaItens) {
        this.exibirEstoqueListaItens = exibirEstoqueListaItens;
    }

    public boolean isNaoExibirPedidoPreCadastroClienteExistente() {
        return naoExibirPedidoPreCadastroClienteExistente;
    }

    private void setNaoExibirPedidoPreCadastroClienteExistente(boolean naoExibirPedidoPreCadastroClienteExistente) {
        this.naoExibirPedidoPreCadastroClienteExistente = naoExibirPedidoPreCadastroClienteExistente;
    }

    public boolean isValidarMultiploPedidoBonificacao() {
        return validarMultiploPedidoBonificacao;
    }

    private void setValidarMultiploPedidoBonificacao(boolean validarMultiploPedidoBonificacao) {
        this.validarMultiploPedidoBonificacao = validarMultiploPedidoBonificacao;
    }

    public boolean isHabilitaRestauraBKP() {
        return habilitaRestauraBKP;
    }

    private void setHabilitaRestauraBKP(boolean habilitaRestauraBKP) {
        this.habilitaRestauraBKP = habilitaRestauraBKP;
    }

    public boolean isDigitarObsPedidoObrigatorio() {
        return digitarObsPedidoObrigatorio;
    }

    private void setDigitarObsPedidoObrigatorio(boolean digitarObsPedidoObrigatorio) {
        this.digitarObsPedidoObrigatorio = digitarObsPedidoObrigatorio;
    }

    // Reads the current value straight from the parameters table
    public boolean isBloqueadoDataValidade() {
        // Obtains the instance from the context of the current field, so banco must already be set
        // before this call. It is replaced here.
        banco = BancoDeDados.getInstance(banco.getContext());
        Cursor cursorConf = banco.select("SELECT * FROM TB_PARAMETROS");
        HashMap<String, String> parametros = new HashMap<>();
        // If several rows share a NOME, the last one read wins.
        while (cursorConf.moveToNext()) {
            String chave = cursorConf.getString(cursorConf.getColumnIndexOrThrow("NOME"));
            String valor = cursorConf.getString(cursorConf.getColumnIndexOrThrow("VALOR"));
            parametros.put(chave, valor);
        }
        // When the key is absent, the last stored value is kept rather than reset.
        if (parametros.get("BloqueadoDataValidade") != null) {
            // Only the exact text "1" means blocked; any other value, including "0" or "true",
            // clears the flag.
            bloqueadoDataValidade = parametros.get("BloqueadoDataValidade").equals("1");
        }
        return this.bloqueadoDataValidade;
    }

    private void setBloqueadoDataValidade(boolean bloqueadoDataValidade) {
        this.bloqueadoDataValidade = bloqueadoDataValidade;
    }

    public boolean isCompartilharPedido() {
        // Also true whenever isUtilizaImpressao() is true, even with the sharing flag off.
        return compartilharPedido || isUtilizaImpressao();
    }

    private void setCompartilharPedido(boolean compartilharPedido) {
        this.compartilharPedido = compartilharPedido;
    }

    public boolean isCompartilharEncarte() {
        return compartilharEncarte;
    }

    private void setCompartilharEncarte(boolean compartilharEncarte) {
        this.compartilharEncarte = compartilharEncarte;
    }

    public int getBloqueiaEnvioPedidoLimiteCreditoAtingido() {
        return bloqueiaEnvioPedidoLimiteCreditoAtingido;
    }

    private void setBloqueiaEnvioPedidoLimiteCreditoAtingido(int bloqueiaEnvioPedidoLimiteCreditoAtingido) {
        this.bloqueiaEnvioPedidoLimiteCreditoAtingido = bloqueiaEnvioPedidoLimiteCreditoAtingido;
    }

    public boolean isCalculaSTComPrecoCusto() {
        return calculaSTComPrecoCusto;
    }

    private void setCalculaSTComPrecoCusto(boolean calculaSTComPrecoCusto) {
        this.calculaSTComPrecoCusto = calculaSTComPrecoCusto;
    }

    public boolean isUsaTipoFreteNoPedido() {
        return usaTipoFreteNoPedido;
    }

    private void setUsaTipoFreteNoPedido(boolean usaTipoFreteNoPedido) {
        this.usaTipoFreteNoPedido = usaTipoFreteNoPedido;
    }

    public boolean isUsaTransporadoraNoPedido() {
        return usaTransporadoraNoPedido;
    }

    private void setUsaTransporadoraNoPedido(boolean usaTransporadoraNoPedido) {
        this.usaTransporadoraNoPedido = usaTransporadoraNoPedido;
    }

    public boolean isUsaVeiculoNoPedido() {
        return usaVeiculoNoPedido;
    }

    private void setUsaVeiculoNoPedido(boolean usaVeiculoNoPedido) {
        this.usaVeiculoNoPedido = usaVeiculoNoPedido;
    }

    public boolean isUsaMotoristaNoPedido() {
        return usaMotoristaNoPedido;
    }

    private void setUsaMotoristaNoPedido(boolean usaMotoristaNoPedido) {
        this.usaMotoristaNoPedido = usaMotoristaNoPedido;
    }

    public boolean isUsaResponsavelNoPedido() {
        return usaResponsavelNoPedido;
    }

    private void setUsaResponsavelNoPedido(boolean usaResponsavelNoPedido) {
        this.usaResponsavelNoPedido = usaResponsavelNoPedido;
    }

    public int getUsaPedidoBonificacao() {
        return this.usaPedidoBonificacao;
    }

    private void setUsaPedidoBonificacao(int usaPedidoBonificacao) {
        this.usaPedidoBonificacao = usaPedidoBonificacao;
    }

    public int getAlturaDesenhoTecnico() {
        return alturaDesenhoTecnico;
    }

    private void setAlturaDesenhoTecnico(int alturaDesenhoTecnico) {
        this.alturaDesenhoTecnico = alturaDesenhoTecnico;
    }

    public int getLarguraDesenhoTecnico() {
        return larguraDesenhoTecnico;
    }

    private void setLarguraDesenhoTecnico(int larguraDesenhoTecnico) {
        this.larguraDesenhoTecnico = larguraDesenhoTecnico;
    }

    public int getTimeOutLeituraCoordenada() {
        return timeOutLeituraCoordenada;
    }

    private void setTimeOutLeituraCoordenada(int timeOutLeituraCoordenada) {
        this.timeOutLeituraCoordenada = timeOutLeituraCoordenada;
    }

    /**
     * Both setting values 1 and 2 mean the coordinate is recorded for orders. 0 and any other
     * value mean it is not.
     */
    public boolean getCadastraCoordenadaGpsPedido() {
        return gravarCoordenadaGpsPedido == 1 || gravarCoordenadaGpsPedido == 2;
    }

    public int getGravarCoordenadaGpsPedido() {
        return gravarCoordenadaGpsPedido;
    }

    private void setGravarCoordenadaGpsPedido(int gravarCoordenadaGpsPedido) {
        this.gravarCoordenadaGpsPedido = gravarCoordenadaGpsPedido;
    }

    public int getGravarCoordenadaGpsBonificacao() {
        return gravarCoordenadaGpsBonificacao;
    }

    private void setGravarCoordenadaGpsBonificacao(int gravarCoordenadaGpsBonificacao) {
        this.gravarCoordenadaGpsBonificacao = gravarCoordenadaGpsBonificacao;
    }

    public int getGravarCoordenadaGpsNaoVendaVisita() {
        return gravarCoordenadaGpsNaoVendaVisita;
    }

    private void setGravarCoordenadaGpsNaoVendaVisita(int gravarCoordenadaGpsNaoVendaVisita) {
        this.gravarCoordenadaGpsNaoVendaVisita = gravarCoordenadaGpsNaoVendaVisita;
    }

    public int getGravarCoordenadaGpsPreCadastro() {
        return gravarCoordenadaGpsPreCadastro;
    }

    private void setGravarCoordenadaGpsPreCadastro(int gravarCoordenadaGpsPreCadastro) {
        this.gravarCoordenadaGpsPreCadastro = gravarCoordenadaGpsPreCadastro;
    }

    public int getGravarCoordenadaGpsConexao() {
        return gravarCoordenadaGpsConexao;
    }

    private void setGravarCoordenadaGpsConexao(int gravarCoordenadaGpsConexao) {
        this.gravarCoordenadaGpsConexao = gravarCoordenadaGpsConexao;
    }


    public int getQuantidadeColunaImpressora() {
        return quantidadeColunaImpressora;
    }

    private void setQuantidadeColunaImpressora(int quantidadeColunaImpressora) {
        this.quantidadeColunaImpressora = quantidadeColunaImpressora;
    }


    public int getTipoImpressora() {
        return tipoImpressora;
    }

    private void setTipoImpressora(int tipoImpressora) {
        this.tipoImpressora = tipoImpressora;
    }

    /**
     * A mandatory full connection forces 1 regardless of the stored value.
     */
    public int getArquivoFullProximaConexao() {
        if (isConexaoCompletaObrigatoria()) {
            return 1;
        }
        return arquivoFullProximaConexao;
    }

    private void setArquivoFullProximaConexao(int arquivoFullProximaConexao) {
        this.arquivoFullProximaConexao = arquivoFullProximaConexao;
    }


    public int getReleaseModuloOnLine() {
        return this.releaseModuloOnLine;
    }

    public int getReleaseModuloOnLineVendas() {
        return releaseModuloOnLineVendas;
    }

    /**
     * This is the only place releaseModuloOnLine is assigned. It is always kept 4 above the
     * sales-module release, for example 12 gives 16.
     */
    private void setReleaseModuloOnLineVendas(int releaseModuloOnLineVendas) {
        this.releaseModuloOnLineVendas = releaseModuloOnLineVendas;
        this.releaseModuloOnLine = 4 + releaseModuloOnLineVendas;
    }

    public int getReleaseSistema() {
        return this.releaseSistema;
    }

    private void setReleaseSistema(int releaseSistema) {
        this.releaseSistema = releaseSistema;
    }

    /**
     * The stored value is in seconds. Passing true converts it to milliseconds, for example 30
     * becomes 30000. Values above 2147483 overflow int when converted.
     */
    public int getModuloVendasTimeOut(boolean msegundos) {
        return this.moduloVendasTimeOut * (msegundos ? 1000 : 1);
    }

    private void setModuloVendasTimeOut(int modulovendasTimeOut) {
        this.moduloVendasTimeOut = modulovendasTimeOut;
    }


    public int getQtdItensBlocoValidacao() {
        return qtdItensBlocoValidacao;
    }

    private void setQtdItensBlocoValidacao(int qtdItensBlocoValidacao) {
        this.qtdItensBlocoValidacao = qtdItensBlocoValidacao;
    }

    /**
     * Package-private, unlike the other getters, so it is reachable only from this package.
     */
    int getQtdItensBlocoGeoLocalizacaoLog() {
        return qtdItensBlocoGeoLocalizacaoLog;
    }

    private void setQtdItensBlocoGeoLocalizacaoLog(int qtdItensBlocoGeoLocalizacaoLog) {
        this.qtdItensBlocoGeoLocalizacaoLog = qtdItensBlocoGeoLocalizacaoLog;
    }

    public int getProviderLeituraGps() {
        return providerLeituraGps;
    }

    private void setProviderLeituraGps(int providerLeituraGps) {
        this.providerLeituraGps = providerLeituraGps;
    }

    /**
     * When a product may appear more than once in an order, 0 is returned, whatever the stored
     * stock-control value.
     */
    public int getControlaEstoqueDosProdutos() {
        return isAceitaProdutoMaisDeUmaVezNoPedido() ? 0 : controlaEstoqueDosProdutos;
    }

    private void setControlaEstoqueDosProdutos(int controlaEstoqueDosProdutos) {
        this.controlaEstoqueDosProdutos = controlaEstoqueDosProdutos;
    }

    public int getUtilizaTrocaProdutos() {
        return utilizaTrocaProdutos;
    }

    private void setUtilizaTrocaProdutos(int utilizaTrocaProdutos) {
        this.utilizaTrocaProdutos = utilizaTrocaProdutos;
    }

    public int getPoliticaComercialPreferencial() {
        return politicaComercialPreferencial;
    }

    private void setPoliticaComercialPreferencial(int politicaComercialPreferencial) {
        this.politicaComercialPreferencial = politicaComercialPreferencial;
    }

    public int getDataValidadePedido() {
        return dataValidadePedido;
    }

    private void setDataValidadePedido(int dataValidadePedido) {
        this.dataValidadePedido = dataValidadePedido;
    }

    public int getTamanhoEmailCopia() {
        return tamanhoEmailCopia;
    }

    private void setTamanhoEmailCopia(int tamanhoEmailCopia) {
        this.tamanhoEmailCopia = tamanhoEmailCopia;
    }

    public int getAceitaPrazoDigitado() {
        return aceitaPrazoDigitado;
    }

    private void setAceitaPrazoDigitado(int aceitaPrazoDigitado) {
        this.aceitaPrazoDigitado = aceitaPrazoDigitado;
    }

    public int getDestacaClienteNegativoAposDias() {
        return destacaClienteNegativoAposDias;
    }

    private void setDestacaClienteNegativoAposDias(int destacaClienteNegativoAposDias) {
        this.destacaClienteNegativoAposDias = destacaClienteNegativoAposDias;
    }
}
