package br.com.calleria.bo;

import br.com.calleria.db.BancoDeDados;

/**
 * These are system parameters exposed through getters, with setters kept private. A few getters
 * derive values instead of returning the field: the company code, the logo code, the module URLs,
 * the web services host and the city/UF/CEP line.
 */
public class Parametros {
    private boolean aceitaVendaClienteRestrito;
    private int aceitaVendaPrecoForaPermitido;
    private boolean aceitaVendaProdutoSemEstoque;
    private boolean bloqueaLimiteCredito;
    private boolean bloqueadoUpdate;
    private int bloqueiaEnvioPedidoClienteRestrito;
    private String codigoClassificacaoPedPedidoPreCadastro;
    private String codigoCorPcomDescProMixCasadaProd1;
    private String codigoCorPcomDescProMixCasadaProd2;
    private String codigoEmpresa;
    private String codigoEmpresaLogo;
    private String codigoFormaPagPedidoPreCadastro;
    private String codigoPrazoPagPedidoPreCadastro;
    private String codigoTabelaPrecoPedidoPreCadastro;
    private boolean concedeCreditoMomentoVenda;
    private boolean conexaoCompletaObrigatoria;
    private boolean considerarTabelaPrecoDescPro;
    private boolean considerarTabelaPrecoDescProMix;
    private String corFundoProdutoDestacado;
    private String corLegendaPedidoStatus10;
    private String corLegendaPedidoStatus9;
    private String corTituloAbertoNegativo;
    private boolean desabilitaTabelaPrecoMinimoMaximo;
    private boolean desabilitaTrocaPrazosTabelaPreco;
    private String empresaEndereco;
    private String empresaNomeRazaoSocial;
    private String empresaTelefone;
    private boolean exibeCodigoProdutoAntesDescricao;
    private boolean exibePercentualMarkup;
    private boolean exibirPesquisarPedidosNaListaDeProdutos;
    private String filtroCaracteresAcentuados;
    private String filtroCaracteresBasicos;
    private String filtroCaracteresEspeciais;
    private String formatoOrdemAtendimento;
    private boolean habilitaEnderecoEntrega;
    private String hostComunicacaoOnLine;
    private String hostComunicacaoWebServices;
    private String legendaCampoEmail1;
    private String legendaCampoEmail2;
    private String legendaNaoVisitaStatus2;
    private String legendaNaoVisitaStatus3;
    private String legendaObservacoes2;
    private String legendaTituloAbertoNegativo;
    private int permiteNaoEnviarPedidoNovo;
    private String prazoPagDefaultTabelaPreco;
    private String tipoLogRegistrar;
    private boolean totalizaPedidoSemArrendondamentoNoItem;
    private boolean totalizaPelaQtdVolume;
    private boolean usaPrecoOriginalComoPrecoMinimo;
    private boolean usarEstoqueContabil;
    private boolean vendaCasadaObrigaVenderTodosProdutos;
    /**
     * This is used only to build ConfiguracoesConexao in the fallbacks for the company code and
     * the module hosts. It must be assigned before any of those run.
     */
    private BancoDeDados banco;

    public String getCorLegendaPedidoStatus9() {
        return corLegendaPedidoStatus9;
    }

    public void setCorLegendaPedidoStatus9(String corLegendaPedidoStatus9) {
        this.corLegendaPedidoStatus9 = corLegendaPedidoStatus9;
    }

    public String getCorLegendaPedidoStatus10() {
        return corLegendaPedidoStatus10;
    }

    public void setCorLegendaPedidoStatus10(String corLegendaPedidoStatus10) {
        this.corLegendaPedidoStatus10 = corLegendaPedidoStatus10;
    }

    public String getPrazoPagDefaultTabelaPreco() {
        return prazoPagDefaultTabelaPreco;
    }

    private void setPrazoPagDefaultTabelaPreco(String prazoPagDefaultTabelaPreco) {
        this.prazoPagDefaultTabelaPreco = prazoPagDefaultTabelaPreco;
    }

