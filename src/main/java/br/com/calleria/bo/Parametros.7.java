package br.com.calleria.bo;

import android.database.Cursor;
import android.util.Log;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.dto.ClienteBase;
import br.com.calleria.util.Formatter;
import br.com.calleria.util.LogOnline;
import br.com.calleria.util.SimpleDateFormatThreadSafe;
import br.com.calleria.util.Utilitarios;
import java.util.Calendar;
import java.util.Date;

/**
 * System parameters: flag and value accessors, the checks on sign-in password and order
 * validation, and the routines that decide when typed orders or the local database should
 * be purged.
 */
public class Parametros {
    private BancoDeDados banco = null;

    private boolean alteraCorProdutoDestacado;
    private boolean exibeCatalagoEncarteDentroPedido = false;
    private boolean temCercaVirtual;
    private boolean permiteAlterarForaDaCerca;
    private boolean usarCodigoOriginalParaBuscarProduto;
    private boolean utilizaImpressao;
    private boolean validaPrazoDigitado;
    private boolean aceitaProdutoMaisDeUmaVezNoPedido;
    private boolean exibePrecoProdutoCatalago;
    private boolean exibeEstoqueProdutoCatalago;
    private boolean moduloOnLineHabilitado;
    /**
     * Days back from today's midnight used to find old typed orders; 999 switches the check off.
     */
    private int apagarPedidosDigitadosAposDias;
    private boolean sePessoaFisicaDataNascimentoObrigatorio;
    private boolean seJuridicaInscricaoEstadualObrigatorio;
    private boolean exibirCaixaDeDesconto;
    private boolean usaAbatimentoNoPedido;
    private boolean usaPromotorNoPedido;
    private boolean validaProdutoPeloAgrupamentoPedido;
    private boolean produtoClassificacaoPed;
    private boolean bloqueaProdutosPorCliente;
    private boolean usaFilial;
    private boolean usaClassPedFilial;
    private boolean permiteAlterarPrecoDoProdutoNaTroca;
    private boolean considerarCodClienteDescProMix;
    private boolean considerarCodClienteDescProMixCasada;
    private boolean exibirPrecoTabela;
    private boolean habilitaBaixaTitulo;
    private boolean obrigarUsarPortadorDefault;
    private boolean avisarQuantidadeNaoAtendida;
    private boolean calcularMarkupInvertido;
    private boolean compartilhamentoPedidoModoPaisagem;
    private boolean habilitaDashboard;
    private boolean valorMinimoPedidoPorAgrupamentoPedido;
    private boolean moduloOnLineSalvarEnviar;
    private boolean moduloOnLineValidarSalvarEnviar;
    private boolean moduloOnLineAtualizaQtdVolumePesoBruto;
    private boolean ativarGpsInicializacao;
    private boolean usaProdutoCasado;
    private boolean usaProdutoClassificacao;
    private boolean usaClienteLinhaVenda;
    private boolean usaPortador;
    private boolean usaRcaComissionado;
    private boolean validaRcaComissionado;
    private boolean habilitaObservacoes2;
    private boolean habilitaObservacoes3;
    private boolean habilitaConsultaSintegra;
    private boolean habilitaVisualizacaoSintegra;
    private boolean permiteVendaClientesNaoHabilitadoSintegra;
    private boolean temCatalogo;
    private boolean temEncarte;
    /**
     * Days after the last replication before the local database is due for deletion; 999 switches
     * the check off.
     */
    private int apagarBancoDeDadosAposDias;

    public boolean isUsarCodigoOriginalParaBuscarProduto() {
        return usarCodigoOriginalParaBuscarProduto;
    }

    private void setUsarCodigoOriginalParaBuscarProduto(boolean usarCodigoOriginalParaBuscarProduto) {
        this.usarCodigoOriginalParaBuscarProduto = usarCodigoOriginalParaBuscarProduto;
    }

    public boolean isUtilizaImpressao() {
        return utilizaImpressao;
    }

    private void setUtilizaImpressao(boolean utilizaImpressao) {
        this.utilizaImpressao = utilizaImpressao;
    }

    public boolean isValidaPrazoDigitado() {
        return validaPrazoDigitado;
    }

