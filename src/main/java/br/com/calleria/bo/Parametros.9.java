package br.com.calleria.bo;
import br.com.calleria.db.BancoDeDados;

/**
 * Holds the system parameters. Every setter is private except setMaximoPedidosSemEnviarPorCliente,
 * so the other values can only be assigned from inside this class. Several getters return a
 * derived value instead of the stored field, so read through the getters rather than the fields.
 */
public class Parametros {
    private int numeroCasasDecimaisPrecoProdutos, numeroItensPedido, memoriaPrincipalLivre, tamanhoMsgCorreio,
            tamanhoObsPedido, pesquisarPedidosAteDias;
    private int agrupamentoClientes;
    private int apagarGeoLocalizacaoLogAposDias;
    private int cadastrarCoordenadaGpsCliente;
    private int casasDecimaisArrendondamentoIPI;
    private double concedeCreditoNoEnvio;
    private int distanciaLeituraGps;
    private boolean exigirSenhaParaEntrarSistema;
    private boolean habilitaEnviarFotosCliente;
    private boolean habilitaEnviarFotosPreCadastro;
    private int habilitaPedidoPreCadastro;
    private String hostComunicacaoOnLine;
    private String hostLocal;
    private String legendaObservacoes1;
    private String legendaObservacoes3;
    private int maximoPedidosSemEnviar;
    private int maximoPedidosSemEnviarPorCliente;
    private boolean moduloOnLineHabilitado;
    private double percentualAcrescimoRetorno;
    private double percentualDefaultRetorno;
    private double percentualDescontoRetorno;
    private double percentualIncrementoAcrescimoDesconto;
    private double percentualMarkupMedio;
    private double percentualMarkupMinimo;
    private int percentualMaximoAbatimentoNaTroca;
    private double percentualPrecoReal;
    private double percentualToleranciaArrendodamento;
    private boolean permiteAlterarTabelaPreco;
    private int portaComunicacaoModuloVendas;
    private boolean preencherCorFundo;
    private int quantidadeCaracteresFiltro;
    private int quantidadeIncrementoTransacao;
    private int quantidadeMaximaFotosCliente;
    private int quantidadeMaximaFotosPreCadastro;
    private int quantidadeMinimaFotosCheckIn;
    private int quantidadeMinimaFotosPreCadastro;
    private int separadorPaddingLeftRight;
    private int separadorPaddingTecladoVirtual;
    private int subDescricaoComoGrupoProduto;
    private int tamanhoCerca;
    private int tamanhoFonteDesenhoTecnico;
    private int tamanhoObsJustificativa;
    private int tamanhoQuantidadeListaProdutos;
    private int tecladoNumericoFontSize;
    private int tecladoNumericoPaddingBottom;
    private int tecladoNumericoPaddingLeft;
    private int tecladoNumericoPaddingRight;
    private int tecladoNumericoPaddingTop;
    private int tempoLeituraGps;
    private int tempoValidadeLeituraGps;
    private int toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento;
    private int ultimoBackup;
    private boolean usaFilialProduto;
    private boolean usaPrazosPagTabelaPreco;
    private double valorLimiteCreditoPedidoPreCadastro;
    /**
     * Source for the connection settings that getNumeroItensPedido and isUsuarioTestes load on
     * every call.
     */
    private BancoDeDados banco;

    public int getMemoriaPrincipalLivre() {
        return memoriaPrincipalLivre;
    }

    private void setMemoriaPrincipalLivre(int memoriaPrincipalLivre) {
        this.memoriaPrincipalLivre = memoriaPrincipalLivre;
    }

    /**
     * Number of decimal places for product prices, as stored; no range is enforced here.
     */
    public int getNumeroCasasDecimaisPrecoProdutos() {
        return numeroCasasDecimaisPrecoProdutos;
    }

    private void setNumeroCasasDecimaisPrecoProdutos(int numeroCasasDecimaisPrecoProdutos) {
        this.numeroCasasDecimaisPrecoProdutos = numeroCasasDecimaisPrecoProdutos;
    }