    /**
     * Retorna o código da empresa. Se o valor estiver em branco ele é
     * recuperado pela classe ConfiguracoesConexao.
     * @return String
     */
    public String getCodigoEmpresa() {
        // A null or empty code is treated as unset and read from the connection settings. The
        // result is not stored back, so every such call builds a new ConfiguracoesConexao and
        // reloads it.
        if (codigoEmpresa != null && codigoEmpresa.length() > 0) {
            return codigoEmpresa;
        } else {
            // This fallback needs banco to be assigned, because it is passed straight into
            // ConfiguracoesConexao.
            ConfiguracoesConexao conexao = new ConfiguracoesConexao(banco);
            conexao.carregarConfiguracoes();
            return conexao.getCodEmpresa();
        }
    }

    public String getCodigoEmpresaLogo() {
        // A blank logo code falls back to the company code. It can therefore reach the connection
        // settings through getCodigoEmpresa.
        if (codigoEmpresaLogo != null && codigoEmpresaLogo.length() > 0) {
            return codigoEmpresaLogo;
        } else {
            return getCodigoEmpresa();
        }
    }

    private void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    private void setCodigoEmpresaLogo(String codigoEmpresaLogo) {
        this.codigoEmpresaLogo = codigoEmpresaLogo;
    }

    public String getCorTituloAbertoNegativo() {
        return corTituloAbertoNegativo;
    }

    private void setCorTituloAbertoNegativo(String corTituloAbertoNegativo) {
        this.corTituloAbertoNegativo = corTituloAbertoNegativo;
    }

    public String getLegendaTituloAbertoNegativo() {
        return legendaTituloAbertoNegativo;
    }

    public void setLegendaTituloAbertoNegativo(String legendaTituloAbertoNegativo) {
        this.legendaTituloAbertoNegativo = legendaTituloAbertoNegativo;
    }

    String getTipoLogRegistrar() {
        return tipoLogRegistrar;
    }

    private void setTipoLogRegistrar(String tipoLogRegistrar) {
        this.tipoLogRegistrar = tipoLogRegistrar;
    }

    public String getHostComunicacaoOnLine() {
        return hostComunicacaoOnLine;
    }

    private void setHostComunicacaoOnLine(String hostComunicacaoOnLine) {
        this.hostComunicacaoOnLine = hostComunicacaoOnLine;
    }

    /**
     * Retorna o endereço no formato "http://[servidor]:[porta]".
     * Se tem HostComunicacaoOnLine utiliza o do parâmetro,
     * caso contrário utiliza o servidor das configurações de conexão.
     * @return
     * String
     */
    public String getHostModuloOnline() {
        // Busca o servidor nas configurações de conexão
        ConfiguracoesConexao conexao = new ConfiguracoesConexao(banco);
        conexao.carregarConfiguracoes();
        String servidor = conexao.getServidor();
        return "http://" + ((getHostComunicacaoOnLine().length() > 0 ? getHostComunicacaoOnLine() : servidor)) + ":" + getPortaComunicacaoModuloVendas();
    }

    /**
     * Retorna o servidor, podendo ser o host de comunicação do módulo de vendas ou o servidor
     * cadastrado nas configurações de conexão.
     * @return
     * String
     */
    public String getHostModuloVendas() {
        // Busca o servidor nas configurações de conexão
        ConfiguracoesConexao conexao = new ConfiguracoesConexao(banco);
        // The settings are read before the override is checked, so each call pays for
        // carregarConfiguracoes() even when the sales-module host is returned.
        conexao.carregarConfiguracoes();
        String servidor = conexao.getServidor();
        // Se houver host de comunicação do módulo de vendas, ele tem prioridade.
        if (getHostComunicacaoModuloVendas().length() > 0) {
            return getHostComunicacaoModuloVendas();
        }
        return servidor;
    }

    /**
     * Método getHostModuloVendas - Retorna uma String com o link completo para o servidor do módulo de vendas.
     * @param controlador - String
     * @param metodo - String
     * @param complemento - String
     * @return link - String
     */
    public String getHostModuloVendas(String controlador, String metodo, String complemento) {
        // The host is resolved through getHostModuloVendas(), so a configured sales-module host
        // takes priority over the connection server.
        return getHostModuloVendas(getHostModuloVendas(), controlador, metodo, complemento);
    }