    private void setValidaPrazoDigitado(boolean validaPrazoDigitado) {
        this.validaPrazoDigitado = validaPrazoDigitado;
    }

    public boolean isAceitaProdutoMaisDeUmaVezNoPedido() {
        return aceitaProdutoMaisDeUmaVezNoPedido;
    }

    private void setAceitaProdutoMaisDeUmaVezNoPedido(boolean value) {
        aceitaProdutoMaisDeUmaVezNoPedido = value;
    }

    public boolean isExibePrecoProdutoCatalago() {
        return exibePrecoProdutoCatalago;
    }

    private void setExibePrecoProdutoCatalago(boolean exibePrecoProdutoCatalago) {
        this.exibePrecoProdutoCatalago = exibePrecoProdutoCatalago;
    }

    public boolean isExibeEstoqueProdutoCatalago() {
        return exibeEstoqueProdutoCatalago;
    }

    private void setExibeEstoqueProdutoCatalago(boolean exibeEstoqueProdutoCatalago) {
        this.exibeEstoqueProdutoCatalago = exibeEstoqueProdutoCatalago;
    }

    /**
     * A null codRep throws here. Any rep code other than the fifteen-zero one follows the stored
     * flag directly.
     */
    public boolean isExigirSenhaParaEntrarSistema(String codRep) {
        if (codRep.equals("000000000000000")) {
            // Only demand the password when one is configured for the connection.
            ConfiguracoesConexao config = new ConfiguracoesConexao(banco);
            // The connection settings are reloaded from the database on every call with that code,
            // so changes to the stored password apply without rebuilding this object.
            config.carregarConfiguracoes();
            // The check is for null only, so a configured empty password still makes the password
            // required.
            return isExigirSenhaParaEntrarSistema() && config.getSenha() != null;
        } else {
            return isExigirSenhaParaEntrarSistema();
        }
    }

    public boolean getSolicitarEmailCopia() {
        return isSolicitarEmailCopia();
    }

    public boolean getSolicitarEmail2Copia() {
        return isSolicitarEmail2Copia();
    }

    /**
     * Despite the "is" prefix, this returns an int. It is 0 whenever pending orders are summed for
     * the minimum value, and that check takes priority over the online module. Only with the
     * online module on does the stored setting pass through.
     */
    public int isValidarPedidoAntesDeEnviar() {
        if (isConsideraSomaPedidosPendentesValorMinimo()) {
            return 0;
        } else if (isModuloOnLineHabilitado()) {
            return getValidarPedidoAntesDeEnviar();
        } else {
            return 0;
        }
    }




    public boolean isSePessoaFisicaDataNascimentoObrigatorio() {
        return this.sePessoaFisicaDataNascimentoObrigatorio;
    }

    private void setSePessoaFisicaDataNascimentoObrigatorio(boolean sePessoaFisicaDataNascimentoObrigatorio) {
        this.sePessoaFisicaDataNascimentoObrigatorio = sePessoaFisicaDataNascimentoObrigatorio;
    }

    public boolean isSeJuridicaInscricaoEstadualObrigatorio() {
        return this.seJuridicaInscricaoEstadualObrigatorio;
    }

    private void setSeJuridicaInscricaoEstadualObrigatorio(boolean seJuridicaInscricaoEstadualObrigatorio) {
        this.seJuridicaInscricaoEstadualObrigatorio = seJuridicaInscricaoEstadualObrigatorio;
    }


    public boolean isExibirCaixaDeDesconto() {
        return exibirCaixaDeDesconto;
    }

    private void setExibirCaixaDeDesconto(boolean exibirCaixaDeDesconto) {
        this.exibirCaixaDeDesconto = exibirCaixaDeDesconto;
    }

    public boolean isUsaAbatimentoNoPedido() {
        return usaAbatimentoNoPedido;
    }

    private void setUsaAbatimentoNoPedido(boolean usaAbatimentoNoPedido) {
        this.usaAbatimentoNoPedido = usaAbatimentoNoPedido;
    }

    public boolean isModuloOnlineHabilitado() {
        return moduloOnLineHabilitado;
    }