    /**
     * Goes back to the stored connection settings on every call, building a new
     * ConfiguracoesConexao over banco each time. For a test user it returns the test item limit
     * from those settings and ignores the value held here.
     */
    public int getNumeroItensPedido() {
        ConfiguracoesConexao conexao = new ConfiguracoesConexao(banco);
        conexao.carregarConfiguracoes();

        // A test user's limit replaces numeroItensPedido rather than being combined with it.
        if (conexao.isUsuarioTeste())
            return conexao.getQtdMaximaItensTeste();

        return numeroItensPedido;
    }

    private void setNumeroItensPedido(int numeroItensPedido) {
        this.numeroItensPedido = numeroItensPedido;
    }

    /**
     * Reloads the connection settings on each call, so the answer follows the stored settings, not
     * a value kept in this object.
     */
    public boolean isUsuarioTestes() {
        ConfiguracoesConexao conexao = new ConfiguracoesConexao(banco);
        conexao.carregarConfiguracoes();

        return conexao.isUsuarioTeste();
    }

    public int getTamanhoMsgCorreio() {
        return tamanhoMsgCorreio;
    }

    private void setTamanhoMsgCorreio(int tamanhoMsgCorreio) {
        this.tamanhoMsgCorreio = tamanhoMsgCorreio;
    }

    public int getTamanhoObsPedido() {
        return tamanhoObsPedido;
    }

    private void setTamanhoObsPedido(int tamanhoObsPedido) {
        this.tamanhoObsPedido = tamanhoObsPedido;
    }

    public int getTecladoNumericoPaddingLeft() {
        return tecladoNumericoPaddingLeft;
    }

    private void setTecladoNumericoPaddingLeft(int tecladoNumericoPaddingLeft) {
        this.tecladoNumericoPaddingLeft = tecladoNumericoPaddingLeft;
    }

    public int getTecladoNumericoPaddingTop() {
        return tecladoNumericoPaddingTop;
    }

    private void setTecladoNumericoPaddingTop(int tecladoNumericoPaddingTop) {
        this.tecladoNumericoPaddingTop = tecladoNumericoPaddingTop;
    }

    public int getTecladoNumericoPaddingRight() {
        return tecladoNumericoPaddingRight;
    }

    private void setTecladoNumericoPaddingRight(int tecladoNumericoPaddingRight) {
        this.tecladoNumericoPaddingRight = tecladoNumericoPaddingRight;
    }

    public int getTecladoNumericoPaddingBottom() {
        return tecladoNumericoPaddingBottom;
    }

    private void setTecladoNumericoPaddingBottom(int tecladoNumericoPaddingBottom) {
        this.tecladoNumericoPaddingBottom = tecladoNumericoPaddingBottom;
    }

    public int getTecladoNumericoFontSize() {
        return tecladoNumericoFontSize;
    }

    private void setTecladoNumericoFontSize(int tecladoNumericoFontSize) {
        this.tecladoNumericoFontSize = tecladoNumericoFontSize;
    }

    public int getSeparadorPaddingLeftRight() {
        return separadorPaddingLeftRight;
    }

    private void setSeparadorPaddingLeftRight(int separadorPaddingLeftRight) {
        this.separadorPaddingLeftRight = separadorPaddingLeftRight;
    }

    public int getSeparadorPaddingTecladoVirtual() {
        return separadorPaddingTecladoVirtual;
    }

    private void setSeparadorPaddingTecladoVirtual(int separadorPaddingTecladoVirtual) {
        this.separadorPaddingTecladoVirtual = separadorPaddingTecladoVirtual;
    }

    public int getPercentualMaximoAbatimentoNaTroca() {
        return percentualMaximoAbatimentoNaTroca;
    }

    private void setPercentualMaximoAbatimentoNaTroca(int percentualMaximoAbatimentoNaTroca) {
        this.percentualMaximoAbatimentoNaTroca = percentualMaximoAbatimentoNaTroca;
    }

    /**
     * Package-private, so only classes in br.com.calleria.bo can read this value.
     */
    int getPesquisarPedidosAteDias() {
        return pesquisarPedidosAteDias;
    }