    /**
     * Método getHostModuloVendas - Retorna o link completo para o servidor informado, com porta, "/vendas/",
     * controlador, método e complemento.
     * @return String
     */
    public String getHostModuloVendas(String hostModuloVendas, String controlador, String metodo, String complemento) {
        return "http://" + hostModuloVendas + ":" + getPortaComunicacaoModuloVendas() + "/" + "vendas" + "/" + controlador + "/" + metodo + complemento;
    }

    /**
     * Método getHostModuloVendasRetroFit - Retorna o link base para o servidor através do hostModuloVendas, porta e "/vendas/".
     * @return String
     */
    public String getHostModuloVendasRetroFit() {
        // The trailing slash matters because relative paths resolved against this base are added
        // after "vendas/". Without it, the "vendas" segment would be replaced.
        return "http://" + getHostModuloVendas() + ":" + getPortaComunicacaoModuloVendas() + "/" + "vendas" + "/";
    }

    /**
     * Método getHostModuloVendasRetroFit - Retorna o link base para o servidor informado, porta e "/vendas/".
     * @return String
     */
    public String getHostModuloVendasRetroFit(String servidor) {
        // This builds the same base as the no-argument version, but for a caller-chosen server.
        // Only the port still comes from the parameters.
        return "http://" + servidor + ":" + getPortaComunicacaoModuloVendas() + "/" + "vendas" + "/";
    }

    public String getCorFundoProdutoDestacado() {
        return corFundoProdutoDestacado;
    }

    private void setCorFundoProdutoDestacado(String corFundoProdutoDestacado) {
        this.corFundoProdutoDestacado = corFundoProdutoDestacado;
    }

    public String getFormatoOrdemAtendimento() {
        return formatoOrdemAtendimento;
    }

    private void setFormatoOrdemAtendimento(String formatoOrdemAtendimento) {
        this.formatoOrdemAtendimento = formatoOrdemAtendimento;
    }

    public String getLegendaNaoVisitaStatus2() {
        return legendaNaoVisitaStatus2;
    }

    private void setLegendaNaoVisitaStatus2(String legendaNaoVisitaStatus2) {
        this.legendaNaoVisitaStatus2 = legendaNaoVisitaStatus2;
    }

    public String getLegendaNaoVisitaStatus3() {
        return legendaNaoVisitaStatus3;
    }

    private void setLegendaNaoVisitaStatus3(String legendaNaoVisitaStatus3) {
        this.legendaNaoVisitaStatus3 = legendaNaoVisitaStatus3;
    }

    public String getLegendaObservacoes2() {
        return legendaObservacoes2;
    }

    private void setLegendaObservacoes2(String legendaObservacoes2) {
        this.legendaObservacoes2 = legendaObservacoes2;
    }

    String getCodigoTabelaPrecoPedidoPreCadastro() {
        return codigoTabelaPrecoPedidoPreCadastro;
    }

    private void setCodigoTabelaPrecoPedidoPreCadastro(String codigoTabelaPrecoPedidoPreCadastro) {
        this.codigoTabelaPrecoPedidoPreCadastro = codigoTabelaPrecoPedidoPreCadastro;
    }

    String getCodigoClassificacaoPedPedidoPreCadastro() {
        return codigoClassificacaoPedPedidoPreCadastro;
    }

    private void setCodigoClassificacaoPedPedidoPreCadastro(String codigoClassificacaoPedPedidoPreCadastro) {
        this.codigoClassificacaoPedPedidoPreCadastro = codigoClassificacaoPedPedidoPreCadastro;
    }

    public String getCodigoCorPcomDescProMixCasadaProd1() {
        return codigoCorPcomDescProMixCasadaProd1;
    }

    private void setCodigoCorPcomDescProMixCasadaProd1(String codigoCorPcomDescProMixCasadaProd1) {
        this.codigoCorPcomDescProMixCasadaProd1 = codigoCorPcomDescProMixCasadaProd1;
    }