    public boolean isExibeCatalagoEncarteDentroPedido() {
        return exibeCatalagoEncarteDentroPedido;
    }

    private void setExibeCatalagoEncarteDentroPedido(boolean value) {
        exibeCatalagoEncarteDentroPedido = value;
    }


    public boolean isValidaProdutoPeloAgrupamentoPedido() {
        return validaProdutoPeloAgrupamentoPedido;
    }

    private void setValidaProdutoPeloAgrupamentoPedido(boolean validaProdutoPeloAgrupamentoPedido) {
        this.validaProdutoPeloAgrupamentoPedido = validaProdutoPeloAgrupamentoPedido;
    }

    public boolean isProdutoClassificacaoPed() {
        return this.produtoClassificacaoPed;
    }

    private void setProdutoClassificacaoPed(boolean usaProdutoPorClassificacaoPedido) {
        this.produtoClassificacaoPed = usaProdutoPorClassificacaoPedido;
    }

    boolean isBloqueaProdutosPorCliente() {
        return bloqueaProdutosPorCliente;
    }

    private void setBloqueaProdutosPorCliente(boolean bloqueaProdutosPorCliente) {
        this.bloqueaProdutosPorCliente = bloqueaProdutosPorCliente;
    }


    public boolean isUsaFilial() {
        return usaFilial;
    }

    public boolean isUsaClassPedFilial() {
        return usaClassPedFilial;
    }

    private void setUsaFilial(boolean usaFilial) {
        this.usaFilial = usaFilial;
    }

    public boolean isUsaPromotorNoPedido() {
        return usaPromotorNoPedido;
    }

    private void setUsaPromotorNoPedido(boolean usaPromotorNoPedido) {
        this.usaPromotorNoPedido = usaPromotorNoPedido;
    }

    public boolean isPermiteAlterarPrecoDoProdutoNaTroca() {
        return permiteAlterarPrecoDoProdutoNaTroca;
    }

    private void setPermiteAlterarPrecoDoProdutoNaTroca(boolean usaInformarPrecoTrocaPedido) {
        this.permiteAlterarPrecoDoProdutoNaTroca = usaInformarPrecoTrocaPedido;
    }


    public boolean isAlteraCorProdutoDestacado() {
        return alteraCorProdutoDestacado;
    }

    private void setAlteraCorProdutoDestacado(boolean alteraCorProdutoDestacado) {
        this.alteraCorProdutoDestacado = alteraCorProdutoDestacado;
    }

    public boolean isConsiderarCodClienteDescProMix() {
        return considerarCodClienteDescProMix;
    }

    public boolean isConsiderarCodClienteDescProMixCasada() {
        return considerarCodClienteDescProMixCasada;
    }

    private void setConsiderarCodClienteDescProMix(boolean consModoPermiteIndicarPrioridadeDesconto) {
        this.considerarCodClienteDescProMix = consModoPermiteIndicarPrioridadeDesconto;
    }

    private void setConsiderarCodClienteDescProMixCasada(boolean considerarCodClienteDescProMixCasada) {
        this.considerarCodClienteDescProMixCasada = considerarCodClienteDescProMixCasada;
    }

    public boolean isExibirPrecoTabela() {
        return exibirPrecoTabela;
    }

    private void setExibirPrecoTabela(boolean exibirPrecoTabela) {
        this.exibirPrecoTabela = exibirPrecoTabela;
    }

    public boolean isHabilitaBaixaTitulo() {
        return habilitaBaixaTitulo;
    }

    private void setHabilitaBaixaTitulo(boolean habilitaBaixaTitulo) {
        this.habilitaBaixaTitulo = habilitaBaixaTitulo;
    }

    boolean isObrigarUsarPortadorDefault() {
        return obrigarUsarPortadorDefault;
    }

    private void setObrigarUsarPortadorDefault(boolean obrigarUsarPortadorDefault) {
        this.obrigarUsarPortadorDefault = obrigarUsarPortadorDefault;
    }

    public boolean isAvisarQuantidadeNaoAtendida() {
        return avisarQuantidadeNaoAtendida;
    }