    private void setPesquisarPedidosAteDias(int pesquisarPedidosAteDias) {
        this.pesquisarPedidosAteDias = pesquisarPedidosAteDias;
    }

    public int getAgrupamentoClientes() {
        return agrupamentoClientes;
    }

    private void setAgrupamentoClientes(int agrupamentoClientes) {
        this.agrupamentoClientes = agrupamentoClientes;
    }

    public int getUltimoBackup() {
        return ultimoBackup;
    }

    private void setUltimoBackup(int ultimoBackup) {
        this.ultimoBackup = ultimoBackup;
    }

    public int getTamanhoObsJustificativa() {
        return tamanhoObsJustificativa;
    }

    private void setTamanhoObsJustificativa(int tamanhoObsJustificativa) {
        this.tamanhoObsJustificativa = tamanhoObsJustificativa;
    }

    public int getTamanhoCerca() {
        return tamanhoCerca;
    }

    private void setTamanhoCerca(int tamanhoCerca) {
        this.tamanhoCerca = tamanhoCerca;
    }

    public int getQuantidadeIncrementoTransacao() {
        return quantidadeIncrementoTransacao;
    }

    private void setQuantidadeIncrementoTransacao(int quantidadeIncrementoTransacao) {
        this.quantidadeIncrementoTransacao = quantidadeIncrementoTransacao;
    }

    public int getTamanhoQuantidadeListaProdutos() {
        return tamanhoQuantidadeListaProdutos;
    }

    private void setTamanhoQuantidadeListaProdutos(int tamanhoQuantidadeListaProdutos) {
        this.tamanhoQuantidadeListaProdutos = tamanhoQuantidadeListaProdutos;
    }

    /**
     * Limite de pedidos gerados e não enviados.
     */
    int getMaximoPedidosSemEnviar() {
        return maximoPedidosSemEnviar;
    }

    private void setMaximoPedidosSemEnviar(int maximoPedidosSemEnviar) {
        this.maximoPedidosSemEnviar = maximoPedidosSemEnviar;
    }

    public int getMaximoPedidosSemEnviarPorCliente() {
        return maximoPedidosSemEnviarPorCliente;
    }

    /**
     * The only public setter, so this limit can be changed from outside the class after the
     * parameters are loaded.
     */
    public void setMaximoPedidosSemEnviarPorCliente(int maximoPedidosSemEnviarPorCliente) {
        this.maximoPedidosSemEnviarPorCliente = maximoPedidosSemEnviarPorCliente;
    }

    public int getTamanhoFonteDesenhoTecnico() {
        return tamanhoFonteDesenhoTecnico;
    }

    /**
     * Tamanho para exibir a fonte dos desenhos tecnicos.
     */
    private void setTamanhoFonteDesenhoTecnico(int tamanhoFonteDesenhoTecnico) {
        this.tamanhoFonteDesenhoTecnico = tamanhoFonteDesenhoTecnico;
    }

    public int getCadastrarCoordenadaGpsCliente() {
        return cadastrarCoordenadaGpsCliente;
    }

    private void setCadastrarCoordenadaGpsCliente(int cadastrarCoordenadaGpsCliente) {
        this.cadastrarCoordenadaGpsCliente = cadastrarCoordenadaGpsCliente;
    }

    /**
     * Returns the stored value multiplied by 1000, so a stored 30 comes back as 30000. The stored
     * value must not exceed 2147483 for the product to fit in an int.
     */
    public int getTempoLeituraGps() {
        return tempoLeituraGps * 1000;
    }

    private void setTempoLeituraGps(int tempoLeituraGps) {
        this.tempoLeituraGps = tempoLeituraGps;
    }

    public int getQuantidadeCaracteresFiltro() {
        return quantidadeCaracteresFiltro;
    }

    private void setQuantidadeCaracteresFiltro(int quantidadeCaracteresFiltro) {
        this.quantidadeCaracteresFiltro = quantidadeCaracteresFiltro;
    }

    public int getTempoValidadeLeituraGps() {
        return tempoValidadeLeituraGps;
    }