    public String getCodigoCorPcomDescProMixCasadaProd2() {
        return codigoCorPcomDescProMixCasadaProd2;
    }

    private void setCodigoCorPcomDescProMixCasadaProd2(String codigoCorPcomDescProMixCasadaProd2) {
        this.codigoCorPcomDescProMixCasadaProd2 = codigoCorPcomDescProMixCasadaProd2;
    }

    public String getFiltroCaracteresBasicos() {
        return filtroCaracteresBasicos;
    }

    private void setFiltroCaracteresBasicos(String filtroCaracteresBasicos) {
        this.filtroCaracteresBasicos = filtroCaracteresBasicos;
    }

    public String getFiltroCaracteresAcentuados() {
        return filtroCaracteresAcentuados;
    }

    private void setFiltroCaracteresAcentuados(String filtroCaracteresAcentuados) {
        this.filtroCaracteresAcentuados = filtroCaracteresAcentuados;
    }

    public String getFiltroCaracteresEspeciais() {
        return filtroCaracteresEspeciais;
    }

    private void setFiltroCaracteresEspeciais(String filtroCaracteresEspeciais) {
        this.filtroCaracteresEspeciais = filtroCaracteresEspeciais;
    }

    public String getLegendaCampoEmail1() {
        return legendaCampoEmail1;
    }

    private void setLegendaCampoEmail1(String legendaCampoEmail1) {
        this.legendaCampoEmail1 = legendaCampoEmail1;
    }

    public String getLegendaCampoEmail2() {
        return legendaCampoEmail2;
    }

    private void setLegendaCampoEmail2(String legendaCampoEmail2) {
        this.legendaCampoEmail2 = legendaCampoEmail2;
    }

    String getCodigoPrazoPagPedidoPreCadastro() {
        return codigoPrazoPagPedidoPreCadastro;
    }

    private void setCodigoPrazoPagPedidoPreCadastro(String codigoPrazoPagPedidoPreCadastro) {
        this.codigoPrazoPagPedidoPreCadastro = codigoPrazoPagPedidoPreCadastro;
    }

    String getCodigoFormaPagPedidoPreCadastro() {
        return codigoFormaPagPedidoPreCadastro;
    }

    private void setCodigoFormaPagPedidoPreCadastro(String codigoFormaPagPedidoPreCadastro) {
        this.codigoFormaPagPedidoPreCadastro = codigoFormaPagPedidoPreCadastro;
    }

    public String getHostComunicacaoWebServices() {
        if (hostComunicacaoWebServices.length() >= 7
            && !hostComunicacaoWebServices.substring(0, 7).equalsIgnoreCase("http://")) {
            return "http://" + hostComunicacaoWebServices;
        } else if (hostComunicacaoWebServices.length() < 7) {
            return "http://" + hostComunicacaoWebServices;
        }
        return hostComunicacaoWebServices;
    }

    private void setHostComunicacaoWebServices(String hostComunicacaoWebServices) {
        this.hostComunicacaoWebServices = hostComunicacaoWebServices;
    }

    public String getHostComunicacaoMapaVerCliente() {
        return "";
    }

    public String getHostComunicacaoMapaVerClientes() {
        return "";
    }

    public String getEmpresaNomeRazaoSocial() {
        return empresaNomeRazaoSocial;
    }

    private void setEmpresaNomeRazaoSocial(String empresaNomeRazaoSocial) {
        this.empresaNomeRazaoSocial = empresaNomeRazaoSocial;
    }

    public String getEmpresaEndereco() {
        return empresaEndereco;
    }

    private void setEmpresaEndereco(String empresaEndereco) {
        this.empresaEndereco = empresaEndereco;
    }