    private void setAvisarQuantidadeNaoAtendida(boolean verificarQuantidadeNaoAtendida) {
        this.avisarQuantidadeNaoAtendida = verificarQuantidadeNaoAtendida;
    }

    boolean isCalcularMarkupInvertido() {
        return calcularMarkupInvertido;
    }

    private void setCalcularMarkupInvertido(boolean calcularMarkupInvertido) {
        this.calcularMarkupInvertido = calcularMarkupInvertido;
    }

    public boolean isCompartilhamentoPedidoModoPaisagem() {
        return compartilhamentoPedidoModoPaisagem;
    }

    private void setCompartilhamentoPedidoModoPaisagem(boolean compartilhamentoPedidoModoPaisagem) {
        this.compartilhamentoPedidoModoPaisagem = compartilhamentoPedidoModoPaisagem;
    }

    public boolean isHabilitaDashboard() {
        return habilitaDashboard;
    }

    private void setHabilitaDashboard(boolean habilitaDashboard) {
        this.habilitaDashboard = habilitaDashboard;
    }


    public boolean isValorMinimoPedidoPorAgrupamentoPedido() {
        return valorMinimoPedidoPorAgrupamentoPedido;
    }

    private void setValorMinimoPedidoPorAgrupamentoPedido(boolean verificarPedMinimoClienteAgrupamentoPedido) {
        this.valorMinimoPedidoPorAgrupamentoPedido = verificarPedMinimoClienteAgrupamentoPedido;
    }

    /**
     * The stored flag takes effect only while the online module is enabled.
     */
    public boolean isModuloOnLineSalvarEnviar() {
        return moduloOnLineSalvarEnviar && isModuloOnLineHabilitado();
    }

    private void setModuloOnLineSalvarEnviar(boolean moduloOnLineSalvarEnviar) {
        this.moduloOnLineSalvarEnviar = moduloOnLineSalvarEnviar;
    }

    /**
     * Saving and sending with validation is suppressed when a product may appear more than once in
     * an order. That flag is read from the shared instance returned by
     * Utilitarios.getParametros(), not from this object.
     */
    public boolean isModuloOnLineValidarSalvarEnviar() {
        return moduloOnLineValidarSalvarEnviar && isModuloOnLineHabilitado() && !Utilitarios.getParametros().isAceitaProdutoMaisDeUmaVezNoPedido();
    }

    private void setModuloOnLineValidarSalvarEnviar(boolean moduloOnLineValidarSalvarEnviar) {
        this.moduloOnLineValidarSalvarEnviar = moduloOnLineValidarSalvarEnviar;
    }

    /**
     * The stored flag takes effect only while the online module is enabled.
     */
    boolean isModuloOnLineAtualizaQtdVolumePesoBruto() {
        return moduloOnLineAtualizaQtdVolumePesoBruto && isModuloOnLineHabilitado();
    }

    private void setModuloOnLineAtualizaQtdVolumePesoBruto(boolean moduloOnLineAtualizaQtdVolumePesoBruto) {
        this.moduloOnLineAtualizaQtdVolumePesoBruto = moduloOnLineAtualizaQtdVolumePesoBruto;
    }

    public boolean isTemCercaVirtual() {
        return temCercaVirtual;
    }

    private void setTemCercaVirtual(boolean temCercaVirtual) {
        this.temCercaVirtual = temCercaVirtual;
    }

    public boolean isPermiteAlterarForaDaCerca() {
        return permiteAlterarForaDaCerca;
    }

    private void setPermiteAlterarForaDaCerca(boolean permiteAlterarForaDaCerca) {
        this.permiteAlterarForaDaCerca = permiteAlterarForaDaCerca;
    }

    public boolean isAtivarGpsInicializacao() {
        return ativarGpsInicializacao;
    }

    private void setAtivarGpsInicializacao(boolean ativarGpsInicializacao) {
        this.ativarGpsInicializacao = ativarGpsInicializacao;
    }

    public boolean isUsaProdutoCasado() {
        return usaProdutoCasado;
    }

    private void setUsaProdutoCasado(boolean usaProdutoCasado) {
        this.usaProdutoCasado = usaProdutoCasado;
    }

    public boolean isUsaProdutoClassificacao() {
        return usaProdutoClassificacao;
    }