    private void setTempoValidadeLeituraGps(int tempoValidadeLeituraGps) {
        this.tempoValidadeLeituraGps = tempoValidadeLeituraGps;
    }

    public int getDistanciaLeituraGps() {
        return distanciaLeituraGps;
    }

    private void setDistanciaLeituraGps(int distanciaLeituraGps) {
        this.distanciaLeituraGps = distanciaLeituraGps;
    }

    public int getHabilitaPedidoPreCadastro() {
        return habilitaPedidoPreCadastro;
    }

    private void setHabilitaPedidoPreCadastro(int habilitaPedidoPreCadastro) {
        this.habilitaPedidoPreCadastro = habilitaPedidoPreCadastro;
    }

    /**
     * Returns 0 while isCarregaPcom0PrecoMinimo() is true, and otherwise the stored percentage.
     */
    public double getPercentualAcrescimoRetorno() {
        if (isCarregaPcom0PrecoMinimo())
            return 0;
        return percentualAcrescimoRetorno;
    }

    private void setPercentualAcrescimoRetorno(double percentualAcrescimoRetorno) {
        this.percentualAcrescimoRetorno = percentualAcrescimoRetorno;
    }

    /**
     * Returns 0 while isCarregaPcom0PrecoMinimo() is true, and otherwise the stored percentage.
     */
    public double getPercentualDefaultRetorno() {
        if (isCarregaPcom0PrecoMinimo())
            return 0;
        return percentualDefaultRetorno;
    }

    private void setPercentualDefaultRetorno(double percentualDefaultRetorno) {
        this.percentualDefaultRetorno = percentualDefaultRetorno;
    }

    /**
     * Package-private, so only classes in br.com.calleria.bo can read this limit.
     */
    double getValorLimiteCreditoPedidoPreCadastro() {
        return valorLimiteCreditoPedidoPreCadastro;
    }

    private void setValorLimiteCreditoPedidoPreCadastro(double valorLimiteCreditoPedidoPreCadastro) {
        this.valorLimiteCreditoPedidoPreCadastro = valorLimiteCreditoPedidoPreCadastro;
    }

    /**
     * Number of decimal places used when rounding IPI, as stored; no range is enforced here.
     */
    public int getCasasDecimaisArrendondamentoIPI() {
        return casasDecimaisArrendondamentoIPI;
    }

    private void setCasasDecimaisArrendondamentoIPI(int casasDecimaisArrendondamentoIPI) {
        this.casasDecimaisArrendondamentoIPI = casasDecimaisArrendondamentoIPI;
    }

    /**
     * The result is never positive. It is 0 when isCarregaPcom0PrecoMinimo() is true, and
     * otherwise the stored percentage as a negative number. For example, a stored 5.0 is returned
     * as -5.0, and a stored -5.0 is returned unchanged.
     */
    public double getPercentualDescontoRetorno() {
        if (isCarregaPcom0PrecoMinimo())
            return 0;
        double valor = percentualDescontoRetorno;
        if (valor > 0) {
            valor *= -1;
            // The negated value is written back to the field, so the field holds the negative from
            // the first read on. The private setter can store a positive value again, and the next
            // read will negate it again.
            percentualDescontoRetorno = valor;
        }
        return valor;
    }

    private void setPercentualDescontoRetorno(double percentualDescontoRetorno) {
        this.percentualDescontoRetorno = percentualDescontoRetorno;
    }

    public double getConcedeCreditoNoEnvio() {
        return concedeCreditoNoEnvio;
    }

    private void setConcedeCreditoNoEnvio(double concedeCreditoNoEnvio) {
        this.concedeCreditoNoEnvio = concedeCreditoNoEnvio;
    }

    public double getPercentualPrecoReal() {
        return percentualPrecoReal;
    }

    private void setPercentualPrecoReal(double percentualPrecoReal) {
        this.percentualPrecoReal = percentualPrecoReal;
    }

    public double getPercentualMarkupMinimo() {
        return percentualMarkupMinimo;
    }

