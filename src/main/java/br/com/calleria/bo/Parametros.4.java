package br.com.calleria.bo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import br.com.calleria.db.BancoDeDados;
import br.com.calleria.util.AppJCom;
import br.com.calleria.util.Formatter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * System parameters, loaded from the TB_PARAMETROS table and from the tables that flag
 * optional features, each value applied to its setter.
 */
public class Parametros {

    private BancoDeDados banco;
    private ArrayList<Double> valoresGuelta;

    /**
     * Reads every row of TB_PARAMETROS into memory, derives the feature flags from whether other
     * tables hold rows, and then applies each known parameter through its setter. A parameter
     * missing from the table leaves its setter uncalled, so the object keeps whatever value it
     * already had. A boolean parameter is true only for the exact text "1"; "0", "true", "S" and
     * "" all give false. Numeric parameters go through Integer.parseInt or Double.parseDouble. A
     * malformed number throws, unless it sits in one of the few places wrapped in try/catch, and
     * the load then stops with the setters before it applied and those after it not. The boolean
     * argument only controls the cleanup and validity check at the very end.
     */
    public void carregarParametros(boolean apagarPedidosAntigosGeoLocalizacaoLogAntigosVerificarDataValidade) {

        // The instance is looked up again on every call, and every query and write in this method
        // goes through it.
        this.banco = BancoDeDados.getInstance(AppJCom.getContext());

        // Busca todos os parâmetros
        Cursor dados = banco.select("SELECT * FROM TB_PARAMETROS");
        // Keys and values are trimmed as they are read, so " 1 " compares equal to "1" in every
        // check below. Both NOME and VALOR are expected to be non-null, because both are trimmed.
        // If two rows share a NOME, the row read last replaces the earlier one.
        HashMap<String, String> valoresParametros = new HashMap<>();
        while (dados.moveToNext())
            valoresParametros.put(dados.getString(dados.getColumnIndexOrThrow("NOME")).trim(), dados.getString(dados.getColumnIndexOrThrow("VALOR")).trim());

        // Preenche internamente se existe atualização e se está bloqueado o uso para ajustar data de validade.
        if (valoresParametros.get("BloqueadoUpdate") != null)
            setBloqueadoUpdate(valoresParametros.get("BloqueadoUpdate").equals("1"));
        if (valoresParametros.get("BloqueadoDataValidade") != null)
            setBloqueadoDataValidade(valoresParametros.get("BloqueadoDataValidade").equals("1"));
        // A non-numeric value throws here and stops the load before any table check runs.
        if (valoresParametros.get("ArquivoFullProximaConexao") != null)
            setArquivoFullProximaConexao(Integer.parseInt(valoresParametros.get("ArquivoFullProximaConexao")));

        //usa estoque contabil se existir classificação com QUAL_ESTOQUE igual a '1'
        Cursor dados2 = banco.select("SELECT * FROM TB_CLASSIFICACAOPED WHERE QUAL_ESTOQUE='1' ");
        // moveToFirst returns true only when the query returned at least one row. Each flag in the
        // checks that follow therefore means "this table, or this filtered part of it, is not
        // empty". The rows themselves are never read.
        setUsarEstoqueContabil(dados2.moveToFirst());
        dados2.close();

        // This and the checks below follow the same rule: the flag depends only on whether a row
        // exists. Each cursor is closed as soon as its flag has been set.
        Cursor dados3 = banco.select("SELECT * FROM TB_ALTERACOES ");
        setUsaAtualizacao(dados3.moveToFirst());
        dados3.close();

        Cursor dados4 = banco.select("SELECT * FROM TB_ALTERACOES_ITENS ");
        setUsaAtualizacaoItens(dados4.moveToFirst());
        dados4.close();

        Cursor dados5 = banco.select("SELECT * FROM TB_PCOM_PROMO_PERIODO_PRAZOSPAG ");
        setUsaPcomPromoPeriodoPrazoPag(dados5.moveToFirst());
        dados5.close();

        Cursor dados6 = banco.select("SELECT * FROM TB_PCOM_DESCPROMIX_TAB ");
        setConsiderarTabelaPrecoDescProMix(dados6.moveToFirst());
        dados6.close();

        Cursor dados7 = banco.select("SELECT * FROM TB_PCOM_DESCPROMIX_CLI");
        setConsiderarCodClienteDescProMix(dados7.moveToFirst());
        dados7.close();

        // This flag follows only its own table. TB_PCOM_DESCPROMIX_CLI, checked above, does not
        // affect it, and this table does not affect that flag.
        Cursor dados7A = banco.select("SELECT * FROM TB_PCOM_DESCPROMIX_CASADA_CLI");
        setConsiderarCodClienteDescProMixCasada(dados7A.moveToFirst());
        dados7A.close();

        Cursor dados8 = banco.select("SELECT * FROM TB_PCOM_DESCPRO_TAB ");
        setConsiderarTabelaPrecoDescPro(dados8.moveToFirst());
        dados8.close();

        Cursor dados9 = banco.select("SELECT * FROM TB_PRODUTOS_BLOQUEIO ");
        setBloqueaProdutosPorCliente(dados9.moveToFirst());
        dados9.close();

        //Usa abatimento no pedido
        Cursor dados10 = banco.select("SELECT * FROM TB_PRODUTOS WHERE PERCENTUAL_ABATIMENTO > 0  ");
        setUsaAbatimentoNoPedido(dados10.moveToFirst());
        dados10.close();

        Cursor dados11 = banco.select("SELECT * FROM TB_FILIAL  ");
        setUsaFilial(dados11.moveToFirst());
        dados11.close();

        Cursor dados12 = banco.select("SELECT * FROM TB_PRODUTOS_ESTOQUE  ");
        setUsaFilialProduto(dados12.moveToFirst());
        dados12.close();

        // A classification row counts only when CODFILIAL is non-null and not an empty string.
        Cursor dados13 = banco.select("SELECT * FROM TB_CLASSIFICACAOPED WHERE CODFILIAL IS NOT NULL AND CODFILIAL !=''  ");
        setUsaClassPedFilial(dados13.moveToFirst());
        dados13.close();

        Cursor dados14= banco.select("SELECT * FROM TB_PRAZOSPAG_TABELASPRECOS  ");
        setUsaPrazosPagTabelaPreco(dados14.moveToFirst());
        dados14.close();

        Cursor dados15= banco.select("SELECT * FROM TB_PROMOTOR  ");
        setUsaPromotorNoPedido(dados15.moveToFirst());
        dados15.close();

        Cursor dados16= banco.select("SELECT * FROM TB_TIPO_FRETE  ");
        setUsaTipoFreteNoPedido(dados16.moveToFirst());
        dados16.close();

        Cursor dadosTransportadora= banco.select("SELECT * FROM TB_TRANSPORTADORAS  ");
        setUsaTransporadoraNoPedido(dadosTransportadora.moveToFirst());
        dadosTransportadora.close();

        Cursor dadosmotorista= banco.select("SELECT * FROM TB_MOTORISTAS  ");
        setUsaMotoristaNoPedido(dadosmotorista.moveToFirst());
        dadosmotorista.close();

        Cursor dadosVeiculo= banco.select("SELECT * FROM TB_VEICULOS  ");
        setUsaVeiculoNoPedido(dadosVeiculo.moveToFirst());
        dadosVeiculo.close();

        // Unlike the other table checks, this one is wrapped. Any exception from the query or the
        // cursor leaves the flag false, and the rest of the load goes on instead of stopping.
        try {
            Cursor dadosResponsavel = banco.select("SELECT * FROM TB_RESPONSAVEL_FRETE  ");
            setUsaResponsavelNoPedido(dadosResponsavel.moveToFirst());
            dadosResponsavel.close();
        }catch (Exception e) {
            setUsaResponsavelNoPedido(false);
        }

        Cursor dados17= banco.select("SELECT * FROM TB_PRODUTOS_CLASPED ");
        setProdutoClassificacaoPed(dados17.moveToFirst());
        dados17.close();

        Cursor dados18= banco.select("SELECT * FROM TB_PRAZOSPAG_AGRUPAMENTO ");
        setValorMinimoPedidoPorAgrupamentoPedido(dados18.moveToFirst());
        dados18.close();

        Cursor dados19= banco.select("SELECT * FROM TB_PRODUTOS_CASADO ");
        setUsaProdutoCasado(dados19.moveToFirst());
        dados19.close();

        Cursor dados20= banco.select("SELECT * FROM TB_PRODUTOS_RELACIONADOS ");
        setUsaProdutoRelacionado(dados20.moveToFirst());
        dados20.close();

        // A product counts only when its default classification code is both non-null and not an
        // empty string.
        Cursor dados21= banco.select("SELECT * FROM TB_PRODUTOS WHERE CODCLASSIFICACAOPROD_PADRAO IS NOT NULL AND CODCLASSIFICACAOPROD_PADRAO <> '' ");
        setUsaProdutoClassificacao(dados21.moveToFirst());
        dados21.close();

        Cursor dados22= banco.select("SELECT * FROM TB_CLIENTES_LINHAVENDA");
        setUsaClienteLinhaVenda(dados22.moveToFirst());
        dados22.close();

        Cursor dados26= banco.select("SELECT * FROM TB_PRODUTOS_FOTOS ");
        setTemCatalogo(dados26.moveToFirst());
        dados26.close();

        Cursor dados27= banco.select("SELECT * FROM TB_PORTADOR ");
        setUsaPortador(dados27.moveToFirst());
        dados27.close();

        Cursor dados28= banco.select("SELECT * FROM TB_RCA_COMISSIONADO ");
        setUsaRcaComissionado(dados28.moveToFirst());
        dados28.close();

        Cursor dados29= banco.select("SELECT * FROM TB_CATALOGO");
        setTemEncarte(dados29.moveToFirst());
        dados29.close();

        Cursor dados30= banco.select("SELECT * FROM TB_CLIENTES_TABELASPRECOS ");
        setUsaClienteTabelaPreco(dados30.moveToFirst());
        dados30.close();

        Cursor dados31= banco.select("SELECT * FROM TB_MOTIVOS_TROCA ");
        setUsaMotivoTroca(dados31.moveToFirst());
        dados31.close();

        // This flag comes from the parameter table and is independent of the TB_MOTIVOS_TROCA
        // check just above it. The two can be on or off in any combination.
        if (valoresParametros.get("UsaOutrosMotivoTroca") != null)
            setUsaOutrosMotivoTroca(valoresParametros.get("UsaOutrosMotivoTroca").equals("1"));

        Cursor dados32= banco.select("SELECT * FROM TB_CLIENTES_PROMOTOR ");
        setUsaClientePromotor(dados32.moveToFirst());
        dados32.close();

        Cursor dados33= banco.select("SELECT * FROM TB_PRODUTOS_PROMOTOR ");
        setUsaProdutoPromotor(dados33.moveToFirst());
        dados33.close();

        // The comparison is against the text '1', so a client row must hold exactly that value to
        // turn the flag on.
        Cursor dados34= banco.select("SELECT * FROM TB_CLIENTES WHERE DEBITO_CREDITO_CLIENTE = '1' ");
        setUsaDebitoCreditoCliente(dados34.moveToFirst());
        dados34.close();

        Cursor dados35= banco.select("SELECT * FROM TB_CLIENTES_END_ENTREGA ");
        setHabilitaEnderecoEntrega(dados35.moveToFirst());
        dados35.close();

        // These flags are computed by considerarParametroPorTabela from the table names passed to
        // it, and not from TB_PARAMETROS.
        setConsiderarClientesClassificacaoPed(considerarParametroPorTabela("TB_CLIENTES_CLASPED"));
        setConsiderarClientesFormasPag(considerarParametroPorTabela("TB_CLIENTES_FORMASPAG"));
        setConsiderarClientesPrazosPag(considerarParametroPorTabela("TB_CLIENTES_PRAZOSPAG"));
        setConsiderarFormasPagClassPed(considerarParametroPorTabela("TB_FORMASPAG_CLASPED"));
        setConsiderarPrazosPagClassPed(considerarParametroPorTabela("TB_PRAZOSPAG_CLASPED"));
        setConsiderarFormasPagPrazosPag(considerarParametroPorTabela("TB_FORMASPAG_PRAZOSPAG"));

        // The option to show non-sale and non-visit entries depends on TB_JUSTIFICATIVAS, not on a
        // parameter.
        setExibirNaoVendaNaoVisita(considerarParametroPorTabela("TB_JUSTIFICATIVAS"));

        setUsaFilialTabelaPreco(considerarParametroPorTabela("TB_FILIAIS_TABELASPRECOS"));
        //Dados da sincronização e configuração do sistema.
        if (valoresParametros.get("DataHoraUltimaReplicacao") != null)
            setDataHoraUltimaReplicacao(valoresParametros.get("DataHoraUltimaReplicacao"));
        if (valoresParametros.get("DataHoraExportacaoDados") != null)
            setDataHoraExportacaoDados(valoresParametros.get("DataHoraExportacaoDados"));

        //Pega o release do sistema.
        if (valoresParametros.get("ReleaseSistema") == null) {
            try {
                PackageInfo pinfo = banco.getContext().getPackageManager().getPackageInfo(banco.getContext().getPackageName(), 0);
                int versionNumber = pinfo.versionCode;
                setReleaseSistema(versionNumber);
                insertOuUpdate("ReleaseSistema", Integer.toString(getReleaseSistema()));
            }catch (Exception erro){
                setReleaseSistema(0);
            }
        }else{
            // The installed versionCode falls back to 0 when the package lookup fails, so 0 here
            // means "unknown" and not a real version.
            int versionNumber;
            try {
                PackageInfo pinfo = banco.getContext().getPackageManager().getPackageInfo(banco.getContext().getPackageName(), 0);
                versionNumber = pinfo.versionCode;
            }catch (Exception erro){
                versionNumber = 0;
            }
            // A stored release that is not an integer throws here, and the load stops before any
            // of the settings below are applied.
            setReleaseSistema(Integer.parseInt(valoresParametros.get("ReleaseSistema")));
            // The stored release is replaced by the installed one in two cases: the installed
            // version is newer, or it could not be read while the stored one is positive. For
            // example, stored 40 and installed 42 gives 42, and stored 40 with a failed lookup
            // gives 0. In both cases BloqueadoUpdate is reset to '0' in the table. A lower
            // installed version that is still above 0 leaves the stored release alone, and so does
            // an equal one.
            if (versionNumber > getReleaseSistema() || (versionNumber == 0 && getReleaseSistema() > 0)){
                setReleaseSistema(versionNumber);
                //Libera novo acesso ao UPDATE.
                banco.db.execSQL("UPDATE TB_PARAMETROS SET VALOR='0' WHERE NOME='BloqueadoUpdate'");
                insertOuUpdate("ReleaseSistema", Integer.toString(getReleaseSistema()));
            }
        }

        if (valoresParametros.get("AceitaVendaClienteRestrito") != null)
            setAceitaVendaClienteRestrito(valoresParametros.get("AceitaVendaClienteRestrito").equals("1"));

        // This is an integer setting, so values other than 0 and 1 reach the setter unchanged.
        if (valoresParametros.get("BloqueiaEnvioPedidoClienteRestrito") != null)
            setBloqueiaEnvioPedidoClienteRestrito(Integer.parseInt(valoresParametros.get("BloqueiaEnvioPedidoClienteRestrito")));

        // The value is parsed before the default below is applied, so a non-numeric value stops
        // the load before any default is set.
        if (valoresParametros.get("ValidarPedidoAntesDeEnviar") != null) {
            setValidarPedidoAntesDeEnviar(Integer.parseInt(valoresParametros.get("ValidarPedidoAntesDeEnviar")));
            // If validation before sending is on and no per-client limit is configured, the limit
            // defaults to 1. An explicit MaximoPedidosSemEnviarPorCliente, read further down,
            // overrides this. The ConsideraSomaPedidosPendentesValorMinimo block, which runs
            // later, replaces it with 999 when that key exists.
            if (getValidarPedidoAntesDeEnviar() > 0 && valoresParametros.get("MaximoPedidosSemEnviarPorCliente") == null)
                setMaximoPedidosSemEnviarPorCliente(1);
        }

        if (valoresParametros.get("AceitaVendaPrecoForaPermitido") != null)
            setAceitaVendaPrecoForaPermitido(Integer.parseInt(valoresParametros.get("AceitaVendaPrecoForaPermitido")));

        if (valoresParametros.get("AceitaVendaProdutoSemEstoque") != null)
            setAceitaVendaProdutoSemEstoque(valoresParametros.get("AceitaVendaProdutoSemEstoque").equals("1"));

        if (valoresParametros.get("BloqueaLimiteCredito") != null)
            setBloqueaLimiteCredito(valoresParametros.get("BloqueaLimiteCredito").equals("1"));

        if (valoresParametros.get("ConcedeCreditoMomentoVenda") != null)
            setConcedeCreditoMomentoVenda(valoresParametros.get("ConcedeCreditoMomentoVenda").equals("1"));

        if (valoresParametros.get("ControlaEstoqueDosProdutos") != null)
            setControlaEstoqueDosProdutos(Integer.parseInt(valoresParametros.get("ControlaEstoqueDosProdutos")));

        // No range limit is applied to these rounding counts, unlike
        // NumeroCasasDecimaisPrecoProdutos further down. A non-numeric value throws.
        if (valoresParametros.get("CasasDecimaisArrendondamentoIPI") != null)
            setCasasDecimaisArrendondamentoIPI(Integer.parseInt(valoresParametros.get("CasasDecimaisArrendondamentoIPI")));

        if (valoresParametros.get("CasasDecimaisArrendondamentoSt") != null)
            setCasasDecimaisArrendondamentoSt(Integer.parseInt(valoresParametros.get("CasasDecimaisArrendondamentoSt")));

        if (valoresParametros.get("CasasDecimaisPercentualDesconto") != null)
            setCasasDecimaisPercentualDesconto(Integer.parseInt(valoresParametros.get("CasasDecimaisPercentualDesconto")));

        if (valoresParametros.get("CasasDecimaisArrendondamentoStCredito") != null)
            setCasasDecimaisArrendondamentoStCredito(Integer.parseInt(valoresParametros.get("CasasDecimaisArrendondamentoStCredito")));

        if (valoresParametros.get("CasasDecimaisArrendondamentoStBase") != null)
            setCasasDecimaisArrendondamentoStBase(Integer.parseInt(valoresParametros.get("CasasDecimaisArrendondamentoStBase")));

        if (valoresParametros.get("DesabilitaTabelaPrecoMinimoMaximo") != null)
            setDesabilitaTabelaPrecoMinimoMaximo(valoresParametros.get("DesabilitaTabelaPrecoMinimoMaximo").equals("1"));

        if (valoresParametros.get("DesabilitaTrocaPrazosTabelaPreco") != null)
            setDesabilitaTrocaPrazosTabelaPreco(valoresParametros.get("DesabilitaTrocaPrazosTabelaPreco").equals("1"));

        // Text parameters are passed on exactly as read after trimming. An empty value sets an
        // empty string, and no length or format check is made.
        if (valoresParametros.get("LegendaNaoVisitaStatus2") != null)
            setLegendaNaoVisitaStatus2(valoresParametros.get("LegendaNaoVisitaStatus2"));

        if (valoresParametros.get("LegendaNaoVisitaStatus3") != null)
            setLegendaNaoVisitaStatus3(valoresParametros.get("LegendaNaoVisitaStatus3"));

        if (valoresParametros.get("LegendaAlteracaoStatus2") != null)
            setLegendaAlteracaoStatus2(valoresParametros.get("LegendaAlteracaoStatus2"));

        if (valoresParametros.get("LegendaAlteracaoStatus3") != null)
            setLegendaAlteracaoStatus3(valoresParametros.get("LegendaAlteracaoStatus3"));

        if (valoresParametros.get("ExibeCodigoProdutoAntesDescricao") != null)
            setExibeCodigoProdutoAntesDescricao(valoresParametros.get("ExibeCodigoProdutoAntesDescricao").equals("1"));

        if (valoresParametros.get("PermiteNaoEnviarPedidoNovo") != null)
            setPermiteNaoEnviarPedidoNovo(Integer.parseInt(valoresParametros.get("PermiteNaoEnviarPedidoNovo")));

        if (valoresParametros.get("AlteraCorProdutoDestacado") != null)
            setAlteraCorProdutoDestacado(valoresParametros.get("AlteraCorProdutoDestacado").equals("1"));

        if (valoresParametros.get("SeJuridicaInscricaoEstadualObrigatorio") != null)
            setSeJuridicaInscricaoEstadualObrigatorio(valoresParametros.get("SeJuridicaInscricaoEstadualObrigatorio").equals("1"));

        if (valoresParametros.get("SePessoaFisicaDataNascimentoObrigatorio") != null)
            setSePessoaFisicaDataNascimentoObrigatorio(valoresParametros.get("SePessoaFisicaDataNascimentoObrigatorio").equals("1"));

        if (valoresParametros.get("UsaPrecoOriginalComoPrecoMinimo") != null)
            setUsaPrecoOriginalComoPrecoMinimo(valoresParametros.get("UsaPrecoOriginalComoPrecoMinimo").equals("1"));

        if (valoresParametros.get("UsarCodigoOriginalParaBuscarProduto") != null)
            setUsarCodigoOriginalParaBuscarProduto(valoresParametros.get("UsarCodigoOriginalParaBuscarProduto").equals("1"));

        if (valoresParametros.get("SolicitarEmailCopia") != null)
            setSolicitarEmailCopia(valoresParametros.get("SolicitarEmailCopia").equals("1"));

        if (valoresParametros.get("SolicitarEmail2Copia") != null)
            setSolicitarEmail2Copia(valoresParametros.get("SolicitarEmail2Copia").equals("1"));

        if (valoresParametros.get("HabilitaConsultaSintegra") != null)
            setHabilitaConsultaSintegra(valoresParametros.get("HabilitaConsultaSintegra").equals("1"));

        if (valoresParametros.get("HabilitaEnviarFotosPreCadastro") != null)
            setHabilitaEnviarFotosPreCadastro(valoresParametros.get("HabilitaEnviarFotosPreCadastro").equals("1"));

        if (valoresParametros.get("HabilitaEnviarFotosCliente") != null)
            setHabilitaEnviarFotosCliente(valoresParametros.get("HabilitaEnviarFotosCliente").equals("1"));

        if (valoresParametros.get("HabilitaLegendaProdutoEsgotadoEncarte") != null)
            setHabilitaLegendaProdutoEsgotadoEncarte(valoresParametros.get("HabilitaLegendaProdutoEsgotadoEncarte").equals("1"));

        if (valoresParametros.get("HabilitaVisualizacaoSintegra") != null)
            setHabilitaVisualizacaoSintegra(valoresParametros.get("HabilitaVisualizacaoSintegra").equals("1"));

        if (valoresParametros.get("PermiteVendaClientesNaoHabilitadoSintegra") != null)
            setPermiteVendaClientesNaoHabilitadoSintegra(valoresParametros.get("PermiteVendaClientesNaoHabilitadoSintegra").equals("1"));

        if (valoresParametros.get("UtilizaImpressao") != null)
            setUtilizaImpressao(valoresParametros.get("UtilizaImpressao").equals("1"));

        if (valoresParametros.get("TotalizaPelaQtdVolume") != null)
            setTotalizaPelaQtdVolume(valoresParametros.get("TotalizaPelaQtdVolume").equals("1"));

        if (valoresParametros.get("ExibirPrecoTabela") != null)
            setExibirPrecoTabela(valoresParametros.get("ExibirPrecoTabela").equals("1"));

        if (valoresParametros.get("ConexaoCompletaObrigatoria") != null)
            setConexaoCompletaObrigatoria(valoresParametros.get("ConexaoCompletaObrigatoria").equals("1"));

        if (valoresParametros.get("ValidaProdutoPeloAgrupamentoPedido") != null)
            setValidaProdutoPeloAgrupamentoPedido(valoresParametros.get("ValidaProdutoPeloAgrupamentoPedido").equals("1"));

        if (valoresParametros.get("ValidaPrazoDigitado") != null)
            setValidaPrazoDigitado(valoresParametros.get("ValidaPrazoDigitado").equals("1"));

        if (valoresParametros.get("ExigirSenhaParaEntrarSistema") != null)
            setExigirSenhaParaEntrarSistema(valoresParametros.get("ExigirSenhaParaEntrarSistema").equals("1"));

        if (valoresParametros.get("ExibirPesquisarPedidosNaListaDeProdutos") != null)
            setExibirPesquisarPedidosNaListaDeProdutos(valoresParametros.get("ExibirPesquisarPedidosNaListaDeProdutos").equals("1"));

        if (valoresParametros.get("ExibirCaixaDeDesconto") != null)
            setExibirCaixaDeDesconto(valoresParametros.get("ExibirCaixaDeDesconto").equals("1"));

        if (valoresParametros.get("TotalizaPedidoSemArrendondamentoNoItem") != null)
            setTotalizaPedidoSemArrendondamentoNoItem(valoresParametros.get("TotalizaPedidoSemArrendondamentoNoItem").equals("1"));

        if (valoresParametros.get("PermiteAlterarPrecoDoProdutoNaTroca") != null)
            setPermiteAlterarPrecoDoProdutoNaTroca(valoresParametros.get("PermiteAlterarPrecoDoProdutoNaTroca").equals("1"));

        if (valoresParametros.get("ModuloOnLineSalvarEnviar") != null)
            setModuloOnLineSalvarEnviar(valoresParametros.get("ModuloOnLineSalvarEnviar").equals("1"));

        if (valoresParametros.get("ModuloOnLineValidarSalvarEnviar") != null)
            setModuloOnLineValidarSalvarEnviar(valoresParametros.get("ModuloOnLineValidarSalvarEnviar").equals("1"));

        if (valoresParametros.get("ModuloOnLineAtualizaQtdVolumePesoBruto") != null)
            setModuloOnLineAtualizaQtdVolumePesoBruto(valoresParametros.get("ModuloOnLineAtualizaQtdVolumePesoBruto").equals("1"));

        if (valoresParametros.get("ModuloOnLineAtualizarCliente") != null)
            setModuloOnLineAtualizarCliente(valoresParametros.get("ModuloOnLineAtualizarCliente").equals("1"));

        if (valoresParametros.get("ModuloOnLineAtualizarTitulo") != null)
            setModuloOnLineAtualizarTitulo(valoresParametros.get("ModuloOnLineAtualizarTitulo").equals("1"));

        if (valoresParametros.get("ModuloOnLineAtualizarEstoque") != null)
            setModuloOnLineAtualizarEstoque(valoresParametros.get("ModuloOnLineAtualizarEstoque").equals("1"));

        if (valoresParametros.get("ModuloOnLineAtualizarTabelaPreco") != null)
            setModuloOnLineAtualizarTabelaPreco(valoresParametros.get("ModuloOnLineAtualizarTabelaPreco").equals("1"));

        if (valoresParametros.get("ModuloOnlineAtualizarEstoqueItens") != null)
            setModuloOnlineAtualizarEstoqueItens(valoresParametros.get("ModuloOnlineAtualizarEstoqueItens").equals("1"));

        if (valoresParametros.get("HabilitaBaixaTitulo") != null)
            setHabilitaBaixaTitulo(valoresParametros.get("HabilitaBaixaTitulo").equals("1"));

        if (valoresParametros.get("ObrigarUsarPortadorDefault") != null)
            setObrigarUsarPortadorDefault(valoresParametros.get("ObrigarUsarPortadorDefault").equals("1"));

        if (valoresParametros.get("AvisarQuantidadeNaoAtendida") != null)
            setAvisarQuantidadeNaoAtendida(valoresParametros.get("AvisarQuantidadeNaoAtendida").equals("1"));

        if (valoresParametros.get("CalcularMarkupInvertido") != null)
            setCalcularMarkupInvertido(valoresParametros.get("CalcularMarkupInvertido").equals("1"));

        if (valoresParametros.get("CalcularMarkupPCOM2") != null)
            setCalcularMarkupPCOM2(valoresParametros.get("CalcularMarkupPCOM2").equals("1"));

        if (valoresParametros.get("CalcularMarkupPCOM3") != null)
            setCalcularMarkupPCOM3(valoresParametros.get("CalcularMarkupPCOM3").equals("1"));

        if (valoresParametros.get("CancelarPedidoAntesEnviarAlteracao") != null)
            setCancelarPedidoAntesEnviarAlteracao(valoresParametros.get("CancelarPedidoAntesEnviarAlteracao").equals("1"));

        if (valoresParametros.get("CompartilhamentoPedidoModoPaisagem") != null)
            setCompartilhamentoPedidoModoPaisagem(valoresParametros.get("CompartilhamentoPedidoModoPaisagem").equals("1"));

        if (valoresParametros.get("HabilitaDashboard") != null)
            setHabilitaDashboard(valoresParametros.get("HabilitaDashboard").equals("1"));

        if (valoresParametros.get("CalcularStSemArrendondamento") != null)
            setCalcularStSemArrendondamento(valoresParametros.get("CalcularStSemArrendondamento").equals("1"));

        if (valoresParametros.get("ExibePercentualMarkup") != null)
            setExibePercentualMarkup(valoresParametros.get("ExibePercentualMarkup").equals("1"));

        // This is read as an integer and not as a "1" flag, so values other than 0 and 1 are kept
        // as they are.
        if (valoresParametros.get("CadastrarCoordenadaGpsCliente") != null)
            setCadastrarCoordenadaGpsCliente(Integer.parseInt(valoresParametros.get("CadastrarCoordenadaGpsCliente")));

        if (valoresParametros.get("TemCercaVirtual") != null)
            setTemCercaVirtual(valoresParametros.get("TemCercaVirtual").equals("1"));

        if (valoresParametros.get("PermiteAlterarForaDaCerca") != null)
            setPermiteAlterarForaDaCerca(valoresParametros.get("PermiteAlterarForaDaCerca").equals("1"));

        if (valoresParametros.get("AtivarGpsInicializacao") != null)
            setAtivarGpsInicializacao(valoresParametros.get("AtivarGpsInicializacao").equals("1"));

        if (valoresParametros.get("AceitaProdutoMaisDeUmaVezNoPedido") != null)
            setAceitaProdutoMaisDeUmaVezNoPedido(valoresParametros.get("AceitaProdutoMaisDeUmaVezNoPedido").equals("1"));

        if (valoresParametros.get("ExibePrecoProdutoCatalago") != null)
            setExibePrecoProdutoCatalago(valoresParametros.get("ExibePrecoProdutoCatalago").equals("1"));

        // This flag can be overwritten below when ConsideraEstoqueMasNaoExibe is present.
        if (valoresParametros.get("ExibeEstoqueProdutoCatalago") != null)
            setExibeEstoqueProdutoCatalago(valoresParametros.get("ExibeEstoqueProdutoCatalago").equals("1"));

        if (valoresParametros.get("ExibeCatalagoEncarteDentroPedido") != null)
            setExibeCatalagoEncarteDentroPedido(valoresParametros.get("ExibeCatalagoEncarteDentroPedido").equals("1"));

        if (valoresParametros.get("HabilitaObservacoes2") != null)
            setHabilitaObservacoes2(valoresParametros.get("HabilitaObservacoes2").equals("1"));

        if (valoresParametros.get("PermiteDigitarEnderecoEntrega") != null)
            setPermiteDigitarEnderecoEntrega(valoresParametros.get("PermiteDigitarEnderecoEntrega").equals("1"));

        if (valoresParametros.get("HabilitaObservacoes3") != null)
            setHabilitaObservacoes3(valoresParametros.get("HabilitaObservacoes3").equals("1"));

        if (valoresParametros.get("HabilitaObservacao1Obrigatoria") != null)
            setHabilitaObservacao1Obrigatoria(valoresParametros.get("HabilitaObservacao1Obrigatoria").equals("1"));

        if (valoresParametros.get("HabilitaObservacao2Obrigatoria") != null)
            setHabilitaObservacao2Obrigatoria(valoresParametros.get("HabilitaObservacao2Obrigatoria").equals("1"));

        if (valoresParametros.get("HabilitaObservacao3Obrigatoria") != null)
            setHabilitaObservacao3Obrigatoria(valoresParametros.get("HabilitaObservacao3Obrigatoria").equals("1"));

        if (valoresParametros.get("ExibirFotosProdutosCompartilhamentoPedido") != null)
            setExibirFotosProdutosCompartilhamentoPedido(valoresParametros.get("ExibirFotosProdutosCompartilhamentoPedido").equals("1"));

        if (valoresParametros.get("ExibirLegendaStatusPedidoBonificacao") != null)
            setExibirLegendaStatusPedidoBonificacao(valoresParametros.get("ExibirLegendaStatusPedidoBonificacao").equals("1"));

        if (valoresParametros.get("ExibirDataFaturamentoComoCaixaDeTexto") != null)
            setExibirDataFaturamentoComoCaixaDeTexto(valoresParametros.get("ExibirDataFaturamentoComoCaixaDeTexto").equals("1"));

        if (valoresParametros.get("QuantidadeSaltoLinhasNoFinalDocumento") != null)
            setQuantidadeSaltoLinhasNoFinalDocumento(Integer.parseInt(valoresParametros.get("QuantidadeSaltoLinhasNoFinalDocumento")));

        // Zero or a negative number of days becomes 1. For example, "0" gives 1 and "30" gives 30.
        if (valoresParametros.get("PesquisarPedidosAteDias") != null)
            setPesquisarPedidosAteDias(Math.max(Integer.parseInt(valoresParametros.get("PesquisarPedidosAteDias")), 1));

        if (valoresParametros.get("CamposObrigatoriosPreCadastroV2") != null)
            setCamposObrigatoriosPreCadastro(valoresParametros.get("CamposObrigatoriosPreCadastroV2"));

        if (valoresParametros.get("CamposPreenchimentoAutomaticoPreCadastroV2") != null)
            setCamposPreenchimentoAutomaticoPreCadastro(valoresParametros.get("CamposPreenchimentoAutomaticoPreCadastroV2"));

        if (valoresParametros.get("DataValidade") != null)
            setDataValidade(valoresParametros.get("DataValidade"));

        if (valoresParametros.get("DataValidadeHoraBloqueio") != null)
            setDataValidadeHoraBloqueio(valoresParametros.get("DataValidadeHoraBloqueio"));

        if (valoresParametros.get("DataValidadePedido") != null)
            setDataValidadePedido(Integer.parseInt(valoresParametros.get("DataValidadePedido")));

        if (valoresParametros.get("LegendaCampoLivre1PreCad") != null)
            setLegendaCampoLivre1PreCad(valoresParametros.get("LegendaCampoLivre1PreCad"));

        if (valoresParametros.get("LegendaCampoLivre2PreCad") != null)
            setLegendaCampoLivre2PreCad(valoresParametros.get("LegendaCampoLivre2PreCad"));

        if (valoresParametros.get("LegendaCampoLivre3PreCad") != null)
            setLegendaCampoLivre3PreCad(valoresParametros.get("LegendaCampoLivre3PreCad"));

        if (valoresParametros.get("LegendaCampoLivre4PreCad") != null)
            setLegendaCampoLivre4PreCad(valoresParametros.get("LegendaCampoLivre4PreCad"));

        if (valoresParametros.get("LegendaPedidoStatus2") != null)
            setLegendaPedidoStatus2(valoresParametros.get("LegendaPedidoStatus2"));

        if (valoresParametros.get("LegendaPedidoStatus0") != null)
            setLegendaPedidoStatus0(valoresParametros.get("LegendaPedidoStatus0"));

        if (valoresParametros.get("LegendaPedidoStatus1") != null)
            setLegendaPedidoStatus1(valoresParametros.get("LegendaPedidoStatus1"));

        if (valoresParametros.get("CorFundoProdutoDestacado") != null)
            setCorFundoProdutoDestacado(valoresParametros.get("CorFundoProdutoDestacado"));

        if (valoresParametros.get("HostComunicacaoOnLine") != null)
            setHostComunicacaoOnLine(valoresParametros.get("HostComunicacaoOnLine"));

        if (valoresParametros.get("HostComunicacaoModuloVendasOnline") != null)
             setHostComunicacaoModuloVendasOnline(valoresParametros.get("HostComunicacaoModuloVendasOnline"));

        if (valoresParametros.get("HostLocal") != null)
            setHostLocal(valoresParametros.get("HostLocal"));

        if (valoresParametros.get("FilialInvalida") != null)
            setFilialInvalida(valoresParametros.get("FilialInvalida"));

        if (valoresParametros.get("ClassPedidoInvalida") != null)
            setClassPedidoInvalida(valoresParametros.get("ClassPedidoInvalida"));

        if (valoresParametros.get("TabelaInvalida") != null)
            setTabelaInvalida(valoresParametros.get("TabelaInvalida"));

        if (valoresParametros.get("PrazoPagamentoInvalido") != null)
            setPrazoPagamentoInvalido(valoresParametros.get("PrazoPagamentoInvalido"));

        if (valoresParametros.get("FormaPagamentoInvalido") != null)
            setFormaPagamentoInvalido(valoresParametros.get("FormaPagamentoInvalido"));

        if (valoresParametros.get("PortadorInvalido") != null)
            setPortadorInvalido(valoresParametros.get("PortadorInvalido"));

        if (valoresParametros.get("PromotorInvalido") != null)
            setPromotorInvalido(valoresParametros.get("PromotorInvalido"));

        if (valoresParametros.get("TipoFreteInvalido") != null)
            setTipoFreteInvalido(valoresParametros.get("TipoFreteInvalido"));

        if (valoresParametros.get("ResponsavelInvalido") != null)
            setResponsavelInvalido(valoresParametros.get("ResponsavelInvalido"));

        if (valoresParametros.get("TransportadoraInvalida") != null)
            setTransportadoraInvalida(valoresParametros.get("TransportadoraInvalida"));

        if (valoresParametros.get("VeiculoInvalida") != null)
            setVeiculoInvalida(valoresParametros.get("VeiculoInvalida"));

        if (valoresParametros.get("MotoristaInvalido") != null)
            setMotoristaInvalido(valoresParametros.get("MotoristaInvalido"));

        if (valoresParametros.get("HostComunicacaoWebServices") != null)
            setHostComunicacaoWebServices(valoresParametros.get("HostComunicacaoWebServices"));

        if (valoresParametros.get("Cor1DesenhoTecnico") != null)
            setCor1DesenhoTecnico(valoresParametros.get("Cor1DesenhoTecnico"));

        if (valoresParametros.get("Cor2DesenhoTecnico") != null)
            setCor2DesenhoTecnico(valoresParametros.get("Cor2DesenhoTecnico"));

        if (valoresParametros.get("Cor3DesenhoTecnico") != null)
            setCor3DesenhoTecnico(valoresParametros.get("Cor3DesenhoTecnico"));

        if (valoresParametros.get("Cor4DesenhoTecnico") != null)
            setCor4DesenhoTecnico(valoresParametros.get("Cor4DesenhoTecnico"));

        if (valoresParametros.get("Cor5DesenhoTecnico") != null)
            setCor5DesenhoTecnico(valoresParametros.get("Cor5DesenhoTecnico"));

        if (valoresParametros.get("Cor6DesenhoTecnico") != null)
            setCor6DesenhoTecnico(valoresParametros.get("Cor6DesenhoTecnico"));

        if (valoresParametros.get("Cor7DesenhoTecnico") != null)
            setCor7DesenhoTecnico(valoresParametros.get("Cor7DesenhoTecnico"));

        if (valoresParametros.get("Cor8DesenhoTecnico") != null)
            setCor8DesenhoTecnico(valoresParametros.get("Cor8DesenhoTecnico"));

        if (valoresParametros.get("Cor9DesenhoTecnico") != null)
            setCor9DesenhoTecnico(valoresParametros.get("Cor9DesenhoTecnico"));

        if (valoresParametros.get("RelacaoUFPrecadastro") != null)
            setRelacaoUFPrecadastro(valoresParametros.get("RelacaoUFPrecadastro"));

        if (valoresParametros.get("LegendaGruposProdutos1") != null)
            setLegendaGruposProdutos1(valoresParametros.get("LegendaGruposProdutos1"));

        if (valoresParametros.get("LegendaGruposProdutos2") != null)
            setLegendaGruposProdutos2(valoresParametros.get("LegendaGruposProdutos2"));

        if (valoresParametros.get("LegendaGruposProdutos3") != null)
            setLegendaGruposProdutos3(valoresParametros.get("LegendaGruposProdutos3"));

        if (valoresParametros.get("DataHoraRestauracao") != null)
            setDataHoraRestauracao(valoresParametros.get("DataHoraRestauracao"));

        if (valoresParametros.get("UltimoBKP") != null)
            setDataHoraUltimoBKP(valoresParametros.get("UltimoBKP"));

        if (valoresParametros.get("LegendaObservacoes1") != null)
            setLegendaObservacoes1(valoresParametros.get("LegendaObservacoes1"));

        if (valoresParametros.get("LegendaObservacoes2") != null)
            setLegendaObservacoes2(valoresParametros.get("LegendaObservacoes2"));

        if (valoresParametros.get("LegendaObservacoes3") != null)
            setLegendaObservacoes3(valoresParametros.get("LegendaObservacoes3"));

        if (valoresParametros.get("CodigoTabelaPrecoPedidoPreCadastro") != null)
            setCodigoTabelaPrecoPedidoPreCadastro(valoresParametros.get("CodigoTabelaPrecoPedidoPreCadastro"));

        if (valoresParametros.get("CodigoClassificacaoPedPedidoPreCadastro") != null)
            setCodigoClassificacaoPedPedidoPreCadastro(valoresParametros.get("CodigoClassificacaoPedPedidoPreCadastro"));

        if (valoresParametros.get("CodigoPrazoPagPedidoPreCadastro") != null)
            setCodigoPrazoPagPedidoPreCadastro(valoresParametros.get("CodigoPrazoPagPedidoPreCadastro"));

        if (valoresParametros.get("CodigoCorPcomDescProMixCasadaProd1") != null)
            setCodigoCorPcomDescProMixCasadaProd1(valoresParametros.get("CodigoCorPcomDescProMixCasadaProd1"));

        if (valoresParametros.get("CodigoCorPcomDescProMixCasadaProd2") != null)
            setCodigoCorPcomDescProMixCasadaProd2(valoresParametros.get("CodigoCorPcomDescProMixCasadaProd2"));

        if (valoresParametros.get("FiltroCaracteresBasicos") != null)
            setFiltroCaracteresBasicos(valoresParametros.get("FiltroCaracteresBasicos"));

        if (valoresParametros.get("FiltroCaracteresAcentuados") != null)
            setFiltroCaracteresAcentuados(valoresParametros.get("FiltroCaracteresAcentuados"));

        if (valoresParametros.get("FiltroCaracteresEspeciais") != null)
            setFiltroCaracteresEspeciais(valoresParametros.get("FiltroCaracteresEspeciais"));

        if (valoresParametros.get("LegendaCampoEmail1") != null)
            setLegendaCampoEmail1(valoresParametros.get("LegendaCampoEmail1"));

        if (valoresParametros.get("LegendaCampoEmail2") != null)
            setLegendaCampoEmail2(valoresParametros.get("LegendaCampoEmail2"));

        if (valoresParametros.get("EmpresaNomeRazaoSocial") != null)
            setEmpresaNomeRazaoSocial(valoresParametros.get("EmpresaNomeRazaoSocial"));

        if (valoresParametros.get("EmpresaEndereco") != null)
            setEmpresaEndereco(valoresParametros.get("EmpresaEndereco"));

        if (valoresParametros.get("EmpresaCidade") != null)
            setEmpresaCidade(valoresParametros.get("EmpresaCidade"));

        if (valoresParametros.get("EmpresaUf") != null)
            setEmpresaUf(valoresParametros.get("EmpresaUf"));

        if (valoresParametros.get("EmpresaCep") != null)
            setEmpresaCep(valoresParametros.get("EmpresaCep"));

        if (valoresParametros.get("EmpresaBairro") != null)
            setEmpresaBairro(valoresParametros.get("EmpresaBairro"));

        if (valoresParametros.get("EmpresaComplemento") != null)
            setEmpresaComplemento(valoresParametros.get("EmpresaComplemento"));

        if (valoresParametros.get("EmpresaNumero") != null)
            setEmpresaNumero(valoresParametros.get("EmpresaNumero"));

        if (valoresParametros.get("EmpresaCep") != null)
            setEmpresaCep(valoresParametros.get("EmpresaCep"));

        if (valoresParametros.get("EmpresaTelefone") != null)
            setEmpresaTelefone(valoresParametros.get("EmpresaTelefone"));

        if (valoresParametros.get("EmpresaBairro") != null)
            setEmpresaBairro(valoresParametros.get("EmpresaBairro"));

        if (valoresParametros.get("EmpresaCnpj") != null)
            setEmpresaCnpj(valoresParametros.get("EmpresaCnpj"));

        if (valoresParametros.get("EmpresaIe") != null)
            setEmpresaIe(valoresParametros.get("EmpresaIe"));

        if (valoresParametros.get("CodigoFormaPagPedidoPreCadastro") != null)
            setCodigoFormaPagPedidoPreCadastro(valoresParametros.get("CodigoFormaPagPedidoPreCadastro"));

        if (valoresParametros.get("LegendaPedidoStatus3") != null)
            setLegendaPedidoStatus3(valoresParametros.get("LegendaPedidoStatus3"));

        if (valoresParametros.get("LegendaPedidoStatus4") != null)
            setLegendaPedidoStatus4(valoresParametros.get("LegendaPedidoStatus4"));

        if (valoresParametros.get("LegendaPedidoStatus5") != null)
            setLegendaPedidoStatus5(valoresParametros.get("LegendaPedidoStatus5"));

        if (valoresParametros.get("LegendaPedidoStatus6") != null)
            setLegendaPedidoStatus6(valoresParametros.get("LegendaPedidoStatus6"));

        if (valoresParametros.get("LegendaPedidoStatus7") != null)
            setLegendaPedidoStatus7(valoresParametros.get("LegendaPedidoStatus7"));

        if (valoresParametros.get("LegendaPedidoStatus8") != null)
            setLegendaPedidoStatus8(valoresParametros.get("LegendaPedidoStatus8"));

        if (valoresParametros.get("LegendaPedidoStatus9") != null)
            setLegendaPedidoStatus9(valoresParametros.get("LegendaPedidoStatus9"));

        if (valoresParametros.get("LegendaPedidoStatus10") != null)
            setLegendaPedidoStatus10(valoresParametros.get("LegendaPedidoStatus10"));

        if (valoresParametros.get("CorLegendaPedidoStatus0") != null)
            setCorLegendaPedidoStatus0(valoresParametros.get("CorLegendaPedidoStatus0"));

        if (valoresParametros.get("CorLegendaPedidoStatus1") != null)
            setCorLegendaPedidoStatus1(valoresParametros.get("CorLegendaPedidoStatus1"));

        if (valoresParametros.get("CorLegendaPedidoStatus2") != null)
            setCorLegendaPedidoStatus2(valoresParametros.get("CorLegendaPedidoStatus2"));

        if (valoresParametros.get("CorLegendaPedidoStatus3") != null)
            setCorLegendaPedidoStatus3(valoresParametros.get("CorLegendaPedidoStatus3"));

        if (valoresParametros.get("CorLegendaPedidoStatus4") != null)
            setCorLegendaPedidoStatus4(valoresParametros.get("CorLegendaPedidoStatus4"));

        if (valoresParametros.get("CorLegendaPedidoStatus5") != null)
            setCorLegendaPedidoStatus5(valoresParametros.get("CorLegendaPedidoStatus5"));

        if (valoresParametros.get("CorLegendaPedidoStatus6") != null)
            setCorLegendaPedidoStatus6(valoresParametros.get("CorLegendaPedidoStatus6"));

        if (valoresParametros.get("CorLegendaPedidoStatus7") != null)
            setCorLegendaPedidoStatus7(valoresParametros.get("CorLegendaPedidoStatus7"));

        if (valoresParametros.get("CorLegendaPedidoStatus8") != null)
            setCorLegendaPedidoStatus8(valoresParametros.get("CorLegendaPedidoStatus8"));

        if (valoresParametros.get("CorLegendaPedidoStatus9") != null)
            setCorLegendaPedidoStatus9(valoresParametros.get("CorLegendaPedidoStatus9"));

        if (valoresParametros.get("CorLegendaPedidoStatus10") != null)
            setCorLegendaPedidoStatus10(valoresParametros.get("CorLegendaPedidoStatus10"));

        if (valoresParametros.get("PrazoPagDefaultTabelaPreco") != null)
            setPrazoPagDefaultTabelaPreco(valoresParametros.get("PrazoPagDefaultTabelaPreco"));

        if (valoresParametros.get("PrazoPagDefaultTabelaPreco1") != null)
            setPrazoPagDefaultTabelaPreco1(valoresParametros.get("PrazoPagDefaultTabelaPreco1"));

        if (valoresParametros.get("PrazoPagDefaultTabelaPreco2") != null)
            setPrazoPagDefaultTabelaPreco2(valoresParametros.get("PrazoPagDefaultTabelaPreco2"));

        if (valoresParametros.get("PrazoPagDefaultTabelaPreco3") != null)
            setPrazoPagDefaultTabelaPreco3(valoresParametros.get("PrazoPagDefaultTabelaPreco3"));

        if (valoresParametros.get("CorPrazoPagDefaultTabelaPreco") != null)
            setCorPrazoPagDefaultTabelaPreco(valoresParametros.get("CorPrazoPagDefaultTabelaPreco"));

        if (valoresParametros.get("CorPrazoPagDefaultTabelaPreco1") != null)
            setCorPrazoPagDefaultTabelaPreco1(valoresParametros.get("CorPrazoPagDefaultTabelaPreco1"));

        if (valoresParametros.get("CorPrazoPagDefaultTabelaPreco2") != null)
            setCorPrazoPagDefaultTabelaPreco2(valoresParametros.get("CorPrazoPagDefaultTabelaPreco2"));

        if (valoresParametros.get("CorPrazoPagDefaultTabelaPreco3") != null)
            setCorPrazoPagDefaultTabelaPreco3(valoresParametros.get("CorPrazoPagDefaultTabelaPreco3"));

        if (valoresParametros.get("CodigoEmpresa") != null)
            setCodigoEmpresa(valoresParametros.get("CodigoEmpresa"));

        if (valoresParametros.get("CodigoEmpresaLogo") != null)
            setCodigoEmpresaLogo(valoresParametros.get("CodigoEmpresaLogo"));

        if (valoresParametros.get("CorTituloAbertoNegativo") != null)
            setCorTituloAbertoNegativo(valoresParametros.get("CorTituloAbertoNegativo"));

        if (valoresParametros.get("LegendaTituloAbertoNegativo") != null)
            setLegendaTituloAbertoNegativo(valoresParametros.get("LegendaTituloAbertoNegativo"));

        if (valoresParametros.get("FormatoOrdemAtendimento") != null)
            setFormatoOrdemAtendimento(valoresParametros.get("FormatoOrdemAtendimento"));

        if (valoresParametros.get("TipoLogRegistrar") != null)
            setTipoLogRegistrar(valoresParametros.get("TipoLogRegistrar"));

        if (valoresParametros.get("AgrupamentoClientes") != null)
            setAgrupamentoClientes(Integer.parseInt(valoresParametros.get("AgrupamentoClientes")));

        // A non-numeric timeout throws and stops the load.
        if (valoresParametros.get("ModuloVendasTimeOut") != null)
            setModuloVendasTimeOut(Integer.parseInt(valoresParametros.get("ModuloVendasTimeOut")));

        if (valoresParametros.get("UsaPedidoBonificacao") != null)
            setUsaPedidoBonificacao(Integer.parseInt(valoresParametros.get("UsaPedidoBonificacao")));

        if (valoresParametros.get("AceitaPrazoDigitado") != null)
            setAceitaPrazoDigitado(Integer.parseInt(valoresParametros.get("AceitaPrazoDigitado")));

        // The retention settings in days are applied before the cleanup call at the end of the
        // method.
        if (valoresParametros.get("ApagarBancoDeDadosAposDias") != null)
            setApagarBancoDeDadosAposDias(Integer.parseInt(valoresParametros.get("ApagarBancoDeDadosAposDias")));

        if (valoresParametros.get("ToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento") != null)
            setToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento(Integer.parseInt(valoresParametros.get("ToleranciaEntreDataHoraReplicacaoEDataHoraEquipamento")));

        // This value is read here, before the cleanup at the end of the method can run.
        if (valoresParametros.get("ApagarPedidosDigitadosAposDias") != null)
            setApagarPedidosDigitadosAposDias(Integer.parseInt(valoresParametros.get("ApagarPedidosDigitadosAposDias")));

        if (valoresParametros.get("ApagarPdfPedidosDigitadosAposDias") != null)
            setApagarPdfPedidosDigitadosAposDias(Integer.parseInt(valoresParametros.get("ApagarPdfPedidosDigitadosAposDias")));

        // This value is read here, before the cleanup at the end of the method can run.
        if (valoresParametros.get("ApagarGeoLocalizacaoLogAposDias") != null)
            setApagarGeoLocalizacaoLogAposDias(Integer.parseInt(valoresParametros.get("ApagarGeoLocalizacaoLogAposDias")));

        if (valoresParametros.get("QtdItensBlocoValidacao") != null)
            setQtdItensBlocoValidacao(Integer.parseInt(valoresParametros.get("QtdItensBlocoValidacao")));

        if (valoresParametros.get("QtdItensBlocoGeoLocalizacaoLog") != null)
            setQtdItensBlocoGeoLocalizacaoLog(Integer.parseInt(valoresParametros.get("QtdItensBlocoGeoLocalizacaoLog")));

        if (valoresParametros.get("ProviderLeituraGps") != null)
            setProviderLeituraGps(Integer.parseInt(valoresParametros.get("ProviderLeituraGps")));

        if (valoresParametros.get("TamanhoObsJustificativa") != null)
            setTamanhoObsJustificativa(Integer.parseInt(valoresParametros.get("TamanhoObsJustificativa")));

        if (valoresParametros.get("ReleaseModuloOnLineVendas") != null)
            setReleaseModuloOnLineVendas(Integer.parseInt(valoresParametros.get("ReleaseModuloOnLineVendas")));

        if (valoresParametros.get("ReleaseWsVendas") != null)
            setReleaseWsVendas(Integer.parseInt(valoresParametros.get("ReleaseWsVendas")));

        // A value above 0 later forces QuantidadeIncrementoTransacao to at least 2.
        if (valoresParametros.get("UtilizaTrocaProdutos") != null)
            setUtilizaTrocaProdutos(Integer.parseInt(valoresParametros.get("UtilizaTrocaProdutos")));

        if (valoresParametros.get("DestacaClienteNegativoAposDias") != null)
            setDestacaClienteNegativoAposDias(Integer.parseInt(valoresParametros.get("DestacaClienteNegativoAposDias")));

        if (valoresParametros.get("MemoriaPrincipalLivre") != null)
            setMemoriaPrincipalLivre(Integer.parseInt(valoresParametros.get("MemoriaPrincipalLivre")));

        if (valoresParametros.get("ModuloOnLineHabilitado") != null)
            setModuloOnLineHabilitado(valoresParametros.get("ModuloOnLineHabilitado").equals("1"));

        // The port is read as an integer, and a non-numeric value throws.
        if (valoresParametros.get("PortaComunicacaoModuloVendas") != null)
            setPortaComunicacaoModuloVendas(Integer.parseInt(valoresParametros.get("PortaComunicacaoModuloVendas")));

        if (valoresParametros.get("PoliticaComercialPreferencial") != null)
            setPoliticaComercialPreferencial(Integer.parseInt(valoresParametros.get("PoliticaComercialPreferencial")));

        // Número de casas decimais dos preços, limitado entre 2 e 6.
        if (valoresParametros.get("NumeroCasasDecimaisPrecoProdutos") != null) {
            // The value is clamped to the range 2 to 6. For example, 0 or 1 gives 2, 4 stays 4,
            // and 9 gives 6. A non-numeric value throws and stops the load.
            int casas = Integer.parseInt(valoresParametros.get("NumeroCasasDecimaisPrecoProdutos"));
            setNumeroCasasDecimaisPrecoProdutos(casas >= 2 ? Math.min(casas, 6) : 2);
        }

        if (valoresParametros.get("TamanhoEmailCopia") != null)
            setTamanhoEmailCopia(Integer.parseInt(valoresParametros.get("TamanhoEmailCopia")));

        if (valoresParametros.get("NumeroItensPedido") != null)
            setNumeroItensPedido(Integer.parseInt(valoresParametros.get("NumeroItensPedido")));

        // Commas are turned into dots before parsing, so "2,5" gives 2.5. Double.parseDouble does
        // not depend on the device locale.
        if (valoresParametros.get("PercentualAcrescimoRetorno") != null)
            setPercentualAcrescimoRetorno(Double.parseDouble(valoresParametros.get("PercentualAcrescimoRetorno").replace(',', '.')));

        if (valoresParametros.get("PercentualDefaultRetorno") != null)
            setPercentualDefaultRetorno(Double.parseDouble(valoresParametros.get("PercentualDefaultRetorno").replace(',', '.')));

        if (valoresParametros.get("PercentualDescontoRetorno") != null)
            setPercentualDescontoRetorno(Double.parseDouble(valoresParametros.get("PercentualDescontoRetorno").replace(',', '.')));

        if (valoresParametros.get("ValorLimiteCreditoPedidoPreCadastro") != null)
            setValorLimiteCreditoPedidoPreCadastro(Double.parseDouble(valoresParametros.get("ValorLimiteCreditoPedidoPreCadastro").replace(',', '.')));

        if (valoresParametros.get("TamanhoCerca") != null)
            setTamanhoCerca(Integer.parseInt(valoresParametros.get("TamanhoCerca")));

        if (valoresParametros.get("TamanhoMsgCorreio") != null)
            setTamanhoMsgCorreio(Integer.parseInt(valoresParametros.get("TamanhoMsgCorreio")));

        if (valoresParametros.get("TamanhoObsPedido") != null)
            setTamanhoObsPedido(Integer.parseInt(valoresParametros.get("TamanhoObsPedido")));

        if (valoresParametros.get("TecladoNumericoPaddingLeft") != null)
            setTecladoNumericoPaddingLeft(Integer.parseInt(valoresParametros.get("TecladoNumericoPaddingLeft")));

        if (valoresParametros.get("TecladoNumericoPaddingTop") != null)
            setTecladoNumericoPaddingTop(Integer.parseInt(valoresParametros.get("TecladoNumericoPaddingTop")));

        if (valoresParametros.get("TecladoNumericoPaddingRight") != null)
            setTecladoNumericoPaddingRight(Integer.parseInt(valoresParametros.get("TecladoNumericoPaddingRight")));

        if (valoresParametros.get("TecladoNumericoPaddingBottom") != null)
            setTecladoNumericoPaddingBottom(Integer.parseInt(valoresParametros.get("TecladoNumericoPaddingBottom")));

        if (valoresParametros.get("TecladoNumericoFontSize") != null)
            setTecladoNumericoFontSize(Integer.parseInt(valoresParametros.get("TecladoNumericoFontSize")));

        if (valoresParametros.get("SeparadorPaddingLeftRight") != null)
            setSeparadorPaddingLeftRight(Integer.parseInt(valoresParametros.get("SeparadorPaddingLeftRight")));

        if (valoresParametros.get("SeparadorPaddingTecladoVirtual") != null)
            setSeparadorPaddingTecladoVirtual(Integer.parseInt(valoresParametros.get("SeparadorPaddingTecladoVirtual")));

        if (valoresParametros.get("PercentualMaximoAbatimentoNaTroca") != null)
            setPercentualMaximoAbatimentoNaTroca(Integer.parseInt(valoresParametros.get("PercentualMaximoAbatimentoNaTroca")));

        if (valoresParametros.get("QuantidadeColunaImpressora") != null)
            setQuantidadeColunaImpressora(Integer.parseInt(valoresParametros.get("QuantidadeColunaImpressora")));

        if (valoresParametros.get("QuantidadeMaximaFotosPreCadastro") != null)
            setQuantidadeMaximaFotosPreCadastro(Integer.parseInt(valoresParametros.get("QuantidadeMaximaFotosPreCadastro")));

        if (valoresParametros.get("QuantidadeMinimaFotosPreCadastro") != null)
            setQuantidadeMinimaFotosPreCadastro(Integer.parseInt(valoresParametros.get("QuantidadeMinimaFotosPreCadastro")));

        if (valoresParametros.get("QuantidadeMaximaFotosCliente") != null)
            setQuantidadeMaximaFotosCliente(Integer.parseInt(valoresParametros.get("QuantidadeMaximaFotosCliente")));

        if (valoresParametros.get("TipoImpressora") != null)
            setTipoImpressora(Integer.parseInt(valoresParametros.get("TipoImpressora")));

        if (valoresParametros.get("AlturaDesenhoTecnico") != null)
            setAlturaDesenhoTecnico(Integer.parseInt(valoresParametros.get("AlturaDesenhoTecnico")));

        if (valoresParametros.get("SubDescricaoComoGrupoProduto") != null)
            setSubDescricaoComoGrupoProduto(Integer.parseInt(valoresParametros.get("SubDescricaoComoGrupoProduto")));

        if (valoresParametros.get("LarguraDesenhoTecnico") != null)
            setLarguraDesenhoTecnico(Integer.parseInt(valoresParametros.get("LarguraDesenhoTecnico")));

        // The value must use a dot as its decimal separator. No comma is converted here, so a
        // value like "1,5" throws and stops the load.
        if (valoresParametros.get("ConcedeCreditoNoEnvio") != null)
            setConcedeCreditoNoEnvio(Double.parseDouble(valoresParametros.get("ConcedeCreditoNoEnvio")));

        // The value must use a dot as its decimal separator, and a non-numeric value throws.
        if (valoresParametros.get("PercentualPrecoReal") != null)
            setPercentualPrecoReal(Double.parseDouble(valoresParametros.get("PercentualPrecoReal")));

        if (valoresParametros.get("PercentualMarkupMinimo") != null)
            setPercentualMarkupMinimo(Double.parseDouble(valoresParametros.get("PercentualMarkupMinimo")));

        if (valoresParametros.get("PercentualMarkupMedio") != null)
            setPercentualMarkupMedio(Double.parseDouble(valoresParametros.get("PercentualMarkupMedio")));

        if (valoresParametros.get("UltimoBackup") != null)
            setUltimoBackup(Integer.parseInt(valoresParametros.get("UltimoBackup")));

        if (valoresParametros.get("TipoCercaPedido") != null)
            setTipoCercaPedido(Integer.parseInt(valoresParametros.get("TipoCercaPedido")));

        if (valoresParametros.get("TipoCercaBonificacao") != null)
            setTipoCercaBonificacao(Integer.parseInt(valoresParametros.get("TipoCercaBonificacao")));

        if (valoresParametros.get("TipoCercaNaoVendaNaoVisita") != null)
            setTipoCercaNaoVendaNaoVisita(Integer.parseInt(valoresParametros.get("TipoCercaNaoVendaNaoVisita")));

        if (valoresParametros.get("TipoCercaCheckIn") != null)
            setTipoCercaCheckIn(Integer.parseInt(valoresParametros.get("TipoCercaCheckIn")));

        if (valoresParametros.get("TipoCercaCheckOut") != null)
            setTipoCercaCheckOut(Integer.parseInt(valoresParametros.get("TipoCercaCheckOut")));

        if (valoresParametros.get("QuantidadeMinimaFotosCheckIn") != null)
            setQuantidadeMinimaFotosCheckIn(Integer.parseInt(valoresParametros.get("QuantidadeMinimaFotosCheckIn")));

        if (valoresParametros.get("QuantidadeMaximaFotosCheckIn") != null)
            setQuantidadeMaximaFotosCheckIn(Integer.parseInt(valoresParametros.get("QuantidadeMaximaFotosCheckIn")));

        if (valoresParametros.get("QuantidadeMinimaFotosCheckOut") != null)
            setQuantidadeMinimaFotosCheckOut(Integer.parseInt(valoresParametros.get("QuantidadeMinimaFotosCheckOut")));

        if (valoresParametros.get("QuantidadeMaximaFotosCheckOut") != null)
            setQuantidadeMaximaFotosCheckOut(Integer.parseInt(valoresParametros.get("QuantidadeMaximaFotosCheckOut")));

        if (valoresParametros.get("NaoConsiderarSaldoDebitoAteDesconto") != null)
            setNaoConsiderarSaldoDebitoAteDesconto(valoresParametros.get("NaoConsiderarSaldoDebitoAteDesconto").equals("1"));

        if (valoresParametros.get("TipoCercaPedidoAlteracao") != null)
            setTipoCercaPedidoAlteracao(Integer.parseInt(valoresParametros.get("TipoCercaPedidoAlteracao")));

        if (valoresParametros.get("TipoCercaBonificacaoAlteracao") != null)
            setTipoCercaBonificacaoAlteracao(Integer.parseInt(valoresParametros.get("TipoCercaBonificacaoAlteracao")));

        if (valoresParametros.get("TipoCercaNaoVendaNaoVisitaAlteracao") != null)
            setTipoCercaNaoVendaNaoVisitaAlteracao(Integer.parseInt(valoresParametros.get("TipoCercaNaoVendaNaoVisitaAlteracao")));

        if (valoresParametros.get("TamanhoFonteDesenhoTecnico") != null)
            setTamanhoFonteDesenhoTecnico(Integer.parseInt(valoresParametros.get("TamanhoFonteDesenhoTecnico")));

        if (valoresParametros.get("TimeOutLeituraCoordenada") != null)
            setTimeOutLeituraCoordenada(Integer.parseInt(valoresParametros.get("TimeOutLeituraCoordenada")));

        if (valoresParametros.get("GravarCoordenadaGpsPedido") != null)
            setGravarCoordenadaGpsPedido(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsPedido")));

        if (valoresParametros.get("GravarCoordenadaGpsBonificacao") != null)
            setGravarCoordenadaGpsBonificacao(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsBonificacao")));

        if (valoresParametros.get("GravarCoordenadaGpsNaoVendaVisita") != null)
            setGravarCoordenadaGpsNaoVendaVisita(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsNaoVendaVisita")));

        if (valoresParametros.get("GravarCoordenadaGpsPreCadastro") != null)
            setGravarCoordenadaGpsPreCadastro(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsPreCadastro")));

        if (valoresParametros.get("GravarCoordenadaGpsConexao") != null)
            setGravarCoordenadaGpsConexao(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsConexao")));

        if (valoresParametros.get("GravarCoordenadaGpsCheckIn") != null)
            setGravarCoordenadaGpsCheckIn(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsCheckIn")));

        if (valoresParametros.get("GravarCoordenadaGpsCheckOut") != null)
            setGravarCoordenadaGpsCheckOut(Integer.parseInt(valoresParametros.get("GravarCoordenadaGpsCheckOut")));

        if (valoresParametros.get("VendaCasadaObrigaVenderTodosProdutos") != null)
            setVendaCasadaObrigaVenderTodosProdutos(valoresParametros.get("VendaCasadaObrigaVenderTodosProdutos").equals("1"));

        if (valoresParametros.get("ReceberBancoDados") != null)
            setReceberBancoDados(valoresParametros.get("ReceberBancoDados").equals("1"));

        if (valoresParametros.get("ExibeGrupoClientePrincipal") != null)
            setExibeGrupoClientePrincipal(valoresParametros.get("ExibeGrupoClientePrincipal").equals("1"));

        if (valoresParametros.get("ExibeGrupoProdutoPrincipal") != null)
            setExibeGrupoProdutoPrincipal(valoresParametros.get("ExibeGrupoProdutoPrincipal").equals("1"));

        if (valoresParametros.get("HabilitaNaCapaPedidoEmitirRPA") != null)
            setHabilitaNaCapaPedidoEmitirRPA(valoresParametros.get("HabilitaNaCapaPedidoEmitirRPA").equals("1"));

        if (valoresParametros.get("CompartilharAbrirPedido") != null)
            setCompartilharAbrirPedido(valoresParametros.get("CompartilharAbrirPedido").equals("1"));

        if (valoresParametros.get("UtilizaLimiteCreditoDiarioCliente") != null)
            setUtilizaLimiteCreditoDiarioCliente(valoresParametros.get("UtilizaLimiteCreditoDiarioCliente").equals("1"));

        if (valoresParametros.get("HabilitaNaCapaPedidoValorFrete") != null)
            setHabilitaNaCapaPedidoValorFrete(valoresParametros.get("HabilitaNaCapaPedidoValorFrete").equals("1"));

        if (valoresParametros.get("HabilitaNaCapaPedidoDataVencimentoFrete") != null)
            setHabilitaNaCapaPedidoDataVencimentoFrete(valoresParametros.get("HabilitaNaCapaPedidoDataVencimentoFrete").equals("1"));

        if (valoresParametros.get("ExibirObservacaoClientesAntesTransacao") != null)
            setExibirObservacaoClientesAntesTransacao(valoresParametros.get("ExibirObservacaoClientesAntesTransacao").equals("1"));

        // The GPS timing values are read as integers without any range check, so 0 or a negative
        // value is passed on as it is.
        if (valoresParametros.get("TempoLeituraGps") != null)
            setTempoLeituraGps(Integer.parseInt(valoresParametros.get("TempoLeituraGps")));

        if (valoresParametros.get("QuantidadeCaracteresFiltro") != null)
            setQuantidadeCaracteresFiltro(Integer.parseInt(valoresParametros.get("QuantidadeCaracteresFiltro")));

        // Commas become dots before parsing, as for the Percentual*Retorno values.
        if (valoresParametros.get("PercentualIncrementoAcrescimoDesconto") != null)
            setPercentualIncrementoAcrescimoDesconto(Double.parseDouble(valoresParametros.get("PercentualIncrementoAcrescimoDesconto").replace(",", ".")));

        if (valoresParametros.get("PercentualToleranciaArrendodamento") != null)
            setPercentualToleranciaArrendodamento(Double.parseDouble(valoresParametros.get("PercentualToleranciaArrendodamento").replace(",", ".")));

        if (valoresParametros.get("TempoValidadeLeituraGps") != null)
            setTempoValidadeLeituraGps(Integer.parseInt(valoresParametros.get("TempoValidadeLeituraGps")));

        if (valoresParametros.get("DistanciaLeituraGps") != null)
            setDistanciaLeituraGps(Integer.parseInt(valoresParametros.get("DistanciaLeituraGps")));

        if (valoresParametros.get("GravarCoordenadasGps") != null)
            setGravarCoordenadasGps(valoresParametros.get("GravarCoordenadasGps").equals("1"));

        if (valoresParametros.get("ExibeParesRodape") != null)
            setExibeParesRodape(valoresParametros.get("ExibeParesRodape").equals("1"));

        if (valoresParametros.get("EncarteExibirFotoPadraoProdutoSemFoto") != null)
            setEncarteExibirFotoPadraoProdutoSemFoto(valoresParametros.get("EncarteExibirFotoPadraoProdutoSemFoto").equals("1"));

        if (valoresParametros.get("ExibirEncarteComoPadraoDentroPedido") != null)
            setExibirEncarteComoPadraoDentroPedido(valoresParametros.get("ExibirEncarteComoPadraoDentroPedido").equals("1"));

        if (valoresParametros.get("PermiteAlterarTabelaPreco") != null)
            setPermiteAlterarTabelaPreco(valoresParametros.get("PermiteAlterarTabelaPreco").equals("1"));

        if (valoresParametros.get("PermiteInclusaoEmLote") != null)
            setPermiteInclusaoEmLote(Integer.parseInt(valoresParametros.get("PermiteInclusaoEmLote")));

        if (valoresParametros.get("HabilitaFiltroPorGrupoPcom5") != null)
            setHabilitaFiltroPorGrupoPcom5(valoresParametros.get("HabilitaFiltroPorGrupoPcom5").equals("1"));

        if (valoresParametros.get("ExibirMultiploListaItens") != null)
            setExibirMultiploListaItens(valoresParametros.get("ExibirMultiploListaItens").equals("1"));

        // This flag can be overwritten below when ConsideraEstoqueMasNaoExibe is present.
        if (valoresParametros.get("ExibirEstoqueListaItens") != null)
            setExibirEstoqueListaItens(valoresParametros.get("ExibirEstoqueListaItens").equals("1"));

        if (valoresParametros.get("NaoExibirPedidoPreCadastroClienteExistente") != null)
            setNaoExibirPedidoPreCadastroClienteExistente(valoresParametros.get("NaoExibirPedidoPreCadastroClienteExistente").equals("1"));

        if (valoresParametros.get("ValidarMultiploPedidoBonificacao") != null)
            setValidarMultiploPedidoBonificacao(valoresParametros.get("ValidarMultiploPedidoBonificacao").equals("1"));

        if (valoresParametros.get("PreencherCorFundo") != null)
            setPreencherCorFundo(valoresParametros.get("PreencherCorFundo").equals("1"));

        if (valoresParametros.get("HabilitaRestauraBKP") != null)
            setHabilitaRestauraBKP(valoresParametros.get("HabilitaRestauraBKP").equals("1"));

        if (valoresParametros.get("CompartilharPedido") != null)
            setCompartilharPedido(valoresParametros.get("CompartilharPedido").equals("1"));

        if (valoresParametros.get("CompartilharEncarte") != null)
            setCompartilharEncarte(valoresParametros.get("CompartilharEncarte").equals("1"));

        if (valoresParametros.get("CalculaSTComPrecoCusto") != null)
            setCalculaSTComPrecoCusto(valoresParametros.get("CalculaSTComPrecoCusto").equals("1"));

        if (valoresParametros.get("CalcularIpi") != null)
            setCalcularIpi(valoresParametros.get("CalcularIpi").equals("1"));

        if (valoresParametros.get("ConsideraImpostoNoLimiteCredito") != null)
            setConsideraImpostoNoLimiteCredito(valoresParametros.get("ConsideraImpostoNoLimiteCredito").equals("1"));

        if (valoresParametros.get("ConsideraImpostoNoPrazoPagFormaPag") != null)
            setConsideraImpostoNoPrazoPagFormaPag(valoresParametros.get("ConsideraImpostoNoPrazoPagFormaPag").equals("1"));

        if (valoresParametros.get("CarregaPcom0PrecoMinimo") != null)
            setCarregaPcom0PrecoMinimo(valoresParametros.get("CarregaPcom0PrecoMinimo").equals("1"));

        if (valoresParametros.get("HabilitarDataDeTroca") != null)
            setHabilitarDataDeTroca(valoresParametros.get("HabilitarDataDeTroca").equals("1"));

        if (valoresParametros.get("BloqueiaEnvioPedidoLimiteCreditoAtingido") != null)
            setBloqueiaEnvioPedidoLimiteCreditoAtingido(Integer.parseInt(valoresParametros.get("BloqueiaEnvioPedidoLimiteCreditoAtingido")));

        if (valoresParametros.get("PermiteAlterarPedidoEnviado") != null)
            setPermiteAlterarPedidoEnviado(valoresParametros.get("PermiteAlterarPedidoEnviado").equals("1"));

        if (valoresParametros.get("PermiteDuplicarPedido") != null)
            setPermiteDuplicarPedido(valoresParametros.get("PermiteDuplicarPedido").equals("1"));

        if (valoresParametros.get("UtilizaProntaEntrega") != null)
            setUtilizaProntaEntrega(valoresParametros.get("UtilizaProntaEntrega").equals("1"));

        if (valoresParametros.get("ImprimirCodigoBarrasReduzidoBoletoProntaEntrega") != null)
            setImprimirCodigoBarrasReduzidoBoletoProntaEntrega(valoresParametros.get("ImprimirCodigoBarrasReduzidoBoletoProntaEntrega").equals("1"));

        if (valoresParametros.get("ImprimirReciboBoletoProntaEntrega") != null)
            setImprimirReciboBoletoProntaEntrega(valoresParametros.get("ImprimirReciboBoletoProntaEntrega").equals("1"));

        if (valoresParametros.get("StatusPermiteAlteracaoPedido") != null)
            setStatusPermiteAlteracaoPedido(valoresParametros.get("StatusPermiteAlteracaoPedido"));

        if (valoresParametros.get("StatusPermiteCancelarPedido") != null)
            setStatusPermiteCancelarPedido(valoresParametros.get("StatusPermiteCancelarPedido"));

        if (valoresParametros.get("TituloMarkup") != null)
            setTituloMarkup(valoresParametros.get("TituloMarkup"));

        if (valoresParametros.get("LegendaMarkup") != null)
            setLegendaMarkup(valoresParametros.get("LegendaMarkup"));

        if (valoresParametros.get("CaracterMarkup") != null)
            setCaracterMarkup(valoresParametros.get("CaracterMarkup"));

        // The value must use a dot as its decimal separator, and a non-numeric value throws.
        if (valoresParametros.get("PercentualMultiplicacaoMarkup") != null)
            setPercentualMultiplicacaoMarkup(Double.parseDouble(valoresParametros.get("PercentualMultiplicacaoMarkup")));

        // Any nonzero value is normalised to 1, so 2 or -1 both end up as 1 and only 0 stays 0.
        if (valoresParametros.get("ValidarCNPJCPFOnlinePreCadastro") != null){
            setValidarCNPJCPFOnlinePreCadastro(Integer.parseInt(valoresParametros.get("ValidarCNPJCPFOnlinePreCadastro")));
            if (getValidarCNPJCPFOnlinePreCadastro() != 0)
                setValidarCNPJCPFOnlinePreCadastro(1);
        }

        if (valoresParametros.get("PermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois") != null)
            setPermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois(valoresParametros.get("PermiteSalvarAlteracaoDoPedidoEnviadoParaEnviarDepois").equals("1"));

        if (valoresParametros.get("ExibirGrupoFotosComNovasAlteradasDuranteDias") != null)
            setExibirGrupoFotosComNovasAlteradasDuranteDias(Integer.parseInt(valoresParametros.get("ExibirGrupoFotosComNovasAlteradasDuranteDias")));

        if (valoresParametros.get("DebugGeoProcessamento") != null)
            setDebugGeoProcessamento(valoresParametros.get("DebugGeoProcessamento").equals("1"));

        // The key and the setter are spelled differently; the key is the text stored in the table.
        if (valoresParametros.get("BuscarProdutosComoInteger") != null)
            setBuscarProdutosComoInterger(valoresParametros.get("BuscarProdutosComoInteger").equals("1"));

        if (valoresParametros.get("HabilitarPreCadastro") != null)
            setHabilitarPreCadastro(valoresParametros.get("HabilitarPreCadastro").equals("1"));

        if (valoresParametros.get("LegendaPoliticaComercial0") != null)
            setLegendaPoliticaComercial0(valoresParametros.get("LegendaPoliticaComercial0"));

        if (valoresParametros.get("LegendaPoliticaComercial1") != null)
            setLegendaPoliticaComercial1(valoresParametros.get("LegendaPoliticaComercial1"));

        if (valoresParametros.get("LegendaPoliticaComercial2") != null)
            setLegendaPoliticaComercial2(valoresParametros.get("LegendaPoliticaComercial2"));

        if (valoresParametros.get("LegendaPoliticaComercial3") != null)
            setLegendaPoliticaComercial3(valoresParametros.get("LegendaPoliticaComercial3"));

        if (valoresParametros.get("LegendaPoliticaComercial4") != null)
            setLegendaPoliticaComercial4(valoresParametros.get("LegendaPoliticaComercial4"));

        if (valoresParametros.get("LegendaPoliticaComercial5") != null)
            setLegendaPoliticaComercial5(valoresParametros.get("LegendaPoliticaComercial5"));

        if (valoresParametros.get("LegendaPoliticaComercial6") != null)
            setLegendaPoliticaComercial6(valoresParametros.get("LegendaPoliticaComercial6"));

        if (valoresParametros.get("OcultarSaldoDebitoCredito") != null)
            setOcultarSaldoDebitoCredito(valoresParametros.get("OcultarSaldoDebitoCredito").equals("1"));

        // Intervals and priority are kept as plain integers, and their units are whatever the
        // consumers of these setters expect.
        if (valoresParametros.get("IntervalGeolocalizacao") != null)
            setIntervalGeolocalizacao(Integer.parseInt(valoresParametros.get("IntervalGeolocalizacao")));

        if (valoresParametros.get("FastestIntervalGeolocalizacao") != null)
            setFastestIntervalGeolocalizacao(Integer.parseInt(valoresParametros.get("FastestIntervalGeolocalizacao")));

        if (valoresParametros.get("PriorityGeolocalizacao") != null)
            setPriorityGeolocalizacao(Integer.parseInt(valoresParametros.get("PriorityGeolocalizacao")));

        if (valoresParametros.get("HorarioLeituraSegundaFeira") != null)
            setHorarioLeituraSegundaFeira(valoresParametros.get("HorarioLeituraSegundaFeira"));

        if (valoresParametros.get("HorarioLeituraTercaFeira") != null)
            setHorarioLeituraTercaFeira(valoresParametros.get("HorarioLeituraTercaFeira"));

        if (valoresParametros.get("HorarioLeituraQuartaFeira") != null)
            setHorarioLeituraQuartaFeira(valoresParametros.get("HorarioLeituraQuartaFeira"));

        if (valoresParametros.get("HorarioLeituraQuintaFeira") != null)
            setHorarioLeituraQuintaFeira(valoresParametros.get("HorarioLeituraQuintaFeira"));

        if (valoresParametros.get("HorarioLeituraSextaFeira") != null)
            setHorarioLeituraSextaFeira(valoresParametros.get("HorarioLeituraSextaFeira"));

        if (valoresParametros.get("HorarioLeituraSabado") != null)
            setHorarioLeituraSabado(valoresParametros.get("HorarioLeituraSabado"));

        if (valoresParametros.get("HorarioLeituraDomingo") != null)
            setHorarioLeituraDomingo(valoresParametros.get("HorarioLeituraDomingo"));

        if (valoresParametros.get("LegendaCabecalhoSeletorLivre") != null)
            setLegendaCabecalhoSeletorLivre(valoresParametros.get("LegendaCabecalhoSeletorLivre"));

        if (valoresParametros.get("LegendaSeletorLivre1") != null)
            setLegendaSeletorLivre1(valoresParametros.get("LegendaSeletorLivre1"));

        if (valoresParametros.get("LegendaSeletorLivre2") != null)
            setLegendaSeletorLivre2(valoresParametros.get("LegendaSeletorLivre2"));

        if (valoresParametros.get("LegendaSeletorLivre3") != null)
            setLegendaSeletorLivre3(valoresParametros.get("LegendaSeletorLivre3"));

        if (valoresParametros.get("MascaraCNPJPrecadastro") != null)
            setMascaraCNPJPrecadastro(valoresParametros.get("MascaraCNPJPrecadastro"));

        if (valoresParametros.get("MascaraCPFPrecadastro") != null)
            setMascaraCPFPrecadastro(valoresParametros.get("MascaraCPFPrecadastro"));

        if (valoresParametros.get("MascaraCepPrecadastro") != null)
            setMascaraCepPrecadastro(valoresParametros.get("MascaraCepPrecadastro"));

        if (valoresParametros.get("MascaraFaxPrecadastro") != null)
            setMascaraFaxPrecadastro(valoresParametros.get("MascaraFaxPrecadastro"));

        if (valoresParametros.get("MascaraTelefone1Precadastro") != null)
            setMascaraTelefone1Precadastro(valoresParametros.get("MascaraTelefone1Precadastro"));

        if (valoresParametros.get("MascaraTelefone2Precadastro") != null)
            setMascaraTelefone2Precadastro(valoresParametros.get("MascaraTelefone2Precadastro"));

        if (valoresParametros.get("MascaraTelefoneReferencia1Precadastro") != null)
            setMascaraTelefoneReferencia1Precadastro(valoresParametros.get("MascaraTelefoneReferencia1Precadastro"));

        if (valoresParametros.get("MascaraTelefoneReferencia2Precadastro") != null)
            setMascaraTelefoneReferencia2Precadastro(valoresParametros.get("MascaraTelefoneReferencia2Precadastro"));

        if (valoresParametros.get("MascaraTelefoneReferencia3Precadastro") != null)
            setMascaraTelefoneReferencia3Precadastro(valoresParametros.get("MascaraTelefoneReferencia3Precadastro"));

        if (valoresParametros.get("MascaraCampoLivre1Precadastro") != null)
            setMascaraCampoLivre1Precadastro(valoresParametros.get("MascaraCampoLivre1Precadastro"));

        if (valoresParametros.get("MascaraCampoLivre2Precadastro") != null)
            setMascaraCampoLivre2Precadastro(valoresParametros.get("MascaraCampoLivre2Precadastro"));

        if (valoresParametros.get("MascaraCampoLivre3Precadastro") != null)
            setMascaraCampoLivre3Precadastro(valoresParametros.get("MascaraCampoLivre3Precadastro"));

        if (valoresParametros.get("MascaraCampoLivre4Precadastro") != null)
            setMascaraCampoLivre4Precadastro(valoresParametros.get("MascaraCampoLivre4Precadastro"));

        if (valoresParametros.get("ExibirSubDescricaoCliente") != null)
            setExibirSubDescricaoCliente(Integer.parseInt(valoresParametros.get("ExibirSubDescricaoCliente")));

        if (valoresParametros.get("QuantidadeRegistroAbrirBuscaNaSelecao") != null)
            setQuantidadeRegistroAbrirBuscaNaSelecao(Integer.parseInt(valoresParametros.get("QuantidadeRegistroAbrirBuscaNaSelecao")));

        if (valoresParametros.get("ConsideraImpostoICMSMarkup") != null)
            setConsideraImpostoICMSMarkup(valoresParametros.get("ConsideraImpostoICMSMarkup").equals("1"));

        if (valoresParametros.get("ConsideraImpostoICMSSTCMV") != null)
            setConsideraImpostoICMSSTCMV(valoresParametros.get("ConsideraImpostoICMSSTCMV").equals("1"));

        if (valoresParametros.get("HabilitaCheckInCheckOut") != null)
            setHabilitaCheckInCheckOut(valoresParametros.get("HabilitaCheckInCheckOut").equals("1"));

        if (valoresParametros.get("PermiteVendaAbaixoMarkupMinimoProduto") != null)
            setPermiteVendaAbaixoMarkupMinimoProduto(valoresParametros.get("PermiteVendaAbaixoMarkupMinimoProduto").equals("1"));

        if (valoresParametros.get("PermiteVendaAbaixoMarkupMinimoPedido") != null)
            setPermiteVendaAbaixoMarkupMinimoPedido(valoresParametros.get("PermiteVendaAbaixoMarkupMinimoPedido").equals("1"));

        if (valoresParametros.get("ExibirPrecoFabrica") != null)
            setExibirPrecoFabrica(valoresParametros.get("ExibirPrecoFabrica").equals("1"));

        if (valoresParametros.get("HabilitaPedidoPreCadastro") != null)
            setHabilitaPedidoPreCadastro(Integer.parseInt(valoresParametros.get("HabilitaPedidoPreCadastro")));

        if (valoresParametros.get("LegendaTroca") != null)
            setLegendaTroca(valoresParametros.get("LegendaTroca"));

        if (valoresParametros.get("LegendaTrocar") != null)
            setLegendaTrocar(valoresParametros.get("LegendaTrocar"));

        if (valoresParametros.get("DigitarObsPedidoObrigatorio") != null)
            setDigitarObsPedidoObrigatorio(valoresParametros.get("DigitarObsPedidoObrigatorio").equals("1"));

        // The value read here can still be raised to 2 by the exchange-products check below.
        if (valoresParametros.get("QuantidadeIncrementoTransacao") != null)
            setQuantidadeIncrementoTransacao(Integer.parseInt(valoresParametros.get("QuantidadeIncrementoTransacao")));

        if (valoresParametros.get("TamanhoQuantidadeListaProdutos") != null)
            setTamanhoQuantidadeListaProdutos(Integer.parseInt(valoresParametros.get("TamanhoQuantidadeListaProdutos")));

        // This global limit is independent of the per-client limit read just below, and no default
        // is applied to it.
        if (valoresParametros.get("MaximoPedidosSemEnviar") != null)
            setMaximoPedidosSemEnviar(Integer.parseInt(valoresParametros.get("MaximoPedidosSemEnviar")));

        // An explicit value here always wins, because both of the defaults for this limit (1 and
        // 999) are applied only when this key is absent.
        if (valoresParametros.get("MaximoPedidosSemEnviarPorCliente") != null)
            setMaximoPedidosSemEnviarPorCliente(Integer.parseInt(valoresParametros.get("MaximoPedidosSemEnviarPorCliente")));

        // This check runs only after both UtilizaTrocaProdutos and QuantidadeIncrementoTransacao
        // have been loaded. Whenever product exchange is on, the increment is raised to at least
        // 2. For example, an increment of 1 becomes 2, while 5 stays 5. If either key is absent,
        // the value already held is used.
        if ((getUtilizaTrocaProdutos()>0) && (getQuantidadeIncrementoTransacao() < 2))
            setQuantidadeIncrementoTransacao(2);

        if (valoresParametros.get("UsuarioFTP") != null)
            setUsuarioFTP(valoresParametros.get("UsuarioFTP"));

        // The port must be an integer. A non-numeric value throws and stops the load, leaving the
        // FTP host and password below unset.
        if (valoresParametros.get("PortaFTP") != null)
            setPortaFTP(Integer.parseInt(valoresParametros.get("PortaFTP")));

        if (valoresParametros.get("HostFTP") != null)
            setHostFTP(valoresParametros.get("HostFTP"));

        if (valoresParametros.get("SenhaFTP") != null)
            setSenhaFTP(valoresParametros.get("SenhaFTP"));

        if (valoresParametros.get("ExibirBotaoPrecoNoProdutoDoCatalogo") != null)
            setExibirBotaoPrecoNoProdutoDoCatalogo(valoresParametros.get("ExibirBotaoPrecoNoProdutoDoCatalogo").equals("1"));

        if (valoresParametros.get("MsgPadraoCompartilharProdutoWhatsapp") != null)
            setmsgPadraoCompartilharProdutoWhatsapp(valoresParametros.get("MsgPadraoCompartilharProdutoWhatsapp"));

        // The value must use a dot as its decimal separator. "10,00" throws and stops the load.
        if (valoresParametros.get("ValorFrete") != null)
            setValorFrete(Double.parseDouble(valoresParametros.get("ValorFrete")));

        if (valoresParametros.get("LegendaTotalFormaPagamentoParaParcelas") != null)
            setLegendaTotalFormaPagamentoParaParcelas(valoresParametros.get("LegendaTotalFormaPagamentoParaParcelas"));

        if (valoresParametros.get("CompartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido") != null)
            setCompartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido(valoresParametros.get("CompartilhamentoPedidoSomarValorDoFreteNoTotalDoPedido").equals("1"));

        if (valoresParametros.get("CompartilhamentoPedidoSomarAcrescimoParcelaTotalPedido") != null)
            setCompartilhamentoPedidoSomarAcrescimoParcelaTotalPedido(valoresParametros.get("CompartilhamentoPedidoSomarAcrescimoParcelaTotalPedido").equals("1"));

        if (valoresParametros.get("CompartilhamentoPedidoExibirDespesasAcessorias") != null)
            setCompartilhamentoPedidoExibirDespesasAcessorias(valoresParametros.get("CompartilhamentoPedidoExibirDespesasAcessorias").equals("1"));

        if (valoresParametros.get("MensagemClienteSemLocalizacaoObrigatoria") != null)
            setmensagemClienteSemLocalizacaoObrigatoria(valoresParametros.get("MensagemClienteSemLocalizacaoObrigatoria"));

        if (valoresParametros.get("MensagemClienteSemLocalizacaoOpcional") != null)
            setmensagemClienteSemLocalizacaoOpcional(valoresParametros.get("MensagemClienteSemLocalizacaoOpcional"));

        // This block must stay after the reads of ExibirEstoqueListaItens and
        // ExibeEstoqueProdutoCatalago, because when the key is present it overwrites both of them.
        if (valoresParametros.get("ConsideraEstoqueMasNaoExibe") != null){
            setConsideraEstoqueMasNaoExibe(valoresParametros.get("ConsideraEstoqueMasNaoExibe").equals("1"));
            //Exibe o estoque somente quando o parâmetro ConsideraEstoqueMasNaoExibe for "0".
            setExibirEstoqueListaItens(valoresParametros.get("ConsideraEstoqueMasNaoExibe").equals("0"));
            // A value other than "0" or "1", such as "2", makes all three flags false.
            setExibeEstoqueProdutoCatalago(valoresParametros.get("ConsideraEstoqueMasNaoExibe").equals("0"));
        }

        if (valoresParametros.get("ValorGuelta1") !=null)
            try {
                // If the value cannot be parsed, even when it is empty, the setter gets 0.0
                // instead of the whole load aborting. Commas are read as decimal points, so "1,5"
                // gives 1.5.
                setValorGuelta1(Double.parseDouble(valoresParametros.get("ValorGuelta1").replace(",", ".")));
            } catch (Exception e) {
                setValorGuelta1(0.0);
            }

        if (valoresParametros.get("ValorGuelta2") !=null)
            try {
                // This follows the same rule as ValorGuelta1: a comma is read as a decimal point,
                // and an unparsable or empty value becomes 0.0.
                setValorGuelta2(Double.parseDouble(valoresParametros.get("ValorGuelta2").replace(",", ".")));
            } catch (Exception e) {
                setValorGuelta2(0.0);
            }

        // Valores de Guelta separado por barra ex : 0/50/10
        if (valoresParametros.get("ValoresGuelta") != null){
            // The list is rebuilt from scratch whenever the key is present, so values from an
            // earlier load never mix in. Index 0 always holds 0.0 and the parsed values start at
            // index 1. For example, "0/50/10" gives [0.0, 0.0, 50.0, 10.0].
            valoresGuelta = new ArrayList<>();
            //A posição 0 fica com o valor zerado.
            valoresGuelta.add(0.0);
            //usa um spliter para receber cada item separadamente.
            String[] stGuelta = valoresParametros.get("ValoresGuelta").split("/");
            // String.split drops trailing empty pieces, so a value of only "/" yields an empty
            // array and only the placeholder is left. Each piece has its commas turned into dots
            // and its spaces removed, so " 2,5 " reads as 2.5. A piece that still fails to parse,
            // including an empty one between two slashes, is skipped, and every value after it
            // moves down one index. For example, "10//20" gives [0.0, 10.0, 20.0].
            if (stGuelta.length>0)
                for (String teste : stGuelta)
                    try {
                        valoresGuelta.add(Double.parseDouble(teste.replace(",", ".").replace(" ","")));
                    }catch (Exception erro){
                        //Ignora o valor de guelta com erro.
                    }
        }

        // This flag is turned on only when at least one piece of ValoresGuelta parsed, because
        // index 0 always holds the placeholder. A stored "0" still gives [0.0, 0.0] and turns it
        // on. Nothing in this method ever turns the flag off, so with one entry or fewer it keeps
        // the value it already had.
        if (valoresGuelta.size()>1)
            setUsaPoliticaGuelta(true);

        if (valoresParametros.get("QuantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine") != null)
            setQuantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine(Integer.parseInt(valoresParametros.get("QuantidadeDiasLimiteAcimaDataHoraReplicacaoModuloOnLine")));

        if (valoresParametros.get("EconomizarEspacoImpressaoPedidos") != null)
            setEconomizarEspacoImpressaoPedidos(valoresParametros.get("EconomizarEspacoImpressaoPedidos").equals("1"));

        if (valoresParametros.get("ExibirObservacoesRetornoTelaPesquisa") != null)
            setExibirObservacoesRetornoTelaPesquisa(valoresParametros.get("ExibirObservacoesRetornoTelaPesquisa").equals("1"));

        if (valoresParametros.get("UsaPoliticaDebitoCreditoTroca") != null)
            setUsaPoliticaDebitoCreditoTroca(valoresParametros.get("UsaPoliticaDebitoCreditoTroca").equals("1"));

        if (valoresParametros.get("CalculaDebitoCreditoPCom5") != null)
            setCalculaDebitoCreditoPCom5(valoresParametros.get("CalculaDebitoCreditoPCom5").equals("1"));

        if (valoresParametros.get("ExibirNaCapaEncargosPrazoPag") != null)
            setExibirNaCapaEncargosPrazoPag(valoresParametros.get("ExibirNaCapaEncargosPrazoPag").equals("1"));

        if (valoresParametros.get("RealizaPrecadastroOffline") != null)
            setRealizaPrecadastroOffline(valoresParametros.get("RealizaPrecadastroOffline").equals("1"));

        if (valoresParametros.get("ExibeComposicaoEmbalagemCompartilhamentoPedido") != null)
            setExibeComposicaoEmbalagemCompartilhamentoPedido(valoresParametros.get("ExibeComposicaoEmbalagemCompartilhamentoPedido").equals("1"));

        if (valoresParametros.get("CompararPedidosSemelhantes") != null)
            setCompararPedidosSemelhantes(valoresParametros.get("CompararPedidosSemelhantes").equals("1"));

        if (valoresParametros.get("DiasCompararPedidosSemelhantes") != null)
            setDiasCompararPedidosSemelhantes(Integer.parseInt((valoresParametros.get("DiasCompararPedidosSemelhantes"))));

        // The value must use a dot as its decimal separator, and a non-numeric value throws.
        if (valoresParametros.get("PercentualAvisoPedidoSemelhante") != null)
            setPercentualAvisoPedidoSemelhante(Double.parseDouble((valoresParametros.get("PercentualAvisoPedidoSemelhante"))));

        if (valoresParametros.get("DataValidade") != null)
            setDataValidade(valoresParametros.get("DataValidade"));

        //Se valida o pedido antes de enviar, valida também o cliente.
        if (getValidarPedidoAntesDeEnviar() !=0)
            setValidarClienteAntesDeEnviarPedido(1);

        if (valoresParametros.get("DelayRotinaImpressao") != null)
            setDelayRotinaImpressao(Integer.parseInt(valoresParametros.get("DelayRotinaImpressao")));

        if (valoresParametros.get("PermiteCancelarPedidoEnviado") != null)
            setPermiteCancelarPedidoEnviado(valoresParametros.get("PermiteCancelarPedidoEnviado").equals("1"));

        //Busca o último número de pedido do RCA para inserir no parâmetro caso ele não exista (somando 100)
        try {
            if (valoresParametros.get("NumeroPedido") == null){
                // Rca is built on the same database instance, so the last order number comes from
                // the data this load just read.
                Rca rca = new Rca(banco);
                long numeroUltPedidoLog = Long.parseLong(rca.getNumeroUltPedido().substring(rca.getNumeroUltPedido().length() - 6));
                insertOuUpdate("NumeroPedido", Long.toString(numeroUltPedidoLog + 100));
            }else{
                //Se o número informado no TB_PARAMETROS for menor que o último número de pedido do RCA, reescreve o número
                Rca rca = new Rca(banco);
                long numeroUltPedidoLog = Long.parseLong(rca.getNumeroUltPedido().substring(rca.getNumeroUltPedido().length() - 6));
                // When the last six digits read as 999999, the stored number is left untouched.
                if (!Long.toString(numeroUltPedidoLog).equals("999999")){
                    // The stored number is rewritten only when it is strictly lower than the last
                    // order number. For example, stored 150 and last 200 gives 300, while stored
                    // 200 and last 200 is left as 200. A stored value that is not a number throws
                    // and is swallowed by the catch below.
                    if (Long.parseLong(valoresParametros.get("NumeroPedido")) < numeroUltPedidoLog)
                        insertOuUpdate("NumeroPedido", Long.toString(numeroUltPedidoLog + 100));
                }
            }

        }catch (Exception erro){
            //Ignora
        }

        // The shared price formatter is updated only after the decimal count has been clamped, so
        // the count is always between 2 and 6 when it comes from the table. The getter is read
        // rather than the map, so when the key is absent the formatter gets the count already held
        // by the object.
        Formatter.nfPreco.setMaximumFractionDigits(getNumeroCasasDecimaisPrecoProdutos());

        if (valoresParametros.get("UsaListaDivulgacao") != null)
            setUsaListaDivulgacao(valoresParametros.get("UsaListaDivulgacao").equals("1"));

        if (valoresParametros.get("ListaDivulgacaPesquisaFiltroPorDescricaoProduto") != null)
            setListaDivulgacaPesquisaFiltroPorDescricaoProduto(valoresParametros.get("ListaDivulgacaPesquisaFiltroPorDescricaoProduto").equals("1"));

        if (valoresParametros.get("ListaDivulgacaPesquisaFiltroPorCodigoProduto") != null)
            setListaDivulgacaPesquisaFiltroPorCodigoProduto(valoresParametros.get("ListaDivulgacaPesquisaFiltroPorCodigoProduto").equals("1"));

        if (valoresParametros.get("ListaDivulgacaoExibeEstoque") != null)
            setListaDivulgacaoExibeEstoque(valoresParametros.get("ListaDivulgacaoExibeEstoque").equals("1"));

        if (valoresParametros.get("ListaDivulgacaoConsideraEstoque") != null)
            setListaDivulgacaoConsideraEstoque(valoresParametros.get("ListaDivulgacaoConsideraEstoque").equals("1"));

        if (valoresParametros.get("ListaDivulgacaoMaxProdutos") != null)
            setListaDivulgacaoMaxProdutos(Integer.parseInt(valoresParametros.get("ListaDivulgacaoMaxProdutos")));

        if (valoresParametros.get("ExibeFotoListaProdutos") != null)
            setExibeFotoListaProdutos(valoresParametros.get("ExibeFotoListaProdutos").equals("1"));

        if (valoresParametros.get("CorFundoFotoListaProdutos") != null)
            setCorFundoFotoListaProdutos(valoresParametros.get("CorFundoFotoListaProdutos"));

        // This block must stay after the ValidarPedidoAntesDeEnviar block. When both keys exist
        // and MaximoPedidosSemEnviarPorCliente does not, the 999 set here is the value that
        // remains, not the 1 set there.
        if (valoresParametros.get("ConsideraSomaPedidosPendentesValorMinimo") != null){
            setConsideraSomaPedidosPendentesValorMinimo(valoresParametros.get("ConsideraSomaPedidosPendentesValorMinimo").equals("1"));
            //Sem o parâmetro MaximoPedidosSemEnviarPorCliente, assume 999.
            if (valoresParametros.get("MaximoPedidosSemEnviarPorCliente") == null)
                setMaximoPedidosSemEnviarPorCliente(999);
        }

        if (valoresParametros.get("PermiteGerarNovoPedidoComCortes") != null)
            setPermiteGerarNovoPedidoComCortes(valoresParametros.get("PermiteGerarNovoPedidoComCortes").equals("1"));

        if (valoresParametros.get("CodigoClassificacaoPedPedidoCortes") != null)
            setCodigoClassificacaoPedPedidoCortes(valoresParametros.get("CodigoClassificacaoPedPedidoCortes"));

        if (valoresParametros.get("PermiteRecuperarPedidos") != null)
            setPermiteRecuperarPedidos(valoresParametros.get("PermiteRecuperarPedidos").equals("1"));

        // This is the only integer setting with a fallback. The other Integer.parseInt calls in
        // this method stop the load on a bad value.
        if (valoresParametros.get("NumeroMaximoItensMarcadosWidgetPesquisa") != null)
            try {
                // NumberFormatException is the only exception caught here, so an empty or
                // malformed value falls back to 30.
                setNumeroMaximoItensMarcadosWidgetPesquisa(Integer.parseInt(valoresParametros.get("NumeroMaximoItensMarcadosWidgetPesquisa")));
            }catch (NumberFormatException erro){
                //Valor vazio ou inválido: usa o padrão.
                setNumeroMaximoItensMarcadosWidgetPesquisa(30);
            }

        if (valoresParametros.get("NaoExibirTributacaoCompartilhamentoPedidos") != null)
            setNaoExibirTributacaoCompartilhamentoPedidos(valoresParametros.get("NaoExibirTributacaoCompartilhamentoPedidos").equals("1"));

        if (valoresParametros.get("NaoExibirIconesPcomNaPcom0") != null)
            setNaoExibirIconesPcomNaPcom0(valoresParametros.get("NaoExibirIconesPcomNaPcom0").equals("1"));

        if (valoresParametros.get("UsarNovasFuncoesWS") != null)
            setUsarNovasFuncoesWS(valoresParametros.get("UsarNovasFuncoesWS").equals("1"));

        if (valoresParametros.get("CompartilharEmailPackage") != null)
            setCompartilharEmailPackage(valoresParametros.get("CompartilharEmailPackage"));

        if (valoresParametros.get("CompartilharEmailAssunto") != null)
            setCompartilharEmailAssunto(valoresParametros.get("CompartilharEmailAssunto"));

        if (valoresParametros.get("CompartilharEmailTexto") != null)
            setCompartilharEmailTexto(valoresParametros.get("CompartilharEmailTexto"));

        if (valoresParametros.get("BloquearDigitacaoDadosContatoClienteIncompleto") != null)
            setBloquearDigitacaoDadosContatoClienteIncompleto(valoresParametros.get("BloquearDigitacaoDadosContatoClienteIncompleto").equals("1"));

        if (valoresParametros.get("BloquearDigitacaoDadosContatoClienteDesatualizado") != null)
            setBloquearDigitacaoDadosContatoClienteDesatualizado(valoresParametros.get("BloquearDigitacaoDadosContatoClienteDesatualizado").equals("1"));

        if (valoresParametros.get("PrePreencherDadosContatoClienteDesatualizado") != null)
            setPrePreencherDadosContatoClienteDesatualizado(valoresParametros.get("PrePreencherDadosContatoClienteDesatualizado").equals("1"));

        if (valoresParametros.get("ExibePrecoUnCatalogo") != null)
            setExibePrecoUnCatalogo(valoresParametros.get("ExibePrecoUnCatalogo").equals("1"));

        if (valoresParametros.get("UsaTelaAntigaPesquisaPedidos") != null)
            setUsaTelaAntigaPesquisaPedidos(valoresParametros.get("UsaTelaAntigaPesquisaPedidos").equals("1"));

        if (valoresParametros.get("PermiteAlterarTabelaPrecoPorItem") != null)
            setPermiteAlterarTabelaPrecoPorItem(valoresParametros.get("PermiteAlterarTabelaPrecoPorItem").equals("1"));

        if (valoresParametros.get("LegendaProdutoRelacionadoTipo0") != null)
            setLegendaProdutoRelacionadoTipo0(valoresParametros.get("LegendaProdutoRelacionadoTipo0"));

        if (valoresParametros.get("LegendaProdutoRelacionadoTipo1") != null)
            setLegendaProdutoRelacionadoTipo1(valoresParametros.get("LegendaProdutoRelacionadoTipo1"));

        if (valoresParametros.get("LegendaProdutoRelacionadoTipo2") != null)
            setLegendaProdutoRelacionadoTipo2(valoresParametros.get("LegendaProdutoRelacionadoTipo2"));

        if (valoresParametros.get("AvisarPedidosSugestoes") != null)
            setAvisarPedidosSugestoes(valoresParametros.get("AvisarPedidosSugestoes").equals("1"));

        // This is parsed as a float with a dot as the decimal separator, and a comma throws.
        if (valoresParametros.get("QtdMediaItensPedido") != null)
            setQtdMediaItensPedido(Float.parseFloat(valoresParametros.get("QtdMediaItensPedido")));

        if (valoresParametros.get("QtdPedidosConsideradosAoSugerirProdutos") != null)
            setQtdPedidosConsideradosAoSugerirProdutos(Integer.parseInt(valoresParametros.get("QtdPedidosConsideradosAoSugerirProdutos")));

        if (valoresParametros.get("SugerirProdutosRelacionadoTipo0") != null)
            setSugerirProdutosRelacionadoTipo0(valoresParametros.get("SugerirProdutosRelacionadoTipo0").equals("1"));

        if (valoresParametros.get("SugerirProdutosRelacionadoTipo1") != null)
            setSugerirProdutosRelacionadoTipo1(valoresParametros.get("SugerirProdutosRelacionadoTipo1").equals("1"));

        if (valoresParametros.get("SugerirProdutosRelacionadoTipo2") != null)
            setSugerirProdutosRelacionadoTipo2(valoresParametros.get("SugerirProdutosRelacionadoTipo2").equals("1"));

        if (valoresParametros.get("SugerirProdutosPesoProdutoPedidoAnterior") != null)
            setSugerirProdutosPesoProdutoPedidoAnterior(Integer.parseInt(valoresParametros.get("SugerirProdutosPesoProdutoPedidoAnterior")));

        if (valoresParametros.get("SugerirProdutosPesoProdutoRelacionadoTipo0") != null)
            setSugerirProdutosPesoProdutoRelacionadoTipo0(Integer.parseInt(valoresParametros.get("SugerirProdutosPesoProdutoRelacionadoTipo0")));

        if (valoresParametros.get("SugerirProdutosPesoProdutoRelacionadoTipo1") != null)
            setSugerirProdutosPesoProdutoRelacionadoTipo1(Integer.parseInt(valoresParametros.get("SugerirProdutosPesoProdutoRelacionadoTipo1")));

        if (valoresParametros.get("SugerirProdutosPesoProdutoRelacionadoTipo2") != null)
            setSugerirProdutosPesoProdutoRelacionadoTipo2(Integer.parseInt(valoresParametros.get("SugerirProdutosPesoProdutoRelacionadoTipo2")));

        if (valoresParametros.get("SugerirProdutosPesoProdutoSugeridoCliente") != null)
            setSugerirProdutosPesoProdutoSugeridoCliente(Integer.parseInt(valoresParametros.get("SugerirProdutosPesoProdutoSugeridoCliente")));

        if (valoresParametros.get("UsaSugestaoVenda") != null)
            setUsaSugestaoVenda(valoresParametros.get("UsaSugestaoVenda").equals("1"));

        if (valoresParametros.get("SugerirProdutosPesoMinimoProduto") != null)
            setSugerirProdutosPesoMinimoProduto(Integer.parseInt(valoresParametros.get("SugerirProdutosPesoMinimoProduto")));

        if (valoresParametros.get("ExibirIconesPcomNaPesquisa") != null)
            setExibirIconesPcomNaPesquisa(valoresParametros.get("ExibirIconesPcomNaPesquisa").equals("1"));

        if (valoresParametros.get("UsaPesquisaLiteral") != null)
            setUsaPesquisaLiteral(valoresParametros.get("UsaPesquisaLiteral").equals("1"));

        if (valoresParametros.get("PermiteImagensGaleriaPrecadastro") != null)
            setPermiteImagensGaleriaPrecadastro(valoresParametros.get("PermiteImagensGaleriaPrecadastro").equals("1"));

        if (valoresParametros.get("ValidarDataFaturamentoNoEnvio") != null)
            setValidarDataFaturamentoNoEnvio(valoresParametros.get("ValidarDataFaturamentoNoEnvio").equals("1"));

        if (valoresParametros.get("ExibirTelaProdutosVendidos") != null)
            setExibirTelaProdutosVendidos(valoresParametros.get("ExibirTelaProdutosVendidos").equals("1"));

        if (valoresParametros.get("TamanhoMaximoArquivoAnexo") != null)
            setTamanhoMaximoArquivoAnexo(Integer.parseInt(valoresParametros.get("TamanhoMaximoArquivoAnexo")));

        if (valoresParametros.get("ValidaRcaComissionado") != null)
            setValidaRcaComissionado(valoresParametros.get("ValidaRcaComissionado").equals("1"));

        if (valoresParametros.get("TempoTimerConexaoSucesso") != null)
            setTempoTimerConexaoSucesso(Integer.parseInt(valoresParametros.get("TempoTimerConexaoSucesso")));

        if (valoresParametros.get("TempoTimerConexaoErro") != null)
            setTempoTimerConexaoErro(Integer.parseInt(valoresParametros.get("TempoTimerConexaoErro")));

        if (valoresParametros.get("TempoTimerModuloOnline") != null)
            setTempoTimerModuloOnline(Integer.parseInt(valoresParametros.get("TempoTimerModuloOnline")));

        if (valoresParametros.get("CorCompartilharImgFundo") != null)
            setCorCompartilharImgFundo(valoresParametros.get("CorCompartilharImgFundo"));

        if (valoresParametros.get("CorCompartilharImgFundoImg") != null)
            setCorCompartilharImgFundoImg(valoresParametros.get("CorCompartilharImgFundoImg"));

        if (valoresParametros.get("CorCompartilharImgFundoPreco") != null)
            setCorCompartilharImgFundoPreco(valoresParametros.get("CorCompartilharImgFundoPreco"));

        if (valoresParametros.get("CorCompartilharImgFundoRodape") != null)
            setCorCompartilharImgFundoRodape(valoresParametros.get("CorCompartilharImgFundoRodape"));

        if (valoresParametros.get("CorCompartilharImgFonteProduto") != null)
            setCorCompartilharImgFonteProduto(valoresParametros.get("CorCompartilharImgFonteProduto"));

        if (valoresParametros.get("CorCompartilharImgFonteProdutoSubdescricao") != null)
            setCorCompartilharImgFonteProdutoSubdescricao(valoresParametros.get("CorCompartilharImgFonteProdutoSubdescricao"));

        if (valoresParametros.get("CorCompartilharImgFontePreco") != null)
            setCorCompartilharImgFontePreco(valoresParametros.get("CorCompartilharImgFontePreco"));

        if (valoresParametros.get("CorCompartilharImgFontePrecoTributos") != null)
            setCorCompartilharImgFontePrecoTributos(valoresParametros.get("CorCompartilharImgFontePrecoTributos"));

        if (valoresParametros.get("CorCompartilharImgFonteGeral") != null)
            setCorCompartilharImgFonteGeral(valoresParametros.get("CorCompartilharImgFonteGeral"));

        if (valoresParametros.get("TextoCompartilharImgTitulo") != null)
            setTextoCompartilharImgTitulo(valoresParametros.get("TextoCompartilharImgTitulo"));

        if (valoresParametros.get("TextoCompartilharImgSubTitulo") != null)
            setTextoCompartilharImgSubTitulo(valoresParametros.get("TextoCompartilharImgSubTitulo"));

        if (valoresParametros.get("ExibePrecoCompartilharImg") != null)
            setExibePrecoCompartilharImg(valoresParametros.get("ExibePrecoCompartilharImg").equals("1"));

        if (valoresParametros.get("LimparBarraPesquisaPedido") != null)
            setLimparBarraPesquisaPedido(valoresParametros.get("LimparBarraPesquisaPedido").equals("1"));

        // This runs only after every parameter has been applied. When the argument is false, only
        // the in-memory values are refreshed, and no deletion or validity check is made.
        if (apagarPedidosAntigosGeoLocalizacaoLogAntigosVerificarDataValidade) {
            apagarPedidosAntigos();
            apagarGeoLocalizacaoLogAntigos();
            verificarDataValidadeBanco();
        }
    }
}