    private void setUsaProdutoClassificacao(boolean usaProdutoClassificacao) {
        this.usaProdutoClassificacao = usaProdutoClassificacao;
    }

    public boolean isUsaClienteLinhaVenda() {
        return usaClienteLinhaVenda;
    }

    private void setUsaClienteLinhaVenda(boolean usaClienteLinhaVenda) {
        this.usaClienteLinhaVenda = usaClienteLinhaVenda;
    }

    public boolean isUsaPortador() {
        return usaPortador;
    }

    private void setUsaPortador(boolean usaPortador) {
        this.usaPortador = usaPortador;
    }

    public boolean isUsaRcaComissionado() {
        return this.usaRcaComissionado;
    }

    /**
     * Both enabling flags are read from the shared instance returned by
     * Utilitarios.getParametros(), not from this object. The lookup then uses the banco argument,
     * not the field. A null cliente throws only after both flags pass.
     */
    public boolean isValidaRcaComissionado(BancoDeDados banco, ClienteBase cliente){
        if(!Utilitarios.getParametros().isUsaRcaComissionado()){ return false; }
        if(!Utilitarios.getParametros().isValidaRcaComissionado()){ return false; }

        if (RcaComissionado.usaRcaComissionadoCliente(banco,cliente.getCodCliente())){
            return true;
        }else {
            return false;
        }
    }


    public boolean isValidaRcaComissionado() {
        return validaRcaComissionado;
    }

    public void setValidaRcaComissionado(boolean habilitado) {
        this.validaRcaComissionado = habilitado;
    }

    public void setUsaRcaComissionado(boolean usaRcaComissionado) {
        this.usaRcaComissionado = usaRcaComissionado;
    }

    public boolean isHabilitaObservacoes2() {
        return habilitaObservacoes2;
    }

    private void setHabilitaObservacoes2(boolean habilitaObservacoes2) {
        this.habilitaObservacoes2 = habilitaObservacoes2;
    }

    public boolean isHabilitaObservacoes3() {
        return habilitaObservacoes3;
    }

    private void setHabilitaObservacoes3(boolean habilitaObservacoes3) {
        this.habilitaObservacoes3 = habilitaObservacoes3;
    }

    public boolean isHabilitaConsultaSintegra() {
        return habilitaConsultaSintegra;
    }

    private void setHabilitaConsultaSintegra(boolean habilitaConsultaSintegra) {
        this.habilitaConsultaSintegra = habilitaConsultaSintegra;
    }

    public boolean isHabilitaVisualizacaoSintegra() {
        return habilitaVisualizacaoSintegra;
    }

    private void setHabilitaVisualizacaoSintegra(boolean habilitaVisualizacaoSintegra) {
        this.habilitaVisualizacaoSintegra = habilitaVisualizacaoSintegra;
    }

    public boolean isPermiteVendaClientesNaoHabilitadoSintegra() {
        return permiteVendaClientesNaoHabilitadoSintegra;
    }

    private void setPermiteVendaClientesNaoHabilitadoSintegra(boolean permiteVendaClientesNaoHabilitadoSintegra) {
        this.permiteVendaClientesNaoHabilitadoSintegra = permiteVendaClientesNaoHabilitadoSintegra;
    }

    public boolean isTemCatalogo() {
        return temCatalogo;
    }

    private void setTemCatalogo(boolean temCatalogo) {
        this.temCatalogo = temCatalogo;
    }

    public boolean isTemEncarte() {
        return temEncarte;
    }

    private void setTemEncarte(boolean temEncarte) {
        this.temEncarte = temEncarte;
    }