    private void setPercentualMarkupMinimo(double percentualMarkupMinimo) {
        this.percentualMarkupMinimo = percentualMarkupMinimo;
    }

    /**
     * Only an exact -200 triggers the fallback. A stored -200.0 returns
     * getPercentualMarkupMinimo(), while a value such as -199.9 is returned as it is.
     */
    public double getPercentualMarkupMedio() {
        double valor = percentualMarkupMedio;
        if(valor == -200d){ // Se não for utilizar, não é necessario informar, automaticamente já esta como markup minimo.
            valor = getPercentualMarkupMinimo();
        }
        return valor;
    }

    private void setPercentualMarkupMedio(double percentualMarkupMedio) {
        this.percentualMarkupMedio = percentualMarkupMedio;
    }

    /**
     * Returns the same value as getPercentualIncrementoAcrescimoDesconto(), including the fallback
     * to 1.
     */
    public double getPercentualIncrementooAcrescimoDesconto() {
        return getPercentualIncrementoAcrescimoDesconto();
    }

    /**
     * Package-private, so only classes in br.com.calleria.bo can read this tolerance.
     */
    double getPercentualToleranciaArrendodamento() {
        return percentualToleranciaArrendodamento;
    }

    private void setPercentualToleranciaArrendodamento(double percentualToleranciaArrendodamento) {
        this.percentualToleranciaArrendodamento = percentualToleranciaArrendodamento;
    }

    public String getLegendaObservacoes1() {
        return legendaObservacoes1;
    }

    private void setLegendaObservacoes1(String legendaObservacoes1) {
        this.legendaObservacoes1 = legendaObservacoes1;
    }

    public String getLegendaObservacoes3() {
        return legendaObservacoes3;
    }

    private void setLegendaObservacoes3(String legendaObservacoes3) {
        this.legendaObservacoes3 = legendaObservacoes3;
    }

    public String getHostLocal() {
        return hostLocal;
    }

    private void setHostLocal(String hostLocal) {
        this.hostLocal = hostLocal;
    }

    public boolean isHabilitaEnviarFotosPreCadastro() {
        return habilitaEnviarFotosPreCadastro;
    }

    private void setHabilitaEnviarFotosPreCadastro(boolean habilitaEnviarFotosPreCadastro) {
        this.habilitaEnviarFotosPreCadastro = habilitaEnviarFotosPreCadastro;
    }

    public int getQuantidadeMaximaFotosPreCadastro() {
        return quantidadeMaximaFotosPreCadastro;
    }

    private void setQuantidadeMaximaFotosPreCadastro(int quantidadeMaximaFotosPreCadastro) {
        this.quantidadeMaximaFotosPreCadastro = quantidadeMaximaFotosPreCadastro;
    }

    public int getQuantidadeMinimaFotosPreCadastro() {
        return quantidadeMinimaFotosPreCadastro;
    }

    private void setQuantidadeMinimaFotosPreCadastro(int quantidadeMinimaFotosPreCadastro) {
        this.quantidadeMinimaFotosPreCadastro = quantidadeMinimaFotosPreCadastro;
    }

    public boolean isModuloOnLineHabilitado() {
        return moduloOnLineHabilitado;
    }

    private void setModuloOnLineHabilitado(boolean moduloOnLineHabilitado) {
        this.moduloOnLineHabilitado = moduloOnLineHabilitado;
    }

    /**
     * A minimum check-in photo count above zero turns photo sending on even when
     * habilitaEnviarFotosCliente is false. For example, the flag false with a minimum of 2 gives
     * true; the flag false with a minimum of 0 gives false.
     */
    public boolean isHabilitaEnviarFotosCliente() {
        return habilitaEnviarFotosCliente || quantidadeMinimaFotosCheckIn > 0;
    }

    private void setHabilitaEnviarFotosCliente(boolean habilitaEnviarFotosCliente) {
        this.habilitaEnviarFotosCliente = habilitaEnviarFotosCliente;
    }

    public int getQuantidadeMaximaFotosCliente() {
        return quantidadeMaximaFotosCliente;
    }