    public String getEmpresaCidadeUfCep() {
        // An empty string is returned only when city, UF and CEP are all empty. Otherwise the
        // comma is always written, so a CEP alone gives ",12345-000".
        if (getEmpresaCidade().isEmpty() && getEmpresaUf().isEmpty() && getEmpresaCep().isEmpty()) {
            return "";
        } else {
            // Without a UF, the hyphen is dropped and the format is "Cidade,CEP". With a UF it is
            // "Cidade-UF,CEP", for example "Cidade-SP,12345-000".
            if (getEmpresaUf().isEmpty()) {
                return getEmpresaCidade()+ "," + getEmpresaCep();
            } else {
                return getEmpresaCidade() + "-" + getEmpresaUf() + "," + getEmpresaCep();
            }
        }
    }

    public String getEmpresaTelefone() {
        return empresaTelefone;
    }

    private void setEmpresaTelefone(String empresaTelefone) {
        this.empresaTelefone = empresaTelefone;
    }

    public boolean isVendaCasadaObrigaVenderTodosProdutos() {
        return vendaCasadaObrigaVenderTodosProdutos;
    }

    private void setVendaCasadaObrigaVenderTodosProdutos(boolean vendaCasadaObrigaVenderTodosProdutos) {
        this.vendaCasadaObrigaVenderTodosProdutos = vendaCasadaObrigaVenderTodosProdutos;
    }

    public boolean isExibirPesquisarPedidosNaListaDeProdutos() {
        return exibirPesquisarPedidosNaListaDeProdutos;
    }

    private void setExibirPesquisarPedidosNaListaDeProdutos(boolean exibirPesquisarPedidosNaListaDeProdutos) {
        this.exibirPesquisarPedidosNaListaDeProdutos = exibirPesquisarPedidosNaListaDeProdutos;
    }

    public boolean isBloqueadoUpdate() {
        return bloqueadoUpdate;
    }

    private void setBloqueadoUpdate(boolean bloqueadoUpdate) {
        this.bloqueadoUpdate = bloqueadoUpdate;
    }

    public boolean isConsiderarTabelaPrecoDescProMix() {
        return considerarTabelaPrecoDescProMix;
    }

    private void setConsiderarTabelaPrecoDescProMix(boolean considerarTabelaPrecoDescProMix) {
        this.considerarTabelaPrecoDescProMix = considerarTabelaPrecoDescProMix;
    }

    public boolean isConsiderarTabelaPrecoDescPro() {
        return considerarTabelaPrecoDescPro;
    }

    private void setConsiderarTabelaPrecoDescPro(boolean considerarTabelaPrecoDescPro) {
        this.considerarTabelaPrecoDescPro = considerarTabelaPrecoDescPro;
    }

    public boolean isUsarEstoqueContabil() {
        return usarEstoqueContabil;
    }

    private void setUsarEstoqueContabil(boolean usarEstoqueContabil) {
        this.usarEstoqueContabil = usarEstoqueContabil;
    }

    public boolean isTotalizaPedidoSemArrendondamentoNoItem() {
        return totalizaPedidoSemArrendondamentoNoItem;
    }

    private void setTotalizaPedidoSemArrendondamentoNoItem(boolean totalizaPedidoSemArrendondamentoNoItem) {
        this.totalizaPedidoSemArrendondamentoNoItem = totalizaPedidoSemArrendondamentoNoItem;
    }

    public boolean isAceitaVendaClienteRestrito() {
        return aceitaVendaClienteRestrito;
    }

    private void setAceitaVendaClienteRestrito(boolean aceitaVendaClienteRestrito) {
        this.aceitaVendaClienteRestrito = aceitaVendaClienteRestrito;
    }

    public int getBloqueiaEnvioPedidoClienteRestrito() {
        return bloqueiaEnvioPedidoClienteRestrito;
    }

    private void setBloqueiaEnvioPedidoClienteRestrito(int bloqueiaEnvioPedidoClienteRestrito) {
        this.bloqueiaEnvioPedidoClienteRestrito = bloqueiaEnvioPedidoClienteRestrito;
    }

    public int getAceitaVendaPrecoForaPermitido() {
        return aceitaVendaPrecoForaPermitido;
    }

    private void setAceitaVendaPrecoForaPermitido(int aceitaVendaPrecoForaPermitido) {
        this.aceitaVendaPrecoForaPermitido = aceitaVendaPrecoForaPermitido;
    }