    /**
     * This only reports whether any order is older than the limit; it deletes nothing. A value of
     * exactly 999 returns false without querying the database.
     */
    public boolean getApagarPedidosDigitadosAposDias() {
        // 999 disables the purge.
        if (this.apagarPedidosDigitadosAposDias == 999) {
            return false;
        }

        Calendar dataExclusao = Calendar.getInstance();
        // The cutoff starts at today's midnight, so the limit is counted in whole calendar days,
        // not 24-hour spans from the current time.
        dataExclusao.set(dataExclusao.get(Calendar.YEAR), dataExclusao.get(Calendar.MONTH), dataExclusao.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // For example, with N = 7 the cutoff is midnight seven days ago. With N = 0 it is today's
        // midnight, so every order from before today counts.
        dataExclusao.add(Calendar.DAY_OF_YEAR, this.apagarPedidosDigitadosAposDias * -1);

        String sql =
                " SELECT COUNT(*) AS QTD " +
                        " FROM TB_PEDIDOS  " +
                        " WHERE DATAHORA < ? ";

        // The bound is sent as text produced by Formatter.sdfDateTimeBanco. DATAHORA must be
        // stored in that same format for "<" to compare in time order. This call relies on the
        // banco field having been assigned, since it starts as null.
        Cursor cur = banco.db.rawQuery(sql, new String[]{Formatter.sdfDateTimeBanco.format(dataExclusao.getTime())});

        // COUNT(*) with no GROUP BY always yields exactly one row, even when TB_PEDIDOS is empty,
        // so the move succeeds and the count is 0.
        cur.moveToFirst();
        int count = cur.getInt(cur.getColumnIndexOrThrow("QTD"));

        Log.i("QdtDelPedsDigiAposDias", String.valueOf(count));
        return count > 0;
    }

    private void setApagarPedidosDigitadosAposDias(int apagarPedidosDigitadosAposDias) {
        this.apagarPedidosDigitadosAposDias = apagarPedidosDigitadosAposDias;
    }


    /**
     * Unlike the order check, this counts forward from the last replication rather than back from
     * today. The result is true only once the device clock is past the end of the day that falls N
     * days after that replication. For example, replication on day D at 10:00 with N = 5 gives a
     * deadline of D+5 at 23:59:59. A value of exactly 999 short-circuits before any parsing.
     */
    public boolean getApagarBancoDeDadosAposDias() {
        // 999 disables the purge.
        if (this.apagarBancoDeDadosAposDias == 999) {
            return false;
        }

        SimpleDateFormatThreadSafe sdf = new SimpleDateFormatThreadSafe("dd/MM/yyyy HH:mm:ss");
        Date dtUltAbertura;

        try {
            dtUltAbertura = sdf.parse(getDataHoraUltimaReplicacao());
        } catch (Exception e) {
            // An unparsable or missing replication timestamp is treated as "now". With a
            // non-negative day count the deadline then lands at the end of today or later, so this
            // call cannot trigger the purge.
            dtUltAbertura = new Date();

        }

        Calendar dataExclusao = Calendar.getInstance();
        dataExclusao.setTime(dtUltAbertura);
        dataExclusao.add(Calendar.DAY_OF_YEAR, this.apagarBancoDeDadosAposDias);
        // The clock is moved to 23:59:59 after the days are added, so the whole last day still
        // counts as allowed. The purge starts only from the following day.
        dataExclusao.set(dataExclusao.get(Calendar.YEAR), dataExclusao.get(Calendar.MONTH), dataExclusao.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

        Calendar dataAparelho = Calendar.getInstance();
        // The comparison is strict, so the device clock must be past the deadline, not equal to
        // it.
        if (dataExclusao.compareTo(dataAparelho) < 0) {

            String codRca;

            // A failure to read the rep code is turned into message text, so the log line is still
            // written and the method still returns true.
            try {
                codRca = Rca.getInstance(banco).getCodRca();
            } catch (Exception e) {
                codRca = "Erro ao recuperar codrca. Erro: " + e.getMessage();
            }

            LogOnline logOnline = new LogOnline();
            // The line is written before returning true, so every positive answer leaves a record
            // with the replication date, day count, deadline and device time. The replication
            // timestamp is read again here, not reused from the parse above.
            logOnline.gravar(banco.getContext(), "Delete Banco " + "codrca=" + codRca + " | DataReplicacaoBanco= " + getDataHoraUltimaReplicacao() + " | apagarBancoDeDadosAposDias= " + this.apagarBancoDeDadosAposDias + " | DataComparacao=" + dataExclusao.getTime() + " | DataAparelho= " + Calendar.getInstance().getTime(), null);
            return true;
        }
        return false;
    }
}