    private void setQuantidadeMaximaFotosCliente(int quantidadeMaximaFotosCliente) {
        this.quantidadeMaximaFotosCliente = quantidadeMaximaFotosCliente;
    }

    /**
     * Private, like its setter, so the flag is read and written only inside this class.
     */
    private boolean isExigirSenhaParaEntrarSistema() {
        return exigirSenhaParaEntrarSistema;
    }

    private void setExigirSenhaParaEntrarSistema(boolean exigirSenhaParaEntrarSistema) {
        this.exigirSenhaParaEntrarSistema = exigirSenhaParaEntrarSistema;
    }

    public boolean isUsaFilialProduto() {
        return usaFilialProduto;
    }

    private void setUsaFilialProduto(boolean usaFilialProduto) {
        this.usaFilialProduto = usaFilialProduto;
    }

    public boolean isUsaPrazosPagTabelaPreco() {
        return usaPrazosPagTabelaPreco;
    }

    private void setUsaPrazosPagTabelaPreco(boolean usaPrazosPagTabelaPreco) {
        this.usaPrazosPagTabelaPreco = usaPrazosPagTabelaPreco;
    }

    public boolean isPermiteAlterarTabelaPreco() {
        return permiteAlterarTabelaPreco;
    }

    private void setPermiteAlterarTabelaPreco(boolean permiteAlterarTabelaPreco) {
        this.permiteAlterarTabelaPreco = permiteAlterarTabelaPreco;
    }

    public boolean isPreencherCorFundo() {
        return preencherCorFundo;
    }

    private void setPreencherCorFundo(boolean preencherCorFundo) {
        this.preencherCorFundo = preencherCorFundo;
    }

    /**
     * Returns hostComunicacaoOnLine; the getter's name differs from the field it reads.
     */
    private String getHostComunicacaoModuloVendas() {
        return hostComunicacaoOnLine;
    }

    public int getSubDescricaoComoGrupoProduto() {
        return subDescricaoComoGrupoProduto;
    }

    private void setSubDescricaoComoGrupoProduto(int subDescricaoComoGrupoProduto) {
        this.subDescricaoComoGrupoProduto = subDescricaoComoGrupoProduto;
    }

    private int getToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento() {
        return toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento;
    }

    private void setToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento(int toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento) {
        this.toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento = toleranciaEntreDataHoraReplicacaoEDataHoraEquipamento;
    }

    private int getApagarGeoLocalizacaoLogAposDias() {
        return apagarGeoLocalizacaoLogAposDias;
    }

    private void setApagarGeoLocalizacaoLogAposDias(int apagarGeoLocalizacaoLogAposDias) {
        this.apagarGeoLocalizacaoLogAposDias = apagarGeoLocalizacaoLogAposDias;
    }

    private int getPortaComunicacaoModuloVendas() {
        return portaComunicacaoModuloVendas;
    }

    private void setPortaComunicacaoModuloVendas(int portaComunicacaoModuloVendas) {
        this.portaComunicacaoModuloVendas = portaComunicacaoModuloVendas;
    }

    /**
     * The check reads the raw percentualAcrescimoRetorno field, not
     * getPercentualAcrescimoRetorno(), so isCarregaPcom0PrecoMinimo() has no effect on it. When
     * that field is zero or negative the increment is 1, whatever value is stored here.
     */
    public double getPercentualIncrementoAcrescimoDesconto() {
        if(percentualAcrescimoRetorno > 0) {
            return percentualIncrementoAcrescimoDesconto;
        }

        return 1;
    }

    private void setPercentualIncrementoAcrescimoDesconto(double percentualIncrementoAcrescimoDesconto) {
        this.percentualIncrementoAcrescimoDesconto = percentualIncrementoAcrescimoDesconto;
    }

    /**
     * True only when both isUsaClientePromotor() and isUsaProdutoPromotor() are true. If either
     * one is false, the result is false.
     */
    public boolean isUsaPromotorClienteProduto(){
        return this.isUsaClientePromotor() && this.isUsaProdutoPromotor();
    }

}