    public boolean isAceitaVendaProdutoSemEstoque() {
        return !aceitaVendaProdutoSemEstoque;
    }

    private void setAceitaVendaProdutoSemEstoque(boolean aceitaVendaProdutoSemEstoque) {
        this.aceitaVendaProdutoSemEstoque = aceitaVendaProdutoSemEstoque;
    }

    public boolean isBloqueaLimiteCredito() {
        return bloqueaLimiteCredito;
    }

    private void setBloqueaLimiteCredito(boolean bloqueaLimiteCredito) {
        this.bloqueaLimiteCredito = bloqueaLimiteCredito;
    }

    public boolean isConcedeCreditoMomentoVenda() {
        return concedeCreditoMomentoVenda;
    }

    private void setConcedeCreditoMomentoVenda(boolean concedeCreditoMomentoVenda) {
        this.concedeCreditoMomentoVenda = concedeCreditoMomentoVenda;
    }

    public boolean isDesabilitaTabelaPrecoMinimoMaximo() {
        return desabilitaTabelaPrecoMinimoMaximo;
    }

    private void setDesabilitaTabelaPrecoMinimoMaximo(boolean desabilitaTabelaPrecoMinimoMaximo) {
        this.desabilitaTabelaPrecoMinimoMaximo = desabilitaTabelaPrecoMinimoMaximo;
    }

    public boolean isDesabilitaTrocaPrazosTabelaPreco() {
        return desabilitaTrocaPrazosTabelaPreco;
    }

    private void setDesabilitaTrocaPrazosTabelaPreco(boolean desabilitaTrocaPrazosTabelaPreco) {
        this.desabilitaTrocaPrazosTabelaPreco = desabilitaTrocaPrazosTabelaPreco;
    }

    public boolean isExibeCodigoProdutoAntesDescricao() {
        return exibeCodigoProdutoAntesDescricao;
    }

    private void setExibeCodigoProdutoAntesDescricao(boolean exibeCodigoProdutoAntesDescricao) {
        this.exibeCodigoProdutoAntesDescricao = exibeCodigoProdutoAntesDescricao;
    }

    public boolean isHabilitaEnderecoEntrega() {
        return habilitaEnderecoEntrega;
    }

    private void setHabilitaEnderecoEntrega(boolean habilitaEnderecoEntrega) {
        this.habilitaEnderecoEntrega = habilitaEnderecoEntrega;
    }

    public boolean isExibePercentualMarkup() {
        return exibePercentualMarkup;
    }

    private void setExibePercentualMarkup(boolean exibePercentualMarkup) {
        this.exibePercentualMarkup = exibePercentualMarkup;
    }

    public int getPermiteNaoEnviarPedidoNovo() {
        return permiteNaoEnviarPedidoNovo;
    }

    private void setPermiteNaoEnviarPedidoNovo(int permiteNaoEnviarPedidoNovo) {
        this.permiteNaoEnviarPedidoNovo = permiteNaoEnviarPedidoNovo;
    }

    public boolean isTotalizaPelaQtdVolume() {
        return totalizaPelaQtdVolume;
    }

    private void setTotalizaPelaQtdVolume(boolean totalizaPelaQtdVolume) {
        this.totalizaPelaQtdVolume = totalizaPelaQtdVolume;
    }

    public boolean isConexaoCompletaObrigatoria() {
        return conexaoCompletaObrigatoria;
    }

    private void setConexaoCompletaObrigatoria(boolean conexaoCompletaObrigatoria) {
        this.conexaoCompletaObrigatoria = conexaoCompletaObrigatoria;
    }

    public boolean isUsaPrecoOriginalComoPrecoMinimo() {
        return usaPrecoOriginalComoPrecoMinimo;
    }

    private void setUsaPrecoOriginalComoPrecoMinimo(boolean usaPrecoOriginalComoPrecoMinimo) {
        this.usaPrecoOriginalComoPrecoMinimo = usaPrecoOriginalComoPrecoMinimo;
    }

}
